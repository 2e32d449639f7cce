package com.syronex.ui.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.syronex.config.AppInfo;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.ui.common.AppLog;
import java.util.Vector;

/**
 * Reads and migrates the app's SQLite data. database must be open before any method is called.
 * Each updateDbN step rewrites one part of the schema and stamps Setting.DBVersion in the same
 * transaction.
 */
public class TalkwithDataAdapter {

	private String logTag = "TalkwithDataAdapter";

    private static final String DATABASE_NAME = "AndroidTalkwith";

    private SQLiteDatabase database;
    private int version = 1;
    private Context context;

    public String account = null;

    final int type;
    boolean[] flags;

    /**
     * Opens the file named DATABASE_NAME at the version held in the field. The schema steps below
     * track their progress in Setting.DBVersion.
     */
    class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, version);
        }
    }

    public void updateDb7() {
        try {
            // Copy, drop, recreate and copy back all run in one transaction. If any step throws,
            // endTransaction rolls everything back, so Setting is never left dropped or half
            // filled. DBVersion moves only when the whole change commits.
            database.beginTransaction();

            database.execSQL( "CREATE TABLE Setting_tmp (DBVersion, DataCode, LoginDate, LoginErrorCounts, EnterPassErrorCounts, CheckLoginStatus, CheckEnterPassPwdStatus)");

            String strSQL = "INSERT INTO Setting_tmp (DBVersion, DataCode, LoginDate, LoginErrorCounts, EnterPassErrorCounts, CheckLoginStatus, CheckEnterPassPwdStatus) SELECT Setting.DBVersion, Setting.DataCode, Setting.LoginDate, Setting.LoginErrorCounts, Setting.EnterPassErrorCounts, Setting.CheckLoginStatus, Setting.CheckEnterPassPwdStatus FROM Setting";
            AppLog.logDebug("Order", "[strSQL]" + strSQL);

            database.execSQL(strSQL);

            AppLog.logDebug("Order", "[test 1]" +strSQL);

            database.execSQL("DROP TABLE Setting");

            database.execSQL("CREATE TABLE Setting (" +
                    "DBVersion, " +
                    "DataCode, " +
                    "LoginDate, " +
                    "LoginErrorCounts, " +
                    "EnterPassErrorCounts, " +
                    "CheckLoginStatus, " +
                    "CheckEnterPassPwdStatus, " +
                    "NotDefaultBuy)");

            // NotDefaultBuy is left NULL for every copied row. isNotDefaultBuy then fails to parse
            // it and reads false until setNotDefaultBuy writes a value.
            strSQL = "INSERT INTO Setting (DBVersion, DataCode, LoginDate, LoginErrorCounts, EnterPassErrorCounts, CheckLoginStatus, CheckEnterPassPwdStatus) SELECT Setting_tmp.DBVersion, Setting_tmp.DataCode, Setting_tmp.LoginDate, Setting_tmp.LoginErrorCounts, Setting_tmp.EnterPassErrorCounts, Setting_tmp.CheckLoginStatus, Setting_tmp.CheckEnterPassPwdStatus FROM Setting_tmp";
            AppLog.logDebug("Order", "[strSQL]" + strSQL);

            database.execSQL(strSQL);

            AppLog.logDebug("Order", "[test 2]" +strSQL);

            database.execSQL("DROP TABLE Setting_tmp");
            database.execSQL("UPDATE Setting SET DBVersion='2014081800'");

            database.setTransactionSuccessful();
            AppLog.logDebug("Order", "[UpdateDB7 Success]");
        } catch (SQLException e) {
            AppLog.logDebug("Order", "[UpdateDB7 Error]" + e.toString());

            // Callers get a bare SQLException. The original message reaches only the log, and only
            // on this branch.
            throw new SQLException();
        } catch(IllegalStateException e) {
            throw new SQLException();
        } catch(IllegalMonitorStateException e) {
            throw new SQLException();
        } finally {
            database.endTransaction();
        }
    }

    public void updateDb8() {
        try {
            database.beginTransaction();

            // Dropping first lets this step run again cleanly. It also leaves exactly one seeded
            // row, for BrokerID '006'.
            database.execSQL("DROP TABLE IF EXISTS SettingBroker");

            database.execSQL("CREATE TABLE SettingBroker (BrokerID, CheckEnterPassPwdStatus, AttoReport, Gcm)");

            database.execSQL("INSERT INTO SettingBroker (BrokerID, CheckEnterPassPwdStatus, AttoReport, Gcm) VALUES ('006', '1', '3', '1')");

            database.execSQL("UPDATE Setting SET DBVersion='2018022201'");

            database.setTransactionSuccessful();
            AppLog.forceWarning("Order", "[UpdateDB8 Success]");

        } catch (SQLException e) {
            AppLog.logDebug("Order", "[UpdateDB8 Error]" + e.toString());

            throw new SQLException();
        } catch (IllegalStateException e) {
            throw new SQLException();
        } catch (IllegalMonitorStateException e) {
            throw new SQLException();
        } finally {
            database.endTransaction();
        }
    }

    public void updateDb9() {
        try {
            database.beginTransaction();

            // Plain CREATE TABLE fails if the table already exists. That failure rolls back the
            // whole step, DBVersion included.
            database.execSQL("CREATE TABLE OrderQuery (ID TEXT (2) NOT NULL,OrderSeq TEXT (20) NOT NULL,OrderNum TEXT (20) NOT NULL,StkID TEXT (6) NOT NULL,OrderType TEXT (5) NOT NULL,TradeType TEXT (3) NOT NULL,Price TEXT (8) NOT NULL,OrderVol INTEGER NOT NULL,TradeVol INTEGER DEFAULT 0,CancelVol INTEGER DEFAULT 0,OrderStatus TEXT(6) NOT NULL,OrderDate TEXT (9) NOT NULL,OrderTime TEXT (7) NOT NULL,TradeDate TEXT (9) NOT NULL,CancelStatus TEXT(5) NOT NULL,QueryType INTEGER NOT NULL, Commision TEXT(5))");
            database.execSQL("CREATE TABLE TradeQuery (\t\t\t\t\t\tID\t\t\t    TEXT (2)\tNOT NULL,\t                    OrderNum\t    TEXT (20)\tNOT NULL,\t                    StkID\t\t    TEXT (6) \tNOT NULL,\t\t\t\t\t\tOrderType\t    TEXT (5)  \tNOT NULL,\t                    Price\t\t    TEXT (8) \tNOT NULL,\t                    Amount\t\t    TEXT (15) \tNOT NULL,\t\t\t\t\t\tTradeVol\t    TEXT (10)  \tNOT NULL,\t\t\t\t\t\tTradeDate\t    TEXT (9)\tDEFAULT'',\t\t\t\t\t\tTradeTime\t    TEXT (7)\tNOT NULL ,                      Name            TEXT (9)    NOT NULL    )");

            database.execSQL("UPDATE Setting SET DBVersion='2018121101'");

            database.setTransactionSuccessful();
            AppLog.forceWarning("Order", "[UpdateDB9 Success]");

        } catch(SQLException e) {
            AppLog.logDebug("Order", "[UpdateDB9 Error]" + e.toString());
            throw new SQLException();
        } catch(IllegalStateException e) {
            throw new SQLException();
        } catch(IllegalMonitorStateException e) {
            throw new SQLException();
        } finally {
            database.endTransaction();
        }
    }

    public void updateDb10() {
        try {
            database.beginTransaction();

            String strSQL = "SELECT * FROM UserAccount";
            Cursor cursor = database.rawQuery(strSQL, null);
            // count is taken before UserAccount is dropped, so it decides both whether to copy out
            // and whether to copy back.
            int count = cursor.getCount();

            // With an empty UserAccount no temporary table is made. The table is still dropped and
            // recreated, now empty with the US and HK columns.
            if(count > 0) {
                database.execSQL("CREATE TABLE UserAccount_tmp (ID, BrokerID, Account, Password, UserName, BrokerAccount, BranchID, IsStock)");

                strSQL = "INSERT INTO UserAccount_tmp (ID, BrokerID, Account, Password, UserName, BrokerAccount, BranchID, IsStock) SELECT UserAccount.ID, UserAccount.BrokerID, UserAccount.Account, UserAccount.Password, UserAccount.UserName, UserAccount.BrokerAccount, UserAccount.BranchID, UserAccount.IsStock FROM UserAccount";
                database.execSQL(strSQL);
            }

            database.execSQL("DROP TABLE UserAccount");
            database.execSQL("CREATE TABLE UserAccount (ID, BrokerID, Account, Password, UserName, BrokerAccount, BranchID, IsStock, US, HK)");

            if(count > 0) {
                // US and HK stay NULL for every copied account.
                strSQL = "INSERT INTO UserAccount (ID, BrokerID, Account, Password, UserName, BrokerAccount, BranchID, IsStock) SELECT UserAccount_tmp.ID, UserAccount_tmp.BrokerID, UserAccount_tmp.Account, UserAccount_tmp.Password, UserAccount_tmp.UserName, UserAccount_tmp.BrokerAccount, UserAccount_tmp.BranchID, UserAccount_tmp.IsStock FROM UserAccount_tmp";
                database.execSQL(strSQL);

                database.execSQL("DROP TABLE UserAccount_tmp");
            }

            database.execSQL("UPDATE Setting SET DBVersion='2019041801'");

            database.setTransactionSuccessful();
            AppLog.forceWarning("Order", "[UpdateDB10 Success]");

        } catch(SQLException e) {
            AppLog.forceWarning("Order", "[UpdateDB10 Error]" + e.toString());
            throw new SQLException();
        } catch(IllegalStateException e) {
            throw new SQLException();
        } catch(IllegalMonitorStateException e) {
            throw new SQLException();
        } finally {
            database.endTransaction();
        }
    }

    public void updateDb11() {
        try {
            database.beginTransaction();

            String strSQL = "SELECT * FROM BrokerInf";
            Cursor cursor = database.rawQuery(strSQL, null);
            int count = cursor.getCount();

            if(count > 0) {
                database.execSQL("CREATE TABLE BrokerInf_tmp (BrokerID, BrokerName, HostIP)");

                strSQL = "INSERT INTO BrokerInf_tmp (BrokerID, BrokerName, HostIP) SELECT BrokerInf.BrokerID,BrokerInf.BrokerName,BrokerInf.HostIP FROM BrokerInf";
                database.execSQL(strSQL);
            }

            database.execSQL("DROP TABLE BrokerInf");
            database.execSQL("CREATE TABLE BrokerInf (BrokerID, BrokerName, HostIP, OneByOne)");

            // OneByOne is filled only for rows carried over. On an empty table there is nothing to
            // mark.
            if(count > 0) {
                strSQL = "INSERT INTO BrokerInf (BrokerID, BrokerName, HostIP) SELECT BrokerInf_tmp.BrokerID,BrokerInf_tmp.BrokerName,BrokerInf_tmp.HostIP FROM BrokerInf_tmp";
                database.execSQL(strSQL);

                strSQL = "UPDATE BrokerInf SET OneByOne = 'OneByOne'";
                database.execSQL(strSQL);

                database.execSQL("DROP TABLE BrokerInf_tmp");
            }

            database.execSQL("UPDATE Setting SET DBVersion='2019102901'");

            database.setTransactionSuccessful();
            AppLog.forceWarning("Order", "[UpdateDB11 Success]");

        } catch(SQLException e) {
            AppLog.forceWarning("Order", "[UpdateDB11 Error]" + e.toString());
            throw new SQLException();
        } catch(IllegalStateException e) {
            throw new SQLException();
        } catch(IllegalMonitorStateException e) {
            throw new SQLException();
        } finally {
            database.endTransaction();
        }
    }

    public void updateDb12() {
        // beginTransaction sits outside the try, so the finally runs endTransaction only once a
        // transaction has begun.
        database.beginTransaction();
        try {
            // DBVersion is written whether or not this branch runs, so the deletion is not retried
            // by a later run of this step.
            if(AppInfo.getMaxRetryCount() == 12) {
                String strSQL = "SELECT * FROM BrokerInf WHERE BrokerID='003'";
                Cursor cursor = database.rawQuery(strSQL, null);
                if(cursor.getCount() > 0) {
                    database.execSQL("DELETE FROM BrokerInf WHERE BrokerID='003'");
                }
            }

            database.execSQL("UPDATE Setting SET DBVersion='2020110200'");
            database.setTransactionSuccessful();
            AppLog.forceWarning("Order", "[UpdateDB12 Success]");
        } catch (SQLException e) {
            throw new SQLException();
        } catch (IllegalStateException e) {
            throw new SQLException();
        } catch (IllegalMonitorStateException e) {
            throw new SQLException();
        } finally {
            database.endTransaction();
        }
    }

    public boolean loadCertificate(String brokerId, String account, MyString deviceId, MyString devicePassword, MyString csr, MyString keySet) {
        boolean found;
        // Nothing is written in this transaction, so ending it without marking it successful
        // changes no data.
        database.beginTransaction();
        try {
            String strSQL = "SELECT DeviceID, Password, CSR, KeySet FROM Certificate WHERE BrokerID=? AND Account = ?";
            AppLog.logDebug("Order", "[GetTwcaDeviceID]" + strSQL);

            Cursor cursor = database.rawQuery(strSQL, new String[] { String.valueOf(brokerId), String.valueOf(account) });
            // With several matching rows, the outputs hold the last row's values. With none, they
            // are left untouched and false is returned.
            if (cursor.getCount() > 0) {
                while(cursor.moveToNext()) {
                    AppLog.logDebug("Order", "[DeviceID]" + cursor.getString(0));
                    deviceId.setValue(cursor.getString(0));
                    devicePassword.setValue(cursor.getString(1));
                    csr.setValue(cursor.getString(2));
                    keySet.setValue(cursor.getString(3));
                }
                cursor.close();
                found = true;
            } else {
                found = false;
            }
        } catch (SQLException e) {
            AppLog.logDebug("Order", "[GetTwcaDeviceID]" + e.toString());
            throw new SQLException();
        } catch(IllegalStateException e) {
            throw new SQLException();
        } catch(IllegalMonitorStateException e) {
            throw new SQLException();
        } finally {
            database.endTransaction();
        }

        return found;
    }

    public void loadBranches(String brokerID, Vector<BrokerCredentials> branches) {
        try {
            String strSQL = "SELECT * FROM BrokerBranchID WHERE BrokerID = ?";
            Cursor cursor = database.rawQuery(strSQL, new String[] { String.valueOf(brokerID) });

            // Results are appended to the caller's vector, which is not cleared first.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    BrokerCredentials brokerCredentials = new BrokerCredentials();
                    // SELECT * is read by position, so the first four columns of BrokerBranchID
                    // must stay in this order.
                    brokerCredentials.account = cursor.getString(0);
                    brokerCredentials.password = cursor.getString(1);
                    brokerCredentials.certificatePath = cursor.getString(2);
                    brokerCredentials.certificatePassword = cursor.getString(3);
                    branches.add(brokerCredentials);
                }
            }
            cursor.close();
        } catch (SQLException ignored) {
        } catch(IllegalStateException e) {
            throw new SQLException();
        } catch(IllegalMonitorStateException e) {
            throw new SQLException();
        }
    }

    /**
     * 從UserAccount中取出此帳號在該券商（及券商代號加100者）下的所有下單帳號
     */
    public void loadBrokerAccounts(String brokerID, String account, Vector<String> brokerAccounts) {
        try {
            String strSQL = "SELECT BrokerAccount FROM UserAccount WHERE (BrokerID = ? OR BrokerID = ?) AND Account = ?";
            // brokerID must be a decimal integer, or parseInt throws NumberFormatException, which
            // none of these catches. Leading zeros are dropped, so "006" gives 6 + 100 = "106" as
            // the second BrokerID.
            String[] args = new String[] { String.valueOf(brokerID), String.valueOf(Integer.parseInt(brokerID) + 100), String.valueOf(account) };
            AppLog.logDebug("Order", "[strSQL]" + strSQL);

            Cursor cursor = database.rawQuery(strSQL, args);
            if (cursor.getCount() > 0) {
                while(cursor.moveToNext()) {
                    // Appends to the caller's vector. A SQL error is swallowed and leaves any rows
                    // already added.
                    brokerAccounts.add(cursor.getString(0));
                }
            }
            cursor.close();
        } catch (SQLException ignored) {
        } catch(IllegalStateException e) {
            throw new SQLException();
        } catch(IllegalMonitorStateException e) {
            throw new SQLException();
        }
    }
    
    public boolean isNotDefaultBuy() {
        // The last row decides; with no rows the result stays true
        boolean isNotDefaultBuy = true;
        String strSQL = "SELECT NotDefaultBuy from Setting";

        Cursor cursor = database.rawQuery(strSQL, null);
        try {
            while (cursor.moveToNext()) {
                int notDefaultBuy;
                try {
                    // A NULL or non-numeric value, including the NULL left by updateDb7, counts as
                    // 0 and so reads as false.
                    notDefaultBuy = Integer.parseInt(cursor.getString(0));
                }catch (Exception e) {
                    notDefaultBuy = 0;
                }
                isNotDefaultBuy = notDefaultBuy==1;
            }
            cursor.close();
        } catch (SQLException e) {
            throw new SQLException();
        } catch(IllegalStateException e) {
            throw new SQLException();
        } catch(IllegalMonitorStateException e) {
            throw new SQLException();
        }
        
        return isNotDefaultBuy;
    }


    public void setNotDefaultBuy(boolean notDefaultBuy) {
        String strSQL;
        try {
            int notDefaultBuyI = notDefaultBuy ? 1 : 0;
            // Without a WHERE clause every Setting row gets the value, so the last-row read in
            // isNotDefaultBuy sees it.
            strSQL = "UPDATE Setting SET NotDefaultBuy='" + notDefaultBuyI+ "'";

            database.execSQL(strSQL);
        } catch (SQLException e) {
            throw new SQLException();
        } catch(IllegalStateException e) {
            throw new SQLException();
        } catch(IllegalMonitorStateException e) {
            throw new SQLException();
        }
    }

    public void updateSettingBroker(int BrokerID, int AttoReport, boolean Gcm) {
        String strSQL;
        try {
            // Gcm is stored as '1' or '0', the form isGcmEnabled parses.
            int temp = Gcm ? 1 : 0;

            strSQL = "UPDATE SettingBroker SET AttoReport='" + AttoReport+ "', Gcm='" + temp + "'";

            database.execSQL(strSQL);
        } catch (SQLException e) {
            throw new SQLException();
        } catch(IllegalStateException e) {
            throw new SQLException();
        } catch(IllegalMonitorStateException e) {
            throw new SQLException();
        }
    }

    public int getAttoReport(int BrokerID) {
        int result = 0;
        // %03d pads the number to the stored text form. For example, 6 becomes '006', which
        // matches the row seeded in updateDb8.
        String strSQL = String.format("SELECT AttoReport FROM SettingBroker WHERE BrokerID = '%03d'",BrokerID);

        Cursor cursor = database.rawQuery(strSQL, null);
        try {
            // The last matching row wins. No row or an unparseable value gives 0.
            while (cursor.moveToNext()) {
                try {
                    result = Integer.parseInt(cursor.getString(0));

                } catch (Exception ignored) {
                    result = 0;
                }
            }
            cursor.close();
        } catch (SQLException e) {
            throw new SQLException();
        } catch(IllegalStateException e) {
            throw new SQLException();
        } catch(IllegalMonitorStateException e) {
            throw new SQLException();
        }

        return result;
    }

    public boolean isGcmEnabled(int BrokerID) {
        // The last row decides; with no rows the result stays true
        boolean result = true;
        String strSQL = String.format("SELECT Gcm FROM SettingBroker WHERE BrokerID = '%03d'",BrokerID);

        Cursor cursor = database.rawQuery(strSQL, null);
        try {
            while (cursor.moveToNext()) {
                int asyncAsend;
                try {
                    // A NULL or non-numeric Gcm counts as 0 and so reads as disabled.
                    asyncAsend = Integer.parseInt(cursor.getString(0));
                }catch (Exception e) {
                    asyncAsend = 0;
                }
                result = asyncAsend==1;
            }
            cursor.close();
        } catch (SQLException e) {
            throw new SQLException();
        } catch(IllegalStateException e) {
            throw new SQLException();
        } catch(IllegalMonitorStateException e) {
            throw new SQLException();
        }

        return result;
    }

}
