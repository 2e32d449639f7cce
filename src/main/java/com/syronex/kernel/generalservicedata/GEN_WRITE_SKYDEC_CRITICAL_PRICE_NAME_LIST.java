/*
 * Pairs an index code with a 15-slot char name buffer.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_CRITICAL_PRICE_NAME_LIST {
    public final static int NAME_LEN				= 14;

    public int Index;
    public char Name[] = new char[NAME_LEN + 1];

}
