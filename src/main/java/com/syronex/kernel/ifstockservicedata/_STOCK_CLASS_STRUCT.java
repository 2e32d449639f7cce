/*
 * Maps an 18-byte stock class record: a short wClassID followed by 16 bytes that pack eight chars,
 * high byte first. setBytes returns false when fewer than getSize bytes follow pos. getBytes
 * writes into a buf that is allocated once and reused across calls.
 */
package com.syronex.kernel.ifstockservicedata;

public class _STOCK_CLASS_STRUCT {
    public short wClassID = 0;
    public char wszName[] = new char[16];
    public byte[] buf = null;
    
    private IFStockMath stockMath = new IFStockMath(null);
    
    public boolean setBytes(byte[] data, int pos) {
        int len = data.length; 
        if(len < pos + getSize())
            return false;
     
        stockMath.init(data, pos);
        
        this.wClassID               = stockMath.getShort();
        
        short ch = 0;
        // Even steps hold the high byte in ch, and odd steps add the low byte and store wszName[i
        // / 2], so only slots 0 to 7 are filled; bytes 0x12, 0x34 give 0x1234.
        for (int i = 0; i < 16; i++) {
            if(i % 2 == 0) {
                ch = (short)(stockMath.getByte() & 0x00FF);
            } else {
                ch = (short)((short)(ch << 8) + (short)(stockMath.getByte() & 0x00FF));
                this.wszName[i / 2] = (char)ch;
            }
        }
        
        return true;
    }
    
    public byte[] getBytes() {
        if(buf == null)
            buf = new byte[getSize()];
        
        stockMath.init(buf, 0);
        stockMath.setShort(wClassID);
        
        byte ch = 0;
        for (int i = 0; i < 16; i++) {
            if (i % 2 == 0) {
                ch = (byte)(this.wszName[i / 2]>>8);
            } else {
                ch = (byte)(this.wszName[i / 2] & 0x00FF);
            }
            stockMath.setByte(ch);
        }
        
        return buf;
    }
    
    public static int getSize(){
        return 2+16*1;
    }
};
