/*
 * One minute bar of an index, with prices, volumes, order counts and rise/fall counts, read from
 * and written to a byte buffer by setBytes and getBytes through a GeneralStockMath cursor. The
 * field order in both methods must match getSize, which sums one short, nine ints and four longs.
 * clear resets Time to -1 and every other field to zero.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_STRUCT_INDEX_MIN_TICK 
{
	public short Time = -1;		// 1分钟的秒数
	public int Open;			// 开盘
	public int High;			// 最高价
	public int Low;			// 最低价
	public int LastIndex;			// 收盘价
	public long Volume;			// 总成交量
	public int BidCount;	//< 委买总笔数
	public int AskCount;	//< 委卖总笔数
	public int DealCount;		//< 成交笔数
	public long BidShare;	//< 委买总数量
	public long AskShare;	//< 委卖总数量
	public long DealShare;	//< 成交总数量
	public int RiseCount;	//< 上涨指标
	public int FallCount;
	
	public void clear()
	{
		Time = -1;
		Open = 0;
		High = 0;
		Low = 0;
		LastIndex = 0;
		Volume = 0;
		BidCount = 0;
		AskCount = 0;
		DealCount = 0;
		BidShare = 0;
		AskShare = 0;
		DealShare = 0;
		RiseCount = 0;
		FallCount = 0;
	}
	
	public boolean setBytes(byte[] bytes, int pos, GeneralStockMath math)
	{
		// With 2-byte shorts, 4-byte ints and 8-byte longs the record is 2 + 36 + 32 = 70 bytes,
		// so the buffer must hold at least 70 bytes past pos.
		if (bytes.length < pos + getSize())
		{
			return false;
		}

		math.init(bytes, pos);

		Time = math.getShort();
		Open = math.getInt();
		High = math.getInt();
		Low = math.getInt();
		LastIndex = math.getInt();		
		Volume = math.getLong();
		BidCount = math.getInt();
		AskCount = math.getInt();
		DealCount = math.getInt();
		BidShare = math.getLong();
		AskShare = math.getLong();
		DealShare = math.getLong();
		RiseCount = math.getInt();
		FallCount = math.getInt();
		return true;
	}

	public void getBytes(byte[] bytes, GeneralStockMath math)
	{
		// Writing starts at offset 0, unlike setBytes, which starts at pos.
		math.init(bytes, 0);
		
		math.setShort(Time);
		math.setInt(Open);
		math.setInt(High);
		math.setInt(Low);
		math.setInt(LastIndex);
		math.setLong(Volume);
		math.setInt(BidCount);
		math.setInt(AskCount);
		math.setInt(DealCount);
		math.setLong(BidShare);
		math.setLong(AskShare);
		math.setLong(DealShare);
		math.setInt(RiseCount);
		math.setInt(FallCount);
	}
	
	public static int getSize()
	{
		return (GeneralStockMath.getShortSize() + GeneralStockMath.getIntSize() + GeneralStockMath.getIntSize() + GeneralStockMath.getIntSize() 
				+ GeneralStockMath.getIntSize() + GeneralStockMath.getLongSize() + GeneralStockMath.getIntSize() + GeneralStockMath.getIntSize() 
				+ GeneralStockMath.getIntSize() + GeneralStockMath.getLongSize() + GeneralStockMath.getLongSize() + GeneralStockMath.getLongSize()
				+ GeneralStockMath.getIntSize() + GeneralStockMath.getIntSize());
	}
}
