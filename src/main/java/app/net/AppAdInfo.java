/*
 * Plain holder of string fields for one listed app, with toString printing each field on its own
 * dash-labelled line.
 */
package app.net;

/**
 * One more-apps entry as index.php lists it; the field names are the JSON keys.
 */
public class AppAdInfo {
    public String id;
    public String appName;
    public String appDescription;
    public String appLink;
    public String appIcon;
    public String appBanner;
    public String appScreenshot;

    /**
     * Null fields print as the text null, and each line starts with a newline, so the output
     * begins with an empty line.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("\n---id---").append(id);
        sb.append("\n---appName----").append(appName);
        sb.append("\n---appDescription----").append(appDescription);
        sb.append("\n---appLink----").append(appLink);
        sb.append("\n------appIcon---").append(appIcon);
        sb.append("\n-----appBanner----").append(appBanner);
        sb.append("\n----appScreenshot-----").append(appScreenshot);
        return sb.toString();
    }

}
