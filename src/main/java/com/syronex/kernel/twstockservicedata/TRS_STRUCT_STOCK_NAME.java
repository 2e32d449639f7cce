/*
 * Holds descriptive fields for one stock: internal, market, step, category and contract ids,
 * attribute and type bytes, a deal unit and flags. It also carries a 13-char szID, a 20-char
 * szChinaName and a 128-slot ConceptID array alongside ConceptCount. clear() is its only
 * behaviour.
 */
package com.syronex.kernel.twstockservicedata;

import java.util.Arrays;

public class TRS_STRUCT_STOCK_NAME {

    public static final int  NAME_ALL_DATA            = 0;
    public static final int  NAME_TRIM_DATA           = 1;

    public int wInternalID;
    public byte byMarketID;
    public byte byStepID;
    public byte StockAttrib;
    public short ContractIndex;
    public byte WarrantAttrib;
    public byte IndexType;
    public byte FutureSpread;
    public byte Year;
    public int DealUnit;
    public boolean bOption;
    public boolean bDel;
    public short CategoryID;
    public char[] szID = new char[13];
    public byte FutureNearest;
    public short ConceptCount;
    public char[] szChinaName = new char[20];
    public short[] ConceptID = new short[128];


    /**
     * Zero-fills szID, szChinaName and ConceptID in place instead of reallocating, so existing
     * references to those arrays stay valid.
     */
    public void clear() {
        this.bOption = false;
        this.bDel = false;
        this.byMarketID = 0;
        this.byStepID = 0;
        this.Year = 0;
        this.CategoryID = 0;
        this.StockAttrib = 0;
        this.IndexType = 0;
        this.WarrantAttrib = 0;
        this.FutureSpread = 0;
        this.wInternalID = 0;

        Arrays.fill(this.szChinaName,(char)0);
        Arrays.fill(this.szID,(char)0);

        this.ConceptCount = 0;

        Arrays.fill(this.ConceptID,(short)0);

        this.ContractIndex = 0;
        this.DealUnit = 0;
    }
}
