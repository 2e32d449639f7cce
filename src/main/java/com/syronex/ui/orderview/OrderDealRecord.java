/*
 * Holds one executed-deal row for the order view as public fields, with helpers that turn raw
 * values into display text. The helpers give a slash-separated date, a market name from a shared
 * table, a side label and a six-decimal price, and one method parses a signed total from text.
 */
package com.syronex.ui.orderview;

import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.ui.common.AppLog;

public class OrderDealRecord {
    public String tradeDate;
    public int marketIndex;
    public String sideText;
    public String remarkText;
    public String unusedText;
    public int side;
    public int seqNo;
    public int price;
    public float grossAmount;
    public float netPrice;
    public float interestAmount;
    public float feeAmount;
    public float taxAmount;
    public float accruedAmount;
    public float adjustAmount;
    public float balanceAmount;
    public float residualAmount;
    public double totalPay;

    /**
     * Side starts at -1, so getSideName gives the non-1 label until side is set; marketIndex and
     * unusedText keep the Java defaults of 0 and null.
     */
    OrderDealRecord() {
        side = -1;
        seqNo = 0;
        price = 0;
        grossAmount = 0;
        netPrice = 0;
        interestAmount = 0;
        feeAmount = 0;
        taxAmount = 0;
        accruedAmount = 0;
        adjustAmount = 0;
        balanceAmount = 0;
        residualAmount = 0;
        totalPay = 0;
        tradeDate = new String("");
        sideText = new String("");
        remarkText = new String("");
    }

    public String getTradeDateText() {
        String text = "";
        // Needs at least eight characters, read as groups of four, two and two, e.g. 12345678
        // gives 1234/56/78; extra characters are dropped and shorter text is returned unchanged.
        if (tradeDate.length() >= 8) {
            text = tradeDate.substring(0, 4);
            text += "/";
            text += tradeDate.substring(4, 6);
            text += "/";
            text += tradeDate.substring(6, 8);
        } else {
            text += tradeDate;
        }

        return text;
    }

    public String getMarketName() {
        return PubsDef.strSBMarketName[marketIndex];
    }

    public String getSideName() {
        return (side == 1) ? "\u8cb7\u9032" : "\u8ce3\u51fa";
    }

    public String getPriceText() {
        // price holds millionths: 12345678 gives 12.345678 and 500 gives 0.000500.
        return new String(String.format("%d.%06d", price / 1000000,
                price % 1000000));
    }

    public void setTotalPay(String Str)
    {
        int nPos = -1;
        try {
            // Takes the text after the first minus sign and negates it, else the text after the
            // first plus sign, else the whole trimmed string, so "-12.5" gives -12.5; anything
            // before the sign is ignored.
            nPos = Str.indexOf("-");
            if (nPos == -1)
            {
                nPos = Str.indexOf("+");
                if (nPos == -1)
                    totalPay = Double.parseDouble(Str.trim());
                else
                {
                    String text = Str.substring(nPos + 1, Str.length());
                    totalPay = Double.parseDouble(text.trim());
                }
            }
            else
            {
                String text = Str.substring(nPos + 1, Str.length());
                totalPay = Double.parseDouble(text.trim()) * -1;
            }
        }
        catch (NumberFormatException nfeErr0) {
            // On a parse failure totalPay keeps its previous value and only a log entry records
            // the bad text.
            AppLog.logError("Order","[setTotalPay] NumberFormatException! TotalPay:" + Str);
        }
    }
}
