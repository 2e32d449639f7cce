/*
 * Carries a warrant screening query, made of byte and short criteria plus a query date and list
 * ID, together with the reply list held in WarrantData, and serialises both into one Android
 * Bundle. initFilter resets the criteria, CopyFilter copies them from another query and
 * CheckFilter compares two queries. CopyFilter and CheckFilter cover the same twelve criteria and
 * leave out wDate, wSyncID, bSupply and nRetV, so a filter copied from another always compares
 * equal to it. CopyDataIn and CopyDataOut move the reply list, and their counters accumulate, so
 * calling ClearData before a copy makes the count equal the entries copied.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.fundamentalservice.FS_REPLY_WARRANT_SERVICE_FILTER;
import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_WARRANT_SERVICE_FILTER implements IStockData {

    public boolean bSupply;
    public short nRetV; // 回覆代碼
    public int wDate; //查詢年月
    public int wSyncID; // 要查詢清單ID
    public short wBrokerID; // 查詢發行券商代碼10D，0.全部
    public short wTargetIID; // 查詢相關標的IID T.xxxx, 連動兩碼數字
    public byte byCommitRate; // *0.01
    public byte byPriceRate; // 查詢外盤、內盤比例要求，(0:5成，1:6成，2:7成，3:8成，4:9成，5:1成1，6:1成2，7:1成3，8:1成4，9:1成5)，percent:				5,60,70,80,90,110,120,130,140,150
    public byte byRemainDay; // 當季、次季、次次季，1.當季，2.次季，3.次次季
    public byte byLeverage; // 查詢按價外及價內區分要求，(00:ALL,01:ITM,02:ATM,04:OTM)此值可或起來
    public byte byDiffEven; // 查詢歐式及美式區分要求，(00:ALL,01:美式,02:歐式)
    public byte byAivolt;
    public byte byAvolt;
    public byte byIVHV;
    public byte byOutVol;
    public byte byABRate;
    /**
     * Public and reassignable, so the methods below test it for null. When it is null, list data
     * is skipped and writeToRawData writes only a zero wCount.
     */
    public FS_REPLY_WARRANT_SERVICE_FILTER WarrantData = new FS_REPLY_WARRANT_SERVICE_FILTER();

    /**
     * Zeroes the query date, the list ID and all twelve criteria, and empties the reply list by
     * its count only. The IID entries stay in place but are hidden by the zero count, and bSupply
     * and nRetV keep their values.
     */
    public void initFilter() {
        this.wDate = 0;
        this.wSyncID = 0;
        this.wBrokerID = 0;
        this.wTargetIID = 0;
        this.byCommitRate = 0;
        this.byPriceRate = 0;
        this.byRemainDay = 0;
        this.byLeverage = 0;
        this.byDiffEven = 0;
        this.byAivolt = 0;
        this.byAvolt = 0;
        this.byIVHV = 0;
        this.byOutVol = 0;
        this.byABRate = 0;
        if (this.WarrantData != null) {
            this.WarrantData.wCount = 0;
        }
    }

    /**
     * Empties the reply list by resetting its count only and leaves the criteria untouched.
     * Calling it before CopyDataIn makes the accumulated count start from zero.
     */
    public void ClearData() {
        if (this.WarrantData != null) {
            this.WarrantData.wCount = 0;
        }
    }

    /**
     * Returns true only when all twelve criteria equal those of target, checked in order and
     * failing on the first difference. The date and list ID are not compared, so two queries for
     * different months still match. target must be non-null.
     */
    public boolean CheckFilter(FS_READ_WARRANT_SERVICE_FILTER target) {
        if (this.wBrokerID != target.wBrokerID) {
            return false;
        }
        if (this.wTargetIID != target.wTargetIID) {
            return false;
        }
        if (this.byCommitRate != target.byCommitRate) {
            return false;
        }
        if (this.byPriceRate != target.byPriceRate) {
            return false;
        }
        if (this.byRemainDay != target.byRemainDay) {
            return false;
        }
        if (this.byLeverage != target.byLeverage) {
            return false;
        }
        if (this.byDiffEven != target.byDiffEven) {
            return false;
        }
        if (this.byAivolt != target.byAivolt)
        {
            return false;
        }
        if (this.byAvolt != target.byAvolt)
        {
            return false;
        }
        if (this.byIVHV != target.byIVHV)
        {
            return false;
        }
        if (this.byOutVol != target.byOutVol)
        {
            return false;
        }
        if (this.byABRate != target.byABRate)
        {
            return false;
        }
        return true;
    }

    /**
     * The short argument widens to int with its sign kept, so a SyncID of -1 is stored as -1
     * rather than 65535.
     */
    public void SetSyncID(short SyncID) {
        this.wSyncID = SyncID;
    }

    /**
     * Copies the same twelve criteria that CheckFilter compares and leaves wDate, wSyncID and this
     * object's reply list unchanged.
     */
    public void CopyFilter(FS_READ_WARRANT_SERVICE_FILTER source) {
        this.wBrokerID = source.wBrokerID;
        this.wTargetIID = source.wTargetIID;
        this.byCommitRate = source.byCommitRate;
        this.byPriceRate = source.byPriceRate;
        this.byRemainDay = source.byRemainDay;
        this.byLeverage = source.byLeverage;
        this.byDiffEven = source.byDiffEven;
        this.byAivolt = source.byAivolt;
        this.byAvolt = source.byAvolt;
        this.byIVHV = source.byIVHV;
        this.byOutVol = source.byOutVol;
        this.byABRate = source.byABRate;
    }

    /**
     * Copies the sync ID and up to WarrantData.wCount IDs into target, starting at index 0. The
     * loop is bounded by this object's IID length only, so target.IID must be at least that long.
     * target.wCount is incremented per entry rather than assigned: with target.wCount at 2 and
     * three entries copied, it ends at 5.
     */
    public void CopyDataOut(FS_REPLY_WARRANT_SERVICE_FILTER target) {
        if ((target != null) && (this.WarrantData != null)) {
            target.wSyncID = this.WarrantData.wSyncID;
            for (int i = 0; (i < this.WarrantData.wCount) && (i < this.WarrantData.IID.length); i++) {
                target.IID[i] = this.WarrantData.IID[i];
                target.wCount += 1;
            }
        }
    }

    /**
     * Mirror of CopyDataOut into this object's WarrantData, bounded by target's count and IID
     * length. This object's IID must hold that many entries, and its wCount grows from its current
     * value, which ClearData resets to zero.
     */
    public void CopyDataIn(FS_REPLY_WARRANT_SERVICE_FILTER target) {
        if ((target != null) && (this.WarrantData != null)) {
            this.WarrantData.wSyncID = target.wSyncID;
            for (int i = 0; (i < target.wCount) && (i < target.IID.length); i++) {
                this.WarrantData.IID[i] = target.IID[i];
                this.WarrantData.wCount += 1;
            }
        }
    }

    /**
     * Reads the query ID under the key wSyncID but the reply list's own ID under the separate key
     * SyncID. wCount is stored as received even when it exceeds the IID capacity, while the loop
     * reads only as many entries as IID holds. With wCount 5, the keys IID0 to IID4 are read.
     */
    @Override
    public void readFromRawData(Bundle rawData) {
        this.bSupply = rawData.getBoolean("bSupply");
        this.nRetV = rawData.getShort("nRetV");
        this.wDate = rawData.getInt("wDate");
        this.wSyncID = rawData.getInt("wSyncID");
        this.wBrokerID = rawData.getShort("wBrokerID");
        this.wTargetIID = rawData.getShort("wTargetIID");
        this.byCommitRate = rawData.getByte("byCommitRate");
        this.byPriceRate = rawData.getByte("byPriceRate");
        this.byRemainDay = rawData.getByte("byRemainDay");
        this.byLeverage = rawData.getByte("byLeverage");
        this.byDiffEven = rawData.getByte("byDiffEven");
        this.byAivolt = rawData.getByte("byAivolt");
        this.byAvolt = rawData.getByte("byAvolt");
        this.byIVHV = rawData.getByte("byIVHV");
        this.byOutVol = rawData.getByte("byOutVol");
        this.byABRate = rawData.getByte("byABRate");
        if ((this.WarrantData != null) && (this.WarrantData.IID != null)) {
            this.WarrantData.wSyncID = rawData.getInt("SyncID");
            this.WarrantData.wCount = rawData.getInt("wCount");
            for (int i = 0; (i < this.WarrantData.wCount) && (i < this.WarrantData.IID.length); i++) {
                this.WarrantData.IID[i] = rawData.getInt("IID" + i);
            }
        }
    }

    /**
     * Writes each list entry under IID plus its index, the scheme readFromRawData expects. Without
     * a list, SyncID is omitted and wCount is written as 0, so reading back gives an empty list
     * with sync ID 0.
     */
    @Override
    public Bundle writeToRawData() {
        Bundle rawData = new Bundle();
        rawData.putBoolean("bSupply", this.bSupply);
        rawData.putShort("nRetV", this.nRetV);
        rawData.putInt("wDate", this.wDate);
        rawData.putInt("wSyncID", this.wSyncID);
        rawData.putShort("wBrokerID", this.wBrokerID);
        rawData.putShort("wTargetIID", this.wTargetIID);
        rawData.putByte("byCommitRate", this.byCommitRate);
        rawData.putByte("byPriceRate", this.byPriceRate);
        rawData.putByte("byRemainDay", this.byRemainDay);
        rawData.putByte("byLeverage", this.byLeverage);
        rawData.putByte("byDiffEven", this.byDiffEven);
        rawData.putByte("byAivolt", this.byAivolt);
        rawData.putByte("byAvolt", this.byAvolt);
        rawData.putByte("byIVHV", this.byIVHV);
        rawData.putByte("byOutVol", this.byOutVol);
        rawData.putByte("byABRate", this.byABRate);
        if ((this.WarrantData != null) && (this.WarrantData.IID != null)) {
            rawData.putInt("SyncID", this.WarrantData.wSyncID);
            rawData.putInt("wCount", this.WarrantData.wCount);
            for (int i = 0; (i < this.WarrantData.wCount) && (i < this.WarrantData.IID.length); i++) {
                rawData.putInt("IID" + i, this.WarrantData.IID[i]);
            }
        }
        else {
            rawData.putInt("wCount", 0);
        }
        return rawData;
    }

    public static final short MARKET_ALL = 0;
    public static final short MARKET_TSE = 1;
    public static final short MARKET_OTC = 2;

    @Override
    public int getVersion() {
        return 1;
    }
}
