package se.pridatro.market.v2.services.housekeeping.backgroundjobs

import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest

import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import se.pridatro.market.v2.Logger
import se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource
import se.pridatro.market.v2.services.housekeeping.BackgroundJob

/**
 * Defaults to eight hours, the shortest period among these jobs.
 */
class SubscriptionClubStatusUpdaterJob @JvmOverloads constructor(private val maxTime: Long = TimeUnit.HOURS.toMillis(8)) : BackgroundJob() {

    override fun getMaxTime(): Long {
        return maxTime
    }

    override fun onRunJob(params: Job.Params): Job.Result {
        val context = context
        // Emitted values are ignored; only errors are logged remotely, and the job reports SUCCESS
        // before the update finishes.
        autoDispose(SubscriptionClubStatusSource(context).updateCacheIfNeeded()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        { },
                        { e -> Logger.remote().ERROR.log(e) }))
        return Job.Result.SUCCESS
    }

    override fun getRequiredNetworkType(): JobRequest.NetworkType {
        return JobRequest.NetworkType.CONNECTED
    }
}
