/*
 * Holds a list of int stock identifiers, sized MAX_COUNT by default, with a count and a flag, and
 * round-trips it through a Bundle as one int array; clear resets every value in place for reuse.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

/**
 * <p>从全部股票中查询指定股票</p>
 *
 */
public class RELOAD_STOCK_LIST implements IStockData{
	public final static int MAX_COUNT = 256;

	public byte ServiceID;						///< serviceId
	public boolean OddFlag;
	
	public int Count;							///< 码数
	public int[] IDList=new int[MAX_COUNT];		///< 股票列表(向的ASK股票号码数组)

	public RELOAD_STOCK_LIST(){
		OddFlag = false;
	}
	
	
	public void clear() {
		this.ServiceID = 0;		
		this.OddFlag = false;		
		this.Count = 0;					
		// Zeroes the current array in place instead of allocating a new one.
		Arrays.fill(this.IDList, 0);
	}
	@Override
	public int getVersion() {
		return 1;
	}
	@Override
	public void readFromRawData(Bundle bundle) {
		this.ServiceID = bundle.getByte("ServiceID");						
		this.OddFlag = bundle.getBoolean("OddFlag");						
		this.Count = bundle.getInt("Count");							
		// Replaces IDList with the bundle's array rather than copying into it, so its length
		// follows the sender, not MAX_COUNT.
		this.IDList = bundle.getIntArray("IDList");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", ServiceID);						
		bundle.putBoolean("OddFlag", OddFlag);						
		bundle.putInt("Count", Count);							
		bundle.putIntArray("IDList", IDList);
		return bundle;
	}

}
