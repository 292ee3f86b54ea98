/*
 * Describes a public call that pages through comments on one app. The request names the app, a
 * start index and a count, and the response returns the matching entries as a list of Comment
 * objects.
 */
package se.pridatro.market.v2.com.sweb.requests;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;

public class CommentsResource extends SwebResource.PublicSwebResource<CommentsResource.Req, CommentsResource.Resp> {

    public Class<Req> getRequestType() { return Req.class; }
    public Class<Resp> getResponseType() { return Resp.class; }

    public static class Comment {
        /**
         * Only rating is required; the other fields may be absent, and the boxed ones then read as
         * null.
         */
        @SerializedName("rating") @Required public Integer rating;
        @SerializedName("date") @Optional public Integer date;
        @SerializedName("language") @Optional public String language;
        @SerializedName("nickName") @Optional public String nickName;
        @SerializedName("comment") @Optional public String comment;
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("CommentsResp")
    public static class Resp implements Message {
        @SerializedName("comment") @Required public List<Comment> comment;
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("CommentsReq")
    public static class Req extends DefaultParameters implements Message {

        @SerializedName("appId") @Required public Integer appId;
        /**
         * The Java name offset is sent as startIndex, so code that reads or sets offset is working
         * with the startIndex value on the wire.
         */
        @SerializedName("startIndex") @Required public Integer offset;
        @SerializedName("entriesCount") @Required public Integer entriesCount;

    }

}
