/*
 * Holds the four string fields of a signed user identity as read or written through their Gson
 * names, and reports whether all of them are present. There are no setters, so values come only
 * from the four-argument constructor or from deserialization.
 */
package se.pridatro.market.v2.model.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Object that contains the info needed to verify a user
 */
public class SignedUserId {

    @SerializedName("user")
    private String user;

    @SerializedName("timestamp")
    private String timestamp;

    @SerializedName("key")
    private String key;

    @SerializedName("signature")
    private String signature;

    public SignedUserId(String userAndId, String timestamp, String key, String signature) {
        this.user = userAndId;
        this.timestamp = timestamp;
        this.key = key;
        this.signature = signature;
    }

    public SignedUserId() {

    }

    public String getUser() {
        return user;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getKey() {
        return key;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Make sure they are not null or empty strings
     */
    public boolean isValid() {
        // Returns false as soon as any field is null or has length zero; a value made only of
        // spaces still counts as present.
        return !(TextUtils.isEmpty(user)
                || TextUtils.isEmpty(timestamp)
                || TextUtils.isEmpty(key)
                || TextUtils.isEmpty(signature));
    }
}
