/*
 * Holds one macro series' history points as STRUCT_HIS_PRICE entries, both in the HisPrice array
 * and in the HisPriceSP SparseArray. PriceCount tells AlanItem.InsertGlobalMacroHistory how many
 * leading array entries to write.
 */
package com.syronex.kernel.alanservicedata;

import android.util.SparseArray;

public class STRUCT_GLOBAL_MACRO_HISTORY
{
    public static final int COUNT_MAX = 1000;

    public String Series;
    public STRUCT_HIS_PRICE[] HisPrice;
    public SparseArray<STRUCT_HIS_PRICE> HisPriceSP;
    public int PriceCount;
    //-----------------------------------------------------------------------------------------------
    public STRUCT_GLOBAL_MACRO_HISTORY()
    {
        Series = "";
        PriceCount = 0;
        HisPrice = null;
        HisPriceSP = new SparseArray<STRUCT_HIS_PRICE>();
    }
    //=================================================================================================

    //-----------------------------------------------------------------------------------------------
    public void clear()
    {
        Series = "";
        PriceCount = 0;
        // A new or cleared object has HisPrice null and PriceCount 0. Each non-null element has
        // its own clear() called before the slot is nulled, and HisPriceSP is emptied but never
        // replaced.
        if (HisPrice != null)
        {
            for (int i = 0; i < HisPrice.length; i++)
            {
                if (HisPrice[i] != null)
                {
                    HisPrice[i].clear();
                    HisPrice[i] = null;
                }
            }
            HisPrice = null;
        }
        if (HisPriceSP.size() > 0)
        {
            HisPriceSP.clear();
        }
    }
    //=================================================================================================
}
