/*
 * Keeps the signed-in user's id, name, secondary name and avatar URI in memory, loaded once from a
 * private preferences file by the constructor. Every setter changes a field, then rewrites all
 * four values through persistAccountInfo, and returns this so that setters can be chained.
 */
package se.pridatro.market.v2.services.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import se.pridatro.market.v2.com.sweb.requests.AccountInfoResource;

public class PersistentAccountInfo {
    public final static String ACCOUNT_INFO_SHARED_PREFS = "ACCOUNT_INFO_SHARED_PREFS";
    public final static String USER_NAME = "USER_NAME";
    public final static String USER_NAME_SUB = "USER_NAME_SUB";
    public final static String AVATAR_URI = "AVATAR_URI";
    public final static String USER_ID = "USER_ID";
    private String userName;
    private String userNameSub;
    private String avatarUri;
    private Context context;
    private String userId;

    public PersistentAccountInfo(final Context context) {
        this.context = context;
        SharedPreferences preferences = context.getSharedPreferences(ACCOUNT_INFO_SHARED_PREFS, Context.MODE_PRIVATE);
        userId = preferences.getString(USER_ID, null);
        userName = preferences.getString(USER_NAME, null);
        userNameSub = preferences.getString(USER_NAME_SUB, null);
        // Missing keys load as null.
        avatarUri = preferences.getString(AVATAR_URI, null);
    }

    public PersistentAccountInfo setUserName(final String userName) {
        this.userName = userName;
        persistAccountInfo();
        return this;
    }

    public PersistentAccountInfo setUserNameSub(final String userNameSub) {
        this.userNameSub = userNameSub;
        persistAccountInfo();
        return this;
    }

    public PersistentAccountInfo setAccountInfo(final AccountInfoResource.AccountInfoResp.AccountInfos accountInfos) {
        userName = accountInfos.displayName;
        // userId is left as it was; only the three display fields come from the response.
        userNameSub = accountInfos.displayNameSub;
        avatarUri = accountInfos.avatarUri;
        persistAccountInfo();
        return this;
    }

    public void persistAccountInfo() {
        SharedPreferences.Editor editor = context.getSharedPreferences(ACCOUNT_INFO_SHARED_PREFS, Context.MODE_PRIVATE).edit();
        // All four keys are written each time; putString with null removes that key, so a field
        // set to null in memory is cleared on disk as well.
        editor.putString(USER_ID, userId);
        editor.putString(USER_NAME, userName);
        editor.putString(USER_NAME_SUB, userNameSub);
        editor.putString(AVATAR_URI, avatarUri);
        // apply persists asynchronously, so this returns before the disk write.
        editor.apply();
    }

    /**
     * Same test as hasDisplayInformation, inverted: a null or empty userName counts as corrupt.
     */
    public boolean isCorrupt() {
        //Mandatory
        return TextUtils.isEmpty(userName);
    }

    public boolean hasDisplayInformation() {
        return !TextUtils.isEmpty(userName);
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNameSub() {
        return userNameSub;
    }

    public String getUserAvatarUri() {
        return avatarUri;
    }

    public PersistentAccountInfo setUserId(final String userId) {
        this.userId = userId;
        persistAccountInfo();
        return this;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Empties the file but not the fields of this object, so a later setter on the same instance
     * writes the old values back.
     */
    public void clear(final Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(ACCOUNT_INFO_SHARED_PREFS, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }
}
