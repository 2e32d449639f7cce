/*
 * Carries one stock selection item, plus a group number and a return byte, across the Bundle form
 * used by IStockData. The nested SelectItemInf is flattened into top-level keys, and its Group
 * array is spread over the keys Group0 to Group6.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class SA_READ_ADDSTK implements IStockData
{
	public SelectItemInf stockItem;
    public byte byReturn;
    public short Group;

    /**
     * readFromRawData writes into the existing stockItem rather than creating one, so stockItem
     * must be set here or reading throws.
     */
    public SA_READ_ADDSTK()
    {
    	stockItem = new SelectItemInf();
    }

	@Override
	public void readFromRawData(Bundle rawData)
	{
		// getByte and getShort return 0 when a key is missing.
		stockItem.ServiceID = rawData.getByte("ServiceID");
		stockItem.MarketID = rawData.getShort("MarketID");
		stockItem.StkSeq = rawData.getShort("StkSeq");
		// Indexes 0 through 6 are used on both sides, so stockItem.Group must hold at least seven
		// entries. Any entries past index 6 are not carried.
		stockItem.Group[0] = rawData.getShort("Group0");
		stockItem.Group[1] = rawData.getShort("Group1");
		stockItem.Group[2] = rawData.getShort("Group2");
		stockItem.Group[3] = rawData.getShort("Group3");
		stockItem.Group[4] = rawData.getShort("Group4");
		stockItem.Group[5] = rawData.getShort("Group5");
		stockItem.Group[6] = rawData.getShort("Group6");
		
		stockItem.Benifit = rawData.getInt("Benifit");
		stockItem.Loss = rawData.getInt("Loss");
		stockItem.TargetPrice = rawData.getInt("TargetPrice");
		stockItem.AbQuantity = rawData.getInt("AbQuantity");
		
		// The outer Group uses the key "Group", which stays distinct from the item keys Group0 to
		// Group6.
		Group = rawData.getShort("Group");
		byReturn = rawData.getByte("byReturn");
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle rawData = new Bundle();
		rawData.putByte("ServiceID", stockItem.ServiceID);
		rawData.putShort("MarketID", stockItem.MarketID);
		rawData.putShort("StkSeq", stockItem.StkSeq);
		rawData.putShort("Group0", stockItem.Group[0]);
		rawData.putShort("Group1", stockItem.Group[1]);
		rawData.putShort("Group2", stockItem.Group[2]);
		rawData.putShort("Group3", stockItem.Group[3]);
		rawData.putShort("Group4", stockItem.Group[4]);
		rawData.putShort("Group5", stockItem.Group[5]);
		rawData.putShort("Group6", stockItem.Group[6]);
		
		rawData.putInt("Benifit", stockItem.Benifit);
		rawData.putInt("Loss", stockItem.Loss);
		rawData.putInt("TargetPrice", stockItem.TargetPrice);
		rawData.putInt("AbQuantity", stockItem.AbQuantity);
		
		rawData.putShort("Group", Group);
		rawData.putByte("byReturn", byReturn);
		return rawData;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
