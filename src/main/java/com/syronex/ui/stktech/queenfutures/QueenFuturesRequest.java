/*
 * Holds one history-data object that is created once and reused for every request, plus a
 * supply-data flag and count and position ints that only callers read or write.
 */
package com.syronex.ui.stktech.queenfutures;

import com.syronex.kernel.serviceapi.ZENTC_QUEEN_FUTURES_HIS_DATA;

public class QueenFuturesRequest {

    private ZENTC_QUEEN_FUTURES_HIS_DATA data;
    /**
     * Set by the presenter when a newer bar appears; separate from data.bSupplyData.
     */
    private boolean supplyData;
    private int count;
    private int position;

    public QueenFuturesRequest() {
        data = new ZENTC_QUEEN_FUTURES_HIS_DATA();
    }

    public ZENTC_QUEEN_FUTURES_HIS_DATA getData() {
        return data;
    }


    public void setSupplyData(boolean supplyData) {
        this.supplyData = supplyData;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSupplyData() {
        return supplyData;
    }
}
