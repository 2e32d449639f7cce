/*
 * Holds market trade-time entries keyed by startHour, endHour and endMinute, loaded from
 * OptionServiceDatabase at construction with readMarketInfo(false) and written back with
 * writeMarketInfo(false). upsertEntry either overwrites the times of a matching entry or appends
 * one, growing the array by a single slot, and lookupEntry reads times back into a caller's
 * struct. loadFailed ties load to save: after a failed load, save refuses to write until a clear
 * succeeds. Every database step sits between open and a finally-guarded close.
 */
package com.syronex.kernel.optionservicedata;

import android.database.SQLException;

import java.util.Vector;

public class OptionMarketInfo {
    int count; //실제 아이템 수
    int capacity; //배열의 최대 수
    long lastUpdate;//Time Represent of Last Update
    MARKET_TRADE_TIME_STRUCT entries[]; //실제 데이터 보관 배열
    private OptionServiceDatabase database = null;
    /**
     * Set only by a load that throws SQLException and reset only at the end of a successful clear,
     * so rows from a partial load are never written by save.
     */
    private boolean loadFailed = false;

    public OptionMarketInfo(OptionServiceDatabase in_database)
    {
        count = 0;
        capacity = 1;
        lastUpdate = 0;
        //Allocation Dynamically;
        entries = null;
        entries = new MARKET_TRADE_TIME_STRUCT[capacity];
        for (int i = 0; i < capacity; i++)
        {
            entries[i] = new MARKET_TRADE_TIME_STRUCT();
        }
        database = in_database;
        load();
    }

    void upsertEntry(byte startHour, byte endHour, byte endMinute, int startTime, int endTime)
    {
        boolean bFind = false;

        for (int i = 0; i < count; i++)
        {
            if (entries[i].startHour == startHour && entries[i].endHour == endHour && entries[i].endMinute == endMinute)
            {
                entries[i].startTime = startTime;
                entries[i].endTime = endTime;
                bFind = true;
                break;
            }
        }

        if (bFind == false)
        {

            // Growth trace: with capacity 1 and count 0 the first insert fills slot 0; the second
            // finds count 1 >= capacity 1 and grows to 2, so after any insert count equals
            // capacity.
            if (count >= capacity)
            {
                //Enlarge The Array
                MARKET_TRADE_TIME_STRUCT tempEntries [] = new MARKET_TRADE_TIME_STRUCT[capacity + 1];
                for (int i = 0; i < capacity + 1; i++)
                {
                    tempEntries[i] = new MARKET_TRADE_TIME_STRUCT();
                }
                // startMinute is neither matched nor set in this table, so the copy leaves it out.
                for (int i = 0; i < count; i++)
                {
                    tempEntries[i].startHour = entries[i].startHour;
                    tempEntries[i].endHour = entries[i].endHour;
                    tempEntries[i].endMinute = entries[i].endMinute;
                    tempEntries[i].startTime = entries[i].startTime;
                    tempEntries[i].endTime = entries[i].endTime;
                }

                capacity++;
                entries = null;
                entries = tempEntries;

            }
            entries[count].startHour = startHour;
            entries[count].endHour = endHour;
            entries[count].endMinute = endMinute;
            entries[count].startTime = startTime;
            entries[count].endTime = endTime;
            count++;
        }
    }

    void setLastUpdate(long _lastUpdate)
    {
        lastUpdate = _lastUpdate;
    }

    /**
     * The database is closed in every case. Returns false on SQLException or when the
     * stored entries could not be loaded.
     */
    boolean save()
    {
        if (loadFailed)
            return false;
        try {
            database.open();
            database.writeMarketInfo(entries,false);
        }catch (SQLException e){
            return false;
        }finally {
            database.close();
        }
        return true;
    }

    boolean lookupEntry(MARKET_TRADE_TIME_STRUCT pTime)
    {
        boolean bFind = false;
        // Zeroing first means a miss returns false with startTime and endTime at 0.
        pTime.startTime = pTime.endTime = 0;
        for (int i = 0; i < count; i++)
        {
            if (entries[i].startHour == pTime.startHour && entries[i].endHour == pTime.endHour && entries[i].endMinute == pTime.endMinute)
            {
                pTime.startTime = entries[i].startTime;
                pTime.endTime = entries[i].endTime;
                bFind = true;
                break;
            }
        }
        return bFind;
    }

    boolean clear()
    {
        // The array is reset before the database call; if clearMarketInfo throws, memory is
        // already empty but lastUpdate and loadFailed keep their old values.
        if (entries != null)
            entries = null;
        capacity = 1;
        count = 0;

        entries = new MARKET_TRADE_TIME_STRUCT[capacity];
        for (int i = 0; i < capacity; i++)
        {
            entries[i] = new MARKET_TRADE_TIME_STRUCT();
        }
        try {
            database.open();
            database.clearMarketInfo();
        }catch (SQLException e){
            return false;
        }finally {
            database.close();
        }
        lastUpdate = 0;
        loadFailed = false;
        return true;
    }

    void load(){
        try{
            database.open();
            // The local list shadows the field; repeated keys merge into one entry holding the
            // last row's times.
            Vector<MARKET_TRADE_TIME_STRUCT> entries = database.readMarketInfo(false);
            for(int i = 0;i < entries.size(); i++){
                MARKET_TRADE_TIME_STRUCT marketTradeTimeStruct = entries.get(i);
                upsertEntry(marketTradeTimeStruct.startHour, marketTradeTimeStruct.endHour, marketTradeTimeStruct.endMinute, marketTradeTimeStruct.startTime, marketTradeTimeStruct.endTime);
            }
        }catch(SQLException e){
            loadFailed = true;
        }finally {
            database.close();
        }
    }
};
