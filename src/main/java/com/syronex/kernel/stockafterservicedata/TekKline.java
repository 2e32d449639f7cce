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

/**
 * Builds K-line reads for one client. Stored history is combined with real-time bars and dividend
 * adjustment factors.
 */
public class TekKline {

    private class SupplyState {
        byte type;
        byte subType;
        boolean flag;
        byte option;
        short seq;
        int date;
        long timestamp;
    }

    private static String logTag = "TekKline";
    private static String cachedText;
    private static TEK_STK_DATA_READ_ALL sharedReadAll;
    private static TEK_LINE_INFO sharedLineInfo;
    private static TEK_STK_DATA_READ sharedRead;
    private boolean debug = false;
    private StockAfterServiceDataClient client = null;
    private RandomAccessFile dataFile = null;
    private HIS_HEADER header = null;
    private short[] indexPositions = null;

	  private byte serviceType;
	  private short maxSerialNo;
	  private TEK_STK_DATA_READ currentRead = null;
	  private TEK_STK_DATA_READ_ALL allRead = null;
	  private double adjustFactor = 1.0;
	  private int counter = 0;
	  private SupplyState state = null;
	  private boolean dirty = true;
	  private int lastTradeDate = 0;
	  private String dataDir;

	  public TekKline(StockAfterServiceDataClient client) {
		this.client = client;
		
	    if(debug) Log.e(logTag, "TekKline constructor");
	    // mkdir creates only the last directory, so the files directory must already exist.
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
	   * A service with a zero serial limit is logged and left uninitialised. Otherwise the stores
	   * are set up and the service's minute data is cleared.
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
	    initStores();

	    TekFileMin.getInstance().open();
	    TekFileMin.getInstance().clearDataByService(serviceType);
	    TekFileMin.getInstance().close();
	  }




	  /**
	   * Fills pTekDataRead with up to TekDataNum bars and returns how many were read. Stored bars
	   * are merged with real-time ones and, when asked, dividend-adjusted. The output array must
	   * hold at least 720 entries, since indexes up to 719 are written.
	   */
	  public short TekDataRead(TEK_STK_DATA_READ pTekDataRead) {
	    short bPeriod = 0;
	    boolean bFutureAMPM = false;
	    boolean b = true;
	    int mCurrentTradeDate = 0;
	    byte bySrvID = 0;

	    bySrvID = TechService2Service(pTekDataRead.byService);
	    if(debug) Log.e(logTag, "TekDataRead(" + pTekDataRead.byService + "," + pTekDataRead.TekDataSeq + ")");
	    if(debug) Log.e(logTag, "Period=" + pTekDataRead.TekPeriod + ",Date=" + pTekDataRead.TekDateStart + "," + pTekDataRead.TekDateEnd);
	    short wPointNum = pTekDataRead.TekDataNum;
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

	    // These service IDs keep their line info in TekDBFuture, and all others in TekDB. The same
	    // ID list is repeated below and must stay in step.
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

	    // A missing or deleted stock, or a non-future stock whose stored code differs, has its
	    // cached data cleared. The method then returns 0 bars.
	    if(pStockNameInfo.StockName.StockName == null || pStockNameInfo.StockName.StockDel == 1) {
	      b = false;
	    } else if(bySrvID == 2 || bySrvID == 6 ||
	      bySrvID == 10 || bySrvID == 9 ||
	      bySrvID == 11 || bySrvID == 3 ||
	      bySrvID == 12 || bySrvID == 4) {
	      String currentCode = String.valueOf(pStockNameInfo.StockName.StockID);
	      // For future services, a code mismatch clears the whole future file but the read
	      // continues.
	      if(pLineInfo.StockID.compareTo(currentCode) != 0) {
	        TekDBFuture.getInstance().open();
	        TekDBFuture.getInstance().ClearFile();
	        TekDBFuture.getInstance().close();
	      }
	    } else {
	      // Service 16 is matched by StockID, and other services by StockName.
	      String currentCode = (pTekDataRead.byService == 16) 
	      		? String.valueOf(pStockNameInfo.StockName.StockID) : String.valueOf(pStockNameInfo.StockName.StockName);
	      if(pLineInfo.StockID.compareTo(currentCode) != 0)
	        b = false;
	    }
	    if(!b) {
	      clearStock(pTekDataRead.byService, pTekDataRead.TekDataSeq, pTekDataRead.OptionType);
	      clearOneStock(pTekDataRead.byService, pTekDataRead.TekDataSeq, pTekDataRead.OptionType);
	      return 0;
	    }


	    // Reset the caller's buffer so no bars from an earlier call survive.
	    pTekDataRead.TekDataPos = 0;
	    int ii = 0;
	    for(ii = 0; ii < pTekDataRead.TekDataPtr.length; ii++) {
	      pTekDataRead.TekDataPtr[ii].initialize();
	    }
	    bPeriod = pTekDataRead.TekPeriod;

	    // week/month built from daily data at the end
	    if(pTekDataRead.TekPeriodEndOnly
	      && (pTekDataRead.TekPeriod == 1 || pTekDataRead.TekPeriod == 2)) {
	      pTekDataRead.TekPeriod = 0;
	    }

	    if(bySrvID == 5) {
	      STOCK_TIME_DATA pTimeData = new STOCK_TIME_DATA();
	      pTimeData.ServiceID = bySrvID;
	      pTimeData.StkSeq = pTekDataRead.TekDataSeq;
	      client.GetMarketTime(pTimeData);
	      // bFutureAMPM is set only for service 5 when morning start plus morning deal time
	      // exceeds 1440. It disables the history short-circuit below.
	      if((pTimeData.StkAMStartTime + pTimeData.StkAMDealTime) > 1440) {
	        bFutureAMPM = true;
	      } else {
	        bFutureAMPM = false;
	      }
	    }

	    // Weight data for sequence 5 is read once per service. If storage has no daily bars for
	    // it, yesterday's data is fetched and supplied before it is stored.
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
	    // When the request starts on the current trade date, and the market is not one whose
	    // morning session wraps, no history is read. The result then comes only from real-time
	    // data.
	    if(!bFutureAMPM && mCurrentTradeDate == pTekDataRead.TekDateStart && mCurrentTradeDate != 0) {
	      pTekDataRead.TekDataPos = 0;
	    } else if(pTekDataRead.TekPeriod == 0 || pTekDataRead.TekPeriod == 1 || pTekDataRead.TekPeriod == 2) {
	      if(pTekDataRead.TekDataNum >= 1) {
	        iReadNum = (short) readDay(pTekDataRead, pStockNameInfo, iDate);
	      }
	    } else if(pTekDataRead.TekPeriod == 3 && pTekDataRead.TekDataNum >= 1) {
	      iReadNum = (short) readStockData(pTekDataRead, pStockNameInfo);
	    }

	    int iEndDate = 0;
	    if(pTekDataRead.TekDataPos > 0) {
	      // Slot 0 is treated as the newest bar. With no stored bars, iEndDate stays 0 and never
	      // equals a non-zero trade date.
	      iEndDate = mGET_DATE(pTekDataRead.TekDataPtr[0]);
	    }

	    // Supply real-time data only if all three groups hold. First, the stock is merged or
	    // session-split, the newest stored bar is not on the current trade date, or the service is
	    // 19. Second, the request is not an already-complete open-ended range. Third, the
	    // requested end date reaches the current trade date or beyond the newest stored bar.
	    if(((pTekDataRead.IsMergePeriod && pStockNameInfo.StockName.AMPMFlag) ||
	         mCurrentTradeDate != iEndDate ||
	         (pStockNameInfo.StockName.AMPMFlag && pStockNameInfo.StockName.FuturePMFlag) ||
	         (pTekDataRead.byService == 19))
	       && (pTekDataRead.TekDateStart == 0 || pTekDataRead.TekDateEnd != -1
	         || pTekDataRead.TekDataPos != pTekDataRead.TekDataNum)
	       && (pTekDataRead.TekDateEnd == -1 || mCurrentTradeDate <= pTekDataRead.TekDateEnd
	         || pTekDataRead.TekDateEnd > iEndDate
	         || (pStockNameInfo.StockName.FuturePMFlag && pStockNameInfo.StockName.AMPMFlag))) {

	      // currentRead is a member reused as scratch. Every step below re-initialises or
	      // overwrites it before use.
	      currentRead.initialize();
	      currentRead.TekDataSeq = pTekDataRead.TekDataSeq;
	      currentRead.byService = pTekDataRead.byService;
	      currentRead.OptionType = pTekDataRead.OptionType;
	      currentRead.IsMergePeriod = pTekDataRead.IsMergePeriod;
	      if(pTekDataRead.TekPeriod == 0
	        || pTekDataRead.TekPeriod == 1
	        || pTekDataRead.TekPeriod == 2) { // 日
	        currentRead.TekPeriod = 0;
	        boolean supply = true;
	        // A ranged, open-ended request that already holds 720 bars, whose oldest bar is still
	        // within TekDateStart, is full. In that case real-time supply is skipped.
	        if(pTekDataRead.TekDateStart != 0 && pTekDataRead.TekDateEnd == -1
	          && pTekDataRead.TekDataPos >= 720 && mGET_DATE(pTekDataRead.TekDataPtr[720-1]) >= pTekDataRead.TekDateStart) { // 補
	          supply = false;
	        }

	        // 得到現在時間的資料
	        if(supply && fillRealTimeDayData(currentRead, pStockNameInfo)) {
	          if(currentRead.TekDataPos == 1) { // 一筆資料
	            int iFirstDate = mGET_DATE(pTekDataRead.TekDataPtr[0]);
	            int iFirstRTDate = mGET_DATE(currentRead.TekDataPtr[0]);

	            if(iFirstRTDate <= pTekDataRead.TekDateEnd || pTekDataRead.TekDateEnd == -1) {
	              if(iFirstDate == iFirstRTDate) { // 同一天
	                // Same day with the session flag set: a real-time bar later in the day
	                // supplies the close, and an earlier one supplies the open. High and low widen
	                // and volume adds up. Integer.MIN_VALUE marks a missing value, and such values
	                // are not merged.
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
	                boolean bSamePeriod = false;
	                if(pTekDataRead.TekPeriod == 1) {
	                  int iDays1 = DateConvert.DateToDays(iFirstDate);
	                  int iDays2 = DateConvert.DateToDays(iFirstRTDate);
	                  // Weekly bucket is the day count divided by 7. Day counts 700 to 706 share
	                  // bucket 100, and 707 starts bucket 101.
	                  if(iDays2 /7 == iDays1 /7) {
	                    bSamePeriod = true;
	                  }
	                } else if(pTekDataRead.TekPeriod == 2) {
	                  // For yyyymmdd dates, dividing by 100 leaves yyyymm. Two dates are in the
	                  // same month when those match.
	                  if(iFirstRTDate /100 == iFirstDate /100) {
	                    bSamePeriod = true;
	                  }
	                }
	                if(bSamePeriod) { // 日K補到該週月K,取代之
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
	                  // If fewer than 720 bars are held, the new bar goes into the first free slot
	                  // and the count grows. When full, it overwrites the last slot and the count
	                  // stays at 720. The sort then moves the new bar into date order.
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

	            if(iSecondRTDate <= pTekDataRead.TekDateEnd || pTekDataRead.TekDateEnd == -1) {
	              // Re-read slot 0, because the first real-time bar may have been merged into it
	              // or sorted ahead of it above.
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
	        int iMinPos = 0;
	        // iMergeSeq ends up as whichever of this sequence and StockName.Seq has the earlier
	        // trade date. Ties go to StockName.Seq unless FuturePMFlag is set. This first pass
	        // merges the earlier session, and the pass below reads the other sequence.
	        if(pTekDataRead.IsMergePeriod && pStockNameInfo.StockName.AMPMFlag) {
	          // pick the merged sequence from the trade dates of both sessions
	          int iFirstTradeDate;
	          int iSecondTradeDate;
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
	          // A read that already has history starts at position 1, with slot 0 copied from the
	          // newest stored bar. Real-time bars are then gathered after that bar.
	          currentRead.TekDataPos = (short) ((pTekDataRead.TekDataPos > 0) ? 1 : 0);
	          currentRead.TekDataNum = 720;
	          currentRead.TekDateStart = pTekDataRead.TekDateStart;
	          currentRead.TekMinStart = pTekDataRead.TekMinStart;
	          // TekMinEnd of 0 means no end, which is expressed as TekDateEnd -1.
	          if(pTekDataRead.TekMinEnd == 0) {
	            currentRead.TekDateEnd = -1;
	          } else {
	            currentRead.TekDateEnd = pTekDataRead.TekDateEnd;
	          }
	          currentRead.TekMinEnd = pTekDataRead.TekMinEnd;
	          currentRead.TekDataPtr[0].setData(pTekDataRead.TekDataPtr[0]);
	          if(getRealTimeMinDataAndCount(currentRead, pStockNameInfo)) {
	            CompTekDate compTekDate = new CompTekDate(true, false);
	            java.util.Arrays.sort(currentRead.TekDataPtr, compTekDate);
	            normalizeMinuteData(currentRead);
	            // Merge only when the real-time data is newer than the newest stored bar. Times on
	            // the same date compare as hour*100+min, so 9:05 becomes 905.
	            if(mGET_DATE(pTekDataRead.TekDataPtr[0]) <= mGET_DATE(currentRead.TekDataPtr[0])
	                && (mGET_DATE(pTekDataRead.TekDataPtr[0]) != mGET_DATE(currentRead.TekDataPtr[0])
	                    || pTekDataRead.TekDataPtr[0].StkHour *100 + pTekDataRead.TekDataPtr[0].StkMin < 
	                    currentRead.TekDataPtr[0].StkHour *100 + currentRead.TekDataPtr[0].StkMin)) {
	              // Slot 0 of currentRead was seeded with the newest stored bar, so stored bars
	              // are taken from index 1 to avoid a duplicate. The real-time bars stay in front
	              // and the older stored bars follow them. The total is capped at 720. With 700
	              // stored and 30 real-time bars, 720-30-1+1 = 690 stored bars follow, giving 720.
	              // With 100 stored and 10 real-time bars, the result is 10+100-1 = 109.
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

	        // 得到即時資料
	        currentRead.initialize();
	        currentRead.byService = pTekDataRead.byService;
	        // If the first pass used this sequence, the second pass reads StockName.Seq. Otherwise
	        // it reads this sequence, so each session is read once.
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
	        if(getRealTimeMinDataAndCount(currentRead, pStockNameInfo)) {
	          CompTekDate compTekDate = new CompTekDate(true, false);
	          java.util.Arrays.sort(currentRead.TekDataPtr, compTekDate);
	          normalizeMinuteData(currentRead);
	          if(mGET_DATE(pTekDataRead.TekDataPtr[0]) <= mGET_DATE(currentRead.TekDataPtr[0])
	              && (mGET_DATE(pTekDataRead.TekDataPtr[0]) != mGET_DATE(currentRead.TekDataPtr[0])
	                 || (pTekDataRead.TekDataPtr[0].StkHour *100 + pTekDataRead.TekDataPtr[0].StkMin) <
	                 (currentRead.TekDataPtr[0].StkHour *100 + currentRead.TekDataPtr[0].StkMin))) {
	            // Same splice as the first pass: skip the stored bar that was already seeded into
	            // slot 0, put real-time bars first, then the older stored bars, capped at 720.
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

	    // Dividend adjustment runs only for weighting requests with a daily, weekly or monthly
	    // period.
	    if(!(!pTekDataRead.TekWeightingData ||
	         !(pTekDataRead.TekPeriod == 0 || pTekDataRead.TekPeriod == 1 || pTekDataRead.TekPeriod == 2))) {

	      KLINE_ENCODE_FACTOR pQTFactor = new KLINE_ENCODE_FACTOR();

	      TEK_DIV_ADJUST_READ pTekDivAdjustRead = new TEK_DIV_ADJUST_READ();
	      pTekDivAdjustRead.byService = pTekDataRead.byService;
	      pTekDivAdjustRead.TekDataSeq = pTekDataRead.TekDataSeq;
	      if(TekDataReadFactor(pTekDivAdjustRead)) {
	        if(pTekDataRead.TekSupplyData) {
	          pQTFactor.nID = pTekDataRead.TekDataSeq;
	          // Request further factors starting the day after the date in TekDivAdjustPtr[0].
	          // iRecords counts years inclusively: start year Y and trade year Y+2 give 3. Nothing
	          // is sent when the count is not positive.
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
	        if(pTekDivAdjustRead.TekDataNum > 0) {
	          boolean bFlag = false;
	          boolean bAdjusted = false;
	          double dblFactor = 1.0;
	          iEndDate = 0;
	          int iDivAdjustPos = pTekDivAdjustRead.TekDataNum;
	          // Walks the iReadNum bars, index 0 being the newest. Each factor dated after the bar
	          // is multiplied into dblFactor once, so every bar carries the product of all later
	          // factors.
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
	              // For week and month bars, bFlag is toggled when a factor date falls after the
	              // next (older) bar and no later than this bar. Such a bar is rebuilt from daily
	              // data below.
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

	            // Rebuild the flagged week or month bar from its daily bars, reading up to 31 of
	            // them. Days dated on or after the current factor date get dblFactor only. Earlier
	            // days also get that factor's own DirAdjuctFactor.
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
	                // iEndDate/100*100 zeroes the day of a yyyymmdd value. Adding 1 gives the
	                // first of the month, and adding the month's day count gives its last day.
	                int iMonthStart = iEndDate /100 *100;
	                currentRead.TekDateStart = iMonthStart+1;
	                int iDay = DateConvert.GetMaxMonthDay(iEndDate/10000, (iEndDate % 10000) /100, (iEndDate % 100));
	                currentRead.TekDateEnd = iMonthStart + iDay;
	              }
	              readDay(currentRead, pStockNameInfo, iDate);
	              if(currentRead.TekDataPos > 0) {
	                int iMax = 0;
	                // 99999 marks "no low found yet". It is checked before overwriting StkLow.
	                int iMin = 99999;
	                for(int iJ = 0; iJ < currentRead.TekDataPos; iJ++) {
	                  int nDate = mGET_DATE(currentRead.TekDataPtr[iJ]);
	                  if(pTekDataRead.TekPeriod == 2 && (nDate < currentRead.TekDateStart || nDate > currentRead.TekDateEnd)) {
	                    continue;
	                  }
	                  // Index 0 is the newest daily bar, so the rebuilt close comes from it. It is
	                  // applied only when the stored close exists and the daily close is positive.
	                  if(iJ == 0) { // 只補收盤給第一天
	                    if((pTekDataRead.TekDataPtr[iPos].StkClose != Integer.MIN_VALUE)
	                      && (currentRead.TekDataPtr[iJ].StkClose > 0)
	                      && (currentRead.TekDataPtr[iJ].StkClose != Integer.MIN_VALUE)) {
	                      pTekDataRead.TekDataPtr[iPos].StkClose = (int) (((double) currentRead.TekDataPtr[iJ].StkClose) * dblFactor);
	                    }
	                  }
	                  // The last daily bar processed supplies the open. It also writes the high
	                  // and low gathered from the earlier days, and ends the scan.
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
	                TEK_STK_YESTERDAY_READ pTekDataYesterdayRead = new TEK_STK_YESTERDAY_READ();
	                pTekDataYesterdayRead.byService = currentRead.byService;
	                pTekDataYesterdayRead.bSupply = true;
	                pTekDataYesterdayRead.pYData[0].TekDataSeq = currentRead.TekDataSeq;
	                TekDataReadYDay(pTekDataYesterdayRead);
	                supplyFromYesterday(currentRead, pStockNameInfo, iDate, 0, pTekDataYesterdayRead);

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

	    // Weekly or monthly bars were read as daily. Merge them now and restore the caller's
	    // period.
	    if(pTekDataRead.TekPeriodEndOnly
	        && (bPeriod == 1 || bPeriod == 2)) {
	      mergeToPeriod(pTekDataRead, bPeriod);
	      pTekDataRead.TekPeriod = bPeriod;
	    }

	    // Trim to the requested count. For an open-ended ranged read the newest entries are
	    // dropped, keeping the last wPointNum: with 730 held and 720 wanted, the copy starts at
	    // 10. Otherwise the first wPointNum are kept.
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
}
