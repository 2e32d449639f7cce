package com.syronex.ui.decisionexpert.diagnosis;

/**
 * Shared labels and settings-file names for the diagnosis screens. The fields are static and
 * non-final, so a change made anywhere is seen by every reader.
 */
public class DiagnosisConstants {
	public static String MONTH_LABEL = "月";
	public static String QUARTER_LABEL = "季";
	public static String GROWTH_LABEL = "成長";
	public static String DECLINE_LABEL = "衰退";
	public static String BUY_OVER_LABEL = "買超";
	public static String SELL_OVER_LABEL = "賣超";
	public static String INCREASE_LABEL = "增加";
	public static String DECREASE_LABEL = "減少";
	public static String ZHANG_LABEL = "張";
	
	public static String STATE_FILE_NAME_PREFIX = "StkDiagSetting";// 檔案存放名稱
	public static String CTRL_FILE_NAME = "StkDiagCtrlSetting";// 檔案存放名稱
	
	/**
	 * Written as the first byte of the control file. loadSettings ignores a file whose first byte
	 * differs, so changing this discards saved settings. It must fit a signed byte.
	 */
	public static int FILE_VERSION = 1;

	public static String DASHES_6 = "------";
	public static String DASHES_4 = "----";
	public static String DASHES_3 = "---";
	public static String EPS_LABEL = "每股盈餘";
	public static String FOREIGN_WEEK_BUY_LABEL = "外資週買";
	public static String TRUST_WEEK_BUY_LABEL = "投信週買";
	public static String DEALER_WEEK_BUY_LABEL = "自營週買";
	public static String MAJOR_WEEK_BUY_LABEL = "主力週買";
	public static String FOREIGN_WEEK_SELL_LABEL = "外資週賣";
	public static String TRUST_WEEK_SELL_LABEL = "投信週賣";
	public static String DEALER_WEEK_SELL_LABEL = "自營週賣";
	public static String MAJOR_WEEK_SELL_LABEL = "主力週賣";
	public static String DEALER_LABEL = "自營商";
	public static String REVENUE_LABEL = "營收";
	public static String GROSS_PROFIT_LABEL = "毛利";
	public static String NET_PROFIT_LABEL = "淨利";
	public static String FOREIGN_LABEL = "外資";
	public static String TRUST_LABEL = "投信";
	public static String MARGIN_LABEL = "融資";
	public static String SHORT_LABEL = "融券";
	public static String CONSECUTIVE_LABEL = "連續";
	public static String CHANGE_LABEL = "異動";
	public static String DAY_LABEL = "日";
}
