/*
 * Caches and persists stock-service data, answering client reads from memory or a local database
 * and turning client queries into outgoing Request calls. OnWriteData takes server replies by
 * code, stores them in fields or through ZentcServiceDataAdapter, and usually calls Notify with a
 * code of its own. OnReadData takes a client read, converts kind-1 payloads in createRemoteData,
 * dispatches by code, then hands the filled object back in marshallRemoteData. Most read handlers
 * share one pattern: a bFlag or bSupply of true records the query and sends a Request, while false
 * copies the cached reply into the caller's object. Login (read code 0) and replyConsultDs resend
 * the stored queries so they continue after a reconnect.
 */
package com.syronex.kernel.zentcservicedata;

import android.database.SQLException;
import android.util.Log;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import com.syronex.kernel.serviceapi.ZENTC_AFTER_STK_DATA;
import com.syronex.kernel.serviceapi.ZENTC_BLACK_HORSE_DATA;
import com.syronex.kernel.serviceapi.ZENTC_BLACK_HORSE_STOCK_DATA;
import com.syronex.kernel.serviceapi.ZENTC_CONSULT_DATA;
import com.syronex.kernel.serviceapi.ZENTC_DJ_BUYSALL_LIST;
import com.syronex.kernel.serviceapi.ZENTC_DJ_CONDITION_LIST;
import com.syronex.kernel.serviceapi.ZENTC_DJ_THERMOGRAPH;
import com.syronex.kernel.serviceapi.ZENTC_EXIT_DATA;
import com.syronex.kernel.serviceapi.ZENTC_HSR_BUY_SELL;
import com.syronex.kernel.serviceapi.ZENTC_HSR_HIGH_LOW_RED;
import com.syronex.kernel.serviceapi.ZENTC_HSR_HIGH_LOW_RED_DATA;
import com.syronex.kernel.serviceapi.ZENTC_HSR_LIST;
import com.syronex.kernel.serviceapi.ZENTC_HSR_LONG_SHORT;
import com.syronex.kernel.serviceapi.ZENTC_HSR_UNREG;
import com.syronex.kernel.serviceapi.ZENTC_KLINE_HISTORY_LIST;
import com.syronex.kernel.serviceapi.ZENTC_MARKET_DATA;
import com.syronex.kernel.serviceapi.ZENTC_MONEY_TREND_DATA;
import com.syronex.kernel.serviceapi.ZENTC_MONEY_WINNER_DAILY_DATA;
import com.syronex.kernel.serviceapi.ZENTC_MONEY_WINNER_HIS_DATA;
import com.syronex.kernel.serviceapi.ZENTC_MONEY_WINNER_STKLIST;
import com.syronex.kernel.serviceapi.ZENTC_NEW_RGY_STOCK_INFO;
import com.syronex.kernel.serviceapi.ZENTC_QUEEN_FUTURES_HIS_DATA;
import com.syronex.kernel.serviceapi.ZENTC_QUEEN_FUTURES_SET_PUSH;
import com.syronex.kernel.serviceapi.ZENTC_RGY_STOCK_INFO;
import com.syronex.kernel.serviceapi.ZENTC_SERIVCE_DATA;
import com.syronex.kernel.serviceapi.ZENTC_SERVICE_NAME_INFO;
import com.syronex.kernel.serviceapi.ZENTC_SMART_DATA;
import com.syronex.kernel.serviceapi.ZENTC_STOCK_GPS;
import com.syronex.kernel.serviceapi.ZENTC_STOCK_GPS_CATEGORY_INFO;
import com.syronex.kernel.serviceapi.ZENTC_STOCK_GPS_DATA_INFO;
import com.syronex.kernel.serviceapi.ZENTC_STOCK_GPS_NOTE;
import com.syronex.kernel.serviceapi.ZENTC_STOCK_GPS_TITLE;
import com.syronex.kernel.serviceapi.ZENTC_SUB_SERVICE_NAME_INFO;
import com.syronex.kernel.stockservice.IStockRemoteData;
import com.syronex.kernel.zentcservice.ZENTC_REQUEST_AFTER_STKDATA_INFO;
import com.syronex.kernel.zentcservice.ZENTC_REQUEST_HSR_HIGH_LOW_RED;
import com.syronex.kernel.zentcservice.ZENTC_REQUEST_HSR_STOCK;
import com.syronex.kernel.zentcservice.ZENTC_REQUEST_HSR_UNREG;
import com.syronex.kernel.zentcservice.ZENTC_REQUEST_KLINE_HISTORY_INFO;
import com.syronex.kernel.zentcservice.ZENTC_REQUEST_LOGIN;
import com.syronex.kernel.zentcservice.ZENTC_REQUEST_MONEY_WIINER_DAILY_DATA;
import com.syronex.kernel.zentcservice.ZENTC_REQUEST_MONEY_WINNER_HIS_DATA;
import com.syronex.kernel.zentcservice.ZENTC_REQUEST_MONEY_WINNER_STK_LIST;
import com.syronex.kernel.zentcservice.ZENTC_REQUEST_PUBLIC;
import com.syronex.kernel.zentcservice.ZENTC_REQUEST_QUEEN_FUTURES;
import com.syronex.kernel.zentcservice.ZENTC_REQUEST_QUEEN_FUTURES_SET_PUSH;
import com.syronex.kernel.zentcservice.ZENTC_REQUEST_RGY_DATA_INFO;
import com.syronex.kernel.zentcservice.ZENTC_REQUEST_RGY_STOP_UPDATE;
import com.syronex.kernel.zentcservice.ZENTC_REQUEST_SEARCH_DATA;
import com.syronex.kernel.zentcservice.ZENTC_REQUEST_SMART_DATA_INFO;
import com.syronex.kernel.zentcservice.ZENTC_REQUEST_STOCK_GPS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter and every cache object below are created in OnCreate, so OnWriteData and OnReadData
 * depend on it having run first. blackHorseList is the one cache left null there. Each database
 * step opens the adapter, works and closes it again, and no adapter connection is held between
 * calls.
 */
public class ZentcServiceDataClient extends BaseDataClient {
	private final String serviceTag = "ZENTC";
	
	// 諮詢狀態
	private boolean consultDirty = false;
	/**
	 * consultDirty, declared just above, is set by every consult write (codes 2, 3, 4, 14 and 15)
	 * and cleared only in flushConsultStatus. That method is also the only place where dataCode
	 * takes the value of pendingDataCode.
	 */
	private int dataCode = 0;			// 諮詢清單版本 DataCode, 用於記錄已更新過的諮詢清單版本, 在諮詢清單沒有更新時, 可用於比較改變來決定是否更新資料
	private int pendingDataCode = 0;	// 諮詢暫存用 DataCode, 用於儲存未更新的狀態, 在諮詢清單有更新時, 可在收到全新諮詢清單時判斷是否可以更新 DataCode
	
	/**
	 * Request IDs for the rgy, smart, after-stock, black-horse and kline queries. Each is
	 * increased before a new request and reset to 0 once it passes 15, so the IDs run 1, 2, ...
	 * 15, 0, 1 and so on. saveRgyList compares a reply's nReplyID with rgyReplyId, so only the
	 * answer to the latest rgy request raises a Notify.
	 */
	private byte rgyReplyId = 0;
	private byte smartReqId = 0;
	private byte afterStkReqId = 0;
	private byte blackHorseReqId = 0;
	private byte klineReqId = 0;
	
	/**
	 * Version of the stock GPS row with nStkID 0, loaded in handleStockGpsTitle. saveStockGps
	 * writes an incoming record only when its nVer differs from this value.
	 */
	private short stockGpsVer = 0;
	
	/**
	 * Set to true by both rgy read handlers and to false by handleExitData. requestInitialData and
	 * replyConsultDs resend the stored rgyRequest only while it is true, and the login path
	 * replays the queen futures history only while it is false.
	 */
	private boolean rgyActive = false;
	/**
	 * Cached result of readStockGPSCount. The database is queried only while this is 0, and a 0
	 * after that query makes the code send Request 26 for the full GPS data.
	 */
	private int stockGpsCount = 0;
	
	// 大盟氣
	private ZENTC_DB_MONEY_TREND_FILE_DATA moneyTrend = null;
	
	/**
	 * Created in OnCreate with the context from GetContext, then opened and closed around each
	 * database step.
	 */
	private ZentcServiceDataAdapter dbAdapter = null;
	
	/**
	 * Last stored reply list for each query kind. Each save method replaces its object, and each
	 * read handler copies from it only when the query keys match.
	 */
	private ZENTC_WRITE_SMART_LIST smartList = null;
	private ZENTC_WRITE_RGY_LIST_INFO rgyList = null;
	private ZENTC_WRITE_AFTER_STK_LIST afterStkList = null;
	private ZENTC_WRITE_BLACK_HORSE_LIST blackHorseList = null;
	private ZENTC_WRITE_KLINE_HISTORY_LIST klineHistoryList = null;
	/**
	 * Last request sent for each query. rgyRequest is kept so that login and consult resends can
	 * send it again. The other three are replaced on every new query.
	 */
	private ZENTC_REQUEST_RGY_DATA_INFO rgyRequest = null;
	private ZENTC_REQUEST_SMART_DATA_INFO smartRequest = null;
	private ZENTC_REQUEST_AFTER_STKDATA_INFO afterStkRequest = null;
	private ZENTC_REQUEST_KLINE_HISTORY_INFO klineRequest = null;
	
	// 期貨王即時報價(虛實盤)
	private ZENTC_REQUEST_QUEEN_FUTURES queenFutures = null;
	/**
	 * queenFutures holds the history object stored through write code 24. queenFuturesCache
	 * collects live records appended by write code 25 for the same nStkSeq and byKLineType.
	 * handleQueenFuturesHis joins the two, history first.
	 */
	private ZENTC_REQUEST_QUEEN_FUTURES queenFuturesCache = null;
	
	/**
	 * Registered HSR queries together with their latest values. Their ServiceID and StockID pairs
	 * are the filter each save method checks before it accepts a reply, and requestHsrData replays
	 * them.
	 */
	private ZENTC_HSR_LIST hsrList = null;
	private ZENTC_HSR_HIGH_LOW_RED hsrHighLowRed = null;
	private ZENTC_HSR_LONG_SHORT hsrLongShort = null;
	private ZENTC_HSR_BUY_SELL hsrBuySell = null;
	
	/**
	 * Condition list registration and data. saveDjCondition accepts a reply only when nDataType
	 * and nConsultID match the last registration made in handleDjCondition.
	 */
	private ZENTC_DJ_CONDITION_LIST djCondition = null;
	/**
	 * Sync ID stamped on each buy/sell request. handleDjBuySell counts it from 1 to 255 and wraps
	 * back to 1, so it never goes back to 0. appendDjBuySell treats a reply sync ID of 0 as
	 * matching any request.
	 */
	private int djSyncId = 0;
	
	/**
	 * Buy/sell registration keys plus the rows gathered batch by batch through appendDjBuySell.
	 */
	private ZENTC_DJ_BUYSALL_LIST djBuySell = null;
	
	/**
	 * Thermograph data. It has no keys, so every reply replaces it.
	 */
	private ZENTC_DJ_THERMOGRAPH djThermograph = null;
	
	/**
	 * The kind value whose payloads are converted. createRemoteData converts only when the high
	 * byte of the read code equals this value; for any other kind the caller's object is used as
	 * it is.
	 */
	private int bundleKind = 1;
	/**
	 * Set by createRemoteData and read by marshallRemoteData within the same OnReadData call. A
	 * nested OnReadData call replaces all three before the outer marshallRemoteData runs;
	 * requestInitialData makes such a call with code 24 during a code-0 read.
	 */
	private int currentCode = 0;
	private Object currentSource = null;
	private int currentKind = bundleKind; 
	
	/**
	 * Builds every cache object, then loads the stored money trend record so that fillMoneyTrend
	 * and the first requestInitialData see persisted values. A SQLException during the load is
	 * logged and leaves moneyTrend as newly built.
	 */
	@Override
	protected void OnCreate(int savedHost) {
		dbAdapter = new ZentcServiceDataAdapter(GetContext());
		
		moneyTrend = new ZENTC_DB_MONEY_TREND_FILE_DATA();
		
		smartList = new ZENTC_WRITE_SMART_LIST();
		rgyList = new ZENTC_WRITE_RGY_LIST_INFO();
		afterStkList = new ZENTC_WRITE_AFTER_STK_LIST();
		klineHistoryList = new ZENTC_WRITE_KLINE_HISTORY_LIST();
		rgyRequest = new ZENTC_REQUEST_RGY_DATA_INFO();
		smartRequest = new ZENTC_REQUEST_SMART_DATA_INFO();
		afterStkRequest = new ZENTC_REQUEST_AFTER_STKDATA_INFO();
		klineRequest = new ZENTC_REQUEST_KLINE_HISTORY_INFO();
		
		queenFutures = new ZENTC_REQUEST_QUEEN_FUTURES();
		queenFuturesCache = new ZENTC_REQUEST_QUEEN_FUTURES();
		
		hsrList = new ZENTC_HSR_LIST();
		hsrHighLowRed = new ZENTC_HSR_HIGH_LOW_RED();
		hsrLongShort = new ZENTC_HSR_LONG_SHORT();
		hsrBuySell = new ZENTC_HSR_BUY_SELL();
		
		djCondition = new ZENTC_DJ_CONDITION_LIST();
		djBuySell = new ZENTC_DJ_BUYSALL_LIST();
		djThermograph = new ZENTC_DJ_THERMOGRAPH();
		
		// 取得資料
		try
		{
			dbAdapter.open();
			
			// 大盟氣
			dbAdapter.readMoneyTrend(moneyTrend);
		}
		catch(SQLException ex)
		{
			KernelLog.d("SQLException", String.valueOf(ex));
		}
		// close comes after the catch and not in a finally block. It therefore runs after a
		// SQLException but is skipped when any other exception leaves the try. Every database
		// method below has the same shape.
		dbAdapter.close();
	}

	/**
	 * Dispatches server replies by code and casts data to the type each code carries, so a
	 * mismatched object throws ClassCastException. Codes with no case, such as 5, 6, 8, 34 and
	 * anything above 37, are ignored. Consult codes 1 to 4, 14 and 15 only stage changes; code 7
	 * commits them.
	 */
	@Override
	protected void OnWriteData(int code, long extra, Object data) {
		switch(code)
		{
		case 1:
		{
			ZENTC_WRITE_CONSULT_STATUS consultStatus = (ZENTC_WRITE_CONSULT_STATUS)data;
			
			// 紀錄未更新的諮詢狀態
			applyConsultStatus(consultStatus);
		}	
		break;
		case 2:
		{
			ZENTC_WRITE_CONSULT_DATA_INFO consulltDataInfo = (ZENTC_WRITE_CONSULT_DATA_INFO)data;
			
			// 紀錄諮詢詳細資料
			saveConsultData(consulltDataInfo);
		}
		break;
		case 3:
		{
			ZENTC_WRITE_CONSULT_DATA_INFO consulltDataInfo = (ZENTC_WRITE_CONSULT_DATA_INFO)data;
			
			// 更新諮詢詳細資料
			replaceConsultData(consulltDataInfo);
		}
		break;
		case 4:
		{
			ZENTC_WRITE_CONSULT_DEL comsultDelInfo = (ZENTC_WRITE_CONSULT_DEL)data;
			
			// 刪除諮詢
			deleteConsults(comsultDelInfo);
		}
		break;
		// Code 7 belongs after the consult writes of one update. If no consult write came first,
		// consultDirty is still false and nothing is committed.
		case 7:
			// 提交未更新的諮詢狀態
			flushConsultStatus();
			break;
		case 9:
		{
			ZENTC_WRITE_MONEY_RWGK moneyRwgk = (ZENTC_WRITE_MONEY_RWGK)data;
			
			// 大盟氣
			saveMoneyRwgk(moneyRwgk); 
		}
		break;
		case 10:
		{
			ZENTC_WRITE_MONEY_FIVELINE fiveline = (ZENTC_WRITE_MONEY_FIVELINE)data;
			
			// 五線譜
			saveMoneyFiveLine(fiveline);
		}
		break;
		case 11:
		{
			ZENTC_WRITE_LONGCITYLINE longcityline = (ZENTC_WRITE_LONGCITYLINE)data;
			
			// 兩季線
			saveLongCityLine(longcityline);
		}
		break;
		case 12:
		{
			ZENTC_WRITE_SMART_LIST smart = (ZENTC_WRITE_SMART_LIST)data;
			
			saveSmartList(smart);
		}
		break;
		case 13:
		{
			ZENTC_WRITE_RGY_LIST_INFO rgy = (ZENTC_WRITE_RGY_LIST_INFO)data;
			
			saveRgyList(rgy);
		}
		break;
		case 14:
		{
			ZENTC_WRITE_AFTER_CONSULT_DATA_INFO consulltDataInfo = (ZENTC_WRITE_AFTER_CONSULT_DATA_INFO)data;
			
			// 紀錄諮詢詳細資料
			saveAfterConsultData(consulltDataInfo);
		}
		break;
		case 15:
		{
			ZENTC_WRITE_AFTER_CONSULT_DATA_INFO consulltDataInfo = (ZENTC_WRITE_AFTER_CONSULT_DATA_INFO)data;
			
			// 更新諮詢詳細資料
			replaceAfterConsultData(consulltDataInfo);
		}
		break;
		case 16:
		{
			ZENTC_WRITE_AFTER_STK_LIST afterStk = (ZENTC_WRITE_AFTER_STK_LIST)data;
			
			saveAfterStkList(afterStk);
		}
		break;
		case 17:
		{
			ZENTC_WRITE_BLACK_HORSE_LIST hsList = (ZENTC_WRITE_BLACK_HORSE_LIST)data;
			
			// 黑馬清單
			saveBlackHorseList(hsList);
		}
		break;
		case 18:
		{
			ZENTC_WRITE_KLINE_HISTORY_LIST klineHistory = (ZENTC_WRITE_KLINE_HISTORY_LIST)data;
			
			// 歷史交易日
			saveKlineHistoryList(klineHistory);
		}
		break;
		case 19:
		{
			ZENTC_WRITE_MONEY_WINNER_DATACODE mwdc = (ZENTC_WRITE_MONEY_WINNER_DATACODE)data;
			
			// 保存股利王 DataCode
			saveMoneyWinnerCode(mwdc);
		}
		break;
		case 20:
		{
			ZENTC_WRITE_MONEY_WINNER_STKLIST mwStkList = (ZENTC_WRITE_MONEY_WINNER_STKLIST)data;
			
			// 保存股利王 StkList
			saveMoneyWinnerStkList(mwStkList);
		}
		break;
		case 21:
		{
			ZENTC_WRITE_MONEY_WINNER_DAILY_DATA mwDailyData = (ZENTC_WRITE_MONEY_WINNER_DAILY_DATA)data;
			
			// 保存股利王 DailyData
			saveMoneyWinnerDailyData(mwDailyData);
		}
		break;
		case 22:
		{
			ZENTC_WRITE_MONEY_WINNER_HIS_DATA mwHisData = (ZENTC_WRITE_MONEY_WINNER_HIS_DATA)data;
			
			// 保存股利王 HisData
			saveMoneyWinnerHisData(mwHisData);
		}
		break;
		// Although it arrives as a write, code 23 stores nothing. It only reads the stored data
		// code and may send a history Request.
		case 23:
		{
			ZENTC_WRITE_MONEY_WINNER_HIS_DATE_RANGE mwHisDateRange = (ZENTC_WRITE_MONEY_WINNER_HIS_DATE_RANGE)data;
			
			// 讀取股利王指定股票最大的區間
			requestMoneyWinnerHisRange(mwHisDateRange);
			
		}
		break;
		// 期貨王即時報價(虛實盤)
		case 24:
		{
			ZENTC_REQUEST_QUEEN_FUTURES futures = (ZENTC_REQUEST_QUEEN_FUTURES)data;
			
			setQueenFutures(futures);
		}
		break;
		case 25:
		{
			ZENTC_REQUEST_QUEEN_FUTURES futures = (ZENTC_REQUEST_QUEEN_FUTURES)data;
			
			appendQueenFutures(futures);
		}
		break;
		// extra selects the path in each GPS save. Codes 26 and 28 act only when extra is above 0.
		// Code 27 writes only when extra is 0; for any other value it just calls Notify.
		case 26:
		{
			ZENTC_WRITE_STOCK_GPS stockGPS = (ZENTC_WRITE_STOCK_GPS)data;
			
			saveStockGps(extra, stockGPS);
		}
		break;
		case 27:
		{
			ZENTC_WRITE_STOCK_GPS stockGPS = (ZENTC_WRITE_STOCK_GPS)data;
			
			saveStockGpsInfo(extra, stockGPS);
		}
		break;
		case 28:
		{
			ZENTC_WRITE_STOCK_GPS stockGPS = (ZENTC_WRITE_STOCK_GPS)data;
			
			saveStockGpsNote(extra, stockGPS);
		}
		break;
		case 29:
		{
			ZENTC_HSR_LIST obj = (ZENTC_HSR_LIST)data;
			
			saveHsrList(obj);
		}
		break;
		case 30:
		{
			ZENTC_HSR_HIGH_LOW_RED obj = (ZENTC_HSR_HIGH_LOW_RED)data;
			
			saveHsrHighLowRed(obj);
		}
		break;
		case 31:
		{
			ZENTC_HSR_LONG_SHORT obj = (ZENTC_HSR_LONG_SHORT)data;
			
			saveHsrLongShort(obj);
		}
		break;
		case 32:
		{
			ZENTC_HSR_BUY_SELL obj = (ZENTC_HSR_BUY_SELL)data;
			
			saveHsrBuySell(obj);
		}
		break;
		// Code 33 carries the consult ID in extra rather than in data, narrowed from long to int.
		case 33:
			replyConsultDs((int)extra);
			break;
		// For codes 35 to 37, extra is passed on. Of the three methods, only appendDjBuySell uses
		// it, to decide whether to call Notify.
		case 35:
		{
			ZENTC_DJ_CONDITION_LIST condition = (ZENTC_DJ_CONDITION_LIST)data;
			
			saveDjCondition(condition, extra);
		}
		break;
		case 36:
		{
			ZENTC_DJ_BUYSALL_LIST buysell = (ZENTC_DJ_BUYSALL_LIST)data;
			
			appendDjBuySell(buysell, extra);
		}
		break;
		case 37:
		{
			ZENTC_DJ_THERMOGRAPH thermograph = (ZENTC_DJ_THERMOGRAPH)data;
			
			saveDjThermograph(thermograph, extra);
		}
		break;
		}
	}

	/**
	 * Handles a client read. The high byte of t gives the kind and the low 24 bits give the code:
	 * t = 0x0100000A gives kind 1 and code 10, while t = 24 gives kind 0 and code 24. The shift is
	 * arithmetic, so a t with its top bit set gives a negative kind, which differs from
	 * bundleKind. The payload is converted first, the handler fills it or acts on it, and
	 * marshalling runs afterwards even when the handler threw, because the catch only logs.
	 */
	@Override
	protected void OnReadData(int t, Object data) {
		// 高 8 位元為資料種類, 低 24 位元為資料代碼
		int kind = t >> 24;
		int code = t & 0x00FFFFFF;
		
		Object bundle = null;
		
		try
		{
			// From here data points at the converted object. For kind 1 with a null source or an
			// unlisted code it is null. Handlers that dereference it then throw into the catch
			// below; codes 0, 17 and 18 do not read it.
			bundle = createRemoteData(kind, code, data);
			data = bundle;
			
			switch(code)
			{
			case 0:
				// 諮詢狀態回覆
				requestInitialData();
				
				// 重新請求 HSR 資料
				requestHsrData();
				break;
			case 6:
			{
				ZENTC_SERIVCE_DATA service = (ZENTC_SERIVCE_DATA)data;

				fillServiceData(service);
			}
			break;
			case 7:
			{
				ZENTC_MONEY_TREND_DATA trend = (ZENTC_MONEY_TREND_DATA)data;
				
				fillMoneyTrend(trend);
			}
			break;
			case 8:
			{
				ZENTC_SMART_DATA smart = (ZENTC_SMART_DATA)data;
				
				handleSmartData(smart);
			}
			break;
			case 9:
			{
				ZENTC_SERVICE_NAME_INFO service = (ZENTC_SERVICE_NAME_INFO)data;
				
				readServiceName(service);
			}
			break;
			case 10:
			{
				ZENTC_RGY_STOCK_INFO rgy = (ZENTC_RGY_STOCK_INFO)data;
				
				handleRgyStockInfo(rgy);
			}
			break;
			case 11:
			{
				ZENTC_EXIT_DATA exitData = (ZENTC_EXIT_DATA)data;
				
				handleExitData(exitData);
			}
			break;
			case 12:
			{
				ZENTC_CONSULT_DATA consult = (ZENTC_CONSULT_DATA)data;
				
				fillConsultData(consult);
			}
			break;
			case 13:
			{
				ZENTC_NEW_RGY_STOCK_INFO rgy = (ZENTC_NEW_RGY_STOCK_INFO)data;
				
				handleNewRgyStockInfo(rgy);
			}
			break;
			case 14:
			{
				ZENTC_SUB_SERVICE_NAME_INFO subService = (ZENTC_SUB_SERVICE_NAME_INFO)data;
				
				readSubServiceName(subService);
			}
			break;
			case 15:
			{
				ZENTC_AFTER_STK_DATA after = (ZENTC_AFTER_STK_DATA)data;
				
				handleAfterStkData(after);
			}
			break;
			case 16:
			{
				ZENTC_BLACK_HORSE_DATA blackHorse = (ZENTC_BLACK_HORSE_DATA)data;
				
				handleBlackHorseData(blackHorse);
			}
			break;
			// Codes 17 and 18 ignore the payload and only clear stored tables.
			case 17:
				deleteMoneyWinnerDb();
				break;
			case 18:
				deleteDb();
				break;
			case 19:
			{
				ZENTC_KLINE_HISTORY_LIST kline = (ZENTC_KLINE_HISTORY_LIST)data;
				
				handleKlineHistory(kline);
			}
			break;
			case 20:
			{
				ZENTC_EXIT_DATA exitData = (ZENTC_EXIT_DATA)data;
						
				clearBlackHorseList(exitData);
			}
			break;
			case 21:
			{
				ZENTC_MONEY_WINNER_STKLIST mwstklist = (ZENTC_MONEY_WINNER_STKLIST)data;
				
				readMoneyWinnerStkList(mwstklist);
			}
			break;
			case 22:
			{
				ZENTC_MONEY_WINNER_DAILY_DATA mwDailyData = (ZENTC_MONEY_WINNER_DAILY_DATA)data;
				
				readMoneyWinnerDailyData(mwDailyData);
			}
			break;
			case 23:
			{
				ZENTC_MONEY_WINNER_HIS_DATA mwHisData = (ZENTC_MONEY_WINNER_HIS_DATA)data;
				
				readMoneyWinnerHisData(mwHisData);
			}
			break;
			case 24:
			{
				ZENTC_QUEEN_FUTURES_HIS_DATA history = (ZENTC_QUEEN_FUTURES_HIS_DATA)data;
				
				handleQueenFuturesHis(history);
			}
			break;
			case 25:
			{
				ZENTC_QUEEN_FUTURES_SET_PUSH push = (ZENTC_QUEEN_FUTURES_SET_PUSH)data;
				
				handleQueenFuturesPush(push);
			}
			break;
			case 26:
			{
				ZENTC_STOCK_GPS_TITLE title = (ZENTC_STOCK_GPS_TITLE)data;
				
				handleStockGpsTitle(title);
			}
			break;
			case 27:
			{
				ZENTC_STOCK_GPS gps = (ZENTC_STOCK_GPS)data;
				
				handleStockGps(gps);
			}
			break;
			case 28:
			{
				ZENTC_STOCK_GPS_NOTE note = (ZENTC_STOCK_GPS_NOTE)data;
				
				handleStockGpsNote(note);
			}
			break;
			case 29:
			{
				ZENTC_STOCK_GPS gps = (ZENTC_STOCK_GPS)data;
				clearStockGps(gps);
			}
			break;
			case 30:
			{
				ZENTC_HSR_LIST obj = (ZENTC_HSR_LIST)data;
				
				handleHsrList(obj);
			}
			break;
			case 31:
			{
				ZENTC_HSR_HIGH_LOW_RED obj = (ZENTC_HSR_HIGH_LOW_RED)data;
				
				handleHsrHighLowRed(obj);
			}
			break;
			case 32:
			{
				ZENTC_HSR_LONG_SHORT obj = (ZENTC_HSR_LONG_SHORT)data;
				
				handleHsrLongShort(obj);
			}
			break;
			case 33:
			{
				ZENTC_HSR_BUY_SELL obj = (ZENTC_HSR_BUY_SELL)data;
				
				handleHsrBuySell(obj);
			}
			break;
			case 34:
			{
				ZENTC_HSR_UNREG obj = (ZENTC_HSR_UNREG)data;
				
				unregHsr(obj);
			}
			break;
			case 35:
			{
				ZENTC_DJ_CONDITION_LIST obj = (ZENTC_DJ_CONDITION_LIST)data;
				
				handleDjCondition(obj);
			}
			break;
			case 36:
			{
				ZENTC_DJ_BUYSALL_LIST obj = (ZENTC_DJ_BUYSALL_LIST)data;
				
				handleDjBuySell(obj);
			}
			break;
			case 37:
			{
				ZENTC_DJ_THERMOGRAPH obj = (ZENTC_DJ_THERMOGRAPH)data;
				
				handleDjThermograph(obj);
			}
			break;
			}
		}
		catch(Exception ex)
		{
			KernelLog.d("PILOT", "OnReadData Error Msg " + ex.getMessage());
			ex.printStackTrace();
		}
		
		// Runs after a normal return or a caught exception, and passes whatever state the handler
		// left in bundle back to the source object.
		marshallRemoteData(bundle);
	}
	
	/**
	 * Replays every registered HSR query with consult ID 15. The high/low/red list goes out as
	 * request 31 when it holds entries. The long/short and buy/sell stocks go out as requests 32
	 * and 33, with SubOption 2 and 3, when both of their IDs are non-zero.
	 */
	private void requestHsrData()
	{
		if(hsrHighLowRed.nCount > 0)
		{
			ZENTC_REQUEST_HSR_HIGH_LOW_RED obj = new ZENTC_REQUEST_HSR_HIGH_LOW_RED();
			obj.nConsultID = 15;
			obj.nCount = hsrHighLowRed.nCount;
			
			// The loop bound is nCount, so DataList must hold at least that many entries and the
			// request arrays must have room for them. handleHsrHighLowRed caps nCount at LIST_MAX
			// when it registers the list.
			for(int i=0; i<hsrHighLowRed.nCount; i++)
			{
				obj.ServiceIDList[i] = hsrHighLowRed.DataList.get(i).ServiceID;
				obj.StkIDList[i] = hsrHighLowRed.DataList.get(i).StockID;
			}
			
			Request(31, obj);
		}
		
		// A part whose ServiceID or StockID is still 0, such as one just replaced by unregHsr,
		// sends nothing.
		if(hsrLongShort.ServiceID != 0 && hsrLongShort.StockID != 0)
		{
			ZENTC_REQUEST_HSR_STOCK obj = new ZENTC_REQUEST_HSR_STOCK();
			obj.nConsultID = 15;
			obj.ServiceID = hsrLongShort.ServiceID;
			obj.StockID = hsrLongShort.StockID;
			obj.SubOption = 2;
			
			Request(32, obj);
		}
		
		if(hsrBuySell.ServiceID != 0 && hsrBuySell.StockID != 0)
		{
			ZENTC_REQUEST_HSR_STOCK obj = new ZENTC_REQUEST_HSR_STOCK();
			obj.nConsultID = 15;
			obj.ServiceID = hsrBuySell.ServiceID;
			obj.StockID = hsrBuySell.StockID;
			obj.SubOption = 3;
			
			Request(33, obj);
		}
	}
	
	/**
	 * Only stages the code. When nUpdataFlag is 1, pendingDataCode takes nDataCode and waits for
	 * flushConsultStatus. Any other flag leaves the earlier staged value in place.
	 */
	private void applyConsultStatus(ZENTC_WRITE_CONSULT_STATUS consultStatus) {
		// 有需要進行諮詢更新
		if(consultStatus.nUpdataFlag == 1) {
			// 記錄未更新的諮詢狀態
			pendingDataCode = consultStatus.nDataCode;
		}
	}
	
	/**
	 * Adds each consult row and its service rows without first removing the consult's existing
	 * services, which replaceConsultData does. The same two DB objects are refilled for every row,
	 * so the loop relies on the adapter reading their fields during each Add call.
	 */
	private void saveConsultData(ZENTC_WRITE_CONSULT_DATA_INFO data)
	{
		ZENTC_DB_CONSULT_DATA dbConsult = new ZENTC_DB_CONSULT_DATA();
		ZENTC_DB_SERVICE_DATA dbService = new ZENTC_DB_SERVICE_DATA();
		
		try
		{
			dbAdapter.open();
			
			for(int i=0; i<data.nConsultDataCount; i++)
			{
				// 儲存諮詢資料
				dbConsult.consultId = data.pConsultData[i].nConsultID; 				// 諮詢 ID
				dbConsult.consultName = data.pConsultData[i].sConsultName; 	// 諮詢名稱
				dbConsult.description = data.pConsultData[i].sDescription; 	// 諮詢說明
				
				dbAdapter.AddConsultData(dbConsult);
				
				for(int j=0; j<data.pConsultData[i].nServiceDataCount; j++)
				{
					// The consult ID is stored in serviceId and the service ID in
					// serviceNameLength. fillServiceData sets the same pairing before
					// readServiceData looks a row up, so both sides have to change together.
					dbService.serviceId = data.pConsultData[i].nConsultID; 				// 諮詢 ID
					dbService.serviceNameLength = data.pConsultData[i].pServiceData[j].nServiceID; // 服務 ID
					dbService.consultFlag = data.pConsultData[i].pServiceData[j].nConditionFlag; 		// 條件 Flag
					dbService.condition = data.pConsultData[i].pServiceData[j].nCondition;		// 條件
					dbService.serviceName = data.pConsultData[i].pServiceData[j].sServiceName; 	// 服務名稱
					// This reply type carries no image name to copy. The after-consult variants
					// copy sServiceImageFileName instead.
					dbService.serviceImageFileName = ""; 		// 圖檔名稱
					
					
					dbAdapter.AddServiceData(dbService);
				}
			}
		}
		catch(SQLException ex)
		{
			KernelLog.d("SQLException", String.valueOf(ex));
		}
		
		// After close, consultDirty is set even when a SQLException stopped the loop part way, so
		// the next write code 7 still commits pendingDataCode.
		dbAdapter.close();
		
		// 將接收狀態設定為 true, 以保存待更新的諮詢清單狀態
		consultDirty = true;
	}
	
	/**
	 * Works like saveConsultData, except that each consult's existing services are removed after
	 * its row is written and before its new services are added. Services that are no longer in the
	 * reply therefore disappear locally.
	 */
	private void replaceConsultData(ZENTC_WRITE_CONSULT_DATA_INFO data)
	{
		ZENTC_DB_CONSULT_DATA dbConsult = new ZENTC_DB_CONSULT_DATA();
		ZENTC_DB_SERVICE_DATA dbService = new ZENTC_DB_SERVICE_DATA();
		
		try
		{
			dbAdapter.open();
			
			for(int i=0; i<data.nConsultDataCount; i++)
			{
				// 儲存諮詢資料
				dbConsult.consultId = data.pConsultData[i].nConsultID; 				// 諮詢 ID
				dbConsult.consultName = data.pConsultData[i].sConsultName; 	// 諮詢名稱
				dbConsult.description = data.pConsultData[i].sDescription; 	// 諮詢說明
				
				dbAdapter.AddConsultData(dbConsult);
				// Runs after AddConsultData and before the service loop. Moving it after the loop
				// would delete the services that were just added.
				dbAdapter.DeleteAllService(dbConsult.consultId);
				
				for(int j=0; j<data.pConsultData[i].nServiceDataCount; j++)
				{
					dbService.serviceId = data.pConsultData[i].nConsultID; 				// 諮詢 ID
					dbService.serviceNameLength = data.pConsultData[i].pServiceData[j].nServiceID; // 服務 ID
					dbService.consultFlag = data.pConsultData[i].pServiceData[j].nConditionFlag; 		// 條件 Flag
					dbService.condition = data.pConsultData[i].pServiceData[j].nCondition;		// 條件
					dbService.serviceName = data.pConsultData[i].pServiceData[j].sServiceName; 	// 服務名稱
					dbService.serviceImageFileName = ""; 	// 圖檔名稱
					
					dbAdapter.AddServiceData(dbService);
				}
			}
		}
		catch(SQLException ex)
		{
			KernelLog.d("SQLException", String.valueOf(ex));
		}
		
		dbAdapter.close();
		
		// 將接收狀態設定為 true, 以保存待更新的諮詢清單狀態
		consultDirty = true;
	}
	
	/**
	 * Removes each listed consult and all of its services. nConsultID must hold at least
	 * nConsultDelCount entries.
	 */
	private void deleteConsults(ZENTC_WRITE_CONSULT_DEL data)
	{
		try
		{
			dbAdapter.open();
			// The consult row and its services are deleted together so that no service is left
			// behind without its consult.
			for(int i=0; i<data.nConsultDelCount; i++)
			{
				dbAdapter.DeleteConsult(data.nConsultID[i]);
				dbAdapter.DeleteAllService(data.nConsultID[i]);
			}
		}
		catch(SQLException ex)
		{
			KernelLog.d("SQLException", String.valueOf(ex));
		}
		
		dbAdapter.close();
		
		// 將接收狀態設定為 true, 以保存待更新的諮詢清單狀態
		consultDirty = true;
	}
	
	/**
	 * Three-level version of saveConsultData. It writes consult rows, then service rows with image
	 * names, then the sub-service rows under each service, without deleting anything first.
	 */
	private void saveAfterConsultData(ZENTC_WRITE_AFTER_CONSULT_DATA_INFO data)
	{
		ZENTC_DB_CONSULT_DATA dbConsult = new ZENTC_DB_CONSULT_DATA();
		ZENTC_DB_SERVICE_DATA dbService = new ZENTC_DB_SERVICE_DATA();
		ZENTC_DB_SUB_SERVICE_DATA dbSubService = new ZENTC_DB_SUB_SERVICE_DATA();
		
		try
		{
			dbAdapter.open();
			
			for(int i=0; i<data.nConsultDataCount; i++)
			{
				// 儲存諮詢資料
				dbConsult.consultId = data.pConsultData[i].nConsultID; 				// 諮詢 ID
				dbConsult.consultName = data.pConsultData[i].sConsultName; 	// 諮詢名稱
				dbConsult.description = data.pConsultData[i].sDescription; 	// 諮詢說明
				
				dbAdapter.AddConsultData(dbConsult);
				
				for(int j=0; j<data.pConsultData[i].nServiceDataCount; j++)
				{
					dbService.serviceId = data.pConsultData[i].nConsultID; 				// 諮詢 ID
					dbService.serviceNameLength = data.pConsultData[i].pServiceData[j].nServiceID; // 服務 ID
					dbService.consultFlag = data.pConsultData[i].pServiceData[j].nConditionFlag; 		// 條件 Flag
					dbService.condition = data.pConsultData[i].pServiceData[j].nCondition;		// 條件
					dbService.serviceName = data.pConsultData[i].pServiceData[j].sServiceName; 	// 服務名稱
					dbService.serviceImageFileName = data.pConsultData[i].pServiceData[j].sServiceImageFileName; 		// 圖檔名稱
					
					dbAdapter.AddServiceData(dbService);
					
					for(int k=0; k<data.pConsultData[i].pServiceData[j].nSubServiceDataCount; k++) {
						// Sub-service rows are keyed by consult ID in subServiceId and service ID
						// in subServiceNameLength, with the sub-service ID in
						// subServiceImageFileNameLength. This follows the same field pairing as
						// the service rows.
						dbSubService.subServiceId = data.pConsultData[i].nConsultID;
						dbSubService.subServiceNameLength = data.pConsultData[i].pServiceData[j].nServiceID;
						dbSubService.subServiceImageFileNameLength = data.pConsultData[i].pServiceData[j].pSubServiceData[k].nSubServiceID;
						dbSubService.subServiceName = data.pConsultData[i].pServiceData[j].pSubServiceData[k].sSubServiceName;
						dbSubService.subServiceImageFileName = data.pConsultData[i].pServiceData[j].pSubServiceData[k].sSubServiceImageFileName;
						
						dbAdapter.AddSubServiceData(dbSubService);
					}
				}
			}
		}
		catch(SQLException ex)
		{
			KernelLog.d("SQLException", String.valueOf(ex));
		}
		
		dbAdapter.close();
		
		// 將接收狀態設定為 true, 以保存待更新的諮詢清單狀態
		consultDirty = true;
	}
	
	/**
	 * Works like saveAfterConsultData, except that each consult's services are cleared after its
	 * row is written and before the services are added again.
	 */
	private void replaceAfterConsultData(ZENTC_WRITE_AFTER_CONSULT_DATA_INFO data)
	{
		ZENTC_DB_CONSULT_DATA dbConsult = new ZENTC_DB_CONSULT_DATA();
		ZENTC_DB_SERVICE_DATA dbService = new ZENTC_DB_SERVICE_DATA();
		ZENTC_DB_SUB_SERVICE_DATA dbSubService = new ZENTC_DB_SUB_SERVICE_DATA();
		
		try
		{
			dbAdapter.open();
			
			for(int i=0; i<data.nConsultDataCount; i++)
			{
				// 儲存諮詢資料
				dbConsult.consultId = data.pConsultData[i].nConsultID; 				// 諮詢 ID
				dbConsult.consultName = data.pConsultData[i].sConsultName; 	// 諮詢名稱
				dbConsult.description = data.pConsultData[i].sDescription; 	// 諮詢說明
				
				dbAdapter.AddConsultData(dbConsult);
				// Runs before the service loop for the same reason as in replaceConsultData.
				dbAdapter.DeleteAllService(dbConsult.consultId);
				
				for(int j=0; j<data.pConsultData[i].nServiceDataCount; j++)
				{
					dbService.serviceId = data.pConsultData[i].nConsultID; 				// 諮詢 ID
					dbService.serviceNameLength = data.pConsultData[i].pServiceData[j].nServiceID; // 服務 ID
					dbService.consultFlag = data.pConsultData[i].pServiceData[j].nConditionFlag; 		// 條件 Flag
					dbService.condition = data.pConsultData[i].pServiceData[j].nCondition;		// 條件
					dbService.serviceName = data.pConsultData[i].pServiceData[j].sServiceName; 	// 服務名稱
					dbService.serviceImageFileName = data.pConsultData[i].pServiceData[j].sServiceImageFileName; 	// 圖檔名稱
					
					dbAdapter.AddServiceData(dbService);
					
					for(int k=0; k<data.pConsultData[i].pServiceData[j].nSubServiceDataCount; k++) {
						dbSubService.subServiceId = data.pConsultData[i].nConsultID;
						dbSubService.subServiceNameLength = data.pConsultData[i].pServiceData[j].nServiceID;
						dbSubService.subServiceImageFileNameLength = data.pConsultData[i].pServiceData[j].pSubServiceData[k].nSubServiceID;
						dbSubService.subServiceName = data.pConsultData[i].pServiceData[j].pSubServiceData[k].sSubServiceName;
						dbSubService.subServiceImageFileName = data.pConsultData[i].pServiceData[j].pSubServiceData[k].sSubServiceImageFileName;
						
						dbAdapter.AddSubServiceData(dbSubService);
					}
				}
			}
		}
		catch(SQLException ex)
		{
			KernelLog.d("SQLException", String.valueOf(ex));
		}
		
		dbAdapter.close();
		
		// 將接收狀態設定為 true, 以保存待更新的諮詢清單狀態
		consultDirty = true;
	}
	
	/* 將緩存的諮詢狀態更新到 datacode 中, 因有暫存的資料, 必須在必要時才進行 dataCode 更新 */
	private void flushConsultStatus() {
		// consult status 是否有變更, 由 consultDirty 決定, 為 true 則表示有更新
		if(consultDirty) {
			// 直接更新 DataCode
			dataCode = pendingDataCode;

			// Cleared before the database write, so a failed write is not retried by a later code
			// 7. dataCode holds the new value in memory either way.
			consultDirty = false;
			// 保存新的 DataCode
			try
			{
				dbAdapter.open();
				
				// Key (byte)1 selects the stored consult data code. requestInitialData and
				// replyConsultDs read the same key back, and requestInitialData sends it as the
				// login nDataCode.
				dbAdapter.writeDataCode((byte)1, dataCode);
			}
			catch(SQLException ex)
			{
				KernelLog.d("SQLException", String.valueOf(ex));
			}
			dbAdapter.close();
			
			// 通知諮詢更新成功
			Notify((short)1, 0, null);
		}
	}
	
	/**
	 * The three money trend writers each update their own slice of the shared moneyTrend record
	 * and then persist the whole record, so the stored record holds all three slices. This writer
	 * puts nDataCode into recordCount, which requestInitialData sends with request 1. Nothing
	 * changes unless nUpdateFlag is 1, and Notify 4 follows the write even after a logged
	 * SQLException.
	 */
	private void saveMoneyRwgk(ZENTC_WRITE_MONEY_RWGK moneyRwgk) 
	{
		if(moneyRwgk.nUpdateFlag == 1)
		{
			moneyTrend.recordCount = moneyRwgk.nDataCode;
			moneyTrend.dataYear = moneyRwgk.nParameter1;
			moneyTrend.dataMonth = moneyRwgk.nParameter2;
			moneyTrend.dataDay = moneyRwgk.nParameter3;
			
			try
			{
				dbAdapter.open();
				
				dbAdapter.writeMoneyTrend(moneyTrend);
			}
			catch(SQLException ex)
			{
				KernelLog.d("SQLException", String.valueOf(ex));
			}
			
			dbAdapter.close();
			
			Notify((short)4, 0, null);
		}
	}
	
	/**
	 * Puts nDataCode into moneyTrend.dataCode, which requestInitialData sends with request 2. It
	 * also stores the averaging days that fillMoneyTrend returns as nAveDays. Only an nUpdateFlag
	 * of 1 changes anything.
	 */
	private void saveMoneyFiveLine(ZENTC_WRITE_MONEY_FIVELINE fiveline) 
	{
		if(fiveline.nUpdateFlag == 1)
		{
			moneyTrend.dataCode = fiveline.nDataCode;
			moneyTrend.averageDays = fiveline.nAveDays;
			
			try
			{
				dbAdapter.open();
				
				dbAdapter.writeMoneyTrend(moneyTrend);
			}
			catch(SQLException ex)
			{
				KernelLog.d("SQLException", String.valueOf(ex));
			}
			
			dbAdapter.close();
			
			Notify((short)4, 0, null);
		}
	}
	
	/**
	 * Puts nDataCode into trendValue, which is sent with request 7 at login, and stores six line
	 * values. fillMoneyTrend reads them back in the same pairing; for example, nSLHHV is stored in
	 * highValue and returned from highValue as nSLHHV. The two methods therefore have to be kept
	 * in step.
	 */
	private void saveLongCityLine(ZENTC_WRITE_LONGCITYLINE longcityline) 
	{
		// 兩季線
		if(longcityline.nUpdateFlag == 1)
		{
			moneyTrend.trendValue = longcityline.nDataCode;
			moneyTrend.highValue = longcityline.nSLHHV;
			moneyTrend.lowValue = longcityline.nSLREF;
			moneyTrend.upperBound = longcityline.nSHLLV;
			moneyTrend.lowerBound = longcityline.nSHREF;
			moneyTrend.referenceValue = longcityline.nHH2HHV;
			moneyTrend.referenceValue2 = longcityline.nLL2LLV;
			
			try
			{
				dbAdapter.open();
				
				dbAdapter.writeMoneyTrend(moneyTrend);
			}
			catch(SQLException ex)
			{
				KernelLog.d("SQLException", String.valueOf(ex));
			}
			
			dbAdapter.close();
			
			Notify((short)4, 0, null);
		}
	}
	
	/**
	 * Replaces the cached smart list with a copy of the reply, then calls Notify 5 when it holds
	 * stocks and Notify 6 when it is empty.
	 */
	private void saveSmartList(ZENTC_WRITE_SMART_LIST data) {
		if(smartList != null) {
			smartList = null;
		}
		
		smartList = new ZENTC_WRITE_SMART_LIST();
		
		smartList.nConsultID = data.nConsultID;
		smartList.nServiceID = data.nServiceID;
		smartList.nReplyID = data.nReplyID;
		smartList.nInternalIDCount = data.nInternalIDCount;
		smartList.nEndFlag = data.nEndFlag;
				
		// The copy length is nInternalIDCount. It must not exceed the source arrays or the arrays
		// of the new object, or System.arraycopy throws IndexOutOfBoundsException.
		System.arraycopy(data.nServiceIDList, 0, smartList.nServiceIDList,0, data.nInternalIDCount);
		System.arraycopy(data.internalIDList, 0, smartList.internalIDList,0, data.nInternalIDCount);
		
		if(data.nInternalIDCount > 0) {
			Notify((short)5, 0, null);
		}
		else {
			Notify((short)6, 0, null);
		}
	}
	
	/**
	 * Copies every stock entry field by field into the preallocated StockList of a new object.
	 * nInternalIDCount must fit both StockList arrays.
	 */
	private void saveRgyList(ZENTC_WRITE_RGY_LIST_INFO data) {
		if(rgyList != null) {
			rgyList = null;
		}
		
		rgyList = new ZENTC_WRITE_RGY_LIST_INFO();
		
		rgyList.nConsultID = data.nConsultID;
		rgyList.nServiceID = data.nServiceID;
		rgyList.nReplyID = data.nReplyID;
		rgyList.nInternalIDCount = data.nInternalIDCount;
		
		for(int i=0; i<data.nInternalIDCount; i++) {
			rgyList.StockList[i].nServiceID = data.StockList[i].nServiceID;
			rgyList.StockList[i].nInternalID = data.StockList[i].nInternalID;
			rgyList.StockList[i].nDataFlag = data.StockList[i].nDataFlag;
			rgyList.StockList[i].OperationIndicatorFlag = data.StockList[i].OperationIndicatorFlag;
			rgyList.StockList[i].OperationIndicatorScore = data.StockList[i].OperationIndicatorScore;
			
			rgyList.StockList[i].nSignal = data.StockList[i].nSignal;
			rgyList.StockList[i].nPoint = data.StockList[i].nPoint;
			rgyList.StockList[i].nSignalNumber = data.StockList[i].nSignalNumber;
			rgyList.StockList[i].nSignalTime = data.StockList[i].nSignalTime;
			rgyList.StockList[i].nBreakThroughPrice = data.StockList[i].nBreakThroughPrice;
		}
		
		// The cache is always replaced, but Notify 7 or 8 fires only when nReplyID equals
		// rgyReplyId. A reply to an older rgy request therefore updates the data without any
		// Notify.
		if(rgyReplyId == data.nReplyID) {
			if(data.nInternalIDCount > 0) {
				Notify((short)7, 0, null);
			}
			else {
				Notify((short)8, 0, null);
			}
		}
	}
	
	
	/**
	 * Copies the IDs, service IDs and sort values for nInternalIDCount stocks, along with the data
	 * date. It calls Notify 9 when the list is non-empty and Notify 10 when it is empty;
	 * handleAfterStkData also raises 10 when a query has nothing to ask for.
	 */
	private void saveAfterStkList(ZENTC_WRITE_AFTER_STK_LIST data) {
		if(afterStkList != null) {
			afterStkList = null;
		}
		
		afterStkList = new ZENTC_WRITE_AFTER_STK_LIST();
		
		afterStkList.nConsultID = data.nConsultID;
		afterStkList.nServiceID = data.nServiceID;
		afterStkList.nSubServiceID = data.nSubServiceID;
		afterStkList.nDataYear = data.nDataYear;
		afterStkList.nDataMonth = data.nDataMonth;
		afterStkList.nDataDay = data.nDataDay;
		afterStkList.nReplyID = data.nReplyID;
		afterStkList.nInternalIDCount = data.nInternalIDCount;
		
		System.arraycopy(data.nServiceIDList, 0, afterStkList.nServiceIDList,0, data.nInternalIDCount);
		System.arraycopy(data.internalIDList, 0, afterStkList.internalIDList,0, data.nInternalIDCount);
		System.arraycopy(data.sortValueList, 0, afterStkList.sortValueList,0, data.nInternalIDCount);
		
		if(data.nInternalIDCount > 0) {
			Notify((short)9, 0, null);
		}
		else {
			Notify((short)10, 0, null);
		}
	}
	
	/**
	 * Unlike the other list saves, this sizes internalIDList to exactly nInternalIDCount and
	 * deep-copies each item, so the cache shares no item objects with the reply. A count of 0
	 * leaves internalIDList unallocated here. Notify 11 follows a non-empty list and Notify 12 an
	 * empty one.
	 */
	private void saveBlackHorseList(ZENTC_WRITE_BLACK_HORSE_LIST data) {
		if(blackHorseList != null) {
			blackHorseList = null;
		}
		
		blackHorseList = new ZENTC_WRITE_BLACK_HORSE_LIST();
		
		blackHorseList.nConsultID = data.nConsultID;
		blackHorseList.nServiceID = data.nServiceID;
		blackHorseList.nReplyID = data.nReplyID;
		blackHorseList.nDataYear = data.nDataYear;
		blackHorseList.nDataMonth = data.nDataMonth;
		blackHorseList.nDataDay = data.nDataDay;
		blackHorseList.nInternalIDCount = data.nInternalIDCount;
		
		if(data.nInternalIDCount > 0) {
			// Allocating only for a positive count keeps the loop below from running on an
			// unallocated array, because its bound is the same count.
			blackHorseList.internalIDList = new ZENTC_WRITE_BLACK_HORSE_LIST.ZENTC_WRITE_BH_STOCK_ITEM[data.nInternalIDCount];
		}
		
		for(int i=0; i< data.nInternalIDCount; i++) {
			blackHorseList.internalIDList[i] = new ZENTC_WRITE_BLACK_HORSE_LIST.ZENTC_WRITE_BH_STOCK_ITEM();
			blackHorseList.internalIDList[i].StockSeq = data.internalIDList[i].StockSeq;
			blackHorseList.internalIDList[i].CANGrade = data.internalIDList[i].CANGrade;
			blackHorseList.internalIDList[i].EnterBlackHorse = data.internalIDList[i].EnterBlackHorse;
			blackHorseList.internalIDList[i].AverageTurnOver = data.internalIDList[i].AverageTurnOver;
			blackHorseList.internalIDList[i].TCRI = data.internalIDList[i].TCRI;
			blackHorseList.internalIDList[i].TCRIYear = data.internalIDList[i].TCRIYear;
			blackHorseList.internalIDList[i].TCRIMonth = data.internalIDList[i].TCRIMonth;
			blackHorseList.internalIDList[i].TCRIDay = data.internalIDList[i].TCRIDay;
			blackHorseList.internalIDList[i].EPSPerSeason = data.internalIDList[i].EPSPerSeason;
			blackHorseList.internalIDList[i].OperIncomeRateSeason = data.internalIDList[i].OperIncomeRateSeason;
			blackHorseList.internalIDList[i].OperIncomeRateYear = data.internalIDList[i].OperIncomeRateYear;
			blackHorseList.internalIDList[i].NetSalesRateMonth = data.internalIDList[i].NetSalesRateMonth;
			blackHorseList.internalIDList[i].UpDownRateSeason = data.internalIDList[i].UpDownRateSeason;
			blackHorseList.internalIDList[i].UpDownExtraRateSeason = data.internalIDList[i].UpDownExtraRateSeason;
		}
		
		if(data.nInternalIDCount > 0) {
			Notify((short)11, 0, null);
		}
		else {
			Notify((short)12, 0, null);
		}
	}
	
	
	/**
	 * Copies the trade-date list into the preallocated dateList of a new object, then calls Notify
	 * 13 when dates arrived and Notify 14 when none did.
	 */
	private void saveKlineHistoryList(ZENTC_WRITE_KLINE_HISTORY_LIST data) {
		if(klineHistoryList != null) {
			klineHistoryList = null;
		}
		
		klineHistoryList = new ZENTC_WRITE_KLINE_HISTORY_LIST();
		
		klineHistoryList.nConsultID = data.nConsultID;
		klineHistoryList.nServiceID = data.nServiceID;
		klineHistoryList.nReplyID = data.nReplyID;
		klineHistoryList.nDataYear = data.nDataYear;
		klineHistoryList.nDataMonth = data.nDataMonth;
		klineHistoryList.nDataDay = data.nDataDay;
		klineHistoryList.nSubServiceID = data.nSubServiceID;
		klineHistoryList.nDateCount = data.nDateCount;
		
		for(int i=0; i< data.nDateCount; i++) {
			klineHistoryList.dateList[i].nDataYear = data.dateList[i].nDataYear;
			klineHistoryList.dateList[i].nDataMonth = data.dateList[i].nDataMonth;
			klineHistoryList.dateList[i].nDataDay = data.dateList[i].nDataDay;
		}
		
		if(data.nDateCount > 0) {
			Notify((short)13, 0, null);
		}
		else {
			Notify((short)14, 0, null);
		}
	}
	
	/**
	 * Compares each incoming data code with the stored one and clears only the parts that changed.
	 * Stock codes 1 to 8 clear slots 0 to 7, the index code clears slot 8 and the mas code clears
	 * slot 9. Slots 0 to 8 call Notify 15 with the slot number; slot 9 calls Notify 16. For
	 * example, if only nStock3Code differs, slot 2 is cleared and Notify(15, 2) fires.
	 */
	private void saveMoneyWinnerCode(ZENTC_WRITE_MONEY_WINNER_DATACODE mwDataCode)
	{
		ZENTC_WRITE_MONEY_WINNER_DATACODE dbMoneyWinnerCode = null;
		
		try
		{
			dbAdapter.open();
			
			dbMoneyWinnerCode = dbAdapter.readMoneyWinnerCode();
			
			if(mwDataCode.nStock1Code != dbMoneyWinnerCode.nStock1Code) {
				dbAdapter.clearMoneyWinnerData((byte)0);
				
				Notify((short)15, 0, null);
			}
			if(mwDataCode.nStock2Code != dbMoneyWinnerCode.nStock2Code) {
				dbAdapter.clearMoneyWinnerData((byte)1);
				
				Notify((short)15, 1, null);
			}
			if(mwDataCode.nStock3Code != dbMoneyWinnerCode.nStock3Code) {
				dbAdapter.clearMoneyWinnerData((byte)2);
				
				Notify((short)15, 2, null);
			}
			if(mwDataCode.nStock4Code != dbMoneyWinnerCode.nStock4Code) {
				dbAdapter.clearMoneyWinnerData((byte)3);
				
				Notify((short)15, 3, null);
			}
			if(mwDataCode.nStock5Code != dbMoneyWinnerCode.nStock5Code) {
				dbAdapter.clearMoneyWinnerData((byte)4);
				
				Notify((short)15, 4, null);
			}
			if(mwDataCode.nStock6Code != dbMoneyWinnerCode.nStock6Code) {
				dbAdapter.clearMoneyWinnerData((byte)5);
				
				Notify((short)15, 5, null);
			}
			if(mwDataCode.nStock7Code != dbMoneyWinnerCode.nStock7Code) {
				dbAdapter.clearMoneyWinnerData((byte)6);
				
				Notify((short)15, 6, null);
			}
			if(mwDataCode.nStock8Code != dbMoneyWinnerCode.nStock8Code) {
				dbAdapter.clearMoneyWinnerData((byte)7);
				
				Notify((short)15, 7, null);
			}
			if(mwDataCode.nIndexDataCode != dbMoneyWinnerCode.nIndexDataCode) {
				dbAdapter.clearMoneyWinnerData((byte)8);
				
				Notify((short)15, 8, null);
			}
			if(mwDataCode.nMasDataCode != dbMoneyWinnerCode.nMasDataCode) {
				dbAdapter.clearMoneyWinnerData((byte)9);
				
				Notify((short)16, 9, null);
			}
			
			// The new codes are written after all the checks. If a SQLException comes earlier, the
			// old codes stay stored and the same comparisons run again on the next write.
			dbAdapter.writeMoneyWinnerCode(mwDataCode);
		}
		catch(SQLException ex)
		{
			KernelLog.d("SQLException", String.valueOf(ex));
		}
		
		dbAdapter.close();
	}
	
	/**
	 * Persists the list and then calls Notify 17 with byDataType, whether or not the write
	 * succeeded.
	 */
	private void saveMoneyWinnerStkList(ZENTC_WRITE_MONEY_WINNER_STKLIST mwStkList)
	{
		try
		{
			dbAdapter.open();
			
			dbAdapter.writeMoneyWinnerStkList(mwStkList);
		}
		catch(SQLException ex)
		{
			KernelLog.d("SQLException", String.valueOf(ex));
		}
		
		dbAdapter.close();
		
		Notify((short)17, mwStkList.byDataType, null);
	}
	
	/**
	 * Persists the daily data and calls Notify 18, even after a logged SQLException.
	 */
	private void saveMoneyWinnerDailyData(ZENTC_WRITE_MONEY_WINNER_DAILY_DATA mwDailyData)
	{
		try
		{
			dbAdapter.open();
			
			dbAdapter.writeMoneyWinnerDailyData(mwDailyData);
		}
		catch(SQLException ex)
		{
			KernelLog.d("SQLException", String.valueOf(ex));
		}
		
		dbAdapter.close();
		
		Notify((short)18, 0, null);
	}
	
	/**
	 * Calls Notify 19 with the stock sequence. requestMoneyWinnerHisRange raises the same code
	 * when no fetch is needed, so listeners get one signal on both paths.
	 */
	private void saveMoneyWinnerHisData(ZENTC_WRITE_MONEY_WINNER_HIS_DATA mwHisData)
	{
		try
		{
			dbAdapter.open();
			
			dbAdapter.writeMoneyWinnerHisData(mwHisData);
		}
		catch(SQLException ex)
		{
			KernelLog.d("SQLException", String.valueOf(ex));
		}
		
		dbAdapter.close();
		
		Notify((short)19, mwHisData.nStkSeq, null);
	}
	
	/**
	 * Decides whether a stock's history needs more records. An empty range, where start equals
	 * end, calls Notify at once. Otherwise the stored mas data code is turned into the form
	 * nEndDate uses: integer division by 100 drops its last two digits, and 20000000 is added. If
	 * the result equals nEndDate, Notify fires; if not, request 23 asks for records from
	 * nStartDate.
	 */
	private void requestMoneyWinnerHisRange(ZENTC_WRITE_MONEY_WINNER_HIS_DATE_RANGE mwHisDateRange)
	{
		// If the read throws SQLException this stays 0 and is compared as 0, so a request is sent
		// unless nEndDate is also 0.
		int masLastDate = 0;
		
		if(mwHisDateRange.nStartDate == mwHisDateRange.nEndDate) {
			Notify((short)19, mwHisDateRange.nStkSeq, null);
		}
		else {
			try
			{
				dbAdapter.open();
				
				ZENTC_WRITE_MONEY_WINNER_DATACODE dbMoneyWinnerCode = null;
				
				dbMoneyWinnerCode = dbAdapter.readMoneyWinnerCode();
				masLastDate = dbMoneyWinnerCode.nMasDataCode / 100 + 20000000;
			}
			catch(SQLException ex)
			{
				KernelLog.d("SQLException", String.valueOf(ex));
			}
			
			dbAdapter.close();
			
			if(masLastDate == mwHisDateRange.nEndDate) {
				Notify((short)19, mwHisDateRange.nStkSeq, null);
			}
			else {
				ZENTC_REQUEST_MONEY_WINNER_HIS_DATA mwHisData = new ZENTC_REQUEST_MONEY_WINNER_HIS_DATA();
				
				mwHisData.nStkSeq = mwHisDateRange.nStkSeq;
				mwHisData.nDate = mwHisDateRange.nStartDate;
				mwHisData.byRecordType = 0;
				// Record type 0 with count -720 is the same pair readMoneyWinnerHisData sends for
				// its backward requests.
				mwHisData.nRecord = -720;
				
				Request(23, mwHisData);
			}
		}
		
	}
	
	
	/**
	 * Clears the previous history object, then keeps the caller's object itself rather than a
	 * copy, and calls Notify 20 with its stock sequence. handleQueenFuturesHis later dereferences
	 * this field.
	 */
	private void setQueenFutures(ZENTC_REQUEST_QUEEN_FUTURES obj)
	{
		if(queenFutures != null) {
			queenFutures.clear();
			queenFutures = null;
		}
		queenFutures = obj;
		
		Notify((short)20, obj.nStkSeq, null);
	}
	
	/**
	 * Appends live records to the cache only when the cache was prepared by a supply request for
	 * the same nStkSeq and byKLineType. Otherwise the batch is dropped with no Notify.
	 */
	private void appendQueenFutures(ZENTC_REQUEST_QUEEN_FUTURES obj)
	{
		if(queenFuturesCache == null)
			return;
		
		if(obj.DateTimes == null)
			return;
		
		// The cache's stock and K-line type are set only in handleQueenFuturesHis, so batches that
		// arrive before such a request, or for a different request, stop here.
		if(queenFuturesCache.nStkSeq != obj.nStkSeq || queenFuturesCache.byKLineType != obj.byKLineType)
		{
			return;
		}
		
		// The last K-line date is taken from the batch before any records are copied, and
		// handleQueenFuturesHis prefers it once its year is non-zero.
		queenFuturesCache.LastKLDate.nYear = obj.LastKLDate.nYear;
		queenFuturesCache.LastKLDate.byMonth = obj.LastKLDate.byMonth;
		queenFuturesCache.LastKLDate.byDay = obj.LastKLDate.byDay;
		queenFuturesCache.LastKLDate.byHour = obj.LastKLDate.byHour;
		queenFuturesCache.LastKLDate.byMinute = obj.LastKLDate.byMinute;
		
		// The loop cap keeps the cache at 512 entries. For example, with 510 stored and a batch of
		// 5, i = 0 and 1 are copied, nDateCount becomes 512 and the other 3 records are dropped.
		int nDateCount = 0;
		
		// 緩存最多保留 512 筆
		for(int i=0; i<obj.nDateCount && queenFuturesCache.nDateCount + i < 512; i++)
		{				
			// A null entry is skipped and is not added to the count.
			if(obj.DateTimes[i] == null || queenFuturesCache.DateTimes == null)
				continue;
			
			queenFuturesCache.DateTimes[queenFuturesCache.nDateCount + i].nYear = obj.DateTimes[i].nYear;
			queenFuturesCache.DateTimes[queenFuturesCache.nDateCount + i].byMonth = obj.DateTimes[i].byMonth;
			queenFuturesCache.DateTimes[queenFuturesCache.nDateCount + i].byDay = obj.DateTimes[i].byDay;
			queenFuturesCache.DateTimes[queenFuturesCache.nDateCount + i].byHour = obj.DateTimes[i].byHour;
			queenFuturesCache.DateTimes[queenFuturesCache.nDateCount + i].byMinute = obj.DateTimes[i].byMinute;
			
			queenFuturesCache.byFutureTypes[queenFuturesCache.nDateCount + i] = obj.byFutureTypes[i];	
			
			nDateCount += 1;
		}
		
		// The count is added once after the loop, so indexes inside the loop stay relative to the
		// count before this batch.
		queenFuturesCache.nDateCount += nDateCount;
		
		Notify((short)20, obj.nStkSeq, null);
	}
	
	/**
	 * Writes a full GPS record only when extra is above 0 and its version differs from
	 * stockGpsVer, then calls Notify 22 with the stock ID. A matching version is treated as
	 * already stored and causes no Notify.
	 */
	private void saveStockGps(long extra, ZENTC_WRITE_STOCK_GPS obj)
	{
    	if(extra > 0)
    	{
    		if(stockGpsVer != obj.nVer)
    		{
		    	try
				{
					dbAdapter.open();
					
					dbAdapter.writeStockGPS(obj);
				}
				catch(SQLException ex)
				{
					KernelLog.d("SQLException", String.valueOf(ex));
				}
				
				dbAdapter.close();
				
				Notify((short)22, obj.nStkID, null);
    		}
    	}
	}
	
	/**
	 * When extra is 0, writes the record if strDataInfo is non-empty and then calls Notify 23,
	 * even if nothing was written. Any other extra only calls Notify 25, the same code
	 * handleStockGps raises for a negative stock ID.
	 */
	private void saveStockGpsInfo(long extra, ZENTC_WRITE_STOCK_GPS obj)
	{
    	if(extra == 0)
    	{
    		try
			{
				dbAdapter.open();
				
				if(obj.strDataInfo.length() > 0)
		    	{
		    		dbAdapter.writeStockGPS(obj);
		    	}
			}
			catch(SQLException ex)
			{
				KernelLog.d("SQLException", String.valueOf(ex));
			}
    		
    		dbAdapter.close();
    		
			Notify((short)23, obj.nStkID, null);
    	}
    	else
    	{
    		Notify((short)25, obj.nStkID, null);
    	}
	}
	
	/**
	 * When extra is above 0 and the data is non-empty, parses the JSON note into a new
	 * ZENTC_STOCK_GPS_NOTE, stores its title and text under a note number and passes it with
	 * Notify 24. A SQLException skips the Notify.
	 */
	private void saveStockGpsNote(long extra, ZENTC_WRITE_STOCK_GPS obj)
	{
    	if(extra > 0)
    	{
    		try
			{
				dbAdapter.open();
				
				if(obj.strDataInfo.length() > 0)
		    	{
					ZENTC_STOCK_GPS_NOTE note = new ZENTC_STOCK_GPS_NOTE();
					// handleStockGpsNote asks for a note by putting its number in nVer, so nVer is
					// read back here as the note number and used as the storage key.
					note.nNo = obj.nVer;
					parseStockGpsNote(note, obj.strDataInfo.toString());
					
					dbAdapter.writeStockGPSNote(note.nNo, note.Title, note.Note);
					
					Notify((short)24, obj.nVer, note);
		    	}
			}
			catch(SQLException ex)
			{
				KernelLog.d("SQLException", String.valueOf(ex));
			}
    		
    		dbAdapter.close();
    	}
	}
	
	/**
	 * Accepts the list only for the nDataType most recently registered by handleHsrList. Notify 26
	 * passes the stock count and the cached list.
	 */
	private void saveHsrList(ZENTC_HSR_LIST obj)
	{
		if(hsrList.nDataType == obj.nDataType)
		{
			hsrList.StockCount = obj.StockCount;
			// The arrays are copied at their full length, and StockCount says how many of their
			// entries are in use.
			hsrList.ServiceList = Arrays.copyOf(obj.ServiceList, obj.ServiceList.length);
			hsrList.StockList = Arrays.copyOf(obj.StockList, obj.StockList.length);
			
			Notify((short)26, hsrList.StockCount, hsrList);
		}
	}
	
	/**
	 * Merges each received entry into the registered entry with the same ServiceID and StockID.
	 * Received stocks that were never registered are ignored, and registered stocks missing from
	 * the reply keep their old values. The lookup is a linear scan, so its cost grows with the
	 * product of the two counts.
	 */
	private void saveHsrHighLowRed(ZENTC_HSR_HIGH_LOW_RED obj)
	{
		hsrHighLowRed.nDate = obj.nDate;
		hsrHighLowRed.nTime = obj.nTime;
		
		for(int i=0; i<obj.nCount; i++)
		{
			ZENTC_HSR_HIGH_LOW_RED_DATA recv = obj.DataList.get(i);
			
			for(int j=0; j<hsrHighLowRed.nCount; j++)
			{
				ZENTC_HSR_HIGH_LOW_RED_DATA current = hsrHighLowRed.DataList.get(j);
				
				if(current.ServiceID != recv.ServiceID || current.StockID != recv.StockID)
					continue;
				
				current.Decimal = recv.Decimal;
				current.StockIDCode = Arrays.copyOf(recv.StockIDCode, recv.StockIDCode.length);
				current.StockNameCode = Arrays.copyOf(recv.StockNameCode, recv.StockNameCode.length);
				
				current.DealPriceCode = Arrays.copyOf(recv.DealPriceCode, recv.DealPriceCode.length);
				current.DealPrice = recv.DealPrice;
				
				current.LowBPCode = Arrays.copyOf(recv.LowBPCode, recv.LowBPCode.length);
				current.LowBP = recv.LowBP;
				
				current.HighBPCode = Arrays.copyOf(recv.HighBPCode, recv.HighBPCode.length);
				current.HighBP = recv.HighBP;
				
				current.RedOneCode = Arrays.copyOf(recv.RedOneCode, recv.RedOneCode.length);
				current.RedOne = recv.RedOne;
				
				break;
			}
		}
		
		// Notify 27 carries the received object, not the merged cache, and fires even when nothing
		// matched.
		Notify((short)27, 0, obj);
	}
	
	/**
	 * Only a reply for the stock registered in handleHsrLongShort is copied in. Notify 28 then
	 * carries the cache.
	 */
	private void saveHsrLongShort(ZENTC_HSR_LONG_SHORT obj)
	{
		if(hsrLongShort.ServiceID == obj.ServiceID && hsrLongShort.StockID == obj.StockID)
		{
			copyHsrLongShort(obj, hsrLongShort);
			
			Notify((short)28, 0, hsrLongShort);
		}
	}
	
	/**
	 * Copies the date, time, decimal and every period/field pair from src to dst. The periods are
	 * K1, K5, K10, K15, K20, K30, K60, day, week and month, each with F1 to F5. Arrays.copyOf
	 * gives dst its own code arrays. Both save and read use this method, so a new pair added to
	 * the type has to be added here to reach either side.
	 */
	private void copyHsrLongShort(ZENTC_HSR_LONG_SHORT src, ZENTC_HSR_LONG_SHORT dst)
	{
		dst.nDate = src.nDate;
		dst.nTime = src.nTime;
		dst.Decimal = src.Decimal;
		
		dst.K1F1Code = Arrays.copyOf(src.K1F1Code, src.K1F1Code.length);
		dst.K1F1 = src.K1F1;
		
		dst.K1F2Code = Arrays.copyOf(src.K1F2Code, src.K1F2Code.length);
		dst.K1F2 = src.K1F2;
		
		dst.K1F3Code = Arrays.copyOf(src.K1F3Code, src.K1F3Code.length);
		dst.K1F3 = src.K1F3;
		
		dst.K1F4Code = Arrays.copyOf(src.K1F4Code, src.K1F4Code.length);
		dst.K1F4 = src.K1F4;
		
		dst.K1F5Code = Arrays.copyOf(src.K1F5Code, src.K1F5Code.length);
		dst.K1F5 = src.K1F5;
		
		dst.K5F1Code = Arrays.copyOf(src.K5F1Code, src.K5F1Code.length);
		dst.K5F1 = src.K5F1;
		
		dst.K5F2Code = Arrays.copyOf(src.K5F2Code, src.K5F2Code.length);
		dst.K5F2 = src.K5F2;
		
		dst.K5F3Code = Arrays.copyOf(src.K5F3Code, src.K5F3Code.length);
		dst.K5F3 = src.K5F3;
		
		dst.K5F4Code = Arrays.copyOf(src.K5F4Code, src.K5F4Code.length);
		dst.K5F4 = src.K5F4;
		
		dst.K5F5Code = Arrays.copyOf(src.K5F5Code, src.K5F5Code.length);
		dst.K5F5 = src.K5F5;
		
		dst.K10F1Code = Arrays.copyOf(src.K10F1Code, src.K10F1Code.length);
		dst.K10F1 = src.K10F1;
		
		dst.K10F2Code = Arrays.copyOf(src.K10F2Code, src.K10F2Code.length);
		dst.K10F2 = src.K10F2;
		
		dst.K10F3Code = Arrays.copyOf(src.K10F3Code, src.K10F3Code.length);
		dst.K10F3 = src.K10F3;
		
		dst.K10F4Code = Arrays.copyOf(src.K10F4Code, src.K10F4Code.length);
		dst.K10F4 = src.K10F4;
		
		dst.K10F5Code = Arrays.copyOf(src.K10F5Code, src.K10F5Code.length);
		dst.K10F5 = src.K10F5;
		
		dst.K15F1Code = Arrays.copyOf(src.K15F1Code, src.K15F1Code.length);
		dst.K15F1 = src.K15F1;
		
		dst.K15F2Code = Arrays.copyOf(src.K15F2Code, src.K15F2Code.length);
		dst.K15F2 = src.K15F2;
		
		dst.K15F3Code = Arrays.copyOf(src.K15F3Code, src.K15F3Code.length);
		dst.K15F3 = src.K15F3;
		
		dst.K15F4Code = Arrays.copyOf(src.K15F4Code, src.K15F4Code.length);
		dst.K15F4 = src.K15F4;
		
		dst.K15F5Code = Arrays.copyOf(src.K15F5Code, src.K15F5Code.length);
		dst.K15F5 = src.K15F5;
		
		dst.K20F1Code = Arrays.copyOf(src.K20F1Code, src.K20F1Code.length);
		dst.K20F1 = src.K20F1;
		
		dst.K20F2Code = Arrays.copyOf(src.K20F2Code, src.K20F2Code.length);
		dst.K20F2 = src.K20F2;
		
		dst.K20F3Code = Arrays.copyOf(src.K20F3Code, src.K20F3Code.length);
		dst.K20F3 = src.K20F3;
		
		dst.K20F4Code = Arrays.copyOf(src.K20F4Code, src.K20F4Code.length);
		dst.K20F4 = src.K20F4;
		
		dst.K20F5Code = Arrays.copyOf(src.K20F5Code, src.K20F5Code.length);
		dst.K20F5 = src.K20F5;
		
		dst.K30F1Code = Arrays.copyOf(src.K30F1Code, src.K30F1Code.length);
		dst.K30F1 = src.K30F1;
		
		dst.K30F2Code = Arrays.copyOf(src.K30F2Code, src.K30F2Code.length);
		dst.K30F2 = src.K30F2;
		
		dst.K30F3Code = Arrays.copyOf(src.K30F3Code, src.K30F3Code.length);
		dst.K30F3 = src.K30F3;
		
		dst.K30F4Code = Arrays.copyOf(src.K30F4Code, src.K30F4Code.length);
		dst.K30F4 = src.K30F4;
		
		dst.K30F5Code = Arrays.copyOf(src.K30F5Code, src.K30F5Code.length);
		dst.K30F5 = src.K30F5;
		
		dst.K60F1Code = Arrays.copyOf(src.K60F1Code, src.K60F1Code.length);
		dst.K60F1 = src.K60F1;
		
		dst.K60F2Code = Arrays.copyOf(src.K60F2Code, src.K60F2Code.length);
		dst.K60F2 = src.K60F2;
		
		dst.K60F3Code = Arrays.copyOf(src.K60F3Code, src.K60F3Code.length);
		dst.K60F3 = src.K60F3;
		
		dst.K60F4Code = Arrays.copyOf(src.K60F4Code, src.K60F4Code.length);
		dst.K60F4 = src.K60F4;
		
		dst.K60F5Code = Arrays.copyOf(src.K60F5Code, src.K60F5Code.length);
		dst.K60F5 = src.K60F5;
		
		dst.DayF1Code = Arrays.copyOf(src.DayF1Code, src.DayF1Code.length);
		dst.DayF1 = src.DayF1;
		
		dst.DayF2Code = Arrays.copyOf(src.DayF2Code, src.DayF2Code.length);
		dst.DayF2 = src.DayF2;
		
		dst.DayF3Code = Arrays.copyOf(src.DayF3Code, src.DayF3Code.length);
		dst.DayF3 = src.DayF3;
		
		dst.DayF4Code = Arrays.copyOf(src.DayF4Code, src.DayF4Code.length);
		dst.DayF4 = src.DayF4;
		
		dst.DayF5Code = Arrays.copyOf(src.DayF5Code, src.DayF5Code.length);
		dst.DayF5 = src.DayF5;
		
		dst.WekF1Code = Arrays.copyOf(src.WekF1Code, src.WekF1Code.length);
		dst.WekF1 = src.WekF1;
		
		dst.WekF2Code = Arrays.copyOf(src.WekF2Code, src.WekF2Code.length);
		dst.WekF2 = src.WekF2;
		
		dst.WekF3Code = Arrays.copyOf(src.WekF3Code, src.WekF3Code.length);
		dst.WekF3 = src.WekF3;
		
		dst.WekF4Code = Arrays.copyOf(src.WekF4Code, src.WekF4Code.length);
		dst.WekF4 = src.WekF4;
		
		dst.WekF5Code = Arrays.copyOf(src.WekF5Code, src.WekF5Code.length);
		dst.WekF5 = src.WekF5;
		
		dst.MthF1Code = Arrays.copyOf(src.MthF1Code, src.MthF1Code.length);
		dst.MthF1 = src.MthF1;
		
		dst.MthF2Code = Arrays.copyOf(src.MthF2Code, src.MthF2Code.length);
		dst.MthF2 = src.MthF2;
		
		dst.MthF3Code = Arrays.copyOf(src.MthF3Code, src.MthF3Code.length);
		dst.MthF3 = src.MthF3;
		
		dst.MthF4Code = Arrays.copyOf(src.MthF4Code, src.MthF4Code.length);
		dst.MthF4 = src.MthF4;
		
		dst.MthF5Code = Arrays.copyOf(src.MthF5Code, src.MthF5Code.length);
		dst.MthF5 = src.MthF5;
	}
	
	/**
	 * Uses the same stock check as saveHsrLongShort, stores the date, time, decimal and both
	 * prices, and calls Notify 29 with the cache.
	 */
	private void saveHsrBuySell(ZENTC_HSR_BUY_SELL obj)
	{
		if(hsrBuySell.ServiceID == obj.ServiceID && hsrBuySell.StockID == obj.StockID)
		{
			hsrBuySell.nDate = obj.nDate;
			hsrBuySell.nTime = obj.nTime;
			hsrBuySell.Decimal = obj.Decimal;
			hsrBuySell.BuyPrice = obj.BuyPrice;
			hsrBuySell.SellPrice = obj.SellPrice;
			
			Notify((short)29, 0, hsrBuySell);
		}
	}
	
	/**
	 * Replaces the condition list when nDataType and nConsultID match the last registration.
	 */
	private void saveDjCondition(ZENTC_DJ_CONDITION_LIST obj, long extra)
	{
		if(djCondition.nDataType == obj.nDataType && djCondition.nConsultID == obj.nConsultID)
		{
			djCondition.UpdateDate = obj.UpdateDate;
			djCondition.UpdateTime = obj.UpdateTime;
			
			djCondition.DataList.clear();
			// addAll copies element references, so the cache shares its item objects with the
			// reply object.
			djCondition.DataList.addAll(obj.DataList);
			
			djCondition.StockCount = djCondition.DataList.size();
			
			Notify((short)30, djCondition.StockCount, djCondition);
		}
	}
	
	/**
	 * Adds one batch of rows to the buy/sell cache when all five keys match the registration and
	 * the sync ID is 0 or equals djSyncId. A batch stamped with an earlier request's sync ID is
	 * dropped.
	 */
	private void appendDjBuySell(ZENTC_DJ_BUYSALL_LIST obj, long extra)
	{
		if(djBuySell.nDataType == obj.nDataType
				&& djBuySell.nConsultID == obj.nConsultID
				&& djBuySell.nPeriod == obj.nPeriod
				&& djBuySell.nServiceID == obj.nServiceID
				&& djBuySell.nStkID == obj.nStkID
				&& (obj.nSyncID == 0 || obj.nSyncID == djBuySell.nSyncID))
		{
			djBuySell.DataList.addAll(obj.DataList);
			
			// Only a write with extra equal to 1 calls Notify 31, so the batches before it just
			// accumulate.
			if(extra == 1)
				Notify((short)31, djBuySell.nStkID, djBuySell);
		}
	}
	
	/**
	 * Has no key check: every reply replaces the stored date, time and list, and Notify 32 then
	 * passes the cache.
	 */
	private void saveDjThermograph(ZENTC_DJ_THERMOGRAPH obj, long extra)
	{
		djThermograph.UpdateDate = obj.UpdateDate;
		djThermograph.UpdateTime = obj.UpdateTime;
		
		djThermograph.DataList.clear();
		djThermograph.DataList.addAll(obj.DataList);
		
		Notify((short)32, 0, djThermograph);
	}
	
	/**
	 * Resends the stored queries for one consult ID. The rgy query goes first whenever it is
	 * active and its nConsultID matches. The switch then handles 14, which reloads the data code
	 * and GPS count and fetches GPS data if none is stored; 15, which replays the HSR
	 * registrations; and 13, which replays the queen futures history request. Any other ID stops
	 * after the rgy check.
	 */
	private void replyConsultDs(int consultID)
	{
		KernelLog.Final_e("ZENTC", "replyConsultDS ConsultID = " + consultID);
		
		// 處理通用的重補
		if(rgyActive == true && rgyRequest != null)
		{
			// The request is sent through a separate object filled by rgyRequest.Copy, so
			// rgyRequest stays as stored for later resends.
			if(rgyRequest.nConsultID == consultID)
			{
				ZENTC_REQUEST_RGY_DATA_INFO request = new ZENTC_REQUEST_RGY_DATA_INFO();
				
				rgyRequest.Copy(request);
				
				Request(10, request);
			}
		}
		
		switch(consultID)
		{
			case 14:
				try
				{
					dbAdapter.open();
					
					// 記錄資料庫資料版本
					dataCode = dbAdapter.readDataCode((byte)1);
					
					// The count is read only while it is still 0, so once a count is known it is
					// not queried again.
					if(stockGpsCount == 0) {
						stockGpsCount = dbAdapter.readStockGPSCount(0);
					}
				}
				catch(SQLException ex)
				{
					KernelLog.d("SQLException", String.valueOf(ex));
				}
				dbAdapter.close();
				
				// A count of 0 means no GPS rows are stored, so the full set is requested with
				// stock ID 0 and version 0.
				if(stockGpsCount == 0) {
					ZENTC_REQUEST_STOCK_GPS stockGPS = new ZENTC_REQUEST_STOCK_GPS();
					stockGPS.nStkID = 0;
					stockGPS.nVer = 0;
					
					Request(26, stockGPS);
				}
				break;
			case 15:
			{
				requestHsrData();
			}
			break;
			case 13:
				KernelLog.Final_e("ZENTC", "重補期王后資料");
				// 期貨王即時報價(虛實盤)
				if(queenFutures != null && queenFutures.nStkSeq != 0)
				{
					ZENTC_QUEEN_FUTURES_HIS_DATA history = new ZENTC_QUEEN_FUTURES_HIS_DATA();
					history.bSupplyData = true;
					history.byKLineType = queenFutures.byKLineType;
					history.nStkSeq = queenFutures.nStkSeq;
					
					// t = 24 has kind 0, so createRemoteData passes history through unconverted
					// and handleQueenFuturesHis takes its bSupplyData branch.
					OnReadData(24, history);
					
					KernelLog.Final_e("ZENTC", "StkSeq = " + queenFutures.nStkSeq);
				}
				break;
		}
	}
	
	/**
	 * Runs on login (read code 0). It sends, in order: the login with the stored consult data
	 * code; three money trend searches with consult ID 1; a copy of the active rgy query; a queen
	 * futures history replay when no rgy query is active; and a GPS fetch when no GPS rows are
	 * stored. It then calls Notify 21.
	 */
	private void requestInitialData() {
		ZENTC_REQUEST_LOGIN requestLogin = new ZENTC_REQUEST_LOGIN();
		
		try
		{
			dbAdapter.open();
			
			// 記錄資料庫資料版本
			dataCode = dbAdapter.readDataCode((byte)1);
			
			if(stockGpsCount == 0) {
				stockGpsCount = dbAdapter.readStockGPSCount(0);
			}
		}
		catch(SQLException ex)
		{
			KernelLog.d("SQLException", String.valueOf(ex));
		}
		
		dbAdapter.close();
		
		// A failed read leaves dataCode at its previous in-memory value, and that value is sent.
		requestLogin.nDataCode = dataCode;
		Request(0,  requestLogin);
		
		// Each search carries the code stored by the matching write handler: request 1 gets
		// recordCount from saveMoneyRwgk, request 2 gets dataCode from saveMoneyFiveLine, and
		// request 7 gets trendValue from saveLongCityLine.
		ZENTC_REQUEST_SEARCH_DATA trendRequest = new ZENTC_REQUEST_SEARCH_DATA();
		trendRequest.nConsultID = 1;
		trendRequest.nDataCode = moneyTrend.recordCount;
		
		Request(1, trendRequest);
		
		trendRequest = new ZENTC_REQUEST_SEARCH_DATA();
		trendRequest.nConsultID = 1;
		trendRequest.nDataCode = moneyTrend.dataCode;
		
		Request(2, trendRequest);
		
		trendRequest = new ZENTC_REQUEST_SEARCH_DATA();
		trendRequest.nConsultID = 1;
		trendRequest.nDataCode = moneyTrend.trendValue;
		
		Request(7, trendRequest);
		
		// 需求通用資料
		if(rgyActive == true && rgyRequest != null) {
			// Sends a copy and keeps rgyRequest itself, as replyConsultDs does.
			ZENTC_REQUEST_RGY_DATA_INFO request = new ZENTC_REQUEST_RGY_DATA_INFO();
			
			rgyRequest.Copy(request);
			
			Request(10, request);
		}
		
		// 期貨王即時報價(虛實盤)
		if(rgyActive == false && queenFutures != null && queenFutures.nStkSeq != 0)
		{
			ZENTC_QUEEN_FUTURES_HIS_DATA history = new ZENTC_QUEEN_FUTURES_HIS_DATA();
			history.bSupplyData = true;
			history.byKLineType = queenFutures.byKLineType;
			history.nStkSeq = queenFutures.nStkSeq;
			
			// This nested OnReadData replaces currentKind, currentCode and currentSource, which
			// the enclosing code-0 OnReadData reads afterwards in marshallRemoteData.
			OnReadData(24, history);
		}
		
		// stockGpsCount was refreshed from the database above, so this runs only when no GPS rows
		// are stored.
		if(stockGpsCount == 0) {
			ZENTC_REQUEST_STOCK_GPS stockGPS = new ZENTC_REQUEST_STOCK_GPS();
			stockGPS.nStkID = 0;
			stockGPS.nVer = 0;
			
			Request(26, stockGPS);
		}
		
		// 通知登入完成
		Notify((short)21, 0, null);
	}
	
	/**
	 * Looks up a service row by consult ID, placed in serviceId, and service ID, placed in
	 * serviceNameLength. It then fills the reply's condition flag, condition and name. After a
	 * failed read the reply gets whatever the freshly built DB object holds.
	 */
	private void fillServiceData(ZENTC_SERIVCE_DATA service)
	{
		ZENTC_DB_SERVICE_DATA dbServiceData = new ZENTC_DB_SERVICE_DATA();
		
		dbServiceData.serviceId = service.nConsultID;
		dbServiceData.serviceNameLength = service.nServiceID;
		
		try
		{
			dbAdapter.open();
			
			dbAdapter.readServiceData(dbServiceData);
		}
		catch(SQLException ex)
		{
			KernelLog.d("SQLException", String.valueOf(ex));
		}
		
		dbAdapter.close();
		
		service.nConditionFlag = dbServiceData.consultFlag;
		service.nCondition = dbServiceData.condition;
		service.sServiceName = dbServiceData.serviceName;
	}
	
	/**
	 * Copies the date and line values from moneyTrend into the reply; the three data codes are not
	 * returned. The values come from OnCreate or from the latest money trend writes.
	 */
	private void fillMoneyTrend(ZENTC_MONEY_TREND_DATA obj)
	{
		obj.nKLinePara1 = moneyTrend.dataYear;
		obj.nKLinePara2 = moneyTrend.dataMonth;
		obj.nKLinePara3 = moneyTrend.dataDay;
		obj.nAveDays = moneyTrend.averageDays;
		obj.nHH2HHV = moneyTrend.referenceValue;
		obj.nLL2LLV = moneyTrend.referenceValue2;
		obj.nSHLLV = moneyTrend.upperBound;
		obj.nSHREF = moneyTrend.lowerBound;
		obj.nSLHHV = moneyTrend.highValue;
		obj.nSLREF = moneyTrend.lowValue;
	}
	
	/**
	 * With bFlag set, builds and sends smart query 8 when there is at least one category or the
	 * favorite flag is on. With neither, the reply gets a count of 0 and Notify 6 fires at once.
	 * With bFlag clear, copies the cached list into the reply only when the consult and service
	 * IDs match; a mismatch leaves the reply untouched.
	 */
	private void handleSmartData(ZENTC_SMART_DATA obj)
	{
		if(obj.bFlag)
		{
			
			if(obj.nCategoryCount > 0 || obj.nFavorStockFlag != 0) {
				// The cast to byte would wrap at 127, but the check below resets the ID after 15,
				// so it stays between 0 and 15.
				smartReqId = (byte)(smartReqId + 1);
				
				if(smartReqId > 15) {
					smartReqId = 0;
				}
				
				if(smartRequest != null) {
					smartRequest = null;
				}
				
				smartRequest = new ZENTC_REQUEST_SMART_DATA_INFO();
				
				smartRequest.nConsultID = obj.nConsultID;
				smartRequest.nServiceID = obj.nServiceID;
				smartRequest.nFavorStockFlag = obj.nFavorStockFlag;
				smartRequest.nReqID = smartReqId;
				smartRequest.nCategoryCount = obj.nCategoryCount;
				
				// nCategoryCount must not exceed cateData or the request arrays.
				for(int i=0; i<smartRequest.nCategoryCount; i++) {
					smartRequest.nMarketID[i] = obj.cateData[i].nMarketID;
					smartRequest.nCategory[i] = obj.cateData[i].nCategory;
				}
				
				Request(8, smartRequest);
			}
			else {
				obj.nStockCount = 0;
				
				Notify((short)6, 0, null);
			}
		}
		else {
			// The copy is capped at 2048 entries; for example, 3000 cached stocks give nStockCount
			// 2048.
			if(obj.nConsultID == smartList.nConsultID && obj.nServiceID == smartList.nServiceID) {
				obj.nStockCount = smartList.nInternalIDCount;
				
				if(obj.nStockCount > 2048) {
					obj.nStockCount = 2048;
					System.arraycopy(smartList.nServiceIDList, 0, obj.nServiceIDList,0, 2048);
					System.arraycopy(smartList.internalIDList, 0, obj.nStockList,0, 2048);
				}
				else {
					System.arraycopy(smartList.nServiceIDList, 0, obj.nServiceIDList,0, smartList.nInternalIDCount);
					System.arraycopy(smartList.internalIDList, 0, obj.nStockList,0, smartList.nInternalIDCount);
				}
			}
		}
	}
	
	/**
	 * The request side shares smartRequest and request code 8 with handleSmartData but stamps
	 * blackHorseReqId, so smartRequest holds whichever query of the two was sent last. The read
	 * side deep-copies every cached stock into a newly sized StockList.
	 */
	private void handleBlackHorseData(ZENTC_BLACK_HORSE_DATA obj)
	{
		if(obj.bFlag) {
			
			if(obj.nCategoryCount > 0 || obj.nFavorStockFlag != 0) {
				blackHorseReqId = (byte)(blackHorseReqId + 1);
				
				if(blackHorseReqId > 15) {
					blackHorseReqId = 0;
				}
				
				// A black-horse query replaces any stored smart request here.
				if(smartRequest != null) {
					smartRequest = null;
				}
				
				smartRequest = new ZENTC_REQUEST_SMART_DATA_INFO();
				
				smartRequest.nConsultID = obj.nConsultID;
				smartRequest.nServiceID = obj.nServiceID;
				smartRequest.nFavorStockFlag = obj.nFavorStockFlag;
				smartRequest.nReqID = blackHorseReqId;
				smartRequest.nCategoryCount = obj.nCategoryCount;
				
				for(int i=0; i<smartRequest.nCategoryCount; i++) {
					smartRequest.nMarketID[i] = obj.cateData[i].nMarketID;
					smartRequest.nCategory[i] = obj.cateData[i].nCategory;
				}
				
				Request(8, smartRequest);
			}
			else {
				obj.nStockCount = 0;
				
				Notify((short)6, 0, null);
			}
		}
		else {
			// No list has been saved yet, or read code 20 cleared it, so the reply is empty and
			// Notify 6 fires.
			if(blackHorseList == null) {
				obj.nStockCount = 0;
				Notify((short)6, 0, null);
			}
			else {
				
				obj.nDataYear = blackHorseList.nDataYear;
				obj.nDataMonth = blackHorseList.nDataMonth;
				obj.nDataDay = blackHorseList.nDataDay;
				obj.nStockCount = blackHorseList.nInternalIDCount;
				
				if(obj.nStockCount > 0) {
					obj.StockList = new ZENTC_BLACK_HORSE_STOCK_DATA[obj.nStockCount];
					
					for(int i=0; i< obj.nStockCount; i++) {
						obj.StockList[i] = new ZENTC_BLACK_HORSE_STOCK_DATA();
					}
					
					for(int i=0; i< obj.nStockCount; i++) {
						obj.StockList[i].StockSeq = blackHorseList.internalIDList[i].StockSeq;
						obj.StockList[i].CANGrade = blackHorseList.internalIDList[i].CANGrade;
						obj.StockList[i].EnterBlackHorse = blackHorseList.internalIDList[i].EnterBlackHorse;
						obj.StockList[i].AverageTurnOver = blackHorseList.internalIDList[i].AverageTurnOver;
						obj.StockList[i].TCRI = blackHorseList.internalIDList[i].TCRI;
						obj.StockList[i].TCRIYear = blackHorseList.internalIDList[i].TCRIYear;
						obj.StockList[i].TCRIMonth = blackHorseList.internalIDList[i].TCRIMonth;
						obj.StockList[i].TCRIDay = blackHorseList.internalIDList[i].TCRIDay;
						obj.StockList[i].EPSPerSeason = blackHorseList.internalIDList[i].EPSPerSeason;
						obj.StockList[i].OperIncomeRateSeason = blackHorseList.internalIDList[i].OperIncomeRateSeason;
						obj.StockList[i].OperIncomeRateYear = blackHorseList.internalIDList[i].OperIncomeRateYear;
						obj.StockList[i].NetSalesRateMonth = blackHorseList.internalIDList[i].NetSalesRateMonth;
						obj.StockList[i].UpDownRateSeason = blackHorseList.internalIDList[i].UpDownRateSeason;
						obj.StockList[i].UpDownExtraRateSeason = blackHorseList.internalIDList[i].UpDownExtraRateSeason;
					}
				}
			}
		}
	}
	
	/**
	 * Builds request 15 from the caller's categories sorted by market ID, the parameter values
	 * and, for consult 16, the token conditions. With no categories and the favorite flag off,
	 * Notify 10 fires and no request is sent. The read side matches consult, service and
	 * sub-service IDs before copying the date and up to 2048 stocks.
	 */
	private void handleAfterStkData(ZENTC_AFTER_STK_DATA obj)
	{
		if(obj.bFlag)
		{
			
			if(obj.nCategoryCount > 0 || obj.nFavorStockFlag != 0) {
				afterStkReqId = (byte)(afterStkReqId + 1);
				
				if(afterStkReqId > 15) {
					afterStkReqId = 0;
				}
				
				if(afterStkRequest != null) {
					afterStkRequest = null;
				}
				
				afterStkRequest = new ZENTC_REQUEST_AFTER_STKDATA_INFO();
				
				afterStkRequest.nConsultID = obj.nConsultID;
				afterStkRequest.nServiceID = obj.nServiceID;
				afterStkRequest.nSubServiceID = obj.nSubServiceID;
				afterStkRequest.nFavorStockFlag = obj.nFavorStockFlag;
				afterStkRequest.nReqID = afterStkReqId;
				afterStkRequest.nCategoryCount = obj.nCategoryCount;
				
				// The categories are copied into a list, sorted ascending by nMarketID and written
				// back, so the request lists markets in order. Collections.sort is stable, so
				// categories with the same market ID keep their input order.
				ArrayList<ZENTC_MARKET_DATA> marketDataList = new ArrayList<ZENTC_MARKET_DATA>();
				
				for(int i=0; i<afterStkRequest.nCategoryCount; i++) {
					marketDataList.add(obj.cateData[i]);
				}
				
				// 依市場 ID 排序
				Collections.sort(marketDataList, new Comparator(){ 
					@Override
					public int compare(Object obj1, Object obj2) { 
						return compareMarketData((ZENTC_MARKET_DATA)obj1, (ZENTC_MARKET_DATA)obj2); 
					} 

					public int compareMarketData(ZENTC_MARKET_DATA first, ZENTC_MARKET_DATA second) { 

						// Compares by subtraction: market 3 against market 1 gives 2, so market 1
						// sorts first.
						return first.nMarketID - second.nMarketID; 

					} 
				});
				
				for(int i=0; i<afterStkRequest.nCategoryCount; i++) {
					afterStkRequest.nMarketID[i] = marketDataList.get(i).nMarketID;
					afterStkRequest.nCategory[i] = marketDataList.get(i).nCategory;
				}
				
				afterStkRequest.nParaCount = obj.nParaCount;
				
				for(int i=0; i<afterStkRequest.nParaCount; i++) {
					afterStkRequest.nParaValues[i] = obj.nParaValues[i];
				}
				
				// Token conditions are copied only for consult ID 16. For other consults the
				// request's token fields are left as built.
				if(obj.nConsultID == 16) {
					afterStkRequest.nTokenCount = obj.nTokenCount;
					
					for(int i=0; i<afterStkRequest.nTokenCount; i++) {
						afterStkRequest.tokenCon[i].u16SymbolType = obj.tokenCon[i].u16SymbolType;
						afterStkRequest.tokenCon[i].u16Symbol = obj.tokenCon[i].u16Symbol;
						afterStkRequest.tokenCon[i].u16Period = obj.tokenCon[i].u16Period;
						afterStkRequest.tokenCon[i].s16Days = obj.tokenCon[i].s16Days;
						afterStkRequest.tokenCon[i].s32Para = obj.tokenCon[i].s32Para;
					}
				}
				
				Request(15, afterStkRequest);
			}
			else {
				obj.nStockCount = 0;
				
				Notify((short)10, 0, null);
			}
		}
		else
		{
			// A read for a different consult, service or sub-service leaves the reply untouched.
			if(obj.nConsultID == afterStkList.nConsultID && obj.nServiceID == afterStkList.nServiceID && obj.nSubServiceID == afterStkList.nSubServiceID) {
				obj.nDataYear = afterStkList.nDataYear;
				obj.nDataMonth = afterStkList.nDataMonth;
				obj.nDataDay = afterStkList.nDataDay;
				obj.nStockCount = afterStkList.nInternalIDCount;
				
				if(obj.nStockCount > 2048) {
					obj.nStockCount = 2048;
					System.arraycopy(afterStkList.nServiceIDList, 0, obj.nServiceIDList,0, 2048);
					System.arraycopy(afterStkList.internalIDList, 0, obj.nStockList,0, 2048);
					System.arraycopy(afterStkList.sortValueList, 0, obj.nSortValueList,0, 2048);
				}
				else {
					System.arraycopy(afterStkList.nServiceIDList, 0, obj.nServiceIDList,0, 2048);
					System.arraycopy(afterStkList.internalIDList, 0, obj.nStockList,0, afterStkList.nInternalIDCount);
					System.arraycopy(afterStkList.sortValueList, 0, obj.nSortValueList,0, afterStkList.nInternalIDCount);
				}
			}
		}
	}
	
	/**
	 * When bFlag is set, request 19 is always sent; unlike the other queries there is no
	 * empty-query shortcut. Token conditions are copied only for consult 16.
	 */
	private void handleKlineHistory(ZENTC_KLINE_HISTORY_LIST obj)
	{
		if(obj.bFlag)
		{
			klineReqId = (byte)(klineReqId + 1);
			
			if(klineReqId > 15) {
				klineReqId = 0;
			}
			
			if(klineRequest != null) {
				klineRequest = null;
			}
			
			klineRequest = new ZENTC_REQUEST_KLINE_HISTORY_INFO();
			
			klineRequest.nConsultID = obj.nConsultID;
			klineRequest.nServiceID = obj.nServiceID;
			klineRequest.nSubServiceID = obj.nSubServiceID;
			klineRequest.nParaValue = obj.nParaValue;
			klineRequest.nReqID = klineReqId;
			klineRequest.nStkServiceID = obj.nStkServiceID;
			klineRequest.nStkSeq = obj.nStkSeq;
			
			if(obj.nConsultID == 16) {
				klineRequest.nTokenCount = obj.nTokenCount;
				
				for(int i=0; i<klineRequest.nTokenCount; i++) {
					klineRequest.tokenCon[i].u16SymbolType = obj.tokenCon[i].u16SymbolType;
					klineRequest.tokenCon[i].u16Symbol = obj.tokenCon[i].u16Symbol;
					klineRequest.tokenCon[i].u16Period = obj.tokenCon[i].u16Period;
					klineRequest.tokenCon[i].s16Days = obj.tokenCon[i].s16Days;
					klineRequest.tokenCon[i].s32Para = obj.tokenCon[i].s32Para;
				}
			}
			
			Request(19, klineRequest);
		}
		else
		{
			// Matches consult, service and sub-service IDs, then copies at most 2048 trade dates
			// into the reply's preallocated dateList.
			if(obj.nConsultID == klineHistoryList.nConsultID && obj.nServiceID == klineHistoryList.nServiceID && obj.nSubServiceID == klineHistoryList.nSubServiceID) {
				obj.nDataYear = klineHistoryList.nDataYear;
				obj.nDataMonth = klineHistoryList.nDataMonth;
				obj.nDataDay = klineHistoryList.nDataDay;
				obj.nDateCount = klineHistoryList.nDateCount;
				
				if(obj.nDateCount > 2048) {
					obj.nDateCount = 2048;
				}
				
				for(int i=0; i<obj.nDateCount; i++) {
					obj.dateList[i].nDataYear = klineHistoryList.dateList[i].nDataYear;
					obj.dateList[i].nDataMonth = klineHistoryList.dateList[i].nDataMonth;
					obj.dateList[i].nDataDay = klineHistoryList.dateList[i].nDataDay;
				}
			}
		}
	}
	
	/**
	 * Fills the reply from the database. If its bRecovery flag is set afterwards, request 21 asks
	 * the server for that data type's list.
	 */
	private void readMoneyWinnerStkList(ZENTC_MONEY_WINNER_STKLIST mwStkList)
	{
		try
		{
			dbAdapter.open();
			
			dbAdapter.readMoneyWinnerStockList(mwStkList);
		}
		catch(SQLException ex)
		{
			KernelLog.d("SQLException", String.valueOf(ex));
		}
		
		dbAdapter.close();
		
		if(mwStkList.bRecovery) {
			ZENTC_REQUEST_MONEY_WINNER_STK_LIST mwStkListRequest = new ZENTC_REQUEST_MONEY_WINNER_STK_LIST();
			
			mwStkListRequest.byDataType = mwStkList.byDataType;
			
			Request(21, mwStkListRequest);
		}
	}
	
	/**
	 * Fills the reply and sets nDate to the stored mas data code divided by 100. It then gathers
	 * every internal ID that is positive and flagged bNeed2Recovery into a single request 22.
	 */
	private void readMoneyWinnerDailyData(ZENTC_MONEY_WINNER_DAILY_DATA mwDailyData)
	{		
		try
		{
			dbAdapter.open();
			
			dbAdapter.readMoneyWinnerDailyData(mwDailyData);
			
			ZENTC_WRITE_MONEY_WINNER_DATACODE moneyWinnerDataCode = null;
			
			moneyWinnerDataCode = dbAdapter.readMoneyWinnerCode();
			
			// A failed read leaves nDate as the adapter left it, since this line is skipped.
			mwDailyData.nDate = moneyWinnerDataCode.nMasDataCode / 100;
		}
		catch(SQLException ex)
		{
			KernelLog.d("SQLException", String.valueOf(ex));
		}
		
		dbAdapter.close();
		
		ZENTC_REQUEST_MONEY_WIINER_DAILY_DATA reqData = new ZENTC_REQUEST_MONEY_WIINER_DAILY_DATA();
		
		reqData.byCount = 0;
		
		// Example: entries (5, true), (0, true) and (7, false) send one ID, 5. When no entry
		// qualifies, no request is sent.
		for(int i=0; i<mwDailyData.byCount; i++) {
			if(mwDailyData.InternalData[i].nInternalID > 0 && mwDailyData.InternalData[i].bNeed2Recovery) {
				reqData.stkSeqArray[reqData.byCount] = mwDailyData.InternalData[i].nInternalID;
				reqData.byCount++;
			}
		}
		
		if(reqData.byCount > 0) {
			Request(22, reqData);
		}
	}
		
	/**
	 * Fills the reply from the database and gathers the stored row count, the last and first
	 * stored dates and the current date. Only when bSupplyData is set does it then ask the server
	 * for missing records.
	 */
	private void readMoneyWinnerHisData(ZENTC_MONEY_WINNER_HIS_DATA mwHisData)
	{
		int nRecordCount = 0;
		int nNowDate = 0;
		int nLastRecordedDate = 0;
		int nFirstRecordedDate = 0;
		
		try
		{
			dbAdapter.open();
			
			dbAdapter.readMoneyWinnerHisData(mwHisData);
			
			nRecordCount = dbAdapter.readMoneyWinnerHisDataCount(mwHisData.nStkSeq);
			nLastRecordedDate = dbAdapter.readMoneyWinnerHisDataLastDate(mwHisData.nStkSeq);
			nFirstRecordedDate = dbAdapter.readMoneyWinnerHisDataFirstDate(mwHisData.nStkSeq);
			ZENTC_WRITE_MONEY_WINNER_DATACODE moneyWinnerDataCode = null;
			
			moneyWinnerDataCode = dbAdapter.readMoneyWinnerCode();
			
			// Uses the same conversion as requestMoneyWinnerHisRange: the last two digits are
			// dropped and 20000000 is added.
			nNowDate = 20000000 + moneyWinnerDataCode.nMasDataCode / 100; 
		}
		catch(SQLException ex)
		{
			KernelLog.d("SQLException", String.valueOf(ex));
		}
		
		dbAdapter.close();
		
		// A plain read stops here, after the database fill, and sends no request.
		if(!mwHisData.bSupplyData) {
			return;
		}
		
		STOCK_DATA_TRADEDATE sdTradeDate = new STOCK_DATA_TRADEDATE();
		
		// GetStockDate fills wTradeDay for this fixed ServiceID and StkSeq pair. Only wTradeDay is
		// used, and only when nothing is stored.
		sdTradeDate.ServiceID = 1;
		sdTradeDate.StkSeq = 5;
		
		RTStockDataInfo.GetStockDate(sdTradeDate);
		
		ZENTC_REQUEST_MONEY_WINNER_HIS_DATA reqHisData = new ZENTC_REQUEST_MONEY_WINNER_HIS_DATA();
		
		int nNowDays = DateConvert.LDateToDays(nNowDate);
		
		reqHisData.nStkSeq = mwHisData.nStkSeq;
		
		// With no stored rows, a single request reads backward from the current trade day.
		if(nRecordCount == 0) {
			reqHisData.nDate = sdTradeDate.wTradeDay;
			reqHisData.byRecordType = 0;
			reqHisData.nRecord = -720; 
			
			Request(23, reqHisData);
		}
		else {
			int nLastDays = DateConvert.LDateToDays(nLastRecordedDate);
			
			reqHisData.nDate = nLastRecordedDate;
			reqHisData.byRecordType = 1;
			// Counts days including the last stored date: with nNowDays 100 and nLastDays 97,
			// nRecord is 4, requested forward from the last stored date.
			reqHisData.nRecord = nNowDays - nLastDays + 1; 
			
			Request(23, reqHisData);
			
			// A second request reads backward from the first stored date. It reuses the same
			// request object after the first Request call.
			reqHisData.nDate = nFirstRecordedDate;
			reqHisData.byRecordType = 0;
			reqHisData.nRecord = -720;
			
			Request(23, reqHisData);
		}
	}
	
	/**
	 * Forwards the push setting as request 25.
	 */
	private void handleQueenFuturesPush(ZENTC_QUEEN_FUTURES_SET_PUSH obj)
	{
		ZENTC_REQUEST_QUEEN_FUTURES_SET_PUSH request = new ZENTC_REQUEST_QUEEN_FUTURES_SET_PUSH();
		
		request.isPush = obj.isPush;
		
		// When push is turned on (isPush 1), both the history and the live cache are emptied
		// first, so records from before the switch are not joined with the new stream.
		if(request.isPush == 1)
		{
			if(queenFutures != null)
				queenFutures.clear();
			
			if(queenFuturesCache != null)
				queenFuturesCache.clear();
		}
		
		Request(25, request);
	}
	
	/**
	 * With bSupplyData set, resets the stored history to the requested stock and K-line type,
	 * rebuilds the live cache and sends request 24. Otherwise, a reader for the current stock gets
	 * the history records followed by the cached live records. A reader for any other stock or
	 * K-line type gets its object back unchanged.
	 */
	private void handleQueenFuturesHis(ZENTC_QUEEN_FUTURES_HIS_DATA obj)
	{
		if(obj.bSupplyData)
		{
			if(queenFutures != null)
				queenFutures.clear();
			
			queenFutures.nStkSeq = obj.nStkSeq;
			queenFutures.byKLineType = obj.byKLineType;
			
			queenFuturesCache.clear();
			queenFuturesCache.nStkSeq = obj.nStkSeq;
			queenFuturesCache.byKLineType = obj.byKLineType;
			// The cache gets 512 fresh slots, which is the limit appendQueenFutures enforces.
			queenFuturesCache.DateTimes = new ZENTC_REQUEST_QUEEN_FUTURES.DateTime[512];
			
			for(int i=0; i<512; i++)
				queenFuturesCache.DateTimes[i] = new ZENTC_REQUEST_QUEEN_FUTURES.DateTime();
			
			queenFuturesCache.byFutureTypes = new byte[512];
			
			// queenFutures itself, now holding only the stock and K-line type, is sent as request
			// 24.
			Request(24, queenFutures);
			return;
		}
		
		// Only the stock and K-line type currently stored in the history are served.
		if(obj.nStkSeq != queenFutures.nStkSeq || obj.byKLineType != queenFutures.byKLineType)
			return;
		
		int cacheCount;
		
		// Live records count only if the cache belongs to the same stock and K-line type.
		if(obj.nStkSeq == queenFuturesCache.nStkSeq && obj.byKLineType == queenFuturesCache.byKLineType)
			cacheCount = queenFuturesCache.nDateCount;
		else
			cacheCount = 0;
		
		obj.clear();
		
		// Example: 100 history records and 12 cached ones give nDateCount 112. Indexes 0 to 99
		// come from the history and 100 to 111 from cache slots 0 to 11.
		if(cacheCount == 0)
			obj.nDateCount = queenFutures.nDateCount;
		else
			obj.nDateCount = queenFutures.nDateCount + cacheCount;
		
		// A non-zero year means appendQueenFutures has stored a last K-line date, and that date is
		// used; otherwise the history's date is used.
		if(queenFuturesCache.LastKLDate.nYear != 0)
		{
			obj.LastKLDate.nYear = queenFuturesCache.LastKLDate.nYear;
			obj.LastKLDate.byMonth = queenFuturesCache.LastKLDate.byMonth;
			obj.LastKLDate.byDay = queenFuturesCache.LastKLDate.byDay;
			obj.LastKLDate.byHour = queenFuturesCache.LastKLDate.byHour;
			obj.LastKLDate.byMinute = queenFuturesCache.LastKLDate.byMinute;
		}
		else
		{
			obj.LastKLDate.nYear = queenFutures.LastKLDate.nYear;
			obj.LastKLDate.byMonth = queenFutures.LastKLDate.byMonth;
			obj.LastKLDate.byDay = queenFutures.LastKLDate.byDay;
			obj.LastKLDate.byHour = queenFutures.LastKLDate.byHour;
			obj.LastKLDate.byMinute = queenFutures.LastKLDate.byMinute;
		}
		
		if(obj.nDateCount == 0)
			return;
		
		// With no stored history array the count is forced to 0, even if live records are cached.
		if(queenFutures.DateTimes == null)
		{
			obj.nDateCount = 0;
			return;
		}
		
		// Both arrays are sized to the combined count, so the two loops below fill them without
		// any resizing.
		obj.DateTimes = new ZENTC_QUEEN_FUTURES_HIS_DATA.DateTime[obj.nDateCount];
		obj.byFutureTypes = new byte[obj.nDateCount];
		
		// 先放入歷史資料
		for(int i=0; i<queenFutures.nDateCount; i++)
		{
			obj.DateTimes[i] = new ZENTC_QUEEN_FUTURES_HIS_DATA.DateTime();
			obj.DateTimes[i].nYear = queenFutures.DateTimes[i].nYear;
			obj.DateTimes[i].byMonth = queenFutures.DateTimes[i].byMonth;
			obj.DateTimes[i].byDay = queenFutures.DateTimes[i].byDay;
			obj.DateTimes[i].byHour = queenFutures.DateTimes[i].byHour;
			obj.DateTimes[i].byMinute = queenFutures.DateTimes[i].byMinute;
			obj.byFutureTypes[i] = queenFutures.byFutureTypes[i];
		}
		
		if(queenFuturesCache.DateTimes == null)
			return;
		
		// 再接上緩存的即時資料
		for(int i=queenFutures.nDateCount; i<obj.nDateCount; i++)
		{
			obj.DateTimes[i] = new ZENTC_QUEEN_FUTURES_HIS_DATA.DateTime();
			obj.DateTimes[i].nYear = queenFuturesCache.DateTimes[i - queenFutures.nDateCount].nYear;
			obj.DateTimes[i].byMonth = queenFuturesCache.DateTimes[i - queenFutures.nDateCount].byMonth;
			obj.DateTimes[i].byDay = queenFuturesCache.DateTimes[i - queenFutures.nDateCount].byDay;
			obj.DateTimes[i].byHour = queenFuturesCache.DateTimes[i - queenFutures.nDateCount].byHour;
			obj.DateTimes[i].byMinute = queenFuturesCache.DateTimes[i - queenFutures.nDateCount].byMinute;
			obj.byFutureTypes[i] = queenFuturesCache.byFutureTypes[i - queenFutures.nDateCount];
		}
	}
	
	/**
	 * Reads the title row (nStkID 0), records its version in stockGpsVer for saveStockGps, and
	 * parses the stored JSON into the reply when the version is positive and data is present. When
	 * bFlag is set it sends request 26 with the stored version.
	 */
	private void handleStockGpsTitle(ZENTC_STOCK_GPS_TITLE obj)
	{
		ZENTC_REQUEST_STOCK_GPS request = new ZENTC_REQUEST_STOCK_GPS();
		ZENTC_WRITE_STOCK_GPS dbStockGps = new ZENTC_WRITE_STOCK_GPS();
		
		try
		{
			dbAdapter.open();
			
			dbStockGps.nStkID = 0;
			dbAdapter.readStockGPS(dbStockGps);
			
			request.nVer = dbStockGps.nVer;
			stockGpsVer = dbStockGps.nVer;
		}
		catch(SQLException ex)
		{
			KernelLog.d("SQLException", String.valueOf(ex));
		}
		
		dbAdapter.close();
		
		// The title is parsed only for a version above 0, while handleStockGps also accepts 0.
		if(dbStockGps.nVer > 0 && dbStockGps.strDataInfo.length() > 0)
		{
			parseStockGpsTitle(obj, dbStockGps.strDataInfo.toString());
		}
		
		Log.e("zentc", "getStockGpsTitle Flag = " + obj.bFlag + " nVer = " + (int)dbStockGps.nVer + " DataInfo.length = " + dbStockGps.strDataInfo.length());
		
		if(obj.bFlag)
		{
			Request(26, request);
		}
	}
	
	/**
	 * Reads Score, ScoreDesc and the category list from the JSON into the title. A JSONException
	 * stops parsing and leaves the fields filled up to that point.
	 */
	private void parseStockGpsTitle(ZENTC_STOCK_GPS_TITLE title, String json)
	{
		try
		{
			JSONObject root = new JSONObject(json);
			
			// With org.json, isNull is true for a missing key as well as for a JSON null, so
			// absent fields are skipped instead of throwing.
			if(!root.isNull("Score"))
				title.Score = root.getString("Score");
			
			if(!root.isNull("ScoreDesc"))
				title.ScoreDesc = root.getString("ScoreDesc");
			
			if(!root.isNull("CategoryCount"))
			{
				int categoryCount = root.getInt("CategoryCount");
				
				if(categoryCount > 0 && !root.isNull("CategoryList"))
				{
					JSONArray categoryArray = root.getJSONArray("CategoryList");
					
					// The category list is read only when its length equals CategoryCount; any
					// other length leaves it unread.
					if(categoryArray != null && categoryArray.length() == categoryCount)
					{
						for(int i=0; i<categoryArray.length(); i++)
						{
							ZENTC_STOCK_GPS_CATEGORY_INFO category = new ZENTC_STOCK_GPS_CATEGORY_INFO();
							JSONObject item = categoryArray.getJSONObject(i);
							
							if(!item.isNull("Name"))
								category.Name = item.getString("Name");
							
							if(!item.isNull("ScoreNote"))
								category.ScoreNote = item.getString("ScoreNote");
							
							if(!item.isNull("TitleCount"))
							{
								if(item.getInt("TitleCount") > 0 && !item.isNull("TitleList"))
								{
									JSONArray titleArray = item.getJSONArray("TitleList");
									int length = titleArray.length();
									
									if(length > 0)
									{
										for(int j=0; j<length; j++)
											category.TitleList.add(titleArray.getString(j));
									}
								}
								
								// A category is added only when it has a TitleCount key, and the
								// title's CategoryCount increases only for added ones. Categories
								// without that key are skipped.
								title.CategoryList.add(category);
								title.CategoryCount++;
							}
						}
					}
				}
			}
		}
		catch(JSONException ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * A negative stock ID is answered at once with Notify 25. Otherwise the stored row for that
	 * stock is read, parsed into the reply when it has data, and, when bFlag is set, request 27 is
	 * sent with the stored date and version.
	 */
	private void handleStockGps(ZENTC_STOCK_GPS obj)
	{
		if(obj.nStkID < 0)
		{
			Notify((short)25, obj.nStkID, null);
			return;
		}
		
		ZENTC_REQUEST_STOCK_GPS request = new ZENTC_REQUEST_STOCK_GPS();
		ZENTC_WRITE_STOCK_GPS dbStockGps = new ZENTC_WRITE_STOCK_GPS();
		
		try
		{
			dbAdapter.open();
			
			dbStockGps.nStkID = obj.nStkID;
			dbAdapter.readStockGPS(dbStockGps);
			
			request.nStkID = dbStockGps.nStkID;
			request.nYear = dbStockGps.nYear;
			request.byMonth = dbStockGps.byMonth;
			request.byDay = dbStockGps.byDay;
			request.nVer = dbStockGps.nVer;
		}
		catch(SQLException ex)
		{
			KernelLog.d("SQLException", String.valueOf(ex));
		}
		
		dbAdapter.close();
		
		// A version of 0 is still parsed here, unlike the title row.
		if(dbStockGps.nVer >= 0 && dbStockGps.strDataInfo.length() > 0)
		{
			parseStockGps(obj, dbStockGps.strDataInfo.toString());
		}
		
		Log.e("zentc", "getStockGps Flag = " + obj.bFlag + " StkID = " + dbStockGps.nStkID + " DataInfo.length = " + dbStockGps.strDataInfo.length());
		
		if(obj.bFlag)
		{
			Request(27, request);
		}
	}
	
	/**
	 * Fills the GPS reply from the JSON. A JSONException stops parsing and keeps the fields read
	 * up to that point.
	 */
	private void parseStockGps(ZENTC_STOCK_GPS gps, String json)
	{
		try
		{
			JSONObject root = new JSONObject(json);
			
			// The JSON is ignored unless its StockSeq equals gps.nStkID, so a row stored for
			// another stock is never shown.
			if(!root.isNull("StockSeq") && gps.nStkID == root.getInt("StockSeq"))
			{
				if(!root.isNull("Score"))
					gps.Score = root.getString("Score");
				
				if(!root.isNull("ScoreDesc"))
					gps.ScoreDesc = root.getString("ScoreDesc");
				
				if(!root.isNull("UpdateTime"))
					gps.UpdateTime = root.getInt("UpdateTime");
				
				if(!root.isNull("CategoryCount"))
				{
					int categoryCount = root.getInt("CategoryCount");
					
					if(categoryCount > 0 && !root.isNull("CategoryList"))
					{
						JSONArray categoryArray = root.getJSONArray("CategoryList");
						
						if(categoryArray != null && categoryArray.length() == categoryCount)
						{
							for(int i=0; i<categoryArray.length(); i++)
							{
								ZENTC_STOCK_GPS_DATA_INFO info = new ZENTC_STOCK_GPS_DATA_INFO();
								JSONObject item = categoryArray.getJSONObject(i);
								
								if(!item.isNull("Name"))
									info.Name = item.getString("Name");
								
								if(!item.isNull("ScoreFlag"))
									info.ScoreFlag = item.getInt("ScoreFlag");
								
								// Score and ScoreDesc are read only when ScoreFlag is 1; otherwise
								// they are set to 0 and an empty string. Every item is added
								// either way.
								if(info.ScoreFlag == 1)
								{
									if(!item.isNull("Score"))
										info.Score = item.getInt("Score");
									
									if(!item.isNull("ScoreDesc"))
										info.ScoreDesc = item.getString("ScoreDesc");
								}
								else
								{
									info.Score = 0;
									info.ScoreDesc = "";
								}
								
								if(!item.isNull("GPSInfoList"))
								{
									JSONArray infoArray = item.getJSONArray("GPSInfoList");
									int length = infoArray.length();
									
									if(length > 0)
									{
										for(int j=0; j<length; j++)
											info.GPSInfoList.add(infoArray.getString(j));
									}
								}
								
								gps.CategoryList.add(info);
								gps.CategoryCount++;
							}
						}
					}
				}
			}
		}
		catch(JSONException ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Fills the note from the database. When no stored note is found, or the read failed, request
	 * 28 asks for it with the note number placed in nVer. saveStockGpsNote later uses that number
	 * as the key.
	 */
	private void handleStockGpsNote(ZENTC_STOCK_GPS_NOTE note)
	{
		ZENTC_REQUEST_STOCK_GPS request = new ZENTC_REQUEST_STOCK_GPS();
		boolean found;
		
		try
		{
			dbAdapter.open();
			
			found = dbAdapter.readStockGPSNote(note);
		}
		catch(SQLException ex)
		{
			KernelLog.d("SQLException", String.valueOf(ex));
			found = false;
		}
		
		dbAdapter.close();
		
		Log.e("zentc", "getStockGpsNote No = " + (int)note.nNo + " read Flag = " + found + " DataInfo.length = " + note.Note.length());
		
		// A SQLException also counts as not found, so the note is requested from the server.
		if(!found)
		{
			request.nVer = note.nNo;
			Request(28, request);
		}
	}
	
	/**
	 * Removes the stored GPS data for the stock ID given by read code 29; no Notify follows.
	 */
	private void clearStockGps(ZENTC_STOCK_GPS gps)
	{
		try
		{
			dbAdapter.open();
			
			dbAdapter.clearStockGPS(gps.nStkID);
		}
		catch(SQLException ex)
		{
			KernelLog.d("SQLException", String.valueOf(ex));
		}
		
		dbAdapter.close();
	}
	
	/**
	 * Reads the optional Title and Note strings. Fields missing from the JSON keep the note's
	 * existing values.
	 */
	private void parseStockGpsNote(ZENTC_STOCK_GPS_NOTE note, String json)
	{
		try
		{
			JSONObject root = new JSONObject(json);
			
			if(!root.isNull("Title"))
				note.Title = root.getString("Title");
			
			if(!root.isNull("Note"))
				note.Note = root.getString("Note");
		}
		catch(JSONException ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * With bSupply set, registers a list data type: request 30 is sent with main option 10, sub
	 * option 0 and consult 15. Otherwise the cached list is copied out only when the requested
	 * type matches the registered one.
	 */
	private void handleHsrList(ZENTC_HSR_LIST obj)
	{
		if(obj.bSupply)
		{
			ZENTC_REQUEST_PUBLIC request = new ZENTC_REQUEST_PUBLIC();
			request.nMainOption = 10;
			request.nSubOption = 0;
			request.nConsultID = 15;
			request.nDataType = obj.nDataType;
			
			Request(30, request);
			
			// Recording the type here is what lets saveHsrList accept the matching reply.
			// Resetting the count to 0 makes a read before the reply return an empty list.
			hsrList.nDataType = obj.nDataType;
			hsrList.StockCount = 0;
		}
		else if(hsrList.nDataType == obj.nDataType)
		{
			obj.StockCount = hsrList.StockCount;
			obj.ServiceList = Arrays.copyOf(hsrList.ServiceList, hsrList.ServiceList.length);
			obj.StockList = Arrays.copyOf(hsrList.StockList, hsrList.StockList.length);
		}
	}
	
	/**
	 * With bSupply set, replaces the whole registration with the caller's list, clears the date
	 * and time and sends request 31. Otherwise the reply takes the cached count, date and time,
	 * and each of its entries is filled from the cached entry with the same ServiceID and StockID.
	 */
	private void handleHsrHighLowRed(ZENTC_HSR_HIGH_LOW_RED obj)
	{
		if(obj.bSupply)
		{
			ZENTC_REQUEST_HSR_HIGH_LOW_RED request = new ZENTC_REQUEST_HSR_HIGH_LOW_RED();
			request.nConsultID = 15;
			
			hsrHighLowRed.DataList.clear();
			
			// Caps the list at LIST_MAX entries, which also bounds the request arrays filled
			// below.
			if(obj.nCount > obj.LIST_MAX)
				obj.nCount = obj.LIST_MAX;
			
			request.nCount = obj.nCount;
			hsrHighLowRed.nCount = obj.nCount;
			hsrHighLowRed.nDate = 0;
			hsrHighLowRed.nTime = 0;
			
			for(int i=0; i<obj.nCount; i++)
			{
				request.ServiceIDList[i] = obj.DataList.get(i).ServiceID;
				request.StkIDList[i] = obj.DataList.get(i).StockID;
				
				// The caller's entry objects themselves become the cache entries, so later updates
				// by saveHsrHighLowRed also show in the caller's list.
				hsrHighLowRed.DataList.add(obj.DataList.get(i));
			}
			
			Request(31, request);
			return;
		}
		
		// The reply's DataList must already hold nCount entries, since get(i) is called for each
		// one.
		obj.nCount = hsrHighLowRed.nCount;
		obj.nDate = hsrHighLowRed.nDate;
		obj.nTime = hsrHighLowRed.nTime;
		
		for(int i=0; i<obj.nCount; i++)
		{
			ZENTC_HSR_HIGH_LOW_RED_DATA target = obj.DataList.get(i);
			
			for(int j=0; j<hsrHighLowRed.nCount; j++)
			{
				ZENTC_HSR_HIGH_LOW_RED_DATA current = hsrHighLowRed.DataList.get(j);
				
				if(target.ServiceID != current.ServiceID || target.StockID != current.StockID)
					continue;
				
				target.StockIDCode = Arrays.copyOf(current.StockIDCode, current.StockIDCode.length);
				target.StockNameCode = Arrays.copyOf(current.StockNameCode, current.StockNameCode.length);
				target.Decimal = current.Decimal;
				
				target.DealPriceCode = Arrays.copyOf(current.DealPriceCode, current.DealPriceCode.length);
				target.DealPrice = current.DealPrice;
				
				target.LowBPCode = Arrays.copyOf(current.LowBPCode, current.LowBPCode.length);
				target.LowBP = current.LowBP;
				
				target.HighBPCode = Arrays.copyOf(current.HighBPCode, current.HighBPCode.length);
				target.HighBP = current.HighBP;
				
				target.RedOneCode = Arrays.copyOf(current.RedOneCode, current.RedOneCode.length);
				target.RedOne = current.RedOne;
				
				break;
			}
		}
	}
	
	/**
	 * With bSupply set, moves the single long/short registration to the given stock, clears its
	 * date, time and decimal and sends request 32 with SubOption 2. The period fields keep the
	 * previous stock's values until a reply overwrites them. Otherwise the cache is copied out
	 * only for the registered stock.
	 */
	private void handleHsrLongShort(ZENTC_HSR_LONG_SHORT obj)
	{
		if(obj.bSupply)
		{
			ZENTC_REQUEST_HSR_STOCK request = new ZENTC_REQUEST_HSR_STOCK();
			request.nConsultID = 15;
			
			hsrLongShort.ServiceID = obj.ServiceID;
			hsrLongShort.StockID = obj.StockID;
			hsrLongShort.nDate = 0;
			hsrLongShort.nTime = 0;
			hsrLongShort.Decimal = 0;
			
			request.ServiceID = obj.ServiceID;
			request.StockID = obj.StockID;
			request.SubOption = 2;
			
			Request(32, request);
		}
		else if(hsrLongShort.ServiceID == obj.ServiceID && hsrLongShort.StockID == obj.StockID)
		{
			copyHsrLongShort(hsrLongShort, obj);
		}
	}
	
	/**
	 * Works like handleHsrLongShort, but uses SubOption 3 and request 33. On the supply path the
	 * prices are also reset.
	 */
	private void handleHsrBuySell(ZENTC_HSR_BUY_SELL obj)
	{
		if(obj.bSupply)
		{
			ZENTC_REQUEST_HSR_STOCK request = new ZENTC_REQUEST_HSR_STOCK();
			request.nConsultID = 15;
			
			hsrBuySell.ServiceID = obj.ServiceID;
			hsrBuySell.StockID = obj.StockID;
			hsrBuySell.nDate = 0;
			hsrBuySell.nTime = 0;
			hsrBuySell.Decimal = 0;
			// Setting both prices to DATA_NA means a read made before the reply arrives does not
			// return the previous stock's prices.
			hsrBuySell.BuyPrice = hsrBuySell.DATA_NA;
			hsrBuySell.SellPrice = hsrBuySell.DATA_NA;
			
			request.ServiceID = obj.ServiceID;
			request.StockID = obj.StockID;
			request.SubOption = 3;
			
			Request(33, request);
		}
		else if(hsrBuySell.ServiceID == obj.ServiceID && hsrBuySell.StockID == obj.StockID)
		{
			obj.nDate = hsrBuySell.nDate;
			obj.nTime = hsrBuySell.nTime;
			obj.Decimal = hsrBuySell.Decimal;
			obj.BuyPrice = hsrBuySell.BuyPrice;
			obj.SellPrice = hsrBuySell.SellPrice;
		}
	}
	
	/**
	 * nCommandType selects which HSR registration to drop: 0 drops all, 1 the high/low/red list, 2
	 * long/short and 3 buy/sell. Each dropped registration is replaced with a fresh object.
	 * Request 34 is sent for every value, including ones that drop nothing here.
	 */
	private void unregHsr(ZENTC_HSR_UNREG obj)
	{
		ZENTC_REQUEST_HSR_UNREG request = new ZENTC_REQUEST_HSR_UNREG();
		request.nConsultID = 15;
		request.nCommandType = obj.nCommandType;
		
		// 0 表示全部取消
		if(obj.nCommandType == 0 || obj.nCommandType == 1)
		{
			hsrHighLowRed = null;
			hsrHighLowRed = new ZENTC_HSR_HIGH_LOW_RED();
		}
		
		if(obj.nCommandType == 0 || obj.nCommandType == 2)
		{
			hsrLongShort = null;
			hsrLongShort = new ZENTC_HSR_LONG_SHORT();
		}
		
		if(obj.nCommandType == 0 || obj.nCommandType == 3)
		{
			hsrBuySell = null;
			hsrBuySell = new ZENTC_HSR_BUY_SELL();
		}
		
		Request(34, request);
	}
	
	/**
	 * With bSupply set, sends request 35 and resets the cache to the new consult and data type, so
	 * that only a reply for them is accepted. Otherwise the cache is copied out when both keys
	 * match.
	 */
	private void handleDjCondition(ZENTC_DJ_CONDITION_LIST obj)
	{
		if(obj.bSupply)
		{
			ZENTC_REQUEST_PUBLIC request = new ZENTC_REQUEST_PUBLIC();
			request.nMainOption = 10;
			request.nSubOption = 0;
			request.nConsultID = obj.nConsultID;
			request.nDataType = obj.nDataType;
			
			Request(35, request);
			
			Log.e("DJ", String.format("getDJCondition condition = %d", request.nDataType));
			
			// The cache is reset after the Request call, and a reply is accepted only through
			// OnWriteData code 35.
			djCondition.nConsultID = obj.nConsultID;
			djCondition.nDataType = obj.nDataType;
			djCondition.StockCount = 0;
			djCondition.DataList.clear();
		}
		else if(djCondition.nDataType == obj.nDataType && djCondition.nConsultID == obj.nConsultID)
		{
			obj.UpdateDate = djCondition.UpdateDate;
			obj.UpdateTime = djCondition.UpdateTime;
			obj.StockCount = djCondition.StockCount;
			
			obj.DataList.clear();
			obj.DataList.addAll(djCondition.DataList);
		}
	}
	
	/**
	 * With bSupply set, increases djSyncId, records all five keys and the sync ID, empties the
	 * list and sends request 36. appendDjBuySell then rebuilds the list from batches carrying that
	 * sync ID or 0. Otherwise rows are copied out when the five keys match, whatever the sync ID.
	 */
	private void handleDjBuySell(ZENTC_DJ_BUYSALL_LIST obj)
	{
		if(obj.bSupply)
		{
			djSyncId++;
			
			// IDs run from 1 to 255 and then back to 1, so a request never carries 0.
			if(djSyncId >= 256)
				djSyncId = 1;
			
			ZENTC_REQUEST_PUBLIC request = new ZENTC_REQUEST_PUBLIC();
			request.nMainOption = 10;
			request.nSubOption = 1;
			request.nConsultID = obj.nConsultID;
			request.nDataType = obj.nDataType;
			request.nServiceID = obj.nServiceID;
			request.nPeriod = obj.nPeriod;
			request.nStkID = obj.nStkID;
			request.nSyncID = djSyncId;
			
			djBuySell.nConsultID = obj.nConsultID;
			djBuySell.nDataType = obj.nDataType;
			djBuySell.nPeriod = obj.nPeriod;
			djBuySell.nServiceID = obj.nServiceID;
			djBuySell.nStkID = obj.nStkID;
			djBuySell.nSyncID = djSyncId;
			djBuySell.DataList.clear();
			
			Request(36, request);
		}
		else if(djBuySell.nDataType == obj.nDataType
				&& djBuySell.nConsultID == obj.nConsultID
				&& djBuySell.nPeriod == obj.nPeriod
				&& djBuySell.nServiceID == obj.nServiceID
				&& djBuySell.nStkID == obj.nStkID)
		{
			obj.DataList.clear();
			obj.DataList.addAll(djBuySell.DataList);
		}
	}
	
	/**
	 * With bSupply set, empties the cache and sends request 37 with no payload. Otherwise the
	 * cache is copied out with no key check.
	 */
	private void handleDjThermograph(ZENTC_DJ_THERMOGRAPH obj)
	{
		if(obj.bSupply)
		{
			djThermograph.DataList.clear();
			
			Request(37, null);
		}
		else
		{
			obj.UpdateDate = djThermograph.UpdateDate;
			obj.UpdateTime = djThermograph.UpdateTime;
			
			obj.DataList.clear();
			obj.DataList.addAll(djThermograph.DataList);
		}
	}
	
	/**
	 * Marks the rgy query inactive, so login and consult resends stop replaying it, and sends stop
	 * request 11. rgyRequest itself stays stored.
	 */
	private void handleExitData(ZENTC_EXIT_DATA obj)
	{
		rgyActive = false;
		
		ZENTC_REQUEST_RGY_STOP_UPDATE request = new ZENTC_REQUEST_RGY_STOP_UPDATE();
		
		request.nConsultID = obj.nConsultID;
		request.nServiceID = obj.nService;
		
		Request(11, request);
	}
	
	/**
	 * Drops the black-horse list completely. Afterwards handleBlackHorseData returns empty replies
	 * until saveBlackHorseList stores a new list. blackHorseList must be non-null when this runs.
	 */
	private void clearBlackHorseList(ZENTC_EXIT_DATA obj) {
		for(int i=0; i<blackHorseList.nInternalIDCount; i++) {
			if(blackHorseList.internalIDList[i] != null) {
				blackHorseList.internalIDList[i] = null;
			}
		}
		
		blackHorseList.internalIDList = null;
		blackHorseList = null;
	}
	
	/**
	 * Fills the name and description for one consult ID from the database. A failed read gives the
	 * values of a freshly built DB object.
	 */
	private void fillConsultData(ZENTC_CONSULT_DATA consult)
	{
		ZENTC_DB_CONSULT_DATA dbConsultData = new ZENTC_DB_CONSULT_DATA();
		
		try
		{
			dbAdapter.open();
			
			dbConsultData.consultId = consult.nConsult;
			
			dbAdapter.readConsultData(dbConsultData);
		}
		catch(SQLException ex)
		{
			KernelLog.d("SQLException", String.valueOf(ex));
		}
		
		dbAdapter.close();
		
		consult.sName = dbConsultData.consultName;
		consult.sDescription = dbConsultData.description;
	}
	
	// 取得股票服務指定的服務名稱
	private void readServiceName(ZENTC_SERVICE_NAME_INFO serviceData)
	{
		try
		{
			dbAdapter.open();
			
			dbAdapter.readServiceData(serviceData);
		}
		catch(SQLException ex)
		{
			KernelLog.d("SQLException", String.valueOf(ex));
		}

		dbAdapter.close();
	}
	
	/**
	 * Fills the sub-service fields of the reply from the database for read code 14.
	 */
	private void readSubServiceName(ZENTC_SUB_SERVICE_NAME_INFO serviceData)
	{
		try
		{
			dbAdapter.open();
			
			dbAdapter.readSubServiceData(serviceData);
		}
		catch(SQLException ex)
		{
			KernelLog.d("SQLException", String.valueOf(ex));
		}

		dbAdapter.close();
	}
	
	/**
	 * Marks the rgy query active, even on the read path. With bFlag set and a category or the
	 * favorite flag, stores a new rgyRequest with consult ID fixed at 3 and sends a copy as
	 * request 10; with neither, the reply count is 0 and Notify 8 fires. Both this and
	 * handleNewRgyStockInfo share rgyReplyId.
	 */
	private void handleRgyStockInfo(ZENTC_RGY_STOCK_INFO obj)
	{
		rgyActive = true;
		
		if(obj.bFlag == true) {
			if(obj.nCategoryCount > 0 || obj.nFavorStockFlag != 0) {
				rgyReplyId = (byte)(rgyReplyId + 1);
				
				if(rgyReplyId > 15) {
					rgyReplyId = 0;
				}
				
				if(rgyRequest != null) {
					rgyRequest = null;
				}
				
				rgyRequest = new ZENTC_REQUEST_RGY_DATA_INFO();
				
				rgyRequest.nConsultID = 3;
				rgyRequest.nServiceID = obj.nServiceID;
				rgyRequest.nSortfieldID = obj.nSortfieldID;
				rgyRequest.nUpdateTime = obj.nUpdateTime;
				rgyRequest.nFavorStockFlag = obj.nFavorStockFlag;
				rgyRequest.nReqID = rgyReplyId;
				rgyRequest.nCategoryCount = obj.nCategoryCount;
				
				for(int i=0; i<rgyRequest.nCategoryCount; i++) {
					rgyRequest.nMarketID[i] = obj.cateData[i].nMarketID;
					rgyRequest.nCategory[i] = obj.cateData[i].nCategory;
				}
				
				// A separate object goes to Request, so rgyRequest stays as stored for later
				// resends.
				ZENTC_REQUEST_RGY_DATA_INFO request = new ZENTC_REQUEST_RGY_DATA_INFO();
				
				rgyRequest.Copy(request);
				
				Request(10, request);
			}
			else {
				obj.nStockCount = 0;
				
				Notify((short)8, 0, null);
			}
		}
		else {
			// Matches on service ID only and copies at most 1024 stocks. The operation indicator
			// fields are not copied; a mismatch gives a count of 0.
			if(obj.nServiceID == rgyList.nServiceID) {
				obj.nStockCount = rgyList.nInternalIDCount;
				
				if(obj.nStockCount > 1024) {
					obj.nStockCount = 1024;
				}
				
				for(int i=0; i<obj.nStockCount; i++) {
					obj.stockList[i].nServiceID = rgyList.StockList[i].nServiceID;
					obj.stockList[i].nInternalID = rgyList.StockList[i].nInternalID;
					obj.stockList[i].nDataFlag = rgyList.StockList[i].nDataFlag;
					obj.stockList[i].nSignal = rgyList.StockList[i].nSignal;
					obj.stockList[i].nPoint = rgyList.StockList[i].nPoint;
					obj.stockList[i].nSignalNumber = rgyList.StockList[i].nSignalNumber;
					obj.stockList[i].nSignalTime = rgyList.StockList[i].nSignalTime;
					obj.stockList[i].nBreakThroughPrice = rgyList.StockList[i].nBreakThroughPrice;
				}
			}
			else {
				obj.nStockCount = 0;
			}
		}
	}

	/**
	 * Works like handleRgyStockInfo, but with bFlag set it always sends and takes the consult ID
	 * from the reply rather than fixing it at 3.
	 */
	private void handleNewRgyStockInfo(ZENTC_NEW_RGY_STOCK_INFO obj)
	{
		rgyActive = true;
		
		if(obj.bFlag == true) {
			rgyReplyId = (byte)(rgyReplyId + 1);
			
			if(rgyReplyId > 15) {
				rgyReplyId = 0;
			}
			
			if(rgyRequest != null) {
				rgyRequest = null;
			}
			
			rgyRequest = new ZENTC_REQUEST_RGY_DATA_INFO();
			
			rgyRequest.nConsultID = obj.nConsultID;
			rgyRequest.nServiceID = obj.nServiceID;
			rgyRequest.nSortfieldID = obj.nSortfieldID;
			rgyRequest.nUpdateTime = obj.nUpdateTime;
			rgyRequest.nFavorStockFlag = obj.nFavorStockFlag;
			rgyRequest.nReqID = rgyReplyId;
			rgyRequest.nCategoryCount = obj.nCategoryCount;
			
			for(int i=0; i<rgyRequest.nCategoryCount; i++) {
				rgyRequest.nMarketID[i] = obj.cateData[i].nMarketID;
				rgyRequest.nCategory[i] = obj.cateData[i].nCategory;
			}
			
			ZENTC_REQUEST_RGY_DATA_INFO request = new ZENTC_REQUEST_RGY_DATA_INFO();
			
			rgyRequest.Copy(request);
			
			Request(10, request);
		}
		else {
			// Matches both consult and service IDs and copies the operation indicator fields. Each
			// entry's nServiceID is left untouched.
			if(obj.nConsultID == rgyList.nConsultID && obj.nServiceID == rgyList.nServiceID) {
				obj.nStockCount = rgyList.nInternalIDCount;
				
				if(obj.nStockCount > 1024) {
					obj.nStockCount = 1024;
				}
				
				for(int i=0; i<obj.nStockCount; i++) {
					obj.stockList[i].nInternalID = rgyList.StockList[i].nInternalID;
					obj.stockList[i].nDataFlag = rgyList.StockList[i].nDataFlag;
					obj.stockList[i].OperationIndicatorFlag = rgyList.StockList[i].OperationIndicatorFlag;
					obj.stockList[i].OperationIndicatorScore = rgyList.StockList[i].OperationIndicatorScore;
					obj.stockList[i].nSignal = rgyList.StockList[i].nSignal;
					obj.stockList[i].nPoint = rgyList.StockList[i].nPoint;
					obj.stockList[i].nSignalNumber = rgyList.StockList[i].nSignalNumber;
					obj.stockList[i].nSignalTime = rgyList.StockList[i].nSignalTime;
					obj.stockList[i].nBreakThroughPrice = rgyList.StockList[i].nBreakThroughPrice;
				}
			}
			else {
				obj.nStockCount = 0;
			}
		}
	}
	
	public void checkOldData() {
		
	}

	public void searchNewsContent() {
		
	}

	public void searchNewsTitle() {
		
	}

	public void searchStockPriceData() {
		
	}
	
	/**
	 * Read code 17 clears the stored money winner data. No Notify follows, and in-memory state is
	 * left as it is.
	 */
	private void deleteMoneyWinnerDb()
	{	
		try
		{
			dbAdapter.open();
			
			dbAdapter.deleteMoneyWinnerDB();
		}
		catch(SQLException ex)
		{
			KernelLog.d("SQLException", String.valueOf(ex));
		}
		
		dbAdapter.close();
	}
	
	/**
	 * Read code 18 clears the database through deleteDB. Cached fields such as dataCode,
	 * moneyTrend and stockGpsCount are not reset here.
	 */
	private void deleteDb()
	{	
		try
		{
			dbAdapter.open();
			
			dbAdapter.deleteDB();
		}
		catch(SQLException ex)
		{
			KernelLog.d("SQLException", String.valueOf(ex));
		}
		
		dbAdapter.close();
	}
	
	/**
	 * Records the kind, code and source for marshallRemoteData. For kind 1 it builds a typed
	 * object for the code by passing a fresh instance to the source's CreateIStockData. Codes with
	 * no case (0, 17, 18 and any unlisted code), a null source and any exception all give null;
	 * exceptions are only printed.
	 */
	private Object createRemoteData(int kind, int code, Object source)
	{
		Object ret = null;
		
		try
		{
			currentKind = kind;
			currentCode = code;
			currentSource = source;
			
			// Returning from inside the try still leaves currentKind set, so marshallRemoteData
			// takes its pass-through path for the same call.
			if(kind != bundleKind)
				return source;
			
			switch(code)
			{
			case 6:
				if (source != null)
					ret = (ZENTC_SERIVCE_DATA)((IStockRemoteData)source).CreateIStockData(new ZENTC_SERIVCE_DATA());
				break;
			case 7:
				if (source != null) 
					ret = (ZENTC_MONEY_TREND_DATA)((IStockRemoteData)source).CreateIStockData(new ZENTC_MONEY_TREND_DATA());
				break;
			case 8:
				if (source != null) 
					ret = (ZENTC_SMART_DATA)((IStockRemoteData)source).CreateIStockData(new ZENTC_SMART_DATA());
				break;
			case 9:
				if (source != null) 
					ret = (ZENTC_SERVICE_NAME_INFO)((IStockRemoteData)source).CreateIStockData(new ZENTC_SERVICE_NAME_INFO());
				break;
			case 10:
				if (source != null) 
					ret = (ZENTC_RGY_STOCK_INFO)((IStockRemoteData)source).CreateIStockData(new ZENTC_RGY_STOCK_INFO());
				break;
			case 11:
				if (source != null) 
					ret = (ZENTC_EXIT_DATA)((IStockRemoteData)source).CreateIStockData(new ZENTC_EXIT_DATA());
				break;
			case 12:
				if (source != null) 
					ret = (ZENTC_CONSULT_DATA)((IStockRemoteData)source).CreateIStockData(new ZENTC_CONSULT_DATA());
				break;
			case 13:
				if (source != null) 
					ret = (ZENTC_NEW_RGY_STOCK_INFO)((IStockRemoteData)source).CreateIStockData(new ZENTC_NEW_RGY_STOCK_INFO());
				break;
			case 14:
				// This fills the converted object from the database after the null check and
				// conversion, and the switch in OnReadData reads the names again.
				if (source != null) 
					ret = (ZENTC_SUB_SERVICE_NAME_INFO)((IStockRemoteData)source).CreateIStockData(new ZENTC_SUB_SERVICE_NAME_INFO());
				if (ret != null)
					readSubServiceName((ZENTC_SUB_SERVICE_NAME_INFO)ret);
				break;
			case 15:
				if (source != null) 
					ret = (ZENTC_AFTER_STK_DATA)((IStockRemoteData)source).CreateIStockData(new ZENTC_AFTER_STK_DATA());
				break;
			case 16:
				if (source != null) 
					ret = (ZENTC_BLACK_HORSE_DATA)((IStockRemoteData)source).CreateIStockData(new ZENTC_BLACK_HORSE_DATA());
				break;
			case 19:
				if (source != null) 
					ret = (ZENTC_KLINE_HISTORY_LIST)((IStockRemoteData)source).CreateIStockData(new ZENTC_KLINE_HISTORY_LIST());
				break;
			case 20:
				if (source != null) 
					ret = (ZENTC_EXIT_DATA)((IStockRemoteData)source).CreateIStockData(new ZENTC_EXIT_DATA());
				break;
			case 21:
				if (source != null) 
					ret = (ZENTC_MONEY_WINNER_STKLIST)((IStockRemoteData)source).CreateIStockData(new ZENTC_MONEY_WINNER_STKLIST());
				break;
			case 22:
				if (source != null) 
					ret = (ZENTC_MONEY_WINNER_DAILY_DATA)((IStockRemoteData)source).CreateIStockData(new ZENTC_MONEY_WINNER_DAILY_DATA());
				break;
			case 23:
				if (source != null) 
					ret = (ZENTC_MONEY_WINNER_HIS_DATA)((IStockRemoteData)source).CreateIStockData(new ZENTC_MONEY_WINNER_HIS_DATA());
				break;
			case 24:
				if (source != null) 
					ret = (ZENTC_QUEEN_FUTURES_HIS_DATA)((IStockRemoteData)source).CreateIStockData(new ZENTC_QUEEN_FUTURES_HIS_DATA());
				break;
			case 25:
				if (source != null) 
					ret = (ZENTC_QUEEN_FUTURES_SET_PUSH)((IStockRemoteData)source).CreateIStockData(new ZENTC_QUEEN_FUTURES_SET_PUSH());
				break;
			case 26:
				if (source != null) 
					ret = (ZENTC_STOCK_GPS_TITLE)((IStockRemoteData)source).CreateIStockData(new ZENTC_STOCK_GPS_TITLE());
				break;
			case 27:
			case 29:
				if (source != null) 
					ret = (ZENTC_STOCK_GPS)((IStockRemoteData)source).CreateIStockData(new ZENTC_STOCK_GPS());
				break;
			case 28:
				if (source != null) 
					ret = (ZENTC_STOCK_GPS_NOTE)((IStockRemoteData)source).CreateIStockData(new ZENTC_STOCK_GPS_NOTE());
				break;
			case 30:
				if(source != null)
					ret = (ZENTC_HSR_LIST)((IStockRemoteData)source).CreateIStockData(new ZENTC_HSR_LIST());
				break;
			case 31:
				if(source != null)
					ret = (ZENTC_HSR_HIGH_LOW_RED)((IStockRemoteData)source).CreateIStockData(new ZENTC_HSR_HIGH_LOW_RED());
				break;
			case 32:
				if(source != null)
					ret = (ZENTC_HSR_LONG_SHORT)((IStockRemoteData)source).CreateIStockData(new ZENTC_HSR_LONG_SHORT());
				break;
			case 33:
				if(source != null)
					ret = (ZENTC_HSR_BUY_SELL)((IStockRemoteData)source).CreateIStockData(new ZENTC_HSR_BUY_SELL());
				break;
			case 34:
				if(source != null)
					ret = (ZENTC_HSR_UNREG)((IStockRemoteData)source).CreateIStockData(new ZENTC_HSR_UNREG());
				break;
			case 35:
				if(source != null)
					ret = (ZENTC_DJ_CONDITION_LIST)((IStockRemoteData)source).CreateIStockData(new ZENTC_DJ_CONDITION_LIST());
				break;
			case 36:
				if(source != null)
					ret = (ZENTC_DJ_BUYSALL_LIST)((IStockRemoteData)source).CreateIStockData(new ZENTC_DJ_BUYSALL_LIST());
				break;
			case 37:
				if(source != null)
					ret = (ZENTC_DJ_THERMOGRAPH)((IStockRemoteData)source).CreateIStockData(new ZENTC_DJ_THERMOGRAPH());
				break;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return ret;
	}
	
	/**
	 * For kind 1 and a listed code, hands the handled object back to the stored source through
	 * marshallData and returns that source. Each case must cast to the same type as the
	 * createRemoteData case for that code. Other kinds return data unchanged; null data, an
	 * unlisted code or an exception gives null.
	 */
	private Object marshallRemoteData(Object data)
	{
		Object ret = null;
		
		try
		{
			// currentKind comes from the latest createRemoteData call, which a nested OnReadData
			// may have replaced.
			if(currentKind != bundleKind)
				return data;
			
			switch(currentCode)
			{
			case 6:
				if (data != null)
				{
					// currentSource is the object passed to OnReadData, so marshallData writes the
					// handler's results back into the caller's own object.
					ret = currentSource;
					((IStockRemoteData)ret).marshallData((ZENTC_SERIVCE_DATA)data);
				}
				break;
			case 7:
				if (data != null) 
				{
					ret = currentSource;
					((IStockRemoteData)ret).marshallData((ZENTC_MONEY_TREND_DATA)data);
				}
				break;
			case 8:
				if (data != null) 
				{
					ret = currentSource;
					((IStockRemoteData)ret).marshallData((ZENTC_SMART_DATA)data);
				}
				break;
			case 9:
				if (data != null) 
				{
					ret = currentSource;					
					((IStockRemoteData)ret).marshallData((ZENTC_SERVICE_NAME_INFO)data);
				}
				break;
			case 10:
				if (data != null) 
				{
					ret = currentSource;
					((IStockRemoteData)ret).marshallData((ZENTC_RGY_STOCK_INFO)data);
				}
				break;
			case 11:
				if (data != null) 
				{
					ret = currentSource;
					((IStockRemoteData)ret).marshallData((ZENTC_EXIT_DATA)data);
				}
				break;
			case 12:
				if (data != null) 
				{
					ret = currentSource;
					((IStockRemoteData)ret).marshallData((ZENTC_CONSULT_DATA)data);
				}
				break;
			case 13:
				if (data != null) 
				{
					ret = currentSource;
					
					((IStockRemoteData)ret).marshallData((ZENTC_NEW_RGY_STOCK_INFO)data);
				}
				break;
			case 14:
				if (data != null) 
				{
					ret = currentSource;
					
					((IStockRemoteData)ret).marshallData((ZENTC_SUB_SERVICE_NAME_INFO)data);
				}
				break;
			case 15:
				if (data != null) 
				{
					ret = currentSource;
					
					((IStockRemoteData)ret).marshallData((ZENTC_AFTER_STK_DATA)data);
				}
				break;
			case 16:
				if (data != null) 
				{
					ret = currentSource;
					
					((IStockRemoteData)ret).marshallData((ZENTC_BLACK_HORSE_DATA)data);
				}
				break;
			case 19:
				if (data != null) 
				{
					ret = currentSource;
					
					((IStockRemoteData)ret).marshallData((ZENTC_KLINE_HISTORY_LIST)data);
				}
				break;
			case 20:
				if (data != null) 
				{
					ret = currentSource;
					
					((IStockRemoteData)ret).marshallData((ZENTC_EXIT_DATA)data);
				}
				break;
			case 21:
				if (data != null) 
				{
					ret = currentSource;
					
					((IStockRemoteData)ret).marshallData((ZENTC_MONEY_WINNER_STKLIST)data);
				}
				break;
			case 22:
				if (data != null) 
				{
					ret = currentSource;
					((IStockRemoteData)ret).marshallData((ZENTC_MONEY_WINNER_DAILY_DATA)data);
				}
				break;
			case 23:
				if (data != null) 
				{
					ret = currentSource;
					((IStockRemoteData)ret).marshallData((ZENTC_MONEY_WINNER_HIS_DATA)data);
				}
				break;
			case 24:
				if (data != null) 
				{
					ret = currentSource;
					
					((IStockRemoteData)ret).marshallData((ZENTC_QUEEN_FUTURES_HIS_DATA)data);
				}
				break;
			case 25:
				if (data != null) 
				{
					ret = currentSource;
					
					((IStockRemoteData)ret).marshallData((ZENTC_QUEEN_FUTURES_SET_PUSH)data);
				}
				break;
			case 26:
				if (data != null) 
				{
					ret = currentSource;
					((IStockRemoteData)ret).marshallData((ZENTC_STOCK_GPS_TITLE)data);
				}
				break;
			case 27:
			case 29:
				if (data != null) 
				{
					ret = currentSource;
					((IStockRemoteData)ret).marshallData((ZENTC_STOCK_GPS)data);
				}
				break;
			case 28:
				if (data != null) 
				{
					ret = currentSource;
					((IStockRemoteData)ret).marshallData((ZENTC_STOCK_GPS_NOTE)data);
				}
				break;
			case 30:
				if(data != null)
				{
					ret = currentSource;
					((IStockRemoteData)ret).marshallData((ZENTC_HSR_LIST)data);
				}
				break;
			case 31:
				if(data != null)
				{
					ret = currentSource;
					((IStockRemoteData)ret).marshallData((ZENTC_HSR_HIGH_LOW_RED)data);
				}
				break;
			case 32:
				if(data != null)
				{
					ret = currentSource;
					((IStockRemoteData)ret).marshallData((ZENTC_HSR_LONG_SHORT)data);
				}
				break;
			case 33:
				if(data != null)
				{
					ret = currentSource;
					((IStockRemoteData)ret).marshallData((ZENTC_HSR_BUY_SELL)data);
				}
				break;
			case 34:
				if(data != null)
				{
					ret = currentSource;
					((IStockRemoteData)ret).marshallData((ZENTC_HSR_UNREG)data);
				}
				break;
			case 35:
				if(data != null)
				{
					ret = currentSource;
					((IStockRemoteData)ret).marshallData((ZENTC_DJ_CONDITION_LIST)data);
				}
				break;
			case 36:
				if(data != null)
				{
					ret = currentSource;
					((IStockRemoteData)ret).marshallData((ZENTC_DJ_BUYSALL_LIST)data);
				}
				break;
			case 37:
				if(data != null)
				{
					ret = currentSource;
					((IStockRemoteData)ret).marshallData((ZENTC_DJ_THERMOGRAPH)data);
				}
				break;
			}
		}
		catch(Exception ex)
		{
			KernelLog.d("PILOT", "Struct2Bundle Error Msg " +  ex.getMessage());
			ex.printStackTrace();
		}
		
		return ret;
	}
}
