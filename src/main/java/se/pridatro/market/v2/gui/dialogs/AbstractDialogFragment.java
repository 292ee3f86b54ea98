package se.pridatro.market.v2.gui.dialogs;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import se.pridatro.market.v2.application.InjectionApplication;
import se.pridatro.market.v2.gui.activitys.Lifecycle;

/**
 * Base of the app's dialog fragments: injects the fragment, inflates getLayoutId(), calls
 * onCreate(View) once the view exists, keeps a Lifecycle of its own and sends its dialog events
 * (ON_DISMISS when it goes away) through DialogObservable under its tag.
 */
public abstract class AbstractDialogFragment extends DialogFragment implements Lifecycle.HasLifecycle {

    private final Lifecycle lifecycle = new Lifecycle();

    /**
     * Kept from creation: a dialog dismissed while the fragment resumes is removed before its
     * onDismiss runs, and then getTag() and getActivity() are null.
     */
    private String tag;
    private Context context;

    @LayoutRes
    public abstract int getLayoutId();

    /**
     * Called with the inflated view, after injection.
     */
    protected abstract void onCreate(@Nullable View view);

    @Override
    public Lifecycle getPridatroLifecycle() {
        return lifecycle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectionApplication application = InjectionApplication.getApplication(getActivity());
        application.inject(this, application.getModules(getActivity(), this));
        tag = getTag();
        context = getActivity().getApplicationContext();
        lifecycle.fireEvent(Lifecycle.Event.CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onCreate(view);
    }

    protected <T extends View> T findViewById(@IdRes int id) {
        return getView().findViewById(id);
    }

    protected void sendDialogEvent(DialogEvent event) {
        DialogObservable.sendEvent(context, tag, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycle.fireEvent(Lifecycle.Event.RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycle.fireEvent(Lifecycle.Event.PAUSE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycle.fireEvent(Lifecycle.Event.DESTROY);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        sendDialogEvent(DialogEvent.ON_DISMISS);
    }
}
