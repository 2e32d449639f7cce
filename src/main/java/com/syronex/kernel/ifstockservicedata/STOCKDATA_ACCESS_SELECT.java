/*
 * Moves a stock-selection request and up to 64 result rows between this object and an Android
 * Bundle. writeToRawData stores the scalar fields under fixed keys and each leading non-null
 * results slot under keys built in the shared keyBuilder. readFromRawData reads the scalars and
 * then rows in order, stopping at the first row with a zero ID or an absent array. Result objects
 * are created on demand and reused across reads.
 */
package com.syronex.kernel.ifstockservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class STOCKDATA_ACCESS_SELECT implements IStockData  {
    public byte byServiceID;

    char[] stkId = new char[16];
    char[] chinaName = new char[16];
    public short wSelectMask;
    public short byMarketID;

    public short wStockClassID;
    public short wConceptClassID;
    public int nStartSelectIndex;
    public int nEndSelectIndex;
    public short dwSelectBitMask;

    /**
     * Slots start null; readFromRawData fills them as rows arrive, and writeToRawData stops at the
     * first null one.
     */
    STOCKDATA_ACCESS_SELECT_RESULT[] results = new STOCKDATA_ACCESS_SELECT_RESULT[64];

    public short wResultCount;
    public boolean bEnd;

    /**
     * Scratch buffer for row keys, reused by both methods; each row empties it first.
     */
    StringBuffer keyBuilder = new StringBuffer();

    @Override
    public void readFromRawData(Bundle rawData) {
        byServiceID = rawData.getByte("ServiceID");
        stkId = rawData.getCharArray("StkID");
        chinaName = rawData.getCharArray("ChinaName");
        wSelectMask = rawData.getShort("SelectMask");
        byMarketID = rawData.getShort("MarketID");
        wStockClassID = rawData.getShort("StockClassID");
        wConceptClassID = rawData.getShort("ConceptClassID");
        nStartSelectIndex = rawData.getInt("StartSelectIndex");
        nEndSelectIndex = rawData.getInt("EndSelectIndex");
        dwSelectBitMask = rawData.getShort("SelectBitMask");

        for ( int i = 0; i < 64; i++){
            keyBuilder.delete(0, keyBuilder.length());
            // Both methods build keys identically, so for i = 0 the three keys are "wIID0",
            // "StkIDwIID00" and "ChinaNameStkIDwIID000", and they match across write and read.
            keyBuilder.insert(0, "wIID");
            keyBuilder.append(i);
            short inid = rawData.getShort(keyBuilder.toString());
            // getShort returns 0 for an absent key, so a missing row and a row whose ID is zero
            // both end the list.
            if ( inid == 0 ){
                break;
            }

            keyBuilder.insert(0, "StkID");
            keyBuilder.append(i);
            char[] _stkId = rawData.getCharArray(keyBuilder.toString());
            // Null means the key is absent, and reading stops there.
            if ( _stkId == null ){
                break;
            }

            keyBuilder.insert(0, "ChinaName");
            keyBuilder.append(i);
            char[] _chinaName = rawData.getCharArray(keyBuilder.toString());
            if ( _chinaName == null ){
                break;
            }


            // Existing objects are reused, so slots past the stopping row keep whatever an earlier
            // read left in them.
            if(results[i] == null){
                results[i] = new STOCKDATA_ACCESS_SELECT_RESULT();
            }
            results[i].wInternalID = inid;
            results[i].szStkID = _stkId;
            results[i].tszChinaName = _chinaName;
        }
        // ResultCount is read from its own key and is not derived from the number of rows the loop
        // read.
        wResultCount = rawData.getShort("ResultCount");
        bEnd = rawData.getBoolean("End");

    }

    @Override
    public Bundle writeToRawData() {
        Bundle rawData = new Bundle();
        rawData.putByte("ServiceID", byServiceID);
        rawData.putCharArray("StkID", stkId);
        rawData.putCharArray("ChinaName", chinaName);
        rawData.putShort("SelectMask", wSelectMask);
        rawData.putShort("MarketID", byMarketID);
        rawData.putShort("StockClassID", wStockClassID);
        rawData.putShort("ConceptClassID", wConceptClassID);
        rawData.putInt("StartSelectIndex", nStartSelectIndex);
        rawData.putInt("EndSelectIndex", nEndSelectIndex);
        rawData.putSerializable("SelectBitMask", dwSelectBitMask);

        for (int i = 0; i < 64; i++){
            // Only the leading run of non-null slots is written; later slots are skipped after the
            // first gap.
            if(results[i]==null) break;

            keyBuilder.delete(0, keyBuilder.length());
            keyBuilder.insert(0, "wIID");
            keyBuilder.append(i);
            rawData.putShort(keyBuilder.toString(), results[i].wInternalID);

            keyBuilder.insert(0, "StkID");
            keyBuilder.append(i);
            rawData.putCharArray(keyBuilder.toString(), results[i].szStkID);

            keyBuilder.insert(0, "ChinaName");
            keyBuilder.append(i);
            rawData.putCharArray(keyBuilder.toString(), results[i].tszChinaName);
        }
        rawData.putShort("ResultCount", wResultCount);
        rawData.putBoolean("End", bEnd);
        return rawData;
    }

    @Override
    public int getVersion() {
        return 0x01;    }
}
