/*
 * Collects shared constants used by the Tek data classes: a not-available marker, period codes and
 * minute sizes, array limits, and a few session and option values. For example, MAX_PV_DATA sizes
 * the TEK_STK_PV_TABLE arrays.
 */
package com.syronex.kernel.serviceapi;

public class TekDataDef {

    /**
     * Both markers equal Integer.MIN_VALUE (-2147483648) and so compare equal to each other.
     */
    public static final int	STK_DATA_NA					= 0x80000000;
    public static final int TEK_DATA_NA=0x80000000/*-2147483648*/;

    public static final int TEK_PERIOD_DAY              = 0;
    public static final int TEK_PERIOD_WEK              = 1;
    public static final int TEK_PERIOD_MTH              = 2;
    public static final int TEK_PERIOD_MIN              = 3; // minute based
    /**
     * The minute sizes hold the minute count itself and overlap the period codes above. For
     * example, TEK_PERIOD_1MIN and TEK_PERIOD_WEK are both 1, so context must show which set a
     * value belongs to.
     */
    public static final int TEK_PERIOD_1MIN             = 1;
    public static final int TEK_PERIOD_5MIN             = 5;
    public static final int TEK_PERIOD_10MIN            = 10;
    public static final int TEK_PERIOD_15MIN            = 15;
    public static final int TEK_PERIOD_30MIN            = 30;
    public static final int TEK_PERIOD_60MIN            = 60;

    public static final int MAX_KLINE_YESTERDAY_REQUEST_NUM	  = 16;
    public static final int MAX_KLINE_YDAY_REF_REQUEST_NUM	  = 32;
    public static final int LAST_AVG_NUM				      = 3;
    public static final byte FUTURE_SESSION			           = 1;
    public static final byte FUTURE_ALL				              = 2;

    public static final int ONE_DAY_MINUTES					   =1440;		//minutes in one day
    public static final byte OPTION_CALL=1;
    public static final byte OPTION_PUT=2;

    public static final int READ_NO_BEGIN				    =0;
    public static final int READ_NO_END				     =-1;

    public static final int MAX_PV_DATA					 =255;			//max PV dimension

    public static final int TEK_STK_MAX								=720 ;
    public static final short DB_DATA_AH_CLEAR=1030;
    public static final short DB_DATA_AH_TEKDATA=1031;

    public static final int BASE_YEAR					=1989;

    public static final int MAX_DIV_ADJUST_NUM		   =32;			//max dimension of the div adjust

}
