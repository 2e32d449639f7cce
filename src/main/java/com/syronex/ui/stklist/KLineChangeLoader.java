/*
 * Loads K-line records for the stock described by an AlertSettings and computes that stock's
 * change rates over three spans. load stores the settings. When enabled, it registers stockHandler
 * with StockService and runs a full K-line read with supply data on. Later stock-service messages
 * with service 16 and message 1031 repeat the read with supply data off. A read that returns
 * records posts the settings value and record count to the callback handler. computeChangeRates
 * does its own fixed-size read up to a date, but it also reads settings, so load must run before
 * it.
 */
package com.syronex.ui.stklist;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ_ALL;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;

public class KLineChangeLoader {
    private AlertSettings settings;
    private Handler callbackHandler;
    /**
     * Integer.MIN_VALUE marks "not registered". registerHandler adds the handler only while this
     * marker is still in place, so repeated load calls do not add it again.
     */
    private int handlerId = Integer.MIN_VALUE;
    /**
     * This object is created on the first read and reused for every later read, so its results
     * must be cleared before each call.
     */
    private TEK_STK_DATA_READ_ALL readAllData;
    private Handler stockHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int serviceId = StockMessage.GetServiceID(msg.arg1);
            int messageId = StockMessage.GetMessageID(msg.arg1);
            // Only this service and message pair triggers a reload. That reload passes supply
            // false, unlike the first read from load.
            if (serviceId == 16 && 1031 == messageId) {
                KLineChangeLoader.this.readAllKLine(false);
            }

        }
    };

    public KLineChangeLoader(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    private void registerHandler() {
        if (this.handlerId == Integer.MIN_VALUE) {
            this.handlerId = StockService.AddHandler(this.stockHandler);
        }

    }

    /**
     * Stores whatever StockListHelper.removeHandler returns. registerHandler registers again only
     * if that value is Integer.MIN_VALUE.
     */
    public void unregisterHandler() {
        this.handlerId = StockListHelper.removeHandler(this.handlerId);
    }

    /**
     * Writes into the first slot of each one-element array. For example, type 4 gives period 3 and
     * minute 5. Types 0 to 2 give period 0 to 2 with minute 0. A type outside 0 to 7 matches no
     * case and leaves both slots as they were, which is zero for freshly created arrays.
     */
    private void mapPeriod(byte periodType, short[] period, short[] minute) {
        switch(periodType) {
            case 0:
                period[0] = 0;
                minute[0] = 0;
                break;
            case 1:
                period[0] = 1;
                minute[0] = 0;
                break;
            case 2:
                period[0] = 2;
                minute[0] = 0;
                break;
            case 3:
                period[0] = 3;
                minute[0] = 1;
                break;
            case 4:
                period[0] = 3;
                minute[0] = 5;
                break;
            case 5:
                period[0] = 3;
                minute[0] = 15;
                break;
            case 6:
                period[0] = 3;
                minute[0] = 30;
                break;
            case 7:
                period[0] = 3;
                minute[0] = 60;
        }

    }

    /**
     * Settings are kept even when enable is false, so computeChangeRates can still use them. In
     * that case no handler is registered and nothing is read.
     */
    public void load(AlertSettings settings, boolean enable) {
        this.settings = settings;
        if (enable) {
            this.registerHandler();
            this.readAllKLine(enable);
        }

    }

    /**
     * Builds the shared read request from settings, with alertLevel as the period type and value
     * and type as the stock selectors. It calls TekDataReadAllKLine and then reports the number of
     * records it got.
     */
    private void readAllKLine(boolean supply) {
        short[] period = new short[1];
        short[] minute = new short[1];
        this.mapPeriod(this.settings.alertLevel, period, minute);
        if (this.readAllData == null) {
            this.readAllData = new TEK_STK_DATA_READ_ALL();
        }

        // Clears the records left by the previous read of the reused object.
        this.readAllData.TekDataPtr.clear();
        TEK_STK_DATA_READ_ALL readAll = this.readAllData;
        readAll.TekSupplyData = supply;
        readAll.TekPeriodEndOnly = true;
        readAll.TekWeightingData = false;
        readAll.IsMergePeriod = true;
        readAll.TekDataSeq = this.settings.value;
        readAll = this.readAllData;
        readAll.byService = this.settings.type;
        readAll.TekPeriod = period[0];
        readAll.TekMinute = minute[0];
        // Position and count start at zero. After the call, TekDataNum is read back as the number
        // of records returned.
        readAll.TekDataPos = 0;
        readAll.TekDataNum = 0;
        // Only for type 2: level 1 sets option type 1, and any other level sets 2.
        if (2 == this.settings.type) {
            readAll = this.readAllData;
            byte optionType;
            if (1 != this.settings.level) {
                optionType = 2;
            } else {
                optionType = 1;
            }

            readAll.OptionType = optionType;
        }

        Log.i("UpDownRange", "TekDataAPI.TekDataReadAllKLine start, bSupply = " + String.valueOf(supply));
        TekDataAPI.TekDataReadAllKLine(this.readAllData);
        short dataNum = this.readAllData.TekDataNum;
        // A read that returns no records sends nothing to the callback handler.
        if (dataNum > 0) {
            StockListHelper.sendMessage(this.callbackHandler, 372378796, this.settings.value, dataNum);
            this.onLoadFinished();
        }

    }

    /**
     * Needs rates to have at least three slots. Each slot ends as a percentage or keeps the large
     * negative preset. The read asks for 90 records for period type 0, 52 for type 1 and 24 for
     * type 2, starting from date. After the call, TekDataPos is used as the number of records
     * filled.
     */
    public void computeChangeRates(int date, byte periodType, float[] rates) {
        TEK_STK_DATA_READ read = new TEK_STK_DATA_READ();
        short[] period = new short[1];
        short[] minute = new short[1];
        this.mapPeriod(periodType, period, minute);
        // Types other than 1 and 2 keep the count of 90, which fits in a byte.
        byte count = 90;
        if (1 == periodType) {
            count = 52;
        } else if (2 == periodType) {
            count = 24;
        }

        read.TekSupplyData = false;
        read.TekDataSeq = this.settings.value;
        read.byService = this.settings.type;
        read.TekPeriod = period[0];
        read.TekMinute = minute[0];
        read.TekDataPos = (short)count;
        read.TekDataNum = (short)count;
        read.TekWeightingData = false;
        read.TekDateStart = date;
        read.TekMinStart = 0;
        read.TekDateEnd = 0;
        read.TekMinEnd = 0;
        TekDataAPI.TekDataRead(read);
        // Every slot is preset before any early return. A rate that cannot be computed keeps this
        // value.
        rates[2] = -2.14748365E9F;
        rates[1] = -2.14748365E9F;
        rates[0] = -2.14748365E9F;
        // A read that fills no records leaves all three presets.
        if (read.TekDataPos <= 0) {
            return;
        }

        int lastDate;
        // Takes the record at index count-1, or the last record if fewer came back. It packs that
        // record into one integer as (StkYear + 1989) * 10000 + StkMonth * 100 + StkDay, which
        // must equal date.
        if (periodType == 0 && read.TekDataPos >= 90) {
            lastDate = (read.TekDataPtr[89].StkYear + 1989) * 10000 + read.TekDataPtr[89].StkMonth * 100 + read.TekDataPtr[89].StkDay;
        } else if (1 == periodType && read.TekDataPos >= 52) {
            lastDate = (read.TekDataPtr[51].StkYear + 1989) * 10000 + read.TekDataPtr[51].StkMonth * 100 + read.TekDataPtr[51].StkDay;
        } else if (2 == periodType && read.TekDataPos >= 24) {
            lastDate = (read.TekDataPtr[23].StkYear + 1989) * 10000 + read.TekDataPtr[23].StkMonth * 100 + read.TekDataPtr[23].StkDay;
        } else {
            lastDate = (read.TekDataPtr[read.TekDataPos - 1].StkYear + 1989) * 10000 + read.TekDataPtr[read.TekDataPos - 1].StkMonth * 100 + read.TekDataPtr[read.TekDataPos - 1].StkDay;
        }
        // 資料日期須與查詢日期相符才計算
        if (lastDate != date) {
            return;
        }

        // 以查詢日期的收盤價為基準計算各區間漲跌幅
        if (periodType == 0) {
            if (read.TekDataPos >= 20) {
                int baseClose;
                int otherClose;
                if (read.TekDataPos >= 90) {
                    baseClose = read.TekDataPtr[89].StkClose;
                    otherClose = read.TekDataPtr[70].StkClose;
                } else {
                    baseClose = read.TekDataPtr[read.TekDataPos - 1].StkClose;
                    otherClose = read.TekDataPtr[read.TekDataPos - 20].StkClose;
                }
                // The difference is cast to float before division, so fractions survive. For
                // example, base 100 and other 110 give (110 - 100) / 100 * 100 = 10.0.
                rates[0] = (float)(otherClose - baseClose) / baseClose * 100.0F;
            }

            if (read.TekDataPos >= 60) {
                int baseClose;
                int otherClose;
                if (read.TekDataPos >= 90) {
                    baseClose = read.TekDataPtr[89].StkClose;
                    otherClose = read.TekDataPtr[30].StkClose;
                } else {
                    baseClose = read.TekDataPtr[read.TekDataPos - 1].StkClose;
                    otherClose = read.TekDataPtr[read.TekDataPos - 60].StkClose;
                }
                rates[1] = (float)(otherClose - baseClose) / baseClose * 100.0F;
            }

            if (read.TekDataPos >= 90) {
                int baseClose = read.TekDataPtr[89].StkClose;
                rates[2] = (float)(read.TekDataPtr[0].StkClose - baseClose) / baseClose * 100.0F;
            }
        } else if (1 == periodType) {
            if (read.TekDataPos >= 10) {
                int baseClose;
                int otherClose;
                if (read.TekDataPos >= 52) {
                    baseClose = read.TekDataPtr[51].StkClose;
                    otherClose = read.TekDataPtr[42].StkClose;
                } else {
                    baseClose = read.TekDataPtr[read.TekDataPos - 1].StkClose;
                    otherClose = read.TekDataPtr[read.TekDataPos - 10].StkClose;
                }
                rates[0] = (float)(otherClose - baseClose) / baseClose * 100.0F;
            }

            if (read.TekDataPos >= 25) {
                int baseClose;
                int otherClose;
                if (read.TekDataPos >= 52) {
                    baseClose = read.TekDataPtr[51].StkClose;
                    otherClose = read.TekDataPtr[27].StkClose;
                } else {
                    baseClose = read.TekDataPtr[read.TekDataPos - 1].StkClose;
                    otherClose = read.TekDataPtr[read.TekDataPos - 25].StkClose;
                }
                rates[1] = (float)(otherClose - baseClose) / baseClose * 100.0F;
            }

            if (read.TekDataPos >= 52) {
                int baseClose = read.TekDataPtr[51].StkClose;
                rates[2] = (float)(read.TekDataPtr[0].StkClose - baseClose) / baseClose * 100.0F;
            }
        } else if (2 == periodType) {
            if (read.TekDataPos >= 6) {
                int baseClose;
                int otherClose;
                if (read.TekDataPos >= 24) {
                    baseClose = read.TekDataPtr[23].StkClose;
                    otherClose = read.TekDataPtr[18].StkClose;
                } else {
                    baseClose = read.TekDataPtr[read.TekDataPos - 1].StkClose;
                    otherClose = read.TekDataPtr[read.TekDataPos - 6].StkClose;
                }
                rates[0] = (float)(otherClose - baseClose) / baseClose * 100.0F;
            }

            if (read.TekDataPos >= 12) {
                int baseClose;
                int otherClose;
                if (read.TekDataPos >= 24) {
                    baseClose = read.TekDataPtr[23].StkClose;
                    otherClose = read.TekDataPtr[12].StkClose;
                } else {
                    baseClose = read.TekDataPtr[read.TekDataPos - 1].StkClose;
                    otherClose = read.TekDataPtr[read.TekDataPos - 12].StkClose;
                }
                rates[1] = (float)(otherClose - baseClose) / baseClose * 100.0F;
            }

            if (read.TekDataPos >= 24) {
                int baseClose = read.TekDataPtr[23].StkClose;
                rates[2] = (float)(read.TekDataPtr[0].StkClose - baseClose) / baseClose * 100.0F;
            }
        }
    }

    private void onLoadFinished() {
    }
}
