/*
 * Fixed 45000-byte receive buffer with a fill count and a work flag.
 */
package com.syronex.kernel.stockservice;

public class RECV_DATA {
	public static final int MAX_RECV_BUF_SIZE = 45000;
	public boolean bWork = true;
	public int len = 0;
	public int bufSize = MAX_RECV_BUF_SIZE;
	public byte[] buf = new byte[MAX_RECV_BUF_SIZE];
	
	RECV_DATA() {
		
	}
	
	/**
	 * Only the count is zeroed; the buffer bytes stay as they were.
	 */
	void reset(boolean bWork) {
		this.len = 0;
		this.bWork = bWork;
	}
}
