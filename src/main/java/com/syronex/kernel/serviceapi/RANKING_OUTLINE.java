package com.syronex.kernel.serviceapi;

/**
 * Plain field holder with no Bundle conversion, unlike the IStockData types.
 */
public class RANKING_OUTLINE {
    //服務代碼《字元型別》
    public byte byService;
    //類別
    public int wCategory;
    //日期《整數型別》時間是自1970這年一月一日後的秒數 可以參考UTC
    public int wDate;
    //指定資料編碼
    public int dwDataCode;
    //資料搜尋啟始頂端值( Start Top Value )，表示想要向前取幾筆資料
    public int wStartTop;
    //資料排序用欄位
    public byte bySortField;
    //累加或遞減排列（0 - 遞增/ 1- 遞減）
    public byte bySort;
    //傳回資料封包狀態( Supply Data )（0 – All Data/1- 部份封包資料)
    public boolean bSupply;
    //市場別代號，上市(0)、上櫃(1)、期貨(3)
    public byte byMarketId;
    //回傳狀態，675~699屬於此服務展出之錯誤狀態
    public short nRetV;

};
