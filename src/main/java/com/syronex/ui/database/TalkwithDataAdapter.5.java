package com.syronex.ui.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.syronex.ui.common.AppLog;

// Holds the database schema creation and upgrade logic for the local data store.
public class TalkwithDataAdapter {

	/**
	 * Tag for the upgrade warning in onUpgrade; the inner helper reads it through its enclosing
	 * instance.
	 */
	private String logTag = "TalkwithDataAdapter";
	public String account = null;
	boolean[] flags;

    /**
     * Non-static inner class so onUpgrade can reach the outer logTag, which means a DatabaseHelper
     * can only be built from a TalkwithDataAdapter instance.
     */
    class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * SQLiteOpenHelper rejects a version below 1 with IllegalArgumentException. A null name
         * gives an in-memory database, and the null factory gives default cursors. Raising the
         * version makes the next open run onUpgrade, which wipes every table.
         */
        DatabaseHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        /**
         * Runs only when the file has no schema version yet. SQLiteOpenHelper wraps this in one
         * transaction and records the version only after it returns, so if any execSQL below
         * throws, nothing is kept and onCreate runs again on the next open. No column is given a
         * type, so each column has BLOB affinity and stores values exactly as inserted. The '%d'
         * values land as TEXT: LoginErrorCounts holds '0', and WHERE LoginErrorCounts = 0 does not
         * match it because neither side gets numeric conversion. Arithmetic such as
         * LoginErrorCounts + 1 still yields 1, and sorting these columns is textual, so '10' sorts
         * before '9'.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // create Setting table
            db.execSQL("CREATE TABLE Setting (DBVersion, DataCode, LoginDate, LoginErrorCounts, EnterPassErrorCounts, CheckLoginStatus, CheckEnterPassPwdStatus)");

            // create BrokerBranchIDSetting table
            db.execSQL("CREATE TABLE BrokerBranchIDSetting (BrokerID, DataCode)");

            // create Certificate table
            db.execSQL("CREATE TABLE Certificate (Account, BrokerID, FilePath, Password, P1toP7, CertCheckSum, BeginDate, ExpiredDate, SaveDate)");

            // create BrokerInf table
            db.execSQL("CREATE TABLE BrokerInf (BrokerID, BrokerName, HostIP)");

            // create BrokerBranchID table
            db.execSQL("CREATE TABLE BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName)");

            // create UserAccount table
            db.execSQL("CREATE TABLE UserAccount(ID, BrokerID, Account, Password, UserName, BrokerAccount, BranchID, IsStock)");

            // create OrderRecords table
            db.execSQL("CREATE TABLE OrderRecords(Account, Records, SaveDate)");

            // create OrderRecord table
            db.execSQL("CREATE TABLE OrderRecord (ID,StkID,OrderType,Price,Volumn,OrderStatus,Date,Time,PreOrder)");

            // create FuOrderRecord table
            db.execSQL("CREATE TABLE FuOrderRecord (ID,TradeType,Goods,Price,Volumn,Commission,DealDate,DealPrice, CallPut, BuySell, Position, OrderStatus, Date, Time, ServID, StkSeq, StkID ,PreOrder)");

            // Insert default data for Setting
            db.execSQL(String.format("INSERT INTO Setting" +
                    " (DBVersion, DataCode, LoginDate, LoginErrorCounts, EnterPassErrorCounts, CheckLoginStatus, CheckEnterPassPwdStatus)" +
                    " VALUES ('%d','%d','%d','%d','%d','%d','%d')",
                    2012032000L, 0, 20120320, 0, 0, 1, 1));

            // Insert default data for BrokerBranchIDSetting
            db.execSQL(String.format("INSERT INTO BrokerBranchIDSetting" +
                    " (BrokerID, DataCode) VALUES ('%s', '%s')",
                    "0", "1211270"));

            // At this point Setting and BrokerBranchIDSetting each hold exactly one row. The call
            // gets the same db handle, so its writes fall inside the same onCreate transaction as
            // the rows around it.
            insertDefaultBrokers(db);

            // Insert default data for BrokerBranchID
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"108\", \"098\", \"0300\", \"總公司\")");
            // For broker 008 the outer code cannot be computed from the inner one. "001" maps to
            // "7001", but "052" maps to "700B", so the mapping has to be read from these rows.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\", \"000\", \"7000\", \"總公司\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"001\", \"7001\",\"嘉義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"003\", \"7003\",\"台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"004\", \"7004\",\"東高\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"005\", \"7005\",\"中港\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"006\", \"7006\",\"台南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"007\", \"7007\",\"竹北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"008\", \"7008\",\"三重\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"009\", \"7009\",\"景美\")");
            // "700B" here and the "700b" row further down are different branches. SQLite's default
            // = comparison is case-sensitive and tells them apart, but LIKE ignores ASCII case and
            // returns both.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"052\", \"700B\",\"板橋\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"053\", \"700C\",\"來福\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"054\", \"700D\",\"西螺\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"055\", \"700E\",\"斗南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"056\", \"700F\",\"虎尾\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"057\", \"700G\",\"麻豆\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"058\", \"700H\",\"東門\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"059\", \"700I\",\"北高\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"060\", \"700J\",\"公益\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"061\", \"700K\",\"新營\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"062\", \"700L\",\"天母\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"063\", \"700M\",\"桃園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"064\", \"700N\",\"埔墘\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"065\", \"700P\",\"南京\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"067\", \"700R\",\"小港\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"068\", \"700S\",\"大同\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"070\", \"700U\",\"桃鶯\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"071\", \"700V\",\"新竹\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"073\", \"700W\",\"城中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"088\", \"700X\",\"永和\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"099\", \"700Y\",\"世貿\")");
            // Rows are not inserted in InnerBranchID order ("099" comes before "075"). A query
            // that needs an order must say ORDER BY, and text ordering puts "022" before "075".
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"075\", \"700Z\",\"高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"077\", \"700a\",\"忠孝\")");
            // Differs from "700B" only by letter case, so any case-folding lookup merges the two
            // branches.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"022\", \"700b\",\"中壢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"023\", \"700c\",\"民生\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"024\", \"700d\",\"彰化\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"025\", \"700e\",\"東台\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"026\", \"700f\",\"鹿港\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"027\", \"700g\",\"南門\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"028\", \"700h\",\"三民\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"029\", \"700i\",\"松德\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"086\", \"700j\",\"大安\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"031\", \"700k\",\"員林\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"036\", \"700p\",\"復興\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"037\", \"700q\",\"內湖\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"038\", \"700r\",\"寶成\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"039\", \"700s\",\"岡山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"043\", \"700w\",\"新莊\")");
            // Every broker 111 row shares OuterBranchID "0180", so the outer code cannot pick a
            // branch here. Only the pair (BrokerID, InnerBranchID) identifies a row.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"000\", \"0180\", \"期貨\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"999\", \"0180\", \"期貨自營\")");
            // The broker 111 A-series carries the same branch names, in the same sequence, as the
            // broker 011 rows further down. For example, A00 and "5920" are both 復興, and A01 and
            // "5921" are both 高雄.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A00\", \"0180\", \"復興\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A01\", \"0180\", \"高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A02\", \"0180\", \"新店\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A03\", \"0180\", \"三重\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A04\", \"0180\", \"南京\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A05\", \"0180\", \"台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A06\", \"0180\", \"四維\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A07\", \"0180\", \"林園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A08\", \"0180\", \"新莊\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A09\", \"0180\", \"台南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A10\", \"0180\", \"緯城\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A11\", \"0180\", \"永和\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A12\", \"0180\", \"潮州\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A13\", \"0180\", \"大昌\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A14\", \"0180\", \"城中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A16\", \"0180\", \"新竹\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A17\", \"0180\", \"信義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A18\", \"0180\", \"嘉義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A19\", \"0180\", \"松山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A21\", \"0180\", \"中壢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A22\", \"0180\", \"彰化\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A23\", \"0180\", \"虎尾\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A24\", \"0180\", \"民生\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A25\", \"0180\", \"同大\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A26\", \"0180\", \"敦南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A28\", \"0180\", \"基隆\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A30\", \"0180\", \"宜蘭\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A31\", \"0180\", \"民權\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A32\", \"0180\", \"吉利\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A33\", \"0180\", \"草屯\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A34\", \"0180\", \"埔里\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A35\", \"0180\", \"安南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A36\", \"0180\", \"松德\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A37\", \"0180\", \"板橋\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A38\", \"0180\", \"烏日\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A39\", \"0180\", \"延平\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A40\", \"0180\", \"古亭\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A42\", \"0180\", \"中原\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A44\", \"0180\", \"中港\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A45\", \"0180\", \"府中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A47\", \"0180\", \"大裕\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A48\", \"0180\", \"成功\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A49\", \"0180\", \"西松\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A50\", \"0180\", \"新興\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A52\", \"0180\", \"屏東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A53\", \"0180\", \"城東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A56\", \"0180\", \"世貿\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A57\", \"0180\", \"桃園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A58\", \"0180\", \"佳里\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A59\", \"0180\", \"中山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A60\", \"0180\", \"花蓮\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A61\", \"0180\", \"文心\")");
            // The B, C, D, F and G prefixes still belong to broker 111. Under the default BINARY
            // text order, "999" sorts before "A00" and "A61" before "B02", because digits have
            // lower character codes than capital letters.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"B02\", \"0180\", \"中農證券\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"B05\", \"0180\", \"北城證券\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"B07\", \"0180\", \"北城雙和\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"B08\", \"0180\", \"東興證券\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"B12\", \"0180\", \"富隆綜合\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"B13\", \"0180\", \"通營證券\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"B70\", \"0180\", \"彰銀證券\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"B71\", \"0180\", \"彰銀南台\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"B72\", \"0180\", \"彰銀七賢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"B73\", \"0180\", \"彰東台北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"B74\", \"0180\", \"彰銀台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"B75\", \"0180\", \"福邦證券\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"C98\", \"0180\", \"投顧全委\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"C99\", \"0180\", \"期經\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D10\", \"0180\", \"玉山證券\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D11\", \"0180\", \"玉山雙和\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D12\", \"0180\", \"玉山新莊\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D13\", \"0180\", \"玉山城中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D14\", \"0180\", \"玉山松江\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D15\", \"0180\", \"玉山仁愛\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D16\", \"0180\", \"玉山台大\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D17\", \"0180\", \"玉山嘉義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D18\", \"0180\", \"玉山高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D19\", \"0180\", \"玉山土城\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D20\", \"0180\", \"玉山台南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D21\", \"0180\", \"玉山台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D22\", \"0180\", \"玉山士林\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D23\", \"0180\", \"玉山南京\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D24\", \"0180\", \"玉山左營\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F01\", \"0180\", \"金鼎敦南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F02\", \"0180\", \"金鼎台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F03\", \"0180\", \"金鼎桃園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F04\", \"0180\", \"金鼎高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F05\", \"0180\", \"金鼎台南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F06\", \"0180\", \"金鼎新竹\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F07\", \"0180\", \"金鼎松山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F08\", \"0180\", \"金鼎士林\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F09\", \"0180\", \"金鼎中港\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F10\", \"0180\", \"金鼎彰化\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F11\", \"0180\", \"金鼎新莊\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F12\", \"0180\", \"金鼎中壢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F13\", \"0180\", \"金鼎信義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F14\", \"0180\", \"金鼎潭子\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F15\", \"0180\", \"金鼎基隆\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F16\", \"0180\", \"金鼎嘉義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F17\", \"0180\", \"金鼎苓雅\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F18\", \"0180\", \"金鼎屏東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F19\", \"0180\", \"金鼎萬華\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F20\", \"0180\", \"金鼎鳳山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F21\", \"0180\", \"金鼎大安\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F22\", \"0180\", \"金鼎員林\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F23\", \"0180\", \"金鼎土城\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F24\", \"0180\", \"金鼎五福\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F25\", \"0180\", \"金鼎和平\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F26\", \"0180\", \"金鼎崇德\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F28\", \"0180\", \"金鼎建成\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F29\", \"0180\", \"金鼎城東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F30\", \"0180\", \"金鼎四維\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F31\", \"0180\", \"金鼎館前\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F32\", \"0180\", \"金鼎中和\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F33\", \"0180\", \"金鼎遠東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F35\", \"0180\", \"金鼎府城\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F36\", \"0180\", \"金鼎城中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F37\", \"0180\", \"金鼎三重\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"G01\", \"0180\", \"第一證券\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"G02\", \"0180\", \"第一建成\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"G03\", \"0180\", \"第一城東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"G04\", \"0180\", \"第一高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"G05\", \"0180\", \"第一館前\")");
            // For broker 011 the inner and outer codes are equal in every row. The suffixes run
            // "5920".."5929" and then letters, with gaps such as "592F" and "592K", which line up
            // with the missing A15 and A20 in the broker 111 list.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"5920\", \"5920\", \"復興\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"5921\", \"5921\", \"高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"5922\", \"5922\", \"新店\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"5923\", \"5923\", \"三重\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"5924\", \"5924\", \"南京\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"5925\", \"5925\", \"台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"5926\", \"5926\", \"四維\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"5927\", \"5927\", \"林園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"5928\", \"5928\", \"新莊\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"5929\", \"5929\", \"台南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592A\", \"592A\", \"緯城\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592B\", \"592B\", \"永和\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592C\", \"592C\", \"潮州\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592D\", \"592D\", \"大昌\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592E\", \"592E\", \"城中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592G\", \"592G\", \"新竹\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592H\", \"592H\", \"信義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592I\", \"592I\", \"嘉義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592J\", \"592J\", \"松山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592L\", \"592L\", \"中壢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592M\", \"592M\", \"彰化\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592N\", \"592N\", \"虎尾\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592O\", \"592O\", \"民生\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592P\", \"592P\", \"同大\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592Q\", \"592Q\", \"敦南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592S\", \"592S\", \"基隆\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592U\", \"592U\", \"宜蘭\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592V\", \"592V\", \"民權\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592W\", \"592W\", \"吉利\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592X\", \"592X\", \"草屯\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592Y\", \"592Y\", \"埔里\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592Z\", \"592Z\", \"安南\")");
            // "592a" is a different branch from the "592A" row above; only letter case separates
            // them.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592a\", \"592a\", \"松德\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592b\", \"592b\", \"板橋\")");
            // "592c" and the earlier "592C" are distinct rows with different names.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592c\", \"592c\", \"烏日\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592d\", \"592d\", \"延平\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592e\", \"592e\", \"古亭\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592g\", \"592g\", \"中原\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592i\", \"592i\", \"中港\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592j\", \"592j\", \"府中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592l\", \"592l\", \"大裕\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592m\", \"592m\", \"成功\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592n\", \"592n\", \"西松\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592o\", \"592o\", \"新興\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592q\", \"592q\", \"屏東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592r\", \"592r\", \"城東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592u\", \"592u\", \"世貿\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592v\", \"592v\", \"桃園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592w\", \"592w\", \"佳里\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592x\", \"592x\", \"中山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592y\", \"592y\", \"花蓮\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592z\", \"592z\", \"文心\")");
            // Broker 020 codes are four characters, with the inner code equal to the outer code.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"020\", \"1090\", \"1090\", \"總公司\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"020\", \"1091\", \"1091\", \"台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"020\", \"1093\", \"1093\", \"埔里\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"020\", \"1095\", \"1095\", \"桃園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"020\", \"1096\", \"1096\", \"龍潭\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"020\", \"1097\", \"1097\", \"高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"020\", \"109A\", \"109A\", \"城中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"020\", \"109K\", \"109K\", \"信義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"020\", \"109T\", \"109T\", \"自營\")");
            // Both broker 102 rows share OuterBranchID "0200" and differ only in InnerBranchID
            // ("0000" vs "0002").
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"102\", \"0000\", \"0200\", \"台北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"102\", \"0002\", \"0200\", \"台中\")");
            // Broker 002 starts with "910T" rather than "9100", and its lowercase-suffix codes
            // ("918c", "918d", ...) sit next to their uppercase neighbours as separate branches.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"910T\", \"910T\", \"自營\")");
            // This row and the next are both named 總公司 under broker 002. BranchName repeats within
            // one broker, so a name alone cannot select a row.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9100\", \"9100\", \"總公司\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9182\", \"9182\", \"總公司\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9183\", \"9183\", \"高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9184\", \"9184\", \"台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9185\", \"9185\", \"台南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9186\", \"9186\", \"新竹\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9187\", \"9187\", \"彰化\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9188\", \"9188\", \"三民\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9189\", \"9189\", \"桃園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918A\", \"918A\", \"中壢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918B\", \"918B\", \"板橋\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918C\", \"918C\", \"古亭\")");
            // "918c" and the "918C" row just above share a broker but are different branches.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918c\", \"918c\", \"鳳山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918D\", \"918D\", \"東門\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918d\", \"918d\", \"內湖\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918E\", \"918E\", \"南京\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918e\", \"918e\", \"大安\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918F\", \"918F\", \"新店\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918G\", \"918G\", \"新莊\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918g\", \"918g\", \"大甲\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918H\", \"918H\", \"中山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918I\", \"918I\", \"三重\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918i\", \"918i\", \"竹南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918J\", \"918J\", \"永和\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918K\", \"918K\", \"東湖\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918k\", \"918k\", \"西屯\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9108\", \"9108\", \"海山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918L\", \"918L\", \"建成\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918M\", \"918M\", \"嘉義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918P\", \"918P\", \"天母\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918R\", \"918R\", \"大直\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918s\", \"918s\", \"丹鳳\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9105\", \"9105\", \"高盛\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918u\", \"918u\", \"瑞豐\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918W\", \"918W\", \"忠孝\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918X\", \"918X\", \"台北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918x\", \"918x\", \"延平\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918z\", \"918z\", \"宜蘭\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"910D\", \"910D\", \"大興\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9103\", \"9103\", \"松山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9101\", \"9101\", \"敦南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9131\", \"9131\", \"民權\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9132\", \"9132\", \"成功\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9133\", \"9133\", \"新興\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9134\", \"9134\", \"開元\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9135\", \"9135\", \"經國\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9136\", \"9136\", \"西松\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9137\", \"9137\", \"士林\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9138\", \"9138\", \"中港\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9139\", \"9139\", \"和平\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913A\", \"913A\", \"上新莊\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913B\", \"913B\", \"新壢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913C\", \"913C\", \"信義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913D\", \"913D\", \"潭子\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913E\", \"913E\", \"基隆\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913e\", \"913e\", \"城中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913F\", \"913F\", \"文化\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913G\", \"913G\", \"苓雅\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913g\", \"913g\", \"南三重\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913H\", \"913H\", \"屏東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913I\", \"913I\", \"萬華\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913J\", \"913J\", \"五甲\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913j\", \"913j\", \"復興\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913K\", \"913K\", \"員林\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913M\", \"913M\", \"府城\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913N\", \"913N\", \"土城\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913R\", \"913R\", \"五福\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913U\", \"913U\", \"崇德\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913W\", \"913W\", \"遠東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913Y\", \"913Y\", \"館前\")");
            // Broker 018 codes run "8840".."884K", with the inner code equal to the outer code.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"8840\", \"8840\", \"經紀部\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"8841\", \"8841\", \"雙和\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"8842\", \"8842\", \"新莊\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"8843\", \"8843\", \"高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"8844\", \"8844\", \"松江\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"8845\", \"8845\", \"仁愛\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"8846\", \"8846\", \"土城\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"8847\", \"8847\", \"台南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"8848\", \"8848\", \"嘉義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"8849\", \"8849\", \"台大\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"884A\", \"884A\", \"士林\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"884B\", \"884B\", \"台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"884C\", \"884C\", \"南東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"884D\", \"884D\", \"左營\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"884E\", \"884E\", \"城中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"884F\", \"884F\", \"桃園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"884G\", \"884G\", \"金華\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"884H\", \"884H\", \"新竹\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"884I\", \"884I\", \"內湖\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"884J\", \"884J\", \"大里\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"884K\", \"884K\", \"板橋\")");
            // All broker 118 rows share OuterBranchID "S884". Their inner codes "000".."020" carry
            // the same names, in the same order, as broker 018's "8840".."884K". For example,
            // "003" and "8843" are both 高雄.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"000\", \"S884\", \"經紀部\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"001\", \"S884\", \"雙和\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"002\", \"S884\", \"新莊\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"003\", \"S884\", \"高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"004\", \"S884\", \"松江\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"005\", \"S884\", \"仁愛\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"006\", \"S884\", \"土城\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"007\", \"S884\", \"台南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"008\", \"S884\", \"嘉義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"009\", \"S884\", \"台大\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"010\", \"S884\", \"士林\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"011\", \"S884\", \"台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"012\", \"S884\", \"南東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"013\", \"S884\", \"左營\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"014\", \"S884\", \"城中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"015\", \"S884\", \"桃園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"016\", \"S884\", \"金華\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"017\", \"S884\", \"新竹\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"018\", \"S884\", \"內湖\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"019\", \"S884\", \"大里\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"020\", \"S884\", \"板橋\")");
            // Broker 024 rows are not in code order: "572Y" is inserted before "572H".
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"5720\", \"5720\", \"經紀\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"5721\", \"5721\", \"高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"5722\", \"5722\", \"台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"5723\", \"5723\", \"松山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"5724\", \"5724\", \"新竹\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"5725\", \"5725\", \"板橋\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"5726\", \"5726\", \"重南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"5727\", \"5727\", \"中和\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"5728\", \"5728\", \"大安\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"5729\", \"5729\", \"台南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572A\", \"572A\", \"台東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572B\", \"572B\", \"彰化\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572C\", \"572C\", \"桃園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572D\", \"572D\", \"三民\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572E\", \"572E\", \"民權\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572G\", \"572G\", \"三峽\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572Y\", \"572Y\", \"民族\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572H\", \"572H\", \"天母\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572F\", \"572F\", \"內湖\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572Q\", \"572Q\", \"三重\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572R\", \"572R\", \"蘆洲\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572S\", \"572S\", \"五股\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572P\", \"572P\", \"信義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572L\", \"572L\", \"古亭\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572U\", \"572U\", \"新莊\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572V\", \"572V\", \"土城\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572I\", \"572I\", \"忠孝\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572K\", \"572K\", \"中港\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572h\", \"572h\", \"館前\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572J\", \"572J\", \"南京\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572N\", \"572N\", \"中壢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572M\", \"572M\", \"北投\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572W\", \"572W\", \"嘉義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572X\", \"572X\", \"岡山\")");
            // "572w" and the earlier "572W" are different branches, as are "572x"/"572X" and
            // "572y"/"572Y".
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572w\", \"572w\", \"鴻福\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572x\", \"572x\", \"八德\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572y\", \"572y\", \"大溪\")");
            // The only broker 117 row uses a seven-character code. Across this table InnerBranchID
            // ranges from three to seven characters, so code reading it must not assume a fixed
            // width.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"117\", \"F026000\", \"F026000\", \"期貨\")");
            // Broker 017 codes are four characters with the inner code equal to the outer code,
            // including the letter-suffixed "960T", "965K", "965U", "966F" and "969C".
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9600\", \"9600\", \"總公司\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9602\", \"9602\", \"溪湖\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9604\", \"9604\", \"陽明\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9607\", \"9607\", \"古亭\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9608\", \"9608\", \"台東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"960T\", \"960T\", \"自營\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9611\", \"9611\", \"忠孝\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9614\", \"9614\", \"基隆\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9615\", \"9615\", \"木柵\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9616\", \"9616\", \"岡山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9617\", \"9617\", \"屏東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9618\", \"9618\", \"大同\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9621\", \"9621\", \"花蓮\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9622\", \"9622\", \"園區\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9623\", \"9623\", \"台北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9624\", \"9624\", \"竹北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9625\", \"9625\", \"竹東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9627\", \"9627\", \"內湖\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9628\", \"9628\", \"松山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9629\", \"9629\", \"士林\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9631\", \"9631\", \"中港\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9634\", \"9634\", \"羅東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9636\", \"9636\", \"環北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9645\", \"9645\", \"南京\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9646\", \"9646\", \"埔墘\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9647\", \"9647\", \"華信\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9648\", \"9648\", \"林森\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9649\", \"9649\", \"中正\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9651\", \"9651\", \"民生\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9652\", \"9652\", \"世貿\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9653\", \"9653\", \"延平\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9654\", \"9654\", \"永和\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9655\", \"9655\", \"板橋\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9656\", \"9656\", \"三民\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9657\", \"9657\", \"苗栗\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9658\", \"9658\", \"建國\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9659\", \"9659\", \"高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"965K\", \"965K\", \"台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"965U\", \"965U\", \"彰化\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9661\", \"9661\", \"新店\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9663\", \"9663\", \"營業\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9664\", \"9664\", \"天母\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9665\", \"9665\", \"桃園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9666\", \"9666\", \"南屯\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9667\", \"9667\", \"台南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9668\", \"9668\", \"小北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9669\", \"9669\", \"新竹\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"966F\", \"966F\", \"鳳山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9671\", \"9671\", \"八德\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9672\", \"9672\", \"員林\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9673\", \"9673\", \"城中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9676\", \"9676\", \"仁愛\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9677\", \"9677\", \"三重\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9678\", \"9678\", \"北投\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9679\", \"9679\", \"金山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9682\", \"9682\", \"中壢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9685\", \"9685\", \"蘭陽\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9686\", \"9686\", \"宜蘭\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9687\", \"9687\", \"礁溪\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9689\", \"9689\", \"重慶\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9692\", \"9692\", \"嘉義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9693\", \"9693\", \"新營\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9694\", \"9694\", \"中山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9695\", \"9695\", \"民雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9697\", \"9697\", \"虎尾\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9699\", \"9699\", \"大安\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"969C\", \"969C\", \"北港\")");
            // For broker 012 the 總公司 row is "9203", not the first code "9201".
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9201\", \"9201\", \"陽明\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9202\", \"9202\", \"中港\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9203\", \"9203\", \"總公司\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9204\", \"9204\", \"台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9205\", \"9205\", \"三重\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9206\", \"9206\", \"高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9207\", \"9207\", \"永和\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9208\", \"9208\", \"桃園成功\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9209\", \"9209\", \"岡山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9211\", \"9211\", \"台南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9212\", \"9212\", \"東港\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9213\", \"9213\", \"板新\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9214\", \"9214\", \"彰化和平\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9215\", \"9215\", \"三民\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9216\", \"9216\", \"信義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9217\", \"9217\", \"松山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9218\", \"9218\", \"大直\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9221\", \"9221\", \"新竹\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9222\", \"9222\", \"嘉義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9223\", \"9223\", \"豐中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9224\", \"9224\", \"新莊\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9225\", \"9225\", \"內埔\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9226\", \"9226\", \"汐止\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9227\", \"9227\", \"城中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9228\", \"9228\", \"古亭\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9229\", \"9229\", \"中山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9231\", \"9231\", \"員林\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9232\", \"9232\", \"建成\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9233\", \"9233\", \"長庚\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9234\", \"9234\", \"竹北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9235\", \"9235\", \"永華\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9236\", \"9236\", \"虎尾\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9237\", \"9237\", \"敦北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9238\", \"9238\", \"士林\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9239\", \"9239\", \"大業\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9243\", \"9243\", \"七賢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9251\", \"9251\", \"松江\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9252\", \"9252\", \"嘉南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9253\", \"9253\", \"桃園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9254\", \"9254\", \"科園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9255\", \"9255\", \"和平\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9256\", \"9256\", \"南崁\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9257\", \"9257\", \"林口\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9258\", \"9258\", \"羅東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9259\", \"9259\", \"北高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9261\", \"9261\", \"台東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9262\", \"9262\", \"前鎮\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9263\", \"9263\", \"府城\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9264\", \"9264\", \"中壢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9265\", \"9265\", \"平鎮\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9266\", \"9266\", \"新豐\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9267\", \"9267\", \"五權\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9268\", \"9268\", \"台北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9269\", \"9269\", \"永春\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9272\", \"9272\", \"竹科\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9273\", \"9273\", \"竹東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9274\", \"9274\", \"鳳山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9275\", \"9275\", \"三多\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9276\", \"9276\", \"苗栗\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9277\", \"9277\", \"幸福\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9278\", \"9278\", \"永康\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9281\", \"9281\", \"斗六\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9282\", \"9282\", \"北三重\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9283\", \"9283\", \"北門\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9285\", \"9285\", \"海華\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9286\", \"9286\", \"彰化\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9287\", \"9287\", \"內湖\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9288\", \"9288\", \"板橋\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9289\", \"9289\", \"興隆\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9291\", \"9291\", \"大安\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9292\", \"9292\", \"敦南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9293\", \"9293\", \"忠孝\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9294\", \"9294\", \"西屯\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9295\", \"9295\", \"中和\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9296\", \"9296\", \"頭份\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9297\", \"9297\", \"進化\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9298\", \"9298\", \"延平\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"920B\", \"920B\", \"基隆\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"920H\", \"920H\", \"基隆仁一\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"920L\", \"920L\", \"民生\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"920M\", \"920M\", \"宜蘭\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"920N\", \"920N\", \"湖口\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"920V\", \"920V\", \"新店\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"920W\", \"920W\", \"大里\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"920Y\", \"920Y\", \"仁愛\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"921Y\", \"921Y\", \"東勢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"922C\", \"922C\", \"屏東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"922H\", \"922H\", \"復興\")");
            // All broker 112 rows share OuterBranchID "0040". Inner codes are "000" to "022" with
            // gaps, so only (BrokerID, InnerBranchID) is distinct.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"112\", \"000\", \"0040\", \"總公司\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"112\", \"002\", \"0040\", \"高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"112\", \"003\", \"0040\", \"台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"112\", \"009\", \"0040\", \"台北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"112\", \"011\", \"0040\", \"新竹\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"112\", \"022\", \"0040\", \"西屯\")");
            // Broker 003 codes all start with "9A" and are inserted in no sorted order ("9A95"
            // comes before "9A93").
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A95\", \"9A95\", \"台開\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A96\", \"9A96\", \"博愛\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9F\", \"9A9F\", \"安和\")");
            // "9A9x" and the later "9A9X" row are separate branches; a case-insensitive match
            // returns both.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9x\", \"9A9x\", \"桃園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A93\", \"9A93\", \"大稻埕\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A97\", \"9A97\", \"新竹\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A91\", \"9A91\", \"松山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9E\", \"9A9E\", \"板橋\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9H\", \"9A9H\", \"新莊\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9A\", \"9A9A\", \"羅東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A92\", \"9A92\", \"萬盛\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9D\", \"9A9D\", \"忠孝\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9R\", \"9A9R\", \"信義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9Y\", \"9A9Y\", \"板盛\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9K\", \"9A9K\", \"三重\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9N\", \"9A9N\", \"桃盛\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A98\", \"9A98\", \"大園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A99\", \"9A99\", \"中壢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9P\", \"9A9P\", \"竹北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9B\", \"9A9B\", \"中和\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9G\", \"9A9G\", \"天母\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9Z\", \"9A9Z\", \"復興\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9U\", \"9A9U\", \"中正\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A8F\", \"9A8F\", \"敦南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9J\", \"9A9J\", \"板新\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9X\", \"9A9X\", \"竹科\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9S\", \"9A9S\", \"南京\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9g\", \"9A9g\", \"內湖\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9i\", \"9A9i\", \"新店\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9d\", \"9A9d\", \"古亭\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9L\", \"9A9L\", \"台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9C\", \"9A9C\", \"員林\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9Q\", \"9A9Q\", \"豐原\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9s\", \"9A9s\", \"彰化\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9j\", \"9A9j\", \"嘉義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9M\", \"9A9M\", \"南投\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9f\", \"9A9f\", \"中盛\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9W\", \"9A9W\", \"南台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9e\", \"9A9e\", \"高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9q\", \"9A9q\", \"潮洲\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9h\", \"9A9h\", \"台南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9r\", \"9A9r\", \"盬埕\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A61\", \"9A61\", \"鳳山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9c\", \"9A9c\", \"永康\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A69\", \"9A69\", \"屏東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9p\", \"9A9p\", \"府城\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9V\", \"9A9V\", \"三民\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9a\", \"9A9a\", \"苓雅\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9b\", \"9A9b\", \"虎尾\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9v\", \"9A9v\", \"光復\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9z\", \"9A9z\", \"大安\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A6J\", \"9A6J\", \"中山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9m\", \"9A9m\", \"板南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9k\", \"9A9k\", \"桃中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9n\", \"9A9n\", \"民權\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A68\", \"9A68\", \"五權\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A6B\", \"9A6B\", \"嘉南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A6A\", \"9A6A\", \"赤崁\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9y\", \"9A9y\", \"新興\")");
            // For broker 103 the first row's inner code equals its outer code, but "0022" also
            // maps to outer "0020". Inner equal to outer is therefore not a rule within every
            // broker.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"103\", \"0020\", \"0020\", \"台北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"103\", \"0022\", \"0020\", \"台中\")");
            // Broker 006 codes run from "9300" upward with gaps, with the inner code equal to the
            // outer code.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9300\", \"9300\", \"民生\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9301\", \"9301\", \"大稻埕\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9302\", \"9302\", \"台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9303\", \"9303\", \"高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9304\", \"9304\", \"基隆\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9305\", \"9305\", \"新莊\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9306\", \"9306\", \"台南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9307\", \"9307\", \"大安\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9308\", \"9308\", \"麻豆\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9309\", \"9309\", \"古亭\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9311\", \"9311\", \"蘇澳\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9312\", \"9312\", \"民權\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9313\", \"9313\", \"大里\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9314\", \"9314\", \"嘉義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9315\", \"9315\", \"苑裡\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9316\", \"9316\", \"淡水\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9317\", \"9317\", \"林口\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9318\", \"9318\", \"大同\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9319\", \"9319\", \"鶯歌\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9321\", \"9321\", \"佳里\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9322\", \"9322\", \"公誠\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9323\", \"9323\", \"小港\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9324\", \"9324\", \"岡山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9325\", \"9325\", \"忠孝\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9326\", \"9326\", \"南京\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9327\", \"9327\", \"斗六\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9328\", \"9328\", \"潮州\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9329\", \"9329\", \"朴子\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9331\", \"9331\", \"鳳山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9332\", \"9332\", \"楠梓\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9333\", \"9333\", \"長虹\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9334\", \"9334\", \"世貿\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9335\", \"9335\", \"鹽埕\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9336\", \"9336\", \"士林\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9337\", \"9337\", \"內壢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9339\", \"9339\", \"竹北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9342\", \"9342\", \"松江\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9343\", \"9343\", \"頭份\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9345\", \"9345\", \"松德\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9347\", \"9347\", \"敦南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9348\", \"9348\", \"五權\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9349\", \"9349\", \"合泰\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9352\", \"9352\", \"桃園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9353\", \"9353\", \"赤崁\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9356\", \"9356\", \"竹南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9358\", \"9358\", \"東勢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9359\", \"9359\", \"中正\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9362\", \"9362\", \"苗栗\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9363\", \"9363\", \"彰化\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9364\", \"9364\", \"和平\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9369\", \"9369\", \"三重\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9372\", \"9372\", \"內湖\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9373\", \"9373\", \"新店\")");
            // Last seed row. When onCreate returns, SQLiteOpenHelper commits the transaction and
            // stores the new version; rows added after a throw here would be rolled back together
            // with everything above.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9386\", \"9386\", \"東昇\")");
        }

        /**
         * Called only when the stored version is lower than the one passed to the constructor; a
         * lower requested version goes to onDowngrade instead. Every version bump throws away
         * accounts, certificates and order records, because nothing is migrated.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Logged before any table is dropped, so the warning is written even if the rebuild
            // below fails.
            AppLog.logWarning(logTag, "Upgrading database from version "
                    + oldVersion + " to " + newVersion
                    + ", which will destroy all data");

            // drop the old tables so that onCreate can build them anew
            db.execSQL("DROP TABLE IF EXISTS Setting");
            db.execSQL("DROP TABLE IF EXISTS BrokerBranchIDSetting");
            db.execSQL("DROP TABLE IF EXISTS Certificate");
            db.execSQL("DROP TABLE IF EXISTS BrokerInf");
            db.execSQL("DROP TABLE IF EXISTS BrokerBranchID");
            db.execSQL("DROP TABLE IF EXISTS UserAccount");
            db.execSQL("DROP TABLE IF EXISTS OrderRecords");
            db.execSQL("DROP TABLE IF EXISTS OrderRecord");
            // This list must name all nine tables that onCreate creates. Its CREATE TABLE
            // statements have no IF NOT EXISTS, so a table left out here would make onCreate throw
            // and roll back the upgrade. No foreign keys are declared, so the order of the drops
            // does not matter.
            db.execSQL("DROP TABLE IF EXISTS FuOrderRecord");

            // Rebuilds the schema and re-seeds it, so Setting returns to its defaults (error
            // counts 0, status flags 1) and BrokerBranchID gets its full list again without
            // duplicates, because the drops above emptied it first.
            onCreate(db);
        }

        // Nothing to do when the database is opened.
        @Override
        public void onOpen(SQLiteDatabase db) {}
	}
}
