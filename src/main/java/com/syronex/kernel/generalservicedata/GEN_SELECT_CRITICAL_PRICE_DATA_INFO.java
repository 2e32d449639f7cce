package com.syronex.kernel.generalservicedata;

//select critical price data info
public class GEN_SELECT_CRITICAL_PRICE_DATA_INFO {
	//索引
	public int Index;
	//精度
	public int Decimal;
	/**关键价格类型*/
	public int Price;
	//方向
	public int Driect;

	/**
	 * Only Index gets -1 here. Decimal, Price and Driect start at 0, as clear() leaves them, and
	 * for Driect 0 equals DRIECT_0.
	 */
	public GEN_SELECT_CRITICAL_PRICE_DATA_INFO() {
		Index = -1;
	}
	
	public void clear() {
		Index = -1;
		Decimal = 0;
		Price = 0;
		Driect = 0;
	}
	/**=== 方向 ===*/
	public static final int DRIECT_2 = 2;
	public static final int DRIECT_1 = 1;
	public static final int DRIECT_0 = 0;
}
