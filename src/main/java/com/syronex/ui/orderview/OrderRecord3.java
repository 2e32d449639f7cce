/*
 * Holds one position row parsed from a query reply: stock name, a type index into
 * PubsDef.strTypeIncomeState, share count, profit and profit rate, plus a price kept in
 * hundredths. The two setters turn signed reply text into floats. The package-private constructor
 * means only classes in this package build records, as StockQueryView2.populateRecords does, one
 * per reply row.
 */
package com.syronex.ui.orderview;

import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.ui.common.AppLog;

/** 對映 記心體 庫存 Struct
 *
 */
public class OrderRecord3 {
	public String name = new String(""); // 股名
	public int typeIndex = -1; // 種類
	public int quantity = 0; // 股數
	public float profit = 0; // 損益
	public float profitPercent = 0; // 損益率
	/**
	 * Integer hundredths avoid float rounding in the price; getPriceText turns it back into
	 * decimal text.
	 */
	public int priceCents = 0; // 以 1/100 為單位
	OrderRecord3(){
		
	}

	
	/**
	 * 取得種類內容
	 * @return
	 */
	public String getTypeName() {
		
		// Only indexes 1 to 95 are looked up directly; 0, negatives and anything from 96 up all
		// fall back to entry 0.
		if (typeIndex < 96 && typeIndex > 0)
			return PubsDef.strTypeIncomeState[typeIndex];// 種類
		else 
			return PubsDef.strTypeIncomeState[0];
	}
	
	public String getPriceText() {
		
		// Splits the hundredths into whole and two-digit fractional parts; for example 12345 gives
		// "123" and "45", so the result is "123.45".
		return new String(String.format("%d.%02d",
				priceCents / 100, priceCents % 100));
	}
	/**
	 * 設定損益
	 * @param InState
	 */
	public void setProfit(String InState) {
				try {
					// Looks for '-' first, so a minus anywhere wins; everything after the sign is
					// parsed and then negated. For example, "- 12.5" becomes " 12.5", is trimmed
					// and parsed as 12.5, and gives -12.5. Text before the sign is dropped.
					int nP = InState.indexOf("-");
					if (nP == -1) {
						nP = InState.indexOf("+");
						if (nP == -1)
							profit = Float.parseFloat(InState.trim());								
						else{							
							nP++;							
							profit = Float.parseFloat(InState.substring(nP, InState.length()).trim());
						}
					} else {
						nP++;						
						profit = Float.parseFloat(InState.substring(nP, InState.length()).trim());																			
						profit = profit * -1;
					}
		} catch (NumberFormatException e) {
			// On bad number text the old profit value is kept. Only NumberFormatException is
			// caught, so a null argument still throws from indexOf.
			AppLog.logError("Order","[setInState] NumberFormatException! InState:" + InState);
		}
	}
	/**
	 * 設定損益率
	 * @param InStatePercent
	 */
	public void setProfitPercent(String InStatePercent) {
		// Uses the same sign rules as setProfit. For example, "+3.2" gives 3.2, and "-0.8" gives
		// -0.8.
		try {
				int nP = InStatePercent.indexOf("-");
				if (nP == -1) {
					nP = InStatePercent.indexOf("+");
					if (nP == -1)					
						profitPercent = Float.parseFloat(InStatePercent.trim());					
					else{
						nP++;
						profitPercent = Float.parseFloat(InStatePercent.substring(nP, InStatePercent.length()).trim());
					}
				}
			else {
				nP++;									
				profitPercent = Float.parseFloat(InStatePercent.substring(nP, InStatePercent.length()).trim());								
				profitPercent = profitPercent * -1;
			}
		} catch (NumberFormatException e) {
			AppLog.logError("Order","[setInStatePercent] NumberFormatException! InState:" + InStatePercent);
		}
	}
}
