/*
 * Coordinates attached to an app tile; the fields are Float objects, so an absent accuracy stays
 * null rather than 0.
 */
package se.pridatro.market.v2.com.sweb.requests.list.items;

import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;

public class Location {
    public @Required Float latitude;
    public @Required Float longitude;
    public @Optional Float accuracy;
}
