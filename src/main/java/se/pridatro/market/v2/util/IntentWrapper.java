/*
 * Moves typed values between Android intents, bundles and fragment arguments, and starts
 * activities with them. Each Slot adds itself to its owning wrapper's slots set when it is
 * constructed, so the read and write methods reach every slot declared as a field. Slots whose
 * declared class is Parcelable are stored as parcelables; every other type is stored as a JSON
 * string through a Gson built for that class. startActivity writes a fresh intent for
 * getActivityClass and then chooses a route: the PIN-code screen when isKidsLocked holds,
 * startActivityForResult when a request code and an Activity are available, or a plain start
 * otherwise.
 */
package se.pridatro.market.v2.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.modules.pincode.PinCodeActivityModule;
import se.pridatro.market.v2.services.zones.ZoneService;
import se.pridatro.market.v2.util.gson.GsonJson;

public class IntentWrapper {

    /**
     * Filled only by Slot constructors. It is a HashSet, so the order in which slots are read or
     * written is not defined.
     */
    protected final Set<Slot<?>> slots = new HashSet<>();

    /**
     * Zero means no request code, and startActivity then never calls startActivityForResult.
     */
    private int requestCode = 0;
    /**
     * Built up by addFlags and applied by write(Intent) only when it is non-zero.
     */
    private int flags = 0;

    /**
     * Left null by the no-argument constructor, which makes isKidsLocked return false.
     */
    protected ZoneService zoneService;

    @Deprecated
    public IntentWrapper() {
    }

    public IntentWrapper(@NonNull ZoneService zoneService) {
        this.zoneService = zoneService;
    }

    @NonNull
    public IntentWrapper read(Intent intent) {
        // Every slot overwrites its value, so a key that is absent from the intent resets that
        // slot to null, and get then returns the fallback.
        for (Slot<?> slot : slots) {
            slot.read(intent);
        }
        return this;
    }

    @NonNull
    public IntentWrapper read(Bundle bundle) {
        for (Slot<?> slot : slots) {
            slot.read(bundle);
        }
        return this;
    }

    @NonNull
    public IntentWrapper addFlags(int moreFlags) {
        flags = flags | moreFlags;
        return this;
    }

    @NonNull
    public IntentWrapper setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    @NonNull
    public IntentWrapper read(Fragment fragment) {
        return read(fragment.getArguments());
    }

    @NonNull
    public Intent write(final Intent intent) {
        for (Slot<?> slot : slots) {
            slot.write(intent);
        }
        // The flags are ORed into the intent, so any flags it already carries are kept.
        if (flags != 0) {
            intent.addFlags(flags);
        }
        return intent;
    }

    @NonNull
    public Bundle write(final Bundle bundle) {
        for (Slot<?> slot : slots) {
            slot.write(bundle);
        }
        return bundle;
    }

    @NonNull
    public <T extends Fragment> T write(@NonNull T fragment) {
        // Reuses the existing arguments so that keys set elsewhere survive; a new Bundle is
        // created only when the fragment has none.
        fragment.setArguments(write(fragment.getArguments() != null ? fragment.getArguments() : new Bundle()));
        return fragment;
    }

    @NonNull
    public <T extends android.support.v4.app.Fragment> T write(@NonNull T fragment) {
        // Same as the framework Fragment overload, but for support-library fragments.
        fragment.setArguments(write(fragment.getArguments() != null ? fragment.getArguments() : new Bundle()));
        return fragment;
    }

    @NonNull
    public Intent write(Context context) {
        // The component class comes from getActivityClass, which returns null unless a subclass
        // overrides it.
        return write(new Intent(context, getActivityClass()));
    }

    public void startActivity(Context context) {
        startActivity(context, false);
    }

    public void startActivity(Context context, boolean newTask) {
        Intent intent = write(context);
        // FLAG_ACTIVITY_NEW_TASK is added after write, on top of any flags set through addFlags.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // When locked, the intent is not started directly. It is wrapped in a PendingIntent with
        // FLAG_UPDATE_CURRENT, which replaces the extras of an existing matching PendingIntent,
        // and handed to the PIN-code activity with the same request code.
        if (isKidsLocked()) {
            new PinCodeActivityModule.IntentWrapper()
                    .pendingIntent(PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                    .setRequestCode(requestCode)
                    .startActivity(context);
        } else if (requestCode != 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // Only an Activity can receive a result, so a non-zero code with any other context is
            // logged and the activity is started without the code.
            if (requestCode != 0) {
                Logger.w.log("Request code is set but can't be used. Context not subclass of Activity");
            }
            context.startActivity(intent);
        }
    }

    private boolean isKidsLocked() {
        if (zoneService == null) {
            return false;
        }
        // Both conditions must hold: the wrapper reports kids mode and the zone service says a PIN
        // is required.
        return isLockedInKidsMode() && zoneService.needToAskForPinCodeToAccessParentalFeature();
    }

    @Override
    public String toString() {
        return "IntentWrapper[" + slots.toString() + "]";
    }

    public Class<?> getActivityClass() {
        return null;
    }

    /**
     * Returns false here, so a wrapper counts as locked only if a subclass overrides this.
     */
    protected boolean isLockedInKidsMode() {
        return false;
    }

    /**
     * One named extra of type T, bound to a wrapper. value holds whatever was last set or read,
     * and get returns fallback while value is null.
     */
    public static class Slot<T> {

        protected final Class<T> clazz;
        protected T value;
        protected final T fallback;
        protected final String name;
        protected final IntentWrapper wrapper;
        /**
         * Built for this slot's class and used only for types that are not Parcelable.
         */
        protected Gson gson;

        public Slot(IntentWrapper wrapper, Class<T> clazz, String name, T fallback) {
            this.wrapper = wrapper;
            this.clazz = clazz;
            this.fallback = fallback;
            this.name = name;
            // This registration is what lets the wrapper's read and write loops see the slot.
            wrapper.slots.add(this);
            this.gson = GsonJson.typedJson(false, Collections.<Class<?>>singletonList(clazz));
        }

        public void set(T value) {
            this.value = value;
        }

        public @Nullable
        T get() {
            if (this.value == null) {
                return fallback;
            } else {
                return value;
            }
        }

        protected void write(Intent intent) {
            // A null value writes nothing, so an extra already stored under the same name is kept,
            // not cleared.
            if (value != null) {
                //noinspection unchecked
                if (Parcelable.class.isAssignableFrom(clazz)) {
                    intent.putExtra(name, (Parcelable) value);
                } else {
                    intent.putExtra(name, gson.toJson(value));
                }
            }
        }

        protected void write(Bundle bundle) {
            if (value != null) {
                if (Parcelable.class.isAssignableFrom(clazz)) {
                    bundle.putParcelable(name, (Parcelable) value);
                } else {
                    bundle.putString(name, gson.toJson(value));
                }
            }
        }

        public String getName() {
            return name;
        }

        protected void read(Intent intent) {
            if (Parcelable.class.isAssignableFrom(clazz)) {
                //noinspection unchecked
                value = intent.getParcelableExtra(name);
            } else {
                // getStringExtra gives null for a missing key, and Gson returns null for null
                // input, so value becomes null.
                value = gson.fromJson(intent.getStringExtra(name), clazz);
            }
        }

        protected void read(Bundle bundle) {
            if (Parcelable.class.isAssignableFrom(clazz)) {
                //noinspection unchecked
                value = bundle.getParcelable(name);
            } else {
                value = gson.fromJson(bundle.getString(name), clazz);
            }
        }

        @Override
        public String toString() {
            return "Slot(" + name + "=" + value + ")";
        }
    }

    /**
     * Stores a String extra as plain text, without JSON quoting, but only for intents; reading and
     * writing bundles still uses the inherited JSON path.
     */
    public static class RawSlot extends Slot<String> {
        public RawSlot(IntentWrapper wrapper, String name, String fallback) {
            super(wrapper, String.class, name, fallback);
        }

        @Override
        public void write(Intent intent) {
            // Unlike Slot.write, a null value is also put, which sets the extra to null rather
            // than leaving any earlier value in place.
            intent.putExtra(name, value);
        }

        @Override
        public void read(Intent intent) {
            value = intent.getStringExtra(name);
        }
    }
}
