/*
 * Turns update-related errors into an update dialog instead of passing them on. A
 * FailSafeUpdateException becomes a FAIL_SAFE event, and any other UpdateException becomes a FORCE
 * or OPTIONAL event according to its forceUpdate flag. The event, carrying the error's message, is
 * fed to UpdateOdpObservable's dialog subscriber. For these errors next is not called unless
 * building the dialog throws, so the caller neither retries nor sees the error.
 */
package se.pridatro.market.v2.model.errorhandler.gui;

import android.content.Context;

import io.reactivex.Observable;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.sweb.exceptions.FailSafeUpdateException;
import se.pridatro.market.v2.com.sweb.exceptions.UpdateException;
import se.pridatro.market.v2.model.ErrorHandler;
import se.pridatro.market.v2.services.update.UpdateEvent;
import se.pridatro.market.v2.services.update.UpdateOdpObservable;
import se.pridatro.market.v2.util.Tag;
import se.pridatro.market.v2.util.resultset.Result;

public class ForceAndFailSafeUpdate implements ErrorHandler {

    private Context context;

    public ForceAndFailSafeUpdate(Context context) {
        this.context = context;
    }

    @Override
    public void onError(final Throwable error, final NextAction next) {
        try {
            final UpdateOdpObservable updateOdpObservable = new UpdateOdpObservable(context);
            // The fail-safe check comes first, so an error that is also an UpdateException still
            // gets the FAIL_SAFE type.
            if (error instanceof FailSafeUpdateException) {
                Logger.local().DEBUG.log(Tag.get(), "We got a fail safe update.");
                Observable.just(Result.success(new UpdateEvent(UpdateEvent.UpdateType.FAIL_SAFE, error.getMessage())))
                        .subscribe(updateOdpObservable.getDialogSubscriber(context));
            } else if (error instanceof UpdateException) {
                Logger.local().DEBUG.log(Tag.get(), "Force update");
                final UpdateEvent.UpdateType updateType = ((UpdateException)error).forceUpdate ? UpdateEvent.UpdateType.FORCE : UpdateEvent.UpdateType.OPTIONAL;
                Observable.just(Result.success(new UpdateEvent(updateType, error.getMessage())))
                        .subscribe(updateOdpObservable.getDialogSubscriber(context));

            } else {
                Logger.local().DEBUG.log(Tag.get(), "Pass error to next error handler.");
                next.next(error);
            }
        } catch (Exception e) {
            // Any failure while preparing the dialog, including creating UpdateOdpObservable,
            // falls back to passing the original error on.
            Logger.local().DEBUG.log(Tag.get(), "Pass error to next error handler, got a error: " + e);
            next.next(error);
        }
    }

    @Override
    public void onSuccess() {
        //NOP.
    }
}
