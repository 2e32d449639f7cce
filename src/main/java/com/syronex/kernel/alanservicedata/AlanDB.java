/*
 * SQLite helper that keeps one open database in a static field shared by every caller of
 * getDatabase. Opening a new database creates six cache tables, each holding ticker or series rows
 * with a date and price. A version change drops all six tables and recreates them empty.
 */
package com.syronex.kernel.alanservicedata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlanDB extends SQLiteOpenHelper {
    
	public static final String ALAN_DB_NAME = "alan.db";
    /**
     * Raising this value makes the next getWritableDatabase call run onUpgrade, which wipes every
     * cached row.
     */
    public static final int ALAN_DB_VERSION = 1;
	private static SQLiteDatabase database;
    
    public AlanDB(Context context, String name,
                  SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    // 傳入Context物件，若資料庫不存在會自動建立（呼叫onCreate）
    // 若資料庫版本改變，會自動呼叫onUpgrade 回傳SQLiteDatabase物件，可取得資料庫
    public static SQLiteDatabase getDatabase(Context context) {
        // A closed handle is replaced as well as a missing one. So if a caller closes the shared
        // database, the next call builds a fresh helper and opens it again.
        if (database == null || !database.isOpen()) {
            database = new AlanDB(context, ALAN_DB_NAME, null, ALAN_DB_VERSION)
                    .getWritableDatabase();
        }

        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 建立應用程式需要的表格
    	db.execSQL("CREATE TABLE HisPrice (Ticker TEXT, Date INTEGER, Price INTEGER, Volume INTEGER)");
    	db.execSQL("CREATE TABLE HisEPS (Ticker TEXT, Date INTEGER, Price INTEGER)");
    	db.execSQL("CREATE TABLE HisROE (Ticker TEXT, Date INTEGER, Price INTEGER)");
    	db.execSQL("CREATE TABLE ForPrice (Ticker TEXT, Date INTEGER, Price INTEGER, Upper INTEGER, Lower INTEGER)");
    	db.execSQL("CREATE TABLE GMHisPrice (Series TEXT, Date INTEGER, Price INTEGER, Volume INTEGER)");
    	db.execSQL("CREATE TABLE GMForPrice (Series TEXT, Date INTEGER, Price INTEGER, Upper INTEGER, Lower INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 刪除原有的表格
    	db.execSQL("DROP TABLE IF EXISTS HisPrice");
    	db.execSQL("DROP TABLE IF EXISTS HisEPS");
    	db.execSQL("DROP TABLE IF EXISTS HisROE");
    	db.execSQL("DROP TABLE IF EXISTS ForPrice");
    	db.execSQL("DROP TABLE IF EXISTS GMHisPrice");
    	db.execSQL("DROP TABLE IF EXISTS GMForPrice");

        // 呼叫onCreate建立新版的表格
        onCreate(db);
    }
}
