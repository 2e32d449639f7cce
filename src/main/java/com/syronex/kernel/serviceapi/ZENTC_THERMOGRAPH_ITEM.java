package com.syronex.kernel.serviceapi;

/**
 * Plain field holder; unlike its neighbours it has no Bundle conversion.
 */
public class ZENTC_THERMOGRAPH_ITEM {
	public byte Day;
    public byte Month;         //日期 月份  
    public int Year;          //日期 年份
    public int WarmCodeLine;  //整数部分为线价格的整数部分，小数部分为线价格的小数部分  
    public int Thermometer;   //整数部分为行情的价格的整数部分，颜色    
    // 相对背景色的级别
}
