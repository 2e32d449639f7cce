/*
 * Maps int keys to text in a SparseArray; Destroy empties the map, while Init leaves it as it is.
 */
package com.syronex.kernel.optionservice;

import android.util.SparseArray;

import com.syronex.kernel.common.StructObject;

/**
 *  記錄在記憶體中的期貨和選擇權可用來交易的契約
 *
 */
public class SKYDEC_OPTION_CATEGORY_TBL extends StructObject
{
	public SparseArray<StringBuffer> saCategoryTbl = new SparseArray<StringBuffer>();

	@Override
	public void Init()
	{
	}

	@Override
	public void Destroy()
	{
		saCategoryTbl.clear();
	}
	
}
