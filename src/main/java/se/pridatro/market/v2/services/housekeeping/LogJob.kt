/*
 * Stores outgoing log frames on the device and later posts them to the log host from a background
 * job. queueLog saves a frame in MessageSet, makes sure a JobManager exists with this class's
 * creator registered, and schedules one run that needs a network if none is already pending.
 * onRunJob drains LogQueue and then MessageSet, posting each frame on its own through a Volley
 * queue kept for that run. Failed sends count down a per-key attempt budget in private
 * preferences, and the job reschedules itself whenever any send in a run fails.
 */
package se.pridatro.market.v2.services.housekeeping

import android.content.Context
import android.content.SharedPreferences

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.RequestFuture
import com.android.volley.toolbox.Volley
import com.evernote.android.job.Job
import com.evernote.android.job.JobApi
import com.evernote.android.job.JobConfig
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest

import org.json.JSONObject

import se.pridatro.market.v2.Logger
import se.pridatro.market.v2.com.logging.LogMessageQueue
import se.pridatro.market.v2.com.logging.LogQueue
import se.pridatro.market.v2.com.logging.MessageSet
import se.pridatro.market.v2.com.logging.messages.MessageFrameObject
import se.pridatro.market.v2.com.sweb.BaseProtocol
import se.pridatro.market.v2.com.sweb.requests.LogResource
import se.pridatro.market.v2.model.sources.SettingSource
import se.pridatro.market.v2.util.gson.GsonJson

class LogJob : Job() {

    companion object {
        /**
         * Every caller shares this one object: it is the creator registered with JobManager and
         * also the lock that keeps job instances from draining the queues at the same time.
         */
        val jobCreator = BackgroundJobCreator()

        /**
         * Add a log request to the queue
         * @param context the app context
         * @param messageFrameObject the API log object to queue
         */
        fun queueLog(context: Context, messageFrameObject: MessageFrameObject) {
            // The frame is saved before any scheduling, so it is kept even if no job manager can
            // be created.
            MessageSet(context).saveBlocking(messageFrameObject)
            val manager = try {
                // Create JobManager instance
                JobManager.create(context)
            } catch (e: Exception) {
                try {
                    // Create JobManager instance with API 14 allowed and GCM disabled
                    JobConfig.setForceAllowApi14(true)
                    JobConfig.setApiEnabled(JobApi.GCM, false)
                    JobManager.create(context)
                } catch (e: Exception) {
                    // Never crash due to failure to start job manager
                    Logger.local().ERROR.log("Unable to start job manager", e)
                    return
                }
            }

            // Register the job creator
            manager.removeJobCreator(jobCreator)
            // Removing the creator first means repeated queueLog calls never register it twice.
            manager.addJobCreator(jobCreator)

            // Never schedule more than one of the same job at a time
            if (JobManager.instance().getAllJobRequestsForTag(LogJob::class.java.simpleName).isEmpty()) {

                try {
                    // Execute the job within the next 30 seconds and only when connected
                    JobRequest.Builder(LogJob::class.java.simpleName)
                            .setExecutionWindow(1, 30_000L)
                            .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                            .build()
                            .schedule()
                } catch (e: Exception) {
                    Logger.local().ERROR.log("Failed to schedule delayed job: " + LogJob::class.java.simpleName, e)
                }
            } else {
                Logger.local().INFO.log("Job already scheduled: " + LogJob::class.java.simpleName)
            }
        }
    }

    /**
     * The number of failed sends allowed for each message key; decreaseAttempts seeds its counter
     * with one more than this.
     */
    private val attemptsPerLog = 5


    private fun sendMessagesInQueue(queue: LogMessageQueue) : Boolean {
        // Locking on the shared jobCreator stops two runs from sending and removing the same
        // entries at once.
        synchronized(jobCreator) {
            // The entries are copied first, so removing them from the queue during the loop does
            // not disturb the iteration.
            val allMessages = queue.all.toMutableMap()

            if (allMessages.isEmpty()) return true

            // map is used instead of all or any, so every entry is tried even after one fails, and
            // each message goes in its own request.
            val sentSuccessfully = allMessages.map { messageEntry ->
                val sent = sendBatchLogs(listOf(messageEntry.value))
                if (!sent) {
                    val numAttemptsLeft = decreaseAttempts(messageEntry.key)

                    // Once its budget is used up, a message is dropped from both the queue and the
                    // counter store; until then it stays queued for the next run.
                    if (numAttemptsLeft <= 0) {
                        Logger.local().ERROR.log("Could not log message within allotted attempts")
                        queue.remove(messageEntry.key)
                        getSharedPrefs()?.edit()?.remove(messageEntry.key)?.apply()
                    }
                } else {
                    queue.remove(messageEntry.key)
                    getSharedPrefs()?.edit()?.remove(messageEntry.key)?.apply()
                }

                sent
            }

            // This is true only if every entry in this pass was delivered; an empty queue has
            // already returned true above.
            return !sentSuccessfully.contains(false)
        }
    }

    /**
     * sendBatchLogs creates this queue when first needed and reuses it for every post in one run;
     * onRunJob stops and clears it when the run ends.
     */
    private var requestQueue : RequestQueue? = null

    override fun onRunJob(params: Params): Result {
        // this job only sends what has already been queued up
        if (!isRequirementNetworkTypeMet) {
            // While offline, nothing is sent and no attempts are counted; the job is simply
            // rescheduled.
            return Result.RESCHEDULE
        }

        val queue = LogQueue.instance(context)
        val sentQ = sendMessagesInQueue(queue)
        // LogQueue is drained first, and MessageSet is still drained even if the first pass had
        // failures.
        val sentSet = sendMessagesInQueue(MessageSet(context))
        // Stopping the Volley queue ends its work, and setting it to null makes the next run build
        // a new one.
        requestQueue?.stop()
        requestQueue = null


        return if (sentQ && sentSet) Result.SUCCESS else Result.RESCHEDULE
    }

    private fun getSharedPrefs(): SharedPreferences? {
        return context.getSharedPreferences("LogJobPrefs", Context.MODE_PRIVATE)
    }

    /**
     * Example: on a key's first failure the counter is seeded with 6, then 5 is stored and
     * returned. Later failures return 4, 3, 2 and 1. The sixth failure finds 1, deletes the key
     * and returns 0, so the message is dropped after six failed sends.
     */
    private fun decreaseAttempts(name: String) : Int {
        if (getSharedPrefs()?.contains(name) == false)
            getSharedPrefs()?.edit()?.putInt(name, attemptsPerLog + 1)?.apply()
        val attempts = getSharedPrefs()?.getInt(name, 0) ?: 0
        return if (attempts == 1) {
            getSharedPrefs()?.edit()?.remove(name)?.apply()
            0
        } else {
            getSharedPrefs()?.edit()?.putInt(name, attempts - 1)?.apply()
            attempts - 1
        }
    }

    private fun sendBatchLogs(logs: List<MessageFrameObject>): Boolean {
        // Both settings are read on every call, so a changed host or scheme applies from the next
        // message on.
        val protocol = BaseProtocol.getProtocolOfBoolean(SettingSource(context).getBlockingValue(SettingSource.Setting.NETWORK_HTTPS))
        val host = SettingSource(context).getBlockingValue(SettingSource.Setting.NETWORK_LOG_POST_HOST)

        val url = "$protocol://$host/api/logs"
        val req = LogResource.LogReq().apply {
            this.logs = logs
        }
        val queue = requestQueue ?: Volley.newRequestQueue(context)

        if (requestQueue == null) {
            requestQueue = queue
        }
        return try {
            val future = RequestFuture.newFuture<JSONObject>()
            queue.add(JsonObjectRequest(Request.Method.POST, url, GsonJson.wrappedJsonObjectAdapter.toJson(req), future, future))
            // This blocks the job thread until Volley delivers a response or an error; an error
            // makes get throw, which is handled by the catch below.
            future.get()
            Logger.local().VERBOSE.log("Logged message: ${logs.map { GsonJson.tolerantGson.toJson(it) }}")
            true
        } catch (e: Exception) {
            // Any exception counts as one failed attempt for the caller.
            Logger.local().VERBOSE.log("Could not log message: ${logs.map { GsonJson.tolerantGson.toJson(it) }}")
            false
        }
    }
}
