/*
 * Plain record for one tradable item: country, market, attributes, price step settings, and
 * fixed-size char buffers for its code, names and contract code. It has no Bundle support of its
 * own; STOCK_NAME_INFO and STOCK_NAME_INFOX copy its fields into Bundles one by one.
 */
package com.syronex.kernel.serviceapi;

import java.util.Arrays;

public class STOCK_NAME
{
	/**
	 * STOCK_NO_REF, STOCK_NAME_DEL and NAME_TRIM_DATA all equal 1, so they can't be told apart by
	 * value.
	 */
	public static final int STOCK_NO_REF = 1;
	public static final int STOCK_NAME_DEL = 1;
	public static final int NAME_ALL_DATA = 0;
	public static final int NAME_TRIM_DATA = 1;		// 大盤、類股只傳漲跌家數 

	public boolean AMPMFlag;
	public static final int MAX_CID_LEN = 4;				// 契約代碼長度

	public byte Service;																			// 服務別
	public int Seq;																			// 報價序號
	public short StockCountry;																		// 國別
	public short StockMarket;																		// 市場別
	public byte StockAttrib;																		// 商品屬性
	public byte StockDelayTime;																	// 延遲時間
	public byte StockStep;																		// 每筆股票的報價間隔
	public byte StockStepLeap;																	// 價格的階層數目 
	public byte StockStepValue;																	// 價格跳動點差的每階間隔
	public byte StockSimNamePos;																	// 簡稱長度
	public byte StockType;																		// 下單商品的類別
	public byte StockNoRef;																		// 不需要參考檔案的商品類別
	public byte StockDel;																		// 註銷商品
	/**
	 * The char arrays start at lengths 13, 20, 20, 5 and 10, but a Bundle read replaces them with
	 * the sender's arrays, which may differ in length.
	 */
	public char[] StockID = new char[13];																// 商品代碼
	public char[] StockName = new char[20];																// 股票名稱
	public char[] FStockName = new char[20];																// 股票全名
	/**
	 * Sized MAX_CID_LEN + 1, that is 5 chars.
	 */
	public char[] cContractID = new char[MAX_CID_LEN + 1];															// 契約代碼
	public char[] FullName = new char[10];																// 股票完整名稱
	public boolean ExtID;																						// 額外資訊
	public boolean NearestFlag;																				// True: 是最近月份的商品 
	public boolean FutureSpread;																				// 股期商品的價差
	public boolean FuturePMFlag;																				// 股期夜盤
	public byte WarrantAttrib;																	// 權證的類別

	/**
	 * Zeroes every scalar and fills each char buffer with '\0' in place, so the arrays and their
	 * lengths are kept; a buffer left null by a Bundle read would make this throw.
	 */
	public void clear()
	{
		AMPMFlag = false;
		Service = 0;
		Seq = 0;
		StockCountry = 0;
		StockMarket = 0;
		StockAttrib = 0;
		StockDelayTime = 0;
		StockStep = 0;
		StockStepLeap = 0;
		StockStepValue = 0;
		StockSimNamePos = 0;
		StockType = 0;
		StockNoRef = 0;
		StockDel = 0;

		Arrays.fill(StockID, (char) 0);
		Arrays.fill(StockName, (char)0);
		Arrays.fill(FStockName, (char)0);
		Arrays.fill(cContractID, (char)0);
		Arrays.fill(FullName, (char)0);
		ExtID = false;
		NearestFlag = false;
		FutureSpread = false;
		FuturePMFlag = false;
		WarrantAttrib = 0;
	}
}
