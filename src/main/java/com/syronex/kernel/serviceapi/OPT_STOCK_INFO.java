/*
 * Carries one option stock record through a Bundle. The constructor and clear() leave a blank
 * state: CallPUTStatus is -1, which matches neither OPT_CALL nor OPT_PUT, and ContractName is a
 * zeroed char array. writeToRawData stores each field under its own name, and readFromRawData
 * restores them with the matching typed getters.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

// 定義OPT_STOCK_INFO結構
public class OPT_STOCK_INFO implements IStockData {

    /**
     * Each flag is a distinct single bit (1 and 2), so both can be held in one int with a bitwise
     * OR.
     */
    public static final int DB_PAUSE_PRICE_STEADY_FG = 0x0001;
    public static final int DB_CON_PAUSE_PRICE_STEADY_FG = 0x0002;

    /**
     * These are the two CallPUTStatus values; a blank instance holds -1, which is outside both.
     */
    public static final int OPT_CALL = 0;
    public static final int OPT_PUT = 1;

    public static final int CONTRACT_NAME_LEN = 10;

    public byte ServiceID;
    public int StockSeq;
    public int CallPUTStatus;
    public byte SpotServiceID;
    public int SpotStockSeq;
    public int ArriveDate;
    public byte ExecutePriceStep;
    public int ExecutePrice;
    public char[] ContractName;
    public int StkStatus;

    //------------------------------------------------------------------------------
    public OPT_STOCK_INFO()
    {
        super();
        CallPUTStatus = -1;
        // One slot beyond CONTRACT_NAME_LEN, so 11 chars, all zero on creation.
        ContractName = new char[CONTRACT_NAME_LEN +1];
    }

    //------------------------------------------------------------------------------
    public void clear()
    {
        // Resets every field in place, with CallPUTStatus back to -1, so one instance can be
        // reused between reads.
        ServiceID = 0;
        StockSeq = 0;
        CallPUTStatus = -1;
        SpotServiceID = 0;
        SpotStockSeq = 0;
        ArriveDate = 0;
        ExecutePriceStep = 0;
        ExecutePrice = 0;
        // Zeroes the existing array instead of allocating a new one. Its length is whatever the
        // last read left, not necessarily CONTRACT_NAME_LEN + 1.
        Arrays.fill(ContractName, (char)0);
        StkStatus = 0;
    }

    public void readFromRawData(Bundle rawData) {
        ServiceID = rawData.getByte("ServiceID");
        StockSeq = rawData.getInt("StockSeq");
        CallPUTStatus = rawData.getInt("CallPUTStatus");
        SpotServiceID = rawData.getByte("SpotServiceID");
        SpotStockSeq = rawData.getInt("SpotStockSeq");
        ArriveDate = rawData.getInt("ArriveDate");
        ExecutePriceStep = rawData.getByte("ExecutePriceStep");
        ExecutePrice = rawData.getInt("ExecutePrice");
        // Replaces the array created by the constructor; a missing key leaves ContractName null.
        ContractName = rawData.getCharArray("ContractName");
        StkStatus = rawData.getInt("StkStatus");
    }

    public Bundle writeToRawData() {
        Bundle rawData = new Bundle();
        rawData.putByte("ServiceID", ServiceID);
        rawData.putInt("StockSeq", StockSeq);
        rawData.putInt("CallPUTStatus", CallPUTStatus);
        rawData.putByte("SpotServiceID", SpotServiceID);
        rawData.putInt("SpotStockSeq", SpotStockSeq);
        rawData.putInt("ArriveDate", ArriveDate);
        rawData.putByte("ExecutePriceStep", ExecutePriceStep);
        rawData.putInt("ExecutePrice", ExecutePrice);
        rawData.putCharArray("ContractName", ContractName);
        rawData.putInt("StkStatus", StkStatus);

        return rawData;
    }

    public int getVersion() {
        return 1;
    }
}
