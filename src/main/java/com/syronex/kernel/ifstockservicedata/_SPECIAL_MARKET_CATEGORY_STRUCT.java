/*
 * Holds a special market category and one of its sub-categories, and converts them to and from a
 * 72-byte layout through an IFStockMath cursor. The layout is a short ID, 33 name bytes, a short
 * sub-category count, a short sub-category ID and 33 more name bytes, 2+33+2+2+33 = 72. setBytes
 * refuses short input, and getBytes writes the same order into a buffer reused across calls.
 */
package com.syronex.kernel.ifstockservicedata;

import java.util.Arrays;

public class _SPECIAL_MARKET_CATEGORY_STRUCT {
    public static final int SPECIAL_NAME_LEN = 32;

    public short CategoryID;
    public char[] CategoryName;
    public short SubCateCount;
    public short SubCategoryID;
    public char[] SubCategoryName;
    public static int getSize() {
        return 72;
    }

    public byte[] buf = null;

    public _SPECIAL_MARKET_CATEGORY_STRUCT() {
        CategoryName = new char[SPECIAL_NAME_LEN + 1];
        SubCategoryName = new char[SPECIAL_NAME_LEN + 1];
    }

    public boolean setBytes(byte[] source, int offset)
    {
        short us;
        // Returns false without changing any field when fewer than 72 bytes follow offset.
        if(source.length < offset + getSize())
            return false;
        serializer.init(source, offset);
        CategoryID = serializer.getShort();
        us=0;
        for(int i = 0; i < SPECIAL_NAME_LEN + 1; i++) {
            if(i%2 == 0) us = (short) (serializer.getByte()&0xFF);
            else {
                // At each odd i the previous byte becomes the high half and this byte the low half
                // of CategoryName[i/2], so bytes 0x12 then 0x34 at i = 0,1 store 0x1234 in slot 0.
                us=(short) (((short) (us<<8)) + (short) (serializer.getByte() & 0xFF));
                CategoryName[(i/2)]=(char)us;
            }
        }
        SubCateCount = serializer.getShort();
        SubCategoryID = serializer.getShort();
        us=0;
        for(int i = 0; i < SPECIAL_NAME_LEN + 1; i++) {
            if(i%2 == 0) us = (short) (serializer.getByte()&0xFF);
            else {
                us=(short) (((short) (us<<8)) + (short) (serializer.getByte() & 0xFF));
                SubCategoryName[(i/2)]=(char)us;
            }
        }
        return true;
    }

    public byte[] getBytes()
    {
        byte us;
        // The single buffer is returned on every call, so callers must copy a result they want to
        // keep before calling again.
        if(buf == null) buf = new byte[getSize()];
        serializer.init(buf, 0);

        serializer.setShort(CategoryID);
        for(int i = 0; i < SPECIAL_NAME_LEN + 1; i++) {
            // Even i writes the high byte and odd i the low byte of the char at i/2, matching how
            // setBytes pairs them.
            if(i%2 == 0) us =(byte) (CategoryName[(i/2)]>>8);
            else us = (byte) (CategoryName[(i/2)]&0xFF);
            serializer.setByte(us);
        }
        serializer.setShort(SubCateCount);
        serializer.setShort(SubCategoryID);
        for(int i = 0; i < SPECIAL_NAME_LEN + 1; i++) {
            if(i%2 == 0) us =(byte) (SubCategoryName[(i/2)]>>8);
            else us = (byte) (SubCategoryName[(i/2)]&0xFF);
            serializer.setByte(us);
        }
        return buf;
    }

    private IFStockMath serializer = new IFStockMath(null);

    public void clear() {
        CategoryID = 0;
        SubCateCount = 0;
        SubCategoryID = 0;
        // The null checks let clear run even if a caller set either name array to null.
        if(CategoryName!=null) Arrays.fill(CategoryName,(char)0);
        if(SubCategoryName!=null) Arrays.fill(SubCategoryName,(char)0);
    }
}
