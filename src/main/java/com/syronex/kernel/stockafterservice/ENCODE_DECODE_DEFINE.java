/*
 * Gathers the integer codes used by the K-line encoder and decoder: request and reply main and sub
 * IDs, and two period numberings. KLINE_TYPE_* codes run 0 to 7 as day, week, month, 1, 5, 15, 30
 * and 60 minutes. ENCDEC_PERIOD_* codes use a different order, so 1 means week in one numbering
 * and 5 minutes in the other. The static helpers convert between these numberings, and between the
 * older codes and KLINE_TYPE_*. Callers must keep track of which numbering a value is in before
 * passing it on.
 */
package com.syronex.kernel.stockafterservice;

public class ENCODE_DECODE_DEFINE {
    public  final static int      REQUEST_MAIN_KLINE              = 1;            //请求主ID

    public  final static int    REQUEST_SUB_KLINE_MIN               = 7;

    public  final static int       ENCDEC_MAX_NUM          = 255;
    public  final static int       ENCDEC_MAX_NUM_US       = 350;

    public  final static int       ENCDEC_PERIOD_DAY       = 0;            //日线
    public  final static int       ENCDEC_PERIOD_5MIN      = 1;            //5分钟线
    public  final static int       ENCDEC_PERIOD_1MIN      = 2;            //1分钟线
    public  final static int       ENCDEC_PERIOD_WEK       = 3;            //周
    public  final static int       ENCDEC_PERIOD_MTH       = 4;            //月
    public  final static int       ENCDEC_PERIOD_15MIN     = 5;            //15分钟
    public  final static int       ENCDEC_PERIOD_30MIN     = 6;            //30分钟;
    public  final static int       ENCDEC_PERIOD_60MIN     = 7;            //60分钟;
    /**
     * Lists the minute encodings from shortest to longest, 1, 5, 15, 30 and 60 minutes, so the
     * stored values are 2, 1, 5, 6, 7 and not sorted. The array is public and its elements can be
     * reassigned.
     */
    public  final static int[] ENCDEC_PERIOD_MIN_ARRAY = {ENCDEC_PERIOD_1MIN, ENCDEC_PERIOD_5MIN,ENCDEC_PERIOD_15MIN,ENCDEC_PERIOD_30MIN,ENCDEC_PERIOD_60MIN};


    // 分钟K线类型转为分钟数
    public static   int klineType2MinPeriod(int klineType)
    {
        // The default of 5 is what any type without a case returns, so KLINE_TYPE_DAY or
        // KLINE_TYPE_WEK give 5 minutes. KLINE_TYPE_15MIN (5) gives 15.
        int period = 5;
        switch(klineType)
        {
            case KLINE_TYPE_1MIN:
                period = 1;
                break;
            case KLINE_TYPE_5MIN:
                period = 5;
                break;
            case KLINE_TYPE_15MIN:
                period = 15;
                break;
            case KLINE_TYPE_30MIN:
                period = 30;
                break;
            case KLINE_TYPE_60MIN:
                period = 60;
                break;
        }
        return period;
    }
    public  final static int   REQUEST_SUB_KLINE1          	       = 1;
    public  final static int   REQUEST_SUB_KLINE2         		   = 2;
    public  final static int  REQUEST_SUB_FACTOR       		     	= 3;


    public  final static int   REPLY_SUB_OPTION_KLINE1      	   = 1;
    public  final static int   REPLY_SUB_OPTION_KLINE2  	       = 2;


    public   final static int     KLINE_TYPE_DAY          = 0;            //日线
    public   final static int     KLINE_TYPE_WEK          = 1;            //周
    public  final static int     KLINE_TYPE_MTH          = 2;            //月
    public  final static int          KLINE_TYPE_1MIN           = 3;
    public   final static int     KLINE_TYPE_5MIN          = 4;            //5分钟线
    public    final static int    KLINE_TYPE_15MIN     = 5;            //15分钟
    public   final  static int   KLINE_TYPE_30MIN     = 6;            //30分钟;
    public    final static int    KLINE_TYPE_60MIN     = 7;            //60分钟;

    /**
     * Maps a KLINE_TYPE_* value plus a reply option to an ENCDEC_PERIOD_* value. KLINE_TYPE_1MIN
     * goes to ENCDEC_PERIOD_1MIN (2) only when iOption equals REPLY_SUB_OPTION_KLINE1 (1), and to
     * ENCDEC_PERIOD_5MIN (1) for any other option. Types with no case, including KLINE_TYPE_5MIN,
     * 15MIN, 30MIN and 60MIN, keep the starting value ENCDEC_PERIOD_DAY (0).
     */
    public static int GetEncodeType(int nKLineType, int iOption)
    {
        int nEncodeType = ENCDEC_PERIOD_DAY;
        switch (nKLineType)
        {
            case KLINE_TYPE_DAY:
                nEncodeType = ENCDEC_PERIOD_DAY;
                break;
            case KLINE_TYPE_1MIN:
            {
                if (iOption == REPLY_SUB_OPTION_KLINE1)		// use Request SubType 1 to know what KLINE is user request.
                    nEncodeType = ENCDEC_PERIOD_1MIN;
                else
                    nEncodeType = ENCDEC_PERIOD_5MIN;
                break;
            }
            case KLINE_TYPE_MTH:
                nEncodeType = ENCDEC_PERIOD_MTH;
                break;
            case KLINE_TYPE_WEK:
                nEncodeType = ENCDEC_PERIOD_WEK;
                break;
        }
        return nEncodeType;
    }

    /**
     * Packs the main ID into the high 16 bits and ORs the sub ID into the low bits. For example,
     * main 1 and sub 7 give 0x10007 (65543). A sub ID that is negative or 65536 or more sets high
     * bits and merges with the main ID.
     */
    public static int encodeRequestID(int iRequestMainID, int iRequestSubID)
    {
        return (iRequestMainID<<16) | iRequestSubID;
    }

    public static int   TechEncType2Period(int encType)
    {
        // Starts from ENCDEC_PERIOD_DAY but returns a KLINE_TYPE_* value; this works because both
        // day codes are 0. The 1-, 5-, 15-, 30- and 60-minute encodings all collapse to
        // KLINE_TYPE_1MIN.
        int period = ENCDEC_PERIOD_DAY;
        switch(encType)
        {
            case ENCDEC_PERIOD_DAY:
            {
                period = KLINE_TYPE_DAY;
                break;
            }
            case ENCDEC_PERIOD_1MIN:
            case ENCDEC_PERIOD_5MIN:
            case ENCDEC_PERIOD_15MIN:
            case ENCDEC_PERIOD_30MIN:
            case ENCDEC_PERIOD_60MIN:
            {
                period = KLINE_TYPE_1MIN;
                break;
            }
            case ENCDEC_PERIOD_WEK:
            {
                period = KLINE_TYPE_WEK;
                break;
            }
            case ENCDEC_PERIOD_MTH:
            {
                period = KLINE_TYPE_MTH;
                break;
            }
        }
        return period;
    }
    public  final static int REQUEST_US_YDAY                     = 16;
    public  final static   int REQUEST_US_KLINE                    = 17;

    /**
     * Several codes here share a value, so a number alone cannot tell them apart.
     * REPLY_QUERY_PARAM and REPLY_MAIN_OPTION_KLINE are both 1, and REPLY_SUB_TW_HILO and
     * REQUEST_SUB_KLINE_ALL are both 4.
     */
    public  final static int REPLY_ZIP_INFO                   = 0x00;
    public  final static int REPLY_QUERY_PARAM                = 0x01;
    public  final static   int REPLY_MAIN_OPTION_KLINE          = 0x01;    //回复主ID
    public  final static  int REPLY_MAIN_TW_KLINE              = 0x02;


    public  final static   int REPLY_SUB_NODATA               = 0x04;
    public  final static   int REPLY_SUB_NO_YDAY_DATA         = 0x05;
    public  final static   int REPLY_SUB_REQUEST_DATE             = 0x06;
    public  final static   int REPLY_SUB_REQUEST_DATE_NEW         = 0x09;

    public  final static   int REPLY_US_YDAY                      = 16;
    public  final static   int REPLY_US_KLINE                     = 17;
    public  final static   int REPLY_SUB_KLINE_MIN                = 0x0A;
    public  final static   int REPLY_SUB_KLINE_MIN_NO_DATA          = 0x0B;

    /**
     * Converts the older codes to KLINE_TYPE_*. The older codes match the ENCDEC_PERIOD_*
     * numbering: 1 becomes KLINE_TYPE_5MIN (4) and 3 becomes KLINE_TYPE_WEK (1). Anything outside
     * 0 to 7 falls back to day.
     */
    public static final int oldKlineType2Type(int kLineType) {
        switch (kLineType) {
            case 0:
                return KLINE_TYPE_DAY;
            case 1:
                return KLINE_TYPE_5MIN;
            case 2:
                return KLINE_TYPE_1MIN;
            case 3:
                return KLINE_TYPE_WEK;
            case 4:
                return KLINE_TYPE_MTH;
            case 5:
                return KLINE_TYPE_15MIN;
            case 6:
                return KLINE_TYPE_30MIN;
            case 7:
                return KLINE_TYPE_60MIN;
            default:
                return KLINE_TYPE_DAY;
        }
    }

    /**
     * Inverse of oldKlineType2Type, so codes 0 to 7 round-trip: KLINE_TYPE_WEK (1) gives 3, and 3
     * maps back to 1. Unknown types give 0, which is the older day code.
     */
    public static final int type2KlineOldType(int kLineType) {
        switch (kLineType) {
            case KLINE_TYPE_DAY:
                return 0;
            case KLINE_TYPE_MTH:
                return 4;
            case KLINE_TYPE_5MIN:
                return 1;
            case KLINE_TYPE_WEK:
                return 3;
            case KLINE_TYPE_1MIN:
                return 2;
            case KLINE_TYPE_15MIN:
                return 5;
            case KLINE_TYPE_30MIN:
                return 6;
            case KLINE_TYPE_60MIN:
                return 7;
            default:
                return 0;
        }
    }

    public  final static   int REQUEST_SUB_KLINE_ALL            = 0x04;
    public  final static   int REPLY_SUB_TW_KLINE                  = 0x01;
    public  final static   int REPLY_SUB_TW_KLINE_YESTERDAY       = 0x02;
    public  final static   int REPLY_SUB_TW_COMPRESS_INFO         = 0x03;
    public  final static   int REPLY_SUB_TW_HILO                  = 0x04;
    public  final static   int REQUEST_SUB_KLINE_HILO              = 0x08;
    public  final static   int REPLY_SUB_KLINE_HILO               = 0x0C;
    public  final static   int REQUEST_SUB_KLINE_REF               = 0x09;
    public  final static   int REPLY_SUB_KLINE_REF                = 0x0D;
    public  final static   int REPLY_SUB_FACTOR                   = 0x03;
    public  final static   int REQUEST_SUB_PVTABLE       			= 0x05;
    public  final static   int REQUEST_SUB_CUSTOM_PVTABLE     = 0x06;

    public  final static     int REQUEST_SUB_KLINE_SINGLE_YDAY   = 0X0A;
    public  final static     int REPLY_SUB_PVTABLE                  = 0x07;
    public  final static     int REPLY_SUB_CUSTOM_PVTABLE          = 0x08;

    public final static int SERVER_BASE_YEAR 	=	1980;

    public    final static    int  SERVER_BASE_YEAR_US                =2000;

}
