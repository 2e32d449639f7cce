package com.syronex.kernel.fundamentalservicedata;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_REPLY_FOPT_NAME_INFO;
import com.syronex.kernel.fundamentalservice.FS_REPLY_WISDOM_CHOICE;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_DIFF;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_SYNTHESIS;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_WISDOM;

/**
 * Reads and writes the SynthesisTB, DiffTB, WisdomTB and FOtpNameInfo tables through one
 * SQLiteDatabase. All methods except ReadFOptNameList expect it to be open already, and they
 * report failures by returning false instead of throwing.
 */
public class FS_StkBaseFileProcess {
    private static int bufferSize = 128;
    private final int fileVersion;
    private SQLiteDatabase database;

    /**
     * Fills strInfo from the SynthesisTB row for wStkSeq. Returns false and leaves strInfo
     * unchanged when there is no such row.
     */
    public boolean ReadMoneykeySynthesis(FS_READ_MONEYKEY_SYNTHESIS strInfo) {
        boolean bRetValue = false;
        try {
            String strSQL = "SELECT * FROM [SynthesisTB] WHERE InternalId = " + strInfo.wStkSeq;
            Cursor DataR = database.rawQuery(strSQL, null);
            if (DataR.getCount() > 0) {
                DataR.moveToFirst();
                // Columns are read by position from SELECT *, so the table must keep the order
                // InternalId, DataCode, then Type, Rank and Data for Up1 to Up3 and Down1 to
                // Down3, as SaveMoneykeySynthesis writes them. Type is narrowed to byte and Rank
                // to short, so stored values outside those ranges wrap.
                strInfo.dwDataCode = DataR.getInt(1);
                strInfo.arrType[0] = (byte) DataR.getInt(2);
                strInfo.arrRank[0] = (short) DataR.getInt(3);
                strInfo.arrData[0] = DataR.getInt(4);
                strInfo.arrType[1] = (byte) DataR.getInt(5);
                strInfo.arrRank[1] = (short) DataR.getInt(6);
                strInfo.arrData[1] = DataR.getInt(7);
                strInfo.arrType[2] = (byte) DataR.getInt(8);
                strInfo.arrRank[2] = (short) DataR.getInt(9);
                strInfo.arrData[2] = DataR.getInt(10);
                strInfo.arrType[3] = (byte) DataR.getInt(11);
                strInfo.arrRank[3] = (short) DataR.getInt(12);
                strInfo.arrData[3] = DataR.getInt(13);
                strInfo.arrType[4] = (byte) DataR.getInt(14);
                strInfo.arrRank[4] = (short) DataR.getInt(15);
                strInfo.arrData[4] = DataR.getInt(16);
                strInfo.arrType[5] = (byte) DataR.getInt(17);
                strInfo.arrRank[5] = (short) DataR.getInt(18);
                strInfo.arrData[5] = DataR.getInt(19);
                bRetValue = true;
            }
            DataR.close();
        } catch (Exception eSQLException) {
            eSQLException.printStackTrace();
        } finally {
            KernelLog.d("StkBaseKernel", " ReadMoneykeySynthesis" + " DataCode = " + strInfo.dwDataCode + " bRetV = " + bRetValue);
        }
        return bRetValue;
    }

    /**
     * Loads the stock list of the newest query condition. Returns true even when nothing is found,
     * and false only after an exception.
     */
    public boolean ReadMoneykeyWisdom(FS_READ_MONEYKEY_WISDOM strInfo) {
        boolean bRetValue = true;
        // This is reset first so that wTotalCnt reads 0 when there is no row or the latest
        // condition has no reply yet.
        strInfo.wTotalCnt = 0;
        try {
            String strSQL;
            // Stocks of the latest query condition
            strSQL = "SELECT IsReply, Count, Stocks FROM [WisdomTB] WHERE ConditionNo = (SELECT MAX(ConditionNo) FROM [WisdomTB])";
            Cursor DataR = database.rawQuery(strSQL, null);
            if (DataR.getCount() > 0) {
                DataR.moveToFirst();
                if (DataR.getInt(0) == 1) {
                    strInfo.wTotalCnt = (short) DataR.getInt(1);

                    String s = new String(DataR.getString(2));
                    String[] tokens;

                    // Stocks is a comma-separated list of short values. An empty or non-numeric
                    // token makes parseShort throw, so the method returns false with the earlier
                    // stocks already copied. A null column fails the same way.
                    tokens = s.split(",");
                    int nCnt = 0;
                    for (int i = 0; i < tokens.length; i++) {
                        // The copy stops at 1024 entries, the same limit SaveMoneykeyWisdom
                        // checks.
                        if (i >= 1024) {
                            KernelLog.d("StkBaseKernel", " ReadWisdomChoice : Token Num arrived max!");
                            break;
                        }

                        strInfo.stocks[i] = Short.parseShort(tokens[i].trim());
                        nCnt++;
                    }
                    // A mismatch with the stored Count is only logged, and wTotalCnt keeps the
                    // stored value.
                    if (nCnt != strInfo.wTotalCnt) {
                        KernelLog.d("StkBaseKernel", " ReadWisdomChoice : TotalCnt = " + strInfo.wTotalCnt + " ToKenCount = " + nCnt);
                    }
                }
            }
            DataR.close();
        } catch (Exception eSQLException) {
            bRetValue = false;
            eSQLException.printStackTrace();
        } finally {
            KernelLog.d("StkBaseKernel", " ReadWisdomChoice" + " TotalCnt = " + strInfo.wTotalCnt + " bRetV = " + bRetValue);
        }
        return bRetValue;
    }


    /**
     * Stores one stock's diff ranking keyed by InternalId. The row is inserted on the first save,
     * and all fields are rewritten only when dwDataCode changes.
     */
    public boolean SaveMoneykeyDiff(FS_READ_MONEYKEY_DIFF strInfo) {
        boolean bRetValue = true;
        // Work is committed only if setTransactionSuccessful is reached. An exception skips that
        // call, so endTransaction in finally rolls everything back.
        database.beginTransaction();
        try {
            // DataCode 0 also means no row was found, so a stored row whose DataCode is 0 takes
            // the insert path again.
            int DataCode = 0;

            String strSQL = "SELECT DataCode FROM [DiffTB] WHERE InternalId = " + strInfo.wStkSeq;
            Cursor DataR = database.rawQuery(strSQL, null);
            if (DataR.getCount() > 0) {
                DataR.moveToFirst();
                DataCode = DataR.getInt(0);
            } else {
                KernelLog.d("StkBaseKernel", " SaveMoneykeySynthesis" + ": SelectSQL error");
            }
            DataR.close();

            // No saved row yet: insert, otherwise update when the data code changed
            if (DataCode == 0) {
                ContentValues insertValues = new ContentValues();
                insertValues.clear();
                insertValues.put("InternalId", strInfo.wStkSeq);
                insertValues.put("DataCode", strInfo.dwDataCode);
                insertValues.put("MonthRank", strInfo.arrRank[0]);
                insertValues.put("MonthData", strInfo.arrData[0]);
                insertValues.put("MonthDiff", strInfo.arrDiff[0]);
                insertValues.put("GrossRank", strInfo.arrRank[1]);
                insertValues.put("GrossData", strInfo.arrData[1]);
                insertValues.put("GrossDiff", strInfo.arrDiff[1]);
                insertValues.put("NetRank", strInfo.arrRank[2]);
                insertValues.put("NetData", strInfo.arrData[2]);
                insertValues.put("NetDiff", strInfo.arrDiff[2]);
                insertValues.put("ProfitRank", strInfo.arrRank[3]);
                insertValues.put("ProfitData", strInfo.arrData[3]);
                insertValues.put("ProfitDiff", strInfo.arrDiff[3]);
                // The last four groups keep a count in arrData and have no Diff column, so arrDiff
                // is read only at indexes 0 to 3 while arrRank and arrData use 0 to 7.
                insertValues.put("ForeignRank", strInfo.arrRank[4]);
                insertValues.put("ForeignCnt", strInfo.arrData[4]);
                insertValues.put("TrustRank", strInfo.arrRank[5]);
                insertValues.put("TrustCnt", strInfo.arrData[5]);
                insertValues.put("SelfRank", strInfo.arrRank[6]);
                insertValues.put("SelfCnt", strInfo.arrData[6]);
                insertValues.put("MainRank", strInfo.arrRank[7]);
                insertValues.put("MainCnt", strInfo.arrData[7]);
                if (database.insert("DiffTB", null, insertValues) < 0) {
                    KernelLog.d("StkBaseKernel", " SaveMoneykeySynthesis" + ": ExecSQL error");
                    bRetValue = false;
                }
            } else {
                // An unchanged data code leaves the row as it is, and the method still returns
                // true.
                if (DataCode != strInfo.dwDataCode) {
                    strSQL = "UPDATE [DiffTB] SET " +
                            "DataCode=" + strInfo.dwDataCode +
                            ", MonthRank=" + strInfo.arrRank[0] +
                            ", MonthData=" + strInfo.arrData[0] +
                            ", MonthDiff=" + strInfo.arrDiff[0] +
                            ", GrossRank=" + strInfo.arrRank[1] +
                            ", GrossData=" + strInfo.arrData[1] +
                            ", GrossDiff=" + strInfo.arrDiff[1] +
                            ", NetRank=" + strInfo.arrRank[2] +
                            ", NetData=" + strInfo.arrData[2] +
                            ", NetDiff=" + strInfo.arrDiff[2] +
                            ", ProfitRank=" + strInfo.arrRank[3] +
                            ", ProfitData=" + strInfo.arrData[3] +
                            ", ProfitDiff=" + strInfo.arrDiff[3] +
                            ", ForeignRank=" + strInfo.arrRank[4] +
                            ", ForeignCnt=" + strInfo.arrData[4] +
                            ", TrustRank=" + strInfo.arrRank[5] +
                            ", TrustCnt=" + strInfo.arrData[5] +
                            ", SelfRank=" + strInfo.arrRank[6] +
                            ", SelfCnt=" + strInfo.arrData[6] +
                            ", MainRank=" + strInfo.arrRank[7] +
                            ", MainCnt=" + strInfo.arrData[7] +
                            " WHERE InternalId=" + strInfo.wStkSeq;
                    database.execSQL(strSQL);
                }
            }
            // This is also reached when the insert fails, so the commit writes nothing and the
            // false return is the only sign of the failure.
            database.setTransactionSuccessful();
        } catch (Exception eSQLException) {
            bRetValue = false;
            eSQLException.printStackTrace();
        } finally {
            database.endTransaction();
            KernelLog.d("StkBaseKernel", " SaveMoneykeyDiff" + " bRetV = " + bRetValue + " DataCode = " + strInfo.dwDataCode);
        }
        return bRetValue;
    }


    /**
     * Stores one stock's synthesis ranking keyed by InternalId. The row is inserted on the first
     * save, and all fields are rewritten only when dwDataCode changes.
     */
    public boolean SaveMoneykeySynthesis(FS_READ_MONEYKEY_SYNTHESIS strInfo) {
        boolean bRetValue = true;
        database.beginTransaction();
        try {
            int DataCode = 0;

            String strSQL = "SELECT DataCode FROM [SynthesisTB] WHERE InternalId = " + strInfo.wStkSeq;
            Cursor DataR = database.rawQuery(strSQL, null);
            if (DataR.getCount() > 0) {
                DataR.moveToFirst();
                DataCode = DataR.getInt(0);
            } else {
                KernelLog.d("StkBaseKernel", " SaveMoneykeySynthesis" + ": SelectSQL error");
            }
            DataR.close();

            // No saved row yet: insert, otherwise update when the data code changed
            if (DataCode == 0) {
                ContentValues insertValues = new ContentValues();
                insertValues.clear();
                insertValues.put("InternalId", strInfo.wStkSeq);
                insertValues.put("DataCode", strInfo.dwDataCode);

                insertValues.put("Up1Type", strInfo.arrType[0]);
                insertValues.put("Up1Rank", strInfo.arrRank[0]);
                insertValues.put("Up1Data", strInfo.arrData[0]);
                insertValues.put("Up2Type", strInfo.arrType[1]);
                insertValues.put("Up2Rank", strInfo.arrRank[1]);
                insertValues.put("Up2Data", strInfo.arrData[1]);
                insertValues.put("Up3Type", strInfo.arrType[2]);
                insertValues.put("Up3Rank", strInfo.arrRank[2]);
                insertValues.put("Up3Data", strInfo.arrData[2]);
                insertValues.put("Down1Type", strInfo.arrType[3]);
                insertValues.put("Down1Rank", strInfo.arrRank[3]);
                insertValues.put("Down1Data", strInfo.arrData[3]);
                insertValues.put("Down2Type", strInfo.arrType[4]);
                insertValues.put("Down2Rank", strInfo.arrRank[4]);
                insertValues.put("Down2Data", strInfo.arrData[4]);
                insertValues.put("Down3Type", strInfo.arrType[5]);
                insertValues.put("Down3Rank", strInfo.arrRank[5]);
                insertValues.put("Down3Data", strInfo.arrData[5]);

                if (database.insert("SynthesisTB", null, insertValues) < 0) {
                    KernelLog.d("StkBaseKernel", " SaveMoneykeySynthesis" + ": ExecSQL error");
                    bRetValue = false;
                }
            } else {
                if (DataCode != strInfo.dwDataCode) {
                    strSQL = "UPDATE [SynthesisTB] SET DataCode=" + strInfo.dwDataCode +
                            ", Up1Type=" + strInfo.arrType[0] +
                            ", Up1Rank=" + strInfo.arrRank[0] +
                            ", Up1Data=" + strInfo.arrData[0] +
                            ", Up2Type=" + strInfo.arrType[1] +
                            ", Up2Rank=" + strInfo.arrRank[1] +
                            ", Up2Data=" + strInfo.arrData[1] +
                            ", Up3Type=" + strInfo.arrType[2] +
                            ", Up3Rank=" + strInfo.arrRank[2] +
                            ", Up3Data=" + strInfo.arrData[2] +
                            ", Down1Type=" + strInfo.arrType[3] +
                            ", Down1Rank=" + strInfo.arrRank[3] +
                            ", Down1Data=" + strInfo.arrData[3] +
                            ", Down2Type=" + strInfo.arrType[4] +
                            ", Down2Rank=" + strInfo.arrRank[4] +
                            ", Down2Data=" + strInfo.arrData[4] +
                            ", Down3Type=" + strInfo.arrType[5] +
                            ", Down3Rank=" + strInfo.arrRank[5] +
                            ", Down3Data=" + strInfo.arrData[5] +
                            " WHERE InternalId=" + strInfo.wStkSeq;
                    database.execSQL(strSQL);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception eSQLException) {
            bRetValue = false;
            eSQLException.printStackTrace();
        } finally {
            database.endTransaction();
            KernelLog.d("StkBaseKernel", " SaveMoneykeySynthesis" + " bRetV = " + bRetValue);
        }
        return bRetValue;
    }

    /**
     * Records one reply batch for the newest query condition. The first batch replaces the Stocks
     * list, and later batches with the same ReplyID append to it.
     */
    public boolean SaveMoneykeyWisdom(FS_REPLY_WISDOM_CHOICE strInfo) {
        boolean bRetValue = true;
        try {
            String strSQL;
            Cursor DataR;

            // A reply whose ReplyID belongs to an older condition is ignored
            strSQL = "SELECT * FROM [WisdomTB] WHERE ReplyID = " + strInfo.byReplyID + " AND ConditionNo <> (SELECT MAX(ConditionNo) FROM [WisdomTB])";
            // The latest condition's own row is excluded here, so a ReplyID already stored on that
            // row passes this check and is compared again further down.
            DataR = database.rawQuery(strSQL, null);
            if (DataR.getCount() > 0) {
                DataR.close();

                KernelLog.d("StkBaseKernel", " SaveMoneykeyWisdom" + ": Replying old request!!");
                return false;
            }
            DataR.close();

            int nConditionNo = 0;
            boolean bIsReply = false;
            int nPrevReplyID = 0;
            int nPrevCnt = 0;

            // State of the latest query condition
            strSQL = "SELECT ConditionNo, IsReply, ReplyID, [Count] FROM [WisdomTB] WHERE ConditionNo = (SELECT MAX(ConditionNo) FROM [WisdomTB])";
            DataR = database.rawQuery(strSQL, null);
            if (DataR.getCount() > 0) {
                DataR.moveToFirst();

                nConditionNo = DataR.getInt(0);
                bIsReply = DataR.getInt(1) > 0;
                nPrevReplyID = DataR.getInt(2);
                nPrevCnt = DataR.getInt(3);
            }
            DataR.close();

            // Only the count already saved is checked, so one batch can carry the total past 1024;
            // ReadMoneykeyWisdom then returns only the first 1024 stocks.
            if (nPrevCnt >= 1024) {
                KernelLog.d("StkBaseKernel", " SaveMoneykeyWisdom" + ": Cannot save more than 1024 stocks!!");

                return false;
            }

            String strStocks = new String("");
            // ConditionNo 0 means no latest condition row was found. This method only updates that
            // row and never inserts one.
            if (nConditionNo == 0) {
                KernelLog.d("StkBaseKernel", " SaveMoneykeyWisdom" + ": Cannot find the latest query conditions!!");

                return false;
            } else if (bIsReply) {
                // Further reply to the same request: append to the stocks already saved
                if (nPrevReplyID != strInfo.byReplyID) {
                    KernelLog.d("StkBaseKernel", " SaveMoneykeyWisdom" + ": ReplyID(" + strInfo.byReplyID + ")" + "not the same with last condition's ReplyID(" + nPrevReplyID + ")");

                    return false;
                }

                // The stored stocks get a trailing comma so the new batch joins the same list.
                // With an empty batch, split in ReadMoneykeyWisdom drops that comma again.
                strSQL = "SELECT Stocks FROM [WisdomTB] WHERE ConditionNo = " + nConditionNo;
                DataR = database.rawQuery(strSQL, null);
                if (DataR.getCount() > 0) {
                    DataR.moveToFirst();

                    strStocks += DataR.getString(0);
                    strStocks += ",";
                }
                DataR.close();
            }

            for (int i = 0; i < strInfo.wStockCount; i++) {
                if (i > 0)
                    strStocks += ",";

                strStocks += strInfo.wStkSeqs[i];
            }

            // The caller's wStockCount becomes the running total. For example, 300 stocks already
            // saved plus a batch of 200 writes Count = 500 and leaves wStockCount at 500.
            strInfo.wStockCount += nPrevCnt;
            strSQL = "UPDATE [WisdomTB] SET " +
                    "IsReply=1" +
                    ", ReplyID=" + strInfo.byReplyID +
                    ", Count = " + strInfo.wStockCount +
                    ", Stocks = " + "'" + strStocks + "' " +
                    " WHERE ConditionNo=" + nConditionNo;
            database.execSQL(strSQL);
        } catch (Exception eSQLException) {
            bRetValue = false;
            eSQLException.printStackTrace();
        } finally {
            KernelLog.d("StkBaseKernel", " SaveMoneykeyWisdom" + " bRetV = " + bRetValue);
        }
        return bRetValue;
    }

    /**
     * This method opens and closes the database itself. Exceptions are not caught here: they reach
     * the caller after the count is logged, and close() is then skipped.
     */
    public void ReadFOptNameList(FS_REPLY_FOPT_NAME_INFO strInfo) {
        try {
            String strSQL;
            Cursor DataR;

            open();

            strSQL = "SELECT * FROM [FOtpNameInfo] ORDER BY InternalID ASC";
            DataR = database.rawQuery(strSQL, null);

            int nCount = DataR.getCount();
            if (nCount > 0) {
                DataR.moveToFirst();
                short nRealCount = 0;
                for (int i = 0; i < nCount; i++) {
                    // Only as many rows as the output array can hold
                    if (i < strInfo.strNameInfo.length) {
                        strInfo.strNameInfo[i].dwInternalID = DataR.getInt(0);
                        strInfo.strNameInfo[i].sContractID.setLength(0);
                        strInfo.strNameInfo[i].sContractID.insert(0, DataR.getString(2));
                        strInfo.strNameInfo[i].sName.setLength(0);
                        strInfo.strNameInfo[i].sName.insert(0, DataR.getString(3));
                        strInfo.strNameInfo[i].dwDataFlag = DataR.getInt(4);
                        nRealCount++;

                        DataR.moveToNext();
                    } else
                        break;
                }
                // dwCount is the number of rows copied and is never more than strNameInfo.length.
                strInfo.dwCount = nRealCount;
            } else {
                strInfo.dwCount = 0;
            }

            DataR.close();

            close();
        } finally {
            KernelLog.d("StkBaseKernel", "ReadFOptNameList" + " Count = " + strInfo.dwCount);
        }
    }
}
