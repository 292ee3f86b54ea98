/*
 * Passes DefaultContentProviderModule's injects list and flags to Dagger's ModuleAdapter, so the
 * runtime builds the graph from these arrays. The values mirror the module's annotation and
 * include no other modules.
 */
package se.pridatro.market.v2.application;

import dagger.internal.ModuleAdapter;

public final class DefaultContentProviderModule$$ModuleAdapter extends ModuleAdapter<DefaultContentProviderModule> {
  private static final String[] INJECTS = { "members/se.pridatro.market.v2.services.download.DownloadService", "members/se.pridatro.market.v2.services.drm.DRMService", "members/se.pridatro.market.v2.services.odm.OdmService", "members/se.pridatro.market.v2.services.odm.OdmContentProvider", "members/se.pridatro.market.v2.services.statistics.WPKStatisticsService" };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public DefaultContentProviderModule$$ModuleAdapter() {
    // With overrides=false, this module's bindings do not replace same-keyed bindings from other
    // modules.
    super(DefaultContentProviderModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, /*complete*/ false, /*library*/ true);
  }
}
