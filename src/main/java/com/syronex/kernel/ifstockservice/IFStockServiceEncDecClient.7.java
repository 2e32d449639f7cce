package com.syronex.kernel.ifstockservice;
import com.syronex.kernel.common.ServiceEncDecClient;

public class IFStockServiceEncDecClient extends ServiceEncDecClient {

    /**
     * Record kind passed to WriteData for every minute-tick record. The decoders also pass the
     * literal 0x1771, which has the same value.
     */
    private static final int WRITE_STOCK_MIN = 0x1771; // 6001
    private static final int WRITE_STOCK_PRICE_VOL = 0x1773; // 6003

    /**
     * Copied into every decoded record as InternalID.
     */
    private int internalId;
    /**
     * Serial of the first record in a reply. Minute records count up from it, and the logs show
     * each record's offset from it.
     */
    private int startSerial;

    /**
     * Set when a price-volume table arrives with no prices; no records, not even the end record,
     * are written for such a table.
     */
    private boolean aborted;
    /**
     * Time of the last minute written; 0 means no time yet. Because it is a field, gap filling
     * carries on across replies.
     */
    private short lastTime;
    /**
     * When set, the first timed record measures its gap from the record's serial instead of from
     * lastTime. Decoding a timed record clears it.
     */
    private boolean active;

    private STOCK_REQUEST_ID_DATA[] stockRequests;

    private void decodeStockMinuteTick() {
        short lDeferTick = 0;
        long lLowStepCode;
        long lTickModeCode;
        long lTmp;
        long lHighStepCode;
        long lVolumeStepCode;
        long lHigh;
        long lLow;
        long lClose;
        long lVolume;
        long lSubTickCount;
        long lSubTimeLeap;
        long lSubTickModeCode;
        long lSubPriceModeCode;
        long lSubVolumeStepCode;
        int lLoop;
        int sl;
        // mData is reused for every record in the reply. Its Close is the base for the next Low,
        // and its StartSerial goes up by one per record written.
        SKYDEC_FINANCE_MINUTE_TICK mData = new SKYDEC_FINANCE_MINUTE_TICK();

        // Filler written for each skipped minute. Its prices and volume stay Integer.MIN_VALUE,
        // and only its Time (and its serial on the activation path) changes between writes.
        SKYDEC_FINANCE_MINUTE_TICK tempData = new SKYDEC_FINANCE_MINUTE_TICK();

        tempData.InternalID = internalId; /* clean data */
        tempData.StartSerial = startSerial;
        tempData.TickEndFlag = 0;
        tempData.Time = 0;
        tempData.Open = Integer.MIN_VALUE;
        tempData.High = Integer.MIN_VALUE;
        tempData.Low = Integer.MIN_VALUE;
        tempData.Close = Integer.MIN_VALUE;
        tempData.Volume = Integer.MIN_VALUE;

        mData.TickEndFlag = 0;
        mData.StartSerial = startSerial;
        mData.Low = 0;
        mData.Close = 0;
        mData.High = 0;
        mData.Open = 0;

        IFRTStockUtility.WriteLog("codec","Reply 0x5-3 Stock(min)tick) decode start,Start Serial=" + startSerial);

        lLoop = 0;
        lLow = 0;
        lClose = 0;
        lHigh = 0;
        lVolume = 0;
        do {
            mData.InternalID = internalId;
            mData.Time = (short)(lTmp = GetValue(11));
            // 2047 (all 11 bits set) carries no tick data
            if (mData.Time != 2047) {
                if (active) {
                    // Right after activation the gap is measured from the reply's start serial,
                    // not from lastTime. Example: Time 12 with StartSerial 9 writes fillers at
                    // times 9, 10 and 11, and each filler's serial follows its time.
                    lDeferTick = (short)(mData.Time- mData.StartSerial);
                    if (lDeferTick > 0) {
                        tempData.Time = (short)mData.StartSerial;
                        do {
                            WriteData(WRITE_STOCK_MIN, 0L, tempData);
                            tempData.Time++;
                            tempData.StartSerial = tempData.Time;
                        } while(--lDeferTick > 0);
                    }
                }
                if (!active) {
                    if (lTmp > lastTime) {
                        // With no earlier time, the fill starts at 0 and covers Time minutes;
                        // otherwise it starts one past lastTime. Example: lastTime 5 and Time 9
                        // give 3 fillers at 6 to 8, while lastTime 0 and Time 3 give fillers at 0
                        // to 2.
                        if (lastTime == 0) {
                            lDeferTick = (short) (mData.Time - lastTime);
                        } else {
                            lDeferTick = (short) (mData.Time - lastTime - 1);
                        }
                    }
                    if (lDeferTick > 0) {
                        if (lastTime == 0) {
                            tempData.Time = lastTime;
                        } else {
                            tempData.Time = (short) (lastTime + 1);
                        }
                        do {
                            WriteData(0x1771, 0L, tempData);
                            tempData.Time++;
                        } while (--lDeferTick > 0);
                    }
                }

                // A record at time 0 does not move lastTime, so the next gap is still counted from
                // 0.
                if (lTmp > 0)
                    lastTime = mData.Time;

                // Only the first timed record after activation uses the serial-based gap; later
                // records count from lastTime.
                active = false;

                lLowStepCode = GetValue(2);
                lTickModeCode = GetValue(2);
                switch((int)lLowStepCode) {
                    case 0: // -32 ~ 31
                        lLow = GetValue(6, true);
                        break;
                    case 1: // -512 ~ 511
                        lLow = GetValue(10, true);
                        break;
                    case 2: // -32768 ~ 32767
                        lLow = GetValue(16, true);
                        break;
                    case 3: // -33554432 ~ 33554431
                        lLow = GetValue(26, true);
                        break;
                    default: // impossible
                        throwDecodeError("decSubStockMinuteTick", lLowStepCode, new Throwable().getStackTrace()[0].getLineNumber());
                        break;
                }
                // The record with serial 0 sends Low as an absolute price; every later Low is a
                // signed delta from the previous Close. Example: Close 1000 and a delta of -3 give
                // Low 997.
                if (mData.StartSerial == 0) {
                    mData.Low = (int)lLow;
                } else {
                    mData.Low = (int)lLow + mData.Close;
                }

                switch((int)lTickModeCode) {
                    case 0: // High = Low, Close = Low
                        mData.High = mData.Low;
                        mData.Close = mData.Low;
                        break;
                    case 1: // Close = High
                    case 2: // Close = Low
                    case 3: // Close above Low, High above Close
                        lHighStepCode = GetValue(2);
                        switch((int)lHighStepCode) {
                            case 0: // 0 ~ 1
                                lHigh = GetValue(1);
                                break;
                            case 1: // 0 ~ 3
                                lHigh = GetValue(2);
                                break;
                            case 2: // 0 ~ 31
                                lHigh = GetValue(5);
                                break;
                            case 3: // 0 ~ 65535
                                lHigh = GetValue(16);
                                break;
                            default: // impossible
                                throwDecodeError("decSubStockMinuteTick", lHighStepCode, new Throwable().getStackTrace()[0].getLineNumber());
                                break;
                        }
                        // The close offset in mode 3 reuses the width chosen by the high step
                        // code; no separate code is sent for it.
                        if (lTickModeCode == 3) {
                            switch((int)lHighStepCode) {
                                case 0: // 0 ~ 1
                                    lClose = GetValue(1);
                                    break;
                                case 1: // 0 ~ 3
                                    lClose = GetValue(2);
                                    break;
                                case 2: // 0 ~ 31
                                    lClose = GetValue(5);
                                    break;
                                case 3: // 0 ~ 65535
                                    lClose = GetValue(16);
                                    break;
                                default: // impossible
                                    throwDecodeError("decSubStockMinuteTick", lHighStepCode, new Throwable().getStackTrace()[0].getLineNumber());
                                    break;
                            }
                        }
                        // High and Close offsets are sent minus one, so in modes 1 to 3 High is
                        // always above Low. Example, mode 3: Low 997, lHigh 2 and lClose 4 give
                        // Close 1000 and High 1005.
                        if (lTickModeCode == 1) {
                            mData.High = (int)(mData.Low +lHigh + 1);
                            mData.Close = mData.High;
                        } else if (lTickModeCode == 2) {
                            mData.Close = mData.Low;
                            mData.High = (int)(mData.Low + lHigh + 1);
                        } else {
                            mData.Close = (int)(mData.Low + lHigh + 1);
                            mData.High = (int)(mData.Close + lClose + 1);
                        }
                        break;
                }

                lVolumeStepCode = GetValue(2);
                switch((int)lVolumeStepCode) {
                    case 0: // 0 ~ 63
                        lVolume = GetValue(6);
                        break;
                    case 1: // 0 ~ 1023
                        lVolume = GetValue(10);
                        break;
                    case 2: // 0 ~ 65535
                        lVolume = GetValue(16);
                        break;
                    case 3: // 0 ~ 16777215
                        lVolume = GetValue(24);
                        break;
                    default: // impossible
                        throwDecodeError("decSubStockMinuteTick", lVolumeStepCode, new Throwable().getStackTrace()[0].getLineNumber());
                        break;
                }
                mData.Volume = (int)lVolume;

                // submessage Check
                lSubTickCount = GetValue(9);
                // The sub-tick count (0 to 511) sits in the stream before the sub-ticks. Each
                // sub-tick is written after the main record and takes the next serial.
                WriteData(0x1771, 0L, mData);
                IFRTStockUtility.WriteLog("codec","Reply 0x5-3 Stock(min)tick) ID=" +
                        mData.InternalID + " Tickno=" + (mData.StartSerial - startSerial) + " Time="
                        + mData + " high=" + mData.High + " low=" + mData.Low +
                        " close=" + mData.Close + " Vol=" + mData.Volume);

                mData.StartSerial++;
                if (lSubTickCount != 0) {
                    // One mode bit covers all sub-ticks of this record and picks the width of
                    // every time step.
                    lSubTickModeCode = GetValue(1);
                    for(sl=0; sl < lSubTickCount; sl++) {
                        if (lSubTickModeCode != 0) {
                            lSubTimeLeap = GetValue(5); // 0~31
                        } else {
                            lSubTimeLeap = GetValue(1); // 0~1
                        }
                        // Steps are sent minus one, so sub-ticks are at least one minute apart:
                        // mode 1 allows 1 to 32 minutes, mode 0 allows 1 or 2. Example: Time 100
                        // with a step of 0 gives 101.
                        mData.Time += (short)(lSubTimeLeap + 1);

                        if (mData.Time > lastTime) {
                            if (lastTime == 0) {
                                lDeferTick = (short) (mData.Time - lastTime);
                            } else {
                                lDeferTick = (short) (mData.Time - lastTime - 1);
                            }
                        }

                        if (lDeferTick > 0) {
                            // In the sub-tick path, fillers are written only once lastTime is
                            // nonzero, so a gap counted from 0 gets no fillers here.
                            if (lastTime != 0) {
                                if (lastTime == 0) {
                                    tempData.Time = lastTime;
                                } else {
                                    tempData.Time = (short) (lastTime + 1);
                                }

                                do {
                                    WriteData(0x1771, 0L, tempData);
                                    tempData.Time++;
                                } while (--lDeferTick > 0);
                            }
                        }
                        // lastTime follows every sub-tick, so the next gap counts from it.
                        lastTime = mData.Time;

                        // A sub-tick sends Low as a 4-bit signed delta (-8 to 7) from the previous
                        // Close. Its High and Close offsets are 4 bits wide and sent minus one,
                        // using the same modes as the main record.
                        lSubPriceModeCode = GetValue(2);
                        lLow = GetValue(4, true);
                        mData.Low = (int)lLow + mData.Close;
                        mData.High = mData.Low;
                        mData.Close = mData.Low;

                        if (lSubPriceModeCode != 0) {
                            lHigh = GetValue(4);
                            if (lSubPriceModeCode == 3) {
                                lClose = GetValue(4);
                            }
                            if (lSubPriceModeCode == 1) {
                                mData.High = (int)(mData.Low +lHigh + 1);
                                mData.Close = mData.High;
                            } else if (lSubPriceModeCode == 2) {
                                mData.Close = mData.Low;
                                mData.High = (int)(mData.Low + lHigh + 1);
                            } else {
                                mData.Close = (int)(mData.Low + lHigh + 1);
                                mData.High = (int)(mData.Close + lClose + 1);
                            }
                        }

                        lSubVolumeStepCode = GetValue(2);
                        switch((int)lSubVolumeStepCode) {
                            case 0: // 0 ~ 63
                                lVolume = GetValue(6);
                                break;
                            case 1: // 0 ~ 1023
                                lVolume = GetValue(10);
                                break;
                            case 2: // 0 ~ 65535
                                lVolume = GetValue(16);
                                break;
                            case 3: // 0 ~ 16777215
                                lVolume = GetValue(24);
                                break;
                            default: // impossible
                                throwDecodeError("decSubStockMinuteTick", lSubVolumeStepCode, new Throwable().getStackTrace()[0].getLineNumber());
                                break;
                        }
                        mData.Volume = (int)lVolume;
                        WriteData(0x1771, 0L, mData);
                        IFRTStockUtility.WriteLog("codec","Reply 0x5-3 Stock(min)tick) ID=" +
                                mData.InternalID + " Tickno=" + (mData.StartSerial - startSerial) +
                                " Time=" + mData + " high=" + mData.High + " low=" + mData.Low +
                                " close=" + mData.Close + " Vol=" + mData.Volume);

                        mData.StartSerial++;
                    }
                }
            }

            // A 1 after each record means another record follows; any other value ends the reply.
            // The loop counter only stops an endless stream.
            lTmp = GetValue(1);
            if (++lLoop >= Integer.MAX_VALUE) {
                throwDecodeError("decSubStockMinuteTick", lTmp, new Throwable().getStackTrace()[0].getLineNumber());
                break;
            }
        } while (lTmp == 1);
        IFRTStockUtility.WriteLog("codec","(Reply 0x5-3 tick end)");

        // The end marker reuses mData, so it repeats the last record's time, prices and volume
        // with TickEndFlag 1. It is written even when every time read was 2047.
        mData.TickEndFlag = 1;
        WriteData(0x1771, 0L, mData);
    }

    /**
     * Decodes a price-volume table: first a list of volumes, then a list of prices, where each
     * price points at a volume by index. One record is written per price, then a record with
     * EndFlag 1 that repeats the last price and volume.
     */
    private void decodePriceVolumeTable() {
        int sl;
        long[] lVolumeArray;

        long lPriceStepCode;
        long lVolumeStepCode;
        long lStartPriceStepCode;
        long lPriceLeapStepCode;
        long lPriceCount;
        long lStartVolume;
        long lVolumeLeap;
        long lStartPrice;
        long lPriceLeap;
        SKYDEC_FINANCE_PRICE_VOLUME_TABLE mData = new SKYDEC_FINANCE_PRICE_VOLUME_TABLE();

        mData.InternalID = internalId;
        mData.EndFlag = 0;
        // This step code sets the width of the price count and of every volume index read later
        // (4, 6, 10 or 16 bits, so at most 15, 63, 1023 or 65535).
        lPriceStepCode = GetValue(2);
        switch((int)lPriceStepCode) {
            case 0:
                lPriceCount = GetValue(4);
                break;
            case 1:
                lPriceCount = GetValue(6);
                break;
            case 2:
                lPriceCount = GetValue(10);
                break;
            case 3:
                lPriceCount = GetValue(16);
                break;
            default: // impossible
                lPriceCount = 0;
                throwDecodeError("decSubStockPriceVolumeTable", lPriceStepCode, new Throwable().getStackTrace()[0].getLineNumber());
                break;
        }

        IFRTStockUtility.WriteLog("codec","(Reply 0x5-4  tick table) ID=" +
                mData.InternalID + " lPriceCount=" + lPriceCount);

        // An empty table sets aborted and returns before writing any record.
        if (lPriceCount <= 0) {
            aborted = true;
            return;
        }

        lVolumeArray = new long[(int)lPriceCount];

        lVolumeStepCode = GetValue(2);
        switch((int)lVolumeStepCode) {
            case 0:
                lStartVolume = GetValue(8);
                break;
            case 1:
                lStartVolume = GetValue(10);
                break;
            case 2:
                lStartVolume = GetValue(16);
                break;
            case 3:
                lStartVolume = GetValue(24);
                break;
            default: // impossible
                lStartVolume = 0;
                throwDecodeError("decSubStockPriceVolumeTable", lVolumeStepCode, new Throwable().getStackTrace()[0].getLineNumber());
                break;
        }
        IFRTStockUtility.WriteLog("codec","(Reply 0x5-4 tick table) ID=" +
                mData.InternalID + " StartVolume=" + lStartVolume);
        // The first volume is absolute, with its own width code.
        lVolumeArray[0] = lStartVolume;
        if (lPriceCount > 1) {
            lVolumeLeap = 0;
            // each volume adds to the previous one; step code 3 sends an absolute volume
            for (sl=1; sl < lPriceCount; sl++) {
                // Example: a start of 100, then deltas 5 and 0, then code 3 with 40, give volumes
                // 100, 105, 105 and 40.
                lVolumeStepCode = GetValue(2);
                switch ((int)lVolumeStepCode) {
                    case 0: // 0 ~ 15
                        lVolumeLeap = GetValue(4);
                        lStartVolume += lVolumeLeap;
                        break;
                    case 1: // 0 ~ 63
                        lVolumeLeap = GetValue(6);
                        lStartVolume += lVolumeLeap;
                        break;
                    case 2: // 0 ~ 1023
                        lVolumeLeap = GetValue(10);
                        lStartVolume += lVolumeLeap;
                        break;
                    case 3: // 0 ~ 16777215
                        lVolumeLeap = GetValue(24);
                        lStartVolume = lVolumeLeap;
                        break;
                    default: // impossible
                        throwDecodeError("decSubStockPriceVolumeTable", lVolumeStepCode, new Throwable().getStackTrace()[0].getLineNumber());
                        break;
                }
                lVolumeArray[sl] = lStartVolume;
                IFRTStockUtility.WriteLog("codec", "(Reply 0x5-4 tick table) ID=" +
                        mData.InternalID + " VolumeLeap=" + lVolumeLeap);
            }
        } else {
            lVolumeLeap = 0;
        }

        lStartPriceStepCode = GetValue(2);
        switch((int)lStartPriceStepCode) {
            case 0: // -32 ~ 31
                lStartPrice = GetValue(6, true);
                break;
            case 1: // -512 ~ 511
                lStartPrice = GetValue(10, true);
                break;
            case 2: // -32768 ~ 32767
                lStartPrice = GetValue(16, true);
                break;
            case 3: // -33554432  ~ 33554431
                lStartPrice = GetValue(26, true);
                break;
            default: // impossible
                lStartPrice = 0;
                throwDecodeError("decSubStockPriceVolumeTable", lStartPriceStepCode, new Throwable().getStackTrace()[0].getLineNumber());
                break;
        }
        IFRTStockUtility.WriteLog("codec","(Reply 0x5-4 tick table) ID=" +
                mData.InternalID + " StartPrice=" + lStartPrice);

        // the volume index width follows the price count's step code
        switch ((int)lPriceStepCode) {
            case 0: // 0 ~ 15
                lVolumeLeap = GetValue(4);
                break;
            case 1: // 0 ~ 63
                lVolumeLeap = GetValue(6);
                break;
            case 2: // 0 ~ 1023
                lVolumeLeap = GetValue(10);
                break;
            case 3: // 0 ~ 65535
                lVolumeLeap = GetValue(16);
                break;
            default: // impossible
                throwDecodeError("decSubStockPriceVolumeTable", lPriceStepCode, new Throwable().getStackTrace()[0].getLineNumber());
                break;
        }
        IFRTStockUtility.WriteLog("codec","(Reply 0x5-4 tick table) ID=" +
                mData.InternalID + " VolumeIndex=" + lVolumeLeap);
        // lVolumeLeap now holds the first price's volume index. An index at or past the count
        // writes no record, but the price still serves as the base for the next step.
        if (lVolumeLeap < lPriceCount) {
            mData.Price = (int)lStartPrice;
            mData.Volume = (int)lVolumeArray[(int)lVolumeLeap];
            WriteData(WRITE_STOCK_PRICE_VOL, 0L, mData);
        }

        if (lPriceCount > 1) {
            for (sl=1; sl < lPriceCount; sl++) {
                lPriceLeapStepCode = GetValue(2);
                // Price steps are sent minus one, so prices rise strictly unless code 3 sends an
                // absolute signed price. Example: a start of 500 with code 0 and a step of 1 gives
                // 502.
                switch((int)lPriceLeapStepCode) {
                    case 0:
                        lPriceLeap = GetValue(2);
                        lStartPrice += lPriceLeap+ 1;
                        break;
                    case 1:
                        lPriceLeap = GetValue(4);
                        lStartPrice += lPriceLeap + 1;
                        break;
                    case 2:
                        lPriceLeap = GetValue(8);
                        lStartPrice += lPriceLeap + 1;
                        break;
                    case 3:
                        lPriceLeap = GetValue(26, true);
                        lStartPrice = lPriceLeap;
                        break;
                    default: // impossible
                        lPriceLeap = 0;
                        throwDecodeError("decSubStockPriceVolumeTable", lPriceLeapStepCode, new Throwable().getStackTrace()[0].getLineNumber());
                        break;
                }
                IFRTStockUtility.WriteLog("codec","(Reply 0x5-4 tick table) ID=" +
                        mData.InternalID + " PriceLeap=" + lPriceLeap);

                // lPriceLeap now holds this price's volume index; the log above printed the step
                // before it was overwritten.
                switch ((int)lPriceStepCode) {
                    case 0: // 0 ~ 15
                        lPriceLeap = GetValue(4);
                        break;
                    case 1: // 0 ~ 63
                        lPriceLeap = GetValue(6);
                        break;
                    case 2: // 0 ~ 1023
                        lPriceLeap = GetValue(10);
                        break;
                    case 3: // 0 ~ 65535
                        lPriceLeap = GetValue(16);
                        break;
                    default: // impossible
                        throwDecodeError("decSubStockPriceVolumeTable", lPriceStepCode, new Throwable().getStackTrace()[0].getLineNumber());
                        break;
                }
                IFRTStockUtility.WriteLog("codec","(Reply 0x5-4 tick table) ID=" +
                        mData.InternalID + " VolumeIndex=" + lPriceLeap);
                if (lPriceLeap < lPriceCount) {
                    mData.Price = (int)lStartPrice;
                    mData.Volume = (int)lVolumeArray[(int)lPriceLeap];
                    WriteData(WRITE_STOCK_PRICE_VOL, 0L, mData);
                }
            }
        }

        // The end record keeps the last price and volume that were set, or the defaults if no
        // index matched.
        mData.EndFlag = 1;
        WriteData(WRITE_STOCK_PRICE_VOL, 0L, mData);
    }

    /**
     * Decodes minute trade ticks, where each record has one price (High, Low and Close equal). It
     * uses the same time, gap-fill and continuation rules as decodeStockMinuteTick.
     */
    private void decodeMinuteTradeTick() {
        short lDeferTick = 0;
        long lLowStepCode;
        long lTmp;
        long lVolumeStepCode;
        long lLow;
        long lVolume;
        long lVolumeFlag;
        long lSubTickCount;
        long lSubTimeLeap;
        long lSubTickModeCode;
        int lLoop;
        int sl;
        SKYDEC_FINANCE_MINUTE_TICK mData = new SKYDEC_FINANCE_MINUTE_TICK();
        SKYDEC_FINANCE_MINUTE_TICK tempData = new SKYDEC_FINANCE_MINUTE_TICK();

        tempData.InternalID = internalId; /* clean data */
        tempData.StartSerial = startSerial;
        tempData.TickEndFlag = 0;
        tempData.Time = 0;
        tempData.Open = Integer.MIN_VALUE;
        tempData.High = Integer.MIN_VALUE;
        tempData.Low = Integer.MIN_VALUE;
        tempData.Close = Integer.MIN_VALUE;
        // Fillers here carry volume 0 rather than Integer.MIN_VALUE.
        tempData.Volume = 0;

        mData.TickEndFlag = 0;
        mData.Open = 0;
        mData.Close = 0;
        mData.High = 0;
        mData.Low = 0;
        mData.Volume = 0;

        mData.StartSerial = startSerial;

        IFRTStockUtility.WriteLog("codec","Reply 0x5-5 stock(min)tick) decode start,Start Serial=" + startSerial);
        lLoop = 0;
        lLow = 0;
        lVolume = 0;
        do {
            mData.InternalID = internalId;
            mData.Time = (short)(lTmp = GetValue(11));
            // 2047 (all 11 bits set) carries no tick data
            if (mData.Time != 2047) {
                if (active) {
                    // Uses the same serial-based gap as decodeStockMinuteTick, but these fillers
                    // keep tempData's initial StartSerial.
                    lDeferTick = (short)(mData.Time- mData.StartSerial);
                    if (lDeferTick > 0) {
                        tempData.Time = (short)mData.StartSerial;

                        do {
                            WriteData(0x1771, 0L, tempData);
                            tempData.Time++;
                        } while (--lDeferTick > 0);
                    }
                }
                if (!active) {
                    if (lTmp > lastTime) {
                        if (lastTime == 0) {
                            lDeferTick = (short) (mData.Time - lastTime);
                        } else {
                            lDeferTick = (short) (mData.Time - lastTime - 1);
                        }
                    }
                    if (lDeferTick > 0) {
                        if (lastTime == 0) {
                            tempData.Time = lastTime;
                        } else {
                            tempData.Time = (short) (lastTime + 1);
                        }
                        do {
                            WriteData(0x1771, 0L, tempData);
                            tempData.Time++;
                        } while (--lDeferTick > 0);
                    }
                }

                if (lTmp > 0)
                    lastTime = mData.Time;

                active = false;

                // The volume flag is read per main record and also applies to its sub-ticks. When
                // it is 0, no volume is read and Volume keeps the previous record's value.
                lVolumeFlag = GetValue(1);
                lLowStepCode = GetValue(2);
                switch((int)lLowStepCode) {
                    case 0: // -32 ~ 31
                        lLow = GetValue(6, true);
                        break;
                    case 1: // -512 ~ 511
                        lLow = GetValue(10, true);
                        break;
                    case 2: // -32768 ~ 32767
                        lLow = GetValue(16, true);
                        break;
                    case 3: // -33554432 ~ 33554431
                        lLow = GetValue(26, true);
                        break;
                    default: // impossible
                        throwDecodeError("decSubStockMinuteTick1", lLowStepCode, new Throwable().getStackTrace()[0].getLineNumber());
                        break;
                }
                // Every price, the first included, is a signed delta from the previous Close,
                // which starts at 0. Example: Close 1000 and a delta of -2 give 998 for all three
                // prices.
                mData.Close += (int)lLow;
                mData.High = mData.Low = mData.Close;
                if (lVolumeFlag != 0) {
                    // The main record's volume is read signed, while sub-tick volumes are read
                    // unsigned.
                    lVolumeStepCode = GetValue(2);
                    switch((int)lVolumeStepCode) {
                        case 0: // -32 ~ 31
                            lVolume = GetValue(6, true);
                            break;
                        case 1: // -512 ~ 511
                            lVolume = GetValue(10, true);
                            break;
                        case 2: // -32768 ~ 32767
                            lVolume = GetValue(16, true);
                            break;
                        case 3: // -8388608 ~ 8388607
                            lVolume = GetValue(24, true);
                            break;
                        default: // impossible
                            throwDecodeError("decSubStockMinuteTick1", lVolumeStepCode, new Throwable().getStackTrace()[0].getLineNumber());
                            break;
                    }
                    mData.Volume = (int)lVolume;
                }

                // submessage Check
                lSubTickCount = GetValue(9);

                WriteData(0x1771, 0L, mData);

                IFRTStockUtility.WriteLog("codec","(Reply 0x5-5 Stock(min)tick) ID=" +
                        mData.InternalID + " Tickno=" + (mData.StartSerial - startSerial) +
                        " Time=" + mData + " high=" + mData.High + " low=" + mData.Low +
                        " close=" + mData.Close + " Vol=" + mData.Volume);

                mData.StartSerial++;
                if (lSubTickCount != 0) {
                    lSubTickModeCode = GetValue(1);
                    for (sl = 0; sl < lSubTickCount; sl++) {
                        if (lSubTickModeCode != 0) {
                            lSubTimeLeap = GetValue(6); // 0~63
                        } else {
                            lSubTimeLeap = GetValue(3); // 0~7
                        }
                        // Sub-tick steps are sent minus one: 1 to 64 minutes in mode 1, or 1 to 8
                        // in mode 0.
                        mData.Time += (short)(lSubTimeLeap + 1);

                        if (mData.Time > lastTime) {
                            if (lastTime == 0) {
                                lDeferTick = (short) (mData.Time - lastTime);
                            } else {
                                lDeferTick = (short) (mData.Time - lastTime - 1);
                            }
                        }

                        if (lDeferTick > 0) {
                            if (lastTime != 0) {
                                if (lastTime == 0) {
                                    tempData.Time = lastTime;
                                } else {
                                    tempData.Time = (short) (lastTime + 1);
                                }
                                do {

                                    WriteData(0x1771, 0L, tempData);
                                    tempData.Time++;
                                } while (--lDeferTick > 0);
                            }
                        }
                        lastTime = mData.Time;

                        // Low briefly holds the 4-bit signed delta (-8 to 7) before all three
                        // prices are set to the new Close.
                        lLow = GetValue(4, true);
                        mData.Low = (int)lLow;
                        mData.Close += mData.Low;
                        mData.High = mData.Low = mData.Close;

                        if (lVolumeFlag != 0) {
                            lVolumeStepCode = GetValue(2);
                            switch((int)lVolumeStepCode) {
                                case 0: // 0 ~ 63
                                    lVolume = GetValue(6);
                                    break;
                                case 1: // 0 ~ 1023
                                    lVolume = GetValue(10);
                                    break;
                                case 2: // 0 ~ 65535
                                    lVolume = GetValue(16);
                                    break;
                                case 3: // 0~ 16777215
                                    lVolume = GetValue(24);
                                    break;
                                default: // impossible
                                    throwDecodeError("decSubStockMinuteTick1", lVolumeStepCode, new Throwable().getStackTrace()[0].getLineNumber());
                                    break;
                            }
                            mData.Volume = (int)lVolume;
                        }

                        WriteData(0x1771, 0L, mData);
                        IFRTStockUtility.WriteLog("codec","(Reply 0x5-5 MinuteTradeTick) ID=" +
                                mData.InternalID + " Tickno=" + (mData.StartSerial - startSerial) +
                                " Time=" + mData + " high=" + mData.High + " low=" + mData.Low +
                                " close=" + mData.Close + " Vol=" + mData.Volume);

                        mData.StartSerial++;
                    }
                }
            }

            lTmp = GetValue(1);
            if (++lLoop >= Integer.MAX_VALUE) {
                throwDecodeError("decSubStockMinuteTick1", lLoop, new Throwable().getStackTrace()[0].getLineNumber());
                break;
            }
        } while (lTmp == 1);

        // As in decodeStockMinuteTick, the end marker repeats the last record's values with
        // TickEndFlag 1.
        mData.TickEndFlag = 1;
        WriteData(0x1771, 0L, mData);
        IFRTStockUtility.WriteLog("codec","(Reply 0x5-5 tick結束)");
    }

}
