/*
 * Holds a list reply of per-warrant records in a preallocated array of SERVICE_INFO entries with a
 * count. It serialises them into an Android Bundle using one key per field per entry, the field
 * name followed by the index, such as IID0 and Leverage0. readFromRawData and writeToRawData share
 * this naming and the value type of each key; Leverage and ComPrice are long, so both sides use
 * putLong and getLong. ReSetFlag clears the Read flag, which is also carried per entry.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_WARRANT_SERVICE_INFO implements IStockData {

    //不供不求
    public static final int DATA_NA = 0x80000000;

    public boolean bSupply;
    public short nRetV;
    public int wDate;
    public int wCount;
    public SERVICE_INFO[] array;

    /**
     * Inner, non-static class, so each instance is tied to an enclosing
     * FS_READ_WARRANT_SERVICE_INFO. Scaled fields hold values times 10000 or 100, so a Leverage of
     * 3.25 is stored as 32500.
     */
    public class SERVICE_INFO {
        public int IID; // 權證代號
        public short RemainDays; //剩餘天數
        public short NewDays; //查詢年月存續天數
        public long Leverage; //槓桿比率 * 10000
        public int OutVol; //市價委賣張數
        public int ThisVol; //當日成交量(千股)
        public long ComPrice; //履約價 * 10000
        public int AddDate; // 查詢月份, 方便找Function
        public int ExpDate; // 到期日
        public short TargetIID; // 連結標的
        public int ComRate; //指配率(千分比)
        public int Call; //是否為認購
        public int Avolt; //平價波動率 * 100
        public int Aivolt; //平價隱含波動率 * 100
        public boolean Read;
    }

    /**
     * Fills all 1024 slots with empty entries up front, so readFromRawData can assign fields
     * without allocating or null-checking each slot.
     */
    public FS_READ_WARRANT_SERVICE_INFO() {
        wCount = 0;
        array = new SERVICE_INFO[1024];
        for (int i = 0; i < array.length; i++) {
            array[i] = new SERVICE_INFO();
        }
    }

    /**
     * Clears Read on every non-null slot, including slots beyond wCount.
     */
    public void ReSetFlag() {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] != null) {
                    array[i].Read = false;
                }
            }
        }
    }

    /**
     * Entries past the array's 1024 slots are skipped, but wCount keeps the received value: wCount
     * 1500 fills 1024 entries and leaves wCount at 1500. Slots between the new count and the end
     * of the array keep data from earlier reads. A null array yields a count of zero.
     */
    @Override
    public void readFromRawData(Bundle rawData) {
        bSupply = rawData.getBoolean("bSupply");
        nRetV = rawData.getShort("nRetV");
        wDate = rawData.getInt("wDate");
        if (array != null) {
            wCount = rawData.getInt("wCount");
            for (int i = 0; (i < wCount); i++) {
                if (i >= array.length) {
                    break;
                }
                array[i].IID = rawData.getInt("IID" + i);
                array[i].RemainDays = rawData.getShort("RemainDays" + i);
                array[i].NewDays = rawData.getShort("NewDays" + i);
                array[i].Leverage = rawData.getLong("Leverage" + i);
                array[i].OutVol = rawData.getInt("OutVol" + i);
                array[i].ThisVol = rawData.getInt("ThisVol" + i);
                array[i].ComPrice = rawData.getLong("ComPrice" + i);
                array[i].AddDate = rawData.getInt("AddDate" + i);
                array[i].ExpDate = rawData.getInt("ExpDate" + i);
                array[i].TargetIID = rawData.getShort("TargetIID" + i);
                array[i].ComRate = rawData.getInt("ComRate" + i);
                array[i].Call = rawData.getInt("Call" + i);
                array[i].Avolt = rawData.getInt("Avolt" + i);
                array[i].Aivolt = rawData.getInt("Aivolt" + i);
                array[i].Read = rawData.getBoolean("Read" + i);
            }
        } else {
            wCount = 0;
        }
    }

    /**
     * Writes at most array.length entries even when wCount is larger, and writes only wCount 0
     * when the array is null.
     */
    @Override
    public Bundle writeToRawData() {
        Bundle rawData = new Bundle();
        rawData.putBoolean("bSupply", this.bSupply);
        rawData.putShort("nRetV", this.nRetV);
        rawData.putInt("wDate", this.wDate);
        if (this.array != null) {
            rawData.putInt("wCount", this.wCount);
            for (int i = 0; (i < wCount) && (i < this.array.length); i++) {
                rawData.putInt("IID" + i, this.array[i].IID);
                rawData.putShort("RemainDays" + i, this.array[i].RemainDays);
                rawData.putShort("NewDays" + i, this.array[i].NewDays);
                rawData.putLong("Leverage" + i, this.array[i].Leverage);
                rawData.putInt("OutVol" + i, this.array[i].OutVol);
                rawData.putInt("ThisVol" + i, this.array[i].ThisVol);
                rawData.putLong("ComPrice" + i, this.array[i].ComPrice);
                rawData.putInt("AddDate" + i, this.array[i].AddDate);
                rawData.putInt("ExpDate" + i, this.array[i].ExpDate);
                rawData.putShort("TargetIID" + i, this.array[i].TargetIID);
                rawData.putInt("ComRate" + i, this.array[i].ComRate);
                rawData.putInt("Call" + i, this.array[i].Call);
                rawData.putInt("Avolt" + i, this.array[i].Avolt);
                rawData.putInt("Aivolt" + i, this.array[i].Aivolt);
                rawData.putBoolean("Read" + i, this.array[i].Read);
            }
        } else {
            rawData.putInt("wCount", 0);
        }
        return rawData;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
