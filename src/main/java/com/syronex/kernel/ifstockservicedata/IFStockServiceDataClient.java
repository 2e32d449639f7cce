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

/**
 * Data files live under files/Service05/ and carry the _05 suffix. OnWriteData sends each incoming
 * packet to a handler chosen by its id.
 */
public class IFStockServiceDataClient extends BaseDataClient {
	public static final String PRE_MARKET_INFO_FILE = "marketinfo_05";
	public static final String PRE_MARKET_CATEGORY_FILE = "marketcategory0_05";
	public static final String PRE_SPECIALMARKET_CATEGORY_FILE = "specialmarketcategory_05";
	public static final String PRE_STOCK_NAME_FILE = "stockname_05";
	public static final String PRE_STOCK_STEP_FILE = "stocksteptable1_05";
	public static final String PRE_TRADEDATE_INFO_FILE = "tradedateinfo_05";
	public static final String PRE_SPECIALSTOCK_NAME_FILE = "specialstockname_05";
	public static final String PRE_MARKET_CHGINFO_FILE = "marketchginfo_05";
	private int serviceId;
	private byte priceFlagByte;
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
	 * Per-slot arrays hold 128 entries, the most stocks that reRegisterStocks accepts.
	 */
	private int[] relIds = new int[128];

	private int pendingRegisterCount;
	private int requestCount;
	private StockBroadcastFilter broadcastFilter;
	private StockBroadcastFilter registerFilter;
	/**
	 * stockIds, filterMasks and slotRefCounts are parallel by slot index. reRegisterStocks reads
	 * slot i of stockIds and filterMasks together.
	 */
	private short[] stockIds = new short[128];
	private long[] filterMasks = new long[128];
	private short[] slotRefCounts = new short[128];

	/**
	 * reRegisterStocks sets entry i to i, so after a re-register each request position maps to the
	 * slot with the same index.
	 */
	public int [] m_nReqAddDelStkSeqRel = new int[128];

	private int[] changedStockIds = new int[128];

	private short activeStockCount;

	private byte marketState;
	private short categoryState;
	private short stepState;
	private short sessionStep;

	private short deleteStockCount;

	private int bidPriceOffset;
	private int askPriceOffset;

	private short bidAskState;

	private int allUpdateCount = 0;
	private int partUpdateCount = 0;
	private int deleteCount = 0;

	// 是否清除所有資料
	private int clearDone = 0;

	public boolean m_bLoadResRawFile; // 是否從res取資料出來

	private BidAskHistory bidAskHistory = null;

	private boolean bDataReady;
	private boolean dataReady;

	private short refreshStep;
	private boolean bRefreshPending;

	private short holeCapacity;

	private boolean bSyncOk;

	private boolean clearedFlag;
	private final String serviceName = "all";
	private final String clientLabel = "partial";
	private final String dataMode = "data";
	private final String logTag = "regi";
	private final String debugMode = "debug";

	private CTwnRTProcessAPRequestStockData requestProcessor;

	private TwnRTStockNumber stockNumber = new TwnRTStockNumber();
	private TwnRTStockNumber altStockNumber = new TwnRTStockNumber();

	private TwnRTStockNumber lastTradeDayNumber = new TwnRTStockNumber();

	// offset in seconds between server time and local time
	private long lastUpdateTime = 0L;

	private FINSTK_MIN_TICK minTick;

	private int priceVolumeId;

	private CTickSerialbyTime tickSerialByTime;

	@Override
	public void OnCreate(int serviceId) {
		this.serviceId = serviceId;

		IFRTStockUtility.WriteLog("IFDataClient::OnCreate(" + this.serviceId + ")");

		dataDir = "data/data/" + IFRTAndroidAPI.getPackageName(this)
				+ "/files/Service05/";

		// mkdir creates only the last directory level, so the parent path must already exist. The
		// result is ignored, and an existing directory is left as it is.
		File dir = new File(dataDir);
		dir.mkdir();

		// Every stock slot starts empty before any registration is rebuilt.
		Arrays.fill(stockIds, (short)0);
		Arrays.fill(filterMasks, 0);
		Arrays.fill(slotRefCounts, (short)0);

		updateRawFileFlag();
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

		// Cached files from the last session are loaded first. If any is incomplete, loading is
		// tried once more with m_bLoadResRawFile set, which loads from res. A failure from res
		// also ends the loop, so it runs at most twice and can leave incomplete data loaded.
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

		tickSerialByTime = loadSerialByTime();

		// Step tables are synced only when the step table file preloaded.
		if (stepTable.PreLoadFileOK()) {
			syncStepTables();
		}
		loadPriceFlag();
	}

	private void reRegisterStocks() {

		TRS_STRUCT_STOCK_DATA stockData = new TRS_STRUCT_STOCK_DATA();

		// The count must be 1..128 to fit the 128-entry lists. Zero or out of range skips
		// re-registering entirely.
		if (this.activeStockCount > 0 && this.activeStockCount <= 128 ) {
			broadcastFilter.sStkCount = (byte) this.activeStockCount;
		}
		else
		{
			return;
		}

		if (broadcastFilter.nStkIDList == null) {
			broadcastFilter.nStkIDList = new int[128];
			broadcastFilter.sStkCount = 0;
		}

		for (int i = 0, len = broadcastFilter.sStkCount; i < len; ++i) {

			broadcastFilter.nStkIDList[i] = (int) this.stockIds[i];
			m_nReqAddDelStkSeqRel[i] = i;
			// Masks are ORed in, so bits from earlier registrations stay set in lFilterValue.
			broadcastFilter.lFilterValue |= filterMasks[i];

		}

		for (int i = 0, len = broadcastFilter.sStkCount; i < len; ++i) {

			stockData.lUpdateQueryFg = 0;
			rtPriceList.SaveRTPrice(stockData, 0, 1, false);
		}

		if (broadcastFilter != null) {

			// The request is sent only with at least one stock, and the log lists every id sent.
			if (broadcastFilter.sStkCount > 0) {
				String str = "Re-Register, count=" + broadcastFilter.sStkCount + "," + "list="
						+ broadcastFilter.nStkIDList[0];

				for (int i = 1; i < broadcastFilter.sStkCount; ++i) {
					str += "," + broadcastFilter.nStkIDList[i];
				}
				IFRTStockUtility.WriteLog("regi", str);
				requestStockBroadcast(broadcastFilter, 2);
			}

		}

	}

	@Override
	protected void OnWriteData(int id, long loadRawCount, Object data) {

		switch (id) {

		case 1000:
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
			// Calendar months are zero-based, hence DateMonth - 1.
			srv.set(dateTime.DateYear, dateTime.DateMonth - 1, dateTime.DateDay, dateTime.TimeHour,
					dateTime.TimeMinute, dateTime.TimeSecond);
			// This is whole seconds of server time minus local time. A server time of 10:00:05
			// against a local 10:00:00 gives 5, and the value is negative when the server is
			// behind.
			lastUpdateTime = srv.getTimeInMillis() / 1000 - now.getTimeInMillis()/1000;

			IFRTStockUtility.WriteLog("recv server's StaticCode=" + dateTime.StaticCode);

			// Temporary market and change times are dropped on every time packet.
			marketInfo.DelTempMarketTime();
			marketInfo.DelTempChangeMarketTime();
			specialMarketCategory.DelTempData();

			// Once synced, bDataReady is always false here. Before that, it is true when the
			// preloaded files are incomplete.
			if (bSyncOk) {
				bDataReady  = false;
			} else {
				bDataReady = isPreLoadIncomplete();
			}
			// StaticCode is zeroed only when preloaded data is incomplete, which is logged as
			// asking for everything.
			if (bDataReady) {
				dateTime.StaticCode = 0;
				IFRTStockUtility.WriteLog("ask all");
			}

			syncTradeDate(value);

			// This is reset so that the first name packet after this time packet clears the name
			// tables again.
			clearDone = 0;

			SKYENC_FIN_SETPRICEFLAG setPrice = new SKYENC_FIN_SETPRICEFLAG();
			setPrice.bIndexPriceFlag = indexPriceFlag;
			setPrice.bStockPriceFlag = stockPriceFlag;
			// The price notify mode is sent again on each time packet, before the stocks are
			// re-registered.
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

		case 1008:
			// Change-time, name and delete packets are dropped until dataReady is set.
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
			// Names are cleared at most once per time packet and only while marketState is 0, so
			// later 2001 packets add to the fresh tables.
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

		case 11001:
		{
			saveRequestAndPacket((IF_STRUCT_PACKET_DATA) data) ;
			break;
		}


		case 6011:
			resetRequest();
			break;

		case 6012:
			reRegisterStocks();
			break;

		}
	}

	/**
	 * These are per-slot bid/ask buffers with 128 slots. priceBuf and rangeEnds hold two values
	 * per slot.
	 */
	private class BidAskHistory {

		public BidAskHistory() {
			idBuf = new int[128];
			endValues = new int[128];
			countBuf = new int[128];
			priceBuf = new int[128][2];
			rangeEnds = new int[128][2];

		}

		int[] idBuf;
		int[] endValues;
		int[] countBuf;
		int[][] priceBuf;
		int[][] rangeEnds;


	}


}
