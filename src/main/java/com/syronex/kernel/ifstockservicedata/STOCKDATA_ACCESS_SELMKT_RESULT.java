/*
 * One market selection result: a class ID and a package-private 16-char name.
 */
package com.syronex.kernel.ifstockservicedata;

public class STOCKDATA_ACCESS_SELMKT_RESULT {
    public short	wClassID;
    char[] className = new char[16];
}
