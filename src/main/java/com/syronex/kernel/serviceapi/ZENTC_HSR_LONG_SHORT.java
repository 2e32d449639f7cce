/*
 * Holds one stock record as flat public fields and moves it into and out of an Android Bundle for
 * the IStockData contract. Besides the id, date, time and Decimal fields, it carries fifty int
 * slots. These form ten groups (K1, K5, K10, K15, K20, K30, K60, Day, Wek, Mth), each with five
 * slots F1 to F5. Each slot is paired with a char array of the same name plus Code. The
 * constructor allocates the char arrays and setInit clears the slots to DATA_NA. readFromRawData
 * overwrites the transferred fields from a Bundle, and writeToRawData builds a Bundle with exactly
 * the same keys, so a written Bundle read back restores the same values.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

/**
 * Each int slot and its Code array share a name, and that name is also their Bundle key. Adding or
 * renaming a slot therefore means editing the field list, the constructor, setInit and both Bundle
 * methods together.
 */
public class ZENTC_HSR_LONG_SHORT implements IStockData
{
    /*****************************************************************************
	**  ZENTC_HSR_LONG_SHORT (HSR/LONG/SHORT Feed)                             **
    *****************************************************************************/
	
   public static final int BASE_YEAR = 2018;
    
    
    /***************************************************************************/
    public int      ServiceID;                     //!< Service ID
    public int      StockID;                       //!< Stock Code.
    public boolean  bSupply;                       //!< Supply flag
    public int      nDate;                         //!< Data Date.
    public int      nTime;                         //!< Time Stamp
    /**
     * Sent through the Bundle as a byte under the key Decimal; setInit resets it to 0.
     */
    public byte     Decimal;
    /**
     * Marker for an absent slot value, Integer.MAX_VALUE (2147483647). It is an instance field,
     * not a constant, so setInit writes whatever value this object holds here at the time of the
     * call.
     */
    public int      DATA_NA = Integer.MAX_VALUE;
	
    /**
     * First of the fifty value slots. setInit sets them to DATA_NA, but Bundle.getInt in
     * readFromRawData yields 0 for a missing key, not DATA_NA.
     */
    public int K1F1;
    public int K1F2;
    public int K1F3;
    public int K1F4;
    public int K1F5;
    public int K5F1;
    public int K5F2;
    public int K5F3;
    public int K5F4;
    public int K5F5;
    public int K10F1;
    public int K10F2;
    public int K10F3;
    public int K10F4;
    public int K10F5;
    public int K15F1;
    public int K15F2;
    public int K15F3;
    public int K15F4;
    public int K15F5;
    public int K20F1;
    public int K20F2;
    public int K20F3;
    public int K20F4;
    public int K20F5;
    public int K30F1;
    public int K30F2;
    public int K30F3;
    public int K30F4;
    public int K30F5;
    public int K60F1;
    public int K60F2;
    public int K60F3;
    public int K60F4;
    public int K60F5;
    public int DayF1;
    public int DayF2;
    public int DayF3;
    public int DayF4;
    public int DayF5;
    public int WekF1;
    public int WekF2;
    public int WekF3;
    public int WekF4;
    public int WekF5;
    public int MthF1;
    public int MthF2;
    public int MthF3;
    public int MthF4;
    public int MthF5;

    /**
     * Length 5 for every array the constructor allocates, so each Code field starts as five zero
     * chars.
     */
    private byte codeLength = 5;
    /**
     * readFromRawData replaces this array outright, so after a read its length follows the Bundle.
     * It is null when the key is absent, because Bundle.getCharArray returns null then.
     */
    public char[] StockIDCode;
	public char[] StockNameCode;	
    public char[] K1F1Code;
    public char[] K1F2Code;
    public char[] K1F3Code;
    public char[] K1F4Code;
    public char[] K1F5Code;
    public char[] K5F1Code;
    public char[] K5F2Code;
    public char[] K5F3Code;
    public char[] K5F4Code;
    public char[] K5F5Code;
    public char[] K10F1Code;
    public char[] K10F2Code;
    public char[] K10F3Code;
    public char[] K10F4Code;
    public char[] K10F5Code;
    public char[] K15F1Code;
    public char[] K15F2Code;
    public char[] K15F3Code;
    public char[] K15F4Code;
    public char[] K15F5Code;
    public char[] K20F1Code;
    public char[] K20F2Code;
    public char[] K20F3Code;
    public char[] K20F4Code;
    public char[] K20F5Code;
    public char[] K30F1Code;
    public char[] K30F2Code;
    public char[] K30F3Code;
    public char[] K30F4Code;
    public char[] K30F5Code;
    public char[] K60F1Code;
    public char[] K60F2Code;
    public char[] K60F3Code;
    public char[] K60F4Code;
    public char[] K60F5Code;
    public char[] DayF1Code;
    public char[] DayF2Code;
    public char[] DayF3Code;
    public char[] DayF4Code;
    public char[] DayF5Code;
    public char[] WekF1Code;
    public char[] WekF2Code;
    public char[] WekF3Code;
    public char[] WekF4Code;
    public char[] WekF5Code;
    public char[] MthF1Code;
    public char[] MthF2Code;
    public char[] MthF3Code;
    public char[] MthF4Code;
    public char[] MthF5Code;

    
    /**
     * Allocates only the fifty-two char arrays; the int slots stay at the Java default 0, not
     * DATA_NA, until setInit runs.
     */
    public ZENTC_HSR_LONG_SHORT()
    {
		StockIDCode   = new char[codeLength];
		StockNameCode = new char[codeLength];			
		
		// Every slot array gets the same five-char allocation, so indexes 0 to 4 are valid on a
		// freshly built object.
		K1F1Code = new char[codeLength];
		K1F2Code = new char[codeLength];
		K1F3Code = new char[codeLength];
		K1F4Code = new char[codeLength];
		K1F5Code = new char[codeLength];
		K5F1Code = new char[codeLength];
		K5F2Code = new char[codeLength];
		K5F3Code = new char[codeLength];
		K5F4Code = new char[codeLength];
		K5F5Code = new char[codeLength];
		K10F1Code = new char[codeLength];
		K10F2Code = new char[codeLength];
		K10F3Code = new char[codeLength];
		K10F4Code = new char[codeLength];
		K10F5Code = new char[codeLength];
		K15F1Code = new char[codeLength];
		K15F2Code = new char[codeLength];
		K15F3Code = new char[codeLength];
		K15F4Code = new char[codeLength];
		K15F5Code = new char[codeLength];
		K20F1Code = new char[codeLength];
		K20F2Code = new char[codeLength];
		K20F3Code = new char[codeLength];
		K20F4Code = new char[codeLength];
		K20F5Code = new char[codeLength];
		K30F1Code = new char[codeLength];
		K30F2Code = new char[codeLength];
		K30F3Code = new char[codeLength];
		K30F4Code = new char[codeLength];
		K30F5Code = new char[codeLength];
		K60F1Code = new char[codeLength];
		K60F2Code = new char[codeLength];
		K60F3Code = new char[codeLength];
		K60F4Code = new char[codeLength];
		K60F5Code = new char[codeLength];
		DayF1Code = new char[codeLength];
		DayF2Code = new char[codeLength];
		DayF3Code = new char[codeLength];
		DayF4Code = new char[codeLength];
		DayF5Code = new char[codeLength];
		WekF1Code = new char[codeLength];
		WekF2Code = new char[codeLength];
		WekF3Code = new char[codeLength];
		WekF4Code = new char[codeLength];
		WekF5Code = new char[codeLength];
		MthF1Code = new char[codeLength];
		MthF2Code = new char[codeLength];
		MthF3Code = new char[codeLength];
		MthF4Code = new char[codeLength];
		MthF5Code = new char[codeLength];
    }

    /**
     * Clears the record for reuse. It touches only the ints and Decimal; bSupply and every char
     * array keep their current contents, so old codes remain after a reset.
     */
    public void setInit()
    {
        // Ids and timestamps go to 0 rather than DATA_NA, so only the fifty slot values carry the
        // marker.
        nDate = 0;
        nTime = 0;
        ServiceID = 0;
        StockID = 0;
        Decimal = 0;

	// Filling with DATA_NA instead of 0 lets readers tell an unset slot from a slot that really
	// holds 0.
	K1F1 = DATA_NA;
	K1F2 = DATA_NA;
	K1F3 = DATA_NA;
	K1F4 = DATA_NA;
	K1F5 = DATA_NA;
	K5F1 = DATA_NA;
	K5F2 = DATA_NA;
	K5F3 = DATA_NA;
	K5F4 = DATA_NA;
	K5F5 = DATA_NA;
	K10F1 = DATA_NA;
	K10F2 = DATA_NA;
	K10F3 = DATA_NA;
	K10F4 = DATA_NA;
	K10F5 = DATA_NA;
	K15F1 = DATA_NA;
	K15F2 = DATA_NA;
	K15F3 = DATA_NA;
	K15F4 = DATA_NA;
	K15F5 = DATA_NA;
	K20F1 = DATA_NA;
	K20F2 = DATA_NA;
	K20F3 = DATA_NA;
	K20F4 = DATA_NA;
	K20F5 = DATA_NA;
	K30F1 = DATA_NA;
	K30F2 = DATA_NA;
	K30F3 = DATA_NA;
	K30F4 = DATA_NA;
	K30F5 = DATA_NA;
	K60F1 = DATA_NA;
	K60F2 = DATA_NA;
	K60F3 = DATA_NA;
	K60F4 = DATA_NA;
	K60F5 = DATA_NA;
	DayF1 = DATA_NA;
	DayF2 = DATA_NA;
	DayF3 = DATA_NA;
	DayF4 = DATA_NA;
	DayF5 = DATA_NA;
	WekF1 = DATA_NA;
	WekF2 = DATA_NA;
	WekF3 = DATA_NA;
	WekF4 = DATA_NA;
	WekF5 = DATA_NA;
	MthF1 = DATA_NA;
	MthF2 = DATA_NA;
	MthF3 = DATA_NA;
	MthF4 = DATA_NA;
	MthF5 = DATA_NA;
    }

	/**
	 * Overwrites the fields key by key, each key spelled like its field, and source must be
	 * non-null. A key absent from source gives false, 0 or null for the boolean, int or byte, and
	 * char array fields, per Bundle defaults.
	 */
	public void readFromRawData(Bundle source)
	{        
		// setInit never resets bSupply, so it changes only here or by direct assignment.
		bSupply =source.getBoolean("bSupply");
        nDate = source.getInt("nDate");
        nTime = source.getInt("nTime");
        ServiceID= source.getInt("ServiceID");
        StockID= source.getInt("StockID");
        Decimal= source.getByte("Decimal");
        // These assignments replace the arrays made in the constructor, so from here on the arrays
        // may be null or have a length other than 5.
        StockIDCode= source.getCharArray("StockIDCode");
		StockNameCode = source.getCharArray("StockNameCode");         
        // Each slot reads its Code array, then its int. Bundle lookups do not depend on order, so
        // the pairing is only for readability.
        K1F1Code =source.getCharArray("K1F1Code");
        K1F1 =source.getInt("K1F1");
        K1F2Code =source.getCharArray("K1F2Code");
        K1F2 =source.getInt("K1F2");
        K1F3Code =source.getCharArray("K1F3Code");
        K1F3 =source.getInt("K1F3");
        K1F4Code =source.getCharArray("K1F4Code");
        K1F4 =source.getInt("K1F4");
        K1F5Code =source.getCharArray("K1F5Code");
        K1F5 =source.getInt("K1F5");

        K5F1Code =source.getCharArray("K5F1Code");
        K5F1 =source.getInt("K5F1");
        K5F2Code =source.getCharArray("K5F2Code");
        K5F2 =source.getInt("K5F2");
        K5F3Code =source.getCharArray("K5F3Code");
        K5F3 =source.getInt("K5F3");
        K5F4Code =source.getCharArray("K5F4Code");
        K5F4 =source.getInt("K5F4");
        K5F5Code =source.getCharArray("K5F5Code");
        K5F5 =source.getInt("K5F5");

        K10F1Code =source.getCharArray("K10F1Code");
        K10F1 =source.getInt("K10F1");
        K10F2Code =source.getCharArray("K10F2Code");
        K10F2 =source.getInt("K10F2");
        K10F3Code =source.getCharArray("K10F3Code");
        K10F3 =source.getInt("K10F3");
        K10F4Code =source.getCharArray("K10F4Code");
        K10F4 =source.getInt("K10F4");
        K10F5Code =source.getCharArray("K10F5Code");
        K10F5 =source.getInt("K10F5");

        K15F1Code =source.getCharArray("K15F1Code");
        K15F1 =source.getInt("K15F1");
        K15F2Code =source.getCharArray("K15F2Code");
        K15F2 =source.getInt("K15F2");
        K15F3Code =source.getCharArray("K15F3Code");
        K15F3 =source.getInt("K15F3");
        K15F4Code =source.getCharArray("K15F4Code");
        K15F4 =source.getInt("K15F4");
        K15F5Code =source.getCharArray("K15F5Code");
        K15F5 =source.getInt("K15F5");

        K20F1Code =source.getCharArray("K20F1Code");
        K20F1 =source.getInt("K20F1");
        K20F2Code =source.getCharArray("K20F2Code");
        K20F2 =source.getInt("K20F2");
        K20F3Code =source.getCharArray("K20F3Code");
        K20F3 =source.getInt("K20F3");
        K20F4Code =source.getCharArray("K20F4Code");
        K20F4 =source.getInt("K20F4");
        K20F5Code =source.getCharArray("K20F5Code");
        K20F5 =source.getInt("K20F5");

        K30F1Code =source.getCharArray("K30F1Code");
        K30F1 =source.getInt("K30F1");
        K30F2Code =source.getCharArray("K30F2Code");
        K30F2 =source.getInt("K30F2");
        K30F3Code =source.getCharArray("K30F3Code");
        K30F3 =source.getInt("K30F3");
        K30F4Code =source.getCharArray("K30F4Code");
        K30F4 =source.getInt("K30F4");
        K30F5Code =source.getCharArray("K30F5Code");
        K30F5 =source.getInt("K30F5");

        K60F1Code =source.getCharArray("K60F1Code");
        K60F1 =source.getInt("K60F1");
        K60F2Code =source.getCharArray("K60F2Code");
        K60F2 =source.getInt("K60F2");
        K60F3Code =source.getCharArray("K60F3Code");
        K60F3 =source.getInt("K60F3");
        K60F4Code =source.getCharArray("K60F4Code");
        K60F4 =source.getInt("K60F4");
        K60F5Code =source.getCharArray("K60F5Code");
        K60F5 =source.getInt("K60F5");

        DayF1Code =source.getCharArray("DayF1Code");
        DayF1 =source.getInt("DayF1");
        DayF2Code =source.getCharArray("DayF2Code");
        DayF2 =source.getInt("DayF2");
        DayF3Code =source.getCharArray("DayF3Code");
        DayF3 =source.getInt("DayF3");
        DayF4Code =source.getCharArray("DayF4Code");
        DayF4 =source.getInt("DayF4");
        DayF5Code =source.getCharArray("DayF5Code");
        DayF5 =source.getInt("DayF5");

        WekF1Code =source.getCharArray("WekF1Code");
        WekF1 =source.getInt("WekF1");
        WekF2Code =source.getCharArray("WekF2Code");
        WekF2 =source.getInt("WekF2");
        WekF3Code =source.getCharArray("WekF3Code");
        WekF3 =source.getInt("WekF3");
        WekF4Code =source.getCharArray("WekF4Code");
        WekF4 =source.getInt("WekF4");
        WekF5Code =source.getCharArray("WekF5Code");
        WekF5 =source.getInt("WekF5");

        // Last group. A key spelled differently here than in writeToRawData would silently read 0
        // or null instead of failing.
        MthF1Code =source.getCharArray("MthF1Code");
        MthF1 =source.getInt("MthF1");
        MthF2Code =source.getCharArray("MthF2Code");
        MthF2 =source.getInt("MthF2");
        MthF3Code =source.getCharArray("MthF3Code");
        MthF3 =source.getInt("MthF3");
        MthF4Code =source.getCharArray("MthF4Code");
        MthF4 =source.getInt("MthF4");
        MthF5Code =source.getCharArray("MthF5Code");
        MthF5 =source.getInt("MthF5");        
	}
	
	/**
	 * Fixed at 1. Neither Bundle method reads or writes a version key, so the Bundle layout itself
	 * carries no version.
	 */
	public int getVersion()
	{
		return 1;
	}

	/**
	 * Builds a fresh Bundle on each call, holding every key that readFromRawData reads, so the
	 * result can be passed to readFromRawData on another instance to reproduce this record's
	 * values.
	 */
	public Bundle writeToRawData()
	{
		Bundle desBundle = new Bundle();
		desBundle.putBoolean("bSupply",bSupply);
        desBundle.putInt("nDate",nDate);
        desBundle.putInt("nTime",nTime);
        desBundle.putInt("ServiceID",ServiceID);
        desBundle.putInt("StockID",StockID);
        desBundle.putByte("Decimal",Decimal);
        // A null array is stored as a null entry, and readFromRawData then gets null back for it.
        desBundle.putCharArray("StockIDCode",StockIDCode);
		desBundle.putCharArray("StockNameCode",StockNameCode);         
        // Pairs are written in the same order readFromRawData reads them, which keeps the two
        // lists easy to compare side by side.
        desBundle.putCharArray("K1F1Code",K1F1Code);
        desBundle.putInt("K1F1",K1F1);
        desBundle.putCharArray("K1F2Code",K1F2Code);
        desBundle.putInt("K1F2",K1F2);
        desBundle.putCharArray("K1F3Code",K1F3Code);
        desBundle.putInt("K1F3",K1F3);
        desBundle.putCharArray("K1F4Code",K1F4Code);
        desBundle.putInt("K1F4",K1F4);
        desBundle.putCharArray("K1F5Code",K1F5Code);
        desBundle.putInt("K1F5",K1F5);

        desBundle.putCharArray("K5F1Code",K5F1Code);
        desBundle.putInt("K5F1",K5F1);
        desBundle.putCharArray("K5F2Code",K5F2Code);
        desBundle.putInt("K5F2",K5F2);
        desBundle.putCharArray("K5F3Code",K5F3Code);
        desBundle.putInt("K5F3",K5F3);
        desBundle.putCharArray("K5F4Code",K5F4Code);        
		desBundle.putInt("K5F4",K5F4);
        desBundle.putCharArray("K5F5Code",K5F5Code);
        desBundle.putInt("K5F5",K5F5);

        desBundle.putCharArray("K10F1Code",K10F1Code);
        desBundle.putInt("K10F1",K10F1);
        desBundle.putCharArray("K10F2Code",K10F2Code);
        desBundle.putInt("K10F2",K10F2);
        desBundle.putCharArray("K10F3Code",K10F3Code);
        desBundle.putInt("K10F3",K10F3);
        desBundle.putCharArray("K10F4Code",K10F4Code);
        desBundle.putInt("K10F4",K10F4);
        desBundle.putCharArray("K10F5Code",K10F5Code);
        desBundle.putInt("K10F5",K10F5);

        desBundle.putCharArray("K15F1Code",K15F1Code);
        desBundle.putInt("K15F1",K15F1);
        desBundle.putCharArray("K15F2Code",K15F2Code);
        desBundle.putInt("K15F2",K15F2);
        desBundle.putCharArray("K15F3Code",K15F3Code);
        desBundle.putInt("K15F3",K15F3);
        desBundle.putCharArray("K15F4Code",K15F4Code);        
		desBundle.putInt("K15F4",K15F4);
        desBundle.putCharArray("K15F5Code",K15F5Code);
        desBundle.putInt("K15F5",K15F5);

        desBundle.putCharArray("K20F1Code",K20F1Code);
        desBundle.putInt("K20F1",K20F1);
        desBundle.putCharArray("K20F2Code",K20F2Code);
        desBundle.putInt("K20F2",K20F2);
        desBundle.putCharArray("K20F3Code",K20F3Code);
        desBundle.putInt("K20F3",K20F3);
        desBundle.putCharArray("K20F4Code",K20F4Code);        
		desBundle.putInt("K20F4",K20F4);
        desBundle.putCharArray("K20F5Code",K20F5Code);
        desBundle.putInt("K20F5",K20F5);

        desBundle.putCharArray("K30F1Code",K30F1Code);
        desBundle.putInt("K30F1",K30F1);
        desBundle.putCharArray("K30F2Code",K30F2Code);
        desBundle.putInt("K30F2",K30F2);
        desBundle.putCharArray("K30F3Code",K30F3Code);
        desBundle.putInt("K30F3",K30F3);
        desBundle.putCharArray("K30F4Code",K30F4Code);        
		desBundle.putInt("K30F4",K30F4);
        desBundle.putCharArray("K30F5Code",K30F5Code);
        desBundle.putInt("K30F5",K30F5);

        desBundle.putCharArray("K60F1Code",K60F1Code);
        desBundle.putInt("K60F1",K60F1);
        desBundle.putCharArray("K60F2Code",K60F2Code);
        desBundle.putInt("K60F2",K60F2);
        desBundle.putCharArray("K60F3Code",K60F3Code);
        desBundle.putInt("K60F3",K60F3);
        desBundle.putCharArray("K60F4Code",K60F4Code);        
		desBundle.putInt("K60F4",K60F4);
        desBundle.putCharArray("K60F5Code",K60F5Code);
        desBundle.putInt("K60F5",K60F5);

        // Day, Wek and Mth follow the same key pattern as the K groups: the name plus Code for the
        // array and the plain name for the int.
        desBundle.putCharArray("DayF1Code",DayF1Code);
        desBundle.putInt("DayF1",DayF1);
        desBundle.putCharArray("DayF2Code",DayF2Code);
        desBundle.putInt("DayF2",DayF2);
        desBundle.putCharArray("DayF3Code",DayF3Code);
        desBundle.putInt("DayF3",DayF3);
        desBundle.putCharArray("DayF4Code",DayF4Code);        
		desBundle.putInt("DayF4",DayF4);
        desBundle.putCharArray("DayF5Code",DayF5Code);
        desBundle.putInt("DayF5",DayF5);

        desBundle.putCharArray("WekF1Code",WekF1Code);
        desBundle.putInt("WekF1",WekF1);
        desBundle.putCharArray("WekF2Code",WekF2Code);
        desBundle.putInt("WekF2",WekF2);
        desBundle.putCharArray("WekF3Code",WekF3Code);
        desBundle.putInt("WekF3",WekF3);
        desBundle.putCharArray("WekF4Code",WekF4Code);        
		desBundle.putInt("WekF4",WekF4);
        desBundle.putCharArray("WekF5Code",WekF5Code);
        desBundle.putInt("WekF5",WekF5);

        desBundle.putCharArray("MthF1Code",MthF1Code);
        desBundle.putInt("MthF1",MthF1);
        desBundle.putCharArray("MthF2Code",MthF2Code);
        desBundle.putInt("MthF2",MthF2);
        desBundle.putCharArray("MthF3Code",MthF3Code);
        desBundle.putInt("MthF3",MthF3);
        desBundle.putCharArray("MthF4Code",MthF4Code);        
		desBundle.putInt("MthF4",MthF4);
        desBundle.putCharArray("MthF5Code",MthF5Code);
        desBundle.putInt("MthF5",MthF5);		
		// The Bundle holds 108 entries: six scalar keys, the two id and name arrays, and fifty
		// slot pairs of two keys each.
		return desBundle;
	}
}
