package com.syronex.kernel.optionservicedata;

/**
 * <p>
 * Wrapper class for boolean value. Since boolean can't be used to store the value inside for referencing.
 * </p>
 * 
 */

public class Boolean {
	/**
	 * Inside this package this class hides java.lang.Boolean, so use the full name to get the
	 * standard one.
	 */
	private boolean value;
	
	public Boolean(boolean initality){value = initality;}
	
	public void setValue(boolean booleanValue){value = booleanValue;}
	
	public boolean getValue(){return value;}
}
