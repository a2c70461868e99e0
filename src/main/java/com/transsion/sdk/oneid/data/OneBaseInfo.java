/*
 * Base for info records whose toString renders the fields of the runtime subclass as JSON through
 * Gson; on any failure it logs the error and returns an empty string instead.
 */
package com.transsion.sdk.oneid.data;

import com.google.gson.Gson;

import util.DeviceUtil;

public abstract class OneBaseInfo {
	@Override
	public String toString()  {
        try {
            return new Gson().toJson(this);
		} catch (Exception e) {
		    DeviceUtil.logger.error(e);
		}
		return "";
	}

}
