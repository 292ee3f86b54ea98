package se.pridatro.market.v2.com.sweb.requests;

import com.google.gson.annotations.SerializedName;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Required;

/**
 * Polls the status of a transaction started by OrderResource, using the transactionId from
 * OrderResp.
 */
public class OrderStatusResource extends SwebResource.PrivateSwebResource<OrderStatusResource.OrderStatusReq, OrderStatusResource.OrderStatusResp> {

    /**
     * Codes start at 1, so ordinal() is one less than the wire code. For example, TransactionPaid
     * has ordinal 2 but is sent as "3". Always use the SerializedName string, never ordinal().
     */
    public enum PaymentStatus {
        @SerializedName("1") Reserved,                                     // Reserved
        @SerializedName("2") TransactionPending,                           // TransactionPending (transactions are in pending state until item is paid)
        @SerializedName("3") TransactionPaid,                              // TransactionPaid
        @SerializedName("4") TransactionDenied,                            // TransactionDenied
        @SerializedName("5") TransactionBlacklist,                         // TransactionBlacklist - The transaction is denied and the user blacklisted
        @SerializedName("6") TransactionDuplicate,                         // TransactionDuplicate - The transaction was denied because there is already a transaction pending
        @SerializedName("7") TransactionTimeout,                           // TransactionTimeout - The transaction was timed out by the payment gateway.
        @SerializedName("8") TransactionNotExists,                         // TransactionNotExists - The supplied transactionId was not found in the transaction table for this device/user.
        @SerializedName("9") TransactionInsufficientFunds,                 // TransactionInsufficientFunds - Lacking money in account.
        @SerializedName("10") TransactionSocialConnectRequired             // TransactionSocialConnectRequired - The transaction could not be completed because the  MSISDN is not connected to a social account.
    }

    /**
     * The wrapper name is part of the wire format and does not follow the class name.
     */
    @AdvancedTypeAdapterFactory.SerializedAsWrapped(value = "OrderStatusReq")
    public static class OrderStatusReq extends DefaultParameters implements Message {
        @Required
        public String transactionId;
    }


    //response data
    @AdvancedTypeAdapterFactory.SerializedAsWrapped(value = "OrderStatusResp")
    public static class OrderStatusResp implements Message {
        @Required
        public PaymentStatus paymentStatus;
    }

    /**
     * Request and response classes for this resource.
     */
    @Override
    public Class<? extends OrderStatusReq> getRequestType() {
        return OrderStatusReq.class;
    }

    @Override
    public Class<? extends OrderStatusResp> getResponseType() {
        return OrderStatusResp.class;
    }
}
