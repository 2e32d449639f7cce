package com.syronex.ui.fundbaseinfo;

/**
 * One row of the fund performance table: a label and twelve formatted figures (returns over 1, 3,
 * 6 and 9 months and 1, 2, 3 and 5 years, then the yearly average, Sharpe, Beta and the yearly
 * standard deviation). A null figure shows as missing.
 */
public class FundRow {
	public String label;
	public String value1;
	public String value2;
	public String value3;
	public String value4;
	public String value5;
	public String value6;
	public String value7;
	public String value8;
	public String value9;
	public String value10;
	public String value11;
	public String value12;
}
