/*
 * Holds one order as shown in the order list and derives display text from it: remaining quantity,
 * amounts scaled by a lot size, type and time-in-force names, and date and time with separators.
 * getMarketId and getTimeInForceName query the stock name service through two lookup records kept
 * on the object, so each call overwrites their contents. setNote splits an incoming note into the
 * two note fields.
 */
package com.syronex.ui.orderview;

import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_GROUP_INFO;
import com.syronex.kernel.serviceapi.STOCK_SEQ_INFO;
import com.syronex.kernel.talkwith.PubsDef;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class OrderRecord {
    /** Sequence of order */
    public String orderSeq;
    /** Date of order */
    public String orderDate;
    /** Time of order (hhmmss) */
    public String orderTime;
    /** Stock ID */
    public String stockCode;
    /** Stock name */
    public String stockName;
    /** Order type */
    public int  orderType;
    /** Order status */
    public String statusText;
    /** Remark  */
    public String primaryNote;
    public String secondaryNote;
    /** Formatter */
    NumberFormat numberFormat = new DecimalFormat("#,###,###");
    /** Stock declarations */
    STOCK_SEQ_INFO seqInfo = new STOCK_SEQ_INFO();
    /**
     * Scratch records refilled by each getMarketId call; their contents reflect only the latest
     * lookup.
     */
    STOCK_GROUP_INFO groupInfo = new STOCK_GROUP_INFO();
    /** Order quantity */
    public int  orderQty;
    /** Dealt quantity */
    public int  dealtQty;
    /** Cancelled quantity */
    public int  cancelQty;
    public int unusedCount = 0;
    /** Sub account no */
    public String accountNo;
    /** Branch number */
    public String branchNo;
    /** Validity code */
    public String timeInForceCode;

    /**
     * orderSeq, orderDate, orderTime and statusText stay null, so the date and time formatters
     * need those fields set before use.
     */
    public OrderRecord()
    {
        stockCode = new String("");
        stockName = new String("");
        accountNo = new String("");
        branchNo  = new String("");
        primaryNote    = new String("");
        secondaryNote  = new String("");
        timeInForceCode = new String("");
    }

    public int getRemainingQty()
    {
        // No clamping: if dealt plus cancelled exceeds the ordered quantity the result is
        // negative.
        return orderQty - dealtQty - cancelQty;
    }

    public String formatOrderAmount(int size)
    {
        // Order types 7 and 8 show the quantity as is, and the dealt and cancelled formatters
        // below follow the same rule; all other types multiply by size, so 3 with size 1000 prints
        // 3,000.
        if (orderType == 7 || orderType == 8)
            return numberFormat.format(orderQty);
        else
            return numberFormat.format(orderQty * size);
    }

    public String formatDealtAmount(int size)
    {
        if (orderType == 7 || orderType == 8)
            return numberFormat.format(dealtQty);
        else
            return numberFormat.format(dealtQty * size);
    }

    public String formatCancelAmount(int size)
    {
        if (orderType == 7 || orderType == 8)
            return numberFormat.format(cancelQty);
        else
            return numberFormat.format(cancelQty * size);
    }

    /** Get order type name from talkwith
	 *
	 *  @return  Name
	 */
    public String getTypeName()
    {
        // Only codes 1 to 44 index the table; zero, negative or larger codes fall back to entry 0.
        if (orderType <= 44 && orderType > 0)
            return PubsDef.strTypeName[orderType];
        else
            return PubsDef.strTypeName[0];
    }

    public String getFormattedDate()
    {
        String date = "";
        // Six characters are read as groups of 2/2/2, seven or more as 3/2/2 with the rest
        // dropped, e.g. 1234567 gives 123/45/67; shorter text is returned unchanged.
        if (orderDate.length() == 6) {
            date = orderDate.substring(0, 2);
            date += "/";
            date += orderDate.substring(2, 4);
            date += "/";
            date += orderDate.substring(4, 6);
        } else if (orderDate.length() > 6) {
            date = orderDate.substring(0, 3);
            date += "/";
            date += orderDate.substring(3, 5);
            date += "/";
            date += orderDate.substring(5, 7);
        } else {
            date += orderDate;
        }

        return date;
    }

    public String getFormattedTime()
    {
        String time = "";
        // Nine or more characters add a fourth group of three after the seconds, so 123456789
        // gives 12:34:56:789; six to eight characters give hh:mm:ss and drop the rest.
        if (orderTime.length() >= 9) {
            time = orderTime.substring(0, 2);
            time += ":";
            time += orderTime.substring(2, 4);
            time += ":";
            time += orderTime.substring(4, 6);
            time += ":";
            time += orderTime.substring(6, 9);
        } else if (orderTime.length() >= 6) {
            time = orderTime.substring(0, 2);
            time += ":";
            time += orderTime.substring(2, 4);
            time += ":";
            time += orderTime.substring(4, 6);
        } else {
            time += orderTime;
        }

        return time;
    }

    public void setNote(String note)
    {
        /** Format: note summary&note contents */
        String delims = "&";
        // Splits at the first '&' only, so a&b&c gives a and b&c; without an '&', secondaryNote
        // keeps whatever it held before.
        int nPos = note.indexOf(delims);
        if (nPos == -1)
        {
            primaryNote = note;
        }
        else
        {
            primaryNote   = note.substring(0, nPos);
            secondaryNote = note.substring(nPos + 1, note.length());
        }
    }

    /** Get market ID
	 *
	 */
    public int getMarketId() {
        if (stockCode == null)
            return 0;
        if (stockCode.compareTo("") == 0)
            return 0;

        // Resolves the code to a stock sequence with service 1, then the sequence to its group,
        // whose MarketID is returned; a null or empty code gives 0 without any lookup.
        seqInfo.ServiceID = 1;
        seqInfo.StrStkID = stockCode.toCharArray();
        RTStockNameInfo.GetStockSeqInfoByStrStkID(seqInfo);
        groupInfo.ServiceID = 1;
        groupInfo.StkSeq = seqInfo.StockSeq;
        RTStockNameInfo.GetGroupSeqInfoByStkSeq(groupInfo);

        return groupInfo.MarketID;
    }

    public String getTimeInForceName()
    {
        // Types 7 to 14 and market 5 show ---- before the code is read, and this check runs the
        // service lookups on every call; codes other than I, F and R also give ----.
        if ((orderType >= 7 && orderType <= 14) || getMarketId() == 5)
            return "----";
        else if (timeInForceCode.equals("I"))
            return "IOC";
        else if (timeInForceCode.equals("F"))
            return "FOK";
        else if (timeInForceCode.equals("R"))
            return "ROD";
        else
            return "----";
    }
}
