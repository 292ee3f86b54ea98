package se.pridatro.market.v2.gui.util.parentalcontrol;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Makes the pages of a carousel shrink and fade the farther they are from the centre, so the
 * selected page stands out in front of its overlapping neighbours.
 */
public class CarouselPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.6f;
    private static final float MIN_ALPHA = 0.5f;

    public CarouselPageTransformer(Context context) {
    }

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(Math.abs(position), 1f);
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
        // The centred page draws above the pages it overlaps.
        ViewCompat.setTranslationZ(page, -distance);
    }
}
