/*
 * Holds one parsed bid response: its response and request ids, the nbr code, the customdata text
 * and the ad items built from it, each set and read through plain accessors. The request id can be
 * set, but in the shown code it is read only by toString.
 */
package com.zero.iad.core.bean.response;

import com.zero.iad.core.bean.AdItem;

import java.util.List;

/**
 * A bid response turned into the SDK's ad items (JsonUtil.parseToResponse).
 */
public class Response {
    private String response_id;
    private String request_id;
    private int nbr;
    private String customdata;
    private List<AdItem> adItems;

    public String getResponse_id() {
        return response_id;
    }

    public void setResponse_id(String response_id) {
        this.response_id = response_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public int getNbr() {
        return nbr;
    }

    public void setNbr(int nbr) {
        this.nbr = nbr;
    }

    public String getCustomdata() {
        return customdata;
    }

    public void setCustomdata(String customdata) {
        this.customdata = customdata;
    }

    public List<AdItem> getAdItems() {
        return adItems;
    }

    public void setAdItems(List<AdItem> adItems) {
        this.adItems = adItems;
    }

    @Override
    public String toString() {
        // A null item list prints as a count of 0, the same as an empty list, and the items
        // themselves are never printed, only how many there are.
        return "Response{response_id='" + response_id + "', request_id='" + request_id + "', nbr=" + nbr
                + ", customdata='" + customdata + "', adItems=" + (adItems == null ? 0 : adItems.size()) + "}";
    }
}
