/*
 * Checks that Gson with AnnotatedDeserializer registered for WPKStatisticsData reads a complete
 * partner statistics object. It also checks that an object missing timeStamp is refused with a
 * message naming the class and field.
 */
package se.pridatro.market.v2.util.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.pridatro.market.v2.model.data.drm.WPKStatisticsData;

@RunWith(RobolectricTestRunner.class)
public class AnnotatedDeserializerTest {

    /**
     * The deserializer is registered for this one type only, so every other type keeps Gson's
     * default handling.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(WPKStatisticsData.class, new AnnotatedDeserializer<WPKStatisticsData>())
            .create();

    @Test
    public void partnerStatisticsWithAllRequiredFieldsIsRead() {
        WPKStatisticsData data = gson.fromJson("{\"packageName\":\"com.example.game\",\"versionName\":\"1.2\","
                + "\"versionCode\":\"12\",\"timeStamp\":\"1700000000\"}", WPKStatisticsData.class);
        assertEquals("com.example.game", data.packageName);
        assertEquals("12", data.versionCode);
    }

    @Test
    public void partnerStatisticsMissingARequiredFieldIsRefused() {
        JsonParseException e = assertThrows(JsonParseException.class, () -> gson.fromJson(
                "{\"packageName\":\"com.example.game\",\"versionName\":\"1.2\",\"versionCode\":\"12\"}",
                WPKStatisticsData.class));
        // The message names the field as Class.field, so renaming either one changes the expected
        // text.
        assertEquals("Missing or malformed field in JSON: WPKStatisticsData.timeStamp", e.getMessage());
    }
}
