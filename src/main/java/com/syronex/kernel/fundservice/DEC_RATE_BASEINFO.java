/*
 * Record pairing an int id with an 80-char name buffer.
 */
package com.syronex.kernel.fundservice;

/**
 * 可成交資訊
 */
public class DEC_RATE_BASEINFO {
	public int	 	    InternalID;  // 可成交內碼
	public char []		RateName = new char[80];
}
