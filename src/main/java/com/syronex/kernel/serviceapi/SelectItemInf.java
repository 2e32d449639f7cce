/*
 * Holds one stock's holding and price target details with its group memberships, and defines
 * result codes for adding a stock and the indexes of seven main selection groups.
 */
package com.syronex.kernel.serviceapi;

public final class SelectItemInf 
{
	public static final byte EVENT_ADD_STOCK_SUCCESS  = 0;
	public static final byte EVENT_ADD_STOCK_FULL     = 2;
	public static final byte EVENT_ADD_STOCK_FAIL     = 3;
	public static final byte GROUP_MAIN_SELECTION  = 0;
	public static final byte GROUP_MAIN_SELECTION1 = 1;
	public static final byte GROUP_MAIN_SELECTION2 = 2;
	public static final byte GROUP_MAIN_SELECTION3 = 3;
	public static final byte GROUP_MAIN_SELECTION4 = 4;
	public static final byte GROUP_MAIN_SELECTION5 = 5;
	public static final byte GROUP_MAIN_SELECTION6 = 6;

	public short StkSeq;		// 資料索引
	public int AbQuantity;		// 庫存股數
	public int  Benifit;		// 獲利目標
	public int  Loss;		// 停損價位
	public int  TargetPrice;	// 進場價格
	public byte ServiceID;       // [in] 服務代碼
	public short MarketID;
	public short [] Group = null; // 分群
	
	public SelectItemInf(){
		// Sized GROUP_MAIN_SELECTION6 + 1, giving 7 slots indexed by the GROUP_MAIN_SELECTION
		// constants 0 to 6.
		Group = new short[GROUP_MAIN_SELECTION6+1];
	}
}
