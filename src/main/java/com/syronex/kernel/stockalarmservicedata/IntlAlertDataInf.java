/*
 * Keeps two in-memory lists of international alert stocks. Both are read through
 * USER_ALARM_LIST_DBLOADER, with the types flag true for newStkList and false for oldStkList. It
 * also keeps a sync ID and an alert on/off flag, which it stores in SharedPreferences. The
 * constructor loads both lists and then the preferences, and ReadDataList reloads the lists later.
 * GetData, GetAddList, GetDelList and GetOldList copy entries into an IA_REQUEST_DATA_LIST, and
 * the add and delete paths tag each entry with a change code from getChangeType. newStkCount and
 * oldStkCount bound every comparison loop, so they must match the list sizes whenever a list
 * changes.
 */
package com.syronex.kernel.stockalarmservicedata;

import static com.syronex.kernel.stockalarmservice.StockAlarmServiceRequestDefine.REPLY_SYNC_ERROR;
import static com.syronex.kernel.stockalarmservice.StockAlarmServiceRequestDefine.REPLY_SYNC_OK;
import static com.syronex.kernel.stockalarmservice.StockAlarmServiceRequestDefine.RETURN_ERROR;

import android.content.Context;
import android.content.SharedPreferences;

import com.syronex.kernel.accountservicedata._BmsApi;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.IA_ALERL_SET;
import com.syronex.kernel.serviceapi.IA_ALERT_STOCK_DATA;
import com.syronex.kernel.serviceapi.SA_TYPE_OBJ;
import com.syronex.kernel.stkseldb.USER_ALARM_LIST_DBLOADER;
import com.syronex.kernel.stockalarmservice.IA_REQUEST_DATA_LIST;

import java.util.ArrayList;

/**
 * 國際股推播清單資料介面
 */
public class IntlAlertDataInf
{
    /**
     * This matches StockAlarmServiceRequestDefine.LOG_TAG, so this class logs under the same tag.
     */
    private String logTag = "StockAlarmDataClient";
    private Context context = null;
    private short syncId = 0;
    private boolean alertStatus = true;
    private ArrayList<IA_ALERT_STOCK_DATA> newStkList;
    private ArrayList<IA_ALERT_STOCK_DATA> oldStkList;
    /**
     * These are cached list sizes. The copy and comparison loops iterate up to these values rather
     * than calling size(), so any reload or clear must update them too.
     */
    private int newStkCount = 0;
    private int oldStkCount = 0;

    public IntlAlertDataInf(Context p_context)
    {
        context     = p_context;
        newStkList  = new ArrayList<IA_ALERT_STOCK_DATA>();
        oldStkList  = new ArrayList<IA_ALERT_STOCK_DATA>();
//        初始化(如果股票庫存大於0則不修改)
        if(newStkCount <= 0)
        {
            // Both counts are still 0 here, so both guards pass and each construction reads both
            // lists.
            ReadFavorStkList(true, newStkList);
            newStkCount = newStkList.size();
            KernelLog.d(logTag, "Intl StkNewCount = "+newStkCount);
        }
        if(oldStkCount <= 0)
        {
            ReadFavorStkList(false, oldStkList);
            oldStkCount = oldStkList.size();
            KernelLog.d(logTag, "Intl StkOldCount = "+oldStkCount);
        }
        // The preferences are read last. syncId and alertStatus take their stored values, or keep
        // their defaults 0 and true when nothing is stored.
        ReadFile();
    }

    public boolean ReadFile()
    {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sData  = context.getSharedPreferences("IntlAlarmData.data",0);
        // The values are loaded only when Version is 0, which also covers a missing key because 0
        // is the default. Any other version leaves both fields unchanged and returns false.
        if(sData.getInt("Version", 0) == 0)
        {
            syncId      = (short)sData.getInt("SyncID", 0);
            alertStatus = sData.getBoolean("AlertStatus", true);
            return true;
        }
        return false;
    }

    public boolean WriteFile()
    {
        SharedPreferences sData = context.getSharedPreferences("IntlAlarmData.data",0);
        SharedPreferences.Editor sEditor = sData.edit();
        // Writing Version 0 keeps ReadFile accepting the data. commit() writes synchronously, but
        // its result is not passed on, and the callers in this class ignore WriteFile's return.
        sEditor.putInt("Version", 0);
        sEditor.putInt("SyncID", syncId);
        sEditor.putBoolean("AlertStatus", alertStatus);
        sEditor.commit();
        return false;
    }

    /**
     * The method returns false only when the old list comes back empty; an empty new list just
     * sets obj.Boolean. obj.Boolean is only ever set to true here, so the caller has to clear it
     * beforehand to see a change.
     */
    public boolean ReadDataList(SA_TYPE_OBJ obj)
    {
        KernelLog.d(logTag, "Intl Read Data List New");
        if(!ReadFavorStkList(true, newStkList))
        {
            newStkCount = newStkList.size();
            KernelLog.d(logTag, "Intl false StkNewCount = "+newStkCount);
            obj.Boolean = true;
        }
        else
        {
            newStkCount = newStkList.size();
            KernelLog.d(logTag, "Intl true StkNewCount = "+newStkCount);
        }
        KernelLog.d(logTag, "Intl Read Data List Old");
        if(!ReadFavorStkList(false, oldStkList))
        {
            oldStkCount = oldStkList.size();
            KernelLog.d(logTag, "Intl false StkOldCount = "+oldStkCount);
            obj.Boolean = true;
            return false;
        }
        else
        {
            oldStkCount = oldStkList.size();
        }
        KernelLog.d(logTag, "Intl true StkOldCount = "+oldStkCount);
        if(oldStkCount == 0)
            obj.Boolean = true;
        return true;
    }

    /**
     * Clears the target list and refills it from the loader. It returns true only when at least
     * one entry is kept, so false means an empty result or a null list.
     */
    public boolean ReadFavorStkList(boolean types,ArrayList<IA_ALERT_STOCK_DATA> stkAlarmList)
    {
        if(stkAlarmList == null)
            return false;

        if(stkAlarmList.size() != 0)
            stkAlarmList.clear();

        ArrayList<IA_ALERT_STOCK_DATA> myList = new ArrayList<IA_ALERT_STOCK_DATA>();
        // The loader's constructor runs before the static read whenever isInit is false.
        if(!USER_ALARM_LIST_DBLOADER.isInit)
        {
            new USER_ALARM_LIST_DBLOADER(context);
        }
        USER_ALARM_LIST_DBLOADER.readSortedItemForeignAll(myList,1, types);

        for(int i = 0; i < myList.size(); i++)
        {
            // Only the list read with types true is filtered; the other list is copied as read.
            // Kept entries are the loader's own objects, so rewriting ServerID changes them in
            // place.
            if(types)
            {
                // A ServerID 10 entry becomes 9 when GetServiceState(6) is 1. Otherwise it is
                // dropped when GetServiceState(5) is 0, and kept as 10 when it is not.
                if(myList.get(i).ServerID == 10){
                    if(_BmsApi.GetServiceState(6) == 1)
                        myList.get(i).ServerID = 9;
                    else if(_BmsApi.GetServiceState(5) == 0)
                        continue;
                }

                if(_BmsApi.GetServiceState(11) == 0 && myList.get(i).ServerID == 4)
                    continue;

                // This test runs after the ServerID 4 check. An 11 rewritten to 3 when
                // GetServiceState(9) is 1 is not tested again. Otherwise the entry is dropped when
                // GetServiceState(8) is 0.
                if(myList.get(i).ServerID == 11){
                    if(_BmsApi.GetServiceState(9) == 1)
                        myList.get(i).ServerID = 3;
                    else if(_BmsApi.GetServiceState(8) == 0)
                        continue;
                }
                stkAlarmList.add(myList.get(i));
            }
            else
                stkAlarmList.add(myList.get(i));
        }
        return stkAlarmList.size()>0 ? true : false;
    }

    public void WriteFavorStkList()
    {
        // Only newStkList is written back; oldStkList is not saved here.
        KernelLog.d(logTag, "Intl Write Data List Count = "+newStkList.size());
        if(!USER_ALARM_LIST_DBLOADER.isInit)
        {
            new USER_ALARM_LIST_DBLOADER(context);
        }
        USER_ALARM_LIST_DBLOADER.writeBackupItemForeignAll(newStkList);
    }

    /**
     * Each list is emptied together with its count, so later loops never index past the end of a
     * list.
     */
    public void ClearSelfStkList()
    {
        KernelLog.d(logTag, "Intl Clear Stk List");
        oldStkCount = 0;
        oldStkList.clear();
        newStkCount = 0;
        newStkList.clear();
    }

    public short GetSyncID()
    {
        return syncId;
    }

    public void SetSyncID(short val)
    {
        // The value is saved only when it changes, so repeated calls with the same ID skip the
        // preference write.
        if(syncId != val)
        {
            syncId = val;
            WriteFile();
        }
    }

    public void AlertSet(IA_ALERL_SET obj)
    {
        // With ReadFlag false, obj.AlertFlag becomes the stored status and is saved. With ReadFlag
        // true, the stored status is copied into obj, so the same object serves as both setter
        // argument and getter result.
        if(obj.ReadFlag == false)
        {
            alertStatus = obj.AlertFlag;
            WriteFile();
        }
        else
        {
            obj.AlertFlag = alertStatus;
        }
        KernelLog.d(logTag, "Intl SetAlertStatus ReadFlag = "+obj.ReadFlag + " AlarmFlag = " + obj.AlertFlag);
    }

    public boolean GetData(IA_REQUEST_DATA_LIST obj)
    {
        // An empty new list triggers one reload. If that reload also finds nothing, newStkCount
        // keeps its old value, Count becomes 0 and the method returns false.
        if(newStkList.size() == 0)
        {
            if(ReadFavorStkList(true, newStkList))
                newStkCount = newStkList.size();
            KernelLog.d(logTag, "Intl GetData StkNewCount = "+newStkCount);
        }

        if(newStkList.size() > 0)
        {
            newStkCount = newStkList.size();

            for(int i = 0; i < newStkCount; i++)
            {
                obj.InsertData(newStkList.get(i));
            }
            // Count is the whole size of obj.StkAlarmList, including any entries the caller placed
            // there before, narrowed to a short.
            obj.Count = (short)obj.StkAlarmList.size();
            return true;
        }
        obj.Count = 0;
        return false;
    }

    /**
     * With ProFlag true, every new entry is added with Type 1. Otherwise only entries that
     * getChangeType marks 1 (not in the old list) or 3 (conditions differ) are added, tagged with
     * that code. The first refused insert returns false and leaves the earlier inserts in obj.
     */
    public boolean GetAddList(IA_REQUEST_DATA_LIST obj,boolean ProFlag)
    {
        if(obj != null)
        {
            for(int i = 0; i < newStkCount; i++)
            {
                byte iType = 1;

                if(ProFlag == false)
                    iType = getChangeType(false, i);

                if(iType != 0)
                {
                    if(!obj.InsertData(newStkList.get(i)))
                        return false;
                    // This relies on InsertData appending, so the last element is the entry just
                    // inserted.
                    obj.StkAlarmList.get(obj.StkAlarmList.size()-1).Type=iType;
                }
            }
            obj.Count = (short)obj.StkAlarmList.size();
            return obj.StkAlarmList.size() > 0;
        }
        return false;
    }

    /**
     * The comparison runs only when ProFlag is false; with ProFlag true it just sets Count and
     * returns REPLY_SYNC_ERROR. Old entries missing from the new list are added with Type 2. For
     * example, 3 old entries that are all missing give 3 == 3, so the list is cleared and
     * REPLY_SYNC_OK is returned. An empty old list passes the same way, since 0 == 0.
     */
    public int GetDelList(IA_REQUEST_DATA_LIST obj,boolean ProFlag)
    {
        int iAddCount = 0;

        if(obj != null)
        {
            if(ProFlag == false)
            {
                for(int i = 0;i < oldStkCount;i++)
                {
                    byte iType = getChangeType(true, i);
                    if(iType > 0)
                    {
                        if(!obj.InsertData(oldStkList.get(i)))
                            return (RETURN_ERROR);

                        obj.StkAlarmList.get(obj.StkAlarmList.size()-1).Type=iType;
                        iAddCount++;
                    }
                }
                // 舊清單全部刪除時清空列表
                if(iAddCount == oldStkCount)
                {
                    // clear() empties the whole StkAlarmList, including any entries that were
                    // there before this call.
                    obj.StkAlarmList.clear();
                    obj.Count = (short)obj.StkAlarmList.size();
                    return REPLY_SYNC_OK;
                }
            }
            obj.Count = (short)obj.StkAlarmList.size();
        }
        return REPLY_SYNC_ERROR;
    }

    /**
     * Copies every old entry and reuses the sync codes as Type: REPLY_SYNC_OK with ProFlag true,
     * REPLY_SYNC_ERROR otherwise. A full copy returns REPLY_SYNC_ERROR; a refused insert returns
     * RETURN_ERROR.
     */
    public int GetOldList(IA_REQUEST_DATA_LIST obj,boolean ProFlag)
    {
        if(obj != null)
        {
            byte bType = REPLY_SYNC_ERROR;
            if(ProFlag == true)
                bType = REPLY_SYNC_OK;
            for(int i = 0; i < oldStkCount; i++)
            {
                if(!obj.InsertData(oldStkList.get(i)))
                    return (RETURN_ERROR);
                obj.StkAlarmList.get(obj.StkAlarmList.size()-1).Type = bType;
            }
            obj.Count = (short)obj.StkAlarmList.size();
            return REPLY_SYNC_ERROR;
        }
        return REPLY_SYNC_ERROR;
    }

    // 比較新舊清單: 0 相同, 1 新增, 2 刪除, 3 條件改變
    byte getChangeType(boolean req,int index)
    {
        // The not-found code depends on the side being checked: 2 (delete) for an old entry when
        // req is true, 1 (add) for a new entry when req is false. A match on both ServerID and
        // StkSeqID gives 0. A matched new entry with different conditions gives 3, which is 2 + 1.
        // These are the COMPARE_* flag values.
        byte iNewType = 2,iOldType = 1,iReturnType = iOldType;

        if(req == true)
            iReturnType = iNewType;

        // Each call scans the whole other list, so tagging one full list costs newStkCount ×
        // oldStkCount comparisons.
        if(req == true)
        {
            for(int i = 0;i < newStkCount;i++)
            {
                // The old-entry side does not compare conditions. A kept stock with changed
                // conditions is reported only when the new list is checked.
                if(newStkList.get(i).ServerID == oldStkList.get(index).ServerID &&
                        newStkList.get(i).StkSeqID == oldStkList.get(index).StkSeqID)
                {
                    return 0;
                }
            }
        }
        else if(req == false)
        {

            for(int i = 0;i < oldStkCount;i++)
            {
                if(oldStkList.get(i).ServerID == newStkList.get(index).ServerID &&
                        oldStkList.get(i).StkSeqID == newStkList.get(index).StkSeqID)
                {
                    byte iNUM = (byte)(iNewType + iOldType);
                    if (isSameCondition(req, index, i))
                        return 0;
                    else
                        return iNUM;
                }
            }
        }

        return iReturnType;
    }

    /**
     * Compares thirteen condition fields with ==. For req true it returns true without comparing
     * anything. A condition field added to IA_ALERT_STOCK_DATA goes undetected unless it is also
     * listed here.
     */
    boolean isSameCondition(boolean req, int index, int j)
    {
        boolean isSame = true;
        if (req == false)
            isSame = (newStkList.get(index).AmountBound == oldStkList.get(j).AmountBound &&
                    newStkList.get(index).GainBound == oldStkList.get(j).GainBound &&
                    newStkList.get(index).LoseBound == oldStkList.get(j).LoseBound &&
                    newStkList.get(index).DayRise == oldStkList.get(j).DayRise &&
                    newStkList.get(index).DayFall == oldStkList.get(j).DayFall &&
                    newStkList.get(index).BigDealVol == oldStkList.get(j).BigDealVol &&
                    newStkList.get(index).BidVol == oldStkList.get(j).BidVol &&
                    newStkList.get(index).AskVol == oldStkList.get(j).AskVol &&
                    newStkList.get(index).PriceRise == oldStkList.get(j).PriceRise &&
                    newStkList.get(index).PriceFall == oldStkList.get(j).PriceFall &&
                    newStkList.get(index).HugeVol == oldStkList.get(j).HugeVol &&
                    newStkList.get(index).AlertDeadline == oldStkList.get(j).AlertDeadline &&
                    newStkList.get(index).AlertLimitCount == oldStkList.get(j).AlertLimitCount);

        return isSame;
    }
}
