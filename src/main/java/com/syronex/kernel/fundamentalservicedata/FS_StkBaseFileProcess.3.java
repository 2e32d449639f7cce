package com.syronex.kernel.fundamentalservicedata;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_CAPITAL;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BASEDATA_FINANCIAL_ANALYSIS;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FOPT_NAME_INFO;

public class FS_StkBaseFileProcess {
	private static int buffersize = 128;
    SMART_SET 		smartset;
    private SQLiteDatabase db;
	private final int fileversion;
	FundamentalServiceDataClient DataClient;

	
	/**
	 * Returns false only when no stored record matches, after zeroing wDate, byCode and wReqId. A
	 * found record or an SQLException both return true.
	 */
	public boolean ReadUpdateStatus(FS_REQUEST_INF STKDATAINFO) {
		boolean bres = false;
		try
		{
			open();
			if(this.readStkDataInfo(STKDATAINFO) == false) // Not found: reset the request info
			{
				STKDATAINFO.wDate = 0;
				STKDATAINFO.byCode = 0;				
				STKDATAINFO.wReqId = 0;
			}
			else
				bres = true;
		}
		catch (SQLException e) {
			KernelLog.d("SQLException",String.valueOf(e));
			bres = true;
		}
		// Outside the try, so the connection is closed after the catch as well.
		close();	
		return bres;
	}
	
	/**
	 * Clears the broker in/out data when the stored data code differs, then stores the new code.
	 * @param dwDataCode
	 */
	public void UpdateBrokerInOutDataCode(int dwDataCode) {	
		try{
			int dwLocalDataCode;
			open();
			db.beginTransaction();
			// Slot 3 of the static code table holds the broker in/out data code. A different
			// incoming code empties the three broker tables and their StkDataInfo records (types
			// 3074 to 3076). The new code is stored either way.
			dwLocalDataCode = ReadStaticCode(3);					
			if(dwLocalDataCode != dwDataCode)
			{
				db.execSQL("DELETE FROM [BrokerInOutForStk]");	
				db.execSQL("DELETE FROM [StkDataInfo] WHERE Type=3074");	
				db.execSQL("DELETE FROM [BrokerInOutForBroker]");	
				db.execSQL("DELETE FROM [StkDataInfo] WHERE Type=3075");	
				db.execSQL("DELETE FROM [BrokerInOutForDetail]");	
				db.execSQL("DELETE FROM [StkDataInfo] WHERE Type=3076");			
			}
			UpdateStaticode(3, dwDataCode, 0);
			// Skipped when a statement throws, so endTransaction rolls back the deletes and the
			// code update together.
			db.setTransactionSuccessful();
		}
		catch(SQLException e){
			KernelLog.d("SQLException",String.valueOf(e));
		}
		finally{
			db.endTransaction();
			close();
		}
	}
	public void AddFOptNameInfo(FS_REPLY_FOPT_NAME_INFO	BASEDATA_FOPT_NAME_INFO) {
		 try {
			open();
			db.beginTransaction();
			
		    // The whole table is replaced on every call, and the data code goes to static slot 2
		    // in the same transaction. dwCount must not exceed the length of strNameInfo.
		    db.execSQL("DELETE FROM [FOtpNameInfo]");
		    ContentValues	insertValues = new ContentValues();
		    for(int i=0; i<BASEDATA_FOPT_NAME_INFO.dwCount; i++)
		    {
		    	insertValues.clear();
		    	insertValues.put("InternalID", BASEDATA_FOPT_NAME_INFO.strNameInfo[i].dwInternalID);
			  	insertValues.put("StockID", BASEDATA_FOPT_NAME_INFO.strNameInfo[i].dwStockID);
			  	insertValues.put("FOptContractID", BASEDATA_FOPT_NAME_INFO.strNameInfo[i].sContractID.toString());
			  	insertValues.put("FOptName", BASEDATA_FOPT_NAME_INFO.strNameInfo[i].sName.toString());
			  	insertValues.put("DataFlag", BASEDATA_FOPT_NAME_INFO.strNameInfo[i].dwDataFlag);
			  	db.insert("FOtpNameInfo", null , insertValues);		  	
		    }
		    UpdateStaticode(2, BASEDATA_FOPT_NAME_INFO.dwDataCode, 0);	
		    db.setTransactionSuccessful();
		  }
		  catch(SQLException e){
			  KernelLog.d("SQLException",String.valueOf(e));
		  }
		  finally{
		      db.endTransaction();
			  close();
		  }
	}
	/**
	 * Uses db without calling open(), so the caller must have opened it. Columns are read by
	 * position from SELECT *, with column 1 the date and column 2 the data code. Only the first
	 * matching row is used.
	 */
	public void ReadBasedataCapital(int dwInternalID, FS_READ_BASEDATA_CAPITAL BASEDATA_CAPITAL) {		
		Cursor 			dbCursor;	
		try {
		  	dbCursor = db.rawQuery("SELECT * FROM [StkBaseStock] WHERE InternalID = "+ dwInternalID, null);
		  	int 		nCount = dbCursor.getCount();
		  	if(nCount > 0){
		  		dbCursor.moveToFirst();
		  		BASEDATA_CAPITAL.dwInternalId = dwInternalID;
		  		BASEDATA_CAPITAL.dwDataCode = dbCursor.getInt(2);
		  		BASEDATA_CAPITAL.dwCapital = dbCursor.getInt(3);
		  		BASEDATA_CAPITAL.wFundRate = dbCursor.getShort(4);
		  		BASEDATA_CAPITAL.wFundChange = dbCursor.getShort(5);
		  		BASEDATA_CAPITAL.wForeignRate = dbCursor.getShort(6);
		  		BASEDATA_CAPITAL.wForeignChange = dbCursor.getShort(7);
		  		BASEDATA_CAPITAL.wDirectorRate = dbCursor.getShort(8);
		  		BASEDATA_CAPITAL.wDirectorChange = dbCursor.getShort(9);
		  	}
		  	else{
		  		BASEDATA_CAPITAL.dwInternalId = (dwInternalID);
		  		BASEDATA_CAPITAL.dwDataCode = 0;
		  		BASEDATA_CAPITAL.dwCapital = 0;
		  		BASEDATA_CAPITAL.wFundRate = 0;
		  		BASEDATA_CAPITAL.wFundChange = 0;
		  		BASEDATA_CAPITAL.wForeignRate = 0;
		  		BASEDATA_CAPITAL.wForeignChange = 0;
		  		BASEDATA_CAPITAL.wDirectorRate = 0;
		  		BASEDATA_CAPITAL.wDirectorChange = 0;
		  	}
	    	dbCursor.close();
		  }  
		  finally
		  {
	          KernelLog.d("StkBaseKernel", "ReadBasedataCapital dwDataCode: " + BASEDATA_CAPITAL.dwDataCode);
		  }
	}
	
	public void ReadBasedataFinancial(int dwInternalID, FS_READ_BASEDATA_FINANCIAL_ANALYSIS BASEDATA_FINANCIAL_ANALYSIS) {	
		Cursor 			dbCursor;	
		boolean		bOk = false;
		try {
		  	dbCursor = db.rawQuery("SELECT * FROM [StkBaseFinance] WHERE InternalID = "+ dwInternalID, null);
		  	int 		nCount = dbCursor.getCount();
		  	if(nCount > 0){
		  		dbCursor.moveToFirst();
		  		BASEDATA_FINANCIAL_ANALYSIS.dwDataCode = dbCursor.getInt(2);
		  		BASEDATA_FINANCIAL_ANALYSIS.lAfterTaxRate = dbCursor.getLong(3);
		  		BASEDATA_FINANCIAL_ANALYSIS.lTradeRate = dbCursor.getLong(4);
		  		BASEDATA_FINANCIAL_ANALYSIS.dwIndebtedRate = dbCursor.getInt(5);
		  		BASEDATA_FINANCIAL_ANALYSIS.lAvgCollectPayDay = dbCursor.getLong(6);
		  		BASEDATA_FINANCIAL_ANALYSIS.lAvgSellDay = dbCursor.getLong(7);
		  		bOk = true;
		  	}
		  	else{
		  		BASEDATA_FINANCIAL_ANALYSIS.dwDataCode = 0;
		  		BASEDATA_FINANCIAL_ANALYSIS.lAfterTaxRate = 0;
		  		BASEDATA_FINANCIAL_ANALYSIS.lTradeRate = 0;
		  		BASEDATA_FINANCIAL_ANALYSIS.dwIndebtedRate = 0;
		  		BASEDATA_FINANCIAL_ANALYSIS.lAvgCollectPayDay = 0;
		  		BASEDATA_FINANCIAL_ANALYSIS.lAvgSellDay = 0;
		  	}
	    	dbCursor.close();
		  	// Holders and products are read only when a finance row exists. Otherwise StockHolder,
		  	// sProductName and wProductNum keep their previous contents.
		  	if(bOk){		  		
			  	dbCursor = db.rawQuery("SELECT * FROM [StkBaseHolder] WHERE InternalID = "+ dwInternalID + " AND DataType = 0", null);
			  	nCount = dbCursor.getCount();
			  	if(nCount > 0){
			  		dbCursor.moveToFirst();
			  		// nCount must not exceed the length of StockHolder.
			  		for(int i=0; i<nCount; i++){		  			
			  			BASEDATA_FINANCIAL_ANALYSIS.StockHolder[i].sHolderName.setLength(0); 
			  			BASEDATA_FINANCIAL_ANALYSIS.StockHolder[i].sHolderName.insert(0, dbCursor.getString(2));
			  			BASEDATA_FINANCIAL_ANALYSIS.StockHolder[i].wHoldRate = dbCursor.getInt(3);
			  			dbCursor.moveToNext();
			  		}
			  	}
			  	else{
		  			// Clears exactly five holder slots, so StockHolder needs at least five
		  			// entries.
		  			for(int i=0; i<5; i++){
		  				BASEDATA_FINANCIAL_ANALYSIS.StockHolder[i].sHolderName.setLength(0);
		  				BASEDATA_FINANCIAL_ANALYSIS.StockHolder[i].wHoldRate = 0;
		  			}
			  	}
		    	dbCursor.close();
		    	
			  	dbCursor = db.rawQuery("SELECT * FROM [StkBaseHolder] WHERE InternalID = "+ dwInternalID + " AND DataType = 1", null);
			  	nCount = dbCursor.getCount();
			  	// With no product rows the count becomes 0 but the old names and rates stay in the
			  	// arrays.
			  	BASEDATA_FINANCIAL_ANALYSIS.wProductNum = (short) nCount;
			  	if(nCount > 0){
			  		dbCursor.moveToFirst();
			  		for(int i=0; i<nCount; i++){		  			
			  			BASEDATA_FINANCIAL_ANALYSIS.sProductName[i].setLength(0);
			  			BASEDATA_FINANCIAL_ANALYSIS.sProductName[i].insert(0, dbCursor.getString(2));
			  			BASEDATA_FINANCIAL_ANALYSIS.wProductRate[i] = dbCursor.getInt(3);
			  			dbCursor.moveToNext();
			  		}
			  	}
		    	dbCursor.close();
		  	}  
		  }  
		  finally
		  {
	          KernelLog.d("StkBaseKernel", "ReadBasedataFinancial dwDataCode: " + BASEDATA_FINANCIAL_ANALYSIS.dwDataCode);
		  }
	}
	
	public void ReadBasedataDividend(int dwInternalID, FS_READ_BASEDATA_EXCLUDE_DIVIDEND_RIGHT BASEDATA_EXCLUDE_DIVIDEND_RIGHT) {
		Cursor 			dbCursor;	
		try {
		  	// Column 3 of this table is never read.
		  	dbCursor = db.rawQuery("SELECT * FROM [StkBaseDividend] WHERE InternalID = "+ dwInternalID, null);
		  	int 		nCount = dbCursor.getCount();
		  	if(nCount > 0){
		  		dbCursor.moveToFirst();
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwDataCode = dbCursor.getInt(2);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwMTDate = dbCursor.getInt(4);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwExDate = dbCursor.getInt(5);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwExDivDate = dbCursor.getInt(6);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwExDate1 = dbCursor.getInt(7);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwLastREQ = dbCursor.getInt(8);		  		
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwNoRegD = dbCursor.getInt(9);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwELongD = dbCursor.getInt(10);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwShortD = dbCursor.getInt(11);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwLongD = dbCursor.getInt(12);		  		
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwEDList = dbCursor.getInt(13);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwShortD12 = dbCursor.getInt(14);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwPcTern = dbCursor.getInt(15);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwPcTCPL = dbCursor.getInt(16);		  		
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwDiv = dbCursor.getInt(17);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwCash = dbCursor.getInt(18);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwBuyPrice = dbCursor.getInt(19);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwPCTCash = dbCursor.getInt(20);
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwSTKAMT = dbCursor.getInt(21);
		  	}
		  	else{
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwDataCode = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwMTDate = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwExDate = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwExDivDate = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwExDate1 = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwLastREQ = 0;	  		
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwNoRegD = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwELongD = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwShortD = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwLongD = 0;	  		
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwEDList = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwShortD12 = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwPcTern = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwPcTCPL = 0;	  		
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwDiv = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwCash = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwBuyPrice = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwPCTCash = 0;
		  		BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwSTKAMT = 0;
		  	}
	    	dbCursor.close();
		  }  
		  finally{
	          KernelLog.d("StkBaseKernel", "ReadBasedataDividend dwDataCode: " + BASEDATA_EXCLUDE_DIVIDEND_RIGHT.dwDataCode);
		  }
	}

	/**
	 * Opens and closes the connection itself. An SQLException is logged and not rethrown.
	 */
	public void SaveUpdateStatus(FS_REQUEST_INF STKDATAINFO) {
		try {
			open();
			saveStkDataInfo(STKDATAINFO);
		}
		catch (SQLException e) {
			KernelLog.d("SQLException", String.valueOf(e));
		}
		close();
	}

	/**
	 * Like the other Save methods, this uses db without calling open(). The row is written only
	 * when the stored date or data code differs from the reply.
	 */
	public void SaveStkBaseStock (FS_REPLY_BASEDATA_CAPITAL BASEDATA_CAPITAL) {
		boolean		bSuccess = false;
		int 			nCount=0, nDate=0, nCode=0;
		db.beginTransaction();		
		try { 
		  	Cursor dbCursor = db.rawQuery("SELECT * FROM [StkBaseStock] WHERE InternalID = "
		  							+BASEDATA_CAPITAL.wInternalId, null);
		  	nCount = dbCursor.getCount();
		  	if(nCount > 0){
		  		dbCursor.moveToFirst();
		  		nDate = dbCursor.getInt(1);
		  		nCode = dbCursor.getInt(2);
		  	}
		  	dbCursor.close();	
		  	// Only write when the date or data code has changed
		  	if(nDate != BASEDATA_CAPITAL.wDate || nCode != BASEDATA_CAPITAL.dwDataCode)
		  		bSuccess = true;

			if(bSuccess){
			  	if(nCount > 0){
			  		db.execSQL("UPDATE [StkBaseStock] SET Date = "+BASEDATA_CAPITAL.wDate
			  		  	+", Datacode = "+BASEDATA_CAPITAL.dwDataCode
			  		 	+", Capital = "+BASEDATA_CAPITAL.dwCapital
			  		 	+", FundRate = "+BASEDATA_CAPITAL.wFundRate
			  		 	+", FundChange = "+BASEDATA_CAPITAL.wFundChange
			  		 	+", ForeignRate = "+BASEDATA_CAPITAL.wForeignRate
			  		 	+", ForeignChange = "+BASEDATA_CAPITAL.wForeignChange
			  		 	+", DirectorRate = "+BASEDATA_CAPITAL.wDirectorRate
			  		 	+", DirectorChange = "+BASEDATA_CAPITAL.wDirectorChange
			  		 	+" WHERE InternalID = "+BASEDATA_CAPITAL.wInternalId);	
			  	}
			  	else{
			  		ContentValues	insertValues = new ContentValues();
			  	  	insertValues.clear();
			  	  	insertValues.put("InternalID", BASEDATA_CAPITAL.wInternalId);
			  	  	insertValues.put("Date", BASEDATA_CAPITAL.wDate);
			  	  	insertValues.put("Datacode", BASEDATA_CAPITAL.dwDataCode);
			  	  	insertValues.put("Capital", BASEDATA_CAPITAL.dwCapital);
			  	  	insertValues.put("FundRate", BASEDATA_CAPITAL.wFundRate);
			  	  	insertValues.put("FundChange", BASEDATA_CAPITAL.wFundChange);
			  	  	insertValues.put("ForeignRate", BASEDATA_CAPITAL.wForeignRate);
			  	  	insertValues.put("ForeignChange", BASEDATA_CAPITAL.wForeignChange);
			  	  	insertValues.put("DirectorRate", BASEDATA_CAPITAL.wDirectorRate);
			  	  	insertValues.put("DirectorChange", BASEDATA_CAPITAL.wDirectorChange);	
			  	  	// A negative row id means the insert failed. That leaves bSuccess false, so
			  	  	// the data info record below is not updated.
			  	  	if(db.insert("StkBaseStock", null , insertValues) < 0)
			  	  		bSuccess = false;
			  	}
			}
		    // Committed even when nothing was written, so the read-only path above ends cleanly.
		    db.setTransactionSuccessful();
		  }
		  finally {
	      db.endTransaction();
		// Runs after endTransaction, so this record is written outside the transaction above, with
		// type 17, and only when a row was actually updated or inserted.
		if(bSuccess)
		UpdateStkBaseDataInfo(BASEDATA_CAPITAL.wInternalId, 17, BASEDATA_CAPITAL.wDate, BASEDATA_CAPITAL.dwDataCode, 0);
		KernelLog.d("StkBaseKernel", "SaveStkBaseStock InternalID: " + BASEDATA_CAPITAL.wInternalId);
		  }
	}

	public void SaveStkBaseFinance (FS_REPLY_BASEDATA_FINANCIAL_ANALYSIS BASEDATA_FINANCIAL_ANALYSIS) {
		boolean		bSuccess = false;
		int 			nCount=0, nDate=0, nCode=0;
		db.beginTransaction();		
		try {
		  	Cursor dbCursor = db.rawQuery("SELECT * FROM [StkBaseFinance] WHERE InternalID = "+BASEDATA_FINANCIAL_ANALYSIS.wInternalId, null);
		  	nCount = dbCursor.getCount();
		  	if(nCount > 0){
		  		dbCursor.moveToFirst();
		  		nDate = dbCursor.getInt(1);
		  		nCode = dbCursor.getInt(2);
		  	}
		  	dbCursor.close();
		  	// Only write when the date or data code has changed
		  	if(nDate != BASEDATA_FINANCIAL_ANALYSIS.wDate || nCode != BASEDATA_FINANCIAL_ANALYSIS.dwDataCode)
		  		bSuccess = true;
						

		  	if(bSuccess){		  		  		
			  	ContentValues	insertValues = new ContentValues();
			  	if(nCount > 0){				  	
			  		db.execSQL("UPDATE [StkBaseFinance] SET Date = "+BASEDATA_FINANCIAL_ANALYSIS.wDate
			  		  	+", Datacode = "+BASEDATA_FINANCIAL_ANALYSIS.dwDataCode
			  		 	+", AfterTaxRate = "+BASEDATA_FINANCIAL_ANALYSIS.lAfterTaxRate
			  		 	+", TradeRate = "+BASEDATA_FINANCIAL_ANALYSIS.lTradeRate
			  		 	+", IndebtedRate = "+BASEDATA_FINANCIAL_ANALYSIS.dwIndebtedRate
			  		 	+", AvgCollectPayDay = "+BASEDATA_FINANCIAL_ANALYSIS.lAvgCollectPayDay
			  		 	+", AvgSellDay = "+BASEDATA_FINANCIAL_ANALYSIS.lAvgSellDay
			  		 	+" WHERE InternalID = "+BASEDATA_FINANCIAL_ANALYSIS.wInternalId);	
			  	}
			  	else{			  		
			  		insertValues.clear();
			  	  	insertValues.put("InternalID", BASEDATA_FINANCIAL_ANALYSIS.wInternalId);
			  	  	insertValues.put("Date", BASEDATA_FINANCIAL_ANALYSIS.wDate);
			  	  	insertValues.put("Datacode", BASEDATA_FINANCIAL_ANALYSIS.dwDataCode);
			  	  	insertValues.put("AfterTaxRate", BASEDATA_FINANCIAL_ANALYSIS.lAfterTaxRate);
			  	  	insertValues.put("TradeRate", BASEDATA_FINANCIAL_ANALYSIS.lTradeRate);
			  	  	insertValues.put("IndebtedRate", BASEDATA_FINANCIAL_ANALYSIS.dwIndebtedRate);
			  	  	insertValues.put("AvgCollectPayDay", BASEDATA_FINANCIAL_ANALYSIS.lAvgCollectPayDay);
			  	  	insertValues.put("AvgSellDay", BASEDATA_FINANCIAL_ANALYSIS.lAvgSellDay);	
			  	  	if(db.insert("StkBaseFinance", null , insertValues) < 0)
			  	  		bSuccess = false;
			  	}
	          
			    
			  	// Holder and product rows of this stock are cleared whenever the date or code
			  	// changed, even if the insert above failed. They are then re-added only when that
			  	// write succeeded.
			  	db.execSQL("DELETE FROM [StkBaseHolder] WHERE InternalID = "+BASEDATA_FINANCIAL_ANALYSIS.wInternalId);  
		      
			    // bSuccess is false here only when the insert returned a negative row id.
			    if(bSuccess){			  		  		
					// DataType 0: stock holders
					for(int i=0; i<5; i++){					    	
						// Up to five holders are stored, and empty names are skipped.
						if(BASEDATA_FINANCIAL_ANALYSIS.StockHolder[i].sHolderName.length() >0 ){					    				
							insertValues.clear();
					  		insertValues.put("InternalID", BASEDATA_FINANCIAL_ANALYSIS.wInternalId);
					  		insertValues.put("DataType", 0);
					  		insertValues.put("HolderName", BASEDATA_FINANCIAL_ANALYSIS.StockHolder[i].sHolderName.toString());
					  		insertValues.put("HoldRate", BASEDATA_FINANCIAL_ANALYSIS.StockHolder[i].wHoldRate);
					  	  	db.insert("StkBaseHolder", null , insertValues);	
						}					
				    }			      
				    
					// DataType 1: products
					for(int i=0; i<BASEDATA_FINANCIAL_ANALYSIS.wProductNum; i++){					    				
						insertValues.clear();
				  		insertValues.put("InternalID", BASEDATA_FINANCIAL_ANALYSIS.wInternalId);
				  		insertValues.put("DataType", 1);
				  		insertValues.put("HolderName", BASEDATA_FINANCIAL_ANALYSIS.ProductName[i].toString());
				  		insertValues.put("HoldRate", BASEDATA_FINANCIAL_ANALYSIS.wProductRate[i]);
				  	  	db.insert("StkBaseHolder", null , insertValues);					
				    }			      
			    }
			}
		  	db.setTransactionSuccessful();
		 }
		  finally {
	      db.endTransaction();		
		// Outside the transaction, as in SaveStkBaseStock, but with type 19.
		if(bSuccess)
		UpdateStkBaseDataInfo(BASEDATA_FINANCIAL_ANALYSIS.wInternalId, 19, BASEDATA_FINANCIAL_ANALYSIS.wDate, BASEDATA_FINANCIAL_ANALYSIS.dwDataCode, 0);
		KernelLog.d("StkBaseKernel", "SaveStkBaseFinance InternalID: " + BASEDATA_FINANCIAL_ANALYSIS.wInternalId);
		  }
		
	}
}
