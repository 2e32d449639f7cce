/*
 * Holds one stock position: quantities, a ratio, a code and a margin-type label, with helpers
 * mapping the label to a number and formatting quantities.
 */
package com.syronex.ui.orderview;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class StockHolding {
    public int quantity;
    public int remainingQuantity;
    public int offsetQuantity;
    public double ratio;
    public String code;
    public String marginType;

    public int getMarginType() {
        // Gives 1 for 融資, 2 for 融券, 0 otherwise; a null label throws.
        if(marginType.compareTo("融資")==0) {
            return 1;
        } else if(marginType.compareTo("融券")==0) {
            return 2;
        }
        return 0;
    }

    public String getQuantityText() {
        NumberFormat formatter = new DecimalFormat("#,###,###");
        // Above 999,999 the count is divided by 1000 with integer division and suffixed 千股, e.g.
        // 1,234,567 gives 1,234千股.
        if(quantity<=999999) {
            return formatter.format(quantity);
        } else {
            return formatter.format(quantity/1000) + "千股";
        }
    }

    public String getOffsetQuantityText() {
        NumberFormat formatter = new DecimalFormat("#,###,###");
        if(offsetQuantity<=999999) {
            return formatter.format(offsetQuantity);
        } else {
            return formatter.format(offsetQuantity/1000) + "千股";
        }
    }
}
