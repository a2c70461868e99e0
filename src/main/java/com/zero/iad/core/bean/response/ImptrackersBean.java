/*
 * Holds an impression URL and its tag list, readable only through getters. It is Serializable so
 * that an AdItem's imptrackers list can serialize with it.
 */
package com.zero.iad.core.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * An impression URL with its tags.
 */
public class ImptrackersBean implements Serializable {
    private String url;
    private List<TagsBean> tags;

    public String getUrl() {
        return url;
    }

    public List<TagsBean> getTags() {
        return tags;
    }
}
