/*
 * Reply payload holding a date, an update flag, two timed lists of eight values each with their
 * counts and defaults, and three category and condition counts. CopyData and Copy both write this
 * object's values into their argument, one as a public method and one as the RequestData override.
 */
package com.syronex.kernel.stockalarmservice;

import com.syronex.kernel.common.RequestData;

public class SA_REPLY_ALARM_TIME extends RequestData
{

    public int   uYear	;
    public int   uMonth	;
    public int   uDay		;

    public boolean bUpdateFlag;

    public int   uPageTimeCount;
    public int   uPageTimeDef;
    /**
     * Fixed at eight entries; both copy methods move all eight whatever uPageTimeCount says.
     */
    public int[]   PageTimeList = new int[8];

    public int   uSortTimeCount;
    public int   uSortTimeDef;
    public int[]   SortTimeList = new int[8];

    public   int uCategaoryCount;
    public   int uSmartCondtionNum;
    public   int uSmartAlertCondtionNum;

    /**
     * Reuses the target's existing arrays, so the target's PageTimeList and SortTimeList must be
     * at least as long as this object's or arraycopy throws.
     */
    public void CopyData(SA_REPLY_ALARM_TIME RecvData) {
        RecvData.uYear	    = this.uYear	;
        RecvData.uMonth	    = this.uMonth	;
        RecvData.uDay	   	= this.uDay		;

        RecvData.bUpdateFlag = this.bUpdateFlag;

        RecvData.uPageTimeCount = this.uPageTimeCount;
        RecvData.uPageTimeDef   = this.uPageTimeDef;
        System.arraycopy(this.PageTimeList, 0, RecvData.PageTimeList, 0, this.PageTimeList.length);

        RecvData.uSortTimeCount	= this.uSortTimeCount;
        RecvData.uSortTimeDef   = this.uSortTimeDef;
        System.arraycopy(this.SortTimeList, 0, RecvData.SortTimeList, 0, this.SortTimeList.length);

        RecvData.uCategaoryCount  = this.uCategaoryCount;
        RecvData.uSmartCondtionNum = this.uSmartCondtionNum;
        RecvData.uSmartAlertCondtionNum = this.uSmartAlertCondtionNum;
    }

    @Override
    protected void Copy(RequestData obj) {
        // The cast throws ClassCastException when obj is any other RequestData type, and the
        // target's arrays are reused just as in CopyData.
        SA_REPLY_ALARM_TIME RecvData = (SA_REPLY_ALARM_TIME)obj;
        RecvData.uYear	    = this.uYear	;
        RecvData.uMonth	    = this.uMonth	;
        RecvData.uDay	   	= this.uDay		;

        RecvData.bUpdateFlag = this.bUpdateFlag;

        RecvData.uPageTimeCount = this.uPageTimeCount;
        RecvData.uPageTimeDef   = this.uPageTimeDef;
        System.arraycopy(this.PageTimeList, 0, RecvData.PageTimeList, 0, this.PageTimeList.length);
        RecvData.uDay	    = this.uDay;

        RecvData.uSortTimeCount	= this.uSortTimeCount;
        RecvData.uSortTimeDef   = this.uSortTimeDef;
        System.arraycopy(this.SortTimeList, 0, RecvData.SortTimeList, 0, this.SortTimeList.length);

        RecvData.uCategaoryCount  = this.uCategaoryCount;
        RecvData.uSmartCondtionNum = this.uSmartCondtionNum;
        RecvData.uSmartAlertCondtionNum = this.uSmartAlertCondtionNum;
    }
}
