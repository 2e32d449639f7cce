/*
 * One concept category entry: two flags, an ID and a fixed-size name buffer; clear resets them all
 * to zero values.
 */
package com.syronex.kernel.serviceapi;

import java.util.Arrays;

public class CATEGORY_CONCEPT_ALL_XX {
	
	/**
	 *  Constant CATEGORY_NAME_LEN		17
	 */
	public static final int CATEGORY_NAME_LEN = 17;
	/**
	 * false:No PlusMinus<br>
     * true:Have PlusMinus
	 */
	public boolean AMPMFlag = false;
	public boolean OptPMFlag = false;
	public int ID;
	
	/**
	 * char[CATEGORY_NAME_LEN+1]
	 */
	public char Name[] = new char[CATEGORY_NAME_LEN+1];
	
	public void clear()
	{
		this.AMPMFlag = false;
		this.OptPMFlag = false;
		this.ID = 0;
		// Zero-fills the name array in place, keeping the same array object, which holds
		// CATEGORY_NAME_LEN 17 plus one, or 18 chars, when allocated here.
		Arrays.fill(this.Name, (char)0);
	}
}
