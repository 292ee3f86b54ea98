/*
 * Passes DefaultFragmentModule's keys for the PIN-code reset fragments to Dagger's ModuleAdapter,
 * with no static injections or includes. The key strings must name the same classes as the
 * module's annotation.
 */
package se.pridatro.market.v2.application;

import dagger.internal.ModuleAdapter;

public final class DefaultFragmentModule$$ModuleAdapter extends ModuleAdapter<DefaultFragmentModule> {
  private static final String[] INJECTS = { "members/se.pridatro.market.v2.gui.fragments.pincode.ResetPinCodeFragment", "members/se.pridatro.market.v2.gui.fragments.pincode.ResetPinCodeMathQuestionFragment", "members/se.pridatro.market.v2.gui.fragments.pincode.ResetPinCodeFinishedFragment" };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public DefaultFragmentModule$$ModuleAdapter() {
    super(DefaultFragmentModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, /*complete*/ false, /*library*/ true);
  }
}
