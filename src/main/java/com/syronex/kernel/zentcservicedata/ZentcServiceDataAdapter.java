/*
 * Stores and reads a single SQLite database of eleven tables for the kernel. open() builds the
 * DatabaseHelper and keeps one writable handle in the shared database field. Every read and write
 * goes through that field, so open() must run before any other method and close() after the last
 * one. Read methods do not return new objects; they fill fields of the object passed in, reading
 * columns by position. Those positions depend on the column order created in
 * DatabaseHelper.onCreate. MoneyWinnerDataCode and MoneyTrend are kept as single rows under a
 * fixed key of 1.
 */
package com.syronex.kernel.zentcservicedata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.ZENTC_MONEY_WINNER_DAILY_DATA;
import com.syronex.kernel.serviceapi.ZENTC_MONEY_WINNER_HIS_DATA;
import com.syronex.kernel.serviceapi.ZENTC_MONEY_WINNER_STKLIST;
import com.syronex.kernel.serviceapi.ZENTC_SERVICE_NAME_INFO;
import com.syronex.kernel.serviceapi.ZENTC_STOCK_GPS_NOTE;
import com.syronex.kernel.serviceapi.ZENTC_SUB_SERVICE_NAME_INFO;

public class ZentcServiceDataAdapter {
	/**
	 * Both are null until open() runs, so every other method needs open() to have been called
	 * first.
	 */
	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;
	private String logTag = "ZentcServiceDataAdapter";
	
	private Context context;
	private String dbName = "Android Zentc Data";
	/**
	 * Any change to this number makes SQLiteOpenHelper call onUpgrade on the next open, and
	 * onUpgrade drops and recreates every table, so a version bump discards all stored data.
	 */
	private int dbVersion = 6;

	public ZentcServiceDataAdapter(Context context) {
		this.context = context;
	}
	
	public ZentcServiceDataAdapter open()throws SQLException{
		dbHelper = new DatabaseHelper(context);
		
		try{
			// If the first attempt throws, the stack trace is printed, the helper is closed and
			// the open is tried once more. A second failure is not caught and propagates out of
			// open().
			database = dbHelper.getWritableDatabase();
		}catch(Exception e){
			e.printStackTrace();
			dbHelper.close();
			database = dbHelper.getWritableDatabase();
		}
		
		// Returning the adapter lets a caller construct it and open it in one expression.
		return this;
	}
	
	public void close(){
		dbHelper.close();
	}

	public void deleteMoneyWinnerDB(){
		// All four money-winner tables are emptied in one transaction. If any delete throws,
		// endTransaction runs without the success mark and none of the four tables loses its rows.
		// The tables keep their schema.
		database.beginTransaction();
		try{
			KernelLog.d("Zentc", "刪除賺錢贏家DB");
			database.execSQL("delete from MoneyWinnerDataCode");
			database.execSQL("delete from MoneyWinnerStockList");
			database.execSQL("delete from MoneyWinnerDailyData");
			database.execSQL("delete from MoneyWinnerHisData");
			
			database.setTransactionSuccessful();
		}
		finally{
			database.endTransaction();
		}
	}
	
	public void deleteDB(){
		// Empties all eleven tables in one transaction, so either all of them are cleared or none
		// are. The table definitions are kept, so no onCreate call is needed afterwards.
		database.beginTransaction();
		try{
			KernelLog.d("Zentc", "刪除DB");
			database.execSQL("delete from ConsultData");
			database.execSQL("delete from ServiceData");
			database.execSQL("delete from SubServiceData");
			database.execSQL("delete from DataCode");
			database.execSQL("delete from MoneyWinnerDataCode");
			database.execSQL("delete from MoneyWinnerStockList");
			database.execSQL("delete from MoneyWinnerDailyData");
			database.execSQL("delete from MoneyWinnerHisData");
			database.execSQL("delete from MoneyTrend");
			database.execSQL("delete from StockGPS");
			database.execSQL("delete from StockGPSNote");
			
			database.setTransactionSuccessful();
		}
		finally{
			database.endTransaction();
		}
	}
	
	//投顧
	public void AddConsultData(ZENTC_DB_CONSULT_DATA data){
		// replace first deletes any row with the same ConsultID primary key and then inserts, so
		// calling this twice with one id leaves a single row holding the later values.
		database.beginTransaction();
		KernelLog.d(logTag, "Add Consult Data, id = " + data.consultId);
		try{
			ContentValues cv = new ContentValues();
			cv.put("ConsultID", data.consultId);
			cv.put("ConsultName", data.consultName);
			cv.put("Description", data.description);
			
			database.replace("ConsultData", null, cv);
			database.setTransactionSuccessful();
		}
		finally{
			database.endTransaction();
		}
	}
	public void readConsultData(ZENTC_DB_CONSULT_DATA data)
	{
		Cursor c =null;
		try
		{
			// Columns 1 and 2 are ConsultName and Description in the onCreate order. When no row
			// matches, data keeps whatever values it already had.
			c = database.rawQuery("select * from ConsultData where ConsultID = " + data.consultId, null);
		
			if(c!=null&&c.getCount()>0) {
				c.moveToFirst();
				data.consultName  = c.getString(1) ;
				data.description = c.getString(2) ;
			} 
		}finally{
			if(c!=null) c.close();
		}
	}
	
	//服務
	public void AddServiceData(ZENTC_DB_SERVICE_DATA data){
		database.beginTransaction();
		KernelLog.Final_e(logTag, "Add ServiceData Data, consultID = " + data.serviceId+ "serviceID = " + data.serviceNameLength);
		try{
			ContentValues cv = new ContentValues();
			// serviceId is stored as ConsultID and serviceNameLength as ServiceID. readServiceData
			// queries with the same two fields, so both methods have to keep this pairing.
			cv.put("ConsultID", data.serviceId);
			cv.put("ServiceID", data.serviceNameLength);
			cv.put("ServiceName", data.serviceName);
			cv.put("ImageName", data.serviceImageFileName);
			cv.put("ConditionFlag", data.consultFlag);
			cv.put("Condition", data.condition);
			
			database.replace("ServiceData", null, cv);
			database.setTransactionSuccessful();
		}
		finally{
			database.endTransaction();
		}
	}
	public void readServiceData(ZENTC_DB_SERVICE_DATA data)
	{
		Cursor c =null;
		try
		{
			c = database.rawQuery("select * from ServiceData where ConsultID = " + data.serviceId + " and ServiceID = " + data.serviceNameLength, null);
		
			if(c!=null&&c.getCount()>0) {
				c.moveToFirst();
				data.serviceName  = c.getString(2) ;
				// The ConditionFlag column is read as a short and narrowed to byte, so only values
				// from -128 to 127 come back unchanged.
				data.consultFlag = (byte) c.getShort(4) ;
				data.condition= c.getShort(5) ;
			} 
		}finally{
			if(c!=null) c.close();
		}
	}
	/**
	 * Copies every service row of one consult into data.serviceData, starting at index 0 in the
	 * order the query returns them. serviceData must already hold at least as many elements as
	 * there are matching rows.
	 */
	public void readServiceData(ZENTC_SERVICE_NAME_INFO data)
	{
		Cursor c =null;
		int count = 0;
		try
		{
			c = database.rawQuery("select * from ServiceData where ConsultID = " + data.nConsultID, null);
		
			if(c!=null&&c.getCount()>0) {
				count = c.getCount();
			} 
			if(count != 0) {
				c.moveToFirst();
				for(int i=0;i<count;i++)
				{
					// Index 1 is ServiceID. ServiceName and ImageName follow at 2 and 3, which
					// matches the column order in onCreate.
					data.serviceData[i].nServiceID = (byte) c.getShort(1);
					data.serviceData[i].sServiceName = c.getString(2);
					data.serviceData[i].sImageName = c.getString(3);
					c.moveToNext();
				}
			} 
		}finally{
			if(c!=null) c.close();
		}
		
		// This runs even when nothing matched, giving 0. The cast to byte wraps counts above 127;
		// for example, 130 rows become -126.
		data.nCount = (byte)count;
	}
	
	//子服務
	public void AddSubServiceData(ZENTC_DB_SUB_SERVICE_DATA data){
		database.beginTransaction();
		KernelLog.Final_e(logTag, "Add ServiceData Data, consultID = " + data.subServiceId+ "serviceID = " + data.subServiceNameLength + "SubServiceID = " + data.subServiceImageFileNameLength + "SubServiceName = " + data.subServiceName);
		try{
			ContentValues cv = new ContentValues();
			// Keys map from oddly named fields: subServiceId goes to ConsultID,
			// subServiceNameLength to ServiceID and subServiceImageFileNameLength to SubServiceID.
			// Together these three columns form the primary key used by replace.
			cv.put("ConsultID", data.subServiceId);
			cv.put("ServiceID", data.subServiceNameLength);
			cv.put("SubServiceID", data.subServiceImageFileNameLength);
			cv.put("SubServiceName", data.subServiceName);
			cv.put("ImageName", data.subServiceImageFileName);
			
			database.replace("SubServiceData", null, cv);
			database.setTransactionSuccessful();
		}
		finally{
			database.endTransaction();
		}
	}
	public void readSubServiceData(ZENTC_SUB_SERVICE_NAME_INFO data)
	{
		Cursor c =null;
		int count = 0;
		try
		{
			// Rows are chosen by consult and service. Each row then gives SubServiceID,
			// SubServiceName and ImageName from columns 2 to 4. The same sizing rule and
			// byte-wrapped count apply as in readServiceData.
			c = database.rawQuery("select * from SubServiceData where ConsultID = " + data.nConsultID+ " and ServiceID = " + data.nServiceID, null);
		
			if(c!=null&&c.getCount()>0) {
				count = c.getCount();
			} 
			if(count != 0) {
				c.moveToFirst();
				for(int i=0;i<count;i++)
				{
					data.subServiceData[i].nSubServiceID = (byte) c.getShort(2);
					data.subServiceData[i].sSubServiceName = c.getString(3);
					data.subServiceData[i].sImageName = c.getString(4);
					c.moveToNext();
				}
			} 
		}finally{
			if(c!=null) c.close();
		}
		
		data.nCount = (byte)count;
	}
	
	//投顧刪除
	public void DeleteConsult(byte consultId)
	{
		database.beginTransaction();
		KernelLog.d(logTag, "del Consult, consultID = " + consultId );
		try{
			// Only the consult row is removed; its ServiceData and SubServiceData rows stay until
			// DeleteAllService is called for the same id.
			database.execSQL("delete from ConsultData where ConsultID = " + consultId);
			database.setTransactionSuccessful();
		}
		finally{
			database.endTransaction();
		}
	}
	/**
	 * Services and sub-services are deleted in two separate transactions. If the second delete
	 * throws, the ServiceData rows are already committed and the SubServiceData rows remain.
	 */
	public void DeleteAllService(byte consultId)
	{
		//服務刪除
		database.beginTransaction();
		KernelLog.d(logTag, "del Service, consultID = " + consultId );
		try{
			database.execSQL("delete from ServiceData where ConsultID = " + consultId);
			database.setTransactionSuccessful();
		}
		finally{
			database.endTransaction();
		}
		
		//子服務刪除
		database.beginTransaction();
		KernelLog.d(logTag, "del SubService, consultID = " + consultId );
		try{
			database.execSQL("delete from SubServiceData where ConsultID = " + consultId);
			database.setTransactionSuccessful();
		}
		finally{
			database.endTransaction();
		}
	}
	/**
	 * Same two-transaction order as the keyed overload, but it clears every row of both tables.
	 */
	public void DeleteAllService()
	{
		//服務刪除
		database.beginTransaction();
		KernelLog.d(logTag, "del All Service");
		try{
			database.execSQL("delete from ServiceData");
			database.setTransactionSuccessful();
		}
		finally{
			database.endTransaction();
		}
		
		//子服務刪除
		database.beginTransaction();
		KernelLog.d(logTag, "del All SubService");
		try{
			database.execSQL("delete from SubServiceData");
			database.setTransactionSuccessful();
		}
		finally{
			database.endTransaction();
		}
	}
	
	public void writeDataCode(byte dataCodeId, int dataCode) {
		database.beginTransaction();
		
		KernelLog.d(logTag, "write Data Code, dataCode = " + dataCode);
		Cursor c =null;
		try
		{
			// An IN list with one value selects the same rows as an equality test on DataCodeID.
			c = database.rawQuery("select * from DataCode where DataCodeID in (" + dataCodeId +")", null);
			ContentValues cv = new ContentValues();
			cv.put("DataCodeID", dataCodeId);
			cv.put("DataCode", dataCode);
			// A return inside try still runs the finally block. endTransaction is then reached
			// without setTransactionSuccessful, so nothing is written.
			if(c == null) return;
			
			if(c.getCount() == 0) {
				// Because DataCodeID is the primary key, both insert and replace end with exactly
				// one row for this id.
				database.insert("DataCode", null, cv);
			}
			else {
				KernelLog.d(logTag, "modify Data Code, dataCode = " + dataCode);
				database.replace("DataCode", null, cv);
			}
				
			database.setTransactionSuccessful(); 
		}finally{
			if(c!=null) c.close();
			database.endTransaction();
		}
	}
	
	/**
	 * Returns 0 when no row exists, so a stored code of 0 and a missing row give the same result.
	 */
	public int readDataCode(byte dataCodeId)
	{
		Cursor c =null;
		int dataCode = 0;
		try
		{
			c = database.rawQuery("select * from DataCode where DataCodeID = " + dataCodeId, null);
		
			if(c!=null&&c.getCount()>0) {
				c.moveToFirst();
				dataCode  = c.getInt(1) ;
			} 
		}finally{
			if(c!=null) c.close();
		}
		
		return dataCode;
	}
	
	//贏家DataCode
	public void writeMoneyWinnerCode(ZENTC_WRITE_MONEY_WINNER_DATACODE info) {
		database.beginTransaction();
		
		Cursor c =null;
		try
		{
			c = database.rawQuery("select * from MoneyWinnerDataCode", null);
			ContentValues cv = new ContentValues();
			// The table is used as a single row under DataCodeID 1. Fields equal to 0 are left out
			// of cv. On an update the existing column therefore keeps its old value; for example,
			// nStock3Code of 0 leaves Stock3Code untouched.
			cv.put("DataCodeID", 1);
			if(info.nStock1Code!=0)cv.put("Stock1Code", info.nStock1Code);
			if(info.nStock2Code!=0)cv.put("Stock2Code", info.nStock2Code);
			if(info.nStock3Code!=0)cv.put("Stock3Code", info.nStock3Code);
			if(info.nStock4Code!=0)cv.put("Stock4Code", info.nStock4Code);
			if(info.nStock5Code!=0)cv.put("Stock5Code", info.nStock5Code);
			if(info.nStock6Code!=0)cv.put("Stock6Code", info.nStock6Code);
			if(info.nStock7Code!=0)cv.put("Stock7Code", info.nStock7Code);
			if(info.nStock8Code!=0)cv.put("Stock8Code", info.nStock8Code);
			if(info.nMasDataCode!=0)cv.put("MasDataCode", info.nMasDataCode);
			if(info.nIndexDataCode!=0)cv.put("IndexDataCode", info.nIndexDataCode);
			
			if(c == null) return;
			
			if(c.getCount() == 0) {
				database.insert("MoneyWinnerDataCode", null, cv);
			}
			else {
				// update is used instead of replace because replace would rebuild the whole row,
				// turning the omitted columns to null instead of keeping their earlier values.
				database.update("MoneyWinnerDataCode", cv, "DataCodeID = 1", null);
			}
				
			database.setTransactionSuccessful(); 
		}finally{
			if(c!=null) c.close();
			database.endTransaction();
		}
	}
	public ZENTC_WRITE_MONEY_WINNER_DATACODE readMoneyWinnerCode() {
		// A fresh object is returned even when the table is empty, with its fields at whatever the
		// constructor sets.
		ZENTC_WRITE_MONEY_WINNER_DATACODE info = new ZENTC_WRITE_MONEY_WINNER_DATACODE();
		Cursor c =null;
		try
		{
			c = database.rawQuery("select * from MoneyWinnerDataCode", null);
			
			if(c!=null&&c.getCount()>0) {
				// From the initial position before the first row, moveToNext lands on the first
				// row, the same as moveToFirst.
				c.moveToNext();
				// Columns 1 to 10 follow the onCreate order: Stock1Code to Stock8Code, then
				// MasDataCode and IndexDataCode.
				info.nStock1Code = c.getInt(1);
				info.nStock2Code = c.getInt(2);
				info.nStock3Code = c.getInt(3);
				info.nStock4Code = c.getInt(4);
				info.nStock5Code = c.getInt(5);
				info.nStock6Code = c.getInt(6);
				info.nStock7Code = c.getInt(7);
				info.nStock8Code = c.getInt(8);
				info.nMasDataCode = c.getInt(9);
				info.nIndexDataCode = c.getInt(10);
			}
				
		}finally{
			if(c!=null) c.close();
		}
		
	    return info;
	}
	
	//贏家股票
	public void readMoneyWinnerStockList(ZENTC_MONEY_WINNER_STKLIST info)
	{
		Cursor c =null;
		// nCount is reset before the query, so it reads 0 if the query fails. It is then set to
		// the row count before the array is filled.
		info.nCount = 0;
		try
		{
			c = database.rawQuery("select * from MoneyWinnerStockList where ConditionID = " + info.byDataType, null);
			if(c!=null) info.nCount = (short) c.getCount();
			
			int i=0;
			if(c!=null&&c.getCount()>0) {
				while(c.moveToNext())
				{
					// Column 1 is StockSeq, read as a short into nInternalID in the order SQLite
					// returns rows. The array must be as long as the row count.
					info.nInternalID[i]= c.getShort(1);
					i++;
				}
			} 
		}finally{
			if(c!=null) c.close();
		}
	}
	public void writeMoneyWinnerStkList(ZENTC_WRITE_MONEY_WINNER_STKLIST info) {
		database.beginTransaction();
		
		Cursor c =null;
		try
		{
			for(int i=0;i<info.nInternalIDCount;i++)
			{
				// MoneyWinnerStockList has no primary key, so replace behaves like a plain insert.
				// This lookup is what prevents duplicate (ConditionID, StockSeq) pairs. For a list
				// of [5, 5], the second pass sees the row written by the first in the same
				// transaction and skips it.
				c = database.rawQuery("select * from MoneyWinnerStockList where ConditionID = " + info.byDataType + " and StockSeq = " + info.internalIDList[i], null);
				ContentValues cv = new ContentValues();
				cv.put("ConditionID", info.byDataType);
				cv.put("StockSeq", info.internalIDList[i]);
				if(c == null) continue;
				
				if(c.getCount() == 0) {
					database.replace("MoneyWinnerStockList", null, cv);
				}
				// Each cursor is closed before the next iteration opens a new one. The finally
				// block only has a cursor left to close if the loop exited by an exception.
				if(c!=null) {
					c.close();
					c = null;
				}
			}
			database.setTransactionSuccessful(); 
		}finally{
			if(c!=null) c.close();
			database.endTransaction();
		}
	}
	
	//贏家資料

	public void writeMoneyWinnerDailyData(ZENTC_WRITE_MONEY_WINNER_DAILY_DATA info) {
		// Writes one row per StockSeq for the first nCount entries, all in one transaction.
		// Because StockSeq is the primary key, an existing row is fully overwritten with the new
		// values.
		database.beginTransaction();
		
		Cursor c =null;
		try
		{
			for(int i=0;i<info.nCount;i++)
			{
				c = database.rawQuery("select * from MoneyWinnerDailyData where StockSeq = " + info.InternalData[i].nInternalID, null);
				ContentValues cv = new ContentValues();
				cv.put("StockSeq", info.InternalData[i].nInternalID);
				cv.put("EarnDays", info.InternalData[i].nEarnDays);
				cv.put("TurnPrice", info.InternalData[i].nTurnPrice);
				cv.put("TrendType", info.InternalData[i].byTrentType);
				cv.put("ReturnRate", info.InternalData[i].nReturnRate);
				cv.put("SuccessRate", info.InternalData[i].nSuccessRate);
				cv.put("PastReturnRate", info.InternalData[i].nPasReturnRate);
				
				if(c == null) continue;
				
				if(c.getCount() == 0) {
					database.insert("MoneyWinnerDailyData", null, cv);
				}
				else {
					database.replace("MoneyWinnerDailyData", null, cv);
				}
				
				c.close();
				c = null;
			}
			database.setTransactionSuccessful(); 
		}finally{
			if(c!=null) c.close();
			database.endTransaction();
		}
	}
	public void readMoneyWinnerDailyData(ZENTC_MONEY_WINNER_DAILY_DATA info)
	{
		Cursor c =null;
		try
		{
			// For each requested id, bNeed2Recovery is set to false and the fields are filled when
			// a row exists. It is set to true when no row exists.
			for(int i=0;i<info.byCount;i++)
			{
				c = database.rawQuery("select * from MoneyWinnerDailyData where StockSeq = " + info.InternalData[i].nInternalID, null);
				if(c!=null&&c.getCount()>0) {
					c.moveToNext();
					info.InternalData[i].bNeed2Recovery = false;
					info.InternalData[i].nEarnDays = c.getInt(1);
					info.InternalData[i].nTurnPrice = c.getInt(2);
					info.InternalData[i].byTrentType = (byte) c.getShort(3);
					info.InternalData[i].nReturnRate = c.getInt(4);
					info.InternalData[i].nSuccessRate = c.getInt(5);
					info.InternalData[i].nPasReturnRate = c.getInt(6);
				} 
				else
				{
					info.InternalData[i].bNeed2Recovery = true;
				}
				
				c.close();
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if(c!=null) {
				c.close();
			}
		}
	}
	
	//贏家歷史資料
	public void writeMoneyWinnerHisData(ZENTC_WRITE_MONEY_WINNER_HIS_DATA info) {
		database.beginTransaction();
		
		Cursor c =null;
		try
		{
			for(int i=0;i<info.nRecordCount;i++)
			{
				// Each date nDates[i] is paired with byArrowType[i] under the single stock
				// nStkSeq. (StockSeq, Date) is the primary key, so a repeated date overwrites that
				// day's arrow.
				c = database.rawQuery("select * from MoneyWinnerHisData where StockSeq = " + info.nStkSeq + " and Date = " + info.nDates[i], null);
				ContentValues cv = new ContentValues();
				cv.put("StockSeq", info.nStkSeq);
				cv.put("Date", info.nDates[i]);
				cv.put("ArrowType", info.byArrowType[i]);
				
				if(c == null) continue;
				
				if(c.getCount() == 0) {
					database.insert("MoneyWinnerHisData", null, cv);
				}
				else {
					database.replace("MoneyWinnerHisData", null, cv);
				}
				
				if(c!=null) {
					c.close();
					c = null;
				}
			}
			database.setTransactionSuccessful(); 
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if(c!=null) c.close();
			database.endTransaction();
		}
	}
	
	public void writeStockGPS(ZENTC_WRITE_STOCK_GPS stock_gps) {
		database.beginTransaction();
		
		int date = 0;
		try
		{
			// The date is packed as year*10000 + month*100 + day. For example, nYear 12, byMonth 7
			// and byDay 4 give 120704.
			date = stock_gps.nYear * 10000 + stock_gps.byMonth * 100 + stock_gps.byDay;
			ContentValues cv = new ContentValues();
			cv.clear();
			cv.put("StockSeq", stock_gps.nStkID);
			cv.put("Date", date);
			cv.put("Code", stock_gps.nVer);
			cv.put("GPSInfo", stock_gps.strDataInfo.toString());
			// replaceOrThrow raises SQLException on failure. It is printed and rethrown, and the
			// transaction rolls back. StockSeq is the primary key, so each stock keeps only its
			// latest entry.
			database.replaceOrThrow("StockGPS", null, cv);
			database.setTransactionSuccessful();
		}
		catch(RuntimeException e)
		{
		    e.printStackTrace();
		    throw e;
		}
		finally
		{
			database.endTransaction();
		}
	}
	/**
	 * Returns true and overwrites the stock's fields only when a row exists. Otherwise it returns
	 * false and leaves stock_gps unchanged.
	 */
	public boolean readStockGPS(ZENTC_WRITE_STOCK_GPS stock_gps)
	{
		boolean bRetGPS = false;
		int date = 0;
		
		Cursor c =null;
		try
		{
			c = database.rawQuery("select * from StockGPS where StockSeq = " + stock_gps.nStkID, null);
		
			if(c.getCount() > 0) {
				c.moveToFirst();
				stock_gps.nStkID = c.getInt(0);
				date     = c.getInt(1) ;
				stock_gps.nVer = c.getShort(2) ;
				// The builder is emptied before the stored text is inserted, so earlier content
				// does not remain in front of it.
				stock_gps.strDataInfo.setLength(0);
				stock_gps.strDataInfo.insert(0, c.getString(3));
				
				// This reverses the packing in writeStockGPS. 120704 / 10000 = 12, 120704 % 10000
				// / 100 = 7 and 120704 % 100 = 4.
				stock_gps.nYear = (short) (date / 10000);			//年
				stock_gps.byMonth = (byte) (date % 10000 / 100);	//月
				stock_gps.byDay = (byte) (date % 100);				//日
				bRetGPS = true;
			} 
		}finally{
			if(c!=null) c.close();
		}
		
		return bRetGPS;
	}
	
	public void writeStockGPSNote(int no, String title, String Note) {
		database.beginTransaction();
		
		try
		{
			ContentValues cv = new ContentValues();
			cv.clear();
			cv.put("No", no);
			cv.put("Title", title);
			cv.put("Note", Note);
			// No is the primary key, so writing the same number replaces its title and note. A
			// failure is printed and rethrown after the rollback.
			database.replaceOrThrow("StockGPSNote", null, cv);
			database.setTransactionSuccessful();
		}
		catch(RuntimeException e)
		{
		    e.printStackTrace();
		    throw e;
		}
		finally
		{
			database.endTransaction();
		}
	}
	/**
	 * Returns false and leaves Note's Title and Note fields as they were when no row has number
	 * nNo.
	 */
	public boolean readStockGPSNote(ZENTC_STOCK_GPS_NOTE Note)
	{
		boolean bRetGPS = false;
		
		Cursor c =null;
		try
		{
			c = database.rawQuery("select * from StockGPSNote where No = " + Note.nNo, null);
		
			if(c.getCount() > 0) {
				c.moveToFirst();
				Note.Title = c.getString(1);
				Note.Note = c.getString(2);			
				
				bRetGPS = true;
			} 
		}finally{
			if(c!=null) c.close();
		}
		
		return bRetGPS;
	}
		
	// 清空某個股票GPS資料
	public void clearStockGPS(int nStkID) {
		// This runs outside any explicit transaction, so SQLite commits it on its own.
		database.execSQL("delete from StockGPS where StockSeq" + " = " + nStkID);
	}
	// 讀取某股的GPS資料筆數
	public int readStockGPSCount(int nStkID) {
		Cursor c = null;
		try {
			int nDataCount = 0;
			// StockSeq is the primary key of StockGPS, so the count is always 0 or 1.
			c = database.rawQuery("select * from StockGPS where StockSeq = " + nStkID, null);
			nDataCount = c.getCount();
			
			return nDataCount;
		}finally{
			if(c!=null) c.close();
		}
	}

	
	public void readMoneyWinnerHisData(ZENTC_MONEY_WINNER_HIS_DATA info)
	{
		Cursor c =null;
		try
		{
			// Rows are taken up to and including nEndDate, newest first. nDates and byArrowTypes
			// must be long enough for all of them, and nCount is cast to short.
			c = database.rawQuery("select * from MoneyWinnerHisData where StockSeq = " + info.nStkSeq + " And Date <= " + info.nEndDate + " Order by Date DESC", null);
			
			if(c!=null) {
				int i=0;
				while(c.moveToNext())
				{
					// Column 1 is Date and column 2 is ArrowType, in the onCreate order.
					info.nDates[i] = c.getInt(1);
					info.byArrowTypes[i] = (byte) c.getInt(2);
					i++;
				}
				info.nCount = (short) i;
			} 
		}finally{
			if(c!=null) c.close();
		}
	}
	public int readMoneyWinnerHisDataLastDate(short stkId)
	{
		Cursor c =null;
		int nLastDate = 0;
		try
		{
			// Sorting descending makes the first row the latest date. The method returns 0 when
			// the stock has no history.
			c = database.rawQuery("select * from MoneyWinnerHisData where StockSeq = " + stkId + " Order by Date DESC", null);
			if(c!=null&&c.getCount()>0) {
				c.moveToNext();
				nLastDate = c.getInt(1);
			} 
		}finally{
			if(c!=null) c.close();
		}
		
		return nLastDate;
	}
	public int readMoneyWinnerHisDataFirstDate(short stkId)
	{
		Cursor c =null;
		int nFirstDate = 0;
		try
		{
			// Sorting ascending makes the first row the earliest date. The method returns 0 when
			// there are no rows.
			c = database.rawQuery("select * from MoneyWinnerHisData where StockSeq = " + stkId + " Order by Date ASC", null);
		
			if(c!=null&&c.getCount()>0) {
				c.moveToNext();
				nFirstDate = c.getInt(1);
			} 
		}finally{
			if(c!=null) c.close();
		}
		return nFirstDate;
	}
	/**
	 * Counts history rows for one stock by loading every matching row and reading the cursor size.
	 */
	public int readMoneyWinnerHisDataCount(short stkId)
	{
		Cursor c =null;
		int nCount = 0;
		try
		{
			c = database.rawQuery("select * from MoneyWinnerHisData where StockSeq = " + stkId, null);
		
			if(c != null) {
				nCount = c.getCount();
			} 
		}finally{
			if(c!=null) c.close();
		}
		return nCount;
	}
	
	//資金趨勢
	public void writeMoneyTrend(ZENTC_DB_MONEY_TREND_FILE_DATA moneyTrendData) {
		database.beginTransaction();
		
		KernelLog.d(logTag, "write MoneyTrend");
		Cursor c =null;
		try
		{
			c = database.rawQuery("select * from MoneyTrend where ParaID in (1)", null);
			ContentValues cv = new ContentValues();
			// The table is used as a single row under ParaID 1. The fourteen columns are written
			// in the same order that readMoneyTrend reads them back by index, so this list and the
			// reader must change together.
			cv.put("ParaID", 1);
			cv.put("KLineDataCode", moneyTrendData.recordCount);
			cv.put("KLinePara1", moneyTrendData.dataYear);
			cv.put("KLinePara2", moneyTrendData.dataMonth);
			cv.put("KLinePara3", moneyTrendData.dataDay);
			cv.put("AveDataCode", moneyTrendData.dataCode);
			cv.put("AveDays", moneyTrendData.averageDays);
			cv.put("GWALLDataCode", moneyTrendData.trendValue);
			cv.put("SLHHV", moneyTrendData.highValue);
			cv.put("SLREF", moneyTrendData.lowValue);
			cv.put("SHLLV", moneyTrendData.upperBound);
			cv.put("SHREF", moneyTrendData.lowerBound);
			cv.put("HH2HHV", moneyTrendData.referenceValue);
			cv.put("LL2LLV", moneyTrendData.referenceValue2);
			// As in writeDataCode, returning here ends the transaction without the success mark,
			// so nothing is written.
			if(c == null) return;
			
			if(c.getCount() == 0) {
				database.insert("MoneyTrend", null, cv);
			}
			else {
				KernelLog.d(logTag, "modify MoneyTrend");
				database.replace("MoneyTrend", null, cv);
			}
				
			database.setTransactionSuccessful(); 
		}finally{
			if(c!=null) c.close();
			database.endTransaction();
		}
	}
	public void readMoneyTrend(ZENTC_DB_MONEY_TREND_FILE_DATA moneyTrendData)
	{
		Cursor c =null;
		try
		{
			c = database.rawQuery("select * from MoneyTrend where ParaID = 1", null);
		
			if(c!=null&&c.getCount()>0) {
				c.moveToFirst();
				
				moneyTrendData.recordCount = c.getInt(1);
				moneyTrendData.dataYear  = c.getShort(2);
				moneyTrendData.dataMonth  = c.getShort(3);
				moneyTrendData.dataDay  = c.getShort(4);
				moneyTrendData.dataCode  = c.getInt(5);
				moneyTrendData.averageDays  = c.getShort(6);
				moneyTrendData.trendValue  = c.getInt(7);
				moneyTrendData.highValue  = c.getShort(8);
				moneyTrendData.lowValue  = c.getShort(9);
				moneyTrendData.upperBound  = c.getShort(10);
				moneyTrendData.lowerBound  = c.getShort(11);
				moneyTrendData.referenceValue  = c.getShort(12);
				moneyTrendData.referenceValue2  = c.getShort(13);
			} 
			else{
				// When no row is stored, fixed defaults are filled in. A caller therefore cannot
				// tell these defaults apart from stored values that happen to be equal.
				moneyTrendData.recordCount = 0;
				moneyTrendData.dataYear  = 2;
				moneyTrendData.dataMonth  = 8;
				moneyTrendData.dataDay  = 13;
				moneyTrendData.dataCode  = 0;
				moneyTrendData.averageDays  = 30;
				moneyTrendData.trendValue  = 0;
				moneyTrendData.highValue  = 3;
				moneyTrendData.lowValue  = 1;
				moneyTrendData.upperBound  = 3;
				moneyTrendData.lowerBound  = 1;
				moneyTrendData.referenceValue  = 2;
				moneyTrendData.referenceValue2  = 2;
			}
		}finally{
			if(c!=null) c.close();
		}
	}
	
	public void clearMoneyWinnerData(byte bDataCodeID) {
		database.beginTransaction();
		try{
			// Ids below 9, including negative bytes, delete only that condition's stock list. For
			// example, 3 removes the rows with ConditionID 3, while any id of 9 or more, such as
			// 10, empties the whole MoneyWinnerDailyData table.
			if(bDataCodeID < 9) {
				database.execSQL("delete from MoneyWinnerStockList" + " where ConditionID" + "="	+ bDataCodeID);
			}
			else {
				database.execSQL("delete from MoneyWinnerDailyData");
			}
			database.setTransactionSuccessful();
		}finally{
			database.endTransaction();
		}
	}

	/**
	 * As an inner class it reads dbName and dbVersion from the enclosing adapter. Those field
	 * initializers have already run when open() constructs it, so the values are set.
	 */
	class DatabaseHelper extends SQLiteOpenHelper {
		
		DatabaseHelper(Context context){
			super(context, dbName, null, dbVersion);
		}

		/**
		 * Runs when the database file is first created and again from onUpgrade. Most tables
		 * declare columns without types, so SQLite keeps whatever type each ContentValues entry
		 * supplies.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			KernelLog.d("Zentc", "create tables");
			
			StringBuffer sb = new StringBuffer();
			sb.append("CREATE TABLE ConsultData (");
			sb.append("ConsultID, ");
			sb.append("ConsultName, ");
			sb.append("Description, ");
			sb.append("PRIMARY KEY (ConsultID))");
			String sql = sb.toString();
			db.execSQL(sql);
			
			sb = new StringBuffer();
			sb.append("CREATE TABLE ServiceData (");
			sb.append("ConsultID, ");
			sb.append("ServiceID, ");
			sb.append("ServiceName, ");
			sb.append("ImageName, ");
			sb.append("ConditionFlag, ");
			sb.append("Condition, ");
			sb.append("PRIMARY KEY (ConsultID, ServiceID))");
			sql = sb.toString();
			db.execSQL(sql);
			
			sb = new StringBuffer();
			sb.append("CREATE TABLE SubServiceData (");
			sb.append("ConsultID, ");
			sb.append("ServiceID, ");
			sb.append("SubServiceID, ");
			sb.append("SubServiceName, ");
			sb.append("ImageName, ");
			sb.append("PRIMARY KEY (ConsultID, ServiceID, SubServiceID))");
			sql = sb.toString();
			db.execSQL(sql);
			
			sb = new StringBuffer();
			sb.append("CREATE TABLE DataCode (");
			sb.append("DataCodeID, ");
			sb.append("DataCode, ");
			sb.append("PRIMARY KEY (DataCodeID))");
			sql = sb.toString();
			db.execSQL(sql);
			
			sb = new StringBuffer();
			sb.append("CREATE TABLE MoneyWinnerDataCode (");
			sb.append("DataCodeID, ");
			sb.append("Stock1Code, ");
			sb.append("Stock2Code, ");
			sb.append("Stock3Code, ");
			sb.append("Stock4Code, ");
			sb.append("Stock5Code, ");
			sb.append("Stock6Code, ");
			sb.append("Stock7Code, ");
			sb.append("Stock8Code, ");
			sb.append("MasDataCode, ");
			sb.append("IndexDataCode, ");
			sb.append("PRIMARY KEY (DataCodeID))");
			sql = sb.toString();
			db.execSQL(sql);
			
			sb = new StringBuffer();
			sb.append("CREATE TABLE MoneyWinnerStockList (");
			sb.append("ConditionID, ");
			// This table is the only one created without a primary key. writeMoneyWinnerStkList
			// checks for an existing pair before inserting to avoid duplicates.
			sb.append("StockSeq)");
			sql = sb.toString();
			db.execSQL(sql);
			
			sb = new StringBuffer();
			sb.append("CREATE TABLE MoneyWinnerDailyData (");
			sb.append("StockSeq, ");
			sb.append("EarnDays, ");
			sb.append("TurnPrice, ");
			sb.append("TrendType, ");
			sb.append("ReturnRate, ");
			sb.append("SuccessRate, ");
			sb.append("PastReturnRate, ");
			sb.append("PRIMARY KEY (StockSeq))");
			sql = sb.toString();
			db.execSQL(sql);
		    
			sb = new StringBuffer();
			sb.append("CREATE TABLE MoneyWinnerHisData (");
			sb.append("StockSeq, ");
			sb.append("Date, ");
			sb.append("ArrowType, ");
			sb.append("PRIMARY KEY (StockSeq, Date))");
			sql = sb.toString();
			db.execSQL(sql);
			sb = new StringBuffer();
			
			sb.append("CREATE TABLE MoneyTrend (");
			sb.append("ParaID, ");
			sb.append("KLineDataCode, ");
			sb.append("KLinePara1, ");
			sb.append("KLinePara2, ");
			sb.append("KLinePara3, ");
			sb.append("AveDataCode, ");
			sb.append("AveDays, ");
			sb.append("GWALLDataCode, ");
			sb.append("SLHHV, ");
			sb.append("SLREF, ");
			sb.append("SHLLV, ");
			sb.append("SHREF, ");
			sb.append("HH2HHV, ");
			sb.append("LL2LLV, ");
			sb.append("PRIMARY KEY (ParaID))");
			sql = sb.toString();
			db.execSQL(sql);    
			sb = new StringBuffer();
			
			// StockGPS and StockGPSNote are the only tables with declared types and NOT NULL
			// columns, so writing a null title, note or GPS text fails there.
			sb.append("CREATE TABLE [StockGPS] ( ");
			sb.append("[StockSeq] [INTEGER] PRIMARY KEY ASC, "); 
			sb.append(" [Date] [INTEGER] NOT NULL,");
			sb.append(" [Code] [SHORT] NOT NULL,");
			sb.append(" [GPSInfo] [TEXT] NOT NULL)" );
			sql = sb.toString();
			db.execSQL(sql);
			
			sb = new StringBuffer();
			sb.append("CREATE TABLE [StockGPSNote] ( ");
			sb.append("[No] [SHORT] PRIMARY KEY ASC, "); 
			sb.append(" [Title] [TEXT] NOT NULL,");
			sb.append(" [Note] [TEXT] NOT NULL)" );
			sql = sb.toString();
			db.execSQL(sql);
		}

		/**
		 * Any version change drops all eleven tables and recreates them empty. No data is carried
		 * over between versions.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			KernelLog.w(logTag, "Upgrading database from version " + oldVersion
			        + " to " + newVersion + ", which will destroy all data");
			db.execSQL("DROP TABLE IF EXISTS ConsultData");
			db.execSQL("DROP TABLE IF EXISTS ServiceData");
			db.execSQL("DROP TABLE IF EXISTS SubServiceData");
			db.execSQL("DROP TABLE IF EXISTS DataCode");
			db.execSQL("DROP TABLE IF EXISTS MoneyWinnerDataCode");
			db.execSQL("DROP TABLE IF EXISTS MoneyWinnerStockList");
			db.execSQL("DROP TABLE IF EXISTS MoneyWinnerDailyData");
			db.execSQL("DROP TABLE IF EXISTS MoneyWinnerHisData");
			db.execSQL("DROP TABLE IF EXISTS MoneyTrend");
			db.execSQL("DROP TABLE IF EXISTS StockGPS");
			db.execSQL("DROP TABLE IF EXISTS StockGPSNote");
			onCreate(db);
		}

		/**
		 * Left empty, so opening the database does no per-open setup beyond what SQLiteOpenHelper
		 * does itself.
		 */
		@Override
		public void onOpen(SQLiteDatabase db) {
		}
		
	}
}
