package com.zero.iad.core.bean.response;

import java.io.Serializable;

/**
 * A tag of a tracking URL: key "ts" names the text replaced by the time of sending, value "x,y"
 * makes "=xy" the tap position.
 */
public class TagsBean implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
