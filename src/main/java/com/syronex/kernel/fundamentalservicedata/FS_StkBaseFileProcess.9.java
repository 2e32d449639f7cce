package com.syronex.kernel.fundamentalservicedata;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BROKER_INOUT_FOR_DETAIL;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BROKER_INOUT_FOR_POWER;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_DATA_BASIC;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_DATA_SUPERVISORS;
import com.syronex.kernel.fundamentalservice.FS_REPLY_WARRANT_BASIC_INFO;
import com.syronex.kernel.fundamentalservice.FS_REPLY_WARRANT_SERVICE_HOT;
import com.syronex.kernel.fundamentalservice.FS_REPLY_WARRANT_SERVICE_INFO;
import com.syronex.kernel.fundamentalservice.FS_REPLY_WARRANT_SERVICE_STK;

/**
 * Writes fundamental-service replies into SQLite tables. Each Save method opens the database, does
 * all its writes in one transaction, then closes it in finally. Unless a method says otherwise, it
 * returns true when any row was written or hit a constraint clash, and false when there was
 * nothing to write.
 */
public class FS_StkBaseFileProcess{
	
	private static int bufferSize = 128;
	
	private SQLiteDatabase database = null;

	/**
	 * Upserts one row per day for this broker and stock. ReadUpdateStatus runs before the try, so
	 * if it throws, nothing is opened or written.
	 */
	public boolean SaveBrokerInOutForDetail(FS_REPLY_BROKER_INOUT_FOR_DETAIL bid) throws Exception{
		FS_REQUEST_INF Inf = new FS_REQUEST_INF();
		Inf.wMarketID = 0;
		Inf.wCategoryID = bid.wBrokerID;
		Inf.wInternalId = bid.wStockID;
		Inf.bySort = 0;
		Inf.bySortField = 0;
		Inf.wType = 3076;
		Inf.byCode = 0;
		Inf.wDate = 0;
		ReadUpdateStatus(Inf);
		boolean rt = false;
		try {
			open();
			database.beginTransaction();
			ContentValues initialValues = new ContentValues();
			int Date;
			int i;
			for(i=0; i<bid.wCount; i++){
				// Packs the day as year*10000 + month*100 + day, so month 5, day 7 adds 507. Rows
				// then sort by date as plain integers.
				Date = bid.aryData[i].wYear*10000 + bid.aryData[i].wMonth*100 + bid.aryData[i].wDay;
				
				initialValues.clear();
				initialValues.put("BrokerID", bid.wBrokerID);
				initialValues.put("StockID", bid.wStockID);
				initialValues.put("Date", Date);
				initialValues.put("AskVolume", bid.aryData[i].lAskVolume);
				initialValues.put("BidVolume", bid.aryData[i].lBidVolume);
				initialValues.put("AskAmount", bid.aryData[i].lAskAmount);
				initialValues.put("BidAmount", bid.aryData[i].lBidAmount);
				initialValues.put("AskRecord", bid.aryData[i].lAskRecord);
				initialValues.put("BidRecord", bid.aryData[i].lBidRecord);
				try{
					if(database.replace("BrokerInOutForDetail", null, initialValues)>0){
						rt = true;
					}
				}catch(SQLiteConstraintException e){
					KernelLog.e("StkBaseKernel", "BrokerInOutForDetail Exception StockID = " + bid.wStockID + " Count = " + bid.wCount);
					// a constraint clash still counts as saved
					rt = true;
				}
			}
			// This is reached only when no exception other than a constraint clash escaped the
			// loop. Otherwise endTransaction rolls back every row of this reply.
			database.setTransactionSuccessful();
			return rt;
		}
		finally{
			database.endTransaction();
			close();
		}
	}
	
	public boolean SaveBrokerInOutForPower(FS_REPLY_BROKER_INOUT_FOR_POWER bip) throws Exception{
		boolean rt = false;
		try {
			open();
			database.beginTransaction();
			ContentValues initialValues = new ContentValues();
			int Date;
			for(int i=0; i<bip.wCount; i++){
				Date = bip.aryData[i].wYear*10000+bip.aryData[i].wMonth*100+bip.aryData[i].wDay;
				initialValues.clear();
				initialValues.put("StockID", bip.wStockID);
				initialValues.put("Date", Date);
				initialValues.put("OverBS", bip.aryData[i].lOverBS);
				initialValues.put("OverBSFive", bip.aryData[i].lOverBSFive);
				initialValues.put("OverBSTen", bip.aryData[i].lOverBSTen);
				initialValues.put("OverBSTwenty", bip.aryData[i].lOverBSTwenty);
				try{
					if(database.replace("BrokerInOutForPower", null, initialValues)>0){
						rt = true;
					}
				}catch(SQLiteConstraintException e){
					KernelLog.e("StkBaseKernel", "BrokerInOutForPower Exception StockID = " + bip.wStockID + " Count = " + bip.wCount);
					rt = true;
				}
			}
			
			// Trims the stock to its 60 newest dates. This runs after the inserts in the same
			// transaction, so today's rows count toward the 60 and older ones drop out.
			database.execSQL("DELETE FROM [BrokerInOutForPower] WHERE StockID = "+bip.wStockID+" AND Date NOT IN (SELECT Date FROM [BrokerInOutForPower] WHERE StockID = "+bip.wStockID+" ORDER BY Date DESC LIMIT 60)");
			
			database.setTransactionSuccessful();
			return rt;
		}
		finally{
			database.endTransaction();
			close();
		}
		
	}
	
	/**
	 * The table holds two lists. Rows with BrokerIID = 0 come from the first list (IID), and rows
	 * with StockID = 0 come from the second list (BrokerIID/BrokerID).
	 */
	public boolean SaveWarrantServiceStk(FS_REPLY_WARRANT_SERVICE_STK wss, int Date) throws Exception{
		boolean rt = false;
		try {
			open();
			database.beginTransaction();
			ContentValues initialValues = new ContentValues();
			// A non-empty first list drops that list's rows from other dates. An empty one keeps
			// the old rows but restamps them with Date, so the previous list stays current.
			if(wss.wCount1 > 0){
				database.execSQL("DELETE FROM [WarrantServiceStk] WHERE BrokerIID = 0 AND Date !="+Date);
			}else{
				database.execSQL("UPDATE [WarrantServiceStk] SET Date = "+Date+" WHERE BrokerIID = 0");
			}
			// Same rule for the second list, which is keyed by StockID = 0.
			if(wss.wCount2 > 0){
				database.execSQL("DELETE FROM [WarrantServiceStk] WHERE StockID = 0 AND Date !="+Date);
			}else{
				database.execSQL("UPDATE [WarrantServiceStk] SET Date = "+Date+" WHERE StockID = 0");
			}
			for(int i=0; i<wss.wCount1; i++){
				initialValues.clear();
				initialValues.put("StockID", wss.IID[i]);
				initialValues.put("BrokerIID", 0);
				initialValues.put("BrokerID", "");
				initialValues.put("Date", Date);
				try{
					if(database.replace("WarrantServiceStk", null, initialValues)>0){
						rt = true;
					}
				}catch(SQLiteConstraintException e){
					KernelLog.e("StkBaseKernel", "WarrantServiceStk Exception StockID = " + wss.IID[i] + " Count = " + wss.wCount1);
					rt = true;
				}
			}
			for(int i=0; i<wss.wCount2; i++){
				initialValues.clear();
				initialValues.put("StockID", 0);
				initialValues.put("BrokerIID", wss.BrokerIID[i]);
				initialValues.put("BrokerID", wss.BrokerID[i].toString());
				initialValues.put("Date", Date);
				try{
					if(database.replace("WarrantServiceStk", null, initialValues)>0){
						rt = true;
					}
				}catch(SQLiteConstraintException e){
					KernelLog.e("StkBaseKernel", "WarrantServiceStk Exception BrokerIID = " + wss.BrokerIID[i] + " Count = " + wss.wCount2);
					rt = true;
				}
			}
			database.setTransactionSuccessful();
			return rt;
		}
		finally{
			database.endTransaction();
			close();
		}
	}
	
	public boolean SaveWarrantServiceHot(FS_REPLY_WARRANT_SERVICE_HOT wsh, int Date) throws Exception{
		boolean rt = false;
		try {
			open();
			database.beginTransaction();
			// Clears only this ItemOptions/Range pair, and only its rows from other dates. Rows of
			// the same date are overwritten by replace.
			database.execSQL("DELETE FROM [WarrantServiceHot] WHERE ItemOptions = "+wsh.wItemOptions+" AND Range = "+wsh.wRange+" AND Date !="+Date);
			ContentValues initialValues = new ContentValues();
			for(int i=0; i<wsh.wCount; i++){
				initialValues.clear();
				initialValues.put("ItemOptions", wsh.wItemOptions);
				initialValues.put("Range", wsh.wRange);
				initialValues.put("StockID", wsh.IID[i]);
				initialValues.put("Date", Date);
				// Sort stores the reply order. Index 0 is the first IID received.
				initialValues.put("Sort", i);
				try{
					if(database.replace("WarrantServiceHot", null, initialValues)>0){
						rt = true;
					}
				}catch(SQLiteConstraintException e){
					KernelLog.e("StkBaseKernel", "SaveWarrantServiceHot Exception ItemOptions = " + wsh.wItemOptions + " Range = " + wsh.wRange + " Count = " + wsh.wCount);
					rt = true;
				}	
			}
			
			database.setTransactionSuccessful();
			return rt;
		}
		finally{
			database.endTransaction();
			close();
		}
	}
	
	public boolean SaveWarrantServiceInfo(FS_REPLY_WARRANT_SERVICE_INFO wsi, int Date) throws Exception{
		boolean rt = false;
		try {
			open();
			database.beginTransaction();
			// Unlike the per-key deletes elsewhere, this drops every row of any other date across
			// the whole table.
			database.execSQL("DELETE FROM [WarrantServiceInfo] WHERE Date != "+Date);
			KernelLog.w("StkBaseKernel", " \u5132\u5b58 Count = " + wsi.wCount);
			ContentValues initialValues = new ContentValues();
			for(int i=0; i<wsi.wCount; i++){
				initialValues.clear();
				
				// These checks overwrite fields of the caller's reply object in place. A yyyymmdd
				// value whose month-and-day part is zero, including 0 itself, becomes
				// Integer.MIN_VALUE.
				if(wsi.array[i].AddDate%10000 == 0) wsi.array[i].AddDate = 0x80000000;
				if(wsi.array[i].ExpDate%10000 == 0) wsi.array[i].ExpDate = 0x80000000;
				if(wsi.array[i].ComPrice == 0) wsi.array[i].ComPrice = 0x80000000;
				if(wsi.array[i].ComRate == 0) wsi.array[i].ComRate = 0x80000000;
				
				// The value 999999999 is also stored as Integer.MIN_VALUE.
				if(wsi.array[i].Call == 999999999) wsi.array[i].Call = 0x80000000;
				if(wsi.array[i].Avolt == 999999999) wsi.array[i].Avolt = 0x80000000;
				if(wsi.array[i].Aivolt == 999999999) wsi.array[i].Aivolt = 0x80000000;
				
				initialValues.put("StockID", wsi.array[i].IID);
				initialValues.put("RemainDays", wsi.array[i].RemainDays);
				initialValues.put("NewDays", wsi.array[i].NewDays);
				initialValues.put("Leverage", wsi.array[i].Leverage);
				initialValues.put("OutVol", wsi.array[i].OutVol);
				initialValues.put("ThisVol", wsi.array[i].ThisVol);
				initialValues.put("ComPrice", wsi.array[i].ComPrice);
				initialValues.put("AddDate", wsi.array[i].AddDate);
				initialValues.put("ExpDate", wsi.array[i].ExpDate);
				initialValues.put("Date", Date);
				
				initialValues.put("TargetIID", wsi.array[i].TargetIID);
				initialValues.put("ComRate", wsi.array[i].ComRate);
				initialValues.put("Call", wsi.array[i].Call);
				initialValues.put("Avolt", wsi.array[i].Avolt);
				initialValues.put("Aivolt", wsi.array[i].Aivolt);
				try{
					if(database.replace("WarrantServiceInfo", null, initialValues)>0){
						rt = true;
					}
				}catch(SQLiteConstraintException e){
					KernelLog.e("StkBaseKernel", "SaveWarrantServiceInfo Exception Count = " + wsi.wCount + " Date = " + Date);
					rt = true;
				}
			}
			database.setTransactionSuccessful();
			return rt;
		}
		finally{
			database.endTransaction();
			close();
		}
	}
	
	/**
	 * Writes one row for the warrant IID. A zero in any field checked below is stored as the
	 * type's minimum instead, and the reply object is changed in place.
	 */
	public boolean SaveWarrantBasicInfo(FS_REPLY_WARRANT_BASIC_INFO wbi, int Date) throws Exception{
		boolean rt = false;
		try {
			open();
			database.beginTransaction();
			ContentValues initialValues = new ContentValues();
			initialValues.clear();
			
			// (byte) 0x80 is Byte.MIN_VALUE and (short) 0x8000 is Short.MIN_VALUE. The int fields
			// use 0x80000000, which is Integer.MIN_VALUE.
			if(wbi.WType1 == 0) wbi.WType1 = (byte) 0x80;
			if(wbi.WType2 == 0) wbi.WType2 = (byte) 0x80;
			if(wbi.TargetIID == 0) wbi.TargetIID = (short) 0x8000;
			if(wbi.DealType == 0) wbi.DealType = (byte) 0x80;
			if(wbi.ComPrice == 0) wbi.ComPrice = 0x80000000;
			if(wbi.ComPrice2 == 0) wbi.ComPrice2 = 0x80000000;
			if(wbi.TotalOut == 0) wbi.TotalOut = 0x80000000;
			if(wbi.ComRate == 0) wbi.ComRate = 0x80000000;
			if(wbi.Overprice == 0) wbi.Overprice = 0x80000000;
			if(wbi.BoundPrice == 0) wbi.BoundPrice = 0x80000000;
			if(wbi.BoundPriceNow == 0) wbi.BoundPriceNow = 0x80000000;
			
			// A date with zero month and day, such as a bare year*10000, is treated like zero.
			if(wbi.PublishDate%10000 == 0) wbi.PublishDate = 0x80000000;
			if(wbi.ListDate%10000 == 0) wbi.ListDate = 0x80000000;
			if(wbi.ExpireDate%10000 == 0) wbi.ExpireDate = 0x80000000;
			if(wbi.LastDate%10000 == 0) wbi.LastDate = 0x80000000;
			
			initialValues.put("IID", wbi.IID);
			initialValues.put("Date", Date);
			initialValues.put("WType1", wbi.WType1);
			initialValues.put("WType2", wbi.WType2);
			initialValues.put("TargetIID", wbi.TargetIID);
			initialValues.put("DealType", wbi.DealType);
			
			initialValues.put("ComPrice", wbi.ComPrice);
			initialValues.put("ComPrice2", wbi.ComPrice2);
			initialValues.put("TotalOut", wbi.TotalOut);
			// OutPrice, OutVol, Period and RemainDays keep a zero as zero.
			initialValues.put("OutPrice", wbi.OutPrice);
			initialValues.put("ComRate", wbi.ComRate);
			initialValues.put("Overprice", wbi.Overprice);
			initialValues.put("BoundPrice", wbi.BoundPrice);
			initialValues.put("BoundPriceNow", wbi.BoundPriceNow);
			
			initialValues.put("OutVol", wbi.OutVol);
			initialValues.put("Period", wbi.Period);
			initialValues.put("RemainDays", wbi.RemainDays);
			initialValues.put("PublishDate", wbi.PublishDate);
			initialValues.put("ListDate", wbi.ListDate);
			initialValues.put("ExpireDate", wbi.ExpireDate);
			initialValues.put("LastDate", wbi.LastDate);
			
			try{
				if(database.replace("WarrantBasicInfo", null, initialValues)>0){
					rt = true;
				}
			}catch(SQLiteConstraintException e){
				KernelLog.e("StkBaseKernel", "WarrantBasicInfo Exception IID = " + wbi.IID);
				rt = true;
			}
		
			database.setTransactionSuccessful();
			return rt;
		}
		finally{
			database.endTransaction();
			close();
		}
	}

	public boolean SaveCompanyDataBasic(FS_REPLY_COMPANY_DATA_BASIC cdb) throws Exception{
		try {
			open();
			database.beginTransaction();
			// The stock's row is deleted first, so the replace below always inserts a fresh row.
			database.execSQL("DELETE FROM [CompanyDataBasic] WHERE StockID = "+cdb.StockID);
			ContentValues initialValues = new ContentValues();
			initialValues.clear();
			initialValues.put("StockID", cdb.StockID);
			initialValues.put("ChiefName", cdb.ChiefName.toString());
			// Birth dates are packed as year*100 + month, so month 3 adds 3. A year of 0x7FFFFFFF
			// (Integer.MAX_VALUE) is stored as Integer.MAX_VALUE without packing.
			if(cdb.ChiefOBYear != 0x7FFFFFFF){
				initialValues.put("ChiefOBDate", cdb.ChiefOBYear*100+cdb.ChiefOBMonth);
			}else{
				initialValues.put("ChiefOBDate", Integer.MAX_VALUE);
			}
			initialValues.put("PresidentName", cdb.PresidentName.toString());
			if(cdb.PresidentOBYear != 0x7FFFFFFF){
				initialValues.put("PresidentOBDate", cdb.PresidentOBYear*100+cdb.PresidentOBMonth);
			}else{
				initialValues.put("PresidentOBDate", Integer.MAX_VALUE);
			}
			initialValues.put("SpokesName", cdb.SpokesName.toString());
			initialValues.put("SpokesTitle", cdb.SpokesTitle.toString());
			if(cdb.SpokesOBYear != 0x7FFFFFFF){
				initialValues.put("SpokesOBDate", cdb.SpokesOBYear*100+cdb.SpokesOBMonth);
			}else{
				initialValues.put("SpokesOBDate", Integer.MAX_VALUE);
			}
			if(cdb.ListYear != 0x7FFFFFFF){
				initialValues.put("ListDate", cdb.ListYear*100+cdb.ListMonth);
			}else{
				initialValues.put("ListDate", Integer.MAX_VALUE);
			}
			
			if(cdb.MarketYear != 0x7FFFFFFF){
				// The market date alone keeps the day: year*10000 + month*100 + day.
				initialValues.put("MarketDate", cdb.MarketYear*10000+cdb.MarkeMonth*100+cdb.MarkeDay);
			}else{
				initialValues.put("MarketDate", Integer.MAX_VALUE);
			}
			initialValues.put("Phone", cdb.Phone.toString());
			initialValues.put("Fax", cdb.Fax.toString());
			initialValues.put("ServiceTel", cdb.ServiceTel.toString());
			initialValues.put("Address", cdb.Address.toString());
			initialValues.put("Gop", cdb.Gop.toString());
			initialValues.put("URL", cdb.URL.toString());
			// Zero counts and amounts are stored as Integer.MAX_VALUE, the same marker as the
			// unset dates.
			if(cdb.Employees != 0){
				initialValues.put("Employees", cdb.Employees);
			}else{
				initialValues.put("Employees", Integer.MAX_VALUE);
			}
			if(cdb.EmpAvgAge != 0){
				initialValues.put("EmpAvgAge", cdb.EmpAvgAge);
			}else{
				initialValues.put("EmpAvgAge", Integer.MAX_VALUE);
			}
			if(cdb.EmpAvgYear != 0){
				initialValues.put("EmpAvgYear", cdb.EmpAvgYear);
			}else{
				initialValues.put("EmpAvgYear", Integer.MAX_VALUE);
			}
			
			if(cdb.Memm != 0){
				initialValues.put("Memm", cdb.Memm);
			}else{
				initialValues.put("Memm", Integer.MAX_VALUE);
			}
			if(cdb.MV != 0){
				initialValues.put("MV", cdb.MV);
			}else{
				initialValues.put("MV", Integer.MAX_VALUE);
			}
			if(cdb.IssueVol != 0){
				initialValues.put("IssueVol", cdb.IssueVol);
			}else{
				initialValues.put("IssueVol", Integer.MAX_VALUE);
			}
			
			if(cdb.T0010 != 0){
				initialValues.put("T0010", cdb.T0010);
			}else{
				initialValues.put("T0010", Integer.MAX_VALUE);
			}
			
			if(cdb.T2000 != 0){
				initialValues.put("T2000", cdb.T2000);
			}else{
				initialValues.put("T2000", Integer.MAX_VALUE);
			}
			// rc starts true. A constraint clash is only logged and still returns true. Only a
			// failed replace, which returns -1, gives false.
			boolean rc = true;
			try{
				if(database.replace("CompanyDataBasic", null, initialValues) <= 0){
					rc = false;
				}
			}catch(SQLiteConstraintException e){
				KernelLog.e("StkBaseKernel", "CompanyDataBasic Exception StockID = " + cdb.StockID);
			}

			database.setTransactionSuccessful();
			return rc;
		}
		finally{
			database.endTransaction();
			close();
		}
	}
	
	public boolean SaveCompanyDataSupervisors(FS_REPLY_COMPANY_DATA_SUPERVISORS cds) throws Exception{
		boolean rt = false;
		try {
			open();
			database.beginTransaction();
			// Removes this stock and duty type's rows from other dates. Other duty types and
			// stocks are left alone.
			database.execSQL("DELETE FROM [CompanyDataSupervisors] WHERE Date != "+cds.Date+" AND StockID = "+cds.StockID+" AND DutyType = "+cds.DutyType);
			ContentValues initialValues = new ContentValues();
			for(int i=0; i<cds.DataCount; i++){
				initialValues.clear();
				initialValues.put("StockID", cds.StockID);
				initialValues.put("DutyType", cds.DutyType);
				initialValues.put("Date", cds.Date);
				// Rank keeps the reply order. The first supervisor gets 0.
				initialValues.put("Rank", i);
				initialValues.put("Repnm", cds.array[i].Repnm.toString());
				initialValues.put("Duty", cds.array[i].Duty.toString());
				initialValues.put("QtyNow", cds.array[i].QtyNow);
				initialValues.put("QtyPct", cds.array[i].QtyPct);
				try{
					if(database.replace("CompanyDataSupervisors", null, initialValues) > 0){
						rt = true;
					}
				}catch(SQLiteConstraintException e){
					KernelLog.e("StkBaseKernel", "CompanyDataSupervisors Exception StockID = " + cds.StockID + " Date = " + cds.Date);
					rt = true;
				}
			}
			database.setTransactionSuccessful();
			return rt;
		}
		finally{
			database.endTransaction();
			close();
		}
	}
}
