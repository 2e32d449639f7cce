/*
 * Holds one instrument's naming and schedule data. It has attribute, service, internal and market
 * IDs, the contract year and month in two forms, a step level, two open/close time pairs, code and
 * name buffers, a work count and a time offset.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_STOCK_NAME {

    public final static int STOCK_NAME_LEN			= 62;
    public final static int CONTRACT_ID_LEN			= 3;


    public int AttribID;               //* 屬性
    public int ServiceID;              //* 服務代號
    public int InternalID;             //* 內部使用代號
    public int MarketID;			    //* 市場別
    public int FutureYear;      		//* 交易合約年
    public int FutureMonth;			//* 交易合約月
    public int FutureRealYear;
    public int FutureRealMonth;
    public int StepID;					//* 檔差級
    public int OpenTradeTime1; 		//* 開盤時間
    public int CloseTradeTime1;		//* 收盤時間
    public int OpenTradeTime2;
    public int CloseTradeTime2;
    /**
     * ContractID has 4 slots and StockName has 63, each one past its LEN constant.
     */
    public char ContractID[] = new char[CONTRACT_ID_LEN + 1]; 			//* 簡稱, 不含到期月
    public char StockName[] = new char[STOCK_NAME_LEN + 1];     		//* 簡稱, 含到期月
    public int WorkCount;				//* 交易時數
    public int DiffTime;				//* 時差
}
