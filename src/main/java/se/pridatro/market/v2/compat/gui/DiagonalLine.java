/*
 * A drawable that paints one straight line between opposite corners of the canvas, with the color
 * and stroke width fixed at construction. The end points are inset by the stroke width so the
 * thick line stays inside the canvas. The exception is the left end, which is pulled back to x =
 * 0.
 */
package se.pridatro.market.v2.compat.gui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;

public class DiagonalLine extends Drawable {

    public enum Direction {
        BOTTOM_LEFT_TO_TOP_RIGHT,
        TOP_LEFT_TO_BOTTOM_RIGHT,
    }

    private final Paint paint = new Paint();
    private final Direction direction;

    public DiagonalLine(@ColorInt int color, float width, Direction direction) {
        paint.setColor(color);
        paint.setStrokeWidth(width);

        this.direction = direction;
    }

    @Override
    public void draw(Canvas canvas) {
        // The end points come from the canvas size rather than from the drawable's bounds.
        final float w = paint.getStrokeWidth();
        final float x1 = 0 + w;
        final float x2 = canvas.getWidth() - w;
        final float y1 = 0 + w;
        final float y2 = canvas.getHeight() - w;

        switch (direction) {
            case BOTTOM_LEFT_TO_TOP_RIGHT:
                // With width 4 on a 100 by 50 canvas, this draws from (0, 46) to (96, 4).
                canvas.drawLine(x1 - w, y2, x2, y1, paint);
                break;

            case TOP_LEFT_TO_BOTTOM_RIGHT:
            default:
                // This default branch also catches any direction not listed above.
                canvas.drawLine(x1 - w, y1, x2, y2, paint);
                break;
        }
    }


    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Reported as translucent, since only a thin line is drawn. Color filters are ignored above.
        return PixelFormat.TRANSLUCENT;
    }
}
