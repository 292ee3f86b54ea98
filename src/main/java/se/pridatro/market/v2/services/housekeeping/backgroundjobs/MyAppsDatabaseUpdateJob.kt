package se.pridatro.market.v2.services.housekeeping.backgroundjobs

import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import se.pridatro.market.v2.Logger
import se.pridatro.market.v2.services.housekeeping.InjectionBackgroundJob
import se.pridatro.market.v2.services.myapps.MyAppsDatabaseObservable

class MyAppsDatabaseUpdateJob @JvmOverloads constructor(
        private val maxTime: Long = TimeUnit.DAYS.toMillis(1)) : InjectionBackgroundJob() {

    /**
     * Must be injected before onRunJobWithInjection runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var myAppsDatabaseObservable: MyAppsDatabaseObservable

    override fun getMaxTime(): Long = maxTime

    /**
     * checkForUpdates() may yield null; the safe calls then skip subscribing and the job still
     * reports SUCCESS.
     */
    public override fun onRunJobWithInjection(params: Job.Params): Job.Result {
        autoDispose(myAppsDatabaseObservable.checkForUpdates()
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeOn(Schedulers.io())
                ?.subscribe(
                        { list -> myAppsDatabaseObservable.showNotificationOrSilentlyInstall(list) },
                        { e -> Logger.remote().ERROR.log(e) }))
        return Job.Result.SUCCESS
    }

    override fun getRequiredNetworkType(): JobRequest.NetworkType {
        return JobRequest.NetworkType.CONNECTED
    }
}
