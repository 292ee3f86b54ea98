/*
 * Base class for housekeeping jobs run by the job library. Subclasses supply a maximum time and
 * may override flex, network requirement, periodicity and start on first launch. scheduleJob turns
 * these settings into job requests tagged with the class's simple name. Disposables registered
 * through autoDispose are cleared when the job is cancelled.
 */
package se.pridatro.market.v2.services.housekeeping

import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import se.pridatro.market.v2.Logger

abstract class BackgroundJob : Job() {
    protected open fun getTimeIntervalFlex() = TimeUnit.HOURS.toMillis(1)

    protected open fun getAlsoStartOnFirstLaunch() = false

    val compositeDisposable = CompositeDisposable()

    protected abstract fun getMaxTime(): Long
    protected open fun getRequiredNetworkType(): JobRequest.NetworkType = JobRequest.NetworkType.CONNECTED
    open val isPeriodic: Boolean
        get() = true

    override fun onCancel() {
        super.onCancel()
        compositeDisposable.clear()
    }

    fun autoDispose(disposable: Disposable?) {
        if (disposable != null) {
            compositeDisposable.add(disposable)
        }
    }

    fun scheduleJob(forceStartJob: Boolean = false) {
        //start job immediately
        if (forceStartJob || getAlsoStartOnFirstLaunch()) {
            // The immediate run uses its own prefixed tag, so cancelling earlier forced runs
            // leaves the periodic request alone, and the existence check below ignores forced
            // runs.
            val forceJobTag = forceLaunchPrefix + javaClass.simpleName
            JobManager.instance().cancelAllForTag(forceJobTag)
            JobRequest.Builder(forceJobTag)
                    .startNow()
                    .build()
                    .schedule()
        }

        //start periodic job
        if (JobManager.instance().getAllJobRequestsForTag(javaClass.simpleName).isEmpty()) {
            // Reached only when no request with the plain tag exists, so repeated calls keep a
            // single scheduled request.
            try {
                val builder = JobRequest.Builder(javaClass.simpleName)
                if (isPeriodic) {
                    // The interval equals the maximum time, and flex is capped at it; for example,
                    // a 30-minute maximum with the default 1-hour flex gives 30 minutes of flex.
                    builder.setPeriodic(getMaxTime(), Math.min(getTimeIntervalFlex(), getMaxTime()))
                } else {
                    // One-shot jobs may start any time from 1 ms up to the maximum time.
                    builder.setExecutionWindow(1L, getMaxTime())
                }
                builder.setRequiredNetworkType(getRequiredNetworkType())
                        .build()
                        .schedule()
            } catch (e: Exception) {
                Logger.remote().ERROR.log("Failed to schedule housekeeping job: " + javaClass.simpleName, e)
            }
        } else {
            val message = "Job already scheduled: " + this.javaClass.simpleName
            println(message)
        }
    }

    companion object {
        val forceLaunchPrefix = "forceLaunch"
    }
}
