package com.syronex.kernel.stockafterservicedata;
import android.util.Log;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TICK_MIN;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.serviceapi.TEK_STK_DATA;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ_ALL;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class TekKline {

    /**
     * Services 16 and 19 have their history file checked first, and a file that fails the check is
     * deleted from dataDir. Services 28, 29, 30, 17 and 18 use TekDBFuture; all others use
     * TekFileMin and TekDB.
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

    private RandomAccessFile dataFile = null;

    private static String cachedPath = null;
    private short[] indexPositions = null;
    private int lastTradeDate = 0;

    /**
     * Always passes a null path, so loadHistoryFile never takes its early return and always
     * reopens the file from cachedPath or dataDir.
     */
    private boolean checkHistoryFile(byte eServiceType) {
        String sPath = null;

        return loadHistoryFile(eServiceType, sPath);
    }

    /**
     * Validates the history file: header type and pattern, then a checksum over header and index
     * bytes, then version 1. A missing file counts as valid and returns true.
     */
    private boolean loadHistoryFile(byte eServiceType, String sPath) {
        byte bService = TechService2Service(eServiceType);
        if (debug)
            Log.e(logTag, "HistoryFileCheckAndLoad");
        // cachedPath is static, so a path cached by one instance is reused by every instance.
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
        // A file found through cachedPath is never deleted on failure. Only a file under dataDir
        // (bTemp) is.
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
            return false;
        }

        // Allocated only while null, so the index length comes from nMaxSerialNo of the header
        // seen at that time.
        if (indexPositions == null) {
            indexPositions = new short[(int) header.nMaxSerialNo];
        }
        // The index sits directly after the header, two bytes per entry.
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
        // Byte addition wraps, so the check is modulo 256: bytes summing to 256 or 512 give 0.
        byCheck = sumBytes(buffer, buffer.length, byCheck);
        if (byCheck != 0) {
            Log.e(logTag, "HistoryFileCheckAndLoad checksum error!");
            bFileCorrect = false;
        }
        if (header.byVersion != 1) {
            bFileCorrect = false;
        }

        // On failure, the header, index and open file are all dropped, so the next load starts
        // from scratch.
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
     * Clears stored bars for one stock and resets the supply state. Services 16 and 19 go through
     * TekDB, and all others through TekDBFuture with the flag set to true.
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
        // lastTradeDate is reset only for this one service and ID pair.
        if (byService == 16 && wInternalID == 5) {
            lastTradeDate = 0;
        }
    }

    /**
     * Like clearStock, but TekFileMin handles services 16 and 19, TekDBFuture is called with the
     * flag false, and the supply state is left untouched.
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
     * Builds bars of TekMinute minutes from today's ticks and appends them to TekDataPtr.
     * TekMinute must be nonzero, because every bar time is divided by it. Returns true only if the
     * buffer ends with at least one bar.
     */
    private boolean GetRealTimeMinDataAndCount(TEK_STK_DATA_READ pDataRead,
                                               STOCK_NAME_INFO stInfo) {
        if (debug)
            Log.e(logTag, "GetRealTimeMinDataAndCount");
        boolean bExistLast = false;
        // A single bar already in the buffer on entry is treated as stored. It is skipped by both
        // volume rescales below.
        if (pDataRead.TekDataPos == 1) {
            bExistLast = true;
        }
        short wAmStartTime = 0;
        short wPmStartTime = 0;
        boolean bPM = false;
        short wAmEndTime = 0;
        byte bService = TechService2Service(pDataRead.byService);
        int iDate = client.GetOpenDate(
                TechService2Service(pDataRead.byService), pDataRead.TekDataSeq
        );
        // Dates are yyyymmdd. The trade date is used only when no open date is known.
        if (iDate == 0)
            iDate = client.GetTradeDate(
                    TechService2Service(pDataRead.byService),
                    pDataRead.TekDataSeq
            );

        STOCK_TIME_DATA sStockTimeData = new STOCK_TIME_DATA();
        sStockTimeData.ServiceID = bService;
        sStockTimeData.StkSeq = pDataRead.TekDataSeq;
        client.GetMarketTime(sStockTimeData);
        // With no morning session length there is no time grid to build bars on.
        if (sStockTimeData.StkAMDealTime == 0)
            return false;
        STOCK_TIME_DATA sStockTimeData_US = null;
        if (pDataRead.byService == 30
                || pDataRead.byService == 17
                || pDataRead.byService == 18) {
            sStockTimeData_US = new STOCK_TIME_DATA();
            sStockTimeData_US.ServiceID = bService;
            sStockTimeData_US.StkSeq = pDataRead.TekDataSeq;
            client.GetUSMarketTime(sStockTimeData_US);
        }

        wAmStartTime = (short) sStockTimeData.StkAMStartTime;
        // Moves the start down to a bar boundary. It steps back one period, then forward in steps
        // of 5. Example: start 555 with 60-minute bars gives 495, 500, and so on up to 540.
        if (pDataRead.byService != 29
                && wAmStartTime > 0
                && wAmStartTime % pDataRead.TekMinute > 0) {
            wAmStartTime = (short) (sStockTimeData.StkAMStartTime - pDataRead.TekMinute);
            for (;; wAmStartTime += 5) {
                if (wAmStartTime % pDataRead.TekMinute <= 0)
                    break;
            }
        }
        // wAmEndTime becomes the start of the last bar that ends inside the morning session.
        // Example: start 570, length 390, 30-minute bars: the loop stops at 930, since 930 + 30 >
        // 959. wPmStartTime continues the same grid to the end of the afternoon session.
        if (pDataRead.byService == 17) {
            wAmStartTime = (short) sStockTimeData_US.StkAMStartTime;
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
            wAmStartTime = (short) sStockTimeData_US.StkAMStartTime;
            int wEndTime = sStockTimeData.StkAMStartTime
                    + sStockTimeData.StkAMDealTime - 1;
            // One-minute bars get one more minute, so the session's final minute keeps its own
            // bar.
            if (pDataRead.TekMinute == 1)
                wEndTime++;
            wAmEndTime = 0;
            int wLoopCount = 0;
            // Gives the last grid point p with p + TekMinute < wEndTime. Example: start 540,
            // length 270, 5-minute bars, wEndTime 809: the loop stops at 805.
            while (pDataRead.TekMinute + wAmEndTime < wEndTime) {
                wAmEndTime = (short) (sStockTimeData.StkAMStartTime + pDataRead.TekMinute * wLoopCount);
                wLoopCount++;
            }
        } else {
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
                if (wAmEndTime >= 1440) {
                    wAmEndTime %= 1440;
                }
                // Bars other than 1 and 5 minutes are snapped down to a period boundary after the
                // wrap.
                if (pDataRead.TekMinute != 5 && pDataRead.TekMinute != 1) {
                    wAmEndTime -= wAmEndTime % pDataRead.TekMinute;
                }
            }
            if (sStockTimeData.StkPMStartTime > 0
                    || (sStockTimeData_US != null && sStockTimeData_US.StkPMStartTime > 0)) {
                bPM = true;
                if (wAmStartTime == 0 && sStockTimeData_US != null) {
                    wAmStartTime = (short) sStockTimeData_US.StkAMStartTime;
                }
                // Afternoon times are copied in from the second time source. Later code reads only
                // sStockTimeData for the afternoon session.
                if (sStockTimeData.StkPMStartTime <= 0
                        && sStockTimeData_US != null) {
                    sStockTimeData.StkPMStartTime = sStockTimeData_US.StkPMStartTime;
                    sStockTimeData.StkPMDealTime = sStockTimeData_US.StkPMDealTime;
                }
                int wLoopCount = 0;
                wPmStartTime = 0;
                while (pDataRead.TekMinute + wPmStartTime < sStockTimeData.StkPMStartTime
                        + sStockTimeData.StkPMDealTime - 1) {
                    // wPmStartTime ends at the start of the last bar before the afternoon session
                    // ends.
                    wPmStartTime = (short) (sStockTimeData.StkPMStartTime + pDataRead.TekMinute * wLoopCount);
                    wLoopCount++;
                }
            }
        }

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
        // Without ticks nothing is built, and the buffer is left as it was.
        if (stTickMin.nCount <= 0)
            return false;
        // set once a bar has been written; until then a tick in the last bar's minute
        // is written to the slot after it instead of being merged
        boolean bFirst = pDataRead.TekDataPos > 0 ? false : true;
        boolean bNextDay = false;
        boolean bFallCircle = false;
        int iComp = 0;
        int iCompNew = 0;
        for (int i = 0; i < stTickMin.nCount; i++) {

            if ((stInfo.StockName.FutureSpread)
                    && ((stTickMin.lOpen[i] == -2147483648L)
                    || (stTickMin.lHigh[i] == -2147483648L)
                    || (stTickMin.lLow[i] == -2147483648L) || (stTickMin.lPrice[i] == -2147483648L)))
                continue;
            // Ticks carrying Integer.MIN_VALUE or zero in any price are skipped entirely.
            if (stTickMin.lOpen[i] == -2147483648L
                    || stTickMin.lHigh[i] == -2147483648L
                    || stTickMin.lLow[i] == -2147483648L
                    || stTickMin.lPrice[i] == -2147483648L
                    || stTickMin.lOpen[i] == 0 || stTickMin.lHigh[i] == 0
                    || stTickMin.lLow[i] == 0 || stTickMin.lPrice[i] == 0)
                continue;

            TEK_STK_DATA stTekStkData = new TEK_STK_DATA();
            // Tick times are offsets from the morning start.
            short wStartTime = (short) (stTickMin.wTime[i] + sStockTimeData.StkAMStartTime);
            // Example: iDate 20240315 gives year byte 35, month 3, day 15. Years past 2116
            // overflow the byte.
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
                    // Floors onto the bar grid. Example: start 540, 5-minute bars, tick at 553:
                    // (13 / 5) * 5 + 540 = 550. Ticks at or after the last session minute join the
                    // final morning bar.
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
                // For periods other than 1 and 5 minutes, the grid is anchored at the session
                // start rounded down to a period boundary.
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
                    // bNextDay is never cleared, so every later tick in this call skips the
                    // opening clamp below.
                    iComp = DateConvert.DaysToDate(DateConvert.DateToDays(iDate) + 1);
                    stTekStkData.StkYear = (byte) (iComp / 10000 - 1989);
                    stTekStkData.StkMonth = (byte) (iComp % 10000 / 100);
                    stTekStkData.StkDay = (byte) (iComp % 100);
                    bNextDay = true;
                }
            } else {
                wMinute = (short) ((short) ((wStartTime - wAmStartTime)
                        / pDataRead.TekMinute)
                        * pDataRead.TekMinute + wAmStartTime);
                if (sStockTimeData.StkPMStartTime == 0
                        && sStockTimeData_US != null) {
                    // Ticks in the midday break join the last morning bar. Ticks within one period
                    // before the afternoon open join the opening afternoon bar. Ticks after the
                    // afternoon close join the last afternoon bar.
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
            // Ticks before the open fold into the first bar.
            if (wMinute < wAmStartTime && !bNextDay) {

                wMinute = wAmStartTime;
            }

            // Ticks older than the newest stored bar are dropped, so stored bars are never
            // rewritten. iComp and iCompNew set here decide below whether a tick falls on the same
            // day.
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

            if (pDataRead.TekDateStart != 0 && pDataRead.TekDateEnd == -1) {

                int iDataDate = mGET_DATE(stTekStkData);
                // Minutes are compared as hhmm. Example: 570 gives 930.
                int nMinEqual = wMinute / 60 * 100 + wMinute % 60;
                if (iDataDate < pDataRead.TekDateStart
                        || (iDataDate == pDataRead.TekDateStart && nMinEqual < pDataRead.TekMinStart))
                    continue;
            } else if (pDataRead.TekDateEnd != -1) {

                int iDataDate = mGET_DATE(stTekStkData);
                int nMinEqual2 = wMinute / 60 * 100 + wMinute % 60;
                // Breaking, rather than skipping, ends the scan at the first tick past the end
                // bound.
                if (iDataDate > pDataRead.TekDateEnd
                        || (iDataDate == pDataRead.TekDateEnd && nMinEqual2 > pDataRead.TekMinEnd))
                    break;
            }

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
                // A new bar starts when the day differs or the tick lands in a different TekMinute
                // bucket.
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

                    // Keeps the open within the bar's low and high.
                    if (stTekStkData.StkOpen > stTekStkData.StkHigh)
                        stTekStkData.StkOpen = stTekStkData.StkHigh;
                    else if (stTekStkData.StkOpen < stTekStkData.StkLow)
                        stTekStkData.StkOpen = stTekStkData.StkLow;
                    stTekStkData.StkClose = (int) stTickMin.lPrice[i];
                    // For this service and market, a bar's volume is divided by 1000 once a newer
                    // bar closes it. Integer division truncates: 12345 gives 12. A bar that was
                    // already stored on entry is not rescaled again.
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
                    // Same bucket: widen the high and low, take the latest price as the close, and
                    // add the volume.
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
                }
                bFirst = true;
            }
        }
        // The last bar has no successor to close it, so its volume is scaled here.
        int iDataPos = pDataRead.TekDataPos - 1;
        if (bFallCircle && pDataRead.TekDataPos == 0)
            iDataPos = pDataRead.TekDataPtr.length - 1;
        if (stInfo.ServiceID == 1
                && stInfo.StockName.StockMarket == 5
                && ((!bExistLast && pDataRead.TekDataPos > 0)
                || (bExistLast && pDataRead.TekDataPos > 1) || (bFallCircle && pDataRead.TekDataPos == 0)))
            pDataRead.TekDataPtr[iDataPos].StkVol /= 1000;
        // A wrapped buffer is full and out of order, so it is marked full and sorted back into
        // time order.
        if (bFallCircle) {
            pDataRead.TekDataPos = (short) pDataRead.TekDataPtr.length;

            CompTekDate comp = new CompTekDate(true, true);
            Arrays.sort(pDataRead.TekDataPtr, comp);
        }
        // For this attribute, volumes are rounded to hundreds: 1249 gives 12 and 1250 gives 13. A
        // bar stored before the call, at index 0, is skipped.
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

    /**
     * Progress of an ongoing data supply. clearStock zeroes every field.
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

    private SupplyState state = null;

    private HIS_HEADER header = null;

    private boolean debug = false;
    private StockAfterServiceDataClient client = null;
    private static String logTag = "TekKline";
    private String dataDir;
    private TEK_STK_DATA_READ_ALL allRead = null;
    /**
     * Static, so one read buffer is shared by all instances.
     */
    private static TEK_STK_DATA_READ cachedRead;
    private byte serviceType;
}
