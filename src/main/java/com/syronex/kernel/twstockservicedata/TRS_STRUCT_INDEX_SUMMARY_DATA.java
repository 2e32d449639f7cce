/*
 * Holds an index summary and converts it to and from a fixed byte layout. The summary has four
 * server record serials, four data counts, five long arrays of INDEX_COUNT_MAX slots each, and
 * four boolean rate options. The arrays are allocated once in the constructor and then filled in
 * place by setBytes and clear, so their lengths stay fixed and match what getSize counts. setBytes
 * and getBytes share the same field order through a TwnRTStockMath cursor.
 */
package com.syronex.kernel.twstockservicedata;

import java.util.Arrays;

//////////////////////////////////////////////////////////////////////////////////////////////////////////
public class TRS_STRUCT_INDEX_SUMMARY_DATA {

    /**
     * Slot count of each long array and a factor in getSize; changing it resizes both the arrays
     * and the wire record.
     */
    public final static int INDEX_COUNT_MAX = 32;

    public int[] ServerRecords;// last serials(0: 1M, 1:5M, 2:15M, 3:30M)
    public int[] DataCount;
    public long[] DataValue1;  // Volume
    public long[] DataValue2;  // Opening Index
    public long[] DataValue3;  // Highest Index
    public long[] DataValue4;  // Last Index
    public long[] PreValue4;   // Pre-Last Index
    public boolean bINDEX_UPDOWN_RATE;
    public boolean bINDEX_VOLUME_RATE;
    public boolean bINDEX_LAST_VOLUME_RATE;
    public boolean bINDEX_VOLUME_PERCENT;

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public TRS_STRUCT_INDEX_SUMMARY_DATA()
    {
        // Both four-slot arrays are sized by the literal 4, here and in getSize, independent of
        // INDEX_COUNT_MAX.
        ServerRecords = new int [4];
        DataCount     = new int [4];

        DataValue1 = new long [INDEX_COUNT_MAX];
        DataValue2 = new long [INDEX_COUNT_MAX];
        DataValue3 = new long [INDEX_COUNT_MAX];
        DataValue4 = new long [INDEX_COUNT_MAX];

        PreValue4  = new long [INDEX_COUNT_MAX];
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void clear()
    {
        // Zeroes the array contents without reallocating, so any other reference to these arrays
        // sees the same cleared arrays.
        Arrays.fill(ServerRecords, 0);
        Arrays.fill(DataCount, 0);

        Arrays.fill(DataValue1, 0);
        Arrays.fill(DataValue2, 0);
        Arrays.fill(DataValue3, 0);
        Arrays.fill(DataValue4, 0);
        Arrays.fill(PreValue4,  0);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public boolean setBytes(byte [] bytes, int offset, TwnRTStockMath math) {
        // Fails before any read if the record would run past the end of the buffer, so the arrays
        // keep their old contents.
        if(bytes.length < offset + getSize()){
            return false;
        }

        math.init(bytes, offset);
        // Each array is filled in place in declaration order, and the four flags follow the last
        // long array.
        math.getIntArray(ServerRecords);
        math.getIntArray(DataCount);

        math.getLongArray(DataValue1);
        math.getLongArray(DataValue2);
        math.getLongArray(DataValue3);
        math.getLongArray(DataValue4);
        math.getLongArray(PreValue4);

        bINDEX_UPDOWN_RATE      = math.getBoolean();
        bINDEX_VOLUME_RATE      = math.getBoolean();
        bINDEX_LAST_VOLUME_RATE = math.getBoolean();
        bINDEX_VOLUME_PERCENT   = math.getBoolean();
        return true;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void getBytes(byte [] bytes, TwnRTStockMath math)
    {
        // Writes from index 0 in exactly the order setBytes reads, so the same getSize-byte layout
        // applies in both directions.
        math.init(bytes, 0);
        math.setIntArray(ServerRecords);
        math.setIntArray(DataCount);

        math.setLongArray(DataValue1);
        math.setLongArray(DataValue2);
        math.setLongArray(DataValue3);
        math.setLongArray(DataValue4);
        math.setLongArray(PreValue4);

        math.setBoolean(bINDEX_UPDOWN_RATE);
        math.setBoolean(bINDEX_VOLUME_RATE);
        math.setBoolean(bINDEX_LAST_VOLUME_RATE);
        math.setBoolean(bINDEX_VOLUME_PERCENT);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static int getSize(){
        // With INDEX_COUNT_MAX at 32, the record is 8 int widths plus 160 long widths plus 4
        // boolean widths.
        return TwnRTStockMath.getIntSize() * 4 +
                TwnRTStockMath.getIntSize() * 4 +
                TwnRTStockMath.getLongSize() * INDEX_COUNT_MAX +
                TwnRTStockMath.getLongSize() * INDEX_COUNT_MAX +
                TwnRTStockMath.getLongSize() * INDEX_COUNT_MAX +
                TwnRTStockMath.getLongSize() * INDEX_COUNT_MAX +
                TwnRTStockMath.getLongSize() * INDEX_COUNT_MAX +
                TwnRTStockMath.getBooleanSize() +
                TwnRTStockMath.getBooleanSize() +
                TwnRTStockMath.getBooleanSize() +
                TwnRTStockMath.getBooleanSize();
    }
}
