package com.syronex.ui.ticker;

/**
 * Type 5 makes the ticker send altCode and altSeq instead of code and seq.
 */
public class AlarmMessage
{
    public int type = -1;
    public String text = "";
    public int rank = -1;
    public int code, seq;
    public int extraH, extraC;
    public int altCode = 0;
    public int altSeq = 0;
}
