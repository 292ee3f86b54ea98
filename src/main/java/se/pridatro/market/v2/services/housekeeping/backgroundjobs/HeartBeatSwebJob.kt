package se.pridatro.market.v2.services.housekeeping.backgroundjobs

import android.content.Context
import android.os.Build

import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest

import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import se.pridatro.market.v2.Logger
import se.pridatro.market.v2.com.ServiceProvider
import se.pridatro.market.v2.com.sweb.SwebConfiguration
import se.pridatro.market.v2.com.sweb.requests.HeartbeatResource
import se.pridatro.market.v2.model.errorhandler.EmptyHandler
import se.pridatro.market.v2.services.housekeeping.BackgroundJob
import se.pridatro.market.v2.util.apk.PackageAssistant

class HeartBeatSwebJob @JvmOverloads constructor(private val maxTime: Long = TimeUnit.DAYS.toMillis(7)) : BackgroundJob() {

    private val timeIntervalFlex: Long = TimeUnit.DAYS.toMillis(2)

    override fun getMaxTime(): Long {
        return maxTime
    }

    override fun getTimeIntervalFlex(): Long {
        return timeIntervalFlex
    }
    /**
     * Returns SUCCESS as soon as the request is subscribed, so a failed heartbeat is only logged
     * remotely and never changes the job result.
     */
    public override fun onRunJob(params: Job.Params): Job.Result {
        // Reads the job context once so the request body and SwebConfiguration are built from the
        // same instance.
        val context = context
        autoDispose(ServiceProvider().performRequest(HeartbeatResource::class.java,
                buildHeartBeatRequest(context), EmptyHandler(), SwebConfiguration(context))
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { resp -> Logger.local().VERBOSE.log("Sweb Heartbeat resp: $resp") },
                        { e -> Logger.remote().ERROR.log(e) }))
        return Job.Result.SUCCESS
    }

    override fun getRequiredNetworkType(): JobRequest.NetworkType {
        return JobRequest.NetworkType.CONNECTED
    }

    override fun getAlsoStartOnFirstLaunch(): Boolean {
        return true
    }

    companion object {

        /**
         * Each launchable package becomes one entry with its versionCode as text, e.g. 42 becomes
         * "42"; no launchable packages gives an empty list.
         */
        private fun getInstalledApps(context: Context): List<HeartbeatResource.HeartbeatPackageName> {
            return PackageAssistant(context).launchablePackageInfos.map {
                val packageName = HeartbeatResource.HeartbeatPackageName()
                packageName.appVersion = it.versionCode.toString()
                packageName.packageName = it.packageName
                packageName
            }
        }

        fun buildHeartBeatRequest(context: Context): HeartbeatResource.HeartbeatReq {
            return HeartbeatResource.HeartbeatReq().also {
                it.deviceName = Build.MODEL
                // API level sent as a decimal string, e.g. 28 becomes "28".
                it.osVersion = Build.VERSION.SDK_INT.toString() + ""
                it.packages = getInstalledApps(context)
            }
        }
    }
}
