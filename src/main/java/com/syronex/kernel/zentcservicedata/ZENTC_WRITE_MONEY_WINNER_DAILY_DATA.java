/*
 * Holds a short count and an array of per-stock daily rows that starts null. This class declares
 * no Copy override.
 */
package com.syronex.kernel.zentcservicedata;

import com.syronex.kernel.common.RequestData;

public class ZENTC_WRITE_MONEY_WINNER_DAILY_DATA extends RequestData
{
    static public final int STKLIST_MAX_NUM            = 32;    
    public short nCount;
        
    /**
     * In each row, nInternalID starts at -1 while every other field starts at 0.
     */
    public static class ZENTC_DAILY_DATA {   
       
    	public short nInternalID = -1;
        public int nEarnDays = 0;        
        public int nTurnPrice = 0;
        public byte byTrentType = 0;
        public int nReturnRate = 0;
        public int nSuccessRate = 0;
        public int nPasReturnRate = 0;        
    }
    
    public ZENTC_DAILY_DATA[] InternalData = null;
}
