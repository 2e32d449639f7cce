/*
 * Lists the column kinds of the fund ranking table. Each kind has the byte code that
 * FundRankAdapter matches against its columnTypes array, a display label and a weight.
 */
package com.syronex.ui.fundrank;

public enum RankColumn {
    NAME((byte) 0, "基金名稱", 0.0F),
    TITLE1((byte) 1, "自選一", 0.0F),
    TITLE2((byte) 2, "自選二", 0.0F),
    TITLE3((byte) 3, "自選三", 0.0F),
    TITLE4((byte) 4, "自選四", 0.0F),
    TITLE5((byte) 5, "自選五", 0.0F),
    TITLE6((byte) 6, "自選全部", 0.0F),
    UPDATED((byte) 7, "淨值日", 0.0F),
    PRICE((byte) 8, "淨值", 0.0F),
    PRICE_CHANGE((byte) 9, "漲跌", 0.0F),
    PRICE_RATIO((byte) 10, "漲跌幅", 0.0F),
    COST((byte) 11, "費用", 0.0F),
    SHARPE((byte) 12, "Sharpe", 0.0F),
    BETA((byte) 13, "Beta", 0.0F),
    YEAR_STANDARD((byte) 14, "年標準差", 0.0F),
    THREE_MONTH((byte) 15, "3M報酬", 0.0F),
    ONE_YEAR((byte) 16, "1Y報酬", 0.0F),
    THREE_YEAR((byte) 17, "3Y報酬", 0.0F),
    FIVE_YEAR((byte) 18, "5Y報酬", 0.0F),
    NA((byte) 19, "NA值", 0.0F);

    private final byte code;
    private String label;
    private float weight;

    private RankColumn(byte code, String label, float weight) {
        this.code = code;
        this.label = label;
        this.weight = weight;
    }

    /**
     * Enum constants are single shared instances, so a weight set here is seen by every user of
     * that column.
     */
    public void setWeight(float weight) {
        this.weight = weight;
    }

    /**
     * Codes run from 0 to 19 in declaration order.
     */
    public byte getCode() {
        return this.code;
    }

    public String getLabel() {
        return this.label;
    }

    public float getWeight() {
        return this.weight;
    }
}
