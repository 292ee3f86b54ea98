/*
 * Gson turns the numeric string codes in a response into these constants, so the value "2" is read
 * as SESSION_ID_MISSING.
 */
package se.pridatro.market.v2.com.sweb;

import com.google.gson.annotations.SerializedName;

/**
 * Represents an error received from SWEB-COM
 */
public enum ErrorCode {

    @SerializedName("0") SYNTAX,

    @SerializedName("1") OTHER,

    @SerializedName("2") SESSION_ID_MISSING,

    @SerializedName("3") PV_FORCED_APP_UPDATE,

    @SerializedName("4") FAIL_SAFE_APP_UPDATE,

    @SerializedName("5") NOT_FOUND,

    @SerializedName("6") UNKNOWN,

    @SerializedName("7") AUTHORIZATION_FAILURE,

    @SerializedName("8") USER_NOT_SUBSCRIBED,
}
