/*
 * Fixed-layout block of three int header fields and four arrays of INDEX_COUNT entries each, read
 * from a byte buffer by setBytes and written by getBytes through a GeneralStockMath cursor, in the
 * same field order that getSize sums.
 */
package com.syronex.kernel.generalservicedata;

import java.util.Arrays;

public class GEN_STRUCT_AHEAD_INDEX_DATA 
{
	/// 数据个数
	public static final int  DATA_COUNT = 1500;	
	/// 指标个数
	public static final int INDEX_COUNT = 256;
	/// 时间间隔
	public static final int TIME_BASE = 5;
	
	public int Pos = -1;					/// 初始位置
	public int Time = -1;					//上次设置的时间，用作判断当前是否已经更新了, 0表示已经更新到最新版了
	public int Count;				//数据个数
	public int Index[] = new int[INDEX_COUNT];			//指标
	public int IndexType[] = new int[INDEX_COUNT];		//指标种类，为预留功能
	public long UpdateDate[] = new long[INDEX_COUNT];		//指标更新日期
	public int UpdateTime[] = new int[INDEX_COUNT];		//指标更新时间
	
	public void clear()
	{
		// Pos and Time go back to -1, their declared starting values, while Count and the arrays
		// go to zero.
		Pos = -1;
		Time = -1;
		Count = 0;
		Arrays.fill(Index, 0);
		Arrays.fill(IndexType, 0);
		Arrays.fill(UpdateDate, 0);
		Arrays.fill(UpdateTime, 0);
	}
	
	public boolean setBytes(byte[] bytes, int pos, GeneralStockMath math)
	{
		if (bytes.length < pos + getSize())
		{
			return false;
		}

		math.init(bytes, pos);

		Pos = math.getInt();
		Time = math.getInt();
		Count = math.getInt();
		// The existing arrays are passed in, so the layout assumes each one still has INDEX_COUNT
		// slots, as getSize does.
		math.getIntArray(Index);
		math.getIntArray(IndexType);
		math.getLongArray(UpdateDate);
		math.getIntArray(UpdateTime);
		return true;
	}
	
	public void getBytes(byte[] bytes, GeneralStockMath math)
	{
		math.init(bytes, 0);

		math.setInt(Pos);
		math.setInt(Time);
		math.setInt(Count);
		math.setIntArray(Index);
		math.setIntArray(IndexType);
		math.setLongArray(UpdateDate);
		math.setIntArray(UpdateTime);
	}
	
	static public int getSize()
	{
		// With 4-byte ints and 8-byte longs this is 12 + 3072 + 2048 = 5132 bytes.
		return (GeneralStockMath.getIntSize() + GeneralStockMath.getIntSize() + GeneralStockMath.getIntSize() + 
				GeneralStockMath.getIntSize() * INDEX_COUNT +	GeneralStockMath.getIntSize() * INDEX_COUNT + 
				GeneralStockMath.getLongSize() * INDEX_COUNT + GeneralStockMath.getIntSize() * INDEX_COUNT );
	}
}
