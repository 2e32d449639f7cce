/*
 * Holds smart alarm settings and moves them through an Android Bundle. The settings are a file
 * version, stock flag, sound flag, a count, 512-slot Market and Category arrays, two start flags
 * and two condition sets. The constructor allocates both SA_SMART_INF slots, and SetDefault resets
 * every value to presets. The raw-data methods flatten the condition sets into numbered keys, "1"
 * for SmartData[0] and "2" for SmartData[1].
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class SA_READ_SMART_INF  implements IStockData {
    public int                  FileVer;          // Smart Alarm File Version
    public byte                 byStockFlag;      // 0: include Stock, 1: No include Stock
    public int                  uMusicFlag;       //-1:No File, 0:*.wav, 1:*.ogg, 2:*.mp3
    public int                  uCount;
    public int[]                Market = new int[512];
    public int[]                Category = new int[512];

    public boolean[]            StartFlag = new boolean[2];
    /**
     * Exactly two sets. The loops in the constructor and SetDefault, and the "1"/"2" keys, all
     * assume this size.
     */
    public SA_SMART_INF[]       SmartData = new SA_SMART_INF[2];

    public SA_READ_SMART_INF(){
        for(int i=0; i<2; i++){
            StartFlag[i] = false;
            SmartData[i] = new SA_SMART_INF();
        }
    }

    /**
     * Overwrites values in place, so Market and Category need 512 slots, StartFlag and SmartData
     * need two, and each ConditionMap and ConditionValue needs at least 22 entries, indices 0 to
     * 21.
     */
    public void SetDefault(){
        FileVer = 1;
        byStockFlag = 0;
        uMusicFlag = 0;
        uCount = 0;

        for(int i=0; i<512; i++){
            Market[i] = 0;
            Category[i] = 0;
        }

        for(int i=0; i<2; i++){
            StartFlag[i] = false;

            // Clears all 22 conditions first, so any index not set below, such as 0 to 5, 18 and
            // 19, stays off with value 0.
            for(int j=0; j<22; j++){
                SmartData[i].ConditionMap[j] = false;
                SmartData[i].ConditionValue[j] = 0;
            }

            // Default parameters of the individual alert conditions
            SmartData[i].ConditionValue[6] = 3;
            SmartData[i].ConditionValue[7] = 3;
            SmartData[i].ConditionValue[8] = 5;
            SmartData[i].ConditionValue[9] = 5;
            SmartData[i].ConditionValue[10] = 500;
            SmartData[i].ConditionValue[11] = 2;
            SmartData[i].ConditionValue[12] = 3;
            SmartData[i].ConditionValue[13] = 3;
            SmartData[i].ConditionValue[14] = 25;
            SmartData[i].ConditionValue[15] = 40;
            SmartData[i].ConditionValue[16] = 2;
            SmartData[i].ConditionValue[17] = 2;
            SmartData[i].ConditionValue[20] = 12;
            SmartData[i].ConditionValue[21] = 12;
        }
    }

    @Override
    public void readFromRawData(Bundle b)
    {
        FileVer = b.getInt( "FileVer" );
        byStockFlag = b.getByte( "byStockFlag" );
        uMusicFlag = b.getInt( "uMusicFlag" );
        uCount = b.getInt( "uCount" );

        // These arrays are replaced by the bundle's, so after a read they need not keep 512 or 22
        // entries, and an absent key leaves null. SetDefault relies on those sizes again.
        Market = b.getIntArray( "Market" );
        Category = b.getIntArray( "Category" );
        StartFlag = b.getBooleanArray( "StartFlag" );

        // Only a null SmartData array is rebuilt. Otherwise the existing elements are kept, and
        // their two arrays are swapped for the bundle's.
        if(SmartData == null){
            SmartData = new SA_SMART_INF[2];

            SmartData[0] = new SA_SMART_INF();
            SmartData[1] = new SA_SMART_INF();
        }

        SmartData[0].ConditionMap = b.getBooleanArray( "ConditionMap1" );
        SmartData[0].ConditionValue = b.getIntArray( "ConditionValue1" );

        SmartData[1].ConditionMap = b.getBooleanArray( "ConditionMap2" );
        SmartData[1].ConditionValue = b.getIntArray( "ConditionValue2" );
    }

    @Override
    public Bundle writeToRawData()
    {
        Bundle rtn = new Bundle();
        rtn.putInt( "FileVer", FileVer );
        rtn.putByte( "byStockFlag", byStockFlag );
        rtn.putInt( "uMusicFlag", uMusicFlag );
        rtn.putInt( "uCount", uCount );

        if(Market != null)
            rtn.putIntArray( "Market", Market );
        if(Category != null)
            rtn.putIntArray( "Category", Category );
        if(StartFlag != null)
            rtn.putBooleanArray( "StartFlag", StartFlag );

        // Null arrays are left out of the bundle, so the matching field reads back as null.
        if(SmartData != null){
            if(SmartData[0] != null){
                if(SmartData[0].ConditionMap != null)
                    rtn.putBooleanArray( "ConditionMap1", SmartData[0].ConditionMap );
                if(SmartData[0].ConditionValue != null)
                    rtn.putIntArray( "ConditionValue1", SmartData[0].ConditionValue );
            }

            if(SmartData[1] != null){
                if(SmartData[1].ConditionMap != null)
                    rtn.putBooleanArray( "ConditionMap2", SmartData[1].ConditionMap );
                if(SmartData[1].ConditionValue != null)
                    rtn.putIntArray( "ConditionValue2", SmartData[1].ConditionValue );
            }
        }

        return rtn;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
