/*
 * Base for receivers that pull their dependencies from the application's object graph; subclasses
 * call performInjection themselves, since a receiver has no onCreate.
 */
package se.pridatro.market.v2.services;

import android.content.BroadcastReceiver;
import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

import se.pridatro.market.v2.application.InjectionApplication;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
    private AtomicBoolean hasInject = new AtomicBoolean(false);

    protected void performInjection(final Context context) {
        // getAndSet lets only the first call on an instance inject, even when calls come from
        // several threads.
        if (!hasInject.getAndSet(true)) {
            InjectionApplication application = InjectionApplication.getApplication(context);
            application.inject(this, application.getModules(context, this));
        }
    }
}
