/*
 * Describes one stock class with an ID, attribute, used flag, concept ID, index and a fixed-length
 * name, and converts it to and from a flat byte layout. setBytes, getBytes and getSize share one
 * order through a TwnRTStockMath cursor. That order puts the name last, even though it is declared
 * second. clear zeroes the numbers and fills the name with '\0' so the object can be reused.
 */
package com.syronex.kernel.twstockservicedata;

import java.util.Arrays;

//////////////////////////////////////////////////////////////////////////////////////////////////////////
public class TRS_STRUCT_STOCK_CLASS {

    public short wClassID;
    public char wszName[];
    public short Attrib;
    public short Used;
    public short ConceptID;
    public short Index;

    public final static int CLASS_NAME_LEN = 8;
    public final static int EXPN_SIZE      = 16;

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public TRS_STRUCT_STOCK_CLASS()
    {
        wClassID = 0;
        // The name buffer holds CLASS_NAME_LEN characters plus a terminating '\0', 9 slots in all.
        wszName = new char[CLASS_NAME_LEN + 1];
        Arrays.fill(wszName, '\0');
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void clear()
    {
        wClassID = 0;
        Attrib  = 0;
        Used    = 0;
        ConceptID = 0;
        Index   = 0;
        Arrays.fill(wszName, '\0');
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public boolean setBytes(byte [] bytes, int offset, TwnRTStockMath math) {
        // Returns false before reading when the record would overrun the buffer, keeping the prior
        // values.
        if(bytes.length < offset + getSize()){
            return false;
        }

        math.init(bytes, offset);
        wClassID    = math.getShort();
        Attrib      = math.getShort();
        Used        = math.getShort();
        ConceptID   = math.getShort();
        Index       = math.getShort();

        // All 9 name slots are read after the five shorts, so the name sits at the end of the
        // record.
        for(int i = 0; i< CLASS_NAME_LEN + 1; i++) {
            wszName[i] = math.getChar();
        }

        return true;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void getBytes(byte [] bytes, TwnRTStockMath math)
    {
        math.init(bytes, 0);
        math.setShort(wClassID);
        math.setShort(Attrib);
        math.setShort(Used);
        math.setShort(ConceptID);
        math.setShort(Index);
        for(int i = 0; i< CLASS_NAME_LEN + 1; i++) {
            math.setChar(wszName[i]);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static int getSize(){
        // Five short widths followed by 9 char widths, matching the read order.
        return  TwnRTStockMath.getShortSize() +
                TwnRTStockMath.getShortSize() +
                TwnRTStockMath.getShortSize() +
                TwnRTStockMath.getShortSize() +
                TwnRTStockMath.getShortSize() +
                TwnRTStockMath.getCharSize()  * (CLASS_NAME_LEN + 1);
    }
}
