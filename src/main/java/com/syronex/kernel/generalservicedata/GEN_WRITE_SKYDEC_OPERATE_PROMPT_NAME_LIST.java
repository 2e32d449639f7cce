/*
 * Pairs a code with a char name buffer of NAME_LEN + 1, that is 31, slots.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_OPERATE_PROMPT_NAME_LIST {
    public final static int NAME_LEN				= 30;

    public int Index;                  //* 代號
    public char Name[] = new char[NAME_LEN + 1];
}
