/*
 * Holds one order's fields for the order view and derives display text from them: remaining
 * quantity, side and order-type labels, market name, and a price string split at its first '&'.
 */
package com.syronex.ui.orderview;

import com.syronex.kernel.serviceapi.STOCK_GROUP_INFO;
import com.syronex.kernel.serviceapi.STOCK_SEQ_INFO;
import com.syronex.kernel.talkwith.PubsDef;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class OrderEntry {
	// data members
	public int side;   // 買進/賣出
	public int orderType;  // Order type
	public int quantity;
	public int filledQty;
	public int cancelledQty;
	public String stockCode;
	public String orderNo;
	public String accountNo;
	public String marketCode;
	public int marketIndex;
	public String expiry;
	public String remark;
	public int status = 0;
	public String orderId = new String("");
	public String sideText = new String("");  // 買進/賣出  
	public String marketName = new String("");  
	public String note = new String("");
	public String priceText = new String("");  
	public String priceSuffix = new String("");  // text after '&' in the price text
	public String lastPrice = new String("");  
	public String lastTime = new String("");
	NumberFormat numberFormat = new DecimalFormat("#,###,###");
	STOCK_SEQ_INFO seqInfo = new STOCK_SEQ_INFO();
	STOCK_GROUP_INFO  groupInfo = new STOCK_GROUP_INFO();

	// methods
	public int getRemainingQty() {
		// There is no lower bound, so filled plus cancelled above quantity gives a negative count.
		return quantity - filledQty - cancelledQty;
	}
	
	public String getSideText() {
		// Any side other than 1, including 0, gets the second label.
		if (side == 1)
			return "買進";
		else
			return "賣出";
	}
	
	public String getMarketName() {
		return PubsDef.strSBMarketName[marketIndex];
	}
	
	public String getOrderTypeText() {
		// Labels exist only for marketIndex 1 and the four listed codes; every other case returns
		// an empty string.
		if(marketIndex == 1) {
			switch( orderType) {
			case 0:	return "ANY";
			case 6: return "AON";
			case 10: return "GTC&ANY";
			case 16: return "GTC&AON";
			default:
				break;
			}
		} 
		return "";
		
	}
	
	/**
	 * Splits at the first '&': "100&X" sets priceText to "100" and priceSuffix to "X"; without a
	 * '&', priceSuffix keeps its earlier value.
	 */
	public void setPriceText(String sText) {
		int markPos = sText.indexOf("&");
		if(markPos == -1) {
			priceText = sText;
		} else {
			priceText = sText.substring(0, markPos);
			priceSuffix = sText.substring(markPos + 1, sText.length());
		}
	}
}
