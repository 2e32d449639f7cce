/*
 * Wraps one international stock for the order view. The two-argument constructor maps the stock
 * type to a service id and asks IntlStockAPI for the stock's internal sequence number. Every later
 * query passes that service id and sequence in a reusable request struct and reads fields from it
 * after the call. Quote getters query afresh on each call and return 0 or an empty struct when the
 * code is null or empty.
 */
package com.syronex.ui.orderview;

import com.syronex.kernel.intlstockservicedata.INTL_STOCK_DATA;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_SEQ_ID;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;

public class IntlStockQuote {
	
	// data members
	String stockId = null;
	int serviceId = -1;
	int stockType = -1;
	int stockSeq = -1;
	/**
	 * These request structs are reused across calls, so each query overwrites the previous result
	 * in place.
	 */
	INTL_STOCK_SEQ_ID seqInfo = new INTL_STOCK_SEQ_ID();
	INTL_STOCK_NAME nameInfo = new INTL_STOCK_NAME();
	INTL_STOCK_DATA dataInfo  = new INTL_STOCK_DATA();
	
	// constructors
	public IntlStockQuote() {
		stockId = new String("");
	}
	
	public IntlStockQuote(String stockCode, int type) {
		stockId = new String(stockCode);
		// Types 3 and 4 share a service, and any other type leaves serviceId at -1; the sequence
		// lookup below is still made with that value.
		stockType = type;
		// the stock type selects the quote service
		switch (stockType) {
		case 1:	serviceId = 10;
			break;
		case 2:	serviceId = 11;
			break;
		case 3:
		case 4:	serviceId = 12;
			break;
		default:
		}
		seqInfo.ServiceID = serviceId;
		seqInfo.StockID = stockId;
		seqInfo.Type = 2;
		IntlStockAPI.GetIntlStockSeqID(seqInfo);
		stockSeq = seqInfo.StockSeq;
	}
	
	// get methods
	public int getServiceId() {
		return  serviceId;
	}
	
	public int getStockSeq() {
		return stockSeq;
	}
	
	/**
	 * Returns the shared dataInfo itself, not a copy, so a later getter call overwrites the fields
	 * the caller holds.
	 */
	public INTL_STOCK_DATA getStockData() {
		if (stockId == null)
			return new INTL_STOCK_DATA();
		if (stockId.compareTo("") == 0)
			return new INTL_STOCK_DATA();
		dataInfo.ServiceID = serviceId;
		dataInfo.InternalID = stockSeq;
		IntlStockAPI.GetIntlStockData(dataInfo);
			
		return dataInfo;	
	}
	
	public int getDotNum() {
		if (stockId == null)
			return 0;
		if (stockId.compareTo("") == 0)
			return 0;
		nameInfo.ServiceID = serviceId;
		nameInfo.InternalID = stockSeq;
		IntlStockAPI.GetIntlStockName(nameInfo);
		return nameInfo.DotNum;
	}
	
	/**
	 * Drops trailing zero digits while more than two decimals remain, then splits by the matching
	 * power of ten; e.g. dotNum 4 and price 123400 become 1234 with 2 decimals and yield "12.34".
	 * Any decimal count left outside 2 to 4 yields an empty string.
	 */
	public String formatPrice (int dotNum, long price) {
		// strip trailing zeros, keeping at least two decimals
		if (dotNum > 0)
			while (2 < dotNum && price % 10 == 0) {
				price /= 10;
				dotNum--;
			}
		if (dotNum == 4)
			return String.format("%d.%04d", price / 10000, price % 10000);
		else if (dotNum == 3)
			return String.format("%d.%03d", price / 1000, price % 1000);
		else if (dotNum == 2)
			return String.format("%d.%02d", price / 100, price % 100);
		else
			return "";
	}
	
	public String getStockName() {
		// Unlike the other queries, there is no empty-code guard here; an exception from the
		// lookup is printed and an empty name is returned.
		try {
		nameInfo.ServiceID = serviceId;
		nameInfo.InternalID = stockSeq;
		IntlStockAPI.GetIntlStockName(nameInfo);
		return nameInfo.StockName;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Scales decimal text to an integer with iDotNum implied decimals: "12.5" with 3 gives 12500,
	 * extra digits are cut so "1.23456" gives 1234, and "7" with 2 gives 700. Long.parseLong
	 * throws NumberFormatException on non-digit text.
	 */
	public static long parsePrice(String text, int iDotNum) {
		int index = 0;
		int iAfter = 0;
		
		index = text.indexOf(".");
		if (index != -1) {
			iAfter = text.length() - index - 1;
			iAfter = iDotNum - iAfter;
			
			text = text.replace((CharSequence)(".")  , "");
			if (iAfter < 0)
				text = text.substring(0, text.length() + iAfter);
			
			for (int i = 0; i < iAfter; i++)
				text += "0";
			
			return Long.parseLong(text);
		}
		else {
			for (int i = 0; i < iDotNum; i++)
				text += "0";
			
			return Long.parseLong(text);
		}
	}


	public int getBidPrice() {
		if (stockId == null)
			return 0;
		if (stockId.compareTo("") == 0)
			return 0;

		dataInfo.ServiceID = serviceId;
		dataInfo.InternalID = stockSeq;
		IntlStockAPI.GetIntlStockData(dataInfo);

		// -2147483648 is Integer.MIN_VALUE and is treated as no value; the bid is also reported as
		// 0 when the reference price is missing.
		if (dataInfo.BidPrice != -2147483648 && dataInfo.RefPrice != -2147483648) {
			return dataInfo.BidPrice;
		}
		else {
			return 0;
		}
	}

	public int getAskPrice() {
		if (stockId == null)
			return 0;
		if (stockId.compareTo("") == 0)
			return 0;
		
		dataInfo.ServiceID = serviceId;
		dataInfo.InternalID = stockSeq;
		IntlStockAPI.GetIntlStockData(dataInfo);

		if (dataInfo.AskPrice != -2147483648 && dataInfo.RefPrice != -2147483648) {
			return dataInfo.AskPrice;
		}
		else {
			return 0;
		}
	}

	public int getClosePrice() {
		if (stockId == null)
			return 0;
		if (stockId.compareTo("") == 0)
			return 0;
		
		dataInfo.ServiceID = serviceId;
		dataInfo.InternalID = stockSeq;
		IntlStockAPI.GetIntlStockData(dataInfo);
			
		if (dataInfo.Close != -2147483648 && dataInfo.RefPrice != -2147483648) {
			return dataInfo.Close;
		}
		else {
			return 0;
		}
	}

	public int getRefPrice() {
		if (stockId == null)
			return 0;
		if (stockId.compareTo("") == 0)
			return 0;
		
		dataInfo.ServiceID = serviceId;
		dataInfo.InternalID = stockSeq;
		IntlStockAPI.GetIntlStockData(dataInfo);
			
		if (dataInfo.RefPrice != -2147483648) {
			return dataInfo.RefPrice;
		}
		else {
			return 0;
		}
	}
}
