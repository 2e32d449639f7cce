package com.syronex.kernel.twstockservicedata;

import android.util.SparseArray;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.STOCK_TICK_MIN;

import java.io.File;
import java.util.Arrays;

/**
 * The nested classes are not static, so each instance needs an enclosing client.
 */
public class TwFutureStockServiceDataClient extends BaseDataClient {
	
	public class FUTURE_PAUSE_PRICE_STEADY {
		 /**
		  * 1 << 15 gives 32768 flags, one per internal ID.
		  */
		 public static final int  STOCK_COUNT=(1 << 15);
		 public static final int  CONTRACT_COUNT=1024;
	
		 public boolean StopAll=false;
		 public boolean [] ContractID= new boolean[CONTRACT_COUNT];
		 public boolean [] InternalID= new boolean[STOCK_COUNT];
		 public void clear(){
			 StopAll=false;
			 Arrays.fill(ContractID,false);
			 Arrays.fill(InternalID,false);
		 }
		  
	 }
	 public class FUTURE_SPARSE_DATA {
		 SparseArray<SIMULATE_DATA> simulateData=new SparseArray<SIMULATE_DATA>();
		 public void clear(){
			 simulateData.clear();
		 }
	
	 }
	 
	 public class FUTURE_CONTRACT_PAUSE {
	
		 /**
		  * 256*4 = 1024, the same as FUTURE_PAUSE_PRICE_STEADY.CONTRACT_COUNT.
		  */
		 public static final int  CONTRACT_COUNT=256*4;
		 public static final int  PAUSE_STATUS_AM=0;
		 public static final int  PAUSE_STATUS_PM=1;
		 public boolean [] ContractPause= new boolean[CONTRACT_COUNT];
		 public int [] PauseStatus = new int[CONTRACT_COUNT];
		 public long [] OpenDate=  new long[CONTRACT_COUNT];
		 public void clear(){
			 Arrays.fill(ContractPause, false);
			 // Clearing to 0 leaves every status equal to PAUSE_STATUS_AM.
			 Arrays.fill(PauseStatus, 0);
			 Arrays.fill(OpenDate, 0);
		 }
	 }
	 public class FUTURE_GROUP_DATE 
	 {
		 /**
		  * -1 is the cleared value, while the date parts clear to 0.
		  */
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
	 public class STOCK_TOP_BOTTOM_RATE{
		 public int TopRate;
		 public int BottomRate;
		 public void clear(){
			 TopRate=0;
			 BottomRate=0;
		 }
	 }
	 public class STOCKDATA_ACCESS_STATUS {
		int group;
		int accessCount;
		/**
		 * Starts at level 3, whereas the counters start at 0.
		 */
		int accessLevel = 3;
		int accessCount2 = 0;
	}

	public class MAKE_TICKX {
		public int Count;
		public int[] StkSeq;

		MAKE_TICKX() {
			StkSeq = new int[128];
		}
	}
	 
	private TwnRTStockNameData stockNameData;
	private TwnRTStockContractInfo contractInfo;
	private TwnRTStockRTPriceList rtPriceList;
	private TwnRTStockStepTable stepTable;
	private TwnRTStockTick stockTick;
	private TwnRTMarketCategory marketCategory;
	private TwnRTStockData stockData;
	private TwnRTStockAllTick allTick;
	private TwnRTStockMinTick minTick;
	private TwnRTStockMarketInfo marketInfo;
	private TwnRTProcessAPRequestStockData apRequestData;
	private TwnRTDataLog dataLog;
	private int marketID;
	private boolean dataLoaded;
	private int currentInternalID;
	private int[] minuteFlags;
	private boolean active;
	private boolean dataLoaded2;
	private boolean dataError;
	public STOCKDATA_ACCESS_STATUS m_Status = null;
	public STOCKDATA_ACCESS_STATUS[] m_Group = null;
	public FUTURE_GROUP_DATE[] m_GroupDate = null;
	public TRS_STRUCT_REQ_DATA m_ReqData = null;
	private boolean flagY=false;
	private boolean flagZ=false;
	private boolean filterPending;
	private int dateIndex = 0;
	private long tradeDate=0;
	private long openDate=0;
	private String dataPath;
	private int requestMode=1;
	public boolean m_bLoadResRawFile = true;
	private FUTURE_SPARSE_DATA[] sparseDataGroups=null;
	private TRS_STRUCT_STOCK_MARKET marketRecord=null;
	private TRS_STRUCT_STOCK_NAME nameRecord=null;
	private TRS_STRUCT_STOCK_DATA dataRecord=null;
	private TRS_STRUCT_STOCK_DATA prevStockData=null;
	private TRS_STRUCT_STOCK_DATA refreshStockData=null;
	private StockBroadcastFilter broadcastFilter=null;
	private MAKE_TICKX makeTick=null;
	private ClearHelper bidAskArrays=null;
	private TRS_STRUCT_STOCK_MIN_TICK minTickStruct=null;
	private TRS_STRUCT_STOCK_TICK tickStruct=null;
	private STOCK_TICK_MIN minTickBuffer=null;
	private STOCK_TOP_BOTTOM_RATE topBottomRate=null;
	private FUTURE_CONTRACT_PAUSE contractPause=null;
	private FUTURE_PAUSE_PRICE_STEADY pauseSteady=null;
	private FUTURE_PAUSE_PRICE_STEADY pausePriceSteadyMarket1=null;
	private PUSH_TICK_DATA[] pushTickBuffers=null;
	private TwnRTStockNumber numberBuffer= new TwnRTStockNumber();
	private TwnRTStockNumber stockNumberB= new TwnRTStockNumber();
	private TwnRTStockNumber stockNumberC= new TwnRTStockNumber();
	private boolean backupPending=false;
	private boolean[] flagArray;
	private long[] groupOpenDate;
	private long[] groupTradeDate;
	
	public TwFutureStockServiceDataClient() {
		topBottomRate = new STOCK_TOP_BOTTOM_RATE();
		contractPause = new FUTURE_CONTRACT_PAUSE();
		pauseSteady = new FUTURE_PAUSE_PRICE_STEADY();
		pausePriceSteadyMarket1 = new FUTURE_PAUSE_PRICE_STEADY();
		// 128 slots, the same size as MAKE_TICKX.StkSeq and broadcastFilter.nStkIDList.
		pushTickBuffers = new PUSH_TICK_DATA[128];
		flagArray = new boolean[16];
		groupOpenDate = new long[16];
		groupTradeDate = new long[16];
		// All 16 groups are filled up front, so indexes 0 to 15 always hold an object.
		sparseDataGroups = new FUTURE_SPARSE_DATA[16];
		int i;
		for (i = 0; i < 16; i++) {
			sparseDataGroups[i] = new FUTURE_SPARSE_DATA();
		}
	}
	@Override
	public void OnCreate(int marketId) {
		
		marketID = marketId;
		dataPath = "data/data/" + TwnRTAndroidAPI.getPackageName(this)
				+ "/files/Service06";
		
		File dataDir = new File(dataPath);
		// mkdir creates only the final path element, so the parent files directory must already
		// exist.
		dataDir.mkdir();
		
		// These loaders run before any helper below is constructed, so on the first call those
		// helper fields are still null.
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
		// The trade date is read from the price list before the other helpers are built, and it
		// seeds slot 0 of both the open and trade date tables. Both are set to the same day.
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
		// Set to false only after every helper has been constructed.
		m_bLoadResRawFile = false;
		m_Status = new STOCKDATA_ACCESS_STATUS();
		// Only slot 0 is allocated here. Slots 1 to 15 stay null, as do all 16 entries of
		// m_GroupDate.
		m_Group = new STOCKDATA_ACCESS_STATUS[16];
		m_Group[0] = new STOCKDATA_ACCESS_STATUS();
		m_GroupDate = new FUTURE_GROUP_DATE[16];
		marketRecord=new TRS_STRUCT_STOCK_MARKET();
		nameRecord=new TRS_STRUCT_STOCK_NAME();
		dataRecord=new TRS_STRUCT_STOCK_DATA();
		prevStockData=new TRS_STRUCT_STOCK_DATA();
		refreshStockData=new TRS_STRUCT_STOCK_DATA();
		broadcastFilter=new StockBroadcastFilter();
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
		// -1 marks a minute with no entry yet. The 1440 slots cover indexes 0 to 1439, one for
		// each minute of the day.
		Arrays.fill(minuteFlags, -1);
		syncStepTables();
	}
	
}
