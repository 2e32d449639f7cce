/*
 * Describes one stock class and copies it to and from a byte buffer through GeneralStockMath. A
 * class has an ID, an attribute, a usage value, an index and a fixed nine-char name. Both setBytes
 * and getBytes put the four shorts first and the name after them. getSize sums the same widths, so
 * records stay aligned when stepped through a buffer.
 */
package com.syronex.kernel.generalservicedata;

import java.util.Arrays;

public class GEN_STRUCT_STOCK_CLASS {

    public static final int CLASS_NAME_LEN = 8;      ///< 類別名稱長度
    public  short/*CLASS_ID*/    wClassID = 0;	///< 類別值，值= TKernelEntry.MARKET_CLASS_ID
    public  short       Attrib;     /** 類別型別 */
    public  short       Used;       /** 使用中 */
    public  short       Index;      /** 類別索引值 */
    /**
     * The length is CLASS_NAME_LEN + 1, and all nine slots are transferred in each direction.
     */
    public char[/*CLASS_NAME_LEN+1*/]  wszName= new char[9];	///< 類別名稱

    public GEN_STRUCT_STOCK_CLASS() {
        Arrays.fill(wszName, (char) 0);
    }

     /**
      * This returns the object to its constructed state: all four shorts set to zero and the name
      * filled with zero chars.
      */
     public void clear() {
        wClassID = 0;
        Attrib = 0;
        Used = 0;
        Index = 0;
        Arrays.fill(wszName, (char) 0);

    }



    public boolean setBytes(byte[] bData,
                            int nOffset,
                            GeneralStockMath StockMath

    ) {
        // The method fails early without modifying any field when the buffer is too short after
        // nOffset.
        if (bData.length < nOffset + getSize()) {
            return false;
        }
        int offset = nOffset;
        StockMath.init(bData, offset);
        //wClassID	
        this.wClassID = StockMath.getShort();
        //Attrib	
        this.Attrib = StockMath.getShort();
        //Used	
        this.Used = StockMath.getShort();
        //Index	
        this.Index = StockMath.getShort();
        //wszName
        for (int i = 0; i < GEN_STRUCT_STOCK_CLASS.CLASS_NAME_LEN + 1; i++)
            this.wszName[i] = StockMath.getChar();
        return true;
    }



    public void getBytes(byte[] bData,
                         GeneralStockMath StockMath
    ) {
        int offset = 0;
        // The record is always written at the start of bData, so placing it at any other position
        // is the caller's job.
        StockMath.init(bData, offset);


        ///< 類別值，值= TKernelEntry.MARKET_CLASS_ID
        StockMath.setShort(this.wClassID);
        //Attrib	
        StockMath.setShort(this.Attrib);
        //Used	
        StockMath.setShort(this.Used);
        //Index	
        StockMath.setShort(this.Index);
        //wszName
        for (int i = 0; i < GEN_STRUCT_STOCK_CLASS.CLASS_NAME_LEN + 1; i++)
            StockMath.setChar(this.wszName[i]);
    }

    /**
     * The size is four short widths plus nine char widths, in the same order that setBytes and
     * getBytes use.
     */
    public static int getSize() {
        int nSize = 0;
        nSize += GeneralStockMath.getShortSize();    //class ID
        nSize += GeneralStockMath.getShortSize();    //Attrib
        nSize += GeneralStockMath.getShortSize();    //Used
        nSize += GeneralStockMath.getShortSize();    //Index
        nSize += GeneralStockMath.getCharSize() * (CLASS_NAME_LEN + 1);
        return nSize;
    }

    public final static int EXPN_SIZE = 16;
}
