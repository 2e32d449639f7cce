/*
 * Holds SubID, LevelType, NameLength and a 17-char Name buffer, sized 1 + MAX_NAME_LENGTH. The
 * LEVEL_TYPE constants run from 0 to 2, TOP to BOTTOM, and MAX_NAME_COUNT is 1024.
 */
package com.syronex.kernel.industrylinkservice;

public class WRITE_INDUSTRY_SUB_NAME {
	public static final int LEVEL_TYPE_TOP = 0x0000;
    public static final int LEVEL_TYPE_MIDDLE = 0x0001;
    public static final int LEVEL_TYPE_BOTTOM = 0x0002;
    public static final int MAX_NAME_LENGTH = 16;
    public static final int MAX_NAME_COUNT = 1024;
    public int SubID;
    public short LevelType;
    public short NameLength;
    public char[] Name = new char[1 + MAX_NAME_LENGTH];
}
