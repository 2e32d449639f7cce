/*
 * Keeps a table of up to OP_COUNT stock entries, each with an index, an on/off flag and two time
 * values. It also keeps a short history table of OP_HIS_COUNT entries, and serializes both tables
 * through GeneralStockMath. setBytes and getBytes move the two counts and all seven arrays in one
 * order, and always at full array length. The record size is therefore fixed by getSize, not by
 * Count or CountH. clear resets both tables, while clearHis resets only the history part.
 */
package com.syronex.kernel.generalservicedata;

import java.util.Arrays;

public class GEN_STRUCT_OPERATE_PROMPT_DATA {
    public final static int OP_COUNT = 255; /**< 短期警戒股票最大數量 */
    public final static int OP_HIS_COUNT = 5; /**< 短期警戒歷史資料 */
    public int Count;                                /**< 短期警戒股票數量 */

    /**
     * These are parallel arrays: entry i of Index, OnOffFlag, Time and Second all describe the
     * same stock. Count is stored separately and is not compared with OP_COUNT anywhere in this
     * class.
     */
    public int Index[] = new int[OP_COUNT];                          /**< 股票代號(內碼) */
    public boolean OnOffFlag[] = new boolean[OP_COUNT];
    public int Time[] = new int[OP_COUNT];                           /**< 開始時間(起) */
    public int Second[] = new int[OP_COUNT];                         /**< 開始時間(迄) */

    public int CountH;                               /**< 短期警戒股票歷史資料數量 */
    public int IndexH[] = new int[OP_HIS_COUNT];                     /**< 股票代號歷史(內碼) */
    public int TimeH[] = new int[OP_HIS_COUNT];                      /**< 開始時間歷史(起) */
    public int SecondH[] = new int[OP_HIS_COUNT];                    /**< 開始時間歷史(迄) */

    public void clear() {
        Count = 0;
        Arrays.fill(Index, 0);
        Arrays.fill(OnOffFlag, false);
        Arrays.fill(Time, 0);
        Arrays.fill(Second, 0);
        CountH = 0;
        Arrays.fill(IndexH, 0);
        Arrays.fill(TimeH, 0);
        Arrays.fill(SecondH, 0);
    }

    /**
     * Count and the current arrays are left intact, so live entries survive a history reset.
     */
    public void clearHis() {
        CountH = 0;
        Arrays.fill(IndexH, 0);
        Arrays.fill(TimeH, 0);
        Arrays.fill(SecondH, 0);
    }



    public boolean setBytes(byte[] bData,
                            int nOffset,
                            GeneralStockMath StockMath

    ) {
        // The check covers every full array no matter what Count holds, so a short buffer is
        // rejected even when only a few entries are in use.
        if (bData.length < nOffset + getSize()) {
            return false;
        }
        int offset = nOffset;
        StockMath.init(bData, offset);
        this.Count = StockMath.getInt();
        // Whole arrays are read, not just Count entries, so that each later field is read from the
        // position getBytes wrote it to.
        StockMath.getIntArray(this.Index);
        StockMath.getBooleanArray(this.OnOffFlag);
        StockMath.getIntArray(this.Time);
        StockMath.getIntArray(this.Second);
        this.CountH = StockMath.getInt();
        StockMath.getIntArray(this.IndexH);
        StockMath.getIntArray(this.TimeH);
        StockMath.getIntArray(this.SecondH);
        return true;
    }

    public void getBytes(byte[] bData,
                         GeneralStockMath StockMath
    ) {
        int offset = 0;
        StockMath.init(bData, offset);

        //int Count		
        StockMath.setInt(this.Count);
        //int Index[]		
        StockMath.setIntArray(this.Index);
        //boolean OnOffFlag[] 
        StockMath.setBooleanArray(this.OnOffFlag);
        //int Time[]		
        StockMath.setIntArray(this.Time);
        //int Second[]	
        StockMath.setIntArray(this.Second);
        //int CountH					
        StockMath.setInt(this.CountH);
        //int IndexH[OP_HIS_COUNT]	
        StockMath.setIntArray(this.IndexH);
        //int TimeH[OP_HIS_COUNT]		
        StockMath.setIntArray(this.TimeH);
        //int SecondH[OP_HIS_COUNT]	
        StockMath.setIntArray(this.SecondH);
    }

    /**
     * The total is 1 + 4×255 + 1 + 3×5 = 1037 int widths. Each OnOffFlag entry is counted here at
     * an int width.
     */
    public static int getSize() {
        int nSize = 0;
        //int Count		
        nSize += GeneralStockMath.getIntSize() * 1; /**< 短期警戒股票數量 */
        //int Index[]		
        nSize += GeneralStockMath.getIntSize() * OP_COUNT;
        //boolean OnOffFlag[] 
        nSize += GeneralStockMath.getIntSize() * OP_COUNT;
        //int Time[]		
        nSize += GeneralStockMath.getIntSize() * OP_COUNT;
        //int Second[]	
        nSize += GeneralStockMath.getIntSize() * OP_COUNT;
        //int CountH				
        nSize += GeneralStockMath.getIntSize() * 1;
        //int IndexH[OP_HIS_COUNT]	
        nSize += GeneralStockMath.getIntSize() * OP_HIS_COUNT;
        //int TimeH[OP_HIS_COUNT]		
        nSize += GeneralStockMath.getIntSize() * OP_HIS_COUNT;
        //int SecondH[OP_HIS_COUNT]	
        nSize += GeneralStockMath.getIntSize() * OP_HIS_COUNT;
        return nSize;
    }
}
