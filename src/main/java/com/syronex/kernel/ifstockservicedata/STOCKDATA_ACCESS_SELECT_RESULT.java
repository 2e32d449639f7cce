/*
 * One selection result row; STOCKDATA_ACCESS_SELECT replaces both 16-char arrays when reading a
 * Bundle.
 */
package com.syronex.kernel.ifstockservicedata;

public class STOCKDATA_ACCESS_SELECT_RESULT {
    public short wInternalID;
    public char[] szStkID = new char[16];
    public char[]	tszChinaName = new char[16];
}
