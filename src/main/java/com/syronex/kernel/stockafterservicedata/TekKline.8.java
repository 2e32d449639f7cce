package com.syronex.kernel.stockafterservicedata;

import android.util.Log;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

public class TekKline {
	private static String logTag = "TekKline";
	private boolean debug = false;

    private RandomAccessFile dataFile=null;
    private String dataDir;


    /** 讀日資料 */
    private short readDay(TEK_STK_DATA_READ ss, STOCK_NAME_INFO name, int ServerNameTableIndex) {
        if (debug) Log.e(logTag, "TekDataReadDay");

        short pos = 0;
        // History is read only when a start date is given and the end is -1. Every other
        // combination goes to the DB first.
        if (ss.TekDateStart != 0 && ss.TekDateEnd == -1) {
            // 讀歷史資料
            try {
                pos = readHisDay(ss, name, ServerNameTableIndex);
            } catch (IOException e) {
                // When the history read throws, pos stays 0, so the DB fill below runs.
                Log.e(logTag, "TekDataReadHisDay error: " + e.toString());
            }
            if (pos < ss.TekDataNum) {
                // 歷史資料不足，往後接補DB資料
                if (ss.byService == 29
                        || ss.byService == 28
                        || ss.byService == 30
                        || ss.byService == 17
                        || ss.byService == 18) {
                    // Services 28, 29, 30, 17 and 18 read from TekDBFuture, and all others read
                    // from TekDB. Each read opens and closes its DB.
                    TekDBFuture.getInstance().open();
                    TekDBFuture.getInstance().ReadData(ss, name);
                    TekDBFuture.getInstance().close();
                }else{
                    TekDB.getInstance().open();
                    TekDB.getInstance().readStkData(ss, name);
                    TekDB.getInstance().close();
                }

                // The DB read leaves its own count in TekDataPos, and that count replaces the
                // history count.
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
            // The pos > 0 check keeps the pos - 1 index in range.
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
                        int[] is = new int[2];
                        // Index pos - 1 is the last record the DB read filled. History replaces it
                        // only when the file's bounds meet both date checks against the first and
                        // last records.
                        if (ReadHisBoundsDate(ss.TekDataSeq, ss.TekPeriod, is)
                                && is[0] >= mGET_DATE(ss.TekDataPtr[pos - 1]) && is[1] <= mGET_DATE(ss.TekDataPtr[0])) {
                            try {
                                pos = readHisDay(ss, name, ServerNameTableIndex);
                            } catch (IOException e) {
                                // If this read fails, pos keeps the DB count.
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
        // The clamp comes after TekDataPos and pos are set, so the returned count is not capped at
        // 720.
        if (ss.TekDataNum > 720) ss.TekDataNum=720;

        if ((ss.byService == 16) && (ss.TekPeriod == 1 || ss.TekPeriod == 2) && ss.TekDataSeq != 5) {
            TekDataCompareWeekMonth(ss);
        }

        if (ss.byService == 16) {
            TekFileMin.getInstance().setTekWeight(ss);
        }
        return pos;
    }
}
