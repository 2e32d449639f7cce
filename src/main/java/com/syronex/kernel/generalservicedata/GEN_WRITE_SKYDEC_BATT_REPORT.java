/*
 * Plain holder for one report record. It has internal and service IDs, a name buffer, a step
 * level, first/end flags and four long dates around the current day.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_BATT_REPORT {

    public final static int STOCK_NAME_LEN	        = 14;

    public int InternalID;             //* 內部使用代號
    /**
     * STOCK_NAME_LEN + 1 gives 15 slots.
     */
    public char StockName[] = new char[STOCK_NAME_LEN + 1];
    public int ServiceID;              //* 服務代號
    public int StepID;                 //* 檔差級
    public boolean EndFlag;            //* 結束旗標
    public boolean FirstFlag;          //* 第一筆旗標
    public long CurrentDate;           //* 今日
    public long FrontOneDate;          //* 前一日
    public long FrontTwoDate;          //* 前兩日
    public long NextDate;              //* 次一交易日
}
