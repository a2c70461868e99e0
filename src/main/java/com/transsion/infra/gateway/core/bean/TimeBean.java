/*
 * Gson-mapped wrapper for a single "time" value read as a long.
 */
package com.transsion.infra.gateway.core.bean;

import com.google.gson.annotations.SerializedName;

public class TimeBean {
    @SerializedName("time")
    public long time;
}
