/*
 * Background job that clears downloads through DownloadObservable.cleanAll on the IO scheduler and
 * requires a connected network. maxTime defaults to one day and is reported through getMaxTime.
 */
package se.pridatro.market.v2.services.housekeeping.backgroundjobs

import com.evernote.android.job.JobRequest

import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import se.pridatro.market.v2.Logger
import se.pridatro.market.v2.services.download.DownloadObservable
import se.pridatro.market.v2.services.housekeeping.BackgroundJob

class DownloadCleanupJob(private val maxTime: Long = TimeUnit.DAYS.toMillis(1)) : BackgroundJob() {
    override fun getMaxTime() = maxTime

    override fun getRequiredNetworkType(): JobRequest.NetworkType = JobRequest.NetworkType.CONNECTED

    override fun onRunJob(params: Params): Result {
        autoDispose(DownloadObservable(context)
                .cleanAll()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({}, { Logger.remote().ERROR.log(it) }))
        // SUCCESS is returned as soon as the cleanup is subscribed, not when it finishes, so a
        // failed cleanup is only sent to the remote logger and does not change this result.
        return Result.SUCCESS
    }

}
