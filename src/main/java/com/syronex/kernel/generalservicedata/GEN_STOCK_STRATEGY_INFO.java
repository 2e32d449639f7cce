/*
 * One strategy entry holding a quote index, a name buffer of NAME_LEN + 1 = 15 chars, and a scaled
 * price with its direction; clear resets all of these, while clearData keeps Index and Name.
 */
package com.syronex.kernel.generalservicedata;

import java.util.Arrays;

public class GEN_STOCK_STRATEGY_INFO
{
	public static final int NAME_LEN = 14;
	public static final int DRIECT_0 = 0;
	public static final int DRIECT_1 = 1;
	public static final int DRIECT_2 = 2;
	
	/**
	 * 在所有行情列表中的位置下标，-1表示无效。同服务类型同证券行情的索引是相同的
	 */
	public int Index;
	/**
	 * 证券名称
	 */
	public char[] Name;
	/**
	 * 规则
	 */
	public int Decimal;
	/**
	 * 价格，扩大小数位数倍
	 */
	public int Price;
	/**
	 * 方向0保持不变，1涨，2跌
	 */
	public int Driect;
	
	public GEN_STOCK_STRATEGY_INFO()
	{
		Index = -1;
		Name = new char[NAME_LEN + 1];
	}
	
	public void clear()
	{
		Index = -1;
		Arrays.fill(Name, '\0');
		Decimal = 0;
		Price = 0;
		Driect = 0;
	}
	
	public void clearData()
	{
		Decimal = 0;
		Price = 0;
		Driect = 0;
	}
}
