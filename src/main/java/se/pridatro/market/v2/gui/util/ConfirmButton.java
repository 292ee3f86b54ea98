/*
 * Hides the soft keyboard whenever this button gains or loses focus. Each constructor registers
 * the button as its own focus listener, so calling `setOnFocusChangeListener` elsewhere would
 * replace that listener.
 */
package se.pridatro.market.v2.gui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

/***
 * This button will hide the keyboard when focus changes.
 */
public class ConfirmButton extends Button implements View.OnFocusChangeListener {

    public ConfirmButton(Context context) {
        super(context);

        setOnFocusChangeListener(this);
    }

    public ConfirmButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnFocusChangeListener(this);
    }

    public ConfirmButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // `hasFocus` is not checked, so the keyboard is hidden both when focus arrives and when it
        // leaves.
        if (v == this) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
