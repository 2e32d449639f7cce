/*
 * Fixed-size file header made of a version byte and three longs, encoded and decoded through a
 * TwnRTStockMath codec in declaration order.
 */
package com.syronex.kernel.industrylinkservicedata;

import com.syronex.kernel.twstockservicedata.TwnRTStockMath;

public class SAVE_INDUSTRY_HEADER {
        public final static byte FILE_VERSION = 1;
        public byte    byVersion;          // 檔案版本.
        public long  lRecordCnt;
        public long  lStaticCode;
        public long      lCheckSum;
        
        public void clear()
        {
                byVersion = 0;
                lRecordCnt = 0l;
                lStaticCode = 0l;
                lCheckSum = 0l;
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
                lStaticCode = Math.getLong();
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
        Math.setLong(lStaticCode);
        Math.setLong(lCheckSum);
	}
    
	/**
	 * One byte plus three longs, which must match the order and count used in setBytes and
	 * getBytes.
	 */
	public static int getSize()
	{
	  return TwnRTStockMath.getByteSize()+ 
	  TwnRTStockMath.getLongSize()*3;
	}
}
