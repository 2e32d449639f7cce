/*
 * Holds one ranked stock list for a consult/service pair: request parameters, category filters,
 * token conditions, the data date and parallel stock, category and sort-value arrays. The
 * constructor preallocates every array and fills the category and token slots with objects, and
 * readFromRawData writes into those objects, so an instance must be constructed before a read.
 * Small fixed-size parts are flattened into per-index Bundle keys, while the three stock arrays
 * travel as whole arrays. writeToRawData and readFromRawData mirror each other key for key.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

//抓取各時間點之報價資料	取每隔1/2/3天的排排站 parameter[0~3]   0代表今日、1代表一天前以此類推
//禮拜的排行 parameter[0~1]  0代表本週  1代表上週
//檔抓報價去抓每個排排站
public class ZENTC_AFTER_STK_DATA implements IStockData {

	public final static int ZENTC_CATEGORY_NUM =512;
	public final static int ZENTC_STOCK_LIST_NUM 	= 2048;


	/**
	 * These two are not final, so reassigning them only changes the array sizes of instances built
	 * afterwards; nParaCount and nTokenCount must stay within these sizes.
	 */
	public static int ZENTC_PARAVALUE_NUM 	= 3;
	public static int ZENTC_TOKEN_NUM = 255;	
	
	
	public final static byte PARA_TODAY	= 0;
	public final static byte PARA_DAY	= 0;		//0:今天  1:一天前 2:二天前 3:三天前
	public final static byte PARA_WEEK	= 1;		//0:本周  1:上周
	public final static byte PARA_MONTH	= 2;		//0:本月  1:上月	
	
	public final static byte PARA_ONE_DAY_BEFORE = 1;
	public final static byte PARA_TWO_DAY_BEFORE = 2;
	public final static byte PARA_THREE_DAY_BEFORE = 3;

	public byte nConsultID;
	public byte nServiceID;
	public byte nSubServiceID;
	public boolean bFlag;
	public byte nFavorStockFlag;
	public byte nParaCount;
	public byte[] nParaValues = null;
	public short nCategoryCount;
	public  ZENTC_MARKET_DATA[] cateData=null;
	public short nTokenCount;
	public ZENTC_TOKEN_INFO[] tokenCon;
	public short nDataYear;                 // 資料日期的 year;
	public byte nDataMonth;                        // 資料日期的 month;
	public byte nDataDay;                  // 資料日期的 day;
	public short nStockCount;               // 此次送過來的股票數量
	public byte[] nServiceIDList=null;           // 此次送過來的股票所屬的category ID List
	public short[] nStockList=null;               // 此次送過來的股票List 
	public int[] nSortValueList;     //according to nConsultID, nServiceID, use this ValueList to sort nStockList	
	
	public ZENTC_AFTER_STK_DATA()
	{
		cateData = new ZENTC_MARKET_DATA[ZENTC_CATEGORY_NUM];
		for(int i=0;i<ZENTC_CATEGORY_NUM;++i)
		{
			cateData[i] = new ZENTC_MARKET_DATA();
		}
		
		nServiceIDList = new byte[ZENTC_STOCK_LIST_NUM];
		nStockList = new short[ZENTC_STOCK_LIST_NUM];
		nSortValueList = new int[ZENTC_STOCK_LIST_NUM];
		
		nParaValues = new byte[ZENTC_PARAVALUE_NUM];
		nParaCount = 0;
		
		tokenCon = new ZENTC_TOKEN_INFO[ZENTC_TOKEN_NUM];
		for(int i=0;i<ZENTC_TOKEN_NUM;++i)
		{
			tokenCon[i] = new ZENTC_TOKEN_INFO();
		}
	}		
	
	
	@Override
	public void readFromRawData(Bundle b) {

		nConsultID = b.getByte("nConsultID");
		nServiceID = b.getByte("nServiceID");
		nSubServiceID = b.getByte("nSubServiceID");
		bFlag = b.getBoolean("bFlag");
		nFavorStockFlag = b.getByte("nFavorStockFlag");
		nParaCount = b.getByte("nParaCount");

		// nParaCount must be at most nParaValues.length (3 by default) or the loop runs past the
		// array; a Bundle without the key yields 0 and skips the loop.
		if(nParaCount!=0)
		{
			for(int i=0;i<nParaCount;++i)
			{
				nParaValues[i] = b.getByte("nParaValues"+i);			
			}				
		}
                			
		nCategoryCount = b.getShort("nCategoryCount");
		
		if(nCategoryCount!=0)
		{
			// Each category is read from keys suffixed with its index, e.g. entry 2 from
			// nMarketID2 and nCategory2; the count must not exceed 512.
			for(int i=0;i<nCategoryCount;++i)
			{
				if(cateData[i] != null)
				{
					cateData[i].nMarketID = b.getByte("nMarketID"+i);
					cateData[i].nCategory = b.getShort("nCategory"+i);	
				}
				
			}
			
		}

		nTokenCount = b.getShort("nTokenCount");

		if(nTokenCount!=0)
		{
			// Token i uses five keys suffixed with i; the count must not exceed ZENTC_TOKEN_NUM,
			// 255 by default.
			for(int i=0;i<nTokenCount;++i)
			{
				if(tokenCon[i] != null)
				{
					tokenCon[i].u16SymbolType = b.getShort("u16SymbolType"+i);
					tokenCon[i].u16Symbol = b.getShort("u16Symbol"+i);
					tokenCon[i].u16Period = b.getShort("u16Period"+i);
					tokenCon[i].s16Days = b.getShort("s16Days"+i);
					tokenCon[i].s32Para = b.getInt("s32Para"+i);
				}
				
			}
				
		}
		
		
		
		nDataYear = b.getShort("nDataYear");
		nDataMonth  = b.getByte("nDataMonth");
		nDataDay  = b.getByte("nDataDay");
		nStockCount = b.getShort("nStockCount");

		// The three stock arrays are replaced by the Bundle's, so their length follows the sender;
		// if a key is missing the field becomes null and, because of this guard, later reads leave
		// it null.
		if(nServiceIDList!=null)
		{
			nServiceIDList = b.getByteArray("nServiceIDList");
		}
		
		if(nStockList!=null)
		{
			nStockList = b.getShortArray("nStockList");
		}
		
		if(nSortValueList!=null)
		{
			nSortValueList = b.getIntArray("nSortValueList");
		}		
		
	}

	@Override
	public Bundle writeToRawData() {
		Bundle b = new Bundle();
		
		b.putByte("nConsultID", nConsultID);
		b.putByte("nServiceID", nServiceID);
		b.putByte("nSubServiceID", nSubServiceID);
		b.putBoolean("bFlag", bFlag);
		b.putByte("nFavorStockFlag", nFavorStockFlag);
		b.putByte("nParaCount", nParaCount);

		// Writes only the first nParaCount values, matching the per-index keys the read loop
		// expects.
		if(nParaCount!=0)
		{
			for(int i=0;i<nParaCount;++i)
			{
				b.putByte("nParaValues"+i, nParaValues[i]);
			}				
		}
		b.putShort("nCategoryCount", nCategoryCount);
		
		if(nCategoryCount!=0)
		{
			for(int i=0;i<nCategoryCount;++i)
			{
				if(cateData[i]!=null)
				{
					b.putByte("nMarketID"+i, cateData[i].nMarketID);
					b.putShort("nCategory"+i, cateData[i].nCategory);	
				}
				
			}
			
		}

		b.putShort("nTokenCount", nTokenCount);
		if(nTokenCount!=0)
		{
			for(int i=0;i<nTokenCount;++i)
			{
				if(tokenCon[i]!=null)
				{
					b.putShort("u16SymbolType"+i, tokenCon[i].u16SymbolType);
					b.putShort("u16Symbol"+i, tokenCon[i].u16Symbol);
					b.putShort("u16Period"+i, tokenCon[i].u16Period);
					b.putShort("s16Days"+i, tokenCon[i].s16Days);
					b.putInt("s32Para"+i, tokenCon[i].s32Para);
				}
				
			}
				
		}
		
		b.putShort("nDataYear", nDataYear);
		b.putByte("nDataMonth", nDataMonth);
		b.putByte("nDataDay", nDataDay);
		b.putShort("nStockCount", nStockCount);
		
		// A null list is left out of the Bundle, and reading that Bundle then sets the field to
		// null.
		if(nServiceIDList!=null)
		{
			b.putByteArray("nServiceIDList", nServiceIDList);
		}
		
		if(nStockList!=null)
		{
			b.putShortArray("nStockList", nStockList);
		}
		
		if(nSortValueList!=null)
		{
			b.putIntArray("nSortValueList", nSortValueList);
		}	
		
		return b;

	}

	@Override
	public int getVersion() {
		return 1;
	}

	

}
