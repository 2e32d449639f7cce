/*
 * Holds a byte PDAmain and a list of category entries, and flattens the list into one Bundle with
 * index-suffixed keys counted by "CategoryCount". It copies each entry's fields directly instead
 * of nesting each entry's own Bundle.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.ArrayList;

public class NS_API_GET_CATEGORY_INFO implements IStockData
{
	public byte PDAmain; 
	public ArrayList<NS_API_GET_CATEGORY_ELEMENTS> elements;
	
	public NS_API_GET_CATEGORY_INFO()
	{
		// The list stays null until a read with a nonzero CategoryCount creates it.
		elements = null;		
	}

	@Override
	public void readFromRawData(Bundle bnd) 
	{
		PDAmain = bnd.getByte("PDAmain"); 
		
		int categoryCount = bnd.getInt("CategoryCount");
		
	    // A count of 0, or a missing key, adds nothing and keeps the current list; otherwise
	    // entries are appended to any already there.
	    if (categoryCount != 0)
	    {
	    	if (elements == null)
	    		elements = new ArrayList<NS_API_GET_CATEGORY_ELEMENTS>();
	    	
	    	for (int i = 0; i < categoryCount; i++)
	    	{
	    		NS_API_GET_CATEGORY_ELEMENTS tmp = new NS_API_GET_CATEGORY_ELEMENTS();
	    		
	    		tmp.sourceID = bnd.getByte("sourceID" + i);
	    		tmp.mainCategoryID = bnd.getByte("mainCategoryID" + i);
	    		tmp.subCategoryID = bnd.getByte("subCategoryID" + i);
	    		tmp.PDAmain = bnd.getByte("PDAmain" + i);
	    		tmp.PDAsub = bnd.getByte("PDAsub" + i);
	    		tmp.name = bnd.getString("name" + i);
	    		tmp.count = bnd.getShort("count" + i);

	    		elements.add(tmp);
	    	}
	    }		
	}

	@Override
	public Bundle writeToRawData()
	{
        Bundle bnd = new Bundle();
		
		bnd.putByte("PDAmain", this.PDAmain);
		// Example: two entries write CategoryCount 2 and keys sourceID0 through count1, which
		// readFromRawData reads back in the same order.
		int categoryCount =  elements.size();
		
	    if (categoryCount != 0)
	    {
	    	bnd.putInt("CategoryCount", categoryCount);
	    	
	    	for (int i = 0; i < categoryCount; i++)
	    	{
	    		bnd.putByte("sourceID" + i, this.elements.get(i).sourceID);
	    		bnd.putByte("mainCategoryID" + i, this.elements.get(i).mainCategoryID);
	    		bnd.putByte("subCategoryID" + i, this.elements.get(i).subCategoryID);
	    		bnd.putByte("PDAmain" + i, this.elements.get(i).PDAmain);
	    		bnd.putByte("PDAsub" + i, this.elements.get(i).PDAsub);
	    		bnd.putString("name" + i, this.elements.get(i).name);
	    		bnd.putShort("count" + i, this.elements.get(i).count);
	    	}
	    	
	    	return bnd;
	    }
	    else
	    {
	    	// An empty list still writes CategoryCount 0, so the reader sees an explicit zero.
	    	bnd.putInt("CategoryCount", categoryCount);
			return bnd;	
	    }
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
