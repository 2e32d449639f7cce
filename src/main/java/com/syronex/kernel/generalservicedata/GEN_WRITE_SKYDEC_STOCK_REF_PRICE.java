/*
 * Holds an instrument's reference prices, meaning the upper and lower limit prices and the
 * previous close. It also holds a date split into year, month and day, and an attribute code.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_STOCK_REF_PRICE {
    public int ServiceID;               //* 服務代號
    public int InternalID;		                //* 內部使用代號
    public int UpStopPrice;	  	        //* 升限價
    public int DownStopPrice;	        	//* 跌限價
    public int RefPrice;	                //* 昨收
    public int IFDateYear;
    public int IFDateMonth;
    public int IFDateDay;
    public int AttribID;               //* 屬性
}
