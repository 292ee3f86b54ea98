/*
 * Opens a full-screen dialog fragment that pages through an app's screenshot URIs. show copies the
 * URIs and the URI to start at into the fragment's arguments and adds it under TAG, and
 * asObservable listens for its dialog events under that same TAG. The fragment builds a ViewPager
 * whose pages are image views made on demand, loaded from the URIs and removed when the pager
 * drops them.
 */
package se.pridatro.market.v2.gui.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.gui.activitys.Lifecycle;
import se.pridatro.market.v2.model.data.tiles.AppDetailTileData;
import se.pridatro.market.v2.model.sources.ImageLoader;

/**
 * Shows an app's screenshots full screen, one page each, starting at a chosen one.
 */
public class ScreenshotDialogManager {

    private static final String TAG = ScreenshotDialogManager.class.getSimpleName();
    private static final String SCREENSHOTS = "screenshots";
    private static final String FOCUSED_ITEM = "focusedItem";

    private final Activity activity;

    public ScreenshotDialogManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param focusedItem the screenshot URI to start at; the first one when null or not found
     */
    public void show(AppDetailTileData appDetailTileData, @Nullable String focusedItem) {
        Bundle arguments = new Bundle();
        // Copied so the arguments hold an ArrayList as putStringArrayList needs; a null list
        // becomes empty, which gives a pager with no pages.
        arguments.putStringArrayList(SCREENSHOTS, appDetailTileData.screenShotUri != null
                ? new ArrayList<>(appDetailTileData.screenShotUri) : new ArrayList<>());
        arguments.putString(FOCUSED_ITEM, focusedItem);

        ScreenshotDialogFragment fragment = new ScreenshotDialogFragment();
        fragment.setArguments(arguments);
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    /**
     * Events of the dialogs this manager shows, until the lifecycle ends.
     */
    public Observable<DialogEvent> asObservable(Lifecycle lifecycle) {
        return new DialogObservable(activity, lifecycle).asObservable(TAG);
    }

    public static class ScreenshotDialogFragment extends AbstractDialogFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The style has to be set here, before the dialog is built, to take effect.
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_screenshots;
        }

        @Override
        protected void onCreate(@Nullable View view) {
            final List<String> screenshots = getArguments().getStringArrayList(SCREENSHOTS);
            final ViewPager pager = findViewById(R.id.screenshot_pager);

            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return screenshots.size();
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    ImageView image = new ImageView(container.getContext());
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // Each page fills the pager, and FIT_CENTER keeps the whole screenshot in view
                    // at its own aspect ratio.
                    container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    new ImageLoader().loadImage(container.getContext(), screenshots.get(position), image);
                    return image;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // object is the view returned by instantiateItem, so removing it undoes the
                    // add made there.
                    container.removeView((View) object);
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // Pages are keyed by their views, matching what instantiateItem returns.
                    return view == object;
                }
            });

            // indexOf gives -1 for a null or absent URI, and max turns that into the first page;
            // focusing the third of five URIs gives 2. With no screenshots, -1 also becomes 0, on
            // an empty pager.
            int focused = screenshots.indexOf(getArguments().getString(FOCUSED_ITEM));
            // false skips the paging animation, so the dialog opens directly on the chosen
            // screenshot.
            pager.setCurrentItem(Math.max(focused, 0), false);
        }
    }
}
