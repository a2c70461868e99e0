/*
 * Gson-mapped gateway reply with a data payload, an error message and an error code, all kept as
 * strings.
 */
package com.transsion.infra.gateway.core.bean;

import com.google.gson.annotations.SerializedName;

public class GatewayResponse {
    @SerializedName("data")
    public String data;
    @SerializedName("error_msg")
    public String errorMsg;
    @SerializedName("error_code")
    public String errorCode;
}
