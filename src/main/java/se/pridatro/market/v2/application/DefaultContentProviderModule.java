/*
 * Registers the download, DRM, ODM and statistics services and the ODM content provider as
 * members-injection targets of any graph that contains this module. It binds no types itself, so
 * their dependencies must come from other modules.
 */
package se.pridatro.market.v2.application;

import android.content.Context;

import dagger.Module;
import se.pridatro.market.v2.services.download.DownloadService;
import se.pridatro.market.v2.services.drm.DRMService;
import se.pridatro.market.v2.services.odm.OdmContentProvider;
import se.pridatro.market.v2.services.odm.OdmService;
import se.pridatro.market.v2.services.statistics.WPKStatisticsService;

@Module(
        complete = false,
        library = true,
        injects = {
                DownloadService.class,
                DRMService.class,
                OdmService.class,
                OdmContentProvider.class,
                WPKStatisticsService.class
        }
)
public class DefaultContentProviderModule {
    // Built with a Context; the module keeps no state.
    public DefaultContentProviderModule(Context context) {
    }
}
