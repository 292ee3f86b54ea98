/*
 * Hosts swappable dialog screens inside one DialogFragment, each a LayoutDialog subclass with
 * payload type P and result type R, and reports their outcome as an RxJava stream.
 * showDialogForResult or show stores the screen's class name and its JSON payload in the fragment
 * arguments. When the view is created, the fragment builds the screen through a Dagger
 * ObjectGraph, inflates its layout into a FrameLayout and forwards lifecycle calls to it. The
 * screen ends the dialog through its dismiss methods, which push a result, a completion or an
 * error into a BehaviorSubject shared with the caller.
 */
package se.pridatro.market.v2.gui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import dagger.ObjectGraph;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import se.pridatro.market.v2.application.InjectionApplication;
import se.pridatro.market.v2.util.gson.GsonJson;

/**
 * Manage a dialog based on a LayoutDialog subclass.
 */
public class LayoutDialogManager {

    /**
     * Every helper here goes through the fragment set by attach, so none of them works before
     * initializeDialogLayout has attached the instance.
     */
    public static abstract class LayoutDialog<P, R> {
        public abstract @LayoutRes int getLayoutId();
        public void onCreate(@Nullable View view) {}
        public void onResume() {}
        public void onPause() {}
        public void onDestroy(@Nullable View view) {}

        private LayoutDialogFragment<R> fragment;

        private void attach(LayoutDialogFragment<R> fragment) {
            this.fragment = fragment;
        }

        /**
         * Returns null when there are no arguments or no "data" entry, which is the case when the
         * payload given to writeBundle was null. Otherwise it parses the stored JSON into clazz.
         */
        public P getPayload(Class<P> clazz) {
            return (this.fragment.getArguments() != null && this.fragment.getArguments().getString("data") != null) ?
                    GsonJson.tolerantGson.fromJson(this.fragment.getArguments().getString("data"), clazz) : null;

        }

        public View getView() {
            // Child 0 of the root FrameLayout is the current content; an overlay, if one is set,
            // sits at index 1.
            return this.fragment.rootLayout.getChildAt(0);
        }

        public void dismiss() {
            // Completes without a value, so subscribers get no result.
            this.fragment.resultStream.onComplete();
            this.fragment.dismiss();
        }

        public void dismiss(R result) {
            // The value is emitted before completion and before the fragment goes away, so
            // subscribers receive it even though the dialog is closing.
            this.fragment.resultStream.onNext(result);
            this.fragment.resultStream.onComplete();
            this.fragment.dismiss();
        }

        public void dismiss(Throwable error) {
            // Ends the stream with the error and no completion.
            this.fragment.resultStream.onError(error);
            this.fragment.dismiss();
        }

        public <K extends LayoutDialog<PP, R>, PP> void switchTo(Class<K> clazz, PP payload) {
            this.fragment.switchTo(clazz, payload);
        }

        public <K extends LayoutDialog<PP, R>, PP> void switchTo(Class<K> clazz) {
            this.fragment.switchTo(clazz);
        }

        public View findViewById(final @IdRes int id) {
            return this.fragment.findViewById(id);
        }

        public Context getContext() { return this.fragment.getContext(); }
        public Activity getActivity() { return  this.fragment.getActivity(); }

        /**
         * Sets an overlay view over the main dialog content.
         * The overlay remains until removeOverlay() is called.
         * @param overlay Overlay to set. It will only fill the size of the original content.
         * @return True if a previous overlay was shown, false otherwise.
         */
        protected boolean setOverlay(View overlay) {
            return this.fragment.setOverlay(overlay);
        }

        /**
         * Sets a topmost text overlay over the dialog.
         * It will remain until removeOverlay() is called.
         * @param text Text to show.
         * @return True if a previous overlay was shown, false otherwise.
         */
        public boolean setOverlayText(String text) {
            return this.fragment.setOverlayText(text);
        }

        /**
         * Sets a topmost text overlay over the dialog.
         * It will remain until removeOverlay() is called.
         * @param resourceId The text is read from this ID.
         * @return True if a previous overlay was shown, false otherwise.
         */
        public boolean setOverlayText(@StringRes int resourceId) {
            return this.fragment.setOverlayText(resourceId);
        }

        /**
         * Sets a topmost loading spinner overlay over the dialog.
         * It will remain until removeOverlay() is called.
         * @return True if a previous overlay was shown, false otherwise.
         */
        public boolean setOverlayLoadingSpinner() {
            return this.fragment.setOverlayLoadingSpinner();
        }

        /**
         * Removes any topmost overlay that has been set with setOverlay(), setOverlayText() or
         * setOverlayLoadingSpinner().
         * @return True if an overlay was removed, false if no overlay was set beforehand.
         */
        public boolean removeOverlay() {
            return this.fragment.removeOverlay();
        }
    }

    public static class LayoutDialogFragment<R> extends AbstractDialogFragment {
        /**
         * getLayoutId and all of the lifecycle forwarding read this, so it must be set first in
         * onCreateView.
         */
        private LayoutDialog<?, R> currentLayout;

        /**
         * A BehaviorSubject replays its last value to new subscribers, so a caller that reattaches
         * through the same tag in showDialogForResult still sees the latest result.
         */
        private BehaviorSubject<R> resultStream = BehaviorSubject.create();

        private FrameLayout rootLayout;
        private LayoutInflater inflater;

        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            // Must run before the getLayoutId call below, which asks the current screen for its
            // layout.
            this.currentLayout = initializeDialogLayout();

            this.inflater = inflater;
            this.rootLayout = new FrameLayout(this.getContext());
            // Inflated without attaching, so it can be inserted explicitly at index 0 and leave
            // index 1 for overlays.
            View content = this.inflater.inflate(this.getLayoutId(), (ViewGroup) this.getView(), false);
            this.rootLayout.addView(content, 0);
            return this.rootLayout;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling ends the caller's stream with UserCancelException rather than a plain
            // completion.
            this.resultStream.onError(new UserCancelException());
            super.onCancel(dialog);
        }

        private LayoutDialog<?, R> initializeDialogLayout() {
            try {
                // The class name comes from the "clazz" argument written by writeBundle. The
                // instance comes from an object graph built from the application's modules, so the
                // screen's own fields can be injected.
                Class<?> dialogClass = Class.forName(getArguments().getString("clazz"));
                ObjectGraph module = ObjectGraph.create(((InjectionApplication) this.getActivity().getApplication()).getModules(this.getContext(), this).toArray());
                LayoutDialog<?, R> layoutDialogObject = (LayoutDialog<?, R>) module.get(dialogClass);
                layoutDialogObject.attach(this);
                return layoutDialogObject;
            } catch (ClassNotFoundException | ClassCastException e) {
                // For an unknown class or one that is not a LayoutDialog, this installs a
                // placeholder screen with layout id 0, sends the exception to the stream and
                // dismisses the fragment.
                this.currentLayout = new LayoutDialog<Object, R>() {
                    @Override
                    public int getLayoutId() { return 0; }
                };
                this.resultStream.onError(e);
                this.dismiss();
                return this.currentLayout;
            }
        }

        public <K extends LayoutDialog<PP, R>, PP, R> void switchTo(Class<K> clazz, PP payload) {
            // Overwriting "clazz" and "data" in the existing arguments lets initializeDialogLayout
            // below build the new screen from them.
            Bundle bundle = (getArguments() != null) ? getArguments() : new Bundle();
            writeBundle(bundle, clazz, payload);

            // The old screen cleans up before its view is removed. After removeViewAt(0) an
            // overlay shifts to index 0, and it returns to index 1 once the new content is
            // inserted at 0, so overlays survive a switch.
            this.currentLayout.onDestroy(this.rootLayout.getChildAt(0));
            this.currentLayout = initializeDialogLayout();
            this.rootLayout.removeViewAt(0);
            this.rootLayout.addView(this.inflater.inflate(this.getLayoutId(), this.rootLayout, false), 0);
            this.currentLayout.onCreate(this.rootLayout.getChildAt(0));
        }

        public <K extends LayoutDialog<PP, R>, PP, R> void switchTo(Class<K> clazz) {
            this.switchTo(clazz, null);
        }

        @Override
        public @LayoutRes int getLayoutId() {
            return this.currentLayout.getLayoutId();
        }

        @Override
        protected void onCreate(@Nullable View view) {
            this.currentLayout.onCreate(this.rootLayout.getChildAt(0));
        }

        @Override
        public void onDestroyView() {
            this.currentLayout.onDestroy(this.rootLayout.getChildAt(0));
            super.onDestroyView();
        }

        @Override
        public void onPause() {
            this.currentLayout.onPause();
            super.onPause();
        }

        @Override
        public void onResume() {
            this.currentLayout.onResume();
            super.onResume();
        }

        protected boolean setOverlay(View overlay) {
            // Only one overlay is kept: any previous one is removed first, and the new one goes in
            // at index 1 so the FrameLayout draws it above the content.
            boolean overlaySet = removeOverlay();
            this.rootLayout.addView(overlay, 1);
            return overlaySet;
        }

        public boolean setOverlayText(String text) {
            LayoutInflater overlayInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, and the cast below needs the layout's root to be a
            // TextView.
            View textView = overlayInflater.inflate(se.pridatro.market.core.R.layout.view_overlay_textbox, null);
            ((TextView) textView).setText(text);

            return this.setOverlay(textView);
        }

        public boolean setOverlayText(int resourceId) {
            return this.setOverlayText(this.getContext().getString(resourceId));
        }

        public boolean setOverlayLoadingSpinner() {
            LayoutInflater overlayInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View spinnerView = overlayInflater.inflate(se.pridatro.market.core.R.layout.view_overlay_loadingspinner, null);

            return this.setOverlay(spinnerView);
        }

        public boolean removeOverlay() {
            // getChildAt returns null for an index past the end, so this is false when only the
            // content is present.
            if (this.rootLayout.getChildAt(1) != null) {
                this.rootLayout.removeViewAt(1);
                return true;
            }
            return false;
        }
    }

    public <K extends LayoutDialog<P, R>, P, R> Observable<R> showDialogForResult(Activity activity, Class<K> clazz, P payload, String tag) {
        // Deferred, so nothing is shown until someone subscribes. Each subscription first checks
        // the tag, and an existing fragment's stream is reused instead of adding a second dialog.
        return Observable.defer(() -> {
            try {
                if(activity.getFragmentManager().findFragmentByTag(tag) == null) {

                    //Show the dialog via the manager.
                    LayoutDialogFragment<R> fragment = new LayoutDialogFragment<>();
                    fragment.setArguments(LayoutDialogManager.writeBundle(new Bundle(), clazz, payload));
                    fragment.show(activity.getFragmentManager(), tag);

                    // The subject is turned into a Flowable with BUFFER, so values wait for a slow
                    // consumer, and then back into an Observable.
                    return fragment.resultStream.toFlowable(BackpressureStrategy.BUFFER).toObservable();
                } else {
                    // If another kind of fragment holds this tag, the cast throws and the catch
                    // turns that into an error stream.
                    return ((LayoutDialogFragment<R>)activity.getFragmentManager().findFragmentByTag(tag)).resultStream.toFlowable(BackpressureStrategy.BUFFER).toObservable();
                }
            } catch (Exception e) {
                return Observable.error(e);
            }
        });
    }

    public <K extends LayoutDialog<P, R>, P, R> Observable<R> showDialogForResult(Activity activity, Class<K> clazz, String tag) {
        return this.showDialogForResult(activity, clazz, null, tag);
    }

    /**
     * Unlike showDialogForResult, this adds the fragment without checking the tag and gives the
     * caller no result stream.
     */
    public <K extends LayoutDialog<P, R>, P, R> void show(Activity activity, Class<K> clazz, P payload, String tag) {
        LayoutDialogFragment<R> fragment = new LayoutDialogFragment<>();
        fragment.setArguments(LayoutDialogManager.writeBundle(new Bundle(), clazz, payload));
        fragment.show(activity.getFragmentManager(), tag);
    }


    private static <K extends LayoutDialog<P, ?>, P> Bundle writeBundle(Bundle args, Class<K> clazz, P payload) {
        args.putString("clazz", clazz.getName());
        // A null payload is stored as a null "data" string, which getPayload reads back as null.
        args.putString("data", (payload != null) ? GsonJson.tolerantGson.toJson(payload) : null);
        return args;
    }

    /**
     * Sent through the result stream when the user cancels the dialog.
     */
    public static class UserCancelException extends Exception {

    }
}
