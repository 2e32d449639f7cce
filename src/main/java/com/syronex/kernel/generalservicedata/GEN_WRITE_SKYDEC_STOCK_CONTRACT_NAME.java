/*
 * Holds one contract's description: IDs, value, category and term, plus char buffers for its code,
 * short name and full name. It also holds two sets of trading sessions, each made of two
 * open/close time pairs and a work count. The PM-prefixed fields form the second set.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_STOCK_CONTRACT_NAME {

    /**
     * The buffers get one slot beyond these lengths, so ContractID has 4 slots and each name has
     * 32.
     */
    public final static int CONTRACT_NAME_LEN					= 31;
    public final static int CONTRACT_ID_LEN					    = 3;

    public int ServiceID;                          //* 服務代號
    public int StockID;                            //* 庫存代號
    public int ContractValue;                      //* 契約價值
    public int ContractIndex;                      //* 契約類別
    public int ContractStepID;                     //* 契約天期
    public char ContractID[] = new char[CONTRACT_ID_LEN + 1];	                    //* 契約別
    public char ContractName[] = new char[CONTRACT_NAME_LEN + 1];                    //* 契約簡稱
    public char ContractFullName[] = new char[CONTRACT_NAME_LEN + 1];                //* 契約全名
    public int OpenTradeTime1;                     //* 開盤時間
    public int CloseTradeTime1;                    //* 收盤時間
    public int OpenTradeTime2;
    public int CloseTradeTime2;
    public int WorkCount;                          //* 交易時數
    /**
     * Repeats the four times and the work count above for the PM set.
     */
    public int PMOpenTradeTime1;                   //* 開盤時間
    public int PMCloseTradeTime1;                  //* 收盤時間
    public int PMOpenTradeTime2;
    public int PMCloseTradeTime2;
    public int PMWorkCount;                        //* 交易時數
}
