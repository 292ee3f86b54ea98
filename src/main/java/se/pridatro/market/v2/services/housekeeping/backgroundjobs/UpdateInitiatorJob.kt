package se.pridatro.market.v2.services.housekeeping.backgroundjobs

import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest

import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import se.pridatro.market.v2.Logger
import se.pridatro.market.v2.services.housekeeping.InjectionBackgroundJob
import se.pridatro.market.v2.services.update.UpdateInitiator

class UpdateInitiatorJob @JvmOverloads constructor(private val maxTime: Long = TimeUnit.DAYS.toMillis(1)) : InjectionBackgroundJob() {
    /**
     * Injected before onRunJobWithInjection runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var updateInitiatorUtil: UpdateInitiator.Util

    override fun getMaxTime(): Long {
        return maxTime
    }

    /**
     * SUCCESS is returned once the trigger is subscribed, so any error is only logged and does not
     * affect the job result.
     */
    public override fun onRunJobWithInjection(params: Job.Params): Job.Result {
        val context = context
        autoDispose(updateInitiatorUtil.triggerUpdates(context)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).subscribe(
                        { /*noop*/ },
                        { e -> Logger.remote().ERROR.log(e) }))
        return Job.Result.SUCCESS
    }

    override fun getRequiredNetworkType(): JobRequest.NetworkType {
        return JobRequest.NetworkType.CONNECTED
    }

    override fun getAlsoStartOnFirstLaunch(): Boolean {
        return true
    }

}
