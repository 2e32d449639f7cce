/*
 * Holds VarID, NameLength, DescLength and two buffers, Name of 17 chars and Description of 65
 * chars, each one past its MAX constant.
 */
package com.syronex.kernel.industrylinkservice;

public class WRITE_INDUSTRY_VAR_NAME {
	public static final int MAX_NAME_LENGTH = 16;
    public static final int MAX_DESC_LENGTH =64;
    public static final int MAX_NAME_COUNT =256;
    public int VarID;
    public short NameLength;
    public short DescLength;
    public char[] Name = new char[1 + MAX_NAME_LENGTH];
    public char[] Description = new char[1 + MAX_DESC_LENGTH];
}
