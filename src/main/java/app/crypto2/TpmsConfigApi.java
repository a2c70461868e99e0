package app.crypto2;

import com.velsatec.weathers.gdpr.tpms.model.TPMSResponseBean;

import calls.ApiCall;

import http.HttpRequestBody;

import httpapi.PostEndpoint;
import httpapi.RequestHeaders;
import httpapi.RequestPayload;

public interface TpmsConfigApi {
   /**
    * Posts the JSON body to the config-key endpoint and reads the reply as a TPMSResponseBean.
    */
   @RequestHeaders({"Content-Type: application/json", "Accept: application/json"})
   @PostEndpoint("OSFeature/api/config/get-config-key-v1")
   ApiCall<TPMSResponseBean> getConfig(@RequestPayload HttpRequestBody body);
}
