package com.syronex.ui.orderview;

import com.syronex.kernel.serviceapi.CONTRACT_ID_MAP_NAME;
import com.syronex.kernel.serviceapi.RTStockNameInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the display fields of an order, plus the second leg for spreads. Every field starts as ""
 * or 0, and the constructor stores its arguments unchanged.
 */
public class OrderLabel {
	private String kind = "";
	private String contractCode = "";
	private String monthCode = "";
	private String nextMonthCode = "";
	private String price = "";
	private String nextPrice = "";
	private String suffix = "";
	private String nextSuffix = "";
    private int side  = 0;  //委託種類：買進、賣出、平賣、平買，現只做顯示
    private int nextSide  = 0;  //委託種類：買進、賣出、平賣、平買，現只做顯示
	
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
	 * Builds the label for kind "F", "O", "X" or "Y"; any other kind returns "商品不存在". It
	 * overwrites this.contractCode (trimmed to 3 chars, MX codes renamed to MXF), so later calls
	 * see the changed code.
	 */
	public String buildDisplayName(int paramInt)
	  {
	    String str4 = "";
	    // The bar is escaped because a plain "|" means alternation in a regex.
	    Pattern localPattern = Pattern.compile("\\|");

	    byte b1 = 0;
	    byte b2 = 0;
	    byte b3 = 0;
	    byte b4 = 0;
	    String str6 = null;
	    String str7 = null;
	    
	    
		// Must run before the trim below, which would cut off the second leg. Kind "X" relies on
		// this split: str6 and str7 stay null unless the code has the "leg|leg" form.
		if (this.contractCode.indexOf("|") != -1)
		    {
		      String[] sTmp = localPattern.split(this.contractCode);
		      str6 = sTmp[0];
		      str7 = sTmp[1];
		      if (str6.length() > 3)
		      {
		        str6 = str6.substring(0, 3);
		      }
		      if (str7.length() > 3)
		      {
		        str7 = str7.substring(0, 3);
		      }
		    }
	    
	    if (this.contractCode.length() > 3)
	    {
	      this.contractCode = this.contractCode.substring(0, 3);
	    }
	    // A yyyyMM code such as "202503" gives str4 "03", year digit b1 5 and month b2 3. Shorter
	    // codes are used as they are, with b1 and b2 left at 0. If the year fails to parse, the
	    // month is never read either.
	    if (this.monthCode.length() >= 6)
	    {
	      str4 = this.monthCode.substring(4, 6);
	      try
	      {
	        b1 = (byte)(Integer.parseInt(this.monthCode.substring(0, 4)) % 10);
	        b2 = (byte)Integer.parseInt(str4);
	      }
	      catch (NumberFormatException localNumberFormatException1) {}
	    }
	    else
	    {
	      str4 = this.monthCode;
	    }
	    
	    String str8 = "";
	    // Only the second leg of kind "X" uses b3 and b4.
	    if (nextMonthCode.length() >= 6) {
	        str8 = nextMonthCode.substring(4, 6);
	        try
	        {
	          b3 = (byte)(Integer.parseInt(nextMonthCode.substring(0, 4)) % 10);
	          b4 = (byte)Integer.parseInt(str8);
	        }
	        catch (NumberFormatException localNumberFormatException1) {}
	      }
	    else {
	        str8 = nextMonthCode;
	    }
	    
	    if (null == contractCode) {
	      return new String("商品不存在");
	    }

	    // Option labels read charAt(2), so codes shorter than 3 chars are rejected here.
	    if (contractCode.length() < 3) {
	      return new String("商品不存在");
	    }
	    
	    String str1 = "商品不存在";
	    String str9;
	    
	    if (kind.compareTo("F") == 0)
	    {
	      String str10 = "";
						// MX1, MX2, MX4 and MX5 are looked up as MXF, and their last digit is
						// shown after "W".
						if (contractCode.equals("MX1") || contractCode.equals("MX2") || contractCode.equals("MX4") || contractCode.equals("MX5")){
							str10 = contractCode.substring(contractCode.length()-1);
							contractCode = "MXF";
						}
	      CONTRACT_ID_MAP_NAME localCONTRACT_ID_MAP_NAME = new CONTRACT_ID_MAP_NAME();
	      localCONTRACT_ID_MAP_NAME.ServiceID = 6;
	      localCONTRACT_ID_MAP_NAME.cContractID = this.contractCode.toCharArray();

	      RTStockNameInfo.SearchContractIDMapName(localCONTRACT_ID_MAP_NAME);

	      str9 = localCONTRACT_ID_MAP_NAME.StockName != null ? String.valueOf(localCONTRACT_ID_MAP_NAME.StockName) : "";

	      // An empty name, or one whose first char is NUL, counts as not found. The empty check
	      // comes first so that a null StockName never gets indexed.
	      if ((str9.compareTo("") == 0) || (localCONTRACT_ID_MAP_NAME.StockName[0] == 0))
	      {
	        return str1;
	      }
	     if (str10.compareTo("") != 0){
					str1 = str9 + str4 + "W" + str10;
					return str1;
	     }


	      CharSequence localObject2 = str9.subSequence(str9.length() - 1, str9.length());
	      Pattern localPattern3 = Pattern.compile("[A-Z]");
	      Matcher localPattern2 = localPattern3.matcher((CharSequence)localObject2);
	      // If the name ends in an uppercase letter and has no "F-", the month goes in before that
	      // letter. For example, "ABC" with "03" gives "AB03C". Otherwise it is appended.
	      if ((localPattern2.find()) && (!str9.contains("F-")))
	      {
	        str1 = str9.substring(0, str9.length() - 1) + str4 + str9.substring(str9.length() - 1, str9.length());
	      }
	      else {
	        str1 = str9 + str4;
	      }
	    } else if (kind.compareTo("O") == 0)
	    {
	      CONTRACT_ID_MAP_NAME localCONTRACT_ID_MAP_NAME = new CONTRACT_ID_MAP_NAME();
	      localCONTRACT_ID_MAP_NAME.ServiceID = 2;
	      localCONTRACT_ID_MAP_NAME.cContractID = this.contractCode.toCharArray();
	      localCONTRACT_ID_MAP_NAME.Year = b1;
	      localCONTRACT_ID_MAP_NAME.Month = b2;

	      RTStockNameInfo.SearchContractIDMapName(localCONTRACT_ID_MAP_NAME);

	      str9 = localCONTRACT_ID_MAP_NAME.StockName != null ? String.valueOf(localCONTRACT_ID_MAP_NAME.StockName) : "";

	      if ((str9.compareTo("") != 0) && (localCONTRACT_ID_MAP_NAME.StockName[0] != 0))
	      {
	        String str11 = formatPrice(price, localCONTRACT_ID_MAP_NAME.ExecutePriceStep);
	        // A third char from '1' to '9' adds "W" plus that digit before the price.
	        if ((contractCode.charAt(2) < '1') || (contractCode.charAt(2) > '9'))
	          str1 = str9 + str4 + "/" + str11 + suffix;
	        else
	          str1 = str9 + str4 + "W" + contractCode.charAt(2) + "/" + str11 + suffix;
	      }
	    }
	    else if (kind.compareTo("X") == 0)
	    {
	      CONTRACT_ID_MAP_NAME localCONTRACT_ID_MAP_NAME = new CONTRACT_ID_MAP_NAME();
	      localCONTRACT_ID_MAP_NAME.ServiceID = 2;
	      localCONTRACT_ID_MAP_NAME.cContractID = str6.toCharArray();
	      localCONTRACT_ID_MAP_NAME.Year = b1;
	      localCONTRACT_ID_MAP_NAME.Month = b2;

	      RTStockNameInfo.SearchContractIDMapName(localCONTRACT_ID_MAP_NAME);

	      str9 = localCONTRACT_ID_MAP_NAME.StockName != null ? String.valueOf(localCONTRACT_ID_MAP_NAME.StockName) : "";

	      if ((str9.compareTo("") != 0) && (localCONTRACT_ID_MAP_NAME.StockName[0] != 0))
	      {
	        CONTRACT_ID_MAP_NAME nextCONTRACT_ID_MAP_NAME = new CONTRACT_ID_MAP_NAME();
	        nextCONTRACT_ID_MAP_NAME.ServiceID = 2;
	        nextCONTRACT_ID_MAP_NAME.cContractID = str7.toCharArray();
	        nextCONTRACT_ID_MAP_NAME.Year = b3;
	        nextCONTRACT_ID_MAP_NAME.Month = b4;

	        RTStockNameInfo.SearchContractIDMapName(nextCONTRACT_ID_MAP_NAME);

	        // clears the name when the second leg has none
	        if (nextCONTRACT_ID_MAP_NAME.StockName != null)
	        {
	          str9 = String.valueOf(nextCONTRACT_ID_MAP_NAME.StockName);
	        }
	        else
	        {
	          str9 = "";
	        }

	        // The first line is headed by str9, which now holds the second leg's name whenever one
	        // came back.
	        if ((str9.compareTo("") != 0) && (nextCONTRACT_ID_MAP_NAME.StockName[0] != 0))
	        {
	            // both legs are priced with the first leg's ExecutePriceStep
	            if (paramInt == 0)
	            {
	                String str10 = formatPrice(price, localCONTRACT_ID_MAP_NAME.ExecutePriceStep);
		            String str11 = formatPrice(nextPrice, localCONTRACT_ID_MAP_NAME.ExecutePriceStep);	            	
	            	
		            	if ((str6.charAt(2) < '1') || (str6.charAt(2) > '9'))
		            	{
		            		str1 = str9 + str4 + "/" + str10 + suffix;
		            	}
		            	else
		            	{
		            		str1 = str9 + str4 + "W" + str6.charAt(2) + "/" + str10 + suffix;
		            	}
		            	
		            	if ((str7.charAt(2) < '1') || (str7.charAt(2) > '9'))
		            	{
		            		str1 += "\n             " + str8 + "/" + str11 + nextSuffix;
		            	}
		            	else
		            	{
		            		str1 += "\n             " + str8 + "W" + str7.charAt(2) + "/" + str11 + nextSuffix;
		            	}
	            }
	            else
	            {
		            String str10 = "";
		            String str11 = "";
		        	int side = this.side;
		            // Side is compared against character codes, so '3' is 51 and ':' is 58, not
		            // the digits' numeric values.
		            if (side == '5')
		            {
			              str10 = "<font color='#FF0000'>新買</font>";
		            }
		            else if (side == '3')
		            {
			              str10 = "<font color='#FF0000'>買進</font>";
		            }
		            else if (side == '9')
		            {
			              str10 = "<font color='#FF0000'>沖買</font>";
		            }
		            else if (side == '6')
		            {
			              str10 = "<font color='#0080FF'>新賣</font>";
		            }
		            else if (side == '4')
		            {
			              str10 = "<font color='#0080FF'>賣出</font>";
		            }
		            else if (side == '7')
		            {
			              str10 = "<font color='#FF0000'>平買</font>";
		            }
		            else if (side == '8')
		            {
			              str10 = "<font color='#0080FF'>平賣</font>";
		            }
		            else if (side == '9')
		            {
			              str10 = "<font color='#FF0000'>沖買</font>";
		            }
		            else if (side == ':')
		            {
			              str10 = "<font color='#0080FF'>沖賣</font>";
		            }
		            else
		            {
		            	// For unmatched codes, odd values show as a red buy and even values as a
		            	// blue sell. For example, '1' (49) shows 買進.
		            	if (side % 2 == 1)
		            	{
		            		str10 = "<font color='#FF0000'>買進</font>";
		            	}
		            	else
		            	{
		            		str10 = "<font color='#0080FF'>賣出</font>";
		            	}
		            }
		            
		        	int nextSide = this.nextSide;
		            // Zero leaves the second leg's label empty, so that line ends with a bare "，".
		            if (nextSide == 0)
		            {
		            }
		            else if (nextSide == '5')
		            {
			              str11 = "<font color='#FF0000'>新買</font>";
		            }
		            else if (nextSide == '3')
		            {
			              str11 = "<font color='#FF0000'>買進</font>";
		            }
		            else if (nextSide == '9')
		            {
			              str11 = "<font color='#FF0000'>沖買</font>";
		            }
		            else if (nextSide == '6')
		            {
			              str11 = "<font color='#0080FF'>新賣</font>";
		            }
		            else if (nextSide == '4')
		            {
			              str11 = "<font color='#0080FF'>賣出</font>";
		            }
		            else if (nextSide == '7')
		            {
			              str11 = "<font color='#FF0000'>平買</font>";
		            }
		            else if (nextSide == '8')
		            {
			              str11 = "<font color='#0080FF'>平賣</font>";
		            }
		            else if (nextSide == '9')
		            {
			              str11 = "<font color='#FF0000'>沖買</font>";
		            }
		            else if (nextSide == ':')
		            {
			              str11 = "<font color='#0080FF'>沖賣</font>";
		            }
		            else
		            {
		            	if (nextSide % 2 == 1)
		            	{
		            		str11 = "<font color='#FF0000'>買進</font>";
		            	}
		            	else
		            	{
		            		str11 = "<font color='#0080FF'>賣出</font>";
		            	}
		            }
	            	
	            	
		            String str12 = formatPrice(price, localCONTRACT_ID_MAP_NAME.ExecutePriceStep);
		            String str13 = formatPrice(nextPrice, localCONTRACT_ID_MAP_NAME.ExecutePriceStep);
	            	
		            if ((str6.charAt(2) < '1') || (str6.charAt(2) > '9'))
		            	str1 = str9 + str4 + "/" + str12 + suffix + "，" + str10;
		            else
		            	str1 = str9 + str4 + "W" + str6.charAt(2) + "/" + str12 + suffix + "，" + str10;
		            
		            if ((str7.charAt(2) < '1') || (str7.charAt(2) > '9'))
		            	str1 += "<br>&ensp;&ensp;&ensp;&ensp;&ensp;&ensp;" + str8 + "/" + str13 + nextSuffix + "，" + str11;
		            else
		            	str1 += "<br>&ensp;&ensp;&ensp;&ensp;&ensp;&ensp;" + str8 + "W" + str7.charAt(2) + "/" + str13 + nextSuffix + "，" + str11;
	            }
	        }
	      }
	    } else if (kind.compareTo("Y") == 0)
	    {
	      String str10 = "";
	      if (contractCode.equals("MX1") || contractCode.equals("MX2") || contractCode.equals("MX4") || contractCode.equals("MX5")){
						str10 = contractCode.substring(contractCode.length()-1);
					  contractCode = "MXF";
					}
	      CONTRACT_ID_MAP_NAME localCONTRACT_ID_MAP_NAME = new CONTRACT_ID_MAP_NAME();
	      localCONTRACT_ID_MAP_NAME.ServiceID = 6;
	      localCONTRACT_ID_MAP_NAME.cContractID = this.contractCode.toCharArray();

	      RTStockNameInfo.SearchContractIDMapName(localCONTRACT_ID_MAP_NAME);

	      str9 = localCONTRACT_ID_MAP_NAME.StockName != null ? String.valueOf(localCONTRACT_ID_MAP_NAME.StockName) : "";

	      if ((str9.compareTo("") == 0) || (localCONTRACT_ID_MAP_NAME.StockName[0] == 0))
	      {
	        return str1;
	      }
	    	if (str10.compareTo("") != 0){
					// The second line holds only the next month code, indented 13 spaces here and
					// 8 spaces below.
					str1 = str9 + str4 + "W" + str10 + "\n             " + str8;
					return str1;
	     }
	      str1 = str9 + str4 + "\n        " + str8;
	    }
	    return str1;
	  }

	  // Price is stored in units of 1/10000; keeps paramInt decimal places (at most 4), -1 returns it unchanged
	  public String formatPrice(String paramString, int paramInt)
	  {
	    String str2 = "";
	    String str3 = "";

	    if (paramInt == -1) {
	      return paramString;
	    }
	    try
	    {
	    	long longPrice = Long.parseLong(paramString);
	      
	      // A price that is not numeric falls through the catch and returns "".
	      str2 = String.valueOf(longPrice / 10000L);
	    	
	    	String str8 = "%04d";
	    	// Zero-padding keeps leading zeros in the fraction. For example, 10005 gives "1" and
	    	// "0005", and two places give "1.00".
	    	str8 = String.format(str8, (longPrice % 10000L));

	    	str3 = ".";
	    	for(int i = 0; i < paramInt; i++){
	    		str3 += str8.substring(i,i+1);
	    		// At most four decimal places are produced, whatever paramInt asks for.
	    		if(i >= 3) break;
	    	}
	    	
	      // With zero places only "." was built, so no decimal point is added.
	      if (str3.length() > 1) {
	        str2 = str2 + str3;
	      }
	    }
	    catch (NumberFormatException localNumberFormatException)
	    {
	    }

	    return str2;
	  }  

}
