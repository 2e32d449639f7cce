/*
 * Keeps channel and video records in two in-memory lists, refusing duplicates on insert, and
 * builds lookup results from them for the list view. findChannel copies a matching channel's key,
 * name and url into a YouTubeVideoInfo. loadContents turns the content records of one category
 * into ChannelItems. open and close manage an SQLite database through the nested helper, whose one
 * table is created on first open and rebuilt on a version change; none of the record methods read
 * or write that database.
 */
package com.syronex.ui.youtube;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.net.URL;
import java.util.ArrayList;

public class ChannelStore
{
    private SQLiteDatabase database;               // 資料庫物件
    private Context context;                       // Context參考
    private ChannelDbHelper dbHelper;              // 資料庫輔助物件
    
    ArrayList<ChannelRecord> channelRecords = new ArrayList<ChannelRecord>();
    ArrayList<ContentRecord> contentRecords = new ArrayList<ContentRecord>();
    
    /**
     * Channel record
     * key  - name of channel
     * name - title of channel
     * url  - url of channel
     */
    class ChannelRecord{
    	
    	String key; 
    	String name;
    	String url;
    	
    	ChannelRecord(String key,String name,String url) {
    		this.key = key;
    	    this.name = name;
    	    this.url = url;
    	}
    }
    
    /**
     * Content record
     * category - name of channel
     * title    - title of content
     * id       - id of content
     * author   - author
     */
    class ContentRecord{
     
    	String category;
    	String title; 
    	String author;
    	String date;
    	String id;  
    	
    	ContentRecord(String category,String title, String author,String id, String date){
    		this.category = category;
    		this.title    = title;
    		this.author     = author; 
    		this.id = id;
    		this.date = date;
    	}
    }
    
    
    // constructor
    protected ChannelStore(Context context) {
        this.context = context;
    }
    
    // open database
    protected ChannelStore open() throws SQLException
    {
        dbHelper = new ChannelDbHelper(context);
        
        try {
            // If no writable handle can be opened, a read-only one is used instead, so the
            // database may not accept writes.
            database = dbHelper.getWritableDatabase();   // 嘗試取得可寫入的資料庫
        }
        catch(SQLiteException ex) {
            database = dbHelper.getReadableDatabase();  // 取得可讀取資料庫
        }
  
        return this;
    }
    
    // close database
    protected void close()
    {
        // Each field is checked because close may run before open, while both are still null.
        if (database != null) database.close();
        if (dbHelper != null) dbHelper.close();
    }
    
    protected boolean addChannel(String name, URL url, String key) {
        // Keys are compared null-safely, so a second channel with an existing key, including a
        // null key, is refused and the first name and url stay.
        for(int i=0;i<channelRecords.size();i++) {
            if(key == null ? channelRecords.get(i).key == null : key.equals(channelRecords.get(i).key))
                return false;
        }
        channelRecords.add(new ChannelRecord(key, name, url != null ? url.toString() : null));
        return true;
    }
    
    protected boolean addContent(String category, String title, String content, String id,  String date) {
        // Ids are unique across all categories, so an id stored under one category is refused
        // under another. The content argument is stored as the record's author.
        int length = contentRecords.size();
        for(int i=0;i<length;i++) {
            if(contentRecords.get(i).id.equals(id))
                return false;
        }
        contentRecords.add(new ContentRecord(category, title, content, id, date));
        return true;
    }
    
      protected YouTubeVideoInfo findChannel(String key) {
    	  // With no match, an empty YouTubeVideoInfo is returned rather than null, and callers
    	  // then read its unset fields.
    	  YouTubeVideoInfo info = new YouTubeVideoInfo();
    	  int size = channelRecords.size();
          for(int i=0;i<size;i++) {
              if(key == null ? channelRecords.get(i).key == null : key.equals(channelRecords.get(i).key)){
                  info.videoId = key;
                  info.title = channelRecords.get(i).name;
                  info.url = channelRecords.get(i).url;
                  return info;
              }
          }
          return info;
    }
      
      protected void clearContents() {
    	  if(contentRecords != null)
    		  contentRecords.clear();
      }
    
    /**
     * Each item gets the category as both its category and its name. Items keep insertion order,
     * and an unknown category gives an empty list.
     */
    protected ArrayList<ChannelItem> loadContents(String category) {
        ArrayList<ChannelItem> contents = new ArrayList<ChannelItem>();
        int size = contentRecords.size();
        for(int i=0;i<size;i++) {
            if(contentRecords.get(i).category.equals(category)){
           	 	ChannelItem item = new ChannelItem();
                item.category =category;
                item.name = category;
                item.title = contentRecords.get(i).title;
                item.author = contentRecords.get(i).author;
                item.id = contentRecords.get(i).id;
                item.date = contentRecords.get(i).date;
                contents.add(item);
            }
        }
        return contents;
    }
    
    // inner class: DBHelper
    class ChannelDbHelper extends SQLiteOpenHelper {
        // constructor
        ChannelDbHelper(Context context) {
            // Database file utitems at schema version 1; raising the version makes the helper call
            // onUpgrade.
            super(context, "utitems", null, 1);
        }
        
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE CLICKNEWS (SEQ, DATE, PRIMARY KEY (SEQ, DATE))");  
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading discards every row, then recreates the empty table.
            db.execSQL("DROP TABLE IF EXISTS CLICKNEWS");
            onCreate(db);
        }
        
        @Override
        public void onOpen(SQLiteDatabase db) {                       
        }
    }
}
