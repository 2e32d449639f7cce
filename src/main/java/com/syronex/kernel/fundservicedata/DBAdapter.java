/*
 * Keeps a local SQLite store of fund data. Decoded SKYDEC_* records are written into tables by the
 * Insert* methods and read back into READ_* request objects by the Get* methods. The context, the
 * helper, the single SQLiteDatabase handle, the database directory and the inner/outer data codes
 * are all static, so every adapter instance shares them and the latest constructor call replaces
 * the helper. The code expects this order: construct an adapter (which sets dbDirectory), call
 * createDataBase so a file of the current version exists, then call open or openRead before any
 * query or write. Most methods catch and log their own exceptions and report failure only through
 * a false return or untouched output fields.
 */
package com.syronex.kernel.fundservicedata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.syronex.kernel.fundservice.HOLD_STOCK;
import com.syronex.kernel.fundservice.REQUEST_SKYENC_FUND_FILTER;
import com.syronex.kernel.fundservice.REQUEST_SKYENC_FUND_STATIC_CODE;
import com.syronex.kernel.fundservice.SKYDEC_FUND_BASEINFO_EX;
import com.syronex.kernel.fundservice.SKYDEC_FUND_FILTER;
import com.syronex.kernel.fundservice.SKYDEC_FUND_HOLD_STOCK;
import com.syronex.kernel.fundservice.SKYDEC_FUND_HPRICE;
import com.syronex.kernel.fundservice.SKYDEC_FUND_LIST;
import com.syronex.kernel.fundservice.SKYDEC_FUND_MAPPING_TABLE;
import com.syronex.kernel.fundservice.SKYDEC_FUND_NPRICE;
import com.syronex.kernel.fundservice.SKYDEC_FUND_PERFORMANCE_COMPARE;
import com.syronex.kernel.fundservice.SKYDEC_FUND_RANK;
import com.syronex.kernel.fundservice.SKYDEC_FUND_RET;
import com.syronex.kernel.fundservice.SKYDEC_FUND_RISK;
import com.syronex.kernel.fundservice.SKYDEC_FUND_STR_MAPPING;
import com.syronex.kernel.serviceapi.READ_FUNDNAME_OR_ID;
import com.syronex.kernel.serviceapi.READ_FUND_AREA;
import com.syronex.kernel.serviceapi.READ_FUND_BASE_INFO;
import com.syronex.kernel.serviceapi.READ_FUND_CATEGORY;
import com.syronex.kernel.serviceapi.READ_FUND_CATEGORY_FUND;
import com.syronex.kernel.serviceapi.READ_FUND_FILTER;
import com.syronex.kernel.serviceapi.READ_FUND_HOLD_STOCK;
import com.syronex.kernel.serviceapi.READ_FUND_HPRICE_INFO;
import com.syronex.kernel.serviceapi.READ_FUND_MANAGER_FUND;
import com.syronex.kernel.serviceapi.READ_FUND_NAME_INFO;
import com.syronex.kernel.serviceapi.READ_FUND_PERFORMANCE_COMPARE;
import com.syronex.kernel.serviceapi.READ_FUND_RANK_INFO;
import com.syronex.kernel.serviceapi.READ_FUND_RET_INFO;
import com.syronex.kernel.serviceapi.READ_FUND_SEARCH_FUND;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBAdapter {

    /**
     * Used by the existence check, the preload copy and the helper, so a copied file lands exactly
     * where SQLiteOpenHelper later opens it.
     */
    private final static String db_name="fund.db";		// Fund全功能記錄的SQLite
    /**
     * Empty until a DatabaseHelper is constructed, which sets it with a trailing slash.
     * databaseExists and copyPreloadDatabase concatenate it directly with db_name, so they rely on
     * the constructor having run first.
     */
    private static String dbDirectory="";
    /**
     * Schema version written into new files and passed to the helper; databaseExists treats a file
     * whose stored version differs as absent, so createDataBase rebuilds it.
     */
    private static final int db_version=3;
    /**
     * Caches the version last read from the file, with -1 meaning not yet read; once it equals
     * db_version, later existence checks skip reading it again.
     */
    private static int dataVersion=-1;

    private static Context context;

    /**
     * Static like database below, so every adapter shares one helper and one open handle; open and
     * openRead reuse the handle while it is still usable.
     */
    private static DatabaseHelper dbHelper;
    private static SQLiteDatabase database;

    /**
     * In-memory copies of the DataInfo codes for area 0 (inner) and any other area (outer).
     * InsertRank and GetStaticCode set them and GetRank reports them; both are 0 until one of
     * those runs in this process.
     */
    private static int innerDataCode=0;
    private static int outerDataCode=0;
    /**
     * Text returned by getMappingText and getHoldStockName when no row matches or the query fails,
     * so callers always receive a non-null string on those paths.
     */
    private static String errorText="Error";

    /**
     * Name of the view that createTable creates and DropTable drops; both must use the same value.
     */
    private String viewName="FundRiskView";

    /**
     * Besides storing the context, building the helper has a side effect: its constructor fills
     * the static dbDirectory that createDataBase depends on.
     */
    public DBAdapter(Context Do) {
        context = Do;
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Leaves a file alone only when databaseExists confirms both its presence and its version.
     * Otherwise it either generates an empty schema or overwrites the file with the bundled copy,
     * depending on FundServiceDataClient.isGenPreload.
     */
    public void createDataBase() throws IOException{
        if(databaseExists())
            FundAndroidAPI.Log("FundSqlite", "Database Exist!!");
        else
        {
            if (FundServiceDataClient.isGenPreload) {
                database = context.openOrCreateDatabase(db_name, SQLiteDatabase.OPEN_READWRITE,null);
                // The version must be stamped before createTable runs, because createTable first
                // calls databaseExists, which returns false unless the stored version equals
                // db_version; without this the tables would never be created.
                database.setVersion(db_version);
                createTable();
                // Closes this direct handle so later access goes through the helper via open or
                // openRead.
                database.close();
            } else {
                copyPreloadDatabase();
            }
            // Logged on both branches, including the one that generates the schema rather than
            // copying.
            FundAndroidAPI.Log("FundSqlite", "Database Not Exist Copy Preload!!");
        }
    }

    /**
     * Returns true only when the file exists, opens read-only and carries db_version. For example,
     * a file stamped version 2 sets dataVersion to 2, logs the upgrade and returns false, so
     * createDataBase replaces the file.
     */
    private boolean databaseExists()
    {
        File dbFile = new File(dbDirectory, db_name);
        if(!dbFile.exists())
            return false;
        SQLiteDatabase checkDB = null;
        try{
            // Relies on dbDirectory ending in a slash, as the helper constructor guarantees.
            String myPath = dbDirectory + db_name;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

        }catch(SQLiteException e){
            FundAndroidAPI.Log("FError", "@checkDataBase: " + e.toString());
        }
        if(checkDB != null){
            try {
                // Reads the stored version only while the cached value still differs, so repeated
                // checks after a successful match avoid the call.
                if(dataVersion!=db_version) {
                    dataVersion=checkDB.getVersion();
                }
                checkDB.close();
                if(dataVersion!=db_version) {
                    FundAndroidAPI.Log("FundSqlite", "Database Upgrade from Ver." + dataVersion + "to Ver." + db_version);
                    // Clearing the reference is how a version mismatch turns into a false result
                    // below; the handle itself is already closed.
                    checkDB=null;    // Do upgrade database file.
                }
            }catch (SQLiteException e){
                FundAndroidAPI.Log("FError", "@getVersion: " + e.toString());
            }
        }

        return checkDB == null ? false : true;
    }

    /**
     * Overwrites any existing file at the database path with the raw resource named funddb_40,
     * copying it byte for byte.
     */
    private void copyPreloadDatabase() throws IOException {
        // mkdir creates only the last directory level, and its result is ignored; the copy then
        // fails with an IOException if the directory is still missing.
        new File(dbDirectory).mkdir();
        int datafile_id=context.getResources().getIdentifier("funddb_40", "raw", context.getPackageName());

        InputStream myInput = context.getResources().openRawResource(datafile_id);
        String outFileName=dbDirectory+db_name;
        OutputStream myOutput = null;
        try {
            myOutput = new FileOutputStream(outFileName);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // bytes actually read, at most 1024.
            while ((length = myInput.read(buffer))>0){
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } finally {
            // The nested finally closes the input stream even when closing the output stream
            // throws.
            try {
                if (myOutput != null)
                    myOutput.close();
            } finally {
                myInput.close();
            }
        }

    }

    /**
     * Reopens through the helper when there is no handle, the handle was closed, or it is
     * read-only, so a handle left by openRead is upgraded to writable here.
     */
    public DBAdapter open() throws SQLException {
        try{
            if(database==null||!database.isOpen()||database.isReadOnly()) {
                database=dbHelper.getWritableDatabase();
            }
        }catch(SQLException e){
            // Rethrows unchanged, so callers see the helper's SQLException directly.
            throw  e;
        }
        return this;
    }

    /**
     * Keeps any open handle, writable or not, and asks for a readable one only when none is
     * usable.
     */
    public DBAdapter openRead() throws SQLException {
        try{
            if(database==null||!database.isOpen()) {
                database=dbHelper.getReadableDatabase();
            }
        }catch(SQLException e){
            throw  e;
        }
        return this;
    }

    /**
     * Closes the helper's database; the static field still refers to the closed handle, and open
     * and openRead detect this through isOpen and reopen.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Deletes the FundBaseInfo row of each InternalID in the list, rebinding one compiled
     * statement per id inside a single transaction. Any exception skips setTransactionSuccessful,
     * so endTransaction rolls back every delete in the batch; a Count of 0 commits an empty
     * transaction.
     */
    public void DeleteMappingTable(SKYDEC_FUND_LIST pFund)
    {
        SQLiteStatement stmt = null;
        database.beginTransaction();
        try {
            String sqlCmd = "DELETE FROM FundBaseInfo where InternalID = ?";

            stmt  = database.compileStatement(sqlCmd);

            for (int index = 0; index < pFund.Count; ++index) {
                stmt.bindLong(1, pFund.InternalID[index]);
                stmt.execute();
            }

            database.setTransactionSuccessful();
        }
        catch (Exception ex) {
            FundAndroidAPI.Log("FError","@DeleteMappingTable " + ex.toString());
        }
        finally {
            if (stmt != null)
                stmt.close();
            database.endTransaction();
        }
    }

    /**
     * Stores each history point of one fund, packing the date as Year*10000+Month*100+Day so that
     * numeric order matches calendar order (month 7, day 4 adds 704). DataType 0 selects
     * FundNetValue and any other value selects FundReturnRate. Both tables are keyed on
     * (InternalID, DataDate), so a day sent again replaces the old row. One failing row rolls back
     * the whole batch.
     */
    public void InsertFundHPrice(SKYDEC_FUND_HPRICE pHPrice)
    {
        database.beginTransaction();

        try {
            int i;
            int realdate;
            String sqlCmd;
            for (i =  0;i <  pHPrice.Count; i++)
            {
                realdate=pHPrice.HPrice_Info[i].Year*10000+pHPrice.HPrice_Info[i].Month*100+pHPrice.HPrice_Info[i].Day;

                if (pHPrice.DataType == 0 )
                    sqlCmd = "insert or replace into FundNetValue values(" + pHPrice.InternalID + "," +
                            realdate +"," +pHPrice.HPrice_Info[i].PriceValue +","+ pHPrice.HPrice_Info[i].Decimal+")";
                else
                    sqlCmd="insert or replace into FundReturnRate values("+pHPrice.InternalID+","+
                            realdate+","+pHPrice.HPrice_Info[i].PriceValue+","+ pHPrice.HPrice_Info[i].Decimal+")";
                database.execSQL(sqlCmd);
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            FundAndroidAPI.Log("FError","@InsertFundHPrice " + ex.toString());
        } finally {
            database.endTransaction();
        }
    }

    /**
     * First removes history rows of funds no longer present in FundBaseInfo, then trims both
     * history tables to the age window described below. The statements are not wrapped in a
     * transaction, so each one commits on its own and a failure leaves the earlier ones applied.
     */
    public void DeleteInvalidFundHPrice() {
        try {
            String sqlCmd="DELETE FROM FundNetValue where internalID " +
                    "not  in (select distinct internalID from FundBaseInfo)" ;
            database.execSQL(sqlCmd);

            sqlCmd="DELETE FROM FundReturnRate where internalID " +
                    "not  in (select distinct internalID from FundBaseInfo)" ;
            database.execSQL(sqlCmd);

            // 清掉NetValue和ReturnRate中 3年又1個月前的資料
            sqlCmd="DELETE FROM FundNetValue where datadate <  strftime('%Y%m%d','now','-3 years','-1 months')";
            // strftime yields YYYYMMDD text that lines up with the packed integer dates stored in
            // DataDate.
            database.execSQL(sqlCmd);
            sqlCmd="DELETE FROM FundReturnRate where datadate <  strftime('%Y%m%d','now','-3 years','-1 months')";
            database.execSQL(sqlCmd);

        } catch (Exception ex) {
            FundAndroidAPI.Log("FError","@DeleteInvalidFundHPrice " + ex.toString());
        }
    }

    /**
     * Upserts one FundRet row per fund. NAV dates are packed as YYYYMMDD, while the return date is
     * divided by 100 to drop the day: a packed value ending in 0615 becomes one ending in 06, i.e.
     * YYYYMM.
     */
    public void InsertFundRet(SKYDEC_FUND_RET pRet)
    {
        int realdate,retdate;
        realdate=pRet.NavYear*10000+pRet.NavMonth*100+pRet.NavDay;
        // Integer division discards the day part, so any day within the same month yields the same
        // retdate.
        retdate=(pRet.RetYear*10000+pRet.RetMonth*100+pRet.RetDay)/100;
        try {
            String sqlCmd="insert or replace into FundRet values("+
                            pRet.InternalID+","+
                            pRet.DataCode+","+pRet.Ret3M_Value+","+ pRet.Ret6M_Value+","+ pRet.Ret9M_Value+","+
                            pRet.Ret1Y_Value+","+pRet.Ret2Y_Value+","+ pRet.Ret3Y_Value+","+ pRet.Ret5Y_Value+","+
                            pRet.RetTot_Value+","+pRet.StdDivY_Value+","+ pRet.Beta_M_Value+","+ pRet.Sharp_M_Value+","+
                            realdate+","+retdate+")";
            database.execSQL(sqlCmd);
        } catch (Exception ex) {
            FundAndroidAPI.Log("FError","@InsertFundRet " + ex.toString());
        }
    }

    /**
     * Adds the extended fields to an existing FundBaseInfo row; it never creates one. If
     * InsertMappingTable has not stored the fund yet, zero rows are updated and only a log line
     * records it.
     */
    public void  InsertBaseInfoEx(SKYDEC_FUND_BASEINFO_EX pExInfo )
    {
        try {
            ContentValues values = new ContentValues();
            values.put("DataCode", pExInfo.DataCode);
            values.put("TakeCompany", pExInfo.TakeCompany);
            // Packed as YYYYMMDD, like the other dates in this class.
            values.put("CreateDate", pExInfo.CreateYear*10000+pExInfo.CreateMonth*100+pExInfo.CreateDay);
            // Unlike CreateDate, only the day field is stored here.
            values.put("ScopeDate",pExInfo.ScopeDay);
            values.put("ManageFeesP_Value",pExInfo.ManageFeesP_Value);
            values.put("TakeFeesP_Value",pExInfo.TakeFeesP_Value);
            values.put("RecoverFees_Value",pExInfo.RecoverFees_Value);
            values.put("OtherFeesP_Value",pExInfo.OtherFeesP_Value);
            values.put("Scope_Value", pExInfo.Scope_Value);

            int rows = database.update("FundBaseInfo", values, "InternalID =" + pExInfo.InternalID, null);
            if ( rows < 1 )
                FundAndroidAPI.Log("FError","Insert Base Info but InternalID = "+pExInfo.InternalID+" not exist!!");
        } catch (Exception ex) {
            FundAndroidAPI.Log("FError","@InsertBaseInfo " + ex.toString());
        }
    }

    /**
     * Upserts the latest-price row of each listed fund, keyed by each item's own InternalID, while
     * DataCode comes from the batch as a whole. The batch commits or rolls back as a unit.
     */
    public void InsertFundNPrice(SKYDEC_FUND_NPRICE pNPrice)
    {
        int realdate;
        database.beginTransaction();
        try {
            int i;
            String sqlCmd;
            for (i =  0;i <  pNPrice.Count; i++)
            {
                realdate=pNPrice.NPrice_Info[i].Year*10000+pNPrice.NPrice_Info[i].Month*100+pNPrice.NPrice_Info[i].Day;
                sqlCmd="insert or replace into FundNewPrice values("+ pNPrice.NPrice_Info[i].InternalID+","+
                        pNPrice.DataCode+","+realdate+","+pNPrice.NPrice_Info[i].RetDate+","+
                        pNPrice.NPrice_Info[i].NavOrg_Value+","+pNPrice.NPrice_Info[i].UpDn_Value+","+
                        pNPrice.NPrice_Info[i].Ret1M_Value+","+pNPrice.NPrice_Info[i].Ret3M_Value+","+ pNPrice.NPrice_Info[i].Ret6M_Value+","+
                        pNPrice.NPrice_Info[i].Ret9M_Value+","+pNPrice.NPrice_Info[i].Ret1Y_Value+","+ pNPrice.NPrice_Info[i].Ret2Y_Value+","+
                        pNPrice.NPrice_Info[i].Ret3Y_Value+","+pNPrice.NPrice_Info[i].Ret5Y_Value+","+ pNPrice.NPrice_Info[i].StdDivY_Value+","+
                        pNPrice.NPrice_Info[i].Beta_M_Value+","+pNPrice.NPrice_Info[i].Sharp_M_Value+","+
                        pNPrice.NPrice_Info[i].CostFee   +")";
                database.execSQL(sqlCmd);
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            FundAndroidAPI.Log("FError","@InsertFundNPrice " + ex.toString());
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Replaces the holdings of one fund: it deletes the old rows, then inserts one row per
     * holding, using a company id resolved or created by getHoldStockId. Without a transaction, a
     * failure midway leaves the delete applied and only the rows inserted so far.
     */
    public void InsertHoldStock(SKYDEC_FUND_HOLD_STOCK pHoldStock)
    {
        try {
            String sqlCmd = String.format("DELETE FROM %s where InternalID = %d",
                    "HoldStock",pHoldStock.InternalID);
            database.execSQL(sqlCmd);

            int holdstockid;
            int realdate=pHoldStock.DataYear*10000+pHoldStock.DataMonth*100+pHoldStock.DataDay;
            for (int i =  0;i <  pHoldStock.Count; i++)
            {
                // trim also strips NUL padding from the char array, since String.trim removes
                // every character up to U+0020; this keeps name lookups matching.
                holdstockid=getHoldStockId(String.valueOf(pHoldStock.HoldStock[i].CompanyName).trim());
                sqlCmd="insert into HoldStock values("+ pHoldStock.InternalID +","+
                        holdstockid+","+ pHoldStock.HoldStock[i].TakePercent_Value+","+
                        pHoldStock.DataCode+","+realdate+")";
                database.execSQL(sqlCmd);
            }

        }catch (Exception ex) {
            FundAndroidAPI.Log("FError","@InsertHoldStock " + ex.toString());
        }
    }

    /**
     * Appends a page of ranking rows for one area. A page whose first SerialID is 1 first clears
     * that area, so serial 1 marks the start of a new ranking while later pages add to it.
     * FundRank is keyed by InternalID alone, so a fund already present in any area makes the
     * insert throw, and the whole page, including the delete, rolls back.
     */
    public void InsertRank(SKYDEC_FUND_RANK pRank)
    {
        database.beginTransaction();
        try {
            int realdate;
            if ( pRank.Rank[0].SerialID	== 1	)
            {
                String sqlCmd = String.format("DELETE FROM %s where FundArea = %d",
                        "FundRank",pRank.Category);
                database.execSQL(sqlCmd);
            }
            // Runs inside this transaction, so a rollback of the page also undoes the stored code,
            // while the static copy set next keeps the new value.
            SetRankDataCode(pRank.DataCode,pRank.Category);
            if ( pRank.Category	== 0 )
                innerDataCode	= pRank.DataCode;
            else
                outerDataCode	= pRank.DataCode;

            for (int i =  0;i <  pRank.Count; i++)
            {
                realdate=pRank.Rank[i].Year*10000+pRank.Rank[i].Month*100+pRank.Rank[i].Day;
                String sqlCmd="insert into FundRank values("+
                        pRank.Rank[i].InternalID+","+pRank.Category+","+ pRank.Rank[i].SerialID+","+
                        realdate+","+pRank.Rank[i].NavOrg_Value+","+ pRank.Rank[i].UpDn_Value+","+
                        pRank.Rank[i].Ret3M_Value+","+pRank.Rank[i].Ret1Y_Value+","+ pRank.Rank[i].Ret3Y_Value+","+
                        pRank.Rank[i].Ret5Y_Value+","+pRank.Rank[i].StdDivY_Value+","+ pRank.Rank[i].Beta_M_Value+")";
                database.execSQL(sqlCmd);
           }
           database.setTransactionSuccessful();
        }
        catch (Exception ex) {
            FundAndroidAPI.Log("FError","@InsertRank " + ex.toString());
        }
        finally {
           database.endTransaction();
        }
    }

    /**
     * True means the next InsertFundFilter call empties FundFilter before inserting; it starts
     * true, so the first call in an adapter's life clears the table.
     */
    private boolean filterPending=true;

    /**
     * Loads filter results in chunks. A chunk clears the table only if the previous call left
     * filterPending set, and passing nSetting 1 sets it again. Example: calls with nSetting 0,
     * then 1, then 0 clear, append, then clear again. _IDX records each row's position within its
     * call so GetFundFilter can return the rows in order.
     */
    public void InsertFundFilter(SKYDEC_FUND_FILTER pFilter,int nSetting)
    {
        database.beginTransaction();
        try {
            if (filterPending) {
                database.execSQL("DELETE FROM FundFilter");
                filterPending=false;
            }
            if (nSetting == 1)
                filterPending=true;
            else
                filterPending=false;

            for (int i =  0;i <  pFilter.Count; i++)
            {
                ContentValues values = new ContentValues();
                values.put("_IDX", i);
                values.put("InternalID", pFilter.InternalID[i]);
                values.put("SortType", pFilter.SortType);
                database.insert("FundFilter", null, values);
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            FundAndroidAPI.Log("FError","@InsertFundFilter " + ex.toString());
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Records the risk data code in DataInfo, then upserts (InternalID, RiskID) pairs with one
     * compiled statement. The code update shares the transaction, so a failure in any pair rolls
     * it back together with the pairs.
     */
    public void InsertFundRisk(SKYDEC_FUND_RISK pRisk,int nSetting)
    {
        SQLiteStatement stmt = null;
        database.beginTransaction();
        try {
            SetRiskDataCode(pRisk.DataCode);
            String sqlCmd = "insert or replace into FundRisk values(?,?)";


            stmt  = database.compileStatement(sqlCmd);

            for (int i =  0;i <  pRisk.Count; i++){

                stmt.bindLong(1,pRisk.Risk[i].InternalID);
                stmt.bindLong(2,pRisk.Risk[i].RiskID);
                stmt.execute();

            }

            database.setTransactionSuccessful();
        }
        catch (Exception ex) {
            FundAndroidAPI.Log("FError","@InsertFundFilter " + ex.toString());
        }
        finally {
            if (stmt != null)
                stmt.close();
            database.endTransaction();
        }
    }

    /**
     * Upserts id-to-text entries. TextID alone is the key, so one id space serves every FieldType.
     * Readers use field 1 for currency, 2 for fund type, 4 for objective, 5 for zone, 6 for fund
     * company, 7 for TakeCompany and 8 for managers.
     */
    public void InsertStrMapping(SKYDEC_FUND_STR_MAPPING pStr)
    {
        SQLiteStatement stmt = null;
        database.beginTransaction();
        try {
            String sqlCmd = "insert or replace into FundStrMapping values(?,?,?)";
            stmt  = database.compileStatement(sqlCmd);

            for (int i =  0;i <  pStr.TextCount; i++)
            {

                stmt.bindLong(1,pStr.StrItem[i].ID);
                stmt.bindLong(2,pStr.StrItem[i].FieldType);
                stmt.bindString(3,String.valueOf(pStr.StrItem[i].Text).trim());
                stmt.execute();
            }
            database.setTransactionSuccessful();
        }
        catch (Exception ex) {
            FundAndroidAPI.Log("FError","@InsertStrMapping " + ex.toString());
        }
        finally {
            if (stmt != null)
                stmt.close();
            database.endTransaction();
        }
    }

    /**
     * A FundCompare row holds three groups of twelve columns, and DataType chooses which group
     * this record fills. The existence check selects update for a known fund so the other two
     * groups survive; a new fund gets an insert with the remaining groups left NULL. Example:
     * DataType 1 writes value[0..3] to ReturnType1Y through ReturnType5Y. ciList must hold at
     * least twelve entries.
     */
    public void InsertCompare(SKYDEC_FUND_PERFORMANCE_COMPARE pCompare)
    {
        String sqlCmd=" select InternalID from FundCompare where InternalID = "+pCompare.InternalID;
        database.beginTransaction();
        try {
            Cursor cursor = database.rawQuery(sqlCmd, null);
            int readCount = cursor.getCount();
            boolean Exist = false;
            if (readCount > 0 ) Exist = true;
            cursor.close();
            int dataType = pCompare.DataType;
            String[] value = new String[12];
            ContentValues values = new ContentValues();
            // Each of the twelve entries is converted to its stored text form before the group is
            // chosen; the same array order serves all three groups.
            for ( int i = 0 ; i < 12 ; ++i )
                value[i] = FUND_PERFORMANCE_COMPARE_INFO.setCompareValue(pCompare.ciList[i]);

            values.put("InternalID", pCompare.InternalID);
            switch (dataType)
            {
                case 0:
                    values.put("DataCode0",pCompare.DataCode);
                    values.put("ReturnType1M",value[0]);
                    values.put("ReturnType3M",value[1]);
                    values.put("ReturnType6M",value[2]);
                    values.put("ReturnType9M",value[3]);
                    values.put("ReturnRegion1M",value[4]);
                    values.put("ReturnRegion3M",value[5]);
                    values.put("ReturnRegion6M",value[6]);
                    values.put("ReturnRegion9M",value[7]);
                    values.put("ReturnObjective1M",value[8]);
                    values.put("ReturnObjective3M",value[9]);
                    values.put("ReturnObjective6M",value[10]);
                    values.put("ReturnObjective9M",value[11]);
                    break;
                case 1:
                    values.put("DataCode1",pCompare.DataCode);
                    values.put("ReturnType1Y",value[0]);
                    values.put("ReturnType2Y",value[1]);
                    values.put("ReturnType3Y",value[2]);
                    values.put("ReturnType5Y",value[3]);
                    values.put("ReturnRegion1Y",value[4]);
                    values.put("ReturnRegion2Y",value[5]);
                    values.put("ReturnRegion3Y",value[6]);
                    values.put("ReturnRegion5Y",value[7]);
                    values.put("ReturnObjective1Y",value[8]);
                    values.put("ReturnObjective2Y",value[9]);
                    values.put("ReturnObjective3Y",value[10]);
                    values.put("ReturnObjective5Y",value[11]);
                    break;
                case 2:
                    values.put("DataCode2",pCompare.DataCode);
                    values.put("TypeReturn1Y",value[0]);
                    values.put("TypeSharpe",value[1]);
                    values.put("TypeBeta",value[2]);
                    values.put("TypeDivY",value[3]);
                    values.put("RegionReturn1Y",value[4]);
                    values.put("RegionSharpe",value[5]);
                    values.put("RegionBeta",value[6]);
                    values.put("RegionDivY",value[7]);
                    values.put("ObjectiveReturn1Y",value[8]);
                    values.put("ObjectiveSharpe",value[9]);
                    values.put("ObjectiveBeta",value[10]);
                    values.put("ObjectiveDivY",value[11]);
                    break;
            }

            // update and insert are both covered by the surrounding transaction, so the existence
            // check and the write cannot be separated by a commit.
            if ( Exist ) {
                database.update("FundCompare", values, "InternalID =" + pCompare.InternalID, null);
            }
            else {
                database.insert("FundCompare", null, values);
            }
            database.setTransactionSuccessful();
        }
        catch (Exception ex) {
            FundAndroidAPI.Log("FError","@InsertCompare " + ex.toString());
        }
        finally {
            database.endTransaction();
        }

    }

    /**
     * Inserts one FundBaseInfo row per fund with names trimmed of padding and category ids stored
     * as integers. FundArea comes from the batch, not from each item. SQLiteDatabase.insert
     * returns -1 rather than throwing when the key already exists, so an existing fund is logged
     * and left as it was, not overwritten.
     */
    public void InsertMappingTable(SKYDEC_FUND_MAPPING_TABLE pTable)
    {
        database.beginTransaction();
        try {
            for (int i =  0; i <  pTable.Count; i++)
            {
                ContentValues values = new ContentValues();
                values.put("InternalID", pTable.BaseInfo[i].InternalID);
                values.put("FundSimpleName", String.valueOf(pTable.BaseInfo[i].FundSimpleName).trim());
                values.put("FundFullName", String.valueOf(pTable.BaseInfo[i].FundFullName).trim());
                values.put("FundEngName", String.valueOf(pTable.BaseInfo[i].FundEngName).trim());
                values.put("FundArea", pTable.FundArea);
                values.put("FundCompany", pTable.BaseInfo[i].FundCompanyID);
                values.put("CoinLeaves", pTable.BaseInfo[i].FundCoinID);
                values.put("FundType", pTable.BaseInfo[i].FundTypeID);
                values.put("FundRegion", pTable.BaseInfo[i].FundRegionID);
                values.put("FundObjective", pTable.BaseInfo[i].FundObjectiveID);
                values.put("FundZone", pTable.BaseInfo[i].FundZoneID);
                values.put("FundManager1", pTable.BaseInfo[i].FundManager1ID);
                values.put("FundManager2", pTable.BaseInfo[i].FundManager2ID);
                int lid= (int) database.insert("FundBaseInfo", null, values);
                if ( lid < 1 )
                    FundAndroidAPI.Log("FError","Insert Mapping Table but InternalID = "+pTable.BaseInfo[i].InternalID+" exist!!");
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            FundAndroidAPI.Log("FError","@InsertMappingTable " + ex.toString());
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Fills pInfo from the fund's FundBaseInfo row and turns each id column into its text through
     * getMappingText, using the field numbers listed at InsertStrMapping. A DataCode of 0 returns
     * true with only DataCode set, before any other field is touched. It returns false when the
     * fund has no row or the query fails.
     */
    public boolean GetBaseInfo(READ_FUND_BASE_INFO pInfo)
    {
        String sqlCmd = "select DataCode,CreateDate,CoinLeaves,FundType,FundObjective,FundZone,"+
                "FundManager1,FundManager2,TakeCompany,FundCompany,ScopeDate,ManageFeesP_Value,"+
                "TakeFeesP_Value,RecoverFees_Value,OtherFeesP_Value,Scope_Value,FundArea"+
                " from FundBaseInfo where InternalID = "+pInfo.InternalID;
        Cursor cursor;
        int readCount;
        try {
            cursor = database.rawQuery(sqlCmd, null);
            readCount = cursor.getCount();
        } catch (Exception ex) {
            FundAndroidAPI.Log("FError","@GetBaseInfo " + ex.toString());
            return false;
        }
        if (readCount > 0) {
            cursor.moveToFirst();
            pInfo.DataCode = cursor.getInt(0);
            // Extended info is stored only by InsertBaseInfoEx, so this branch skips mapping
            // lookups that would only produce errorText.
            if ( pInfo.DataCode	== 0 ) {
                cursor.close();
                return true;
            }
            pInfo.CreateDate = cursor.getInt(1);
            pInfo.CoinLeaves = getMappingText(cursor.getInt(2),1).toCharArray();
            pInfo.FundType   = getMappingText(cursor.getInt(3),2).toCharArray();
            pInfo.FundObjective = getMappingText(cursor.getInt(4),4).toCharArray();
            pInfo.FundZone = getMappingText(cursor.getInt(5),5).toCharArray();
            pInfo.FundManager1 = getMappingText(cursor.getInt(6),8).toCharArray();
            pInfo.FundManager2 = getMappingText(cursor.getInt(7),8).toCharArray();
            pInfo.TakeCompany = getMappingText(cursor.getInt(8),7).toCharArray();
            pInfo.FundCompany = getMappingText(cursor.getInt(9),6).toCharArray();
            pInfo.ScopeDate = cursor.getInt(10);
            pInfo.ManageFeesP_Value = cursor.getInt(11);
            pInfo.TakeFeesP_Value = cursor.getInt(12);
            pInfo.RecoverFees_Value = cursor.getInt(13);
            pInfo.OtherFeesP_Value = cursor.getInt(14);
            pInfo.Scope_Value = cursor.getFloat(15);
            pInfo.FundArea = cursor.getInt(16);

            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Copies the single FundNewPrice row of the fund into pNPrice in column order. It returns
     * false with pNPrice untouched when the fund has no row or the query fails.
     */
    public boolean GetFundNPrice(FUND_NPRICE_INFO pNPrice)
    {
        String sqlCmd = "select DataCode,NavDate,RetDate,NavOrg_Value,UpDn_Value,Ret1M_Value,Ret3M_Value,"+
                "Ret6M_Value,Ret9M_Value,Ret1Y_Value,Ret2Y_Value,Ret3Y_Value,Ret5Y_Value,StdDivY_Value,"+
                "Beta_M_Value,Sharp_M_Value,CostFee from FundNewPrice where InternalID = "+pNPrice.InternalID;
        Cursor cursor;
        int readCount;
        try {
            cursor = database.rawQuery(sqlCmd, null);
            readCount = cursor.getCount();
        }
        catch (Exception ex) {
            FundAndroidAPI.Log("FError","@GetFundNPrice " + ex.toString());
            return false;
        }
        if (readCount > 0) {
            cursor.moveToFirst();
            pNPrice.DataCode = cursor.getInt(0);

            pNPrice.NavDate = cursor.getInt(1);
            pNPrice.RetDate = cursor.getInt(2);
            pNPrice.NavOrg_Value = cursor.getFloat(3);
            pNPrice.UpDn_Value = cursor.getFloat(4);
            pNPrice.Ret1M_Value = cursor.getFloat(5);
            pNPrice.Ret3M_Value = cursor.getFloat(6);
            pNPrice.Ret6M_Value = cursor.getFloat(7);
            pNPrice.Ret9M_Value = cursor.getFloat(8);
            pNPrice.Ret1Y_Value = cursor.getFloat(9);

            pNPrice.Ret2Y_Value = cursor.getFloat(10);
            pNPrice.Ret3Y_Value = cursor.getFloat(11);
            pNPrice.Ret5Y_Value = cursor.getFloat(12);
            pNPrice.StdDivY_Value = cursor.getFloat(13);
            pNPrice.Beta_M_Value = cursor.getFloat(14);
            pNPrice.Sharp_M_Value = cursor.getFloat(15);
            pNPrice.CostFee = cursor.getInt(16);

            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Reads price history in two steps. First it records the fund's earliest and latest dates in
     * MinDay and MaxDay, returning false if the fund has no rows at all. Then it selects points
     * according to StartDay and EndDay. pInfo's bounds are reset to 0 first, so a failed call
     * leaves zeros.
     */
    public boolean GetFundHPrice(READ_FUND_HPRICE_INFO pHPrice,FUND_HPRICE_INFO pInfo)
    {
        String tablename;
        String pricefield;
        Cursor cursor;
        int readCount;
        pInfo.MinDay =0;
        pInfo.MaxDay =0;

        if (pHPrice.DataType == 0){
            tablename = "FundNetValue";
            pricefield = "NetValue,Decimal";
        }
        else {
            tablename = "FundReturnRate";
            pricefield = "ReturnRate,Decimal";
        }
        // GROUP BY makes a fund with no rows yield zero result rows instead of one row of NULLs,
        // so the readCount check below detects it.
        String	sqlCmd=	"select MIN(DataDate),MAX(DataDate) from " + tablename + " where InternalID = " + pHPrice.InternalID + " GROUP BY InternalID";
        try {
            cursor = database.rawQuery(sqlCmd, null);
            readCount = cursor.getCount();
        }
        catch (Exception ex) {
            FundAndroidAPI.Log("FError","@GetFundHPrice " + ex.toString());
            return false;
        }
        if (readCount == 1) {
            cursor.moveToFirst();
            pInfo.MinDay = cursor.getInt(0);
            pInfo.MaxDay = cursor.getInt(1);
            FundAndroidAPI.Log("FundSqlite","Max "+pInfo.MaxDay+" Min "+pInfo.MinDay);
        }
        else {
            cursor.close();
            return false;
        }
        cursor.close();


        // StartDay -1 with EndDay set reads forward: up to count points on or after EndDay, oldest
        // first. Example: EndDay X and count 20 give the 20 earliest dates from X on.
        if (pHPrice.StartDay == -1 && pHPrice.EndDay != 0 )
            sqlCmd="select DataDate,"+pricefield+" from "+tablename+
                    " where InternalID = "+pHPrice.InternalID+" and DataDate >= "+
                    pHPrice.EndDay + " order by DataDate ASC Limit " + pHPrice.count;
        else if (pHPrice.StartDay != -1 && pHPrice.EndDay == 0 )
            sqlCmd="select DataDate,"+pricefield+" from "+tablename+
                    " where InternalID = "+pHPrice.InternalID+" and DataDate <= "+ pHPrice.StartDay  + " order by DataDate desc" + " Limit " + pHPrice.count;
        else
            sqlCmd="select DataDate,"+pricefield+" from "+tablename+
                    " where InternalID = "+pHPrice.InternalID+" and DataDate >= "+
                    pHPrice.EndDay+" and DataDate <= "+pHPrice.StartDay+
                    " order by DataDate desc ";
        try {
            cursor = database.rawQuery(sqlCmd, null);
            readCount = cursor.getCount();
        } catch (Exception ex) {
            FundAndroidAPI.Log("FError","@GetFundHPrice " + ex.toString());
            return false;
        }
        if (readCount > 0) {
            cursor.moveToFirst();
            pHPrice.ReadCount = readCount;
            int i = 0;
            // A caller-supplied PriceInfo array is reused, so it must hold at least readCount
            // elements; ReadCount tells how many were filled.
            if ( pHPrice.PriceInfo == null )
                pHPrice.PriceInfo = new PRICE_INFO[readCount];
            while (!cursor.isAfterLast()) {
                if ( pHPrice.PriceInfo[i]== null )
                    pHPrice.PriceInfo[i] = new PRICE_INFO();
                pHPrice.PriceInfo[i].date = cursor.getInt(0);
                pHPrice.PriceInfo[i].PriceValue = cursor.getFloat(1);
                pHPrice.PriceInfo[i].decimal = cursor.getInt(2);
                cursor.moveToNext();
                i++;
            }
        }
        else {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;

    }

    /**
     * Copies the fund's FundRet row into pInfo. RetDate comes back in the YYYYMM form that
     * InsertFundRet stored, and NavDate as YYYYMMDD.
     */
    public boolean GetFundRet(READ_FUND_RET_INFO pInfo)
    {
        String sqlCmd = "select DataCode,Ret3M_Value,Ret6M_Value,"+
                "Ret9M_Value,Ret1Y_Value,Ret2Y_Value,"+
                "Ret3Y_Value,Ret5Y_Value,RetTot_Value,StdDivY_Value,"+
                "Beta_M_Value,Sharp_M_Value,"
                +"NavDate,RetDate"+
                " from FundRet where InternalID = "+pInfo.InternalID;
        Cursor cursor;
        int readCount;
        try {
            cursor = database.rawQuery(sqlCmd, null);
            readCount = cursor.getCount();
        } catch (Exception ex) {
            FundAndroidAPI.Log("FError","@GetFundRet " + ex.toString());
            return false;
        }
        if (readCount > 0) {
            cursor.moveToFirst();
            pInfo.DataCode = cursor.getInt(0);

            pInfo.Ret3M_Value = cursor.getFloat(1);
            pInfo.Ret6M_Value = cursor.getFloat(2);
            pInfo.Ret9M_Value = cursor.getFloat(3);
            pInfo.Ret1Y_Value = cursor.getFloat(4);
            pInfo.Ret2Y_Value = cursor.getFloat(5);
            pInfo.Ret3Y_Value = cursor.getFloat(6);
            pInfo.Ret5Y_Value = cursor.getFloat(7);
            pInfo.RetTot_Value = cursor.getFloat(8);
            pInfo.StdDivY_Value = cursor.getFloat(9);
            pInfo.Beta_M_Value = cursor.getFloat(10);
            pInfo.Sharp_M_Value = cursor.getFloat(11);
            pInfo.NavDate = cursor.getInt(12);
            pInfo.RetDate = cursor.getInt(13);

            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Returns the three stored name forms as char arrays and leaves pInfo untouched when the fund
     * is unknown.
     */
    public boolean GetFundName(READ_FUND_NAME_INFO pInfo )
    {
        if( null == pInfo )
            return false;

        String sqlCmd = "select FundSimpleName,FundFullName,"+
                "FundEngName from FundBaseInfo where InternalID = "+pInfo.InternalID;
        Cursor cursor;
        int readCount;
        try {
            cursor = database.rawQuery(sqlCmd, null);
            readCount = cursor.getCount();
        } catch (Exception ex) {
            FundAndroidAPI.Log("FError","@GetFundName " + ex.toString());
            return false;
        }
        if (readCount > 0) {
            cursor.moveToFirst();
            pInfo.FundSimpleName = cursor.getString(0).toCharArray();
            pInfo.FundFullName = cursor.getString(1).toCharArray();
            pInfo.FundEngName = cursor.getString(2).toCharArray();
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Returns the fund's holdings ordered by percentage, largest first, resolving each company id
     * to its name. DataCode and Date are overwritten by every row, so they end up holding the last
     * row's values; InsertHoldStock writes the same values for all rows of a fund.
     */
    public boolean GetHoldStock(READ_FUND_HOLD_STOCK pInfo )
    {
        String sqlCmd = "select HoldStockID,Percent,"+
                "DataCode,Date"+
                " from HoldStock where InternalID = "+pInfo.InternalID+" order by Percent desc";
        Cursor cursor;
        int readCount;
        try {
            cursor = database.rawQuery(sqlCmd, null);
            readCount = cursor.getCount();
        } catch (Exception ex) {
            FundAndroidAPI.Log("FError","@GetHoldStock " + ex.toString());
            return false;
        }
        if (readCount > 0) {
            cursor.moveToFirst();
            pInfo.nCount = readCount;
            pInfo.HoldStock = new HOLD_STOCK[pInfo.nCount];
            int i = 0;
            while (!cursor.isAfterLast()) {
                if ( pInfo.HoldStock[i] == null )
                    pInfo.HoldStock[i] = new HOLD_STOCK();
                pInfo.HoldStock[i].CompanyName =
                        getHoldStockName(cursor.getInt(0)).toCharArray();
                pInfo.HoldStock[i].TakePercent_Value = cursor.getFloat(1);
                pInfo.DataCode	=	cursor.getInt(2);
                pInfo.Date    	=	cursor.getInt(3);
                cursor.moveToNext();
                i++;
            }
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Returns one area's ranking in SerialID order. DataCode is taken from the static inner or
     * outer code rather than from the table, so it reflects the last InsertRank or GetStaticCode
     * in this process.
     */
    public boolean GetRank(READ_FUND_RANK_INFO pInfo)
    {
        String sqlCmd = "select InternalID,DataDate,NavOrg_Value,"+
                "UpDn_Value,Ret3M_Value,StdDivY_Value,"+
                "Beta_M_Value,Ret1Y_Value,Ret3Y_Value,Ret5Y_Value"+
                " from FundRank where FundArea = "+pInfo.Category +" order by SerialID";
        Cursor cursor;
        int readCount;
        try {
            cursor = database.rawQuery(sqlCmd, null);
            readCount = cursor.getCount();
        } catch (Exception ex) {
            FundAndroidAPI.Log("FError","@GetRank " + ex.toString());
            return false;
        }
        if (readCount > 0) {
            cursor.moveToFirst();
            pInfo.nCount = readCount;
            if ( pInfo.Category == READ_FUND_RANK_INFO.InnerArea )	// 國內
                pInfo.DataCode = innerDataCode;
            else
                pInfo.DataCode = outerDataCode;

            pInfo.Rank = new FUND_RANK_INFO[pInfo.nCount];
            int i = 0;
            while (!cursor.isAfterLast()) {
                if ( pInfo.Rank[i] == null )
                    pInfo.Rank[i] = new FUND_RANK_INFO();
                pInfo.Rank[i].InternalID = cursor.getInt(0);
                pInfo.Rank[i].DataDate = cursor.getInt(1);
                pInfo.Rank[i].NavOrg_Value = cursor.getFloat(2);
                pInfo.Rank[i].UpDn_Value = cursor.getFloat(3);
                pInfo.Rank[i].Ret3M_Value = cursor.getFloat(4);
                pInfo.Rank[i].StdDivY_Value = cursor.getFloat(5);
                pInfo.Rank[i].Beta_M_Value = cursor.getFloat(6);
                pInfo.Rank[i].Ret1Y_Value = cursor.getFloat(7);
                pInfo.Rank[i].Ret3Y_Value = cursor.getFloat(8);
                pInfo.Rank[i].Ret5Y_Value = cursor.getFloat(9);
                cursor.moveToNext();
                i++;

            }
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Returns the FundID text stored for the fund, or false when no row matches or the query
     * fails.
     */
    public boolean GetInnerNo(FUND_INNER_OUTER_NO pInfo)
    {
        String sqlCmd = "select FundID from FundBaseInfo where InternalID = "+pInfo.InternalID;
        Cursor cursor;
        int readCount;
        try {
            cursor = database.rawQuery(sqlCmd, null);
            readCount = cursor.getCount();
        } catch (Exception ex) {
            FundAndroidAPI.Log("FError","@GetInnerNo " + ex.toString());
            return false;
        }
        if (readCount > 0) {
            cursor.moveToFirst();
            pInfo.FundID = cursor.getString(0).toCharArray();
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Builds a selectable category list. Area and risk lists are fixed in code and need no query.
     * The other types map to FundStrMapping field numbers (objective 4, type 2, company 6, zone 5)
     * and are read from the database, with a leading entry of CategoryID -1 prepended. Example:
     * three matching texts give Count 4, with the texts at indices 1 to 3. Empty or failed queries
     * leave Category null and Count 0.
     */
    public boolean GetCategory(READ_FUND_CATEGORY pInfo)
    {
        String sqlCmd;
        int CategoryType = 0;

        String tableName = "FundStrMapping";
        switch (pInfo.CategoryType)
        {
            case  FUND_AREA_LIST	:

                pInfo.Count = 2;
                pInfo.Category = new FUND_CATEGORY[pInfo.Count];

                pInfo.Category[0] = new FUND_CATEGORY();
                pInfo.Category[0].CategoryID = 0;
                pInfo.Category[0].CategoryName = "國內".toCharArray();
                pInfo.Category[1] = new FUND_CATEGORY();
                pInfo.Category[1].CategoryID = 1;
                pInfo.Category[1].CategoryName = "國外".toCharArray();

                return true;
            case  FUND_RISK_LIST	:

                pInfo.Count = 4;

                pInfo.Category = new FUND_CATEGORY[pInfo.Count];

                pInfo.Category[0] = new FUND_CATEGORY();
                pInfo.Category[0].CategoryID = (-1);	//all
                pInfo.Category[0].CategoryName = "全部".toCharArray();
                pInfo.Category[1] = new FUND_CATEGORY();
                pInfo.Category[1].CategoryID = 1;	//保守型
                pInfo.Category[1].CategoryName ="保守型".toCharArray();
                pInfo.Category[2] = new FUND_CATEGORY();
                pInfo.Category[2].CategoryID = 2;	//穩健型
                pInfo.Category[2].CategoryName = "穩健型".toCharArray();
                pInfo.Category[3] = new FUND_CATEGORY();
                pInfo.Category[3].CategoryID = 3;	//積極型
                pInfo.Category[3].CategoryName = "積極型".toCharArray();

                return true;
            case  FUND_OBJECTIVE_LIST:
                tableName="FundStrMapping";
                CategoryType=4;
                break;
            case  FUND_TYPE_LIST:
                tableName="FundStrMapping";
                CategoryType=2;
                break;
            case  FUND_COMPANY_LIST:
                tableName="FundStrMapping";
                CategoryType=6;
                break;
            case  FUND_ZONE_LIST:
                tableName="FundStrMapping";
                CategoryType=5;
                break;
            default:
                FundAndroidAPI.Log("FError","@GetCategory Unknow Category Type"+pInfo.CategoryType);
                return false;
        }
        String field_id = "";
        // Maps the field number to the FundBaseInfo column that stores that kind of id, needed
        // only for the area-filtered query.
        switch (CategoryType)
        {
            case 2: field_id = "FundType"; CategoryType = 2; break;
            case 4: field_id = "FundObjective"; CategoryType = 4; break;
            case 5: field_id = "FundZone"; CategoryType = 5; break;
            case 6: field_id = "FundCompany"; CategoryType = 6; break;
        }

        // FilterArea -1 lists every non-empty text of the field, while any other value lists only
        // ids actually used by funds in that area, each once.
        if(pInfo.FilterArea == -1)
        {
            sqlCmd="select TextID,"+
                    "Text from "+ tableName+
                    " where FieldID = "+CategoryType +
                    " and Text <> '' ";
        }
        else
            sqlCmd="select DISTINCT "+field_id+",STRLIST.Text from FundBaseInfo" +
                    " inner join ( Select TextID,Text From FundStrMapping ) STRLIST "+
                    "on STRLIST.TextID = " +field_id+
                    " where FundArea = "+ pInfo.FilterArea +" and STRLIST.Text <> \"\" ";
        FundAndroidAPI.Log("FundSqlite", sqlCmd);
        Cursor cursor;
        int readCount;
        try {
            cursor = database.rawQuery(sqlCmd, null);
            readCount = cursor.getCount();
        } catch (Exception ex) {
            FundAndroidAPI.Log("FError", "@GetCategory " + ex.toString());
            pInfo.Category = null;
            pInfo.Count = 0;
            return false;
        }
        if (readCount > 0) {
            cursor.moveToFirst();
            pInfo.Count = readCount + 1;
            pInfo.Category = new FUND_CATEGORY[pInfo.Count];
            pInfo.Category[0] = new FUND_CATEGORY();
            pInfo.Category[0].CategoryID = -1;
            pInfo.Category[0].CategoryName = "全部".toCharArray();

            int i = 0;
            // i is incremented before use, so query rows fill indices 1 to readCount and index 0
            // keeps the prepended entry.
            while (i < readCount) {
                ++i;
                if ( pInfo.Category[i]== null )
                    pInfo.Category[i] = new FUND_CATEGORY();
                pInfo.Category[i].CategoryID = cursor.getInt(0);
                pInfo.Category[i].CategoryName = cursor.getString(1).toCharArray();
                cursor.moveToNext();
            }
        } else {
            pInfo.Category = null;
            pInfo.Count = 0;
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Lists funds matching every filter that is 0 or above; a negative filter id means no
     * restriction on that column. Example: area 1, type 5 and the rest -1 give "where FundArea = 1
     * and FundType = 5".
     */
    public boolean GetCategoryFund(READ_FUND_CATEGORY_FUND pInfo)
    {
        String subject_str="",sqlCmd="select FundBaseInfo.InternalID,"+
                "FundFullName from FundBaseInfo";
        if (pInfo.fCategory.AreaFilterID>=0)
            subject_str=" where FundArea = "+ pInfo.fCategory.AreaFilterID;
        else
            subject_str=" where FundArea >= 0 ";

        if (pInfo.fCategory.TypeFilterID>=0)
            subject_str=subject_str+" and FundType = "+ pInfo.fCategory.TypeFilterID;
        if (pInfo.fCategory.ObjectiveFilterID>=0)
            subject_str=subject_str+" and FundObjective = "+ pInfo.fCategory.ObjectiveFilterID;
        if (pInfo.fCategory.ZoneFilterID>=0)
            subject_str=subject_str+" and FundZone = "+ pInfo.fCategory.ZoneFilterID;
        if (pInfo.fCategory.CompanyFilterID>=0)
            subject_str=subject_str+" and FundCompany = "+ pInfo.fCategory.CompanyFilterID;
        // The risk filter needs FundRisk, so only then is the table joined; funds without a
        // FundRisk row drop out.
        if (pInfo.fCategory.RiskFilterID>=0){
            sqlCmd=sqlCmd+" inner join FundRisk on "+
                    "FundBaseInfo.InternalID = "+
                    "FundRisk.InternalID ";
            subject_str=subject_str+" and RiskID = "+ pInfo.fCategory.RiskFilterID;
        }
        sqlCmd=sqlCmd+subject_str;
        Cursor cursor;
        int readCount;
        try {
            cursor = database.rawQuery(sqlCmd, null);
            readCount = cursor.getCount();
        }
        catch (Exception ex) {
            FundAndroidAPI.Log("FError","@GetCategoryFund "+ex.toString());
            return false;
        }
        if (readCount > 0) {
            cursor.moveToFirst();
            pInfo.Count= readCount;
            pInfo.SearchFund = new SEARCH_FUND[pInfo.Count];
            for (int i=0;i<pInfo.Count;i++) {
                if (pInfo.SearchFund[i]==null) 
                    pInfo.SearchFund[i] = new SEARCH_FUND();
                pInfo.SearchFund[i].InternalID = cursor.getInt(0);
                pInfo.SearchFund[i].FundName = cursor.getString(1).toCharArray();
                cursor.moveToNext();
            }
            cursor.close();
            return true;
        }
        cursor.close();
        return false;

    }

    /**
     * Finds funds whose concatenated short, full and English names contain the search text
     * anywhere. The text is bound as a parameter, so quotes need no escaping, but % and _ typed by
     * the user act as LIKE wildcards. A match may span the boundary between two names, and a row
     * with any NULL name yields a NULL concatenation and is never matched.
     */
    public boolean GetSearchFund(READ_FUND_SEARCH_FUND pInfo)
    {
        String sqlCmd,tmpstr=String.valueOf(pInfo.SearchName);

        // cut the search text at the first NUL character
        int index=tmpstr.indexOf(0);
        if ( index >= 0 )
            tmpstr=tmpstr.substring(0,index);
        sqlCmd="select InternalID,FundFullName from FundBaseInfo"+
                " where FundSimpleName||FundFullName||FundEngName LIKE ?";

        Cursor cursor;
        int readCount;
        try {
            cursor = database.rawQuery(sqlCmd, new String[]{"%"+tmpstr+"%"});
            readCount = cursor.getCount();
        } catch (Exception ex) {
            FundAndroidAPI.Log("FError","@GetSearchFund " + ex.toString());
            return false;
        }
        if (readCount > 0) {
            cursor.moveToFirst();

            pInfo.Count= readCount;
            pInfo.SearchFund = new SEARCH_FUND[pInfo.Count];
            int i = 0;
            while (!cursor.isAfterLast()) {
                if ( pInfo.SearchFund[i] == null )
                    pInfo.SearchFund[i] = new SEARCH_FUND();
                pInfo.SearchFund[i].InternalID = cursor.getInt(0);
                pInfo.SearchFund[i].FundName = cursor.getString(1).toCharArray();
                cursor.moveToNext();
                i++;
            }
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Finds funds whose first or second manager has a name in field 8 containing the trimmed text.
     * The same pattern is bound to both placeholders, and a fund matching through either slot
     * appears once.
     */
    public boolean GetSearchManagerFund(READ_FUND_MANAGER_FUND pInfo)
    {
        String sqlCmd,tmpstr=String.valueOf(pInfo.ManagerName).trim();
        sqlCmd="select InternalID,FundFullName"+
                " from FundBaseInfo"+
                " where FundManager1 IN (select TextID from FundStrMapping where FieldID = 8 and Text LIKE ?)"+
                " or FundManager2 IN (select TextID from FundStrMapping where FieldID = 8 and Text LIKE ?)";

        Cursor cursor;
        int readCount;
        try {
            cursor = database.rawQuery(sqlCmd, new String[]{"%"+tmpstr+"%", "%"+tmpstr+"%"});

            readCount = cursor.getCount();
        } catch (Exception ex) {
            FundAndroidAPI.Log("FError","@GetSearchFund " + ex.toString());
            return false;
        }
        if (readCount > 0) {
            cursor.moveToFirst();

            pInfo.Count= readCount;
            pInfo.SearchFund = new SEARCH_FUND[pInfo.Count];
            int i = 0;
            while (!cursor.isAfterLast()) {
                if ( pInfo.SearchFund[i] == null )
                    pInfo.SearchFund[i] = new SEARCH_FUND();
                pInfo.SearchFund[i].InternalID = cursor.getInt(0);
                pInfo.SearchFund[i].FundName = cursor.getString(1).toCharArray();
                cursor.moveToNext();
                i++;
            }
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Copies the caller's selection lists into the request filter. Area and risk ids are passed as
     * given, including negative ones. In the other lists the first negative id ends that list.
     * Example: a company list of 3, 7, -1, 9 adds only 3 and 7.
     */
    public void  GetFundFilterString( READ_FUND_FILTER pInfo,REQUEST_SKYENC_FUND_FILTER filter)
    {
        if(pInfo.FundAreaList	!= null)
            for (int id : pInfo.FundAreaList) {
                filter.insertFilterString(REQUEST_SKYENC_FUND_FILTER.TYPE.FundArea, id, null);
            }

        if(pInfo.FundRiskList	!= null)
            for (int id : pInfo.FundRiskList) {
                filter.insertFilterString(REQUEST_SKYENC_FUND_FILTER.TYPE.FundRisk, id, null);
            }


        if(pInfo.FundCompanyList	!= null) {
            for (int id : pInfo.FundCompanyList) {
                if(id < 0)
                    break;
                filter.insertFilterString(REQUEST_SKYENC_FUND_FILTER.TYPE.FundCompany, id, null);
            }
        }

        if(pInfo.FundTypeList	!= null) {
            for (int id : pInfo.FundTypeList) {
                if(id < 0)
                    break;
                filter.insertFilterString(REQUEST_SKYENC_FUND_FILTER.TYPE.FundType, id, null);
            }
        }

        if(pInfo.FundCoinList	!= null) {
            for (int id : pInfo.FundCoinList) {
                if(id < 0)
                    break;
                filter.insertFilterString(REQUEST_SKYENC_FUND_FILTER.TYPE.FundCoin, id, null);
            }
        }

        if(pInfo.FundObjectiveList != null)
        {
            for (int id : pInfo.FundObjectiveList) {
                if(id < 0)
                    break;
                	filter.insertFilterString(REQUEST_SKYENC_FUND_FILTER.TYPE.FundObjective, id, null);
            }
        }

        if(pInfo.FundRegionList	!= null) {
            for (int id : pInfo.FundRegionList) {
                if(id < 0)
                    break;
                filter.insertFilterString(REQUEST_SKYENC_FUND_FILTER.TYPE.FundRegion, id, null);
            }
        }

        if(pInfo.FundZoneList	!= null) {
            for (int id : pInfo.FundZoneList) {
                if(id < 0)
                    break;
                filter.insertFilterString(REQUEST_SKYENC_FUND_FILTER.TYPE.FundZone, id, null);
            }
        }
    }

    /**
     * Returns the stored filter results for one SortType in the order they were inserted (_IDX
     * ascending). The inner join drops ids that are no longer present in FundBaseInfo. Count is
     * reset to 0 before reading, so a caller sees 0 whenever the query succeeds with no rows.
     */
    public boolean GetFundFilter( READ_FUND_FILTER pInfo)
    {
        String sqlCmd=" Select FundFilter"
                +".InternalID From ";

        sqlCmd += "FundFilter"
        				+" inner join "
						+"(Select InternalID,FundFullName From FundBaseInfo) Base "
                		+"on Base.InternalID = FundFilter.InternalID"
						+ " Where SortType = " +pInfo.SortType ;

        sqlCmd += " Order by _IDX ASC ";
        Cursor cursor;
        int readCount;
        try {
            cursor = database.rawQuery(sqlCmd, null);
            readCount = cursor.getCount();
        } catch (SQLException ex) {
                FundAndroidAPI.Log("FError","@GetFundFilterA " + ex.toString());
                return false;
        }
        pInfo.Count = 0;
        if (readCount > 0) {
            cursor.moveToFirst();
            pInfo.Count = readCount;
            pInfo.FilterFund = new FILTER_FUND[pInfo.Count];
            int i = 0;
            while (!cursor.isAfterLast()) {
                if ( pInfo.FilterFund[i] == null)
                    pInfo.FilterFund[i] = new FILTER_FUND();
                pInfo.FilterFund[i].InternalID = cursor.getInt(0);
                pInfo.FilterFund[i].SortType = pInfo.SortType;
                cursor.moveToNext();
                i++;
            }

            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Reads one column group of a fund's FundCompare row, chosen by DateType (0, 1 or 2) in the
     * same layout InsertCompare writes. Values come back as the stored strings. Non-positive ids
     * and unknown DateType values return false before any query runs. pcInfo must already exist.
     */
    public boolean GetFundPerformanceCompare( READ_FUND_PERFORMANCE_COMPARE pCompare )
    {
        if ( pCompare.InternalID <= 0 )
            return false;
        boolean rtn = true;

        Cursor cursor = null;
        String sqlCmd = "" , sq = "";

        switch ( pCompare.DateType ){
        case 0:
            sq = " DataCode0, ReturnType1M,ReturnType3M,ReturnType6M,ReturnType9M,"+
                    " ReturnRegion1M,ReturnRegion3M,ReturnRegion6M,ReturnRegion9M,"+
                    " ReturnObjective1M,ReturnObjective3M,ReturnObjective6M,ReturnObjective9M";
            break;
        case 1:
            sq = " DataCode1, ReturnType1Y,ReturnType2Y,ReturnType3Y,ReturnType5Y,"+
                    " ReturnRegion1Y,ReturnRegion2Y,ReturnRegion3Y,ReturnRegion5Y,"+
                    " ReturnObjective1Y,ReturnObjective2Y,ReturnObjective3Y,ReturnObjective5Y";
            break;
        case 2:
            sq = " DataCode2, TypeReturn1Y,TypeSharpe,TypeBeta,TypeDivY,"+
                    " RegionReturn1Y,RegionSharpe,RegionBeta,RegionDivY,"+
                    " ObjectiveReturn1Y,ObjectiveSharpe,ObjectiveBeta,ObjectiveDivY";
            break;
        default:
            return false;
        }
        sqlCmd = "Select "+ sq + " from FundCompare where InternalID = " + pCompare.InternalID;
        int readCount;
        try
        {
            cursor = database.rawQuery(sqlCmd, null);
            readCount = cursor.getCount();
        }
        catch (SQLException ex)
        {
            FundAndroidAPI.Log("FError","@GetFundFilterA " + ex.toString());
            if ( cursor != null )
                cursor.close();
            return false;
        }
        if (readCount > 0) {
            cursor.moveToFirst();
            switch ( pCompare.DateType )	{
            case	0:
                pCompare.DataCode	= 	cursor.getInt(0);
                pCompare.pcInfo.ReturnType1M  = cursor.getString(1);
                pCompare.pcInfo.ReturnType3M  = cursor.getString(2);
                pCompare.pcInfo.ReturnType6M  = cursor.getString(3);
                pCompare.pcInfo.ReturnType9M  = cursor.getString(4);
                pCompare.pcInfo.ReturnRegion1M = cursor.getString(5);
                pCompare.pcInfo.ReturnRegion3M = cursor.getString(6);
                pCompare.pcInfo.ReturnRegion6M= cursor.getString(7);
                pCompare.pcInfo.ReturnRegion9M= cursor.getString(8);
                pCompare.pcInfo.ReturnObjective1M  = cursor.getString(9);
                pCompare.pcInfo.ReturnObjective3M = cursor.getString(10);
                pCompare.pcInfo.ReturnObjective6M= cursor.getString(11);
                pCompare.pcInfo.ReturnObjective9M= cursor.getString(12);
                break;
            case 1 :
                pCompare.DataCode	= 	cursor.getInt(0);
                pCompare.pcInfo.ReturnType1Y  = cursor.getString(1);
                pCompare.pcInfo.ReturnType2Y  = cursor.getString(2);
                pCompare.pcInfo.ReturnType3Y  = cursor.getString(3);
                pCompare.pcInfo.ReturnType5Y  = cursor.getString(4);
                pCompare.pcInfo.ReturnRegion1Y = cursor.getString(5);
                pCompare.pcInfo.ReturnRegion2Y = cursor.getString(6);
                pCompare.pcInfo.ReturnRegion3Y = cursor.getString(7);
                pCompare.pcInfo.ReturnRegion5Y= cursor.getString(8);
                pCompare.pcInfo.ReturnObjective1Y  = cursor.getString(9);
                pCompare.pcInfo.ReturnObjective2Y = cursor.getString(10);
                pCompare.pcInfo.ReturnObjective3Y= cursor.getString(11);
                pCompare.pcInfo.ReturnObjective5Y = cursor.getString(12);
                break;
            case	2:
                pCompare.DataCode	= 	cursor.getInt(0);
                pCompare.pcInfo.TypeReturn1Y = cursor.getString(1);
                pCompare.pcInfo.TypeSharpe = cursor.getString(2);
                pCompare.pcInfo.TypeBeta = cursor.getString(3);
                pCompare.pcInfo.TypeDivY = cursor.getString(4);
                pCompare.pcInfo.RegionReturn1Y = cursor.getString(5);
                pCompare.pcInfo.RegionSharpe = cursor.getString(6);
                pCompare.pcInfo.RegionBeta = cursor.getString(7);
                pCompare.pcInfo.RegionDivY = cursor.getString(8);
                pCompare.pcInfo.ObjectiveReturn1Y = cursor.getString(9);
                pCompare.pcInfo.ObjectiveSharpe = cursor.getString(10);
                pCompare.pcInfo.ObjectiveBeta = cursor.getString(11);
                pCompare.pcInfo.ObjectiveDivY = cursor.getString(12);
                break;
            default:
                rtn = false;
                break;
            }
        }else{
            rtn = false;
        }

        cursor.close();
        return rtn;
    }

    /**
     * Looks up the text for an id within one field and returns errorText if none exists or the
     * query fails. For the currency field only, two stored names are replaced with display forms.
     */
    private String getMappingText(int pTextID,int pField)
    {
        String result=errorText;
        String sqlCmd="select Text from FundStrMapping"+
                " where TextID = "+
                pTextID+" and FieldID = "+
                pField;
        Cursor cursor;
        int readCount;
        try {
            cursor = database.rawQuery(sqlCmd, null);
            readCount = cursor.getCount();
        } catch (Exception ex) {
            FundAndroidAPI.Log("FError","@GetStringbyID " + ex.toString());
            return result;
        }
        if (readCount > 0) {
            cursor.moveToFirst();
            result=cursor.getString(0);
            // field 1 holds the currency names
            if ( pField == 1) {
                if ( result.compareTo("NTD") == 0)
                    result="新台幣";
                else if ( result.compareTo("加坡元") == 0)
                    result="新加坡幣";
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Returns the id of a holding company name, adding the name when it is new. Because
     * HoldStockID is an INTEGER PRIMARY KEY, the row id returned by insert is the new id. A failed
     * query yields 0.
     */
    private int getHoldStockId(String pText)
    {
        int holdstockid;
        Cursor cursor;
        int readCount;

        try {
            String sqlCmd = "select HoldStockID from HoldStockName where HoldStockName = ?";
            cursor = database.rawQuery(sqlCmd, new String[]{pText});
            readCount = cursor.getCount();
        } catch (Exception ex) {
            FundAndroidAPI.Log("FError","@GetHoldStockID" + ex.toString());
            return 0;
        }
        if (readCount > 0) {
            cursor.moveToFirst();
            holdstockid=cursor.getInt(0);
        }
        else if (readCount == 0) {
            holdstockid=insertHoldStockName(pText);
        }
        else holdstockid=-1;
        cursor.close();
        return holdstockid;
    }

    private String getHoldStockName(int HoldStockId)
    {
        String result=errorText;
        String sqlCmd="select HoldStockName from HoldStockName"+
                " where HoldStockID = "+
                HoldStockId;
        Cursor cursor;
        int readCount;
        try {
            cursor = database.rawQuery(sqlCmd, null);
            readCount = cursor.getCount();
        } catch (Exception ex) {
            FundAndroidAPI.Log("FError","@GetHoldStockName " + ex.toString());
            return result;
        }
        if (readCount > 0) {
            cursor.moveToFirst();
            result=cursor.getString(0);
        }
        cursor.close();
        return result;
    }

    /**
     * Returns the new row id, -1 when insert reports failure without throwing, or 0 after an
     * exception.
     */
    private int insertHoldStockName(String HoldStockName )
    {
        long rowID;
        try {
            ContentValues values = new ContentValues();
            values.put("HoldStockName", HoldStockName);
            rowID=database.insert("HoldStockName", null, values);
        } catch (Exception ex) {
            FundAndroidAPI.Log("FError", "@InsertHoldStockName " + ex.toString());
            rowID=0;
        }
        return (int) rowID;
    }


    /**
     * Reads the first DataInfo row into pInfo and also refreshes the static inner and outer codes.
     * With no row, it supplies zeros and an InternalIDSize of 13, matching the column default,
     * while RiskDataCode is left unchanged.
     */
    public void GetStaticCode(REQUEST_SKYENC_FUND_STATIC_CODE pInfo)
    {
        try {
            String sqlCmd = "select StaticCode,VerSion,"+
                    "InnerDataCode,OuterDataCode,"+
                    "InternalIDSize,RiskDataCode"
                    +" from DataInfo";
            Cursor cursor = database.rawQuery(sqlCmd, null);
            int readCount = cursor.getCount();
            if ( readCount > 0)	{
                cursor.moveToFirst();
                pInfo.StaticCode=cursor.getInt(0);
                pInfo.VerSion=cursor.getInt(1);
                innerDataCode=cursor.getInt(2);
                outerDataCode=cursor.getInt(3);
                pInfo.InternalIDSize=cursor.getInt(4);
                pInfo.RiskDataCode=cursor.getInt(5);
            }
            else {
                pInfo.StaticCode=0;
                pInfo.VerSion=0;
                innerDataCode=0;
                outerDataCode=0;
                pInfo.InternalIDSize=13;
            }
            cursor.close();
        } catch (Exception ex) {
            FundAndroidAPI.Log("FError","@GetStaticCode "+ex.toString());
        }
    }

    /**
     * DataInfo is used as a single-row table: an empty table gets an insert, otherwise an update
     * with no WHERE clause rewrites every row. The insert sets only these two columns, so the
     * others start NULL except InternalIDSize, which takes its default of 13.
     */
    public void SetStaticCode(REQUEST_SKYENC_FUND_STATIC_CODE pInfo)
    {
        try {
            String sqlCmd;
            Cursor cursor;
            int readCount;
            try
            {
                cursor = database.rawQuery("select * from DataInfo", null);
                readCount = cursor.getCount();
            }
            catch (Exception ex) {
                FundAndroidAPI.Log("FError", "@SetStaticCode " + ex.toString());
                return;
            }
            cursor.close();
            if ( readCount == 0)	{
                sqlCmd = String.format("insert into %s (StaticCode,VerSion) values(%d,%d)",
                        "DataInfo",pInfo.StaticCode,pInfo.VerSion);
            }
            else {
                sqlCmd = String.format("update %s set StaticCode = %d , VerSion = %d ",
                        "DataInfo",pInfo.StaticCode,pInfo.VerSion);
            }
            database.execSQL(sqlCmd);
        }
        catch (Exception ex) {
            FundAndroidAPI.Log("FError", "@SetStaticCode " + ex.toString());
        }
    }

    /**
     * Same single-row insert-or-update pattern as SetStaticCode, applied to InternalIDSize alone.
     */
    public void SetInternalIDSize(REQUEST_SKYENC_FUND_STATIC_CODE pInfo)
    {
        try {
            String sqlCmd ;
            Cursor cursor;
            int readCount;
            try
            {
                cursor = database.rawQuery("select * from DataInfo", null);
                readCount = cursor.getCount();
            }
            catch (Exception ex) {
                FundAndroidAPI.Log("FError", "@SetInternalIDSize " + ex.toString());
                return;
            }
            cursor.close();
            if ( readCount == 0)	{
                sqlCmd = String.format("insert into %s (InternalIDSize) values(%d)",
                        "DataInfo",pInfo.InternalIDSize);
            }
            else {
                sqlCmd = String.format("update %s set InternalIDSize = %d",
                        "DataInfo",pInfo.InternalIDSize);
            }
            database.execSQL(sqlCmd);
        }
        catch (Exception ex) {
            FundAndroidAPI.Log("FError", "@SetInternalIDSize " + ex.toString());
        }
    }

    /**
     * Same single-row pattern for the risk data code; InsertFundRisk calls it before storing the
     * risk pairs.
     */
    public void SetRiskDataCode(int datacode )
    {
        try {
            String sqlCmd ;
            Cursor cursor;
            int readCount ;
            try
            {
                cursor = database.rawQuery("select * from DataInfo", null);
                readCount = cursor.getCount();
            }
            catch (Exception ex) {
                FundAndroidAPI.Log("FError", "@SetRiskDataCode " + ex.toString());
                return;
            }
            cursor.close();
            if ( readCount == 0)	{
                sqlCmd = String.format("insert into %s (RiskDataCode) values(%d)" ,
                        "DataInfo",datacode);
            }
            else {
                sqlCmd = String.format("update %s set RiskDataCode = %d",
                        "DataInfo",datacode);
            }
            database.execSQL(sqlCmd);
        }
        catch (Exception ex) {
            FundAndroidAPI.Log("FError", "@SetRiskDataCode " + ex.toString());
        }

    }

    /**
     * Area 0 writes InnerDataCode and any other area writes OuterDataCode, matching how InsertRank
     * chooses between the static copies.
     */
    public void SetRankDataCode(int datacode,int area)
    {
        String datafield;
        if ( area == 0 )
            datafield = "InnerDataCode";
        else
            datafield = "OuterDataCode";
        try {
            String sqlCmd ;
            Cursor cursor;
            int readCount;
            try
            {
                cursor = database.rawQuery("select * from DataInfo", null);
                readCount = cursor.getCount();
            }
            catch (Exception ex) {
                FundAndroidAPI.Log("FError", "@SetStaticCode " + ex.toString());
                return;
            }
            cursor.close();
            if ( readCount == 0)	{
                sqlCmd="insert into DataInfo ("+datafield+") values("+datacode+")";

            }
            else {
                sqlCmd = "update DataInfo set "+datafield+" = "+datacode;
            }
            database.execSQL(sqlCmd);
        }
        catch (Exception ex) {
            FundAndroidAPI.Log("FError", "@SetDataCode " + ex.toString());
        }
    }

    /**
     * Looks a fund up either by InternalID, when it is non-zero, or otherwise by the first
     * non-blank name, tried in the order short, full, English. It succeeds only when exactly one
     * row matches, then fills all four fields from that row. A name shared by several funds
     * therefore returns false.
     */
    public boolean GetFundNameOrID(READ_FUNDNAME_OR_ID pInfo)
    {
        try {
            String whereCmd;
            String[] whereArg;
            if ( pInfo.InternalID != 0 ) {
                whereCmd ="InternalID = " + pInfo.InternalID;
                whereArg=null;
            }
            else {
                String arg="";
                whereCmd="1=?";
                // Each test assigns the trimmed name to arg before checking its length, so arg
                // ends up holding the name that chose the WHERE clause.
                if ((pInfo.FundSimpleName!=null)&&((arg=String.valueOf(pInfo.FundSimpleName).trim()).length()>0))
                    whereCmd = "FundSimpleName = ?";
                else if ((pInfo.FundFullName!=null)&&((arg=String.valueOf(pInfo.FundFullName).trim()).length()>0))
                    whereCmd="FundFullName = ?";
                else if ((pInfo.FundEngName!=null)&&((arg=String.valueOf(pInfo.FundEngName).trim()).length()>0))
                    whereCmd="FundEngName = ?";
                whereArg=new String[]{arg};
            }
            Cursor cursor;
            int readCount;
            try {
                cursor=database.query("FundBaseInfo",new String[]{"InternalID","FundSimpleName",
                        "FundFullName","FundEngName"}, whereCmd, whereArg, null ,null, null);
                readCount = cursor.getCount();
            }
            catch (Exception ex) {
                FundAndroidAPI.Log("FError", "@GetFundNameOrID" + ex.toString());
                return false;
            }

            if (readCount == 1) {
                cursor.moveToFirst();
                pInfo.InternalID=cursor.getInt(0);
                pInfo.FundSimpleName = cursor.getString(1).toCharArray();
                pInfo.FundFullName = cursor.getString(2).toCharArray();
                pInfo.FundEngName = cursor.getString(3).toCharArray();
                cursor.close();
                return true;
            }
            cursor.close();
            return false;
        } catch (Exception ex) {
            FundAndroidAPI.Log("FError", "@GetFundNameOrID " + ex.toString());
            return false;
        }
    }

    /**
     * Sets FundArea from the fund's row, or -1 when there is not exactly one match; if the query
     * itself fails, FundArea keeps its previous value.
     */
    public void GetFundArea(READ_FUND_AREA pInfo)
    {
        try {
            String sqlCmd = "select FundArea from FundBaseInfo"+
                    " where InternalID = "+pInfo.InternalID;
            Cursor cursor;
            int readCount;

            try
            {
                cursor = database.rawQuery(sqlCmd, null);
                readCount = cursor.getCount();
            }
            catch (Exception ex) {
                FundAndroidAPI.Log("FError", "@GetFundArea " + ex.toString());
                return;
            }

            if (readCount == 1)	{
                cursor.moveToFirst();
                pInfo.FundArea=cursor.getInt(0);
            }
            else
                pInfo.FundArea=(-1);
            cursor.close();
        } catch (Exception ex) {
            FundAndroidAPI.Log("FError", "@GetFundArea " + ex.toString());
            return;
        }
    }


    /**
     * Runs only when a current-version file exists. The drops run in sequence, and the first
     * statement that throws stops the rest, so tables after it remain.
     */
    public void DropTable()
    {
        if(!databaseExists())
            return;
        try
        {
            database.execSQL("Drop Table FundNewPrice");
            database.execSQL("Drop Table FundStrMapping");
            database.execSQL("Drop Table FundNetValue");
            database.execSQL("Drop Table FundReturnRate");
            database.execSQL("Drop Table FundRet");
            database.execSQL("Drop Table FundBaseInfo");
            database.execSQL("Drop Table CoinLeaves");
            database.execSQL("Drop Table HoldStock");
            database.execSQL("Drop Table FundRank");
            database.execSQL("Drop Table HoldStockName");
            database.execSQL("Drop Table FeeName");
            database.execSQL("Drop Table DataInfo");
            database.execSQL("Drop Table FundType");
            database.execSQL("Drop Table FundCategory");
            database.execSQL("Drop Table TakeCompany");
            database.execSQL("Drop Table FundObjective");
            database.execSQL("Drop Table FundRegion");
            database.execSQL("Drop Table FundZone");
            database.execSQL("Drop Table FundRisk");
            database.execSQL("Drop Table FundFilter");
            database.execSQL("Drop Table FundCompare");
            String sqlCmd="Drop View "+viewName;
            database.execSQL(sqlCmd);
        }
        catch (Exception ex) {
            FundAndroidAPI.Log("FError", "DropTable Error!! " + ex.toString());
        }
    }

    /**
     * Creates the schema and view with IF NOT EXISTS, so running it again changes nothing. It runs
     * only when databaseExists passes, which is why createDataBase stamps the version first.
     */
    public void createTable()
    {
        if (!databaseExists()) return;
        try {
            // TextID is the only key, so ids from different FieldID values share one space.
            database.execSQL("CREATE TABLE IF NOT EXISTS FundStrMapping (TextID        INTEGER PRIMARY KEY,FieldID       INTEGER,Text          VARCHAR (64));");

            database.execSQL("CREATE TABLE IF NOT EXISTS FundNewPrice (InternalID        \t INTEGER PRIMARY KEY,DataCode       \t INTEGER NOT NULL,NavDate\t\t \t INTEGER,RetDate           INTEGER,NavOrg_Value\t\t INTEGER,UpDn_Value\t\t INTEGER,Ret1M_Value       INTEGER,Ret3M_Value       INTEGER,Ret6M_Value       INTEGER,Ret9M_Value       INTEGER,Ret1Y_Value       INTEGER,Ret2Y_Value       INTEGER,Ret3Y_Value       INTEGER,Ret5Y_Value       INTEGER,StdDivY_Value     INTEGER,Beta_M_Value      INTEGER,Sharp_M_Value     INTEGER,CostFee           INTEGER);");

            // The composite key makes InsertFundHPrice's insert or replace overwrite a day that is
            // sent again.
            database.execSQL("CREATE TABLE IF NOT EXISTS FundNetValue (InternalID        \t INTEGER,DataDate      \t INTEGER,NetValue          INTEGER,Decimal           INTEGER,CONSTRAINT HPRICEKEY PRIMARY KEY (InternalID, DataDate));");

            database.execSQL("CREATE TABLE IF NOT EXISTS FundReturnRate (InternalID          INTEGER,DataDate          INTEGER,ReturnRate        INTEGER,Decimal           INTEGER,CONSTRAINT HPRICEKEY PRIMARY KEY (InternalID, DataDate));");

            database.execSQL("CREATE TABLE IF NOT EXISTS FundRet (InternalID        \t INTEGER PRIMARY KEY,DataCode       \t INTEGER\tNOT NULL,Ret3M_Value       INTEGER,Ret6M_Value       INTEGER,Ret9M_Value       INTEGER,Ret1Y_Value       INTEGER,Ret2Y_Value       INTEGER,Ret3Y_Value       INTEGER,Ret5Y_Value       INTEGER,RetTot_Value      INTEGER,StdDivY_Value     INTEGER,Beta_M_Value      INTEGER,Sharp_M_Value     INTEGER,NavDate           INTEGER,RetDate           INTEGER);");

            // InternalID is an INTEGER PRIMARY KEY and so aliases the row id; DataCode stays
            // nullable so ClearSingleFundData can reset it.
            database.execSQL("CREATE TABLE IF NOT EXISTS FundBaseInfo (InternalID        \t INTEGER PRIMARY KEY,ISIN                 LONG     ,DataCode       \t \tINTEGER\t ,FundArea       \t \tINTEGER\t ,FundSimpleName    \tVARCHAR (16),FundFullName      \tVARCHAR (64),FundEngName       \tVARCHAR (64),FundCompany          INTEGER,CoinLeaves     \t \tINTEGER,FundType     \t\tINTEGER,FundObjective        INTEGER,FundRegion           INTEGER,FundZone             INTEGER,FundManager1      \tINTEGER,FundManager2         INTEGER,TakeCompany      \tINTEGER,CreateDate       \tINTEGER,ScopeDate        \tINTEGER,ManageFeesP_Value    INTEGER,TakeFeesP_Value      INTEGER,RecoverFees_Value    INTEGER,OtherFeesP_Value     INTEGER,Scope_Value          INTEGER);");

            database.execSQL("CREATE TABLE IF NOT EXISTS HoldStock (InternalID     \t \tINTEGER,HoldStockID  \t \tINTEGER,Percent  \t \t\tINTEGER,DataCode  \t \t\tINTEGER,Date\t\t  \t \t\tINTEGER);");

            // InternalID alone is the key, so a fund can appear in only one area's ranking at a
            // time.
            database.execSQL("CREATE TABLE IF NOT EXISTS FundRank (InternalID     \t \tINTEGER\t\tPRIMARY KEY,FundArea       \t \tINTEGER,SerialID     \t \tINTEGER,DataDate\t\t  \t \tINTEGER,NavOrg_Value\t\t\tINTEGER,UpDn_Value\t\t\tINTEGER,Ret3M_Value       \tINTEGER,Ret1Y_Value          INTEGER,Ret3Y_Value          INTEGER,Ret5Y_Value          INTEGER,StdDivY_Value     \tINTEGER,Beta_M_Value      \tINTEGER);");

            database.execSQL("CREATE TABLE IF NOT EXISTS HoldStockName (HoldStockID     \t \tINTEGER\t\tPRIMARY KEY,HoldStockName  \t \tTEXT (60));");

            // No key is declared, and the Set* methods keep a single row by inserting only into an
            // empty table and otherwise updating every row.
            database.execSQL("CREATE TABLE IF NOT EXISTS DataInfo (StaticCode     \t \tINTEGER,VerSion   \t  \t \tINTEGER,InnerDataCode  \t \tINTEGER,OuterDataCode  \t \tINTEGER,RiskDataCode         INTEGER,InternalIDSize       INTEGER DEFAULT (13));");

            database.execSQL("CREATE TABLE IF NOT EXISTS FundCategory (CategoryID   \t\t \tINTEGER\t\tPRIMARY KEY,FundArea       \t \tINTEGER\t ,CategoryName  \t \tTEXT (50));");

            database.execSQL("CREATE TABLE IF NOT EXISTS FundRisk (InternalID          INTEGER PRIMARY KEY,RiskID             INTEGER);");

            // _IDX is the key and the ordering column for GetFundFilter.
            database.execSQL("CREATE TABLE IF NOT EXISTS FundFilter (_IDX                INTEGER PRIMARY KEY ,InternalID          INTEGER ,SortType            INTEGER);");

            database.execSQL("CREATE TABLE IF NOT EXISTS FundCompare (InternalID          INTEGER PRIMARY KEY,DataCode0         INTEGER ,DataCode1         INTEGER ,DataCode2         INTEGER ,ReturnType1M      TEXT    ,ReturnType3M      TEXT    ,ReturnType6M      TEXT    ,ReturnType9M      TEXT    ,ReturnRegion1M    TEXT    ,ReturnRegion3M    TEXT    ,ReturnRegion6M    TEXT    ,ReturnRegion9M    TEXT    ,ReturnObjective1M TEXT    ,ReturnObjective3M TEXT    ,ReturnObjective6M TEXT    ,ReturnObjective9M TEXT    ,ReturnType1Y      TEXT    ,ReturnType2Y      TEXT    ,ReturnType3Y      TEXT    ,ReturnType5Y      TEXT    ,ReturnRegion1Y    TEXT    ,ReturnRegion2Y    TEXT    ,ReturnRegion3Y    TEXT    ,ReturnRegion5Y    TEXT    ,ReturnObjective1Y TEXT    ,ReturnObjective2Y TEXT    ,ReturnObjective3Y TEXT    ,ReturnObjective5Y TEXT    ,TypeReturn1Y      TEXT    ,TypeSharpe        TEXT    ,TypeBeta          TEXT    ,TypeDivY          TEXT    ,RegionReturn1Y    TEXT    ,RegionSharpe      TEXT    ,RegionBeta        TEXT    ,RegionDivY        TEXT    ,ObjectiveReturn1Y TEXT    ,ObjectiveSharpe   TEXT    ,ObjectiveBeta     TEXT    ,ObjectiveDivY     TEXT    );");

            database.execSQL("CREATE VIEW IF NOT EXISTS "+
                    viewName+" AS SELECT FundRisk.InternalID,D.CategoryID,FundRisk.RiskID FROM FundRisk"+
                    " left join (Select InternalID ,CategoryID  From FundBaseInfo) D on  FundRisk.internalID = D.InternalID");

        } catch (Exception ex) {
            FundAndroidAPI.Log("FError", "@createTable " + ex.toString());
        }
    }

    /**
     * Replaces the database file with the bundled copy without checking the existing file's
     * version.
     */
    public void createRTTable() throws IOException{
        copyPreloadDatabase();
    }

    /**
     * Drops a fund's cached prices, returns, holdings, rank and comparison data, and sets its
     * DataCode to NULL. The FundBaseInfo row itself stays, so the fund can still be found by name
     * and category. Non-positive ids are ignored, and each delete commits on its own.
     */
    public void ClearSingleFundData(int InternalID )
    {
        if ( InternalID <= 0 )		return;
        try {
            String sqlCmd = String.format("DELETE FROM %s where InternalID = %d",
                    "FundCompare",InternalID);
            database.execSQL(sqlCmd);

            sqlCmd = String.format("DELETE FROM %s where InternalID = %d",
                    "HoldStock",InternalID);
            database.execSQL(sqlCmd);

            sqlCmd = String.format("DELETE FROM %s where InternalID = %d",
                    "FundNewPrice",InternalID);
            database.execSQL(sqlCmd);

            sqlCmd = String.format("DELETE FROM %s where InternalID = %d",
                    "FundNetValue",InternalID);
            database.execSQL(sqlCmd);

            sqlCmd = String.format("DELETE FROM %s where InternalID = %d",
                    "FundReturnRate",InternalID);
            database.execSQL(sqlCmd);

            sqlCmd = String.format("DELETE FROM %s where InternalID = %d",
                    "FundRet",InternalID);
            database.execSQL(sqlCmd);

            sqlCmd = String.format("DELETE FROM %s where InternalID = %d",
                    "FundRank",InternalID);
            database.execSQL(sqlCmd);

            sqlCmd = String.format("DELETE FROM %s where InternalID = %d",
                    "HoldStock",InternalID);
            database.execSQL(sqlCmd);

            sqlCmd = String.format("update %s set DataCode = NULL  where InternalID = %d",
                    "FundBaseInfo",InternalID);
            database.execSQL(sqlCmd);

        }
        catch (Exception ex) {
            FundAndroidAPI.Log("FError","@sqlCommand " + ex.toString());
        }
    }

    /**
     * onCreate and onUpgrade do nothing, because the schema comes from createDataBase and
     * createTable and version mismatches are handled by databaseExists replacing the file before
     * the helper opens it.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context) {
            super(context,db_name,null,db_version);
            // Derived from the context's database path for db_name, with a trailing slash added,
            // so the direct file access in databaseExists and copyPreloadDatabase targets the same
            // file the helper opens.
            dbDirectory=context.getDatabasePath(db_name).getParent()+"/";
            FundAndroidAPI.Log("FundSqlite", "Database Path=" + dbDirectory);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
        }

    }



}
