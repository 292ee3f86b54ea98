/*
 * Hands DefaultDialogFragmentModule's settings to Dagger's ModuleAdapter. These are one
 * members-injection key per dialog fragment class, no static injections, no includes, and
 * overrides, complete and library set to false, false and true.
 */
package se.pridatro.market.v2.application;

import dagger.internal.ModuleAdapter;

public final class DefaultDialogFragmentModule$$ModuleAdapter extends ModuleAdapter<DefaultDialogFragmentModule> {
  /**
   * Nested classes are written with a $ separator, as in
   * PinCodeDialogManager$PinCodeDialogFragment, because a key uses the binary class name that
   * Class.getName returns. A dot in that position would form a key that no inject call on the
   * nested class would match.
   */
  private static final String[] INJECTS = { "members/se.pridatro.market.v2.gui.dialogs.UnknownSourcesDialogManager$UnknownSourcesDialogFragment", "members/se.pridatro.market.v2.gui.dialogs.PinCodeDialogManager$PinCodeDialogFragment", "members/se.pridatro.market.v2.gui.dialogs.SetPinCodeDialogManager$SetPinCodeDialogFragment", "members/se.pridatro.market.v2.gui.dialogs.InputCreditCardDialogManager$InputCreditCardDialogFragment", "members/se.pridatro.market.v2.gui.dialogs.ScreenshotDialogManager$ScreenshotDialogFragment", "members/se.pridatro.market.v2.gui.dialogs.PushPopupDialogManager$PushPopupDialogFragment", "members/se.pridatro.market.v2.gui.dialogs.WebViewDialogManager$WebViewDialogFragment", "members/se.pridatro.market.v2.gui.dialogs.update.UpdateDialogFragment", "members/se.pridatro.market.v2.gui.dialogs.update.ProgressDialogFragment", "members/se.pridatro.market.v2.gui.dialogs.CommentsAndRatingManager$CommentsAndRatingDialogFragment", "members/se.pridatro.market.v2.gui.dialogs.LoadingSpinnerDialogManager$LoadingSpinnerDialogFragment", "members/se.pridatro.market.v2.gui.dialogs.LanguageSwitcherDialogManager$LanguageDialogFragment", "members/se.pridatro.market.v2.gui.dialogs.LayoutDialogManager$LayoutDialogFragment", "members/se.pridatro.market.v2.gui.dialogs.TestDialog$SetPINCode", "members/se.pridatro.market.v2.gui.dialogs.TestDialog$FakeSaveBackground", "members/se.pridatro.market.v2.gui.dialogs.TestDialog$VerifyPINCode", "members/se.pridatro.market.v2.compat.purchase.PaymentActionRequestUserInformation$EnterPhoneNumberLayoutDialog", "members/se.pridatro.market.v2.compat.purchase.PaymentActionRequestUserInformation$EnterUserAndPasswordLayoutDialog" };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public DefaultDialogFragmentModule$$ModuleAdapter() {
    // complete=false leaves the dependencies of these fragments to the other modules in the same
    // graph.
    super(DefaultDialogFragmentModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, /*complete*/ false, /*library*/ true);
  }
}
