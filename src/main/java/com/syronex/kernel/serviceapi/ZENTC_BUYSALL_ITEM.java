package com.syronex.kernel.serviceapi;

/**
 * Plain field holder with no Bundle read or write of its own.
 */
public class ZENTC_BUYSALL_ITEM {

		public int Year;
		public byte Month;
		public byte Day;
		public byte Hour;
		public int Price;
		public byte BuySall;	//0=Buy , 1= Sall 強制回補+KT +MT 0= Buy ,Mt = cover , 1 = sold, -KT =  sold
		public boolean MultiFlag; //是否當日沖銷                            	
}
