/*
 * Holds up to 32 main concept categories: a count, an id array and a 14-char name buffer per
 * category. ConceptID travels whole as one short array. Names go one per key "ConceptName" plus
 * index, for the first min(Count, 32) entries. Reading replaces ConceptID and each name array with
 * the Bundle's arrays instead of filling the existing buffers.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class CONCEPT_KIND implements IStockData
{
	public byte ServiceID;										//servid
	public short Count;   										//主要概念股分類個數
	/**
	 * The size comes from a compile-time constant declared further down, which Java allows.
	 */
	public short[] ConceptID = new short[MAIN_CONCEPT_KIND_NUM]; //個股概念股代號  ex:DM:4000
	public char[][] ConceptName;								 //個股概念股名稱

	public static final int MAIN_CONCEPT_KIND_NUM = 32;
	public static final int CONCEPT_NAME_LEN = 13;

	public CONCEPT_KIND()
	{
		super();
		
		ConceptName = new char[MAIN_CONCEPT_KIND_NUM][];
		for (int i = 0; i < MAIN_CONCEPT_KIND_NUM; i++)
		{
			ConceptName[i] = new char[CONCEPT_NAME_LEN+1];
		}
  	}

	public void clear()
	{
		ServiceID = 0;
		Count = 0;
		// clear zeroes the id and name buffers in place without reallocating them.
		Arrays.fill(ConceptID, (short)0);
		for(int i = 0; i < MAIN_CONCEPT_KIND_NUM; i++)
		{
			Arrays.fill(ConceptName[i], '\0');
		}
	}

	@Override
	public void readFromRawData(Bundle input) 
	{
		ServiceID = input.getByte("ServiceID");
		Count = input.getShort("Count");
		// getShortArray returns null for a missing key, and that null replaces the preallocated
		// array.
		ConceptID = input.getShortArray("ConceptID");
		for(int i = 0; i < Count && i < ConceptName.length; i++)
		{
			ConceptName[i] = input.getCharArray("ConceptName"+i);
		}
	}

	@Override
	public Bundle writeToRawData() 
	{
		Bundle output = new Bundle();
		output.putByte("ServiceID", ServiceID);
		output.putShort("Count", Count);
		output.putShortArray("ConceptID", ConceptID);
		for(int i = 0; i < Count && i < ConceptName.length; i++)
		{
			output.putCharArray("ConceptName"+i, ConceptName[i]);
		}		
		return output;
	}

	public int getVersion() 
	{
		return 1;
	}
}
