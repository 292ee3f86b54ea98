/*
 * Defines the payload for linking an account through a private SwebResource and the single result
 * code returned. The request is a flat set of optional string fields plus an AccountType, and each
 * JSON key is fixed by its SerializedName. Every field starts null until a caller sets it. The
 * reply reads the code under socialConnectResult into the field result: "0" gives OK and "1" gives
 * UNKNOWN_ERROR.
 */
package se.pridatro.market.v2.com.sweb.requests;

import com.google.gson.annotations.SerializedName;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;

public class SocialConnectResource extends SwebResource.PrivateSwebResource<SocialConnectResource.SocialConnectReq, SocialConnectResource.SocialConnectResp> {

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("SocialConnectReq")
    public static class SocialConnectReq extends DefaultParameters implements Message {

        /**
         * Only calls the DefaultParameters constructor, which is the same thing the implicit
         * constructor would do, so removing it changes nothing.
         */
        public SocialConnectReq() {
            super();
        }

        @SerializedName("email")
        @Optional
        public String email;
        @SerializedName("password")
        @Optional
        public String password;
        @SerializedName("fbAccessToken")
        @Optional
        public String fbAccessToken;
        @SerializedName("user")
        @Optional
        public String user;
        @SerializedName("timestamp")
        @Optional
        public String timestamp;
        @SerializedName("action")
        @Optional
        public String action;
        @SerializedName("key")
        @Optional
        public String key;
        @SerializedName("signature")
        @Optional
        public String signature;
        /**
         * Reuses the enum declared in StoreConfigResource, so values are written as that enum's
         * strings; for example, USERNAME_AND_PASSWORD is written as "username_and_password".
         * Editing a code there affects both resources.
         */
        @SerializedName("accountType")
        @Optional
        public StoreConfigResource.AccountType accountType;
        @SerializedName("jioIdmId")
        @Optional
        public String jioIdmId;
        @SerializedName("jioIdmToken")
        @Optional
        public String jioIdmToken;
        @SerializedName("tdpSsoCode")
        @Optional
        public String tdpSsoCode;
        @SerializedName("username")
        @Optional
        public String username;
        @SerializedName("authorizationCode")
        @Optional
        public String authorizationCode;
        @SerializedName("boltId")
        @Optional
        public String boltId;
        @SerializedName("oneTimeToken")
        @Optional
        public String oneTimeToken;
    }

    public enum SocialConnectResult {
        @SerializedName("0") OK,
        @SerializedName("1") UNKNOWN_ERROR;
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("SocialConnectResp")
    public static class SocialConnectResp implements Message {

        /**
         * The JSON key is socialConnectResult while the Java field is result. The field can be
         * renamed freely, but the SerializedName string must stay as it is.
         */
        @SerializedName("socialConnectResult")
        @Required
        public SocialConnectResult result;
    }

    @Override
    public Class<SocialConnectReq> getRequestType() {
        return SocialConnectReq.class;
    }

    @Override
    public Class<SocialConnectResp> getResponseType() {
        return SocialConnectResp.class;
    }
}
