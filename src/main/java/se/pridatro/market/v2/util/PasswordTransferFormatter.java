package se.pridatro.market.v2.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

import javax.inject.Inject;

/**
 * Formatter for base64 encoding passwords before sending them across intents.
 * <p>
 * THIS DOES NOT ENCRYPT THE PASSWORD.
 * <p>
 * Encoded strings are in the format: ~~~{b64 string}~~~.
 */
public class PasswordTransferFormatter {

    /**
     * Needs at least four base64 characters between the markers. An empty password encodes to
     * "~~~~~~", which fails this check, so isEncoded returns false and decode throws.
     */
    private static final String EXACT_MATCH = "^~~~[A-Za-z0-9\\/\\+\\=]{4,}~~~$";
    public static final String CENSORED_TEXT = "******";

    private final Charset charset = Charset.forName("UTF-8");

    @Inject
    public PasswordTransferFormatter() {
    }

    /**
     * Encodes a password so its safe to transport across intents.
     * <p>
     * DO NOT USE TO ENCRYPT PASSWORDS.
     *
     * @param password the password to transform
     * @return the encoded string
     */
    public String encode(String password) {
        // NO_WRAP keeps the output free of line breaks so it matches EXACT_MATCH. For example, "a"
        // encodes to "~~~YQ==~~~".
        return "~~~" + new String(Base64.encode(password.getBytes(charset), Base64.NO_WRAP), charset) + "~~~";
    }

    /**
     * Decodes an encoded password to get the original string.
     *
     * @param password the encoded password
     * @return the decoded password
     * @throws IllegalArgumentException if the password was not encoded
     */
    public String decode(String password) throws IllegalArgumentException {
        // Any string that is not in the marker format is rejected before decoding.
        if (!password.startsWith("~~~") || !password.endsWith("~~~") || !password.matches(EXACT_MATCH)) {
            throw new IllegalArgumentException("This is not a valid encoded string.");
        }

        return new String(Base64.decode(password.getBytes(charset), Base64.DEFAULT), charset);
    }

    /**
     * Encodes a password safely by first encoding it, if it is not already encoded.
     * <p>
     * This means that the result can be an already encoded password. This is useful if you expect that it should be encoded OR might already be encoded,
     * but don't want to mess up an encoded password with re-encoding it.
     *
     * @param password the password to encode
     * @return either the encoded password, OR the given string it was already encoded.
     */
    public String encodeOnce(String password) {
        // A plain password that already looks like "~~~xxxx~~~" is returned unchanged, not
        // encoded.
        return !isEncoded(password) ? encode(password) : password;
    }

    /**
     * Checks if a password is encoded by this formatter.
     *
     * @param password the encoded password
     */
    public boolean isEncoded(String password) {
        return password.matches(EXACT_MATCH);
    }

    /**
     * Censor an encoded password so it can be used in logs.
     * Disclaimer: Does not check the entire string to see if it is valid base64.
     *
     * @param encoded the encoded password
     * @return the given string with every encoded password replaced by ******, or an empty string for empty input
     */
    public String censor(final String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return "";
        }
        // Unlike EXACT_MATCH, this pattern also allows backslashes and is unanchored, so every
        // match anywhere in a longer log line is replaced.
        return encoded.replaceAll("~~~[A-Za-z0-9\\/\\+\\=\\\\]{4,}~~~", CENSORED_TEXT);
    }
}
