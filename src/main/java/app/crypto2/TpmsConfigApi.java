/*
 * Retrofit interface with a single call: getConfig POSTs the given body with JSON Content-Type and
 * Accept headers and yields a TPMSResponseBean.
 */
package app.crypto2;

import com.velsatec.weathers.gdpr.tpms.model.TPMSResponseBean;

import retrofit2.Call;

import okhttp3.RequestBody;

import retrofit2.http.POST;
import retrofit2.http.Headers;
import retrofit2.http.Body;

public interface TpmsConfigApi {
   @Headers({"Content-Type: application/json", "Accept: application/json"})
   @POST("OSFeature/api/config/get-config-key-v1")
   Call<TPMSResponseBean> getConfig(@Body RequestBody body);
}
