/*
 * Pairs a market id with its name; both fields are package-private.
 */
package com.syronex.kernel.optionservice;

public class SKYDEC_OPTION_MARKET_NAME{

	int marketId;
	StringBuffer marketName=new StringBuffer();

}
