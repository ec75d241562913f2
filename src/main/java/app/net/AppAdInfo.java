package app.net;

/**
 * Each label is followed by the text "null", because every value appended is a null literal.
 */
public class AppAdInfo {

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("\n---id---").append((Object) null);
        sb.append("\n---appName----").append((String) null);
        sb.append("\n---appDescription----").append((String) null);
        sb.append("\n---appLink----").append((String) null);
        sb.append("\n------appIcon---").append((String) null);
        sb.append("\n-----appBanner----").append((String) null);
        sb.append("\n----appScreenshot-----").append((String) null);
        return sb.toString();
    }

}
