/*
 * Keeps per-app state as JSON strings in shared preferences, keyed by the category-suffixed
 * package name. The state holds acquired and external-market flags, an app id, a title and a
 * category. All reads go through getAppState, which fills missing fields with defaults. Writes
 * take the current object, change it and commit the whole string back. Tracking ids sit in a
 * separate preference file that this class only reads.
 */
package se.pridatro.market.v2.compat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import se.pridatro.market.v2.Logger;

public class MyAppsDbAccess {
    /**
     * Default app id that getAppState writes when none is stored.
     */
    public static final int INT_VALUE_UNKNOWN = -1;
    public static final String APP_ID = "appId";
    private static final String SHARED_PREFERENCE_NAME_TRACKING_ID = "pridatro.market.trackingid";
    private static final String SHARED_PREFERENCE_NAME_APK_LOCAL_PATH = "pridatro.market.apklocalpath";
    public static final String SHARED_PREFERENCE_NAME_APP_DATA = "pridatro.market.myapps.data";
    public static final String IS_ACQUIRED = "isAcquired";
    public static final String REDIR_EXTERNAL_MARKET = "external";
    private static final String APP_TITLE = "appTitle";
    private static final String APP_CATEGORY = "appCategory";
    private final Context context;

    @Inject
    public MyAppsDbAccess(final Context context) {
        this.context = context;
    }

    /**
     * Shortcut for editing the shared preferences with the given name.
     *
     * @param preferenceName name of the shared preferences
     * @return the SharedPreferences.Editor
     */
    private SharedPreferences.Editor getEditor(final String preferenceName) {
        return getSharedPreferences(preferenceName).edit();
    }

    /**
     * Merges into the stored state rather than replacing it. isAcquired false leaves the flag as
     * it was, appId Integer.MIN_VALUE keeps the old id, and an empty or null title or category
     * keeps the old text. Any failure, including a failed commit, goes to ExceptionHandler, which
     * logs it and shows the error dialog.
     */
    public void notifyAcquired(String category_suffixed_packagename, int appId, boolean isAcquired, String appTitle, String appCategory) {
        JSONObject appState = getAppState(category_suffixed_packagename);
        try {
            if (isAcquired) {
                appState.put(IS_ACQUIRED, 1);
            }
            if (appId != Integer.MIN_VALUE) {
                appState.put(APP_ID, appId);
            }
            if (!TextUtils.isEmpty(appTitle)) {
                appState.put(APP_TITLE, appTitle);
            }
            if (!TextUtils.isEmpty(appCategory)) {
                appState.put(APP_CATEGORY, appCategory);
            }
            saveAppState(category_suffixed_packagename, appState);
        } catch (Exception e) {
            new ExceptionHandler(context).handle(e);
        }
    }

    public void notifyAcquired(String category_suffixed_packagename, int appId, String appTitle, String appCategory) {
        notifyAcquired(category_suffixed_packagename, appId, true, appTitle, appCategory);
    }

    @SuppressLint("InlinedApi")
    private SharedPreferences getSharedPreferences(final String preferenceName) {
        // MODE_MULTI_PROCESS asks the platform to reload the file if another process changed it;
        // the lint suppression covers that constant.
        return context.getApplicationContext().getSharedPreferences(preferenceName,
                Context.MODE_MULTI_PROCESS);
    }

    /**
     * commit writes synchronously and returns false on failure, which becomes a checked exception
     * naming the key and JSON.
     */
    protected void saveAppState(String category_suffixed_packagename, JSONObject jobj) throws CouldNotSaveDataException {
        SharedPreferences.Editor editor = getEditor(SHARED_PREFERENCE_NAME_APP_DATA);
        editor.putString(category_suffixed_packagename, jobj.toString());
        if (!editor.commit()) {
            throw new CouldNotSaveDataException(category_suffixed_packagename + ", " + jobj.toString());
        }
    }

    /**
     * A missing key reads as "{}", so every field gets its default. Example: stored
     * {"isAcquired":1} returns isAcquired 1, external 0, appId -1 and empty title and category. If
     * the stored string isn't valid JSON, jobj keeps the initial empty object and no defaults are
     * added.
     */
    public JSONObject getAppState(String category_suffixed_packagename) {
        JSONObject jobj = new JSONObject();
        final String jsondata = getSharedPreferences(SHARED_PREFERENCE_NAME_APP_DATA).getString(category_suffixed_packagename, jobj.toString());
        try {
            jobj = new JSONObject(jsondata);
            jobj.put(IS_ACQUIRED, jobj.optInt(IS_ACQUIRED, 0));
            jobj.put(REDIR_EXTERNAL_MARKET, jobj.optInt(REDIR_EXTERNAL_MARKET, 0));
            jobj.put(APP_ID, jobj.optInt(APP_ID, INT_VALUE_UNKNOWN));
            jobj.put(APP_TITLE, jobj.optString(APP_TITLE));
            jobj.put(APP_CATEGORY, jobj.optString(APP_CATEGORY));
        } catch (JSONException ex) {
            Logger.local().ERROR.log("caught exception", ex);
        }
        return jobj;
    }

    public boolean isAcquired(String category_suffixed_packagename) {
        return getBooleanValue(category_suffixed_packagename, IS_ACQUIRED);
    }

    /**
     * Unlike notifyAcquired, the given appId is always written, and any save failure goes to
     * ExceptionHandler.
     */
    public void notifyExternal(String category_suffixed_packagename, int appId) {
        try {
            saveAppState(category_suffixed_packagename,
                    getAppState(category_suffixed_packagename)
                            .put(REDIR_EXTERNAL_MARKET, 1)
                            .put(APP_ID, appId));
        } catch (Exception e) {
            new ExceptionHandler(context).handle(e);
        }
    }

    /**
     * Unknown ids come back as -1 from getAppState's default; 0 appears only when the stored data
     * failed to parse.
     */
    public int getAppIdNumeric(String category_suffixed_packagename) {
        JSONObject jobj = getAppState(category_suffixed_packagename);
        return jobj.optInt(APP_ID, 0);
    }

    public String getAppTitle(String category_suffixed_packagename) {
        JSONObject jobj = getAppState(category_suffixed_packagename);
        return jobj.optString(APP_TITLE);
    }

    public String getAppCategory(String category_suffixed_packagename) {
        JSONObject jobj = getAppState(category_suffixed_packagename);
        return jobj.optString(APP_CATEGORY);
    }

    public boolean isExternal(String category_suffixed_packagename) {
        return getBooleanValue(category_suffixed_packagename, REDIR_EXTERNAL_MARKET);
    }

    public boolean belongsToUs(String category_suffixed_packagename) {
        return isExternal(category_suffixed_packagename) || isAcquired(category_suffixed_packagename);
    }

    /**
     * Only a value of exactly 1 counts as true; a missing field reads as 0, and a value such as 2
     * is false.
     */
    private boolean getBooleanValue(String category_suffixed_packagename, String type) {
        JSONObject jobj = getAppState(category_suffixed_packagename);
        int val = jobj.optInt(type);
        return val == 1 ? true : false;
    }

    /**
     * trackingId is the value returned when channelId has no stored entry.
     */
    public String getTrackingId(String channelId, String trackingId) {
        return getSharedPreferences(SHARED_PREFERENCE_NAME_TRACKING_ID).getString(channelId, trackingId);
    }

    /**
     * Being a non-static inner class, each instance holds a reference to its MyAppsDbAccess.
     */
    public class CouldNotSaveDataException extends Exception {
        public CouldNotSaveDataException(String string) {
            super(string);
        }
    }
}
