/*
 * One after-close quote record of eleven int fields, which setBytes reads from a byte buffer and
 * getBytes writes to one through a GeneralStockMath cursor. Both methods and getSize list the
 * fields in the same order and count, so adding or reordering a field means changing all three
 * together.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_STRUCT_AFTER_INDEX_DATA
{
	public static final int AFTER_INDEX_LIST_MAX = 256;			//盘后指标最大个数
	
	public int Index = -1;				//< 在所有行情列表中的位置下标，-1表示无效。同服务类型同证券行情的索引是相同的
	public int CurrentFlow;		//< 当前流通资本(股数)
	public int Flow;				//< 流通资本(股数)
	public int Decimal;			//< 保留小数位数
	public int Open;				//< 开盘价
	public int High;				//< 最高价
	public int Low;				//< 最低价
	public int Price;				//< 收盘价
	public int UpDownPrice;		//< 涨跌
	public int UpDownRange;		//< 涨跌幅
	public int Date;				//< 日期

	public void clear()
	{
		Index = -1;
		CurrentFlow = 0;
		Flow = 0;
		Decimal = 0;
		Open = 0;
		High = 0;
		Low = 0;
		Price = 0;
		UpDownPrice = 0;
		UpDownRange = 0;
		Date = 0;
	}
	
	public boolean setBytes(byte[] bytes, int pos, GeneralStockMath math)
	{
		// The bounds check uses getSize: if getIntSize is 4, a 50-byte buffer at pos 10 fails
		// because 50 < 10 + 44, and no field is changed.
		if (bytes.length < pos + getSize())
		{
			return false;
		}

		math.init(bytes, pos);

		Index = math.getInt();
		CurrentFlow = math.getInt();
		Flow = math.getInt();
		Decimal = math.getInt();
		Open = math.getInt();
		High = math.getInt();
		Low = math.getInt();
		Price = math.getInt();
		UpDownPrice = math.getInt();
		UpDownRange = math.getInt();
		Date = math.getInt();


		return true;
	}

	public void getBytes(byte[] bytes, GeneralStockMath math)
	{
		// Writing starts at offset 0 of bytes, unlike setBytes, which starts at pos.
		math.init(bytes, 0);

		math.setInt(Index);
		math.setInt(CurrentFlow);
		math.setInt(Flow);
		math.setInt(Decimal);
		math.setInt(Open);
		math.setInt(High);
		math.setInt(Low);
		math.setInt(Price);
		math.setInt(UpDownPrice);
		math.setInt(UpDownRange);
		math.setInt(Date);

	}
	
	static public int getSize()
	{
		return (GeneralStockMath.getIntSize() + GeneralStockMath.getIntSize() + GeneralStockMath.getIntSize()
				+ GeneralStockMath.getIntSize() + GeneralStockMath.getIntSize() + GeneralStockMath.getIntSize()
				+ GeneralStockMath.getIntSize() + GeneralStockMath.getIntSize() + GeneralStockMath.getIntSize()
				+ GeneralStockMath.getIntSize() + GeneralStockMath.getIntSize());
	}
}
