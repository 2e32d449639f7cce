/*
 * Stores push notifications in the SQLite table GroupNotify, using the writable database from a
 * shared helper. JSON payloads are parsed into NotifyMessage values and passed to insertMessage,
 * which skips any MsgID that already has a row. A payload can be a single object or an object
 * holding a "GcmPushNotification" array. Readers call loadAll to get rows with the highest id
 * first, markClicked to set IsClicked, and deleteExpired or clearAll to drop rows. End times are
 * packed yyyyMMddHHmm longs, compared as numbers with the current local time.
 */
package com.syronex.ui.pushnotify;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyDatabase {
	private SQLiteDatabase database;
	private Context context;	
	private GroupNotifyDbHelper dbHelper;

	/**
	 * loadAll returns this object itself, so every caller shares one list, and each loadAll call
	 * clears and refills it in place.
	 */
	private ArrayList<NotifyMessage> messages;

	public NotifyDatabase(Context context) {
		messages = new ArrayList<NotifyMessage>();

		this.context = context;
		dbHelper = GroupNotifyDbHelper.getInstance(this.context);
		
		// If the first open throws SQLiteException, it is tried once more; a second failure
		// propagates out of the constructor.
		try{
			database = dbHelper.getWritableDatabase();
		}catch(SQLiteException err){
			database = dbHelper.getWritableDatabase();
		}
	}

	/**
	 * Each array element with ver 1 and cmd "PushNotification" is stored as unclicked; other
	 * versions or commands are skipped. A JSONException on any element ends the loop, so earlier
	 * elements stay stored and later ones are never read.
	 */
	public void addFromJsonArray(String data) {
		try{
			JSONObject msgJsonObject = new JSONObject(data);
			JSONArray notificationArray = msgJsonObject.getJSONArray("GcmPushNotification");
			
			int count = notificationArray.length();
			if(count == 0)
				return;
			
			for(int i=0; i<count ; i++)
			{
				JSONObject json = notificationArray.getJSONObject(i);
				int version = json.getInt("ver");
				if(version == 1)
				{
					String command = json.getString("cmd");
					// compareTo == 0 means an exact, case-sensitive match.
					if(command.compareTo("PushNotification") == 0)
					{
						NotifyMessage msg = new NotifyMessage();
						
						msg.msgNo = json.getLong("msgno");
						msg.startTime = json.getLong("starttime");
						msg.endTime = json.getLong("endtime");
						msg.category = json.getString("category");
						msg.title = json.getString("title");
						msg.contextType = json.getInt("contexttype");
						msg.context = json.getString("context");
						
						insertMessage(version, msg.msgNo, msg.startTime, msg.endTime, msg.category, msg.title, msg.contextType, msg.context, 0);
					}					
				}
			}
		} catch (JSONException err) {
			err.printStackTrace();
		}
	}

	/**
	 * Returns true only when ver is 1, cmd matches, every field parses and insertMessage accepts
	 * the id. It returns false for other versions or commands, for malformed JSON and for a
	 * duplicate msgno.
	 */
	public boolean addFromJson(String data) {
		boolean returnValue = false;
		try {
			JSONObject json = new JSONObject(data);
			int version = json.getInt("ver");
			if(version == 1)
			{
				String command = json.getString("cmd");
				if(command.compareTo("PushNotification") == 0)
				{
					NotifyMessage msg = new NotifyMessage();
					
					msg.msgNo = json.getLong("msgno");
					msg.startTime = json.getLong("starttime");
					msg.endTime = json.getLong("endtime");
					msg.category = json.getString("category");
					msg.title = json.getString("title");
					msg.contextType = json.getInt("contexttype");
					msg.context = json.getString("context");
					
					returnValue = insertMessage(version, msg.msgNo, msg.startTime, msg.endTime, msg.category, msg.title, msg.contextType, msg.context, 0);
				}					
			}
		} catch (JSONException err) {
			err.printStackTrace();
		}
		return returnValue;
	}
	
	/**
	 * The existence check comes first so a repeated push with the same msgno is not stored twice.
	 * It returns false for a duplicate and true otherwise, including when the query or insert
	 * throws, since the catch falls through to the final return. version is not stored.
	 */
	protected boolean insertMessage(int version, long messageId, long startTime, long endTime, String category, String title, int contextType, String context, int isClicked) {
		String queryString;
		
		try {
			queryString = "select * from GroupNotify where MsgID = " + messageId;
			Cursor cursor = database.rawQuery(queryString, null);
			
			if (cursor.getCount() > 0) {
				cursor.close();
				return false;
			} else {
				cursor.close();
				ContentValues value = new ContentValues();
				value.put("MsgID", messageId);
				value.put("StartTime", startTime);
				value.put("EndTime", endTime);
				value.put("Category", category);
				value.put("Title", title);
				value.put("ContextType", contextType);
				value.put("Context", context);
				value.put("IsClicked", isClicked);
				
				database.insert("GroupNotify", null, value);
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
		return true;
	}

	/**
	 * Removes every row, clicked or not.
	 */
	public void clearAll() {
		database.execSQL("delete from GroupNotify");
	}

	public void deleteExpired() {
		Calendar cal = Calendar.getInstance();		
		// Packs local time the same way formatTime unpacks it: year times 10^8, then two digits
		// each for month, day, hour and minute. MONTH is zero-based, hence the +1, so the third
		// month contributes 3 * 10^6.
		long currentTime = (cal.get(Calendar.YEAR) * 100000000L 
				+ (cal.get(Calendar.MONTH) + 1) * 1000000L 
				+ cal.get(Calendar.DATE) * 10000L 
				+ cal.get(Calendar.HOUR_OF_DAY) * 100L 
				+ cal.get(Calendar.MINUTE));
		
		// CAST makes the comparison numeric even if EndTime is stored as text. A row whose end
		// minute equals the current minute is kept.
		String deleteString = "delete from GroupNotify where CAST(EndTime AS INTEGER) < " + currentTime;
		database.execSQL(deleteString);
	}

	/**
	 * Columns are read by position 1 through 8, skipping column 0, in the order insertMessage
	 * writes them. An IsClicked of 1 becomes clicked, and expanded stays false.
	 */
	public ArrayList<NotifyMessage> loadAll() {
		NotifyMessage msg;
		String queryString = "select * from GroupNotify order by msgID desc";
		Cursor cursor = database.rawQuery(queryString, null);
		
		int count = cursor.getCount();
		messages.clear();
		if (count > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < count; i++) {
				msg = new NotifyMessage();
				
				msg.msgNo = cursor.getLong(1);
				msg.startTime = cursor.getLong(2);
				msg.endTime = cursor.getLong(3);
				msg.category = cursor.getString(4);
				msg.title = cursor.getString(5);
				msg.contextType = cursor.getInt(6);
				msg.context = cursor.getString(7);
				msg.clicked = (cursor.getInt(8) == 1);
				messages.add(msg);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return messages;
	}

	/**
	 * Sets IsClicked to 1 only when a row with that MsgID exists; an unknown id changes nothing.
	 */
	protected void markClicked(long messageId) {
		String queryString = "select * from GroupNotify where MsgID = " + messageId;
		Cursor cursor = database.rawQuery(queryString, null);
		
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			ContentValues value = new ContentValues();
			value.put("IsClicked", 1);
			String where = "MsgID = " + messageId;
			database.update("GroupNotify", value, where, null);
		}
		cursor.close();
	}
}
