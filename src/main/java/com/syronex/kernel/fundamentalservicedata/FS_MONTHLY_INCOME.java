/*
 * Plain record of a year, a month and four long figures in public fields, with no behavior of its
 * own.
 */
package com.syronex.kernel.fundamentalservicedata;

public class FS_MONTHLY_INCOME 
{
	public short 		wYear;
	public byte 		byMonth;
	public long 		lIncome;                //月度收益                      
	public long 		lLastIncomeGrowRate;    //年同期（上年比較率）        
	public long 		lIncomeGrowRate;        //成長率              
	public long			lQEBT;					//四半期利益
}
