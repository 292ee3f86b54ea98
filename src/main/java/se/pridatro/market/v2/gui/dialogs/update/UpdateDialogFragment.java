/*
 * Update prompt whose text and force flag come from fragment arguments. Its buttons only emit
 * ON_POSITIVE or ON_NEGATIVE through sendDialogEvent, so the listener decides what happens next.
 * For a forced update the negative button reads Exit, and it is hidden when
 * PackageAssistant.isLauncher is true; otherwise it reads Not now and stays visible.
 */
package se.pridatro.market.v2.gui.dialogs.update;

import android.app.Fragment;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.gui.dialogs.AbstractDialogFragment;
import se.pridatro.market.v2.gui.dialogs.DialogEvent;
import se.pridatro.market.v2.util.apk.PackageAssistant;

public class UpdateDialogFragment extends AbstractDialogFragment {

    private TextView title;

    private TextView content;

    private Button negative;

    private Button positive;

    private IntentWrapper wrapper;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_update;
    }

    @Override
    protected void onCreate(@Nullable View view) {
        // The arguments are read before setupViews, which uses both slots.
        wrapper = new IntentWrapper().read(this);

        setCancelable(false);

        setupViews();
        setupListeners();

    }

    private void setupViews() {
        title = ((TextView) getView().findViewById(R.id.title));
        content = ((TextView) getView().findViewById(R.id.content));

        negative = ((Button) getView().findViewById(R.id.negativeButton));
        positive = ((Button) getView().findViewById(R.id.positiveButton));

        // contentText defaults to null, so an empty string is shown in that case; otherwise the
        // text is rendered as HTML markup.
        content.setText(Html.fromHtml(wrapper.contentText.get() != null ? wrapper.contentText.get() : ""));
        title.setText(getString(R.string.Update_available));
        positive.setText(getString(R.string.Update));

        if (wrapper.isForceUpdate.get()) {
            negative.setText(getString(R.string.Exit));
        } else {
            negative.setText(getString(R.string.Not_now));
        }

        // For example, a forced update with isLauncher true shows only the Update button, while a
        // forced update with isLauncher false shows both Update and Exit.
        if (PackageAssistant.isLauncher(getContext()) && wrapper.isForceUpdate.get()) {
            negative.setVisibility(View.GONE);
        } else {
            negative.setVisibility(View.VISIBLE);
        }
    }

    private void setupListeners() {
        negative.setOnClickListener(view -> sendDialogEvent(DialogEvent.ON_NEGATIVE));
        positive.setOnClickListener(view -> sendDialogEvent(DialogEvent.ON_POSITIVE));
    }

    public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {

        public Slot<String> contentText = new Slot<>(this, String.class, "contentText", null);
        /**
         * The default is false, so a missing argument is treated as an optional update.
         */
        public Slot<Boolean> isForceUpdate = new Slot<>(this, Boolean.class, "isForceUpdate", false);

        @Override
        public IntentWrapper read(Fragment fragment) {
            super.read(fragment);
            return this;
        }

    }
}
