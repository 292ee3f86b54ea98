/*
 * Scanner holder that never offers a scanner; createIntent and getCreditCardNumber both return
 * null, so callers that respect shouldDisplayCardScanner never reach those results.
 */
package se.pridatro.market.v2.gui.dialogs.creditcardscanner;

import android.app.Activity;
import android.content.Intent;

import javax.inject.Inject;

public class EmptyCreditCardScannerHolder implements CreditCardScannerHolder {

    @Inject
    EmptyCreditCardScannerHolder() {

    }

    @Override
    public boolean shouldDisplayCardScanner() {
        return false;
    }

    @Override
    public Intent createIntent(Activity activity) {
        return null;
    }

    @Override
    public String getCreditCardNumber(Intent data) {
        return null;
    }
}
