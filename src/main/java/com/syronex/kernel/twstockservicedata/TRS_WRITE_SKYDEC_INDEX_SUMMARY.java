/*
 * Carries one batch of index statistics for an index ID and its related ID. DataType picks the
 * statistic, and the arrays of INDEX_COUNT_MAX slots hold the values and the earlier values.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_INDEX_SUMMARY {
	public static final int INDEX_COUNT_MAX = 64; // 最多設定64個,一次設定最多5個,一個約6個封包,總計12個封包
	public static final int INDEX_UPDOWN_RATE = 0; // 大盤漲跌的比率
	public static final int INDEX_VOLUME_RATE = 1; // 大盤成交金額(元)
	public static final int INDEX_LAST_VOLUME_RATE = 2; // 昨天的的成交量
	public static final int INDEX_VOLUME_PERCENT = 3; // 金電賣出比率(賣出家數/成交家數)

	public int InternalID; 				// 頻道號碼
	public int RelativeID; 				// 頻道關聯號碼
	public boolean PreValueFlag; 		// 漲跌前一次-漲=true跌=false
	public int[] PreValue = new int[INDEX_COUNT_MAX];
	public int ServerRecords; 			// 總傳送封包數設定 12
	public int DataType; 				// 統計類型
	/**
	 * Gives how many leading slots of DataValue are used, and must stay within INDEX_COUNT_MAX,
	 * which is 64.
	 */
	public int DataCount; 				// 統計資料型態數目
	public int[] DataValue = new int[INDEX_COUNT_MAX]; // 統計資料統計資料型態數目今天 0.性、1.衛、2.化等等今天
}
