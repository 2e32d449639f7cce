/*
 * Pairs an index code with a char buffer of NAME_LEN + 1, that is 15, slots.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_AFTER_INDEX_NAME_LIST {

    public final static int NAME_LEN				= 14;

    public int Index;    				//* 指數代號
    public char Name[] = new char[NAME_LEN + 1];
}
