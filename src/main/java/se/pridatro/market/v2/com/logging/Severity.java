/*
 * Log severity levels whose lowercase JSON names come from their SerializedName annotations;
 * getLabel reads that annotation back by reflection, so ERROR gives "error".
 */
package se.pridatro.market.v2.com.logging;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;

public enum Severity {
    @SerializedName("info")
    INFO,
    @SerializedName("debug")
    DEBUG,
    @SerializedName("error")
    ERROR,
    @SerializedName("critical")
    CRITICAL;

    public String getLabel(){
        Field field;
        try {
            field = Severity.class.getField(name());
            return field.getAnnotation(SerializedName.class).value();
        } catch (NoSuchFieldException e) {
            return null;
        }
    }
}
