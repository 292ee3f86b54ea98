/*
 * Builds the list of dependency-injection modules for each kind of Android component and injects
 * objects through a Dagger object graph made from that list. Each getModules overload starts from
 * the application module, adds default modules for the component type, then appends whatever
 * registered custom modules accept that component. The custom module list and a static reference
 * to the running application are shared by all callers. Custom modules must be registered before a
 * getModules call for them to be included in the list it returns.
 */
package se.pridatro.market.v2.application;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;

import dagger.ObjectGraph;

import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.activitys.Lifecycle;
import se.pridatro.market.v2.gui.components.tabs.TopListTabPage;

public abstract class InjectionApplication extends Application {

    /**
     * Assigned in onCreate and used as the fallback in getApplication(Context); getApplication()
     * returns it unchanged, so it is null until onCreate has run.
     */
    private static InjectionApplication staticApplication;
    /**
     * Null means no custom module has been registered or the list was cleared; getCustomModules
     * creates it on first registration.
     */
    private List<CustomModule> modules;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before injecting, so static lookups made while the graph is built already find
        // this instance.
        staticApplication = this;
        // The application is injected with the application module alone; this overload never calls
        // injectExtra, so custom modules are not consulted here.
        inject(this, getModules(this));
    }

    public <T> T inject(T obj, List<Object> modules) {
        // A new graph is built on every call, so objects the graph treats as singletons are shared
        // only within that one injection.
        return ObjectGraph.create(modules.toArray()).inject(obj);
    }

    public Modules getModules(Context context) {
        return getApplicationModules(context);
    }

    public Modules getModules(Context context, Activity activity) {
        // Order of the list: application module, then the activity module, then any custom modules
        // that accept this activity.
        return getApplicationModules(context)
                .inject(new DefaultActivityModule(activity))
                .injectExtra(this, context, activity);
    }

    public Modules getModules(Context context, BroadcastReceiver broadcastReceiver) {
        return getApplicationModules(context).inject(new DefaultBroadcastReceiverModule(context))
                .injectExtra(this, context, broadcastReceiver);
    }

    public Modules getModules(Context context, Service service) {
        return getApplicationModules(context).inject(new DefaultServiceModule(
                context)).injectExtra(this, context, service);
    }


    public Modules getModules(Context context, ContentProvider contentProvider) {
        return getApplicationModules(context).inject(new DefaultContentProviderModule(
                context)).injectExtra(this, context, contentProvider);
    }

    public Modules getModules(Context context, DialogFragment fragment) {
        // getActivity() returns null for a fragment that is not attached, in which case the
        // activity module is built with null.
        return getApplicationModules(context).inject(new DefaultDialogFragmentModule(
                fragment)).inject(new DefaultActivityModule(fragment.getActivity()))
                .injectExtra(this, context, fragment);
    }

    public Modules getModules(Context context, Fragment fragment) {
        return getApplicationModules(context).inject(new DefaultFragmentModule(fragment))
                .inject(new DefaultActivityModule(fragment.getActivity()))
                .injectExtra(this, context, fragment);
    }

    public Modules getModules(Context context, Dialog dialog) {
        return getApplicationModules(context)
                .inject(new DefaultDialogModule(dialog))
                .injectExtra(this, context, dialog);
    }

    public Modules getModules(Context context, View view) {
        Modules modules = getApplicationModules(context)
                .inject(new DefaultComponentModule(view));

        // Tab pages of this type also get a module declared with overrides, so its
        // Named("default") TileFactory binding takes precedence over a same-keyed binding from the
        // other modules.
        if (view instanceof TopListTabPage) {
            modules.inject(new TopListComponentModule());
        }

        // Only a view whose own context is an Activity gets an activity module; a view with a
        // wrapped context gets none.
        if (view.getContext() instanceof Activity) {
            modules.inject(new DefaultActivityModule((Activity) view.getContext()));
        }

        return modules.injectExtra(this, context, view);
    }

    public Modules getApplicationModules(Context context) {
        // A new list is made on each call, so modules added for one component never appear in
        // another component's list.
        return new Modules().inject(new DefaultApplicationModule(context));
    }

    public Modules resolveExtraModules(Modules modules, Context context, Object object) {
        // Checking first keeps getCustomModules from creating an empty list when nothing is
        // registered.
        if (hasCustomModules()) {
            for (CustomModule customModule : getCustomModules()) {
                Object module = customModule.resolveModules(context, object);
                // Each custom module is asked in registration order, and null means it does not
                // apply; with three registered and one returning a module, the list grows by
                // exactly one.
                if (module != null) {
                    modules.add(module);
                }
            }
        }
        return modules;
    }

    public void clearCustomModules() {
        // Drops every registered custom module; later getModules calls return only the default
        // modules until new ones are registered.
        this.modules = null;
    }

    public boolean hasCustomModules() {
        return this.modules != null;
    }

    private List<CustomModule> getCustomModules() {
        if (this.modules == null) {
            this.modules = new ArrayList<>();
        }
        return this.modules;
    }

    public void injectModuleObject(final BiFunction<Context, Object, Boolean> condition, final Object object) {
        // An exception thrown by the condition is printed and treated as no match, so the module
        // is skipped; the same object is handed to every graph whose condition matches.
        getCustomModules().add((context, forObject) -> {
            try {
                return condition.apply(context, forObject) ? object : null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        });
    }

    public void injectModuleFactory(final BiFunction<Context, Object, Boolean> condition, final BiFunction<Context, Object, Object> factory) {
        getCustomModules().add((context, forObject) -> {
            try {
                // The factory runs only when the condition holds and runs again on every matching
                // resolve; exceptions from either function are printed and skip the module.
                return condition.apply(context, forObject) ? factory.apply(context, forObject) : null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        });
    }

    public void injectModule(CustomModule customModule) {
        getCustomModules().add(customModule);
    }

    public interface CustomModule {
        /**
         * @param object  that try to be inject
         * @return Module if it want to be applied else null
         */
        Object resolveModules(Context context, Object object);
    }

    /**
     * A plain list of module objects whose methods return the same list, so additions can be
     * chained.
     */
    public static class Modules extends ArrayList<Object> {
        public Modules inject(Object... objects) {
            Collections.addAll(this, objects);
            return this;
        }

        /**
         * With a single argument Java picks this overload over the varargs one; the object becomes
         * one element of the list.
         */
        public Modules inject(Object object) {
            add(object);
            return this;
        }

        public Modules injectExtra(InjectionApplication injectionApplication, Context context, Object object) {
            // The return value is ignored because resolveExtraModules appends to this same list
            // and returns it.
            injectionApplication.resolveExtraModules(this, context, object);
            return this;
        }
    }

    /**
     * get the same application as given context, it will first try to return by casting, if not work it will try to fetch the application context from the system.<br><br>
     * If the context can't be resolved to a application context. It will still return last given Application.<br>
     * <br>
     * (it will be the last one initiated)
     * <br>
     */
    public static InjectionApplication getApplication(Context context) {

        Application application = null;

        // Activity, Application and Service give their application directly; any other context
        // goes through getApplicationContext, where a failed cast or exception leaves application
        // null.
        if (context instanceof Activity) {
            application = ((Activity) context).getApplication();
        } else if (context instanceof Application) {
            application = (Application) context;
        } else if (context instanceof Service) {
            application = ((Service) context).getApplication();
        } else {
            // if nothing works try this
            try {
                application = (Application) context.getApplicationContext();
            } catch (Exception ignored) {
            }
        }

        // A null application fails this check and falls through to the static fallback.
        if (application instanceof InjectionApplication) {
            return (InjectionApplication) application;
        }

        // Reached when the context leads to no InjectionApplication; the warning is logged and the
        // last application created through onCreate is returned instead.
        Logger.local().WARNING.log("Access Application without Context that can be trace back to Application, context was: " + context);

        // return last given Application init
        if (staticApplication == null) {
            throw new RuntimeException("Init error when try to get InjectionApplication before init.");
        }

        return staticApplication;
    }

    /**
     * Returns null if called before onCreate.
     */
    public static InjectionApplication getApplication() {
        return staticApplication;
    }

    public static Activity getActivity(Context context) {

        // Unwraps only one layer, and only for the support library ContextThemeWrapper.
        if (context instanceof ContextThemeWrapper) {
            context = ((ContextThemeWrapper) context).getBaseContext();
        }

        if (!(context instanceof Activity)) {
            // A null context reaches context.getClass() and throws NullPointerException instead of
            // this exception.
            throw new RuntimeException("Can't resolve Activity from Context:" + context.getClass().getName());
        }

        return (Activity) context;
    }

    /**
     * Try to get lifecycle from a {@link Context}. Where the {@link Activity}
     * can been extracted to resolve the lifecycle.
     */
    public static Lifecycle getActivityLifecycle(Context context) {
        Activity activity = getActivity(getActivity(context));

        // The activity must implement Lifecycle.HasLifecycle; otherwise there is nothing to return
        // the lifecycle from.
        if (!(activity instanceof Lifecycle.HasLifecycle)) {
            throw new RuntimeException("Can't resolve any lifecycle from activity: " + activity);
        }

        return ((Lifecycle.HasLifecycle) activity).getPridatroLifecycle();
    }
}
