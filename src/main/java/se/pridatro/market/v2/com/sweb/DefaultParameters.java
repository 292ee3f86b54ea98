/*
 * Gives every request message a shared set of fields and fills them in from stored settings, the
 * current session and the active zone before the request is sent. applyDefaultParameters combines
 * three single-value sources, writes the results into this object's own fields and emits the same
 * object once. The session is read only for private requests that are not login requests, and any
 * other request gets an empty session id, which is stored as null. The language is chosen by
 * checking the stored language and the device country against a list of supported languages.
 */
package se.pridatro.market.v2.com.sweb;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import io.reactivex.Observable;

import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.requests.LoginResource;
import se.pridatro.market.v2.com.sweb.requests.list.enums.ClientPlatform;
import se.pridatro.market.v2.model.errorhandler.EmptyHandler;
import se.pridatro.market.v2.model.sources.SessionSource;
import se.pridatro.market.v2.model.sources.SettingSource;
import se.pridatro.market.v2.services.zones.ZoneService;
import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;
import se.pridatro.market.v2.util.resultset.Result;

public abstract class DefaultParameters implements Message {

    public DefaultParameters() {}

    /**
     * The required and optional fields are written by applyDefaultParameters, so they hold no
     * values until it has emitted.
     */
    @Required public Integer pv;
    @Required public ClientPlatform clientPlatform;
    @Required public String store;
    @Required public Integer vc;

    @Optional public String operator;
    @Optional public String language;
    @Optional public String cacheKey;
    @Optional public String sessionId;
    @Optional public String zone;


    public Observable<DefaultParameters> applyDefaultParameters(boolean isPrivateRequest, Context context, RequestOptions options) {
        Observable<Map<SettingSource.Setting, String>> settingSource = new SettingSource(context).asObservable().compose(Result.asThrows()).firstOrError().toObservable();
        Observable<String> sessionObservable = getSession(isPrivateRequest, context);
        ZoneService zoneService = new ZoneService(new SettingSource(context), context);

        Observable<String> zoneNameObs = Observable.just(zoneService.hasMultipleZones() ? zoneService.getCurrentZone().getName() : "");

        // combineLatest waits until all three sources have emitted, and firstOrError keeps only
        // the first combination, so the fields are written once per subscription; an empty source
        // ends in an error instead.
        return Observable.combineLatest(settingSource, sessionObservable, zoneNameObs, (map, sessionId, zoneName) -> {
            // A cacheKey already set on the request is kept, and only an empty one is replaced
            // from settings.
            if(TextUtils.isEmpty(cacheKey)) {
                cacheKey = map.get(SettingSource.Setting.NETWORK_CACHE_KEY);

                // A digits-only key is taken as a time in milliseconds; with key 1000 and a
                // current time of 100,000,000, 1000 + 86,400,000 is less than 100,000,000, so the
                // stored key is cleared and the request is sent without one.
                if(cacheKey != null && TextUtils.isDigitsOnly(cacheKey) && (Long.parseLong(cacheKey) + TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS)) < new Date().getTime()) { //Cache is older than 1 day, force refresh
                    new SettingSource(context).putBlockingValue(SettingSource.Setting.NETWORK_CACHE_KEY, null);
                    cacheKey = null;
                }

            }

            pv = Integer.parseInt(map.get(SettingSource.Setting.NETWORK_PV));
            vc = Integer.parseInt(map.get(SettingSource.Setting.APP_VERSION_CODE));
            this.sessionId = sessionId.isEmpty() ? null : sessionId;
            clientPlatform = ClientPlatform.ANDROID_AND_HTML5;
            store = map.get(SettingSource.Setting.STORE_NAME);
            operator = map.get(SettingSource.Setting.OPERATOR);
            language = pickLangugeAndCountry(context, map.get(SettingSource.Setting.LANGUAGE));
            // Zone names are upper-cased with the English locale so the result does not depend on
            // the device locale; the SKIP_ZONE option leaves zone unset.
            if(!TextUtils.isEmpty(zoneName) && !options.hasOption(RequestOptions.Option.SKIP_ZONE)) zone = zoneName.toUpperCase(Locale.ENGLISH);
            gotDefaultParams();
            return this;
        }).firstOrError().toObservable();
    }

    /**
     * Falls back to "en" when the stored key is empty, the supported list is empty or the key is
     * not in the list. It adds "-r" and the device country only if that pair is also in the list,
     * compared without case; for example "sv" and "SE" give "sv-rse" when the list has "sv-rSE".
     */
    private String pickLangugeAndCountry(Context context, String languageKey) {
        String supportedLangauges = context.getString(R.string.pridatro_langs);
        String language = fixJavaMapping(
                TextUtils.isEmpty(languageKey) || TextUtils.isEmpty(supportedLangauges) || !supportedLangauges.contains(languageKey) ? "en" : languageKey);

        String country;
        // On API 24 and later the first entry of the locale list gives the country, and older
        // versions read the single legacy locale.
        if(Build.VERSION.SDK_INT >= 24 && !context.getResources().getConfiguration().getLocales().isEmpty()) {
            country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        } else {
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        String languageAndCountry = language;
        if(!TextUtils.isEmpty(country) && !TextUtils.isEmpty(supportedLangauges)) {
            languageAndCountry = language + "-r" + country;
            if(!supportedLangauges.toLowerCase(Locale.ENGLISH).contains(languageAndCountry.toLowerCase(Locale.ENGLISH))) {
                languageAndCountry = language;
            }
        }

        return languageAndCountry.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Maps legacy language codes to the current ones:
     * <ul>
     * <li>Indonesian: <code>in</code> to <code>id</code>
     * <li>Hebrew: <code>iw</code> to <code>he</code>
     * <li>Yiddish: <code>ji</code> to <code>yi</code>
     * </ul>
     */
    @NonNull private String fixJavaMapping(@NonNull String language) {
        // Matching is done in lower case, but unmatched input is returned with its case unchanged,
        // and the caller lower-cases the final result.
        String lang = language.toLowerCase(Locale.ENGLISH);
        switch(lang) {
            case "in":
                return "id";
            case "iw":
                return "he";
            case "ji":
                return "yi";
            default:
                return language;
        }
    }

    private void gotDefaultParams() {

        Logger.local().VERBOSE.log(pv + " " + sessionId + " " + clientPlatform + " " + store + " " + cacheKey + " " + language);
    }

    /**
     * Uses read-only session mode and the first emitted value; other requests get "" so the
     * combined source in applyDefaultParameters still emits.
     */
    private Observable<String> getSession(boolean isPrivateRequest, Context context) {
        Logger.local().VERBOSE.log("isPrivateRequest: " + isPrivateRequest);
        if( isPrivateRequest && ! (this instanceof LoginResource.LoginReq) ) {
            return new SessionSource(context).asSource(SessionSource.SessionMode.READ_ONLY, new EmptyHandler()).asObservable().compose(Result.asThrows()).firstOrError().toObservable();
        } else {
            return Observable.just("");
        }
    }
}
