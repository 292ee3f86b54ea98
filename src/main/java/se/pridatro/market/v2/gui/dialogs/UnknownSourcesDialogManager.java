/*
 * Asks the user to allow installs from unknown sources and fires a caller's PendingIntent once the
 * prompt closes. show packs the PendingIntent into a Bundle under INTENT and launches
 * DialogActivity with UnknownSourcesDialogFragment as its content. The fragment offers a single
 * button that opens system settings. It dismisses itself on resume when UnknownSources reports the
 * setting enabled, and sends the stored PendingIntent from onDismiss.
 */
package se.pridatro.market.v2.gui.dialogs;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.activitys.DialogActivity;
import se.pridatro.market.v2.util.apk.UnknownSources;

public class UnknownSourcesDialogManager implements UnknownSourcesDialogManagerInterface {

    public static final String INTENT = "intent";

    private final Context context;

    @Inject
    public UnknownSourcesDialogManager(Context context) {
        this.context = context;
    }

    /**
     * Shows an alert dialog informing the user that he/she needs to allow installation of apps from unknown sources.
     *
     * @param pendingIntent pending intent which will be sent once the dialog is dismissed.
     */
    @Override
    public void show(PendingIntent pendingIntent) {
        Bundle payload = new Bundle();
        payload.putParcelable(INTENT, pendingIntent);

        DialogActivity.IntentWrapper intent = new DialogActivity.IntentWrapper(context, getClass().getSimpleName(), UnknownSourcesDialogFragment.class, payload);
        // Starting an activity from a Context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK. With the flag set, the injected context may be an application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A failed launch is only logged. The dialog then never appears and the PendingIntent is
        // never sent.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.local().ERROR.log(e);
        }
    }

    public static class UnknownSourcesDialogFragment extends AbstractDialogFragment {

        @Inject
        protected UnknownSources unknownSources;

        @Override
        @LayoutRes
        public int getLayoutId() {
            return R.layout.dialog_unknownsources;
        }

        @Override
        protected void onCreate(@Nullable View view) {
            getView().findViewById(R.id.negativeButton).setVisibility(View.GONE);
            Button button = (Button) getView().findViewById(R.id.positiveButton);

            button.setText(R.string.Open_Settings);
            button.setOnClickListener(v -> {
                startSettingsActivity();
            });
        }

        @Override
        public void onResume() {
            super.onResume();

            // onResume also runs when the user returns from the settings screen, so enabling the
            // option there closes the prompt without another tap.
            if (unknownSources.isUnknownSourcesEnabled()) {
                dismiss();
            }
        }

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            // Reads back the PendingIntent that show stored under INTENT. If it has been
            // cancelled, sending is skipped silently and the superclass dismissal still runs.
            PendingIntent pendingIntent = (PendingIntent) getArguments().getParcelable(INTENT);

            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException nothingToDo) { /* ignored */ }

            super.onDismiss(dialogInterface);
        }

        private void startSettingsActivity() {
            Intent intent;

            // Below Ice Cream Sandwich the general application settings screen opens; from that
            // release onward, the security settings screen opens.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
            } else {
                intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
            }

            getActivity().startActivity(intent);
        }
    }
}
