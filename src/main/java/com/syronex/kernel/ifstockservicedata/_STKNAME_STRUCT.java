/*
 * Maps a 45-byte stock name record to and from public fields. setBytes checks the buffer length,
 * then reads each field in order through the shared stockMath cursor. getBytes writes the same
 * fields in the same order into one reused buf. The layout is nine header bytes, eleven two-byte
 * name chars high byte first, eight one-byte ID chars, then six zero padding bytes. Init resets
 * only the scalar fields, while clear also zero-fills both char arrays.
 */
package com.syronex.kernel.ifstockservicedata;

import java.util.Arrays;

public class _STKNAME_STRUCT {
	public byte      	   byStockType;
	public byte      	   byStepID;
	public short      	   byMarketID;
	public short     	   wClassID;
	public byte		       CategoryID;
	public byte            StockAttrib;
	public byte            IndexType;
	public byte            DisplayAttrib;
	public char            szChinaName[]= new char[11];
	public char            szID[]= new char[8];
	
	/**
	 * Allocated on the first getBytes call and reused afterwards, so each call overwrites the
	 * array returned by the previous one.
	 */
	public byte[] buf = null;
	
	public _STKNAME_STRUCT()    
	{
	}
	
	public void Init()
	{
		this.byStockType 		= 0;
		this.byStepID			= 0;
		this.byMarketID   		= 0;
		this.wClassID			= 0;
		this.CategoryID         = 0;
		this.StockAttrib        = 0;
		this.IndexType          = 0;
		this.DisplayAttrib      = 0;
	}
	
	private IFStockMath stockMath = new IFStockMath(null);
	
	/**
	 * Returns false, with the fields unchanged, when fewer than getSize bytes follow pos; with pos
	 * 10 a 54-byte array fails because 10 + 45 = 55.
	 */
	public boolean setBytes(byte[] data, int pos) {
		int len = data.length; 
	    if(len < (pos + getSize()))
	    	return false;
	    
	    stockMath.init(data, pos);
	    
	    this.byStockType                = stockMath.getByte();
	    this.byStepID				    = stockMath.getByte();
	    // Masking keeps the byte unsigned, so 0xFF is stored as 255 rather than -1.
	    this.byMarketID   		        = (short)(stockMath.getByte() & 0x00FF);
	    this.wClassID			        = stockMath.getShort();
	    this.CategoryID                 = stockMath.getByte();
	    this.StockAttrib                = stockMath.getByte();
	    this.IndexType                  = stockMath.getByte();
	    this.DisplayAttrib              = stockMath.getByte();
	        
	    short ts = 0;
	    for (int index = 0; index < 11; index++)
		{
			// Two bytes form one char, high byte first: 0x12 then 0x34 give 0x1234.
			ts = (short)(((short)(stockMath.getByte() & 0x00FF) << 8) + (short)(stockMath.getByte() & 0x00FF));
			szChinaName[index] = (char)ts;
		}
	    
	    for (int index = 0; index < 8; index++) {
	        szID[index] = (char)stockMath.getByte();
        }
	        
	    // skip trailing padding
	    stockMath.getShort();
	    stockMath.getInt();
	    
		return true;
	}
	    
	public byte[] getBytes() {
	    if(buf == null)
	        buf = new byte[getSize()];
	    
	    stockMath.init(buf, 0);
	    stockMath.setByte(this.byStockType);
	    stockMath.setByte(this.byStepID);
	    stockMath.setByte((byte) this.byMarketID);
	    stockMath.setShort(this.wClassID);
	    stockMath.setByte(this.CategoryID);
	    stockMath.setByte(this.StockAttrib);
	    stockMath.setByte(this.IndexType);
	    stockMath.setByte(this.DisplayAttrib);
	    
	    for (int index = 0; index < 11; index++) {
            byte as = (byte) (this.szChinaName[index] >> 8);
            stockMath.setByte(as);
            as = (byte) (this.szChinaName[index] & 0xFF);
            stockMath.setByte(as);        
        }
	    
	    for (int index = 0; index < 8; index++) {
	        // The cast keeps only the low byte of each ID char.
	        stockMath.setByte((byte)this.szID[index]);
	    }
	    
	    stockMath.setShort((short)0x0);
	    stockMath.setInt(0x0);
	    
	    return buf;
	}
	
	public void clear() {
        this.byStockType        = 0;
        this.byStepID           = 0;
        this.byMarketID         = 0;
        this.wClassID           = 0;
        this.CategoryID         = 0;
        this.StockAttrib        = 0;
        this.IndexType          = 0;
        this.DisplayAttrib      = 0;
        if (this.szChinaName != null)
            Arrays.fill(szChinaName, (char)0x0);
        if (this.szID != null)
            Arrays.fill(szID, (char)0x0);
    }
	
	public static int getSize(){
	    return 9+11*2+8+6;
	}
};
