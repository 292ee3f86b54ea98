/*
 * Lets a type choose its JSON handling through annotations: @SerializationAdapters lists
 * AdvancedTypeAdapter classes to instantiate and register, and @SerializedAsWrapped nests the
 * value under one key. For each type Gson asks about, create first registers the adapters that
 * type declares. It then returns a TypeAdapter that passes the work to the matching adapter, along
 * with Gson and a delegate adapter. The registry belongs to the factory instance, so every Gson
 * built with it shares it; other types get null so Gson tries its remaining factories.
 */
package se.pridatro.market.v2.util.gson;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

public class AdvancedTypeAdapterFactory implements TypeAdapterFactory {


    /**
     * Hook that receives the Gson instance and the next adapter in the chain, so it can add
     * structure around the default output or hand the work straight to it; forClass names the type
     * it is registered for.
     */
    public interface AdvancedTypeAdapter<T> {
        void write(JsonWriter out, T value, Gson gson, TypeAdapter<T> nextTypeAdapter) throws IOException;
        T read(JsonReader in, Gson gson, TypeAdapter<T> nextTypeAdapter) throws IOException;
        Class<T> forClass();
    }

    public static abstract class ResolverTypeAdapter<T> implements AdvancedTypeAdapter<T> {

        /**
         * Returns the concrete class for a parsed tree; null makes read return null.
         */
        public abstract Class<? extends T> resolveType(JsonElement element);

        @Override
        public void write(JsonWriter out, T value, Gson gson, TypeAdapter<T> nextTypeAdapter) throws IOException {
            nextTypeAdapter.write(out, value);
        }

        @Override
        public T read(JsonReader in, Gson gson, TypeAdapter<T> nextTypeAdapter) throws IOException {
            // Reading the whole value into a tree first lets resolveType inspect any field before
            // choosing a class, and then the same tree is parsed with that class's adapter.
            JsonElement elem = gson.getAdapter(JsonElement.class).read(in);
            Class<? extends T> type = resolveType(elem);
            return type == null ? null : gson.getAdapter(type).fromJsonTree(elem);
        }
    }


    public static abstract class WrappedTypeAdapter<T> implements AdvancedTypeAdapter<T> {

        public abstract String getName();

        @Override
        public void write(JsonWriter out, T value, Gson gson, TypeAdapter<T> nextTypeAdapter) throws IOException {
            // With name "dog" a value is written as {"dog":{...}}.
            out.beginObject();
            out.name(getName());
            nextTypeAdapter.write(out, value);
            out.endObject();
        }

        @Override
        public T read(JsonReader in, Gson gson, TypeAdapter<T> nextTypeAdapter) throws IOException {
            in.beginObject();
            // The first key must equal the name; endObject then requires the object to close right
            // after the value, so extra keys fail as well.
            if (!in.nextName().equals(getName())) {
                throw new IOException("Unexpected label.");
            }
            T obj = nextTypeAdapter.read(in);
            in.endObject();
            return obj;
        }
    }


    @Retention(value = RetentionPolicy.RUNTIME)
    @Target(value = ElementType.TYPE)
    public @interface SerializationAdapters {
        /**
         * Each listed class needs a no-argument constructor; its forClass, not the annotated type,
         * decides which type it handles.
         */
        Class<? extends AdvancedTypeAdapter>[] value() default {};
    }

    @Retention(value = RetentionPolicy.RUNTIME)
    @Target(value = ElementType.TYPE)
    public @interface SerializedAsWrapped {
        String value();
    }

    /**
     * Keyed by the handled class; each entry pairs the adapter class with its single instance, so
     * a repeated registration can be told apart from a conflicting one.
     */
    protected Map<Class<?>, Map.Entry<Class<?>, AdvancedTypeAdapter<?>>> registeredAdapters = new HashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Registration runs on every create call, so an adapter declared on one type reaches its
        // target only after Gson has asked for the declaring type.
        registerAdapter(type);
        if (registeredAdapters.containsKey(type.getRawType())) {
            AdvancedTypeAdapter<T> adapter = (AdvancedTypeAdapter<T>) registeredAdapters.get(type.getRawType()).getValue();
            return advanceTypeAdapter(adapter, gson, type);
        } else if (type.getRawType().getAnnotation(SerializedAsWrapped.class) != null) {
            return wrappedTypeAdapter(type.getRawType().getAnnotation(SerializedAsWrapped.class).value(), gson, type);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected <T> void registerAdapter(TypeToken<T> type) {
        if (type.getRawType().getAnnotation(SerializationAdapters.class) != null) {
            for (Class<?> adapterClass : type.getRawType().getAnnotation(SerializationAdapters.class).value()) {
                try {
                    AdvancedTypeAdapter<T> instance = (AdvancedTypeAdapter<T>) adapterClass.newInstance();
                    // Registering the same adapter class again is a no-op; a different class for
                    // an already claimed type throws, and that exception is caught below and
                    // rethrown wrapped.
                    if (registeredAdapters.containsKey(instance.forClass())) {
                        if (!registeredAdapters.get(instance.forClass()).getKey().equals(adapterClass)) {
                            throw new RuntimeException("Can't registry adapter for " + instance.forClass().getCanonicalName() +
                                    ", follow adapter was already registry " + registeredAdapters.get(instance.forClass()).getKey().getCanonicalName() +
                                    " when try registry " + adapterClass.getCanonicalName());
                        }
                    } else {
                        registeredAdapters.put(instance.forClass(), new AbstractMap.SimpleImmutableEntry<Class<?>, AdvancedTypeAdapter<?>>(adapterClass, instance));
                    }
                } catch (Exception e) {
                    throw new RuntimeException("Error in load instance of adapter: " + adapterClass.getCanonicalName(), e);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected <T> TypeAdapter<T> advanceTypeAdapter(final AdvancedTypeAdapter<T> adapter, final Gson gson, final TypeToken<T> type) {
        // The delegate skips this factory, so reading through it does not loop back here.
        final TypeAdapter<T> defaultAdapter = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter jsonWriter, T t) throws IOException {
                // Null is handled here, so AdvancedTypeAdapter.write never receives null.
                if (t == null) {
                    jsonWriter.nullValue();
                    return;
                }
                // The delegate is looked up by the value's runtime class, so a subclass held where
                // the declared type is expected is written with its own fields.
                adapter.write(jsonWriter, t, gson, (TypeAdapter<T>) gson.getDelegateAdapter(AdvancedTypeAdapterFactory.this, TypeToken.get(t.getClass())));
            }

            @Override
            public T read(JsonReader jsonReader) throws IOException {
                return adapter.read(jsonReader, gson, defaultAdapter);
            }
        };
    }

    @SuppressWarnings("unchecked")
    protected <T> TypeAdapter<T> wrappedTypeAdapter(final String name, final Gson gson, final TypeToken<T> type) {
        return advanceTypeAdapter(new WrappedTypeAdapter<T>() {
            @Override
            public Class<T> forClass() {
                return (Class<T>) type.getRawType();
            }

            @Override
            public String getName() {
                return name;
            }
        }, gson, type);
    }
}
