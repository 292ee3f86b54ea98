/*
 * JobService that listens for connectivity changes while its job is running. On reconnect it
 * triggers app updates and then clears the DetermineIfCanUpdate cache. The injected fields are
 * filled in onCreate, the receiver is registered when the job starts and unregistered when it
 * stops.
 */
package se.pridatro.market.v2.services.network;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.annotation.RequiresApi;

import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.application.InjectionApplication;
import se.pridatro.market.v2.services.update.UpdateInitiator;
import se.pridatro.market.v2.services.zlaupdate.DetermineIfCanUpdate;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NetworkSchedulerService extends JobService implements ConnectivityReceiver.ConnectivityReceiverListener {

    private ConnectivityReceiver connectivityReceiver;

    @Inject protected UpdateInitiator.Util util;
    @Inject protected DetermineIfCanUpdate determineIfCanUpdate;

    public NetworkSchedulerService() {
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate and before the receiver exists, so util and
        // determineIfCanUpdate are set before any callback can use them.
        performInjection(this);

        super.onCreate();
        connectivityReceiver = new ConnectivityReceiver(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system will not restart the service after it is killed for
        // plain start commands.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Returning true tells the scheduler that the job is still running while the receiver
        // waits for broadcasts. CONNECTIVITY_ACTION is a sticky broadcast, so registering it can
        // deliver the current state at once.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the scheduler to reschedule the job. The receiver must have been
        // registered by onStartJob, because unregistering a receiver that was never registered
        // throws.
        unregisterReceiver(connectivityReceiver);
        return true;
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // A disconnect is ignored. Only a change to connected starts an update run.
        if (isConnected) {
            util.triggerUpdates(getApplicationContext())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            ignored -> determineIfCanUpdate.clearCache(),
                            throwable -> Logger.remote().ERROR.log("Error clearing cache", throwable));
        }
    }

    protected void performInjection(Context context) {
        InjectionApplication injectionApplication = InjectionApplication.getApplication(context);
        // Injects this service with modules chosen for this context and this service.
        injectionApplication.inject(this, injectionApplication.getModules(context, this));
    }
}
