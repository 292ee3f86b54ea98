/*
 * Describes a private call that lists the user's devices. The request is bare DefaultParameters.
 * The response arrives as an object whose DeviceInfoResp key holds an array, so
 * DeviceInfoRespAdapter, registered on DeviceInfoResp through SerializationAdapters, reads that
 * array into DeviceInfos and wraps it in a new DeviceInfoResp.
 */
package se.pridatro.market.v2.com.sweb.requests;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Required;

public class DeviceInfoResource extends SwebResource.PrivateSwebResource<DeviceInfoResource.DeviceInfoReq, DeviceInfoResource.DeviceInfoResp> {

    public Class<? extends DeviceInfoReq> getRequestType() {
        return DeviceInfoReq.class;
    }

    public Class<? extends DeviceInfoResp> getResponseType() {
        return DeviceInfoResp.class;
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("DeviceInfoReq")
    public static class DeviceInfoReq extends DefaultParameters implements Message {}

    public static class DeviceInfoMessage {
        @SerializedName("deviceId")
        @Required
        public Integer deviceId;
        @SerializedName("name")
        @Required
        public String name;
        /**
         * Integer, not boolean, so the wire value is numeric.
         */
        @SerializedName("pushIsActive")
        @Required
        public Integer pushIsActive;
    }

    public static class DeviceInfoRespAdapter extends AdvancedTypeAdapterFactory.WrappedTypeAdapter<DeviceInfoResp> {
        @Override
        public Class<DeviceInfoResp> forClass() {
            return DeviceInfoResp.class;
        }

        @Override
        public DeviceInfoResp read(JsonReader reader, Gson gson, TypeAdapter<DeviceInfoResp> typeAdapter) throws IOException {
            // Parses the whole stream into a tree, takes the member named by getName and hands its
            // array to Gson as DeviceInfos. A body that is not an object makes getAsJsonObject
            // throw IllegalStateException, and a missing key gives null and then a
            // NullPointerException.
            final DeviceInfos deviceInfos = gson.fromJson(new JsonParser().parse(reader).getAsJsonObject().get(getName()).getAsJsonArray(), DeviceInfos.class);
            DeviceInfoResp resp = new DeviceInfoResp();
            resp.deviceInfo = deviceInfos;
            return resp;
        }

        /**
         * Must match the key that wraps the array; changing it breaks the lookup in read.
         */
        public String getName(){ return "DeviceInfoResp"; }
    }


    // Concrete list type so that Gson can resolve the element type.
    public static class DeviceInfos extends ArrayList<DeviceInfoMessage> {}

    @AdvancedTypeAdapterFactory.SerializationAdapters(DeviceInfoRespAdapter.class)
    public static class DeviceInfoResp implements Message {
        @Required
        public DeviceInfos deviceInfo;
    }
}
