package com.syronex.kernel.ifstockservicedata;

import android.util.Log;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.ifstockservice.IFRTStockUtility;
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
import com.syronex.kernel.twstockservicedata.TwnRTStockNumber;
import java.util.Calendar;

/**
 * Answers read commands for this data service. A command arrives either locally or from a remote
 * group. Locally, An_DataStruct is the request struct and is filled in place. Remotely, it wraps
 * the request, which is rebuilt with CreateIStockData and returned with marshallData.
 */
public class IFStockServiceDataClient
  extends BaseDataClient
{
  private StockBroadcastFilter broadcastFilter;
  private boolean bSyncOk;
  private final String serviceName;
  private final String serviceTag;
  private CStockMarketInfo marketInfo;
  /**
   * stockNumber, altStockNumber and lastTradeDayNumber are reused as output holders for year,
   * month and day in trade-day lookups. stockNumber also carries the market ID, so each value must
   * be read before the next call overwrites it.
   */
  private TwnRTStockNumber stockNumber;
  private TwnRTStockNumber altStockNumber;
  private TwnRTStockNumber lastTradeDayNumber;
  private CStockName stockName;
  private CMarketCategory marketCategory;
  private CSpecialStockName specialStockName;
  private CSpecialMarketCategory specialMarketCategory;
  private CTwnRTProcessAPRequestStockData requestProcessor;
  private CStockStepTable stepTable;
  private long[] longValues;
  private long lastUpdateTime;
  
  /**
   * 讀取IF Data
   */
  @Override
  protected void OnReadData(int CmdCode,Object An_DataStruct)
  {
	  // high byte: remote group (0 = local), low 24 bits: command code
	  int nGroup = CmdCode >> 24;
	  // The shift is arithmetic, so a command with the top bit set yields a negative group, which
	  // still counts as remote.
	  CmdCode &= 0xFFFFFF;
	  IStockRemoteData rsds = null;
	  // Only remote calls set rsds. Most cases test it to choose between building a fresh struct
	  // and writing into the caller's.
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
      		// Broadcasts for any other service ID are ignored and get no reply.
      		if (Filter.nServiceID != 5)
      		{
      			break;
      		}
      		broadcastFilter.nServiceID = Filter.nServiceID;
      		broadcastFilter.lFilterValue = Filter.lFilterValue;
      		if (broadcastFilter.nStkIDList == null)
      		{
      			// The list is allocated once with 128 slots, which is why the incoming count is
      			// capped at 128 below.
      			broadcastFilter.nStkIDList = new int[128];
      		}
      		if (Filter.sStkCount > 128)
      		{
      			// The cap is written into the caller's struct, so its count changes even when
      			// nothing ends up registered.
      			Filter.sStkCount = 128;
      		}
      		broadcastFilter.sStkCount = 0;
      		for (int n = 0; n < Filter.sStkCount; n++)
      		{
      			// Only IDs 1..1999 are kept, packed to the front. For example, [5, 0, 2500, 7]
      			// leaves [5, 7] with count 2 and logs 0 and 2500.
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
      		// With no valid IDs, nothing is registered and a remote caller gets no reply.
      		if (broadcastFilter.sStkCount == 0)
      		{
      			break;
      		}
      		// The filtered list is written back over the request, so the registered filter and the
      		// remote reply hold only valid IDs. Copying in place cannot overrun, since the count
      		// can only shrink.
      		Filter.sStkCount = broadcastFilter.sStkCount;
      		System.arraycopy(broadcastFilter.nStkIDList, 0, Filter.nStkIDList, 0, broadcastFilter.sStkCount);
      		// nStkIDList[0] is present here because the count is at least 1.
      		String strLog = "OnRead(STK_RT_STKLISTCHG)"
      				+ String.format(",lFilterValue=%016x", Long.valueOf(broadcastFilter.lFilterValue))
      				+ ",sStkCount=" + broadcastFilter.sStkCount + ",nStkIDList="
      				+ broadcastFilter.nStkIDList[0];
      		for (int n = 1; n < broadcastFilter.sStkCount; n++)
      		{
      			strLog = strLog + "," + broadcastFilter.nStkIDList[n];
      		}
      		IFRTStockUtility.WriteLog("regi", strLog);
      		registerBroadcastFilter(Filter, 0);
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
          
          // Sequence numbers outside 0..1999 return without filling wTradeDay, and a remote caller
          // gets nothing marshalled.
          if ((StockDataTradeDate.StkSeq < 0) || (StockDataTradeDate.StkSeq >= 2000))
          {
      	  	  return;
          }
          
          // Sequence 0 asks for the current date, shifted by lastUpdateTime seconds, packed as
          // yyyymmdd. Calendar months are zero-based, hence the +1. Like the other early returns
          // in this case, this one marshals nothing.
          if (StockDataTradeDate.StkSeq == 0)
          {
             Calendar cal = Calendar.getInstance();

             // lastUpdateTime is narrowed to int before it is used as a second offset.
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
      	  
      	  // The name struct is allocated so GetStockName has somewhere to write the name.
      	  if (StockNameInfo.StockName == null)
      		  StockNameInfo.StockName = new STOCK_NAME();
      	  
       	  // Always true at this point, since sequence 0 and negative values have already returned.
       	  if (StockDataTradeDate.StkSeq > 0)  /*查詢商品交易日*/
       	  { /*判斷是期貨還是股票*/
       		  StockNameInfo.StockSeq = StockDataTradeDate.StkSeq;    /*商品序號*/
      		  if (stockName.GetStockName(StockNameInfo) == false) /*讀取商品名稱*/
      		  {   /*Read Stock Name Error*/
      			  IFRTStockUtility.ErrorLog("err:"+ "GetStockName(), iid="+StockDataTradeDate.StkSeq);
      			  return;
      		  } 
      	  	
      		  if (StockNameInfo.StockName.StockAttrib == 7)  /*期貨*/
      		  {
      			  // When the futures name is empty, year, month and day stay 0, and wTradeDay
      			  // becomes 0 below.
      			  if (strlen(StockNameInfo.StockName.StockName) > 0)
      			  {   
               	  		// At most the first 6 characters become the product code, and the rest of
               	  		// the 11-char buffer stays zero.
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
      				  // The market ID comes back in stockNumber and must be read before the
      				  // trade-day call reuses that holder for the year.
      				  boolean bResult = stockName.GetMarketID(StockDataTradeDate.StkSeq,stockNumber);
      				  // This is read before the result check, so the error log shows whatever
      				  // value the failed lookup left.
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
      				  // Attributes other than 7 and 1 go through the generic market trade-day
      				  // lookup.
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
  	  
         // All three parts zero means no trade day and yields 0. Otherwise the year is stored as
         // an offset, so a stored 0 becomes 2008, and the result packs year*10000 + month*100 +
         // day.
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
          
      		// The struct is sent back even when the lookup fails, so callers must not take a reply
      		// as success.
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
      		reloadAllData();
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
      		reloadStockList(ReloadList);
      		break;
      	}
      	
      	case 1009:
      	{
      		refreshData();
      		break;
      	}
      	
      	case 1098:
      	{
      		STOCK_DATA_SYNC_OK SyncOk;
      		
      		// This case keys on nGroup, not rsds. Both paths report the current bSyncOk.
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
      		stopService();
      		clearData();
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
      		// A failed lookup marks the name as deleted instead of failing the request, and the
      		// struct is still returned. This relies on the request's StockName already being
      		// allocated.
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
      		readAccessSelect(AccessSelect);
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
		     // SelectNo 2 selects by market; every other value goes to the special stock name
		     // list.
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
		
		// These codes are accepted and do nothing, and no reply is marshalled.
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
			handleDealPrice((STOCK_DEAL_PRICE)An_DataStruct);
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
			if (readLevelPrice(LevelPrice) == false)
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
			if (changeTransferLevelPrice(TransferLevelPrice) == false)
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
			readTickMin(TickMin);
			if (rsds != null)
			{
				rsds.marshallData(TickMin);
			}
			break;
		}
		
		// Accepted and ignored, with no reply.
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
			readTickAll(TickAll);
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
			readPriceVolume(PriceVolume);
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
			readTickSerialTime(TickSerialTime);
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
	
			// Local requests are updated in place, while remote ones get the struct back after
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
			
			// Local and remote requests both reach updatePriceFlag; this case has no marshallData
			// call.
			if (nGroup == 0)
			{
				PriceFlag = (IFPRICE_FLAG)An_DataStruct;
			}
			else
			{
				rsds = (IStockRemoteData)An_DataStruct;
				PriceFlag = (IFPRICE_FLAG)rsds.CreateIStockData(new IFPRICE_FLAG());
			}
			
			updatePriceFlag(PriceFlag);
			
			break;
		}
  }
	  
	  
  }
  }
