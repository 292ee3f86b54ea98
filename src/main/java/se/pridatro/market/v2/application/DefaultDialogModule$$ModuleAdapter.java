/*
 * Supplies DefaultDialogModule's single members-injection key and its flags to Dagger's
 * ModuleAdapter, with no static injections and no includes, mirroring the module's annotation.
 */
package se.pridatro.market.v2.application;

import dagger.internal.ModuleAdapter;

public final class DefaultDialogModule$$ModuleAdapter extends ModuleAdapter<DefaultDialogModule> {
  private static final String[] INJECTS = { "members/se.pridatro.market.v2.gui.dialogs.AutoLoginSuccessDialog" };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public DefaultDialogModule$$ModuleAdapter() {
    super(DefaultDialogModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, /*complete*/ false, /*library*/ true);
  }
}
