package se.pridatro.market.v2.gui.activitys;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.dialogs.DialogEvent;
import se.pridatro.market.v2.gui.dialogs.DialogObservable;

/**
 * Shows a platform DialogFragment from any Context: the intent names the fragment class, its tag
 * and its arguments. The activity finishes when the dialog is dismissed.
 */
public class DialogActivity extends Activity implements Lifecycle.HasLifecycle {

    private static final String TAG = "tag";
    private static final String FRAGMENT_CLASS = "fragmentClass";
    private static final String PAYLOAD = "payload";

    private final Lifecycle lifecycle = new Lifecycle();

    @Override
    public Lifecycle getPridatroLifecycle() {
        return lifecycle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.fireEvent(Lifecycle.Event.CREATE);

        String tag = getIntent().getStringExtra(TAG);
        new DialogObservable(this, lifecycle).asObservable(tag)
                .filter(DialogEvent.ON_DISMISS::equals)
                .subscribe(event -> finish(), Logger.w::log);

        // After a re-creation the fragment manager has restored the dialog already.
        if (savedInstanceState == null) {
            try {
                DialogFragment fragment = (DialogFragment) Class.forName(getIntent().getStringExtra(FRAGMENT_CLASS)).newInstance();
                fragment.setArguments(getIntent().getBundleExtra(PAYLOAD));
                fragment.show(getFragmentManager(), tag);
            } catch (Exception e) {
                Logger.local().ERROR.log(e);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.fireEvent(Lifecycle.Event.RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycle.fireEvent(Lifecycle.Event.PAUSE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycle.fireEvent(Lifecycle.Event.DESTROY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lifecycle.fireOnActivityResult(requestCode, resultCode, data);
    }

    public static class IntentWrapper extends Intent {
        public IntentWrapper(Context context, String tag, Class<? extends DialogFragment> fragmentClass, Bundle payload) {
            super(context, DialogActivity.class);
            putExtra(TAG, tag);
            putExtra(FRAGMENT_CLASS, fragmentClass.getName());
            putExtra(PAYLOAD, payload);
        }
    }
}
