/*
 * Converts a raw order price into a count of price steps for one stock by fetching the stock's
 * name info and passing its step table to CStkStep, and reports the price's decimal places from
 * that same info.
 */
package com.syronex.ui.orderview;

import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.stockstep.CStkStep;

public class PriceStepHelper {

	int stockSeq = -1;
	STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
	STOCK_DATA stockData = new STOCK_DATA();
	
	public PriceStepHelper(){
		stockSeq = -1;
	}
	
	public PriceStepHelper( int stockSeq ){
		this.stockSeq = stockSeq;
	}
	
	public int priceToStep( int orgPrice ){
		
		// A stock sequence of -1 means no stock is set, so both methods return 0 without a lookup.
		if( stockSeq == -1 ) return 0;
		nameInfo.ServiceID =  6;
		nameInfo.StockSeq  = stockSeq;
	    RTStockNameInfo.GetStockNameInfo( nameInfo );		   					
	    int nMove = CStkStep.StkPriceToStep(orgPrice, nameInfo.StockName.StockStep, nameInfo.ServiceID);   		
	   	
	   	return nMove;
	}
	
	public int getDecimalDigits(){
		 
		if( stockSeq == -1 ) return 0;
		// This reads nameInfo as it was last filled by priceToStep, so priceToStep must run first.
		return CStkStep.StkGetDotNum( nameInfo.ServiceID, nameInfo.StockName.StockStep);
	}

}
