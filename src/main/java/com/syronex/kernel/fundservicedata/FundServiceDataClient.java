/*
 * Serves fund data from a local database to callers and pulls newer data from a remote service
 * into that database. OnReadData splits its int argument into a function code and a message id,
 * hands bank-rate ids to a BankRateDataClient, and sends the rest to processRead* methods that
 * fill the caller's object from dbAdapter. When the object's PushFlag is 1, a Request* method then
 * builds an outgoing request. OnWriteData takes decoded replies, writes them through dbAdapter
 * with process* methods, and raises Notify codes so readers can reload. dbAdapter stays null until
 * message 1007, 3000 or 1012 arrives, and almost every other path returns early until then.
 */
package com.syronex.kernel.fundservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.fundservice.REQUEST_SKYENC_FUND_BASE_INFO;
import com.syronex.kernel.fundservice.REQUEST_SKYENC_FUND_FILTER;
import com.syronex.kernel.fundservice.REQUEST_SKYENC_FUND_HISTORY_PRICE;
import com.syronex.kernel.fundservice.REQUEST_SKYENC_FUND_PERFORMANCE_COMPARE;
import com.syronex.kernel.fundservice.REQUEST_SKYENC_FUND_PRICE_INFO;
import com.syronex.kernel.fundservice.REQUEST_SKYENC_FUND_RANK;
import com.syronex.kernel.fundservice.REQUEST_SKYENC_FUND_RISK;
import com.syronex.kernel.fundservice.REQUEST_SKYENC_FUND_STATIC_CODE;
import com.syronex.kernel.fundservice.SKYDEC_FUND_BASEINFO_EX;
import com.syronex.kernel.fundservice.SKYDEC_FUND_FILTER;
import com.syronex.kernel.fundservice.SKYDEC_FUND_HOLD_STOCK;
import com.syronex.kernel.fundservice.SKYDEC_FUND_HPRICE;
import com.syronex.kernel.fundservice.SKYDEC_FUND_LIST;
import com.syronex.kernel.fundservice.SKYDEC_FUND_MAPPING_TABLE;
import com.syronex.kernel.fundservice.SKYDEC_FUND_NPRICE;
import com.syronex.kernel.fundservice.SKYDEC_FUND_PERFORMANCE_COMPARE;
import com.syronex.kernel.fundservice.SKYDEC_FUND_RANK;
import com.syronex.kernel.fundservice.SKYDEC_FUND_RET;
import com.syronex.kernel.fundservice.SKYDEC_FUND_RISK;
import com.syronex.kernel.fundservice.SKYDEC_FUND_STR_MAPPING;
import com.syronex.kernel.serviceapi.READ_FUNDNAME_OR_ID;
import com.syronex.kernel.serviceapi.READ_FUND_AREA;
import com.syronex.kernel.serviceapi.READ_FUND_BASE_INFO;
import com.syronex.kernel.serviceapi.READ_FUND_CATEGORY;
import com.syronex.kernel.serviceapi.READ_FUND_CATEGORY_FUND;
import com.syronex.kernel.serviceapi.READ_FUND_CLEAR_SINGLE;
import com.syronex.kernel.serviceapi.READ_FUND_FILTER;
import com.syronex.kernel.serviceapi.READ_FUND_HOLD_STOCK;
import com.syronex.kernel.serviceapi.READ_FUND_HPRICE_INFO;
import com.syronex.kernel.serviceapi.READ_FUND_MANAGER_FUND;
import com.syronex.kernel.serviceapi.READ_FUND_NAME_INFO;
import com.syronex.kernel.serviceapi.READ_FUND_NPRICE_INFO;
import com.syronex.kernel.serviceapi.READ_FUND_PERFORMANCE_COMPARE;
import com.syronex.kernel.serviceapi.READ_FUND_RANK_INFO;
import com.syronex.kernel.serviceapi.READ_FUND_RET_INFO;
import com.syronex.kernel.serviceapi.READ_FUND_RISK;
import com.syronex.kernel.serviceapi.READ_FUND_SEARCH_FUND;
import com.syronex.kernel.stockservice.IStockRemoteData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Each handler brackets its database work with openRead or open and a matching close on the shared
 * dbAdapter, so handlers must not call one another while a connection is open.
 */
public class FundServiceDataClient extends BaseDataClient
{
	/**
	 * Stays null after OnCreate; only the 1007, 3000 and 1012 read messages create it, and both
	 * dispatchers check it before use.
	 */
	DBAdapter dbAdapter;
	/**
	 * Receives every read and write message it reports as its own, before this class looks at the
	 * message.
	 */
	BankRateDataClient bankRateClient;

	@Override	
	public void OnCreate(int iParams)
	{
		dbAdapter = null;
		// The bank-rate client is built and given the context here, so it can take messages before
		// the fund database exists.
		bankRateClient = new BankRateDataClient(this);
		bankRateClient.OnCreate(GetContext());
		staticCode = new REQUEST_SKYENC_FUND_STATIC_CODE();
		historyPriceInfo = new FUND_HPRICE_INFO();
	}

	//***************************************************************************
	// function : Service read message.
	//***************************************************************************
	@Override
	public void OnReadData(int iParams, Object Params) 
	{
		// High byte: function code, low 24 bits: message id
		int iFunctionCode = iParams >> 24;
		// For example, iParams 0x010003EB gives function code 1 and message id 0x3EB, which is
		// 1003.
		int iMsgID = iParams & 0xFFFFFF;

		// Bank-rate messages skip the dbAdapter checks below, so they work before login.
		if (this.bankRateClient.isBankRateReadMessage(iMsgID))
		{
			this.bankRateClient.OnReadData(iParams,Params);
			return;
		}
		switch(iMsgID)
		{
		case 1001 : 
			// Every data read except 1007, 3000 and 1012 is dropped silently until a login message
			// has created dbAdapter.
			if(dbAdapter == null)
			{
				return;
			}
			if(Params != null)
			{
				if(iFunctionCode == 1)
				{
					// With function code 1, Params is a remote wrapper: a typed object is built
					// from it, filled, then marshalled back so the caller sees the result.
					IStockRemoteData DataInfo = (IStockRemoteData)Params;
					READ_FUND_BASE_INFO FundBaseInfo = (READ_FUND_BASE_INFO)DataInfo.CreateIStockData( new READ_FUND_BASE_INFO());
					processReadBaseInfo(FundBaseInfo);
					DataInfo.marshallData(FundBaseInfo);
				}
				else
				{
					// With any other function code, Params is the typed object itself and is
					// filled in place.
					processReadBaseInfo((READ_FUND_BASE_INFO)Params);
				}

			}
			break;

		case 1002 :
			if(dbAdapter == null)
			{
				return;
			}
			if(Params != null)
			{
				if(iFunctionCode == 1)
				{
					IStockRemoteData DataInfo = (IStockRemoteData)Params;
					READ_FUND_NAME_INFO FundNameInfo = (READ_FUND_NAME_INFO)DataInfo.CreateIStockData( new READ_FUND_NAME_INFO() );
					// The name lookup has no processRead helper, so the database work and the
					// error log are inline in both branches.
					dbAdapter.openRead();
					boolean result = dbAdapter.GetFundName(FundNameInfo);
					dbAdapter.close();
					if(result == false)
					{
						FundAndroidAPI.Log("FError","Read Fund Name Error!");
					}
					DataInfo.marshallData(FundNameInfo);
				}
				else
				{
   					dbAdapter.openRead();
					boolean result = dbAdapter.GetFundName((READ_FUND_NAME_INFO)Params);
					dbAdapter.close();
					if(result == false)
					{
						FundAndroidAPI.Log("FError","Read Fund Name Error!");
					}
				}

			}
			break;

		case 1003 :
			if(dbAdapter == null)
			{
				return;
			}
			if(Params != null)
			{
				if(iFunctionCode == 1)
				{
					IStockRemoteData DataInfo = (IStockRemoteData)Params;
					READ_FUND_NPRICE_INFO FundNPriceInfo = (READ_FUND_NPRICE_INFO)DataInfo.CreateIStockData( new READ_FUND_NPRICE_INFO() );
					processReadNPrice(FundNPriceInfo);
					DataInfo.marshallData(FundNPriceInfo);
				}
				else
				{
					processReadNPrice((READ_FUND_NPRICE_INFO)Params);
				}

			}
			break;

		case 1004 :
			if(dbAdapter == null)
			{
				return;
			}
			if(Params != null)
			{
				if(iFunctionCode == 1)
				{
					IStockRemoteData DataInfo = (IStockRemoteData)Params;
					READ_FUND_HPRICE_INFO FundHPriceInfo = (READ_FUND_HPRICE_INFO)DataInfo.CreateIStockData( new READ_FUND_HPRICE_INFO() );
					processReadHPrice(FundHPriceInfo);
					DataInfo.marshallData(FundHPriceInfo);
				}
				else
				{
					processReadHPrice((READ_FUND_HPRICE_INFO)Params);
				}

			}
			break;

		case 1005 :
			if(dbAdapter == null)
			{
				return;
			}
			if(Params != null)
			{
				if(iFunctionCode == 1)
				{
					IStockRemoteData DataInfo = (IStockRemoteData)Params;
					READ_FUND_RET_INFO FundRetInfo = (READ_FUND_RET_INFO)DataInfo.CreateIStockData( new READ_FUND_RET_INFO() );
					processReadRet(FundRetInfo);
					DataInfo.marshallData(FundRetInfo);
				}
				else
				{
					processReadRet((READ_FUND_RET_INFO)Params);
				}

			}
			break;

		case 1006 :
			if(dbAdapter == null)
			{
				return;
			}
			if(Params != null)
			{
				if(iFunctionCode == 1)
				{
					IStockRemoteData DataInfo = (IStockRemoteData)Params;
					READ_FUND_HOLD_STOCK FundHoldStockInfo = (READ_FUND_HOLD_STOCK)DataInfo.CreateIStockData( new READ_FUND_HOLD_STOCK() );
					processReadHoldStock(FundHoldStockInfo);
					DataInfo.marshallData(FundHoldStockInfo);
				}
				else
				{
					processReadHoldStock((READ_FUND_HOLD_STOCK)Params);
				}

			}
			break;

		case 1007 :
			if(dbAdapter == null)
			{
				// Login creates the adapter on first use; an IOException from createDataBase is
				// dropped and login goes on with the adapter as it is.
				dbAdapter = new DBAdapter(GetContext());

				// Must Check before login 
				try 
				{
					dbAdapter.createDataBase();
				} 
				catch (IOException ioe) 
				{

				}
			}
			// LOG-IN
			dbAdapter.openRead();
			// The stored static code is read into the shared staticCode field, which later drives
			// the request sent at the end of this case.
			dbAdapter.GetStaticCode(staticCode);
			dbAdapter.close();
			
			// When isGenPreload is set, the stored code is ignored so the branch below always
			// rebuilds the tables.
			if(this.isGenPreload)
			{
				staticCode.StaticCode = 0;
			}
			
			// A zero static code or a version below 1 means the stored data can't be used as is.
			if(staticCode.StaticCode == 0 || 1 > staticCode.VerSion)
			{
				if(this.isGenPreload)
				{
					// Preload mode creates the tables from scratch and reads back whatever static
					// code they now hold.
					dbAdapter.open();
					dbAdapter.createTable();
					dbAdapter.GetStaticCode(staticCode);
					dbAdapter.close();
				}
				else
				{
					try
					{
						// Otherwise the real-time tables are built by createRTTable and the static
						// code is read again; an IOException leaves staticCode as it was read
						// before.
						dbAdapter.createRTTable();
						
						// try read after copy
						dbAdapter.openRead();
						dbAdapter.GetStaticCode(staticCode);
						dbAdapter.close();
					}catch(IOException e)
					{
						
					}
				}
				// Fail
				FundAndroidAPI.Log("FError", "Copy Preload DB Fail");
			}
			// Always Request!!!
			dbAdapter.open();
			// Invalid history rows are removed on every login, whichever branch ran above.
			dbAdapter.DeleteInvalidFundHPrice();		
			dbAdapter.close();
			// Request code 0 carries the current static code to the server; the reply comes back
			// through OnWriteData as a mapping table.
			Request(0,staticCode);
			FundAndroidAPI.Log("FundDecEnc", "Login!!");
			break;

		case 1008 :
			if(dbAdapter == null)
			{
				return;
			}
			if(Params != null)
			{
				if(iFunctionCode == 1)
				{
					IStockRemoteData DataInfo = (IStockRemoteData)Params;
					READ_FUNDNAME_OR_ID FundNameOrIDInfo = (READ_FUNDNAME_OR_ID)DataInfo.CreateIStockData( new READ_FUNDNAME_OR_ID() );
					processReadNameOrID(FundNameOrIDInfo);
					DataInfo.marshallData(FundNameOrIDInfo);
				}
				else
				{
					processReadNameOrID((READ_FUNDNAME_OR_ID)Params);
				}

			}
			break;

		case 1009 :
			if(dbAdapter == null)
			{
				return;
			}
			if(Params != null)
			{
				if(iFunctionCode == 1)
				{
					IStockRemoteData DataInfo = (IStockRemoteData)Params;
					READ_FUND_CATEGORY FundCategoryInfo = (READ_FUND_CATEGORY)DataInfo.CreateIStockData( new READ_FUND_CATEGORY() );
					processReadCategoryList(FundCategoryInfo);
					DataInfo.marshallData(FundCategoryInfo);
				}
				else
				{
					processReadCategoryList((READ_FUND_CATEGORY)Params);
				}
			}
			break;

		case 1010 :
			if(dbAdapter == null)
			{
				return;
			}
			if(Params != null)
			{
				if(iFunctionCode == 1)
				{
					IStockRemoteData DataInfo = (IStockRemoteData)Params;
					READ_FUND_CATEGORY_FUND FundCategoryFundInfo = (READ_FUND_CATEGORY_FUND)DataInfo.CreateIStockData( new READ_FUND_CATEGORY_FUND() );
					processReadCategoryFund(FundCategoryFundInfo);
					DataInfo.marshallData(FundCategoryFundInfo);
				}
				else
				{
					processReadCategoryFund((READ_FUND_CATEGORY_FUND)Params);
				}
			}
			break;

		case 1011 :
			if(dbAdapter == null)
			{
				return;
			}
			if(Params != null)
			{
				if(iFunctionCode == 1)
				{
					IStockRemoteData DataInfo = (IStockRemoteData)Params;
					READ_FUND_SEARCH_FUND FundSearchFundInfo = (READ_FUND_SEARCH_FUND)DataInfo.CreateIStockData( new READ_FUND_SEARCH_FUND() );
					processReadSearchFund(FundSearchFundInfo);
					DataInfo.marshallData(FundSearchFundInfo);
				}
				else
				{
					processReadSearchFund((READ_FUND_SEARCH_FUND)Params);
				}
			}
			break;
			
		case 1014 :
			if(dbAdapter == null)
			{
				return;
			}
			if(Params != null)
			{
				if(iFunctionCode == 1)
				{
					IStockRemoteData DataInfo = (IStockRemoteData)Params;
					READ_FUND_AREA FundAreaInfo = (READ_FUND_AREA)DataInfo.CreateIStockData( new READ_FUND_AREA() );
					processReadFundArea(FundAreaInfo);
					DataInfo.marshallData(FundAreaInfo);
				}
				else
				{
					processReadFundArea((READ_FUND_AREA)Params);
				}
			}
			break;
		case 1016 :
			if(dbAdapter == null)
			{
				return;
			}
			if(Params != null)
			{
				if(iFunctionCode == 1)
				{
					IStockRemoteData DataInfo = (IStockRemoteData)Params;
					READ_FUND_FILTER FundFilterInfo = (READ_FUND_FILTER)DataInfo.CreateIStockData( new READ_FUND_FILTER() );
					processReadFundFilter(FundFilterInfo);
					DataInfo.marshallData(FundFilterInfo);
				}
				else
				{
					processReadFundFilter((READ_FUND_FILTER)Params);
				}
			}
			break;	
		case 1013 :
			if(dbAdapter == null)
			{
				return;
			}
			if(Params != null)
			{
				if(iFunctionCode == 1)
				{
					IStockRemoteData DataInfo = (IStockRemoteData)Params;
					READ_FUND_RANK_INFO FundRankInfo = (READ_FUND_RANK_INFO)DataInfo.CreateIStockData( new READ_FUND_RANK_INFO() );
					processReadRank(FundRankInfo);
					DataInfo.marshallData(FundRankInfo);
				}
				else
				{
					processReadRank((READ_FUND_RANK_INFO)Params);
				}
			}
			break;			
		case 1017 :
			if(dbAdapter == null)
			{
				return;
			}
			if(Params != null)
			{
				if(iFunctionCode == 1)
				{
					IStockRemoteData DataInfo = (IStockRemoteData)Params;
					READ_FUND_RISK FundRiskInfo = (READ_FUND_RISK)DataInfo.CreateIStockData( new READ_FUND_RISK() );
					processReadRisk(FundRiskInfo);
					DataInfo.marshallData(FundRiskInfo);
				}
				else
				{
					processReadRisk((READ_FUND_RISK)Params);
				}
			}
			break;			
		case 1018 :
			if(dbAdapter == null)
			{
				return;
			}
			if(Params != null)
			{
				if(iFunctionCode == 1)
				{
					IStockRemoteData DataInfo = (IStockRemoteData)Params;
					READ_FUND_PERFORMANCE_COMPARE FundCompareInfo = (READ_FUND_PERFORMANCE_COMPARE)DataInfo.CreateIStockData( new READ_FUND_PERFORMANCE_COMPARE() );
					processReadPerformanceCompare(FundCompareInfo);
					DataInfo.marshallData(FundCompareInfo);
				}
				else
				{
					processReadPerformanceCompare((READ_FUND_PERFORMANCE_COMPARE)Params);
				}
			}
			break;
		case 1019 :
			if(dbAdapter == null)
			{
				return;
			}
			if(Params != null)
			{
				if(iFunctionCode == 1)
				{
					IStockRemoteData DataInfo = (IStockRemoteData)Params;
					READ_FUND_CLEAR_SINGLE FundClearSingleInfo = (READ_FUND_CLEAR_SINGLE)DataInfo.CreateIStockData( new READ_FUND_CLEAR_SINGLE() );
					processSingleClear(FundClearSingleInfo);
					DataInfo.marshallData(FundClearSingleInfo);
				}
				else
				{
					processSingleClear((READ_FUND_CLEAR_SINGLE)Params);
				}
			}
			break;				
		case 3000 :
			// Request login
			if(dbAdapter == null)
			{
				// Unlike 1007, this path only makes sure the database exists and does not read or
				// check the static code.
				dbAdapter = new DBAdapter(GetContext());
				try 
				{
					dbAdapter.createDataBase();
				} 
				catch (IOException ioe) 
				{

				}
			}
			// Request code 3000 goes out with no payload.
			Request(3000,null);
			FundAndroidAPI.Log("FundDecEnc", "Request Login!!");
			break;
		case 1012 :
			if(dbAdapter == null)
			{
				// This message builds the real-time tables even before any login has happened.
				dbAdapter = new DBAdapter(GetContext());
			}
			try 
			{
				// On IOException the failure is only logged and dbAdapter stays non-null, so later
				// reads will go ahead against it.
				dbAdapter.createRTTable();
				
			} 
			catch (IOException ioe) 
			{
				// Fail
				FundAndroidAPI.Log("FError", "Copy Preload DB Fail");
			}
			break;
		}
	}

	
	//***************************************************************************
	// function : Read Data
	//***************************************************************************
	
	protected void processReadBaseInfo(READ_FUND_BASE_INFO FundBaseInfo)
	{
		// An InternalID of 0 returns before any database access, so no request goes out either.
		if(FundBaseInfo.InternalID == 0)
		{
			// IntenalID == 0 can't query!!
			FundAndroidAPI.Log("FError","(processReadBaseInfo) InternalID == 0!");
			return;
		}
		dbAdapter.openRead();
		dbAdapter.GetBaseInfo(FundBaseInfo);
		dbAdapter.close();
		// The remote request is made after the local read, so the caller gets stored data at once
		// and newer data arrives later through OnWriteData.
		if(FundBaseInfo.PushFlag == 1)
		{
			RequestBaseInfo(FundBaseInfo);
		}
	}
	
	protected void processReadNPrice(READ_FUND_NPRICE_INFO FundNPriceInfo)
	{
		// Also guards the loop below, which indexes NPrice up to Count.
		if(FundNPriceInfo.Count == 0 || FundNPriceInfo.NPrice == null)
		{
			return;
		}
		// Transfer Data
		FUND_NPRICE_INFO fundnpriceinfo = new FUND_NPRICE_INFO();
		// Counts the entries with a valid InternalID, whether or not the database had a row for
		// them.
		int count = 0;
		dbAdapter.openRead();
		for(int i=0;i<FundNPriceInfo.Count ;i++)
		{
			// Null entries and entries with InternalID zero or below are skipped, so they are
			// neither filled nor requested.
			if(FundNPriceInfo.NPrice[i] == null || FundNPriceInfo.NPrice[i].InternalID <= 0 )
			{
				continue;
			}
			// update price information
			fundnpriceinfo.clear();
			fundnpriceinfo.InternalID = FundNPriceInfo.NPrice[i].InternalID;

			// One scratch object is cleared and reused for every entry; on a miss the caller's
			// entry is left untouched.
			boolean result = dbAdapter.GetFundNPrice(fundnpriceinfo);
			if(result)
			{
				FundNPriceInfo.NPrice[i].DataCode	 		= fundnpriceinfo.DataCode ;				              
				FundNPriceInfo.NPrice[i].InternalID	 		= fundnpriceinfo.InternalID ;
				FundNPriceInfo.NPrice[i].NavDate			= fundnpriceinfo.NavDate ;				              
				FundNPriceInfo.NPrice[i].RetDate			= fundnpriceinfo.RetDate ;

				FundNPriceInfo.NPrice[i].UpDn_Value		= fundnpriceinfo.UpDn_Value ;				              
				FundNPriceInfo.NPrice[i].NavOrg_Value 	= fundnpriceinfo.NavOrg_Value ;				              
				FundNPriceInfo.NPrice[i].Ret1M_Value 		= fundnpriceinfo.Ret1M_Value ;
				FundNPriceInfo.NPrice[i].Ret3M_Value 		= fundnpriceinfo.Ret3M_Value ;				              
				FundNPriceInfo.NPrice[i].Ret6M_Value 		= fundnpriceinfo.Ret6M_Value ;				              
				FundNPriceInfo.NPrice[i].Ret9M_Value 		= fundnpriceinfo.Ret9M_Value ;				              
				FundNPriceInfo.NPrice[i].Ret1Y_Value 		= fundnpriceinfo.Ret1Y_Value ;				              
				FundNPriceInfo.NPrice[i].Ret2Y_Value 		= fundnpriceinfo.Ret2Y_Value ;				              
				FundNPriceInfo.NPrice[i].Ret3Y_Value 		= fundnpriceinfo.Ret3Y_Value ;				              
				FundNPriceInfo.NPrice[i].Ret5Y_Value 		= fundnpriceinfo.Ret5Y_Value ;				              
				FundNPriceInfo.NPrice[i].StdDivY_Value   	= fundnpriceinfo.StdDivY_Value ;			              
				FundNPriceInfo.NPrice[i].Beta_M_Value		= fundnpriceinfo.Beta_M_Value ;				              
				FundNPriceInfo.NPrice[i].Sharp_M_Value	= fundnpriceinfo.Sharp_M_Value ;			              
				FundNPriceInfo.NPrice[i].CostFee			= fundnpriceinfo.CostFee ;					 
			}
			// The count goes up even when the lookup failed, so ids with no stored price are still
			// requested from the server.
			count++;
		}
		dbAdapter.close();

		// For example, three entries where one is null and two have ids give count 2, and
		// RequestNPrice sizes its id array to 2.
		if(count!=0 && FundNPriceInfo.PushFlag == 1)
		{
			RequestNPrice(FundNPriceInfo,count);
		}
		return;
		
	}

	/**
	 * Shared between processReadHPrice and RequestHPrice: it is passed to GetFundHPrice, and
	 * RequestHPrice later reads its MaxDay and MinDay to decide which range to ask for next.
	 */
	FUND_HPRICE_INFO historyPriceInfo;
	protected void processReadHPrice(READ_FUND_HPRICE_INFO FundHPriceInfo)
	{
		// StartDay -1 stands for an open newest end and EndDay 0 for an open oldest end; both open
		// together is rejected, and with a real StartDay, EndDay may not be later than it.
		if(FundHPriceInfo.InternalID == 0)
		{
			// IntenalID == 0 can't query!!
			FundAndroidAPI.Log("FError","(processReadHPrice) InternalID == 0!");
			return;
		}
		else if(FundHPriceInfo.StartDay == -1 && FundHPriceInfo.EndDay == 0)
		{
			// StartDay == MAX_DAY && EndDay == MIN_DAY is invalid
			FundAndroidAPI.Log("FError","(processReadHPrice) StartDay == MAX_DAY && EndDay == MIN_DAY");
			return;
		}
		else if(FundHPriceInfo.StartDay != -1 && FundHPriceInfo.EndDay > FundHPriceInfo.StartDay)
		{
			// StartDay < EndDay is invalid
 			FundAndroidAPI.Log("FError","(processReadHPrice) EndDay > StartDay");
			return;
		}

		dbAdapter.openRead();

		// The result says whether any stored history was found, and RequestHPrice uses it to
		// choose between a first request and an extension of the stored range.
		boolean result = dbAdapter.GetFundHPrice(FundHPriceInfo,historyPriceInfo);
		
		FundAndroidAPI.Log("FundDecEnc", "HPrice get " + FundHPriceInfo.ReadCount);
		
		dbAdapter.close();
		// The database is closed before the request, and RequestHPrice depends on historyPriceInfo
		// as filled by this call.
		if(FundHPriceInfo.PushFlag == 1)
		{
			RequestHPrice(FundHPriceInfo,result);
		}
	}

	protected void processReadRet(READ_FUND_RET_INFO FundRetInfo)
	{
		if(FundRetInfo.InternalID == 0)
		{
			// IntenalID == 0 can't query!!
			FundAndroidAPI.Log("FError","(processReadRet) InternalID == 0!");
			return;
		}

		dbAdapter.openRead();
		dbAdapter.GetFundRet(FundRetInfo);
		dbAdapter.close();
		if(FundRetInfo.PushFlag == 1)
		{
			RequestRet(FundRetInfo);
		}		
	}

	protected void processReadHoldStock(READ_FUND_HOLD_STOCK FundHoldStockInfo)
	{
		if(FundHoldStockInfo.InternalID == 0)
		{
			// InternalID == 0 can't query!!
			FundAndroidAPI.Log("FError","(processReadHoldStock) InternalID == 0!");
			return;
		}

		dbAdapter.openRead();
		dbAdapter.GetHoldStock(FundHoldStockInfo);
		dbAdapter.close();
		if(FundHoldStockInfo.PushFlag == 1)
		{
			RequestHoldStock(FundHoldStockInfo);
		}		
	}
	
	protected void processReadRank(READ_FUND_RANK_INFO FundRankInfo)
	{
		dbAdapter.open();
		dbAdapter.GetRank(FundRankInfo);
		dbAdapter.close();
		if(FundRankInfo.PushFlag == 1)
		{
			RequestRank(FundRankInfo);
		}		
	}
	
	protected void processReadRisk(READ_FUND_RISK RiskInfo)
	{
		// The risk data code comes from the shared staticCode, which processRisk updates whenever
		// a risk reply arrives.
		RiskInfo.DataCode = this.staticCode.RiskDataCode;
		
		// Unlike the other readers, this one always sends a request whatever PushFlag holds, and
		// it reads nothing from the database.
		RequestRisk(RiskInfo);
	}
	
	protected void processReadNameOrID(READ_FUNDNAME_OR_ID FundNameOrIDInfo)
	{
		// Any one of the id or the three names is enough to query; only when all four are missing
		// does it return.
		if(FundNameOrIDInfo.InternalID == 0 && 
			FundNameOrIDInfo.FundSimpleName == null &&
			FundNameOrIDInfo.FundFullName == null &&
			FundNameOrIDInfo.FundEngName == null)
		{
			// No ID and no name: nothing to query
			FundAndroidAPI.Log("FError","(processReadNameOrID) No condition can query");
			return;
		}

		dbAdapter.openRead();
		dbAdapter.GetFundNameOrID(FundNameOrIDInfo);
		dbAdapter.close();
	}
	
	protected void processReadCategoryList(READ_FUND_CATEGORY FundCategoryInfo)
	{
		dbAdapter.openRead();
		dbAdapter.GetCategory(FundCategoryInfo);
		dbAdapter.close();

	}
	
	protected void processReadCategoryFund(READ_FUND_CATEGORY_FUND FundCategoryFundInfo)
	{
		dbAdapter.openRead();
		dbAdapter.GetCategoryFund(FundCategoryFundInfo);
		dbAdapter.close();

	}
	
	protected void processReadSearchFund(READ_FUND_SEARCH_FUND FundSearchFundInfo)
	{
		// A null search name returns without touching the database, so the caller's object keeps
		// whatever it held.
		if(FundSearchFundInfo.SearchName == null)
		{
			return;
		}
		dbAdapter.openRead();
		dbAdapter.GetSearchFund(FundSearchFundInfo);
		dbAdapter.close();
	}	
	
	protected void processReadManagerFund(READ_FUND_MANAGER_FUND FundManagerFundInfo)
	{
		if(FundManagerFundInfo.ManagerName == null)
		{
			return;
		}
		dbAdapter.openRead();
		dbAdapter.GetSearchManagerFund(FundManagerFundInfo);
		dbAdapter.close();
	}
	
	protected void processReadFundArea(READ_FUND_AREA read_fund_area)
	{
		// Ids of zero or below return at once, as in processReadPerformanceCompare and
		// processSingleClear.
		if(read_fund_area.InternalID<= 0)
		{
			return;
		}
		dbAdapter.openRead();
		dbAdapter.GetFundArea(read_fund_area);
		dbAdapter.close();
	}	
	
	protected void processReadFundFilter(READ_FUND_FILTER read_fund_filter)
	{
		
		// An empty filter with PushFlag 1 is answered with Count 0 and no request, so the caller
		// still gets a reply.
		if(read_fund_filter.isNullFilter() && read_fund_filter.PushFlag == 1)
		{
			read_fund_filter.Count = 0;
			// need to send reply data
			return;
		}
		
		// Clear Fund Flag field
		read_fund_filter.UpDn_Flag = FUND_FILTER_FLAG.NONE;
		// These fields are reset before either branch, so any values the caller set for them never
		// reach the query or the request.
		read_fund_filter.UpDn_Small = 0;
		read_fund_filter.UpDn_Large = 0;
		
		dbAdapter.openRead();
		// PushFlag 0 filters the local data; PushFlag 1 builds a server request; any other value
		// opens and closes the database and leaves the object as it is.
		if(read_fund_filter.PushFlag == 0)
		{
			dbAdapter.GetFundFilter(read_fund_filter);
		}
		else if(read_fund_filter.PushFlag == 1)
		{
			// Count -1 marks the result as pending; the answer arrives later through
			// processFilterInfo and Notify 2008.
			read_fund_filter.Count = -1;
			REQUEST_SKYENC_FUND_FILTER request_filter = new REQUEST_SKYENC_FUND_FILTER(read_fund_filter);
			
			dbAdapter.GetFundFilterString(read_fund_filter,request_filter);
			RequestFilterData(request_filter);
		}
		dbAdapter.close();
	}
	
	protected void processReadPerformanceCompare(READ_FUND_PERFORMANCE_COMPARE read_fund_compare)
	{
		if(read_fund_compare.InternalID<= 0)
		{
			return;
		}
		
		dbAdapter.openRead();
		dbAdapter.GetFundPerformanceCompare(read_fund_compare);
		dbAdapter.close();
		
		if(read_fund_compare.PushFlag == 1)
		{
			RequestPerformanceCompare(read_fund_compare);
		}
		
	}

	// delete single data by insternalID
	protected void processSingleClear(READ_FUND_CLEAR_SINGLE read_fund_clear_single)
	{
		if(read_fund_clear_single.InternalID<= 0)
		{
			return;
		}
		dbAdapter.open();
		dbAdapter.ClearSingleFundData(read_fund_clear_single.InternalID);
		dbAdapter.close();
	}
	
	
	//***************************************************************************
	// function : Request Data
	//***************************************************************************
	protected void RequestNPrice(READ_FUND_NPRICE_INFO FundNPriceInfo, int Count)
	{
		// The same guard as processReadNPrice; Count here is the valid-entry count worked out
		// there, not the array length.
		if(FundNPriceInfo.Count == 0 || FundNPriceInfo.NPrice == null)
		{
			return;
		}

		REQUEST_SKYENC_FUND_PRICE_INFO RequestNPriceInfo = new REQUEST_SKYENC_FUND_PRICE_INFO();
		// The id array has room for exactly the valid entries, so this loop must skip the same
		// entries processReadNPrice skipped.
		RequestNPriceInfo.InternalID  = new int[Count];
		RequestNPriceInfo.InternalIDCounts = (short)Count;
		RequestNPriceInfo.PushFlag	  = FundNPriceInfo.PushFlag;

		ArrayList<Integer> IDList = new ArrayList<Integer>();
		// Collect the valid IDs and the smallest DataCode
		long MinDataCode = 0;
		// MinDataCode starts at the first valid entry's DataCode and keeps the smallest seen; for
		// example DataCodes 50 and 40 on ids 7 and 3 give 40.
		for(int i=0;i<FundNPriceInfo.Count;i++)
		{
			if(FundNPriceInfo.NPrice[i] == null || FundNPriceInfo.NPrice[i].InternalID <= 0)
			{
				continue;
			}
			if(IDList.isEmpty())
			{
				MinDataCode = FundNPriceInfo.NPrice[i].DataCode; 
			}else if(MinDataCode > FundNPriceInfo.NPrice[i].DataCode)
			{
				MinDataCode = FundNPriceInfo.NPrice[i].DataCode;
			}
			IDList.add(Integer.valueOf(FundNPriceInfo.NPrice[i].InternalID));
		}
		// The ids are sent in ascending order, so for the example above the array is [3, 7].
		Collections.sort(IDList);
		for(int j=0;j<IDList.size();j++)
		{
			RequestNPriceInfo.InternalID[j] = IDList.get(j);
		}
		// One DataCode goes with the whole batch, the oldest among the entries, so no entry is
		// left out of the update.
		RequestNPriceInfo.DataCode = (int)MinDataCode;

		Request(1,RequestNPriceInfo);
	}
	
	protected void RequestHPrice(READ_FUND_HPRICE_INFO FundHPriceInfo, boolean ReadResult)
	{
		REQUEST_SKYENC_FUND_HISTORY_PRICE RequestHPriceInfo = new REQUEST_SKYENC_FUND_HISTORY_PRICE();
		RequestHPriceInfo.InternalID = FundHPriceInfo.InternalID;
		RequestHPriceInfo.PushFlag   = FundHPriceInfo.PushFlag;
		RequestHPriceInfo.DataType   = FundHPriceInfo.DataType;

		int StartYear;
		int StartMonth;
		int StartDay;
		Calendar TempCal;
		// With no stored history this is a first request; with stored history only the missing
		// dates before or after it are asked for.
		if (false == ReadResult)
		{
			// Request Read First time
			if(FundHPriceInfo.StartDay == 0)
			{
				return;
			}else 
			{
				// Start about one year before StartDay
				TempCal = Calendar.getInstance(); 
				// StartDay is a yyyymmdd integer split by /10000, (%10000)/100 and %100; the month
				// is lowered by one because Calendar months count from zero.
				TempCal.set(Calendar.YEAR, (int)(FundHPriceInfo.StartDay/10000));
				TempCal.set(Calendar.MONTH,(int)((FundHPriceInfo.StartDay%10000)/100) - 1); // zero based
				TempCal.set(Calendar.DATE, (int)(FundHPriceInfo.StartDay%100));
				// Calendar carries month and year boundaries when stepping back 367 days, so the
				// start can fall in an earlier year and month.
				TempCal.add(Calendar.DATE, -367);
			
				StartYear  = TempCal.get(Calendar.YEAR);
				StartMonth = TempCal.get(Calendar.MONTH) + 1;
				StartDay   = TempCal.get(Calendar.DATE);

				// An EndDay older than the computed start moves the start back to EndDay, but only
				// when EndDay is nonzero and not below the constant 20050101.
				if(FundHPriceInfo.EndDay!= 0 && FundHPriceInfo.EndDay >= 20050101)
				{
					if(FundHPriceInfo.EndDay < (StartYear*10000 + StartMonth*100 + StartDay))
					{
						StartYear  = (int)(FundHPriceInfo.EndDay/10000);
						StartMonth = (int)((FundHPriceInfo.EndDay%10000)/100);
						StartDay   = (int)(FundHPriceInfo.EndDay%100);	
					}
				}
			}
			

			RequestHPriceInfo.StartYear  = StartYear;
			RequestHPriceInfo.StartMonth = StartMonth;
			RequestHPriceInfo.StartDay 	 = StartDay ;
			// EndDate 255 asks for data going forward from the start date; the extension branch
			// below uses -255 for data going backward.
			RequestHPriceInfo.EndDate    = 255;

			Request(2,RequestHPriceInfo);
		}else{
			// Request More Data
			int MaxY;
			int MaxM;
			int MaxD;
			
			int MinY;
			int MinM;
			int MinD;

			int NewMaxY;
			int NewMaxM;
			int NewMaxD;
			
			int NewMinY;
			int NewMinM;
			int NewMinD;
			
			// MaxDay and MinDay are split the same yyyymmdd way to rebuild the newest and oldest
			// stored dates.
			MaxY =	(int)(historyPriceInfo.MaxDay/10000);
			MaxM =  (int)((historyPriceInfo.MaxDay%10000)/100);
			MaxD = 	(int)(historyPriceInfo.MaxDay%100);
			
			MinY =  (int)(historyPriceInfo.MinDay/10000);
			MinM =  (int)((historyPriceInfo.MinDay%10000)/100);
			MinD =  (int)(historyPriceInfo.MinDay%100);
			
			TempCal = Calendar.getInstance(); 
			TempCal.set(Calendar.YEAR, MaxY);
			TempCal.set(Calendar.MONTH,MaxM-1); // zero based
			TempCal.set(Calendar.DATE, MaxD);
			// Adding one day lets Calendar roll the date into the next month or year, so the next
			// request starts right after the newest stored record.
			TempCal.add(Calendar.DATE, 1);
			
			// Day after the newest stored record
			NewMaxY  = TempCal.get(Calendar.YEAR);
			NewMaxM = TempCal.get(Calendar.MONTH) + 1;
			NewMaxD   = TempCal.get(Calendar.DATE);
			
			TempCal.set(Calendar.YEAR, MinY);
			TempCal.set(Calendar.MONTH,MinM-1); // zero based
			TempCal.set(Calendar.DATE, MinD);
			// The same Calendar is set again to MinDay and stepped back a day, so the earlier
			// request ends just before the oldest stored record.
			TempCal.add(Calendar.DATE, -1);
			
			// Day before the oldest stored record
			NewMinY  = TempCal.get(Calendar.YEAR);
			NewMinM = TempCal.get(Calendar.MONTH) + 1;
			NewMinD   = TempCal.get(Calendar.DATE);
			
			// A StartDay after the newest stored date triggers a forward request; this check
			// stands alone, so one call can also send a backward request below with the same
			// request object.
			if(FundHPriceInfo.StartDay > historyPriceInfo.MaxDay)
			{
				// Request Next Data
				RequestHPriceInfo.StartYear  = NewMaxY;
				RequestHPriceInfo.StartMonth = NewMaxM;
				RequestHPriceInfo.StartDay	 = NewMaxD;
				RequestHPriceInfo.EndDate    = 255;
				
				Request(2,RequestHPriceInfo);
			}
			// With an open newest end (-1) and a set EndDay, older data is asked for only if
			// EndDay lies before the oldest stored date.
			if(FundHPriceInfo.StartDay == -1 && FundHPriceInfo.EndDay != 0 )
			{
				// Request Previous Data
				if(FundHPriceInfo.EndDay < historyPriceInfo.MinDay)
				{
					RequestHPriceInfo.StartYear  = NewMinY;
					RequestHPriceInfo.StartMonth = NewMinM;
					RequestHPriceInfo.StartDay	 = NewMinD;
					RequestHPriceInfo.EndDate    = -255;
					
					Request(2,RequestHPriceInfo);
				}
			}else if(FundHPriceInfo.StartDay != -1 && FundHPriceInfo.EndDay == 0)
			{
				// Request Previous Data
				if(FundHPriceInfo.count > FundHPriceInfo.ReadCount)
				{
					// With a fixed StartDay and an open oldest end, older data is asked for only
					// when fewer rows were read than the caller's count.
					RequestHPriceInfo.StartYear  = NewMinY;
					RequestHPriceInfo.StartMonth = NewMinM;
					RequestHPriceInfo.StartDay	 = NewMinD;
					RequestHPriceInfo.EndDate    = -255;
					
					Request(2,RequestHPriceInfo);
				}			
			}else{
				// With both ends set, older data is asked for when EndDay lies before the oldest
				// stored date.
				if(FundHPriceInfo.EndDay < historyPriceInfo.MinDay)
				{
					RequestHPriceInfo.StartYear  = NewMinY;
					RequestHPriceInfo.StartMonth = NewMinM;
					RequestHPriceInfo.StartDay	 = NewMinD;
					RequestHPriceInfo.EndDate    = -255;
					
					Request(2,RequestHPriceInfo);
				}
			}
		}
	}
	
	protected void RequestRet(READ_FUND_RET_INFO FundRetInfo)
	{
		// The return info request reuses the base info request type and differs only in request
		// code 3 against 4.
		REQUEST_SKYENC_FUND_BASE_INFO RequestBaseInfo = new REQUEST_SKYENC_FUND_BASE_INFO();
		RequestBaseInfo.PushFlag 	= FundRetInfo.PushFlag;
		RequestBaseInfo.InternalID  = FundRetInfo.InternalID;
		RequestBaseInfo.DataCode	= FundRetInfo.DataCode;

		Request(3,RequestBaseInfo);
	}
	
	protected void RequestBaseInfo(READ_FUND_BASE_INFO FundBaseInfo)
	{
		REQUEST_SKYENC_FUND_BASE_INFO RequestBaseInfo = new REQUEST_SKYENC_FUND_BASE_INFO();
		RequestBaseInfo.PushFlag 	= FundBaseInfo.PushFlag;
		RequestBaseInfo.InternalID  = FundBaseInfo.InternalID;
		RequestBaseInfo.DataCode	= FundBaseInfo.DataCode;

		Request(4,RequestBaseInfo);
	}
	
	protected void RequestHoldStock(READ_FUND_HOLD_STOCK FundHoldStockInfo)
	{
		// Hold stock also travels as a base info request, under request code 5.
		REQUEST_SKYENC_FUND_BASE_INFO RequestHoldStock = new REQUEST_SKYENC_FUND_BASE_INFO();
		RequestHoldStock.PushFlag 	= FundHoldStockInfo.PushFlag;
		RequestHoldStock.InternalID  = FundHoldStockInfo.InternalID;
		RequestHoldStock.DataCode	= FundHoldStockInfo.DataCode;

		Request(5,RequestHoldStock);
	}
	
	protected void RequestRank(READ_FUND_RANK_INFO FundRankInfo)
	{
		REQUEST_SKYENC_FUND_RANK RequestRankInfo = new REQUEST_SKYENC_FUND_RANK();
		RequestRankInfo.PushFlag  = FundRankInfo.PushFlag;
		RequestRankInfo.DataCode  = FundRankInfo.DataCode;
		RequestRankInfo.Category  = FundRankInfo.Category;

		Request(6,RequestRankInfo);
	}

	protected void RequestFilterData(REQUEST_SKYENC_FUND_FILTER Filter)
	{
		Request(7,Filter);
	}

	protected void RequestRisk(READ_FUND_RISK FundRiskInfo)
	{
		// The DataCode here is the one processReadRisk copied from staticCode.
		REQUEST_SKYENC_FUND_RISK RequestRiskInfo = new REQUEST_SKYENC_FUND_RISK();
		RequestRiskInfo.DataCode = FundRiskInfo.DataCode;
		RequestRiskInfo.PushFlag = FundRiskInfo.PushFlag;
		
		Request(8,RequestRiskInfo);
	}

	protected void RequestPerformanceCompare(READ_FUND_PERFORMANCE_COMPARE FundCompareInfo)
	{
		REQUEST_SKYENC_FUND_PERFORMANCE_COMPARE RequestCompareInfo = new REQUEST_SKYENC_FUND_PERFORMANCE_COMPARE();
		RequestCompareInfo.DataCode  = FundCompareInfo.DataCode;
		RequestCompareInfo.PushFlag  = FundCompareInfo.PushFlag;
		RequestCompareInfo.InternalID = FundCompareInfo.InternalID;
		RequestCompareInfo.DateType = FundCompareInfo.DateType;
		
		Request(10,RequestCompareInfo);
	}

	
	//***************************************************************************
	// function : Service write message.
	//***************************************************************************
    private REQUEST_SKYENC_FUND_STATIC_CODE staticCode = null;
    /**
     * Static, so it is shared by every instance; set when a static code check starts the risk
     * request and cleared by the first risk reply with back flag 1.
     */
    private static boolean riskPending = false;
	
    /**
     * Static and public, so it is set from outside; it makes login drop the stored static code and
     * rebuild the tables.
     */
    public static boolean isGenPreload = false;
    
	@Override
    public void OnWriteData(int iParams,long lParams,Object Params)
    {
		// Bank-rate writes are checked on the raw iParams, with no function code split as in
		// OnReadData.
		if(this.bankRateClient.isBankRateWriteMessage(iParams))
		{
			this.bankRateClient.OnWriteData(iParams,lParams,Params);
			return;
		}
		
    	// Replies that arrive before login are discarded.
    	if(dbAdapter == null)
    	{
    		return;
    	}
    	// lParams carries a back flag for cases 1, 3, 8, 9 and 10 and is narrowed to int; the
    	// other cases ignore it.
    	switch(iParams)
    	{
        	case 1:
    			processMappingTable((SKYDEC_FUND_MAPPING_TABLE)Params,(int)lParams);
        		break;
        	case 2:
    			processDeleteFund((SKYDEC_FUND_LIST)Params);
        		break;
        	case 3:
    			processNPriceInfo((SKYDEC_FUND_NPRICE)Params, (int)lParams);
        		break;
        	case 4:
    			processHPriceInfo((SKYDEC_FUND_HPRICE)Params);
        		break;
        	case 5:
    			processRetInfo((SKYDEC_FUND_RET)Params);
        		break;
        	case 6:
    			processBaseInfoEx((SKYDEC_FUND_BASEINFO_EX)Params);
        		break;
        	case 7:
    			processHoldStock((SKYDEC_FUND_HOLD_STOCK)Params);
        		break;
        	case 8:
    			processRank((SKYDEC_FUND_RANK)Params, (int)lParams);
        		break;
        	case 9:
    			processFilterInfo((SKYDEC_FUND_FILTER)Params, (int)lParams);
        		break;
        	case 10:
    			processRisk((SKYDEC_FUND_RISK)Params, (int)lParams);
        		break;
        	case 11:
    			processStrMapping((SKYDEC_FUND_STR_MAPPING)Params);
        		break;        		
        	case 12:
    			processCompare((SKYDEC_FUND_PERFORMANCE_COMPARE)Params);
				break;
    	}
    }
	
	//***************************************************************************
	// function : Write Data to DB
	//***************************************************************************

	protected void processMappingTable(SKYDEC_FUND_MAPPING_TABLE MappingTable, int backFlag)
	{
		dbAdapter.open();
		// Set only by a full update, and it makes the static code and id size below be written
		// even when unchanged.
		boolean forceUpdate = false;
		// Full update: recreate the tables
		if(MappingTable.UpdateFlag == 0 && backFlag == 0 )
		{
			// UpdateFlag 0 with back flag 0 is a full update: every table is dropped and rebuilt
			// before inserting.
			dbAdapter.DropTable();
			dbAdapter.createTable();
			forceUpdate = true;
		}

		// Update the static code when it changed
		if(MappingTable.StaticCode != 0 && backFlag == 2)
		{
			// The static code is stored only for back flag 2, and the version is set to 1 so the
			// next login's check passes.
			if(MappingTable.StaticCode != this.staticCode.StaticCode || forceUpdate == true)
			{
				this.staticCode.StaticCode = MappingTable.StaticCode;
				this.staticCode.VerSion = 1;
			    dbAdapter.SetStaticCode(this.staticCode);	
			}
		}
		
		// Update the InternalID size when it changed
		if(MappingTable.InternalIDSize != 0)
		{
			// A nonzero id size is stored whenever it differs from the cached one, whatever the
			// back flag.
			if(this.staticCode.InternalIDSize != MappingTable.InternalIDSize || forceUpdate == true)
			{
				// Update FundSize
				this.staticCode.InternalIDSize = MappingTable.InternalIDSize;
				dbAdapter.SetInternalIDSize(this.staticCode);
			}
		}
		
		// The mapping rows are inserted after any rebuild above, so a full update never erases
		// them.
		dbAdapter.InsertMappingTable(MappingTable);
		dbAdapter.close();
		// Notify 2000 with 0 reports new mapping rows; with 1 it reports that a static code check
		// finished.
		if(MappingTable.Count != 0)
		{
			Notify((short)2000,0,null);
		}
		
		// if want to check static code
		if(backFlag == 2)
		{
			Notify((short)2000,1,null);
			
			// get riskDatacode
			riskPending = true;
			// Setting riskPending here lets processRisk send Notify 2013 once the risk reply with
			// back flag 1 arrives.
			READ_FUND_RISK RiskInfo = new READ_FUND_RISK();
			RiskInfo.PushFlag = 1;
			processReadRisk(RiskInfo);
		}
	}
	
	protected void processDeleteFund(SKYDEC_FUND_LIST FundList)
	{
		// An empty list returns without opening the database or notifying.
		if(FundList.Count == 0)
		{
			return;
		}

		dbAdapter.open();
		dbAdapter.DeleteMappingTable(FundList);
		dbAdapter.close();
		
		// A single notification with value 0 covers the whole deleted list.
		Notify((short)2001,0,null);
		FundAndroidAPI.Log("FundDecEnc", "Notify Delete MAPPINGTABLE");
	}

	protected void processNPriceInfo(SKYDEC_FUND_NPRICE FundNPrice, int backFlag)
	{
		// A zero count or zero DataCode means the reply has nothing to store.
		if(FundNPrice.Count == 0 || FundNPrice.DataCode==0)
		{
			return;
		}
		
		// Every write of a coded reply checks DataCode against the same 100000000 limit before
		// writing.
		if(FundNPrice.DataCode > 100000000L)
		{
			FundAndroidAPI.Log("FError","@DecNew Datacode out of range");
			return;
		}
		
		dbAdapter.open();
		dbAdapter.InsertFundNPrice(FundNPrice);
		dbAdapter.close();
		// Each price entry raises its own Notify 2002 carrying that fund's InternalID, so readers
		// reload just the funds that changed.
		for(int i=0;i< FundNPrice.Count ;i++)
		{
			Notify((short)2002,FundNPrice.NPrice_Info[i].InternalID ,null);
			FundAndroidAPI.Log("FundDecEnc", "Notify NewPrice ID=" + FundNPrice.NPrice_Info[i].InternalID);
		}
	}

	protected void processHPriceInfo(SKYDEC_FUND_HPRICE HPrice)
	{
		if(HPrice.Count == 0)
		{
			return;
		}
		
		dbAdapter.open();
		dbAdapter.InsertFundHPrice(HPrice);
		dbAdapter.close();
		// One notification per reply, since a history reply belongs to a single InternalID.
		Notify((short)2003,HPrice.InternalID,null);
		FundAndroidAPI.Log("FundDecEnc", "Notify HistoryPrice ID=" + HPrice.InternalID);
	}
	
	protected void processRetInfo(SKYDEC_FUND_RET RetInfo)
	{
		// Error data
		if(RetInfo.DataCode == 0)
		{
			return;
		}
		// Return info has no count check; a nonzero DataCode within range is enough to store it.
		if(RetInfo.DataCode > 100000000)
		{
			FundAndroidAPI.Log("FError","@DecRet Datacode out of range");
			return;
		}

		dbAdapter.open();
		dbAdapter.InsertFundRet(RetInfo);
		dbAdapter.close();
		Notify((short)2004,RetInfo.InternalID,null);
		FundAndroidAPI.Log("FundDecEnc", "Notify Ret ID=" + RetInfo.InternalID);
	}

	protected void processBaseInfoEx(SKYDEC_FUND_BASEINFO_EX BasInfoEx)
	{
		// Error data
		if(BasInfoEx.DataCode == 0)
		{
			return;
		}
		
		if(BasInfoEx.DataCode > 100000000)
		{
			FundAndroidAPI.Log("FError","@DecBase Datacode out of range");
			return;
		}
		
		dbAdapter.open();
		dbAdapter.InsertBaseInfoEx(BasInfoEx);
		dbAdapter.close();
		Notify((short)2005,BasInfoEx.InternalID,null);
		FundAndroidAPI.Log("FundDecEnc", "Notify BaseInfo ID=" + BasInfoEx.InternalID);
	}
	
	protected void processHoldStock(SKYDEC_FUND_HOLD_STOCK HoldStock)
	{
		if(HoldStock.Count == 0 || HoldStock.DataCode==0)
		{
			return;
		}
		
		if(HoldStock.DataCode > 100000000)
		{
			FundAndroidAPI.Log("FError","@DecHold Datacode out of range");
			return;
		}
		
		dbAdapter.open();
		dbAdapter.InsertHoldStock(HoldStock);
		dbAdapter.close();
		Notify((short)2006,HoldStock.InternalID,null);
		FundAndroidAPI.Log("FundDecEnc", "Notify HoldStock ID=" + HoldStock.InternalID);
	}

	protected void processRank(SKYDEC_FUND_RANK Rank, int backFlag)
	{
		if(Rank.Count == 0 || Rank.DataCode==0 )
		{
			return;
		}
		
		if(Rank.DataCode > 100000000)
		{
			FundAndroidAPI.Log("FError","@DecRank Datacode out of range");
			return;
		}
		
		dbAdapter.open();
		dbAdapter.InsertRank(Rank);
		dbAdapter.close();
		// Rows are stored for every back flag, but readers are told only when the back flag is 1,
		// carrying the rank category.
		if(backFlag == 1)
		{
			Notify((short)2007,Rank.Category,null);
			FundAndroidAPI.Log("FundDecEnc", "Notify Rank ");
		}
		
	}
	
	protected void processFilterInfo(SKYDEC_FUND_FILTER Filter,int backFlgag)
	{
		dbAdapter.open();
		// The filter is stored even when it is empty, and the back flag goes to the adapter along
		// with it.
		dbAdapter.InsertFundFilter(Filter,backFlgag);
		dbAdapter.close();
		if(backFlgag == 1)
		{
			// notify change
			Notify((short)2008,0,null);
			FundAndroidAPI.Log("FundDecEnc", "Notify Filter");
		}
	}
	
	protected void processRisk(SKYDEC_FUND_RISK Risk,int backFlgag)
	{
		if(Risk.DataCode > 100000000)
		{
			FundAndroidAPI.Log("FError","@DecRisk Datacode out of range");
			return;
		}
		// The risk data code is cached before the count check, so even an empty reply updates what
		// processReadRisk sends next.
		staticCode.RiskDataCode = Risk.DataCode;
		
		// Notify 2009 with 0 means rows were stored; with 1 it means the back flag was 1.
		if(Risk.Count != 0)
		{
			dbAdapter.open();
			
			dbAdapter.InsertFundRisk(Risk,backFlgag);
			dbAdapter.close();
			Notify((short)2009,0,null);
		}
		// On a back flag of 1 while a static code check is pending, Notify 2013 is raised once,
		// the flag is cleared, and processReadRisk is called again with PushFlag 0.
		if(backFlgag == 1 )
		{
			Notify((short)2009,1,null);
			FundAndroidAPI.Log("FundDecEnc", "Notify Risk ");
			if(riskPending)
			{
				Notify((short)2013,0,null);
				riskPending = false;
				READ_FUND_RISK RiskInfo = new READ_FUND_RISK();
				RiskInfo.PushFlag = 0;
				processReadRisk(RiskInfo);
			}
		}
		
	}

	protected void processStrMapping(SKYDEC_FUND_STR_MAPPING mapping)
	{
		// A text count of zero or below returns without opening the database.
		if(mapping.TextCount <= 0)
		{
			return;
		}
		
		dbAdapter.open();
		dbAdapter.InsertStrMapping(mapping);
		dbAdapter.close();
	}
	
	protected void processCompare(SKYDEC_FUND_PERFORMANCE_COMPARE compare)
	{
		// Error data
		if(compare.DataCode == 0)
		{
			return;
		}
		dbAdapter.open();
		dbAdapter.InsertCompare(compare);
		dbAdapter.close();
		// Notify 2010 carries the fund's InternalID so only that fund's comparison view reloads.
		Notify((short)2010,compare.InternalID,null);
		
	}

}
