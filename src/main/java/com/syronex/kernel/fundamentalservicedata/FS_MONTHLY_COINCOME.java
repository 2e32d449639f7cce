/*
 * Plain record of a year, a month and three long figures.
 */
package com.syronex.kernel.fundamentalservicedata;

public class FS_MONTHLY_COINCOME 
{
	public short 		wYear;
	public byte			byMonth;
	public long 		lIncome;                
	public long 		lLastIncomeGrowRate; 
	public long 		lIncomeGrowRate; 
}
