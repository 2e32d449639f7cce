package com.syronex.kernel.fundamentalservice;

/**
 * @brief 個股-基本資料
 *
 */
public class FS_REPLY_COMPANY_DATA_BASIC {
	/**
	 * Text fields are StringBuffers that start empty rather than null, so they can be appended to
	 * directly. Dates are kept as separate year, month and day ints rather than one packed value.
	 */
	public int StockID;  //股票編號
	public int MarketYear;  //設立年
	public int MarkeMonth;  //設立月
	public int MarkeDay;  //設立日
	public StringBuffer ChiefName = new StringBuffer(""); //董事長
	public int ChiefOBYear;  //董事長就任年
	public int ChiefOBMonth;  //董事長就任月
	public StringBuffer PresidentName = new StringBuffer(""); //總經理
	public int PresidentOBYear;  //總經理就任年
	public int PresidentOBMonth;  //總經理就任月
	public StringBuffer SpokesName = new StringBuffer(""); //發言人
	public StringBuffer SpokesTitle = new StringBuffer("");  //職稱
	public int SpokesOBYear;  //擔任發言人年
	public int SpokesOBMonth;  //擔任發言人月
	public StringBuffer Phone = new StringBuffer("");; //電話
	public StringBuffer Fax = new StringBuffer(""); //傳真
	public StringBuffer ServiceTel = new StringBuffer(""); //代理投務電話
	public StringBuffer Address = new StringBuffer("");; //地址
	public int ListYear;  //上市年
	public int ListMonth;  //上市月
	public int T0010;  //承銷股
	public int T2000;  //增資股
	public int Memm;  //員工
	public int Employees;  //員工
	public StringBuffer Gop = new StringBuffer("");; //股務代理
	public StringBuffer  URL = new StringBuffer("");; //公司網址
	public int EmpAvgYear;  //員工平均福利金額年
	public int EmpAvgAge;  //員工平均年資
	public int IssueVol;  //已發行股數
	public int MV;  //市值
	
}
