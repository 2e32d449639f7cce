package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.DecodePacketValue;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_DATA_ERROR;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_BIDASK;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_FUTURE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_MESSAGE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_UPDATE_DEAL_TICK;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_VOLUME;

/**
 * Decodes stock and futures update packets into shared record objects and passes each to
 * WriteData: 4003 volume, 4004 bid/ask, 4005 future, 5000 deal tick, 9002 name error.
 */
public class TwnRTFutureStockEncDecClient extends ServiceEncDecClient {
    // Volume flags
    private static final int SKYDEC_VOLUME_RECORD_VOLUME = 0x2;
    private static final int SKYDEC_VOLUME_INNER_VOLUME = 0x4;

    /**
     * These fields are static, so every instance shares one decoding state. Packets decoded by two
     * instances at once would mix their values.
     */
    private static long baseSecond;
    private static boolean hasPendingReset;
    private static long previousTime;
    private static long previousCount;
    private static boolean pendingActive;
    private static int bidAskFlagCount;
    private static int lastNowBits;
    private static boolean hasHistory;
    private static boolean flushPending;
    private static boolean blockActive;
    private static long lastRecordCount;
    private static long errorCode;
    private static long firstMessageType;
    private static long errorDetail;
    private static long messageType;
    private static long internalId;
    private static long lastNameTime;
    private static long stockIndex;
    private static boolean closed;
    private static boolean hasSecondField;
    private static long clearTime;

    private DecodePacketValue packetDecoder;
    private TRS_REQUEST_SKYENC_STOCK_ID_DATA[] stockIdData = new TRS_REQUEST_SKYENC_STOCK_ID_DATA[32];
    private TRS_WRITE_SKYDEC_STOCK_VOLUME volumeData;
    private TRS_WRITE_SKYDEC_STOCK_BIDASK bidAskData;
    private TRS_WRITE_SKYDEC_STOCK_FUTURE futureData;
    private TRS_WRITE_SKYDEC_STOCK_UPDATE_DEAL_TICK dealTickData;
    private TRS_WRITE_SKYDEC_STOCK_MESSAGE[] messages;

    private boolean readVolume(long flags) {
        long value;
        TRS_WRITE_SKYDEC_STOCK_VOLUME ab = volumeData;
        ab.RelativeID = (int) lastNameTime;
        ab.InternalID = stockIdData[(int) stockIndex].StockQuotation[(int) lastNameTime].InternalID;

        // Record volume width depends on a 2-wide selector: 6, 10, 16 or 32.
        if ((flags & SKYDEC_VOLUME_RECORD_VOLUME) != 0) {
            int mode = (int) GetValue(2);
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        value = mode == 3 ? GetValue(32) : 0L;
                    } else {
                        value = GetValue(16);
                    }
                } else {
                    value = GetValue(10);
                }
            } else {
                value = GetValue(6);
            }
            volumeData.RecordVolume = (int) value;
        } else {
            value = volumeData.RecordVolume = 0L;
        }
        long outerDelta;
        long outerFlag;
        if ((flags & SKYDEC_VOLUME_INNER_VOLUME) != 0) {
            int mode = (int) GetValue(2);
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        outerDelta = mode == 3 ? GetValue(32) : 0L;
                    } else {
                        outerDelta = GetValue(16);
                    }
                } else {
                    outerDelta = GetValue(10);
                }
            } else {
                outerDelta = GetValue(6);
            }
            // This flag says which side the following value belongs to: 1 means outer, 0 means
            // inner.
            outerFlag = GetValue(1);
            int sel = (int) GetValue(2);
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel == 3) value = GetValue(32);
                    } else {
                        value = GetValue(19);
                    }
                } else {
                    value = GetValue(15);
                }
            } else {
                value = GetValue(11);
            }
            if (outerFlag != 0L) {
                volumeData.OuterVolume = (int) value;
            } else {
                volumeData.InnerVolume = (int) value;
            }
        } else {
            volumeData.InnerVolume = 0L;
            volumeData.OuterVolume = 0L;
            outerDelta = 0L;
            outerFlag = 255L;
        }

        int mode = (int) GetValue(2);
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode == 3) value = GetValue(32);
                } else {
                    value = GetValue(20);
                }
            } else {
                value = GetValue(16);
            }
        } else {
            value = GetValue(12);
        }
        volumeData.TotalVolume = (int) value;

        // Derive the missing side of inner/outer volume from the total
        if (volumeData.OuterVolume != 0L
                || volumeData.InnerVolume != 0L
                || outerFlag != 255L) {
            // An outerFlag of 255 means no inner/outer section was sent, so zero volumes are left
            // as they are. Otherwise the side that was not sent is total minus (sent side plus
            // delta). For example, total 1000, outer 600 and delta 50 give inner 350.
            if (outerFlag != 0L) {
                volumeData.InnerVolume = volumeData.TotalVolume
                        - (volumeData.OuterVolume + (int) outerDelta);
            } else {
                volumeData.OuterVolume = volumeData.TotalVolume
                        - (volumeData.InnerVolume + (int) outerDelta);
            }
        }

        // Total price is not carried in this record and is always written as 0.
        volumeData.TotalPrice = 0L;

        // A negative remainder means reading ran past the packet. The record is dropped unwritten,
        // although volumeData already holds the partial fields.
        if (GetRemainBits() < 0) return false;

        if (volumeData.InternalID != 0 || volumeData.InternalID <= 32768) {
            int idx = volumeData.RelativeID;
            // MessageType per slot: 0 means untouched, the first record kind written is kept, and
            // a different kind later turns it into -1. Volume, future and deal tick share kind 2;
            // both bid/ask readers use 4.
            messages[idx].InternalID = volumeData.InternalID;
            if (messages[idx].MessageType == 0) {
                messages[idx].MessageType = 2;
            } else if (messages[idx].MessageType != -1 && messages[idx].MessageType != 2) {
                messages[idx].MessageType = -1;
            }
            WriteData(4003, 0L, volumeData);
        }
        return true;
    }

    private boolean readFiveBidAsk() {
        long value;
        long bidCount;
        long askCount;
        TRS_WRITE_SKYDEC_STOCK_BIDASK ac = bidAskData;
        ac.RelativeID = (int) lastNameTime;
        ac.InternalID = stockIdData[(int) stockIndex].StockQuotation[(int) lastNameTime].InternalID;

        // Every level is reset first so that levels absent from this packet read as MIN_VALUE
        // price and 0 share, not leftovers from the previous stock.
        bidAskData.FiveBidAskFlag = true;
        for (int i = 0; i < 5; i++) {
            bidAskData.BidPrice[i] = Integer.MIN_VALUE;
            bidAskData.BidShare[i] = 0;
            bidAskData.AskPrice[i] = Integer.MIN_VALUE;
            bidAskData.AskShare[i] = 0;
        }

        // At most five levels fit the arrays. A larger count logs code 3 and aborts before any
        // price is read.
        bidCount = GetValue(3);
        if (bidCount > 5) {
            logStructAndCheck((short) 3, (int) errorCode, (int) errorDetail, 0, 0, 0);
            return false;
        }

        if (bidCount > 0) {
            value = 0L;
            int i = 0;
            do {
                int sel = (int) GetValue(2);
                if (sel != 0) {
                    if (sel != 1) {
                        if (sel != 2) {
                            if (sel == 3) {
                                // Only the first price of a side uses the signed read for the
                                // wider widths, because it is absolute. Later entries are unsigned
                                // gaps.
                                value = i == 0 ? GetValue(24, true) : GetValue(24);
                            }
                        } else {
                            value = i == 0 ? GetValue(10, true) : GetValue(10);
                        }
                    } else {
                        value = GetValue(4);
                    }
                } else {
                    value = GetValue(2);
                }

                if (i == 0) {
                    bidAskData.BidPrice[i] = (int) value;
                } else {
                    bidAskData.BidPrice[i] = bidAskData.BidPrice[i - 1] - (int) (value + 1L);
                }
                ++i;
                if (i < bidCount) {
                    // Each price after the first is a gap below the previous one, read 6 wide or 2
                    // wide depending on this run bit. A gap of 63 ends the run and goes back to
                    // read a fresh width selector. For example, 1000 with gaps 0 and 2 gives 999
                    // and 996. Adjacent levels always differ by at least one.
                    long run = GetValue(1);
                    do {
                        if (run != 0L) {
                            value = GetValue(6);
                        } else {
                            value = GetValue(2);
                        }
                        if (value != 63L) {
                            bidAskData.BidPrice[i] = bidAskData.BidPrice[i - 1] - (int) (value + 1L);
                            ++i;
                        }
                    } while (i < bidCount && value != 63L);
                }
            } while (i < bidCount);

            // Shares come only after all prices and follow the same level order, so the counts
            // read above decide how many share fields are consumed.
            for (i = 0; i < bidCount; ++i) {
                int sel = (int) GetValue(2);
                if (sel != 0) {
                    if (sel != 1) {
                        if (sel != 2) {
                            if (sel == 3) value = GetValue(32);
                        } else {
                            value = GetValue(16);
                        }
                    } else {
                        value = GetValue(10);
                    }
                } else {
                    value = GetValue(6);
                }
                bidAskData.BidShare[i] = (int) value;
            }
        } else {
            value = 0L;
        }

        askCount = GetValue(3);
        if (askCount > 5) {
            logStructAndCheck((short) 3, (int) errorCode, (int) errorDetail, 0, 0, 0);
            return false;
        }

        if (askCount > 0) {
            int i = 0;
            do {
                int sel = (int) GetValue(2);
                if (sel != 0) {
                    if (sel != 1) {
                        if (sel != 2) {
                            if (sel == 3) {
                                value = i == 0 ? GetValue(24, true) : GetValue(24);
                            }
                        } else {
                            value = i == 0 ? GetValue(10, true) : GetValue(10);
                        }
                    } else {
                        value = GetValue(4);
                    }
                } else {
                    value = GetValue(2);
                }

                if (i == 0) {
                    bidAskData.AskPrice[i] = (int) value;
                } else {
                    // Asks climb from the first price, so AskPrice[i] is AskPrice[i-1] plus gap
                    // plus one.
                    bidAskData.AskPrice[i] = bidAskData.AskPrice[i - 1] + (int) (value + 1L);
                }
                ++i;
                if (i < askCount) {
                    long run = GetValue(1);
                    do {
                        if (run != 0L) {
                            value = GetValue(6);
                        } else {
                            value = GetValue(2);
                        }
                        if (value != 63L) {
                            bidAskData.AskPrice[i] = bidAskData.AskPrice[i - 1] + (int) (value + 1L);
                            ++i;
                        }
                    } while (i < askCount && value != 63L);
                }
            } while (i < askCount);

            for (i = 0; i < askCount; ++i) {
                int sel = (int) GetValue(2);
                if (sel != 0) {
                    if (sel != 1) {
                        if (sel != 2) {
                            if (sel == 3) value = GetValue(32);
                        } else {
                            value = GetValue(16);
                        }
                    } else {
                        value = GetValue(10);
                    }
                } else {
                    value = GetValue(6);
                }
                bidAskData.AskShare[i] = (int) value;
            }
        }

        if (GetRemainBits() < 0) return false;

        if (bidAskData.InternalID != 0 || bidAskData.InternalID <= 32768) {
            int idx = bidAskData.RelativeID;
            messages[idx].InternalID = bidAskData.InternalID;
            if (messages[idx].MessageType == 0) {
                messages[idx].MessageType = 4;
            } else if (messages[idx].MessageType != -1 && messages[idx].MessageType != 4) {
                messages[idx].MessageType = -1;
            }
            WriteData(4004, 0L, bidAskData);
        }
        return true;
    }

    private boolean readTopBidAsk() {
        long bid;
        long ask;
        TRS_WRITE_SKYDEC_STOCK_BIDASK ac = bidAskData;
        ac.RelativeID = (int) lastNameTime;
        ac.InternalID = stockIdData[(int) stockIndex].StockQuotation[(int) lastNameTime].InternalID;

        // Only level 0 is filled here. The other levels keep the reset placeholders.
        bidAskData.FiveBidAskFlag = false;
        for (int i = 0; i < 5; i++) {
            bidAskData.BidPrice[i] = Integer.MIN_VALUE;
            bidAskData.BidShare[i] = 0;
            bidAskData.AskPrice[i] = Integer.MIN_VALUE;
            bidAskData.AskShare[i] = 0;
        }

        int mode = (int) GetValue(2);
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode == 3) {
                        bid = GetValue(24, true);
                        ask = GetValue(24, true);
                    } else {
                        bid = 0L;
                        ask = 0L;
                    }
                } else {
                    bid = GetValue(10, true);
                    ask = GetValue(10, true);
                }
            } else {
                bid = GetValue(4);
                ask = GetValue(4);
            }
        } else {
            bid = GetValue(2);
            ask = GetValue(2);
        }

        // Zero means no price, so the MIN_VALUE placeholder stays. Positive values are stored one
        // lower, so 501 becomes 500, and negative values are kept as read.
        if (bid != 0L) {
            if (bid > 0) --bid;
            bidAskData.BidPrice[0] = (int) bid;
        }
        if (ask != 0L) {
            if (ask > 0) --ask;
            bidAskData.AskPrice[0] = (int) ask;
        }

        // Top-level shares are present only for message types 2 and 5. Otherwise both shares stay
        // 0.
        if (messageType != 9L && (messageType == 2L || messageType == 5L)) {
            switch ((int) GetValue(2)) {
                case 0:
                    bid = GetValue(6);
                    ask = GetValue(6);
                    break;
                case 1:
                    bid = GetValue(10);
                    ask = GetValue(10);
                    break;
                case 2:
                    bid = GetValue(16);
                    ask = GetValue(16);
                    break;
                case 3:
                    bid = GetValue(32);
                    ask = GetValue(32);
                    break;
                default:
                    break;
            }
            bidAskData.BidShare[0] = (int) bid;
            bidAskData.AskShare[0] = (int) ask;
        }

        if (GetRemainBits() < 0) return false;

        if (bidAskData.InternalID != 0 || bidAskData.InternalID <= 32768) {
            int idx = bidAskData.RelativeID;
            messages[idx].InternalID = bidAskData.InternalID;
            if (messages[idx].MessageType == 0) {
                messages[idx].MessageType = 4;
            } else if (messages[idx].MessageType != -1 && messages[idx].MessageType != 4) {
                messages[idx].MessageType = -1;
            }
            WriteData(4004, 0L, bidAskData);
        }
        return true;
    }

    /**
     * Term low and high, open interest and settlement price are read in that fixed order.
     */
    private boolean readFuture() {
        long value;
        long flag;
        TRS_WRITE_SKYDEC_STOCK_FUTURE ad = futureData;
        ad.RelativeID = (int) lastNameTime;
        ad.InternalID = stockIdData[(int) stockIndex].StockQuotation[(int) lastNameTime].InternalID;

        flag = GetValue(1);
        int mode = (int) GetValue(2);
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    value = mode == 3 ? GetValue(24, true) : 0L;
                } else {
                    value = GetValue(16, true);
                }
            } else {
                value = GetValue(10, true);
            }
        } else {
            value = GetValue(6, true);
        }

        // Positive values are stored one lower, so 101 becomes 100. Zero means no low and becomes
        // MIN_VALUE, and negatives are kept.
        if (value > 0) futureData.TermLow = (int) value - 1;
        else if (value < 0) futureData.TermLow = (int) value;
        else futureData.TermLow = Integer.MIN_VALUE;

        // A set flag means a single term with high equal to low. Otherwise a spread is added to
        // the low, so a low of 100 with a spread of 5 gives a high of 105.
        if (flag != 0L) {
            futureData.TermHigh = futureData.TermLow;
        } else {
            switch ((int) GetValue(2)) {
                case 0:
                    value = GetValue(2);
                    break;
                case 1:
                    value = GetValue(4);
                    break;
                case 2:
                    value = GetValue(8);
                    break;
                case 3:
                    value = GetValue(20);
                    break;
                default:
                    break;
            }
            futureData.TermHigh = (int) value + futureData.TermLow;
        }

        switch ((int) GetValue(2)) {
            case 0:
                value = GetValue(12);
                break;
            case 1:
                value = GetValue(16);
                break;
            case 2:
                value = GetValue(20);
                break;
            case 3:
                value = GetValue(24);
                break;
            default:
                break;
        }
        futureData.OpenInterest = (int) value;

        // Selector 0 reads a 1-wide unsigned value. The wider cases are read with the signed form.
        switch ((int) GetValue(2)) {
            case 0:
                value = GetValue(1);
                break;
            case 1:
                value = GetValue(2, true);
                break;
            case 2:
                value = GetValue(4, true);
                break;
            case 3:
                value = GetValue(20, true);
                break;
            default:
                break;
        }
        futureData.SettlementPrice = (int) value;

        if (GetRemainBits() < 0) return false;

        if (futureData.InternalID != 0 || futureData.InternalID <= 32768) {
            int idx = futureData.RelativeID;
            messages[idx].InternalID = futureData.InternalID;
            if (messages[idx].MessageType == 0) {
                messages[idx].MessageType = 2;
            } else if (messages[idx].MessageType != -1 && messages[idx].MessageType != 2) {
                messages[idx].MessageType = -1;
            }
            WriteData(4005, 0L, futureData);
        }
        return true;
    }

    private boolean readStockUpdates() {
        if (closed) {
            return false;
        }
        // Decoding needs a stock entry with a nonzero RequestID and Count; otherwise code 4 is
        // logged.
        if (stockIdData[(int) stockIndex].RequestID == 0
                || stockIdData[(int) stockIndex].Count == 0) {
            logStructAndCheck((short) 4, (int) errorCode, (int) errorDetail, 0, 0, 0);
            return false;
        }
        internalId = GetValue(8);
        // internalId indexes the quotation slots, so it must stay below 128.
        if (internalId >= 128L) {
            logStructAndCheck((short) 3, (int) errorCode, (int) errorDetail, 0, (int) stockIndex, 0);
            return false;
        }

        while (true) {
            long cmd = GetValue(4);
            // Commands above 14, and 12, are rejected. The NameError record 9002 is emitted only
            // while errorCode is 0 or 1, but decoding stops either way.
            if (cmd > 14L || cmd == 12L) {
                if (errorCode == 0 || errorCode == 1) {
                    TRS_WRITE_SKYDEC_DATA_ERROR error = new TRS_WRITE_SKYDEC_DATA_ERROR();
                    error.NameError = true;
                    WriteData(9002, 0L, error);
                }
                return false;
            }
            messageType = cmd;
            // firstMessageType is set only while it still holds -1, so it keeps the first command
            // of the packet.
            if (firstMessageType == -1L) {
                firstMessageType = messageType;
            }
            boolean z = readCommand();
            if (!z) {
                return false;
            }
            // A continuation bit of 1 reads another command. Anything else ends the packet with
            // success.
            if (GetValue(1) != 1L) {
                return z;
            }
        }
    }

    private boolean readCommand() {
        long clear;
        if (messageType == 0
                || messageType == 6
                || messageType == 7
                || messageType == 8
                || messageType == 9) {
            // A set bit means an absolute time, read 11 wide. A clear bit means a 2-wide increment
            // that readDealTicks adds to the slot's stored TimeID.
            if (GetValue(1) != 0L) {
                clear = GetValue(11);
                hasPendingReset = true;
            } else {
                clear = GetValue(2);
                hasPendingReset = false;
            }
            clearTime = clear;
            baseSecond = 0;
        }
        // Order matters because every field is read from one shared stream. Types 6 to 9 read the
        // time header, then deal ticks, then bid/ask. Reordering these steps would misalign every
        // later field.
        if (messageType == 0
                || messageType == 6
                || messageType == 7
                || messageType == 8
                || messageType == 9) {
            if (!readDealTicks()) {
                return false;
            }
            // The absolute-time marker applies only to the tick block it preceded.
            hasPendingReset = false;
        }
        if (messageType == 1
                || messageType == 2
                || messageType == 3
                || messageType == 4
                || messageType == 6
                || messageType == 7
                || messageType == 8
                || messageType == 9) {
            if (!decodeBidAsk()) {
                return false;
            }
        }
        if (messageType == 5 && !decodePrice()) {
            return false;
        }
        if (messageType == 10 && !decodeTopBottom()) {
            return false;
        }
        // readDerivedBidAsk gives no result here, so type 11 never stops decoding.
        if (messageType == 11) {
            readDerivedBidAsk();
        }
        if (messageType == 13 && !readFutureUpdate()) {
            return false;
        }
        return true;
    }

    /**
     * Slots are walked upward from internalId by adding each step. With internalId 10 and steps 0
     * then 3, the slots are 10 and 13. Any slot at or past 128 logs code 3 and stops, and ticks
     * already written stay written.
     */
    private boolean readDealTicks() {
        long q = internalId;
        TRS_WRITE_SKYDEC_STOCK_UPDATE_DEAL_TICK ae = dealTickData;
        // Deal ticks always carry BidAskFlag true with MIN_VALUE bid and ask, so no quote is
        // attached here.
        ae.SettlementFlag = false;
        ae.BidAskFlag = true;
        ae.BidPrice = Integer.MIN_VALUE;
        ae.AskPrice = Integer.MIN_VALUE;
        int first = 0;
        do {
            long step = GetValue(4);
            q += step;
            if (q >= 128) {
                logStructAndCheck((short) 3, (int) errorCode, (int) errorDetail, 0, (int) stockIndex, 0);
                return false;
            }
            TRS_WRITE_SKYDEC_STOCK_UPDATE_DEAL_TICK ae1 = dealTickData;
            int slot = (int) q;
            ae1.RelativeID = slot;
            ae1.InternalID = stockIdData[(int) stockIndex].StockQuotation[slot].InternalID;

            // The first entry's time is relative to the stored time unless an absolute time was sent
            if (first == 0) {
                if (!hasPendingReset) {
                    clearTime += stockIdData[(int) stockIndex].StockQuotation[(int) q].TimeID;
                }
                stockIdData[(int) stockIndex].StockQuotation[(int) q].TimeID = (int) clearTime;
                stockIdData[(int) stockIndex].StockQuotation[(int) q].Second = (int) baseSecond;
                first = 1;
            } else {
                stockIdData[(int) stockIndex].StockQuotation[(int) q].TimeID = (int) clearTime;
                stockIdData[(int) stockIndex].StockQuotation[(int) q].Second = (int) baseSecond;
            }
            dealTickData.Time = stockIdData[(int) stockIndex].StockQuotation[(int) q].TimeID;
            dealTickData.Second = stockIdData[(int) stockIndex].StockQuotation[(int) q].Second;

            // Three continuation bits nest here. The innermost repeats price, volume and second
            // under the same width selector. The middle one reads a new selector for the same
            // slot. The outer one moves on to the next slot. Every tick is written on its own as
            // code 5000.
            do {
                long kind = GetValue(2);
                do {
                    switch ((int) kind) {
                        case 0:
                            step = GetValue(2, true);
                            break;
                        case 1:
                            step = GetValue(6, true);
                            break;
                        case 2:
                            step = GetValue(10, true);
                            break;
                        case 3:
                            step = GetValue(22, true);
                            break;
                        default:
                            break;
                    }
                    dealTickData.Price = (int) step;

                    int v = (int) GetValue(3);
                    switch (v) {
                        case 0:
                            step = GetValue(2);
                            break;
                        case 1:
                            step = GetValue(4);
                            break;
                        case 2:
                            step = GetValue(6);
                            break;
                        case 3:
                            step = GetValue(8);
                            break;
                        case 4:
                            step = GetValue(10);
                            break;
                        case 5:
                            step = GetValue(12);
                            break;
                        case 6:
                            step = GetValue(16);
                            break;
                        case 7:
                            step = GetValue(32);
                            break;
                        default:
                            break;
                    }
                    dealTickData.Volume = (int) step;

                    // Without hasSecondField, the second is forced to 0, overriding the stored
                    // Second copied just above.
                    if (hasSecondField) {
                        step = GetValue(6);
                        dealTickData.Second = (int) step;
                    } else {
                        dealTickData.Second = 0;
                    }

                    if (GetRemainBits() < 0) {
                        return false;
                    }
                    if (dealTickData.InternalID != 0 || dealTickData.InternalID <= 32768) {
                        int idx = dealTickData.RelativeID;
                        messages[idx].InternalID = dealTickData.InternalID;
                        if (messages[idx].MessageType == 0) {
                            messages[idx].MessageType = 2;
                        } else if (messages[idx].MessageType != -1 && messages[idx].MessageType != 2) {
                            messages[idx].MessageType = -1;
                        }
                        WriteData(5000, 0L, dealTickData);
                    }
                } while (GetValue(1) == 1L);
            } while (GetValue(1) == 1L);
        } while (GetValue(1) == 1L);
        return true;
    }
}
