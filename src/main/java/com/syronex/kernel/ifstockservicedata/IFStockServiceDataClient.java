package com.syronex.kernel.ifstockservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.ifstockservice.IFRTAndroidAPI;
import com.syronex.kernel.ifstockservice.IFRTStockUtility;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_BIDASK;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_CATEGORY;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_CHANGE_TIME;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_DATE_TIME;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_MARKET;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_MARKET_NAME;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_MINUTE_TICK;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_NAME_DELETE;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_NAME_GENERAL;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_NAME_STATUS;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_NECESSARY_DATA;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_PRICE_OHLC;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_PRICE_VOLUME_TABLE;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_REAL_TIME_TICK;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_REF_PRICE;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_SPECIAL_CATEGORY;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_STATUS;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_STEP;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_TICKSERIAL_BY_TIME;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_UPDATE_BIDASK;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_UPDATE_CLEAR;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_UPDATE_DEAL_TICK;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_UPDATE_PRICE;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_VOLUME;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_WORK_TIME;
import com.syronex.kernel.ifstockservice.SKYENC_FIN_SETPRICEFLAG;
import com.syronex.kernel.ifstockservice.SKY_FIN_DATA_STATUS;
import com.syronex.kernel.ifstockservice.STOCK_REF_PRICE;
import com.syronex.kernel.twstockservicedata.TRS_STRUCT_STOCK_DATA;
import com.syronex.kernel.twstockservicedata.TwnRTStockNumber;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import android.util.Log;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.CATEGORY_CONCEPT_NAMEX;
import com.syronex.kernel.serviceapi.FINANCE_CLOSE_TYPE;
import com.syronex.kernel.serviceapi.IFPRICE_FLAG;
import com.syronex.kernel.serviceapi.INDEX_DATA_INFO;
import com.syronex.kernel.serviceapi.INDEX_NEAREST_FUTURE;
import com.syronex.kernel.serviceapi.INDEX_TICK_ALL;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_LIST;
import com.syronex.kernel.serviceapi.SPECIAL_MARKET_CATE_LIST;
import com.syronex.kernel.serviceapi.SPECIAL_STOCK_NAME_LIST;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DATA_COUNT;
import com.syronex.kernel.serviceapi.STOCK_DATA_NOWTIME;
import com.syronex.kernel.serviceapi.STOCK_DATA_SYNC_OK;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import com.syronex.kernel.serviceapi.STOCK_DEAL_PRICE;
import com.syronex.kernel.serviceapi.STOCK_GROUP_INFO;
import com.syronex.kernel.serviceapi.STOCK_ID_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME;
import com.syronex.kernel.serviceapi.STOCK_NAME_ID;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_SELECT;
import com.syronex.kernel.serviceapi.STOCK_PRICE_VOLUME;
import com.syronex.kernel.serviceapi.STOCK_SEQ_INFO;
import com.syronex.kernel.serviceapi.STOCK_TICK_ALL;
import com.syronex.kernel.serviceapi.STOCK_TICK_MIN;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.serviceapi.TICK_SERIAL_TIME;
import com.syronex.kernel.stockservice.IStockRemoteData;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import com.syronex.kernel.ifstockservice.SKYENC_FINANCE_QUOTATION;
import java.util.Date;
import com.syronex.kernel.ifstockservice.SKYENC_FIN_TICKSERIAL_BY_TIME;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.kernel.stockstep.DEFINITION_STEPTABLE;
import com.syronex.kernel.stockstep._STEPTABLE;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class IFStockServiceDataClient extends BaseDataClient {
	/**
	 * Names of the bundled raw resources; the trade-date one is the name syncTradeDate passes to
	 * copyResToFile when it has to seed the trade date file from resources.
	 */
	public static final String PRE_MARKET_INFO_FILE = "marketinfo_05";
	public static final String PRE_MARKET_CATEGORY_FILE = "marketcategory0_05";
	public static final String PRE_SPECIALMARKET_CATEGORY_FILE = "specialmarketcategory_05";
	public static final String PRE_STOCK_NAME_FILE = "stockname_05";
	public static final String PRE_STOCK_STEP_FILE = "stocksteptable1_05";
	public static final String PRE_TRADEDATE_INFO_FILE = "tradedateinfo_05";
	public static final String PRE_SPECIALSTOCK_NAME_FILE = "specialstockname_05";
	public static final String PRE_MARKET_CHGINFO_FILE = "marketchginfo_05";
	/**
	 * Set once in OnCreate; reloadStockList ignores requests for any other service id, and
	 * syncStepTables tags the native step tables with it.
	 */
	private int serviceId;
	/**
	 * Taken from the market packet's UpdateMarketCount; the market-name, work-time, step and
	 * category packets are applied only while it equals 1, so a market packet has to arrive before
	 * them.
	 */
	private byte priceFlagByte;
	/**
	 * Loaded from the ifsettingdata file and changed through command 1052; while true, queries
	 * skip stocks whose StockAttrib is 1 and report bid and ask as Integer.MIN_VALUE.
	 */
	private boolean closeType = false;
	// price notify mode
	private byte indexPriceFlag = 1;
	private byte stockPriceFlag = 1;

	// file save dir path
	private String dataDir;

	// util class for write log
	private IFDataLog dataLog;

	// market info
	private CStockMarketInfo marketInfo;
	// step table
	private CStockStepTable stepTable;
	// stock name
	private CStockName stockName;
	// market category
	private CMarketCategory marketCategory;
	// special market category
	private CSpecialMarketCategory specialMarketCategory;
	// stock min tick
	private CStockTick stockTick;
	// real-time price list
	private CStockRTPriceList rtPriceList = null;
	// special stock name
	private CSpecialStockName specialStockName;

	// server date/time packet SKYDEC_FINANCE_DATE_TIME
	private SKYDEC_FINANCE_DATE_TIME dateTime;

	/**
	 * Slot indices for the re-register list that processStockClear2 builds; requestStockBroadcast
	 * reads them as relative ids in modes 3 and 4.
	 */
	private int[] relIds = new int[128];

	/**
	 * Outcome of the last slot update: 0 when a register list is ready, 1 when a release freed a
	 * slot, 2 when nothing changed or the request was rejected; requestStockBroadcast stops when
	 * it is 2.
	 */
	private int pendingRegisterCount;
	private int requestCount;
	/**
	 * The stock list and filter last requested through command 1; reloadStockList, updatePriceFlag
	 * and setCloseType replay it in mode 1, and reRegisterStocks rebuilds it from the slots.
	 */
	private StockBroadcastFilter broadcastFilter;
	/**
	 * Scratch filter that processStockClear2 fills with the cleared stocks still held in slots
	 * before re-registering them in mode 3.
	 */
	private StockBroadcastFilter registerFilter;
	/**
	 * Broadcast slot table: a zero id marks a free slot, slotRefCounts counts how many
	 * registrations hold that stock, and filterMasks holds the OR of every filter requested for
	 * it.
	 */
	private short[] stockIds = new short[128];
	private long[] filterMasks = new long[128];
	private short[] slotRefCounts = new short[128];

	/**
	 * Slot index for each entry of the last add or delete list; requestStockBroadcast sends these
	 * as the relative ids of the stocks.
	 */
	public int [] m_nReqAddDelStkSeqRel = new int[128];

	/**
	 * Stock ids that allocateStockSlots or releaseStockSlots changed, in the same order as
	 * m_nReqAddDelStkSeqRel.
	 */
	private int[] changedStockIds = new int[128];

	/**
	 * Number of occupied slots; allocateStockSlots wipes the whole table before searching when it
	 * is zero, and reRegisterStocks replays exactly this many slots.
	 */
	private short activeStockCount;

	/**
	 * UpdateFlag from the name-status packet: 1 means a partial update and logs under "partial",
	 * any other value is a full update that clears the name tables once before the first name
	 * record.
	 */
	private byte marketState;
	/**
	 * Insert, update, total and delete counts announced by the name-status packet;
	 * processNameGeneral and processNameDelete stop accepting records once the running counts
	 * exceed them.
	 */
	private short categoryState;
	private short stepState;
	private short sessionStep;

	private short deleteStockCount;

	/**
	 * Deal price base set by processDealTick; updateBidAsk adds it to the bid and ask deltas of
	 * the next bid/ask packets.
	 */
	private int bidPriceOffset;
	private int askPriceOffset;

	/**
	 * Minute of the last deal tick, kept until the next bid/ask update writes its bid and ask into
	 * that tick.
	 */
	private short bidAskState;

	/**
	 * Running counts of name records and deletes received since the last name-status packet, which
	 * resets them.
	 */
	private int allUpdateCount = 0;
	private int partUpdateCount = 0;
	private int deleteCount = 0;

	// 是否清除所有資料
	private int clearDone = 0;

	public boolean m_bLoadResRawFile; // 是否從res取資料出來

	/**
	 * Current and previous top bid/ask and the open, high and low of the current minute, indexed
	 * by the packet's relative id.
	 */
	private BidAskHistory bidAskHistory = null;

	/**
	 * True when the server has to send everything: no sync has finished and at least one table's
	 * preload is incomplete; syncTradeDate then ignores the saved trade date.
	 */
	private boolean bDataReady;
	/**
	 * Set by the name-status packet; change-time, name and name-delete packets are dropped until
	 * it is true.
	 */
	private boolean dataReady;

	private short refreshStep;
	private boolean bRefreshPending;

	/**
	 * Current length of the hole range array while SearchMinTickHole grows it in steps of 32.
	 */
	private short holeCapacity;

	/**
	 * True once a full sync finished, the data was cleared or the name tables were reset; command
	 * 1098 reports it to callers.
	 */
	private boolean bSyncOk;

	/**
	 * Set when a deal tick is stored; the next bid/ask update fills that tick's bid and ask, then
	 * clears this flag.
	 */
	private boolean clearedFlag;
	private final String serviceName = "all";
	private final String clientLabel = "partial";
	private final String dataMode = "data";
	private final String logTag = "regi";
	private final String debugMode = "debug";

	private CTwnRTProcessAPRequestStockData requestProcessor;

	/**
	 * Out-parameters shared by every lookup call; each call overwrites them, so a result has to be
	 * read before the next lookup is made.
	 */
	private TwnRTStockNumber stockNumber = new TwnRTStockNumber();
	private TwnRTStockNumber altStockNumber = new TwnRTStockNumber();

	private TwnRTStockNumber lastTradeDayNumber = new TwnRTStockNumber();

	// offset in seconds between server time and local time
	private long lastUpdateTime = 0L;

	/**
	 * Reused minute bar buffer for processMinuteTick, so each minute packet overwrites the
	 * previous values before the bar is stored.
	 */
	private FINSTK_MIN_TICK minTick;

	/**
	 * Stock whose price-volume rows are being gathered, or 0 when none is open; a row for a
	 * different stock resets the temporary table.
	 */
	private int priceVolumeId;

	/**
	 * Tick serial numbers keyed by stock, trade day and time, loaded from the SerialByTime file
	 * and written back by saveMarketData.
	 */
	private CTickSerialbyTime tickSerialByTime;

	/**
	 * Builds the data directory, restores settings and price flags, creates every table and cache,
	 * and loads the tables from saved files or bundled resources before any packet or query is
	 * handled.
	 */
	@Override
	public void OnCreate(int serviceId) {
		this.serviceId = serviceId;

		IFRTStockUtility.WriteLog("IFDataClient::OnCreate(" + this.serviceId + ")");

		// Every file this client reads or writes lives under this per-package directory; mkdir
		// does nothing when it already exists.
		dataDir = "data/data/" + IFRTAndroidAPI.getPackageName(this)
				+ "/files/Service05/";

		File dir = new File(dataDir);
		dir.mkdir();

		// Starts with every broadcast slot free and unreferenced.
		Arrays.fill(stockIds, (short)0);
		Arrays.fill(filterMasks, 0);
		Arrays.fill(slotRefCounts, (short)0);

		// Sets m_bLoadResRawFile, which the loading loop below uses to decide between saved files
		// and resources.
		updateRawFileFlag();
		// Must run before the price list is built, because it sets closeType, which the list
		// receives just below.
		loadSettingData();

		// init IFDataLog class
		dataLog = new IFDataLog(this, dataDir);

		CTWNStkData.Initial(dataDir);

		rtPriceList = new CStockRTPriceList(dataDir);
		rtPriceList.setCloseType(closeType);

		requestProcessor = new CTwnRTProcessAPRequestStockData(this);

		stockTick = new CStockTick(this, dataDir);

		if (m_bLoadResRawFile) {
			IFRTStockUtility.WriteLog("load res first!");
		}

		// Runs at most twice: the first pass uses the current flag; if any table's preload is
		// incomplete and the flag was false, it is set true and the tables are rebuilt from
		// resources; a failure while the flag is already true is logged and accepted.
		do {
			marketInfo = new CStockMarketInfo(this, dataDir);
			stepTable = new CStockStepTable(this, 1, dataDir);
			stockName = new CStockName(this, dataDir);
			marketCategory = new CMarketCategory(this, 0, dataDir);
			specialMarketCategory = new CSpecialMarketCategory(this, dataDir);
			specialStockName = new CSpecialStockName(this, dataDir);

			if (!isPreLoadIncomplete()) {
				if (!m_bLoadResRawFile) {
					IFRTStockUtility.WriteLog("success(last)");
				} else if (m_bLoadResRawFile) {
					IFRTStockUtility.WriteLog("success(res)");
				}
				break;
			}

			if (m_bLoadResRawFile) {
				IFRTStockUtility.WriteLog("fail(res)");
				break;
			}

			IFRTStockUtility.WriteLog("fail(last)");
			m_bLoadResRawFile = true;
		} while (true);
		// No sync has finished yet; handleFinanceStatus sets this once the server reports the data
		// complete.
		bSyncOk = false;

		broadcastFilter = new StockBroadcastFilter();

		registerFilter = new StockBroadcastFilter();

		dateTime = new SKYDEC_FINANCE_DATE_TIME();

		bidAskHistory = new BidAskHistory();

		CTWNStkMinTick.Initial(dataDir);
		CTWNStkData.Initial(dataDir);
		CTWNStkTick.Initial(dataDir);

		minTick = new FINSTK_MIN_TICK();

		marketState = 0;
		categoryState = 0;
		stepState = 0;
		deleteStockCount = 0;

		bidPriceOffset = 0;
		askPriceOffset = 0;

		clearedFlag = false;
		bidAskState = 0;

		dataReady = false;
		sessionStep = 0;

		activeStockCount = 0;

		bRefreshPending = false;

		// Any failure while reading the saved file yields an empty table, so this is never null.
		tickSerialByTime = loadSerialByTime();

		// Only a step table that preloaded correctly is copied to the native step tables;
		// otherwise the copy waits for the first finished sync.
		if (stepTable.PreLoadFileOK()) {
			syncStepTables();
		}
		loadPriceFlag();
	}

	/**
	 * Replays the first activeStockCount slots as one register request in mode 2, so the server's
	 * list matches the slots after a date-time packet or packet 6012.
	 */
	private void reRegisterStocks() {

		TRS_STRUCT_STOCK_DATA stockData = new TRS_STRUCT_STOCK_DATA();

		// A count outside 1..128 means there is nothing to replay, so no request is sent.
		if (this.activeStockCount > 0 && this.activeStockCount <= 128 ) {
			broadcastFilter.sStkCount = this.activeStockCount;
		}
		else
		{
			return;
		}

		// A freshly allocated list resets the count to 0, so nothing is copied and no request goes
		// out.
		if (broadcastFilter.nStkIDList == null) {
			broadcastFilter.nStkIDList = new int[128];
			broadcastFilter.sStkCount = 0;
		}

		// Each slot index doubles as the relative id, and every slot's filter bits are ORed into
		// the filter value that is sent.
		for (int i = 0, len = broadcastFilter.sStkCount; i < len; ++i) {

			broadcastFilter.nStkIDList[i] = (int) this.stockIds[i];
			m_nReqAddDelStkSeqRel[i] = i;
			broadcastFilter.lFilterValue |= filterMasks[i];

		}

		for (int i = 0, len = broadcastFilter.sStkCount; i < len; ++i) {

			stockData.lUpdateQueryFg = 0;
			rtPriceList.SaveRTPrice(stockData, 0, 1, false);
		}

		if (broadcastFilter != null) {

			if (broadcastFilter.sStkCount > 0) {
				String str = "Re-Register, count=" + broadcastFilter.sStkCount + "," + "list="
						+ broadcastFilter.nStkIDList[0];

				for (int i = 1; i < broadcastFilter.sStkCount; ++i) {
					str += "," + broadcastFilter.nStkIDList[i];
				}
				IFRTStockUtility.WriteLog("regi", str);
				// Mode 2 registers the list as given, uses m_nReqAddDelStkSeqRel as relative ids
				// and sets ClearFlag.
				requestStockBroadcast(broadcastFilter, 2);
			}

		}

	}

	/**
	 * Dispatches one decoded server packet by id to its handler; the name packets are ignored
	 * until the name-status packet has set dataReady.
	 */
	@Override
	protected void OnWriteData(int id, long loadRawCount, Object data) {

		switch (id) {

		case 1000:
			// Keeps a copy of the server date-time; processMarket later updates its StaticCode and
			// handleFinanceStatus saves it to the trade date file.
			SKYDEC_FINANCE_DATE_TIME value = (SKYDEC_FINANCE_DATE_TIME) data;
			dateTime.DateYear = value.DateYear;
			dateTime.DateMonth = value.DateMonth;
			dateTime.DateDay = value.DateDay;
			dateTime.TimeHour = value.TimeHour;
			dateTime.TimeMinute = value.TimeMinute;
			dateTime.TimeSecond = value.TimeSecond;
			dateTime.TradeDate = value.TradeDate;
			dateTime.StaticCode = value.StaticCode;
			dateTime.ClientType = value.ClientType;

			Calendar now = Calendar.getInstance();
			Calendar srv = Calendar.getInstance();
			srv.clear();
			// Calendar months start at 0, hence the minus one; clearing first drops the local
			// milliseconds so the offset is in whole seconds.
			srv.set(dateTime.DateYear, dateTime.DateMonth - 1, dateTime.DateDay, dateTime.TimeHour,
					dateTime.TimeMinute, dateTime.TimeSecond);
			lastUpdateTime = srv.getTimeInMillis() / 1000 - now.getTimeInMillis()/1000;

			IFRTStockUtility.WriteLog("recv server's StaticCode=" + dateTime.StaticCode);

			// Temporary market and special category data are dropped so the packets that follow
			// rebuild them.
			marketInfo.DelTempMarketTime();
			marketInfo.DelTempChangeMarketTime();
			specialMarketCategory.DelTempData();

			// After a finished sync the saved trade date is trusted; before that, an incomplete
			// preload forces a full download and zeroes the stored StaticCode.
			if (bSyncOk) {
				bDataReady  = false;
			} else {
				bDataReady = isPreLoadIncomplete();
			}
			if (bDataReady) {
				dateTime.StaticCode = 0;
				IFRTStockUtility.WriteLog("ask all");
			}

			syncTradeDate(value);

			// Lets the next full name update clear the name tables once more.
			clearDone = 0;

			// Resends the current price flags so the server uses them for this session.
			SKYENC_FIN_SETPRICEFLAG setPrice = new SKYENC_FIN_SETPRICEFLAG();
			setPrice.bIndexPriceFlag = indexPriceFlag;
			setPrice.bStockPriceFlag = stockPriceFlag;
			Request(512, setPrice);

			reRegisterStocks();

			break;

		case 1001:
			processMarket((SKYDEC_FINANCE_MARKET) data);
			break;

		case 1002:
			processMarketName((SKYDEC_FINANCE_MARKET_NAME) data);
			break;

		case 1003:
			processWorkTime((SKYDEC_FINANCE_WORK_TIME) data);
			break;

		case 1004:
			processCategory((SKYDEC_FINANCE_CATEGORY) data);
			break;

		case 1006:
			processStep((SKYDEC_FINANCE_STEP) data);
			break;

		case 1007:
			processSpecialCategory((SKYDEC_FINANCE_SPECIAL_CATEGORY) data);
			break;

		// Change-time and name packets are only applied after the name-status packet has announced
		// its counts.
		case 1008:
			if (!dataReady) {
				return;
			}
			processChangeTime((SKYDEC_FINANCE_CHANGE_TIME) data);
			break;

		case 2000:
			processNameStatus((SKYDEC_FINANCE_NAME_STATUS) data);
			break;

		case 2001:
			if (!dataReady) {
				return;
			}
			// In a full update, both name tables are emptied before the first name record of this
			// session, and only once.
			if (marketState == 0) {
				if (clearDone == 0) {
					stockName.ClearData();
					specialStockName.ClearData();
					clearDone = 1;
				}
			}
			processNameGeneral((SKYDEC_FINANCE_NAME_GENERAL) data);
			break;

		case 2002:
			if (!dataReady) {
				return;
			}
			processNameDelete((SKYDEC_FINANCE_NAME_DELETE) data);
			break;

		case 3001:
			updateReferencePrices((STOCK_REF_PRICE) data) ;
			break;

		case 4000:
			processNecessaryData((SKYDEC_FINANCE_NECESSARY_DATA) data);
			break;

		case 4001:
			processRefPrice((SKYDEC_FINANCE_REF_PRICE) data);
			break;

		case 4002:
			updatePriceOhlc((SKYDEC_FINANCE_PRICE_OHLC) data);
			break;

		case 4003:
			updateVolume((SKYDEC_FINANCE_VOLUME) data) ;
			break;

		case 4004:
			processBidAsk((SKYDEC_FINANCE_BIDASK) data);
			break;

		// Raises the same notification that updateReferencePrices sends after its batch.
		case 4010:
			this.Notify((short) 1040, 0, null) ;
			break;

		case 5000:
			processDealTick((SKYDEC_FINANCE_UPDATE_DEAL_TICK) data) ;
			break;

		case 5001:
			updateBidAsk((SKYDEC_FINANCE_UPDATE_BIDASK) data);
			break;

		case 5002:
			updateRefPrice((SKYDEC_FINANCE_UPDATE_PRICE) data);
			break;

		// A clear packet is handled like a reference price update, but the stock and its related
		// stocks are re-registered afterward.
		case 5003:
			processStockClear2((SKYDEC_FINANCE_UPDATE_CLEAR) data, true);
			break;


		case 6000:
			processRealTimeTick((SKYDEC_FINANCE_REAL_TIME_TICK) data);
			break;

		case 6001:
			processMinuteTick((SKYDEC_FINANCE_MINUTE_TICK) data);
			break;

		case 6010:
			saveTickSerial((SKYDEC_FINANCE_TICKSERIAL_BY_TIME) data);
			break;

		case 6003:
			processPriceVolumeTable((SKYDEC_FINANCE_PRICE_VOLUME_TABLE) data);
			break;

		case 9000:
			handleFinanceStatus((SKYDEC_FINANCE_STATUS) data);
			break;

		case 9001:
			onDataStatus((SKY_FIN_DATA_STATUS) data) ;
			break;

		// Writes the raw request and packet through the data log.
		case 11001:
		{
			saveRequestAndPacket((IF_STRUCT_PACKET_DATA) data) ;
			break;
		}


		// Clears every broadcast slot and tells the server to drop the whole quotation list.
		case 6011:
			resetRequest();
			break;

		// Replays the current slots to the server.
		case 6012:
			reRegisterStocks();
			break;

		}
	}

	/**
	 * These are per-slot bid/ask buffers with 128 slots. priceBuf and rangeEnds hold two values
	 * per slot, the bid and the ask (now, before); idBuf, endValues and countBuf hold the
	 * minute's open, high and low.
	 */
	private class BidAskHistory {

		public BidAskHistory() {
			idBuf = new int[128];
			endValues = new int[128];
			countBuf = new int[128];
			// Index 0 of each pair holds the latest bid or ask and index 1 the previous one;
			// updateBidAsk copies 0 into 1 after classifying each deal.
			priceBuf = new int[128][2];
			rangeEnds = new int[128][2];

		}

		int[] idBuf;
		int[] endValues;
		int[] countBuf;
		int[][] priceBuf;
		int[][] rangeEnds;


	}



  private String serviceTag;
  private long[] longValues;
  
  /**
   * 讀取IF Data
   */
  @Override
  protected void OnReadData(int CmdCode,Object An_DataStruct)
  {
	  // high byte: remote group (0 = local), low 24 bits: command code
	  int nGroup = CmdCode >> 24;
	  // For example 0x010004B1 gives group 1 and command 0x4B1, which is 1201, the stock data
	  // read.
	  CmdCode &= 0xFFFFFF;
	  // Every case follows one pattern: a remote caller gets a struct built by CreateIStockData,
	  // filled, and sent back with marshallData; a local caller's struct is filled in place.
	  IStockRemoteData rsds = null;
	  if (nGroup != 0)
		  rsds = (IStockRemoteData)An_DataStruct; 
	  switch (CmdCode)
      {
      	case 1:        /*商品清單變更*/
      	{
      		StockBroadcastFilter Filter;
      		
      		if (rsds != null)
      		{
      			Filter = (StockBroadcastFilter)rsds.CreateIStockData(new StockBroadcastFilter());
      		}
      		else
      		{
      			Filter = (StockBroadcastFilter)An_DataStruct;
      		}
      		// Only lists for service 5 are applied; a request for any other service is ignored.
      		if (Filter.nServiceID != 5)
      		{
      			break;
      		}
      		broadcastFilter.nServiceID = Filter.nServiceID;
      		broadcastFilter.lFilterValue = Filter.lFilterValue;
      		if (broadcastFilter.nStkIDList == null)
      		{
      			broadcastFilter.nStkIDList = new int[128];
      		}
      		// The list is capped at 128 entries, the size of the slot table.
      		if (Filter.sStkCount > 128)
      		{
      			Filter.sStkCount = 128;
      		}
      		broadcastFilter.sStkCount = 0;
      		// Ids outside 1..1999 are dropped and logged, and the remaining ids are packed to the
      		// front of the list.
      		for (int n = 0; n < Filter.sStkCount; n++)
      		{
      			if (Filter.nStkIDList[n] > 0 && Filter.nStkIDList[n] < 2000)
      			{
      				broadcastFilter.nStkIDList[broadcastFilter.sStkCount] = Filter.nStkIDList[n];
      				broadcastFilter.sStkCount++;
      			}
      			else
      			{
      				IFRTStockUtility.ErrorLog("err: OnRead(DB_DATA_STKLISTCHG), iid=" + Filter.nStkIDList[n]);
      			}
      		}
      		// A list with no valid id changes nothing.
      		if (broadcastFilter.sStkCount == 0)
      		{
      			break;
      		}
      		// The packed list is copied back into the caller's filter so a remote caller receives
      		// the list that was actually used.
      		Filter.sStkCount = broadcastFilter.sStkCount;
      		System.arraycopy(broadcastFilter.nStkIDList, 0, Filter.nStkIDList, 0, broadcastFilter.sStkCount);
      		String strLog = "OnRead(STK_RT_STKLISTCHG)"
      				+ String.format(",lFilterValue=%016x", Long.valueOf(broadcastFilter.lFilterValue))
      				+ ",sStkCount=" + broadcastFilter.sStkCount + ",nStkIDList="
      				+ broadcastFilter.nStkIDList[0];
      		for (int n = 1; n < broadcastFilter.sStkCount; n++)
      		{
      			strLog = strLog + "," + broadcastFilter.nStkIDList[n];
      		}
      		IFRTStockUtility.WriteLog("regi", strLog);
      		// Mode 0 goes through allocateStockSlots, so only new stocks or new filter bits reach
      		// the server.
      		requestStockBroadcast(Filter, 0);
      		if (rsds != null)
      		{
      			rsds.marshallData(Filter);
      		}
      		break;
      	}
      
      	case 1000:        /*讀取現在時間	*/
      	{
      		STOCK_DATA_NOWTIME StockDataNow;
          
      		if (rsds != null)
      		{
      			StockDataNow = (STOCK_DATA_NOWTIME)rsds.CreateIStockData(new STOCK_DATA_NOWTIME());
      		}
      		else
      		{
      			StockDataNow = (STOCK_DATA_NOWTIME)An_DataStruct;
      		}
      		// Server-adjusted time of day as HHMM00, with seconds dropped.
      		StockDataNow.wTradeTime = getAdjustedTime();
  	  		if (rsds != null)
  	  		{
  	  			rsds.marshallData(StockDataNow);
  	  		}   
      		break;
      	}
      
      	case 1001:      /*讀取交易日*/
      	{
		  	STOCK_DATA_TRADEDATE StockDataTradeDate;
        
          if (rsds != null)
          {
        	  StockDataTradeDate = (STOCK_DATA_TRADEDATE)rsds.CreateIStockData(new STOCK_DATA_TRADEDATE());
          }
          else
          {
        	  StockDataTradeDate = (STOCK_DATA_TRADEDATE)An_DataStruct;
          }
          char[] nProdCode = new char[11];
          int TodayYear = 0;
          byte TodayMonth = 0,TodayDate = 0;
          
          if (StockDataTradeDate == null)
          {
	          return;
          }
          
          // Sequence numbers outside 0..1999 leave the answer untouched.
          if ((StockDataTradeDate.StkSeq < 0) || (StockDataTradeDate.StkSeq >= 2000))
          {
      	  	  return;
          }
          
          // Sequence 0 asks for the server-adjusted current date, returned as year*10000 +
          // month*100 + day.
          if (StockDataTradeDate.StkSeq == 0)
          {
             Calendar cal = Calendar.getInstance();

             cal.add(Calendar.SECOND, (int) lastUpdateTime);
             
             int iyear = cal.get(Calendar.YEAR);
             int imonth = cal.get(Calendar.MONTH) + 1;
             int iday = cal.get(Calendar.DAY_OF_MONTH);
             
             StockDataTradeDate.wTradeDay = iyear*10000 + imonth*100 + iday;
             IFRTStockUtility.ErrorLog("iid="+ StockDataTradeDate.StkSeq + ",Read TradeDay:" +  StockDataTradeDate.wTradeDay);
             return;
          }            	  
          
      	  short MarketID;
      	  STOCK_NAME_INFO StockNameInfo = new STOCK_NAME_INFO();
      	  
      	  // Makes sure the name lookup below has a struct to fill.
      	  if (StockNameInfo.StockName == null)
      		  StockNameInfo.StockName = new STOCK_NAME();
      	  
       	  if (StockDataTradeDate.StkSeq > 0)  /*查詢商品交易日*/
       	  { /*判斷是期貨還是股票*/
       		  StockNameInfo.StockSeq = StockDataTradeDate.StkSeq;    /*商品序號*/
      		  if (stockName.GetStockName(StockNameInfo) == false) /*讀取商品名稱*/
      		  {   /*Read Stock Name Error*/
      			  IFRTStockUtility.ErrorLog("err:"+ "GetStockName(), iid="+StockDataTradeDate.StkSeq);
      			  return;
      		  } 
      	  	
      		  // StockAttrib 7 looks up the trade day by product code, the first six characters at
      		  // most of the stock name; StockAttrib 1 uses the stock market table; any other value
      		  // uses the general market table.
      		  if (StockNameInfo.StockName.StockAttrib == 7)  /*期貨*/
      		  {
      			  if (strlen(StockNameInfo.StockName.StockName) > 0)
      			  {   
               	  		System.arraycopy(StockNameInfo.StockName.StockName, 0, nProdCode, 0, Math.min(strlen(StockNameInfo.StockName.StockName),6)); 
               	  		marketInfo.GetFutMarketLastTradeDay(nProdCode,stockNumber,altStockNumber,lastTradeDayNumber);
               	  		TodayYear = stockNumber.getShort();   //讀取年
               	  		TodayMonth= altStockNumber.getByte();    //讀取月
               	  		TodayDate = lastTradeDayNumber.getByte();  //讀取日
               	  		KernelLog.Final_e("ifStock","STK_RT_READ_TRADEDATE y:"+ TodayYear +" m :"+ TodayMonth +" d: "+TodayDate);
      			  }
      			  IFRTStockUtility.WriteLog("data", "Read Future new Tradeday > iid=" + StockDataTradeDate.StkSeq + 
      				      	    			                                   ",TradeYear=" + TodayYear + 
      				      	    			                                   ",TradeMonth=" + TodayMonth + 
      				      	    			                                   ",TradeDay=" + TodayDate);
      		  }
      		  else
      			  if (StockNameInfo.StockName.StockAttrib == 1)
      			  {
      				  // The market id has to be read right after the lookup, because the next
      				  // lookup reuses stockNumber.
      				  boolean bResult = stockName.GetMarketID(StockDataTradeDate.StkSeq,stockNumber);
      				  MarketID = stockNumber.getShort();
      				  
      				  if (bResult  == false)
      				  {
      			           IFRTStockUtility.ErrorLog("err:STK_RT_READ_TRADEDATE, MarketID="+ MarketID+",Read MarketId Error!");
      			  		   return;
      				  }
      				  marketInfo.GetStkMarketLastTradeDay(MarketID,stockNumber,altStockNumber,lastTradeDayNumber);
      				  TodayYear = stockNumber.getShort();  //讀取年
      				  TodayMonth= altStockNumber.getByte();      //讀取月
      				  TodayDate = lastTradeDayNumber.getByte();  //讀取日
      			  
      				  IFRTStockUtility.WriteLog("data", "Read Stk New Tradeday > iid=" + StockDataTradeDate.StkSeq + 
      					  	                    	  ",TradeYear=" + TodayYear + 
      					  	                    	  ",TradeMonth=" + TodayMonth + 
      					  	                    	  ",TradeDay=" + TodayDate);
      			  }
      			  else
      			  { /*取得某類證券(週期性)的最後交易日*/
      				  boolean bResult = stockName.GetMarketID(StockDataTradeDate.StkSeq,stockNumber);
      				  MarketID = stockNumber.getShort();
       			  
      				  if (bResult == false)
      				  {
      					  IFRTStockUtility.ErrorLog("err:STK_RT_READ_TRADEDATE, MarketID="+ MarketID+",Read MarketId Error!");
      					  return;
      				  }
      				  marketInfo.GetMarketLastTradeDay(MarketID,stockNumber,altStockNumber,lastTradeDayNumber);
      				  TodayYear = stockNumber.getShort();  //讀取年
      				  TodayMonth= altStockNumber.getByte();      //讀取月
      				  TodayDate = lastTradeDayNumber.getByte();  //讀取日
      		  
      				  IFRTStockUtility.WriteLog("data", "Read New Tradeday > iid=" + StockDataTradeDate.StkSeq + 
      					  	                    	  ",TradeYear=" + TodayYear + 
      					  	                    	  ",TradeMonth=" + TodayMonth + 
      					  	                    	  ",TradeDay=" + TodayDate);
      			  }
       	  	 }
  	  
         // All-zero parts mean no trade day is known and the answer is 0; otherwise the stored
         // year is an offset that 2008 is added to before packing year, month and day into one
         // number.
         if ((TodayYear == 0) && (TodayMonth == 0) && (TodayDate == 0))
      	    StockDataTradeDate.wTradeDay = 0;
      	 else
      	 {
      		// year is stored as an offset from 2008
      		TodayYear += 2008;
            StockDataTradeDate.wTradeDay = TodayYear*10000 + TodayMonth*100 + TodayDate;  //格式西元年月日
      	 }
      	 IFRTStockUtility.WriteLog("data", "Read TradeDay:" +  StockDataTradeDate.wTradeDay);
      	 
      	 if (rsds != null)
      		 rsds.marshallData(StockDataTradeDate);
      	  break;
      	}
      
      	case 1004:  /*讀取商品交易時間*/
      	{ 
      		STOCK_TIME_DATA TradeTime;
        
      		if (rsds != null)
      		{
      			TradeTime = (STOCK_TIME_DATA)rsds.CreateIStockData(new STOCK_TIME_DATA());
      		}
      		else
      		{
      			TradeTime = (STOCK_TIME_DATA)An_DataStruct;
      		}
          
      		// The times are filled even when the log reports an error, because fillTradeTime
      		// zeroes them first.
      		if (fillTradeTime(TradeTime) == false)
      		{
      			IFRTStockUtility.ErrorLog("err:Read Stock Market DealTime Error!");
      		}
      		if (rsds != null)
    		{
    			rsds.marshallData(TradeTime);
    		}
      		break;
      	}
      	
      	case 1006:
      	{
      		// Command 1006 drops all cached tick and price data and marks the data synced.
      		clearAllStockData();
      		break;
      	}
      	
      	case 1007:
      	{
      		RELOAD_STOCK_LIST ReloadList;
      		
      		if (rsds != null)
      		{
      			ReloadList = (RELOAD_STOCK_LIST)rsds.CreateIStockData(new RELOAD_STOCK_LIST());
      		}
      		else
      		{
      			ReloadList = (RELOAD_STOCK_LIST)An_DataStruct;
      		}
      		// Command 1007 clears the listed stocks' caches and replays the broadcast list.
      		reloadStockList(ReloadList);
      		break;
      	}
      	
      	case 1009:
      	{
      		// Command 1009 wipes the name tables and their files and reloads them from resources.
      		clearStockName();
      		break;
      	}
      	
      	case 1098:
      	{
      		STOCK_DATA_SYNC_OK SyncOk;
      		
      		// The sync flag is written into the caller's struct; a remote caller has it marshalled
      		// back.
      		if (nGroup == 0)
      		{
      			SyncOk = (STOCK_DATA_SYNC_OK)An_DataStruct;
      			SyncOk.SyncOK = bSyncOk;
      		}
      		else
      		{
      			rsds = (IStockRemoteData)An_DataStruct;
      			SyncOk = (STOCK_DATA_SYNC_OK)rsds.CreateIStockData(new STOCK_DATA_SYNC_OK());
      			SyncOk.SyncOK = bSyncOk;
      			rsds.marshallData(SyncOk);
      		}
      		break;
      	}
      	
      	case 1099:
      	{
      		// Command 1099 flushes trade days, tick caches and tick serials to files.
      		saveMarketData();
      		break;
      	}
      
      	case 1101:        /*讀取商品名稱*/
      	{ 
      		STOCK_NAME_INFO StockNameInfo;
        
      		if (rsds != null)
      		{
      			StockNameInfo = (STOCK_NAME_INFO)rsds.CreateIStockData(new STOCK_NAME_INFO());
      		}
      		else
      		{
      			StockNameInfo = (STOCK_NAME_INFO)An_DataStruct;
      		}
      		// A name that cannot be read is reported as deleted, so the caller sees StockDel 1
      		// instead of stale data.
      		if (stockName.GetStockName(StockNameInfo) == false)
      		{   /*Read StockName Error*/
      			IFRTStockUtility.ErrorLog("err:iid="+ StockNameInfo.StockSeq +",Read Stock Name Error!");
      			StockNameInfo.StockName.StockDel = 1;
      		}
          
      		if (rsds != null)
      		{
      			rsds.marshallData(StockNameInfo);
    		}   
      		break;
      	}
      	
      	case 1104:
      	{
      		STOCKDATA_ACCESS_SELECT AccessSelect;
      		
      		if (rsds != null)
      		{
      			AccessSelect = (STOCKDATA_ACCESS_SELECT)rsds.CreateIStockData(new STOCKDATA_ACCESS_SELECT());
      		}
      		else
      		{
      			AccessSelect = (STOCKDATA_ACCESS_SELECT)An_DataStruct;
      		}
      		onAccessSelect(AccessSelect);
      		if (rsds != null)
      		{
      			rsds.marshallData(AccessSelect);
      		}
      		break;
      	}
      
      	case 1109:     /*讀取商品市場代碼*/
      	{
      		   STOCK_ID_INFO StockIDInfo;
      		   if (rsds != null)
         		{
      			   StockIDInfo = (STOCK_ID_INFO)rsds.CreateIStockData(new STOCK_ID_INFO());
         		}
         		else
         		{
         			StockIDInfo = (STOCK_ID_INFO)An_DataStruct;
         		}
      		   stockName.GetStockID(StockIDInfo);
      		   if (rsds != null)
      		   {
      			   rsds.marshallData(StockIDInfo);
      		   }   
      		   break;
      	}
      	
      	case 1110:
      	{
      		CATEGORY_CONCEPT_NAMEX ConceptName;
      		
      		if (rsds != null)
      		{
      			ConceptName = (CATEGORY_CONCEPT_NAMEX)rsds.CreateIStockData(new CATEGORY_CONCEPT_NAMEX());
      		}
      		else
      		{
      			ConceptName = (CATEGORY_CONCEPT_NAMEX)An_DataStruct;
      		}
      		marketCategory.GetCategoryConceptName(ConceptName);
      		if (rsds != null)
      		{
      			rsds.marshallData(ConceptName);
      		}
      		break;
      	}
      
		case 1111:      /*讀取SPECIALCATEGORY商品資料*/
		{
		     STOCK_NAME_SELECT StockNameSelect;
		          
		     if (rsds != null)
		     {
		     	StockNameSelect = (STOCK_NAME_SELECT)rsds.CreateIStockData(new STOCK_NAME_SELECT());
		     }
		     else
		     {
		     	StockNameSelect = (STOCK_NAME_SELECT)An_DataStruct;
		     }
		    
		     Log.d("kernelTest","snamesel SelectNo : "+ StockNameSelect.SelectNo);
		     // SelectNo 2 lists stocks from the general name table; any other value selects from
		     // the special stock names.
		     if (StockNameSelect.SelectNo == 2)
		     {
		     	stockName.GetStockMarket(StockNameSelect);
		     }
		     else
		     {
		     	specialStockName.selectStockNames(StockNameSelect);
		     }
		          
		     if (rsds != null)
      		 {
      			 rsds.marshallData(StockNameSelect);
      		 }   
		     break;
		}
		
		// These commands are accepted and ignored.
		case 1112:
		case 1115:
		     break;
		     
		case 1113:       /*讀取類別種類代碼*/
		{
			STOCK_GROUP_INFO StkGroup;
		     
		    if (rsds != null)
		    {
		    	StkGroup = (STOCK_GROUP_INFO)rsds.CreateIStockData(new STOCK_GROUP_INFO());
		    }
		    else
		    {
		    	StkGroup = (STOCK_GROUP_INFO)An_DataStruct;
		    }
		          
		    if (stockName.GetCategoryID(StkGroup) == false)
		    {
		    	IFRTStockUtility.ErrorLog("err:StockID query CategoryID Error!");
		    }
		    
		    if (rsds != null)
      		 {
      			 rsds.marshallData(StkGroup);
      		 }   
		    break;
		}
		    
		case 1114:       /*讀取商品序號、類別代碼*/
		{
			STOCK_SEQ_INFO StkSeqInfo;

			if (rsds != null)
			{
				StkSeqInfo = (STOCK_SEQ_INFO)rsds.CreateIStockData(new STOCK_SEQ_INFO());
			}
			else
			{
				StkSeqInfo = (STOCK_SEQ_INFO)An_DataStruct;
			}
			stockName.GetStockIDCategory(StkSeqInfo);
	        if (rsds != null)
	        {
	        	rsds.marshallData(StkSeqInfo);
	        }   
	        break;
	     }

		case 1116:        /*讀取商品序號、名稱、代碼*/
		{
		     STOCK_NAME_ID wSeqNameID;
		     
		     if (rsds != null)
		     {
		    	 wSeqNameID = (STOCK_NAME_ID)rsds.CreateIStockData(new STOCK_NAME_ID());
		     }
		     else
		     {
		    	 wSeqNameID = (STOCK_NAME_ID)An_DataStruct;
		     }
		     stockName.GetStockNameID(wSeqNameID);
		     if (rsds != null)
		     {
		    	 rsds.marshallData(wSeqNameID);
		     }   
		     break;
		}
			 
		case 1117:    /*讀取大盤最近期貨時間速度*/
		{
			INDEX_NEAREST_FUTURE IndexNearestFuture;
		    
		    if (rsds != null)
		    {
		    	IndexNearestFuture = (INDEX_NEAREST_FUTURE)rsds.CreateIStockData(new INDEX_NEAREST_FUTURE());
		    }
		    else
		    {
		    	IndexNearestFuture = (INDEX_NEAREST_FUTURE)An_DataStruct;
		    }
		          
		    fillNearestFuture(IndexNearestFuture);
		    if (rsds != null)
		    {
		    	rsds.marshallData(IndexNearestFuture);
		    } 
		    break;
		}
        
		case 1119 : //讀取成交價格檔
		{
			STOCK_DEAL_PRICE DealPrice;
			if (rsds != null)
			{
				DealPrice = (STOCK_DEAL_PRICE)rsds.CreateIStockData(new STOCK_DEAL_PRICE());
			}
			else
			{
				DealPrice = (STOCK_DEAL_PRICE)An_DataStruct;
			}
			// Only a set ReqFlag triggers a reference price request for the stock.
			handleDealPrice(DealPrice);
			break;
		}
		
		case 1120:
		{
			SPECIAL_STOCK_NAME_LIST SpecialNameList;
			
			if (rsds != null)
			{
				SpecialNameList = (SPECIAL_STOCK_NAME_LIST)rsds.CreateIStockData(new SPECIAL_STOCK_NAME_LIST());
			}
			else
			{
				SpecialNameList = (SPECIAL_STOCK_NAME_LIST)An_DataStruct;
			}
			// category -1 selects the US stock name list
			if (SpecialNameList.SpecialCategoryID == -1 ? !specialStockName.GetUSStockName(SpecialNameList)
					: !specialStockName.GetStockName(SpecialNameList))
			{
				IFRTStockUtility.ErrorLog("err:specialcategory=" + SpecialNameList.SpecialCategoryID
						+ ",Read SPECIALSTOCKNAME Error!");
			}
			if (rsds != null)
			{
				rsds.marshallData(SpecialNameList);
			}
			break;
		}
		
		case 1121:
		{
			SPECIAL_MARKET_CATE_LIST MarketCateList;
			
			if (rsds != null)
			{
				MarketCateList = (SPECIAL_MARKET_CATE_LIST)rsds.CreateIStockData(new SPECIAL_MARKET_CATE_LIST());
			}
			else
			{
				MarketCateList = (SPECIAL_MARKET_CATE_LIST)An_DataStruct;
			}
			// Category names are read from the special market category table in mode 1.
			if (!specialMarketCategory.GetMarketCateName(MarketCateList, 1))
			{
				IFRTStockUtility.ErrorLog("err:category=" + MarketCateList.CategoryID
						+ ",Read SPECIALCATEGORY Error!");
			}
			if (rsds != null)
			{
				rsds.marshallData(MarketCateList);
			}
			break;
		}
		
		case 1201:
		{
			STOCK_DATA StockData;
			
			if (rsds != null)
			{
				StockData = (STOCK_DATA)rsds.CreateIStockData(new STOCK_DATA());
			}
			else
			{
				StockData = (STOCK_DATA)An_DataStruct;
			}
			processReadStockData(StockData);
			if (rsds != null)
			{
				rsds.marshallData(StockData);
			}
			break;
		}
		
		case 1203:
		{
			STOCK_DATA_COUNT StockDataCount;
			
			if (rsds != null)
			{
				StockDataCount = (STOCK_DATA_COUNT)rsds.CreateIStockData(new STOCK_DATA_COUNT());
			}
			else
			{
				StockDataCount = (STOCK_DATA_COUNT)An_DataStruct;
			}
			processReadStockCount(StockDataCount);
			if (rsds != null)
			{
				rsds.marshallData(StockDataCount);
			}
			break;
		}
		
		case 1204:
		{
			STOCKDATA_ACCESS_LEVELPRICE LevelPrice;
			
			if (rsds != null)
			{
				LevelPrice = (STOCKDATA_ACCESS_LEVELPRICE)rsds.CreateIStockData(new STOCKDATA_ACCESS_LEVELPRICE());
			}
			else
			{
				LevelPrice = (STOCKDATA_ACCESS_LEVELPRICE)An_DataStruct;
			}
			// Level price access currently always succeeds, so the error log is not reached.
			if (canAccessLevelPrice(LevelPrice) == false)
			{
				IFRTStockUtility.ErrorLog("err:Read RefPrice Error!");
			}
			if (rsds != null)
			{
				rsds.marshallData(LevelPrice);
			}
			break;
		}
		
		case 1205:
		{
			STOCKDATA_ACCESS_TRNSFER_LEVELPRICE TransferLevelPrice;
			
			if (rsds != null)
			{
				TransferLevelPrice = (STOCKDATA_ACCESS_TRNSFER_LEVELPRICE)rsds.CreateIStockData(new STOCKDATA_ACCESS_TRNSFER_LEVELPRICE());
			}
			else
			{
				TransferLevelPrice = (STOCKDATA_ACCESS_TRNSFER_LEVELPRICE)An_DataStruct;
			}
			if (computeLevelPrice(TransferLevelPrice) == false)
			{
				IFRTStockUtility.ErrorLog("err:Change RefPrice Step Error!");
			}
			if (rsds != null)
			{
				rsds.marshallData(TransferLevelPrice);
			}
			break;
		}
		
		case 1206:
		{
			STOCK_TICK_MIN TickMin;
			
			if (rsds != null)
			{
				TickMin = (STOCK_TICK_MIN)rsds.CreateIStockData(new STOCK_TICK_MIN());
			}
			else
			{
				TickMin = (STOCK_TICK_MIN)An_DataStruct;
			}
			readMinuteTick(TickMin);
			if (rsds != null)
			{
				rsds.marshallData(TickMin);
			}
			break;
		}
		
		// Accepted and ignored.
		case 1207:
			break;
		
		case 1208:
		{
			STOCK_TICK_ALL TickAll;
			
			if (rsds != null)
			{
				TickAll = (STOCK_TICK_ALL)rsds.CreateIStockData(new STOCK_TICK_ALL());
			}
			else
			{
				TickAll = (STOCK_TICK_ALL)An_DataStruct;
			}
			readAllTick(TickAll);
			if (rsds != null)
			{
				rsds.marshallData(TickAll);
			}
			break;
		}
		
		case 1211:
		{
			STOCK_PRICE_VOLUME PriceVolume;
			
			if (rsds != null)
			{
				PriceVolume = (STOCK_PRICE_VOLUME)rsds.CreateIStockData(new STOCK_PRICE_VOLUME());
			}
			else
			{
				PriceVolume = (STOCK_PRICE_VOLUME)An_DataStruct;
			}
			fillPriceVolume(PriceVolume);
			if (rsds != null)
			{
				rsds.marshallData(PriceVolume);
			}
			break;
		}

		case 1216:   //讀取大盤當日所有TICK
		{
		     INDEX_TICK_ALL IndexTickAll;
		     
		     if (rsds != null)
		     {
		    	 IndexTickAll = (INDEX_TICK_ALL)rsds.CreateIStockData(new INDEX_TICK_ALL());
		     }
		     else
		     {
		    	 IndexTickAll = (INDEX_TICK_ALL)An_DataStruct;
		     }

		     readIndexTickAll(IndexTickAll);
		     if (rsds != null)
		     {
		    	 rsds.marshallData(IndexTickAll);
		     }   
		     break;
		}
		
		case 1222:
		{
			TICK_SERIAL_TIME TickSerialTime;
			
			if (rsds != null)
			{
				TickSerialTime = (TICK_SERIAL_TIME)rsds.CreateIStockData(new TICK_SERIAL_TIME());
			}
			else
			{
				TickSerialTime = (TICK_SERIAL_TIME)An_DataStruct;
			}
			fillTickSerial(TickSerialTime);
			if (rsds != null)
			{
				rsds.marshallData(TickSerialTime);
			}
			break;
		}
		
		case 1251 : //讀取大盤完整資料 
		{
			INDEX_DATA_INFO IndexDataInfo;
		        
		    if (rsds != null)
		    {
		    	IndexDataInfo = (INDEX_DATA_INFO)rsds.CreateIStockData(new INDEX_DATA_INFO());
		    }
		    else
		    {
		    	IndexDataInfo = (INDEX_DATA_INFO)An_DataStruct;
		    }
		    
	        readFullIndexData(IndexDataInfo);
	        
	        if (rsds != null)
		    {
		    	rsds.marshallData(IndexDataInfo);
		    }   
	        break;
		}

		case 1052:
		{
			FINANCE_CLOSE_TYPE CloseType;
	
			// A close type change clears the caches and replays the broadcast list, see
			// setCloseType.
			if (nGroup == 0)
			{
				CloseType = (FINANCE_CLOSE_TYPE)An_DataStruct;
				setCloseType(CloseType);
		    }
		    else 
		    {
		    	rsds = (IStockRemoteData)An_DataStruct;
		    	CloseType = (FINANCE_CLOSE_TYPE)rsds.CreateIStockData(new FINANCE_CLOSE_TYPE());
		    	setCloseType(CloseType);
		    	rsds.marshallData(CloseType);
			}
		    break;
		}
		case 1270:
		{
			IFPRICE_FLAG PriceFlag;
			
			if (nGroup == 0)
			{
				PriceFlag = (IFPRICE_FLAG)An_DataStruct;
			}
			else
			{
				rsds = (IStockRemoteData)An_DataStruct;
				PriceFlag = (IFPRICE_FLAG)rsds.CreateIStockData(new IFPRICE_FLAG());
			}
			
			// A change of either flag is sent to the server, saved and followed by a replay of the
			// broadcast list.
			updatePriceFlag(PriceFlag);
			
			break;
		}
  }
	  
	  
  }

/**
 * Keeps up to 128 broadcast slots for this service; a stock holds one slot while at least one
 * caller still wants it.
 */
	// Header record at the start of the trade date info file
	private static class TradeDateHeader {
		public byte[] buffer = null;
		private IFStockMath codec = new IFStockMath(null);
		byte status = 0;
		int dateStamp = 0;
		int dateCount = 0;

		public TradeDateHeader() {
		}

		/**
		 * Layout is one status byte, then two 4-byte ints, 9 bytes in all; a source too short for
		 * that leaves the fields unchanged and returns false.
		 */
		public boolean fromBytes(byte[] src, int offset) {
			if (src.length >= offset + getSize()) {
				codec.init(src, offset);
				status = codec.getByte();
				dateStamp = codec.getInt();
				dateCount = codec.getInt();
				return true;
			}
			return false;
		}

		/**
		 * The buffer is allocated once and reused, so a later call overwrites the bytes of an
		 * earlier one.
		 */
		public byte[] toBytes() {
			if (buffer == null) {
				buffer = new byte[getSize()];
			}

			codec.init(buffer, 0);
			codec.setByte(status);
			codec.setInt(dateStamp);
			codec.setInt(dateCount);
			return buffer;
		}

		public static int getSize() {
			return (1 + 4 + 4);
		}
	}

	private static final short MAX_STOCK_NAME_COUNT = 2000;

	/**
	 * Drops tick serials and the cached ticks and stock data, whose values were built under the
	 * previous price flags or close type.
	 */
	private void clearCaches() {
		tickSerialByTime.clearAll();
		CTWNStkMinTick.Clear();
		CTWNStkTick.Clear();
		CTWNStkData.Clear();
	}

	/**
	 * The priceflag file holds two bytes, index flag then stock flag; without the file both keep
	 * their default of 1, and a read that fails partway keeps whatever was read before it.
	 */
	private void loadPriceFlag() {
		String fullPath = dataDir + "priceflag";
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(fullPath, "r");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try {
			indexPriceFlag = file.readByte();
			stockPriceFlag = file.readByte();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The old file is deleted first so the new one holds exactly the two flag bytes.
	 */
	private void savePriceFlag() {
		String fullPath = dataDir + "priceflag";
		File oldFile = new File(fullPath);
		oldFile.delete();
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(fullPath, "rw");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try {
			file.writeByte(indexPriceFlag);
			file.writeByte(stockPriceFlag);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nothing happens unless a flag really changes; then the server is told, stale caches are
	 * dropped, the flags are saved and the current broadcast list is requested again in mode 1.
	 */
	private void updatePriceFlag(IFPRICE_FLAG flag) {
		if (indexPriceFlag != flag.bIndexFlag || stockPriceFlag != flag.bStockFlag) {
			indexPriceFlag = flag.bIndexFlag;
			stockPriceFlag = flag.bStockFlag;

			SKYENC_FIN_SETPRICEFLAG setpriceflag = new SKYENC_FIN_SETPRICEFLAG();
			setpriceflag.bIndexPriceFlag = indexPriceFlag;
			setpriceflag.bStockPriceFlag = stockPriceFlag;

			Request(512, setpriceflag);
			clearCaches();
			savePriceFlag();
			requestStockBroadcast(broadcastFilter, 1);
		}
	}

	public void GetStockNameFunction(STOCK_NAME_INFO data) {
		stockName.GetStockName(data);
	}

	/**
	 * Finds holes (ranges of empty minute ticks) in the minute tick data of a stock.
	 */
	public void SearchMinTickHole(int nStockID, _StockHole pHole) {
		// Ids outside 1..1999 and stocks without minute ticks leave pHole untouched.
		STOCK_TICK_MIN pData = new STOCK_TICK_MIN();
		if (nStockID >= MAX_STOCK_NAME_COUNT || nStockID <= 0) {
			return;
		}
		CTWNStkMinTick.GetTickInfo(nStockID);
		int nTickCount = CTWNStkMinTick.GetDealCount(nStockID);
		if (nTickCount == 0) {
			return;
		}

		// The range array starts with at least 32 entries, and each of the first 32 is reset to an
		// open End of -1.
		if (pHole.sRange == null) {
			pHole.sRange = new _sHoleRange[32];
		}
		pHole.nHole = 0;
		holeCapacity = (short) pHole.sRange.length;
		for (int j = 0; j < 32; j++) {
			pHole.sRange[j] = new _sHoleRange();
			pHole.sRange[j].End = -1;
		}

		boolean bStart2End = false;
		int nHolePos = 0;
		int i;
		for (i = 0; i < nTickCount; i++) {
			CTWNStkMinTick.GetDealTick(i, pData);
			// A hole starts at a tick whose time is 0 and whose open or price is empty, when no
			// hole is open; the last tick always counts as a start.
			if ((pData.wTime[i] == 0 && (pData.lOpen[i] == 0 || pData.lPrice[i] == 0 || pData.lPrice[i] == Integer.MIN_VALUE))
					&& !bStart2End
					|| (i == nTickCount - 1)) {
				if (i != nTickCount - 1) {
					bStart2End = true;
					nHolePos = i;
				}
				pHole.nHole++;
				// Reaching 128 holes resets the count to 0 and stops the scan, so the caller sees
				// no holes at all.
				if (pHole.nHole >= 128) {
					pHole.nHole = 0;
					break;
				}

				// Grow the range array by 32 entries when it is full
				if (pHole.nHole > holeCapacity) {
					// Copies the current entries, then allocates holeCapacity + 32 entries, keeps
					// the old ones at the front and marks the new ones open.
					_sHoleRange[] sRange = new _sHoleRange[holeCapacity];
					for (int j = 0; j < holeCapacity; j++) {
						sRange[j] = pHole.sRange[j];
					}
					holeCapacity += 32;
					pHole.sRange = new _sHoleRange[holeCapacity];
					for (int j = 0; j < holeCapacity; j++) {
						if (j < sRange.length) {
							pHole.sRange[j] = sRange[j];
						} else {
							pHole.sRange[j] = new _sHoleRange();
							pHole.sRange[j].End = -1;
						}
					}
				}
			} else {
				// An open hole closes after 254 ticks, or just before the first tick with a
				// nonzero time; for example empty ticks 5 to 9 followed by a timed tick 10 give
				// Start 5 and End 9.
				if (i - nHolePos == 254 && bStart2End) {
					pHole.sRange[pHole.nHole - 1].Start = (short) nHolePos;
					pHole.sRange[pHole.nHole - 1].End = (short) i;
				}
				else if (pData.wTime[i] != 0 && bStart2End)	{
					pHole.sRange[pHole.nHole - 1].Start = (short) nHolePos;
					pHole.sRange[pHole.nHole - 1].End = (short) (i - 1);
				} else {
					continue;
				}
				bStart2End = false;
			}
		}
		if (pHole.nHole == 0) {
			return;
		}

		// A hole still open when the scan ends is closed at the last tick read.
		if (bStart2End && pHole.nHole >= 2) {
			pHole.sRange[pHole.nHole - 2].Start = (short) nHolePos;
			pHole.sRange[pHole.nHole - 2].End = (short) (i - 1);
		}

		// When every tick was scanned, the last entry starts at the final tick and stays open with
		// End -1.
		if (i == nTickCount) {
			if (pHole.nHole >= 1) {
				if (pHole.sRange[pHole.nHole - 1] == null) {
					pHole.sRange[pHole.nHole - 1] = new _sHoleRange();
				}
				pHole.sRange[pHole.nHole - 1].Start = (short) (i - 1);
				pHole.sRange[pHole.nHole - 1].End = -1;
			}
		}
	}

	/**
	 * Reads the client's saved date-time from the trade date file unless a full download is due,
	 * tells listeners whether the saved static code matches the server's, then sends the client's
	 * date-time, or an empty one, to the server as the data info request.
	 */
	private void syncTradeDate(SKYDEC_FINANCE_DATE_TIME tradeDate) {
		int nIsFileFound = 1;
		String datePath = dataDir + "tradedateinfo";
		SKYDEC_FINANCE_DATE_TIME pLocalClientDate = null;
		RandomAccessFile file = null;

		TradeDateHeader header = new TradeDateHeader();
		byte[] headerBytes = new byte[header.getSize()];

		priceVolumeId = 0;

		pLocalClientDate = new SKYDEC_FINANCE_DATE_TIME();

		// A full download ignores the saved date; when resources are in use, the file is first
		// replaced by the bundled copy.
		if (bDataReady == false) {
			if (m_bLoadResRawFile) {
				nIsFileFound = copyResToFile("tradedateinfo_05", "raw", datePath) ? 1 : 0;
			}

			if (nIsFileFound == 1) {
				try {
					file = new RandomAccessFile(datePath, "rw");
					nIsFileFound = 0;
				} catch (FileNotFoundException e) {
				}
			}

			if (file != null) {
				try {
					file.seek(0);
					if (file.read(headerBytes) >= header.getSize()) {
						header.fromBytes(headerBytes, 0);

						// Status 3 is what saveTradeDate writes, and only then does a date-time
						// record follow the header.
						if (header.status == 3) {
							int ndateTimeSize = SKYDEC_FINANCE_DATE_TIME.getSize();
							byte[] datetimeBytes = new byte[ndateTimeSize];
							file.read(datetimeBytes);
							pLocalClientDate.setBytes(datetimeBytes, 0);
						} else {
							pLocalClientDate = null;
						}

						if (nIsFileFound == 1) {
							pLocalClientDate = null;
						}
					} else {
						pLocalClientDate = null;
					}
				} catch (IOException e) {
					pLocalClientDate = null;
				}
				if (file != null) {
					try {
						file.close();
					} catch (IOException e) {
					}
				}
			} else {
				pLocalClientDate = null;
			}
		} else {
			pLocalClientDate = null;
		}

		// A matching static code means the saved tables already fit the server, and raises the
		// same event as a finished sync.
		if (pLocalClientDate != null && pLocalClientDate.StaticCode == tradeDate.StaticCode) {
			Notify((short) 1060, 0, null);
		}

		tradeDate.ClientType = 0;
		
		Notify((short) 1001, 0, null);
		Notify((short) 1002, 0, null);

		if (pLocalClientDate == null) {
			pLocalClientDate = new SKYDEC_FINANCE_DATE_TIME();
		}
		IFRTStockUtility.WriteLog("send client's StaticCode=" + pLocalClientDate.StaticCode);
		pLocalClientDate.ClientType = 0;
		// Sends the client's date-time with ClientType 0.
		requestProcessor.RequestDataInfo(pLocalClientDate);
	}

	/**
	 * Sends a broadcast request for stkArg: a zero filter releases slots and stops broadcasts,
	 * mode 0 allocates slots for new registrations, and modes 1 to 5 send the list as given; it
	 * then asks for old minute ticks or price-volume tables where the filter asks for them.
	 */
	private void requestStockBroadcast(
			StockBroadcastFilter stkArg,
			int iMode) {
		WP_REQ_BROADCAST_STRUCT reqBroadcast = new WP_REQ_BROADCAST_STRUCT();
		WP_REQ_OLDTICK_STRUCT reqTick = new WP_REQ_OLDTICK_STRUCT();
		boolean[] bCurIsPrivate = new boolean[128];
		boolean bRegister = false;
		int nCanRequest = 0;

		// Lists with no entries or more than 128 entries are ignored.
		if (stkArg.sStkCount <= 0
				|| stkArg.sStkCount > 128) {
			return;
		}

		reqBroadcast.iMode = iMode;

		// Modes 1 to 5 replay existing registrations, so the list is sent without touching the
		// slot reference counts.
		switch (iMode) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			pendingRegisterCount = 0;
			bRegister = true;
			break;
		}

		// A zero filter value means stop: the slots are released and only stocks whose last
		// reference went away are sent.
		if (stkArg.lFilterValue == 0) {
			// 取消廣播
			reqBroadcast.ClearFlag = false;
			reqBroadcast.byServiceID = 5;
			releaseStockSlots(stkArg, reqBroadcast);
			if (reqBroadcast.sCount > 0) {
				requestProcessor.requestUnBroadcast(reqBroadcast);
			}
			for (int j = 0; j < reqBroadcast.sCount; j++) {
				IFRTStockUtility.WriteLog(
						"regi",
						"stopBroadcast : iid=" + reqBroadcast.nInternalID[j]
								+ String.format(",lFilterValue=%016x", stkArg.lFilterValue));
			}
			return;
		}

		reqBroadcast.ClearFlag = false;
		reqBroadcast.byServiceID = 5;
		if (bRegister == true) {
			for (int i = 0; i < stkArg.sStkCount; i++) {
				reqBroadcast.bAdd[i] = true;
				reqBroadcast.nInternalID[i] = (short) stkArg.nStkIDList[i];
				// Modes 3 and 4 come from processStockClear2, which puts slot indices in relIds;
				// the other register modes use m_nReqAddDelStkSeqRel.
				if (iMode == 3
						|| iMode == 4) {
					reqBroadcast.byRelativeID[i] = (byte) relIds[i];
				} else {
					reqBroadcast.byRelativeID[i] = (byte) m_nReqAddDelStkSeqRel[i];
				}
			}

			reqBroadcast.sCount = stkArg.sStkCount;
		} else {
			// Allocation rewrites stkArg's list to only the stocks that are new or gained filter
			// bits.
			allocateStockSlots(stkArg, reqBroadcast);
		}

		// Allocation found nothing to send or rejected the list.
		if (pendingRegisterCount == 2) {
			return;
		}

		// Mode 2 tells the server to replace its list instead of adding to it.
		if (iMode == 2) {
			reqBroadcast.ClearFlag = true;
		}

		for (int i = 0; i < 128; i++) {
			bCurIsPrivate[i] = false;
		}

		boolean bPrivate = false;
		for (int i = 0; i < stkArg.sStkCount; i++) {
			boolean bprivate = false;
			reqBroadcast.Option = 0;
			// A filter with all 64 bits set selects every data type and uses option 0xbd.
			if ((stkArg.lFilterValue & ~0L) == -1L) {
				reqBroadcast.Option = 0xbd;
				bprivate = true;
				IFRTStockUtility.WriteLog("data", "filter : DB_STOCK_ALL");
			} else {
				// Each group of filter bits adds its own option bit, for example filter 0x4 or
				// 0x200 adds 0xc.
				if ((stkArg.lFilterValue & 0x1L) != 0
						|| (stkArg.lFilterValue & 0x10L) != 0) {
					reqBroadcast.Option |= 0x80;
					bprivate = true;
				}
				if ((stkArg.lFilterValue & 0x4L) != 0
						|| (stkArg.lFilterValue & 0x200L) != 0) {
					reqBroadcast.Option |= 0xc;
					bprivate = true;
				}
				if ((stkArg.lFilterValue & 0x2L) != 0
						|| (stkArg.lFilterValue & 0x20L) != 0
						|| (stkArg.lFilterValue & 0x8L) != 0) {
					reqBroadcast.Option |= 0x1;
					bprivate = true;
				}
				if ((stkArg.lFilterValue & 0x40L) != 0
						|| (stkArg.lFilterValue & 0x80L) != 0) {
					reqBroadcast.Option |= 0x10;
					bprivate = true;
				}

				if ((stkArg.lFilterValue & 0x8000L) != 0) {
					reqBroadcast.Option |= 0x20;
					bprivate = true;
				}
			}

			// The option depends only on stkArg.lFilterValue, so each pass builds the same value;
			// 0x80 is always set and every stock is marked private.
			reqBroadcast.Option |= 0x80;
			bCurIsPrivate[i] = true;
			bPrivate = bprivate;
		}

		if (bPrivate) {
			IFRTStockUtility.WriteLog("data", "register count=" + reqBroadcast.sCount);
			for (int i = 0; i < reqBroadcast.sCount; i++) {
				IFRTStockUtility.WriteLog("regi", "requestBroadcast : iid=" + reqBroadcast.nInternalID[i]
						+ String.format(",lFilterValue=%016x ", stkArg.lFilterValue));
			}
			requestProcessor.requestBroadcast(
					reqBroadcast,
					bCurIsPrivate,
					closeType);
		}

		STOCK_NAME_INFO stockNameData = new STOCK_NAME_INFO();

		for (int i = 0; i < stkArg.sStkCount; i++) {
			nCanRequest = 0;
			long lFilterValue = 0;

			// Replay modes use the filter stored in the stock's slot, and the last matching slot
			// wins; mode 0 uses the filter of the request.
			if (iMode != 0) {
				lFilterValue = 0;
				for (int j = 0; j < 128; j++) {
					if (stockIds[j] == stkArg.nStkIDList[i]) {
						lFilterValue = filterMasks[j];
					}
				}
			} else {
				lFilterValue = stkArg.lFilterValue;
			}

			// An all-bits filter ends the loop, so no old tick is requested for this or any later
			// stock.
			if ((lFilterValue & ~0L) == -1L) {
				IFRTStockUtility.WriteLog("data", "filter : DB_STOCK_ALL");
				break;
			}

			// With close type set, stocks whose StockAttrib is 1, and stocks whose name cannot be
			// read, get no old tick request.
			if (closeType) {
				stockNameData.StockSeq = stkArg.nStkIDList[i];
				if (stockName.GetStockName(stockNameData)) {
					if (stockNameData.StockName.StockAttrib == 1) {
						continue;
					}
				} else {
					continue;
				}
			}

			reqTick.byServiceID = 5;
			reqTick.nInternalID = (short) stkArg.nStkIDList[i];

			// Bit 0x80000 is only logged and requests nothing.
			if ((lFilterValue & 0x80000L) != 0) {
				IFRTStockUtility.WriteLog("data", " filter : DB_STOCK_TICK");
			}

			// Bits 0x100000 and 0x100000000 ask for old minute ticks in mode 1.
			if ((lFilterValue & 0x100000L) != 0) {
				IFRTStockUtility.WriteLog("data", " filter : DB_STOCK_TICK_MIN");
				reqTick.Mode = 1;
				nCanRequest = 1;
			}

			if ((lFilterValue & 0x100000000L) != 0) {
				IFRTStockUtility.WriteLog("data", " filter : DB_STOCK_TICK_MIN_OPEN");
				reqTick.Mode = 1;
				nCanRequest = 1;
			}

			// Bit 0x1000000 asks for the price-volume table instead and first drops the cached
			// one; when both kinds are requested, the table mode wins.
			if ((lFilterValue & 0x1000000L) != 0) {
				IFRTStockUtility.WriteLog("data", " filter : DB_STOCK_PRICE_VOL_TABLE");
				reqTick.Mode = 0x1000000;
				nCanRequest = 1;
				stockTick.DelPriceVolumeData(reqTick.nInternalID);
			}

			if (nCanRequest == 1) {
				IFRTStockUtility.WriteLog("data", "  request tick filter : nCanRequest=" + nCanRequest);
				requestProcessor.requestOldTick(
						reqTick.byServiceID,
						reqTick.nInternalID,
						reqTick.Mode,
						iMode);
			}
		}
	}

	/**
	 * Drops one reference from each listed stock's slot and frees only the slots that reach zero;
	 * Filter and reqBroadcast are rewritten to the freed stocks, each sent with its slot index as
	 * relative id.
	 */
	private void releaseStockSlots(StockBroadcastFilter Filter,
			WP_REQ_BROADCAST_STRUCT reqBroadcast) {
		int delCount = 0;
		int idx = -1;

		Arrays.fill(changedStockIds, 0);
		// Stays 2 when no slot is freed, which makes requestStockBroadcast skip the request.
		pendingRegisterCount = 2;

		for (int i = 0; i < Filter.sStkCount; i++) {
			idx = -1;
			for (int j = 0; j < 128; j++) {
				if (stockIds[j] == 0) {
					continue;
				}

				if (stockIds[j] == Filter.nStkIDList[i]) {
					idx = j;
					break;
				}
			}

			// Stocks not in any slot, or with no references left, are skipped.
			if (idx == -1 || slotRefCounts[idx] <= 0) {
				continue;
			}

			// For example a stock held twice goes from 2 to 1 and stays registered; only the next
			// release frees its slot and sends it.
			--slotRefCounts[idx];
			if (slotRefCounts[idx] == 0) {
				pendingRegisterCount = 1;
			} else {
				continue;
			}

			if (activeStockCount > 0) {
				--activeStockCount;
			}

			stockIds[idx] = 0;
			filterMasks[idx] = 0;
			m_nReqAddDelStkSeqRel[delCount] = idx;
			changedStockIds[delCount] = Filter.nStkIDList[i];
			delCount++;
		}

		Filter.sStkCount = (short) delCount;
		reqBroadcast.sCount = (short) delCount;
		if (delCount != 0) {
			// Grows the caller's list when the freed stocks do not fit.
			if (delCount > Filter.nStkIDList.length) {
				Filter.nStkIDList = null;
				Filter.nStkIDList = new int[delCount];
			}

			int m = 0;
			for (int i = 0; i < delCount; i++) {
				Filter.nStkIDList[i] = changedStockIds[i];
				// Only valid slot indices become request entries, so m can end below delCount.
				if (m_nReqAddDelStkSeqRel[i] >= 128
						|| m_nReqAddDelStkSeqRel[i] < 0) {
					continue;
				}

				reqBroadcast.bAdd[m] = false;
				reqBroadcast.nInternalID[m] = (short) Filter.nStkIDList[i];
				reqBroadcast.byRelativeID[m] = (byte) m_nReqAddDelStkSeqRel[i];
				m++;
			}
		} else {
			Arrays.fill(Filter.nStkIDList, 0);
		}
	}

	/**
	 * Adds one reference to each listed stock's slot or takes a free slot for it; Filter and
	 * reqBroadcast are rewritten to the stocks that are new or gained filter bits, with their slot
	 * indices as relative ids.
	 */
	private void allocateStockSlots(StockBroadcastFilter Filter,
			WP_REQ_BROADCAST_STRUCT reqBroadcast) {
		short sCount = 0;
		int idx = -1;
		boolean bClean = false;

		// A list of 128 or more stocks is rejected without touching the slots.
		if (Filter.sStkCount >= 128) {
			// Request too many stocks
			pendingRegisterCount = 2;
			return;
		}

		Arrays.fill(changedStockIds, 0);
		for (int i = 0; i < Filter.sStkCount; i++) {
			idx = -1;

			for (int j = 0; j < 128; j++) {
				// Only occupied slots with a live reference count as matches.
				if (stockIds[j] == 0 || slotRefCounts[j] == 0) {
					continue;
				}
				if (Filter.nStkIDList[i] == stockIds[j]) {
					idx = j;
					break;
				}
			}

			// 沒找到代碼
			if (idx == -1) {
				// With no active slots, leftover ids and counts are wiped so every slot is free.
				if (activeStockCount == 0) {
					Arrays.fill(stockIds, (short)0);
					Arrays.fill(slotRefCounts, (short)0);
				}
				for (int j = 0; j < 128; j++) {
					if (bClean) {
						break;
					}
					// Takes the first free slot.
					if (stockIds[j] == 0) {
						bClean = true;
						idx = j;
						break;
					}
				}
				// With no free slot, all registrations are dropped through resetRequest and
				// nothing is sent.
				if (bClean == false) {
					resetRequest();
					sCount = 0;
					break;
				}
				activeStockCount++;
				bClean = false;
				stockIds[idx] = (short) Filter.nStkIDList[i];
				slotRefCounts[idx] = 1;
				filterMasks[idx] = Filter.lFilterValue;
				m_nReqAddDelStkSeqRel[sCount] = idx;
				changedStockIds[sCount] = Filter.nStkIDList[i];
				sCount++;
			} else if (idx != -1) {
				slotRefCounts[idx]++;

				// A held stock is sent again only when the request adds bits; for example mask
				// 0x10 with request 0x30 becomes 0x30 and is resent, while a second request for
				// 0x10 only raises the count.
				if ((filterMasks[idx] & Filter.lFilterValue) != Filter.lFilterValue) {
					filterMasks[idx] |= Filter.lFilterValue;
					m_nReqAddDelStkSeqRel[sCount] = idx;
					changedStockIds[sCount] = Filter.nStkIDList[i];
					sCount++;
				}
			}
		}

		Filter.sStkCount = sCount;
		reqBroadcast.sCount = sCount;
		// Something to send clears the pending state; an empty result sets it to 2 and zeroes the
		// list.
		if (sCount != 0) {
			pendingRegisterCount = 0;
			IFRTStockUtility.WriteLog("regi", "Register,count=" + sCount);
			int m = 0;
			for (int i = 0; i < sCount; i++) {
				Filter.nStkIDList[i] = (short) changedStockIds[i];
				if (m_nReqAddDelStkSeqRel[i] >= 128
						|| m_nReqAddDelStkSeqRel[i] < 0) {
					continue;
				}

				reqBroadcast.bAdd[m] = true;
				reqBroadcast.nInternalID[m] = (short) changedStockIds[i];
				reqBroadcast.byRelativeID[m] = (byte) m_nReqAddDelStkSeqRel[i];
				m++;
			}
		} else {
			pendingRegisterCount = 2;
			Arrays.fill(Filter.nStkIDList, 0);
		}
	}

    private int marketCode;

    /**
     * Tells the server to clear the whole quotation list, frees every slot, and notifies listeners
     * with 1059.
     */
    private void resetRequest() {
        SKYENC_FINANCE_QUOTATION quotation = new SKYENC_FINANCE_QUOTATION();
        quotation.ClearFlag = 1;
        quotation.RefPriceFlag = 0;
        quotation.CloseType = 0;
        quotation.Count = 0;
        Request(1, quotation);
        IFRTStockUtility.WriteLog("data", "ReqCount > Default Count, m_reqInternalNum=" + activeStockCount);
        activeStockCount = 0;
        Arrays.fill(stockIds, (short) 0);
        Arrays.fill(slotRefCounts, (short) 0);
        Arrays.fill(changedStockIds, 0);
        Arrays.fill(m_nReqAddDelStkSeqRel, 0);
        Notify((short) 1059, 0, null);
    }

    /**
     * Records the market packet's static code, also in the saved date-time, its total stock count,
     * and the flag that decides whether the market detail packets are applied.
     */
    private void processMarket(SKYDEC_FINANCE_MARKET market) {
        if (market == null) {
            return;
        }
        this.marketCode = market.StaticCode;
        this.sessionStep = market.TotalStockCount;
        this.priceFlagByte = market.UpdateMarketCount;
        this.dateTime.StaticCode = this.marketCode;
        IFRTStockUtility.WriteLog("Total Count(0x00)=" + this.sessionStep);
    }

    private void processMarketName(SKYDEC_FINANCE_MARKET_NAME name) {
        if (name == null) {
            return;
        }
        // Market names are only stored while priceFlagByte is 1 and the name is not empty.
        if (this.priceFlagByte == 1 && strlen(name.MarketName) > 0) {
            this.marketCategory.SetMarketData(name.MarketID, name.MarketName);
        }
    }

    /**
     * Saves up to four trading sessions of a known market as slots 0 to 3; the first session is
     * always saved and each later one only when WorkCount reaches it.
     */
    private void processWorkTime(SKYDEC_FINANCE_WORK_TIME time) {
        if (time == null) {
            return;
        }
        if (this.priceFlagByte == 1 && this.marketCategory.IfMarketIsExist(time.MarketID)) {
            this.marketInfo.SaveTradeTime(time.MarketID, (byte) 0, (byte) 0, time.OpenTradeTime1,
                    time.CloseTradeTime1, time.TimeDiff);
            String s = "market=" + time.MarketID + ",otime=" + time.OpenTradeTime1 + ",ctime="
                    + time.CloseTradeTime1 + ",diff=" + time.TimeDiff;
            if (this.marketState == 1) {
                IFRTStockUtility.WriteLog("partial", s);
            } else {
                IFRTStockUtility.WriteLog("all", s);
            }
            if (time.WorkCount >= 2) {
                this.marketInfo.SaveTradeTime(time.MarketID, (byte) 0, (byte) 1, time.OpenTradeTime2,
                        time.CloseTradeTime2, time.TimeDiff);
            }
            if (time.WorkCount >= 3) {
                this.marketInfo.SaveTradeTime(time.MarketID, (byte) 0, (byte) 2, time.OpenTradeTime3,
                        time.CloseTradeTime3, time.TimeDiff);
            }
            if (time.WorkCount >= 4) {
                this.marketInfo.SaveTradeTime(time.MarketID, (byte) 0, (byte) 3, time.OpenTradeTime4,
                        time.CloseTradeTime4, time.TimeDiff);
            }
        }
    }

    /**
     * Saves per-stock trading sessions the same way as processWorkTime; ids outside 1..1999 are
     * logged, and a first session with both times 0 saves nothing.
     */
    private void processChangeTime(SKYDEC_FINANCE_CHANGE_TIME time) {
        if (time == null) {
            return;
        }
        if (time.CommodityID < 2000 && time.CommodityID > 0) {
            if (time.OpenTradeTime1 == 0 && time.CloseTradeTime1 == 0) {
                return;
            } else {
                this.marketInfo.SaveIDTradeTime(time.CommodityID, (byte) 0, (byte) 0,
                        time.OpenTradeTime1, time.CloseTradeTime1, time.TimeDiff);
                String s = "iid=" + time.CommodityID + ",otime=" + time.OpenTradeTime1 + ",ctime="
                        + time.CloseTradeTime1 + ",diff=" + time.TimeDiff;
                if (this.marketState == 1) {
                    IFRTStockUtility.WriteLog("partial", s);
                } else {
                    IFRTStockUtility.WriteLog("all", s);
                }
                if (time.WorkCount >= 2) {
                    this.marketInfo.SaveIDTradeTime(time.CommodityID, (byte) 0, (byte) 1,
                            time.OpenTradeTime2, time.CloseTradeTime2, time.TimeDiff);
                }
                if (time.WorkCount >= 3) {
                    this.marketInfo.SaveIDTradeTime(time.CommodityID, (byte) 0, (byte) 2,
                            time.OpenTradeTime3, time.CloseTradeTime3, time.TimeDiff);
                }
                if (time.WorkCount >= 4) {
                    this.marketInfo.SaveIDTradeTime(time.CommodityID, (byte) 0, (byte) 3,
                            time.OpenTradeTime4, time.CloseTradeTime4, time.TimeDiff);
                }
            }
        } else {
            IFRTStockUtility.ErrorLog("err:processMarketChangeWorkTime(),InternalID=" + time.CommodityID + " Error!");
        }
    }

    /**
     * Converts a step packet into the step table format; a packet with 32 or more price ranges is
     * logged and dropped.
     */
    private void processStep(SKYDEC_FINANCE_STEP step) {
        if (step == null) {
            return;
        }
        if (this.priceFlagByte == 1) {
            STEPTABLE_IN_STRUCT stepInStruct = new STEPTABLE_IN_STRUCT();
            stepInStruct.byStepID = step.StepID;
            if (step.PriceRangeCount >= 32) {
                IFRTStockUtility.WriteLog("data", "Step Range Count over range:" + step.PriceRangeCount);
            } else {
                stepInStruct.byStepRangeCount = step.PriceRangeCount;
                int i = 0;
                while (i < step.PriceRangeCount) {
                    // Each range keeps its start, end and step as a leap and value pair, copied
                    // one to one from the packet.
                    stepInStruct.nStartLeap[i] = step.PriceRange[i].StartPriceLeap;
                    stepInStruct.nStartValue[i] = step.PriceRange[i].StartPrice;
                    stepInStruct.nEndLeap[i] = step.PriceRange[i].EndPriceLeap;
                    // An end price of 1023 marks an open-ended range
                    if (step.PriceRange[i].EndPrice == 1023) {
                        stepInStruct.nEndValue[i] = Integer.MAX_VALUE;
                        stepInStruct.nEndLeap[i] = 0;
                    } else {
                        stepInStruct.nEndValue[i] = step.PriceRange[i].EndPrice;
                    }
                    stepInStruct.nStepLeap[i] = step.PriceRange[i].StepLeap;
                    stepInStruct.nStepValue[i] = step.PriceRange[i].Step;
                    ++i;
                }
                this.stepTable.SaveStepTable(stepInStruct);
            }
        }
    }

    /**
     * Stores a category of a known market while priceFlagByte is 1; a category with an empty name
     * is logged and skipped.
     */
    private void processCategory(SKYDEC_FINANCE_CATEGORY category) {
        if (category == null) {
            return;
        }
        if (this.priceFlagByte == 1 && this.marketCategory.IfMarketIsExist(category.MarketID)) {
            if (strlen(category.CategoryName) == 0) {
                IFRTStockUtility.WriteLog("data",
                        "MarketID=" + category.MarketID + ",category id=" + category.CategoryID + "category name length = 0!");
            } else {
                this.marketCategory.SetStockClass(category.MarketID, category.CategoryID, category.CategoryName);
            }
        }
    }

    /**
     * Stores a special category and its subcategory unless the category name is empty.
     */
    private void processSpecialCategory(SKYDEC_FINANCE_SPECIAL_CATEGORY category) {
        if (category == null) {
            return;
        }
        if (strlen(category.CategoryName) == 0) {
            IFRTStockUtility.ErrorLog("err:category id=" + category.CategoryID + ", category length = 0?");
        } else {
            String s = "categ=" + category.CategoryID + ",subcate_count=" + category.SubCateCount + ",suncateg=" + category.SubCategoryID;
            if (this.marketState == 1) {
                IFRTStockUtility.WriteLog("partial", s);
            } else {
                IFRTStockUtility.WriteLog("all", s);
            }
            this.specialMarketCategory.SetMarketData(category.CategoryID, category.CategoryName,
                    category.SubCateCount, category.SubCategoryID, category.SubCategoryName);
        }
    }

    /**
     * Starts a name update: the running counts go back to 0, the announced counts are kept as
     * limits, and name packets are accepted from now on.
     */
    private void processNameStatus(SKYDEC_FINANCE_NAME_STATUS status) {
        if (status == null) {
            return;
        }
        this.allUpdateCount = 0;
        this.partUpdateCount = 0;
        this.deleteCount = 0;
        this.marketCode = status.StaticCode;
        this.sessionStep = status.TotalStockCount;
        this.marketState = status.UpdateFlag;
        this.categoryState = (short) status.InsertStockCount;
        this.stepState = (short) status.UpdateStockCount;
        this.deleteStockCount = (short) status.DeleteStockCount;
        String s = "UpdateFlag=" + this.marketState + ",iCount=" + this.categoryState + ",uCount=" + this.stepState + ",dCount=" + this.deleteStockCount;
        if (this.marketState == 1) {
            IFRTStockUtility.WriteLog("partial", s);
        } else {
            IFRTStockUtility.WriteLog("all", s);
        }
        IFRTStockUtility.WriteLog("debug", "Total Count(0x01)=" + this.sessionStep);
        this.dataReady = true;
    }

    /**
     * Stores one name record in the general table and, when flagged, in the special name table;
     * records beyond the announced counts are logged and dropped.
     */
    private void processNameGeneral(SKYDEC_FINANCE_NAME_GENERAL general) {
        if (general == null) {
            return;
        }
        // A partial update accepts at most insert plus update records, so with 3 inserts and 2
        // updates the sixth record is dropped; a full update accepts at most the total count.
        if (this.marketState == 1) {
            ++this.partUpdateCount;
            if (this.partUpdateCount > this.categoryState + this.stepState) {
                IFRTStockUtility.ErrorLog("err:Goods Name Part update count:" + this.partUpdateCount + " > Before data update count:" + this.categoryState + "+" + this.stepState);
                return;
            }
        } else {
            ++this.allUpdateCount;
            if (this.allUpdateCount > this.sessionStep) {
                IFRTStockUtility.ErrorLog("err:Goods Name All update count:" + this.allUpdateCount + " > Before data all update count:" + this.sessionStep);
                return;
            }
        }
        STKNAME_IN_STRUCT nStruct = new STKNAME_IN_STRUCT();
        SPECIAL_CATEGORY_NAME_STRUCT special = new SPECIAL_CATEGORY_NAME_STRUCT();
        // Only ids 1..1999 are stored; an unknown market is logged but the record is still kept.
        if (general.InternalID < 2000 && general.InternalID > 0) {
            if (!this.marketCategory.IfMarketIsExist(general.MarketID)) {
                IFRTStockUtility.ErrorLog("err:processStockNameTable(),Server send MarketID not exit:" + general.MarketID);
            }
            // DisplayAttrib must be 0 to 3, and 1 or 3 also need a special category flag and a
            // special name.
            if (general.DisplayAttrib != 0 && general.DisplayAttrib != 3 && general.DisplayAttrib != 1 && general.DisplayAttrib != 2) {
                IFRTStockUtility.ErrorLog("err:StockID" + general.InternalID + ",Attrib Error :" + general.DisplayAttrib);
                return;
            } else {
                if (general.DisplayAttrib == 3 || general.DisplayAttrib == 1) {
                    if (general.SpecialCategoryFlag == 0) {
                        IFRTStockUtility.ErrorLog("err:Stock Attrib is ATTRIB_FOR_TABLE or ATTRIB_FOR_BOTH, but No SpecialName!");
                        return;
                    }
                    if (this.strlen(general.SpecialStockName) == 0) {
                        IFRTStockUtility.ErrorLog("err:Stock Attrib is ATTRIB_FOR_TABLE or ATTRIB_FOR_BOTH,but No SpecialName!");
                        return;
                    }
                }
                nStruct.wInternalID = (short) general.InternalID;
                special.InternalID = (short) general.InternalID;
                nStruct.byMarketID = general.MarketID;
                special.MarketID = general.MarketID;
                nStruct.CategoryID = general.Commtype;
                special.CommType = general.Commtype;
                nStruct.byExtAttrib = general.ExtAttrib;
                special.byExtAttrib = general.ExtAttrib;
                nStruct.AlignmentOrder = general.AlignmentOrder;
                special.AlignmentOrder = general.AlignmentOrder;
                nStruct.StockAttrib = general.Commtype;
                nStruct.bOption = 9;
                nStruct.byStepID = general.StepID;
                // Names of Commtype 3 stay out of the general table unless the record also has a
                // special category.
                if (general.Commtype != 3 && strlen(general.StockName) > 0) {
                    System.arraycopy(general.StockName, 0, nStruct.stkName, 0, 11);
                    System.arraycopy(general.StockName, 0, special.CommName, 0, 21);
                }
                nStruct.DisplayAttrib = general.DisplayAttrib;
                this.stockName.SaveStockName(nStruct, 1);
                // DisplayAttrib 2 or 3 also adds the stock to its category in the temporary
                // category list.
                if (general.DisplayAttrib == 3 || general.DisplayAttrib == 2) {
                    this.stockName.InsStockCategoryTemp((short) 0, nStruct.CategoryID, nStruct.wInternalID, true);
                }
                // A special category flag stores the special name under the packet's category;
                // otherwise a Commtype 2 record with DisplayAttrib 2 and a name is filed under
                // category 99.
                if (general.SpecialCategoryFlag != 0) {
                    special.byStepID = general.StepID;
                    special.CountryID = general.CountryID;
                    if (strlen(general.StockName) > 0) {
                        System.arraycopy(general.StockName, 0, special.CommName, 0, 21);
                    }
                    special.SpecialCategoryID = general.SpecialCategoryID;
                    System.arraycopy(general.SpecialStockName, 0, special.SpecialStockName, 0, 33);
                    String s = "specialStock,iid=" + special.InternalID + ",Step=" + special.byStepID + ",market=" + special.MarketID + ",category=" + special.CommType + ",specialcategory=" + special.SpecialCategoryID;
                    if (this.marketState == 1) {
                        IFRTStockUtility.WriteLog("partial", s);
                    } else {
                        IFRTStockUtility.WriteLog("all", s);
                    }
                    this.specialStockName.SaveStockName(special, 1);
                    if (general.Commtype == 3 && strlen(general.StockName) > 0) {
                        System.arraycopy(general.StockName, 0, nStruct.stkName, 0, 11);
                        this.stockName.SaveStockName(nStruct, 1);
                    }
                } else if (general.Commtype == 2 && general.DisplayAttrib == 2 && strlen(general.StockName) > 0) {
                    special.SpecialCategoryID = 99;
                    System.arraycopy(general.StockName, 0, special.CommName, 0, 21);
                    String s = "specialStock(f),iid=" + special.InternalID + ",Step=" + special.byStepID + ",market=" + special.MarketID + ",category=" + special.CommType + ",specialcategory=" + special.SpecialCategoryID;
                    if (this.marketState == 1) {
                        IFRTStockUtility.WriteLog("partial", s);
                    } else {
                        IFRTStockUtility.WriteLog("all", s);
                    }
                    this.specialStockName.SaveStockName(special, 1);
                }
                String s = "add InternalID:" + general.InternalID + " MarketID:" + general.MarketID
                        + " Commtype:" + general.Commtype + " DisplayAttrib:" + general.DisplayAttrib
                        + " SpecialCategoryID:" + special.SpecialCategoryID
                        + " AlignmentOrder:" + special.AlignmentOrder;
                if (this.marketState == 1) {
                    IFRTStockUtility.WriteLog("partial", s);
                } else {
                    IFRTStockUtility.WriteLog("all", s);
                }
            }
        }
    }

    /**
     * Removes one stock from the name, category and special name tables and drops its cached
     * ticks; deletes beyond the announced count are logged and ignored.
     */
    private void processNameDelete(SKYDEC_FINANCE_NAME_DELETE delete) {
        final STKNAME_IN_STRUCT nStruct = new STKNAME_IN_STRUCT();
        final SPECIAL_CATEGORY_NAME_STRUCT specialStruct = new SPECIAL_CATEGORY_NAME_STRUCT();
        if (delete == null) {
            return;
        }
        if (delete.InternalID >= 2000 || delete.InternalID <= 0) {
            return;
        }
        ++this.deleteCount;
        if (this.deleteCount > this.deleteStockCount) {
            IFRTStockUtility.ErrorLog("err:g_nDeleteStockCount(" + this.deleteCount + ") > m_nDeleteStockCount(" + this.deleteStockCount + ")");
            return;
        }
        nStruct.wInternalID = (short) delete.InternalID;
        this.stockName.DeleteStockName(nStruct, 1);
        this.stockName.DeleteStockCategoryTemp((short) 0, nStruct.wInternalID);
        specialStruct.InternalID = (short) delete.InternalID;
        this.specialStockName.DeleteStockName(specialStruct, 1);
        CTWNStkTick.ClearByOne(delete.InternalID);
        CTWNStkMinTick.ClearByOne(delete.InternalID);
        IFRTStockUtility.WriteLog("processStockNameDelete Delete InternalID=" + delete.InternalID);
    }

    /**
     * Adds one real-time tick to the tick cache at its serial position, or notifies 1014 when the
     * packet ends the series.
     */
    private void processRealTimeTick(SKYDEC_FINANCE_REAL_TIME_TICK tick) {
        if (tick == null) {
            return;
        }
        if (tick.InternalID >= 2000 || tick.InternalID <= 0) {
            return;
        }
        if (tick.TickEndFlag != 0) {
            this.Notify((short) 1014, tick.InternalID, null);
        } else {
            final TWNSTK_TICK newTick = new TWNSTK_TICK();
            newTick.UsedFg = true;
            newTick.Time = tick.Time;
            newTick.Price = tick.Price;
            // A missing bid or ask is stored as -32768, whose 16 bits are 0x8000, the value
            // readAllTick treats as empty.
            if (tick.BidPrice == Integer.MIN_VALUE) {
                newTick.Bid = -32768;
            } else {
                newTick.Bid = (short) tick.BidPrice;
            }
            if (tick.AskPrice == Integer.MIN_VALUE) {
                newTick.Ask = -32768;
            } else {
                newTick.Ask = (short) tick.AskPrice;
            }
            newTick.Volume = tick.Volume;
            newTick.TotVol = tick.TotVolume;
            CTWNStkTick.AddTickItem(tick.InternalID, tick.StartSerial, newTick);
        }
    }

    /**
     * Adds one minute bar to the minute tick cache; times of 1442 or more are ignored, and an end
     * packet flushes the cache and notifies 1014.
     */
    private void processMinuteTick(SKYDEC_FINANCE_MINUTE_TICK tick) {
        if (tick == null) {
            return;
        }
        if (tick.InternalID >= 2000 || tick.InternalID <= 0) {
            return;
        }
        if (tick.Time >= 1442) {
            return;
        }
        if (tick.TickEndFlag != 0) {
            CTWNStkMinTick.DumpCache();
            this.Notify((short) 1014, tick.InternalID, null);
        } else {
            this.minTick.Open = tick.Close;
            this.minTick.Close = tick.Close;
            this.minTick.High = tick.High;
            this.minTick.Low = tick.Low;
            this.minTick.Volume = tick.Volume;
            this.minTick.Time = tick.Time;
            CTWNStkMinTick.AddTickItem(tick.InternalID, tick.Time, this.minTick, (byte) 0);
            IFRTStockUtility.WriteLog("data", "MinTick IID=" + tick.InternalID + ",Time=" + tick.Time + ",High=" + tick.High + ",Low=" + tick.Low + ",Close=" + tick.Close + ",Volume=" + tick.Volume);
        }
    }

    /**
     * Gathers price-volume rows in a temporary table and saves them as the stock's table on the
     * end packet.
     */
    private void processPriceVolumeTable(SKYDEC_FINANCE_PRICE_VOLUME_TABLE table) {
        if (table == null) {
            return;
        }
        if (table.InternalID >= 2000 || table.InternalID <= 0) {
            return;
        }
        // A row for a different stock starts a new temporary table.
        if (table.InternalID != this.priceVolumeId) {
            this.stockTick.ResetPriceVolumeTmp();
        }
        // Saves the finished table and notifies 1014; priceVolumeId returns to 0 so the next stock
        // starts clean.
        if (table.EndFlag != 0) {
            this.priceVolumeId = 0;
            this.stockTick.SavePriceVolumeSeq((short) (table.InternalID));
            this.stockTick.SavePriceVolumeFile(table.InternalID);
            this.Notify((short) 1014, table.InternalID, null);
        } else {
            this.priceVolumeId = table.InternalID;
            this.stockTick.SavePriceVolumeTmp(table.Price, table.Volume);
        }
    }


    /**
     * Handles a clear update for one stock. On the same trade day, only a changed reference price
     * clears this stock. On a new trade day, this stock and every stock sharing its future code or
     * market are cleared and the new trade day is saved. Ticks are then re-requested or broadcasts
     * re-registered, depending on reRegister.
     */
    private void processStockClear2(SKYDEC_FINANCE_UPDATE_CLEAR update, boolean reRegister) {
        short lastYear;
        byte lastMonth;
        byte lastDay;
        short marketId;
        TRS_STRUCT_STOCK_DATA item3Struct = new TRS_STRUCT_STOCK_DATA();
        TRS_STRUCT_STOCK_DATA data3Struct = new TRS_STRUCT_STOCK_DATA();
        STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
        STOCK_NAME_INFO stockNameInfo2 = new STOCK_NAME_INFO();
        int[] clearIds = new int[2000];
        char[] futureCode = new char[7];
        char[] otherFutureCode = new char[9];

        if (update == null) return;
        short iid = (short) update.InternalID;

        if (iid >= 2000 || iid <= 0) {
            IFRTStockUtility.ErrorLog("err:processStockClear(),iid=" + iid + "Error!");
            return;
        }

        stockNameInfo.StockSeq = iid;
        if (!stockName.GetStockName(stockNameInfo)) {
            IFRTStockUtility.ErrorLog("err:processStockClear(),iid=" + iid + ",Read Stock Name Error!");
            return;
        }

        // For StockAttrib 7 the product code is the first six characters at most of the name, and
        // marketId stays 0; the other kinds look up their market and its last trade day.
        if (stockNameInfo.StockName.StockAttrib == 7) {
            if (strlen(stockNameInfo.StockName.StockName) > 0) {
                if (strlen(stockNameInfo.StockName.StockName) > 6) {
                    System.arraycopy(stockNameInfo.StockName.StockName, 0, futureCode, 0, 6);
                } else {
                    System.arraycopy(stockNameInfo.StockName.StockName, 0, futureCode, 0, strlen(stockNameInfo.StockName.StockName));
                }
                stockNumber.setValue(0L);
                marketInfo.GetFutMarketLastTradeDay(futureCode, stockNumber, altStockNumber, lastTradeDayNumber);

                lastYear = stockNumber.getShort();
                lastMonth = altStockNumber.getByte();
                lastDay = lastTradeDayNumber.getByte();
                KernelLog.Final_e("ifStock", "processStockClear y:" + lastYear + " m :" + lastMonth + " d: " + lastDay);
            } else {
                lastMonth = 0;
                lastDay = 0;
                lastYear = 0;
            }

            IFRTStockUtility.WriteLog("debug", "query Future iid=" + iid + "(" + lastMonth + "," + lastDay + ")");
            marketId = 0;
        } else if (stockNameInfo.StockName.StockAttrib == 1) {
            boolean success = stockName.GetMarketID(iid, stockNumber);
            marketId = stockNumber.getShort();

            if (!success) return;
            marketInfo.GetStkMarketLastTradeDay(marketId, stockNumber, altStockNumber, lastTradeDayNumber);
            lastYear = stockNumber.getShort();
            lastMonth = altStockNumber.getByte();
            lastDay = lastTradeDayNumber.getByte();
            IFRTStockUtility.WriteLog("debug", "query stk iid=" + iid + ",Market=" + marketId + "(" + lastMonth + "," + lastDay + ")");
        } else {
            boolean success = stockName.GetMarketID(iid, stockNumber);
            marketId = stockNumber.getShort();

            if (!success) return;
            marketInfo.GetMarketLastTradeDay(marketId, stockNumber, altStockNumber, lastTradeDayNumber);
            lastYear = stockNumber.getShort();
            lastMonth = altStockNumber.getByte();
            lastDay = lastTradeDayNumber.getByte();
            IFRTStockUtility.WriteLog("debug", "query iid=" + iid + ",Market=" + marketId + "(" + lastMonth + "," + lastDay + ")");
        }

        // Both dates are packed as year*10000 + month*100 + day after adding 2008 to the stored
        // year; an earlier new date is only logged and processing goes on.
        long lNewTradeDate = (update.NewTradeYear + 2008) * 10000L + update.NewTradeMonth * 100L + update.NewTradeDay;
        long lPreTradeDate = (lastYear + 2008) * 10000L + lastMonth * 100L + lastDay;
        if (lNewTradeDate < lPreTradeDate) {
            IFRTStockUtility.ErrorLog("err:iid=" + iid + ",Tradeday is not reasonable, lNewTradeDate=" + lNewTradeDate + ",lPreTradeDate=" + lPreTradeDate);
        }

        if (lastYear == update.NewTradeYear && lastMonth == update.NewTradeMonth && lastDay == update.NewTradeDay) {
            // Same trade day: only a changed reference price forces a clear
            item3Struct.wInternalID = iid;
            item3Struct.lUpdateFg = 2L;
            item3Struct.lRefPrice = 0L;
            // Reads the old reference price before the new one is saved, so the two can be
            // compared.
            rtPriceList.GetRTPrice(item3Struct);

            data3Struct.wInternalID = iid;
            data3Struct.lUpdateFg = 2L;
            data3Struct.lRefPrice = (long) update.RefPrice;
            rtPriceList.SaveRTPrice(data3Struct, 0, 1, false);

            // No usable old reference price means nothing is cached yet, so listeners only get
            // 1019.
            if (item3Struct.lRefPrice == -2147483648L || item3Struct.lRefPrice == 0L) {
                Notify((short) 1019, update.InternalID, null);
                IFRTStockUtility.WriteLog("debug", "0.[DB_DATA_STOCK_END],iid=" + update.InternalID);
            } else if (item3Struct.lRefPrice != data3Struct.lRefPrice) {
                // A changed reference price with no deal records also only notifies 1019; with
                // records, the stock's ticks and data are dropped, the new reference is saved,
                // 1020 is sent and the stock is re-registered.
                if (CTWNStkData.GetStkSavePtr(iid).TotalRecord == 0) {
                    Notify((short) 1019, update.InternalID, null);
                    IFRTStockUtility.WriteLog("debug", "1.[DB_DATA_STOCK_END],iid=" + update.InternalID);
                } else {
                    IFRTStockUtility.WriteLog("debug", "debug:refprice change,iid=" + iid + ",old.Ref=" + item3Struct.lRefPrice + ",new.Ref=" + data3Struct.lRefPrice);
                    CTWNStkTick.ClearByOne(iid);
                    CTWNStkMinTick.ClearByOne(iid);
                    CTWNStkData.GetStkSavePtr(iid).clear();

                    data3Struct.wInternalID = iid;
                    data3Struct.lUpdateFg = 2L;
                    data3Struct.lRefPrice = update.RefPrice;
                    rtPriceList.SaveRTPrice(data3Struct, 0, 1, false);
                    Notify((short) 1020, iid, null);
                    IFRTStockUtility.WriteLog("debug", "3.[DB_DATA_CLEAR],iid=" + iid);

                    if (broadcastFilter.nStkIDList == null) {
                        broadcastFilter.nStkIDList = new int[128];
                        broadcastFilter.sStkCount = 0;
                    }

                    registerFilter.nServiceID = 5;
                    registerFilter.lFilterValue = 0L;
                    if (registerFilter.nStkIDList == null) {
                        registerFilter.nStkIDList = new int[128];
                    }

                    int j = 0;
                    // The stock is re-registered only when it still holds a slot, and that slot's
                    // index becomes its relative id.
                    for (; j < stockIds.length; j++) {
                        if (stockIds[j] != 0 && stockIds[j] == iid) {
                            registerFilter.nStkIDList[0] = iid;
                            registerFilter.lFilterValue |= filterMasks[j];
                            relIds[0] = j;
                            IFRTStockUtility.WriteLog("debug", "Re-register,iid=" + registerFilter.nStkIDList[0] + ",relID=" + relIds[0]);
                            break;
                        }
                    }

                    int k = (j < stockIds.length) ? 1 : 0;
                    if (k > 0) {
                        registerFilter.sStkCount = (short) k;
                        requestStockBroadcast(registerFilter, 3);
                    }
                }
            }
        } else {
            // New trade day: clear this stock and every stock sharing its market or future code
            CTWNStkTick.ClearByOne(iid);
            CTWNStkMinTick.ClearByOne(iid);
            CTWNStkData.GetStkSavePtr(iid).clear();
            Notify((short) 1020, iid, null);
            IFRTStockUtility.WriteLog("debug", "1.[DB_DATA_CLEAR], iid=" + iid);

            data3Struct.wInternalID = iid;
            data3Struct.lUpdateFg = 2L;
            data3Struct.lRefPrice = (long) update.RefPrice;
            rtPriceList.SaveRTPrice(data3Struct, 0, 1, false);

            // Midnight of the stock's local trading date is saved as the market's trade day below.
            boolean success = computeLocalTime(iid, stockNumber);
            long localTime = stockNumber.getLong();

            if (!success) {
                IFRTStockUtility.ErrorLog("err:processStockClear(),change Stock A to loacal time Error!");
                return;
            }

            int clearCount = 0;
            // Scans every other id and collects stocks that share this future's code or this
            // stock's market.
            for (int j = 0; j < 2000; j++) {
                if (j != iid) {
                    Arrays.fill(otherFutureCode, (char) 0);
                    stockNameInfo2.StockSeq = j;

                    if (stockName.GetStockName(stockNameInfo2) && strlen(stockNameInfo2.StockName.StockName) != 0) {
                        if (stockNameInfo2.StockName.StockAttrib == 7) {
                            if (strlen(stockNameInfo2.StockName.StockName) > 0) {
                                System.arraycopy(stockNameInfo2.StockName.StockName, 0, otherFutureCode, 0, strlen(stockNameInfo2.StockName.StockName));
                            }
                            // Future codes are compared over seven characters, which includes the
                            // terminator after a six-character code.
                            if (memcmp(futureCode, otherFutureCode, 7)) {
                                clearIds[clearCount++] = j;
                                IFRTStockUtility.WriteLog("debug", "ATTRIB_FUTURE,add clear array! > iid=" + j);
                            }
                        } else if (stockNameInfo2.StockName.StockAttrib == 1) {
                            if (stockName.GetMarketID(j, stockNumber) && marketId == stockNumber.getShort()) {
                                clearIds[clearCount++] = j;
                                IFRTStockUtility.WriteLog("data", "ATTRIB STOCK,add clear array! > iid=" + j);
                            }
                        } else if (stockName.GetMarketID(j, stockNumber) && marketId == stockNumber.getShort()) {
                            clearIds[clearCount++] = j;
                            IFRTStockUtility.WriteLog("data", "Other ATTRIB,add clear array! > iid=" + j);
                        }
                    }
                }
            }

            // Related stocks are only cleared when the previous trade day was known.
            if (lastYear != 0 && lastMonth != 0 && lastDay != 0) {
                for (int j = 0; j < clearCount; j++) {
                    CTWNStkTick.ClearByOne(clearIds[j]);
                    CTWNStkMinTick.ClearByOne(clearIds[j]);
                    CTWNStkData.GetStkSavePtr(clearIds[j]).clear();
                    Notify((short) 1020, clearIds[j], null);
                    IFRTStockUtility.WriteLog("debug", "2.[DB_DATA_CLEAR], iid=" + clearIds[j]);
                }
            }

            // The new trade day is saved in the table that matches the stock's kind, next to the
            // local midnight.
            if (stockNameInfo.StockName.StockAttrib == 7) {
                marketInfo.SaveFutMarketTradeDay(futureCode, localTime);
                marketInfo.SaveFutMarketLastTradeDay(futureCode, update.NewTradeYear, update.NewTradeMonth, update.NewTradeDay);
                IFRTStockUtility.WriteLog("debug", "save Future (" + (int) update.NewTradeMonth + "," + (int) update.NewTradeDay + ")");
            } else if (stockNameInfo.StockName.StockAttrib == 1) {
                marketInfo.SaveStkMarketTradeDay(marketId, localTime);
                marketInfo.SaveStkMarketLastTradeDay(marketId, update.NewTradeYear, update.NewTradeMonth, update.NewTradeDay);
                IFRTStockUtility.WriteLog("debug", "save Stk Market(" + marketId + "),TradeDate(" + (int) update.NewTradeMonth + "," + (int) update.NewTradeDay + ")");
            } else {
                marketInfo.SaveMarketTradeDay(marketId, localTime);
                marketInfo.SaveMarketLastTradeDay(marketId, update.NewTradeYear, update.NewTradeMonth, update.NewTradeDay);
                IFRTStockUtility.WriteLog("debug", "save Market(" + marketId + "),TradeDate(" + (int) update.NewTradeMonth + "," + (int) update.NewTradeDay + ")");
            }

            // Without re-registering, a held stock whose slot asks for minute ticks (bits 0x100000
            // or 0x100000000) gets its old minute ticks requested again, once for each matching
            // slot.
            if (!reRegister) {
                for (int j = 0; j < stockIds.length; j++) {
                    if (stockIds[j] == iid && ((filterMasks[j] & 1048576L) != 0L || (filterMasks[j] & 4294967296L) != 0L)) {
                        IFRTStockUtility.WriteLog("data", "req Minute_Ticks after clearing.");
                        requestProcessor.requestOldTick((byte) 5, iid, 1, 0);
                    }
                }
            } else {
                if (broadcastFilter.nStkIDList == null) {
                    broadcastFilter.nStkIDList = new int[128];
                    broadcastFilter.sStkCount = 0;
                }

                registerFilter.nServiceID = 5;
                registerFilter.lFilterValue = 0L;
                if (registerFilter.nStkIDList == null) {
                    registerFilter.nStkIDList = new int[128];
                }

                // The cleared stock comes first in the list when it holds a slot, then every
                // related stock that holds one; relIds keeps their slot indices for mode 3.
                int k = 0;
                int j;
                for (j = 0; j < stockIds.length; j++) {
                    if (stockIds[j] != 0 && stockIds[j] == update.InternalID) {
                        registerFilter.nStkIDList[0] = update.InternalID;
                        registerFilter.lFilterValue |= filterMasks[j];
                        relIds[0] = j;
                        IFRTStockUtility.WriteLog("debug", "Re-register,iid=" + registerFilter.nStkIDList[0] + ",relID=" + relIds[0]);
                        k = 1;
                        break;
                    }
                }

                if (j >= stockIds.length) {
                    k = 0;
                }

                for (int j2 = 0; j2 < clearCount; j2++) {
                    for (int m = 0; m < stockIds.length; m++) {
                        if (stockIds[m] != 0 && stockIds[m] == clearIds[j2]) {
                            registerFilter.nStkIDList[k] = clearIds[j2];
                            registerFilter.lFilterValue |= filterMasks[m];
                            relIds[k] = m;
                            IFRTStockUtility.WriteLog("debug", "Re-register,associated iid=" + registerFilter.nStkIDList[k] + ",relID=" + relIds[k]);
                            k++;
                            break;
                        }
                    }
                }

                registerFilter.sStkCount = (short) k;
                requestStockBroadcast(registerFilter, 3);
            }
        }
    }

    /**
     * Computes the epoch milliseconds of local midnight for the stock's trading date, one day
     * earlier or later when the market's time difference moves the server time across midnight.
     */
    private boolean computeLocalTime(int stockSeq, TwnRTStockNumber result) {
        long localTime;
        int advancedTime = getAdjustedTime();
        STOCK_TIME_DATA stkTimeData = new STOCK_TIME_DATA();

        // Turns HHMM00 into minutes; for example 143000 gives 14*60 + 30 = 870.
        long localMinutes = advancedTime / 10000 * 60 + (advancedTime % 10000) / 100;
        int advanceDay = 0;
        stkTimeData.StkSeq = (short) stockSeq;
        if (!fillTradeTime(stkTimeData)) {
            IFRTStockUtility.ErrorLog("err:Read Stock Market TradeTime Error!");
            return false;
        }

        // Shift by the market's time difference and see whether the date rolls back or forward
        localTime = localMinutes + (stkTimeData.StkTimeDiff - 1200);
        if (localTime < 0) {
            advanceDay = -1;
        } else if (localTime >= 1440) {
            advanceDay = 1;
        }

        Date nowDate = new Date();
        long lTimeUTC = nowDate.getTime();
        // Milliseconds since local midnight; subtracting them from now gives the start of today.
        int tempTime = (nowDate.getHours() * 60 * 60 + nowDate.getMinutes() * 60 + nowDate.getSeconds()) * 1000;
        if (advanceDay == -1) {
            result.setValue(lTimeUTC - 1000 * 60 * 1440 - (long) tempTime);
        } else if (advanceDay == 0) {
            result.setValue(lTimeUTC - (long) tempTime);
        } else if (advanceDay == 1) {
            result.setValue(lTimeUTC + 1000 * 60 * 1440 - (long) tempTime);
        }
        return true;
    }

    /**
     * Stores a serial received for a stock and time under its market's last trade day, then
     * notifies 1070.
     */
    private void saveTickSerial(SKYDEC_FINANCE_TICKSERIAL_BY_TIME data) {
        int iid = data.InternalID;
        int time = data.Time;

        boolean success = stockName.GetMarketID(iid, stockNumber);
        if (!success) return;

        short lMarketID = stockNumber.getShort();

        marketInfo.GetMarketLastTradeDay(lMarketID, stockNumber, altStockNumber, lastTradeDayNumber);
        // Packs the stored trade day parts without adding 2008, the same key fillTickSerial builds
        // for its lookup.
        int tradeDay = stockNumber.getInt() * 10000 +
                altStockNumber.getInt() * 100 +
                lastTradeDayNumber.getInt();

        tickSerialByTime.putSerialbyTime((short) iid, tradeDay, (short) time, data.Serial);
        Notify((short) 1070, iid, null);
    }

    /**
     * A finished download saves every table's code and the market files, marks the data synced,
     * saves the trade date and copies the step table to the native tables; a quotation end only
     * notifies 1013 for the stock.
     */
    private void handleFinanceStatus(SKYDEC_FINANCE_STATUS data) {
        if (data.DataFinish != 0) {
            stepTable.SaveMarketCode(marketCode);
            marketCategory.SaveMarketCode(marketCode);
            specialMarketCategory.SaveMarketCode(marketCode);
            specialStockName.SaveStockCode(marketCode);
            stockName.SaveStockCode(marketCode);
            marketInfo.SaveFile();
            marketInfo.SaveIDFile();
            bSyncOk = true;
            clearDone = 0;

            // A saved trade date lets the next start use the saved files; a failed save sends it
            // back to resources.
            if (saveTradeDate(dateTime)) {
                m_bLoadResRawFile = false;
            } else {
                m_bLoadResRawFile = true;
            }
            bDataReady = false;

            if (bRefreshPending) {
                bRefreshPending = false;
            }

            syncStepTables();
            Notify((short) 1060, 0, null);
            Notify((short) 1023, 0, null);
            IFRTStockUtility.WriteLog("[DB_DATA_SYNC_OK] and [DB_DATA_REFP]");
        } else if (data.QuotationEnd != 0) {
            Notify((short) 1013, data.InternalID, null);
        }
    }

    /**
     * Converts a price to the step table's decimals and asks for the next step up (level 2) or
     * down (level 1); returns false only when the step id or decimals are unknown.
     */
    private boolean computeLevelPrice(STOCKDATA_ACCESS_TRNSFER_LEVELPRICE data) {
        int lDecNum = 0;

        boolean success = stockName.GetStepID(data.wInternalID, stockNumber);
        byte lStepID = stockNumber.getByte();

        if (!success) return false;

        success = stepTable.GetDotNum(lStepID, stockNumber);
        lDecNum = stockNumber.getByte();

        if (!success) return false;

        long lPrice = data.lPrice;
        int byDotNum = data.byDotNum;

        // Scale the price to the step table's number of decimals
        if (lDecNum <= byDotNum) {
            // For example price 12345 with 3 decimals becomes 1234 for a table with 2 decimals, or
            // 123450 for one with 4.
            while (lDecNum < byDotNum) {
                lPrice = lPrice / 10L;
                lDecNum++;
            }
        } else {
            while (byDotNum < lDecNum) {
                lPrice = lPrice * 10L;
                byDotNum++;
            }
        }

        boolean bRisePrice = data.bRisePrice;
        int nLevel = bRisePrice ? 2 : 1;

        success = stepTable.GetLevelPrice(lStepID, lPrice, stockNumber, nLevel);
        // A failed level lookup still returns true and leaves lLevelPrice as it was.
        if (success) {
            data.lLevelPrice = stockNumber.getLong();
        }
        return true;
    }

    /**
     * Server-adjusted time of day as HHMM00, for example 90500 at 9:05; seconds are dropped.
     */
    private int getAdjustedTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, (int) lastUpdateTime);
        return calendar.get(Calendar.HOUR_OF_DAY) * 10000 + calendar.get(Calendar.MINUTE) * 100;
    }


    private static final String ENTITY_TYPE = "data";

    /**
     * Fills a stock quote from the real-time price list; stored prices are deltas from the
     * reference price, so each one is converted by the step table from reference plus delta, and
     * Integer.MIN_VALUE marks a missing value.
     */
    public void processReadStockData(STOCK_DATA data) {
        TRS_STRUCT_STOCK_DATA stockDataInfo = new TRS_STRUCT_STOCK_DATA();
        // Map the requested info flags onto the price list's update flags.
        long data_flag = 1L;

        if ((data.InfoFlag & 1L) != 0L) {
            data_flag |= 2L;
        }
        if ((data.InfoFlag & 0x10L) != 0L) {
            data_flag |= 4L;
        }
        if ((data.InfoFlag & 0x10L) != 0L) {
            data_flag |= 8L;
        }
        if ((data.InfoFlag & 4L) != 0L) {
            data_flag |= 0x10L;
        }
        if ((data.InfoFlag & 4L) != 0L) {
            data_flag |= 0x10L;
        }
        if ((data.InfoFlag & 8L) != 0L
                || (data.InfoFlag & 0x20L) != 0L) {
            data_flag |= 0x40L;
        }
        if ((data.InfoFlag & 0x40L) != 0L
                || (data.InfoFlag & 0x8000L) != 0L) {
            data_flag |= 0x100L;
        }
        if ((data.InfoFlag & 0x80L) != 0L) {
            data_flag |= 0x80L;
        }
        if ((data.InfoFlag & 0x8000L) != 0L) {
            data_flag |= 0x200L;
        }
        if ((data.InfoFlag & 0x100L) != 0L) {
            data_flag |= 0x800L;
        }
        if ((data.InfoFlag & 0x800L) != 0L) {
            data_flag |= 0x1000L;
        }
        if ((data.InfoFlag & 0x1000L) != 0L) {
            data_flag |= 0x4000L;
        }

        int iid = data.StkSeq;
        // Ids outside 0..1999 leave the request untouched.
        if ((iid >= 2000) || (iid < 0)) {
            return;
        }

        // Returns without any change unless both the step id and its decimals are known.
        boolean isFound = stockName.GetStepID(iid, stockNumber);
        short stepID = stockNumber.getShort();
        if (isFound) {
            isFound = stepTable.GetDotNum(stepID, stockNumber);
        }
        if (!isFound) {
            return;
        }

        stockDataInfo.wInternalID = iid;
        stockDataInfo.lUpdateFg = data_flag;
        rtPriceList.GetRTPrice(stockDataInfo);

        long lRefP = stockDataInfo.lRefPrice;

        // Reference price, limit up and limit down are only filled when bits 0x1 and 0x10 ask for
        // them.
        if ((1L & data.InfoFlag) != 0L) {
            if ((lRefP != Integer.MIN_VALUE) && isFound) {
                stepTable.GetRealPrice(stepID, lRefP, stockNumber);
                data.Refp = stockNumber.getLong();
            } else {
                data.Refp = Integer.MIN_VALUE;
            }
        }

        if ((data.InfoFlag & 0x10L) != 0L) {
            if ((lRefP != Integer.MIN_VALUE) && (stockDataInfo.lRisePrice != Integer.MIN_VALUE) && isFound) {
                stepTable.GetRealPrice(stepID, lRefP + stockDataInfo.lRisePrice, stockNumber);
                data.UpStop = stockNumber.getLong();
            } else {
                data.UpStop = Integer.MIN_VALUE;
            }
        }
        if ((data.InfoFlag & 0x10L) != 0L) {
            if ((lRefP != Integer.MIN_VALUE) && (stockDataInfo.lFallPrice != Integer.MIN_VALUE) && isFound) {
                stepTable.GetRealPrice(stepID, lRefP + stockDataInfo.lFallPrice, stockNumber);
                data.DownStop = stockNumber.getLong();
            } else {
                data.DownStop = Integer.MIN_VALUE;
            }
        }
        // Bid and ask, including odd-lot, are reported missing while close type is set.
        if ((0x10L & data_flag) != 0L) {
            if (!closeType) {
                if ((lRefP != Integer.MIN_VALUE) && (stockDataInfo.lBidPrice != Integer.MIN_VALUE) && isFound) {
                    stepTable.GetRealPrice(stepID, lRefP + stockDataInfo.lBidPrice, stockNumber);
                    data.Bid = stockNumber.getLong();
                } else {
                    data.Bid = Integer.MIN_VALUE;
                    data.BidShare = 0;
                }
            } else {
                data.Bid = Integer.MIN_VALUE;
                data.BidShare = 0;
            }
            if (!closeType) {
                if ((lRefP != Integer.MIN_VALUE) && (stockDataInfo.lOddBidPrice != Integer.MIN_VALUE) && isFound) {
                    stepTable.GetRealPrice(stepID, lRefP + stockDataInfo.lOddBidPrice, stockNumber);
                    data.OddLot.Bid = stockNumber.getLong();
                } else {
                    data.OddLot.Bid = Integer.MIN_VALUE;
                }
            } else {
                data.OddLot.Bid = Integer.MIN_VALUE;
            }

            if (!closeType) {
                if ((lRefP != Integer.MIN_VALUE) && (stockDataInfo.lAskPrice != Integer.MIN_VALUE) && isFound) {
                    stepTable.GetRealPrice(stepID, lRefP + stockDataInfo.lAskPrice, stockNumber);
                    data.Ask = stockNumber.getLong();
                } else {
                    data.Ask = Integer.MIN_VALUE;
                    data.AskShare = 0;
                }
            } else {
                data.Ask = Integer.MIN_VALUE;
                data.AskShare = 0;
            }
            if (!closeType) {
                if ((lRefP != Integer.MIN_VALUE) && (stockDataInfo.lOddAskPrice != Integer.MIN_VALUE) && isFound) {
                    stepTable.GetRealPrice(stepID, lRefP + stockDataInfo.lOddAskPrice, stockNumber);
                    data.OddLot.Ask = stockNumber.getLong();
                } else {
                    data.OddLot.Ask = Integer.MIN_VALUE;
                }
            } else {
                data.OddLot.Ask = Integer.MIN_VALUE;
            }
        }
        if ((data_flag & 0x40L) != 0L) {
            if ((lRefP != Integer.MIN_VALUE) && (stockDataInfo.lOpenPrice != Integer.MIN_VALUE) && isFound) {
                stepTable.GetRealPrice(stepID, lRefP + stockDataInfo.lOpenPrice, stockNumber);
                data.Open = stockNumber.getLong();
            } else {
                data.Open = Integer.MIN_VALUE;
            }

            if ((lRefP != Integer.MIN_VALUE) && (stockDataInfo.lHighPrice != Integer.MIN_VALUE) && isFound) {
                stepTable.GetRealPrice(stepID, lRefP + stockDataInfo.lHighPrice, stockNumber);
                data.High = stockNumber.getLong();
            } else {
                data.High = Integer.MIN_VALUE;
            }

            if ((lRefP != Integer.MIN_VALUE) && (stockDataInfo.lLowPrice != Integer.MIN_VALUE) && isFound) {
                stepTable.GetRealPrice(stepID, lRefP + stockDataInfo.lLowPrice, stockNumber);
                data.Low = stockNumber.getLong();
            } else {
                data.Low = Integer.MIN_VALUE;
            }
            if ((lRefP != Integer.MIN_VALUE) && (stockDataInfo.lDealPrice != Integer.MIN_VALUE) && isFound) {
                stepTable.GetRealPrice(stepID, lRefP + stockDataInfo.lDealPrice, stockNumber);
                data.Close = stockNumber.getLong();
            } else {
                data.Close = Integer.MIN_VALUE;
            }
            if ((lRefP != Integer.MIN_VALUE) && (stockDataInfo.lOddDealPrice != Integer.MIN_VALUE) && isFound) {
                stepTable.GetRealPrice(stepID, lRefP + stockDataInfo.lOddDealPrice, stockNumber);
                data.OddLot.Deal = stockNumber.getLong();
            } else {
                data.OddLot.Deal = Integer.MIN_VALUE;
            }
        }

        if ((data.InfoFlag & 0x80L) != 0L) {
            if (stockDataInfo.lDealVol > 0L) {
                data.VolOne = stockDataInfo.lDealVol;
            } else {
                data.VolOne = 0L;
            }
            data.InOutStatus = stockDataInfo.InOutStatus;
        }

        if ((data.InfoFlag & 0x40L) != 0L) {
            // Odd-lot volume is added in thousands when there is total volume; for example total
            // 500 with odd volume 2500 gives 502.
            if (stockDataInfo.lTotVol != 0L) {
                data.VolTot = stockDataInfo.lTotVol + (stockDataInfo.lOddVol / 1000L);
            } else {
                data.VolTot = stockDataInfo.lTotVol;
            }
            data.OddLot.Volume = stockDataInfo.lOddVol;
        }

        if ((data.InfoFlag & 0x8000L) != 0L) {
            if (stockDataInfo.lInVol > 0L) {
                data.VolInSide = stockDataInfo.lInVol;
            } else {
                data.VolInSide = 0L;
            }
            if (stockDataInfo.lOutVol > 0L) {
                data.VolOutSide = stockDataInfo.lOutVol;
            } else {
                data.VolOutSide = 0L;
            }
        }

        data.TickTime = stockDataInfo.nTime;
        data.DealCount = stockDataInfo.TotalRecord;

        if ((data.InfoFlag & 0x800L) != 0L) {
            data.EPS = stockDataInfo.EPS;
        }

        // The settlement price is stored as a full value and converted directly, while term high
        // and low are deltas from the reference price.
        if ((data.InfoFlag & 0x800L) != 0L) {
            data.OpenInterest = stockDataInfo.OpenInterest;
            if (stockDataInfo.lRefPrice == Integer.MIN_VALUE) {
                data.Settlement = Integer.MIN_VALUE;
            } else if (stockDataInfo.Settlement != Integer.MIN_VALUE) {
                stepTable.GetRealPrice(stepID, stockDataInfo.Settlement, stockNumber);
                data.Settlement = (int) stockNumber.getLong();
            } else {
                data.Settlement = Integer.MIN_VALUE;
            }

            stepTable.GetRealPrice(stepID, stockDataInfo.lRefPrice + stockDataInfo.TermHigh, stockNumber);
            data.TermHigh = (int) stockNumber.getLong();
            stepTable.GetRealPrice(stepID, stockDataInfo.lRefPrice + stockDataInfo.TermLow, stockNumber);
            data.TermLow = (int) stockNumber.getLong();
        }
    }

    /**
     * Copies a range of minute bars as real prices into stockMinute and sets bEnd when the last
     * bar is reached; stocks without a reference price, step id, decimals or name return nothing.
     */
    private void readMinuteTick(STOCK_TICK_MIN stockMinute) {
        STOCK_NAME_INFO stockNameInfo_Info = new STOCK_NAME_INFO();
        IFRTStockUtility.WriteLog(ENTITY_TYPE, "Begin read minute tick,iid=" + stockMinute.wInternalID);

        if (!(stockMinute.wInternalID < 2000 && stockMinute.wInternalID > 0)) {
            return;
        }

        TRS_STRUCT_STOCK_DATA pStkSave = CTWNStkData.GetStkSavePtr(stockMinute.wInternalID);
        if (pStkSave == null) {
            return;
        }
        if (pStkSave.lRefPrice == Integer.MIN_VALUE) {
            return;
        }

        boolean isFound = stockName.GetStepID(stockMinute.wInternalID, stockNumber);
        byte stepID = stockNumber.getByte();
        if (!isFound) {
            return;
        }

        isFound = stepTable.GetDotNum(stepID, stockNumber);
        byte dotNum = stockNumber.getByte();
        if (!isFound) {
            return;
        }

        stockNameInfo_Info.StockSeq = stockMinute.wInternalID;
        if (!stockName.GetStockName(stockNameInfo_Info)) {
            return;
        }

        // Close type hides StockAttrib 1 stocks.
        if (closeType) {
            if (stockNameInfo_Info.StockName.StockAttrib == 1) {
                return;
            }
        }

        stockMinute.nCount = 0;
        stockMinute.bEnd = false;

        CTWNStkMinTick.GetTickInfo(stockMinute.wInternalID);

        int dealCount = CTWNStkMinTick.GetDealCount(stockMinute.wInternalID);
        long lValue;
        FINSTK_MIN_TICK fTick = new FINSTK_MIN_TICK();

        IFRTStockUtility.WriteLog(ENTITY_TYPE, "CTWNStkMinTick.GetDealCount:" + dealCount);

        if (0 == dealCount) {
            IFRTStockUtility.WriteLog(ENTITY_TYPE, "processReadMinuteTick,dealCount=" + dealCount +
                    ",nStartIndex=" + stockMinute.nStartIndex +
                    ",nEndIndex=" + stockMinute.nEndIndex);
            stockMinute.bEnd = true;
            return;
        }
        IFRTStockUtility.WriteLog(ENTITY_TYPE, "nStartIndex=" + stockMinute.nStartIndex
                + ", nEndIndex=" + stockMinute.nEndIndex);

        // StockAttrib 2 packs the usable bars to the front and reports the close as price, high
        // and low; other kinds copy each bar to its position in the range.
        if (stockNameInfo_Info.StockName.StockAttrib == 2) {
            int i;
            // Stops at the deal count, the end index, the output capacity or minute 1442,
            // whichever comes first.
            for (i = stockMinute.nStartIndex; i < dealCount && i <= stockMinute.nEndIndex && (i - stockMinute.nStartIndex) < stockMinute.wTime.length && i < 1442; i++) {
                CTWNStkMinTick.GetDealTick(i, fTick);

                // Skip empty slots after the first one and ticks without prices.
                if (!(i > 0 && fTick.Time == 0 && 0 == fTick.Open && 0 == fTick.Close)) {
                    if ((fTick.Open == Integer.MIN_VALUE || fTick.Close == Integer.MIN_VALUE)) {
                        continue;
                    }
                } else {
                    continue;
                }

                stepTable.GetRealPrice(stepID, pStkSave.lRefPrice + fTick.Close, stockNumber);
                long lPrice = stockNumber.getLong();

                lValue = pStkSave.lRefPrice + fTick.Open;
                isFound = stepTable.GetRealPrice(stepID, lValue, stockNumber);
                long lOpen = stockNumber.getLong();

                if (isFound) {
                    stockMinute.wTime[stockMinute.nCount] = fTick.Time; // time
                    stockMinute.lOpen[stockMinute.nCount] = lOpen; // Open
                    stockMinute.lLow[stockMinute.nCount] = stockMinute.lHigh[stockMinute.nCount] = stockMinute.lPrice[stockMinute.nCount] = lPrice; // price
                    stockMinute.lVol[stockMinute.nCount] = fTick.Volume; // vol
                    IFRTStockUtility.WriteLog(ENTITY_TYPE, "wTime=" + (int) stockMinute.wTime[stockMinute.nCount] + ", lOpen=" + stockMinute.lOpen[stockMinute.nCount] + ", lPrice=" + stockMinute.lPrice[stockMinute.nCount] + ", lVol=" + stockMinute.lVol[stockMinute.nCount]);
                    stockMinute.nCount++;
                }
            }
            if (stockMinute.nCount == 0) {
                stockMinute.nCount++;
            }
            // bEnd is only set when the scan ran through every stored bar.
            if (i >= dealCount) {
                stockMinute.bEnd = true;
                IFRTStockUtility.WriteLog(ENTITY_TYPE, "Index minute tick all Read");
            }
        } else { // all stock
            stockMinute.nCount = 0;
            stockMinute.bEnd = false;
            stockMinute.byDotNum = dotNum;

            // Every bar in range is copied, with missing prices kept as Integer.MIN_VALUE and a
            // missing volume as 0.
            for (int i = stockMinute.nStartIndex; i < dealCount && i <= stockMinute.nEndIndex && (i - stockMinute.nStartIndex) < stockMinute.wTime.length && i < 1442; i++) {
                CTWNStkMinTick.GetDealTick(i, fTick);
                long lOpen;
                long lHigh;
                long lLow;
                long lPrice;
                long lVol;

                if (fTick.Open != Integer.MIN_VALUE) {
                    lValue = pStkSave.lRefPrice + fTick.Open;
                    stepTable.GetRealPrice(stepID, lValue, stockNumber);
                    lOpen = stockNumber.getLong();
                } else {
                    lOpen = Integer.MIN_VALUE;
                }
                if (fTick.High != Integer.MIN_VALUE) {
                    lValue = pStkSave.lRefPrice + fTick.High;
                    stepTable.GetRealPrice(stepID, lValue, stockNumber);
                    lHigh = stockNumber.getLong();
                } else {
                    lHigh = Integer.MIN_VALUE;
                }

                if (fTick.Low != Integer.MIN_VALUE) {
                    lValue = pStkSave.lRefPrice + fTick.Low;
                    stepTable.GetRealPrice(stepID, lValue, stockNumber);
                    lLow = stockNumber.getLong();
                } else {
                    lLow = Integer.MIN_VALUE;
                }

                if (fTick.Close != Integer.MIN_VALUE) {
                    lValue = pStkSave.lRefPrice + fTick.Close;
                    stepTable.GetRealPrice(stepID, lValue, stockNumber);
                    lPrice = stockNumber.getLong();
                } else {
                    lPrice = Integer.MIN_VALUE;
                }
                if (fTick.Volume == Integer.MIN_VALUE) {
                    lVol = 0;
                } else {
                    lVol = fTick.Volume;
                }
                stockMinute.wTime[i - stockMinute.nStartIndex] = fTick.Time; // time
                stockMinute.lOpen[i - stockMinute.nStartIndex] = lOpen; // Open
                stockMinute.lHigh[i - stockMinute.nStartIndex] = lHigh; // High
                stockMinute.lLow[i - stockMinute.nStartIndex] = lLow; // Low
                stockMinute.lPrice[i - stockMinute.nStartIndex] = lPrice; // price
                stockMinute.lVol[i - stockMinute.nStartIndex] = lVol; //vol

                stockMinute.nCount++;
                IFRTStockUtility.WriteLog(ENTITY_TYPE, "processReadMinuteTick(ATTRIB_STOCK),iid=" + stockMinute.wInternalID + ",i=" + i + ",Time=" + (int) fTick.Time + ",Open=" + lOpen + ",High=" + lHigh + ",Low=" + lLow + ",Last=" + lPrice + ",Vol=" + lVol);
                if (i >= (dealCount - 1)) {
                    stockMinute.bEnd = true;
                }
            }
            if (stockMinute.nCount == 0) {
                stockMinute.bEnd = true;
            }
        }
    }

    /**
     * Copies a range of deal ticks as real prices into all; when any tick in the range is still a
     * placeholder, it requests the range from the server instead.
     */
    private void readAllTick(STOCK_TICK_ALL all) {
        long lTmp;
        if (all == null) {
            return;
        }

        // Unlike most readers, id 0 is accepted here.
        if (!(all.wInternalID < 2000 && all.wInternalID >= 0)) {
            return;
        }

        TRS_STRUCT_STOCK_DATA pStkSave = CTWNStkData.GetStkSavePtr(all.wInternalID);
        if (pStkSave == null) {
            return;
        }

        IFRTStockUtility.WriteLog(ENTITY_TYPE, "CTWNStkTick::GetAllDealTick(Full detail) wInternalID=" + all.wInternalID + ", lRefPrice=" + pStkSave.lRefPrice);
        if (pStkSave.lRefPrice == Integer.MIN_VALUE) {
            return;
        }

        // Close type hides StockAttrib 1 stocks and stocks without a readable name.
        if (closeType) {
            STOCK_NAME_INFO stNi = new STOCK_NAME_INFO();
            stNi.StockSeq = all.wInternalID;
            if (!stockName.GetStockName(stNi)) {
                return;
            }
            if (stNi.StockName.StockAttrib == 1) {
                return;
            }
        }

        CTWNStkTick.GetTickInfo(all.wInternalID);
        all.nCount = 0;
        int nCount = pStkSave.TotalRecord;

        boolean isFound = stockName.GetStepID(all.wInternalID, stockNumber);
        short stepID = stockNumber.getShort();
        if (isFound) {
            isFound = stepTable.GetDotNum(stepID, stockNumber);
            short dotNum = stockNumber.getShort();
            if (isFound) {
                all.byDotNum = (byte) dotNum;

                if (pStkSave.lRefPrice != Integer.MIN_VALUE) {
                    boolean needRequest = false;
                    TWNSTK_TICK pFTemp = new TWNSTK_TICK();

                    // A placeholder tick means the range is incomplete and has to be requested again.
                    int i;
                    for (i = all.nStartIndex; i < nCount && i <= all.nEndIndex && (i - all.nStartIndex) < all.wTime.length; i++) {
                        CTWNStkTick.GetAllDealTick(i, pFTemp);
                        if (pFTemp.Bid == 0 && pFTemp.Ask == 0 && pFTemp.Price == 0 && pFTemp.Volume == -1) {
                            needRequest = true;
                            break;
                        }
                    }

                    // Requests start through end and returns with no rows and without setting
                    // bEnd.
                    if (needRequest) {
                        requestProcessor.requestPartialTick(all.byServiceID, all.wInternalID, all.nStartIndex, (all.nEndIndex - all.nStartIndex) + 1);
                        all.nCount = 0;

                        IFRTStockUtility.WriteLog(ENTITY_TYPE, "requestPartialTick(Full detail) wInternalID=" + all.wInternalID + ", nStartIndex=" + all.nStartIndex + ", count=" + ((all.nEndIndex - all.nStartIndex) + 1));
                        return;
                    }
                    for (i = all.nStartIndex; i < nCount && i <= all.nEndIndex && (i - all.nStartIndex) < all.wTime.length; i++) {

                        CTWNStkTick.GetAllDealTick(i, pFTemp);

                        long lLowAll;
                        long lHighAll;
                        long lPriceAll;

                        // Bid and ask are 16-bit values, and 0x8000 is the empty marker that
                        // processRealTimeTick and processDealTick store.
                        if (((pFTemp.Bid & 0xFFFF) != 0x8000)) {
                            lTmp = pStkSave.lRefPrice + pFTemp.Bid;
                            stepTable.GetRealPrice(stepID, lTmp, stockNumber);
                            lLowAll = stockNumber.getLong();
                        } else {
                            lLowAll = Integer.MIN_VALUE;
                        }

                        if (((pFTemp.Ask & 0xffff) != 0x8000)) {
                            lTmp = pStkSave.lRefPrice + pFTemp.Ask;
                            stepTable.GetRealPrice(stepID, lTmp, stockNumber);
                            lHighAll = stockNumber.getLong();
                        } else {
                            lHighAll = Integer.MIN_VALUE;
                        }

                        if (pFTemp.Price == Integer.MIN_VALUE) {
                            lPriceAll = Integer.MIN_VALUE;
                        } else {
                            lTmp = pStkSave.lRefPrice + pFTemp.Price;
                            stepTable.GetRealPrice(stepID, lTmp, stockNumber);
                            lPriceAll = stockNumber.getLong();
                        }
                        all.wTime[i - all.nStartIndex] = pFTemp.Time;
                        all.lBid[i - all.nStartIndex] = lLowAll;
                        all.lAsk[i - all.nStartIndex] = lHighAll;
                        all.lPrice[i - all.nStartIndex] = lPriceAll;
                        all.lVol[i - all.nStartIndex] = pFTemp.Volume;
                        all.lTotVol[i - all.nStartIndex] = pFTemp.TotVol;
                        all.nCount++;
                        IFRTStockUtility.WriteLog(ENTITY_TYPE, "out:requestPartialTick(Full datail) wInternalID=" + all.wInternalID + ", i=" + i + ", Time=" + (int) pFTemp.Time + ", High=" + lLowAll + " Low=" + lHighAll + "price=" + lPriceAll + " vol=" + pFTemp.Volume + " TotVol=" + pFTemp.TotVol);
                    }
                }
            }
        }

        // Set even when the step lookups failed and no rows were copied.
        all.bEnd = true;

    }

    /**
     * At most 64 ticks are read in one readIndexTickAll call.
     */
    private static final int STOCK_READ_LIMIT = 64;
    private static final int MAX_STOCK_COUNT = 2000;
    private static final int STOCK_ID_BUFFER_SIZE = 128;
    private static final int MINUTES_PER_DAY = 1440;
    private static final short TICK_UPDATE_OPCODE = 1014;
    private static final short DEAL_EVENT_OPCODE = 1013;
    private static final int DEAL_TICK_FLAG_COMPACT = 16777216;
    private static final String LOG_CATEGORY = "data";
    private static final String DEBUG_CATEGORY = "debug";
    private static final String ERROR_CATEGORY = "err";
    private static final String SUBSCRIBE_CATEGORY = "regi";
    /**
     * TotalRecord after the last deal tick; updateBidAsk writes its bid and ask into the tick at
     * this count minus one.
     */
    private short tradeRecordCount;

    /**
     * Reports how many minute bars (Mode 0) or deal records (any other mode) a stock has; close
     * type reports 0 for StockAttrib 1 stocks and for unreadable names.
     */
    public void processReadStockCount(STOCK_DATA_COUNT dataCount) {
        if (dataCount == null) {
            return;
        }

        if (dataCount.StkSeq >= MAX_STOCK_COUNT || dataCount.StkSeq <= 0) {
            return;
        }

        STOCK_NAME_INFO stockNameInfo;
        if (closeType) {
            stockNameInfo = new STOCK_NAME_INFO();
            stockNameInfo.StockSeq = dataCount.StkSeq;

            if (!stockName.GetStockName(stockNameInfo)) {
                dataCount.StkCount = 0;
                return;
            }

            if (stockNameInfo.StockName.StockAttrib == 1) {
                dataCount.StkCount = 0;
                return;
            }
        }

        if (dataCount.Mode == 0) {
            CTWNStkMinTick.GetTickInfo(dataCount.StkSeq);
            dataCount.StkCount = (short) CTWNStkMinTick.GetDealCount(dataCount.StkSeq);
        } else {
            TRS_STRUCT_STOCK_DATA stktmp = CTWNStkData.GetStkSavePtr(dataCount.StkSeq);

            if (stktmp == null) {
                dataCount.StkCount = 0;
                return;
            }

            dataCount.StkCount = (short) stktmp.TotalRecord;
        }

        IFRTStockUtility.WriteLog(LOG_CATEGORY, "processReadStockCount, dealCount=" + dataCount.StkCount);
    }

    /**
     * Fills a stock's minute data as real prices; returns false for bad input, a missing reference
     * price, or when bars are still missing and have been requested from the server.
     */
    private boolean readFullIndexData(INDEX_DATA_INFO tmpStock) {
        if (tmpStock == null) return false;
        if (tmpStock.StkSeq >= MAX_STOCK_COUNT || tmpStock.StkSeq < 0) return false;

        TRS_STRUCT_STOCK_DATA stktmp = CTWNStkData.GetStkSavePtr(tmpStock.StkSeq);
        if (stktmp == null) return false;

        IFRTStockUtility.WriteLog(LOG_CATEGORY, "CTWNStkData::GetStkSavePtr(Full detail) wInternalID=" + tmpStock.StkSeq + ", lRefPrice=" + stktmp.lRefPrice);

        // Integer.MIN_VALUE marks a price that is not available
        if (stktmp.lRefPrice == Integer.MIN_VALUE) {
            return false;
        }

        CTWNStkMinTick.GetTickInfo(tmpStock.StkSeq);

        tmpStock.MinDataCount = 0;
        int maxTicks = stktmp.TotalRecord;
        boolean foundStep = stockName.GetStepID(tmpStock.StkSeq, stockNumber);
        byte stepID = stockNumber.getByte();

        if (foundStep && stepTable.GetDotNum(stepID, stockNumber)) {
            if (stktmp.lRefPrice != Integer.MIN_VALUE) {
                STOCK_TICK_MIN minDealData = new STOCK_TICK_MIN();
                boolean needRequest = false;

                // A tick with price 0 and volume -1 has not been received yet
                for (int i = 0; i < maxTicks; i++) {
                    CTWNStkMinTick.GetDealTick(i, minDealData);

                    IFRTStockUtility.WriteLog(LOG_CATEGORY, "CTWNStkMinTick::GetDealTick(Full detail) wInternalID" + tmpStock.StkSeq + ", i=" + i + ", Time=" + (int) minDealData.wTime[i] + ", High=" + minDealData.lHigh[i] + " Low=" + minDealData.lLow[i] + "price=" + minDealData.lPrice[i] + " vol=" + minDealData.lVol[i]);

                    if (minDealData.lPrice[i] == 0 && minDealData.lVol[i] == -1) {
                        needRequest = true;
                        break;
                    }
                }

                // One missing bar is enough to request all of the stock's ticks and return empty.
                if (needRequest) {
                    requestProcessor.requestIndexTick(tmpStock.ServiceID, tmpStock.StkSeq);
                    tmpStock.MinDataCount = 0;

                    IFRTStockUtility.WriteLog(LOG_CATEGORY, "requestTick(Index Full detail) wInternalID=" + tmpStock.StkSeq);
                    return false;
                }

                long price;

                for (int i = 0; i < maxTicks; i++) {
                    CTWNStkMinTick.GetDealTick(i, minDealData);

                    if (minDealData.lPrice[i] != Integer.MIN_VALUE) {
                        stepTable.GetRealPrice(stepID, stktmp.lRefPrice + minDealData.lPrice[i], stockNumber);
                        price = stockNumber.getLong();
                    } else {
                        price = Integer.MIN_VALUE;
                    }

                    tmpStock.MinData[i].MinTime = minDealData.wTime[i];
                    tmpStock.MinData[i].MinIndex = (int) price;
                    tmpStock.MinData[i].MinVolume = (int) minDealData.lVol[i];

                    IFRTStockUtility.WriteLog(LOG_CATEGORY, "processReadIndexData(Index Full detail) wInternalID=" + tmpStock.StkSeq + ", i=" + i + ", Time=" + (int) minDealData.wTime[i] + ", price=" + price + "vol=" + minDealData.lVol[i]);
                }

                // The count is set only after every row was written.
                tmpStock.MinDataCount = (short) maxTicks;
            }
            return true;
        }
        return true;
    }

    /**
     * Reads up to 64 deal ticks of a stock as real values; if any tick in the range has not
     * arrived yet, it requests the whole range and returns no rows.
     */
    private void readIndexTickAll(INDEX_TICK_ALL tmpStock) {
        tmpStock.nCount = 0;

        if (tmpStock.StkSeq >= MAX_STOCK_COUNT || tmpStock.StkSeq <= 0 || tmpStock.nStartIndex < 0 || tmpStock.nEndIndex < 0)
            return;

        TRS_STRUCT_STOCK_DATA stktmp = CTWNStkData.GetStkSavePtr(tmpStock.StkSeq);
        if (stktmp == null) return;

        IFRTStockUtility.WriteLog(LOG_CATEGORY, "processReadIndexData(INDEX_TICK_ALL) wInternalID=" + tmpStock.StkSeq + ", lRefPrice=" + stktmp.lRefPrice);

        long refPrice = stktmp.lRefPrice;
        if (refPrice == Integer.MIN_VALUE) return;

        this.stockName.GetStepID(tmpStock.StkSeq, stockNumber);
        short stepID = stockNumber.getShort();
        this.stepTable.GetDotNum(stepID, stockNumber);

        CTWNStkTick.GetTickInfo(tmpStock.StkSeq);

        int maxTicks = stktmp.TotalRecord;
        short i = 0;
        int idx = tmpStock.nStartIndex;

        TWNSTK_TICK tmpTick = new TWNSTK_TICK();

        // Stop at the first tick that has not been received yet
        while (true) {
            if (idx >= maxTicks || idx > tmpStock.nEndIndex) break;
            if (idx - tmpStock.nStartIndex >= STOCK_READ_LIMIT) break;

            CTWNStkTick.GetAllDealTick(idx, tmpTick);
            if (tmpTick.Volume < 0) break;
            idx++;
        }

        // Stopping early means a tick is missing; for example start 0, end 9, 20 stored ticks and
        // tick 4 missing request ticks 0 to 9, a count of 10.
        if (idx < maxTicks && idx <= tmpStock.nEndIndex && idx - tmpStock.nStartIndex < STOCK_READ_LIMIT) {
            requestProcessor.requestPartialTick(tmpStock.ServiceID, tmpStock.StkSeq, tmpStock.nStartIndex, tmpStock.nEndIndex - tmpStock.nStartIndex + 1);
            tmpStock.nCount = 0;

            IFRTStockUtility.WriteLog(LOG_CATEGORY, "processReadIndexData(INDEX_TICK_ALL) requestPartialTick wInternalID=" + tmpStock.StkSeq + ", nStartIndex=" + tmpStock.nStartIndex + ", count=" + (tmpStock.nEndIndex - tmpStock.nStartIndex + 1));
            return;
        }

        idx = tmpStock.nStartIndex;
        // Ticks with negative volume are skipped, but they still use a row index.
        while (idx <= tmpStock.nEndIndex && i < STOCK_READ_LIMIT) {
            CTWNStkTick.GetAllDealTick(idx, tmpTick);

            if (tmpTick.Volume >= 0) {
                tmpStock.TickData[i].Time = tmpTick.Time;

                long index;
                if (stktmp.lRefPrice != Integer.MIN_VALUE) {
                    this.stepTable.GetRealPrice(stepID, stktmp.lRefPrice + tmpTick.Price, stockNumber);
                    index = stockNumber.getLong();
                } else {
                    index = Integer.MIN_VALUE;
                }

                tmpStock.TickData[i].Index = index;
                tmpStock.TickData[i].Volume = tmpTick.Volume;
                tmpStock.TickData[i].TotVol = tmpTick.TotVol;
                // The up, down, buy and sell counters are reported as 0.
                tmpStock.TickData[i].UpCount = 0;
                tmpStock.TickData[i].DownCount = 0;
                tmpStock.TickData[i].CountBuy = 0;
                tmpStock.TickData[i].CountSale = 0;
                tmpStock.TickData[i].ShareBuy = 0;
                tmpStock.TickData[i].ShareSale = 0;
                tmpStock.TickData[i].ShrCntBuy = 0;
                tmpStock.TickData[i].ShrCntSale = 0;

                tmpStock.nCount++;
                IFRTStockUtility.WriteLog(LOG_CATEGORY, "processReadIndexData(INDEX_TICK_ALL) wInternalID=" + tmpStock.StkSeq + ", TickNo=" + idx + ", Time=" + tmpStock.TickData[i].Time + ", Index=" + tmpStock.TickData[i].Index + " Volume=" + tmpStock.TickData[i].Volume + " TotVol=" + tmpStock.TickData[i].TotVol);
            }

            i++;
            idx++;
        }
    }

    /**
     * Saves a stock's record count and time in the price list under update flag 2048.
     */
    private void processNecessaryData(SKYDEC_FINANCE_NECESSARY_DATA tmpUpdateData) {
        if (tmpUpdateData == null) {
            return;
        }

        TRS_STRUCT_STOCK_DATA tmpStkData = new TRS_STRUCT_STOCK_DATA();

        tmpStkData.wInternalID = (short) tmpUpdateData.InternalID;
        tmpStkData.TotalRecord = (short) tmpUpdateData.TotalRecord;
        tmpStkData.nTime = tmpUpdateData.Time;

        IFRTStockUtility.WriteLog(DEBUG_CATEGORY, "processNecessaryData : iid=" + tmpStkData.wInternalID + ",Records=" + tmpUpdateData.TotalRecord);

        tmpStkData.lUpdateFg = 2048L;
        tmpStkData.lUpdateQueryFg = 0;

        this.rtPriceList.SaveRTPrice(tmpStkData, 0, 1, true);
    }

    /**
     * Turns a reference price packet into a clear update without re-registering; ids outside
     * 1..1999 and negative prices are logged and dropped.
     */
    private void processRefPrice(SKYDEC_FINANCE_REF_PRICE tmpUpdateData) {
        if (tmpUpdateData == null) {
            return;
        }

        SKYDEC_FINANCE_UPDATE_CLEAR tmpUpdateClear = new SKYDEC_FINANCE_UPDATE_CLEAR();

        if (tmpUpdateData.InternalID >= MAX_STOCK_COUNT || tmpUpdateData.InternalID <= 0) {
            IFRTStockUtility.ErrorLog(ERROR_CATEGORY + ":processRefPrice, IID=" + tmpUpdateData.InternalID);
            return;
        }

        if (tmpUpdateData.RefPrice < 0) {
            IFRTStockUtility.ErrorLog(ERROR_CATEGORY + ":processRefPrice RefPrice<0, IID=" + tmpUpdateData.InternalID);
            return;
        }

        IFRTStockUtility.WriteLog(DEBUG_CATEGORY, "processRefPrice : iid=" + tmpUpdateData.InternalID + ",Ref=" + tmpUpdateData.RefPrice + "(" + (int) tmpUpdateData.TradeMonth + "," + (int) tmpUpdateData.TradeDay + ")");

        tmpUpdateClear.InternalID = tmpUpdateData.InternalID;
        tmpUpdateClear.NewTradeYear = tmpUpdateData.TradeYear;
        tmpUpdateClear.NewTradeMonth = tmpUpdateData.TradeMonth;
        tmpUpdateClear.NewTradeDay = tmpUpdateData.TradeDay;
        tmpUpdateClear.RefPrice = tmpUpdateData.RefPrice;

        this.processStockClear2(tmpUpdateClear, false);
    }

    /**
     * Saves the top bid and ask of a stock in the price list and keeps them as the previous values
     * for the next bid/ask classification; five-level packets are ignored.
     */
    private void processBidAsk(SKYDEC_FINANCE_BIDASK tmpUpdateData) {
        TRS_STRUCT_STOCK_DATA tmpStkData = new TRS_STRUCT_STOCK_DATA();

        tmpStkData.wInternalID = tmpUpdateData.InternalID;

        if (tmpStkData.wInternalID >= MAX_STOCK_COUNT || tmpStkData.wInternalID <= 0) {
            return;
        }

        // The relative id indexes the 128-entry history, so values outside it are rejected.
        if (tmpUpdateData.RelativeID2 < 0
                || tmpUpdateData.RelativeID2 >= this.bidAskHistory.priceBuf.length
                || tmpUpdateData.RelativeID2 >= this.bidAskHistory.rangeEnds.length) {
            return;
        }

        tmpStkData.byFiveBidAskFlag = tmpUpdateData.FiveBidAskFlag;

        if (tmpStkData.byFiveBidAskFlag == 1) {
            return;
        }

        tmpStkData.lBidPrice = tmpUpdateData.BidPrice[0];
        tmpStkData.lAskPrice = tmpUpdateData.AskPrice[0];
        tmpStkData.lBidVol = tmpUpdateData.BidShare[0];
        tmpStkData.lAskVol = tmpUpdateData.AskShare[0];

        tmpStkData.lUpdateFg = 16L;

        this.rtPriceList.SaveRTPrice(tmpStkData, 0, 1, true);

        this.bidAskHistory.priceBuf[tmpUpdateData.RelativeID2][1] = tmpStkData.lBidPrice;
        this.bidAskHistory.rangeEnds[tmpUpdateData.RelativeID2][1] = tmpStkData.lAskPrice;
    }

    /**
     * Applies one deal: computes the new price and total volume, stores the deal tick and the
     * minute bar, and requests the price-volume table when the stock asks for it and the price is
     * not yet in it.
     */
    private void processDealTick(SKYDEC_FINANCE_UPDATE_DEAL_TICK tmpUpdateData) {
        TRS_STRUCT_STOCK_DATA tmpStkData = new TRS_STRUCT_STOCK_DATA();
        TRS_STRUCT_STOCK_DATA tmpStkDataBackup = new TRS_STRUCT_STOCK_DATA();
        STOCK_NAME_INFO tmpStockName = new STOCK_NAME_INFO();
        STOCK_TIME_DATA tmpOpenTime = new STOCK_TIME_DATA();
        TWNSTK_TICK tmpStkTick = new TWNSTK_TICK();
        FINSTK_MIN_TICK tmpMinTick = new FINSTK_MIN_TICK();
        boolean rc;
        int stepID;
        int dealPrice;
        int newPrice;
        long stockID;

        tmpStkData.wInternalID = tmpUpdateData.InternalID;

        if (tmpStkData.wInternalID >= MAX_STOCK_COUNT || tmpStkData.wInternalID <= 0) {
            return;
        }

        // The relative id indexes the per-slot minute history, so values outside it are rejected.
        if (tmpUpdateData.RelativeID2 < 0
                || tmpUpdateData.RelativeID2 >= this.bidAskHistory.idBuf.length
                || tmpUpdateData.RelativeID2 >= this.bidAskHistory.endValues.length
                || tmpUpdateData.RelativeID2 >= this.bidAskHistory.countBuf.length) {
            return;
        }

        tmpStkDataBackup.wInternalID = tmpStkData.wInternalID;
        tmpStkDataBackup.lUpdateFg = 2930L;

        rc = this.rtPriceList.GetRTPrice(tmpStkDataBackup);

        if (!rc) return;

        tmpOpenTime.StkSeq = tmpUpdateData.InternalID;

        if (!fillTradeTime(tmpOpenTime)) return;

        tmpStkData.lDealPrice = tmpUpdateData.Price;

        rc = this.stockName.GetStepID(tmpStkData.wInternalID, stockNumber);
        stepID = stockNumber.getInt();

        if (!rc) {
            return;
        }

        rc = this.stepTable.GetDotNum(stepID, stockNumber);

        if (!rc) {
            return;
        }

        dealPrice = 0;
        this.bidPriceOffset = 0;

        // The tick price is a delta from the previous deal price, if there is one
        if (tmpStkDataBackup.lDealPrice == Integer.MIN_VALUE) {
            newPrice = tmpUpdateData.Price;
            this.bidPriceOffset = newPrice;
            this.askPriceOffset = newPrice;
        } else {
            dealPrice = tmpStkDataBackup.lDealPrice;
            newPrice = tmpStkDataBackup.lDealPrice + tmpUpdateData.Price;
            this.askPriceOffset = dealPrice;
            this.bidPriceOffset = dealPrice;
        }

        tmpStkData.lUpdateFg = 2398L;

        rc = this.rtPriceList.GetRTPrice(tmpStkData);

        if (!rc) return;

        tmpStkData.lDealPrice = newPrice;
        tmpStkData.lDealVol = tmpUpdateData.Volume;
        tmpStkData.lTotVol = tmpStkDataBackup.lTotVol + tmpUpdateData.Volume;

        // Minutes since the morning session start, wrapping past midnight
        if (tmpUpdateData.Time >= tmpOpenTime.StkAMStartTime) {
            tmpStkData.nTime = (short) (tmpUpdateData.Time - tmpOpenTime.StkAMStartTime);
        } else {
            tmpStkData.nTime = (short) (MINUTES_PER_DAY - tmpOpenTime.StkAMStartTime + tmpUpdateData.Time);
        }

        // The record count advances by one, so this deal lands at index TotalRecord - 1.
        tmpStkDataBackup.TotalRecord++;
        tmpStkData.TotalRecord = tmpStkDataBackup.TotalRecord;
        this.tradeRecordCount = (short) tmpStkDataBackup.TotalRecord;

        // The rise and fall limits come from the larger of high and low in absolute value; for
        // example high 5 and low -3 give rise 6 and fall -6.
        if (tmpStkData.lHighPrice != Integer.MIN_VALUE && tmpStkData.lLowPrice != Integer.MIN_VALUE) {
            boolean bRes = Math.abs(tmpStkData.lHighPrice) > Math.abs(tmpStkData.lLowPrice);

            if (bRes) {
                tmpStkData.lRisePrice = tmpStkData.lHighPrice + 1;
            } else {
                if (tmpStkData.lLowPrice > 0) {
                    tmpStkData.lRisePrice = tmpStkData.lLowPrice + 1;
                } else {
                    tmpStkData.lRisePrice = -1 * tmpStkData.lLowPrice + 1;
                }
            }

            if (bRes) {
                if (tmpStkData.lHighPrice > 0) {
                    tmpStkData.lFallPrice = -1 * tmpStkData.lHighPrice - 1;
                } else {
                    tmpStkData.lFallPrice = tmpStkData.lHighPrice - 1;
                }
            } else {
                tmpStkData.lFallPrice = tmpStkData.lLowPrice - 1;
            }

            rc = this.stockName.GetStepID(tmpStkData.wInternalID, stockNumber);
            stepID = stockNumber.getInt();

            if (!rc) {
                return;
            }

            rc = this.stepTable.GetDotNum(stepID, stockNumber);

            if (!rc) {
                return;
            }

            this.stepTable.GetRealPrice(stepID, tmpStkData.lRefPrice + tmpStkData.lRisePrice, stockNumber);

            this.stepTable.GetRealPrice(stepID, tmpStkData.lRefPrice + tmpStkData.lFallPrice, stockNumber);
        }

        tmpStkData.lUpdateFg = 3468L;

        this.rtPriceList.SaveRTPrice(tmpStkData, 0, 1, true);

        IFRTStockUtility.WriteLog(DEBUG_CATEGORY, "processStockUpdateDealTick:iid=" + tmpStkData.wInternalID + ",DealPrice=" + tmpStkData.lDealPrice + ",lDealVol=" + tmpStkData.lDealVol + ",TotalRecord=" + tmpStkData.TotalRecord);

        tmpStockName.StockSeq = tmpStkData.wInternalID;
        rc = this.stockName.GetStockName(tmpStockName);

        if (!rc) {
            return;
        }

        if (tmpStockName.StockName.StockAttrib != 2) {
            boolean checkFlag = false;
            stockID = 0;
            for (int i = 0; i < STOCK_ID_BUFFER_SIZE; i++) {
                if (this.stockIds[i] == tmpStkData.wInternalID) {
                    stockID = this.filterMasks[i];
                    break;
                }
            }
            // Bit 0x1000000 of the stock's slot filter asks for the price-volume table; a price
            // the table cannot take triggers a fresh table request.
            checkFlag = (stockID & 0x1000000L) != 0;

            if (checkFlag) {
                rc = this.stockTick.SaveTickPriceVolume((short) tmpStkData.wInternalID, newPrice, 0);
                if (!rc) {
                    IFRTStockUtility.WriteLog(SUBSCRIBE_CATEGORY, "request Price-Vol Table,iid=" + tmpStkData.wInternalID + ", price=" + newPrice);
                    requestProcessor.requestOldTick((byte) 5, (short) tmpStkData.wInternalID, DEAL_TICK_FLAG_COMPACT, 0);
                }
            }
        }

        tmpStkTick.UsedFg = true;
        tmpStkTick.Time = (short) tmpStkData.nTime;
        tmpStkTick.Price = newPrice;
        tmpStkTick.Volume = tmpUpdateData.Volume;
        tmpStkTick.TotVol = (int) tmpStkData.lTotVol;
        // Bid and ask start empty, and the next bid/ask update fills them through clearedFlag.
        tmpStkTick.Bid = Short.MIN_VALUE;
        tmpStkTick.Ask = Short.MIN_VALUE;

        CTWNStkTick.AddTickItem(tmpStkData.wInternalID, tmpStkDataBackup.TotalRecord - 1, tmpStkTick);

        Notify(TICK_UPDATE_OPCODE, tmpStkData.wInternalID, null);

        this.clearedFlag = true;
        this.bidAskState = (short) tmpStkData.nTime;

        // Same minute as the previous deal: merge into the current minute bar
        if (tmpStkDataBackup.nTime == tmpStkData.nTime) {
            if (tmpStkDataBackup.TotalRecord == 1) {
                this.bidAskHistory.idBuf[tmpUpdateData.RelativeID2] = newPrice;
                this.bidAskHistory.endValues[tmpUpdateData.RelativeID2] = newPrice;
                this.bidAskHistory.countBuf[tmpUpdateData.RelativeID2] = newPrice;

                IFRTStockUtility.WriteLog(LOG_CATEGORY, "UpdateDealTick The First Recode is Open Price,iid=" + tmpStkData.wInternalID + ",Open=" + newPrice);
            } else {
                FINSTK_MIN_TICK tmpPrevMinTick = new FINSTK_MIN_TICK();
                CTWNStkMinTick.SwitchMinTick(tmpStkData.wInternalID);
                CTWNStkMinTick.GetDealTick(tmpStkData.nTime, tmpPrevMinTick);
                this.bidAskHistory.idBuf[tmpUpdateData.RelativeID2] = tmpPrevMinTick.Open;
                this.bidAskHistory.endValues[tmpUpdateData.RelativeID2] = tmpPrevMinTick.High;
                this.bidAskHistory.countBuf[tmpUpdateData.RelativeID2] = tmpPrevMinTick.Low;

                if (this.bidAskHistory.endValues[tmpUpdateData.RelativeID2] < newPrice) {
                    this.bidAskHistory.endValues[tmpUpdateData.RelativeID2] = newPrice;
                }

                if (this.bidAskHistory.countBuf[tmpUpdateData.RelativeID2] > newPrice) {
                    this.bidAskHistory.countBuf[tmpUpdateData.RelativeID2] = newPrice;
                }

                IFRTStockUtility.WriteLog(LOG_CATEGORY, "UpdateDealTick after : iid=" + tmpStkData.wInternalID + ",High=" + this.bidAskHistory.endValues[tmpUpdateData.RelativeID2] + ",Low=" + bidAskHistory.countBuf[tmpUpdateData.RelativeID2]);
            }
        } else {
            // A new minute starts a bar at the deal price.
            this.bidAskHistory.idBuf[tmpUpdateData.RelativeID2] = newPrice;
            this.bidAskHistory.endValues[tmpUpdateData.RelativeID2] = newPrice;
            this.bidAskHistory.countBuf[tmpUpdateData.RelativeID2] = newPrice;
        }

        tmpMinTick.Open = this.bidAskHistory.idBuf[tmpUpdateData.RelativeID2];
        tmpMinTick.High = this.bidAskHistory.endValues[tmpUpdateData.RelativeID2];
        tmpMinTick.Low = this.bidAskHistory.countBuf[tmpUpdateData.RelativeID2];
        tmpMinTick.Close = newPrice;
        tmpMinTick.Volume = tmpUpdateData.Volume;
        tmpMinTick.Time = (short) tmpStkData.nTime;

        CTWNStkMinTick.AddTickItem(tmpStkData.wInternalID, tmpMinTick.Time, tmpMinTick, (byte) 1);

        Notify(TICK_UPDATE_OPCODE, tmpStkData.wInternalID, null);
        Notify(DEAL_EVENT_OPCODE, tmpStkData.wInternalID, null);
    }

	private short tickIndex;
	private TwnRTStockNumber auxStockNumber = new TwnRTStockNumber();

	/**
	 * Applies a top-level bid/ask update: prices are deltas from the last deal base, the last deal
	 * is classified against the current and previous bid/ask to grow inner or outer volume, and
	 * the pending deal tick gets its bid and ask.
	 */
	private void updateBidAsk(SKYDEC_FINANCE_UPDATE_BIDASK pData){
		TRS_STRUCT_STOCK_DATA pRTPrice = new TRS_STRUCT_STOCK_DATA();
		TRS_STRUCT_STOCK_DATA pOldRTPrice = new TRS_STRUCT_STOCK_DATA();
		int lInOut;
		int wInternalID;
		wInternalID = pData.InternalID;
		if (wInternalID >= 2000 || wInternalID <= 0) {
			return;
		}
		pOldRTPrice.wInternalID = wInternalID;
		pOldRTPrice.lUpdateFg = 3058L;
		if (rtPriceList.GetRTPrice(pOldRTPrice) == false){
			return;
		}
		pRTPrice.wInternalID = wInternalID;
		pRTPrice.lUpdateFg = 0;
		if (pData.FiveBidAskFlag == 0) {
			if (pData.RelativeID2 < 0
					|| pData.RelativeID2 >= bidAskHistory.priceBuf.length
					|| pData.RelativeID2 >= bidAskHistory.rangeEnds.length) {
				IFRTStockUtility.ErrorLog ("err:processStockUpdateBidAsk, iid=" + wInternalID + ",rid=" + pData.RelativeID2);
				return;
			}
			pRTPrice.lUpdateFg = 2514L;
			if (rtPriceList.GetRTPrice(pRTPrice) == false){
				return;
			}
			// An empty price with zero shares changes nothing; an empty price with shares updates
			// only the volume.
			if (pData.BidPrice[0] == Integer.MIN_VALUE && pData.BidShare[0] == 0) {
				// no bid update
			} else if (pData.BidPrice[0] == Integer.MIN_VALUE
					&& pData.BidShare[0] != 0) {
				pRTPrice.lBidVol = pData.BidShare[0];
			} else {
				pRTPrice.lBidPrice = bidPriceOffset + pData.BidPrice[0];
				pRTPrice.lBidVol = pData.BidShare[0];
				if (pData.BidPrice[0] != Integer.MIN_VALUE) {
					bidAskHistory.priceBuf[pData.RelativeID2][0] = pRTPrice.lBidPrice;
				}
			}
			if (pData.AskPrice[0] == Integer.MIN_VALUE && pData.AskShare[0] == 0) {
				// no ask update
			} else if (pData.AskPrice[0] == Integer.MIN_VALUE
					&& pData.AskShare[0] != 0) {
				pRTPrice.lAskVol = pData.AskShare[0];
			} else {
				pRTPrice.lAskPrice = pData.AskPrice[0]+askPriceOffset;
				pRTPrice.lAskVol = pData.AskShare[0];
				if (pData.AskPrice[0] != Integer.MIN_VALUE) {
					bidAskHistory.rangeEnds[pData.RelativeID2][0] = pRTPrice.lAskPrice;
				}
			}
			IFRTStockUtility.WriteLog ("debug", "processStockUpdateBidAsk:iid="+pRTPrice.wInternalID+",Ask="+pRTPrice.lAskPrice+",Bid="+pRTPrice.lBidPrice);			
			pRTPrice.InOutStatus = 2;
			pRTPrice.lInVol = 0;
			pRTPrice.lOutVol = 0;
			// Result 1 adds the previous deal volume to the inner volume, 0 adds it to the outer
			// volume, and 2 adds to neither.
			lInOut = classifyPriceLevel(pRTPrice.lDealPrice, bidAskHistory.priceBuf[pData.RelativeID2][0],
					bidAskHistory.rangeEnds[pData.RelativeID2][0],
					bidAskHistory.priceBuf[pData.RelativeID2][1],
					bidAskHistory.rangeEnds[pData.RelativeID2][1]);
			if (lInOut == 1) {
				pRTPrice.lInVol = pOldRTPrice.lInVol+pOldRTPrice.lDealVol;
			}
			if (lInOut == 0) {
				pRTPrice.lOutVol = pOldRTPrice.lOutVol+pOldRTPrice.lDealVol;
			}
			// The current bid and ask become the previous ones for the next classification.
			bidAskHistory.priceBuf[pData.RelativeID2][1] = bidAskHistory.priceBuf[pData.RelativeID2][0];
			bidAskHistory.rangeEnds[pData.RelativeID2][1] = bidAskHistory.rangeEnds[pData.RelativeID2][0];			
			pRTPrice.InOutStatus = lInOut;
			pRTPrice.lUpdateFg = 2930L;
		}		
		rtPriceList.SaveRTPrice(pRTPrice, 0, 1, true);		
		// Only the first bid/ask update after a deal patches that deal's tick.
		if (clearedFlag == true){
			TWNSTK_TICK tTick = new TWNSTK_TICK();
			tTick.UsedFg = true;
			tTick.Time = bidAskState;			
			tTick.Price = pRTPrice.lDealPrice;
			tTick.Bid = (short)pRTPrice.lBidPrice;
			tTick.Ask = (short)pRTPrice.lAskPrice;			
			CTWNStkTick.AddTickItem(pRTPrice.wInternalID, tradeRecordCount-1, tTick);
			// For stocks where Is24HRCUR holds, an ask above the minute high or day high raises
			// that high as well.
			if (stockName.Is24HRCUR(pData.InternalID) == true){
				FINSTK_MIN_TICK pMinTick = new FINSTK_MIN_TICK();
				CTWNStkMinTick.SwitchMinTick(pData.InternalID);
				CTWNStkMinTick.GetDealTick(tTick.Time, pMinTick);
				if (pMinTick.Time == tTick.Time && pMinTick.High < tTick.Ask) 
				{
					pMinTick.High = tTick.Ask;
				}
				CTWNStkMinTick.AddTickItem(pData.InternalID, pMinTick.Time, pMinTick, (byte)0);
				if (pRTPrice.lHighPrice < pRTPrice.lAskPrice)
				{
					pRTPrice.lHighPrice = pRTPrice.lAskPrice;
					pRTPrice.lUpdateFg = 64L;
					rtPriceList.SaveRTPrice(pRTPrice, 0, 1, true);
				}
			}
			Notify ((short)1014, pRTPrice.wInternalID, null);
			clearedFlag = false;
			bidAskState = 0;
		}
		Notify ((short)1015, pRTPrice.wInternalID, null);
	}
	/**
	 * Turns a reference price update into a clear that re-registers the stock and its related
	 * stocks; ids outside 1..1999 and negative prices are logged and dropped.
	 */
	private void updateRefPrice(SKYDEC_FINANCE_UPDATE_PRICE pRTData){
		SKYDEC_FINANCE_UPDATE_CLEAR pData = new SKYDEC_FINANCE_UPDATE_CLEAR();
		if (pRTData == null)
			return;	
		if (pRTData.InternalID >= 2000 || pRTData.InternalID <= 0){
			IFRTStockUtility.ErrorLog ("err:processUpdateRefPrice, iid=" + pRTData.InternalID);
			return;
		}		
		if (pRTData.RefPrice < 0){
			IFRTStockUtility.ErrorLog ("err:processUpdateRefPrice RefPrice<0, iid=" + pRTData.InternalID);
			return;
		}			
		IFRTStockUtility.WriteLog ("debug", "processUpdateRefPrice : iid="+pRTData.InternalID+",Ref="+pRTData.RefPrice+"("+(int) pRTData.NewTradeMonth+","+(int) pRTData.NewTradeDay+")");
		pData.InternalID = pRTData.InternalID;
		pData.NewTradeYear = pRTData.NewTradeYear;
		pData.NewTradeMonth = pRTData.NewTradeMonth;
		pData.NewTradeDay = pRTData.NewTradeDay;
		pData.RefPrice = pRTData.RefPrice;
		processStockClear2(pData, true);
	}
	/**
	 * Updates a stock's single, total, inner and outer volumes; negative values leave a field
	 * unchanged, except a negative single volume, which is stored as -1.
	 */
	private void updateVolume(SKYDEC_FINANCE_VOLUME pRTData){
		TRS_STRUCT_STOCK_DATA pStkRT = new TRS_STRUCT_STOCK_DATA();
		pStkRT.wInternalID = pRTData.InternalID;		
		if (pStkRT.wInternalID >= 2000 || pStkRT.wInternalID <= 0){
			return;
		}
		pStkRT.wInternalID = pRTData.InternalID;
		pStkRT.lUpdateFg = 2944L;
		if (rtPriceList.GetRTPrice(pStkRT) == false){
			return;
		}
		if (pRTData.RecordVolume >= 0)
			pStkRT.lDealVol = pRTData.RecordVolume;
		else
			pStkRT.lDealVol = -1;
		if (pRTData.TotalVolume >= 0) {
			pStkRT.lTotVol = pRTData.TotalVolume;
			// The last stored tick also gets the new total volume.
			if (pStkRT.TotalRecord > 0) {
				CTWNStkTick.SetTickVol(pRTData.InternalID,
						pStkRT.TotalRecord - 1,
						pRTData.TotalVolume);
			}
		}
		if (pRTData.InnerVolume >= 0)
			pStkRT.lInVol = pRTData.InnerVolume;
		if (pRTData.OuterVolume >= 0)
			pStkRT.lOutVol = pRTData.OuterVolume;
		pStkRT.lUpdateFg = 896L;
		pStkRT.lUpdateQueryFg = 48L;
		rtPriceList.SaveRTPrice(pStkRT, 0, 1, true);
		IFRTStockUtility.WriteLog ("debug", "processStockVolume : iid="+pStkRT.wInternalID+",Single="+pStkRT.lDealVol+",Total="+pStkRT.lTotVol);
	}
	/**
	 * Updates open, high, low and close and the in/out status; a low above the high is rejected.
	 */
	private	void updatePriceOhlc(SKYDEC_FINANCE_PRICE_OHLC pRTData) {
		TRS_STRUCT_STOCK_DATA pStkRT = new TRS_STRUCT_STOCK_DATA();
		pStkRT.wInternalID = pRTData.InternalID;
		if (pStkRT.wInternalID >= 2000 || pStkRT.wInternalID <= 0) {
			return;
		}
		pStkRT.wInternalID = pRTData.InternalID;
		pStkRT.lUpdateFg = 66L;
		if (rtPriceList.GetRTPrice(pStkRT) == false)
			return;
		if ((pRTData.High != Integer.MIN_VALUE && pRTData.Low != Integer.MIN_VALUE)
				&& (pRTData.Low > pRTData.High)) {
			return;
		}
		// CloseFlag 1 sends full prices, which are turned into deltas from the reference; for
		// example reference 1000 and close 1012 store 12.
		if (pRTData.CloseFlag == 1) {
			pStkRT.lOpenPrice = pRTData.Open - (int) pStkRT.lRefPrice;
			pStkRT.lHighPrice = pRTData.High - (int) pStkRT.lRefPrice;
			pStkRT.lLowPrice = pRTData.Low - (int) pStkRT.lRefPrice;
			pStkRT.lDealPrice = pRTData.Close - (int) pStkRT.lRefPrice;
		} else {
			pStkRT.lOpenPrice = pRTData.Open;
			pStkRT.lHighPrice = pRTData.High;
			pStkRT.lLowPrice = pRTData.Low;
			pStkRT.lDealPrice = pRTData.Close;			
		}
		IFRTStockUtility.WriteLog("debug","processPriceOHLC : iid=" + pStkRT.wInternalID + ",lDealPrice="+ pStkRT.lDealPrice);
		if (pRTData.High != Integer.MIN_VALUE && pRTData.Low != Integer.MIN_VALUE) {
			int GE;
			byte StepID;
			if ((pStkRT.lHighPrice < 0 ? -pStkRT.lHighPrice: pStkRT.lHighPrice) >= (pStkRT.lLowPrice < 0 ? -pStkRT.lLowPrice: pStkRT.lLowPrice))
				GE = 1;
			else
				GE = 0;
			if (GE != 0)
				pStkRT.lRisePrice = pStkRT.lHighPrice + 1;
			else if (pStkRT.lLowPrice > 0)
				pStkRT.lRisePrice = pStkRT.lLowPrice + 1;
			else
				pStkRT.lRisePrice = pStkRT.lLowPrice * -1 + 1;
			if (GE != 0) {
				if (pStkRT.lHighPrice > 0)
					pStkRT.lFallPrice = pStkRT.lHighPrice * -1 - 1;
				else
					pStkRT.lFallPrice = pStkRT.lHighPrice - 1;
			} else
				pStkRT.lFallPrice = pStkRT.lLowPrice - 1;			
			stockName.GetStepID(pStkRT.wInternalID, stockNumber);
			StepID = stockNumber.getByte();
			stepTable.GetDotNum(StepID, stockNumber);
			stepTable.GetRealPrice(StepID, pStkRT.lRefPrice + pStkRT.lRisePrice, stockNumber);
			stepTable.GetRealPrice(StepID, pStkRT.lRefPrice + pStkRT.lFallPrice, stockNumber);
		}
		// The trade flag maps 0 to status 1 and 1 to status 0, the meanings updateBidAsk also
		// gives to 1 and 0; 2 stays 2.
		if (pRTData.InOutTradeFlag == 0) {
			pStkRT.InOutStatus = 1;
		} else if (pRTData.InOutTradeFlag == 1) {
			pStkRT.InOutStatus = 0;
		} else if (pRTData.InOutTradeFlag == 2) {
			pStkRT.InOutStatus = 2;
		}
		pStkRT.lUpdateFg = 108L;
		if (pRTData.High != Integer.MIN_VALUE || pRTData.Low != Integer.MIN_VALUE) {
			pStkRT.lUpdateQueryFg = 1L;			
		}
		rtPriceList.SaveRTPrice(pStkRT, 0, 1, false);
	}	
	/**
	 * Copies a range of price-volume rows of a stock as real prices; stocks without a positive
	 * reference price or a stored table return nothing.
	 */
	private void fillPriceVolume(STOCK_PRICE_VOLUME pData){
		TRS_STRUCT_STOCK_DATA pRTPrice;
		int ii, tStkSeq;
		short StepID;
		tStkSeq =   pData.StkSeq;		
		pRTPrice = CTWNStkData.GetStkSavePtr(tStkSeq);
		if (pRTPrice == null)
			return;
		if (pRTPrice.lRefPrice <= 0 || pRTPrice.lRefPrice == -2147483648L)
			return;
		int k = 0;  
		if (closeType == true) {
			pData.Count = 0;
			STOCK_NAME_INFO pStockNameBuffer = new STOCK_NAME_INFO();
			pStockNameBuffer.StockSeq = pData.StkSeq;
			if (!stockName.GetStockName(pStockNameBuffer))
				return;
			if (pStockNameBuffer.StockName.StockAttrib == 1)
				return;
		}
		stockName.GetStepID(pData.StkSeq, stockNumber);
		StepID = stockNumber.getShort();
		stepTable.GetDotNum(StepID, stockNumber);
		ii = stockTick.FindPriceVolumeIndex((short) pData.StkSeq);
		if (stockTick.GetPriceVolumeSeq(ii) != pData.StkSeq)
			return;
		pData.TotCount = (short) stockTick.GetPriceVolumeTotalCount(ii);
		// Rows keep their position in the range, and Count counts only rows whose price is below
		// 9999999999.
		for (int i = pData.nStart; i <= pData.nEnd
				&& i < pData.TotCount; i++) {
			stockTick.GetPriceVolume(ii, i,
					altStockNumber, auxStockNumber);
			if (altStockNumber.getLong() < 9999999999L) {
				pData.lPrice[i] = altStockNumber.getLong();
				pData.lVolume[i] = auxStockNumber.getLong();
				stepTable.GetRealPrice(StepID, pRTPrice.lRefPrice+pData.lPrice[i], stockNumber);
				pData.lPrice[i] = stockNumber.getLong();
				k = k + 1;
			}
		}
		pData.Count = (short) k;
	}
	/**
	 * Fills a stock's morning and afternoon session start and length in minutes; an unknown market
	 * still returns true with every field 0.
	 */
	private boolean fillTradeTime(STOCK_TIME_DATA pData){
		boolean bAM, bPM;
		short marketId;
		int AMStartTime, AMEndTime;
		int PMStartTime, PMEndTime;
		int iTimeDiff = 0;
		if (pData == null)
			return false;
		pData.StkAMStartTime = 0;
		pData.StkAMDealTime = 0;
		pData.StkPMStartTime = 0;
		pData.StkPMDealTime = 0;
		pData.StkTimeDiff = 0;
		if (!stockName.GetMarketID(pData.StkSeq, stockNumber))
			return true;
		marketId = stockNumber.getShort();
		bAM = marketInfo.GetTradeTime(marketId,
				pData.StkSeq, (byte) 0, (byte) 0,
				stockNumber,
				altStockNumber,
				auxStockNumber);
		if (bAM == true) {
			AMStartTime = stockNumber.getInt();
			AMEndTime = altStockNumber.getInt();
			iTimeDiff = auxStockNumber.getInt();
			pData.StkAMStartTime = (short) AMStartTime;
			// Length includes both end minutes; for example 540 to 810 gives 271, and a session
			// from 1320 to 300 wraps midnight for 1440 - 1320 + 300 + 1 = 421.
			if (AMEndTime > AMStartTime)
				pData.StkAMDealTime = (short) (AMEndTime
						- AMStartTime + 1);
			else if (AMStartTime != 0 && AMEndTime != 0) {
				// session wraps past midnight
				pData.StkAMDealTime = (short) (1440 - AMStartTime);
				pData.StkAMDealTime = (short) (pData.StkAMDealTime + AMEndTime + 1);
			}
		}
		bPM = marketInfo.GetTradeTime(marketId,
				pData.StkSeq, (byte) 0, (byte) 1,
				stockNumber,
				altStockNumber,
				auxStockNumber);
		if (bPM == true) {
			PMStartTime = stockNumber.getInt();
			PMEndTime = altStockNumber.getInt();
			iTimeDiff = auxStockNumber.getInt();
			pData.StkPMStartTime = (short) PMStartTime;
			if (PMEndTime > PMStartTime) {
				pData.StkPMDealTime = (short) (PMEndTime
						- PMStartTime + 1);
			} else if (PMStartTime != 0 && PMEndTime != 0) {
				pData.StkPMDealTime = (short) (1440 - PMStartTime);
				pData.StkPMDealTime = (short) (pData.StkPMDealTime + PMEndTime + 1);
			}
		}
		// The time difference comes from the afternoon session when both exist.
		if (bAM == true || bPM == true) {
			pData.StkTimeDiff = (short) iTimeDiff;
		}
		return true;
	}
	/**
	 * For the own service only, clears each listed stock's serials, ticks and data, notifies 1014
	 * and 1013, then replays the broadcast list.
	 */
	private void reloadStockList(RELOAD_STOCK_LIST pData){
		if (pData.ServiceID != this.serviceId)
			return;
		if (pData.Count == 0)
			return;
		for ( int i = 0; i < pData.Count; i++) {
			int tStkSeq = pData.IDList[i];
			tickSerialByTime.clearSeq((short) tStkSeq);
			CTWNStkMinTick.ClearByOne(tStkSeq);
			CTWNStkTick.ClearByOne(tStkSeq);
			Notify ((short)1014, tStkSeq, null);	
			TRS_STRUCT_STOCK_DATA pRef = CTWNStkData.GetStkSavePtr(tStkSeq);
			pRef.clear();
			Notify ((short)1013, tStkSeq, null);
		}
		requestStockBroadcast(broadcastFilter,1);	
	}	

	/**
	 * Drops all cached data and price-volume tables, notifies 1013 and 1014 for each held stock
	 * and 1023 once, and marks the data synced.
	 */
	private boolean clearAllStockData () {	
		CTWNStkData.Clear();
		CTWNStkMinTick.Clear();
		CTWNStkTick.Clear();
		stockTick.ClearPriceVolumeData();
		for (int i=0; i< 128; i++) {
			if (stockIds[i]!=0) {
				IFRTStockUtility.WriteLog("data", "Clear Stock Data End, iid:"+(int) stockIds[i]);
				Notify ((short)1013, stockIds[i], null);	
				Notify ((short)1014, stockIds[i], null);
			}
		}	
		tickSerialByTime.clearAll();
		Notify ((short)1023, 0, null);
		bSyncOk = true;	
		return true;
	}		
	/**
	 * Asks the server for the stock's reference price when ReqFlag is set.
	 */
	private void handleDealPrice(STOCK_DEAL_PRICE obj) {
			byte serviceId = obj.ServiceID;
			boolean bReq = obj.ReqFlag;
			if (bReq == true) {
				requestProcessor.requestReferencePrice(obj.StkSeq);
			}
	}
	/**
	 * Runs each entry as a clear update without re-registering, after adding 7 to its year, then
	 * notifies 1040 once for the batch.
	 */
	private void updateReferencePrices(STOCK_REF_PRICE obj) {
		int ii;
		SKYDEC_FINANCE_UPDATE_CLEAR pData;
		for (ii = 0; ii < obj.count; ii++) {
			pData = new SKYDEC_FINANCE_UPDATE_CLEAR();
			pData.InternalID = obj.InternalID[ii];
			pData.RefPrice = obj.referencePrice[ii];
			pData.NewTradeYear = (short) (obj.year[ii] + 7);
			pData.NewTradeMonth = (byte) obj.month[ii];
			pData.NewTradeDay = (byte) obj.day[ii];	
			processStockClear2(pData, false);
		}
		Notify ((short)1040, 0, null);		
	}		
	/**
	 * Empties the name, category and market tables, deletes their files and the trade date file,
	 * and reloads them from the bundled resources.
	 */
	private boolean clearStockName(){
		String path;
		IFRTStockUtility.WriteLog ("debug", "ProcessClearStockName()");
		stockName.ClearData();
		stockName.ClearAll();
		stockName.InitialStockName();
		bSyncOk = true;	
		path = dataDir + "tradedateinfo";
		File tmp = new File(path); 
		tmp.delete();
		marketInfo.DelMarketTime();
		marketInfo.DelChangeMarketTime();			
		stockName.DeleteAllStockCategory();
		marketCategory.ClearData();
		specialStockName.ClearData();
		marketInfo.DelTempMarketList();			
		// Delete All RawFile	
		stockName.DelFile();
		specialStockName.DelFile();
		marketCategory.DelFile();
		specialMarketCategory.DelFile();
		marketInfo.DelFile();
		stepTable.DelFile();
		m_bLoadResRawFile = true;	
		stockName.checkload();
		specialStockName.checkload();
		marketCategory.checkload();
		specialMarketCategory.checkload();
		marketInfo.checkload();
		stepTable.checkload();
		bRefreshPending = false;
		if (isPreLoadIncomplete()) {
			IFRTStockUtility.WriteLog ("debug", "fail(res)");	
		} else {
			IFRTStockUtility.WriteLog ("debug", "success(res)");	
		}	
		return true;
	}
	/**
	 * Writes the three trade-day tables to files, closes the tick and data caches and saves the
	 * tick serials.
	 */
	private void saveMarketData() {
		marketInfo.SaveMarketTradeDayToFile();
		marketInfo.SaveStkMarketTradeDayToFile();
		marketInfo.SaveFutMarketTradeDayToFile();
		CTWNStkData.Close();
		CTWNStkMinTick.Close();
		CTWNStkTick.Close();
		saveSerialByTime();
	}

	private short flagValue;
	private String pathPrefix;
	private String fileName;
	private String fileType;
	private String fileVersion;
	private String fileTag;
	private long timeValue;

	/**
	 * Looks up the tick serial of a stock at a time under its market's last trade day, sets -1
	 * when the market is unknown, and asks the server through request 6 when no serial is stored.
	 */
	private void fillTickSerial(TICK_SERIAL_TIME txd) {
		int StockSeq = txd.StockSeq, Time = txd.Time;
		
		// Close type hides StockAttrib 1 stocks and stocks without a readable name.
		if ( this.closeType ) {////是否在关盘的时候处理tick序列
			STOCK_NAME_INFO StockInfo = new STOCK_NAME_INFO(); 
			StockInfo.StockSeq = StockSeq;
			if (!this.stockName.GetStockName(StockInfo)) return;
			if (StockInfo.StockName.StockAttrib == 1) return;
		}
		
		if ( ! this.stockName.GetMarketID(StockSeq, stockNumber) )
		{
			txd.Serial = -1;
			return;
		}
		
		short MarketID = stockNumber.getShort();
		this.marketInfo.GetMarketLastTradeDay(MarketID, stockNumber, altStockNumber, lastTradeDayNumber);
		
		int LastTradeDay = stockNumber.getInt() * 10000 + altStockNumber.getInt() * 100 + lastTradeDayNumber.getInt();
		
		txd.Serial = this.tickSerialByTime.getSerialbyTime((short)StockSeq, LastTradeDay, (short)Time);		
		if ( txd.Serial ==  - 1 )////如果发现找不到，就发起请求request
		{
			SKYENC_FIN_TICKSERIAL_BY_TIME fin_by_time = 
					new SKYENC_FIN_TICKSERIAL_BY_TIME();
			fin_by_time.wInternalID = (short)StockSeq;
			fin_by_time.Time = Time;
			Request( 6, fin_by_time );
		} 
	}

	/**
	 * Saves the serial table with Java serialization, or deletes the file when the table is empty
	 * so a later load starts fresh.
	 */
	private void saveSerialByTime() {
		
		if ( this.tickSerialByTime == null ) return;
		
		if ( this.tickSerialByTime.isEmpty() ) {
			File f = new File(this.dataDir + "SerialByTime");
		    f.delete();
		    return;
		}

		ObjectOutputStream oos = null;
		try {
			FileOutputStream out = new FileOutputStream(this.dataDir + "SerialByTime");
			oos = new ObjectOutputStream(out);
			oos.writeObject(this.tickSerialByTime);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if (oos!=null) oos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Any read or class failure gives a new empty table.
	 */
	private CTickSerialbyTime loadSerialByTime() {

		ObjectInputStream ois = null;
		FileInputStream in = null;
		CTickSerialbyTime serialByTime = null;
		try {
			in = new FileInputStream(this.dataDir + "SerialByTime");
			ois = new ObjectInputStream(in);
			serialByTime = (CTickSerialbyTime) ois.readObject();
		} catch(Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if (ois!=null) ois.close();
				else if (in!=null) in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (serialByTime == null ) serialByTime = new CTickSerialbyTime();
		return serialByTime;
	}

	private void fillNearestFuture(INDEX_NEAREST_FUTURE s) {
		s.StkSeq = this.stockName.GetIndexNearestFuture(s.IndexSeq);
	}

	/**
	 * sync datafile step table to native step table.
	 */
	private void syncStepTables() {
		
		// Copies at most TABLE_PRICE_STEP_ID_MAX tables; empty entries stay as default native
		// tables.
		CStockStepTable.STRUCT_STEPTABLE [] bytbl = this.stepTable.m_StepTableList;
		int tblcnt = bytbl.length;
			
		if ( tblcnt > DEFINITION_STEPTABLE.TABLE_PRICE_STEP_ID_MAX ) 
			tblcnt = DEFINITION_STEPTABLE.TABLE_PRICE_STEP_ID_MAX;
			

		_STEPTABLE [] tbl = new _STEPTABLE[tblcnt];
		for(int i=0; i < tbl.length; i++) {
			tbl[i] = new _STEPTABLE();
			if ( bytbl[i] == null ) continue;
			
			tbl[i].bHasData = bytbl[i].bHasData; 
			tbl[i].byDotNum = bytbl[i].byDotNum; 
			tbl[i].byStepRangeCount = bytbl[i].byStepRangeCount; 

			// Copies ranges only while both arrays have room.
			for(int j=0; j < bytbl[i].byStepRangeCount; j++) {
				
				if ( j >= tbl[i].nLeapRealValue.length ) {
					break;
				}

				if ( j >= bytbl[i].nLeapRealValue.length ) {
					break;
				}
				
				tbl[i].nLeapRealValue[j] = bytbl[i].nLeapRealValue[j];
				tbl[i].nStartRealValue[j] = bytbl[i].nStartRealValue[j];
				tbl[i].nEndRealValue[j] = bytbl[i].nEndRealValue[j];
				tbl[i].nStartValue[j] = bytbl[i].nStartValue[j];
				tbl[i].nEndValue[j] = bytbl[i].nEndValue[j];
			}
		}
			
		CStkStep.SyncStaticMarketStepInfoFromService(tbl, this.serviceId);
	}

	/**
	 * Writes the request file and then the packet file.
	 */
	private void saveRequestAndPacket(IF_STRUCT_PACKET_DATA ifpd) {
		this.dataLog.SaveRequestFile(ifpd);
		this.dataLog.SavePacketFile(ifpd);
	}
	
	/**
	   * 設置收盤數據顯示.
	   */
	private void setCloseType(FINANCE_CLOSE_TYPE CloseType) {
		
		// A change swaps the close type in the price list, drops stale caches, replays the
		// broadcast list and saves the setting.
		if( closeType != CloseType.CloseType ) {
			
			
			this.closeType = CloseType.CloseType;
			this.rtPriceList.setCloseType(this.closeType);
			this.clearCaches();
			this.requestStockBroadcast(broadcastFilter, 1);
			this.saveSettingData();
		}
	}
	
@Override
public void Notify(short iCallingID, int lParam, Object vParam) {
		
		super.Notify(iCallingID, lParam, vParam);
		
	}

	/**
	 * Finds pattern, up to its terminator, anywhere in text's full length; for example "ABCD"
	 * contains "BC".
	 */
	public static boolean strstr(char [] text, char [] pattern) {
		int patternLen = IFStockServiceDataClient.strlen(pattern);
		int textLen = text.length - patternLen;
		int i, j;
		
		if ( textLen < 0 ) return false;
		
		for( i = 0; i <= textLen; i++ ) {
			for( j = 0; j < patternLen; j++ )	
				if ( text[i + j ] != pattern[j] ) break;

			if ( j == patternLen ) return true;
		}
		return false;
	}
	
	/**
	 * Length up to the first zero char, or the full array length when there is none.
	 */
	public static int strlen(char[] ch) {
		int i;
		for(i = 0; i < ch.length; i++) if ( ch[i] == 0 ) break;  
		return i;
	}

	//大於ascii 128算二個字元
	public static int strwidth(char[] ch) {
		// For example "A" followed by one character at 128 or above gives 3.
		int i, len = 0;
		for(i = 0; i < ch.length; i++) {
			if ( ch[i] == 0 ) break;
			len += ch[i] >= 128 ? 2 : 1;
		}  
		return len;
	}
	
	/**
	 * A shorter string is always smaller; for example "B" against "AA" gives -1 without comparing
	 * characters.
	 */
	public static int strcmp(char[] s1, char[] s2) {
		int s1len, s2len;
		
		s1len = IFStockServiceDataClient.strlen(s1); 
		s2len = IFStockServiceDataClient.strlen(s2);
		
		if ( s1len != s2len ) 
			return s1len > s2len ? 1 : (s1len < s2len ? -1 : 0);

		//相同長度才比較
		int n = 0;
		for(int i = 0; i < s2len && i < s1len; i++ ) {
			if ( s1[i] > s2[i] ) {
				n = 1;
			} else if ( s1[i] < s2[i] ) {
				n = -1;
			}
			
			if ( n != 0 ) break;
		}
		
		return n; 
	}
	
	/**
	 * True only when both arrays have at least len chars and the first len are equal.
	 */
	public static boolean memcmp(char[] s1, char[] s2, int len) {
		
		if ( s1.length < len || s2.length < len ) return false;
		
		int i;
		
		for( i = 0; i < len; i++ ) 
			if ( s1[i] != s2[i] ) break;
		
		if ( i == len ) return true;
		
		return false;		
	}
	
	/**
	 * Parses leading digits after an optional sign; for example "  +42abc" gives 42, "-7x" gives
	 * -7, and "abc", "-" or null give 0.
	 */
	public static int atoi( String str ) {
		int iret = 0;
		
		if ( str == null || str.trim().length() == 0  ) return iret;

		str = str.trim();
		
		int i, len = str.length();
		
		//尋找數字和+- ,數字僅限在字串頭和+- 號後面
		for( i = 0; i < len; i++ ) {
			char c = str.charAt(i); 
			if ( i == 0 && ( c == '+' || c == '-' ) ) continue;    
			if ( c >= '0' && c <= '9' ) continue;
			break;
		}

		len = i;
		try {
			//去掉開頭的+號
			if ( str.charAt(0) == '+' ) {
				str = str.substring(1);
				len--;
			}
			
			iret = Integer.parseInt( str.substring(0, len) );			
		} catch( Exception e ) {
			iret = 0;
		}

		return iret;
	}
	/**
	 * Drops the references to the tables, filters, request processor and date-time.
	 */
	public void deleteClassMemory() {
	    if ( requestProcessor != null )  requestProcessor =null;
	   
	    if ( marketInfo != null )  marketInfo = null;
	    if ( stepTable != null ) stepTable = null;
	    if ( stockName != null ) stockName = null;
	    if ( marketCategory != null ) marketCategory = null;
	    if ( specialMarketCategory != null ) specialMarketCategory = null;
	    if ( stockTick != null ) stockTick = null;
	    
	    if ( rtPriceList != null ) rtPriceList = null;
	    
	    if ( specialStockName != null ) specialStockName = null;
	    if ( broadcastFilter != null ) broadcastFilter = null;
		if ( registerFilter != null ) registerFilter = null;
	    if ( dateTime != null ) dateTime = null;
 }
	/**
	 * True when any of the six tables did not load its preloaded file.
	 */
	private boolean isPreLoadIncomplete() {
		if(!stockName.PreLoadFileOK() ||
				!marketInfo.PreLoadFileOK() || 
				!marketCategory.PreLoadFileOK() || 
				!specialMarketCategory.PreLoadFileOK() ||
				!specialStockName.PreLoadFileOK() || 
				!stepTable.PreLoadFileOK()) return true;
		return false;
	}
	/**
	 * Writes a header with status 3 and the date-time at the start of the trade date file; any
	 * write failure deletes the file and returns false.
	 */
	private  boolean saveTradeDate(SKYDEC_FINANCE_DATE_TIME fdt)
	{
		TradeDateHeader tdh = new TradeDateHeader();
		boolean deleteRet = false;
		String fullpath = this.dataDir + "tradedateinfo";
		File file = new File(fullpath);
		if (!file.exists())
		{
		    try {
				file.createNewFile();
			} catch (IOException e) {
				return false;
			}
		}
		
		RandomAccessFile raffile = null;
		try {
			raffile = new RandomAccessFile(fullpath, "rw");
		} catch (FileNotFoundException e) {
			return false;
		}
		
		try
		{
			raffile.seek(0);
			tdh.status = 3;
			raffile.write(tdh.toBytes());
		}
		catch (IOException e) {
			deleteRet = true;
		}
		try {
			raffile.write(fdt.getBytes());
		} catch (IOException e) {
			deleteRet = true;
		}
		
		try {
			raffile.close();
		} catch (IOException e) {
		}
		
		if(deleteRet)
		{
			file.delete();
			return false;
		}
		return true;
	}
	/**
	 * Streams a bundled resource into a file; returns false when the resource is missing or an IO
	 * step fails.
	 */
	public boolean copyResToFile(String resname, String defType, String fullpathname) {
		
		boolean bRet = false;
		try {
			File file = new File(fullpathname);
			
			InputStream is = IFRTAndroidAPI.GetResourceStream(this, resname, defType);
			
			if ( is == null ) return false;
			
			OutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int length = 0;
			while (0 < (length = is.read(buffer)))
				  os.write(buffer, 0, length);
			is.close();
			os.close();
			bRet = true;
		} catch(IOException e) { } 

		return bRet;
	}
	
	/**
	 * A rawversion byte of 1 lets the tables load from the last saved files; anything else selects
	 * resources and writes 1, so the next start uses the saved files.
	 */
	private void updateRawFileFlag() {
		String fullpathname = this.dataDir + "rawversion";
		int flag = -1;
		
		m_bLoadResRawFile = true;
		//檔案存在就判斷raw版本
		if ( new File( fullpathname ).exists() ) {
			InputStream is;
			
			try {
				is = new FileInputStream( fullpathname );
				flag = is.read();
				is.close();
			} catch (IOException e) {
			}
			
			if ( flag != -1 && flag == 1 ) m_bLoadResRawFile = false;		
		}
		
		//不需要在lookup時從raw載入
		if ( m_bLoadResRawFile ) {
			try {
				OutputStream os = new FileOutputStream(fullpathname);
				os.write(1);
				os.close();
			} catch (IOException e) {
			}			
		}
	}
	
	/**
	 * Reads the close type from the first byte of ifsettingdata; a missing or empty file saves the
	 * default false.
	 */
	private void loadSettingData() {
		String fullpathname = this.dataDir + "ifsettingdata";
		int flag = -1;
		boolean bsave = false; 
		
		//檔案存在就讀取設定
		if ( new File( fullpathname ).exists() ) {
			InputStream is;
			
			try {
				is = new FileInputStream( fullpathname );
				flag = is.read();
				is.close();
			} catch (IOException e) {
			}
			
			if ( flag == -1 ) bsave = true;
			
			if ( flag == 1 ) this.closeType = true;
			else this.closeType = false;
		} else {
			
			this.closeType = false;
			bsave = true;
		}
		
		//需要儲存
		if ( bsave ) this.saveSettingData();		
	}
	
	/**
	 * Stores the close type as one byte, 1 for true and 0 for false.
	 */
	private void saveSettingData() {
		String fullpathname = this.dataDir + "ifsettingdata";
		int flag = this.closeType ? 1 : 0;
		
		try {
			OutputStream os = new FileOutputStream(fullpathname);
			os.write(flag);
			os.close();
		} catch (IOException e) {
		}
	}
	
	/**
	 * Classifies a deal price against the current bid and ask and the previous bid and ask, as
	 * updateBidAsk passes them: for bid 99, ask 100, previous bid 98 and previous ask 101, a deal
	 * at 99 gives 1, at 100 gives 0, and at 102 gives 2.
	 */
	private int classifyPriceLevel(long levelprice, long digit1Up, long digit1Down,
			long digit2Up, long digit2Down ) {
		if ( digit1Up == Integer.MIN_VALUE && digit1Down == Integer.MIN_VALUE ) return 2;
		
		if ( digit1Down != Integer.MIN_VALUE ) {
			if ( digit1Up == Integer.MIN_VALUE || digit2Up == levelprice ) return 1;
			
			if ( digit2Down != levelprice ) {
				if ( levelprice == digit1Up ) return 1;
				if ( levelprice != digit1Down ) return 2;
			}
		}
		
		return 0;
	}
	
	/*
	 * 資料狀態辨別
	 * */
	private void onDataStatus(SKY_FIN_DATA_STATUS status) {
	}
	
	/*
	 * 資料讀取控制.
	 * */
	private void onAccessSelect(STOCKDATA_ACCESS_SELECT value) {
	}
	
	/**
	 * Always reports success.
	 */
	private boolean canAccessLevelPrice(STOCKDATA_ACCESS_LEVELPRICE len) {
		
		return true;
	 }
	//end of TradeDateHeader
}
