/*
 * Index name entry; clear() sets Index to -1 and zeros all 15 chars of Name.
 */
package com.syronex.kernel.generalservicedata;

import java.util.Arrays;

public class GEN_AFTER_INDEX_NAME {		
	public static final int NAME_LEN = 14;
	public int Index;
	public char[] Name = new char[15];

	public void clear(){		
		Index = -1;
		Arrays.fill(Name, (char)0);
	}
}
