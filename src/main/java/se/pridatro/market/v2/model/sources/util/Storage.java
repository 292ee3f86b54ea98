/*
 * Wraps named SharedPreferences files for subclasses: string and long values are written or, when
 * null, removed, and objects are turned into JSON strings with Gson. Every access opens the file
 * with getSharedPreferencesMode, which reads the supportMultiProcess flag. Every write ends in
 * commitChanges, so overriding either method changes all operations at once.
 */
package se.pridatro.market.v2.model.sources.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.NoSuchElementException;

import javax.inject.Inject;

import se.pridatro.market.v2.util.resultset.Result;

public class Storage {
    protected final Context context;
    /**
     * Starts true, so MODE_MULTI_PROCESS is used until setSupportMultiProcess(false) is called.
     */
    private boolean supportMultiProcess = true;

    @Inject
    public Storage(Context context) {
        this.context = context;
    }

    /**
     * Queues the edit with apply and returns true at once; the result does not reflect whether the
     * later disk write succeeds.
     */
    protected boolean commitChanges(SharedPreferences.Editor editor) {
        editor.apply();
        return true;
    }

    /**
     * Removes every key in the named file, not just one.
     */
    protected boolean clearAllBlocking(final String prefsName) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, getSharedPreferencesMode()).edit();
        editor.clear();
        return commitChanges(editor);
    }

    protected boolean setBlockingStorageValue(final String prefsName, final String key, final Object value, final Gson gson) {
        // A null value yields a null JSON string, which the string setter turns into removal of
        // the key.
        final String json = value != null ? gson.toJson(value) : null;

        return setBlockingStorageStringValue(prefsName, key, json);
    }

    @SuppressLint({"NewApi", "CommitPrefEdits"})
    protected boolean setBlockingStorageStringValue(final String prefsName, final String key, final String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, getSharedPreferencesMode()).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }

        return commitChanges(editor);
    }

    @SuppressLint({"NewApi", "CommitPrefEdits"})
    protected boolean setBlockingStorageLongValue(final String prefsName, final String key, final Long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, getSharedPreferencesMode()).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putLong(key, value);
        }
        return commitChanges(editor);
    }

    protected String getBlockingStorageStringValue(final String prefsName, final String key) {
        SharedPreferences result = context.getSharedPreferences(prefsName, getSharedPreferencesMode());

        // A missing key reads as null; since the setters remove a key when given null, null is
        // never a stored value.
        return result != null ? result.getString(key, null) : null;
    }

    protected Result<String> getBlockingStorageStringResult(final String prefsName, final String key) {
        String value = getBlockingStorageStringValue(prefsName, key);

        // A missing key becomes a failure carrying NoSuchElementException instead of a null.
        return value != null ? Result.<String>success(value) : Result.<String>failure(new NoSuchElementException());
    }

    protected long getBlockingStorageLongValue(final String prefsName, final String key, long defaultValue) {
        SharedPreferences result = context.getSharedPreferences(prefsName, getSharedPreferencesMode());

        // defaultValue covers a missing key; a key holding a value that is not a long makes
        // getLong throw ClassCastException.
        return result != null ? result.getLong(key, defaultValue) : defaultValue;
    }

    public boolean isSupportMultiProcess() {
        return supportMultiProcess;
    }

    public void setSupportMultiProcess(boolean b) {
        supportMultiProcess = b;
    }

    protected int getSharedPreferencesMode() {
        return isSupportMultiProcess() ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
    }
}
