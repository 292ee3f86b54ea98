/*
 * Writes nullable Integer, Long and Boolean values to a Parcel and reads them back. Each read
 * method must be called at the same position, in the same order, as its matching write.
 */
package se.pridatro.market.v2.util;

import android.os.Parcel;
import android.support.annotation.Nullable;

public class ParcelHelper {

    public void writeInteger(Parcel dest, @Nullable Integer value) {
        // The int is written before a null-flag byte. When the value is null, -1 is only a
        // placeholder, so a real -1 survives because readInteger checks the byte, not the number.
        dest.writeInt(value == null ? -1 : value);
        dest.writeByte((byte) (value == null ? 1 : 0));
    }

    @Nullable
    public Integer readInteger(Parcel source) {
        int restoredInt = source.readInt();
        boolean restoredIsNull = source.readByte() != 0;
        return !restoredIsNull ? restoredInt : null;
    }

    public void writeLong(Parcel dest, @Nullable Long value) {
        dest.writeLong(value == null ? -1 : value);
        dest.writeByte((byte) (value == null ? 1 : 0));
    }

    @Nullable
    public Long readLong(Parcel source) {
        long restoredLong = source.readLong();
        boolean restoredIsNull = source.readByte() != 0;
        return !restoredIsNull ? restoredLong : null;
    }

    /**
     * Booleans use a single int: -1 for null, 1 for true and 0 for false. readBoolean treats any
     * value other than 0 and -1 as true.
     */
    public void writeBoolean(Parcel dest, Boolean bool) {
        int i;
        if (bool == null) {
            i = -1;
        } else {
            i = bool ? 1 : 0;
        }
        dest.writeInt(i);
    }

    public Boolean readBoolean(Parcel source) {
        int i = source.readInt();
        if (i == -1) {
            return null;
        }
        return i == 0 ? false : true;
    }

}
