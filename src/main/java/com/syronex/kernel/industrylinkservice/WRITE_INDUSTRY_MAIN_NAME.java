/*
 * Holds MainID, NameLength and a Name buffer of 1 + MAX_NAME_COUNT = 17 chars.
 */
package com.syronex.kernel.industrylinkservice;

public class WRITE_INDUSTRY_MAIN_NAME {
	public static final int MAX_NAME_LENGTH = 16;
    public static final int MAX_NAME_COUNT = 16;
    public int MainID;
    public short NameLength;
    public char[] Name = new char[1 + MAX_NAME_COUNT];
}
