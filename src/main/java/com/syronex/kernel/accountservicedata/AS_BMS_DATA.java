/*
 * Serializable holder of two fixed 64-slot arrays, one of bytes and one of ints, both zero until
 * filled.
 */
package com.syronex.kernel.accountservicedata;

import java.io.Serializable;

public class AS_BMS_DATA implements Serializable{
	private static final long serialVersionUID = 1L;
	byte[] bmsBytes = new byte[64];
	int[]  bmsInts  = new int[64];
}
