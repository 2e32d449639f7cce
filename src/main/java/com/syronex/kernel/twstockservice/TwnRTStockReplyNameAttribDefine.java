/*
 * Integer attribute codes: SKYDEC_ATTRIB_ values for kinds of instrument and
 * SKYDEC_WARRANT_ATTRIB_ values from 0 to 6. The two sets overlap in number, so each value needs
 * its own context.
 */
package com.syronex.kernel.twstockservice;

public class TwnRTStockReplyNameAttribDefine {
	public static final int     SKYDEC_ATTRIB_NONE 					=  0;
    public static final int     SKYDEC_ATTRIB_STOCK     				=  1;
    public static final int     SKYDEC_ATTRIB_INDEX     				=  2;
    public static final int     SKYDEC_ATTRIB_CBOND     				=  3;
	public static final int 	SKYDEC_ATTRIB_FUND 						=  4;
    public static final int     SKYDEC_ATTRIB_WARRANT                   =  5;
    public static final int     SKYDEC_ATTRIB_TDR                       =  6;
    public static final int     SKYDEC_ATTRIB_FUTURE                    =  7;
    public static final int     SKYDEC_ATTRIB_CCERT                     =  8;
    public static final int     SKYDEC_ATTRIB_ETF                       =  9;
    public static final int     SKYDEC_ATTRIB_SPCSTK     				= 10;
    public static final int     SKYDEC_ATTRIB_GOLD      				= 11;
    /**
     * Codes 12 to 15 are unassigned, and CURRENCY at 17 is declared before OPTION at 16.
     */
    public static final int		SKYDEC_ATTRIB_CURRENCY					= 17;
    public static final int 	SKYDEC_ATTRIB_OPTION 					= 16;
    /**
     * Warrant attributes form a separate run from 0 to 6, with 0 as the null value.
     */
    public static final int 	SKYDEC_WARRANT_ATTRIB_NULL 				= 0;
    public static final int 	SKYDEC_WARRANT_ATTRIB_TW_CALL 			= 1;
    public static final int 	SKYDEC_WARRANT_ATTRIB_TW_PUT 			= 2;
    public static final int 	SKYDEC_WARRANT_ATTRIB_INTL_CALL 		= 3;
    public static final int 	SKYDEC_WARRANT_ATTRIB_INTL_PUT 			= 4;
    public static final int 	SKYDEC_WARRANT_ATTRIB_CB 				= 5;
    public static final int 	SKYDEC_WARRANT_ATTRIB_BC 				= 6;
    /**
     * The last three codes jump to 61, 62 and 63, far above the 0 to 17 range of the others.
     */
    public static final int 	SKYDEC_ATTRIB_FUTURE_INDEX 				= 61;
    public static final int 	SKYDEC_ATTRIB_FUTURE_STOCK 				= 62;
    public static final int 	SKYDEC_ATTRIB_OTHER						= 63;
}
