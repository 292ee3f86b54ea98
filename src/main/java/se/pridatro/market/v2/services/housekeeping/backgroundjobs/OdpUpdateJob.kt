package se.pridatro.market.v2.services.housekeeping.backgroundjobs

import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest

import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import se.pridatro.market.v2.services.housekeeping.BackgroundJob
import se.pridatro.market.v2.services.update.UpdateOdpObservable

/**
 * Defaults to two days; the job also runs on first launch and needs a network connection.
 */
class OdpUpdateJob @JvmOverloads constructor(private val maxTime: Long = TimeUnit.DAYS.toMillis(2)) : BackgroundJob() {

    override fun getMaxTime(): Long {
        return maxTime
    }

    override fun onRunJob(params: Job.Params): Job.Result {
        val context = context
        // The same UpdateOdpObservable instance supplies both the update check and the subscriber
        // that handles its result.
        val updateOdpObservable = UpdateOdpObservable(context)
        updateOdpObservable.checkForUpdate(context)
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(updateOdpObservable.getNotificationSubscriber(context))
        return Job.Result.SUCCESS
    }

    override fun getRequiredNetworkType(): JobRequest.NetworkType {
        return JobRequest.NetworkType.CONNECTED
    }

    override fun getAlsoStartOnFirstLaunch(): Boolean {
        return true
    }
}
