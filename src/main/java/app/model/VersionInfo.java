/*
 * Pairs a version code with an install time, both starting at zero, and toString renders them as a
 * JSON object string.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfo {

    public long installTime;
    public int versionCode;

    public VersionInfo()
    {
        installTime = 0;
        versionCode = 0;
    }

    @Override
    public String toString() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("versionCode",versionCode);
            object.put("installTime", installTime);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            object = null;
        }
        // An empty string means building the JSON threw.
        return object == null ? "" : object.toString();
    }
}
