/*
 * Reads a JSON file bundled in the installed APK once per process and caches it in a static field
 * shared by all instances; its token, download app id, UTM values and experiment name are exposed
 * from that cache. On the first getAnalyticsIds call, analytics ids are taken from that file or
 * from a random UUID, and later calls serve them from preferences. getAutoLoginObservable chains a
 * session, a social connect with the one-time token and an account-info request. It marks the
 * token spent once account info arrives, so the login succeeds at most once.
 */
package se.pridatro.market.v2.services.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.inject.Inject;
import javax.inject.Singleton;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.requests.AccountInfoResource;
import se.pridatro.market.v2.com.sweb.requests.SocialConnectResource;
import se.pridatro.market.v2.com.sweb.requests.StoreConfigResource;
import se.pridatro.market.v2.model.errorhandler.EmptyHandler;
import se.pridatro.market.v2.model.errorhandler.SilentRetry;
import se.pridatro.market.v2.model.sources.SessionSource;

/**
 * Reads data packed into the installed APK at META-INF/pridatro/userdata.json. Analytics ids and
 * one-time-token use are kept in WRITE_2_APK_PREFS.
 */
@Singleton
public class PridatroTrackingIdService {

    /**
     * Guards the first parse of writeToApk so that concurrent callers read the APK only once.
     */
    private static final Object sLock = new Object();

    private final ServiceProvider serviceProvider;
    private final Context context;

    /**
     * volatile lets the unsynchronized first check in getWriteToApk see a fully set reference.
     * Once set, the field is never reset, and a failed parse stores an empty object, so the APK is
     * not read again in this process.
     */
    private static volatile WriteToApk writeToApk;
    private static final String WRITE_2_APK_PREFS = "WRITE_2_APK_PREFS";
    private static final String ANALYTICS_IDS = "ANALYTICS_IDS";
    private static final String HAS_PARSED_ANALYTICS_IDS = "HAS_PARSED_ANALYTICS_IDS";
    /**
     * Becomes true only in getAutoLoginObservable, once account info has been received.
     */
    private static final String HAS_SPENT_TOKEN = "HAS_SPENT_TOKEN";
    /**
     * Records that the reset requested by the reset_tracking_id resource has been done, so it
     * happens only once until the app's data is cleared.
     */
    private static final String WAS_USERID_RESET = "WAS_USERID_RESET";

    @Inject
    public PridatroTrackingIdService(final Context context, final ServiceProvider serviceProvider) {
        this.context = context;
        this.serviceProvider = serviceProvider;
    }

    public static HashSet<String> getAnalyticIds(Context context) {
        // Static path for callers without an instance: returns the stored ids only after
        // getAnalyticsIds has run and set the flag, and otherwise an empty set. It never parses
        // the APK or creates an id.
        if (context != null && context.getSharedPreferences(WRITE_2_APK_PREFS, Context.MODE_PRIVATE).getBoolean(HAS_PARSED_ANALYTICS_IDS, false)) {
            // Copies the set because the one returned by getStringSet must not be modified.
            return new HashSet<>(context.getSharedPreferences(WRITE_2_APK_PREFS, Context.MODE_PRIVATE).getStringSet(ANALYTICS_IDS, new HashSet<String>()));
        }
        return new HashSet<>();
    }

    protected SharedPreferences getSharedPreferences(final Context context) {
        return context.getSharedPreferences(WRITE_2_APK_PREFS, Context.MODE_PRIVATE);
    }

    public boolean hasSpentOneTimeToken() {
        return getSharedPreferences(context).getBoolean(HAS_SPENT_TOKEN, false);
    }

    @Nullable
    private static WriteToApk parseFile(final Context context) {
        // Finds this app's own APK path and opens it as a zip; try-with-resources closes it on
        // every exit.
        try (ZipFile zipFile = new ZipFile(getApplicationInfo(context, context.getPackageName()).publicSourceDir)) {

            Gson gson = new Gson();
            final ZipEntry file = zipFile.getEntry("META-INF/pridatro/userdata.json");

            // A missing entry gives null; a read or JSON error is caught below, so any failure
            // ends as a logged error and null.
            return file != null ? gson.fromJson(new InputStreamReader(zipFile.getInputStream(file)), WriteToApk.class) : null;
        } catch (Exception e) {
            Logger.remote().ERROR.log("Unable to parse write2apk file", e);
        }

        return null;
    }

    @Nullable
    public String getOneTimeToken() {
        WriteToApk data = getWriteToApk(context);
        // An empty token counts as absent.
        if (data != null && !TextUtils.isEmpty(data.oneTimeToken)) {
            return data.oneTimeToken;
        }

        return null;
    }

    @Nullable
    public Integer getDownloadAppId() {
        WriteToApk data = getWriteToApk(context);
        if (data != null && data.downloadAppId != null) {
            return data.downloadAppId;
        }

        return null;
    }

    @NonNull
    public HashSet<String> getAnalyticsIds() {
        // shouldReset is true only while the resource flag is on and no reset has been recorded.
        // Example: with the flag on, the first call sees shouldReset true, stores a new UUID and
        // sets WAS_USERID_RESET. The next call finds shouldReset false and
        // HAS_PARSED_ANALYTICS_IDS true, and returns that UUID.
        boolean shouldReset = !getSharedPreferences(context).getBoolean(WAS_USERID_RESET, false) && context.getResources().getBoolean(R.bool.reset_tracking_id);

        // Cached path: after the first run, ids come only from preferences.
        if (getSharedPreferences(context).getBoolean(HAS_PARSED_ANALYTICS_IDS, false) && !shouldReset) {
            return new HashSet<>(getSharedPreferences(context).getStringSet(ANALYTICS_IDS, new HashSet<String>()));
        }

        WriteToApk writeToApk = PridatroTrackingIdService.getWriteToApk(context);

        HashSet<String> ids = new HashSet<>();
        // The APK's gaIds are used only when present and non-empty and no reset is due; otherwise
        // one random UUID takes their place.
        if (writeToApk != null && writeToApk.gaIds != null && !writeToApk.gaIds.isEmpty() && !shouldReset) {
            ids.addAll(writeToApk.gaIds);
        } else {
            ids.add(UUID.randomUUID().toString());
            if (shouldReset) {
                getSharedPreferences(context).edit().putBoolean(WAS_USERID_RESET, true).apply();
            }
        }
        setAnalyticsId(ids);

        // The ids are queued before the flag, so a set flag means the ids were written.
        getSharedPreferences(context).edit().putBoolean(HAS_PARSED_ANALYTICS_IDS, true).apply();

        return ids;
    }

    protected Observable<SocialConnectResource.SocialConnectResp> getSocialConnectObservable(final String oneTimeToken) {
        final SocialConnectResource.SocialConnectReq requestParams = new SocialConnectResource.SocialConnectReq();
        requestParams.oneTimeToken = oneTimeToken;
        requestParams.accountType = StoreConfigResource.AccountType.ONE_TIME_TOKEN;

        return serviceProvider.performRequest(SocialConnectResource.class,
                requestParams,
                new SilentRetry(1),
                new SwebConfiguration(context));
    }

    protected Observable<AccountInfoResource.AccountInfoResp> getAccountInfoObservable() {
        return serviceProvider.performRequest(AccountInfoResource.class,
                new AccountInfoResource.AccountInfoReq(),
                new SilentRetry(1),
                new SwebConfiguration(context));
    }

    public Observable<AccountInfoResource.AccountInfoResp.AccountInfos> getAutoLoginObservable() {
        // A spent token short-circuits to an empty observable, which completes without emitting.
        if (hasSpentOneTimeToken()) {
            return Observable.empty();
        }

        final String oneTimeToken = getOneTimeToken();

        if (!TextUtils.isEmpty(oneTimeToken)) {

            // The session is read or created first; only once it emits does the social connect
            // with the token start, and its response then decides whether account info is fetched.
            return new SessionSource(context)
                    .asSource(SessionSource.SessionMode.READ_OR_CREATE_USER, new EmptyHandler())
                    .asObservable()
                    .flatMap(session -> getSocialConnectObservable(oneTimeToken))
                    .flatMap(new Function<SocialConnectResource.SocialConnectResp, Observable<AccountInfoResource.AccountInfoResp.AccountInfos>>() {
                        @Override
                        public Observable<AccountInfoResource.AccountInfoResp.AccountInfos> apply(final SocialConnectResource.SocialConnectResp socialConnectResp) throws Exception {
                            // Any result other than OK logs a warning and completes empty, leaving
                            // the token unspent for a later call.
                            if (socialConnectResp.result == SocialConnectResource.SocialConnectResult.OK) {
                                return getAccountInfoObservable()
                                        .filter(new Predicate<AccountInfoResource.AccountInfoResp>() {
                                            @Override
                                            public boolean test(final AccountInfoResource.AccountInfoResp accountInfoResp) throws Exception {
                                                // Drops responses with no account entries, so get(0)
                                                // below always has an element.
                                                return accountInfoResp.accountInfos != null && !accountInfoResp.accountInfos.isEmpty();
                                            }
                                        })
                                        .map(new Function<AccountInfoResource.AccountInfoResp, AccountInfoResource.AccountInfoResp.AccountInfos>() {
                                            @Override
                                            public AccountInfoResource.AccountInfoResp.AccountInfos apply(final AccountInfoResource.AccountInfoResp accountInfoResp) throws Exception {
                                                // The token is marked spent only here, after a
                                                // non-empty account list has arrived.
                                                getSharedPreferences(context).edit().putBoolean(HAS_SPENT_TOKEN, true).apply();
                                                return accountInfoResp.accountInfos.get(0);
                                            }
                                        });
                            }
                            Logger.remote().WARNING.log("Could not perform social connect with one time token");
                            return Observable.empty();
                        }
                    });
        }

        // Reached when the APK holds no token or an empty one.
        Logger.local().INFO.log("No one time token in odp apk");
        return Observable.empty();
    }


    private static ApplicationInfo getApplicationInfo(Context context, String packageName) throws PackageManager.NameNotFoundException {
        // Scans all installed applications for the matching package name; no match throws
        // NameNotFoundException, which parseFile catches and logs.
        List<ApplicationInfo> appList = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo app : appList) {
            if (app.packageName.equals(packageName)) {
                return app;
            }
        }

        throw new PackageManager.NameNotFoundException("No APK with packagename: " + packageName + " was found.");
    }

    public void setAnalyticsId(HashSet<String> analyticsId) {
        // Replaces the whole stored set rather than adding to it.
        getSharedPreferences(context).edit().putStringSet(ANALYTICS_IDS, analyticsId).apply();
    }

    public void setAnalyticsId(String analyticsId) {
        HashSet<String> hashSet = new HashSet<>();
        // Stores a single id as a one-element set, dropping any earlier ids.
        hashSet.add(analyticsId);
        setAnalyticsId(hashSet);
    }

    public static WriteToApk getWriteToApk(final Context context) {
        // Double-checked locking: the outer check skips the lock once the file is parsed, and the
        // inner check, made inside the lock, keeps two threads that both saw null from parsing
        // twice.
        if (writeToApk == null) {
            synchronized (sLock) {
                if (writeToApk == null) {
                    writeToApk = parseFile(context);

                    if (writeToApk == null) {
                        // A failed parse stores an empty object, so this method never returns null
                        // and callers see null fields instead.
                        writeToApk = new WriteToApk();
                    }
                }
            }
        }

        return writeToApk;
    }

    /**
     * Gson fills the fields by their SerializedName keys; keys missing from the JSON leave object
     * fields null and ssl false.
     */
    public static class WriteToApk {

        @SerializedName("apilog")
        public String apilog;

        @SerializedName("apilogs")
        public String apilogs;

        @SerializedName("apicdn")
        public String apicdn;

        @SerializedName("apitsa")
        public String apitsa;

        @SerializedName("apicom")
        public String apicom;

        @SerializedName("apistats")
        public String apistats;

        @SerializedName("downloadAppId")
        public Integer downloadAppId;

        @SerializedName("ssl")
        public boolean ssl;

        @SerializedName("gaIds")
        public List<String> gaIds;

        @SerializedName("oneTimeToken")
        public String oneTimeToken;

        @SerializedName("googleExperiment")
        public String googleExperiment;

        @SerializedName("utm")
        public UTM utm;

        /**
         * Holds the three utm values read by the getUTM methods.
         */
        private class UTM {
            @SerializedName("source")
            public String source;
            @SerializedName("medium")
            public String medium;
            @SerializedName("campaign")
            public String campaign;
        }

    }

    public String getUTMSource() {
        WriteToApk data = getWriteToApk(context);
        // A null or empty value and a missing utm object all give null.
        if (data != null && data.utm != null && !TextUtils.isEmpty(data.utm.source)) {
            return data.utm.source;
        }

        return null;
    }

    public String getUTMMedium() {
        WriteToApk data = getWriteToApk(context);
        if (data != null && data.utm != null && !TextUtils.isEmpty(data.utm.medium)) {
            return data.utm.medium;
        }

        return null;
    }

    public String getUTMCampaign() {
        WriteToApk data = getWriteToApk(context);
        if (data != null && data.utm != null && !TextUtils.isEmpty(data.utm.campaign)) {
            return data.utm.campaign;
        }

        return null;
    }

    public String getGoogleExperiment() {
        WriteToApk data = getWriteToApk(context);
        // Unlike the UTM getters, this returns an empty string as is instead of turning it into
        // null.
        if (data != null && data.googleExperiment != null) {
            return data.googleExperiment;
        }

        return null;
    }

}
