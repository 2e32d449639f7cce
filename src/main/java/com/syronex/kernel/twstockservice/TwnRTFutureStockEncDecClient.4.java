package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.DecodePacketValue;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_DATA_ERROR;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_MESSAGE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_NECESSARY_DATA;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_PRICE_OHLC;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_REF_PRICE;

public class TwnRTFutureStockEncDecClient extends ServiceEncDecClient {
    private static final short MESSAGE_OUT_OF_RANGE = 0x0003;
    private static final short REQUEST_ID_OUT_OF_RANGE = 0x0004;

    /**
     * Equal to Integer.MIN_VALUE, this marks a price that was not sent.
     */
    private static final int PRICE_OHLC_DEFAULT = 0x80000000;
    private static final int MESSAGE_BID_ASK_PRICE = 0x0001;

    private static final long BIT_FUTURE_DATA = 0x0008;


    private DecodePacketValue packetDecoder;

    /**
     * These are 32 request slots, each holding 128 quotations. The wrapping code treats 1..31 as
     * the cycle.
     */
    private TRS_REQUEST_SKYENC_STOCK_ID_DATA[] stockIdData = new TRS_REQUEST_SKYENC_STOCK_ID_DATA[32];

    private TRS_WRITE_SKYDEC_STOCK_NECESSARY_DATA necessaryData;
    private TRS_WRITE_SKYDEC_STOCK_REF_PRICE refPrice;
    private TRS_WRITE_SKYDEC_STOCK_PRICE_OHLC priceOhlcData;

    private TRS_WRITE_SKYDEC_STOCK_MESSAGE[] messages;

    /**
     * These fields are static, so their state is shared by every instance of this client.
     */
    private static boolean hasSecondField;
    private static boolean flushPending;
    private static long lastDateTime;
    private static long lastNameTime;
    private static long lastTopBottomTime;
    private static long clearTime;
    private static long lastRecordCount;
    private static long errorDetail;
    private static boolean closed;
    private static boolean pendingActive;
    private static boolean blockActive;
    private static boolean hasPendingReset;
    private static long currentReplyId;
    private static long stockIndex;
    private static long errorCode;
    private static long baseSecond;
    private static long messageType;
    private static long firstMessageType;

    private boolean readPacketBody2() {
        // The index is 8 bits, but only 32 request slots exist, so anything from 32 up is
        // rejected.
        long requestIndex = GetValue(8);
        if (requestIndex >= 32) {
            return false;
        }

        if (currentReplyId >= 32) {
            return false;
        }

        if (closed) {
            return false;
        }

        // A request index that differs from the current reply must point at a live slot, meaning
        // non-zero RequestID and Count. When lastTopBottomTime matches the index, it is consumed
        // and reset to 0. The slot is still checked below in every case.
        if (lastTopBottomTime == 0) {
            if (currentReplyId != requestIndex) {
                if (stockIdData[(int) requestIndex].RequestID == 0 || stockIdData[(int) requestIndex].Count == 0) {
                    logStructAndCheck(REQUEST_ID_OUT_OF_RANGE, (int) errorCode, (int) errorDetail, 0, 0, 0);
                    return false;
                }
            }
        } else {
            if (lastTopBottomTime != requestIndex) {
                if (currentReplyId != requestIndex) {
                    if (stockIdData[(int) requestIndex].RequestID == 0 || stockIdData[(int) requestIndex].Count == 0) {
                        return false;
                    }
                }
            } else {
                lastTopBottomTime = 0;
            }
        }

        // This must run before stockIndex is overwritten, because it compares against the previous
        // slot.
        syncQuotationSlots(requestIndex);
        stockIndex = requestIndex;

        // -1 means no index has been recorded yet, so only the first request index of a run is
        // kept.
        if (errorDetail == -1) errorDetail = requestIndex;

        if (stockIdData[(int) stockIndex].RequestID == 0 || stockIdData[(int) stockIndex].Count == 0) {
            logStructAndCheck(REQUEST_ID_OUT_OF_RANGE, (int) errorCode, (int) errorDetail, 0, 0, 0);
            return false;
        }

        boolean success = true;
        // Message groups repeat while a 1-bit continuation flag is 1. Types 6, 8 and anything
        // above 9 abort the packet. The error record is written only when errorCode is 0 or 1.
        if (GetValue(1) == 0x1) {
            do {
                long type = GetValue(4);
                if (type > 9 || type == 6 || type == 8) {
                    if (errorCode == 0 || errorCode == 1) {
                        TRS_WRITE_SKYDEC_DATA_ERROR errorData = new TRS_WRITE_SKYDEC_DATA_ERROR();
                        errorData.NameError = true;
                        WriteData(9002, 0, errorData);
                    }
                    return false;
                }
                messageType = type;

                // -1 marks that no group has been read yet, so only the first group's type is
                // kept.
                if (firstMessageType == -1) {
                    firstMessageType = messageType;
                }

                success = readQuotationItems();
            } while (success && GetValue(1) == 0x1);
        }

        // The next reply slot wraps from 31 back to 1, never 0, matching the wrap in
        // syncQuotationSlots. When that slot is empty, the pending state ends and 11001 is
        // written.
        if (pendingActive) {
            long timeID = currentReplyId + 1;
            timeID = timeID > 31 ? 1 : timeID;
            if (stockIdData[(int)timeID].RequestID == 0 && stockIdData[(int)timeID].Count == 0){
                pendingActive = false;
                WriteData(11001, 0, null);
            }
        }
        return success;
    }

    /**
     * Call this before stockIndex is moved to the new slot, because the field still names the old
     * slot here.
     */
    private void syncQuotationSlots(long stockIndex) {
        // For each of the 128 quotations, carry the old slot's TimeID over when the new slot holds
        // the same InternalID and RelativeID at that position. This has to run before the clearing
        // below, because the old slot itself is cleared.
        if (this.stockIndex != stockIndex) {
            for (int i = 0; i < 128; i++) {
                if (stockIdData[(int) this.stockIndex].StockQuotation[i].InternalID != 0) {
                    if (stockIdData[(int) this.stockIndex].StockQuotation[i].InternalID
                            == stockIdData[(int) stockIndex].StockQuotation[i].InternalID
                            && stockIdData[(int) this.stockIndex].StockQuotation[i].RelativeID
                            == stockIdData[(int) stockIndex].StockQuotation[i].RelativeID) {
                        if (stockIdData[(int) this.stockIndex].StockQuotation[i].TimeID
                                != stockIdData[(int) stockIndex].StockQuotation[i].TimeID)
                            stockIdData[(int) stockIndex].StockQuotation[i].TimeID
                                    = stockIdData[(int) this.stockIndex].StockQuotation[i].TimeID;
                    }
                }
            }

            // This clears every slot from the old one up to, but not including, the new one. When
            // the index wrapped, it clears old..31 and then 1..new-1, skipping slot 0. For
            // example, old 30 and new 2 clear 30, 31 and 1.
            if (this.stockIndex < stockIndex) {
                for (int i = (int) this.stockIndex; i < stockIndex; i++) {
                    stockIdData[i].clear();
                }
            } else if (this.stockIndex > stockIndex) {
                for (int i = (int) this.stockIndex; i < 32; i++) {
                    stockIdData[i].clear();
                }

                for (int i = 1; i < stockIndex; i++) {
                    stockIdData[i].clear();
                }
            }
        }
    }

    private boolean readQuotationItems() {
        long isRef = 0;
        boolean success = true;
        if (messageType != 9) {
            isRef = GetValue(1);
        }

        // The count is sent minus one, so an 8-bit 0 means one item and 255 means 256.
        long stockTotal = GetValue(8) + 1;

        // Type 9 has no reference bit and sends a single quotation slot, which every top bid/ask
        // read below reuses.
        if (messageType == 9) {
            long slot = GetValue(8);
            // Each request slot holds 128 quotations.
            if (slot >= 128) {
                logStructAndCheck(MESSAGE_OUT_OF_RANGE,(int) errorCode, (int) errorDetail, 0, 0, 0);
                return false;
            }
            lastNameTime = slot;

            for (int i = 0; i < stockTotal; i++) {
                success = readTopBidAsk();
                if (!success) {
                    break;
                }
            }
            return success;
        }

        for (int i = 0; i < stockTotal; i++) {
            long slot = GetValue(8);
            if (slot >= 128) {
                logStructAndCheck(MESSAGE_OUT_OF_RANGE, (int) errorCode, (int) errorDetail, 0, 0, 0);
                return false;
            }
            lastNameTime = slot;

            // TimeID is reset first, so a quotation sent without a time ends with TimeID 0.
            stockIdData[(int) stockIndex].StockQuotation[(int) lastNameTime].TimeID = 0;
            necessaryData.RelativeID = (int) lastNameTime;
            necessaryData.InternalID = stockIdData[(int) stockIndex].StockQuotation[(int) lastNameTime].InternalID;
            long reqFlag = stockIdData[(int) stockIndex].StockQuotation[(int) lastNameTime].ReqFlag;

            if (isRef == 0x1 && GetValue(1) == 0x1) {
                if (!readRefPrice())
                    return false;
            }

            // A 2-bit selector picks a 9, 11, 16 or 20-bit record count. A count of 0 means no
            // time, price or volume fields follow.
            int data_len_idx = (int) GetValue(2);
            long time = 0;
            switch (data_len_idx) {
                case 0: time = GetValue(9);
                    break;
                case 1: time = GetValue(11);
                    break;
                case 2: time = GetValue(16);
                    break;
                case 3: time = GetValue(20);
                    break;
            }

            necessaryData.TotalRecord = (int)time;

            if (time != 0) {
                necessaryData.Time = (int)GetValue(11);
                stockIdData[(int) stockIndex].StockQuotation[(int)lastNameTime].TimeID = necessaryData.Time;

                // When enabled, a 6-bit second field follows the 11-bit time.
                if (hasSecondField) {
                    necessaryData.Second = (int)GetValue(6);
                    stockIdData[(int) stockIndex].StockQuotation[(int)lastNameTime].Second = necessaryData.Second;
                }

                if (necessaryData.InternalID != 0 || necessaryData.InternalID <= 32768) {
                    flushPending = true;
                    messages[necessaryData.RelativeID].InternalID = necessaryData.InternalID;
                    // Time records share kind 2 with price records, so mixing them does not turn
                    // the slot into -1.
                    if (messages[necessaryData.RelativeID].MessageType == 0) {
                        messages[necessaryData.RelativeID].MessageType = 2;
                    } else if (messages[necessaryData.RelativeID].MessageType != -1 && messages[necessaryData.RelativeID].MessageType != 2) {
                        messages[necessaryData.RelativeID].MessageType = -1;
                    }

                    WriteData(4000, 0, necessaryData);
                }
            }

            if (time != 0) {
                // Bit 0 of ReqFlag selects the full OHLC encoding over close-only.
                if ((reqFlag & 1) != 0) {
                    if(!readPriceOhlc()) {
                        return false;
                    }
                } else {
                    if(!readPriceClose()) {
                        return false;
                    }
                }

                // Types 0 to 2 clear reqFlag, so volume is read with no flags and the future block
                // below is skipped for them. This only happens when a time was present.
                if (messageType == 0 || messageType == 1 || messageType == 2) {
                    reqFlag = 0;
                }

                if(!readVolume(reqFlag)) {
                    return false;
                }
            }

            // Types 0 and 3 carry five bid/ask levels, while the others carry only the top level.
            if (messageType == 0 || messageType == 3) {
                success = readFiveBidAsk();
            } else {
                success = readTopBidAsk();
            }

            if (!success) {
                return false;
            }

            // Future data follows only when bit 3 of ReqFlag is set.
            if ((reqFlag & BIT_FUTURE_DATA) != 0) {
                success = readFuture();
                if (!success) {
                    return false;
                }
            }
        }
        return success;
    }

    private boolean readRefPrice() {
        refPrice.RelativeID = (int) lastNameTime;
        refPrice.InternalID = stockIdData[(int) stockIndex].StockQuotation[(int) lastNameTime].InternalID;

        long price;
        // This selector chooses 10, 12, 16 or 32 bits here, and is reused for the 7, 10, 14 or
        // 20-bit limit prices below.
        int data_len_idx = (int) GetValue(2);
        switch (data_len_idx) {
            case 0:
                price = GetValue(10, true);
                break;
            case 1:
                price = GetValue(12, true);
                break;
            case 2:
                price = GetValue(16, true);
                break;
            case 3:
                price = GetValue(32, true);
                break;
            default:
                price = 0;
        }

        // A positive reference price is sent plus one, so an encoded 1501 becomes 1500. Zero means
        // no price and becomes PRICE_OHLC_DEFAULT, while negative values are kept as they are.
        if (price > 0)
            refPrice.RefPrice = (int) price - 1;
        else if (price < 0)
            refPrice.RefPrice = (int) price;
        else
            refPrice.RefPrice = PRICE_OHLC_DEFAULT;

        // A set limit bit is followed by an operation bit. 0 means explicit up and down stop
        // prices follow, and 1 means none follow and both are zeroed.
        if (GetValue(1) == 0x1) {
            refPrice.Limit = true;
            if (GetValue(1) == 0x0) {
                refPrice.LimitOperation = false;
                switch (data_len_idx) {
                    case 0: price = GetValue(7);
                        break;
                    case 1: price = GetValue(10);
                        break;
                    case 2: price = GetValue(14);
                        break;
                    case 3: price = GetValue(20);
                        break;
                }
                refPrice.UpStopPrice = (int)price;
                switch (data_len_idx) {
                    case 0: price = GetValue(7);
                        break;
                    case 1: price = GetValue(10);
                        break;
                    case 2: price = GetValue(14);
                        break;
                    case 3: price = GetValue(20);
                        break;
                }
                refPrice.DownStopPrice = (int)price;
            } else {
                refPrice.LimitOperation = true;
                refPrice.UpStopPrice = 0;
                refPrice.DownStopPrice = 0;
            }
        } else {
            refPrice.Limit = false;
        }

        // A negative remainder means the reads ran past the packet. The check comes before
        // WriteData so a partial record is never written.
        if (GetRemainBits() < 0)
            return false;

        if (refPrice.InternalID != 0 || refPrice.InternalID <= 32768) {
            messages[refPrice.RelativeID].InternalID = refPrice.InternalID;
            // 0 means no record has touched this slot yet. A second, different kind turns the slot
            // into -1, which then stays.
            if (messages[refPrice.RelativeID].MessageType == 0) {
                messages[refPrice.RelativeID].MessageType = MESSAGE_BID_ASK_PRICE;
            } else if (messages[refPrice.RelativeID].MessageType != -1 && messages[refPrice.RelativeID].MessageType != MESSAGE_BID_ASK_PRICE) {
                messages[refPrice.RelativeID].MessageType = -1;
            }
            WriteData(4001, 0, refPrice);
        }
        return true;
    }

    private boolean readPriceOhlc() {
        priceOhlcData.RelativeID = (int) lastNameTime;
        priceOhlcData.InternalID = stockIdData[(int) stockIndex].StockQuotation[(int) lastNameTime].InternalID;
        priceOhlcData.SettlementFlag = false;
        priceOhlcData.InOutTradeFlag = 2;

        long ohlcType = GetValue(4);
        // Types 13 to 15 stop here without reading more bits or writing a record.
        if (ohlcType > 12) {
            return true;
        }
        // Only types 0 to 11 carry the 2-bit trade flag. Codes 2 and 3 both map to 2, and type 12
        // keeps the 2 set above.
        if (ohlcType < 12) { // not INVALID
            int type = (int) GetValue(2);
            switch (type) {
                case 0: priceOhlcData.InOutTradeFlag = 0;
                    break;
                case 1: priceOhlcData.InOutTradeFlag = 1;
                    break;
                case 2: priceOhlcData.InOutTradeFlag = 2;
                    break;
                case 3: priceOhlcData.InOutTradeFlag = 2;
            }
        }

        long dataLen;
        long basePrice;
        if (ohlcType < 12) {
            dataLen = GetValue(2);
            switch ((int) dataLen) {
                case 0: basePrice = GetValue(6, true);
                    break;
                case 1: basePrice = GetValue(10, true);
                    break;
                case 2: basePrice = GetValue(16, true);
                    break;
                case 3: basePrice = GetValue(26, true);
                    break;
                default: basePrice = PRICE_OHLC_DEFAULT;
                    break;
            }
        } else {
            basePrice = PRICE_OHLC_DEFAULT;
        }

        // each following price is the one before plus its difference plus one
        long secondPrice;
        // Only ohlcType values below 11 carry a second price, below 7 a third, and below 2 a
        // fourth (top) price. Types 11 and 12 leave the missing ones at PRICE_OHLC_DEFAULT. For
        // example, base 100, second diff 3, third diff 0 and top diff 2 give 104, 105 and 108.
        if (ohlcType < 11) {
            long secondDiff;
            dataLen = GetValue(2);
            switch ((int) dataLen) {
                case 0: secondDiff = GetValue(2);
                    break;
                case 1: secondDiff = GetValue(4);
                    break;
                case 2: secondDiff = GetValue(8);
                    break;
                case 3: secondDiff = GetValue(20);
                    break;
                default: secondDiff = PRICE_OHLC_DEFAULT;
                    break;
            }
            secondPrice = secondDiff + (basePrice + 1);
        } else {
            secondPrice = PRICE_OHLC_DEFAULT;
        }

        long thirdPrice;
        if (ohlcType < 7) {
            long thirdDiff;
            dataLen = GetValue(2);
            switch ((int) dataLen) {
                case 0: thirdDiff = GetValue(2);
                    break;
                case 1: thirdDiff = GetValue(4);
                    break;
                case 2: thirdDiff = GetValue(8);
                    break;
                case 3: thirdDiff = GetValue(20);
                    break;
                default: thirdDiff = PRICE_OHLC_DEFAULT;
                    break;
            }
            thirdPrice = thirdDiff + (secondPrice + 1);
        } else {
            thirdPrice = PRICE_OHLC_DEFAULT;
        }

        long topPrice;
        if (ohlcType < 2) {
            long topDiff;
            dataLen = GetValue(2);
            switch ((int) dataLen) {
                case 0: topDiff = GetValue(2);
                    break;
                case 1: topDiff = GetValue(4);
                    break;
                case 2: topDiff = GetValue(8);
                    break;
                case 3: topDiff = GetValue(20);
                    break;
                default: topDiff = PRICE_OHLC_DEFAULT;
                    break;
            }
            topPrice = topDiff + (thirdPrice + 1);
        } else {
            topPrice = PRICE_OHLC_DEFAULT;
        }

        // Each type names which chained price becomes open, high and close. Low is always
        // basePrice for types 0 to 11, so the base is the lowest price. With the numbers above,
        // type 0 gives O=104, H=108, L=100, C=105.
        switch ((int) ohlcType) {
            case 0:
                priceOhlcData.Open = (int)secondPrice;
                priceOhlcData.High = (int)topPrice;
                priceOhlcData.Low = (int)basePrice;
                priceOhlcData.Close = (int)thirdPrice;
                break;
            case 1:
                priceOhlcData.Open = (int)thirdPrice;
                priceOhlcData.High = (int)topPrice;
                priceOhlcData.Low = (int)basePrice;
                priceOhlcData.Close = (int)secondPrice;
                break;
            case 2:
                priceOhlcData.Open = (int)secondPrice;
                priceOhlcData.High = (int)thirdPrice;
                priceOhlcData.Low = (int)basePrice;
                priceOhlcData.Close = (int)secondPrice;
                break;
            case 3:
                priceOhlcData.Open = (int)basePrice;
                priceOhlcData.High = (int)thirdPrice;
                priceOhlcData.Low = (int)basePrice;
                priceOhlcData.Close = (int)secondPrice;
                break;
            case 4:
                priceOhlcData.Open = (int)secondPrice;
                priceOhlcData.High = (int)thirdPrice;
                priceOhlcData.Low = (int)basePrice;
                priceOhlcData.Close = (int)basePrice;
                break;
            case 5:
                priceOhlcData.Open = (int)thirdPrice;
                priceOhlcData.High = (int)thirdPrice;
                priceOhlcData.Low = (int)basePrice;
                priceOhlcData.Close = (int)secondPrice;
                break;
            case 6:
                priceOhlcData.Open = (int)secondPrice;
                priceOhlcData.High = (int)thirdPrice;
                priceOhlcData.Low = (int)basePrice;
                priceOhlcData.Close = (int)thirdPrice;
                break;
            case 7:
                priceOhlcData.Open = (int)basePrice;
                priceOhlcData.High = (int)secondPrice;
                priceOhlcData.Low = (int)basePrice;
                priceOhlcData.Close = (int)basePrice;
                break;
            case 8:
                priceOhlcData.Open = (int)secondPrice;
                priceOhlcData.High = (int)secondPrice;
                priceOhlcData.Low = (int)basePrice;
                priceOhlcData.Close = (int)secondPrice;
                break;
            case 9:
                priceOhlcData.Open = (int)basePrice;
                priceOhlcData.High = (int)secondPrice;
                priceOhlcData.Low = (int)basePrice;
                priceOhlcData.Close = (int)secondPrice;
                break;
            case 10:
                priceOhlcData.Open = (int)secondPrice;
                priceOhlcData.High = (int)secondPrice;
                priceOhlcData.Low = (int)basePrice;
                priceOhlcData.Close = (int)basePrice;
                break;
            case 11:
                priceOhlcData.Open = (int)basePrice;
                priceOhlcData.High = (int)basePrice;
                priceOhlcData.Low = (int)basePrice;
                priceOhlcData.Close = (int)basePrice;
                break;
            case 12:
                priceOhlcData.Open = PRICE_OHLC_DEFAULT;
                priceOhlcData.High = PRICE_OHLC_DEFAULT;
                priceOhlcData.Low = PRICE_OHLC_DEFAULT;
                priceOhlcData.Close = PRICE_OHLC_DEFAULT;
                break;
            default: break;
        }

        // Type 12 returns after filling in the defaults, so no 4002 record is written for it and
        // the remaining-bits check is skipped.
        if (ohlcType == 12) {
            return true;
        }

        if (GetRemainBits() < 0) {
            return false;
        }

        if (priceOhlcData.InternalID != 0 || priceOhlcData.InternalID <= 32768) {
            messages[priceOhlcData.RelativeID].InternalID = priceOhlcData.InternalID;

            // Kind 2 is shared with time records, and only reference price records use
            // MESSAGE_BID_ASK_PRICE.
            if (messages[priceOhlcData.RelativeID].MessageType == 0) {
                messages[priceOhlcData.RelativeID].MessageType = 2;
            } else if (messages[priceOhlcData.RelativeID].MessageType != -1 &&
                    messages[priceOhlcData.RelativeID].MessageType != 2) {
                messages[priceOhlcData.RelativeID].MessageType = -1;
            }

            WriteData(4002, 0, priceOhlcData);
        }
        return true;
    }

    /**
     * This is the close-only form. Open, high and low become PRICE_OHLC_DEFAULT, and the close
     * uses the same 6, 10, 16 or 26-bit widths as the OHLC base price.
     */
    private boolean readPriceClose() {
        priceOhlcData.RelativeID = (int) lastNameTime;
        priceOhlcData.InternalID = stockIdData[(int) stockIndex].StockQuotation[(int) lastNameTime].InternalID;
        priceOhlcData.SettlementFlag = false;

        long close;
        int type = (int) GetValue(2);
        switch (type) {
            case 0: priceOhlcData.InOutTradeFlag = 0;
                break;
            case 1: priceOhlcData.InOutTradeFlag = 1;
                break;
            case 2: priceOhlcData.InOutTradeFlag = 2;
                break;
            case 3: priceOhlcData.InOutTradeFlag = 2;
        }

        int data_len_idx = (int) GetValue(2);
        switch (data_len_idx) {
            case 0: close = GetValue(6, true);
                break;
            case 1: close = GetValue(10, true);
                break;
            case 2: close = GetValue(16, true);
                break;
            case 3: close = GetValue(26, true);
                break;
            default: close = PRICE_OHLC_DEFAULT;
                break;
        }

        priceOhlcData.Open = priceOhlcData.High = priceOhlcData.Low = PRICE_OHLC_DEFAULT;
        priceOhlcData.Close = (int) close;

        if (GetRemainBits() < 0) {
            return false;
        }

        if (priceOhlcData.InternalID != 0 || priceOhlcData.InternalID <= 32768) {
            messages[priceOhlcData.RelativeID].InternalID = priceOhlcData.InternalID;

            if (messages[priceOhlcData.RelativeID].MessageType == 0) {
                messages[priceOhlcData.RelativeID].MessageType = 2;
            } else if (messages[priceOhlcData.RelativeID].MessageType != -1 &&
                    messages[priceOhlcData.RelativeID].MessageType != 2) {
                messages[priceOhlcData.RelativeID].MessageType = -1;
            }

            WriteData(4002, 0, priceOhlcData);
        }
        return true;
    }
}
