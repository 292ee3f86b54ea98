/*
 * Shows and hides a non-cancelable loading spinner as a DialogFragment in the given activity. Both
 * showDialog and hideDialog turn the caller's tag into "LoadingSpinnerDialogManager@" plus that
 * tag. A hide call therefore finds the spinner added by the matching show call, and repeated shows
 * with one tag reuse the existing fragment.
 */
package se.pridatro.market.v2.gui.dialogs;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.support.annotation.Nullable;
import android.view.View;

import se.pridatro.market.core.R;

/**
 * Manage a loading spinner dialog.
 */
public class LoadingSpinnerDialogManager {
    public static class LoadingSpinnerDialogFragment extends AbstractDialogFragment {
        @Override
        protected void onCreate(@Nullable View view) {
            // Non-cancelable, so only hideDialog or another explicit dismiss closes the spinner.
            setCancelable(false);
        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_loadingspinner;
        }
    }

    private Activity activity;

    public LoadingSpinnerDialogManager(Activity activity) {
        this.activity = activity;
    }

    public DialogFragment showDialog(String tag) {
        String dialogTag = LoadingSpinnerDialogManager.class.getSimpleName() + "@" + tag;

        Fragment fragment = this.activity.getFragmentManager().findFragmentByTag(dialogTag);
        if(fragment != null && fragment instanceof LoadingSpinnerDialogFragment){
            return (LoadingSpinnerDialogFragment) fragment;
        }

        LoadingSpinnerDialogFragment dialogFragment = new LoadingSpinnerDialogFragment();
        dialogFragment.show(activity.getFragmentManager(), dialogTag);
        return dialogFragment;
    }

    public void hideDialog(String tag) {
        String dialogTag = LoadingSpinnerDialogManager.class.getSimpleName() + "@" + tag;

        Fragment fragment = this.activity.getFragmentManager().findFragmentByTag(dialogTag);
        if(fragment != null && fragment instanceof LoadingSpinnerDialogFragment) {
            // If dismiss throws IllegalStateException because the activity state was already
            // saved, the fragment is removed without that check instead.
            try {
                ((LoadingSpinnerDialogFragment) fragment).dismiss();
            } catch (IllegalStateException e) {
                ((LoadingSpinnerDialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }
}
