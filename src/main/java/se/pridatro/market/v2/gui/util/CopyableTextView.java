/*
 * Copies the view's current text to the clipboard on a long press and then shows a short toast.
 * Each constructor registers the view as its own long-click listener.
 */
package se.pridatro.market.v2.gui.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import se.pridatro.market.core.R;

/***
 * Can be copied on long click.
 */
public class CopyableTextView extends TextView implements View.OnLongClickListener {

    public CopyableTextView(Context context) {
        super(context);

        setOnLongClickListener(this);
    }

    public CopyableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnLongClickListener(this);
    }

    public CopyableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is stored as plain text with a null label, and it replaces whatever was on the
        // clipboard before.
        ClipData clip = ClipData.newPlainText(null, getText());
        clipboard.setPrimaryClip(clip);

        Toast.makeText(getContext(), R.string.Copied_to_clipboard, Toast.LENGTH_SHORT).show();

        // Returning false leaves the long click unconsumed, so other long-press handling on the
        // view can still run.
        return false;
    }
}
