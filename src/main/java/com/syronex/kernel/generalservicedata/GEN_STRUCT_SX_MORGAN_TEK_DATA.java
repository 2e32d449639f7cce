/*
 * Carries a step ID, a count and two arrays of TEK_DATA_MAX dates and prices, and converts them to
 * and from a byte buffer through GeneralStockMath. Both arrays are always transferred in full,
 * whatever Count holds, so the encoded size is fixed. getSize must follow the same order and
 * widths that setBytes and getBytes use.
 */
package com.syronex.kernel.generalservicedata;

import java.util.Arrays;

public class GEN_STRUCT_SX_MORGAN_TEK_DATA
{
	/**
	 * Fixed length of both arrays, and of each array's block in the byte layout.
	 */
	public final static int TEK_DATA_MAX 							= 256;

	public int StepID 											= 0;
	public int Count												= 0;

	public int[] TekDate 										= new int[TEK_DATA_MAX];
	public int[] TekPrice 										= new int[TEK_DATA_MAX];

	//===================================================================
	// 說明: 清除所有資料
	//===================================================================
	public void clear()
	{
		StepID 											= 0;
		Count												= 0;

		Arrays.fill(TekDate, 0);
		Arrays.fill(TekPrice, 0);
	}


	public GEN_STRUCT_SX_MORGAN_TEK_DATA() {
	}

	//===================================================================
	// 說明: 從Receive-buffer設定資料, 長度不足時回傳false
	//===================================================================
	public boolean setBytes(byte[] pData, int start, GeneralStockMath m)
	{
		int nDataLen = pData.length;
		if(nDataLen < start + getSize())
		{
			return false;
		}

		m.init(pData, start);

		StepID											= m.getInt();
		Count											= m.getInt();

		// Reads every TekDate entry before any TekPrice entry, because the layout is two whole
		// blocks rather than date/price pairs.
		for(int i=0; i<TEK_DATA_MAX; i++)
		{
			TekDate[i]									= m.getInt();
		}

		for(int i=0; i<TEK_DATA_MAX; i++)
		{
			TekPrice[i]									= m.getInt();
		}

		return true;
	}

	//===================================================================
	// 說明: 輸出資料到Send-buffer
	//===================================================================
	public void getBytes(byte[] pData, GeneralStockMath m)
	{
		// Writes from offset 0, so pData must be at least getSize bytes long.
		m.init(pData, 0);

		m.setInt(StepID);
		m.setInt(Count);

		for(int i=0; i<TEK_DATA_MAX; i++)
		{
			m.setInt(TekDate[i]);
		}
		for(int i=0; i<TEK_DATA_MAX; i++)
		{
			m.setInt(TekPrice[i]);
		}
	}

	//===================================================================
	// 說明: 取得此GEN_STRUCT_SX_MORGAN_TEK_DATA的資料長度(bytes)
	//===================================================================
	public static int getSize()
	{
		// Two header ints plus 256 ints per array gives 514 ints in total; if getIntSize returned
		// 4, that would be 2056 bytes.
		return GeneralStockMath.getIntSize()*2 +
				GeneralStockMath.getIntSize() * TEK_DATA_MAX +
				GeneralStockMath.getIntSize() * TEK_DATA_MAX;
	}
}
