/*
 * Carries a fund ranking batch as a Bundle: a header with service ID, push flag, data code,
 * category and entry count, then ten figures per entry keyed by field name plus index, such as
 * "Ret1Y_Value4" for entry 4. The caller allocates Rank and its elements before reading;
 * readFromRawData fills only the non-null slots among the first nCount, and writeToRawData emits
 * one key group per non-null slot.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.fundservicedata.FUND_RANK_INFO;
import com.syronex.kernel.stockservice.IStockData;

/**
 * 랭킹펀드정보(펀드랭킹 요청한 srv번호 + 펀드랭킹개수 )
 */
public class READ_FUND_RANK_INFO implements IStockData{
	public byte		ServiceID;	
	public byte		PushFlag;	

	public int			DataCode;

	public byte   Category;                                               

	/**
	 * Entry count, read and written before the entries because it bounds the indices used in the
	 * keys in both directions.
	 */
	public int    nCount;	

	public FUND_RANK_INFO[]	Rank;
	public static  int  InnerArea=0;
	public static  int  OuterArea=1;

	@Override
	public void readFromRawData(Bundle bundle) {
		ServiceID = bundle.getByte("ServiceID");	
		PushFlag = bundle.getByte("PushFlag");	
		DataCode = bundle.getInt("DataCode");	
		Category = bundle.getByte("Category");	
		nCount = bundle.getInt("nCount");	
		if(Rank !=null){
			// Indexes Rank up to nCount - 1 without comparing against its length, so the array
			// must hold at least nCount slots or the access throws ArrayIndexOutOfBoundsException.
			for(int i=0;i<nCount;++i){
				if(Rank[i]!=null){
					Rank[i].InternalID = bundle.getInt("InternalID"+i);
					Rank[i].DataDate = bundle.getInt("DataDate"+i);
					Rank[i].NavOrg_Value = bundle.getFloat("NavOrg_Value"+i);
					Rank[i].UpDn_Value = bundle.getFloat("UpDn_Value"+i);
					Rank[i].Ret3M_Value = bundle.getFloat("Ret3M_Value"+i);
					Rank[i].Ret1Y_Value = bundle.getFloat("Ret1Y_Value"+i);
					Rank[i].Ret3Y_Value = bundle.getFloat("Ret3Y_Value"+i);
					Rank[i].Ret5Y_Value = bundle.getFloat("Ret5Y_Value"+i);
					Rank[i].StdDivY_Value = bundle.getFloat("StdDivY_Value"+i);
					Rank[i].Beta_M_Value= bundle.getFloat("Beta_M_Value"+i);
				}
			}
		}

	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", ServiceID);	
		bundle.putByte("PushFlag", PushFlag);	
		bundle.putInt("DataCode", DataCode);	
		bundle.putByte("Category", Category);	
		// Written even when Rank is null, in which case the bundle carries the count but no entry
		// keys.
		bundle.putInt("nCount", nCount);	
		if(Rank !=null){
			for(int i=0;i<nCount;++i){
				if(Rank[i]!=null){
					bundle.putInt("InternalID"+i, Rank[i].InternalID);
					bundle.putInt("DataDate"+i, Rank[i].DataDate);
					bundle.putFloat("NavOrg_Value"+i, Rank[i].NavOrg_Value);
					bundle.putFloat("UpDn_Value"+i, Rank[i].UpDn_Value);
					bundle.putFloat("Ret3M_Value"+i, Rank[i].Ret3M_Value);
					bundle.putFloat("Ret1Y_Value"+i, Rank[i].Ret1Y_Value);
					bundle.putFloat("Ret3Y_Value"+i, Rank[i].Ret3Y_Value);
					bundle.putFloat("Ret5Y_Value"+i, Rank[i].Ret5Y_Value);
					bundle.putFloat("StdDivY_Value"+i, Rank[i].StdDivY_Value);
					bundle.putFloat("Beta_M_Value"+i, Rank[i].Beta_M_Value);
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
