package se.pridatro.market.v2.gui;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.application.InjectionApplication;
import se.pridatro.market.v2.gui.activitys.Lifecycle;
import se.pridatro.market.v2.gui.util.ErrorMessage;

/**
 * Base of the app's views. It injects itself, then calls onCreate with the XML attributes. Its
 * content (the layout set with setLayout, or the XML children) sits in an inner frame, and an
 * overlay (spinner, text or error) is laid over that frame. ready() tells when the content is
 * shown.
 */
public abstract class Component extends FrameLayout {

    public enum ComponentStatus {
        READY,
        DOESNT_EXIST
    }

    private final BehaviorSubject<ComponentStatus> status = BehaviorSubject.create();
    private final List<Disposable> attachedSubscriptions = new ArrayList<>();

    private FrameLayout content;
    private View layout;
    private View overlay;
    private int waitingFor = 0;

    public Component(Context context) {
        super(context);
        init(null);
    }

    public Component(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public Component(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        content = new FrameLayout(getContext());
        super.addView(content, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (!isInEditMode()) {
            InjectionApplication application = InjectionApplication.getApplication(getContext());
            application.inject(this, application.getModules(getContext(), this));
        }

        onCreate(attrs);
    }

    protected abstract void onCreate(AttributeSet attrs);

    /**
     * Children added to the component (from XML or in code) go into the content frame, under the
     * overlay.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (content == null || child == content || child == overlay) {
            super.addView(child, index, params);
        } else {
            content.addView(child, index, params);
        }
    }

    protected void setLayout(@LayoutRes int layoutId) {
        setLayout(LayoutInflater.from(getContext()).inflate(layoutId, content, false));
    }

    protected void setLayout(View view) {
        content.removeAllViews();
        layout = view;
        content.addView(view);
    }

    /**
     * The view set with setLayout, or the frame holding the XML children when none was set.
     */
    public View getLayout() {
        return layout != null ? layout : content;
    }

    protected Activity getActivity() {
        return InjectionApplication.getActivity(getContext());
    }

    protected Lifecycle getLifecycle() {
        return InjectionApplication.getActivityLifecycle(getContext());
    }

    protected FormFactor getFormFactor() {
        return FormFactor.get(getContext());
    }

    public boolean supportFocus() {
        return true;
    }

    /**
     * Replays the last status to late subscribers.
     */
    public Observable<ComponentStatus> ready() {
        return status;
    }

    protected void setReady() {
        status.onNext(ComponentStatus.READY);
        onReady();
    }

    protected void onReady() {
    }

    protected Consumer<? super ComponentStatus> readySubscriber() {
        return componentStatus -> setReady();
    }

    /**
     * This component becomes ready once every component it waits for is ready.
     */
    protected void waitFor(Component component) {
        waitingFor++;
        component.ready().take(1).subscribe(componentStatus -> {
            waitingFor--;
            if (waitingFor == 0) {
                setReady();
            }
        }, Logger.w::log);
    }

    /**
     * This component becomes ready as soon as one of the components it waits for is ready.
     */
    public void waitForOneOf(Component component) {
        component.ready().take(1).subscribe(readySubscriber(), Logger.w::log);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            onAttached(attachedSubscriptions);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        for (Disposable disposable : attachedSubscriptions) {
            disposable.dispose();
        }
        attachedSubscriptions.clear();
        super.onDetachedFromWindow();
    }

    /**
     * Runs each time the component is attached; the subscriptions added to the list are disposed
     * when it is detached.
     */
    protected void onAttached(List<Disposable> subscriptions) {
    }

    protected boolean setOverlay(View view) {
        boolean removed = removeOverlay();
        overlay = view;
        super.addView(view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return removed;
    }

    protected boolean setOverlayLoadingSpinner() {
        return setOverlay(LayoutInflater.from(getContext()).inflate(R.layout.view_overlay_loadingspinner, this, false));
    }

    protected boolean setOverlayText(String text) {
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_overlay_textbox, this, false);
        textView.setText(text);
        return setOverlay(textView);
    }

    protected boolean setOverlayText(@StringRes int text) {
        return setOverlayText(getContext().getString(text));
    }

    protected void setOverlayErrorMessage(Throwable error) {
        Logger.local().WARNING.log(error);
        setOverlayText(new ErrorMessage().getErrorMessageByException(error));
    }

    protected boolean removeOverlay() {
        if (overlay == null) {
            return false;
        }
        removeView(overlay);
        overlay = null;
        return true;
    }
}
