/*
 * Carries a stock-selection command, an option value and a list of SelectItem entries, and
 * converts them to and from a flat Bundle for IStockData transport. writeToRawData stores the list
 * count under ListCount and each item field under a key ending in its index; readFromRawData reads
 * the same keys back into a cleared list. Both methods must keep the same key names and types for
 * a round trip to work.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.ArrayList;

public class StkSelData implements IStockData
{
	/* ***************************************************************************************
	 * Public class data
	 * ***************************************************************************************/
	public int mOption;
	public int mCommandId;
	public ArrayList<SelectItem> mList;
	
	/* ***************************************************************************************
	 * Constructor 
	 * ***************************************************************************************/
	public StkSelData()
	{
		// Starts non-null so readFromRawData can clear it and writeToRawData can size it.
		mList = new ArrayList<SelectItem>();
	}
	
	/* ***************************************************************************************
	 * IStockData interface class overrides 
	 * ***************************************************************************************/
	@Override
	public int getVersion()
	{
		return 1;
	}

	/* ***************************************************************************************
	 * Method : Read data from Bundle
	 * ***************************************************************************************/
	@Override
	public void readFromRawData(Bundle args)
	{
		 mCommandId = args.getInt("CommandId");
		 mOption = args.getInt("Option");
		 
		 // A missing ListCount reads as 0, leaving the list empty.
		 int count = args.getInt("ListCount");
		 mList.clear();
		 
		 for (int i = 0; i < count; i++)
		 {
			 SelectItem _item = new SelectItem();
			 
			 // Missing per-item keys read as 0, since Bundle getters default to zero.
			 _item.serviceID = args.getByte("ServiceID" + i);
			 _item.stockSeq = args.getShort("StockSeq" + i);
			 _item.stockMarket = args.getShort("StockMarket" + i);
			 _item.position = args.getShort("Position" + i);
			 _item.group = args.getInt("Group" + i);

			 // Only a byte of exactly 1 reads as true; a missing key reads as 0, so false.
			 _item.isVoice = ((args.getByte("IsVoice" + i) == 0x01)? true : false);
			 _item.isNearest = ((args.getByte("IsNearest" + i) == 0x01)? true: false);
			 mList.add(_item);
		 }
	}

	/* ***************************************************************************************
	 * Method : Fill data into Bundle for transmission
	 * ***************************************************************************************/
	@Override
	public Bundle writeToRawData()
	{
		Bundle _data = new Bundle();
		
		_data.putInt("CommandId", mCommandId);
		_data.putInt("Option", mOption);

		// For two items the Bundle holds ListCount 2 and keys such as ServiceID0, ServiceID1,
		// Group0 and Group1.
		_data.putInt("ListCount", mList.size());
		for (int i = 0; i < mList.size(); i++)
		{
			 SelectItem _item = mList.get(i);
			 
			 _data.putByte("ServiceID" + i, _item.serviceID);
			 _data.putShort("StockSeq" + i, _item.stockSeq);
			 _data.putShort("StockMarket" + i, _item.stockMarket);
			 _data.putShort("Position" + i, _item.position);
			 _data.putInt("Group" + i, _item.group);
			 // Booleans travel as bytes 1 and 0.
			 _data.putByte("IsVoice" + i, ((_item.isVoice == true) ? (byte)0x01 : (byte)0x00));
			 _data.putByte("IsNearest" + i, ((_item.isNearest == true) ? (byte)0x01 : (byte)0x00));
		}
		return _data;
	}

}
