package se.pridatro.market.v2.services.housekeeping.delayedjob

import se.pridatro.market.v2.Logger
import se.pridatro.market.v2.com.ServiceProvider
import se.pridatro.market.v2.com.sweb.SwebConfiguration
import se.pridatro.market.v2.com.sweb.requests.HeartbeatResource
import se.pridatro.market.v2.model.errorhandler.EmptyHandler
import se.pridatro.market.v2.services.housekeeping.DelayedJob
import se.pridatro.market.v2.services.housekeeping.backgroundjobs.HeartBeatSwebJob

/**
 * A one-off heartbeat sent a while after it is scheduled, carrying the same installed-package list
 * as the periodic HeartBeatSwebJob. A failed send is retried by the job manager, up to the
 * DelayedJob attempt limit.
 */
class DelayedHeartBeatSwebJob : DelayedJob() {

    override fun onRunDelayedJob(params: Params): Result {
        val context = context
        return try {
            // Jobs run on a worker thread, so the request can be awaited here.
            ServiceProvider().performRequest(HeartbeatResource::class.java,
                    HeartBeatSwebJob.buildHeartBeatRequest(context), EmptyHandler(), SwebConfiguration(context))
                    .blockingFirst()
            Result.SUCCESS
        } catch (e: Exception) {
            Logger.local().WARNING.log("Delayed heartbeat failed", e)
            Result.RESCHEDULE
        }
    }
}
