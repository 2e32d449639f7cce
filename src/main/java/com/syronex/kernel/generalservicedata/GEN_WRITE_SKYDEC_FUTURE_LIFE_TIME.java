/*
 * Holds internal and service IDs plus three dates: contract begin, contract end and settlement.
 * Each date is split into separate year, month and day ints rather than stored as one packed
 * value.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_FUTURE_LIFE_TIME {
    public int InternalID;       //* 內碼
    public int ServiceID;        //* 服務代號
    public int BeginDateYear;	  //* 開始合約年
    public int BeginDateMonth;	  //* 開始合約月
    public int BeginDateDay;	  //* 開始合約日
    public int EndDateYear;	  //* 結束合約年
    public int EndDateMonth;	  //* 結束合約月
    public int EndDateDay;	      //* 結束合約日
    public int SettlementDateYear;
    public int SettlementDateMonth;
    public int SettlementDateDay;
}
