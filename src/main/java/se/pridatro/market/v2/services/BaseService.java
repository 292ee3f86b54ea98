/*
 * Base for services that are injected from the application's object graph in onCreate, before the
 * platform's onCreate runs, so a subclass can use injected fields in its own onCreate after
 * calling super.
 */
package se.pridatro.market.v2.services;

import android.app.Service;
import android.content.Context;

import se.pridatro.market.v2.application.InjectionApplication;

public abstract class BaseService extends Service {
    @Override
    public void onCreate() {
        performInjection(this);

        super.onCreate();
    }

    protected void performInjection(final Context context) {
        InjectionApplication application = InjectionApplication.getApplication(context);
        application.inject(this, application.getModules(context, this));
    }
}
