package com.syronex.kernel.fundamentalservicedata;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_REPLY_BROKER_BRANCH;
import com.syronex.kernel.fundamentalservice.FS_REPLY_DELETE_LIST;
import com.syronex.kernel.serviceapi.FS_READ_BROKER;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_BRANCH;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_NAME;
import com.syronex.kernel.serviceapi.FS_READ_SINGLE_BRANCH_DATA;

/**
 * Reads and writes the broker rows in BrokerTable and BrokerNameTable. Every reader first checks
 * getBrokerDBStatus(). When that check fails, the reader wipes both tables through
 * clearBrokerAll() and returns false without touching its parameter.
 */
public class FS_StkBaseFileProcess {

    private static int bufferSize = 128;
    private SQLiteDatabase database;
    private final int fileVersion;
    FundamentalServiceDataClient dataClient;

    public boolean ReadBranchAll(FS_READ_BROKER_BRANCH parm)
    {
        try
        {
            try
            {
                if( !getBrokerDBStatus() )
                {
                    KernelLog.d("StkBaseKernel", "ReadBrokerAll: Broker Data Not Ready!!!");
                    clearBrokerAll();
                    return false;
                }

                String qString = "SELECT * FROM BrokerTable  WHERE BrokerID = ? ORDER BY BranchID";
                Cursor cur = database.rawQuery(qString, new String[] { String.valueOf(parm.sBrokerID) });

                int iCount = cur.getCount();

                if(iCount > 0)
                {
                    // Columns are read by position from SELECT *, so this depends on BrokerTable's
                    // column order: 0 InternalID, 2 BrokerID, 3 BranchID, 4 name, 5 type. Column 1
                    // is skipped.
                    cur.moveToFirst();
                    int iCnt = 0;

                    // At most 1024 rows are copied and any further rows are dropped. arrBranch
                    // must already hold min(row count, 1024) entries, and the short cast cannot
                    // overflow at that size.
                    while( iCnt < iCount && iCnt < 1024 )
                    {
                        //InternalID
                        parm.arrBranch[iCnt].dwInternalID = cur.getInt(0);
                        //BrokerID
                        parm.arrBranch[iCnt].sBrokerID.setLength(0);
                        parm.arrBranch[iCnt].sBrokerID.insert(0, cur.getString(2));
                        //BranchID
                        parm.arrBranch[iCnt].sBranchID.setLength(0);
                        parm.arrBranch[iCnt].sBranchID.insert(0, cur.getString(3));
                        //BrokerName
                        parm.arrBranch[iCnt].sBranchName.setLength(0);
                        parm.arrBranch[iCnt].sBranchName.insert(0, cur.getString(4));
                        //BrokerType
                        parm.arrBranch[iCnt].byType = (byte)cur.getInt(5);

                        cur.moveToNext();
                        iCnt++;
                    }

                    parm.wBranchCnt = (short)iCnt;
                    cur.close(); // finished, close the cursor
                    return true;
                }
                cur.close(); // finished, close the cursor

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        finally
        {
            // When no row matches or an exception occurs, wBranchCnt is not written, so this logs
            // whatever value the caller passed in.
            KernelLog.d("StkBaseKernel", "ReadBranchAll BranchCnt: " + parm.wBranchCnt);
        }

        // Zero matching rows and a swallowed exception both end here with the same false.
        return false;
    }

    public boolean ReadBrokerData(FS_READ_BROKER parm) {
        int iCount = 0;
        try
        {
            try
            {
                if( !getBrokerDBStatus() )
                {
                    KernelLog.d("StkBaseKernel", "ReadBrokerAll: Broker Data Not Ready!!!");
                    clearBrokerAll();
                    return false;
                }

                String qString;
                // A null ID returns false before any query and leaves the output fields as they
                // were.
                if(parm.sBrokerID == null) {
                    return false;
                }
                else if(parm.sBrokerID.length() < 4) {
                    // An ID shorter than 4 characters is taken as a bare BrokerID and matches only
                    // that broker's BrokerType 0 row. A longer ID is matched against FullID, which
                    // is BrokerID and BranchID joined as AddBrokerData writes them; for example
                    // "ABC" plus "01" gives "ABC01".
                    qString = "SELECT InternalID, BrokerName FROM [BrokerTable] WHERE BrokerID = ? AND BrokerType = 0";
                }
                else {
                    qString = "SELECT InternalID, BrokerName FROM [BrokerTable] WHERE FullID = ?";
                }
                Cursor cur = database.rawQuery(qString, new String[] { String.valueOf(parm.sBrokerID) });

                iCount = cur.getCount();

                if(iCount > 0)
                {
                    // If several rows match, only the first is used.
                    cur.moveToFirst();

                    //InternalID
                    parm.dwInternalID = cur.getInt(0);
                    //BrokerName
                    parm.sBrokerName = cur.getString(1);

                    cur.close(); // finished, close the cursor
                    return true;
                }
                cur.close(); // finished, close the cursor

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return false;
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadBrokerData BrokerCnt: " + iCount);
        }
    }

    public boolean ReadBranchData(FS_READ_SINGLE_BRANCH_DATA parm) {
        int iCount = 0;
        try
        {
            try
            {
                if( !getBrokerDBStatus() )
                {
                    KernelLog.d("StkBaseKernel", "ReadBrokerAll: Broker Data Not Ready!!!");
                    clearBrokerAll();
                    return false;
                }

                Cursor cur;

                // A positive dwInternalID takes precedence and sFullID is then ignored. Zero or a
                // negative value falls back to the FullID lookup. On success, dwInternalID is
                // overwritten with the row's own ID.
                if(parm.dwInternalID > 0) {
                    cur = database.rawQuery("SELECT * FROM [BrokerTable] WHERE InternalID = " + parm.dwInternalID, null);
                }
                else {
                    cur = database.rawQuery("SELECT * FROM [BrokerTable] WHERE FullID = ?",
                            new String[] { String.valueOf(parm.sFullID) });
                }

                iCount = cur.getCount();

                if(iCount > 0)
                {
                    cur.moveToFirst();

                    parm.dwInternalID = cur.getInt(0);
                    parm.sBrokerID.setLength(0);
                    parm.sBrokerID.insert(0,cur.getString(2));
                    //BranchID
                    parm.sBranchID.setLength(0);
                    parm.sBranchID.insert(0, cur.getString(3));
                    //BrokerName
                    parm.sBranchName.setLength(0);
                    parm.sBranchName.insert(0,cur.getString(4));
                    //BrokerType
                    parm.byType = (byte)cur.getInt(5);

                    cur.close(); // finished, close the cursor
                    return true;
                }
                cur.close(); // finished, close the cursor

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return false;
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadBranchData BrokerCnt: " + iCount);
        }
    }

    public boolean ReadBrokerName(FS_READ_BROKER_NAME parm) {
        try
        {
            try
            {
                if( !getBrokerDBStatus() )
                {
                    KernelLog.d("StkBaseKernel", "ReadBrokerAll: Broker Data Not Ready!!!");
                    clearBrokerAll();
                    return false;
                }

                String qString = "SELECT BrokerName FROM [BrokerTable] WHERE BrokerID = ? and BranchID = ?";
                Cursor cur = database.rawQuery(qString,
                        new String[] { parm.sBrokerID.toString(), parm.sBranchID.toString() });

                boolean ret;
                if(cur.getCount() > 0)
                {
                    cur.moveToFirst();

                    parm.sBrokerName.setLength(0);
                    parm.sBrokerName.insert(0, cur.getString(0));

                    ret = true;
                }
                else {
                    ret = false;
                }
                cur.close(); // finished, close the cursor
                // bRet is set only on this path. On the not-ready return or an exception it keeps
                // its previous value, and so does sBrokerName when nothing matches.
                parm.bRet = ret;
                return ret;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return false;
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadBrokerName BrokerName = " + parm.sBrokerName);
        }
    }

    public boolean ReadBrokerName2(FS_READ_BROKER_NAME parm) {
        try
        {
            try
            {
                if( !getBrokerDBStatus() )
                {
                    KernelLog.d("StkBaseKernel", "ReadBrokerAll: Broker Data Not Ready!!!");
                    clearBrokerAll();
                    return false;
                }

                // This is the same query as ReadBrokerName. SQLite column names are
                // case-insensitive, so branchid names the BranchID column. Here the IDs are bound
                // through String.valueOf rather than toString().
                String qString = "SELECT BrokerName FROM [BrokerTable] WHERE BrokerID = ? and branchid = ?";
                Cursor cur = database.rawQuery(qString,
                        new String[] { String.valueOf(parm.sBrokerID), String.valueOf(parm.sBranchID) });

                boolean ret;
                if(cur.getCount() > 0)
                {
                    cur.moveToFirst();

                    parm.sBrokerName.setLength(0);
                    parm.sBrokerName.insert(0, cur.getString(0));

                    ret = true;
                }
                else {
                    ret = false;
                }
                cur.close(); // finished, close the cursor
                parm.bRet = ret;
                return ret;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return false;
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadBrokerName2 BrokerName = " + parm.sBrokerName);
        }
    }

    /**
     * There is no readiness check and no catch here, so a query failure reaches the caller after
     * the count is logged. Rows of every BrokerType are counted.
     */
    public int GetBrokerCount() {
        int iCount = 0;
        try
        {
            String qString = "SELECT * FROM [BrokerTable]";
            Cursor cur = database.rawQuery(qString, null);

            iCount = cur.getCount();
            cur.close(); // finished, close the cursor
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "GetBrokerCount BrokerCnt: " + iCount);
        }
        return iCount;
    }

    public int ReadStaticCode(int dwInternalID) {
        // The method returns 0 when no BrokerData row exists, when Status is 1, and when the query
        // throws. Callers cannot tell these three cases apart.
        int StaticCode = 0;
        int Status = 0;
        try
        {
            try {
                Cursor cur = database.rawQuery(
                        "SELECT StaticCode, Status FROM [BrokerData] WHERE KeyID = " + dwInternalID, null);
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    StaticCode = cur.getInt(0);
                    Status = cur.getInt(1);
                    // the code only counts once the update is no longer pending
                    if (Status == 1)
                        StaticCode = 0;
                }
                cur.close(); // finished, close the cursor
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "ReadStaticCode StaticCode = " + StaticCode + " Status: " + Status);
        }
        return StaticCode;
    }

    /**
     * All rows are written in one transaction that is committed even after a failed replace. Rows
     * written before the failure are kept, and the future loop still runs; only the static-code
     * update below is withheld.
     */
    public void AddBrokerData(FS_REPLY_BROKER_BRANCH parm) {
        database.beginTransaction();
        try
        {
            ContentValues cVal = new ContentValues();

            boolean bAddSucess = true;
            if (parm.wStockCnt > 0) {
                int i = 0;
                while (i < parm.wStockCnt) {

                    boolean bDefault = false;

                    // A branch ID of exactly "0" or "00" marks the broker's head row; any other
                    // ID, such as "000" or "01", is a branch. The stock side stores the head as
                    // type 0 and branches as 1. The future side at 397 stores them as 2 and 3.
                    if (parm.stockBranch[i].sBranchID.length() == 1) {
                        if (parm.stockBranch[i].sBranchID.charAt(0) == '0') bDefault = true;
                    } else if (parm.stockBranch[i].sBranchID.length() == 2) {
                        if (parm.stockBranch[i].sBranchID.toString().compareTo("00") == 0) bDefault = true;
                    }

                    int m_BrokerType;
                    if (bDefault == true)
                    {
                        // 證券商表頭
                        m_BrokerType = 0;
                        // This nests a transaction inside the caller's. If the inner one ends
                        // without being marked successful, Android rolls back the whole outer
                        // transaction.
                        AddBrokerName(parm);
                    }
                    else {
                        // 證券商分點
                        m_BrokerType = 1;
                    }

                    cVal.clear();
                    cVal.put("InternalID", parm.stockBranch[i].wInternalID);
                    cVal.put("FullID",  parm.sBrokerID.toString() + parm.stockBranch[i].sBranchID.toString());
                    cVal.put("BrokerID", parm.sBrokerID.toString());
                    cVal.put("BranchID", parm.stockBranch[i].sBranchID.toString());
                    cVal.put("BrokerName", parm.sBrokerName.toString() + parm.stockBranch[i].sBranchName.toString());
                    cVal.put("BrokerType", (byte)m_BrokerType);
                    // replace() overwrites a row that clashes on a unique key instead of failing,
                    // and it returns -1 on error rather than throwing.
                    long i32Ret = database.replace("BrokerTable", null, cVal);
                    if (i32Ret < 0) {
                        bAddSucess = false;
                        break;
                    }
                    ++i;
                }

                // i can fall short of wStockCnt only through the break above.
                if (parm.wStockCnt != i)
                {
                    bAddSucess = false;
                }
            }

            if (parm.wFutureCnt > 0) {
                int i = 0;
                while (i < parm.wFutureCnt) {

                    boolean bDefault = false;

                    if (parm.futureBranch[i].sBranchID.length() == 1)
                    {
                        if (parm.futureBranch[i].sBranchID.charAt(0) == '0') bDefault = true;
                    }
                    else if (parm.futureBranch[i].sBranchID.length() == 2)
                    {
                        if (parm.futureBranch[i].sBranchID.toString().compareTo("00") == 0) bDefault = true;
                    }

                    int m_BrokerType;
                    if (bDefault == true) {
                        m_BrokerType = 2;
                        AddBrokerName(parm);
                    }
                    else
                        m_BrokerType = 3;

                    cVal.clear();
                    cVal.put("InternalID", parm.futureBranch[i].wInternalID);
                    cVal.put("BrokerID", parm.sBrokerID.toString());
                    cVal.put("BranchID",  parm.futureBranch[i].sBranchID.toString());
                    cVal.put("FullID", parm.sBrokerID.toString() + parm.futureBranch[i].sBranchID.toString());
                    cVal.put("BrokerName", parm.sBrokerName.toString() + parm.futureBranch[i].sBranchName.toString());
                    cVal.put("BrokerType", (byte)m_BrokerType);
                    long i32Ret = database.replace("BrokerTable", null, cVal);
                    if (i32Ret < 0) {
                        bAddSucess = false;
                        break;
                    }
                    ++i;
                }

                if (parm.wFutureCnt != i)
                {
                    bAddSucess = false;
                }
            }

            // The static code is written only when every stock and future row was stored.
            if( parm.dwStaticCode != 0 && bAddSucess == true )
                UpdateStaticode(1, parm.dwStaticCode, 1);

            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
        }
    }

    /**
     * When called from AddBrokerData or ModifyBrokerData this runs once per head row, each time
     * writing the same BrokerID and name pair.
     */
    public void AddBrokerName(FS_REPLY_BROKER_BRANCH parm) {
        database.beginTransaction();
        try {
            ContentValues cVal = new ContentValues();
            cVal.clear();
            cVal.put("BrokerID", parm.sBrokerID.toString());
            cVal.put("BrokerName", parm.sBrokerName.toString());
            database.replace("BrokerNameTable", null, cVal);
            database.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        database.endTransaction();
    }

    /**
     * Rows are matched by InternalID. An ID with no existing row updates nothing and raises no
     * error.
     */
    public void ModifyBrokerData(FS_REPLY_BROKER_BRANCH parm) {
        database.beginTransaction();
        try
        {
            if (parm.wStockCnt > 0) {
                int i = 0;
                while (i < parm.wStockCnt) {

                    boolean bDefault = false;

                    if (parm.stockBranch[i].sBranchID.length() == 1) {
                        if (parm.stockBranch[i].sBranchID.charAt(0) == '0') bDefault = true;
                    } else if (parm.stockBranch[i].sBranchID.length() == 2) {
                        if (parm.stockBranch[i].sBranchID.toString().compareTo("00") == 0) bDefault = true;
                    }

                    int m_BrokerType;
                    if (bDefault == true)
                    {
                        // 證券商表頭
                        m_BrokerType = 0;
                        AddBrokerName(parm);
                    }
                    else {
                        // 證券商分點
                        m_BrokerType = 1;
                    }

                    // This log line only echoes the statement with values quoted for reading. The
                    // executed statement below binds the text values and inlines only the numeric
                    // type and ID.
                    KernelLog.d("StkBaseKernel",
                            "UPDATE [BrokerTable] SET BrokerID = '" + parm.sBrokerID.toString() +
                                    "', BranchID = '" + parm.stockBranch[i].sBranchID.toString() +
                                    "', FullID = '" + parm.sBrokerID.toString() + parm.stockBranch[i].sBranchID.toString() +
                                    "', BrokerName = '" + parm.sBrokerName.toString() + parm.stockBranch[i].sBranchName.toString() +
                                    "', BrokerType = " + m_BrokerType + " WHERE InternalID = " + parm.stockBranch[i].wInternalID);

                    database.execSQL("UPDATE [BrokerTable] SET BrokerID = ?, BranchID = ?, FullID = ?, BrokerName = ?" +
                            ", BrokerType = " + m_BrokerType + " WHERE InternalID = " + parm.stockBranch[i].wInternalID,
                            new Object[] {
                                    parm.sBrokerID.toString(),
                                    parm.stockBranch[i].sBranchID.toString(),
                                    parm.sBrokerID.toString() + parm.stockBranch[i].sBranchID.toString(),
                                    parm.sBrokerName.toString() + parm.stockBranch[i].sBranchName.toString() });
                    ++i;
                }
            }

            if (parm.wFutureCnt > 0) {
                int i = 0;
                while (i < parm.wFutureCnt) {

                    boolean bDefault = false;

                    if (parm.futureBranch[i].sBranchID.length() == 1)
                    {
                        if (parm.futureBranch[i].sBranchID.charAt(0) == '0') bDefault = true;
                    }
                    else if (parm.futureBranch[i].sBranchID.length() == 2)
                    {
                        if (parm.futureBranch[i].sBranchID.toString().compareTo("00") == 0) bDefault = true;
                    }

                    int m_BrokerType;
                    if (bDefault == true) {
                        m_BrokerType = 2;
                        AddBrokerName(parm);
                    }
                    else
                        m_BrokerType = 3;

                    database.execSQL("UPDATE [BrokerTable] SET BrokerID = ?, BranchID = ?, FullID = ?, BrokerName = ?" +
                            ", BrokerType = " + m_BrokerType + " WHERE InternalID = " + parm.futureBranch[i].wInternalID,
                            new Object[] {
                                    parm.sBrokerID.toString(),
                                    parm.futureBranch[i].sBranchID.toString(),
                                    parm.sBrokerID.toString() + parm.futureBranch[i].sBranchID.toString(),
                                    parm.sBrokerName.toString() + parm.futureBranch[i].sBranchName.toString() });
                    ++i;
                }
            }
            // Unlike AddBrokerData, a non-zero static code is written here regardless of how many
            // rows matched.
            if( parm.dwStaticCode != 0 )
                UpdateStaticode(1, parm.dwStaticCode, 1);

            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
            KernelLog.d("StkBaseKernel", "ModifyBrokerData StockCn: " + parm.wStockCnt + " FutureCnt: " + parm.wFutureCnt);
        }
    }

    public void DeleteBrokerData(FS_REPLY_DELETE_LIST parm) {
        database.beginTransaction();
        try
        {
            // A null ID array skips every delete but still commits and logs. wDeleteCnt must not
            // exceed the array's length, and IDs that match no row delete nothing.
            if( parm.wDeleteID != null )
            {
                for (int i = 0; i < parm.wDeleteCnt; ++i)
                {
                    database.execSQL("DELETE FROM [BrokerTable] WHERE InternalID=" + parm.wDeleteID[i]);
                    KernelLog.d("StkBaseKernel", "DeleteBrokerData InternalID = " + parm.wDeleteID[i]);
                }
            }

            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
            KernelLog.d("StkBaseKernel", "DeleteBrokerData DelecteCnt: " + parm.wDeleteCnt);
        }
    }

    public void BrokerDataDone() {
        try
        {
            // This touches only the static-code record; broker rows are left as they are.
            UpdateStaticode(1, -1, 0);
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "BrokerDataDone");
        }
    }

    public void clearBrokerAll() {

        // The tables are emptied and the static code reset before
        // dataClient.checkBrokerTableSupply() runs, so it sees no broker rows.
        DeleteAllBrokerData();
        dataClient.checkBrokerTableSupply();

    }

    public void DeleteAllBrokerData() {
        try
        {
            // clearBrokerTable() commits in its own transaction, so if UpdateStaticode throws, the
            // tables stay empty.
            clearBrokerTable();
            UpdateStaticode(1, 0, 0);
        }
        finally
        {
            KernelLog.d("StkBaseKernel", "DeleteAllBrokerData");
        }
    }

    public void clearBrokerTable(){

        database.beginTransaction();
        try {

            // Both tables are cleared in one transaction, so either both end up empty or neither
            // changes.
            database.execSQL("DELETE FROM [BrokerNameTable]");
            database.execSQL("DELETE FROM [BrokerTable]");
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            KernelLog.d("StkBaseKernel", "clearBrokerTable");
        }
    }

}
