package se.pridatro.market.v2.util.gson;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
* Example usage:
* <pre>
* class Foo {
*   &#64;Required private Integer a;
*   private int b;
* }
*
* Gson gson = new GsonBuilder()
* .registerTypeAdapter(Foo.class, new AnnotatedDeserializer<Foo>())
* .create();
*
* gson.fromJson("{ \"b\": 42 }", Foo.class); // fails
* </pre>
*/
public class AnnotatedDeserializer<T> implements JsonDeserializer<T> {

    public T deserialize(JsonElement je, Type type, JsonDeserializationContext jdc)
    throws JsonParseException {

        // Get the "natural" deserialzation
        T pojo = new Gson().fromJson(je, type);

        // Verify that all @Required fields are present.
        for (Field f : pojo.getClass().getDeclaredFields()) {
            if (f.getAnnotation(Required.class) != null) {
                try {
                    f.setAccessible(true);
                    if (f.get(pojo) == null) {
                        String objectName = pojo.getClass().getSimpleName();
                        String fieldName = f.getName();
                        String failureMessage = String.format(
                            "Missing or malformed field in JSON: %s.%s", objectName, fieldName);
                        throw new JsonParseException(failureMessage);
                    }
                }
                catch (IllegalAccessException | IllegalArgumentException ex) {
                    throw new JsonParseException("JSON parser setup incorrectly", ex);
                }
            }
        }
        return pojo;
    }
}
