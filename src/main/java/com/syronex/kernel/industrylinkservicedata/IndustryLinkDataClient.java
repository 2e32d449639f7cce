/*
 * Holds the cached industry-classification, petition-buy and industry-category tables and serves
 * them to callers through numbered read and write requests. OnCreate builds the three groups of
 * table helpers over one shared data directory. OnReadData either answers a query from those
 * helpers or drives the load, clear and refresh cycle for a group. OnWriteData receives incoming
 * version codes and table records. New data is staged in temporary code objects and becomes
 * current only when a commit request arrives while no reset is pending, after which the tables are
 * saved and listeners are notified.
 */
package com.syronex.kernel.industrylinkservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.industrylinkservice.REQUEST_INDUSTRY_CATEGORY_LIST;
import com.syronex.kernel.industrylinkservice.REQUEST_INDUSTRY_STATIC_CODE;
import com.syronex.kernel.industrylinkservice.REQUEST_PETITION_BUY_STATIC_CODE;
import com.syronex.kernel.industrylinkservice.WRITE_INDUSTRY_CATEGORY_CODE;
import com.syronex.kernel.industrylinkservice.WRITE_INDUSTRY_CATEGORY_ID;
import com.syronex.kernel.industrylinkservice.WRITE_INDUSTRY_CATEGORY_MAP;
import com.syronex.kernel.industrylinkservice.WRITE_INDUSTRY_CATEGORY_MAP_SEQ;
import com.syronex.kernel.industrylinkservice.WRITE_INDUSTRY_CATEGORY_SEQ;
import com.syronex.kernel.industrylinkservice.WRITE_INDUSTRY_MAIN_NAME;
import com.syronex.kernel.industrylinkservice.WRITE_INDUSTRY_MAIN_SUB_MAP;
import com.syronex.kernel.industrylinkservice.WRITE_INDUSTRY_RSS_URL;
import com.syronex.kernel.industrylinkservice.WRITE_INDUSTRY_STATIC_CODE;
import com.syronex.kernel.industrylinkservice.WRITE_INDUSTRY_SUB_NAME;
import com.syronex.kernel.industrylinkservice.WRITE_INDUSTRY_SUB_STOCK_MAP;
import com.syronex.kernel.industrylinkservice.WRITE_INDUSTRY_VAR_NAME;
import com.syronex.kernel.industrylinkservice.WRITE_INDUSTRY_VAR_SUB_MAP;
import com.syronex.kernel.industrylinkservice.WRITE_PETITION_BUY_MARKET_OVERT;
import com.syronex.kernel.industrylinkservice.WRITE_PETITION_BUY_STATIC_CODE;
import com.syronex.kernel.industrylinkservice.WRITE_PETITION_BUY_STOCK_DATA;
import com.syronex.kernel.serviceapi.INDUSTRY_CATEGORY_LIST;
import com.syronex.kernel.serviceapi.INDUSTRY_CATEGORY_MAP_STOCK_LIST;
import com.syronex.kernel.serviceapi.INDUSTRY_CATEGORY_PATH;
import com.syronex.kernel.serviceapi.INDUSTRY_CATEGORY_STOCK_LIST;
import com.syronex.kernel.serviceapi.INDUSTRY_MAIN_ID;
import com.syronex.kernel.serviceapi.INDUSTRY_MAIN_NAME;
import com.syronex.kernel.serviceapi.INDUSTRY_MAIN_SUB_MAP;
import com.syronex.kernel.serviceapi.INDUSTRY_RSS_URL;
import com.syronex.kernel.serviceapi.INDUSTRY_STOCK_MAIN_MAP;
import com.syronex.kernel.serviceapi.INDUSTRY_SUB_ID;
import com.syronex.kernel.serviceapi.INDUSTRY_SUB_NAME;
import com.syronex.kernel.serviceapi.INDUSTRY_SUB_STOCK_MAP;
import com.syronex.kernel.serviceapi.INDUSTRY_SUB_VAR_MAP;
import com.syronex.kernel.serviceapi.INDUSTRY_VAR_ID;
import com.syronex.kernel.serviceapi.INDUSTRY_VAR_NAME;
import com.syronex.kernel.serviceapi.INDUSTRY_VAR_SUB_MAP;
import com.syronex.kernel.serviceapi.PETITION_BUY_MARKET_LIST;
import com.syronex.kernel.serviceapi.PETITION_BUY_MARKET_NAME;
import com.syronex.kernel.serviceapi.PETITION_BUY_STOCK_DATA;
import com.syronex.kernel.serviceapi.PETITION_BUY_STOCK_DATE_LIST;
import com.syronex.kernel.serviceapi.PETITION_BUY_STOCK_LIST;
import com.syronex.kernel.serviceapi.PETITION_BUY_STOCK_NAME;
import com.syronex.kernel.stockservice.IStockRemoteData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Dispatches requests to five table helpers and keeps, for each of the three data groups, a
 * current version code, a staged version code and flags that track the group's load and refresh
 * state.
 */
public class IndustryLinkDataClient extends BaseDataClient
{
	/**
	 * Directory shared by all helpers. It is set in OnCreate, so every other method depends on
	 * OnCreate having run first.
	 */
	private String dataPath;
	private IndustryLinkName industryName;
	private IndustryLinkMap industryMap;
	private PetitionBuyMarketName petitionBuyMarketName;
	private PetitionBuyStockData petitionBuyStockData;
	private IndustryCategory industryCategory;
	/**
	 * Current industry version code. loadIndustry sends it with each refresh request, and case
	 * 9000 derives the helpers' m_StaticCode from it.
	 */
	public REQUEST_INDUSTRY_STATIC_CODE m_IndustryStaticCode;
	/**
	 * Staging copy filled by processIndustryStaticCode. It is copied into m_IndustryStaticCode on
	 * commit (9000) or right away when UpdateFlag is 0.
	 */
	public REQUEST_INDUSTRY_STATIC_CODE m_IndustryStaticCodeTmp;
	/**
	 * Current market and data codes for the petition-buy group. The staged copy below only
	 * replaces each half once that half is committed by 9100 or 9101.
	 */
	public REQUEST_PETITION_BUY_STATIC_CODE m_PetitionBuyStaticCode;
	public REQUEST_PETITION_BUY_STATIC_CODE m_PetitionBuyStaticCodeTmp;
	/**
	 * Current category codes sent with each category refresh. The Tmp copy keeps the incoming
	 * codes until case 9200 commits them.
	 */
	public REQUEST_INDUSTRY_CATEGORY_LIST m_IndustryCategoryList;
	public REQUEST_INDUSTRY_CATEGORY_LIST m_IndustryCategoryListTmp;
	/**
	 * True once a group's load method has issued its refresh request. Later read requests such as
	 * 9999 re-request only the groups whose flag is set, and 9198 or 9298 clears the flag.
	 */
	private boolean industryRequested;
	private boolean petitionBuyRequested;
	private boolean industryCategoryRequested;	
	/**
	 * Set by the staging reset cases (9001, 9102, 9201) and cleared only by the matching clear
	 * method. While set, the commit cases skip promoting staged codes, saving and notifying.
	 */
	private boolean industryCodePending;
	private boolean petitionBuyCodePending;
	private boolean industryCategoryPending;
	/**
	 * Guards each helper's Load call so that file data is read from disk at most once, no matter
	 * how many times the group is refreshed.
	 */
	private boolean industryLoaded;
	private boolean petitionBuyLoaded;
	private boolean industryCategoryLoaded;
	/**
	 * The petition-buy commit needs both halves. Each flag turns true when its code is committed
	 * or arrives as 0, and turns false when a new nonzero code is staged.
	 */
	private boolean petitionBuyMarketReceived;
	private boolean petitionBuyDataReceived;
	
	/**
	 * Creates empty current and staging code objects and starts every flag false, so the first
	 * load of each group asks for data with the code fields left as their constructors set them.
	 */
	public IndustryLinkDataClient()  {
		
		m_IndustryStaticCode=new REQUEST_INDUSTRY_STATIC_CODE();
		m_IndustryStaticCodeTmp=new REQUEST_INDUSTRY_STATIC_CODE();	
		m_PetitionBuyStaticCode=new REQUEST_PETITION_BUY_STATIC_CODE();
		m_PetitionBuyStaticCodeTmp=new REQUEST_PETITION_BUY_STATIC_CODE();	
		m_IndustryCategoryList=new REQUEST_INDUSTRY_CATEGORY_LIST();
		m_IndustryCategoryListTmp=new REQUEST_INDUSTRY_CATEGORY_LIST();
		industryRequested=false;
		petitionBuyRequested=false;
		industryCategoryRequested=false;
		industryCodePending=false;
		petitionBuyCodePending=false;
		industryCategoryPending=false;
		industryLoaded=false;
		petitionBuyLoaded=false;
		industryCategoryLoaded=false;
		petitionBuyMarketReceived=false;
		petitionBuyDataReceived=false;
	}

	/**
	 * Creates the data directory and the helpers that work on it. Each helper receives this client
	 * plus the same path twice.
	 */
	@Override
	public void OnCreate(int paraID)
	{
		String AppName = IndustryLinkAndroidAPI.getPackageName(this);
		// The path has no leading slash, so it resolves against the process working directory.
		// Each helper reads and writes under this folder.
		dataPath="data/data/"+AppName+"/files/Service27";
		File Path=new File(dataPath);
		// mkdir creates only the last path element and returns false if it already exists. The
		// result is ignored, so an existing folder is reused.
		Path.mkdir();
		
		industryName= new IndustryLinkName(this,dataPath,dataPath);
		if(industryName==null)
		{
			return;
		}
		industryMap=new IndustryLinkMap(this,dataPath,dataPath);
		if(industryMap==null)
		{
			return;
		}
		petitionBuyMarketName= new PetitionBuyMarketName(this,dataPath,dataPath);
		if(petitionBuyMarketName==null)
		{
			return;
		}
		petitionBuyStockData= new PetitionBuyStockData(this,dataPath,dataPath);
		if(petitionBuyStockData==null)
		{
			return;
		}
		industryCategory = new IndustryCategory(this,dataPath,dataPath);
		if(industryCategory==null)
		{
			return;
		}		
	}

	@Override
	public void OnReadData(int paraAPID,Object paraData)
	{
		// high byte selects local (0) or remote service, low 24 bits carry the API id
		int nServiceIndex=paraAPID>>24;
		// Example: paraAPID 0x01000401 gives service index 1 from the shift and API id 0x401,
		// which is 1025, after masking. Only service index 0 passes the request object directly;
		// any other index passes a remote interface.
		paraAPID=paraAPID&0x00FFFFFF;
		switch(paraAPID)
		{
		// Cases 9190, 9290 and 9490 wipe a group's codes and tables. They reload only if the group
		// had already been requested, so a group nobody asked for stays empty after a reset.
		case 9190:	
			clearIndustry();
			if(industryRequested)
			{
				loadIndustry();
			}
			break;
		case 9290:	
			clearPetitionBuy();
			if(petitionBuyRequested)
			{
				loadPetitionBuy();
			}
			break;
		case 9490:	
			clearIndustryCategory();
			if(industryCategoryRequested)
			{
				loadIndustryCategory();
			}
			break;
		case 9491:	
			saveIndustryCategory();
			break;
		// Stops the group from being re-requested by 9999. The tables already loaded stay in
		// memory.
		case 9198:	
			industryRequested=false;
			break;
		case 9298:	
			petitionBuyRequested=false;
			break;
		// Re-sends the refresh request for every group that was requested before, each with its
		// current code.
		case 9999:	
			if(industryRequested)
			{
				loadIndustry();
			}
			if(petitionBuyRequested)
			{
				loadPetitionBuy();
			}
			if(industryCategoryRequested)
			{
				loadIndustryCategory();
			}
			break;
		// If the industry group was already requested, the caller is told right away with notify
		// 1091. Otherwise a load starts, and 1091 follows from case 9000 once the data is
		// committed.
		case 9199:
			if(industryRequested)
			{
				Notify((short)1091,0,null);
			}
			else
			{
				loadIndustry();
			}
			break;
		case 9299:
			if(petitionBuyRequested)
			{
				Notify((short)1092,0,null);
			}
			else
			{
				loadPetitionBuy();
			}
			break;
		// Unlike 9499, this starts a category load only when none was requested and sends no
		// notification if one already was.
		case 9498:
			if(!industryCategoryRequested)
			{
				loadIndustryCategory();
			}
			break;
		case 9499:
			if(!industryCategoryRequested)
			{
				loadIndustryCategory();
			}
			else
			{
				Notify((short)1093,0,null);
			}
			break;
		// Pattern used by every query case below. For index 0, the helper fills the caller's
		// object in place. Otherwise, the remote interface creates a fresh object from an empty
		// template, the helper fills it, and marshallData returns it, so marshalling must come
		// after the fill.
		case 1020:
			if(nServiceIndex==0)
			{
				industryMap.GetIndustryMainSubMap((INDUSTRY_MAIN_SUB_MAP)paraData);
			}
			else
			{
				IStockRemoteData paraInterface=(IStockRemoteData)paraData;
				INDUSTRY_MAIN_SUB_MAP paraServiceData=(INDUSTRY_MAIN_SUB_MAP)paraInterface.CreateIStockData(new INDUSTRY_MAIN_SUB_MAP());
				industryMap.GetIndustryMainSubMap(paraServiceData);
				paraInterface.marshallData(paraServiceData);
			}
			break;
		case 1021:
			if(nServiceIndex==0)
			{
				industryMap.GetIndustrySubStockMap((INDUSTRY_SUB_STOCK_MAP)paraData);
			}
			else
			{
				IStockRemoteData paraInterface=(IStockRemoteData)paraData;
				INDUSTRY_SUB_STOCK_MAP paraServiceData=(INDUSTRY_SUB_STOCK_MAP)paraInterface.CreateIStockData(new INDUSTRY_SUB_STOCK_MAP());
				industryMap.GetIndustrySubStockMap(paraServiceData);
				paraInterface.marshallData(paraServiceData);
			}
			break;
		case 1022:
			if(nServiceIndex==0)
			{
				industryMap.GetIndustryVarSubMap((INDUSTRY_VAR_SUB_MAP)paraData);
			}
			else
			{
				IStockRemoteData paraInterface=(IStockRemoteData)paraData;
				INDUSTRY_VAR_SUB_MAP paraServiceData=(INDUSTRY_VAR_SUB_MAP)paraInterface.CreateIStockData(new INDUSTRY_VAR_SUB_MAP());
				industryMap.GetIndustryVarSubMap(paraServiceData);
				paraInterface.marshallData(paraServiceData);
			}
			break;
		case 1023:
			if(nServiceIndex==0)
			{
				industryMap.GetIndustryStockMainMap((INDUSTRY_STOCK_MAIN_MAP)paraData);
			}
			else
			{
				IStockRemoteData paraInterface=(IStockRemoteData)paraData;
				INDUSTRY_STOCK_MAIN_MAP paraServiceData=(INDUSTRY_STOCK_MAIN_MAP)paraInterface.CreateIStockData(new INDUSTRY_STOCK_MAIN_MAP());
				industryMap.GetIndustryStockMainMap(paraServiceData);
				paraInterface.marshallData(paraServiceData);
			}
			break;
		case 1024:
			if(nServiceIndex==0)
			{
				industryMap.GetIndustrySubVarMap((INDUSTRY_SUB_VAR_MAP)paraData);
			}
			else
			{
				IStockRemoteData paraInterface=(IStockRemoteData)paraData;
				INDUSTRY_SUB_VAR_MAP paraServiceData=(INDUSTRY_SUB_VAR_MAP)paraInterface.CreateIStockData(new INDUSTRY_SUB_VAR_MAP());
				industryMap.GetIndustrySubVarMap(paraServiceData);
				paraInterface.marshallData(paraServiceData);
			}
			break;
		case 1025:
			if(nServiceIndex==0)
			{
				industryMap.GetIndustryRssUrl((INDUSTRY_RSS_URL)paraData);
				// After the lookup, a set Supply flag triggers Request(1,null). In the remote
				// branch, this request goes out before the result is marshalled back.
				if(((INDUSTRY_RSS_URL)paraData).Supply)
				{
					Request(1,null);
				}
			}
			else
			{
				IStockRemoteData paraInterface=(IStockRemoteData)paraData;
				INDUSTRY_RSS_URL paraServiceData=(INDUSTRY_RSS_URL)paraInterface.CreateIStockData(new INDUSTRY_RSS_URL());
				industryMap.GetIndustryRssUrl(paraServiceData);
				if(paraServiceData.Supply)
				{
					Request(1,null);
				}
				paraInterface.marshallData(paraServiceData);
			}
			break;
		case 1001:	
			if(nServiceIndex==0)
			{
				industryName.GetIndustryMainName((INDUSTRY_MAIN_NAME)paraData);
			}
			else
			{
				IStockRemoteData paraInterface=(IStockRemoteData)paraData;
				INDUSTRY_MAIN_NAME paraServiceData=(INDUSTRY_MAIN_NAME)paraInterface.CreateIStockData(new INDUSTRY_MAIN_NAME());
				industryName.GetIndustryMainName(paraServiceData);
				paraInterface.marshallData(paraServiceData);
			}
			break;	
		case 1002:	
			if(nServiceIndex==0)
			{
				industryName.GetIndustrySubName((INDUSTRY_SUB_NAME)paraData);
			}
			else
			{
				IStockRemoteData paraInterface=(IStockRemoteData)paraData;
				INDUSTRY_SUB_NAME paraServiceData=(INDUSTRY_SUB_NAME)paraInterface.CreateIStockData(new INDUSTRY_SUB_NAME());
				industryName.GetIndustrySubName(paraServiceData);
				paraInterface.marshallData(paraServiceData);
			}
			break;	
		case 1003:	
			if(nServiceIndex==0)
			{
				industryName.GetIndustryVarName((INDUSTRY_VAR_NAME)paraData);
			}
			else
			{
				IStockRemoteData paraInterface=(IStockRemoteData)paraData;
				INDUSTRY_VAR_NAME paraServiceData=(INDUSTRY_VAR_NAME)paraInterface.CreateIStockData(new INDUSTRY_VAR_NAME());
				industryName.GetIndustryVarName(paraServiceData);
				paraInterface.marshallData(paraServiceData);
			}
			break;
		case 1010:	
			if(nServiceIndex==0)
			{
				industryName.GetIndustryMainID((INDUSTRY_MAIN_ID)paraData);
			}
			else
			{
				IStockRemoteData paraInterface=(IStockRemoteData)paraData;
				INDUSTRY_MAIN_ID paraServiceData=(INDUSTRY_MAIN_ID)paraInterface.CreateIStockData(new INDUSTRY_MAIN_ID());
				industryName.GetIndustryMainID(paraServiceData);
				paraInterface.marshallData(paraServiceData);
			}
			break;	
		case 1011:	
			if(nServiceIndex==0)
			{
				industryName.GetIndustrySubID((INDUSTRY_SUB_ID)paraData);
			}
			else
			{
				IStockRemoteData paraInterface=(IStockRemoteData)paraData;
				INDUSTRY_SUB_ID paraServiceData=(INDUSTRY_SUB_ID)paraInterface.CreateIStockData(new INDUSTRY_SUB_ID());
				industryName.GetIndustrySubID(paraServiceData);
				paraInterface.marshallData(paraServiceData);
			}
			break;	
		case 1012:
			if(nServiceIndex==0)
			{
				industryName.GetIndustryVarID((INDUSTRY_VAR_ID)paraData);
			}
			else
			{
				IStockRemoteData paraInterface=(IStockRemoteData)paraData;
				INDUSTRY_VAR_ID paraServiceData=(INDUSTRY_VAR_ID)paraInterface.CreateIStockData(new INDUSTRY_VAR_ID());
				industryName.GetIndustryVarID(paraServiceData);
				paraInterface.marshallData(paraServiceData);
			}
			break;	
		case 2001:	
			if(nServiceIndex==0)
			{
				petitionBuyMarketName.GetPetitionBuyMarketList((PETITION_BUY_MARKET_LIST)paraData);
			}
			else
			{
				IStockRemoteData paraInterface=(IStockRemoteData)paraData;
				PETITION_BUY_MARKET_LIST paraServiceData=(PETITION_BUY_MARKET_LIST)paraInterface.CreateIStockData(new PETITION_BUY_MARKET_LIST());
				petitionBuyMarketName.GetPetitionBuyMarketList(paraServiceData);
				paraInterface.marshallData(paraServiceData);
			}
			break;
		case 2002:	
			if(nServiceIndex==0)
			{
				petitionBuyMarketName.GetPetitionBuyMarketName((PETITION_BUY_MARKET_NAME)paraData);
			}
			else
			{
				IStockRemoteData paraInterface=(IStockRemoteData)paraData;
				PETITION_BUY_MARKET_NAME paraServiceData=(PETITION_BUY_MARKET_NAME)paraInterface.CreateIStockData(new PETITION_BUY_MARKET_NAME());
				petitionBuyMarketName.GetPetitionBuyMarketName(paraServiceData);
				paraInterface.marshallData(paraServiceData);
			}
			break;
		case 2003:	
			if(nServiceIndex==0)
			{
				petitionBuyStockData.GetPetitionBuyStockList((PETITION_BUY_STOCK_LIST)paraData);
			}
			else
			{
				IStockRemoteData paraInterface=(IStockRemoteData)paraData;
				PETITION_BUY_STOCK_LIST paraServiceData=(PETITION_BUY_STOCK_LIST)paraInterface.CreateIStockData(new PETITION_BUY_STOCK_LIST());
				petitionBuyStockData.GetPetitionBuyStockList(paraServiceData);
				paraInterface.marshallData(paraServiceData);
			}
			break;		
		case 2004:	
			if(nServiceIndex==0)
			{
				petitionBuyStockData.GetPetitionBuyStockDateList((PETITION_BUY_STOCK_DATE_LIST)paraData);
			}
			else
			{
				IStockRemoteData paraInterface=(IStockRemoteData)paraData;
				PETITION_BUY_STOCK_DATE_LIST paraServiceData=(PETITION_BUY_STOCK_DATE_LIST)paraInterface.CreateIStockData(new PETITION_BUY_STOCK_DATE_LIST());
				petitionBuyStockData.GetPetitionBuyStockDateList(paraServiceData);
				paraInterface.marshallData(paraServiceData);
			}
			break;	
		case 2005:	
			if(nServiceIndex==0)
			{
				petitionBuyStockData.GetPetitionBuyStockName((PETITION_BUY_STOCK_NAME)paraData);
			}
			else
			{
				IStockRemoteData paraInterface=(IStockRemoteData)paraData;
				PETITION_BUY_STOCK_NAME paraServiceData=(PETITION_BUY_STOCK_NAME)paraInterface.CreateIStockData(new PETITION_BUY_STOCK_NAME());
				petitionBuyStockData.GetPetitionBuyStockName(paraServiceData);
				paraInterface.marshallData(paraServiceData);
			}
			break;	
		case 2006:	
			if(nServiceIndex==0)
			{
				petitionBuyStockData.GetPetitionBuyStockData((PETITION_BUY_STOCK_DATA)paraData);
			}
			else
			{
				IStockRemoteData paraInterface=(IStockRemoteData)paraData;
				PETITION_BUY_STOCK_DATA paraServiceData=(PETITION_BUY_STOCK_DATA)paraInterface.CreateIStockData(new PETITION_BUY_STOCK_DATA());
				petitionBuyStockData.GetPetitionBuyStockData(paraServiceData);
				paraInterface.marshallData(paraServiceData);
			}
			break;	
		case 4001:	
			if(nServiceIndex==0)
			{
				industryCategory.GetIndustryCategoryList((INDUSTRY_CATEGORY_LIST)paraData);
			}
			else
			{
				IStockRemoteData paraInterface=(IStockRemoteData)paraData;
				INDUSTRY_CATEGORY_LIST paraServiceData=(INDUSTRY_CATEGORY_LIST)paraInterface.CreateIStockData(new INDUSTRY_CATEGORY_LIST());
				industryCategory.GetIndustryCategoryList(paraServiceData);
				paraInterface.marshallData(paraServiceData);
			}
			break;		
		case 4002:	
			if(nServiceIndex==0)
			{
				industryCategory.GetIndustryCategoryPath((INDUSTRY_CATEGORY_PATH)paraData);
			}
			else
			{
				IStockRemoteData paraInterface=(IStockRemoteData)paraData;
				INDUSTRY_CATEGORY_PATH paraServiceData=(INDUSTRY_CATEGORY_PATH)paraInterface.CreateIStockData(new INDUSTRY_CATEGORY_PATH());
				industryCategory.GetIndustryCategoryPath(paraServiceData);
				paraInterface.marshallData(paraServiceData);
			}
			break;	
		case 4101:	
			if(nServiceIndex==0)
			{
				industryCategory.GetIndustryCategoryStockList((INDUSTRY_CATEGORY_STOCK_LIST)paraData);
			}
			else
			{
				IStockRemoteData paraInterface=(IStockRemoteData)paraData;
				INDUSTRY_CATEGORY_STOCK_LIST paraServiceData=(INDUSTRY_CATEGORY_STOCK_LIST)paraInterface.CreateIStockData(new INDUSTRY_CATEGORY_STOCK_LIST());
				industryCategory.GetIndustryCategoryStockList(paraServiceData);
				paraInterface.marshallData(paraServiceData);
			}
			break;		
		case 4102:	
			if(nServiceIndex==0)
			{
				industryCategory.GetIndustryCategoryMapStockList((INDUSTRY_CATEGORY_MAP_STOCK_LIST)paraData);
			}
			else
			{
				IStockRemoteData paraInterface=(IStockRemoteData)paraData;
				INDUSTRY_CATEGORY_MAP_STOCK_LIST paraServiceData=(INDUSTRY_CATEGORY_MAP_STOCK_LIST)paraInterface.CreateIStockData(new INDUSTRY_CATEGORY_MAP_STOCK_LIST());
				industryCategory.GetIndustryCategoryMapStockList(paraServiceData);
				paraInterface.marshallData(paraServiceData);
			}
			break;		
		}
	}

	/**
	 * Reads the name and map files only on the first call. Every call then asks for fresh data,
	 * passing the current code so the source can tell which version is already held. It always
	 * returns true.
	 */
	private boolean loadIndustry()
	{
		if(!industryLoaded)
		{
			industryName.LoadIndustryData();
			industryMap.LoadIndustryData();
			industryLoaded=true;
		}	
		Request(0,m_IndustryStaticCode);
		industryRequested=true;
		return true;
	}

	/**
	 * Clears the pending flag so a later 9000 can commit again. It also zeroes both codes, so the
	 * next request carries zeros, and empties the name and map tables.
	 */
	private boolean clearIndustry()
	{
		industryCodePending=false;
		m_IndustryStaticCode.Year=0;
		m_IndustryStaticCode.Month=0;
		m_IndustryStaticCode.Day=0;
		m_IndustryStaticCode.Version=0;			
		m_IndustryStaticCodeTmp.Year=0;
		m_IndustryStaticCodeTmp.Month=0;
		m_IndustryStaticCodeTmp.Day=0;
		m_IndustryStaticCodeTmp.Version=0;			
		industryName.ClearIndustryData();
		industryMap.ClearIndustryData();
		if(industryName.m_StaticCode!=industryMap.m_StaticCode)
		{
			m_IndustryStaticCode.Year=0;
			m_IndustryStaticCode.Month=0;
			m_IndustryStaticCode.Day=0;
			m_IndustryStaticCode.Version=0;			
			m_IndustryStaticCodeTmp.Year=0;
			m_IndustryStaticCodeTmp.Month=0;
			m_IndustryStaticCodeTmp.Day=0;
			m_IndustryStaticCodeTmp.Version=0;		
		}
		return true;
	}

	/**
	 * Same pattern as loadIndustry, using the market-name and stock-data helpers and request 49
	 * with the petition-buy code pair.
	 */
	private boolean loadPetitionBuy()
	{
		if(!petitionBuyLoaded)
		{
			petitionBuyMarketName.LoadPetitionBuyData();
			petitionBuyStockData.LoadPetitionBuyData();
			petitionBuyLoaded=true;
		}	
		Request(49,m_PetitionBuyStaticCode);
		petitionBuyRequested=true;
		return true;
	}

	/**
	 * Zeroes the current and staged market and data codes, clears the pending flag and empties
	 * both petition-buy tables. The received flags are left unchanged.
	 */
	private boolean clearPetitionBuy()
	{
		petitionBuyCodePending=false;
		m_PetitionBuyStaticCode.MarketCode=0;
		m_PetitionBuyStaticCode.DataCode=0;			
		m_PetitionBuyStaticCodeTmp.MarketCode=0;
		m_PetitionBuyStaticCodeTmp.DataCode=0;			
		petitionBuyMarketName.ClearPetitionBuyData();
		petitionBuyStockData.ClearPetitionBuyData();
		return true;
	}

	/**
	 * Loads the category file data once, then always requests category data with the current
	 * category codes.
	 */
	private boolean loadIndustryCategory()
	{
		if(!industryCategoryLoaded)
		{
			industryCategory.LoadIndustryCategoryData();
			industryCategoryLoaded=true;
		}	
		Request(65,m_IndustryCategoryList);
		industryCategoryRequested=true;
		return true;
	}

	/**
	 * Writes the category stock data only after a load has happened, so a save request before any
	 * load does nothing.
	 */
	private boolean saveIndustryCategory()
	{
		if(industryCategoryLoaded)
		{
			industryCategory.SaveIndustryCategoryStockData();
		}	
		return true;
	}

	/**
	 * Resets both category codes and both category tables. This clears the pending flag so a later
	 * 9200 can commit.
	 */
	private boolean clearIndustryCategory()
	{
		industryCategoryPending=false;
		m_IndustryCategoryList.DataCode=0;
		m_IndustryCategoryList.StockDataCode=0;			
		m_IndustryCategoryListTmp.DataCode=0;
		m_IndustryCategoryListTmp.StockDataCode=0;			
		industryCategory.ClearIndustryCategoryData();
		industryCategory.ClearIndustryCategoryStockData();
		return true;
	}

	/**
	 * Routes incoming writes. Code records (1000, 3000, 4000) stage versions, record cases fill
	 * helper tables, and the 9xxx cases mark the start (reset) or end (commit) of a transfer. The
	 * commit cases honour the pending flags.
	 */
	@Override
	public void OnWriteData(int paraAPID,long Status,Object paraData)
	{
		switch(paraAPID)
		{
		// The API ids here overlap with those in OnReadData, but they name write operations. Case
		// 1001 here, for example, is a name write and not a name query.
		case 1000:
			processIndustryStaticCode((WRITE_INDUSTRY_STATIC_CODE)paraData);
			break;
		case 3000:
			processPetitionBuyStaticCode((WRITE_PETITION_BUY_STATIC_CODE)paraData);
			break;			
		case 4000:
			processIndustryCategoryCode((WRITE_INDUSTRY_CATEGORY_CODE)paraData);
			break;			
		// A record with NameLength 0 also removes that ID from the map tables, so the maps keep no
		// references to the removed name. Cases 1002 and 1003 do the same for sub IDs and var IDs.
		case 1001:
			industryName.processIndustryMainName((WRITE_INDUSTRY_MAIN_NAME)paraData);
			if(((WRITE_INDUSTRY_MAIN_NAME)paraData).NameLength==0)
			{
				industryMap.deleteMainID(((WRITE_INDUSTRY_MAIN_NAME)paraData).MainID);
			}
			break;	
		case 1002:
			industryName.processIndustrySubName((WRITE_INDUSTRY_SUB_NAME)paraData);
			if(((WRITE_INDUSTRY_SUB_NAME)paraData).NameLength==0)
			{
				industryMap.deleteSubID(((WRITE_INDUSTRY_SUB_NAME)paraData).SubID);
			}
			break;	
		case 1003:
			industryName.processIndustryVarName((WRITE_INDUSTRY_VAR_NAME)paraData);
			if(((WRITE_INDUSTRY_VAR_NAME)paraData).NameLength==0)
			{
				industryMap.deleteVarID(((WRITE_INDUSTRY_VAR_NAME)paraData).VarID);
			}
			break;	
		case 2000:
			industryMap.processIndustryMainSubMap((WRITE_INDUSTRY_MAIN_SUB_MAP)paraData);
			break;	
		case 2001:
			industryMap.processIndustrySubStockMap((WRITE_INDUSTRY_SUB_STOCK_MAP)paraData);
			break;	
		case 2002:
			industryMap.processIndustryVarSubMap((WRITE_INDUSTRY_VAR_SUB_MAP)paraData);
			break;	
		// After the RSS URL is stored, listeners get notify 1090 with the record's MainID as the
		// status.
		case 2003:
			industryMap.processIndustryRssUrl((WRITE_INDUSTRY_RSS_URL)paraData);
			Notify((short)1090,((WRITE_INDUSTRY_RSS_URL)paraData).MainID,null);
			break;				
		case 3001:
			petitionBuyMarketName.processPetitionBuyMarketOvert((WRITE_PETITION_BUY_MARKET_OVERT)paraData);
			break;
		case 3002:
			petitionBuyStockData.processPetitionBuyStockData((WRITE_PETITION_BUY_STOCK_DATA)paraData);
			break;			
		case 4001:	
			industryCategory.processIndustryCategoryID((WRITE_INDUSTRY_CATEGORY_ID)paraData);
			break;
		case 4002:	
			industryCategory.processIndustryCategoryMap((WRITE_INDUSTRY_CATEGORY_MAP)paraData);
			break;
		// Notify 1094 (or 1096 for map sequences in case 4004) fires only on the record whose
		// EndFlag is set, after that record has been processed.
		case 4003:	
			industryCategory.processIndustryCategorySeq((WRITE_INDUSTRY_CATEGORY_SEQ)paraData);
			if(((WRITE_INDUSTRY_CATEGORY_SEQ)paraData).EndFlag)
			{
				Notify((short)1094,0,null);	
			}
			break;
		case 4004:	
			industryCategory.processIndustryCategoryMapSeq((WRITE_INDUSTRY_CATEGORY_MAP_SEQ)paraData);
			if(((WRITE_INDUSTRY_CATEGORY_MAP_SEQ)paraData).EndFlag)
			{
				Notify((short)1096,0,null);	
			}
			break;			
		// Commit for the industry group: it promotes the staged code, stamps both helpers with the
		// same numeric code, saves both and notifies 1091. It is ignored while a reset is pending.
		case 9000:	
			if(!industryCodePending)
			{
				m_IndustryStaticCode.Year=m_IndustryStaticCodeTmp.Year;
				m_IndustryStaticCode.Month=m_IndustryStaticCodeTmp.Month;
				m_IndustryStaticCode.Day=m_IndustryStaticCodeTmp.Day;
				m_IndustryStaticCode.Version=m_IndustryStaticCodeTmp.Version;
				// Packs the code into one long value. Example: Year 1, Month 2, Day 3, Version 4
				// gives 1000000 + 20000 + 300 + 4 = 1020304. Month, Day and Version keep separate
				// digits only while each is below 100.
				industryName.m_StaticCode=m_IndustryStaticCode.Year*1000000L+m_IndustryStaticCode.Month*10000L+
				m_IndustryStaticCode.Day*100L+m_IndustryStaticCode.Version;
				industryMap.m_StaticCode=m_IndustryStaticCode.Year*1000000L+m_IndustryStaticCode.Month*10000L+
				m_IndustryStaticCode.Day*100L+m_IndustryStaticCode.Version;			
				industryName.SaveIndustryData();
				industryMap.SaveIndustryData();		
				Notify((short)1091,0,null);	
			}
			break;
		// Starts a new transfer. It drops the helpers' temporary data and the staged code, and
		// sets pending so that 9000 is ignored until clearIndustry runs.
		case 9001:	
			industryName.ClearIndustryTmpData();
			industryMap.ClearIndustryTmpData();
			m_IndustryStaticCodeTmp.Year=0;
			m_IndustryStaticCodeTmp.Month=0;
			m_IndustryStaticCodeTmp.Day=0;
			m_IndustryStaticCodeTmp.Version=0;
			industryCodePending=true;
			break;
		// Commits the market half. The tables are saved, and 1092 is sent, only when the data half
		// is also marked received. Either 9100 or 9101 may come last.
		case 9100:	
			if(!petitionBuyCodePending)
			{
				m_PetitionBuyStaticCode.MarketCode=m_PetitionBuyStaticCodeTmp.MarketCode;
				petitionBuyMarketReceived=true;
				// The market flag was just set true, so this test depends on the data flag alone.
				if(petitionBuyMarketReceived&&petitionBuyDataReceived)
				{
					petitionBuyMarketName.SavePetitionBuyData();
					petitionBuyStockData.SavePetitionBuyData();
					Notify((short)1092,0,null);	
				}
			}
			break;
		case 9101:	
			if(!petitionBuyCodePending)
			{
				m_PetitionBuyStaticCode.DataCode=m_PetitionBuyStaticCodeTmp.DataCode;
				petitionBuyDataReceived=true;
				if(petitionBuyMarketReceived&&petitionBuyDataReceived)
				{
					petitionBuyMarketName.SavePetitionBuyData();
					petitionBuyStockData.SavePetitionBuyData();
					Notify((short)1092,0,null);	
				}
			}
			break;
		// Resets petition-buy staging and blocks both half-commits until clearPetitionBuy clears
		// the pending flag.
		case 9102:	
			petitionBuyMarketName.ClearPetitionBuyTmpData();
			petitionBuyStockData.ClearPetitionBuyTmpData();
			m_PetitionBuyStaticCodeTmp.MarketCode=0;
			m_PetitionBuyStaticCodeTmp.DataCode=0;
			petitionBuyCodePending=true;
			break;
		// Promotes both staged category codes at once, saves the category data and notifies 1093.
		// It is skipped while a reset is pending.
		case 9200:	
			if(!industryCategoryPending)
			{
				m_IndustryCategoryList.DataCode=m_IndustryCategoryListTmp.DataCode;
				m_IndustryCategoryList.StockDataCode=m_IndustryCategoryListTmp.StockDataCode;
				industryCategory.SaveIndustryCategoryData();		
				Notify((short)1093,0,null);	
			}
			break;
		// Drops temporary category data and staged codes and sets pending, which blocks 9200 until
		// clearIndustryCategory runs.
		case 9201:	
			industryCategory.ClearIndustryTmpData();
			m_IndustryCategoryListTmp.DataCode=0;
			m_IndustryCategoryListTmp.StockDataCode=0;
			industryCategoryPending=true;
			break;
		}
	}

	/**
	 * Always stages the incoming code. UpdateFlag 0 also makes it current at once. UpdateFlag 1
	 * drops the helpers' temporary data and leaves the current code for a later 9000 commit. Any
	 * other flag value only stages.
	 */
	private void processIndustryStaticCode(WRITE_INDUSTRY_STATIC_CODE paraData)
	{
		m_IndustryStaticCodeTmp.Year=paraData.Year;
		m_IndustryStaticCodeTmp.Month=paraData.Month;
		m_IndustryStaticCodeTmp.Day=paraData.Day;
		m_IndustryStaticCodeTmp.Version=paraData.Version;
		if(paraData.UpdateFlag==0)
		{
			m_IndustryStaticCode.Year=m_IndustryStaticCodeTmp.Year;
			m_IndustryStaticCode.Month=m_IndustryStaticCodeTmp.Month;
			m_IndustryStaticCode.Day=m_IndustryStaticCodeTmp.Day;
			m_IndustryStaticCode.Version=m_IndustryStaticCodeTmp.Version;
		}
		else if(paraData.UpdateFlag==1)
		{
			industryName.ClearIndustryTmpData();
			industryMap.ClearIndustryTmpData();
		}
	}

	/**
	 * Each half is handled only when its flag is set. A zero code marks that half as received with
	 * nothing to fetch. A nonzero code marks it as outstanding.
	 */
	private void processPetitionBuyStaticCode(WRITE_PETITION_BUY_STATIC_CODE paraData)
	{
		if(paraData.MarketFlag)
		{
			if(paraData.MarketCode==0)
			{
				petitionBuyMarketReceived=true;
			}
			else
			{
				petitionBuyMarketReceived=false;
				// The temporary table is cleared only when the staged code changes. If the same
				// code is sent again, data already staged for that code is kept.
				if(m_PetitionBuyStaticCodeTmp.MarketCode!=paraData.MarketCode)
				{
					petitionBuyMarketName.ClearPetitionBuyTmpData();
					m_PetitionBuyStaticCodeTmp.MarketCode=paraData.MarketCode;
				}
			}
		}
		if(paraData.DataFlag)
		{
			if(paraData.DataCode==0)
			{
				petitionBuyDataReceived=true;
			}
			else
			{
				petitionBuyDataReceived=false;
				if(m_PetitionBuyStaticCodeTmp.DataCode!=paraData.DataCode)
				{
					petitionBuyStockData.ClearPetitionBuyTmpData();
					m_PetitionBuyStaticCodeTmp.DataCode=paraData.DataCode;
				}
			}
		}
	}

	/**
	 * A DataCode of 0 or one equal to the current code means no category transfer is needed, so
	 * 1093 is sent at once. A different code is staged, and the temporary and current category
	 * tables are cleared to receive the new data.
	 */
	private void processIndustryCategoryCode(WRITE_INDUSTRY_CATEGORY_CODE paraData)
	{
		if(paraData.DataCode==0)
		{
			Notify((short)1093,0,null);	
		}
		else if(m_IndustryCategoryList.DataCode==paraData.DataCode)
		{
			Notify((short)1093,0,null);	
		}
		else if(m_IndustryCategoryList.DataCode!=paraData.DataCode)
		{
			m_IndustryCategoryListTmp.DataCode=paraData.DataCode;
			industryCategory.ClearIndustryTmpData();
			industryCategory.ClearIndustryCategoryData();
		}
		// The stock part is handled separately and sends no notification. Only a nonzero code that
		// differs from the current one is staged, and only then is the category stock data
		// cleared.
		if(paraData.StockDataCode==0)
		{
		}
		else if(m_IndustryCategoryList.StockDataCode==paraData.StockDataCode)
		{
		}
		else if(m_IndustryCategoryList.StockDataCode!=paraData.StockDataCode)
		{
			m_IndustryCategoryListTmp.StockDataCode=paraData.StockDataCode;
			industryCategory.ClearIndustryCategoryStockData();
		}
	}

	/**
	 * Returns the index of the first zero char, or buf.length if there is none. Example:
	 * {'a','b',0,'c'} gives 2. A null array throws NullPointerException.
	 */
	public static int strlen( char[] buf)
	{
		int i=0;
		while (i<buf.length)
		{
			if(buf[i]==0) break;
			i++;
		}
		return i;
	}
	   
    /**
     * Passes straight to the base class. This override adds no behaviour.
     */
    @Override
    public void Notify(short paraID,int Status,Object paraData)
    {
    	super.Notify(paraID, Status, paraData);
    }
    
    /**
     * Copies a resource stream into paraSandBoxFile and replaces any existing file. It returns
     * true after a full copy, and false if the resource is missing or any IOException occurs.
     */
    public boolean copyResToFile(String paraPrefix,String paraResFile,String paraSandBoxFile)
    {
    	try
    	{
    		File iFile=new File(paraSandBoxFile);
    		InputStream ins = IndustryLinkAndroidAPI.GetResourceStream(this,paraPrefix,paraResFile);
    		// A missing resource returns false before any output file is created.
    		if(ins==null) return false;
			FileOutputStream fos = null;
			try
			{
				fos = new FileOutputStream(iFile);
	            byte[] buffer =new byte[1024];
	            int count = 0;
				// read returns -1 at end of stream, which ends the loop. Each pass writes only the
				// count bytes actually read into the 1024-byte buffer.
				while((count = ins.read(buffer))>0)
				{
					fos.write(buffer,0,count);
				}
			}
			finally
			{
				// The nested finally closes fos even when closing ins throws. An exception from
				// either close reaches the outer catch and makes the method return false.
				try
				{
					ins.close();
				}
				finally
				{
					if(fos!=null) fos.close();
				}
			}
			return true;
   		} 
    	catch (IOException e) 
    	{
    	}
    	return false;
   	}
}
