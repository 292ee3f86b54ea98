/*
 * Describes a private login exchange. LoginReq sends device details in PhoneDetails plus an
 * optional deviceToken. LoginResp may return a deviceToken, a sessionId and an array of
 * AccountInfo, alongside four fields marked deprecated. BooleanValue and LoginResult map string
 * labels such as "0" and "1" onto enum constants.
 */
package se.pridatro.market.v2.com.sweb.requests;

import com.google.gson.annotations.SerializedName;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;

public class LoginResource extends SwebResource.PrivateSwebResource<LoginResource.LoginReq, LoginResource.LoginResp> {
    @Override
    public Class<LoginReq> getRequestType() {
        return LoginReq.class;
    }

    @Override
    public Class<LoginResp> getResponseType() {
        return LoginResp.class;
    }

    /**
     * Defaults differ by field: four string fields start as empty strings and the two integers
     * start at 0, while the other six strings start null.
     */
    public static class PhoneDetails {
        @Optional
        public String gcmRegistrationId = "";

        @Optional
        public Integer APPVersionCode = 0;

        @Optional
        public Integer apiLevel = 0;

        @Optional
        public String phoneModel = null;

        @Optional
        public String country = null;

        @Optional
        public String language = null;

        @Optional
        public String androidId = null;

        @Optional
        public String operator = null;

        @Optional
        public String networkOperator = null;

        @Optional
        public String appsFlyerDeviceId = "";

        @Optional
        public String googleAdvertisingId = "";

        @Optional
        public String pridatroTrackingId = "";
    }

    public static enum BooleanValue {
        @SerializedName("0") FALSE, @SerializedName("1") TRUE;

        /**
         * True only for TRUE. A BooleanValue field that was absent from the reply is null and must
         * be checked before calling this.
         */
        public boolean is() {
            return this == TRUE;
        }
    }

    public static class AccountInfo {
        @Optional
        public String displayName = null;

        @Optional
        public String displayNameSub = null;

        @Optional
        public String avatarUri = null;

        @Optional
        public StoreConfigResource.AccountType accountType = null;
    }

    public static enum LoginResult {
        /**
         * Wire labels run from "0" for OK to "3" for ACCESS_TOKEN_VALIDATION_ERROR.
         */
        @SerializedName("0") OK,
        @SerializedName("1") USER_DOES_NOT_EXIST,
        @SerializedName("2") USER_PASSWORD_IS_WRONG,
        @SerializedName("3") ACCESS_TOKEN_VALIDATION_ERROR
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("LoginResp")
    public static class LoginResp implements Message {
        @Deprecated
        @Optional
        public String GcmSenderId;

        @Deprecated
        @Optional
        public BooleanValue APPUpdatable;

        @Deprecated
        @Optional
        public BooleanValue APPForceUpdate;

        @Deprecated
        @Optional
        public String updateMsg;

        @Optional
        public String deviceToken;

        @Optional
        public String sessionId;

        /**
         * May be absent, so callers must handle a null array as well as an empty one.
         */
        @Optional
        public AccountInfo[] accountInfo;
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("LoginReq")
    public static class LoginReq extends DefaultParameters implements Message {
        /**
         * Created with each request, so callers can fill its fields directly without building a
         * PhoneDetails first.
         */
        @Optional
        public PhoneDetails phoneDetails = new PhoneDetails();

        @Optional
        public String deviceToken;
    }
}
