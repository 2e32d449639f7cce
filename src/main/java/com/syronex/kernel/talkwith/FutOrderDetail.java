/*
 * Holds one order's details as public mutable fields, including per-leg symbol, date, strike and
 * call/put values for a first and second leg (suffixes 1 and 2). Callers fill fields directly or
 * through the setters, which turn numeric codes into the character or string codes stored here.
 * Each setter writes only its own fields, so the order of setter calls does not change the result.
 */
package com.syronex.kernel.talkwith;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FutOrderDetail
{
	/**
	 * Field initializers run before this body, so these assignments replace their null defaults
	 * with empty strings; the char, byte and long fields keep their initializer values.
	 */
	public FutOrderDetail()
	{
		m_strDate = new String("");
		m_sCommSymb1 = new String("");
		m_sCommDate1 = new String("");
		m_sCommStrike1 = new String("");
		m_sCommCP1 = new String("");
		m_sCommSymb2 = new String("");
		m_sCommDate2 = new String("");
		m_sCommStrike2 = new String("");
		m_sCommCP2 = new String("");
		m_SerialNo = new String("");
	}
	/**
	 * Both strings are reset first, so a zero strike1 leaves both empty even when strike2 is
	 * nonzero. For example 123450 splits into whole 12 and fraction 3450, giving 000012.3450.
	 */
	public void setCommStrike(long strike1, long strike2)
	{
		m_sCommStrike1 = new String("");
		m_sCommStrike2 = new String("");
		if (strike1 != 0)
		{
			NumberFormat nf0 = new DecimalFormat("000000");
			NumberFormat nf1 = new DecimalFormat("0000");
			// strike is scaled by 10000: integer part and four decimal digits
			long whole = strike1 / 10000;
			long fraction = strike1 % 10000;
			m_sCommStrike1 = nf0.format(whole) + "." + nf1.format(fraction);
			if (strike2 != 0)
			{
				whole = strike2 / 10000;
				fraction = strike2 % 10000;
				m_sCommStrike2 = nf0.format(whole) + "." + nf1.format(fraction);
			}			
		}
	}
	/**
	 * Codes 1, 2 and 5 map to D, C and A; any other code gives I, which is also the field's
	 * initial value.
	 */
	public void setOrderType(byte vtype)
	{
		switch (vtype)
		{
			case 1:
				cOTYPE = 'D';
				break;
				
			case 2 :
				cOTYPE = 'C';
				break;
				
			case 5 :
				cOTYPE = 'A';
				break;								
			default: 
				cOTYPE = 'I';
		}
	}
	/**
	 * Codes 1, 2 and 5 map to T, O and X; any other code falls back to A, the initial value.
	 */
	public void setMarket(byte vtype)
	{
		switch (vtype)
		{
			case 1:
				cMarket = 'T';
				break;
				
			case 2:
				cMarket = 'O';
				break;			
				
			case 5:
				cMarket = 'X';
				break;
											
			default: 
				cMarket = 'A';
		}		
	}
	public void setPriceType(byte vtype)
	{
		// other values leave the price type unchanged
		switch (vtype)
		{
			case 1: 
				nPriceType = 1;
				break;
				
			case 2 :
				nPriceType = 2;
				break;				
				 
			case 3 :
				nPriceType = 3;
				break;					
		}			
	}
	/**
	 * Code 3 stores a space rather than a digit; unrecognised codes give '0', the initial value.
	 */
	public void setOrderKind(byte vtype)
	{
		switch (vtype)
		{
			case 1:
				cOrderKind = '1';
				break;
				
			case 2:
				cOrderKind = '2';
				break;
				
			case 3:
				cOrderKind = ' ';
				break;					
				
			default:
				cOrderKind = '0';
		}			
	}	
	/**
	 * Codes 1 and 2 give F and I; any other code gives R, the initial value.
	 */
	public void setOrderCond(byte vtype)
	{
		switch (vtype)
		{
			case 1:
				cOrderCond = 'F';
				break;
				
			case 2:
				cOrderCond = 'I';
				break;
												
			default: 
				cOrderCond = 'R';
		}				
	}
	/**
	 * For each leg only the value 1 gives S; every other value, including 0, gives B.
	 */
	public void setBuySell(byte vleg1, byte vleg2)
	{
		if (vleg1 == 1)
		{
			cBSType1 = 'S';
		}
		else
		{
			cBSType1 = 'B';
		}
		if (vleg2 == 1)
		{
			cBSType2 = 'S';
		}
		else
		{
			cBSType2 = 'B';
		}
	}
	/**
	 * For each leg only the value 1 gives P; every other value gives C.
	 */
	public void setCallPut(byte vleg1, byte vleg2)
	{
		if (vleg1 == 1)
		{
			m_sCommCP1 = "P";
		}
		else
		{
			m_sCommCP1 = "C";
		}	
		if (vleg2 == 1)
		{
			m_sCommCP2 = "P";
		}
		else
		{
			m_sCommCP2 = "C";
		}	
	}	
	public String m_SerialNo = null;
	public String m_strDate = null;
	public String m_sCommSymb1 = null;
	public String m_sCommSymb2 = null;
	public String m_sCommDate1 = null;
	public String m_sCommDate2 = null;
	public String m_sCommStrike1 = null;
	public String m_sCommStrike2 = null;	
	public String m_sCommCP1 = null;
	public String m_sCommCP2 = null;
	public byte nTradeType = 1;
	public byte nCommType = 1;
	public byte nPriceType = 1;

	public char cMarket = 'A';
	public char cOrderKind = '0';
	public char cOrderCond = 'R';
	public char cBSType1 = 'B';
	public char cBSType2 = 'B';	
	
	public char cOTYPE = 'I';	
	public long nVolume = 0L;
	public long nUnit = 0L;
	public long nPrice = 0L;
	
	public static final int iFuture = 1;			
	public static final int iOption = 2;					
	public static final int iCompoundOption = 3;				
}
