/*
 * Holds one black-horse stock result for a consult/service pair: category filters, the data date
 * and a table of per-stock figures, and flattens all of it into an Android Bundle with one key per
 * field and index. The constructor fills 512 category slots but leaves StockList null, so stock
 * entries are only read or written after a caller assigns that array. readFromRawData writes into
 * existing objects rather than creating them, and mirrors writeToRawData key for key.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class ZENTC_BLACK_HORSE_DATA  implements IStockData{

	public byte nConsultID;                        // 目前的partion ID
	public byte nServiceID;                        // 目前的int   
	public boolean bFlag;                            // True,已經有資料可以給client, False,沒有資料
	public byte nFavorStockFlag;           // 是不是有包含自選股資訊的, 0: 沒有, 1:有第一個
	public short nCategoryCount;            // category的count
	public  ZENTC_MARKET_DATA[] cateData= null;
	public short nDataYear;                 // 資料日期的 year;
	public byte nDataMonth;                        // 資料日期的 month;
	public byte nDataDay;                  // 資料日期的 day;
	public short nStockCount;               // 此次送過來的股票數量
	public ZENTC_BLACK_HORSE_STOCK_DATA [] StockList =null;       // 黑馬序號/CANSLIM Ｏ、黑馬進場日、當時平均交易量、當時季EPS、整體趨勢斜率、年/月/日陽線根數(比例)、整體買賣斜率、近三個月營收YoY、季營業利益率、年營業利益率、月營收累計YoY、季訂單量變化、季出貨量變化
	
	public ZENTC_BLACK_HORSE_DATA()
	{
		// These 512 slots bound nCategoryCount; a larger count would index past the array.
		cateData = new ZENTC_MARKET_DATA[512];
		for(int i=0;i<512;++i)
		{
			cateData[i] = new ZENTC_MARKET_DATA();
		}

	}
	
	
	@Override
	public void readFromRawData(Bundle b) {
		nConsultID = b.getByte("nConsultID");
		nServiceID = b.getByte("nServiceID");
		// bFlag reads false when the key is absent.
		bFlag = b.getBoolean("bFlag");
		nFavorStockFlag = b.getByte("nFavorStockFlag");
		nCategoryCount = b.getShort("nCategoryCount");

		if(nCategoryCount!=0)
		{
			// Category i comes from keys nMarketID+i and nCategory+i, e.g. nMarketID0 for the
			// first.
			for(int i=0;i<nCategoryCount;++i)
			{
				if(cateData[i] != null)
				{
					cateData[i].nMarketID = b.getByte("nMarketID"+i);
					cateData[i].nCategory = b.getShort("nCategory"+i);
					
				}
			}
		}
		
		nDataYear = b.getShort("nDataYear");
		nDataMonth = b.getByte("nDataMonth");
		nDataDay = b.getByte("nDataDay");
		nStockCount = b.getShort("nStockCount");
		if(StockList!=null)
		{
			// The loop always covers indices 0 to 2047 whatever nStockCount holds, so StockList
			// must have at least 2048 non-null elements; each element gets 14 keys suffixed with
			// its index, e.g. StockSeq5 for element 5, and a missing key reads as 0.
			for(int i=0;i<2048;++i)
			{
				StockList[i].StockSeq = b.getShort("StockSeq"+i);
				StockList[i].CANGrade = b.getShort("CANGrade"+i);
				StockList[i].EnterBlackHorse = b.getInt("EnterBlackHorse"+i);		
				StockList[i].AverageTurnOver = b.getInt("AverageTurnOver"+i);		
				StockList[i].TCRI = b.getShort("TCRI"+i);		
				StockList[i].TCRIYear = b.getShort("TCRIYear"+i);		
				StockList[i].TCRIMonth = b.getShort("TCRIMonth"+i);		
				StockList[i].TCRIDay = b.getShort("TCRIDay"+i);		
				StockList[i].EPSPerSeason = b.getInt("EPSPerSeason"+i);		
				StockList[i].OperIncomeRateSeason = b.getInt("OperIncomeRateSeason"+i);		
				StockList[i].OperIncomeRateYear = b.getInt("OperIncomeRateYear"+i);		
				StockList[i].NetSalesRateMonth = b.getInt("NetSalesRateMonth"+i);		
				StockList[i].UpDownRateSeason = b.getInt("UpDownRateSeason"+i);		
				StockList[i].UpDownExtraRateSeason = b.getInt("UpDownExtraRateSeason"+i);		
			}


		}
		

	}

	@Override
	public Bundle writeToRawData() {
		Bundle b = new Bundle();
		
		b.putByte("nConsultID", nConsultID);
		b.putByte("nServiceID", nServiceID);
		b.putBoolean("bFlag", bFlag);
		b.putByte("nFavorStockFlag", nFavorStockFlag);
		b.putShort("nCategoryCount", nCategoryCount);
		
		// Only the first nCategoryCount categories are written, and null slots are skipped, so the
		// reader finds no keys for them and they read back as 0.
		if(nCategoryCount!=0)
		{
			for(int i=0;i<nCategoryCount;++i)
			{
				if(cateData[i] != null)
				{
					b.putByte("nMarketID"+i, cateData[i].nMarketID);
					b.putShort("nCategory"+i, cateData[i].nCategory);					
				}
			}
		}
		
		b.putShort("nDataYear", nDataYear);
		b.putByte("nDataMonth", nDataMonth);
		b.putByte("nDataDay", nDataDay);
		b.putShort("nStockCount", nStockCount);
		if(StockList!=null)
		{
			// Writes all 2048 elements, 28,672 stock keys, not just the first nStockCount, so the
			// Bundle does not shrink when fewer stocks are sent.
			for(int i=0;i<2048;++i)
			{
				b.putShort("StockSeq"+i, StockList[i].StockSeq);
				b.putShort("CANGrade"+i, StockList[i].CANGrade);
				b.putInt("EnterBlackHorse"+i, StockList[i].EnterBlackHorse);		
				b.putInt("AverageTurnOver"+i, StockList[i].AverageTurnOver);		
				b.putShort("TCRI"+i, StockList[i].TCRI);		
				b.putShort("TCRIYear"+i, StockList[i].TCRIYear);		
				b.putShort("TCRIMonth"+i, StockList[i].TCRIMonth);		
				b.putShort("TCRIDay"+i, StockList[i].TCRIDay);		
				b.putInt("EPSPerSeason"+i, StockList[i].EPSPerSeason);		
				b.putInt("OperIncomeRateSeason"+i, StockList[i].OperIncomeRateSeason);		
				b.putInt("OperIncomeRateYear"+i, StockList[i].OperIncomeRateYear);		
				b.putInt("NetSalesRateMonth"+i, StockList[i].NetSalesRateMonth);		
				b.putInt("UpDownRateSeason"+i, StockList[i].UpDownRateSeason);		
				b.putInt("UpDownExtraRateSeason"+i, StockList[i].UpDownExtraRateSeason);
				
			}
		}
		
		
		return b;
	}

	@Override
	public int getVersion() {
		return 1;
	}


}
