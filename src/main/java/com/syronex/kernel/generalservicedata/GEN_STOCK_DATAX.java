/*
 * Carries a page of up to MAX_STK_PAGE (300) quote records, plus a batch header, through an
 * Android Bundle. The constructor fills StkData with 300 GEN_STOCK_DATA_INFO objects up front, and
 * clear(), readFromRawData() and writeToRawData() then work on those objects in place. StkCount
 * decides how many leading entries are read or written. Each entry's value is stored under the
 * field name with the entry index appended, such as "Refp0" and "Refp1". Reading and writing never
 * touch entries at or past StkCount, so those keep whatever they held before.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class GEN_STOCK_DATAX implements IStockData{
    /**
     * This is the fixed length of both arrays built here. A StkCount above it makes the read and
     * write loops index past StkData and throw ArrayIndexOutOfBoundsException.
     */
    public final static int MAX_STK_PAGE = 300;
                             
                     
    public byte ServiceID;  //來源ID
    /**
     * Number of valid leading entries. It is a short and travels via putShort/getShort; a value of
     * 0 or less skips both per-entry loops.
     */
    public short StkCount;
    /**
     * Starts as 300 zeros. readFromRawData replaces the array itself with the result of
     * getIntArray, so after a read its length follows the sender, and it is null if the key was
     * absent.
     */
    public int[] StkSeq = new int[MAX_STK_PAGE];
    public long InfoFlag;
    public GEN_STOCK_DATA_INFO[] StkData = new GEN_STOCK_DATA_INFO[MAX_STK_PAGE];

    /**
     * A plain carried flag: a read takes it from the Bundle, clear() sets it false, and nothing in
     * this class computes it.
     */
    public boolean IsOK;

    /**
     * Filling every slot here lets the loops write StkData[i] fields without null checks; a slot
     * later set to null would make clear() throw.
     */
    public GEN_STOCK_DATAX()
    {
        int i;
        for(i = 0; i < MAX_STK_PAGE; i++)
        {
            StkData[i] = new GEN_STOCK_DATA_INFO();
        }
    }

    /**
     * Zeroes the header, the StkSeq contents and IsOK. It clears all 300 entries, not just the
     * first StkCount, so stale data beyond the count is reset too.
     */
    public void clear()
    {
        int i;        
        ServiceID = 0;
        StkCount = 0;
        Arrays.fill(StkSeq, 0);
        
        InfoFlag = 0;
        for(i = 0; i < MAX_STK_PAGE; i++)
            StkData[i].clear();
        IsOK = false;
    }

    /**
     * Reads the header first, because StkCount bounds the loop. Then, for each i below StkCount,
     * it fills StkData[i] from keys ending in i. Example: with StkCount 2, "Refp0" goes to
     * StkData[0].Refp and "Refp1" to StkData[1].Refp. Missing keys give 0 or false.
     */
    @Override
    public void readFromRawData(Bundle rawData) {
        int i;
        ServiceID = rawData.getByte("ServiceID");
        StkCount = rawData.getShort("StkCount");
        StkSeq = rawData.getIntArray("StkSeq");
        InfoFlag = rawData.getLong("InfoFlag");
        for ( i = 0; i < StkCount ; ++i)
        {
            StkData[i].lUpdateQueryFg = rawData.getLong("lUpdateQueryFg"+i);
            StkData[i].Refp = rawData.getLong("Refp"+i);
            StkData[i].Bid = rawData.getLong("Bid"+i);
            StkData[i].Ask = rawData.getLong("Ask"+i);
            StkData[i].Open = rawData.getLong("Open"+i);
            StkData[i].High = rawData.getLong("High"+i);
            StkData[i].Low = rawData.getLong("Low"+i);
            StkData[i].Close = rawData.getLong("Close"+i);
            StkData[i].UpStop = rawData.getLong("UpStop"+i);
            StkData[i].DownStop = rawData.getLong("DownStop"+i);
            StkData[i].VolTot = rawData.getLong("VolTot"+i);
            StkData[i].VolOne = rawData.getLong("VolOne"+i);
            StkData[i].TotPrice = rawData.getLong("TotPrice"+i);
            StkData[i].AverPrice = rawData.getLong("AverPrice"+i);
            StkData[i].BidShare = rawData.getLong("BidShare"+i);
            StkData[i].AskShare = rawData.getLong("AskShare"+i);
            StkData[i].DealCount = rawData.getInt("DealCount"+i);
            StkData[i].StkStatus = rawData.getInt("StkStatus"+i);
            StkData[i].Signal2K = rawData.getInt("Signal2K"+i);
            StkData[i].InOutStatus = rawData.getInt("InOutStatus"+i);
            StkData[i].VolInSide = rawData.getLong("VolInSide"+i);
            StkData[i].VolOutSide = rawData.getLong("VolOutSide"+i);
            StkData[i].BuyCount = rawData.getLong("BuyCount"+i);
            StkData[i].SellCount = rawData.getLong("SellCount"+i);
            StkData[i].TickTime = rawData.getLong("TickTime"+i);
            StkData[i].PriceLimit = rawData.getInt("PriceLimit"+i);
            StkData[i].TermHigh = rawData.getInt("TermHigh"+i);
            StkData[i].TermLow = rawData.getInt("TermLow"+i);
            StkData[i].OpenInterest = rawData.getLong("OpenInterest"+i);
            // Settlement is an int on both sides (putInt below); changing its type on only one
            // side makes getInt return 0.
            StkData[i].Settlement = rawData.getInt("Settlement"+i);
            StkData[i].DBidPrice = rawData.getLong("DBidPrice"+i);
            StkData[i].DAskPrice = rawData.getLong("DAskPrice"+i);
            StkData[i].DBidShare = rawData.getLong("DBidShare"+i);
            StkData[i].DAskShare = rawData.getLong("DAskShare"+i);
            StkData[i].SimDealPrice = rawData.getLong("SimDealPrice"+i);
            StkData[i].SimDealVol = rawData.getLong("SimDealVol"+i);
            StkData[i].SimBidMP = rawData.getBoolean("SimBidMP"+i);
            StkData[i].SimAskMP = rawData.getBoolean("SimAskMP"+i);
            StkData[i].SimBidPrice = rawData.getLong("SimBidPrice"+i);
            StkData[i].SimAskPrice = rawData.getLong("SimAskPrice"+i);
            StkData[i].SimBidShare = rawData.getLong("SimBidShare"+i);
            StkData[i].SimAskShare = rawData.getLong("SimAskShare"+i);
            StkData[i].MulVolTot = rawData.getLong("MulVolTot"+i);
            StkData[i].BeginDate = rawData.getLong("BeginDate"+i);
            StkData[i].EndDate = rawData.getLong("EndDate"+i);
            StkData[i].SettlementDate = rawData.getLong("SettlementDate"+i);
            StkData[i].ContractValue = rawData.getInt("ContractValue"+i);
        }
        // IsOK is read after the loop. Order inside a Bundle is irrelevant, since lookups go by
        // key.
        IsOK = rawData.getBoolean("IsOK");
    }

    /**
     * Builds a fresh Bundle with 4 header keys, 47 keys for each of the first StkCount entries,
     * and IsOK. For StkCount 2 that is 4 + 2 × 47 + 1 = 99 keys. The whole StkSeq array is stored
     * whatever StkCount is, so the default array puts in all 300 values.
     */
    @Override
    public Bundle writeToRawData() {
        Bundle rawData = new Bundle();

        int i;
        rawData.putByte("ServiceID", ServiceID);
        rawData.putShort("StkCount", StkCount);
        rawData.putIntArray("StkSeq", StkSeq);
        rawData.putLong("InfoFlag", InfoFlag);
        for ( i = 0; i < StkCount; ++i)
        {   
            rawData.putLong("lUpdateQueryFg"+i, StkData[i].lUpdateQueryFg);
            rawData.putLong("Refp"+i, StkData[i].Refp);
            rawData.putLong("Bid"+i, StkData[i].Bid);
            rawData.putLong("Ask"+i, StkData[i].Ask);
            rawData.putLong("Open"+i, StkData[i].Open);
            rawData.putLong("High"+i, StkData[i].High);
            rawData.putLong("Low"+i, StkData[i].Low);
            rawData.putLong("Close"+i, StkData[i].Close);
            rawData.putLong("UpStop"+i, StkData[i].UpStop);
            rawData.putLong("DownStop"+i, StkData[i].DownStop);
            rawData.putLong("VolTot"+i, StkData[i].VolTot);
            rawData.putLong("VolOne"+i, StkData[i].VolOne);
            rawData.putLong("TotPrice"+i, StkData[i].TotPrice);
            rawData.putLong("AverPrice"+i, StkData[i].AverPrice);
            rawData.putLong("BidShare"+i, StkData[i].BidShare);
            rawData.putLong("AskShare"+i, StkData[i].AskShare);
            rawData.putInt("DealCount"+i, StkData[i].DealCount);
            rawData.putInt("StkStatus"+i, StkData[i].StkStatus);
            rawData.putInt("Signal2K"+i, StkData[i].Signal2K);
            rawData.putInt("InOutStatus"+i, StkData[i].InOutStatus);
            rawData.putLong("VolInSide"+i, StkData[i].VolInSide);
            rawData.putLong("VolOutSide"+i, StkData[i].VolOutSide);
            rawData.putLong("BuyCount"+i, StkData[i].BuyCount);
            rawData.putLong("SellCount"+i, StkData[i].SellCount);
            rawData.putLong("TickTime"+i, StkData[i].TickTime);
            rawData.putInt("PriceLimit"+i, StkData[i].PriceLimit);
            rawData.putInt("TermHigh"+i, StkData[i].TermHigh);
            rawData.putInt("TermLow"+i, StkData[i].TermLow);
            rawData.putLong("OpenInterest"+i, StkData[i].OpenInterest);
            rawData.putInt("Settlement"+i, StkData[i].Settlement);
            rawData.putLong("DBidPrice"+i, StkData[i].DBidPrice);
            rawData.putLong("DAskPrice"+i, StkData[i].DAskPrice);
            rawData.putLong("DBidShare"+i, StkData[i].DBidShare);
            rawData.putLong("DAskShare"+i, StkData[i].DAskShare);
            rawData.putLong("SimDealPrice"+i, StkData[i].SimDealPrice);
            rawData.putLong("SimDealVol"+i, StkData[i].SimDealVol);
            rawData.putBoolean("SimBidMP"+i, StkData[i].SimBidMP);
            rawData.putBoolean("SimAskMP"+i, StkData[i].SimAskMP);
            rawData.putLong("SimBidPrice"+i, StkData[i].SimBidPrice);
            rawData.putLong("SimAskPrice"+i, StkData[i].SimAskPrice);
            rawData.putLong("SimBidShare"+i, StkData[i].SimBidShare);
            rawData.putLong("SimAskShare"+i, StkData[i].SimAskShare);
            rawData.putLong("MulVolTot"+i, StkData[i].MulVolTot);
            rawData.putLong("BeginDate"+i, StkData[i].BeginDate);
            rawData.putLong("EndDate"+i, StkData[i].EndDate);
            rawData.putLong("SettlementDate"+i, StkData[i].SettlementDate);
            rawData.putInt("ContractValue"+i, StkData[i].ContractValue);
        }
        
        rawData.putBoolean("IsOK", IsOK);
        return rawData;
    }

    /**
     * Constant 1, the same as the single-record class; it does not change with StkCount or with
     * the key layout.
     */
    @Override
    public int getVersion() {
        return 1;
    }
}
