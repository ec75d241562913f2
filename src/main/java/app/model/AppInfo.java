/*
 * Holds an app's icon, display name and package name together.
 */
package app.model;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public Drawable icon;
    public String appName;
    public String packageName;
}
