/*
 * Calendar record of int codes plus a stock name StringBuilder that starts empty rather than null.
 */
package com.syronex.kernel.liveinfoservicedata;

public class LI_CALENDAR_SQL {
    public int uEventID;
    public StringBuilder sStkName;
    public int uDataCode;
    public int uStkID;
    public int uDate;

    public LI_CALENDAR_SQL()
    {
        sStkName = new StringBuilder();
    }
}
