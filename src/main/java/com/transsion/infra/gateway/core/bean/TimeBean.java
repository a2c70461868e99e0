package com.transsion.infra.gateway.core.bean;

import json.FieldName;

/**
 * Single-field JSON body that carries the value under key "time" as a long.
 */
public class TimeBean {
    @FieldName(name = "time")
    public long time;
}
