/*
 * Holds up to PRICE_COUNT price-and-direction entries for one InternalID as four parallel int
 * arrays, serialized to and from a byte buffer through a GeneralStockMath cursor. setBytes and
 * getBytes handle the two header ints and then each array, in the same order that getSize sums
 * them.
 */
package com.syronex.kernel.generalservicedata;

import java.util.Arrays;

public class GEN_STRUCT_CRITICAL_PRICE_DATA
{
	/// 台账类型个数
	public static final int STOCK_COUNT = 32768;
	/// 数据个数
	public static final int PRICE_COUNT = 256;
	public static final int DRIECT_0 = 0;
	public static final int DRIECT_1 = 1;
	public static final int DRIECT_2 = 2;
	
	public int InternalID;					/// 台账类型
	public int Count;					//数据个数
	public int Index[] = new int[PRICE_COUNT];			//所有行情列表中对应台账的下标
	public int Decimal[] = new int[PRICE_COUNT];			//小数位数
	public int Price[] = new int[PRICE_COUNT];			//价格
	public int Driect[] = new int[PRICE_COUNT];			//方向
	
	public void clear()
	{
		InternalID = 0;
		Count = 0;
		Arrays.fill(Index, 0);
		Arrays.fill(Decimal, 0);
		Arrays.fill(Price, 0);
		Arrays.fill(Driect, 0);
	}
	
	public boolean setBytes(byte[] bytes, int pos, GeneralStockMath math)
	{
		if (bytes.length < pos + getSize())
		{
			return false;
		}

		math.init(bytes, pos);

		InternalID = math.getInt();
		Count = math.getInt();
		// Every PRICE_COUNT slot of each array is read no matter what Count says, which matches
		// getSize counting 256 ints per array.
		math.getIntArray(Index);
		math.getIntArray(Decimal);
		math.getIntArray(Price);
		math.getIntArray(Driect);
		return true;
	}

	public void getBytes(byte[] bytes, GeneralStockMath math)
	{
		math.init(bytes, 0);

		math.setInt(InternalID);
		math.setInt(Count);
		math.setIntArray(Index);
		math.setIntArray(Decimal);
		math.setIntArray(Price);
		math.setIntArray(Driect);
	}
	
	static public int getSize()
	{
		// With 4-byte ints this comes to 8 + 4 * 1024 = 4104 bytes.
		return (GeneralStockMath.getIntSize() + GeneralStockMath.getIntSize() + GeneralStockMath.getIntSize() * PRICE_COUNT +
				GeneralStockMath.getIntSize() * PRICE_COUNT + GeneralStockMath.getIntSize() * PRICE_COUNT +	GeneralStockMath.getIntSize() * PRICE_COUNT );
	}
}
