/*
 * Holds a request made of an action, a package name and a response address, each marked @Required.
 * toString shows all three with the two strings quoted, for example WPKRequestData{action=Check,
 * packageName='p', responseAddress='r'}.
 */
package se.pridatro.market.v2.model.data.drm;

import se.pridatro.market.v2.model.AbstractModel;
import se.pridatro.market.v2.model.data.RequestData;
import se.pridatro.market.v2.util.gson.Required;

public class WPKRequestData extends AbstractModel implements RequestData {
    @Required
    public Action action;
    @Required
    public String packageName;
    @Required
    public String responseAddress;

    public enum Action {
        Subscribe,
        Check,
    }

    @Override
    public String toString() {
        return "WPKRequestData{" +
                "action=" + action +
                ", packageName='" + packageName + '\'' +
                ", responseAddress='" + responseAddress + '\'' +
                '}';
    }
}
