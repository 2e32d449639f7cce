/*
 * Static, stateless helpers for splitting delimited text, formatting and parsing scaled-integer
 * prices, and shifting eight-digit dates. GetFieldString changes the MyString it receives, so
 * repeated calls on one holder walk a record field by field.
 */
package com.syronex.kernel.talkwith;

public class Utility {
	
	/**
	 * Returns the text before the first delimiter and keeps only what follows in strInput,
	 * removing just the one character at the delimiter position. With no delimiter, the whole
	 * remaining value is returned and strInput is emptied.
	 */
	public static String GetFieldString(MyString strInput, String strDelimiter)
	{

		String strReturn = new String("");
		int nIndex = strInput.getValue().indexOf(strDelimiter);
		if( nIndex != -1)  // Not Last one
		{
			strReturn = strInput.getValue().substring(0,nIndex);
			strInput.setValue( strInput.getValue().substring(nIndex+1) );
		}
		else
		{
				strReturn = strInput.getValue();
				strInput.setValue("");
		}
		return strReturn;
	}

	/**
	 * Example: 5 with nDigit 2 pads to "005" and gives "0.05"; -1234 with nDigit 2 strips the
	 * sign, needs no padding and gives "-12.34". Zero returns "0" with no decimals.
	 */
	public static String SetPriceString(long nPrice, int nDigit)
	{		 
		String strReturn = new String("");
		strReturn = String.format("%d", nPrice);
		if (nPrice == 0)
			return strReturn;

		String strSign = (nPrice < 0) ? "-" : "";
		strReturn = strReturn.substring(strSign.length());
		int nLen = strReturn.length();
			while (nLen <=nDigit)
		{
			strReturn = new String("0") + strReturn;
			nLen++;
		}
		strReturn = strSign + strReturn;
			
		if (nDigit != 0)
		{		
			int nStringLen = strReturn.length();
			strReturn = strReturn.substring(0, nStringLen-nDigit) + "." 
						  					+ strReturn.substring(strReturn.length()-nDigit,strReturn.length());
		}	
		return strReturn;
	}

	/*民國轉西元*/
	public static int RocDateToStandardDate(String strDate)
	{
		int nReturn = Integer.parseInt(strDate);
		return RocDateToStandardDate(nReturn);
	}
	
	public static int RocDateToStandardDate(int nDate)
	{
		// A zero date stays zero instead of becoming 19110000.
		if(nDate == 0)
			return 0;
		return nDate + 19110000;
	}
	
	/**
	 * Appends "." and nDigit zeros before parsing, so "12" with nDigit 2 becomes "12.00" and then
	 * 1200.
	 */
	public static int AdjustUnit(String strValue, int nDigit) {
		String strFixed = strValue+".";
		for( int i = 0 ; i < nDigit ; i++) {
			strFixed = strFixed+"0";
		}
		
		Float fConverted = Float.parseFloat(strFixed);
		int nResult = AdjustUnit1( fConverted , nDigit ); 
		return nResult;
	}
	
	public static int AdjustUnit1(double fValue, int nDigit) {
		int nResult = Integer.MIN_VALUE;
		double fRoundToTopTaiex[] = {
			0.5,
			0.05,
			0.005,
			0.0005,
			0.00005
		};
		
		double fMultiplyTaiex[] = {
			1.0,
			10.0,
			100.0,
			1000.0,
			10000.0
		};
		
		// Any nDigit outside 0..4 leaves the result at Integer.MIN_VALUE.
		if( nDigit >= 0 && nDigit < 5 )
		{
			// Adding half a unit of the last kept decimal, then truncating, rounds half up. For
			// example, 1.236 at nDigit 2 gives (1.236 + 0.005) * 100 = 124.1, which becomes 124.
			nResult = (int) ((fValue + fRoundToTopTaiex[nDigit]) * fMultiplyTaiex[nDigit]);
		}
		return nResult;
	}
}
