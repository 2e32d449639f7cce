/*
 * Converts the stock manager's stored accounts, trade merges, trade details and misc settings into
 * one JSON object, and rebuilds those stores from such an object. Export reads each store's
 * records from its public fields, writes a record count before each list, and replaces each stock
 * sequence number with its stock ID and name. Restore first copies the database file to a backup
 * file and clears the stores. It then parses accounts, merges, details and settings in that order,
 * turning stock IDs back into sequence numbers. A JSON parse failure during restore copies the
 * backup back over the database. The context and file paths are static, so every instance uses the
 * values set by the most recent constructor.
 */
package com.syronex.kernel.stkmfile;

import android.content.Context;
import android.util.SparseArray;

import com.syronex.kernel.serviceapi.FS_READ_SINGLE_BRANCH_DATA;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_SEQ_INFO;
import com.syronex.kernel.serviceapi.StkBasicApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StkmDataExchange
{
	/**
	 * Static, so constructing any instance replaces the context that all instances use.
	 */
	static Context context;
	static String dbFilePath;
	/**
	 * Restore copies dbFilePath here first, and a failed restore copies this file back over
	 * dbFilePath.
	 */
	static String backupFilePath;
	/**
	 * Defaults to a .json file next to the database; setFilePath can replace it.
	 */
	static String jsonFilePath;
	/**
	 * Filled only for Mx68 restores: maps each source AccountID to its 1-based position in
	 * AccountList, and that position becomes the restored AccountID.
	 */
	private SparseArray<Integer> accountIndexMap;
	/**
	 * Filled together with accountIndexMap and maps each source AccountID to its BrokerID string,
	 * so Mx68 settings can be copied to every account of the same broker.
	 */
	private SparseArray<String> accountBrokerMap;
	/**
	 * Holds StkID to StockSeq lookups for a single restore and is recreated at the start of each
	 * restore.
	 */
	private HashMap<String, Integer> stockSeqCache;
	
	/**
	 * Builds all three paths from the package name, so the three files sit side by side in the
	 * app's databases directory.
	 */
	public StkmDataExchange(Context con)
	{
		context = con;
		jsonFilePath = "data/data/" + context.getPackageName() + "/databases/stkmanager.json";
		dbFilePath = "data/data/" + context.getPackageName() + "/databases/stkmanager.db";
		backupFilePath = "data/data/" + context.getPackageName() + "/databases/stkmanager.bak";
	}
	
	public void setFilePath(String filePath)
	{
		// A null path keeps the current one.
		if(filePath == null)
			return;
		jsonFilePath = filePath;
	}
	
	/**
	 * Returns null when the shared context is null. Otherwise it creates each store object and
	 * reads its records directly, so the snapshot holds whatever those constructors loaded.
	 */
	public JSONObject GetJSONObject() throws JSONException
	{
		if(context == null)
			return null;
		
    	int i;
    	StkmTradeAccount stkmTradeAccount = new StkmTradeAccount(context);
    	StkmTradeMerges stkmTradeMerges = new StkmTradeMerges(context);
    	StkmTradeDetails stkmTradeDetails = new StkmTradeDetails(context);
    	StkmMiscSettings stkmMiscSettings = new StkmMiscSettings(context);
    	StkmSafeLock stkmSafeLock = new StkmSafeLock(context);
    	
    	//總物件
    	JSONObject jsonObjectRoot = new JSONObject();
    	
    	//固定內容
    	jsonObjectRoot.put("CodeVersion", 1);
    	// A 14-digit yyyyMMddHHmmss number built by currentDateTimeStamp.
    	jsonObjectRoot.put("DateTime", currentDateTimeStamp());
    	// Export always writes false here, so restoring this output takes the plain path:
    	// AccountIDs are kept and the lock status and password are restored.
    	jsonObjectRoot.put("IsFromMx68", false); //不是來自Mx68
    	jsonObjectRoot.put("IsLock", stkmSafeLock.getLockStatus());
    	jsonObjectRoot.put("PassWord", stkmSafeLock.getPassword());
    	
    	//Account
    	int iAccountRecs = stkmTradeAccount.mAccountRecs;
    	// A count is written next to each list, but restore reads only the lists and loops over
    	// their own lengths.
    	jsonObjectRoot.put("AccountRecs", iAccountRecs);
    	
    	JSONArray rootAryAccount = new JSONArray();
    	
    	for (i = 0; i < iAccountRecs; i++)
    	{
    		JSONObject obj = new JSONObject();
    		
    		obj.put("AccountID", stkmTradeAccount.mAllAccounts[i].AccountID);
    		obj.put("Memo", String.valueOf(stkmTradeAccount.mAllAccounts[i].Memo));
    		obj.put("AccountNo", String.valueOf(stkmTradeAccount.mAllAccounts[i].AccountNo));
    		obj.put("AccountName", String.valueOf(stkmTradeAccount.mAllAccounts[i].AccountName));
    		obj.put("ImportType", stkmTradeAccount.mAllAccounts[i].ImportType);
    		
    		// Broker and branch are written only for ImportType 1; every other type exports empty
    		// strings for both.
    		if(stkmTradeAccount.mAllAccounts[i].ImportType == 1)
    		{
        		obj.put("BrokerID", String.valueOf(stkmTradeAccount.mAllAccounts[i].BrokerID));
        		obj.put("Branch", String.valueOf(stkmTradeAccount.mAllAccounts[i].Branch));
    		}
    		else
    		{
        		obj.put("BrokerID", "");
        		obj.put("Branch", "");
    		}
    		obj.put("InitCapital", stkmTradeAccount.mAllAccounts[i].InitCapital);
    		obj.put("AccountBalance", stkmTradeAccount.mAllAccounts[i].AccountBalance);
    		
    		rootAryAccount.put(obj);
    	}
    	jsonObjectRoot.put("AccountList", rootAryAccount);
    	
    	//Merges
    	int iMergeRecs = stkmTradeMerges.mMergeRecs;
    	jsonObjectRoot.put("MergeRecs", iMergeRecs);
    	
    	JSONArray rootAryMerge = new JSONArray();
    	
    	for (i = 0; i < iMergeRecs; i++)
    	{
    		JSONObject obj2 = new JSONObject();
    		
    		obj2.put("Status", stkmTradeMerges.mTradeMerges.get(i).Status);
    		obj2.put("AccountID", stkmTradeMerges.mTradeMerges.get(i).AccountID);
    		
    		//Stock
    		int iStockSeq = stkmTradeMerges.mTradeMerges.get(i).StockSeq;
    		obj2.put("ServiceID", 1);
    		obj2.put("StockSeq", iStockSeq);
    		// Every stock is looked up with service ID 1, the same service resolveStockSeq uses on
    		// restore, so StkID maps back to a sequence number.
    		STOCK_NAME_INFO stockNameInfo = getStockNameInfo(1, iStockSeq);
    		obj2.put("StkID", String.valueOf(stockNameInfo.StockName.StockID));
    		obj2.put("StkName", String.valueOf(stockNameInfo.StockName.StockName));
    		
    		// Float and odd-quantity fields are written as strings. parseMerge reads them back
    		// with getDouble, which org.json parses from a numeric string, so "12.5" gives 12.5.
    		obj2.put("LongCost", String.valueOf(stkmTradeMerges.mTradeMerges.get(i).LongCost));
    		obj2.put("ShortCost", String.valueOf(stkmTradeMerges.mTradeMerges.get(i).ShortCost));
    		
    		obj2.put("LastCashQnt", stkmTradeMerges.mTradeMerges.get(i).LastCashQnt);
    		obj2.put("LastLongQnt", stkmTradeMerges.mTradeMerges.get(i).LastLongQnt);
    		obj2.put("LastShortQnt", stkmTradeMerges.mTradeMerges.get(i).LastShortQnt);
    		obj2.put("LastOddsQnt", String.valueOf(stkmTradeMerges.mTradeMerges.get(i).LastOddsQnt));
    		obj2.put("NowCashQnt", stkmTradeMerges.mTradeMerges.get(i).NowCashQnt);
    		obj2.put("NowLongQnt", stkmTradeMerges.mTradeMerges.get(i).NowLongQnt);
    		obj2.put("NowShortQnt", stkmTradeMerges.mTradeMerges.get(i).NowShortQnt);
    		obj2.put("NowOddsQnt", String.valueOf(stkmTradeMerges.mTradeMerges.get(i).NowOddsQnt));
    		obj2.put("MarketPrice", String.valueOf(stkmTradeMerges.mTradeMerges.get(i).MarketPrice));
    		
    		obj2.put("BrokerFee", stkmTradeMerges.mTradeMerges.get(i).BrokerFee);
    		obj2.put("BorrowStockFee", stkmTradeMerges.mTradeMerges.get(i).BorrowStockFee);
    		obj2.put("Tax", stkmTradeMerges.mTradeMerges.get(i).Tax);
    		obj2.put("Interest", stkmTradeMerges.mTradeMerges.get(i).Interest);
    		obj2.put("RealizeCost", stkmTradeMerges.mTradeMerges.get(i).RealizeCost);
    		obj2.put("SetupCost", stkmTradeMerges.mTradeMerges.get(i).SetupCost);
    		obj2.put("RealizePL", stkmTradeMerges.mTradeMerges.get(i).RealizePL);
    		obj2.put("BorrowAmount", stkmTradeMerges.mTradeMerges.get(i).BorrowAmount);
    		obj2.put("Margin", stkmTradeMerges.mTradeMerges.get(i).Margin);
    		obj2.put("Collateral", stkmTradeMerges.mTradeMerges.get(i).Collateral);
    		obj2.put("PreTermRPL", stkmTradeMerges.mTradeMerges.get(i).PreTermRPL);
    		obj2.put("LastUngetQnt", String.valueOf(stkmTradeMerges.mTradeMerges.get(i).LastUngetQnt));
    		obj2.put("NowUngetQnt", String.valueOf(stkmTradeMerges.mTradeMerges.get(i).NowUngetQnt));
    		
    		rootAryMerge.put(obj2);
    	}
    	
    	jsonObjectRoot.put("MergeList", rootAryMerge);
    	
    	//Details
    	int iDetailRecs = stkmTradeDetails.GetTotDetails();
    	jsonObjectRoot.put("DetailRecs", iDetailRecs);
    	
    	JSONArray rootAryDetail = new JSONArray();
    	
    	for (i = 0; i < iDetailRecs; i++)
    	{
    		JSONObject obj3 = new JSONObject();
    		obj3.put("Status", stkmTradeDetails.mTradeDetails.get(i).Status);
    		obj3.put("AccountID", stkmTradeDetails.mTradeDetails.get(i).AccountID);
    		obj3.put("MarginRate", stkmTradeDetails.mTradeDetails.get(i).MarginRate);
    		obj3.put("StockType", stkmTradeDetails.mTradeDetails.get(i).StockType);
    		
    		int iStockSeq = stkmTradeDetails.mTradeDetails.get(i).StockSeq;
    		obj3.put("ServiceID", 1);
    		obj3.put("StockSeq", iStockSeq);
    		STOCK_NAME_INFO stockNameInfo = getStockNameInfo(1, iStockSeq);
    		obj3.put("StkID", String.valueOf(stockNameInfo.StockName.StockID));
    		obj3.put("StkName", String.valueOf(stockNameInfo.StockName.StockName));
    		
    		obj3.put("Date", stkmTradeDetails.mTradeDetails.get(i).Date);
    		obj3.put("Time", stkmTradeDetails.mTradeDetails.get(i).Time);
    		obj3.put("Price", String.valueOf(stkmTradeDetails.mTradeDetails.get(i).Price));
    		obj3.put("Qnt", String.valueOf(stkmTradeDetails.mTradeDetails.get(i).Qnt));
    		obj3.put("NetQnt", String.valueOf(stkmTradeDetails.mTradeDetails.get(i).NetQnt));
    		obj3.put("InterestDate", stkmTradeDetails.mTradeDetails.get(i).InterestDate);
    		obj3.put("Interest", stkmTradeDetails.mTradeDetails.get(i).Interest);
    		obj3.put("RealizePL", stkmTradeDetails.mTradeDetails.get(i).RealizePL);
    		obj3.put("Import", stkmTradeDetails.mTradeDetails.get(i).Import);
    		
    		rootAryDetail.put(obj3);
    	}
    	jsonObjectRoot.put("DetailList", rootAryDetail);
    	
    	//MiscSettings
    	int iSettingRecs = stkmMiscSettings.mSettingRecs;
    	jsonObjectRoot.put("MiscSettingRecs", iSettingRecs);
    	
    	JSONArray rootAryMiscSetting = new JSONArray();
    	
    	for (i = 0; i < iSettingRecs; i++)
    	{
    		JSONObject objMiSt = new JSONObject();
    		objMiSt.put("AccountID", stkmMiscSettings.mAllSettings[i].AccountID);
    		// BrokerID is exported as a string; a non-Mx68 restore copies it back unchanged.
    		objMiSt.put("BrokerID", String.valueOf(stkmMiscSettings.mAllSettings[i].BrokerID));
    		objMiSt.put("Sort", stkmMiscSettings.mAllSettings[i].Sort);
    		objMiSt.put("Date", stkmMiscSettings.mAllSettings[i].Date);
    		objMiSt.put("Rate", stkmMiscSettings.mAllSettings[i].Rate);
    		
    		rootAryMiscSetting.put(objMiSt);
    	}
    	jsonObjectRoot.put("MiscSettingList", rootAryMiscSetting);
    	
    	return jsonObjectRoot;
	}
	
    /**
     * Returns restoreData's result, which is true when it completes. On a JSONException the backup
     * file is copied back over the database, which undoes any clearing already done, and false is
     * returned. No other exception types are caught here.
     */
    public boolean RestoreFromJSONObject(JSONObject jsonObject)
    {
    	boolean bResult = false;
    	
    	try {
			bResult = restoreData(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			
			//還原失敗，就把數據給蓋掉
			try 
			{
				// If this copy also fails, the error is only printed and the database stays as far
				// as the restore got.
				copyDatabaseFile(false);
			} 
			catch (IOException e1) { e1.printStackTrace(); }
		}
    	return bResult;
    }
    
    private boolean restoreData(JSONObject jsonObject) throws JSONException
    {
    	boolean bDataCopied = false;
    	
    	//先複製
    	try
    	{
        	// A failed backup is tolerated: the flag stays false and restore continues.
        	bDataCopied = copyDatabaseFile(true);
    	}
    	catch (IOException e)
    	{
    		e.printStackTrace();
    	}
    	
    	int i;
    	
    	// These five reads throw on a missing key before anything is cleared, so a malformed
    	// object changes nothing except the backup copy.
    	boolean bFromMx68 = jsonObject.getBoolean("IsFromMx68");
    	
    	JSONArray jsonArrayAccount = jsonObject.getJSONArray("AccountList");
    	JSONArray jsonArrayMerge = jsonObject.getJSONArray("MergeList");
    	JSONArray jsonArrayDetail = jsonObject.getJSONArray("DetailList");
    	JSONArray jsonArrayMiscSetting = jsonObject.getJSONArray("MiscSettingList");
    	
    	//如果沒有複製，要更新數據需要重整一次數據庫
    	if(!bDataCopied)
    	{
    		// Runs only when no backup was made.
    		StkmSQLDBHelper.resetInstanceSingleton();
    	}
    	
    	//復原前先將目標中的資料清掉
    	StkmMiscSettings stkmMiscSettingsClear;
    	stkmMiscSettingsClear = new StkmMiscSettings(context);
    	// Clearing goes through a separate settings object, before the store objects that receive
    	// the restored data are created.
    	stkmMiscSettingsClear.ClearSQLDB();
    	
    	StkmTradeAccount stkmTradeAccount = new StkmTradeAccount(context);
    	StkmTradeMerges stkmTradeMerges = new StkmTradeMerges(context);
    	StkmTradeDetails stkmTradeDetails = new StkmTradeDetails(context);
    	StkmMiscSettings stkmMiscSettings = new StkmMiscSettings(context);
    	
    	//重設股票代號的快取
    	stockSeqCache = new HashMap<String, Integer>();
    	
    	JSONObject jsonObjectChild;
    	
    	//如果是來自Mx68數據的復原，先取得MiscSetting所需的帳戶Key的KeyValue(原始為list的Index)
    	STKM_TRADE_ACCOUNT stkmTradeAccountTest;
    	if(bFromMx68)
    	{
			accountIndexMap = new SparseArray<Integer>();
			accountBrokerMap = new SparseArray<String>();
        	
    		for(i = 0;i < jsonArrayAccount.length();i++)
    		{
    			jsonObjectChild = jsonArrayAccount.getJSONObject(i);
        		// Position i + 1 becomes the new AccountID. For example, source IDs 7 and 3 in
        		// that order map to 1 and 2. Records whose ID is not in AccountList resolve to -1
        		// and are skipped.
        		accountIndexMap.put(jsonObjectChild.getInt("AccountID"), i + 1);
        		accountBrokerMap.put(jsonObjectChild.getInt("AccountID"), jsonObjectChild.getString("BrokerID"));
    		}
    	}
    	else
    	{
    		StkmSafeLock stkmSafeLock = new StkmSafeLock(context);
        	stkmSafeLock.setLockStatus(jsonObject.getBoolean("IsLock"));
        	// optString returns an empty string for a missing key, so an absent or empty password
        	// keeps the current one.
        	String sNewPassword = jsonObject.optString("PassWord");
        	if(sNewPassword.length() != 0)
        		stkmSafeLock.setPassword(sNewPassword);
    	}
    	for(i = 0;i < jsonArrayAccount.length();i++)
    	{
    		jsonObjectChild = jsonArrayAccount.getJSONObject(i);
    		stkmTradeAccountTest = parseAccount(jsonObjectChild, bFromMx68);
    		// parseAccount returns null for an account whose ID resolves below zero, and such
    		// accounts are not added.
    		if(stkmTradeAccountTest != null)
    			stkmTradeAccount.AddOneAccount(stkmTradeAccountTest);
    	}
    	
    	STKM_TRADE_MERGE stkmTradeMergeTest;
    	for(i = 0;i < jsonArrayMerge.length();i++)
    	{
    		jsonObjectChild = jsonArrayMerge.getJSONObject(i);
    		stkmTradeMergeTest = parseMerge(jsonObjectChild, bFromMx68);
    		if(stkmTradeMergeTest != null)
    		{
    			// Only the last element of MergeList is imported with the flag set to true; every
    			// earlier element passes false.
    			if(i == jsonArrayMerge.length() - 1)
    				stkmTradeMerges.ImportOneMerge(stkmTradeMergeTest, true);
    			else
    				stkmTradeMerges.ImportOneMerge(stkmTradeMergeTest, false);
    		}
    	}
    	
    	for(i = 0;i < jsonArrayDetail.length();i++)
    	{
    		jsonObjectChild = jsonArrayDetail.getJSONObject(i);
    		stkmTradeDetails.AddOneDetails(parseDetail(jsonObjectChild, bFromMx68));
    	}
    	
    	for(i = 0;i < jsonArrayMiscSetting.length();i++)
    	{
    		jsonObjectChild = jsonArrayMiscSetting.getJSONObject(i);
    		// One JSON setting can produce zero, one or several stored settings, depending on the
    		// Mx68 broker handling in parseSettings.
    		ArrayList<STKM_SETTINGS> mySettingsList = parseSettings(jsonObjectChild, bFromMx68);
    		for(int k = 0;k < mySettingsList.size();k++)
    			stkmMiscSettings.AddOneSetting(mySettingsList.get(k));
    	}

    	return true;
   	}
    
    /**
     * For Mx68 data, the source AccountID is replaced by its 1-based position from
     * accountIndexMap, or by -1 when it is not there. For other data the ID is read unchanged.
     * Mx68 input needs restoreData to have filled accountIndexMap first.
     */
    private int resolveAccountId(JSONObject jsonObject,boolean bFromMx68) throws JSONException
    {
    	int iAccountId = 0;
		if(bFromMx68)
		{
			//如果是來自Mx68的匯入，帳戶需要在重新序查一次
			iAccountId = accountIndexMap.get(jsonObject.getInt("AccountID")) == null ? -1 : accountIndexMap.get(jsonObject.getInt("AccountID"));
		}
		else
		{
			iAccountId = jsonObject.getInt("AccountID");
		}
		return iAccountId;
    }
    
    /**
     * Resolves StkID to a sequence number through RTStockNameInfo with service ID 1. Whatever
     * value the lookup leaves in StockSeq is cached, so each distinct StkID is looked up at most
     * once per restore. Callers skip the record when the result is -1.
     */
    private int resolveStockSeq(JSONObject jsonObject) throws JSONException
    {
    	int seq = 0;
    	
    	String strStockId = jsonObject.getString("StkID");
    	
    	//判斷這個cache有否所需要的數據
    	if(stockSeqCache.get(strStockId) != null)
    	{
    		seq = stockSeqCache.get(strStockId);
    	}
    	else
    	{
        	STOCK_SEQ_INFO stockId = new STOCK_SEQ_INFO();
        	stockId.ServiceID = 1;
        	stockId.StrStkID = strStockId.toCharArray();
        	RTStockNameInfo.GetStockSeqInfoByStrStkID(stockId);
        	seq = stockId.StockSeq;
        	
        	//cache
			stockSeqCache.put(strStockId, seq);
    	}
    	return seq;
    }
    
    /**
     * Returns null when the account ID resolves below zero. Otherwise it copies the string fields
     * as char arrays and reads the type and amounts as ints.
     */
    private STKM_TRADE_ACCOUNT parseAccount(JSONObject jsonObject,boolean bFromMx68) throws JSONException
    {
    	STKM_TRADE_ACCOUNT result = new STKM_TRADE_ACCOUNT();
    	
    	//分行名稱的定義
    	FS_READ_SINGLE_BRANCH_DATA FSReadSingleBranch= new FS_READ_SINGLE_BRANCH_DATA();
    	
    	//Result
    	result.AccountID = resolveAccountId(jsonObject, bFromMx68);
    	
    	//如果沒有帳戶需要匯入，直接return
    	if(result.AccountID < 0)
    		return null;
    	
    	result.BrokerID = jsonObject.getString("BrokerID").toCharArray();
    	result.Branch = jsonObject.getString("Branch").toCharArray();
    	result.Memo = jsonObject.getString("Memo").toCharArray();
    	result.AccountNo = jsonObject.getString("AccountNo").toCharArray();
    	
    	//來自Mx68數據的Restore，AccountName為空時就要翻查分行名稱
    	if(bFromMx68)
    	{
    		String sBankName = jsonObject.getString("AccountName");
    		if(sBankName == null || sBankName.length() == 0)
    		{
    			// The full branch ID is BrokerID followed directly by Branch; for example, "A1"
    			// and "02" give "A102".
    			FSReadSingleBranch.sFullID.append(jsonObject.getString("BrokerID") + jsonObject.getString("Branch"));
    			StkBasicApi.ReadBrokerSingleBranch(FSReadSingleBranch);
        		// If the lookup returns an empty branch name, a fixed account name is used
        		// instead.
        		if(FSReadSingleBranch.sBranchName.length() != 0)
        			result.AccountName = FSReadSingleBranch.sBranchName.toString().toCharArray();
        		else
        			result.AccountName = "Mx68舊帳匯入".toCharArray();
    		}
    		else
    			result.AccountName = jsonObject.getString("AccountName").toCharArray();
    	}
    	else
    	{
        	result.AccountName = jsonObject.getString("AccountName").toCharArray();
    	}
    	result.ImportType = jsonObject.getInt("ImportType");
    	result.InitCapital = jsonObject.getInt("InitCapital");
    	result.AccountBalance = jsonObject.getInt("AccountBalance");
    	
    	return result;
    }
    
    /**
     * Returns null, so the caller drops the record, when the account is unmapped or the stock
     * resolves to -1. Both checks run before any other field is read.
     */
    private STKM_TRADE_MERGE parseMerge(JSONObject jsonObject,boolean bFromMx68) throws JSONException
    {
    	STKM_TRADE_MERGE result = new STKM_TRADE_MERGE();
    	result.Status = jsonObject.getInt("Status");
    	result.AccountID = resolveAccountId(jsonObject, bFromMx68);
    	
    	//如果沒有帳戶需要匯入，直接return
    	if(result.AccountID < 0)
    		return null;
    	
    	result.StockSeq = resolveStockSeq(jsonObject);
    	
    	//如果沒有股票代號需要匯入，直接return
    	if(result.StockSeq == -1)
    		return null;
    	
    	// Doubles are narrowed to float, and money fields are read as long to match how the
    	// STKM_TRADE_MERGE fields are assigned here.
    	result.LongCost = (float) jsonObject.getDouble("LongCost");
    	result.ShortCost = (float) jsonObject.getDouble("ShortCost");
    	
    	result.LastCashQnt = jsonObject.getInt("LastCashQnt");
    	result.LastLongQnt = jsonObject.getInt("LastLongQnt");
    	result.LastShortQnt = jsonObject.getInt("LastShortQnt");
    	result.LastOddsQnt = (float) jsonObject.getDouble("LastOddsQnt");
    	
    	result.NowCashQnt = jsonObject.getInt("NowCashQnt");
    	result.NowLongQnt = jsonObject.getInt("NowLongQnt");
    	result.NowShortQnt = jsonObject.getInt("NowShortQnt");
    	result.NowOddsQnt = (float) jsonObject.getDouble("NowOddsQnt");
    	result.MarketPrice = (float) jsonObject.getDouble("MarketPrice");

    	result.BrokerFee = jsonObject.getLong("BrokerFee");
    	result.BorrowStockFee = jsonObject.getLong("BorrowStockFee");
    	result.Tax = jsonObject.getLong("Tax");
    	result.Interest = jsonObject.getLong("Interest");
    	
    	result.RealizeCost = jsonObject.getLong("RealizeCost");
    	result.SetupCost = jsonObject.getLong("SetupCost");
    	result.RealizePL = jsonObject.getLong("RealizePL");
    	result.BorrowAmount = jsonObject.getLong("BorrowAmount");
    	result.Margin = jsonObject.getLong("Margin");
    	result.Collateral = jsonObject.getLong("Collateral");
    	result.PreTermRPL = jsonObject.getLong("PreTermRPL");
    	result.LastUngetQnt = (float) jsonObject.getDouble("LastUngetQnt");
    	result.NowUngetQnt = (float) jsonObject.getDouble("NowUngetQnt");
    	
    	return result;
    }
    
    /**
     * Uses the same skip rules as parseMerge: null for an unmapped account or a stock that
     * resolves to -1, checked in that order.
     */
    private STKM_TRADE_DETAIL parseDetail(JSONObject jsonObject,boolean bFromMx68) throws JSONException
    {
    	STKM_TRADE_DETAIL result = new STKM_TRADE_DETAIL();
    	result.Status = jsonObject.getInt("Status");
    	result.AccountID = jsonObject.getInt("AccountID");
    	// Replaces the raw AccountID read on the previous line with the resolved ID.
    	result.AccountID = resolveAccountId(jsonObject, bFromMx68);
    	
    	//如果沒有帳戶需要匯入，直接return
    	if(result.AccountID < 0)
    		return null;
    	
    	result.MarginRate = jsonObject.getInt("MarginRate");
    	result.StockType = jsonObject.getInt("StockType");
    	
    	result.StockSeq = resolveStockSeq(jsonObject);
    	
    	//如果沒有股票代號需要匯入，直接return
    	if(result.StockSeq == -1)
    		return null;
    	
    	result.Date = jsonObject.getInt("Date");
    	result.Time = jsonObject.getInt("Time");

    	result.Price = (float) jsonObject.getDouble("Price");
    	result.Qnt = (float) jsonObject.getDouble("Qnt");
    	result.NetQnt = (float) jsonObject.getDouble("NetQnt");
    	
    	result.InterestDate = jsonObject.getInt("InterestDate");
    	result.Interest = jsonObject.getLong("Interest");
    	result.RealizePL = jsonObject.getLong("RealizePL");
    	result.Import = jsonObject.getInt("Import");
    	
    	return result;
    }
    
    /**
     * For plain data, the setting is copied with its own AccountID and BrokerID. For Mx68 data
     * with a BrokerID other than "-1", one copy is made for each restored account with that
     * BrokerID, each carrying that account's new ID, and the base setting is dropped. For Mx68
     * data with "-1", the base setting keeps its raw AccountID and gets broker "000", the same
     * value as StkmDefine.DEFAULT_BROKER_ID.
     */
    private ArrayList<STKM_SETTINGS> parseSettings(JSONObject jsonObject,boolean bFromMx68) throws JSONException
    {
    	ArrayList<STKM_SETTINGS> result = new ArrayList<STKM_SETTINGS>();
    	STKM_SETTINGS stkmSettings = new STKM_SETTINGS();
    	stkmSettings.AccountID = jsonObject.getInt("AccountID");
    	String sBrokerId = null;
    	
    	//如果是Mx68數據的BrokerID要另行處理，要為每個BrokerID相同的帳戶各新增一筆設定
    	if(bFromMx68)
    	{
    		sBrokerId = jsonObject.getString("BrokerID");
    		if(!sBrokerId.equals("-1"))
    		{
	    		// SparseArray iterates its keys in ascending order. For example, if source
	    		// accounts 7 and 3 share this broker and were restored as 1 and 2, the settings
	    		// come out with AccountID 2, then 1.
	    		for(int i = 0;i < accountBrokerMap.size();i++)
	    		{
	    			String sTempBrokerId = accountBrokerMap.valueAt(i);
	    			if(sTempBrokerId.equals(sBrokerId))
	    			{
	    				int iAccountKey = accountBrokerMap.keyAt(i);
	    				int iAccountID = accountIndexMap.get(iAccountKey);
	    				
	    				STKM_SETTINGS stkmSettings2 = new STKM_SETTINGS();
	    				stkmSettings2.AccountID = iAccountID;
	    		    	stkmSettings2.BrokerID = jsonObject.getString("BrokerID").toCharArray();
	    		    	stkmSettings2.Sort = jsonObject.getInt("Sort");
	    		    	stkmSettings2.Date = jsonObject.getInt("Date");
	    		    	stkmSettings2.Rate = jsonObject.getInt("Rate");
	    		    	
	    		    	result.add(stkmSettings2);
	    			}
	    		}
    		}
    		else
    		{
    			//不指定帳戶的備註使用預設分行代碼
    			stkmSettings.BrokerID = "000".toCharArray();
    		}
    	}
    	else
    	{
    		//一般數據的備註BrokerID直接匯入就可以
        	stkmSettings.BrokerID = jsonObject.getString("BrokerID").toCharArray();
    	}
    	
    	// Sort, Date and Rate are read for every input, even when the base setting is later
    	// discarded in favour of the per-account copies.
    	stkmSettings.Sort = jsonObject.getInt("Sort");
    	stkmSettings.Date = jsonObject.getInt("Date");
    	stkmSettings.Rate = jsonObject.getInt("Rate");
    	
    	//不是來自Mx68數據的備註可以直接匯入，如來自Mx68數據的備註需要考慮BrokerID是否是指定帳戶
    	if(!bFromMx68 || (bFromMx68 && sBrokerId.equals("-1")))
    		result.add(stkmSettings);
    	
    	return result;
    }
    
    /**
     * Fills a STOCK_NAME_INFO for the given service and sequence number; the caller reads StockID
     * and StockName from it.
     */
    private STOCK_NAME_INFO getStockNameInfo(int iServiceID,int StockSeq)
    {
    	STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
    	// The service ID is narrowed to a byte, which leaves the value 1 used here unchanged.
    	stockNameInfo.ServiceID = (byte) iServiceID;
    	stockNameInfo.StockSeq = StockSeq;
    	RTStockNameInfo.GetStockNameInfo(stockNameInfo);
    	return stockNameInfo;
    }
    
    /**
     * Builds a yyyyMMddHHmmss string from the local calendar and parses it as a long. A four-digit
     * year gives 14 digits, which fits easily in a long.
     */
    private long currentDateTimeStamp()
    {
    	String result;
    	Calendar cal = Calendar.getInstance();
    	StringBuilder sBuilder = new StringBuilder();
    	sBuilder.append(cal.get(Calendar.YEAR));
    	// Calendar.MONTH is zero-based, so 1 is added before padding; January becomes "01".
    	sBuilder.append(padTwoDigits(cal.get(Calendar.MONTH) + 1));
    	sBuilder.append(padTwoDigits(cal.get(Calendar.DAY_OF_MONTH)));
    	sBuilder.append(padTwoDigits(cal.get(Calendar.HOUR_OF_DAY)));
    	sBuilder.append(padTwoDigits(cal.get(Calendar.MINUTE)));
    	sBuilder.append(padTwoDigits(cal.get(Calendar.SECOND)));
    	result = sBuilder.toString();
    	
    	return Long.valueOf(result);
    }
    
    /**
     * Adds a leading zero to values below 10: 7 gives "07", while 12 stays "12".
     */
    private String padTwoDigits(int number)
    {
    	if(number >= 10)
    		return String.valueOf(number);
    	else
    		return "0" + String.valueOf(number);
    }
    
    /**
     * true copies the database to the backup file, and false copies the backup over the database.
     * An IOException is thrown when the source cannot be opened or a read or write fails, so a
     * true return means the copy finished. FileOutputStream truncates the destination before
     * writing.
     */
    private boolean copyDatabaseFile(boolean bCreateBackup) throws IOException
    {
    	File srcFile;
    	File dstFile;
    	if(bCreateBackup)
    	{
        	srcFile = new File(dbFilePath);
        	dstFile = new File(backupFilePath);
    	}
    	else
    	{
        	srcFile = new File(backupFilePath);
        	dstFile = new File(dbFilePath);
    	}
    	
    	//進行複製
    	InputStream in = null;
    	OutputStream out = null;
    	
    	try
    	{
    		in = new FileInputStream(srcFile);
    		out = new FileOutputStream(dstFile);
    		byte[] buffer = new byte[1024];
    		int read;
    		// read returns -1 at end of stream, which ends the loop.
    		while((read = in.read(buffer)) > 0)
    			out.write(buffer,0,read);
    	}
    	finally
    	{
    		// Both streams are closed whether or not the copy succeeded.
    		if(in != null)
    			in.close();
    		if(out != null)
    			out.close();
    	}
    	return true;
    }
}
