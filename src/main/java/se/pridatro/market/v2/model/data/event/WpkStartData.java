/*
 * Records a start event for a package, with a club and the creation time in milliseconds. The type
 * is registered under the name "wpkStartData" through TypedClassAdapterFactory. transform converts
 * the queued event into the SendEventResource.WpkStart request form.
 */
package se.pridatro.market.v2.model.data.event;

import com.google.gson.annotations.SerializedName;

import se.pridatro.market.v2.com.sweb.requests.SendEventResource;
import se.pridatro.market.v2.model.AbstractModel;
import se.pridatro.market.v2.model.sources.EventQueueSource;
import se.pridatro.market.v2.util.gson.TypedClassAdapterFactory;

@TypedClassAdapterFactory.SerializedClassName("wpkStartData")
public class WpkStartData extends AbstractModel implements EventData, EventQueueSource.EventQueueTransformer {
    @SerializedName("club")
    public String club;
    @SerializedName("packageName")
    public String packageName;
    @SerializedName("date")
    public long date;

    public WpkStartData(String club, String packageName) {
        this.club = club;
        this.packageName = packageName;
        // Stamped at construction, so date holds the time the event was created, not the time it
        // is transformed.
        this.date = System.currentTimeMillis();
    }

    public WpkStartData() {}

    @Override
    public SendEventResource.WpkStart transform() {
        SendEventResource.WpkStart wpkStart = new SendEventResource.WpkStart();
        wpkStart.club = club;
        wpkStart.packageName = packageName;
        // Integer division turns milliseconds into whole seconds, for example 1500999 ms becomes
        // the string "1500".
        wpkStart.timestamp = String.valueOf(date / 1000);
        return wpkStart;
    }
}
