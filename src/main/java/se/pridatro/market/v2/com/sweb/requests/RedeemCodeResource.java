/*
 * Submits a code and receives a RedeemCodeResult with optional VirtualMoneyInfo, whose balance
 * string RedeemCodeResp.getBalance turns into an int.
 */
package se.pridatro.market.v2.com.sweb.requests;

import com.google.gson.annotations.SerializedName;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;

public class RedeemCodeResource extends SwebResource.PrivateSwebResource<RedeemCodeResource.RedeemCodeReq, RedeemCodeResource.RedeemCodeResp> {


    @Override
    public Class<? extends RedeemCodeReq> getRequestType() {
        return RedeemCodeReq.class;
    }

    @Override
    public Class<? extends RedeemCodeResp> getResponseType() {
        return RedeemCodeResp.class;
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped(value = "RedeemCodeReq")
    public static class RedeemCodeReq extends DefaultParameters implements Message {
        @Required
        public String code;
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped(value = "RedeemCodeResp")
    public static class RedeemCodeResp implements Message {
        @Required
        public RedeemCodeResult redeemCodeResult;
        @Optional
        public VirtualMoneyInfo virtualMoneyInfo;

        /**
         * Returns 0 when virtualMoneyInfo is absent; otherwise it parses balance as a decimal int,
         * so "250" gives 250, while a null or non-numeric balance makes Integer.parseInt throw
         * NumberFormatException.
         */
        public int getBalance() {
            return virtualMoneyInfo == null ? 0 : Integer.parseInt(virtualMoneyInfo.balance);
        }
    }


    /**
     * Wire values start at "0" for OK and match the ordinals here, but Gson still matches by the
     * SerializedName string.
     */
    public enum RedeemCodeResult {
        @SerializedName("0") OK,
        @SerializedName("1") CODE_INVALID,
        @SerializedName("2") CODE_ALREADY_REDEEMED,
        @SerializedName("3") CODE_NOT_ACTIVE
    }

    public static class VirtualMoneyInfo {
        /**
         * Kept as a String on the wire, so numeric conversion happens only in getBalance.
         */
        @Optional
        public String balance; // TODO: Should be int
        @Optional
        public String lastChange; // TODO: Should be int
    }
}
