/*
 * Static wrapper around the StkAlarmDBAdapter singleton: each method gets the instance, opens it,
 * runs one or a few adapter calls and closes it again. Six public static lists hold a cached copy
 * of the alarm data, refilled from the adapter by the constructor, setAlarmList, clearAllAlarm and
 * deleteAllAlarm. Save paths first drop entries missing from the matching group read through
 * USER_SELECT_LIST_DBLOADER, back up through SDBackupRestore when a context is held, and then
 * request StockService.ReadData with code 15 and sub-code 1 or 501. restoreList splits a flat
 * SA_STOCK_DATA array into five groups by CategoryFlag bits and writes each group both as an alarm
 * list and as a select list.
 */
package com.syronex.kernel.stkseldb;

import android.content.Context;
import android.database.SQLException;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.IA_ALERT_STOCK_DATA;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_GROUP_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_SELECT;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.serviceapi.StkAlarmItem;
import com.syronex.kernel.stockalarmservice.SA_STOCK_DATA;
import com.syronex.kernel.stockservice.StockService;

import java.util.ArrayList;

/**
 * Has no instance state; the constructor exists only to set the shared context, initialise the
 * adapter and load the cached lists.
 */
public class USER_ALARM_LIST_DBLOADER {

	/**
	 * Filled together with alarmList1 to alarmList5 by one adapter getData call; callers anywhere
	 * can read these shared static lists.
	 */
	public static ArrayList<StkAlarmItem> alarmListAll = new ArrayList<StkAlarmItem>();

	public static ArrayList<StkAlarmItem> alarmList1 = new ArrayList<StkAlarmItem>();

	public static ArrayList<StkAlarmItem> alarmList2 = new ArrayList<StkAlarmItem>();

	public static ArrayList<StkAlarmItem> alarmList3 = new ArrayList<StkAlarmItem>();

	public static ArrayList<StkAlarmItem> alarmList4 = new ArrayList<StkAlarmItem>();

	public static ArrayList<StkAlarmItem> alarmList5 = new ArrayList<StkAlarmItem>();

	/**
	 * isInit turns true only after the constructor has loaded the lists; isChanged is set by
	 * INFORM_FAVOR_INSERT_DEL and is never cleared in this class.
	 */
	public static boolean isInit = false;
	public static boolean isChanged = false;
	
	/**
	 * Holds the last non-null context given to the constructor; while it is null, save paths skip
	 * the SD backup and restoreList builds its select loader with null.
	 */
	private static Context context = null;

	/**
	 * A null context keeps any earlier context and skips adapter initialisation, but the lists are
	 * still reloaded and isInit is still set.
	 */
	public USER_ALARM_LIST_DBLOADER(Context context2) {
		super();
		if (context2 != null) {
			context = context2;
			StkAlarmDBAdapter.initializeInstance(context);
		}
		setAlarmList();
		isInit = true;
	}

	/**
	 * Returns false only for a null list; otherwise it returns true whatever the adapter put into
	 * itemList.
	 */
	public static boolean getAllItemList(int type, ArrayList<StkAlarmItem> itemList) {
        if (itemList == null)
        {
            return false;
        }
 
        StkAlarmDBAdapter dba = StkAlarmDBAdapter.getInstance();
        dba.open();
        dba.getAllItemList(type, itemList);
        dba.close();
        return true;		
	}

	public static boolean getAllList(ArrayList<SA_STOCK_DATA> list) {
		return getAllList(1, list);
	}
	
	/**
	 * Maps a service ID to an alarm type, for example 40 to 2, 9 or 10 to 4, 3 or 11 to 5, 4 or 12
	 * to 6; any other ID keeps type 1, the same as getAllList(list).
	 */
	public static boolean getAllListByServiceID(int serviceID, ArrayList<SA_STOCK_DATA> list) {
		int type = 1;
		switch (serviceID) {
		case 40:
			type = 2;
			break;
		case 9:
		case 10:
			type = 4;
			break;
		case 3:
		case 11:
			type = 5;
			break;
		case 4:
		case 12:
			type = 6;
			break;
		}
		return getAllList(type, list);
	}
	
	public static boolean getAllList(int type, ArrayList<SA_STOCK_DATA> list) {
        if (list == null)
        {
            return false;
        }
 
        StkAlarmDBAdapter dba = StkAlarmDBAdapter.getInstance();
        dba.open();
		dba.getAllList(type, list);
        dba.close();
        return true;				
	}

	/**
	 * Only types 4, 5 and 6 reach the adapter; a null list or any other type returns false without
	 * opening it.
	 */
	public static boolean getAllListForeign(int type,
			ArrayList<IA_ALERT_STOCK_DATA> list) {

		if (list == null)
			return false;

		if ((type != 4)
				&& (type != 5)
				&& (type != 6))
			return false;

		StkAlarmDBAdapter dba = StkAlarmDBAdapter.getInstance();
		dba.open();
		dba.getAllListForeign(type, list);
		dba.close();
		return true;
	}

	/**
	 * One getData call refills all six cached lists.
	 */
	public static void setAlarmList() {
        StkAlarmDBAdapter dba = StkAlarmDBAdapter.getInstance();
        dba.open();
		dba.getData(alarmList1, alarmList2, alarmList3, alarmList4, alarmList5, alarmListAll);		
        dba.close();		
	}
	
    /**
     * 本地同步 自选股到 自动警示
     */
    public static void syncSelfAlarmList(int groupIndex, int selectType, ArrayList<SelectItem> selectList)
    {
        StkAlarmDBAdapter dba = StkAlarmDBAdapter.getInstance();
        dba.open();
        dba.syncSelfAlarmList(groupIndex,selectType,selectList);
        dba.close();
    }	
    
    /**
     * Sets isChanged and requests code 15 with sub-code 1; the log text marks this as the old
     * interface, while the foreign variant below uses sub-code 501 and leaves isChanged alone.
     */
    public static void INFORM_FAVOR_INSERT_DEL()
    {
    	isChanged = true;
    	KernelLog.e("AlarmNotify","通知警示底層更新警示股(舊介面)");
		StockService.ReadData(15, 
				1, null);       	
    }

    public static void INFORM_FAVOR_INSERT_DEL_FOREIGN()
    {
    	KernelLog.e("AlarmNotify","通知警示底層更新警示股(新介面)");
		StockService.ReadData(15, 
				501, null);     	
    }    
    
    /**
     * For each group index 0 to 4: pick the entries whose CategoryFlag has that group's bit,
     * filter them, save them as the alarm list, then rebuild the same group of the select list
     * from the survivors. Always returns true.
     */
    public static boolean restoreList(int len,SA_STOCK_DATA[] data)
    {
    	
    	// Built from the static context, so a constructor must have supplied one for this loader
    	// to have it.
    	USER_SELECT_LIST_DBLOADER selectDB = new USER_SELECT_LIST_DBLOADER(context);
    	for(int alrmglpIdx=0;alrmglpIdx<=4;alrmglpIdx++)
    	{
    		// An entry with CategoryFlag 0x05 has bits 0x01 and 0x04 set, so it is picked for
    		// group 0 and again for group 2.
    		ArrayList<SA_STOCK_DATA> alarmList = selectByGroup(alrmglpIdx, len, data);
    		filterValidStocks(alarmList);
    		// saveList removes from alarmList, in place, entries absent from the select group as
    		// it stands now, before saveSelectListFromInside below rewrites that group; the loop
    		// below then sees only what remains. Passing false suppresses the per-group
    		// notification, so one is sent at the end instead.
    		saveList(false, alrmglpIdx, alarmList);
    		ArrayList<SelectItem> listItems= new ArrayList<SelectItem>();
    		int alarmListlen = alarmList.size();
    		for(int alrmIdx=0;alrmIdx<alarmListlen;alrmIdx++)
    		{
    			STOCK_NAME_INFO stockNameInfo=new STOCK_NAME_INFO();
    			stockNameInfo.ServiceID =  alarmList.get(alrmIdx).ServerID;
    			stockNameInfo.StockSeq = alarmList.get(alrmIdx).StkSeqID;
    			RTStockNameInfo.GetStockNameInfo(stockNameInfo);
    			if((alarmList.get(alrmIdx).ServerID == 1 ||
    				alarmList.get(alrmIdx).ServerID == 5)){    			
    				// Same test as filterValidStocks: keep a positive sequence unless the stock is
    				// marked deleted and is not the nearest contract.
    				if((alarmList.get(alrmIdx).StkSeqID > 0)&&!(stockNameInfo.StockName.StockDel ==1 &&
    						!(stockNameInfo.StockName.NearestFlag))){
    					STOCK_GROUP_INFO groupInfo  = new STOCK_GROUP_INFO();
    					groupInfo.ServiceID = alarmList.get(alrmIdx).ServerID;
    					groupInfo.StkSeq = alarmList.get(alrmIdx).StkSeqID;
    					RTStockNameInfo.GetGroupSeqInfoByStkSeq(groupInfo);
    					SelectItem listItem;
    					// For market 3 the item also carries the group sequence and the nearest
    					// flag, using the six-argument SelectItem form.
    					if(groupInfo.MarketID == 3){    						
    						int SelectNo = groupInfo.GroupSeq;
    						// A deleted nearest contract is swapped for the group member whose
    						// NearestFlag is now set; the loop reuses stockNameInfo, so afterwards
    						// it describes the last member looked up, and the old sequence stays
    						// if no member has the flag.
    						if(stockNameInfo.StockName.StockDel ==1 &&
    								stockNameInfo.StockName.NearestFlag){
    							// look up the group's current nearest contract
    							STOCK_NAME_SELECT selectNameInfo = new STOCK_NAME_SELECT();
    							selectNameInfo.ServiceID = alarmList.get(alrmIdx).ServerID;
    							selectNameInfo.SelectMarket = 3;
    							selectNameInfo.SelectNo = (short) SelectNo;
    							RTStockNameInfo.GetStockSelect(selectNameInfo);
    							for(int idx=0;idx <selectNameInfo.SelectCount;idx++){
    								stockNameInfo.StockSeq = selectNameInfo.SelectID[idx];
    								RTStockNameInfo.GetStockNameInfo(stockNameInfo);
    								if(stockNameInfo.StockName.NearestFlag == true){
    									// This changes only the SA_STOCK_DATA object after its
    									// alarm list was saved above; the new sequence reaches the
    									// select item built below.
    									alarmList.get(alrmIdx).StkSeqID = stockNameInfo.StockSeq;
    									break;
    								}	    									
    							}	    								
    						}
    						
    						listItem= new SelectItem(alarmList.get(alrmIdx).ServerID,
	    							alarmList.get(alrmIdx).StkSeqID,
	    							SelectNo,
	    							0x00,
	    							(byte)alrmglpIdx,
	    							stockNameInfo.StockName.NearestFlag);
    	    					}else{
    	    						// Markets other than 3 use the four-argument form with the
    	    						// group index as the last value.
    	    						listItem= new SelectItem(alarmList.get(alrmIdx).ServerID,
    	    								alarmList.get(alrmIdx).StkSeqID,
    	    								0x00,
    	    								(byte)alrmglpIdx);
    	    					}	
    	    					listItems.add(listItem);
	    				}
    			}
    		}
    		// Replaces the whole select group, including with an empty list when nothing survived.
    		selectDB.saveSelectListFromInside(alrmglpIdx, listItems);    		
    	}    	
    	// Runs once after all five groups are written, followed by a single old-interface
    	// notification.
    	USER_SELECT_LIST_DBLOADER.saveGroupToAll();
    	INFORM_FAVOR_INSERT_DEL();
    	return true;
    }
    
    /**
     * Rebuilds list in its original order, keeping services 1 and 5 with StkSeqID above zero and
     * StockDel not equal to 1 unless NearestFlag is set. Other services are always dropped.
     */
    private static void filterValidStocks(ArrayList<SA_STOCK_DATA> list)
    {
    	// Copies first and clears the original so the caller's list object is refilled in place
    	// rather than replaced.
    	ArrayList<SA_STOCK_DATA> temp = new ArrayList<SA_STOCK_DATA>(list);
    	list.clear();
    	int n=temp.size();
    	for(int i=0;i<n;i++)
    	{
    		SA_STOCK_DATA d = temp.get(i);
			STOCK_NAME_INFO stockNameInfo=new STOCK_NAME_INFO();
			stockNameInfo.ServiceID =  d.ServerID;
			stockNameInfo.StockSeq = d.StkSeqID;
			RTStockNameInfo.GetStockNameInfo(stockNameInfo);
			if((d.ServerID == 1 ||
				d.ServerID == 5)){    			
				if((d.StkSeqID > 0)&&!(stockNameInfo.StockName.StockDel ==1 &&
						!(stockNameInfo.StockName.NearestFlag))){
					list.add(d);
				}
			}   		
    	}
    	temp.clear();
    }
    
    /**
     * Reads only the first len entries, so len must not exceed the array length; a group index
     * outside 0 to 4 gives weight 0 and an empty list.
     */
    private static ArrayList<SA_STOCK_DATA> selectByGroup(int groupID,int len,SA_STOCK_DATA[] stockData)
    {
    	ArrayList<SA_STOCK_DATA> rtnList = new ArrayList<SA_STOCK_DATA>();
    	int weight = getWeightByGroup(groupID);
    	for(int i=0;i<len;i++)
    	{
    		SA_STOCK_DATA d = stockData[i];
    		int categoryFlag = d.CategoryFlag & weight;
    		if(categoryFlag>0)
        	{
        		rtnList.add(d);
        	}
    	}
    	return rtnList;
    }
    
    /**
     * Returns the bit 1 shifted left by groupID for 0 to 4, for example 3 gives 0x08, and 0 for
     * any other value.
     */
    public static int getWeightByGroup(int groupID)
    {
    	int weight = 0;
    	switch(groupID)
    	{
    	case 0:
    		weight = 0x01;
    		break;
    	case 1:
    		weight = 0x02;
    		break;
    	case 2:
    		weight = 0x04;
    		break;
    	case 3:
    		weight = 0x08;
    		break;
    	case 4:
    		weight = 0x10;
    		break;
    	}
    	return weight;
    }
    
	public static boolean readItemList(int selectType, int alarm_type, ArrayList<StkAlarmItem> itemList)
	{

		StkAlarmDBAdapter dba = StkAlarmDBAdapter.getInstance();
		dba.open();
		dba.readItemList(selectType, alarm_type, itemList);
		dba.close();
		return true;
	}
	
	/**
	 * Uses alarm type 1, the same default the other saveList and getAllList overloads use.
	 */
	public static boolean readList(int selectType, ArrayList<SA_STOCK_DATA> list) {
		return readList(1, selectType, list);
	}
	
	public static boolean readList(int alarm_type, int selectType,ArrayList<SA_STOCK_DATA> list)
	{

		StkAlarmDBAdapter dba = StkAlarmDBAdapter.getInstance();
		dba.open();
		dba.readList(alarm_type, selectType, list);
		dba.close();
		return true;
	}

	/**
	 * Unlike readList, this passes on the adapter's own result.
	 */
	public static boolean readListForeign(int alarm_type, int selectType, 
			ArrayList<IA_ALERT_STOCK_DATA> list) {
		StkAlarmDBAdapter dba = StkAlarmDBAdapter.getInstance();
		dba.open();
		boolean result = dba.readListForeign(alarm_type, selectType, list);
		dba.close();
		return result;
	}

	/**
	 * Only a successful save marks the select list as different, backs up and notifies; types 1, 2
	 * and 3 use the old notification, every other type the foreign one.
	 */
	public static boolean saveItemList(int alarm_type, int selectType, ArrayList<StkAlarmItem> itemList)
	{

		StkAlarmDBAdapter dba = StkAlarmDBAdapter.getInstance();
		dba.open();
		boolean result = dba.saveItemList(alarm_type, selectType, itemList);
		dba.close();
		if (result == true)
		{
			USER_SELECT_LIST_DBLOADER.setStockIsDif(true);
			if(context != null){
				SDBackupRestore.BackupStkAlarm(context);
			}
			if((alarm_type != 1)&&
			   (alarm_type != 2) &&
			   (alarm_type != 3)){
				INFORM_FAVOR_INSERT_DEL_FOREIGN();
			}
			else{
				INFORM_FAVOR_INSERT_DEL();
			}
		}
		return result;
	}
	
	/**
	 * Defaults to alarm type 1 with notification on.
	 */
	public static boolean saveList(int selectType, ArrayList<SA_STOCK_DATA> list) {
		return saveList(true, selectType, list);
	}

	public static boolean saveList(boolean sendBroadcast, int selectType, ArrayList<SA_STOCK_DATA> list) {
		return saveList(1, sendBroadcast, selectType, list);
	}
	public static boolean saveList(int alarmType,int selectType, ArrayList<SA_STOCK_DATA> list)
	{
		return saveList(alarmType, true,selectType, list);
	}
	/**
	 * Keeps only entries whose ServerID and StkSeqID match an item in the select group for this
	 * alarm type and group, then saves, backs up and optionally notifies. Always returns true, and
	 * always marks the select list as different even without a notification.
	 */
	public static boolean saveList(int alarmType,boolean sendBroadcast, int selectType, ArrayList<SA_STOCK_DATA> list)
	{
		//查詢自選股，是否有此警示股,若沒有將警示股刪除
		ArrayList<SelectItem> selectList = USER_SELECT_LIST_DBLOADER.readGroupList(alarmType, (byte) selectType);
		boolean exist = false;
		// Walks backwards so that removing index i does not shift entries not yet checked; each
		// entry is compared against every select item, so cost grows with both sizes.
		for (int i=list.size()-1; i >=0; i--)
		{
			SA_STOCK_DATA data = list.get(i);
			exist = false;
			for(int j=0; j < selectList.size(); j++)
			{
				SelectItem item = selectList.get(j);
				if((data.ServerID == item.serviceID) && (data.StkSeqID == item.stockSeq))
				{
					exist = true;
					break;
				}
			}

			if (exist == false)
				list.remove(i);
		}

		StkAlarmDBAdapter dba = StkAlarmDBAdapter.getInstance();
		dba.open();
		dba.saveList(alarmType,selectType, list);
		dba.close();
		
		if(context != null){
			SDBackupRestore.BackupStkAlarm(context);
		}
		
		if(sendBroadcast == true)
		{
			INFORM_FAVOR_INSERT_DEL();
		}

		USER_SELECT_LIST_DBLOADER.setStockIsDif(true);		
		
		return true;
	}
	public static boolean saveListForeign(int alarmType,
			int selectType, ArrayList<IA_ALERT_STOCK_DATA> list) {
		return saveListForeign(alarmType, true, selectType, list);
	}

	/**
	 * Same pruning as saveList, but it returns the adapter's result and does not call
	 * setStockIsDif.
	 */
	public static boolean saveListForeign(int alarmType, boolean sendBroadcast,
			int selectType, ArrayList<IA_ALERT_STOCK_DATA> list) {

		// 查詢自選股，是否有此警示股,若沒有將警示股刪除
		ArrayList<SelectItem> selectList = USER_SELECT_LIST_DBLOADER
				.readGroupList(alarmType, (byte) selectType);
		boolean exist = false;
		for (int i = list.size() - 1; i >= 0; i--) {
			IA_ALERT_STOCK_DATA data = list.get(i);
			exist = false;
			for (int j = 0; j < selectList.size(); j++) {
				SelectItem item = selectList.get(j);
				if ((data.ServerID == item.serviceID)
						&& (data.StkSeqID == item.stockSeq)) {
					exist = true;
					break;
				}
			}

			if (exist == false)
				list.remove(i);
		}

		StkAlarmDBAdapter dba = StkAlarmDBAdapter.getInstance();
		dba.open();
		boolean result = dba.saveListForeign(alarmType, selectType, list);
		dba.close();

		if (context != null) {
			SDBackupRestore.BackupStkAlarm(context);
		}

		if (sendBroadcast == true) {
			INFORM_FAVOR_INSERT_DEL_FOREIGN();
		}

		return result;
	}
    
	public static boolean readSortedItem(ArrayList<SA_STOCK_DATA> list, int nSortType, boolean bUpDown) {
		StkAlarmDBAdapter dba = StkAlarmDBAdapter.getInstance();
		dba.open();
		dba.readSortedItem(list, nSortType, bUpDown);
		dba.close();
		return true;
	}
	
	public static boolean readSortedItem(int alarmType, ArrayList<SA_STOCK_DATA> list, int nSortType, boolean bUpDown) {

		StkAlarmDBAdapter dba = StkAlarmDBAdapter.getInstance();
		dba.open();
		dba.readSortedItem(alarmType, list, nSortType, bUpDown);
		dba.close();
		return true;
	}

	public static boolean readSortedItemForeign(int alarmType,
			ArrayList<IA_ALERT_STOCK_DATA> list, int nSortType, boolean bUpDown) {
		StkAlarmDBAdapter dba = StkAlarmDBAdapter.getInstance();
		dba.open();
		dba.readSortedItemForeign(alarmType, list, nSortType, bUpDown);
		dba.close();
		return true;
	}
	
	public static boolean readSortedItemForeignAll(
			ArrayList<IA_ALERT_STOCK_DATA> list, int nSortType, boolean bUpDown) {
		StkAlarmDBAdapter dba = StkAlarmDBAdapter.getInstance();
		dba.open();
		dba.readSortedItemForeignAll(list, nSortType, bUpDown);
		dba.close();
		return true;
	}
	
	/**
	 * Unlike the foreign variants, this also tells USER_SELECT_LIST_DBLOADER that no sync is
	 * needed.
	 */
	public static void writeBackupItem(ArrayList<SA_STOCK_DATA> list)
	{
        StkAlarmDBAdapter dba = StkAlarmDBAdapter.getInstance();
        dba.open();
        dba.writeBackupItem(list);
        dba.close();
        USER_SELECT_LIST_DBLOADER.setNotNeedSync();
	}

	public static void writeBackupItemForeign(int alarmType,
			ArrayList<IA_ALERT_STOCK_DATA> list) {
		StkAlarmDBAdapter dba = StkAlarmDBAdapter.getInstance();
		dba.open();
		dba.writeBackupItemForeign(alarmType, list);
		dba.close();
	}

	public static void writeBackupItemForeignAll(
			ArrayList<IA_ALERT_STOCK_DATA> list) {
		StkAlarmDBAdapter dba = StkAlarmDBAdapter.getInstance();
		dba.open();
		dba.writeBackupItemForeignAll(list);
		dba.close();
	}
	
    public static boolean readAlarmItem(StkAlarmItem alarmItem, int alarmListNo, byte stockType, int selectType, boolean isRefresh)
    {
        StkAlarmDBAdapter dba = StkAlarmDBAdapter.getInstance();
        dba.open();
        dba.readAlarmItem(alarmItem, alarmListNo, stockType, selectType, isRefresh);
        dba.close();
        return true;
    }
	
    public static boolean readItem(SA_STOCK_DATA data, byte stockType, int selectType, boolean isRefresh)
    {        
        StkAlarmDBAdapter dba = StkAlarmDBAdapter.getInstance();
        dba.open();
        dba.readItem(data, stockType, selectType, isRefresh);
        dba.close();
        return true;
    }
    
    public static boolean addItem(int alarmListNo, int selectType, byte stockType)
    {
        StkAlarmDBAdapter dba = StkAlarmDBAdapter.getInstance();
        dba.open();
        boolean result = dba.addItem(alarmListNo, selectType, stockType);
        dba.close();
        return result;
    }

    public static boolean addItemForeign(int alarmListNo, int selectType,
    		int serviceID, int stkSeq) {
        StkAlarmDBAdapter dba = StkAlarmDBAdapter.getInstance();
        dba.open();
        boolean result = dba.addItemForeign(alarmListNo, selectType, serviceID, stkSeq);
        dba.close();
    	return result;
	}
    
    public static boolean UpdateAlarmGroup(ArrayList<StkAlarmItem> itemList, byte stockType)
    {
        StkAlarmDBAdapter dba = StkAlarmDBAdapter.getInstance();
        dba.open();
        boolean result = dba.updateAlarmGroup(itemList, stockType);
        dba.close();
        return result;
    }
    
    public static boolean changeAlarmStocks(ArrayList<StockChangeItem> stockChangeList)
    {
        StkAlarmDBAdapter dba = StkAlarmDBAdapter.getInstance();
        dba.open();
        boolean result = dba.changeAlarmStocks(stockChangeList);
        dba.close();
        return result;        
    }
    
	public static boolean deleteAlarm(byte subType, short serverID, byte[] cName)
	{
		StkAlarmDBAdapter dba = StkAlarmDBAdapter.getInstance();
		dba.open();
		boolean result = dba.deleteAlarm(subType, serverID, cName);
		dba.close();
		return result;
	}
	
	/**
	 * Clears through clearAllList, then reloads the cached lists; an SQLException from the reload
	 * is only logged, so close and both notifications still run, and the result of the clear is
	 * returned.
	 */
	public static boolean clearAllAlarm()
	{
		StkAlarmDBAdapter dba = StkAlarmDBAdapter.getInstance();
		dba.open();
		boolean result = dba.clearAllList();
		try {
			dba.getData(alarmList1, alarmList2, alarmList3, alarmList4, alarmList5, alarmListAll);		
		}
		catch (SQLException e) {
			KernelLog.d("SQLException",String.valueOf(e));
		}
		dba.close();	

		INFORM_FAVOR_INSERT_DEL();
        INFORM_FAVOR_INSERT_DEL_FOREIGN();
		
		return result;
	}

	/**
	 * Same steps as clearAllAlarm but removes through deleteAllList instead of clearAllList.
	 */
	public static boolean deleteAllAlarm()
	{
		StkAlarmDBAdapter dba2 = StkAlarmDBAdapter.getInstance();
		dba2.open();
		boolean result = dba2.deleteAllList();
		try {
			dba2.getData(alarmList1, alarmList2, alarmList3, alarmList4, alarmList5, alarmListAll);		
		}
		catch (SQLException e) {
			KernelLog.d("SQLException",String.valueOf(e));
		}		
		dba2.close();
		
		INFORM_FAVOR_INSERT_DEL();
        INFORM_FAVOR_INSERT_DEL_FOREIGN();
		return result;
	}
    
    /**
     * Unlike addItem, the adapter result is discarded and an SQLException is logged rather than
     * thrown, so the adapter is still closed and the old-interface notification is always sent.
     */
    public static void addItem2(
    		int alarmListNo,int selectType, byte stockType)
    {
    	StkAlarmDBAdapter dba = StkAlarmDBAdapter.getInstance();    	
    	dba.open();    	
    	try {
    		dba.addItem(alarmListNo,selectType,stockType);
    	}
    	catch (SQLException e) {
    		KernelLog.d("SQLException",String.valueOf(e));
    	}    	
    	dba.close();
    	INFORM_FAVOR_INSERT_DEL();
    }
}
