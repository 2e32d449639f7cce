package com.syronex.kernel.fundamentalservicedata;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_REPLY_CHINA_INVEST;
import com.syronex.kernel.fundamentalservice.FS_REPLY_COMPANY_FINANCE_RATE;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FIVE_FORCES_ANALYSIS_I;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FIVE_FORCES_ANALYSIS_II;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FIVE_FORCES_ANALYSIS_III;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FIVE_FORCES_ANALYSIS_IV;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FIVE_FORCES_ANALYSIS_V;
import com.syronex.kernel.fundamentalservice.FS_REPLY_LONG_TERM_INVEST;
import com.syronex.kernel.fundamentalservice.FS_REPLY_OPE_INDICATORS;
import com.syronex.kernel.fundamentalservice.FS_REPLY_REINVEST;

/**
 * Writes fundamental-data replies into local SQLite tables, one method per reply type. Each method
 * calls open() itself and calls close() in its finally block, so callers do not manage the
 * connection.
 */
public class FS_StkBaseFileProcess
{
    private static int bufferSize = 128;

    private SQLiteDatabase database;

	/** 公司財務比率 */
	public void SaveCompanyFinanceRateAtom(FS_REPLY_COMPANY_FINANCE_RATE data)
    {
        // open() is called outside the try, so if it throws, no transaction starts and neither the
        // info update nor close() runs.
        open();

        //在儲存新的資訊
        database.beginTransaction();
        try 
        {
        	ContentValues vals = new ContentValues();             
            // Always scans exactly 16 slots, however many are filled, so the reply array must hold
            // at least 16 entries.
            for(int iRec=0; iRec < 16; iRec++)
            {
            	// A year of zero or below marks an unused slot, so no row is written for it.
            	if(data.financeRate[iRec].wDataYear > 0)
            	{	
            		// Cleared on every pass so no column from the previous slot carries into this
            		// row.
            		vals.clear(); 
            		
            		vals.put("InternalID", data.wInternalId);//公司代碼
                    vals.put("DataYear", data.financeRate[iRec].wDataYear);//年度
                    vals.put("DataMonth", data.financeRate[iRec].byDataMonth);
                    vals.put("R105", data.financeRate[iRec].lR105);
                    vals.put("R106", data.financeRate[iRec].lR106);
                    vals.put("R108", data.financeRate[iRec].lR108);
                    vals.put("R401", data.financeRate[iRec].lR401);
                    vals.put("R112", data.financeRate[iRec].lR112);
                    vals.put("R501", data.financeRate[iRec].lR501);
                    vals.put("R502", data.financeRate[iRec].lR502);
                    vals.put("R505", data.financeRate[iRec].lR505);
                    vals.put("R607", data.financeRate[iRec].lR607);
                    vals.put("R512", data.financeRate[iRec].lR512);
            		
            		//若有值,則用更新, 若無則新增
            		database.replace("StkCompanyFinanceRate", null, vals);
            	}
            }
            // Without this call, endTransaction rolls back every row written above.
            database.setTransactionSuccessful();
        } 
        finally
        {
            database.endTransaction();
            // Runs after endTransaction, so it is outside the row transaction, and it runs on both
            // normal and exceptional exit. 37 is the type code passed for this table; the Five
            // Forces methods pass 49687 to 49691, one per table.
            UpdateStkBaseDataInfo(data.wInternalId, 37, data.wDate, data.dwDataCode, 0);
            close();

            KernelLog.e("StkBaseKernel", "儲存財務比率表 InternalID: " + data.wInternalId + " Date = " + data.wDate +" DataCode = " + data.dwDataCode);
        }
    }
    
    /** 長期轉投資 */
    public boolean SaveLongTermInvest(FS_REPLY_LONG_TERM_INVEST data) throws Exception
    {
        // Stays false when DataCount is zero or every replace returns zero or below. It becomes
        // true once any row is written or hits a constraint error.
        boolean returnFlag = false;
        try
        {
        	// Each row is removed and rewritten in full, so an investee missing from the reply
        	// does not linger. These deletes run before beginTransaction, so they are committed on
        	// their own and a rollback of the inserts does not bring the old rows back.
        	open();
        	//刪除舊資料
        	database.execSQL("DELETE FROM [LongTermInvest] WHERE StockID = "+ data.StockID);
        	// The StkDataInfo row of type 49684 for the same stock is cleared together with the
        	// data rows.
        	database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49684 AND InternalID = "+ data.StockID);	
        	
        	//交易開始
        	database.beginTransaction();
        	
        	ContentValues vals = new ContentValues();
            // DataCount bounds the loop, not the array length, so a count larger than the array
            // throws ArrayIndexOutOfBoundsException.
            for(int iRec = 0; iRec < data.DataCount; iRec++)
            {
            	// Cleared on every pass so no column from the previous record carries into this
            	// row.
            	vals.clear(); 
            	
            	vals.put("StockID", data.StockID);
                vals.put("InvestName", data.array[iRec].InvestName.toString());
                vals.put("NNO8", data.array[iRec].NNO8);
                vals.put("NNO9", data.array[iRec].NNO9);
                vals.put("NNO5", data.array[iRec].NNO5);
                vals.put("ACC", data.array[iRec].ACC.toString());
                vals.put("NO6", data.array[iRec].NO6);
                vals.put("NO7", data.array[iRec].NO7);
                
                try
                {
                	// replace returns -1 when the row cannot be written, and that skips the flag
                	// update below.
                	if(database.replace("LongTermInvest", null, vals) <= 0)
                		continue;
                }
                catch(SQLiteConstraintException ex)
                {
                	KernelLog.e("StkBaseKernel", "SaveLongTermInvest Exception StockID = " + data.StockID + " Date = " + data.Date + " 轉投資公司名稱 = " +data.array[iRec].InvestName.toString());                
                }
                // a constraint failure also counts as saved
                returnFlag = true;
            }
            
            database.setTransactionSuccessful();
        }
        finally
        {
            // Commits the inserts only if setTransactionSuccessful was reached; otherwise they are
            // rolled back.
            database.endTransaction();
            close();
        }
        return returnFlag;
    }    

    /** 對大陸投資 */
    public boolean SaveChinaInvest(FS_REPLY_CHINA_INVEST data) throws Exception
    {
        boolean returnFlag = false;
        try
        {
        	// Uses the same delete-then-insert order as SaveLongTermInvest. Its deletes also
        	// commit before the transaction begins.
        	open();
        	//刪除舊資料
        	database.execSQL("DELETE FROM [ChinaInvest] WHERE StockID = "+ data.StockID);
        	// The StkDataInfo row of type 49685 is cleared along with the ChinaInvest rows.
        	database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49685 AND InternalID = "+ data.StockID);	
        	
        	//交易開始
        	database.beginTransaction();
        	
        	ContentValues vals = new ContentValues();
            for(int iRec = 0; iRec < data.DataCount; iRec++)
            {
            	vals.clear(); 
            	
            	vals.put("StockID", data.StockID);
                vals.put("InvestName", data.array[iRec].InvestName.toString());
                vals.put("NtendInv", data.array[iRec].NtendInv);
                vals.put("InvPct", data.array[iRec].InvPct);
                vals.put("EPS", data.array[iRec].EPS);
                
                try
                {
                	// A return of -1 leaves returnFlag unchanged. A constraint exception still
                	// sets it.
                	if(database.replace("ChinaInvest", null, vals) <= 0)
                		continue;
                }
                catch(SQLiteConstraintException ex)
                {
                	KernelLog.e("StkBaseKernel", "SaveChinaInvest Exception StockID = " + data.StockID + " Date = " + data.Date + " 轉投資公司名稱 = " +data.array[iRec].InvestName.toString());                
                }
                // a constraint failure also counts as saved
                returnFlag = true;
            }
            
            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
            close();
        }
        return returnFlag;
    }    
    
    
    /** 再轉投資 */
    public boolean SaveReInvest(FS_REPLY_REINVEST data) throws Exception
    {
        boolean returnFlag = false;
        try
        {
        	// Uses the same delete-then-insert order as SaveLongTermInvest. Its deletes also
        	// commit before the transaction begins.
        	open();
        	//刪除舊資料
        	database.execSQL("DELETE FROM [ReInvest] WHERE StockID = "+ data.StockID);
        	// The StkDataInfo row of type 49686 is cleared along with the ReInvest rows.
        	database.execSQL("DELETE FROM [StkDataInfo] WHERE Type=49686 AND InternalID = "+ data.StockID);	
        	
        	//交易開始
        	database.beginTransaction();
        	
        	ContentValues vals = new ContentValues();
            for(int iRec = 0; iRec < data.DataCount; iRec++)
            {
            	vals.clear(); 
            	
            	vals.put("StockID", data.StockID);
                vals.put("InvestName", data.array[iRec].InvestName.toString());
                vals.put("NetAsst", data.array[iRec].NetAsst);
                vals.put("Incoma", data.array[iRec].Incoma);
                vals.put("Share", data.array[iRec].Share);
                vals.put("InvPct", data.array[iRec].InvPct);
                
                try
                {
                	// A return of -1 leaves returnFlag unchanged. A constraint exception still
                	// sets it.
                	if(database.replace("ReInvest", null, vals) <= 0)
                		continue;
                }
                catch(SQLiteConstraintException ex)
                {
                	KernelLog.e("StkBaseKernel", "SaveReInvest Exception StockID = " + data.StockID + " Date = " + data.Date + " 轉投資公司名稱 = " +data.array[iRec].InvestName.toString());                
                }
                // a constraint failure also counts as saved
                returnFlag = true;
            }
            
            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
            close();
        }
        return returnFlag;
    }    

    /** 基本五力分析-獲利力 */
    public void SaveFiveForcesAnalysisI(FS_REPLY_FIVE_FORCES_ANALYSIS_I data)
    {
        // Like SaveCompanyFinanceRateAtom, the open() call is outside the try.
        open();

        //在儲存新的資訊
        database.beginTransaction();
        try 
        {
        	ContentValues vals = new ContentValues();             
            // Uses the same fixed 16-slot scan as SaveCompanyFinanceRateAtom. Slots with DataYear
            // of zero or below are skipped.
            for(int iRec=0; iRec < 16; iRec++)
            {
            	if(data.array[iRec].DataYear > 0)
            	{	
            		vals.clear(); 
            		
            		vals.put("StockID", data.StockID);//公司代碼
            		// Unit is stored on every row and also passed to the info update, so the rows
            		// and the info record carry the same unit.
            		vals.put("Unit", data.Unit);
                    vals.put("DataYear", data.array[iRec].DataYear);//年度
                    vals.put("DataMonth", data.array[iRec].DataMonth);
                    vals.put("TR105", data.array[iRec].TR105);
                    vals.put("TR106", data.array[iRec].TR106);
                    vals.put("TR107", data.array[iRec].TR107);
                    vals.put("TR108", data.array[iRec].TR108);
                    vals.put("TR302", data.array[iRec].TR302);
                    vals.put("TR304", data.array[iRec].TR304);
                    vals.put("TR305", data.array[iRec].TR305);
                    vals.put("TR306", data.array[iRec].TR306);
                    vals.put("TR301", data.array[iRec].TR301);
                    vals.put("TR101", data.array[iRec].TR101);
                    vals.put("TR103", data.array[iRec].TR103);
            		
            		//若有值,則用更新, 若無則新增
            		database.replace("FiveForcesAnalysisI", null, vals);
            	}
            }
            database.setTransactionSuccessful();
        } 
        finally
        {
            database.endTransaction();
            // DataCode/10 is integer division and drops the last decimal digit; for example,
            // DataCode 4567 passes 456. The full DataCode is passed as well.
            UpdateStkBaseDataInfo(data.StockID, 49687, data.DataCode/10, data.DataCode, data.Unit);
            close();

            KernelLog.e("StkBaseKernel", "儲存五力分析-獲利力 StockID: " + data.StockID + " DataCode = " + data.DataCode +" DataCount = " + data.DataCount + " Unit = " + data.Unit);
        }
    }
    
    /** 基本五力分析-成長力 */
    public void SaveFiveForcesAnalysisII(FS_REPLY_FIVE_FORCES_ANALYSIS_II data)
    {
        open();

        //在儲存新的資訊
        database.beginTransaction();
        try 
        {
        	ContentValues vals = new ContentValues();             
            // Uses the same fixed 16-slot scan; slots with DataYear of zero or below are skipped.
            for(int iRec=0; iRec < 16; iRec++)
            {
            	if(data.array[iRec].DataYear > 0)
            	{	
            		vals.clear(); 
            		
            		vals.put("StockID", data.StockID);//公司代碼
            		vals.put("Unit", data.Unit);
                    vals.put("DataYear", data.array[iRec].DataYear);//年度
                    vals.put("DataMonth", data.array[iRec].DataMonth);
                    vals.put("TR401", data.array[iRec].TR401);
                    vals.put("TR403", data.array[iRec].TR403);
                    vals.put("TR402", data.array[iRec].TR402);
                    vals.put("TR404", data.array[iRec].TR404);
                    vals.put("TR405", data.array[iRec].TR405);
                    vals.put("TR409", data.array[iRec].TR409);
                    vals.put("TR408", data.array[iRec].TR408);
                    vals.put("ExpenseRate", data.array[iRec].ExpenseRate);
                    vals.put("AssetRate", data.array[iRec].AssetRate);
            		
            		//若有值,則用更新, 若無則新增
            		database.replace("FiveForcesAnalysisII", null, vals);
            	}
            }
            database.setTransactionSuccessful();
        } 
        finally
        {
            database.endTransaction();
            // Follows the same order as SaveFiveForcesAnalysisI with type 49688. It runs after
            // endTransaction, on both normal and exceptional exit.
            UpdateStkBaseDataInfo(data.StockID, 49688, data.DataCode/10, data.DataCode, data.Unit);
            close();

            KernelLog.e("StkBaseKernel", "儲存五力分析-成長力 StockID: " + data.StockID + " DataCode = " + data.DataCode +" DataCount = " + data.DataCount + " Unit = " + data.Unit);
        }
    }
   
    /** 基本五力分析-償債力 */
    public void SaveFiveForcesAnalysisIII(FS_REPLY_FIVE_FORCES_ANALYSIS_III data)
    {
        open();

        //在儲存新的資訊
        database.beginTransaction();
        try 
        {
        	ContentValues vals = new ContentValues();             
            // Uses the same fixed 16-slot scan; slots with DataYear of zero or below are skipped.
            for(int iRec=0; iRec < 16; iRec++)
            {
            	if(data.array[iRec].DataYear > 0)
            	{	
            		vals.clear(); 
            		
            		vals.put("StockID", data.StockID);//公司代碼
            		vals.put("Unit", data.Unit);
                    vals.put("DataYear", data.array[iRec].DataYear);//年度
                    vals.put("DataMonth", data.array[iRec].DataMonth);
                    vals.put("TR501", data.array[iRec].TR501);
                    vals.put("TR502", data.array[iRec].TR502);
                    vals.put("TR505", data.array[iRec].TR505);
                    vals.put("TR205", data.array[iRec].TR205);
            		
            		//若有值,則用更新, 若無則新增
            		database.replace("FiveForcesAnalysisIII", null, vals);
            	}
            }
            database.setTransactionSuccessful();
        } 
        finally
        {
            database.endTransaction();
            // Follows the same order as SaveFiveForcesAnalysisI with type 49689 and the same
            // DataCode/10 argument.
            UpdateStkBaseDataInfo(data.StockID, 49689, data.DataCode/10, data.DataCode, data.Unit);
            close();

            KernelLog.e("StkBaseKernel", "儲存五力分析-償債力 StockID: " + data.StockID + " DataCode = " + data.DataCode +" DataCount = " + data.DataCount + " Unit = " + data.Unit);
        }
    }
    
    /** 基本五力分析-營運力 */
    public void SaveFiveForcesAnalysisIV(FS_REPLY_FIVE_FORCES_ANALYSIS_IV data)
    {
        open();

        //在儲存新的資訊
        database.beginTransaction();
        try 
        {
        	ContentValues vals = new ContentValues();             
            // Uses the same fixed 16-slot scan; slots with DataYear of zero or below are skipped.
            for(int iRec=0; iRec < 16; iRec++)
            {
            	if(data.array[iRec].DataYear > 0)
            	{	
            		vals.clear(); 
            		
            		vals.put("StockID", data.StockID);//公司代碼
            		vals.put("Unit", data.Unit);
                    vals.put("DataYear", data.array[iRec].DataYear);//年度
                    vals.put("DataMonth", data.array[iRec].DataMonth);
                    vals.put("TR608", data.array[iRec].TR608);
                    vals.put("TR610", data.array[iRec].TR610);
                    vals.put("TR612", data.array[iRec].TR612);
                    vals.put("TR607", data.array[iRec].TR607);
                    vals.put("TR613", data.array[iRec].TR613);
                    vals.put("TR609", data.array[iRec].TR609);
                    vals.put("TR611", data.array[iRec].TR611);
            		
            		//若有值,則用更新, 若無則新增
            		database.replace("FiveForcesAnalysisIV", null, vals);
            	}
            }
            database.setTransactionSuccessful();
        } 
        finally
        {
            database.endTransaction();
            // Follows the same order as SaveFiveForcesAnalysisI with type 49690 and the same
            // DataCode/10 argument.
            UpdateStkBaseDataInfo(data.StockID, 49690, data.DataCode/10, data.DataCode, data.Unit);
            close();

            KernelLog.e("StkBaseKernel", "儲存五力分析-營運力 StockID: " + data.StockID + " DataCode = " + data.DataCode +" DataCount = " + data.DataCount + " Unit = " + data.Unit);
        }
    }
   
    /** 基本五力分析-長債力 */
    public void SaveFiveForcesAnalysisV(FS_REPLY_FIVE_FORCES_ANALYSIS_V data)
    {
        open();

        //在儲存新的資訊
        database.beginTransaction();
        try 
        {
        	ContentValues vals = new ContentValues();             
            // Uses the same fixed 16-slot scan; slots with DataYear of zero or below are skipped.
            for(int iRec=0; iRec < 16; iRec++)
            {
            	if(data.array[iRec].DataYear > 0)
            	{	
            		vals.clear(); 
            		
            		vals.put("StockID", data.StockID);//公司代碼
            		vals.put("Unit", data.Unit);
                    vals.put("DataYear", data.array[iRec].DataYear);//年度
                    vals.put("DataMonth", data.array[iRec].DataMonth);
                    vals.put("TR504", data.array[iRec].TR504);
                    vals.put("TR507", data.array[iRec].TR507);
            		
            		//若有值,則用更新, 若無則新增
            		database.replace("FiveForcesAnalysisV", null, vals);
            	}
            }
            database.setTransactionSuccessful();
        } 
        finally
        {
            database.endTransaction();
            // Follows the same order as SaveFiveForcesAnalysisI with type 49691 and the same
            // DataCode/10 argument.
            UpdateStkBaseDataInfo(data.StockID, 49691, data.DataCode/10, data.DataCode, data.Unit);
            close();

            KernelLog.e("StkBaseKernel", "儲存五力分析-長債力 StockID: " + data.StockID + " DataCode = " + data.DataCode +" DataCount = " + data.DataCount + " Unit = " + data.Unit);
        }
    }
    
    /** 營運指標 */
    public void SaveOpeIndicators(FS_REPLY_OPE_INDICATORS data)
    {
        // Writes a single row per call with no slot loop, so a reply always produces exactly one
        // replace.
        open();

        //在儲存新的資訊
        database.beginTransaction();
        try 
        {
        	ContentValues vals = new ContentValues();
            	vals.clear(); 

        		vals.put("StockID", data.StockID);
                // Each indicator X is stored as four columns: XYM, X, LastXYM and LastX. A new
                // indicator needs all four to keep the layout.
                vals.put("TR106YM", data.TR106YM);
                vals.put("TR106",   data.TR106);
                vals.put("LastTR106YM", data.LastTR106YM);
                vals.put("LastTR106",   data.LastTR106);
                vals.put("TR108YM", data.TR108YM);
                vals.put("TR108",   data.TR108);
                vals.put("LastTR108YM", data.LastTR108YM);
                vals.put("LastTR108",   data.LastTR108);
                vals.put("TR103YM", data.TR103YM);
                vals.put("TR103",   data.TR103); 
                vals.put("LastTR103YM", data.LastTR103YM);
                vals.put("LastTR103",   data.LastTR103); 
                vals.put("R3YM",  data.R3YM); 
                vals.put("R3",   data.R3);          
                vals.put("LastR3YM",  data.LastR3YM); 
                vals.put("LastR3",   data.LastR3);   
                vals.put("EPSYM",  data.EPSYM); 
                vals.put("EPS",   data.EPS);          
                vals.put("LastEPSYM",  data.LastEPSYM); 
                vals.put("LastEPS",   data.LastEPS);  
                vals.put("TR408YM",  data.TR408YM); 
                vals.put("TR408",   data.TR408);          
                vals.put("LastTR408YM",  data.LastTR408YM); 
                vals.put("LastTR408",   data.LastTR408); 
                vals.put("TR501YM",  data.TR501YM); 
                vals.put("TR501",   data.TR501);          
                vals.put("LastTR501YM",  data.LastTR501YM); 
                vals.put("LastTR501",   data.LastTR501);               
                vals.put("TR502YM",  data.TR502YM); 
                vals.put("TR502",   data.TR502);          
                vals.put("LastTR502YM",  data.LastTR502YM); 
                vals.put("LastTR502",   data.LastTR502); 
                vals.put("TR505YM",  data.TR505YM); 
                vals.put("TR505",   data.TR505);          
                vals.put("LastTR505YM",  data.LastTR505YM); 
                vals.put("LastTR505",   data.LastTR505);
                vals.put("TR608YM",  data.TR608YM); 
                vals.put("TR608",   data.TR608);          
                vals.put("LastTR608YM",  data.LastTR608YM); 
                vals.put("LastTR608",   data.LastTR608); 
                vals.put("TR610YM",  data.TR610YM); 
                vals.put("TR610",   data.TR610);          
                vals.put("LastTR610YM",  data.LastTR610YM); 
                vals.put("LastTR610",   data.LastTR610);
                vals.put("TR607YM",  data.TR607YM); 
                vals.put("TR607",   data.TR607);          
                vals.put("LastTR607YM",  data.LastTR607YM); 
                vals.put("LastTR607",   data.LastTR607); 
        		
        		//若有值,則用更新, 若無則新增
        		database.replace("OpeIndicators", null, vals);
        	
            // Without this call, endTransaction discards the replaced row.
            database.setTransactionSuccessful();
        } 
        finally
        {
            // Unlike the other savers, no StkDataInfo update follows here; only the OpeIndicators
            // row is written.
            database.endTransaction();
          
            close();

            KernelLog.e("StkBaseKernel", "儲存營運指標 StockID: " + data.StockID);
        }
    }
}
