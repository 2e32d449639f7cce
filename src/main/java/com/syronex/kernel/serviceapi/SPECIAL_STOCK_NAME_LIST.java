/*
 * Carries up to SPECIAL_ITEM_MAX special stocks as arrays indexed by entry, and moves them through
 * a Bundle for IStockData. The numeric arrays travel whole under one key each. The two name arrays
 * use one key per index with the index appended. TotalCount sets how many indexed names are
 * written and read.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

/**
 * Special stock name list
 */
public class SPECIAL_STOCK_NAME_LIST implements IStockData{
	public static final int SPECIAL_ITEM_MAX = 100;
	public static final int SPECIAL_NAME_LEN = 32;


	public byte ServiceID;
	public short SpecialCategoryID;
	public short TotalCount;

	/**
	 * Slot i of each of these arrays, and of the two name arrays below, belongs to entry i, and
	 * only the first TotalCount slots are carried.
	 */
	public short CountryID[] = new short[SPECIAL_ITEM_MAX];
	public short MarketID[] = new short[SPECIAL_ITEM_MAX];
	public byte byStepID[] = new byte[SPECIAL_ITEM_MAX];
	public byte byExtAttrib[] = new byte[SPECIAL_ITEM_MAX];
	public short InternalID[] = new short[SPECIAL_ITEM_MAX];
	public short AlignmentOrder[] = new short[SPECIAL_ITEM_MAX];
	public char CommName[][] = new char[SPECIAL_ITEM_MAX][];
	public char SpecialStockName[][] = new char[SPECIAL_ITEM_MAX][];

	public SPECIAL_STOCK_NAME_LIST() {
		for ( int i = 0; i < SPECIAL_ITEM_MAX; i++ ){
			CommName[i] = null;
			SpecialStockName[i] = null;
		}
	}

	@Override
	public void readFromRawData(Bundle bundle){
		ServiceID = bundle.getByte("ServiceID");
		SpecialCategoryID = bundle.getShort("SpecialCategoryID");
		TotalCount = bundle.getShort("TotalCount");
		// When TotalCount is 0 or negative the loop body never runs, so the numeric arrays are not
		// read either and keep their previous contents. With TotalCount 2, the name keys read are
		// CommName0, SpecialStockName0, CommName1 and SpecialStockName1.
		for(int i = 0; i < TotalCount; i++){
			CountryID = bundle.getShortArray("CountryID");
			MarketID = bundle.getShortArray("MarketID");
			byStepID = bundle.getByteArray("byStepID");
			byExtAttrib = bundle.getByteArray("byExtAttrib");
			InternalID = bundle.getShortArray("InternalID");
			AlignmentOrder = bundle.getShortArray("AlignmentOrder");
			CommName[i] = bundle.getCharArray("CommName" + i);
			SpecialStockName[i] = bundle.getCharArray("SpecialStockName" + i);
		}
	}

	@Override
	public Bundle writeToRawData(){
		Bundle bd = new Bundle();
		bd.putByte("ServiceID", ServiceID);
		bd.putShort("SpecialCategoryID", SpecialCategoryID);
		bd.putShort("TotalCount", TotalCount);
		// As in reading, a TotalCount of 0 puts no array keys into the Bundle at all, only the
		// three scalar keys.
		for(int i = 0; i < TotalCount; i++){
			bd.putShortArray("CountryID", CountryID);
			bd.putShortArray("MarketID", MarketID);
			bd.putByteArray("byStepID", byStepID);
			bd.putByteArray("byExtAttrib", byExtAttrib);
			bd.putShortArray("InternalID", InternalID);
			bd.putShortArray("AlignmentOrder", AlignmentOrder);
			bd.putCharArray("CommName" + i, CommName[i]);
			bd.putCharArray("SpecialStockName" + i, SpecialStockName[i]);
		}

		return bd;
	}

	@Override
	public int getVersion(){
		return 1;
	}
}
