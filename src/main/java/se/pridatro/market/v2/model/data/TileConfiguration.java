/*
 * Grid footprint of a tile: width and height in cells plus whether the height may grow with
 * content. The three-argument constructor derives the footprint from a DisplayConfiguration, falls
 * back to a TileSize, and then to an existing configuration. The class round-trips through Gson
 * and Android Parcels, and equals and hashCode compare all three fields.
 */
package se.pridatro.market.v2.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import javax.inject.Inject;

import se.pridatro.market.v2.com.sweb.requests.list.enums.TileSize;
import se.pridatro.market.v2.com.sweb.requests.list.items.DisplayConfiguration;

public class TileConfiguration implements Parcelable {
    /**
     * Sentinel width meaning the tile spans the whole row; it is chosen when a display
     * configuration gives width 0.
     */
    public static final int FILL_ROW = Integer.MAX_VALUE;

    // Default values - super small square
    @SerializedName("width")
    public int width = 1;

    /**
     * The JSON key is "heigth" exactly as written; renaming it would stop matching data serialized
     * under that key.
     */
    @SerializedName("heigth")
    public int height = 1;

    @SerializedName("isDynamic")
    public boolean isSupportingDynamicHeight = false;

    @Inject
    public TileConfiguration() {}

    public TileConfiguration(int width, int height) {
        this.width = width;
        this.height = height;
        this.isSupportingDynamicHeight = false;
    }

    public TileConfiguration(int width, int height, boolean isSupportingDynamicHeight) {
        this.width = width;
        this.height = height;
        this.isSupportingDynamicHeight = isSupportingDynamicHeight;
    }

    /**
     * Precedence is a display configuration with both sizes non-null, then tileSize, then
     * existingConfiguration; if all are missing, the 1x1 non-dynamic defaults remain. Example:
     * width 0 and height 2 give FILL_ROW x 2, not dynamic, while width 2 and height 0 give 2 x 1
     * with dynamic height.
     */
    public TileConfiguration(TileSize tileSize, DisplayConfiguration displayConfig, TileConfiguration existingConfiguration) {
        if (displayConfig != null && displayConfig.height != null && displayConfig.width != null) {
            // Set desired width or fill row
            this.width = displayConfig.width != 0 ? displayConfig.width : FILL_ROW;

            // Set desired height or 1 if size 0 is given
            this.height = displayConfig.height != 0 ? displayConfig.height : 1;

            this.isSupportingDynamicHeight = (displayConfig.height == 0);
        } else if (tileSize != null) {
            // No displayConfig, go with TileSize instead
            int maxColumns = 3;
            // LARGE spans three columns; every other size is 1x1, and dynamic height stays false
            // in this branch.
            switch (tileSize) {
                case LARGE:
                    width = maxColumns;
                    height = 1;
                    break;
                default:
                    width = 1;
                    height = 1;
                    break;
            }
        } else if (existingConfiguration != null) {
            // We dont have tileSize - retain existing config
            this.height = existingConfiguration.height;
            this.width = existingConfiguration.width;
            this.isSupportingDynamicHeight = existingConfiguration.isSupportingDynamicHeight;
        }
    }

    public TileConfiguration(TileSize tileSize, DisplayConfiguration displayConfig) {
        this(tileSize, displayConfig, null);
    }

    /**
     * Compares width, height and the dynamic flag, the same fields hashCode combines, so equal
     * objects hash alike; instanceof also admits subclasses.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TileConfiguration)) return false;

        TileConfiguration that = (TileConfiguration) o;

        return (width == that.width && height == that.height && isSupportingDynamicHeight == that.isSupportingDynamicHeight);
    }

    @Override
    public int hashCode() {
        // Example: width 2, height 1, not dynamic gives (2*31+1)*31+0 = 1953.
        int result = width;
        result = 31 * result + height;
        result = 31 * result + (isSupportingDynamicHeight ? 1 : 0);
        return result;
    }

    /**
     * Reads width, height and the flag byte in the order writeToParcel writes them; any nonzero
     * byte means true.
     */
    protected TileConfiguration(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        isSupportingDynamicHeight = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeByte((byte) (isSupportingDynamicHeight ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances through the Parcel constructor; newArray only
     * allocates a null-filled array.
     */
    public static final Parcelable.Creator<TileConfiguration> CREATOR = new Parcelable.Creator<TileConfiguration>() {
        @Override
        public TileConfiguration createFromParcel(Parcel in) {
            return new TileConfiguration(in);
        }

        @Override
        public TileConfiguration[] newArray(int size) {
            return new TileConfiguration[size];
        }
    };
}
