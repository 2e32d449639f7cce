/*
 * Lists the columns a stock row can show, each with a fixed byte code and a display label. The
 * list adapter matches its column type bytes against getCode(), so codes must stay unique.
 */
package com.syronex.ui.analysis;

public enum StockColumn {
    NAME((byte)0, "股票"),
    COUNT((byte)1, "筆數"),
    BUY_PRICE((byte)2, "買價"),
    SELL_PRICE((byte)3, "賣價"),
    BUY_VOLUME((byte)4, "買量"),
    SELL_VOLUME((byte)5, "賣量"),
    OPEN_PRICE((byte)6, "開盤"),
    HIGH_PRICE((byte)7, "最高"),
    LOW_PRICE((byte)8, "最低"),
    CLOSE_PRICE((byte)9, "成交"),
    PRICE_CHANGE((byte)10, "漲跌"),
    VOLUME_SINGLE((byte)11, "單量"),
    VOLUME_TOTAL((byte)12, "總量"),
    VOLUME_LAST((byte)13, "昨量"),
    UP_RATIO((byte)14, "漲幅%"),
    DOWN_RATIO((byte)15, "跌幅%"),
    RANGE_RATIO((byte)16, "振幅%"),
    NO_NAME((byte)17, "");

    private final byte code;
    /**
     * Not final: setLabel changes the shared constant for every user of it.
     */
    private String label;
    StockColumn(byte code, String label) {
        this.code = code;
        this.label = label;
    }
    public byte getCode() {
        return this.code;
    }
    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
}
