package com.syronex.kernel.fundamentalservicedata;

import android.database.SQLException;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_BASEDATA;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_BASEDATA_M568;
import com.syronex.kernel.fundamentalservice.FS_REQUEST_FINANCIAL_STATEMENTS;
import com.syronex.kernel.serviceapi.FS_READ_BASEDATA_BROKER_INOUT;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_STATUS;

/**
 * Client that fills fundamental-data read items from the local base file through baseFileProcess
 * and sends network requests for whatever the stored copy leaves missing or out of date.
 */
public class FundamentalServiceDataClient extends BaseDataClient {
  static int requestCounter = 0;
  /**
   * Every fill method calls open() on this field without a null check, so it must be assigned
   * before any of them runs.
   */
  private FS_StkBaseFileProcess baseFileProcess = null;
  private int pendingCount2 = 0;
  int counter = 0;
  private FS_READ_BROKER_STATUS brokerStatus = null;

  /**
   * Fills quarterly income for one stock from the base file, then requests missing seasons in
   * spans of at most 63 seasons. Seasons are encoded as year * 100 + season, so 2023 season 4 is
   * 202304; / 100 gives 2023 and % 100 gives 4.
   */
  private void fillSeasonIncome(FS_READ_BASEDATA_SEASON_INCOME readItem) {
    int nowTradeDate = this.currentTradeDate();

    long tmpYearSeason = DateConvert.YearMonthToYearSeason(nowTradeDate / 100);
    // The target latest season is computed with an offset of -1 from the trade date's season.
    long nowTradeYearSeason = DateConvert.SeasonDifToYearSeason(
           (int)tmpYearSeason, -1);
    //top count 8筆限制
    readItem.nRecords = 8;
   // topCounts keeps the requested count of 8, because the read below may overwrite nRecords with
   // the number of records it found.
   short topCounts = readItem.nRecords;
    // Clamp the start year to six years before the trade year; a trade date of 20240515 gives 2024
    // - 6 = 2018.
    if (readItem.wStartYear < (nowTradeDate / 10000) - 6)
      readItem.wStartYear = (short)((nowTradeDate / 10000) - 6);
    // Never ask for an end season later than the target season.
    if (readItem.wEndYear * 100 + readItem.byEndSeason > nowTradeYearSeason) {
      readItem.wEndYear = (short)(nowTradeYearSeason / 100);
      readItem.byEndSeason = (byte)(nowTradeYearSeason % 100);
    }

    //step.1 填充已有部份並判斷短缺資料
    readItem.dwDataCode = 0;
    try {
      baseFileProcess.open();
      baseFileProcess.ReadBasedataSeasonIncome(readItem.dwInternalId, readItem);
    } catch (SQLException e) {
      KernelLog.d("SQLException", String.valueOf(e));
    }
    // close() runs after the catch, so it also runs when the read throws SQLException.
    baseFileProcess.close();

    // When the read leaves bSupply false, no request is sent.
    if (readItem.bSupply == false) {
      return ;
    }
    //step.2 補足 讀取完整部份
    long currentYearSeason = 0;
    // The last record is treated as the latest stored season; with no records currentYearSeason
    // stays 0, which selects the full fetch below.
    if (readItem.nRecords > 0) {
      currentYearSeason = readItem.SeasonIncome[readItem.nRecords-1].
          wYear * 100 + readItem.SeasonIncome[readItem.nRecords-1].
          bySeason;
    }
    FS_REQUEST_BASEDATA readRequestWeb = new FS_REQUEST_BASEDATA();
    // Nothing to fetch once all 8 records are present and the latest one has reached the target
    // season.
    if (readItem.nRecords >= Math.abs(topCounts) &&
        currentYearSeason >= nowTradeYearSeason) {
        //新年月未達
        return ;
    }

    readRequestWeb.dwInternalId = readItem.dwInternalId;
    readRequestWeb.bySubOptionCount = 1;
    // Sub-type 8 goes with the sub0x8 block filled below; Request type 1 carries
    // FS_REQUEST_BASEDATA.
    readRequestWeb.arrByteSubTypes[0] = 8; //seasonIncome

    readRequestWeb.sub0x8.dwDataCode = readItem.dwDataCode;
    //step.2.1 全部補抓
    if (currentYearSeason == 0) {
      //now修為tradeyearseason
      int tmpNowYearSeason = (int)nowTradeYearSeason;
      // With nothing stored, start topCounts (8) seasons before the target season.
      long tmpRequestYearSeason = DateConvert.SeasonDifToYearSeason(
          tmpNowYearSeason, -Math.abs(topCounts));
      if (nowTradeYearSeason < tmpNowYearSeason - 600) {
        return ;
      }

      // Subtracting 600 moves the encoded value back six years in the same season, e.g. 202304 -
      // 600 = 201704; earlier starts are raised to that floor.
      if (tmpRequestYearSeason < tmpNowYearSeason - 600) {
        tmpRequestYearSeason = tmpNowYearSeason - 600;
      }
      boolean bUpdateRequire = true;

      // Each pass sends one request. A span over 63 seasons is cut to 63 and the next pass starts
      // one season after that cut; the pass that fits sets bUpdateRequire and ends the loop after
      // its request.
      while (true) {
        // split into requests of at most 63 seasons each
        int tmpRequestCountLeap = DateConvert.CountYearSeasonLeap(
            (int)tmpRequestYearSeason, tmpNowYearSeason);
        if (tmpRequestCountLeap > 63) {
          bUpdateRequire = false;
          readRequestWeb.sub0x8.wStartYear = (short) (tmpRequestYearSeason / 100);
          readRequestWeb.sub0x8.byStartPeriod = (byte) (tmpRequestYearSeason % 100);
          long tmpEndYearSeason = DateConvert.SeasonDifToYearSeason(
              (int) tmpRequestYearSeason, 63); //obtain 63
          readRequestWeb.sub0x8.wEndYear = (short) (tmpEndYearSeason / 100);
          readRequestWeb.sub0x8.byEndPeriod = (byte) (tmpEndYearSeason % 100);
          tmpRequestYearSeason = DateConvert.SeasonDifToYearSeason(
              (int) tmpEndYearSeason, 1);
        } else {
          //直接result請求
          bUpdateRequire = true;
          readRequestWeb.sub0x8.wStartYear = (short) (tmpRequestYearSeason / 100);
          readRequestWeb.sub0x8.byStartPeriod = (byte) (tmpRequestYearSeason % 100);
          readRequestWeb.sub0x8.wEndYear = (short) (nowTradeYearSeason / 100);
          readRequestWeb.sub0x8.byEndPeriod = (byte) (nowTradeYearSeason % 100);
        }
        Request(1, readRequestWeb);
       if (bUpdateRequire == true) {
         break;
       }
      }
    } else {
      //step.2.1.1
      //判斷後方(較近)資料更新.
      if (currentYearSeason < nowTradeYearSeason &&
          this.isUpdateRequired(24, 0, 0, readItem.dwInternalId, (byte) 0, (byte) 0)) {
       int tmpCurrentYearSeason = (int)currentYearSeason;
        // Start one season after the latest stored season.
        long dwRequestYearSeason =  DateConvert.SeasonDifToYearSeason(
            tmpCurrentYearSeason, 1);
        if (nowTradeYearSeason < nowTradeYearSeason - 600) {
          return ;
        }
        if (dwRequestYearSeason < nowTradeYearSeason - 600) {
          dwRequestYearSeason = nowTradeYearSeason - 600;
        }
        boolean bComplete = false;
        // Same chunking as the full fetch: bComplete stays false while more than 63 seasons
        // remain, so the loop repeats from the advanced start.
        do {
          int requestCount = 0;
          bComplete = true;
          requestCount = DateConvert.CountYearSeasonLeap(
              (int)dwRequestYearSeason, (int)nowTradeYearSeason);
          if (requestCount > 63) {
            bComplete = false;
            readRequestWeb.sub0x8.wStartYear = (short) (dwRequestYearSeason / 100);
            readRequestWeb.sub0x8.byStartPeriod = (byte) (dwRequestYearSeason % 100);
            long tmpEndYearSeason = DateConvert.SeasonDifToYearSeason(
                (int) dwRequestYearSeason, 63); //obtain 63
            readRequestWeb.sub0x8.wEndYear = (short) (nowTradeYearSeason / 100);
            readRequestWeb.sub0x8.byEndPeriod = (byte) (nowTradeYearSeason % 100);
            dwRequestYearSeason = DateConvert.SeasonDifToYearSeason(
                (int) tmpEndYearSeason, 1); //addSeason 1
          } else {
            //直接result請求
            readRequestWeb.sub0x8.wStartYear = (short) (dwRequestYearSeason / 100);
            readRequestWeb.sub0x8.byStartPeriod = (byte) (dwRequestYearSeason % 100);
            readRequestWeb.sub0x8.wEndYear = (short) (nowTradeYearSeason / 100);
            readRequestWeb.sub0x8.byEndPeriod = (byte) (nowTradeYearSeason % 100);
          }
          Request(1, readRequestWeb);
        } while (bComplete != true);
      }

      //step. 2.1.2 判斷前端缺失部份
      long dwRequestYearSeason = readItem.wStartYear * 100 +
          readItem.byStartSeason;
      // dwLastYearSeason is the season just before the oldest stored record, i.e. the last season
      // of the gap at the front.
      long dwLastYearSeason = DateConvert.SeasonDifToYearSeason(
          readItem.SeasonIncome[0].wYear * 100 +
          readItem.SeasonIncome[0].bySeason, -1);
      if (dwRequestYearSeason < dwLastYearSeason) {

        // Stop when even the end of the gap lies before the six-year floor.
        if (dwLastYearSeason < nowTradeYearSeason - 600) {
          return ;
        }

        // Part of the gap older than six years is not requested.
        if (dwRequestYearSeason < nowTradeYearSeason - 600) {
          dwRequestYearSeason = nowTradeYearSeason - 600;
        }

        boolean bComplete = false;
        do {
          bComplete = true;
          int tmpRequestCountLeap = DateConvert.CountYearSeasonLeap(
              (int)dwRequestYearSeason, (int)dwLastYearSeason);
          if (tmpRequestCountLeap > 63) {
            bComplete = false;
            readRequestWeb.sub0x8.wStartYear = (short) (dwRequestYearSeason / 100);
            readRequestWeb.sub0x8.byStartPeriod = (byte) (dwRequestYearSeason % 100);
            long tmpEndYearSeason = DateConvert.SeasonDifToYearSeason(
                (int) dwRequestYearSeason, 63); //obtain 63
            readRequestWeb.sub0x8.wEndYear = (short) (dwLastYearSeason / 100);
            readRequestWeb.sub0x8.byEndPeriod = (byte) (dwLastYearSeason % 100);
            dwRequestYearSeason = DateConvert.SeasonDifToYearSeason(
                (int)tmpEndYearSeason, 1); //addSeason 1
          } else {
            //直接result請求
            readRequestWeb.sub0x8.wStartYear = (short) (dwRequestYearSeason / 100);
            readRequestWeb.sub0x8.byStartPeriod = (byte) (dwRequestYearSeason % 100);
            readRequestWeb.sub0x8.wEndYear = (short) (dwLastYearSeason / 100);
            readRequestWeb.sub0x8.byEndPeriod = (byte) (dwLastYearSeason % 100);
          }
          Request(1, readRequestWeb);

        } while (bComplete != true);
      }
    }
  }

  /**
   * Same flow and limits as fillSeasonIncome, but sends FS_REQUEST_BASEDATA_M568 with Request type
   * 9, sub-type 2 and the sub0x2 block, and logs each request.
   */
  private void fillM568SeasonIncome(FS_READ_BASEDATA_SEASON_INCOME readItem) {
    int nowTradeDate = this.currentTradeDate();

    long tmpYearSeason = DateConvert.YearMonthToYearSeason(nowTradeDate / 100);
    long nowTradeYearSeason = DateConvert.SeasonDifToYearSeason(
           (int)tmpYearSeason, -1);
    //top count 8筆限制
    readItem.nRecords = 8;
   // Captured before the read for the same reason as in fillSeasonIncome.
   short topCounts = readItem.nRecords;
    if (readItem.wStartYear < (nowTradeDate / 10000) - 6)
      readItem.wStartYear = (short)((nowTradeDate / 10000) - 6);
    if (readItem.wEndYear * 100 + readItem.byEndSeason > nowTradeYearSeason) {
      readItem.wEndYear = (short)(nowTradeYearSeason / 100);
      readItem.byEndSeason = (byte)(nowTradeYearSeason % 100);
    }

    //step.1 填充已有部份並判斷短缺資料
    readItem.dwDataCode = 0;
    try {
      baseFileProcess.open();
      baseFileProcess.ReadBasedataSeasonIncome(readItem.dwInternalId, readItem);
    } catch (SQLException e) {
      KernelLog.d("SQLException", String.valueOf(e));
    }
    baseFileProcess.close();

    if (readItem.bSupply == false) {
      return ;
    }
    //step.2 補足 讀取完整部份
    long currentYearSeason = 0;
    if (readItem.nRecords > 0) {
      currentYearSeason = readItem.SeasonIncome[readItem.nRecords-1].
          wYear * 100 + readItem.SeasonIncome[readItem.nRecords-1].
          bySeason;
    }
    KernelLog.w("StkBaseKernel", "M568SeasonIncome = 0x92 " + "YearSeason = " + currentYearSeason +
                " TradeYearSeason " + nowTradeYearSeason + " Records = " + readItem.nRecords);
    FS_REQUEST_BASEDATA_M568 readRequestWeb = new FS_REQUEST_BASEDATA_M568();
    if (readItem.nRecords >= Math.abs(topCounts) &&
        currentYearSeason >= nowTradeYearSeason) {
        //新年月未達
        return ;
    }

    readRequestWeb.dwInternalId = readItem.dwInternalId;
    readRequestWeb.bySubOptionCount = 1;
    readRequestWeb.arrByteSubTypes[0] = 2; //seasonIncome

    readRequestWeb.sub0x2.dwDataCode = readItem.dwDataCode;
    //step.2.1 全部補抓
    if (currentYearSeason == 0) {
      //now修為tradeyearseason
      int tmpNowYearSeason = (int)nowTradeYearSeason;
      long tmpRequestYearSeason = DateConvert.SeasonDifToYearSeason(
          tmpNowYearSeason, -Math.abs(topCounts));
      if (nowTradeYearSeason < tmpNowYearSeason - 600) {
        return ;
      }

      if (tmpRequestYearSeason < tmpNowYearSeason - 600) {
        tmpRequestYearSeason = tmpNowYearSeason - 600;
      }
      boolean bUpdateRequire = true;

      while (true) {
        // split into requests of at most 63 seasons each
        int tmpRequestCountLeap = DateConvert.CountYearSeasonLeap(
            (int)tmpRequestYearSeason, tmpNowYearSeason);
        if (tmpRequestCountLeap > 63) {
          bUpdateRequire = false;
          readRequestWeb.sub0x2.wStartYear = (short) (tmpRequestYearSeason / 100);
          readRequestWeb.sub0x2.byStartPeriod = (byte) (tmpRequestYearSeason % 100);
          long tmpEndYearSeason = DateConvert.SeasonDifToYearSeason(
              (int) tmpRequestYearSeason, 63); //obtain 63
          readRequestWeb.sub0x2.wEndYear = (short) (tmpEndYearSeason / 100);
          readRequestWeb.sub0x2.byEndPeriod = (byte) (tmpEndYearSeason % 100);
          tmpRequestYearSeason = DateConvert.SeasonDifToYearSeason(
              (int) tmpEndYearSeason, 1);
        } else {
          //直接result請求
          bUpdateRequire = true;
          readRequestWeb.sub0x2.wStartYear = (short) (tmpRequestYearSeason / 100);
          readRequestWeb.sub0x2.byStartPeriod = (byte) (tmpRequestYearSeason % 100);
          readRequestWeb.sub0x2.wEndYear = (short) (nowTradeYearSeason / 100);
          readRequestWeb.sub0x2.byEndPeriod = (byte) (nowTradeYearSeason % 100);
        }
        Request(9, readRequestWeb);
        KernelLog.w("StkBaseKernel", "SeasonIncome1 " + "StartYear = " + readRequestWeb.sub0x2.wStartYear +
                " StartPeriod " + readRequestWeb.sub0x2.byStartPeriod + " EndYear = " + readRequestWeb.sub0x2.wEndYear +
                " EndPeriod = " + readRequestWeb.sub0x2.byEndPeriod );
       if (bUpdateRequire == true) {
         break;
       }

      }
    } else {
      //step.2.1.1
      //判斷後方(較近)資料更新.
      if (currentYearSeason < nowTradeYearSeason &&
          this.isUpdateRequired(24, 0, 0, readItem.dwInternalId, (byte) 0, (byte) 0)) {
       int tmpCurrentYearSeason = (int)currentYearSeason;
        long dwRequestYearSeason =  DateConvert.SeasonDifToYearSeason(
            tmpCurrentYearSeason, 1);
        if (nowTradeYearSeason < nowTradeYearSeason - 600) {
          return ;
        }
        if (dwRequestYearSeason < nowTradeYearSeason - 600) {
          dwRequestYearSeason = nowTradeYearSeason - 600;
        }
        boolean bComplete = false;
        do {
          int requestCount = 0;
          bComplete = true;
          requestCount = DateConvert.CountYearSeasonLeap(
              (int)dwRequestYearSeason, (int)nowTradeYearSeason);
          if (requestCount > 63) {
            bComplete = false;
            readRequestWeb.sub0x2.wStartYear = (short) (dwRequestYearSeason / 100);
            readRequestWeb.sub0x2.byStartPeriod = (byte) (dwRequestYearSeason % 100);
            long tmpEndYearSeason = DateConvert.SeasonDifToYearSeason(
                (int) dwRequestYearSeason, 63); //obtain 63
            readRequestWeb.sub0x2.wEndYear = (short) (nowTradeYearSeason / 100);
            readRequestWeb.sub0x2.byEndPeriod = (byte) (nowTradeYearSeason % 100);
            dwRequestYearSeason = DateConvert.SeasonDifToYearSeason(
                (int) tmpEndYearSeason, 1); //addSeason 1
          } else {
            //直接result請求
            readRequestWeb.sub0x2.wStartYear = (short) (dwRequestYearSeason / 100);
            readRequestWeb.sub0x2.byStartPeriod = (byte) (dwRequestYearSeason % 100);
            readRequestWeb.sub0x2.wEndYear = (short) (nowTradeYearSeason / 100);
            readRequestWeb.sub0x2.byEndPeriod = (byte) (nowTradeYearSeason % 100);
          }
          Request(9, readRequestWeb);
          KernelLog.w("StkBaseKernel", "SeasonIncome2 " + "StartYear = " + readRequestWeb.sub0x2.wStartYear +
                  " StartPeriod " + readRequestWeb.sub0x2.byStartPeriod + " EndYear = " + readRequestWeb.sub0x2.wEndYear +
                  " EndPeriod = " + readRequestWeb.sub0x2.byEndPeriod);
        } while (bComplete != true);
      }

      //step. 2.1.2 判斷前端缺失部份
      long dwRequestYearSeason = readItem.wStartYear * 100 +
          readItem.byStartSeason;
      long dwLastYearSeason = DateConvert.SeasonDifToYearSeason(readItem.SeasonIncome[0].wYear * 100 +
          readItem.SeasonIncome[0].bySeason, -1);
      if (dwRequestYearSeason < dwLastYearSeason) {

        if (dwLastYearSeason < nowTradeYearSeason - 600) {
          return ;
        }

        if (dwRequestYearSeason < nowTradeYearSeason - 600) {
          dwRequestYearSeason = nowTradeYearSeason - 600;
        }

        boolean bComplete = false;
        do {
          bComplete = true;
          int tmpRequestCountLeap = DateConvert.CountYearSeasonLeap(
              (int)dwRequestYearSeason, (int)dwLastYearSeason);
          if (tmpRequestCountLeap > 63) {
            bComplete = false;
            readRequestWeb.sub0x2.wStartYear = (short) (dwRequestYearSeason / 100);
            readRequestWeb.sub0x2.byStartPeriod = (byte) (dwRequestYearSeason % 100);
            long tmpEndYearSeason = DateConvert.SeasonDifToYearSeason(
                (int) dwRequestYearSeason, 63); //obtain 63
            readRequestWeb.sub0x2.wEndYear = (short) (dwLastYearSeason / 100);
            readRequestWeb.sub0x2.byEndPeriod = (byte) (dwLastYearSeason % 100);
            dwRequestYearSeason = DateConvert.SeasonDifToYearSeason(
                (int)tmpEndYearSeason, 1); //addSeason 1
          } else {
            //直接result請求
            readRequestWeb.sub0x2.wStartYear = (short) (dwRequestYearSeason / 100);
            readRequestWeb.sub0x2.byStartPeriod = (byte) (dwRequestYearSeason % 100);
            readRequestWeb.sub0x2.wEndYear = (short) (dwLastYearSeason / 100);
            readRequestWeb.sub0x2.byEndPeriod = (byte) (dwLastYearSeason % 100);
          }
          Request(9, readRequestWeb);
          KernelLog.w("StkBaseKernel", "SeasonIncome3 " + "StartYear = " + readRequestWeb.sub0x2.wStartYear +
                  " StartPeriod " + readRequestWeb.sub0x2.byStartPeriod + " EndYear = " + readRequestWeb.sub0x2.wEndYear +
                  " EndPeriod = " + readRequestWeb.sub0x2.byEndPeriod);

        } while (bComplete != true);
      }
    }
  }

  /**
   * Reads stored dividend data and, when bSupply is set and isUpdateRequired(25, ...) agrees,
   * sends one sub-type 9 request carrying the stored dwDataCode.
   */
  private void fillDividendRight(FS_READ_BASEDATA_EXCLUDE_DIVIDEND_RIGHT readItem) {
    try {
      baseFileProcess.open();
      baseFileProcess.ReadBasedataDividend(readItem.dwInternalId, readItem);
    } catch (SQLException e) {
      KernelLog.d("SQLException", String.valueOf(e));
    }
    baseFileProcess.close();

    if (readItem.bSupply == false) {
      return ;
    }
    if (this.isUpdateRequired(25,
          0, 0, readItem.dwInternalId, (byte) 0, (byte) 0) == false) {
       return ;
    }
    FS_REQUEST_BASEDATA readRequestWeb = new FS_REQUEST_BASEDATA();
    readRequestWeb.dwInternalId = readItem.dwInternalId;
    readRequestWeb.bySubOptionCount = 1;
    readRequestWeb.arrByteSubTypes[0] = 9;
    readRequestWeb.sub0x9.dwDataCode = readItem.dwDataCode;
    Request(1, readRequestWeb);
    KernelLog.w("StkBaseKernel", "DividendRight = 0x19 " + "DataCode = " + readRequestWeb.sub0x9.dwDataCode);
  }

  /**
   * Always returns 0. The fixed date 1911-01-01 is set before the read, so the request carries it
   * unless the read replaces it.
   */
  private int fillBrokerInout(FS_READ_BASEDATA_BROKER_INOUT readItem) {
    readItem.wDataYear = 1911;
    readItem.byDataMonth = 1;
    readItem.byDataDay = 1;
    try {
      baseFileProcess.open();
      baseFileProcess.ReadBasedataBrokerInout(readItem.dwInternalId, readItem);
    } catch (SQLException e) {
      KernelLog.d("SQLException", String.valueOf(e));
    }
    baseFileProcess.close();

    if (readItem.bSupply == false) {
      return 0;
    }
    // A single request with the top count and date is sent only when isUpdateRequired(27, ...)
    // agrees.
    if (this.isUpdateRequired(27,
          0, 0, readItem.dwInternalId, (byte) 0, (byte) 0) == false) {
       return 0;
    }
    FS_REQUEST_BASEDATA readRequestWeb = new FS_REQUEST_BASEDATA();
    readRequestWeb.dwInternalId = readItem.dwInternalId;
    readRequestWeb.bySubOptionCount = 1;
    readRequestWeb.arrByteSubTypes[0] = 10;
    readRequestWeb.sub0xA.byTopCount = readItem.byTopCount;
    readRequestWeb.sub0xA.wDataYear = readItem.wDataYear;
    readRequestWeb.sub0xA.byDataMonth = readItem.byDataMonth;
    readRequestWeb.sub0xA.byDataDay = readItem.byDataDay;
    Request(1, readRequestWeb);
    KernelLog.w("StkBaseKernel", "BrokerInout = 0x1B " + "TopCount = " + readRequestWeb.sub0xA.byTopCount +
       " DataYear = " + readRequestWeb.sub0xA.wDataYear + " DataMonth = " + readRequestWeb.sub0xA.byDataMonth +
       " DataMonth = " + readRequestWeb.sub0xA.byDataMonth);
    return 0;
  }

  /**
   * Requests base analysis data; wDataYear is derived from the trade year and dwDataCode.
   */
  private void fillBaseAnalysis(FS_READ_BASEDATA_ANALYSIS readItem) {
    short nowYear = (short)(this.currentTradeDate() / 10000);
    try {
      baseFileProcess.open();
      baseFileProcess.ReadBasedataBaseAnalysis(readItem.dwInternalId, readItem);
    } catch (SQLException e) {
      KernelLog.d("SQLException", String.valueOf(e));
    }
    baseFileProcess.close();

    if (readItem.bSupply == false) {
      return ;
    }
    // With wStockCount 0 the update check is skipped and the request is always sent once bSupply
    // is set.
    if (readItem.wStockCount != 0) {
      if (this.isUpdateRequired(28,
            0, 0, readItem.dwInternalId, (byte) 0, (byte) 0) == false) {
         return ;
      }
    }
    // without a data code, request from the previous year
    if (readItem.dwDataCode == 0) {
      // With dwDataCode 0 the year steps back one, and month and day below are both 0; a trade
      // date of 20240515 gives year 2023.
      nowYear--;
    }
    FS_REQUEST_BASEDATA readRequestWeb = new FS_REQUEST_BASEDATA();
    readRequestWeb.dwInternalId = readItem.dwInternalId;
    readRequestWeb.bySubOptionCount = 1;
    readRequestWeb.arrByteSubTypes[0] = 11;
    readRequestWeb.sub0xB.wDataYear = nowYear - readItem.dwDataCode / 10000;
    // dwDataCode is read as yyyymmdd here: 20230615 gives month 6 and day 15.
    readRequestWeb.sub0xB.byDataMonth = (byte)(readItem.dwDataCode % 10000 / 100);
    readRequestWeb.sub0xB.byDataDay = (byte)(readItem.dwDataCode % 100);
    Request(1, readRequestWeb);
  }

  /**
   * Requests stock chart data. With no stored stocks it asks with an all-zero date and no update
   * check; otherwise it sends the stored date once isUpdateRequired(29, ...) agrees.
   */
  private void fillStockChart(FS_READ_BASEDATA_STOCK_CHART readItem) {
    try {
      baseFileProcess.open();
      baseFileProcess.ReadBasedataStockChart(readItem.dwInternalId, readItem);
    } catch (SQLException e) {
      KernelLog.d("SQLException", String.valueOf(e));
    }
    baseFileProcess.close();

    if (readItem.bSupply == false) {
      return ;
    }
    FS_REQUEST_BASEDATA readRequestWeb = new FS_REQUEST_BASEDATA();
    // byStockCount 0 means nothing stored, so the request goes out without the update check.
    if (readItem.byStockCount == 0) {
      //direct
      readRequestWeb.dwInternalId = readItem.dwInternalId;
      readRequestWeb.bySubOptionCount = 1;
      readRequestWeb.arrByteSubTypes[0] = 12;
      readRequestWeb.sub0xC.wDataYear = 0;
      readRequestWeb.sub0xC.byDataMonth = 0;
      readRequestWeb.sub0xC.byDataDay = 0;
      Request(1, readRequestWeb);
    } else{
      if (this.isUpdateRequired(29,
            0, 0, readItem.dwInternalId, (byte) 0, (byte) 0) == false) {
         return ;
      }
      //檢查更新資訊
      readRequestWeb.dwInternalId = readItem.dwInternalId;
      readRequestWeb.bySubOptionCount = 1;
      readRequestWeb.arrByteSubTypes[0] = 12;
      readRequestWeb.sub0xC.wDataYear = readItem.wDataYear;
      readRequestWeb.sub0xC.byDataMonth = readItem.byDataMonth;
      readRequestWeb.sub0xC.byDataDay = readItem.byDataDay;
      Request(1, readRequestWeb);
    }
  }

  /**
   * Sends one FS_REQUEST_FINANCIAL_STATEMENTS of sub-type 1 with the stored dwDataCode as Request
   * type 2, gated by bSupply and isUpdateRequired(33, ...).
   */
  private void fillCompanyAssets(FS_READ_COMPANY_ASSETS readItem) {
    try {
      baseFileProcess.open();
      baseFileProcess.ReadCompanyAsset(readItem.dwInternalId, readItem);
    } catch (SQLException e) {
      KernelLog.d("SQLException", String.valueOf(e));
    }
    baseFileProcess.close();

    if (readItem.bSupply == false) {
      return ;
    }
    if (this.isUpdateRequired(33,
          0, 0, readItem.dwInternalId, (byte)0, (byte)0) == false) {
       return ;
    }
    FS_REQUEST_FINANCIAL_STATEMENTS readRequestWeb = new FS_REQUEST_FINANCIAL_STATEMENTS();
    readRequestWeb.dwInternalId = readItem.dwInternalId;
    readRequestWeb.bySubOptionCount = 1;
    readRequestWeb.arrByteSubTypes[0] = 1;
    readRequestWeb.sub0x1 = readItem.dwDataCode;
    Request(2, readRequestWeb);
    KernelLog.w("StkBaseKernel", "CompanyAssets = 0x21 " + "DataCode = " + readRequestWeb.sub0x1);
  }

  /**
   * Same as fillCompanyAssets with sub-type 2 and update code 34.
   */
  private void fillBalanceSheet(FS_READ_COMPANY_BALANCE_SHEET readItem) {
    try {
      baseFileProcess.open();
      baseFileProcess.ReadCompanyBalanceSheet(readItem.dwInternalId, readItem);
    } catch (SQLException e) {
      KernelLog.d("SQLException", String.valueOf(e));
    }
    baseFileProcess.close();

    if (readItem.bSupply == false) {
      return ;
    }
    if (this.isUpdateRequired(34,
          0, 0, readItem.dwInternalId, (byte)0, (byte)0) == false) {
       return ;
    }
    FS_REQUEST_FINANCIAL_STATEMENTS readRequestWeb = new FS_REQUEST_FINANCIAL_STATEMENTS();
    readRequestWeb.dwInternalId = readItem.dwInternalId;
    readRequestWeb.bySubOptionCount = 1;
    readRequestWeb.arrByteSubTypes[0] = 2;
    readRequestWeb.sub0x2 = readItem.dwDataCode;
    Request(2, readRequestWeb);
    KernelLog.w("StkBaseKernel", "CompanyBalanceSheet = 0x22 " + "DataCode = " + readRequestWeb.sub0x2);
  }

  /**
   * Same as fillCompanyAssets with sub-type 3 and update code 35.
   */
  private void fillIncomeStatement(FS_READ_COMPANY_INCOME_STATEMENT readItem) {
    try {
      baseFileProcess.open();
      baseFileProcess.ReadCompanyIncomeStatement(readItem.dwInternalId, readItem);
    } catch (SQLException e) {
      KernelLog.d("SQLException", String.valueOf(e));
    }
    baseFileProcess.close();

    if (readItem.bSupply == false) {
      return ;
    }
    if (this.isUpdateRequired(35,
          0, 0, readItem.dwInternalId, (byte)0, (byte)0) == false) {
       return ;
    }
    FS_REQUEST_FINANCIAL_STATEMENTS readRequestWeb = new FS_REQUEST_FINANCIAL_STATEMENTS();
    readRequestWeb.dwInternalId = readItem.dwInternalId;
    readRequestWeb.bySubOptionCount = 1;
    readRequestWeb.arrByteSubTypes[0] = 3;
    readRequestWeb.sub0x3 = readItem.dwDataCode;
    Request(2, readRequestWeb);
    KernelLog.w("StkBaseKernel", "CompanyIncomeStatement = 0x23 " + "DataCode = " + readRequestWeb.sub0x3);
  }

}
