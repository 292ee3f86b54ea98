/*
 * Shows a slider of value-proposition pages chosen by zone, and reports how long each slide took
 * to appear and how long the user stayed before leaving. IntroActivityManager checks whether any
 * slide arrays have entries, then builds or starts the launching intent, which can carry a start
 * timestamp and a zone id through IntentWrapper. setContentView injects the services, reads that
 * intent, resolves the zone and applies its theme, so init, addSlides and getColorAttr depend on
 * it having run first. onSlideChanged records when each slide is first shown in times, and
 * reportFinished sums up the last stretch on done or back.
 */
package se.pridatro.market.v2.gui.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.ArrayRes;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.paolorotolo.appintro.AppIntro2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.application.InjectionApplication;
import se.pridatro.market.v2.gui.dialogs.LanguageSwitcherDialogManager;
import se.pridatro.market.v2.model.sources.SettingSource;
import se.pridatro.market.v2.services.applandtracker.PridatroTracker;
import se.pridatro.market.v2.services.applandtracker.TrackingType;
import se.pridatro.market.v2.services.language.LanguageService;
import se.pridatro.market.v2.services.zones.Zone;
import se.pridatro.market.v2.services.zones.ZoneService;

public class IntroActivity extends AppIntro2 {

    /**
     * Set in setContentView from the intent's zoneId. addSlides dereferences it directly, while
     * getColorAttr falls back to the default fullscreen theme when it is still null.
     */
    private Zone zone;

    /**
     * Extras for launching this activity. Both slots default to null, so an intent without a
     * timestamp turns off slide timing, and one without a zone id passes null to
     * ZoneService.getZone.
     */
    public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {
        public Slot<Long> timeToMeasureFrom = new Slot<>(this, Long.class, "timeToMeasureFrom", null);
        public Slot<String> zoneId = new Slot<>(this, String.class, "zoneId", null);

        @Inject
        public IntentWrapper() {
        }

        @Override
        public Class<?> getActivityClass() {
            return IntroActivity.class;
        }

        @Override
        protected boolean isLockedInKidsMode() {
            return true;
        }
    }

    public static class IntroActivityManager {
        /**
         * Returns true as soon as the general intro image array has an entry, and reads the zone
         * slide array only when the first is empty. Each TypedArray is recycled right after its
         * length is taken.
         */
        public boolean hasSlider(Context context) {
            TypedArray slides = context.getResources().obtainTypedArray(R.array.intro_slide_images);
            int count = slides.length();
            slides.recycle();
            if (count > 0) return true;
            TypedArray zoneSlides = context.getResources().obtainTypedArray(R.array.zone_intro_slides);
            count = zoneSlides.length();
            zoneSlides.recycle();
            return count > 0;
        }

        /**
         * Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
         * an Activity. No timestamp is set here, so onSlideChanged reports no timings for this
         * launch.
         */
        public Intent createIntent(Context context) {
            IntentWrapper w = new IntentWrapper();
            if (!(context instanceof Activity)) {
                w.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return w.write(context);
        }

        public Intent createIntent(Activity activity, long timeToMeasureFrom) {
            IntentWrapper w = new IntentWrapper();
            w.timeToMeasureFrom.set(timeToMeasureFrom);
            return w.write(activity);
        }

        /**
         * When slides exist, the activity is started only on subscription, once per subscriber,
         * and the stream then emits true and completes. Otherwise it emits false at once and
         * nothing is started.
         */
        public Observable<Boolean> show(Activity activity, long timeToMeasureFrom) {
            if (hasSlider(activity))
                return Observable.create((ObservableEmitter<Boolean> observable) -> {
                    IntentWrapper w = new IntentWrapper();
                    w.timeToMeasureFrom.set(timeToMeasureFrom);
                    w.startActivity(activity);
                    observable.onNext(true);
                    observable.onComplete();
                });
            else return Observable.just(false);
        }
    }

    @Override
    public void onDonePressed() {
        // reportFinished runs before finish, while times still holds the recorded slide times.
        reportFinished();
        Runtime.getRuntime().gc();
        finish();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The injected fields are null until this call, and languageService and zoneService are
        // used right below.
        performInjection();
        languageService.updateLanguage(this);
        IntentWrapper w = (IntentWrapper) new IntentWrapper().read(getIntent());
        timeToMeasureFrom = w.timeToMeasureFrom.get();

        this.zone = zoneService.getZone(w.zoneId.get());

        // The zone is marked as having shown its intro as soon as the layout is set, before any
        // slide is seen.
        zoneService.setIntroShownForZone(this.zone, true);

        // The theme must be applied before super.setContentView so the inflated layout uses the
        // zone's fullscreen theme.
        setTheme(zone.getThemeFullScreen());
        super.setContentView(layoutResID);
    }

    @Override
    public void onSlideChanged() {
        // Timing runs only when a nonzero start timestamp came through the intent.
        if (timeToMeasureFrom == null || timeToMeasureFrom == 0l) return;
        // times gets one entry per page, holding the wall-clock time that page was first shown, or
        // 0 if it has not been shown. It is reallocated, losing earlier entries, whenever the page
        // count changes.
        if (times == null || times.length != getPager().getAdapter().getCount()) {
            times = new long[getPager().getAdapter().getCount()];
        }
        int curr = getPager().getCurrentItem();
        if (curr < 0) return;
        if (curr >= times.length) return;
        // Each slide is timed only on its first visit, so going back to a page reports nothing.
        if (times[curr] != 0) return;

        // prev is the latest of the start time and all recorded slide times, taken before
        // times[curr] is written. For example, start 1000, slide 0 at 1500 and slide 1 at 4000
        // report 500 as loading time and 2500 as user time for slide 1.
        long prev = timeToMeasureFrom;
        for (long t : times) {
            prev = Math.max(prev, t);
        }
        long diff = System.currentTimeMillis() - prev;
        times[curr] = System.currentTimeMillis();
        // The first slide measures loading time from the passed timestamp. Later slides measure
        // time since the most recently recorded slide and are labelled with curr-1 and curr.
        if (curr == 0) {
            pridatroTracker.trackTime("LoadingTime", "ValueProposition", diff);
        } else {
            pridatroTracker.trackTime("UserTime", "ValueProposition", diff, "Time slide " + (curr - 1) + " to " + curr);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        reportFinished();
    }


    /**
     * Stays null when timing is off, and in that case reportFinished sends nothing.
     */
    private long[] times;

    /**
     * Reports the time since the latest first-shown slide. For example, a last slide at 4000 and
     * now 9000 gives 5000. If every entry is 0, end stays 0 and 0 is reported.
     */
    private void reportFinished() {
        if (times != null) {
            long end = 0;
            for (long t : times) {
                end = Math.max(end, t);
            }
            if (end != 0) {
                end = System.currentTimeMillis() - end;
            }
            pridatroTracker.trackTime("UserTime", "ValuePropositionToMainView", end);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * The color attribute is read from the zone's fullscreen theme, or from the default one before
     * zone is set. The result is 0 when the attribute holds no color.
     */
    @ColorInt
    private int getColorAttr(@AttrRes int id) {
        int theme;
        if (zone != null) {
            theme = zone.getThemeFullScreen();
        } else theme = R.style.Theme_Pridatro_Fullscreen;
        TypedArray a = getTheme().obtainStyledAttributes(theme, new int[]{id});
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    @Inject
    protected PridatroTracker pridatroTracker;

    @Inject
    protected LanguageService languageService;

    @Inject
    protected ZoneService zoneService;

    private Long timeToMeasureFrom;

    /**
     * The application must be an InjectionApplication, or the cast throws. The modules are built
     * from this activity.
     */
    protected void performInjection() {
        InjectionApplication app = (InjectionApplication) getApplication();
        app.inject(this, app.getModules(this, this));
    }

    /**
     * Order matters here. Slides are added first, then the indicator is colored from the zone
     * theme and the screen view is tracked. One onSlideChanged call then records the first slide's
     * loading time without waiting for a page change.
     */
    @Override
    public void init(Bundle savedInstanceState) {

        addSlides(this);

        setIndicatorColor(getColorAttr(R.attr.introSlideDotIndicatorSelected), getColorAttr(R.attr.introSlideDotIndicatorUnselected));

        pridatroTracker.track(TrackingType.SCREENVIEW, "About");

        onSlideChanged();

        if (languageService.shallShowLanguageSwitcher(this)) {
            new LanguageSwitcherDialogManager(this).showDialog("");
        }
        // When no slide could be added, because the arrays were empty or every slide failed, the
        // activity reports and closes itself.
        if (fragments.size() <= 0) {
            reportFinished();
            finish();
        }
    }

    /**
     * The drawable array's length drives the loop. When the color, title or description array is
     * shorter, indexing throws, and the catch logs it and skips only that slide.
     */
    public void addSlides(Context context) {
        int[] drawables = convertToResourceIds(context, zone.getIntroSlideResource());
        int[] colors = convertToResourceIds(context, zone.getIntroSlideHint());
        int[] titles = convertToResourceIds(context, zone.getIntroSlideTitles());
        int[] desc = convertToResourceIds(context, zone.getIntroSlideDescription());

        for (int i = 0; i < drawables.length; i++) {
            try {
                addSlide(ValuePropositionPage.newInstance(drawables[i], colors[i], titles[i], desc[i]));
            } catch (Exception e) {
                Logger.remote().CRITICAL.log("Creating VP Intro Slide, Intro slide not configured properly", e);
            }
        }
    }

    /**
     * An entry that is not a resource reference becomes 0.
     */
    protected int[] convertToResourceIds(Context context, @ArrayRes int typedArrayResource) {
        TypedArray array = context.getResources().obtainTypedArray(typedArrayResource);

        int num = array.length();
        int[] resourceIds = new int[num];

        for (int i = 0; i < array.length(); i++) {
            resourceIds[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return resourceIds;
    }

    /**
     * A LanguageService is built directly from a SettingSource because this runs before onCreate,
     * so injection has not happened yet. The base context is then wrapped with the stored
     * language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        LanguageService ls = new LanguageService(new SettingSource(newBase));
        Context updated = ls.updateLanguage(newBase);

        super.attachBaseContext(updated);
    }

    @Override
    public void onNextPressed() {
    }

    /**
     * A single slide whose drawable, color, title and description resource ids are read back from
     * the fragment's arguments in onCreate.
     */
    public static class ValuePropositionPage extends Fragment {

        public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {

            public Slot<Integer> image = new Slot<>(this, Integer.class, "image", 0);
            public Slot<Integer> imageHintColor = new Slot<>(this, Integer.class, "imageHintColor", 0);
            public Slot<Integer> title = new Slot<>(this, Integer.class, "title", 0);
            public Slot<Integer> description = new Slot<>(this, Integer.class, "description", 0);

            @Inject
            public IntentWrapper() {
            }

            /**
             * Returns this typed wrapper after reading the fragment's arguments, so onCreate can
             * assign it in one step.
             */
            public IntentWrapper read(@NonNull Fragment fragment) {
                read(fragment.getArguments());
                return this;
            }
        }

        public static ValuePropositionPage newInstance(@DrawableRes int drawable, @ColorRes int color, @StringRes int title, @StringRes int description) {
            ValuePropositionPage f = new ValuePropositionPage();
            IntentWrapper w = new IntentWrapper();

            w.image.set(drawable);
            w.imageHintColor.set(color);
            w.title.set(title);
            w.description.set(description);

            // w.write(f) fills in the slots and returns the fragment itself.
            return w.write(f);
        }


        private IntentWrapper argument;

        private TextView titleView;
        private TextView descriptionView;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // argument is filled here, before onCreateView reads from it.
            argument = new IntentWrapper().read(this);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.activity_intro_page, container, false);
            v.findViewById(R.id.layout_root).setBackgroundColor(getColor());

            // The bitmap is decoded on the io scheduler and set with a fade-in on the main thread.
            // Any decode error is dropped, so the page still shows its title and description
            // without the image.
            Observable.just(argument.image.get())
                    .map((Integer i) -> BitmapFactory.decodeResource(getResources(), i, new BitmapFactory.Options()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Bitmap bitmap) -> {
                        ((ImageView) v.findViewById(R.id.image)).setImageBitmap(bitmap);
                        Animation myFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
                        v.findViewById(R.id.image).startAnimation(myFadeInAnimation);
                    }, (Throwable throwable) -> {
                        // IF something fails on loading image, we do nothing
                    });

            titleView = (TextView) v.findViewById(R.id.title);
            descriptionView = (TextView) v.findViewById(R.id.description);

            titleView.setText(argument.title.get());
            descriptionView.setText(argument.description.get());
            return v;
        }

        /**
         * On API 23 and up the color is resolved against the current theme. Older versions use the
         * overload without a theme.
         */
        private int getColor() {
            if (Build.VERSION.SDK_INT >= 23) {
                return getContext().getResources().getColor(argument.imageHintColor.get(), getContext().getTheme());
            } else {
                return getContext().getResources().getColor(argument.imageHintColor.get());
            }
        }

    }
}
