package com.syronex.kernel.ifstockservice;

import com.syronex.kernel.common.ServiceEncDecClient;
import java.util.Arrays;

public class IFStockServiceEncDecClient extends
        ServiceEncDecClient {

    private STOCK_REQ_TICK reqTick;
    private int startSerial;
    private int internalIid;

    private short lastYear;
    private byte lastDay;
    private byte commType;
    private int cursor;
    private int lastSequence;

    private boolean active;
    private int replyId2;
    private int opCode;
    private short lastTime;
    private boolean aborted;

    private int replyId;
    private int clientType;
    private int quotationIndex;
    private int messageType;
    private int lastDealPrice;
    private int dataIndex;

    private STOCK_REQUEST_ID_DATA[] stockRequests;
    private boolean clearActive;
    private boolean replyPending;
    private byte dataFlag;
    private byte flagY;
    private final String logTag = "codec";
    private boolean bidAskFlag = false;

    public IFStockServiceEncDecClient() {
    }

    @Override
    protected void OnCreate(int arg0) {
        // There are 31 slots, but request ids only use 1..30.
        stockRequests = new STOCK_REQUEST_ID_DATA[31];
        for (int i = 0; i < stockRequests.length; i++) {
            stockRequests[i] = new STOCK_REQUEST_ID_DATA();
            for (int j = 0; j < stockRequests[i].StockQuotation.length; j++) {
                stockRequests[i].StockQuotation[j] = new STOCK_QUOTATION();
            }
        }

        reqTick = new STOCK_REQ_TICK();

        replyId2 = replyId = 0;
        replyPending = false;

        clientType = 0;
        quotationIndex = 0;
        lastDealPrice = 0;

        lastYear = 0;
        commType = 0;
        lastDay = 0;

        cursor = 0;

        lastSequence = 0;

        active = false;
        // Both price flags start at 1 until a 0x200 message sets them.
        flagY = 1;
        dataFlag = 1;
        bidAskFlag = false;
    }

    /*
     * encode stage
     */
    @Override
    protected void OnEncode(int tempMessageType, Object data) {
        switch (tempMessageType) {
        case 0:
            encodeDateTime((SKYDEC_FINANCE_DATE_TIME) data);
            break;

        case 1:
            encodeQuotation((SKYENC_FINANCE_QUOTATION) data);
            break;
        case 2:
            encodeHistoryTick((SKYENC_FIN_HISTORY_TICK) data);
            break;

        case 3:
            encodeReferencePrice((SKYENC_REFERENCE_PRICE) data);
            break;

        case 4:
            encodeRequestEnd();
            break;

        case 6:
            encodeTickSerialByTime((SKYENC_FIN_TICKSERIAL_BY_TIME) data);
            break;

        case 0x200:

            SKYENC_FIN_SETPRICEFLAG mPriceFlag = (SKYENC_FIN_SETPRICEFLAG) data;

            flagY = mPriceFlag.bIndexPriceFlag;
            dataFlag = mPriceFlag.bStockPriceFlag;

            IFRTStockUtility.WriteLog(logTag, "mIndexPriceFlag=" + flagY
                    + ", mStockPriceFlag=" + dataFlag);

        default:

        }

    }

    @Override
    protected boolean OnDecode() {

        long temp = GetValue(4);
        opCode = (int) temp;
        boolean success = true;
        clearActive = true;
        aborted = false;

        switch (opCode) {
        case 0:

            decodeMainStockInfo();
            break;
        case 1:
            decodeStockNameInfo();
            break;

        case 3:
        case 7:
            decodeMainQuotationInfo();
            // After quotation info (opcodes 3 and 7), 4010 is reported.
            WriteData(4010, 0L, 0);
            break;

        case 4:
        case 8:

            decodeStockUpdateInfo();
            break;

        case 5:
            decodePriceInfo();
            break;
        case 6:
            decodeHistoryTicks();
            break;
        case 9:
            decodeServerStatus();
            break;
        default:
            throwDecodeError("OnDecode", opCode, new Throwable().getStackTrace()[0].getLineNumber());
            success = false;
            break;
        }

        // When clearActive ends up false, 6011 is reported and decoding fails. aborted overrides
        // any success.
        if (!clearActive) {
            WriteData(6011, 0L, 0);
            success = false;
        }

        return aborted ? false : success;
    }

    private void decodeStockNameInfo() {
        SKYDEC_FINANCE_NAME_STATUS temp = new SKYDEC_FINANCE_NAME_STATUS();
        long subOpcode = GetValue(4);
        switch ((int) subOpcode) {

        case 0:
            temp.TotalStockCount = (short) GetValue(15);
            temp.StaticCode = (int) GetValue(30);
            temp.UpdateFlag = (byte) GetValue(1);

            // The insert, update and delete counts are present only when UpdateFlag is 1.
            if (temp.UpdateFlag == 1) {
                temp.InsertStockCount = (byte) GetValue(7);
                temp.UpdateStockCount = (byte) GetValue(7);
                temp.DeleteStockCount = (byte) GetValue(7);
            }
            WriteData(2000, 0L, temp);
            break;

        case 1:

            decodeStockNames();
            break;

        case 2:

            decodeStockNames();
            break;

        case 3:

            decodeStockNameDeletes();
            break;

        case 4:
            decodeChangeTimes();
            break;

        default:
            throwDecodeError("decMainStockNameInfo", subOpcode,
                    new Throwable().getStackTrace()[0].getLineNumber());
            break;
        }

    }

    private void encodeDateTime(SKYDEC_FINANCE_DATE_TIME dateTime) {
        // the static code is laid out as YYMMDDss
        long code = dateTime.StaticCode / 100L;
        byte day = (byte) (code % 100L);
        code = code / 100L;
        byte month = (byte) (code % 100L);
        short year = (short) (code / 100L + 2000L);
        clientType = (int) dateTime.ClientType;
        if (year == lastYear && month == commType && day == lastDay) {
            long sequence = dateTime.StaticCode % 100L;
            // same day: only a changed sequence is sent
            if (cursor != sequence) {
                SetValue(0, 4);
                SetValue(1, 4);
                SetValue((int) sequence, 8);
                SetValue(1, 3);
            }
        } else {
            SetValue(0, 4);
            SetValue(0, 4);
            SetValue(dateTime.StaticCode, 30);
            SetValue(1, 3);
        }
        SetValue(1, 3);
    }

    private void encodeQuotation(SKYENC_FINANCE_QUOTATION quotation) {
        // requests are skipped until the one marked with RequestID -1 arrives
        if (replyPending) {
            if (quotation.RequestID == -1) {
                replyPending = false;
            }
            return;
        }
        // A clear with no items sends the same 8 bits as encodeRequestEnd and takes no request id.
        if (quotation.ClearFlag == 1 && quotation.Count == 0) {
            SetValue(4, 4);
            SetValue(0, 4);
            return;
        }
        byte[] typeCounts = new byte[6];
        Arrays.fill(typeCounts, (byte) 0);
        int[] typeFlags = new int[6];
        Arrays.fill(typeFlags, 0);
        byte[] itemTypes = new byte[quotation.Count];
        Arrays.fill(itemTypes, (byte) 0);
        SKY_FIN_DATA_STATUS status = new SKY_FIN_DATA_STATUS();

        // request ids cycle through 1..length-1
        int nextId = replyId + 1;
        if (nextId >= stockRequests.length) {
            nextId = 1;
        }
        // Request ids cycle through the 30 slots 1..30, and replyId2 holds the id that was current
        // at the last date/time reply. Reaching it again means every slot has been used since
        // then, so this request is dropped and later ones are skipped until one arrives with
        // RequestID -1.
        if (nextId == replyId2) {
            replyPending = true;
            return;
        }
        replyId = nextId;

        // the new slot starts as a copy of the previous one
        int previousId = replyId == 1 ? 30 : replyId - 1;
        stockRequests[replyId].Count = stockRequests[previousId].Count;
        for (int idx = 0; idx < 128; idx++) {
            stockRequests[replyId].StockQuotation[idx].InternalID = stockRequests[previousId].StockQuotation[idx].InternalID;
            stockRequests[replyId].StockQuotation[idx].TimeID = stockRequests[previousId].StockQuotation[idx].TimeID;
            stockRequests[replyId].StockQuotation[idx].SubType = stockRequests[previousId].StockQuotation[idx].SubType;
            stockRequests[replyId].StockQuotation[idx].ReqFlag = stockRequests[previousId].StockQuotation[idx].ReqFlag;
            stockRequests[replyId].StockQuotation[idx].Price = stockRequests[previousId].StockQuotation[idx].Price;
        }

        status.ReplyFlag = 0;
        status.ReplyID = 0;
        status.ReqReplyID = (byte) replyId;
        WriteData(9001, 0L, status);
        SetValue(5, 4);
        SetValue(replyId, 8);
        SetValue(1, 15);
        if (quotation.ClearFlag == 1) {
            // Clearing resets the ids, types and flags copied from the previous slot, but keeps
            // Price.
            for (int idx = 0; idx < 128; idx++) {
                stockRequests[replyId].StockQuotation[idx].InternalID = 0;
                stockRequests[replyId].StockQuotation[idx].TimeID = 0;
                stockRequests[replyId].StockQuotation[idx].SubType = 0;
                stockRequests[replyId].StockQuotation[idx].ReqFlag = 0;
            }
        }
        SetValue(quotation.ClearFlag, 1);
        SetValue(quotation.CloseType, 1);
        stockRequests[replyId].RequestID = (byte) replyId;
        stockRequests[replyId].Count = quotation.Count;

        // sort the items into request types 1, 2, 4 and 5
        for (int idx = 0; idx < quotation.Count; idx++) {
            // Items with InternalID outside 1..1999 keep type 0. typeCounts[0] is never raised, so
            // these items are never sent.
            if (quotation.quotationInfo[idx].InternalID > 0 && quotation.quotationInfo[idx].InternalID < 2000) {
                if (quotation.quotationInfo[idx].PricesOHL == 0 && quotation.quotationInfo[idx].Volume == 0
                        && quotation.quotationInfo[idx].IOVolAndIndex == 0) {
                    if (quotation.quotationInfo[idx].BidAskPrice == 1) {
                        itemTypes[idx] = 1;
                        typeCounts[1]++;
                    } else {
                        itemTypes[idx] = 2;
                        typeCounts[2]++;
                    }
                } else if (quotation.quotationInfo[idx].BidAskPrice == 1) {
                    itemTypes[idx] = 4;
                    typeCounts[4]++;
                } else {
                    itemTypes[idx] = 5;
                    typeCounts[5]++;
                }
                // Bit 0 is OHL prices, bit 1 is volume and bit 2 is IO volume and index. The bits
                // are OR-ed over every item of the same type, so one flag value goes out per type.
                if (itemTypes[idx] == 4 || itemTypes[idx] == 5) {
                    int flags;
                    if (quotation.quotationInfo[idx].PricesOHL == 1) {
                        flags = 1;
                    } else {
                        flags = 0;
                    }
                    if (quotation.quotationInfo[idx].Volume == 1) {
                        flags |= 2;
                    }
                    if (quotation.quotationInfo[idx].IOVolAndIndex == 1) {
                        flags |= 4;
                    }
                    byte type = itemTypes[idx];
                    typeFlags[type] = flags | typeFlags[type];
                }
            }
        }

        int lastInternalId = 1;
        for (int type = 0; type <= 5; type++) {
            if (typeCounts[type] != 0) {
                SetValue(type, 4);
                if (type == 4 || type == 5) {
                    if (typeFlags[type] < 0 || typeFlags[type] > 7) {
                        typeFlags[type] = 7;
                    }
                    SetValue(typeFlags[type], 3);
                }
                SetValue(1, 1);
                SetValue(typeCounts[type] - 1, 8);
                for (int idx = 0; idx < quotation.Count; idx++) {
                    if (itemTypes[idx] == type) {
                        byte relativeId = quotation.quotationInfo[idx].RelativeID;
                        // RelativeID indexes this slot's StockQuotation array directly, so it must
                        // be a valid index there. Price is reset so the slot starts without a
                        // price.
                        stockRequests[replyId].StockQuotation[relativeId].InternalID = quotation.quotationInfo[idx].InternalID;
                        stockRequests[replyId].StockQuotation[relativeId].SubType = (byte) type;
                        stockRequests[replyId].StockQuotation[relativeId].ReqFlag = (byte) typeFlags[type];
                        stockRequests[replyId].StockQuotation[relativeId].Price = 0;
                        SetValue(quotation.quotationInfo[idx].RelativeID, 8);
                        // internal ids are sent as the shortest delta to the previous one
                        int delta = quotation.quotationInfo[idx].InternalID - lastInternalId;
                        if (delta >= 0 && delta < 64) {
                            SetValue(0, 2);
                            SetValue(delta, 6);
                        } else if (delta >= 0 && delta < 512) {
                            SetValue(1, 2);
                            SetValue(delta, 9);
                        } else if (delta >= 0 && delta < 4096) {
                            SetValue(2, 2);
                            SetValue(delta, 12);
                        } else {
                            SetValue(3, 2);
                            SetValue(quotation.quotationInfo[idx].InternalID, 15);
                        }
                        lastInternalId = quotation.quotationInfo[idx].InternalID;
                        SetValue(1, 1);
                        if (quotation.quotationInfo[idx].BroadcastRequest == 1) {
                            SetValue(0, 1);
                            SetValue(0, 2);
                            SetValue(0, 9);
                            // Ids 1..25 take the index price flag (flagY), and higher ids take the
                            // stock price flag. The chosen value is written back into the caller's
                            // item. Values 0, 1 and 2 are sent as they are, and any other value is
                            // sent as 3.
                            quotation.quotationInfo[idx].BroadcastFlag = flagY;
                            if (quotation.quotationInfo[idx].InternalID > 25) {
                                quotation.quotationInfo[idx].BroadcastFlag = dataFlag;
                            }
                            byte broadcastFlag = quotation.quotationInfo[idx].BroadcastFlag;
                            if (broadcastFlag != 0) {
                                if (broadcastFlag != 1) {
                                    if (broadcastFlag != 2) {
                                        SetValue(3, 2);
                                    } else {
                                        SetValue(2, 2);
                                    }
                                } else {
                                    SetValue(1, 2);
                                }
                            } else {
                                SetValue(0, 2);
                            }
                            SetValue(0, 4);
                        } else {
                            SetValue(1, 1);
                        }
                    }
                }
                // One bit tells whether another non-empty type block follows. After the last
                // block, the method returns.
                int nextType = type + 1;
                int hasMore;
                while (true) {
                    if (nextType > 5) {
                        hasMore = 0;
                        break;
                    }
                    if (typeCounts[nextType] > 0) {
                        hasMore = 1;
                        break;
                    }
                    nextType++;
                }
                SetValue(hasMore, 1);
                if (hasMore == 0) {
                    return;
                }
            }
        }
    }

    private void encodeTickSerialByTime(SKYENC_FIN_TICKSERIAL_BY_TIME tickSerial) {
        short internalId = tickSerial.wInternalID;
        int time = tickSerial.Time;
        // Ids up to 25 use the index price flag, and higher ids use the stock price flag.
        byte priceFlag = internalId > 25 ? dataFlag : flagY;
        SetValue(4, 4);
        SetValue(8, 4);
        SetValue(priceFlag, 2);
        SetValue(internalId, 15);
        SetValue(time, 11);
    }

    private void encodeHistoryTick(SKYENC_FIN_HISTORY_TICK tick) {
        SetValue(2, 4);
        reqTick.InternalID = tick.InternalID;
        // reqTick keeps the uncapped count. Only the caller's TickCount is capped to 128, which is
        // the size of StartSerial.
        reqTick.TickCount = tick.TickCount;
        if (tick.TickCount >= 128) {
            tick.TickCount = 128;
        }
        if (reqTick.StartSerial == null) {
            reqTick.StartSerial = new int[128];
        }
        for (int idx = 0; idx < tick.TickCount; idx++) {
            reqTick.StartSerial[idx] = tick.historyTickCount[idx].StartSerial;
        }
        SetValue((int) tick.InternalID, 15);
        int tickType;
        if (tick.PriceRate == 1) {
            tickType = 2;
        } else if (tick.MinuteTick == 1) {
            tickType = 3;
        } else {
            tickType = 0;
        }
        SetValue(tickType, 2);
        long priceFlag = tick.InternalID > 25 ? dataFlag : flagY;
        SetValue((int) priceFlag, 2);
        for (int idx = 0; idx < tick.TickCount; idx++) {
            long serial = tick.historyTickCount[idx].StartSerial;
            // Serials use a 2-bit width prefix: below 128 takes 7 bits, below 512 takes 9, below
            // 4096 takes 12, and anything else takes 20.
            if (serial < 128L) {
                SetValue(0, 2);
                SetValue((int) serial, 7);
            } else if (serial < 512L) {
                SetValue(1, 2);
                SetValue((int) serial, 9);
            } else if (serial < 4096L) {
                SetValue(2, 2);
                SetValue((int) serial, 12);
            } else {
                SetValue(3, 2);
                SetValue((int) serial, 20);
            }
            SetValue((int) tick.historyTickCount[idx].Records, 8);
            // Each entry ends with a bit that says whether another entry follows. The extra 0
            // after the loop is still written when TickCount is 0.
            if (idx + 1 < tick.TickCount) {
                SetValue(1, 1);
            } else {
                SetValue(0, 1);
            }
            IFRTStockUtility.WriteLog("codec",
                    "Request  Today List Report(TYPE 0x2) StartSerial=" + tick.historyTickCount[idx].StartSerial
                    + " TickCount = " + (int) reqTick.TickCount + " Record = "
                    + (int) tick.historyTickCount[idx].Records);
        }
        SetValue(0, 1);
        IFRTStockUtility.WriteLog("codec",
                "Request  Today List Report(TYPE 0x2) InternalID=" + reqTick.InternalID + " tickType=" + priceFlag);
    }

    private void encodeRequestEnd() {
        SetValue(4, 4);
        SetValue(0, 4);
    }

    private void decodeMainStockInfo() {

        String subOptionStr = "";
        int buff;
        boolean mDateTime = false;

        do {

            long subOption = GetValue(4);
            // The path of sub options read so far is passed along when a packet error is raised.
            subOptionStr += "_" + subOption;
            IFRTStockUtility.WriteLog("codec", "SubOption " + subOption);

            switch ((int) subOption) {
            case 7:
                decodeMarketName();
                break;
            case 0:
                decodeMarket();
                break;
            case 2:
                decodeSpecialCategories();
                break;
            case 3:
                decodeCategories();
                break;
            case 4:
                decodePriceSteps();
                break;
            case 8:
                decodeWorkTimes();
                break;

            case 1:
                decodeDateTime();
                mDateTime = true;
                break;

            default:
                throwPacketError("decMainStockInfo", subOption,
                        new Throwable().getStackTrace()[0].getLineNumber(), subOptionStr);
                mDateTime = true;

            }

            buff = 0;

            // the date/time block or an unknown sub option ends the list
            if (!mDateTime) {
                buff = (int) GetValue(1);
            }

        } while (buff == 1);
    }

    private void decodeMarket() {
        SKYDEC_FINANCE_MARKET mDec = new SKYDEC_FINANCE_MARKET();

        long value = GetValue(30);
        mDec.StaticCode = (int) value;

        long flagbit = GetValue(3);
        // Flag bit 4 selects overwrite or update, bit 1 means a total count follows, and bit 2
        // marks a market count update.
        if ((flagbit & 4L) == 0) {
            mDec.UpdateStatus = 0;
        } else {
            mDec.UpdateStatus = 1;
        }

        long initialTotalCount = 0;
        if ((flagbit & 1L) == 0) {
            mDec.UpdateTotalCount = 0;
        } else {
            initialTotalCount = GetValue(2);
            // A 2-bit selector picks the width of the total count: 10, 12, 15 or 16 bits.
            switch ((int) initialTotalCount) {
            case 0:
                value = GetValue(10);
                break;
            case 1:
                value = GetValue(12);
                break;
            case 2:
                value = GetValue(15);
                break;
            case 3:
                value = GetValue(16);
                break;

            default:
                throwDecodeError("decSubStockMarket", initialTotalCount,
                        new Throwable().getStackTrace()[0].getLineNumber());

            }

            mDec.TotalStockCount = (short) value;
            mDec.UpdateTotalCount = 1;

        }

        if ((flagbit & 2L) == 0) {
            mDec.UpdateMarketCount = 0;
        } else {
            mDec.UpdateMarketCount = 1;

        }
        // A market with StaticCode 0 is read but not reported.
        if (mDec.StaticCode != 0) {

            WriteData(1001, 0L, mDec);
            String str1;
            if (mDec.UpdateStatus == 1) {
                str1 = "(Reply 0x0-0) StaticCode=" + mDec.StaticCode
                        + " overwrite " + (int) mDec.TotalStockCount + " "
                        + initialTotalCount;

            } else {

                str1 = "(Reply 0x0-0) StaticCode=" + mDec.StaticCode
                        + " update " + (int) mDec.TotalStockCount + " "
                        + initialTotalCount;
            }
            IFRTStockUtility.WriteLog("codec", str1);
        }

    }

    private void decodeDateTime() {
        SKYDEC_FINANCE_DATE_TIME mDec = new SKYDEC_FINANCE_DATE_TIME();

        // The 6-bit year is an offset from 2008, so it covers 2008..2071.
        mDec.DateYear = (short) ((long) GetValue(6) + (long) 2008);
        mDec.DateMonth = (byte) GetValue(4);
        mDec.DateDay = (byte) GetValue(5);

        mDec.TimeHour = (byte) GetValue(5);
        mDec.TimeMinute = (byte) GetValue(6);
        mDec.TimeSecond = (byte) GetValue(6);

        mDec.StaticCode = (int) GetValue(30);

        // the static code is laid out as YYMMDDss
        int temp = mDec.StaticCode;
        // These values are kept so that encodeDateTime can send only a changed sequence for the
        // same day.
        cursor = mDec.StaticCode % 100;
        temp = temp / 100;
        lastDay = (byte) (temp % 100);
        temp = temp / 100;
        commType = (byte) (temp % 100);
        lastYear = (short) (temp / 100 + 2000);
        // This marks the current request id as the point that encodeQuotation must not wrap onto.
        replyId2 = replyId;

        WriteData(1000, 0L, mDec);
    }

    private void decodeMarketName() {
        SKYDEC_FINANCE_MARKET_NAME mDec = new SKYDEC_FINANCE_MARKET_NAME();
        long value = 0;

        value = GetValue(8);
        int count = (int) value;

        // The second byte is the entry count minus one, so 1..256 entries follow.
        value = GetValue(8);
        // Market ids start at the first byte and are accumulated from the deltas.
        int total = (int) (value + 1);

        value = 0;

        for (int i = 0; i < total; i++) {

            // market ids are sent as deltas to the previous one
            long sub = GetValue(2);

            switch ((int) sub) {
            case 0:
                value = GetValue(2);
                break;

            case 1:
                value = GetValue(3);
                break;

            case 2:
                value = GetValue(5);
                break;

            case 3:
                value = GetValue(8);
                break;

            default:
                throwDecodeError("decSubMarketNameInfo", sub,
                        new Throwable().getStackTrace()[0].getLineNumber());

            }

            count += value;
            mDec.MarketID = (short) count;

            // The name length is nameCount + 1, so 1..8 characters. Each character is 16 bits,
            // high byte first.
            long nameCount = GetValue(3);

            Arrays.fill(mDec.MarketName, '\0');

            int j;
            for (j = 0; j <= (int) nameCount; j++) {

                value = GetValue(8)
                        * 256;
                value += GetValue(8);

                // Characters beyond the buffer are still read so that the bit stream stays
                // aligned. They are just not stored.
                if (j < mDec.MarketName.length) {
                    mDec.MarketName[j] = (char) value;
                }
            }

            // A terminator is written only when the name left room for it.
            if (j < mDec.MarketName.length) {
                mDec.MarketName[j] = '\0';
            }

            IFRTStockUtility.WriteLog("codec", "(Reply decSubMarketNameInfo) stockMarketName=");
            WriteData(1002, 0L,
                    mDec);
            IFRTStockUtility.WriteLog("codec", "((Reply 0x0-7) MarketID=" + (int) mDec.MarketID);
        }
    }

}
