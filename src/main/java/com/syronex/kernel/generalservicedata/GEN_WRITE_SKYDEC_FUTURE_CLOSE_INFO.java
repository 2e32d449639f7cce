/*
 * Plain holder pairing internal and service IDs with open interest and the contract-term high and
 * low.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_FUTURE_CLOSE_INFO {
    public int InternalID;       //* 內碼
    public int ServiceID;        //* 服務代號
    public int OpenInterest;     //* 未結餘量
    public int TermHigh;         //* 全契約最高
    public int TermLow;	      //* 全契約最低
}
