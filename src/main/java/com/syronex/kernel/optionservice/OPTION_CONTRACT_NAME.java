package com.syronex.kernel.optionservice;

/**
 *	契約合約名稱資料
 *
 */
public class OPTION_CONTRACT_NAME {
	/**
	 * Text fields start as empty StringBuffers, so callers can append into them without a null
	 * check.
	 */
	public StringBuffer		ContractID = new StringBuffer();			//契約合約代碼
	public StringBuffer		ContractName = new StringBuffer();			//契約合約名稱
	public StringBuffer		FuturesID = new StringBuffer();			//標的期貨
	public byte					DateWeek;		//Day	星期幾到期的契約。
	public byte					CategoryID;		//契約類別
	public byte					bySpotFlag;
	public int						PriceStepID;		//價格類別Index
	public int						StockID;				//標的現貨ID
	public int						ServiceID;			//servicee ID.（相同服務者 為相同的ID）
	public int						ContractIndex;	
	public int						MonthContractIndex;
	
}
