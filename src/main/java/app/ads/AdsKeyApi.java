/*
 * Retrofit service that POSTs a raw body to get.php and returns the raw reply body.
 */
package app.ads;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AdsKeyApi {
    @POST("get.php")
    Call<ResponseBody> fetchAdsKey(@Body RequestBody body);
}
