/*
 * Background job that sends queued WpkStartData events through EventQueueSource on the IO
 * scheduler and requires a connected network. maxTime defaults to one day and is reported through
 * getMaxTime.
 */
package se.pridatro.market.v2.services.housekeeping.backgroundjobs

import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest

import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import se.pridatro.market.v2.Logger
import se.pridatro.market.v2.model.data.event.WpkStartData
import se.pridatro.market.v2.model.sources.EventQueueSource
import se.pridatro.market.v2.services.housekeeping.BackgroundJob

class EventQueueSenderJob(private val maxTime: Long = TimeUnit.DAYS.toMillis(1)) : BackgroundJob() {
    public override fun onRunJob(params: Job.Params): Job.Result {
        autoDispose(EventQueueSource(context, EventQueueSource.EventQueueSourceTypes(listOf(WpkStartData::class.java))).send()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({
                    println("EventQueueSenderJob: $it")
                }, { Logger.remote().ERROR.log(it) }))
        // SUCCESS is returned right after subscribing, so the outcome of the send never affects
        // the result. Each emitted value is printed to standard output, and errors go to the
        // remote logger.
        return Job.Result.SUCCESS
    }

    override fun getMaxTime() = maxTime

    override fun getRequiredNetworkType(): JobRequest.NetworkType = JobRequest.NetworkType.CONNECTED
}
