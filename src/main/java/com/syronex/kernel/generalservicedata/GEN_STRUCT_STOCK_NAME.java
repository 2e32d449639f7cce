package com.syronex.kernel.generalservicedata;

import java.util.Arrays;

/**
 * Descriptor of one product, with clear but no encoder. The char arrays keep their fixed lengths
 * of 20, 20 and 13, and clear zero-fills them.
 */
public class GEN_STRUCT_STOCK_NAME {
    public int    ServiceID;             // 服務號碼 STK_SERVICE_ID
    public int    StockSeq;              // 股票代號
    public byte   byStepID;              // Step table index
    public byte   Year;                  // 商品資訊年:  98-SS      0-SS
    public byte   StockMarket;           // 交易所別
    public byte   StockAttrib;           // 股票性質
    public byte   FutureNearest;         // 近月商品註記
    /**
     * Offset in seconds, so eight hours is 28800.
     */
    public int    DiffTime;              // 各商品與GMT時間差 in second
    public char[] szChinaName = new char[20];        // 中文股票名稱
    public char[] szFullName = new char[20];        // 英文股票名稱
    public char[] szID = new char[13];        // 股票代碼
    public short  ContractIndex;         // 合約索引
    public int    WorkCount;
    /**
     * Four open/close pairs, each HHMM stored as an int: 13:30 is 1330 and 09:00 is 900.
     */
    public int    OpenTradeTime1;        // 開市 HHMM
    public int    CloseTradeTime1;       // 收市 HHMM
    public int    OpenTradeTime2;        // 開市 HHMM
    public int    CloseTradeTime2;       // 收市 HHMM
    public int    OpenTradeTime3;        // 開市 HHMM
    public int    CloseTradeTime3;       // 收市 HHMM
    public int    OpenTradeTime4;        // 開市 HHMM
    public int    CloseTradeTime4;       // 收市 HHMM

    public void clear() {
        ServiceID = 0;
        StockSeq = 0;
        byStepID = 0;
        Year = 0;
        StockMarket = 0;
        StockAttrib = 0;
        FutureNearest = 0;
        DiffTime = 0;
        Arrays.fill(szChinaName, (char) 0);
        Arrays.fill(szFullName, (char) 0);
        Arrays.fill(szID, (char) 0);
        ContractIndex = 0;
        WorkCount = 0;
        OpenTradeTime1 = 0;
        CloseTradeTime1 = 0;
        OpenTradeTime2 = 0;
        CloseTradeTime2 = 0;
        OpenTradeTime3 = 0;
        CloseTradeTime3 = 0;
        OpenTradeTime4 = 0;
        CloseTradeTime4 = 0;
    }
}
