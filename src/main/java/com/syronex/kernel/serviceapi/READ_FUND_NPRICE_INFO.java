/*
 * Carries a batch of fund NAV and return figures as a Bundle: header values sit under plain keys,
 * and each entry's seventeen fields sit under the field name plus the entry index, so entry 2's
 * date is "NavDate2". The caller owns the NPrice array and its elements; readFromRawData only
 * fills them and writeToRawData only copies from them, and both skip null slots.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.fundservicedata.FUND_NPRICE_INFO;
import com.syronex.kernel.stockservice.IStockData;

/**
 * 펀드 NAV정보  request서비스의 response로 보는 형태
 */

public class READ_FUND_NPRICE_INFO implements IStockData{
	public byte ServiceID;	
	public byte PushFlag;	
	/**
	 * Number of entries in the batch; writeToRawData puts it next to the header and emits one
	 * group of indexed keys for each index from 0 to Count - 1.
	 */
	public int Count;				
	public FUND_NPRICE_INFO[] NPrice;			
	/**
	 * Reads into NPrice entries the caller has already allocated, at most min(Count, length) of
	 * them, and null slots are skipped, so their keys stay unread.
	 */
	@Override
	public void readFromRawData(Bundle bundle) {
		ServiceID = bundle.getByte("ServiceID");	
		PushFlag = bundle.getByte("PushFlag");	
		// Count is read before the loop because it bounds which indexed keys are looked up; a
		// missing key reads as 0 or 0.0f, so an absent entry leaves zeros in its slot, not its
		// previous values.
		Count = bundle.getInt("Count");
		if (NPrice != null) {
			for (int i = 0; i < Count && i < NPrice.length; ++i) {
				if (NPrice[i] != null) {
					// The key suffix is the entry index, so with Count 3 the loop reads
					// InternalID0, InternalID1 and InternalID2 into slots 0 to 2.
					NPrice[i].InternalID = bundle.getInt("InternalID"+i);
					NPrice[i].DataCode = bundle.getInt("DataCode"+i);
					NPrice[i].NavDate = bundle.getInt("NavDate"+i);
					NPrice[i].NavOrg_Value = bundle.getFloat("NavOrg_Value"+i);
					NPrice[i].UpDn_Value = bundle.getFloat("UpDn_Value"+i);
					NPrice[i].Ret1M_Value = bundle.getFloat("Ret1M_Value"+i);
					NPrice[i].Ret3M_Value = bundle.getFloat("Ret3M_Value"+i);
					NPrice[i].Ret6M_Value = bundle.getFloat("Ret6M_Value"+i);
					NPrice[i].Ret9M_Value = bundle.getFloat("Ret9M_Value"+i);
					NPrice[i].Ret1Y_Value = bundle.getFloat("Ret1Y_Value"+i);
					NPrice[i].Ret2Y_Value = bundle.getFloat("Ret2Y_Value"+i);
					NPrice[i].Ret3Y_Value = bundle.getFloat("Ret3Y_Value"+i);
					NPrice[i].Ret5Y_Value = bundle.getFloat("Ret5Y_Value"+i);
					NPrice[i].StdDivY_Value = bundle.getFloat("StdDivY_Value"+i);
					NPrice[i].Beta_M_Value = bundle.getFloat("Beta_M_Value"+i);
					NPrice[i].Sharp_M_Value = bundle.getFloat("Sharp_M_Value"+i);
					NPrice[i].CostFee = bundle.getInt("CostFee"+i);
				}
			}
		}

	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", ServiceID);
		bundle.putByte("PushFlag", PushFlag);
		bundle.putInt("Count", Count);
		if (NPrice != null) {
			// Walks indices 0 to Count - 1 and writes one key group per non-null entry; a null
			// slot leaves a gap in the suffixes, which a later read into a non-null slot sees as
			// zero values.
			for (int i = 0; i < Count; ++i) {
				if (NPrice[i] != null) {
					bundle.putInt("InternalID"+i, NPrice[i].InternalID);
					bundle.putInt("DataCode"+i, NPrice[i].DataCode);
					bundle.putInt("NavDate"+i, NPrice[i].NavDate);
					bundle.putFloat("NavOrg_Value"+i, NPrice[i].NavOrg_Value);
					bundle.putFloat("UpDn_Value"+i, NPrice[i].UpDn_Value);
					bundle.putFloat("Ret1M_Value"+i, NPrice[i].Ret1M_Value);
					bundle.putFloat("Ret3M_Value"+i, NPrice[i].Ret3M_Value);
					bundle.putFloat("Ret6M_Value"+i, NPrice[i].Ret6M_Value);
					bundle.putFloat("Ret9M_Value"+i, NPrice[i].Ret9M_Value);
					bundle.putFloat("Ret1Y_Value"+i, NPrice[i].Ret1Y_Value);
					bundle.putFloat("Ret2Y_Value"+i, NPrice[i].Ret2Y_Value);
					bundle.putFloat("Ret3Y_Value"+i, NPrice[i].Ret3Y_Value);
					bundle.putFloat("Ret5Y_Value"+i, NPrice[i].Ret5Y_Value);
					bundle.putFloat("StdDivY_Value"+i, NPrice[i].StdDivY_Value);
					bundle.putFloat("Beta_M_Value"+i, NPrice[i].Beta_M_Value);
					bundle.putFloat("Sharp_M_Value"+i, NPrice[i].Sharp_M_Value);
					bundle.putInt("CostFee"+i, NPrice[i].CostFee);
				}
			}
		}
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
