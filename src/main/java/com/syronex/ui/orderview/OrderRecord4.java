/*
 * Holds one order's display fields and turns them into the text shown for the order. The stock
 * code is resolved to a market id through two RTStockNameInfo lookups, first code to sequence and
 * then sequence to group. That market id, together with the numeric order type, decides the
 * validity label and the type name. The price is read as an integer count of ten-thousandths, and
 * the quantity is scaled by lot size for most types.
 */
package com.syronex.ui.orderview;

import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_GROUP_INFO;
import com.syronex.kernel.serviceapi.STOCK_SEQ_INFO;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.ui.database.TextInputUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class OrderRecord4 {
	public int type;
	public int lotSize;
	
	NumberFormat numberFormat = new DecimalFormat("#,###,###");
	
	/**
	 * These lookup structs are reused and overwritten by every getMarketId call, so concurrent
	 * calls on one record would share them.
	 */
	STOCK_SEQ_INFO seqInfo = new STOCK_SEQ_INFO();
	STOCK_GROUP_INFO groupInfo = new STOCK_GROUP_INFO();
	
	
	public String stockCode = new String("");
	public String stockName = new String("");
	public String priceText = new String("");
	public String quantityText = new String(""); ;
	public String sideText = new String("");
	public String statusText = new String("");
	public String validity = new String("");
	
    public String getValidity() {
    	// Types 7 through 14 and market 5 always show "----", whatever the validity code is.
    	if (((type >= 7) && (type <= 14)) || (getMarketId() == 5) ) {
    		return "----";
    	}
    	
    	if (validity.equals("I")) {
    		return "IOC";
    	}
    	
    	if (validity.equals("F")) {
    		return "FOK";
    	}
    	
    	if (validity.equals("R")) {
    		return "ROD";
    	}
    	
    	return "----";
    }
    
    public int getMarketId() {
    	if (stockCode == null) {
    		return 0;
    	}
    	
    	if (stockCode.compareTo("") == 0) {
    		return 0;
		}
		
		// The first lookup fills StockSeq from the code, and the second uses that sequence to fill
		// MarketID, so the order of the two calls matters.
		seqInfo.ServiceID = 1;
		seqInfo.StrStkID = stockCode.toCharArray();
		RTStockNameInfo.GetStockSeqInfoByStrStkID(seqInfo);
		
		groupInfo.ServiceID = 1;
		groupInfo.StkSeq = seqInfo.StockSeq;
		RTStockNameInfo.GetGroupSeqInfoByStkSeq(groupInfo);
		
		return groupInfo.MarketID;
    }
    
    public String getTypeName() {
    	// Only types 1 through 44 index the table; anything else falls back to entry 0.
    	if (this.type > 44 || this.type <= 0) {  // not in range
    		return PubsDef.strTypeName[0];
    	} else {
    		return PubsDef.strTypeName[this.type];
    	}
    }
	
	public String getFormattedPrice() {
		try {		
			int val = Integer.parseInt(priceText);
			// For example, "123450" becomes "12.3450" before trailing zeros are trimmed, and
			// non-numeric text is returned unchanged.
			String price = String.format("%d.%04d", val / 10000, val % 10000);
			return new String(TextInputUtil.trimTrailingZeros(price));
		} catch (NumberFormatException e) {
			return priceText;
		}		
	} 
	
	public String formatAmount(int quantity) {
		// Types 7 and 8 show the quantity unscaled; other types show lotSize × quantity, so 1000 × 3 gives
		// "3,000".
		if (this.type == 7 || this.type == 8) {
			return numberFormat.format(quantity);
		} else {
			return numberFormat.format(lotSize * quantity);
		}		
	}
}
