/*
 * Declares a private resource that reports app status as a list of AppSyncData entries under
 * MyAppsSendStatusReq and expects an empty MyAppsSendStatusResp. The three-argument constructor
 * builds a one-entry request. The no-arg constructor leaves appSyncData null for the caller to
 * fill.
 */
package se.pridatro.market.v2.com.sweb.requests;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Required;

public class MyAppsSendStatusResource extends SwebResource.PrivateSwebResource<MyAppsSendStatusResource.Req, MyAppsSendStatusResource.Resp> {
    @Override
    public Class<Req> getRequestType() {
        return Req.class;
    }

    @Override
    public Class<Resp> getResponseType() {
        return Resp.class;
    }

    /**
     * Flag defaults: isAcquired starts true and the other four flags start false. An entry whose
     * flags are left alone therefore reports the app as acquired, but not installed, external,
     * downloading or with its binary on the device.
     */
    public static class AppSyncData {
        @Required
        public Integer appId;

        @Required
        public String packageName;

        @Required
        public Integer versionCode;

        @Required
        public Boolean isInstalled = false;

        @Required
        public Boolean isAcquired = true;

        @Required
        public Boolean isExternal = false;

        @Required
        public Boolean isDownloading = false;

        @Required
        public Boolean isBinaryAvailableOnDevice = false;
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("MyAppsSendStatusResp")
    public static class Resp implements Message {
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("MyAppsSendStatusReq")
    public static class Req extends DefaultParameters implements Message {
        @SerializedName("appSyncData")
        @Required
        public List<AppSyncData> appSyncData;

        /**
         * Create a request object with a single element
         *
         * @param appId       the appId
         * @param packageName the packageName
         * @param versionCode the version-code or null if not available
         */
        public Req(int appId, String packageName, Integer versionCode) {
            AppSyncData data = new AppSyncData();
            data.appId = appId;
            data.packageName = packageName;
            data.versionCode = versionCode;
            // The installed flag is derived from the version code. Req(42, "x", 7) gives
            // versionCode 7 and isInstalled true, while Req(42, "x", null) gives versionCode null
            // and isInstalled false. The other flags keep their defaults.
            data.isInstalled = versionCode != null;

            this.appSyncData = new ArrayList<>();
            this.appSyncData.add(data);
        }

        public Req() {
        }
    }
}
