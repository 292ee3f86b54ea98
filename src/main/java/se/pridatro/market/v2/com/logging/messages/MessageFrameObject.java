/*
 * Holds one log frame that Gson serializes under the SerializedName keys, and fills it from the
 * device. applyMinimalValue sets identity, text, timestamp, severity and routing key. applyValue
 * does the same and then attaches a DataObject, which in turn fills a StandardDataObject with
 * package and device details. Each applyValue call overwrites earlier values and returns the same
 * object for chaining.
 */
package se.pridatro.market.v2.com.logging.messages;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import se.pridatro.market.v2.com.logging.Severity;
import se.pridatro.market.v2.model.sources.SettingSource;
import se.pridatro.market.v2.util.apk.PackageAssistant;

public class MessageFrameObject {
    @SerializedName("context")
    public List<String> context = new ArrayList<>();
    @SerializedName("message")
    public String message = null;
    @SerializedName("source")
    public String source = "ODPA";
    @SerializedName("instance")
    public String instance = null;
    @SerializedName("timestamp")
    public String timestamp = null;
    @SerializedName("severity")
    public Severity severity;
    @SerializedName("routing_key")
    public String routingKey;
    @SerializedName("store_name")
    public String storeName = null;
    @SerializedName("tracking_id")
    public String trackingId;
    @SerializedName("data")
    public DataObject data = null;

    public static class StandardDataObject {
        @SerializedName("packageName")
        public String packageName = null;
        @SerializedName("versionCode")
        public int versionCode = 0;
        @SerializedName("versionName")
        public String versionName = null;
        @SerializedName("language")
        public String language = null;
        @SerializedName("phoneModel")
        public String phoneModel = null;
        @SerializedName("firstInstall")
        private String firstInstall;
        @SerializedName("androidVersion")
        private int androidVersion = 0;
        @SerializedName("commit")
        private String commit;

        /**
         * Package fields keep their defaults (null names, version code 0) when no package info is
         * found for this app's own package; language, model, SDK level and commit are set either
         * way.
         */
        public StandardDataObject applyValue(Context context){
            PackageAssistant packageAssistant = new PackageAssistant(context);
            PackageInfo pInfo;
            pInfo = packageAssistant.getPackageInfo(context.getPackageName(), 0);
            if (pInfo != null){
                this.packageName = pInfo.packageName;
                this.versionCode = pInfo.versionCode;
                this.versionName = pInfo.versionName;
                // firstInstallTime counts milliseconds since the epoch and is formatted in the
                // same UTC form as the frame timestamp.
                this.firstInstall = getISO8601Time(new Date(pInfo.firstInstallTime));
            }
            // getDisplayLanguage gives the language name in the default locale, such as "English",
            // not a code such as "en".
            this.language = Locale.getDefault().getDisplayLanguage();
            this.phoneModel = Build.MODEL;
            this.androidVersion = Build.VERSION.SDK_INT;
            this.commit = "0b3c90271";
            return this;
        }
    }

    public static class DataObject {
        @SerializedName("std")
        public StandardDataObject std;
        @SerializedName("my")
        public JsonElement my;
        @SerializedName("stacktrace")
        public String stacktrace;

        public DataObject applyValue(Context context, JsonElement my, Throwable throwable){
            this.std = new StandardDataObject();
            this.my = my;
            // Without a throwable, stacktrace keeps its earlier value, which is null on a fresh
            // object.
            if (throwable != null)
                this.stacktrace = Log.getStackTraceString(throwable);
            this.std.applyValue(context);
            return this;
        }
    }

    public MessageFrameObject applyValue(Context context, List<String> contexts, Severity severity, String message, JsonElement my, Throwable throwable){
        // The minimal fields are set first; a fresh DataObject then replaces any earlier data.
        this.applyMinimalValue(context, contexts, severity, message);
        this.data = new DataObject();
        this.data.applyValue(context, my, throwable);
        return this;
    }

    public MessageFrameObject applyMinimalValue(Context context, List<String> contexts, Severity severity, String message){
        // Store name and instance id are each read through their own SettingSource built on the
        // given context.
        this.storeName = new SettingSource(context).getBlockingValue(SettingSource.Setting.STORE_NAME);
        this.instance = new SettingSource(context).getBlockingValue(SettingSource.Setting.ANDROID_ID);
        this.message = message;
        // The list is copied, so later changes to the caller's list do not alter the frame; a null
        // list throws NullPointerException.
        this.context = new ArrayList<>(contexts);
        this.timestamp = getISO8601Time(new Date());
        this.severity = severity;
        // severity must be non-null because its label is read here; ERROR gives the routing key
        // "odpa.error".
        this.routingKey = "odpa." + this.severity.getLabel();
        return this;
    }

    /**
     * Formats in UTC with a literal Z. SSS prints milliseconds padded to three digits: 5 ms gives
     * ".005", 250 ms gives ".250".
     */
    private static String getISO8601Time(Date currentTime){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(currentTime);
    }

}
