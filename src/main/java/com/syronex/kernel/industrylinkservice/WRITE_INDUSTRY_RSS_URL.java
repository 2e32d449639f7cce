/*
 * Holds MainID, a short Length and an RssUrl buffer of 1033 chars, which is MAX_URL_COUNT plus
 * one.
 */
package com.syronex.kernel.industrylinkservice;

public class WRITE_INDUSTRY_RSS_URL {
	public static final int MAX_URL_COUNT = 1032;
    public int MainID;
    public short Length;
    public char[] RssUrl = new char[1 + MAX_URL_COUNT];
}
