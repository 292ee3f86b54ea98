/*
 * Housekeeping task that checks for an update through UpdateOdpObservable. The check runs on the
 * IO scheduler, and the result is delivered on the main thread to the observable's own dialog
 * subscriber.
 */
package se.pridatro.market.v2.services.housekeeping.activejobs

import android.content.Context

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import se.pridatro.core.housekeeping.ActiveJob
import se.pridatro.market.v2.services.update.UpdateOdpObservable

class UpdateOdpJob: ActiveJob() {
    override fun performTask(context: Context) {
        val obs = UpdateOdpObservable(context)
        obs.checkForUpdate(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(obs.getDialogSubscriber(context))
    }
}
