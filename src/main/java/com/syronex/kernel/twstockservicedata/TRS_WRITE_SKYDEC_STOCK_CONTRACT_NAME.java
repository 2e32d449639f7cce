/*
 * Describes a futures contract: service and index IDs, market, group, stock ID, attribute, and
 * char arrays for the contract ID and name. It also holds CONTRACT_COUNT_MAX market and category
 * pairs and a block of trading session times and counts.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_CONTRACT_NAME {
	public static final int CONTRACT_ID_LEN = 8;
	public static final int CONTRACT_NAME_LEN = 18; // 中文字元暫定

	public static final int CONTRACT_COUNT_MAX = 32; // 32檔同近遠

	public static final int ATTRIB_INDEX_FUTURE = 0;
	public static final int ATTRIB_STOCK_FUTURE = 1;
	public static final int ATTRIB_NULL = 2;

	public int ServiceID;
	public int ContractIndex;
	public boolean PMFlag;
	public int MarketID;		// 股票期貨=1,證券期貨=2,股票現貨=3,動產質借=4,現貨類=5,證券選擇權=6,股票選擇權=7,權證=8,基金=9,ETF=10,ETS=11,TDR=12,FSI=13,期貨指數=14,選擇權指數=15,證券指數=16,BNS=17,FINANCIAL_POOR_FG=18,中央登錄公債=19,外國股票=20,公司債類=21,Settle Contract=22,動產質借=23
	public int ContractGroup;
	public int StockID;					// 內部股票代號
	public int Attrib; 				
	/**
	 * Each char array is one longer than its length constant, so ContractID holds 9 chars and
	 * ContractName holds 19.
	 */
	public char[] ContractID = new char[CONTRACT_ID_LEN + 1];
	public char[] ContractName = new char[CONTRACT_NAME_LEN + 1];

	public TRS_WRITE_SKYDEC_STOCK_CONTRACT[] stockContract = new TRS_WRITE_SKYDEC_STOCK_CONTRACT[CONTRACT_COUNT_MAX];

	/**
	 * Fills each of the 32 stockContract slots with a new object, so callers can set fields on any
	 * entry without finding null.
	 */
	public TRS_WRITE_SKYDEC_STOCK_CONTRACT_NAME() {
		for (int i = 0; i < CONTRACT_COUNT_MAX; i++) {
			this.stockContract[i] = new TRS_WRITE_SKYDEC_STOCK_CONTRACT();
		}
	}

	// 此段保留有用到市場別才要修
	public boolean TradeTimeFlag;
	/**
	 * Four open and close time pairs, followed by a separate PM pair next to TradeTimePMFlag.
	 */
	public int OpenTradeTime1;
	public int CloseTradeTime1;
	public int OpenTradeTime2;
	public int CloseTradeTime2;
	public int OpenTradeTime3;
	public int CloseTradeTime3;
	public int OpenTradeTime4;
	public int CloseTradeTime4;
	public boolean TradeTimePMFlag;
	public int OpenTradeTimePM;
	public int CloseTradeTimePM;
	public int ExternalID;
	public int WorkCount;
	public int ContractCount;
	public int ContractGroupPM;

}
