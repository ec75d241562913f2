/*
 * Counts successful and failed connects alongside a date and status, and toString renders them as
 * a JSON object string.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionStats {

    public long connectDate;
    public int connectSuccTime = 0;
    public int connectFailTime = 0;
    public int connectStatus;
    public ConnectionStats()
    {
    }

    @Override
    public String toString() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("conn_date", connectDate);
            object.put("conn_succ_time", connectSuccTime);
            object.put("conn_fail_time", connectFailTime);
            object.put("conn_status", connectStatus);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            object = null;
        }
        // A JSONException leaves object null, so the result is then an empty string rather than
        // partial JSON.
        return object == null ? "" : object.toString();
    }
}
