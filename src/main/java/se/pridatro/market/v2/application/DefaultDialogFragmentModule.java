/*
 * Registers dialog fragments for members injection in a Dagger 1 graph. These are the fragments
 * nested in the gui.dialogs managers, the two update fragments, the TestDialog fragments and two
 * payment input dialogs. The module declares no bindings. Adding it to a graph lets inject fill
 * the @Inject fields of any listed fragment from bindings that other modules supply.
 */
package se.pridatro.market.v2.application;

import android.app.DialogFragment;

import dagger.Module;
import se.pridatro.market.v2.compat.purchase.PaymentActionRequestUserInformation;
import se.pridatro.market.v2.gui.dialogs.CommentsAndRatingManager;
import se.pridatro.market.v2.gui.dialogs.InputCreditCardDialogManager;
import se.pridatro.market.v2.gui.dialogs.LanguageSwitcherDialogManager;
import se.pridatro.market.v2.gui.dialogs.LayoutDialogManager;
import se.pridatro.market.v2.gui.dialogs.LoadingSpinnerDialogManager;
import se.pridatro.market.v2.gui.dialogs.PinCodeDialogManager;
import se.pridatro.market.v2.gui.dialogs.PushPopupDialogManager;
import se.pridatro.market.v2.gui.dialogs.ScreenshotDialogManager;
import se.pridatro.market.v2.gui.dialogs.SetPinCodeDialogManager;
import se.pridatro.market.v2.gui.dialogs.TestDialog;
import se.pridatro.market.v2.gui.dialogs.UnknownSourcesDialogManager;
import se.pridatro.market.v2.gui.dialogs.WebViewDialogManager;
import se.pridatro.market.v2.gui.dialogs.update.ProgressDialogFragment;
import se.pridatro.market.v2.gui.dialogs.update.UpdateDialogFragment;

/**
 * Nested fragments are named through their enclosing manager class. Renaming or moving one means
 * updating this list, or inject on that fragment fails at runtime because no key is registered for
 * it. complete=false means the fragments' dependencies may come from modules that this one neither
 * includes nor names.
 */
@Module(
    complete = false,
    library = true,
    injects = {
        UnknownSourcesDialogManager.UnknownSourcesDialogFragment.class,
        PinCodeDialogManager.PinCodeDialogFragment.class,
        SetPinCodeDialogManager.SetPinCodeDialogFragment.class,
        InputCreditCardDialogManager.InputCreditCardDialogFragment.class,
        ScreenshotDialogManager.ScreenshotDialogFragment.class,
        PushPopupDialogManager.PushPopupDialogFragment.class,
        WebViewDialogManager.WebViewDialogFragment.class,
        UpdateDialogFragment.class,
        ProgressDialogFragment.class,
        CommentsAndRatingManager.CommentsAndRatingDialogFragment.class,
        LoadingSpinnerDialogManager.LoadingSpinnerDialogFragment.class,
        LanguageSwitcherDialogManager.LanguageDialogFragment.class,
        LayoutDialogManager.LayoutDialogFragment.class,

        TestDialog.SetPINCode.class,
        TestDialog.FakeSaveBackground.class,
        TestDialog.VerifyPINCode.class,

        PaymentActionRequestUserInformation.EnterPhoneNumberLayoutDialog.class,
        PaymentActionRequestUserInformation.EnterUserAndPasswordLayoutDialog.class
    }
)
public class DefaultDialogFragmentModule {
    
    // Built with the DialogFragment that is being injected; the module keeps no reference to it.
    @SuppressWarnings("unused")
    public DefaultDialogFragmentModule(DialogFragment dialogFragment) {
    }
}
