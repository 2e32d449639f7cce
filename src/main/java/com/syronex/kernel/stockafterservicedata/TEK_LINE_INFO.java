/*
 * A plain mutable holder for a line's identifiers, dates, open/high/low/close style ints and a
 * long volume; it has no behaviour, and every field defaults to zero or an empty ID.
 */
package com.syronex.kernel.stockafterservicedata;

public class TEK_LINE_INFO {
     public int ServiceID = 0;
     public int StockSeq = 0;
     public int OptionType = 0;
     public int SaveDate = 0;
     public String StockID = "";
     public int LastDate = 0;
     public int StkRef=0;
     public int StkOpen=0;
     public int StkHigh=0;
     public int StkLow=0;
     public int StkClose=0;
     public long StkVol=0;
}
