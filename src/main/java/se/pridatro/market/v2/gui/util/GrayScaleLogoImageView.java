/*
 * Shows the app logo, either as a separate black-and-white image or as the color logo with a
 * saturation and brightness filter applied. A boolean resource decides which one is used. Every
 * drawable set on the view is filtered, not only the logo that `init` loads. In the layout editor,
 * both the loading and the filtering are skipped.
 */
package se.pridatro.market.v2.gui.util;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageView;

import se.pridatro.market.core.R;

public class GrayScaleLogoImageView extends ImageView {
    public GrayScaleLogoImageView(Context context) {
        super(context);

        init();
    }

    public GrayScaleLogoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public GrayScaleLogoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // Resource lookups are skipped in the layout editor.
        if (isInEditMode())
            return;

        // Show override image
        if (getResources().getBoolean(R.bool.logoGrayScaleUseOverride))
            setImageDrawable(getImage(R.drawable.logo_bw));

        else
            setImageDrawable(getImage(R.drawable.logo));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (isInEditMode()) {
            super.setImageDrawable(drawable);
            return;
        }

        // Apply gray scale filter unless the override image is used
        if (!getResources().getBoolean(R.bool.logoGrayScaleUseOverride)) {
            // Calling `getFraction` with base 1 and pbase 1 returns the stored fraction itself;
            // for example, 0% gives 0.0 and 50% gives 0.5.
            float saturation = getResources().getFraction(R.fraction.logoGrayScaleSaturation, 1, 1);
            float brightness = getResources().getFraction(R.fraction.logoGrayScaleBrightness, 1, 1);

            ColorMatrix saturationMatrix = new ColorMatrix();
            saturationMatrix.setSaturation(saturation);
            ColorMatrix brightnessMatrix = new ColorMatrix();
            // This scales red, green and blue by `brightness` and leaves alpha unchanged; 0.5
            // halves each channel.
            brightnessMatrix.setScale(brightness, brightness, brightness, 1);
            ColorMatrix combinedMatrix = new ColorMatrix();
            // The result is saturation multiplied by brightness, so brightness is applied to a
            // color first and saturation second. A saturation of 0 gives pure gray.
            combinedMatrix.setConcat(saturationMatrix, brightnessMatrix);

            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(combinedMatrix);
            drawable.setColorFilter(filter);
        }

        super.setImageDrawable(drawable);
    }

    private Drawable getImage(@DrawableRes int resource) {
        // `Context.getDrawable` exists only from API 21. Older versions fall back to the
        // deprecated `Resources.getDrawable`.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return getContext().getDrawable(resource);

        return getResources().getDrawable(resource);
    }

}
