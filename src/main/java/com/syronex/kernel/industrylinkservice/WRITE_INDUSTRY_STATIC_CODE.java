/*
 * Holds a short UpdateFlag and a Year, Month, Day and Version stamp; the three UPDATE_DATA
 * constants are 0, 1 and 2.
 */
package com.syronex.kernel.industrylinkservice;

public class WRITE_INDUSTRY_STATIC_CODE {
	public static final int UPDATE_DATA_VERSION = 0x0000;
    public static final int UPDATE_DATA_FULL = 0x0001;
    public static final int UPDATE_DATA_DIFF = 0x0002;
    public short UpdateFlag;
    public short Year;
    public short Month;
    public short Day;
    public short Version;
}
