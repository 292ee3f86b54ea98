/*
 * Response payload that holds the list of app usages, read from the JSON key "usages" and marked
 * @Required. Each element is a ParentalControlAppUsageHistoryResource.ParentalControlAppUsage.
 */
package se.pridatro.market.v2.model.data.parentcontrol;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlAppUsageHistoryResource;
import se.pridatro.market.v2.model.AbstractModel;
import se.pridatro.market.v2.model.data.ResponseData;
import se.pridatro.market.v2.util.gson.Required;

public class ParentalControlAppUsageHistoryData extends AbstractModel implements ResponseData {
    @SerializedName("usages")
    @Required
    public List<ParentalControlAppUsageHistoryResource.ParentalControlAppUsage> usages;
}
