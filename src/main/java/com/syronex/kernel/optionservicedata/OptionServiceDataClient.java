/*
 * Bridges a binary option-quote feed and the app's stock query interface. OnWriteData routes
 * decoded feed messages by ID to handlers. These check the contract ID, add price offsets to a
 * base price, write partial quotation records into OptQuoteDataManager or a per-market tick store,
 * and then raise Notify events. OnReadData serves query structs, either local objects or remote
 * ones that are unmarshalled and marshalled back, by reading those stores and turning stored step
 * values into prices through OptionStepTable. Both paths share three per-market arrays of open
 * dates, trade dates and statuses, plus the simulated-trade state, and OnCreate must run before
 * any message because it builds every store except the registration manager.
 */
package com.syronex.kernel.optionservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.optionservice.OPRTAndroidAPI;
import com.syronex.kernel.optionservice.OP_STRUCT_PACKET_DATA;
import com.syronex.kernel.optionservice.SKYDEC_OPENINTEREST;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_BIDASK;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_CATEGORY_TBL;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_COMMODITY;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_CONTRACT_NAME;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_DATE_TIME;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_MARKET;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_MINUTE_TICK;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_NAME_CHANGE;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_NECESSARY_DATA;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_ONLINE_STEADY;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_PACK_END;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_PRICE_OHLC;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_REAL_TIME_TICK;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_REF_PRICE;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_SIM_TRADE_STATE;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_SIM_TRDADE_DATAINFO;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_STATUS;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_STEP;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_STOP_DEAL;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_TIME_QUERY_TICK_SERIAL;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_UPDATE_CLOSEINFO;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_UPDATE_CONTRACT;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_UPDATE_DEAL_TICK;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_UPDATE_PRICE;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_VOLUME;
import com.syronex.kernel.optionservice.SKYDEC_OPTION_WORK_TIME;
import com.syronex.kernel.optionservice.SKYDEC_STOCK_UPDATE_BIDASK;
import com.syronex.kernel.optionservice.SKYDEC_TEMP;
import com.syronex.kernel.optionservice.SKYENC_OPTION_HISTORY_TICK2;
import com.syronex.kernel.optionservice.SKYENC_OPTION_STATIC_CODE;
import com.syronex.kernel.serviceapi.CATEGORY_CONCEPT_NAMEX;
import com.syronex.kernel.serviceapi.CONTRACT_ID_MAP_NAME;
import com.syronex.kernel.serviceapi.CONTRACT_KIND;
import com.syronex.kernel.serviceapi.OPT_NEAREST_ARRIVEDATE;
import com.syronex.kernel.serviceapi.OPT_STOCK_INFO;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_LIST;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DATA_COUNT;
import com.syronex.kernel.serviceapi.STOCK_DATA_NOWTIME;
import com.syronex.kernel.serviceapi.STOCK_DATA_SYNC_OK;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import com.syronex.kernel.serviceapi.STOCK_DEAL_FLAG;
import com.syronex.kernel.serviceapi.STOCK_FIVE_BIDASK;
import com.syronex.kernel.serviceapi.STOCK_ID_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFOX;
import com.syronex.kernel.serviceapi.STOCK_NAME_SELECT;
import com.syronex.kernel.serviceapi.STOCK_QUERY_OPT_STOP_DEAL;
import com.syronex.kernel.serviceapi.STOCK_SPOT_INFO;
import com.syronex.kernel.serviceapi.STOCK_TICK_ALL;
import com.syronex.kernel.serviceapi.STOCK_TICK_MIN;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.serviceapi.TICK_SERIAL_TIME;
import com.syronex.kernel.stockservice.IStockRemoteData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Vector;

public class OptionServiceDataClient extends BaseDataClient
{
	/**
	 * Status codes compared with SKYDEC_OPTION_STATUS.Status in onMarketStatus. marketStatuses
	 * keeps the last accepted code per market, and fillStockData treats statusClosed as the code
	 * that sets StkStatus bit value 2.
	 */
	private int statusInit    = 0;
    private int statusTrading = 1;
    private int statusClosed  = 2;
    /**
     * Simulated-trade states held in simTradeState.State, one per market. onDateTime starts all
     * three markets at stateSimPaused. fillDealFlag maps stateNormalA and stateNormalB to
     * FutureFlag 1 and 2, and fillStockData maps them to StkStatus bits 0x20000 and 0x40000.
     */
    private int stateNormalA    = 1;
    private int stateNormalB    = 2;
    private int stateSimPaused  = 3;
    private OPDataLog dataLog;
    /**
     * Last market header from the feed. Its StaticCode is restored from the stored contract table
     * in OnCreate, replaced in onMarketUpdate, and stamped on every table when message 26 saves
     * them.
     */
    SKYDEC_OPTION_MARKET             market;
    SKYDEC_OPTION_SIM_TRADE_STATE    simTradeState;
    /**
     * marketInfo holds per-market trading sessions written by onMarketWorkTime. contractMarketInfo
     * holds per-contract sessions written by onContractWorkTime, and fillTimeData prefers the
     * contract entry when one exists.
     */
    OptionMarketInfo                 marketInfo;
    OptionContractMarketInfo         contractMarketInfo;
    OptionContractInfo               contractInfo;
    /**
     * Quotation store used through ACCESS_STOCK_DATA records: processQuotes fills a record with
     * the current stored state, and queryQuotation takes a record written by a handler together
     * with a timestamp value that the handlers build with bitwise OR.
     */
    OptQuoteDataManager              quoteDataManager;
    /**
     * Four tick stores, one per trading-session layout. Every tick read or write picks one by the
     * morning session length that fillTimeData reports for the contract: 301 selects
     * quoteTickManager, 451 chinaTickManager, 841 indexTickManager and 696 exchangeTickManager.
     * Any other length reaches none of them.
     */
    OptQuoteTickManager              quoteTickManager;  
    OptQuoteChinaTickManager         chinaTickManager;
    OptIndexPMTickManager            indexTickManager;
    OptExchangePMTickManager         exchangeTickManager;
    OptionStepTable                  stepTable;
    OptRegManager                    regManager;
    /**
     * Per-market arrays of three entries, indexed 0 to 2. Dates are packed as
     * year*10000+month*100+day. Market 0 feeds the quote and China tick stores, market 1 the index
     * store and market 2 the exchange store.
     */
    int[] openDates;
    int[] tradeDates;
    /**
     * Feed clock packed as hour*10000+minute*100+second by onDateTime and returned to
     * STOCK_DATA_NOWTIME queries; 9:30:05 is stored as 93005.
     */
    int                              tradeTime;
    int[]                            marketStatuses;
    /**
     * Both are set in OnCreate. dataPath is the directory handed to OPDataLog and to the four tick
     * stores.
     */
    private OptionServiceDatabase database;
    private StringBuilder dataPath;
    
    /**
     * Only the registration manager and the two message holders are built here. Every store that
     * needs the Android context or the database waits for OnCreate, so no message may be routed
     * before OnCreate has run.
     */
    public OptionServiceDataClient()
    {
    	dataPath = null;
    	database = null;
    	stepTable = null;
    	marketInfo = null;
    	contractMarketInfo = null;
    	contractInfo = null;
    	quoteDataManager = null;
    	quoteTickManager = null;
    	chinaTickManager = null;
    	indexTickManager = null;
    	exchangeTickManager = null;
    	regManager = null;
        market = null;
        simTradeState = null;
        openDates = new int[3];
    	tradeDates = new int[3];
    	tradeTime = 0;
    	marketStatuses = new int[3];
    	
    	this.regManager = new OptRegManager(this);
        this.market = new SKYDEC_OPTION_MARKET();
        this.simTradeState = new SKYDEC_OPTION_SIM_TRADE_STATE();

    }
    /**
     * Creates the Service02 directory under the app's package path, then builds the database and
     * every table and store on top of it, in dependency order. A non-zero stored static code means
     * earlier market data exists, so the saved open and trade dates are copied into openDates and
     * tradeDates and passed to the contract table before the feed sends fresh ones.
     */
    @Override
    protected void OnCreate(int nation)
    {
    	dataPath = new StringBuilder();
        dataPath.append("data/data/");
        dataPath.append(GetContext().getPackageName());
        dataPath.append("/files/Service02");
        new File(dataPath.toString()).mkdir();
        this.dataLog = new OPDataLog(this, dataPath.toString());
        this.database = new OptionServiceDatabase(GetContext());
        this.stepTable = new OptionStepTable(this.database);
        this.marketInfo = new OptionMarketInfo(this.database);
        this.contractMarketInfo = new OptionContractMarketInfo(this.database);
        this.contractInfo = new OptionContractInfo(this.database, this.stepTable);
        this.quoteDataManager = new OptQuoteDataManager(this, this.database);
        this.quoteTickManager = new OptQuoteTickManager(this.dataPath, this);
        this.chinaTickManager = new OptQuoteChinaTickManager(this.dataPath, this);
        this.indexTickManager = new OptIndexPMTickManager(this.dataPath, this);
        this.exchangeTickManager = new OptExchangePMTickManager(this.dataPath, this);
        this.market.StaticCode = (int)this.contractInfo.GetStaticCode();
        if (this.market.StaticCode != 0) {
        	this.quoteDataManager.copyMarketDate(this.openDates, this.tradeDates);
        	this.contractInfo.SetTradeDate(this.tradeDates);
        }
    }
    
    /**
     * Dispatches feed messages by ID. lParam is cast to the structure that each ID carries, so an
     * object that does not match its ID raises ClassCastException. IDs not listed are ignored, and
     * wParam is not used.
     */
    @Override
    protected void OnWriteData(int nMessageID, long wParam, Object lParam)
    {
    	Object message = lParam;
    	
        switch (nMessageID) {
    		case 0:
    			this.onMarketUpdate((SKYDEC_OPTION_MARKET)message);
    			break;
    		case 1:
    			this.onDateTime((SKYDEC_OPTION_DATE_TIME)message);
    			break;
    		case 2:
    			this.onMarketWorkTime((SKYDEC_OPTION_WORK_TIME)message);
    			break;
    		case 3:
    			this.onCategoryTable((SKYDEC_OPTION_CATEGORY_TBL)message);
    			break;
    		case 4:
    			this.onContractName((SKYDEC_OPTION_CONTRACT_NAME)message);
    			break;
    		case 5:
    			this.onStepTable((SKYDEC_OPTION_STEP)message);
    			break;
    		case 6:
    			this.onMarketStatus((SKYDEC_OPTION_STATUS)message);
    			break;
			case 10:
				this.onCommodity((SKYDEC_OPTION_COMMODITY)message);
				break;
			case 9:
				this.onNameChange((SKYDEC_OPTION_NAME_CHANGE)message);
				break;
			case 12:
				this.onNecessaryData((SKYDEC_OPTION_NECESSARY_DATA) message);
				break;
			case 13:
				this.onRefPrice((SKYDEC_OPTION_REF_PRICE)message);
				break;
			case 14:
				this.onPriceOhlc((SKYDEC_OPTION_PRICE_OHLC)message);
				break;
			case 15:
				this.onVolume((SKYDEC_OPTION_VOLUME)message);
				break;
			case 16:
				this.onBidAsk((SKYDEC_OPTION_BIDASK)message);
				break;
			case 17:
				this.onOpenInterest((SKYDEC_OPENINTEREST)message);
				break;
			case 18:
				this.onUpdateDealTick((SKYDEC_OPTION_UPDATE_DEAL_TICK)message);
				break;
			case 19:
				this.onUpdateBidAsk((SKYDEC_STOCK_UPDATE_BIDASK)message);
				break;
			case 20:
				this.onUpdatePrice((SKYDEC_OPTION_UPDATE_PRICE)message);
				break;
			case 21:
				this.onUpdateCloseInfo((SKYDEC_OPTION_UPDATE_CLOSEINFO)message);
				break;
			case 22:
				this.onRealTimeTick((SKYDEC_OPTION_REAL_TIME_TICK)message);
				break;
			case 23:
				this.onMinuteTick((SKYDEC_OPTION_MINUTE_TICK)message);
				break;
			case 1101:
				this.saveDataPacket((OP_STRUCT_PACKET_DATA)message);
				break;
    		// End of a pack: passes the pack's contract ID to listeners with notification 1013.
    		case 99:
    			this.Notify((short)1013, ((SKYDEC_OPTION_PACK_END)message).InternalID, null);
    			break;
			// End of the static-data download. After a sync error nothing is saved; the flag is
			// cleared, a full download is requested again, and notification 1060 is skipped.
			case 26:
				if (this.contractInfo.mIsSyncError) {
					this.contractInfo.mIsSyncError = false;
					this.requestMarketReset();
					break;
				}
				// Each table is stamped with the current static code so OnCreate can find stored
				// data next time. Saving then follows dependency order: the market and
				// contract-market tables are saved only if the step table saved, and contract info
				// only if both of those did. Strike prices are rebuilt from commodities whenever
				// the step table saved.
				this.stepTable.setLastUpdate(this.market.StaticCode);
				this.contractInfo.setStaticCode(this.market.StaticCode);
				this.marketInfo.setLastUpdate(this.market.StaticCode);
				this.contractMarketInfo.setLastUpdate(this.market.StaticCode);
				this.quoteDataManager.writeMarketDate();
				if (this.stepTable.save()) {
					if (this.marketInfo.save() && this.contractMarketInfo.save()) {
						this.contractInfo.save();
					}
					this.contractInfo.GetAllStrikePriceFromCommodity();
				}
				this.Notify((short)1060, 0, null);
				break;
			case 27:
				this.onSimTradeState((SKYDEC_OPTION_SIM_TRADE_STATE) message);
				break;
			case 28:
				this.onSimTradeDataInfo((SKYDEC_OPTION_SIM_TRDADE_DATAINFO) message);
				break;
			case 29:
				this.onContractWorkTime((SKYDEC_OPTION_WORK_TIME) message);
				break;
			case 30:
				this.onStopDeal((SKYDEC_OPTION_STOP_DEAL) message);
				break;
			case 31:
				this.onUpdateContract((SKYDEC_OPTION_UPDATE_CONTRACT) message);
				break;
			case 32:
				this.onOnlineSteady((SKYDEC_OPTION_ONLINE_STEADY) message);
				break;
			case 25:
				this.onTimeQueryTickSerial((SKYDEC_OPTION_TIME_QUERY_TICK_SERIAL) message);
				break;
    		case 8:
    			this.onTempValue(((SKYDEC_TEMP) message).iData);
    			break;
			case 11001:
				this.regManager.refreshAll();
				break;
		}
    }
    
    /**
     * For most IDs a local call casts lParam and fills it in place. A remote call unmarshals a
     * fresh struct, fills it only when its service ID is 2, and marshals it back whether or not it
     * was filled. IDs 1006, 1099 and 1009 ignore the flag and act as commands without a reply
     * struct.
     */
    @Override
    protected void OnReadData(int nMessageID, Object lParam) {
    	// The high byte is 0 for a local call; otherwise lParam is remote data to unmarshal.
    	int nFlag = nMessageID >> 24;
        switch (nMessageID & 0xFFFFFF) {
    		case 1:
    			if (nFlag == 0) {
    				this.onBroadcastFilter((StockBroadcastFilter)lParam);
    				break;
    			} 
    			IStockRemoteData remoteInterface = (IStockRemoteData)lParam;
    			StockBroadcastFilter nData = (StockBroadcastFilter)remoteInterface.CreateIStockData(new StockBroadcastFilter());
    			if (2 == nData.nServiceID) {
    				this.onBroadcastFilter(nData);
    			}
    			remoteInterface.marshallData(nData);
    			break;
    		case 1007:
    			if (nFlag == 0) {
    				this.onReloadStockList((RELOAD_STOCK_LIST)lParam);
    				break;
    			} 
    			remoteInterface = (IStockRemoteData)lParam;
    			RELOAD_STOCK_LIST reloadStockList = (RELOAD_STOCK_LIST)remoteInterface.CreateIStockData(new RELOAD_STOCK_LIST());
    			if (2 == reloadStockList.ServiceID) {
    				this.onReloadStockList(reloadStockList);
    			}
    			remoteInterface.marshallData(reloadStockList);
    			break;
    		case 1101:
    			if (nFlag == 0) {
    				this.contractInfo.fillStockName((STOCK_NAME_INFO)lParam);
    				break;
    			}
    			remoteInterface = (IStockRemoteData)lParam;
    			STOCK_NAME_INFO stockNameInfo = (STOCK_NAME_INFO)remoteInterface.CreateIStockData(new STOCK_NAME_INFO());
    			// A ClassCastException from the name lookup is printed, and the struct is still
    			// marshalled back, unchanged or partly filled.
    			try {
    				if (2 == stockNameInfo.ServiceID) {
    					this.contractInfo.fillStockName(stockNameInfo);
    				}
    			} catch (ClassCastException e) {
    				e.printStackTrace();
    			}
    			remoteInterface.marshallData(stockNameInfo);
    			break;
    		case 1240:
    			if (nFlag == 0) {
    				this.contractInfo.resetStockName((STOCK_NAME_INFO)lParam);
    				break;
    			}
    			remoteInterface = (IStockRemoteData)lParam;
    			stockNameInfo = (STOCK_NAME_INFO)remoteInterface.CreateIStockData(new STOCK_NAME_INFO());
    			try {
    				if (2 == stockNameInfo.ServiceID) {
    					this.contractInfo.resetStockName(stockNameInfo);
    				}
    			} catch (ClassCastException e) {
    				e.printStackTrace();
    			}
    			remoteInterface.marshallData(stockNameInfo);
    			break;
    		case 1129:
    			if (nFlag == 0) {
    				this.contractInfo.fillStockNameList((STOCK_NAME_INFOX)lParam);
    				break;
    			}
    			remoteInterface = (IStockRemoteData)lParam;
    			STOCK_NAME_INFOX stockNameInfox = (STOCK_NAME_INFOX)remoteInterface.CreateIStockData(new STOCK_NAME_INFOX());
    			try {
    				if (2 == stockNameInfox.ServiceID) {
    					this.contractInfo.fillStockNameList(stockNameInfox);
    				}
    			} catch (ClassCastException e) {
    				e.printStackTrace();
    			}
    			remoteInterface.marshallData(stockNameInfox);
    			break;
    		case 1111:
    			if (nFlag == 0) {
    				this.contractInfo.selectContractIds((STOCK_NAME_SELECT)lParam);
    				break;
    			}
    			remoteInterface = (IStockRemoteData)lParam;
    			STOCK_NAME_SELECT stockNameSelect = (STOCK_NAME_SELECT)remoteInterface.CreateIStockData(new STOCK_NAME_SELECT());
    			if (2 == stockNameSelect.ServiceID) {
    				this.contractInfo.selectContractIds(stockNameSelect);
    			}
    			remoteInterface.marshallData(stockNameSelect);
    			break;
    		case 1109:
    			if (nFlag == 0) {
    				this.contractInfo.fillStockId((STOCK_ID_INFO)lParam);
    				break;
    			}
    			remoteInterface = (IStockRemoteData)lParam;
    			STOCK_ID_INFO stockIdInfo = (STOCK_ID_INFO)remoteInterface.CreateIStockData(new STOCK_ID_INFO());
    			if (2 == stockIdInfo.ServiceID) {
    				this.contractInfo.fillStockId(stockIdInfo);
    			}
    			remoteInterface.marshallData(stockIdInfo);
    			break;
    		case 1127:
    			if (nFlag == 0) {
    				this.contractInfo.fillContractIdMap((CONTRACT_ID_MAP_NAME)lParam);
    				break;
    			}
    			remoteInterface = (IStockRemoteData)lParam;
    			CONTRACT_ID_MAP_NAME stockIdMapName = (CONTRACT_ID_MAP_NAME)remoteInterface.CreateIStockData(new CONTRACT_ID_MAP_NAME());
    			if (2 == stockIdMapName.ServiceID) {
    				this.contractInfo.fillContractIdMap(stockIdMapName);
    			}
    			remoteInterface.marshallData(stockIdMapName);
    			break;
    		case 1110:
    			if (nFlag == 0) {
    				this.contractInfo.fillCategoryConcepts((CATEGORY_CONCEPT_NAMEX)lParam);
    				break;
    			}
    			remoteInterface = (IStockRemoteData)lParam;
    			CATEGORY_CONCEPT_NAMEX category = (CATEGORY_CONCEPT_NAMEX)remoteInterface.CreateIStockData(new CATEGORY_CONCEPT_NAMEX());
    			if (2 == category.ServiceID) {
    				this.contractInfo.fillCategoryConcepts(category);
    			}
    			remoteInterface.marshallData(category);
    			break;
    		case 1135:
    			if (nFlag == 0) {
    				this.contractInfo.fillContractKinds((CONTRACT_KIND)lParam);
    				break;
    			}
    			remoteInterface = (IStockRemoteData)lParam;
    			CONTRACT_KIND contractKind = (CONTRACT_KIND)remoteInterface.CreateIStockData(new CONTRACT_KIND());
    			if (2 == contractKind.ServiceID) {
    				this.contractInfo.fillContractKinds(contractKind);
    			}
    			remoteInterface.marshallData(contractKind);
    			break;
    		case 1122:
    			if (nFlag == 0) {
    				this.contractInfo.fillOptStockInfo((OPT_STOCK_INFO)lParam);
    				break;
    			}
    			remoteInterface = (IStockRemoteData)lParam;
    			OPT_STOCK_INFO optStockInfo = (OPT_STOCK_INFO)remoteInterface.CreateIStockData(new OPT_STOCK_INFO());
    			// Here a NullPointerException is caught, with the same effect: the struct is still
    			// returned to the caller.
    			try {
    				if (2 == optStockInfo.ServiceID) {
    					this.contractInfo.fillOptStockInfo(optStockInfo);
    				}
    			} catch (NullPointerException e) {
    				e.printStackTrace();
    			}
    			remoteInterface.marshallData(optStockInfo);
    			break;
    		case 1118:
    			if (nFlag == 0) {
    				this.contractInfo.fillSpotInfo((STOCK_SPOT_INFO)lParam, null);
    				break;
    			}
    			remoteInterface = (IStockRemoteData)lParam;
    			STOCK_SPOT_INFO stockSpotInfo = (STOCK_SPOT_INFO)remoteInterface.CreateIStockData(new STOCK_SPOT_INFO());
    			if (2 == stockSpotInfo.ServiceID) {
    				this.contractInfo.fillSpotInfo(stockSpotInfo, null);
    			}
    			remoteInterface.marshallData(stockSpotInfo);
    			break;
    		case 1241:
    			if (nFlag == 0) {
    				this.contractInfo.fillNearestArriveDate((OPT_NEAREST_ARRIVEDATE)lParam);
    				break;
    			}
    			remoteInterface = (IStockRemoteData)lParam;
    			OPT_NEAREST_ARRIVEDATE optNearestArrivedate = (OPT_NEAREST_ARRIVEDATE)remoteInterface.CreateIStockData(new OPT_NEAREST_ARRIVEDATE());
    			if (2 == optNearestArrivedate.ServiceID) {
    				this.contractInfo.fillNearestArriveDate(optNearestArrivedate);
    			}
    			remoteInterface.marshallData(optNearestArrivedate);
    			break;
    		case 1311:
    			if (nFlag == 0) {
    				this.queryStopDeal((STOCK_QUERY_OPT_STOP_DEAL)lParam);
    				break;
    			}
    			remoteInterface = (IStockRemoteData)lParam;
    			STOCK_QUERY_OPT_STOP_DEAL stockQueryOptStopDeal = (STOCK_QUERY_OPT_STOP_DEAL)remoteInterface.CreateIStockData(new STOCK_QUERY_OPT_STOP_DEAL());
    			if (2 == stockQueryOptStopDeal.serviceId) {
    				this.queryStopDeal(stockQueryOptStopDeal);
    			}
    			remoteInterface.marshallData(stockQueryOptStopDeal);
    			break;
    		case 1201:
    			if (nFlag == 0) {
    				this.fillStockData((STOCK_DATA)lParam);
    				break;
    			}
    			remoteInterface = (IStockRemoteData)lParam;
    			STOCK_DATA stockData = (STOCK_DATA)remoteInterface.CreateIStockData(new STOCK_DATA());
    			try {
    				if (2 == stockData.ServiceID) {
    					this.fillStockData(stockData);
    				}
    			} catch (ClassCastException e) {
    				e.printStackTrace();
    			}
    			remoteInterface.marshallData(stockData);
    			break;
    		case 1203:
    			if (nFlag == 0) {
    				this.fillDataCount((STOCK_DATA_COUNT)lParam);
    				break;
    			}
    			remoteInterface = (IStockRemoteData)lParam;
    			STOCK_DATA_COUNT stockDataCount = (STOCK_DATA_COUNT)remoteInterface.CreateIStockData(new STOCK_DATA_COUNT());
    			if (2 == stockDataCount.ServiceID) {
    				this.fillDataCount(stockDataCount);
    			}
    			remoteInterface.marshallData(stockDataCount);
    			break;
    		case 1004:
    			if (nFlag == 0) {
    				this.fillTimeData((STOCK_TIME_DATA)lParam);
    				break;
    			}
    			remoteInterface = (IStockRemoteData)lParam;
    			STOCK_TIME_DATA stockTimeData = (STOCK_TIME_DATA)remoteInterface.CreateIStockData(new STOCK_TIME_DATA());
    			if (2 == stockTimeData.ServiceID) {
    				this.fillTimeData(stockTimeData);
    			}
    			remoteInterface.marshallData(stockTimeData);
    			break;
    		case 1002:
    			if (nFlag == 0) {
    				this.fillDealFlag((STOCK_DEAL_FLAG)lParam);
    				break;
    			}
    			remoteInterface = (IStockRemoteData)lParam;
    			STOCK_DEAL_FLAG stockDealFlag = (STOCK_DEAL_FLAG)remoteInterface.CreateIStockData(new STOCK_DEAL_FLAG());
    			if (2 == stockDealFlag.ServiceID) {
    				this.fillDealFlag(stockDealFlag);
    			}
    			remoteInterface.marshallData(stockDealFlag);
    			break;
    		case 1001:
    			if (nFlag == 0) {
    				this.fillTradeDate((STOCK_DATA_TRADEDATE)lParam);
    				break;
    			}
    			remoteInterface = (IStockRemoteData)lParam;
    			STOCK_DATA_TRADEDATE stockDataTradeDate = (STOCK_DATA_TRADEDATE)remoteInterface.CreateIStockData(new STOCK_DATA_TRADEDATE());
    			if (2 == stockDataTradeDate.ServiceID) {
    				this.fillTradeDate(stockDataTradeDate);
    			}
    			remoteInterface.marshallData(stockDataTradeDate);
    			break;
    		// Returns the feed clock last set by onDateTime; it stays 0 until the first date-time
    		// message arrives.
    		case 1000:
    			if (nFlag == 0) {
    				((STOCK_DATA_NOWTIME)lParam).wTradeTime = this.tradeTime;
    				break;
    			}
    			remoteInterface = (IStockRemoteData)lParam;
    			STOCK_DATA_NOWTIME stockDataNowTime = (STOCK_DATA_NOWTIME)remoteInterface.CreateIStockData(new STOCK_DATA_NOWTIME());
    			if (2 == stockDataNowTime.ServiceID) {
    				stockDataNowTime.wTradeTime = this.tradeTime;
    			}
    			remoteInterface.marshallData(stockDataNowTime);
    			break;
    		// Clears every quotation and tick store. It then reapplies each market's stored trade
    		// date with forInit false, market 0 to the quote and China stores, 1 to the index
    		// store and 2 to the exchange store, and notifies 1020.
    		case 1006:
    			this.quoteDataManager.reset();
    			this.quoteTickManager.clearAndReset();
    			this.chinaTickManager.clearAndReset();
    			this.indexTickManager.clearAndReset();
    			this.exchangeTickManager.clearAndReset();
    			for (int i = 0; i < 3; ++i) {
    				this.quoteDataManager.updateMarketState(i, this.tradeDates[i], false);
    			}
    			this.quoteTickManager.setTradeDate(this.tradeDates[0], false);
    			this.chinaTickManager.setTradeDate(this.tradeDates[0], false);
    			this.indexTickManager.setTradeDate(this.tradeDates[1], false);
    			this.exchangeTickManager.setTradeDate(this.tradeDates[2], false);
    			this.Notify((short)1020, 0, null);
    			break;
    		// Reports whether the last static download finished without a sync error. mIsSyncError
    		// is cleared by onDateTime and by message 26.
    		case 1098:
    			if (nFlag == 0) {
    				STOCK_DATA_SYNC_OK stockDataSyncOk = (STOCK_DATA_SYNC_OK)lParam;
    				if (this.contractInfo.mIsSyncError) {
    					stockDataSyncOk.SyncOK = false;
    					break;
    				} 
    				stockDataSyncOk.SyncOK = true;
    				break;
    			}
    			remoteInterface = (IStockRemoteData)lParam;
    			STOCK_DATA_SYNC_OK stockDataSyncOk = (STOCK_DATA_SYNC_OK)remoteInterface.CreateIStockData(new STOCK_DATA_SYNC_OK());
    			if (this.contractInfo.mIsSyncError) {
    				stockDataSyncOk.SyncOK = false;
    			} else {
    				stockDataSyncOk.SyncOK = true;
    			}
    			remoteInterface.marshallData(stockDataSyncOk);
    			break;
    		// Writes the quotation store and all four tick stores to their files.
    		case 1099:
    			this.quoteDataManager.saveFile();
    			this.quoteTickManager.saveFile();
    			this.chinaTickManager.saveFile();
    			this.indexTickManager.saveFile();
    			this.exchangeTickManager.saveFile();
    			break;
    		case 1206:
    			if (nFlag == 0) {
    				this.fillMinTicks((STOCK_TICK_MIN)lParam);
    				break;
    			}
    			remoteInterface = (IStockRemoteData)lParam;
    			STOCK_TICK_MIN stockTickTmin = (STOCK_TICK_MIN)remoteInterface.CreateIStockData(new STOCK_TICK_MIN());
    			if (2 == stockTickTmin.byServiceID) {
    				this.fillMinTicks(stockTickTmin);
    			}
    			remoteInterface.marshallData(stockTickTmin);
    			break;
    		case 1208:
    			if (nFlag == 0) {
    				this.fillAllTicks((STOCK_TICK_ALL)lParam);
    				break;
    			}
    			remoteInterface = (IStockRemoteData)lParam;
    			STOCK_TICK_ALL stockTickAll = (STOCK_TICK_ALL)remoteInterface.CreateIStockData(new STOCK_TICK_ALL());
    			if (2 == stockTickAll.byServiceID) {
    				this.fillAllTicks(stockTickAll);
    			}
    			remoteInterface.marshallData(stockTickAll);
    			break;
    		case 1222:
    			if (nFlag == 0) {
    				this.fillFirstTickSerial((TICK_SERIAL_TIME)lParam);
    				break;
    			}
    			remoteInterface = (IStockRemoteData)lParam;
    			TICK_SERIAL_TIME tickSerialTime = (TICK_SERIAL_TIME)remoteInterface.CreateIStockData(new TICK_SERIAL_TIME());
    			if (2 == tickSerialTime.ServiceID) {
    				this.fillFirstTickSerial(tickSerialTime);
    			}
    			remoteInterface.marshallData(tickSerialTime);
    			break;
    		case 1207:
    			if (nFlag == 0) {
    				this.fillFiveBidAsk((STOCK_FIVE_BIDASK)lParam);
    				break;
    			}
    			remoteInterface = (IStockRemoteData)lParam;
    			STOCK_FIVE_BIDASK stockFivseBidAsk = (STOCK_FIVE_BIDASK)remoteInterface.CreateIStockData(new STOCK_FIVE_BIDASK());
    			if (2 == stockFivseBidAsk.ServiceID) {
    				this.fillFiveBidAsk(stockFivseBidAsk);
    			}
    			remoteInterface.marshallData(stockFivseBidAsk);
    			break;
    		// Clears the session, step and contract tables and resets contract info, then sends
    		// notification 2002.
    		case 1009:
    			this.marketInfo.clear();
    			this.contractMarketInfo.clear();
    			this.stepTable.clear();
    			this.contractInfo.resetAll();
  	        	this.Notify((short)2002, 0, null);
    			break;
        }
    }
    /**
     * Copies the market header, then clears only what its flags mark as stale. Both flags positive
     * clears every table, UpdataOption alone clears the contract records, DataChange alone clears
     * the contract names, and neither flag clears nothing.
     */
    private void onMarketUpdate(SKYDEC_OPTION_MARKET message) {
    	this.market.StaticCode = message.StaticCode;
    	this.market.UpdataOption = message.UpdataOption;
    	this.market.DataChange = message.DataChange;
    	this.market.UpdateTotalCount = message.UpdateTotalCount;
    	this.market.TotalOptionCount = message.TotalOptionCount;
    	if (this.market.UpdataOption > 0 && this.market.DataChange > 0) {
    		this.marketInfo.clear();
    		this.contractMarketInfo.clear();
    		this.stepTable.clear();
    		this.contractInfo.clearAll();
    		return;
    	}
    	if (this.market.UpdataOption > 0) {
    		this.contractInfo.clearContractInfos();
    		return;
    	}
    	if (this.market.DataChange > 0) {
    		this.contractInfo.clearContractNames();
    		return;
    	}
    	
    }
    /**
     * Sends request 9999, then the static-code request built below. It also records the feed
     * clock, clears the sync-error flag, puts all three markets into the paused simulated state,
     * refreshes registrations, and sends requests 20 and 21.
     */
    private void onDateTime(SKYDEC_OPTION_DATE_TIME message) {
    	SKYENC_OPTION_STATIC_CODE reqSO = new SKYENC_OPTION_STATIC_CODE();
    	
    	this.Request(9999, null);
        reqSO.DataFlag = false;
        reqSO.UpdateFlag = 0;
        reqSO.CommodityFlag = true;
        reqSO.DateYear = 0;
        reqSO.DateDay = 0;
        reqSO.DateMonth = 0;
        this.tradeTime = message.TimeHour * 10000 + message.TimeMinute * 100 + message.TimeSecond; 
        int currentStaticCode = (int)this.contractInfo.GetStaticCode();
        // With no stored static code a full download is requested (DataFlag true). Otherwise an
        // update request carries the stored code split into its parts.
        if (currentStaticCode == 0) {
        	reqSO.DataFlag = true;
        } else {
        	reqSO.UpdateFlag = 1;
        	// The stored static code packs year, month, day and a two-digit code.
        	reqSO.StaticCode = currentStaticCode % 100;
        	// For a stored value built as YY*1000000+MM*10000+DD*100+CC, the successive divisions
        	// peel off CC, DD and MM in turn, leaving YY, which is sent as 2000+YY.
        	currentStaticCode /= 100;
        	reqSO.DateDay = currentStaticCode % 100;
        	currentStaticCode /= 100;
        	reqSO.DateMonth = currentStaticCode % 100;
        	currentStaticCode /= 100;
        	reqSO.DateYear = currentStaticCode + 2000;
        }
    	this.Request(0 , reqSO);
    	this.contractInfo.mIsSyncError = false;
    	this.Notify((short)1001, 0, null);
    	this.Notify((short)1002, 0, null);
		// Every market starts in the paused simulated state. onSimTradeState moves them later, and
		// a move back into paused clears that market's simulated quotes.
		this.simTradeState.MarketCount = 3;
		for (int i = 0; i < 3; ++i) {
			this.simTradeState.MarketID[i] = i;
			this.simTradeState.State[i] = this.stateSimPaused;
		}
		this.regManager.refreshAll();
    	this.Request(20, null);
		this.Request(21, null);
    }
    
    /**
     * Requests a full static download with no date, the same request onDateTime sends when nothing
     * is stored. Message 26 calls it after a download that ended with a sync error.
     */
    private void requestMarketReset()
    {
    	SKYENC_OPTION_STATIC_CODE reqSO = new SKYENC_OPTION_STATIC_CODE();
    	
        reqSO.DataFlag = true;
        reqSO.UpdateFlag = 0;
        reqSO.CommodityFlag = true;
        reqSO.DateYear = 0;
        reqSO.DateDay = 0;
        reqSO.DateMonth = 0;
    	this.Request(0 , reqSO);			
    }
    
    /**
     * Pushes the trade date of market index to the quotation store and the matching tick store,
     * hands all three dates to the contract table, and notifies 1020. onMarketStatus calls it with
     * forInit true for an init status. An index above 2 updates only the quotation store and the
     * contract table.
     */
    void applyTradeDate(int index, boolean forInit) {
    	this.quoteDataManager.updateMarketState(index, this.tradeDates[index], forInit);
		if (index == 0) {
			this.quoteTickManager.setTradeDate(this.tradeDates[0], forInit);
			this.chinaTickManager.setTradeDate(this.tradeDates[0], forInit);
		} else if (index == 1) {
			this.indexTickManager.setTradeDate(this.tradeDates[1], forInit);
		} else if (index == 2) {
			this.exchangeTickManager.setTradeDate(this.tradeDates[2], forInit);
		}
		this.contractInfo.SetTradeDate(this.tradeDates);
		this.Notify((short)1020, 0, null);
    }
    
    /**
     * Bits 0 to 7 of MarketMask select markets. Each selected market i gets session slot 0 and, as
     * WorkCount reaches 2, 3 and 4, slots 1 to 3. For mask 0b101 and WorkCount 2, markets 0 and 2
     * each get two entries.
     */
    void onMarketWorkTime(SKYDEC_OPTION_WORK_TIME message) {
    	byte mask = 1;
    	
    	for (int i = 0; i < 8; ++i, mask <<= 1) {
    		if ((message.MarketMask & mask) == 0) {
    			continue;
    		}
    		this.marketInfo.upsertEntry((byte)i, (byte)i, (byte)0, message.OpenTradeTime1, message.CloseTradeTime1);
    		if (message.WorkCount >= 2) {
    			this.marketInfo.upsertEntry((byte)i, (byte)i, (byte)1, message.OpenTradeTime2, message.CloseTradeTime2);
    		}
    		if (message.WorkCount >= 3) {
    			this.marketInfo.upsertEntry((byte)i, (byte)i, (byte)2, message.OpenTradeTime3, message.CloseTradeTime3);
    		}
    		if (message.WorkCount >= 4) {
    			this.marketInfo.upsertEntry((byte)i, (byte)i, (byte)3, message.OpenTradeTime4, message.CloseTradeTime4);
    		}
    	}
    }
    
    /**
     * Writes the contract's sessions into contractMarketInfo, keyed by byContractIdx, the loop
     * index and the session slot. A WorkCount of 0 writes nothing.
     */
    void onContractWorkTime(SKYDEC_OPTION_WORK_TIME message) {
    	for (int i = 0; i < message.WorkCount; ++i) {
    		if (message.WorkCount >= 1) {
    			this.contractMarketInfo.upsertEntry(message.byContractIdx, (byte)i, (byte)0, message.OpenTradeTime1, message.CloseTradeTime1);
    		}
    		if (message.WorkCount >= 2) {
    			this.contractMarketInfo.upsertEntry(message.byContractIdx, (byte)i, (byte)1, message.OpenTradeTime2, message.CloseTradeTime2);
    		}
    		if (message.WorkCount >= 3) {
    			this.contractMarketInfo.upsertEntry(message.byContractIdx, (byte)i, (byte)2, message.OpenTradeTime3, message.CloseTradeTime3);
    		}
    		if (message.WorkCount >= 4) {
    			this.contractMarketInfo.upsertEntry(message.byContractIdx, (byte)i, (byte)3, message.OpenTradeTime4, message.CloseTradeTime4);
    		}
    	}
    }
    
    void onCategoryTable(SKYDEC_OPTION_CATEGORY_TBL message) {
    	this.contractInfo.setCategoryTbl(message);
    }
    
    void onContractName(SKYDEC_OPTION_CONTRACT_NAME message) {
    	this.contractInfo.updateContractNames(message);
    }

    /**
     * Converts a step-table message into the table's input form. StepID arrives 1-based and is
     * stored 0-based, so StepID 1 becomes row 0, and PriceRangeCount ranges are copied in order.
     */
    void onStepTable(SKYDEC_OPTION_STEP message) {
    	STEPTABLE_IN_STRUCT stepTableIn = new STEPTABLE_IN_STRUCT(); 
    	
    	stepTableIn.byStepID = (byte)(message.StepID - 1);
    	stepTableIn.byStepRangeCount = (byte)message.PriceRangeCount;
    	for (int i = 0; i < message.PriceRangeCount; ++i) {
    		stepTableIn.nStartLeap[i] = message.PriceRange[i].StartPriceLeap;
    		stepTableIn.nStartValue[i] = message.PriceRange[i].StartPrice;
    		stepTableIn.nEndLeap[i] = message.PriceRange[i].EndPriceLeap;
    		// An end price of 1023 is stored as an unbounded range: end value Integer.MAX_VALUE
    		// with end leap 0.
    		if (message.PriceRange[i].EndPrice == 1023) {
    			stepTableIn.nEndValue[i] = Integer.MAX_VALUE;
    			stepTableIn.nEndLeap[i] = 0;
    		}
    		else stepTableIn.nEndValue[i] = message.PriceRange[i].EndPrice;
    		stepTableIn.nStepLeap[i] = message.PriceRange[i].StepLeap;
    		stepTableIn.nStepValue[i] = message.PriceRange[i].Step;
    	}
        this.stepTable.updateSteps(stepTableIn);
    }
    
    /**
     * Applies the status to each market selected by a MarketMask bit. It stops at the first
     * selected bit beyond the three tracked markets. Dates are packed as year*10000+month*100+day.
     */
    void onMarketStatus(SKYDEC_OPTION_STATUS message) {
    	byte mask = 1;
    	int status;
    	
    	for (int i = 0; i < 8; ++i, mask <<= 1) {
    		if ((message.MarketMask & mask) == 0) {
    			continue;
    		}
    		if (i >= this.openDates.length || i >= this.tradeDates.length || i >= this.marketStatuses.length) {
    			break;
    		}
    		status = message.Status;
    		this.openDates[i] = message.DateYear * 10000 + message.DateMonth * 100 + message.DateDay;
    		this.tradeDates[i] = message.TradeYear * 10000 + message.TradeMonth * 100 + message.TradeDay;
    		// An init status first applies the trade date with forInit true, while trading and
    		// closed only send notification 1021 or 1022. Any other status returns at once,
    		// leaving this market and every later one unchanged. An accepted status is then
    		// recorded, and the dates are pushed again with forInit false.
    		if (status == this.statusInit) {
    			this.applyTradeDate(i, true);
    		} else if (status == this.statusTrading) {
    			this.Notify((short)1021, 0, null);
    		} else if (status == this.statusClosed) {
    			this.Notify((short)1022, 0, null);
    		} else return;
    		this.marketStatuses[i] = status;
    		this.quoteDataManager.updateMarketState(i, this.tradeDates[i], false);
    		this.quoteDataManager.setMarketDate(i, this.openDates[i]);
    		if (i == 0) {
    			this.quoteTickManager.setTradeDate(this.tradeDates[0], false);
    			this.chinaTickManager.setTradeDate(this.tradeDates[0], false);
    		} else if (i == 1) {
    			this.indexTickManager.setTradeDate(this.tradeDates[1], false);
    		} else if (i == 2) {
    			this.exchangeTickManager.setTradeDate(this.tradeDates[2], false);
    		}
    		this.contractInfo.SetTradeDate(i, this.tradeDates[i]);
    	}
    }
    
    void onCommodity(SKYDEC_OPTION_COMMODITY message) {
    	this.contractInfo.addCommodity(message, true);
    }
    
    void onNameChange(SKYDEC_OPTION_NAME_CHANGE message) {
    	this.contractInfo.applyNameChange(message);
    }
    
    void onTempValue(int tmpValue) {
    	this.contractInfo.removeFulfill(tmpValue);
    }
    
    void onUpdateContract(SKYDEC_OPTION_UPDATE_CONTRACT message) {
    	this.contractInfo.updateContractIndex(message);
    }
    
    /**
     * The quote handlers below share one pattern. A negative RelativeID or an InternalID outside 0
     * to 16383 drops the message; otherwise Option becomes marketFlag, InternalID becomes the
     * record key in tickCount, and the record is reset before fields are written. This handler
     * writes the record count and time.
     */
    void onNecessaryData(SKYDEC_OPTION_NECESSARY_DATA message) {
    	ACCESS_STOCK_DATA openInterest = new ACCESS_STOCK_DATA();
    	
    	if (message.RelativeID < 0) return;
    	if ((message.InternalID >= 16384) || (message.InternalID < 0)) return;
    	openInterest.stockSave.ResetData();
    	openInterest.marketFlag = message.Option;
    	openInterest.tickCount = message.InternalID;
    	openInterest.stockSave.TotalRecord = message.TotalRecord;
    	openInterest.stockSave.Time = message.Time;
    	openInterest.timestamp = 65792L;
    	this.quoteDataManager.queryQuotation(openInterest, 1, false);
    }
    
    /**
     * Stores the reference price in steps, with rise and fall limits stored as step offsets from
     * it. A negative price is dropped. A price of zero marks all three as absent with
     * Integer.MIN_VALUE and still sets the limit bit in the timestamp.
     */
    void onRefPrice(SKYDEC_OPTION_REF_PRICE message) {
    	int openInterest, basePrice;
    	ACCESS_STOCK_DATA refPriceInfo = new ACCESS_STOCK_DATA();
    	
    	if (message.RelativeID < 0) return;
    	if ((message.InternalID >= 16384) || (message.InternalID < 0)) return;
    	refPriceInfo.stockSave.ResetData();
    	refPriceInfo.marketFlag = message.Option;
    	refPriceInfo.tickCount = message.InternalID;
    	refPriceInfo.timestamp = 1L;
    	if (message.RefPrice < 0) return;
    	else if (message.RefPrice == 0) {
    		refPriceInfo.stockSave.RefPrice = Integer.MIN_VALUE;
    		refPriceInfo.stockSave.RisePrice = Integer.MIN_VALUE;
    		refPriceInfo.stockSave.FallPrice = Integer.MIN_VALUE;
    		refPriceInfo.timestamp |= 0x10L;
    		this.quoteDataManager.queryQuotation(refPriceInfo, 1, false);
    		return;
    	}
		refPriceInfo.stockSave.RefPrice = message.RefPrice;
    	// With Limit set, LimitOperation chooses between two sources: limits computed by the 7%
    	// rule, or the server's own stop offsets. DownStopPrice is negated so both offsets are
    	// added to RefPrice.
    	if (message.Limit > 0) {
    		refPriceInfo.timestamp |= 0x10L;
    		if (message.LimitOperation > 0) {
	    		refPriceInfo.stockSave.RisePrice = this.computeLimitPriceDiff(message.InternalID, refPriceInfo.stockSave.RefPrice, true);
	    		refPriceInfo.stockSave.FallPrice = this.computeLimitPriceDiff(message.InternalID, refPriceInfo.stockSave.RefPrice, false);
    		} else {
				refPriceInfo.stockSave.RisePrice = message.UpStopPrice;
				refPriceInfo.stockSave.FallPrice = -1 * message.DownStopPrice;
				// The server offsets need the contract's step row, so an unknown contract or
				// decimal count drops the message. When RefPrice+RisePrice converts to 999500 and
				// RefPrice+FallPrice converts to 1, at 2 decimals, both limits are stored as
				// Integer.MIN_VALUE instead.
				openInterest = this.contractInfo.getPriceStepId(message.InternalID);
				if (openInterest == -1) return;
				basePrice = stepTable.getDotNum(2, openInterest);
				if(basePrice == -1) return;
				int strikePrice1 = stepTable.stepToPrice(refPriceInfo.stockSave.RefPrice + refPriceInfo.stockSave.RisePrice, openInterest, 2);
				int strikePrice2 = stepTable.stepToPrice(refPriceInfo.stockSave.RefPrice + refPriceInfo.stockSave.FallPrice, openInterest, 2);
				if ((999500 == strikePrice1) && (basePrice == 2) && (1 == strikePrice2)){
					refPriceInfo.stockSave.RisePrice = Integer.MIN_VALUE;
					refPriceInfo.stockSave.FallPrice = Integer.MIN_VALUE;
				}
    		}
    	}
    	this.quoteDataManager.queryQuotation(refPriceInfo, 1, false);
    }
    
    // Step difference from refPrice to the 7% limit price, rounded to a valid tick.
    int computeLimitPriceDiff(int internalId, int refPrice, boolean isUpLimit) {
    	// Turns the reference step into a price, moves it by 7% using integer division, rounds
    	// with rePrice (direction 1 up, 0 down) and turns the result back into a step. A price of
    	// 2000 gives 2140 up and 1860 down, and for 1005 the 7% part truncates to 70. It returns
    	// Integer.MIN_VALUE when the contract has no step row.
    	int optStockIndex, currentDayLimitPrice, currentDayLimitPriceStep;
    	optStockIndex = this.contractInfo.getPriceStepId(internalId);
    	if (optStockIndex == -1) {
    		return Integer.MIN_VALUE;
    	}
    	currentDayLimitPrice = this.stepTable.stepToPrice(refPrice, optStockIndex, 2);
    	if (isUpLimit) {
    		currentDayLimitPrice = currentDayLimitPrice + currentDayLimitPrice * 7 / 100;
    	} else {
    		currentDayLimitPrice = currentDayLimitPrice - currentDayLimitPrice * 7 / 100;
    	}
    	currentDayLimitPrice = this.stepTable.rePrice(currentDayLimitPrice, isUpLimit ? 1 : 0, optStockIndex, 2);
    	currentDayLimitPriceStep = this.stepTable.priceToStep(currentDayLimitPrice, optStockIndex, 2);
    	return (currentDayLimitPriceStep - refPrice);
    }
    
    /**
     * Writes open, high, low, last price and the in/out flag as received.
     */
    void onPriceOhlc(SKYDEC_OPTION_PRICE_OHLC message) {
    	ACCESS_STOCK_DATA priceOHLCInfo = new ACCESS_STOCK_DATA();
    	
    	if (message.RelativeID < 0) return;
    	if ((message.InternalID >= 16384) || (message.InternalID < 0)) return;
    	priceOHLCInfo.stockSave.ResetData();
    	priceOHLCInfo.marketFlag = message.Option;
    	priceOHLCInfo.tickCount = message.InternalID;
    	priceOHLCInfo.stockSave.OpenPrice = message.Open;
    	priceOHLCInfo.stockSave.HighPrice = message.High;
    	priceOHLCInfo.stockSave.LowPrice = message.Low;
    	priceOHLCInfo.stockSave.DealPrice = message.Close;
    	priceOHLCInfo.stockSave.InOutStatus = message.InOutTradeFlag;
    	priceOHLCInfo.timestamp = 42L;
    	this.quoteDataManager.queryQuotation(priceOHLCInfo, 1, false);
    }
    
    /**
     * Writes the single-deal, total, inner and outer volumes as received.
     */
    void onVolume(SKYDEC_OPTION_VOLUME message) {
    	ACCESS_STOCK_DATA volumeInfo = new ACCESS_STOCK_DATA();
    	if (message.RelativeID < 0) return;
    	if ((message.InternalID >= 16384) || (message.InternalID < 0)) return;
    	volumeInfo.stockSave.ResetData();
    	volumeInfo.marketFlag = message.Option;
    	volumeInfo.tickCount = message.InternalID;
    	volumeInfo.stockSave.DealVol = message.RecordVolume;
    	volumeInfo.stockSave.TotVol = message.TotalVolume;
    	volumeInfo.stockSave.InVol = message.InnerVolume;
    	volumeInfo.stockSave.OutVol = message.OuterVolume;
    	volumeInfo.timestamp = 32960L;
    	this.quoteDataManager.queryQuotation(volumeInfo, 1, false);
    }
    
    /**
     * Reads the stored quote first, because bid and ask arrive as offsets. These are added to the
     * last deal price, or to the reference price when no deal exists; without a reference price
     * the message is dropped. With base 120 and BidPrice[0] of -2 the stored bid is 118, and
     * Integer.MIN_VALUE offsets stay absent.
     */
    void onBidAsk(SKYDEC_OPTION_BIDASK message) {
    	ACCESS_STOCK_DATA bidAskInfo = new ACCESS_STOCK_DATA();
    	int basePrice, vol;
    	
    	if (message.RelativeID < 0) return;
    	if ((message.InternalID >= 16384) || (message.InternalID < 0)) return;
    	bidAskInfo.stockSave.ResetData();
    	bidAskInfo.marketFlag = message.Option;
    	bidAskInfo.tickCount = message.InternalID;
    	Vector<ACCESS_STOCK_DATA> quotations = new Vector<ACCESS_STOCK_DATA>();
    	quotations.add(bidAskInfo);
    	this.quoteDataManager.processQuotes(quotations);
    	if (Integer.MIN_VALUE != bidAskInfo.stockSave.RefPrice) {
    		if (Integer.MIN_VALUE != bidAskInfo.stockSave.DealPrice) {
    			basePrice = bidAskInfo.stockSave.DealPrice;
    		} else {
    			basePrice = bidAskInfo.stockSave.RefPrice;
    		}
    	} else {
    		basePrice = Integer.MIN_VALUE;
    	}
    	if (Integer.MIN_VALUE == basePrice) return;
    	// FiveBidAskFlag chooses five levels or the best level only, together with the matching
    	// timestamp value.
    	bidAskInfo.timestamp = message.FiveBidAskFlag ? 1024L : 516L;
    	vol = message.FiveBidAskFlag ? 5 : 1;
    	for (int i = 0; i < vol; ++i) {
    		if (Integer.MIN_VALUE == message.BidPrice[i]) {
    			bidAskInfo.stockSave.stBidAsk[i].bidPrice = Integer.MIN_VALUE;
    		} else {
    			bidAskInfo.stockSave.stBidAsk[i].bidPrice = basePrice + message.BidPrice[i];
    		}
    		bidAskInfo.stockSave.stBidAsk[i].bidVolume = message.BidShare[i];
    		if (Integer.MIN_VALUE == message.AskPrice[i]) {
    			bidAskInfo.stockSave.stBidAsk[i].askPrice = Integer.MIN_VALUE;
    		} else {
    			bidAskInfo.stockSave.stBidAsk[i].askPrice = basePrice + message.AskPrice[i];
    		}
    	    bidAskInfo.stockSave.stBidAsk[i].askVolume = message.AskShare[i];
    	}
    	this.quoteDataManager.queryQuotation(bidAskInfo, 1, false);
    	// The new best bid and ask are kept per contract and option side, so the next deal tick
    	// can read them back with getPreBidAsk.
    	quoteDataManager.setPreBidAsk(message.RelativeID, message.Option, bidAskInfo.stockSave.stBidAsk[0].bidPrice, bidAskInfo.stockSave.stBidAsk[0].askPrice);
    }
    
    /**
     * Settlement, term high and low, and open interest are stored as received; onUpdateCloseInfo
     * writes the same fields.
     */
    void onOpenInterest(SKYDEC_OPENINTEREST message) {
    	ACCESS_STOCK_DATA openInterest = new ACCESS_STOCK_DATA();
    	
    	if (message.RelativeID < 0) return;
    	if ((message.InternalID >= 16384) || (message.InternalID < 0)) return;
    	openInterest.stockSave.ResetData();
    	openInterest.marketFlag = message.Option;
    	openInterest.tickCount = message.InternalID;
    	openInterest.stockSave.Settlement = message.SettlementPrice;
    	openInterest.stockSave.TermHigh = message.TermHighPrice;
    	openInterest.stockSave.TermLow = message.TermLowPrice;
    	openInterest.stockSave.OpenInterest = message.OpenInterest;
    	openInterest.timestamp = 2147483648L;
    	this.quoteDataManager.queryQuotation(openInterest, 1, false);
    }
    
    /**
     * Applies one live deal. It reads the stored quote to get the base price (last deal, else
     * reference) and the best bid and ask, classifies the deal with resolveInOutStatus, and
     * updates the volume totals before saving the record and the tick caches.
     */
    void onUpdateDealTick(SKYDEC_OPTION_UPDATE_DEAL_TICK message) {
    	int basePrice, openInterest, price;
    	ACCESS_STOCK_DATA updateDealTickInfo = new ACCESS_STOCK_DATA();
    	ACCESS_STOCK_DATA preUpdateTickInfo = new ACCESS_STOCK_DATA();
    	
    	if (message.RelativeID < 0) return;
    	if ((message.InternalID >= 16384) || (message.InternalID < 0)) return;

    	updateDealTickInfo.stockSave.ResetData();
    	preUpdateTickInfo.marketFlag = message.Option;
    	preUpdateTickInfo.tickCount = message.InternalID;
    	Vector<ACCESS_STOCK_DATA> vecPreUpdate = new Vector<ACCESS_STOCK_DATA>();
    	vecPreUpdate.add(preUpdateTickInfo);
    	this.quoteDataManager.processQuotes(vecPreUpdate);
		basePrice = preUpdateTickInfo.stockSave.RefPrice;
		Integer preBid = new Integer(0);
		Integer preAsk = new Integer(0);
		quoteDataManager.getPreBidAsk(message.RelativeID, message.Option, preBid, preAsk);
    	if (Integer.MIN_VALUE != preUpdateTickInfo.stockSave.DealPrice) {
    		basePrice = preUpdateTickInfo.stockSave.DealPrice;
    	}
    	// Without any base price the deal cannot be classified, so it gets status 2.
    	if (Integer.MIN_VALUE != basePrice) {
	    	 openInterest = resolveInOutStatus(basePrice + message.Price, preUpdateTickInfo.stockSave.stBidAsk[0].bidPrice, preUpdateTickInfo.stockSave.stBidAsk[0].askPrice, preBid, preAsk);
    	} else {
    		openInterest = 2;
    	}
    	// Status 1 adds the deal volume to InVol and status 0 adds it to OutVol. For example,
    	// InVol 40 and an inner deal of 5 give 45. The other total, and both totals for status 2,
    	// are carried over unchanged.
    	if (1 == openInterest) {
    		updateDealTickInfo.stockSave.OutVol = preUpdateTickInfo.stockSave.OutVol;
    		updateDealTickInfo.stockSave.InVol = preUpdateTickInfo.stockSave.InVol + message.Volume;
    	}else if(openInterest == 0) {
    		updateDealTickInfo.stockSave.InVol = preUpdateTickInfo.stockSave.InVol;
    		updateDealTickInfo.stockSave.OutVol = preUpdateTickInfo.stockSave.OutVol + message.Volume;
    	}else {
    		updateDealTickInfo.stockSave.OutVol = preUpdateTickInfo.stockSave.OutVol;
    		updateDealTickInfo.stockSave.InVol = preUpdateTickInfo.stockSave.InVol;
    	}
    	updateDealTickInfo.stockSave.InOutStatus = openInterest;
    	updateDealTickInfo.marketFlag = message.Option;
    	updateDealTickInfo.tickCount = message.InternalID;
    	updateDealTickInfo.stockSave.Time = message.Time;
    	updateDealTickInfo.stockSave.DealPrice = message.Price;
    	updateDealTickInfo.stockSave.DealVol = message.Volume;
    	updateDealTickInfo.stockSave.TotVol = preUpdateTickInfo.stockSave.TotVol + message.Volume;
    	// TotalRecord counts deals, so it rises by one here. A contract with 10 stored deals gets
    	// record 11, which is cached below at zero-based index 10.
    	++preUpdateTickInfo.stockSave.TotalRecord;
    	updateDealTickInfo.stockSave.TotalRecord = preUpdateTickInfo.stockSave.TotalRecord;
    	updateDealTickInfo.timestamp = 98784L;
    	this.quoteDataManager.queryQuotation(updateDealTickInfo, 1, true);
    	quoteDataManager.setPreBidAsk(message.RelativeID, message.Option, preUpdateTickInfo.stockSave.stBidAsk[0].bidPrice, preUpdateTickInfo.stockSave.stBidAsk[0].askPrice);
    	// price is the deal's absolute step value. When no base price exists, both tick caches are
    	// skipped, but the quote record has already been saved.
    	price = basePrice + message.Price;
    	if (Integer.MIN_VALUE == basePrice) return;
    	// Only a contract subscribed for minute ticks gets its minute slot updated. In that slot,
    	// status holds the time, askPrice the deal's offset from the reference price, and
    	// openInterest its volume.
    	if (this.regManager.isTickSubscribed(message.InternalID, message.Option, 1)) {
	    	STK_MIN_TICK_SAVE minTickArgs = new STK_MIN_TICK_SAVE();
	    	minTickArgs.time = message.Time;
	    	minTickArgs.cache.status = (short)message.Time;
	    	minTickArgs.cache.askPrice = (short)(price - preUpdateTickInfo.stockSave.RefPrice);
	    	minTickArgs.cache.openInterest = message.Volume;
	    	STOCK_TIME_DATA timeData = new STOCK_TIME_DATA();
	    	timeData.ServiceID = 2;
	    	timeData.StkSeq = message.InternalID;
	    	this.fillTimeData(timeData);
	    	// The morning session length picks the tick manager of the contract's market.
	    	if (301 == timeData.StkAMDealTime) {
	    		// Times at or past the session length are folded into the last slot, so with 301
	    		// slots a time of 305 is stored at 300.
	    		if (minTickArgs.time >= 301) {
	    			minTickArgs.time = 300;
	    		}
	    		this.quoteTickManager.saveMinTick2Cache((short)message.InternalID, message.Option, minTickArgs, true, false);
	    	} else if (451 == timeData.StkAMDealTime) {
	    		if (minTickArgs.time >= 451) {
	    			minTickArgs.time = 450;
	    		}
	    		this.chinaTickManager.saveMinTick2Cache((short)message.InternalID, message.Option, minTickArgs, true, false);
	    	} else if (841 == timeData.StkAMDealTime) {
	    		if (minTickArgs.time >= 841) {
	    			minTickArgs.time = 840;
	    		}
	    		this.indexTickManager.saveMinTick2Cache((short)message.InternalID, message.Option, minTickArgs, true, false);
	    	} else if (696 == timeData.StkAMDealTime) {
	    		if (minTickArgs.time >= 696) {
	    			minTickArgs.time = 695;
	    		}
	    		this.exchangeTickManager.saveMinTick2Cache((short)message.InternalID, message.Option, minTickArgs, true, false);
	    	}
    	}
    	// Every deal also goes to the temporary all-tick cache. lastPrice is the offset from the
    	// reference price, high and low hold the best bid and ask as offsets from the deal price,
    	// 32767 marks a missing side, and amount holds the running total volume.
    	STK_ALL_TICK_SAVE tickCacheArgs = new STK_ALL_TICK_SAVE();
    	tickCacheArgs.index = updateDealTickInfo.stockSave.TotalRecord - 1;
    	tickCacheArgs.cache.tickCount = (short)message.Time;
    	tickCacheArgs.cache.volume = message.Volume;
    	tickCacheArgs.cache.amount = updateDealTickInfo.stockSave.TotVol;
    	tickCacheArgs.cache.lastPrice = price - preUpdateTickInfo.stockSave.RefPrice;
    	if (Integer.MIN_VALUE == preUpdateTickInfo.stockSave.stBidAsk[0].bidPrice) {
    		tickCacheArgs.cache.high = 32767;
    	} else {
    		tickCacheArgs.cache.high = (short)(preUpdateTickInfo.stockSave.stBidAsk[0].bidPrice - price);
    	}
    	if (Integer.MIN_VALUE == preUpdateTickInfo.stockSave.stBidAsk[0].askPrice) {
    		tickCacheArgs.cache.low = 32767;
    	} else {
    		tickCacheArgs.cache.low = (short)(preUpdateTickInfo.stockSave.stBidAsk[0].askPrice - price);
    	}
    	STOCK_TIME_DATA timeData = new STOCK_TIME_DATA();
    	timeData.ServiceID = 2;
    	timeData.StkSeq = message.InternalID;
    	this.fillTimeData(timeData);
    	if (301 == timeData.StkAMDealTime) {
    		this.quoteTickManager.saveAllTick2Tmp((short)message.InternalID, message.Option, tickCacheArgs);
    	} else if (451 == timeData.StkAMDealTime) {
    		this.chinaTickManager.saveAllTick2Tmp((short)message.InternalID, message.Option, tickCacheArgs);
    	} else if (841 == timeData.StkAMDealTime) {
    		this.indexTickManager.saveAllTick2Tmp((short)message.InternalID, message.Option, tickCacheArgs);
    	} else if (696 == timeData.StkAMDealTime) {
    		this.exchangeTickManager.saveAllTick2Tmp((short)message.InternalID, message.Option, tickCacheArgs);
    	}
    	// Notifies 1013 with the contract ID, as the other live-update handlers do.
    	this.Notify((short)1013, message.InternalID, null);
    }
    
    /**
     * Live form of onRefPrice, with the same rules for negative, zero and limited prices. The
     * differences are that the server offsets are checked with difStepRefToPrice, the write passes
     * true as its third argument, and notification 1013 follows.
     */
    void onUpdatePrice(SKYDEC_OPTION_UPDATE_PRICE message) {
    	ACCESS_STOCK_DATA refPriceInfo = new ACCESS_STOCK_DATA();
    	int openinterest, basePrice;
    	
    	if (message.RelativeID < 0) return;
    	if ((message.InternalID >= 16384) || (message.InternalID < 0)) return;
    	if (message.RefPrice < 0) return;
    	refPriceInfo.marketFlag = message.Option;
    	refPriceInfo.tickCount = message.InternalID;
    	refPriceInfo.stockSave.RefPrice = message.RefPrice;
    	refPriceInfo.timestamp = 1L;
    	if (message.RefPrice == 0) {
    		refPriceInfo.stockSave.RefPrice = Integer.MIN_VALUE;
    		refPriceInfo.stockSave.RisePrice = Integer.MIN_VALUE;
    		refPriceInfo.stockSave.FallPrice = Integer.MIN_VALUE;
    		refPriceInfo.timestamp |= 0x10L;
    		this.quoteDataManager.queryQuotation(refPriceInfo, 1, true);
    		return;
    	}
    	if (message.Limit) {
    		refPriceInfo.timestamp |= 0x10L;
    		if (message.LimitOperation) {
	    		refPriceInfo.stockSave.RisePrice = this.computeLimitPriceDiff(message.InternalID, refPriceInfo.stockSave.RefPrice, true);
	    		refPriceInfo.stockSave.FallPrice = this.computeLimitPriceDiff(message.InternalID, refPriceInfo.stockSave.RefPrice, false);
    		} else {
				refPriceInfo.stockSave.RisePrice = message.UpStopPrice;
				refPriceInfo.stockSave.FallPrice = -1 * message.DownStopPrice;
				openinterest = this.contractInfo.getPriceStepId(message.InternalID);
				if (openinterest == -1) return;
				basePrice = stepTable.getDotNum(2, openinterest);
				if(basePrice == -1) return;
				int strikePrice1 = stepTable.difStepRefToPrice(refPriceInfo.stockSave.RefPrice, refPriceInfo.stockSave.RisePrice, openinterest, 2);
				int strikePrice2 = stepTable.difStepRefToPrice(refPriceInfo.stockSave.RefPrice, refPriceInfo.stockSave.FallPrice, openinterest, 2);
				if ((999500 == strikePrice1) && (basePrice == 2) && (1 == strikePrice2)){
					refPriceInfo.stockSave.RisePrice = Integer.MIN_VALUE;
					refPriceInfo.stockSave.FallPrice = Integer.MIN_VALUE;
				}
    		}
    	}
    	this.quoteDataManager.queryQuotation(refPriceInfo, 1, true);
		this.Notify((short)1013, message.InternalID, null);
    }
    
    /**
     * Applies a partial bid/ask update on top of the stored levels. Offsets are relative to the
     * last deal price, else the reference price, and the message is dropped when neither exists.
     * DeleteBAFLag bit 0x01 enables per-level handling on the bid side and bit 0x02 on the ask
     * side; a side without its bit simply overwrites levels with incoming prices.
     */
    void onUpdateBidAsk(SKYDEC_STOCK_UPDATE_BIDASK message) {
    	ACCESS_STOCK_DATA bidAskInfo = new ACCESS_STOCK_DATA();
    	Vector<ACCESS_STOCK_DATA> bidASkList = null;
    	int basePrice, vol;
    	
    	if (message.RelativeID < 0) return;
    	if ((message.InternalID >= 16384) || (message.InternalID < 0)) return;
    	bidAskInfo.stockSave.ResetData();
    	bidAskInfo.marketFlag = message.Option;
    	bidAskInfo.tickCount = message.InternalID;
    	bidASkList = new Vector<ACCESS_STOCK_DATA>();
    	bidASkList.add(bidAskInfo);
    	this.quoteDataManager.processQuotes(bidASkList);
    	if (Integer.MIN_VALUE != bidAskInfo.stockSave.RefPrice) {
    		if (Integer.MIN_VALUE != bidAskInfo.stockSave.DealPrice) {
    			basePrice = bidAskInfo.stockSave.DealPrice;
    		} else {
    			basePrice = bidAskInfo.stockSave.RefPrice;
    		}
    	} else {
    		basePrice = Integer.MIN_VALUE;
    	}
    	if (Integer.MIN_VALUE == basePrice) return;
    	bidAskInfo.timestamp = message.FiveBidAskFlag ? 1024L : 516L;
    	vol = message.FiveBidAskFlag ? 5 : 1;
    	int[] tempBA = new int[5];
    	int count = 0;
    	// DeleteBidFlag clears a level outright. With UpdateTypeFlag bit 0x02, the surviving
    	// stored bids and the incoming bids are gathered into tempBA, up to five, for re-sorting.
    	// With only bit 0x01, incoming prices overwrite their levels.
    	if (message.DeleteBAFLag != 0) {
    		if ((message.DeleteBAFLag & 0x01) == 0x01) {
    			for (int i = 0; i < vol; ++i) {
    				if (message.DeleteBidFlag[i] > 0) {
        				bidAskInfo.stockSave.stBidAsk[i].bidPrice = Integer.MIN_VALUE;
        				bidAskInfo.stockSave.stBidAsk[i].bidVolume = 0;
    				} else if(2 == (message.UpdateTypeFlag & 0x02)) {
    					if ((Integer.MIN_VALUE != bidAskInfo.stockSave.stBidAsk[i].bidPrice)
    							&& (count < 5)) {
    						tempBA[count] = bidAskInfo.stockSave.stBidAsk[i].bidPrice;
    						++count;
    					}
    				} else if (1 == (message.UpdateTypeFlag & 0x01)) {
    					if (Integer.MIN_VALUE != message.BidPrice[i]) {
    						bidAskInfo.stockSave.stBidAsk[i].bidPrice = message.BidPrice[i] + basePrice;
    					}
    				}
    	    		if ((2 == (message.UpdateTypeFlag & 0x02)) && (Integer.MIN_VALUE != message.BidPrice[i])) {
    	    			if (count < 5) {
	    	    			tempBA[count] = message.BidPrice[i] + basePrice;
	    	    			++count;
    	    			}
    	    		}
    			}
    			// Bids are sorted ascending and written back reversed, so the highest bid takes
    			// level 0: [101, 103, 105] becomes levels 105, 103, 101. Levels past count keep
    			// what they held.
    			if (2 == (message.UpdateTypeFlag & 0x02)) {
    				Arrays.sort(tempBA, 0, count);
    				int t = count - 1;
    				for (int i = count - 1; i >= 0; --i) {
    					bidAskInfo.stockSave.stBidAsk[t - i].bidPrice = tempBA[i];
    				}
    			}
    		} else {
    			for (int i = 0; i < vol; ++i) {
    				if (Integer.MIN_VALUE != message.BidPrice[i]) {
    					bidAskInfo.stockSave.stBidAsk[i].bidPrice = basePrice + message.BidPrice[i];
    				}
    			}
    		}
    		// count restarts so the ask side can reuse tempBA under the same rules as the bid
    		// side.
    		if ((message.DeleteBAFLag & 0x02) == 0x02) {
    			count = 0;
    			for (int i = 0; i < vol; ++i) {
    				if (message.DeleteAskFlag[i] > 0) {
    					bidAskInfo.stockSave.stBidAsk[i].askPrice = Integer.MIN_VALUE;
    					bidAskInfo.stockSave.stBidAsk[i].askVolume = 0;
    				} else if (2 == (message.UpdateTypeFlag & 0x02)) {
    					if ((Integer.MIN_VALUE != bidAskInfo.stockSave.stBidAsk[i].askPrice)
    							&& (count < 5)) {
    						tempBA[count] = bidAskInfo.stockSave.stBidAsk[i].askPrice;
    						++count;
    					}
    				} else if (1 == (message.UpdateTypeFlag & 0x01)) {
    					if (Integer.MIN_VALUE != message.AskPrice[i]) {
    						bidAskInfo.stockSave.stBidAsk[i].askPrice = message.AskPrice[i] + basePrice;					
    					}
    				}
    				if ((2 == (message.UpdateTypeFlag & 0x02)) && (Integer.MIN_VALUE != message.AskPrice[i])) {
    					if (count < 5) {
    						tempBA[count] = message.AskPrice[i] + basePrice;
    						++count;
    					}
    				}
    			}
    			// Asks are written back in ascending order, so the lowest ask takes level 0.
    			if (2 == (message.UpdateTypeFlag & 0x02)) {
    				Arrays.sort(tempBA, 0, count);
    				for (int i = 0; i < count; ++i) {
    					bidAskInfo.stockSave.stBidAsk[i].askPrice = tempBA[i];
    				}
    			}
    		} else {
    			for (int i = 0; i < vol; ++i) {
    				if (Integer.MIN_VALUE != message.AskPrice[i]) {
    					bidAskInfo.stockSave.stBidAsk[i].askPrice = message.AskPrice[i] + basePrice;
    				}
    			}
    		}
    		// A volume is overwritten only when the incoming share is non-zero, so a zero share
    		// keeps the stored volume. Deleted levels were already zeroed above.
    		for (int i = 0; i < vol; ++i) {
				if (message.BidShare[i] != 0) {
					bidAskInfo.stockSave.stBidAsk[i].bidVolume = message.BidShare[i];
				}
				if (message.AskShare[i] != 0) {
					bidAskInfo.stockSave.stBidAsk[i].askVolume = message.AskShare[i];
				}
    		}
    	} else {
    		// Without delete flags, each price that is not absent and each non-zero share
    		// overwrites its level.
    		for (int i = 0; i < vol; ++i) {
    			if (Integer.MIN_VALUE != message.BidPrice[i]) {
    				bidAskInfo.stockSave.stBidAsk[i].bidPrice = basePrice + message.BidPrice[i];
    			}
    			if (message.BidShare[i] != 0) {
    				bidAskInfo.stockSave.stBidAsk[i].bidVolume = message.BidShare[i];
    			}
    	    	if (Integer.MIN_VALUE != message.AskPrice[i]) {				
    	    		bidAskInfo.stockSave.stBidAsk[i].askPrice = message.AskPrice[i] + basePrice;
    	    	}
    	    	if (message.AskShare[i] != 0) {
    	    		bidAskInfo.stockSave.stBidAsk[i].askVolume = message.AskShare[i];
    	    	}
    		}
    	}
    	this.quoteDataManager.queryQuotation(bidAskInfo, 1, true);
		this.Notify((short)1015, message.InternalID, null);
    }
    
    /**
     * Live form of onOpenInterest: the same fields, written with true as the third argument and
     * followed by notification 1013.
     */
    void onUpdateCloseInfo(SKYDEC_OPTION_UPDATE_CLOSEINFO message) {
    	ACCESS_STOCK_DATA closeInfo = new ACCESS_STOCK_DATA();
    	
    	if (message.RelativeID < 0) return;
    	if ((message.InternalID >= 16384) || (message.InternalID < 0)) return;
    	closeInfo.stockSave.ResetData();
    	closeInfo.marketFlag = message.Option;
    	closeInfo.tickCount = message.InternalID;
    	closeInfo.stockSave.Settlement = message.SettlementPrice;
    	closeInfo.stockSave.TermHigh = message.TermHighPrice;
    	closeInfo.stockSave.TermLow = message.TermLowPrice;
    	closeInfo.stockSave.OpenInterest = message.OpenInterest;
    	closeInfo.timestamp = 2147483648L;
    	this.quoteDataManager.queryQuotation(closeInfo, 1, true);
		this.Notify((short)1013, message.InternalID, null);
    }
    
    /**
     * Stores one historical tick at serial StartSerial, in the same cache layout onUpdateDealTick
     * uses, except that lastPrice is taken as received and amount is the total volume cast to int.
     * TickEndFlag instead ends the batch with notification 1014.
     */
    void onRealTimeTick(SKYDEC_OPTION_REAL_TIME_TICK message) {
    	if ((message.InternalID >= 16384) || (message.InternalID < 0)) return;
    	if (message.TickEndFlag) {
    		this.Notify((short)1014, message.InternalID, null);
    	} else {
    		STK_ALL_TICK_SAVE replyData = new STK_ALL_TICK_SAVE();
    		replyData.index = message.StartSerial;
    		replyData.cache.lastPrice = message.Price;
    		if (Integer.MIN_VALUE == message.BidPrice) {
    			replyData.cache.high = 32767;
    		} else {
    			replyData.cache.high = (short)(message.BidPrice - message.Price);
    		}
    		if (Integer.MIN_VALUE == message.AskPrice) {
    			replyData.cache.low = 32767;
    		} else {
    			replyData.cache.low = (short)(message.AskPrice - message.Price);
    		}
    		replyData.cache.volume = message.Volume;
    		replyData.cache.amount = (int)message.TotalVolume;
    		replyData.cache.tickCount = (short)message.Time;
    		STOCK_TIME_DATA timeData = new STOCK_TIME_DATA();
    		timeData.ServiceID = 2;
    		timeData.StkSeq = message.InternalID;
    		this.fillTimeData(timeData);
        	if (301 == timeData.StkAMDealTime) {
        		this.quoteTickManager.saveAllTick2Tmp((short)message.InternalID, message.Option, replyData);
        	} else if (451 == timeData.StkAMDealTime) {
        		this.chinaTickManager.saveAllTick2Tmp((short)message.InternalID, message.Option, replyData);
        	} else if (841 == timeData.StkAMDealTime) {
        		this.indexTickManager.saveAllTick2Tmp((short)message.InternalID, message.Option, replyData);
        	} else if (696 == timeData.StkAMDealTime) {
        		this.exchangeTickManager.saveAllTick2Tmp((short)message.InternalID, message.Option, replyData);
        	}
    	}
    }
    
    /**
     * Stores one minute bar at slot StartSerial. Open, high, low and close arrive as offsets from
     * the reference price and are repacked into the cache fields relative to the open, or to the
     * low when the open is absent; fillMinTicks unpacks them. A bar with no close is stored as an
     * empty minute.
     */
    void onMinuteTick(SKYDEC_OPTION_MINUTE_TICK message) {
    	if ((message.InternalID >= 16384) || (message.InternalID < 0)) return;
    	if (message.TickEndFlag) {
    		this.Notify((short)1014, message.InternalID, null);
    	} else {
    		STK_MIN_TICK_SAVE replyData = new STK_MIN_TICK_SAVE();
    		replyData.ResetData();
    		replyData.time = message.StartSerial;
    		if (Integer.MIN_VALUE == message.Close) {
    			replyData.cache.time = Integer.MIN_VALUE;
    			replyData.cache.bidPrice = 32767;
    			replyData.cache.totalVolume = Integer.MIN_VALUE;
    			replyData.cache.askPrice = 32767;
    			replyData.cache.openInterest = 0;
    			replyData.cache.status = (short)message.Time;
    		} else {
    			// Trace: Open 5, High 8, Low -3 and Close 2 are stored as time 5, totalVolume -8,
    			// bidPrice 3 and askPrice -3. With a reference of 200, fillMinTicks rebuilds open
    			// 205, high 208, low 197 and close 202.
    			replyData.cache.time = message.Open;
    			int base;
    			if (-2147483648L != replyData.cache.time) {
    				replyData.cache.totalVolume = message.Low - replyData.cache.time;
    				base = replyData.cache.time;
    			} else {
    				replyData.cache.totalVolume = message.Low;
    				base = replyData.cache.totalVolume;
    			}
    			replyData.cache.bidPrice = (short)(message.High - base);
    			replyData.cache.askPrice = (short)(message.Close - base);
    			replyData.cache.openInterest = message.Volume;
    			replyData.cache.status = (short)message.Time;
    		}
    		STOCK_TIME_DATA timeData = new STOCK_TIME_DATA();
    		timeData.ServiceID = 2;
    		timeData.StkSeq = message.InternalID;
    		this.fillTimeData(timeData);
    		if (301 == timeData.StkAMDealTime) {
    			this.quoteTickManager.saveMinTick2Cache((short)message.InternalID, message.Option, replyData, false, false);
    		} else if (451 == timeData.StkAMDealTime) {
    			this.chinaTickManager.saveMinTick2Cache((short)message.InternalID, message.Option, replyData, false, false);
    		} else if (841 == timeData.StkAMDealTime) {
    			this.indexTickManager.saveMinTick2Cache((short)message.InternalID, message.Option, replyData, false, false);
    		} else if (696 == timeData.StkAMDealTime) {
    			this.exchangeTickManager.saveMinTick2Cache((short)message.InternalID, message.Option, replyData, false, false);
    		}
    	}
    }
    
    /**
     * Passes the first-tick-serial answer to the tick store that matches the contract's session
     * length. It then notifies 1070 with the contract ID, even when no store matches.
     */
    private void onTimeQueryTickSerial(SKYDEC_OPTION_TIME_QUERY_TICK_SERIAL message) {
    	STOCK_TIME_DATA timeData;
    	
    	if (message.mInternalID >= 16384) return;
    	if (message.mInternalID < 0) return;
		timeData = new STOCK_TIME_DATA();
		timeData.ServiceID = 2;
		timeData.StkSeq = message.mInternalID;
		this.fillTimeData(timeData);
    	if (301 == timeData.StkAMDealTime) {
    		this.quoteTickManager.setTimeFirstTickSerial(message);
    	} else if (451 == timeData.StkAMDealTime) {
    		this.chinaTickManager.setTimeFirstTickSerial(message);
    	} else if (841 == timeData.StkAMDealTime) {
    		this.indexTickManager.setTimeFirstTickSerial(message);
    	} else if (696 == timeData.StkAMDealTime) {
    		this.exchangeTickManager.setTimeFirstTickSerial(message);
    	}
		this.Notify((short)1070, message.mInternalID, null);
    	
    }
    
    /**
     * Applies simulated-trade states for up to MarketCount markets, bounded by the MarketID array.
     * Each entry's state is read at message.State[marketId], not at the entry's position, and IDs
     * outside either State array are skipped. Every applied entry notifies 1071, and a change into
     * stateSimPaused also clears that market's simulated quotes and notifies 1020.
     */
    private void onSimTradeState(SKYDEC_OPTION_SIM_TRADE_STATE message) {
    	int simTradeState;
    	
    	int count = Math.min(message.MarketCount, message.MarketID.length);
    	for (int i = 0; i < count; ++i) {
    		int marketId = message.MarketID[i];
    		if (marketId < 0 || marketId >= this.simTradeState.State.length || marketId >= message.State.length) {
    			continue;
    		}
    		simTradeState = this.simTradeState.State[marketId];
    		this.simTradeState.State[marketId] = message.State[marketId];
    		this.Notify((short)1071, 0, null);
    		if (simTradeState != this.simTradeState.State[marketId]) {
    			if(this.stateSimPaused == this.simTradeState.State[marketId]) {
    				this.quoteDataManager.clearSimTradeQuotation(message.MarketID[i]);
        			this.Notify((short)1020, 0, null);
    			}
    		}
    	}
    }
    
    /**
     * Stores simulated-trade data. A deal writes its time negated, plus price and volume. OneBidMP
     * and OneAskMP are kept as bits 0x100000 and 0x200000 of the record's volume, which
     * fillStockData and fillFiveBidAsk read back.
     */
    private void onSimTradeDataInfo(SKYDEC_OPTION_SIM_TRDADE_DATAINFO message) {
    	ACCESS_STOCK_DATA simTradeDataInfo = new ACCESS_STOCK_DATA();
    	int vol;
    	int basePrice;
    	ACCESS_STOCK_DATA updateDealTickInfo = new ACCESS_STOCK_DATA();
    	
    	if (message.RelativeID < 0) return;
    	if ((message.InternalID >= 16384) || (message.InternalID < 0)) return;
    	simTradeDataInfo.stockSave.ResetData();
    	simTradeDataInfo.marketFlag = message.Option;
    	simTradeDataInfo.tickCount = message.InternalID;
    	if (message.DealFlag) {
    		simTradeDataInfo.stockSave.Time = -1 * message.Time;
    		simTradeDataInfo.stockSave.DealPrice = message.Price;
    		simTradeDataInfo.stockSave.TotVol = message.Volume;
    		simTradeDataInfo.timestamp = 65632L;
    	}
    	simTradeDataInfo.timestamp |= message.FiveBidAskFlag ? 1024L : 516L;
    	vol = message.FiveBidAskFlag ? 5 : 1;
    	Vector<ACCESS_STOCK_DATA> quotations = new Vector<ACCESS_STOCK_DATA>();
    	updateDealTickInfo.marketFlag = message.Option;
    	updateDealTickInfo.tickCount = message.InternalID;
    	quotations.add(updateDealTickInfo);
    	this.quoteDataManager.processQuotes(quotations);
    	// Bid and ask offsets are added to the stored reference price, or to 0 when it is absent,
    	// so in that case the offsets are stored as received.
    	if (Integer.MIN_VALUE != updateDealTickInfo.stockSave.RefPrice) {
			basePrice = updateDealTickInfo.stockSave.RefPrice;
		} else {
			basePrice = 0;
		}
    	if (Integer.MIN_VALUE == basePrice) return;
    	for (int i = 0; i < vol; ++i) {
    		if (Integer.MIN_VALUE == message.BidPrice[i]) {
    			simTradeDataInfo.stockSave.stBidAsk[i].bidPrice = Integer.MIN_VALUE;
    		} else {
    			simTradeDataInfo.stockSave.stBidAsk[i].bidPrice = basePrice + message.BidPrice[i];
    		}
    		simTradeDataInfo.stockSave.stBidAsk[i].bidVolume = message.BidShare[i];
    		if (Integer.MIN_VALUE == message.AskPrice[i]) {
    			simTradeDataInfo.stockSave.stBidAsk[i].askPrice = Integer.MIN_VALUE;
    		} else {
    			simTradeDataInfo.stockSave.stBidAsk[i].askPrice = basePrice + message.AskPrice[i];
    		}
    	    simTradeDataInfo.stockSave.stBidAsk[i].askVolume = message.AskShare[i];
    	}
    	if (message.OneBidMP) {
    		simTradeDataInfo.volume |= 0x100000;
    	}
    	if (message.OneAskMP) {
    		simTradeDataInfo.volume |= 0x200000;
    	}
    	this.quoteDataManager.queryQuotation(simTradeDataInfo, 1, false);
    	this.Notify((short)1013, message.InternalID, null);
    }
    
    /**
     * Stamps the stop-deal message with the latest open date across the three markets before
     * storing it. Packed dates compare numerically, so the largest value is the latest, and
     * all-zero dates give 0.
     */
    void onStopDeal(SKYDEC_OPTION_STOP_DEAL message) {
    	int maxDate;
    	
    	maxDate = 0;
    	for (int i = 0; i < this.openDates.length; ++i) {
    		if (this.openDates[i] > maxDate) {
    			maxDate = this.openDates[i];
    		}
    	}
    	message.OpenDate = maxDate;
    	this.contractInfo.setStopDeal(message);
    	this.Notify((short)1071, 0, null);
    }
    
    /**
     * After storing the message, notifies 1013 for every registered entry whose market field is
     * non-zero, passing that field as the ID.
     */
    private void onOnlineSteady(SKYDEC_OPTION_ONLINE_STEADY message) {    	
    	this.contractInfo.updateOnlineSteady(message);
    	for (REGISTER_STK_INFO iData : this.regManager.regInfos) {
    		if (0 != iData.market) {
    			this.Notify((short)1013, iData.market, null);
    		}
    	}
    }
    
    /**
     * Filters with no stocks are ignored. A filter value with no bits outside 0x60000000
     * unregisters and any other bit registers, so 0x20000000 unregisters while 0x20000001
     * registers.
     */
    void onBroadcastFilter(StockBroadcastFilter filter) {
    	if (filter.sStkCount <= 0) return;
    	if (0L == (~0x60000000L & filter.lFilterValue)) {
    		this.regManager.unregisterFilter(filter);
    	} else {
    		this.regManager.registerFilter(filter);
    	}    	
    }
    
    /**
     * Finds the contract's market index and copies that market's open and trade dates. StkSeq must
     * be 1 to 16384, and an unknown contract leaves the fields as sent.
     */
    private void fillTradeDate(STOCK_DATA_TRADEDATE message) {
    	MyInteger tradeDayIndex = new MyInteger(-1);
    	MyInteger securityIndex = new MyInteger(-1);
    	
    	if (message.StkSeq <= 0) return;
    	if (message.StkSeq > 16384) return;
    	this.contractInfo.findContractLocation(message.StkSeq, tradeDayIndex, securityIndex);
    	if (securityIndex.getValue() != -1) {
    		message.wOpenDay = this.openDates[securityIndex.getValue()];
    		message.wTradeDay = this.tradeDates[securityIndex.getValue()];
    	}
    }
    
    /**
     * DealFlag is the market status plus 1, so init, trading and closed report 1, 2 and 3. A
     * market index of 3 or more resets the stored static code instead of filling the struct.
     */
    private void fillDealFlag(STOCK_DEAL_FLAG message) {
    	MyInteger marketId = new MyInteger(-1);
    	MyInteger securityIndex = new MyInteger(-1);
    	
    	this.contractInfo.findContractLocation(message.StkSeq, marketId, securityIndex);
    	if (securityIndex.getValue() != -1) {
    		if (securityIndex.getValue() >= 3) {
    			this.contractInfo.resetStaticCode();
    		} else {
    			message.DealFlag = (byte)(this.marketStatuses[securityIndex.getValue()] + 1);
    			if (stateNormalA == simTradeState.State[securityIndex.getValue()]) {
    				message.FutureFlag = 1;
    			} else if (stateNormalB == simTradeState.State[securityIndex.getValue()]) {
    				message.FutureFlag = 2;
    			} else {
    				message.FutureFlag = 0;
    			}
    		}
    	}
    }
    
    /**
     * Reports the morning and afternoon session start and length for a contract, all zero when
     * nothing is found. Length is end - start + 1, so a session from 10 to 310 reports 301, the
     * value that selects a tick store elsewhere.
     */
    void fillTimeData(STOCK_TIME_DATA message) {
    	MyInteger marketId = new MyInteger(-1);
    	MyInteger securityIndex = new MyInteger(-1);
    	boolean flag = false;
    	MARKET_TRADE_TIME_STRUCT timeKey;
    	
    	message.StkAMStartTime = 0;
    	message.StkAMDealTime = 0;
    	message.StkPMStartTime = 0;
    	message.StkPMDealTime = 0;
    	message.StkTimeDiff = 0;
    	timeKey = new MARKET_TRADE_TIME_STRUCT();
    	flag = this.contractInfo.findContractLocation(message.StkSeq, marketId, securityIndex);
    	if (flag) {
    		// Contract-specific sessions take precedence over the market's sessions.
			timeKey.startMinute = (byte)marketId.getValue();
			timeKey.endMinute = 0;
			// flag takes the lookup's result, so a contract without its own morning session falls
			// back to the market's sessions below. An afternoon entry of all zeros means there is
			// no afternoon session, and those fields stay 0.
			if (flag = this.contractMarketInfo.lookupEntry(timeKey)) {
				message.StkAMStartTime = (short)timeKey.startTime;
				message.StkAMDealTime = (short)(timeKey.endTime - timeKey.startTime + 1);
				timeKey.endMinute = 1;
				if (this.contractMarketInfo.lookupEntry(timeKey)) {
					if (timeKey.startTime == 0 && timeKey.endTime == 0) return;
					message.StkPMStartTime = (short)timeKey.startTime;
					message.StkPMDealTime = (short)(timeKey.endTime - timeKey.startTime + 1);
				}
			}
    	}
    	// A contract that is not found at all keeps all zeros. Otherwise, when no contract session
    	// applied, the market table is searched with the market index in both hour fields and the
    	// session slot in endMinute, 0 for morning and 1 for afternoon.
    	if (securityIndex.getValue() == -1) return;
    	if (!flag) {
    		timeKey.startHour = (byte)securityIndex.getValue();
    		timeKey.endHour = timeKey.startHour;
        	timeKey.endMinute = 0;
        	this.marketInfo.lookupEntry(timeKey);
			message.StkAMStartTime = (short)timeKey.startTime;
			message.StkAMDealTime = (short)(timeKey.endTime - timeKey.startTime + 1);
			timeKey.endMinute = 1;
	    	this.marketInfo.lookupEntry(timeKey);
			if (timeKey.startTime == 0 && timeKey.endTime == 0) return;
			message.StkPMStartTime = (short)timeKey.startTime;
			message.StkPMDealTime = (short)(timeKey.endTime - timeKey.startTime + 1);
    	}
    }
    
    /**
     * Fills the quote fields that InfoFlag asks for. Each requested field is first set to absent
     * (Integer.MIN_VALUE for prices, 0 for volumes), so an early return leaves those defaults. Bit
     * 0x20000000 selects market flag 0 and bit 0x40000000 flag 1; with neither, or with no step
     * row, the defaults are returned.
     */
    void fillStockData(STOCK_DATA message) {
    	if (message.StkSeq >= 16384) return;
    	if ((message.InfoFlag & 1L) > 0L) {
    		message.Refp = -2147483648L;
    	}
    	if ((message.InfoFlag & 2L) > 0L) {
    		message.Open = -2147483648L;
    	}
    	if ((message.InfoFlag & 0x10L) > 0L) {
    		message.UpStop = -2147483648L;
    		message.DownStop = -2147483648L;
    	}
    	if ((message.InfoFlag & 4L) > 0L) {
    		message.Bid = -2147483648L;
    		message.Ask = -2147483648L;
    	}
    	if ((message.InfoFlag & 0x200L) > 0L) {
    		message.BidShare = 0L;
    		message.AskShare = 0L;
    	}
    	if ((message.InfoFlag & 8L) > 0L) {
    		message.High = -2147483648L;
    		message.Low = -2147483648L;
    	}
    	if ((message.InfoFlag & 0x20L) > 0L) {
    		message.Close = -2147483648L;
    	}
    	if ((message.InfoFlag & 0x40L) > 0L) {
    		message.VolTot = 0L;
    	}
    	if ((message.InfoFlag & 0x80L) > 0L) {
    		message.VolOne = 0L;
    	}
    	if ((message.InfoFlag & 0x8000L) > 0L) {
    		message.VolInSide = 0L;
    		message.VolOutSide = 0L;
    	}
    	if ((message.InfoFlag & 0x10000L) > 0L) {
    		message.TickTime = 0L;
    	}
    	if ((message.InfoFlag & 0x100L) > 0L) {
    		message.DealCount = 0;
    	}
    	if ((message.InfoFlag & 0x80000000L) != 0L) {
    		message.TermHigh = Integer.MIN_VALUE;
    		message.TermLow = Integer.MIN_VALUE;
    		message.OpenInterest = 0L;
    		message.Settlement = Integer.MIN_VALUE;
    	}
    	ACCESS_STOCK_DATA quotation = new ACCESS_STOCK_DATA();
    	Vector<ACCESS_STOCK_DATA> quotations = new Vector<ACCESS_STOCK_DATA>();
    	
		int option = message.StkSeq;
		int marketFlag;
		if ((message.InfoFlag & 0x20000000L) > 0L) {
			marketFlag = 0;
		} else if ((message.InfoFlag & 0x40000000L) > 0L) {
			marketFlag = 1;
		} else return;
		quotation.marketFlag = (byte)marketFlag;
		quotation.tickCount = option;
		int openinterest = this.contractInfo.getPriceStepId(option);
		if (openinterest == -1) return;
		quotations.add(quotation);
		this.quoteDataManager.processQuotes(quotations);
		// Stored prices are step values. Each present one is converted to a price with the
		// contract's step row at 2 decimals, while absent ones keep the defaults set above.
		if ((1L & message.InfoFlag) > 0L) {
			if (Integer.MIN_VALUE != quotation.stockSave.RefPrice) {
				message.Refp = this.stepTable.stepToPrice(quotation.stockSave.RefPrice, openinterest, 2);
			}
		}
		if ((message.InfoFlag & 0x10L) > 0L) {
			if (Integer.MIN_VALUE != quotation.stockSave.RisePrice) {
				message.UpStop = this.stepTable.stepToPrice(quotation.stockSave.RisePrice, openinterest, 2);
			}
			if (Integer.MIN_VALUE != quotation.stockSave.FallPrice) {
				message.DownStop = this.stepTable.stepToPrice(quotation.stockSave.FallPrice, openinterest, 2);
			}
		}
		if ((message.InfoFlag & 4L) > 0L) {
			if (Integer.MIN_VALUE != quotation.stockSave.stBidAsk[0].bidPrice) {
				message.Bid = this.stepTable.stepToPrice(quotation.stockSave.stBidAsk[0].bidPrice, openinterest, 2);
			}
			if (Integer.MIN_VALUE != quotation.stockSave.stBidAsk[0].askPrice) {
				message.Ask = this.stepTable.stepToPrice(quotation.stockSave.stBidAsk[0].askPrice, openinterest, 2);
			}
		}
		if ((message.InfoFlag & 0x200L) > 0L) {
			message.BidShare = quotation.stockSave.stBidAsk[0].bidVolume;
			message.AskShare = quotation.stockSave.stBidAsk[0].askVolume;
		}
		if ((message.InfoFlag & 2L) > 0L) {
			if (Integer.MIN_VALUE != quotation.stockSave.OpenPrice) {
				message.Open = this.stepTable.stepToPrice(quotation.stockSave.OpenPrice, openinterest, 2);
			}
		}
		if ((message.InfoFlag & 8L) > 0L) {
			if (Integer.MIN_VALUE != quotation.stockSave.HighPrice) {
				message.High = this.stepTable.stepToPrice(quotation.stockSave.HighPrice, openinterest, 2);
			}
			if (Integer.MIN_VALUE != quotation.stockSave.LowPrice) {
				message.Low = this.stepTable.stepToPrice(quotation.stockSave.LowPrice, openinterest, 2);
			}
		}
		if ((message.InfoFlag & 0x20L) > 0L) {
			if (Integer.MIN_VALUE != quotation.stockSave.DealPrice) {
				message.Close = this.stepTable.stepToPrice(quotation.stockSave.DealPrice, openinterest, 2);
			}
		}
		if ((message.InfoFlag & 0x40L) > 0L) {
			message.VolTot = quotation.stockSave.TotVol;
		}
		if ((message.InfoFlag & 0x80L) > 0L) {
			message.VolOne = quotation.stockSave.DealVol;
			message.InOutStatus = quotation.stockSave.InOutStatus;
		}
		if ((message.InfoFlag & 0x8000L) > 0L) {
			message.VolInSide = quotation.stockSave.InVol;
			message.VolOutSide = quotation.stockSave.OutVol;
		}
		if ((message.InfoFlag & 0x10000L) > 0L) {
			message.TickTime = quotation.stockSave.Time;
		}
		if ((message.InfoFlag & 0x100L) > 0L) {
			message.DealCount = quotation.stockSave.TotalRecord;
		}
		if ((message.InfoFlag & 0x80000000L) != 0L) {
			if (Integer.MIN_VALUE != quotation.stockSave.Settlement) {
				message.Settlement = this.stepTable.stepToPrice(quotation.stockSave.Settlement, openinterest, 2);
			}
			if (Integer.MIN_VALUE != quotation.stockSave.TermLow) {
				message.TermLow = this.stepTable.stepToPrice(quotation.stockSave.TermLow, openinterest, 2);
			}
			if (Integer.MIN_VALUE != quotation.stockSave.TermHigh) {
				message.TermHigh = this.stepTable.stepToPrice(quotation.stockSave.TermHigh, openinterest, 2);
			}
			message.OpenInterest = quotation.stockSave.OpenInterest;
		}
		// StkStatus bit value 2 is set when the contract's market is closed. Otherwise the status
		// is masked with 0xfffd, which also clears every bit above the low sixteen, before the
		// flags below are added.
		MyInteger marketId = new MyInteger(-1);
		MyInteger securityIndex = new MyInteger(-1);
		this.contractInfo.findContractLocation(message.StkSeq, marketId, securityIndex);
		boolean knownMarket = securityIndex.getValue() >= 0 && securityIndex.getValue() < 3;
		if (knownMarket && 2 == this.marketStatuses[securityIndex.getValue()]) {
			message.StkStatus |= 2;
		} else {
			message.StkStatus &= 0xfffd;
		}
		// With InfoFlag bit 0x4000, the stop-deal table is checked against the open dates, and a
		// stopped contract sets bit 0x10000000.
		if ((message.InfoFlag & 0x4000L) > 0L) {
			STOCK_QUERY_OPT_STOP_DEAL stopDealFlag = new STOCK_QUERY_OPT_STOP_DEAL();
			stopDealFlag.queryType = 1;
			stopDealFlag.serviceId = 2;
			stopDealFlag.stkSeq = message.StkSeq;
			contractInfo.checkStopDeal(stopDealFlag, this.openDates);
			if (stopDealFlag.isStop) {
				message.StkStatus |= 0x10000000;
			}
		}
		if (knownMarket && this.stateNormalA == this.simTradeState.State[securityIndex.getValue()]) {
			message.StkStatus |= 0x20000;
		} else if (knownMarket && this.stateNormalB == this.simTradeState.State[securityIndex.getValue()]) {
			message.StkStatus |= 0x40000;
		}
		if ((quotation.volume & 0x100000) == 0x100000) {
			message.StkStatus |= 0x100000;
		}
		if ((quotation.volume & 0x200000) == 0x200000) {
			message.StkStatus |= 0x200000;
		}
		// PriceLimit is 1 on every path that reaches this line.
		message.PriceLimit = 1;
    }
    
    /**
     * Option 1 selects market flag 0 and Option 2 selects flag 1. Other values, and a StkSeq of
     * 16384 or above, return without touching the arrays. Otherwise all five levels are first set
     * absent, then filled with converted prices and raw volumes.
     */
    void fillFiveBidAsk(STOCK_FIVE_BIDASK message) {
    	ACCESS_STOCK_DATA quotation;
    	
    	if (message.StkSeq >= 16384) return;
    	if (message.Option == 0) return;
    	int marketFlag = (byte)(message.Option - 1);
		if (marketFlag != 0 && 1 != marketFlag) {
			return;
		}
        for (int i = 0; i < 5; ++i) {
        	message.FivBidPrc[i] = -2147483648L;
        	message.FivAskPrc[i] = -2147483648L;
        	message.FivBidVol[i] = 0L;
        	message.FivAskVol[i] = 0L;
        }
        quotation = new ACCESS_STOCK_DATA();
        Vector<ACCESS_STOCK_DATA> quotations = new Vector<ACCESS_STOCK_DATA>();
        quotation.marketFlag = (byte)marketFlag;
        quotation.tickCount = message.StkSeq;
        int optionIndex = this.contractInfo.getPriceStepId(quotation.tickCount);
        if (optionIndex == -1) return;
        quotations.add(quotation);
        this.quoteDataManager.processQuotes(quotations);
        for (int i = 0; i <  5; ++i) {
        	if (Integer.MIN_VALUE != quotation.stockSave.stBidAsk[i].bidPrice) {
        		message.FivBidPrc[i] = this.stepTable.stepToPrice(quotation.stockSave.stBidAsk[i].bidPrice, optionIndex, 2);
        	}
        	if (Integer.MIN_VALUE != quotation.stockSave.stBidAsk[i].askPrice) {
        		message.FivAskPrc[i] = this.stepTable.stepToPrice(quotation.stockSave.stBidAsk[i].askPrice, optionIndex, 2);
        	}
        	message.FivBidVol[i] = quotation.stockSave.stBidAsk[i].bidVolume;
        	message.FivAskVol[i] = quotation.stockSave.stBidAsk[i].askVolume;
        }
        if ((quotation.volume & 0x100000) == 0x100000) {
        	message.OneBidMP = true;
        }
        if ((quotation.volume & 0x200000) == 0x200000) {
        	message.OneAskMP = true;
        }
    }
    
    /**
     * Returns stored all-ticks from nStartIndex to nEndIndex as prices. Mode 67 selects market
     * flag 0 and anything else flag 1. Without a reference price or a step row, bEnd is set and
     * nCount stays 0.
     */
    void fillAllTicks(STOCK_TICK_ALL message) {
    	if (message.wInternalID >= 16384) return;
    	message.nCount = 0;
    	int marketFlag;
		if (67 == message.Mode) {
			marketFlag = 0;
		} else {
			marketFlag = 1;
		}
        ACCESS_STOCK_DATA quotation = new ACCESS_STOCK_DATA();
		Vector<ACCESS_STOCK_DATA> quotations = new Vector<ACCESS_STOCK_DATA>();
		quotation.marketFlag = (byte)marketFlag;
		quotation.tickCount = message.wInternalID;
		quotations.add(quotation);
		this.quoteDataManager.processQuotes(quotations);
    	if (Integer.MIN_VALUE == quotation.stockSave.RefPrice) {
    		message.bEnd = true;
    		return;
    	}
    	int optionIndex = this.contractInfo.getPriceStepId(message.wInternalID);
    	boolean b;
    	int dotNum;
    	if (optionIndex == -1) {
    		b = false; 
    		dotNum = 0;
    	} else {
	    	dotNum = this.stepTable.getDotNum(2, optionIndex);
	    	b = dotNum != -1;
    	}
        if (!b) {
        	message.bEnd = true;
        	return;
        }
        int totalIndex = quotation.stockSave.TotalRecord;
        int base = message.nStartIndex;
        // The end is clamped to the last stored record and the count to the output arrays. With 50
        // records, start 40 and end 60, count is 49 - 40 + 1 = 10.
        int count = (message.nEndIndex >= totalIndex ? totalIndex - 1 : message.nEndIndex) - base + 1;
        if (count > message.wTime.length) {
        	count = message.wTime.length;
        }
        message.nCount = 0;
        message.byDotNum = (byte)dotNum;
        message.bEnd = false;
        STK_ALL_TICK_SAVE replyData = new STK_ALL_TICK_SAVE();
        int basePrice;
        boolean flag = true;
        boolean needRequest = false;
        int end;
        STOCK_TIME_DATA timeData = new STOCK_TIME_DATA();
        timeData.ServiceID = 2;
        timeData.StkSeq = message.wInternalID;
        this.fillTimeData(timeData);
    	// Pending ticks in the temporary cache are merged into the all-tick store before reading.
    	if (301 == timeData.StkAMDealTime) {
    		this.quoteTickManager.insertTmpTick2AllTick((short)message.wInternalID, (byte)marketFlag);
    	} else if (451 == timeData.StkAMDealTime) {
    		this.chinaTickManager.insertTmpTick2AllTick((short)message.wInternalID, (byte)marketFlag);
    	} else if (841 == timeData.StkAMDealTime) {
    		this.indexTickManager.insertTmpTick2AllTick((short)message.wInternalID, (byte)marketFlag);
    	} else if (696 == timeData.StkAMDealTime) {
    		this.exchangeTickManager.insertTmpTick2AllTick((short)message.wInternalID, (byte)marketFlag);
    	}
		for(end = 0; end < count; ++end) {
			basePrice = quotation.stockSave.RefPrice;
			replyData.index = base + end;
	    	if (301 == timeData.StkAMDealTime) {
	    		flag = this.quoteTickManager.getAllTick((short)message.wInternalID, (byte)marketFlag, replyData);
	    	} else if (451 == timeData.StkAMDealTime) {
	    		flag = this.chinaTickManager.getAllTick((short)message.wInternalID, (byte)marketFlag, replyData);
	    	} else if (841 == timeData.StkAMDealTime) {
	    		flag = this.indexTickManager.getAllTick((short)message.wInternalID, (byte)marketFlag, replyData);
	    	} else if (696 == timeData.StkAMDealTime) {
	    		flag = this.exchangeTickManager.getAllTick((short)message.wInternalID, (byte)marketFlag, replyData);
	    	}
			if (!flag) {
				message.bEnd = true;
				return;
			}
			// A tick with zero volume or no price is treated as not yet received, so reading stops
			// there and the rest is requested below.
			if (replyData.cache.volume == 0 || Integer.MIN_VALUE == replyData.cache.lastPrice) {
				needRequest = true;
				break; // need retrieve from server
			}
        	message.wTime[end] = replyData.cache.tickCount;
            message.lVol[end] = replyData.cache.volume;
            message.lTotVol[end] = replyData.cache.amount;
            // Cached prices are offsets. The deal is the reference plus lastPrice, and bid and ask
            // are that deal plus high and low, with 32767 marking a missing side.
            int basePrice2 = basePrice + replyData.cache.lastPrice;
            message.lPrice[end] = this.stepTable.stepToPrice(basePrice2, optionIndex, 2);
            if (32767 == replyData.cache.high) {
            	message.lBid[end] = Integer.MIN_VALUE;
            } else {
            	message.lBid[end] = this.stepTable.stepToPrice(replyData.cache.high + basePrice2, optionIndex, 2);
            }
            if (32767 == replyData.cache.low) {
            	message.lAsk[end] = Integer.MIN_VALUE;
            } else {
            	message.lAsk[end] = this.stepTable.stepToPrice(basePrice2 + replyData.cache.low, optionIndex, 2);
            }
            ++message.nCount;
		}
		// The request covers the remaining range: with start 40 and count 10, a missing fourth
		// tick (end 3) requests 7 records from serial 43. bEnd is true on every exit.
		if (needRequest) {
			message.bEnd = true;
			
			this.requestHistoryTick(message.wInternalID, marketFlag, base + end, count - end);
		} else {
			message.bEnd = true;
		}
    }
    
    /**
     * Asks the server for a single range of history ticks, startSerial onward for tickCount
     * records. A marketFlag of 1 sets Option, and other flags or out-of-range IDs send nothing.
     */
    void requestHistoryTick(int internalId, int marketFlag, int startSerial, int tickCount) {
    	SKYENC_OPTION_HISTORY_TICK2 reqOm2;
    	
    	if (internalId >= 16384) return;
    	if (marketFlag != 0 && 1 != marketFlag) return;
		reqOm2 = new SKYENC_OPTION_HISTORY_TICK2();
		reqOm2.TickCount = 1;
		reqOm2.InternalID = internalId;
		if (marketFlag > 0) {
			reqOm2.Option = true;
		} else {
			reqOm2.Option = false;
		}
		reqOm2.opHistoryTickCount[0].StartSerial = startSerial;
		reqOm2.opHistoryTickCount[0].Records = tickCount;
		reqOm2.opHistoryTickCount[0].MinuteTick = 0;
		reqOm2.opHistoryTickCount[0].TimeFlag = 0;
		reqOm2.PriceRate = false;
		this.Request(3, reqOm2);
    }
    
    /**
     * Returns the stored minute bars as prices, slot by slot from 0 up to the count the contract's
     * tick store reports. Reading stops at the first slot the store cannot supply. Mode 67 selects
     * market flag 0 and anything else flag 1.
     */
    void fillMinTicks(STOCK_TICK_MIN message) {
    	if (message.wInternalID >= 16384) return;
    	int marketFlag;

    	if (67 == message.Mode) {
			marketFlag = 0;
		} else {
			marketFlag = 1;
		}
        ACCESS_STOCK_DATA quotation = new ACCESS_STOCK_DATA();
		Vector<ACCESS_STOCK_DATA> quotations = new Vector<ACCESS_STOCK_DATA>();
		quotation.marketFlag = (byte)marketFlag;
		quotation.tickCount = message.wInternalID;
		quotations.add(quotation);
		this.quoteDataManager.processQuotes(quotations);
    	if (Integer.MIN_VALUE == quotation.stockSave.RefPrice) {
    		message.bEnd = true;
    		return;
    	}
    	int optionIndex = this.contractInfo.getPriceStepId(message.wInternalID);
    	boolean b;
    	int dotNum;
    	if (optionIndex == -1) {
    		b = false; 
    		dotNum = 0;
    	} else {
	    	dotNum = this.stepTable.getDotNum(2, optionIndex);
	    	b = dotNum != -1;
    	}
        if (!b) {
        	message.bEnd = true;
        	return;
        }
        int count = 0;
        STK_MIN_TICK_SAVE replyData = new STK_MIN_TICK_SAVE();
        int basePrice;
        int basePrice2;
        STOCK_TIME_DATA timeData = new STOCK_TIME_DATA();
        timeData.ServiceID = 2;
        timeData.StkSeq = message.wInternalID;
        this.fillTimeData(timeData);
    	if (301 == timeData.StkAMDealTime) {
    		count = this.quoteTickManager.getMinTickCount((short)message.wInternalID, (byte)marketFlag);
    	} else if (451 == timeData.StkAMDealTime) {
    		count = this.chinaTickManager.getMinTickCount((short)message.wInternalID, (byte)marketFlag);
    	} else if (841 == timeData.StkAMDealTime) {
    		count = this.indexTickManager.getMinTickCount((short)message.wInternalID, (byte)marketFlag);
    	} else if (696 == timeData.StkAMDealTime) {
    		count = this.exchangeTickManager.getMinTickCount((short)message.wInternalID, (byte)marketFlag);
    	}
        message.byDotNum = (byte)dotNum;
        message.nCount = 0;
        message.bEnd = false;
		for (int i = 0; i < count; ++i) {
			basePrice = quotation.stockSave.RefPrice;
			replyData.time = i;
			boolean flag = false;
	    	if (301 == timeData.StkAMDealTime) {
	    		flag = this.quoteTickManager.getMinTick((short)message.wInternalID, (byte)marketFlag, replyData);
	    	} else if (451 == timeData.StkAMDealTime) {
	    		flag = this.chinaTickManager.getMinTick((short)message.wInternalID, (byte)marketFlag, replyData);
	    	} else if (841 == timeData.StkAMDealTime) {
	    		flag = this.indexTickManager.getMinTick((short)message.wInternalID, (byte)marketFlag, replyData);
	    	} else if (696 == timeData.StkAMDealTime) {
	    		flag = this.exchangeTickManager.getMinTick((short)message.wInternalID, (byte)marketFlag, replyData);
	    	}
			if (!flag) {
				break;
			}
			message.wTime[i] = replyData.cache.status;
			message.lVol[i] = replyData.cache.openInterest;
			// A bar whose totalVolume is Integer.MIN_VALUE is an empty minute: all four prices are
			// absent but the slot still counts.
			if (-2147483648L == replyData.cache.totalVolume) {
				// No tick in this minute
				message.lOpen[i] = -2147483648L;
				message.lHigh[i] = -2147483648L;
				message.lLow[i] = -2147483648L;
				message.lPrice[i] = -2147483648L;
				++message.nCount;
				continue;
			}
			// The cache fields hold onMinuteTick's packing: time is the open offset, totalVolume
			// the low relative to the open, bidPrice the high and askPrice the close. Without an
			// open, totalVolume is the low itself and serves as the base.
			if (Integer.MIN_VALUE == replyData.cache.time) {
				message.lOpen[i] = -2147483648L;
				basePrice2 = basePrice + replyData.cache.totalVolume;
				message.lLow[i] = this.stepTable.stepToPrice(basePrice2, optionIndex, 2);
			} else {
				basePrice2 = basePrice + replyData.cache.time;
				message.lOpen[i] = this.stepTable.stepToPrice(basePrice2, optionIndex, 2);
				message.lLow[i] = this.stepTable.stepToPrice(replyData.cache.totalVolume + basePrice2, optionIndex, 2);
			}
			if (32767 == replyData.cache.bidPrice) {
				message.lHigh[i] = Integer.MIN_VALUE;
			} else {
				message.lHigh[i] = this.stepTable.stepToPrice(replyData.cache.bidPrice + basePrice2, optionIndex, 2);
			}
			if (32767 == replyData.cache.askPrice) {
				message.lPrice[i] = Integer.MIN_VALUE;
			} else {
				message.lPrice[i] = this.stepTable.stepToPrice(basePrice2 + replyData.cache.askPrice, optionIndex, 2);
			}
			++message.nCount;
		}
    }
    
    /**
     * Reads the first tick serial for a time from the tick store that matches the contract's
     * session length; a null request is ignored.
     */
    private void fillFirstTickSerial(TICK_SERIAL_TIME message) {
    	STOCK_TIME_DATA timeData;
    	
    	if (message == null) return;
		timeData = new STOCK_TIME_DATA();
		timeData.ServiceID = 2;
		timeData.StkSeq = message.StockSeq;
		this.fillTimeData(timeData);
    	if (301 == timeData.StkAMDealTime) {
    		this.quoteTickManager.getTimeFirstTickSerial(message);
    	} else if (451 == timeData.StkAMDealTime) {
    		this.chinaTickManager.getTimeFirstTickSerial(message);
    	} else if (841 == timeData.StkAMDealTime) {
    		this.indexTickManager.getTimeFirstTickSerial(message);
    	} else if (696 == timeData.StkAMDealTime) {
    		this.exchangeTickManager.getTimeFirstTickSerial(message);
    	}
    }
    private void queryStopDeal(STOCK_QUERY_OPT_STOP_DEAL message) {
    	this.contractInfo.checkStopDeal(message, this.openDates);
    }
    
    /**
     * Returns the number of stored deals for the contract. CPMode 67 selects market flag 0 and
     * anything else flag 1.
     */
    void fillDataCount(STOCK_DATA_COUNT message) {
    	if (message.StkSeq >= 16384) return;
    	int marketFlag;
    	if (67 == message.CPMode) {
			marketFlag = 0;
    	} else {
			marketFlag = 1;
    	}
        ACCESS_STOCK_DATA quotation = new ACCESS_STOCK_DATA();
        Vector<ACCESS_STOCK_DATA> quotations = new Vector<ACCESS_STOCK_DATA>();
        quotation.marketFlag = (byte)marketFlag;
        quotation.tickCount = message.StkSeq;
        quotations.add(quotation);
        this.quoteDataManager.processQuotes(quotations);
        message.StkCount = quotation.stockSave.TotalRecord;
    }
    
    /**
     * Unregisters every listed stock under both market flags 0 and 1; a null list is ignored.
     */
    void onReloadStockList(RELOAD_STOCK_LIST message) {
    	if (message == null) return;
    	for (int i = 0; i < message.Count; ++i) {
    		this.regManager.unregisterStock(message.IDList[i], (byte)0);
    		this.regManager.unregisterStock(message.IDList[i], (byte)1);
    	}
    }
	/**
	 * Logs the packet's request first and then the packet itself, both through OPDataLog.
	 */
	private void saveDataPacket(OP_STRUCT_PACKET_DATA symbolTable)
	{
		this.dataLog.SaveRequestFile(symbolTable);
		this.dataLog.SavePacketFile(symbolTable);
	}
    /**
     * Copies a bundled resource to a file in chunks of 1024 bytes. It returns false when the
     * resource cannot be opened or an IOException occurs, and true once the stream has been
     * written and both streams closed.
     */
    public boolean copyResToFile(String sType, String sName, String sFileFullPath)
	{
		File file = null;
		InputStream in = null;
		OutputStream out = null;
		boolean isSucess = false;

		try
		{
			file = new File(sFileFullPath);
			in = OPRTAndroidAPI.GetResourceStream(this, sType, sName);
			if (in == null)
				return false;
			out = new FileOutputStream(file);

			byte[] buffer = new byte[1024];
			int len = 0;

			while ((len = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
			isSucess = true;
		} catch (IOException e)
		{
			isSucess = false;
		}
		return isSucess;
	}
	// Classifies a deal against the best bid and ask: 1 inner, 0 outer, 2 undetermined.
	int resolveInOutStatus(int dealPrice, int bidPrice, int askPrice, int preBidPrice, int preAskPrice)
	{
		// Trace with bid 100 and ask 101: a deal at 100 gives 1, at 101 gives 0 and at 102 gives
		// 2. A missing ask makes every deal 0, a missing bid makes it 1, and with both missing the
		// result is 2.
		if (Integer.MIN_VALUE == bidPrice && Integer.MIN_VALUE == askPrice) {
			return 2;
		}
		if (Integer.MIN_VALUE == askPrice) {
			return 0;
		}
		if (Integer.MIN_VALUE == bidPrice || dealPrice == bidPrice) {
			return 1;
		}
		if (dealPrice != askPrice) {
			return 2;
		}
		return 0;
	}
}
