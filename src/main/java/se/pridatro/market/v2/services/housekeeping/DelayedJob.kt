/*
 * Base class for one-off jobs that run after a delay and whose retries are capped. scheduleJob
 * queues a request tagged with the class's simple name. onRunJob wraps the subclass's
 * onRunDelayedJob with logging and the retry limit. The companion's creator maps tags back to
 * fresh instances.
 */
package se.pridatro.market.v2.services.housekeeping

import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import java.util.concurrent.TimeUnit
import se.pridatro.market.v2.Logger
import se.pridatro.market.v2.services.housekeeping.delayedjob.DelayedHeartBeatSwebJob

abstract class DelayedJob : Job() {

    protected open val requiredNetworkType: JobRequest.NetworkType
        get() = JobRequest.NetworkType.CONNECTED

    open val delay = TimeUnit.MINUTES.toMillis(15)

    open val maxAttempts = 5


    fun scheduleJob(cancelPreviousJob: Boolean = false) {
        if (cancelPreviousJob) {
            JobManager.instance().cancelAllForTag(this.javaClass.simpleName)
        }
        // Without cancelPreviousJob, a request that is already pending is kept, so its window is
        // not pushed back.
        if (JobManager.instance().getAllJobRequestsForTag(this.javaClass.simpleName).isEmpty()) {
            try {
                val builder = JobRequest.Builder(this.javaClass.simpleName)
                // The window runs from the delay to twice the delay; with the default of 15
                // minutes, the job starts between 15 and 30 minutes after scheduling.
                builder.setExecutionWindow(delay, delay * 2)
                builder.setRequiredNetworkType(requiredNetworkType).build().schedule()
            } catch (e: Exception) {
                Logger.remote().ERROR.log("Failed to schedule delayed job: " + this.javaClass.simpleName, e)
            }

        } else {
            Logger.local().INFO.log("Job already scheduled: " + this.javaClass.simpleName)
        }
    }

    override final fun onRunJob(params: Params): Result {
        Logger.local().VERBOSE.log(this.javaClass.simpleName + ": Starting delayed job")
        val result = onRunDelayedJob(params)
        Logger.local().VERBOSE.log(this.javaClass.simpleName + ": Result of delayed job: " + result)
        if (result != Result.SUCCESS) {
            // Once failureCount reaches maxAttempts, a non-success result is reported as SUCCESS,
            // so the job library stops rescheduling it.
            if (params.failureCount >= maxAttempts) {
                Logger.local().VERBOSE.log(this.javaClass.simpleName + ": Reached max number of rescheduling attempts ($maxAttempts), cancelling rescheduling.")
                return Result.SUCCESS
            }
        }
        return result
    }

    abstract fun onRunDelayedJob(params: Params): Result

    companion object {
        private val delayedJobs = arrayOf(DelayedHeartBeatSwebJob())

        val delayedJobCreator: JobCreator = object : JobCreator {

            // Only a tag equal to a listed class's simple name matches, with no force-launch
            // prefix; creation failures are printed, and an unmatched tag yields null.
            override fun create(tag: String): DelayedHeartBeatSwebJob? {
                for (job in delayedJobs) {
                    if (tag == job.javaClass.simpleName) {
                        try {
                            return job.javaClass.newInstance()
                        } catch (exception: IllegalAccessException) {
                            exception.printStackTrace()
                        } catch (exception: InstantiationException) {
                            exception.printStackTrace()
                        }

                    }
                }
                return null
            }
        }
    }
}
