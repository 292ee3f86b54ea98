/*
 * Hides its own layout behind a loading spinner until chosen child Components report ready. Layout
 * attributes name up to ten child IDs, say whether to wait for any or all of them, and set an
 * optional timeout in milliseconds. onCreate reads these attributes, and onFinishInflate, once the
 * children exist, resolves the IDs and builds a single-emission stream. On that stream's first
 * value the frame shows its layout, marks itself ready and removes the overlay. If no listed ID
 * resolves to a Component, the frame leaves its layout as it is.
 */
package se.pridatro.market.v2.gui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.Component;

public class ProgressFrame extends Component {

    /**
     * There are ten slots, so at most ten children can be listened to. The order does not affect
     * the result.
     */
    public static final int[] ATTRIBUTE_NAME = new int[]{
            R.styleable.ProgressFrame_listenOn,
            R.styleable.ProgressFrame_listenOn1,
            R.styleable.ProgressFrame_listenOn2,
            R.styleable.ProgressFrame_listenOn3,
            R.styleable.ProgressFrame_listenOn4,
            R.styleable.ProgressFrame_listenOn5,
            R.styleable.ProgressFrame_listenOn6,
            R.styleable.ProgressFrame_listenOn7,
            R.styleable.ProgressFrame_listenOn8,
            R.styleable.ProgressFrame_listenOn9,
    };

    private List<Integer> componentIds;
    private boolean waitForAll;
    private int timeout;

    public ProgressFrame(Context context) {
        super(context);
    }

    public ProgressFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(AttributeSet attrs) {
        componentIds = getComponentIds(attrs);
        waitForAll = getWaitForAll(attrs);
        timeout = getTimeout(attrs);
    }

    protected List<Integer> getComponentIds(AttributeSet attrs) {
        List<Integer> listenOn = new ArrayList<>();
        TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressFrame, 0, 0);

        for(int id : ATTRIBUTE_NAME) {
            int resId = styledAttributes.getResourceId(id, 0);
            // getResourceId returns the default 0 when a slot is not set in the layout, so only
            // the slots actually given are kept.
            if (resId > 0) {
                listenOn.add(resId);
            }
        }

        styledAttributes.recycle();
        return listenOn;
    }

    protected List<Component> getComponents(List<Integer> resIds) {
        ArrayList<Component> components = new ArrayList<>();

        for (int id : resIds) {
            View view = findViewById(id);
            // IDs that are missing from the hierarchy or point to a view that is not a Component
            // are skipped silently.
            if (view != null && view instanceof Component) {
                components.add((Component) view);
            }
        }

        return components;
    }

    protected boolean getWaitForAll(AttributeSet attrs) {
        TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressFrame, 0, 0);
        // A waitFor value of 1 means wait for all children. Any other value, including an absent
        // attribute (0), means the first ready child is enough.
        boolean waitForAll = styledAttributes.getInt(R.styleable.ProgressFrame_waitFor, 0) == 1;
        styledAttributes.recycle();
        return waitForAll;
    }

    protected int getTimeout(AttributeSet attrs) {
        TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressFrame, 0, 0);
        // A value of 0, the default, or a negative value disables the timeout fallback.
        int timeout = styledAttributes.getInt(R.styleable.ProgressFrame_timeout, 0);
        styledAttributes.recycle();
        return timeout;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<Component> components = getComponents(componentIds);
        if (components.isEmpty()) {
            return;
        }

        // Begin with hiding everything and set the loading spinner
        getLayout().setVisibility(View.INVISIBLE);
        setOverlayLoadingSpinner();

        // Listen for the components ready state
        List<Observable<Component.ComponentStatus>> observables = new ArrayList<>();
        for(Component c : components) {
            // Each child contributes only its first ready status, or an error if its ready stream
            // ends without one.
            observables.add(c.ready().firstOrError().toObservable());
        }

        Observable<Component.ComponentStatus> observable;

        if (waitForAll) {
            // combineLatest emits only after every source has emitted, so the value appears when
            // the last child becomes ready. The combiner ignores the statuses it receives.
            observable = Observable.combineLatest(observables, i -> Component.ComponentStatus.READY);
        } else {
            // merge passes on whichever child is ready first.
            observable = Observable.merge(observables);
        }

        // Only the first item is taken, so the handler below runs at most once.
        observable = observable.firstOrError().toObservable();

        // Show the content anyway once the timeout (in milliseconds) has passed
        if (timeout > 0) {
            // The timer races with readiness. For example, with timeout 3000 and a child ready
            // after 5 s, the content is shown at 3 s; with the child ready at 1 s, it is shown at
            // 1 s.
            observable = Observable.merge(observable,
                    Observable.timer(timeout, TimeUnit.MILLISECONDS).map(l -> Component.ComponentStatus.READY))
                    .firstOrError().toObservable();
        }

        // On error, the exception is logged and the layout keeps its INVISIBLE state.
        observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(componentStatus -> {
                    getLayout().setVisibility(View.VISIBLE);
                    setReady();
                    removeOverlay();
                }, Logger.w::log);
    }
}
