package com.syronex.kernel.fundamentalservice;

/**
 * Plain holder with no logic. Every field, the name fields included, is an int and starts at 0.
 */
public class FS_STKBASE_CONTENT_DIVIDEND {
	public int wDate;
	public int dwEDList;//除权息资料。

	public int dwCash;//股票股利(每千股配发股数)
	public int dwDiv;//现金股利
	public int dwPcTern;//盈余配股率（％）
	public int dwPcTCPL;//法定公积配股率(0.001%)
	public int dwPCTCash;//现金配股率(0.001%)

	public int dwExDate;//除权日
	public int dwExDivDate;//除息日
	public int dwLongD;//减资换发股票名称
	public int dwELongD;//英文减资换发股票名称

	public int dwNoRegD;//减资反迭日(年月日)
	public int dwSTKAMT;//减资换发股票比率(万股)
	public int dwShortD;//简称换发股票代码
	public int dwShortD12;//代码检验
	public int dwBuyPrice;//现金增资每股认购价格 (元)

	public int dwExDate1;//减资除权日
	public int dwLastREQ;//最後减资交换日
	public int dwMTDate;//股东常会日

	public int dwDataCode;
}
