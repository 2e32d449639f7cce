/*
 * Header at the start of petitionbuymarketname.dat, made of a version byte and four longs encoded
 * and decoded in declaration order through TwnRTStockMath.
 */
package com.syronex.kernel.industrylinkservicedata;

import com.syronex.kernel.twstockservicedata.TwnRTStockMath;

public class SAVE_PETITION_BUY_HEADER {
        public final static byte FILE_VERSION= 1;
        public byte byVersion;          // 檔案版本.
        public long lRecordCnt;
        public long lMarketCode;
        public long lDataCode;
        /**
         * PetitionBuyMarketName writes the sum of byVersion, lRecordCnt, lMarketCode and lDataCode
         * here, and rejects any header where the sum differs.
         */
        public long lCheckSum;

        public void clear()
        {
                byVersion = 0;
                lRecordCnt = 0;
                lMarketCode = 0;
                lDataCode = 0;
                lCheckSum = 0;
        }
      
        
        /**
         * Returns false and leaves the fields unchanged when fewer than getSize bytes follow
         * offset.
         */
        public boolean setBytes(byte[] na, int offset, TwnRTStockMath Math)
	    {
        	boolean bRet=true;
        	int len = na.length;
        	
        	if(len<offset+getSize()){
        		bRet = false;
        	}
        	else
        	{
        		Math.init(na, offset);
        		byVersion = Math.getByte();
                lRecordCnt = Math.getLong();
                lMarketCode = Math.getLong();
                lDataCode = Math.getLong();
        	    lCheckSum = Math.getLong();
        	}
        	
        	return bRet;	
        }
    
    
	/**
	 * Always writes from offset 0, so na must hold at least getSize bytes.
	 */
	public void getBytes(byte[] na, TwnRTStockMath Math)
	{
	     Math.init(na,0);
	    
		Math.setByte(byVersion);
        Math.setLong(lRecordCnt);
        Math.setLong(lMarketCode);
        Math.setLong(lDataCode);
        Math.setLong(lCheckSum);
	}
    
	/**
	 * One byte plus four longs. The record data in the file starts right after this many bytes.
	 */
	public static int getSize()
	{
	return TwnRTStockMath.getByteSize()+ 
      TwnRTStockMath.getLongSize()*4;
    }
}
