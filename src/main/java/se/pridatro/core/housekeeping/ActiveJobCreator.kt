/*
 * Runs a fixed set of housekeeping jobs, logging each job's failure remotely so the remaining jobs
 * still run. The lifecycle callback from getCallback runs every job whenever an activity is
 * created. It also keeps the resumed activity in a shared static field and clears that field on
 * pause or destroy, but only if that activity is still the tracked one. forcePerformJobs runs the
 * jobs against that tracked activity, so it does nothing unless an activity is currently resumed.
 */
package se.pridatro.core.housekeeping

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle

import se.pridatro.market.v2.Logger
import se.pridatro.market.v2.services.housekeeping.activejobs.PrefetchSubscriptionPageUpdaterJob
import se.pridatro.market.v2.services.housekeeping.activejobs.UpdateOdpJob
import se.pridatro.market.v2.util.SimpleActivityLifecycleCallbacks

class ActiveJobCreator{

    companion object {

        /**
         * Static and mutable, written only by the lifecycle callback; the pause and destroy
         * handlers null it so it does not hold a finished activity.
         */
        @SuppressLint("StaticFieldLeak")
        var currentActivity: Activity? = null

        /**
         * Shared by every ActiveJobCreator instance, and the jobs run in this array order.
         */
        private val jobs = arrayOf<ActiveJob>(
                PrefetchSubscriptionPageUpdaterJob(),
                UpdateOdpJob())

        /**
         * Does nothing when no activity is resumed, and the outer try also catches failures raised
         * outside the per-job catch.
         */
        fun forcePerformJobs(){
            currentActivity?.let {
                try {
                    ActiveJobCreator().performAllJobs(it)
                }catch (e: Exception){
                    Logger.remote().ERROR.log(e)
                }
            }
        }
    }

    fun performAllJobs(context: Context?){
        // A null activity passed in from onActivityCreated skips every job.
        if(context == null)return
        jobs.forEach {
            try {
                it.performTask(context)
            }catch (e: Exception){
                Logger.remote().ERROR.log(e)
            }
        }
    }

    fun getCallback(): SimpleActivityLifecycleCallbacks = object : SimpleActivityLifecycleCallbacks(){
        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
            super.onActivityCreated(activity, savedInstanceState)
            // Every activity creation reruns all jobs, not just the first creation.
            performAllJobs(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            super.onActivityResumed(activity)
            currentActivity = activity
        }

        override fun onActivityPaused(activity: Activity?) {
            super.onActivityPaused(activity)
            // When activity A opens B, B can resume before A pauses, so clearing only on a match
            // keeps B tracked.
            if(activity != null && activity == currentActivity){
                currentActivity = null
            }
        }

        override fun onActivityDestroyed(activity: Activity?) {
            super.onActivityDestroyed(activity)
            if(activity != null && activity == currentActivity){
                currentActivity = null
            }
        }
    }
}
