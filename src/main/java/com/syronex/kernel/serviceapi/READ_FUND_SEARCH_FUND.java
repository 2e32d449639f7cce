/*
 * Carries a fund search result as a Bundle: the search text and count under plain keys, then each
 * hit's identifier and name under "InternalID"+i and "FundName"+i. The caller allocates SearchFund
 * and its elements; reading fills them in place and skips null slots.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.fundservicedata.SEARCH_FUND;
import com.syronex.kernel.stockservice.IStockData;

/**
 * 펀드조회정보(펀드조회한 srv번호+정보내용)
 */
public class READ_FUND_SEARCH_FUND implements IStockData{
	public byte	ServiceID;			

	public char[]	SearchName;			
	public int		Count;				
	public SEARCH_FUND[] SearchFund;		
	@Override
	public void readFromRawData(Bundle bundle) {
		ServiceID = bundle.getByte("ServiceID");
		SearchName= bundle.getCharArray("SearchName");
		Count = bundle.getInt("Count");
		if(SearchFund!=null){
			// Loops to Count without comparing against the array's length, so SearchFund needs at
			// least Count slots; with Count 0 the loop does nothing.
			for(int i=0;i< Count ;++i){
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
		bundle.putByte("ServiceID",ServiceID);			
		bundle.putCharArray("SearchName",SearchName);			
		bundle.putInt("Count",Count);				
		if(SearchFund != null){
			for(int i=0;i< Count; ++i){
				if(SearchFund[i]!=null){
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
