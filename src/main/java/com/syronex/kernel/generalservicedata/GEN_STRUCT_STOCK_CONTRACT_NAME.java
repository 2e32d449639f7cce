/*
 * Describes one contract and serializes it through GeneralStockMath. A contract has an index, a
 * value, a step ID, a service ID and a stock ID. It also has two morning and two afternoon trading
 * windows, each half with its own work count, and fixed-length ID, name and full-name char arrays.
 * setBytes, getBytes and getSize all follow the declaration order: two shorts mixed among thirteen
 * ints, then 4, 32 and 32 chars. A field added or moved must be changed in all three methods
 * together, or every later field will be read from the wrong position.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_STRUCT_STOCK_CONTRACT_NAME {
    public final static int CONTRACT_ID_LEN = 3;                   /**< 報價系統/編碼 */
    public final static int CONTRACT_NAME_LEN = 31;      ///< 長度
    public final static int MAX_COUNT = 1024;      ///< 最大數目

    public short ContractIndex;                                          /**< 契約系統號碼 */
    /**
     * Every method here moves this value as an int, so only values in int range can be carried.
     */
    public int ContractValue; //long                                         /**< 契約系統值*/
    public int ContractStepID; //long
    public short ServiceID;                                          /**< 服務ID */
    public int StockID;                                              /**< 商品內碼 */
    public int WorkCount;
    public int OpenTradeTime1;
    public int CloseTradeTime1;
    public int OpenTradeTime2;
    public int CloseTradeTime2;
    public int PMWorkCount;
    public int PMOpenTradeTime1;
    public int PMCloseTradeTime1;
    public int PMOpenTradeTime2;
    public int PMCloseTradeTime2;
    /**
     * Each char array is one slot longer than its LEN constant, and every slot is transferred,
     * giving 4 + 32 + 32 = 68 chars in all.
     */
    public char[/*CONTRACT_ID_LEN+1*/] ContractID = new char[4];                                            /**< 報價系統/編碼 */
    public char[/*CONTRACT_NAME_LEN+1*/] ContractName = new char[32];                                        /**< 契約名稱 */
    public char[/*CONTRACT_NAME_LEN+1*/] ContractFullName = new char[32];                                    /**< 契約全名 */

    public boolean setBytes(byte[] bData,
                            int nOffset,
                            GeneralStockMath StockMath

    ) {
        // This is a whole-record length check, and on false no field has been written yet.
        if (bData.length < nOffset + getSize()) {
            return false;
        }
        int offset = nOffset;
        StockMath.init(bData, offset);
        // A single loop counter is reused by the three char-array loops below.
        int i = 0;
        this.ContractIndex = StockMath.getShort();
        this.ContractValue = StockMath.getInt();
        this.ContractStepID = StockMath.getInt();
        this.ServiceID = StockMath.getShort();
        this.StockID = StockMath.getInt();
        this.WorkCount = StockMath.getInt();
        this.OpenTradeTime1 = StockMath.getInt();
        this.CloseTradeTime1 = StockMath.getInt();
        this.OpenTradeTime2 = StockMath.getInt();
        this.CloseTradeTime2 = StockMath.getInt();
        this.PMWorkCount = StockMath.getInt();
        this.PMOpenTradeTime1 = StockMath.getInt();
        this.PMCloseTradeTime1 = StockMath.getInt();
        this.PMOpenTradeTime2 = StockMath.getInt();
        this.PMCloseTradeTime2 = StockMath.getInt();
        // The ID is read before the name and the full name, and this order must stay the same as
        // in getBytes.
        for (i = 0; i < CONTRACT_ID_LEN + 1; i++) {
            this.ContractID[i] = StockMath.getChar();
        }
        for (i = 0; i < CONTRACT_NAME_LEN + 1; i++) {
            this.ContractName[i] = StockMath.getChar();
        }
        for (i = 0; i < CONTRACT_NAME_LEN + 1; i++)
            this.ContractFullName[i] = StockMath.getChar();
        return true;
    }
    public void getBytes(byte[] bData,
                         GeneralStockMath StockMath
    ) {
        // Output always starts at index 0 of bData, not at an offset as in setBytes.
        int offset = 0;
        StockMath.init(bData, offset);
        int i = 0;
        StockMath.setShort(this.ContractIndex);
        StockMath.setInt(this.ContractValue);
        StockMath.setInt(this.ContractStepID);
        StockMath.setShort(this.ServiceID);
        StockMath.setInt(this.StockID);
        StockMath.setInt(this.WorkCount);
        StockMath.setInt(this.OpenTradeTime1);
        StockMath.setInt(this.CloseTradeTime1);
        StockMath.setInt(this.OpenTradeTime2);
        StockMath.setInt(this.CloseTradeTime2);
        StockMath.setInt(this.PMWorkCount);
        StockMath.setInt(this.PMOpenTradeTime1);
        StockMath.setInt(this.PMCloseTradeTime1);
        StockMath.setInt(this.PMOpenTradeTime2);
        StockMath.setInt(this.PMCloseTradeTime2);
        for (i = 0; i < CONTRACT_ID_LEN + 1; i++)
            StockMath.setChar(this.ContractID[i]);
        for (i = 0; i < CONTRACT_NAME_LEN + 1; i++)
            StockMath.setChar(this.ContractName[i]);
        for (i = 0; i < CONTRACT_NAME_LEN + 1; i++)
            StockMath.setChar(this.ContractFullName[i]);
    }
    /**
     * The total is 2 short widths, 13 int widths and 68 char widths. The two shorts are
     * ContractIndex and ServiceID, at the first and fourth steps.
     */
    public static int getSize() {
        int nSize = 0;
        nSize += GeneralStockMath.getShortSize() * 1;
        nSize += GeneralStockMath.getIntSize() * 1;
        nSize += GeneralStockMath.getIntSize() * 1;
        nSize += GeneralStockMath.getShortSize() * 1;
        nSize += GeneralStockMath.getIntSize() * 1;
        nSize += GeneralStockMath.getIntSize() * 1;
        nSize += GeneralStockMath.getIntSize() * 1;
        nSize += GeneralStockMath.getIntSize() * 1;
        nSize += GeneralStockMath.getIntSize() * 1;
        nSize += GeneralStockMath.getIntSize() * 1;
        nSize += GeneralStockMath.getIntSize() * 1;
        nSize += GeneralStockMath.getIntSize() * 1;
        nSize += GeneralStockMath.getIntSize() * 1;
        nSize += GeneralStockMath.getIntSize() * 1;
        nSize += GeneralStockMath.getIntSize() * 1;
        // The char widths are 4 for ContractID, followed by 32 each for ContractName and
        // ContractFullName.
        nSize += GeneralStockMath.getCharSize() * (CONTRACT_ID_LEN + 1);
        nSize += GeneralStockMath.getCharSize() * (CONTRACT_NAME_LEN + 1);
        nSize += GeneralStockMath.getCharSize() * (CONTRACT_NAME_LEN + 1);
        return nSize;
    }
}
