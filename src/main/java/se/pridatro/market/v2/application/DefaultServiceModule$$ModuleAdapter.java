/*
 * Feeds DefaultServiceModule's injects list and flags to Dagger's ModuleAdapter, matching that
 * module's annotation. Unlike the content-provider adapter, it includes NetworkSchedulerService
 * and leaves out OdmContentProvider.
 */
package se.pridatro.market.v2.application;

import dagger.internal.ModuleAdapter;

public final class DefaultServiceModule$$ModuleAdapter extends ModuleAdapter<DefaultServiceModule> {
  /**
   * The key order follows the annotation's injects list.
   */
  private static final String[] INJECTS = { "members/se.pridatro.market.v2.services.download.DownloadService", "members/se.pridatro.market.v2.services.drm.DRMService", "members/se.pridatro.market.v2.services.network.NetworkSchedulerService", "members/se.pridatro.market.v2.services.odm.OdmService", "members/se.pridatro.market.v2.services.statistics.WPKStatisticsService" };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public DefaultServiceModule$$ModuleAdapter() {
    super(DefaultServiceModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, /*complete*/ false, /*library*/ true);
  }
}
