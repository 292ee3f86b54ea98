/*
 * Holds one shared error consumer for use as an error callback; it logs the throwable, or a fixed
 * message when the throwable is null.
 */
package se.pridatro.market.v2.util.rx;

import io.reactivex.functions.Consumer;

import se.pridatro.market.v2.Logger;

public class RxUtils {
    private static Consumer<Throwable> errorConsumer = (e) -> {
        if(e != null) {
            Logger.local().ERROR.log(e);
        } else {
            Logger.local().ERROR.log("onError called with null");
        }
    };

    public static Consumer<Throwable> getStandardErrorConsumer(){
        return errorConsumer;
    }
}
