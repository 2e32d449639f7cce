/*
 * Routes numbered read and write messages to handlers that mostly delegate to one TekKline
 * instance, and offers quote lookups that pick a data source by service id. OnReadData takes the
 * top byte of the id as a remote flag. For remote calls it rebuilds the request object through
 * IStockRemoteData, runs the handler on it, and marshals the changed object back. OnWriteData
 * takes decoded server replies, saves them through TekKline or TekDB, and then calls Notify. The
 * lookups send service ids 3, 4, 9, 10, 11 and 12 to IntlStockAPI and the rest to RTStockDataInfo.
 * The supplyData field is shared: the read handlers set it, and later reply handlers use it.
 */
package com.syronex.kernel.stockafterservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.intlstockservicedata.INTL_DATE_STATUS;
import com.syronex.kernel.intlstockservicedata.INTL_MARKET_NAME;
import com.syronex.kernel.intlstockservicedata.INTL_MINUTE_TICK;
import com.syronex.kernel.intlstockservicedata.INTL_REAL_TICK_COUNT;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_DATA;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DATA_COUNT;
import com.syronex.kernel.serviceapi.STOCK_DATA_NOWTIME;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TICK_MIN;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.serviceapi.TEK_DIV_ADJUST_READ;
import com.syronex.kernel.serviceapi.TEK_STK_CALLIN_MARKET_STATUS;
import com.syronex.kernel.serviceapi.TEK_STK_CALLIN_ONOFF_MARKET;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_ATOM_PLUS;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_CHECK_PRELOAD;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_CHG_PRELOAD;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_CLEAR;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_HIGH_LOW;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ_ALL;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_SUPPLY;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_SUPPLY_LIMIT;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_VERSION;
import com.syronex.kernel.serviceapi.TEK_STK_LAST_AVG;
import com.syronex.kernel.serviceapi.TEK_STK_PV_TABLE;
import com.syronex.kernel.serviceapi.TEK_STK_SERVER_CONNECT;
import com.syronex.kernel.serviceapi.TEK_STK_YESTERDAY_READ;
import com.syronex.kernel.stockafterservice.ENCODE_DECODE_DEFINE;
import com.syronex.kernel.stockafterservice.KLINE_DECODE;
import com.syronex.kernel.stockafterservice.KLINE_DECODE_FACTOR;
import com.syronex.kernel.stockafterservice.KLINE_DECODE_HIGHLOW;
import com.syronex.kernel.stockafterservice.KLINE_DECODE_PVTABLE;
import com.syronex.kernel.stockafterservice.KLINE_DECODE_REQUEST_DATE;
import com.syronex.kernel.stockafterservice.KLINE_ENCODE_FACTOR;
import com.syronex.kernel.stockafterservice.KLINE_ENCODE_PVTABLE;
import com.syronex.kernel.stockafterservice.KLINE_ENCODE_REQUEST_HIGHLOW;
import com.syronex.kernel.stockservice.IStockRemoteData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public  class StockAfterServiceDataClient extends BaseDataClient{

    /**
     * Built in OnCreate and set to null in OnDestroy. Almost every handler dereferences it, so
     * messages must arrive only between those two calls, or a NullPointerException follows.
     */
    TekKline tekKline=null;

    private final boolean bInitialDB=false;
    private int serviceId=0;


public int GetServiceID(){
    return serviceId;
}

/**
 * Records the most recent supply request. onDataRead, onDataReadAll, onAtomPlus and onCaptainAvg
 * write it. onKLineSave later reads its byService and onRequestDate reads its TekPeriod, so a
 * reply is read against whichever request was recorded last.
 */
private TEK_STK_DATA_SUPPLY supplyData = null;

@Override
protected void OnCreate(int reserve) {
    // The K-line engine gets this client so it can call back into Notify, Request and the lookup
    // methods.
    tekKline=new TekKline(this);
    supplyData = new TEK_STK_DATA_SUPPLY();

    // The int reserve is narrowed to a byte, so only its low 8 bits count; for example, 300
    // arrives as 44.
    tekKline.InitialKLineParam((byte)reserve);
}



@Override
protected void OnDestroy() {
    // After this, any handler that reaches tekKline or supplyData throws a NullPointerException.
    tekKline = null;
    supplyData = null;
}

/**
 * Both entry points are synchronized on this client, so no two handlers overlap on tekKline or the
 * shared supplyData. Example: msgId 0x01000008 gives bRemoteData true and case 8, so onDataSupply
 * runs on a rebuilt TEK_STK_DATA_SUPPLY. An id whose low 24 bits match no case is ignored. Since
 * >> is an arithmetic shift, a top byte of 0x80 or above never counts as remote.
 */
@Override
public synchronized void OnReadData(int msgId, Object data) {
    // the high byte marks data that arrives through the remote interface
    boolean bRemoteData = (msgId >>24 == 1);
    // Clears the flag byte so the switch sees only the message number.
    msgId = msgId & 0x00ffffff;
    switch (msgId) {
        case 1:
            // Remote pattern used by every case: CreateIStockData fills a fresh local object from
            // the remote payload, the handler mutates it, and marshallData sends the results back.
            // Calling marshallData before the handler would return unprocessed data.
            if (bRemoteData) {
                IStockRemoteData remoteData = (IStockRemoteData)data;
                TEK_STK_DATA_READ readData = (TEK_STK_DATA_READ)remoteData.CreateIStockData( new TEK_STK_DATA_READ());
                onDataRead(readData);
                remoteData.marshallData(readData);
            }
            else
                onDataRead((TEK_STK_DATA_READ)data);
            break;
        case 2:
            if (bRemoteData) {
                IStockRemoteData remoteData = (IStockRemoteData)data;
                TEK_STK_YESTERDAY_READ readData = (TEK_STK_YESTERDAY_READ)remoteData.CreateIStockData(new TEK_STK_YESTERDAY_READ());
                onYesterdayRead(readData);
                remoteData.marshallData(readData);
            }
            else
                onYesterdayRead((TEK_STK_YESTERDAY_READ)data);
            break;
        case 3:
            if (bRemoteData) {
                IStockRemoteData remoteData = (IStockRemoteData)data;
                TEK_STK_DATA_CLEAR dataClear = (TEK_STK_DATA_CLEAR)remoteData.CreateIStockData(new TEK_STK_DATA_CLEAR());
                onDataClear(dataClear);
                remoteData.marshallData(dataClear);
            }
            else
                onDataClear((TEK_STK_DATA_CLEAR)data);
            break;
        case 4:
            if (bRemoteData) {
                IStockRemoteData remoteData = (IStockRemoteData)data;
                TEK_STK_DATA_VERSION version = (TEK_STK_DATA_VERSION)remoteData.CreateIStockData(new TEK_STK_DATA_VERSION());
                onDataVersion(version);
                remoteData.marshallData(version);
            }
            else
                onDataVersion((TEK_STK_DATA_VERSION)data);
            break;
        case 6:
            if (bRemoteData) {
                IStockRemoteData remoteData = (IStockRemoteData)data;
                TEK_STK_CALLIN_MARKET_STATUS status = (TEK_STK_CALLIN_MARKET_STATUS)remoteData.CreateIStockData(new TEK_STK_CALLIN_MARKET_STATUS());
                onMarketStatus(status);
                remoteData.marshallData(status);
            }
            else
                onMarketStatus((TEK_STK_CALLIN_MARKET_STATUS)data);
            break;
        case 7:
            if (bRemoteData) {
                IStockRemoteData remoteData = (IStockRemoteData)data;
                TEK_STK_CALLIN_ONOFF_MARKET marketOnOff = (TEK_STK_CALLIN_ONOFF_MARKET)remoteData.CreateIStockData(new TEK_STK_CALLIN_ONOFF_MARKET());
                onMarketOnOff(marketOnOff);
                remoteData.marshallData(marketOnOff);
            }
            else
                onMarketOnOff((TEK_STK_CALLIN_ONOFF_MARKET)data);
            break;
        case 8:
            if (bRemoteData) {
                IStockRemoteData remoteData = (IStockRemoteData)data;
                TEK_STK_DATA_SUPPLY supply = (TEK_STK_DATA_SUPPLY)remoteData.CreateIStockData(new TEK_STK_DATA_SUPPLY());
                onDataSupply(supply);
                remoteData.marshallData(supply);
            }
            else
                onDataSupply((TEK_STK_DATA_SUPPLY)data);
            break;
        case 9:
            if (bRemoteData) {
                IStockRemoteData remoteData = (IStockRemoteData)data;
                TEK_DIV_ADJUST_READ read = (TEK_DIV_ADJUST_READ)remoteData.CreateIStockData(new TEK_DIV_ADJUST_READ());
                onDivAdjustRead(read);
                remoteData.marshallData(read);
            }
            else
                onDivAdjustRead((TEK_DIV_ADJUST_READ)data);
            break;
        case 10:
            if (bRemoteData) {
                IStockRemoteData remoteData = (IStockRemoteData)data;
                TEK_STK_SERVER_CONNECT connect = (TEK_STK_SERVER_CONNECT)remoteData.CreateIStockData(new TEK_STK_SERVER_CONNECT());
                onServerConnect(connect);
                remoteData.marshallData(connect);
            }
            else
                onServerConnect((TEK_STK_SERVER_CONNECT)data);
            break;
        case 11:
            if (bRemoteData) {
                IStockRemoteData remoteData = (IStockRemoteData)data;
                TEK_STK_PV_TABLE pv = (TEK_STK_PV_TABLE)remoteData.CreateIStockData(new TEK_STK_PV_TABLE());
                onPvTable(pv);
                remoteData.marshallData(pv);
            }
            else
                onPvTable((TEK_STK_PV_TABLE)data);
            break;
        case 12:
            if (bRemoteData) {
                IStockRemoteData remoteData = (IStockRemoteData)data;
                TEK_STK_LAST_AVG avg = (TEK_STK_LAST_AVG)remoteData.CreateIStockData(new TEK_STK_LAST_AVG());
                onLastAvg(avg);
                remoteData.marshallData(avg);
            }
            else
                onLastAvg((TEK_STK_LAST_AVG)data);
            break;
        // Cases 13 and 17 share the TEK_STK_DATA_CHG_PRELOAD type. Case 13 changes the preload
        // set, and possibly clears data, while case 17 only initialises it.
        case 13:
            if (bRemoteData) {
                IStockRemoteData remoteData = (IStockRemoteData)data;
                TEK_STK_DATA_CHG_PRELOAD preload = (TEK_STK_DATA_CHG_PRELOAD)remoteData.CreateIStockData(new TEK_STK_DATA_CHG_PRELOAD());
                onChgPreload(preload);
                remoteData.marshallData(preload);
            }
            else
                onChgPreload((TEK_STK_DATA_CHG_PRELOAD)data);
            break;
        case 14:
            if (bRemoteData) {
                IStockRemoteData remoteData = (IStockRemoteData)data;
                TEK_STK_DATA_CHECK_PRELOAD preload = (TEK_STK_DATA_CHECK_PRELOAD)remoteData.CreateIStockData(new TEK_STK_DATA_CHECK_PRELOAD());
                onCheckPreload(preload);
                remoteData.marshallData(preload);
            }
            else
                onCheckPreload((TEK_STK_DATA_CHECK_PRELOAD)data);
            break;
        case 15:
            if (bRemoteData) {
                IStockRemoteData remoteData = (IStockRemoteData)data;
                TEK_STK_DATA_READ_ALL readall = (TEK_STK_DATA_READ_ALL)remoteData.CreateIStockData(new TEK_STK_DATA_READ_ALL());
                onDataReadAll(readall);
                remoteData.marshallData(readall);
            }
            else
                onDataReadAll((TEK_STK_DATA_READ_ALL)data);
            break;
        case 16:
            if (bRemoteData) {
                IStockRemoteData remoteData = (IStockRemoteData)data;
                TEK_STK_DATA_SUPPLY_LIMIT limit = (TEK_STK_DATA_SUPPLY_LIMIT)remoteData.CreateIStockData(new TEK_STK_DATA_SUPPLY_LIMIT());
                onSupplyLimit(limit);
                remoteData.marshallData(limit);
            }
            else
                onSupplyLimit((TEK_STK_DATA_SUPPLY_LIMIT)data);
            break;
        case 17:
            if (bRemoteData) {
                IStockRemoteData remoteData = (IStockRemoteData)data;
                TEK_STK_DATA_CHG_PRELOAD preload = (TEK_STK_DATA_CHG_PRELOAD)remoteData.CreateIStockData(new TEK_STK_DATA_CHG_PRELOAD());
                initPreload(preload);
                remoteData.marshallData(preload);
            }
            else
                initPreload((TEK_STK_DATA_CHG_PRELOAD)data);
            break;
        case 18:
            if (bRemoteData) {
                IStockRemoteData remoteData = (IStockRemoteData)data;
                TEK_STK_DATA_ATOM_PLUS atom = (TEK_STK_DATA_ATOM_PLUS)remoteData.CreateIStockData(new TEK_STK_DATA_ATOM_PLUS());
                onAtomPlus(atom);
                remoteData.marshallData(atom);
            }
            else
                onAtomPlus((TEK_STK_DATA_ATOM_PLUS)data);
            break;
        case 19:
            if (bRemoteData) {
                IStockRemoteData remoteData = (IStockRemoteData)data;
                TEK_STK_DATA_HIGH_LOW highLow = (TEK_STK_DATA_HIGH_LOW)remoteData.CreateIStockData(new TEK_STK_DATA_HIGH_LOW());
                onHighLow(highLow);
                remoteData.marshallData(highLow);
            }
            else
                onHighLow((TEK_STK_DATA_HIGH_LOW)data);
            break;
        // Same payload type as case 18, but averages are read by onCaptainAvg, whose day and week
        // supply checks both run.
        case 20:
            if (bRemoteData) {
                IStockRemoteData remoteData = (IStockRemoteData)data;
                TEK_STK_DATA_ATOM_PLUS atom = (TEK_STK_DATA_ATOM_PLUS)remoteData.CreateIStockData(new TEK_STK_DATA_ATOM_PLUS());
                onCaptainAvg(atom);
                remoteData.marshallData(atom);
            }
            else
                onCaptainAvg((TEK_STK_DATA_ATOM_PLUS)data);
            break;
        case 21:
            // Case 21 ignores its payload and does not use the remote flag; it only raises
            // notification 1030 with stock sequence 0.
            this.Notify((short)1030, 0, null);

            break;
    }
}

@Override
public synchronized void OnWriteData(int msgId,long serviceId, Object data) {
    switch (msgId) {
        case 1:
            onKLineSave((KLINE_DECODE) data);
            break;
        case 2:
            onYDaySave((KLINE_DECODE) data);
            break;
        case 3:
            onFactorSave((KLINE_DECODE_FACTOR) data);
            break;
        case 5:
            onRequestDate((KLINE_DECODE_REQUEST_DATE) data);
            break;
        case 6:
            onPvTableSave((KLINE_DECODE_PVTABLE) data);
            break;
        case 7:
            onHighLowSave((KLINE_DECODE_HIGHLOW) data);
            break;
    }
}

@Override
public void Notify(short msgId, int stockSeq, Object data) {

    super.Notify(msgId, stockSeq, data);
}

/**
 * The handlers here send id 3 with KLINE_ENCODE_FACTOR, 5 and 6 with KLINE_ENCODE_PVTABLE, and 8
 * with KLINE_ENCODE_REQUEST_HIGHLOW.
 */
@Override
public void Request(int msgId, RequestData requestData) {
    super.Request(msgId, requestData);
}

/**
 * For the international services, stkSeq is ignored and the date comes from the service-wide
 * IntlStockAPI status; for others the per-stock wTradeDay is returned. serviceId is narrowed to a
 * byte on the second path.
 */
public int GetTradeDate(int serviceId, int stkSeq)
{
    if (serviceId == 9 || serviceId == 10 || serviceId == 11 ||
            serviceId == 3 || serviceId == 12 || serviceId == 4)
    {
        INTL_DATE_STATUS status = new INTL_DATE_STATUS();
        status.ServiceID = serviceId;

        IntlStockAPI.GetIntlDateStatus(status);

        return status.Date;
    }

    STOCK_DATA_TRADEDATE date = new STOCK_DATA_TRADEDATE();
    date.ServiceID = (byte)serviceId;
    date.StkSeq = stkSeq;
    RTStockDataInfo.GetStockDate(date);

    return date.wTradeDay;
}

/**
 * Has no international branch, so every service id goes to RTStockDataInfo.
 */
public int GetOpenDate(int serviceId, int stkSeq)
{
    STOCK_DATA_TRADEDATE date = new STOCK_DATA_TRADEDATE();
    date.ServiceID = (byte)serviceId;
    date.StkSeq = stkSeq;
    RTStockDataInfo.GetStockDate(date);

    return date.wOpenDay;
}

/**
 * The international branch returns false when the stock is marked deleted or has an empty name. It
 * still copies every field into nameInfo first, so callers get the market, id and flag even on
 * false. Service 2 uses the option name table.
 */
public boolean GetStkNameInfo(STOCK_NAME_INFO nameInfo)
{
    if (nameInfo.ServiceID == 10 || nameInfo.ServiceID == 9 || nameInfo.ServiceID == 11 ||
            nameInfo.ServiceID == 3 || nameInfo.ServiceID == 12 || nameInfo.ServiceID == 4)
    {
        INTL_STOCK_NAME name = new INTL_STOCK_NAME();
        name.ServiceID = nameInfo.ServiceID;
        name.InternalID = nameInfo.StockSeq;
        IntlStockAPI.GetIntlStockName(name);
        boolean bResult;
        if (name.StockDel == true || name.StockName.isEmpty())
            bResult = false;
        else
            bResult = true;

        nameInfo.ServiceID = (byte)name.ServiceID;
        nameInfo.StockSeq = name.InternalID;
        // The boolean deleted flag becomes 1 or 0 in the byte field.
        nameInfo.StockName.StockDel = (byte)(name.StockDel ? 1:0);
        nameInfo.StockName.StockMarket = (short)name.MarketID;
        nameInfo.StockName.StockName = name.StockName.toCharArray();
        nameInfo.StockName.StockID = name.StockID.toCharArray();

        return bResult;
    }


    if (nameInfo.ServiceID == 2)
        return RTStockNameInfo.GetOptionStockNameInfo(nameInfo);

    return RTStockNameInfo.GetStockNameInfo(nameInfo);


}

/**
 * The international path always returns true, whatever tick count it gets, even zero.
 */
public boolean GetStockTickCount(STOCK_DATA_COUNT stockCount)
{
    if (stockCount.ServiceID == 10 || stockCount.ServiceID == 9 || stockCount.ServiceID == 11 ||
            stockCount.ServiceID == 3 || stockCount.ServiceID == 12 || stockCount.ServiceID == 4)
    {
        INTL_REAL_TICK_COUNT count = new INTL_REAL_TICK_COUNT();
        count.ServiceID = stockCount.ServiceID;
        count.InternalID = stockCount.StkSeq;
        IntlStockAPI.GetIntlRealTickCount(count);
        stockCount.StkCount = count.TickCount;

        boolean bResult;
        bResult = true;

        return bResult;
    }


    return RTStockDataInfo.GetStockCount(stockCount);

}

/**
 * On the international path tick.Count bars are copied by index, so each tickmin array must hold
 * at least that many entries. Time is narrowed to a short. Both lVol and lTotVol receive the bar's
 * own Volume.
 */
public boolean GetTick(STOCK_TICK_MIN tickmin)
{
    if (tickmin.byServiceID == 10 || tickmin.byServiceID == 9 || tickmin.byServiceID == 11 ||
            tickmin.byServiceID == 3 || tickmin.byServiceID == 12 || tickmin.byServiceID == 4)
    {
        INTL_MINUTE_TICK tick = new INTL_MINUTE_TICK();
        tick.ServiceID = tickmin.byServiceID;
        tick.InternalID = tickmin.wInternalID;
        IntlStockAPI.GetIntlMinuteTick(tick);

        boolean bResult;
        bResult = true;

        for (int i = 0; i < tick.Count; i++)
        {
            tickmin.wTime[i] = (short)tick.Tick[i].Time;
            tickmin.lOpen[i] = tick.Tick[i].Open;
            tickmin.lHigh[i] = tick.Tick[i].High;
            tickmin.lLow[i] = tick.Tick[i].Low;
            tickmin.lPrice[i] = tick.Tick[i].Close;
            tickmin.lVol[i] = tick.Tick[i].Volume;
            tickmin.lTotVol[i] = tick.Tick[i].Volume;
        }

        tickmin.nCount = tick.Count;

        return bResult;
    }

    return RTStockDataInfo.GetStockTickInfoMin(tickmin);

}

/**
 * The international path copies quote and volume fields, returns true without checking the lookup,
 * and leaves other STOCK_DATA fields untouched.
 */
public boolean GetStockData(STOCK_DATA stock)
{
    if (stock.ServiceID == 10 || stock.ServiceID == 9 || stock.ServiceID == 11 ||
            stock.ServiceID == 3 || stock.ServiceID == 12 || stock.ServiceID == 4)
    {
        INTL_STOCK_DATA state = new INTL_STOCK_DATA();
        state.ServiceID = stock.ServiceID;
        state.InternalID = stock.StkSeq;
        IntlStockAPI.GetIntlStockData(state);

        boolean bResult;
        bResult = true;

        stock.Ask = state.AskPrice;
        stock.Bid = state.BidPrice;
        stock.Refp = state.RefPrice;

        stock.Open = state.Open;
        stock.High = state.High;
        stock.Low = state.Low;
        stock.Close = state.Close;

        stock.VolOne = state.RecordVolume;
        stock.VolTot = state.TotalVolume;

        return bResult;
    }

    return RTStockDataInfo.GetStockData(stock);

}

/**
 * International services get the fixed values 0 and 1440 with no lookup. The PM fields are left as
 * the caller set them.
 */
public boolean GetMarketTime(STOCK_TIME_DATA curTime)
{
    if (curTime.ServiceID == 10 || curTime.ServiceID == 9 || curTime.ServiceID == 11 ||
            curTime.ServiceID == 3 || curTime.ServiceID == 12 || curTime.ServiceID == 4)
    {
        curTime.StkAMStartTime = 0;
        curTime.StkAMDealTime = 1440;
        return true;
    }

    return RTStockDataInfo.GetStockDealTime(curTime);

}

/**
 * Two lookups in sequence: the stock record supplies MarketID, which then selects the market's two
 * sessions. The int times are narrowed to short, and the method returns true whatever either
 * lookup found.
 */
public boolean GetUSMarketTime(STOCK_TIME_DATA info)
{
    INTL_STOCK_NAME name = new INTL_STOCK_NAME();
    name.ServiceID = info.ServiceID;
    name.InternalID = info.StkSeq;
    IntlStockAPI.GetIntlStockName(name);

    INTL_MARKET_NAME market = new INTL_MARKET_NAME();
    market.ServiceID = name.ServiceID;
    market.MarketID = name.MarketID;
    IntlStockAPI.GetIntlMarketName(market);

    info.StkAMStartTime = (short)market.StartTime;
    info.StkAMDealTime = (short)market.DealTime;

    info.StkPMStartTime = (short)market.StartTime2;
    info.StkPMDealTime = (short)market.DealTime2;

    return true;
}

/**
 * The argument is not read; the time is always fetched for service 1. Integer division drops the
 * last two digits of wTradeTime; for example, 133045 gives 1330.
 */
public int GetServerTime(byte serviceId)
{
    STOCK_DATA_NOWTIME ntime = new STOCK_DATA_NOWTIME();
    ntime.ServiceID = 1;
    RTStockDataInfo.GetStockTime(ntime);
    return ntime.wTradeTime/100;
}


/**
 * Null requests and non-positive stock sequences are ignored.
 */
private void onDataRead (TEK_STK_DATA_READ read)
{
    if (read == null)
        return;

    if (read.TekDataSeq <= 0)
        return;

    // Normalises sentinels before the read: a start of -1 becomes 0 and an end of 0 becomes -1.
    if (read.TekDateStart == -1)
        read.TekDateStart = 0;
    if (read.TekDateEnd == 0)
        read.TekDateEnd = -1;


    // Any minute interval outside 1, 5, 15, 30 and 60 falls back to 5; for example, 10 becomes 5.
    if (read.TekMinute != 1 && read.TekMinute != 5 && read.TekMinute != 15
            && read.TekMinute != 30 && read.TekMinute != 60)
        read.TekMinute = 5;

    tekKline.TekDataRead(read);

    // For service 19, period 3 at 1-minute interval, the read result is final and no supply step
    // follows.
    if (read.byService == 19 && read.TekPeriod == 3 && read.TekMinute == 1)
        return;


    if (read.TekSupplyData)
    {
        short iPeriod = read.TekPeriod;

        // With TekPeriodEndOnly, a period of 1 or 2 is supplied as period 0 for now. The original
        // value saved in iPeriod is put back afterwards, so the caller sees its own period again.
        if (read.TekPeriodEndOnly)
        {
            if (read.TekPeriod == 1 || read.TekPeriod ==2)
                read.TekPeriod = 0;
        }

        // Recorded for later KLINE_DECODE and request-date replies; see the field note on
        // supplyData.
        supplyData.byService = read.byService;
        supplyData.TekDataSeq = read.TekDataSeq;
        supplyData.TekPeriod = read.TekPeriod;
        supplyData.optionType = read.OptionType;


        TEK_STK_YESTERDAY_READ yread = new TEK_STK_YESTERDAY_READ();

        yread.byService = supplyData.byService;
        yread.iCount = 1;
        yread.pYData[0].TekDataSeq = supplyData.TekDataSeq;
        yread.pYData[0].OptionType = read.OptionType;

        // The yesterday record is read twice: first with bSupply left at its default, and if that
        // read reports true, again with bSupply set to true.
        if (tekKline.TekDataReadYDay(yread))
        {
            yread.bSupply = true;
            tekKline.TekDataReadYDay(yread);
        }

        // A failed supply raises notification 1105 for this stock, so listeners still hear back
        // without waiting for a server reply.
        if (!tekKline.TekDataSupply(read, yread))
            this.Notify((short)1105, read.TekDataSeq, null);

        read.TekPeriod = iPeriod;
    }
}

private void onYesterdayRead(TEK_STK_YESTERDAY_READ read)
{
    if (read == null)
        return;

    tekKline.TekDataReadYDay(read);
}

/**
 * An IOException from the clear is logged and not rethrown, so message 3 always completes
 * normally.
 */
private void onDataClear(TEK_STK_DATA_CLEAR clear)
{
    try
    {
        tekKline.TekDataClear(clear);
    } catch (IOException e) {
        TekWriteLog.WriteLog("TekDataClear error:" + e.getMessage());
    }
}

private void onDivAdjustRead(TEK_DIV_ADJUST_READ read)
{
    // The name check always uses service 1, whatever service the request is for. A failed lookup
    // or a null name stops the handler before any factors are read.
    STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
    nameInfo.ServiceID = 1;
    nameInfo.StockSeq = read.TekDataSeq;

    if (!GetStkNameInfo(nameInfo))
        return;
    if (nameInfo.StockName == null)
        return;

    tekKline.TekDataReadFactor(read);

    // With bSupply set, asks for factors from the date of the last stored adjustment onward.
    // StkYear is offset from 2000, so 23 becomes 2023. With no stored entries the request starts
    // at year 2000, month 1, day 1.
    if (read.bSupply)
    {
        KLINE_ENCODE_FACTOR info = new KLINE_ENCODE_FACTOR();
        info.nID = read.TekDataSeq;
        info.byForwardType = 1;

        int iCount = read.TekDataNum;
        if (iCount > 0)
        {
            info.nYear = 2000 + read.TekDivAdjustPtr[iCount - 1].StkYear;
            info.byMonth = read.TekDivAdjustPtr[iCount - 1].StkMonth;
            info.byDay = read.TekDivAdjustPtr[iCount - 1].StkDay;
        }
        else
        {
            info.nYear = 2000;
            info.byMonth = 1;
            info.byDay = 1;
        }

        Request(3, info);
    }
}

private void onDataVersion(TEK_STK_DATA_VERSION version)
{
    tekKline.TekDataGetFileVersion(version);
}

/**
 * Message 6 leaves the object as received; remote callers get it marshalled back unchanged.
 */
private void onMarketStatus(TEK_STK_CALLIN_MARKET_STATUS status)
{
}

private void onMarketOnOff(TEK_STK_CALLIN_ONOFF_MARKET onoff)
{

    tekKline.TekDataStockOnOffMarket(onoff);
}

private void onDataSupply(TEK_STK_DATA_SUPPLY supply)
{

    // Ignores null requests and non-positive stock sequences; otherwise supplies this one stock
    // with the flag true.
    if (supply == null || supply.TekDataSeq <= 0)
        return;

    tekKline.TekDataSupplySingleStock(supply, true);
}

private void onPvTable(TEK_STK_PV_TABLE table)
{
    // Only services 16 and 29 are handled; other services return the table as read from the
    // caller.
    if (table.byService == 16 || table.byService == 29)
    {

        boolean bPre;
        bPre = tekKline.TekDataReadPVTable(table);

        // Supply runs when bSupply is set and either the read returned true or the period is 0, so
        // a period-0 table always triggers a request.
        if (table.bSupply && (bPre || table.byPeriod == 0))
        {
            KLINE_ENCODE_PVTABLE info = new KLINE_ENCODE_PVTABLE();
            if (table.byPeriod == 0)
            {
                info.nID = table.TekDataSeq;
                info.dwDate = table.iDateEnd;
                // The span is one less than DateDiff, and the request is sent only when it stays
                // below 512. For example, a DateDiff of 600 gives 599, and no request is sent.
                info.dwDays = DateConvert.DateDiff(table.iDateBegin, table.iDateEnd) - 1;
                if (info.dwDays < Math.pow(2, 9))
                    Request(6, info);
            }
            else
            {
                // For other periods, the request date is the stock's trade date minus one calendar
                // day, computed through day numbers so month and year boundaries roll over
                // correctly.
                int iTradeDate = GetTradeDate(TekKline.TechService2Service(table.byService), table.TekDataSeq);

                int iDay = DateConvert.DateToDays(iTradeDate);
                iDay--;
                int latestLastDate = DateConvert.DaysToDate(iDay);

                // Period 1 is encoded as 0 and every other period as 1.
                info.byPeriod = (byte)( table.byPeriod == 1 ? 0 : 1 );
                info.nID = table.TekDataSeq;
                info.dwDate = latestLastDate;
                Request(5, info);
            }
        }
    }


}

private void onServerConnect (TEK_STK_SERVER_CONNECT connect)
{
    if (connect.byConnect == 1 && connect.byService == 16) // 伺服器重新連線
    {
        // Only a reconnect flag of 1 on service 16 triggers these two steps, in this order; other
        // connect messages change nothing.
        tekKline.TekDataSupplyTwnWeightData(connect);
        tekKline.TekDataCheckMinOverDay();
    }
}
// 最後均價
private void onLastAvg(TEK_STK_LAST_AVG avg)
{
    // When the last average read reports true, a daily (period 0) supply for this stock follows,
    // with the flag false.
    if (tekKline.TekDataReadLastAVG(avg))
    {
        TEK_STK_DATA_SUPPLY supply = new TEK_STK_DATA_SUPPLY();
        supply.byService = avg.byService;
        supply.TekDataSeq = avg.TekDataSeq;
        supply.TekPeriod = 0;

        tekKline.TekDataSupplySingleStock(supply, false);
    }

}
/**
 * When TekDataChgPreload reports true, the whole service is cleared with clear type 0. An
 * IOException from the clear is only logged, and the handler returns normally.
 */
private void onChgPreload(TEK_STK_DATA_CHG_PRELOAD preload)
{
    // 刪除數據
    if (tekKline.TekDataChgPreload(preload))
    {
        TEK_STK_DATA_CLEAR clear = new TEK_STK_DATA_CLEAR();
        clear.byService = preload.byService;
        clear.byClearType = 0;
        try
        {
            tekKline.TekDataClear(clear);
        } catch (IOException ex) {
            TekWriteLog.WriteLog("TekDataClear error:" + ex.getMessage());
        }
    }
}

private void onCheckPreload(TEK_STK_DATA_CHECK_PRELOAD preload)
{
    tekKline.TekDataCheckPreload(preload);
}

/**
 * Message 17 lands here and only initialises the preload set, unlike message 13 which may clear
 * data.
 */
private void initPreload (TEK_STK_DATA_CHG_PRELOAD preload)
{
    tekKline.TekDataInitialPreload(preload);
}

/**
 * Reads averages, then high/low, then the yesterday record with bSupply true, and then decides on
 * supply. The day check is passed the day number from DateToDays, while the week check is passed
 * iTradeDate as returned. Because of the else-if, at most one of day supply (30 items) or week
 * supply (52 items) runs per call.
 */
private void onAtomPlus(TEK_STK_DATA_ATOM_PLUS atom)
{
    tekKline.TekDataReadAtomAvg(atom);
    tekKline.TekDataReadAtomHighLow(atom);

    TEK_STK_YESTERDAY_READ yread = new TEK_STK_YESTERDAY_READ();

    yread.bSupply = true;
    yread.byService = atom.byService;
    yread.iCount = 1;
    // The stock sequence and option type are narrowed to short and byte to fit the yesterday
    // record.
    yread.pYData[0].TekDataSeq = (short)atom.stockSeq;
    yread.pYData[0].OptionType = (byte)atom.optionType;
    tekKline.TekDataReadYDay(yread);


    // TechService2Service maps this handler's service code to the id that GetTradeDate and the
    // name lookup expect.
    int iTradeDate = GetTradeDate(TekKline.TechService2Service(atom.byService), atom.stockSeq);
    int tempDate = DateConvert.DateToDays(iTradeDate);


    STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
    nameInfo.ServiceID = TekKline.TechService2Service(yread.byService);
    nameInfo.StockSeq = yread.pYData[0].TekDataSeq;

    // 日　補值
    if (tekKline.CheckNeedSupply(yread, tempDate, nameInfo, 0))
    {
        supplyData.byService = yread.byService;
        supplyData.TekDataSeq = yread.pYData[0].TekDataSeq;
        supplyData.TekPeriod = 0;
        supplyData.optionType = yread.pYData[0].OptionType;

        tekKline.TekDataSupply(atom.byService, atom.stockSeq, atom.optionType, false, 0, 0, 30, yread);
    }

    // 週 補值
    else if (tekKline.CheckNeedSupply(yread, iTradeDate, nameInfo, 1))
    {
        supplyData.byService = yread.byService;
        supplyData.TekDataSeq = yread.pYData[0].TekDataSeq;
        supplyData.TekPeriod = 1;
        supplyData.optionType = yread.pYData[0].OptionType;

        tekKline.TekDataSupply(atom.byService, atom.stockSeq, atom.optionType, false, 1, 0, 52, yread);
    }
}

/**
 * Same flow as onAtomPlus, but averages come from TekDataReadCaptainAvg with both extra arguments
 * 5. The day and week checks are independent, so both supplies can run. When both run, supplyData
 * is left with period 1.
 */
private void onCaptainAvg(TEK_STK_DATA_ATOM_PLUS atom)
{
    tekKline.TekDataReadCaptainAvg(atom, 5, 5);
    tekKline.TekDataReadAtomHighLow(atom);

    TEK_STK_YESTERDAY_READ yread = new TEK_STK_YESTERDAY_READ();

    yread.bSupply = true;
    yread.byService = atom.byService;
    yread.iCount = 1;
    yread.pYData[0].TekDataSeq = (short)atom.stockSeq;
    yread.pYData[0].OptionType = (byte)atom.optionType;
    tekKline.TekDataReadYDay(yread);


    int iTradeDate = GetTradeDate(TekKline.TechService2Service(atom.byService), atom.stockSeq);
    int tempDate = DateConvert.DateToDays(iTradeDate);

    STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
    nameInfo.ServiceID = TekKline.TechService2Service(yread.byService);
    nameInfo.StockSeq = yread.pYData[0].TekDataSeq;

    // 日　補值
    if (tekKline.CheckNeedSupply(yread, tempDate, nameInfo, 0))
    {
        supplyData.byService = yread.byService;
        supplyData.TekDataSeq = yread.pYData[0].TekDataSeq;
        supplyData.TekPeriod = 0;
        supplyData.optionType = yread.pYData[0].OptionType;

        tekKline.TekDataSupply(atom.byService, atom.stockSeq, atom.optionType, false, 0, 0, 30, yread);
    }

    // 週 補值
    if (tekKline.CheckNeedSupply(yread, iTradeDate, nameInfo, 1))
    {
        supplyData.byService = yread.byService;
        supplyData.TekDataSeq = yread.pYData[0].TekDataSeq;
        supplyData.TekPeriod = 1;
        supplyData.optionType = yread.pYData[0].OptionType;

        tekKline.TekDataSupply(atom.byService, atom.stockSeq, atom.optionType, false, 1, 0, 52, yread);
    }
}

private void onHighLow(TEK_STK_DATA_HIGH_LOW highLow)
{


    // Nothing happens for a null request or a non-positive count.
    if (highLow == null || highLow.count <= 0)
        return;

    // 讀取DB
    TekDB.getInstance().open();
    TekDB.getInstance().readHighLow(highLow);
    TekDB.getInstance().close();

    if (!highLow.isSupply)
        return;


    // Sorts a copy so the caller's list keeps its order. Ascending date order puts equal dates
    // next to each other, which the grouping loop below needs.
    ArrayList<TEK_STK_DATA_HIGH_LOW.TEK_HIGH_LOW> tempList = new ArrayList<TEK_STK_DATA_HIGH_LOW.TEK_HIGH_LOW>(highLow.list);

    // 以日期順序排列
    Collections.sort(tempList, new CompTekHighLowDate(true));

    Calendar cal = Calendar.getInstance();
    // Builds today as year times 10000, plus month times 100, plus day; the month gets 1 added
    // because Calendar months start at 0.
    int today = cal.get(Calendar.YEAR)*10000 +
            (cal.get(Calendar.MONTH) + 1)*100 +
            cal.get(Calendar.DAY_OF_MONTH);

    int date = 0;

    KLINE_ENCODE_REQUEST_HIGHLOW info = new KLINE_ENCODE_REQUEST_HIGHLOW();
    KLINE_ENCODE_REQUEST_HIGHLOW.REQUEST_DATA data = null;

    // Groups stock sequences by date, one REQUEST_DATA per distinct date, and skips entries saved
    // today. Example: sorted entries with dates 101, 101 and 105 yield two groups, 101 holding two
    // ids and 105 holding one. Each group's idCount is set when the next group opens. If the first
    // entry has date 0, it matches the starting value, no group is open yet, and it is skipped.
    for (int i = 0; i < tempList.size(); i++)
    {

        TEK_STK_DATA_HIGH_LOW.TEK_HIGH_LOW highlow = tempList.get(i);

        if (highlow.saveDate == today)
            continue;

        if (date != highlow.date)
        {
            date = highlow.date;

            if (data != null)
                data.idCount = data.idList.size();

            data = info.new REQUEST_DATA();
            data.date = date;
            info.itemList.add(data);
        }

        if (data != null)
            data.idList.add(highlow.stockSeq);
    }

    // The request is sent only if at least one group was made. This closes the last group's
    // idCount, and nRequestCount is the number of groups.
    if (data != null)
    {
        data.idCount = data.idList.size();
        info.nRequestCount = (short)info.itemList.size();
        Request(8, info);
    }

}

/**
 * Same steps as onDataRead, except that dates are not normalised, bSupply is explicitly false
 * before the first yesterday read, and supply goes through TekDataSupplyAll with no 1105
 * notification on failure.
 */
private void onDataReadAll(TEK_STK_DATA_READ_ALL readall)
{
    if (readall == null)
        return;

    if (readall.TekDataSeq <= 0)
        return;

    if (readall.TekMinute != 1 && readall.TekMinute != 5 && readall.TekMinute != 15
            && readall.TekMinute != 30 && readall.TekMinute != 60)
        readall.TekMinute = 5;

    tekKline.TekDataReadAll(readall);

    if (readall.byService == 19 && readall.TekPeriod == 3 && readall.TekMinute == 1)
        return;


    if (readall.TekSupplyData)
    {
        short iPeriod = readall.TekPeriod;

        if (readall.TekPeriodEndOnly)
        {
            if (readall.TekPeriod == 1 || readall.TekPeriod ==2)
                readall.TekPeriod = 0;
        }

        supplyData.byService = readall.byService;
        supplyData.TekDataSeq = readall.TekDataSeq;
        supplyData.TekPeriod = readall.TekPeriod;
        supplyData.optionType = readall.OptionType;

        TEK_STK_YESTERDAY_READ yread = new TEK_STK_YESTERDAY_READ();

        yread.byService = supplyData.byService;
        yread.iCount = 1;
        yread.pYData[0].TekDataSeq = supplyData.TekDataSeq;
        yread.pYData[0].OptionType = readall.OptionType;
        yread.bSupply = false;

        if (tekKline.TekDataReadYDay(yread))
        {
            yread.bSupply = true;
            tekKline.TekDataReadYDay(yread);
        }

        tekKline.TekDataSupplyAll(readall, yread);

        readall.TekPeriod = iPeriod;
    }
}

private void onKLineSave(KLINE_DECODE info)
{

    if (info == null)
        return;

    int kLineType = (int)info.lKLineType;

    // Services 30, 17 and 18 have their type mapped to the older numbering before the 0/3/4 test.
    // The period logic below still uses the raw lKLineType.
    if (info.byService == 30 || info.byService == 17 || info.byService == 18 )
        kLineType = ENCODE_DECODE_DEFINE.type2KlineOldType((int)info.lKLineType);

    if (tekKline.TekDataSave(info))
    {

        if (kLineType == 0 || kLineType == 3 || kLineType == 4)
        {
            TEK_STK_YESTERDAY_READ yRow = new TEK_STK_YESTERDAY_READ();

            yRow.bSupply = false;
            // The service comes from supplyData, the last recorded supply request, not from this
            // reply. The option type becomes 1 when options is 0 and 2 otherwise.
            yRow.byService = supplyData.byService;
            yRow.iCount = 1;
            yRow.pYData[0].TekDataSeq = (short)info.lInternalID;
            yRow.pYData[0].OptionType = (byte)( info.options == 0 ? 1 : 2);

            tekKline.TekDataReadYDay(yRow);

            int lLastDate = tekKline.getLastRequestMinDate(info.byService, (short)info.lInternalID,
                    (byte)( info.options == 0 ? 1 : 2), (int)info.lKLineType);

            // Clamps the count to the bars actually present, so the last bar index stays in range.
            // The checks below also expect at least one bar.
            if (info.lKLineCount > info.arrayKLine.size())
                info.lKLineCount = info.arrayKLine.size();

            // Notifies completion when the last bar reaches the stored last date, when no last
            // date is stored but the record has a date, or when the first bar equals the last
            // requested date.
            if ((yRow.pYData[0].StkLastDate != 0 && info.arrayKLine.get((int)(info.lKLineCount - 1)).lDate >= yRow.pYData[0].StkLastDate)
                    || ((yRow.pYData[0].StkLastDate == 0) && yRow.iDate != 0)
                    || info.arrayKLine.get(0).lDate == lLastDate)
            {
                this.Notify((short)1031, (int)info.lInternalID, null);
                this.Notify((short)1105, (int)info.lInternalID, null);
            }


            // Gap check for every service except 30, only when a minimum date was given. Type 0
            // maps to period 0, type 3 to period 1, and anything else to period 2.
            if (info.iMinimumDate > 0 && info.byService != 30)
            {
                int currentPeriod = 2;

                if (info.lKLineType == 0)
                    currentPeriod = 0;
                else if (info.lKLineType == 3)
                    currentPeriod = 1;

                boolean bConnnected = false;

                // Period 0 never counts as connected, so daily data always goes on to the gap
                // test.
                if (currentPeriod != 0 && lLastDate > 0)
                {
                    int referDate1;
                    int referDate2;

                    // Weeks are compared as day numbers divided by 7; for example, 700 and 705
                    // both give 100 and count as connected, while 707 gives 101. Other periods
                    // compare values with the last two digits dropped.
                    if (currentPeriod == 1)
                    {
                        referDate1 = DateConvert.DateToDays(lLastDate);
                        referDate2 = DateConvert.DateToDays (info.arrayKLine.get(0).lDate);
                        referDate1 = referDate1 / 7;
                        referDate2 = referDate2 / 7;
                    }
                    else
                    {
                        referDate1 = lLastDate / 100;
                        referDate2 = info.arrayKLine.get(0).lDate / 100;
                    }

                    bConnnected = (referDate1 == referDate2 ? true : false);
                }

                if (!bConnnected)
                {
                    // 補值
                    if ((info.arrayKLine.get(0).lDate > lLastDate) && lLastDate > 0)
                    {
                        tekKline.TekDataSupplyAll(info.byService, (short)info.lInternalID, false,(short)currentPeriod, (short)5, true, (byte)(info.options + 1), yRow);
                    }
                }
            }
        }

    }
}

private void onYDaySave(KLINE_DECODE info)
{
    try
    {
        if (tekKline.TekDataSaveYDay(info))
        {
            int internalID = (int)info.lInternalID;

            // Falls back to the first bar's lSeq when the reply carries internal id 0 and has
            // bars, so the notification names a real stock.
            if (            internalID == 0
                    && info.arrayKLine.size() > 0)
                internalID = (int)info.arrayKLine.get(0).lSeq;


            this.Notify((short)1031, internalID, null);
        }
    } catch (IOException ex) {
        TekWriteLog.WriteLog("TekDataSaveYDay error:" + ex.getMessage());
    }
}

private void onFactorSave(KLINE_DECODE_FACTOR info)
{
    try
    {
        // Notification 1031 follows only a successful save; an IOException is logged and nothing
        // is notified.
        if (tekKline.TekDataSaveFactor(info))
        {
            this.Notify((short)1031, ((int)info.lInternalID), null);
        }
    } catch (IOException ex) {
        TekWriteLog.WriteLog("TekDataSaveFactor error:" + ex.getMessage());
    }
}

private void onRequestDate(KLINE_DECODE_REQUEST_DATE info)
{
    tekKline.TekDataSupplyRequestDate(info);


    // Completion is signalled only when the last recorded supply request was for period 3,
    // whatever this reply contains.
    if (this.supplyData.TekPeriod == 3)
    {
        this.Notify((short)1031, ((int)info.lInternalID), null);
        this.Notify((short)1105, ((int)info.lInternalID), null);
    }
}

private void onPvTableSave(KLINE_DECODE_PVTABLE info)
{
    // Saves only for services 16 and 29, the same two that onPvTable requests for; a successful
    // save raises 1031 with the reply's internal id.
    if (info.byService == 16 ||
            info.byService == 29)
    {
        if (tekKline.TekDataSavePVTable(info))
        {
            this.Notify((short)1031, info.wInternalID, null);
        }
    }
}

private void onHighLowSave(KLINE_DECODE_HIGHLOW info)
{
    if (info == null)
        return;
    // Replies with no request entries are dropped before the database is opened.
    if (info.nRequestCount <= 0 )
        return;

    // 存歷史高低
    TekDB.getInstance().open();
    boolean bOK = TekDB.getInstance().saveHighLow(info);
    TekDB.getInstance().close();
    if(bOK)
        this.Notify((short) 1031, info.itemList.get(0).replyList.get(0).stockSeq, null);
}

private void onSupplyLimit(TEK_STK_DATA_SUPPLY_LIMIT limit)
{

    tekKline.TekDataSetSupplyLimit(limit);

}

/**
 * Orders high/low entries so that a non-positive stockSeq sorts last, then a zero date sorts last,
 * then by date in the chosen direction, and ties go by ascending stockSeq. Example, ascending:
 * (seq 5, date 10), (seq 3, date 10) and (seq 2, date 0) sort as seq 3, seq 5, seq 2.
 */
public static class CompTekHighLowDate implements Comparator<Object>
{
    int direction = 1;

    CompTekHighLowDate(boolean ascending)
    {
        // direction flips only the date comparison; the seq tie-break and the rules for zero or
        // negative values do not change with it.
        direction = !ascending ? -1 : 1;
    }

    @Override
    public int compare(Object o1, Object o2) {

        int date1 = ((TEK_STK_DATA_HIGH_LOW.TEK_HIGH_LOW) o1).date;
        int date2 = ((TEK_STK_DATA_HIGH_LOW.TEK_HIGH_LOW) o2).date;

        int f1 = ((TEK_STK_DATA_HIGH_LOW.TEK_HIGH_LOW) o1).stockSeq;
        int f2 = ((TEK_STK_DATA_HIGH_LOW.TEK_HIGH_LOW) o2).stockSeq;

        // Two entries with non-positive sequences compare equal whatever their dates.
        if (f1 <= 0 && f2 <= 0)
            return 0;
        else if (f1 <= 0)
            return 1;
        else if (f2 <= 0)
            return -1;
        else if (date1 == 0 && date2 == 0)
            return 0;
        else if (date1 == 0)
            return 1;
        else if (date2 == 0)
            return -1;

        if (date1 < date2)
            return direction * -1;
        else if (date1 > date2)
            return direction;
        else if (f1 < f2)
            return  -1;
        else if (f1 > f2)
            return 1;
        else
            return  0;
    }
}

}
