/*
 * Statistics categories, each carrying a fixed lowercase label that getLabel returns; GEOLOCATION
 * gives "geolocation".
 */
package se.pridatro.market.v2.com.logging.messages;

public enum StatisticsType {
    ACTIVATION("activation"),
    DEVICE_INFO("device_info"),
    ACTIVE_USAGE("active_usage"),
    GEOLOCATION("geolocation");

    private final String label;

    StatisticsType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
