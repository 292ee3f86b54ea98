/*
 * Carries an update notice made of a type and a text. Through Gson's SerializedName, the enum
 * values read and write as the JSON strings fail_safe, force and optional.
 */
package se.pridatro.market.v2.services.update;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import se.pridatro.market.v2.util.gson.Required;

public class UpdateEvent
{
    public enum UpdateType
    {
        @SerializedName("fail_safe")
        FAIL_SAFE,
        @SerializedName("force")
        FORCE,
        @SerializedName("optional")
        OPTIONAL
    }

    @Required
    public UpdateType type;

    @Required
    public String updateText;

    public UpdateEvent()
    {
    }

    public UpdateEvent(UpdateType updateType, String updateText)
    {
        this.type = updateType;
        this.updateText = updateText;
    }

    public static final String EVENT_KEY = "se.pridatro.market.v2.services.update.UpdateEvent";

    @Override
    public boolean equals(Object obj)
    {
        // Compares all non-static fields reflectively, so two events are equal when both type and
        // updateText are equal. The static EVENT_KEY takes no part, and hashCode follows the same
        // rule.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public int hashCode()
    {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public String toString()
    {
        return String.format("UpdateEvent{type=%s, updateText='%s'}'", type, updateText);
    }

}
