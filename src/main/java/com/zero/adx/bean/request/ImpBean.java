package com.zero.adx.bean.request;

/**
 * One impression slot of an ad request: its number in the request, the ad type and the placement.
 * Sent to the ad server as JSON {id, adt, pmid}.
 */
public class ImpBean {
    private int id;
    private int adt;
    private String pmid;

    public void setId(int id) {
        this.id = id;
    }

    public void setAdt(int adt) {
        this.adt = adt;
    }

    public void setPmid(String pmid) {
        this.pmid = pmid;
    }
}
