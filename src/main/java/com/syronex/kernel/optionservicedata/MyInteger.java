package com.syronex.kernel.optionservicedata;

/**
 * A mutable int that a method fills in for its caller, as Boolean does for a flag.
 */
public class MyInteger {
	private int value;
	
	public MyInteger(int initality){value = initality;}
	
	public void setValue(int intValue){value = intValue;}
	
	public int getValue(){return value;}
}
