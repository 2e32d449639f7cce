/*
 * Builds a request from a service ID, a few byte and short settings, a boolean flag, a count and a
 * list of up to 512 market/category pairs, and moves it between objects and Android Bundles. Copy
 * transfers all 512 pairs. The Bundle methods move only the first nCategoryCount pairs, each under
 * keys built from its index. Eleven int constants name the types 0 to 10.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.stockservice.IStockData;

public class ST_STKSMART_AH_QUERY_RGYINDICATOR extends
        RequestData implements IStockData {
    public byte byServiceID;
    public short nCondition;
    public byte nSortFiled;
    public byte nUpdateTime;
    public boolean bFaveStockFlag;
    public short nCategoryCount;
    /**
     * Fixed capacity of 512. nCategoryCount says how many leading entries carry data.
     */
    public ST_STKSMART_AH_CATEGORY_INFO[] CateGoryList = new ST_STKSMART_AH_CATEGORY_INFO[512];
    public byte nReqID;

    //rgyindicator type
    public static final int STKRGB_SERVICE_DAY_STRONG = 0;
    public static final int STKRGB_SERVICE_DAY_WEAK = 1;
    public static final int STKRGB_SERVICE_WAVE_STRONG = 2;
    public static final int STKRGB_SERVICE_WAVE_WEAK = 3;
    public static final int STKRGB_SERVICE_STRONG_GREEN_IN = 4;
    public static final int STKRGB_SERVICE_WEAK_RED_OUT = 5;
    public static final int STKRGB_SERVICE_OPTION_RED_IN = 6;
    public static final int STKRGB_SERVICE_OPTION_GREEN_OUT = 7;
    public static final int STKRGB_SERVICE_STRONG_RED_IN = 8;
    public static final int STKRGB_SERVICE_TRANS_STRONG = 9;
    public static final int STKRGB_SERVICE_TRANS_WEAK = 10;

    /**
     * Fills every slot, because Copy dereferences every entry of both arrays.
     */
    public ST_STKSMART_AH_QUERY_RGYINDICATOR() {
        for (int i = 0; i < 512; i++) {
            CateGoryList[i] = new ST_STKSMART_AH_CATEGORY_INFO();
        }
    }

    protected void Copy(RequestData rd) {
        ST_STKSMART_AH_QUERY_RGYINDICATOR objData = (ST_STKSMART_AH_QUERY_RGYINDICATOR)rd;
        objData.byServiceID = byServiceID;
        objData.nCondition = nCondition;
        objData.nSortFiled = nSortFiled;
        objData.nUpdateTime = nUpdateTime;
        objData.bFaveStockFlag = bFaveStockFlag;
        objData.nCategoryCount = nCategoryCount;

        // Copies all 512 pairs field by field, not just nCategoryCount of them, so entries beyond
        // the count are copied as well.
        if (objData.CateGoryList != null && CateGoryList != null) {
            for (int i = 0; i < 512; i++) {
                objData.CateGoryList[i].dwMarketID = CateGoryList[i].dwMarketID;
                objData.CateGoryList[i].dwCategoryID = CateGoryList[i].dwCategoryID;
            }
        }

        objData.nReqID = nReqID;
    }

    public void readFromRawData(Bundle rawData) {
        byServiceID = rawData.getByte("byServiceID");
        nCondition = rawData.getShort("nCondition");
        nSortFiled = rawData.getByte("nSortFiled");
        nUpdateTime = rawData.getByte("nUpdateTime");
        bFaveStockFlag = rawData.getBoolean("bFaveStockFlag");

        // The count is read before the list because it bounds the loop. A missing key gives 0, so
        // no entries are read.
        nCategoryCount = rawData.getShort("nCategoryCount");
        if (CateGoryList == null) {
            CateGoryList = new ST_STKSMART_AH_CATEGORY_INFO[512];
        }

        // Stops at the smaller of nCategoryCount and 512. For example, a count of 600 reads
        // entries 0 to 511, and a negative count reads none. Keys look like
        // CateGoryList3dwMarketID for index 3.
        for (int i = 0; i < nCategoryCount && i < 512; i++) {
            if (CateGoryList[i] == null) {
                CateGoryList[i] = new ST_STKSMART_AH_CATEGORY_INFO();
            }
            CateGoryList[i].dwMarketID = rawData
                    .getInt("CateGoryList" + i + "dwMarketID");
            CateGoryList[i].dwCategoryID = rawData
                    .getInt("CateGoryList" + i + "dwCategoryID");
        }

        nReqID = rawData.getByte("nReqID");
    }

    public Bundle writeToRawData() {
        Bundle objBundle = new Bundle();
        objBundle.putByte("byServiceID", byServiceID);
        objBundle.putShort("nCondition", nCondition);
        objBundle.putByte("nSortFiled", nSortFiled);
        objBundle.putByte("nUpdateTime", nUpdateTime);
        objBundle.putBoolean("bFaveStockFlag", bFaveStockFlag);

        objBundle.putShort("nCategoryCount", nCategoryCount);
        // Writes entries up to the same bound the reader uses and skips null slots, so the reader
        // gets 0 for their keys.
        if (CateGoryList != null) {
            objBundle.putShort("nCategoryCount", nCategoryCount);
            for (int i = 0; i < nCategoryCount && i < 512; i++) {
                if (CateGoryList[i] != null) {
                    objBundle.putInt("CateGoryList" + i + "dwMarketID",
                            CateGoryList[i].dwMarketID);
                    objBundle.putInt("CateGoryList" + i + "dwCategoryID",
                            CateGoryList[i].dwCategoryID);
                }
            }
        } else {
            // With no list, the count is set to 0 on the object as well as in the Bundle, so a
            // reader loops zero times.
            nCategoryCount = 0;
            objBundle.putShort("nCategoryCount", nCategoryCount);
        }

        objBundle.putByte("nReqID", nReqID);

        return objBundle;
    }

    @Override
    public int getVersion() {
        return 1;
    }

}
