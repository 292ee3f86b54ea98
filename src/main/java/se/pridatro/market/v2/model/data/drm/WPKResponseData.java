/*
 * Holds a two-part response: a Primary outcome and a Secondary hint. Both are enums that Gson
 * reads and writes through the numeric strings in their @SerializedName annotations. equals and
 * hashCode combine the AbstractModel comparison with the two enum fields.
 */
package se.pridatro.market.v2.model.data.drm;

import com.google.gson.annotations.SerializedName;

import se.pridatro.market.v2.model.AbstractModel;
import se.pridatro.market.v2.model.data.ResponseData;
import se.pridatro.market.v2.util.gson.Required;

public class WPKResponseData extends AbstractModel implements ResponseData {
    @Required
    public Primary primary;
    @Required
    public Secondary secondary;

    public WPKResponseData () {}
    public WPKResponseData(Primary primary, Secondary secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public String toString() {
        return "WPKResponseData{" +
                "primary=" + primary +
                ", secondary=" + secondary +
                '}';
    }

    /**
     * In JSON the values are the strings "1", "2" and "3", never the Java constant names.
     */
    public enum Primary {
        @SerializedName("1")
        USAGE_ALLOWED,
        @SerializedName("2")
        USAGE_DISALLOWED,
        @SerializedName("3")
        UNKNOWN_FAILURE,
    }

    /**
     * OK is written as "-1", so the value "1" means USAGE_ALLOWED in Primary but
     * CONNECT_TO_INTERNET in Secondary.
     */
    public enum Secondary {
        @SerializedName("-1")
        OK,
        @SerializedName("1")
        CONNECT_TO_INTERNET,
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The AbstractModel equality must also hold before the fields are compared; enum constants
        // can be compared with == because each constant is a single instance.
        if (!super.equals(o)) return false;

        WPKResponseData that = (WPKResponseData) o;

        if (primary != that.primary) return false;
        return secondary == that.secondary;
    }

    @Override
    public int hashCode() {
        // Starts from the superclass hash to match equals, which also checks super.equals. A null
        // field adds 0, so two responses with both fields null and equal supers get the same hash.
        int result = super.hashCode();
        result = 31 * result + (primary != null ? primary.hashCode() : 0);
        result = 31 * result + (secondary != null ? secondary.hashCode() : 0);
        return result;
    }
}
