/*
 * Builds the text shown for one order from its kind, contract code, month codes, prices, suffixes
 * and side codes. buildDisplayName cuts the contract code to three characters and splits yyyyMM
 * month codes. It then looks the contract up through RTStockNameInfo.SearchContractIDMapName,
 * using service 6 for kinds F and Y and service 2 with year and month for kinds O and X. It joins
 * the name returned with the month, a W-plus-digit mark, the price and the suffix. formatPrice
 * turns an integer price into decimal text, using the ExecutePriceStep from the lookup as the
 * number of decimals. Kind X gives two lines, as plain text when style is 0 and as HTML with
 * colored side labels otherwise.
 */
package com.syronex.ui.orderview;

import com.syronex.kernel.serviceapi.CONTRACT_ID_MAP_NAME;
import com.syronex.kernel.serviceapi.RTStockNameInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds one order's display fields; buildDisplayName writes back to contractCode, so a second call
 * sees the trimmed or remapped code instead of the one given to the constructor.
 */
public class OrderLabel {
	/**
	 * Selects the branch in buildDisplayName: "F", "O", "X" or "Y"; any other value yields the
	 * fallback text "商品不存在".
	 */
	private String kind = "";
	/**
	 * Only the first three characters are used, except for kind X, where it has the form
	 * "leg|leg".
	 */
	private String contractCode = "";
	/**
	 * Either yyyyMM, from which the year's last digit and the month are taken, or shorter text
	 * shown as it is.
	 */
	private String monthCode = "";
	private String nextMonthCode = "";
	private String price = "";
	private String nextPrice = "";
	private String suffix = "";
	private String nextSuffix = "";
    private int side  = 0;  //委託種類：買進、賣出、平賣、平買，現只做顯示
    private int nextSide  = 0;  //委託種類：買進、賣出、平賣、平買，現只做顯示
	
	/**
	 * Stores the values as given, without checks; a null contractCode, monthCode or nextMonthCode
	 * would throw in buildDisplayName before any lookup.
	 */
	OrderLabel(String Kind, String ContractCode, String MonthCode , String sNextMonthCode , String Price , String NextPrice , 
			String Suffix , String NextSuffix, int Side, int NextSide)
	{
		kind = Kind;
		contractCode = ContractCode;
		monthCode = MonthCode;
		nextMonthCode = sNextMonthCode;
		price = Price;
		nextPrice = NextPrice;
		suffix = Suffix;
		nextSuffix = NextSuffix;
        side = Side;
        nextSide = NextSide;
	}
	/**
	 * Returns a label built from a name lookup, or "商品不存在" when the code is shorter than three
	 * characters, the lookup gives an empty name or the kind is unknown; style matters only for
	 * kind X.
	 */
	public String buildDisplayName(int style)
	  {
	    String monthText = "";
	    // String.split takes a regex, so the bar must be escaped to split on a literal "|".
	    Pattern barPattern = Pattern.compile("\\|");

	    byte year = 0;
	    byte month = 0;
	    byte nextYear = 0;
	    byte nextMonth = 0;
	    String firstLeg = null;
	    String secondLeg = null;
	    
	    
		// Must run before the trim below, which would cut off the second leg. Kind "X" relies on
		// this split: firstLeg and secondLeg stay null unless the code has the "leg|leg" form.
		if (this.contractCode.indexOf("|") != -1)
		    {
		      // "TXO|TX1" gives firstLeg "TXO" and secondLeg "TX1"; a code with nothing after the
		      // bar yields one element, and reading sTmp[1] then throws.
		      String[] sTmp = barPattern.split(this.contractCode);
		      firstLeg = sTmp[0];
		      secondLeg = sTmp[1];
		      if (firstLeg.length() > 3)
		      {
		        firstLeg = firstLeg.substring(0, 3);
		      }
		      if (secondLeg.length() > 3)
		      {
		        secondLeg = secondLeg.substring(0, 3);
		      }
		    }
	    
	    // The cut is stored in the field, which is what makes repeated calls see a shorter code.
	    if (this.contractCode.length() > 3)
	    {
	      this.contractCode = this.contractCode.substring(0, 3);
	    }
	    // A yyyyMM code such as "202503" gives monthText "03", year 5 (last digit) and month 3. Shorter
	    // codes are used as they are, with year and month left at 0. If the year fails to parse, the
	    // month is never read either.
	    if (this.monthCode.length() >= 6)
	    {
	      monthText = this.monthCode.substring(4, 6);
	      try
	      {
	        year = (byte)(Integer.parseInt(this.monthCode.substring(0, 4)) % 10);
	        month = (byte)Integer.parseInt(monthText);
	      }
	      catch (NumberFormatException localNumberFormatException1) {}
	    }
	    else
	    {
	      monthText = this.monthCode;
	    }
	    
	    String nextMonthText = "";
	    // Only the second leg of kind "X" uses nextYear and nextMonth.
	    if (nextMonthCode.length() >= 6) {
	        nextMonthText = nextMonthCode.substring(4, 6);
	        try
	        {
	          nextYear = (byte)(Integer.parseInt(nextMonthCode.substring(0, 4)) % 10);
	          nextMonth = (byte)Integer.parseInt(nextMonthText);
	        }
	        catch (NumberFormatException localNumberFormatException1) {}
	      }
	    else {
	        nextMonthText = nextMonthCode;
	    }
	    
	    if (null == contractCode) {
	      return new String("商品不存在");
	    }

	    // Besides rejecting short codes, this keeps charAt(2) in the O branch within range.
	    if (contractCode.length() < 3) {
	      return new String("商品不存在");
	    }
	    
	    String label = "商品不存在";
	    String name;
	    
	    if (kind.compareTo("F") == 0)
	    {
	      String weekDigit = "";
						// These weekly codes are looked up as "MXF", with the last digit kept;
						// "MX2" with monthText "03" gives name + "03W2". The remap is stored in
						// the field.
						if (contractCode.equals("MX1") || contractCode.equals("MX2") || contractCode.equals("MX4") || contractCode.equals("MX5")){
							weekDigit = contractCode.substring(contractCode.length()-1);
							contractCode = "MXF";
						}
	      CONTRACT_ID_MAP_NAME localCONTRACT_ID_MAP_NAME = new CONTRACT_ID_MAP_NAME();
	      // Service 6 is queried by code alone; year and month are not set for this lookup.
	      localCONTRACT_ID_MAP_NAME.ServiceID = 6;
	      localCONTRACT_ID_MAP_NAME.cContractID = this.contractCode.toCharArray();

	      RTStockNameInfo.SearchContractIDMapName(localCONTRACT_ID_MAP_NAME);

	      name = localCONTRACT_ID_MAP_NAME.StockName != null ? String.valueOf(localCONTRACT_ID_MAP_NAME.StockName) : "";

	      // An empty name or a first character of 0 means the lookup found nothing, and the
	      // fallback label is returned.
	      if ((name.compareTo("") == 0) || (localCONTRACT_ID_MAP_NAME.StockName[0] == 0))
	      {
	        return label;
	      }
	     if (weekDigit.compareTo("") != 0){
					label = name + monthText + "W" + weekDigit;
					return label;
	     }


	      // When the name ends in an uppercase letter and does not contain "F-", the month goes
	      // before that letter: name "ABX" with monthText "03" gives "AB03X"; otherwise the month
	      // is appended.
	      CharSequence lastChar = name.subSequence(name.length() - 1, name.length());
	      Pattern upperCase = Pattern.compile("[A-Z]");
	      Matcher matcher = upperCase.matcher(lastChar);
	      if ((matcher.find()) && (!name.contains("F-")))
	      {
	        label = name.substring(0, name.length() - 1) + monthText + name.substring(name.length() - 1, name.length());
	      }
	      else {
	        label = name + monthText;
	      }
	    } else if (kind.compareTo("O") == 0)
	    {
	      CONTRACT_ID_MAP_NAME localCONTRACT_ID_MAP_NAME = new CONTRACT_ID_MAP_NAME();
	      // Unlike kind F, this lookup also passes the year digit and month parsed from monthCode.
	      localCONTRACT_ID_MAP_NAME.ServiceID = 2;
	      localCONTRACT_ID_MAP_NAME.cContractID = this.contractCode.toCharArray();
	      localCONTRACT_ID_MAP_NAME.Year = year;
	      localCONTRACT_ID_MAP_NAME.Month = month;

	      RTStockNameInfo.SearchContractIDMapName(localCONTRACT_ID_MAP_NAME);

	      name = localCONTRACT_ID_MAP_NAME.StockName != null ? String.valueOf(localCONTRACT_ID_MAP_NAME.StockName) : "";

	      if ((name.compareTo("") != 0) && (localCONTRACT_ID_MAP_NAME.StockName[0] != 0))
	      {
	        // The ExecutePriceStep from this lookup sets how many decimals the price shows.
	        String priceText = formatPrice(price, localCONTRACT_ID_MAP_NAME.ExecutePriceStep);
	        // A third character from '1' to '9' marks a weekly contract: code "TX4" with monthText
	        // "03" gives name + "03W4/" + priceText + suffix.
	        if ((contractCode.charAt(2) < '1') || (contractCode.charAt(2) > '9'))
	          label = name + monthText + "/" + priceText + suffix;
	        else
	          label = name + monthText + "W" + contractCode.charAt(2) + "/" + priceText + suffix;
	      }
	    }
	    else if (kind.compareTo("X") == 0)
	    {
	      // firstLeg is set only when contractCode held a "|", so kind X needs the "leg|leg" form.
	      CONTRACT_ID_MAP_NAME localCONTRACT_ID_MAP_NAME = new CONTRACT_ID_MAP_NAME();
	      localCONTRACT_ID_MAP_NAME.ServiceID = 2;
	      localCONTRACT_ID_MAP_NAME.cContractID = firstLeg.toCharArray();
	      localCONTRACT_ID_MAP_NAME.Year = year;
	      localCONTRACT_ID_MAP_NAME.Month = month;

	      RTStockNameInfo.SearchContractIDMapName(localCONTRACT_ID_MAP_NAME);

	      name = localCONTRACT_ID_MAP_NAME.StockName != null ? String.valueOf(localCONTRACT_ID_MAP_NAME.StockName) : "";

	      if ((name.compareTo("") != 0) && (localCONTRACT_ID_MAP_NAME.StockName[0] != 0))
	      {
	        // The second leg is looked up separately, with the year and month taken from
	        // nextMonthCode.
	        CONTRACT_ID_MAP_NAME nextCONTRACT_ID_MAP_NAME = new CONTRACT_ID_MAP_NAME();
	        nextCONTRACT_ID_MAP_NAME.ServiceID = 2;
	        nextCONTRACT_ID_MAP_NAME.cContractID = secondLeg.toCharArray();
	        nextCONTRACT_ID_MAP_NAME.Year = nextYear;
	        nextCONTRACT_ID_MAP_NAME.Month = nextMonth;

	        RTStockNameInfo.SearchContractIDMapName(nextCONTRACT_ID_MAP_NAME);

	        // clears the name when the second leg has none
	        if (nextCONTRACT_ID_MAP_NAME.StockName != null)
	        {
	          name = String.valueOf(nextCONTRACT_ID_MAP_NAME.StockName);
	        }
	        else
	        {
	          name = "";
	        }

	        // The first line is headed by name, which now holds the second leg's name whenever one
	        // came back.
	        if ((name.compareTo("") != 0) && (nextCONTRACT_ID_MAP_NAME.StockName[0] != 0))
	        {
	            // both legs are priced with the first leg's ExecutePriceStep
	            if (style == 0)
	            {
	                String priceText = formatPrice(price, localCONTRACT_ID_MAP_NAME.ExecutePriceStep);
		            String nextPriceText = formatPrice(nextPrice, localCONTRACT_ID_MAP_NAME.ExecutePriceStep);	            	
	            	
		            	// Each leg needs at least three characters, since charAt(2) is read here
		            	// and for secondLeg below.
		            	if ((firstLeg.charAt(2) < '1') || (firstLeg.charAt(2) > '9'))
		            	{
		            		label = name + monthText + "/" + priceText + suffix;
		            	}
		            	else
		            	{
		            		label = name + monthText + "W" + firstLeg.charAt(2) + "/" + priceText + suffix;
		            	}
		            	
		            	if ((secondLeg.charAt(2) < '1') || (secondLeg.charAt(2) > '9'))
		            	{
		            		label += "\n             " + nextMonthText + "/" + nextPriceText + nextSuffix;
		            	}
		            	else
		            	{
		            		label += "\n             " + nextMonthText + "W" + secondLeg.charAt(2) + "/" + nextPriceText + nextSuffix;
		            	}
	            }
	            else
	            {
		            // The HTML variant appends a side label after "，" on each line: red for buy
		            // codes and #0080FF blue for sell codes.
		            String sideLabel = "";
		            String nextSideLabel = "";
		        	int side = this.side;
		            // Side codes are compared with character values, so the code '5' means the int
		            // 53, not 5.
		            if (side == '5')
		            {
			              sideLabel = "<font color='#FF0000'>新買</font>";
		            }
		            else if (side == '3')
		            {
			              sideLabel = "<font color='#FF0000'>買進</font>";
		            }
		            else if (side == '9')
		            {
			              sideLabel = "<font color='#FF0000'>沖買</font>";
		            }
		            else if (side == '6')
		            {
			              sideLabel = "<font color='#0080FF'>新賣</font>";
		            }
		            else if (side == '4')
		            {
			              sideLabel = "<font color='#0080FF'>賣出</font>";
		            }
		            else if (side == '7')
		            {
			              sideLabel = "<font color='#FF0000'>平買</font>";
		            }
		            else if (side == '8')
		            {
			              sideLabel = "<font color='#0080FF'>平賣</font>";
		            }
		            else if (side == '9')
		            {
			              sideLabel = "<font color='#FF0000'>沖買</font>";
		            }
		            else if (side == ':')
		            {
			              sideLabel = "<font color='#0080FF'>沖賣</font>";
		            }
		            else
		            {
		            	// Codes outside the listed characters fall back on parity: side 1 is odd
		            	// and gets the red buy label, while side 0 is even and gets the blue sell
		            	// label.
		            	if (side % 2 == 1)
		            	{
		            		sideLabel = "<font color='#FF0000'>買進</font>";
		            	}
		            	else
		            	{
		            		sideLabel = "<font color='#0080FF'>賣出</font>";
		            	}
		            }
		            
		        	int nextSide = this.nextSide;
		            // Unlike the first leg, a nextSide of 0 leaves the label empty, so the second
		            // line ends with "，" and nothing after it.
		            if (nextSide == 0)
		            {
		            }
		            else if (nextSide == '5')
		            {
			              nextSideLabel = "<font color='#FF0000'>新買</font>";
		            }
		            else if (nextSide == '3')
		            {
			              nextSideLabel = "<font color='#FF0000'>買進</font>";
		            }
		            else if (nextSide == '9')
		            {
			              nextSideLabel = "<font color='#FF0000'>沖買</font>";
		            }
		            else if (nextSide == '6')
		            {
			              nextSideLabel = "<font color='#0080FF'>新賣</font>";
		            }
		            else if (nextSide == '4')
		            {
			              nextSideLabel = "<font color='#0080FF'>賣出</font>";
		            }
		            else if (nextSide == '7')
		            {
			              nextSideLabel = "<font color='#FF0000'>平買</font>";
		            }
		            else if (nextSide == '8')
		            {
			              nextSideLabel = "<font color='#0080FF'>平賣</font>";
		            }
		            else if (nextSide == '9')
		            {
			              nextSideLabel = "<font color='#FF0000'>沖買</font>";
		            }
		            else if (nextSide == ':')
		            {
			              nextSideLabel = "<font color='#0080FF'>沖賣</font>";
		            }
		            else
		            {
		            	if (nextSide % 2 == 1)
		            	{
		            		nextSideLabel = "<font color='#FF0000'>買進</font>";
		            	}
		            	else
		            	{
		            		nextSideLabel = "<font color='#0080FF'>賣出</font>";
		            	}
		            }
	            	
	            	
		            String priceText = formatPrice(price, localCONTRACT_ID_MAP_NAME.ExecutePriceStep);
		            String nextPriceText = formatPrice(nextPrice, localCONTRACT_ID_MAP_NAME.ExecutePriceStep);
	            	
		            if ((firstLeg.charAt(2) < '1') || (firstLeg.charAt(2) > '9'))
		            	label = name + monthText + "/" + priceText + suffix + "，" + sideLabel;
		            else
		            	label = name + monthText + "W" + firstLeg.charAt(2) + "/" + priceText + suffix + "，" + sideLabel;
		            
		            if ((secondLeg.charAt(2) < '1') || (secondLeg.charAt(2) > '9'))
		            	label += "<br>&ensp;&ensp;&ensp;&ensp;&ensp;&ensp;" + nextMonthText + "/" + nextPriceText + nextSuffix + "，" + nextSideLabel;
		            else
		            	label += "<br>&ensp;&ensp;&ensp;&ensp;&ensp;&ensp;" + nextMonthText + "W" + secondLeg.charAt(2) + "/" + nextPriceText + nextSuffix + "，" + nextSideLabel;
	            }
	        }
	      }
	    } else if (kind.compareTo("Y") == 0)
	    {
	      // Same lookup as kind F; the result also adds nextMonthText on a second line, indented
	      // by 13 spaces with a week mark and by 8 without.
	      String weekDigit = "";
	      if (contractCode.equals("MX1") || contractCode.equals("MX2") || contractCode.equals("MX4") || contractCode.equals("MX5")){
						weekDigit = contractCode.substring(contractCode.length()-1);
					  contractCode = "MXF";
					}
	      CONTRACT_ID_MAP_NAME localCONTRACT_ID_MAP_NAME = new CONTRACT_ID_MAP_NAME();
	      localCONTRACT_ID_MAP_NAME.ServiceID = 6;
	      localCONTRACT_ID_MAP_NAME.cContractID = this.contractCode.toCharArray();

	      RTStockNameInfo.SearchContractIDMapName(localCONTRACT_ID_MAP_NAME);

	      name = localCONTRACT_ID_MAP_NAME.StockName != null ? String.valueOf(localCONTRACT_ID_MAP_NAME.StockName) : "";

	      if ((name.compareTo("") == 0) || (localCONTRACT_ID_MAP_NAME.StockName[0] == 0))
	      {
	        return label;
	      }
	    	if (weekDigit.compareTo("") != 0){
					label = name + monthText + "W" + weekDigit + "\n             " + nextMonthText;
					return label;
	     }
	      label = name + monthText + "\n        " + nextMonthText;
	    }
	    // Kinds O and X reach here still holding "商品不存在" when either lookup found no name.
	    return label;
	  }

	  // Price is stored in units of 1/10000; keeps that many decimal places (at most 4), -1 returns it unchanged
	  public String formatPrice(String rawPrice, int decimals)
	  {
	    String text = "";
	    String fraction = "";

	    // No digits are cut from a price when the lookup gives -1.
	    if (decimals == -1) {
	      return rawPrice;
	    }
	    try
	    {
	    	// Input that is not a whole number is caught below, and the method then returns "".
	    	long longPrice = Long.parseLong(rawPrice);
	      
	      // Integer division gives the whole part: "1234567" gives "123".
	      text = String.valueOf(longPrice / 10000L);
	    	
	    	String fractionDigits = "%04d";
	    	// Zero padding keeps leading zeros in the fraction: 10500 gives "0500", so two
	    	// decimals give "1.05" rather than "1.5".
	    	fractionDigits = String.format(fractionDigits, (longPrice % 10000L));

	    	fraction = ".";
	    	// Digits are cut, not rounded: "1234567" with 2 decimals gives ".45" and the result
	    	// "123.45".
	    	for(int i = 0; i < decimals; i++){
	    		fraction += fractionDigits.substring(i,i+1);
	    		// At most four decimal places are produced, whatever decimals asks for.
	    		if(i >= 3) break;
	    	}
	    	
	      // With decimals 0 the fraction is only ".", so "10500" gives "1".
	      if (fraction.length() > 1) {
	        text = text + fraction;
	      }
	    }
	    catch (NumberFormatException localNumberFormatException)
	    {
	    }

	    // Returns "" if parsing failed, otherwise the whole part with any fraction.
	    return text;
	  }  

}
