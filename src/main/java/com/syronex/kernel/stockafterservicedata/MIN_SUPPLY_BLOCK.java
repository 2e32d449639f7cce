/*
 * Holds a 13-byte record of flags that track the query-and-reply exchange used to decide whether
 * one-minute data must be resent from the server, with status codes for the query method in use
 * and for the progress of the reply. Single records convert through SetBytes/GetBytes and through
 * a Bundle, while ConvertByte2Ary and Convert2ByteAry unpack or pack an array of records laid back
 * to back. Every field is one byte, so no byte-order handling is needed. Initial resets every
 * field to 0, which is also QUERY_STATUS_NONE and REPLY_STATUS_NONE.
 */
package com.syronex.kernel.stockafterservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

/**
 * 用來判斷是否有必要要向server補送一分鐘檔的旗標記錄。補送的作法採用查詢-回應的方法完成。
 */
public class MIN_SUPPLY_BLOCK implements IStockData {
    /**
     * Length of min1Diff; changing it changes the 13 returned by GetSize and the layout of every
     * stored record.
     */
    final public static int TOTAL_MIN1_DIFF = 4;

    final public static byte QUERY_STATUS_NONE = 0;                //QueryStatus - 表示沒有查詢狀態
    final public static byte QUERY_STATUS_QUERY_3 = 1;            //QueryStatus - 表示目前已使用3-bit查詢法
    final public static byte QUERY_STATUS_QUERY_7 = 2;            //QueryStatus - 表示目前已使用7-bit查詢法
    final public static byte QUERY_STATUS_QUERY_10 = 3;            //QueryStatus - 表示目前已使用10-bit查詢法

    final public static byte QUERY_STATUS_QUERY_X = 5;            //QueryStatus - 表示目前已使用256-bit查詢法

    final public static byte REPLY_STATUS_NONE = 0;                //ReplyStatus - 表示沒有回應狀態
    final public static byte REPLY_STATUS_WAIT = 1;                //ReplyStatus - 表示Server已經更新資料，正等待補送
    final public static byte REPLY_STATUS_COMPLETE = 2;            //ReplyStatus - 表示以完成

    public byte year;                        //用來記錄前一天的年。&H ff表示沒有查詢記錄。
    public byte month;                    //用來記錄前一天的月。&H ff表示沒有查詢記錄
    public byte day;                        //用來記錄前一天的日
    public byte lastDif;                    //最後一次判斷到是差異性

    public byte queryStatus;                //QUERY的狀態。0表示沒有查詢、1表示開始以Server傳遞過來的檔案做查詢
    public byte replyStatus;                //以目前查詢的結果補送資料，這欄位記錄需共同補送的一個為開始
    public byte min1Year;                                //用來記錄前一天的年。&H ff表示沒有查詢記錄。表示從哪一年的一分鐘資料開始要補送。
    public byte min1Month;                //用來記錄前一天的月。&H ff表示沒有查詢記錄。表示從哪一月的一分鐘資料開始要補送。
    public byte min1Day;                    //用來記錄前一天的日。&H ff表示沒有查詢記錄。表示從哪一日的一分鐘資料開始要補送。
    /**
     * The constructor allocates TOTAL_MIN1_DIFF entries, and the methods here fill them in place
     * rather than replacing the array.
     */
    public byte min1Diff[];                //用來指向日期相似度、但分鐘1檔狀況不相同的日期。

    public MIN_SUPPLY_BLOCK() {
        // The array must exist before Initial runs, because Initial writes each of its slots.
        min1Diff = new byte[TOTAL_MIN1_DIFF];
        Initial();
    }


    @Override
    public void readFromRawData(Bundle values) {
        this.year = values.getByte("year");
        this.month = values.getByte("month");
        this.day = values.getByte("day");
        this.lastDif = values.getByte("lastDif");
        this.queryStatus = values.getByte("queryStatus");
        this.replyStatus = values.getByte("replyStatus");
        this.min1Year = values.getByte("min1Year");
        this.min1Month = values.getByte("min1Month");
        this.min1Day = values.getByte("min1Day");
        // Each entry is read under its own key, "min1Diff0" to "min1Diff3", matching
        // writeToRawData; a missing key yields 0.
        for (int i = 0; i < TOTAL_MIN1_DIFF; i++)
            this.min1Diff[i] = values.getByte("min1Diff" + i);
    }

    @Override
    public Bundle writeToRawData() {
        Bundle values = new Bundle();
        values.putByte("year", this.year);
        values.putByte("month", this.month);
        values.putByte("day", this.day);
        values.putByte("lastDif", this.lastDif);
        values.putByte("queryStatus", this.queryStatus);
        values.putByte("replyStatus", this.replyStatus);
        values.putByte("min1Year", this.min1Year);
        values.putByte("min1Month", this.min1Month);
        values.putByte("min1Day", this.min1Day);
        for (int i = 0; i < TOTAL_MIN1_DIFF; i++)
            values.putByte("min1Diff" + i, this.min1Diff[i]);
        return values;
    }

    /**
     * Zeroes every field and each min1Diff entry, leaving both status fields at their NONE values.
     */
    public void Initial() {
        year = 0;
        month = 0;
        day = 0;
        lastDif = 0;
        queryStatus = 0;
        replyStatus = 0;
        min1Year = 0;
        min1Month = 0;
        min1Day = 0;
        for (int i = 0; i < TOTAL_MIN1_DIFF; i++) {
            min1Diff[i] = 0;
        }

    }

    //byte[] => C File
    public boolean SetBytes(byte[] byAry) {
        // Longer buffers are accepted; only the first 13 bytes are read.
        if (byAry.length < this.GetSize()) return false;

        int att = 0;

        year = byAry[att++];
        month = byAry[att++];
        day = byAry[att++];
        lastDif = byAry[att++];
        queryStatus = byAry[att++];

        replyStatus = byAry[att++];
        min1Year = byAry[att++];
        min1Month = byAry[att++];
        min1Day = byAry[att++];

        // The four diff bytes fill offsets 9-12, after the nine single-byte fields.
        for (int i = 0; i < TOTAL_MIN1_DIFF; i++) {
            min1Diff[i] = byAry[att++];
        }

        return true;
    }

    //byte[] <= C File
    public byte[] GetBytes() {
        byte byAry[] = new byte[GetSize()];
        int att = 0;

        byAry[att++] = year;
        byAry[att++] = month;
        byAry[att++] = day;
        byAry[att++] = lastDif;
        byAry[att++] = queryStatus;

        byAry[att++] = replyStatus;
        byAry[att++] = min1Year;
        byAry[att++] = min1Month;
        byAry[att++] = min1Day;

        for (int i = 0; i < TOTAL_MIN1_DIFF; i++) {
            byAry[att++] = min1Diff[i];
        }

        return byAry;
    }

    //byte[] => C File
    public static boolean ConvertByte2Ary(byte[] pBuf, MIN_SUPPLY_BLOCK[] msb) {
        int att = 0;

        // Needs exactly 13 bytes per record, so 3 records need 39 bytes; every element of msb must
        // already be constructed, since fields are written into existing objects. An empty array
        // with an empty buffer returns true and changes nothing.
        if (pBuf.length != msb.length * GetSize()) return false;

        // att runs on across records without resetting, so record i starts at offset i * 13.
        for (int i = 0; i < msb.length; i++) {
            msb[i].year = pBuf[att++];
            msb[i].month = pBuf[att++];
            msb[i].day = pBuf[att++];
            msb[i].lastDif = pBuf[att++];
            msb[i].queryStatus = pBuf[att++];

            msb[i].replyStatus = pBuf[att++];
            msb[i].min1Year = pBuf[att++];
            msb[i].min1Month = pBuf[att++];
            msb[i].min1Day = pBuf[att++];

            for (int j = 0; j < TOTAL_MIN1_DIFF; j++) {
                msb[i].min1Diff[j] = pBuf[att++];
            }
        }
        return true;
    }

    //byte[] <= C File
    public static byte[] Convert2ByteAry(MIN_SUPPLY_BLOCK[] msb) {
        int att = 0;
        // A null array gives null, while an empty array gives a zero-length buffer.
        if (msb == null) return null;
        // Sized at exactly 13 bytes per record, the length ConvertByte2Ary checks for, so its
        // output can be passed straight back in.
        byte byAry[] = new byte[msb.length * GetSize()];

        for (int i = 0; i < msb.length; i++) {
            byAry[att++] = msb[i].year;
            byAry[att++] = msb[i].month;
            byAry[att++] = msb[i].day;
            byAry[att++] = msb[i].lastDif;
            byAry[att++] = msb[i].queryStatus;

            byAry[att++] = msb[i].replyStatus;
            byAry[att++] = msb[i].min1Year;
            byAry[att++] = msb[i].min1Month;
            byAry[att++] = msb[i].min1Day;

            for (int j = 0; j < TOTAL_MIN1_DIFF; j++) {
                byAry[att++] = msb[i].min1Diff[j];
            }

        }
        return byAry;
    }

    public static int GetSize() {
        // Nine single-byte fields plus the four min1Diff bytes = 13.
        return 13;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
