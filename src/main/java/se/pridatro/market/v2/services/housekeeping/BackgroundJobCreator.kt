/*
 * Maps job tags to fresh job instances for the job library and schedules each listed
 * BackgroundJob. The companion array holds one prototype per job class. A tag is the class's
 * simple name, with or without the force-launch prefix, which matches the tags
 * BackgroundJob.scheduleJob creates.
 */
package se.pridatro.market.v2.services.housekeeping

import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator
import se.pridatro.market.v2.services.housekeeping.backgroundjobs.DownloadCleanupJob
import se.pridatro.market.v2.services.housekeeping.backgroundjobs.EventQueueSenderJob
import se.pridatro.market.v2.services.housekeeping.backgroundjobs.GCMRegistrationJob
import se.pridatro.market.v2.services.housekeeping.backgroundjobs.HeartBeatSwebJob
import se.pridatro.market.v2.services.housekeeping.backgroundjobs.MyAppsDatabaseUpdateJob
import se.pridatro.market.v2.services.housekeeping.backgroundjobs.OdpUpdateJob
import se.pridatro.market.v2.services.housekeeping.backgroundjobs.ParentalControlUpdateJob
import se.pridatro.market.v2.services.housekeeping.backgroundjobs.SubscriptionClubStatusUpdaterJob
import se.pridatro.market.v2.services.housekeeping.backgroundjobs.UpdateInitiatorJob

class BackgroundJobCreator : JobCreator {

    override fun create(tag: String): Job? {
        for (job in jobs) {
            // A match returns a new instance created by reflection, so the prototypes themselves
            // never run; the class needs an accessible no-argument constructor. If creation fails,
            // the exception is printed and the search continues.
            if (tag == job.javaClass.simpleName || tag == BackgroundJob.forceLaunchPrefix + job.javaClass.simpleName) {
                try {
                    return job.javaClass.newInstance()
                } catch (exception: IllegalAccessException) {
                    exception.printStackTrace()
                } catch (exception: InstantiationException) {
                    exception.printStackTrace()
                }

            }
        }
        // A tag that matches no listed class yields null, meaning this creator has no job for it.
        return null
    }

    fun scheduleAllJobs(forceStartJobs: Boolean = false) {
        for (job in jobs) {
            // Array entries that are not BackgroundJob subclasses are skipped.
            if (job is BackgroundJob) {
                job.scheduleJob(forceStartJobs)
            }
        }
    }

    companion object {

        private val jobs = arrayOf<Job>(HeartBeatSwebJob(), LogJob(), ParentalControlUpdateJob(), EventQueueSenderJob(), MyAppsDatabaseUpdateJob(), UpdateInitiatorJob(), DownloadCleanupJob(), SubscriptionClubStatusUpdaterJob(), OdpUpdateJob(), GCMRegistrationJob())
    }

}
