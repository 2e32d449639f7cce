/*
 * Holds a volume ranking for one period and date, with a fixed set of 32 items. The items are
 * created in the constructor because VOLUMN_ITEM is an inner class tied to this instance. The
 * iCount field is stored apart from the array, and the array length stays 32.
 */
package com.syronex.kernel.stksmartservicedata;

public class VOLUMN_FIRST {
    public final static int VOL_OPTION_DAY = 0;
    public final static int VOL_OPTION_WEK = 1;
    public final static int VOL_OPTION_MTH = 2;

    public class VOLUMN_ITEM
    {
        public byte byService;
        public int iStkSeq;
        public long lVolume;
        public long lRiseRatio;
    }

    public byte byPeriod;
    public int iDate;
    public int iCount;
    public byte bQuery;
    public byte byPoint;
    public VOLUMN_ITEM[] aItem = new VOLUMN_ITEM[32];

    public VOLUMN_FIRST() {
        for(int i=0;i<32;i++) {
            aItem[i] = new VOLUMN_ITEM();
        }
    }


}
