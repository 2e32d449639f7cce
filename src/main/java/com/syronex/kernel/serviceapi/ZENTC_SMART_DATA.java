/*
 * Carries a consult and service header, up to 512 category entries, and two stock arrays,
 * converting all of them to and from a Bundle. Categories are flattened under keys with their
 * index appended, while the two stock arrays travel whole as one byte array and one short array.
 * nStockCount is stored as a separate value and does not trim the arrays, so they are transferred
 * at their full length, 2048 entries for a freshly built instance.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class ZENTC_SMART_DATA implements IStockData{
	public static final int ZENTC_CATEGORY_NUM = 512;
	

	/**
	 * Initial length of both nServiceIDList and nStockList.
	 */
	public static final int ZENTC_STOCK_LIST_NUM = 2048;
	

	public byte nConsultID = 0;
	

	public byte nServiceID = 0;
	

	public boolean bFlag = false;
	

	public byte nFavorStockFlag = 0;
	

	public short nCategoryCount = 0;

	/**
	 * !< 類股陣列
	 */
	public ZENTC_MARKET_DATA[] cateData = null;
	
	/**
	 * !< 目前有幾支股票
	 */
	public short nStockCount = 0;

	public byte[] nServiceIDList = null;

	/**
	 * !< 股票陣列
	 */
	public short[] nStockList = null;
	
	/**
	 * Category slots are pre-filled so the read loop can assign into them; the stock arrays start
	 * zeroed at 2048 entries.
	 */
	public ZENTC_SMART_DATA ()
	{
		this.cateData = new ZENTC_MARKET_DATA[ZENTC_CATEGORY_NUM];
		for(int i = 0; i < ZENTC_CATEGORY_NUM; i++ )
		{
			cateData[i] = new ZENTC_MARKET_DATA ();
		}
		
		//fill service id list & stock list to 2048
		nServiceIDList = new byte[ZENTC_STOCK_LIST_NUM];
		nStockList = new short[ZENTC_STOCK_LIST_NUM];
		
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		this.nConsultID = bundle.getByte("nConsultID");
		this.nServiceID = bundle.getByte("nServiceID");
		this.bFlag = bundle.getBoolean("bFlag");
		this.nFavorStockFlag = bundle.getByte("nFavorStockFlag");
		this.nCategoryCount = bundle.getShort("nCategoryCount");
		// A zero or negative count skips category copying; counts above 512 are cut off by the
		// length check.
		if(this.nCategoryCount!=0)
		{
			for(int i=0;i<this.nCategoryCount && i<this.cateData.length;i++)
			{
				if(this.cateData[i]!=null){
					this.cateData[i].nMarketID = bundle.getByte("nMarketID"+i);
					this.cateData[i].nCategory = bundle.getShort("nCategory"+i);
				}
			}
		}
		this.nStockCount = bundle.getShort("nStockCount");
		// Both arrays are replaced by the bundle's arrays rather than filled, so their length
		// follows the sender, and a missing key leaves null.
		if(this.nStockList!=null){
			this.nServiceIDList = bundle.getByteArray("nServiceIDList");
			this.nStockList = bundle.getShortArray("nStockList");
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("nConsultID",this.nConsultID);
		bundle.putByte("nServiceID",this.nServiceID);
		bundle.putBoolean("bFlag",this.bFlag);
		bundle.putByte("nFavorStockFlag",this.nFavorStockFlag);
		bundle.putShort("nCategoryCount",this.nCategoryCount);
		if(this.nCategoryCount!=0)
		{
			for(int i=0;i<this.nCategoryCount && i<this.cateData.length;i++)
			{
				if(this.cateData[i]!=null){
					bundle.putByte("nMarketID"+i,this.cateData[i].nMarketID);
					bundle.putShort("nCategory"+i,this.cateData[i].nCategory);
				}
			}
		}
		bundle.putShort("nStockCount",this.nStockCount);
		// The whole arrays are written regardless of nStockCount, so a receiver gets every entry
		// and not just the counted ones.
		if(this.nStockList!=null){
			bundle.putByteArray("nServiceIDList",this.nServiceIDList);
			bundle.putShortArray("nStockList",this.nStockList);
		}
		return bundle;
	}

	@Override
	public int getVersion() {
		return 0x01;
	}
}
