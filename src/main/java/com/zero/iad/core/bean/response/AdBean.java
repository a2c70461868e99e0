package com.zero.iad.core.bean.response;

import java.util.List;

/**
 * The ad server's bid response, parsed by Tson: id, bidid, nbr (no-bid reason; the error code
 * when no ad comes back), customdata (its message), seatbid, and ext.offline (seconds the body may
 * be served again from the cache, 0 for never).
 */
public class AdBean {
    private String id;
    private String bidid;
    private int nbr;
    private String customdata;
    private List<SeatbidBean> seatbid;
    private ExtBean ext;

    public String getId() {
        return id;
    }

    public String getBidid() {
        return bidid;
    }

    public int getNbr() {
        return nbr;
    }

    public String getCustomdata() {
        return customdata;
    }

    public List<SeatbidBean> getSeatbid() {
        return seatbid;
    }

    public ExtBean getExt() {
        return ext;
    }

    @Override
    public String toString() {
        return "AdBean{id='" + id + "', bidid='" + bidid + "', nbr=" + nbr + ", customdata='" + customdata
                + "', seatbid=" + (seatbid == null ? 0 : seatbid.size()) + "}";
    }
}
