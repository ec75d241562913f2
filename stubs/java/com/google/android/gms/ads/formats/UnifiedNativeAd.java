/*
 * Stand-in for Google Mobile Ads (not served from Maven Central): only the members this app
 * calls. Loads answer on the main looper: loaded for a non-empty ad unit id, failed for an
 * empty one.
 */
package com.google.android.gms.ads.formats;

/** The older native ad type; the app only keeps lists of it. */
public class UnifiedNativeAd {
}
