/*
 * Serializable record of one broker account: a slot index, two mutable text buffers that start
 * empty rather than null, and a numeric account value.
 */
package com.syronex.kernel.accountservicedata;

import java.io.Serializable;

public class AS_BROKER_ACCOUNT_DATA implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Sets how many of these records AS_READ_ACCOUNT_DATA allocates.
	 */
	public static final int MAX_BROKER_ACCOUNT_NUM = 5;
	
	public int nIndex;
	public StringBuffer strPersonalID = new StringBuffer("");
	public StringBuffer strPassword   = new StringBuffer("");
	public long nAccout;
}
