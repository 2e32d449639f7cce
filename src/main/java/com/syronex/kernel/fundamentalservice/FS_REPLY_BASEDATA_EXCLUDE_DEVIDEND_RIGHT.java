/*
 * Plain reply record made only of int fields, with no methods; every field starts at zero until a
 * caller fills it.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_BASEDATA_EXCLUDE_DEVIDEND_RIGHT
{
	public int			wInternalId;
	public int			wDate;
	public int			dwDiv;
	public int			dwExDate;
	public int			dwExDivDate;
	public int			dwCash;
	public int			dwBuyPrice;
	public int			dwMTDate;
	public int 			dwLongD;
	public int 			dwShortD;
	public int 			dwELongD;
	public int 			dwShortD12;
	public int  		dwUsedField;
	public int 			dwLastREQ;
	public int 			dwSTKAMT;
	public int 			dwNoRegD;
	public int 			dwEDList;
	public int 			dwExDate1;
	public int 			dwPcTern;
	public int 			dwPcTCPL;
	public int			dwPCTCash;
	public int 			dwDataCode;
}
