/*
 * Defines the three market ranges smart stock selection can cover, each pairing a one-byte code
 * with a display label.
 */
package com.syronex.ui.stocksmartselect;

/**
 * 智能選股市場範圍定義
 */
public enum MarketScope {
    TSE_ALL((byte)0, "上市全部"),
    OTC_ALL((byte)1, "上櫃全部"),
    USER_STOCK_ALL((byte)2, "自選全部");
    
    /**
     * Codes run 0, 1 and 2, one per constant.
     */
    private final byte code;
    private final String label;
    
    MarketScope(byte code, String label) {
        this.code = code;
        this.label = label;
    }
    
    public byte getCode() {
        return code;
    }
    
    public String getLabel() {
        return label;
    }
}
