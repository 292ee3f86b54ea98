/*
 * Declares a private resource that sends a batch of MessageFrameObject entries under the LogReq
 * wrapper and expects an empty LogResp, so the reply carries nothing beyond completing.
 */
package se.pridatro.market.v2.com.sweb.requests;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.logging.messages.MessageFrameObject;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;

public class LogResource extends SwebResource.PrivateSwebResource<LogResource.LogReq, LogResource.LogResp> {
    @Override
    public Class<LogReq> getRequestType() {
        return LogReq.class;
    }

    @Override
    public Class<LogResp> getResponseType() {
        return LogResp.class;
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("LogResp")
    public static class LogResp implements Message {
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("LogReq")
    public static class LogReq implements Message {
        @Optional
        @SerializedName("logs")
        public List<MessageFrameObject> logs;
    }
}
