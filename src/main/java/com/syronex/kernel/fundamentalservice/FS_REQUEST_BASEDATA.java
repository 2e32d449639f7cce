/*
 * Holds the parameters of one base-data request as public fields: an id, a sub-option count, a
 * 12-byte list of sub-type codes, and one pre-allocated parameter block for each sub-option from
 * 0x01 to 0x0D. Several sub-options reuse the same block type, but each has its own instance, so
 * setting sub0x1 never changes sub0x3 or sub0x9. Copy is the RequestData hook that transfers all
 * of this into another instance of the same class. It allocates a fresh array and fresh blocks, so
 * the two objects share no mutable state afterwards.
 */
package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.common.RequestData;

// [0x0001s~0x0001e] 1.基本資料 	(C/S)
public class FS_REQUEST_BASEDATA extends RequestData {
	public int		dwInternalId;
	/**
	 * Kept as an independent field; nothing in this class checks it against the entries in
	 * arrByteSubTypes.
	 */
	public byte		bySubOptionCount;
	/**
	 * Fixed at 12 entries here and again in Copy, which reads exactly 12 bytes from the source, so
	 * replacing this array with a shorter one makes Copy throw ArrayIndexOutOfBoundsException.
	 */
	public byte[]	arrByteSubTypes = new byte[12];

	// [0x0002] 基本資料- 0x01:資料代碼 DWORD (C/S)
	public ENCODE_BASEDATA_DATACODE sub0x1 = new ENCODE_BASEDATA_DATACODE();

	/**
	 * Single-value block used by sub-options 0x01, 0x03 and 0x09.
	 */
	public class ENCODE_BASEDATA_DATACODE {
	// request
		public int dwDataCode;
	}
	// [0x0002] 基本資料- 0x02:開發權利金與EPS WORD * 2 (C/S)
	public ENCODE_BASEDATA_OFFERING_EPS sub0x2 = new ENCODE_BASEDATA_OFFERING_EPS();

	/**
	 * Year pair used by both sub-options 0x02 and 0x0D, each with its own instance.
	 */
	public class ENCODE_BASEDATA_OFFERING_EPS {
		public int wStartYear;
		public int wEndYear;
	}
	// [0x0002] 基本資料- 0x03:資料代碼 DWORD (C/S)
	public ENCODE_BASEDATA_DATACODE sub0x3 = new ENCODE_BASEDATA_DATACODE();
	// [0x0002] 基本資料- 0x04:日期筆數 (C/S)
	public ENCODE_BASEDATA_DATE_RECORDS sub0x4 = new ENCODE_BASEDATA_DATE_RECORDS();

	/**
	 * Date-plus-count block for sub-option 0x04. Month and day are Java bytes (-128 to 127), which
	 * easily hold 1–12 and 1–31, while nRecords as a short caps a count at 32767.
	 */
	public class ENCODE_BASEDATA_DATE_RECORDS {
		public int		wStartYear;				// M006年份
		public byte		byStartMonth;			// M006月份
		public byte		byStartDay;				// M006日期
		public byte		byRequestType;			// M006筆數/M015年/季
		public short	nRecords;				// M006資料筆數
		public short	nDataType;				// M006資料種類
	}
	// [0x0002] 基本資料- 0x05:個股三大法人資料 (C/S)
	// 個股三大法人資料 = M006 + M012 + M013
	public ENCODE_BASEDATA_LEGAL_PERSON_RECORDS sub0x5 = new ENCODE_BASEDATA_LEGAL_PERSON_RECORDS();

	/**
	 * Superset of the 0x04 block for sub-option 0x05: the same date, request type, count and data
	 * type fields, plus six boolean flags, one for each series named in their comments.
	 */
	public class ENCODE_BASEDATA_LEGAL_PERSON_RECORDS {
		public int		wStartYear;				// M006年份
		public byte		byStartMonth;			// M006月份
		public byte		byStartDay;				// M006 / M012起始日
		public boolean	bIsForeignVol;			// M012 / M013外資交易量
		public boolean	bIsForeignRate;			// M012外資持股率/外資投資限制
		public boolean	bIsForeignBuySell;		// M012 / M013外資買或賣
		public boolean	bIsSelfBuySell;			// M012 / M013自營商買或賣
		public boolean	bIsTrustBuySell;		// M012 / M013投信買或賣
		public boolean	bIsThreeCorpBuySell;	// M012 / M013三大法人買賣超
		public byte		byRequestType;			// M006筆數/M015年/季
		public short	nRecords;				// M006資料筆數/M015年數筆數
		public short	nDataType;				// M006資料種類/M015資料涵蓋期間
	}
	// [0x0002] 基本資料- 0x06:財務分析 (1) (M040) (C/S)
	public ENCODE_BASEDATA_PERIOD_INCOME sub0x6 = new ENCODE_BASEDATA_PERIOD_INCOME();
	// [0x0002] 基本資料- 0x07:財務分析 (2) (1) (M041) (C/S)
	public ENCODE_BASEDATA_PERIOD_INCOME sub0x7 = new ENCODE_BASEDATA_PERIOD_INCOME();
	// [0x0002] 基本資料- 0x08:財務分析 (2) (2) (M042) (C/S)
	public ENCODE_BASEDATA_PERIOD_INCOME sub0x8 = new ENCODE_BASEDATA_PERIOD_INCOME();
	
	/**
	 * Data code plus a year-and-period range, used by sub-options 0x06, 0x07 and 0x08. For
	 * example, 2020 Q1 to 2022 Q4 is wStartYear=2020, byStartPeriod=1, wEndYear=2022,
	 * byEndPeriod=4.
	 */
	public class ENCODE_BASEDATA_PERIOD_INCOME {
		public int		dwDataCode;
		public int		wStartYear;				// 開始年
		public byte		byStartPeriod;			// 開始季
		public int		wEndYear;				// 結束年	
		public byte		byEndPeriod;			// 結束季
	}
	// [0x0002] 基本資料- 0x09:資料代碼 DWORD (C/S)
	public ENCODE_BASEDATA_DATACODE sub0x9 = new ENCODE_BASEDATA_DATACODE();
	// [0x0002] 基本資料- 0x0A:分點進出 (C/S)
	public ENCODE_BASEDATA_BROKER_INOUT sub0xA = new ENCODE_BASEDATA_BROKER_INOUT();

	/**
	 * Date plus byTopCount for sub-option 0x0A; as a signed byte, the count tops out at 127.
	 */
	public class ENCODE_BASEDATA_BROKER_INOUT {
		public int wDataYear;			// 資料年
		public byte byDataMonth;		// 資料月
		public byte byDataDay;  		// 資料日
		public byte byTopCount;			// 排序筆數
	}
	// [0x0002] 基本資料- 0x0B:外資持股 (C/S)
	public ENCODE_BASEDATA_SECURITY sub0xB = new ENCODE_BASEDATA_SECURITY();

	/**
	 * Date-only block shared in type by sub-options 0x0B and 0x0C.
	 */
	public class ENCODE_BASEDATA_SECURITY {
		public int wDataYear;			// 資料年
		public byte byDataMonth;		// 資料月
		public byte byDataDay;  		// 資料日
	}
	// [0x0002] 基本資料- 0x0C:券商分點排名 (C/S)
	public ENCODE_BASEDATA_SECURITY sub0xC = new ENCODE_BASEDATA_SECURITY();
	// [0x0002] 基本資料- 0x0D:盈餘配股配息 WORD*2 (C/S)
	public ENCODE_BASEDATA_OFFERING_EPS sub0xD = new ENCODE_BASEDATA_OFFERING_EPS();

	
	/**
	 * Copies from this object into obj, overwriting obj's fields. obj must be an
	 * FS_REQUEST_BASEDATA or the cast throws ClassCastException, and a null obj fails with
	 * NullPointerException at the first assignment.
	 */
	@Override
	protected void Copy(RequestData obj) {
		FS_REQUEST_BASEDATA data = (FS_REQUEST_BASEDATA)obj;					
			
			data.dwInternalId = this.dwInternalId;
			data.bySubOptionCount = this.bySubOptionCount;
			// A new array is allocated instead of sharing the reference, so later edits to either
			// object's sub-type list stay out of the other.
			data.arrByteSubTypes =  new byte[12];
			for (int i = 0; i < 12; i++)
				data.arrByteSubTypes[i] = this.arrByteSubTypes[i];
			// -0x01-
			data.sub0x1 = new ENCODE_BASEDATA_DATACODE();
			// Each block is replaced with a new instance before its fields are copied. All block
			// fields are primitives, so these assignments make a full copy.
			data.sub0x1.dwDataCode = this.sub0x1.dwDataCode;
			// -0x02-
			data.sub0x2 = new ENCODE_BASEDATA_OFFERING_EPS();
			data.sub0x2.wStartYear = this.sub0x2.wStartYear;
			data.sub0x2.wEndYear = this.sub0x2.wEndYear;
			// -0x03-
			data.sub0x3 = new ENCODE_BASEDATA_DATACODE();
			data.sub0x3.dwDataCode = this.sub0x3.dwDataCode;
			// -0x04-
			data.sub0x4 = new ENCODE_BASEDATA_DATE_RECORDS();
			data.sub0x4.wStartYear = this.sub0x4.wStartYear;
			data.sub0x4.byStartMonth = this.sub0x4.byStartMonth;
			data.sub0x4.byStartDay = this.sub0x4.byStartDay;
			data.sub0x4.byRequestType = this.sub0x4.byRequestType;
			data.sub0x4.nRecords = this.sub0x4.nRecords;
			data.sub0x4.nDataType = this.sub0x4.nDataType;
			// -0x05-
			data.sub0x5 = new ENCODE_BASEDATA_LEGAL_PERSON_RECORDS();
			data.sub0x5.wStartYear = this.sub0x5.wStartYear;
			data.sub0x5.byStartMonth = this.sub0x5.byStartMonth;
			data.sub0x5.byStartDay = this.sub0x5.byStartDay;
			// The six flags are copied one by one; a flag added to
			// ENCODE_BASEDATA_LEGAL_PERSON_RECORDS needs a matching line here, or the copy keeps
			// its default false.
			data.sub0x5.bIsForeignVol = this.sub0x5.bIsForeignVol;
			data.sub0x5.bIsForeignRate = this.sub0x5.bIsForeignRate;
			data.sub0x5.bIsForeignBuySell = this.sub0x5.bIsForeignBuySell;
			data.sub0x5.bIsSelfBuySell = this.sub0x5.bIsSelfBuySell;
			data.sub0x5.bIsTrustBuySell = this.sub0x5.bIsTrustBuySell;
			data.sub0x5.bIsThreeCorpBuySell = this.sub0x5.bIsThreeCorpBuySell;
			data.sub0x5.byRequestType = this.sub0x5.byRequestType;
			data.sub0x5.nRecords = this.sub0x5.nRecords;
			data.sub0x5.nDataType = this.sub0x5.nDataType;
			// -0x06-
			data.sub0x6 = new ENCODE_BASEDATA_PERIOD_INCOME();
			// sub0x6, sub0x7 and sub0x8 repeat the same five assignments, so a field added to
			// ENCODE_BASEDATA_PERIOD_INCOME must be added to all three.
			data.sub0x6.dwDataCode = this.sub0x6.dwDataCode;
			data.sub0x6.wStartYear = this.sub0x6.wStartYear;
			data.sub0x6.byStartPeriod = this.sub0x6.byStartPeriod;
			data.sub0x6.wEndYear = this.sub0x6.wEndYear;
			data.sub0x6.byEndPeriod = this.sub0x6.byEndPeriod;
			// -0x07-
			data.sub0x7 = new ENCODE_BASEDATA_PERIOD_INCOME();
			data.sub0x7.dwDataCode = this.sub0x7.dwDataCode;
			data.sub0x7.wStartYear = this.sub0x7.wStartYear;
			data.sub0x7.byStartPeriod = this.sub0x7.byStartPeriod;
			data.sub0x7.wEndYear = this.sub0x7.wEndYear;
			data.sub0x7.byEndPeriod = this.sub0x7.byEndPeriod;
			// -0x08-
			data.sub0x8 = new ENCODE_BASEDATA_PERIOD_INCOME();
			data.sub0x8.dwDataCode = this.sub0x8.dwDataCode;
			data.sub0x8.wStartYear = this.sub0x8.wStartYear;
			data.sub0x8.byStartPeriod = this.sub0x8.byStartPeriod;
			data.sub0x8.wEndYear = this.sub0x8.wEndYear;
			data.sub0x8.byEndPeriod = this.sub0x8.byEndPeriod;
			// -0x09-
			data.sub0x9 = new ENCODE_BASEDATA_DATACODE();
			data.sub0x9.dwDataCode = this.sub0x9.dwDataCode;
			// -0x0A-
			data.sub0xA = new ENCODE_BASEDATA_BROKER_INOUT();
			data.sub0xA.wDataYear = this.sub0xA.wDataYear;
			data.sub0xA.byDataMonth = this.sub0xA.byDataMonth;
			data.sub0xA.byDataDay = this.sub0xA.byDataDay;
			data.sub0xA.byTopCount = this.sub0xA.byTopCount;
			// -0x0B-
			data.sub0xB = new ENCODE_BASEDATA_SECURITY();
			data.sub0xB.wDataYear = this.sub0xB.wDataYear;
			data.sub0xB.byDataMonth = this.sub0xB.byDataMonth;
			data.sub0xB.byDataDay = this.sub0xB.byDataDay;
			// -0x0C-
			data.sub0xC = new ENCODE_BASEDATA_SECURITY();
			data.sub0xC.wDataYear = this.sub0xC.wDataYear;
			data.sub0xC.byDataMonth = this.sub0xC.byDataMonth;
			data.sub0xC.byDataDay = this.sub0xC.byDataDay;
			// -0x0D-
			data.sub0xD = new ENCODE_BASEDATA_OFFERING_EPS();
			data.sub0xD.wStartYear = this.sub0xD.wStartYear;
			// sub0xD is the last block; a new sub-option field needs both a declaration above and
			// its own allocate-and-copy step here.
			data.sub0xD.wEndYear = this.sub0xD.wEndYear;		
	}
}
