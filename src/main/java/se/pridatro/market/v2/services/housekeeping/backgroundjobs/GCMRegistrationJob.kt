/*
 * Background job that, when connected, starts RegistrationIntentService, but only if Google Play
 * services report SUCCESS on the device. It returns true from getAlsoStartOnFirstLaunch, and
 * maxTime defaults to one day.
 */
package se.pridatro.market.v2.services.housekeeping.backgroundjobs

import android.content.Intent

import com.evernote.android.job.JobRequest
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

import java.util.concurrent.TimeUnit

import se.pridatro.market.v2.services.gcm.RegistrationIntentService
import se.pridatro.market.v2.services.housekeeping.BackgroundJob

/**
 * Job for ensuring that the GCM can register the app with Google
 */
class GCMRegistrationJob(private val maxTime: Long = TimeUnit.DAYS.toMillis(1)) : BackgroundJob() {
    override fun getAlsoStartOnFirstLaunch() = true

    override fun getRequiredNetworkType(): JobRequest.NetworkType = JobRequest.NetworkType.CONNECTED

    override fun getMaxTime() = maxTime

    override fun onRunJob(params: Params): Result {
        if (checkPlayServices()) {
            context.startService(Intent(context, RegistrationIntentService::class.java))
        }

        // SUCCESS is returned even when Play services are unavailable, so that case just ends this
        // run without starting the service.
        return Result.SUCCESS
    }

    private fun checkPlayServices(): Boolean {
        val apiAvailability = GoogleApiAvailability.getInstance()
        // Any other status, such as services missing, disabled or needing an update, counts as
        // unavailable.
        return apiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }
}
