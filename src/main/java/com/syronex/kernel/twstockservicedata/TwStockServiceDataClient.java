/*
 * Keeps the Taiwan stock service state and answers both sides of it: decoded packets arrive
 * through OnWriteData and update names, step tables, sessions, real-time prices, ticks and special
 * lists, while OnReadData fills query objects, converting stored price levels (offsets from the
 * reference level) into real prices through the step table. A 128-slot request table, m_ReqData,
 * holds subscribed items with a reference count and an OR of their filter bits, and
 * applyBroadcastFilter turns changes in it into broadcast and old-tick requests. Subscriptions are
 * only recorded until a date/time packet finds the stored static code current, or a data-end
 * status packet commits a full reload, sets dataLoaded and active, and rebroadcasts the table.
 * Many handlers reuse the scratch records dataRecord, nameRecord and tickStruct, so calls must not
 * overlap.
 */
package com.syronex.kernel.twstockservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.CATEGORY_CONCEPT_NAMEX;
import com.syronex.kernel.serviceapi.INDEX_DATA_INFO;
import com.syronex.kernel.serviceapi.INDEX_MIN_DATA;
import com.syronex.kernel.serviceapi.INDEX_SUMMARY;
import com.syronex.kernel.serviceapi.INDEX_SUMMARY_DATA_INFO;
import com.syronex.kernel.serviceapi.INDEX_TICK_ALL;
import com.syronex.kernel.serviceapi.IPO_DATA;
import com.syronex.kernel.serviceapi.POSTPONE_DATA;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_LIST;
import com.syronex.kernel.serviceapi.STOCK_CATEGORY;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DATA_COUNT;
import com.syronex.kernel.serviceapi.STOCK_DATA_SYNC_OK;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import com.syronex.kernel.serviceapi.STOCK_DATA_NOWTIME;
import com.syronex.kernel.serviceapi.STOCK_DAY_TRADING_LIST;
import com.syronex.kernel.serviceapi.STOCK_DEAL_FLAG;
import com.syronex.kernel.serviceapi.STOCK_DEAL_PRICE;
import com.syronex.kernel.serviceapi.STOCK_DEAL_UNIT;
import com.syronex.kernel.serviceapi.STOCK_FIVE_BIDASK;
import com.syronex.kernel.serviceapi.STOCK_GROUP_INFO;
import com.syronex.kernel.serviceapi.STOCK_GROUP_INFOX;
import com.syronex.kernel.serviceapi.STOCK_ID_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_EXIST;
import com.syronex.kernel.serviceapi.STOCK_ID_TO_SEQ;
import com.syronex.kernel.serviceapi.STOCK_NAME_ID;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFOX;
import com.syronex.kernel.serviceapi.STOCK_NAME_SELECT;
import com.syronex.kernel.serviceapi.STOCK_PRICE_VOLUME;
import com.syronex.kernel.serviceapi.STOCK_SEQ_INFO;
import com.syronex.kernel.serviceapi.STOCK_TICK_ALL;
import com.syronex.kernel.serviceapi.STOCK_TICK_MIN;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.serviceapi.STOCK_WARRANT_SECURITIES;
import com.syronex.kernel.serviceapi.STOCK_WARRANT_SECURITIES_ID_NAME;
import com.syronex.kernel.serviceapi.STOCK_WARRANT_SECURITIES_LIST;
import com.syronex.kernel.serviceapi.WARNING_DATA;
import com.syronex.kernel.stockservice.IStockData;
import com.syronex.kernel.stockservice.IStockRemoteData;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.kernel.stockstep.DEFINITION_STEPTABLE;
import com.syronex.kernel.stockstep._STEPTABLE;
import com.syronex.kernel.twstockservice.TRS_REQUEST_SKYENC_INDEX_SUMMARY3;
import com.syronex.kernel.twstockservice.TRS_REQUEST_SKYENC_STOCK_IPO;
import com.syronex.kernel.twstockservice.TRS_REQUEST_SKYENC_STOCK_POSTPONE_CLOSE;
import com.syronex.kernel.twstockservice.TRS_REQUEST_SKYENC_STOCK_WARNING;
import com.syronex.kernel.twstockservice.TRS_REQUEST_SKYENC_STOCK_STATIC_CODE;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * 台股報價服務 (service 1) 的資料端: 保存市場/商品/步階/報價資料, 處理畫面查詢與報價訂閱.
 * 解碼結果由 TwnRTStockEncDecClient 以 WriteData 送入, 畫面以 ReadData (RTStockDataInfo / RTStockNameInfo) 讀取.
 */
public class TwStockServiceDataClient extends BaseDataClient {

	/**
	 * Used both as the broadcast service ID in subscription requests and as the service byte for
	 * old-tick and partial-tick requests.
	 */
	private static final int SERVICE_ID = 1;
	/**
	 * Marks "no data" for prices and offsets; it equals Integer.MIN_VALUE widened to long, so int
	 * fields compare with it directly and (int) NA gives the marker back.
	 */
	private static final long NA = -2147483648L;

	/** 當日市場狀態: 0 清盤, 1 開盤, 2 收盤, 3 零股收盤 */
	public class TODAY_STATUS {
		/**
		 * Read by queries 1002 (as status + 1) and processReadStockData, where status 2 sets the
		 * closed bit.
		 */
		public int status;
	}

	public TODAY_STATUS m_Today = new TODAY_STATUS();
	/**
	 * Starts true, is cleared by loadRawVersion when the stored version byte matches, and is
	 * forced false at the end of OnCreate once every component has been built.
	 */
	public boolean m_bLoadResRawFile = true;

	private int marketID;
	private String dataPath;
	private TwnRTStockNameData stockNameData;
	private TwnRTStockMarketInfo marketInfo;
	private TwnRTMarketCategory marketCategory;
	private TwnRTStockRTPriceList rtPriceList;
	private TwnRTStockStepTable stepTable;
	private TwnRTStockData stockData;
	private TwnRTStockAllTick allTick;
	private TwnRTStockMinTick minTick;
	private TwnRTIndexMinTick indexMinTick;
	/** 類股指數 (上市, 上櫃): 參考價與指數為步階序號 */
	/** 權證發行券商與各券商發行的權證 */
	private STOCK_WARRANT_SECURITIES warrantSecurities = new STOCK_WARRANT_SECURITIES();
	/**
	 * Maps an issuing securities ID to the stock sequence numbers it issued; each type 1018 packet
	 * replaces the entry with a copy cut to the packet's Count.
	 */
	private Map<Integer, int[]> securitiesWarrants = new HashMap<>();
	/** 特殊報價的名單: 延後收盤 (0) 與延後開盤 (1), 警示, IPO, 現股當沖; 第一次讀取時要求 */
	private POSTPONE_DATA[] postpone = { new POSTPONE_DATA(), new POSTPONE_DATA() };
	/**
	 * Replaced whole by each type 7006 packet and copied out by query 1220.
	 */
	private WARNING_DATA warnings = new WARNING_DATA();
	private IPO_DATA ipoList = new IPO_DATA();
	private STOCK_DAY_TRADING_LIST dayTrading = new STOCK_DAY_TRADING_LIST();
	/**
	 * Reset by every date/time packet so requestLists sends its three requests again after the
	 * next sync.
	 */
	private boolean listsRequested;
	/**
	 * Starts true so the first postpone item of a reply empties both lists before adding to them;
	 * saveIpo uses ipoEnded the same way.
	 */
	private boolean postponeEnded = true;
	private boolean ipoEnded = true;
	/**
	 * Slot 0 holds listed (TSE) index summaries and slot 1 OTC ones, chosen by OtcFlag on write
	 * and MarketID 2 on read.
	 */
	private TRS_WRITE_SKYDEC_INDEX_SUMMARY3[] indexSummary3 = { new TRS_WRITE_SKYDEC_INDEX_SUMMARY3(), new TRS_WRITE_SKYDEC_INDEX_SUMMARY3() };
	private TwnRTStockTick stockTick;
	private TwnRTProcessAPRequestStockData apRequestData;
	private TwnRTDataLog dataLog;

	/**
	 * Request table of 128 slots: InternalID (0 is a free slot), Filter (OR of all subscribers'
	 * bits) and Count (number of subscribers still holding the slot).
	 */
	private TRS_STRUCT_REQ_DATA m_ReqData = new TRS_STRUCT_REQ_DATA();
	/**
	 * Reused by rebroadcast; its ID list is sized in OnCreate to match the 128 request slots.
	 */
	private StockBroadcastFilter broadcastFilter = new StockBroadcastFilter();
	/**
	 * Scratch record shared by every price writer and reader; each use clears it first, so no
	 * handler may call another that uses it in between.
	 */
	private TRS_STRUCT_STOCK_DATA dataRecord = new TRS_STRUCT_STOCK_DATA();
	/**
	 * Holds the stored prices read back by updateDealTick, which also adds the new in/out volume
	 * into it before copying it forward.
	 */
	private TRS_STRUCT_STOCK_DATA prevStockData = new TRS_STRUCT_STOCK_DATA();
	private TRS_STRUCT_STOCK_NAME nameRecord = new TRS_STRUCT_STOCK_NAME();
	private TRS_STRUCT_STOCK_TICK tickStruct = new TRS_STRUCT_STOCK_TICK();
	private TRS_STRUCT_STOCK_MIN_TICK minTickStruct = new TRS_STRUCT_STOCK_MIN_TICK();
	private STOCK_TICK_MIN minuteBar = new STOCK_TICK_MIN();
	/**
	 * Out-parameter for step-table and name lookups; stepOf and realPrice both overwrite it.
	 */
	private TwnRTStockNumber numberBuffer = new TwnRTStockNumber();
	private TwnRTStockNumber numberB = new TwnRTStockNumber();
	private TwnRTStockNumber numberC = new TwnRTStockNumber();

	/**
	 * Trading date as yyyymmdd, taken from the price list at start and replaced by each date/time
	 * or status packet.
	 */
	private long tradeDate;
	/** 最新報價的時間 (自開盤起的秒數, 無則 -1) 與其商品 */
	private int lastTradeTime = -1, lastTradeSeq;
	/**
	 * Server static code packed as YYMMDDCC: two-digit year, month, day, then a two-digit code;
	 * compared against the stored market code to decide whether item data must be reloaded.
	 */
	private long staticCodeDate;
	private int marketStaticCode;
	/**
	 * Limit rates in percent from type 1019; 0 means not yet received, and calcLimitOffset then
	 * uses 10.
	 */
	private int topRate;
	private int bottomRate;
	/**
	 * dataLoaded and active must both be true before applyBroadcastFilter sends anything; active
	 * drops while a reload is pending.
	 */
	private boolean dataLoaded;
	private boolean active;
	/**
	 * Set by name errors or count mismatches; handleServerStatus reads it at data end to decide on
	 * a reload.
	 */
	private boolean dataError;
	/**
	 * Counts reload attempts within one sync: 0 allows one retry with an empty static code, 1
	 * accepts the data as it is.
	 */
	private int dateIndex;

	/**
	 * Sets up storage and components in a fixed order: the data folder must exist and the
	 * raw-version check must run before the components are built, the trade date comes from the
	 * price list once it is loaded, and the step tables are pushed to CStkStep last, after
	 * stepTable has read them.
	 */
	@Override
	public void OnCreate(int marketId) {
		marketID = marketId;
		dataPath = "data/data/" + TwnRTAndroidAPI.getPackageName(this) + "/files/Service01";
		new File(dataPath).mkdir();
		loadRawVersion();

		marketInfo = new TwnRTStockMarketInfo(this, 1, dataPath, dataPath);
		stockNameData = new TwnRTStockNameData(this, SERVICE_ID, dataPath, dataPath);
		rtPriceList = new TwnRTStockRTPriceList(this, 1, dataPath);
		tradeDate = rtPriceList.GetTradeDate();
		stepTable = new TwnRTStockStepTable(this, 1, 1, dataPath, dataPath);
		apRequestData = new TwnRTProcessAPRequestStockData(this, 1);
		stockTick = new TwnRTStockTick(1, dataPath);
		marketCategory = new TwnRTMarketCategory(this, 1, 0, dataPath, dataPath);
		stockData = new TwnRTStockData(1, dataPath);
		allTick = new TwnRTStockAllTick(1, dataPath);
		minTick = new TwnRTStockMinTick(1, dataPath);
		indexMinTick = new TwnRTIndexMinTick(1, dataPath);
		dataLog = new TwnRTDataLog(this, dataPath);
		m_bLoadResRawFile = false;
		broadcastFilter.nStkIDList = new int[128];
		syncStepTables();
	}

	// ------------------------------------------------------------------ 共用

	public static int strlen(char[] str) {
		// Counts characters up to the first '\0'; an array with no '\0' returns its full length,
		// an empty array 0.
		int length = 0;
		while (length < str.length && str[length] != '\0')
			length++;
		return length;
	}

	/** b 為 a 的子字串 (以 '\0' 結尾) */
	public static boolean strstr(char[] a, char[] b) {
		// Compares only the parts before each '\0'; an empty b is always found, since every string
		// contains the empty string.
		return String.valueOf(a, 0, strlen(a)).contains(String.valueOf(b, 0, strlen(b)));
	}

	/** 前 length 個字元相同 */
	public static boolean memcmp(char[] a, char[] b, int length) {
		// Returns false when either array is shorter than length; a length of 0 returns true.
		if (a.length < length || b.length < length)
			return false;
		for (int i = 0; i < length; i++)
			if (a[i] != b[i])
				return false;
		return true;
	}

	/** 將 Resource 資料複製到檔案; 沒有此資源時回傳 false */
	public boolean copyResToFile(String resName, String resType, String filePath) {
		// Copies in 1024-byte chunks until read returns 0 or less; a missing resource or any
		// IOException returns false, and both streams are closed in nested finally blocks.
		try {
			InputStream in = TwnRTAndroidAPI.GetResourceStream(this, resName, resType);
			if (in == null)
				return false;
			try {
				FileOutputStream out = new FileOutputStream(filePath);
				try {
					byte[] data = new byte[1024];
					int len;
					while ((len = in.read(data)) > 0)
						out.write(data, 0, len);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	// Raw 檔版本相同 (13) 時不重新載入 Resource
	private void loadRawVersion() {
		// When the version file is missing or its first byte differs, the flag stays true and the
		// file is rewritten with the expected byte, so later starts skip the resource load; an
		// IOException is printed and the flag keeps whatever value it had reached.
		String filePath = dataPath + "/" + TwnRTStockDefine.FILE_NAME_RAW_VERSION_CODE;
		try {
			if (new File(filePath).exists()) {
				FileInputStream in = new FileInputStream(filePath);
				if (in.read() == 13)
					m_bLoadResRawFile = false;
				in.close();
			}
			if (m_bLoadResRawFile) {
				FileOutputStream out = new FileOutputStream(filePath);
				out.write(13);
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies each non-null step table into a CStkStep table, with at most TABLE_PRICE_STEP_ID_MAX
	 * tables and each range list bounded by both arrays; null entries stay null, and the sync call
	 * is skipped when no table had data.
	 */
	private void syncStepTables() {
		TwnRTStockStepTable.STRUCT_STEPTABLE[] tables = stepTable.m_StepTableList;
		int count = Math.min(tables.length, DEFINITION_STEPTABLE.TABLE_PRICE_STEP_ID_MAX);
		_STEPTABLE[] steps = new _STEPTABLE[count];
		boolean filled = false;
		for (int a = 0; a < count; a++) {
			if (tables[a] == null)
				continue;
			steps[a] = new _STEPTABLE();
			steps[a].bHasData = tables[a].bHasData;
			steps[a].byDotNum = tables[a].byDotNum;
			steps[a].byStepRangeCount = tables[a].byStepRangeCount;
			// Each range is bounded by byStepRangeCount and by the length of both arrays, so a
			// count larger than either array cannot overrun it.
			for (int b = 0; b < tables[a].byStepRangeCount && b < steps[a].nLeapRealValue.length && b < tables[a].nLeapRealValue.length; b++) {
				steps[a].nLeapRealValue[b] = tables[a].nLeapRealValue[b];
				steps[a].nStartRealValue[b] = tables[a].nStartRealValue[b];
				steps[a].nEndRealValue[b] = tables[a].nEndRealValue[b];
				steps[a].nStartValue[b] = tables[a].nStartValue[b];
				steps[a].nEndValue[b] = tables[a].nEndValue[b];
			}
			filled = true;
		}
		if (filled)
			CStkStep.SyncStaticMarketStepInfoFromService(steps, marketID);
	}

	/**
	 * Returns the saved per-item record that OHLC, tick and query code read limits and reference
	 * prices from; callers treat null as "no data for this item".
	 */
	public TRS_STRUCT_STOCK_DATA GetStkSavePtr(int internalID) {
		return stockData.GetStkSavePtr(internalID);
	}

	/**
	 * Always returns true; the result, if any, is left in request by GetStockName.
	 */
	public boolean GetStockNameX(STOCK_NAME_INFO request) {
		stockNameData.GetStockName(request);
		return true;
	}

	// 步階與小數位數; 失敗時回傳 -1
	private int stepOf(int internalID) {
		// Returns the item's step ID only if both the name lookup and the dot-count lookup
		// succeed; the step is read before GetDotNum reuses numberBuffer.
		if (!stockNameData.GetStepID(internalID, numberBuffer))
			return -1;
		int step = numberBuffer.getInt();
		return stepTable.GetDotNum(step, numberBuffer) ? step : -1;
	}

	// 參考價加上差距後轉為實際價格
	private long realPrice(int step, long refPrice, long offset) {
		// The stored value is a level offset from the reference level, so reference plus offset
		// gives the absolute level the step table converts; for example ref 100 with offset -3
		// converts level 97. NA in either input gives NA, and the conversion's return value is not
		// checked.
		if (refPrice == NA || offset == NA)
			return NA;
		stepTable.GetRealPrice(step, refPrice + offset, numberBuffer);
		return numberBuffer.getLong();
	}

	// ------------------------------------------------------------------ 寫入 (解碼結果)

	@Override
	public void OnWriteData(int type, long value, Object obj) {
		// Dispatches one decoded packet by type; value is used only by type 2000, where it carries
		// the category ID, and unknown types are ignored.
		switch (type) {
		case 1000:
			updateDateTime((TRS_WRITE_SKYDEC_STOCK_DATE_TIME) obj);
			break;
		case 1001:
			updateMarket((TRS_WRITE_SKYDEC_STOCK_MARKET) obj);
			break;
		case 1002: {
			TRS_WRITE_SKYDEC_STOCK_MARKET_NAME market = (TRS_WRITE_SKYDEC_STOCK_MARKET_NAME) obj;
			marketCategory.SetMarketData(market.MarketID, market.MarketName);
			break;
		}
		case 1003:
			updateWorkTime((TRS_WRITE_SKYDEC_STOCK_WORK_TIME) obj);
			break;
		case 1004: {
			TRS_WRITE_SKYDEC_STOCK_CATEGORY category = (TRS_WRITE_SKYDEC_STOCK_CATEGORY) obj;
			// Attrib 0 or 1 gets 10 added when PMFlag is set, and anything from 2 up becomes 2;
			// for example Attrib 1 with PMFlag gives 11.
			int attrib = category.Attrib < 2 ? category.Attrib + (category.PMFlag ? 10 : 0) : 2;
			marketCategory.SetStockClass(category.MarketID, category.CategoryID, category.CategoryName, attrib, category.MainCategoryID);
			break;
		}
		case 1006:
			saveStepTable((TRS_WRITE_SKYDEC_STOCK_STEP) obj);
			break;
		case 1007:
			updateStatus((TRS_WRITE_SKYDEC_STOCK_STATUS) obj);
			break;
		case 1016:
			saveDayTrading((TRS_WRITE_SKYDEC_STOCK_DAY_TRADING_LIST) obj);
			break;
		case 1017:
			warrantSecurities = (STOCK_WARRANT_SECURITIES) obj;
			break;
		case 1018: {
			STOCK_WARRANT_SECURITIES_LIST list = (STOCK_WARRANT_SECURITIES_LIST) obj;
			// Arrays.copyOf keeps only the first Count sequence numbers, padding with zeros if
			// Count exceeds the array.
			securitiesWarrants.put((int) list.SecuritiesID, Arrays.copyOf(list.StkSeq, list.Count));
			break;
		}
		case 1019: {
			TRS_WRITE_SKYDEC_STOCK_TOP_BOTTOM_RATE rate = (TRS_WRITE_SKYDEC_STOCK_TOP_BOTTOM_RATE) obj;
			topRate = rate.TopRate;
			bottomRate = rate.BottomRate;
			break;
		}
		case 2000:
			updateIndexName((TRS_WRITE_SKYDEC_STOCK_NAME_INDEX) obj, (int) value);
			break;
		case 2001:
			updateGeneralName((TRS_WRITE_SKYDEC_STOCK_NAME_GENERAL) obj);
			break;
		case 2003:
			updateNameChange((TRS_WRITE_SKYDEC_STOCK_NAME_CHANGE) obj);
			break;
		case 3002:
			updateWarrantName((TRS_WRITE_SKYDEC_STOCK_NAME_WARRANT_ALL) obj);
			break;
		case 4000:
			updateNecessaryData((TRS_WRITE_SKYDEC_STOCK_NECESSARY_DATA) obj);
			break;
		case 4001:
			updateRefPrice((TRS_WRITE_SKYDEC_STOCK_REF_PRICE) obj);
			break;
		case 4002:
			updatePriceOhlc((TRS_WRITE_SKYDEC_STOCK_PRICE_OHLC) obj);
			break;
		case 4003:
			updateVolume((TRS_WRITE_SKYDEC_STOCK_VOLUME) obj);
			break;
		case 4004:
			setBidAsk((TRS_WRITE_SKYDEC_STOCK_BIDASK) obj);
			break;
		case 4010:
			updateOddLot((TRS_WRITE_SKYDEC_STOCK_ODD_LOT) obj);
			break;
		case 5000:
			updateDealTick((TRS_WRITE_SKYDEC_STOCK_UPDATE_DEAL_TICK) obj);
			break;
		case 5001:
			applyBidAskUpdate((TRS_WRITE_SKYDEC_STOCK_UPDATE_BIDASK) obj);
			break;
		case 5002:
			updatePrice((TRS_WRITE_SKYDEC_STOCK_UPDATE_PRICE) obj);
			break;
		case 6000:
			handleRealTimeTick((TRS_WRITE_SKYDEC_STOCK_REAL_TIME_TICK) obj);
			break;
		case 6001:
			handleMinuteTick((TRS_WRITE_SKYDEC_STOCK_MINUTE_TICK) obj);
			break;
		case 6003:
			updatePriceVolume((TRS_WRITE_SKYDEC_STOCK_PRICE_VOLUME_TABLE) obj);
			break;
		case 7000:
			handleDealPrice((TRS_WRITE_SKYDEC_STOCK_DEAL_PRICE) obj);
			break;
		case 7005:
			savePostpone((TRS_WRITE_SKYDEC_STOCK_POSTPONE_CLOSE) obj);
			break;
		case 7006:
			// The whole warning list is replaced by the packet object, and the same notify code as
			// the day-trading list end is sent.
			warnings = (WARNING_DATA) obj;
			Notify((short) 1068, 0, null);
			break;
		case 7007:
			saveIpo((TRS_WRITE_SKYDEC_STOCK_IPO) obj);
			break;
		case 7010:
			saveIndexSummary3((TRS_WRITE_SKYDEC_INDEX_SUMMARY3) obj);
			break;
		case 9000:
			handleServerStatus((TRS_WRITE_SKYDEC_SERVER_STATUS) obj);
			break;
		case 10009:
			handleIndexMinuteTick((TRS_WRITE_SKYDEC_INDEX_MINUTE_TIME_TICK) obj);
			break;
		case 9002:
			// 名稱錯誤, 下次資料結束時重新要求
			if (((TRS_WRITE_SKYDEC_DATA_ERROR) obj).NameError)
				dataError = true;
			break;
		case 11001:
			rebroadcast();
			break;
		case 11002:
			handleStockMessage((TRS_WRITE_SKYDEC_STOCK_MESSAGE) obj);
			break;
		case 11004:
			stampDataLog((TRS_STRUCT_DATA_LOG) obj);
			break;
		default:
			break;
		}
	}

	/**
	 * Starts a sync for a new date/time packet: it records the date, static code and market
	 * status, clears trade data only when the date changed, then either reuses the stored item
	 * data when the stored market code equals the static code, or asks the server to resend item
	 * data for the stored code.
	 */
	private void updateDateTime(TRS_WRITE_SKYDEC_STOCK_DATE_TIME dateTime) {
		Request(9999, null);
		// Packs year, month and day as yyyymmdd, so any change of day gives a new number.
		long date = dateTime.DateYear * 10000L + dateTime.DateMonth * 100L + dateTime.DateDay;
		boolean newTradeDate = tradeDate != date;
		tradeDate = date;
		staticCodeDate = dateTime.StaticCodeYear % 100 * 1000000L + dateTime.StaticCodeMonth * 10000L + dateTime.StaticCodeDay * 100L + dateTime.StaticCode;
		m_Today.status = dateTime.Status;
		// Statuses 2 and 3 both count as closed for the price list.
		rtPriceList.SetStkStatus(m_Today.status == 2 || m_Today.status == 3);
		listsRequested = false;

		// 開收市時清暫存資料
		clearTradeData(newTradeDate);
		Notify((short) 1001, 0, null);
		Notify((short) 1002, 0, null);

		long code = marketInfo.GetMarketCode();
		if (isPreLoadIncomplete())
			code = 0;
		dateIndex = 0;
		dataError = false;

		// 靜態代碼與市場代碼相同時不需重新請求商品資料
		if (staticCodeDate == code && code != 0) {
			dataLoaded = true;
			active = true;
			// Rates of 0 mean they were never received, so request 9 asks for them again.
			if (topRate == 0 || bottomRate == 0)
				Request(9, null);
			Notify((short) 1060, 0, null);
			Notify((short) 1023, 0, null);
			rebroadcast();
			return;
		}

		TRS_REQUEST_SKYENC_STOCK_STATIC_CODE staticCode = new TRS_REQUEST_SKYENC_STOCK_STATIC_CODE();
		// A stored code whose last two digits are 00 (including code 0) asks with code 0 and the
		// server's date; otherwise the stored YYMMDDCC code is split back into code, day, month
		// and 2000 plus the year digits.
		if (code % 100 == 0) {
			staticCode.StaticCode = 0;
			staticCode.DateDay = (byte) dateTime.StaticCodeDay;
			staticCode.DateMonth = (byte) dateTime.StaticCodeMonth;
			staticCode.DateYear = (short) dateTime.StaticCodeYear;
		} else {
			staticCode.StaticCode = (byte) (code % 100);
			staticCode.DateDay = (byte) (code / 100 % 100);
			staticCode.DateMonth = (byte) (code / 10000 % 100);
			staticCode.DateYear = (short) (2000 + code / 1000000);
		}
		// Clearing active makes applyBroadcastFilter only record subscriptions until
		// handleServerStatus commits the reload.
		active = false;
		stockNameData.ClearStockBuff();
		stockNameData.syncStockName();
		apRequestData.RequestDataInfo(staticCode);
	}

	/**
	 * True when any of the four components failed to load its stored file.
	 */
	private boolean isPreLoadIncomplete() {
		return !stockNameData.PreLoadFileOK() || !marketInfo.PreLoadFileOK() || !marketCategory.PreLoadFileOK() || !stepTable.PreLoadFileOK();
	}

	// 市場狀態: 0 清盤 (清資料並重送訂閱), 1 開盤 (1021), 2 收盤 (保存, 1022)
	private void updateStatus(TRS_WRITE_SKYDEC_STOCK_STATUS status) {
		// Only group 0 is handled; other groups are ignored.
		if (status.Group != 0)
			return;
		long date = status.DateYear * 10000L + status.DateMonth * 100L + status.DateDay;
		boolean changed = date != tradeDate;
		tradeDate = date;
		m_Today.status = status.Status;
		rtPriceList.SetStkStatus(status.Status >= 2);
		// Files are closed and saved before any clearing, when the day changes or the market
		// closes (status 2).
		if (changed || status.Status == 2)
			closeAndSave();
		clearTradeData(changed || status.Status == 0);
		if (status.Status == 0)
			rebroadcast();
		else if (status.Status == 1)
			Notify((short) 1021, 0, null);
		else if (status.Status == 2)
			Notify((short) 1022, 0, null);
		Notify((short) 1001, 0, null);
		Notify((short) 1002, 0, null);
	}

	/**
	 * Does nothing unless adjustDate is true; otherwise it drops all ticks, minute bars and saved
	 * records for the day and resets lastTradeTime, so query 1000 reports no trade time until a
	 * new quote arrives.
	 */
	private void clearTradeData(boolean adjustDate) {
		if (!adjustDate)
			return;
		allTick.Clear();
		minTick.Clear();
		lastTradeTime = -1;
		indexMinTick.Clear();
		stockData.Clear();
		stockTick.ClearPriceVolumeTradeDate(tradeDate, true);
		rtPriceList.ClearTradeDate(tradeDate, true);
		Notify((short) 1020, 0, null);
	}

	/**
	 * The static code is kept for handleServerStatus to save; DeleteAllStock wipes names, trade
	 * data and the temporary categories before new names arrive.
	 */
	private void updateMarket(TRS_WRITE_SKYDEC_STOCK_MARKET market) {
		marketStaticCode = market.StaticCode;
		stockNameData.m_bDeleteAllStock = market.DeleteAllStock;
		if (market.DeleteAllStock) {
			stockNameData.ClearAll();
			stockNameData.InitialStockName();
			clearTradeData(true);
			marketCategory.ClearAllTmp();
		}
	}

	/**
	 * Each set bit m (0 to 7) of MarketMask selects market m, and the first WorkCount sessions (at
	 * most 4) are saved for it; for example mask 0x05 with WorkCount 2 saves sessions 0 and 1 for
	 * markets 0 and 2.
	 */
	private void updateWorkTime(TRS_WRITE_SKYDEC_STOCK_WORK_TIME workTime) {
		int[] open = { workTime.OpenTradeTime1, workTime.OpenTradeTime2, workTime.OpenTradeTime3, workTime.OpenTradeTime4 };
		int[] close = { workTime.CloseTradeTime1, workTime.CloseTradeTime2, workTime.CloseTradeTime3, workTime.CloseTradeTime4 };
		for (int m = 0; m < 8; m++) {
			if ((workTime.MarketMask & (1 << m)) == 0)
				continue;
			for (int n = 0; n < workTime.WorkCount && n < 4; n++)
				marketInfo.SaveTradeTime((byte) m, (byte) m, (byte) n, (short) open[n], (short) close[n]);
		}
	}

	/**
	 * Converts a server step packet into the stored table: the step ID goes from 1-based to
	 * 0-based, and at most 32 price ranges are copied.
	 */
	private void saveStepTable(TRS_WRITE_SKYDEC_STOCK_STEP step) {
		TRS_STRUCT_STOCK_STEP_TABLE table = new TRS_STRUCT_STOCK_STEP_TABLE();
		table.byStepID = (byte) (step.StepID - 1);
		table.byStepRangeCount = (byte) step.PriceRangeCount;
		for (int i = 0; i < step.PriceRangeCount && i < 32; i++) {
			table.nStartLeap[i] = step.PriceRange[i].StartPriceLeap;
			table.nStartValue[i] = step.PriceRange[i].StartPrice;
			table.nEndLeap[i] = step.PriceRange[i].EndPriceLeap;
			// 1023 表示沒有上限
			if (step.PriceRange[i].EndPrice == 1023) {
				table.nEndValue[i] = Integer.MAX_VALUE;
				// An open-ended range also drops its end leap, so only the start side of the range
				// carries a leap.
				table.nEndLeap[i] = 0;
			} else {
				table.nEndValue[i] = step.PriceRange[i].EndPrice;
			}
			table.nStepLeap[i] = step.PriceRange[i].StepLeap;
			table.nStepValue[i] = step.PriceRange[i].Step;
		}
		stepTable.SaveStepTable(table);
	}

	/**
	 * Fills the shared nameRecord with the common name fields and leaves room for a terminating
	 * '\0' in both strings; IDs outside 1 to 0x7FFF return without touching nameRecord, which
	 * callers detect by comparing its wInternalID.
	 */
	private void saveName(int internalID, int marketID, int categoryID, int stepID, int attrib, char[] code, char[] name) {
		if (internalID <= 0 || internalID >= 0x8000)
			return;
		nameRecord.clear();
		nameRecord.wInternalID = internalID;
		nameRecord.byMarketID = (byte) marketID;
		nameRecord.CategoryID = (short) categoryID;
		nameRecord.byStepID = (byte) stepID;
		nameRecord.StockAttrib = (byte) attrib;
		System.arraycopy(code, 0, nameRecord.szID, 0, Math.min(strlen(code), nameRecord.szID.length - 1));
		System.arraycopy(name, 0, nameRecord.szChinaName, 0, Math.min(strlen(name), nameRecord.szChinaName.length - 1));
	}

	private void updateGeneralName(TRS_WRITE_SKYDEC_STOCK_NAME_GENERAL name) {
		saveName(name.InternalID, name.MarketID, name.CategoryID, name.StepID, name.Attrib, name.CodeID, name.StockName);
		// A mismatch means saveName rejected the ID, so the record holds nothing for this item and
		// must not be saved.
		if (nameRecord.wInternalID != name.InternalID)
			return;
		nameRecord.WarrantAttrib = (byte) name.WarrantAttrib;
		nameRecord.DealUnit = name.DealUnit;
		// Concept IDs are appended after clear(), capped by the record's array length.
		for (int i = 0; i < name.ConceptCount && i < nameRecord.ConceptID.length; i++)
			nameRecord.ConceptID[nameRecord.ConceptCount++] = (short) name.ConceptID[i];
		stockNameData.SaveStockName(nameRecord);
		stockNameData.InsStockCategoryTmp(name.MarketID, name.CategoryID, name.InternalID);
	}

	/**
	 * The category ID comes from OnWriteData's value argument, not from the packet.
	 */
	private void updateIndexName(TRS_WRITE_SKYDEC_STOCK_NAME_INDEX name, int categoryID) {
		saveName(name.InternalID, name.MarketID, categoryID, name.StepID, name.Attrib, name.IndexID, name.IndexName);
		if (nameRecord.wInternalID != name.InternalID)
			return;
		nameRecord.IndexType = (byte) name.IndexType;
		stockNameData.SaveStockName(nameRecord);
		stockNameData.InsStockCategoryTmp(name.MarketID, categoryID, name.InternalID);
	}

	/** 權證名稱: 已存商品 (一般名稱記錄已給代碼、名稱、跳動表) 加上權證類別 */
	private void updateWarrantName(TRS_WRITE_SKYDEC_STOCK_NAME_WARRANT_ALL warrant) {
		// Loads the stored record into nameRecord; an empty code means the item is unknown, so
		// nothing is saved.
		nameRecord.clear();
		nameRecord.wInternalID = warrant.InternalID;
		stockNameData.GetStockNameData(nameRecord);
		if (strlen(nameRecord.szID) == 0)
			return;
		nameRecord.WarrantAttrib = (byte) warrant.WarrantAttrib;
		stockNameData.SaveStockName(nameRecord);
	}

	private void updateNameChange(TRS_WRITE_SKYDEC_STOCK_NAME_CHANGE change) {
		// An ID out of range marks a data error so the next data end requests the data again.
		if (change.InternalID >= 0x8000 || change.InternalID < 0) {
			dataError = true;
			return;
		}
		nameRecord.clear();
		nameRecord.wInternalID = change.InternalID;
		// The stored record is read first because the temporary category list is keyed by the
		// stored market and category.
		stockNameData.GetStockNameData(nameRecord);
		stockNameData.DelStockCategoryTmp(nameRecord.byMarketID, nameRecord.CategoryID, change.InternalID);
		if (change.Status == 0)
			stockNameData.SetClearStock(change.InternalID);
	}

	/**
	 * relativeID must be a request-table slot (0 to 127) and internalID a valid item number (1 to
	 * 0x7FFF); the price writers reject packets failing either test.
	 */
	private boolean validRecord(int relativeID, int internalID) {
		return relativeID >= 0 && relativeID < 128 && internalID > 0 && internalID < 0x8000;
	}

	/**
	 * Stores the item's tick count and last trade time, and feeds noteTradeTime so query 1000 can
	 * report it.
	 */
	private void updateNecessaryData(TRS_WRITE_SKYDEC_STOCK_NECESSARY_DATA data) {
		if (!validRecord(data.RelativeID, data.InternalID))
			return;
		dataRecord.clear();
		dataRecord.wInternalID = data.InternalID;
		dataRecord.TotalRecord = data.TotalRecord;
		dataRecord.nTime = data.Time;
		dataRecord.nSecond = data.Second;
		noteTradeTime(data.InternalID, data.Time, data.Second);
		dataRecord.lUpdateFg = 2048L;
		rtPriceList.SaveRTPrice(dataRecord, 0, 1, (byte) 1);
	}

	/** 最新報價的時間 (自開盤起的秒數) 與其商品, 讀取 1000 用 */
	private void noteTradeTime(int internalID, int minute, int second) {
		// Keeps the latest time, counted in seconds as minute * 60 + second (minute 5, second 30
		// gives 330); on an equal time the earlier item stays.
		if (minute * 60 + second > lastTradeTime) {
			lastTradeTime = minute * 60 + second;
			lastTradeSeq = internalID;
		}
	}

	/** 依漲跌幅計算漲停價與參考價的差距 */
	private long calcLimitOffset(int internalID, long refPrice, int rate, int direction) {
		// Converts the reference level to a real price, moves it by rate percent, snaps it to a
		// level (rounding up for the rise side) and returns the offset from the reference level.
		// For example a real price of 5000 at rate 10 gives 5500 up and 4500 down; a rate of 0 or
		// less uses 10, and an unreadable step gives NA.
		int step = stepOf(internalID);
		if (step < 0 || !stepTable.GetRealPrice(step, refPrice, numberBuffer))
			return NA;
		long real = numberBuffer.getLong();
		real += direction * real * (rate > 0 ? rate : 10) / 100L;
		stepTable.GetLevelPrice(step, real, numberBuffer, direction > 0 ? 1 : 0);
		return numberBuffer.getLong() - refPrice;
	}

	// 參考價與漲跌停: 由伺服器給差距, 或依漲跌幅計算
	private void setLimits(int internalID, boolean limit, boolean byRate, long upStop, long downStop) {
		// Expects dataRecord.lRefPrice to be set already, since the rate path derives both limits
		// from it.
		dataRecord.Limit = limit;
		if (!limit)
			return;
		dataRecord.lUpdateFg |= 4L | 8L;
		if (byRate) {
			dataRecord.lRisePrice = (int) calcLimitOffset(internalID, dataRecord.lRefPrice, topRate, 1);
			dataRecord.lFallPrice = (int) calcLimitOffset(internalID, dataRecord.lRefPrice, bottomRate, -1);
		} else {
			dataRecord.lRisePrice = (int) upStop;
			// The server sends the down offset as a positive distance, so it is negated to sit
			// below the reference.
			dataRecord.lFallPrice = (int) -downStop;
		}
	}

	/**
	 * Saves a reference price with its limits in the first push mode (0), without a notification.
	 */
	private void updateRefPrice(TRS_WRITE_SKYDEC_STOCK_REF_PRICE ref) {
		if (!validRecord(ref.RelativeID, ref.InternalID))
			return;
		dataRecord.clear();
		dataRecord.wInternalID = ref.InternalID;
		dataRecord.lUpdateFg = 2L;
		dataRecord.lRefPrice = ref.RefPrice;
		setLimits(ref.InternalID, ref.Limit, ref.LimitOperation, ref.UpStopPrice, ref.DownStopPrice);
		dataRecord.lUpdateQueryFg = 128L;
		rtPriceList.SaveRTPrice(dataRecord, 0, 1, (byte) 0);
	}

	/**
	 * Like updateRefPrice but with push mode 1, an extra update flag bit and notify 1013; a
	 * negative reference price drops the packet.
	 */
	private void updatePrice(TRS_WRITE_SKYDEC_STOCK_UPDATE_PRICE price) {
		if (!validRecord(price.RelativeID, price.InternalID) || price.RefPrice < 0)
			return;
		dataRecord.clear();
		dataRecord.wInternalID = price.InternalID;
		dataRecord.lUpdateFg = 3L;
		dataRecord.lRefPrice = price.RefPrice;
		setLimits(price.InternalID, price.Limit, price.LimitOperation, price.UpStopPrice, price.DownStopPrice);
		dataRecord.lUpdateQueryFg = 128L;
		rtPriceList.SaveRTPrice(dataRecord, 0, 1, (byte) 1);
		Notify((short) 1013, price.InternalID, null);
	}

	/**
	 * Needs the saved record for its limits; a close outside the limits drops the whole packet,
	 * while an open, high or low outside them becomes NA.
	 */
	private void updatePriceOhlc(TRS_WRITE_SKYDEC_STOCK_PRICE_OHLC ohlc) {
		if (!validRecord(ohlc.RelativeID, ohlc.InternalID))
			return;
		TRS_STRUCT_STOCK_DATA saved = stockData.GetStkSavePtr(ohlc.InternalID);
		if (saved == null)
			return;
		// 漲跌停範圍外的價格視為無資料, 收盤價超出則捨棄
		if (saved.Limit) {
			if (ohlc.Close != NA && (ohlc.Close > saved.lRisePrice || ohlc.Close < saved.lFallPrice))
				return;
			if (ohlc.Open != NA && (ohlc.Open > saved.lRisePrice || ohlc.Open < saved.lFallPrice))
				ohlc.Open = (int) NA;
			if (ohlc.High != NA && (ohlc.High > saved.lRisePrice || ohlc.High < saved.lFallPrice))
				ohlc.High = (int) NA;
			if (ohlc.Low != NA && (ohlc.Low > saved.lRisePrice || ohlc.Low < saved.lFallPrice))
				ohlc.Low = (int) NA;
		}
		// A high below the low cannot be trusted, so both are cleared.
		if (ohlc.High != NA && ohlc.Low != NA && ohlc.High < ohlc.Low) {
			ohlc.High = (int) NA;
			ohlc.Low = (int) NA;
		}
		dataRecord.clear();
		dataRecord.wInternalID = ohlc.InternalID;
		dataRecord.lOpenPrice = ohlc.Open;
		dataRecord.lHighPrice = ohlc.High;
		dataRecord.lLowPrice = ohlc.Low;
		dataRecord.lDealPrice = ohlc.Close;
		// 內外盤旗標 0/1 互換
		dataRecord.InOutStatus = ohlc.InOutTradeFlag == 0 ? 1 : ohlc.InOutTradeFlag == 1 ? 0 : 2;
		dataRecord.lUpdateFg = 96L;
		dataRecord.lUpdateQueryFg = 2L;
		rtPriceList.SaveRTPrice(dataRecord, 0, 1, (byte) 0);
	}

	/**
	 * Copies all volume totals as given; nothing is added to stored values.
	 */
	private void updateVolume(TRS_WRITE_SKYDEC_STOCK_VOLUME volume) {
		if (!validRecord(volume.RelativeID, volume.InternalID))
			return;
		dataRecord.clear();
		dataRecord.wInternalID = volume.InternalID;
		dataRecord.lDealVol = volume.RecordVolume;
		dataRecord.lTotVol = volume.TotalVolume;
		dataRecord.lInVol = volume.InnerVolume;
		dataRecord.lOutVol = volume.OuterVolume;
		dataRecord.lTotPrice = volume.TotalPrice;
		dataRecord.lUpdateFg = 896L;
		dataRecord.lUpdateQueryFg = 48L;
		rtPriceList.SaveRTPrice(dataRecord, 0, 1, (byte) 0);
	}

	/**
	 * In five-level mode every level's volume is copied, while a NA price overwrites the stored
	 * price only when the level is being deleted (NA price and 0 share); otherwise only the best
	 * bid and ask are written.
	 */
	private void setBidAsk(TRS_WRITE_SKYDEC_STOCK_BIDASK bidAsk) {
		if (!validRecord(bidAsk.RelativeID, bidAsk.InternalID))
			return;
		dataRecord.clear();
		dataRecord.wInternalID = bidAsk.InternalID;
		dataRecord.byFiveBidAskFlag = (byte) (bidAsk.FiveBidAskFlag ? 1 : 0);
		if (bidAsk.FiveBidAskFlag) {
			dataRecord.lUpdateQueryFg = 2L;
			for (int n = 0; n < 5; n++) {
				TRS_STRUCT_STOCK_DATA_BIDASK level = dataRecord.stBidAsk[n];
				// 價為無資料且量為 0 表示刪除此檔
				dataRecord.BidDelFlag[n] = bidAsk.BidPrice[n] == NA && bidAsk.BidShare[n] == 0;
				dataRecord.AskDelFlag[n] = bidAsk.AskPrice[n] == NA && bidAsk.AskShare[n] == 0;
				if (bidAsk.BidPrice[n] != NA || dataRecord.BidDelFlag[n])
					level.lBid = bidAsk.BidPrice[n];
				level.lBidVol = bidAsk.BidShare[n];
				if (bidAsk.AskPrice[n] != NA || dataRecord.AskDelFlag[n])
					level.lAsk = bidAsk.AskPrice[n];
				level.lAskVol = bidAsk.AskShare[n];
			}
			dataRecord.lUpdateFg = 0x2000L;
		} else {
			dataRecord.lUpdateQueryFg = 8L;
			dataRecord.BidDelFlag[0] = bidAsk.BidPrice[0] == NA && bidAsk.BidShare[0] == 0;
			dataRecord.AskDelFlag[0] = bidAsk.AskPrice[0] == NA && bidAsk.AskShare[0] == 0;
			dataRecord.lBidPrice = bidAsk.BidPrice[0];
			dataRecord.lBidVol = bidAsk.BidShare[0];
			dataRecord.lAskPrice = bidAsk.AskPrice[0];
			dataRecord.lAskVol = bidAsk.AskShare[0];
			dataRecord.lUpdateFg = 0x10L;
		}
		rtPriceList.SaveRTPrice(dataRecord, 0, 1, (byte) 0);
	}

	/**
	 * Revision packets are skipped, and the update is applied only when a reference price is
	 * already stored, because the prices are offsets from it.
	 */
	private void applyBidAskUpdate(TRS_WRITE_SKYDEC_STOCK_UPDATE_BIDASK bidAsk) {
		if (!validRecord(bidAsk.RelativeID, bidAsk.InternalID) || bidAsk.ReviseFlag)
			return;
		dataRecord.clear();
		dataRecord.wInternalID = bidAsk.InternalID;
		dataRecord.lUpdateFg = 0x12L;
		if (!rtPriceList.GetRTPrice(dataRecord, 1) || dataRecord.lRefPrice == NA)
			return;
		if (!bidAsk.FiveBidAskFlag) {
			dataRecord.lUpdateQueryFg = 4L;
			dataRecord.BidDelFlag[0] = bidAsk.DeleteBidFlag[0];
			dataRecord.lBidPrice = bidAsk.BidPrice[0];
			// A zero share keeps the previously stored best-bid volume; the ask side below does
			// the same.
			if (bidAsk.BidShare[0] != 0)
				dataRecord.lBidVol = bidAsk.BidShare[0];
			dataRecord.AskDelFlag[0] = bidAsk.DeleteAskFlag[0];
			dataRecord.lAskPrice = bidAsk.AskPrice[0];
			if (bidAsk.AskShare[0] != 0)
				dataRecord.lAskVol = bidAsk.AskShare[0];
			dataRecord.lUpdateFg = 0x10L;
		} else {
			dataRecord.lUpdateQueryFg = 2L;
			for (int n = 0; n < 5; n++) {
				dataRecord.BidDelFlag[n] = bidAsk.DeleteBidFlag[n];
				dataRecord.AskDelFlag[n] = bidAsk.DeleteAskFlag[n];
				dataRecord.stBidAsk[n].lBid = bidAsk.BidPrice[n];
				dataRecord.stBidAsk[n].lBidVol = bidAsk.BidShare[n];
				dataRecord.stBidAsk[n].lAsk = bidAsk.AskPrice[n];
				dataRecord.stBidAsk[n].lAskVol = bidAsk.AskShare[n];
			}
			dataRecord.lUpdateFg = 0x2000L;
		}
		rtPriceList.SaveRTPrice(dataRecord, 0, 1, (byte) 1);
	}

	/** 即時成交: 價為與前一筆成交的差距, 累計總量與成交筆數 */
	private void updateDealTick(TRS_WRITE_SKYDEC_STOCK_UPDATE_DEAL_TICK tick) {
		// Applies one live trade: times outside 0 to 1499 are rejected, and the stored record must
		// already have a reference price.
		if (!validRecord(tick.RelativeID, tick.InternalID) || tick.Time < 0 || tick.Time >= 1500)
			return;
		prevStockData.clear();
		prevStockData.wInternalID = tick.InternalID;
		prevStockData.lUpdateFg = 2942L;
		if (!rtPriceList.GetRTPrice(prevStockData, 1) || prevStockData.lRefPrice == NA)
			return;
		// The tick price is the change from the last deal, or the offset from the reference when
		// no deal exists yet; for example a last deal of +3 with a tick of -1 gives +2.
		long dealPrice = prevStockData.lDealPrice == NA ? tick.Price : prevStockData.lDealPrice + tick.Price;
		// 成交價超出漲跌停範圍，捨棄此成交
		if (prevStockData.Limit && (dealPrice > prevStockData.lRisePrice || dealPrice < prevStockData.lFallPrice))
			return;
		dataRecord.clear();
		dataRecord.wInternalID = tick.InternalID;
		dataRecord.nTime = tick.Time;
		dataRecord.nSecond = tick.Second;
		noteTradeTime(tick.InternalID, tick.Time, tick.Second);
		dataRecord.lDealVol = tick.Volume;
		// The total is rebuilt from the stored total, so ticks must arrive in order.
		dataRecord.lTotVol = tick.Volume + prevStockData.lTotVol;
		dataRecord.lDealPrice = (int) dealPrice;
		// 成交於賣價為外盤, 買價為內盤
		if (prevStockData.lAskPrice != NA && dealPrice >= prevStockData.lAskPrice) {
			prevStockData.lOutVol += tick.Volume;
			dataRecord.InOutStatus = 0;
		} else if (prevStockData.lBidPrice != NA && dealPrice <= prevStockData.lBidPrice) {
			prevStockData.lInVol += tick.Volume;
			dataRecord.InOutStatus = 1;
		} else {
			dataRecord.InOutStatus = 2;
		}
		// The tick goes into slot prevStockData.TotalRecord (0-based) and the count rises by one.
		dataRecord.TotalRecord = prevStockData.TotalRecord + 1;
		dataRecord.lInVol = prevStockData.lInVol;
		dataRecord.lOutVol = prevStockData.lOutVol;
		dataRecord.lUpdateFg = 4000L;
		dataRecord.lUpdateQueryFg = 49L;
		rtPriceList.SaveRTPrice(dataRecord, 0, 1, (byte) 1);

		tickStruct.clear();
		tickStruct.UsedFg = true;
		tickStruct.Time = (short) tick.Time;
		tickStruct.Second = (short) tick.Second;
		tickStruct.Price = (int) dealPrice;
		tickStruct.Bid = prevStockData.lBidPrice;
		tickStruct.Ask = prevStockData.lAskPrice;
		tickStruct.Volume = tick.Volume;
		tickStruct.TotVol = dataRecord.lTotVol;
		allTick.AddTickItem(tick.InternalID, prevStockData.TotalRecord, tickStruct);
		// 已收到當日分K時併入其分鐘: 開盤價不變, 高低擴展, 收盤為本筆, 量累加
		minTick.GetTickInfo(tick.InternalID);
		if (minTick.GetDealCount(tick.InternalID) > 0) {
			// 其間無成交的分鐘: 各自的時間, 無價無量 (如分K的空白分鐘)
			minTickStruct.Open = minTickStruct.High = minTickStruct.Low = minTickStruct.Close = (int) NA;
			minTickStruct.Volume = 0;
			// Empty bars run from the stored bar count up to one before the tick's minute, so a
			// tick at minute 10 with 7 stored bars adds empty bars 7, 8 and 9.
			for (int m = minTick.GetDealCount(tick.InternalID); m < tick.Time; m++) {
				minTickStruct.Time = (short) m;
				minTick.AddTickItem(tick.InternalID, m, minTickStruct, (byte) 0);
			}
			minTick.GetDealTick(tick.Time, minuteBar);
			// minuteBar is indexed by minute; a bar whose stored time equals the tick minute keeps
			// its open, otherwise the bar opens at this deal.
			minTickStruct.Open = minuteBar.wTime[tick.Time] == tick.Time ? (int) minuteBar.lOpen[tick.Time] : (int) dealPrice;
			minTickStruct.High = minTickStruct.Low = minTickStruct.Close = (int) dealPrice;
			minTickStruct.Volume = tick.Volume;
			minTickStruct.Time = (short) tick.Time;
			minTick.AddTickItem(tick.InternalID, tick.Time, minTickStruct, (byte) 1);
		}
		Notify((short) 1014, tick.InternalID, null);
	}

	/**
	 * Stores one historical tick at its server serial; the end-of-run packet only notifies 1014.
	 */
	private void handleRealTimeTick(TRS_WRITE_SKYDEC_STOCK_REAL_TIME_TICK tick) {
		if (tick.InternalID >= 0x8000 || tick.InternalID <= 0)
			return;
		if (tick.TickEndFlag) {
			Notify((short) 1014, tick.InternalID, null);
			return;
		}
		tickStruct.clear();
		tickStruct.UsedFg = true;
		tickStruct.Time = tick.Time;
		tickStruct.Second = tick.Second;
		tickStruct.Price = tick.Price;
		tickStruct.Bid = tick.BidPrice;
		tickStruct.Ask = tick.AskPrice;
		tickStruct.Volume = tick.Volume;
		tickStruct.TotVol = tick.TotalVolume;
		allTick.AddTickItem(tick.InternalID, tick.StartSerial, tickStruct);
	}

	/**
	 * Stores historical minute bars; at the end of the run the bars are saved to file, and the
	 * item is marked fully downloaded only when the market is closed (status 2).
	 */
	private void handleMinuteTick(TRS_WRITE_SKYDEC_STOCK_MINUTE_TICK tick) {
		if (tick.InternalID >= 0x8000 || tick.InternalID <= 0)
			return;
		if (tick.TickEndFlag) {
			TRS_STRUCT_STOCK_DATA saved = stockData.GetStkSavePtr(tick.InternalID);
			if (m_Today.status == 2 && saved != null)
				saved.TickDownLoad = true;
			minTick.SaveFileStkTick();
			Notify((short) 1014, tick.InternalID, null);
			Notify((short) 1106, tick.InternalID, null);
			return;
		}
		minTickStruct.Open = tick.Open;
		minTickStruct.High = tick.High;
		minTickStruct.Low = tick.Low;
		minTickStruct.Close = tick.Close;
		minTickStruct.Volume = tick.Volume;
		minTickStruct.Time = tick.Time;
		minTick.AddTickItem(tick.InternalID, tick.Time, minTickStruct, (byte) 0);
	}

	/**
	 * Rows are gathered as temporary data until EndFlag, which commits them with the current
	 * market status and notifies; InternalID 0 passes this range check.
	 */
	private void updatePriceVolume(TRS_WRITE_SKYDEC_STOCK_PRICE_VOLUME_TABLE table) {
		if (table.InternalID >= 0x8000 || table.InternalID < 0)
			return;
		if (table.EndFlag) {
			stockTick.SavePriceVolumeSeq(table.InternalID, (short) m_Today.status);
			Notify((short) 1014, table.InternalID, null);
		} else {
			stockTick.SavePriceVolumeTmp(table.InternalID, table.Price, table.Volume);
		}
	}

	/** 零股: 成交 (對整股成交的差距), 買賣價 (對零股成交的差距) 與成交量 */
	private void updateOddLot(TRS_WRITE_SKYDEC_STOCK_ODD_LOT odd) {
		// Stores odd-lot prices and volume as given, using the price list's odd-lot push mode.
		if (!validRecord(odd.RelativeID, odd.InternalID))
			return;
		dataRecord.clear();
		dataRecord.wInternalID = odd.InternalID;
		dataRecord.lOddDealPrice = odd.Price;
		dataRecord.lOddBidPrice = odd.BidPrice;
		dataRecord.lOddAskPrice = odd.AskPrice;
		dataRecord.lOddVol = odd.Volume;
		dataRecord.lUpdateFg = 1024L | 16L | 128L;
		rtPriceList.SaveRTPrice(dataRecord, 0, 1, TwnRTStockRTPriceList.ODD_PUSH_MODE);
	}

	/** 延後開收盤名單: 一次回覆的各筆取代前一次的名單, 結束時通知 (1066) */
	private void savePostpone(TRS_WRITE_SKYDEC_STOCK_POSTPONE_CLOSE item) {
		// Two-phase list: the first item after an end clears both lists, later items append until
		// EndFlag; items past MAX_POST_PONE are dropped.
		if (item.EndFlag) {
			postponeEnded = true;
			Notify((short) 1066, 0, null);
			return;
		}
		if (postponeEnded) {
			postpone[0].nCount = postpone[1].nCount = 0;
			postponeEnded = false;
		}
		POSTPONE_DATA list = postpone[item.Type == POSTPONE_DATA.POST_PONE_OPEN ? 1 : 0];
		if (item.TimeFlag)
			list.PostPoneTime = item.Time;
		if (list.nCount < POSTPONE_DATA.MAX_POST_PONE)
			list.wInternalID[list.nCount++] = item.InternalID;
	}

	/** IPO 名單, 結束時通知 (1069) */
	private void saveIpo(TRS_WRITE_SKYDEC_STOCK_IPO item) {
		// Same two-phase pattern as savePostpone: the first item after an end empties the list,
		// and items past MAX_IPO_COUNT are dropped.
		if (item.EndFlag) {
			ipoEnded = true;
			Notify((short) 1069, 0, null);
			return;
		}
		if (ipoEnded) {
			ipoList.nCount = 0;
			ipoEnded = false;
		}
		if (ipoList.nCount < IPO_DATA.MAX_IPO_COUNT)
			ipoList.nInternalID[ipoList.nCount++] = item.InternalID;
	}

	/** 現股當沖名單, 結束時通知 (1068) */
	private void saveDayTrading(TRS_WRITE_SKYDEC_STOCK_DAY_TRADING_LIST item) {
		// Clearing is driven by ClearFlag rather than by the end flag, so a packet with both flags
		// set empties the list and notifies.
		if (item.ClearFlag)
			dayTrading.Count = 0;
		if (item.EndFlag) {
			Notify((short) 1068, 0, null);
			return;
		}
		if (dayTrading.Count < STOCK_DAY_TRADING_LIST.MAX_COUNT_LIST) {
			dayTrading.StkSeq[dayTrading.Count] = item.InternalID;
			dayTrading.TradeType[dayTrading.Count++] = item.TradeType;
		}
	}

	/** 指數每分鐘的家數與買賣筆數/股數, 結束時通知 (1014) */
	private void handleIndexMinuteTick(TRS_WRITE_SKYDEC_INDEX_MINUTE_TIME_TICK tick) {
		// Adds one index minute of counts and shares at its serial; the end packet only notifies.
		if (tick.InternalID >= 0x8000 || tick.InternalID <= 0)
			return;
		if (tick.TickEndFlag) {
			Notify((short) 1014, tick.InternalID, null);
			return;
		}
		indexMinTick.AddTickItem(tick.InternalID, tick.StartSerial, tick.Time, tick.BidCount, tick.AskCount, tick.DealCount, tick.Open, tick.High,
				tick.Low, tick.Close, tick.Volume, tick.BidShare, tick.AskShare, tick.DealShare, tick.RiseCount, tick.FallCount, tick.RStopCount,
				tick.FStopCount, tick.FairCount, (byte) 0);
	}

	/** 類股指數: 依商品更新該市場所存的參考價, 指數與成交量後通知 (1072) */
	private void saveIndexSummary3(TRS_WRITE_SKYDEC_INDEX_SUMMARY3 packet) {
		// Merges a partial update into the stored table for its market: each ID is matched by
		// linear search, unknown IDs are appended, and only fields whose flag is set are
		// overwritten.
		TRS_WRITE_SKYDEC_INDEX_SUMMARY3 saved = indexSummary3[packet.OtcFlag ? 1 : 0];
		for (int i = 0; i < packet.Count; i++) {
			int slot = 0;
			while (slot < saved.Count && saved.InternalID[slot] != packet.InternalID[i])
				slot++;
			// A full table stops the merge, so IDs beyond INDEX_COUNT_MAX3 are not stored.
			if (slot == TRS_WRITE_SKYDEC_INDEX_SUMMARY3.INDEX_COUNT_MAX3)
				break;
			if (slot == saved.Count)
				saved.InternalID[saved.Count++] = packet.InternalID[i];
			if (packet.RefFlag)
				saved.RefPrice[slot] = packet.RefPrice[i];
			if (packet.PriceFlag)
				saved.Price[slot] = packet.Price[i];
			if (packet.VolumeFlag)
				saved.Volume[slot] = packet.Volume[i];
		}
		Notify((short) 1072, 0, null);
	}

	/**
	 * Saves a deal price with reference and limits in push mode 4; the end packet notifies 1040
	 * with the item ID.
	 */
	private void handleDealPrice(TRS_WRITE_SKYDEC_STOCK_DEAL_PRICE deal) {
		if (deal.InternalID >= 0x8000 || deal.InternalID < 0)
			return;
		if (deal.EndFlag) {
			Notify((short) 1040, deal.InternalID, null);
			return;
		}
		dataRecord.clear();
		dataRecord.lUpdateFg = 0x42L;
		dataRecord.wInternalID = deal.InternalID;
		dataRecord.lDealPrice = deal.Price;
		dataRecord.lRefPrice = deal.RefPrice;
		setLimits(deal.InternalID, deal.Limit, deal.LimitOperation, deal.UpStopPrice, deal.DownStopPrice);
		rtPriceList.SaveRTPrice(dataRecord, 0, 1, (byte) 4);
	}

	/** 資料結束: 檔數相符時保存並通知同步完成 (1060), 不符時重新要求 */
	private void handleServerStatus(TRS_WRITE_SKYDEC_SERVER_STATUS status) {
		// Runs at data end: it checks the received counts against what was stored, retries once on
		// a mismatch, and otherwise commits the temporary lists and codes to files and opens
		// subscriptions.
		if (!status.DataEnd)
			return;
		if (status.MarketCount != marketCategory.GetMarketCount()
				|| status.FutureCount != stockNameData.GetFutureCount()
				|| status.CategoryCount != marketCategory.GetCategoryCount()
				|| status.TotalStockCount != stockNameData.GetStockNameCount())
			dataError = true;

		if (dataError) {
			stockNameData.ClearStockBuff();
			// 第一次不符時以空的靜態代碼重新要求
			if (dateIndex == 0) {
				dataError = false;
				dateIndex = 1;
				apRequestData.RequestDataInfo(new TRS_REQUEST_SKYENC_STOCK_STATIC_CODE());
				return;
			}
			dataError = false;
		}

		// The commit order keeps the temporary lists separate until each component copies and
		// saves them under the same market static code.
		stockNameData.ClearStock();
		marketCategory.CopyData();
		marketCategory.SaveMarketCode(marketStaticCode);
		marketCategory.SaveMainCategory();
		stepTable.SaveMarketCode(marketStaticCode);
		stockNameData.CopyListTmpToList();
		stockNameData.SaveStockCode(marketStaticCode);
		marketInfo.SaveFile();
		marketInfo.SaveMarketCode(marketStaticCode);
		stockTick.SaveStaticCode(marketStaticCode);

		dataLoaded = true;
		active = true;
		syncStepTables();
		// Rates are cleared so request 9 fetches fresh ones, and any subscriptions recorded while
		// inactive are sent by rebroadcast.
		topRate = 0;
		bottomRate = 0;
		Request(9, null);
		rebroadcast();
		Notify((short) 1060, 0, null);
		Notify((short) 1023, 0, null);
	}

	private void handleStockMessage(TRS_WRITE_SKYDEC_STOCK_MESSAGE message) {
		// The 0x10000000 type gets one notify with no item; any other non-zero type notifies for
		// its item, and 0 is ignored.
		if (message.MessageType == 0x10000000)
			Notify((short) 1076, 0, null);
		else if (message.MessageType != 0)
			Notify((short) 1013, message.InternalID, null);
	}

	private void stampDataLog(TRS_STRUCT_DATA_LOG log) {
		// Uses the device's current local time; Calendar months start at 0, hence the + 1, giving
		// yyyymmdd and hhmmss.
		Calendar cal = Calendar.getInstance();
		log.Date = cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
		log.Time = cal.get(Calendar.HOUR_OF_DAY) * 10000 + cal.get(Calendar.MINUTE) * 100 + cal.get(Calendar.SECOND);
		dataLog.SetData(log);
	}

	/**
	 * Closes the tick, bar and price stores in this order; called at day change, at close and for
	 * read code 1099.
	 */
	private void closeAndSave() {
		stockData.Close();
		allTick.Close();
		minTick.Close();
		indexMinTick.Close();
		rtPriceList.Close();
	}

	// ------------------------------------------------------------------ 報價訂閱

	// 將要求表中的商品全部再送一次
	private void rebroadcast() {
		// Rebuilds the filter from occupied slots, packed to the front of the ID list, and resends
		// them all with delay set.
		int count = 0;
		broadcastFilter.nServiceID = SERVICE_ID;
		for (int i = 0; i < 128; i++) {
			if (m_ReqData.InternalID[i] > 0) {
				broadcastFilter.nStkIDList[count++] = m_ReqData.InternalID[i];
				broadcastFilter.lFilterValue |= m_ReqData.Filter[i];
			}
		}
		broadcastFilter.sStkCount = (short) count;
		m_ReqData.InternalNum = count;
		applyBroadcastFilter(broadcastFilter, true, true);
	}

	/**
	 * Lists over 128 items are ignored; a zero filter means unsubscribe, so only non-zero filters
	 * get the fixed extra bits added.
	 */
	private void requestFilter(StockBroadcastFilter filter) {
		if (filter.sStkCount > 128)
			return;
		// 任何訂閱都一併要求這些欄位
		if (filter.lFilterValue != 0L)
			filter.lFilterValue |= 0x200000000L | 0x20000L | 0x8000L | 0x4000L | 0x1000L | 0x800L | 0x200L | 0x100L | 0xFFL;
		applyBroadcastFilter(filter, false, false);
	}

	/**
	 * Linear search over the 128 slots; slotOf(0) finds a free slot.
	 */
	private int slotOf(int internalID) {
		for (int i = 0; i < 128; i++)
			if (m_ReqData.InternalID[i] == internalID)
				return i;
		return -1;
	}

	/**
	 * 加入 (lFilterValue != 0) 或移除 (== 0) 訂閱; allInternalID 時重送整個要求表.
	 */
	private void applyBroadcastFilter(StockBroadcastFilter filter, boolean allInternalID, boolean delay) {
		// Three paths: a zero filter removes subscriptions, a non-zero filter adds them, and
		// allInternalID resends every occupied slot. The table is updated even while data is not
		// loaded; the requests go out only once dataLoaded and active are both set.
		TRS_STRUCT_REQ_BROADCAST req = new TRS_STRUCT_REQ_BROADCAST();
		req.broadcastType = SERVICE_ID;
		req.enabled = delay;
		if (!allInternalID && (filter.sStkCount <= 0 || filter.sStkCount > 128))
			return;
		if (!allInternalID && filter.lFilterValue == 0) {
			for (int i = 0; i < filter.sStkCount; i++) {
				int slot = slotOf(filter.nStkIDList[i]);
				// The count is only decremented for a found slot with a valid ID; the slot is
				// freed and unbroadcast only when the last subscriber leaves.
				if (slot < 0 || filter.nStkIDList[i] <= 0 || --m_ReqData.Count[slot] > 0)
					continue;
				m_ReqData.InternalID[slot] = 0;
				m_ReqData.Filter[slot] = 0;
				m_ReqData.InternalNum = Math.max(0, m_ReqData.InternalNum - 1);
				req.flags[req.broadcastCount] = false;
				req.seqNumbers[req.broadcastCount] = filter.nStkIDList[i];
				req.relativeIDs[req.broadcastCount++] = (byte) slot;
			}
			if (req.broadcastCount > 0)
				apRequestData.requestUnBroadcast(req);
			return;
		}
		if (!allInternalID) {
			for (int i = 0; i < filter.sStkCount; i++) {
				int id = filter.nStkIDList[i];
				if (id <= 0)
					continue;
				int slot = slotOf(id);
				// A request is sent only for a new slot or when the filter adds bits; for example
				// a slot holding 0x20 asked again for 0x20 just gains a count, while 0x40 triggers
				// a send.
				boolean send = slot < 0 || (m_ReqData.Filter[slot] | filter.lFilterValue) != m_ReqData.Filter[slot];
				if (slot < 0) {
					slot = slotOf(0);
					// 要求表已滿
					if (slot < 0)
						break;
					m_ReqData.InternalID[slot] = id;
					m_ReqData.InternalNum++;
				}
				m_ReqData.Count[slot]++;
				m_ReqData.Filter[slot] |= filter.lFilterValue;
				if (send) {
					req.seqNumbers[req.broadcastCount] = id;
					req.relativeIDs[req.broadcastCount++] = (byte) slot;
				}
			}
		} else {
			for (int i = 0; i < 128; i++) {
				if (m_ReqData.InternalID[i] > 0) {
					req.seqNumbers[req.broadcastCount] = m_ReqData.InternalID[i];
					req.relativeIDs[req.broadcastCount++] = (byte) i;
				}
			}
		}
		// 商品資料未同步前只記錄要求
		if (!dataLoaded || !active || req.broadcastCount == 0)
			return;
		for (int i = 0; i < req.broadcastCount; i++) {
			long value = m_ReqData.Filter[req.relativeIDs[i]];
			int mask = 0;
			// A filter of -1 (all bits) gets a fixed mask; otherwise each group of filter bits
			// adds its own mask bits.
			if (value == -1L) {
				mask = 0xBF;
			} else {
				if ((value & 0x11L) != 0)
					mask |= 0x80;
				if ((value & 0x204L) != 0)
					mask |= 0x0C;
				if ((value & 0x400L) != 0)
					mask |= 0x02;
				if ((value & 0x2AL) != 0)
					mask |= 0x01;
				if ((value & 0xC0L) != 0)
					mask |= 0x10;
				if ((value & 0x8000L) != 0)
					mask |= 0x20;
			}
			req.flags[i] = true;
			req.stockIDs[i] = mask;
			req.requestID = (int) value;
		}
		// The table is handed over before the request so both reflect the same slots.
		apRequestData.SetReqData(m_ReqData);
		apRequestData.requestBroadcast(req, allInternalID);

		// 需要歷史 Tick 的商品
		for (int i = 0; i < req.broadcastCount; i++) {
			long value = m_ReqData.Filter[req.relativeIDs[i]];
			long field = 0;
			boolean old = false;
			if ((value & 0x80000L) != 0)
				old = true;
			if ((value & 0x100000L) != 0 || (value & 0x100000000L) != 0) {
				field |= 2L;
				old = true;
			}
			if ((value & 0x1000000L) != 0) {
				field |= 0x1000000L;
				// A full resend deletes the stored price-volume table so it is fetched again; an
				// incremental add skips it when its status is 2.
				if (allInternalID)
					stockTick.DelPriceVolumeData(req.seqNumbers[i]);
				else if (stockTick.GetPriceVolumeStatus(req.seqNumbers[i]) == 2)
					continue;
				old = true;
			}
			if (old)
				apRequestData.requestOldTick((byte) SERVICE_ID, req.seqNumbers[i], field);
		}
	}

	/**
	 * 找出尚未收到的 Tick 區段. 分K 要求由已存分鐘數接續, 成交明細由第一筆空白 Tick 起.
	 */
	public void SearchStockHole(int internalID, TRS_STRUCT_STOCK_HOLE hole, long filter) {
		// IDs above 32768 are reduced by 32768 first. For minute bars the hole starts at the
		// stored bar count; for all-ticks it starts at the first tick with zero price and volume.
		// HoleNum stays 0 when no hole is found or no filter bit matches.
		int id = internalID > 32768 ? internalID - 32768 : internalID;
		hole.HoleNum = 0;
		TRS_STRUCT_STOCK_DATA saved = stockData.GetStkSavePtr(id);
		if ((filter & (0x100000L | 0x100000000L)) != 0) {
			minTick.GetTickInfo(id);
			hole.StartTime[0] = minTick.GetDealCount(id);
			hole.EndTime[0] = 0;
			hole.HoleNum = 1;
			return;
		}
		if ((filter & 0x80000L) == 0 || saved == null)
			return;
		allTick.GetTickInfo(id);
		for (int i = 0; i < saved.TotalRecord; i++) {
			tickStruct.clear();
			allTick.GetAllDealTick(id, i, tickStruct);
			if (tickStruct.Price == 0 && tickStruct.Volume == 0) {
				hole.StartTime[0] = i;
				hole.EndTime[0] = 0;
				hole.HoleNum = 1;
				return;
			}
		}
	}

	/**
	 * Indexes always use the minute-bar path.
	 */
	public void SearchIndexHole(int internalID, TRS_STRUCT_STOCK_HOLE hole) {
		SearchStockHole(internalID, hole, 0x100000L);
	}

	// ------------------------------------------------------------------ 讀取 (畫面查詢)

	private static <T extends IStockData> T arg(Object obj, IStockRemoteData remote, Supplier<T> create) {
		// A local call passes the query object itself; a remote call gets a new object of the
		// right type from remote.CreateIStockData.
		@SuppressWarnings("unchecked")
		T data = remote == null ? (T) obj : (T) remote.CreateIStockData(create.get());
		return data;
	}

	/**
	 * Local callers already hold the filled object, so only remote calls are sent back.
	 */
	private static void reply(IStockRemoteData remote, IStockData data) {
		if (remote != null)
			remote.marshallData(data);
	}

	/*
	 * serviceCode 高位元組 0 為本地呼叫, 其他為遠端 (IStockRemoteData); 低三位元組為查詢代碼.
	 */
	@Override
	public void OnReadData(int serviceCode, Object obj) {
		// The high byte of serviceCode selects a remote caller; cases that return early (1006,
		// 1009, 1099 and unknown codes) send no reply.
		IStockRemoteData remote = (serviceCode >> 24) == 0 ? null : (IStockRemoteData) obj;
		IStockData data;
		switch (serviceCode & 0xFFFFFF) {
		case 1:
			requestFilter((StockBroadcastFilter) (data = arg(obj, remote, StockBroadcastFilter::new)));
			break;
		case 1000: {
			// 成交時間 hhmmss: 最新報價的時間 (自開盤起的秒數) 加上其市場的開盤分鐘
			STOCK_DATA_NOWTIME now = arg(obj, remote, STOCK_DATA_NOWTIME::new);
			if (lastTradeTime >= 0) {
				STOCK_TIME_DATA open = new STOCK_TIME_DATA();
				open.StkSeq = lastTradeSeq;
				fillTimeData(open);
				// Example: with an opening minute of 540 and lastTradeTime 3725 seconds, minute is
				// 540 + 62 = 602, so wTradeTime is 10 * 10000 + 2 * 100 + 5 = 100205; with no
				// trade (-1) it is left untouched.
				int minute = open.StkAMStartTime + lastTradeTime / 60;
				now.wTradeTime = minute / 60 * 10000 + minute % 60 * 100 + lastTradeTime % 60;
			}
			data = now;
			break;
		}
		case 1001: {
			STOCK_DATA_TRADEDATE date = arg(obj, remote, STOCK_DATA_TRADEDATE::new);
			date.wOpenDay = (int) tradeDate;
			date.wTradeDay = (int) tradeDate;
			data = date;
			break;
		}
		case 1002: {
			STOCK_DEAL_FLAG flag = arg(obj, remote, STOCK_DEAL_FLAG::new);
			// DealFlag is the status shifted by one, so status 0 reads as 1.
			flag.DealFlag = (byte) (m_Today.status + 1);
			flag.TSEFlag = 0;
			flag.OTCFlag = 0;
			flag.FutureFlag = 0;
			data = flag;
			break;
		}
		case 1006:
			clearAllStockCaches();
			return;
		case 1007:
			reloadStockList((RELOAD_STOCK_LIST) (data = arg(obj, remote, RELOAD_STOCK_LIST::new)));
			break;
		case 1009:
			reloadNames();
			return;
		case 1098:
			((STOCK_DATA_SYNC_OK) (data = arg(obj, remote, STOCK_DATA_SYNC_OK::new))).SyncOK = active;
			break;
		case 1099:
			closeAndSave();
			return;
		case 1100:
			stockNameData.GetStockNameExist((STOCK_NAME_EXIST) (data = arg(obj, remote, STOCK_NAME_EXIST::new)));
			break;
		case 1101:
			stockNameData.GetStockName((STOCK_NAME_INFO) (data = arg(obj, remote, STOCK_NAME_INFO::new)));
			break;
		case 1109:
			stockNameData.GetStockID((STOCK_ID_INFO) (data = arg(obj, remote, STOCK_ID_INFO::new)));
			break;
		case 1110:
			marketCategory.GetCategoryConceptName((CATEGORY_CONCEPT_NAMEX) (data = arg(obj, remote, CATEGORY_CONCEPT_NAMEX::new)));
			break;
		case 1111:
			stockNameData.GetStockMarket((STOCK_NAME_SELECT) (data = arg(obj, remote, STOCK_NAME_SELECT::new)), tradeDate);
			break;
		case 1113:
			stockNameData.GetCategoryID((STOCK_GROUP_INFO) (data = arg(obj, remote, STOCK_GROUP_INFO::new)));
			break;
		case 1114:
			stockNameData.GetStockIDCategory((STOCK_SEQ_INFO) (data = arg(obj, remote, STOCK_SEQ_INFO::new)));
			break;
		case 1116:
			stockNameData.GetStockNameID((STOCK_NAME_ID) (data = arg(obj, remote, STOCK_NAME_ID::new)));
			break;
		case 1137:
			stockNameData.GetStockIDToSeq((STOCK_ID_TO_SEQ) (data = arg(obj, remote, STOCK_ID_TO_SEQ::new)));
			break;
		case 1119:
			convertDealPrice((STOCK_DEAL_PRICE) (data = arg(obj, remote, STOCK_DEAL_PRICE::new)));
			break;
		case 1126:
			stockNameData.GetStockDealUnit((STOCK_DEAL_UNIT) (data = arg(obj, remote, STOCK_DEAL_UNIT::new)));
			break;
		case 1129:
			stockNameData.GetStockNameX((STOCK_NAME_INFOX) (data = arg(obj, remote, STOCK_NAME_INFOX::new)));
			break;
		case 1132:
			fillCategory((STOCK_CATEGORY) (data = arg(obj, remote, STOCK_CATEGORY::new)));
			break;
		case 1136:
			stockNameData.GetCategoryIDX((STOCK_GROUP_INFOX) (data = arg(obj, remote, STOCK_GROUP_INFOX::new)));
			break;
		case 1004:
			fillTimeData((STOCK_TIME_DATA) (data = arg(obj, remote, STOCK_TIME_DATA::new)));
			break;
		case 1201:
			processReadStockData((STOCK_DATA) (data = arg(obj, remote, STOCK_DATA::new)));
			break;
		case 1203:
			processReadStockCount((STOCK_DATA_COUNT) (data = arg(obj, remote, STOCK_DATA_COUNT::new)));
			break;
		case 1206:
			fillMinTick((STOCK_TICK_MIN) (data = arg(obj, remote, STOCK_TICK_MIN::new)));
			break;
		case 1207:
			fillFiveBidAsk((STOCK_FIVE_BIDASK) (data = arg(obj, remote, STOCK_FIVE_BIDASK::new)));
			break;
		case 1208:
			fillAllTick((STOCK_TICK_ALL) (data = arg(obj, remote, STOCK_TICK_ALL::new)));
			break;
		case 1211:
			fillPriceVolume((STOCK_PRICE_VOLUME) (data = arg(obj, remote, STOCK_PRICE_VOLUME::new)));
			break;
		case 1216:
			fillIndexTicks((INDEX_TICK_ALL) (data = arg(obj, remote, INDEX_TICK_ALL::new)));
			break;
		case 1218: {
			POSTPONE_DATA list = arg(obj, remote, POSTPONE_DATA::new);
			// Type POST_PONE_OPEN reads list 1, any other type reads list 0; the lists are
			// requested from the server the first time.
			POSTPONE_DATA saved = postpone[list.Type == POSTPONE_DATA.POST_PONE_OPEN ? 1 : 0];
			requestLists();
			list.PostPoneTime = saved.PostPoneTime;
			list.nCount = saved.nCount;
			System.arraycopy(saved.wInternalID, 0, list.wInternalID, 0, saved.nCount);
			data = list;
			break;
		}
		case 1220: {
			WARNING_DATA list = arg(obj, remote, WARNING_DATA::new);
			requestLists();
			list.nCount = warnings.nCount;
			System.arraycopy(warnings.nInternalID, 0, list.nInternalID, 0, warnings.nCount);
			System.arraycopy(warnings.nWarning, 0, list.nWarning, 0, warnings.nCount);
			data = list;
			break;
		}
		case 1221: {
			IPO_DATA list = arg(obj, remote, IPO_DATA::new);
			requestLists();
			list.nCount = ipoList.nCount;
			System.arraycopy(ipoList.nInternalID, 0, list.nInternalID, 0, ipoList.nCount);
			data = list;
			break;
		}
		case 1291: {
			STOCK_DAY_TRADING_LIST list = arg(obj, remote, STOCK_DAY_TRADING_LIST::new);
			list.Count = dayTrading.Count;
			System.arraycopy(dayTrading.StkSeq, 0, list.StkSeq, 0, dayTrading.Count);
			System.arraycopy(dayTrading.TradeType, 0, list.TradeType, 0, dayTrading.Count);
			data = list;
			break;
		}
		case 1301:
			fillWarrantSecurities((STOCK_WARRANT_SECURITIES) (data = arg(obj, remote, STOCK_WARRANT_SECURITIES::new)));
			break;
		case 1302:
			fillSecuritiesWarrants((STOCK_WARRANT_SECURITIES_LIST) (data = arg(obj, remote, STOCK_WARRANT_SECURITIES_LIST::new)));
			break;
		case 1303:
			fillWarrantSecuritiesName((STOCK_WARRANT_SECURITIES_ID_NAME) (data = arg(obj, remote, STOCK_WARRANT_SECURITIES_ID_NAME::new)));
			break;
		case 1250:
			processReadIndexSummary((INDEX_SUMMARY) (data = arg(obj, remote, INDEX_SUMMARY::new)));
			break;
		case 1251:
			fillIndexDataMin((INDEX_DATA_INFO) (data = arg(obj, remote, INDEX_DATA_INFO::new)));
			break;
		case 1252:
			fillIndexSummary((INDEX_SUMMARY_DATA_INFO) (data = arg(obj, remote, INDEX_SUMMARY_DATA_INFO::new)));
			break;
		default:
			return;
		}
		reply(remote, data);
	}

	/**
	 * Wider than clearTradeData: it also clears the request helper and the closed status, but
	 * keeps lastTradeTime and the index minute bars, and notifies 1023.
	 */
	private void clearAllStockCaches() {
		allTick.Clear();
		minTick.Clear();
		stockData.Clear();
		apRequestData.Clear();
		stockTick.ClearPriceVolumeTradeDate(tradeDate, true);
		rtPriceList.SetStkStatus(false);
		rtPriceList.ClearTradeDate(tradeDate, true);
		Notify((short) 1023, 0, null);
	}

	/**
	 * 重新要求已訂閱商品的報價: 清除其暫存報價與 Tick 後重送整個要求表.
	 */
	private void reloadStockList(RELOAD_STOCK_LIST list) {
		// Acts only if at least one listed ID is subscribed; then every listed ID with saved data
		// is reset, even unsubscribed ones, and the whole table is resent.
		if (list.Count <= 0 || list.Count > 128)
			return;
		boolean subscribed = false;
		for (int i = 0; i < list.Count; i++)
			subscribed |= list.IDList[i] > 0 && slotOf(list.IDList[i]) >= 0;
		if (!subscribed)
			return;
		for (int i = 0; i < list.Count; i++) {
			int id = list.IDList[i];
			if (id > 0 && id < 32768 && stockData.GetStkSavePtr(id) != null) {
				stockData.SetStkSavePtr(id);
				minTick.DelTickInfo(id);
				allTick.DelTickInfo(id);
				Notify((short) 1013, id, null);
			}
		}
		rebroadcast();
	}

	// 重新載入商品名稱
	private void reloadNames() {
		// Drops the names in memory and reads both name files again.
		stockNameData.Clear();
		stockNameData.loadFile();
		stockNameData.loadFile2();
	}

	// 成交價: 以參考價加差距換算, 沒有成交價時以參考價表示; ReqFlag 時向伺服器要求
	private void convertDealPrice(STOCK_DEAL_PRICE deal) {
		// Handles at most 63 entries; DealPrice is converted while RefPrice still holds the
		// reference level, and only then is RefPrice converted, so the order matters. A missing
		// deal shows the reference price.
		rtPriceList.ReadStockDealPrice(deal);
		for (int i = 0; i < deal.Count && i < 63; i++) {
			if (deal.RefPrice[i] == NA) {
				deal.DealPrice[i] = NA;
				continue;
			}
			int step = stepOf(deal.StkSeq[i]);
			deal.DealPrice[i] = realPrice(step, deal.RefPrice[i], deal.DealPrice[i] == NA ? 0 : deal.DealPrice[i]);
			deal.RefPrice[i] = realPrice(step, deal.RefPrice[i], 0);
		}
		if (deal.ReqFlag)
			apRequestData.requestDealPrice(deal);
	}

	/**
	 * The category comes from the name data; market data is filled only for a known market, but
	 * the category count is still asked for with -1.
	 */
	private void fillCategory(STOCK_CATEGORY category) {
		STOCK_GROUP_INFO group = new STOCK_GROUP_INFO();
		group.StkSeq = category.StkSeq;
		stockNameData.GetCategoryID(group);
		category.MarketID = group.MarketID;
		category.CategoryID = group.GroupSeq;
		short market = stockNameData.GetMarketID(category.StkSeq);
		if (market != -1)
			marketCategory.GetMarketCategoryData(market, category);
		category.CategoryCount = (short) stockNameData.GetCategoryCount(market, category.CategoryID);
	}

	/**
	 * Leaves StkCount unchanged for an invalid ID or an item with no saved record.
	 */
	public void processReadStockCount(STOCK_DATA_COUNT count) {
		if (count.StkSeq >= 32768 || count.StkSeq <= 0)
			return;
		TRS_STRUCT_STOCK_DATA saved = stockData.GetStkSavePtr(count.StkSeq);
		if (saved != null)
			count.StkCount = saved.TotalRecord;
	}

	/** price 帶入商品序號, volume 回傳參考價 (無資料為 -2147483648) */
	public void processReadLevelPrice(TRS_STRUCT_STOCK_LEVEL_PRICE price) {
		// The value returned is the stored reference level, not a real price.
		price.volume = NA;
		if (price.price <= 0 || price.price >= 32768)
			return;
		dataRecord.clear();
		dataRecord.lUpdateFg = 2L;
		dataRecord.wInternalID = price.price;
		if (rtPriceList.GetRTPrice(dataRecord, 1))
			price.volume = dataRecord.lRefPrice;
	}

	/**
	 * MarketID 2 reads summary slot 1, any other ID slot 0.
	 */
	public void processReadIndexSummary(INDEX_SUMMARY summary) {
		TRS_STRUCT_INDEX_SUMMARY_DATA data = new TRS_STRUCT_INDEX_SUMMARY_DATA();
		rtPriceList.GetIndexSummary(data, (byte) (summary.MarketID == 2 ? 1 : 0));
		summary.Summary.ServerRecords = data.ServerRecords;
		summary.Summary.DataCount = data.DataCount;
		summary.Summary.DataValue1 = data.DataValue1;
		summary.Summary.DataValue2 = data.DataValue2;
		summary.Summary.DataValue3 = data.DataValue3;
		summary.Summary.DataValue4 = data.DataValue4;
		summary.Summary.PreValue4 = data.PreValue4;
		summary.Summary.bINDEX_UPDOWN_RATE = data.bINDEX_UPDOWN_RATE;
		summary.Summary.bINDEX_VOLUME_RATE = data.bINDEX_VOLUME_RATE;
		summary.Summary.bINDEX_LAST_VOLUME_RATE = data.bINDEX_LAST_VOLUME_RATE;
		summary.Summary.bINDEX_VOLUME_PERCENT = data.bINDEX_VOLUME_PERCENT;
	}

	/** 延後開收盤, 警示與 IPO 名單: 連線後第一次讀取時向伺服器要求 (407, 408, 411) */
	private void requestLists() {
		// One-shot per sync: the flag is reset by each date/time packet.
		if (listsRequested)
			return;
		listsRequested = true;
		TRS_REQUEST_SKYENC_STOCK_POSTPONE_CLOSE postponeReq = new TRS_REQUEST_SKYENC_STOCK_POSTPONE_CLOSE();
		postponeReq.PostponeOpenFlag = true;
		postponeReq.PostponeCloseFlag = true;
		Request(407, postponeReq);
		TRS_REQUEST_SKYENC_STOCK_WARNING warningReq = new TRS_REQUEST_SKYENC_STOCK_WARNING();
		warningReq.WarningFlag = true;
		Request(408, warningReq);
		TRS_REQUEST_SKYENC_STOCK_IPO ipoReq = new TRS_REQUEST_SKYENC_STOCK_IPO();
		ipoReq.IPOFlag = true;
		Request(411, ipoReq);
	}

	/** 權證發行券商: 代碼與名稱 */
	private void fillWarrantSecurities(STOCK_WARRANT_SECURITIES table) {
		// Names are cloned so the caller does not share arrays with the stored table.
		table.Count = warrantSecurities.Count;
		for (int i = 0; i < table.Count; i++) {
			table.SecuritiesName[i].SecuritiesID = warrantSecurities.SecuritiesName[i].SecuritiesID;
			table.SecuritiesName[i].SecuritiesName = warrantSecurities.SecuritiesName[i].SecuritiesName.clone();
		}
	}

	/** 券商 (SecuritiesID) 發行的權證 */
	private void fillSecuritiesWarrants(STOCK_WARRANT_SECURITIES_LIST list) {
		// An unknown issuer gives Count 0, and the list is cut to the caller's capacity.
		int[] ids = securitiesWarrants.getOrDefault((int) list.SecuritiesID, new int[0]);
		list.Count = Math.min(ids.length, list.StkSeq.length);
		System.arraycopy(ids, 0, list.StkSeq, 0, list.Count);
	}

	/** 權證 (StkSeq) 的發行券商 */
	private void fillWarrantSecuritiesName(STOCK_WARRANT_SECURITIES_ID_NAME info) {
		// Returns the first issuer whose list holds StkSeq; if none does, info is left unchanged.
		for (int i = 0; i < warrantSecurities.Count; i++) {
			int[] ids = securitiesWarrants.getOrDefault((int) warrantSecurities.SecuritiesName[i].SecuritiesID, new int[0]);
			for (int id : ids)
				if (id == info.StkSeq) {
					info.SecuritiesID = warrantSecurities.SecuritiesName[i].SecuritiesID;
					info.SecuritiesName = warrantSecurities.SecuritiesName[i].SecuritiesName.clone();
					return;
				}
		}
	}

	/**
	 * 大盤統計: 每分鐘的漲跌家數與成交/買進/賣出的筆數與股數; 目前值為各分鐘的合計與最後一分鐘的家數.
	 */
	private void fillIndexDataMin(INDEX_DATA_INFO info) {
		// Example: two minutes with 100 and 50 deal shares give CurShareDeal 150, while the
		// up/down counts come from the second minute only.
		info.MinDataCount = 0;
		if (info.StkSeq >= 32768 || info.StkSeq <= 0)
			return;
		int count = indexMinTick.GetIndexDealCount(info.StkSeq);
		info.CurShareBuy = info.CurShareSale = info.CurShareDeal = 0;
		info.CurCountBuy = info.CurCountSale = info.CurCountDeal = 0;
		for (int i = 0; i < count; i++) {
			indexMinTick.GetIndexDealTick(info.StkSeq, i, i, info);
			INDEX_MIN_DATA m = info.MinData[i];
			info.CurShareBuy += m.MinShareBuy;
			info.CurShareSale += m.MinShareSale;
			info.CurShareDeal += m.MinShareDeal;
			info.CurCountBuy += m.MinCountBuy;
			info.CurCountSale += m.MinCountSale;
			info.CurCountDeal += m.MinCountDeal;
			info.CurUpCount = m.MinUpCount;
			info.CurDownCount = m.MinDownCount;
			info.CurUpStopCount = m.MinUpStopCount;
			info.CurDownStopCount = m.MinDownStopCount;
			info.CurUnchanged = m.MinUnchanged;
		}
		info.MinDataCount = count;
	}

	/**
	 * 類股指數 (MarketID 1 上市, 2 上櫃): ReqFlag 訂閱, UnReqFlag 解除訂閱, 並讀出所存的參考價, 指數 (實際價格) 與成交量.
	 */
	private void fillIndexSummary(INDEX_SUMMARY_DATA_INFO info) {
		// A request 413 is sent on every read that sets either flag, then the stored values for
		// that market are read; items without a usable step get NA prices.
		if (info.ReqFlag || info.UnReqFlag) {
			TRS_REQUEST_SKYENC_INDEX_SUMMARY3 req = new TRS_REQUEST_SKYENC_INDEX_SUMMARY3();
			req.TseFlag = info.MarketID != 2;
			req.OtcFlag = info.MarketID == 2;
			req.PriceFlag = true;
			req.VolumeFlag = true;
			req.RefFlag = true;
			req.UnRegister = info.UnReqFlag;
			Request(413, req);
		}
		TRS_WRITE_SKYDEC_INDEX_SUMMARY3 saved = indexSummary3[info.MarketID == 2 ? 1 : 0];
		info.Count = saved.Count;
		for (int i = 0; i < saved.Count; i++) {
			int step = stepOf(saved.InternalID[i]);
			info.InternalID[i] = saved.InternalID[i];
			info.RefPrice[i] = step < 0 ? (int) NA : (int) realPrice(step, saved.RefPrice[i], 0);
			info.Price[i] = step < 0 ? (int) NA : (int) realPrice(step, saved.Price[i], 0);
			info.Volume[i] = saved.Volume[i];
		}
	}

	/**
	 * 報價: 價格以參考價加差距經步階表換算為實際價格 (乘以 10^小數位數).
	 */
	public void processReadStockData(STOCK_DATA sd) {
		// Maps the caller's InfoFlag bits to the price list's query bits so only the needed fields
		// are read.
		long query = (sd.InfoFlag & 1L) != 0 ? 3L : 1L;
		if ((sd.InfoFlag & 0x10L) != 0)
			query |= 0xCL;
		if ((sd.InfoFlag & 0x204L) != 0)
			query |= 0x10L;
		if ((sd.InfoFlag & 0x28L) != 0)
			query |= 0x40L;
		if ((sd.InfoFlag & 0x8040L) != 0)
			query |= 0x100L;
		if ((sd.InfoFlag & 0x80L) != 0)
			query |= 0x80L;
		if ((sd.InfoFlag & 0x8000L) != 0)
			query |= 0x200L;
		if ((sd.InfoFlag & 0x100L) != 0)
			query |= 0x800L;
		int id = sd.StkSeq;
		if (id >= 32768 || id <= 0)
			return;
		int step = stepOf(id);
		// Without a step only the closed bit is updated, since prices cannot be converted.
		if (step < 0) {
			sd.StkStatus = m_Today.status == 2 ? sd.StkStatus | 2 : sd.StkStatus & ~2;
			return;
		}
		if (sd.lUpdateQueryFg == -1)
			sd.lUpdateQueryFg = 0;
		dataRecord.clear();
		dataRecord.wInternalID = id;
		dataRecord.lUpdateFg = query;
		rtPriceList.GetRTPrice(dataRecord, 1);
		sd.lUpdateQueryFg = dataRecord.lUpdateQueryFg;

		// StkStatus is rebuilt from the stored status bits only when this flag is asked for.
		if ((sd.InfoFlag & 0x4000L) != 0) {
			sd.StkStatus = 0;
			if ((dataRecord.byStatus & 2) != 0) {
				sd.StkStatus |= 4;
				if ((dataRecord.byStatus & 4) != 0)
					sd.StkStatus |= 8;
				if ((dataRecord.byStatus & 8) != 0)
					sd.StkStatus |= 0x10;
			}
		}
		long ref = dataRecord.lRefPrice;
		if ((sd.InfoFlag & 1L) != 0)
			sd.Refp = realPrice(step, ref, 0);
		if ((sd.InfoFlag & 0x10L) != 0) {
			sd.PriceLimit = dataRecord.Limit ? 1 : 0;
			sd.UpStop = realPrice(step, ref, dataRecord.lRisePrice);
			sd.DownStop = realPrice(step, ref, dataRecord.lFallPrice);
		}
		if ((sd.InfoFlag & 0x204L) != 0) {
			sd.Bid = realPrice(step, ref, dataRecord.lBidPrice);
			// Shares are zeroed whenever the converted price is NA, so a missing price never shows
			// with a volume.
			sd.BidShare = sd.Bid == NA ? 0 : dataRecord.lBidVol;
			sd.Ask = realPrice(step, ref, dataRecord.lAskPrice);
			sd.AskShare = sd.Ask == NA ? 0 : dataRecord.lAskVol;
			sd.DBidPrice = NA;
			sd.DBidShare = 0;
			sd.DAskPrice = NA;
			sd.DAskShare = 0;
			sd.OddLot.Bid = realPrice(step, ref, dataRecord.lOddBidPrice);
			sd.OddLot.BidShare = 0;
			sd.OddLot.Ask = realPrice(step, ref, dataRecord.lOddAskPrice);
			sd.OddLot.AskShare = 0;
		}
		if ((sd.InfoFlag & 0x20L) != 0) {
			sd.Open = realPrice(step, ref, dataRecord.lOpenPrice);
			sd.High = realPrice(step, ref, dataRecord.lHighPrice);
			sd.Low = realPrice(step, ref, dataRecord.lLowPrice);
			sd.Close = realPrice(step, ref, dataRecord.lDealPrice);
			sd.OddLot.Deal = realPrice(step, ref, dataRecord.lOddDealPrice);
		}
		if ((sd.InfoFlag & 0x80L) != 0) {
			sd.VolOne = dataRecord.lDealVol;
			sd.InOutStatus = dataRecord.InOutStatus;
		}
		if ((sd.InfoFlag & 0x40L) != 0) {
			sd.VolTot = dataRecord.lTotVol;
			sd.OddLot.Volume = dataRecord.lOddVol;
			sd.TotPrice = dataRecord.lTotPrice;
			sd.AverPrice = NA;
		}
		if ((sd.InfoFlag & 0x8000L) != 0) {
			sd.VolInSide = dataRecord.lInVol;
			sd.VolOutSide = dataRecord.lOutVol;
		}
		sd.TickTime = dataRecord.nTime;
		sd.DealCount = dataRecord.TotalRecord;
		sd.SBidPrice = NA;
		sd.SAskPrice = NA;
		// The closed bit is set or cleared last, after any rebuild of StkStatus above.
		sd.StkStatus = m_Today.status == 2 ? sd.StkStatus | 2 : sd.StkStatus & ~2;
	}

	/**
	 * Levels with zero volume show NA, and a NA price zeroes its volume.
	 */
	private void fillFiveBidAsk(STOCK_FIVE_BIDASK five) {
		if (five.StkSeq >= 32768 || five.StkSeq <= 0)
			return;
		int step = stepOf(five.StkSeq);
		if (step < 0)
			return;
		dataRecord.clear();
		dataRecord.wInternalID = five.StkSeq;
		dataRecord.lUpdateFg = 8270L;
		if (!rtPriceList.GetRTPrice(dataRecord, 1))
			return;
		five.OneBidMP = dataRecord.bBidMP;
		five.OneAskMP = dataRecord.bAskMP;
		for (int i = 0; i < 5; i++) {
			TRS_STRUCT_STOCK_DATA_BIDASK level = dataRecord.stBidAsk[i];
			five.FivBidPrc[i] = level.lBidVol == 0 ? NA : realPrice(step, dataRecord.lRefPrice, level.lBid);
			five.FivBidVol[i] = five.FivBidPrc[i] == NA ? 0 : level.lBidVol;
			five.FivAskPrc[i] = level.lAskVol == 0 ? NA : realPrice(step, dataRecord.lRefPrice, level.lAsk);
			five.FivAskVol[i] = five.FivAskPrc[i] == NA ? 0 : level.lAskVol;
		}
	}

	/**
	 * bEnd is true when the last stored bar was returned, when nothing was returned, or when the
	 * item has no usable data.
	 */
	private void fillMinTick(STOCK_TICK_MIN reply) {
		reply.nCount = 0;
		int id = reply.wInternalID;
		if (id >= 32768 || id <= 0 || reply.wTime == null)
			return;
		TRS_STRUCT_STOCK_DATA saved = stockData.GetStkSavePtr(id);
		int step = stepOf(id);
		reply.bEnd = true;
		if (saved == null || saved.lRefPrice == NA || step < 0)
			return;
		stepTable.GetDotNum(step, numberBuffer);
		reply.byDotNum = numberBuffer.getByte();
		minTick.GetTickInfo(id);
		int count = minTick.GetDealCount(id);
		reply.bEnd = false;
		// Bars are read from nStartIndex up to the smaller of the stored count and nEndIndex,
		// limited by the reply's array length.
		for (int i = reply.nStartIndex; i < count && i <= reply.nEndIndex && i - reply.nStartIndex < reply.wTime.length; i++) {
			minTick.GetDealTick(i, reply);
			reply.lOpen[i] = realPrice(step, saved.lRefPrice, reply.lOpen[i]);
			reply.lHigh[i] = realPrice(step, saved.lRefPrice, reply.lHigh[i]);
			reply.lLow[i] = realPrice(step, saved.lRefPrice, reply.lLow[i]);
			reply.lPrice[i] = realPrice(step, saved.lRefPrice, reply.lPrice[i]);
			reply.nCount++;
			if (i == count - 1)
				reply.bEnd = true;
		}
		if (reply.nCount == 0)
			reply.bEnd = true;
	}

	private void fillAllTick(STOCK_TICK_ALL reply) {
		// Returns deal ticks from nStartIndex to nEndIndex, packed to the front of the reply;
		// ticks whose four fields are all zero count as not yet received.
		reply.nCount = 0;
		int id = reply.wInternalID;
		if (id >= 32768 || id <= 0 || reply.wTime == null)
			return;
		TRS_STRUCT_STOCK_DATA saved = stockData.GetStkSavePtr(id);
		int step = stepOf(id);
		if (saved == null || saved.lRefPrice == NA || step < 0) {
			reply.bEnd = true;
			return;
		}
		stepTable.GetDotNum(step, numberBuffer);
		reply.byDotNum = numberBuffer.getByte();
		allTick.GetTickInfo(id);
		for (int i = reply.nStartIndex; i < saved.TotalRecord && i <= reply.nEndIndex && i - reply.nStartIndex < STOCK_TICK_ALL.TICK_ITEM_MAX; i++) {
			tickStruct.clear();
			allTick.GetAllDealTick(id, i, tickStruct);
			if (tickStruct.Bid == 0 && tickStruct.Ask == 0 && tickStruct.Price == 0 && tickStruct.Volume == 0) {
				// 空白 Tick: 向伺服器補要求此區段
				if (reply.OperType) {
					// With OperType the whole requested range is asked for again and nothing is
					// returned; without it the blank tick is skipped.
					apRequestData.requestPartialTick(reply.byServiceID, id, reply.nStartIndex, reply.nEndIndex - reply.nStartIndex + 1);
					reply.nCount = 0;
					return;
				}
				continue;
			}
			long price = realPrice(step, saved.lRefPrice, tickStruct.Price);
			reply.wTime[reply.nCount] = tickStruct.Time;
			reply.wSecond[reply.nCount] = tickStruct.Second;
			// Bid and ask are shown only when the deal price converts.
			reply.lBid[reply.nCount] = price == NA ? NA : realPrice(step, saved.lRefPrice, tickStruct.Bid);
			reply.lAsk[reply.nCount] = price == NA ? NA : realPrice(step, saved.lRefPrice, tickStruct.Ask);
			reply.lPrice[reply.nCount] = price;
			reply.lVol[reply.nCount] = tickStruct.Volume;
			reply.lTotVol[reply.nCount] = tickStruct.TotVol;
			reply.nCount++;
		}
		reply.bEnd = true;
	}

	/** 大盤逐筆: 指數的成交 (時間, 指數, 單量, 累計量) 與個股同存於 allTick; 時間以開盤起的秒數給出, 頁面 (sid 1) 除以 60 */
	private void fillIndexTicks(INDEX_TICK_ALL reply) {
		// Reuses fillAllTick for the index item, then turns minute and second into seconds; for
		// example minute 125 and second 30 give 7530.
		STOCK_TICK_ALL all = new STOCK_TICK_ALL();
		all.byServiceID = reply.ServiceID;
		all.wInternalID = reply.StkSeq;
		all.OperType = reply.OperType;
		all.nStartIndex = reply.nStartIndex;
		all.nEndIndex = reply.nEndIndex;
		fillAllTick(all);
		reply.nCount = all.nCount;
		for (int i = 0; i < all.nCount; i++) {
			reply.TickData[i].Time = all.wTime[i] * 60 + all.wSecond[i];
			reply.TickData[i].Index = all.lPrice[i];
			reply.TickData[i].Volume = all.lVol[i];
			reply.TickData[i].TotVol = all.lTotVol[i];
		}
	}

	/** 交易時段: 商品所屬市場第一段的開盤分鐘與交易分鐘數 */
	private void fillTimeData(STOCK_TIME_DATA time) {
		// Reads the first session (index 0) of the item's market; on failure both fields are left
		// unchanged.
		STOCK_NAME_INFO info = new STOCK_NAME_INFO();
		info.StockSeq = time.StkSeq;
		stockNameData.GetStockName(info);
		byte market = (byte) info.StockName.StockMarket;
		if (marketInfo.GetTradeTime(market, market, (byte) 0, numberB, numberC)) {
			time.StkAMStartTime = numberB.getShort();
			// The close minute counts as trading, so open 540 and close 810 give 271 minutes.
			time.StkAMDealTime = (short) (numberC.getShort() - numberB.getShort() + 1);
		}
	}

	/**
	 * Reads rows from nStart to nEnd, limited by the stored total and MAX_TICK, converting each
	 * price level to a real price.
	 */
	private void fillPriceVolume(STOCK_PRICE_VOLUME data) {
		if (data.StkSeq >= 32768 || data.StkSeq <= 0)
			return;
		TRS_STRUCT_STOCK_DATA saved = stockData.GetStkSavePtr(data.StkSeq);
		int step = stepOf(data.StkSeq);
		if (saved == null || saved.lRefPrice == NA || step < 0)
			return;
		int index = stockTick.FindPriceVolumeIndex(data.StkSeq);
		if (index < 0)
			return;
		data.TotCount = (short) stockTick.GetPriceVolumeTotalCount(index);
		data.Count = 0;
		for (int i = data.nStart; i <= data.nEnd && i < data.TotCount && data.Count < STOCK_PRICE_VOLUME.MAX_TICK; i++) {
			stockTick.GetPriceVolume(index, i, numberB, numberC);
			data.lPrice[data.Count] = realPrice(step, saved.lRefPrice, numberB.getInt());
			data.lVolume[data.Count] = numberC.getInt();
			data.Count++;
		}
	}
}
