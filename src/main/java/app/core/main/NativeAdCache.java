package app.core.main;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loaded native ads by ad unit id, taken first in first out.
 */
public class NativeAdCache {
    public static final HashMap<String, ArrayList<UnifiedNativeAd>> adsByKey = new HashMap<>();
}
