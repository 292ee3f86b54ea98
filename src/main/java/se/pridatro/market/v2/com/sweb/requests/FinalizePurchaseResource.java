/*
 * Describes a private call that completes a purchase. The request names the transaction and may
 * carry username, password and msisdn. The response reports a FinalizePurchaseStatus and may add a
 * PaymentStatus from OrderStatusResource. The request defines value equality over its four fields,
 * so two requests with the same transaction and credentials compare and hash alike.
 */
package se.pridatro.market.v2.com.sweb.requests;

import com.google.gson.annotations.SerializedName;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;

public class FinalizePurchaseResource extends SwebResource.PrivateSwebResource<FinalizePurchaseResource.FinalizePurchaseReq, FinalizePurchaseResource.FinalizePurchaseResp> {

    public Class<FinalizePurchaseReq> getRequestType() { return FinalizePurchaseReq.class; }
    public Class<FinalizePurchaseResp> getResponseType() { return FinalizePurchaseResp.class; }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("FinalizePurchaseReq")
    public static class FinalizePurchaseReq extends DefaultParameters implements Message {
        @SerializedName("transactionId") @Required public String transactionId;

        @SerializedName("username") @Optional public String username;
        @SerializedName("password") @Optional public String password;
        @SerializedName("msisdn") @Optional public String msisdn;

        /**
         * Compares the four fields in order with null-safe checks; the getClass test means a
         * subclass instance never equals a FinalizePurchaseReq.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            FinalizePurchaseReq that = (FinalizePurchaseReq) o;

            if (transactionId != null ? !transactionId.equals(that.transactionId) : that.transactionId != null)
                return false;
            if (username != null ? !username.equals(that.username) : that.username != null)
                return false;
            if (password != null ? !password.equals(that.password) : that.password != null)
                return false;
            return msisdn != null ? msisdn.equals(that.msisdn) : that.msisdn == null;

        }

        @Override
        public int hashCode() {
            // Mixes the four hashes with multiplier 31, counting a null field as 0; with only
            // transactionId set and hash h, the result goes h, 31h, 961h and ends at 29791h.
            int result = transactionId != null ? transactionId.hashCode() : 0;
            result = 31 * result + (username != null ? username.hashCode() : 0);
            result = 31 * result + (password != null ? password.hashCode() : 0);
            result = 31 * result + (msisdn != null ? msisdn.hashCode() : 0);
            return result;
        }
    }

    /**
     * The wire carries the status as the strings 0, 1 and 2, which SerializedName maps to these
     * constants in order.
     */
    public enum FinalizePurchaseStatus {
        @SerializedName("0")
        OK,
        @SerializedName("1")
        GENERAL_ERROR,
        @SerializedName("2")
        INCORRECT_CREDENTIALS
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("FinalizePurchaseResp")
    public static class FinalizePurchaseResp implements Message {
        /**
         * Starts as GENERAL_ERROR, so an instance built through the no-arg constructor reports an
         * error until a status is read or set.
         */
        @SerializedName("status") @Required public FinalizePurchaseStatus status = FinalizePurchaseStatus.GENERAL_ERROR;
        @SerializedName("paymentStatus") @Optional public OrderStatusResource.PaymentStatus paymentStatus;

        public FinalizePurchaseResp(){}

        public FinalizePurchaseResp(FinalizePurchaseStatus status) {
            this.status = status;
        }
    }
}
