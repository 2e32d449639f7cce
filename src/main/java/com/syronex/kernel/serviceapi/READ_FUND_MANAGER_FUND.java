package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.fundservicedata.SEARCH_FUND;
import com.syronex.kernel.stockservice.IStockData;

/**
 * ManagerFundSeries(자문사×펀드시리즈 정보)
 */
public class READ_FUND_MANAGER_FUND implements IStockData{
	public byte ServiceID;
	public char[] ManagerName;
	public int Count;
	public SEARCH_FUND[] SearchFund;
	
	/**
	 * Fills only the SearchFund entries the caller has already allocated. It never creates the
	 * array or its elements, so entries beyond the array's length are not read.
	 */
	@Override
	public void readFromRawData(Bundle bundle) {
		ServiceID = bundle.getByte("ServiceID");
		ManagerName = bundle.getCharArray("ManagerName");
		Count = bundle.getInt("Count");
		if (SearchFund != null) {
			for (int i = 0; i < Count && i < SearchFund.length; ++i) {
				if(SearchFund[i]!=null){
					SearchFund[i].InternalID = bundle.getInt("InternalID"+i);
					SearchFund[i].FundName = bundle.getCharArray("FundName"+i);
				}				
			}
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", ServiceID);
		bundle.putCharArray("ManagerName", ManagerName);
		bundle.putInt("Count", Count);
		// Per-fund keys carry the index. For example, fund 2 is stored as "InternalID2" and
		// "FundName2", and readFromRawData must use the same names.
		if(SearchFund != null) {
			for(int i=0;i < Count; ++i){
				if(SearchFund[i]!= null){
					bundle.putInt("InternalID"+i, SearchFund[i].InternalID);
					bundle.putCharArray("FundName"+i, SearchFund[i].FundName);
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
