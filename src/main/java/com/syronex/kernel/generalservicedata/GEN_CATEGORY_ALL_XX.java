/*
 * Category entry with an int ID and a 32-char Name, one more than CATEGORY_NAME_LEN; clear() zeros
 * both.
 */
package com.syronex.kernel.generalservicedata;

import java.util.Arrays;

public class GEN_CATEGORY_ALL_XX {
	public static final int CATEGORY_NAME_LEN = 31;
	public int	ID;	
	public char[] Name = new char[32];

	public void clear() {
		ID = 0;	
		Arrays.fill(Name, (char)0);
	}

}
