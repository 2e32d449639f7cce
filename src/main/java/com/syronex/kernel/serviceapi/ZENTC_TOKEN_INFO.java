package com.syronex.kernel.serviceapi;

public class ZENTC_TOKEN_INFO{
	public short u16Symbol;             //标号
	public short s16Days;				//天数
	/**
	 * Java short is signed, so period codes from 0x8000 up read as negative, e.g. 0x8000 is
	 * -32768.
	 */
	public short u16Period;             //周期   0x8000 日线   0x8001 周线  0x8002 月线 0x8003 扩日线 0x8004 扩周线 0x8005 扩月线
										//    -1 年线 0
				                        //分笔    5 1分钟线 6 5分钟线 11 10分钟线 12 15分钟线 15 30分钟线 17 60分钟线
                        			 	//分n分钟压缩日线 0x9000 5分钟 0x9001 10分钟 0x9002 15分钟 0x9003 30分钟 0x9004 60分钟
	public short u16SymbolType;         //品种 2 股票 3指数 6基金 7 外盘
	public int s32Para;                 //参数


}
