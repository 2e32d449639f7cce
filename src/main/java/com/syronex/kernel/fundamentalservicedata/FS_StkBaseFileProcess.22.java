package com.syronex.kernel.fundamentalservicedata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_StkBaseDataInfo;
import com.syronex.kernel.serviceapi.FS_READ_CHINA_INVEST;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_BUY_INVENTORY;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_EPLD;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_ETSCD;
import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_TRANSFER;
import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_I;
import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_II;
import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_III;
import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_IV;
import com.syronex.kernel.serviceapi.FS_READ_LONG_TERM_INVEST;
import com.syronex.kernel.serviceapi.FS_READ_REINVEST;

/**
 * Reads per-stock fundamental data from SQLite tables into request objects supplied by the caller.
 * Each read fills the object's array in row order and sets DataCount to the number of entries
 * written; StockID is rewritten from the first row returned.
 */
public class FS_StkBaseFileProcess {
    private SQLiteDatabase database;
    SMART_SET smartSet;
    private static int bufferSize=128;
    private final int fileVersion;

    public void ReadCompanyDataTransfer(FS_READ_COMPANY_DATA_TRANSFER readCompanyDataTransfer, int date) {
        try {
            open();
            // date is an integer in yyyymmdd form. The window starts DateRang years back at day 00
            // of the same month, so the whole month is included. For date 20150620 and DateRang 3:
            // year 2015, month 6, whereDate = 2012 * 10000 + 600 = 20120600.
            int year = date / 10000;
            byte month = (byte) (date % 10000 / 100);
            int whereDate=(year - readCompanyDataTransfer.DateRang) * 10000 + month * 100;
            String sql = "SELECT * FROM [CompanyDataTransfer] WHERE StockID = " +readCompanyDataTransfer.StockID + " AND Date >= " + whereDate;
            Cursor cursor = database.rawQuery(sql, null);
            int recordCount = cursor.getCount();
            if (recordCount > 0) {
                cursor.moveToFirst();
                // SELECT * is read by column position, so column 0 must be StockID and the
                // following indices must match the table's column order. Reordering or inserting
                // table columns shifts every getter below.
                readCompanyDataTransfer.StockID = cursor.getInt(0);
                readCompanyDataTransfer.DataCount = 0;
                // The caller's array must already hold at least recordCount element objects; the
                // loop writes into existing entries and does not grow or allocate them.
                for (int i = 0; i < recordCount; ++i) {
                    readCompanyDataTransfer.array[i].Date = cursor.getInt(1);
                    // new String(...) throws NullPointerException when the column is NULL, so
                    // these text columns must never be NULL for a row to be read.
                    readCompanyDataTransfer.array[i].Name = new String(cursor.getString(2));
                    readCompanyDataTransfer.array[i].Trsfer = new String(cursor.getString(3));
                    readCompanyDataTransfer.array[i].NbstID = new String(cursor.getString(4));
                    readCompanyDataTransfer.array[i].StockV = cursor.getInt(5);
                    readCompanyDataTransfer.array[i].CurStkV = cursor.getInt(6);
                    readCompanyDataTransfer.array[i].AunDate = cursor.getInt(7);
                    readCompanyDataTransfer.array[i].UnStock = cursor.getInt(8);
                    readCompanyDataTransfer.DataCount++;
                    cursor.moveToNext();
                }
            }
            else {
                // With no rows, Date and DataCount are zeroed and the array is not cleared, so
                // callers must go by DataCount, not by array contents.
                readCompanyDataTransfer.Date = 0;
                readCompanyDataTransfer.DataCount = 0;
            }
            cursor.close();
            close();
        }
        finally {
            // The finally block only logs; an exception from the query or the loop still reaches
            // the caller after this line.
            KernelLog.d("StkBaseKernel", "ReadCompanyDataTransfer Date = "+readCompanyDataTransfer.Date+" StockID = "+ readCompanyDataTransfer.StockID);
        }
    }
    public void DelCompanyDataTransfer (int StockID, int date){

        int year = date / 10000;
        // The cut-off is always January 1st two years before the year of date, whatever the month
        // and day. For date 20150620, whereDate = 2013 * 10000 + 101 = 20130101.
        int whereDate=((year - 2) * 10000) + 100+1;

        open();
        try {
            // The delete runs in a transaction. If execSQL throws, the exception is printed and
            // swallowed, setTransactionSuccessful is skipped, and endTransaction rolls the delete
            // back; the caller gets no signal of the failure.
            database.beginTransaction();
            String sql = "DELETE FROM [CompanyDataTransfer] WHERE StockID = " +StockID + " AND Date >=" + whereDate;
            database.execSQL(sql);
            KernelLog.d("StkBaseKernel", " DelCompanyDataTransfer for "+whereDate+" up");
            database.setTransactionSuccessful();
        }catch(Exception e){
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        // The database is closed only after endTransaction has committed or rolled back.
        close();

    }
    /**
     * Same date window and row layout rules as ReadCompanyDataTransfer, over the CompanyDataEPld
     * table.
     */
    public void ReadCompanyDataEPld(FS_READ_COMPANY_DATA_EPLD readCompanyDataEPld, int date){
        try {
            open();
            int year = date / 10000;
            byte month = (byte) (date % 10000 / 100);
            int whereDate=(year - readCompanyDataEPld.DateRang) * 10000 + month * 100;
            String sql = "SELECT * FROM [CompanyDataEPld] WHERE StockID = " + readCompanyDataEPld.StockID + " AND Date >= " + whereDate;
            Cursor cursor = database.rawQuery(sql, null);
            int recordCount = cursor.getCount();
            if (recordCount > 0) {
                cursor.moveToFirst();
                readCompanyDataEPld.StockID = cursor.getInt(0);
                readCompanyDataEPld.DataCount = 0;
                for (int i = 0; i < recordCount; ++i) {
                    readCompanyDataEPld.array[i].Date = cursor.getInt(1);
                    readCompanyDataEPld.array[i].Name = new String(cursor.getString(2));
                    readCompanyDataEPld.array[i].DutyTse = new String(cursor.getString(3));
                    readCompanyDataEPld.array[i].Banknm = new String(cursor.getString(4));
                    readCompanyDataEPld.array[i].Mxdqty = cursor.getInt(5);
                    readCompanyDataEPld.array[i].MtgAdd = cursor.getInt(6);
                    readCompanyDataEPld.array[i].MtgMin = cursor.getInt(7);
                    readCompanyDataEPld.array[i].MtgNow = cursor.getInt(8);
                    readCompanyDataEPld.DataCount++;
                    cursor.moveToNext();
                }
            }
            else {
                readCompanyDataEPld.Date = 0;
                readCompanyDataEPld.DataCount = 0;
            }
            cursor.close();
            close();
        }
        finally {
            KernelLog.d("StkBaseKernel", "ReadCompanyDataEPld Date = "+readCompanyDataEPld.Date+" StockID = "+readCompanyDataEPld.StockID);
        }
    }
    public void ReadCompanyDataETscd(FS_READ_COMPANY_DATA_ETSCD readCompanyDataETscd) {
        try {
            open();
            // Only rows strictly after EndDate are read; there is no lower year window as in the
            // other company-data reads.
            String sql = "SELECT * FROM [CompanyDataETscd] WHERE StockID = " + readCompanyDataETscd.StockID + " AND Date > " + readCompanyDataETscd.EndDate;
            Cursor cursor = database.rawQuery(sql, null);
            int recordCount = cursor.getCount();
            if (recordCount > 0) {
                cursor.moveToFirst();
                readCompanyDataETscd.StockID = cursor.getInt(0);
                readCompanyDataETscd.DataCount = 0;
                for (int i = 0; i < recordCount; ++i) {
                    readCompanyDataETscd.array[i].Date = cursor.getInt(1);
                    readCompanyDataETscd.array[i].NO = cursor.getInt(2);
                    readCompanyDataETscd.array[i].NODiff = cursor.getInt(3);
                    readCompanyDataETscd.array[i].CLSW = cursor.getInt(4);
                    readCompanyDataETscd.array[i].SNO = cursor.getInt(5);
                    readCompanyDataETscd.array[i].NOSNORate = cursor.getInt(6);
                    readCompanyDataETscd.array[i].NODiffRate = cursor.getInt(7);
                    readCompanyDataETscd.array[i].NBAL = cursor.getInt(8);
                    readCompanyDataETscd.array[i].NBALDiff = cursor.getInt(9);
                    readCompanyDataETscd.array[i].NBALNoRate = cursor.getInt(10);
                    readCompanyDataETscd.array[i].NBALSNoRate = cursor.getInt(11);
                    readCompanyDataETscd.DataCount++;
                    cursor.moveToNext();
                }
            }
            else {
                readCompanyDataETscd.Date = 0;
                readCompanyDataETscd.DataCount = 0;
            }
            cursor.close();
            close();
        }
        finally {
            KernelLog.d("StkBaseKernel", "ReadCompanyDataEPld Date = "+readCompanyDataETscd.Date+" StockID = "+readCompanyDataETscd.StockID);
        }
    }
    public void ReadCompanyDataBuyInventory(FS_READ_COMPANY_DATA_BUY_INVENTORY readCompanyDataBuyInventory){
        try {
            open();
            // Every row for the stock is read, with no date filter.
            String sql = "SELECT * FROM [CompanyDataBuyInventory] WHERE StockID = " + readCompanyDataBuyInventory.StockID;
            Cursor cursor = database.rawQuery(sql, null);
            int recordCount = cursor.getCount();
            if (recordCount > 0) {
                cursor.moveToFirst();
                readCompanyDataBuyInventory.StockID = cursor.getInt(0);
                readCompanyDataBuyInventory.DataCount = 0;
                for (int i = 0; i < recordCount; ++i) {
                    readCompanyDataBuyInventory.array[i].EDate = cursor.getInt(1);
                    readCompanyDataBuyInventory.array[i].PRCUL = cursor.getInt(2);
                    // A stored 0 in the quantity and price columns is turned into
                    // Integer.MIN_VALUE, so callers see that marker, not 0, for these fields. The
                    // date columns EDate, TZDATE1 and TZDATE2 keep a stored 0 as is.
                    if(readCompanyDataBuyInventory.array[i].PRCUL==0)  readCompanyDataBuyInventory.array[i].PRCUL=Integer.MIN_VALUE;
                    readCompanyDataBuyInventory.array[i].ZSHARE = cursor.getInt(3);
                    if(readCompanyDataBuyInventory.array[i].ZSHARE==0)  readCompanyDataBuyInventory.array[i].ZSHARE=Integer.MIN_VALUE;
                    readCompanyDataBuyInventory.array[i].UPRCL = cursor.getInt(4);
                    if(readCompanyDataBuyInventory.array[i].UPRCL==0)  readCompanyDataBuyInventory.array[i].UPRCL=Integer.MIN_VALUE;
                    readCompanyDataBuyInventory.array[i].UPRCU = cursor.getInt(5);
                    if(readCompanyDataBuyInventory.array[i].UPRCU==0)  readCompanyDataBuyInventory.array[i].UPRCU=Integer.MIN_VALUE;
                    readCompanyDataBuyInventory.array[i].TZDATE1 = cursor.getInt(6);
                    readCompanyDataBuyInventory.array[i].TZDATE2 = cursor.getInt(7);
                    readCompanyDataBuyInventory.array[i].USAGENM = new String(cursor.getString(8));
                    readCompanyDataBuyInventory.array[i].SHARE9 = cursor.getInt(9);
                    if(readCompanyDataBuyInventory.array[i].SHARE9==0)  readCompanyDataBuyInventory.array[i].SHARE9=Integer.MIN_VALUE;
                    readCompanyDataBuyInventory.array[i].SHR9 = cursor.getInt(10);
                    if(readCompanyDataBuyInventory.array[i].SHR9==0)  readCompanyDataBuyInventory.array[i].SHR9=Integer.MIN_VALUE;
                    readCompanyDataBuyInventory.array[i].UPRC = cursor.getInt(11);
                    if(readCompanyDataBuyInventory.array[i].UPRC==0)  readCompanyDataBuyInventory.array[i].UPRC=Integer.MIN_VALUE;
                    readCompanyDataBuyInventory.array[i].ACPCT = cursor.getInt(12);
                    if(readCompanyDataBuyInventory.array[i].ACPCT==0)  readCompanyDataBuyInventory.array[i].ACPCT=Integer.MIN_VALUE;
                    readCompanyDataBuyInventory.DataCount++;
                    cursor.moveToNext();
                }
            }
            else {
                // Date is zeroed on an empty result even though this query does not filter by
                // date.
                readCompanyDataBuyInventory.Date = 0;
                readCompanyDataBuyInventory.DataCount = 0;
            }
            cursor.close();
            close();
        }
        finally {
            KernelLog.d("StkBaseKernel", "ReadCompanyDataBuyInventory Date = "+readCompanyDataBuyInventory.Date+" StockID = "+readCompanyDataBuyInventory.StockID);
        }
    }
    /**
     * Reads every LongTermInvest row for the stock; text columns follow the same non-NULL rule as
     * the other reads.
     */
    public void ReadLongTermInvest(FS_READ_LONG_TERM_INVEST fs_read_long_term_invest){
        try {
            open();
            String sql = "SELECT * FROM [LongTermInvest] WHERE StockID = " + fs_read_long_term_invest.StockID;
            Cursor cursor = database.rawQuery(sql, null);
            int recordCount = cursor.getCount();
            if (recordCount > 0) {
                cursor.moveToFirst();
                fs_read_long_term_invest.StockID = cursor.getInt(0);
                fs_read_long_term_invest.DataCount = 0;
                for (int i = 0; i < recordCount; ++i) {
                    fs_read_long_term_invest.array[i].InvestName = new String(cursor.getString(1));
                    fs_read_long_term_invest.array[i].NNO8 = cursor.getInt(2);
                    fs_read_long_term_invest.array[i].NNO9 = cursor.getInt(3);
                    fs_read_long_term_invest.array[i].NNO5 = cursor.getInt(4);
                    fs_read_long_term_invest.array[i].ACC = new String(cursor.getString(5));
                    fs_read_long_term_invest.array[i].NO6 = cursor.getInt(6);
                    fs_read_long_term_invest.array[i].NO7 = cursor.getInt(7);
                    fs_read_long_term_invest.DataCount++;
                    cursor.moveToNext();
                }
            }
            else {
                fs_read_long_term_invest.Date = 0;
                fs_read_long_term_invest.DataCount = 0;
            }
            cursor.close();
            close();
        }
        finally {
            KernelLog.d("StkBaseKernel", "ReadLongTermInvest Date = "+fs_read_long_term_invest.Date+" StockID = "+fs_read_long_term_invest.StockID);
        }
    }
    /**
     * Reads every ChinaInvest row for the stock; the empty case follows the same rules as the
     * other reads.
     */
    public void ReadChinaInvest(FS_READ_CHINA_INVEST fs_read_china_invest){
        try {
            open();
            String sql = "SELECT * FROM [ChinaInvest] WHERE StockID = " + fs_read_china_invest.StockID;
            Cursor cursor = database.rawQuery(sql, null);
            int recordCount = cursor.getCount();
            if (recordCount > 0) {
                cursor.moveToFirst();
                fs_read_china_invest.StockID = cursor.getInt(0);
                fs_read_china_invest.DataCount = 0;
                for (int i = 0; i < recordCount; ++i) {
                    fs_read_china_invest.array[i].InvestName = new String(cursor.getString(1));
                    fs_read_china_invest.array[i].NtendInv = cursor.getInt(2);
                    fs_read_china_invest.array[i].InvPct = cursor.getInt(3);
                    fs_read_china_invest.array[i].EPS = cursor.getInt(4);
                    fs_read_china_invest.DataCount++;
                    cursor.moveToNext();
                }
            }
            else {
                fs_read_china_invest.Date = 0;
                fs_read_china_invest.DataCount = 0;
            }
            cursor.close();
            close();
        }
        finally {
            // This log reports DataCount rather than Date, since the query has no date filter.
            KernelLog.d("StkBaseKernel", "ReadChinaInvest DataCount = "+fs_read_china_invest.DataCount +" StockID = "+fs_read_china_invest.StockID);
        }
    }
    public void ReadReInvest(FS_READ_REINVEST fs_read_reinvest){
        try {
            open();
            String sql = "SELECT * FROM [ReInvest] WHERE StockID = " + fs_read_reinvest.StockID;
            Cursor cursor = database.rawQuery(sql, null);
            int recordCount = cursor.getCount();
            if (recordCount > 0) {
                cursor.moveToFirst();
                fs_read_reinvest.StockID = cursor.getInt(0);
                fs_read_reinvest.DataCount = 0;
                for (int i = 0; i < recordCount; ++i) {
                    fs_read_reinvest.array[i].InvestName = new String(cursor.getString(1));
                    fs_read_reinvest.array[i].NetAsst = cursor.getInt(2);
                    fs_read_reinvest.array[i].Incoma = cursor.getInt(3);
                    fs_read_reinvest.array[i].Share = cursor.getInt(4);
                    fs_read_reinvest.array[i].InvPct = cursor.getInt(5);
                    fs_read_reinvest.DataCount++;
                    cursor.moveToNext();
                }
            }
            else {
                fs_read_reinvest.Date = 0;
                fs_read_reinvest.DataCount = 0;
            }
            cursor.close();
            close();
        }
        finally {
            KernelLog.d("StkBaseKernel", "ReadReInvest DataCount = "+fs_read_reinvest.DataCount +" StockID = "+fs_read_reinvest.StockID);
        }
    }
    /**
     * Reads the first five-forces table for one stock. The stock-base record is looked up first
     * with this method's data type and a condition that mirrors Unit: 1 when Unit is true,
     * otherwise 0.
     */
    public void ReadFiveForcesAnalysisI(FS_READ_FIVE_FORCES_ANALYSIS_I fs_read_five_forces_analysis_i){
        try {
            FS_StkBaseDataInfo fs_stkBaseDataInfo = new FS_StkBaseDataInfo();
            fs_stkBaseDataInfo.wInternalID = fs_read_five_forces_analysis_i.StockID;

            fs_stkBaseDataInfo.wDataType = 49687;
            int bUnit=0;
            if(fs_read_five_forces_analysis_i.Unit) {
                // wCondition and bUnit must stay in step: the first selects the stock-base record,
                // the second filters the table rows by the same unit.
                fs_stkBaseDataInfo.wCondition = 1;
                bUnit=1;
            }
            else
                fs_stkBaseDataInfo.wCondition = 0;

            // The stock-base lookup gates the whole read. Only on success is the table queried and
            // Date set from wDataCode; otherwise Date and DataCount are zeroed and the array is
            // left as it was.
            boolean success = ReadStkBaseDataInfo(fs_stkBaseDataInfo);
            if (success) {
                fs_read_five_forces_analysis_i.Date=fs_stkBaseDataInfo.wDataCode;
            }
            if(success) {
                // Rows with DataYear 0 are excluded, and the Unit column must match the request's
                // Unit flag. The ascending year-then-month order is what the right-aligned fill
                // below relies on.
                String sql = "SELECT *  FROM [FiveForcesAnalysisI] WHERE StockID = " + fs_read_five_forces_analysis_i.StockID +" and [Unit] = "+bUnit+" and [DataYear] > 0 ORDER BY [DataYear], [DataMonth] ASC";
                Cursor cursor = database.rawQuery(sql, null);
                int recordCount = cursor.getCount();
                if (recordCount > 0) {
                    fs_read_five_forces_analysis_i.DataCount = 0;
                    cursor.moveToFirst();
                    // Rows are placed right-aligned: the first index is array.length minus
                    // recordCount, so the oldest row (the query sorts ascending) goes lowest and
                    // the newest ends in the last slot. With 16 slots and 10 rows, i runs 6 to 15
                    // and slots 0 to 5 keep whatever they held before the call. The loop also
                    // stops at index 16 whatever the array length is.
                    for (int i = (fs_read_five_forces_analysis_i.array.length - recordCount); i < fs_read_five_forces_analysis_i.array.length && i < 16; ++i) {
                        if(i<0)
                        {
                            i++;
                        }
                        else {
                            fs_read_five_forces_analysis_i.StockID = cursor.getInt(0);
                            fs_read_five_forces_analysis_i.array[i].DataYear = cursor.getShort(2);
                            // The month is narrowed to a byte; values 1 to 12 fit without change.
                            fs_read_five_forces_analysis_i.array[i].DataMonth = (byte)cursor.getShort(3);
                            // Columns are read as long and narrowed to int, so a stored value
                            // outside the int range wraps instead of failing.
                            fs_read_five_forces_analysis_i.array[i].TR105 = (int)cursor.getLong(4);
                            fs_read_five_forces_analysis_i.array[i].TR106 = (int)cursor.getLong(5);
                            fs_read_five_forces_analysis_i.array[i].TR107 = (int)cursor.getLong(6);
                            fs_read_five_forces_analysis_i.array[i].TR108 = (int)cursor.getLong(7);
                            fs_read_five_forces_analysis_i.array[i].TR302 = (int)cursor.getLong(8);
                            fs_read_five_forces_analysis_i.array[i].TR304 = (int)cursor.getLong(9);
                            fs_read_five_forces_analysis_i.array[i].TR305 = (int)cursor.getLong(10);
                            fs_read_five_forces_analysis_i.array[i].TR306 = (int)cursor.getLong(11);
                            fs_read_five_forces_analysis_i.array[i].TR301 = (int)cursor.getLong(12);
                            fs_read_five_forces_analysis_i.array[i].TR101 = (int)cursor.getLong(13);
                            fs_read_five_forces_analysis_i.array[i].TR103 = (int)cursor.getLong(14);
                            cursor.moveToNext();
                            fs_read_five_forces_analysis_i.DataCount++;
                        }
                    }

                }
                cursor.close();
            } else {
                fs_read_five_forces_analysis_i.Date = 0;
                fs_read_five_forces_analysis_i.DataCount = 0;
            }
        }
        finally {
            // Date holds the wDataCode from the lookup here, which is why the log labels it
            // DataCode.
            KernelLog.d("StkBaseKernel", "ReadFiveForcesAnalysisI StockID: "+fs_read_five_forces_analysis_i.StockID+" DataCode = "+fs_read_five_forces_analysis_i.Date);
        }
    }
    /**
     * Same flow as ReadFiveForcesAnalysisI, with its own data type and table; every value column
     * is narrowed from long to int.
     */
    public void ReadFiveForcesAnalysisII(FS_READ_FIVE_FORCES_ANALYSIS_II fs_read_five_forces_analysis_ii){
        try {
            FS_StkBaseDataInfo fs_stkBaseDataInfo = new FS_StkBaseDataInfo();
            fs_stkBaseDataInfo.wInternalID = fs_read_five_forces_analysis_ii.StockID;

            fs_stkBaseDataInfo.wDataType = 49688;
            int bUnit=0;
            if(fs_read_five_forces_analysis_ii.Unit) {
                fs_stkBaseDataInfo.wCondition = 1;
                bUnit=1;
            }
            else
                fs_stkBaseDataInfo.wCondition = 0;

            boolean success = ReadStkBaseDataInfo(fs_stkBaseDataInfo);
            if (success) {
                fs_read_five_forces_analysis_ii.Date=fs_stkBaseDataInfo.wDataCode;
            }
            if(success) {
                String sql = "SELECT *  FROM [FiveForcesAnalysisII] WHERE StockID = " + fs_read_five_forces_analysis_ii.StockID +" and [Unit] = "+bUnit+" and [DataYear] > 0 ORDER BY [DataYear], [DataMonth] ASC";
                Cursor cursor = database.rawQuery(sql, null);
                int recordCount = cursor.getCount();
                if (recordCount > 0) {
                    fs_read_five_forces_analysis_ii.DataCount = 0;
                    cursor.moveToFirst();
                    for (int i = (fs_read_five_forces_analysis_ii.array.length - recordCount); i < fs_read_five_forces_analysis_ii.array.length && i < 16; ++i) {
                        if(i<0) {
                            i++;
                        } else {
                            fs_read_five_forces_analysis_ii.StockID = cursor.getInt(0);
                            fs_read_five_forces_analysis_ii.array[i].DataYear = cursor.getShort(2);
                            fs_read_five_forces_analysis_ii.array[i].DataMonth = (byte)cursor.getShort(3);
                            fs_read_five_forces_analysis_ii.array[i].TR401 = (int)cursor.getLong(4);
                            fs_read_five_forces_analysis_ii.array[i].TR403 = (int)cursor.getLong(5);
                            fs_read_five_forces_analysis_ii.array[i].TR402 = (int)cursor.getLong(6);
                            fs_read_five_forces_analysis_ii.array[i].TR404 = (int)cursor.getLong(7);
                            fs_read_five_forces_analysis_ii.array[i].TR405 = (int)cursor.getLong(8);
                            fs_read_five_forces_analysis_ii.array[i].TR409 = (int)cursor.getLong(9);
                            fs_read_five_forces_analysis_ii.array[i].TR408 = (int)cursor.getLong(10);
                            fs_read_five_forces_analysis_ii.array[i].ExpenseRate =(int) cursor.getLong(11);
                            fs_read_five_forces_analysis_ii.array[i].AssetRate = (int)cursor.getLong(12);
                            cursor.moveToNext();
                            fs_read_five_forces_analysis_ii.DataCount++;
                        }
                    }
                }
                cursor.close();
            } else {
                fs_read_five_forces_analysis_ii.Date = 0;
                fs_read_five_forces_analysis_ii.DataCount = 0;
            }
        }
        finally {
            KernelLog.d("StkBaseKernel", "ReadFiveForcesAnalysisII StockID: "+fs_read_five_forces_analysis_ii.StockID+" DataCode = "+fs_read_five_forces_analysis_ii.Date);
        }
    }
    /**
     * Same flow as ReadFiveForcesAnalysisI, with its own data type and table and a mix of long and
     * int fields.
     */
    public void ReadFiveForcesAnalysisIII(FS_READ_FIVE_FORCES_ANALYSIS_III fs_read_five_forces_analysis_iii){
        try {
            FS_StkBaseDataInfo fs_stkBaseDataInfo = new FS_StkBaseDataInfo();
            fs_stkBaseDataInfo.wInternalID = fs_read_five_forces_analysis_iii.StockID;

            fs_stkBaseDataInfo.wDataType = 49689;
            int bUnit=0;
            if(fs_read_five_forces_analysis_iii.Unit) {
                fs_stkBaseDataInfo.wCondition = 1;
                bUnit=1;
            }
            else
                fs_stkBaseDataInfo.wCondition = 0;

            boolean success = ReadStkBaseDataInfo(fs_stkBaseDataInfo);
            if (success) {
                fs_read_five_forces_analysis_iii.Date=fs_stkBaseDataInfo.wDataCode;
            }
            if(success) {
                String sql = "SELECT *  FROM [FiveForcesAnalysisIII] WHERE StockID = " + fs_read_five_forces_analysis_iii.StockID +" and [Unit] = "+bUnit+" and [DataYear] > 0 ORDER BY [DataYear], [DataMonth] ASC";
                Cursor cursor = database.rawQuery(sql, null);
                int recordCount = cursor.getCount();
                if (recordCount > 0) {
                    fs_read_five_forces_analysis_iii.DataCount = 0;
                    cursor.moveToFirst();
                    for (int i = (fs_read_five_forces_analysis_iii.array.length - recordCount); i < fs_read_five_forces_analysis_iii.array.length && i < 16; ++i) {
                        if(i<0) {
                            i++;
                        } else {
                            fs_read_five_forces_analysis_iii.StockID = cursor.getInt(0);
                            fs_read_five_forces_analysis_iii.array[i].DataYear = cursor.getShort(2);
                            fs_read_five_forces_analysis_iii.array[i].DataMonth = (byte)cursor.getShort(3);
                            // These three fields keep the full long value, unlike the other
                            // five-forces variants; TR205 is read straight as int.
                            fs_read_five_forces_analysis_iii.array[i].TR501 = cursor.getLong(4);
                            fs_read_five_forces_analysis_iii.array[i].TR502 = cursor.getLong(5);
                            fs_read_five_forces_analysis_iii.array[i].TR505 = cursor.getLong(6);
                            fs_read_five_forces_analysis_iii.array[i].TR205 = cursor.getInt(7);
                            cursor.moveToNext();
                            fs_read_five_forces_analysis_iii.DataCount++;
                        }
                    }
                }
                cursor.close();
            } else {
                fs_read_five_forces_analysis_iii.Date = 0;
                fs_read_five_forces_analysis_iii.DataCount = 0;
            }
        }
        finally {
            KernelLog.d("StkBaseKernel", "ReadFiveForcesAnalysisIII StockID: "+fs_read_five_forces_analysis_iii.StockID+" DataCode = "+fs_read_five_forces_analysis_iii.Date);
        }

    }
    /**
     * Same flow as ReadFiveForcesAnalysisI, with its own data type and table; every value column
     * is narrowed from long to int.
     */
    public void ReadFiveForcesAnalysisIV(FS_READ_FIVE_FORCES_ANALYSIS_IV fs_read_five_forces_analysis_iv){
        try {
            FS_StkBaseDataInfo fs_stkBaseDataInfo = new FS_StkBaseDataInfo();
            fs_stkBaseDataInfo.wInternalID = fs_read_five_forces_analysis_iv.StockID;

            fs_stkBaseDataInfo.wDataType = 49690;
            int bUnit=0;
            if(fs_read_five_forces_analysis_iv.Unit) {
                fs_stkBaseDataInfo.wCondition = 1;
                bUnit=1;
            }
            else
                fs_stkBaseDataInfo.wCondition = 0;

            boolean success = ReadStkBaseDataInfo(fs_stkBaseDataInfo);
            if (success) {
                fs_read_five_forces_analysis_iv.Date=fs_stkBaseDataInfo.wDataCode;
            }
            if(success) {
                String sql = "SELECT *  FROM [FiveForcesAnalysisIV] WHERE StockID = " + fs_read_five_forces_analysis_iv.StockID +" and [Unit] = "+bUnit+" and [DataYear] > 0 ORDER BY [DataYear], [DataMonth] ASC";
                Cursor cursor = database.rawQuery(sql, null);
                int recordCount = cursor.getCount();
                if (recordCount > 0) {
                    fs_read_five_forces_analysis_iv.DataCount = 0;
                    cursor.moveToFirst();
                    for (int i = (fs_read_five_forces_analysis_iv.array.length - recordCount); i < fs_read_five_forces_analysis_iv.array.length && i < 16; ++i) {
                        if(i<0) {
                            i++;
                        } else {
                            fs_read_five_forces_analysis_iv.StockID = cursor.getInt(0);
                            fs_read_five_forces_analysis_iv.array[i].DataYear = cursor.getShort(2);
                            fs_read_five_forces_analysis_iv.array[i].DataMonth = (byte)cursor.getShort(3);
                            fs_read_five_forces_analysis_iv.array[i].TR608 = (int)cursor.getLong(4);
                            fs_read_five_forces_analysis_iv.array[i].TR610 = (int)cursor.getLong(5);
                            fs_read_five_forces_analysis_iv.array[i].TR612 = (int)cursor.getLong(6);
                            fs_read_five_forces_analysis_iv.array[i].TR607 = (int)cursor.getLong(7);
                            fs_read_five_forces_analysis_iv.array[i].TR613 =(int) cursor.getLong(8);
                            fs_read_five_forces_analysis_iv.array[i].TR609 =(int) cursor.getLong(9);
                            fs_read_five_forces_analysis_iv.array[i].TR611 = (int)cursor.getLong(10);
                            cursor.moveToNext();
                            fs_read_five_forces_analysis_iv.DataCount++;
                        }
                    }
                }
                cursor.close();
            } else {
                fs_read_five_forces_analysis_iv.Date = 0;
                fs_read_five_forces_analysis_iv.DataCount = 0;
            }
        }
        finally {
            KernelLog.d("StkBaseKernel", "ReadFiveForcesAnalysisIV StockID: "+fs_read_five_forces_analysis_iv.StockID+" DataCode = "+fs_read_five_forces_analysis_iv.Date);
        }
    }

}
