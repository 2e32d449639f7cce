/*
 * Holds an index and a 31-char name buffer. A fresh instance has Index 0, and only clear() sets
 * Index to -1 and zeroes the buffer.
 */
package com.syronex.kernel.generalservicedata;

import java.util.Arrays;

//提醒操作列名
public class GEN_OPERATE_PROMPT_NAME {
	
	public static final int NAME_LEN = 30;
	
	public int Index;

	public char[] Name = new char[NAME_LEN+1];

	public GEN_OPERATE_PROMPT_NAME() {
	}
	
	public void clear() {
		Index = -1;
		Arrays.fill(Name, '\0');
	}
}
