/*
 * Pairs an encoded byte array with its length, and Init clears them to 0 and null.
 */
package com.syronex.kernel.common;

public class ENCODE_RESULT {
	public int len;
	public byte[] data;
	
	public ENCODE_RESULT() {
		Init();
	}
	
	public void Init()
    {
        len = 0;
        data = null;
    }
}
