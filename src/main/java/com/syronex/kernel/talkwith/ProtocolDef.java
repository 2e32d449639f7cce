/*
 * Integer broker identifiers split into ranges by marker values: stock IDs lie below 100, futures
 * IDs between 100 and 200, and 999 stands for all. The fields are public static but not final, so
 * any code can reassign them at run time.
 */
package com.syronex.kernel.talkwith;

public class ProtocolDef  
{
	/**
	 * Zero marks no broker selected.
	 */
	public static int STOCK_TALKWITH_BROKERID_NONE =  0;
	public static int STOCK_TALKWITH_BROKERID_YUANTA = 1;
	public static int STOCK_TALKWITH_BROKERID_CAPITAL = 2;
	public static int STOCK_TALKWITH_BROKERID_SINOPAC = 3;
	public static int STOCK_TALKWITH_BROKERID_NSC = 4;
	public static int STOCK_TALKWITH_BROKERID_TAISECSTK = 5;
	public static int STOCK_TALKWITH_BROKERID_ENTRUST = 6;
	public static int STOCK_TALKWITH_BROKERID_ONWIN = 7;
	public static int STOCK_TALKWITH_BROKERID_BISC = 8;
	public static int STOCK_TALKWITH_BROKERID_PSC = 9;
	public static int STOCK_TALKWITH_BROKERID_CONCORD = 10;
	public static int STOCK_TALKWITH_BROKERID_MASTERLINK = 11;
	public static int STOCK_TALKWITH_BROKERID_KGI = 12;
	public static int STOCK_TALKWITH_BROKERID_JSUN = 13;
	public static int STOCK_TALKWITH_BROKERID_DCNSTK = 14;
	public static int STOCK_TALKWITH_BROKERID_FUHWASTK = 15;
	public static int STOCK_TALKWITH_BROKERID_SKSC = 16;
	public static int STOCK_TALKWITH_BROKERID_FUBON = 17;
	public static int STOCK_TALKWITH_BROKERID_ESUN = 18;
	public static int STOCK_TALKWITH_BROKERID_POLARIS = 19;
	public static int STOCK_TALKWITH_BROKERID_IBTS = 20;
	/**
	 * No constant uses 21 or 22; the stock IDs jump from 20 to 23.
	 */
	public static int STOCK_TALKWITH_BROKERID_WLS = 23;
	public static int STOCK_TALKWITH_BROKERID_GCSC = 24;	
	
	/**
	 * Upper bound of the stock range, so a comparison against it can tell stock IDs from futures
	 * IDs.
	 */
	public static int STOCK_TALKWITH_BROKERID_STOCK_MAX = 100;
	/**
	 * Each futures ID here equals a stock ID plus 100, e.g. 1 and 101, 2 and 102, 124 and 24.
	 */
	public static int STOCK_TALKWITH_BROKERID_YCPF = 101;
	public static int STOCK_TALKWITH_BROKERID_CAPITALFUT = 102;
	public static int STOCK_TALKWITH_BROKERID_SINOPACFUT = 103;
	public static int STOCK_TALKWITH_BROKERID_TAISECFUT = 105;
	public static int STOCK_TALKWITH_BROKERID_BISCFUT = 108;
	public static int STOCK_TALKWITH_BROKERID_MASTERLINKFUT = 111;
	public static int STOCK_TALKWITH_BROKERID_KGIFUT = 112;
	public static int STOCK_TALKWITH_BROKERID_JSUNFUT = 113;
	public static int STOCK_TALKWITH_BROKERID_DCNFUT = 114;
	public static int STOCK_TALKWITH_BROKERID_SKSCFUT = 116;
	public static int STOCK_TALKWITH_BROKERID_FUBONFUT = 117;
	public static int STOCK_TALKWITH_BROKERID_ESUNFUT = 118;
	public static int STOCK_TALKWITH_BROKERID_IBTSFUT = 120;
	public static int STOCK_TALKWITH_BROKERID_WLSFUT = 123;
	public static int STOCK_TALKWITH_BROKERID_GCSCFUT = 124;
	
	/**
	 * Upper bound of the futures range.
	 */
	public static int STOCK_TALKWITH_BROKERID_FUTURE_MAX = 200;
	
	/**
	 * Sentinel above both ranges, used where every broker is meant rather than one.
	 */
	public static int STOCK_TALKWITH_BROKERID_ALL = 999;
}
