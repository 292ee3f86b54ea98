package se.pridatro.market.v2.model.sources;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import io.reactivex.Observable;

import javax.inject.Inject;

import se.pridatro.market.core.BuildConfig;

/**
 * The app's settings: string values stored in SharedPreferences, each with a default taken from
 * {@link BuildConfig} or from the installed app. Booleans are stored as "true"/"false".
 * The network hosts (NETWORK_APICOM, NETWORK_APICDN, NETWORK_LOG_POST_HOST) are host[:port], and
 * NETWORK_HTTPS chooses https ("true") or http; a stored value replaces the default.
 */
public class SettingSource extends KeyValueSource<SettingSource.Setting> {
    private static final String PREFS_NAME = "settings";

    public enum Setting {
        NETWORK_APICOM,
        NETWORK_APICDN,
        NETWORK_LOG_POST_HOST,
        NETWORK_HTTPS,
        NETWORK_PV,
        NETWORK_CACHE_KEY,
        STORE_NAME,
        APP_VERSION_CODE,
        LAST_KNOWN_APP_VERSION_CODE,
        OPERATOR,
        LANGUAGE,
        ANDROID_ID,
        FIRST_TIME_APPLICATION_ONCREATE,
        CREATE_SHORTCUT_FOR_ODPA,
        CREATE_SHORTCUT_FOR_INSTALL_APPS,
        EXTERNAL_PACKAGE_LOGGING,
        UNKNOWN_SOURCES_WAS_PREVIOUSLY_DISABLED,
        USER_NAME,
        PARENTAL_PIN_CODE,
        USE_PARENTAL_PIN_CODE,
        ZONE_SWITCHER_HAS_BEEN_SHOWN,
    }

    @Inject
    public SettingSource(Context context) {
        super(context, PREFS_NAME, Setting.class);
    }

    /**
     * A SettingSource whose {@link #asObservable()} holds only the given settings.
     */
    public SettingSource(Context context, Setting... keys) {
        super(context, PREFS_NAME, Setting.class, keys);
    }

    @Override
    protected String getDefaultValue(Setting key) {
        switch (key) {
            case NETWORK_APICOM:
                return BuildConfig.NETWORK_APICOM_HOST;
            case NETWORK_APICDN:
                return BuildConfig.NETWORK_APICDN_HOST;
            case NETWORK_LOG_POST_HOST:
                return BuildConfig.NETWORK_LOG_POST_HOST;
            case NETWORK_HTTPS:
                return BuildConfig.NETWORK_HTTPS;
            case NETWORK_PV:
                return String.valueOf(BuildConfig.NETWORK_PV);
            case EXTERNAL_PACKAGE_LOGGING:
                return BuildConfig.EXTERNAL_PACKAGE_LOGGING;
            case STORE_NAME:
                return context.getPackageName();
            case APP_VERSION_CODE:
                return String.valueOf(getAppVersionCode());
            case ANDROID_ID:
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            case OPERATOR:
                return "";
            case FIRST_TIME_APPLICATION_ONCREATE:
            case CREATE_SHORTCUT_FOR_ODPA:
            case CREATE_SHORTCUT_FOR_INSTALL_APPS:
                return Boolean.TRUE.toString();
            case UNKNOWN_SOURCES_WAS_PREVIOUSLY_DISABLED:
            case ZONE_SWITCHER_HAS_BEEN_SHOWN:
                return Boolean.FALSE.toString();
            default:
                return null;
        }
    }

    private int getAppVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The value of the setting, or defaultValue when it has none.
     */
    public String getBlockingValue(Setting key, String defaultValue) {
        String value = getBlockingValue(key);
        return value != null ? value : defaultValue;
    }

    /**
     * The setting read as a boolean when subscribed.
     */
    public Observable<Boolean> asBooleanObservable(Setting key) {
        return Observable.fromCallable(() -> Boolean.parseBoolean(getBlockingValue(key)));
    }

    public static boolean getBoolean(Context context, Setting key) {
        return Boolean.parseBoolean(new SettingSource(context).getBlockingValue(key));
    }

    public static String get(Context context, Setting key, String defaultValue) {
        return new SettingSource(context).getBlockingValue(key, defaultValue);
    }
}
