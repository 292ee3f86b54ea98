/*
 * Shows grouped tiles in a ViewPager as an endless carousel that advances one page every
 * SWIPE_DELAY ms on a main-thread Handler. applyTileListData groups the tiles and starts image
 * precaching for app image tiles. It then installs an adapter whose near-unbounded page count maps
 * positions back onto the groups, and reports READY through loadedImagesSubject once every
 * precache has finished. onCreate sets up the timer: lifecycle pauses stop it, and resumes and
 * touches restart it. D-pad left and right move pages by hand and reset the timer, and a held
 * arrow repeats the move on a throttle.
 */
package se.pridatro.market.v2.gui.components.tiles;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.gui.activitys.BaseActivity;
import se.pridatro.market.v2.gui.components.TilePageCarousel;
import se.pridatro.market.v2.model.data.TileListData;
import se.pridatro.market.v2.model.data.tiles.AppTileData;
import se.pridatro.market.v2.model.data.tiles.TileData;
import se.pridatro.market.v2.util.rx.RxUtils;

/**
 * View with sliding images that can be recycled and used as a sliding banner with a heading.
 */
public class SlidingBannerTile extends TilePageCarousel{
    /**
     * Milliseconds between automatic page changes, and also the wait after any manual move before
     * auto-advance resumes.
     */
    public static final int SWIPE_DELAY = 5000;
    private Handler handler;
    private Runnable switchItem;
    /**
     * Minimum gap in milliseconds between repeated page moves while an arrow key is held.
     */
    public static final int COUNTER_TIME_INTERVAL = 200; //ms
    /**
     * Uptime of the last noted moment in a hold; a repeat move needs more than
     * COUNTER_TIME_INTERVAL since it.
     */
    private long lastNotedTime = 0;
    /**
     * True until a hold has noted its starting time; every page move made through
     * onActionKeyRelease sets it back to true.
     */
    private boolean ON_LONG_PRESS_FIRST = true;
    /**
     * Down time of the previous arrow key-down; repeats of a held key share the original down
     * time, so this measures how long the key has been held.
     */
    private long mLastKeyDownTime = 0;
    /**
     * Milliseconds after the previous down time before key-downs start moving pages themselves.
     */
    private long mPressedDelta = 1000; //Not a Threshhold but an Onset time when to hit onActionKeyRelease
    private boolean IS_SWIPE_LEFT = true;

    /**
     * Being a BehaviorSubject, it replays the latest status to late subscribers; it emits nothing
     * until precaching has finished.
     */
    protected BehaviorSubject<Component.ComponentStatus> loadedImagesSubject
            = BehaviorSubject.create();

    @SuppressWarnings("unused")
	public SlidingBannerTile(Context context){
		super(context);
    }

    @SuppressWarnings("unused")
    public SlidingBannerTile(Context context, AttributeSet attrs){
		super(context, attrs);
    }

    @SuppressWarnings("unused")
    public SlidingBannerTile(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
	}


    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        int action = event.getAction();
        // Only key events that arrive while a ViewPager holds focus are intercepted; all others
        // take the default dispatch.
        if (action == KeyEvent.ACTION_DOWN &&
                getActivity().getCurrentFocus() instanceof ViewPager) {
            // A consumed arrow key-down does not reach the default dispatch, so the page moves
            // only through this class.
            if (onActionKeyPress(event)) return true;
            return super.dispatchKeyEvent(event);
        } else if (action == KeyEvent.ACTION_UP
                && getActivity().getCurrentFocus() instanceof ViewPager) {
            if (onActionKeyRelease(event.getKeyCode())) return true;
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Check if key pressed for too long, stop slides and then call arrow release method
     * after a time limit
     * @param event key event
     * @return true if key has been registered
     */
    private boolean onActionKeyPress(KeyEvent event) {
        int keyCode = event.getKeyCode();
        long currentTime = SystemClock.uptimeMillis();
        // Non-arrow keys are left to the default dispatch.
        if (((keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) && (keyCode != KeyEvent.KEYCODE_DPAD_LEFT))) {
            return false;
        }
        // Any arrow press cancels the pending auto-advance; a page move posts it again.
        handler.removeCallbacks(switchItem);
        // Example: a press at uptime 10,000 whose previous down was at 2,000 passes, since 3,000
        // <= 10,000. It notes lastNotedTime 10,000 and does not move, because 10,000 is not above
        // 10,200, so a short press moves only on release. Repeats share down time 10,000 and so
        // pass from 11,000 on, and each one more than 200 ms after lastNotedTime moves a page.
        if (mLastKeyDownTime + mPressedDelta <= currentTime) {
            if (ON_LONG_PRESS_FIRST) {
                lastNotedTime = currentTime;
                ON_LONG_PRESS_FIRST = false;
            }
            if (currentTime > lastNotedTime + COUNTER_TIME_INTERVAL) {
                onActionKeyRelease(keyCode);
                lastNotedTime = currentTime;
            }
        }
        // Stored after the check, so the check above compares against the previous key-down, not
        // the current one.
        mLastKeyDownTime = event.getDownTime();
        return true;
    }

    /**
     * Check if key released, take action if arrow right or arrow left and reset timer
     * @param keyCode keycode of pressed key
     * @return true if arrow key
     */
    private boolean onActionKeyRelease(int keyCode) {
        // Each move posts auto-advance SWIPE_DELAY ms later. Called both on key release and for
        // repeat moves during a hold.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            ON_LONG_PRESS_FIRST = true;
            handler.postDelayed(switchItem, SWIPE_DELAY);
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            ON_LONG_PRESS_FIRST = true;
            handler.postDelayed(switchItem, SWIPE_DELAY);
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void applyTileListData(final TileListData tileListData) {
        // Each element is a List<TileData> shown as one page; with no groups the pager is left as
        // it was and READY is never emitted.
        final List list = groupTiles(tileListData);
        if(list.isEmpty()){
            return;
        }

        //Precache
        List<Observable<Boolean>> precacheObservables = new ArrayList<>();
        // Only AppImageTile tiles contribute precache observables.
        for(Object group : list){
            for(TileData tileData : (List<TileData>) group){
                Tile tile = getTile(tileData, tileListData);
                if(tile instanceof AppImageTile){
                    precacheObservables.add(((AppImageTile)tile)
                            .precacheImage((AppTileData) tileData));
                }
            }
        }
        // zip over an empty list completes without emitting, so a single true is added to make
        // READY still fire.
        if(precacheObservables.isEmpty()){
            precacheObservables.add(BehaviorSubject.createDefault(true));
        }

        //Set adapter
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The modulo maps the huge position range onto the groups; with 3 groups, position
                // 7 shows group 1.
                View view = SlidingBannerTile.this.instantiateItem((List) list.get(position % list.size()),
                        container, tileListData);
                // The position tag lets the click listener find the view of the current page.
                view.setTag("View" + position);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                SlidingBannerTile.this.destroyItem(container, position, object);
            }

            @Override
            public int getCount() {
                // A maximal count makes paging look endless in both directions.
                return Integer.MAX_VALUE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        // Starts near the middle so there is room to page left. With 4 groups this is
        // 2,147,483,647 / 4 / 2 + 1 = 268,435,456, which maps to group 0. false jumps there
        // without animation.
        viewPager.setCurrentItem(Integer.MAX_VALUE / list.size() / 2 + 1, false);

        // A click on the pager goes to the current page's view; if that does not handle
        // performClick, it descends through first children until one does or a leaf is reached.
        viewPager.setOnClickListener(v -> {
            View view = viewPager.findViewWithTag("View" + viewPager.getCurrentItem());
            while(view != null && !view.performClick() && view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                if(viewGroup.getChildCount() > 0){
                    view = viewGroup.getChildAt(0);
                } else{
                    break;
                }
            }
        });
        viewPager.setBackgroundResource(se.pridatro.market.core.R.drawable.focusable);
        // Waits for every precache, ignores their values and emits READY once on the main thread;
        // an error goes to the standard consumer and READY is not emitted.
        Observable.zip(precacheObservables, (Object[] ignored) -> true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> loadedImagesSubject.onNext(Component.ComponentStatus.READY),
                        RxUtils.getStandardErrorConsumer());
    }

    @Override
    protected void onCreate(AttributeSet attributeSet) {
        super.onCreate(attributeSet);
        Context context = getContext();

        // Timing is set up only inside a BaseActivity; otherwise handler and switchItem stay null,
        // and there is no auto-advance and no touch listener.
        if(context instanceof BaseActivity){
            handler = new Handler();
            switchItem = new Runnable() {
                @Override
                public void run() {
                    // Reposts itself, so it runs every SWIPE_DELAY ms until removed.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    handler.postDelayed(this, SWIPE_DELAY);
			
                }

            };

            // Restarts the countdown so auto-advance comes SWIPE_DELAY ms after the last touch.
            Runnable startTimerAgain = () -> {
                handler.removeCallbacks(switchItem);
                handler.postDelayed(switchItem, SWIPE_DELAY);
            };
            handler.postDelayed(switchItem, SWIPE_DELAY);

            // Removing before posting keeps a single auto-advance chain after resume.
            getLifecycle().onResume().subscribe(
                    l -> {
                        handler.removeCallbacks(switchItem);
                        handler.postDelayed(switchItem, SWIPE_DELAY);
                    },
                    error -> {});

            getLifecycle().onPause().subscribe(l -> {
                handler.removeCallbacks(switchItem);
                handler.removeCallbacks(startTimerAgain);
            }, error -> {});

            viewPager.setOnTouchListener((v, event) -> {
                // postAtFrontOfQueue runs the restart ahead of other queued messages on every
                // touch event.
                handler.postAtFrontOfQueue(startTimerAgain);
                // Pull-to-refresh is disabled during a touch so horizontal drags are not taken as
                // a refresh, and it is enabled again on ACTION_UP or ACTION_CANCEL.
                ViewGroup layout = getParentSwipeRefreshLayout();
                if(layout != null){
                    layout.setEnabled(false);
                    if(event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL){
                        layout.setEnabled(true);
                    }
                }
                // Returning false leaves the touch to the pager's own swipe handling.
                return false;
            });
        }
    }


    /**
     * Walks up the parents to the nearest SwipeRefreshLayout, or returns null if there is none.
     */
    public ViewGroup getParentSwipeRefreshLayout(){
        ViewParent parent =  this.getParent();
        while(parent != null && !(parent instanceof SwipeRefreshLayout)){
            parent = parent.getParent();
        }
        return parent == null?null : (ViewGroup)parent;
    }

    /**
     * Check to see if images are loaded
     * @return an Observable to listen for changes in status of the pre-cached images
     */
    public Observable<Component.ComponentStatus> hasPrecachedImages() {
        return loadedImagesSubject;
    }
}
