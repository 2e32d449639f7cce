/*
 * Holds one ticker's price, EPS and ROE histories together with its confidence, rank and overall
 * score. Each history is kept both as an array and as a SparseArray, with its own separate count.
 * The constructor leaves the three arrays null but creates the three sparse arrays. clear() zeroes
 * the scalars, resets and releases each array, and empties each sparse array so the same object
 * can be refilled.
 */
package com.syronex.kernel.alanservicedata;

import android.util.SparseArray;

public class STRUCT_HISTORY_PRICE{
    public static final int COUNT_MAX = 1000;
    public static final int COUNT_MAX2 = 100;

    public STRUCT_HIS_PRICE[] HisPrice;
    public SparseArray<STRUCT_HIS_PRICE> HisPriceSP;
	public String Ticker;          ///< ETF Ticker
	public int Confidence;        ///< Confidence Integer part
	public int Rank;              ///< Rank letter , ex: 65='A' 66='B' ....
	public int Overall;            ///< Overall Rank score 0.00 - 1.00

	/**
	 * Not derived from HisPrice or HisPriceSP, so callers must set it themselves; the constructor
	 * and clear() both set it to 0.
	 */
	public int PriceCount;
    public STRUCT_HIS_EPS[] HisEPS;
    public SparseArray<STRUCT_HIS_EPS> HisEPSSP;
	public int EPSCount;

    public STRUCT_HIS_ROE[] HisROE;
    public SparseArray<STRUCT_HIS_ROE> HisROESP;
	public int ROECount;

    public STRUCT_HISTORY_PRICE() {
        HisPrice = null;
        // Neither the constructor nor clear() sets the sparse arrays to null, so code in this
        // class can call size() on them without a null check.
        HisPriceSP = new SparseArray<STRUCT_HIS_PRICE>();
        Ticker = "";             ///< ETF Ticker
        Confidence = 0;         ///< Confidence Integer part
        Rank = 0;                ///< Rank letter , ex: 65='A' 66='B' ....
        Overall = 0;           ///< Overall Rank score 0.00 - 1.00

        PriceCount = 0;
        HisEPS = null;
        HisEPSSP = new SparseArray<STRUCT_HIS_EPS>();
        EPSCount = 0;

        HisROE = null;
        HisROESP = new SparseArray<STRUCT_HIS_ROE>();
        ROECount = 0;
    }

    public void clear() {
        Ticker = "";             ///< ETF Ticker
        Confidence = 0;         ///< Confidence Integer part
        Rank = 0;                ///< Rank letter , ex: 65='A' 66='B' ....
        Overall = 0;           ///< Overall Rank score 0.00 - 1.00

        PriceCount = 0;
        // Each non-null element is zeroed through its own clear() before the slot and then the
        // array are dropped. Any other reference to those element objects therefore sees zeroed
        // Date, Price and Volume.
        if(HisPrice != null){
            for ( int i = 0; i < HisPrice.length; i++ ){
                if(HisPrice[i] != null){
                    HisPrice[i].clear();
                    HisPrice[i] = null;
                }
            }
            HisPrice = null;
        }
        // Only removes the entries and keeps the same SparseArray object; unlike the array
        // elements, the removed values are not reset.
        if(HisPriceSP.size() > 0) {
            HisPriceSP.clear();
        }

        EPSCount = 0;
        if(HisEPS != null){
            for ( int i = 0; i < HisEPS.length; i++ ){
                if(HisEPS[i] != null){
                    HisEPS[i].clear();
                    HisEPS[i]  = null;
                }
            }
            HisEPS = null;
        }
        if(HisEPSSP.size() > 0) {
            HisEPSSP.clear();
        }

        ROECount = 0;
        if(HisROE != null){
            for ( int i = 0; i < HisROE.length; i++ ){
                if(HisROE[i] != null){
                    HisROE[i].clear();
                    HisROE[i]  = null;
                }
            }
            HisROE = null;
        }
        if(HisROESP.size() > 0) {
            HisROESP.clear();
        }
    }

}
