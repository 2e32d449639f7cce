/*
 * Moves one process-wide NS_API_NEWS_MAPPING_LIST between a static field and a Bundle, so every
 * instance reads and writes the same table. writeToRawData marks whether a table exists with
 * "mappingListCount" (0 or 1) and, when one does, stores each array with its length under "cnt1"
 * to "cnt7", the same keys NS_API_NEWS_MAPPING_LIST uses. readFromRawData fills the existing
 * static table in place rather than building a new one, so setMappingTable must have supplied an
 * object before a non-empty bundle is read.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class NS_API_MAPPING_TABLE implements IStockData
{
	/**
	 * Static and shared by all instances and by setMappingTable, so a read on any instance changes
	 * what every other instance writes.
	 */
	public static NS_API_NEWS_MAPPING_LIST mappingTable;
	
	public NS_API_MAPPING_TABLE()
    {
		
    }
	public static void setMappingTable(NS_API_NEWS_MAPPING_LIST mappingTable)
	{
		NS_API_MAPPING_TABLE.mappingTable = mappingTable;
	}

	@Override
	public void readFromRawData(Bundle bundle)
	{
		int cnt0  = bundle.getInt("mappingListCount");
		// A zero or missing "mappingListCount" drops the shared table by setting it to null.
		if(cnt0 == 0)
		{
			mappingTable = null;
		}
		else
		{
			// Fields are set on the object already held, so any other holder of that same
			// reference sees the new values.
			mappingTable.categoryCount = bundle.getByte("categoryCount");//分類的數目
			
			// Each "cntN" holds the length written next to its array; a length of 0, as from an
			// empty array, reads back as null and not as an empty array.
			int cnt1 = bundle.getInt("cnt1");
			if(cnt1>0)
				mappingTable.sourceID = bundle.getByteArray("sourceID");
			else
				mappingTable.sourceID = null;
			
			int cnt2 = bundle.getInt("cnt2");
			if(cnt2>0)
				mappingTable.mainCategoryID = bundle.getByteArray("mainCategoryID");
			else
				mappingTable.mainCategoryID = null;
			
			int cnt3 = bundle.getInt("cnt3");
			if(cnt3>0)
				mappingTable.subCategoryID = bundle.getByteArray("subCategoryID");
			else
				mappingTable.subCategoryID = null;
			
			int cnt4 = bundle.getInt("cnt4");
			if(cnt4>0)
				mappingTable.PDAMainCategory = bundle.getByteArray("PDAMainCategory");
			else
				mappingTable.PDAMainCategory = null;
			
			int cnt5 = bundle.getInt("cnt5");
			if(cnt5>0)
				mappingTable.PDASubCategory = bundle.getByteArray("PDASubCategory");
			else
				mappingTable.PDASubCategory = null;
			
			int cnt6 = bundle.getInt("cnt6");
			if(cnt6>0)
				mappingTable.name = bundle.getStringArray("name");
			else
				mappingTable.name = null;
			
			int cnt7 = bundle.getInt("cnt7");
			if(cnt7>0)
				mappingTable.parameter = bundle.getStringArray("parameter");
			else
				mappingTable.parameter = null;
		
		}
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle bundle = new Bundle();
		if(mappingTable == null)
		{
			bundle.putInt("mappingListCount", 0);
		}
		else
		{
			// Always 1 here, and the reader only checks it against zero.
			bundle.putInt("mappingListCount", 1);
			
			bundle.putByte("categoryCount", mappingTable.categoryCount);

			if(mappingTable.sourceID==null)
			{
				bundle.putInt("cnt1", 0);
			}
			else
			{
				bundle.putInt("cnt1", mappingTable.sourceID.length);
				bundle.putByteArray("sourceID", mappingTable.sourceID);
			}

			if(mappingTable.mainCategoryID==null)
			{
				bundle.putInt("cnt2", 0);
			}
			else
			{
				bundle.putInt("cnt2", mappingTable.mainCategoryID.length);
				bundle.putByteArray("mainCategoryID", mappingTable.mainCategoryID);
			}

			if(mappingTable.subCategoryID==null)
			{
				bundle.putInt("cnt3", 0);
			}
			else
			{
				bundle.putInt("cnt3", mappingTable.subCategoryID.length);
				bundle.putByteArray("subCategoryID", mappingTable.subCategoryID);
			}
				
			if(mappingTable.PDAMainCategory==null)
			{
				bundle.putInt("cnt4", 0);
			}
			else
			{
				bundle.putInt("cnt4", mappingTable.PDAMainCategory.length);
				bundle.putByteArray("PDAMainCategory", mappingTable.PDAMainCategory);
			}

			if(mappingTable.PDASubCategory==null)
			{
				bundle.putInt("cnt5", 0);
			}
			else
			{
				bundle.putInt("cnt5", mappingTable.PDASubCategory.length);
				bundle.putByteArray("PDASubCategory", mappingTable.PDASubCategory);
			}
					
			if(mappingTable.name==null)
			{
				bundle.putInt("cnt6", 0);
			}
			else
			{
				bundle.putInt("cnt6", mappingTable.name.length);
				bundle.putStringArray("name", mappingTable.name);
			}

			if(mappingTable.parameter==null)
			{
				bundle.putInt("cnt7", 0);
			}
			else
			{
				bundle.putInt("cnt7", mappingTable.parameter.length);
				bundle.putStringArray("parameter", mappingTable.parameter);
			}
		}
		return bundle;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
