/*
 * Lists six fund category kinds, each carrying a display name in Chinese.
 */
package com.syronex.kernel.fundservicedata;

public enum FUND_CATEGORY_TYPE{
	FUND_AREA_LIST("國內國外"),
	FUND_TYPE_LIST("基金類型"),
	FUND_OBJECTIVE_LIST("投資標的"),
	FUND_ZONE_LIST("投資地區"),
	FUND_RISK_LIST("投資風險"),
	FUND_COMPANY_LIST("基金公司");

	String typeName;

	private FUND_CATEGORY_TYPE(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeName() {
		return typeName;
	}
	
	/**
	 * Changes the name on the shared enum constant, so every user of that constant sees it.
	 */
	public void setTypeName(String typeNmae) {
		this.typeName = typeNmae;
	}
}
