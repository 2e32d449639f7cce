/*
 * Bridges a remote service and a local SQLite store for live information: keyword tables, weather
 * forecasts, a market calendar and weather icons. OnReadData splits its info word into a
 * conversion flag and an option code, converts the caller's data through createRequest, runs the
 * option by sending a server request or reading the database, and writes the result back through
 * marshalReply. OnWriteData takes server replies by message ID, stores them and sends
 * notifications when cached data changes. Fields such as fileCode, needToClear, pendingKeyword,
 * pendingLogin and checkCalendar carry state from the 1100 login to the replies that follow it.
 * Weather icons are queued in downList, fetched by a task posted to the main thread and saved as
 * PNG files under localPath.
 */
package com.syronex.kernel.liveinfoservicedata;

import android.database.SQLException;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.liveinfoservice.LI_REPLY_CALENDAR;
import com.syronex.kernel.liveinfoservice.LI_REPLY_KEYWORD;
import com.syronex.kernel.liveinfoservice.LI_REPLY_STK_CALENDAR;
import com.syronex.kernel.liveinfoservice.LI_REPLY_TW_WEAHER;
import com.syronex.kernel.liveinfoservice.LI_REQ_CALENDAR_CODE;
import com.syronex.kernel.liveinfoservice.LI_REQ_RANGE;
import com.syronex.kernel.serviceapi.LI_READ_CALENDAR_EVENT;
import com.syronex.kernel.serviceapi.LI_READ_GLOBAL_WEATHER;
import com.syronex.kernel.serviceapi.LI_READ_STK_EVENT;
import com.syronex.kernel.serviceapi.LI_READ_TW_CITY;
import com.syronex.kernel.serviceapi.LI_READ_TW_WEAHER;
import com.syronex.kernel.serviceapi.LI_READ_WEEK_CALENDAR;
import com.syronex.kernel.serviceapi.LI_REQ_CALENDAR;
import com.syronex.kernel.serviceapi.LI_REQ_CLEARTAB;
import com.syronex.kernel.serviceapi.LI_REQ_GLOBAL_WEATHER;
import com.syronex.kernel.serviceapi.LI_REQ_LOGIN;
import com.syronex.kernel.serviceapi.LI_REQ_TW_WEAHER;
import com.syronex.kernel.stockservice.IStockRemoteData;
import com.syronex.kernel.stockservice.StockServerIP;
import com.syronex.kernel.stockservice.StockService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LiveInfoServiceDataClient extends BaseDataClient 
{
	
	/**
	 * Holds the product type, keyword file code and calendar code in memory. They are loaded from
	 * the database at login and updated by replies, and every outgoing request that carries a code
	 * reads it from here.
	 */
	private LI_FILE_CODE			fileCode			= null;
	private LiveInfoSQLite 			database			= null;
	/**
	 * Static, so every instance shares this one buffer. The calendar reply handlers overwrite its
	 * fields for each record before passing it to the database.
	 */
	private static LI_CALENDAR_SQL  calendarSql			= null; 
	/**
	 * Set by a 1206 keyword reply. The next 1207 reply then queues all weather icons and clears
	 * it.
	 */
	private boolean					pendingKeyword		= false;
	/**
	 * True from a stock-calendar reply of type 1 until the reply of type 2 that ends the batch.
	 */
	private boolean					pendingStkCalendar	= false;
	/**
	 * Set by a 1214 or 1215 reply and cleared only by the 1100 login. While it is true, both the
	 * 1200 and the 1207 keyword handlers return at once.
	 */
	private boolean					needToClear			= false;
	/**
	 * Set when a login is sent and cleared by a 1206 reply. A 1207 reply that still finds it set
	 * sends notification 1117.
	 */
	private boolean					pendingLogin		= false;
	/**
	 * Sub option of the last stored keyword batch; a reply with a different sub option clears that
	 * table first. It is reset to 0 at login, so the first batch after a login always clears its
	 * table.
	 */
	private int						lastSubOption		= 0;
	/**
	 * Counts calendar update retries made by processReplyCalendarCount since the last 1100 or 1105
	 * read, capped at three.
	 */
	private int						checkCalendar		= 0;
	/**
	 * Host taken from the stock service at login. Until it is set, addDownloadUrl queues nothing.
	 */
	private String					liveInfoServer		= null;
	private String 					LogTAG				= "LiveInfo";
	/**
	 * lastOption, lastReadData and readTransReq are written by createRequest and read back by
	 * marshalReply within the same OnReadData call.
	 */
	private int						lastOption			= 0;
	private Object					lastReadData		= null;
	private int						readTransReq		= 0;
	/**
	 * Icons waiting for download, deduplicated by URL. processDownloadIcon snapshots this list,
	 * and the download callback matches results back to it by index.
	 */
	private ArrayList<DOWNLOAD_DATA> downList			= null;
	/**
	 * Ends with a slash because saveBitmap, deleteFiles and hasCachedFile append file names to it
	 * directly.
	 */
	private String					localPath			= null;
	/**
	 * Cache of the most recent weather reply, filled by processReplyWeather and copied out by read
	 * option 1110.
	 */
	private LI_READ_TW_WEAHER		tempWeather			= null;
	/**
	 * Bound to the main looper, so download tasks are created and started on the main thread.
	 */
	private Handler 				handler				= new Handler(Looper.getMainLooper()); 
	/**
	 * Snapshot of the downList URLs taken by the last processDownloadIcon call.
	 */
	private String []				LiveInfoURL			= null;
	
	/**
	 * One queued icon download. Type is 3 when queued and is replaced by the status the download
	 * callback reports.
	 */
	public class DOWNLOAD_DATA
	{
		public String	Url;
		public int		Type;
	}
	
	// default ctor
	public LiveInfoServiceDataClient(){}

	/**
	 * Builds the shared objects and makes sure the icon directory exists. File.mkdir creates only
	 * the last level, so the files directory above it must already be present.
	 */
	@Override
	protected void OnCreate(int reserved)
	{
		fileCode  = new LI_FILE_CODE();
		
		database = new LiveInfoSQLite(this.GetContext());
		
		calendarSql = new LI_CALENDAR_SQL();
		
		downList = new ArrayList<DOWNLOAD_DATA>();
		
		tempWeather = new LI_READ_TW_WEAHER();
		
		localPath = "data/data/" + this.GetContext().getPackageName() + "/files/LiveInfo/";
		File dir = new File(localPath);
		if(!dir.exists())
    		dir.mkdir();
	}
	
	@Override
	protected void OnReadData(int info, Object data)
	{	
		Object readObj = null;
		// The high byte is the conversion flag and the low 24 bits are the option. For example,
		// info 0x0100044C gives transReq 1 and subOption 1100.
		int transReq = info >> 24;
		int subOption = (info & 0xFFFFFF);
		try
		{
			KernelLog.d("LiveInfoSQLite", "OnReadData isConvert = " + transReq + " Option = " + subOption);

			// Also records transReq, the option and the raw data for marshalReply at the end, so
			// it must run before the switch.
			readObj = createRequest(transReq, subOption, data);

			switch(subOption)
			{
			// Login. The server IP must be set before any icon URL is built. processQueryDataCode
			// must load the stored codes before processReqLogin compares product types and before
			// processReqCalendarUpdate reads the calendar code.
			case 1100:
				
				if(readObj != null)
				{
					StockServerIP ip = StockService.GetServerIP();
					liveInfoServer = new String(ip.ip);
					lastSubOption = 0;
					needToClear = false;
					processQueryDataCode();
					processReqLogin( (LI_REQ_LOGIN)readObj);
					// A fresh login gives processReplyCalendarCount three new update attempts.
					checkCalendar = 0;
					processReqCalendarUpdate();
				}
				break;
				
			case 1101:
				processQueryWeather( (LI_REQ_TW_WEAHER)readObj );
				break;
				
			case 1105:
				checkCalendar = 0;
				processReqCalendarUpdate();
				break;
				
			case 1106:
				if(readObj != null)
					processReqCalendar( (LI_REQ_CALENDAR)readObj );
				break;
				
			case 1108:
				if(readObj != null)
					processClearTable( (LI_REQ_CLEARTAB)readObj);
				break;
							
			case 1109:
				if(readObj != null)
				{
					try
					{
						database.open();
						database.SelectTWCity( (LI_READ_TW_CITY)readObj);
					} 
					catch (SQLException e)
					{
						KernelLog.d("SQLException", String.valueOf(e));
					}
					database.close();
				}
				break;
				
			// Copies the cached weather into the caller's object, bounded by both the cached
			// counts and the source array lengths. Strings are copied with new String, so the
			// caller's object does not share them with the cache.
			case 1110:
				if(readObj != null)
				{
					if(tempWeather != null)
					{
						LI_READ_TW_WEAHER temp = (LI_READ_TW_WEAHER)readObj;
						
						temp.uAnncDate = tempWeather.uAnncDate;
						temp.uAnncMinutes = tempWeather.uAnncMinutes;
						temp.uAreaCounts = tempWeather.uAreaCounts;
						temp.sFilePath = new String(tempWeather.sFilePath);
						for(int i = 0;i < tempWeather.uAreaCounts && i < tempWeather.Data.length;i++)
						{
							temp.Data[i].uSessions = tempWeather.Data[i].uSessions;
							temp.Data[i].sArea = new String(tempWeather.Data[i].sArea);
							for(int j = 0;j < tempWeather.Data[i].uSessions && j < tempWeather.Data[i].uForecastDate.length;j++)
							{
								temp.Data[i].uForecastDate[j] = tempWeather.Data[i].uForecastDate[j];
								temp.Data[i].uForecastTimeS[j] = tempWeather.Data[i].uForecastTimeS[j];
								temp.Data[i].uForecastTimeE[j] = tempWeather.Data[i].uForecastTimeE[j];
								temp.Data[i].uHigher[j] = tempWeather.Data[i].uHigher[j];
								temp.Data[i].uLower[j] = tempWeather.Data[i].uLower[j];
								temp.Data[i].uPrecipitation[j] = tempWeather.Data[i].uPrecipitation[j];
								temp.Data[i].sWeather[j] = new String(tempWeather.Data[i].sWeather[j]);
								temp.Data[i].sComforIndex[j] = new String(tempWeather.Data[i].sComforIndex[j]);
								temp.Data[i].sIconName[j] = new String(tempWeather.Data[i].sIconName[j]);
							}
						}
					}
				}
				break;
				
			case 1114:
				if(readObj != null)
				{
					try
					{
						database.open();
						database.SelectCalendarCode( (LI_READ_CALENDAR_EVENT)readObj);
					} 
					catch (SQLException e)
					{
						KernelLog.d("SQLException", String.valueOf(e));
					}
					database.close();
				}
				break;
			
			case 1115:
				if(readObj != null)
				{						
					try
					{
						database.open();
						database.SelectCalendar( (LI_READ_WEEK_CALENDAR)readObj);
					} 
					catch (SQLException e)
					{
						KernelLog.d("SQLException", String.valueOf(e));
					}
					database.close();
				}
				break;
				
			case 1116:
				if(readObj != null)
				{					
					try
					{
						database.open();
						database.SelectStkCalendar( (LI_READ_STK_EVENT)readObj);
					} 
					catch (SQLException e)
					{
						KernelLog.d("SQLException", String.valueOf(e));
					}
					database.close();
				}
				break;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();		
		}
		
		// Runs even after an exception, so when conversion was requested the request object is
		// still written back into the caller's data.
		marshalReply(readObj);
	}
	
	@Override
	protected void OnWriteData(int info, long sessionID, Object data)
	{
		try
		{
			KernelLog.d("LiveInfoSQLite", "OnWriteData msg id = " + info);
			// Each server reply ID maps to one handler, and IDs not listed here are ignored. 1208,
			// 1210 and 1211 share processReplyCalendar, which treats 1208 differently only for
			// type 1 replies.
			switch(info)
			{
			case 1200:
				
				processReplyKeyWord( (LI_REPLY_KEYWORD)data);	
				break;
				
			case 1201:
				
				processReplyWeather( (LI_REPLY_TW_WEAHER)data);
				break;
				
			case 1208:
				
				processReplyCalendar( (LI_REPLY_CALENDAR)data, 1208);
				break;
				
			case 1209:
				
				processReplyStkCalendar( (LI_REPLY_STK_CALENDAR)data);
				break;
				
			case 1210:
				
				processReplyCalendar( (LI_REPLY_CALENDAR)data, 1210);
				break;
				
			case 1211:
				
				processReplyCalendar( (LI_REPLY_CALENDAR)data, 1211);
				break;
				
			case 1212:
			
				processReplyCalendarCount( (LI_REPLY_CALENDAR)data);
				break;
				
			case 1206:
				
				processReplyKeyWord_Clear( (LI_REPLY_KEYWORD)data);
				break;
				
			case 1214:
			case 1215:
				
				processReplyLogin_Clear_Auth();
				break;
				
			case 1207:
				
				processReplyKeyWord_Dont_Clear();
				break;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();		
		}
	}
	
	private void processQueryDataCode()
	{
		// Reads three stored items by the names at mLiveInfoName indexes 1, 2 and 3: product type,
		// keyword file code and calendar code. uItemValue is reset to 0 before each lookup, so a
		// value from the previous item is never carried into the next.
		LI_FILECODE_SQL fileCodeSQL = new LI_FILECODE_SQL(); 
		
		fileCodeSQL.sItemCode.setLength(0);
		fileCodeSQL.uItemValue=0;
		fileCodeSQL.sItemCode.append(LiveInfoSQLite.mLiveInfoName[1]);
		try
		{
			database.open();
			database.selectItemCode(fileCodeSQL);
		} 
		catch (SQLException e)
		{
			KernelLog.d("SQLException", String.valueOf(e));
		}
		database.close();
		// Narrowed to a byte, so only the low 8 bits of the stored value are kept.
		fileCode.byProductType = (byte)fileCodeSQL.uItemValue;

		fileCodeSQL.sItemCode.setLength(0);
		fileCodeSQL.uItemValue=0;
		fileCodeSQL.sItemCode.append(LiveInfoSQLite.mLiveInfoName[2]);
		try
		{
			database.open();
			database.selectItemCode(fileCodeSQL);
		} 
		catch (SQLException e)
		{
			KernelLog.d("SQLException", String.valueOf(e));
		}
		database.close();
		fileCode.uFileCode = fileCodeSQL.uItemValue;		

		fileCodeSQL.sItemCode.setLength(0);
		fileCodeSQL.uItemValue=0;
		fileCodeSQL.sItemCode.append(LiveInfoSQLite.mLiveInfoName[3]);
		try
		{
			database.open();
			database.selectItemCode(fileCodeSQL);
		} 
		catch (SQLException e)
		{
			KernelLog.d("SQLException", String.valueOf(e));
		}
		database.close();
		fileCode.uCalendarCode = fileCodeSQL.uItemValue;		
		KernelLog.d("LiveInfoSQLite", "processQueryDataCode CalendarCode = " + fileCode.uCalendarCode);
	}
	
	// process request query
	private void processReqLogin(LI_REQ_LOGIN req)
	{
		// The stored file code is sent only when the stored product type matches the request's.
		// Otherwise both fields in the request are zeroed.
		if(fileCode.byProductType == req.byProductType)
		{
			req.uFileCode = fileCode.uFileCode;
		}
		else
		{
			req.uFileCode = 0;
			req.byProductType = 0;
		}
		
		pendingLogin= true;
		
		Request(1300, req);
	}
	
	private void processQueryWeather(LI_REQ_TW_WEAHER lastQueryReqWeather)
	{
		// Each end of the range is resolved against keyword table 1. A non-positive ID is looked
		// up by name (mode 1); a positive ID is checked by ID (mode 0).
		LI_REQ_RANGE req = new LI_REQ_RANGE();
		LI_KEYWORD_SQL readKeyword = new LI_KEYWORD_SQL();

		req.StartID = -1;
		req.EndID = -1;
		try
		{
			database.open();

			if(lastQueryReqWeather.StartID <= 0)
			{
				readKeyword.sKeyWord = new String(lastQueryReqWeather.sStart);
				if(database.SelectDataCode(1, readKeyword, 1))
				{
					req.StartID = readKeyword.uID;
				}
			}
			else
			{
				readKeyword.uID = lastQueryReqWeather.StartID;
				if(database.SelectDataCode(1, readKeyword, 0))
					req.StartID = readKeyword.uID;
			}

			if(lastQueryReqWeather.EndID <= 0)
			{
				readKeyword.sKeyWord = new String(lastQueryReqWeather.sEnd);
				if(database.SelectDataCode(1, readKeyword, 1))
				{
					req.EndID = readKeyword.uID;
				}
			}
			else
			{
				readKeyword.uID = lastQueryReqWeather.EndID;
				if(database.SelectDataCode(1, readKeyword, 0))
					req.EndID = readKeyword.uID;
			}
		} 
		catch (SQLException e)
		{
			KernelLog.d("SQLException", String.valueOf(e));
		}
		database.close();

		// Both ends must resolve. For example, StartID 0 with sStart found as ID 7, plus EndID 12
		// found, sends the range 7 to 12. An unmatched name leaves -1 and nothing is sent.
		if(req.StartID <= 0 || req.EndID <= 0)
		{
			KernelLog.e(LogTAG, "processQueryWeather Error StartID = " 
					+ req.StartID + " EndID = " 
					+ req.EndID);
			return;
		}

		Request(1301, req);
	}
	
	private void processReqCalendarUpdate()
	{
		// A positive calendar code is sent with request 1307. Code 0, as after a count mismatch or
		// after clearing table 12, sends 1305 with no body.
		if(fileCode.uCalendarCode > 0)
		{
			LI_REQ_CALENDAR_CODE req = new LI_REQ_CALENDAR_CODE();
			req.uDataCode = fileCode.uCalendarCode;
			Request(1307, req);
		}
		else
		{
			Request(1305, null);
		}
	}
	
	private void processReqCalendar(LI_REQ_CALENDAR req)
	{
		int uStartDate = req.uStartDate;

		// Replaces the stored-format start date with the whole days elapsed until now, as computed
		// by daysSince.
		req.uStartDate = daysSince( database.UintToTime(uStartDate));

		Request(1306, req);
	}
	
	private void processClearTable(LI_REQ_CLEARTAB req)
	{
		// index 13 clears every table except 10
		if(req.uTableIndex == 13)
		{
			for(int i = 0;i < 13;i++)
			{
				if(i == 10)
					continue;
				
				if(i == 12)
				{
					// Clearing table 12 also drops the in-memory calendar code, so the next
					// processReqCalendarUpdate sends 1305.
					fileCode.uCalendarCode = 0;
				}

				try
				{
					database.open();
					database.ClearTable(i);
				} 
				catch (SQLException e)
				{
					KernelLog.d("SQLException", String.valueOf(e));
				}
				database.close();
			}
		}
		else
		{
			// Any other index, such as -1 or 14, is ignored.
			if(req.uTableIndex >= 0 && req.uTableIndex < 13)
			{
				if(req.uTableIndex == 12)
				{
					fileCode.uCalendarCode = 0;
				}

				try
				{
					database.open();
					database.ClearTable(req.uTableIndex);
				} 
				catch (SQLException e)
				{
					KernelLog.d("SQLException", String.valueOf(e));
				}
				database.close();
			}
		}
	}
	
	
	// process reply msg
	private void processReplyKeyWord(LI_REPLY_KEYWORD reply)
	{
		boolean deleteOld = false;

		// needToClear is set by 1214/1215 and reset by the next login (1100), so until then keyword
		// replies are dropped.
		if(needToClear == true)
			return;

		if(reply == null)
			return;

		if(reply.uFileCode != fileCode.uFileCode)
		{
			KernelLog.d(LogTAG, "processReplyKeyWord new FileCode = " 
					+ reply.uFileCode 
					+ " old FileCode = " 
					+ fileCode.uFileCode);

			fileCode.uFileCode = reply.uFileCode;
		}

		// A reply with a new sub option starts a new batch. After login lastSubOption is 0, so a
		// first reply with sub option 1 clears table 1 and then inserts; a second reply with sub
		// option 1 only inserts.
		deleteOld  = !(lastSubOption == reply.uSubOption);

		if(deleteOld == true)
		{
			lastSubOption = reply.uSubOption;
		}

		if(deleteOld == true)
		{
			// For sub option 4, the first record's icon URL is compared with the one stored for
			// the same ID. If they differ, every cached icon file is deleted so the new icons get
			// downloaded.
			if(lastSubOption == 4)
			{
				try
				{
					LI_KEYWORD_SQL readKey = new LI_KEYWORD_SQL();
					readKey.uID = reply.data[0].uID;

					database.open();
					if(database.SelectDataCode(4, readKey, 0) == true)
					{
						if(new String(reply.data[0].sIconURL.toString()).compareTo(readKey.sIconURL) != 0)
						{
							deleteFiles(localPath);
						}
					}
				} 
				catch (SQLException e)
				{
					KernelLog.d("SQLException", String.valueOf(e));
				}
				database.close();
			}

			try
			{
				database.open();
				database.ClearTable(lastSubOption);
			} 
			catch (SQLException e)
			{
				KernelLog.d("SQLException", String.valueOf(e));
			}
			database.close();
		}

		try
		{
			database.open();
			database.InsertDataCode(reply.uSubOption, reply);
		} 
		catch (SQLException e)
		{
			KernelLog.d("SQLException", String.valueOf(e));
		}
		database.close();
	}
	
	private void processReplyKeyWord_Clear(LI_REPLY_KEYWORD reply)
	{
		// Marks that keyword data arrived by 1206, so the next 1207 reply refreshes all weather
		// icons. Unlike 1200, this inserts without clearing the table and without checking
		// needToClear.
		if(pendingKeyword == false)
			pendingKeyword = true;

		try
		{
			database.open();
			database.InsertDataCode(reply.uSubOption, reply);
		} 
		catch (SQLException e)
		{
			KernelLog.d("SQLException", String.valueOf(e));
		}
		database.close();
		
		// Once a 1206 reply follows the login, the closing 1207 sends no 1117 notification.
		pendingLogin = false;
	}
	
	/**
	 * Handles 1214 and 1215: clears table 12 and blocks keyword replies until the next login.
	 */
	private void processReplyLogin_Clear_Auth()
	{
		try
		{
			database.open();
			database.ClearTable(12);
		} 
		catch (SQLException e)
		{
			KernelLog.d("SQLException", String.valueOf(e));
		}
		database.close();
		
		needToClear = true;
	}
	
	private void processReplyKeyWord_Dont_Clear()
	{
		if(needToClear == true)
			return;

		// Stores the in-memory keyword file code under the name at mLiveInfoName index 2, which
		// processQueryDataCode reads back at the next login.
		LI_FILECODE_SQL fileCodeSQL = new LI_FILECODE_SQL(); 
		fileCodeSQL.sItemCode.setLength(0);
		fileCodeSQL.sItemCode.append(LiveInfoSQLite.mLiveInfoName[2]);
		fileCodeSQL.uItemValue = fileCode.uFileCode;

		try
		{
			database.open();
			database.InsertItemCode(fileCodeSQL);
		} 
		catch (SQLException e)
		{
			KernelLog.d("SQLException", String.valueOf(e));
		}
		database.close();
		
		if(pendingKeyword == true)
			processQueryASXWeatherURL();
		
		pendingKeyword = false;
		
		// Still set only if no 1206 reply has arrived since the login.
		if(pendingLogin == true)
			Notify((short) 1117, 0, null);
	}
	
	private void processReplyWeather(LI_REPLY_TW_WEAHER reply)
	{
		if(tempWeather == null)
			return;
		
		LI_KEYWORD_SQL readKey = new LI_KEYWORD_SQL();
		int retCount = 0;

		// The area count stays 0 while the cache is rebuilt and is set only after the loop.
		tempWeather.uAreaCounts = 0;

		// The sign of uAnncDate chooses the direction and its magnitude the day offset: -2 gives
		// two days before today, 3 gives three days after.
		boolean futureTime = reply.uAnncDate >= 0;


		tempWeather.uAnncDate = database.TimeToUint(CalculationDay(java.lang.Math.abs(reply.uAnncDate),futureTime));
		tempWeather.uAnncMinutes = reply.uAnncMinutes;

		tempWeather.sFilePath = new String(localPath);

		// Only icons referenced by this reply are queued.
		if(downList != null)
			downList.clear();

		try
		{
			database.open();
			for(int i = 0;i < reply.uCityCounts && i < reply.Data.length; i++)
			{
				readKey.uID = reply.Data[i].uCityID;

				// Cities missing from table 1 are skipped, so results are packed. With three
				// cities where the second is unknown, Data[0] and Data[1] are filled and
				// uAreaCounts becomes 2.
				if(database.SelectDataCode(1, readKey, 0) == true)
				{
					tempWeather.Data[retCount].sArea = new String(readKey.sKeyWord);

					int sessionCount = 0;

					tempWeather.Data[retCount].uSessions = reply.Data[i].uSessions;

					for(int j = 0;j < reply.Data[i].uSessions && j < reply.Data[i].uComforIndexID.length;j++)
					{
						readKey.uID = reply.Data[i].uComforIndexID[j];
						// The comfort index comes from table 5, and the weather text and icon from
						// table 4. A missing comfort entry gives an empty string; a missing
						// weather entry gives an empty icon name.
						if(database.SelectDataCode(5, readKey, 0) == true)
						{
							tempWeather.Data[retCount].sComforIndex[sessionCount] = new String(readKey.sKeyWord);
						}
						else
						{
							tempWeather.Data[retCount].sComforIndex[sessionCount] = new String();
						}

						readKey.uID = reply.Data[i].uWeatherID[j];

						if(database.SelectDataCode(4, readKey, 0) == true)
						{
							addDownloadUrl(readKey.sIconURL);
							tempWeather.Data[retCount].sWeather[sessionCount] = new String(readKey.sKeyWord);
							tempWeather.Data[retCount].sIconName[sessionCount] = new String(extractFileName(readKey.sIconURL));
						}
						else
						{
							tempWeather.Data[retCount].sIconName[sessionCount] = new String("");
						}
						tempWeather.Data[retCount].uForecastDate[sessionCount] = reply.Data[i].uForecastDate[j];
						tempWeather.Data[retCount].uForecastTimeS[sessionCount] = reply.Data[i].uForecastTimeS[j];
						tempWeather.Data[retCount].uForecastTimeE[sessionCount] = reply.Data[i].uForecastTimeE[j];
						tempWeather.Data[retCount].uHigher[sessionCount] = reply.Data[i].uHigher[j];
						tempWeather.Data[retCount].uLower[sessionCount] = reply.Data[i].uLower[j];
						tempWeather.Data[retCount].uPrecipitation[sessionCount] = reply.Data[i].uPrecipitation[j];
						sessionCount++;
					}
					tempWeather.Data[retCount].uSessions = sessionCount;
					retCount++;
				}
			}
		} 
		catch (SQLException e)
		{
			KernelLog.d("SQLException", String.valueOf(e));
		}
		database.close();

		// Starts fetching icons that are not yet cached before observers are notified with 1110.
		processDownloadIcon();

		tempWeather.uAreaCounts = retCount;

		Notify((short) 1110, 0, null);
	}
	
	private String buildUrl(String url, String serverIP)
	{
		String ret = "";

		if(url != null)
		{
			ret = "http://" + serverIP + url.substring(url.indexOf("/"));
		}

		return new String(ret);
	}
	
	/**
	 * Returns 0 before login has set the server or when the list is missing; otherwise it returns
	 * the list size after adding. A URL that is already queued, or whose file name already exists
	 * in localPath, is not added.
	 */
	private int addDownloadUrl(String url)
	{
		int ret = 0;

		if(downList == null)
			return 0;

		if(liveInfoServer == null)
			return 0;

		String urlData  = buildUrl(url, liveInfoServer);

		KernelLog.e(LogTAG, "addUrlList = " + urlData);

		boolean isFound = false;
		for(int i = 0;i < downList.size();i++)
		{
			if(downList.get(i).Url.compareTo(urlData) == 0)
			{
				isFound = true;
				break;
			}
		}

		if(isFound == false)
		{
			if(hasCachedFile(urlData) == false)
			{
				DOWNLOAD_DATA data = new DOWNLOAD_DATA();
				data.Type = 3;
				data.Url = new String(urlData);
				downList.add(data);
			}
		}

		ret = downList.size();

		return ret;
	}
	
	/**
	 * Writes the bitmap as a PNG at quality 100 to localPath plus iconName. A null bitmap writes
	 * nothing.
	 */
	public void saveBitmap(String iconName, Bitmap bmp) throws IOException 
	{
		if(bmp == null)
			return;

		File f = new File(localPath + iconName);
		f.createNewFile();
		FileOutputStream fOut = null;
		try 
		{
			fOut = new FileOutputStream(f);
		}
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
		
		bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		
		try 
		{
			fOut.flush();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			fOut.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the last path segment only if it contains a dot after its first character.
	 * a/b/icon.png gives icon.png, while a/b/icon and a/b/.png both give null.
	 */
	private String extractFileName(String fullName)
	{
		String[] tmp = fullName.split("/");

		String tmp1 = null;

		if(tmp != null)
		{
			tmp1 = new String(tmp[tmp.length - 1]);
			if(tmp1.indexOf(".") > 0)
				return tmp1;
		}

		return null;
	}
	
	/**
	 * Deletes each entry of the directory by appending its name to path, so path must end with a
	 * slash. The directory itself is kept, and File.delete leaves non-empty subdirectories in
	 * place.
	 */
	private void deleteFiles(String path)
	{
		File dir = new File(path);

		if(dir.exists())
		{
			String[] fileList = dir.list();

			if(fileList != null)
			{
				for(int i = 0;i < fileList.length;i++)
				{
					File file = new File(path + fileList[i]);

					if(file.exists())
					{
						KernelLog.w(LogTAG, "DeleteFile Name = " + path + fileList[i]);
						file.delete();
					}
					else
						KernelLog.w(LogTAG,"No File = " + path + fileList[i]);

					if(file.exists() == false)
						KernelLog.w(LogTAG, "DeleteFile OK = " + path + fileList[i]);
				}
			}
		}

		KernelLog.w(LogTAG, "DeleteDir Path = " + path);
	}
	
	private boolean checkFile(String exsitFile)
	{
		File file = new File(exsitFile);

		boolean ret = file.exists();

		KernelLog.w(LogTAG, "CheckFile FileName = " + exsitFile + " retValue = " + ret);

		return ret;
	}
	
	/**
	 * A URL whose file name cannot be extracted counts as not cached, so it gets queued.
	 */
	private boolean hasCachedFile(String url)
	{
		boolean ret = false;

		String fileName = extractFileName(url);

		if(fileName != null)
		{
			ret = checkFile(localPath + fileName);
		}

		return ret;
	}
	
	/**
	 * Rebuilds the queue from every weather icon URL in the database. When there are none, the
	 * existing queue is left as it is before processDownloadIcon runs.
	 */
	private void processQueryASXWeatherURL()
	{	
		String[] urlList = null;

		try
		{
			database.open();
			urlList = database.readAllWeatherURL();
		} 
		catch (SQLException e)
		{
			KernelLog.d("SQLException", String.valueOf(e));
		}
		database.close();

		if(urlList != null)
		{
			if(urlList.length > 0)
			{
				if(downList != null)
					downList.clear();

				for(int i = 0;i < urlList.length;i++)
				{
					addDownloadUrl(urlList[i]);
				}
			}
		}
		
		processDownloadIcon();
	}
	
	private void processDownloadIcon()
	{
		// An empty queue starts no download.
		if((downList != null) && (downList.size() > 0))
		{
			LiveInfoURL = new String[downList.size()];

			for(int i = 0;i < downList.size();i++)
			{
				LiveInfoURL[i] = new String(downList.get(i).Url);
			}

			KernelLog.w(LogTAG, "DownloadIcon Count = " + LiveInfoURL.length);

			// The array is captured so the posted task downloads this batch even if LiveInfoURL is
			// replaced before the task runs.
			final String[] urlBatch = LiveInfoURL;

			handler.post(new Runnable()
			{
				public void run()
				{
					DownloadFilesTask downloadfile = new DownloadFilesTask(downloadCallback);

					downloadfile.execute(urlBatch);

				}
			});
		}
	}
	
	/**
	 * Called by the download task; position is the index within the posted batch.
	 */
	private DownloadFilesTask.DownloadCallback downloadCallback = new DownloadFilesTask.DownloadCallback() 
	{
		@Override
		public void onDownloadResult(int result, int position, String url, int status, Bitmap bitmap) 
		{
			// result 0: one file finished, 1: all files finished
			if(result == 0)
			{
				// A result is applied only if the queue entry at that position still holds the
				// same URL. Results are therefore skipped when the queue was rebuilt after the
				// batch was posted.
				if( (downList != null) && 
						(downList.size() > position ) && 
						(downList.get(position).Url.compareTo(url)==0) )
				{
					downList.get(position).Type = status;
					// Status 1 saves the bitmap under the URL's file name, which hasCachedFile
					// finds later so the icon is not queued again.
					if(status == 1)
					{
						url = extractFileName(url);
						try
						{
							saveBitmap(url,bitmap);
						} 
						catch (IOException e) 
						{
							e.printStackTrace();
						}
					}
				}
			}
			else if(result == 1)
			{
				// Notification 1118 is sent once the whole batch has finished.
				Notify((short) 1118, 0, null);
			}
		}
	};
	
	private void processReplyCalendar(LI_REPLY_CALENDAR reply, int msgID)
	{
		int uOldFileCode = 0;

		// Type 1 clears table 12, but only for message 1208. Type 2 carries a new calendar code.
		// Any other type carries records.
		if(reply.uType == 1)
		{
			if(msgID == 1208)
			{
				try
				{
					database.open();
					database.ClearTable(12);
				} 
				catch (SQLException e)
				{
					KernelLog.d("SQLException", String.valueOf(e));
				}
				database.close();
			}
		}
		else if(reply.uType == 2)
		{
			boolean needUpdate = false;

			LI_FILECODE_SQL fileCodeSQL = new LI_FILECODE_SQL(); 

			uOldFileCode = reply.uDataCode;

			// A changed code is stored under mLiveInfoName index 3 for the next login and
			// announced with 1115. An unchanged code sends nothing.
			if(uOldFileCode != fileCode.uCalendarCode)
			{
				fileCode.uCalendarCode = uOldFileCode;

				fileCodeSQL.sItemCode.setLength(0);
				fileCodeSQL.sItemCode.append(LiveInfoSQLite.mLiveInfoName[3]);
				fileCodeSQL.uItemValue = fileCode.uCalendarCode;

				try
				{
					database.open();
					database.InsertItemCode(fileCodeSQL);
				} 
				catch (SQLException e)
				{
					KernelLog.d("SQLException", String.valueOf(e));
				}
				database.close();

				needUpdate = true;
			}

			if(needUpdate)
				Notify((short) 1115, 0, null);
		}
		else
		{
			try
			{
				database.open();
				// All records of one reply are applied inside one transaction, reusing the static
				// calendarSql buffer for each record.
				database.beginTransaction();

				KernelLog.d(LogTAG, "processReplyCalendar Count: " + reply.uRecord );

				for(int i = 0;i < reply.uRecord;i++)
				{
					int uTime = java.lang.Math.abs(reply.data[i].uDate);
					
					// Whole-day deletes (uDel 2) use only the date, so the stock fields keep the
					// values from the previous record.
					if( reply.uDel != 2 )
					{
						calendarSql.uStkID = reply.data[i].uStkID;
						calendarSql.uEventID = reply.data[i].uEventID;
						calendarSql.sStkName.setLength(0);
						calendarSql.sStkName.append(reply.data[i].sStkName);
					}

					// Dates are day offsets from today, with the sign giving the direction. uDate
					// -3 becomes three days before today and 0 becomes today, both converted by
					// TimeToUint.
					if(reply.data[i].uDate>=0)
					{	
						calendarSql.uDate = database.TimeToUint( CalculationDay(uTime, true));
					}
					else if(reply.data[i].uDate<0)
					{
						calendarSql.uDate = database.TimeToUint(CalculationDay(uTime,false));
					}

					if(reply.uDel == 1)
					{
						database.DeleteCalendar(calendarSql);
					}
					else if(reply.uDel == 0)
					{
						database.InsertCalendar(calendarSql);	
					}
					else if(reply.uDel == 2)
					{
						database.DeleteDayCalendar(calendarSql.uDate);
					}
				}
				database.endTransaction();
			} 
			catch (SQLException e)
			{
				KernelLog.d("SQLException", String.valueOf(e));
			}
			database.close();
		}
	}
	
	private void processReplyStkCalendar(LI_REPLY_STK_CALENDAR reply)
	{
		// Type 1 starts a stock-calendar batch, and type 2 ends it with notification 1116 carrying
		// the stock ID. Any other type carries one event, stored with an empty stock name.
		if(reply.uType == 1)
		{
			if(pendingStkCalendar == false)
			{
				pendingStkCalendar = true;
			}
		}
		else if(reply.uType == 2)
		{
			Notify((short) 1116, 0, reply.uStkID);
			
			pendingStkCalendar = false;
		}
		else
		{
			int uTime = java.lang.Math.abs(reply.uDate);


			calendarSql.uStkID = reply.uStkID;
			calendarSql.uEventID = reply.uEventID;
			calendarSql.sStkName.setLength(0);

			if(reply.uDate>=0)
			{	
				calendarSql.uDate = database.TimeToUint( CalculationDay(uTime, true));
			}
			else if(reply.uDate<0)
			{
				calendarSql.uDate = database.TimeToUint(CalculationDay(uTime,false));
			}

			try
			{
				database.open();
				database.beginTransaction();
				database.InsertCalendar(calendarSql);
				database.endTransaction();
			} 
			catch (SQLException e)
			{
				KernelLog.d("SQLException", String.valueOf(e));
			}
			database.close();
		}
	}
	
	private void processReplyCalendarCount( LI_REPLY_CALENDAR req )
	{
		boolean isNeedRequest = false;

		try
		{
			database.open();

			// If the local row count differs from the server total, the calendar code drops to 0
			// and is stored, which forces a full request.
			int count = database.CalendarCount();

			if(count != req.uTotalRecord)
			{
				LI_FILECODE_SQL fileCodeSQL = new LI_FILECODE_SQL(); 

				fileCode.uCalendarCode = 0;
				fileCodeSQL.uItemValue = 0;
				fileCodeSQL.sItemCode.setLength(0);
				fileCodeSQL.sItemCode.append(LiveInfoSQLite.mLiveInfoName[3]);
				fileCodeSQL.uItemValue = fileCode.uCalendarCode;

				database.InsertItemCode(fileCodeSQL);
			}
		} 
		catch (SQLException e)
		{
			KernelLog.d("SQLException", String.valueOf(e));
		}
		database.close();

		// Example: a count mismatch sets the code to 0, so a reply code of 55 then differs and
		// processReqCalendarUpdate sends 1305. checkCalendar values 0, 1 and 2 allow three
		// requests; the fourth attempt only logs.
		if(req.uDataCode != fileCode.uCalendarCode)
			isNeedRequest = true;

		if(isNeedRequest == true)
		{
			if(checkCalendar < 3)
			{
				processReqCalendarUpdate();

				checkCalendar++;
			}
			else
			{
				KernelLog.e(LogTAG, "ServiceID = 37 LiveInfo Calendar Update error over " + checkCalendar);
			}
		}
	}
	
	/**
	 * Whole days from anotherDate to now, truncated toward zero. A date 36 hours ago gives 1; a
	 * date 36 hours ahead gives -1.
	 */
	private int daysSince(Date anotherDate) 
	{
		Date now = new Date();

		long millisInDay = 24 * 60 * 60 * 1000;
		long millisSince = now.getTime() - anotherDate.getTime();

		return (int)(millisSince / millisInDay);
	}
	
	/**
	 * The current date and time moved by Days days; negative values go back.
	 */
	public Date DayCalculation(int Days)
	{
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, Days);
		return cal.getTime();
	}
	
	/**
	 * Moves now forward by Days days when IsAdd is true and backward otherwise, keeping the time
	 * of day. Days of 0 or less returns now unchanged; (5, false) gives five days ago.
	 */
	public Date CalculationDay(int Days, boolean IsAdd)
	{
		Calendar cal = Calendar.getInstance();
		if(Days > 0)
		{
			if(IsAdd)
			{
				cal.add(Calendar.DAY_OF_YEAR, Days);
			}
			else
			{
				cal.add(Calendar.DAY_OF_YEAR, -Days);
			}
		}
		return cal.getTime();
	}
	
	/**
	 * With transReq 0 the data itself is the request object. Otherwise a fresh object of the
	 * option's type is filled from the IStockRemoteData. An unknown option, null data or a failed
	 * conversion gives null, which most option handlers then skip.
	 */
	private Object createRequest(int transReq, int subOption, Object data)
	{
		Object readObj = null;
		try 
		{
			readTransReq = transReq;
			lastOption  = subOption;
			lastReadData = data;

			if(transReq == 0)
				return data;

			switch(subOption)
			{
			case 1100:
				if(data != null)
					readObj = ((IStockRemoteData)data).CreateIStockData(new LI_REQ_LOGIN());
				break;
			case 1101:
				if(data != null)
					readObj = ((IStockRemoteData)data).CreateIStockData(new LI_REQ_TW_WEAHER());
				break;
			case 1106:
				if(data != null)
					readObj = ((IStockRemoteData)data).CreateIStockData(new LI_REQ_CALENDAR());
				break;
			case 1108:
				if(data != null)
					readObj = ((IStockRemoteData)data).CreateIStockData(new LI_REQ_CLEARTAB());
				break;
			case 1109:
				if(data != null)
					readObj = ((IStockRemoteData)data).CreateIStockData(new LI_READ_TW_CITY());
				break;
			case 1110:
				if(data != null)
					readObj = ((IStockRemoteData)data).CreateIStockData(new LI_READ_TW_WEAHER());
				break;
			case 1102:
				if(data != null)
					readObj = ((IStockRemoteData)data).CreateIStockData(new LI_REQ_GLOBAL_WEATHER());
				break;
			case 1111:
				if(data != null)
					readObj = ((IStockRemoteData)data).CreateIStockData(new LI_READ_GLOBAL_WEATHER());
				break;
			case 1114:
				if(data != null)
					readObj = ((IStockRemoteData)data).CreateIStockData(new LI_READ_CALENDAR_EVENT());
				break;
			case 1115:
				if(data != null)
					readObj = ((IStockRemoteData)data).CreateIStockData(new LI_READ_WEEK_CALENDAR());
				break;
			case 1116:
				if(data != null)
					readObj = ((IStockRemoteData)data).CreateIStockData(new LI_READ_STK_EVENT());
				break;
			default:
				break;
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return readObj;
	}
	
	/**
	 * Reverses createRequest for the same option: writes the request object back into the
	 * IStockRemoteData received by OnReadData and returns that. With transReq 0 the object is
	 * returned as is; null input or an unknown option gives null.
	 */
	private Object marshalReply(Object readObj)
	{
		Object retObj = null;
		try 
		{
			if(readTransReq == 0)
				return readObj;

			switch(lastOption)
			{
			case 1100:
				if(readObj != null)
				{
					IStockRemoteData data = (IStockRemoteData)lastReadData;
					data.marshallData( (LI_REQ_LOGIN)readObj);
					retObj = data;
				}
				break;
			case 1101:
				if(readObj != null)
				{
					IStockRemoteData data = (IStockRemoteData)lastReadData;
					data.marshallData( (LI_REQ_TW_WEAHER)readObj);
					retObj = data;
				}
				break;
			case 1106:
				if(readObj != null)
				{
					IStockRemoteData data = (IStockRemoteData)lastReadData;
					data.marshallData( (LI_REQ_CALENDAR)readObj);
					retObj = data;
				}
				break;
			case 1108:
				if(readObj != null)
				{
					IStockRemoteData data = (IStockRemoteData)lastReadData;
					data.marshallData((LI_REQ_CLEARTAB)readObj);
					retObj = data;
				}
				break;
				
			case 1109:
				if(readObj != null)
				{
					IStockRemoteData data = (IStockRemoteData)lastReadData;
					data.marshallData( (LI_READ_TW_CITY)readObj);
					retObj = data;
				}
				break;
			case 1110:
				if(readObj != null)
				{
					IStockRemoteData data = (IStockRemoteData)lastReadData;
					data.marshallData( (LI_READ_TW_WEAHER)readObj);
					retObj = data;
				}
				break;
			case 1102:
				if(readObj != null)
				{
					IStockRemoteData data = (IStockRemoteData)lastReadData;
					data.marshallData( (LI_REQ_GLOBAL_WEATHER)readObj);
					retObj = data;
				}
				break;
			case 1111:
				if(readObj != null)
				{
					IStockRemoteData data = (IStockRemoteData)lastReadData;
					data.marshallData( (LI_READ_GLOBAL_WEATHER)readObj);
					retObj = data;
				}
				break;
			case 1114:
				if(readObj != null)
				{
					IStockRemoteData data = (IStockRemoteData)lastReadData;
					data.marshallData( (LI_READ_CALENDAR_EVENT)readObj);
					retObj = data;
				}
				break;
			case 1115:
				if(readObj != null)
				{
					IStockRemoteData data = (IStockRemoteData)lastReadData;
					data.marshallData( (LI_READ_WEEK_CALENDAR)readObj);
					retObj = data;
				}
				break;
			case 1116:
				if(readObj != null)
				{
					IStockRemoteData data = (IStockRemoteData)lastReadData;
					data.marshallData( (LI_READ_STK_EVENT)readObj);
					retObj = data;
				}
				break;
			default:
				break;
			}

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return retObj;
	}
}
