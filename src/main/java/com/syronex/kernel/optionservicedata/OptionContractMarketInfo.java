/*
 * Keeps an in-memory array of market trade-time entries and keeps it in step with
 * OptionServiceDatabase, calling readMarketInfo and writeMarketInfo with true and clearMarketInfo
 * for wipes. The constructor loads stored rows through upsertEntry, which either overwrites the
 * times of an entry with the same startMinute, endHour and endMinute or appends a new one.
 * lookupEntry copies times into a caller's struct, save writes the array back, and clear empties
 * both memory and storage. Each database step runs between open and a finally-guarded close.
 */
package com.syronex.kernel.optionservicedata;

import android.database.SQLException;

import java.util.Vector;

public class OptionContractMarketInfo {
    int count; //실제 아이템 수
    int capacity; //배열의 최대 수
    long lastUpdate;//Time Represent of Last Update
    MARKET_TRADE_TIME_STRUCT entries[]; //실제 데이터 보관 배열
    private OptionServiceDatabase database = null;
    public OptionContractMarketInfo(OptionServiceDatabase in_database)
    {

        capacity = 1;
        count = 0;
        lastUpdate  = 0;
        entries = null;
        //Allocation Dynamically;
        entries = new MARKET_TRADE_TIME_STRUCT[capacity];
        for (int i = 0; i < capacity; i++)
        {
            entries[i] = new MARKET_TRADE_TIME_STRUCT();
        }

        database = in_database;
        load();
    }
    /**
     * startHour is not part of the key, and every appended entry stores startHour as -1 whatever
     * the source row held.
     */
    void upsertEntry(byte startMinute, byte endHour, byte endMinute, int startTime, int endTime)
    {
        boolean bFind = false;

        for (int i = 0; i < count; i++)
        {
            if (entries[i].startMinute == startMinute && entries[i].endHour == endHour && entries[i].endMinute == endMinute)
            {
                entries[i].startTime = startTime;
                entries[i].endTime = endTime;
                bFind = true;
                break;
            }
        }

        if (bFind == false)
        {
            // Capacity starts at 1, so the first insert fills slot 0 without growing and each
            // later insert grows the array to count + 1 first; after any insert count equals
            // capacity and the array has no spare slots.
            if (count >= capacity)
            {

                //Enlarge The Array
                MARKET_TRADE_TIME_STRUCT tempEntries[] = new MARKET_TRADE_TIME_STRUCT[capacity + 1];
                for (int i = 0; i < capacity + 1; i++)
                {
                    tempEntries[i] = new MARKET_TRADE_TIME_STRUCT();
                }
                for (int i = 0; i < count; i++)
                {
                    tempEntries[i].startHour = entries[i].startHour;
                    tempEntries[i].startMinute = entries[i].startMinute;
                    tempEntries[i].endHour = entries[i].endHour;
                    tempEntries[i].endMinute = entries[i].endMinute;
                    tempEntries[i].startTime = entries[i].startTime;
                    tempEntries[i].endTime = entries[i].endTime;
                }

                capacity++;
                entries = null;
                entries = tempEntries;

            }


            entries[count].startHour = (byte)(-1);
            entries[count].startMinute = startMinute;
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

    boolean save()
    {
        // With count 0 the array still holds the blank slot made at construction or by clear, so
        // returning here keeps that blank from being written.
        if(count == 0) return true;
        try {
            database.open();
            database.writeMarketInfo(entries, true);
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
        // Times are zeroed first, so a miss leaves startTime and endTime at 0 while the caller's
        // key fields stay as given.
        pTime.startTime = pTime.endTime = 0;
        for (int i = 0; i < count; i++)
        {
            if (entries[i].startMinute == pTime.startMinute && entries[i].endHour == pTime.endHour && entries[i].endMinute == pTime.endMinute)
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
        // Memory is reset before the database call, so a failed clearMarketInfo still leaves the
        // array empty but lastUpdate unchanged.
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
        return true;
    }

    void load(){
        try{
            database.open();
            // This local list shadows the field; rows with a repeated key merge into one entry
            // carrying the last row's times, and an SQLException is swallowed, keeping whatever
            // rows were merged before it.
            Vector<MARKET_TRADE_TIME_STRUCT> entries = database.readMarketInfo(true);
            for(int i = 0;i < entries.size(); i++){
                MARKET_TRADE_TIME_STRUCT marketTradeTimeStruct = entries.get(i);
                upsertEntry(marketTradeTimeStruct.startMinute, marketTradeTimeStruct.endHour, marketTradeTimeStruct.endMinute, marketTradeTimeStruct.startTime, marketTradeTimeStruct.endTime);
            }
        }catch(SQLException e){
        }finally {
            database.close();
        }
    }
};
