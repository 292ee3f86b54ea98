/*
 * Shared Gson instances: tolerantGson uses plain defaults, strictGson sends every type through
 * AnnotatedDeserializer so null @Required fields fail, and wrappedJsonObjectAdapter applies the
 * AdvancedTypeAdapterFactory annotations. typedJson builds a fresh Gson on each call and passes
 * secure as the factory's strict flag.
 */
package se.pridatro.market.v2.util.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

public class GsonJson {

    public static Gson tolerantGson = new GsonBuilder().create();
    public static Gson strictGson = new GsonBuilder().registerTypeHierarchyAdapter(Object.class, new AnnotatedDeserializer<>()).create();
    public static Gson wrappedJsonObjectAdapter = new GsonBuilder().registerTypeAdapterFactory(new AdvancedTypeAdapterFactory()).create();

    public static Gson typedJson(boolean secure, List<Class<?>> list) {
        return new GsonBuilder().registerTypeAdapterFactory(new TypedClassAdapterFactory(secure, list)).create();
    }

    public static Gson typedJson(boolean secure, Class<?>... list) {
        return new GsonBuilder().registerTypeAdapterFactory(new TypedClassAdapterFactory(secure, list)).create();
    }
}
