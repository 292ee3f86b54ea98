/*
 * Carries a payment password change to a private SwebResource. The request holds an old and a new
 * password string, and the reply holds one result code. Both request fields start null and are
 * marked Optional. The reply's "result" key maps codes "0" to "2" onto SetPaymentPasswordResult,
 * so "1" becomes IncorrectOldPassword.
 */
package se.pridatro.market.v2.com.sweb.requests;

import com.google.gson.annotations.SerializedName;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;

public class SetPaymentPasswordResource extends SwebResource.PrivateSwebResource<SetPaymentPasswordResource.SetPaymentPasswordReq, SetPaymentPasswordResource.SetPaymentPasswordResp> {

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("SetPaymentPasswordReq")
    public static class SetPaymentPasswordReq extends DefaultParameters implements Message {

        @SerializedName("oldPassword")
        @Optional
        public String oldPassword;

        @SerializedName("newPassword")
        @Optional
        public String newPassword;
    }

    /**
     * Mapping goes by SerializedName code, so reordering or renaming constants leaves the wire
     * format unchanged. Editing a code string changes which server value lands on that constant.
     */
    public enum SetPaymentPasswordResult {
        @SerializedName("0") PasswordSet,
        @SerializedName("1") IncorrectOldPassword,
        @SerializedName("2") InvalidNewPassword;
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("SetPaymentPasswordResp")
    public static class SetPaymentPasswordResp implements Message {

        @SerializedName("result")
        @Required
        public SetPaymentPasswordResult result;
    }

    @Override
    public Class<SetPaymentPasswordReq> getRequestType() {
        return SetPaymentPasswordReq.class;
    }

    @Override
    public Class<SetPaymentPasswordResp> getResponseType() {
        return SetPaymentPasswordResp.class;
    }
}
