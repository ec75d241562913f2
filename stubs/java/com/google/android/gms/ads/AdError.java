/*
 * Stand-in for Google Mobile Ads (not served from Maven Central): only the members this app
 * calls. Loads answer on the main looper: loaded for a non-empty ad unit id, failed for an
 * empty one.
 */
package com.google.android.gms.ads;

public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
