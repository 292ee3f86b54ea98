/*
 * Draws and drives a seekbar with one or two thumbs. It keeps min, max, leftValue, rightValue and
 * singleMode, and always holds leftValue not above rightValue. The setters clamp into the bounds
 * and redraw; the setValue calls also notify the listener with fromUser false. A touch picks a
 * thumb into dragging, then moveThumb turns each x into a value with xToValue, updates the thumb
 * and notifies with fromUser true. onDraw places the thumbs with valueToX, the inverse mapping
 * over a track inset by the thumb radius.
 */
package se.pridatro.market.v2.gui.util.parentalcontrol.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal seekbar with two thumbs that pick a range (left and right value) between a minimum
 * and a maximum. After setValue(float) it has one thumb and picks a single value (reported as the
 * left value). The listener hears every change, from the user and from code.
 */
public class RangeSeekBar extends View {

    /**
     * Grey for the full track; the selected part and the thumbs use PROGRESS_COLOR.
     */
    private static final int TRACK_COLOR = Color.LTGRAY;
    private static final int PROGRESS_COLOR = Color.rgb(0x3F, 0x51, 0xB5);

    /**
     * Defaults give a 0 to 100 bar with both thumbs at its ends.
     */
    private float min = 0;
    private float max = 100;
    private float leftValue = 0;
    private float rightValue = 100;
    private boolean singleMode = false;

    private OnRangeChangedListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Sizes are given in dp and turned into pixels in the constructor.
     */
    private final float thumbRadius;
    private final float trackHeight;

    /**
     * The thumb being dragged: true for the left one, false for the right one, null while none is.
     */
    private Boolean dragging = null;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // At density 2, the thumb radius is 24 px and the track is 8 px high.
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        trackHeight = 4 * density;
        trackPaint.setColor(TRACK_COLOR);
        progressPaint.setColor(PROGRESS_COLOR);
        thumbPaint.setColor(PROGRESS_COLOR);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the bounds. Values outside the new bounds are moved inside them.
     */
    public void setRange(float min, float max) {
        // The listener is not told, even when a value moves because of the clamp.
        this.min = min;
        this.max = max;
        leftValue = clamp(leftValue);
        rightValue = clamp(rightValue);
        invalidate();
    }

    /**
     * Two thumbs, at the given values.
     */
    public void setValue(float left, float right) {
        singleMode = false;
        // The order of the arguments does not matter: setValue(80, 20) gives left 20 and right 80.
        leftValue = clamp(Math.min(left, right));
        rightValue = clamp(Math.max(left, right));
        invalidate();
        notifyChanged(false);
    }

    /**
     * One thumb, at the given value.
     */
    public void setValue(float value) {
        singleMode = true;
        leftValue = clamp(value);
        // Both values are kept equal, so the left value alone carries the result.
        rightValue = leftValue;
        invalidate();
        notifyChanged(false);
    }

    public float getLeftValue() {
        return leftValue;
    }

    public float getRightValue() {
        return rightValue;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for a whole thumb plus the vertical padding; the width follows the parent.
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track is centred vertically inside the padding.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The track is inset by the thumb radius, so a thumb at min or max is still drawn whole.
        float startX = trackStart();
        float endX = trackEnd();
        canvas.drawRect(startX, centerY - trackHeight / 2, endX, centerY + trackHeight / 2, trackPaint);

        float leftX = valueToX(leftValue);
        float rightX = valueToX(rightValue);
        // In single mode the progress runs from the start of the track to the thumb, not between
        // two thumbs.
        float progressStart = singleMode ? startX : leftX;
        float progressEnd = singleMode ? leftX : rightX;
        canvas.drawRect(progressStart, centerY - trackHeight / 2, progressEnd, centerY + trackHeight / 2, progressPaint);

        // A disabled bar draws its thumbs faded.
        thumbPaint.setAlpha(isEnabled() ? 255 : 100);
        canvas.drawCircle(leftX, centerY, thumbRadius, thumbPaint);
        if (!singleMode) {
            canvas.drawCircle(rightX, centerY, thumbRadius, thumbPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar ignores touches and lets them pass to other views.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The thumb closer to the touch is taken; on a tie the one that can move that way.
                if (singleMode) {
                    dragging = true;
                } else {
                    float toLeft = Math.abs(x - valueToX(leftValue));
                    float toRight = Math.abs(x - valueToX(rightValue));
                    // Example with both thumbs at x 150: a touch at 140 takes the left thumb, and
                    // a touch at 160 takes the right one.
                    dragging = toLeft < toRight || (toLeft == toRight && x < valueToX(leftValue));
                }
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, dragging);
                }
                // The chosen thumb jumps to the touch point at once.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only moves while a thumb was picked on the down event.
                if (dragging != null) {
                    moveThumb(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != null) {
                    // The last position is applied before the stop callback, which then reports
                    // the thumb that was dragged.
                    moveThumb(x);
                    boolean wasLeft = dragging;
                    dragging = null;
                    if (listener != null) {
                        listener.onStopTrackingTouch(this, wasLeft);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Called only while dragging is set, so the unboxing below never meets null. A thumb cannot
     * pass the other one: dragging the left thumb past the right one leaves both on the right
     * value.
     */
    private void moveThumb(float x) {
        float value = xToValue(x);
        if (singleMode) {
            leftValue = value;
            rightValue = value;
        } else if (dragging) {
            leftValue = Math.min(value, rightValue);
        } else {
            rightValue = Math.max(value, leftValue);
        }
        invalidate();
        // Sent on every move, even when the value did not change.
        notifyChanged(true);
    }

    private void notifyChanged(boolean fromUser) {
        if (listener != null) {
            listener.onRangeChanged(this, leftValue, rightValue, fromUser);
        }
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float valueToX(float value) {
        if (max <= min) {
            return trackStart();
        }
        // Example with min 0, max 100, trackStart 12 and trackEnd 288: value 50 maps to 12 + 0.5 ×
        // 276 = 150. With max not above min, every value maps to the start.
        return trackStart() + (value - min) / (max - min) * (trackEnd() - trackStart());
    }

    private float xToValue(float x) {
        float width = trackEnd() - trackStart();
        // Before layout the width can be 0 or less; returning min avoids a division by zero.
        if (width <= 0) {
            return min;
        }
        // Inverse of valueToX, clamped: x 150 gives 50 in the example above, and a touch left of
        // the track gives min.
        return clamp(min + (x - trackStart()) / width * (max - min));
    }
}
