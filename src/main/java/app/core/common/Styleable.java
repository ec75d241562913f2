package app.core.common;

import com.peldalix.fastturbovpn.R;

/**
 * Attribute sets of the app's own views. ExtCircleProgressBar: 0 indeterminate flag, 1
 * indeterminate drawable, 2 progress drawable.
 */
public final class Styleable {
    public static final int[] ExtCircleProgressBar = R.styleable.ExtCircleProgressBar;
}
