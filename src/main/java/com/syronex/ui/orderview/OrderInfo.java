package com.syronex.ui.orderview;

/**
 *  Position data with helpers to format it for display.
 */
public class OrderInfo
{
	public String note = new String("");
	
	public int type = -1;         // 3 = 融資, 4 = 融券
	
	public int status = 0;
	
	// the share of stock amount. e.g. 1255 means 12.55 
	public int amount;
	
	// The balance of the stock position 
	public int balance;
	
	public float ratio;   // profit ratio
	public float unitPrice;  // unit price of the position
	public float marketValue;   // Current market value

	// Current profit/loss
	public float profitLoss;
	
	public float fee;

	OrderInfo() {
		// Overrides the -1 initializer. Since 0 is neither 3 nor 4, getTypeName returns the error
		// label until type is set.
		type = 0;
		amount = 0;
		balance = 0;
		ratio = 0;
		unitPrice = 0;
		marketValue = 0;
		ratio = 0;
		marketValue = 0;
		profitLoss = 0;
		fee = 0;
	}

	public String getTypeName() {
		if (type == 3)
			return "融資";
		else if (type == 4) 
			return "融券";
		return "種類錯誤";
	}
	
	public String getAmountText()
	{
		String tmp = "";
		// Value is in hundredths: 1255 gives "12.55", 5 gives "0.05".
		tmp = String.format("%d.%02d", amount/100, amount%100);
		return new String(tmp);
	}
	
	public String getBalanceText()
	{
		String tmp = "";
		// Uses the same hundredths scale as amount.
		tmp = String.format("%d.%02d", balance/100, balance%100);
		return new String(tmp);
	}
}
