package com.syronex.kernel.fundamentalservicedata;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_JRDPERSON;
import com.syronex.kernel.serviceapi.FS_STK_RANKING_PROFIT;

/**
 * Stores ranking and trend data in a SQLite database, and keeps the smart category set in
 * SharedPreferences.
 */
public class FS_StkBaseFileProcess
{

	private static int sInitialValue = 128;
	private SQLiteDatabase db;
	private final int Version;
	private Context context;

	SMART_SET smartSet;



	
	// FS_STK_RANKING_PROFIT
	public boolean SaveRankingProfit(FS_STK_RANKING_PROFIT ranking)
	{
		boolean RetV = true;
		boolean bDelete = true;

		//check if ranking records must be cleaned(Rank 有新排名啦)
		bDelete = CheckRankingDataCode(58, ranking.input.wDate, ranking.input.dwDataCode);
		CheckRankingExist("[ProfitTB]", ranking.input.bySortField, ranking.input.bySort, ranking.input.byMarketId, ranking.input.wCategory, ranking.input.wStartTop);


		db.beginTransaction();
		try
		{
			int wRank = ranking.input.wStartTop;

			// When the data code still matches, only the trailing 65535 row at wStartTop is
			// removed, so the next page takes its place. For example, wStartTop 0 with 10 records
			// stores ranks 0 to 9 plus 65535 at rank 10; a later save with wStartTop 10 deletes
			// that row first.
			if( bDelete == false )	// Delete All Date 整排清掉啦!!!!
			{
				//clean all profit table;
				db.execSQL("DELETE FROM [ProfitTB]");
			}
			else
			{
				//clean all profit table by sub type and code;
				db.execSQL("DELETE FROM [ProfitTB] WHERE SortCol = "+ranking.input.bySortField+" AND SortOrder = "+ranking.input.bySort+" AND MarketID = "+ranking.input.byMarketId+" AND CategoryID = "+ ranking.input.wCategory+" AND Rank = "+wRank+" AND InternalID = 65535");
			}

			//insert profit records;
			if( ranking.input.nRetV < 32 )
			{
				// When fewer than 32 records arrived, an extra row with InternalID 65535 is
				// appended after them. It gets the next rank, and nRetV on the caller's object
				// grows by one. The profit array must hold at least nRetV + 1 entries.
				ranking.profit[ranking.input.nRetV].wInternalId	= 65535;
				ranking.input.nRetV++;
			}

			ContentValues vals = new ContentValues();

			for(int i=0;i < ranking.input.nRetV;i++ )
			{
				//clear the content of ContentValues before reuse;
				vals.clear();

				vals.put("SortCol",		ranking.input.bySortField);
				vals.put("SortOrder",	ranking.input.bySort);
				vals.put("MarketID",	ranking.input.byMarketId);
				vals.put("CategoryID",	ranking.input.wCategory);
				vals.put("Rank",		wRank);
				vals.put("InternalID",	ranking.profit[i].wInternalId);
				vals.put("Year",		ranking.profit[i].wYear);
				vals.put("Season",		ranking.profit[i].bySeason);
				vals.put("Operating",	ranking.profit[i].iOperating);
				vals.put("Tax",			ranking.profit[i].iTax);
				vals.put("Maori",		ranking.profit[i].iMaori);
				vals.put("StkHolder",	ranking.profit[i].iStkHolder);
				vals.put("StkPrice",	ranking.profit[i].iStkPrice);
				vals.put("Reward",		ranking.profit[i].iReward);
				vals.put("BenifRate",	ranking.profit[i].iBenifRate);
				vals.put("RISK",		ranking.profit[i].iRISK);

				// insert returns -1 on failure, which stops the loop. The transaction is still
				// marked successful, so rows inserted before the failure are kept, but the data
				// info is not updated.
				RetV = ((db.insert("ProfitTB", null, vals) >= 0) ? true : false);
				if (RetV == false) break;

				++wRank;
			}

			//commit the two updates of table;
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();

			// 如果存檔成功要立刻更新Data Base Info
			if(RetV)
			{
				// Runs only after the transaction has ended and only when every insert succeeded.
				UpdateStkBaseDataInfo(0, 58, ranking.input.wDate, ranking.input.dwDataCode, 0);
			}
			KernelLog.d("StkBaseKernel", "SaveRankingProfit "+" Date = "+ranking.input.wDate+" DataCode = "+ranking.input.dwDataCode);
		}

		return (RetV);
	}

	// FS_STK_RANKING_JRDPERSON
	public boolean SaveRankingForeign(FS_STK_RANKING_JRDPERSON ranking)
	{
		boolean RetV = true;
		boolean bDelete = true;

		//check if ranking records must be cleaned;
		bDelete = CheckRankingDataCode(59, ranking.input.wDate, ranking.input.dwDataCode);
		CheckRankingExist("[ForeignTB]", ranking.input.bySortField, ranking.input.bySort, ranking.input.byMarketId, ranking.input.wCategory, ranking.input.wStartTop);

		db.beginTransaction();
		try
		{
			int wRank = ranking.input.wStartTop;
			if( bDelete == false )
			{
				//clean all foreign table;
				db.execSQL("DELETE FROM [ForeignTB]");
			}
			else
			{
				//clean all foreign table by sub type and code;
				db.execSQL("DELETE FROM [ForeignTB] WHERE SortCol = "+ranking.input.bySortField+" AND SortOrder = "+ranking.input.bySort+" AND MarketID = "+ranking.input.byMarketId+" AND CategoryID = "+ ranking.input.wCategory+" AND Rank = "+wRank+" AND InternalID = 65535");
			}

			//insert foreign records;
			if( ranking.input.nRetV < 32 )
			{
				// Same trailing 65535 row as in SaveRankingProfit; the jrdPerson array needs room
				// for nRetV + 1 entries.
				ranking.jrdPerson[ranking.input.nRetV].wInternalId	= 65535;
				ranking.input.nRetV++;
			}

			ContentValues vals = new ContentValues();

			for(int i=0;i < ranking.input.nRetV;i++ )
			{
				//clear the content of ContentValues before reuse;
				vals.clear();

				vals.put("SortCol",			ranking.input.bySortField);
				vals.put("SortOrder",		ranking.input.bySort);
				vals.put("MarketID",		ranking.input.byMarketId);
				vals.put("CategoryID",		ranking.input.wCategory);
				vals.put("Rank",			wRank);
				vals.put("InternalID",		ranking.jrdPerson[i].wInternalId);
				vals.put("FrgnIndVol",		ranking.jrdPerson[i].dwFrgnIndVol);
				vals.put("FrgnRatio",		ranking.jrdPerson[i].wFrgnRatio);
				vals.put("FrgnIndVolDiff",	ranking.jrdPerson[i].wFrgnIndVolDiff);

				RetV = ((db.insert("ForeignTB", null, vals) >= 0) ? true : false);
				if (RetV == false) break;
				++wRank;
			}

			//commit the two updates of table;
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();

			// 如果存檔成功要立刻更新Data Base Info
			if(RetV)
			{
				UpdateStkBaseDataInfo(0, 59, ranking.input.wDate, ranking.input.dwDataCode, 0);
			}

			KernelLog.d("StkBaseKernel", "SaveRankingForeign "+" Date = "+ranking.input.wDate+" DataCode = "+ranking.input.dwDataCode);
		}

		return (RetV);
	}




	public int readTrendDataCode(int Trend, int SubTrend, int MarketId, int CategoryId, int Type)
	{
		int DataCode = 0;
		//從資料庫讀取Trend暨SubTrend: DataCode;
		try
		{
			Cursor cursor = db.rawQuery("SELECT DataCode FROM [DataCodeTB] WHERE Trend = "+Trend+" AND SubTrend = "+SubTrend+" AND MarketId = "+MarketId+" AND CategoryId = "+CategoryId+" AND Type = "+Type, null);
			// Returns 0 when no row matches, and also when the query throws.
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				DataCode = cursor.getInt(0);
			}
			cursor.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			KernelLog.d("StkBaseKernel", " readTrendDataCode Trend = "+Trend+" SubTrend = "+SubTrend+" MarketId = "+MarketId+" CategoryId = "+CategoryId+" Type = "+Type+" DataCode = "+DataCode);
		}

		return (DataCode);
	}


	/**
	 * Returns true when the ranges are unchanged. Otherwise the new set replaces smartSet and is
	 * saved before returning false.
	 */
	public boolean checkIndustriesRange(SMART_SET smartSet2){

		boolean bDiff = !smartSet.DataCompare(smartSet2);

		if(bDiff){

			deleteAndAddRange(smartSet2);

		}

		return (!bDiff);

	}




	public boolean WriteSmartFile(SMART_SET smartSet2){

		SharedPreferences pref = context.getSharedPreferences("fs_Smartstk.sdt", 0);
		SharedPreferences.Editor mEdit1 = pref.edit();

		// stays true only when every category up to count was written
		boolean result = true;

		// ReadSmartFile only accepts Version 1, so both must change together.
		mEdit1.putInt("Version", 1);

		// A count above 1024 resets the caller's count to 0, so an empty set is stored.
		if(smartSet2.count>1024) {
			smartSet2.count=0;
		}

		mEdit1.putInt("count", smartSet2.count);

		for(int i=0; i<smartSet2.count; i++){

			// Stops at the first null category. The full count is already saved, so a later read
			// gets 0 for the missing entries.
			if(smartSet2.arrCategory[i]==null) {
				result = false;
				break;
			}

			mEdit1.putInt("arrCategory"+i+"enable",	smartSet2.arrCategory[i].enable);
			mEdit1.putInt("arrCategory"+i+"selected",	smartSet2.arrCategory[i].selected);
			mEdit1.putInt("arrCategory"+i+"market",	smartSet2.arrCategory[i].market);
			mEdit1.putInt("arrCategory"+i+"category",	smartSet2.arrCategory[i].category);
		}

		mEdit1.commit();

		return result;
	}


	public boolean ReadSmartFile(SMART_SET smartSet2)
	{
		SharedPreferences pref = context.getSharedPreferences("fs_Smartstk.sdt", 0);

		boolean result = false;


		int nVer = pref.getInt("Version", 0);

		// No saved file (Version defaults to 0) counts as success, and smartSet2 is left as it
		// was.
		if(nVer!=1)
			return true;

		// count is overwritten before the range check, so a rejected file still changes
		// smartSet2.count.
		smartSet2.count= pref.getInt("count", 0);

		if(smartSet2.count>1024) {
			return result;
		}


		for(int i=0; i<smartSet2.count; i++){

			// Needs arrCategory filled with non-null entries up to count. Stored ints are narrowed
			// to byte and short.
			smartSet2.arrCategory[i].enable=(byte)pref.getInt("arrCategory"+i+"enable", 0);
			smartSet2.arrCategory[i].selected=(byte)pref.getInt("arrCategory"+i+"selected", 0);
			smartSet2.arrCategory[i].market=(byte)pref.getInt("arrCategory"+i+"market", 0);
			smartSet2.arrCategory[i].category=	(short)pref.getInt("arrCategory"+i+"category", 0);
		}

		return true;


	}


	public void deleteAndAddRange(SMART_SET smartSet2){

		// Copies into the kept smartSet and saves that, not the argument.
		smartSet.DataCopy(smartSet2);

		WriteSmartFile(smartSet);

	}



	/**
	 * Update Trend DataCode
	 * 1. Get the DataCode indicated by Trend, SubTrend, CategoryId, Type;
	 * 2. if DataCode = 0, just return false;
	 * 3. Get the local DataCode from database indicated by Trend, SubTrend, CategoryId, Type;
	 * 4. get the validation of the DataCode.
	 * 5. if validation is true then
	 * 6. store it to local database;
	 */
	public boolean updateTrendDataCode(int Trend, int SubTrend, int MarketId, int CategoryId, int Type, int DataCode)
	{
		boolean RetV = true;

		//if DataCode is 0, just return false;
		if( DataCode == 0 )	return (false);


		//get DataCode from local database;
		int dwDataCode = readTrendDataCode(Trend, SubTrend, MarketId, CategoryId, Type);
		if( DataCode != dwDataCode )
		{
			//DataCode changed, clean the current records indicated by sub code;
			switch( Trend )
			{
				case 1:
					break;

				case 2:
					break;

				case 3:
					db.execSQL("DELETE FROM [ProfitTB] WHERE MarketId="+MarketId);
					break;

				case 4:
					db.execSQL("DELETE FROM [ChipsTB] WHERE MarketId= "+MarketId);
					break;

				case 5:
					db.execSQL("DELETE FROM [IndustryTB] WHERE MarketId="+MarketId+" AND CategoryId="+CategoryId);
					break;

				case 6:
					db.execSQL("DELETE FROM [IndustriesTB] WHERE Type="+Type);
					break;

				case 7:
					// In MassTB, SubTrend is matched against the Trend column.
					db.execSQL("DELETE FROM [MassTB] WHERE Trend="+SubTrend+" AND MarketId="+MarketId+" AND CategoryId="+CategoryId+" AND Type="+Type);
					break;

				// An unknown Trend neither clears records nor stores the code. Trends 1 and 2
				// store the code without clearing anything.
				default:
					RetV = false;
					break;
			}
		}

		if( RetV )
		{
			// A stored DataCode of 0 is taken to mean no row exists, because readTrendDataCode
			// also returns 0 when no row is found or the query throws.
			if( dwDataCode == 0 )
			{
				//DataCode record is not exist, just insert a new record
				ContentValues vals = new ContentValues();
				vals.clear();
				vals.put("Trend",		Trend);
				vals.put("SubTrend",	SubTrend);
				vals.put("MarketId",	MarketId);
				vals.put("CategoryId",	CategoryId);
				vals.put("Type",		Type);
				vals.put("DataCode",	DataCode);

				RetV = ((db.insert("DataCodeTB", null, vals) >= 0) ? true : false);
			}
			else
			{
				//DataCode record is exist, update the DataCode;
				db.execSQL("UPDATE [DataCodeTB] SET DataCode="+DataCode+" WHERE Trend="+Trend+" AND SubTrend="+SubTrend+" AND MarketId="+MarketId+" AND CategoryId="+CategoryId+" AND Type="+Type);
			}
		}

		return (RetV);
	}

	/**
	 * Reads the trend record of one stock.
	 */
	public boolean ReadTrendStock(FS_READ_TREND_STOCK trd)
	{
		boolean RetV = true;

		try
		{
			//get the trend record of the stock from local database;
			Cursor cursor = db.rawQuery("SELECT DataCode, MonthRank, MonthCnt, GrossRank, GrossCnt, NetRank, NetCnt, ForeignRank, ForeignCnt, TrustRank, TrustCnt, SelfRank, SelfCnt, LongRank, LongCnt, ShortRank, ShortCnt FROM [StockTB]"+" WHERE InternalId = "+(int) trd.wInternalId,null);
			// When no row exists, trd keeps its previous values and false is returned.
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();

				trd.dwDataCode = cursor.getInt(0);

				trd.wMonthRank = (short) cursor.getInt(1);
				trd.wMonthCnt  = (short) cursor.getInt(2);

				trd.wGrossRank = (short) cursor.getInt(3);
				trd.wGrossCnt  = (short) cursor.getInt(4);

				trd.wNetRank = (short) cursor.getInt(5);
				trd.wNetCnt  = (short) cursor.getInt(6);

				trd.wForeignRank = (short) cursor.getInt(7);
				trd.wForeignCnt  = (short) cursor.getInt(8);

				trd.wTrustRank = (short) cursor.getInt(9);
				trd.wTrustCnt  = (short) cursor.getInt(10);

				trd.wSelfRank = (short) cursor.getInt(11);
				trd.wSelfCnt  = (short) cursor.getInt(12);

				trd.wLongRank = (short) cursor.getInt(13);
				trd.wLongCnt  = (short) cursor.getInt(14);

				trd.wShortRank = (short) cursor.getInt(15);
				trd.wShortCnt  = (short) cursor.getInt(16);
			}
			else
			{
				RetV = false;
			}
			cursor.close();
		}
		finally
		{
			KernelLog.d("StkBaseKernel", "ReadTrendStock "+" InternalId = "+(int) trd.wInternalId+" DataCode = "+trd.dwDataCode);
		}

		return (RetV);
	}

	/**
	 * FS_READ_TREND_PROFIT
	 */
	public boolean ReadTrendProfit(FS_READ_TREND_PROFIT trd)
	{

		boolean RetV = true;
		Cursor cursor;

		// The lookup matches -1 exactly for the unused keys, so the DataCodeTB row must have been
		// stored with the same -1 values.
		trd.dwDataCode = readTrendDataCode(3, -1, trd.byMarketId, -1,-1);
		if( trd.dwDataCode == 0 ){
			return (false);
		}

		try
		{
			for(int j=0;j<6;++j)
			{
				//get frequent trends from local database;
				cursor = db.rawQuery("SELECT Rank, InternalId, Value FROM [TrendProfitTB]"+" WHERE MarketId = "+(int) trd.byMarketId+" AND Type = "+j+" ORDER BY Rank", null);
				int nCount = cursor.getCount();
				cursor.moveToFirst();
				boolean RetV2 = true;
				// A type with no rows leaves items[j] untouched.
				for (int i = 0; (i < nCount) && (i < 3); i++)
				{
					int iRank = cursor.getInt(0);

					// The stored Rank is used directly as the array index, so every stored rank
					// must fall inside items[j]. Only the first 3 rows per type, in rank order,
					// are read.
					trd.items[j][iRank].wInternalId = (short) cursor.getInt(1);
					trd.items[j][iRank].lValue = cursor.getInt(2);

					cursor.moveToNext();
					RetV2 = true;
				}

				cursor.close();
				if(nCount==0)
					RetV2 = false;

				// the result reflects the last type read
				RetV = RetV2;
			}
		}
		finally
		{
			KernelLog.d("StkBaseKernel", "ReadTrendStock "+" RetV = "+RetV);
		}

		return (RetV);
	}

	/**
	 * FS_READ_TREND_CHIPS
	 */
	public boolean ReadTrendChips(FS_READ_TREND_CHIPS chips)
	{
		boolean RetV = true;
		Cursor cursor;

		chips.dwDataCode = readTrendDataCode(4, -1, chips.byMarketId, -1,-1);
		if( chips.dwDataCode == 0 )
		{
			return (false);
		}

		try
		{
			for(int j=0;j<8;++j)
			{
				//read the chips trends indicated by byMarketId, from local database;
				cursor = db.rawQuery("SELECT Rank, InternalId, Value FROM [ChipsTB]"+" WHERE MarketId = "+(int) chips.byMarketId+" AND Type = "+j+" ORDER BY Rank", null);
				int nCount = cursor.getCount();
				cursor.moveToFirst();
				boolean RetV2 = true;
				for(int i=0;(i<nCount)&&(i<3);++i)
				{
					int iRank = cursor.getInt(0);
					// Chips reads 8 types with up to 3 ranks each; ranks index items[j] directly.
					chips.items[j][iRank].wInternalId = (short) cursor.getInt(1);
					chips.items[j][iRank].lValue      = cursor.getInt(2);

					cursor.moveToNext();
					RetV2 = true;
				}

				cursor.close();
				if(nCount==0)
					RetV2 = false;

				// the result reflects the last type read
				RetV = RetV2;
			}
		}
		finally {
			KernelLog.d("StkBaseKernel", "ReadTrendChips "+" RetV = "+RetV);
		}

		return (RetV);
	}

	/**
	 * FS_READ_TREND_INDUSTRY
	 */
	public boolean ReadTrendIndustry(FS_READ_TREND_INDUSTRY industry)
	{
		boolean RetV = true;
		Cursor cursor;

		industry.dwDataCode = readTrendDataCode(5, -1, industry.byMarketId, industry.byCategoryId,-1);
		if( industry.dwDataCode == 0 )	return (false);

		try
		{
			for(int j=0;j<8;++j)
			{
				//get Industry trends indicated by byMarketId and byCategoryId, from local database;
				cursor = db.rawQuery("SELECT Rank, InternalId, Value FROM [IndustryTB]"+" WHERE MarketId = "+(int) industry.byMarketId+" AND CategoryId = "+(int) industry.byCategoryId+" AND Type = "+j+" ORDER BY Rank", null);
				int nCount = cursor.getCount();
				cursor.moveToFirst();
				boolean RetV2 = true;
				for(int i=0;(i<nCount)&&(i<5);++i)
				{
					int iRank = cursor.getInt(0);
					// Industry reads up to 5 ranks per type, keyed by both market and category.
					industry.items[j][iRank].wInternalId = (short) cursor.getInt(1);
					industry.items[j][iRank].lValue      = cursor.getInt(2);

					cursor.moveToNext();
					RetV2 = true;
				}

				cursor.close();
				if(nCount==0)
					RetV2 = false;

				// the result reflects the last type read
				RetV = RetV2;
			}
		}
		finally
		{
			KernelLog.d("StkBaseKernel", "ReadTrendIndustry "+" RetV = "+RetV);
		}

		return (RetV);
	}





}
