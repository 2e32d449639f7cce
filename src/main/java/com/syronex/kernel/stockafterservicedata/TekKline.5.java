package com.syronex.kernel.stockafterservicedata;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.TEK_DIV_ADJUST_READ;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_CHG_PRELOAD;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_CLEAR;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_VERSION;
import com.syronex.kernel.serviceapi.TEK_STK_LAST_AVG;
import com.syronex.kernel.serviceapi.TEK_STK_PV_TABLE;
import com.syronex.kernel.serviceapi.TEK_STK_YESTERDAY_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.stksmartfilter.SmtFile;
import com.syronex.kernel.stockafterservice.KLINE_DECODE;
import com.syronex.kernel.stockafterservice.KLINE_DECODE_FACTOR;
import com.syronex.kernel.stockafterservice.KLINE_DECODE_PVTABLE;
import com.syronex.kernel.stockafterservice.KLINE_ENCODE_LASTDAY;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Day-line, factor, price-volume table and history-file access for one service type; most methods
 * open the shared database singleton, do one operation and close it again.
 */
public class TekKline {
	private static String logTag = "TekKline";

    private boolean debug = false;

    private StockAfterServiceDataClient client = null;

    private TekKline.SupplyState state = null;
    
    private RandomAccessFile dataFile = null;

    private short maxSerialNo;
    
    private byte serviceType;
    
    private String dataDir;
    
    private HIS_HEADER header = null;
    
    private boolean dirty = true;

    /**
     * Static, so shared by every instance; TekDataClear drops both caches when it clears day data.
     */
    private static TEK_LINE_INFO lineInfo = null;
    
    private static TEK_STK_DATA_READ cachedRead = null;

    private TEK_STK_DATA_READ currentRead = null;
    
    private static String cachedPath;

    private class SupplyState {
        byte minute;
        int offset;
        byte period;
        boolean mergePeriod;
        short count;
        long timestamp;
        byte service;
    }

    /**
     * Fills read.pYData from stored line info for the trade date; returns true when at least one
     * stock lacks that day, whether or not a supply request is then sent.
     */
    public boolean TekDataReadYDay(TEK_STK_YESTERDAY_READ read, boolean openDb) {
		byte service = TechService2Service(read.byService);
		if(debug)
			Log.e(logTag, "TekDataReadYDay");
		
        int date = client.GetTradeDate(service, read.pYData[0].TekDataSeq);
        if (date == 0)
            return false;
        // The trade date is a yyyymmdd integer: year = date / 10000, month = (date % 10000) / 100,
        // day = date % 100.
        int year = date / 10000;
        // A year divisible by 100 or a day of zero is treated as no usable trade date.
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

        // Caps the batch at 16 entries, so nCount and the pID/options slots used below never pass
        // 16.
        if (read.iCount > 16)
            read.iCount = 16;

        for (int i = 0; i < read.iCount; i++) {
            if (read.pYData[i].TekDataSeq <= 0)
                continue;

            // For services 16 and 19, sequences above maxSerialNo are skipped; maxSerialNo is set
            // by TekDataClear.
            if ((read.byService == 16 || read.byService == 19) &&
                    read.pYData[i].TekDataSeq > maxSerialNo)
                continue;

			sni.StockSeq = read.pYData[i].TekDataSeq;
			client.GetStkNameInfo(sni);
			// Stocks without a name or flagged deleted get neither data nor a supply request.
			if (sni.StockName.StockName == null || sni.StockName.StockDel == 1)
				continue;

            TEK_LINE_INFO ld = new TEK_LINE_INFO();

			if(read.byService == 29
					|| read.byService == 28
					|| read.byService == 30
					|| read.byService == 17
					|| read.byService == 18) {
				// The caller may already hold the futures database open; openDb says whether this
				// method must open and close it.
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

                // Service 16 stocks with attribute 2 report volume divided by 10, except sequences
                // 5 and 26.
                if(read.byService == 16
                        && sni.StockName.StockAttrib == 2
                        && read.pYData[i].TekDataSeq != 5
                        && read.pYData[i].TekDataSeq != 26)
                    read.pYData[i].StkVol /= 10L;
            } else {
                // No stored data for this trade date: queue the stock for supply and zero its
                // output fields.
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
                if (service == 5) {
                    // For service 5 with several stocks, each id is requested on its own with that
                    // stock's own trade date, since one request carries one date.
                    if (nCount == 1) {
                        client.Request(10, encode);
                    } else {
                        KLINE_ENCODE_LASTDAY one = new KLINE_ENCODE_LASTDAY();
                        for (int id : encode.pID) {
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
     * Stores decoded day lines. Stocks that are gone, or whose stored id no longer matches, are
     * cleared before the write.
     */
    public boolean TekDataSaveYDay(KLINE_DECODE kline) throws IOException {
		byte service = TechService2Service(kline.byService);	

        // Rows skipped below leave their sni slot null, and that array is passed on to WriteYData
        // as is.
        STOCK_NAME_INFO[] sni = new STOCK_NAME_INFO[(int) kline.lKLineCount];
        for (int i = 0; i < kline.lKLineCount; i++) {
            if (kline.arrayKLine.get(i).lSeq <= 0)
                continue;

            // Here sequences equal to maxSerialNo are also skipped.
            if ((kline.byService == 16 || kline.byService == 19) &&
                    kline.arrayKLine.get(i).lSeq >= maxSerialNo)
                continue;

            // lMin of each row is overwritten with the stock's trade date.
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
                if (!TekDBFuture.getInstance().ReadYData(kline.byService, (kline.arrayKLine.get(i).options == 0), sni[i], ld)) {
                    Log.e(logTag, String.format(Locale.TRADITIONAL_CHINESE,"TekDataRead: ReadYData error!(%d)", sni[i].StockSeq));
                } else {
                    // For these services an id mismatch clears the whole futures file instead of
                    // setting bClear.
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

                    // Service 16 matches the stored id against StockID, other services against
                    // StockName.
                    bClear  = ld.StockID.compareTo(szStockID) != 0;
                }
            }

            if (bClear) {
                // Decoded options are zero-based; the clear calls take one-based option types,
                // hence the + 1.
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
            // Needs at least one k-line row; the first row's trade date is used as the date of the
            // whole batch.
            int date = client.GetTradeDate(service, kline.arrayKLine.get(0).lSeq);

            TekDB.getInstance().open();
            bRet = TekDB.getInstance().replaceKLines(kline, ls, date);
            TekDB.getInstance().close();
        }

        Arrays.fill(sni, null);

        // Reset after every save.
        state.timestamp = 0;

        return bRet;
    }
    
    public boolean TekDataSaveFactor(KLINE_DECODE_FACTOR factor) throws IOException {
		if(debug)
			Log.e(logTag, "TekDataSaveFactor");
        if (factor.byCount <= 0)
            return false;

		// Dividend factors are only stored and read for service type 16.
		if(serviceType != 16) {
            Log.e(logTag, "TekDataSaveFactor error: Not TW Data =" + serviceType);   
            return false;
		}

        TekDB.getInstance().open();
        boolean ret = TekDB.getInstance().saveFactors(factor);
        TekDB.getInstance().close();
        return ret;
    }

    public boolean TekDataReadFactor(TEK_DIV_ADJUST_READ days) {
        return TekDataReadFactor(days, true);
    }

    public boolean TekDataReadFactor(TEK_DIV_ADJUST_READ days, boolean isHistory) {
        if (serviceType != 16) {
            return false;
        }

        TekDB.getInstance().open();
        boolean ret = TekDB.getInstance().readDivAdjust(days, isHistory);
        TekDB.getInstance().close();

        return ret;
    }
    
    public boolean TekDataClear(TEK_STK_DATA_CLEAR clear) throws IOException {
        // bOK is set before any check, so it stays true even when this method returns false.
        clear.bOK = true;

        byte service = TechService2Service(clear.byService);
		if(debug)
			Log.e(logTag, "TekDataClear");

        // A zero limit means the service id is unknown; nothing is cleared in that case.
        short maxSerial = getServiceLimit(clear.byService);
        if (maxSerial == 0) {
            Log.e(logTag, "TekDataClear: TechService2MaxSerialNo error: ServiceID=" + clear.byService);
            return false;
        }
        this.maxSerialNo = maxSerial;

        // Clear type 3 clears only minute data (futures file or minute file). Type 0 clears day
        // data, the static caches and, on request, the history file.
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
		
            if (clear.bIsClearHistory && dataFile != null) {
                dataFile.close();
                // The history file is deleted and checkHistoryFile rebuilds the state for this
                // service type.
                String path = dataDir + TekDataDefine.gszFileName[0][service];
                File file = new File(path);
                file.delete();
                checkHistoryFile(serviceType);
            }
        }

        state.service = 0;
        state.count = 0;
        state.minute = 0;
        state.mergePeriod = false;

        // Marks cached state as needing a reload after any clear.
        dirty = true;

        return true;
    }

    public boolean TekDataGetFileVersion(TEK_STK_DATA_VERSION ver) {
		if(debug)
			Log.e(logTag, "TekDataGetFileVersion");
		
		if (dataFile != null) {
			ver.bFileExist = true;
			// Header dates are stored as years after 1989: (byYear + 1989) * 10000 + byMonth * 100
			// + byDay gives yyyymmdd.
			ver.iHisEndDate = (header.byYear + 1989) * 10000 + header.byMonth * 100 + header.byDay;
			ver.iHisFileDate = (header.byFYear + 1989) * 10000 + header.byFMonth * 100 + header.byFDay;
			
			// Version 0 headers carry no begin dates, so fixed defaults are reported.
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
    
    public boolean TekDataReadPVTable(TEK_STK_PV_TABLE pv) {
    	STOCK_NAME_INFO sni = new STOCK_NAME_INFO();
    	sni.ServiceID = TekDataAPI.TekService2RealtimeService(pv.byService);
    	sni.StockSeq = pv.TekDataSeq;
    	
    	client.GetStkNameInfo(sni);
		
        TekDB.getInstance().open();
        int ret = TekDB.getInstance().readPvTable(pv);
        TekDB.getInstance().close();

        // readPvTable results of zero or below count as success here.
        return ret <= 0;
    }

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
     * Fills pAvg.arPrice with moving averages of recent closes and returns true when the day data
     * should be downloaded again.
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
            // Scanning stops at the first period longer than 720 days.
            if (pAvg.arParam[i] > 720) {
                break;
            }

            if (pAvg.arParam[i] > maxDay) {
                maxDay = pAvg.arParam[i];
            }
        }

        currentRead.byService = pAvg.byService;
        currentRead.TekDataSeq = pAvg.TekDataSeq;
        currentRead.TekPeriod = 0;
        currentRead.TekWeightingData = false;
        // Reads at most 20 day bars ending at the latest date (TekDateEnd -1), so only periods of
        // 1 to 20 can get a price.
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
                    // Rounds half up: a sum of 1003 over 2 closes gives (1003 + 1) / 2 = 502.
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

        // No download is needed only when line info exists for this trade date and its LastDate is
        // non-zero and differs from the first returned bar.
        if (!bNeedDown && nDate == lineInfo.SaveDate) {
            if (lineInfo.LastDate == 0)
                return false;

            if (lineInfo.LastDate == mGET_DATE(currentRead.TekDataPtr[0]))
                return false;
        }

        return true;
    }

    private long availableBytes() {
        StatFs stat;
        stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        // blockSize is a long, so the product is computed in long.
        return stat.getAvailableBlocks() * blockSize;
    }

    /**
     * Replaces the history file with a preload copy. retV: 0 ok, 1 file missing, 2 service,
     * pattern or version mismatch, -1 copy or I/O error.
     */
    public boolean TekDataChgPreload(TEK_STK_DATA_CHG_PRELOAD changePreload) {
        boolean bOK = true;
        byte service = TechService2Service(changePreload.byService);
        HIS_HEADER header = new HIS_HEADER();

        // The preload must be for the service type this instance serves.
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
                // Too little free space returns false with retV left at 0.
                if (availableBytes() < remain) {
                    return false;
                }

                byte[] buf = new byte[header.GetSize()];
                try {
                    RandomAccessFile preloadRaf = new RandomAccessFile(szFile, "r");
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
                }

                if (bOK) {
                    header.SetBytes(buf);

                    String pattern = TekDataDefine.gszFilePattern[0][TechService2Service(changePreload.byService)];
                    String filePattern = String.valueOf(header.sPattern);
                    // The header must be service 5 or 1, match the file pattern for this service,
                    // match this instance's service and be version 1.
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
            // When the open history file already matches this header and size, nothing is copied.
            if (dataFile != null && isHeaderMatch(header, remain)) {
                return true;
            }

            String pathTmp = dataDir + "TempPreload.dat";
            String pathHis = dataDir + TekDataDefine.gszFileName[0][service];

            // Copying to a temporary file first keeps the current history file until the copy has
            // succeeded.
            if (!SmtFile.copyFile(szFile, pathTmp)) {
                changePreload.retV = -1;
                File f = new File(pathTmp);
                f.delete();
                return false;
            }

            File his = new File(pathHis);
            if (his.exists()) {
                // The open handle must be closed before the file under it is deleted and replaced.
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
            tmp.renameTo(his);
            // Reopens the history state from the renamed file.
            checkHistoryFile(serviceType);
        }

        return bOK;
    }

}
