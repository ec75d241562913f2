/*
 * Records whether a refresh succeeded and when, rendered by toString as JSON with the keys
 * isSuccessed and refreshTime.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshResult {
    public boolean successful;
    public long refreshTime;

    public RefreshResult(){}
    @Override
    public String toString() {
        try {
            JSONObject object = new JSONObject();
            object.put("isSuccessed", successful);
            object.put("refreshTime", refreshTime);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSONException, giving an empty string.
        return "";
    }
}
