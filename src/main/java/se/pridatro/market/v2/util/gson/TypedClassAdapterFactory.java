/*
 * Writes polymorphic JSON by adding a type tag under "1__id__" to each serialized object, and
 * reads it back by turning that tag into the concrete class. The constructor builds matching
 * name-to-class and class-to-name maps from the given classes. In strict mode every registered
 * non-primitive class needs @SerializedClassName, every written object needs a mapping, and its
 * fields need @SerializedName; otherwise unknown classes fall back to their Java class names. On
 * read, a tagged object goes to the resolved class's @SerializedAdapter if it has one, or else to
 * Gson's next adapter for that class; untagged input uses the declared type's delegate.
 */
package se.pridatro.market.v2.util.gson;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TypedClassAdapterFactory implements TypeAdapterFactory {

    /**
     * Boxed primitive types and String; registered ones are exempt from the strict annotation rule
     * and from the name clash check.
     */
    private static final Set<Class<?>> isGsonPrimitive = new HashSet<>();
    static {
        isGsonPrimitive.add(Boolean.class);
        isGsonPrimitive.add(Character.class);
        isGsonPrimitive.add(Byte.class);
        isGsonPrimitive.add(Short.class);
        isGsonPrimitive.add(Integer.class);
        isGsonPrimitive.add(Long.class);
        isGsonPrimitive.add(Float.class);
        isGsonPrimitive.add(Double.class);
        isGsonPrimitive.add(Void.class);
        isGsonPrimitive.add(String.class);
    }

    /**
     * This if for resolving a new object form JsonElement
     * @param <O> Superclass object that we are resolving to.
     */
    public interface TypedClassResolver<O> {

        /**
         * @return Gson object used for parsing the object.
         */
        Gson gson();

        /**
         * @param element The element to be parsed.
         * @param <T> The type of the returned object.
         * @return The parsed object.
         */
        <T> T fromJson(JsonElement element);

        /**
         * @param element The JsonElement to be parsed
         * @return A class that the element can be parsed to.
         */
        Class<?> resolve(JsonElement element);
    }



    /**
     * Let the object set how it should be deserialized.
     */
    @Retention(value = RetentionPolicy.RUNTIME)
    @Target(value = ElementType.TYPE)
    public @interface SerializedAdapter {
        /**
         * The named class is instantiated with its no-argument constructor on each tagged read of
         * this type.
         */
        Class<? extends ReadTypeAdapter> value();
    }

    @Retention(value = RetentionPolicy.RUNTIME)
    @Target(value = ElementType.TYPE)
    public @interface SerializedClassName {
        /**
         * Tag value written for this class and matched on read.
         */
        String value();
    }



    /**
     * Builds an object from the full tagged tree; the resolver parses nested elements by their own
     * tags.
     */
    public interface ReadTypeAdapter<T> {
        T read(JsonElement element, TypedClassResolver<T> resolver) throws IOException;
    }

    /**
     * Key of the type tag added to written objects and looked for on read.
     */
    private static final String FIELD_NAME = "1__id__";

    /**
     * Both maps are filled together in the constructor and only read afterwards, so name and class
     * lookups stay consistent.
     */
    private final Map<String, Class<?>> nameToClass = new HashMap<>();
    private final Map<Class<?>, String> classToName = new HashMap<>();
    private final boolean strict;

    protected static boolean isGsonPrimitive(Class<?> clazz) {
        return isGsonPrimitive.contains(clazz);
    }

    public TypedClassAdapterFactory(boolean strict, HashSet<Class<?>> list) {
        this.strict = strict;

        for (Class<?> clazz: list) {
            SerializedClassName annotation = clazz.getAnnotation(SerializedClassName.class);
            String name = annotation != null ? annotation.value() : clazz.getName();
            if (annotation == null && strict && !isGsonPrimitive(clazz)) {
                throw new RuntimeException("TypedClassAdapterFactory is set to strict, but missing @SerializedClassName(...) for class" +
                        " \"" + clazz.getName() + "\"");
            }
            // Primitives are exempt, so a clash involving one overwrites the earlier mapping
            // without an error.
            if ((nameToClass.containsKey(name) || classToName.containsKey(clazz)) && !isGsonPrimitive(clazz)) {
                throw new RuntimeException("TypedClassAdapterFactory detect \""+ clazz.getName() +"\"" +
                        " already exists or has it SerializedClassName name to be equal with an other class.");
            }
            nameToClass.put(name, clazz);
            classToName.put(clazz, name);
        }

    }

    public TypedClassAdapterFactory(boolean strict, Class<?>...list) {
        // Copying to a set merges repeats, so listing the same class twice is not an error.
        this(strict, new HashSet<Class<?>>(Arrays.asList(list)));
    }


    public TypedClassAdapterFactory(boolean strict, List<Class<?>> list) {
        this(strict, new HashSet<Class<?>>(list));
    }

    @Override
    public <T>  TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
        // Delegate for the declared type that skips this factory; it produces the untagged tree on
        // write and reads untagged or non-object input.
        final TypeAdapter<T> defaultAdapter = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        final TypedClassResolver<T> resolver = new TypedClassResolver<T>() {
            @Override
            public Gson gson() {
                return gson;
            }

            @SuppressWarnings("unchecked")
            @Override
            public <T1> T1 fromJson(JsonElement element) {
                // An untagged or unresolvable element is parsed as Object, giving Gson's generic
                // maps, lists and numbers; parsing goes through the full Gson, so nested tags are
                // handled again.
                final Class<?> targetClass = resolve(element);
                if (targetClass != null) {
                    return (T1) gson.fromJson(element, targetClass);
                } else {
                    return (T1) gson.fromJson(element, Object.class);
                }
            }

            @Override
            public Class<?> resolve(JsonElement element) {
                if (element.isJsonObject() && element.getAsJsonObject().has(FIELD_NAME)) {
                    // Registered names are checked first; in non-strict mode an unknown tag is
                    // then tried as a class name with Class.forName, and a miss leaves null.
                    Class<?> targetClass = nameToClass.get(element.getAsJsonObject().get(FIELD_NAME).getAsString());
                    if (!TypedClassAdapterFactory.this.strict && targetClass == null) {
                        try {
                            targetClass = Class.forName(element.getAsJsonObject().get(FIELD_NAME).getAsString());
                        } catch (ClassNotFoundException | ClassCastException ex) {}
                    }
                    return targetClass;
                } else {
                    return null;
                }
            }
        };
        return new TypeAdapter<T>() {
            @Override public void write(JsonWriter out, T value) throws IOException {
                // Tagging is done on the serialized tree, so the tag is appended after the
                // object's own fields.
                JsonElement element = defaultAdapter.toJsonTree(value);
                if (element.isJsonObject() && !element.isJsonPrimitive()) {
                    if (TypedClassAdapterFactory.this.strict) {
                        // Strict mode checks only the runtime class's own declared fields, not
                        // inherited ones; apart from a serialVersionUID constant and synthetic
                        // fields, each needs @SerializedName, transient ones included.
                        for (Field field : value.getClass().getDeclaredFields()) {
                            if ((
                                    Modifier.isStatic(field.getModifiers()) &&
                                            Modifier.isFinal(field.getModifiers()) &&
                                            field.getName().equals("serialVersionUID")) ||
                                    field.isSynthetic()
                                    ) {

                            } else {
                                if (field.getAnnotation(SerializedName.class) == null) {
                                    throw new RuntimeException("TypedClassAdapterFactory can't find name for field" +
                                            " \"" + field.getName() + "\"" +
                                            " for class \""+ value.getClass().getName() +"\" with value: " + value);
                                }
                            }
                        }
                    }
                    String serializedName = classToName.get(value.getClass());
                    if (!TypedClassAdapterFactory.this.strict) {
                        // A class with no mapping is tagged with its Class.getName value, which
                        // resolve can load back through Class.forName.
                        String name = (serializedName == null) ? value.getClass().getName() : serializedName;
                        element.getAsJsonObject().add(FIELD_NAME, new JsonPrimitive(name));
                    } else {
                        if (serializedName == null) {
                            throw new RuntimeException("TypedClassAdapterFactory can't find any mapping for class: " +
                                    value.getClass().getName());
                        }
                        element.getAsJsonObject().add(FIELD_NAME, new JsonPrimitive(serializedName));
                    }
                }
                gson.toJson(element, out);
            }
            @SuppressWarnings("unchecked")
            @Override public T read(JsonReader in) throws IOException {
                // Arrays, primitives and null go straight to the delegate without building a tree.
                if (in.peek() != JsonToken.BEGIN_OBJECT) {
                    return defaultAdapter.read(in);
                } else {
                    JsonElement element = elementAdapter.read(in);
                    if (element.isJsonObject() && element.getAsJsonObject().has(FIELD_NAME)) {
                        final Class<?> targetClass = resolver.resolve(element);
                        // A tag that resolves to nothing is an error here, even though
                        // resolver.fromJson tolerates it.
                        if (targetClass == null) {
                            throw new RuntimeException("TypedClassAdapterFactory can't find any mapping for name: " +
                                    element.getAsJsonObject().get(FIELD_NAME).getAsString());
                        }
                        ReadTypeAdapter<T> readTypeAdapter = getSerializedAdapter((Class<T>) targetClass);
                        if (readTypeAdapter != null) {
                            return readTypeAdapter.read(element, (TypedClassResolver<T>) resolver);
                        }
                        // The tag stays in the tree, and the reflective delegate skips names it
                        // has no field for; asking for the delegate keeps the same element from
                        // re-entering this adapter.
                        return (T)gson.getDelegateAdapter(TypedClassAdapterFactory.this, TypeToken.get(targetClass)).fromJsonTree(element);
                    } else {
                        // Objects without a tag are parsed as the declared type.
                        return defaultAdapter.fromJsonTree(element);
                    }
                }
            }
        };
    }

    @SuppressWarnings("unchecked")
    protected <T> ReadTypeAdapter<T> getSerializedAdapter(Class<T> clazz) {
        try {
            // A missing annotation makes getAnnotation return null; the resulting
            // NullPointerException, like a failed instantiation, yields null, so read falls back
            // to the delegate.
            return clazz.getAnnotation(SerializedAdapter.class).value().newInstance();
        } catch (NullPointerException | InstantiationException | IllegalAccessException e) {
            return null;
        }
    }

}
