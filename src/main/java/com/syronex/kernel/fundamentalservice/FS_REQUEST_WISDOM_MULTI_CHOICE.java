/*
 * Holds a request with byte options, 512 category slots and 64 condition slots, all filled by the
 * constructor. Copy writes the scalars into another instance and gives it newly allocated arrays
 * of new entries, so source and target never share category or condition objects.
 */
package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.common.RequestData;

public class FS_REQUEST_WISDOM_MULTI_CHOICE extends RequestData {
	public static final int MAX_CATEGORY_NUM = 512;

	public byte bySubOption;// byte类型
	public byte byConditionCnt;// byte类型
	public byte bySelfStock;// byte类型
	public byte bySetCondition;// byte类型

	public class CONDITION_DATA {
		public byte byCondition;// byte类型
		public int iValue;// int类型
	}

	public class CATEGORY_ITEM {
		public byte byMarket; // byte类型
		public short wCategory; // short类型
	}

	public short wCateCnt;// short类型
	public short wReserved;// short类型

	public CATEGORY_ITEM[] category;
	public CONDITION_DATA[] arrCondition;

	public FS_REQUEST_WISDOM_MULTI_CHOICE() {
		category = new CATEGORY_ITEM[MAX_CATEGORY_NUM];
		for (int n = 0; n < MAX_CATEGORY_NUM; ++n) {
			category[n] = new CATEGORY_ITEM();
		}
		arrCondition = new CONDITION_DATA[64];
		for (int n = 0; n < 64; ++n) {
			arrCondition[n] = new CONDITION_DATA();
		}
	}

	@Override
	protected void Copy(RequestData rData) {
		FS_REQUEST_WISDOM_MULTI_CHOICE dData = (FS_REQUEST_WISDOM_MULTI_CHOICE) rData;

		dData.bySubOption = bySubOption;
		dData.byConditionCnt = byConditionCnt;
		dData.bySelfStock = bySelfStock;
		dData.bySetCondition = bySetCondition;
		// The counts are copied as values only. The loops below always copy all 512 categories and
		// all 64 conditions, whatever wCateCnt or byConditionCnt hold.
		dData.wCateCnt = wCateCnt;
		dData.wReserved = wReserved;

		// Each source slot must be non-null, which holds unless the public arrays were replaced
		// after construction.
		dData.category = new CATEGORY_ITEM[MAX_CATEGORY_NUM];
		for (int j = 0; j < MAX_CATEGORY_NUM; ++j) {
			dData.category[j] = new CATEGORY_ITEM();
			dData.category[j].byMarket = category[j].byMarket;
			dData.category[j].wCategory = category[j].wCategory;

		}

		dData.arrCondition = new CONDITION_DATA[64];
		for (int i = 0; i < 64; ++i) {
			dData.arrCondition[i] = new CONDITION_DATA();
			dData.arrCondition[i].byCondition = arrCondition[i].byCondition;
			dData.arrCondition[i].iValue = arrCondition[i].iValue;
		}
	}
}
