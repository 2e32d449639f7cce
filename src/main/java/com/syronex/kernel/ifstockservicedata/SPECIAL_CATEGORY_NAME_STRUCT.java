/*
 * Holds one special-category name record and converts it to and from a fixed 77-byte layout
 * through an IFStockMath cursor, 2+1+1+1+33+1+2+33+1+2 = 77. setBytes checks the length, points
 * the cursor at the offset and reads the fields in a fixed order, and getBytes writes the same
 * order into a buffer kept on the object. Name characters travel as big-endian byte pairs, high
 * byte first. clear zeroes every data field and both name arrays so an instance can be reused.
 */
package com.syronex.kernel.ifstockservicedata;

import java.util.Arrays;

public class SPECIAL_CATEGORY_NAME_STRUCT {
    public static final int SPECIAL_NAME_LEN = 32;

    public short InternalID;
    public byte CommType;
    public short MarketID;
    public byte byStepID;
    public char[] CommName;
    public byte SpecialCategoryID;
    public short AlignmentOrder;
    public char[] SpecialStockName;
    public byte byExtAttrib;
    public short CountryID;

    public SPECIAL_CATEGORY_NAME_STRUCT() {
        // Both name arrays hold SPECIAL_NAME_LEN + 1 = 33 chars.
        CommName = new char[SPECIAL_NAME_LEN + 1];
        SpecialStockName = new char[SPECIAL_NAME_LEN + 1];
    }

    public static int getSize() {
        return 77;
    }

    public byte[] buf = null;

    public boolean setBytes(byte[] source, int offset)
    {
        short us;
        // Returns false without touching any field when fewer than 77 bytes follow offset.
        if(source.length < offset + getSize())
            return false;
        serializer.init(source, offset);
        InternalID = serializer.getShort();
        CommType = serializer.getByte();
        // MarketID takes a single byte here, and getBytes writes back only its low 8 bits.
        MarketID = serializer.getByte();
        byStepID = serializer.getByte();
        us=0;
        for(int i = 0; i < SPECIAL_NAME_LEN + 1; i++) {
            if(i%2 == 0) us = (short) (serializer.getByte()&0xFF);
            else {
                // At each odd i the byte read at i-1 becomes the high half and this byte the low
                // half, so bytes 0x12 then 0x34 at i = 0,1 store char 0x1234 in CommName[0].
                us=(short) (((short) (us<<8)) + (short) (serializer.getByte() & 0xFF));
                CommName[(i/2)]=(char)us;
            }
        }
        SpecialCategoryID = serializer.getByte();
        AlignmentOrder = serializer.getShort();
        us=0;
        for(int i = 0; i < SPECIAL_NAME_LEN + 1; i++) {
            if(i%2 == 0) us = (short) (serializer.getByte()&0xFF);
            else {
                us=(short) (((short) (us<<8)) + (short) (serializer.getByte() & 0xFF));
                SpecialStockName[(i/2)]=(char)us;
            }
        }
        byExtAttrib = serializer.getByte();
        CountryID = serializer.getShort();
        return true;
    }

    public byte[] getBytes()
    {
        byte us;
        // The buffer is allocated once and returned on every call, so the next getBytes overwrites
        // a previous result; callers that keep one must copy it.
        if(buf == null) buf = new byte[getSize()];
        serializer.init(buf, 0);

        serializer.setShort(InternalID);
        serializer.setByte(CommType);
        serializer.setByte((byte) MarketID);
        serializer.setByte(byStepID);
        for(int i = 0; i < SPECIAL_NAME_LEN + 1; i++) {
            // Even i writes the high byte and odd i the low byte of the char at i/2, mirroring the
            // pairing in setBytes.
            if(i%2 == 0) us =(byte) (CommName[(i/2)]>>8);
            else us = (byte) (CommName[(i/2)]&0xFF);
            serializer.setByte(us);
        }
        serializer.setByte(SpecialCategoryID);
        serializer.setShort(AlignmentOrder);
        for(int i = 0; i < SPECIAL_NAME_LEN + 1; i++) {
            if(i%2 == 0) us =(byte) (SpecialStockName[(i/2)]>>8);
            else us = (byte) (SpecialStockName[(i/2)]&0xFF);
            serializer.setByte(us);
        }
        serializer.setByte(byExtAttrib);
        serializer.setShort(CountryID);
        return buf;
    }

    /**
     * Shared by setBytes and getBytes; each method calls init first because the get and set calls
     * advance from the position init sets.
     */
    private IFStockMath serializer = new IFStockMath(null);

    public void clear() {
        InternalID = 0;
        CommType = 0;
        MarketID = 0;
        byStepID = 0;
        SpecialCategoryID = 0;
        AlignmentOrder = 0;
        // The null checks let clear run even after a caller has set a name array to null.
        if(CommName!=null) Arrays.fill(CommName,(char)0);
        if(SpecialStockName!=null) Arrays.fill(SpecialStockName,(char)0);
        byExtAttrib = 0;
        CountryID = 0;
    }
}
