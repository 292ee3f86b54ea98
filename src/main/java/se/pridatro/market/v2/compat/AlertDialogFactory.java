/*
 * Builds and at once shows two-button alert dialogs on the stored context; showRetryDialog fills
 * in the internet-connection message with Try again and Close buttons.
 */
package se.pridatro.market.v2.compat;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import se.pridatro.market.core.R;

public class AlertDialogFactory {
    final Context context;

    public AlertDialogFactory(Context context) {
        this.context = context;
    }

    public void showRetryDialog(DialogInterface.OnClickListener retryListener, DialogInterface.OnClickListener closeListener) {
        showPositiveNegativeDialog(R.string.Please_check_your_internet_connection, R.string.Try_again, retryListener, R.string.Close, closeListener);
    }

    /**
     * Because the dialog isn't cancelable, back presses and outside taps can't close it, only the
     * buttons can; a null listener still dismisses it on click.
     */
    public void showPositiveNegativeDialog(int textId, int posTextId, DialogInterface.OnClickListener posListener, int negTextId, DialogInterface.OnClickListener negListener) {
        new AlertDialog.Builder(context)
                .setMessage(textId)
                .setCancelable(false)
                .setPositiveButton(posTextId, posListener)
                .setNegativeButton(negTextId, negListener)
                .create()
                .show();
    }
}
