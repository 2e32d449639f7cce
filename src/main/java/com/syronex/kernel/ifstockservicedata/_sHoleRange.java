/*
 * A pair of shorts, Start and End; getSize reports their 4-byte encoded size.
 */
package com.syronex.kernel.ifstockservicedata;

public class _sHoleRange {
	public short Start;
	public short End;
	
	public static int getSize() {
		return 2+2;
	}
}
