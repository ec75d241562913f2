/*
 * Stand-in for Google Mobile Ads (not served from Maven Central): only the members this app
 * calls. Loads answer on the main looper: loaded for a non-empty ad unit id, failed for an
 * empty one.
 */
package com.google.android.gms.ads;

public class AdSize {
    /** Width in dp and the largest height in dp the banner may take. */
    public static AdSize getInlineAdaptiveBannerAdSize(int width, int maxHeight) {
        return new AdSize();
    }
}
