/*
 * Contract for an optional card scanner: whether to show it, the Intent that launches it, and
 * reading the number from its result.
 */
package se.pridatro.market.v2.gui.dialogs.creditcardscanner;

import android.app.Activity;
import android.content.Intent;

public interface CreditCardScannerHolder {

    boolean shouldDisplayCardScanner();

    Intent createIntent(Activity activity);

    String getCreditCardNumber(Intent data);


}
