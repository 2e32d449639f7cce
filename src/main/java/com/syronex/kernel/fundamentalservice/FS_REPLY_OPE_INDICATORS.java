package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.serviceapi.FS_READ_OPE_INDICATORS;

/**
 *		單一資料型別的資訊包，此處是財務資訊回覆結構
 *		使用時機如下:
 *		1. 需求式傳送
 *		用戶端透過 FS_REQUEST_INFO 提出財務資訊需求，透過傳遞內碼與資訊類別來取得指定股票的財務資料。
 *		每一種型別的資訊對應一組有固定長度的固定格式資料，不同家數公司當然格式包的長度也會不等，
 *		若有必要客戶端程式必須要有一個緩衝區
 */

public class FS_REPLY_OPE_INDICATORS {
	/**
	 * Each metric is kept as a date/value pair for the current and earlier period, and Compare
	 * checks both halves of every pair.
	 */
	public int StockID;		/* 股票代碼 */
	public int TR106YM;		/* 本期半年 TR106日期   */
	public int TR106;		/* 本期半年 TR106數值	*/
	public int LastTR106YM;	/* 前期半年 TR106日期   */
	public int LastTR106;	/* 前期半年 TR106數值	*/
	public int TR108YM;		/* 本期每季 TR108 日期   */
	public int TR108;		/* 本期每季 TR108 數值   */
	public int LastTR108YM;	/* 前期每季 TR108 日期   */
	public int LastTR108;	/* 前期每季 TR108 數值   */
	public int TR103YM;		/* 本期 TR103 日期   */
	public int TR103;		/* 本期 TR103  數值   	*/
	public int LastTR103YM;	/* 前期 TR103 日期   */
	public int LastTR103;	/* 前期 TR103  數值   	*/
	public int R3YM;		/* 本期 R3 日期   */
	public int R3;			/* 本期 R3 數值     */
	public int LastR3YM;	/* 前期 R3 日期   	*/
	public int LastR3;		/* 前期 R3 數值     */
	public int EPSYM;		/* 本季 EPS 日期   */
	public int EPS;			/* 本季 EPS 數值    */
	public int LastEPSYM;	/* 前季 EPS 日期     */
	public int LastEPS;		/* 前季 EPS 數值    */
	public int TR408YM;		/* 本期 TR408 日期   */
	public int TR408;		/* 本期 TR408 數值   */
	public int LastTR408YM;	/* 去年同期 TR408 日期   */
	public int LastTR408;	/* 去年同期 TR408 數值   */
	public int TR501YM;		/* 本季 TR501 日期   */
	public int TR501;		/* 本季 TR501 數值   */
	public int LastTR501YM;	/* 前季 TR501 日期   */
	public int LastTR501;	/* 前季 TR501 數值   */
	public int TR502YM;		/* 本季 TR502 日期   */
	public int TR502;		/* 本季 TR502 數值   */
	public int LastTR502YM;	/* 前季 TR502 日期   */
	public int LastTR502;	/* 前季 TR502 數值   */
	public int TR505YM;		/* 本期 TR505 日期   */
	public int TR505;		/* 本期 TR505 數值   */
	public int LastTR505YM;	/* 去年同期 TR505 日期   */
	public int LastTR505;	/* 去年同期 TR505 數值   */
	public int TR608YM;		/* 本季 TR608 日期   */
	public int TR608;		/* 本季 TR608 數值   */
	public int LastTR608YM;	/* 前季 TR608 日期   */
	public int LastTR608;	/* 前季 TR608 數值   */
	public int TR610YM;		/* 本季 TR610 日期   */
	public int TR610;		/* 本季 TR610 數值   */
	public int LastTR610YM;	/* 前季 TR610 日期   */
	public int LastTR610;	/* 前季 TR610 數值   */
	public int TR607YM;		/* 本季 TR607 日期   */
	public int TR607;		/* 本季 TR607 數值   */
	public int LastTR607YM;	/* 前季 TR607 日期   */
	public int LastTR607;	/* 前季 TR607 數值   */
	/**
	 *		比較與 FS_READ_OPE_INDICATORS 的各欄位是否全部相同
	 */
	public boolean Compare(FS_READ_OPE_INDICATORS pInd)
	{
		// A null argument gives false rather than throwing. All 49 fields are compared with ==:
		// StockID plus twelve metrics of four fields each. The chain stops at the first mismatch.
		// A field added to either class is ignored here until it is added to this chain too.
		return pInd != null && StockID == pInd.StockID && TR106YM == pInd.TR106YM
				&& TR106 == pInd.TR106 && LastTR106YM == pInd.LastTR106YM
				&& LastTR106 == pInd.LastTR106 && TR108YM == pInd.TR108YM && TR108 == pInd.TR108
				&& LastTR108YM == pInd.LastTR108YM && LastTR108 == pInd.LastTR108
				&& TR103YM == pInd.TR103YM && TR103 == pInd.TR103 && LastTR103YM == pInd.LastTR103YM
				&& LastTR103 == pInd.LastTR103 && R3YM == pInd.R3YM && R3 == pInd.R3
				&& LastR3YM == pInd.LastR3YM && LastR3 == pInd.LastR3 && EPSYM == pInd.EPSYM
				&& EPS == pInd.EPS && LastEPSYM == pInd.LastEPSYM && LastEPS == pInd.LastEPS
				&& TR408YM == pInd.TR408YM && TR408 == pInd.TR408 && LastTR408YM == pInd.LastTR408YM
				&& LastTR408 == pInd.LastTR408 && TR501YM == pInd.TR501YM && TR501 == pInd.TR501
				&& LastTR501YM == pInd.LastTR501YM && LastTR501 == pInd.LastTR501
				&& TR502YM == pInd.TR502YM && TR502 == pInd.TR502 && LastTR502YM == pInd.LastTR502YM
				&& LastTR502 == pInd.LastTR502 && TR505YM == pInd.TR505YM && TR505 == pInd.TR505
				&& LastTR505YM == pInd.LastTR505YM && LastTR505 == pInd.LastTR505
				&& TR608YM == pInd.TR608YM && TR608 == pInd.TR608 && LastTR608YM == pInd.LastTR608YM
				&& LastTR608 == pInd.LastTR608 && TR610YM == pInd.TR610YM && TR610 == pInd.TR610
				&& LastTR610YM == pInd.LastTR610YM && LastTR610 == pInd.LastTR610
				&& TR607YM == pInd.TR607YM && TR607 == pInd.TR607 && LastTR607YM == pInd.LastTR607YM
				&& LastTR607 == pInd.LastTR607;
	}
};
