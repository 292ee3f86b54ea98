/*
 * Stores pending log frames in a SharedPreferences file, one string entry per frame, keyed by the
 * frame's message text and holding its JSON. Each operation fetches the preferences anew through
 * the application context, and the entry count is read from the file each time rather than cached.
 */
package se.pridatro.market.v2.com.logging;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import se.pridatro.market.v2.com.logging.messages.MessageFrameObject;
import se.pridatro.market.v2.util.gson.GsonJson;

public class MessageSet implements LogMessageQueue{

    private final Context context;
    private static final String SHARED_PREFERENCE_NAME = "disk_set_messages";

    @Inject
    public MessageSet(Context context){
        this.context = context;
    }

    public Boolean saveBlocking(final MessageFrameObject value) {
        // A null frame, a null message or 100 stored entries makes the save return false; a frame
        // whose message equals a stored key replaces that entry instead of adding one.
        if (value != null && value.message != null && getSize() < getMaxSize()) {
            String key = value.message;
            getResources().edit().putString(key, GsonJson.strictGson.toJson(value)).apply();
            return true;
        }
        return false;
    }

    @Override
    public Map<String, MessageFrameObject> getAll() {
        Map<String, MessageFrameObject> out = new HashMap<>();

        Map<String, ?> all = getResources().getAll();
        for (Map.Entry<String, ?> sec : all.entrySet()){
            // Each stored value is a JSON string written by saveBlocking, parsed back into a
            // frame.
            out.put(sec.getKey(), GsonJson.strictGson.fromJson(sec.getValue().toString(), MessageFrameObject.class));
        }
        return out;
    }

    @Override
    public int getSize() {
        return getResources().getAll().size();
    }

    @Override
    public boolean remove(@Nullable String keyForNext) {
        // apply writes in the background, and true is returned whether or not the key existed.
        getResources().edit().remove(keyForNext).apply();
        return true;
    }

    @Override
    public boolean removeAll() {
        // commit writes synchronously, and its success flag is returned.
        return getResources().edit().clear().commit();
    }

    protected SharedPreferences getResources(){
        return context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    private int getMaxSize() {
        return 100;
    }
}
