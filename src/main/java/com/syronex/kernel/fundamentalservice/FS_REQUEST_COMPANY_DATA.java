package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.common.RequestData;

// 使用狀況：個股該服務 (C/S)
public class FS_REQUEST_COMPANY_DATA extends RequestData {
	public byte		SubTypes;
	/**
	 * SubServerOp is a short here, unlike the byte in FS_REQUEST_BROKER_INOUT.
	 */
	public short	SubServerOp;
	public int		StockID;
	
	// [0x0007/0x0001] 簡介	
	// [0x0007/0x0002] 沿革		
	// [0x0007/0x0004] 股東會日期
	// [0x0007/0x0005] 營業內容介紹	
	// [0x0007/0x0006] 年報	
	// [0x0007/0x0007] 季報	
	// [0x0007/0x0008] 公開資訊觀測站	
	// [0x0007/0x0009] 年報下載(PDF)	
	// [0x0007/0x000A] 公開資訊觀測站下載
	// [0x0007/0x0012] 股本演變表

	// [0x0007/0x0003] 董監事資料
	public ENCODE_COMPANY_SUB3 sub0x3 = new ENCODE_COMPANY_SUB3();
	public class ENCODE_COMPANY_SUB3{						
		public int		DutyType;						// 0:董事,1:監事,2:大股東,3:全部				
	}						
	// [0x0007/0x000B] 公開資訊觀測站基本資料
	// [0x0007/0x000C] 公開資訊觀測站股權分散表
	// [0x0007/0x000D] 公司債	
	// [0x0007/0x000E] 股本現增	
	// [0x0007/0x000F] 公開資訊觀測站-主要經營事業	
	// [0x0007/0x0010] 公開資訊觀測站-關係企業	
	// [0x0007/0x0011] 公開資訊觀測站-已發行有價證券種類	
	// [0x0007/0x0013] 個股動態資訊(最新)
	// [0x0007/0x0014] 個股動態資訊(歷史)
	// [0x0007/0x0015] 公開資訊觀測站JPG檔		
	// 公開資訊觀測站專用 
	public ENCODE_COMPANY_PUBLIC subPublic = new ENCODE_COMPANY_PUBLIC();
	/**
	 * Used by every public-information sub-service listed above. Year and Month are sent with the
	 * request.
	 */
	public class ENCODE_COMPANY_PUBLIC{						
		public int		Value1;							
		public int		Year;						// 送年
		public int		Month;						// 送月									
	}

	@Override
	protected void Copy(RequestData obj) {
		// obj must be an FS_REQUEST_COMPANY_DATA. Fields go into data's existing sub-objects,
		// which therefore must not be null.
		FS_REQUEST_COMPANY_DATA data = (FS_REQUEST_COMPANY_DATA)obj;
		data.SubTypes = this.SubTypes;
		data.SubServerOp = this.SubServerOp;
		data.StockID = this.StockID;
		// -0x03-
		data.sub0x3.DutyType = this.sub0x3.DutyType;
		// 公開資訊觀測站
		data.subPublic.Year = this.subPublic.Year;
		data.subPublic.Month = this.subPublic.Month;
	}
}
