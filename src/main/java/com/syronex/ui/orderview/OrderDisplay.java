/*
 * Holds one order's fields as strings for display and turns them into text: summary passes the
 * fields to OrderLabel, formatPrices renders integer prices in ten-thousandths as four-decimal
 * text, and formatSides wraps each side in an HTML font colour. Callers fill the package-private
 * fields after construction.
 */
package com.syronex.ui.orderview;

public class OrderDisplay 
{
	String symbol;
	String market;
	String orderNo;
	String account;
	String side;
	String secondSide;
	String status;
	String time;
	String price;
	String secondPrice;
	String quantity;
	String orderType;
	String memo;
	
	/**
	 * Starts every field except memo as an empty string, so the length checks on secondPrice and
	 * secondSide see an empty value rather than null.
	 */
	OrderDisplay()
	{
		symbol = new String("");
		market = new String("");
		orderNo = new String("");
		account = new String("");
		side = new String("");
		secondSide = new String("");
		status = new String("");
		time = new String("");
		price = new String("");
		secondPrice = new String("");
		quantity = new String("");
		orderType = new String("");
	}
	
	public String summary()
	{
		OrderLabel orderLabel = new OrderLabel(symbol, market, orderNo, account, quantity, orderType, status, time,0,0);
		return orderLabel.buildDisplayName(0);
		
	}
	
	public String formatPrices()
	{
		String prices="";
		String secondPrices;
		long longPrice0, longPrice1;
		long pricePart0, pricePart1;
		
		try {
			// An empty secondPrice means a single price; otherwise both prices are formatted and
			// joined by a newline.
			if( secondPrice.length() == 0 )// * only one price
			{
				longPrice0 = Long.parseLong(price);
				if( longPrice0 < 0 )
				{
					// Negating before splitting keeps the remainder non-negative: -12345 becomes
					// 12345, giving 1 and 2345 and "-1.2345", whereas -12345 % 10000 would give
					// -2345 and "-1.-2345"; 500 gives "0.0500".
					longPrice0 = -longPrice0;
					pricePart0 = longPrice0 / 10000;
					pricePart1 = longPrice0 % 10000;
					prices = "-" + String.format("%d.%04d", pricePart0, pricePart1);				
				}
				else
				{
					pricePart0 = longPrice0 / 10000;
					pricePart1 = longPrice0 % 10000;
					prices = String.format("%d.%04d", pricePart0, pricePart1);				
				}
			}
			else
			{
				longPrice0 = Long.parseLong(price);
				if( longPrice0 < 0 )
				{
					longPrice0 = -longPrice0;
					pricePart0 = longPrice0 / 10000;
					pricePart1 = longPrice0 % 10000;
					prices = "-" + String.format("%d.%04d", pricePart0, pricePart1);				
				}
				else
				{
					pricePart0 = longPrice0 / 10000;
					pricePart1 = longPrice0 % 10000;
					prices = String.format("%d.%04d", pricePart0, pricePart1);				
				}
				longPrice1 = Long.parseLong(secondPrice);
				if( longPrice1 < 0 )
				{
					longPrice1 = -longPrice1;
					pricePart0 = longPrice1 / 10000;
					pricePart1 = longPrice1 % 10000;
					secondPrices = "-" + String.format("%d.%04d", pricePart0, pricePart1);				
				}
				else
				{
					pricePart0 = longPrice1 / 10000;
					pricePart1 = longPrice1 % 10000;
					secondPrices = String.format("%d.%04d", pricePart0, pricePart1);				
				}
				prices = prices + "\n" + secondPrices;
			}
		} catch (NumberFormatException e) {
					
		}		
		// If parsing fails, the text built so far is returned: empty when the first price is bad,
		// only the first price when the second is bad.
		return prices;
	}
	
	public String formatSides()
	{
		String sides = new String("");
		String side0, side1;
		
		if( secondSide.length() == 0 )
		{
			// Only an exact match with this label is drawn red; any other value, including empty,
			// is drawn blue.
			if( side.compareTo("買進") == 0 )
			{
				sides = "<font color='#FF0000'>" + side + "</font>";
			}
			else
				sides = "<font color='#0080FF'>" + side + "</font>";
		}
		else
		{
			if( side.compareTo("買進") == 0 )
			{
				side0 = "<font color='#FF0000'>" + side + "</font>";
			}
			else
				side0 = "<font color='#0080FF'>" + side + "</font>";
			if( secondSide.compareTo("買進") == 0 )
			{
				side1 = "<font color='#FF0000'>" + secondSide + "</font>";
			}
			else
				side1 = "<font color='#0080FF'>" + secondSide + "</font>";
			// The two coloured sides are joined with an HTML line break, whereas formatPrices uses
			// a plain newline.
			sides = side0 + "<br>" + side1;
		}
		return sides;
	}

}
