/*
 * Defines the request and reply bodies for posting an app comment with a rating through a private
 * SwebResource. A Req holds the app id and one nested Comment. The Resp holds a single result code
 * that maps onto SendCommentResult. getRequestType and getResponseType pass the two classes to the
 * base resource.
 */
package se.pridatro.market.v2.com.sweb.requests;

import com.google.gson.annotations.SerializedName;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;

public class SendCommentResource extends SwebResource.PrivateSwebResource<SendCommentResource.Req, SendCommentResource.Resp> {

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("SendCommentReq")
    public static class Req extends DefaultParameters implements Message {

        @SerializedName("appId")
        @Required
        public Integer appId;

        /**
         * The nested object goes under key "comment", which is also the key of its own text field,
         * so the text sits one level deeper as comment.comment.
         */
        @SerializedName("comment")
        @Required
        public Comment comment;
    }

    public static class Comment {

        @SerializedName("comment")
        @Optional
        public String comment;

        @SerializedName("nickName")
        @Optional
        public String nickName;

        @SerializedName("rating")
        @Required
        public Integer rating;

        @SerializedName("language")
        @Optional
        public String language;
    }

    /**
     * Constants are matched by their SerializedName codes, not by position, so NOT_ALLOWED is
     * always read and written as "2".
     */
    public enum SendCommentResult {
        @SerializedName("0") OK,
        @SerializedName("1") NICK_NAME_NOT_REGISTERED,
        @SerializedName("2") NOT_ALLOWED;

    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("SendCommentResp")
    public static class Resp implements Message {

        @SerializedName("SendCommentResult")
        @Required
        public SendCommentResult sendCommentResult;
    }

    @Override
    public Class<Req> getRequestType() {
        return Req.class;
    }

    @Override
    public Class<Resp> getResponseType() {
        return Resp.class;
    }
}
