/*
 * Describes one news category entry: source, main and sub category ids, two further byte ids, a
 * name and a count. It moves those seven fields through a Bundle under unsuffixed keys.
 * NS_API_GET_CATEGORY_INFO stores lists of these but writes their fields itself with
 * index-suffixed keys rather than calling these methods.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class NS_API_GET_CATEGORY_ELEMENTS implements IStockData
{
	public byte sourceID;
	public byte mainCategoryID;
	public byte subCategoryID;
	public byte PDAmain;
	public byte PDAsub;
	public String name;
	public short count;
	
	@Override
	public void readFromRawData(Bundle bnd) 
	{
		this.sourceID = bnd.getByte("sourceID");
		this.mainCategoryID = bnd.getByte("mainCategoryID");
		this.subCategoryID = bnd.getByte("subCategoryID");
		this.PDAmain = bnd.getByte("PDAmain");
		this.PDAsub = bnd.getByte("PDAsub");
		this.name = bnd.getString("name");
		this.count = bnd.getShort("count");
	}

	@Override
	public Bundle writeToRawData() 
	{
		Bundle bnd = new Bundle();
		
		bnd.putByte("sourceID", this.sourceID);
		bnd.putByte("mainCategoryID", this.mainCategoryID);
		bnd.putByte("subCategoryID", this.subCategoryID);
		bnd.putByte("PDAmain", this.PDAmain);
		bnd.putByte("PDAsub", this.PDAsub);
		bnd.putString("name", this.name);
		bnd.putShort("count", this.count);
		
		return bnd;
	}

	@Override
	public int getVersion() 
	{
		return 1;
	}

}
