package com.transsion.infra.gateway.core.bean;

import json.FieldName;

/**
 * JSON response envelope. Each field maps to the snake_case key named in its annotation.
 */
public class GatewayResponse {
    @FieldName(name = "data")
    public String data;
    @FieldName(name = "error_msg")
    public String errorMsg;
    @FieldName(name = "error_code")
    public String errorCode;
}
