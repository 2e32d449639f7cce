/*
 * One critical price: its index, its decimal-point value, the integer price and a direction code
 * from DRIECT_0 to DRIECT_2. clear() resets Index to -1 and the rest to 0.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_CRITICAL_PRICE_DATA_INFO
{
	public static final int DRIECT_0 = 0;	//方向0
	public static final int DRIECT_1 = 1;	//方向1
	public static final int DRIECT_2 = 2;	//方向2
	
	public int Index = -1;	//序号
	public int Decimal = 0;	//小数点
	public int Price = 0;	//价格
	public int Driect = 0;	//方向
	
	public void clear(){
		this.Index = -1;
		this.Decimal = 0;
		this.Price = 0;
		this.Driect = 0;
	}
}
