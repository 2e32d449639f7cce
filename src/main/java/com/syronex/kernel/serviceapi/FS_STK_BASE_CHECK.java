/*
 * Carries a five-field status record for one item and service, copied field for field to and from
 * an Android Bundle.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_STK_BASE_CHECK implements IStockData {

    public byte byService; // 服務代碼 (1 reply)
    public boolean bSupply; // 共通欄位(供/求) (1.供)
    public short wStkSeq; // 標的順序代碼 (1 reply)
    public short nStatus; //此標的, 此功能目前狀態 (1 reply)
    /**
     * Its Bundle key is RetV, not nRetV as in the other records here, so code reading this Bundle
     * must use that name.
     */
    public short RetV; // 回覆代碼 (1 reply)

    @Override
    public void readFromRawData(Bundle rawData) {
        this.byService = rawData.getByte("byService");
        this.bSupply = rawData.getBoolean("bSupply");
        this.wStkSeq = rawData.getShort("wStkSeq");
        this.nStatus = rawData.getShort("nStatus");
        this.RetV = rawData.getShort("RetV");
    }

    /**
     * Builds a new Bundle with the same keys and types that readFromRawData reads, so a write
     * followed by a read restores every field.
     */
    @Override
    public Bundle writeToRawData() {
        Bundle rawData = new Bundle();
        rawData.putByte("byService", this.byService);
        rawData.putBoolean("bSupply", this.bSupply);
        rawData.putShort("wStkSeq", this.wStkSeq);
        rawData.putShort("nStatus", this.nStatus);
        rawData.putShort("RetV", this.RetV);
        return rawData;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
