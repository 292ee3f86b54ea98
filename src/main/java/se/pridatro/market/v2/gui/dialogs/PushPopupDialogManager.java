/*
 * Turns a push message into a dialog fragment. show writes the IntentWrapper's slots into a new
 * fragment and adds it, and the fragment reads them back in onCreate to fill the title and message
 * and to set up the open button. Opening starts an ACTION_VIEW intent for the URI and closes the
 * dialog whether or not any activity handles it.
 */
package se.pridatro.market.v2.gui.dialogs;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;

/**
 * Shows a push message as a popup over the current screen: its title and message, and, when the
 * push names a target (a store deep link or any other link), a button that opens it.
 */
public class PushPopupDialogManager {

    private final Activity activity;

    @Inject
    public PushPopupDialogManager(Activity activity) {
        this.activity = activity;
    }

    public void show(IntentWrapper intent) {
        PushPopupDialogFragment fragment = new PushPopupDialogFragment();
        intent.write(fragment);
        // Tagged with the manager's simple class name, which is the tag AbstractDialogFragment
        // sends its dismiss event under.
        activity.getFragmentManager().beginTransaction().add(fragment, getClass().getSimpleName()).commitAllowingStateLoss();
    }

    public static class PushPopupDialogFragment extends AbstractDialogFragment {

        @Override
        public int getLayoutId() {
            return R.layout.dialog_push_popup;
        }

        @Override
        protected void onCreate(@Nullable View view) {
            // Reads back the slots that show wrote into this fragment.
            IntentWrapper intent = new IntentWrapper().read(this);
            ((TextView) view.findViewById(R.id.title)).setText(intent.title.get());
            ((TextView) view.findViewById(R.id.description)).setText(intent.message.get());

            View open = view.findViewById(R.id.positiveButton);
            final String uri = intent.uri.get();
            if (TextUtils.isEmpty(uri)) {
                open.setVisibility(View.GONE);
            } else {
                open.setOnClickListener(button -> {
                    try {
                        // Any app that handles the URI may open it; when none does, the error is
                        // logged and the dialog still closes.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                    } catch (ActivityNotFoundException e) {
                        Logger.local().ERROR.log("Nothing opens the push target " + uri, e);
                    }
                    dismiss();
                });
            }
            view.findViewById(R.id.negativeButton).setOnClickListener(button -> dismiss());
        }
    }

    public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {

        public Slot<String> title = new Slot<>(this, String.class, "title", null);
        public Slot<String> message = new Slot<>(this, String.class, "message", null);
        /**
         * What the popup's open button opens; none hides the button.
         */
        public Slot<String> uri = new Slot<>(this, String.class, "uri", null);

        /**
         * Overridden only to narrow the return type, so read(this) can be followed directly by the
         * slot fields.
         */
        @Override
        public IntentWrapper read(Fragment fragment) {
            super.read(fragment);
            return this;
        }
    }
}
