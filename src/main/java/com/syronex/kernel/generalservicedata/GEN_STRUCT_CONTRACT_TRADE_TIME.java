/*
 * One contract trading-period record of four shorts and a byte, read from and written to a byte
 * buffer through a GeneralStockMath cursor; setBytes, getBytes and getSize keep the same field
 * order.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_STRUCT_CONTRACT_TRADE_TIME 
{
    public final static int INIT_SIZE	= 1;
    public final static int EXPN_SIZE	= 1;
	
	public short wContractID;			// 合约代码（通赢+IB）
	public short wTradeIndex;			// 由交易时间表确定
	public byte bySubTradeIndex;		// 一段交易时间正常交易后接着休息、在交易时间段
	public short wOpenTime;			// 开盘时间，该段交易时段的其实时间
	public short wCloseTime;			// 收盘时间
	
	public boolean setBytes(byte[] bytes, int pos, GeneralStockMath math)
	{
		if (bytes.length < pos + getSize())
		{
			return false;
		}

		math.init(bytes, pos);

		wContractID = math.getShort();
		wTradeIndex = math.getShort();
		bySubTradeIndex = math.getByte();
		wOpenTime = math.getShort();
		wCloseTime = math.getShort();

		return true;
	}

	public void getBytes(byte[] bytes, GeneralStockMath math)
	{
		math.init(bytes, 0);

		math.setShort(wContractID);
		math.setShort(wTradeIndex);
		math.setByte(bySubTradeIndex);
		math.setShort(wOpenTime);
		math.setShort(wCloseTime);
	}
	
	static public int getSize()
	{
		// With 2-byte shorts and a 1-byte byte, the record spans 2 + 2 + 1 + 2 + 2 = 9 bytes, so
		// setBytes needs at least pos + 9 bytes in the buffer.
		return (GeneralStockMath.getShortSize() +
				GeneralStockMath.getShortSize() +
				GeneralStockMath.getByteSize() +
				GeneralStockMath.getShortSize() +
				GeneralStockMath.getShortSize()
				);
	}
}
