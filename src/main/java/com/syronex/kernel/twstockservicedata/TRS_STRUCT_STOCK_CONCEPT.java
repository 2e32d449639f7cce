/*
 * Maps item positions to stock sequence numbers for one concept group using an Android
 * SparseIntArray. A ConceptID of -1, set by the constructor and by clear, marks an unassigned
 * concept, and clear also empties the map.
 */
package com.syronex.kernel.twstockservicedata;

import android.util.SparseIntArray;

//////////////////////////////////////////////////////////////////////////////////////////////////////////
public class TRS_STRUCT_STOCK_CONCEPT {

    public static final int CONCEPT_LIST_MAX = 128;
    public static final int CONCEPT_ID_MAX   = 1024;

    public SparseIntArray SeqSP;     // Item --> StockSeq
    public int ConceptID;

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public TRS_STRUCT_STOCK_CONCEPT()
    {
        SeqSP = new SparseIntArray();
        ConceptID = -1;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void clear()
    {
        ConceptID  = -1;
        SeqSP.clear();
    }
}
