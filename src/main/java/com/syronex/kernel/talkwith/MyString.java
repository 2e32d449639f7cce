/*
 * Mutable holder for one string, passable and updatable by reference.
 */
package com.syronex.kernel.talkwith;

public class MyString
{
	public MyString(String valueObj)
	{				
		value = new String(valueObj);
	}
	public String getValue()
	{
		return value;
	}
	public void setValue(String valueObj)
	{
		value = valueObj;
	}
	String value = "";
}
