/*
 * A request payload made of four day, month and year triples; with no constructor, every field
 * starts at 0.
 */
package com.syronex.kernel.generalservice;

import com.syronex.kernel.common.RequestData;

public class GEN_REQUEST_SKYENC_STOCK_DATE_CODE extends RequestData
{
    public byte TSDateDay;
    public byte TSDateMonth;
    /**
     * Years are held as shorts, up to 32767, while day and month fit in bytes.
     */
    public short TSDateYear;

    public byte TFDateDay;
    public byte TFDateMonth;
    public short TFDateYear;

    public byte TFDateDayAO;
    public byte TFDateMonthAO;
    public short TFDateYearAO;
    
    public byte TFDateDayAT;
    public byte TFDateMonthAT;
    public short TFDateYearAT;

}
