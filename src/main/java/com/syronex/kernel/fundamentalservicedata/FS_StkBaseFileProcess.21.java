package com.syronex.kernel.fundamentalservicedata;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_INOUT_FOR_BROKER;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_INOUT_FOR_DETAIL;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_INOUT_FOR_POWER;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_BASIC;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_SUPERVISORS;
import com.syronex.kernel.serviceapi.FS_READ_SINGLE_BRANCH_DATA;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_BASIC_INFO;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_HOT;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_INFO;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_STK;

/**
 * Reads rows from the SQLite tables into caller-supplied result objects and clears warrant and
 * company tables. Each read opens the database, fills the object passed in, and closes again;
 * counts report how many slots were filled, not how many rows matched.
 */
public class FS_StkBaseFileProcess {
	
	/**************** DB process *********************/
	private	SQLiteDatabase					database;
	private	static int		bufferSize = 128;

	public void ReadBrokerInOutForBroker(FS_READ_BROKER_INOUT_FOR_BROKER t_Broker_InOut)	// 指定分點 證交所買賣超
	{
		try 
		{
			open();

			int t_date = ReadStaticCode(3);
			// Without a positive value the table is not queried at all and the result is reported
			// as empty.
			boolean t_inFlag = (t_date > 0);
			
			if( t_inFlag )
			{
				// Drops the last two decimal digits of the stored value, e.g. 1234567 becomes
				// 12345.
				t_Broker_InOut.wDate = t_date/100;
	
				StringBuilder strQuery = new StringBuilder("SELECT * FROM [BrokerInOutForBroker] ");
				strQuery.append("WHERE StockID = "+t_Broker_InOut.wStockID); 
				strQuery.append(" AND SortCol = "+t_Broker_InOut.bySorCol);
				strQuery.append(" AND SortRange = "+t_Broker_InOut.bySortRange);
				strQuery.append(" ORDER BY [Rank] ASC");
		
				Cursor cursor = database.rawQuery(strQuery.toString(), null);
				
				short t_count = 0;
				int rows = cursor.getCount();
				if( rows > 0 )
				{
					// One lookup object is reused for every row. Each call overwrites it, so its
					// strings are copied into the row's own builders below rather than shared.
					FS_READ_SINGLE_BRANCH_DATA	t_singleBranch_Data = new FS_READ_SINGLE_BRANCH_DATA();
					
					cursor.moveToFirst();
					for (int i=0; i<rows; i++)
					{
						// Rows past the array's capacity are skipped: the loop keeps running
						// without moving the cursor, so the count never exceeds aryData.length.
						if( i < t_Broker_InOut.aryData.length )
						{
							// Overwritten on every stored row, so the header keeps the start and
							// end dates of the last row read.
							t_Broker_InOut.wSDate = cursor.getInt(3);
							t_Broker_InOut.wEDate = cursor.getInt(4);
							t_Broker_InOut.aryData[i].wBrokerID = (short)cursor.getInt(6);
							
							t_singleBranch_Data.dwInternalID = t_Broker_InOut.aryData[i].wBrokerID;
							if (!ReadBranchData(t_singleBranch_Data)) 
							{
								t_Broker_InOut.aryData[i].wBrokerID = 0;
								t_Broker_InOut.aryData[i].sBrokerID.setLength(0);
								t_Broker_InOut.aryData[i].sBranchID.setLength(0);
								t_Broker_InOut.aryData[i].sBrokerName.setLength(0);
								// A broker that ReadBranchData cannot resolve ends the list here.
								// Its slot is blanked and not counted, so nRecords covers only the
								// fully resolved rows before it.
								break;
							}
							else
							{
								t_Broker_InOut.aryData[i].sBrokerID.setLength(0);
								t_Broker_InOut.aryData[i].sBrokerID.insert(0, t_singleBranch_Data.sBrokerID.toString());
								t_Broker_InOut.aryData[i].sBranchID.setLength(0);
								t_Broker_InOut.aryData[i].sBranchID.insert(0, t_singleBranch_Data.sBranchID.toString());
								t_Broker_InOut.aryData[i].sBrokerName.setLength(0);
								t_Broker_InOut.aryData[i].sBrokerName.insert(0, t_singleBranch_Data.sBranchName.toString());
							}

							t_Broker_InOut.aryData[i].lAskVolume = cursor.getLong(7);
							t_Broker_InOut.aryData[i].lBidVolume = cursor.getLong(8);
							t_Broker_InOut.aryData[i].lAskAmount = cursor.getLong(9);
							t_Broker_InOut.aryData[i].lBidAmount = cursor.getLong(10);
							t_Broker_InOut.aryData[i].lAskRecord = cursor.getLong(11);
							t_Broker_InOut.aryData[i].lBidRecord = cursor.getLong(12);
							
							t_count++;
							cursor.moveToNext();
						}
					}
					
					t_Broker_InOut.nRecords = t_count;
				}
				else
					t_Broker_InOut.nRecords = 0;	
					
				cursor.close();
			}
			else
				t_Broker_InOut.nRecords = 0;	

			close();
		} 
		finally 
		{
			KernelLog.d("StkBaseKernel", "ReadBrokerInOutForBroker Date = "+t_Broker_InOut.wDate+" StockID = "+t_Broker_InOut.wStockID+" Records = "+t_Broker_InOut.nRecords);
		}
	}

	public void ReadBrokerInOutForDetail(FS_READ_BROKER_INOUT_FOR_DETAIL t_Broker_InOut)	// 指定股票歷史資料 證交所買賣超
	{
		try 
		{
			open();

			int t_date = ReadStaticCode(3);
			boolean t_inFlag = (t_date > 0);
			
			if( t_inFlag )
			{
				t_Broker_InOut.wDate = t_date/100;
			
				StringBuilder strQuery = new StringBuilder("SELECT * FROM [BrokerInOutForDetail] ");
				strQuery.append("WHERE BrokerID = "+t_Broker_InOut.wBrokerID); 
				strQuery.append(" AND StockID = "+t_Broker_InOut.wStockID);
				strQuery.append(" ORDER BY [Date] DESC");
		
				Cursor cursor = database.rawQuery(strQuery.toString(), null);
				
				short t_count = 0;
				int rows = cursor.getCount();
				if( rows > 0 )
				{
					cursor.moveToFirst();
					for (int i=0; i<rows; i++)
					{
						if( i < t_Broker_InOut.aryData.length )
						{
							t_Broker_InOut.aryData[i].wDate = cursor.getInt(2);
							t_Broker_InOut.aryData[i].lAskVolume = cursor.getLong(3);
							t_Broker_InOut.aryData[i].lBidVolume = cursor.getLong(4);
							t_Broker_InOut.aryData[i].lAskAmount = cursor.getLong(5);
							t_Broker_InOut.aryData[i].lBidAmount = cursor.getLong(6);
							t_Broker_InOut.aryData[i].lAskRecord = cursor.getLong(7);
							t_Broker_InOut.aryData[i].lBidRecord = cursor.getLong(8);
							
							t_count++;
							cursor.moveToNext();
						}
					}
					
					t_Broker_InOut.nRecords = t_count;
				}
				else
					t_Broker_InOut.nRecords = 0;	
					
				cursor.close();
			}
			else
				t_Broker_InOut.nRecords = 0;	

			close();
		} 
		finally 
		{
			KernelLog.d("StkBaseKernel", "ReadBrokerInOutForDetail Date = "+t_Broker_InOut.wDate+" StockID = "+t_Broker_InOut.wStockID+" Records = "+t_Broker_InOut.nRecords);
		}
	}

	public void ReadBrokerInOutForPower(FS_READ_BROKER_INOUT_FOR_POWER t_Broker_InOut)	// 查詢指定股票的買賣超量能資訊
	{
		try 
		{
			open();

			StringBuilder strQuery = new StringBuilder("SELECT * FROM [BrokerInOutForPower] ");
			strQuery.append("WHERE StockID = " + t_Broker_InOut.wStockID);
			strQuery.append(" ORDER BY [Date] DESC");
			// At most 60 rows come back, so the short count below cannot overflow.
			strQuery.append(" LIMIT 60");

			Cursor cursor = database.rawQuery(strQuery.toString(), null);
			int rows = cursor.getCount();
			int t_count = 0;
			if( rows > 0 )
			{
				cursor.moveToFirst();
				for (int i=0; i<rows; i++)
				{
					if( i < t_Broker_InOut.aryData.length )
					{
						t_Broker_InOut.aryData[i].wDate = cursor.getInt(1);			// 建議方式 wDate 指定第一次(最新)日期
						t_Broker_InOut.aryData[i].lOverBS = cursor.getLong(2);		// 買賣家數差
						t_Broker_InOut.aryData[i].lOverBSFive = cursor.getLong(3);	// 個別券商買賣超前15名淨買賣超張數/5日股價移動平均
						t_Broker_InOut.aryData[i].lOverBSTen = cursor.getLong(4);	// 個別券商買賣超前15名淨買賣超張數/10日股價移動平均
						t_Broker_InOut.aryData[i].lOverBSTwenty = cursor.getLong(5);// 個別券商買賣超前15名淨買賣超張數/20日股價移動平均
						
						t_count++;
						cursor.moveToNext();
					}
				}
				t_Broker_InOut.nRecords = (short)t_count;
				// Rows are ordered by Date DESC, so the header date is taken from the newest row.
				t_Broker_InOut.wDate = t_Broker_InOut.aryData[0].wDate;
			}
			else
				t_Broker_InOut.nRecords = 0;
			
			cursor.close();			
			
			close();
		} 
		finally 
		{
			KernelLog.d("StkBaseKernel", "ReadBrokerInOutForPower Date = "+t_Broker_InOut.wDate+" StockID = "+t_Broker_InOut.wStockID+" Records = "+t_Broker_InOut.nRecords);
		}
	}

	public void initialWarrantService()	// 清空權證資料
	{
		try {
			open();

			// All four tables are cleared in one transaction. endTransaction in the finally block
			// rolls back every delete unless setTransactionSuccessful was reached.
			database.beginTransaction();
			database.execSQL("DELETE FROM [WarrantServiceStk]");
			database.execSQL("DELETE FROM [WarrantServiceHot]");
			database.execSQL("DELETE FROM [WarrantServiceInfo]");
			database.execSQL("DELETE FROM [WarrantBasicInfo]");
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
			close();
			KernelLog.d("StkBaseKernel", "clearWarrantTable");
		}
	}

	public void ReadWarrantServiceStk(FS_READ_WARRANT_SERVICE_STK t_data)	// 查詢有權證發行的股票清單 與 有申報當沖的券商清單
	{
		try {
			open();
			
			// Only the newest date is wanted; both lists below are read for that date alone.
			StringBuilder strQuery = new StringBuilder("SELECT Date FROM [WarrantServiceStk] ");
			strQuery.append("ORDER BY Date DESC");
			int	t_date = 0;
			Cursor cursor = database.rawQuery(strQuery.toString(), null);	
			int rows = cursor.getCount();
			if( rows > 0 )
			{
				cursor.moveToFirst();
				t_date = cursor.getInt(0);
				t_data.wDate = t_date;
			}
			else
				t_data.wDate = 0;
			
			cursor.close();			
 
			// 有權證發行的股票清單
			if( t_data.wDate > 0)
			{
				strQuery.setLength(0);
				strQuery.append("SELECT StockID FROM [WarrantServiceStk] ");
				// The same table carries both lists. Rows with a zero StockID are left out here,
				// and rows with a zero BrokerIID are left out of the broker list.
				strQuery.append("WHERE StockID != 0 AND Date = " + t_date);
				
				cursor = database.rawQuery(strQuery.toString(), null);	
				rows = cursor.getCount();
				short	t_count = 0;
				if( rows > 0 )
				{
					cursor.moveToFirst();
					for (int i=0; i<rows; i++)
					{
						if( i < t_data.IID.length )
						{
							t_data.IID[i] = cursor.getInt(0);
							
							t_count++;
							cursor.moveToNext();
						}
					}
					t_data.wCount1 = t_count;
				}
				else
					t_data.wCount1 = 0;
				
				cursor.close();			
				
				// 有申報當沖的券商清單
				strQuery.setLength(0);
				strQuery.append("SELECT BrokerIID, BrokerID FROM [WarrantServiceStk] ");
				strQuery.append("WHERE BrokerIID != 0 AND Date = " + t_date);
				
				cursor = database.rawQuery(strQuery.toString(), null);	
				rows = cursor.getCount();
				t_count = 0;
				if( rows > 0 )
				{
					cursor.moveToFirst();
					for (int i=0; i<rows; i++)
					{
						if( i < t_data.BrokerIID.length )
						{
							t_data.BrokerIID[i] = cursor.getInt(0);
							// BrokerIID and BrokerID are written at the same index, so the two
							// arrays stay paired.
							t_data.BrokerID[i] = new String(cursor.getString(1));
							
							t_count++;
							cursor.moveToNext();
						}
					}
					t_data.wCount2 = t_count;
				}
				else
					t_data.wCount2 = 0;
				
				cursor.close();			
			}

			close();
		} 
		finally 
		{
			KernelLog.d("StkBaseKernel", "ReadWarrantServiceStk Date = "+t_data.wDate+" Count = "+t_data.wCount1+" Count2 = "+t_data.wCount2);
		}
	}
	
	public void ReadWarrantServiceHot(FS_READ_WARRANT_SERVICE_HOT t_data)	// 依 ItemOptions 與 Range 查詢權證熱門股票清單
	{
		try {
			open();
			
			StringBuilder strQuery = new StringBuilder("SELECT Date FROM [WarrantServiceHot] ");
			strQuery.append("ORDER BY Date DESC");
			int	t_date = 0;
			Cursor cursor = database.rawQuery(strQuery.toString(), null);	
			int rows = cursor.getCount();
			// When the table is empty, wDate is left as the caller set it.
			if( rows > 0 )
			{
				cursor.moveToFirst();
				t_date = cursor.getInt(0);
				t_data.wDate = t_date;
			}
			
			cursor.close();			
 
			// 權證相關資訊主要清單
			if( t_data.wDate > 0)
			{
				strQuery.setLength(0);
				strQuery.append("SELECT StockID FROM [WarrantServiceHot] ");
				strQuery.append("WHERE ItemOptions = "+t_data.byItemOptions);
				strQuery.append(" AND Range = "+t_data.byRange);
				strQuery.append(" AND Date = " + t_date);
				strQuery.append(" ORDER BY Sort ASC");
				
				cursor = database.rawQuery(strQuery.toString(), null);	
				rows = cursor.getCount();
				short t_count = 0;
				if( rows > 0 )
				{
					cursor.moveToFirst();
					for (int i=0; i<rows; i++)
					{
						if( i < t_data.IID.length )
						{
							// Every filled slot is tagged with service 1.
							t_data.ServiceID[i] = 1;
							t_data.IID[i] = cursor.getInt(0);
							
							t_count++;
							cursor.moveToNext();
						}
					}
					t_data.wCount = t_count;
				}
				else
					t_data.wCount = 0;
				
				cursor.close();		
			}

			close();
		} 
		finally 
		{
			KernelLog.d("StkBaseKernel", "ReadWarrantServiceStk Date = "+t_data.wDate+" Count = "+t_data.wCount);
		}
	}
		
	public int ReadWarrantServiceInfo(FS_READ_WARRANT_SERVICE_INFO t_data)	// 指定日期的所有金融商品權證資料彙總表
	{
		int t_count = 0;
		
		try {
			open();
			
			int	t_date = t_data.wDate;
			// A zero date means use the newest date in the table; any other date is used as given.
			if( t_data.wDate == 0 )
			{
				StringBuilder strQuery = new StringBuilder("SELECT Date FROM [WarrantServiceInfo] ");
				strQuery.append("ORDER BY Date DESC");
				Cursor cursor = database.rawQuery(strQuery.toString(), null);	
				int rows = cursor.getCount();
				if( rows > 0 )
				{
					cursor.moveToFirst();
					t_date = cursor.getInt(0);
					t_data.wDate = t_date;
				}
				else
					t_data.wDate = 0;
				
				cursor.close();			
			}
 
			if( t_data.wDate > 0)
			{
				StringBuilder strQuery = new StringBuilder("SELECT * FROM [WarrantServiceInfo] ");
				strQuery.append("WHERE Date = " + t_date);
				
				Cursor cursor = database.rawQuery(strQuery.toString(), null);	
				int rows = cursor.getCount();
				int iid;
				if( rows > 0 )
				{
					cursor.moveToFirst();
					for (int i=0; i<rows; i++)
					{
						iid = cursor.getInt(0);
						// Each row is matched against the IIDs the caller already placed in array.
						// The first match takes the row and sets Read; rows with no match are
						// ignored, and the return value counts matched rows only.
						for( int k=0; k<t_data.wCount; k++ )
						{
							// Guards against wCount being larger than the array.
							if( k < t_data.array.length && iid == t_data.array[k].IID )
							{	
								t_data.array[k].RemainDays = (short)cursor.getInt(1);
								t_data.array[k].NewDays = (short)cursor.getInt(2);
								t_data.array[k].Leverage = cursor.getLong(3);
								t_data.array[k].OutVol = cursor.getInt(4);
								t_data.array[k].ThisVol = cursor.getInt(5);
								t_data.array[k].ComPrice = cursor.getLong(6);
								t_data.array[k].AddDate = cursor.getInt(7);
								t_data.array[k].ExpDate = cursor.getInt(8);
								// Column 9 is not read.
								t_data.array[k].TargetIID = (short)cursor.getInt(10);
								t_data.array[k].ComRate = cursor.getInt(11);
								t_data.array[k].Call = cursor.getInt(12);
								t_data.array[k].Avolt = cursor.getInt(13);
								t_data.array[k].Aivolt = cursor.getInt(14);
								
								t_count++;
								t_data.array[k].Read = true;
								break;
							}
						}
						cursor.moveToNext();
					}
					
					// Reports no date when rows existed for that date but none matched a requested
					// IID. If the date had no rows at all, wDate keeps its value.
					if( t_count == 0 )
						t_data.wDate = 0;
				}
				cursor.close();					
			}

			close();
		} 
		finally 
		{
			KernelLog.d("StkBaseKernel", "ReadWarrantServiceInfo Date = "+t_data.wDate+" Count = "+t_data.wCount);
		}
		
		return t_count;
	}
	
	public boolean ReadWarrantBasicInfo(FS_READ_WARRANT_BASIC_INFO t_data)	// 查詢指定權證的基本資料
	{
		boolean t_bSuccess = false;
		
		try {
			open();
			
			StringBuilder strQuery = new StringBuilder("SELECT * FROM [WarrantBasicInfo] ");
			strQuery.append("WHERE IID = " + t_data.IID);
			
			Cursor cursor = database.rawQuery(strQuery.toString(), null);	
			int rows = cursor.getCount();
			if( rows > 0 )
			{
				cursor.moveToFirst();
				// Success is reported only when the row's IID equals the one asked for.
				if( cursor.getInt(0) == t_data.IID )
				{
					t_data.Date = cursor.getInt(1);
					t_data.WType1 = (byte)cursor.getInt(2);
					t_data.WType2 = (byte)cursor.getInt(3);
					t_data.TargetIID = cursor.getShort(4);
					t_data.DealType = (byte)cursor.getInt(5);
					t_data.ComPrice = cursor.getInt(6);
					t_data.ComPrice2 = cursor.getInt(7);
					t_data.TotalOut = cursor.getInt(8);
					t_data.OutPrice = cursor.getInt(9);
					t_data.ComRate = cursor.getInt(10);
					t_data.Overprice = cursor.getInt(11);
					t_data.BoundPrice = cursor.getInt(12);
					t_data.BoundPriceNow = cursor.getInt(13);
					t_data.OutVol = cursor.getInt(14);
					t_data.Period = cursor.getInt(15);
					t_data.RemainDays = cursor.getShort(16);
					t_data.PublishDate = cursor.getInt(17);
					t_data.ListDate = cursor.getInt(18);
					t_data.ExpireDate = cursor.getInt(19);
					t_data.LastDate = cursor.getInt(20);
					
					t_bSuccess = true;
				}
			}
			
			cursor.close();			

			close();
		} 
		finally 
		{
			KernelLog.d("StkBaseKernel", "ReadWarrantBasicInfo IID = "+t_data.IID);
		}
		
		return t_bSuccess;
	}
		
	/**************** Culture data *********************/	
	public void initialCompanyDataForStk(int t_Stock)
	{
		try {
			database.beginTransaction();
			
			// 公司基本資料
			database.execSQL("DELETE FROM [CompanyDataBasic] WHERE StockID = " + t_Stock);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49666 AND InternalID = " + t_Stock);
			
			// 監察人資料
			database.execSQL("DELETE FROM [CompanyDataSupervisors] WHERE StockID = " + t_Stock);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49667 AND InternalID = " + t_Stock);	

			// 股權轉讓比率
			database.execSQL("DELETE FROM [CompanyDataTransfer] WHERE StockID = " + t_Stock);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49668 AND InternalID = " + t_Stock);
			
			// 發行概況
			database.execSQL("DELETE FROM [CompanyDataEPld] WHERE StockID = " + t_Stock);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49669 AND InternalID = " + t_Stock);	
			
			// 股本增資事業
			database.execSQL("DELETE FROM [CompanyDataETscd] WHERE StockID = " + t_Stock);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49670 AND InternalID = " + t_Stock);			
			
			// 購買庫存股事宜
			database.execSQL("DELETE FROM [CompanyDataBuyInventory] WHERE StockID = " + t_Stock);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49671 AND InternalID = " + t_Stock);	
			
			// 長期投資
			database.execSQL("DELETE FROM [LongTermInvest] WHERE StockID = " + t_Stock);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49684 AND InternalID = " + t_Stock);	
			
			// 投資大陸
			database.execSQL("DELETE FROM [ChinaInvest] WHERE StockID = " + t_Stock);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49685 AND InternalID = " + t_Stock);	
			
			// (子公司)再投資事業
			database.execSQL("DELETE FROM [ReInvest] WHERE StockID = " + t_Stock);
			database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49686 AND InternalID = " + t_Stock);	
	
			database.setTransactionSuccessful();			
		}
		finally
		{
			database.endTransaction();
			KernelLog.d("StkBaseKernel", "initialCompanyDataForStk");
		}
	}	
	
	public void ReadCompanyDataBasic(FS_READ_COMPANY_DATA_BASIC t_data)
	{
		try {
			open();
			
			StringBuilder strQuery = new StringBuilder("SELECT * FROM [CompanyDataBasic] WHERE StockID = "+t_data.StockID);
			Cursor cursor = database.rawQuery(strQuery.toString(), null);
			
			int rows = cursor.getCount();
			// With no matching row, every field keeps the value it had on entry, apart from the
			// null strings replaced below.
			if( rows > 0 )
			{
				cursor.moveToFirst();
				t_data.StockID = cursor.getInt(0);
				t_data.ChiefName = new String(cursor.getString(1));
				t_data.ChiefOBDate = cursor.getInt(2);
				t_data.PresidentName = new String(cursor.getString(3));
				t_data.PresidentOBDate = cursor.getInt(4);
				t_data.SpokesName = new String(cursor.getString(5));
				t_data.SpokesTitle = new String(cursor.getString(6));
				t_data.SpokesOBDate = cursor.getInt(7);
				t_data.ListDate = cursor.getInt(8);
				t_data.MarketDate = cursor.getInt(9);
				t_data.Phone = new String(cursor.getString(10));
				t_data.Fax = new String(cursor.getString(11));
				t_data.ServiceTel = new String(cursor.getString(12));
				t_data.Address = new String(cursor.getString(13));
				t_data.Gop = new String(cursor.getString(14));
				t_data.URL = new String(cursor.getString(15));
				t_data.Employees = cursor.getInt(16);
				t_data.EmpAvgAge = cursor.getInt(17);
				t_data.EmpAvgYear = cursor.getInt(18);
				t_data.Memm = cursor.getInt(19);
				t_data.MV = cursor.getInt(20);
				t_data.IssueVol = cursor.getInt(21);
				t_data.T0010 = cursor.getInt(22);
				t_data.T2000 = cursor.getInt(23);
			}

			// Avoid NULL
			if( t_data.ChiefName == null ) t_data.ChiefName = "";
			if( t_data.PresidentName == null ) t_data.PresidentName = "";
			if( t_data.SpokesName == null ) t_data.SpokesName = "";
			if( t_data.SpokesTitle == null ) t_data.SpokesTitle = "";
			if( t_data.Phone == null ) t_data.Phone = "";
			if( t_data.Fax == null ) t_data.Fax = "";
			if( t_data.ServiceTel == null ) t_data.ServiceTel = "";
			if( t_data.Address == null ) t_data.Address = "";
			if( t_data.Gop == null ) t_data.Gop = "";
			if( t_data.URL == null ) t_data.URL = "";
				
			cursor.close();
			
			close();
		}
		finally
		{
			KernelLog.d("StkBaseKernel", "ReadCompanyDataBasic Date = "+t_data.Date+" StockID = "+t_data.StockID);
		}
	}	

	public void ReadCompanyDataSupervisors(FS_READ_COMPANY_DATA_SUPERVISORS t_data)
	{
		try {
			open();
			
			StringBuilder strQuery = new StringBuilder("SELECT * FROM [CompanyDataSupervisors] WHERE StockID = "+t_data.StockID+" AND DutyType = "+t_data.DutyType);
			Cursor cursor = database.rawQuery(strQuery.toString(), null);
			
			int rows = cursor.getCount();
			if( rows > 0 )
			{
				cursor.moveToFirst();
				// Header fields come from the first row; detail entries start at index 0 from that
				// same row. Column 3 is not read.
				t_data.StockID = cursor.getInt(0);
				t_data.DutyType = (byte)cursor.getInt(1);
				t_data.Date = cursor.getInt(2);
				t_data.DataCount = 0;
						
				for( int i=0; i<rows; i++ )
				{
					t_data.array[i].Repnm = new String(cursor.getString(4));
					t_data.array[i].Duty = new String(cursor.getString(5));
					t_data.array[i].QtyNow = cursor.getInt(6);
					t_data.array[i].QtyPct = cursor.getInt(7);
					t_data.DataCount++;
					cursor.moveToNext();
				}
			}
			else
			{
				// No rows means no date and an empty list.
				t_data.Date = 0;
				t_data.DataCount = 0;
			}

			cursor.close();			
	
			close();
		}
		finally
		{
			KernelLog.d("StkBaseKernel", "ReadCompanyDataSupervisors Date = "+t_data.Date+" StockID = "+t_data.StockID);
		}
	}	
}
