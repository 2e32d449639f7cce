/*
 * Holds a decoded high/low reply as a list of dated groups, each with a list of per-stock high,
 * low and decimal values. REPLY_DATA and HIGH_LOW_DATA are inner classes, so new ones are made
 * through an instance of the enclosing object. The counts nRequestCount and idCount are stored
 * apart from the list sizes.
 */
package com.syronex.kernel.stockafterservice;

import java.util.ArrayList;

public class KLINE_DECODE_HIGHLOW
{
    public short nRequestCount;
    public byte  byService;
    public class HIGH_LOW_DATA
    {
        public int stockSeq;
        public int high;
        public int low;
        public int decimal;
    }

    public class REPLY_DATA
    {
        public REPLY_DATA()
        {
            replyList = new ArrayList<HIGH_LOW_DATA>();
        }
        public int  date;
        public int  idCount;
        public ArrayList <HIGH_LOW_DATA> replyList= new ArrayList <HIGH_LOW_DATA>();
    }

    public ArrayList <REPLY_DATA>      itemList = new ArrayList<REPLY_DATA>();
    public KLINE_DECODE_HIGHLOW()
    {
        itemList = new ArrayList <REPLY_DATA>();
    }
}
