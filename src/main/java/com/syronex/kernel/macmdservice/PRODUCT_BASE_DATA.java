/*
 * Holds one block of product data filled by decodeProductData. The constructor preallocates 200
 * product entries, each with a 256-slot related-ID array, so the decoder writes into existing
 * objects. It reuses one instance across blocks, clearing each name before refilling it.
 */
package com.syronex.kernel.macmdservice;

/**
 * 单个品种的封包数据结构
 *
 */
public class PRODUCT_BASE_DATA  {
    public byte Type;
    public byte ProductCounts;
    public PRODUCT_BASE[] Product;

    public PRODUCT_BASE_DATA( ){

        Product = new  PRODUCT_BASE[200];
        for (int i = 0; i < 200; i++){
            Product[i] = new PRODUCT_BASE();
            Product[i].RelatedStockIID = new short[256];
        }
    }

    public class PRODUCT_BASE{
        public short InternalIDLeap;
        public StringBuffer ProductName = new StringBuffer("");
        public byte GroupID;
        public byte Digits;
        public byte RefreshUnit;
        public int RelatedStockCounts;
        public short[]RelatedStockIID;
    }
}
