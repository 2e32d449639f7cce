/*
 * Carries an update of statistic values for one index and its related index, with DataCount giving
 * how many DataValue slots, out of 64, are used.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_INDEX_UPDATE_SUMMARY {
	public static final int INDEX_COUNT_MAX = 64; // 最多設定64個,一次最多設定5個,一個約6個封包,總計11個封包

	public int InternalID; 			// 大盤ID
	public int RelativeID; 			// 大盤ID(關聯指數)
	public int ServerRecords; 		// 傳送封包數設定
	public int DataType; 			// 統計類型
	public int DataCount; 			// 統計資料型態數目
	public int[] DataValue = new int[INDEX_COUNT_MAX]; 			// 統計資料統計資料型態數目今天 0.性、1.衛、2.化等等今天
}
