/*
 * Response payload that holds the list of members, read from the JSON key "members" and marked
 * @Required. Each element is a ParentalControlListMembersResource.ParentalControlMember.
 */
package se.pridatro.market.v2.model.data.parentcontrol;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlListMembersResource;
import se.pridatro.market.v2.model.AbstractModel;
import se.pridatro.market.v2.model.data.ResponseData;
import se.pridatro.market.v2.util.gson.Required;

public class ParentalControlListMembersData extends AbstractModel implements ResponseData {
    @SerializedName("members")
    @Required
    public List<ParentalControlListMembersResource.ParentalControlMember> members;
}
