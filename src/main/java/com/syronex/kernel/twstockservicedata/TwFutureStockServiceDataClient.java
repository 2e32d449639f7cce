/*
 * Serves futures quotes, ticks and reference data, and keeps them current from decoded server
 * packets. OnReadData splits a request code into a source byte and a request number; it then fills
 * the caller's object in place, or fills a local copy and marshals it back. OnWriteData routes
 * each packet type to a handler that writes the price list, the tick stores, the name tables or
 * the pause tables. The 128 slots of m_ReqData hold subscriptions, and a slot index also selects
 * the bidAskArrays trackers and pushTickBuffers. Shared scratch objects such as dataRecord and
 * numberBuffer are overwritten by each call, so OnCreate must build every helper first.
 */
package com.syronex.kernel.twstockservicedata;

import android.util.SparseArray;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.STOCK_TICK_MIN;

import java.io.File;
import java.util.Arrays;
import com.syronex.kernel.serviceapi.CATEGORY_CONCEPT_NAMEX;
import com.syronex.kernel.serviceapi.CATEGORY_NEAREST_FUTURE;
import com.syronex.kernel.serviceapi.CONTRACT_ID_MAP_NAME;
import com.syronex.kernel.serviceapi.CONTRACT_KIND;
import com.syronex.kernel.serviceapi.FUTURE_CONTRACT;
import com.syronex.kernel.serviceapi.FUTURE_DISPLAY_DATA;
import com.syronex.kernel.serviceapi.FUTURE_TICK_TIME;
import com.syronex.kernel.serviceapi.FUTURE_TICK_TYPE;
import com.syronex.kernel.serviceapi.INDEX_MAP_INFO;
import com.syronex.kernel.serviceapi.INDEX_NEAREST_FUTURE;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_LIST;
import com.syronex.kernel.serviceapi.REQUEST_DATA;
import com.syronex.kernel.serviceapi.STOCK_CATEGORY;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DATAX;
import com.syronex.kernel.serviceapi.STOCK_DATA_COUNT;
import com.syronex.kernel.serviceapi.STOCK_DATA_SYNC_OK;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import com.syronex.kernel.serviceapi.STOCK_DEAL_FLAG;
import com.syronex.kernel.serviceapi.STOCK_DEAL_PRICE;
import com.syronex.kernel.serviceapi.STOCK_DEAL_UNIT;
import com.syronex.kernel.serviceapi.STOCK_FIVE_BIDASK;
import com.syronex.kernel.serviceapi.STOCK_GROUP_INFO;
import com.syronex.kernel.serviceapi.STOCK_GROUP_INFOX;
import com.syronex.kernel.serviceapi.STOCK_ID_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_EXIST;
import com.syronex.kernel.serviceapi.STOCK_NAME_ID;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFOX;
import com.syronex.kernel.serviceapi.STOCK_NAME_SELECT;
import com.syronex.kernel.serviceapi.STOCK_PRICE_VOLUME;
import com.syronex.kernel.serviceapi.STOCK_SEQ_INFO;
import com.syronex.kernel.serviceapi.STOCK_TICK_ALL;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.serviceapi.TICK_SERIAL_TIME;
import com.syronex.kernel.serviceapi.VIX_INDEX_TICK;
import com.syronex.kernel.serviceapi.VIX_TIME;
import com.syronex.kernel.stockservice.IStockRemoteData;
import com.syronex.kernel.twstockservice.TRS_REQUEST_SKYENC_STOCK_TICK_TIME;
import com.syronex.kernel.twstockservice.TRS_REQUEST_SKYENC_TICK_SERIAL_TIME;
import com.syronex.kernel.twstockservice.TRS_REQUEST_SKYENC_VIX_INDEX_TICK;
import com.syronex.kernel.twstockservice.TRS_REQUEST_SKYENC_STOCK_STATIC_CODE;
import java.text.DecimalFormat;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.kernel.stockstep.DEFINITION_STEPTABLE;
import com.syronex.kernel.stockstep._STEPTABLE;
import java.util.Calendar;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Extends BaseDataClient and overrides its OnCreate, OnReadData, OnWriteData and Notify hooks;
 * Request and super.Notify are the calls it makes back into the base. Most checks accept item
 * sequences from 1 to 32767, and -2147483648 (Integer.MIN_VALUE) marks a price that has no data.
 */
public class TwFutureStockServiceDataClient extends BaseDataClient {
	
	/**
	 * Price-steady stop flags for one market. handlePausePriceSteady clears and refills one
	 * instance per message: pauseSteady for market 0 and pausePriceSteadyMarket1 for market 1.
	 * processReadStockData and fillDealFlag pick the instance by the item's PM flag, then test
	 * StopAll first, the contract index second and the item sequence last.
	 */
	public class FUTURE_PAUSE_PRICE_STEADY {
		 /**
		  * 1 << 15 is 32768, one flag for every possible item sequence, so any sequence that
		  * passed the usual 1..32767 check can index InternalID.
		  */
		 public static final int  STOCK_COUNT=(1 << 15);
		 public static final int  CONTRACT_COUNT=1024;
	
		 public boolean StopAll=false;
		 public boolean [] ContractID= new boolean[CONTRACT_COUNT];
		 public boolean [] InternalID= new boolean[STOCK_COUNT];
		 /**
		  * Resets every flag, so a new stop message replaces the previous list instead of merging
		  * with it.
		  */
		 public void clear(){
			 StopAll=false;
			 Arrays.fill(ContractID,false);
			 Arrays.fill(InternalID,false);
		 }
		  
	 }
	 /**
	  * Simulated quotes for one contract group, keyed by item sequence; handleFutureDataInfo fills
	  * it, and readers use an entry only while the group's access level is not 3.
	  */
	 public class FUTURE_SPARSE_DATA {
		 SparseArray<SIMULATE_DATA> simulateData=new SparseArray<SIMULATE_DATA>();
		 public void clear(){
			 simulateData.clear();
		 }
	
	 }
	 
	 /**
	  * Trading-pause state per contract index, written by handleContractPause. A reader treats a
	  * contract as paused only when ContractPause is set, OpenDate equals the item group's open
	  * date, and PauseStatus matches the session: 1 for items with the PM flag, 0 for the others.
	  */
	 public class FUTURE_CONTRACT_PAUSE {
	
		 /**
		  * 256 * 4 = 1024, the same contract range as FUTURE_PAUSE_PRICE_STEADY.CONTRACT_COUNT;
		  * handleContractPause skips any index outside it.
		  */
		 public static final int  CONTRACT_COUNT=256*4;
		 public static final int  PAUSE_STATUS_AM=0;
		 public static final int  PAUSE_STATUS_PM=1;
		 public boolean [] ContractPause= new boolean[CONTRACT_COUNT];
		 public int [] PauseStatus = new int[CONTRACT_COUNT];
		 public long [] OpenDate=  new long[CONTRACT_COUNT];
		 public void clear(){
			 Arrays.fill(ContractPause, false);
			 Arrays.fill(PauseStatus, 0);
			 Arrays.fill(OpenDate, 0);
		 }
	 }
	 /**
	  * One contract group's open and trade dates as the server sends them. UpdateStatus packs them
	  * as year*10000 + month*100 + day and prefers them over the dates in the status packet;
	  * GroupID returns to -1 on clear.
	  */
	 public class FUTURE_GROUP_DATE 
	 {
		 public int  GroupID=-1;
		 public int  OpenDateYear=0;
		 public int  OpenDateMonth=0;
		 public int  OpenDateDay=0;
		 public int  TradeDateYear=0;
		 public int  TradeDateMonth=0;
		 public int  TradeDateDay=0;
		 
		 public void clear(){
			 GroupID=-1;
			 OpenDateYear=0;
			  OpenDateMonth=0;
			  OpenDateDay=0;
			  TradeDateYear=0;
			 TradeDateMonth=0;
			  TradeDateDay=0;
		 }
	 };	
	 /**
	  * Limit percentages from the server and from the topbottomrate file. Zero means unknown:
	  * calcLimitOffset and getBottomRateGap then use 7, and UpdateDateTime requests the rates
	  * again.
	  */
	 public class STOCK_TOP_BOTTOM_RATE{
		 public int TopRate;
		 public int BottomRate;
		 public void clear(){
			 TopRate=0;
			 BottomRate=0;
		 }
	 }
	 /**
	  * Access state of one contract group. accessCount holds the market status set by UpdateStatus
	  * or UpdateDateTime; accessLevel and accessCount2 come from handleFutureStatus; fillDealFlag
	  * reads stockAccessFlag. Readers copy the group's instance into m_Status before using it.
	  */
	 public class STOCKDATA_ACCESS_STATUS {
		int group;
		int accessCount;
		/**
		 * Level 3 is the default, and under it simulated quotes are never shown. Levels 1 and 2
		 * hide the real quote fields, and processReadStockData then sets the 0x20000 or 0x40000
		 * status bit.
		 */
		int accessLevel = 3;
		int accessCount2 = 0;
		int stockAccessFlag = 0;
	}

	/**
	 * Item sequences for which the last applyBroadcastFilter call asked the server for old ticks;
	 * Count is reset at the start of each such call and can reach 128.
	 */
	public class MAKE_TICKX {
		public int Count;
		public int[] StkSeq;

		MAKE_TICKX() {
			StkSeq = new int[128];
		}
	}
	 
	/**
	 * Name list and lookups: step IDs, contract IDs, PM flags, deal units, and the map between
	 * real and virtual future IDs that nearly every reader applies to incoming sequences.
	 */
	private TwnRTStockNameData stockNameData;
	private TwnRTStockContractInfo contractInfo;
	/**
	 * Real-time price cache. GetRTPrice fills a TRS_STRUCT_STOCK_DATA with the fields selected by
	 * its lUpdateFg, and SaveRTPrice writes back the fields that lUpdateFg names. Most prices in
	 * it are offsets that readers add to lRefPrice before conversion; Settlement is stored whole.
	 */
	private TwnRTStockRTPriceList rtPriceList;
	/**
	 * Price-step tables. GetDotNum, GetRealPrice and GetLevelPrice each write their result into
	 * the TwnRTStockNumber they are given, and syncStepTables copies the tables into CStkStep.
	 */
	private TwnRTStockStepTable stepTable;
	/**
	 * Price-volume tables per item; rows are staged with SavePriceVolumeTmp and committed with
	 * SavePriceVolumeSeq.
	 */
	private TwnRTStockTick stockTick;
	private TwnRTMarketCategory marketCategory;
	/**
	 * Saved per-item records; GetStkSavePtr returns null for an item with nothing saved, and most
	 * readers check for that first.
	 */
	private TwnRTStockData stockData;
	/**
	 * All-tick store, read by fillAllTick and fed by handleRealTimeTick and flushPushSlot.
	 */
	private TwnRTStockAllTick allTick;
	/**
	 * Minute-bar store, read by fillMinTick and SearchStockHole and fed by handleMinuteTick and
	 * flushPushSlot.
	 */
	private TwnRTStockMinTick minTick;
	private TwnRTStockMarketInfo marketInfo;
	/**
	 * Sends requests to the server: broadcasts and unbroadcasts, old and partial ticks,
	 * price-volume tables, deal prices and the static-code data request.
	 */
	private TwnRTProcessAPRequestStockData apRequestData;
	/**
	 * Writes the data log and the packet files; closeAndSave calls its SaveData.
	 */
	private TwnRTDataLog dataLog;
	private int marketID;
	/**
	 * Set only by handleServerStatus after a complete data pass. Until then applyBroadcastFilter
	 * records subscriptions in m_ReqData but sends no broadcast request.
	 */
	private boolean dataLoaded;
	/**
	 * The item whose tick serials minuteFlags holds; 0 means none. UpdateDateTime resets it when
	 * the trade date or the static code changes.
	 */
	private int currentInternalID;
	/**
	 * One entry per minute of the day (1440), holding the first tick serial of that minute for
	 * currentInternalID, or -1 when it is not yet known.
	 */
	private int[] minuteFlags;
	/**
	 * Reported by request 1098 as SyncOK; handleServerStatus sets it after a data pass and
	 * reloadAll clears it.
	 */
	private boolean active;
	/**
	 * While this is true and active is false, applyBroadcastFilter stops before sending;
	 * handleServerStatus clears it.
	 */
	private boolean dataLoaded2;
	/**
	 * Set when a packet names a bad item, or when handleServerStatus finds counts that differ from
	 * the server's; the next data-end message then re-requests the data or reloads it.
	 */
	private boolean dataError;
	/**
	 * Access state of whichever group the current call resolved. Every reader reassigns it, so its
	 * value holds only within one call.
	 */
	public STOCKDATA_ACCESS_STATUS m_Status = null;
	/**
	 * Sixteen groups, matching GetContractGroupCount. Group 0 is created whenever it is missing
	 * and the others on their first status message; UpdateDateTime drops groups 1 to 15.
	 */
	public STOCKDATA_ACCESS_STATUS[] m_Group = null;
	/**
	 * Per-group dates from handleFutureGroupDate; an entry stays null until that packet arrives
	 * for its group.
	 */
	public FUTURE_GROUP_DATE[] m_GroupDate = null;
	/**
	 * The 128-slot subscription table. A slot is free when its InternalID is 0; Count is the
	 * slot's reference count and Filter the union of requested fields. The slot index is the
	 * RelativeID that packets carry.
	 */
	public TRS_STRUCT_REQ_DATA m_ReqData = null;
	private boolean flagY=false;
	private boolean flagZ=false;
	private boolean filterPending;
	/**
	 * Stays 0 until a data pass fails verification. handleServerStatus then sets 1 and requests
	 * the data again; a second failure reloads from the files instead.
	 */
	private int dateIndex = 0;
	/**
	 * Packed as year*10000 + month*100 + day; UpdateDateTime and UpdateStatus for group 0
	 * overwrite it.
	 */
	private long tradeDate=0;
	private long openDate=0;
	private String dataPath;
	/**
	 * Stays 1 until the app's first subscription through
	 * applyBroadcastFilter(StockBroadcastFilter) sets 0. At 0, UpdateDateTime and UpdateStatus
	 * re-send the subscribed slots, and clearTradeData also resets their trackers.
	 */
	private int requestMode=1;
	/**
	 * True while files are being rebuilt. loadRawVersion clears it when the stored version byte
	 * matches, and loadTradeGroupDates reads nothing while it is still true, which is why OnCreate
	 * calls them in that order.
	 */
	public boolean m_bLoadResRawFile = true;
	/**
	 * One simulated-data map per contract group. The constructor creates all sixteen, so indexing
	 * by group never meets null.
	 */
	private FUTURE_SPARSE_DATA[] sparseDataGroups=null;
	/**
	 * Holds the static code that handleServerStatus saves with every table.
	 */
	private TRS_STRUCT_STOCK_MARKET marketRecord=null;
	/**
	 * Scratch name record built by UpdateFutureName and reused by UpdateNameChange.
	 */
	private TRS_STRUCT_STOCK_NAME nameRecord=null;
	/**
	 * Shared scratch record for price-list reads and writes. Each user sets wInternalID and
	 * lUpdateFg before the call, and most clear it first.
	 */
	private TRS_STRUCT_STOCK_DATA dataRecord=null;
	/**
	 * Stored state of an item before a deal tick is applied. updateDealTick reads totals and
	 * limits from it, and SearchStockHole uses it to trigger a refresh.
	 */
	private TRS_STRUCT_STOCK_DATA prevStockData=null;
	/**
	 * Fresh read of the best bid and ask, taken after a deal tick.
	 */
	private TRS_STRUCT_STOCK_DATA refreshStockData=null;
	/**
	 * Filter rebuilt from every occupied slot before a full re-request; OnCreate sizes its ID list
	 * at 128 to match the slots.
	 */
	private StockBroadcastFilter broadcastFilter=null;
	private MAKE_TICKX makeTick=null;
	/**
	 * Per-slot bid/ask and minute-bar trackers, indexed by slot (RelativeID).
	 */
	private ClearHelper bidAskArrays=null;
	private TRS_STRUCT_STOCK_MIN_TICK minTickStruct=null;
	private TRS_STRUCT_STOCK_TICK tickStruct=null;
	/**
	 * Scratch for reading minute bars; GetDealTick fills it at the minute's own index.
	 */
	private STOCK_TICK_MIN minTickBuffer=null;
	private STOCK_TOP_BOTTOM_RATE topBottomRate=null;
	private FUTURE_CONTRACT_PAUSE contractPause=null;
	private FUTURE_PAUSE_PRICE_STEADY pauseSteady=null;
	private FUTURE_PAUSE_PRICE_STEADY pausePriceSteadyMarket1=null;
	/**
	 * One tick buffer per slot, created lazily by assignPushSeq. updateDealTick appends to it, and
	 * flushPushSlot moves its ticks into the stores.
	 */
	private PUSH_TICK_DATA[] pushTickBuffers=null;
	/**
	 * Shared out-parameter. A lookup writes a value into it and the caller reads it back with
	 * getShort, getByte, getInt or getLong, so each value must be read before the next lookup that
	 * uses the buffer.
	 */
	private TwnRTStockNumber numberBuffer= new TwnRTStockNumber();
	/**
	 * Paired out-parameters for lookups that return two values, such as a session's start and end.
	 */
	private TwnRTStockNumber stockNumberB= new TwnRTStockNumber();
	private TwnRTStockNumber stockNumberC= new TwnRTStockNumber();
	/**
	 * Set by reloadAll(true) when it backs up the name list; handleServerStatus then compares the
	 * lists and clears it.
	 */
	private boolean backupPending=false;
	/**
	 * Per group, whether a status message has arrived since the last date/time message;
	 * UpdateDateTime clears all sixteen.
	 */
	private boolean[] flagArray;
	/**
	 * Per-group open and trade dates packed as year*10000 + month*100 + day; the tradegroupdate
	 * file stores them in six bytes per group.
	 */
	private long[] groupOpenDate;
	private long[] groupTradeDate;
	
	/**
	 * Creates the state that does not depend on the data directory; the helpers that need the
	 * directory wait for OnCreate.
	 */
	public TwFutureStockServiceDataClient() {
		topBottomRate = new STOCK_TOP_BOTTOM_RATE();
		contractPause = new FUTURE_CONTRACT_PAUSE();
		pauseSteady = new FUTURE_PAUSE_PRICE_STEADY();
		pausePriceSteadyMarket1 = new FUTURE_PAUSE_PRICE_STEADY();
		// 128 slots to match m_ReqData; entries stay null until assignPushSeq binds them.
		pushTickBuffers = new PUSH_TICK_DATA[128];
		flagArray = new boolean[16];
		groupOpenDate = new long[16];
		groupTradeDate = new long[16];
		sparseDataGroups = new FUTURE_SPARSE_DATA[16];
		int i;
		// All sixteen groups get a map up front, so readers can index sparseDataGroups without
		// null checks.
		for (i = 0; i < 16; i++) {
			sparseDataGroups[i] = new FUTURE_SPARSE_DATA();
		}
	}
	/**
	 * Builds the data directory path, then every helper in a fixed order. The file loaders run
	 * first because loadRawVersion decides m_bLoadResRawFile, which loadTradeGroupDates checks.
	 * The helpers come next, then the scratch records. Group 0's dates start from the price list's
	 * stored trade date.
	 */
	@Override
	public void OnCreate(int marketId) {
		
		marketID = marketId;
		// Service06 under the package's files directory holds every file that the helpers and
		// loaders write.
		dataPath = "data/data/" + TwnRTAndroidAPI.getPackageName(this)
				+ "/files/Service06";
		
		File dataDir = new File(dataPath);
		// File.mkdir creates only the last path element and returns false when it already exists;
		// the result is not checked.
		dataDir.mkdir();
		
		loadRawVersion();
		loadSettings();
		loadTopBottomRate();
		loadTradeGroupDates();
			
		marketInfo = new TwnRTStockMarketInfo(this, marketID, dataPath,
				dataPath);
		if (marketInfo == null) {
			return;
		}
        contractInfo = new TwnRTStockContractInfo(this, marketID, dataPath,
				dataPath);
        if (contractInfo == null) {
			return;
		}
		stockNameData = new TwnRTStockNameData(this, marketID, dataPath,
				dataPath);
		if (stockNameData == null) {
			return;
		}
		rtPriceList = new TwnRTStockRTPriceList(this, marketID, dataPath);
		if (rtPriceList == null) {
			return;
		}
		// Seeds group 0 from the stored trade date; UpdateDateTime replaces it when a date packet
		// arrives.
		tradeDate=rtPriceList.GetTradeDate();
		groupTradeDate[0]=tradeDate;
		groupOpenDate[0]=tradeDate;
	
		stepTable = new TwnRTStockStepTable(this, marketID, 1, dataPath,
				dataPath);
		if (stepTable == null) {
			return;
		}
		apRequestData = new TwnRTProcessAPRequestStockData(this, marketID);
		if (apRequestData == null) {
			return;
		}
		stockTick = new TwnRTStockTick(this, marketID, dataPath);
		if (stockTick == null) {
			return;
		}
		marketCategory = new TwnRTMarketCategory(this, marketID, 0, dataPath,
				dataPath);
		if (marketCategory == null) {
			return;
		}
		stockData = new TwnRTStockData(this, marketID, dataPath);
		if (stockData == null) {
			return;
		}
		allTick = new TwnRTStockAllTick(this, marketID, dataPath);
		if (allTick == null) {
			return;
		}
		minTick = new TwnRTStockMinTick(this, marketID, dataPath);
		if (minTick == null) {
			return;
		}
		dataLog = new TwnRTDataLog(this, dataPath);
		if (dataLog == null) {
			return;
		}
		// Loading has finished, so later calls no longer count as a resource reload.
		m_bLoadResRawFile = false;
		m_Status = new STOCKDATA_ACCESS_STATUS();
		// Only group 0 is created here; UpdateStatus and handleFutureStatus create the other
		// groups on demand.
		m_Group = new STOCKDATA_ACCESS_STATUS[16];
		m_Group[0] = new STOCKDATA_ACCESS_STATUS();
		m_GroupDate = new FUTURE_GROUP_DATE[16];
		marketRecord=new TRS_STRUCT_STOCK_MARKET();
		nameRecord=new TRS_STRUCT_STOCK_NAME();
		dataRecord=new TRS_STRUCT_STOCK_DATA();
		prevStockData=new TRS_STRUCT_STOCK_DATA();
		refreshStockData=new TRS_STRUCT_STOCK_DATA();
		broadcastFilter=new StockBroadcastFilter();
		// 128 entries, so any filter that passed the 128-item check can be copied in.
		broadcastFilter.nStkIDList=new int[128];
		makeTick=new MAKE_TICKX();
		m_ReqData=new TRS_STRUCT_REQ_DATA();
		bidAskArrays=new ClearHelper ();
		minTickStruct =new TRS_STRUCT_STOCK_MIN_TICK ();
		minTickBuffer= new STOCK_TICK_MIN();
		tickStruct =new TRS_STRUCT_STOCK_TICK ();
		dataError = false;
		active=false;
		dataLoaded2=false;
		filterPending=false;
		dateIndex = 0;
		openDate = 0;
		currentInternalID=0;
		// one slot per minute of the day
		minuteFlags=new int[60*24];
		// -1 marks every minute as not cached, so the first fillTickSerialTime call asks the
		// server.
		Arrays.fill(minuteFlags, -1);
		// Copies the loaded step tables into CStkStep so the static price-step helpers use this
		// market's tables.
		syncStepTables();
	}
	

  private TwnRTStockNumber firstStockNumber;
  private TwnRTStockNumber secondStockNumber;
  private TwnRTStockNumber thirdStockNumber;

  /*
   * The high byte of serviceCode tells whether the data is local (0) or must be
   * created from and marshalled back to a remote IStockRemoteData; the low
   * three bytes select the request.
   */
  @Override
  public void OnReadData(int serviceCode, Object iStockData) {
    // An arithmetic shift: for 0x010003E9, source is 1 and the switch sees 1001. Any non-zero high
    // byte, negative ones included, takes the remote path.
    int source = serviceCode >> 24;
    switch (serviceCode & 0xFFFFFF) {
    // Every case has this shape. A local source passes the caller's object straight to the filler.
    // Otherwise CreateIStockData builds a local object of the named type from the remote one, the
    // filler runs on it, and marshallData sends the filled object back. The cast must match the
    // request number or a ClassCastException is thrown.
    case 1001: {
      if (source == 0) {
        fillTradeDate((STOCK_DATA_TRADEDATE)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_DATA_TRADEDATE tradedate = (STOCK_DATA_TRADEDATE)data.CreateIStockData(new STOCK_DATA_TRADEDATE());
      fillTradeDate(tradedate);
      data.marshallData(tradedate);
      break;
    }
    case 1002: {
      if (source == 0) {
        fillDealFlag((STOCK_DEAL_FLAG)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_DEAL_FLAG flag = (STOCK_DEAL_FLAG)data.CreateIStockData(new STOCK_DEAL_FLAG());
      fillDealFlag(flag);
      data.marshallData(flag);
      break;
    }
    // No reply object: the caches are cleared and a notification goes out.
    case 1006:
      clearAllStockCaches();
      break;
    case 1007: {
      if (source == 0) {
        reloadStockList((RELOAD_STOCK_LIST)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      RELOAD_STOCK_LIST list = (RELOAD_STOCK_LIST)data.CreateIStockData(new RELOAD_STOCK_LIST());
      reloadStockList(list);
      data.marshallData(list);
      break;
    }
    case 1050: {
      if (source == 0) {
        setTickType((FUTURE_TICK_TYPE)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      FUTURE_TICK_TYPE type = (FUTURE_TICK_TYPE)data.CreateIStockData(new FUTURE_TICK_TYPE());
      setTickType(type);
      data.marshallData(type);
      break;
    }
    case 1051: {
      if (source == 0) {
        setTickTime((FUTURE_TICK_TIME)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      FUTURE_TICK_TIME time = (FUTURE_TICK_TIME)data.CreateIStockData(new FUTURE_TICK_TIME());
      setTickTime(time);
      data.marshallData(time);
      break;
    }
    case 1135: {
      if (source == 0) {
        marketCategory.GetMainContract((CONTRACT_KIND)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      CONTRACT_KIND kind = (CONTRACT_KIND)data.CreateIStockData(new CONTRACT_KIND());
      marketCategory.GetMainContract(kind);
      data.marshallData(kind);
      break;
    }
    case 1136: {
      if (source == 0) {
        stockNameData.GetCategoryIDX((STOCK_GROUP_INFOX)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_GROUP_INFOX infox = (STOCK_GROUP_INFOX)data.CreateIStockData(new STOCK_GROUP_INFOX());
      stockNameData.GetCategoryIDX(infox);
      data.marshallData(infox);
      break;
    }
    case 1253: {
      if (source == 0) {
        fillVixTime((VIX_TIME)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      VIX_TIME time = (VIX_TIME)data.CreateIStockData(new VIX_TIME());
      fillVixTime(time);
      data.marshallData(time);
      break;
    }
    case 1254: {
      if (source == 0) {
        loadVixIndexTick((VIX_INDEX_TICK)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      VIX_INDEX_TICK tick = (VIX_INDEX_TICK)data.CreateIStockData(new VIX_INDEX_TICK());
      loadVixIndexTick(tick);
      data.marshallData(tick);
      break;
    }
    // Subscription changes from the app enter here; requestMode becomes 0 afterwards.
    case 1: {
      if (source == 0) {
        applyBroadcastFilter((StockBroadcastFilter)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      StockBroadcastFilter filter = (StockBroadcastFilter)data.CreateIStockData(new StockBroadcastFilter());
      applyBroadcastFilter(filter);
      data.marshallData(filter);
      break;
    }
    case 1004: {
      if (source == 0) {
        fillTimeData((STOCK_TIME_DATA)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_TIME_DATA timeData = (STOCK_TIME_DATA)data.CreateIStockData(new STOCK_TIME_DATA());
      fillTimeData(timeData);
      data.marshallData(timeData);
      break;
    }
    // Rebuilds every table from its file after backing up the name list, so the next data pass can
    // tell whether the list changed.
    case 1009:
      reloadAll(true);
      break;
    case 1113: {
      if (source == 0) {
        stockNameData.GetCategoryID((STOCK_GROUP_INFO)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_GROUP_INFO info = (STOCK_GROUP_INFO)data.CreateIStockData(new STOCK_GROUP_INFO());
      stockNameData.GetCategoryID(info);
      data.marshallData(info);
      break;
    }
    case 1114: {
      if (source == 0) {
        stockNameData.GetStockIDCategory((STOCK_SEQ_INFO)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_SEQ_INFO info = (STOCK_SEQ_INFO)data.CreateIStockData(new STOCK_SEQ_INFO());
      stockNameData.GetStockIDCategory(info);
      data.marshallData(info);
      break;
    }
    case 1115: {
      if (source == 0) {
        mapIndexInfo((INDEX_MAP_INFO)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      INDEX_MAP_INFO info = (INDEX_MAP_INFO)data.CreateIStockData(new INDEX_MAP_INFO());
      mapIndexInfo(info);
      data.marshallData(info);
      break;
    }
    case 1116: {
      if (source == 0) {
        stockNameData.GetStockNameID((STOCK_NAME_ID)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_NAME_ID id = (STOCK_NAME_ID)data.CreateIStockData(new STOCK_NAME_ID());
      stockNameData.GetStockNameID(id);
      data.marshallData(id);
      break;
    }
    case 1117: {
      if (source == 0) {
        resolveIndexNearestFuture((INDEX_NEAREST_FUTURE)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      INDEX_NEAREST_FUTURE future = (INDEX_NEAREST_FUTURE)data.CreateIStockData(new INDEX_NEAREST_FUTURE());
      resolveIndexNearestFuture(future);
      data.marshallData(future);
      break;
    }
    case 1119: {
      if (source == 0) {
        convertDealPrice((STOCK_DEAL_PRICE)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_DEAL_PRICE price = (STOCK_DEAL_PRICE)data.CreateIStockData(new STOCK_DEAL_PRICE());
      convertDealPrice(price);
      data.marshallData(price);
      break;
    }
    case 1123: {
      if (source == 0) {
        resolveCategoryNearestFuture((CATEGORY_NEAREST_FUTURE)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      CATEGORY_NEAREST_FUTURE future = (CATEGORY_NEAREST_FUTURE)data.CreateIStockData(new CATEGORY_NEAREST_FUTURE());
      resolveCategoryNearestFuture(future);
      data.marshallData(future);
      break;
    }
    case 1132: {
      if (source == 0) {
        fillCategory((STOCK_CATEGORY)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_CATEGORY category = (STOCK_CATEGORY)data.CreateIStockData(new STOCK_CATEGORY());
      fillCategory(category);
      data.marshallData(category);
      break;
    }
    case 1201: {
      if (source == 0) {
        processReadStockData((STOCK_DATA)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_DATA stockData = (STOCK_DATA)data.CreateIStockData(new STOCK_DATA());
      processReadStockData(stockData);
      data.marshallData(stockData);
      break;
    }
    case 1203: {
      if (source == 0) {
        processReadStockCount((STOCK_DATA_COUNT)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_DATA_COUNT count = (STOCK_DATA_COUNT)data.CreateIStockData(new STOCK_DATA_COUNT());
      processReadStockCount(count);
      data.marshallData(count);
      break;
    }
    case 1211: {
      if (source == 0) {
        fillPriceVolume((STOCK_PRICE_VOLUME)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_PRICE_VOLUME volume = (STOCK_PRICE_VOLUME)data.CreateIStockData(new STOCK_PRICE_VOLUME());
      fillPriceVolume(volume);
      data.marshallData(volume);
      break;
    }
    case 1215: {
      if (source == 0) {
        processReadStockData((STOCK_DATAX)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_DATAX datax = (STOCK_DATAX)data.CreateIStockData(new STOCK_DATAX());
      processReadStockData(datax);
      data.marshallData(datax);
      break;
    }
    case 1222: {
      if (source == 0) {
        fillTickSerialTime((TICK_SERIAL_TIME)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      TICK_SERIAL_TIME time = (TICK_SERIAL_TIME)data.CreateIStockData(new TICK_SERIAL_TIME());
      fillTickSerialTime(time);
      data.marshallData(time);
      break;
    }
    case 1260: {
      if (source == 0) {
        fillRequestData((REQUEST_DATA)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      REQUEST_DATA requestData = (REQUEST_DATA)data.CreateIStockData(new REQUEST_DATA());
      fillRequestData(requestData);
      data.marshallData(requestData);
      break;
    }
    // SyncOK reports active, which becomes true only after handleServerStatus finishes a data
    // pass.
    case 1098: {
      if (source == 0) {
        ((STOCK_DATA_SYNC_OK)iStockData).SyncOK = (active ? true : false);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_DATA_SYNC_OK ok = (STOCK_DATA_SYNC_OK)data.CreateIStockData(new STOCK_DATA_SYNC_OK());
      ok.SyncOK = (active ? true : false);
      data.marshallData(ok);
      break;
    }
    // Closes the stores and saves the log; no reply is written.
    case 1099:
      closeAndSave();
      break;
    case 1100: {
      if (source == 0) {
        stockNameData.GetStockNameExist((STOCK_NAME_EXIST)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_NAME_EXIST exist = (STOCK_NAME_EXIST)data.CreateIStockData(new STOCK_NAME_EXIST());
      stockNameData.GetStockNameExist(exist);
      data.marshallData(exist);
      break;
    }
    case 1101: {
      if (source == 0) {
        stockNameData.GetStockName((STOCK_NAME_INFO)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_NAME_INFO info = (STOCK_NAME_INFO)data.CreateIStockData(new STOCK_NAME_INFO());
      stockNameData.GetStockName(info);
      data.marshallData(info);
      break;
    }
    case 1109: {
      if (source == 0) {
        stockNameData.GetStockID((STOCK_ID_INFO)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_ID_INFO info = (STOCK_ID_INFO)data.CreateIStockData(new STOCK_ID_INFO());
      stockNameData.GetStockID(info);
      data.marshallData(info);
      break;
    }
    case 1110: {
      if (source == 0) {
        marketCategory.GetCategoryConceptName((CATEGORY_CONCEPT_NAMEX)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      CATEGORY_CONCEPT_NAMEX namex = (CATEGORY_CONCEPT_NAMEX)data.CreateIStockData(new CATEGORY_CONCEPT_NAMEX());
      marketCategory.GetCategoryConceptName(namex);
      data.marshallData(namex);
      break;
    }
    // Passes the current tradeDate, so the selection can depend on the trading day.
    case 1111: {
      if (source == 0) {
        stockNameData.GetStockMarket((STOCK_NAME_SELECT)iStockData, tradeDate);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_NAME_SELECT select = (STOCK_NAME_SELECT)data.CreateIStockData(new STOCK_NAME_SELECT());
      stockNameData.GetStockMarket(select, tradeDate);
      data.marshallData(select);
      break;
    }
    case 1126: {
      if (source == 0) {
        stockNameData.GetStockDealUnit((STOCK_DEAL_UNIT)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_DEAL_UNIT unit = (STOCK_DEAL_UNIT)data.CreateIStockData(new STOCK_DEAL_UNIT());
      stockNameData.GetStockDealUnit(unit);
      data.marshallData(unit);
      break;
    }
    case 1127: {
      if (source == 0) {
        stockNameData.SearchContractIDMapName((CONTRACT_ID_MAP_NAME)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      CONTRACT_ID_MAP_NAME name = (CONTRACT_ID_MAP_NAME)data.CreateIStockData(new CONTRACT_ID_MAP_NAME());
      stockNameData.SearchContractIDMapName(name);
      data.marshallData(name);
      break;
    }
    case 1128: {
      if (source == 0) {
        stockNameData.GetContract((FUTURE_CONTRACT)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      FUTURE_CONTRACT contract = (FUTURE_CONTRACT)data.CreateIStockData(new FUTURE_CONTRACT());
      stockNameData.GetContract(contract);
      data.marshallData(contract);
      break;
    }
    case 1129: {
      if (source == 0) {
        stockNameData.GetStockNameX((STOCK_NAME_INFOX)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_NAME_INFOX infox = (STOCK_NAME_INFOX)data.CreateIStockData(new STOCK_NAME_INFOX());
      stockNameData.GetStockNameX(infox);
      data.marshallData(infox);
      break;
    }
    case 1130: {
      if (source == 0) {
        queryFutureDisplay((FUTURE_DISPLAY_DATA)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      FUTURE_DISPLAY_DATA displayData = (FUTURE_DISPLAY_DATA)data.CreateIStockData(new FUTURE_DISPLAY_DATA());
      queryFutureDisplay(displayData);
      data.marshallData(displayData);
      break;
    }
    case 1206: {
      if (source == 0) {
        fillMinTick((STOCK_TICK_MIN)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_TICK_MIN min = (STOCK_TICK_MIN)data.CreateIStockData(new STOCK_TICK_MIN());
      fillMinTick(min);
      data.marshallData(min);
      break;
    }
    case 1207: {
      if (source == 0) {
        fillFiveBidAsk((STOCK_FIVE_BIDASK)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_FIVE_BIDASK bidask = (STOCK_FIVE_BIDASK)data.CreateIStockData(new STOCK_FIVE_BIDASK());
      fillFiveBidAsk(bidask);
      data.marshallData(bidask);
      break;
    }
    case 1208: {
      if (source == 0) {
        fillAllTick((STOCK_TICK_ALL)iStockData);
        break;
      }
      IStockRemoteData data = (IStockRemoteData)iStockData;
      STOCK_TICK_ALL all = (STOCK_TICK_ALL)data.CreateIStockData(new STOCK_TICK_ALL());
      fillAllTick(all);
      data.marshallData(all);
      break;
    }
    // Unknown request numbers are ignored and the object is left unchanged.
    default:
      break;
    }
  }


    /**
     * Handles a subscription from the app. A list of more than 128 items is rejected, and IDs are
     * mapped to real future IDs inside the caller's own filter. A non-zero filter is widened by a
     * fixed set of field bits. The result is copied into the shared broadcastFilter and passed on
     * with allInternalID false, so a zero filter unsubscribes and any other filter subscribes.
     */
    private void applyBroadcastFilter(StockBroadcastFilter filter)
    {
        if (filter.sStkCount > 128)
        {
            return;
        }
        for (int i = 0; i < filter.sStkCount; i++)
        {
            // getRealFutureMapID returns a positive ID when the given sequence has a real
            // counterpart; zero or less keeps the given sequence. Nearly every reader below
            // repeats this step.
            int stockID = stockNameData.getRealFutureMapID(filter.nStkIDList[i]);
            if (stockID > 0)
            {
                filter.nStkIDList[i] = stockID;
            }
        }
        // Any non-empty filter always also requests these fields
        if (filter.lFilterValue != 0L)
        {
            // OR-ing keeps whatever the caller asked for and adds these bits; for example, a
            // filter of 0x400 becomes 0x400 plus all of them.
            filter.lFilterValue |= 1L
                    | 2L
                    | 4L
                    | 8L

                    | 0x10L
                    | 0x20L
                    | 0x40L
                    | 0x80L

                    | 0x100L
                    | 0x200L
                    | 0x800L
                    | 0x1000L

                    | 0x4000L
                    | 0x8000L
                    | 0x20000L
                    | 0x200000000L;
        }
        broadcastFilter.nServiceID = filter.nServiceID;
        broadcastFilter.lFilterValue = filter.lFilterValue;
        broadcastFilter.sStkCount = filter.sStkCount;
        // sStkCount is at most 128 here, which fits the 128-entry list allocated in OnCreate.
        System.arraycopy(filter.nStkIDList, 0, broadcastFilter.nStkIDList, 0, broadcastFilter.sStkCount);
        applyBroadcastFilter(broadcastFilter, false, false);
        // From now on, date and status packets re-send the subscribed slots.
        requestMode = 0;
    }

    /**
     * Treats price.price as an item sequence and maps it to its real future ID. It then writes
     * that item's cached lRefPrice, unconverted, into price.volume, or the no-data value. Flag 2
     * is the one updateRefPrice saves the reference price under.
     */
    public void processReadLevelPrice(TRS_STRUCT_STOCK_LEVEL_PRICE price)
    {
        if (price.price < 32768 && price.price >= 0)
        {
            int stockID = stockNameData.getRealFutureMapID(price.price);
            if (stockID <= 0)
            {
                stockID = price.price;
            }
            dataRecord.lUpdateFg = 2L;
            dataRecord.wInternalID = stockID;
            rtPriceList.GetRTPrice(dataRecord, 1);
            if (dataRecord.lRefPrice != -2147483648L)
            {
                price.volume = dataRecord.lRefPrice;
            }
            else
            {
                price.volume = -2147483648L;
            }
        }
    }

    /**
     * Fills the five-level book for one item. Depending on the group's access state, each level
     * comes from real price-list data, from simulated data in the group's sparse map, or is left
     * blank. Stored levels are offsets that are added to the reference price and converted through
     * the step table. A side whose five volumes sum to zero is left blank.
     */
    private void fillFiveBidAsk(STOCK_FIVE_BIDASK fiveBidAsk)
    {
        boolean success;
        short fraction;
        int groupID;
        SIMULATE_DATA simulate;
        boolean simulateFlag;
        int simulate_index;
        long totalBidVol;
        long totalAskVol;
        int i;

        // Accepts sequences 1 to 32767 only; anything else returns with the reply untouched.
        if (fiveBidAsk.StkSeq >= 32768 || fiveBidAsk.StkSeq <= 0)
        {
            return;
        }

        int stockID = stockNameData.getRealFutureMapID(fiveBidAsk.StkSeq);
        if(stockID <= 0)
        {
            stockID = fiveBidAsk.StkSeq;
        }

        // fraction takes the step ID from numberBuffer before GetDotNum overwrites it. Only the
        // success of both lookups matters here, not the dot count.
        success = stockNameData.GetStepID(stockID, numberBuffer);
        fraction = numberBuffer.getShort();
        if (success)
        {
            success = stepTable.GetDotNum(fraction, numberBuffer);
        }

        if (success)
        {
            simulate = null;
            simulateFlag = false;
            simulate_index = 0;

            // A group with no status object yet falls back to group 0, which is created if needed.
            groupID = GetContractGroup(stockID);
            if (this.m_Group[groupID] != null)
            {
                this.m_Status = this.m_Group[groupID];
            }
            else
            {
                if (this.m_Group[0] == null)
                {
                    this.m_Group[0] = new STOCKDATA_ACCESS_STATUS();
                }
                this.m_Status = this.m_Group[0];
            }

            // accessCount 2 ignores simulated data; accessLevel 1 or 2 hides the real quotes,
            // accessLevel 3 never uses simulated data
            if (this.m_Status.accessCount == 2)
            {
                simulateFlag = false;
                simulate_index = 0;
                simulate = null;
            }
            else
            {
                simulate_index = 0;
                simulate = null;
                if ((this.m_Status.accessLevel == 1) || (this.m_Status.accessLevel == 2))
                {
                    simulate_index = 1;
                }

                // A simulated entry counts only if the group's map holds one for this item and its
                // InternalID matches.
                if (this.sparseDataGroups[groupID] != null
                        && this.sparseDataGroups[groupID].simulateData.size() > 0)
                {
                    simulate = this.sparseDataGroups[groupID].simulateData.get(stockID);
                    if (simulate != null && simulate.InternalID == stockID)
                    {
                        // Simulated data is used under every access level except 3.
                        simulateFlag = this.m_Status.accessLevel != 3;
                    }
                }
            }

            // Clearing first keeps fields left by an earlier call out of this result.
            dataRecord.clear();
            dataRecord.wInternalID = stockID;
            dataRecord.lUpdateFg = 8270L;
            success = rtPriceList.GetRTPrice(dataRecord, 1);

            // If GetRTPrice fails, the reply is left as it was.
            if (success)
            {
                fiveBidAsk.OneBidMP = false;
                fiveBidAsk.OneAskMP = false;
                if (simulateFlag)
                {
                    if (simulate.BidMP)
                    {
                        fiveBidAsk.OneBidMP = true;
                    }
                    if (simulate.AskMP)
                    {
                        fiveBidAsk.OneAskMP = true;
                    }
                }

                // The totals decide whether each side is shown. When real data is hidden
                // (simulate_index 1) and there is no simulation, both totals are forced to 0 and
                // the loop stops, so both sides go blank.
                totalBidVol = 0;
                totalAskVol = 0;
                for (i = 0; i < 5; i++)
                {
                    if (simulateFlag)
                    {
                        totalBidVol += simulate.FBidVol[i];
                        totalAskVol += simulate.FAskVol[i];
                    }
                    else
                    {
                        if (simulate_index == 0)
                        {
                            totalBidVol += dataRecord.stBidAsk[i].lBidVol;
                            totalAskVol += dataRecord.stBidAsk[i].lAskVol;
                        }
                        else
                        {
                            totalBidVol = 0;
                            totalAskVol = 0;
                            break;
                        }
                    }
                }

                if (totalBidVol == 0)
                {
                    for (i = 0; i < 5; i++)
                    {
                        fiveBidAsk.FivBidPrc[i] = -2147483648L;
                        fiveBidAsk.FivBidVol[i] = 0;
                    }
                }
                else
                {
                    for (i = 0; i < 5; i++)
                    {
                        if (simulateFlag)
                        {
                            if (dataRecord.lRefPrice != -2147483648L
                                    && simulate.FBidPrice[i] != -2147483648L)
                            {
                                // Simulated and real levels are both offsets; for example,
                                // reference 1000 and a level offset of -3 give 997 before
                                // GetRealPrice converts it.
                                stepTable.GetRealPrice(fraction, dataRecord.lRefPrice + simulate.FBidPrice[i], numberBuffer);
                                fiveBidAsk.FivBidPrc[i] = numberBuffer.getLong();
                                fiveBidAsk.FivBidVol[i] = simulate.FBidVol[i];
                            }
                            else if (dataRecord.lRefPrice != -2147483648L
                                    && i == 0 && simulate.BidMP)
                            {
                                fiveBidAsk.FivBidVol[i] = simulate.FBidVol[i];
                            }
                            else
                            {
                                fiveBidAsk.FivBidPrc[i] = -2147483648L;
                                fiveBidAsk.FivBidVol[i] = 0;
                            }
                        }
                        else
                        {
                            if (simulate_index == 0)
                            {
                                if (dataRecord.lRefPrice != -2147483648L
                                        && dataRecord.stBidAsk[i].lBid != -2147483648L)
                                {
                                    stepTable.GetRealPrice(fraction, dataRecord.lRefPrice + dataRecord.stBidAsk[i].lBid, numberBuffer);
                                    fiveBidAsk.FivBidPrc[i] = numberBuffer.getLong();
                                    fiveBidAsk.FivBidVol[i] = dataRecord.stBidAsk[i].lBidVol;
                                }
                                else
                                {
                                    fiveBidAsk.FivBidPrc[i] = -2147483648L;
                                    fiveBidAsk.FivBidVol[i] = 0;
                                }
                            }
                            else
                            {
                                fiveBidAsk.FivBidPrc[i] = -2147483648L;
                                fiveBidAsk.FivBidVol[i] = 0;
                            }
                        }
                    }
                }

                if (totalAskVol == 0)
                {
                    for (i = 0; i < 5; i++)
                    {
                        fiveBidAsk.FivAskPrc[i] = -2147483648L;
                        fiveBidAsk.FivAskVol[i] = 0;
                    }
                }
                else
                {
                    for (i = 0; i < 5; i++)
                    {
                        if (simulateFlag)
                        {
                            if (dataRecord.lRefPrice != -2147483648L
                                    && simulate.FAskPrice[i] != -2147483648L)
                            {
                                stepTable.GetRealPrice(fraction, dataRecord.lRefPrice + simulate.FAskPrice[i], numberBuffer);
                                fiveBidAsk.FivAskPrc[i] = numberBuffer.getLong();
                                fiveBidAsk.FivAskVol[i] = simulate.FAskVol[i];
                            }
                            else if (dataRecord.lRefPrice != -2147483648L
                                    && i == 0 && simulate.AskMP)
                            {
                                fiveBidAsk.FivAskVol[i] = simulate.FAskVol[i];
                            }
                            else
                            {
                                fiveBidAsk.FivAskPrc[i] = -2147483648L;
                                fiveBidAsk.FivAskVol[i] = 0;
                            }
                        }
                        else
                        {
                            if (simulate_index == 0)
                            {
                                if (dataRecord.lRefPrice != -2147483648L
                                        && dataRecord.stBidAsk[i].lAsk != -2147483648L)
                                {
                                    stepTable.GetRealPrice(fraction, dataRecord.lRefPrice + dataRecord.stBidAsk[i].lAsk, numberBuffer);
                                    fiveBidAsk.FivAskPrc[i] = numberBuffer.getLong();
                                    fiveBidAsk.FivAskVol[i] = dataRecord.stBidAsk[i].lAskVol;
                                }
                                else
                                {
                                    fiveBidAsk.FivAskPrc[i] = -2147483648L;
                                    fiveBidAsk.FivAskVol[i] = 0;
                                }
                            }
                            else
                            {
                                fiveBidAsk.FivAskPrc[i] = -2147483648L;
                                fiveBidAsk.FivAskVol[i] = 0;
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // Without a step table no price can be converted, so every level is blanked.
            for (i = 0; i < 5; i++)
            {
                fiveBidAsk.FivBidPrc[i] = -2147483648L;
                fiveBidAsk.FivBidVol[i] = 0;
                fiveBidAsk.FivAskPrc[i] = -2147483648L;
                fiveBidAsk.FivAskVol[i] = 0;
            }
        }
    }

// Fills STOCK_DATA records for futures from the cached price, contract and pause state.
// Members used here that are declared elsewhere in the class:
//   public boolean GetStockNameX(STOCK_NAME_INFO info)
//   public int GetContractGroup(int index)
//   public class FUTURE_CONTRACT_PAUSE
//   public class FUTURE_PAUSE_PRICE_STEADY
//   public class SIMULATE_DATA

    // -----------------------------------------------------------------------
    // Member fields
    // -----------------------------------------------------------------------
    private boolean m_bBackupData;

    private TwnRTStockStepTable m_ContractStep;
    private TwnRTStockNumber m_ContractNumber;    // general purpose
    private TwnRTStockRTPriceList m_RTPriceList;
    private TwnRTStockNameData m_StockNameData;
    private long[] m_OpenDate;

    private boolean m_bZero;

    private TRS_STRUCT_STOCK_DATA m_StockData;

    private FUTURE_SPARSE_DATA[] m_FutureSparseData;
    private FUTURE_CONTRACT_PAUSE m_Pause;
    private FUTURE_PAUSE_PRICE_STEADY m_PauseAll;
    private FUTURE_PAUSE_PRICE_STEADY m_PausePriceSteadyMarket1;

    // -----------------------------------------------------------------------
    // Fills the requested parts of a STOCK_DATA record from the real-time price
    // list, the contract pause state and, where present, the simulated data.
    // -----------------------------------------------------------------------
    public void processReadStockData(STOCK_DATA pstkData) {
        // Builds lQueryFg, the price-list query flags, from the caller's InfoFlag bits; for
        // example, InfoFlag 0x21 gives 3 | 0x40 = 0x43. The flags reach GetRTPrice through
        // dataRecord.lUpdateFg.
        long lQueryFg;

        if ((pstkData.InfoFlag & 1L) != 0L) {
            lQueryFg = 3L;
        } else {
            lQueryFg = 1L;
        }
        // Both lines test 0x10 and together add 4 | 8, the same pair that updatePrice and
        // updateRefPrice save the rise and fall prices under.
        if ((pstkData.InfoFlag & 0x10L) != 0L) lQueryFg |= 4L;
        if ((pstkData.InfoFlag & 0x10L) != 0L) lQueryFg |= 8L;
        if ((pstkData.InfoFlag & 4L) != 0L) lQueryFg |= 0x10L;
        if ((pstkData.InfoFlag & 0x200L) != 0L) lQueryFg |= 0x10L;
        if ((pstkData.InfoFlag & 8L) != 0L || (pstkData.InfoFlag & 0x20L) != 0L) lQueryFg |= 0x40L;
        if ((pstkData.InfoFlag & 0x40L) != 0L || (pstkData.InfoFlag & 0x8000L) != 0L) lQueryFg |= 0x100L;
        if ((pstkData.InfoFlag & 0x80L) != 0L) lQueryFg |= 0x80L;
        if ((pstkData.InfoFlag & 0x8000L) != 0L) lQueryFg |= 0x200L;
        if ((pstkData.InfoFlag & 0x100L) != 0L) lQueryFg |= 0x800L;
        // 0x4000 is the flag UpdateFuture saves settlement, term high and low, and open interest
        // under.
        if ((pstkData.InfoFlag & 0x1000L) != 0L) lQueryFg |= 0x4000L;

        int wID = pstkData.StkSeq;
        // Out-of-range sequences return with pstkData untouched.
        if (wID >= 32768 || wID <= 0) return;
        // a mapped future ID replaces the requested one
        int futureMapID = stockNameData.getRealFutureMapID(wID);
        if (futureMapID > 0) {
            wID = futureMapID;
        }

        // numberBuffer is a shared out-parameter that every lookup below overwrites. Each
        // result must be read right after its call, which is why wStepID is captured before
        // GetDotNum reuses the object. The value read here is used only when GetStepID succeeded.
        boolean bStepOK = stockNameData.GetStepID(wID, numberBuffer);
        short wStepID = numberBuffer.getShort();
        if (bStepOK) {
            bStepOK = stepTable.GetDotNum(wStepID, numberBuffer);
        }
        if (!bStepOK) {
            // no price step: only the group's "not received" flag is reported
            int nGroupIdx = GetContractGroup(wID);
            if (m_Group[nGroupIdx] != null) {
                m_Status = m_Group[nGroupIdx];
            } else {
                if (m_Group[0] == null) m_Group[0] = new STOCKDATA_ACCESS_STATUS();
                m_Status = m_Group[0];
            }
            if (m_Status.accessCount == 2) {
                pstkData.StkStatus |= 2;
            } else {
                pstkData.StkStatus &= ~2;
            }
            return;
        }

        boolean bZero;
        // -1 in lUpdateQueryFg asks for a full refresh. It is reset to 0, and bZero later forces
        // real data even when the access level would hide it.
        if (pstkData.lUpdateQueryFg == -1) {
            pstkData.lUpdateQueryFg = 0;
            bZero = true;
        } else {
            bZero = false;
        }

        int nGroupIdx = GetContractGroup(wID);
        if (m_Group[nGroupIdx] != null) {
            m_Status = m_Group[nGroupIdx];
        } else {
            if (m_Group[0] == null) m_Group[0] = new STOCKDATA_ACCESS_STATUS();
            m_Status = m_Group[0];
        }

        // The name record supplies StockName.StockMarket for the total-volume rule below.
        STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
        nameInfo.StockSeq = wID;
        GetStockNameX(nameInfo);

        // bGetData says whether real quote fields may be shown, and bGetSimulate whether simulated
        // ones replace them. accessCount 2 skips both checks and always shows real data.
        boolean bGetData = true;
        boolean bGetSimulate = false;
        SIMULATE_DATA simulateData = null;
        if (m_Status.accessCount != 2) {
            // access levels 1 and 2 hide the real-time data
            if (m_Status.accessLevel == 1 || m_Status.accessLevel == 2) {
                bGetData = false;
            }
            if (sparseDataGroups[nGroupIdx] != null && sparseDataGroups[nGroupIdx].simulateData.size() > 0) {
                simulateData = sparseDataGroups[nGroupIdx].simulateData.get(wID);
                if (simulateData != null && simulateData.InternalID == wID) {
                    if (m_Status.accessLevel != 3) {
                        bGetSimulate = true;
                    }
                }
            }
        }

        // dataRecord is a shared buffer, cleared and refilled on each call; its query flags
        // travel to GetRTPrice through lUpdateFg.
        dataRecord.clear();
        dataRecord.wInternalID = wID;
        dataRecord.lUpdateFg = lQueryFg;
        rtPriceList.GetRTPrice(dataRecord, 1);
        // Hands back the query flags that the price list reported for this read.
        pstkData.lUpdateQueryFg = dataRecord.lUpdateQueryFg;

        // status flags
        if ((pstkData.InfoFlag & 0x4000L) != 0L) {
            // Status bits are rebuilt from zero only when 0x4000 is requested. Otherwise the
            // caller's StkStatus is kept and only the access bits below are OR-ed in.
            pstkData.StkStatus = 0;
            if (stockNameData.GetContractID(wID, numberBuffer)) {
                short nContractIndex = numberBuffer.getShort();
                boolean bPM = stockNameData.GetPMFlag(wID);
                // Marks a pause only when it was recorded for this group's current open date and
                // for this item's session.
                if (contractPause.ContractPause[nContractIndex] && contractPause.OpenDate[nContractIndex] == groupOpenDate[nGroupIdx]) {
                    if (bPM) {
                        if (contractPause.PauseStatus[nContractIndex] == 1) pstkData.StkStatus |= 0x10000000;
                    } else {
                        if (contractPause.PauseStatus[nContractIndex] == 0) pstkData.StkStatus |= 0x10000000;
                    }
                }
                // Records with the PM flag use the market-1 steady table; the rest use pauseSteady.
                // A market-wide or contract-wide stop sets both high bits, and a stop on a single
                // item sets only 0x40000000.
                if (bPM) {
                    if (pausePriceSteadyMarket1.StopAll) {
                        pstkData.StkStatus |= (0x40000000 | 0x80000000);
                    } else if (pausePriceSteadyMarket1.ContractID[nContractIndex]) {
                        pstkData.StkStatus |= (0x40000000 | 0x80000000);
                    } else if (pausePriceSteadyMarket1.InternalID[wID]) {
                        pstkData.StkStatus |= 0x40000000;
                    }
                } else {
                    if (pauseSteady.StopAll) {
                        pstkData.StkStatus |= (0x40000000 | 0x80000000);
                    } else if (pauseSteady.ContractID[nContractIndex]) {
                        pstkData.StkStatus |= (0x40000000 | 0x80000000);
                    } else if (pauseSteady.InternalID[wID]) {
                        pstkData.StkStatus |= 0x40000000;
                    }
                }
            }
            // byStatus bit 2 sets 4. Bits 4 and 8 then set 8 and 0x10, but only when bit 2 is set.
            if ((dataRecord.byStatus & 2) != 0) {
                pstkData.StkStatus |= 4;
                if ((dataRecord.byStatus & 4) != 0) {
                    pstkData.StkStatus |= 8;
                }
                if ((dataRecord.byStatus & 8) != 0) {
                    pstkData.StkStatus |= 0x10;
                }
            }
        }

        // Access bits: accessCount2 of 1 with a level other than 3 gives 0x80000; otherwise level
        // 1 gives 0x20000 and level 2 gives 0x40000. Simulated market-price flags add 0x100000 and
        // 0x200000.
        if (bGetSimulate) {
            if (m_Status.accessCount2 == 1) {
                if (m_Status.accessLevel != 3) {
                    pstkData.StkStatus |= 0x80000;
                }
            } else {
                if (m_Status.accessLevel == 1) {
                    pstkData.StkStatus |= 0x20000;
                } else if (m_Status.accessLevel == 2) {
                    pstkData.StkStatus |= 0x40000;
                }
            }
            if (simulateData.BidMP) pstkData.StkStatus |= 0x100000;
            if (simulateData.AskMP) pstkData.StkStatus |= 0x200000;
        } else {
            if (m_Status.accessCount != 2) {
                if (m_Status.accessCount2 == 1) {
                    if (m_Status.accessLevel != 3) {
                        pstkData.StkStatus |= 0x80000;
                    }
                } else {
                    if (m_Status.accessLevel == 1) {
                        pstkData.StkStatus |= 0x20000;
                    } else if (m_Status.accessLevel == 2) {
                        pstkData.StkStatus |= 0x40000;
                    }
                }
            }
        }

        // Once the access bits are set, a full-refresh request reads real data regardless.
        if (bZero) {
            bGetData = true;
            bGetSimulate = false;
        }

        // Every derived price is lRefPrice plus an offset, so a missing reference turns all of
        // them into the no-data value.
        long lRefPrice = dataRecord.lRefPrice;
        // reference price
        if ((pstkData.InfoFlag & 1L) != 0L) {
            if (lRefPrice == -2147483648L) {
                pstkData.Refp = -2147483648L;
            } else {
                stepTable.GetRealPrice(wStepID, lRefPrice, numberBuffer);
                pstkData.Refp = numberBuffer.getLong();
            }
        }

        // price limits
        if ((pstkData.InfoFlag & 0x10L) != 0L) {
            pstkData.PriceLimit = dataRecord.Limit ? 1 : 0;
            boolean bGetPriceLimit = false;
            // Under simulation, limits are shown only for items that have price limits. Otherwise
            // they are shown when real data may be shown or when the item has limits.
            if (bGetSimulate) {
                if (dataRecord.Limit) bGetPriceLimit = true;
            } else {
                if (bGetData || dataRecord.Limit) bGetPriceLimit = true;
            }
            if (bGetPriceLimit) {
                if (lRefPrice == -2147483648L ||
                    dataRecord.lRisePrice == -2147483648L) {
                    pstkData.UpStop = -2147483648L;
                } else {
                    stepTable.GetRealPrice(wStepID, dataRecord.lRisePrice + lRefPrice, numberBuffer);
                    pstkData.UpStop = numberBuffer.getLong();
                }
                if (lRefPrice == -2147483648L ||
                    dataRecord.lFallPrice == -2147483648L) {
                    pstkData.DownStop = -2147483648L;
                } else {
                    if (dataRecord.Limit) {
                        stepTable.GetRealPrice(wStepID, dataRecord.lFallPrice + lRefPrice, numberBuffer);
                        pstkData.DownStop = numberBuffer.getLong();
                    } else {
                        // mirror the rise below the reference price
                        long lStopDiff = pstkData.UpStop - pstkData.Refp;
                        // For example, Refp 100 and UpStop 110 give a difference of 10 and a
                        // mirrored 90, which GetLevelPrice moves onto a step before conversion. If
                        // the difference is at least Refp (Refp 5, UpStop 12), DownStop becomes 1.
                        if (lStopDiff >= pstkData.Refp) {
                            pstkData.DownStop = 1L;
                        } else {
                            long lRefPrice2 = pstkData.Refp - lStopDiff;
                            stepTable.GetLevelPrice(wStepID, lRefPrice2, numberBuffer, 1);
                            long lPrice = numberBuffer.getLong();
                            stepTable.GetRealPrice(wStepID, lPrice, numberBuffer);
                            pstkData.DownStop = numberBuffer.getLong();
                        }
                    }
                }
            } else {
                pstkData.UpStop = -2147483648L;
                pstkData.DownStop = -2147483648L;
            }
        }

        // bid and ask
        if ((pstkData.InfoFlag & 4L) != 0L || (pstkData.InfoFlag & 0x200L) != 0L) {
            // Simulated bids come without a derived side, so DBidPrice is blanked; real bids are
            // merged with the derived best bid below.
            if (bGetSimulate) {
                if (lRefPrice != -2147483648L && simulateData.BidPrice != -2147483648L) {
                    if ((pstkData.InfoFlag & 4L) != 0L) {
                        stepTable.GetRealPrice(wStepID, simulateData.BidPrice + lRefPrice, numberBuffer);
                        pstkData.Bid = numberBuffer.getLong();
                    }
                    if ((pstkData.InfoFlag & 0x200L) != 0L) {
                        pstkData.BidShare = simulateData.BidVol;
                    }
                } else if (lRefPrice != -2147483648L && simulateData.BidMP) {
                    if ((pstkData.InfoFlag & 0x200L) != 0L) {
                        pstkData.BidShare = simulateData.BidVol;
                    }
                } else {
                    pstkData.Bid = -2147483648L;
                    pstkData.BidShare = 0;
                }
                pstkData.DBidPrice = -2147483648L;
                pstkData.DBidShare = 0;
            } else {
                if (bGetData) {
                    if (lRefPrice == -2147483648L || dataRecord.lBidPrice == -2147483648L) {
                        pstkData.Bid = -2147483648L;
                        pstkData.BidShare = 0;
                    } else {
                        if ((pstkData.InfoFlag & 4L) != 0L) {
                            stepTable.GetRealPrice(wStepID, dataRecord.lBidPrice + lRefPrice, numberBuffer);
                            pstkData.Bid = numberBuffer.getLong();
                        }
                        if ((pstkData.InfoFlag & 0x200L) != 0L) {
                            pstkData.BidShare = dataRecord.lBidVol;
                        }
                    }
                } else {
                    pstkData.Bid = -2147483648L;
                    pstkData.BidShare = 0;
                }
                if (lRefPrice == -2147483648L || dataRecord.DBidPrice == -2147483648L) {
                    pstkData.DBidPrice = -2147483648L;
                    pstkData.DBidShare = 0;
                } else {
                    stepTable.GetRealPrice(wStepID, dataRecord.DBidPrice + lRefPrice, numberBuffer);
                    pstkData.DBidPrice = numberBuffer.getLong();
                    pstkData.DBidShare = dataRecord.DBidVol;
                }
                // The higher of the real and derived bids wins, and equal prices add their
                // volumes. Bid 100 x3 with derived 100 x2 gives 100 x5; with derived 101 x2 it
                // gives 101 x2. A missing real bid takes the derived one.
                if (pstkData.Bid == -2147483648L && pstkData.DBidPrice != -2147483648L) {
                    pstkData.Bid = pstkData.DBidPrice;
                    pstkData.BidShare = pstkData.DBidShare;
                } else if (pstkData.Bid != -2147483648L && pstkData.DBidPrice != -2147483648L) {
                    if (pstkData.Bid == pstkData.DBidPrice) {
                        pstkData.BidShare += pstkData.DBidShare;
                    } else if (pstkData.Bid < pstkData.DBidPrice) {
                        pstkData.Bid = pstkData.DBidPrice;
                        pstkData.BidShare = pstkData.DBidShare;
                    }
                }
            }
            // Futures have no odd lot here, so those fields are always blank.
            pstkData.OddLot.Bid = -2147483648L;
            pstkData.OddLot.BidShare = 0;

            if (bGetSimulate) {
                if (lRefPrice != -2147483648L && simulateData.AskPrice != -2147483648L) {
                    if ((pstkData.InfoFlag & 4L) != 0L) {
                        stepTable.GetRealPrice(wStepID, simulateData.AskPrice + lRefPrice, numberBuffer);
                        pstkData.Ask = numberBuffer.getLong();
                    }
                    if ((pstkData.InfoFlag & 0x200L) != 0L) {
                        pstkData.AskShare = simulateData.AskVol;
                    }
                } else if (lRefPrice != -2147483648L && simulateData.AskMP) {
                    if ((pstkData.InfoFlag & 0x200L) != 0L) {
                        pstkData.AskShare = simulateData.AskVol;
                    }
                } else {
                    pstkData.Ask = -2147483648L;
                    pstkData.AskShare = 0;
                }
                pstkData.DAskPrice = -2147483648L;
                pstkData.DAskShare = 0;
            } else {
                if (bGetData) {
                    if (lRefPrice == -2147483648L || dataRecord.lAskPrice == -2147483648L) {
                        pstkData.Ask = -2147483648L;
                        pstkData.AskShare = 0;
                    } else {
                        if ((pstkData.InfoFlag & 4L) != 0L) {
                            stepTable.GetRealPrice(wStepID, dataRecord.lAskPrice + lRefPrice, numberBuffer);
                            pstkData.Ask = numberBuffer.getLong();
                        }
                        if ((pstkData.InfoFlag & 0x200L) != 0L) {
                            pstkData.AskShare = dataRecord.lAskVol;
                        }
                    }
                } else {
                    pstkData.Ask = -2147483648L;
                    pstkData.AskShare = 0;
                }
                if (lRefPrice == -2147483648L || dataRecord.DAskPrice == -2147483648L) {
                    pstkData.DAskPrice = -2147483648L;
                    pstkData.DAskShare = 0;
                } else {
                    stepTable.GetRealPrice(wStepID, dataRecord.DAskPrice + lRefPrice, numberBuffer);
                    pstkData.DAskPrice = numberBuffer.getLong();
                    pstkData.DAskShare = dataRecord.DAskVol;
                }
                // Mirror of the bid merge with the lower price winning: ask 102 x4 with derived
                // 101 x1 gives 101 x1.
                if (pstkData.Ask == -2147483648L && pstkData.DAskPrice != -2147483648L) {
                    pstkData.Ask = pstkData.DAskPrice;
                    pstkData.AskShare = pstkData.DAskShare;
                } else if (pstkData.Ask != -2147483648L && pstkData.DAskPrice != -2147483648L) {
                    if (pstkData.Ask == pstkData.DAskPrice) {
                        pstkData.AskShare += pstkData.DAskShare;
                    } else if (pstkData.Ask > pstkData.DAskPrice) {
                        pstkData.Ask = pstkData.DAskPrice;
                        pstkData.AskShare = pstkData.DAskShare;
                    }
                }
            }
            pstkData.OddLot.Ask = -2147483648L;
            pstkData.OddLot.AskShare = 0;
        }

        // open, high, low and close
        if ((pstkData.InfoFlag & 0x20L) != 0L) {
            // Open, high and low always come from real data, even when the access level hides the
            // close.
            if (lRefPrice == -2147483648L || dataRecord.lOpenPrice == -2147483648L) {
                pstkData.Open = -2147483648L;
            } else {
                stepTable.GetRealPrice(wStepID, dataRecord.lOpenPrice + lRefPrice, numberBuffer);
                pstkData.Open = numberBuffer.getLong();
            }
            if (lRefPrice == -2147483648L || dataRecord.lHighPrice == -2147483648L) {
                pstkData.High = -2147483648L;
            } else {
                stepTable.GetRealPrice(wStepID, dataRecord.lHighPrice + lRefPrice, numberBuffer);
                pstkData.High = numberBuffer.getLong();
            }
            if (lRefPrice == -2147483648L || dataRecord.lLowPrice == -2147483648L) {
                pstkData.Low = -2147483648L;
            } else {
                stepTable.GetRealPrice(wStepID, dataRecord.lLowPrice + lRefPrice, numberBuffer);
                pstkData.Low = numberBuffer.getLong();
            }
            if (bGetSimulate) {
                if (lRefPrice == -2147483648L || simulateData.DealPrice == -2147483648L) {
                    pstkData.Close = -2147483648L;
                } else {
                    stepTable.GetRealPrice(wStepID, lRefPrice + simulateData.DealPrice, numberBuffer);
                    pstkData.Close = numberBuffer.getLong();
                }
            } else {
                if (bGetData) {
                    if (lRefPrice == -2147483648L || dataRecord.lDealPrice == -2147483648L) {
                        pstkData.Close = -2147483648L;
                    } else {
                        stepTable.GetRealPrice(wStepID, lRefPrice + dataRecord.lDealPrice, numberBuffer);
                        pstkData.Close = numberBuffer.getLong();
                    }
                } else {
                    pstkData.Close = -2147483648L;
                }
            }
            pstkData.OddLot.Deal = -2147483648L;
        }

        // single deal volume
        if ((pstkData.InfoFlag & 0x80L) != 0L) {
            if (bGetSimulate) {
                pstkData.VolOne = simulateData.DealVol;
                // Simulated and hidden ticks report InOutStatus 2.
                pstkData.InOutStatus = 2;
            } else {
                if (bGetData) {
                    pstkData.VolOne = dataRecord.lDealVol;
                    pstkData.InOutStatus = dataRecord.InOutStatus;
                } else {
                    pstkData.VolOne = 0;
                    pstkData.InOutStatus = 2;
                }
            }
        }
        // total volume
        if ((pstkData.InfoFlag & 0x40L) != 0L) {
            if (bGetSimulate) {
                pstkData.VolTot = simulateData.DealVol;
            } else {
                if (bGetData) {
                    if (dataRecord.lTotVol != 0) {
                        if (dataRecord.lOddVol > 0) {
                            // Market 5 adds odd volume as it is; other markets count it in
                            // thousands, so lTotVol 20 with lOddVol 2500 gives 22.
                            if (nameInfo.StockName.StockMarket == 5) {
                                pstkData.VolTot = dataRecord.lTotVol + dataRecord.lOddVol;
                            } else {
                                pstkData.VolTot = dataRecord.lTotVol + dataRecord.lOddVol / 1000L;
                            }
                        } else {
                            pstkData.VolTot = dataRecord.lTotVol;
                        }
                    } else {
                        pstkData.VolTot = dataRecord.lTotVol;
                    }
                } else {
                    pstkData.VolTot = 0;
                }
            }
            // Turnover and average price are not reported for futures, so they come out as zero
            // and as no data.
            pstkData.OddLot.Volume = 0;
            pstkData.TotPrice = 0;
            pstkData.AverPrice = -2147483648L;
        }

        // inside and outside volume
        if ((pstkData.InfoFlag & 0x8000L) != 0L) {
            pstkData.VolInSide = dataRecord.lInVol;
            pstkData.VolOutSide = dataRecord.lOutVol;
        }

        if (bGetSimulate) {
            if (simulateData.Time > 0) {
                // A positive simulated time is reported negated, so 545 becomes -545; zero or
                // negative values pass unchanged.
                pstkData.TickTime = -1 * simulateData.Time;
            } else {
                pstkData.TickTime = simulateData.Time;
            }
        } else {
            if (bGetData) {
                pstkData.TickTime = dataRecord.nTime;
            } else {
                pstkData.TickTime = 0;
            }
        }
        // DealCount is copied even when real data is hidden.
        pstkData.DealCount = dataRecord.TotalRecord;
        pstkData.MulVolTot = 0;
        pstkData.EPS = 0;

        // open interest, settlement and term high/low
        if ((pstkData.InfoFlag & 0x1000L) != 0L) {
            pstkData.OpenInterest = dataRecord.OpenInterest;
            // Settlement is stored whole (UpdateFuture adds the offsets), so it alone skips the
            // addition. TermHigh and TermLow are offsets and are converted without a no-data
            // check.
            if (dataRecord.lRefPrice == -2147483648L) {
                pstkData.Settlement = Integer.MIN_VALUE;
            } else {
                if (dataRecord.Settlement != -2147483648L) {
                    stepTable.GetRealPrice(wStepID, dataRecord.Settlement, numberBuffer);
                    pstkData.Settlement = (int) numberBuffer.getLong();
                } else {
                    pstkData.Settlement = Integer.MIN_VALUE;
                }
            }
            stepTable.GetRealPrice(wStepID, dataRecord.lRefPrice + dataRecord.TermHigh, numberBuffer);
            pstkData.TermHigh = (int) numberBuffer.getLong();
            stepTable.GetRealPrice(wStepID, dataRecord.lRefPrice + dataRecord.TermLow, numberBuffer);
            pstkData.TermLow = (int) numberBuffer.getLong();
        }

        pstkData.SuspendTime = dataRecord.SuspendTime;
        pstkData.PostPone = dataRecord.PostPone;
        pstkData.PostPoneOpen = dataRecord.PostPoneOpen;
        pstkData.SBidPrice = -2147483648L;
        pstkData.SAskPrice = -2147483648L;

        // Every path that reaches here makes bit 2 follow accessCount 2.
        if (m_Status.accessCount == 2) {
            pstkData.StkStatus |= 2;
        } else {
            pstkData.StkStatus &= ~2;
        }
    }

  /**
   * Set by reloadAll once the tables are rebuilt.
   */
  private boolean stockListLoaded;
  /**
   * Tick type and tick time settings, sent with request 600; setTickType and setTickTime change
   * them.
   */
  private boolean tickTypeFlag;
  private boolean tickTimeFlag;
  private TwnRTStockNumber secondNumberBuffer;
  private TwnRTStockNumber thirdNumberBuffer;

  /**
   * Batch form of processReadStockData. Each sequence goes through the single-item reader with a
   * cleared STOCK_DATA and service ID 6, and the result is copied into StkData at the same index.
   * IsOK becomes true once any item is processed, even if the reader returned early for it.
   */
  public void processReadStockData(STOCK_DATAX data) {
    STOCK_DATA temp = new STOCK_DATA();
    // Items past 300 are ignored even if StkCount is larger, and StkData must hold that many
    // entries.
    for (int index = 0; ((index < data.StkCount) && (index < 300)); index++) {
      temp.clear();
      temp.ServiceID = 6;
      temp.StkSeq = data.StkSeq[index];
      temp.InfoFlag = data.InfoFlag;
      processReadStockData(temp);
      data.StkData[index].Refp = temp.Refp;
      data.StkData[index].Bid = temp.Bid;
      data.StkData[index].Ask = temp.Ask;
      data.StkData[index].Open = temp.Open;
      data.StkData[index].High = temp.High;
      data.StkData[index].Low = temp.Low;
      data.StkData[index].Close = temp.Close;
      data.StkData[index].UpStop = temp.UpStop;
      data.StkData[index].DownStop = temp.DownStop;
      data.StkData[index].VolTot = temp.VolTot;
      data.StkData[index].VolOne = temp.VolOne;
      data.StkData[index].TotPrice = temp.TotPrice;
      data.StkData[index].AverPrice = temp.AverPrice;
      data.StkData[index].BidShare = temp.BidShare;
      data.StkData[index].AskShare = temp.AskShare;
      data.StkData[index].DealCount = temp.DealCount;
      data.StkData[index].Leap = temp.Leap;
      data.StkData[index].StkStatus = temp.StkStatus;
      data.StkData[index].InOutStatus = temp.InOutStatus;
      data.StkData[index].VolInSide = temp.VolInSide;
      data.StkData[index].VolOutSide = temp.VolOutSide;
      data.StkData[index].TickTime = temp.TickTime;
      data.StkData[index].PriceLimit = temp.PriceLimit;
      data.StkData[index].StartTime = temp.StartTime;
      data.StkData[index].PauseTime = temp.PauseTime;
      data.StkData[index].EPS = temp.EPS;

      data.StkData[index].TermHigh = temp.TermHigh;
      data.StkData[index].TermLow = temp.TermLow;
      data.StkData[index].OpenInterest = temp.OpenInterest;
      data.StkData[index].Settlement = temp.Settlement;
      data.StkData[index].SuspendTime = temp.SuspendTime;
      data.StkData[index].PostPone = temp.PostPone;
      data.StkData[index].PostPoneOpen = temp.PostPoneOpen;
      data.StkData[index].SBidPrice = temp.SBidPrice;
      data.StkData[index].SAskPrice = temp.SAskPrice;
      data.StkData[index].DBidPrice = temp.DBidPrice;
      data.StkData[index].DAskPrice = temp.DAskPrice;
      data.StkData[index].DBidShare = temp.DBidShare;
      data.StkData[index].DAskShare = temp.DAskShare;
      data.StkData[index].MulVolTot = temp.MulVolTot;

      data.StkData[index].OddLot.Ask = temp.OddLot.Ask;
      data.StkData[index].OddLot.AskShare = temp.OddLot.AskShare;
      data.StkData[index].OddLot.Bid = temp.OddLot.Bid;
      data.StkData[index].OddLot.BidShare = temp.OddLot.BidShare;
      data.StkData[index].OddLot.Deal = temp.OddLot.Deal;
      data.StkData[index].OddLot.Volume = temp.OddLot.Volume;

      data.IsOK = true;
    }
  }

  /**
   * Closes the price list and the tick, data, all-tick and minute stores, then saves the log.
   * Request 1099 calls it, and so does UpdateStatus when a date changes or the status is 2.
   */
  private void closeAndSave() {
    this.rtPriceList.Close();
    this.stockTick.Close();
    this.stockData.Close();
    this.allTick.Close();
    this.minTick.Close();
    this.dataLog.SaveData();
  }

  /**
   * Re-requests data for items that are already subscribed. The list must hold 1 to 128 IDs, and
   * at least one must already sit in m_ReqData. Each listed item with saved data has its record
   * reset, its ticks deleted and a 1013 notification sent; then every subscribed slot is
   * re-requested.
   */
  private void reloadStockList(RELOAD_STOCK_LIST command) {
    StockBroadcastFilter filter = new StockBroadcastFilter();
    STOCK_NAME_INFO info = new STOCK_NAME_INFO();
    if (command.Count > 128) {
      return;
    }
    if (command.Count <= 0) {
      return;
    }
    for (int index = 0; index < command.Count; index++) {
      // Writes the mapped IDs back into the command itself, so the caller sees real IDs
      // afterwards.
      int realID = this.stockNameData.getRealFutureMapID(command.IDList[index]);
      if (realID > 0) {
        command.IDList[index] = realID;
      }
    }

    filter.sStkCount = ((short) command.Count);
    filter.nStkIDList = new int[128];
    for (int index = 0; index < filter.sStkCount; index++) {
      filter.nStkIDList[index] = command.IDList[index];
    }

    boolean found = false;
    for (int index = 0; index < 128; index++) {
      for (int index2 = 0; index2 < filter.sStkCount; index2++) {
        if (this.m_ReqData.InternalID[index] != filter.nStkIDList[index2]) {
          continue;
        }
        // Takes the shared filter's value, which is the union last rebuilt from the slots, not the
        // matched slot's own filter.
        filter.lFilterValue = this.broadcastFilter.lFilterValue;
        found = true;
        break;
      }
      if (found) {
        break;
      }
    }
    if (!found) {
      return;
    }

    // Bit 1 is always added.
    filter.lFilterValue |= 1L;
    for (int index = 0; index < filter.sStkCount; index++) {
      int id = filter.nStkIDList[index];
      if (this.stockData.GetStkSavePtr(id) != null) {
        this.stockData.SetStkSavePtr(id);
        info.StockSeq = id;
        this.stockNameData.GetStockName(info);
        this.minTick.DelTickInfo(id);
        this.allTick.DelTickInfo(id);
        Notify((short) 1013, id, null);
      }
    }

    // allInternalID true ignores this filter's list and re-sends every occupied slot.
    applyBroadcastFilter(filter, true, false);
    filter.nStkIDList = null;
  }

  /**
   * Thin wrapper that always returns true; the name is written into request.
   */
  public boolean GetStockNameX(STOCK_NAME_INFO request) {
    this.stockNameData.GetStockName(request);
    return true;
  }

  /**
   * Rebuilds the name, market, contract, category and step tables from their files. When backup is
   * set, the current name list is copied first so handleServerStatus can compare the new list with
   * it. Afterwards active stays false until the next completed data pass.
   */
  private void reloadAll(boolean backup) {
    this.m_bLoadResRawFile = true;

    if (backup) {
      this.backupPending = true;
      this.stockNameData.NewStkNameListBak();
      this.stockNameData.CopyListToBak();
    }

    // Each table is rebuilt the same way: delete its file, clear its memory, then load.
    this.stockNameData.DelFile();
    this.stockNameData.Clear();

    this.stockNameData.NewStkNameList();
    this.stockNameData.loadFile();
    this.stockNameData.ClearAll();
    this.stockNameData.InitialStockName();
    this.stockNameData.loadFile2();
    this.stockNameData.LoadContractFile();
    this.stockNameData.DelFutureMapIDFile();
    this.stockNameData.ClearFutureMapIDTmp();
    this.stockNameData.ClearFutureMapID();
    this.stockNameData.loadFutureMapIDFile();

    this.marketInfo.DelFile();
    this.marketInfo.ClearData();
    this.marketInfo.loadFile();

    this.contractInfo.deleteFile();
    this.contractInfo.ClearData();
    this.contractInfo.loadFile();

    this.marketCategory.DelFile();
    this.marketCategory.ClearTmp();
    this.marketCategory.Clear();
    this.marketCategory.load();
    this.marketCategory.loadMain();
    this.marketCategory.loadTable();

    this.stepTable.DelFile();
    this.stepTable.load();

    this.m_bLoadResRawFile = false;
    this.stockListLoaded = true;
    this.active = false;
  }

  /**
   * The same rebuild as reloadAll, but with no backup and without touching active or
   * stockListLoaded. handleServerStatus calls it when verification fails a second time.
   */
  private void reloadCore() {
    this.m_bLoadResRawFile = true;

    this.stockNameData.DelFile();
    this.stockNameData.Clear();
    this.stockNameData.NewStkNameList();
    this.stockNameData.loadFile();
    this.stockNameData.ClearAll();
    this.stockNameData.InitialStockName();
    this.stockNameData.loadFile2();
    this.stockNameData.LoadContractFile();
    this.stockNameData.DelFutureMapIDFile();
    this.stockNameData.ClearFutureMapIDTmp();
    this.stockNameData.ClearFutureMapID();
    this.stockNameData.loadFutureMapIDFile();

    this.marketInfo.DelFile();
    this.marketInfo.ClearData();
    this.marketInfo.loadFile();

    this.contractInfo.deleteFile();
    this.contractInfo.ClearData();
    this.contractInfo.loadFile();

    this.marketCategory.DelFile();
    this.marketCategory.ClearTmp();
    this.marketCategory.Clear();
    this.marketCategory.load();
    this.marketCategory.loadMain();
    this.marketCategory.loadTable();

    this.stepTable.DelFile();
    this.stepTable.load();

    this.m_bLoadResRawFile = false;
  }

  /**
   * Drops all tick, minute, saved and request data for the current tradeDate, resets every slot's
   * trackers and unsubscribes all slots through clearRequest. It always returns true.
   */
  private boolean clearAllStockCaches() {
    this.m_bLoadResRawFile = true;
    this.backupPending = false;
    this.allTick.Clear();
    this.minTick.Clear();
    this.stockData.Clear();
    this.apRequestData.Clear();
    this.stockTick.ClearPriceVolumeTradeDate(this.tradeDate, true);
    // false is the same state that UpdateStatus sets for statuses 0 and 1.
    this.rtPriceList.SetStkStatus(false);
    this.rtPriceList.ClearTradeDate(this.tradeDate, true);
    this.bidAskArrays.resetAll();
    clearRequest();

    Notify((short) 1023, 0, null);
    return true;
  }

  /**
   * A positive sequence reports its contract group's dates; zero or negative reports tradeDate for
   * both. Packed dates fit in an int.
   */
  private void fillTradeDate(STOCK_DATA_TRADEDATE reply) {
    int stockID = reply.StkSeq;
    if (stockID > 0) {
      int group = GetContractGroup(stockID);
      reply.wOpenDay = (int) this.groupOpenDate[group];
      reply.wTradeDay = (int) this.groupTradeDate[group];
    } else {
      reply.wOpenDay = (int) this.tradeDate;
      reply.wTradeDay = (int) this.tradeDate;
    }
  }

  /**
   * Computes DealFlag and FutureFlag. DealFlag starts as the group's accessCount + 1, and a
   * matching contract pause gives 9. A price-steady stop gives 11 for a market-wide or
   * contract-wide stop and 10 for a single item, but never replaces 9.
   */
  private void fillDealFlag(STOCK_DEAL_FLAG reply) {
    int internalIndexID = reply.StkSeq;
    boolean pmFlag = false;
    int group = 0;
    int contractID = -1;
    // Non-positive sequences use group 0's status.
    if (internalIndexID > 0) {
      group = GetContractGroup(internalIndexID);
      if (this.m_Group[group] != null) {
        this.m_Status = this.m_Group[group];
      } else {
        if (this.m_Group[0] == null) {
          this.m_Group[0] = new TwFutureStockServiceDataClient.STOCKDATA_ACCESS_STATUS();
        }
        this.m_Status = this.m_Group[0];
      }
    } else {
      if (this.m_Group[0] == null) {
        this.m_Group[0] = new TwFutureStockServiceDataClient.STOCKDATA_ACCESS_STATUS();
      }
      this.m_Status = this.m_Group[0];
    }

    // With no contract ID no pause can apply, so DealFlag is just accessCount + 1.
    if (this.stockNameData.GetContractID(internalIndexID, this.numberBuffer)) {
      contractID = this.numberBuffer.getShort();
      pmFlag = this.stockNameData.GetPMFlag(internalIndexID);
      if (this.contractPause.ContractPause[contractID]) {
      //If contract pause, return pause
        if (this.contractPause.OpenDate[contractID] == this.groupOpenDate[group]) {
          // PM items are paused when PauseStatus is 1 and the rest when it is 0, the same rule
          // processReadStockData uses.
          if (pmFlag) {
            if (this.contractPause.PauseStatus[contractID] == 1)
              reply.DealFlag = 9;
            else
              reply.DealFlag = (byte) (this.m_Status.accessCount + 1);
          }
          else {
            if (this.contractPause.PauseStatus[contractID] == 0)
              reply.DealFlag = 9;
            else
              reply.DealFlag = (byte) (this.m_Status.accessCount + 1);
          }
        }
        else {
          reply.DealFlag = (byte) (this.m_Status.accessCount + 1);
        }
      }
      else {
          reply.DealFlag = (byte) (this.m_Status.accessCount + 1);
      }

      // The stop table is chosen by the PM flag, as in processReadStockData.
      if (pmFlag) {
        if (this.pausePriceSteadyMarket1.StopAll) {
          if (reply.DealFlag != 9) reply.DealFlag = 11;
        }
        else if (this.pausePriceSteadyMarket1.ContractID[contractID]) {
          if (reply.DealFlag != 9) reply.DealFlag = 11;
        }
        else if (this.pausePriceSteadyMarket1.InternalID[internalIndexID]) {
          if (reply.DealFlag != 9) reply.DealFlag = 10;
        }
      } else {
        if (this.pauseSteady.StopAll) {
          if (reply.DealFlag != 9) reply.DealFlag = 11;
        }
        else if (this.pauseSteady.ContractID[contractID]) {
          if (reply.DealFlag != 9) reply.DealFlag = 11;
        }
        else if (this.pauseSteady.InternalID[internalIndexID]) {
          if (reply.DealFlag != 9) reply.DealFlag = 10;
        }
      }
    }
    else reply.DealFlag = (byte) (this.m_Status.accessCount + 1);

    // TSEFlag and OTCFlag are always 0 here. FutureFlag is 3 when stockAccessFlag is 1 and the
    // level is not 3; otherwise it is 1 or 2 for levels 1 and 2, else 0.
    reply.TSEFlag = 0;
    reply.OTCFlag = 0;
    if (this.m_Status.stockAccessFlag == 1) {
      if (this.m_Status.accessLevel != 3)
        reply.FutureFlag = 3;
      else
        reply.FutureFlag = 0;
    }
    else if (this.m_Status.accessLevel == 1)
      reply.FutureFlag = 1;
    else if (this.m_Status.accessLevel == 2)
      reply.FutureFlag = 2;
    else
      reply.FutureFlag = 0;
  }

  /**
   * Only a change does anything: the caches are cleared, the server receives both current flags
   * through request 600, and the settings file is rewritten.
   */
  private void setTickType(FUTURE_TICK_TYPE command) {
    if (this.tickTypeFlag != command.TickType) {
      this.tickTypeFlag = command.TickType;
      clearAllStockCaches();

      TRS_REQUEST_SKYENC_STOCK_TICK_TIME request = new TRS_REQUEST_SKYENC_STOCK_TICK_TIME();
      request.TypeFlag = this.tickTypeFlag;
      request.TimeFlag = this.tickTimeFlag;

      Request(600, request);
      saveSettings();
    }
  }

  /**
   * Same as setTickType, for the time flag.
   */
  private void setTickTime(FUTURE_TICK_TIME command) {
    if (this.tickTimeFlag != command.TickTime) {
      this.tickTimeFlag = command.TickTime;
      clearAllStockCaches();

      TRS_REQUEST_SKYENC_STOCK_TICK_TIME request = new TRS_REQUEST_SKYENC_STOCK_TICK_TIME();
      request.TypeFlag = this.tickTypeFlag;
      request.TimeFlag = this.tickTimeFlag;

      Request(600, request);
      saveSettings();
    }
  }

  /**
   * Fills minute bars from nStartIndex to nEndIndex. The reply's arrays are indexed by the
   * absolute minute index, and the count is capped by dealCount and by wTime.length counted from
   * nStartIndex. For example, dealCount 10, start 8 and end 20 read 8 and 9, giving nCount 2 and
   * bEnd true.
   */
  private void fillMinTick(STOCK_TICK_MIN reply) {
    reply.nCount = 0;
    int internalIndexID = reply.wInternalID;
    // nCount is already 0, so the early returns report an empty reply with bEnd unset.
    if ((internalIndexID >= 32768) || (internalIndexID <= 0)) {
      return;
    }
    int realID = this.stockNameData.getRealFutureMapID(internalIndexID);
    internalIndexID = realID > 0 ? realID : internalIndexID;

    if ((reply.wTime == null) || (reply.lOpen == null) || (reply.lHigh == null) ||
      (reply.lLow == null) || (reply.lPrice == null) || (reply.lVol == null)) {
      return;
    }
    TRS_STRUCT_STOCK_DATA stockDataPtr = this.stockData.GetStkSavePtr(internalIndexID);
    if (stockDataPtr == null) return;
    // Bars are offsets from the saved reference price, so without it nothing can be converted.
    if (stockDataPtr.lRefPrice == -2147483648) return;

    // When this item's push slot is also its request slot, the buffered ticks are flushed first so
    // the read includes them.
    int tickSeq = findPushSlot(internalIndexID);
    if (tickSeq == findInternalIndex(internalIndexID)) {
      flushSlotBySeq(tickSeq, internalIndexID);
    }
    // maskCode (the step ID) must be taken before GetDotNum reuses numberBuffer. dotNumber is read
    // even if GetStepID failed, but it is only used when ok is true.
    boolean ok = this.stockNameData.GetStepID(internalIndexID, this.numberBuffer);
    short maskCode = this.numberBuffer.getShort();
    this.stepTable.GetDotNum(maskCode, this.numberBuffer);
    short dotNumber = this.numberBuffer.getShort();

    STOCK_NAME_INFO pName = new STOCK_NAME_INFO();
    pName.StockSeq = internalIndexID;
    this.stockNameData.GetStockName(pName);

    reply.nCount = 0;
    reply.bEnd = false;

    // GetTickInfo loads this item's bars before GetDealCount and GetDealTick use them.
    this.minTick.GetTickInfo(internalIndexID);

    int dealCount = this.minTick.GetDealCount(internalIndexID);
    if (ok) {
      int maxTickCount = reply.wTime.length;
      reply.byDotNum = ((byte) dotNumber);
      if (stockDataPtr.lRefPrice != -2147483648) {
        for (int index = reply.nStartIndex; (index < dealCount) && (index <= reply.nEndIndex) && (index - reply.nStartIndex < maxTickCount); index++)
        {
          this.minTick.GetDealTick(index, reply);
          // Each non-empty price is offset plus reference, then converted; for example, reference
          // 1000 and an open of 4 give the real price of 1004.
          if (reply.lOpen[index] != -2147483648) {
            this.stepTable.GetRealPrice(maskCode, reply.lOpen[index] + stockDataPtr.lRefPrice, this.numberBuffer);
            reply.lOpen[index] = this.numberBuffer.getLong();
          }
          if (reply.lHigh[index] != -2147483648) {
            this.stepTable.GetRealPrice(maskCode, reply.lHigh[index] + stockDataPtr.lRefPrice, this.numberBuffer);
            reply.lHigh[index] = this.numberBuffer.getLong();
          }
          if (reply.lLow[index] != -2147483648) {
            this.stepTable.GetRealPrice(maskCode, reply.lLow[index] + stockDataPtr.lRefPrice, this.numberBuffer);
            reply.lLow[index] = this.numberBuffer.getLong();
          }
          if (reply.lPrice[index] != -2147483648) {
            this.stepTable.GetRealPrice(maskCode, reply.lPrice[index] + stockDataPtr.lRefPrice, this.numberBuffer);
            reply.lPrice[index] = this.numberBuffer.getLong();
          }

          reply.nCount += 1;

          // Reaching the last stored bar ends the series.
          if (index == dealCount - 1) {
            reply.bEnd = true;
          }
        }
      }
    }

    // An empty reply also ends the series, so callers stop asking.
    if (reply.nCount == 0)
      reply.bEnd = true;
  }

  /**
   * Fills up to 64 all-tick rows from nStartIndex to nEndIndex, packed into the reply from index
   * 0. If OperType is set and any row in the range is empty, the server is asked for that range
   * instead, and the reply stays empty with bEnd unset.
   */
  private void fillAllTick(STOCK_TICK_ALL reply) {
    reply.nCount = 0;
    int stockID = reply.wInternalID;
    if ((stockID >= 32768) || (stockID <= 0)) {
      return;
    }
    int stockIDX = this.stockNameData.getRealFutureMapID(stockID);
    if (stockIDX > 0) {
      stockID = stockIDX;
    }
    if ((reply.wTime == null) || (reply.lBid == null) || (reply.lAsk == null) ||
      (reply.lPrice == null) || (reply.lVol == null) || (reply.lTotVol == null)) {
      return;
    }
    TRS_STRUCT_STOCK_DATA stockDataPtr = this.stockData.GetStkSavePtr(stockID);
    if (stockDataPtr == null) return;
    if (stockDataPtr.lRefPrice == -2147483648) return;

    int tickIndex = findPushSlot(stockID);
    if (tickIndex == findInternalIndex(stockID)) {
      flushSlotBySeq(tickIndex, stockID);
    }
    // The item's ticks are loaded before GetAllDealTick reads them.
    this.allTick.SetDedCache(stockID);
    this.allTick.GetTickInfo(stockID);

    // TotalRecord in the saved record is the tick count.
    int tickCount = stockDataPtr.TotalRecord;
    boolean ok = this.stockNameData.GetStepID(stockID, this.numberBuffer);
    short mask = this.numberBuffer.getShort();

    if (ok) {
      ok = this.stepTable.GetDotNum(mask, this.numberBuffer);
      short dotNum = this.numberBuffer.getShort();
      if (ok) {
        reply.byDotNum = ((byte) dotNum);

        if (stockDataPtr.lRefPrice != -2147483648) {
          // An empty tick in the requested range means the range has to be requested again
          boolean hasEmptyTick = false;
          // For example, start 100, end 200 and 300 ticks scan rows 100 to 163, the 64-row cap.
          for (int index = reply.nStartIndex; (index < tickCount) && (index <= reply.nEndIndex) && (index - reply.nStartIndex < 64); index++) {
            this.tickStruct.clear();
            this.allTick.GetAllDealTick(stockID, index, this.tickStruct);
            if ((this.tickStruct.Bid == 0) && (this.tickStruct.Ask == 0) && (this.tickStruct.Price == 0) && (this.tickStruct.Volume == 0L))
            {
              hasEmptyTick = true;
              break;
            }
          }

          // Without OperType, empty rows are skipped and the rest are served; with it, one empty
          // row sends a request to the server instead.
          if ((!reply.OperType) || (!hasEmptyTick)) {
            for (int index = reply.nStartIndex; (index < tickCount) && (index <= reply.nEndIndex) && (index - reply.nStartIndex < 64); index++)
            {
              this.allTick.GetAllDealTick(stockID, index, this.tickStruct);

              if ((this.tickStruct.Bid == 0) && (this.tickStruct.Ask == 0) && (this.tickStruct.Price == 0) && (this.tickStruct.Volume == 0L)) {
                continue;
              }
              // 0xFFFFFFFF is the int -1, so the AND leaves Bid unchanged and lBid is simply Bid
              // widened.
              long lBid = this.tickStruct.Bid & 0xFFFFFFFF;
              // Bid and ask are shown only on rows that carry a price.
              if ((lBid != -2147483648) && (this.tickStruct.Price != -2147483648)) {
                this.stepTable.GetRealPrice(mask, this.tickStruct.Bid + stockDataPtr.lRefPrice, this.numberBuffer);
                lBid = this.numberBuffer.getLong();
              } else {
                lBid = -2147483648;
              }
              long lAsk = this.tickStruct.Ask & 0xFFFFFFFF;
              if ((lAsk != -2147483648) && (this.tickStruct.Price != -2147483648)) {
                this.stepTable.GetRealPrice(mask, this.tickStruct.Ask + stockDataPtr.lRefPrice, this.numberBuffer);
                lAsk = this.numberBuffer.getLong();
              } else {
                lAsk = -2147483648;
              }
              long lPrice;
              if (this.tickStruct.Price != -2147483648) {
                this.stepTable.GetRealPrice(mask, this.tickStruct.Price + stockDataPtr.lRefPrice, this.numberBuffer);
                lPrice = this.numberBuffer.getLong();
              } else {
                lPrice = -2147483648;
              }
              // Rows are written at nCount, so skipped empty rows leave no gap in the reply.
              reply.wTime[reply.nCount] = this.tickStruct.Time;
              reply.wSecond[reply.nCount] = this.tickStruct.Second;
              reply.lBid[reply.nCount] = lBid;
              reply.lAsk[reply.nCount] = lAsk;
              reply.lPrice[reply.nCount] = lPrice;
              reply.lVol[reply.nCount] = this.tickStruct.Volume;
              reply.lTotVol[reply.nCount] = this.tickStruct.TotVol;

              reply.nCount += 1;
            }
          } else {
            // Asks for end - start + 1 ticks, so 100 to 163 asks for 64.
            this.apRequestData.requestPartialTick(reply.byServiceID, stockID, reply.nStartIndex, reply.nEndIndex - reply.nStartIndex + 1);

            reply.nCount = 0;
            return;
          }
        }
      }
    }

    // Reached after a served range and after a failed step lookup.
    reply.bEnd = true;
  }

  /**
   * Reports the saved tick count; an out-of-range or unsaved item leaves StkCount as it was.
   */
  public void processReadStockCount(STOCK_DATA_COUNT reply)
  {
    int nStkSeq = reply.StkSeq;
    if ((nStkSeq >= 32768) || (nStkSeq <= 0)) {
      return;
    }
    int nStkSeqX = this.stockNameData.getRealFutureMapID(nStkSeq);
    if (nStkSeqX > 0) {
      nStkSeq = nStkSeqX;
    }
    TRS_STRUCT_STOCK_DATA stockDataPtr = this.stockData.GetStkSavePtr(nStkSeq);
    if (stockDataPtr == null) return;
    reply.StkCount = stockDataPtr.TotalRecord;
  }

  /**
   * Fills market, category and category count for an item. The market's category data is looked up
   * only when GetMarketID returns something other than -1, but the count is queried either way.
   */
  private void fillCategory(STOCK_CATEGORY reply)
  {
    STOCK_GROUP_INFO stockGroup = new STOCK_GROUP_INFO();
    stockGroup.StkSeq = reply.StkSeq;
    this.stockNameData.GetCategoryID(stockGroup);
    reply.MarketID = stockGroup.MarketID;
    reply.CategoryID = stockGroup.GroupSeq;

    short markerID = this.stockNameData.GetMarketID(reply.StkSeq);
    if (markerID != -1) {
      this.marketCategory.GetMarketCategoryData(markerID, reply);
    }
    reply.CategoryCount = ((short)this.stockNameData.GetCategoryCount(markerID, reply.CategoryID));
  }

  /**
   * Turns the top rate into a rise offset from lRefPrice. A real reference of 100 with rate 7
   * gives 100 + 700/100 = 107; GetLevelPrice mode 1 moves that onto a price step, and the result
   * minus lRefPrice is returned. A rate of 0 uses 7, and a failed lookup returns the no-data
   * value.
   */
  private long calcLimitOffset(int internalIndexID, long lRefPrice) {
    if (this.stockNameData.GetStepID(internalIndexID, this.numberBuffer)) {
      byte stepID = this.numberBuffer.getByte();
      if (this.stepTable.GetRealPrice(stepID, lRefPrice, this.numberBuffer)) {
        int upperRate = this.topBottomRate.TopRate > 0 ? this.topBottomRate.TopRate : 7;
        long envUp = this.numberBuffer.getLong();
        // Integer division: with 105 and rate 7 this adds 735/100 = 7, not 7.35.
        envUp += envUp * upperRate / 100L;
        this.stepTable.GetLevelPrice(stepID, envUp, this.numberBuffer, 1);
        envUp = this.numberBuffer.getLong();
        return envUp - lRefPrice;
      }
    }
    return -2147483648;
  }

/**
 * 台湾股子系统数据管理器，通过该类，可以得到实时的股市信息
 */

    private long getBottomRateGap(int nStkSeq, long lPrice) {
        // Counterpart of calcLimitOffset for the fall price. 100 with rate 7 gives 100 - 7 = 93;
        // GetLevelPrice mode 2 moves that onto a step, and the difference from lPrice, normally
        // negative, is returned. Failed lookups give the no-data value.
        if (stockNameData.GetStepID(nStkSeq, numberBuffer)) {
            byte stepID = numberBuffer.getByte();
            if (stepTable.GetRealPrice(stepID, lPrice, numberBuffer)) {
                int nBottomRate = (topBottomRate.BottomRate > 0 ? topBottomRate.BottomRate : 7);
                long price = numberBuffer.getLong();
                long lBottomRate = price - (price * (long) nBottomRate / 100L);
                stepTable.GetLevelPrice(stepID, lBottomRate, numberBuffer, 2);
                lBottomRate = numberBuffer.getLong();
                return (lBottomRate - lPrice);
            }
        }
        return -2147483648L;
    }

    // Scans the minute ticks of a stock for gaps and records them in StkHole
    public void SearchStockHole(int nStkSeq, TRS_STRUCT_STOCK_HOLE StkHole, long lFilterValue) {
        // Records gaps in an item's minute bars. HoleNum counts on from the caller's value, and
        // StartTime/EndTime hold minute indexes, with EndTime 0 meaning to the end. More than 128
        // gaps collapse into one gap 0..0, and a gap at minute 0 returns at once. An item with no
        // gap whose ticks are downloaded gets HoleNum -1.
        int i;
        int nLastTime;
        boolean nHole;
        // Unlike most checks, this one accepts sequence 0.
        if (nStkSeq > 32767 || nStkSeq < 0) {
            return;
        }
        int dealCount;

        // Both labelled blocks end at the same place, the final pass below. holeFull is left when
        // the 128 cap is hit, needNotify after a normal scan of stored bars.
        needNotify:
        {
            holeFull:
            {
                minTickBuffer.clear();
                nLastTime = 0;
                nHole = false;
                minTick.GetTickInfo(nStkSeq);
                // With no stored bars, the price list is read with flag 2048, the flag
                // updateNecessaryData saves with, and the store is checked again.
                if (minTick.GetDealCount(nStkSeq) == 0) {
                    prevStockData.wInternalID = nStkSeq;
                    prevStockData.lUpdateFg = 2048L;
                    rtPriceList.GetRTPrice(prevStockData, 1);
                    dealCount = minTick.GetDealCount(nStkSeq);
                    if (dealCount != 0) {
                        //分钟数据有改变时发分笔更新通知
                        Notify((short) 1014, nStkSeq, null);
                    }
                    for (i = 0; i < dealCount; i++) {
                        minTick.GetDealTick(i, minTickBuffer);
                        // A bar counts as a gap when it has no open, when its time is not its own
                        // index, or when it has no volume while no gap is open.
                        if (minTickBuffer.lOpen[i] == -2147483648L ||
                                minTickBuffer.wTime[i] != i || (minTickBuffer.lVol[i] == 0 && nHole == false)) {
                            if (i == 0) {
                                return;
                            }
                            if (StkHole.HoleNum >= 128) {
                                nHole = true;
                                break holeFull;
                            }
                            StkHole.HoleNum++;
                            nLastTime = i;
                            nHole = true;
                        } else if (minTickBuffer.wTime[i] != 0 && nHole) {
                            if (nLastTime != 0) {
                                nLastTime--;
                            }
                            StkHole.StartTime[StkHole.HoleNum - 1] = nLastTime;
                            StkHole.EndTime[StkHole.HoleNum - 1] = i;
                            nHole = false;
                        }
                    }
                } else {
                    // With filter bit 1, a bar with no prices or with a matching time and volume
                    // is fine. The first other bar triggers one price-list refresh before the
                    // scan.
                    if (((lFilterValue & 1L) == 1L)) {
                        for (i = 0; i < 1500; i++) {
                            minTick.GetDealTick(i, minTickBuffer);
                            if ((minTickBuffer.lOpen[i] == -2147483648L &&
                                    minTickBuffer.lHigh[i] == -2147483648L &&
                                    minTickBuffer.lLow[i] == -2147483648L &&
                                    minTickBuffer.lPrice[i] == -2147483648L) ||
                                    (minTickBuffer.wTime[i] == i &&
                                            minTickBuffer.lVol[i] != 0)) {
                                continue;
                            } else {
                                prevStockData.wInternalID = nStkSeq;
                                prevStockData.lUpdateFg = 2048L;
                                rtPriceList.GetRTPrice(prevStockData, 1);
                                break;
                            }
                        }
                        dealCount = minTick.GetDealCount(nStkSeq);
                        for (i = 0; i < dealCount; i++) {
                            minTick.GetDealTick(i, minTickBuffer);
                            if ((minTickBuffer.lOpen[i] != -2147483648L ||
                                    minTickBuffer.lHigh[i] != -2147483648L ||
                                    minTickBuffer.lLow[i] != -2147483648L ||
                                    minTickBuffer.lPrice[i] != -2147483648L)) {
                                if ((minTickBuffer.wTime[i] != i && minTickBuffer.wTime[i] != 0) ||
                                        (minTickBuffer.lVol[i] == 0 && nHole == false)) {
                                    if (i == 0) {
                                        return;
                                    }
                                    if (StkHole.HoleNum >= 128) {
                                        nHole = true;
                                        break holeFull;
                                    }
                                    StkHole.HoleNum++;
                                    nLastTime = i;
                                    nHole = true;
                                } else if (minTickBuffer.wTime[i] != 0 && nHole) {
                                    if (nLastTime != 0) {
                                        nLastTime--;
                                    }
                                    StkHole.StartTime[StkHole.HoleNum - 1] = nLastTime;
                                    StkHole.EndTime[StkHole.HoleNum - 1] = i;
                                    nHole = false;
                                }
                            }
                        }
                    } else {
                        // Without bit 1, a bar also needs an open to count as filled, and an open
                        // gap closes only on a bar that has an open.
                        for (i = 0; i < 1500; i++) {
                            minTick.GetDealTick(i, minTickBuffer);
                            if ((minTickBuffer.lOpen[i] == -2147483648L &&
                                    minTickBuffer.lHigh[i] == -2147483648L &&
                                    minTickBuffer.lLow[i] == -2147483648L &&
                                    minTickBuffer.lPrice[i] == -2147483648L) ||
                                    (minTickBuffer.lOpen[i] != -2147483648L &&
                                            minTickBuffer.wTime[i] == i && minTickBuffer.lVol[i] != 0)) {
                                continue;
                            } else {
                                prevStockData.wInternalID = nStkSeq;
                                prevStockData.lUpdateFg = 2048L;
                                rtPriceList.GetRTPrice(prevStockData, 1);
                                break;
                            }
                        }
                        dealCount = minTick.GetDealCount(nStkSeq);
                        for (i = 0; i < dealCount; i++) {
                            minTick.GetDealTick(i, minTickBuffer);
                            if (minTickBuffer.lOpen[i] != -2147483648L ||
                                    minTickBuffer.lHigh[i] != -2147483648L ||
                                    minTickBuffer.lLow[i] != -2147483648L ||
                                    minTickBuffer.lPrice[i] != -2147483648L ||
                                    nHole) {
                                if ((minTickBuffer.lOpen[i] == -2147483648L && nHole == false) ||
                                        (minTickBuffer.wTime[i] != i && minTickBuffer.wTime[i] != 0) ||
                                        (minTickBuffer.lVol[i] == 0 && nHole == false)) {
                                    if (i == 0) {
                                        return;
                                    }
                                    if (StkHole.HoleNum >= 128) {
                                        nHole = true;
                                        break holeFull;
                                    }
                                    StkHole.HoleNum++;
                                    nLastTime = i;
                                    nHole = true;
                                } else if (minTickBuffer.wTime[i] != 0 && nHole &&
                                        minTickBuffer.lOpen[i] != -2147483648L) {
                                    if (nLastTime != 0) {
                                        nLastTime--;
                                    }
                                    StkHole.StartTime[StkHole.HoleNum - 1] = nLastTime;
                                    StkHole.EndTime[StkHole.HoleNum - 1] = i;
                                    nHole = false;
                                }
                            }
                        }
                    }
                    break needNotify;
                }
            }
        }
        // Too many gaps: the caller gets a single gap from minute 0 to the end.
        if (StkHole.HoleNum >= 128) {
            StkHole.StartTime[0] = 0;
            StkHole.EndTime[0] = 0;
            StkHole.HoleNum = 1;
            return;
        }
        // A gap still open at the end runs to the end (EndTime 0).
        if (nHole) {
            if (nLastTime != 0) {
                nLastTime--;
            }
            StkHole.StartTime[StkHole.HoleNum - 1] = nLastTime;
            StkHole.EndTime[StkHole.HoleNum - 1] = 0;
        } else {
            // No gap found: if ticks were never downloaded, one gap from the last scanned minute
            // (i - 1, or 0) to the end is reported. If they were downloaded, HoleNum -1 says there
            // is nothing to fetch.
            if (StkHole.HoleNum == 0) {
                if (!stockData.GetStkSavePtr(nStkSeq).TickDownLoad) {
                    if (i == 0) {
                        StkHole.StartTime[0] = i;
                    } else {
                        StkHole.StartTime[0] = i - 1;
                    }
                    StkHole.EndTime[0] = 0;
                    StkHole.HoleNum++;
                } else {
                    StkHole.HoleNum = -1;
                }
            } else {
                // When gaps were found, one more gap from the last scanned minute to the end is
                // added after them.
                if (i == 0) {
                    StkHole.StartTime[StkHole.HoleNum] = i;
                } else {
                    StkHole.StartTime[StkHole.HoleNum] = i - 1;
                }
                StkHole.EndTime[StkHole.HoleNum] = 0;
                StkHole.HoleNum++;
            }
        }
    }

    /**
     * Adds the filter's items to m_ReqData, reference-counting each slot. It fills reqBroadcast
     * with the items that need a broadcast request: new items, and existing items whose filter
     * gained a field group. A full table, or a filter of 128 or more items, unsubscribes
     * everything through clearRequest.
     */
    private void addStocksToRequest(StockBroadcastFilter filterData, TRS_STRUCT_REQ_BROADCAST reqBroadcast) {
        int i, j, m;
        int nKeepNum;
        int nStkPos;
        int nKeepStk;
        boolean bAddBc, bQuit;

        nKeepNum = 0;
        bQuit = false;

        // 2 means nothing changed; it becomes 0 only when an item is queued below.
        m_ReqData.AddDel = 2;
        if (filterData.sStkCount < 128 &&
                m_ReqData.InternalNum < 128) {
            stockLoop:
            for (i = 0; i < filterData.sStkCount; i++) {
                // Non-positive IDs in the list are skipped.
                if (filterData.nStkIDList[i] > 0) {
                    // slot already holding this stock, and the stock to broadcast again if new flags were added
                    nStkPos = -1;
                    nKeepStk = -1;

                    // A matching slot gets Count + 1. When its filter differs, the new filter is
                    // OR-ed in, and the item is queued only if it now asks for a field group the
                    // slot lacked before.
                    for (j = 0; j < 128; j++) {
                        if (filterData.nStkIDList[i] == m_ReqData.InternalID[j]) {
                            if (m_ReqData.Filter[j] != filterData.lFilterValue) {
                                bAddBc = false;
                                // The groups checked here, {0x1,0x10}, {0x4,0x200}, 0x400,
                                // {0x2,0x20,0x8}, {0x40,0x80} and 0x8000, are the ones
                                // applyBroadcastFilter turns into stockIDs bits; the remaining
                                // checks cover the old-tick fields.
                                if (((filterData.lFilterValue & 0x1L) != 0 || (filterData.lFilterValue & 0x10L) != 0) &&
                                        ((m_ReqData.Filter[j] & 0x1L) == 0 && (m_ReqData.Filter[j] & 0x10L) == 0)) {
                                    bAddBc = true;
                                }

                                // This group uses || on the stored side, so the item is queued
                                // unless the slot already has both 0x4 and 0x200.
                                if (((filterData.lFilterValue & 0x4L) != 0 || (filterData.lFilterValue & 0x200L) != 0) &&
                                        ((m_ReqData.Filter[j] & 0x4L) == 0 || (m_ReqData.Filter[j] & 0x200L) == 0)) {
                                    bAddBc = true;
                                }

                                if ((filterData.lFilterValue & 0x400L) != 0 && (m_ReqData.Filter[j] & 0x400L) == 0) {
                                    bAddBc = true;
                                }

                                if (((filterData.lFilterValue & 0x2L) != 0 || (filterData.lFilterValue & 0x20L) != 0 || (filterData.lFilterValue & 0x8L) != 0) &&
                                        ((m_ReqData.Filter[j] & 0x2L) == 0 && (m_ReqData.Filter[j] & 0x20L) == 0 && (m_ReqData.Filter[j] & 0x8L) == 0)) {
                                    bAddBc = true;
                                }
                                if (((filterData.lFilterValue & 0x40L) != 0 || (filterData.lFilterValue & 0x80L) != 0) &&
                                        ((m_ReqData.Filter[j] & 0x40L) == 0 && (m_ReqData.Filter[j] & 0x80L) == 0)) {
                                    bAddBc = true;
                                }

                                if ((filterData.lFilterValue & 0x8000L) != 0 && (m_ReqData.Filter[j] & 0x8000L) == 0) {
                                    bAddBc = true;
                                }

                                if ((filterData.lFilterValue & 0x200000000L) != 0 && (m_ReqData.Filter[j] & 0x200000000L) == 0) {
                                    bAddBc = true;
                                }

                                if ((filterData.lFilterValue & 0x80000L) != 0 && (m_ReqData.Filter[j] & 0x80000L) == 0) {
                                    bAddBc = true;
                                }

                                if ((filterData.lFilterValue & 0x100000L) != 0 && (m_ReqData.Filter[j] & 0x100000L) == 0) {
                                    bAddBc = true;
                                }

                                if ((filterData.lFilterValue & 0x100000000L) != 0 && (m_ReqData.Filter[j] & 0x100000000L) == 0) {
                                    bAddBc = true;
                                }

                                if ((filterData.lFilterValue & 0x1000000L) != 0 && (m_ReqData.Filter[j] & 0x1000000L) == 0) {
                                    bAddBc = true;
                                }

                                m_ReqData.Filter[j] |= filterData.lFilterValue;
                                m_ReqData.Count[j]++;
                                if (bAddBc) {
                                    nKeepStk = m_ReqData.InternalID[j];
                                } else {
                                    nKeepStk = -1;
                                }
                            } else {
                                nKeepStk = -1;
                                m_ReqData.Count[j]++;
                            }
                            nStkPos = j;
                            break;
                        }
                    }

                    // If the last slot is occupied and no slot matched, there is no room, so every
                    // subscription is dropped.
                    if (j >= 128 && nStkPos == -1) {
                        if (m_ReqData.InternalID[128 - 1] > 0) {
                            bQuit = true;
                        }
                    }

                    if (bQuit) {
                        clearRequest();
                        return;
                    }

                    if (nStkPos == -1) {
                        // The first slot with InternalID 0 is free.
                        for (m = 0; m < 128; m++) {
                            if (m_ReqData.InternalID[m] == 0) {
                                break;
                            }
                        }
                        if (m >= 128) {
                            break stockLoop;
                        }
                        m_ReqData.Count[m]++;
                        if (m < 128) {
                            m_ReqData.InternalNum++;
                        }
                        // The 128th item clears the whole table instead of filling the last slot.
                        if (m_ReqData.InternalNum >= 128) {
                            m_ReqData.InternalNum = 128 - 1;
                            clearRequest();
                            return;
                        }

                        m_ReqData.Filter[m] = filterData.lFilterValue;
                        m_ReqData.InternalID[m] = filterData.nStkIDList[i];

                        // For each queued entry, AddDelStkSeqRel holds the slot and AddDelStkSeq
                        // the item.
                        m_ReqData.AddDelStkSeqRel[nKeepNum] = (byte) m;
                        m_ReqData.AddDelStkSeq[nKeepNum] = filterData.nStkIDList[i];
                    } else if (nKeepStk != -1) {
                        m_ReqData.AddDelStkSeqRel[nKeepNum] = (byte) nStkPos;
                        m_ReqData.AddDelStkSeq[nKeepNum] = filterData.nStkIDList[i];
                    } else {
                        // An existing item with no new fields only gains a reference.
                        continue;
                    }
                    nKeepNum++;
                }
            }
        } else {
            clearRequest();
            return;
        }

        if (nKeepNum > 0) {
            // 0 tells apRequestData that slots were added.
            m_ReqData.AddDel = 0;
        }
        reqBroadcast.broadcastCount = (short) nKeepNum;
        for (i = 0; i < nKeepNum; i++) {
            reqBroadcast.seqNumbers[i] = m_ReqData.AddDelStkSeq[i];
            reqBroadcast.relativeIDs[i] = m_ReqData.AddDelStkSeqRel[i];
        }
    }

    /**
     * Drops one reference per listed item. A slot whose count reaches 0 is freed and its filter
     * cleared. filterData is rewritten in place to list only the freed items, so an item
     * subscribed twice leaves sStkCount 0 after its first removal. AddDel is 1 if anything was
     * freed.
     */
    private void removeStocksFromRequest(StockBroadcastFilter filterData) {
        int i, j;
        int nKeepNum;
        nKeepNum = 0;
        m_ReqData.AddDel = 2;
        for (i = 0; i < filterData.sStkCount; i++) {
            for (j = 0; j < 128; j++) {
                if (m_ReqData.InternalID[j] != 0) {
                    if (m_ReqData.InternalID[j] == filterData.nStkIDList[i]) {
                        if (m_ReqData.Count[j] > 0) {
                            m_ReqData.Count[j]--;
                            if (m_ReqData.Count[j] == 0) {
                                m_ReqData.AddDel = 1;
                                m_ReqData.InternalID[j] = 0;
                                m_ReqData.AddDelStkSeqRel[nKeepNum] = (byte) j;
                                m_ReqData.AddDelStkSeq[nKeepNum] = filterData.nStkIDList[i];
                                m_ReqData.Filter[j] = 0;
                                nKeepNum++;
                            }
                        }
                    }
                }
            }
        }
        // The freed items replace the caller's list, in order.
        for (j = 0; j < nKeepNum; j++) {
            filterData.nStkIDList[j] = m_ReqData.AddDelStkSeq[j];
        }
        filterData.sStkCount = (short) nKeepNum;
        m_ReqData.InternalNum -= nKeepNum;
        if (m_ReqData.InternalNum < 0) {
            m_ReqData.InternalNum = 0;
        }
        // AddDelStkSeq is cleared after use; AddDelStkSeqRel keeps the freed slots for
        // applyBroadcastFilter.
        for (i = 0; i < filterData.sStkCount; i++) {
            m_ReqData.AddDelStkSeq[i] = 0;
        }
    }


    /**
     * Sends one unbroadcast covering every occupied slot, empties m_ReqData and sends notification
     * 1059.
     */
    private void clearRequest() {
        int i;
        TRS_STRUCT_REQ_BROADCAST reqBroadcast2 = new TRS_STRUCT_REQ_BROADCAST();
        reqBroadcast2.enabled = false;
        reqBroadcast2.broadcastType = 6;
        int nCount = 0;
        for (i = 0; i < 128; i++) {
            if (m_ReqData.InternalID[i] > 0) {
                reqBroadcast2.flags[i] = false;
                reqBroadcast2.seqNumbers[i] = m_ReqData.InternalID[i];
                reqBroadcast2.relativeIDs[i] = (byte) i;
                nCount++;
            }
        }
        reqBroadcast2.broadcastCount = (short) (nCount);
        // Nothing is sent when no slot is occupied, but the table is still cleared.
        if (reqBroadcast2.broadcastCount > 0) {
            apRequestData.requestUnBroadcast(reqBroadcast2);
        }
        m_ReqData.clear();
        Notify((short) 1059, 0, null);
    }

    /**
     * Writes the first matching slot's filter into outValue, to be read back with getLong; returns
     * false if the item is not subscribed.
     */
    private boolean getStockFilter(int internalID, TwnRTStockNumber outValue) {
        int i;
        for (i = 0; i < 128; i++) {
            if (internalID == m_ReqData.InternalID[i]) {
                outValue.setValue(m_ReqData.Filter[i]);
                return true;
            }
        }
        return false;
    }

    /**
     * Sends 1013 for each subscribed item so readers refresh.
     */
    private void notifyStockIds() {
        int i;
        for (i = 0; i < 128; i++) {
            if (m_ReqData.InternalID[i] > 0) {
                Notify((short) 1013, m_ReqData.InternalID[i], null);
            }
        }
    }

    /**
     * Sends a subscription to the server. With allInternalID the whole table is re-sent; otherwise
     * a zero filter unsubscribes the listed items and any other filter adds them. Adds are
     * recorded in m_ReqData even before dataLoaded. The broadcast and old-tick requests go out
     * only once data is loaded and, when dataLoaded2 is set, active.
     */
    private void applyBroadcastFilter(StockBroadcastFilter filterData, boolean allInternalID, boolean delay) {
        int i;
        TRS_STRUCT_REQ_BROADCAST reqBroadcast = new TRS_STRUCT_REQ_BROADCAST();

        if (filterData.sStkCount <= 0 || filterData.sStkCount > 128) {
            return;
        }
        if (allInternalID) {
            m_ReqData.AddDel = 0;
        } else {
            // The unsubscribe path returns before the loaded checks, so it always reaches the
            // server.
            if (filterData.lFilterValue == 0) {
                removeStocksFromRequest(filterData);
                reqBroadcast.enabled = false;
                reqBroadcast.broadcastType = 6;
                reqBroadcast.broadcastCount = filterData.sStkCount;
                for (i = 0; i < reqBroadcast.broadcastCount; i++) {
                    if (m_ReqData.AddDelStkSeqRel[i] < 128 &&
                            m_ReqData.AddDelStkSeqRel[i] >= 0) {
                        reqBroadcast.flags[i] = false;
                        reqBroadcast.seqNumbers[i] = filterData.nStkIDList[i];
                        reqBroadcast.relativeIDs[i] = m_ReqData.AddDelStkSeqRel[i];

                        // Flushes the freed slot's buffered ticks and unbinds the slot from the
                        // item.
                        releaseSlotBySeq(reqBroadcast.relativeIDs[i], reqBroadcast.seqNumbers[i], true);
                    }
                }
                if (reqBroadcast.broadcastCount > 0) {
                    apRequestData.requestUnBroadcast(reqBroadcast);
                }
                return;
            } else {
                addStocksToRequest(filterData, reqBroadcast);
            }
        }

        if (dataLoaded2 && !active) {
            return;
        }

        if (!dataLoaded) {
            return;
        }

        if (delay) {
            reqBroadcast.enabled = true;
        } else {
            reqBroadcast.enabled = false;
        }

        reqBroadcast.broadcastType = 6;
        // Rebuilds the broadcast list from every occupied slot and corrects InternalNum to the
        // count found.
        if (allInternalID) {
            int nKeepNum = 0;
            for (i = 0; i < 128; i++) {
                if (m_ReqData.InternalID[i] > 0) {
                    reqBroadcast.seqNumbers[nKeepNum] = m_ReqData.InternalID[i];
                    reqBroadcast.relativeIDs[nKeepNum] = (byte) i;
                    nKeepNum++;
                }
            }

            reqBroadcast.broadcastCount = (short) nKeepNum;
            if (m_ReqData.InternalNum != nKeepNum) {
                m_ReqData.InternalNum = nKeepNum;
            }
        }

        int nCmpFg = 0;
        long lFilterValue = filterData.lFilterValue;
        // Each item's stockIDs mask comes from its slot's stored filter, which may be wider than
        // the filter just passed in.
        for (i = 0; i < reqBroadcast.broadcastCount; i++) {
            if (getStockFilter(reqBroadcast.seqNumbers[i], numberBuffer)) {
                lFilterValue = numberBuffer.getLong();
                if (reqBroadcast.relativeIDs[i] < 128 && reqBroadcast.relativeIDs[i] >= 0) {
                    reqBroadcast.flags[i] = true;
                    reqBroadcast.stockIDs[i] = 0;
                    // ANDing with ~0L leaves the value unchanged, so this holds only when all 64
                    // bits are set, and the mask becomes 0xBF.
                    if (((lFilterValue & ~0L) == -1L)) {
                        reqBroadcast.stockIDs[i] = 0xBF;
                        nCmpFg = 1;
                        continue;
                    }

                    if ((lFilterValue & 0x1L) != 0 || (lFilterValue & 0x10L) != 0) {
                        reqBroadcast.stockIDs[i] |= 0x80;
                        nCmpFg = 1;
                    }
                    if ((lFilterValue & 0x4L) != 0 || (lFilterValue & 0x200L) != 0) {
                        reqBroadcast.stockIDs[i] |= 0x08 | 0x04;
                        nCmpFg = 1;
                    }
                    if ((lFilterValue & 0x400L) != 0) {
                        reqBroadcast.stockIDs[i] |= 0x02;
                        nCmpFg = 1;
                    }
                    if ((lFilterValue & 0x2L) != 0 || (lFilterValue & 0x20L) != 0 || (lFilterValue & 0x8L) != 0) {
                        reqBroadcast.stockIDs[i] |= 0x01;
                        nCmpFg = 1;
                    }
                    if ((lFilterValue & 0x40L) != 0 || (lFilterValue & 0x80L) != 0) {
                        reqBroadcast.stockIDs[i] |= 0x10;
                        nCmpFg = 1;
                    }
                    if ((lFilterValue & 0x8000L) != 0) {
                        reqBroadcast.stockIDs[i] |= 0x20;
                        nCmpFg = 1;
                    }
                }
            }
        }

        // Nothing is sent unless some item has a mask bit. Push slots are bound first, so
        // updateDealTick finds a buffer for each item. requestID takes the last filter value read.
        if (nCmpFg == 1) {
            for (i = 0; i < reqBroadcast.broadcastCount; i++) {
                assignPushSeq(reqBroadcast.relativeIDs[i], reqBroadcast.seqNumbers[i]);
            }
            reqBroadcast.requestID = (int) lFilterValue;
            apRequestData.SetReqData(m_ReqData);
            apRequestData.requestBroadcast(reqBroadcast, allInternalID);
        }

        // request the old ticks of the stocks whose filter asks for them
        STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
        long lFilterField = 0;
        int nFilterValue2;
        makeTick.Count = 0;
        lFilterValue = filterData.lFilterValue;
        for (i = 0; i < reqBroadcast.broadcastCount; i++) {
            if (allInternalID) {
                if (!getStockFilter(reqBroadcast.seqNumbers[i], numberBuffer)) {
                    continue;
                }

                lFilterValue = numberBuffer.getLong();
            }

            // lFilterField is not reset per item. 0x80000 sets it to 0 and 0x100000 to 2;
            // otherwise later bits are OR-ed onto the previous item's value.
            if ((lFilterValue & 0x80000L) != 0) {
                lFilterField = 0L;
                nFilterValue2 = 1;
            } else {
                nFilterValue2 = 0;
            }

            if ((lFilterValue & 0x100000L) != 0) {
                lFilterField = 2L;
                nFilterValue2 = 1;
            }

            if ((lFilterValue & 0x100000000L) != 0) {
                lFilterField |= 2L;
                nFilterValue2 = 1;
            }

            // With 0x1000000, a full re-request deletes the stored price-volume table first, while
            // a normal add skips items whose table status is 2.
            if ((lFilterValue & 0x1000000L) != 0) {
                lFilterField |= 0x1000000L;

                if (allInternalID == true) {
                    stockTick.DelPriceVolumeData(reqBroadcast.seqNumbers[i]);
                } else if ((stockTick.GetPriceVolumeStatus(reqBroadcast.seqNumbers[i]) == 2)) {
                    continue;
                }
                nFilterValue2 = 1;
            }

            stockNameInfo.StockSeq = (reqBroadcast.seqNumbers[i]);
            GetStockNameX(stockNameInfo);

            // Old ticks are requested only for items with one of these four fields, and each such
            // item is recorded in makeTick.
            if (nFilterValue2 == 1) {
                makeTick.StkSeq[makeTick.Count] = reqBroadcast.seqNumbers[i];
                makeTick.Count++;
                apRequestData.requestOldTick((byte) 6, reqBroadcast.seqNumbers[i], lFilterField);
            }
        }
    }

	/**
	 * The service ID written into nearest-future replies, batch reads and broadcast filters.
	 */
	private static final int FUTURE_SERVICE_ID = 6;

	/**
	 * Caps how many entries convertDealPrice handles per call.
	 */
	private static final int MAX_CONTRACT_COUNT = 63;

	
	/**
	 * Copies price-volume rows nStart..nEnd of an item's table into the reply from index 0,
	 * converting each price from an offset to a real price. For example, nStart 5, nEnd 9 and 7
	 * rows give rows 5 and 6 and Count 2.
	 */
	private void fillPriceVolume(STOCK_PRICE_VOLUME priceData)
	{
		TRS_STRUCT_STOCK_DATA tmpData;

		int stkSeq;
		int stkid;
		short step;
		long refPrice;
		int point, count, pvIndex, pvStkSeq, TotalPointCount, Start, End;

		if ((priceData.StkSeq < 32768) && (priceData.StkSeq > 0))
		{			
			stkSeq = priceData.StkSeq;
			stkid = stockNameData.getRealFutureMapID(stkSeq);
			if (stkid > 0)
				stkSeq = stkid;

			tmpData = this.stockData.GetStkSavePtr(stkSeq);			
			if (tmpData == null)
				return;
			
			refPrice = tmpData.lRefPrice;
			// After widening, the int literal 0x80000000 is -2147483648, the no-data value.
			if (refPrice == 0x80000000)
				return;
			
			this.stockNameData.GetStepID(stkSeq, numberBuffer);
			step = numberBuffer.getShort();

			pvIndex = this.stockTick.FindPriceVolumeIndex(stkSeq);
			pvStkSeq = this.stockTick.GetPriceVolumeSeq(pvIndex);
			// The table found must belong to this item; otherwise the reply is left as it was.
			if (pvStkSeq == stkSeq)
			{
				TotalPointCount = this.stockTick
						.GetPriceVolumeTotalCount(pvIndex);
				priceData.TotCount = (short) TotalPointCount;

				Start = priceData.nStart;
				End = priceData.nEnd;
				point = 0;
				count = 0;

				for (int i = Start; (i <= End) && (i < priceData.TotCount); i++)
				{
					this.stockTick.GetPriceVolume(pvIndex, i, this.stockNumberB,
							this.stockNumberC);

					// lPrice first holds the offset and is then overwritten with the converted
					// price.
					priceData.lPrice[point] = this.stockNumberB.getInt();
					priceData.lVolume[point] = this.stockNumberC.getInt();

					this.stepTable.GetRealPrice(step, refPrice
							+ priceData.lPrice[point], this.numberBuffer);

					priceData.lPrice[point] = this.numberBuffer.getInt();
					
					count++;
					point++;
				}

				priceData.Count = (short) count;
				return;
			}
			else
			{
				return;
			}
		}
	}

	
	/**
	 * Fills an item's day and night session starts, and their lengths in minutes. Contract trade
	 * times are tried first; if the item has no contract, or the first contract lookup fails, the
	 * market's times are used.
	 */
	private void fillTimeData(STOCK_TIME_DATA timeData)
	{
		boolean pmFlag = false;
		boolean isFound = false;
		int stkSeq = 0;
		int tmpStkSeq = 0;

		short AMStartTime =0;
		short AMDealEndTime=0;
		short PMStartTime=0;
		short PMDealEndTime=0;
		short contractID=0;

		int marketID = 0;
		short contractSeq = 0;

		if ((timeData.StkSeq < 32768) && (timeData.StkSeq > 0))
		{
			stkSeq = timeData.StkSeq;
			tmpStkSeq = this.stockNameData.getRealFutureMapID(stkSeq);
			if (tmpStkSeq > 0)
				stkSeq = tmpStkSeq;

			marketID = 0;
			timeData.StkAMStartTime = 0;
			timeData.StkAMDealTime = 0;
			timeData.StkPMStartTime = 0;
			timeData.StkPMDealTime = 0;
			timeData.StkTimeDiff = 0;
			isFound = false;
			if (this.stockNameData.GetContractID(stkSeq, numberBuffer))
			{
				contractSeq = numberBuffer.getShort();
				// need to look up if this is a night futures contract
				pmFlag = this.stockNameData.GetPMFlag(stkSeq);
				// Night contracts are stored 2000 above their index, the same offset
				// UpdateContractName saves under and GetContractGroup looks up.
				if (pmFlag)
					contractSeq += 2000;

				contractID = contractSeq;

				if (this.contractInfo.GetTradeTime(contractID, contractID, (byte) 0,
						this.stockNumberB, this.stockNumberC))
				{
					AMStartTime = this.stockNumberB.getShort();
					AMDealEndTime = this.stockNumberC.getShort();
					
					// Lengths count both end minutes. 525 to 825 gives 301; 900 to 300 wraps to
					// 1440 + 300 - 900 + 1 = 841; equal start and end count as a full 1440.
					timeData.StkAMStartTime = AMStartTime;
					
					// a session that crosses midnight wraps around the 1440 minutes of a day
					if (AMStartTime < AMDealEndTime)
						timeData.StkAMDealTime = (short) (AMDealEndTime
								- AMStartTime + 1);
					else if (AMStartTime > AMDealEndTime)
						timeData.StkAMDealTime = (short) (1440
								+ AMDealEndTime - AMStartTime + 1);
					else
						timeData.StkAMDealTime = 1440;
					
					if (this.contractInfo.GetTradeTime(contractID, contractID, (byte) 1,
							this.stockNumberB, this.stockNumberC))
					{
						PMStartTime = this.stockNumberB.getShort();
						PMDealEndTime = this.stockNumberC.getShort();
						
						timeData.StkPMStartTime = PMStartTime;

						if (PMStartTime < PMDealEndTime)
							timeData.StkPMDealTime = (short) (PMDealEndTime
									- PMStartTime + 1);
						else if (PMStartTime > PMDealEndTime)
							timeData.StkPMDealTime = (short) (1440
									+ PMDealEndTime - PMStartTime + 1);
						else
							timeData.StkPMDealTime = 1440;
							
					}
					// isFound is set once the day session is found, whether or not a night session
					// exists.
					isFound = true;
				}
			}
			
			if (!isFound)
			{
			    if (this.stockNameData.GetMarketID(stkSeq, this.numberBuffer))
			    {
			        marketID = this.numberBuffer.getByte();
			  
			        this.marketInfo.GetTradeTime((byte) marketID, (byte) marketID, (byte) 0, 
			        		this.stockNumberB, this.stockNumberC);
			        AMStartTime = this.stockNumberB.getShort();
			        AMDealEndTime = this.stockNumberC.getShort();
			        
			        timeData.StkAMStartTime = AMStartTime;
			        // Market sessions are not wrapped here, so the plain difference plus one is
			        // used.
			        timeData.StkAMDealTime = (short) (AMDealEndTime - AMStartTime + 1);
			        
			        this.marketInfo.GetTradeTime((byte) marketID, (byte) marketID,
			        		(byte) 1, this.stockNumberB, this.stockNumberC);
			        PMStartTime = this.stockNumberB.getShort();
			        PMDealEndTime = this.stockNumberC.getShort();
			        
			        // PMEndTime==0,PMStartTime==0表示沒有盤後
			        if ((PMDealEndTime != 0) || (PMStartTime != 0))
			        {
			        	timeData.StkPMStartTime = PMStartTime;
			        	timeData.StkPMDealTime = (short) (PMDealEndTime - PMStartTime + 1);
			        }
			    }
			}
		}
	}

    
	/**
	 * Reads reference and deal prices for up to 63 items and returns them as real prices. The
	 * caller's sequences are mapped to real IDs for the read and restored at the end, so the
	 * caller gets its own IDs back.
	 */
	private void convertDealPrice(STOCK_DEAL_PRICE dealPrice)
	{
		int[] OrgStkSeq = new int[MAX_CONTRACT_COUNT];
		int tmpStkSeq = 0;
		int i = 0;
		long refPrice;
		byte step;

		for (i = 0; (i < dealPrice.Count) && (i < MAX_CONTRACT_COUNT); i++)
		{
			OrgStkSeq[i] = dealPrice.StkSeq[i];
			
			tmpStkSeq = this.stockNameData.getRealFutureMapID(dealPrice.StkSeq[i]);
			if (tmpStkSeq > 0)
				dealPrice.StkSeq[i] = tmpStkSeq;
		}

		rtPriceList.ReadStockDealPrice(dealPrice);
		
		for (i = 0; (i < dealPrice.Count) && (i < MAX_CONTRACT_COUNT); i++)
		{
			// The int literal 0x80000000 is the no-data value; with no reference there is no deal
			// price.
			if (dealPrice.RefPrice[i] == 0x80000000)
			{
				dealPrice.DealPrice[i] = 0x80000000;
			}
			else
			{				
			    this.stockNameData.GetStepID(dealPrice.StkSeq[i], this.numberBuffer);
			    step = this.numberBuffer.getByte();

				// Without a deal offset, the deal price falls back to the reference price.
				// Otherwise reference 1000 and offset 5 give the real price of 1005.
				if (dealPrice.DealPrice[i] == 0x80000000)
				{
					this.stepTable.GetRealPrice(step, dealPrice.RefPrice[i], this.numberBuffer);
				}
				else
				{
					this.stepTable.GetRealPrice(step, dealPrice.RefPrice[i]
							+ dealPrice.DealPrice[i], this.numberBuffer);
				}

				refPrice = this.numberBuffer.getLong();
				dealPrice.DealPrice[i] = refPrice;

				this.stepTable.GetRealPrice(step, dealPrice.RefPrice[i],
						this.numberBuffer);
				
				refPrice = this.numberBuffer.getLong();
				dealPrice.RefPrice[i] = refPrice;
			}
		}

		// The request goes out with the mapped IDs, before they are restored.
		if (dealPrice.ReqFlag)
		{
			this.apRequestData.requestDealPrice(dealPrice);
		}

		// restore the caller's sequence numbers
		for (i = 0; (i < dealPrice.Count) && (i < MAX_CONTRACT_COUNT); i++)
		{
			dealPrice.StkSeq[i] = OrgStkSeq[i];
		}
	}

	
	/**
	 * An empty FutureID asks for the nearest future of an index; otherwise it asks for the nearest
	 * future of the given future ID. Either way the answer is for the current tradeDate and the
	 * session flag, and ServiceID is set to the futures service.
	 */
	private void resolveIndexNearestFuture(INDEX_NEAREST_FUTURE dataInfo)
	{
		if (dataInfo.FutureID[0] == 0)
		{
			dataInfo.StkSeq = this.stockNameData.GetIndexNearestFuture(
					dataInfo.ServiceID, dataInfo.IndexSeq, this.tradeDate,
					dataInfo.PMFlag);
		} else {
			dataInfo.StkSeq = this.stockNameData.GetOptionNearestFuture(
					dataInfo.FutureID, this.tradeDate, dataInfo.PMFlag);
		}

		dataInfo.ServiceID = FUTURE_SERVICE_ID;
	}

	
	private void resolveCategoryNearestFuture(CATEGORY_NEAREST_FUTURE dataInfo)
	{
		dataInfo.ServiceID = FUTURE_SERVICE_ID;
		dataInfo.StkSeq = this.stockNameData.GetCategoryIDNearestFuture(dataInfo,
				this.tradeDate);
	}

	
	/**
	 * Finds the index sequence for an item's category. When the category is missing, or
	 * SearchAllIndex finds no index, stockIndex 1 gives 26 and anything else gives 5. An unknown
	 * item also gets 5, and an out-of-range sequence leaves IndexSeq as it was.
	 */
	private void mapIndexInfo(INDEX_MAP_INFO dataInfo)
	{
		char[] CategoryID = new char[16];
		int marketID = 0;
		int stockIndex = 0;

		if ((dataInfo.StkSeq < 32768) && (dataInfo.StkSeq > 0))
		{
			if (this.stockNameData.GetStock(dataInfo.StkSeq))
			{
				// Zero-filled, so CategoryID[0] == 0 means GetStockClass wrote nothing.
				Arrays.fill(CategoryID, (char) 0);

				this.stockNameData.GetIndexSeqInfoByStkSeq(dataInfo,
						this.stockNumberB, this.stockNumberC);

				marketID = this.stockNumberB.getInt();
				stockIndex = this.stockNumberC.getInt();

				this.marketCategory.GetStockClass(stockIndex, marketID, CategoryID);
				
				if (CategoryID[0] == 0)
				{
					if (stockIndex == 0)
						dataInfo.IndexSeq = 5;
					else if (stockIndex == 1)
						dataInfo.IndexSeq = 26;
					else
						dataInfo.IndexSeq = 5;
				}
				else
				{
				    dataInfo.IndexSeq = this.stockNameData.SearchAllIndex(
				    		stockIndex, CategoryID);
				    if (dataInfo.IndexSeq == 0)
				    {
						if (stockIndex == 0)
							dataInfo.IndexSeq = 5;
						else if (stockIndex == 1)
							dataInfo.IndexSeq = 26;
						else
							dataInfo.IndexSeq = 5;
				    }
				}
			}
			else
			{
				dataInfo.IndexSeq = 5;
			}
		}
	}

	
	/**
	 * Lists the occupied slots' items in slot order and corrects InternalNum to that count.
	 */
	private void fillRequestData(REQUEST_DATA dataInfo)
	{
		int count = 0;
		int i = 0;

		count = 0;
		for (i = 0; i < 128; i++)
		{
			if (m_ReqData.InternalID[i] > 0)
			{
				dataInfo.InternalID[count] = m_ReqData.InternalID[i];
				count++;
			}
		}

		dataInfo.Count = count;
		if (m_ReqData.InternalNum != count)
			m_ReqData.InternalNum = count;
	}

	
	private void fillVixTime(VIX_TIME dataInfo)
	{
		this.rtPriceList.GetVixTime(dataInfo);
	}

	
	/**
	 * Mode 1 asks for index ticks from the last known time and mode 2 stops them. Mode 3 clears
	 * the cache, sends 1075 and asks again. In every mode the cached ticks are then copied into
	 * tickData.
	 */
	private void loadVixIndexTick(VIX_INDEX_TICK tickData)
	{
		if (tickData.Mode == 1)
		{
			int nTime = this.rtPriceList.GetVixIndexTime();

			// 設為有index資料，所以去要ＴＩＣＫ
			TRS_REQUEST_SKYENC_VIX_INDEX_TICK dataLink = new TRS_REQUEST_SKYENC_VIX_INDEX_TICK();
			dataLink.ReqFlag = true;
			dataLink.Time = nTime;
			Request(404, dataLink);
		}
		else if (tickData.Mode == 2)
		{
			// 設為無index資料，所以不要TICK
			TRS_REQUEST_SKYENC_VIX_INDEX_TICK dataLink = new TRS_REQUEST_SKYENC_VIX_INDEX_TICK();
			dataLink.ReqFlag = false;
			dataLink.Time = 0;
			Request(404, dataLink);
		}
		else if (tickData.Mode == 3)
		{
			this.rtPriceList.ClearVixIndexTick();

			this.Notify((short) 1075, 0, null);

			int nTime = this.rtPriceList.GetVixIndexTime();

			TRS_REQUEST_SKYENC_VIX_INDEX_TICK dataLink = new TRS_REQUEST_SKYENC_VIX_INDEX_TICK();
			dataLink.ReqFlag = true;
			dataLink.Time = nTime;
			Request(404, dataLink);
		}

		this.rtPriceList.GetVixIndexTick(tickData);
	}

	
	/**
	 * Answers which tick serial starts a given minute for one item. Serials are cached for a
	 * single item in minuteFlags, and asking about another item resets the cache. Any miss sends
	 * request 408, whose answer handleTickSerialTime stores.
	 */
	private void fillTickSerialTime(TICK_SERIAL_TIME dataInfo)
	{
		if ((dataInfo.StockSeq >= 32768) || (dataInfo.StockSeq <= 0))
		{
			return;
		}

		// Minutes outside 0..1439 are rejected.
		if ((dataInfo.Time < 0) || (dataInfo.Time >= this.minuteFlags.length))
		{
			return;
		}

		int stkSeq = dataInfo.StockSeq;
		int tmpStkSeq = this.stockNameData.getRealFutureMapID(stkSeq);
		if (tmpStkSeq > 0)
			stkSeq = tmpStkSeq;

		// the cached serials belong to one contract; a new contract resets them
		boolean RequestFlag = false;
		if ((this.currentInternalID != 0)
				&& (this.currentInternalID == stkSeq))
		{
			RequestFlag = false;
		}
		else
		{
			this.currentInternalID = stkSeq;
			Arrays.fill(this.minuteFlags, -1);
			RequestFlag = true;
		}

		if (!RequestFlag)
		{
			// A miss still puts -1 into Serial, so the caller gets no serial now and a 1070
			// notification once the serial arrives.
			dataInfo.Serial = this.minuteFlags[dataInfo.Time];

			if (this.minuteFlags[dataInfo.Time] < 0)
			{
				RequestFlag = true;
			}
		}

		if (RequestFlag)
		{
			TRS_REQUEST_SKYENC_TICK_SERIAL_TIME dataLink = new TRS_REQUEST_SKYENC_TICK_SERIAL_TIME();
			dataLink.InternalID = stkSeq;
			dataLink.Time = dataInfo.Time;
			Request(408, dataLink);
		}
	}

	
	/**
	 * Routes decoded server packets to their handlers by type. The type decides which class obj is
	 * cast to, and unknown types are ignored.
	 */
	@Override
	public void OnWriteData(int type, long val, Object obj)
	{		
		switch (type)
		{
		// 更新商品中英文名稱
			case 2000:
				UpdateFutureName((TRS_WRITE_SKYDEC_STOCK_NAME_FUTURE) obj);
				break;
			
			case 2001:
			    UpdateNameChange((TRS_WRITE_SKYDEC_STOCK_NAME_CHANGE) obj);
			    break;
				
			case 6000:
				handleRealTimeTick((TRS_WRITE_SKYDEC_STOCK_REAL_TIME_TICK) obj);
				break;

			case 6001:
			    handleMinuteTick( (TRS_WRITE_SKYDEC_STOCK_MINUTE_TICK) obj );
				break;
			
				
			// 指數所收的即時tick
			case 6004:
			    handleVixIndexTick( (TRS_WRITE_SKYDEC_VIX_INDEX_TICK) obj );
			    break;

			case 6008:
			    handleTickSerialTime( (TRS_WRITE_SKYDEC_TICK_SERIAL_TIME) obj );
			    break;
	
			case 5000:
			    updateDealTick( (TRS_WRITE_SKYDEC_STOCK_UPDATE_DEAL_TICK) obj );
				break;
			
			case 5001:

				applyBidAskUpdate( (TRS_WRITE_SKYDEC_STOCK_UPDATE_BIDASK) obj );
				break;

			case 5002:
			    updatePrice( (TRS_WRITE_SKYDEC_STOCK_UPDATE_PRICE) obj );
				break;
				
			case 6003:
			    UpdatePriceVolume( (TRS_WRITE_SKYDEC_STOCK_PRICE_VOLUME_TABLE) obj );
				break;

			case 5003:
			    updateFuture( (TRS_WRITE_SKYDEC_STOCK_UPDATE_FUTURE) obj );
				break;

			case 5004:
			    updateTopBottom( (TRS_WRITE_SKYDEC_STOCK_UPDATE_TOP_BOTTOM) obj );
				break;

			case 5005:
			    updateDerivedBidAskPv( (TRS_WRITE_SKYDEC_STOCK_UPDATE_DERIVED_BID_ASK_PV) obj );
				break;
	
			case 4000:
			    updateNecessaryData( (TRS_WRITE_SKYDEC_STOCK_NECESSARY_DATA) obj );
				break;
				
			// 1010 goes straight to the category table.
			case 1010:
			    this.marketCategory.SetMainContract( (TRS_WRITE_SKYDEC_STOCK_MAIN_CONTRACT_CATEGORY) obj );
			    break;
			    						
			case 4001:
			    updateRefPrice( (TRS_WRITE_SKYDEC_STOCK_REF_PRICE) obj ) ;
				break;
			case 4002:
			    updatePriceOhlc( (TRS_WRITE_SKYDEC_STOCK_PRICE_OHLC) obj );
				break;
			case 4003:
			    updateVolume( (TRS_WRITE_SKYDEC_STOCK_VOLUME) obj );
				break;
			case 7000:
			    handleDealPrice( (TRS_WRITE_SKYDEC_STOCK_DEAL_PRICE) obj );
				break;
			
			case 4004:
			    setBidAsk( (TRS_WRITE_SKYDEC_STOCK_BIDASK) obj );
				break;
			case 4005:
			    UpdateFuture( (TRS_WRITE_SKYDEC_STOCK_FUTURE) obj );
				break;
									
			case 1008:
			    UpdateVirtualMap( (TRS_WRITE_SKYDEC_STOCK_VIRTUAL_MAP) obj );
				break;
			case 1006:
			    saveStepTable( (TRS_WRITE_SKYDEC_STOCK_STEP) obj );
				break;
				
			// 更新分類
			case 1004:
			    UpdateCategory( (TRS_WRITE_SKYDEC_STOCK_CATEGORY) obj );
				break;

			case 7001:
			    handleFutureGroupDate( (TRS_WRITE_SKYDEC_FUTURE_GROUP_DATE) obj );
			    break;
			
			case 10002:			    	
		    	handleFutureDataInfo( (TRS_WRITE_SKYDEC_FUTURE_DATA_INFO) obj );		    	
				break;
		
			// Rebuilds the shared filter from every occupied slot, OR-ing their filters into the
			// value it already holds, and re-sends them all with the delay flag.
			case 11001:
			{
				int stocks = 0;
				
				this.broadcastFilter.nServiceID = FUTURE_SERVICE_ID;
				for (int i = 0; i < 128; i++)
				{
					if (m_ReqData.InternalID[i] > 0)
					{
						this.broadcastFilter.nStkIDList[stocks] = m_ReqData.InternalID[i];
						this.broadcastFilter.lFilterValue |= m_ReqData.Filter[i];
						stocks++;
					}
				}
			
				this.broadcastFilter.sStkCount = (short) stocks;
				if (m_ReqData.InternalNum != stocks)
					m_ReqData.InternalNum = stocks;

				// 請求ＢＲＯＡＤＣＡＳＴ
				applyBroadcastFilter(this.broadcastFilter, true, true);
			}
				break;
				
			
			case 11002:
			{
			    handleStockMessage( (TRS_WRITE_SKYDEC_STOCK_MESSAGE) obj );
			}
			break;
		
			
			case 9000:
			    handleServerStatus( (TRS_WRITE_SKYDEC_SERVER_STATUS) obj );
				break;

			
			case 9002:
			    handleDataError( (TRS_WRITE_SKYDEC_DATA_ERROR) obj );
				break;
			
			case 9003:
			    handleContractPause( (TRS_WRITE_SKYDEC_CONTRACT_PAUSE) obj );
				break;
			
			case 9004:
			    handlePausePriceSteady( (TRS_WRITE_SKYDEC_PAUSE_PRICE_STEADY) obj );
				break;
				
			case 10001:
			    handleFutureStatus( (TRS_WRITE_SKYDEC_FUTURE_STATUS) obj );
				break;
			case 1011:
			    handleVixTime( (TRS_WRITE_SKYDEC_STOCK_VIX_TIME) obj );
				break;
			
			case 1009:
			    UpdateTopBottomRate( (TRS_WRITE_SKYDEC_STOCK_TOP_BOTTOM_RATE) obj );
				break;
			
			case 1000:
			{
			    // After the date update, if the app has subscribed (requestMode 0), every slot is
			    // re-sent as for 11001.
			    UpdateDateTime( (TRS_WRITE_SKYDEC_STOCK_DATE_TIME) obj );
			
				// 重新請求所有商品資料
				if (this.requestMode == 0) {
					this.broadcastFilter.nServiceID = FUTURE_SERVICE_ID;
					int stocks = 0;
					
					for (int i = 0; i < 128; i++)
					{
						if (m_ReqData.InternalID[i] > 0)
						{
							this.broadcastFilter.nStkIDList[stocks] = m_ReqData.InternalID[i];
							this.broadcastFilter.lFilterValue |= m_ReqData.Filter[i];
							stocks++;
						}
					}
				
					this.broadcastFilter.sStkCount = (short) stocks;
					if (m_ReqData.InternalNum != stocks)
						m_ReqData.InternalNum = stocks;
				
					// 請求ＢＲＯＡＤＣＡＳＴ
					applyBroadcastFilter(this.broadcastFilter, true, true);
				}
			}
				break;
		
			case 1001:
			    UpdateMarket( (TRS_WRITE_SKYDEC_STOCK_MARKET) obj );
				break;

			case 1002:
			    UpdateMarketName( (TRS_WRITE_SKYDEC_STOCK_MARKET_NAME) obj );
				break;

			case 1003:
			    UpdateWorkTime( (TRS_WRITE_SKYDEC_STOCK_WORK_TIME) obj );
				break;
						
			case 1005:
			    UpdateContractName( (TRS_WRITE_SKYDEC_STOCK_CONTRACT_NAME) obj );
				break;
						
			case 1007:
			    UpdateStatus( (TRS_WRITE_SKYDEC_STOCK_STATUS) obj );
				break;
				
			// 11004 stamps the current local time into the log entry before storing it.
			case 11004:
			    stampDataLog( (TRS_STRUCT_DATA_LOG) obj );
				break;
			case 11005:
			    savePacketData( (TRS_STRUCT_PACKET_DATA) obj );
				break;
				
			default:
				break;
		} // end of switch
	}


	private boolean										m_bTickTypeFlag;
	private boolean										m_bTickTimeFlag;
	private boolean										m_bNeedBackup;
	private boolean										m_bOff;
	private int											m_CurStockSeq;
	private long										m_TradeDate;																								// 當日資料日期
	/**
	 * UpdateDateTime packs it as yy*1000000 + month*10000 + day*100 + code, the same layout it
	 * decodes from the market code, so the two can be compared directly.
	 */
	private long										m_StaticCodeDate;																							// 靜態代碼資料日期
	private int											m_NowRequestMode;
	private FUTURE_SPARSE_DATA[]						m_SparseData;
	private TwnRTStockMinTick						    m_MinTick;
	private TwnRTStockTick						        m_Tick;
	private TwnRTProcessAPRequestStockData		        m_ProcessAPRequestStockData;
	private TwnRTStockData							    m_DataTable;
	private TRS_STRUCT_STOCK_MARKET						m_MarketTemp;								// 市場代碼資料
	private TRS_STRUCT_STOCK_NAME						m_StockNameTmp;							// 存放商品名細資料
	private TRS_STRUCT_STOCK_DATA						m_StockDataTmp;							// 存放商品報價資料
	private StockBroadcastFilter						m_PushServerData;
	private boolean										m_bFilterAllStock;
	private ClearHelper									pClearHelper;
	private TwnRTStockAllTick						    m_AllTick;
	private TwnRTStockMarketInfo						m_MarketInfo;
	private TwnRTStockContractInfo						m_ContractInfo;
	private TwnRTStockStepTable							m_StepTable;
	private TwnRTMarketCategory							m_MarketCategory;
	private STOCK_TOP_BOTTOM_RATE						m_TopBottomRate;
	private FUTURE_CONTRACT_PAUSE						m_ContractPause;
	private FUTURE_PAUSE_PRICE_STEADY					m_PausePriceSteady;
	private TwnRTStockNumber							m_pInternalID;
	/**
	 * True when UpdateDateTime found the stored tables current.
	 */
	private boolean									 	m_bMarketOK;
	private boolean										m_bError;
	private boolean[]									m_bAccessStatuReset;
	private long[]										m_GroupTradeDate;
	/**
	 * Whether any table's pre-load file was incomplete at the last date/time message.
	 */
	private boolean										m_bPause;

	/**
	 * Handles the date/time packet. It resets the group states, moves to a new trade date if one
	 * arrives and clears trade data. It then keeps the stored tables if the stored market code
	 * equals the packet's static code; otherwise it clears the name buffer and requests the full
	 * static data.
	 */
	private void UpdateDateTime(TRS_WRITE_SKYDEC_STOCK_DATE_TIME pDateTime)
	{
		TRS_REQUEST_SKYENC_STOCK_STATIC_CODE StaticCode = new TRS_REQUEST_SKYENC_STOCK_STATIC_CODE();
		int                                  i;
		long                                 nTradeDate;
		long                                 nStaticCodeDate;
		boolean                              bNewTradeDate;

		dataError = false;

		Request(9999, null);

		// Clearing lets each group's next status message take the first-status path in
		// UpdateStatus.
		Arrays.fill(flagArray, false);

		// Packed as year*10000 + month*100 + day. A change resets the serial cache and marks the
		// day as new for clearTradeData.
		nTradeDate = pDateTime.DateYear * 10000 + pDateTime.DateMonth * 100 + pDateTime.DateDay;
		if (tradeDate != nTradeDate)
		{
			tradeDate = nTradeDate;
			groupTradeDate[0] = nTradeDate; // 交易日
			groupOpenDate[0] = nTradeDate; // 預設開盤日
			currentInternalID = 0;
			bNewTradeDate = true;
		}
		else
			bNewTradeDate = false;

		// Two-digit year. This layout matches marketInfo.GetMarketCode's, which is decoded below.
		nStaticCodeDate = pDateTime.StaticCodeYear % 100 * 1000000L + pDateTime.StaticCodeMonth * 10000L + pDateTime.StaticCodeDay * 100L + pDateTime.StaticCode;
		if (m_StaticCodeDate != nStaticCodeDate)
		{
			m_StaticCodeDate = nStaticCodeDate;
			currentInternalID = 0;
		}

		for (i = 1; i < 16; i++)
		{
			if (m_Group[i] != null)
				m_Group[i] = null;
		}

		if (m_Group[0] == null)
		{
			m_Group[0] = new STOCKDATA_ACCESS_STATUS();
		}

		m_Status = m_Group[0];

		// i remembers whether simulated data could have been visible (level not 3) before the
		// level is reset to 3.
		if (m_Status.accessLevel != 3)
			i = 1;
		else
			i = 0;

		m_Status.accessCount = pDateTime.Status;

		m_Status.accessLevel = 3;

		m_Status.accessCount2 = 0;

		// Any status other than 0 drops group 0's simulated quotes and, if they were visible, asks
		// subscribed readers to refresh; i then triggers a 1071 notification.
		if (m_Status.accessCount != 0)
		{
			if (sparseDataGroups[0] != null && sparseDataGroups[0].simulateData.size() > 0)
			{
				sparseDataGroups[0].simulateData.clear();
				if (i != 0)
				{
					notifyStockIds();
				}
			}
			i = 1;
		}
		else
		{
			if (sparseDataGroups[0] != null && sparseDataGroups[0].simulateData.size() > 0)
				sparseDataGroups[0].simulateData.clear();
			i = 0;
		}

		// Statuses 2 and 3 set the price-list status before clearing; afterwards 0 and 1 reset it
		// and every other status sets it.
		if (m_Status.accessCount == 3 || m_Status.accessCount == 2)
			rtPriceList.SetStkStatus(true);

		// 開收市時清暫存資料
		clearTradeData(bNewTradeDate, 0);

		if (m_Status.accessCount == 0 || m_Status.accessCount == 1)
		{
			rtPriceList.SetStkStatus(false);
		}
		else
			rtPriceList.SetStkStatus(true);

		if (i != 0)
		{
			Notify((short) 1071, 0, null);
		}

		Notify((short) 1001, 0, null);
		Notify((short) 1002, 0, null);

		// A zero code never matches, so incomplete pre-load files or a failed VIX time check force
		// a full request.
		long lTmp = marketInfo.GetMarketCode();
		m_bPause = isPreLoadIncomplete();
		if (m_bPause || rtPriceList.CheckVixTime() == false)
			lTmp = 0;

		marketRecord.StaticCode = lTmp;
		m_bMarketOK = false;

		// Pause and stop tables never carry over to a new session.
		contractPause.clear();
		pauseSteady.clear();
		pausePriceSteadyMarket1.clear();

		// 靜態代碼與市場代碼相同時不需重新請求商品資料
		if (nStaticCodeDate == lTmp && lTmp != 0)
		{
			// The stored tables are current, so nothing is downloaded. Rates are requested only if
			// either one is unknown, and tick settings are re-sent if either is set.
			m_bNeedBackup = false;
			m_bMarketOK = true;
			m_bOff = true;
			if ((topBottomRate.TopRate == 0) || (topBottomRate.BottomRate == 0))
			{
				topBottomRate.clear();
				Request(9, null); // 漲跌停價格
			}

			if (tickTypeFlag || tickTimeFlag)
			{
				TRS_REQUEST_SKYENC_STOCK_TICK_TIME payload = new TRS_REQUEST_SKYENC_STOCK_TICK_TIME();
				payload.TypeFlag = tickTypeFlag;
				payload.TimeFlag = tickTimeFlag;
				Request(600, payload);
			}

			Notify((short) 1085, 0, null);
			Notify((short) 1023, 0, null);
			stockNameData.FutureMappingAMPM(false);
			return;
		}

		// 末兩位 ==0 時使用封包內的靜態代碼日期, 否則由市場代碼拆出
		if ((lTmp % 100) == 0)
		{
			// A code ending in 00 carries no date, so the packet's own static-code date is sent.
			// Otherwise the code, day, month and year are peeled off two digits at a time, with
			// the year counted from 2000.
			StaticCode.StaticCode = 0;
			StaticCode.DateDay = (byte) pDateTime.StaticCodeDay;
			StaticCode.DateMonth = (byte) pDateTime.StaticCodeMonth;
			StaticCode.DateYear = (short) pDateTime.StaticCodeYear;
		}
		else
		{
			StaticCode.StaticCode = (byte) (lTmp % 100);
			lTmp = lTmp / 100;
			StaticCode.DateDay = (byte) (lTmp % 100);
			lTmp = lTmp / 100;
			StaticCode.DateMonth = (byte) (lTmp % 100);
			lTmp = lTmp / 100;
			StaticCode.DateYear = (short) (2000 + lTmp);
		}

		stockNameData.ClearStockBuff(); // 使用APRequest時,需先清Buffer
		stockNameData.syncStockName();
		apRequestData.RequestDataInfo(StaticCode);
	}

	/**
	 * Applies a market status (0, 1 or 2) to one contract group. The group's dates come from its
	 * FUTURE_GROUP_DATE if one arrived, else from the packet. Status 0 always clears the group's
	 * trade data, while 1 and 2 clear it only when the date changed. 0 and 1 close and save the
	 * stores only on a change; 2 always does.
	 */
	private void UpdateStatus(TRS_WRITE_SKYDEC_STOCK_STATUS pStatus)
	{
		int i;
		int iInternalID;
		long  nOpenDate;
		long  nTradeDate;
		boolean bChanged;

		// The group must be a valid index into every per-group array.
		if (!isGroupInRange(pStatus.Group)) // 無此群組
			return;

		if (m_Group[pStatus.Group] == null)
		{
			m_Group[pStatus.Group] = new STOCKDATA_ACCESS_STATUS();
		}

		m_Status = m_Group[pStatus.Group];

		if (m_Status == null) // 無此群組
			return;

		// With group dates, only a change of open date counts; without them, a change of trade
		// date.
		if (m_GroupDate[pStatus.Group] != null)
		{
			nOpenDate = m_GroupDate[pStatus.Group].OpenDateYear * 10000 + m_GroupDate[pStatus.Group].OpenDateMonth * 100 + m_GroupDate[pStatus.Group].OpenDateDay;
			nTradeDate = m_GroupDate[pStatus.Group].TradeDateYear * 10000 + m_GroupDate[pStatus.Group].TradeDateMonth * 100 + m_GroupDate[pStatus.Group].TradeDateDay;

			if (groupOpenDate[pStatus.Group] == nOpenDate)
				bChanged = false;
			else
				bChanged = true;
		}
		else
		{
			nTradeDate = pStatus.DateYear * 10000 + pStatus.DateMonth * 100 + pStatus.DateDay;
			nOpenDate = pStatus.DateYear * 10000 + pStatus.DateMonth * 100 + pStatus.DateDay;
			if (groupTradeDate[pStatus.Group] == nTradeDate)
				bChanged = false;
			else
				bChanged = true;
		}

		// On the first status since the date packet, simulated quotes are dropped when the current
		// status is not 0, with a refresh notice if they were visible.
		if (flagArray[pStatus.Group] == false)
		{
			if (m_Status.accessLevel != 3)
				i = 1;
			else
				i = 0;
			if (m_Status.accessCount != 0)
			{
				if (sparseDataGroups[pStatus.Group].simulateData.size() > 0)
				{
					sparseDataGroups[pStatus.Group].simulateData.clear();

					if (i != 0)
					{
						notifyStockIds();
					}
				}
				Notify((short) 1071, 0, null);
			}
			else
			{
				if (sparseDataGroups[pStatus.Group].simulateData.size() > 0)
				{
					sparseDataGroups[pStatus.Group].simulateData.clear();
				}
			}
			flagArray[pStatus.Group] = true;
		}
		else
		{
			// Later statuses drop them only on a move into status 2.
			if (m_Status.accessCount != 2 && pStatus.Status == 2)
			{
				if (sparseDataGroups[pStatus.Group] != null && sparseDataGroups[pStatus.Group].simulateData.size() > 0)
					sparseDataGroups[pStatus.Group].simulateData.clear();
			}
		}

		m_Status.accessCount = pStatus.Status;

		// Group 0's trade date is the service's tradeDate.
		if (pStatus.Group == 0)
			tradeDate = nTradeDate;

		groupOpenDate[pStatus.Group] = nOpenDate;
		groupTradeDate[pStatus.Group] = nTradeDate;

		// With requestMode 0, status 0 also re-sends every subscribed slot.
		if (m_Status.accessCount == 0)
		{
			if (bChanged)
			{
				closeAndSave();
			}

			clearTradeData(true, pStatus.Group);

			rtPriceList.SetStkStatus(false);

			if (requestMode == 0)
			{
				broadcastFilter.nServiceID = 6;
				for (i = 0, iInternalID = 0; iInternalID < 128; iInternalID++)
				{
					if (m_ReqData.InternalID[iInternalID] > 0)
					{
						broadcastFilter.nStkIDList[i] = m_ReqData.InternalID[iInternalID];
						broadcastFilter.lFilterValue |= m_ReqData.Filter[iInternalID];
						i++;
					}
				}

				broadcastFilter.sStkCount = (short) i;

				if (m_ReqData.InternalNum != i)
					m_ReqData.InternalNum = i;
				applyBroadcastFilter(broadcastFilter, true, true);
			}
		}
		else if (m_Status.accessCount == 1)
		{
			// Status 1 sends 1021; status 2 sends 1022.
			if (bChanged)
				closeAndSave();

			clearTradeData(bChanged, pStatus.Group);

			Notify((short) 1021, 0, null);
			rtPriceList.SetStkStatus(false);
		}
		else if (m_Status.accessCount == 2)
		{
			// Status 2 sets the price-list status to true, the opposite of statuses 0 and 1.
			rtPriceList.SetStkStatus(true);
			closeAndSave();
			clearTradeData(bChanged, pStatus.Group);
			Notify((short) 1022, 0, null);
		}

		Notify((short) 1001, 0, null);
		Notify((short) 1002, 0, null);
	}

	/**
	 * Records which virtual ID stands for a real future ID. Readers map back with
	 * getRealFutureMapID, and Notify with getVirtualFutureMapID.
	 */
	private void UpdateVirtualMap(TRS_WRITE_SKYDEC_STOCK_VIRTUAL_MAP pVirtualMap)
	{
		stockNameData.setFutureMapID(pVirtualMap.RealSeq, pVirtualMap.VirtualSeq);
	}

	/**
	 * Stores and persists the rates; calcLimitOffset and getBottomRateGap use them from the next
	 * limit computation on.
	 */
	private void UpdateTopBottomRate(TRS_WRITE_SKYDEC_STOCK_TOP_BOTTOM_RATE pRate)
	{
		topBottomRate.TopRate = pRate.TopRate;
		topBottomRate.BottomRate = pRate.BottomRate;
		saveTopBottomRate();
	}

	private void UpdateMarketName(TRS_WRITE_SKYDEC_STOCK_MARKET_NAME pMarket)
	{
		marketCategory.SetMarketData(pMarket.MarketID, pMarket.MarketName);
	}

	/**
	 * Bit i of MarketMask selects market i, and WorkCount says how many of its four sessions
	 * (index 0 to 3) are saved.
	 */
	private void UpdateWorkTime(TRS_WRITE_SKYDEC_STOCK_WORK_TIME pWorkTime)
	{
		int  i;
		byte nNum = 1;

		for (i = 0; i < 8; i++)
		{
			if ((pWorkTime.MarketMask & nNum) != 0)
			{
				marketInfo.SaveTradeTime((byte) i, (byte) i, (byte) 0, (short) pWorkTime.OpenTradeTime1, (short) pWorkTime.CloseTradeTime1);
				if (pWorkTime.WorkCount >= 2)
				{
					marketInfo.SaveTradeTime((byte) i, (byte) i, (byte) 1, (short) pWorkTime.OpenTradeTime2, (short) pWorkTime.CloseTradeTime2);
				}
				if (pWorkTime.WorkCount >= 3)
				{
					marketInfo.SaveTradeTime((byte) i, (byte) i, (byte) 2, (short) pWorkTime.OpenTradeTime3, (short) pWorkTime.CloseTradeTime3);
				}
				if (pWorkTime.WorkCount >= 4)
				{
					marketInfo.SaveTradeTime((byte) i, (byte) i, (byte) 3, (short) pWorkTime.OpenTradeTime4, (short) pWorkTime.CloseTradeTime4);
				}
			}
			nNum *= 2;
		}
	}

	/**
	 * Night categories add 10 to attribute 0 or 1; any other attribute is stored as 2 for both
	 * kinds.
	 */
	private void UpdateCategory(TRS_WRITE_SKYDEC_STOCK_CATEGORY pCategory)
	{
		int nAttrib;
		if (pCategory.PMFlag == true) // 盤後
		{
			if (pCategory.Attrib == 0)
			{
				nAttrib = 10;
			}
			else if (pCategory.Attrib == 1)
			{
				nAttrib = 11;
			}
			else
				nAttrib = 2;
		}
		else
		{
			if (pCategory.Attrib == 0)
			{
				nAttrib = 0;
			}
			else if (pCategory.Attrib == 1)
			{
				nAttrib = 1;
			}
			else
				nAttrib = 2;
		}
		marketCategory.SetStockClass(pCategory.MarketID, pCategory.CategoryID, pCategory.CategoryName, nAttrib, pCategory.MainCategoryID);
	}

	/**
	 * Saves a contract name with its attribute mapped as in UpdateCategory, then its trading
	 * sessions. Up to four are saved under the contract index, and night contracts get one more
	 * under 2000 + index with the night group.
	 */
	private void UpdateContractName(TRS_WRITE_SKYDEC_STOCK_CONTRACT_NAME pName)
	{
		int seq, nGroup;
		int nAttrib;
		if (pName.PMFlag == true) // 盤後
		{
			if (pName.Attrib == 0)
			{
				nAttrib = 10;
			}
			else if (pName.Attrib == 1)
			{
				nAttrib = 11;
			}
			else
				nAttrib = 2;
		}
		else
		{
			if (pName.Attrib == 0)
			{
				nAttrib = 0;
			}
			else if (pName.Attrib == 1)
			{
				nAttrib = 1;
			}
			else
				nAttrib = 2;
		}
		// Writes the mapped attribute back into the packet before saving it.
		pName.Attrib = nAttrib;

		stockNameData.SaveContractName(pName);

		if (pName.TradeTimeFlag)
		{
			seq = pName.ContractIndex;
			nGroup = pName.ContractGroup;

			if (pName.WorkCount >= 1)
			{
				contractInfo.SaveTradeTime((short) seq, (short) nGroup, (short) seq, (byte) 0, (short) pName.OpenTradeTime1, (short) pName.CloseTradeTime1);
			}
			if (pName.WorkCount >= 2)
			{
				contractInfo.SaveTradeTime((short) seq, (short) nGroup, (short) seq, (byte) 1, (short) pName.OpenTradeTime2, (short) pName.CloseTradeTime2);
			}
			if (pName.WorkCount >= 3)
			{
				contractInfo.SaveTradeTime((short) seq, (short) nGroup, (short) seq, (byte) 2, (short) pName.OpenTradeTime3, (short) pName.CloseTradeTime3);
			}
			if (pName.WorkCount >= 4)
			{
				contractInfo.SaveTradeTime((short) seq, (short) nGroup, (short) seq, (byte) 3, (short) pName.OpenTradeTime4, (short) pName.CloseTradeTime4);
			}
		}

		if (pName.PMFlag && pName.TradeTimePMFlag)
		{
			seq = 2000 + pName.ContractIndex;
			nGroup = pName.ContractGroupPM;

			contractInfo.SaveTradeTime((short) seq, (short) nGroup, (short) seq, (byte) 0, (short) pName.OpenTradeTimePM, (short) pName.CloseTradeTimePM);
		}
	}

	/**
	 * Builds and saves a future's name record. The display name gets the month, an extension mark
	 * and, for spreads, the far month, appended after the contract name already present. szID is
	 * the contract index in three digits followed by eight digits for the near and far legs. A bad
	 * sequence or an unknown contract sets dataError and saves nothing.
	 */
	private void UpdateFutureName(TRS_WRITE_SKYDEC_STOCK_NAME_FUTURE pName)
	{
		TRS_STRUCT_STOCK_CONTRACT_NAME pContract = new TRS_STRUCT_STOCK_CONTRACT_NAME();
		char[]                         szTemp;
		int                            j;

		if ((pName.InternalID >= 0x8000) || (pName.InternalID < 0))
		{
			dataError = true;
			return; // 商品序號有誤
		}

		nameRecord.clear();

		nameRecord.wInternalID = pName.InternalID;
		nameRecord.Year = (byte) pName.FutureYear;
		nameRecord.bDel = false;
		// Markets 0 and 1 are both stored as 0; other IDs are kept.
		if (pName.MarketID == 0 || pName.MarketID == 1)
		{
			nameRecord.byMarketID = 0;
		}
		else
		{
			nameRecord.byMarketID = (byte)pName.MarketID;
		}

		nameRecord.byStepID = (byte) pName.StepID;
		nameRecord.StockAttrib = (byte) pName.Attrib;
		nameRecord.CategoryID = (short)pName.CategoryID;
		nameRecord.FutureSpread = (pName.FutureSpread == true) ? (byte) 1 : (byte) 0;

		stockNameData.GetContractName(pName.ContractIndex, pContract);

		if (pContract.ExternalID == (short) (-1)) // 不存在
		{
			dataError = true;
			return;
		}

		DecimalFormat m_TwoDigtialFormat = new DecimalFormat("00");
		// Year and month both 0 mark the nearest contract.
		if (pName.FutureYear == 0 && pName.FutureMonth == 0)
		{
			nameRecord.FutureNearest = 1;

			if (pContract.Attrib == 0 || pContract.Attrib == 10)
			{
				if (pName.MarketID == 1)
				{
					nameRecord.IndexType = 59;
				}
				else
				{
					nameRecord.IndexType = 61;
				}
			}
			else
			{
				if (pName.MarketID == 1)
				{
					nameRecord.IndexType = 60;
				}
				else
				{
					nameRecord.IndexType = 62;
				}
			}
			nameRecord.szChinaName[strlen(nameRecord.szChinaName)] = (char) 0x8fd1; // 近

		}
		else
		{
			nameRecord.FutureNearest = 0;

			// strlen finds the first NUL, so the two-digit month, such as "03", is appended to the
			// name already there.
			szTemp = m_TwoDigtialFormat.format(pName.FutureMonth).toCharArray();
			System.arraycopy(szTemp, 0, nameRecord.szChinaName, strlen(nameRecord.szChinaName), 2);

			if (pContract.Attrib == 0 || pContract.Attrib == 10)
			{
				if (pName.MarketID == 1)
				{
					nameRecord.IndexType = 59;
				}
				else
				{
					nameRecord.IndexType = 61;
				}

				if (pName.ExtID > 0)
				{
					// 'W' and then a digit, 0x30 + ExtID, so ExtID 2 appends "W2".
					nameRecord.szChinaName[strlen(nameRecord.szChinaName)] = 'W';
					nameRecord.szChinaName[strlen(nameRecord.szChinaName)] = (char) (0x30 + pName.ExtID);
				}
			}
			else
			{
				if (pName.MarketID == 1)
				{
					nameRecord.IndexType = 60;
				}
				else
				{
					nameRecord.IndexType = 62;
				}

				if (pName.ExtID > 0)
				{
					// A letter, 0x40 + ExtID, so ExtID 1 appends 'A'.
					nameRecord.szChinaName[strlen(nameRecord.szChinaName)] = (char) (0x40 + pName.ExtID);
				}
			}

			if (pName.FutureSpread) // 跨期
			{
				nameRecord.szChinaName[strlen(nameRecord.szChinaName)] = '/';
				// 後月合約
				szTemp = m_TwoDigtialFormat.format(pName.FarExpdateMonth).toCharArray();
				System.arraycopy(szTemp, 0, nameRecord.szChinaName, strlen(nameRecord.szChinaName), 2);

				if (pContract.Attrib == 0 || pContract.Attrib == 10)
				{
					if (pName.SpreadExtID > 0)
					{
						nameRecord.szChinaName[strlen(nameRecord.szChinaName)] = 'W';

						nameRecord.szChinaName[strlen(nameRecord.szChinaName)] = (char) (48 + pName.SpreadExtID);
					}
				}
				else
				{
					if (pName.SpreadExtID > 0)
						nameRecord.szChinaName[strlen(nameRecord.szChinaName)] = (char) (0x40 + pName.SpreadExtID);
				}

				nameRecord.FutureSpread = 1;

			}
			else
				nameRecord.FutureSpread = 0;

		}

		// 組合商品代碼: 契約序號3碼 + 近月合約資訊 + 遠月合約資訊
		String szID;
		// For example, contract 7, ExtID 0, year digit 5, month 3 and no spread give "007" + "0" +
		// "5" + "03" + "0000" = "00705030000"; the nearest contract gives "007" + "00000000".
		String szContract = new DecimalFormat("000").format(pContract.ContractIndex);
		if (pName.FutureYear == 0 && pName.FutureMonth == 0)
		{
			szID = szContract + "00000000";
		}
		else
		{
			szID = szContract + (pName.ExtID % 10);
			szID = szID + (pName.FutureYear % 10);
			szID = szID + m_TwoDigtialFormat.format(pName.FutureMonth % 100);

			if (pName.FutureSpread == true)
			{
				szID = szID + (pName.SpreadExtID % 10);
				szID = szID + (pName.FarExpdateYear % 10);
				szID = szID + m_TwoDigtialFormat.format(pName.FarExpdateMonth % 100);
			}
			else
			{
				szID = szID + "0000";
			}
		}

		// Both forms have eleven characters, within the 12 this check allows to be copied.
		j = strlen(szID.toCharArray());
		if (j <= 12)
			System.arraycopy(szID.toCharArray(), 0, nameRecord.szID, 0, j);

		nameRecord.ContractIndex = (short)pName.ContractIndex;

		// 存入商品名細
		stockNameData.SaveStockName(nameRecord);

		// 存入暫存檔分類
		stockNameData.InsStockCategoryTmp(nameRecord.byMarketID, nameRecord.CategoryID, nameRecord.wInternalID);
	}

	/**
	 * Removes an item from its temporary category, reading the saved name first to learn the
	 * category; status 0 also clears the item.
	 */
	private void UpdateNameChange(TRS_WRITE_SKYDEC_STOCK_NAME_CHANGE pNameChange)
	{
		short nCategoryID;

		if ((pNameChange.InternalID >= 0x8000) || (pNameChange.InternalID < 0))
		{
			dataError = true;
			return;
		}

		nameRecord.clear();
		nameRecord.wInternalID = pNameChange.InternalID;

		// 讀取商品名細,主要是需要取得子分類
		stockNameData.GetStockNameData(nameRecord);

		nCategoryID = nameRecord.CategoryID;

		// 刪除暫存檔分類
		stockNameData.DelStockCategoryTmp(nameRecord.byMarketID, nCategoryID, pNameChange.InternalID);

		if (pNameChange.Status == 0)
		{
			stockNameData.SetClearStock(pNameChange.InternalID);
		}
	}

	/**
	 * Records the static code and total count for handleServerStatus. DeleteAllStock wipes the
	 * names, group 0's trade data and the temporary categories before new names arrive.
	 */
	private void UpdateMarket(TRS_WRITE_SKYDEC_STOCK_MARKET pMarket)
	{
		marketRecord.StaticCode = pMarket.StaticCode;
		marketRecord.UpdateTotalCount = pMarket.UpdateTotalCount;

		stockNameData.m_bDeleteAllStock = false;

		if (pMarket.UpdateTotalCount == true)
		{
			marketRecord.TotalStockCount = pMarket.TotalStockCount;
		}
		else
			marketRecord.TotalStockCount = 0;

		if (pMarket.DeleteAllStock == true)
		{
			stockNameData.m_bDeleteAllStock = true;
			stockNameData.ClearAll();
			stockNameData.InitialStockName();
			clearTradeData(true, 0);
			marketCategory.ClearAllTmp();
		}

	}

	/**
	 * Clears one group's tick, minute, saved, price-volume and price-list data for tradeDate, but
	 * only when adjust_date is set. Group 0 uses the two-argument ClearTradeDate form with true.
	 */
	private void clearTradeData(boolean adjust_date, int group)
	{
		int iInternalID;
		if (adjust_date)
		{
			allTick.Clear(group);
			minTick.Clear(group);
			stockData.Clear(group);
			stockTick.ClearPriceVolumeTradeDate(tradeDate, true, group);

			if (group == 0)
				rtPriceList.ClearTradeDate(tradeDate, true);
			else
				rtPriceList.ClearTradeDate(tradeDate);

			if (requestMode == 0)
			{
				for (iInternalID = 0; iInternalID < 128; iInternalID++)
				{
					// Only slots whose item belongs to this group lose their trackers.
					if (m_ReqData.InternalID[iInternalID] > 0 && group == GetContractGroup(m_ReqData.InternalID[iInternalID]))
						bidAskArrays.resetEntry(iInternalID);
				}
			}
			// 1020 is sent only when something was cleared.
			Notify((short) 1020, 0, null);
		}
	}

	/**
	 * True if any of the four tables did not pre-load its file.
	 */
	private boolean isPreLoadIncomplete()
	{
		return !stockNameData.PreLoadFileOK() || !marketInfo.PreLoadFileOK() || !marketCategory.PreLoadFileOK() || !stepTable.PreLoadFileOK();
	}

	/**
	 * Checks the group against every per-group array, all of size 16.
	 */
	private boolean isGroupInRange(int group)
	{
		return group >= 0 && group < m_Group.length && group < m_GroupDate.length && group < groupOpenDate.length
				&& group < groupTradeDate.length && group < flagArray.length && group < sparseDataGroups.length;
	}

	/**
	 * Price-volume rows arrive one at a time into a temporary table. The EndFlag packet commits
	 * them, tagged with the group's accessCount, and sends 1014.
	 */
	private void UpdatePriceVolume(TRS_WRITE_SKYDEC_STOCK_PRICE_VOLUME_TABLE pPriceVolume)
	{
		int group;
		if ((pPriceVolume.InternalID >= 0x8000) || (pPriceVolume.InternalID < 0))
			return;

		if (pPriceVolume.EndFlag)
		{
			group = GetContractGroup(pPriceVolume.InternalID);
			if (group >= 0 && group < m_Group.length && m_Group[group] != null)
				m_Status = m_Group[group];
			else
			{
				if (m_Group[0] == null)
					m_Group[0] = new STOCKDATA_ACCESS_STATUS();
				m_Status = m_Group[0];
			}
			stockTick.SavePriceVolumeSeq(pPriceVolume.InternalID, (short) m_Status.accessCount);
			Notify((short) 1014, pPriceVolume.InternalID, null);
		}
		else
			stockTick.SavePriceVolumeTmp(pPriceVolume.InternalID, pPriceVolume.Price, pPriceVolume.Volume);
	}

	/**
	 * Stores futures fields for packet type 4005. The whole record is read first (flag -1) to get
	 * the reference and deal prices, and only the 0x4000 fields are written back. Settlement
	 * arrives as an offset from the deal price, or from the reference when there is no deal, and
	 * is stored whole. Reference 1000, deal offset 5 and settlement offset -2 give 1003; a result
	 * of 0 becomes no data.
	 */
	private void UpdateFuture(TRS_WRITE_SKYDEC_STOCK_FUTURE pFuture)
	{
		if ((pFuture.RelativeID < 0) || (pFuture.RelativeID >= 128))
			return;

		dataRecord.clear();
		dataRecord.wInternalID = pFuture.InternalID;

		if ((dataRecord.wInternalID >= 0x8000) || (dataRecord.wInternalID <= 0))
			return;

		dataRecord.lUpdateFg = -1L; // 更新旗標
		if (rtPriceList.GetRTPrice(dataRecord, 1) == false)
			return;

		dataRecord.lUpdateFg = 0x00004000;

		if (dataRecord.lDealPrice != -2147483648L)
			dataRecord.Settlement = pFuture.SettlementPrice + dataRecord.lDealPrice + dataRecord.lRefPrice;
		else
			dataRecord.Settlement = pFuture.SettlementPrice + dataRecord.lRefPrice;

		if (dataRecord.Settlement == 0)
			dataRecord.Settlement = -2147483648L;

		dataRecord.TermHigh = pFuture.TermHigh;
		dataRecord.TermLow = pFuture.TermLow;
		dataRecord.OpenInterest = pFuture.OpenInterest;

		dataRecord.lUpdateQueryFg = 0x00000100;

		rtPriceList.SaveRTPrice(dataRecord, 0, 1, (byte) 0);
	}


    private TRS_STRUCT_STOCK_MIN_TICK minTickData;
    
	/**
	 * Same as UpdateFuture, for packet type 5003, except that the last SaveRTPrice argument is 1
	 * instead of 0.
	 */
	private void updateFuture(TRS_WRITE_SKYDEC_STOCK_UPDATE_FUTURE lpStockFuture) {
		if(lpStockFuture.RelativeID< 0 || lpStockFuture.RelativeID >= 128) return;
		dataRecord.clear();

		dataRecord.wInternalID = lpStockFuture.InternalID;

		if((dataRecord.wInternalID >= 32768)||
		    (dataRecord.wInternalID <= 0))
		    return;

		dataRecord.lUpdateFg = -1;
		if( ! rtPriceList.GetRTPrice( dataRecord, 1 ) )
		    return;
		dataRecord.lUpdateFg = 16384L;
		if( dataRecord.lDealPrice != -2147483648L ){
			dataRecord.Settlement = 
				lpStockFuture.SettlementPrice + 
					dataRecord.lDealPrice + dataRecord.lRefPrice;
		}else{
			dataRecord.Settlement = 
				lpStockFuture.SettlementPrice + dataRecord.lRefPrice;
		}
		if( dataRecord.Settlement == 0L ){
			dataRecord.Settlement = -2147483648L;
		}
		dataRecord.TermHigh = lpStockFuture.TermHigh;
		dataRecord.TermLow = lpStockFuture.TermLow;
		dataRecord.OpenInterest = lpStockFuture.OpenInterest;

		dataRecord.lUpdateQueryFg = 256L;
		rtPriceList.SaveRTPrice( dataRecord,  0, 1, (byte)1 );

	}


	/**
	 * Saves a reference price and, for limited items, rise and fall offsets; a negative reference
	 * is dropped. LimitOperation computes the limits from the rates; otherwise the packet's prices
	 * are used. The two converted results tested below mark the limits as absent while Limit stays
	 * set.
	 */
	private void updatePrice(TRS_WRITE_SKYDEC_STOCK_UPDATE_PRICE lpStockUpdatePrice) {
		if(lpStockUpdatePrice.RelativeID< 0 || lpStockUpdatePrice.RelativeID >= 128) return;
		dataRecord.clear();
		dataRecord.wInternalID = lpStockUpdatePrice.InternalID;
	
		if((dataRecord.wInternalID >= 32768)||
		    (dataRecord.wInternalID <= 0))
		    return;
	
		dataRecord.lUpdateFg = 3L;
		dataRecord.lRefPrice = lpStockUpdatePrice.RefPrice;
		if( lpStockUpdatePrice.RefPrice < 0 ){
			return;
		}
		if( lpStockUpdatePrice.Limit ){
			dataRecord.lUpdateFg |= 4L|8L;
	
			/* 根據昨收計算 risefall */
			if( lpStockUpdatePrice.LimitOperation ){
				dataRecord.lRisePrice = (int)calcLimitOffset( dataRecord.wInternalID, dataRecord.lRefPrice );
				dataRecord.lFallPrice = (int)getBottomRateGap( dataRecord.wInternalID, dataRecord.lRefPrice );
			}else{
				dataRecord.lRisePrice = lpStockUpdatePrice.UpStopPrice;
				dataRecord.lFallPrice = 0 - lpStockUpdatePrice.DownStopPrice;
	
				// The step ID must be taken from numberBuffer before GetDotNum, and the dot count
				// before GetRealPrice, because each call overwrites the buffer.
				stockNameData.GetStepID( dataRecord.wInternalID, numberBuffer);
				byte stepCode = numberBuffer.getByte();
				stepTable.GetDotNum( stepCode, numberBuffer );
				byte dotNum = numberBuffer.getByte();
				stepTable.GetRealPrice( stepCode, dataRecord.lRefPrice + dataRecord.lRisePrice, numberBuffer );
				long risePriceReal = numberBuffer.getLong();
				stepTable.GetRealPrice( stepCode, dataRecord.lRefPrice + dataRecord.lFallPrice, numberBuffer );
				long fallPriceReal = numberBuffer.getLong();
				// 漲跌停價不可用時標記為無資料
				if((risePriceReal == 999500L)&&(dotNum == 2)&&(fallPriceReal == 1L)){
					dataRecord.lRisePrice = Integer.MIN_VALUE;
					dataRecord.lFallPrice = Integer.MIN_VALUE;
				}else if((risePriceReal == 0L)&&
						 (fallPriceReal  == 0L)){
					dataRecord.lRisePrice = Integer.MIN_VALUE;
					dataRecord.lFallPrice = Integer.MIN_VALUE;
				}
			}
		}
		dataRecord.Limit = lpStockUpdatePrice.Limit;

		dataRecord.lUpdateQueryFg = 128L;
		rtPriceList.SaveRTPrice( dataRecord, 0, 1, (byte)1 );

	}


	/**
	 * For items with limits, replaces the rise and fall offsets (flags 4 | 8) with the packet's
	 * values. The save call and the 1013 notification happen either way.
	 */
	private void updateTopBottom(TRS_WRITE_SKYDEC_STOCK_UPDATE_TOP_BOTTOM lpStockUpdateTopBottom) {
		if(lpStockUpdateTopBottom.RelativeID< 0 || lpStockUpdateTopBottom.RelativeID >= 128) return; 
		dataRecord.clear();
		dataRecord.wInternalID = lpStockUpdateTopBottom.InternalID;
	
		if((dataRecord.wInternalID >= 32768)||
		    (dataRecord.wInternalID <= 0))
		    return;

		TRS_STRUCT_STOCK_DATA lpSaveptr = stockData.GetStkSavePtr( dataRecord.wInternalID );
		if( lpSaveptr == null ){
			return;
		}

		if( lpSaveptr.Limit ){
			dataRecord.lUpdateFg = 12L;
			dataRecord.lRisePrice = lpStockUpdateTopBottom.UpStopPrice;
			dataRecord.lFallPrice = 0 - lpStockUpdateTopBottom.DownStopPrice;
		}

		rtPriceList.SaveRTPrice( dataRecord, 0, 1, (byte)0 );
		Notify((short)1013, lpStockUpdateTopBottom.InternalID, null);

	}


	/**
	 * Stores the derived best bid and ask, with their volumes, for an item that has a saved
	 * record.
	 */
	private void updateDerivedBidAskPv(TRS_WRITE_SKYDEC_STOCK_UPDATE_DERIVED_BID_ASK_PV lpStockUpdateDerived) {
		if(lpStockUpdateDerived.RelativeID< 0 || lpStockUpdateDerived.RelativeID>= 128) return;		
		dataRecord.clear();
		dataRecord.wInternalID = lpStockUpdateDerived.InternalID;
	
		if((dataRecord.wInternalID >= 32768)||
		    (dataRecord.wInternalID <= 0))
		    return;
	
	
		TRS_STRUCT_STOCK_DATA lpSaveptr = stockData.GetStkSavePtr( dataRecord.wInternalID );
		if( lpSaveptr == null ){
			return;
		}
	
		dataRecord.lUpdateFg = 131072L;
		dataRecord.DBidPrice = lpStockUpdateDerived.DBidPrice;
		dataRecord.DAskPrice = lpStockUpdateDerived.DAskPrice;
		dataRecord.DBidVol = lpStockUpdateDerived.DBidShare;
		dataRecord.DAskVol = lpStockUpdateDerived.DAskShare;
	
		rtPriceList.SaveRTPrice( dataRecord, 0, 1, (byte)0 );

	}
	// 即時逐筆交易送回
	private void updateDealTick(TRS_WRITE_SKYDEC_STOCK_UPDATE_DEAL_TICK lpStockDealTick) {
		// Applies one real-time deal tick. Totals, turnover, inside and outside volume and the
		// tick count are updated in the price list, and the tick is classified against the slot's
		// bid/ask trackers. For items other than StockAttrib 2, the tick is either buffered in the
		// item's push slot (flushed at 16) or turned into a minute bar in minTickStruct. For
		// limited items, ticks outside the band are discarded.
		if((lpStockDealTick.RelativeID< 0 || lpStockDealTick.RelativeID>= 128)||
		   (lpStockDealTick.InternalID >= 32768)||
		   (lpStockDealTick.InternalID <= 0)||
	       (lpStockDealTick.Time < 0)||
	       (lpStockDealTick.Time >= 1500))
		    return;
	
			
	    // A tick is buffered only when the item has a push slot and that slot has the same index
	    // as its request slot.
	    int iSaveTickSeq1 = findPushSlot( lpStockDealTick.InternalID );
	    int iFirstIndex = findInternalIndex( lpStockDealTick.InternalID );
	    // 0: push slot matches the first index, 1: otherwise
	    int iSaveTickSeq;
	    if(( iSaveTickSeq1 == iFirstIndex )&&
	       ( iSaveTickSeq1 > -1 )&&
	       ( iFirstIndex > -1 ))
	    	iSaveTickSeq = 0;
	    else
	    	iSaveTickSeq = 1;
	 
	 	
		dataRecord.clear();
	
		dataRecord.wInternalID = lpStockDealTick.InternalID;
		prevStockData.clear();
		prevStockData.wInternalID = dataRecord.wInternalID;
	
		// Reads the stored state the tick is added to: totals, limits, reference and last deal. An
		// item with no reference is skipped.
		prevStockData.lUpdateFg = 2942L;
		if( ! rtPriceList.GetRTPrice( prevStockData, 1 ) )
		    return;
		if(prevStockData.lRefPrice == -2147483648L){
		    return;
		}
	    STOCK_NAME_INFO sNameInfo = new STOCK_NAME_INFO();
	    sNameInfo.StockSeq = dataRecord.wInternalID;
	    stockNameData.GetStockName( sNameInfo );
	
		dataRecord.nTime = lpStockDealTick.Time;
		dataRecord.nSecond = lpStockDealTick.Second; 
		dataRecord.lDealVol = lpStockDealTick.Volume;
		dataRecord.lTotVol = lpStockDealTick.Volume + prevStockData.lTotVol;

		// 前一筆成交價無資料時, 以本筆成交價爲主
		long dealPrice;
		// Tick prices are deltas from the last deal, so a last deal of 30 and a delta of 2 give
		// 32; with no last deal, the delta is taken as the price.
		if( prevStockData.lDealPrice == -2147483648L ){
			dealPrice = lpStockDealTick.Price;
		}else{
			dealPrice = prevStockData.lDealPrice + lpStockDealTick.Price;
		}
		if( (prevStockData.Limit)&&
			(dealPrice != -2147483648L)&&
			( (dealPrice> prevStockData.lRisePrice )||
			  (dealPrice< prevStockData.lFallPrice))){
			// 成交價超出漲跌停範圍，捨棄此成交
			return;
		}
		dataRecord.lDealPrice = (int)dealPrice;
		// Turnover is real price times volume, times the deal unit outside market 5; StockAttrib 2
		// items skip it.
		if((dataRecord.lDealVol > 0L)&&(sNameInfo.StockName.StockAttrib != 2)){
			stockNameData.GetDealUnit( dataRecord.wInternalID, numberBuffer );
			int dealUnit = numberBuffer.getInt();
			stockNameData.GetStepID( dataRecord.wInternalID, numberBuffer );
			int stepCode = numberBuffer.getInt();
			stepTable.GetDotNum( stepCode, numberBuffer );
			int dotNum = numberBuffer.getInt();
	
			stepTable.GetRealPrice( stepCode, prevStockData.lRefPrice + dataRecord.lDealPrice, numberBuffer );
			long tickPriceReal = numberBuffer.getLong();
			long averageDealPrice;
			if( sNameInfo.StockName.StockMarket == 5 ){
				averageDealPrice = tickPriceReal * dataRecord.lDealVol;
			}else{
				averageDealPrice = tickPriceReal * ( dataRecord.lDealVol * dealUnit );
			}
			if( dotNum> 0 ){
				// 修正下列除法的捨去問題
				int divisor = (int)Math.pow( 10.0, dotNum );
				averageDealPrice = (averageDealPrice + ((divisor*5)/10)) / divisor;
			}
			dataRecord.lTotPrice = averageDealPrice + prevStockData.lTotPrice;
		}
		// 1 counts the tick as inside volume, 0 as outside volume and 2 as neither; see
		// classifyPriceState.
		int dealType = classifyPriceState(
				dealPrice, 
				bidAskArrays.BidPrice[lpStockDealTick.RelativeID][0],
				bidAskArrays.AskPrice[lpStockDealTick.RelativeID][0],
				bidAskArrays.BidPrice[lpStockDealTick.RelativeID][1],
				bidAskArrays.AskPrice[lpStockDealTick.RelativeID][1]);
	
		if( dealType == 1 ){
			prevStockData.lInVol += (long)lpStockDealTick.Volume;
		}
		
		if( dealType == 0 ){
			prevStockData.lOutVol += (long)lpStockDealTick.Volume;
		}
		dataRecord.InOutStatus = dealType;
		// StockAttrib 2 counts one record per minute instead of one per tick.
		if( sNameInfo.StockName.StockAttrib != 2 ){
			prevStockData.TotalRecord++;
		}else{
			if( prevStockData.nTime != lpStockDealTick.Time ){
				prevStockData.TotalRecord++;
			}
		}
		dataRecord.TotalRecord = prevStockData.TotalRecord;
		dataRecord.lInVol = prevStockData.lInVol;
		dataRecord.lOutVol = prevStockData.lOutVol;
		dataRecord.lUpdateFg = 4000L;
		dataRecord.lUpdateQueryFg = 49L;
		dataRecord.lOddVol = 0;

		rtPriceList.SaveRTPrice( dataRecord, 0, 1, (byte)1 );
	
		if( sNameInfo.StockName.StockAttrib != 2 ){
			// 更新 StockTick  
			long requestField = 0;
			// The slot's filter decides whether the tick also goes into the price-volume table.
			for (int i = 0; i < 128; i++) {
				if( m_ReqData.InternalID[i] == dataRecord.wInternalID)
				{
					requestField = m_ReqData.Filter[i];
					break;
				}
			}
				
	
			if( ( requestField & 0x1000000L ) != 0L )
			{
				// If the table cannot take the tick, the whole table is requested again.
				if( !stockTick.SaveTickPriceVolume( dataRecord.wInternalID, dealPrice, lpStockDealTick.Volume ) ){
					apRequestData.requestPriceVolume( dataRecord.wInternalID );
				}
			}
			tickStruct.clear();
			tickStruct.UsedFg = true;
			tickStruct.Time = (short)lpStockDealTick.Time;
			tickStruct.Second = (short)lpStockDealTick.Second;
			tickStruct.Price = (int)dealPrice;
			tickStruct.Volume = lpStockDealTick.Volume;
			tickStruct.TotVol = dataRecord.lTotVol;

			// The tick records the book as it was before the trade, and a side flagged as deleted
			// reports no data. The current book is then copied into the after-trade entries [1].
			if( bidAskArrays.mariginFlagA[lpStockDealTick.RelativeID] == 1 ){
				tickStruct.Bid = Integer.MIN_VALUE;
				if( bidAskArrays.mariginFlagB[lpStockDealTick.RelativeID] == 1 ){
					tickStruct.Ask = Integer.MIN_VALUE;
				}else{
					tickStruct.Ask = (int)bidAskArrays.AskPrice[lpStockDealTick.RelativeID][0];
				}
				bidAskArrays.BidPrice[lpStockDealTick.RelativeID][1] = bidAskArrays.BidPrice[lpStockDealTick.RelativeID][0];	/* 成交後買盤 */
				bidAskArrays.AskPrice[lpStockDealTick.RelativeID][1] = bidAskArrays.AskPrice[lpStockDealTick.RelativeID][0];	/* 成交後賣盤 */
			}else{
				if( bidAskArrays.mariginFlagB[lpStockDealTick.RelativeID] == 1 ){
					tickStruct.Bid = (int)bidAskArrays.BidPrice[lpStockDealTick.RelativeID][0];
					tickStruct.Ask = Integer.MIN_VALUE;
					bidAskArrays.BidPrice[lpStockDealTick.RelativeID][1] = bidAskArrays.BidPrice[lpStockDealTick.RelativeID][0];	/* 成交後買盤 */
					bidAskArrays.AskPrice[lpStockDealTick.RelativeID][1] = bidAskArrays.AskPrice[lpStockDealTick.RelativeID][0];	/* 成交後賣盤 */
				}else {
					// Trackers that were never filled are loaded from the cache first.
					if((bidAskArrays.BidPrice[lpStockDealTick.RelativeID][0] == -2147483648L)&&
							(bidAskArrays.AskPrice[lpStockDealTick.RelativeID][0] == -2147483648L)){
						refreshStockData.clear();
						refreshStockData.lUpdateFg = 8208L;
						refreshStockData.wInternalID = dataRecord.wInternalID;
						if( ! rtPriceList.GetRTPrice( refreshStockData, 1 ) )
							return;
						bidAskArrays.BidPrice[lpStockDealTick.RelativeID][0] = refreshStockData.stBidAsk[0].lBid;
						bidAskArrays.AskPrice[lpStockDealTick.RelativeID][0] = refreshStockData.stBidAsk[0].lAsk;
					}

					tickStruct.Bid = (int)bidAskArrays.BidPrice[lpStockDealTick.RelativeID][0];	/* 成交前買盤 */
					tickStruct.Ask = (int)bidAskArrays.AskPrice[lpStockDealTick.RelativeID][0];	/* 成交前賣盤 */
					bidAskArrays.BidPrice[lpStockDealTick.RelativeID][1] = bidAskArrays.BidPrice[lpStockDealTick.RelativeID][0];	/* 成交後買盤 */
					bidAskArrays.AskPrice[lpStockDealTick.RelativeID][1] = bidAskArrays.AskPrice[lpStockDealTick.RelativeID][0];	/* 成交後賣盤 */
				}
			}
		
			refreshStockData.clear();
			refreshStockData.lUpdateFg = 8208L;
			refreshStockData.wInternalID = dataRecord.wInternalID;
			if( ! rtPriceList.GetRTPrice( refreshStockData, 1 ) )	
				return;

	
			// For StockAttrib 7, the trackers then follow the cache's best bid and ask and their
			// delete flags.
			if( sNameInfo.StockName.StockAttrib == 7 ){
			 	if(refreshStockData.BidDelFlag[0]){
					bidAskArrays.mariginFlagA[lpStockDealTick.RelativeID] = 1;
				}else{
					bidAskArrays.mariginFlagA[lpStockDealTick.RelativeID] = 0;
				}
				bidAskArrays.BidPrice[lpStockDealTick.RelativeID][0] =  refreshStockData.lBidPrice;
				if(refreshStockData.AskDelFlag[0]){
					bidAskArrays.mariginFlagB[lpStockDealTick.RelativeID] = 1;
				}else{
					bidAskArrays.mariginFlagB[lpStockDealTick.RelativeID] = 0;
				}
				bidAskArrays.AskPrice[lpStockDealTick.RelativeID][0] =  refreshStockData.lAskPrice;
			}
			
			int timeIdx;
			if(iSaveTickSeq != 0) {
				timeIdx = lpStockDealTick.Time;
				// In the same minute as the last deal, the first record opens the bar and later
				// ones extend the stored bar's high and low; a new minute starts a bar at this
				// price.
				if( prevStockData.nTime == dataRecord.nTime )
				{
					if( prevStockData.TotalRecord == 1 )
					{
		
						bidAskArrays.dealOpen[lpStockDealTick.RelativeID] 
						       = bidAskArrays.dealHigh[lpStockDealTick.RelativeID]
						       = bidAskArrays.dealLow[lpStockDealTick.RelativeID]
						       = dealPrice;
					}
					else
					{
						minTickBuffer.clear();
						minTick.GetDealTick( timeIdx, minTickBuffer );
		
						if( minTickBuffer.lVol[ timeIdx ] > 0L )
						{
							bidAskArrays.dealOpen[lpStockDealTick.RelativeID] = minTickBuffer.lOpen[ timeIdx ];
							bidAskArrays.dealHigh[lpStockDealTick.RelativeID] = minTickBuffer.lHigh[ timeIdx ];
							bidAskArrays.dealLow[lpStockDealTick.RelativeID] = minTickBuffer.lLow[ timeIdx ];
						}
						else
						{
							bidAskArrays.dealOpen[lpStockDealTick.RelativeID] = -2147483648L;
							bidAskArrays.dealHigh[lpStockDealTick.RelativeID] 
								= bidAskArrays.dealLow[lpStockDealTick.RelativeID] 
								      = dealPrice;
						}
		
						if( bidAskArrays.dealHigh[lpStockDealTick.RelativeID] < dealPrice )
							bidAskArrays.dealHigh[lpStockDealTick.RelativeID] = dealPrice;
		
						if( bidAskArrays.dealLow[lpStockDealTick.RelativeID] > dealPrice )
							bidAskArrays.dealLow[lpStockDealTick.RelativeID] = dealPrice;
					}
				}
				else
				{
					bidAskArrays.dealOpen[lpStockDealTick.RelativeID] 
					       = bidAskArrays.dealHigh[lpStockDealTick.RelativeID]
					       = bidAskArrays.dealLow[lpStockDealTick.RelativeID]
					       = dealPrice;
				}
	
				minTickStruct.Open = (int)bidAskArrays.dealOpen[lpStockDealTick.RelativeID];
				minTickStruct.High = (int)bidAskArrays.dealHigh[lpStockDealTick.RelativeID];
				minTickStruct.Low = (int)bidAskArrays.dealLow[lpStockDealTick.RelativeID];
				minTickStruct.Close = (int)dealPrice;
		
				minTickStruct.Volume = lpStockDealTick.Volume;
				minTickStruct.Time = (short)lpStockDealTick.Time;
			}
	
			if(	iSaveTickSeq == 0 )
			{
				// Each buffered entry keeps the serial (record count - 1), the minute, both minute
				// times and the book, so flushPushSlot can rebuild both the tick and the bar
				// later.
				int iNo = pushTickBuffers[iSaveTickSeq1].Count;
				pushTickBuffers[iSaveTickSeq1].AllSerial[iNo]   = prevStockData.TotalRecord-1;
				pushTickBuffers[iSaveTickSeq1].AllTime[iNo]     = lpStockDealTick.Time;
				pushTickBuffers[iSaveTickSeq1].MinSerial[iNo]   = lpStockDealTick.Time;
				pushTickBuffers[iSaveTickSeq1].MinTimeO[iNo]    = prevStockData.nTime;
				pushTickBuffers[iSaveTickSeq1].MinTimeN[iNo]    = dataRecord.nTime;
				pushTickBuffers[iSaveTickSeq1].Record[iNo]      = prevStockData.TotalRecord;
				pushTickBuffers[iSaveTickSeq1].BidPrice[iNo]    = tickStruct.Bid;
				pushTickBuffers[iSaveTickSeq1].AskPrice[iNo]    = tickStruct.Ask;
				pushTickBuffers[iSaveTickSeq1].Price[iNo]       = (int)dealPrice;
				pushTickBuffers[iSaveTickSeq1].Volume[iNo]      = lpStockDealTick.Volume;
				pushTickBuffers[iSaveTickSeq1].TotVolume[iNo]   = dataRecord.lTotVol;
	
				pushTickBuffers[iSaveTickSeq1].Count++;
				// Sixteen entries fill the buffer, so it is flushed into the stores.
				if( pushTickBuffers[iSaveTickSeq1].Count >= 16 )
				{
					flushSlotBySeq( iSaveTickSeq1, lpStockDealTick.InternalID );
				}
			}
	
		}
	}


	/**
	 * Stores the tick count and time for an item with flag 2048 and no query flags. Unlike the
	 * other handlers, it does not clear dataRecord first.
	 */
	private void updateNecessaryData( TRS_WRITE_SKYDEC_STOCK_NECESSARY_DATA lpStockNecessaryData ){
		if(lpStockNecessaryData.RelativeID< 0 || lpStockNecessaryData.RelativeID>= 128) return;
		
		dataRecord.wInternalID = lpStockNecessaryData.InternalID;
	
		if((dataRecord.wInternalID >= 32768)||
		    (dataRecord.wInternalID <= 0))
		    return;
	
		dataRecord.TotalRecord = lpStockNecessaryData.TotalRecord;
		dataRecord.nTime = lpStockNecessaryData.Time;
		dataRecord.nSecond = lpStockNecessaryData.Second; 
		dataRecord.lUpdateFg = 2048L;
		dataRecord.lUpdateQueryFg = 0L;
		rtPriceList.SaveRTPrice( dataRecord, 0, 1, (byte)1 );
	}


	/**
	 * Same limit logic as updatePrice, but saved with flag 2 and last argument 0. The packet's
	 * Limit is also cleared when the limits turn out absent, so the item is stored without limits.
	 */
	private void updateRefPrice(TRS_WRITE_SKYDEC_STOCK_REF_PRICE lpStockRefPrice) {
		if(lpStockRefPrice.RelativeID< 0 || lpStockRefPrice.RelativeID>= 128) return;
		dataRecord.clear();

		dataRecord.wInternalID = lpStockRefPrice.InternalID;
	
		if((dataRecord.wInternalID >= 32768)||
		    (dataRecord.wInternalID <= 0))
		    return;
	
		dataRecord.lUpdateFg = 2L;
	
		stockNameData.GetStepID( dataRecord.wInternalID, numberBuffer );
		numberBuffer.getByte();
	
		dataRecord.lRefPrice = lpStockRefPrice.RefPrice;
		if( lpStockRefPrice.Limit ){
			dataRecord.lUpdateFg |= 4L|8L;
	
			/* 根據昨收計算 risefall */
			if( lpStockRefPrice.LimitOperation ){
				dataRecord.lRisePrice = (int)calcLimitOffset( dataRecord.wInternalID, dataRecord.lRefPrice );
				dataRecord.lFallPrice = (int)getBottomRateGap( dataRecord.wInternalID, dataRecord.lRefPrice );
			}else{
				dataRecord.lRisePrice = lpStockRefPrice.UpStopPrice;
				dataRecord.lFallPrice = 0 - lpStockRefPrice.DownStopPrice;
	
				stockNameData.GetStepID( dataRecord.wInternalID, numberBuffer);
				byte stepCode = numberBuffer.getByte();
				stepTable.GetDotNum( stepCode, numberBuffer );
				byte dotNum = numberBuffer.getByte();
				stepTable.GetRealPrice( stepCode, dataRecord.lRefPrice + dataRecord.lRisePrice, numberBuffer );
				long risePriceReal = numberBuffer.getLong();
				stepTable.GetRealPrice( stepCode, dataRecord.lRefPrice + dataRecord.lFallPrice, numberBuffer );
				long fallPriceReal = numberBuffer.getLong();
				// 漲跌停價不可用時標記為無資料並取消漲跌停限制
				if((risePriceReal == 999500L)&&(dotNum == 2)&&(fallPriceReal == 1L)){
					dataRecord.lRisePrice = Integer.MIN_VALUE;
					dataRecord.lFallPrice = Integer.MIN_VALUE;
					lpStockRefPrice.Limit = false;
				}else if((risePriceReal == 0L)&&
						 (fallPriceReal  == 0L)){
					dataRecord.lRisePrice = Integer.MIN_VALUE;
					dataRecord.lFallPrice = Integer.MIN_VALUE;
					lpStockRefPrice.Limit = false;
				}
			}
		}
		dataRecord.Limit = lpStockRefPrice.Limit;
		dataRecord.lUpdateQueryFg = 128L;

		rtPriceList.SaveRTPrice( dataRecord, 0, 1, (byte)0 );
	}

	/**
	 * Saves open, high, low and close, and resets the slot's minute-bar trackers. For limited
	 * items, an out-of-band open, high or low becomes no data, and an out-of-band close drops the
	 * whole update. A high below the low clears both.
	 */
	private void updatePriceOhlc(TRS_WRITE_SKYDEC_STOCK_PRICE_OHLC lpStockPriceOhlc) {
		if(lpStockPriceOhlc.RelativeID< 0 || lpStockPriceOhlc.RelativeID>= 128) return;
		
		dataRecord.clear();
		dataRecord.wInternalID = lpStockPriceOhlc.InternalID;
	
		if((dataRecord.wInternalID >= 32768)||
		    (dataRecord.wInternalID <= 0))
		    return;
	
		int relativeID = lpStockPriceOhlc.RelativeID;
	
		bidAskArrays.dealOpen[relativeID] = -2147483648L;
		bidAskArrays.dealHigh[relativeID] = -2147483648L;
		bidAskArrays.dealLow[relativeID] = -2147483648L;
	
	
		TRS_STRUCT_STOCK_DATA lpSaveptr =
			stockData.GetStkSavePtr( dataRecord.wInternalID );
	
		if( lpSaveptr == null ){
			return;
		}
		if( lpSaveptr.Limit ){
			if( ( lpStockPriceOhlc.Open != -2147483648L  )&&
				( ( lpStockPriceOhlc.Open > lpSaveptr.lRisePrice ) ||
				  ( lpStockPriceOhlc.Open < lpSaveptr.lFallPrice ) ) ){
				lpStockPriceOhlc.Open = Integer.MIN_VALUE;
			}
			if( ( lpStockPriceOhlc.High != -2147483648L  )&&
				( ( lpStockPriceOhlc.High > lpSaveptr.lRisePrice ) ||
				  ( lpStockPriceOhlc.High < lpSaveptr.lFallPrice ) ) ){
				lpStockPriceOhlc.High =  Integer.MIN_VALUE;
			}
			if( ( lpStockPriceOhlc.Low != -2147483648L  )&&
				( ( lpStockPriceOhlc.Low > lpSaveptr.lRisePrice ) ||
				  ( lpStockPriceOhlc.Low < lpSaveptr.lFallPrice ) ) ){
				lpStockPriceOhlc.Low =  Integer.MIN_VALUE;
			}
			if( ( lpStockPriceOhlc.Close != -2147483648L  )&&
				( ( lpStockPriceOhlc.Close > lpSaveptr.lRisePrice ) ||
				  ( lpStockPriceOhlc.Close < lpSaveptr.lFallPrice ) ) ){
					return;
			}
		}
		if( ( lpStockPriceOhlc.High != -2147483648L  ) &&
			( lpStockPriceOhlc.Low != -2147483648L ) &&
			( lpStockPriceOhlc.High < lpStockPriceOhlc.Low ) ) {
			lpStockPriceOhlc.High = Integer.MIN_VALUE;
			lpStockPriceOhlc.Low = Integer.MIN_VALUE;
		}
	
		dataRecord.lOpenPrice = lpStockPriceOhlc.Open;
		dataRecord.lHighPrice = lpStockPriceOhlc.High;
		dataRecord.lLowPrice = lpStockPriceOhlc.Low;
		dataRecord.lDealPrice = lpStockPriceOhlc.Close;
		// InOutStatus 1 is the value updateDealTick uses for inside trades. So flag 0 stores 1,
		// flag 1 stores 0 and flag 2 stays 2; other values leave the cleared default.
		if(lpStockPriceOhlc.InOutTradeFlag == 0){
			dataRecord.InOutStatus = 1;
		}else if(lpStockPriceOhlc.InOutTradeFlag == 1){
			dataRecord.InOutStatus = 0;
		}else if(lpStockPriceOhlc.InOutTradeFlag == 2){
			dataRecord.InOutStatus = 2;
		}
		dataRecord.lUpdateFg = 96L;
		dataRecord.lOddVol = 0;
		dataRecord.lUpdateQueryFg = 2L;
	
		rtPriceList.SaveRTPrice( dataRecord, 0, 1, (byte)0 );
	
	}

	
	
	/**
	 * Overwrites the item's volumes and turnover with the packet's totals.
	 */
	private void updateVolume(TRS_WRITE_SKYDEC_STOCK_VOLUME lpStockVoulme) {
		if(lpStockVoulme.RelativeID< 0 || lpStockVoulme.RelativeID >= 128) return;
		
		dataRecord.clear();

		dataRecord.wInternalID = lpStockVoulme.InternalID;
	
		if((dataRecord.wInternalID >= 32768)||
		    (dataRecord.wInternalID <= 0))
		    return;
	

		dataRecord.lDealVol =  lpStockVoulme.RecordVolume;
		dataRecord.lTotVol =  lpStockVoulme.TotalVolume;
		dataRecord.lInVol = lpStockVoulme.InnerVolume;
		dataRecord.lOutVol = lpStockVoulme.OuterVolume;
		dataRecord.lOddVol = 0;
		dataRecord.lTotPrice = lpStockVoulme.TotalPrice;
		dataRecord.lUpdateFg = 896L;
		dataRecord.lUpdateQueryFg = 48L;
		rtPriceList.SaveRTPrice( dataRecord, 0, 1, (byte)0 );
		
	}


    /**
     * Applies a full book snapshot and resets the slot's bid/ask trackers. At each level, no price
     * with zero volume deletes the level, no price with a volume changes only the volume, and
     * anything else sets both. Afterwards the best bid and ask are read back into trackers [0].
     */
    private void setBidAsk(TRS_WRITE_SKYDEC_STOCK_BIDASK bidask) {
        if ((bidask.RelativeID >= 0) && (bidask.RelativeID < 128)) {
            dataRecord.clear();
            dataRecord.wInternalID = bidask.InternalID;
            // 內部編號不正常就不處理
            if (dataRecord.wInternalID >= 0x8000 || dataRecord.wInternalID <= 0x0000) {
                return;
            } else {
                bidAskArrays.BidPrice[bidask.RelativeID][0] = Integer.MIN_VALUE;
                bidAskArrays.AskPrice[bidask.RelativeID][0] = Integer.MIN_VALUE;
                bidAskArrays.BidPrice[bidask.RelativeID][1] = Integer.MIN_VALUE;
                bidAskArrays.AskPrice[bidask.RelativeID][1] = Integer.MIN_VALUE;
            }
            if (bidask.FiveBidAskFlag == true)
                dataRecord.byFiveBidAskFlag = 1;
            else dataRecord.byFiveBidAskFlag = 0;
            // Five-level snapshots write stBidAsk; one-level snapshots write the lBidPrice and
            // lAskPrice fields.
            if (dataRecord.byFiveBidAskFlag == 1) {
                // 最佳五檔
                dataRecord.lUpdateQueryFg = 0x00000002;
                for (int nNI = 0; nNI < 5; nNI++) {
                    dataRecord.BidDelFlag[nNI] = false;
                    dataRecord.AskDelFlag[nNI] = false;
                    // 處理量為0價為-2147483648的事件
                    if (bidask.BidPrice[nNI] == Integer.MIN_VALUE && bidask.BidShare[nNI] == 0) {
                        dataRecord.stBidAsk[nNI].lBid = bidask.BidPrice[nNI];
                        dataRecord.BidDelFlag[nNI] = true;
                    } else if (bidask.BidPrice[nNI] == Integer.MIN_VALUE && bidask.BidShare[nNI] != 0) {
                        dataRecord.stBidAsk[nNI].lBidVol = bidask.BidShare[nNI];
                    } else {
                        dataRecord.stBidAsk[nNI].lBid = bidask.BidPrice[nNI];
                        dataRecord.stBidAsk[nNI].lBidVol = bidask.BidShare[nNI];
                    }

                    if (bidask.AskPrice[nNI] == Integer.MIN_VALUE && bidask.AskShare[nNI] == 0) {
                        dataRecord.stBidAsk[nNI].lAsk = bidask.AskPrice[nNI];
                        dataRecord.AskDelFlag[nNI] = true;
                    } else if (bidask.AskPrice[nNI] == Integer.MIN_VALUE && bidask.AskShare[nNI] != 0) {
                        dataRecord.stBidAsk[nNI].lAskVol = bidask.AskShare[nNI];
                    } else {
                        dataRecord.stBidAsk[nNI].lAsk = bidask.AskPrice[nNI];
                        dataRecord.stBidAsk[nNI].lAskVol = bidask.AskShare[nNI];
                    }
                    dataRecord.lUpdateFg = 0x00002000;
                }
            }
            // 1 level
            else    {
                dataRecord.lUpdateQueryFg = 0x00000008;

                dataRecord.BidDelFlag[0] = false;
                // 如果為消去此一盤
                if (bidask.BidPrice[0] == Integer.MIN_VALUE && bidask.BidShare[0] == 0) {
                    dataRecord.lBidPrice = bidask.BidPrice[0];
                    dataRecord.BidDelFlag[0] = true;
                }
                // 如果為更新此一盤
                else if (bidask.BidPrice[0] == Integer.MIN_VALUE && bidask.BidShare[0] != 0) {
                    dataRecord.lBidVol = bidask.BidShare[0];
                } else // 一般更新買進
                {
                    dataRecord.lBidPrice = bidask.BidPrice[0];
                    dataRecord.lBidVol = bidask.BidShare[0];
                }

                dataRecord.AskDelFlag[0] = false;
                if (bidask.AskPrice[0] == Integer.MIN_VALUE && bidask.AskShare[0] == 0) {
                    dataRecord.lAskPrice = bidask.AskPrice[0];
                    dataRecord.AskDelFlag[0] = true;
                }
                // 如果為更新此一盤
                else if (bidask.AskPrice[0] == Integer.MIN_VALUE && bidask.AskShare[0] != 0) {
                    dataRecord.lAskVol = bidask.AskShare[0];
                } else {
                    dataRecord.lAskPrice = bidask.AskPrice[0];
                    dataRecord.lAskVol = bidask.AskShare[0];
                }

                dataRecord.lUpdateFg = 0x00000010;
            }

            rtPriceList.SaveRTPrice(dataRecord, 0, 1, (byte) 0);

            // 算出送出來的值
            if (dataRecord.byFiveBidAskFlag  == 0) {
                // Reads back, so the trackers hold the merged state rather than just the packet.
                dataRecord.lUpdateFg = 0x00000050;
                rtPriceList.GetRTPrice(dataRecord, 1);
                if (dataRecord.lBidPrice == Integer.MIN_VALUE)
                    bidAskArrays.BidPrice[bidask.RelativeID][0] = Integer.MIN_VALUE;
                else
                    bidAskArrays.BidPrice[bidask.RelativeID][0] = dataRecord.lBidPrice;

                if (dataRecord.lAskPrice == Integer.MIN_VALUE)
                    bidAskArrays.AskPrice[bidask.RelativeID][0] = Integer.MIN_VALUE;
                else
                    bidAskArrays.AskPrice[bidask.RelativeID][0] = dataRecord.lAskPrice;
            } else {
                dataRecord.lUpdateFg = 0x00002040;
                rtPriceList.GetRTPrice(dataRecord, 1);

                bidAskArrays.BidPrice[bidask.RelativeID][0] = dataRecord.stBidAsk[0].lBid;
                bidAskArrays.AskPrice[bidask.RelativeID][0] = dataRecord.stBidAsk[0].lAsk;
            }
        }
    }

    /**
     * Applies an incremental book update to an item that has a reference price. ReviseFlag updates
     * are not saved and set the trackers straight from the packet, with prices relative to the
     * last deal. Other updates are saved first, and the trackers are then read back from the
     * cache.
     */
    private void applyBidAskUpdate(TRS_WRITE_SKYDEC_STOCK_UPDATE_BIDASK bidask) {
        if ((bidask.RelativeID >= 0) && (bidask.RelativeID < 128)
                && bidask.InternalID < 0x8000 && bidask.InternalID > 0x0000) {
            dataRecord.clear();
            dataRecord.lUpdateFg = 0x00000012;
            dataRecord.wInternalID = bidask.InternalID;

            if (rtPriceList.GetRTPrice(dataRecord, 1) == false)
                return;

            if (dataRecord.lRefPrice == Integer.MIN_VALUE)
                return;

            if (bidask.FiveBidAskFlag == false) //一盤
            {
                dataRecord.lUpdateQueryFg = 0x00000004;
                dataRecord.BidDelFlag[0] = bidask.DeleteBidFlag[0] == true ? true : false;

                // The price is always written; the volume only when it is non-zero.
                dataRecord.lBidPrice = bidask.BidPrice[0];

                if (bidask.BidShare[0] != 0)
                    dataRecord.lBidVol = bidask.BidShare[0];

                dataRecord.AskDelFlag[0] = bidask.DeleteAskFlag[0] == true ? true : false;
                dataRecord.lAskPrice = bidask.AskPrice[0];

                if (bidask.AskShare[0] != 0)
                    dataRecord.lAskVol = bidask.AskShare[0];

                dataRecord.lUpdateFg = 0x00000010;
            } else // 五盤
            {
                dataRecord.lUpdateQueryFg = 0x00000002;

                if (bidask.DeleteBAFLag == 0) // 一般更新, 一次給五盤
                {
                    for (int ni = 0; ni < 5; ni++) {
                        dataRecord.BidDelFlag[ni] = bidask.DeleteBidFlag[ni];
                        dataRecord.AskDelFlag[ni] = bidask.DeleteAskFlag[ni];
                        dataRecord.stBidAsk[ni].lBid = bidask.BidPrice[ni];
                        dataRecord.stBidAsk[ni].lBidVol = bidask.BidShare[ni];
                        dataRecord.stBidAsk[ni].lAsk = bidask.AskPrice[ni];
                        dataRecord.stBidAsk[ni].lAskVol = bidask.AskShare[ni];
                    }
                } else // 消去不完整, 也有可能是未消去回補完整收到5盤
                {
                    for (int ni = 0; ni < 5; ni++) {
                        dataRecord.stBidAsk[ni].lBidVol = bidask.BidShare[ni];
                        dataRecord.stBidAsk[ni].lAskVol = bidask.AskShare[ni];
                    }

                    // 有消去不完整的買進
                    if ((bidask.DeleteBAFLag & 0x01) == 0x01) {
                        for (int ni = 0; ni < 5; ni++) {
                            if (bidask.DeleteBidFlag[ni] == true) {
                                dataRecord.BidDelFlag[ni] = true;
                            } else
                                dataRecord.BidDelFlag[ni] = false;
                        }

                        for (int ni = 0; ni < 5; ni++) {
                            dataRecord.stBidAsk[ni].lBid = bidask.BidPrice[ni];
                        }
                    } else // 一般更新買進
                    {
                        for (int ni = 0; ni < 5; ni++) {
                            dataRecord.stBidAsk[ni].lBid = bidask.BidPrice[ni];
                        }
                    }

                    // 有消去不完整的賣出
                    if ((bidask.DeleteBAFLag & 0x02) == 0x02) {
                        for (int ni = 0; ni < 5; ni++) {
                            if (bidask.DeleteAskFlag[ni] == true) {
                                dataRecord.AskDelFlag[ni] = true;
                            } else
                                dataRecord.AskDelFlag[ni] = false;
                        }

                        for (int ni = 0; ni < 5; ni++) {
                            dataRecord.stBidAsk[ni].lAsk = bidask.AskPrice[ni];
                        }
                    } else {
                        for (int ni = 0; ni < 5; ni++) {
                            dataRecord.stBidAsk[ni].lAsk = bidask.AskPrice[ni];
                        }
                    }
                }
                dataRecord.lUpdateFg = 0x00002000;
            }

            if (bidask.ReviseFlag == false)
                rtPriceList.SaveRTPrice(dataRecord, 0, 1, (byte) 1);

            if (bidask.ReviseFlag) {
                dataRecord.lUpdateFg = 0x00000040;

                if (rtPriceList.GetRTPrice(dataRecord, 1) == false)
                    return;

                if (bidask.DeleteBidFlag[0]) {
                    bidAskArrays.mariginFlagA[bidask.RelativeID] = 1;
                } else
                    bidAskArrays.mariginFlagA[bidask.RelativeID] = 0;

                // Revised prices are offsets from the last deal, so a deal of 500 and a bid offset
                // of -2 give 498; with no deal, the offset is stored as it is.
                if (bidask.BidPrice[0] != Integer.MIN_VALUE) {
                    if (dataRecord.lDealPrice == Integer.MIN_VALUE)
                        bidAskArrays.BidPrice[bidask.RelativeID][0] = bidask.BidPrice[0];
                    else
                        bidAskArrays.BidPrice[bidask.RelativeID][0] = bidask.BidPrice[0] + dataRecord.lDealPrice;
                } else
                    bidAskArrays.BidPrice[bidask.RelativeID][0] = Integer.MIN_VALUE;

                if (bidask.DeleteAskFlag[0]) {
                    bidAskArrays.mariginFlagB[bidask.RelativeID] = 1;
                } else
                    bidAskArrays.mariginFlagB[bidask.RelativeID] = 0;

                if (bidask.AskPrice[0] != Integer.MIN_VALUE) {
                    if (dataRecord.lDealPrice == Integer.MIN_VALUE)
                        bidAskArrays.AskPrice[bidask.RelativeID][0] = bidask.AskPrice[0];
                    else
                        bidAskArrays.AskPrice[bidask.RelativeID][0] = bidask.AskPrice[0] + dataRecord.lDealPrice;
                } else
                    bidAskArrays.AskPrice[bidask.RelativeID][0] = Integer.MIN_VALUE;
            } else if (bidask.FiveBidAskFlag == false) {
                dataRecord.lUpdateFg = 0x00000050;

                if (rtPriceList.GetRTPrice(dataRecord, 1) == false)
                    return;

                if (dataRecord.BidDelFlag[0]) {
                    bidAskArrays.mariginFlagA[bidask.RelativeID] = 1;
                } else
                    bidAskArrays.mariginFlagA[bidask.RelativeID] = 0;

                // A tracker keeps its old price when the packet's price is no data.
                if (bidask.BidPrice[0] != Integer.MIN_VALUE) {
                    bidAskArrays.BidPrice[bidask.RelativeID][0] = dataRecord.lBidPrice;
                }

                if (dataRecord.AskDelFlag[0]) {
                    bidAskArrays.mariginFlagB[bidask.RelativeID] = 1;
                } else
                    bidAskArrays.mariginFlagB[bidask.RelativeID] = 0;

                if (bidask.AskPrice[0] != Integer.MIN_VALUE) {
                    bidAskArrays.AskPrice[bidask.RelativeID][0] = dataRecord.lAskPrice;
                }
            } else {
                dataRecord.lUpdateFg = 0x00002040;

                if (rtPriceList.GetRTPrice(dataRecord, 1) == false)
                    return;

                if (dataRecord.BidDelFlag[0]) {
                    bidAskArrays.mariginFlagA[bidask.RelativeID] = 1;
                } else
                    bidAskArrays.mariginFlagA[bidask.RelativeID] = 0;

                if (bidask.BidPrice[0] != Integer.MIN_VALUE) {
                    bidAskArrays.BidPrice[bidask.RelativeID][0] = dataRecord.stBidAsk[0].lBid;
                }

                if (dataRecord.AskDelFlag[0]) {
                    bidAskArrays.mariginFlagB[bidask.RelativeID] = 1;
                } else
                    bidAskArrays.mariginFlagB[bidask.RelativeID] = 0;

                if (bidask.AskPrice[0] != Integer.MIN_VALUE) {
                    bidAskArrays.AskPrice[bidask.RelativeID][0] = dataRecord.stBidAsk[0].lAsk;
                }
            }
        }
    }

    /**
     * Converts a step packet into a step table. IDs arrive one-based and are stored zero-based,
     * and at most 32 ranges are copied; an end price of 1023 becomes Integer.MAX_VALUE with leap
     * 0.
     */
    private void saveStepTable(TRS_WRITE_SKYDEC_STOCK_STEP stepData) {
        TRS_STRUCT_STOCK_STEP_TABLE stepTableData = new TRS_STRUCT_STOCK_STEP_TABLE();

        stepTableData.byStepID = (byte) (stepData.StepID - 1);
        stepTableData.byStepRangeCount = (byte) stepData.PriceRangeCount;
        for (int i = 0; i < stepData.PriceRangeCount && i < 32; i++) {
            stepTableData.nStartLeap[i] = stepData.PriceRange[i].StartPriceLeap;
            stepTableData.nStartValue[i] = stepData.PriceRange[i].StartPrice;
            stepTableData.nEndLeap[i] = stepData.PriceRange[i].EndPriceLeap;

            // 1023 means the range has no upper bound
            if (stepData.PriceRange[i].EndPrice == 1023)
            {
                stepTableData.nEndValue[i] = Integer.MAX_VALUE;
                stepTableData.nEndLeap[i] = 0;
            } else
                stepTableData.nEndValue[i] = stepData.PriceRange[i].EndPrice;
            stepTableData.nStepLeap[i] = stepData.PriceRange[i].StepLeap;
            stepTableData.nStepValue[i] = stepData.PriceRange[i].Step;
        }

        stepTable.SaveStepTable(stepTableData);
    }

    /**
     * Adds one tick from a tick download at its serial; the end flag sends 1014 instead.
     */
    private void handleRealTimeTick(TRS_WRITE_SKYDEC_STOCK_REAL_TIME_TICK realTimeTick) {
        if (realTimeTick.InternalID >= 0x8000 || realTimeTick.InternalID <= 0x0000)
            return;

        if (realTimeTick.TickEndFlag) {
            Notify((short) 1014, realTimeTick.InternalID, null);
        } else {
            tickStruct.clear();
            tickStruct.UsedFg = true;
            tickStruct.Time = realTimeTick.Time;
            tickStruct.Second = realTimeTick.Second;
            tickStruct.Price = realTimeTick.Price;

            if (realTimeTick.BidPrice == Integer.MIN_VALUE)
                tickStruct.Bid = Integer.MIN_VALUE;
            else
                tickStruct.Bid = realTimeTick.BidPrice;

            if (realTimeTick.AskPrice == Integer.MIN_VALUE)
                tickStruct.Ask = Integer.MIN_VALUE;
            else
                tickStruct.Ask = realTimeTick.AskPrice;

            tickStruct.Volume = realTimeTick.Volume;
            tickStruct.TotVol = realTimeTick.TotalVolume;
            allTick.AddTickItem(realTimeTick.InternalID, realTimeTick.StartSerial, tickStruct);
        }
    }

    /**
     * Adds one minute bar from a minute download. The end flag saves the store and, when the group
     * status is 2, marks the item downloaded, which SearchStockHole checks; it then sends 1014 and
     * 1106.
     */
    private void handleMinuteTick(TRS_WRITE_SKYDEC_STOCK_MINUTE_TICK minuteTick) {
        if (minuteTick.InternalID >= 0x8000 || minuteTick.InternalID <= 0x0000)
            return;

        if (minuteTick.TickEndFlag) {
            int group = GetContractGroup(minuteTick.InternalID);

            if (m_Group[group] != null)
                m_Status = m_Group[group];
            else {
                if (m_Group[0] == null)
                    m_Group[0] = new STOCKDATA_ACCESS_STATUS();
                m_Status = m_Group[0];
            }

            if (m_Status.accessCount == 2) {
                stockData.GetStkSavePtr(minuteTick.InternalID).TickDownLoad = true;
            }

            minTick.SaveFileStkTick();

            Notify((short) 1014, minuteTick.InternalID, null);
            Notify((short) 1106, minuteTick.InternalID, null);
        } else {
            minTickStruct.Open = minuteTick.Open;
            minTickStruct.High = minuteTick.High;
            minTickStruct.Low = minuteTick.Low;
            minTickStruct.Close = minuteTick.Close;
            minTickStruct.Volume = minuteTick.Volume;
            minTickStruct.Time = minuteTick.Time;
            minTick.AddTickItem(minuteTick.InternalID, minuteTick.Time, minTickStruct, (byte) 0);
        }
    }

    /**
     * Stores a deal price with its reference and a blank open, high and low, computing limits as
     * updatePrice does; the end flag sends 1040 instead. Sequence 0 passes this check, while the
     * other handlers reject it.
     */
    private void handleDealPrice(TRS_WRITE_SKYDEC_STOCK_DEAL_PRICE dealPrice) {
        if (dealPrice.InternalID >= 0x8000 || dealPrice.InternalID < 0x0000)
            return;

        if (dealPrice.EndFlag) {
            Notify((short) 1040, dealPrice.InternalID, null);
        } else {
            dataRecord.clear();

            dataRecord.lUpdateFg = 0x00000042;
            dataRecord.wInternalID = dealPrice.InternalID;
            dataRecord.lDealPrice = dealPrice.Price;
            dataRecord.lRefPrice = dealPrice.RefPrice;

            dataRecord.lOpenPrice = Integer.MIN_VALUE;
            dataRecord.lHighPrice = Integer.MIN_VALUE;
            dataRecord.lLowPrice = Integer.MIN_VALUE;

            if (dealPrice.Limit) {
                // 0x0C is 4 | 8, the rise and fall flags.
                dataRecord.lUpdateFg |= 0x0000000C;

                if (dealPrice.LimitOperation) {
                    dataRecord.lRisePrice = (int) calcLimitOffset(dataRecord.wInternalID, dataRecord.lRefPrice);
                    dataRecord.lFallPrice = (int) getBottomRateGap(dataRecord.wInternalID, dataRecord.lRefPrice);
                } else {
                    dataRecord.lRisePrice = (int) dealPrice.UpStopPrice;
                    dataRecord.lFallPrice = (int) (0 - dealPrice.DownStopPrice);

                    stockNameData.GetStepID(dataRecord.wInternalID, numberBuffer); // 取得級距ID
                    byte byStepID = numberBuffer.getByte();
                    stepTable.GetDotNum(byStepID, numberBuffer); // 取得小數點位數
                    byte byDotNum = numberBuffer.getByte();

                    stepTable.GetRealPrice(byStepID, dataRecord.lRefPrice + dataRecord.lRisePrice, numberBuffer); // 取得漲停實際價格
                    long nRiseRealPrice = numberBuffer.getLong();
                    stepTable.GetRealPrice(byStepID, dataRecord.lRefPrice + dataRecord.lFallPrice, numberBuffer); // 取得跌停實際價格
                    long nFallRealPrice = numberBuffer.getLong();
                    if (nRiseRealPrice == 999500 && byDotNum == 2 && nFallRealPrice == 1) {
                        dataRecord.lRisePrice = Integer.MIN_VALUE;
                        dataRecord.lFallPrice = Integer.MIN_VALUE;
                    } else if (nRiseRealPrice == 0 && nFallRealPrice == 0) {
                        dataRecord.lRisePrice = Integer.MIN_VALUE;
                        dataRecord.lFallPrice = Integer.MIN_VALUE;
                    }
                }
            }

            dataRecord.Limit = dealPrice.Limit;

            dataRecord.lUpdateQueryFg = 0;
            rtPriceList.SaveRTPrice(dataRecord, 0, 1, (byte) 4);
        }
    }

    /**
     * Sets a group's access level and pause flag. A level of 3 drops the group's simulated quotes,
     * and a change into 3 also asks subscribed readers to refresh. 1071 is sent in every case.
     */
    private void handleFutureStatus(TRS_WRITE_SKYDEC_FUTURE_STATUS futureStatus) {
        int nGroup = futureStatus.Group;
        if (nGroup < 0 || nGroup >= m_Group.length)
            return;
        if (m_Group[nGroup] == null) {
            m_Group[nGroup] = new STOCKDATA_ACCESS_STATUS();
        }

        m_Status = m_Group[nGroup];

        boolean enteredStatus3 = m_Status.accessLevel != 3 && futureStatus.Status == 3;

        m_Status.group = futureStatus.Group;
        m_Status.accessLevel = futureStatus.Status;
        m_Status.accessCount2 = futureStatus.Pause; // 暫停

        if (m_Status.accessLevel == 3) {
            // 清除所有模擬資訊
            if (nGroup < sparseDataGroups.length && sparseDataGroups[nGroup] != null
                    && sparseDataGroups[nGroup].simulateData.size() > 0) {
                sparseDataGroups[nGroup].simulateData.clear();
                if (enteredStatus3)
                    notifyStockIds();
            }
        }

        Notify((short) 1071, 0, null);
    }

    /**
     * Merges one simulated quote into its group's map. Deal fields change only with DealFlag and
     * book fields only with BidAskFlag. A new entry starts from Java field defaults (zero and
     * false), since clear is not called on it.
     */
    private void handleFutureDataInfo(TRS_WRITE_SKYDEC_FUTURE_DATA_INFO futureDataInfo) {
        int nGroup = GetContractGroup(futureDataInfo.InternalID);

        SIMULATE_DATA simulateData = sparseDataGroups[nGroup].simulateData.get(futureDataInfo.InternalID);
        if (simulateData == null)
            simulateData = new SIMULATE_DATA();
        simulateData.InternalID = futureDataInfo.InternalID;

        if (futureDataInfo.DealFlag) {
            simulateData.Time = futureDataInfo.Time;
            simulateData.DealPrice = futureDataInfo.Price;
            simulateData.DealVol = futureDataInfo.Volume;
        }

        if (futureDataInfo.BidAskFlag) {
            if (futureDataInfo.FiveBidAskFlag) // five bid ask
            {
                simulateData.BidMP = futureDataInfo.BidMP;
                simulateData.AskMP = futureDataInfo.AskMP;
                simulateData.BidPrice = futureDataInfo.BidPrice[0];
                simulateData.AskPrice = futureDataInfo.AskPrice[0];
                simulateData.BidVol = futureDataInfo.BidShare[0];
                simulateData.AskVol = futureDataInfo.AskShare[0];

                // Five-level data also fills the first-level fields from level 0.
                for (int i = 0; i < 5; i++) {
                    simulateData.FBidPrice[i] = futureDataInfo.BidPrice[i];
                    simulateData.FAskPrice[i] = futureDataInfo.AskPrice[i];
                    simulateData.FBidVol[i] = futureDataInfo.BidShare[i];
                    simulateData.FAskVol[i] = futureDataInfo.AskShare[i];
                }
            } else
            // one bid ask
            {
                simulateData.BidMP = futureDataInfo.BidMP;
                simulateData.AskMP = futureDataInfo.AskMP;
                simulateData.BidPrice = futureDataInfo.BidPrice[0];
                simulateData.AskPrice = futureDataInfo.AskPrice[0];
                simulateData.BidVol = futureDataInfo.BidShare[0];
                simulateData.AskVol = futureDataInfo.AskShare[0];
            }
        }
        sparseDataGroups[nGroup].simulateData.put(futureDataInfo.InternalID, simulateData);
    }

    /**
     * Replaces the group's stored dates; UpdateStatus uses them from the group's next status
     * message.
     */
    private void handleFutureGroupDate(TRS_WRITE_SKYDEC_FUTURE_GROUP_DATE futureGroupDate) {
        if (futureGroupDate.GroupID < 0 || futureGroupDate.GroupID >= m_GroupDate.length)
            return;
        if (m_GroupDate[futureGroupDate.GroupID] == null) {
            m_GroupDate[futureGroupDate.GroupID] = new FUTURE_GROUP_DATE();
        }
        else  m_GroupDate[futureGroupDate.GroupID].clear();

        m_GroupDate[futureGroupDate.GroupID].GroupID = futureGroupDate.GroupID;
        m_GroupDate[futureGroupDate.GroupID].OpenDateYear = futureGroupDate.OpenDateYear;
        m_GroupDate[futureGroupDate.GroupID].OpenDateMonth = futureGroupDate.OpenDateMonth;
        m_GroupDate[futureGroupDate.GroupID].OpenDateDay = futureGroupDate.OpenDateDay;
        m_GroupDate[futureGroupDate.GroupID].TradeDateYear = futureGroupDate.TradeDateYear;
        m_GroupDate[futureGroupDate.GroupID].TradeDateMonth = futureGroupDate.TradeDateMonth;
        m_GroupDate[futureGroupDate.GroupID].TradeDateDay = futureGroupDate.TradeDateDay;
    }

    /**
     * Cleared after handleServerStatus re-sends the subscriptions.
     */
    private boolean isAllFiltered;
    private TwnRTStockNumber primaryStockNumber;
    private TwnRTStockNumber secondaryStockNumber;
    private TwnRTStockNumber tertiaryStockNumber;

    private void handleVixTime(TRS_WRITE_SKYDEC_STOCK_VIX_TIME vixTime) {
        // Passes the index's trading window to the price list, which CheckVixTime later tests.
        rtPriceList.SetVixTime(vixTime.StartTime, vixTime.EndTime);
    }

    private void handleVixIndexTick(TRS_WRITE_SKYDEC_VIX_INDEX_TICK vixTick) {
        if (vixTick.TickEndFlag) {
            Notify((short) 1075, 0, null);
            return;
        }
        int offset = vixTick.StartSerial;
        TRS_STRUCT_VIX_INDEX_TICK tick = new TRS_STRUCT_VIX_INDEX_TICK();
        // Splits seconds into minute and second, so 37805 gives minute 630 and second 5; the tick
        // is stored at StartSerial.
        tick.Time = vixTick.Time / 60;
        tick.Second = vixTick.Time % 60;
        tick.Index = vixTick.Index;
        rtPriceList.SetVixIndexTick(offset, tick);
    }

    private void handleTickSerialTime(TRS_WRITE_SKYDEC_TICK_SERIAL_TIME tickSerial) {
        int internalID = tickSerial.InternalID;
        // Stores a serial only for the item that fillTickSerialTime last asked about, and sends
        // 1070 for it even when the minute is out of range.
        if (internalID >= 32768 || internalID <= 0) return;
        if (currentInternalID != internalID) {
            return;
        }

        int time = tickSerial.Time;
        if (time >= 0 && time < 1440) {
            minuteFlags[time] = tickSerial.StartSerial;
        }
        Notify((short) 1070, internalID, null);
    }

    // 期貨概覽
    private void fillFutureDisplay(FUTURE_DISPLAY_DATA data) {
        // 第一步：取得期貨市場的全部商品類別
        CATEGORY_CONCEPT_NAMEX categoryConcept = new CATEGORY_CONCEPT_NAMEX();
        // Builds the overview list. For each futures category in market 3 (only ContractIdx in
        // mode 0), it appends that category's contracts ranked by mode, then the linked spot item,
        // and in mode 0 the deferred spreads. slot counts the entries written, and data's arrays
        // must hold every entry.
        categoryConcept.ServiceID = 6;          // 期貨市場
        categoryConcept.MarketID = 3;
        marketCategory.GetCategoryConceptName(categoryConcept);

        // 第二步：對每個期貨類別，把其轄下的商品代碼填入 FUTURE_DISPLAY_DATA
        int[] pendingSpreads = new int[64];

        // 依序為：AM 第一檔、PM 第一檔、AM 第二檔、PM 第二檔
        int[] pendingAM = new int[4];
        int[] pendingSeqAM = new int[4];

        STOCK_NAME_SELECT stockNameSelect2 = new STOCK_NAME_SELECT();
        int slot = 0;           // 目前寫入 FUTURE_DISPLAY_DATA 的位置

        // Mode 0 processes only the category whose ID is ContractIdx.
        for (int k = 0; k < categoryConcept.Counter; k++) {
            // Mode=0 時只處理 ContractIdx 指定的商品；其他模式處理全部商品
            if (!(0 != data.Mode || data.ContractIdx == categoryConcept.GategoryConcept[k].ID)) {
                continue;
            }

            // 查詢該商品的所有股票代碼
            stockNameSelect2.SelectType = 4;    // 類別
            stockNameSelect2.SelectMarket = categoryConcept.MarketID;
            stockNameSelect2.SelectNo = (short) categoryConcept.GategoryConcept[k].ID;
            stockNameData.GetStockMarket(stockNameSelect2, tradeDate);

            // Mode=1 每個盤別取一檔，Mode=2 每個盤別取兩檔，Mode=0 全部
            int pendingMax = 4;
            // Mode 1 takes one regular contract per session, so two for a day-and-night category;
            // mode 2 takes two per session; mode 0 takes everything. Mode 2 for a day-only
            // category therefore takes two in total.
            int pendingNum2;
            if (1 == data.Mode) {
                pendingMax = (categoryConcept.GategoryConcept[k].AMPMFlag) ? 2 : 1;
                pendingNum2 = 1;
            } else if (2 == data.Mode) {
                if (!categoryConcept.GategoryConcept[k].AMPMFlag) {
                    pendingMax = 2;
                }
                pendingNum2 = 2;
            } else {
                pendingMax = stockNameSelect2.SelectCount;
                pendingNum2 = stockNameSelect2.SelectCount;
            }

            // 初始化 pendingSpreads 陣列（容量不足時動態擴展）
            if (pendingSpreads.length < stockNameSelect2.SelectCount) {
                // Grows the spread buffer, so a category with many spreads still fits.
                pendingSpreads = new int[stockNameSelect2.SelectCount];
            }

            // 初始化分類陣列（記錄每個類型在 FUTURE_DISPLAY_DATA 中的索引）
            Arrays.fill(pendingSeqAM, -1);
            Arrays.fill(pendingAM, 0);

            int pendingSpreadNum = 0;
            int pendingCnt = 0;     // 該商品實際放入的股票數
            int totalCnt = 0;       // 該商品已處理的股票數
            int pendingCntAM = 0;   // AM 盤股票數
            int pendingCntPM = 0;   // PM 盤股票數

            // 遍歷該商品的所有股票，按優先順序加入 FUTURE_DISPLAY_DATA
            for (int j = 0; (pendingCnt < pendingMax) && (j < stockNameSelect2.SelectCount); j++) {
                if (stockNameSelect2.SelectID[j] <= 0) continue;
                // Mode 0 appends every regular contract with FutureFlag 255 and defers spreads;
                // nearest contracts fall through here and are added later.
                if (1 != data.Mode && 2 != data.Mode) {
                    if (false == stockNameData.GetNearestFuture(stockNameSelect2.SelectID[j])) {
                        if (stockNameData.GetSpreadFuture(stockNameSelect2.SelectID[j])) {
                            // 暫存跨期契約以補到最後
                            pendingSpreads[pendingSpreadNum++] = stockNameSelect2.SelectID[j];
                            continue;
                        } else {
                            data.Service[slot] = 6;
                            data.StkSeq[slot] = stockNameSelect2.SelectID[j];
                            data.ContractID[slot] = (short) categoryConcept.GategoryConcept[k].ID;
                            data.FutureFlag[slot] = 255;
                            if (stockNameData.GetPMFlag(stockNameSelect2.SelectID[j])) {
                                data.PMFlag[slot] = true;
                            }
                            data.StkCnt++;
                            totalCnt++;
                            slot++;
                            continue;
                        }
                    }
                } else {
                    // 排除近月、週期貨與另類期貨
                    boolean b = stockNameData.GetNearestFuture(stockNameSelect2.SelectID[j]);
                    if (!b) {
                        b = stockNameData.GetWeekFuture(stockNameSelect2.SelectID[j]);
                    }
                    if (!b) {
                        b = stockNameData.GetExtFuture(stockNameSelect2.SelectID[j]);
                    }
                    if (!b) {
                        // 分類放入
                        if (categoryConcept.GategoryConcept[k].AMPMFlag) {
                            boolean isPM = stockNameData.GetPMFlag(stockNameSelect2.SelectID[j]);
                            // Day-and-night categories take up to pendingNum2 contracts per
                            // session, recording each one's slot and the rank it holds.
                            if ((pendingCntAM < pendingNum2 && !isPM) || (isPM && pendingCntPM < pendingNum2)) {
                                // 紀錄位置以便後續調整類別
                                pendingSeqAM[pendingCnt] = slot;
                                data.Service[slot] = 6;
                                data.StkSeq[slot] = stockNameSelect2.SelectID[j];
                                data.ContractID[slot] = (short) categoryConcept.GategoryConcept[k].ID;

                                if (!isPM) {
                                    if (0 == pendingCntAM) {
                                        data.FutureFlag[slot] = 1;
                                        pendingAM[0] = stockNameSelect2.SelectID[j];
                                    } else {
                                        data.FutureFlag[slot] = 2;
                                        pendingAM[2] = stockNameSelect2.SelectID[j];
                                    }
                                } else {
                                    if (0 == pendingCntPM) {
                                        data.FutureFlag[slot] = 1;
                                        pendingAM[1] = stockNameSelect2.SelectID[j];
                                    } else {
                                        data.FutureFlag[slot] = 2;
                                        pendingAM[3] = stockNameSelect2.SelectID[j];
                                    }
                                }
                                if (isPM) {
                                    data.PMFlag[slot] = true;
                                }
                                data.StkCnt++;
                                pendingCnt++;
                                slot++;
                            }
                            // 分別計數 AM/PM 盤商品
                            totalCnt++;
                            if (!isPM) {
                                pendingCntAM++;
                            } else {
                                pendingCntPM++;
                            }
                        } else {
                            // Other categories number contracts in order of arrival: the first
                            // gets FutureFlag 1 and later ones get 2.
                            data.Service[slot] = 6;
                            data.StkSeq[slot] = stockNameSelect2.SelectID[j];
                            data.ContractID[slot] = (short) categoryConcept.GategoryConcept[k].ID;
                            if (0 == totalCnt) {
                                data.FutureFlag[slot] = 1;
                            } else {
                                data.FutureFlag[slot] = 2;
                            }
                            if (stockNameData.GetPMFlag(stockNameSelect2.SelectID[j])) {
                                data.PMFlag[slot] = true;
                            }
                            data.StkCnt++;
                            totalCnt++;
                            pendingCnt++;
                            slot++;
                        }
                    }
                }
            }

            // 依 AM/PM 與先後重新排列已放入的商品
            if (categoryConcept.GategoryConcept[k].AMPMFlag) {
                int loop3, loop4, tmp;
                // Rewrites the recorded slots in the order first day, first night, second day,
                // second night. For example, if the list arrived as night then day, the two slots
                // become day and night, both with FutureFlag 1.
                for (loop3 = 0; loop3 < 4; loop3++) {
                    if (pendingSeqAM[loop3] > -1) {
                        tmp = pendingSeqAM[loop3];
                        for (loop4 = 0; loop4 < 4; loop4++) {
                            if (pendingAM[loop4] > 0) {
                                // 設定新的股票在此位置
                                data.StkSeq[tmp] = pendingAM[loop4];

                                // 根據loop4的值重新設定類型，確保商品被正確歸類
                                if (loop4 == 0 || loop4 == 2) {
                                    data.PMFlag[tmp] = false;       // AM 盤
                                } else {
                                    data.PMFlag[tmp] = true;        // PM 盤
                                }

                                if (loop4 == 0 || loop4 == 1) {
                                    data.FutureFlag[tmp] = 1;
                                } else {
                                    data.FutureFlag[tmp] = 2;
                                }

                                // 清空已使用的項目
                                pendingAM[loop4] = 0;
                                break;
                            }
                        }
                    }
                }
            }

            // Mode=0 指定商品時，補上近月與次月契約
            if (data.StkCnt > 0 && 0 == data.Mode && data.ContractIdx == categoryConcept.GategoryConcept[k].ID) {
                int pendingMax3;
                // Nearest contracts get FutureFlag 1. Among the rest, the second regular contract
                // of each session, or the third entry seen for a day-only category, gets 2, until
                // two or four entries are added.
                if (categoryConcept.GategoryConcept[k].AMPMFlag) {
                    pendingMax3 = 4;
                } else {
                    pendingMax3 = 2;
                }
                int addedCnt = 0;
                int seenCnt = 0;
                pendingCntAM = 0;
                pendingCntPM = 0;
                for (int j = 0; (addedCnt < pendingMax3) && (j < stockNameSelect2.SelectCount); j++) {
                    if (stockNameSelect2.SelectID[j] <= 0) continue;

                    boolean b = stockNameData.GetNearestFuture(stockNameSelect2.SelectID[j]);
                    if (b) {
                        data.Service[slot] = 6;
                        data.StkSeq[slot] = stockNameSelect2.SelectID[j];
                        data.ContractID[slot] = (short) categoryConcept.GategoryConcept[k].ID;
                        data.FutureFlag[slot] = 1;
                        if (stockNameData.GetPMFlag(stockNameSelect2.SelectID[j])) {
                            data.PMFlag[slot] = true;
                        }
                        data.StkCnt++;
                        seenCnt++;
                        addedCnt++;
                        slot++;
                        continue;
                    }

                    b = stockNameData.GetWeekFuture(stockNameSelect2.SelectID[j]);
                    if (!b) {
                        b = stockNameData.GetExtFuture(stockNameSelect2.SelectID[j]);
                    }
                    if (!b) {
                        if (categoryConcept.GategoryConcept[k].AMPMFlag) {
                            boolean isPM = stockNameData.GetPMFlag(stockNameSelect2.SelectID[j]);
                            if ((1 == pendingCntAM && !isPM) || (1 == pendingCntPM && isPM)) {
                                data.Service[slot] = 6;
                                data.StkSeq[slot] = stockNameSelect2.SelectID[j];
                                data.ContractID[slot] = (short) categoryConcept.GategoryConcept[k].ID;
                                data.FutureFlag[slot] = 2;
                                if (isPM) {
                                    data.PMFlag[slot] = true;
                                }
                                data.StkCnt++;
                                addedCnt++;
                                slot++;
                            }
                            seenCnt++;
                            if (!isPM) {
                                pendingCntAM++;
                            } else {
                                pendingCntPM++;
                            }
                        } else {
                            if (2 == seenCnt) {
                                data.Service[slot] = 6;
                                data.StkSeq[slot] = stockNameSelect2.SelectID[j];
                                data.ContractID[slot] = (short) categoryConcept.GategoryConcept[k].ID;
                                data.FutureFlag[slot] = 2;
                                if (stockNameData.GetPMFlag(stockNameSelect2.SelectID[j])) {
                                    data.PMFlag[slot] = true;
                                }
                                data.StkCnt++;
                                addedCnt++;
                                slot++;
                            }
                            seenCnt++;
                        }
                    }
                }
            }

            // 接上期貨對應的現貨
            int iSerServiceID = 0;      // 現貨服務ID
            int iSerStockID = 0;        // 現貨代碼
            iSerServiceID = stockNameData.GetFutureToSpotsSer(categoryConcept.GategoryConcept[k].ID);
            iSerStockID = stockNameData.GetFutureToSpotsSeq(categoryConcept.GategoryConcept[k].ID);

            // The spot item is appended only when both its service and its sequence are known, and
            // it gets FutureFlag 0.
            if ((0 != iSerServiceID) && (0 != iSerStockID)) {
                boolean pm = stockNameData.GetFutureToSpotsPM(categoryConcept.GategoryConcept[k].ID);
                data.Service[slot] = iSerServiceID;
                data.StkSeq[slot] = iSerStockID;
                data.ContractID[slot] = (short) categoryConcept.GategoryConcept[k].ID;
                data.FutureFlag[slot] = 0;
                if (pm) {
                    data.PMFlag[slot] = true;
                } else {
                    data.PMFlag[slot] = false;
                }
                data.StkCnt++;
                slot++;
            }

            // Mode=0 時，補上跨期契約到最後位置
            if (0 == data.Mode) {
                // Spreads go last, with FutureFlag 3.
                for (int j = 0; j < pendingSpreadNum; j++) {
                    data.Service[slot] = 6;
                    data.StkSeq[slot] = pendingSpreads[j];
                    data.ContractID[slot] = (short) categoryConcept.GategoryConcept[k].ID;
                    data.FutureFlag[slot] = 3;
                    if (stockNameData.GetPMFlag(pendingSpreads[j])) {
                        data.PMFlag[slot] = true;
                    }
                    data.StkCnt++;
                    slot++;
                }
            }

            // 指定商品已處理完畢
            if (0 == data.Mode && data.ContractIdx == categoryConcept.GategoryConcept[k].ID) {
                break;
            }
        }
    }

    /**
     * Only modes 0 to 2 are filled; any other mode returns IsOK false and an empty list.
     */
    private void queryFutureDisplay(FUTURE_DISPLAY_DATA data) {
        data.IsOK = true;
        data.StkCnt = 0;
        if (data.Mode == 0 || data.Mode == 1 || data.Mode == 2) {
            fillFutureDisplay(data);
        } else {
            // 未知 Mode
            data.IsOK = false;
        }
    }

    /**
     * At data end, checks the server's market, future, category and item counts and the VIX time.
     * The first failure re-requests all data with a zero static code; a later one rebuilds from
     * the files. Otherwise the received tables are saved under the static code. Either way the
     * service goes active, rates and tick settings are requested, and every subscribed slot is
     * re-sent. A quotation-end packet only sends 1013 for its item.
     */
    private void handleServerStatus(TRS_WRITE_SKYDEC_SERVER_STATUS serverStatus) {
        if (serverStatus.DataEnd) {
            // 驗證數據
            if (serverStatus.MarketCount != marketCategory.GetMarketCount()) {
                dataError = true;
            }
            if (serverStatus.FutureCount != stockNameData.GetFutureCount()) {
                dataError = true;
            }
            if (serverStatus.CategoryCount != marketCategory.GetCategoryCount()) {
                dataError = true;
            }
            if (serverStatus.TotalStockCount != stockNameData.GetStockNameCount()) {
                dataError = true;
            }

            // 檢查 VIX 時間
            if (!rtPriceList.CheckVixTime()) {
                dataError = true;
            }

            boolean bReload = false;

            // 若數據有問題則重新要資料
            if (dataError) {
                // 清除舊股票資料
                stockNameData.ClearStockBuff();
                // dateIndex makes the zero-code request happen once, and dataError is cleared so
                // the next pass is checked afresh.
                if (dateIndex == 0) {
                    dataError = false;
                    dateIndex = 1;

                    TRS_REQUEST_SKYENC_STOCK_STATIC_CODE data = new TRS_REQUEST_SKYENC_STOCK_STATIC_CODE();
                    data.StaticCode = 0;
                    data.DateDay = 0;
                    data.DateMonth = 0;
                    data.DateYear = 0;
                    apRequestData.RequestDataInfo(data);
                    return;
                } else {
                    reloadCore();
                    bReload = true;
                }
            }

            boolean bMapIDChanged = false;
            if (!bReload) {
                // 重新準備並寫入新的資訊
                stockNameData.ClearStock();
                saveTradeGroupDates();

                marketCategory.CopyData();
                marketCategory.SaveMarketCode(marketRecord.StaticCode);
                marketCategory.SaveMainCategory();

                stepTable.SaveMarketCode(marketRecord.StaticCode);

                stockNameData.CopyListTmpToList();
                stockNameData.SaveStockCode(marketRecord.StaticCode);

                // The map-change flag is read before the map is copied and saved; a change ends in
                // clearRequest below.
                boolean renewMapID = stockNameData.getRenewMapID();

                stockNameData.copyFutureMapID();
                stockNameData.SaveFutureMapID();

                marketInfo.SaveFile();
                contractInfo.SaveFile();
                marketInfo.SaveMarketCode(marketRecord.StaticCode);

                stockTick.SaveStaticCode(marketRecord.StaticCode);
                stockNameData.FutureMappingAMPM(true);
                rtPriceList.SaveFile();

                bMapIDChanged = renewMapID;
            }

            //--- 更新資訊 ---
            int iResult = 0;
            dataLoaded = true;
            dataLoaded2 = false;

            active = true;
            // A backed-up list that differs from the new one clears the caches, which already
            // unsubscribes everything, so iResult 1 skips the second clearRequest below.
            if(backupPending){
				if(!stockNameData.CompareListBak()){
					clearAllStockCaches();
					iResult = 1;
				}
				
				stockNameData.ReleaseListBak();
            }
			backupPending = false;

            // 同步步階表資訊
            syncStepTables();

            topBottomRate.clear();

            Request(9, null);

            if ((tickTypeFlag == true) || (tickTimeFlag == true)) {
                TRS_REQUEST_SKYENC_STOCK_TICK_TIME data = new TRS_REQUEST_SKYENC_STOCK_TICK_TIME();
                data.TypeFlag = tickTypeFlag;
                data.TimeFlag = tickTimeFlag;
                Request(600, data);
            }

            // App端要求過的商品全數再要一遍
            broadcastFilter.nServiceID = 6;
            int count = 0;
            for (int a = 0; a < 128; a++) {
                if (m_ReqData.InternalID[a] > 0) {
                    broadcastFilter.nStkIDList[count] = m_ReqData.InternalID[a];
                    // Each occupied slot's filter overwrites the shared value, so it ends as the
                    // last slot's filter. With allInternalID, applyBroadcastFilter reads each
                    // item's mask from its own slot.
                    broadcastFilter.lFilterValue = m_ReqData.Filter[a];
                    count++;
                }
            }
            if (m_ReqData.InternalNum != count) {
                m_ReqData.InternalNum = count;
            }
            broadcastFilter.sStkCount = (short) count;

            // 把要求送給service端
            applyBroadcastFilter(broadcastFilter, true, true);
            isAllFiltered = false;

            Notify((short) 1085, 0, null);
            Notify((short) 1023, 0, null);
            if (bMapIDChanged) {
                if (iResult == 0) {
                    clearRequest();
                }
            }
        } else if (serverStatus.QuotationEnd) {
            Notify((short) 1013, serverStatus.InternalID, null);
        }
    }

    /**
     * Replaces the contract pause table. Each listed contract is marked with the latest open date
     * of all groups, so only groups at that date show the pause. Market 1 sets PauseStatus 1 and
     * any other market 0. Out-of-range indexes are skipped, and 1071 is sent in every case.
     */
    private void handleContractPause(TRS_WRITE_SKYDEC_CONTRACT_PAUSE contractPause2) {
        if (contractPause2.Clear) {
            contractPause.clear();
        } else if (contractPause2.Count > 0) {

            // 清除上次儲存的資料
            contractPause.clear();

            // 取得期貨的最大OpenDate
            long maxLong = 0;
            for (int a = 0; a < 16; a++) {
                if (maxLong < groupOpenDate[a]) {
                    maxLong = groupOpenDate[a];
                }
            }

            for (int a = 0; a < contractPause2.Count && a < contractPause2.ContractPause.length
                    && a < contractPause2.MarketID.length; a++) {

                int data = contractPause2.ContractPause[a];
                if (data < 0 || data >= contractPause.ContractPause.length
                        || data >= contractPause.OpenDate.length
                        || data >= contractPause.PauseStatus.length) {
                    continue;
                }
                contractPause.ContractPause[data] = true;
                contractPause.OpenDate[data] = maxLong;

                if (contractPause2.MarketID[a] == 0) {
                    contractPause.PauseStatus[data] = 0;
                } else if (contractPause2.MarketID[a] == 1) {
                    contractPause.PauseStatus[data] = 1;
                } else {
                    contractPause.PauseStatus[data] = 0;
                }
            }
        }

        // 通知期貨契約暫停資訊已更新
        Notify((short) 1071, 0, null);
    }

    /**
     * Replaces the steady-price stop table of market 0 or 1 and asks every subscribed item to
     * refresh; other market IDs change nothing.
     */
    private void handlePausePriceSteady(TRS_WRITE_SKYDEC_PAUSE_PRICE_STEADY priceSteady) {
        if (priceSteady.MarketID == 0) {
            pauseSteady.clear();

            pauseSteady.StopAll = priceSteady.StopAll;

            // 處理契約
            for (int a = 0; a < priceSteady.ContractCount; a++) {
                int contractID = priceSteady.ContractID[a];
                if (contractID >= 0 && contractID < 1024) {
                    pauseSteady.ContractID[contractID] = true;
                }
            }

            // 處理股票
            for (int a = 0; a < priceSteady.StockCount; a++) {
                int internalID = priceSteady.InternalID[a];
                if (internalID > 0 && internalID < 32768) {
                    pauseSteady.InternalID[internalID] = true;
                }
            }

            // 通知所有已要求的商品更新
            for (int a = 0; a < 128; a++) {
                if (m_ReqData.InternalID[a] > 0) {
                    Notify((short) 1013, m_ReqData.InternalID[a], null);
                }
            }
        } else if (priceSteady.MarketID == 1) {
            pausePriceSteadyMarket1.clear();

            pausePriceSteadyMarket1.StopAll = priceSteady.StopAll;

            // 處理契約
            for (int a = 0; a < priceSteady.ContractCount; a++) {
                int contractID = priceSteady.ContractID[a];
                if (contractID >= 0 && contractID < 1024) {
                    pausePriceSteadyMarket1.ContractID[contractID] = true;
                }
            }

            // 處理股票
            for (int a = 0; a < priceSteady.StockCount; a++) {
                int internalID = priceSteady.InternalID[a];
                if (internalID > 0 && internalID < 32768) {
                    pausePriceSteadyMarket1.InternalID[internalID] = true;
                }
            }

            // 通知所有已要求的商品更新
            for (int a = 0; a < 128; a++) {
                if (m_ReqData.InternalID[a] > 0) {
                    Notify((short) 1013, m_ReqData.InternalID[a], null);
                }
            }
        }
    }

    /**
     * Only a name error marks the data for a re-request at the next data end.
     */
    private void handleDataError(TRS_WRITE_SKYDEC_DATA_ERROR dataError2) {
        if (dataError2.NameError) {
            dataError = true; // 下次資料結束時重新要求資料
        }
    }

    /**
     * Item messages send 1013 for their item, and type 0x10000000 sends 1076; the two item case
     * groups act the same.
     */
    private void handleStockMessage(TRS_WRITE_SKYDEC_STOCK_MESSAGE stockMessage) {
        switch (stockMessage.MessageType) {
            case -1:
            case 4:
            case 8:
            case 0x00000010:
            case 0x00000020:
            case 0x00000040:
                Notify((short) 1013, stockMessage.InternalID, null);
                break;
            case 0x10000000:
                Notify((short) 1076, 0, null);
                break;
            case 0x00000001:
            case 0x00000002:
                Notify((short) 1013, stockMessage.InternalID, null);
                break;
            default:
                break;

        }
    }

    /**
     * Stamps the local date and time as year*10000 + month*100 + day and hour*10000 + minute*100 +
     * second, so 9:05:07 becomes 90507. Calendar months count from 0, hence the + 1.
     */
    private void stampDataLog(TRS_STRUCT_DATA_LOG dataLog2) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        dataLog2.Date = year * 10000 + month * 100 + day;
        dataLog2.Time = hour * 10000 + minute * 100 + second;
        dataLog.SetData(dataLog2);
    }

    /**
     * Writes the packet to both the request file and the packet file.
     */
    private void savePacketData(TRS_STRUCT_PACKET_DATA PacktData) {
        dataLog.SaveRequestFile(PacktData);
        dataLog.SavePacketFile(PacktData);
    }

    /**
     * Copies up to TABLE_PRICE_STEP_ID_MAX step tables into CStkStep's form. Null tables stay
     * null, and ranges are copied only as far as both arrays reach. Nothing is synced if every
     * table is null.
     */
    private void syncStepTables() {
        TwnRTStockStepTable.STRUCT_STEPTABLE[] stepTableArray = stepTable.m_StepTableList;
        int count = stepTableArray.length;
        if (count > DEFINITION_STEPTABLE.TABLE_PRICE_STEP_ID_MAX) {
            count = DEFINITION_STEPTABLE.TABLE_PRICE_STEP_ID_MAX;
        }

        _STEPTABLE[] stepTable2 = new _STEPTABLE[count];
        boolean bFillData = false;
        for (int a = 0; a < count; a++) {
            if (stepTableArray[a] != null) {
                stepTable2[a] = new _STEPTABLE();
                stepTable2[a].bHasData = stepTableArray[a].bHasData;
                stepTable2[a].byDotNum = stepTableArray[a].byDotNum;
                stepTable2[a].byStepRangeCount = stepTableArray[a].byStepRangeCount;

                for (int b = 0; (b < stepTableArray[a].byStepRangeCount) && (b < stepTable2[a].nLeapRealValue.length)
                        && (b < stepTableArray[a].nLeapRealValue.length); b++) {
                    stepTable2[a].nLeapRealValue[b] = stepTableArray[a].nLeapRealValue[b];
                    stepTable2[a].nStartRealValue[b] = stepTableArray[a].nStartRealValue[b];
                    stepTable2[a].nEndRealValue[b] = stepTableArray[a].nEndRealValue[b];
                    stepTable2[a].nStartValue[b] = stepTableArray[a].nStartValue[b];
                    stepTable2[a].nEndValue[b] = stepTableArray[a].nEndValue[b];
                }
                bFillData = true;
            }
        }

        if (bFillData) {
            CStkStep.SyncStaticMarketStepInfoFromService(stepTable2, marketID);
        }
    }

    /**
     * Public access to the saved record; null when the item has none.
     */
    public TRS_STRUCT_STOCK_DATA GetStkSavePtr(int InternalID) {
        return stockData.GetStkSavePtr(InternalID);
    }

    // 找出商品在要求清單中的位置，找不到時回傳 -1
    private int findInternalIndex(int stkInternalID) {
        // Linear scan of the 128 slots; the slot index is the RelativeID that packets carry.
        int stkSlotNum = -1;
        for (int slot = 0; slot < 128; slot++) {
            if (m_ReqData.InternalID[slot] == stkInternalID) {
                stkSlotNum = slot;
                break;
            }
        }
        return stkSlotNum;
    }



	// 市場設定資訊
	private boolean showInterest;
	/**
	 * Persisted as the second byte of settingdata.
	 */
	private boolean matchBidAsk;

	/**
	 * Per-slot trackers indexed by RelativeID. BidPrice and AskPrice [0] hold the current best
	 * price, and [1] the price after the last trade. dealOpen, dealHigh and dealLow build the
	 * current minute bar, and mariginFlagA and mariginFlagB mark a deleted best bid or ask.
	 */
	private class ClearHelper {
		byte [] flag							= new byte[128];
		long [] vol								= new long[128];
		long [] dealOpen						= new long[128];
		long [] dealHigh						= new long[128];
		long [] dealLow							= new long[128];
		long [][] BidPrice						= new long[128][2];
		long [][] AskPrice						= new long[128][2];
		byte [] mariginFlagA					= new byte[128];
		byte [] mariginFlagB					= new byte[128];

		public ClearHelper()
		{
		}

		/**
		 * Returns all 128 slots to empty: prices to no data, flags and volumes to 0.
		 */
		public void resetAll()
		{
			Arrays.fill(flag, (byte)0);
			Arrays.fill(vol, 0);
			Arrays.fill(dealOpen, -2147483648L);
			Arrays.fill(dealHigh, -2147483648L);
			Arrays.fill(dealLow, -2147483648L);
			Arrays.fill(mariginFlagA, (byte)0);
			Arrays.fill(mariginFlagB, (byte)0);
			for (int i=0; i < 128; ++i)
			{
				BidPrice[i][0]	= -2147483648L;
				BidPrice[i][1]	= -2147483648L;
				AskPrice[i][0]	= -2147483648L;
				AskPrice[i][1]	= -2147483648L;
			}
		}

		/**
		 * The same reset for one slot; clearTradeData uses it for the slots of one group.
		 */
		public void resetEntry(int index)
		{
			flag[index]				= 0;
			vol[index]				= 0;
			dealOpen[index]			= -2147483648L;
			dealHigh[index]			= -2147483648L;
			dealLow[index]			= -2147483648L;
			mariginFlagA[index]		= 0;
			mariginFlagB[index]		= 0;
			BidPrice[index][0]		= -2147483648L;
			BidPrice[index][1]		= -2147483648L;
			AskPrice[index][0]		= -2147483648L;
			AskPrice[index][1]		= -2147483648L;
		}
	}


	/**
	 * Ticks buffered for one slot until flushPushSlot writes them out. Seq is the item bound to
	 * the slot, and Count the number held, at most TICK_COUNT.
	 */
	public class PUSH_TICK_DATA
	{
		public static final int DATA_COUNT	 	= 128;
		public static final int TICK_COUNT		= 16;

		public int Seq;
		public int Count;
		public int[] AllSerial			= new int[TICK_COUNT];
		public int[] AllTime			= new int[TICK_COUNT];
		public int[] MinSerial	 		= new int[TICK_COUNT];
		public int[] MinTimeO			= new int[TICK_COUNT];
		public int[] MinTimeN			= new int[TICK_COUNT];
		public int[] Record				= new int[TICK_COUNT];
		public int[] BidPrice			= new int[TICK_COUNT];
		public int[] AskPrice			= new int[TICK_COUNT];
		public int[] Price				= new int[TICK_COUNT];
		public long[] Volume			= new long[TICK_COUNT];
		public long[] TotVolume			= new long[TICK_COUNT];

		/**
		 * Clears everything, including Seq, which unbinds the slot.
		 */
		public void clear()
		{
			Seq								= 0;
			Count							= 0;
			Arrays.fill(AllSerial, 0);
			Arrays.fill(AllTime, 0);
			Arrays.fill(MinSerial, 0);
			Arrays.fill(MinTimeO, 0);
			Arrays.fill(MinTimeN, 0);
			Arrays.fill(Record, 0);
			Arrays.fill(BidPrice, 0);
			Arrays.fill(AskPrice, 0);
			Arrays.fill(Price, 0);
			Arrays.fill(Volume, 0);
			Arrays.fill(TotVolume, 0);
		}

		/**
		 * Clears the ticks but keeps Seq, so the slot stays bound after a flush.
		 */
		public void clearData()
		{
			Count							= 0;
			Arrays.fill(AllSerial, 0);
			Arrays.fill(AllTime, 0);
			Arrays.fill(MinSerial, 0);
			Arrays.fill(MinTimeO, 0);
			Arrays.fill(MinTimeN, 0);
			Arrays.fill(Record, 0);
			Arrays.fill(BidPrice, 0);
			Arrays.fill(AskPrice, 0);
			Arrays.fill(Price, 0);
			Arrays.fill(Volume, 0);
			Arrays.fill(TotVolume, 0);
		}
	}

	/**
	 * One simulated quote: deal time, price and volume, best bid and ask with their market-price
	 * flags, and five levels. Prices are offsets from the reference, as in the real cache.
	 */
	public class SIMULATE_DATA
	{
		public int InternalID;
		public int Time;
		public int DealPrice;
		public long DealVol;
		public boolean BidMP = false;
		public boolean AskMP = false;
		public int BidPrice;
		public int AskPrice;
		public long BidVol;
		public long AskVol;
		public int[] FBidPrice = new int[5];
		public int[] FAskPrice = new int[5];
		public long[] FBidVol = new long[5];
		public long[] FAskVol = new long[5];

		/**
		 * Resets prices to no data and volumes to 0.
		 */
		public void clear()
		{
			InternalID = 0;
			Time = 0;
			DealPrice = Integer.MIN_VALUE;
			DealVol = 0;
			BidMP = false;
			AskMP = false;
			BidPrice = Integer.MIN_VALUE;
			AskPrice = Integer.MIN_VALUE;
			BidVol = 0;
			AskVol = 0;
			for (int i=0; i<5; ++i)
			{
				FBidPrice[i] = Integer.MIN_VALUE;
				FAskPrice[i] = Integer.MIN_VALUE;
				FBidVol[i] = 0;
				FAskVol[i] = 0;
			}
		}
	}

	/**
	 * Matches the 16 entries of every per-group array.
	 */
	public int GetContractGroupCount()
	{
		return 16;
	}

	/**
	 * Looks up an item's contract, with night contracts at 2000 + index, and returns the
	 * contract's group. An item without a contract is in group 0.
	 */
	public int GetContractGroup(int InternalID)
	{
		int nGroup = 0;

		if (stockNameData.GetContractID(InternalID, numberBuffer))
		{
			int nID = numberBuffer.getShort();
			if (stockNameData.GetPMFlag(InternalID))
				nID = (short)(nID + 2000);
			nGroup = contractInfo.GetContractGroup((short)nID, (short)nID, (byte)0);
		}

		return nGroup;
	}

	/**
	 * Sends every notification with the given parameter. When the parameter maps to a virtual
	 * future ID, a copy carrying the virtual ID is sent first, so listeners on either ID receive
	 * it.
	 */
	@Override
	public void Notify(short msg, int param, java.lang.Object data)
	{
		if (param > 0)
		{
			int newParam = stockNameData.getVirtualFutureMapID(param);
			if (newParam > 0)
				super.Notify(msg, newParam, data);
		}
		super.Notify(msg, param, data);
	}

	/**
	 * Binds a slot to an item. A slot that already holds another item is cleared first, which
	 * drops its unflushed ticks. Slots outside 0..127 and sequences outside 1..32767 are ignored.
	 */
	private void assignPushSeq(int group, int seq)
	{
		if (group < 0 || group >= 128)
			return;

		if (seq <= 0 || seq >= 32768)	// 1~32767
			return;

		if(pushTickBuffers[group] == null)
		{
            pushTickBuffers[group] = new PUSH_TICK_DATA();
			pushTickBuffers[group].Seq = seq;
		}
		else if(pushTickBuffers[group].Seq != seq)
		{
			pushTickBuffers[group].clear();
			pushTickBuffers[group].Seq = seq;
		}
	}

	/**
	 * Returns the first slot bound to the item, or -1.
	 */
	private int findPushSlot(int stockIndex)
	{
		int index = -1;
		for (int i=0; i<128; ++i)
		{
			if (pushTickBuffers[i] != null && pushTickBuffers[i].Seq == stockIndex)
			{
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * Flushes the slot if it is bound to seq, then unbinds it when bClearSeq is set.
	 */
	private void releaseSlotBySeq(int group, int seq, boolean bClearSeq)
	{
		if (group < 0 || group >= 128)
			return;

		if (pushTickBuffers[group] != null && pushTickBuffers[group].Seq == seq)
		{
			flushPushSlot(group);
			if (bClearSeq)
				pushTickBuffers[group].Seq = 0;
		}
	}

	/**
	 * Flushes the slot if it is bound to seq, without unbinding it.
	 */
	private void flushSlotBySeq(int group, int seq)
	{
		if (group < 0 || group >= 128)
			return;

		if (pushTickBuffers[group] != null && pushTickBuffers[group].Seq == seq)
		{
			flushPushSlot(group);
		}
	}

	/**
	 * Writes a slot's buffered ticks into the all-tick store at their serials, rebuilds each
	 * minute bar, then clears the buffer. Bars follow the rule updateDealTick uses: a new minute
	 * opens a bar, the first record sets all four prices, and otherwise the stored bar is
	 * extended.
	 */
	private void flushPushSlot(int group)
	{
		if (group < 0 || group >= 128)
			return;

		if (pushTickBuffers[group] == null)
			return;

		if (pushTickBuffers[group].Count == 0)
			return;

		// Both stores must load the item before AddTickItem and GetDealTick use it.
		allTick.GetTickInfo(pushTickBuffers[group].Seq);
		minTick.GetTickInfo(pushTickBuffers[group].Seq);

		for (int i = 0; i < pushTickBuffers[group].Count; i++)
		{
			int nMinSerial;
			tickStruct.clear();
			tickStruct.UsedFg = true;
			tickStruct.Time = (short)pushTickBuffers[group].AllTime[i];
			tickStruct.Bid = pushTickBuffers[group].BidPrice[i];
			tickStruct.Ask = pushTickBuffers[group].AskPrice[i];
			tickStruct.Price = pushTickBuffers[group].Price[i];
			tickStruct.Volume = pushTickBuffers[group].Volume[i];
			tickStruct.TotVol = pushTickBuffers[group].TotVolume[i];

			allTick.AddTickItem(pushTickBuffers[group].Seq, pushTickBuffers[group].AllSerial[i], tickStruct);

			nMinSerial = pushTickBuffers[group].MinSerial[i];

			if (pushTickBuffers[group].MinTimeO[i] == pushTickBuffers[group].MinTimeN[i])
			{
				if (pushTickBuffers[group].Record[i] == 1)
				{
					long openi;
					openi = pushTickBuffers[group].Price[i];
					bidAskArrays.dealOpen[group] = openi;
					bidAskArrays.dealHigh[group] = bidAskArrays.dealOpen[group];
					bidAskArrays.dealLow[group] = bidAskArrays.dealOpen[group];
				}
				else
				{
					minTickBuffer.clear();
					minTick.GetDealTick(nMinSerial, minTickBuffer);
					if (minTickBuffer.lVol[nMinSerial] > 0)
					{
						bidAskArrays.dealOpen[group] = minTickBuffer.lOpen[nMinSerial];
						bidAskArrays.dealHigh[group] = minTickBuffer.lHigh[nMinSerial];
						bidAskArrays.dealLow[group] = minTickBuffer.lLow[nMinSerial];
					}
					else
					{
						bidAskArrays.dealOpen[group] = -2147483648L;
						bidAskArrays.dealHigh[group] = pushTickBuffers[group].Price[i];
						bidAskArrays.dealLow[group] = pushTickBuffers[group].Price[i];
					}

					if (bidAskArrays.dealHigh[group] < pushTickBuffers[group].Price[i])
						bidAskArrays.dealHigh[group] = pushTickBuffers[group].Price[i];

					if (bidAskArrays.dealLow[group] > pushTickBuffers[group].Price[i])
						bidAskArrays.dealLow[group] = pushTickBuffers[group].Price[i];
				}
			}
			else
			{
				bidAskArrays.dealOpen[group] = pushTickBuffers[group].Price[i];
				bidAskArrays.dealHigh[group] = pushTickBuffers[group].Price[i];
				bidAskArrays.dealLow[group] = pushTickBuffers[group].Price[i];
			}

			// 分K
			minTickStruct.Open = (int)bidAskArrays.dealOpen[group];
			minTickStruct.High = (int)bidAskArrays.dealHigh[group];
			minTickStruct.Low = (int)bidAskArrays.dealLow[group];
			minTickStruct.Close = pushTickBuffers[group].Price[i];
			minTickStruct.Volume = pushTickBuffers[group].Volume[i];
			minTickStruct.Time = (short)pushTickBuffers[group].MinTimeN[i];
			minTick.AddTickItem(pushTickBuffers[group].Seq, pushTickBuffers[group].MinSerial[i], minTickStruct, (byte)1);
		}
		pushTickBuffers[group].clearData();
	}

	/**
	 * True if b occurs in a, reading both up to their first NUL; "ABC" contains "BC". An empty b
	 * matches at once.
	 */
	public static boolean strstr(char[] a, char[] b)
	{
		int length = strlen(a);
		int subLength = strlen(b);

		if (length < subLength)
			return false;

		for (int end = length - subLength, start = 0; start <= end; ++start)
		{
			int matchCount = 0;
			for (; matchCount < subLength; ++matchCount)
			{
				if (a[start+matchCount] != b[matchCount])
					break;
			}
			if (matchCount == subLength)
				return true;
		}

		return false;
	}

	/**
	 * Length up to the first NUL, or the whole array when there is none.
	 */
	public static int strlen(char[] str)
	{
		int length = 0;
		for (; length < str.length; ++length)
		{
			if (str[length] == '\0')
				break;
		}

		return length;
	}

	/**
	 * Orders by length first, so "B" sorts before "AA" and the result is -1; equal lengths compare
	 * char by char.
	 */
	public static int strcmp(char[] a, char[] b)
	{
		int aLength = strlen(a);
		int bLength = strlen(b);
		int result = 0;
		if (aLength == bLength)
		{
			for (int i=0; i<bLength && i<aLength; ++i)
			{
				if (a[i]>b[i])
				{
					result = 1;
				}
				else if (a[i]<b[i])
				{
					result = -1;
				}
				if (result != 0)
					break;
			}
		}
		else if (aLength > bLength)
		{
			result = 1;
		}
		else if (aLength < bLength)
		{
			result = -1;
		}
		return result;
	}

	/**
	 * True when the first length chars match; false when either array is shorter than length.
	 */
	public static boolean memcmp(char[] a, char[] b, int length)
	{
		if (a.length < length||b.length < length)
			return false;
		int i = 0;
		for (; i<length; ++i)
		{
			if (a[i] != b[i])
				break;
		}

		if (i == length)
			return true;

		return false;
	}

	/**
	 * 將Resource資料複製到檔案
	 */
	public boolean copyResToFile(String resName, String resType, String filePath)
	{
		// Copies a resource into a file in 1024-byte chunks. Returns false when the resource is
		// missing or an IOException occurs, and closes both streams either way.
		try {
			File outputFile = new File(filePath);
			InputStream resStream = TwnRTAndroidAPI.GetResourceStream(this, resName, resType);
			if (resStream == null)
				return false;
			try
			{
				FileOutputStream outStream = new FileOutputStream(outputFile);
				try
				{
					byte[] data = new byte[1024];
					int len = -1;
					while (true)
					{
						len = resStream.read(data);
						if (len <= 0)
							break;
						outStream.write(data, 0, len);
					}
				}
				finally
				{
					outStream.close();
				}
			}
			finally
			{
				resStream.close();
			}

		} catch (IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * 確認Raw檔案是否為新檔案
	 */
	private void loadRawVersion()
	{
		// version check如果版本相同則不重現載入Res
		String filePath = dataPath + "/" + "rawversioncode.dat";

		// Reads one byte from rawversioncode.dat. A value of 13 clears m_bLoadResRawFile, so the
		// existing files are reused; otherwise the flag stays true and 13 is written back, so the
		// next start counts as current.
		File file = new File(filePath);
		if (file.exists())
		{
			int versionCode = -1;
			try
			{
				FileInputStream inputStream = new FileInputStream(filePath);
				versionCode = inputStream.read();
				inputStream.close();
			} catch (IOException e)
			{
			}

			if (versionCode != -1)
			{
				if (versionCode == 13)
					m_bLoadResRawFile = false;
			}
		}

		if (m_bLoadResRawFile)
		{
			try
			{
				FileOutputStream outputStream = new FileOutputStream(filePath);
				outputStream.write(13);
				outputStream.close();
			} catch (IOException e)
			{
			}
		}
	}

	/**
	 * 讀取市場設定資訊
	 */
	private void loadSettings()
	{
		// Reads two bytes for showInterest and matchBidAsk, each true only when it is 1. A missing
		// file or a short read (read returns -1) leaves the flags false and rewrites the file.
		String filePath = dataPath + "/" + "settingdata";
		boolean bResave = false;
		File file = new File(filePath);
		if (file.exists())
		{
			int interestShowFlag = -1;
			int bidAskMatchFlag = -1;
			try
			{
				FileInputStream inputStream = new FileInputStream(filePath);
				interestShowFlag = inputStream.read();
				bidAskMatchFlag = inputStream.read();
				inputStream.close();
			} catch (IOException e)
			{
			}

			if (interestShowFlag == -1 || bidAskMatchFlag == -1)
				bResave = true;

			if (interestShowFlag == 1)
				showInterest = true;
			else
				showInterest = false;

			if (bidAskMatchFlag == 1)
				matchBidAsk = true;
			else
				matchBidAsk = false;
		}
		else
		{
			bResave = true;
			showInterest = false;
			matchBidAsk = false;
		}

		if (bResave)
			saveSettings();
	}

	/**
	 * 儲存市場設定資訊
	 */
	private void saveSettings()
	{
		// Writes both flags as single bytes, 1 or 0.
		String filePath = dataPath + "/" + "settingdata";

		int interestShowFlag = 0;
		int bidAskMatchFlag = 0;
		if (showInterest)
			interestShowFlag = 1;
		else
			interestShowFlag = 0;

		if (matchBidAsk)
			bidAskMatchFlag = 1;
		else
			bidAskMatchFlag = 0;

		try
		{
			FileOutputStream outputStream = new FileOutputStream(filePath);
			outputStream.write(interestShowFlag);
			outputStream.write(bidAskMatchFlag);
			outputStream.close();
		} catch (IOException e)
		{
		}
	}

	/**
	 * 讀取漲跌幅
	 */
	private void loadTopBottomRate()
	{
		// Reads the two rates as single bytes, so each is 0..255. A missing file or a short read
		// clears both to 0.
		String filePath = dataPath + "/" + "topbottomrate";

		File file = new File(filePath);
		if (file.exists())
		{
			int TopRate = -1;
			int BottomRate = -1;

			try
			{
				FileInputStream inputStream = new FileInputStream(filePath);
				TopRate = inputStream.read();
				BottomRate = inputStream.read();
				inputStream.close();
			} catch (IOException e)
			{
			}

			if (TopRate == -1 || BottomRate == -1)
			{
				topBottomRate.clear();
			}
			else
			{
				topBottomRate.TopRate = TopRate;
				topBottomRate.BottomRate = BottomRate;
			}
		}
		else	// 沒有檔案的情況
		{
			topBottomRate.clear();
		}
	}

	/**
	 * 儲存漲跌幅
	 */
	private void saveTopBottomRate()
	{
		String filePath = dataPath + "/" + "topbottomrate";

		int TopRate = topBottomRate.TopRate;
		int BottomRate = topBottomRate.BottomRate;

		try
		{
			FileOutputStream outputStream = new FileOutputStream(filePath);
			outputStream.write(TopRate);
			outputStream.write(BottomRate);
			outputStream.close();
		} catch (IOException e)
		{
		}
	}

	/**
	 * 讀取交易群組的開盤日與交易日
	 */
	private void loadTradeGroupDates()
	{
		if (m_bLoadResRawFile)
			return;

		String filePath = dataPath + "/" + "tradegroupdate";

		File file = new File(filePath);
		if (file.exists())
		{
			byte[] data = new byte[96];
			try
			{
				FileInputStream inputStream = new FileInputStream(filePath);
				inputStream.read(data);
				inputStream.close();
			} catch (IOException e)
			{
			}

			Arrays.fill(groupOpenDate, 0);
			Arrays.fill(groupTradeDate, 0);
			int pos = 0;
			for (int i=0; i<16; ++i)
			{
				int openDateYear = data[pos++];
				byte openDateMonth = data[pos++];
				byte openDateDay = data[pos++];
				int tradeDateYear = data[pos++];
				byte tradeDateMonth = data[pos++];
				byte tradeDataDay = data[pos++];


				if (openDateMonth != 0 && openDateDay != 0)
					openDateYear += 2000;

				if (tradeDateMonth != 0 && tradeDataDay != 0)
					tradeDateYear += 2000;


				groupOpenDate[i] = openDateYear*10000+openDateMonth*100+openDateDay;
				groupTradeDate[i] = tradeDateYear*10000+tradeDateMonth*100+tradeDataDay;
			}
		}
	}

	/**
	 * 儲存交易群組的開盤日與交易日
	 */
	private void saveTradeGroupDates()
	{
		String filePath = dataPath + "/" + "tradegroupdate";

		byte[] data = new byte[96];

		int pos = 0;
		for (int i=0; i<16; ++i)
		{
			int openDate = (int)groupOpenDate[i];
			int tradeDate = (int)groupTradeDate[i];
			int openDateYear = openDate/10000;
			int openDateMonth = openDate%10000/100;
			int openDateDay = openDate%100;
			int tradeDateYear = tradeDate/10000;
			int tradeDateMonth = tradeDate%10000/100;
			int tradeDateDay = tradeDate%100;

			data[pos++] = (byte)(openDateYear%100);
			data[pos++] = (byte)(openDateMonth);
			data[pos++] = (byte)(openDateDay);
			data[pos++] = (byte)(tradeDateYear%100);
			data[pos++] = (byte)(tradeDateMonth);
			data[pos++] = (byte)(tradeDateDay);
		}

		try
		{
			FileOutputStream outputStream = new FileOutputStream(filePath);
			outputStream.write(data);
			outputStream.close();
		} catch (IOException e)
		{
		}
	}

	// -2147483648 表示無資料
	private int classifyPriceState(long nowPrice,
			long refPrice1, long refPrice2, long refPrice3, long refPrice4)
	{
		int state = 1;

		if ((refPrice1 == -2147483648L) && (refPrice2 == -2147483648L))
			state = 2;
		else if (refPrice2 == -2147483648L)
			state = 0;
		else if (refPrice1 == -2147483648L)
			state = 1;
		else if (refPrice3 == nowPrice)
			state = 1;
		else if (refPrice4 == nowPrice)
			state = 0;
		else if (nowPrice == refPrice1)
			state = 1;
		else if (nowPrice != refPrice2)
			state = 2;
		else
			state = 0;

		return state;
	}
}
