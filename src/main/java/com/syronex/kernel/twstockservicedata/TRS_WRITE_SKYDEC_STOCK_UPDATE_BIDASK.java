package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_UPDATE_BIDASK {//五檔揭示部份寫入
	/// Necessary Data
	public int InternalID;			//該檔股票ID
	public int RelativeID;			//日期ID (用來判斷是否是零股)
	/**
	 * When this is false only one level is shown, though every array still holds five.
	 */
	public boolean FiveBidAskFlag;	///顯示五檔或一檔 1 = 五檔 , 0 = 一檔
	public boolean BidMPFlag;		///買進市價
	public boolean AskMPFlag;		///賣出市價
	public boolean AskMP;			///賣出市價
	public boolean BidMP;			///買進市價
	public boolean ReviseFlag;		///修正委託揭示
	public boolean OddFlag = false;		///是否為零股
				// DELETE BA 
				public byte DeleteBAFLag;					//整理刪除揭示之狀態(0x00 -> 沒有要刪除, 0x01 -> 刪除買進揭示, 0x02 -> 刪除賣出揭示)
				public static final int DELETE_BA_NULL = 0;
				public static final int DELETE_BA_BID = 1;
				public static final int DELETE_BA_ASK = 2;
				/**
				 * All four price and share arrays and both delete-flag arrays take their length
				 * from this, so changing it resizes every one.
				 */
				public static final int SKYRF_STK_BAI_MAX = 5;//揭示檔數
				/**
				 * Index i here lines up with index i of the price and share arrays.
				 */
				public boolean DeleteBidFlag[] = new boolean[SKYRF_STK_BAI_MAX];	//是否刪除BA
				public boolean DeleteAskFlag[] = new boolean[SKYRF_STK_BAI_MAX];	//是否刪除AA
				//BidAsk order
				public int	BidPrice[] = new int[SKYRF_STK_BAI_MAX];							//5檔揭示買價 Binary Array Format
				public int	AskPrice[] = new int[SKYRF_STK_BAI_MAX];							//5檔揭示賣價 Binary Array Format
				public int	BidShare[] = new int[SKYRF_STK_BAI_MAX];							//5檔揭示買件數(數量) Binary Array Format
				public int	AskShare[] = new int[SKYRF_STK_BAI_MAX];							//5檔揭示賣件數(數量) Binary Array Format
};
