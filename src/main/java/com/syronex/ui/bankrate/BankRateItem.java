/*
 * Plain holder for one row's name, quote texts and rates.
 */
package com.syronex.ui.bankrate;

//銀行數據
public class BankRateItem {		
	float sellRate;
	float buyRate;
	String name;
	String buyQuote;
	String sellQuote;	
}
