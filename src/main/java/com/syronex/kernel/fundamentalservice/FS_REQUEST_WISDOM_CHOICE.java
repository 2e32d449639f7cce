/*
 * Holds a request with byte options and a fixed table of 64 condition entries.
 */
package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.common.RequestData;

public class FS_REQUEST_WISDOM_CHOICE extends RequestData {

	public class CONDITION_DATA {
		public byte byCondition;
		public int iValue;
	};

	public byte bySubOption;// byte类型
	public byte byMarketID;// byte类型
	public byte bySetCondition;// byte类型
	public byte byConditionCounts;
	public CONDITION_DATA[] arrCondition = new CONDITION_DATA[64];

	/**
	 * Fills every slot so that Copy can read each entry without a null check.
	 */
	public FS_REQUEST_WISDOM_CHOICE() {
		for (int n = 0; n < 64; ++n) {
			arrCondition[n] = new CONDITION_DATA();
		}
	}

	@Override
	protected void Copy(RequestData rData) {
		FS_REQUEST_WISDOM_CHOICE dData = (FS_REQUEST_WISDOM_CHOICE) rData;

		dData.bySubOption = bySubOption;
		dData.byMarketID = byMarketID;
		dData.bySetCondition = bySetCondition;
		dData.byConditionCounts = byConditionCounts;
		// The target gets a fresh 64-entry array of new objects, so the two requests share no
		// condition entries. All 64 entries are copied regardless of byConditionCounts.
		dData.arrCondition = new CONDITION_DATA[64];
		for (int i = 0; i < 64; ++i) {
			dData.arrCondition[i] = new CONDITION_DATA();
			dData.arrCondition[i].byCondition = arrCondition[i].byCondition;
			dData.arrCondition[i].iValue = arrCondition[i].iValue;
		}
	}
}
