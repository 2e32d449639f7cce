/*
 * Holds one order or trade record as public fields, with helpers that format the date, type and
 * price for display and parse a signed total-payment string.
 */
package com.syronex.ui.orderview;

import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.database.TextInputUtil;

public class OrderRecord2 {
	public String stockCode = new String("");
	public String orderDate = new String("");
	public String orderNo = new String("");
	public int tradeType = -1;
	public int extraCount = 0;
	public int priceValue = 0;
	public double tradeAmount = 0.0D;
	public float unitPrice = 0.0F;
	public float feeRate = 0.0F;
	public float commission = 0.0F;
	public float tax = 0.0F;
	public float netAmount = 0.0F;
	public float interest = 0.0F;
	public float fee = 0.0F;
	public float balance = 0.0F;
	public double totalPay = 0.0D;

	OrderRecord2() {
	}

	/**
	 * Six characters split 2/2/2, so "abcdef" becomes "ab/cd/ef". Longer values use the first
	 * seven as 3/2/2, and shorter ones are returned unchanged.
	 */
	public String formatDate() {
		if (this.orderDate.length() == 6) {
			return this.orderDate.substring(0, 2) + "/" + this.orderDate.substring(2, 4) + "/" + this.orderDate.substring(4, 6);
		}
		if (this.orderDate.length() > 6) {
			return this.orderDate.substring(0, 3) + "/" + this.orderDate.substring(3, 5) + "/" + this.orderDate.substring(5, 7);
		}
		return this.orderDate;
	}

	public String getTypeName() {
		// Codes from 1 to 44 index the table directly; zero, negative or larger codes fall back to
		// entry 0.
		if ((this.tradeType > 44) || (this.tradeType <= 0)) {
			return PubsDef.strTypeName[0];
		}
		return PubsDef.strTypeName[this.tradeType];
	}

	public String getKgiTypeName() {
		if ((this.tradeType > 34) || (this.tradeType <= 0)) {
			return PubsDef.strTypeNameKGI[0];
		}
		return PubsDef.strTypeNameKGI[this.tradeType];
	}

	public String getPriceText() {
		// priceValue holds ten-thousandths, so 123450 is formatted as "12.3450" before
		// trimTrailingZeros runs.
		return new String(TextInputUtil.trimTrailingZeros(String.format("%d.%04d", new Object[] { Integer.valueOf(this.priceValue / 10000), Integer.valueOf(this.priceValue % 10000) })));
	}

	/**
	 * A '-' anywhere negates the number after it, so " -12.5" gives -12.5. Otherwise text after a
	 * '+' is used, otherwise the whole trimmed string. On a parse failure the error is logged and
	 * totalPay keeps its earlier value.
	 */
	public void setTotalPay(String source) {
		try {
			int index = source.indexOf("-");
			if (index == -1) {
				index = source.indexOf("+");
				if (index == -1) {
					this.totalPay = Double.parseDouble(source.trim());
				} else {
					this.totalPay = Double.parseDouble(source.substring(index + 1, source.length()).trim());
				}
			} else {
				this.totalPay = (Double.parseDouble(source.substring(index + 1, source.length()).trim()) * -1.0D);
			}
		} catch (NumberFormatException ex) {
			AppLog.logError("Order", "[setTotalPay] NumberFormatException! TotalPay:" + source);
		}
	}
}
