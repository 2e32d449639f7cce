/*
 * Holds shared text constants for the stock diagnosis screens: unit words, paired up/down wording
 * for finance, institutional and margin figures, dash placeholders for missing values or ranks,
 * weekly buy and sell prefixes for types 12 to 15, and the settings file names with their format
 * version.
 */
package com.syronex.ui.decisionexpert.diagnosis;

public class DiagnosisConstants {
	public static String REVENUE_COUNT_UNIT = "月";
	public static String RATIO_COUNT_UNIT = "季";
	public static String FINANCE_UP_TEXT = "成長";
	public static String FINANCE_DOWN_TEXT = "衰退";
	public static String INSTITUTION_UP_TEXT = "買超";
	public static String INSTITUTION_DOWN_TEXT = "賣超";
	public static String MARGIN_UP_TEXT = "增加";
	public static String MARGIN_DOWN_TEXT = "減少";
	public static String COUNT_SUFFIX = "張";
	
	public static String STATE_FILE_NAME = "StkDiagSetting";// 檔案存放名稱
	/**
	 * DiagnosisView appends this name to its StkDiag folder under the app files path to read and
	 * write the saved stock settings.
	 */
	public static String CTRL_FILE_NAME = "StkDiagCtrlSetting";// 檔案存放名稱
	
	/**
	 * Written as the first byte of the settings file by DiagnosisView.saveSettings; loadSettings
	 * ignores a file whose first byte differs, and because readByte is signed, a value above 127
	 * could never match on reading.
	 */
	public static int FILE_VERSION = 1;

	public static String DASHES_6 = "------";
	public static String NO_DATA_TEXT = "----";
	public static String NO_RANK_TEXT = "---";
	public static String EPS_LABEL = "每股盈餘";
	public static String UPPER_TYPE12_PREFIX = "外資週買";
	public static String UPPER_TYPE13_PREFIX = "投信週買";
	public static String UPPER_TYPE14_PREFIX = "自營週買";
	public static String UPPER_TYPE15_PREFIX = "主力週買";
	public static String LOWER_TYPE12_PREFIX = "外資週賣";
	public static String LOWER_TYPE13_PREFIX = "投信週賣";
	public static String LOWER_TYPE14_PREFIX = "自營週賣";
	public static String LOWER_TYPE15_PREFIX = "主力週賣";
	public static String DEALER_LABEL = "自營商";
	public static String REVENUE_LABEL = "營收";
	public static String GROSS_MARGIN_LABEL = "毛利";
	public static String NET_MARGIN_LABEL = "淨利";
	public static String FOREIGN_INVESTOR_LABEL = "外資";
	public static String INVESTMENT_TRUST_LABEL = "投信";
	public static String MARGIN_PURCHASE_LABEL = "融資";
	public static String SHORT_SALE_LABEL = "融券";
	public static String TREND_COUNT_PREFIX = "連續";
	public static String CHANGE_PREFIX = "異動";
	public static String TRADE_COUNT_UNIT = "日";
}
