/*
 * Holds one VIX index tick of three ints. setBytes reads it from bytes and getBytes writes it
 * through TwnRTStockMath, in the order Time, Second, Index, and getSize sums three int widths.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_STRUCT_VIX_INDEX_TICK {
	public int Time; // 時
	public int Second; // 分
	public int Index;
	
	public void clear() {
		Time = 0;
		Second = 0;
		Index = 0;
	}
	
	public boolean setBytes(byte[] array, int offset, TwnRTStockMath upcMath) {
		// Returns false, with no field changed, if the buffer holds fewer than getSize() bytes
		// after offset.
		if (array.length < (TRS_STRUCT_VIX_INDEX_TICK.getSize() + offset)) {
			return false;
		}		
		upcMath.init(array, offset);
		
		this.Time = upcMath.getInt();
		this.Second = upcMath.getInt();
		this.Index = upcMath.getInt();
		
		return true;
	}
	
	public void getBytes(byte[] array, TwnRTStockMath upcMath) {
		upcMath.init(array, 0);		
		
		upcMath.setInt(this.Time);
		upcMath.setInt(this.Second);
		upcMath.setInt(this.Index);
	}
	
	public static int getSize() {
		return TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize();
	}
}
