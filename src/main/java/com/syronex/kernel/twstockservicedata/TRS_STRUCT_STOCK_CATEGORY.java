/*
 * Maps item positions to stock sequence numbers for one market category using an Android
 * SparseIntArray. A MarketID and CategoryID of -1 mark an unassigned category. Both the
 * constructor and clear set them, and clear also empties the map.
 */
package com.syronex.kernel.twstockservicedata;

import android.util.SparseIntArray;

//////////////////////////////////////////////////////////////////////////////////////////////////////////
public class TRS_STRUCT_STOCK_CATEGORY {

    public static final int CATEGORY_ID_MAX   = 1024;

    public SparseIntArray SeqSP;    // Item --> StockSeq
    public int MarketID;
    public int CategoryID;

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public TRS_STRUCT_STOCK_CATEGORY()
    {
        SeqSP = new SparseIntArray();
        MarketID = -1;
        CategoryID = -1;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void clear()
    {
        MarketID = -1;
        CategoryID  = -1;
        SeqSP.clear();
    }
}
