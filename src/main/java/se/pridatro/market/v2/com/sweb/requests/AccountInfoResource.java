/*
 * Describes an account-info call on the private resource type, with an empty request built on
 * DefaultParameters and a response that lists accounts with their display data. getRequestType and
 * getResponseType return the class objects for these two message types.
 */
package se.pridatro.market.v2.com.sweb.requests;

import java.util.List;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.model.AbstractModel;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;

public class AccountInfoResource extends SwebResource.PrivateSwebResource<AccountInfoResource.AccountInfoReq, AccountInfoResource.AccountInfoResp> {

    public Class<AccountInfoReq> getRequestType() {
        return AccountInfoReq.class;
    }

    public Class<AccountInfoResp> getResponseType() {
        return AccountInfoResp.class;
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("AccountInfoResp")
    public static class AccountInfoResp extends AbstractModel implements Message {
        @Required
        public List<AccountInfos> accountInfos;

        /**
         * One entry per account, and all four fields are marked required.
         */
        public static class AccountInfos {
            @Required
            public StoreConfigResource.AccountType accountType;
            @Required
            public String avatarUri;
            @Required
            public String displayName;
            @Required
            public String displayNameSub;
            
            /**
             * Copies the four fields by plain assignment from a login-time AccountInfo, so the
             * result refers to the same values; a null argument throws NullPointerException at the
             * first read.
             */
            public static AccountInfos fromAccountInfo(LoginResource.AccountInfo accountInfo) {
                AccountInfos info = new AccountInfos();
                info.accountType = accountInfo.accountType;
                info.avatarUri = accountInfo.avatarUri;
                info.displayName = accountInfo.displayName;
                info.displayNameSub = accountInfo.displayNameSub;
                return info;
            }
        }
        
        @Optional
        public String pridatroTrackingId;
        /**
         * Carries no Optional or Required marker, unlike the fields around it.
         */
        public List<String> authId;
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("AccountInfoReq")
    public static class AccountInfoReq extends DefaultParameters implements Message {

    }

}
