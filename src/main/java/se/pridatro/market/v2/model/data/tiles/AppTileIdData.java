/*
 * Smallest tile model, identifying an app by its numeric id, and the Parcelable base of
 * AppTileData. Its parcel form is just the id, written and read as one int. Its style is a fixed
 * 1x1 tile, which subclasses may override.
 */
package se.pridatro.market.v2.model.data.tiles;

import android.os.Parcel;
import android.os.Parcelable;

import se.pridatro.market.v2.model.AbstractModel;
import se.pridatro.market.v2.model.data.TileConfiguration;

public class AppTileIdData extends AbstractModel implements TileData, Parcelable{
    public int appId;

    public AppTileIdData(){}

    public AppTileIdData(int appId){
        this.appId = appId;
    }

    @Override
    public TileConfiguration style() {
        // All AppTileData should be 1:1
        return new TileConfiguration(1, 1);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Subclasses call this first, so appId is also the first int in their parcels.
        dest.writeInt(appId);
    }

    protected AppTileIdData(Parcel in) {
        this.appId = in.readInt();
    }

    public static final Creator<AppTileIdData> CREATOR = new Creator<AppTileIdData>() {
        @Override
        public AppTileIdData createFromParcel(Parcel source) {
            return new AppTileIdData(source);
        }

        @Override
        public AppTileIdData[] newArray(int size) {
            return new AppTileIdData[size];
        }
    };
}
