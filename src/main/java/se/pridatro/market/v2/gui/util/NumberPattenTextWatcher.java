/*
 * Keeps an editable's text in the shape of a pattern. In the pattern '#' accepts one digit, and
 * every other character is a literal that must stand at that position. The text is repaired one
 * mismatch at a time as the user types.
 */
package se.pridatro.market.v2.gui.util;

import android.text.Editable;
import android.text.TextWatcher;

public class NumberPattenTextWatcher implements TextWatcher {

    private final char[] patten;
    private final int length;

    public NumberPattenTextWatcher(String pattern) {
        this.patten = pattern.toCharArray();
        this.length = pattern.length();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Applies at most one edit per call; each edit triggers this watcher again.
        for (int i = 0; i < s.length(); i++) {
            if (i == length) {
                s.delete(i, i + 1);
                break;
            }

            if (patten[i] == '#' && !Character.isDigit(s.charAt(i))) {
                s.delete(i, i + 1);
                break;
            } else if (patten[i] != '#' && s.charAt(i) != patten[i]) {
                // With the pattern "###-##", typing "1234" reaches i=3, where '4' differs from
                // '-', so '-' is inserted, giving "123-4".
                s.insert(i, patten[i] + "");
                break;
            }
        }
    }
}
