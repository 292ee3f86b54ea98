/*
 * Checks whether the default font lacks a glyph for a character. It renders the character and a
 * fixed reference character into tiny alpha bitmaps and compares their pixels byte for byte.
 * Identical output is taken to mean both fell back to the same glyph.
 */
package se.pridatro.market.v2.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class FontUtil {
    private final static int BITMAP_WIDTH = 10;
    private final static int BITMAP_HEIGHT = 10;

    public boolean isCharacterMissingInFont(String character) {
        Bitmap bitmap = drawBitmap(character);
        Bitmap textFallbackGlyph = drawBitmap("\u0978");
        byte[] charBytes = getPixels(bitmap);
        byte[] txtBytes = getPixels(textFallbackGlyph);
        return Arrays.equals(charBytes, txtBytes);
    }

    private Bitmap drawBitmap(String text) {
        Bitmap bitmap = Bitmap.createBitmap(BITMAP_WIDTH, BITMAP_HEIGHT,
                Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // A baseline at y 5 keeps the upper half of the glyph inside the 10x10 canvas, drawn with
        // the default Paint.
        canvas.drawText(text, 0, BITMAP_HEIGHT / 2, paint);
        return bitmap;
    }

    private byte[] getPixels(Bitmap bitmap) {
        // ALPHA_8 uses one byte per pixel, so each buffer holds 100 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }
}
