/*
 * A critical-price name entry: an index and a zero-filled char buffer of NAME_LEN + 1 = 15 chars.
 * clear() sets Index to -1.
 */
package com.syronex.kernel.generalservicedata;

import java.util.Arrays;

public class GEN_CRITICAL_PRICE_NAME
{
	public static final int NAME_LEN = 14;//名称长度
	
	public int Index = 0;//序号
	public char[] Name = new char[GEN_CRITICAL_PRICE_NAME.NAME_LEN + 1];//名称

	public void clear(){
		this.Index = -1;
		Arrays.fill(this.Name, (char)0);
	}
}
