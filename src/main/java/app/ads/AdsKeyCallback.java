package app.ads;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import d.d.b.b.g.a.TextHelper;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for AdsKey API responses.
 */
public class AdsKeyCallback implements Callback<ResponseBody> {

    // Activity used for analytics logging
    public final Activity activity;

    /**
     * Constructor for AdsKeyCallback.
     *
     * @param activity The Android Activity context, used for analytics.
     */
    public AdsKeyCallback(Activity activity) {
        // The activity is only used to obtain FirebaseAnalytics for event logging.
        this.activity = activity;
    }

    /**
     * Called when the server responds.
     */
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Every path stops the countdown except a success reply whose body read, JSON parse or
        // TextHelper.decryptConfig step throws; then the ticker runs on to its 120-second timeout.
        if (response.code() == 200) { 

            // Log: Adskey load success analytics
            AdsManager.analytics = FirebaseAnalytics.getInstance(activity);
            Bundle bundle = new Bundle();
            AdsManager.analytics.logEvent("GETADSKEY_LOADDATA_SUCESS", bundle);

            ResponseBody body = response.body();

            try {
                String jsonString = body.string();

                // Extract "response" field
                JSONObject jsonObject = new JSONObject(jsonString);
                // getString throws JSONException when "response" is absent; like the other
                // exceptions below, it is only printed.
                String encryptedData = jsonObject.getString("response");

                // Decrypt the data
                String decrypted = TextHelper.decryptConfig(encryptedData, "YOUR_CONFIG_DECRYPTION_KEY");

                // Parse the remote config
                AdsManager.parseRemoteConfig(decrypted);
                // Set once the config is read, so a body that fails below leaves it false.
                AdsManager.adsKeyLoaded = true;

                // Stop countdown timer
                AdsManager.stopCountdown();

            } catch (IOException e) { e.printStackTrace(); }
            catch (JSONException e) { e.printStackTrace(); }
            catch (InvalidKeySpecException e) { e.printStackTrace(); }
            catch (NoSuchAlgorithmException e) { e.printStackTrace(); }
            catch (BadPaddingException e) { e.printStackTrace(); }
            catch (InvalidKeyException e) { e.printStackTrace(); }
            catch (InvalidAlgorithmParameterException e) { e.printStackTrace(); }
            catch (NoSuchPaddingException e) { e.printStackTrace(); }
            catch (IllegalBlockSizeException e) { e.printStackTrace(); }

        } else {
            // Server did not return HTTP 200
            AdsManager.stopCountdown();

            // Log: Notfound
            AdsManager.analytics = FirebaseAnalytics.getInstance(activity);
            Bundle bundle = new Bundle();
            AdsManager.analytics.logEvent("GETADSKEY_LOADDATA_NOTFOUND", bundle);

            // Log: not found time
            // The same empty bundle is reused for both events.
            // Read after stopCountdown, so the count is frozen; after 37 ticks the event is
            // GETADSKEY_DATA_NOTFOUND_TIME_37.
            AdsManager.analytics.logEvent("GETADSKEY_DATA_NOTFOUND_TIME_" + AdsManager.elapsedSeconds, bundle);
        }
    }

    /**
     * Called when API request failed completely.
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
        // Stop timer
        AdsManager.stopCountdown();

        // Log: failed
        AdsManager.analytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        AdsManager.analytics.logEvent("GETADSKEY_LOADDATA_ONFAIL", bundle);

        // Log: failed time
        // Same naming as the not-found case: 12 elapsed ticks log GETADSKEY_LOADDATA_FAIL_TIME_12.
        AdsManager.analytics.logEvent("GETADSKEY_LOADDATA_FAIL_TIME_" + AdsManager.elapsedSeconds, bundle);

        // Cancel API call
        call.cancel();
    }
}
