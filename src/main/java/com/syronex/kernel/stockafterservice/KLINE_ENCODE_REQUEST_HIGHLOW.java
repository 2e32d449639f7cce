/*
 * Carries a high/low request as a list of dated groups, each listing integer IDs. The constructor
 * resets the count to zero and starts an empty list. REQUEST_DATA is an inner class, so new groups
 * are made as request.new REQUEST_DATA().
 */
package com.syronex.kernel.stockafterservice;

import com.syronex.kernel.common.RequestData;

import java.util.ArrayList;

public class KLINE_ENCODE_REQUEST_HIGHLOW extends RequestData
{
    public short nRequestCount;

    public class  REQUEST_DATA
    {
        public REQUEST_DATA()
        {
            idList =new ArrayList<Integer>();
            date=0;
            idCount=0;
        }
        public int date;
        public int idCount;
        public ArrayList <Integer> idList = new ArrayList <Integer>();
    }

    public  ArrayList<REQUEST_DATA>      itemList = new ArrayList<REQUEST_DATA>();
    public KLINE_ENCODE_REQUEST_HIGHLOW()
    {
        nRequestCount=0;
        itemList = new ArrayList <REQUEST_DATA>();
    }
}
