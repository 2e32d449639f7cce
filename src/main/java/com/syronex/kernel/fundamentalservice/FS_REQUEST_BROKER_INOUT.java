/*
 * Holds the parameters of a broker-branch request: a sub-type, an operation byte, and four
 * pre-allocated blocks for sub-options 0x02 to 0x05 (by broker, by stock, stock plus broker, and a
 * dated lookup with eight flag bytes). Copy, the RequestData hook, transfers the values into
 * another instance by writing into that instance's existing blocks rather than replacing them.
 */
package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.common.RequestData;

// [0x0F20] 特殊服務-分點操作 (C/S)
public class FS_REQUEST_BROKER_INOUT extends RequestData {
	public byte		subTypes;
	public byte		SubServerOp;

	// [0x0F20] 特殊服務-分點-指定券商代號 (C/S)
	public ENCODE_FOR_STK sub0x2 = new ENCODE_FOR_STK();

	public class ENCODE_FOR_STK {
		public int		BrokerID;
		public byte		SorCol;
		public byte		SortRange;
	}
	// [0x0F20] 特殊服務-分點-指定股票代號 (C/S)
	public ENCODE_FOR_BROKER sub0x3 = new ENCODE_FOR_BROKER();

	public class ENCODE_FOR_BROKER {
		public int		StockID;
		public byte		SorCol;
		public byte		SortRange;
	}
	// [0x0F20] 特殊服務-分點-指定股票+指定分點 (C/S)
	public ENCODE_FOR_STK_DETAIL sub0x4 = new ENCODE_FOR_STK_DETAIL();

	public class ENCODE_FOR_STK_DETAIL {
		public int		BrokerID;
		public int		StockID;
	}
	// [0x0F20] 特殊服務-分點-外資券商進出 (C/S)
	public ENCODE_FOR_STK_POWER sub0x5 = new ENCODE_FOR_STK_POWER(); 

	public class ENCODE_FOR_STK_POWER {
		public int		StockID;
		public int		Year;						// 送年
		public int		Month;						// 送月	
		public int		Day;						// 送日	
		public byte		Bit0;						
		public byte		Bit1;	
		public byte		Bit2;						
		public byte		Bit3;
		public byte		Bit4;						
		public byte		Bit5;	
		public byte		Bit6;						
		public byte		Bit7;									
	}

	/**
	 * obj must be an FS_REQUEST_BROKER_INOUT. Its own sub0x2 to sub0x5 objects are kept and
	 * overwritten field by field, so any reference already held to them sees the new values.
	 */
	@Override
	protected void Copy(RequestData obj) {
		FS_REQUEST_BROKER_INOUT data = (FS_REQUEST_BROKER_INOUT)obj;
		
		data.subTypes = this.subTypes;
		data.SubServerOp = this.SubServerOp;
		// 0x02
		data.sub0x2.BrokerID = this.sub0x2.BrokerID;
		data.sub0x2.SorCol = this.sub0x2.SorCol;
		data.sub0x2.SortRange = this.sub0x2.SortRange;
		// 0x03
		data.sub0x3.StockID = this.sub0x3.StockID;
		data.sub0x3.SorCol = this.sub0x3.SorCol;
		data.sub0x3.SortRange = this.sub0x3.SortRange;
		// 0x04
		data.sub0x4.BrokerID = this.sub0x4.BrokerID;
		data.sub0x4.StockID = this.sub0x4.StockID;
		// 0x05
		data.sub0x5.StockID = this.sub0x5.StockID;
		data.sub0x5.StockID = this.sub0x5.StockID;
		data.sub0x5.Year = this.sub0x5.Year;
		data.sub0x5.Month = this.sub0x5.Month;
		data.sub0x5.Day = this.sub0x5.Day;
		// The eight flag bytes are copied individually; a new flag field needs its own line here.
		data.sub0x5.Bit0 = this.sub0x5.Bit0;
		data.sub0x5.Bit1 = this.sub0x5.Bit1;
		data.sub0x5.Bit2 = this.sub0x5.Bit2;
		data.sub0x5.Bit3 = this.sub0x5.Bit3;
		data.sub0x5.Bit4 = this.sub0x5.Bit4;
		data.sub0x5.Bit5 = this.sub0x5.Bit5;
		data.sub0x5.Bit6 = this.sub0x5.Bit6;
		data.sub0x5.Bit7 = this.sub0x5.Bit7;			
	}
}
