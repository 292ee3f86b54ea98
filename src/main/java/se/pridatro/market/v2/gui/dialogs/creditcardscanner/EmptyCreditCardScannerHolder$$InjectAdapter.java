/*
 * Dagger provider that builds EmptyCreditCardScannerHolder through its package-private
 * constructor; with no dependencies, it needs no attach or members step.
 */
package se.pridatro.market.v2.gui.dialogs.creditcardscanner;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class EmptyCreditCardScannerHolder$$InjectAdapter extends Binding<EmptyCreditCardScannerHolder> implements Provider<EmptyCreditCardScannerHolder> {

    public EmptyCreditCardScannerHolder$$InjectAdapter() {
        // The false argument marks the binding as not a singleton, so each get call returns a new
        // instance.
        super("se.pridatro.market.v2.gui.dialogs.creditcardscanner.EmptyCreditCardScannerHolder", "members/se.pridatro.market.v2.gui.dialogs.creditcardscanner.EmptyCreditCardScannerHolder", false, EmptyCreditCardScannerHolder.class);
    }

    @Override
    public EmptyCreditCardScannerHolder get() {
        return new EmptyCreditCardScannerHolder();
    }
}
