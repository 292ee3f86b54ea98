/*
 * Lets a debuggable build open a test screen. onCreate reads a class name from the "target" extra
 * and checks that the class implements SupportTesting. It builds the class through newInstance and
 * hands it this activity through setupTestCase. An unsupported class, a non-debuggable build or
 * any thrown error shows a toast and finishes the activity. Each lifecycle callback also fires the
 * matching event on this instance's Lifecycle and updates a static reference to the running
 * instance.
 */
package se.pridatro.market.v2.gui.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.widget.Toast;

public class TestingActivity extends Activity implements Lifecycle.HasLifecycle {
    private static final String TARGET_CLASS = "target";

    /**
     * Set in onCreate and onResume and cleared in onPause, and in onDestroy only while it still
     * holds that instance, so a newer instance's reference outlives an older one's destroy.
     */
    private static TestingActivity self;


    private final Lifecycle lifecycle = new Lifecycle();
    @Override
    public Lifecycle getPridatroLifecycle() {
        return lifecycle;
    }


    /**
     * Non-null only from an instance's onCreate or onResume until its next onPause, so callers
     * must expect null, for example while the activity is paused.
     */
    public static TestingActivity getStaticActivityRef() {
        return self;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        self = this;

        super.onCreate(savedInstanceState);
        lifecycle.fireEvent(Lifecycle.Event.CREATE);

        // Without a target extra no test case is loaded, and the activity stays open showing
        // nothing.
        if (getIntent().getStringExtra(TARGET_CLASS) == null) {
            return;
        }

        try {
            // only debuggable builds may load a test case by class name
            if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {

                String targetClass = getIntent().getStringExtra(TARGET_CLASS);
                // An unknown name makes Class.forName throw ClassNotFoundException, which the
                // catch below handles. A class that exists but does not implement SupportTesting
                // takes the else branch instead.
                if (targetClass != null && SupportTesting.class.isAssignableFrom(Class.forName(targetClass))) {
                    newInstance(Class.forName(targetClass)).setupTestCase(this);
                } else {
                    Toast.makeText(this, "Testing of " + targetClass + " not supported.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                Toast.makeText(this, "Testing is only supported in debug mode.", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Throwable e) {
            Toast.makeText(this, "Testing fall to initialize: " + e.getClass().getSimpleName() + " - " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Tries a public constructor taking Activity, then one taking Context, passing this activity
     * to either, and last the no-argument constructor. If that last step fails, its exception
     * propagates to onCreate's catch.
     */
    private SupportTesting newInstance(Class<?> aClass) throws Throwable {
        try {
            return ((SupportTesting) aClass.getConstructor(Activity.class).newInstance(this));
        } catch (NoSuchMethodException e) {
            try {
                return ((SupportTesting) aClass.getConstructor(Context.class).newInstance(this));
            } catch (NoSuchMethodException e2) {
                return ((SupportTesting) aClass.newInstance());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        self = this;
        lifecycle.fireEvent(Lifecycle.Event.RESUME);
    }

    @Override
    protected void onPause() {
        self = null;
        super.onPause();
        lifecycle.fireEvent(Lifecycle.Event.PAUSE);
    }

    @Override
    protected void onDestroy() {
        if (self == this) {
            self = null;
        }
        super.onDestroy();
        lifecycle.fireEvent(Lifecycle.Event.DESTROY);
    }

    /**
     * Implemented by classes that TestingActivity instantiates by name to set up a test case.
     */
    public interface SupportTesting {
        void setupTestCase(TestingActivity activity);
    }

    /**
     * Has only the implicit no-argument constructor, so newInstance builds it in its third step.
     * Setting the target extra to its binary name, with a $ before the nested name, shows a toast.
     */
    public static class SupportTestingExample implements SupportTesting {
        @Override
        public void setupTestCase(TestingActivity activity) {
            Toast.makeText(activity, "It Working", Toast.LENGTH_LONG).show();
        }
    }
}
