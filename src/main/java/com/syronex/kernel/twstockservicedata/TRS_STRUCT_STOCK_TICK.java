/*
 * Holds one stock trade tick and copies it to and from a byte buffer through a TwnRTStockMath
 * cursor. setBytes and getBytes visit the fields in the same order, from UsedFg to PosIndex, and
 * getSize adds the widths TwnRTStockMath reports for those same types. The three must be changed
 * together, or the byte layout falls out of step.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_STRUCT_STOCK_TICK {
	public boolean UsedFg;
	public short Time; // 時
	public short Second; // 分秒
	public int Price; // 成交價
	public int Bid; // 成交價為買量時才會有值
	public int Ask; // 成交價為賣量時才會有值
	public long Volume; // 成交量
	public long TotVol; // 成交量總計
	public long PosIndex; // 交易筆數總計
	
	public void clear() {
		UsedFg = false;		// 內部使用旗標					
		Time = 0;			// 時
		Second = 0;			// 分秒
		Price = 0;			// 成交價
		Bid = 0;			// 成交價為買量時才會有值
		Ask = 0;			// 成交價為賣量時才會有值
		Volume = 0;			// 成交量
		TotVol = 0;			// 成交量總計
		PosIndex = 0;		// 交易筆數總計
	}
	
	public boolean setBytes(byte[] array, int offset, TwnRTStockMath upcMath) {
		// Returns false, with every field left as it was, when fewer than getSize() bytes remain
		// after offset.
		if (array.length < (TRS_STRUCT_STOCK_TICK.getSize() + offset)) {
			return false;
		}		
		// Puts the shared cursor at offset, so each get call that follows reads the next field in
		// turn.
		upcMath.init(array, offset);
		
		this.UsedFg = upcMath.getBoolean();
		this.Time = upcMath.getShort();
		this.Second = upcMath.getShort();
		this.Price = upcMath.getInt();
		this.Bid = upcMath.getInt();
		this.Ask = upcMath.getInt();
		this.Volume = upcMath.getLong();
		this.TotVol = upcMath.getLong();
		this.PosIndex = upcMath.getLong();		
		
		return true;
	}
	
	/**
	 * Writes from index 0 rather than from an offset and checks no length, so array must already
	 * hold at least getSize() bytes.
	 */
	public void getBytes(byte[] array, TwnRTStockMath upcMath) {
		upcMath.init(array, 0);		
		
		upcMath.setBoolean(this.UsedFg);
		upcMath.setShort(this.Time);
		upcMath.setShort(this.Second);
		upcMath.setInt(this.Price);
		upcMath.setInt(this.Bid);
		upcMath.setInt(this.Ask);
		upcMath.setLong(this.Volume);
		upcMath.setLong(this.TotVol);
		upcMath.setLong(this.PosIndex);
	}
	
	/**
	 * Gives the record's byte size: one boolean, two shorts, three ints and three longs.
	 */
	public static int getSize() {
		return TwnRTStockMath.getBooleanSize() + TwnRTStockMath.getShortSize() + 
			   TwnRTStockMath.getShortSize() + TwnRTStockMath.getIntSize() + 
			   TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() + 
			   TwnRTStockMath.getLongSize() + TwnRTStockMath.getLongSize() + 
			   TwnRTStockMath.getLongSize();
	}
}
