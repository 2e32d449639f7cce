/*
 * Flat holder of one record: a code, an id, a service byte and a supply flag, followed by int
 * price, amount and date values. It has no methods, so callers fill and read every field directly.
 */
package com.syronex.kernel.fundamentalservicedata;

public class FS_READ_BASEDATA_EXCLUDE_DIVIDEND_RIGHT 
{
	public int 		dwDataCode;			
	public int 		dwInternalId;		
	public byte 	byServiceId;			
	public boolean bSupply;
	public int 		dwELongD;
	public int 		dwLongD;
	public int 		dwShortD;
	public int 		dwShortD12;
	public int 		dwEDList;          //当日の権利付き最終値段
	public int 		dwCash;              //配当基準日・現金金額
	public int 		dwDiv;              //権利・合計配当金額
	public int 		dwPCTCash;        //権利・配当方式％
	public int 		dwPcTCPL;         //権利・投資信託一個当たりでの額
	public int 		dwPcTern;
	public int 		dwSTKAMT;          //権利金額
	public int 		dwNoRegD;          //落ち直しの場合各株式の株当値段修正後の値段
	public int 		dwMTDate;         //最近の落ち直し日付
	public int 		dwExDate;
	public int 		dwExDate1;
	public int 		dwBuyPrice;
	public int 		dwLastREQ;      //前回の権利落ち日付
	public int 		dwExDivDate;   //権利落ち日付
}
