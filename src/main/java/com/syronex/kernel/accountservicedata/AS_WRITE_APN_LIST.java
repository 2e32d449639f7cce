/*
 * Fixed list of APN_LSIT_MAX (16) int entries with a separate count, nAPNCount.
 */
package com.syronex.kernel.accountservicedata;

public class AS_WRITE_APN_LIST {
	public static final int APN_LSIT_MAX = 16;
	public int[] nAPNList = new int[APN_LSIT_MAX];
	public int nAPNCount;

	public void AS_WRITE_LOGIN_RESULT()
	{
	}
}
