/*
 * Stores, edits and reads trade records in the TradeDetails SQLite table, and derives fees,
 * margin, collateral and interest for a record from rates looked up through StkmMiscSettings. Rows
 * are read by column position, from _IDX at index 0 through Import at index 14, so every reader
 * depends on that table column order. The list queries refill the shared mTradeDetails list,
 * capped at 1000 rows, and return how many rows they loaded. ImportOneDetail resolves an account
 * and a stock, skips or patches duplicate imported rows, fills derived fields, then adds a merge
 * and the row. Dates are int values in yyyymmdd form, as daysBetween decodes them.
 */
package com.syronex.kernel.stkmfile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_SEQ_INFO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class StkmTradeDetails {
	private Context mContext;
	private StkmSQLDBHelper mDbHelper;
	/**
	 * Writable handle taken from the shared helper; Close leaves it open.
	 */
	private SQLiteDatabase mDatabase;
	/**
	 * Rate source for every fee, margin and interest method; GetMarginInterest also reads its
	 * mSettingsBySort list.
	 */
	private StkmMiscSettings mMiscSettings;
	/**
	 * Shared result buffer: GetDetailsBySeq, GetDetailsByAccount and GetTotDetails clear and
	 * refill it, so read it before the next such call.
	 */
	public ArrayList<STKM_TRADE_DETAIL> mTradeDetails;
	
	public StkmTradeDetails(Context context)
	{
		mTradeDetails = new ArrayList<STKM_TRADE_DETAIL>();
		
		mContext = context;

		mDbHelper = StkmSQLDBHelper.getInstance (mContext);
		mMiscSettings = new StkmMiscSettings (mContext);
		
		try
		{
			mDatabase = mDbHelper.getWritableDatabase ();
		}
		catch (Exception ex)
		{
			// A single retry; if it throws again, the exception leaves the constructor.
			mDatabase = mDbHelper.getWritableDatabase ();
		}
	}
	
	/**
	 * Releases only the settings object; the database handle is not closed here.
	 */
	public void Close ()
	{
		if (mMiscSettings != null)
		{
			mMiscSettings.Close ();
		}
	}
	
	public boolean AddOneDetails (STKM_TRADE_DETAIL detail)
	{
		if (detail == null)
			return (false);
		// Enforces the 1000-row table cap that the list readers also use as their limit.
		if (GetTotDetailsCount () >= 1000)
			return (false);

		ContentValues cvValues;

		// Add the TradeDetails data into the appropriate table
		cvValues = new ContentValues();

		cvValues.put("Status", detail.Status);
		cvValues.put ("AccountID", detail.AccountID);
		cvValues.put ("MarginRate", detail.MarginRate);		
		cvValues.put ("StockType", detail.StockType);
		cvValues.put ("StockSeq", detail.StockSeq);
		cvValues.put ("Date", detail.Date);
		cvValues.put ("Time", detail.Time);
		// Price, Qnt and NetQnt go in as their decimal text here, while UpdateOneDetail puts them
		// as floats.
		cvValues.put ("Price", String.valueOf (detail.Price));
		cvValues.put ("Qnt", String.valueOf (detail.Qnt));
		cvValues.put ("NetQnt", String.valueOf (detail.NetQnt));
		cvValues.put ("InterestDate", detail.InterestDate);
		cvValues.put ("Interest", detail.Interest);
		cvValues.put ("RealizePL", detail.RealizePL);
		cvValues.put ("Import", detail.Import);

		// The row id returned by insert is not checked, so true only means the null and cap checks
		// passed.
		mDatabase.insert ("TradeDetails", null, cvValues);
		
		return (true);
	}
	
	public void DeleteOneDetail (int recIdx)
	{
		String sql;
		
		sql = "delete from TradeDetails where _IDX = " + recIdx;
		mDatabase.execSQL(sql);
	}

	/**
	 * Rewrites every column except _IDX on the row keyed by recIdx; detail.RecIdx itself is not
	 * used.
	 */
	public void UpdateOneDetail (STKM_TRADE_DETAIL detail, int recIdx)
	{
		ContentValues cvValues = new ContentValues ();
		String sWhere;

		cvValues.put("Status", detail.Status);
		cvValues.put ("AccountID", detail.AccountID);
		cvValues.put ("MarginRate", detail.MarginRate);
		cvValues.put ("StockType", detail.StockType);
		cvValues.put ("StockSeq", detail.StockSeq);
		cvValues.put ("Date", detail.Date);
		cvValues.put ("Time", detail.Time);
		cvValues.put ("Price", detail.Price);
		cvValues.put ("Qnt", detail.Qnt);
		cvValues.put ("NetQnt", detail.NetQnt);
		cvValues.put ("InterestDate", detail.InterestDate);
		cvValues.put ("Interest", detail.Interest);
		cvValues.put ("RealizePL", detail.RealizePL);
		cvValues.put ("Import", detail.Import);

		sWhere = "_IDX = " + recIdx;
		mDatabase.update ("TradeDetails", cvValues, sWhere, null);
	}	
	
	public void DeleteDetailsBySeq (int accountId, int stockSeq)
	{
		String sql;
		
		sql = "delete from TradeDetails where AccountID = " + accountId + " and StockSeq = " + stockSeq;
		mDatabase.execSQL(sql);
	}

	/**
	 * Only rows flagged Import = 1 are removed, so manually added rows for the same account and
	 * day remain.
	 */
	public void DeleteDetailsByAccountDateforImport (int accountId, int date)
	{
		String sql;

		sql = "delete from TradeDetails where AccountID = " + accountId + " and Date = " + date + " and Import = 1";
		mDatabase.execSQL(sql);

	}

	/**
	 * Counts by running a full select and reading the cursor size.
	 */
	public int GetTotDetailsCount ()
	{
		Cursor c;
		
		c = mDatabase.rawQuery ("select * from TradeDetails", null);
		int count = c.getCount ();
		
		c.close ();
		
		return (count);
	}

	/**
	 * Looks the row up by detail.RecIdx and fills the other fields in place; with no match it
	 * returns false and leaves detail untouched.
	 */
	public boolean GetOneDetail (STKM_TRADE_DETAIL detail)
	{
		Cursor c;
		String sql;
		boolean ret = false;

		sql = "select * from TradeDetails where _IDX = " + detail.RecIdx;

		c = mDatabase.rawQuery (sql, null);
		int count = c.getCount ();
		if (count > 0)
		{
			ret = true;
			c.moveToFirst();
			// Index 0 is _IDX, so fields start at index 1 and must follow the table's column
			// order.
			detail.Status = c.getInt(1);
			detail.AccountID = c.getInt(2);
			detail.MarginRate = c.getInt(3);
			detail.StockType = c.getInt(4);
			detail.StockSeq = c.getInt(5);
			detail.Date = c.getInt(6);
			detail.Time = c.getInt(7);
			detail.Price = c.getFloat(8);
			detail.Qnt = c.getFloat(9);
			detail.NetQnt = c.getFloat(10);
			detail.InterestDate = c.getInt(11);
			detail.Interest = c.getLong(12);
			detail.RealizePL = c.getLong(13);
			detail.Import = c.getInt(14);
		}
		c.close ();

		return (ret);
	}
	
	/**
	 * Loads one account's rows for one stock, sorted by Date, then StockType, then Price,
	 * ascending.
	 */
	public int GetDetailsBySeq (int accountId, int stockSeq)
	{
		Cursor c;
		String sql;
		STKM_TRADE_DETAIL detail;
		
		sql = "select * from TradeDetails where AccountID = " + accountId + " and StockSeq = " + stockSeq + 
			" order by " + "Date asc,StockType asc,Price asc";

		c = mDatabase.rawQuery (sql, null);
		int count = c.getCount ();
		// Cleared even when nothing matches, so an empty result leaves an empty list.
		mTradeDetails.clear ();
		if (count > 0)
		{
			c.moveToFirst();
			for (int i = 0; i < count && i < 1000; i ++)
			{
				detail = new STKM_TRADE_DETAIL ();
				detail.RecIdx = c.getInt(0);
				detail.Status = c.getInt(1);
				detail.AccountID = c.getInt(2);
				detail.MarginRate = c.getInt(3);
				detail.StockType = c.getInt(4);
				detail.StockSeq = c.getInt(5);
				detail.Date = c.getInt(6);
				detail.Time = c.getInt(7);
				detail.Price = c.getFloat(8);
				detail.Qnt = c.getFloat(9);
				detail.NetQnt = c.getFloat(10);
				detail.InterestDate = c.getInt(11);
				detail.Interest = c.getLong(12);
				detail.RealizePL = c.getLong(13);
				detail.Import = c.getInt(14);
				mTradeDetails.add (detail);
				c.moveToNext();
			}
		}
		c.close();
		
		// With 1200 matching rows, 1000 are loaded and 1000 is returned.
		return ((count >= 1000) ? 1000 : count);
	}
	
	/**
	 * Same as GetDetailsBySeq, but for all stocks of the account.
	 */
	public int GetDetailsByAccount (int accountId)
	{
		Cursor c;
		String sql;
		STKM_TRADE_DETAIL detail;
		
		sql = "select * from TradeDetails where AccountID = " + accountId + 
			" order by " + "Date asc,StockType asc,Price asc";
		
		c = mDatabase.rawQuery (sql, null);
		int count = c.getCount ();
		mTradeDetails.clear ();
		if (count > 0)
		{
			c.moveToFirst();
			for (int i = 0; i < count && i < 1000; i ++)
			{
				detail = new STKM_TRADE_DETAIL ();
				detail.RecIdx = c.getInt(0);
				detail.Status = c.getInt(1);
				detail.AccountID = c.getInt(2);
				detail.MarginRate = c.getInt(3);
				detail.StockType = c.getInt(4);
				detail.StockSeq = c.getInt(5);
				detail.Date = c.getInt(6);
				detail.Time = c.getInt(7);
				detail.Price = c.getFloat(8);
				detail.Qnt = c.getFloat(9);
				detail.NetQnt = c.getFloat(10);
				detail.InterestDate = c.getInt(11);
				detail.Interest = c.getLong(12);
				detail.RealizePL = c.getLong(13);
				detail.Import = c.getInt(14);
				mTradeDetails.add (detail);
				c.moveToNext();
			}
		}
		c.close();
		
		return ((count >= 1000) ? 1000 : count);
	}

	/**
	 * Same loading and 1000-row cap, over the whole table.
	 */
	public int GetTotDetails ()
	{
		Cursor c;
		STKM_TRADE_DETAIL detail;

		c = mDatabase.rawQuery("select * from TradeDetails order by Date asc,StockType asc,Price asc", null);
		int count = c.getCount ();
		mTradeDetails.clear ();
		if (count > 0)
		{
			c.moveToFirst ();
			for (int i = 0; i < count && i < 1000; i ++)
			{
				detail = new STKM_TRADE_DETAIL ();
				detail.RecIdx = c.getInt(0);
				detail.Status = c.getInt(1);
				detail.AccountID = c.getInt(2);
				detail.MarginRate = c.getInt(3);
				detail.StockType = c.getInt(4);
				detail.StockSeq = c.getInt(5);
				detail.Date = c.getInt(6);
				detail.Time = c.getInt(7);
				detail.Price = c.getFloat(8);
				detail.Qnt = c.getFloat(9);
				detail.NetQnt = c.getFloat(10);
				detail.InterestDate = c.getInt(11);
				detail.Interest = c.getLong(12);
				detail.RealizePL = c.getLong(13);
				detail.Import = c.getInt(14);
				mTradeDetails.add (detail);
				c.moveToNext();
			}
		}
		c.close ();

		return ((count >= 1000) ? 1000 : count);
	}
	
	/**
	 * Returns the number of rows rewritten; mTradeDetails is not touched.
	 */
	public int UpdateDetailsByInterestDate (int AccountID, int stockType, int mask, int interestDate, int interestRate)
	{
		Cursor c;
		String sql;
		STKM_TRADE_DETAIL detail;

		sql = "select * from TradeDetails where AccountID = " + AccountID + " and StockType = " + stockType + 
			" and InterestDate >= " + interestDate;

		c = mDatabase.rawQuery (sql, null);
		int count = c.getCount ();
		int rePl =  0;
		if (count > 0)
		{
			c.moveToFirst();
			for (int i = 0; i < count && i < 1000; i ++)
			{
				detail = new STKM_TRADE_DETAIL ();
				detail.RecIdx = c.getInt(0);
				detail.Status = c.getInt(1);
				detail.AccountID = c.getInt(2);
				detail.MarginRate = c.getInt(3);
				detail.StockType = c.getInt(4);
				detail.StockSeq = c.getInt(5);
				detail.Date = c.getInt(6);
				detail.Time = c.getInt(7);
				detail.Price = c.getFloat(8);
				detail.Qnt = c.getFloat(9);
				detail.NetQnt = c.getFloat(10);
				detail.InterestDate = c.getInt(11);
				detail.Interest = c.getLong(12);
				detail.RealizePL = c.getLong(13);
				detail.Import = c.getInt(14);
				// A row qualifies when its Status shares at least one bit with mask.
				if ((detail.Status & mask) > 0)
				{
					// The interestRate argument is stored in MarginRate, then the whole row is
					// rewritten through UpdateOneDetail.
					detail.MarginRate = interestRate;
					UpdateOneDetail (detail, detail.RecIdx);
					rePl ++;
				}
				c.moveToNext();
			}
		}
		c.close();

		return (rePl);
	}

	public void CleanAll ()
	{
		String sql;
		
		sql = "delete from TradeDetails";
		mDatabase.execSQL(sql);
	}
	
	/**
	 * Returns a whole percent for types 15 and 17 and 0 for all other types.
	 */
	public int GetMarginRate (STKM_TRADE_DETAIL detail)
	{
		STKM_SETTINGS  settings;
		
		settings = new STKM_SETTINGS ();
		
		if (detail.StockType == 15)
		{
			// Bit 0x10 is tested before bit 8, so a Status with both bits takes the 0x10 sort.
			if ((detail.Status & 0x10) > 0)
				settings.Sort = 4;
			else if ((detail.Status & 8) > 0)
				settings.Sort = 6;
		}
		else if (detail.StockType == 17)
		{
			if ((detail.Status & 0x10) > 0)
				settings.Sort = 5;
			else if ((detail.Status & 8) > 0)
				settings.Sort = 7;
		}
		else
			return (0);
		
		settings.Date = detail.Date;
		settings.AccountID = detail.AccountID;
		
		mMiscSettings.GetSettingRate (settings);
		// Rates are scaled by 10000 and divided with integer division: a Rate of 600000 gives 60.
		return (settings.Rate / 10000);
	}
	
	/**
	 * Returns 0 for types outside the listed eight and for any Status with bit 1 set.
	 */
	public long GetBrokerFee (STKM_TRADE_DETAIL detail)
	{
		STKM_SETTINGS settings;
		long total, amount;
		
		total = 0;
		settings = new STKM_SETTINGS ();
		
		if (detail.StockType != 11 &&
			detail.StockType != 3 &&
			detail.StockType != 15 &&
			detail.StockType != 5 &&
			detail.StockType != 7 &&
			detail.StockType != 17 &&
			detail.StockType != 19 &&
			detail.StockType != 9)
			return (0);
		
		if ((detail.Status & 1) > 0)
			return (0);
		
		settings.AccountID = detail.AccountID;
		settings.Sort = 8;
		settings.Date = detail.Date;
		
		mMiscSettings.GetSettingRate (settings);
		
		// Trade value scaled by 1000 and truncated: Qnt 2 at Price 10.5 gives 21000.
		amount = ((long)(detail.Qnt * detail.Price * 1000));
		
		// The percentage fee applies only when exactly one of bits 8 and 16 is set; with both,
		// Status & 0x18 is 24 and none is charged.
		int status = detail.Status & 0x18;
		if (status == 8 || status == 16)
		{
			// Rate is in millionths: 21000 at Rate 1425 is 29.925, plus 0.01, truncated to 29.
			total = (long)(amount * ((float)settings.Rate / 1000000) + 0.01);
		}
		
		// A minimum of 20 is applied, including when no percentage fee was computed above, as long
		// as Qnt and Price are both at least 0.001.
		if (total < 20 && detail.Qnt >= 0.001 && detail.Price >= 0.001)
			total = 20;
		
		return (total);
	}
	
	/**
	 * Only type 17 rows without Status bit 1 are charged, using sort 3 and the same millionths
	 * formula as GetBrokerFee.
	 */
	public long GetStockBorrowFee (STKM_TRADE_DETAIL detail)
	{
		STKM_SETTINGS settings;
		long total, amount;
		
		total = 0;
		settings = new STKM_SETTINGS ();

		settings.AccountID = detail.AccountID;
		if (detail.StockType == 17 &&
			(detail.Status & 1) <= 0)
		{
			settings.Sort = 3;
			settings.Date = detail.Date;
			
			mMiscSettings.GetSettingRate(settings);
			
			amount = ((long)(detail.Qnt * detail.Price * 1000));
			total = (long)(amount * ((float)settings.Rate / 1000000) + 0.01);
		}

		return (total);
	}
	
	/**
	 * Returns 0 for types other than 3, 5, 17 and 9, for Status bit 1, for stocks with StockDel 1
	 * and for unlisted StockAttrib values.
	 */
	public long GetTransTaxFee (STKM_TRADE_DETAIL detail)
	{
		STOCK_NAME_INFO stockNameInfo;
		STKM_SETTINGS settings;
		long total, amount;
		
		stockNameInfo = new STOCK_NAME_INFO ();
		settings = new STKM_SETTINGS ();
		
		if (detail.StockType != 3 &&
				detail.StockType != 5 &&
				detail.StockType != 17 &&
				detail.StockType != 9)
				return (0);
			
		if ((detail.Status & 1) > 0)
			return (0);
		
		stockNameInfo.ServiceID = 1;
		stockNameInfo.StockSeq = detail.StockSeq;
		
		RTStockNameInfo.GetStockNameInfo(stockNameInfo);
		
		if (stockNameInfo.StockName.StockDel == 1)
			return (0);
		
		amount = ((long)(detail.Qnt * detail.Price * 1000));
		total = 0;
		
		// Attributes 1 and 8 use sort 9; attributes 3 to 6 and 9 use sort 10.
		switch (stockNameInfo.StockName.StockAttrib)
		{
		case 1:
			settings.Sort = 9;
			break;
		case 3:
		case 4:
		case 5:
		case 6:
			settings.Sort = 10;
			break;
		case 8:
			settings.Sort = 9;
			break;
		case 9:
			settings.Sort = 10;
			break;
		default:
			return (0);
		}
		
		// The rate is looked up with AccountID -1, not the detail's account.
		settings.AccountID = -1;
		settings.Date = detail.Date;
		
		mMiscSettings.GetSettingRate (settings);
		total = (long)(amount * ((float)settings.Rate / 1000000) + 0.01);
		return (total);
	}

	/**
	 * Returns 0 when Status bit 1 is set.
	 */
	public long GetRequiredMargin (STKM_TRADE_DETAIL detail)
	{
		long total = 0;
		int percent;
		
		if ((detail.Status & 1) > 0)
			return (0);
		
		if (detail.StockType == 30 ||
				detail.StockType == 32)
		{
			// Types 30 and 32 carry the amount in Price, truncated to int and negated for 30; once
			// InterestDate is nonzero, 0 is returned.
			if (detail.InterestDate == 0)
			{
				if (detail.StockType == 30)
					total = (int)(-detail.Price);
				else
					total = (int)(detail.Price);
			}
			return (total);
		}
		
		if (detail.StockType != 15 &&
				detail.StockType != 17)
			return (0);
			
		percent = GetMarginRate (detail);
		if (percent == 0)
			return (0);
		
		// A stored MarginRate other than -1 replaces the settings percent, but only after that
		// percent was found nonzero.
		if ((detail.StockType == 15 || 
				detail.StockType == 17) && detail.MarginRate != -1)
			percent = (detail.MarginRate / 10000);
		
		// NetQnt 2 at Price 25.35 gives 2 * 2535 * 10 = 50700; at 60 percent the next line gives
		// 30420.
		total = ((long)(detail.NetQnt + 0.001)) * ((long)(detail.Price * 100 + 0.1)) * 10L;
		total = total * percent / 100L;
		
		// Type 15 rounds down to a multiple of 1000 (30420 becomes 30000); type 17 rounds up to
		// the next 100 (30420 becomes 30500).
		if (detail.StockType == 15)
			total = total / 1000L * 1000L;
		else
		{
		    if (total % 100 != 0)
			total = total / 100L * 100L + 100L;
		}
		
		return (total);
	}
	
	/**
	 * Only type 17 rows without Status bit 1 have collateral; all others return 0.
	 */
	public long GetCollateral (STKM_TRADE_DETAIL detail)
	{
		long total;
		
		total = 0;
		
		if (detail.StockType == 17 &&
				(detail.Status & 1) <= 0)
		{
			total = GetBrokerFee(detail) + GetStockBorrowFee(detail) + GetTransTaxFee(detail);
			// Uses NetQnt for the value but subtracts fees that GetBrokerFee, GetStockBorrowFee
			// and GetTransTaxFee compute from Qnt.
			total = ((long)(detail.NetQnt * detail.Price * 1000 + 0.1)) - total;
			// Any NetQnt under 0.005 forces zero, even if fees made the difference nonzero.
			if (detail.NetQnt < 0.005)
				total = 0;
		}
		
		return (total);
	}
	
	public static Calendar getDatePart(Date date){
	    Calendar cal = Calendar.getInstance();       // get calendar instance
	    cal.setTime(date);                           // set cal to date
	    cal.set(Calendar.HOUR_OF_DAY, 0);            // set hour to midnight
	    cal.set(Calendar.MINUTE, 0);                 // set minute in hour
	    cal.set(Calendar.SECOND, 0);                 // set second in minute
	    cal.set(Calendar.MILLISECOND, 0);            // set millisecond in second

	    return cal;                                  // return the date part
	}

	/**
	 * Decodes both yyyymmdd ints and counts whole days by stepping one day at a time, so the cost
	 * grows with the gap; it returns 0 when int_date0 is on or after int_date1.
	 */
	public static int daysBetween(int int_date0, int int_date1)
	{
		Date date0, date1;
		
		// Date takes a year offset from 1900 and a zero-based month, hence the subtractions.
		date0 = new Date (int_date0 / 10000 - 1900, (int_date0 / 100) % 100 - 1, int_date0 % 100);
		date1 = new Date (int_date1 / 10000 - 1900, (int_date1 / 100) % 100 - 1, int_date1 % 100);
		
	    Calendar  d1       = getDatePart(date1);
	    Calendar d2       = getDatePart(date0);
	    int       count    = 0;

	    while (d2.before(d1)) {                           // iterate until d2 reaches d1
	        d2.add(Calendar.DATE, 1);                     // add one day
	        count++;      
	    }

	    return count;                                     // return the count
	}

	/**
	 * Returns 0 for Status bit 1, for types other than 15, 17, 30 and 32, and when the start date
	 * already reaches interestDate.
	 */
	public long GetMarginInterest (STKM_TRADE_DETAIL detail, int interestDate)
	{
		STKM_SETTINGS settings, setting1, setting0;
		long total, amount;
		int days, nextday1, startday;
		int i;
		
		total = 0;
		settings = new STKM_SETTINGS();
		setting0 = new STKM_SETTINGS ();
		setting1 = new STKM_SETTINGS ();
		startday = 0;
		days = 0;
		
		if ((detail.Status & 1) > 0)
			return (0);
		
		if (detail.StockType == 15)
		{
			if (detail.InterestDate >= interestDate)
				return (0);
			amount = GetRequiredMargin(detail);
			settings.Sort = 1;
		}
		else if (detail.StockType == 17)
		{
			if (detail.InterestDate >= interestDate)
				return (0);
			// Type 17 accrues on required margin plus collateral, and the total is negated at the
			// end.
			amount = GetRequiredMargin(detail) + GetCollateral (detail);
			settings.Sort = 2;
		}
		else if (detail.StockType == 30 ||
				detail.StockType == 32)
		{
			if (detail.Date >= interestDate)
				return (0);
			if (detail.StockType == 30)
				settings.Sort = 1;
			else 
				settings.Sort = 2;
			// For types 30 and 32, Status bit 0x20 selects the GetRequiredMargin amount; otherwise
			// the negated, truncated Price is used.
			if ((detail.Status & 0x20) > 0)
				amount = GetRequiredMargin(detail);
			else 
				amount = (int)(-detail.Price);
		}
		else
			return (0);
		settings.AccountID = detail.AccountID;
		settings.Date = detail.Date;
		
		mMiscSettings.GetSettingRate (settings);
		
		// Types 30 and 32 accrue from the trade Date; types 15 and 17 accrue from InterestDate.
		if (detail.StockType == 30 ||
			detail.StockType == 32)
		{
			startday = detail.Date;
		}
		else
		{
			startday = detail.InterestDate;
		}
		
		// The inner loop walks mSettingsBySort, as left by the GetSettingRate call above, from
		// last entry to first.
		while (startday < interestDate)
		{
			for (i = mMiscSettings.mSettingsBySort.size() - 1; i >= 0; i --)
			{
				setting0 = mMiscSettings.mSettingsBySort.get(i);
				if ((i - 1) >= 0)
					setting1 = mMiscSettings.mSettingsBySort.get (i - 1);
				else
					setting1.Date = 0;
				if (setting1.Date != 0 && setting1.Date <= interestDate)
				{
					nextday1 = setting1.Date;
					
					days = daysBetween(startday, interestDate);
					
					startday = nextday1;
				}
				else
				{
					nextday1 = interestDate;
					
					days = daysBetween(startday, interestDate);
					
					startday = nextday1;
				}
			}
			
			// Yearly rate in millionths over 365 days, rounded by adding 0.5: 30000 at Rate 64500
			// over 10 days is 53.01, giving 53.
			total = (long)(total + (amount * (setting0.Rate / 1E06F) / 365.0F * days + 0.5));
		}
		
		if (detail.StockType == 17)
			total = -total;

		return (total);
	}
	
	/**
	 * Fills AccountID and StockSeq in the caller's detail; returns true when the row is added or
	 * an imported match already exists, and false when lookups fail or the cap is reached.
	 */
	public boolean ImportOneDetail (char[] brokerNo, char[] accountNo, char[] ident, 
			char[] stockID, STKM_TRADE_DETAIL detail)
	{
		StkmTradeAccount account;
		StkmTradeMerges merges;
		int accountID;
		STOCK_SEQ_INFO stockSeqInfo;
		STKM_TRADE_DETAIL tdetail;
		Calendar date;
		STOCK_NAME_INFO stockNameInfo;
		
		account = new StkmTradeAccount (mContext);
		merges = new StkmTradeMerges (mContext);
		tdetail = new STKM_TRADE_DETAIL ();
		stockSeqInfo = new STOCK_SEQ_INFO ();

		// Broker numbers over 5 chars and account numbers over 3 chars are rejected before any
		// account lookup.
		if (brokerNo.length > 5 || accountNo.length > 3 )
			return (false);
		accountID = account.FindAvailableAccountID(brokerNo, accountNo, ident, 1);
		// Integer.MIN_VALUE is the lookup's no-account result.
		if (accountID == Integer.MIN_VALUE)
			return (false);
		
		stockSeqInfo.ServiceID = 1;
		stockSeqInfo.StrStkID = stockID;
		
		RTStockNameInfo.GetStockSeqInfoByStrStkID (stockSeqInfo);
		
		// -1 means the stock ID did not map to a StockSeq.
		if (stockSeqInfo.StockSeq == -1)
			return (false);
		
		detail.AccountID = accountID;
		detail.StockSeq = stockSeqInfo.StockSeq;

		// Matches imported rows with the same account, type, stock, date, price and quantity;
		// Price and Qnt are compared as their Java float text.
		String sql = "select * from TradeDetails where AccountID = " + detail.AccountID +
				" and   StockType = " + detail.StockType +
				" and   StockSeq  = " + detail.StockSeq +
				" and   Date      = " + detail.Date + 
				" and   Price     = " + detail.Price +
				" and   Qnt       = " + detail.Qnt +
				" and   Import    = 1 ";

		Cursor c = mDatabase.rawQuery (sql, null);
		int count = c.getCount ();

		if (count > 0)
		{
			// An incoming Time of 0 counts as a duplicate of any match.
			if (detail.Time == 0)
			{
				c.close ();
				return (true);
			}
			c.moveToFirst();
			// tdetail is reused for each match and reloaded through GetOneDetail.
			for (int i = 0; i < count; i ++)
			{
				tdetail.RecIdx = c.getInt (0);
				GetOneDetail(tdetail);
				
				if (tdetail.Time == detail.Time)
				{
					c.close ();
					return (true);
				}
				else if (tdetail.Time == 0)
				{
					// A matching row stored without a time takes the incoming time instead of
					// adding a new row.
					tdetail.Time = detail.Time;
					UpdateOneDetail (tdetail, tdetail.RecIdx);
					c.close ();
					return (true);
				}
				
				c.moveToNext ();
			}
		}
		c.close ();
		
		// Compute detail information
		if (detail.StockType == 15 ||
				detail.StockType == 17)
		{
			stockNameInfo = new STOCK_NAME_INFO ();
			stockNameInfo.ServiceID = 1;
			stockNameInfo.StockSeq = detail.StockSeq;
			
			RTStockNameInfo.GetStockNameInfo (stockNameInfo);
			
			if (detail.StockType == 15)
			{
				// Stored scaled by 10000, so GetRequiredMargin reads 60 * 10000 back as 60
				// percent; every StockMarket branch assigns the same value.
				detail.MarginRate = 60 * 10000;
				if (stockNameInfo.StockName.StockMarket == 1)
				{
					detail.MarginRate = 60 * 10000;
				}
				else if (stockNameInfo.StockName.StockMarket == 2)
				{
					detail.MarginRate = 60 * 10000;
				}
			}
			else
			{
				detail.MarginRate = 90 * 10000;
				if (stockNameInfo.StockName.StockMarket == 1)
				{
					detail.MarginRate = 90 * 10000;
				}
				else if (stockNameInfo.StockName.StockMarket == 2)
				{
					detail.MarginRate = 90 * 10000;
				}
			}
		}
		
		if (detail.StockType == 5 ||
				detail.StockType == 7 ||
				detail.StockType == 15 ||
				detail.StockType == 17)
		{
			date = Calendar.getInstance();
			// Calendar months are zero-based, hence the minus one.
			date.set(detail.Date / 10000, (detail.Date / 100) % 100 - 1, detail.Date % 100);
			for (int i = 0; i < 2; ++i)
			{
				date.add(Calendar.DATE, 1);
				// Moves forward two weekdays, skipping only Saturday and Sunday: a Thursday trade
				// lands on the following Monday.
				while (date.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || 
						date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
					date.add(Calendar.DATE, 1);
			}
			// Encodes the result back to yyyymmdd through the deprecated Date getters, adding 1900
			// to the year and 1 to the zero-based month.
			detail.InterestDate = (date.getTime().getYear() + 1900) * 10000 + (date.getTime().getMonth() + 1) * 100 + date.getTime ().getDate();
		}

		// Marks the row as imported so the duplicate check and DeleteDetailsByAccountDateforImport
		// can find it.
		detail.Import = 1;
		// The 1000-row cap is checked first, so a full table gets no merge either. AddOneDetails
		// runs only if the merge was added.
		if (GetTotDetailsCount () < 1000 && merges.AddOneMerge (detail) == true && AddOneDetails (detail) == true)
		{
			merges.ComputeOneMergeClear(merges.CheckOneMerge(detail.AccountID, detail.StockSeq));
			return (true);
		}
		else
			return (false);
	}
}
