/*
 * Holds one product's decoded price series. PriceData is preallocated with 510 records, and
 * PriceCounts says how many are filled. Each record keeps the year as an offset from 2000, and
 * DayWeek holds a day or a week depending on DataType.
 */
package com.syronex.kernel.macmdservice;

/**
 * 服务器回复单个品种基本资料及回复结构
 *
 */
public class REPLY_PRODUCT_PRICE {
    public byte Type;
    public byte PriceType;
    public short InternalID;
    //请求的资料类型，数据时间间隔
    public byte DataType;
    public  short PriceCounts;

    //多笔商品资料价格结构
    public PRICE_DATA[] PriceData;

    public REPLY_PRODUCT_PRICE( ){
        PriceData = new  PRICE_DATA[510];
        for (int i = 0; i < 510; i++){
            PriceData[i] = new PRICE_DATA();
        }
    }

    public class PRICE_DATA{
        public byte Year, Month, DayWeek;
        public long    Price;
    }


}
