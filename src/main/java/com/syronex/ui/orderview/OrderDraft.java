/*
 * Holds the fields of an order being entered, mostly as text with a few numeric codes. It renders
 * them for display: a market name from a shared table, a side label, a condition name and a price
 * whose decimal places depend on the market.
 */
package com.syronex.ui.orderview;

import com.syronex.kernel.talkwith.PubsDef;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class OrderDraft {
    /** Market index */
    public int marketIndex;
    /** Side */
    public int side;
    /** Price type */
    public int priceType;
    /** Order Condition */
    public int orderCondition;
    /** Stock ID */
    public String stockCode;
    /** Stock name */
    public String stockName;
    /** Price */
    public String priceText;
    /** Order quantity */
    public String quantityText;
    /** Sub account no. */
    public String accountNo;
    /** Branch number */
    public String branchNo;
    /** Memo */
    public String memoText;
    /** Additional information */
    public String extraText;
    /** Formatter */
    NumberFormat priceFormat = new DecimalFormat("#,###,###");

    /**
     * marketIndex, side, priceType and orderCondition stay 0, so getMarketName reads table entry 0
     * and getSideName gives the non-1 label until they are set.
     */
    public OrderDraft() {
        stockCode = new String("");
        stockName = new String("");
        priceText = new String("");
        quantityText = new String("");
        accountNo = new String("");
        branchNo = new String("");
        memoText = new String("");
        extraText = new String("");
    }

    public String getMarketName() {
        return PubsDef.strSBMarketName[marketIndex];
    }

    public String getSideName() {
        return (side == 1) ? "\u8cb7\u9032" : "\u8ce3\u51fa";
    }

    public String getOrderConditionName() {
        // Only market index 1 has names, for codes 0, 6, 10 and 16; any other market or code
        // yields an empty string.
        if (marketIndex == 1) {
            if (orderCondition == 0)
                return "ANY";
            else if (orderCondition == 6)
                return "AON";
            else if (orderCondition == 10)
                return "GTC&ANY";
            else if (orderCondition == 16)
                return "GTC&AON";
        }

        return "";
    }

    public String getPriceText() {
        try {
            // For market 1 the integer text holds ten-thousandths, so "123456" gives 12.3456;
            // other markets use hundredths, so "12345" gives 123.45.
            int price = Integer.parseInt(priceText);
            if (marketIndex == 1) {
                return String.format("%d.%04d", price / 10000, price % 10000);
            } else {
                return String.format("%d.%02d", price / 100, price % 100);
            }
        } catch (NumberFormatException e) {
            // Ignore error
        }

        // Text that is not a plain integer, including empty or decimal input, is returned exactly
        // as typed.
        return priceText;
    }
}
