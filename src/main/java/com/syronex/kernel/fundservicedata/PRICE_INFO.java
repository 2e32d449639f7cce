/*
 * Holds a float price together with int fields decimal and date.
 */
package com.syronex.kernel.fundservicedata;

public class PRICE_INFO{
		public float PriceValue;
		public int decimal;
		public int date;
}
