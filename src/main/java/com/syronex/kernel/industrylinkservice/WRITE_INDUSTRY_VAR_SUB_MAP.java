/*
 * Holds four ints, Index, VarID, SubCount and SubID; MAX_SUBID_COUNT is 1024.
 */
package com.syronex.kernel.industrylinkservice;

public class WRITE_INDUSTRY_VAR_SUB_MAP {
	public static final int MAX_SUBID_COUNT = 1024;
	public int Index;
    public int VarID;
    public int SubCount;
    public int SubID;
}
