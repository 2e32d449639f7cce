/*
 * Decodes and encodes a fixed 13-byte date-time record through one IFStockMath codec. setBytes
 * reads the fields in order from a source array at an offset, and getBytes writes the same fields
 * in the same order into a reusable buffer. The field order in both methods defines the layout, so
 * the two methods and getSize must change together: 2 bytes for the year, six single bytes, 4 for
 * StaticCode and 1 for ClientType make 13.
 */
package com.syronex.kernel.ifstockservice;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.ifstockservicedata.IFStockMath;

public class SKYDEC_FINANCE_DATE_TIME extends RequestData {
    public static final byte FILE_VERSION = 3;

    public short DateYear;
    public byte DateMonth;
    public byte DateDay;
    public byte TimeHour;
    public byte TimeMinute;
    public byte TimeSecond;
    public byte TradeDate;
    public int StaticCode;
    public byte ClientType;

    public byte[] buf = null;
    /**
     * Shared by setBytes and getBytes; each of them re-initialises it on its own target array
     * before reading or writing.
     */
    private IFStockMath codec = new IFStockMath(null);

    public boolean setBytes(byte[] src, int offene) {
        // Returns false and leaves every field unchanged when fewer than 13 bytes remain after
        // offene; for example, a 20-byte array accepts offsets 0 to 7 only.
        if (src.length < offene + getSize())
            return false;

        codec.init(src, offene);

        DateYear = codec.getShort();
        DateMonth = codec.getByte();
        DateDay = codec.getByte();
        TimeHour = codec.getByte();
        TimeMinute = codec.getByte();
        TimeSecond = codec.getByte();
        TradeDate = codec.getByte();
        StaticCode = codec.getInt();
        ClientType = codec.getByte();

        return true;
    }

    public byte[] getBytes() {
        // buf is allocated once and then reused, so each call overwrites and returns the same
        // array and a caller holding an earlier result sees it change.
        if (buf == null)
            buf = new byte[getSize()];

        codec.init(buf, 0);

        codec.setShort(DateYear);
        codec.setByte(DateMonth);
        codec.setByte(DateDay);
        codec.setByte(TimeHour);
        codec.setByte(TimeMinute);
        codec.setByte(TimeSecond);
        codec.setByte(TradeDate);
        codec.setInt(StaticCode);
        codec.setByte(ClientType);

        return buf;
    }

    /**
     * Fixed record length that both the bounds check in setBytes and the buffer size in getBytes
     * depend on.
     */
    public static int getSize() {
        return 13;
    }
}
