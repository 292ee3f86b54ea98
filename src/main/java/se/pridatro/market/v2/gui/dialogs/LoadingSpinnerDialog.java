package se.pridatro.market.v2.gui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import se.pridatro.market.core.R;

/**
 * A plain Dialog whose constructors only forward to Dialog, with the dialog_loadingspinner layout
 * set as its content when it is created.
 */
public class LoadingSpinnerDialog extends Dialog {

    public LoadingSpinnerDialog(Context context) {
        super(context);
    }

    public LoadingSpinnerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LoadingSpinnerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LoadingSpinnerDialogManager's fragment uses this same layout resource.
        setContentView(R.layout.dialog_loadingspinner);
    }

}
