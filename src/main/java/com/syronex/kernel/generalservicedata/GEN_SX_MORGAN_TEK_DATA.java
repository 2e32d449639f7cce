/*
 * Holds register and reload flags, a start/end date pair, a count and date/price arrays, and moves
 * them through an Android Bundle for the IStockData interface. writeToRawData stores each field
 * under a key equal to its field name, and readFromRawData reads those same keys back, so the two
 * key sets must stay identical. getVersion reports the constant 1.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class GEN_SX_MORGAN_TEK_DATA implements IStockData
{
    /**
     * Starting length of both arrays only; arrays taken from a Bundle in readFromRawData can have
     * any length.
     */
    public final static int TEK_DATA_MAX 							= 256;

    public boolean Register              							= false;
    public boolean Reload                							= false;
    public int StartDate                        									= 0;
    public int EndDate                        										= 0;
    public int Count												= 0;
    public int[] TekDate 										= new int[TEK_DATA_MAX];
    public int[] TekPrice 										= new int[TEK_DATA_MAX];

    //===================================================================
    // 說明: 清除所有資料
    //===================================================================
    public void clear()
    {
        Register 									     = false;
        Reload  										 = false;
        StartDate  										 = 0;
        EndDate  										 = 0;
        Count											 = 0;

        Arrays.fill(TekDate, 0);
        Arrays.fill(TekPrice, 0);
    }

    public GEN_SX_MORGAN_TEK_DATA() {
    }

    //===================================================================
    // 說明: 從Bundle讀取資料
    //===================================================================
    @Override
    public void readFromRawData(Bundle rawData) {
        // Missing keys fall back to Bundle defaults, which are false for booleans and 0 for ints.
        Register                                            = rawData.getBoolean("Register");
        Reload                                              = rawData.getBoolean("Reload");
        StartDate                                           = rawData.getInt("StartDate");
        EndDate                                             = rawData.getInt("EndDate");
        Count												= rawData.getInt("Count");
        // The fields are reassigned to whatever arrays the Bundle holds, so their length follows
        // the sender rather than TEK_DATA_MAX. If a key is absent, getIntArray returns null and
        // the field becomes null.
        TekDate 										    = rawData.getIntArray("TekDate");
        TekPrice 										    = rawData.getIntArray("TekPrice");

    }

    //===================================================================
    // 說明: 將資料輸出到Bundle
    //===================================================================
    @Override
    public Bundle writeToRawData() {
        // A fresh Bundle is built on every call, holding exactly the seven keys that
        // readFromRawData expects.
        Bundle rawData = new Bundle();
        rawData.putBoolean("Register",Register);
        rawData.putBoolean("Reload", Reload);
        rawData.putInt("StartDate", StartDate);
        rawData.putInt("EndDate", EndDate);
        rawData.putInt("Count", Count);
        rawData.putIntArray("TekDate", TekDate);
        rawData.putIntArray("TekPrice", TekPrice);
        return rawData;
    }

    @Override
    public int getVersion() {
        // Every instance returns the same constant.
        return 1;
    }
}
