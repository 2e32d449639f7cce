package com.syronex.kernel.zentcservicedata;

import com.syronex.kernel.common.RequestData;

public class ZENTC_WRITE_ZIP_DATA extends RequestData 
{
    // 原始資料的資料型別
    // #define ZENTC_DTYPE_PRICE 1      // 個股即時
    // #define ZENTC_DTYPE_MINET 2      // 證券相關資訊
    // #define ZENTC_DTYPE_NEWS 3		// 新聞資訊
	public byte nDataType;
    // 原始資料長度 (byte)
	public short nDataSize;
    // 壓縮後的資料長度 (byte)
	public int nZipSize;
    // 壓縮後的資料
	public int ZIP_DATA_LEN = 4096;
	public byte[] bData = null;
	
	public byte nZipRate;

    public ZENTC_WRITE_ZIP_DATA()
    {

    	// bData always holds ZIP_DATA_LEN (4096) bytes; only nZipSize says how much of it is
    	// compressed data.
    	bData = new byte[ZIP_DATA_LEN];	
    }
	
	@Override
	protected void Copy(RequestData o)
	{
		super.Copy(o);
	}
}
