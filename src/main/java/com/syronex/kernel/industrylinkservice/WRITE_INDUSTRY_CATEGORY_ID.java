/*
 * Holds SearchFlag and Layer ints plus CategoryID (9 chars) and CategoryName (33 chars), each
 * sized one slot past its MAX constant.
 */
package com.syronex.kernel.industrylinkservice;

public class WRITE_INDUSTRY_CATEGORY_ID {
	public static final int MAX_ID_LEN = 8;
    public static final int MAX_NAME_LEN = 32;
    public int SearchFlag;
    public int Layer;
    public char CategoryID[] = new char[MAX_ID_LEN + 1];
    public char CategoryName[] = new char[MAX_NAME_LEN + 1];
}
