package app.net;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * A single call posts the account_name field to index.php.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("index.php")
    Call<ApiResponse> getAccount(@Field("account_name") String accountName);
}
