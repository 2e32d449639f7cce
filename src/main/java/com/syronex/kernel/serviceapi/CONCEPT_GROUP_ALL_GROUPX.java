/*
 * One concept group: a short ID and a name buffer of 17 chars, 16 plus one extra slot. clear
 * zeroes both in place.
 */
package com.syronex.kernel.serviceapi;

import java.util.Arrays;

public class CONCEPT_GROUP_ALL_GROUPX 
{
	public static final int GROUP_NAME_LEN = 16;	//醫藥生技,航太、軍工,網通產業,電腦概念股,上游晶圓,面板/LED,2C…等
	public short ID;                          		//組別編號 ex:2000(DM)
	public char[] Name = new char[GROUP_NAME_LEN + 1];
	
	public CONCEPT_GROUP_ALL_GROUPX()
	{
		ID = 0;
	}
	
	public void clear()
	{
		ID = 0;		
		Arrays.fill(Name, '\0');
	}
}
