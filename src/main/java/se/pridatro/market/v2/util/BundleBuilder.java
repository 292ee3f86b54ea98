/*
 * Wraps a Bundle and stores each value as a JSON string through the tolerant Gson instance.
 * getValue reads a value back by deserializing it to a requested class. get returns the wrapped
 * Bundle itself.
 */
package se.pridatro.market.v2.util;

import android.os.Bundle;

import se.pridatro.market.v2.util.gson.GsonJson;

public class BundleBuilder {
    private Bundle bundle;

    public BundleBuilder() {
        this(new Bundle());
    }

    public BundleBuilder(Bundle bundle) {
        this.bundle = bundle;
    }

    public BundleBuilder putValue(String key, Object value) {
        bundle.putString(key, GsonJson.tolerantGson.toJson(value));
        return this;
    }

    public Bundle get() {
        return bundle;
    }

    public <T> T getValue(String key, Class<T> clazz) {
        try {
            return GsonJson.tolerantGson.fromJson(bundle.getString(key), clazz);
        } catch (Exception e) {
            // JSON that fails to parse yields null instead of throwing.
            return null;
        }
    }
}
