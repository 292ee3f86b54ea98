/*
 * Base for intent services that receive their dependencies from the application's object graph
 * when they are created.
 */
package se.pridatro.market.v2.services;

import android.app.IntentService;
import android.content.Context;

import se.pridatro.market.v2.application.InjectionApplication;

public abstract class BaseIntentService extends IntentService {
    public BaseIntentService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate, so fields are set before IntentService starts its
        // worker thread and delivers intents.
        performInjection(this);

        super.onCreate();
    }

    protected void performInjection(final Context context) {
        InjectionApplication application = InjectionApplication.getApplication(context);
        application.inject(this, application.getModules(context, this));
    }
}
