/*
 * Declares the background services, including NetworkSchedulerService, as members-injection
 * targets, so a graph holding this module can inject each of them. The module provides no bindings
 * of its own.
 */
package se.pridatro.market.v2.application;

import android.content.Context;

import dagger.Module;
import se.pridatro.market.v2.services.download.DownloadService;
import se.pridatro.market.v2.services.drm.DRMService;
import se.pridatro.market.v2.services.network.NetworkSchedulerService;
import se.pridatro.market.v2.services.odm.OdmService;
import se.pridatro.market.v2.services.statistics.WPKStatisticsService;

@Module(
        complete = false,
        library = true,
        injects = {
                DownloadService.class,
                DRMService.class,
                NetworkSchedulerService.class,
                OdmService.class,
                WPKStatisticsService.class
        }
)
public class DefaultServiceModule {
    // Accepts a Context at construction; no field keeps it.
    public DefaultServiceModule(Context context) {
    }
}
