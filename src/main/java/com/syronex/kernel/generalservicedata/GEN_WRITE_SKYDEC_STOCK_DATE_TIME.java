/*
 * Holds several dates and status codes side by side: three TF dates with plain, AO and AT
 * suffixes, a TS date, and a DS date with a time of day. It also holds three status fields and a
 * download flag. Every date is split into year, month and day ints.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_STOCK_DATE_TIME {

    /**
     * TF codes 0 to 4, which the TFAL codes below repeat with the same values; TFStatus and
     * TFStatusA are plain ints and are not checked against either set.
     */
    public final static int TF_TIME_CLEAR_CLEAR	= 0;
    public final static int TF_TIME_CLEAR_OPEN	= 1;
    public final static int TF_TIME_CLEAR_ON_DEL= 2;
    public final static int TF_TIME_OPEN		= 3;
    public final static int TF_TIME_CLOSE		= 4;

    /**
     * TS codes use different numbers from TF: OPEN is 1 here but 3 in the TF set, so values must
     * not be carried across sets.
     */
    public final static int TS_TIME_CLEAR		= 0;
    public final static int TS_TIME_OPEN		= 1;
    public final static int TS_TIME_CLOSE		= 2;

    public final static int TFAL_TIME_CLEAR_CLEAR	= 0;
    public final static int TFAL_TIME_CLEAR_OPEN	= 1;
    public final static int TFAL_TIME_CLEAR_ON_DEL= 2;
    public final static int TFAL_TIME_OPEN		= 3;
    public final static int TFAL_TIME_CLOSE		= 4;

    public int TFDateYear;
    public int TFDateMonth;
    public int TFDateDay;
    public int TFDateYearAO;
    public int TFDateMonthAO;
    public int TFDateDayAO;
    public int TFDateYearAT;
    public int TFDateMonthAT;
    public int TFDateDayAT;

    public int TSDateYear;
    public int TSDateMonth;
    public int TSDateDay;

    public int DSDateYear;
    public int DSDateMonth;
    public int DSDateDay;
    public int DSTimeHour;
    public int DSTimeMinute;
    public int DSTimeSecond;

    public int TFStatus;
    public int TSStatus;
    public int TFStatusA;
    public boolean DownloadData;
}
