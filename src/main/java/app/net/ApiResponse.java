/*
 * Gson target for the index.php reply, mapping its DATA array to entries.
 */
package app.net;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiResponse {
    @SerializedName("DATA")
    public List<AppAdInfo> data = null;
}
