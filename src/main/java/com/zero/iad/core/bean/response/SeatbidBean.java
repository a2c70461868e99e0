package com.zero.iad.core.bean.response;

import java.util.List;

/**
 * One seat of the bid response with its bids.
 */
public class SeatbidBean {
    private List<BidBean> bid;

    public List<BidBean> getBid() {
        return bid;
    }
}
