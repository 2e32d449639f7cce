/*
 * Parameter holder for a historical-data request: a sub-type byte, an int for sub-option 0x00, and
 * five pre-allocated blocks for sub-options 0x01 to 0x05. Most blocks pair an internal id with a
 * start date and an ordering code. Copy, the RequestData hook, writes every value into the
 * matching blocks of another instance and reuses that instance's block objects.
 */
package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.common.RequestData;

// [0x000B] 歷史資訊 (1) (C/S)
public class FS_REQUEST_FOPT extends RequestData {
	public byte		subTypes;
	public int		sub0x0;

	// 歷史資訊 0x01:三大法人
	public ENCODE_FOPT_LEGAL sub0x1 = new ENCODE_FOPT_LEGAL();

	public class ENCODE_FOPT_LEGAL{
		public byte		byRequestType;					// 0:依日期，1:依筆數
		public byte		byFSIFlag;
		/**
		 * Held as a short, unlike the int year fields, so the id tops out at 32767.
		 */
		public short	wInternalID;
		public int		wStartYear;					    // 起始年	
		public byte		byStartMonth;				    // (1--12)
		public byte		byStartDay;					    // (1--31)以起始日，由新往舊回推
		public boolean	bIsBit0;		
		public boolean	bIsBit1;						// bit0(當日) bit1(開始日期)
		public boolean	bIsBit2;
		public boolean	bIsBit3;
		public byte		byForwardType;					// 正向或反向 (0x0-正向；0x1-反向；0x2-正序；0x3-反序)
	}
	// 歷史資訊 0x02:前50大法人
	public ENCODE_FOPT_FBLOCK sub0x2 = new ENCODE_FOPT_FBLOCK();

	/**
	 * Same date and ordering fields as the 0x01 block, but without byFSIFlag and with only two
	 * flags.
	 */
	public class ENCODE_FOPT_FBLOCK{
		public byte		byRequestType;					// 1:依筆數
		public short	wInternalID;
		public int		wStartYear;					    // 起始年	
		public byte		byStartMonth;				    // (1--12)
		public byte		byStartDay;					    // (1--31)以起始日，由新往舊回推
		public boolean	bIsBit0;		
		public boolean	bIsBit1;						// bit0:依法人(0),交易口(1) bit1:依交易法人(0),自營商(1)
		public byte		byForwardType;					// 正序或反序 (0x2-正序；0x3-反序)
	}
	// 歷史資訊 0x03:選K或PCR
	public ENCODE_FOPT_TCALL_PUT sub0x3 = new ENCODE_FOPT_TCALL_PUT();

	/**
	 * Like the 0x02 block without byRequestType.
	 */
	public class ENCODE_FOPT_TCALL_PUT{
		public short	wInternalID;
		public int		wStartYear;					    // 起始年	
		public byte		byStartMonth;				    // (1--12)
		public byte		byStartDay;					    // (1--31)以起始日，由新往舊回推
		public boolean	bIsBit0;		
		public boolean	bIsBit1;						// bit0:資料送選K(0),PCR(1) bit1:由舊到新(0),由新到舊(1)
		public byte		byForwardType;					// 正序或反序 (0x2-正序；0x3-反序)
	}
	// 歷史資訊 0x04:大額未平倉
	public ENCODE_FOPT_OSHORT sub0x4 = new ENCODE_FOPT_OSHORT();

	/**
	 * Takes a contract year and month instead of a start date, and has no ordering or flag fields.
	 */
	public class ENCODE_FOPT_OSHORT{
		public short	wInternalID;
		public int		wContractYear;				    // 契約年
		public byte		byContractMonth;			    // 契約月份
	}
	// 歷史資訊 0x05:前5大特定法人
	public ENCODE_FOPT_TOPT sub0x5 = new ENCODE_FOPT_TOPT();

	/**
	 * Smallest dated block: id, start date and ordering code, with no flags.
	 */
	public class ENCODE_FOPT_TOPT{
		public short	wInternalID;
		public int		wStartYear;					    // 起始年	
		public byte		byStartMonth;				    // (1--12)
		public byte		byStartDay;					    // (1--31)以起始日，由新往舊回推
		public byte		byForwardType;					// 正向或反向 (0x0-正向；0x1-反向；0x2-正序；0x3-反序)
	}


	
	/**
	 * obj must be an FS_REQUEST_FOPT or the cast throws ClassCastException. Its existing sub0x1 to
	 * sub0x5 objects receive the values, so no new blocks are created.
	 */
	@Override
	protected void Copy(RequestData obj) {
		FS_REQUEST_FOPT data = (FS_REQUEST_FOPT)obj;

		data.subTypes = this.subTypes;
		data.sub0x0 = this.sub0x0;		
			
		// Each block's fields are listed explicitly; a field added to one of the inner classes
		// stays at its default in the copy unless a line is added here.
		data.sub0x1.byRequestType = this.sub0x1.byRequestType;
		data.sub0x1.byFSIFlag = this.sub0x1.byFSIFlag;
		data.sub0x1.wInternalID = this.sub0x1.wInternalID;
		data.sub0x1.wStartYear = this.sub0x1.wStartYear;
		data.sub0x1.byStartMonth = this.sub0x1.byStartMonth;
		data.sub0x1.byStartDay = this.sub0x1.byStartDay;
		data.sub0x1.bIsBit0 = this.sub0x1.bIsBit0;
		data.sub0x1.bIsBit1 = this.sub0x1.bIsBit1;
		data.sub0x1.bIsBit2 = this.sub0x1.bIsBit2;
		data.sub0x1.bIsBit3 = this.sub0x1.bIsBit3;
		data.sub0x1.byForwardType = this.sub0x1.byForwardType;

		data.sub0x2.byRequestType = this.sub0x2.byRequestType;
		data.sub0x2.wInternalID = this.sub0x2.wInternalID;
		data.sub0x2.wStartYear = this.sub0x2.wStartYear;
		data.sub0x2.byStartMonth = this.sub0x2.byStartMonth;
		data.sub0x2.byStartDay = this.sub0x2.byStartDay;
		data.sub0x2.bIsBit0 = this.sub0x2.bIsBit0;
		data.sub0x2.bIsBit1 = this.sub0x2.bIsBit1;
		data.sub0x2.byForwardType = this.sub0x2.byForwardType;

		data.sub0x3.wInternalID = this.sub0x3.wInternalID;
		data.sub0x3.wStartYear = this.sub0x3.wStartYear;
		data.sub0x3.byStartMonth = this.sub0x3.byStartMonth;
		data.sub0x3.byStartDay = this.sub0x3.byStartDay;
		data.sub0x3.bIsBit0 = this.sub0x3.bIsBit0;
		data.sub0x3.bIsBit1 = this.sub0x3.bIsBit1;
		data.sub0x3.byForwardType = this.sub0x3.byForwardType;

		data.sub0x4.wInternalID = this.sub0x4.wInternalID;
		data.sub0x4.wContractYear = this.sub0x4.wContractYear;
		data.sub0x4.byContractMonth = this.sub0x4.byContractMonth;

		data.sub0x5.wInternalID = this.sub0x5.wInternalID;
		data.sub0x5.wStartYear = this.sub0x5.wStartYear;
		data.sub0x5.byStartMonth = this.sub0x5.byStartMonth;
		data.sub0x5.byStartDay = this.sub0x5.byStartDay;
		data.sub0x5.byForwardType = this.sub0x5.byForwardType;		
	}	
}
