package se.pridatro.market.v2.services.housekeeping.backgroundjobs

import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest

import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import se.pridatro.market.v2.Logger
import se.pridatro.market.v2.services.housekeeping.BackgroundJob
import se.pridatro.market.v2.services.odm.handlers.AppUsageEventTracker

class ParentalControlUpdateJob @JvmOverloads constructor(private val maxTime: Long = TimeUnit.DAYS.toMillis(1)) : BackgroundJob() {

    override fun getMaxTime(): Long {
        return maxTime
    }

    /**
     * The events are only sent when the tracker reports a latest entry; otherwise no network work
     * is done and SUCCESS is still returned.
     */
    public override fun onRunJob(params: Job.Params): Job.Result {
        val context = context
        if (AppUsageEventTracker(context).latest != null) {
            // A second tracker instance performs the send, and emitted values are ignored.
            autoDispose(AppUsageEventTracker(context).sendEvents()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(
                            { },
                            { e -> Logger.remote().ERROR.log(e) }))
        }
        return Job.Result.SUCCESS
    }

    override fun getRequiredNetworkType(): JobRequest.NetworkType {
        return JobRequest.NetworkType.CONNECTED
    }

}
