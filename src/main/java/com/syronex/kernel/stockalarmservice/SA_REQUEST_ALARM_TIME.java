/*
 * Request carrying a year, month and day.
 */
package com.syronex.kernel.stockalarmservice;

import com.syronex.kernel.common.RequestData;

public class SA_REQUEST_ALARM_TIME extends RequestData {

    public int uYear;
    public int uMonth;
    public int uDay	;

    /**
     * Copies the three date fields into obj, which must be an SA_REQUEST_ALARM_TIME or the cast
     * throws.
     */
    @Override
    protected void Copy(RequestData obj) {
        SA_REQUEST_ALARM_TIME RecvData = (SA_REQUEST_ALARM_TIME)obj;
        RecvData.uYear	    = this.uYear	;
        RecvData.uMonth	    = this.uMonth	;
        RecvData.uDay	   	= this.uDay		;

    }
}
