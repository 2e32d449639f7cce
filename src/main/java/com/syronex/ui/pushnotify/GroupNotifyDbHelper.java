/*
 * Defines the table that stores pushed group messages and gives callers of getInstance one shared
 * helper for the "GroupNotifyMsg" database. The table is created when the database is first
 * opened. Any version change drops it, with all its rows, and then recreates it.
 */
package com.syronex.ui.pushnotify;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class GroupNotifyDbHelper extends SQLiteOpenHelper
{
	static private GroupNotifyDbHelper instance = null;
    /**
     * The helper is built from the first context passed in, and later calls return that same
     * helper whatever context they pass. The synchronized keyword stops two threads from each
     * building a helper.
     */
    synchronized public static GroupNotifyDbHelper getInstance(Context context)
    {
        if(instance == null)
        {
			instance = new GroupNotifyDbHelper(context);
        }
        
        return instance;
    }
    
    GroupNotifyDbHelper(Context context)
    {
        super(context, "GroupNotifyMsg", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        String create = "CREATE TABLE IF NOT EXISTS GroupNotify (";
        
        // _IDX is the row key and is separate from MsgID, so the schema itself does not reject two
        // rows with the same MsgID.
        create += "_IDX  INTEGER PRIMARY KEY autoincrement,";
        create += "MsgID INTEGER,";
        create += "StartTime INTEGER,";
        create += "EndTime INTEGER,";
        create += "Category TEXT,";
        create += "Title TEXT,";
        create += "ContextType INTEGER,";
        create += "Context TEXT,";
        create += "IsClicked INTEGER);";

        db.execSQL(create);        
    }

    @Override
    public void onOpen(SQLiteDatabase db)
    {
        // do nothing
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // if the database changes, just delete it and its data.
        db.execSQL("DROP TABLE IF EXISTS "+ "GroupNotify");
        onCreate(db);
    }
}
