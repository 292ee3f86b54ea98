/*
 * Serves the object graph for the receivers, services and parser in its injects list. It exposes
 * the concrete UnknownSourcesDialogManager under its interface type, so injection points can ask
 * for the interface. The module is incomplete and library, so the manager itself is expected to be
 * bound by another module.
 */
package se.pridatro.market.v2.application;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import se.pridatro.market.v2.compat.remotelog.packagelogging.CompatPackageIntentReceiver;
import se.pridatro.market.v2.gui.dialogs.UnknownSourcesDialogManager;
import se.pridatro.market.v2.gui.dialogs.UnknownSourcesDialogManagerInterface;
import se.pridatro.market.v2.services.deeplinking.UriParser;
import se.pridatro.market.v2.services.download.ApkInstallerBroadcastReceiver;
import se.pridatro.market.v2.services.gcm.GcmObservable;
import se.pridatro.market.v2.services.gcm.req.GcmDownloadApp;
import se.pridatro.market.v2.services.gcm.req.GcmMaintenance;
import se.pridatro.market.v2.services.gcm.req.GcmNotify;
import se.pridatro.market.v2.services.gcm.req.GcmPing;
import se.pridatro.market.v2.services.packagemanager.PackageService;
import se.pridatro.market.v2.services.parentalcontrol.ParentalControlAlarmBroadcastReceiver;
import se.pridatro.market.v2.services.update.UpdateInitiator;
import se.pridatro.market.v2.util.apk.SilentInstallResultReceiver;

/**
 * The classes listed here are mirrored as members/ keys in
 * DefaultBroadcastReceiverModule$$ModuleAdapter.
 */
@Module(
        injects = {
                ApkInstallerBroadcastReceiver.class,
                CompatPackageIntentReceiver.class,
                GcmObservable.class,
                GcmNotify.class,
                GcmDownloadApp.class,
                GcmMaintenance.class,
                GcmPing.class,
                PackageService.class,
                ParentalControlAlarmBroadcastReceiver.class,
                SilentInstallResultReceiver.class,
                UpdateInitiator.class,
                UriParser.class,
        },
        complete = false,
        library = true
)
public class DefaultBroadcastReceiverModule {
    private final Context context;
     // There is no @Inject constructor, so whoever assembles the graph creates this module
     // directly with a Context.
     public DefaultBroadcastReceiverModule(Context context){
         this.context = context;
     }

    // Binds the interface to its implementation by returning the injected manager as is. The
    // interface key therefore yields the same object the manager binding supplies.
    @Provides
    UnknownSourcesDialogManagerInterface provideUnknownSourcesDialogFragment(UnknownSourcesDialogManager unknownSourcesDialogManager) {
        return unknownSourcesDialogManager;
    }

}
