/*
 * Holds one stock screening setup: header fields, up to 16 condition items, and up to 16384
 * matched stocks, each given as a service byte plus a stock sequence short in two parallel arrays.
 * writeToRawData puts the header, the first totalItem conditions under keys suffixed with the item
 * index, and the first totalCnt stocks under "ServiceID" or "StockSeq" plus the index.
 * readFromRawData reads the same keys into the arrays the constructor allocated. The numbered MS_
 * constants are condition codes from 1 to 72, with MS_CONDITION_NONE as -1. Neither transfer
 * method reallocates the arrays, so reading relies on the constructor having filled them.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class ST_STKSMART_MASTER_SEL implements IStockData {
	/**
	 * Stock capacity factor; multiplied by 16 it sizes services and stocks at 16384 entries each.
	 */
	public static final int MAX_MS_STOCKS = 1024;
	/**
	 * Number of condition slots; the constructor and both transfer loops use the literal 16, which
	 * must stay equal to this.
	 */
	public static final int MAX_MS_ITEM_NUM = 16;
	/**
	 * Equals the highest condition code defined below, 72.
	 */
	public static final int MAX_MS_COND_NO = 72;
	/**
	 * Marks a condition slot with no condition chosen.
	 */
	public static final int MS_CONDITION_NONE = -1;
	
	public static final int MS_CLOSE_PRICE_MORE = 1; //收盤價大於
	public static final int MS_CLOSE_PRICE_LESS = 2; //收盤價小於
	public static final int MS_CLOSE_PRICE_NEW_HIGH = 3; //收盤價創新日高
	public static final int MS_CLOSE_PRICE_NEW_LOW = 4; //收盤價創新日低
	public static final int MS_CLOSE_PRICE_RATE_MORE = 5; //收盤大於前日漲幅
	public static final int MS_CLOSE_PRICE_RATE_LESS = 6; //收盤小於前日跌幅
	public static final int MS_VOL_MORE = 7; //成交量大於前N日均量
	public static final int MS_VOL_LESS = 8; //成交量小於前N日均量
	public static final int MS_CAPITAL_MORE = 9; //資本大於
	public static final int MS_CAPITAL_LESS = 10; //資本小於
	public static final int MS_EPS_SEASON_MORE = 11; //本季EPS大於
	public static final int MS_EPS_SEASON_LESS = 12; //本季EPS小於
	public static final int MS_EPS_RATIO_MORE = 13; //EPS年成長率大於
	public static final int MS_EPS_RATIO_LESS = 14; //EPS年成長率小於
	public static final int MS_FOREIGN_CONT_BUY = 15; //外資連續買入
	public static final int MS_FOREIGN_CONT_SELL = 16; //外資連續賣出
	public static final int MS_FOREIGN_DAY_BUY = 17; //外資當日買入＞前N日買入均
	public static final int MS_FOREIGN_DAY_SELL = 18; //外資當日賣出＞前N日賣出均
	public static final int MS_FOREIGN_WEEK_BUY = 19; //外資一週買入＞前N週買入均
	public static final int MS_FOREIGN_WEEK_SELL = 20; //外資一週賣出＞前N週賣出均
	public static final int MS_FOREIGN_MONTH_BUY = 21; //外資一月買入＞前N月買入均
	public static final int MS_FOREIGN_MONTH_SELL = 22; //外資一月賣出＞前N月賣出均

	public static final int MS_TRUST_CONT_BUY = 23; //投信連續買入
	public static final int MS_TRUST_CONT_SELL = 24; //投信連續賣出
	public static final int MS_TRUST_DAY_BUY = 25; //投信當日買入＞前N日買入均
	public static final int MS_TRUST_DAY_SELL = 26; //投信當日賣出＞前N日賣出均
	public static final int MS_TRUST_WEEK_BUY = 27; //投信一週買入＞前N週買入均
	public static final int MS_TRUST_WEEK_SELL = 28; //投信一週賣出＞前N週賣出均
	public static final int MS_TRUST_MONTH_BUY = 29; //投信一月買入＞前N月買入均
	public static final int MS_TRUST_MONTH_SELL = 30; //投信一月賣出＞前N月賣出均

	public static final int MS_SELF_CONT_BUY = 31; //自營商連續買入
	public static final int MS_SELF_CONT_SELL = 32; //自營商連續賣出
	public static final int MS_SELF_DAY_BUY = 33; //自營當日買入＞前N日買入均
	public static final int MS_SELF_DAY_SELL = 34; //自營當日賣出＞前N日賣出均
	public static final int MS_SELF_WEEK_BUY = 35; //自營一週買入＞前N週買入均
	public static final int MS_SELF_WEEK_SELL = 36; //自營一週賣出＞前N週賣出均
	public static final int MS_SELF_MONTH_BUY = 37; //自營一月買入＞前N月買入均
	public static final int MS_SELF_MONTH_SELL = 38; //自營一月賣出＞前N月賣出均

	public static final int MS_MAIN_CONT_BUY = 39; //主力連續買入
	public static final int MS_MAIN_CONT_SELL = 40; //主力連續賣出
	public static final int MS_MAIN_DAY_BUY = 41; //主力當日買入
	public static final int MS_MAIN_DAY_SELL = 42; //主力當日賣出
	public static final int MS_MAIN_WEEK_BUY = 43; //主力一週買入＞前N週買入均
	public static final int MS_MAIN_WEEK_SELL = 44; //主力一週賣出＞前N週賣出均
	public static final int MS_MAIN_MONTH_BUY = 45; //主力十日買入＞前N十日買入均
	public static final int MS_MAIN_MONTH_SELL = 46; //主力十日賣出＞前N十日賣出均

	public static final int MS_LONG_CONT_INCREASE = 47; //資券-連續N日融資增加
	public static final int MS_LONG_CONT_DECREATE = 48; //資券-連續N日融減增加
	public static final int MS_LONG_DAY_INCREASE = 49; //資券-當日融資增加＞前N日融資增加均
	public static final int MS_LONG_DAY_DECREASE = 50; //資券-當日融資減少＞前N日融資減少均
	public static final int MS_SHORT_CONT_INCREASE = 51; //資券-連續N日券資增加
	public static final int MS_SHORT_CONT_DECREATE = 52; //資券-連續N日券資減少
	public static final int MS_SHORT_DAY_INCREASE = 53; //資券-當日券資增加＞前N日券資增加均
	public static final int MS_SHORT_DAY_DECREASE = 54; //資券-當日券資減少＞前N日券資減少均

	public static final int MS_GROSS_SEASON_MORE = 55; //本季毛利率大於
	public static final int MS_GROSS_SEASON_LESS = 56; //本季毛利率小於
	public static final int MS_GROSS_MORE = 57; //毛利率年成長大於
	public static final int MS_GROSS_LESS = 58; //毛利率年成長小於

	public static final int MS_PTAX_INCOME_RATE_SEASON_MORE = 59; //本季稅前淨利率大於
	public static final int MS_PTAX_INCOME_RATE_SEASON_LESS = 60; //本季稅前淨利率小於
	public static final int MS_PTAX_INCOME_RATE_MORE = 61; //稅前淨利率年成長大於
	public static final int MS_PTAX_INCOME_RATE_LESS = 62; //稅前淨利率年成長小於
	public static final int MS_NET_INCOME_RATE_SEASON_MORE = 63; //本季淨利率大於
	public static final int MS_NET_INCOME_RATE_SEASON_LESS = 64; //本季淨利率小於
	public static final int MS_NET_INCOME_RATE_MORE = 65; //淨利率年成長大於
	public static final int MS_NET_INCOME_RATE_LESS = 66; //淨利率年成長小於
	public static final int MS_MONTH_INCREASE = 67; //單月稅後純益增加率大於
	public static final int MS_MONTH_DECREASE = 68; //單月稅後純益增加率小於
	
	public static final int MS_GROSS_MARGIN_RATE_MORE=69 ;	//!< 毛利率成長率大於
	public static final int MS_GROSS_MARGIN_RATE_LESS=70 ;	//!< 毛利率成長率小於
	public static final int MS_OPER_INCOME_RATE_MORE=71 ;	//!< 營業利益率大於
	public static final int MS_OPER_INCOME_RATE_LESS=72 ;	//!< 營業利益率小於
	
	public byte service;	
	public int masterNo;
	public String name; 
	public boolean isSupply; 
	public boolean isUnion;
	/**
	 * Starts at -1 on a new instance, but readFromRawData overwrites it, and Bundle.getInt yields
	 * 0 when the key is absent.
	 */
	public int rangeSel = -1;
	public int totalItem;
	/**
	 * Only the first totalItem entries are sent or received; the rest keep whatever they held.
	 */
	public MASTER_COND[] items = new MASTER_COND[MAX_MS_ITEM_NUM];
	/**
	 * A short, so at most 32767, but both loops also stop at 16384.
	 */
	public short totalCnt;
	/**
	 * Parallel to stocks: index i of both arrays describes one matched stock.
	 */
	public byte[] services;
	public short[] stocks; 

	/**
	 * Inner class, so each instance is tied to an enclosing ST_STKSMART_MASTER_SEL and is created
	 * through it, as the constructor does.
	 */
	public class MASTER_COND
	{
		/**
		 * One of the MS_ condition codes defined above.
		 */
		public int condID;
		public boolean enable;
		public int valueM;
		public int valueN;
	}
	public ST_STKSMART_MASTER_SEL()
	{
		for(int i=0;i<16;i++)
		{
			items[i] = new MASTER_COND();
		}
		// Allocates 16384 entries per array up front, about 16 KB of bytes and 32 KB of shorts, so
		// readFromRawData can fill them without resizing.
		services = new byte[MAX_MS_STOCKS*16];
		stocks = new short[MAX_MS_STOCKS*16]; 		
	}
	
	@Override
	public void readFromRawData(Bundle rdata) {
		service = rdata.getByte("service");
		masterNo = rdata.getInt("masterNo");
		name = rdata.getString("name");
		isSupply = rdata.getBoolean("isSupply"); 
		isUnion = rdata.getBoolean("isUnion");
		rangeSel = rdata.getInt("rangeSel");
		
		totalItem = rdata.getInt("totalItem");
		// Bounded by both the slot count and totalItem; a totalItem of 20 reads 16 items, and a
		// negative one reads none.
		for(int i=0;i<16&&i<totalItem;i++)
		{
			items[i].condID = rdata.getInt("condID"+i);
			items[i].enable = rdata.getBoolean("enable"+i);
			items[i].valueM = rdata.getInt("valueM"+i);
			items[i].valueN = rdata.getInt("valueN"+i);	
		}
		totalCnt = rdata.getShort("totalCnt");
		// For example a totalCnt of 3 reads indexes 0, 1 and 2; entries beyond keep their earlier
		// values.
		for(int i=0;i<MAX_MS_STOCKS*16&&i<totalCnt;i++)
		{
			services[i] = rdata.getByte("ServiceID"+i);
			stocks[i] = rdata.getShort("StockSeq"+i);	
		}		
	}
	@Override
	public Bundle writeToRawData() {
		Bundle rcdata = new Bundle();	
		rcdata.putByte("service", service);
		rcdata.putInt("masterNo", masterNo);
		// Bundle.putString accepts null, so a null name is written and read back as null.
		rcdata.putString("name", name);
		rcdata.putBoolean("isSupply", isSupply);
		rcdata.putBoolean("isUnion", isUnion);
		rcdata.putInt("rangeSel", rangeSel);
		
		rcdata.putInt("totalItem", totalItem);
		// Mirrors the read loop so the same keys are produced; changing a key here needs the same
		// change in readFromRawData.
		for(int i=0;i<16&&i<totalItem;i++)
		{
			rcdata.putInt("condID"+i, items[i].condID);
			rcdata.putBoolean("enable"+i, items[i].enable);
			rcdata.putInt("valueM"+i, items[i].valueM);
			rcdata.putInt("valueN"+i, items[i].valueN);			
		}
		
		rcdata.putShort("totalCnt", totalCnt);
		// Same bound as the reader, so at most 16384 stock pairs are written.
		for(int i=0;i<MAX_MS_STOCKS*16&&i<totalCnt;i++)
		{
			rcdata.putByte("ServiceID"+i, services[i]);
			rcdata.putShort("StockSeq"+i, stocks[i]);
		}

		return rcdata;
	}
	
	@Override
	public int getVersion() {
		return 1;
	}	
}
