/*
 * Serves chart bars for stocks. It reads day, week, month and minute bars from local stores: the
 * TekDB and TekDBFuture databases, the TekFileMin minute store and a read-only history file in
 * dataDir. It merges the live quote or tick table of the current session into those bars, applies
 * dividend factors, and asks the server through client.Request for any date ranges that are
 * missing. InitialKLineParam must run first, because it fixes serviceType and maxSerialNo and
 * initializes the store singletons and the history file. The save methods write decoded server
 * replies and set dirty, which makes TekDataReadAll drop its static cache. The scratch objects
 * currentRead, realTimeRead, allRead and the static cachedReadAll and cachedRead are shared and
 * overwritten between calls, and state limits supply requests to one per 3 seconds for each stock.
 */
package com.syronex.kernel.stockafterservicedata;
import android.util.Log;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.serviceapi.TEK_DIV_ADJUST_READ;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ_ALL;
import com.syronex.kernel.serviceapi.TEK_STK_YESTERDAY_READ;
import com.syronex.kernel.stockafterservice.KLINE_ENCODE_FACTOR;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Collections;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.TEK_STK_DATA;
import java.util.Locale;
import android.content.Context;
import com.syronex.kernel.serviceapi.TEK_DIV_ADJUST_DATA;
import com.syronex.kernel.stockafterservice.KLINE_DECODE;
import com.syronex.kernel.stockstep.CStkStep;
import java.io.IOException;
import android.os.Environment;
import android.os.StatFs;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_CHG_PRELOAD;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_CLEAR;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_VERSION;
import com.syronex.kernel.serviceapi.TEK_STK_LAST_AVG;
import com.syronex.kernel.serviceapi.TEK_STK_PV_TABLE;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.stksmartfilter.SmtFile;
import com.syronex.kernel.stockafterservice.KLINE_DECODE_FACTOR;
import com.syronex.kernel.stockafterservice.KLINE_DECODE_PVTABLE;
import com.syronex.kernel.stockafterservice.KLINE_ENCODE_LASTDAY;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import android.os.SystemClock;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_CHECK_PRELOAD;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_SUPPLY;
import com.syronex.kernel.serviceapi.TEK_STK_SERVER_CONNECT;
import com.syronex.kernel.stockafterservice.ENCODE_DECODE_DEFINE;
import com.syronex.kernel.stockafterservice.KLINE_DECODE_REQUEST_DATE;
import com.syronex.kernel.stockafterservice.KLINE_ENCODE_MULTIDAY;
import com.syronex.kernel.stockafterservice.KLINE_ENCODE_REQUEST_SERIAL;
import com.syronex.kernel.serviceapi.STOCK_TICK_MIN;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_SUPPLY_LIMIT;
import java.util.Formatter;
import com.syronex.kernel.serviceapi.TEK_STK_CALLIN_ONOFF_MARKET;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_ATOM_PLUS;
import java.util.Calendar;
import java.util.Comparator;

public class TekKline {

    /**
     * Remembers the last supply request. service, count (the stock sequence number), period,
     * minute and mergePeriod identify it. offset holds the backward date bound taken from a saved
     * reply's iMinimumDate, which the request builders use as backwardDate. timestamp is the
     * uptime in milliseconds used by the 3-second throttle. A change of stock or merge flag resets
     * offset, and any change of the key resets timestamp.
     */
    private class SupplyState {
        byte service;
        byte period;
        boolean mergePeriod;
        byte minute;
        short count;
        int offset;
        long timestamp;
    }

    private static String logTag = "TekKline";
    private static String cachedText;
    private static TEK_STK_DATA_READ_ALL sharedReadAll;
    private static TEK_LINE_INFO sharedLineInfo;
    private static TEK_STK_DATA_READ sharedRead;
    /**
     * Guards the entry logging of most methods under logTag.
     */
    private boolean debug = false;
    private StockAfterServiceDataClient client = null;
    /**
     * The history file, opened read-only by loadHistoryFile. It is null when no valid file is
     * loaded, and every history reader tests for that first.
     */
    private RandomAccessFile dataFile = null;
    /**
     * Header parsed from the first bytes of dataFile. Its date fields bound what the history
     * readers return, and its sizes locate the serial table, the index records and the blocks.
     */
    private HIS_HEADER header = null;
    /**
     * One entry per serial number, read little-endian right after the header. Entry seq-1 gives
     * the slot of that stock's HIS_INDEX record, or -1 when the file has none. The array is
     * allocated once, with the length taken from the first loaded header's nMaxSerialNo.
     */
    private short[] indexPositions = null;

	  /**
	   * Tech service id fixed by InitialKLineParam; it stays 0 until then.
	   */
	  private byte serviceType;
	  /**
	   * Upper bound from getServiceLimit for sequence numbers. Several save and read paths reject
	   * sequences at or above it for services 16 and 19.
	   */
	  private short maxSerialNo;
	  /**
	   * Scratch read reused by TekDataRead, TekDataSupply, TekDataReadLastAVG, the atom readers
	   * and CheckNeedSupply. Each of these overwrites its fields, so its content is valid only
	   * until the next such call.
	   */
	  private TEK_STK_DATA_READ currentRead = null;
	  // TekDataReadAll's last real-time day, kept apart from currentRead, which the other reads overwrite
	  private TEK_STK_DATA_READ realTimeRead = new TEK_STK_DATA_READ();
	  /**
	   * Scratch series that TekDataReadAll fills with the current session's minute bars before
	   * merging them into the static cache.
	   */
	  private TEK_STK_DATA_READ_ALL allRead = null;
	  /**
	   * Factor that TekDataReadAll applies to live bars dated on or before counter. It is reset to
	   * 1.0 together with the cache.
	   */
	  private double adjustFactor = 1.0;
	  /**
	   * YYYYMMDD bound for adjustFactor, compared with mGET_DATE. It is reset to 0 together with
	   * the cache.
	   */
	  private int counter = 0;
	  private SupplyState state = null;
	  /**
	   * True initially and after every successful save or clear. The next TekDataReadAll then
	   * discards the static cache and rereads from the stores.
	   */
	  private boolean dirty = true;
	  /**
	   * Trade date for which TekDataCompareWeekMonth last refreshed cachedRead. A value of 0
	   * forces a refresh, and clearStock resets it for service 16, sequence 5.
	   */
	  private int lastTradeDate = 0;
	  private String dataDir;

	  /**
	   * Builds the private data directory path from the package name and creates its last level
	   * when it is missing. serviceType and maxSerialNo stay 0 until InitialKLineParam runs.
	   */
	  public TekKline(StockAfterServiceDataClient client) {
		this.client = client;
		
	    if(debug) Log.e(logTag, "TekKline constructor");
	    dataDir = "data/data/" + client.GetContext().getPackageName() + "/files/" + "tekdata/";
	    File f = new File(dataDir);
	    if(!f.exists()){
	      f.mkdir();
	    }

	    serviceType = 0;
	    maxSerialNo = 0;

	    currentRead = new TEK_STK_DATA_READ();
	    state = new SupplyState();
	  }


	  /**
	   * Fixes the service for this instance. An unknown service (limit 0) is logged and ignored,
	   * which keeps the earlier settings and skips initialization. Otherwise Initialize loads the
	   * history file and the store singletons. The minute store is then emptied for this service,
	   * so minute bars are rebuilt after each initialization.
	   */
	  public void InitialKLineParam(byte bySrvID) {
	    serviceType = bySrvID;
	    if(debug) Log.e(logTag, "InitialKLineParam, Service=" + bySrvID);
	    short num = getServiceLimit(serviceType);
	    if(num == 0) {
	      Log.e(logTag, "InitialKLineParam: TechService2MaxSerialNo error: ServiceID=" + bySrvID);
	      return;
	    } else {
	      maxSerialNo = num;
	    }
	    Initialize();

	    TekFileMin.getInstance().open();
	    TekFileMin.getInstance().clearDataByService(serviceType);
	    TekFileMin.getInstance().close();
	  }




	  /**
	   * Fills pTekDataRead with up to TekDataNum bars, newest first, and returns the number read
	   * from the stores plus those inserted from live data. It first checks that the stored line
	   * belongs to the same stock, then reads the stored bars. It merges today's quote for day,
	   * week and month, or the tick table for minute periods. It applies dividend factors when
	   * TekWeightingData is set, builds week or month bars from days when TekPeriodEndOnly is set,
	   * and finally trims to the requested count. A deleted or changed stock clears its caches and
	   * returns 0.
	   */
	  public short TekDataRead(TEK_STK_DATA_READ pTekDataRead) {
	    short bPeriod = 0;
	    boolean bFutureAMPM = false;
	    boolean b = true;
	    int mCurrentTradeDate = 0;
	    byte bySrvID = 0;

	    // bySrvID is the mapped service id. The service groups below test this mapped value, while
	    // the stores and the clear methods are called with the tech id in byService.
	    bySrvID = TechService2Service(pTekDataRead.byService);
	    if(debug) Log.e(logTag, "TekDataRead(" + pTekDataRead.byService + "," + pTekDataRead.TekDataSeq + ")");
	    if(debug) Log.e(logTag, "Period=" + pTekDataRead.TekPeriod + ",Date=" + pTekDataRead.TekDateStart + "," + pTekDataRead.TekDateEnd);
	    // The requested count is kept here because the reads below may change TekDataNum or raise
	    // TekDataPos above it. The final trim restores it.
	    short wPointNum = pTekDataRead.TekDataNum;
	    // The trade date as YYYYMMDD and, in iDate, as a day count; both come from the client for
	    // this stock.
	    mCurrentTradeDate = client.GetTradeDate(bySrvID, pTekDataRead.TekDataSeq);
	    int iDate = DateConvert.DateToDays(mCurrentTradeDate);
	    STOCK_NAME_INFO pStockNameInfo = new STOCK_NAME_INFO();
	    pStockNameInfo.ServiceID = bySrvID;
	    pStockNameInfo.StockSeq = pTekDataRead.TekDataSeq;
	    client.GetStkNameInfo(pStockNameInfo);

	    TEK_LINE_INFO pLineInfo = new TEK_LINE_INFO();
	    pLineInfo.ServiceID = bySrvID;
	    pLineInfo.StockSeq = pTekDataRead.TekDataSeq;
	    pLineInfo.OptionType = pTekDataRead.OptionType;

	    // Mapped ids 2, 6, 10, 9, 11, 3, 12 and 4 keep their line info in TekDBFuture, and all
	    // other ids use TekDB. In both cases pLineInfo.StockID is compared with the live stock
	    // afterwards.
	    if(bySrvID == 2 || bySrvID == 6 ||
	      bySrvID == 10 || bySrvID == 9 ||
	      bySrvID == 11 || bySrvID == 3 ||
	      bySrvID == 12 || bySrvID == 4) {
	      TekDBFuture.getInstance().open();
	      TekDBFuture.getInstance().ReadYData(pTekDataRead.byService, pTekDataRead.OptionType == 1, pStockNameInfo, pLineInfo);
	      TekDBFuture.getInstance().close();
	    } else {
	      TekDB.getInstance().open();
	      TekDB.getInstance().upsertLineInfo(pLineInfo, pStockNameInfo, false);
	      TekDB.getInstance().close();
	    }

	    // A missing name or a deleted stock always clears. For the TekDBFuture group a changed
	    // code only empties the future file and the read goes on. For the other services the
	    // stored StockID is compared with the stock ID (service 16) or with the stock name, and a
	    // mismatch clears the stock.
	    if(pStockNameInfo.StockName.StockName == null || pStockNameInfo.StockName.StockDel == 1) {
	      b = false;
	    } else if(bySrvID == 2 || bySrvID == 6 ||
	      bySrvID == 10 || bySrvID == 9 ||
	      bySrvID == 11 || bySrvID == 3 ||
	      bySrvID == 12 || bySrvID == 4) {
	      String currentCode = String.valueOf(pStockNameInfo.StockName.StockID);
	      if(pLineInfo.StockID.compareTo(currentCode) != 0) {
	        TekDBFuture.getInstance().open();
	        TekDBFuture.getInstance().ClearFile();
	        TekDBFuture.getInstance().close();
	      }
	    } else {
	      String currentCode = (pTekDataRead.byService == 16) 
	      		? String.valueOf(pStockNameInfo.StockName.StockID) : String.valueOf(pStockNameInfo.StockName.StockName);
	      if(pLineInfo.StockID.compareTo(currentCode) != 0)
	        b = false;
	    }
	    // Clears both the day data and the minute data of this stock and returns 0, so bars stored
	    // for another stock under this sequence number are not shown.
	    if(!b) {
	      clearStock(pTekDataRead.byService, pTekDataRead.TekDataSeq, pTekDataRead.OptionType);
	      clearOneStock(pTekDataRead.byService, pTekDataRead.TekDataSeq, pTekDataRead.OptionType);
	      return 0;
	    }


	    // Starts from an empty result: every slot is reinitialized, so the store readers below
	    // write from position 0.
	    pTekDataRead.TekDataPos = 0;
	    int ii = 0;
	    for(ii = 0; ii < pTekDataRead.TekDataPtr.length; ii++) {
	      pTekDataRead.TekDataPtr[ii].initialize();
	    }
	    // The caller's period, restored after compressData at the end.
	    bPeriod = pTekDataRead.TekPeriod;

	    // week/month built from daily data at the end
	    if(pTekDataRead.TekPeriodEndOnly
	      && (pTekDataRead.TekPeriod == 1 || pTekDataRead.TekPeriod == 2)) {
	      pTekDataRead.TekPeriod = 0;
	    }

	    // Only for mapped service 5. An AM session whose start plus length passes 1440 minutes
	    // runs past midnight; for example, start 1200 plus 300 gives 1500. Such sessions skip the
	    // trade-date shortcut below.
	    if(bySrvID == 5) {
	      STOCK_TIME_DATA pTimeData = new STOCK_TIME_DATA();
	      pTimeData.ServiceID = bySrvID;
	      pTimeData.StkSeq = pTekDataRead.TekDataSeq;
	      client.GetMarketTime(pTimeData);
	      if((pTimeData.StkAMStartTime + pTimeData.StkAMDealTime) > 1440) {
	        bFutureAMPM = true;
	      } else {
	        bFutureAMPM = false;
	      }
	    }

	    // The first read of a service loads 720 daily bars of sequence 5 and hands them to
	    // TekFileMin.setTekWeight. If none are stored, yesterday's data is requested and a supply
	    // sent, and the same read object is then set as the weight.
	    if(!TekFileMin.getInstance().isTekWeightSet(pTekDataRead.byService)) {
	      TEK_STK_DATA_READ pTekDataWeightRead = new TEK_STK_DATA_READ();
	      pTekDataWeightRead.initialize();
	      pTekDataWeightRead.byService = pTekDataRead.byService;
	      pTekDataWeightRead.TekDataNum = 720;
	      pTekDataWeightRead.TekDataSeq = 5;
	      pTekDataWeightRead.TekDateStart = 0;
	      pTekDataWeightRead.TekDateEnd = -1;
	      pTekDataWeightRead.TekPeriod = 0;
	      pTekDataWeightRead.TekSupplyData = true;

	      STOCK_NAME_INFO pStockNameInfo1 = new STOCK_NAME_INFO();
	      pStockNameInfo1.ServiceID = bySrvID;
	      pStockNameInfo1.StockSeq = 5;
	      client.GetStkNameInfo(pStockNameInfo1);
	      readDay(pTekDataWeightRead, pStockNameInfo1, DateConvert.DateToDays(mCurrentTradeDate));

	      if(pTekDataWeightRead.TekDataPos > 0) {
	        TekFileMin.getInstance().setTekWeight(pTekDataWeightRead);
	      } else {
	        TEK_STK_YESTERDAY_READ pTekDataWeightYesterdayRead = new TEK_STK_YESTERDAY_READ();
	        pTekDataWeightYesterdayRead.byService = pTekDataRead.byService;
	        pTekDataWeightYesterdayRead.bSupply = true;
	        pTekDataWeightYesterdayRead.pYData[0].TekDataSeq = 5;
	        TekDataReadYDay(pTekDataWeightYesterdayRead);

	        TekDataSupply(pTekDataWeightRead, false);
	        TekFileMin.getInstance().setTekWeight(pTekDataWeightRead);
	      }
	    }

	    short iReadNum = 0;
	    // A request that starts at the current trade date has nothing stored yet, so the stores
	    // are skipped and only live data is merged below. Otherwise day, week and month bars come
	    // from readDay and period 3 from readStockData, and iReadNum counts those bars.
	    if(!bFutureAMPM && mCurrentTradeDate == pTekDataRead.TekDateStart && mCurrentTradeDate != 0) {
	      pTekDataRead.TekDataPos = 0;
	    } else if(pTekDataRead.TekPeriod == 0 || pTekDataRead.TekPeriod == 1 || pTekDataRead.TekPeriod == 2) {
	      if(pTekDataRead.TekDataNum >= 1) {
	        iReadNum = readDay(pTekDataRead, pStockNameInfo, iDate);
	      }
	    } else if(pTekDataRead.TekPeriod == 3 && pTekDataRead.TekDataNum >= 1) {
	      iReadNum = readStockData(pTekDataRead, pStockNameInfo);
	    }

	    // iEndDate is the date of the newest stored bar, or 0 when none was read. The live merge
	    // below is wanted mainly when this date is not today.
	    int iEndDate = 0;
	    if(pTekDataRead.TekDataPos > 0) {
	      iEndDate = mGET_DATE(pTekDataRead.TekDataPtr[0]);
	    }

	    // Merges live data when three conditions all hold. First, one of four reasons applies:
	    // merged AM/PM sessions, a newest stored bar not dated today, a stock flagged both AMPM
	    // and FuturePMFlag, or service 19. Second, the request is not an already full open-ended
	    // window from a start date. Third, the requested end is open, on or after today, after the
	    // newest stored bar, or the stock carries both flags.
	    if(((pTekDataRead.IsMergePeriod && pStockNameInfo.StockName.AMPMFlag) ||
	         mCurrentTradeDate != iEndDate ||
	         (pStockNameInfo.StockName.AMPMFlag && pStockNameInfo.StockName.FuturePMFlag) ||
	         (pTekDataRead.byService == 19))
	       && (pTekDataRead.TekDateStart == 0 || pTekDataRead.TekDateEnd != -1
	         || pTekDataRead.TekDataPos != pTekDataRead.TekDataNum)
	       && (pTekDataRead.TekDateEnd == -1 || mCurrentTradeDate <= pTekDataRead.TekDateEnd
	         || pTekDataRead.TekDateEnd > iEndDate
	         || (pStockNameInfo.StockName.FuturePMFlag && pStockNameInfo.StockName.AMPMFlag))) {

	      // currentRead is reset and keyed to this stock; it carries the live records or bars to
	      // merge.
	      currentRead.initialize();
	      currentRead.TekDataSeq = pTekDataRead.TekDataSeq;
	      currentRead.byService = pTekDataRead.byService;
	      currentRead.OptionType = pTekDataRead.OptionType;
	      currentRead.IsMergePeriod = pTekDataRead.IsMergePeriod;
	      if(pTekDataRead.TekPeriod == 0
	        || pTekDataRead.TekPeriod == 1
	        || pTekDataRead.TekPeriod == 2) { // 日
	        // Live data for day, week and month is one daily record, or two when merged sessions
	        // have different trade dates, so currentRead is read as period 0.
	        currentRead.TekPeriod = 0;
	        boolean supply = true;
	        // No live merge when a start-dated, open-ended read already holds 720 bars and the
	        // 720th, oldest one is on or after the start date: the window is full.
	        if(pTekDataRead.TekDateStart != 0 && pTekDataRead.TekDateEnd == -1
	          && pTekDataRead.TekDataPos >= 720 && mGET_DATE(pTekDataRead.TekDataPtr[720-1]) >= pTekDataRead.TekDateStart) { // 補
	          supply = false;
	        }

	        // 得到現在時間的資料
	        if(supply && fillRealTimeDayData(currentRead, pStockNameInfo)) {
	          // One live record. If it falls on the newest stored bar's date, only AMPM stocks
	          // fold it in. A record on a different date either extends the newest week or month
	          // bar or is inserted as a new bar.
	          if(currentRead.TekDataPos == 1) { // 一筆資料
	            int iFirstDate = mGET_DATE(pTekDataRead.TekDataPtr[0]);
	            int iFirstRTDate = mGET_DATE(currentRead.TekDataPtr[0]);

	            // Records after an explicit end date are ignored; a TekDateEnd of -1 means the end
	            // is open.
	            if(iFirstRTDate <= pTekDataRead.TekDateEnd || pTekDataRead.TekDateEnd == -1) {
	              if(iFirstDate == iFirstRTDate) { // 同一天
	                // For a session-split stock the live record is one session of the same day.
	                // Its close replaces the stored close when it comes from a later hour, and its
	                // open replaces the stored open when it comes from an earlier hour. Date and
	                // time are taken from it, high and low are widened, and the volumes are added.
	                // Fields equal to Integer.MIN_VALUE carry no data and are not used.
	                if(pStockNameInfo.StockName.AMPMFlag) { // 段盤
	                  if(currentRead.TekPeriod == 0) {
	                    if((currentRead.TekDataPtr[0].StkClose != Integer.MIN_VALUE)
	                          && (pTekDataRead.TekDataPtr[0].StkHour < currentRead.TekDataPtr[0].StkHour)) {
	                      pTekDataRead.TekDataPtr[0].StkClose = currentRead.TekDataPtr[0].StkClose;
	                    } else if((currentRead.TekDataPtr[0].StkOpen != Integer.MIN_VALUE)
	                          && (pTekDataRead.TekDataPtr[0].StkHour > currentRead.TekDataPtr[0].StkHour)) {
	                      pTekDataRead.TekDataPtr[0].StkOpen = currentRead.TekDataPtr[0].StkOpen;
	                    }
	                  } else {
	                    pTekDataRead.TekDataPtr[0].StkClose = currentRead.TekDataPtr[0].StkClose;
	                  }
	                  pTekDataRead.TekDataPtr[0].StkYear = currentRead.TekDataPtr[0].StkYear;
	                  pTekDataRead.TekDataPtr[0].StkMonth = currentRead.TekDataPtr[0].StkMonth;
	                  pTekDataRead.TekDataPtr[0].StkDay = currentRead.TekDataPtr[0].StkDay;
	                  pTekDataRead.TekDataPtr[0].StkHour = currentRead.TekDataPtr[0].StkHour;
	                  pTekDataRead.TekDataPtr[0].StkMin = currentRead.TekDataPtr[0].StkMin;
	                  if(currentRead.TekDataPtr[0].StkHigh != Integer.MIN_VALUE) {
	                    pTekDataRead.TekDataPtr[0].StkHigh = Math.max(pTekDataRead.TekDataPtr[0].StkHigh, currentRead.TekDataPtr[0].StkHigh);
	                  }

	                  if(currentRead.TekDataPtr[0].StkLow != Integer.MIN_VALUE) {
	                    pTekDataRead.TekDataPtr[0].StkLow = Math.min(pTekDataRead.TekDataPtr[0].StkLow, currentRead.TekDataPtr[0].StkLow);
	                  }
	                  pTekDataRead.TekDataPtr[0].StkVol += currentRead.TekDataPtr[0].StkVol;
	                }
	              } else {
	                // Decides whether the live day belongs to the newest stored week or month.
	                // Weeks compare day counts divided by 7; for example, 700 and 706 both give
	                // 100, but 707 gives 101. Months compare YYYYMMDD divided by 100, which is
	                // YYYYMM.
	                boolean bSamePeriod = false;
	                if(pTekDataRead.TekPeriod == 1) {
	                  int iDays1 = DateConvert.DateToDays(iFirstDate);
	                  int iDays2 = DateConvert.DateToDays(iFirstRTDate);
	                  if(iDays2 /7 == iDays1 /7) {
	                    bSamePeriod = true;
	                  }
	                } else if(pTekDataRead.TekPeriod == 2) {
	                  if(iFirstRTDate /100 == iFirstDate /100) {
	                    bSamePeriod = true;
	                  }
	                }
	                if(bSamePeriod) { // 日K補到該週月K,取代之
	                  // The week or month bar takes the live day's date, so its label moves
	                  // forward, and the live high, low, close and volume are folded into it.
	                  pTekDataRead.TekDataPtr[0].StkYear = currentRead.TekDataPtr[0].StkYear;
	                  pTekDataRead.TekDataPtr[0].StkMonth = currentRead.TekDataPtr[0].StkMonth;
	                  pTekDataRead.TekDataPtr[0].StkDay = currentRead.TekDataPtr[0].StkDay;
	                  pTekDataRead.TekDataPtr[0].StkHour = currentRead.TekDataPtr[0].StkHour;
	                  pTekDataRead.TekDataPtr[0].StkMin = currentRead.TekDataPtr[0].StkMin;
	                  pTekDataRead.TekDataPtr[0].StkHigh = Math.max(pTekDataRead.TekDataPtr[0].StkHigh, currentRead.TekDataPtr[0].StkHigh);
	                  pTekDataRead.TekDataPtr[0].StkLow = Math.min(pTekDataRead.TekDataPtr[0].StkLow, currentRead.TekDataPtr[0].StkLow);
	                  pTekDataRead.TekDataPtr[0].StkClose = currentRead.TekDataPtr[0].StkClose;
	                  pTekDataRead.TekDataPtr[0].StkVol += currentRead.TekDataPtr[0].StkVol;
	                } else {
	                  // A new bar goes into the first free slot, or over the last (oldest) slot
	                  // once all 720 are used. Sorting newest first (CompTekDate with seen false)
	                  // then moves it to index 0. Only a free slot raises the counts.
	                  int iInsertPoint = (pTekDataRead.TekDataPos < 720) ? pTekDataRead.TekDataPos : (pTekDataRead.TekDataPos -1);
	                  pTekDataRead.TekDataPtr[iInsertPoint].setData(currentRead.TekDataPtr[0]);
	                  CompTekDate compTekDate = new CompTekDate(false, false);
	                  java.util.Arrays.sort(pTekDataRead.TekDataPtr, compTekDate);
	                  if(pTekDataRead.TekDataPos < 720) {
	                    pTekDataRead.TekDataPos++;
	                    iReadNum++;
	                  }
	                }
	              }
	            }
	          } else if(currentRead.TekDataPos == 2) { // 兩筆
	            int iFirstDate = mGET_DATE(pTekDataRead.TekDataPtr[0]);
	            int iFirstRTDate = mGET_DATE(currentRead.TekDataPtr[0]);
	            int iSecondRTDate = mGET_DATE(currentRead.TekDataPtr[1]);

	            if(iFirstRTDate <= pTekDataRead.TekDateEnd || pTekDataRead.TekDateEnd == -1) {
	              if(iFirstDate == iFirstRTDate) { // 同一天
	                // Week and month bars take the live close. Daily bars take the close or the
	                // open depending on hour order, as in the single-record case.
	                if(pTekDataRead.TekPeriod == 1 || pTekDataRead.TekPeriod == 2) {
	                  pTekDataRead.TekDataPtr[0].StkClose = currentRead.TekDataPtr[0].StkClose;
	                } else {
	                  if((currentRead.TekDataPtr[0].StkClose != Integer.MIN_VALUE)
	                     && (pTekDataRead.TekDataPtr[0].StkHour < currentRead.TekDataPtr[0].StkHour)) {
	                    pTekDataRead.TekDataPtr[0].StkClose = currentRead.TekDataPtr[0].StkClose;
	                  } else if((currentRead.TekDataPtr[0].StkOpen != Integer.MIN_VALUE)
	                   && (pTekDataRead.TekDataPtr[0].StkHour > currentRead.TekDataPtr[0].StkHour)) {
	                    pTekDataRead.TekDataPtr[0].StkOpen = currentRead.TekDataPtr[0].StkOpen;
	                  }
	                }
	                if(currentRead.TekDataPtr[0].StkHigh != Integer.MIN_VALUE) {
	                  pTekDataRead.TekDataPtr[0].StkHigh = Math.max(pTekDataRead.TekDataPtr[0].StkHigh, currentRead.TekDataPtr[0].StkHigh);
	                }
	                if(currentRead.TekDataPtr[0].StkLow != Integer.MIN_VALUE) {
	                  pTekDataRead.TekDataPtr[0].StkLow = Math.min(pTekDataRead.TekDataPtr[0].StkLow, currentRead.TekDataPtr[0].StkLow);
	                }
	                pTekDataRead.TekDataPtr[0].StkVol +=  currentRead.TekDataPtr[0].StkVol;
	              } else {
	                boolean bSamePeriod = false;
	                if(pTekDataRead.TekPeriod == 1) {
	                  int iDays1 = DateConvert.DateToDays(iFirstDate);
	                  int iDays2 = DateConvert.DateToDays(iFirstRTDate);
	                  if(iDays2 /7 == iDays1 /7) {
	                    bSamePeriod = true;
	                  }
	                } else if(pTekDataRead.TekPeriod == 2) {
	                  if(iFirstRTDate/100 == iFirstDate/100) {
	                    bSamePeriod = true;
	                  }
	                }
	                if(bSamePeriod) { // 日K補到該週月K,取代之
	                  pTekDataRead.TekDataPtr[0].StkYear = currentRead.TekDataPtr[0].StkYear;
	                  pTekDataRead.TekDataPtr[0].StkMonth = currentRead.TekDataPtr[0].StkMonth;
	                  pTekDataRead.TekDataPtr[0].StkDay = currentRead.TekDataPtr[0].StkDay;
	                  if(currentRead.TekDataPtr[0].StkHigh != Integer.MIN_VALUE) {
	                    pTekDataRead.TekDataPtr[0].StkHigh = Math.max(pTekDataRead.TekDataPtr[0].StkHigh, currentRead.TekDataPtr[0].StkHigh);
	                  }
	                  if(currentRead.TekDataPtr[0].StkLow != Integer.MIN_VALUE) {
	                    pTekDataRead.TekDataPtr[0].StkLow = Math.min(pTekDataRead.TekDataPtr[0].StkLow, currentRead.TekDataPtr[0].StkLow);
	                  }
	                  if(currentRead.TekDataPtr[0].StkClose != Integer.MIN_VALUE) {
	                    pTekDataRead.TekDataPtr[0].StkClose = currentRead.TekDataPtr[0].StkClose;
	                  }
	                  pTekDataRead.TekDataPtr[0].StkVol += currentRead.TekDataPtr[0].StkVol;
	                } else {
	                  int iInsertPoint = (pTekDataRead.TekDataPos < 720) ? pTekDataRead.TekDataPos : (pTekDataRead.TekDataPos -1);
	                  pTekDataRead.TekDataPtr[iInsertPoint].setData(currentRead.TekDataPtr[0]);
	                  CompTekDate compTekDate = new CompTekDate(false, false);
	                  java.util.Arrays.sort(pTekDataRead.TekDataPtr, compTekDate);
	                  if(pTekDataRead.TekDataPos < 720) {
	                    pTekDataRead.TekDataPos++;
	                    iReadNum++;
	                  }
	                }
	              }
	            }

	            // The second, later record is compared with the newest bar again, because the
	            // first may have just been inserted at index 0. For daily bars bSamePeriod stays
	            // false, so the second record is always inserted.
	            if(iSecondRTDate <= pTekDataRead.TekDateEnd || pTekDataRead.TekDateEnd == -1) {
	              iFirstDate = mGET_DATE(pTekDataRead.TekDataPtr[0]);
	              boolean bSamePeriod = false;
	              if(pTekDataRead.TekPeriod == 1) {
	                int iDays1 = DateConvert.DateToDays(iFirstDate);
	                int iDays2 = DateConvert.DateToDays(iSecondRTDate);
	                if(iDays2 /7 == iDays1 /7) {
	                  bSamePeriod = true;
	                }
	              } else if(pTekDataRead.TekPeriod == 2) {
	                if(iSecondRTDate/100 == iFirstDate/100) {
	                  bSamePeriod = true;
	                }
	              }
	              if(bSamePeriod) { // 同一天或週K,或月K
	                pTekDataRead.TekDataPtr[0].StkYear = currentRead.TekDataPtr[1].StkYear;
	                pTekDataRead.TekDataPtr[0].StkMonth = currentRead.TekDataPtr[1].StkMonth;
	                pTekDataRead.TekDataPtr[0].StkDay = currentRead.TekDataPtr[1].StkDay;
	                if(currentRead.TekDataPtr[1].StkHigh != Integer.MIN_VALUE) {
	                  pTekDataRead.TekDataPtr[0].StkHigh = Math.max(pTekDataRead.TekDataPtr[0].StkHigh, currentRead.TekDataPtr[1].StkHigh);
	                }
	                if(currentRead.TekDataPtr[1].StkLow != Integer.MIN_VALUE) {
	                  pTekDataRead.TekDataPtr[0].StkLow = Math.min(pTekDataRead.TekDataPtr[0].StkLow, currentRead.TekDataPtr[1].StkLow);
	                }
	                if(currentRead.TekDataPtr[1].StkClose != Integer.MIN_VALUE) {
	                  pTekDataRead.TekDataPtr[0].StkClose = currentRead.TekDataPtr[1].StkClose;
	                }
	                pTekDataRead.TekDataPtr[0].StkVol += currentRead.TekDataPtr[1].StkVol;
	              } else {
	                int iInsertPoint = (pTekDataRead.TekDataPos < 720) ? pTekDataRead.TekDataPos : (pTekDataRead.TekDataPos -1);
	                pTekDataRead.TekDataPtr[iInsertPoint].setData(currentRead.TekDataPtr[1]);
	                CompTekDate compTekDate = new CompTekDate(false, false);
	                java.util.Arrays.sort(pTekDataRead.TekDataPtr, compTekDate);
	                if(pTekDataRead.TekDataPos < 720) {
	                  pTekDataRead.TekDataPos++;
	                  iReadNum++;
	                }
	              }
	            }
	          }
	        }
	      } else { // 分K
	        // 補上即時資料
	        short iMergeSeq = pTekDataRead.TekDataSeq;
	        // Minute periods take their live bars from the tick table. iMergeSeq is the sequence
	        // read first; with merged AM/PM sessions it can be the paired session's sequence
	        // (StockName.Seq), and the second pass below then reads the other session.
	        int iMinPos = 0;
	        if(pTekDataRead.IsMergePeriod && pStockNameInfo.StockName.AMPMFlag) {
	          // pick the merged sequence from the trade dates of both sessions
	          int iFirstTradeDate;
	          int iSecondTradeDate;
	          // Without FuturePMFlag, the paired sequence is read first unless this stock's trade
	          // date is earlier than the paired one. With FuturePMFlag, the paired sequence is
	          // read first only when its trade date is earlier than this stock's.
	          if(!pStockNameInfo.StockName.FuturePMFlag) {
	            iFirstTradeDate = client.GetTradeDate(bySrvID, pStockNameInfo.StockName.Seq);
	            iSecondTradeDate = mCurrentTradeDate;
	          } else {
	            iSecondTradeDate = client.GetTradeDate(bySrvID, pStockNameInfo.StockName.Seq);
	            iFirstTradeDate = mCurrentTradeDate;
	          }
	          if(iSecondTradeDate < iFirstTradeDate) {
	            if(pStockNameInfo.StockName.FuturePMFlag) {
	              iMergeSeq = (short) pStockNameInfo.StockName.Seq;
	            }
	          } else if(!pStockNameInfo.StockName.FuturePMFlag) {
	            iMergeSeq = (short) pStockNameInfo.StockName.Seq;
	          }

	          // 得到即時資料
	          currentRead.byService = pTekDataRead.byService;
	          currentRead.TekDataSeq = iMergeSeq;
	          currentRead.OptionType = pTekDataRead.OptionType;
	          currentRead.TekPeriod = pTekDataRead.TekPeriod;
	          currentRead.TekMinute = pTekDataRead.TekMinute;
	          // The newest stored bar, if any, goes into slot 0, so GetRealTimeMinDataAndCount
	          // continues it instead of starting a new bar. TekDataNum 720 is the capacity of the
	          // live read.
	          currentRead.TekDataPos = (short) ((pTekDataRead.TekDataPos > 0) ? 1 : 0);
	          currentRead.TekDataNum = 720;
	          currentRead.TekDateStart = pTekDataRead.TekDateStart;
	          currentRead.TekMinStart = pTekDataRead.TekMinStart;
	          // A TekMinEnd of 0 means no end time, so the end date is opened as well and
	          // trimToEndTime leaves the bars alone.
	          if(pTekDataRead.TekMinEnd == 0) {
	            currentRead.TekDateEnd = -1;
	          } else {
	            currentRead.TekDateEnd = pTekDataRead.TekDateEnd;
	          }
	          currentRead.TekMinEnd = pTekDataRead.TekMinEnd;
	          currentRead.TekDataPtr[0].setData(pTekDataRead.TekDataPtr[0]);
	          // The live bars are sorted newest first by date and time, then cut to the end time.
	          // The merge happens only when the newest live bar is later than the newest stored
	          // bar.
	          if(GetRealTimeMinDataAndCount(currentRead, pStockNameInfo)) {
	            CompTekDate compTekDate = new CompTekDate(true, false);
	            java.util.Arrays.sort(currentRead.TekDataPtr, compTekDate);
	            trimToEndTime(currentRead);
	            if(mGET_DATE(pTekDataRead.TekDataPtr[0]) <= mGET_DATE(currentRead.TekDataPtr[0])
	                && (mGET_DATE(pTekDataRead.TekDataPtr[0]) != mGET_DATE(currentRead.TekDataPtr[0])
	                    || pTekDataRead.TekDataPtr[0].StkHour *100 + pTekDataRead.TekDataPtr[0].StkMin < 
	                    currentRead.TekDataPtr[0].StkHour *100 + currentRead.TekDataPtr[0].StkMin)) {
	              // Splices the stored bars behind the live ones. The stored newest bar is skipped
	              // (iMinPos 1) because its updated copy is already in currentRead. For example,
	              // 30 live bars including the seed and 100 stored bars give 30 + 100 - 1 = 129
	              // bars. A total above 720 is cut at 720, dropping the oldest bars.
	              iMinPos = (pTekDataRead.TekDataPos > 0) ? 1 : 0;
	              if(pTekDataRead.TekDataPos + currentRead.TekDataPos > 720) {
	                if((720 - currentRead.TekDataPos - iMinPos)+1 > 0) {
	                  copyData(pTekDataRead.TekDataPtr, iMinPos, currentRead.TekDataPtr,
	                      currentRead.TekDataPos, (720 - currentRead.TekDataPos - iMinPos)+1);
	                }
	                iMinPos = 720;
	              } else {
	                if(pTekDataRead.TekDataPos - iMinPos > 0) {
	                  copyData(pTekDataRead.TekDataPtr, iMinPos, currentRead.TekDataPtr,
	                      currentRead.TekDataPos, pTekDataRead.TekDataPos - iMinPos);
	                }
	                iMinPos = currentRead.TekDataPos + pTekDataRead.TekDataPos - iMinPos;
	              }
	              // The combined list is copied back field by field and becomes the result.
	              copyData(currentRead.TekDataPtr, 0, pTekDataRead.TekDataPtr, 0, iMinPos);
	              pTekDataRead.TekDataPos = (short) iMinPos;
	            }
	          }
	        }

	        // 得到即時資料
	        currentRead.initialize();
	        currentRead.byService = pTekDataRead.byService;
	        // Second pass. With merged sessions, if the first pass read this stock's own sequence,
	        // the paired sequence is read now; otherwise this stock's own sequence is read.
	        // Without merging this is the only pass, and it reads this stock.
	        if(pTekDataRead.IsMergePeriod &&
	            pStockNameInfo.StockName.AMPMFlag && iMergeSeq == pTekDataRead.TekDataSeq) {
	          currentRead.TekDataSeq = (short) pStockNameInfo.StockName.Seq;
	        } else {
	          currentRead.TekDataSeq = pTekDataRead.TekDataSeq;
	        }
	        currentRead.OptionType = pTekDataRead.OptionType;
	        currentRead.TekPeriod = pTekDataRead.TekPeriod;
	        currentRead.TekMinute = pTekDataRead.TekMinute;
	        currentRead.TekDataPos = (short) ((pTekDataRead.TekDataPos > 0) ? 1 : 0);
	        currentRead.TekDataNum = 720;
	        currentRead.TekDateStart = pTekDataRead.TekDateStart;
	        currentRead.TekMinStart = pTekDataRead.TekMinStart;
	        if(pTekDataRead.TekMinEnd == 0) {
	          currentRead.TekDateEnd = -1;
	        } else {
	          currentRead.TekDateEnd = pTekDataRead.TekDateEnd;
	        }
	        currentRead.TekMinEnd = pTekDataRead.TekMinEnd;
	        currentRead.TekDataPtr[0].setData(pTekDataRead.TekDataPtr[0]);
	        if(GetRealTimeMinDataAndCount(currentRead, pStockNameInfo)) {
	          CompTekDate compTekDate = new CompTekDate(true, false);
	          java.util.Arrays.sort(currentRead.TekDataPtr, compTekDate);
	          trimToEndTime(currentRead);
	          if(mGET_DATE(pTekDataRead.TekDataPtr[0]) <= mGET_DATE(currentRead.TekDataPtr[0])
	              && (mGET_DATE(pTekDataRead.TekDataPtr[0]) != mGET_DATE(currentRead.TekDataPtr[0])
	                 || (pTekDataRead.TekDataPtr[0].StkHour *100 + pTekDataRead.TekDataPtr[0].StkMin) <
	                 (currentRead.TekDataPtr[0].StkHour *100 + currentRead.TekDataPtr[0].StkMin))) {
	            iMinPos = (pTekDataRead.TekDataPos > 0) ? 1 : 0;
	            if(pTekDataRead.TekDataPos + currentRead.TekDataPos > 720) {
	              if((720 - currentRead.TekDataPos - iMinPos)+1 > 0) {
	                copyData(pTekDataRead.TekDataPtr, iMinPos, currentRead.TekDataPtr,
	                    currentRead.TekDataPos, (720 - currentRead.TekDataPos - iMinPos)+1);
	              }
	              iMinPos = 720;
	            } else {
	              if(pTekDataRead.TekDataPos - iMinPos > 0) {
	                copyData(pTekDataRead.TekDataPtr, iMinPos, currentRead.TekDataPtr,
	                    currentRead.TekDataPos, pTekDataRead.TekDataPos - iMinPos);
	              }
	              iMinPos = currentRead.TekDataPos + pTekDataRead.TekDataPos - iMinPos;
	            }
	            copyData(currentRead.TekDataPtr, 0, pTekDataRead.TekDataPtr, 0, iMinPos);
	            pTekDataRead.TekDataPos = (short) iMinPos;
	          }
	        }
	      }
	    }

	    // The dividend adjustment applies only to day, week and month reads with TekWeightingData.
	    // TekDataReadFactor finds factors only when serviceType is 16.
	    if(!(!pTekDataRead.TekWeightingData ||
	         !(pTekDataRead.TekPeriod == 0 || pTekDataRead.TekPeriod == 1 || pTekDataRead.TekPeriod == 2))) {

	      KLINE_ENCODE_FACTOR pQTFactor = new KLINE_ENCODE_FACTOR();

	      TEK_DIV_ADJUST_READ pTekDivAdjustRead = new TEK_DIV_ADJUST_READ();
	      pTekDivAdjustRead.byService = pTekDataRead.byService;
	      pTekDivAdjustRead.TekDataSeq = pTekDataRead.TekDataSeq;
	      if(TekDataReadFactor(pTekDivAdjustRead)) {
	        // With TekSupplyData the server is asked for factors from the day after
	        // TekDivAdjustPtr[0]. iRecords counts the calendar years from that year to the trade
	        // date's year inclusively, so the same year gives 1.
	        if(pTekDataRead.TekSupplyData) {
	          pQTFactor.nID = pTekDataRead.TekDataSeq;
	          iEndDate = DateConvert.DaysToDate(DateConvert.DateToDays(mGET_DATE(pTekDivAdjustRead.TekDivAdjustPtr[0])) + 1);
	          int nYear = iEndDate / 10000;
	          pQTFactor.nYear = ((short) nYear);
	          pQTFactor.byMonth = ((byte) (iEndDate % 10000 / 100));
	          pQTFactor.byDay = ((byte) (iEndDate % 100));
	          pQTFactor.byForwardType = 1; // 向前復權
	          pQTFactor.iRecords = (mCurrentTradeDate / 10000 - nYear + 1);
	          if(pQTFactor.iRecords > 0) {
	            client.Request(3, pQTFactor);
	          }
	        }
	        // Walks the first iReadNum bars newest first, keeping a running product of factors.
	        // Factors are taken from index TekDataNum-1 downward while their date is later than
	        // the bar's. For example, two later factors of 0.9 and 0.8 give 0.72, which turns a
	        // close of 1000 into 720.
	        if(pTekDivAdjustRead.TekDataNum > 0) {
	          boolean bFlag = false;
	          boolean bAdjusted = false;
	          double dblFactor = 1.0;
	          iEndDate = 0;
	          int iDivAdjustPos = pTekDivAdjustRead.TekDataNum;
	          for(int iPos = 0; iPos < iReadNum; iPos++) {
	            int nRTDate = mGET_DATE(pTekDataRead.TekDataPtr[iPos]);
	            if(iDivAdjustPos > 0) {
	              iEndDate = mGET_DATE(pTekDivAdjustRead.TekDivAdjustPtr[iDivAdjustPos-1]);
	              if(iEndDate > nRTDate) {
	                do {
	                  iEndDate = mGET_DATE(pTekDivAdjustRead.TekDivAdjustPtr[iDivAdjustPos-1]);
	                  dblFactor *= pTekDivAdjustRead.TekDivAdjustPtr[iDivAdjustPos-1].DirAdjuctFactor;
	                } while(--iDivAdjustPos > 0 && (iEndDate> nRTDate &&
	                    mGET_DATE(pTekDivAdjustRead.TekDivAdjustPtr[iDivAdjustPos-1]) > nRTDate));
	                bAdjusted = true;
	              }
	              if(iDivAdjustPos <= 0 && iEndDate > nRTDate) {
	                break;
	              }
	              // For week and month bars, bFlag is toggled when a factor date lies inside the
	              // bar's period, that is on or before this bar and after the next older bar. Such
	              // a bar mixes adjusted and unadjusted days, so it is rebuilt from daily bars
	              // below.
	              if(pTekDataRead.TekPeriod == 1 || pTekDataRead.TekPeriod == 2) {
	                if(iPos+1 < pTekDataRead.TekDataPos
	                    && (iEndDate <= nRTDate)
	                    && (iEndDate > mGET_DATE(pTekDataRead.TekDataPtr[iPos+1]))) {
	                  bFlag = !bFlag;
	                } else {
	                  bFlag = false;
	                }
	              } else {
	                bFlag = false;
	              }
	            }

	            // For the rebuild, up to 31 daily bars of the period are read into currentRead:
	            // for a week, from the next older bar's date to this bar; for a month, from the
	            // first to the last day of the factor's month.
	            if((pTekDataRead.TekPeriod == 1 || pTekDataRead.TekPeriod == 2) && iDivAdjustPos > 0 && bFlag) {
	              currentRead.initialize();
	              currentRead.TekDataNum = 31;
	              currentRead.TekDataPos = 0;
	              currentRead.TekDataSeq = pTekDataRead.TekDataSeq;
	              currentRead.byService = pTekDataRead.byService;
	              currentRead.OptionType = pTekDataRead.OptionType;
	              currentRead.TekPeriod = 0;
	              if(pTekDataRead.TekPeriod == 1) { // 周
	                currentRead.TekDateStart = mGET_DATE(pTekDataRead.TekDataPtr[iPos+1]);
	                currentRead.TekDateEnd = nRTDate;
	              } else { // 月
	                int iMonthStart = iEndDate /100 *100;
	                currentRead.TekDateStart = iMonthStart+1;
	                int iDay = DateConvert.GetMaxMonthDay(iEndDate/10000, (iEndDate % 10000) /100, (iEndDate % 100));
	                currentRead.TekDateEnd = iMonthStart + iDay;
	              }
	              // Daily bars arrive newest first. The newest day gives the adjusted close, every
	              // day except the oldest feeds the high and low, and the oldest day gives the
	              // open. Days on or after the factor date are scaled by dblFactor alone, and
	              // earlier days also by that factor itself. A high still at 0 or a low still at
	              // 99999 means no day contributed, so the stored value is kept.
	              readDay(currentRead, pStockNameInfo, iDate);
	              if(currentRead.TekDataPos > 0) {
	                int iMax = 0;
	                int iMin = 99999;
	                for(int iJ = 0; iJ < currentRead.TekDataPos; iJ++) {
	                  int nDate = mGET_DATE(currentRead.TekDataPtr[iJ]);
	                  if(pTekDataRead.TekPeriod == 2 && (nDate < currentRead.TekDateStart || nDate > currentRead.TekDateEnd)) {
	                    continue;
	                  }
	                  if(iJ == 0) { // 只補收盤給第一天
	                    if((pTekDataRead.TekDataPtr[iPos].StkClose != Integer.MIN_VALUE)
	                      && (currentRead.TekDataPtr[iJ].StkClose > 0)
	                      && (currentRead.TekDataPtr[iJ].StkClose != Integer.MIN_VALUE)) {
	                      pTekDataRead.TekDataPtr[iPos].StkClose = (int) (((double) currentRead.TekDataPtr[iJ].StkClose) * dblFactor);
	                    }
	                  }
	                  if(iJ == currentRead.TekDataPos-1) { // 最後一天
	                    if(pTekDataRead.TekDataPtr[iPos].StkOpen != Integer.MIN_VALUE) { // 有開盤
	                      if(iJ>0) {
	                        if(mGET_DATE(pTekDivAdjustRead.TekDivAdjustPtr[iDivAdjustPos-1]) <= nDate) {
	                          pTekDataRead.TekDataPtr[iPos].StkOpen = (int) (((double) currentRead.TekDataPtr[iJ].StkOpen) * dblFactor);
	                        } else {
	                          pTekDataRead.TekDataPtr[iPos].StkOpen = (int) (((double) currentRead.TekDataPtr[iJ].StkOpen) * dblFactor
	                        		  * pTekDivAdjustRead.TekDivAdjustPtr[iDivAdjustPos-1].DirAdjuctFactor);
	                        }
	                      }
	                    }
	                    if(pTekDataRead.TekDataPtr[iPos].StkHigh != Integer.MIN_VALUE && iMax != 0) {
	                      pTekDataRead.TekDataPtr[iPos].StkHigh = iMax;
	                    }
	                    if(pTekDataRead.TekDataPtr[iPos].StkLow != Integer.MIN_VALUE && iMin != 99999) {
	                      pTekDataRead.TekDataPtr[iPos].StkLow = iMin;
	                    }
	                    break;
	                  } else {
	                    int iTmpFactor = 0;
	                    int iTmpFactor2 = 0;
	                    if(mGET_DATE(pTekDivAdjustRead.TekDivAdjustPtr[iDivAdjustPos-1]) <= nDate) {
	                      iTmpFactor = (int) (((double) currentRead.TekDataPtr[iJ].StkHigh) * dblFactor);
	                      iTmpFactor2 = (int) (((double) currentRead.TekDataPtr[iJ].StkLow) * dblFactor);
	                    } else {
	                      iTmpFactor = (int) ((pTekDivAdjustRead.TekDivAdjustPtr[iDivAdjustPos-1].DirAdjuctFactor * dblFactor)
	                          * ((double) currentRead.TekDataPtr[iJ].StkHigh));
	                      iTmpFactor2 = (int) ((pTekDivAdjustRead.TekDivAdjustPtr[iDivAdjustPos-1].DirAdjuctFactor * dblFactor)
	                          * ((double) currentRead.TekDataPtr[iJ].StkLow));
	                    }
	                    if(iMax < iTmpFactor) {
	                      iMax = iTmpFactor;
	                    }
	                    if(iMin > iTmpFactor2) {
	                      iMin = iTmpFactor2;
	                    }
	                  }
	                }
	              } else { // 沒有DATA  要補
	                // No daily bars exist for the period, so yesterday's data is read with supply
	                // on, daily bars are requested by date, and the adjustment stops for the
	                // remaining bars.
	                TEK_STK_YESTERDAY_READ pTekDataYesterdayRead = new TEK_STK_YESTERDAY_READ();
	                pTekDataYesterdayRead.byService = currentRead.byService;
	                pTekDataYesterdayRead.bSupply = true;
	                pTekDataYesterdayRead.pYData[0].TekDataSeq = currentRead.TekDataSeq;
	                TekDataReadYDay(pTekDataYesterdayRead);
	                requestKLineByDate(currentRead, pStockNameInfo, iDate, 0, pTekDataYesterdayRead);

	                break;
	              }
	            } else if(bAdjusted) {
	              if(pTekDataRead.TekDataPtr[iPos].StkOpen != Integer.MIN_VALUE) { // 有開盤
	                pTekDataRead.TekDataPtr[iPos].StkOpen = (int) (((double) pTekDataRead.TekDataPtr[iPos].StkOpen) * dblFactor);
	              }
	              if(pTekDataRead.TekDataPtr[iPos].StkHigh != Integer.MIN_VALUE) {
	                pTekDataRead.TekDataPtr[iPos].StkHigh = (int) (((double) pTekDataRead.TekDataPtr[iPos].StkHigh) * dblFactor);
	              }
	              if(pTekDataRead.TekDataPtr[iPos].StkLow != Integer.MIN_VALUE) {
	                pTekDataRead.TekDataPtr[iPos].StkLow = (int) (((double) pTekDataRead.TekDataPtr[iPos].StkLow) * dblFactor);
	              }
	              if(pTekDataRead.TekDataPtr[iPos].StkClose != Integer.MIN_VALUE) {
	                pTekDataRead.TekDataPtr[iPos].StkClose = (int) (((double) pTekDataRead.TekDataPtr[iPos].StkClose) * dblFactor);
	              }
	            }
	          }
	        }
	      } else { // 找不到資料
	        // No factors are stored. With TekSupplyData the whole series is requested backward
	        // from the trade date, with nYear - 1998 records of forward type 0.
	        if(pTekDataRead.TekSupplyData) {
	          pQTFactor.nID = pTekDataRead.TekDataSeq;
	          pQTFactor.nYear = ((short) (mCurrentTradeDate / 10000));
	          pQTFactor.byMonth = ((byte) (mCurrentTradeDate % 10000 / 100));
	          pQTFactor.byDay = ((byte) (mCurrentTradeDate % 100));
	          pQTFactor.byForwardType = 0;
	          pQTFactor.iRecords = (pQTFactor.nYear - 1998);
	          client.Request(3, pQTFactor);
	        }
	      }
	    }

	    // A week or month series read as days is grouped by compressData, and the caller's period
	    // is restored.
	    if(pTekDataRead.TekPeriodEndOnly
	        && (bPeriod == 1 || bPeriod == 2)) {
	      compressData(pTekDataRead, bPeriod);
	      pTekDataRead.TekPeriod = bPeriod;
	    }

	    // Trims to the requested count. A start-dated, open-ended read keeps its oldest wPointNum
	    // bars, which run from the start date, by shifting them to the front; every other read
	    // keeps the newest bars. For example, 730 bars trimmed to 720 copy entries 10 to 729 down
	    // to 0 to 719.
	    if(pTekDataRead.TekDataPos > wPointNum) {
	      if(pTekDataRead.TekDateStart != 0 && pTekDataRead.TekDateEnd == -1) {
	        int nAvgPos = pTekDataRead.TekDataPos - wPointNum;
	        copyData(pTekDataRead.TekDataPtr, nAvgPos, pTekDataRead.TekDataPtr, 0, wPointNum);
	      }
	      iReadNum = wPointNum;
	      pTekDataRead.TekDataPos = iReadNum;
	    }

	    return iReadNum;
	  }


	/**
	 * Drops leading (newest) bars that are later than TekDateEnd plus TekMinEnd, comparing date *
	 * 10000 + HHMM. For example, an end minute of 1330 on the end date drops a 13:35 bar of that
	 * date. The bars must already be sorted newest first, as the callers ensure. The dropped
	 * objects are rotated to the array's end and stay in the array.
	 */
	private void trimToEndTime(TEK_STK_DATA_READ curDatas) {
		if (curDatas.TekDateEnd == -1) {
			return;
		}

		int pos = -1;
		long endTime = curDatas.TekDateEnd * 10000L + curDatas.TekMinEnd;
		// leading entries later than the end time
		for (int i = 0; i < curDatas.TekDataPos && mGET_DATE(curDatas.TekDataPtr[i]) * 10000L
				+ curDatas.TekDataPtr[i].StkHour * 100 + curDatas.TekDataPtr[i].StkMin > endTime; i++) {
			pos = i;
		}

		if (pos > -1) { // 数据向前移
			int delPos = moveRangeToEnd(curDatas.TekDataPtr, 0, pos);
			curDatas.TekDataPos -= delPos;
		}
	}

	/**
	 * Rotates array[beginPos..endPos] to the end of the array, keeping the same element objects,
	 * and returns the number moved. The shifting copy moves array.length - len elements from
	 * endPos+1, which is exact for beginPos 0, the only value trimToEndTime passes. For example,
	 * with length 720 and range 0..2, elements 3..719 move to 0..716 and the three moved ones land
	 * at 717..719. If either bound is the last index nothing moves, but the count is still
	 * returned.
	 */
	private int moveRangeToEnd(Object[] array, int beginPos, int endPos) {
		if ((beginPos != array.length - 1) && (endPos != array.length - 1)) {
			int len = endPos - beginPos + 1;
			int lenLeft = array.length - len;

			Object[] dstObjects = new Object[len];

			System.arraycopy(array, beginPos, dstObjects, 0, len);
			System.arraycopy(array, endPos + 1, array, beginPos, lenLeft);
			System.arraycopy(dstObjects, 0, array, beginPos + lenLeft, len);
		}

		return endPos - beginPos + 1;
	}

	/**
	 * Turns newest-first daily bars into one bar per week or month, in place. Walking from the
	 * oldest bar to the newest, each new week (day count / 7) or month (YYYYMM) opens a slot, and
	 * every later day of that period overwrites it. Each period is therefore represented by its
	 * newest daily bar as it stands, without combining open, high, low or volume. The slots are
	 * written back newest first, and TekDataNum and TekDataPos are set to their count; for
	 * example, three days of one week and two of the next give two bars.
	 */
	private void compressData(TEK_STK_DATA_READ curDatas, int kPeriod) {
		short oldPos = curDatas.TekDataPos;
		TEK_STK_DATA_READ tempDatas = new TEK_STK_DATA_READ();

		if ((kPeriod != 1) && (kPeriod != 2)) {// 1 周K, 2月K, 其他并非用此处理
			return;
		}

		int i, k;
		int newPos = -1;
		int tempPos = 0;

		for (i = oldPos - 1; i >= 0; i--) { // 从后向前压

			if (kPeriod == 1) { // 周线
				int date = mGET_DATE(curDatas.TekDataPtr[i]);
				if (tempPos != (DateConvert.DateToDays(date) / 7)) {
					tempPos = DateConvert.DateToDays(date) / 7;
					newPos++;
				}

				tempDatas.TekDataPtr[newPos] = curDatas.TekDataPtr[i];
			} else if (kPeriod == 2) { // 月线
				int date = mGET_DATE(curDatas.TekDataPtr[i]);
				if (tempPos != (date / 100)) {
					newPos++;
					tempPos = date / 100;
				}

				tempDatas.TekDataPtr[newPos] = curDatas.TekDataPtr[i];
			}

		}

		curDatas.TekDataNum = curDatas.TekDataPos = (short) (newPos + 1);
		for (k = 0; k < curDatas.TekDataNum; k++) {
			curDatas.TekDataPtr[k] = tempDatas.TekDataPtr[curDatas.TekDataNum - 1 - k];
		}
	}

	/**
	 * List version of compressData over the first TekDataNum entries. Within one period the last
	 * added entry is removed and replaced by the newer day, so each week or month keeps its newest
	 * daily bar. The result is sorted newest first by date and time.
	 */
	private void compressAllData(TEK_STK_DATA_READ_ALL curDatasAll, int kPeriod) {
		short oldPos = curDatasAll.TekDataNum;
		TEK_STK_DATA_READ_ALL tempDatas = new TEK_STK_DATA_READ_ALL();

		if ((kPeriod != 1) && (kPeriod != 2)) {// 1 周K, 2月K, 其他并非用此处理
			return;
		}

		int i;
		int newPos = -1;
		int tempPos = 0;

		for (i = oldPos - 1; i >= 0; i--) { // 从后向前压

			if (kPeriod == 1) { // 周线
				int date = mGET_DATE(curDatasAll.TekDataPtr.get(i));
				if (tempPos != (DateConvert.DateToDays(date) / 7)) {
					tempPos = DateConvert.DateToDays(date) / 7;
					newPos++;
				} else {
					tempDatas.TekDataPtr.remove(newPos);
				}

				tempDatas.TekDataPtr.add(curDatasAll.TekDataPtr.get(i));
			} else if (kPeriod == 2) { // 月线
				int date = mGET_DATE(curDatasAll.TekDataPtr.get(i));
				if (tempPos != (date / 100)) {
					newPos++;
					tempPos = date / 100;
				} else {
					tempDatas.TekDataPtr.remove(newPos);
				}

				tempDatas.TekDataPtr.add(curDatasAll.TekDataPtr.get(i));
			}
		}

		curDatasAll.TekDataNum = curDatasAll.TekDataPos = (short) (newPos + 1);
		curDatasAll.TekDataPtr.clear();
		curDatasAll.TekDataPtr.addAll(tempDatas.TekDataPtr);

		CompTekDate compTekDate = new CompTekDate(true, false);
		Collections.sort(curDatasAll.TekDataPtr, compTekDate);
	}


    /**
     * Returns the whole stored series of a stock, newest first, in a.TekDataPtr, using the static
     * cachedReadAll as a cache. A call with the same stock, option, period, minute and flags as
     * the cached one reuses the cached bars and only merges the latest live data. Any other call,
     * a forced reload, the dirty flag after saves or a changed stock rereads everything through
     * TekDataReadAllOld. Live data is the tick table for minute periods and today's quote for day,
     * week and month.
     */
    public short TekDataReadAll(TEK_STK_DATA_READ_ALL a) {
        short result = 0;
        byte ServiceID = TechService2Service(a.byService);
        STOCK_NAME_INFO name = null;

        if (this.debug) {
            Log.e(logTag, "TekDataReadAll2(" + a.byService + "," + a.TekDataSeq + ")");
            Log.e(logTag, "Period=" + a.TekPeriod);
        }

        name = new STOCK_NAME_INFO();
        name.ServiceID = ServiceID;
        name.StockSeq = a.TekDataSeq;
        this.client.GetStkNameInfo(name);
        TEK_LINE_INFO ti = new TEK_LINE_INFO();
        ti.ServiceID = ServiceID;
        ti.StockSeq = a.TekDataSeq;
        ti.OptionType = a.OptionType;

        // The same line check as in TekDataRead: the TekDBFuture group (mapped ids 2, 6, 10, 9,
        // 11, 3, 12 and 4) reads its line from TekDBFuture, and all other ids read it from TekDB.
        if (ServiceID != 2 && ServiceID != 6 &&
                ServiceID != 10 && ServiceID != 9 &&
                ServiceID != 11 && ServiceID != 3 &&
                ServiceID != 12 && ServiceID != 4) {
            TekDB.getInstance().open();
            TekDB.getInstance().upsertLineInfo(ti, name, false);
            TekDB.getInstance().close();
        } else {
            TekDBFuture.getInstance().open();
            TekDBFuture.getInstance().ReadYData(a.byService, (a.OptionType == 1), name, ti);
            TekDBFuture.getInstance().close();
        }

        boolean IsClear = false;
        boolean IsChange = false;
        if (name.StockName.StockDel == 1)	//股票已刪除,清除股票快取資料
        {
            IsClear = true;
            IsChange = true;
        }
        else
        {
            // A changed code in the TekDBFuture group empties the future file but the read goes
            // on. For the other services a mismatch sets IsClear, which clears the stock and
            // returns 0.
            if (ServiceID == 10 || ServiceID == 6 ||
                    ServiceID == 2 || ServiceID == 9 ||
                    ServiceID == 11 || ServiceID == 3 ||
                    ServiceID == 12 || ServiceID == 4)
            {
                TekDBFuture.getInstance().open();
                String StkID = String.valueOf(name.StockName.StockID);
                if (ti.StockID.compareTo(StkID) != 0)
                {
                    IsClear = false;
                    TekDBFuture.getInstance().ClearFile();
                }
                TekDBFuture.getInstance().close();
            }
            else if (a.byService == 16)	// service 16 compares the stock ID instead of the stock name
            {
                String StkID = String.valueOf(name.StockName.StockID);
                if (ti.StockID.compareTo(StkID) != 0) IsClear = true;
            }
            else
            {
                String StkName = String.valueOf(name.StockName.StockName);
                if (ti.StockID.compareTo(StkName) != 0) IsClear = true;
            }
        }

        // Any reason to distrust the cache resets it together with adjustFactor and counter, and
        // consumes the dirty flag.
        if (a.IsForceReload || this.dirty || IsClear) {
            if (TekKline.cachedReadAll != null) TekKline.cachedReadAll.initialize();
            this.adjustFactor = 1.0;
            this.counter = 0;
            this.dirty = false;
        }

        if (IsClear)		//如果代號不相同,清除K線資料
        {
            clearStock(a.byService, a.TekDataSeq, a.OptionType);
            clearOneStock(a.byService, a.TekDataSeq, a.OptionType);
            IsChange = true;
        }
        // Returns 0 for a deleted or changed stock.
        if (IsChange) return result;

        a.TekDataPos = 0;
        // The caller's period, restored after compressAllData; with TekPeriodEndOnly, week and
        // month are read as days.
        short oldTekPeriod = a.TekPeriod;
        if (a.TekPeriodEndOnly) {
            if (a.TekPeriod == 1 || a.TekPeriod == 2) a.TekPeriod = 0;
        }

        // The cache is reused only when it holds bars and every key field matches this request;
        // TekSupplyData and TekDataNum are not part of the key.
        boolean IsContinued = (TekKline.cachedReadAll != null && TekKline.cachedReadAll.TekDataPtr.size() > 0 && TekKline.cachedReadAll.byService == a.byService && TekKline.cachedReadAll.TekDataSeq == a.TekDataSeq && TekKline.cachedReadAll.OptionType == a.OptionType && TekKline.cachedReadAll.TekPeriod == a.TekPeriod && TekKline.cachedReadAll.TekMinute == a.TekMinute && TekKline.cachedReadAll.IsMergePeriod == a.IsMergePeriod && TekKline.cachedReadAll.TekPeriodEndOnly == a.TekPeriodEndOnly && TekKline.cachedReadAll.TekWeightingData == a.TekWeightingData);
        // A fresh read fills a from the stores and copies its bars into the cache, which from then
        // on carries this request's key.
        if (!IsContinued) {
            a.TekDataPtr.clear();
            a.TekDataPos = 0;
            this.TekDataReadAllOld(a);

            if (TekKline.cachedReadAll == null) {
                TekKline.cachedReadAll = new TEK_STK_DATA_READ_ALL();
            } else {
                TekKline.cachedReadAll.initialize();
            }

            TekKline.cachedReadAll.byService = a.byService;
            TekKline.cachedReadAll.TekDataSeq = a.TekDataSeq;
            TekKline.cachedReadAll.OptionType = a.OptionType;
            TekKline.cachedReadAll.TekMinute = a.TekMinute;
            TekKline.cachedReadAll.TekPeriod = a.TekPeriod;
            TekKline.cachedReadAll.TekPeriodEndOnly = a.TekPeriodEndOnly;
            TekKline.cachedReadAll.IsMergePeriod = a.IsMergePeriod;
            TekKline.cachedReadAll.TekSupplyData = a.TekSupplyData;
            TekKline.cachedReadAll.TekWeightingData = a.TekWeightingData;
            TekKline.cachedReadAll.TekDataNum = a.TekDataNum;
            TekKline.cachedReadAll.TekDataPos = a.TekDataPos;
            TekKline.cachedReadAll.TekDataPtr.clear();
            TekKline.cachedReadAll.TekDataPtr.addAll(a.TekDataPtr);
        }
        // A new read that found bars merges the live day at once, as a continued read does.
        if (TekKline.cachedReadAll.TekDataPtr.size() > 0) {
            // IsUpdatedData says that realTimeRead still holds the live record that an earlier
            // call for the same stock merged into this week or month series. It is evaluated
            // before realTimeRead is refilled below, so the old live volume can be taken out
            // before the new one is added.
            boolean IsUpdatedData = (TekKline.cachedReadAll.TekPeriod == 1 || TekKline.cachedReadAll.TekPeriod == 2) && this.realTimeRead.byService == TekKline.cachedReadAll.byService && this.realTimeRead.TekDataSeq ==  TekKline.cachedReadAll.TekDataSeq && this.realTimeRead.OptionType == TekKline.cachedReadAll.OptionType && this.realTimeRead.IsMergePeriod == TekKline.cachedReadAll.IsMergePeriod;

            // periods other than 0, 1 and 2 merge the newest bars into the cached list
            if (a.TekPeriod != 0 && a.TekPeriod != 1 && a.TekPeriod != 2) {
                // stkSeq chooses the session to read. With merged AM/PM sessions it is this
                // stock's own sequence when isInMergeWindow equals FuturePMFlag, and the paired
                // sequence otherwise.
                short stkSeq = a.TekDataSeq;
                if (a.IsMergePeriod)
                {
                    if (name.StockName.AMPMFlag)
                        stkSeq = (short) ((isInMergeWindow(ServiceID, a.TekDataSeq) == name.StockName.FuturePMFlag) ? a.TekDataSeq : name.StockName.Seq);
                }
                if (this.allRead == null)
                    this.allRead = new TEK_STK_DATA_READ_ALL();
                else
                    this.allRead.initialize();

                this.allRead.IsMergePeriod = false;
                this.allRead.byService = a.byService;
                this.allRead.TekDataSeq = stkSeq;
                this.allRead.OptionType = a.OptionType;
                this.allRead.TekPeriod = a.TekPeriod;
                this.allRead.TekMinute = a.TekMinute;
                this.allRead.TekDataPos = 0;

                // The caller's first bar seeds allRead, so fillMinuteBars continues that bar
                // instead of starting a new one.
                if (a.TekDataPtr.size() > 0) {
                    this.allRead.TekDataPtr.add(a.TekDataPtr.get(0));
                    this.allRead.TekDataPos = 1;
                }
                // Merges the new bars into the cache, which is first sorted oldest first. A new
                // bar older than the cache's newest bar is skipped. A bar whose HHMM equals the
                // newest bar's replaces that bar's high, low, close and volume, and any other bar
                // is appended. The cache is sorted back to newest first afterwards.
                boolean IsOK = fillMinuteBars(this.allRead, name);
                if (IsOK) {
                    int a_date, b_date, a_time, b_time;

                    CompTekDate compDate = new CompTekDate(true, true);
                    Collections.sort(TekKline.cachedReadAll.TekDataPtr, compDate);

                    for (int i = 0; i < this.allRead.TekDataPtr.size(); i++) {
                        TEK_STK_DATA kline = this.allRead.TekDataPtr.get(i);
                        TEK_STK_DATA old_kline = null;
                        if (TekKline.cachedReadAll.TekDataPtr.size() > 0) old_kline = TekKline.cachedReadAll.TekDataPtr.get(TekKline.cachedReadAll.TekDataPtr.size() - 1);

                        if (old_kline != null) {
                            a_date = mGET_DATE(old_kline);
                            a_time = old_kline.StkHour * 100 + old_kline.StkMin;
                            b_date = mGET_DATE(kline);
                            b_time = kline.StkHour * 100 + kline.StkMin;
                            if ((a_date > b_date) || (a_date == b_date && a_time > b_time)) {
                                continue;
                            }

                            // Live bars dated on or before counter are scaled by adjustFactor;
                            // Integer.MIN_VALUE fields are left as they are.
                            if (a.TekWeightingData) {
                                if (b_date <= this.counter) {
                                    if (kline.StkOpen != Integer.MIN_VALUE) kline.StkOpen = (int) (kline.StkOpen * this.adjustFactor);
                                    if (kline.StkHigh != Integer.MIN_VALUE) kline.StkHigh = (int) (kline.StkHigh * this.adjustFactor);
                                    if (kline.StkLow != Integer.MIN_VALUE) kline.StkLow = (int) (kline.StkLow * this.adjustFactor);
                                    if (kline.StkClose != Integer.MIN_VALUE) kline.StkClose = (int) (kline.StkClose * this.adjustFactor);
                                }
                            }

                            if (a_time == b_time) {
                                old_kline.StkHigh = kline.StkHigh;
                                old_kline.StkLow = kline.StkLow;
                                old_kline.StkClose = kline.StkClose;
                                old_kline.StkVol = kline.StkVol;
                            }
                            else
                                TekKline.cachedReadAll.TekDataPtr.add(kline);
                        }
                        else
                            TekKline.cachedReadAll.TekDataPtr.add(kline);
                    }
                    compDate.configure(true, false);
                    Collections.sort(TekKline.cachedReadAll.TekDataPtr, compDate);
                } // end of if (IsOK)
            }
            else {
                boolean VolContinued = false;
                // Takes the previously merged live volume back out of the newest cached bar,
                // matching against the second record's date first. The refreshed volume below then
                // replaces the old one instead of doubling it, and VolContinued records that this
                // was done.
                if (IsUpdatedData) {
                    if (TekKline.cachedReadAll.TekDataPtr.size() > 0) {
                        if (this.realTimeRead.TekDataPos > 1 && mGET_DATE(TekKline.cachedReadAll.TekDataPtr.get(0)) == mGET_DATE(this.realTimeRead.TekDataPtr[1])) {
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkVol -= this.realTimeRead.TekDataPtr[1].StkVol;
                            VolContinued = true;
                        }
                        else if (mGET_DATE(TekKline.cachedReadAll.TekDataPtr.get(0)) == mGET_DATE(this.realTimeRead.TekDataPtr[0])) {
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkVol -= this.realTimeRead.TekDataPtr[0].StkVol;
                            VolContinued = true;
                        }
                    }
                }
                else {
                    // For merged sessions outside that case, the volume of the last live record is
                    // taken out in the same way.
                    if (TekKline.cachedReadAll.IsMergePeriod && name.StockName.AMPMFlag && TekKline.cachedReadAll.TekDataPtr.size() > 0) {
                        TekKline.cachedReadAll.TekDataPtr.get(0).StkVol -= this.realTimeRead.TekDataPtr[0].StkVol; //還原量
                    }
                }

                // realTimeRead is rekeyed to this request; its key is what IsUpdatedData compares
                // on the next call.
                this.realTimeRead.initialize();
                this.realTimeRead.TekDataNum = 0;
                this.realTimeRead.TekDataPos = 0;
                this.realTimeRead.TekDataSeq = a.TekDataSeq;
                this.realTimeRead.byService = a.byService;
                this.realTimeRead.TekPeriod = 0;
                this.realTimeRead.OptionType = a.OptionType;

                this.realTimeRead.TekPeriod = a.TekPeriod;
                this.realTimeRead.TekMinute = a.TekMinute;
                this.realTimeRead.IsMergePeriod = a.IsMergePeriod;

                // Today's quote as one daily record, or two when merged sessions have different
                // trade dates, the older first.
                if (fillRealTimeDayData(this.realTimeRead, name)) {
                    if (a.TekWeightingData) {
                        for (int i = 0; i < this.realTimeRead.TekDataPos; i++) {
                            if (mGET_DATE(this.realTimeRead.TekDataPtr[i]) <= this.counter) {
                                if (this.realTimeRead.TekDataPtr[i].StkOpen != Integer.MIN_VALUE) this.realTimeRead.TekDataPtr[i].StkOpen = (int) (this.realTimeRead.TekDataPtr[i].StkOpen * this.adjustFactor);
                                if (this.realTimeRead.TekDataPtr[i].StkHigh != Integer.MIN_VALUE) this.realTimeRead.TekDataPtr[i].StkHigh = (int) (this.realTimeRead.TekDataPtr[i].StkHigh * this.adjustFactor);
                                if (this.realTimeRead.TekDataPtr[i].StkLow != Integer.MIN_VALUE) this.realTimeRead.TekDataPtr[i].StkLow = (int) (this.realTimeRead.TekDataPtr[i].StkLow * this.adjustFactor);
                                if (this.realTimeRead.TekDataPtr[i].StkClose != Integer.MIN_VALUE) this.realTimeRead.TekDataPtr[i].StkClose = (int) (this.realTimeRead.TekDataPtr[i].StkClose * this.adjustFactor);
                            }
                        }
                    }

                    // a_date is the newest cached date (0 when the cache is empty), and b_date is
                    // the first live record's date.
                    int a_date = 0;
                    if (TekKline.cachedReadAll.TekDataPtr.size() > 0) a_date = mGET_DATE(TekKline.cachedReadAll.TekDataPtr.get(0));
                    int b_date = mGET_DATE(this.realTimeRead.TekDataPtr[0]);

                    // A live day newer than the cache is folded into the newest week or month bar
                    // when it is in the same period (day count / 7 or YYYYMM). Otherwise it is
                    // appended as a copy and moved to the front by the newest-first sort.
                    if (a_date < b_date) {
                        boolean IsReplace = false;
                        if (a.TekPeriod == 1) {
                            int a_days = DateConvert.DateToDays(a_date) / 7;
                            int b_days = DateConvert.DateToDays(b_date) / 7;
                            if (a_days == b_days)
                                IsReplace = true;
                        } else if (a.TekPeriod == 2) {
                            if ((b_date / 100) == (a_date / 100)) IsReplace = true;
                        }

                        if (IsReplace == true) {
                            TEK_STK_DATA kline = this.realTimeRead.TekDataPtr[0];
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkYear = kline.StkYear;
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkMonth = kline.StkMonth;
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkDay = kline.StkDay;
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkHigh = Math.max(TekKline.cachedReadAll.TekDataPtr.get(0).StkHigh, kline.StkHigh);
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkLow = Math.min(TekKline.cachedReadAll.TekDataPtr.get(0).StkLow, kline.StkLow);
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkClose = kline.StkClose;
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkVol += kline.StkVol;
                        }
                        else
                            TekKline.cachedReadAll.TekDataPtr.add(new TEK_STK_DATA(this.realTimeRead.TekDataPtr[0]));

                        CompTekDate compDate = new CompTekDate(true, false);
                        Collections.sort(TekKline.cachedReadAll.TekDataPtr, compDate);
                    }
                    else if (a_date == b_date) {
                        if (TekKline.cachedReadAll.TekDataPtr.size() > 0) {
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkHigh = Math.max(TekKline.cachedReadAll.TekDataPtr.get(0).StkHigh, this.realTimeRead.TekDataPtr[0].StkHigh);
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkLow = Math.min(TekKline.cachedReadAll.TekDataPtr.get(0).StkLow, this.realTimeRead.TekDataPtr[0].StkLow);
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkClose = this.realTimeRead.TekDataPtr[0].StkClose;

                            if (IsUpdatedData) {
                                if (VolContinued)
                                    TekKline.cachedReadAll.TekDataPtr.get(0).StkVol += this.realTimeRead.TekDataPtr[0].StkVol;
                            } else {
                                if (TekKline.cachedReadAll.IsMergePeriod && name.StockName.AMPMFlag)
                                    TekKline.cachedReadAll.TekDataPtr.get(0).StkVol += this.realTimeRead.TekDataPtr[0].StkVol;
                                else
                                    TekKline.cachedReadAll.TekDataPtr.get(0).StkVol = this.realTimeRead.TekDataPtr[0].StkVol;
                            }

                            if (this.realTimeRead.TekDataPos > 1) {
                                TekKline.cachedReadAll.TekDataPtr.add(0, new TEK_STK_DATA(this.realTimeRead.TekDataPtr[1]));
                            }
                        }
                        else {
                            TekKline.cachedReadAll.TekDataPtr.add(new TEK_STK_DATA(this.realTimeRead.TekDataPtr[0]));

                            if (this.realTimeRead.TekDataPos > 1) {
                                TekKline.cachedReadAll.TekDataPtr.add(0, new TEK_STK_DATA(this.realTimeRead.TekDataPtr[1]));
                            }
                        }
                    }
                    else if (this.realTimeRead.TekDataPos > 1 && a_date == mGET_DATE(this.realTimeRead.TekDataPtr[1])) {
                        if (TekKline.cachedReadAll.TekDataPtr.size() > 0) {
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkHigh = Math.max(TekKline.cachedReadAll.TekDataPtr.get(0).StkHigh, this.realTimeRead.TekDataPtr[1].StkHigh);
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkLow = Math.min(TekKline.cachedReadAll.TekDataPtr.get(0).StkLow, this.realTimeRead.TekDataPtr[1].StkLow);
                            TekKline.cachedReadAll.TekDataPtr.get(0).StkClose = this.realTimeRead.TekDataPtr[1].StkClose;

                            if (IsUpdatedData)
                                TekKline.cachedReadAll.TekDataPtr.get(0).StkVol += this.realTimeRead.TekDataPtr[1].StkVol;
                            else
                                TekKline.cachedReadAll.TekDataPtr.get(0).StkVol = this.realTimeRead.TekDataPtr[1].StkVol;
                        }
                        else {
                            TekKline.cachedReadAll.TekDataPtr.add(new TEK_STK_DATA(this.realTimeRead.TekDataPtr[1]));
                        }
                    }
                } else {
                    KernelLog.e("TekTrace", String.format(Locale.TRADITIONAL_CHINESE, "技術分析: 取得即時資料失敗!!!!!! (%d,%d)", this.realTimeRead.byService, a.TekDataSeq));
                }
            }

            // The caller receives a copy of the cache list, holding the same bar objects, and its
            // size as the count.
            a.TekDataPos = (short) TekKline.cachedReadAll.TekDataPtr.size();
            TekKline.cachedReadAll.TekDataPos = a.TekDataPos;
            a.TekDataNum = a.TekDataPos;

            a.TekDataPtr.clear();
            a.TekDataPtr.addAll(TekKline.cachedReadAll.TekDataPtr);
        }

        //週和月圖的時候處理
        if (a.TekPeriodEndOnly && (oldTekPeriod == 1 || oldTekPeriod == 2)) {
            compressAllData(a, oldTekPeriod);
            a.TekPeriod = oldTekPeriod;
        }
        return a.TekDataPos;
    }

    /**
     * Returns the bar count of the static cache without reading anything; the argument is not
     * used. A TekDataReadAll must have run before, because cachedReadAll is dereferenced.
     */
    public short TekDataReadCacheData(TEK_STK_DATA_READ_ALL all) {
        return TekKline.cachedReadAll.TekDataPos;
    }

    /**
     * Tells whether the server time lies before the AM start of the day session or at or after the
     * AM start of the PM session of an AM/PM pair. Deleted stocks and stocks without AMPMFlag give
     * false. The server time HHMM is turned into minutes; for example, 1345 gives 13 * 60 + 45 =
     * 825.
     */
    private boolean isInMergeWindow(byte ServiceID, short StockSeq) {
        STOCK_NAME_INFO name = new STOCK_NAME_INFO();
        name.ServiceID = ServiceID;
        name.StockSeq = StockSeq;
        RTStockNameInfo.GetStockNameInfo(name);
        if (name.StockName.StockDel == 1) return false;
        if (!name.StockName.AMPMFlag) return false;

        // server time as minutes of the day
        int serverTime = this.client.GetServerTime(ServiceID);
        int minutes = serverTime / 100 * 60 + serverTime % 100;

        STOCK_TIME_DATA dayTime = new STOCK_TIME_DATA();
        STOCK_TIME_DATA pmTime = new STOCK_TIME_DATA();
        dayTime.ServiceID = ServiceID;
        pmTime.ServiceID = ServiceID;
        // Without FuturePMFlag this stock is the day session and its paired sequence the PM
        // session; with the flag the roles swap.
        if (!name.StockName.FuturePMFlag) {
            dayTime.StkSeq = StockSeq;
            pmTime.StkSeq = name.StockName.Seq;
        } else {
            dayTime.StkSeq = name.StockName.Seq;
            pmTime.StkSeq = StockSeq;
        }
        this.client.GetMarketTime(dayTime);
        this.client.GetMarketTime(pmTime);

        if (minutes < dayTime.StkAMStartTime) return true;
        return minutes >= pmTime.StkAMStartTime;
    }

    /**
     * The dividend adjustment of the bars read for the chart (newest first), as TekDataRead makes
     * it for its own read: a bar before an ex-dividend day is multiplied by the factors of the
     * ex-dividend days after it; with TekSupplyData the factors are asked for as there, after the
     * oldest one stored or, with none, back from the trade date.
     */
    private void adjustDividends(TEK_STK_DATA_READ_ALL all, STOCK_NAME_INFO name) {
        TEK_DIV_ADJUST_READ factors = new TEK_DIV_ADJUST_READ();
        factors.byService = all.byService;
        factors.TekDataSeq = all.TekDataSeq;
        boolean found = TekDataReadFactor(factors);
        // The request mirrors TekDataRead. With stored factors it uses forward type 1 from the day
        // after TekDivAdjustPtr[0], one record per calendar year up to the trade year. Without
        // factors it uses forward type 0 from the trade date, with nYear - 1998 records.
        if (all.TekSupplyData) {
            int tradeDate = this.client.GetTradeDate(name.ServiceID, all.TekDataSeq);
            int date = found ? DateConvert.DaysToDate(DateConvert.DateToDays(mGET_DATE(factors.TekDivAdjustPtr[0])) + 1) : tradeDate;
            KLINE_ENCODE_FACTOR request = new KLINE_ENCODE_FACTOR();
            request.nID = all.TekDataSeq;
            request.nYear = date / 10000;
            request.byMonth = (byte) (date % 10000 / 100);
            request.byDay = (byte) (date % 100);
            request.byForwardType = (byte) (found ? 1 : 0);
            request.iRecords = found ? tradeDate / 10000 - request.nYear + 1 : request.nYear - 1998;
            if (request.iRecords > 0) {
                this.client.Request(3, request);
            }
        }
        double factor = 1.0;
        // next is one past the next factor to apply; factors are taken from the highest index
        // downward as the bars get older.
        int next = found ? factors.TekDataNum : 0;
        for (TEK_STK_DATA bar : all.TekDataPtr) {
            // Applies every pending factor dated after this bar. For example, factors of 0.9 and
            // 0.8 after a bar make the factor 0.72, so a close of 1000 becomes 720. Bars newer
            // than every factor keep a factor of 1.0 and are left untouched.
            while (next > 0 && mGET_DATE(factors.TekDivAdjustPtr[next - 1]) > mGET_DATE(bar)) {
                factor *= factors.TekDivAdjustPtr[--next].DirAdjuctFactor;
            }
            if (factor != 1.0) {
                if (bar.StkOpen != Integer.MIN_VALUE) bar.StkOpen = (int) (bar.StkOpen * factor);
                if (bar.StkHigh != Integer.MIN_VALUE) bar.StkHigh = (int) (bar.StkHigh * factor);
                if (bar.StkLow != Integer.MIN_VALUE) bar.StkLow = (int) (bar.StkLow * factor);
                if (bar.StkClose != Integer.MIN_VALUE) bar.StkClose = (int) (bar.StkClose * factor);
            }
        }
    }

    /**
     * Reads every stored bar of a.TekDataSeq afresh: minute periods from the minute stores, day,
     * week and month from the day store, the history file and the weights.
     */
    private short TekDataReadAllOld(TEK_STK_DATA_READ_ALL a) {
        STOCK_NAME_INFO name = new STOCK_NAME_INFO();
        name.ServiceID = TechService2Service(a.byService);
        name.StockSeq = a.TekDataSeq;
        this.client.GetStkNameInfo(name);
        // Periods other than 0, 1 and 2 are minute series. Day series pass the trade date as a day
        // count, which readHisDay uses to apply the supply limit.
        if (a.TekPeriod != 0 && a.TekPeriod != 1 && a.TekPeriod != 2) {
            return TekDataReadMinAll(a, name);
        }
        return TekDataReadDayAll(a, name, DateConvert.DateToDays(this.client.GetTradeDate(name.ServiceID, a.TekDataSeq)));
    }

    /**
     * Minute series of the TekDBFuture group (services 29, 28, 30, 17 and 18) come from
     * TekDBFuture.ReadDataAll. The other services read from TekFileMin.readMinAll, whose count is
     * returned.
     */
    private short TekDataReadMinAll(TEK_STK_DATA_READ_ALL all, STOCK_NAME_INFO name) {
        int tradeDate = this.client.GetTradeDate(name.ServiceID, (short) name.StockSeq);
        if (all.byService != 29 && all.byService != 28 && all.byService != 30 && all.byService != 17
                && all.byService != 18) {
            TekFileMin.getInstance().open();
            short count = (short) TekFileMin.getInstance().readMinAll(all, tradeDate, name);
            TekFileMin.getInstance().close();
            return count;
        }
        TekDBFuture.getInstance().open();
        TekDBFuture.getInstance().ReadDataAll(all, name);
        TekDBFuture.getInstance().close();
        return all.TekDataPos;
    }

    /**
     * Day, week or month series. For most services the TekDB bars are read first, the history
     * file's bars are then merged in, the weights are set and, with TekWeightingData, dividends
     * are applied; TekDataNum then becomes the final count. The TekDBFuture group reads everything
     * from TekDBFuture.
     */
    private short TekDataReadDayAll(TEK_STK_DATA_READ_ALL all, STOCK_NAME_INFO name, int readOption) {
        if (this.debug) {
            Log.e(logTag, "TekDataReadDayAll");
        }
        if (all.byService != 29 && all.byService != 28 && all.byService != 30 && all.byService != 17
                && all.byService != 18) {
            TekDB.getInstance().open();
            TekDB.getInstance().readDayData(all, name);
            TekDB.getInstance().close();
            readHisDay(all, name, readOption);
            TekFileMin.getInstance().setTekWeight(all);
            if (all.TekWeightingData) {
                adjustDividends(all, name);
            }
            all.TekDataNum = all.TekDataPos;
        } else {
            TekDBFuture.getInstance().open();
            TekDBFuture.getInstance().ReadDataAll(all, name);
            TekDBFuture.getInstance().close();
        }
        return all.TekDataNum;
    }

    private static TEK_STK_DATA_READ_ALL cachedReadAll = null;
    private static TEK_STK_DATA_READ cachedRead = null;
    private static String cachedPath;

	private static TEK_LINE_INFO lineInfo;

	/**
	 * Adds the day, week or month bars that the history file holds for the sequence, skips periods
	 * already held, and sorts the list newest first. The file holds, in order: the header, one
	 * short per serial number (indexPositions), nIndexCount HIS_INDEX records, then blocks of
	 * header.nBlockSize bytes. A stock's index record gives its first block and the block counts
	 * of its day, week and month chains, and blocks are followed through iNextId until -1. Any
	 * failed check returns the count unchanged.
	 */
	private short readHisDay(TEK_STK_DATA_READ_ALL TekStockData,
			STOCK_NAME_INFO StockInfo, int nLastDay) {
		// nLastDay is used to limit supply to historical file
		int nSupplyLastDay = (TekFileDWM.m_supplyLimitDays > 0) ? DateConvert
				.DaysToDate(nLastDay - TekFileDWM.m_supplyLimitDays) : 0;
		short nCount = 0;
		HIS_INDEX hisIndex = new HIS_INDEX();
		int nStartBlock = 0;
		short nBlockSize;
		HIS_BLOCK_HEADER blockHeader = new HIS_BLOCK_HEADER();
		BLOCK_DAY_SHORT daybs = new BLOCK_DAY_SHORT();
		BLOCK_DAY_MIDDLE daybm = new BLOCK_DAY_MIDDLE();
		BLOCK_DAY_LONG daybl = new BLOCK_DAY_LONG();
		BLOCK_DAY_EXTRA dayDrt = new BLOCK_DAY_EXTRA();

		TEK_STK_DATA TekData;
		TekData = new TEK_STK_DATA();
		int nCount0 = 1, nDate, nDays = 0, nData = 0;
		int nLastDate, nLastDays;
		int BlockType, nLength, nTotalBytes = 256, nHeadBytes, nReturnLength, nLastClose, nTempNum;

		if (debug) {
			Log.e(logTag, "TekDataReadHisDay");
		}

		byte[] tmpbuffer = new byte[nTotalBytes];
		boolean bFlag = false;
		if (dataFile == null) {
			return TekStockData.TekDataPos;
		}

		if (TekStockData.TekDataSeq > header.nMaxSerialNo){
			return TekStockData.TekDataPos;
		}

		// Price step type passed to CStkStep: StockType for mapped service 2, StockStep for all
		// others.
		byte stockstep = (StockInfo.ServiceID == 2) ? StockInfo.StockName.StockType
				: StockInfo.StockName.StockStep;
		// Index stocks (StockAttrib 2) skip the stock ID check below.
		boolean bINDEX = (StockInfo.StockName.StockAttrib == 2) ? true : false;

		if (indexPositions == null) {
			return TekStockData.TekDataPos;
		}

		if (indexPositions[TekStockData.TekDataSeq - 1] == -1) {
			return TekStockData.TekDataPos;
		}

		nLastClose = header.byYear;
		nLastDays = header.byMonth;
		nLastDate = header.byDay;


		if (TekStockData.TekPeriod == 0) {
			nLastClose = header.byDYear;
			nLastDays = header.byDMonth;
			nLastDate = header.byDDay;
		} else if (TekStockData.TekPeriod == 1) {
			nLastClose = header.byWYear;
			nLastDays = header.byWMonth;
			nLastDate = header.byWDay;
		} else {
			nLastClose = header.byMYear;
			nLastDays = header.byMMonth;
			nLastDate = header.byMDay;
		}

		// header index start
		nStartBlock = header.GetSize() + header.nMaxSerialNo * 2;
		long iOffset = nStartBlock;
		byte[] iIndexBuffer = new byte[HIS_INDEX.GetSize()];

		try {
			// read index after special serial number data index
			dataFile.seek(iOffset + indexPositions[TekStockData.TekDataSeq - 1]
					* HIS_INDEX.GetSize());

			dataFile.read(iIndexBuffer);

		} catch (IOException e) {
			Log.e(logTag,
					"TekDataReadHisDayAll file read error:" + e.toString());
		}
		hisIndex.SetBytes(iIndexBuffer);

		// The index record must belong to this sequence.
		if (hisIndex.nSerialNo != TekStockData.TekDataSeq) {
			return TekStockData.TekDataPos;
		}

		String id1 = String.valueOf(hisIndex.sStockId).trim();
		String id2 = String.valueOf(StockInfo.StockName.StockID).trim();
		// Only non-index stocks of service 0x10 (16) compare the stored and the live stock IDs;
		// the unbraced nested if applies only under that condition.
		if (!bINDEX && TekStockData.byService == 0x10)
		if (id1.compareTo(id2) != 0) {
			return TekStockData.TekDataPos;
		}

		// Blocks start after the whole index area.
		nStartBlock += header.nIndexCount * HIS_INDEX.GetSize();

		// A stock's day blocks come first, then its week blocks, then its month blocks. The
		// starting block is therefore offset by the counts of the chains before it.
		if (TekStockData.TekPeriod == 0) {
			nData = 0;
			nDays = hisIndex.iBlockStart;
		} else if (TekStockData.TekPeriod == 1) {
			nData = 1;
			nDays = hisIndex.iBlockStart + hisIndex.nDayBlockNum;
		} else {
			nData = 2;
			nDays = hisIndex.iBlockStart + hisIndex.nDayBlockNum
					+ hisIndex.nWeekBlockNum;
		}

		// An empty chain for any period means the stock has no usable history.
		if (nDays == -1 || hisIndex.nDayBlockNum == 0
				|| hisIndex.nWeekBlockNum == 0 || hisIndex.nMonthBlockNum == 0)
			return TekStockData.TekDataPos;

		nLength = 0;
		nHeadBytes = -1;
		// nTempNum is the day count of the last held bar, or 0 when the list is empty; with 0, no
		// duplicate search is made.
		if (TekStockData.TekDataPos == 0)
			nTempNum = 0;
		else
			nTempNum = DateConvert.DateToDays(mGET_DATE(TekStockData.TekDataPtr
					.get(TekStockData.TekDataPos - 1)));

		// weekly and monthly series merge the first bar read into the last loaded bar of the same period
		if (nTempNum != 0 && (TekStockData.TekPeriod == 1 || TekStockData.TekPeriod == 2)) {
			nCount = 1;
			// nCount0 is the period key of the last held bar: the day count / 7 for weeks, and the
			// stored StkYear * 100 + StkMonth for months.
			if (nData == 1) {
				nCount0 = DateConvert.DateToDays(mGET_DATE(TekStockData.TekDataPtr
						.get(TekStockData.TekDataPos - 1))) / 7;
			} else {
				nCount0 = TekStockData.TekDataPtr
					.get(TekStockData.TekDataPos - 1).StkYear
					* 100
					+ TekStockData.TekDataPtr.get(TekStockData.TekDataPos - 1).StkMonth;
			}
		}

		if (nDays == -1)
			return TekStockData.TekDataPos;

		CompTekDate mycomp = new CompTekDate(false, false);
		// nTotalBytes is reused as the running bar count, starting from the bars already held.
		nTotalBytes = TekStockData.TekDataPos;
		do {

			try {
				dataFile.seek(nStartBlock + nDays * header.nBlockSize);
				dataFile.read(tmpbuffer);
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}

			blockHeader.SetBytes(tmpbuffer);

			if (blockHeader.nSerialNo != TekStockData.TekDataSeq) {
				return TekStockData.TekDataPos;
			}

			// A block header whose bytes do not sum to 0 modulo 256 ends the read.
			if (sumBytes(blockHeader.GetBytes(), blockHeader.GetSize(), (byte) 0) != 0) {
				return TekStockData.TekDataPos;
			}

			nBlockSize = (short) blockHeader.GetSize();
			// previous day and close are relative to the current block only
			nLastClose = 0;
			nLastDays = 0;

			while (true) {

				// A record needs at least BLOCK_DAY_SHORT bytes left in the block; fewer bytes end
				// the block.
				if (nBlockSize + BLOCK_DAY_SHORT.GetSize() > header.nBlockSize) {
					break;
				}

				BlockType = tmpbuffer[nBlockSize];

				nReturnLength = 0;
				switch (BlockType) {
				// Type 0 marks the end of the records in this block.
				case 0: {
					nReturnLength = 1;
					break;
				}
				// Short record. Its date is one day plus byStkDayDif days before the previous
				// record of the block (days = prev - dif - 1). The low is a step difference from
				// the previous close, and high, open and close are differences from the low. A
				// short record used first in a block sees a previous day and close of 0.
				case 1:
					daybs.SetBytesHis(tmpbuffer, nBlockSize);

					nDate = nLastDays - daybs.byStkDayDif - 1;
					nDate = DateConvert.DaysToDate(nDate);

					// Stored years are kept as the year minus 1989.
					TekData.StkYear = (byte) (nDate / 10000 - 1989);
					TekData.StkMonth = (byte) (nDate % 10000 / 100);
					TekData.StkDay = (byte) (nDate % 100);

					TekData.StkHour = (byte) 0;
					TekData.StkMin = (byte) 0;
					TekData.StkLow = CStkStep.StkDifStepToPrice(nLastClose,
							daybs.byStkLow, stockstep, StockInfo.ServiceID);
					TekData.StkHigh = CStkStep.StkDifStepToPrice(
							TekData.StkLow, daybs.byStkHigh, stockstep,
							StockInfo.ServiceID);
					TekData.StkOpen = CStkStep.StkDifStepToPrice(
							TekData.StkLow, daybs.byStkOpen, stockstep,
							StockInfo.ServiceID);
					TekData.StkClose = CStkStep.StkDifStepToPrice(
							TekData.StkLow, daybs.byStkClose, stockstep,
							StockInfo.ServiceID);
					TekData.StkVol = daybs.nStkVol;

					nBlockSize += BLOCK_DAY_SHORT.GetSize();
					nReturnLength = 0;

					break;

				// Extra record: an absolute date and absolute step prices.
				case 4:
					dayDrt.SetBytesHis(tmpbuffer, nBlockSize);
					TekData.StkYear = dayDrt.byStkYear;
					TekData.StkMonth = dayDrt.byStkMonth;
					TekData.StkDay = dayDrt.byStkDay;
					TekData.StkHour = (byte) 0;
					TekData.StkMin = (byte) 0;
					TekData.StkLow = CStkStep.StkStepToPrice(dayDrt.iStkLow,
							stockstep, StockInfo.ServiceID);
					TekData.StkOpen = CStkStep.StkStepToPrice(dayDrt.iStkOpen,
							stockstep, StockInfo.ServiceID);
					TekData.StkClose = CStkStep.StkStepToPrice(dayDrt.iStkClose,
							stockstep, StockInfo.ServiceID);
					TekData.StkHigh = CStkStep.StkStepToPrice(dayDrt.iStkHigh,
							stockstep, StockInfo.ServiceID);
					TekData.StkVol = dayDrt.iStkVol;
					nBlockSize += BLOCK_DAY_EXTRA.GetSize();
					nReturnLength = 0;
					break;

				// Middle record. Its date is byStkDayDif days before the block header's last date.
				// The low is absolute, and the other prices are offsets from it through
				// StkDifStepRefpToPrice.
				case 2:
					daybm.SetBytesHis(tmpbuffer, nBlockSize);

					nDays = DateConvert.DateToDays((blockHeader.byLastYear + 1989)
							* 10000 + blockHeader.byLastMonth * 100
							+ blockHeader.byLastDay)
							- daybm.byStkDayDif;

					nDate = DateConvert.DaysToDate(nDays);

					TekData.StkYear = (byte) (nDate / 10000 - 1989);
					TekData.StkMonth = (byte) (nDate % 10000 / 100);
					TekData.StkDay = (byte) (nDate % 100);
					TekData.StkHour = (byte) 0;
					TekData.StkMin = (byte) 0;
					TekData.StkLow = CStkStep.StkStepToPrice(daybm.nStkLow,
							stockstep, StockInfo.ServiceID);
					TekData.StkOpen = CStkStep.StkDifStepRefpToPrice(
							daybm.nStkLow, daybm.byStkOpen, stockstep,
							StockInfo.ServiceID);
					TekData.StkHigh = CStkStep.StkDifStepRefpToPrice(
							daybm.nStkLow, daybm.byStkHigh, stockstep,
							StockInfo.ServiceID);
					TekData.StkClose = CStkStep.StkDifStepRefpToPrice(
							daybm.nStkLow, daybm.byStkClose, stockstep,
							StockInfo.ServiceID);
					TekData.StkVol = daybm.iStkVol;

					nBlockSize += BLOCK_DAY_MIDDLE.GetSize();
					nReturnLength = 0;
					break;

				// Long record: an absolute date, an absolute low and the other prices as offsets
				// from the low.
				case 3:
					daybl.SetBytesHis(tmpbuffer, nBlockSize);
					TekData.StkYear = daybl.byStkYear;
					TekData.StkMonth = daybl.byStkMonth;
					TekData.StkDay = daybl.byStkDay;
					TekData.StkHour = (byte) 0;
					TekData.StkMin = (byte) 0;
					TekData.StkLow = CStkStep.StkStepToPrice(daybl.StkLow,
							stockstep, StockInfo.ServiceID);
					TekData.StkOpen = CStkStep.StkDifStepRefpToPrice(
							daybl.StkLow, daybl.StkOpen, stockstep,
							StockInfo.ServiceID);
					TekData.StkClose = CStkStep.StkDifStepRefpToPrice(
							daybl.StkLow, daybl.StkClose, stockstep,
							StockInfo.ServiceID);
					TekData.StkHigh = CStkStep.StkDifStepRefpToPrice(
							daybl.StkLow, daybl.StkHigh, stockstep,
							StockInfo.ServiceID);
					TekData.StkVol = daybl.iStkVol;

					nBlockSize += BLOCK_DAY_LONG.GetSize();
					nReturnLength = 0;
					break;
				// An unknown type is logged and ends the block.
				default: {
					Log.e(logTag, "TekDataReadHisDay: blockType error!"
							+ BlockType);
					nReturnLength = 1;
				}
				}

				if (nReturnLength != 0)
					break;

				// The first record read may fall in the same week or month as the last held bar,
				// and is then folded into it. The open is replaced, high and low are widened, and
				// the volume is replaced when the record is not older than that bar. The duplicate
				// test below then keeps the record itself out of the list.
				if (nCount == 1) {
					if (nData == 1) {
						if (nCount0 == DateConvert
								.DateToDays(mGET_DATE(TekData)) / 7) {
							if (mGET_DATE(TekData) >= mGET_DATE(TekStockData.TekDataPtr
									.get(nTotalBytes - 1))) {
								TekStockData.TekDataPtr.get(nTotalBytes - 1).StkOpen = TekData.StkOpen;
								TekStockData.TekDataPtr.get(nTotalBytes - 1).StkHigh = Math
										.max(TekStockData.TekDataPtr
												.get(nTotalBytes - 1).StkHigh,
												TekData.StkHigh);
								TekStockData.TekDataPtr.get(nTotalBytes - 1).StkLow = Math
										.min(TekStockData.TekDataPtr
												.get(nTotalBytes - 1).StkLow,
												TekData.StkLow);
								TekStockData.TekDataPtr.get(nTotalBytes - 1).StkVol = TekData.StkVol;
							} else {
								TekStockData.TekDataPtr.get(nTotalBytes - 1).StkOpen = TekData.StkOpen;
								TekStockData.TekDataPtr.get(nTotalBytes - 1).StkHigh = Math
										.max(TekStockData.TekDataPtr
												.get(nTotalBytes - 1).StkHigh,
												TekData.StkHigh);
								TekStockData.TekDataPtr.get(nTotalBytes - 1).StkLow = Math
										.min(TekStockData.TekDataPtr
												.get(nTotalBytes - 1).StkLow,
												TekData.StkLow);
							}
						}
					} else {
						if (nCount0 == TekData.StkYear * 100
								+ TekData.StkMonth) {
							if (mGET_DATE(TekData) >= mGET_DATE(TekStockData.TekDataPtr
									.get(nTotalBytes - 1))) {

								TekStockData.TekDataPtr.get(nTotalBytes - 1).StkOpen = TekData.StkOpen;
								TekStockData.TekDataPtr.get(nTotalBytes - 1).StkHigh = Math
										.max(TekStockData.TekDataPtr
												.get(nTotalBytes - 1).StkHigh,
												TekData.StkHigh);
								TekStockData.TekDataPtr.get(nTotalBytes - 1).StkLow = Math
										.min(TekStockData.TekDataPtr
												.get(nTotalBytes - 1).StkLow,
												TekData.StkLow);
								TekStockData.TekDataPtr.get(nTotalBytes - 1).StkVol = TekData.StkVol;
							} else {
								TekStockData.TekDataPtr.get(nTotalBytes - 1).StkOpen = TekData.StkOpen;
								TekStockData.TekDataPtr.get(nTotalBytes - 1).StkHigh = Math
										.max(TekStockData.TekDataPtr
												.get(nTotalBytes - 1).StkHigh,
												TekData.StkHigh);
								TekStockData.TekDataPtr.get(nTotalBytes - 1).StkLow = Math
										.min(TekStockData.TekDataPtr
												.get(nTotalBytes - 1).StkLow,
												TekData.StkLow);
							}
						}
					}
					nCount = 0;
				}

				// This record becomes the base for the next short record of the block.
				nLastClose = TekData.StkClose;
				nDate = mGET_DATE(TekData);
				nLastDays = DateConvert.DateToDays(nDate);

				bFlag = false;
				int curDate = mGET_DATE(TekData);
				// Skips a record whose period is already held. The search covers only the
				// TekDataPos entries present before this call, not the ones added during it.
				if (nTempNum != 0) {
					int pos = findDateIndex(curDate, TekStockData);
					if (pos >= 0) {
						bFlag = true;
					}
				}
				if (!bFlag) {
					try {
						TekStockData.TekDataPtr.add((TEK_STK_DATA) TekData
								.clone());
					} catch (CloneNotSupportedException e) {
						Log.e(logTag, "TekDataReadHisDayAll clone() error:"
								+ e.toString());
					}
					++nTotalBytes;
				}

				// Reaching the supply-limit date ends the whole block chain as well.
				if (TekFileDWM.m_supplyLimitDays > 0 && curDate <= nSupplyLastDay) {
					blockHeader.iNextId = -1;
					break;
				}
			} // while(true)

			nDays = blockHeader.iNextId;

		} while (nDays != -1); // do while

		// sort all daily series.
		Collections.sort(TekStockData.TekDataPtr, mycomp);
		TekStockData.TekDataPos = (short) nTotalBytes;
		return TekStockData.TekDataPos;
	}

	/**
	 * Binary search over the first TekDataPos entries, which must be sorted newest first. It looks
	 * for an entry whose date divided by 1 (period 0), 7 (period 1) or 100 (other periods) equals
	 * curDate divided by the same, and returns its index or -1. With 100 the quotient is YYYYMM,
	 * so any day of the month matches.
	 */
	private int findDateIndex(int curDate, TEK_STK_DATA_READ_ALL TekStkDataRead){
		int size = TekStkDataRead.TekDataPos;
		int left = 0;
		int right = size -1;
		int weekFactor = (TekStkDataRead.TekPeriod == 0) ? 1 : (TekStkDataRead.TekPeriod == 1) ? 7 : 100;
		int pointWeek = curDate/weekFactor;
		while ( left <= right) {
			int mid = (left + right) >> 1;
			int midWeek = mGET_DATE(TekStkDataRead.TekDataPtr.get(mid))/weekFactor;
			if (midWeek == pointWeek) {
				return mid;
			}
			else if (midWeek > pointWeek) {
				left = mid + 1;
			}
			else {
				right = mid - 1;
			}
		}
		return -1;
	}

	/**
	 * Returns the YYYYMMDD date of a bar or a factor, decoding the stored year as StkYear + 1989.
	 * Only objects whose class is exactly TEK_STK_DATA or TEK_DIV_ADJUST_DATA are read. Any other
	 * object, or a zero year, month or day, gives 0, which CompTekDate sorts last.
	 */
	public static int mGET_DATE(Object obj) {
		int date = 0;
		byte StkYear = 0, StkMonth = 0, StkDay = 0;

		if (obj.getClass().equals(TEK_STK_DATA.class)) {
			TEK_STK_DATA tkdata = (TEK_STK_DATA) obj;
			StkYear = tkdata.StkYear;
			StkMonth = tkdata.StkMonth;
			StkDay = tkdata.StkDay;
		} else if (obj.getClass().equals(TEK_DIV_ADJUST_DATA.class)) {
			TEK_DIV_ADJUST_DATA adjustData = (TEK_DIV_ADJUST_DATA) obj;
			StkYear = adjustData.StkYear;
			StkMonth = adjustData.StkMonth;
			StkDay = adjustData.StkDay;
		} else {
			return date;
		}

		if (StkYear == 0 || StkMonth == 0 || StkDay == 0)
			return date;

		date = (StkYear + 1989) * 10000 + (StkMonth) * 100 + (StkDay);

		return date;
	}

	/**
	 * Minutes since midnight; for example, 9:30 gives 570.
	 */
	public static int mGET_MINS(TEK_STK_DATA tData) {
		return tData.StkHour * 60 + tData.StkMin;
	}

	/**
	 * Stores one decoded k-line reply and returns whether the store accepted it; success sets
	 * dirty. Replies for sequences at or above maxSerialNo (services 0x10 and 0x13), empty replies
	 * and unknown or deleted stocks are rejected. The store is chosen by service and k-line type:
	 * TekDBFuture for its group, TekDB for types 0, 3 and 4, and TekFileMin for type 2 and for
	 * types 1, 5, 6 and 7.
	 */
	public boolean TekDataSave(KLINE_DECODE klinedesc) {

		if (debug) {
			Log.e(logTag, "TekDataSave," + klinedesc.byService + ","
					+ klinedesc.lInternalID);
		}

		if (klinedesc == null) {
			return false;
		}

		if ((klinedesc.byService == 0x10 || klinedesc.byService == 0x13)
				&& klinedesc.lInternalID >= maxSerialNo) {
			return false;
		}

		if (klinedesc.lKLineCount <= 0) {
			return false;
		}

		// The stock is looked up under the instance's serviceType, not under the reply's service.
		STOCK_NAME_INFO StockInfo = new STOCK_NAME_INFO();
		StockInfo.ServiceID = TechService2Service(serviceType);
		StockInfo.StockSeq = (int) klinedesc.lInternalID;
		client.GetStkNameInfo(StockInfo);
		if ( StockInfo.StockName.StockName == null || StockInfo.StockName.StockName.length <= 0
				|| StockInfo.StockName.StockDel == 1) {
			Log.e(logTag, "TekDataSave: GetStkNameInfo failed! StockSeq="+StockInfo.StockSeq);
			return false;
		}

		// A reply carrying iMinimumDate records it as state.offset for its sequence; the request
		// builders use that value as the backward date bound of later supplies.
		if (klinedesc.iMinimumDate > 0) {
			state.count = (short)klinedesc.lInternalID;
			state.offset = klinedesc.iMinimumDate;
		}

		// When free space is above 0 but below 10 (logged as MB), all three local stores are
		// deleted before writing.
		long availableSpace = TekDataDefine.getAvailableSpace();
		if ( availableSpace > 0 && availableSpace < 10 ){
			Log.e(logTag, "TekDataSave: space not enough:"+availableSpace+" MB");
			Context context = client.GetContext();
			if ( context != null ) {
				TekDB.delete(context);
				TekDBFuture.delete(context);
				TekFileMin.delete(context);
			}
		}

		boolean bSuccess=false;
		// 0x1d, 0x1c, 0x1e, 0x11 and 0x12 are 29, 28, 30, 17 and 18, the TekDBFuture group.
		if (klinedesc.byService == 0x1d || klinedesc.byService == 0x1c
				|| klinedesc.byService == 0x1e
				|| klinedesc.byService == 0x11
				|| klinedesc.byService == 0x12) {
			TekDBFuture.getInstance().open();
			bSuccess = TekDBFuture.getInstance().WriteData(klinedesc,
					StockInfo);
			// For mapped service 2 the option kind is stored as 1 when options is 0 and as 2
			// otherwise; every other service stores 0.
			byte stkType = 0;
			if (StockInfo.ServiceID == 2) {
			   if (klinedesc.options == 0)
				   stkType = 1;
			   else
				   stkType = 2;
			}
		  TekDBFuture.getInstance().setLastRequestMinDate(klinedesc.byService,
				klinedesc.lInternalID, stkType,
				klinedesc.iMinimumDate);
		  TekDBFuture.getInstance().close();
		} else if (klinedesc.lKLineType == 0 || klinedesc.lKLineType == 3
				|| klinedesc.lKLineType == 4) {
			TekDB.getInstance().open();
			bSuccess = TekDB.getInstance().saveKLines(klinedesc);
			TekDB.getInstance().close();
		  // update cache from daily data.
		  if ( klinedesc.byService == 0x10 && klinedesc.lInternalID == 5 ){
			int dbUpdateDate = client.GetTradeDate(1, (int)klinedesc.lInternalID);
			boolean bCheckDate = ((lastTradeDate == 0) || (lastTradeDate < dbUpdateDate));
			boolean bNeedReLoad = bCheckDate
					|| (cachedRead == null || lineInfo == null
							|| lineInfo.LastDate != mGET_DATE(cachedRead.TekDataPtr[0]) || cachedRead.TekPeriod != 0);
			if (bNeedReLoad) {
				if (cachedRead == null)
					cachedRead = new TEK_STK_DATA_READ();
				if (lineInfo == null)
					lineInfo = new TEK_LINE_INFO();
				cachedRead.initialize();
				cachedRead.byService = klinedesc.byService;
				cachedRead.TekDataNum = 720;
				cachedRead.TekDataSeq = 5;
				cachedRead.TekDateStart = 0;
				cachedRead.TekDateEnd = -1;
				cachedRead.TekPeriod = 0;
				cachedRead.TekSupplyData = true;
				readDay(cachedRead, StockInfo,
						DateConvert.DateToDays(dbUpdateDate));
				TekFileMin.getInstance().setTekWeight(cachedRead);
				}
			 }
		} else if (klinedesc.lKLineType == 2) {
			// Minute replies need the market times and the trade date to place their bars.
			STOCK_TIME_DATA timeData = new STOCK_TIME_DATA();
			timeData.ServiceID = TechService2Service(klinedesc.byService);
			timeData.StkSeq = (int) klinedesc.lInternalID;
			client.GetMarketTime(timeData);

			int lastDate = client.GetTradeDate(
					StockInfo.ServiceID, (short) StockInfo.StockSeq);
			TekFileMin.getInstance().open();
			bSuccess = TekFileMin.getInstance().save1MinToDB(klinedesc,
					StockInfo,lastDate,timeData) > 0;
			TekFileMin.getInstance().close();
		} else if (klinedesc.lKLineType == 1 ||
				klinedesc.lKLineType == 5 ||
				klinedesc.lKLineType == 6 || klinedesc.lKLineType == 7) {
			STOCK_TIME_DATA timeData = new STOCK_TIME_DATA();
			timeData.ServiceID = TechService2Service(klinedesc.byService);
			timeData.StkSeq = (int) klinedesc.lInternalID;
			client.GetMarketTime(timeData);

			int lastDate = client.GetTradeDate(
					StockInfo.ServiceID, (short) StockInfo.StockSeq);
			TekFileMin.getInstance().open();
			bSuccess = TekFileMin.getInstance().saveMinToDB(klinedesc,
					StockInfo,lastDate,timeData) > 0;
			TekFileMin.getInstance().close();
		} else {
			Log.e(logTag, "TekDataSaveMin error: No such type:"+klinedesc.lKLineType);
		}

		if (bSuccess) {
			dirty = true;
		}

		return bSuccess;
	}

	/**
	 * Reads yesterday's data, with the TekDBFuture store opened and closed for each stock.
	 */
	public boolean TekDataReadYDay(TEK_STK_YESTERDAY_READ tek_stk_read) {
		return TekDataReadYDay(tek_stk_read, true);
	}


    /**
     * For up to 16 stocks in read.pYData, copies yesterday's bar from the stored line when that
     * line was saved on the current trade date. Other stocks are zeroed and, with bSupply,
     * requested from the server. Returns true when at least one stock lacks current data, so
     * callers first call with bSupply false to test and then with true to send. openDb false
     * leaves opening TekDBFuture to a caller that already holds it open; TekDB is opened here in
     * any case.
     */
    public boolean TekDataReadYDay(TEK_STK_YESTERDAY_READ read, boolean openDb) {
		byte service = TechService2Service(read.byService);
		if(debug)
			Log.e(logTag, "TekDataReadYDay");
		
        // The trade date of the first stock decides the request date. A zero date, a year
        // divisible by 100 or a zero day stops the read with false.
        int date = client.GetTradeDate(service, read.pYData[0].TekDataSeq);
        if (date == 0)
            return false;
        int year = date / 10000;
        if (year % 100 == 0)
            return false;
        int month = (date % 10000) / 100;
        int day = date % 100;
        if (day == 0)
            return false;

		STOCK_NAME_INFO sni = new STOCK_NAME_INFO();
		sni.ServiceID = service;
		int nCount = 0;

        KLINE_ENCODE_LASTDAY encode = new KLINE_ENCODE_LASTDAY();
        encode.byCount = 0;
        encode.nYear = year;
        encode.byMonth = (byte)month;
        encode.byDay = (byte)day;

        // At most 16 entries are handled, and iCount is capped in place.
        if (read.iCount > 16)
            read.iCount = 16;

        for (int i = 0; i < read.iCount; i++) {
            if (read.pYData[i].TekDataSeq <= 0)
                continue;

            if ((read.byService == 16 || read.byService == 19) &&
                    read.pYData[i].TekDataSeq > maxSerialNo)
                continue;

			sni.StockSeq = read.pYData[i].TekDataSeq;
			client.GetStkNameInfo(sni);
			if (sni.StockName.StockName == null || sni.StockName.StockDel == 1)
				continue;

            TEK_LINE_INFO ld = new TEK_LINE_INFO();

			if(read.byService == 29
					|| read.byService == 28
					|| read.byService == 30
					|| read.byService == 17
					|| read.byService == 18) {
				if(openDb)
					TekDBFuture.getInstance().open();
				TekDBFuture.getInstance().ReadYData(read.byService, (read.pYData[i].OptionType == 1), sni, ld);
				if(openDb)
					TekDBFuture.getInstance().close();
			}
			else {
				ld.ServiceID = sni.ServiceID;
				ld.StockSeq = sni.StockSeq;
				ld.OptionType = read.pYData[i].OptionType;
				TekDB.getInstance().open();
				TekDB.getInstance().upsertLineInfo(ld, sni, false);				
				TekDB.getInstance().close();
			}

            // The stored line is current when it was saved on today's trade date; iDate then
            // reports that date. It is left unchanged when no stock is current.
            if (ld.SaveDate == date) {
                read.iDate = date;
                if (ld.SaveDate <= 0)
                    read.pYData[i].StkLastDate = 0;
                else
                    read.pYData[i].StkLastDate = ld.LastDate;
                read.pYData[i].StkRef = ld.StkRef;
                read.pYData[i].StkOpen = ld.StkOpen;
                read.pYData[i].StkHigh = ld.StkHigh;
                read.pYData[i].StkLow = ld.StkLow;
                read.pYData[i].StkClose = ld.StkClose;
                read.pYData[i].StkVol = ld.StkVol;

                // For index stocks of service 16, other than sequences 5 and 26, the stored volume
                // is divided by 10.
                if(read.byService == 16
                        && sni.StockName.StockAttrib == 2
                        && read.pYData[i].TekDataSeq != 5
                        && read.pYData[i].TekDataSeq != 26)
                    read.pYData[i].StkVol /= 10L;
            } else {
                // Stocks without current data are queued in encode; for mapped service 2 the
                // option is sent as OptionType - 1.
                encode.pID[nCount++] = read.pYData[i].TekDataSeq;

                if (service == 2)
                    encode.options[nCount - 1] = read.pYData[i].OptionType - 1;

                read.pYData[i].StkLastDate = 0;
                read.pYData[i].StkRef = 0;
                read.pYData[i].StkOpen = 0;
                read.pYData[i].StkHigh = 0;
                read.pYData[i].StkLow = 0;
                read.pYData[i].StkClose = 0;
                read.pYData[i].StkVol = 0L;
            }
        }

        if (read.bSupply) {
            encode.byCount = (byte)nCount;
            if (nCount > 0) {
                // Mapped service 5 sends one request per stock when several are queued, each dated
                // with that stock's own trade date. Other services send all queued stocks in one
                // request of type 2.
                if (service == 5) {
                    if (nCount == 1) {
                        client.Request(10, encode);
                    } else {
                        KLINE_ENCODE_LASTDAY one = new KLINE_ENCODE_LASTDAY();
                        one.byCount = 1;
                        for (int k = 0; k < nCount; k++) {
                            int id = encode.pID[k];
                            one.pID[0] = id;
                            int xdate = client.GetTradeDate(service, id);
                            if (xdate > 0) {
                                one.nYear = xdate / 10000;
                                one.byMonth = (byte)((xdate % 10000) / 100);
                                one.byDay = (byte)(xdate % 100);
                                client.Request(10, one);
                            }
                        }
                    }
                } else {
                    client.Request(2, encode);
                }
            }
        }

        return nCount > 0;
    }
	
    /**
     * Stores a reply holding yesterday's bars for several stocks. First, each entry's stock is
     * checked against the stored line: stocks that are deleted or whose code changed are cleared,
     * and lMin is overwritten with that stock's trade date. The TekDBFuture group then writes with
     * the checked name infos, which are null for skipped entries. The other services replace the
     * lines in TekDB, using freshly looked-up names and the first entry's trade date. Resetting
     * state.timestamp lets the next supply pass the 3-second throttle.
     */
    public boolean TekDataSaveYDay(KLINE_DECODE kline) throws IOException {
		byte service = TechService2Service(kline.byService);	

        STOCK_NAME_INFO[] sni = new STOCK_NAME_INFO[(int) kline.lKLineCount];
        for (int i = 0; i < kline.lKLineCount; i++) {
            if (kline.arrayKLine.get(i).lSeq <= 0)
                continue;

            if ((kline.byService == 16 || kline.byService == 19) &&
                    kline.arrayKLine.get(i).lSeq >= maxSerialNo)
                continue;

            kline.arrayKLine.get(i).lMin = client.GetTradeDate(service, kline.arrayKLine.get(i).lSeq);

            sni[i] = new STOCK_NAME_INFO();
            sni[i].ServiceID = service;
            sni[i].StockSeq = kline.arrayKLine.get(i).lSeq;
            client.GetStkNameInfo(sni[i]);

            boolean bClear = sni[i].StockName.StockName == null || sni[i].StockName.StockDel == 1;

            if (bClear) {
                // Do nothing
            } else if (service == 6 ||
                    service == 2 ||
                    service == 10 ||
                    service == 9 ||
                    service == 11 ||
                    service == 3 ||
                    service == 12 ||
                    service == 4) {
                TEK_LINE_INFO ld = new TEK_LINE_INFO();
                
                TekDBFuture.getInstance().open();
                // Here options 0 selects the first option kind, matching OptionType 1 elsewhere;
                // the clear below passes options + 1 as the option type.
                if (!TekDBFuture.getInstance().ReadYData(kline.byService, (kline.arrayKLine.get(i).options == 0), sni[i], ld)) {
                    Log.e(logTag, String.format(Locale.TRADITIONAL_CHINESE,"TekDataRead: ReadYData error!(%d)", sni[i].StockSeq));
                } else {
                    if (ld.StockID.trim().compareTo(String.valueOf(sni[i].StockName.StockID).trim()) != 0) {
                        TekDBFuture.getInstance().ClearFile();
                    }
                }
                TekDBFuture.getInstance().close();
            } else {
                TEK_LINE_INFO ld = new TEK_LINE_INFO();

                TekDB.getInstance().open();

                ld.ServiceID = sni[i].ServiceID;
                ld.StockSeq = sni[i].StockSeq;

                boolean dbValid = TekDB.getInstance().upsertLineInfo(ld, sni[i], false);

                TekDB.getInstance().close();

                if (!dbValid) {
                    Log.e(logTag, String.format(Locale.TRADITIONAL_CHINESE,"TekDataRead: ReadYData error!(%d)", sni[i].StockSeq));
                } else {
                    String szStockID;
                    if (kline.byService == 16)
                        szStockID = String.valueOf(sni[i].StockName.StockID);
                    else
                        szStockID = String.valueOf(sni[i].StockName.StockName);

                    bClear  = ld.StockID.compareTo(szStockID) != 0;
                }
            }

            if (bClear) {
                clearStock(kline.byService, kline.arrayKLine.get(i).lSeq, (byte)(kline.arrayKLine.get(i).options + 1));
                clearOneStock(kline.byService, kline.arrayKLine.get(i).lSeq, (byte)(kline.arrayKLine.get(i).options + 1));
            }
        }

        boolean bRet;
		
		if(kline.byService == 29
				|| kline.byService == 28
				|| kline.byService == 30
				|| kline.byService == 17
				|| kline.byService == 18) {
            TekDBFuture.getInstance().open();
			bRet = TekDBFuture.getInstance().WriteYData(kline, sni);
            TekDBFuture.getInstance().close();
        } else {
            TEK_LINE_INFO lineDesc = new TEK_LINE_INFO();
			lineDesc.ServiceID = service;
            lineDesc.StockSeq = (int) kline.lInternalID;

            ArrayList<STOCK_NAME_INFO> ls = new ArrayList<STOCK_NAME_INFO>();
            for (int i = 0; i < kline.lKLineCount; i++) {
                STOCK_NAME_INFO info = new STOCK_NAME_INFO();
				info.ServiceID = service;
				info.StockSeq = kline.arrayKLine.get(i).lSeq;
				
				client.GetStkNameInfo(info);

                ls.add(info);
            }
            int date = client.GetTradeDate(service, kline.arrayKLine.get(0).lSeq);

            TekDB.getInstance().open();
            bRet = TekDB.getInstance().replaceKLines(kline, ls, date);
            TekDB.getInstance().close();
        }

        Arrays.fill(sni, null);

        state.timestamp = 0;

        return bRet;
    }
    
    /**
     * Saves dividend factors, only for serviceType 16 and non-empty replies. Success sets dirty,
     * so the next TekDataReadAll rereads the bars and applies the factors again.
     */
    public boolean TekDataSaveFactor(KLINE_DECODE_FACTOR factor) throws IOException {
		if(debug)
			Log.e(logTag, "TekDataSaveFactor");
        if (factor.byCount <= 0)
            return false;

		if(serviceType != 16) {
            Log.e(logTag, "TekDataSaveFactor error: Not TW Data =" + serviceType);   
            return false;
		}

        TekDB.getInstance().open();
        boolean ret = TekDB.getInstance().saveFactors(factor);
        TekDB.getInstance().close();
        if (ret) {
            dirty = true;
        }
        return ret;
    }

    public boolean TekDataReadFactor(TEK_DIV_ADJUST_READ days) {
        return TekDataReadFactor(days, true);
    }

    /**
     * Fills days with the stored factors. It is always false for services other than 16, which
     * makes every adjustment path skip.
     */
    public boolean TekDataReadFactor(TEK_DIV_ADJUST_READ days, boolean isHistory) {
        if (serviceType != 16) {
            return false;
        }

        TekDB.getInstance().open();
        boolean ret = TekDB.getInstance().readDivAdjust(days, isHistory);
        TekDB.getInstance().close();

        return ret;
    }
    
    /**
     * Clears stored data by type. Type 3 empties the minute data: part of the future file, or the
     * whole TekFileMin store. Type 0 empties the day data, drops the static weight caches lineInfo
     * and cachedRead and, with bIsClearHistory, deletes the history file and reloads. Any type
     * refreshes maxSerialNo for the given service, resets the supply key and sets dirty.
     */
    public boolean TekDataClear(TEK_STK_DATA_CLEAR clear) throws IOException {
        clear.bOK = true;

        byte service = TechService2Service(clear.byService);
		if(debug)
			Log.e(logTag, "TekDataClear");

        short maxSerial = getServiceLimit(clear.byService);
        if (maxSerial == 0) {
            Log.e(logTag, "TekDataClear: TechService2MaxSerialNo error: ServiceID=" + clear.byService);
            return false;
        }
        this.maxSerialNo = maxSerial;

        if (clear.byClearType == 3) {
            if (service == 6 ||
                    service == 2 ||
                    service == 10 ||
                    service == 9 ||
                    service == 11 ||
                    service == 3 ||
                    service == 12 ||
					service == 4) {
                TekDBFuture.getInstance().open();
                TekDBFuture.getInstance().ClearFile(false);
                TekDBFuture.getInstance().close();
            } else {
                TekFileMin.getInstance().open();
                TekFileMin.getInstance().clearData();
                TekFileMin.getInstance().close();
            }
        } else if (clear.byClearType == 0) {
            if (service == 6 ||
                    service == 2 ||
                    service == 10 ||
                    service == 9 ||
					service == 11 || 
					service == 3 ||
					service == 12 ||
					service == 4) {
                TekDBFuture.getInstance().open();
                TekDBFuture.getInstance().ClearFile(true);
                TekDBFuture.getInstance().close();
            } else {
				TekDB.getInstance().open();
				TekDB.getInstance().ClearData();
				TekDB.getInstance().close();
            }
            lineInfo = null;
            cachedRead = null;
		
            // The file is closed before it is deleted. checkHistoryFile then reloads from
            // cachedPath when one is set, or finds the deleted file missing.
            if (clear.bIsClearHistory && dataFile != null) {
                dataFile.close();
                String path = dataDir + TekDataDefine.gszFileName[0][service];
                File file = new File(path);
                file.delete();
                checkHistoryFile(serviceType);
            }
        }

        // timestamp, period and offset are kept.
        state.service = 0;
        state.count = 0;
        state.minute = 0;
        state.mergePeriod = false;

        dirty = true;

        return true;
    }

    /**
     * Reports the history file's dates as YYYYMMDD. The header's plain year, month and day give
     * the end date, the F fields the file date, and the M, W and D fields the month, week and day
     * begin dates. Version 0 headers report fixed begin dates instead. Without a file every value
     * is zeroed and false is returned.
     */
    public boolean TekDataGetFileVersion(TEK_STK_DATA_VERSION ver) {
		if(debug)
			Log.e(logTag, "TekDataGetFileVersion");
		
		if (dataFile != null) {
			ver.bFileExist = true;
			ver.iHisEndDate = (header.byYear + 1989) * 10000 + header.byMonth * 100 + header.byDay;
			ver.iHisFileDate = (header.byFYear + 1989) * 10000 + header.byFMonth * 100 + header.byFDay;
			
			if (header.byVersion == 0) {
				ver.nHisVersion = 0;
				ver.iHisBeginMDate = 19961101;
				ver.iHisBeginWDate = 20061101;
				ver.iHisBeginDDate = 20061101;
			} else {
				ver.nHisVersion = header.nFileVersion;
				ver.iHisBeginMDate = (header.byMYear + 1989) * 10000 + header.byMMonth * 100 + header.byMDay;
				ver.iHisBeginWDate = (header.byWYear + 1989) * 10000 + header.byWMonth * 100 + header.byWDay;
				ver.iHisBeginDDate = (header.byDYear + 1989) * 10000 + header.byDMonth * 100 + header.byDDay;
			}
			
			return true;
		} else {
			ver.bFileExist = false;
			ver.nHisVersion = 0;
			ver.iHisFileDate = 0;
			ver.iHisBeginDDate = 0;
			ver.iHisBeginWDate = 0;
			ver.iHisBeginMDate = 0;
			ver.iHisEndDate = 0;
			ver.iHisFileDate = 0;
			return false;
		}
    }
    
    /**
     * Reads the stored price-volume table into pv; the stock lookup does not take part in the
     * result.
     */
    public boolean TekDataReadPVTable(TEK_STK_PV_TABLE pv) {
    	STOCK_NAME_INFO sni = new STOCK_NAME_INFO();
    	sni.ServiceID = TekDataAPI.TekService2RealtimeService(pv.byService);
    	sni.StockSeq = pv.TekDataSeq;
    	
    	client.GetStkNameInfo(sni);
		
        TekDB.getInstance().open();
        int ret = TekDB.getInstance().readPvTable(pv);
        TekDB.getInstance().close();

        // True when no table is stored yet (readPvTable gives 1), so that the caller asks for one.
        return ret > 0;
    }

    /**
     * Saves a price-volume table, only for serviceType 16 or 29; the store's outcome is not passed
     * on, and true is returned.
     */
    public boolean TekDataSavePVTable(KLINE_DECODE_PVTABLE kline) {
        if (serviceType != 16 &&
                serviceType != 29) {
            return false;
        }

        TekDB.getInstance().open();
        TekDB.getInstance().savePvTable(kline);
        TekDB.getInstance().close();
        
        return true;
    }
	
    /**
     * Computes up to three moving averages of daily closes into pAvg.arPrice and returns whether a
     * download is needed. Up to 20 daily bars are read newest first, and arPrice[j] becomes the
     * rounded mean of the latest arParam[j] closes. A parameter of 0, a negative one or one beyond
     * the bars read leaves its price unchanged. False, meaning no download, is returned when the
     * stored line is valid, was saved on today's trade date, and has a last date of 0 or equal to
     * the newest bar's date.
     */
    public boolean TekDataReadLastAVG(TEK_STK_LAST_AVG pAvg) {
        STOCK_NAME_INFO sni = new STOCK_NAME_INFO();
		TEK_LINE_INFO lineInfo = new TEK_LINE_INFO();

		if(debug)
			Log.e(logTag, "TekDataReadLastAVG");

        sni.ServiceID = TechService2Service(pAvg.byService);
        sni.StockSeq = pAvg.TekDataSeq;
        client.GetStkNameInfo(sni);
		
		if (sni.StockName.StockDel == 1) {
			Log.e(logTag, "TekDataReadLastAVG: cannot find stockname(:" + sni.StockSeq + ")");
			return false;
		}

        short maxDay = 0;
        for (int i = 0; i < 3; ++i) {
            if (pAvg.arParam[i] > 720) {
                break;
            }

            if (pAvg.arParam[i] > maxDay) {
                maxDay = pAvg.arParam[i];
            }
        }

        // currentRead is not reinitialized here; only the fields below are set.
        currentRead.byService = pAvg.byService;
        currentRead.TekDataSeq = pAvg.TekDataSeq;
        currentRead.TekPeriod = 0;
        currentRead.TekWeightingData = false;
        currentRead.TekDataNum = 20;
        currentRead.TekDateStart = 0;
        currentRead.TekDateEnd = -1;

        int nDate = client.GetTradeDate(sni.ServiceID, pAvg.TekDataSeq);

        int endDate = DateConvert.DateToDays(nDate);

        short nCount = readDay(currentRead, sni, endDate);

        int nSum = 0;
        for (short i = 0; i < nCount; ++i) {
            nSum += currentRead.TekDataPtr[i].StkClose;

            for (int j = 0; j < 3; ++j) {
                if (pAvg.arParam[j] <= 0) {
                    continue;
                }

                // rounded average of the latest (i + 1) closing prices
                if (i == pAvg.arParam[j] - 1) {
                    // Rounded mean: closes of 101, 102 and 104 with a parameter of 3 give (307 +
                    // 1) / 3 = 102.
                    pAvg.arPrice[j] = (nSum + (i + 1) / 2) / (i + 1);
                }
            }
        }

        boolean bNeedDown = false;
        if (pAvg.byService == 29) {
        	TekDBFuture.getInstance().open();
            bNeedDown = !TekDBFuture.getInstance().ReadYData(pAvg.byService, false, sni, lineInfo);
            TekDBFuture.getInstance().close();
        } else {
			lineInfo.ServiceID = TechService2Service(pAvg.byService);
			lineInfo.StockSeq = pAvg.TekDataSeq;
            TekDB.getInstance().open();
            bNeedDown = !TekDB.getInstance().upsertLineInfo(lineInfo, sni, false);
            TekDB.getInstance().close();
        }

        if (!bNeedDown && nDate == lineInfo.SaveDate) {
            if (lineInfo.LastDate == 0)
                return false;

            if (lineInfo.LastDate == mGET_DATE(currentRead.TekDataPtr[0]))
                return false;
        }

        return true;
    }

    /**
     * Free bytes on the data partition: the available blocks times the block size.
     */
    private long availableBytes() {
        StatFs stat;
        stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        return stat.getAvailableBlocks() * blockSize;
    }

    /**
     * Installs a history file from changePreload.filePath as the local history file. retV reports
     * the outcome: 0 success, 1 file or path missing, 2 wrong service, pattern or version, -1 an
     * I/O error. A valid file whose header and size equal those of the loaded file is kept as it
     * is. Otherwise it is copied to TempPreload.dat, the current file is closed and deleted, the
     * copy is renamed into place and loaded. Too little free space returns false with retV 0.
     */
    public boolean TekDataChgPreload(TEK_STK_DATA_CHG_PRELOAD changePreload) {
        boolean bOK = true;
        byte service = TechService2Service(changePreload.byService);
        HIS_HEADER header = new HIS_HEADER();

        // The request must be for this instance's service.
        if (changePreload.byService != serviceType) {
            bOK = false;
            changePreload.retV = 2;
            return bOK;
        }

        changePreload.retV = 0;

        String szFile = null;
        long remain = 0;

        if (changePreload.filePath == null) {
            changePreload.retV = 1;
            bOK = false;
        } else {
            // A missing trailing separator is added, which changes filePath for the caller too.
            if (!endsWithSeparator((changePreload.filePath))) {
                changePreload.filePath += "/";
            }
            szFile = changePreload.filePath + TekDataDefine.gszFileName[0][service];

            File preload = new File(szFile);
            if (!preload.exists()) {
                bOK = false;
                changePreload.retV = 1;
            } else {
                bOK = true;
                remain = preload.length();
            }

            if (bOK) {
                if (availableBytes() < remain) {
                    return false;
                }

                byte[] buf = new byte[header.GetSize()];
                RandomAccessFile preloadRaf = null;
                try {
                    preloadRaf = new RandomAccessFile(szFile, "r");
                    preloadRaf.seek(0);
                    preloadRaf.read(buf, 0, buf.length);
                    preloadRaf.close();
                } catch (FileNotFoundException e) {
                    changePreload.retV = 1;
                    bOK = false;
                } catch (IOException e) {
                    changePreload.retV = -1;
                    Log.e(logTag, "TekDataChgPreload error:" + e.getMessage());
                    bOK = false;
                    closeQuietly(preloadRaf);
                }

                if (bOK) {
                    header.SetBytes(buf);

                    String pattern = TekDataDefine.gszFilePattern[0][TechService2Service(changePreload.byService)];
                    String filePattern = String.valueOf(header.sPattern);
                    // The header must name service 5 or 1 and carry this service's file pattern,
                    // must match the mapped serviceType, and must have version 1.
                    if ((5 != header.byService && 1 != header.byService) ||
                            pattern.compareTo(filePattern) != 0) {
                        changePreload.retV = 2;
                        bOK = false;
                    }

                    byte headService = header.byService;
                    byte dirtyService = TechService2Service(serviceType);
                    if (dirtyService != headService) {
                        changePreload.retV = 2;
                        bOK = false;
                    }

                    if (1 != header.byVersion) {
                        changePreload.retV = 2;
                        bOK = false;
                    }
                }
            }
        }

        if (bOK) {
            // Same header fields and same length as the open file, so there is nothing to copy.
            if (dataFile != null && isHeaderMatch(header, remain)) {
                return true;
            }

            String pathTmp = dataDir + "TempPreload.dat";
            String pathHis = dataDir + TekDataDefine.gszFileName[0][service];

            // The copy goes to a temporary file first, so the old file is deleted only after a
            // complete copy.
            if (!SmtFile.copyFile(szFile, pathTmp)) {
                changePreload.retV = -1;
                File f = new File(pathTmp);
                f.delete();
                return false;
            }

            File his = new File(pathHis);
            if (his.exists()) {
                if (dataFile != null) {
                    try {
                        dataFile.close();
                    } catch (IOException e) {
                        changePreload.retV = -1;
                        Log.e(logTag, "TekDataChgPreload error:" + e.getMessage());
                        File f = new File(pathTmp);
                        f.delete();
                        return false;
                    }
                    dataFile = null;
                }
                his.delete();
            }
            File tmp = new File(pathTmp);
            // The renamed file is then loaded and checked through checkHistoryFile.
            tmp.renameTo(his);
            checkHistoryFile(serviceType);
        }

        return bOK;
    }

	
	/**
	 * True when the open file has fileSize bytes and every numeric header field equals the loaded
	 * header's; the pattern is not compared. dataFile must be open, which the caller checks.
	 */
	private boolean isHeaderMatch(HIS_HEADER header, long fileSize) {
		if (this.header == null) return false;
		
		try {
			if (dataFile.length() != fileSize) return false;
		} catch (IOException e) {
			return false;
		}
		
		if (header.byChecksum != this.header.byChecksum
				|| header.byDay != this.header.byDay
				|| header.byDDay != this.header.byDDay
				|| header.byDMonth != this.header.byDMonth
				|| header.byDYear != this.header.byDYear
				|| header.byFDay != this.header.byFDay
				|| header.byFMonth != this.header.byFMonth
				|| header.byFYear != this.header.byFYear
				|| header.byMDay != this.header.byMDay
				|| header.byMMonth != this.header.byMMonth
				|| header.byMonth != this.header.byMonth
				|| header.byMYear != this.header.byMYear
				|| header.byService != this.header.byService
				|| header.byVersion != this.header.byVersion
				|| header.byWDay != this.header.byWDay
				|| header.byWMonth != this.header.byWMonth
				|| header.byWYear != this.header.byWYear
				|| header.byYear != this.header.byYear
				|| header.iMaxBlockNo != this.header.iMaxBlockNo
				|| header.nBlockSize != this.header.nBlockSize
				|| header.nFileVersion != this.header.nFileVersion
				|| header.nIndexCount != this.header.nIndexCount
				|| header.nMaxIndexNo != this.header.nMaxIndexNo
				|| header.nMaxSerialNo != this.header.nMaxSerialNo) {
			return false;
		}
		return true;
	}
	
	/**
	 * Compares a candidate file in preloadInfo.filePath with the local history file, without
	 * changing either file. retV is 0 when the candidate is usable, 1 when it is missing, 2 for a
	 * wrong service or pattern, and -1 for an I/O error. Without a local file, retV becomes 3 when
	 * the candidate is usable and 4 otherwise. With a local file, its header is copied into
	 * localHeader. The method returns false only for a null argument.
	 */
	public boolean TekDataCheckPreload(TEK_STK_DATA_CHECK_PRELOAD preloadInfo) {
		if (preloadInfo == null) return false;
		preloadInfo.retV = 0;
		if (preloadInfo.filePath == null) {
			/* no data dir, so nothing at all */
			preloadInfo.retV = 1;
		} else {
			if (!endsWithSeparator(preloadInfo.filePath)) {
				preloadInfo.filePath = preloadInfo.filePath + '/';
			}
			String sdcardFile = preloadInfo.filePath + TekDataDefine.gszFileName[0][TechService2Service(preloadInfo.byService)];
			File file = new File(sdcardFile);
			if (!file.exists()) {
				preloadInfo.retV = 1;
			} else {
				byte[] headerBytes = new byte[preloadInfo.sdcardHeader.GetSize()];
				boolean headerRead = false;
				RandomAccessFile dFile = null;
				try {
					dFile = new RandomAccessFile(sdcardFile, "r");
					dFile.seek(0);
					dFile.read(headerBytes, 0, headerBytes.length);
					dFile.close();
					headerRead = true;
				} catch (FileNotFoundException e) {
					preloadInfo.retV = 1;
				} catch (IOException e) {
					preloadInfo.retV = -1;
					Log.e(logTag, "TekDataCheckPreload: sdcard error:" + e.getMessage());
					closeQuietly(dFile);
				}
				if (headerRead) {
					preloadInfo.sdcardHeader.SetBytes(headerBytes);
					String tekPattern = TekDataDefine.gszFilePattern[0][TechService2Service(preloadInfo.byService)];
					String sdcardPattern = String.valueOf(preloadInfo.sdcardHeader.sPattern);
					if ((5 == preloadInfo.sdcardHeader.byService ||
						 1 == preloadInfo.sdcardHeader.byService) &&
						tekPattern.compareTo(sdcardPattern)==0) {
							if (TechService2Service(serviceType) != preloadInfo.sdcardHeader.byService) {
								preloadInfo.retV = 2;
							}
					} else {		
						preloadInfo.retV = 2;
					}
				}
			}
		}
		if (dataFile == null) {
			if (preloadInfo.retV != 0) 
				preloadInfo.retV = 4;
			else preloadInfo.retV = 3;
		} else {
			preloadInfo.localHeader.byChecksum = header.byChecksum;
			preloadInfo.localHeader.byDay = header.byDay;
			preloadInfo.localHeader.byDDay = header.byDDay;
			preloadInfo.localHeader.byDMonth = header.byDMonth;
			preloadInfo.localHeader.byDYear = header.byDYear;
			preloadInfo.localHeader.byFDay = header.byFDay;
			preloadInfo.localHeader.byFMonth = header.byFMonth;
			preloadInfo.localHeader.byFYear = header.byFYear;
			preloadInfo.localHeader.byMDay = header.byMDay;
			preloadInfo.localHeader.byMMonth = header.byMMonth;
			preloadInfo.localHeader.byMonth = header.byMonth;
			preloadInfo.localHeader.byMYear = header.byMYear;
			preloadInfo.localHeader.byService = header.byService;
			preloadInfo.localHeader.byVersion = header.byVersion;
			preloadInfo.localHeader.byWDay = header.byWDay;
			preloadInfo.localHeader.byWMonth = header.byWMonth;
			preloadInfo.localHeader.byWYear = header.byWYear;
			preloadInfo.localHeader.byYear = header.byYear;
			preloadInfo.localHeader.iMaxBlockNo = header.iMaxBlockNo;
			preloadInfo.localHeader.nBlockSize = header.nBlockSize;
			preloadInfo.localHeader.nFileVersion = header.nFileVersion;
			preloadInfo.localHeader.nIndexCount = header.nIndexCount;
			preloadInfo.localHeader.nMaxIndexNo = header.nMaxIndexNo;
			preloadInfo.localHeader.nMaxSerialNo = header.nMaxSerialNo;
		}
		return true;
	}
	
	/**
	 * Loads the history file from the given directory, which becomes cachedPath for later reloads;
	 * a path equal to cachedPath is not reloaded.
	 */
	public void TekDataInitialPreload(TEK_STK_DATA_CHG_PRELOAD chgPreload) {
		loadHistoryFile(chgPreload.byService, chgPreload.filePath);
	}
	
	private boolean endsWithSeparator(String filePath) {
		return (filePath.endsWith("/") || filePath.endsWith("\\"));						   
	}
	
	/**
	 * Requests missing data for one stock. Yesterday's data is read first without supply and read
	 * again to send its request only if it is not current. fromHead clears the throttle, so this
	 * call is not dropped as too fast.
	 */
	public boolean TekDataSupply(TEK_STK_DATA_READ currentRead, boolean fromHead) {
		TEK_STK_YESTERDAY_READ yRead = new TEK_STK_YESTERDAY_READ();
		yRead.bSupply = false;
		yRead.byService = currentRead.byService;
		yRead.iCount = 1;
		yRead.pYData[0].TekDataSeq = currentRead.TekDataSeq;
		yRead.pYData[0].OptionType = currentRead.OptionType;
		if (TekDataReadYDay(yRead)) {
			yRead.bSupply = true;
			TekDataReadYDay(yRead);
		}
		if (fromHead) {
			state.timestamp = 0;
		}
		return TekDataSupply(currentRead, yRead);
	}
	
	/**
	 * Sends the supply requests for currentRead's stock and period. A change of stock or merge
	 * flag starts a new backward bound (offset 0), and any change of period or minute resets the
	 * throttle. A repeat for the same stock within 3000 ms of uptime is dropped; for example,
	 * after a supply at 10000 ms the next is accepted from 13000 ms. Returns false without a trade
	 * date or when throttled.
	 */
	public boolean TekDataSupply(TEK_STK_DATA_READ currentRead, TEK_STK_YESTERDAY_READ yRead) {
		if (debug) Log.e(logTag, "TekDataSupply");
		byte serviceID = TechService2Service(currentRead.byService);
		int tradeDate = client.GetTradeDate(serviceID, currentRead.TekDataSeq);
		if (tradeDate <= 0) {
			KernelLog.e("JaneRoe", "No TradeDate");
			return false;
		}
		// The trade date as a day count is the forward bound of every request.
		int minusDateBase = DateConvert.DateToDays(tradeDate);
		boolean isTrue = false;
		if (state.service != currentRead.byService
				|| state.count != currentRead.TekDataSeq
				|| state.period != currentRead.TekPeriod
				|| state.minute != currentRead.TekMinute
				|| state.mergePeriod != currentRead.IsMergePeriod) {
		
			if (state.service != currentRead.byService
					|| state.count != currentRead.TekDataSeq
					|| state.mergePeriod != currentRead.IsMergePeriod) {
				state.offset = 0;
			}
			state.service = currentRead.byService;
			state.count = currentRead.TekDataSeq;
			state.period = (byte) currentRead.TekPeriod;
			state.timestamp = 0;
			state.minute = (byte) currentRead.TekMinute;
			state.mergePeriod = currentRead.IsMergePeriod;
		}
		long curTimestamp = SystemClock.uptimeMillis();
		long picoTimestamp = state.timestamp + 3000;
		/* ignore a repeated request for the same stock within 3 seconds */
		if (state.count == currentRead.TekDataSeq && state.mergePeriod == currentRead.IsMergePeriod && picoTimestamp > curTimestamp) {
			KernelLog.e("JaneRoe", currentRead.TekDataSeq + ", Supply Too fast");
			return false;
		}
		state.timestamp = SystemClock.uptimeMillis();
		if (currentRead.TekPeriod == 0 || currentRead.TekPeriod == 1 || currentRead.TekPeriod == 2) {
			STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();
			stockInfo.ServiceID = serviceID;
			stockInfo.StockSeq = currentRead.TekDataSeq;
			client.GetStkNameInfo(stockInfo);
			// Day periods of the TekDBFuture group supply through the store. With merged AM/PM
			// sessions the paired sequence is supplied too, using its own trade date and yesterday
			// data, and its result becomes the return value.
			if (currentRead.byService == 29 || currentRead.byService == 28
					|| currentRead.byService == 30
					|| currentRead.byService == 17
					|| currentRead.byService == 18) {
				TekDBFuture.getInstance().open();
				isTrue = TekDBFuture.getInstance().Supply(currentRead, minusDateBase, state.offset, yRead);
				if (currentRead.IsMergePeriod && stockInfo.StockName.AMPMFlag) {
					 TEK_STK_DATA_READ mergePeriodRecvPack = new TEK_STK_DATA_READ();
					 mergePeriodRecvPack.byService = currentRead.byService;
					 mergePeriodRecvPack.IsMergePeriod = currentRead.IsMergePeriod;
					 mergePeriodRecvPack.OptionType = currentRead.OptionType;
					 mergePeriodRecvPack.TekDataNum = currentRead.TekDataNum;
					 mergePeriodRecvPack.TekDataPos = currentRead.TekDataPos;
					 mergePeriodRecvPack.TekDataSeq = (short) stockInfo.StockName.Seq;
					 mergePeriodRecvPack.TekDateEnd = currentRead.TekDateEnd;
					 mergePeriodRecvPack.TekDateStart = currentRead.TekDateStart;
					 mergePeriodRecvPack.TekMinEnd = currentRead.TekMinEnd;
					 mergePeriodRecvPack.TekMinStart = currentRead.TekMinStart;
					 mergePeriodRecvPack.TekMinute = currentRead.TekMinute;
					 mergePeriodRecvPack.TekPeriod = currentRead.TekPeriod;
					 mergePeriodRecvPack.TekPeriodEndOnly = currentRead.TekPeriodEndOnly;
					 mergePeriodRecvPack.TekSupplyData = currentRead.TekSupplyData;
					 mergePeriodRecvPack.TekWeightingData = currentRead.TekWeightingData;
					 int tradeDate2 = client.GetTradeDate(serviceID, mergePeriodRecvPack.TekDataSeq);
					 if(tradeDate2 > 0) {
						int minusDateBase2 = DateConvert.DateToDays(tradeDate2);
						TEK_STK_YESTERDAY_READ tekYesterdayReadPack = new TEK_STK_YESTERDAY_READ();
						tekYesterdayReadPack.byService = mergePeriodRecvPack.byService;
						tekYesterdayReadPack.iCount = 1;
						tekYesterdayReadPack.pYData[0].TekDataSeq = mergePeriodRecvPack.TekDataSeq;
						tekYesterdayReadPack.pYData[0].OptionType = mergePeriodRecvPack.OptionType;
						if(TekDataReadYDay(tekYesterdayReadPack)) {
							tekYesterdayReadPack.bSupply = true;
							TekDataReadYDay(tekYesterdayReadPack);
						}
						isTrue = TekDBFuture.getInstance().Supply(mergePeriodRecvPack, minusDateBase2, state.offset, tekYesterdayReadPack);
					}
				}
				TekDBFuture.getInstance().close();
			} else {
				// Other services build date-range requests, and the result is true.
				requestKLineByDate(currentRead, stockInfo, minusDateBase, state.offset, yRead);
				isTrue = true;
			}
		} else if (currentRead.TekPeriod == 3) {
			if (currentRead.byService == 29 || currentRead.byService == 28
					|| currentRead.byService == 30
					|| currentRead.byService == 17
					|| currentRead.byService == 18) {
				STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();
				stockInfo.ServiceID = serviceID;
				stockInfo.StockSeq = currentRead.TekDataSeq;
				client.GetStkNameInfo(stockInfo);
				TekDBFuture.getInstance().open();
				isTrue = TekDBFuture.getInstance().supplyMin(currentRead, stockInfo, minusDateBase, yRead, false);
				if (currentRead.IsMergePeriod && stockInfo.StockName.AMPMFlag) {
					 TEK_STK_DATA_READ mergePeriodRecvPack = new TEK_STK_DATA_READ();
					 mergePeriodRecvPack.byService = currentRead.byService;
					 mergePeriodRecvPack.IsMergePeriod = currentRead.IsMergePeriod;
					 mergePeriodRecvPack.OptionType = currentRead.OptionType;
					 mergePeriodRecvPack.TekDataNum = currentRead.TekDataNum;
					 mergePeriodRecvPack.TekDataPos = currentRead.TekDataPos;
					 mergePeriodRecvPack.TekDataSeq = (short) stockInfo.StockName.Seq;
					 mergePeriodRecvPack.TekDateEnd = currentRead.TekDateEnd;
					 mergePeriodRecvPack.TekDateStart = currentRead.TekDateStart;
					 mergePeriodRecvPack.TekMinEnd = currentRead.TekMinEnd;
					 mergePeriodRecvPack.TekMinStart = currentRead.TekMinStart;
					 mergePeriodRecvPack.TekMinute = currentRead.TekMinute;
					 mergePeriodRecvPack.TekPeriod = currentRead.TekPeriod;
					 mergePeriodRecvPack.TekPeriodEndOnly = currentRead.TekPeriodEndOnly;
					 mergePeriodRecvPack.TekSupplyData = currentRead.TekSupplyData;
					 mergePeriodRecvPack.TekWeightingData = currentRead.TekWeightingData;
					 int tradeDate2 = client.GetTradeDate(serviceID, mergePeriodRecvPack.TekDataSeq);
					 if(tradeDate2 > 0) {
						int minusDateBase2 = DateConvert.DateToDays(tradeDate2);
						TEK_STK_YESTERDAY_READ tekYesterdayReadPack = new TEK_STK_YESTERDAY_READ();
						tekYesterdayReadPack.byService = mergePeriodRecvPack.byService;
						tekYesterdayReadPack.iCount = 1;
						tekYesterdayReadPack.pYData[0].TekDataSeq = mergePeriodRecvPack.TekDataSeq;
						tekYesterdayReadPack.pYData[0].OptionType = mergePeriodRecvPack.OptionType;
						if(TekDataReadYDay(tekYesterdayReadPack)) {
							tekYesterdayReadPack.bSupply = true;
							TekDataReadYDay(tekYesterdayReadPack);
						}
						isTrue = TekDBFuture.getInstance().supplyMin(mergePeriodRecvPack, stockInfo, minusDateBase2, tekYesterdayReadPack, true);
					}
				}
				TekDBFuture.getInstance().close();
			} else {
				STOCK_TIME_DATA stdata = new STOCK_TIME_DATA();
				stdata.ServiceID = TechService2Service(currentRead.byService);
				stdata.StkSeq = currentRead.TekDataSeq;
				client.GetMarketTime(stdata);
				TekFileMin.getInstance().open();
				isTrue = TekFileMin.getInstance().supplyMin(currentRead, minusDateBase, yRead, stdata, client);
				TekFileMin.getInstance().close();
			}
		}
		return isTrue;
	}
	
	/**
	 * Variant keyed by plain numbers. currentRead is reset with TekDataNum set to offset, then
	 * filled from the store before the request is built. Here state.service is compared with and
	 * set to the mapped id serviceID, while the other overloads store the tech id, so alternating
	 * between them resets offset and timestamp.
	 */
	public boolean TekDataSupply(int byService, int TekDataSeq, int OptionType, boolean IsMergePeriod, int period, int minute, int offset, TEK_STK_YESTERDAY_READ yRead) {
		currentRead.initialize();
		currentRead.TekDataNum = (short) offset;
		currentRead.TekDataPos = 0;
		short seq = currentRead.TekDataSeq = (short) TekDataSeq;
		currentRead.byService = (byte) byService;
		currentRead.OptionType = (byte) OptionType;
		currentRead.TekPeriod = (short) period;
		currentRead.TekDateStart = 0;
		currentRead.TekDateEnd = -1;
		if (debug) Log.e(logTag, "TekDataSupply");
		byte serviceID = TechService2Service(byService);
		int tradeDate = client.GetTradeDate(serviceID, TekDataSeq);
		int minusDateBase = DateConvert.DateToDays(tradeDate);
		boolean isTrue = true;
		if (state.service != serviceID
				|| state.count != TekDataSeq
				|| state.mergePeriod != IsMergePeriod
				|| state.period != period
				|| state.minute != minute) {
			if (state.service != serviceID
					|| state.count != TekDataSeq
					|| state.mergePeriod != IsMergePeriod) {
				state.offset = 0;
			}
			state.service = serviceID;
			state.count = seq;
			state.period = (byte) period;
			state.timestamp = 0;
			state.minute = (byte) minute;
			state.mergePeriod = IsMergePeriod;
		}
		long curTimestamp = SystemClock.uptimeMillis();
		long picoTimestamp = state.timestamp + 3000;
		if (state.count == TekDataSeq && state.mergePeriod == IsMergePeriod && picoTimestamp > curTimestamp) {
			return false;
		}
		state.timestamp = curTimestamp;
		if (period == 0 || period == 1 || period == 2) {
			STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();
			stockInfo.ServiceID = serviceID;
			stockInfo.StockSeq = TekDataSeq;
			client.GetStkNameInfo(stockInfo);
			if (currentRead.byService == 29 || currentRead.byService == 28
					|| currentRead.byService == 30
					|| currentRead.byService == 17
					|| currentRead.byService == 18) {
				TekDBFuture.getInstance().open();
				TekDBFuture.getInstance().ReadData(currentRead, stockInfo);
				TekDBFuture.getInstance().Supply(currentRead, minusDateBase, state.offset, yRead);
				TekDBFuture.getInstance().close();
			} else {
				TekDB.getInstance().open();
				TekDB.getInstance().readStkData(currentRead, stockInfo);
				TekDB.getInstance().close();
				requestKLineByDate(currentRead, stockInfo, minusDateBase, state.offset, yRead);
			}
		} else if (period == 3) {
			if (currentRead.byService == 29 || currentRead.byService == 28
					|| currentRead.byService == 30
					|| currentRead.byService == 17
					|| currentRead.byService == 18) {
				STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();
				stockInfo.ServiceID = serviceID;
				stockInfo.StockSeq = TekDataSeq;
				client.GetStkNameInfo(stockInfo);
				TekDBFuture.getInstance().open();
				TekDBFuture.getInstance().supplyMin(currentRead, stockInfo, minusDateBase, yRead, false);
				TekDBFuture.getInstance().close();
			} else {
				STOCK_TIME_DATA stdata = new STOCK_TIME_DATA();
				stdata.ServiceID = TechService2Service(currentRead.byService);
				stdata.StkSeq = currentRead.TekDataSeq;
				client.GetMarketTime(stdata);
				TekFileMin.getInstance().open();
				TekFileMin.getInstance().supplyMin(currentRead, minusDateBase, yRead, stdata, client);
				TekFileMin.getInstance().close();
			}
		} else {
			// Periods other than 0 to 3 return false, after the throttle timestamp has already
			// been set.
			isTrue = false;
		}
		return isTrue;
	}
	
	/**
	 * Restarts the supply of one stock and sets dirty. Minute periods clear the stock's minute
	 * data and supply from scratch. Other periods clear its day data only when bFromHead is set,
	 * request its last day and then supply. Both paths pass fromHead true, so the throttle does
	 * not hold them back.
	 */
	public void TekDataSupplySingleStock(TEK_STK_DATA_SUPPLY stSupplyPack, boolean bFromHead) {
		if (debug)Log.e(logTag, "TekDataSupplySingleStock");
		dirty = true;
		if (stSupplyPack.TekPeriod == 3) {
			clearOneStock(stSupplyPack.byService, stSupplyPack.TekDataSeq, stSupplyPack.optionType);
			currentRead.byService = stSupplyPack.byService;
			currentRead.TekDataSeq = stSupplyPack.TekDataSeq;
			currentRead.TekPeriod = 3;
			currentRead.OptionType = stSupplyPack.optionType;
			currentRead.TekDataPos = 0;
			currentRead.TekDataNum = 0;
			currentRead.TekDateStart = 0;
			currentRead.TekDateEnd = -1;
			currentRead.TekMinute = stSupplyPack.TekMinute;
			currentRead.TekSupplyData = true;
			currentRead.TekWeightingData = false;
			TekDataSupply(currentRead, true);
		} else {
			if (bFromHead) {
				clearStock(stSupplyPack.byService, stSupplyPack.TekDataSeq, stSupplyPack.optionType);		
			}
			TekDataSupplyLastDate(stSupplyPack);

			currentRead.byService = stSupplyPack.byService;
			currentRead.TekDataSeq = stSupplyPack.TekDataSeq;
			currentRead.TekPeriod = stSupplyPack.TekPeriod;
			currentRead.OptionType = stSupplyPack.optionType;
			currentRead.TekDataPos = 0;
			currentRead.TekDataNum = 0;
			currentRead.TekDateStart = 0;
			currentRead.TekDateEnd = -1;
			currentRead.TekSupplyData = true;
			currentRead.TekWeightingData = false;
			TekDataSupply(currentRead, true);
		}
	}

	private HIS_HEADER hisHeader = null;

	/**
	 * Builds one k-line request of type 1 for the gaps in a stock's stored day data. forwardDate
	 * is the trade date as a day count. backwardDate is a YYYYMMDD bound (state.offset), where 0
	 * marks the first supply and sets bDateRequest. With nothing stored, bars are requested back
	 * from the trade date, or from the day before for daily type 0. With stored bounds, the gap up
	 * to yesterday is requested first. After that comes either a one-record probe before the
	 * oldest stored day (on the first supply) or the range back to backwardDate.
	 */
	private void requestKLineByDate(TEK_STK_DATA_READ TekRead, STOCK_NAME_INFO NameInfo, int forwardDate, int backwardDate, TEK_STK_YESTERDAY_READ YesterdayRead) {
		boolean noYdata = (backwardDate == 0);
		int kLineType = ENCODE_DECODE_DEFINE.GetEncodeType(TekRead.TekPeriod, TekRead.TekMinute);

		// crop date
		TekDB.getInstance().open();
		// Used here as the oldest (date[0]) and the newest (date[1]) stored dates, both YYYYMMDD;
		// null means nothing is stored.
		int[] date= TekDB.getInstance().ReadBoundsDate(NameInfo.ServiceID, NameInfo.StockSeq, TekRead.OptionType, TekRead.TekPeriod);
		TekDB.getInstance().close();
		
		if (date == null) {	
			KLINE_ENCODE_MULTIDAY data = new KLINE_ENCODE_MULTIDAY();
			data.nID = TekRead.TekDataSeq;
			if (NameInfo.ServiceID == 2) {
				data.options = (byte)(TekRead.OptionType-1);
			}

			data.byKLineType = (byte)kLineType;
			data.bDateRequest = noYdata;

			int to_data = forwardDate;
			if (kLineType == 0) {
				to_data = forwardDate -1;
			}
			int req_count;
			boolean fdata = false;
			// Without a start date 255 records are requested; with one, every day from the start
			// to to_data inclusive.
			if (TekRead.TekDateStart == 0) {
				data.byRequestType = 0;
				req_count = 255;
			}
			else {
				data.byRequestType = 1;
				req_count = to_data - DateConvert.DateToDays(TekRead.TekDateStart) + 1;
			} // if (TekRead.TekDateStart == 0)

			// The count is split into chunks of at most 255 records. Each chunk starts 255 days
			// earlier than the one before and is flagged bNext when more chunks follow; for
			// example, 600 gives 255, 255 and 90.
			while (req_count > 0) {
				int year_mon_day = DateConvert.DaysToDate(to_data);
			
				KLINE_ENCODE_REQUEST_SERIAL pSerial = new KLINE_ENCODE_REQUEST_SERIAL();
				pSerial.nStartYear	= (short)(year_mon_day/10000);
				pSerial.byStartMonth= (byte)(year_mon_day%10000/100);
				pSerial.byStartDay	= (byte)(year_mon_day%100);
				pSerial.byForwardType = 0;
				if (req_count > 255) {
					pSerial.nRecords = 255;
					pSerial.bNext = true;
				}
				else {
					pSerial.nRecords = (short)req_count;
					pSerial.bNext = false;
				} // if (req_count > 255)
				data.vRequestSearial.add(pSerial);
				req_count -= 255;
				to_data -= 255;
				fdata = true;
			} // while (req_count > 0)

			if (fdata) {
				client.Request(1, data);
			}
		}
		else {
			int date1 = DateConvert.DateToDays(date[1]);
			boolean fdata = false;
			int lastDate = forwardDate - 1;
			// Forward gap: requested only if the newest stored day is before yesterday and
			// yesterday's data is from an earlier day, or is from today but carries a later last
			// date than the one stored.
			if (date1 < lastDate) {		
				int date2 = DateConvert.DateToDays(YesterdayRead.iDate);

				if ((date2 < forwardDate) || ((date2 == forwardDate) && (date[1] < YesterdayRead.pYData[0].StkLastDate))) {
					KLINE_ENCODE_MULTIDAY data = new KLINE_ENCODE_MULTIDAY();
					data.nID = TekRead.TekDataSeq;
					data.options = (byte)(TekRead.OptionType-1);
					data.byKLineType = (byte)kLineType;
					data.bDateRequest = noYdata;
					int to_data;
					if (kLineType == 0) {
						to_data = lastDate;
					}
					else {
						to_data = forwardDate;
					} // if (kLineType == 0)

					int req_count;
					data.byRequestType = 1;													
					// The count is yesterday minus the newest stored day; for example, a newest
					// stored day of 1000 and a trade day of 1005 request 4 records back from day
					// 1004.
					req_count = lastDate - DateConvert.DateToDays(date[1]);
					while (req_count > 0) {
						int year_mon_day = DateConvert.DaysToDate(to_data);
						
						KLINE_ENCODE_REQUEST_SERIAL pSerial = new KLINE_ENCODE_REQUEST_SERIAL();
						pSerial.nStartYear	= (short)(year_mon_day/10000);
						pSerial.byStartMonth= (byte)(year_mon_day%10000/100);
						pSerial.byStartDay	= (byte)(year_mon_day%100);
						pSerial.byForwardType = 0;
						
						if (req_count > 255) {
							pSerial.nRecords = 255;
							pSerial.bNext = true;
						}
						else {
							pSerial.nRecords = (short)req_count;
							pSerial.bNext = false;
						} // if (req_count > 255)
						data.vRequestSearial.add(pSerial);
						req_count -= 255;
						to_data -= 255;
						fdata = true;
					} // while (req_count > 0)
					if (fdata) {
						client.Request(1, data);
					}
				} // if ((date2 < forwardDate) || ((date2 == forwardDate) && (date[1] < YesterdayRead.pYData[0].StkLastDate)))
			} // if (date1 < lastDate)
			// On the first supply (backwardDate 0) without a forward request, a single record
			// ending the day before the oldest stored day asks whether older history exists.
			if (backwardDate == 0) {
				if (!fdata) {
					KLINE_ENCODE_MULTIDAY data = new KLINE_ENCODE_MULTIDAY();
					data.nID = TekRead.TekDataSeq;
					data.options = (byte)(TekRead.OptionType-1);
					data.byKLineType = (byte)kLineType;
					data.bDateRequest = noYdata;
					int to_data = DateConvert.DateToDays(date[0])-1;

					data.byRequestType = 0;
					int year_mon_day = DateConvert.DaysToDate(to_data);

					KLINE_ENCODE_REQUEST_SERIAL pSerial = new KLINE_ENCODE_REQUEST_SERIAL();
					pSerial.nStartYear	= (short)(year_mon_day/10000);
					pSerial.byStartMonth= (byte)(year_mon_day%10000/100);
					pSerial.byStartDay	= (byte)(year_mon_day%100);
					pSerial.byForwardType = 0;
					pSerial.nRecords = 1;
					pSerial.bNext = false;
					data.vRequestSearial.add(pSerial);

					client.Request(1, data);
				} // if (!fdata)
				return;
			}
			// The stored range already reaches the backward bound.
			if (date[0] <= backwardDate) {
				return;
			} // if (date[0] <= backwardDate)
			KLINE_ENCODE_MULTIDAY data = new KLINE_ENCODE_MULTIDAY();
			data.nID = TekRead.TekDataSeq;
			data.options = (byte)(TekRead.OptionType-1);
			data.byKLineType = (byte)kLineType;
			data.byRequestType = 1;													
			// Backward gap: DateDiff(backwardDate, oldest) records ending the day before the
			// oldest stored day.
			int req_count = DateConvert.DateDiff(backwardDate, date[0]);
			int to_data = DateConvert.DateToDays(date[0]) - 1;
			while (req_count > 0) {
				int year_mon_day = DateConvert.DaysToDate(to_data);

				KLINE_ENCODE_REQUEST_SERIAL pSerial = new KLINE_ENCODE_REQUEST_SERIAL();
				pSerial.nStartYear	= (short)(year_mon_day/10000);
				pSerial.byStartMonth= (byte)(year_mon_day%10000/100);
				pSerial.byStartDay	= (byte)(year_mon_day%100);
				pSerial.byForwardType = 0;

				if (req_count > 255) {
					pSerial.nRecords = 255;
					pSerial.bNext = true;
				}
				else {
					pSerial.nRecords = (short)req_count;
					pSerial.bNext = false;
				} // if (req_count > 255)
				data.vRequestSearial.add(pSerial);

				req_count -= 255;
				to_data -= 255;
				fdata = true;
			} // while (req_count > 0)

			if (fdata) {
				client.Request(1, data);
			} // if (fdata)
		}
	}

	/**
	 * Same as requestKLineByDate for a whole-series read, except that with nothing stored it
	 * always requests 255 records back from the trade date and ignores any start date.
	 */
	private void requestKLineAllByDate(TEK_STK_DATA_READ_ALL TekRead, STOCK_NAME_INFO NameInfo, int forwardDate, int backwardDate, TEK_STK_YESTERDAY_READ YesterdayRead) {
		boolean noYdata = (backwardDate == 0);
		int kLineType = ENCODE_DECODE_DEFINE.GetEncodeType(TekRead.TekPeriod, TekRead.TekMinute);
	
		// crop date
		TekDB.getInstance().open();
		int[] date= TekDB.getInstance().ReadBoundsDate(NameInfo.ServiceID, NameInfo.StockSeq, TekRead.OptionType, TekRead.TekPeriod);
		TekDB.getInstance().close();

		if (date == null) {	
			KLINE_ENCODE_MULTIDAY data = new KLINE_ENCODE_MULTIDAY();
			data.nID = TekRead.TekDataSeq;
			if (NameInfo.ServiceID == 2) {
				data.options = (byte)(TekRead.OptionType-1);
			}

			data.byKLineType = (byte)kLineType;
			data.bDateRequest = noYdata;

			int to_data = forwardDate;
			if (kLineType == 0) {
				to_data = forwardDate -1;
			}
					
			int req_count = 255;
			data.byRequestType = 0;
			boolean fdata = false;
			while (req_count > 0) {
				int year_mon_day = DateConvert.DaysToDate(to_data);
				
				KLINE_ENCODE_REQUEST_SERIAL pSerial = new KLINE_ENCODE_REQUEST_SERIAL();
				pSerial.nStartYear	= (short)(year_mon_day/10000);
				pSerial.byStartMonth= (byte)(year_mon_day%10000/100);
				pSerial.byStartDay	= (byte)(year_mon_day%100);
				pSerial.byForwardType = 0;
				if (req_count > 255) {
					pSerial.nRecords = 255;
					pSerial.bNext = true;
				}
				else {
					pSerial.nRecords = (short)req_count;
					pSerial.bNext = false;
				} // if (req_count > 255)
				data.vRequestSearial.add(pSerial);
						
				req_count -= 255;
				to_data -= 255;
				fdata = true;
			} // while (req_count > 0)
			if (fdata) {
				client.Request(1, data);
			} // if (fdata)
		}
		else {
			int date1 = DateConvert.DateToDays(date[1]);
			boolean fdata = false;
			int lastDate = forwardDate - 1;
			if (date1 < lastDate) {		
				int date2 = DateConvert.DateToDays(YesterdayRead.iDate);

				if ((date2 < forwardDate) || ((date2 == forwardDate) && (date[1] < YesterdayRead.pYData[0].StkLastDate))) {
					KLINE_ENCODE_MULTIDAY data = new KLINE_ENCODE_MULTIDAY();
					data.nID = TekRead.TekDataSeq;
					data.options = (byte)(TekRead.OptionType-1);
					data.byKLineType = (byte)kLineType;
					data.bDateRequest = noYdata;
					int to_data = forwardDate;
					if (kLineType == 0) {
						to_data = lastDate;
					}
					int req_count;
					data.byRequestType = 1;												
					req_count = lastDate - DateConvert.DateToDays(date[1]);
					while (req_count > 0) {
						int year_mon_day = DateConvert.DaysToDate(to_data);

						KLINE_ENCODE_REQUEST_SERIAL pSerial = new KLINE_ENCODE_REQUEST_SERIAL();
						pSerial.nStartYear = (short)(year_mon_day/10000);
						pSerial.byStartMonth = (byte)(year_mon_day%10000/100);
						pSerial.byStartDay	= (byte)(year_mon_day%100);
						pSerial.byForwardType = 0;
						if (req_count > 255) {
							pSerial.nRecords = 255;
							pSerial.bNext = true;
						}
						else {
							pSerial.nRecords = (short)req_count;
							pSerial.bNext = false;
						} //if (req_count > 255)
						data.vRequestSearial.add(pSerial);

						req_count -= 255;
						to_data -= 255;
						fdata = true;
					} // while (req_count > 0)

					if (fdata) {
						client.Request(1, data);
					}
				} // if ((date2 < forwardDate) || ((date2 == forwardDate) && (date[1] < YesterdayRead.pYData[0].StkLastDate)))
			} // if (date1 < lastDate)
			if (backwardDate == 0) {
				if (!fdata) {
					KLINE_ENCODE_MULTIDAY data = new KLINE_ENCODE_MULTIDAY();
					data.nID = TekRead.TekDataSeq;
					data.options = (byte)(TekRead.OptionType-1);
					data.byKLineType = (byte)kLineType;
					data.bDateRequest = noYdata;
					int to_data = DateConvert.DateToDays(date[0])-1;

					data.byRequestType = 0;

					int year_mon_day = DateConvert.DaysToDate(to_data);

					KLINE_ENCODE_REQUEST_SERIAL pSerial = new KLINE_ENCODE_REQUEST_SERIAL();
					pSerial.nStartYear	= (short)(year_mon_day/10000);
					pSerial.byStartMonth= (byte)(year_mon_day%10000/100);
					pSerial.byStartDay	= (byte)(year_mon_day%100);
					pSerial.byForwardType = 0;
					pSerial.nRecords = 1;
					pSerial.bNext = false;
					data.vRequestSearial.add(pSerial);

					client.Request(1, data);
				} // if (!fdata)
				return;
			} // if (backwardDate == 0)
			if (date[0] <= backwardDate) {
				return;
			} // if (date[0] <= backwardDate)
			KLINE_ENCODE_MULTIDAY data = new KLINE_ENCODE_MULTIDAY();
			data.nID = TekRead.TekDataSeq;
			data.options = (byte)(TekRead.OptionType-1);
			data.byKLineType = (byte)kLineType;
			data.byRequestType = 1;												
			int req_count = DateConvert.DateDiff(backwardDate, date[0]);
			int to_data = DateConvert.DateToDays(date[0]) - 1;
			while (req_count > 0) {
				int year_mon_day = DateConvert.DaysToDate(to_data);
				KLINE_ENCODE_REQUEST_SERIAL pSerial = new KLINE_ENCODE_REQUEST_SERIAL();
				pSerial.nStartYear	= (short)(year_mon_day/10000);
				pSerial.byStartMonth= (byte)(year_mon_day%10000/100);
				pSerial.byStartDay	= (byte)(year_mon_day%100);
				pSerial.byForwardType = 0;

				if (req_count > 255) {
					pSerial.nRecords = 255;
					pSerial.bNext = true;
				}
				else {
					pSerial.nRecords = (short)req_count;
					pSerial.bNext = false;
				} // if (req_count > 255)
				data.vRequestSearial.add(pSerial);						
				req_count -= 255;
				to_data -= 255;
				fdata = true;
			} // while (req_count > 0)
			if (fdata) {
				client.Request(1, data);
			} // if (fdata)
		}
	}

	/**
	 * Requests 1-minute k-lines (type 1) for at most the 20 days before the trade date, between
	 * the days of iDate and forwardDate, with forwardDate capped at yesterday. In day counts: with
	 * trade day 1000, iDate 970 and forwardDate 1002, the forward bound is capped to 999 and the
	 * 20-day floor 980 replaces 970, so 20 records are requested from day 1000 backward. Nothing
	 * is sent when the floor is after the forward bound.
	 */
	public void TekDataSupplyMin(byte byService, short nID, int iDate, int forwardDate) {
		if (debug) {
			Log.e(logTag, "TekDataSupplyMin");
		}
		int TradeDate = DateConvert.DateToDays(client.GetTradeDate(TechService2Service(byService), nID));
		int backwardDate = DateConvert.DateToDays(iDate);
		forwardDate = DateConvert.DateToDays(forwardDate);
		if (forwardDate >= TradeDate) {
			forwardDate = TradeDate - 1;
		} // if (forwardDate >= TradeDate)
			
		int idate = TradeDate - 20;
		if (idate > forwardDate) {
			return;
		} // if (idate > forwardDate)			
		else if (idate > backwardDate) {
			backwardDate = idate;
		} // if (idate > backwardDate)
		
		TradeDate = forwardDate+1;		
		forwardDate = DateConvert.DaysToDate(TradeDate);
		KLINE_ENCODE_MULTIDAY data = new KLINE_ENCODE_MULTIDAY();
		data.nID = nID;
		data.byKLineType = 1;
		data.byRequestType = 1;
				
		KLINE_ENCODE_REQUEST_SERIAL pSerial = new KLINE_ENCODE_REQUEST_SERIAL();
		pSerial.nStartYear	= (short)(forwardDate/10000);	
		pSerial.byStartMonth= (byte)(forwardDate%10000/100);
		pSerial.byStartDay	= (byte)(forwardDate%100);
		pSerial.nRecords = (short)(TradeDate-backwardDate);	
		pSerial.byForwardType = 0;
		pSerial.bNext = false;				
				
		data.vRequestSearial.add(pSerial);
		client.Request(1, data);
	}

	/**
	 * Requests the last-day record (type 2) of one stock, dated at its trade date. A zero date, a
	 * year divisible by 100 or a zero day is logged and nothing is sent.
	 */
	public void TekDataSupplyLastDate(TEK_STK_DATA_SUPPLY TekSupply) {
		if (debug) {
			Log.e(logTag, "TekDataSupplyLastDate");
		}
		int TradeDate = client.GetTradeDate(TechService2Service(TekSupply.byService), TekSupply.TekDataSeq);
		Log.e(logTag,"TekDataSupplyLastDate : TradeDate=" + TradeDate);
		if ((TradeDate == 0) || ((TradeDate / 10000) % 100 == 0) || (TradeDate % 100 == 0)) {
			Log.e(logTag,"TekDataSupplyLastDate error: TradeDate=" + TradeDate);
			return;
		} // if ((TradeDate == 0) || ((TradeDate / 10000) % 100 == 0) || (TradeDate % 100 == 0))
		KLINE_ENCODE_LASTDAY data = new KLINE_ENCODE_LASTDAY();
		data.nYear = (short)(TradeDate/10000);
		data.byMonth = (byte)(TradeDate%10000/100);
		data.byDay = (byte)(TradeDate%100);
		data.byCount = 1;
		data.pID[0] = TekSupply.TekDataSeq;
		client.Request(2, data);
	}

	/**
	 * Takes a request-date reply for a minute range, marks the range in the minute store and lets
	 * the store continue the supply. Day, week and month replies are rejected: the type, mapped to
	 * the old numbering for services 30, 17 and 18, must not be 0, 3 or 4, and an unmappable type
	 * (-1) is rejected while the last supply was a day period. Open date bounds are rejected too.
	 */
	public boolean TekDataSupplyRequestDate(KLINE_DECODE_REQUEST_DATE pData) {
		if (pData.lInternalID <= 0) {
			return false;
		} // if (pData.lInternalID <= 0)
		if (((pData.byService == 16) || (pData.byService == 19)) && (pData.lInternalID >= maxSerialNo)) {
			return false;
		} // if (((pData.byService == 16) || (pData.byService == 19)) && (pData.lInternalID >= maxSerialNo))
		int typetmp = pData.byKLineType;
		if ((pData.byService == 30) || (pData.byService == 17) || (pData.byService == 18)) {
			typetmp = ENCODE_DECODE_DEFINE.type2KlineOldType(pData.byKLineType);
		} // if ((pData.byService == 30) || (pData.byService == 17) || (pData.byService == 18))
		if (typetmp == -1) {
			if (state.period == 0) {
				return false;
			} // if (state.period == 0)
			if (state.period == 1) {
				return false;
			} // if (state.period == 1) 
			if (state.period == 2) {
				return false;
			} // if (state.period == 2)
		}
		else {
			if (typetmp == 0) {
				return false;
			} // if ((typetmp == 0))
			if (typetmp == 3) {
				return false;
			} // if (typetmp == 3)
			if (typetmp == 4) {
				return false;
			} // if (typetmp == 4)
		}
		if ((pData.dwDateBegin == 0) || (pData.dwDateEnd == -1)) {
			return false;
		} // if ((pData.dwDateBegin == 0) || (pData.dwDateEnd == -1))
		// Sequence 5's trade date is used for every stock.
		int tradeDate = client.GetTradeDate(TechService2Service(pData.byService), 5);
		if ((pData.byService == 29) || (pData.byService == 28) || (pData.byService == 30) || (pData.byService == 17) || (pData.byService == 18)){
			TekDBFuture.getInstance().open();
			boolean ret = TekDBFuture.getInstance().markStockDate(pData, tradeDate);
			TekDBFuture.getInstance().checkContinueSupply(pData);
			TekDBFuture.getInstance().close();
			return ret;
		} // if ((pData.byService == 29) || (pData.byService == 28) || (pData.byService == 30) || (pData.byService == 17) || (pData.byService == 18))
		STOCK_TIME_DATA MarketNo = new STOCK_TIME_DATA();
		MarketNo.ServiceID = TechService2Service(pData.byService);
		MarketNo.StkSeq = (int)pData.lInternalID;
		client.GetMarketTime(MarketNo);
		TekFileMin.getInstance().open();
		boolean ret = TekFileMin.getInstance().markStockDate(pData, tradeDate);
		TekFileMin.getInstance().checkContinueSupply(pData, tradeDate, MarketNo, client);
		TekFileMin.getInstance().close();
		return ret;
	}

	/**
	 * On a server connect of service 16, keeps the sequence-5 weight data current. Its line is
	 * reloaded when it was not saved today, and its last day is requested when it is still stale.
	 * cachedRead is refilled with 720 daily bars and supplied when the trade date has moved or the
	 * cache no longer matches the stored line.
	 */
	public void TekDataSupplyTwnWeightData(TEK_STK_SERVER_CONNECT pData) {
		if (debug) {
			Log.e(logTag, "TekDataSupplyTwnWeightData");
		} // if (debug)
		if (pData.byService != 16) { 
			return;
		} // if (pData.byService != 16)
		STOCK_NAME_INFO NameInfo = new STOCK_NAME_INFO();
		NameInfo.ServiceID = TechService2Service(pData.byService);
		NameInfo.StockSeq = 5;
		client.GetStkNameInfo(NameInfo);
		int iDate = client.GetTradeDate(NameInfo.ServiceID, 5);
		if (lineInfo == null) {
			lineInfo = new TEK_LINE_INFO();
		} // if (lineInfo == null)
		if (lineInfo.SaveDate != iDate) {
			TekDB.getInstance().open();
			TekDB.getInstance().upsertLineInfo(lineInfo, NameInfo, false);			
			TekDB.getInstance().close();
			if ((iDate > 0) && (lineInfo.SaveDate != iDate)) {
				KLINE_ENCODE_LASTDAY pData1 = new KLINE_ENCODE_LASTDAY();
				pData1.byCount = 0;
				pData1.nYear = (short)(iDate/10000);
				pData1.byMonth = (byte)(iDate%10000/100);
				pData1.byDay = (byte)(iDate%100);
				pData1.byCount = 1;
				pData1.pID[0] = 5;
				client.Request(2, pData1);
			} // if ((iDate > 0) && (lineInfo.SaveDate != iDate))
		} // if (lineInfo.SaveDate != iDate)
		// lastTradeDate is not updated here, so this refresh repeats on every connect until
		// TekDataCompareWeekMonth sets it.
		if ((lastTradeDate == 0) || (lastTradeDate < iDate) || (cachedRead == null) || (lineInfo.LastDate != mGET_DATE(cachedRead.TekDataPtr[0])) || (cachedRead.TekPeriod != 0)) {
			if (cachedRead == null) {
				cachedRead = new TEK_STK_DATA_READ();
			} // if (cachedRead == null)
			cachedRead.initialize();
			cachedRead.byService = pData.byService;
			cachedRead.TekDataNum = 720;
			cachedRead.TekDataSeq = 5;
			cachedRead.TekDateStart = 0;
			cachedRead.TekDateEnd = -1;
			cachedRead.TekPeriod = 0;
			cachedRead.TekSupplyData = true;
			readDay(cachedRead, NameInfo, DateConvert.DateToDays(iDate));
			TekDataSupply(cachedRead, false);					
		} // if ((lastTradeDate == 0) || (lastTradeDate < iDate) || ...)
	}

	/**
	 * Aligns the dates of a stock's week or month bars with those of sequence 5. Both series are
	 * walked newest first. Where two bars fall in the same week (day count / 7) or month (YYYYMM)
	 * and the stock's bar is not later, the stock's bar takes the reference bar's date; for
	 * example, a stock week bar dated day 702 becomes 704 when the reference bar of week 100 is
	 * dated 704. The reference series is cached in cachedRead and reread when the trade date
	 * passes lastTradeDate or the period changes.
	 */
	public void TekDataCompareWeekMonth(TEK_STK_DATA_READ TekRead) {
		STOCK_NAME_INFO NameInfo = new STOCK_NAME_INFO();		
		if (debug) {
			Log.e(logTag, "TekDataCompareWeekMonth");
		} // if (debug)
		NameInfo.ServiceID = TechService2Service(TekRead.byService);
		NameInfo.StockSeq = 5;
		client.GetStkNameInfo(NameInfo);
		int iDate = client.GetTradeDate(NameInfo.ServiceID, TekRead.TekDataSeq);
		if ((cachedRead == null) || (lastTradeDate == 0) || (lastTradeDate < iDate) || (cachedRead.TekPeriod != TekRead.TekPeriod)) {
			if (cachedRead == null) {
				cachedRead = new TEK_STK_DATA_READ();
			} // if (cachedRead == null)
			// With byService 1, readDay neither calls back here nor sets weights, since it does
			// both only for service 16.
			cachedRead.byService =  1;
			cachedRead.TekDataNum = 720;
			cachedRead.TekDataSeq = 5;
			cachedRead.TekDateStart = 0;
			cachedRead.TekDateEnd = -1;
			cachedRead.TekPeriod = TekRead.TekPeriod;
			int iRead;
			// Only services 16 and 28 fill the reference; for any other service cachedRead keeps
			// its earlier bars, although lastTradeDate is still updated.
			if (TekRead.byService == 16) {
				iRead = readDay(cachedRead, NameInfo, DateConvert.DateToDays(iDate));
				if (iRead <= 0) {
					return;
				} // if (iRead <= 0)
			} // if (TekRead.byService == 16)
			else if (TekRead.byService == 28) {
				cachedRead.TekSupplyData = true;
				TekDataRead(cachedRead);
			} // if (TekRead.byService == 28)

			lastTradeDate = iDate;
		} // if ((cachedRead == null) || (lastTradeDate == 0) || (lastTradeDate < iDate) || (cachedRead.TekPeriod != TekRead.TekPeriod))

		int ypos = 0, spos = 0;
		while ((ypos < cachedRead.TekDataPos) && (spos < TekRead.TekDataPos)) {		
			int date1 = mGET_DATE(cachedRead.TekDataPtr[ypos]);
			int date2 = mGET_DATE(TekRead.TekDataPtr[spos]);
			int idate, jdate;
			if (TekRead.TekPeriod == 1) {
				idate = DateConvert.DateToDays(date1) / 7;
				jdate = DateConvert.DateToDays(date2) / 7;
			} // if (TekRead.TekPeriod == 1)
			else {
				idate = date1/100;	// YYYYMM
				jdate = date2/100;	// YYYYMM
			} // if (TekRead.TekPeriod == 1)
			// The reference bar is in a later period, so only the reference position steps.
			if (idate > jdate) {
				ypos++;
				continue;
			} // if (idate > jdate) 
			else if (idate == jdate) {
				if (date2 <= date1) {
					TekRead.TekDataPtr[spos].StkYear = (byte)((date1/10000)-1989);
					TekRead.TekDataPtr[spos].StkMonth = (byte)((date1%10000)/100);
					TekRead.TekDataPtr[spos].StkDay = (byte)(date1%100);
				} // if (date2 <= date1)
				ypos++;
			} // if (idate == jdate)
			spos++;
		} // while ((ypos < cachedRead.TekDataPos) && (spos < TekRead.TekDataPos))
	}


	/**
	 * Reads stored minute bars: the TekDBFuture group through ReadData, the other services through
	 * TekFileMin.readMin with the trade date and market times. A stock without a trade date reads
	 * nothing.
	 */
	private short readStockData(TEK_STK_DATA_READ TekRead, STOCK_NAME_INFO pInfo) {
		int iDatefrom = client.GetTradeDate(pInfo.ServiceID, (short)pInfo.StockSeq);
		if (iDatefrom <= 0) {
			return 0;
		}
		short bTekRead = 0;
		STOCK_TIME_DATA MarketNo = new STOCK_TIME_DATA();
		MarketNo.ServiceID = TechService2Service(TekRead.byService);
		MarketNo.StkSeq = TekRead.TekDataSeq;
		client.GetMarketTime(MarketNo);
		if ((TekRead.byService == 29) || (TekRead.byService == 28) || (TekRead.byService == 30) || (TekRead.byService == 17) || (TekRead.byService == 18)) {
			TekDBFuture.getInstance().open();
			TekDBFuture.getInstance().ReadData(TekRead, pInfo);
			TekDBFuture.getInstance().close();
			bTekRead = TekRead.TekDataPos;
		} // if ((TekRead.byService == 29) || (TekRead.byService == 28) || (TekRead.byService == 30) || (TekRead.byService == 17) || (TekRead.byService == 18))
		else {
			TekFileMin.getInstance().open();
			bTekRead = (short)TekFileMin.getInstance().readMin(TekRead, iDatefrom, MarketNo, pInfo);
			TekFileMin.getInstance().close();
		} // if ((TekRead.byService == 29) || (TekRead.byService == 28) || (TekRead.byService == 30) || (TekRead.byService == 17) || (TekRead.byService == 18))
		return bTekRead;
	}



    /** 讀日資料 */
    private short readDay(TEK_STK_DATA_READ ss, STOCK_NAME_INFO name, int ServerNameTableIndex) {
        if (debug) Log.e(logTag, "TekDataReadDay");

        short pos = 0;
        if (ss.TekDateStart != 0 && ss.TekDateEnd == -1) {
            // 讀歷史資料
            try {
                pos = readHisDay(ss, name, ServerNameTableIndex);
            } catch (IOException e) {
                Log.e(logTag, "TekDataReadHisDay error: " + e.toString());
            }
            // Fewer history bars than requested: the database is read into the same object, and
            // its TekDataPos becomes the count.
            if (pos < ss.TekDataNum) {
                // 歷史資料不足，往後接補DB資料
                if (ss.byService == 29
                        || ss.byService == 28
                        || ss.byService == 30
                        || ss.byService == 17
                        || ss.byService == 18) {
                    TekDBFuture.getInstance().open();
                    TekDBFuture.getInstance().ReadData(ss, name);
                    TekDBFuture.getInstance().close();
                }else{
                    TekDB.getInstance().open();
                    TekDB.getInstance().readStkData(ss, name);
                    TekDB.getInstance().close();
                }

                pos = ss.TekDataPos;

            }
        } else {
            // 讀DB資料庫
            if (ss.byService == 29
                    || ss.byService == 28
                    || ss.byService == 30
                    || ss.byService == 17
                    || ss.byService == 18) {
                TekDBFuture.getInstance().open();
                TekDBFuture.getInstance().ReadData(ss, name);
                TekDBFuture.getInstance().close();
            }else{
                TekDB.getInstance().open();
                TekDB.getInstance().readStkData(ss, name);
                TekDB.getInstance().close();
            }

            pos = ss.TekDataPos;
            if (debug && pos > 0)
                Log.e(logTag, String.format(Locale.TRADITIONAL_CHINESE, "After TekDataReadDay..TotalCnt=%d,B=%d,E=%d",
                        pos, mGET_DATE(ss.TekDataPtr[0]), mGET_DATE(ss.TekDataPtr[pos - 1])));


            if (ss.byService == 29
                    || ss.byService == 28
                    || ss.byService == 30
                    || ss.byService == 17
                    || ss.byService == 18) {
                // 不用讀歷史
            } else {
                // 判斷是否從DB讀歷史資料補上往前接補
                if (pos >= ss.TekDataNum && (ss.TekDateStart == 0 || ss.TekDateEnd != -1)) {
                    // DB資料已滿時，若歷史檔涵蓋此區間則改讀歷史資料
                    if (dataFile != null && pos == ss.TekDataNum) {
                        // The history file spans the database bars when its begin date is on or
                        // after the oldest database bar and its end date is on or before the
                        // newest; readHisDay is then run over them.
                        int[] is = new int[2];
                        if (ReadHisBoundsDate(ss.TekDataSeq, ss.TekPeriod, is)
                                && is[0] >= mGET_DATE(ss.TekDataPtr[pos - 1]) && is[1] <= mGET_DATE(ss.TekDataPtr[0])) {
                            try {
                                pos = readHisDay(ss, name, ServerNameTableIndex);
                            } catch (IOException e) {
                                Log.e(logTag, "TekDataReadHisDay error: " + e.toString());
                            }
                        }
                    }
                } else {
                    try {
                        pos = readHisDay(ss, name, ServerNameTableIndex);
                    } catch (IOException e) {
                        Log.e(logTag, "TekDataReadHisDay error: " + e.toString());
                    }
                }
            }
        }

        ss.TekDataPos = pos;
        // TekDataNum is capped at 720 after the read.
        if (ss.TekDataNum > 720) ss.TekDataNum=720;

        // Week and month bars of service 16 take the dates of sequence 5's bars; sequence 5 itself
        // is the reference and is skipped.
        if ((ss.byService == 16) && (ss.TekPeriod == 1 || ss.TekPeriod == 2) && ss.TekDataSeq != 5) {
            TekDataCompareWeekMonth(ss);
        }

        if (ss.byService == 16) {
            TekFileMin.getInstance().setTekWeight(ss);
        }
        return pos;
    }

    private short pIndexPos[] = null;
	private TEK_STK_DATA_READ_ALL _AllRead = null;
    private static TEK_STK_DATA_READ _Read;

	/**
	 * Reads the stock's day, week or month bars from the history file into read's fixed array and
	 * returns the count, newest first after the final sort. A request outside the file's dates, a
	 * missing index entry, a different stock ID or a bad block checksum returns the count
	 * unchanged. An ordinary read walks the chain from the newest block through iNextId. A
	 * start-dated, open-ended read walks from the oldest block through iLastId, and once the array
	 * is full it overwrites a ring of slots with newer records until that block ends.
	 */
	private short readHisDay(TEK_STK_DATA_READ read, STOCK_NAME_INFO nameInfo, int days)
			throws IOException
	{
		int nDiskRead;
		long nOffSet;
		int nMerge;
		byte nServiceId;
		byte nStockType;
		boolean boDateOk, boDateOk1, boNeedMerge;

		byte[] pData = new byte[256];

		HIS_INDEX HisIndex = new HIS_INDEX();
		HIS_BLOCK_HEADER BlockHeader = new HIS_BLOCK_HEADER();

		BLOCK_DAY_SHORT pDayShort = new BLOCK_DAY_SHORT();
		BLOCK_DAY_MIDDLE pDayMiddle = new BLOCK_DAY_MIDDLE();
		BLOCK_DAY_LONG pDayLong = new BLOCK_DAY_LONG();
		BLOCK_DAY_EXTRA pDayEXT = new BLOCK_DAY_EXTRA();
		TEK_STK_DATA sStkData = new TEK_STK_DATA();

		int[] pDateM = new int[2];
		int nLastDay;
		int nNum;
		int nDataIndexPos;
        STOCK_TIME_DATA stockTimeData;

		if (debug)
		{
			Log.e(logTag, "TekDataReadHisDay");
		}
		if (dataFile == null)
			return read.TekDataPos;
		if (read.TekDataSeq > header.nMaxSerialNo)
			return read.TekDataPos;
		nServiceId = nameInfo.ServiceID;
		nStockType = (nameInfo.ServiceID == 2 ? nameInfo.
				StockName.StockType : nameInfo.StockName.StockStep);
		boolean boMacs = nameInfo.StockName.StockAttrib == 2;
		if (indexPositions == null)
			return read.TekDataPos;
		if (indexPositions[read.TekDataSeq - 1] == -1)
			return read.TekDataPos;
		// nHisStart is the newest date the file holds (the header's plain year, month and day),
		// and nHisEnd is the oldest for this period (the byD, byW or byM fields), as
		// TekDataGetFileVersion reports them.
		int nHisStart = (header.byYear + 1989) * 10000 + header.byMonth * 100
				+ header.byDay;
		int nHisEnd;
		if (read.TekPeriod == 0)
			nHisEnd = (header.byDYear + 1989) * 10000 + header.byDMonth * 100
					+ header.byDDay;
		else if (read.TekPeriod == 1)
			nHisEnd = (header.byWYear + 1989) * 10000 + header.byWMonth * 100
					+ header.byWDay;
		else
			nHisEnd = (header.byMYear + 1989) * 10000 + header.byMMonth * 100
					+ header.byMDay;
		// A start after the file's newest date, or an end before its oldest date, leaves nothing
		// to read.
		if ((read.TekDateStart != 0 && read.TekDateStart > nHisStart)
				|| (read.TekDateEnd != -1 && read.TekDateEnd < nHisEnd))
			return read.TekDataPos;
		// the data already held lies inside the history range of the file
		boDateOk = read.TekDataPos > 0
				&& mGET_DATE(read.TekDataPtr[read.TekDataPos - 1]) <= nHisEnd
				&& mGET_DATE(read.TekDataPtr[0]) >= nHisStart;

		// boDateOk1 is false only for start-dated, open-ended reads; it selects both the starting
		// block and the direction of the chain walk.
		if ((read.TekDateStart != 0 && read.TekDateEnd == -1))
			boDateOk1 = false;
		else
			boDateOk1 = true;
		// Same layout as in the list version: the header, the serial table, the index records,
		// then the blocks.
		nOffSet = header.GetSize() + header.nMaxSerialNo * 2;
		byte[] pHisIndex = new byte[HIS_INDEX.GetSize()];
        long nSeekIndex = indexPositions[read.TekDataSeq - 1] * HIS_INDEX.GetSize() + nOffSet;
        dataFile.seek(nSeekIndex);
		dataFile.read(pHisIndex);
		HisIndex.SetBytes(pHisIndex);
		if (HisIndex.nSerialNo != read.TekDataSeq)
			return read.TekDataPos;

		String sIndexId = String.valueOf(HisIndex.sStockId).trim();
		String sStockId = String.valueOf(nameInfo.StockName.StockID).trim();
		// Non-index stocks of service 16 must have the same stock ID in the file as live.
		if (!boMacs &&
				read.byService == 16 &&
				sIndexId.compareTo(sStockId) != 0)
			return read.TekDataPos;

		nOffSet += header.nIndexCount * HIS_INDEX.GetSize();
		// Starting block: the first block of the period's chain, or its last block for a
		// start-dated, open-ended read. The day, week and month chains lie in that order after
		// iBlockStart.
		if (read.TekPeriod == 0)
		{
			if (boDateOk1)
				nDiskRead = HisIndex.iBlockStart;
			else
				nDiskRead = (HisIndex.iBlockStart + HisIndex.nDayBlockNum - 1);
		}
		else if (read.TekPeriod == 1)
		{
			if (boDateOk1)
				nDiskRead = (HisIndex.iBlockStart + HisIndex.nDayBlockNum);
			else
				nDiskRead = (HisIndex.iBlockStart + HisIndex.nDayBlockNum
						+ HisIndex.nWeekBlockNum - 1);
		}
		else
		{
			if (boDateOk1)
				nDiskRead = (HisIndex.iBlockStart + HisIndex.nDayBlockNum + HisIndex.nWeekBlockNum);
			else
				nDiskRead = (HisIndex.iBlockStart + HisIndex.nDayBlockNum
						+ HisIndex.nWeekBlockNum + HisIndex.nMonthBlockNum - 1);
		}
		if ((nDiskRead == -1)
				|| (HisIndex.nDayBlockNum == 0)
				|| (HisIndex.nWeekBlockNum == 0)
				|| (HisIndex.nMonthBlockNum == 0))
			return read.TekDataPos;

		// A request for more days than the supply limit becomes a read that starts limit days
		// before the given day count, with an open end; this changes read for the caller.
		if (TekFileDWM.m_supplyLimitDays > 0 && read.TekDataNum > TekFileDWM.m_supplyLimitDays)
		{
			read.TekDateStart = DateConvert.DaysToDate(
					days - TekFileDWM.m_supplyLimitDays);
			read.TekDateEnd = -1;
		}

		// pDateM receives the requested day-count range from CheckReadStartAndEndDays, with
		// sequence 5's trade date as today.
		int nNow = client.GetTradeDate(nameInfo.ServiceID, 5);
        stockTimeData = new STOCK_TIME_DATA();
        stockTimeData.ServiceID = nameInfo.ServiceID;
		stockTimeData.StkSeq = read.TekDataSeq;
        client.GetMarketTime(stockTimeData);
		CheckReadStartAndEndDays(read, nNow, pDateM, stockTimeData);
		// nLastDay is the day count of the last held bar. boNeedMerge folds the first record into
		// that bar when both fall in the same week or month, keyed as in the list version.
		nLastDay = read.TekDataPos == 0 ? 0 : DateConvert
				.DateToDays(mGET_DATE(read.TekDataPtr[read.TekDataPos - 1]));
		nMerge = 0;

		if (nLastDay == 0 || (read.TekPeriod != 1 && read.TekPeriod != 2))
			boNeedMerge = false;
		else
		{
			boNeedMerge = true;
			nMerge = (read.TekPeriod == 1) ? (DateConvert
					.DateToDays(mGET_DATE(read.TekDataPtr[read.TekDataPos - 1])) / 7)
					: (read.TekDataPtr[read.TekDataPos - 1].StkYear * 100 + read.TekDataPtr[read.TekDataPos - 1].StkMonth);
		}

		// walk the block chain to the first block covering the requested dates
		if (read.TekDateStart != 0 || read.TekDateEnd != -1)
		{
			do
			{
				try {
	                dataFile.seek(header.nBlockSize * nDiskRead + nOffSet);
	                dataFile.read(pData);
				} catch (IOException e) {
	                e.printStackTrace();
				}
				BlockHeader.SetBytes(pData);
				if (BlockHeader.nSerialNo != read.TekDataSeq)
					return read.TekDataPos;

				if (sumBytes(BlockHeader.GetBytes(), BlockHeader.GetSize(),
						(byte) 0) != 0)
					return read.TekDataPos;
				int nLastDate = (BlockHeader.byLastYear + 1989) * 10000
						+ BlockHeader.byLastMonth * 100 + BlockHeader.byLastDay;
				int nOldDate = (BlockHeader.byOldYear + 1989) * 10000
						+ BlockHeader.byOldMonth * 100 + BlockHeader.byOldDay;
				// Forward walk: stop at the first block whose oldest date is on or before the end
				// date. Backward walk: stop at the first block whose newest date is on or after
				// the start date.
				if (boDateOk1)
				{
					if (read.TekDateEnd >= nOldDate || read.TekDateEnd == -1)
						break;
					nDiskRead = BlockHeader.iNextId;
				}
				else
				{
					if (read.TekDateStart <= nLastDate)
						break;
					nDiskRead = BlockHeader.iLastId;
				}
			}
			while (nDiskRead != -1);
		}
		if (nDiskRead == -1)
			return read.TekDataPos;
		CompTekDate date = new CompTekDate(false, false);
		nNum = read.TekDataPos;
		nDataIndexPos = -1;
		boolean b = false;
		readBlocks:
		while (nNum < read.TekDataNum || boDateOk)
		{
			// When the held bars already span the file (boDateOk), the array is sorted and, once
			// it is full, the write position is set back to its last slot. A decoded record dated
			// like the last slot ends the read, and nDataIndexPos locates the held bar in that
			// record's period.
			if (boDateOk)
			{
				Arrays.sort(read.TekDataPtr, date);
				if (sStkData.StkYear != 0)
				{
					if (mGET_DATE(sStkData) == mGET_DATE(read.TekDataPtr[read.TekDataNum - 1]))
					{
						nNum = read.TekDataNum;
						break;
					}
					if (boDateOk1)
                    {
                        nDataIndexPos = findDateIndex(mGET_DATE(sStkData), read);
                    }
				}
				if (nNum >= read.TekDataNum || b)
				{
					nNum = (short) (read.TekDataNum - 1);
					b = false;
				}
			}
			try {
                dataFile.seek(nDiskRead * header.nBlockSize + nOffSet);
                dataFile.read(pData);
			} catch (IOException e) {
                e.printStackTrace();
			}
			BlockHeader.SetBytes(pData);
			if (BlockHeader.nSerialNo != read.TekDataSeq)
				return read.TekDataPos;

			if (sumBytes(BlockHeader.GetBytes(), BlockHeader.GetSize(), (byte) 0) != 0)
				return read.TekDataPos;
			// Per-block decode state: the previous day and close restart at 0 in each block, as in
			// the list version, and nWritePos is where the next bar goes.
			short i = (short) BlockHeader.GetSize();
			int nWritePos = nNum;
			int nPrevDay = 0;
			int nClose = 0;
			boolean boCopy = false;
			int nCopyPos = nWritePos;
			while (true)
			{
				parseRecord:
				{
					// Too few bytes left, a type 0 record or an unknown type ends the block.
					if ((i + BLOCK_DAY_SHORT.GetSize()) > header.nBlockSize)
					{
						nNum = nWritePos;
						break parseRecord;
					}
					byte nType = pData[i];
					if (nType == 0)
					{
						nNum = nWritePos;
						break parseRecord;
					}
					if (nType == 4)
					{
						pDayEXT.SetBytesHis(pData, i);
						sStkData.StkYear = pDayEXT.byStkYear;
						sStkData.StkMonth = pDayEXT.byStkMonth;
						sStkData.StkDay = pDayEXT.byStkDay;
						sStkData.StkHour = 0;
						sStkData.StkMin = 0;
						sStkData.StkLow = CStkStep.StkStepToPrice(pDayEXT.iStkLow, nStockType,
								nServiceId);
						sStkData.StkOpen = CStkStep.StkStepToPrice(pDayEXT.iStkOpen, nStockType,
								nServiceId);
						sStkData.StkClose = CStkStep.StkStepToPrice(pDayEXT.iStkClose, nStockType,
								nServiceId);
						sStkData.StkHigh = CStkStep.StkStepToPrice(pDayEXT.iStkHigh, nStockType,
								nServiceId);
						sStkData.StkVol = pDayEXT.iStkVol;
						i += (BLOCK_DAY_EXTRA.GetSize());
					}
					else if (nType == 1)
					{
						pDayShort.SetBytesHis(pData, i);
						int nStkYMD = DateConvert.DaysToDate(nPrevDay
								- pDayShort.byStkDayDif - 1);
						sStkData.StkYear = (byte) (nStkYMD / 10000 - 1989);
						sStkData.StkMonth = (byte) ((nStkYMD % 10000) / 100);
						sStkData.StkDay = (byte) (nStkYMD % 100);
						sStkData.StkHour = 0;
						sStkData.StkMin = 0;
						sStkData.StkLow = CStkStep.StkDifStepToPrice(nClose,
								pDayShort.byStkLow, nStockType, nServiceId);
						sStkData.StkHigh = CStkStep.StkDifStepToPrice(sStkData.StkLow,
								pDayShort.byStkHigh, nStockType, nServiceId);
						sStkData.StkOpen = CStkStep.StkDifStepToPrice(sStkData.StkLow,
								pDayShort.byStkOpen, nStockType, nServiceId);
						sStkData.StkClose = CStkStep.StkDifStepToPrice(sStkData.StkLow,
								pDayShort.byStkClose, nStockType, nServiceId);
						sStkData.StkVol = pDayShort.nStkVol;
						i += (BLOCK_DAY_SHORT.GetSize());
					}
					else if (nType == 2)
					{
						pDayMiddle.SetBytesHis(pData, i);
						int nStkYMD = (BlockHeader.byLastYear + 1989) * 10000
								+ BlockHeader.byLastMonth * 100
								+ BlockHeader.byLastDay;
						nStkYMD = DateConvert.DateToDays(nStkYMD);
						nStkYMD = DateConvert.DaysToDate(nStkYMD
								- pDayMiddle.byStkDayDif);
						sStkData.StkYear = (byte) (nStkYMD / 10000 - 1989);
						sStkData.StkMonth = (byte) ((nStkYMD % 10000) / 100);
						sStkData.StkDay = (byte) (nStkYMD % 100);
						sStkData.StkHour = 0;
						sStkData.StkMin = 0;
						sStkData.StkLow = CStkStep.StkStepToPrice(pDayMiddle.nStkLow,
								nStockType, nServiceId);
						sStkData.StkOpen = CStkStep.StkDifStepRefpToPrice(pDayMiddle.nStkLow,
								pDayMiddle.byStkOpen, nStockType, nServiceId);
						sStkData.StkHigh = CStkStep.StkDifStepRefpToPrice(pDayMiddle.nStkLow,
								pDayMiddle.byStkHigh, nStockType, nServiceId);
						sStkData.StkClose = CStkStep.StkDifStepRefpToPrice(pDayMiddle.nStkLow,
								pDayMiddle.byStkClose, nStockType, nServiceId);
						sStkData.StkVol = pDayMiddle.iStkVol;
						i += (BLOCK_DAY_MIDDLE.GetSize());
					}
					else if (nType == 3)
					{
						pDayLong.SetBytesHis(pData, i);
						sStkData.StkYear = pDayLong.byStkYear;
						sStkData.StkMonth = pDayLong.byStkMonth;
						sStkData.StkDay = pDayLong.byStkDay;
						sStkData.StkHour = 0;
						sStkData.StkMin = 0;
						sStkData.StkLow = CStkStep.StkStepToPrice(pDayLong.StkLow, nStockType,
								nServiceId);
						sStkData.StkOpen = CStkStep.StkDifStepRefpToPrice(pDayLong.StkLow,
								pDayLong.StkOpen, nStockType, nServiceId);
						sStkData.StkClose = CStkStep.StkDifStepRefpToPrice(pDayLong.StkLow,
								pDayLong.StkClose, nStockType, nServiceId);
						sStkData.StkHigh = CStkStep.StkDifStepRefpToPrice(pDayLong.StkLow,
								pDayLong.StkHigh, nStockType, nServiceId);
						sStkData.StkVol = pDayLong.iStkVol;
						i += (BLOCK_DAY_LONG.GetSize());
					}
					else
					{
						Log.e(logTag, "TekDataReadHisDay: blockType error!" + nType);
						nNum = nWritePos;
						break parseRecord;
					}
					// fold the first record into the last week / month already held
					if (boNeedMerge)
					{
						if (read.TekPeriod == 1)
						{
							if (nMerge == (DateConvert
									.DateToDays(mGET_DATE(sStkData)) / 7))
							{
								int dtData = mGET_DATE(sStkData);
								int dtSssStkData = mGET_DATE(read.TekDataPtr[nWritePos - 1]);
								read.TekDataPtr[nWritePos - 1].StkOpen = sStkData.StkOpen;
								read.TekDataPtr[nWritePos - 1].StkHigh = Math
										.max(read.TekDataPtr[nWritePos - 1].StkHigh,
												sStkData.StkHigh);
								read.TekDataPtr[nWritePos - 1].StkLow = Math
										.min(read.TekDataPtr[nWritePos - 1].StkLow,
												sStkData.StkLow);
								if (dtData >= dtSssStkData)
									read.TekDataPtr[nWritePos - 1].StkVol = sStkData.StkVol;
							}
						}
						else
						{
							if (nMerge == sStkData.StkYear * 100
									+ sStkData.StkMonth)
							{
								int dtData = mGET_DATE(sStkData);
								int dtSssStkData = mGET_DATE(read.TekDataPtr[nWritePos - 1]);
								read.TekDataPtr[nWritePos - 1].StkOpen = sStkData.StkOpen;
								read.TekDataPtr[nWritePos - 1].StkHigh = Math
										.max(read.TekDataPtr[nWritePos - 1].StkHigh,
												sStkData.StkHigh);
								read.TekDataPtr[nWritePos - 1].StkLow = Math
										.min(read.TekDataPtr[nWritePos - 1].StkLow,
												sStkData.StkLow);
								if (dtData >= dtSssStkData)
									read.TekDataPtr[nWritePos - 1].StkVol = sStkData.StkVol;
							}
						}
						boNeedMerge = false;
					}
					nClose = sStkData.StkClose;
					int nStkYMD = mGET_DATE(sStkData);
					nPrevDay = DateConvert.DateToDays(nStkYMD);
					// skip records outside the requested days or already held
					boolean boSkip;
					// boSkip: a pDateM[0] of 0 means no start, and a pDateM[1] of -1 means no end.
					// A record in range is skipped when its period is already held. In an open
					// read with a start bound, a record older than the start ends the chain in the
					// forward walk and is skipped in the backward walk.
					if (pDateM[0] == 0)
					{
						boSkip = nPrevDay <= pDateM[1] && nLastDay != 0
								&& findDateIndex(nStkYMD, read) >= 0;
					}
					else if (pDateM[1] == -1)
					{
						if (pDateM[0] <= nPrevDay)
						{
							boSkip = nLastDay != 0 && findDateIndex(nStkYMD, read) >= 0;
						}
						else
						{
							if (boDateOk1)
							{
								BlockHeader.iNextId = -1;
								nNum = nWritePos;
								break parseRecord;
							}
							boSkip = true;
						}
					}
					else
					{
						boSkip = pDateM[0] <= nPrevDay && nPrevDay <= pDateM[1]
								&& nLastDay != 0 && findDateIndex(nStkYMD, read) >= 0;
					}
					if (!boSkip)
					{
						// Ring mode after the array filled in a backward walk: newer records
						// overwrite slots from nNum onward, wrapping back to nNum when they reach
						// the end.
						if (boCopy)
						{
							if (nCopyPos >= nWritePos)
								nCopyPos = nNum;
							read.TekDataPtr[nCopyPos].StkYear = sStkData.StkYear;
							read.TekDataPtr[nCopyPos].StkMonth = sStkData.StkMonth;
							read.TekDataPtr[nCopyPos].StkDay = sStkData.StkDay;
							read.TekDataPtr[nCopyPos].StkHour = sStkData.StkHour;
							read.TekDataPtr[nCopyPos].StkMin = sStkData.StkMin;
							read.TekDataPtr[nCopyPos].StkLow = sStkData.StkLow;
							read.TekDataPtr[nCopyPos].StkOpen = sStkData.StkOpen;
							read.TekDataPtr[nCopyPos].StkClose = sStkData.StkClose;
							read.TekDataPtr[nCopyPos].StkHigh = sStkData.StkHigh;
							read.TekDataPtr[nCopyPos].StkVol = sStkData.StkVol;
							nCopyPos++;
						}
						else if (!(read.TekDateStart != 0 && read.TekDateEnd != -1
								&& (read.TekDateStart > nStkYMD || nStkYMD > read.TekDateEnd)))
						{
							if (nWritePos >= read.TekDataNum)
							{
								nWritePos = (short) (nWritePos - 1);
							}
							read.TekDataPtr[nWritePos].StkYear = sStkData.StkYear;
							read.TekDataPtr[nWritePos].StkMonth = sStkData.StkMonth;
							read.TekDataPtr[nWritePos].StkDay = sStkData.StkDay;
							read.TekDataPtr[nWritePos].StkHour = sStkData.StkHour;
							read.TekDataPtr[nWritePos].StkMin = sStkData.StkMin;
							read.TekDataPtr[nWritePos].StkLow = sStkData.StkLow;
							read.TekDataPtr[nWritePos].StkOpen = sStkData.StkOpen;
							read.TekDataPtr[nWritePos].StkClose = sStkData.StkClose;
							read.TekDataPtr[nWritePos].StkHigh = sStkData.StkHigh;
							read.TekDataPtr[nWritePos].StkVol = sStkData.StkVol;
							nWritePos = (short) (nWritePos + 1);
						}
					}
					// Decoding goes on while there is room. A full array switches a backward walk
					// to ring mode; otherwise, unless the held bars already span the file, nNum is
					// set and the block ends.
					if (nWritePos < read.TekDataNum && !b)
						continue;
					if (!boDateOk1 && !b)
					{
						boCopy = true;
						continue;
					}
					if (!boDateOk)
					{
						nNum = nWritePos;
					}
					else
					{
						if (boSkip)
							continue;
						nWritePos = (short) (nWritePos - 2);
						if (!boDateOk1 || nDataIndexPos < nWritePos)
						{
							b = true;
							continue;
						}
						nNum = nWritePos;
						b = true;
					}
				}
				// Ring mode ends after its block; otherwise the next block is taken in the walk's
				// direction until the link is -1.
				if (boCopy)
					break;
				if (boDateOk1)
					nDiskRead = BlockHeader.iNextId;
				else
					nDiskRead = BlockHeader.iLastId;
				if (nDiskRead == -1)
					break;
				continue readBlocks;
			}
			break;
		}
		// Final order is newest first by date (CompTekDate with seen false), with empty slots
		// sorted last.
		Arrays.sort(read.TekDataPtr, date);
		read.TekDataPos = (short) nNum;
		return (short) nNum;
	}

	/**
	 * Fills _Date with the history file's range: _Date[0] is the period's begin date (byD, byW or
	 * byM fields) and _Date[1] the header's plain end date, both YYYYMMDD and taken from the file
	 * header. Returns false when no file is loaded, the index record belongs to another sequence,
	 * or the stock is unknown or deleted. For non-index stocks of service 16 it also returns false
	 * when the stock ID differs.
	 */
	protected boolean ReadHisBoundsDate(short _Seq, short _Period,int[] _Date)
    {
        boolean ret = false;
        HIS_INDEX Index = new HIS_INDEX();
        STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
        byte[] pIndex = new byte[EXT_INDEX_CONTENT.GetSize()];
        if(debug){
            Log.e(logTag,"GetKLineLastDate");
        }
        if(null == _Date){
            return ret;
        }
        if(null == dataFile){
            return ret;
        }
        // _Seq must be below nMaxSerialNo here, and indexPositions must already be loaded.
        if(_Seq >= header.nMaxSerialNo)
        {
            return ret;
        }
        if(indexPositions[_Seq-1] == -1)
        {
            return ret;
        }
        long nOffSet = header.GetSize() + (header.nMaxSerialNo*2);
        nOffSet += indexPositions[_Seq-1]*HIS_INDEX.GetSize();
        try {
            dataFile.seek(nOffSet);
            dataFile.read(pIndex);
        } catch (IOException e) {
            Log.e(logTag,"GetKLineLastDate error:"+e.toString());
            return ret;
        }

        Index.SetBytes(pIndex);
        if(Index.nSerialNo != _Seq){
            Log.e(logTag,"GetKLineLastDate : Index Seq(" + (int) Index.nSerialNo + ")!=" + (int) _Seq);
            return ret;
        }else {
            nameInfo.ServiceID = TechService2Service(serviceType);
            nameInfo.StockSeq = _Seq;
            client.GetStkNameInfo(nameInfo);
            if ((nameInfo.StockName.StockName == null) || (nameInfo.StockName.StockDel == 1)) {
                Log.e(logTag, "GetKLineLastDate : cannot find Stock=" + (int) _Seq);
                return ret;
            }
            String sIndexId = String.valueOf(Index.sStockId).trim();
            String sStockId = String.valueOf(nameInfo.StockName.StockID).trim();
            if ((nameInfo.StockName.StockAttrib != 2) && (serviceType == 16)) {
                if (sIndexId.compareTo(sStockId) != 0) {
                    Log.e(logTag, "GetKLineLastDate : cannot find Stock id=" + (int) _Seq);
                    return ret;
                }
            }

            _Date[1] = (header.byYear + 1989) * 10000
                    + header.byMonth * 100 + header.byDay;
            if (_Period == 0)
                _Date[0] = (header.byDYear + 1989) * 10000
                        + header.byDMonth * 100 + header.byDDay;
            else if (_Period == 1)
                _Date[0] = (header.byWYear + 1989) * 10000
                        + header.byWMonth * 100 + header.byWDay;
            else
                _Date[0] = (header.byMYear + 1989) * 10000
                        + header.byMMonth * 100 + header.byMDay;

            ret = true;
        }
        return ret;
    }


    /**
     * For services 16 and 19, loads the history file and deletes it from dataDir when it fails the
     * checks. Then initializes TekDBFuture, with its parent service and client, for the group 29,
     * 28, 30, 17 and 18, or TekFileMin and TekDB for the other services. The result is always
     * true.
     */
    private boolean Initialize() {
        if (debug)
            Log.e(logTag, "SearchAndCheckFile");
        byte bService = TechService2Service(serviceType);
        if ((serviceType == 16
                || serviceType == 19)
                && !checkHistoryFile(serviceType))
            new File(dataDir + TekDataDefine.gszFileName[0][bService]).delete();
        if (serviceType == 29
                || serviceType == 28
                || serviceType == 30
                || serviceType == 17
                || serviceType == 18) {
            TekDBFuture.initializeInstance(client.GetContext());
            TekDBFuture.getInstance().setParent(serviceType, client);
        } else {
            TekFileMin.initializeInstance(client.GetContext());
            TekDB.initializeInstance(client.GetContext());
        }
        return true;
    }

    /**
     * Reloads the history file from cachedPath when one is set, and from dataDir otherwise.
     */
    private boolean checkHistoryFile(byte eServiceType) {
        String sPath = null;

        return loadHistoryFile(eServiceType, sPath);
    }

    /**
     * Opens and validates the history file and returns whether it is usable; a missing file counts
     * as usable, with dataFile left null. A path equal to cachedPath returns true without
     * reopening. The header must name service 5 or 1 and this service's pattern, the header and
     * serial-table bytes must sum to 0 modulo 256, and the version must be 1. A file that fails
     * the last two checks is closed, its header and index are dropped, and it is deleted when it
     * came from dataDir.
     */
    private boolean loadHistoryFile(byte eServiceType, String sPath) {
        byte bService = TechService2Service(eServiceType);
        if (debug)
            Log.e(logTag, "HistoryFileCheckAndLoad");
        if (cachedPath != null && sPath != null
                && cachedPath.compareTo(sPath) == 0)
            return true;

        if (dataFile != null) {
            try {
                dataFile.close();
            } catch (IOException e) {
                Log.e(logTag,
                        "HistoryFileCheckAndLoad error:" + e.toString());
            }
            dataFile = null;
        }

        String szPath;
        boolean bTemp;
        if (sPath != null) {
            cachedPath = new String(sPath);
        }
        if (cachedPath != null) {
            szPath = cachedPath + TekDataDefine.gszFileName[0][bService];
            bTemp = false;
        } else {
            szPath = dataDir + TekDataDefine.gszFileName[0][bService];
            bTemp = true;
        }
        File file = new File(szPath);
        if (file.exists() == false)
            return true;
        byte[] buffer;
        boolean bFileCorrect = true;
        try {
            if (header == null) {
                header = new HIS_HEADER();
            }
            buffer = new byte[header.GetSize()];
            dataFile = new RandomAccessFile(szPath, "r");

            dataFile.seek(0);
            dataFile.read(buffer);
        } catch (IOException e) {

            Log.e(logTag, "HistoryFileCheckAndLoad error:" + e.toString());
            return false;
        }
        byte byCheck;
        header.SetBytes(buffer);
        String szPattern;
        szPattern = TekDataDefine.gszFilePattern[0][bService];

        String szPatternHEADER = String.valueOf(header.sPattern);
        if ((header.byService != 5 && header.byService != 1)
                || szPattern.compareTo(szPatternHEADER) != 0) {
            Log.e(logTag, "HistoryFileCheckAndLoad error:type=" + (int) header.byService
                    + ",pattern=" + header.sPattern.toString());
            closeQuietly(dataFile);
            dataFile = null;
            return false;
        }

        // The table is sized once from the first header, and later files reuse it with that
        // length.
        if (indexPositions == null) {
            indexPositions = new short[(int) header.nMaxSerialNo];
        }
        buffer = new byte[indexPositions.length * 2];
        try {
            dataFile.seek(header.GetSize());
            dataFile.read(buffer);
        } catch (IOException e) {
            Log.e(logTag, "HistoryFileCheckAndLoad error:" + e.toString());
            return false;
        }
        bytesToShorts(buffer, indexPositions);

        // header and index bytes together must sum to zero
        byCheck = sumBytes(header.GetBytes(), header.GetSize(), (byte) 0);
        byCheck = sumBytes(buffer, buffer.length, byCheck);
        if (byCheck != 0) {
            Log.e(logTag, "HistoryFileCheckAndLoad checksum error!");
            bFileCorrect = false;
        }
        if (header.byVersion != 1) {
            bFileCorrect = false;
        }

        if (bFileCorrect == false) {
            if (indexPositions != null) {
                indexPositions = null;
            }
            header = null;
            if (dataFile != null) {
                try {
                    dataFile.close();
                } catch (IOException e) {
                    Log.e(logTag,
                            "HistoryFileCheckAndLoad error:" + e.toString());
                }
                if (bTemp)
                    file.delete();
            }
            dataFile = null;
        }

        return bFileCorrect;
    }

    /**
     * Deletes the stored day data of one stock, in TekDB for services 16 and 19 and in TekDBFuture
     * otherwise. It forgets the supply key, offset and throttle, so the next supply starts from
     * the trade date. Clearing sequence 5 of service 16 also forces the week and month reference
     * to reload.
     */
    private void clearStock(byte byService, short wInternalID, byte byOptionType) {
        if (byService == 16
                || byService == 19) {
            TekDB.getInstance().open();
            TekDB.getInstance().ClearStock(byService, wInternalID,
                    byOptionType);
            TekDB.getInstance().close();
        } else {
            TekDBFuture.getInstance().open();
            TekDBFuture.getInstance().ClearStock(true, byService, wInternalID,
                    byOptionType);
            TekDBFuture.getInstance().close();
        }
        state.service = 0;
        state.count = 0;
        state.timestamp = 0;
        state.period = 0;
        state.mergePeriod = false;
        state.minute = 0;
        state.offset = 0;
        if (byService == 16 && wInternalID == 5) {
            lastTradeDate = 0;
        }
    }

    /**
     * Deletes the stored minute data of one stock, in TekFileMin for services 16 and 19 and in
     * TekDBFuture otherwise.
     */
    private void clearOneStock(byte byService, short wInternalID,
                               byte byOptionType) {
        if (byService == 16
                || byService == 19) {
            TekFileMin.getInstance().open();
            TekFileMin.getInstance().clearOneData(byService, wInternalID,
                    byOptionType);
            TekFileMin.getInstance().close();
        } else {
            TekDBFuture.getInstance().open();
            TekDBFuture.getInstance().ClearStock(false, byService, wInternalID,
                    byOptionType);
            TekDBFuture.getInstance().close();
        }
    }

    /**
     * Builds bars of TekMinute minutes for the current session from the client's tick table and
     * appends them to pDataRead's array; it returns whether any bar is held. A bar already in slot
     * 0 (TekDataPos 1 on entry) is continued. Each tick's minute is its offset plus the AM start,
     * placed on a bar boundary counted from the session start, clamped into the last AM or PM bar,
     * and moved to the next day when past midnight. Ticks older than the last bar, or outside the
     * read's start or end, are skipped.
     */
    private boolean GetRealTimeMinDataAndCount(TEK_STK_DATA_READ pDataRead,
                                               STOCK_NAME_INFO stInfo) {
        if (debug)
            Log.e(logTag, "GetRealTimeMinDataAndCount");
        boolean bExistLast = false;
        if (pDataRead.TekDataPos == 1) {
            bExistLast = true;
        }
        short wAmStartTime = 0;
        short wPmStartTime = 0;
        boolean bPM = false;
        short wAmEndTime = 0;
        byte bService = TechService2Service(pDataRead.byService);
        // Bars are dated with the open date, or with the trade date when there is no open date.
        int iDate = client.GetOpenDate(
                TechService2Service(pDataRead.byService), pDataRead.TekDataSeq
        );
        if (iDate == 0)
            iDate = client.GetTradeDate(
                    TechService2Service(pDataRead.byService),
                    pDataRead.TekDataSeq
            );

        STOCK_TIME_DATA sStockTimeData = new STOCK_TIME_DATA();
        sStockTimeData.ServiceID = bService;
        sStockTimeData.StkSeq = pDataRead.TekDataSeq;
        client.GetMarketTime(sStockTimeData);
        // A stock without an AM session length has no tick table to build from.
        if (sStockTimeData.StkAMDealTime == 0)
            return false;
        STOCK_TIME_DATA sStockTimeData_US = null;
        // Services 30, 17 and 18 also use the client's US market times.
        if (pDataRead.byService == 30
                || pDataRead.byService == 17
                || pDataRead.byService == 18) {
            sStockTimeData_US = new STOCK_TIME_DATA();
            sStockTimeData_US.ServiceID = bService;
            sStockTimeData_US.StkSeq = pDataRead.TekDataSeq;
            client.GetUSMarketTime(sStockTimeData_US);
        }

        // Aligns the AM start down to a bar boundary, except for service 29. Starting one bar
        // before the start, it steps by 5 minutes until the value is divisible by the width; for
        // example, a start of 525 with 60-minute bars gives 465, 470 and so on up to 480.
        wAmStartTime = sStockTimeData.StkAMStartTime;
        if (pDataRead.byService != 29
                && wAmStartTime > 0
                && wAmStartTime % pDataRead.TekMinute > 0) {
            wAmStartTime = (short) (sStockTimeData.StkAMStartTime - pDataRead.TekMinute);
            for (;; wAmStartTime += 5) {
                if (wAmStartTime % pDataRead.TekMinute <= 0)
                    break;
            }
        }
        // Service 17 counts every bar from the US AM start. 60-minute bars treat AM and PM as one
        // session ending at wAmEndTime; other widths get separate last-bar starts for AM and PM.
        if (pDataRead.byService == 17) {
            wAmStartTime = sStockTimeData_US.StkAMStartTime;
            if (pDataRead.TekMinute != 60) {
                int wLoopCount = 0;
                wAmEndTime = 0;
                while (pDataRead.TekMinute + wAmEndTime <= sStockTimeData_US.StkAMStartTime
                        + sStockTimeData_US.StkAMDealTime - 1) {
                    wAmEndTime = (short) (pDataRead.TekMinute * wLoopCount + wAmStartTime);
                    wLoopCount++;
                }
                wPmStartTime = 0;
                while (pDataRead.TekMinute + wPmStartTime <= sStockTimeData_US.StkPMStartTime
                        + sStockTimeData_US.StkPMDealTime - 1) {
                    wPmStartTime = (short) (pDataRead.TekMinute * wLoopCount + wAmStartTime);
                    wLoopCount++;
                }
                bPM = true;
            } else {
                wAmEndTime = 0;
                int wLoopCount = 0;
                while (pDataRead.TekMinute + wAmEndTime <= sStockTimeData_US.StkPMStartTime
                        + sStockTimeData_US.StkPMDealTime - 1) {
                    wAmEndTime = (short) (pDataRead.TekMinute * wLoopCount + wAmStartTime);
                    wLoopCount++;
                }
            }
        } else if (pDataRead.byService == 30
                || pDataRead.byService == 18) {
            wAmStartTime = sStockTimeData_US.StkAMStartTime;
            int wEndTime = sStockTimeData.StkAMStartTime
                    + sStockTimeData.StkAMDealTime - 1;
            if (pDataRead.TekMinute == 1)
                wEndTime++;
            wAmEndTime = 0;
            int wLoopCount = 0;
            while (pDataRead.TekMinute + wAmEndTime < wEndTime) {
                wAmEndTime = (short) (sStockTimeData.StkAMStartTime + pDataRead.TekMinute * wLoopCount);
                wLoopCount++;
            }
        } else {
            // wAmEndTime is the start of the last AM bar: the loop runs while one more bar still
            // ends before the session's last minute. For example, an AM start of 540 and a length
            // of 270 give a last minute of 809, which yields 805 for 5-minute bars; 1-minute bars
            // use 810 and yield 809.
            int wEndTime = sStockTimeData.StkAMStartTime
                    + sStockTimeData.StkAMDealTime - 1;
            if (pDataRead.TekMinute == 1)
                wEndTime++;
            wAmEndTime = 0;
            int wLoopCount = 0;
            while (pDataRead.TekMinute + wAmEndTime < wEndTime) {
                wAmEndTime = (short) (sStockTimeData.StkAMStartTime + pDataRead.TekMinute * wLoopCount);
                wLoopCount++;
            }
        }

        boolean bHKStock = false;
        if (pDataRead.byService != 17) {
            // the morning session runs past midnight
            if (sStockTimeData.StkAMStartTime + sStockTimeData.StkAMDealTime > 1440) {
                bHKStock = true;
                // The last AM bar start is wrapped into the next day (1500 becomes 60) and, except
                // for 1- and 5-minute bars, aligned down to the bar width.
                if (wAmEndTime >= 1440) {
                    wAmEndTime %= 1440;
                }
                if (pDataRead.TekMinute != 5 && pDataRead.TekMinute != 1) {
                    wAmEndTime -= wAmEndTime % pDataRead.TekMinute;
                }
            }
            // A PM session in the stock's own or the US times sets bPM, copies missing PM times
            // from the US record, and computes wPmStartTime, the start of the last PM bar, the
            // same way as the AM end above.
            if (sStockTimeData.StkPMStartTime > 0
                    || (sStockTimeData_US != null && sStockTimeData_US.StkPMStartTime > 0)) {
                bPM = true;
                if (wAmStartTime == 0 && sStockTimeData_US != null) {
                    wAmStartTime = sStockTimeData_US.StkAMStartTime;
                }
                if (sStockTimeData.StkPMStartTime <= 0
                        && sStockTimeData_US != null) {
                    sStockTimeData.StkPMStartTime = sStockTimeData_US.StkPMStartTime;
                    sStockTimeData.StkPMDealTime = sStockTimeData_US.StkPMDealTime;
                }
                int wLoopCount = 0;
                wPmStartTime = 0;
                while (pDataRead.TekMinute + wPmStartTime < sStockTimeData.StkPMStartTime
                        + sStockTimeData.StkPMDealTime - 1) {
                    wPmStartTime = (short) (sStockTimeData.StkPMStartTime + pDataRead.TekMinute * wLoopCount);
                    wLoopCount++;
                }
            }
        }

        // Mode 1 reads the tick table; mapped service 2 uses modes 67 or 80 for option types 1 and
        // 2, the same values fillMinuteBars writes as 0x43 and 0x50.
        STOCK_TICK_MIN stTickMin = new STOCK_TICK_MIN();
        stTickMin.byServiceID = bService;
        stTickMin.Mode = 1;
        stTickMin.wInternalID = pDataRead.TekDataSeq;
        stTickMin.nStartIndex = 0;
        stTickMin.nEndIndex = 1500;
        if (bService == 2) {
            if (pDataRead.OptionType == 1) {
                stTickMin.Mode = 67;
            } else if (pDataRead.OptionType == 2) {
                stTickMin.Mode = 80;
            }
        }

        client.GetTick(stTickMin);
        if (stTickMin.nCount <= 0)
            return false;
        // set once a bar has been written; until then a tick in the last bar's minute
        // replaces that bar instead of being merged
        boolean bFirst = pDataRead.TekDataPos > 0 ? false : true;
        boolean bNextDay = false;
        boolean bFallCircle = false;
        int iComp = 0;
        int iCompNew = 0;
        for (int i = 0; i < stTickMin.nCount; i++) {

            // Ticks with any field missing (Integer.MIN_VALUE) or zero are skipped.
            if ((stInfo.StockName.FutureSpread)
                    && ((stTickMin.lOpen[i] == -2147483648L)
                    || (stTickMin.lHigh[i] == -2147483648L)
                    || (stTickMin.lLow[i] == -2147483648L) || (stTickMin.lPrice[i] == -2147483648L)))
                continue;
            if (stTickMin.lOpen[i] == -2147483648L
                    || stTickMin.lHigh[i] == -2147483648L
                    || stTickMin.lLow[i] == -2147483648L
                    || stTickMin.lPrice[i] == -2147483648L
                    || stTickMin.lOpen[i] == 0 || stTickMin.lHigh[i] == 0
                    || stTickMin.lLow[i] == 0 || stTickMin.lPrice[i] == 0)
                continue;

            TEK_STK_DATA stTekStkData = new TEK_STK_DATA();
            // wTime is the tick's offset from the AM start. The bar minute is floor((t - start) /
            // width) * width + start; for example, a start of 540, a tick at 547 and a width of 5
            // give 545. A bar at or past the session's last minute is pinned to the last bar.
            short wStartTime = (short) (stTickMin.wTime[i] + sStockTimeData.StkAMStartTime);
            stTekStkData.StkYear = (byte) (iDate / 10000 - 1989);
            stTekStkData.StkMonth = (byte) (iDate % 10000 / 100);
            stTekStkData.StkDay = (byte) (iDate % 100);
            int wMinute;
            if (!bPM && !bHKStock) {
                if (pDataRead.byService == 17) {
                    wMinute = (short) ((short) ((wStartTime - wAmStartTime)
                            / pDataRead.TekMinute)
                            * pDataRead.TekMinute + wAmStartTime);
                    if (wMinute >= sStockTimeData_US.StkPMStartTime
                            + sStockTimeData_US.StkPMDealTime - 1)
                        wMinute = wAmEndTime;
                } else {
                    wMinute = (short) ((short) ((wStartTime - wAmStartTime)
                            / pDataRead.TekMinute)
                            * pDataRead.TekMinute + wAmStartTime);

                    if (wMinute >= sStockTimeData.StkAMStartTime
                            + sStockTimeData.StkAMDealTime - 1)
                        wMinute = wAmEndTime;
                }
            } else if (bPM == false
                    && bHKStock) {
                int nMinute;
                if (pDataRead.TekMinute != 1 && pDataRead.TekMinute != 5) {
                    int nRemain = sStockTimeData.StkAMStartTime % pDataRead.TekMinute;
                    long lBase = (long) sStockTimeData.StkAMStartTime - nRemain;
                    nMinute = (int) (lBase + (short) ((wStartTime - lBase)
                            / pDataRead.TekMinute)
                            * pDataRead.TekMinute);
                } else {
                    nMinute = (short) ((wStartTime - wAmStartTime)
                            / pDataRead.TekMinute)
                            * pDataRead.TekMinute + wAmStartTime;
                }
                wMinute = (short) nMinute;
                if (wMinute >= 1440) {
                    // the bar falls on the next calendar day
                    wMinute = (short) (wMinute % 1440);
                    if (wMinute > wAmEndTime) {
                        wMinute = wAmEndTime;
                    }
                    iComp = DateConvert.DaysToDate(DateConvert.DateToDays(iDate) + 1);
                    stTekStkData.StkYear = (byte) (iComp / 10000 - 1989);
                    stTekStkData.StkMonth = (byte) (iComp % 10000 / 100);
                    stTekStkData.StkDay = (byte) (iComp % 100);
                    bNextDay = true;
                }
            } else {
                // With a PM session, bars in the break between the sessions join the last AM bar;
                // with US times, bars within one width of the PM start join the PM start instead.
                // Bars after the PM session join the last PM bar, except that service 17 with
                // widths other than 60 uses the PM session's last minute.
                wMinute = (short) ((short) ((wStartTime - wAmStartTime)
                        / pDataRead.TekMinute)
                        * pDataRead.TekMinute + wAmStartTime);
                if (sStockTimeData.StkPMStartTime == 0
                        && sStockTimeData_US != null) {
                    if (wMinute < sStockTimeData_US.StkPMStartTime
                            + sStockTimeData_US.StkPMDealTime - 1) {

                        if (wMinute >= sStockTimeData_US.StkAMStartTime
                                + sStockTimeData_US.StkAMDealTime - 1
                                && wMinute < sStockTimeData_US.StkPMStartTime
                                - pDataRead.TekMinute) {

                            wMinute = wAmEndTime;
                        } else if (wMinute >= sStockTimeData_US.StkPMStartTime
                                - pDataRead.TekMinute
                                && wMinute < sStockTimeData_US.StkPMStartTime) {

                            wMinute = sStockTimeData_US.StkPMStartTime;
                        }
                    } else {

                        if (pDataRead.byService == 17
                                && pDataRead.TekMinute != 60) {
                            wMinute = (short) (sStockTimeData_US.StkPMStartTime
                                    + sStockTimeData_US.StkPMDealTime - 1);
                        } else {

                            wMinute = wPmStartTime;
                        }
                    }
                } else {

                    if (wMinute < sStockTimeData.StkPMStartTime
                            + sStockTimeData.StkPMDealTime - 1) {

                        if (wMinute >= sStockTimeData.StkAMStartTime
                                + sStockTimeData.StkAMDealTime - 1
                                && wMinute < sStockTimeData.StkPMStartTime) {

                            wMinute = wAmEndTime;
                        }
                    } else {

                        wMinute = wPmStartTime;
                    }
                }
            }
            // Bars before the aligned start join the first bar, unless the tick moved to the next
            // day.
            if (wMinute < wAmStartTime && !bNextDay) {

                wMinute = wAmStartTime;
            }

            // Ticks whose date or minute is before the last held bar are dropped.
            if (pDataRead.TekDataPos > 0) {

                iComp = mGET_DATE(pDataRead.TekDataPtr[pDataRead.TekDataPos - 1]);
                iCompNew = mGET_DATE(stTekStkData);
                if (iComp > iCompNew)
                    continue;

                else if (iComp == iCompNew) {
                    if (pDataRead.TekDataPtr[pDataRead.TekDataPos - 1].StkHour
                            * 60
                            + pDataRead.TekDataPtr[pDataRead.TekDataPos - 1].StkMin > wMinute)
                        continue;
                }
            }

            // A start-dated open read drops bars before the start date and minute (HHMM); an
            // end-dated read stops at the first bar after the end.
            if (pDataRead.TekDateStart != 0 && pDataRead.TekDateEnd == -1) {

                int iDataDate = mGET_DATE(stTekStkData);
                int nMinEqual = wMinute / 60 * 100 + wMinute % 60;
                if (iDataDate < pDataRead.TekDateStart
                        || (iDataDate == pDataRead.TekDateStart && nMinEqual < pDataRead.TekMinStart))
                    continue;
            } else if (pDataRead.TekDateEnd != -1) {

                int iDataDate = mGET_DATE(stTekStkData);
                int nMinEqual2 = wMinute / 60 * 100 + wMinute % 60;
                if (iDataDate > pDataRead.TekDateEnd
                        || (iDataDate == pDataRead.TekDateEnd && nMinEqual2 > pDataRead.TekMinEnd))
                    break;
            }

            // First bar: a missing open, high or low takes the tick price.
            if (pDataRead.TekDataPos == 0) {
                stTekStkData.StkHour = (byte) (wMinute / 60);
                stTekStkData.StkMin = (byte) (wMinute % 60);
                if (stTickMin.lOpen[i] == -2147483648L)
                    stTickMin.lOpen[i] = stTickMin.lPrice[i];
                stTekStkData.StkOpen = (int) stTickMin.lOpen[i];
                if (stTickMin.lHigh[i] == -2147483648L)
                    stTickMin.lHigh[i] = stTickMin.lPrice[i];
                stTekStkData.StkHigh = (int) stTickMin.lHigh[i];
                if (stTickMin.lLow[i] == -2147483648L)
                    stTickMin.lLow[i] = stTickMin.lPrice[i];
                stTekStkData.StkLow = (int) stTickMin.lLow[i];
                stTekStkData.StkClose = (int) stTickMin.lPrice[i];
                stTekStkData.StkVol = stTickMin.lVol[i];
                pDataRead.TekDataPtr[pDataRead.TekDataPos]
                        .setData(stTekStkData);
                pDataRead.TekDataPos++;
            } else {

                int iDataPos = pDataRead.TekDataPos - 1;
                if (bFallCircle && pDataRead.TekDataPos == 0)
                    iDataPos = pDataRead.TekDataPtr.length - 1;
                short wMinute_Old = (short) (pDataRead.TekDataPtr[iDataPos].StkHour
                        * 60 + pDataRead.TekDataPtr[iDataPos].StkMin);
                // A tick in another date or bar slot (minute / width) starts a new bar, whose
                // missing open is the previous close, clamped into the tick's high-low range.
                if (!(iComp == iCompNew && wMinute / pDataRead.TekMinute == wMinute_Old
                        / pDataRead.TekMinute)) {
                    stTekStkData.StkHour = (byte) (wMinute / 60);
                    stTekStkData.StkMin = (byte) (wMinute % 60);
                    if (stTickMin.lOpen[i] == -2147483648L) {

                        if (pDataRead.TekDataPos > 0
                                || (bFallCircle && pDataRead.TekDataPos == 0))
                            stTickMin.lOpen[i] = pDataRead.TekDataPtr[iDataPos].StkClose;
                        else
                            stTickMin.lOpen[i] = stTickMin.lPrice[i];
                    }

                    stTekStkData.StkOpen = (int) stTickMin.lOpen[i];
                    if (stTickMin.lHigh[i] == -2147483648L)
                        stTickMin.lHigh[i] = stTickMin.lPrice[i];
                    stTekStkData.StkHigh = (int) stTickMin.lHigh[i];
                    if (stTickMin.lLow[i] == -2147483648L)
                        stTickMin.lLow[i] = stTickMin.lPrice[i];
                    stTekStkData.StkLow = (int) stTickMin.lLow[i];

                    if (stTekStkData.StkOpen > stTekStkData.StkHigh)
                        stTekStkData.StkOpen = stTekStkData.StkHigh;
                    else if (stTekStkData.StkOpen < stTekStkData.StkLow)
                        stTekStkData.StkOpen = stTekStkData.StkLow;
                    stTekStkData.StkClose = (int) stTickMin.lPrice[i];
                    // For service-id-1 stocks of market 5, the finished previous bar's volume is
                    // divided by 1000 when a new bar starts, except for a continued seed bar; the
                    // last bar is divided after the loop.
                    if (stInfo.ServiceID == 1
                            && stInfo.StockName.StockMarket == 5
                            && ((!bExistLast && pDataRead.TekDataPos > 0)
                            || (bExistLast && pDataRead.TekDataPos > 1) || (bFallCircle && pDataRead.TekDataPos == 0)))
                        pDataRead.TekDataPtr[iDataPos].StkVol /= 1000;
                    stTekStkData.StkVol = stTickMin.lVol[i];
                    // the bar buffer is full: continue from its start
                    if (!(pDataRead.TekDataPos < pDataRead.TekDataPtr.length)) {
                        pDataRead.TekDataPos = 0;
                        bFallCircle = true;
                    }
                    pDataRead.TekDataPtr[pDataRead.TekDataPos]
                            .setData(stTekStkData);
                    pDataRead.TekDataPos++;
                } else {
                    // Same slot after a bar has been written: the tick widens high and low and
                    // takes the close, and its volume is added.
                    if (bFirst) {
                        if (stTickMin.lHigh[i] == -2147483648L)
                            stTickMin.lHigh[i] = stTickMin.lPrice[i];
                        pDataRead.TekDataPtr[iDataPos].StkHigh = (int) Math
                                .max(pDataRead.TekDataPtr[iDataPos].StkHigh,
                                        stTickMin.lHigh[i]);
                        if (stTickMin.lLow[i] == -2147483648L)
                            stTickMin.lLow[i] = stTickMin.lPrice[i];
                        pDataRead.TekDataPtr[iDataPos].StkLow = (int) Math
                                .min(pDataRead.TekDataPtr[iDataPos].StkLow,
                                        stTickMin.lLow[i]);
                        pDataRead.TekDataPtr[iDataPos].StkClose = (int) stTickMin.lPrice[i];
                        pDataRead.TekDataPtr[iDataPos].StkVol += stTickMin.lVol[i];
                        continue;
                    }
                    // Same slot before any write: the tick's values replace the seeded bar.
                    stTekStkData.StkHour = (byte) (wMinute / 60);
                    stTekStkData.StkMin = (byte) (wMinute % 60);
                    if (stTickMin.lOpen[i] == -2147483648L)
                        stTickMin.lOpen[i] = stTickMin.lPrice[i];
                    stTekStkData.StkOpen = (int) stTickMin.lOpen[i];
                    if (stTickMin.lHigh[i] == -2147483648L)
                        stTickMin.lHigh[i] = stTickMin.lPrice[i];
                    stTekStkData.StkHigh = (int) stTickMin.lHigh[i];
                    if (stTickMin.lLow[i] == -2147483648L)
                        stTickMin.lLow[i] = stTickMin.lPrice[i];
                    stTekStkData.StkLow = (int) stTickMin.lLow[i];
                    stTekStkData.StkClose = (int) stTickMin.lPrice[i];
                    stTekStkData.StkVol = stTickMin.lVol[i];
                    pDataRead.TekDataPtr[iDataPos]
                            .setData(stTekStkData);
                }
                bFirst = true;
            }
        }
        int iDataPos = pDataRead.TekDataPos - 1;
        if (bFallCircle && pDataRead.TekDataPos == 0)
            iDataPos = pDataRead.TekDataPtr.length - 1;
        if (stInfo.ServiceID == 1
                && stInfo.StockName.StockMarket == 5
                && ((!bExistLast && pDataRead.TekDataPos > 0)
                || (bExistLast && pDataRead.TekDataPos > 1) || (bFallCircle && pDataRead.TekDataPos == 0)))
            pDataRead.TekDataPtr[iDataPos].StkVol /= 1000;
        // After a wrap the whole array is in use, and it is sorted oldest first by date and time.
        if (bFallCircle) {
            pDataRead.TekDataPos = (short) pDataRead.TekDataPtr.length;

            CompTekDate comp = new CompTekDate(true, true);
            Arrays.sort(pDataRead.TekDataPtr, comp);
        }
        // Index stocks of service id 1 get their volume rounded to hundreds, for example (1234 +
        // 50) / 100 = 12, skipping slot 0 when it held a continued bar.
        if (stInfo.ServiceID == 1
                && stInfo.StockName.StockAttrib == 2
                && pDataRead.TekDataPos > 0) {
            int iRecCount = pDataRead.TekDataPos + (bExistLast ? 1 : 0);
            for (int i = 0; i < iRecCount; i++) {
                if (bExistLast && i == 0)
                    continue;

                pDataRead.TekDataPtr[i].StkVol += 50;
                pDataRead.TekDataPtr[i].StkVol /= 100;
            }
        }
        return pDataRead.TekDataPos > 0;
    }


     // Builds the minute bars of the current trading day from the tick table and appends them to stk.
     private boolean fillMinuteBars(TEK_STK_DATA_READ_ALL stk, STOCK_NAME_INFO snInfo)
     {
        if(debug) Log.e(logTag, "GetRealTimeMinDataAndCountAll");
        int TradDate=0;
        byte byService = TechService2Service(stk.byService);
        TradDate = client.GetOpenDate(TechService2Service(stk.byService), stk.TekDataSeq);
        if(TradDate==0) TradDate = client.GetTradeDate(TechService2Service(stk.byService), stk.TekDataSeq);
        boolean haveTodayBars=false;
        // haveTodayBars is true when the single seed bar is dated before the open date; the final
        // volume scaling then skips that bar.
        if((stk.TekDataPos==1)&&(mGET_DATE(stk.TekDataPtr.get(0))<TradDate)) haveTodayBars=true;
        STOCK_TIME_DATA time_pare = new STOCK_TIME_DATA();
        time_pare.ServiceID = byService;
        time_pare.StkSeq = stk.TekDataSeq;
        client.GetMarketTime(time_pare);
        // No AM session length means no bars.
        if(time_pare.StkAMDealTime==0) return false;

        STOCK_TIME_DATA time_pare2 = null;
        if (stk.byService == 30 || stk.byService ==17 || stk.byService == 18 ) {//usa time / usa future match
            time_pare2 = new STOCK_TIME_DATA();
            time_pare2.ServiceID = byService;
            time_pare2.StkSeq = stk.TekDataSeq;
            client.GetUSMarketTime(time_pare2);
        }

        // The AM start is aligned down to a bar boundary as in GetRealTimeMinDataAndCount. For
        // service 29, and for service-16 index stocks whose start is not minute 540, the start is
        // only logged and left unaligned.
        int starttime = time_pare.StkAMStartTime;
        if((starttime>0)&&(starttime%stk.TekMinute>0))
        {
            if(stk.byService==29) KernelLog.d(getClass().getSimpleName(), "\u671f\u8ca8\u4e0d\u6574\u4f75\u958b\u76e4\u6642\u9593");
            else if((stk.byService==16)&&(snInfo.StockName.StockAttrib==2)&&(starttime!=540)) KernelLog.d(getClass().getSimpleName(), "\u53f0\u76e4\u6307\u6578\u958b\u76e4\u6642\u9593\u4e0d\u70ba 9:00\u5206\u6790\u4e0d\u6574\u4f75\u958b\u76e4\u6642\u9593");
            else for(starttime = (short)(time_pare.StkAMStartTime - stk.TekMinute); (starttime % stk.TekMinute) > 0; starttime = (short)(starttime + 5));
        }

        // start time of the last bar of the AM session and of the PM session
        short endAPM;
        short endPM;
        boolean hasPMSession;
        // Service 17 counts bars from the US AM start. 60-minute bars run to the end of the US PM
        // session with no separate PM bar. Other widths get endAPM and endPM, the last bar starts
        // of each session, counted on from the same base.
        if(stk.byService == 17){// usa future new style
            short base = time_pare2.StkAMStartTime;
            if(stk.TekMinute ==60){
                endAPM=0;
                int count=0;
                while((stk.TekMinute+endAPM)<=(time_pare2.StkPMStartTime + time_pare2.StkPMDealTime - 1)){
                    endAPM=(short)(stk.TekMinute*count +base);
                    count++;
                }
                hasPMSession = false;
                endPM = 0;
            }else {
                endAPM=0;
                int count=0;
                while((stk.TekMinute+endAPM)<=(time_pare2.StkAMStartTime + time_pare2.StkAMDealTime - 1)){
                    endAPM=(short)(stk.TekMinute*count +base);
                    count++;
                }
                endPM=0;
                while((stk.TekMinute+endPM)<=(time_pare2.StkPMStartTime + time_pare2.StkPMDealTime - 1)){
                    endPM=(short)(stk.TekMinute*count +base);
                    count++;
                }
                hasPMSession = true;
            }
            starttime = base;
        }else {
            // Other services: endAPM is the last AM bar start, computed as in
            // GetRealTimeMinDataAndCount; US stocks of services 30 and 18 use the US AM times.
            if((stk.byService == 30)||(stk.byService == 18)){// USA stock
                starttime = time_pare2.StkAMStartTime;
                int timehm=time_pare2.StkAMStartTime + time_pare2.StkAMDealTime - 1;
                timehm=(stk.TekMinute==1)?(timehm+1):timehm;
                endAPM=0;
                int count=0;
                while((stk.TekMinute+endAPM)< timehm){
                    endAPM=(short)((time_pare2.StkAMStartTime)+stk.TekMinute*count);
                    count++;
                }
            }else{
                int timehm=time_pare.StkAMStartTime + time_pare.StkAMDealTime - 1;
                timehm=(stk.TekMinute==1)?(timehm+1):timehm;
                endAPM=0;
                int count=0;
                while((stk.TekMinute+endAPM)< timehm){
                    endAPM=(short)((time_pare.StkAMStartTime)+stk.TekMinute*count);
                    count++;
                }
            }
            hasPMSession = false;
            endPM = 0;
        }

        boolean normalformat;
        if(stk.byService!=17){
            if((time_pare.StkAMStartTime+time_pare.StkAMDealTime)>1440){
                //UE24 format endTime > 24*60
                if (endAPM>=1440) endAPM%=1440;
                endAPM = (stk.TekMinute!=5&& stk.TekMinute!=1)? (short)(endAPM-(endAPM % stk.TekMinute)) : endAPM;
                normalformat =true;
            }else {
                normalformat = false;
            }
            // A PM session in either time record sets hasPMSession and yields endPM, the last PM
            // bar start; a record without PM times takes them from the US record.
            if((time_pare.StkPMStartTime>0)||(time_pare2!=null && time_pare2.StkPMStartTime>0)){
                //if exchange without AMtime
                starttime = (starttime==0 && time_pare2!=null)? time_pare2.StkAMStartTime: starttime;
                if(time_pare.StkPMStartTime<=0 && time_pare2!=null){ //期貨
                    time_pare.StkPMStartTime=time_pare2.StkPMStartTime;
                    time_pare.StkPMDealTime=time_pare2.StkPMDealTime;
                }
                int count=0;
                endPM=0;
                while((stk.TekMinute+endPM)<(time_pare.StkPMStartTime + time_pare.StkPMDealTime - 1)){
                    endPM=(short)((time_pare.StkPMStartTime)+stk.TekMinute*count);
                    count++;
                }
                hasPMSession = true;
            }else {
                hasPMSession = false;
            }
        }else {
            normalformat = false;
        }

        STOCK_TICK_MIN minData = new STOCK_TICK_MIN();
        minData.byServiceID =byService;
        minData.Mode =1;
        minData.wInternalID =stk.TekDataSeq;
        minData.nStartIndex = 0;
        minData.nEndIndex = 1500;
        if(byService==2){
            if(stk.OptionType==1)minData.Mode=0x43;
            else if(stk.OptionType==2)minData.Mode=0x50;
        }

        client.GetTick(minData);
        if (0>=minData.nCount) return false;

        // false until a tick of this table has been written, so the first one replaces the last old bar
        boolean appended = stk.TekDataPos<=0;
        boolean crossDay = false;
        int lastYMD = 0;
        int curYMD = 0;
        boolean isSpread = snInfo.StockName.FutureSpread==true?true:false;
        // The tick loop works as in GetRealTimeMinDataAndCount: ticks with missing or zero fields
        // are skipped, minutes are placed on bar boundaries and clamped to the session ends, and
        // bars past midnight move to the next day.
        for(int i=0; i<minData.nCount; i++) {
            if((isSpread==true)&&((minData.lOpen[i]==Integer.MIN_VALUE)||(minData.lHigh[i]==Integer.MIN_VALUE)||(minData.lLow[i]==Integer.MIN_VALUE)||(minData.lPrice[i]==Integer.MIN_VALUE))) continue; //issue spreadBar
            if((minData.lOpen[i]==Integer.MIN_VALUE)||(minData.lHigh[i]==Integer.MIN_VALUE)||(minData.lLow[i]==Integer.MIN_VALUE)||(minData.lPrice[i]==Integer.MIN_VALUE)||(minData.lOpen[i]==0)||(minData.lHigh[i]==0)||(minData.lLow[i]==0)||(minData.lPrice[i]==0)) continue;

            TEK_STK_DATA cellbuf = new TEK_STK_DATA();
            short min = (short)(minData.wTime[i]+ time_pare.StkAMStartTime);
            cellbuf.StkYear =(byte) (TradDate / 10000 - 1989);
            cellbuf.StkMonth =(byte)(TradDate%10000/100);
            cellbuf.StkDay = (byte)(TradDate%100);
            if(!hasPMSession && !normalformat){
                if(stk.byService==17) {
                    min= (short)((short)((min-starttime)/stk.TekMinute)*stk.TekMinute + starttime);
                    if(min>=(time_pare2.StkPMStartTime + time_pare2.StkPMDealTime-1)) min=endAPM;
                }else {
                    min= (short)((short)((min-starttime)/stk.TekMinute)*stk.TekMinute + starttime);
                    if(min>=(time_pare.StkAMStartTime + time_pare.StkAMDealTime-1)) min=endAPM;
                }
            }else if(!hasPMSession){//normal format
                short barIndex;
                short barWidth;
                if(stk.TekMinute!=1 && stk.TekMinute!=5){
                    int offset = time_pare.StkAMStartTime % stk.TekMinute;
                    barIndex = (short)((min-(time_pare.StkAMStartTime-offset))/stk.TekMinute);
                    barWidth = stk.TekMinute;
                }else {
                    barIndex = (short)((min-starttime)/stk.TekMinute);
                    barWidth = stk.TekMinute;
                }
                min = (short)(barIndex*barWidth + starttime);
                if(min>=1440){
                    // bar belongs to the next day
                    min = (short)(min%1440);
                    if(min>endAPM) min = endAPM;
                    lastYMD = DateConvert.DaysToDate(DateConvert.DateToDays(TradDate) + 1);
                    cellbuf.StkYear =(byte) (lastYMD / 10000 - 1989);
                    cellbuf.StkMonth =(byte)(lastYMD%10000/100);
                    cellbuf.StkDay = (byte)(lastYMD%100);
                    crossDay = true;
                }
            }else {//format from AM time to PM time or exchange without AM time
                min= (short)((short)((min-starttime)/stk.TekMinute)*stk.TekMinute + starttime);
                if((time_pare.StkPMStartTime==0)&&(time_pare2!=null)){
                    if(min<(time_pare2.StkPMStartTime + time_pare2.StkPMDealTime-1)){
                        if((min>=(time_pare2.StkAMStartTime + time_pare2.StkAMDealTime-1))&&(min< (time_pare2.StkPMStartTime-stk.TekMinute ))){
                            min = endAPM;
                        }else if((min>=(time_pare2.StkPMStartTime-stk.TekMinute))&&(min< time_pare2.StkPMStartTime)){
                            min = time_pare2.StkPMStartTime;
                        }
                    }else if((stk.byService==17)&&(stk.TekMinute!=60)) min= (short)(time_pare2.StkPMStartTime + time_pare2.StkPMDealTime-1);
                    else min = endPM;
                }else if(min<(time_pare.StkPMStartTime + time_pare.StkPMDealTime-1)){
                    if((min>=(time_pare.StkAMStartTime + time_pare.StkAMDealTime-1))&&(min<time_pare.StkPMStartTime)) min = endAPM;
                }else {
                    min = endPM;
                }
            }

            if(min<starttime && !crossDay) min= (short)starttime;

            // Ticks older than the last held bar are dropped.
            if(stk.TekDataPos>0){
                lastYMD = mGET_DATE(stk.TekDataPtr.get(stk.TekDataPos-1));
                curYMD = mGET_DATE(cellbuf);
                if(lastYMD>curYMD) continue;
                if((lastYMD==curYMD)&&((stk.TekDataPtr.get(stk.TekDataPos-1).StkHour*60+stk.TekDataPtr.get(stk.TekDataPos-1).StkMin)>min)) continue;
            }
            if(stk.TekDataPos == 0) {
                cellbuf.StkHour = (byte)(min / 60);
                cellbuf.StkMin = (byte)(min % 60);
                if(minData.lOpen[i]==Integer.MIN_VALUE) minData.lOpen[i] = minData.lPrice[i];
                cellbuf.StkOpen = (int) minData.lOpen[i];
                if(minData.lHigh[i]==Integer.MIN_VALUE) minData.lHigh[i] = minData.lPrice[i];
                cellbuf.StkHigh = (int) minData.lHigh[i];
                if(minData.lLow[i]==Integer.MIN_VALUE) minData.lLow[i] = minData.lPrice[i];
                cellbuf.StkLow = (int) minData.lLow[i];
                cellbuf.StkClose = (int) minData.lPrice[i];
                cellbuf.StkVol = (int) minData.lVol[i];
                stk.TekDataPtr.add(cellbuf);
                stk.TekDataPos ++;
            } else {
                int sIn = stk.TekDataPos-1;
                short temptime = (short) (stk.TekDataPtr.get(sIn).StkHour*60 + stk.TekDataPtr.get(sIn).StkMin);
                // Same day and same slot (minute / width): the tick is merged into the last bar
                // once appended is true; otherwise it replaces the seed bar.
                if(  (lastYMD == curYMD) && ( (min/stk.TekMinute) == (temptime/stk.TekMinute))  ){
                    if(appended) {
                        // same bar: merge the tick into the last bar
                        if(minData.lHigh[i]==Integer.MIN_VALUE) minData.lHigh[i] = minData.lPrice[i];
                        stk.TekDataPtr.get(sIn).StkHigh = (int) Math.max(stk.TekDataPtr.get(sIn).StkHigh, minData.lHigh[i]);
                        if(minData.lLow[i]==Integer.MIN_VALUE) minData.lLow[i] = minData.lPrice[i];
                        stk.TekDataPtr.get(sIn).StkLow = (int) Math.min(stk.TekDataPtr.get(sIn).StkLow, minData.lLow[i]);
                        stk.TekDataPtr.get(sIn).StkClose = (int) minData.lPrice[i];
                        stk.TekDataPtr.get(sIn).StkVol += minData.lVol[i];
                        continue;
                    }
                    cellbuf.StkHour = (byte)(min / 60);
                    cellbuf.StkMin = (byte)(min % 60);
                    if(minData.lOpen[i]==Integer.MIN_VALUE) minData.lOpen[i] = minData.lPrice[i];
                    cellbuf.StkOpen = (int) minData.lOpen[i];
                    if(minData.lHigh[i]==Integer.MIN_VALUE) minData.lHigh[i] = minData.lPrice[i];
                    cellbuf.StkHigh = (int) minData.lHigh[i];
                    if(minData.lLow[i]==Integer.MIN_VALUE) minData.lLow[i] = minData.lPrice[i];
                    cellbuf.StkLow = (int) minData.lLow[i];
                    cellbuf.StkClose = (int) minData.lPrice[i];
                    cellbuf.StkVol = (int) minData.lVol[i];
                    stk.TekDataPtr.get(sIn).setData(cellbuf);
                } else {
                    cellbuf.StkHour = (byte) (min / 60);
                    cellbuf.StkMin = (byte) (min % 60);
                    if(minData.lOpen[i]==Integer.MIN_VALUE) {
                        if(stk.TekDataPos>0){
                            minData.lOpen[i] = stk.TekDataPtr.get(sIn).StkClose;
                        }else minData.lOpen[i] = minData.lPrice[i];
                    }
                    cellbuf.StkOpen = (int) minData.lOpen[i];
                    if(minData.lHigh[i]==Integer.MIN_VALUE) minData.lHigh[i] = minData.lPrice[i];
                    cellbuf.StkHigh = (int) minData.lHigh[i];
                    if(minData.lLow[i]==Integer.MIN_VALUE) minData.lLow[i] = minData.lPrice[i];
                    cellbuf.StkLow = (int) minData.lLow[i];
                    if(cellbuf.StkOpen>cellbuf.StkHigh) cellbuf.StkOpen = cellbuf.StkHigh;
                    else if(cellbuf.StkOpen<cellbuf.StkLow) cellbuf.StkOpen = cellbuf.StkLow;
                    cellbuf.StkClose = (int) minData.lPrice[i];
                    cellbuf.StkVol = minData.lVol[i];

                    stk.TekDataPtr.add(cellbuf);
                    stk.TekDataPos ++;
                }
                appended = true;
            }
        }

        // Service id 1: index stocks (StockAttrib 2) get their volume rounded to hundreds, and
        // market 5 stocks have it divided by 1000, for every bar except a skipped seed.
        if((stk.TekDataPos>0)&&(snInfo.ServiceID==1)&&((snInfo.StockName.StockAttrib==2)||(snInfo.StockName.StockMarket==5))){
            short posCount = stk.TekDataPos;
            for(int i=0;i<posCount;i++) {
                if(haveTodayBars&&i==0 ) continue;
                if(snInfo.StockName.StockAttrib==2){
                    stk.TekDataPtr.get(i).StkVol+=50;
                    stk.TekDataPtr.get(i).StkVol/=100;
                }else {
                    stk.TekDataPtr.get(i).StkVol/=1000;
                }
            }
        }
        return stk.TekDataPos>0;
     }

	
	/**
	 * Builds today's daily record from the live quote into pData.TekDataPtr[0], and sometimes [1],
	 * and returns whether a record was made. With merged AM/PM sessions the paired session's quote
	 * is read too. Sessions that share a trade date, or that lack a usable pair, become one record
	 * combining both; otherwise two records are made and sorted oldest first. Fields equal to
	 * -2147483648 (Integer.MIN_VALUE) carry no data, and zero prices (except for spreads) or
	 * sequence 0 give false.
	 */
	private boolean fillRealTimeDayData(TEK_STK_DATA_READ pData, STOCK_NAME_INFO stockNameInfo) {
		int tdate	= 0;
		int pmtdate = 0;
		STOCK_DATA realTimeData;
		realTimeData = new STOCK_DATA();
		STOCK_DATA pmrealTimeData;
		pmrealTimeData = null;
		
		if (debug) Log.e(logTag, "GetRealTimeDayDataAndCount");
		
		tdate = client.GetTradeDate(TechService2Service(pData.byService), pData.TekDataSeq);
		realTimeData.ServiceID	= TechService2Service(pData.byService);
		realTimeData.StkSeq		= pData.TekDataSeq;
        // All InfoFlag and update bits are requested; for mapped service 2 the two option-side
        // bits are cleared and one of them is set from OptionType 1 or 2.
        realTimeData.InfoFlag = -1L;
        realTimeData.lUpdateQueryFg = -1L;
		if (realTimeData.ServiceID == 2) {
			realTimeData.InfoFlag &= ~0x60000000L;
			if (pData.OptionType == 1) { 
				realTimeData.InfoFlag |= 0x20000000L; 
			} else if (pData.OptionType == 2) {
				realTimeData.InfoFlag |= 0x40000000L; 
			}
		}
		if (pData.IsMergePeriod) {
			if (stockNameInfo.StockName.AMPMFlag) {
				pmrealTimeData = new STOCK_DATA();
				pmrealTimeData.ServiceID = TechService2Service(pData.byService);
				pmrealTimeData.StkSeq	 = pData.TekDataSeq;
				pmrealTimeData.InfoFlag = -1L;
				pmrealTimeData.lUpdateQueryFg = -1L;
				if (pmrealTimeData.ServiceID == 2) {
					pmrealTimeData.InfoFlag &= ~0x60000000L;
					if (pData.OptionType == 1) { 
						pmrealTimeData.InfoFlag |= 0x20000000L; 
					} else if (pData.OptionType == 2) {
						pmrealTimeData.InfoFlag |= 0x40000000L; 
					}
				}
				if (!stockNameInfo.StockName.FuturePMFlag) {
					// Without FuturePMFlag the second quote is the paired sequence's, with its own
					// trade date.
					pmrealTimeData.StkSeq = stockNameInfo.StockName.Seq;
					pmtdate = client.GetTradeDate(TechService2Service(pData.byService), stockNameInfo.StockName.Seq);
				} else {
					// the main record reads the paired session, so the two trade dates swap
					realTimeData.StkSeq = stockNameInfo.StockName.Seq;
					int othertdate = client.GetTradeDate(TechService2Service(pData.byService), stockNameInfo.StockName.Seq);
					pmtdate = tdate;
					tdate = othertdate;
				}
				
				client.GetStockData(pmrealTimeData);
				// -2147483648 marks a field without data
				if ((pmrealTimeData.Open == -2147483648L) || (pmrealTimeData.High == -2147483648L) 
					|| (pmrealTimeData.Low == -2147483648L) || (pmrealTimeData.Close == -2147483648L))  {
					pmrealTimeData = null;
					pmtdate = 0;
				}
			}
		}
		
		client.GetStockData(realTimeData);
		
		// Fails when the main quote lacks a field and the paired quote has no field at all.
		if (	(((realTimeData.Open		== -2147483648L)
				||(realTimeData.High		== -2147483648L)
				||(realTimeData.Low			== -2147483648L)
				||(realTimeData.Close		== -2147483648L))
			&&	!((pmrealTimeData != null)
				&&((pmrealTimeData.Open		!= -2147483648L)
				 ||(pmrealTimeData.High		!= -2147483648L) 
				 ||(pmrealTimeData.Low		!= -2147483648L) 
				 ||(pmrealTimeData.Close	!= -2147483648L))))
			) {
			return false;
		}  else if (((!stockNameInfo.StockName.FutureSpread)  
					&&  ((realTimeData.Open	  == 0)
					||	 (realTimeData.High	  == 0)
					||	 (realTimeData.Low	  == 0)
					||	 (realTimeData.Close  == 0)
					||	 ((pmrealTimeData != null)
					 	&&( (pmrealTimeData.Open  == 0)
					 	  ||(pmrealTimeData.High  == 0)
					 	  ||(pmrealTimeData.Low	  == 0)
					 	  ||(pmrealTimeData.Close == 0)))))
					 ||	 (pData.TekDataSeq == 0)) {
			StringBuilder sb = new StringBuilder();
			Formatter f = new Formatter(sb);
			f.format("GetRealTimeDayDataAndCount error: RealTimeData(%d, %d)=>%d,%d,%d,%d",
					pData.byService, 
					pData.TekDataSeq, 
					realTimeData.Open, realTimeData.High, realTimeData.Low, realTimeData.Close);
			f.close();
			Log.e(logTag, sb.toString());
			return false;
		}
		
		pData.TekDataPos = 0;
		pData.TekDataPtr[pData.TekDataPos].StkYear	= 
			(byte)((tdate / 10000) - 1989);
		pData.TekDataPtr[pData.TekDataPos].StkMonth	= 
			(byte)((tdate % 10000) / 100);
		pData.TekDataPtr[pData.TekDataPos].StkDay	= 
			(byte) (tdate % 100);
		pData.TekDataPtr[pData.TekDataPos].StkHour	= 0;
		pData.TekDataPtr[pData.TekDataPos].StkMin	= 0;
		
		if ((tdate == pmtdate) || (pmtdate == 0)) {
			// both sessions share one trade date: merge them into a single record
			if (pData.IsMergePeriod) {
				if (stockNameInfo.StockName.AMPMFlag) {
					pData.TekDataPtr[pData.TekDataPos].StkHour = 12;
				}
			}
			
			// The open comes from the paired quote when present, high and low are taken over both
			// quotes, and the close comes from the main quote; each falls back to the other quote.
			if ((pmrealTimeData != null) 
				&&(pmrealTimeData.Open != -2147483648L)) {
				pData.TekDataPtr[pData.TekDataPos].StkOpen	= (int)pmrealTimeData.Open;
			} else if (realTimeData.Open != -2147483648L) {
				pData.TekDataPtr[pData.TekDataPos].StkOpen	= (int)realTimeData.Open;
			} else {
				return false;
			}
			
			if ((pmrealTimeData != null)
				&&(pmrealTimeData.High  != -2147483648L)
				&&(realTimeData.High	!= -2147483648L)) {
				pData.TekDataPtr[pData.TekDataPos].StkHigh	= 
					(int)Math.max(realTimeData.High, pmrealTimeData.High);
			} else if ((pmrealTimeData != null)
					&&(pmrealTimeData.High  != -2147483648L)) {
				pData.TekDataPtr[pData.TekDataPos].StkHigh  = (int)pmrealTimeData.High;
			} else if ((realTimeData.High != -2147483648L)
					 &&((pmrealTimeData == null) 
					  ||(pmrealTimeData.High  == -2147483648L))) {
				pData.TekDataPtr[pData.TekDataPos].StkHigh = (int)realTimeData.High;
			} else {
				return false;
			}
			
			if ((pmrealTimeData != null)
				&&(pmrealTimeData.Low   != -2147483648L)
				&&(realTimeData.Low		!= -2147483648L)) {
				pData.TekDataPtr[pData.TekDataPos].StkLow	= 
					(int)Math.min(realTimeData.Low, pmrealTimeData.Low);
			} else if ((pmrealTimeData != null)
					&& (pmrealTimeData.Low  != -2147483648L)) {
				pData.TekDataPtr[pData.TekDataPos].StkLow	= (int)pmrealTimeData.Low;
			} else if ((realTimeData.Low != -2147483648L)
					 &&((pmrealTimeData == null)
					  ||(pmrealTimeData.Low   == -2147483648L))) {
				pData.TekDataPtr[pData.TekDataPos].StkLow	= (int)realTimeData.Low;
			} else {
				return false;
			}
			
			if (realTimeData.Close != -2147483648L) {
				pData.TekDataPtr[pData.TekDataPos].StkClose	= (int)realTimeData.Close;
			} else if (pmrealTimeData.Close != -2147483648L) {
				pData.TekDataPtr[pData.TekDataPos].StkClose	= (int)pmrealTimeData.Close;
			} else {
				return false;
			}
			
			if (realTimeData.VolTot == -2147483648L) {
				realTimeData.VolTot = 0;
			}
			
			// Volume scaling: service-id-1 index stocks divide by 100, market 5 stocks divide by
			// 1000, and StockAttrib 17 stocks multiply by 1000 when the main total is positive;
			// other stocks keep it as is. For example, an index total of 123456 gives 1234. The
			// paired total is scaled the same way and added.
			if ((stockNameInfo.ServiceID == 1) 
				&&(stockNameInfo.StockName.StockAttrib == 2)) {
				pData.TekDataPtr[pData.TekDataPos].StkVol = realTimeData.VolTot/100;
			} else if ((stockNameInfo.ServiceID == 1)
				     &&(stockNameInfo.StockName.StockMarket == 5)) {
				pData.TekDataPtr[pData.TekDataPos].StkVol = realTimeData.VolTot/1000;
			} else if ((realTimeData.VolTot > 0) && 
					(stockNameInfo.StockName.StockAttrib == 17)) {
				pData.TekDataPtr[pData.TekDataPos].StkVol = realTimeData.VolTot * 1000;
			} else {
				pData.TekDataPtr[pData.TekDataPos].StkVol = realTimeData.VolTot;
			}
			
			if (pmrealTimeData != null) {
				if ((stockNameInfo.ServiceID == 1) 
					&&(stockNameInfo.StockName.StockAttrib == 2)) {
					pData.TekDataPtr[pData.TekDataPos].StkVol += pmrealTimeData.VolTot/100;
				} else if ((stockNameInfo.ServiceID == 1)
					     &&(stockNameInfo.StockName.StockMarket == 5)) {
					pData.TekDataPtr[pData.TekDataPos].StkVol += pmrealTimeData.VolTot/1000;
				} else if ((realTimeData.VolTot > 0) && 
						(stockNameInfo.StockName.StockAttrib == 17)) {
					pData.TekDataPtr[pData.TekDataPos].StkVol += pmrealTimeData.VolTot * 1000;
				} else {
					pData.TekDataPtr[pData.TekDataPos].StkVol += pmrealTimeData.VolTot;
				}
			}
			pData.TekDataPos++;
			return true;
		}
		
		// Different trade dates and no usable main quote: the record is the paired session's,
		// under its own date.
		if (	((realTimeData.Open		== -2147483648L)
			  ||(realTimeData.High		== -2147483648L)
			  ||(realTimeData.Low		== -2147483648L)
			  ||(realTimeData.Close		== -2147483648L))  ) {
			if (pmrealTimeData == null) {
				pData.TekDataPos = 0;
				return false;
			}
			
			pData.TekDataPtr[pData.TekDataPos].StkYear	= 
				(byte)((pmtdate / 10000) - 1989);
			pData.TekDataPtr[pData.TekDataPos].StkMonth	= 
				(byte)((pmtdate % 10000) / 100);
			pData.TekDataPtr[pData.TekDataPos].StkDay	= 
				(byte) (pmtdate % 100);
			pData.TekDataPtr[pData.TekDataPos].StkHour	= 0;
			pData.TekDataPtr[pData.TekDataPos].StkMin	= 0;
			
			pData.TekDataPtr[pData.TekDataPos].StkOpen	= (int)pmrealTimeData.Open;
			pData.TekDataPtr[pData.TekDataPos].StkHigh	= (int)pmrealTimeData.High;
			pData.TekDataPtr[pData.TekDataPos].StkLow	= (int)pmrealTimeData.Low;
			pData.TekDataPtr[pData.TekDataPos].StkClose	= (int)pmrealTimeData.Close;
			
			if (realTimeData.VolTot == -2147483648L) {
				realTimeData.VolTot = 0;
				pmrealTimeData.VolTot = 0;
			}
			
			if ((stockNameInfo.ServiceID == 1) 
			  &&(stockNameInfo.StockName.StockAttrib == 2)) {
				pData.TekDataPtr[pData.TekDataPos].StkVol = pmrealTimeData.VolTot/100;
			} else if ((stockNameInfo.ServiceID == 1)
				     &&(stockNameInfo.StockName.StockMarket == 5)) {
				pData.TekDataPtr[pData.TekDataPos].StkVol = pmrealTimeData.VolTot/1000;
			} else if ((realTimeData.VolTot > 0) && 
					(stockNameInfo.StockName.StockAttrib == 17)) {
				pData.TekDataPtr[pData.TekDataPos].StkVol = pmrealTimeData.VolTot * 1000;
			} else {
				pData.TekDataPtr[pData.TekDataPos].StkVol = pmrealTimeData.VolTot;
			}
			pData.TekDataPos++;
		} else {
			// Otherwise the main quote is record 0 and the complete paired quote record 1, under
			// its own date, and both are sorted oldest first. pmrealTimeData cannot be null here,
			// because pmtdate is reset to 0 whenever the paired quote is dropped.
			if (pData.IsMergePeriod) {
				if (stockNameInfo.StockName.AMPMFlag) {
					pData.TekDataPtr[pData.TekDataPos].StkHour = 12;
				}
			}
				
			pData.TekDataPtr[pData.TekDataPos].StkOpen	= (int)realTimeData.Open;
			pData.TekDataPtr[pData.TekDataPos].StkHigh	= (int)realTimeData.High;
			pData.TekDataPtr[pData.TekDataPos].StkLow	= (int)realTimeData.Low;
			pData.TekDataPtr[pData.TekDataPos].StkClose	= (int)realTimeData.Close;

			if ((pmrealTimeData != null)
				&&(pmrealTimeData.Open	!= -2147483648L)
				&&(pmrealTimeData.High	!= -2147483648L)
				&&(pmrealTimeData.Low	!= -2147483648L)
				&&(pmrealTimeData.Close != -2147483648L)
				) {
				pData.TekDataPtr[pData.TekDataPos+1].StkYear	= 
					(byte)((pmtdate / 10000) - 1989);
				pData.TekDataPtr[pData.TekDataPos+1].StkMonth	= 
					(byte)((pmtdate % 10000) / 100);
				pData.TekDataPtr[pData.TekDataPos+1].StkDay	= 
					(byte) (pmtdate % 100);
				pData.TekDataPtr[pData.TekDataPos+1].StkHour	= 0;
				pData.TekDataPtr[pData.TekDataPos+1].StkMin	= 0;
				
				pData.TekDataPtr[pData.TekDataPos+1].StkOpen	= (int)pmrealTimeData.Open;
				pData.TekDataPtr[pData.TekDataPos+1].StkHigh	= (int)pmrealTimeData.High;
				pData.TekDataPtr[pData.TekDataPos+1].StkLow	= (int)pmrealTimeData.Low;
				pData.TekDataPtr[pData.TekDataPos+1].StkClose	= (int)pmrealTimeData.Close;
				pData.TekDataPos+=2;
			} else {
				pData.TekDataPos++;
			}

			if (realTimeData.VolTot == -2147483648L) {
				realTimeData.VolTot = 0;
				pmrealTimeData.VolTot = 0;
			}
			
			if ((stockNameInfo.ServiceID == 1) 
			  &&(stockNameInfo.StockName.StockAttrib == 2)) {
				// The volumes go into slots 0 and 1 before the sort, while slot 0 still holds the
				// main record.
				pData.TekDataPtr[0].StkVol = realTimeData.VolTot/100;
				pData.TekDataPtr[1].StkVol = pmrealTimeData.VolTot/100;
			} else if ((stockNameInfo.ServiceID == 1)
				     &&(stockNameInfo.StockName.StockMarket == 5)) {
				pData.TekDataPtr[0].StkVol = realTimeData.VolTot/1000;
				pData.TekDataPtr[1].StkVol = pmrealTimeData.VolTot/1000;
			} else if ((realTimeData.VolTot > 0) && 
					(stockNameInfo.StockName.StockAttrib == 17)) {
				pData.TekDataPtr[0].StkVol = realTimeData.VolTot * 1000;
				pData.TekDataPtr[1].StkVol = pmrealTimeData.VolTot * 1000;
			} else {
				pData.TekDataPtr[0].StkVol = realTimeData.VolTot;
				pData.TekDataPtr[1].StkVol = pmrealTimeData.VolTot;
			}

			if (pData.TekDataPos == 2) {
				CompTekDate comp = new CompTekDate(true, true);
				Arrays.sort(pData.TekDataPtr, comp);
			}
		}
		
		return true;
	}

	/**
	 * Converts a read's start and end dates into a range of day counts, where a days[0] of 0 means
	 * no start and a days[1] of -1 an open end. Minute reads (period 3) without dates cover up to
	 * today, and with explicit dates cover their days; other periods without dates end yesterday.
	 * An end after today is pulled back to today, or to one day later for service 19 when its AM
	 * session crosses midnight, and a start after the end is set to the end. For example, a daily
	 * read without dates on day 1000 gives [0, 999].
	 */
	public static void CheckReadStartAndEndDays(TEK_STK_DATA_READ pReadStruct, int date, int[] days, STOCK_TIME_DATA time_data) {
		int today = DateConvert.DateToDays(date);
        int adjust_day = 0;
        if (date == 0) {
            today = -1;
        }
        if (pReadStruct.byService == 19) {
            // 时间超过1440转变成下一天
        	if (time_data.StkAMStartTime + time_data.StkAMDealTime > 1440) {
        		adjust_day = 1;
        	}
        }
        
        if (pReadStruct.TekPeriod == 3) {
            //分时特殊处理
        	if (pReadStruct.TekDateStart == 0) {
        		if (pReadStruct.TekDateEnd == -1) {
                    //返回当前日的数据
        			if (adjust_day > 0) {
        				days[1] = today + 1;
        			} else {
        				days[1] = today;
        			}
                } else {
                    //返回确定日数据
                	days[1] = DateConvert.DateToDays(pReadStruct.TekDateEnd);
                }
        		days[0] = 0;
        	} else if (pReadStruct.TekDateEnd == -1) { //today
                days[0] = DateConvert.DateToDays(pReadStruct.TekDateStart);
                days[1] = -1;
            } else {
                days[0] = DateConvert.DateToDays(pReadStruct.TekDateStart);
                days[1] = DateConvert.DateToDays(pReadStruct.TekDateEnd);
            }
        } else {
            //非分时不返回当前日
        	if ((pReadStruct.TekDateStart == 0) && (pReadStruct.TekDateEnd == -1)) {
            	days[0] = 0;
            	days[1] = today - 1; //前一日的
            } else if (pReadStruct.TekDateStart == 0) {
            	days[0] = 0;
            	days[1] = DateConvert.DateToDays(pReadStruct.TekDateEnd);
            } else if (pReadStruct.TekDateEnd == -1) { //today
            	days[0] = DateConvert.DateToDays(pReadStruct.TekDateStart);
            	days[1] = -1;
            } else {
            	days[0] = DateConvert.DateToDays(pReadStruct.TekDateStart);
            	days[1] = DateConvert.DateToDays(pReadStruct.TekDateEnd);
            }
        }
        
        if (days[1] != -1) {
            // days[1]没有是-1的话才做判断处理，否则为今日数据，直接向下处理
            if ((today > 0) && (days[1] > today)) {
            	//结束日期不超过今日
            	if (adjust_day > 0) {
                	days[1] = today + 1;
                } else {
                    //普通今日数据
                	days[1] = today;
                }
            }
            
            if (days[0] > days[1]) {
            	days[0] = days[1];
            }
        }
	}

	/**
	 * Adds size bytes to checksum with byte wraparound, so a result of 0 means the bytes sum to a
	 * multiple of 256, as 200 and 56 do. A null array returns the seed unchanged.
	 */
	private byte sumBytes(byte[] bytes, int size, byte checksum) {
		if (bytes == null) {
			return checksum;
		}
		
		for (int i = 0; i < size; i++) {
			checksum += bytes[i];
		}
		return checksum;
	}

	/**
	 * Closes the file when it is present and only logs a failure, so that error paths can release
	 * the file and continue.
	 */
	private void closeQuietly(RandomAccessFile file) {
		if (file == null) {
			return;
		}
		try {
			file.close();
		} catch (IOException e) {
			Log.e(logTag, "close error:" + e.getMessage());
		}
	}

	/**
	 * Decodes little-endian 16-bit values; for example, the bytes 0x34 and 0x12 give 0x1234.
	 * Returns false and leaves shorts untouched unless bytes holds exactly two bytes per short.
	 */
	private boolean bytesToShorts(byte[] bytes, short[] shorts) {
		int bytesSize = bytes.length;
		int shortSize = shorts.length;
		if (bytesSize != shortSize * 2) {
			return false;
		}
		int j = 0;
		for (int i = 0; i < shorts.length; i++) {
			shorts[i] = (short) (((bytes[j + 1] & 0xff) << 8) + (bytes[j] & 0xff));
			j += 2;
		}

		return true;
	}
	
	/**
	 * Array version of the list search: the entries must be newest first, and the dates are
	 * divided by 1, 7 or 100 according to the period before comparing.
	 */
	private int findDateIndex(int date, TEK_STK_DATA_READ read) {
		int end = read.TekDataPos - 1;
		int start = 0;
		int index = -1;
		int divisor = 1;
		
		if (read.TekPeriod == 0) {
			divisor = 1;
		} else if (read.TekPeriod == 1) { 
			divisor = 7; 
		} else {
			divisor = 100;
		}
		
		date = date/divisor; 
		// binary search over entries ordered from newest to oldest
		while (start <= end) {
			int mid = (start+end)/2;
			int newDate = mGET_DATE(read.TekDataPtr[mid])/divisor;
			if (newDate == date) {
				index = mid;
				break;
			} else if (newDate > date) {
				start = mid+1;
			} else if (newDate < date) {
				end = mid-1;
			} 
		}
		return index;
	}

	/**
	 * Sends the supply for a whole-series read of one stock. The supply key is kept as in
	 * TekDataSupply but holds the tech service id, and hisSupplyCall skips the 3-second throttle.
	 * Day periods of mapped services 6, 2, 9, 10, 11, 3, 12 and 4 supply through
	 * TekDBFuture.SupplyAll; with merged sessions the paired sequence is also supplied, with its
	 * own trade date and offset 0. Other services send requestKLineAllByDate, and minute periods
	 * use supplyMin of TekFileMin or TekDBFuture.
	 */
	public boolean TekDataSupplyAll(byte service, short tekDataSeq, boolean isMergePeriod, 
			short tekPeriod, short minute, boolean hisSupplyCall, byte optionType, TEK_STK_YESTERDAY_READ pYData) {
		if (debug) Log.e(logTag, "TekDataSupplyAll");
		long now = 0;
		long exptime = 0; 
		int tradeDate = 0;
		boolean supplied = false;
		byte serviceId = 0;
		
		serviceId = TechService2Service(service);
		tradeDate = DateConvert.DateToDays(client.GetTradeDate(serviceId, tekDataSeq));
		
		if (state.service != service 
		  ||state.count   != tekDataSeq
		  ||state.period  != tekPeriod
		  ||state.minute  != minute 
		  ||state.mergePeriod  != isMergePeriod) {
			if (state.service != service 
			  || state.count  != tekDataSeq
			  || state.mergePeriod  != isMergePeriod) {
				state.service = service;
				state.count = tekDataSeq;
				state.mergePeriod = isMergePeriod;
				state.offset = 0;
			}
			state.period  = (byte)tekPeriod;
			state.timestamp = 0;
			state.minute  = (byte)minute;
		}
		
		/* all reduce sync data loading times to smoothen the UI */
        now = SystemClock.uptimeMillis();
        exptime = state.timestamp + 3000;
        if ((hisSupplyCall == false)
          &&(state.count   == tekDataSeq)
          &&(state.mergePeriod  == isMergePeriod)
          &&(exptime > now)
        	) {
        	KernelLog.e("DevUser", tekDataSeq+", Supply All Too fast");
           return false;
        }
        
        state.timestamp = now;
        if ((tekPeriod == 0)
          ||(tekPeriod == 1)
          ||(tekPeriod == 2)) {
        	STOCK_NAME_INFO  realStockNameInfo = new STOCK_NAME_INFO();
        	realStockNameInfo.ServiceID = serviceId;
        	realStockNameInfo.StockSeq  = tekDataSeq;
        	client.GetStkNameInfo(realStockNameInfo);
    		state.timestamp = SystemClock.uptimeMillis();
    		if ((serviceId == 6)
        	  ||(serviceId == 2)
        	  ||(serviceId == 9)
        	  ||(serviceId == 10)
        	  ||(serviceId == 11)
        	  ||(serviceId == 3)
        	  ||(serviceId == 12)
        	  ||(serviceId == 4)) {
        		TekDBFuture.getInstance().open();
    			TekDBFuture.getInstance().SupplyAll(service, tekDataSeq, tekPeriod, 
        				minute, realStockNameInfo, tradeDate, state.offset, optionType, pYData);
    			
    			/* load night data for merge mode */
    			if (isMergePeriod && (realStockNameInfo.StockName.AMPMFlag)) {
    				int dst = client.GetTradeDate(serviceId, realStockNameInfo.StockName.Seq);
        			if (dst > 0) {
        				int  ndate  = DateConvert.DateToDays(dst);
        				TEK_STK_YESTERDAY_READ pYData1 = new TEK_STK_YESTERDAY_READ();
        				pYData1.byService = service;
        				pYData1.iCount = 1;
        				pYData1.pYData[0].TekDataSeq = (short)realStockNameInfo.StockName.Seq;
        				pYData1.pYData[0].OptionType = optionType;
        				// false because TekDBFuture is already open here and must stay open for
        				// the second SupplyAll.
        				if (TekDataReadYDay(pYData1, false)) {
        					pYData1.bSupply = true;
        					TekDataReadYDay(pYData1, false);
        				}
        				TekDBFuture.getInstance().SupplyAll(service, (short)realStockNameInfo.StockName.Seq, 
        						tekPeriod, minute, realStockNameInfo, ndate, 0, optionType, pYData1);
    				}
    			}
    			TekDBFuture.getInstance().close();
        	} else {
    			TEK_STK_DATA_READ_ALL pData1;
    			pData1 = new TEK_STK_DATA_READ_ALL();
    			pData1.byService = service;
    			pData1.TekDataSeq = tekDataSeq;
    			pData1.OptionType = optionType;
    			pData1.IsMergePeriod = isMergePeriod;
    			pData1.TekPeriod  = tekPeriod;
    			pData1.TekMinute  = minute;
    			requestKLineAllByDate(pData1, realStockNameInfo, tradeDate, state.offset, pYData);
        	}
    		supplied = true;
        } else if (tekPeriod == 3) {
			TEK_STK_DATA_READ pread = new TEK_STK_DATA_READ();
			pread.byService   = service;
			pread.TekDataSeq  = tekDataSeq;
			pread.OptionType  = optionType;
			pread.IsMergePeriod = isMergePeriod;
			pread.TekPeriod   = tekPeriod;
			pread.TekDateEnd  = -1;

			pread.TekMinute   = minute;
						
			if ((serviceId != 6)
			  &&(serviceId != 2)
			  &&(serviceId != 9)
			  &&(serviceId != 10)
			  &&(serviceId != 11)
			  &&(serviceId != 3)
			  &&(serviceId != 12)
			  &&(serviceId != 4)) {
				STOCK_TIME_DATA pMarketTime = new STOCK_TIME_DATA();
				pMarketTime.ServiceID = TechService2Service(pread.byService);
				pMarketTime.StkSeq = pread.TekDataSeq;
				client.GetMarketTime(pMarketTime);
				TekFileMin.getInstance().open();
				supplied = TekFileMin.getInstance().supplyMin(pread, tradeDate, pYData, pMarketTime, client);
				TekFileMin.getInstance().close();
			} else {
				STOCK_NAME_INFO  pNameInfo2  = new STOCK_NAME_INFO();
				pNameInfo2.ServiceID = serviceId;
				pNameInfo2.StockSeq  = tekDataSeq;
				client.GetStkNameInfo(pNameInfo2);
				TekDBFuture.getInstance().open();
				supplied = TekDBFuture.getInstance().supplyMin(pread, pNameInfo2, tradeDate, pYData, false);
				
				if ((pread.IsMergePeriod)
				  &&(pNameInfo2.StockName.AMPMFlag)) {
					TEK_STK_DATA_READ pread1 = new TEK_STK_DATA_READ();
					pread1.byService = pread.byService;
					pread1.IsMergePeriod = pread.IsMergePeriod;
					pread1.OptionType = pread.OptionType;
					pread1.TekDataNum = pread.TekDataNum;
					pread1.TekDataPos = pread.TekDataPos;
					pread1.TekDataSeq = (short)pNameInfo2.StockName.Seq;
					pread1.TekDateEnd = pread.TekDateEnd;
					pread1.TekDateStart = pread.TekDateStart;
					pread1.TekMinEnd = pread.TekMinEnd;
					pread1.TekMinStart = pread.TekMinStart;
					pread1.TekMinute = pread.TekMinute;
					pread1.TekPeriod = pread.TekPeriod;
					pread1.TekPeriodEndOnly = pread.TekPeriodEndOnly;
					pread1.TekSupplyData = pread.TekSupplyData;
					pread1.TekWeightingData = pread.TekWeightingData;
					
					int tdate = client.GetTradeDate(serviceId, pread1.TekDataSeq);
					if (tdate > 0) {
						int ndate = DateConvert.DateToDays(tdate);
						TEK_STK_YESTERDAY_READ pYData1 = new TEK_STK_YESTERDAY_READ();
	    				pYData1.byService = service;
	    				pYData1.iCount = 1;
	    				pYData1.pYData[0].TekDataSeq = pread1.TekDataSeq;
	    				pYData1.pYData[0].OptionType = pread1.OptionType;
    					if (TekDataReadYDay(pYData1, false)) {
    						pYData1.bSupply = true;
    						TekDataReadYDay(pYData1, false);
	    				}
						supplied = TekDBFuture.getInstance().supplyMin(pread1, pNameInfo2, ndate, pYData1, true);
					}
				}
				
				TekDBFuture.getInstance().close();
			}
    	} else {
    		supplied = false;
    	}

    	return supplied;
	}

	/**
	 * Service 28 passes its own option type; every other service passes 1.
	 */
	public boolean TekDataSupplyAll(TEK_STK_DATA_READ_ALL pReadStruct, TEK_STK_YESTERDAY_READ pYData) {
		if (pReadStruct.byService == 28) {
			return TekDataSupplyAll(pReadStruct.byService, pReadStruct.TekDataSeq, pReadStruct.IsMergePeriod, 
					pReadStruct.TekPeriod, pReadStruct.TekMinute, false, pReadStruct.OptionType, pYData);
		} else {
			return TekDataSupplyAll(pReadStruct.byService, pReadStruct.TekDataSeq, pReadStruct.IsMergePeriod, 
				  pReadStruct.TekPeriod, pReadStruct.TekMinute, false, (byte)1, pYData);
		}
	}

	/**
	 * Sets the day-data supply limit in both databases; minute periods are ignored.
	 */
	public void TekDataSetSupplyLimit(TEK_STK_DATA_SUPPLY_LIMIT pSupplyMaxDays) {
		if (pSupplyMaxDays.TekPeriod == 3) {
			return;
		}
		
		TekDB.getInstance().setSupplyLimit(pSupplyMaxDays.limitDays);
		TekDBFuture.getInstance().setSupplyLimit(pSupplyMaxDays.limitDays);
	}
	
	/**
	 * Backward bound of the last minute request: stored per stock for the TekDBFuture group,
	 * otherwise state.offset when the supply key names this stock, and 0 in any other case.
	 */
	public int getLastRequestMinDate(byte service, short seq, byte optionType, int tekDate) {
		if ((service == 29)
		  ||(service == 28)
		  ||(service == 30)
		  ||(service == 17)
		  ||(service == 18)
		  ) {
			return TekDBFuture.getInstance().getLastRequestMinDate(service, seq, optionType);
		} else if (state.service == service 
			&& state.count == seq) {
			return state.offset;
		} else {
			return 0;
		}
	}

	/**
	 * Uses the trade date of mapped service 1, sequence 5, to let the minute store handle a change
	 * of day; nothing happens without that date.
	 */
	public void TekDataCheckMinOverDay()
	{
		int tdate = 0;
		byte serviceID = 1;
		int seq = 5;
		if (debug) Log.e(logTag, "TekDataCheckMinOverDay");
    	tdate = client.GetTradeDate(serviceID, seq);
    	if (tdate <= 0) {
    		return;
    	}
    	TekFileMin.getInstance().open();
    	TekFileMin.getInstance().checkOverDay(tdate);
    	TekFileMin.getInstance().close();
	}

    private int count = 0;
    private String dataPath;

    public void TekDataStockOnOffMarket(TEK_STK_CALLIN_ONOFF_MARKET arg0){
    }

    /**
     * Computes the 10-day average close and the average volume of up to 30 daily bars, starting
     * about one month before the trade date. Returns false with fewer than 10 bars, leaving
     * Integer.MIN_VALUE and 0 in place. The bars are newest first, so the first ten are the latest
     * ten.
     */
    public  boolean TekDataReadAtomAvg(TEK_STK_DATA_ATOM_PLUS read) {
        if(debug){
            Log.e(logTag, "TekDataReadAtomAvg");
        }

        read.avg10DayPrice = Integer.MIN_VALUE;
        read.avg1MonthVol = 0;

        STOCK_NAME_INFO info = new STOCK_NAME_INFO();
        info.ServiceID = TechService2Service(read.byService);
        info.StockSeq = read.stockSeq;
        client.GetStkNameInfo(info);

        int tradeDate = client.GetTradeDate(info.ServiceID, read.stockSeq);
        int dateEnd = DateConvert.DateToDays(tradeDate);
        // one month before the trade date
        int dateStart = tradeDate - 100;
        // A month of 0 after subtracting 100 means January, so the date steps back to December of
        // the previous year: YYYY01DD - 100 = YYYY00DD becomes (YYYY-1)12DD.
        if ((dateStart%10000)/100 < 1) {
            dateStart -= 10000;
            dateStart += 1200;
        }
        if (!DateConvert.IsDateValid(dateStart/10000, (dateStart%10000)/100, dateStart%100))
            dateStart = (tradeDate/100)*100 +1;    //月的第1天

        currentRead.initialize();
        currentRead.TekDataNum = 30;
        currentRead.TekDataPos = 0;
        currentRead.TekDataSeq = (short)read.stockSeq;
        currentRead.byService = read.byService;
        currentRead.OptionType = (byte)read.optionType;
        currentRead.TekPeriod = 0;
        currentRead.TekDateStart = dateStart;        // 成交日期起始
        currentRead.TekDateEnd = -1;        // 成交日期最後

        // these services are read from TekDBFuture
        if (read.byService == 29 ||
                read.byService == 28 ||
                read.byService == 30 ||
                read.byService == 17 ||
                read.byService == 18
                ){
            TekDBFuture.getInstance().open();
            TekDBFuture.getInstance().ReadData(currentRead, info);
            TekDBFuture.getInstance().close();
        }else{
                try {
                    readHisDay(currentRead, info, dateEnd);
                } catch (IOException e) {
                    Log.e(logTag, "TekDataReadHisDay error: " + e.toString());
                }

                TekDB.getInstance().open();
                TekDB.getInstance().readStkData(currentRead, info);
                TekDB.getInstance().close();
        }

        if (currentRead.TekDataPos < 10)
            return (false);

        // 計算平均值
        int wVol = 0;
        int wPrice = 0;

        for (int j=0;  j<currentRead.TekDataPos;  j++)
        {
            if (j < 10)
                wPrice += currentRead.TekDataPtr[j].StkClose;
            if (j == 9)
                read.avg10DayPrice  = wPrice / 10;
            wVol += currentRead.TekDataPtr[j].StkVol;
        }
        if (currentRead.TekDataPos > 0)
            read.avg1MonthVol  = wVol / currentRead.TekDataPos;

        return (true);
    }

    public  boolean TekDataReadCaptainAvg(TEK_STK_DATA_ATOM_PLUS read, int CaptainRead1, int CaptainRead2)
    {
        if(debug){
            Log.e(logTag, "TekDataReadAtomAvg");
        }

        int maxRead = ((CaptainRead1) > (CaptainRead2)) ? (CaptainRead1) : (CaptainRead2);
        read.avg10DayPrice = Integer.MIN_VALUE;
        read.avg1MonthVol = 0;

        STOCK_NAME_INFO info = new STOCK_NAME_INFO();
        info.ServiceID = TechService2Service(read.byService);
        info.StockSeq = read.stockSeq;
        client.GetStkNameInfo(info);

        int tradeDate = client.GetTradeDate(info.ServiceID, read.stockSeq);
        int dateEnd = DateConvert.DateToDays(tradeDate);
        int dateStart = tradeDate - 100;
        if ((dateStart%10000)/100 < 1) {
            dateStart -= 10000;
            dateStart += 1200;
        }
        if (!DateConvert.IsDateValid(dateStart/10000, (dateStart%10000)/100, dateStart%100))
            dateStart = (tradeDate/100)*100 +1;    //月的第1天

        currentRead.initialize();
        currentRead.TekDataNum = 30;
        currentRead.TekDataPos = 0;
        currentRead.TekDataSeq = (short)read.stockSeq;
        currentRead.byService = read.byService;
        currentRead.OptionType = (byte)read.optionType;
        currentRead.TekPeriod = 0;
        currentRead.TekDateStart = 0;        // 成交日期起始
        currentRead.TekDateEnd = -1;        // 成交日期最後

        // these services are read from TekDBFuture
        if (read.byService == 29 ||
                read.byService == 28 ||
                read.byService == 30 ||
                read.byService == 17 ||
                read.byService == 18
                ){
            TekDBFuture.getInstance().open();
            TekDBFuture.getInstance().ReadData(currentRead, info);
            TekDBFuture.getInstance().close();
        }else{
                try {
                    readHisDay(currentRead, info, dateEnd);
                } catch (IOException e) {
                    Log.e(logTag, "TekDataReadHisDay error: " + e.toString());
                }

                TekDB.getInstance().open();
                TekDB.getInstance().readStkData(currentRead, info);
                TekDB.getInstance().close();
        }
        if (currentRead.TekDataPos < maxRead)
            return (false);

        // 計算平均值
        int wVol = 0;
        int wPrice = 0;

        for (int j=0;  j<Math.min(maxRead, currentRead.TekDataPos); j++) {
            if (j < CaptainRead1) {
                wPrice += currentRead.TekDataPtr[j].StkClose;
            }
            if (j < CaptainRead2) {
                wVol += currentRead.TekDataPtr[j].StkVol;
            }
            if (j == (CaptainRead1-1))
                read.avg10DayPrice  = wPrice / CaptainRead1;
            if (j == (CaptainRead2-1))
                read.avg1MonthVol  = wVol / CaptainRead2;
        }
        return (true);
    }


    public  boolean TekDataReadAtomHighLow(TEK_STK_DATA_ATOM_PLUS read) {
        if (debug){
            Log.e(logTag, "TekDataReadAtomHighLow");
        }
        read.near52WeekHigh = Integer.MIN_VALUE;
        read.near52WeekLow = Integer.MIN_VALUE;

        STOCK_NAME_INFO info = new STOCK_NAME_INFO();
        info.ServiceID = TechService2Service(read.byService);
        info.StockSeq = read.stockSeq;
        client.GetStkNameInfo(info);

        int mTradDateVal = client.GetTradeDate(info.ServiceID, read.stockSeq);
        int mTechDateVal = DateConvert.DateToDays(mTradDateVal);

        currentRead.initialize();
        currentRead.TekDataNum = 52;
        currentRead.TekDataPos = 0;
        currentRead.TekDataSeq = (short)read.stockSeq;
        currentRead.byService = read.byService;
        currentRead.OptionType = (byte)read.optionType;
        currentRead.TekPeriod = 1;
        currentRead.TekDateStart = computeWeekStartDate();
        currentRead.TekDateEnd = -1;

        short mTradPos = 0;

        // these services are read from TekDBFuture
        if (read.byService == 29 ||
                read.byService == 28 ||
                read.byService == 30 ||
                read.byService == 17 ||
                read.byService == 18
                ){
            TekDBFuture.getInstance().open();
            TekDBFuture.getInstance().ReadData(currentRead, info);
            TekDBFuture.getInstance().close();
            mTradPos = currentRead.TekDataPos;
        }else{
                TekDB.getInstance().open();
                TekDB.getInstance().readStkData(currentRead, info);
                TekDB.getInstance().close();
                mTradPos = currentRead.TekDataPos;

                if(debug){
                    if( mTradPos > 0)
                        Log.e(logTag, String.format(Locale.TRADITIONAL_CHINESE, "After TekDataReadDay..TotalCnt=%d,B=%d,E=%d", mTradPos, mGET_DATE(currentRead.TekDataPtr[0]), mGET_DATE(currentRead.TekDataPtr[mTradPos-1])));
                }

                if(mTradPos < currentRead.TekDataNum){
                    try {
                        mTradPos = readHisDay(currentRead, info, mTechDateVal);
                    } catch (IOException e) {
                        Log.e(logTag, "TekDataReadHisDay error: " + e.toString());
                    }
                }else if(dataFile != null && mTradPos == currentRead.TekDataNum){
                    int[] dates = new int[2];
                    if(ReadHisBoundsDate(currentRead.TekDataSeq, currentRead.TekPeriod, dates)){
                        int dateEnd = mGET_DATE(currentRead.TekDataPtr[mTradPos-1]);
                        if(dates[0] >= dateEnd){
                            int dateStart = mGET_DATE(currentRead.TekDataPtr[0]);
                            if(dates[1] <= dateStart){
                                try {
                                    mTradPos = readHisDay(currentRead, info, mTechDateVal);
                                } catch (IOException e) {
                                    Log.e(logTag, "TekDataReadHisDay error: " + e.toString());
                                }
                            }
                        }
                    }
                }
       }

        if (mTradPos <= 0)
            return (false);

        // 計算最高最低價
        read.near52WeekHigh = 0;
        read.near52WeekLow = 999999;
        for (int j=0;  j<mTradPos;  j++)
        {
            if (currentRead.TekDataPtr[j].StkHigh  > read.near52WeekHigh)
                read.near52WeekHigh = currentRead.TekDataPtr[j].StkHigh;
            if (currentRead.TekDataPtr[j].StkLow  < read.near52WeekLow)
                read.near52WeekLow = currentRead.TekDataPtr[j].StkLow;
        }
        return (true);
    }

    private int computeWeekStartDate(){
        int dOfW;
        int mTradDateVal = 0;
        Calendar c = Calendar.getInstance();

        dOfW = c.get(Calendar.DAY_OF_WEEK);
        if (dOfW == Calendar.SUNDAY)
        {
            c.add(Calendar.DATE, 1);
            c.add(Calendar.WEEK_OF_YEAR, -52);
        }
        else if (dOfW == Calendar.MONDAY)
        {
            c.add(Calendar.WEEK_OF_YEAR, -52);
        }
        else{
            c.add(Calendar.DATE, -(dOfW -2));
            c.add(Calendar.WEEK_OF_YEAR, -51);
        }

        mTradDateVal = c.get(Calendar.YEAR)*10000 + (c.get(Calendar.MONTH)+1)*100 + c.get(Calendar.DAY_OF_MONTH);

        return mTradDateVal;
    }


    public boolean CheckNeedSupply(TEK_STK_YESTERDAY_READ YesTekData, int nYes, STOCK_NAME_INFO stk_name_info, int nReadPeriod){
        int iStockSeq = YesTekData.pYData[0].TekDataSeq;
        byte byService = YesTekData.byService;
        currentRead.initialize();
        currentRead.TekDataNum = 1;
        currentRead.TekDataPos = 0;
        currentRead.TekDataSeq = (short)iStockSeq;
        currentRead.byService = byService;
        currentRead.OptionType = YesTekData.pYData[0].OptionType;
        currentRead.TekPeriod = (short)nReadPeriod;
        currentRead.TekDateStart = 0;
        currentRead.TekDateEnd = -1;
        // these services are read from TekDBFuture
        if (currentRead.byService == 29 ||
                currentRead.byService == 28 ||
                currentRead.byService == 30 ||
                currentRead.byService == 17 ||
                currentRead.byService == 18
                ){
            TekDBFuture.getInstance().open();
            TekDBFuture.getInstance().ReadData(currentRead,stk_name_info);
            TekDBFuture.getInstance().close();
        }else{
                TekDB.getInstance().open();
                TekDB.getInstance().readStkData(currentRead,stk_name_info);
                TekDB.getInstance().close();
        }
        int dateEnd ;
        dateEnd = mGET_DATE(currentRead.TekDataPtr[0]);

        if (YesTekData.pYData[0].StkLastDate != dateEnd)
            return true;
        return false;
    }

    private void copyData(TEK_STK_DATA[] src, int iStart , TEK_STK_DATA[] des, int iDestStart,  int iLength){
        int iDes = iDestStart;
         for(int i=iStart; i<(iStart+iLength); i++){
             des[iDes].StkYear = src[i].StkYear;
             des[iDes].StkMonth = src[i].StkMonth;
             des[iDes].StkDay = src[i].StkDay;
             des[iDes].StkHour = src[i].StkHour;
             des[iDes].StkMin = src[i].StkMin;
             des[iDes].StkOpen = src[i].StkOpen;
             des[iDes].StkHigh = src[i].StkHigh;
             des[iDes].StkLow = src[i].StkLow;
             des[iDes].StkClose = src[i].StkClose;
             des[iDes].StkVol = src[i].StkVol;
             iDes ++;
         }
    }

    public static TEK_STK_DATA[] getCache(int startDate, int startTime,
                                          int endDate, int endTime){
        if(cachedReadAll == null) {
            KernelLog.e("DevUser", "技術分析: 要取得快取資料請先讀取全部(ReadAll)!!");
            return null;
        }

        ArrayList<TEK_STK_DATA> list = new ArrayList<TEK_STK_DATA>(cachedReadAll.TekDataPtr);
        if(list.size() > 0){
            Collections.sort(list, new CompTekDate(true, true));
        }else{
            return null;
        }

        boolean useTech = (cachedReadAll.TekPeriod < 0 ||
                cachedReadAll.TekPeriod > 2)? true : false;

        CompBinary comp = new CompBinary(useTech);
        TEK_STK_DATA sd = new TEK_STK_DATA();
        sd.StkYear = (byte)((startDate/10000) - 1989);
        sd.StkMonth = (byte)((startDate%10000)/100);
        sd.StkDay = (byte)(startDate%100);
        sd.StkHour = (byte)(startTime/100);
        sd.StkMin = (byte) (startTime%100);
        int startIndex = Collections.binarySearch(list, sd, comp);

        sd.StkYear = (byte)((endDate/10000) - 1989);
        sd.StkMonth = (byte)((endDate%10000)/100);
        sd.StkDay = (byte)(endDate%100);
        sd.StkHour = (byte)(endTime/100);
        sd.StkMin = (byte) (endTime%100);
        int endIndex = Collections.binarySearch(list, sd, comp);
        if(startIndex<0) startIndex = 0;
        if(endIndex <0 || endIndex>=list.size()) endIndex = list.size()-1;

        if(startIndex > endIndex) return null;

        ArrayList<TEK_STK_DATA> subs = new ArrayList<TEK_STK_DATA>( list.subList(startIndex, endIndex+1));
        return subs.toArray(new TEK_STK_DATA[subs.size()]);
    }

    public static class CompBinary implements Comparator<Object>{
    	boolean useTime = true;
        public CompBinary(boolean useTime){
        	this.useTime = useTime;
        }

        public int compare(Object s1, Object s2){
            TEK_STK_DATA sd1 = (TEK_STK_DATA)s1;
            TEK_STK_DATA sd2 = (TEK_STK_DATA)s2;
            int d1 = mGET_DATE(sd1);
            int d2 = mGET_DATE(sd2);
            int t1=0, t2=0;
            if(useTime){
            	t1 = sd1.StkHour*100+sd1.StkMin;
            	t2 = sd2.StkHour*100+sd2.StkMin;
            }
            if (d1 < d2)
                return -1;
            else if (d1 > d2)
                return 1;
            else if(t1 < t2){
            	return -1;
            }else if(t1 > t2){
            	return 1;
            }

            return 0;
        }
    }

    public static class CompTekDate implements Comparator<Object> {
        int sign = 1;  // +1: ascending
        boolean checkTime = false;

        public CompTekDate(boolean checkTime, boolean seen){
            sign = (seen)? +1 : -1;
            this.checkTime = checkTime;
        }
        void configure(boolean checkTime, boolean seen){
            sign = (seen)? +1 : -1;
            this.checkTime = checkTime;
        }
        public int compare(Object s1, Object s2) {
            TEK_STK_DATA sd1 = (TEK_STK_DATA)s1;
            TEK_STK_DATA sd2 = (TEK_STK_DATA)s2;
            int d1 = mGET_DATE(sd1);
            int d2 = mGET_DATE(sd2);
            if (d1==0 && d2== 0)
                return 0;
            if (d1==0)
                return 1;
            if (d2==0)
                return -1;
            if (d1 < d2)
                return -1*sign;
            if(d1> d2){
                return 1*sign;
            }
            if(!checkTime){
                return 0;
            }
            int t1 = sd1.StkHour*100 + sd1.StkMin;
            int t2 = sd2.StkHour*100 + sd2.StkMin;
            if(t1 < t2){
                return -1*sign;
            }else if(t1 > t2){
                return 1*sign;
            }
            return 0;
        }
    }

    public static byte TechService2Service(int service){
        switch(service){
            case 16:
                return 1;
            case 17:
                return 11;
            case 18:
                return 12;
            case 19:
                return 5;
            case 28:
                return 2;
            case 29:
                return 6;
            case 30:
                return 10;
            default:
                return 0;
        }
    }

    private short getServiceLimit(byte service){
        switch(service){
            case 16:
            case 17:
                return 32767;
            case 18:
                return 4000;
            case 19:
                return 4096;
            case 28:
                return 16384;
            case 29:
                return 32767;
            case 30:
                return 16384;
            default:
                return 0;
        }
    }
}
