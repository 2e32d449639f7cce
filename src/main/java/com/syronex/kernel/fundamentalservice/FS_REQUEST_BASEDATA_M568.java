/*
 * Parameter holder for a base-data request with nine sub-options: 0x01 to 0x04 each carry a data
 * code with a year/period range, while 0x05 to 0x09 are single int values. Copy, the RequestData
 * hook, transfers the sub-option values and the sub-type array into another instance. It gives
 * that instance new range blocks and a new 9-byte array, so the two share no mutable state.
 */
package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.common.RequestData;

// 基本資料 (C/S) 	
public class FS_REQUEST_BASEDATA_M568 extends RequestData {
	public int		dwInternalId;
	public byte		bySubOptionCount;
	/**
	 * Nine entries, matching the fixed count Copy reads; a shorter replacement array makes Copy
	 * throw ArrayIndexOutOfBoundsException.
	 */
	public byte[]	arrByteSubTypes = new byte[9];

	/**
	 * Sub-options 0x05 to 0x09 are plain ints, so Copy assigns them directly with no allocation.
	 */
	public int		sub0x5;
	public int		sub0x6;
	public int		sub0x7;
	public int		sub0x8;
	public int		sub0x9;
	// [0x0002-0x01] (C/S)(-M040-)
	public ENCODE_BASEDATA_PERIOD_INCOME sub0x1 = new ENCODE_BASEDATA_PERIOD_INCOME();
	// [0x0002-0x02] (C/S)(-M041-)
	public ENCODE_BASEDATA_PERIOD_INCOME sub0x2 = new ENCODE_BASEDATA_PERIOD_INCOME();
	// [0x0002-0x03] (C/S)(-M042-)
	public ENCODE_BASEDATA_PERIOD_INCOME sub0x3 = new ENCODE_BASEDATA_PERIOD_INCOME();
	// [0x0002-0x04] (C/S)(-M043-)
	public ENCODE_BASEDATA_PERIOD_INCOME sub0x4 = new ENCODE_BASEDATA_PERIOD_INCOME();

	/**
	 * A separate type from the same-named inner class in FS_REQUEST_BASEDATA; instances of one
	 * cannot be assigned to fields of the other.
	 */
	public class ENCODE_BASEDATA_PERIOD_INCOME {
		public int		dwDataCode;
		public int		wStartYear;				// 開始年
		public byte		byStartPeriod;			// 開始季
		public int		wEndYear;				// 結束年	
		public byte		byEndPeriod;			// 結束季
	}

	/**
	 * Writes into obj from this; obj must be an FS_REQUEST_BASEDATA_M568, otherwise the cast
	 * throws ClassCastException.
	 */
	@Override
	protected void Copy(RequestData obj) {
		FS_REQUEST_BASEDATA_M568 data = (FS_REQUEST_BASEDATA_M568)obj;					
		// -0x01-
		data.sub0x1 = new ENCODE_BASEDATA_PERIOD_INCOME();
		data.sub0x1.dwDataCode = this.sub0x1.dwDataCode;
		data.sub0x1.wStartYear = this.sub0x1.wStartYear;
		data.sub0x1.byStartPeriod = this.sub0x1.byStartPeriod;
		data.sub0x1.wEndYear = this.sub0x1.wEndYear;
		data.sub0x1.byEndPeriod = this.sub0x1.byEndPeriod;
		// -0x02-
		data.sub0x2 = new ENCODE_BASEDATA_PERIOD_INCOME();
		data.sub0x2.dwDataCode = this.sub0x2.dwDataCode;
		data.sub0x2.wStartYear = this.sub0x2.wStartYear;
		data.sub0x2.byStartPeriod = this.sub0x2.byStartPeriod;
		data.sub0x2.wEndYear = this.sub0x2.wEndYear;
		data.sub0x2.byEndPeriod = this.sub0x2.byEndPeriod;
		// -0x03-
		data.sub0x3 = new ENCODE_BASEDATA_PERIOD_INCOME();
		data.sub0x3.dwDataCode = this.sub0x3.dwDataCode;
		data.sub0x3.wStartYear = this.sub0x3.wStartYear;
		data.sub0x3.byStartPeriod = this.sub0x3.byStartPeriod;
		data.sub0x3.wEndYear = this.sub0x3.wEndYear;
		data.sub0x3.byEndPeriod = this.sub0x3.byEndPeriod;
		// -0x04-
		data.sub0x4 = new ENCODE_BASEDATA_PERIOD_INCOME();
		data.sub0x4.dwDataCode = this.sub0x4.dwDataCode;
		data.sub0x4.wStartYear = this.sub0x4.wStartYear;
		data.sub0x4.byStartPeriod = this.sub0x4.byStartPeriod;
		data.sub0x4.wEndYear = this.sub0x4.wEndYear;
		data.sub0x4.byEndPeriod = this.sub0x4.byEndPeriod;
		// -0x05-
		data.sub0x5 = this.sub0x5;
		// -0x06-
		data.sub0x6 = this.sub0x6;
		// -0x07-
		data.sub0x7 = this.sub0x7;
		// -0x08-
		data.sub0x8 = this.sub0x8;
		// -0x09-
		data.sub0x9 = this.sub0x9;
	

		data.arrByteSubTypes =  new byte[9];
		// Reads source indices 0 to 8, so the source array must hold at least nine bytes.
		for (int i = 0; i < 9; i++)
			data.arrByteSubTypes[i] = this.arrByteSubTypes[i];		
	}
}
