package com.syronex.kernel.ifstockservice;

import com.syronex.kernel.common.ServiceEncDecClient;
import java.util.Arrays;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.ifstockservicedata.IFStockMath2;
import com.syronex.kernel.ifstockservicedata.IF_STRUCT_PACKET_DATA;
import java.text.SimpleDateFormat;
import java.util.Date;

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
            encSubCreateReferencePrice((SKYENC_REFERENCE_PRICE) data);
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
            decMainStockQuotationInfo();
            // After quotation info (opcodes 3 and 7), 4010 is reported.
            WriteData(4010, 0L, 0);
            break;

        case 4:
        case 8:

            decMainStockUpdateQuoteInfo();
            break;

        case 5:
            decMainStockPriceInfo();
            break;
        case 6:
            decMainStockHistoryTick();
            break;
        case 9:
            decFinanceServerStatus();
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
        SetValue(tick.InternalID, 15);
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
        mDec.DateYear = (short) (GetValue(6) + (long) 2008);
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


    private static final int DECODE_IFSTOCK_ENDALL = Integer.MAX_VALUE;

    private void readWideChars(char[] target, long length) {
        int limit = target.length - 1;
        int v = 0;
        for (long i = 0; i < length; i++) {
            char c = (char) ((GetValue(8) * 256) + GetValue(8));
            if (v < limit) {
                target[v++] = c;
            }
        }
        if (v < target.length) {
            target[v] = (char) 0;
        }
    }

    private void decodeSpecialCategories() {
        long count, signLength, subCount;
        SKYDEC_FINANCE_SPECIAL_CATEGORY financeSpecialCategory = new SKYDEC_FINANCE_SPECIAL_CATEGORY();
        int ci, si, v;
        long iA;
        count = GetValue(3) + 1;
        for (ci = 0; ci < count; ci++) {
            iA = GetValue(4);
            financeSpecialCategory.CategoryID = (short) iA;

            signLength = GetValue(3) + 1;

            Arrays.fill(financeSpecialCategory.CategoryName, '\u0000');
            readWideChars(financeSpecialCategory.CategoryName, signLength);
            IFRTStockUtility.WriteLog("codec", "(Reply 0x0-8) MarketCategoryID="
                    + financeSpecialCategory.CategoryID);

            subCount = GetValue(4);
            financeSpecialCategory.SubCateCount = (short) subCount;
            for (si = 0; si < subCount; si++) {
                iA = GetValue(4);
                financeSpecialCategory.SubCategoryID = (short) iA;

                signLength = GetValue(5) + 1;
                Arrays.fill(financeSpecialCategory.SubCategoryName, '\u0000');
                readWideChars(financeSpecialCategory.SubCategoryName, signLength);

                WriteData(1007, 0, financeSpecialCategory);
                IFRTStockUtility.WriteLog("codec", "(Reply 0x0-8) SubcategoryID="
                        + financeSpecialCategory.SubCategoryID);
            }
            // a category without subcategories is still reported once
            if (subCount == 0) {
                WriteData(1007, 0, financeSpecialCategory);
            }
        }
    }

    private void decodeStockNames() {
        SKYDEC_FINANCE_NAME_GENERAL fnGeneral = new SKYDEC_FINANCE_NAME_GENERAL();
        long count;
        long iA;
        long iB;
        long iInternal;
        long signLength;
        int ci;
        int v;

        iInternal = 0;

        int detectDecodeStep = 0;
        do {
            fnGeneral.Commtype = (byte) GetValue(2);
            iA = GetValue(8);
            fnGeneral.MarketID = (short) iA;
            iB = GetValue(2);

            switch ((int) iB) {
                case 0:
                    iInternal = GetValue(6);
                    break;

                case 1:
                    iInternal = GetValue(8);
                    break;

                case 2:
                    iInternal = GetValue(12);
                    break;

                case 3:
                    iInternal = GetValue(15);
                    break;

                default:
                    throwDecodeError("decSubStockNameModify", iB, new Throwable().getStackTrace()[0].getLineNumber());
                    break;
            }
            count = GetValue(6) + 1;
            for (ci = 0; ci < count; ci++) {
                iB = GetValue(2);
                switch ((int) iB) {
                    case 0:
                        iA = GetValue(4);
                        iInternal += iA;
                        break;

                    case 1:
                        iA = GetValue(6);
                        iInternal += iA;
                        break;

                    case 2:
                        iA = GetValue(10);
                        iInternal += iA;
                        break;

                    case 3:
                        iA = GetValue(15);
                        iInternal += iA;
                        break;

                    default:
                        throwDecodeError("decSubStockNameModify", iB, new Throwable().getStackTrace()[0].getLineNumber());
                        iInternal += iA;
                        break;
                }
                fnGeneral.InternalID = (int) iInternal;
                iA = GetValue(3);
                fnGeneral.StepID = (byte) iA;
                iA = GetValue(3);
                signLength = iA + 1;
                Arrays.fill(fnGeneral.StockName, '\u0000');
                readWideChars(fnGeneral.StockName, signLength);
                fnGeneral.SpecialCategoryFlag = 0;
                fnGeneral.DisplayAttrib = 0;
                fnGeneral.SpecialCategoryID = 0;
                fnGeneral.AlignmentOrder = 0;
                Arrays.fill(fnGeneral.SpecialStockName, '\u0000');
                if (clientType == 0 || clientType == 4) {
                    iB = GetValue(1);// special category flag
                    iA = GetValue(2);
                    fnGeneral.DisplayAttrib = (byte) iA;
                }

                if (clientType == 0 && iB == 1 || clientType == 4 && iB == 1) {
                    fnGeneral.SpecialCategoryFlag = 1;
                    iA = GetValue(4);
                    fnGeneral.SpecialCategoryID = (byte) iA;
                    if (GetProtoVersion() >= 11) {
                        iA = GetValue(8);
                    } else {
                        iA = GetValue(6);
                    }
                    fnGeneral.AlignmentOrder = (short) iA;

                    iA = GetValue(4);
                    signLength = iA + 1L;
                    Arrays.fill(fnGeneral.SpecialStockName, '\u0000');
                    readWideChars(fnGeneral.SpecialStockName, signLength);

                    // 是否有加上國家別
                    if (GetProtoVersion() >= 11) {
                        iA = GetValue(8);
                        fnGeneral.CountryID = (short) iA;
                        if (fnGeneral.Commtype == 3) {
                            iA = GetValue(1);
                            fnGeneral.ExtAttrib = (byte) iA;
                        }
                    }
                }
                WriteData(2001, 0, fnGeneral);
            }
            iB = GetValue((1));
            detectDecodeStep += 1;
            if (detectDecodeStep >= DECODE_IFSTOCK_ENDALL) {
                throwDecodeError("decSubStockNameModify", detectDecodeStep, new Throwable().getStackTrace()[0].getLineNumber());
                return;
            }
        } while (iB == 1);
    }

    private void decodeStockNameDeletes() {
        long iC;
        long iInternalId = 0;
        long iKey;
        long iB;
        int v;
        SKYDEC_FINANCE_NAME_DELETE financeNameDelete = new SKYDEC_FINANCE_NAME_DELETE();
        int detectDecodeStep = 0;
        do {
            iC = GetValue(7);
            iC++;
            financeNameDelete.TotalStockCount = (short) iC;

            for (v = 0; v < iC; v++) {
                iB = GetValue(1);
                if (iB == 0) {
                    iKey = GetValue(9);
                    if (v == 0) {
                        iInternalId = iKey;
                    }
                } else {
                    iKey = GetValue(15);
                    if (v == 0) {
                        iInternalId = iKey;
                    }
                }
                // following ids are sent as deltas to the previous one
                if (v != 0) {
                    iInternalId += iKey;
                }
                financeNameDelete.InternalID = (int) iInternalId;
                WriteData(2002, 0, financeNameDelete);
            }
            iKey = GetValue(1);
            detectDecodeStep += 1;
            if (detectDecodeStep >= DECODE_IFSTOCK_ENDALL) {
                throwDecodeError("decSubStockNameDelete", detectDecodeStep, new Throwable().getStackTrace()[0].getLineNumber());
                return;
            }
        } while (iKey == 1);
    }

    private void decodeChangeTimes() {
        long commodityId = 0;
        long closeTime;
        long iB;
        long iKey;

        int detectDecodeStep = 0;
        SKYDEC_FINANCE_CHANGE_TIME financeChangeTime = new SKYDEC_FINANCE_CHANGE_TIME();
        do {
            iB = GetValue(2);
            switch ((int) iB) {
                case 0:
                    iKey = GetValue(8);
                    commodityId = iKey;
                    break;

                case 1:
                    iKey = GetValue(10);
                    commodityId = iKey;
                    break;

                case 2:
                    iKey = GetValue(14);
                    commodityId = iKey;
                    break;

                case 3:
                    iKey = GetValue(17);
                    commodityId = iKey;
                    break;

                default:
                    throwDecodeError("decSubStockNameChangeTime", iB, new Throwable().getStackTrace()[0].getLineNumber());
                    break;
            }
            financeChangeTime.CommodityID = (short) commodityId;
            IFRTStockUtility.WriteLog("codec", "Reply 0x1-4  change deal time) ID="
                    + financeChangeTime.CommodityID);
            iKey = GetValue(2);
            financeChangeTime.WorkCount = (byte) (iKey + 1);
            for (int v = 0; v < financeChangeTime.WorkCount; v++) {
                iKey = GetValue(11);
                closeTime = GetValue(11);
                switch (v) {
                    case 0:
                        financeChangeTime.OpenTradeTime1 = (short) iKey;
                        financeChangeTime.CloseTradeTime1 = (short) closeTime;
                        break;
                    case 1:
                        financeChangeTime.OpenTradeTime2 = (short) iKey;
                        financeChangeTime.CloseTradeTime2 = (short) closeTime;
                        break;
                    case 2:
                        financeChangeTime.OpenTradeTime3 = (short) iKey;
                        financeChangeTime.CloseTradeTime3 = (short) closeTime;
                        break;
                    case 3:
                        financeChangeTime.OpenTradeTime4 = (short) iKey;
                        financeChangeTime.CloseTradeTime4 = (short) closeTime;
                        break;
                    default:
                        throwDecodeError("decSubStockNameChangeTime", v, new Throwable().getStackTrace()[0].getLineNumber());
                        break;
                }
            }
            iKey = GetValue(11);
            financeChangeTime.TimeDiff = (short) iKey;
            WriteData(1008, 0, financeChangeTime);

            iKey = (iKey - 1200);
            IFRTStockUtility.WriteLog("codec", "\rID=" + financeChangeTime.CommodityID
                    + " TimeDiff=" + iKey);
            for (int v = 0; v < financeChangeTime.WorkCount; v++) {
                switch (v) {
                    case 0:
                        IFRTStockUtility.WriteLog("codec", "Start time[" + v + "]=" + financeChangeTime.OpenTradeTime1
                                / 60 + ":" + (financeChangeTime.OpenTradeTime1 % 60) + " close time[" + v + "]="
                                + financeChangeTime.CloseTradeTime1 / 60 + ":" + (financeChangeTime.CloseTradeTime1 % 60));
                        break;
                    case 1:
                        IFRTStockUtility.WriteLog("codec", "Start time[" + v + "]=" + financeChangeTime.OpenTradeTime2
                                / 60 + ":" + (financeChangeTime.OpenTradeTime2 % 60) + " close time[" + v + "]="
                                + financeChangeTime.CloseTradeTime2 / 60 + ":" + (financeChangeTime.CloseTradeTime2 % 60));
                        break;
                    case 2:
                        IFRTStockUtility.WriteLog("codec", "Start time[" + v + "]=" + financeChangeTime.OpenTradeTime3
                                / 60 + ":" + (financeChangeTime.OpenTradeTime3 % 60) + " close time[" + v + "]="
                                + financeChangeTime.CloseTradeTime3 / 60 + ":" + (financeChangeTime.CloseTradeTime3 % 60));
                        break;
                    case 3:
                        IFRTStockUtility.WriteLog("codec", "Start time[" + v + "]=" + financeChangeTime.OpenTradeTime4
                                / 60 + ":" + (financeChangeTime.OpenTradeTime4 % 60) + " close time[" + v + "]="
                                + financeChangeTime.CloseTradeTime4 / 60 + ":" + (financeChangeTime.CloseTradeTime4 % 60));
                        break;
                    default:
                        throwDecodeError("decSubStockNameChangeTime", v, new Throwable().getStackTrace()[0].getLineNumber());
                        break;
                }
            }
            iB = GetValue(1);
            detectDecodeStep += 1;
            if (detectDecodeStep >= DECODE_IFSTOCK_ENDALL) {
                throwDecodeError("decSubStockNameChangeTime", detectDecodeStep, new Throwable().getStackTrace()[0].getLineNumber());
                return;
            }
        } while (iB == 1);
    }

    private void decodeWorkTimes() {
        long marketId;
        long iC = 0;
        long iB;
        long iKey;
        int v;
        SKYDEC_FINANCE_WORK_TIME financeWorkTime = new SKYDEC_FINANCE_WORK_TIME();
        int detectDecodeStep = 0;
        do {
            iKey = GetValue(2);
            financeWorkTime.WorkCount = (byte) (iKey + 1);
            for (v = 0; v < financeWorkTime.WorkCount; v++) {
                iKey = GetValue(11);
                marketId = GetValue(11);
                switch (v) {
                    case 0:
                        financeWorkTime.OpenTradeTime1 = (short) iKey;
                        financeWorkTime.CloseTradeTime1 = (short) marketId;
                        break;
                    case 1:
                        financeWorkTime.OpenTradeTime2 = (short) iKey;
                        financeWorkTime.CloseTradeTime2 = (short) marketId;
                        break;
                    case 2:
                        financeWorkTime.OpenTradeTime3 = (short) iKey;
                        financeWorkTime.CloseTradeTime3 = (short) marketId;
                        break;
                    case 3:
                        financeWorkTime.OpenTradeTime4 = (short) iKey;
                        financeWorkTime.CloseTradeTime4 = (short) marketId;
                        break;
                    default:
                        throwDecodeError("decSubStockWorkTime", v, new Throwable().getStackTrace()[0].getLineNumber());
                        break;
                }
            }

            iKey = GetValue(11);
            financeWorkTime.TimeDiff = (short) iKey;

            iKey = (iKey - 1200);
            IFRTStockUtility.WriteLog("codec", "\rTimeDiff=" + iKey);

            marketId = GetValue(8);
            financeWorkTime.MarketID = (short) marketId;
            iB = GetValue(1);
            if (iB != 0) {
                // further markets share the same work times, each id sent as a delta
                do {
                    iKey = GetValue(2);
                    switch ((int) iKey) {
                        case 0:
                            iC = GetValue(2);
                            marketId += iC;
                            break;

                        case 1:
                            iC = GetValue(3);
                            marketId += iC;
                            break;

                        case 2:
                            iC = GetValue(5);
                            marketId += iC;
                            break;

                        case 3:
                            iC = GetValue(8);
                            marketId += iC;
                            break;

                        default:
                            throwDecodeError("decSubStockWorkTime", iKey, new Throwable().getStackTrace()[0].getLineNumber());
                            marketId += iC;
                            break;
                    }
                    financeWorkTime.MarketID = (short) marketId;
                    IFRTStockUtility.WriteLog("codec", "(Reply 0x0-2) MarketID=" + financeWorkTime.MarketID);
                    for (int vb = 0; vb < financeWorkTime.WorkCount; vb++) {
                        switch (vb) {
                            case 0:
                                IFRTStockUtility.WriteLog("codec", "Start time[" + vb + "]="
                                        + financeWorkTime.OpenTradeTime1 / 60 + ":"
                                        + (financeWorkTime.OpenTradeTime1 % 60) + "收盤時間[" + vb + "]="
                                        + financeWorkTime.CloseTradeTime1 / 60 + ":" + (financeWorkTime.CloseTradeTime1 % 60));
                                break;
                            case 1:
                                IFRTStockUtility.WriteLog("codec", "Start time[" + vb + "]="
                                        + financeWorkTime.OpenTradeTime2 / 60 + ":"
                                        + (financeWorkTime.OpenTradeTime2 % 60) + "收盤時間[" + vb + "]="
                                        + financeWorkTime.CloseTradeTime2 / 60 + ":" + (financeWorkTime.CloseTradeTime2 % 60));
                                break;
                            case 2:
                                IFRTStockUtility.WriteLog("codec", "Start time[" + vb + "]="
                                        + financeWorkTime.OpenTradeTime3 / 60 + ":"
                                        + (financeWorkTime.OpenTradeTime3 % 60) + "收盤時間[" + vb + "]="
                                        + financeWorkTime.CloseTradeTime3 / 60 + ":" + (financeWorkTime.CloseTradeTime3 % 60));
                                break;
                            case 3:
                                IFRTStockUtility.WriteLog("codec", "Start time[" + vb + "]="
                                        + financeWorkTime.OpenTradeTime4 / 60 + ":"
                                        + (financeWorkTime.OpenTradeTime4 % 60) + "收盤時間[" + vb + "]="
                                        + financeWorkTime.CloseTradeTime4 / 60 + ":" + (financeWorkTime.CloseTradeTime4 % 60));
                                break;
                            default:
                                throwDecodeError("decSubStockWorkTime", vb, new Throwable().getStackTrace()[0].getLineNumber());
                                break;
                        }
                    }
                    WriteData(1003, 0, financeWorkTime);

                    iB = GetValue(1);
                    detectDecodeStep += 1;
                    if (detectDecodeStep >= DECODE_IFSTOCK_ENDALL) {
                        throwDecodeError("decSubStockWorkTime", detectDecodeStep, new Throwable().getStackTrace()[0].getLineNumber());
                        break;
                    }
                } while (iB == 1);
            } else {
                IFRTStockUtility.WriteLog("codec", "(Reply 0x0-2) MarketID=" + financeWorkTime.MarketID);
                for (int vb = 0; vb < financeWorkTime.WorkCount; vb++) {
                    switch (vb) {
                        case 0:
                            IFRTStockUtility.WriteLog("codec", "Start time[" + vb + "]=" + financeWorkTime.OpenTradeTime1
                                    / 60 + ":" + (financeWorkTime.OpenTradeTime1 % 60) + "收盤時間[" + vb + "]="
                                    + financeWorkTime.CloseTradeTime1 / 60 + ":" + (financeWorkTime.CloseTradeTime1 % 60));
                            break;
                        case 1:
                            IFRTStockUtility.WriteLog("codec", "Start time[" + vb + "]=" + financeWorkTime.OpenTradeTime2
                                    / 60 + ":" + (financeWorkTime.OpenTradeTime2 % 60) + "收盤時間[" + vb + "]="
                                    + financeWorkTime.CloseTradeTime2 / 60 + ":" + (financeWorkTime.CloseTradeTime2 % 60));
                            break;
                        case 2:
                            IFRTStockUtility.WriteLog("codec", "Start time[" + vb + "]=" + financeWorkTime.OpenTradeTime3
                                    / 60 + ":" + (financeWorkTime.OpenTradeTime3 % 60) + "收盤時間[" + vb + "]="
                                    + financeWorkTime.CloseTradeTime3 / 60 + ":" + (financeWorkTime.CloseTradeTime3 % 60));
                            break;
                        case 3:
                            IFRTStockUtility.WriteLog("codec", "Start time[" + vb + "]=" + financeWorkTime.OpenTradeTime4
                                    / 60 + ":" + (financeWorkTime.OpenTradeTime4 % 60) + "收盤時間[" + vb + "]="
                                    + financeWorkTime.CloseTradeTime4 / 60 + ":" + (financeWorkTime.CloseTradeTime4 % 60));
                            break;
                        default:
                            throwDecodeError("decSubStockWorkTime", vb, new Throwable().getStackTrace()[0].getLineNumber());
                            break;
                    }
                }
                WriteData(1003, 0, financeWorkTime);
            }
            iB = GetValue(1);
            detectDecodeStep += 1;
            if (detectDecodeStep >= DECODE_IFSTOCK_ENDALL) {
                throwDecodeError("decSubStockWorkTime", detectDecodeStep, new Throwable().getStackTrace()[0].getLineNumber());
                return;
            }
        } while (iB == 1);
    }

    private void decodePriceSteps() {
        long iC, nextBreak;
        long stepCount;
        long iQ;

        SKYDEC_FINANCE_STEP stepData = new SKYDEC_FINANCE_STEP();
        iQ = GetValue(6);
        nextBreak = iQ + 2008;
        stepData.StepYear = (short) nextBreak;

        iQ = GetValue(4);
        stepData.StepMonth = (byte) iQ;

        iQ = GetValue(5);
        stepData.StepDay = (byte) iQ;

        // first step id, then the number of consecutive steps
        nextBreak = GetValue(5);
        stepCount = GetValue(5) + 1;
        for (int def = 0; def < stepCount; def++) {
            stepData.StepID = (byte) nextBreak;
            nextBreak++;

            iC = GetValue(4);
            stepData.PriceRangeCount = (byte) Math.min(iC + 1, stepData.PriceRange.length);
            IFRTStockUtility.WriteLog("codec", "(Reply 0x0-3) StepID=" + stepData.StepID + " PriceRangeCount=" + stepData.PriceRangeCount);
            for (int end = 0; end < iC + 1; end++) {
                FIN_PRICE_RANGE range;
                if (end < stepData.PriceRange.length) {
                    stepData.PriceRange[end] = (stepData.PriceRange[end] == null) ? new FIN_PRICE_RANGE() : stepData.PriceRange[end];
                    range = stepData.PriceRange[end];
                } else {
                    range = new FIN_PRICE_RANGE();
                }
                iQ = GetValue(4, true);
                range.StepLeap = (short) iQ;

                iQ = GetValue(10);
                range.Step = (short) iQ;

                iQ = GetValue(4, true);
                range.StartPriceLeap = (short) iQ;

                iQ = GetValue(10);
                range.StartPrice = (short) iQ;

                iQ = GetValue(4, true);
                range.EndPriceLeap = (short) iQ;

                iQ = GetValue(10);
                range.EndPrice = (short) iQ;

                IFRTStockUtility.WriteLog("codec", "StepLeap=" + range.StepLeap
                        + " Step=" + range.Step
                        + " StartPriceLeap=" + range.StartPriceLeap
                        + " StartPrice=" + range.StartPrice
                        + " EndPriceLeap=" + range.EndPriceLeap
                        + " EndPrice=" + range.EndPrice);
            }

            WriteData(1006, 0, stepData);
        }
    }

    private void decodeCategories() {
        long iC;
        long iH, total;
        long iQ;
        long nextBreak;
        SKYDEC_FINANCE_CATEGORY categoryData = new SKYDEC_FINANCE_CATEGORY();
        iC = GetValue(3);
        total = iC;
        for (int def = 0; def < total; def++) {
            iQ = GetValue(3);
            categoryData.CategoryID = (short) iQ;
            iH = GetValue(3);
            Arrays.fill(categoryData.CategoryName, '\0');
            readWideChars(categoryData.CategoryName, iH);

            WriteData(1004, 0, categoryData);

            IFRTStockUtility.WriteLog("codec", "(Reply 0x0-4) CategoryID=" + categoryData.CategoryID + " 名稱=");
        }
    }


	// request records, indexed by reply ID
	private STOCK_REQUEST_ID_DATA[] req_struct;

	private STOCK_REQ_TICK Req_Tick;
	private int lInternalID;
	private int lLast_InternalID;
	private short TickTime_last;
	private boolean MainTick;
	private int TickSerial;
	private int iCount;
	private int lReplyID;
	private int lReplyID2;
	private boolean RequestActioning;
	private int lMessageType;
	private int lDataSubType;
	private int iRelativeID;
	private int lDealPrice;
	private int DataSubType;
	private boolean RequestReplyIDResetFlag;
	private boolean StopDecoding;
	private byte DataFlag;
	private boolean USBFlag;

	private void decMainStockQuotationInfo() {
		SKY_FIN_DATA_STATUS SKY_FIN_DATA_STATUS = new SKY_FIN_DATA_STATUS();
		long lValue = 0;

		lValue = GetValue(8);
		if (lValue <= 0) {
			return;
		}

		if (lValue > 30) {
			return;
		}

		// Reply IDs must lie in 1 to 30 and within stockRequests.
		if (lValue >= stockRequests.length) {
			return;
		}

		// A reply for a slot other than the requested one is still accepted while that slot has a
		// non-zero RequestID and Count. Every return above leaves replyId2 unchanged, so a
		// rejected reply neither advances the sequence nor carries TimeIDs.
		if (replyId != lValue) {
			if (stockRequests[(int) lValue].RequestID == 0 || 
					stockRequests[(int) lValue].Count == 0) { 
				
				IFRTStockUtility.WriteLog("codec", "decMainStockQuotationInfo(),"
						+ "replyId not same ,return! =>Request ReplyID:" + replyId
						+ ", recive ReplyID:" + lValue);
				
				return;
			}
		}

		// carry the last reply's time IDs over to the following requests
		if (lValue != replyId2) {
			// Carries TimeIDs from the previous reply's slot to every slot after it, up to this
			// reply. Entries are matched by index i and by equal InternalID, and empty (0) IDs are
			// never carried. This runs before replyId2 is moved, so the source is still the
			// previous slot.
			if (lValue > replyId2) {
				for (int k = replyId2+1; k <= lValue; k++) {
					for (int i = 0; i < 128; i++) {
						if (stockRequests[replyId2].StockQuotation[i].InternalID != 0
								&& stockRequests[replyId2].StockQuotation[i].InternalID == 
										stockRequests[k].StockQuotation[i].InternalID) {
							if (stockRequests[replyId2].StockQuotation[i].TimeID != stockRequests[k].StockQuotation[i].TimeID) { 
								stockRequests[k].StockQuotation[i].TimeID = stockRequests[replyId2].StockQuotation[i].TimeID;
							}
						}
					}
				}
			} else {

				// Reply IDs wrap within 1 to 30, so a lower ID means the sequence passed 30. For
				// example, replyId2 28 and reply 2 update slots 29, 30, 1 and 2.
				for (int k = replyId2+1; k <= 30; k++) {

					for (int i = 0; i < 128; i++) {
						if (stockRequests[replyId2].StockQuotation[i].InternalID != 0
								&& stockRequests[replyId2].StockQuotation[i].InternalID == 
										stockRequests[k].StockQuotation[i].InternalID) {
							if (stockRequests[replyId2].StockQuotation[i].TimeID != stockRequests[k].StockQuotation[i].TimeID) {
								stockRequests[k].StockQuotation[i].TimeID = stockRequests[replyId2].StockQuotation[i].TimeID;
							}
						}
					}

				}

				
				for (int k=1; k<=lValue; k++) {
					for (int i = 0; i < 128; i++) {
						if (stockRequests[replyId2].StockQuotation[i].InternalID != 0
								&& stockRequests[replyId2].StockQuotation[i].InternalID == 
										stockRequests[k].StockQuotation[i].InternalID) {
							if (stockRequests[replyId2].StockQuotation[i].TimeID != stockRequests[k].StockQuotation[i].TimeID) { 
								stockRequests[k].StockQuotation[i].TimeID = stockRequests[replyId2].StockQuotation[i].TimeID;
							}
						}
					}
				}

			}
		} else {
			// A repeated reply ID skips the carry but is still decoded.
			IFRTStockUtility.WriteLog("codec", "ReplyID(" + lValue + ") reply twice!");
		}
		// This must be set before decSubStockNecessaryPrices, which reads and writes
		// stockRequests[replyId2].
		replyId2 = (int) lValue;

		// 6012 is written only when this reply matches the request in progress.
		if (RequestActioning && replyId2 == replyId) {
			WriteData(6012, 0, null);
		}

		SKY_FIN_DATA_STATUS.ReplyFlag = 1;
		SKY_FIN_DATA_STATUS.ReplyID = (byte) replyId2;
		SKY_FIN_DATA_STATUS.ReqReplyID = 0;
		WriteData(9001, 0, SKY_FIN_DATA_STATUS);

		// Each sub message is a 4-bit sub type from 1 to 5 and its body, followed by a
		// continuation bit; any value other than 1 ends the list. A sub type of 0 or above 5 stops
		// decoding at once.
		if (GetValue(1) != 0) {

			int count = 0;
			while (true) {

				long lSubType = GetValue(4);
				if (lSubType == 0 || lSubType > 5) {
					IFRTStockUtility.WriteLog("codec", "decMainStockQuotationInfo(), subType=" + lSubType +", return!");
					return;
				}

				lMessageType = messageType = (int) lSubType;

				decSubStockNecessaryPrices();

				lValue = GetValue(1);

				count++;
				if (count >= Integer.MAX_VALUE) {
					throwDecodeError("decMainStockQuotationInfo", lValue,
							new Throwable().getStackTrace()[0].getLineNumber());
					return;
				}

				if (lValue != 1) {
					break;
				}
			}

		} else {
			
			IFRTStockUtility.WriteLog("codec", "decMainStockQuotationInfo(),DataFlag : 0");
		}

	}

	private void encSubCreateReferencePrice(SKYENC_REFERENCE_PRICE psReferencePrice) {
		// The header is two 4-bit fields, 4 then 3, followed by an 8-bit entry count.
		SetValue(4, 4);
		SetValue(3, 4);

		SetValue(psReferencePrice.seq.length, 8);
		int i = 0;
		for (i = 0; i < psReferencePrice.seq.length; i++) {

			// 2-bit width selector followed by the value
			int iValue = psReferencePrice.seq[i];
			// Values 1 to 63 take 6 bits, 64 to 511 take 9, 512 to 4093 take 12, and anything
			// else, including 0, takes 15. For example, 100 is written as selector 1 plus 9 bits,
			// 11 bits in all. These widths mirror the first field read for finance data ID 3 in
			// decMainStockPriceInfo.
			if (iValue >= 1 && iValue < 64) {
				SetValue(0, 2);
				SetValue(iValue, 6);
			} else if (iValue >= 64 && iValue < 512) {
				SetValue(1, 2);
				SetValue(iValue, 9);
			} else if (iValue >= 512 && iValue < 4094) {
				SetValue(2, 2);
				SetValue(iValue, 12);
			} else {
				SetValue(3, 2);
				SetValue(iValue, 15);
			}

		}
	}

	private void decMainStockUpdateQuoteInfo() {
		int count = 0;
		long lValue;
		while (true) {

			long lSubType = GetValue(4);
			// Sub types 0 to 10 are accepted; decodeByMessageType dispatches on lMessageType.
			if (lSubType > 10) {
				IFRTStockUtility.WriteLog("codec", "(Reply 0x4X - change deal info subType has Error , return!!) subType=" + lSubType);
				return;
			}

			lMessageType = messageType = (int) lSubType;

			decodeByMessageType();

			lValue = GetValue(1);

			count++;
			if (count >= Integer.MAX_VALUE) {
				throwDecodeError("decMainStockUpdateQuoteInfo", lValue,
						new Throwable().getStackTrace()[0].getLineNumber());
				break;
			}

			if (lValue != 1) {
				break;
			}
		}

	}

	private void decMainStockHistoryTick() {

		int lFormatOfInternalID = 0;
		byte ufTemp = 0;
		long lValue = 0;
		long lTickType = 0;
		long lDataFlag = 0;
		lValue = GetValue(15);
		internalId = lInternalID = (int) lValue;

		// A new InternalID resets lastTime, so one ID's last tick time never carries over to
		// another.
		if (lLast_InternalID != lInternalID) {
			lLast_InternalID = lInternalID;
			lastTime = 0;
		}

		int count = 0;
		while (true) {

			active = true;
			lTickType = GetValue(3);

			// every tick type except 4 carries a tick serial
			if (lTickType != 4) {
				lFormatOfInternalID = (int) GetValue(2);

				switch (lFormatOfInternalID) {
				case 0:
					lValue = GetValue(6);
					break;
				case 1:
					lValue = GetValue(10);
					break;
				case 2:
					lValue = GetValue(16);
					break;
				case 3:
					lValue = GetValue(20);
					break;
				default:
					throwDecodeError("decMainStockHistoryTick", lFormatOfInternalID,
							new Throwable().getStackTrace()[0].getLineNumber());
					break;
				}
				// For tick type 4 no serial is read, so startSerial keeps the previous tick's
				// value.
				startSerial = (int) lValue;
			}

			switch ((int) lTickType) {
			case 0:
				decodeStockMinuteTick();
				break;
			case 1:
				decodeOnlyDealTick();
				break;
			case 2:
				decodeRealTimeTick();
				break;
			case 3:
				decodeNoBidAskTick();
				break;
			case 4:
				decodePriceVolumeTable();
				break;
			case 5:
				decodeMinuteTradeTick();
				break;
			case 6:
				decodeStockMinuteTicks();
				break;
			default:
				throwDecodeError("decMainStockHistoryTick", lTickType,
						new Throwable().getStackTrace()[0].getLineNumber());
				// An unknown tick type ends the loop without reading a continuation bit.
				ufTemp = 1;
				break;
			}

			if (ufTemp == 0) {
				lDataFlag = GetValue(1);
			} else {
				lDataFlag = 0;
			}

			count++;
			if (count >= Integer.MAX_VALUE) {
				throwDecodeError("decMainStockHistoryTick", count, new Throwable().getStackTrace()[0].getLineNumber());
				break;
			}

			if (lDataFlag != 1) {
				break;
			}
		}

	}

	private void decMainStockPriceInfo() {
		SKYDEC_FINANCE_TICKSERIAL_BY_TIME TickSerialByTime = new SKYDEC_FINANCE_TICKSERIAL_BY_TIME();

		long lFinanceDataID = GetValue(4);
		// Finance data ID 8 carries a 15-bit InternalID and an 11-bit time. The serial follows in
		// 6, 10, 16 or 20 bits, chosen by a 2-bit selector that cannot leave 0 to 3. IDs other
		// than 8, 3 and 4 read nothing further.
		if (lFinanceDataID == 8) {
			GetValue(2); // last close format, not used
			TickSerialByTime.InternalID = (int) GetValue(15);
			TickSerialByTime.Time = (int) GetValue(11);
			long lValue = GetValue(2);

			switch ((int) lValue) {
			case 0:
				TickSerialByTime.Serial = (int) GetValue(6);
				break;
			case 1:
				TickSerialByTime.Serial = (int) GetValue(10);
				break;
			case 2:
				TickSerialByTime.Serial = (int) GetValue(16);
				break;
			case 3:
				TickSerialByTime.Serial = (int) GetValue(20);
				break;
			}

			WriteData(6010, 0, TickSerialByTime);
		} else if (lFinanceDataID == 3) {
			int lCount = (int) GetValue(8);
			STOCK_REF_PRICE RefPrice = new STOCK_REF_PRICE(lCount);
			int lValue = 0;
			for (int k = 0; k < lCount; k++) {
				int lFormat = (int) GetValue(2);

				switch (lFormat) {
				case 0:
					lValue = (int) GetValue(6);
					break;
				case 1:
					lValue = (int) GetValue(9);
					break;
				case 2:
					lValue = (int) GetValue(12);
					break;
				case 3:
					lValue = (int) GetValue(15);
					break;
				default:
					throwDecodeError("decPricesInfo4", lFormat,
							new Throwable().getStackTrace()[0].getLineNumber());
					break;
				}

				// Only this second field, in 10, 12, 16 or 26 bits, is stored as InternalID; the
				// first field is overwritten.
				lFormat = (int) GetValue(2);

				switch (lFormat) {
				case 0:
					lValue = (int) GetValue(10);
					break;
				case 1:
					lValue = (int) GetValue(12);
					break;
				case 2:
					lValue = (int) GetValue(16);
					break;
				case 3:
					lValue = (int) GetValue(26);
					break;
				default:
					throwDecodeError("decPricesInfo4", lFormat,
							new Throwable().getStackTrace()[0].getLineNumber());
					break;
				}

				RefPrice.InternalID[k] = lValue;
				RefPrice.referencePrice[k] = 0;
				// The date is packed as a 6-bit year, a 4-bit month and a 5-bit day.
				RefPrice.year[k] = (int) GetValue(6);
				RefPrice.month[k] = (int) GetValue(4);
				RefPrice.day[k] = (int) GetValue(5);
				// One 3001 event is written per record, always with the same RefPrice object,
				// filled up to index k.
				WriteData(3001, 0, RefPrice);
			}
			return;
		} else if (lFinanceDataID == 4) {
			decLastCloseList();
		}
	}

	private void decLastCloseList() {
		SKYDEC_FINANCE_PRICE_OHLC SKYDEC_FINANCE_PRICE_OHLC;
		SKYDEC_FINANCE_REF_PRICE SKYDEC_FINANCE_REF_PRICE; 
		SKYDEC_FINANCE_STATUS SKYDEC_FINANCE_STATUS;
		SKYDEC_FINANCE_VOLUME SKYDEC_FINANCE_VOLUME;
		int kCount = 0;
		int lInternalID = 0;
		int lFormatOfInternalID = 0;
		long lValue = 0;
		int count = 0;

		// The 8-bit record count runs from 0 to 255; a count of 0 writes nothing.
		count = (int) GetValue(8);
		for (kCount = 0; kCount < count; kCount++) {
	
			lFormatOfInternalID = (int) GetValue(2);
			
			switch (lFormatOfInternalID) {

			case 0:
				lValue = GetValue(6);
				break;
			case 1:
				lValue = GetValue(9);
				break;
			case 2:
				lValue = GetValue(12);
				break;
			case 3:
				lValue = GetValue(15);
				break;
			default:
				throwDecodeError("decSubLastCloseList  InternalID", lFormatOfInternalID,
						new Throwable().getStackTrace()[0].getLineNumber());
				// A bad InternalID selector carries on with InternalID 0 if throwDecodeError
				// returns. A bad price selector instead returns, dropping the remaining records
				// after the events already written for this one.
				lValue = 0;
				break;
			}
			lInternalID = (int) lValue;
			
			SKYDEC_FINANCE_REF_PRICE = new SKYDEC_FINANCE_REF_PRICE();
			// This list is not read against a request slot, so every event written here has
			// RelativeID2 -1.
			SKYDEC_FINANCE_REF_PRICE.RelativeID2 = -1;
			SKYDEC_FINANCE_REF_PRICE.InternalID = lInternalID;

			lFormatOfInternalID = (int) GetValue(2);
			
			switch (lFormatOfInternalID) {

			case 0:
				lValue = GetValue(10);
				break;
			case 1:
				lValue = GetValue(12);
				break;
			case 2:
				lValue = GetValue(16);
				break;
			case 3:
				lValue = GetValue(26);
				break;
			default:
				throwDecodeError("decSubLastCloseList  RefPrice", lFormatOfInternalID,
						new Throwable().getStackTrace()[0].getLineNumber());
				return;
			}

			SKYDEC_FINANCE_REF_PRICE.RefPrice = (int) lValue;
			
			lValue = GetValue(6);
			// The 6-bit year is stored with 7 added, so a raw 10 becomes 17. The largest raw
			// value, 63, gives 70, which fits in a byte.
			SKYDEC_FINANCE_REF_PRICE.TradeYear = (byte) (lValue + 7);
			
			lValue = GetValue(4);
			SKYDEC_FINANCE_REF_PRICE.TradeMonth = (byte) lValue;
			
			lValue = GetValue(5);
			SKYDEC_FINANCE_REF_PRICE.TradeDay = (byte) lValue;
			
			SKYDEC_FINANCE_REF_PRICE.Limit = 0;
			SKYDEC_FINANCE_REF_PRICE.LimitOperation = 1;
			SKYDEC_FINANCE_REF_PRICE.UpStopPrice = 0;
			SKYDEC_FINANCE_REF_PRICE.DownStopPrice = 0;
			
			KernelLog.Final_e("ifStock","Enc y:"+SKYDEC_FINANCE_REF_PRICE.TradeYear+" m :"+SKYDEC_FINANCE_REF_PRICE.TradeMonth+" d: "
					+SKYDEC_FINANCE_REF_PRICE.TradeDay);
			WriteData(4001, 0, SKYDEC_FINANCE_REF_PRICE);
			if (SKYDEC_FINANCE_REF_PRICE.Limit == 0) {
				IFRTStockUtility.WriteLog("codec", "(Reply 0x6-4 RefPrice) RelativeID=" + SKYDEC_FINANCE_REF_PRICE.RelativeID2
						+ ",Ref=" + SKYDEC_FINANCE_REF_PRICE.RefPrice + ",Limit=" + SKYDEC_FINANCE_REF_PRICE.Limit + " TradeYear="
						+ SKYDEC_FINANCE_REF_PRICE.TradeYear + ", TradeMonth=" + SKYDEC_FINANCE_REF_PRICE.TradeMonth + ", TradeDay="
						+ SKYDEC_FINANCE_REF_PRICE.TradeDay);
			}
		
			SKYDEC_FINANCE_PRICE_OHLC = new SKYDEC_FINANCE_PRICE_OHLC();
			SKYDEC_FINANCE_PRICE_OHLC.RelativeID2 = -1;
			SKYDEC_FINANCE_PRICE_OHLC.InternalID = lInternalID;
			
			SKYDEC_FINANCE_PRICE_OHLC.CloseFlag = 1;
			SKYDEC_FINANCE_PRICE_OHLC.InOutTradeFlag = 2; 
		
			lFormatOfInternalID = (int) GetValue(2);
			
			switch (lFormatOfInternalID) {
			case 0:
				lValue = GetValue(10);
				break;
			case 1:
				lValue = GetValue(12);
				break;
			case 2:
				lValue = GetValue(16);
				break;
			case 3:
				lValue = GetValue(26);
				break;
			default:
				throwDecodeError("decSubLastCloseList  OpenPrice", lFormatOfInternalID,
						new Throwable().getStackTrace()[0].getLineNumber());
				return;
			}
			
			SKYDEC_FINANCE_PRICE_OHLC.Open= (int) lValue;
			
			lFormatOfInternalID = (int) GetValue(2);

			switch (lFormatOfInternalID) {
			case 0:
				lValue = GetValue(10);
				break;
			case 1:
				lValue = GetValue(12);
				break;
			case 2:
				lValue = GetValue(16);
				break;
			case 3:
				lValue = GetValue(26);
				break;
			default:
				throwDecodeError("decSubLastCloseList  HighPrice", lFormatOfInternalID,
						new Throwable().getStackTrace()[0].getLineNumber());
				return;
			}
			SKYDEC_FINANCE_PRICE_OHLC.High= (int) lValue;
			
			lFormatOfInternalID = (int) GetValue(2);

			switch (lFormatOfInternalID) {
			case 0:
				lValue = GetValue(10);
				break;
			case 1:
				lValue = GetValue(12);
				break;
			case 2:
				lValue = GetValue(16);
				break;
			case 3:
				lValue = GetValue(26);
				break;
			default:
				throwDecodeError("decSubLastCloseList  LowPrice", lFormatOfInternalID,
						new Throwable().getStackTrace()[0].getLineNumber());
				return;
			}
			SKYDEC_FINANCE_PRICE_OHLC.Low = (int) lValue;

			lFormatOfInternalID = (int) GetValue(2);
			
			switch (lFormatOfInternalID) {
			case 0:
				lValue = GetValue(10);
				break;
			case 1:
				lValue = GetValue(12);
				break;
			case 2:
				lValue = GetValue(16);
				break;
			case 3:
				lValue = GetValue(26);
				break;
			default:
				throwDecodeError("decSubLastCloseList  ClosePrice", lFormatOfInternalID,
						new Throwable().getStackTrace()[0].getLineNumber());
				return;
			}
			SKYDEC_FINANCE_PRICE_OHLC.Close = (int) lValue;
			WriteData(4002, 0, SKYDEC_FINANCE_PRICE_OHLC);
			IFRTStockUtility.WriteLog("codec", "(Reply 0x3 high low price) RelativeID=" + SKYDEC_FINANCE_PRICE_OHLC.RelativeID2
					+ " \u958b=" + SKYDEC_FINANCE_PRICE_OHLC.Open + " \u9ad8=" + SKYDEC_FINANCE_PRICE_OHLC.High + " \u4f4e="
					+ SKYDEC_FINANCE_PRICE_OHLC.Low + " \u6536=" + SKYDEC_FINANCE_PRICE_OHLC.Close + " InOutTradeFlag=" + SKYDEC_FINANCE_PRICE_OHLC.InOutTradeFlag);
			
			SKYDEC_FINANCE_VOLUME = new SKYDEC_FINANCE_VOLUME();
			SKYDEC_FINANCE_VOLUME.RelativeID2 = -1;
			SKYDEC_FINANCE_VOLUME.InternalID = lInternalID;
			
			// Only TotalVolume is sent in this list; the other volumes stay -1.
			SKYDEC_FINANCE_VOLUME.RecordVolume = -1;
			SKYDEC_FINANCE_VOLUME.InnerVolume = -1;
			SKYDEC_FINANCE_VOLUME.OuterVolume = -1;
			
			lFormatOfInternalID = (int) GetValue(2);
			
			switch (lFormatOfInternalID) {
			case 0:
				lValue = GetValue(12);
				break;
			case 1:
				lValue = GetValue(16);
				break;
			case 2:
				lValue = GetValue(20);
				break;
			case 3:
				lValue = GetValue(32);
				break;
			default:
				throwDecodeError("decSubLastCloseList  TotalVolume", lFormatOfInternalID,
						new Throwable().getStackTrace()[0].getLineNumber());
				return;
			}
			// The 32-bit form is cast to int, so values of 2^31 or more come out negative.
			SKYDEC_FINANCE_VOLUME.TotalVolume = (int) lValue;
			
			WriteData(4003, 0, SKYDEC_FINANCE_VOLUME);
			IFRTStockUtility.WriteLog("codec", "(Reply 0x3 decVolumeInfo number:) RelativeID=" + SKYDEC_FINANCE_VOLUME.RelativeID2
					+ " RecordVolume=" + SKYDEC_FINANCE_VOLUME.RecordVolume + " InnerVol=" + SKYDEC_FINANCE_VOLUME.InnerVolume
					+ " OuterVol=" + SKYDEC_FINANCE_VOLUME.OuterVolume + " TotalVol=" + SKYDEC_FINANCE_VOLUME.TotalVolume);
			
			SKYDEC_FINANCE_STATUS = new SKYDEC_FINANCE_STATUS();

			SKYDEC_FINANCE_STATUS.InternalID = lInternalID;
			SKYDEC_FINANCE_STATUS.QuotationEnd = 1;
			SKYDEC_FINANCE_STATUS.DataFinish = 0;
			
			// Each record ends with its own status event, with QuotationEnd set for that
			// InternalID.
			WriteData(9000, 0, SKYDEC_FINANCE_STATUS);
		}
	}


	private void decFinanceServerStatus() {
		SKYDEC_FINANCE_STATUS Finance_sStatus;
		Finance_sStatus = new SKYDEC_FINANCE_STATUS();
		// Status 0 reports data finished and 1 a connection. Status 2 is read and ignored, and
		// other values raise a decode error.
		long lTempSTATUS = GetValue(4);
		switch ((int) lTempSTATUS) {
		case 0:
			Finance_sStatus.QuotationEnd = 0;
			Finance_sStatus.InternalID = 0;
			Finance_sStatus.DataFinish = 1;
			WriteData(9000, 0, Finance_sStatus);
			break;

		case 1:
			Finance_sStatus.IsConnect = 1;
			WriteData(9000, 0, Finance_sStatus);
			break;

		case 2:
			break;

		default:
			throwDecodeError("decMainServerStatus", lTempSTATUS, new Throwable().getStackTrace()[0].getLineNumber());
			break;
		}

	}

   private void decSubStockNecessaryPrices() {
    SKYDEC_FINANCE_NECESSARY_DATA NecessaryData = new SKYDEC_FINANCE_NECESSARY_DATA(); 
    SKYDEC_FINANCE_STATUS Stock_sStatus = new SKYDEC_FINANCE_STATUS(); 

    long lValue = 0; 
    long lRefPriceFlag = 0;
    long lTemp = 0; 
    int lNumber = 0; 
    byte ucRequestType = 0; 
    int DataCount = 0; 
    long lFormatOfTotalRecords = 0; 

    Stock_sStatus.QuotationEnd = 1;
    Stock_sStatus.InternalID = 0;
    Stock_sStatus.DataFinish = 0;

    lRefPriceFlag = GetValue(1);

    // record count is sent minus one; sub type 3 uses a narrower relative ID
    lTemp = 1;
    
    if (messageType == 3) {
     lValue = GetValue(4); 
    }
    else {
     lValue = GetValue(8); 
    }
    lTemp += lValue;
    while (DataCount < lTemp) {
     
     if (messageType == 3) {
      lValue = GetValue(4); 
     }
     else {
      lValue = GetValue(8); 
     }
     
     relativeIndex = (int) lValue;

     // Each slot holds 128 StockQuotation entries. Only the 8-bit form can exceed 127. In that
     // case the packet is dumped and the exception lists the slot's non-zero InternalIDs.
     if (relativeIndex < 0 || relativeIndex >= 128) {
      writeReplyPacket();
      String sTemp = "l="+ GetPacketLen() +";ReplyID="+ replyId2 +";so="+ lMessageType +";No=" + DataCount + "/" + lTemp + ";RelativeID=" + relativeIndex + "?";
      for (int i=0; i<128; i++) {
    	   if (stockRequests[replyId2].StockQuotation[i].InternalID != 0) { 
    		   sTemp += "[" + i + "]" + stockRequests[replyId2].StockQuotation[i].InternalID;
    	   }
      }
      throw new RuntimeException(sTemp);
      
     }

     
     lNumber = stockRequests[replyId2].StockQuotation[relativeIndex].InternalID;
     // A relative ID with no request behind it clears clearActive and abandons the
     // rest of this packet.
     if (lNumber == 0) { 
      clearActive = false;
      return;
     }

     byte ucSubType = stockRequests[replyId2].StockQuotation[relativeIndex].SubType;
     // Message types 4 and 5 must match the SubType the slot was requested with. Their ReqFlag
     // then sets the layout: bit 0 set reads OHLC instead of high/low, and the flag is passed on
     // to decodeVolume. Other types always use 0.
     if (lMessageType != 4 && 
    	 lMessageType != 5) {
      ucRequestType = 0;
     }
     else {
      if (lMessageType != ucSubType) {
       clearActive = false;
       return;
      }
      ucRequestType = stockRequests[replyId2].StockQuotation[relativeIndex].ReqFlag; 
     }

     // The per-record ref price bit is present only when the packet-wide flag is set, so this
     // GetValue must stay behind the && or every later field shifts.
     if (lRefPriceFlag != 0 && GetValue(1) != 0) {
      decodeRefPrice();
     }

     // TimeID is cleared first and set again only after the time is read.
     // decMainStockQuotationInfo copies this value into later slots.
     stockRequests[replyId2].StockQuotation[relativeIndex].TimeID = 0; 
     NecessaryData.InternalID = lNumber;
     
     NecessaryData.RelativeID2 = (byte) (relativeIndex);
     
     lFormatOfTotalRecords = GetValue(2);

     switch ((int) lFormatOfTotalRecords) {
     case 0:
      lValue = GetValue(9);
      break;
     case 1:
      lValue = GetValue(11);
      break;
     case 2:
      lValue = GetValue(16);
      break;
     case 3:
      lValue = GetValue(20);
      break;
     default:
      throwDecodeError("decSubStockNecessaryPrices", lFormatOfTotalRecords,
        new Throwable().getStackTrace()[0].getLineNumber());
      break;
     }

     NecessaryData.TotalRecord = (int) lValue;
     lValue = GetValue(11);
     NecessaryData.Time = (short) lValue; 
     stockRequests[replyId2].StockQuotation[relativeIndex].TimeID = NecessaryData.Time;
     WriteData(4000, 0, NecessaryData); 

     IFRTStockUtility.WriteLog("codec", "(Reply 0x3 MSF_REPLY_NECESSARY_DATA) RelativeID=" + NecessaryData.RelativeID2 
       + " lRefPriceFlag=" + lRefPriceFlag
       + " FormatOfTotalRecords=" + lFormatOfTotalRecords
       + " TotalRecords=" + NecessaryData.TotalRecord
       + " Time=" + stockRequests[replyId2].StockQuotation[relativeIndex].TimeID);
     if ((ucRequestType & 1) != 0)
      decodeOhlcPrice(); 
     else
      decodeHighLowPrice();
     
     if (GetValue(1) != 0) {
     
      decodeVolume(ucRequestType);
     }
     if (GetValue(1) != 0) {
      decodeBidAsk();
     }
     Stock_sStatus.InternalID = stockRequests[replyId2].StockQuotation[relativeIndex].InternalID;
     WriteData(9000, 0, Stock_sStatus); 
     DataCount++;
    }
  }

/**
 * Decodes stock-service replies one field at a time and writes each record with a type code: 4001
 * reference price, 4002 prices, 4003 volume, 4004 bid/ask. Each read takes the next field, so
 * every width and condition must match the sender exactly or all later fields shift.
 */
    private int decodeState;
    private byte replyFlag;
    private int relativeIndex;
    private boolean decodeStarted;
    private boolean decodeFinished;
    private byte replyType;
    private byte replyCode;
    private boolean replyDone;

    /**
     * Decodes up to four ascending prices and assigns them to open, high, low and close according
     * to the price flag.
     */
    private void decodeOhlcPrice() {
        SKYDEC_FINANCE_PRICE_OHLC o = new SKYDEC_FINANCE_PRICE_OHLC();
        o.RelativeID2 = (byte) relativeIndex;
        o.InternalID = stockRequests[replyId2].StockQuotation[relativeIndex].InternalID;
        o.CloseFlag = 0;
        o.InOutTradeFlag = 2;

        // The price flag runs from 0 to 12. A larger value stops decoding before any further field
        // of this record is read.
        long vPriceFlag = GetValue(4);
        if (vPriceFlag > 12) {
            throwDecodeError("decPricesInfo4", vPriceFlag, new Throwable().getStackTrace()[0].getLineNumber());
            return;
        }

        // 取得內外盤訊息。
        if (vPriceFlag != 12 && stockRequests[replyId2].StockQuotation[relativeIndex].InternalID > 25) {
            // This field is present only when the price flag is not 12 and the internal ID is
            // above 25. Codes 2 and 3 both give flag 2, the value set before the read.
            switch ((int) GetValue(2)) {
                case 0:
                    o.InOutTradeFlag = 0;
                    break;
                case 1:
                    o.InOutTradeFlag = 1;
                    break;
                case 2:
                case 3:
                    o.InOutTradeFlag = 2;
                    break;
                default:
                    throwDecodeError("decPricesInfo4", vPriceFlag, new Throwable().getStackTrace()[0].getLineNumber());
                    return;
            }
        }

        long dVal = 0;
        // The price flag also sets how many prices follow: the base price below 12, a second below
        // 11, a third below 7 and a fourth below 2. Flag 12 carries none of them.
        if (vPriceFlag < 12) {
            long bitFlag = GetValue(2);
            switch ((int) bitFlag) {
                default:
                    throwDecodeError("decPricesInfo4", bitFlag, new Throwable().getStackTrace()[0].getLineNumber());
                    return;
                case 0:
                    dVal = GetValue(6, true);
                    break;
                case 1:
                    dVal = GetValue(10, true);
                    break;
                case 2:
                    dVal = GetValue(16, true);
                    break;
                case 3:
                    dVal = GetValue(26, true);
                    break;
            }
        }

        long eVal = 0;
        if (vPriceFlag < 11) {
            long bitFlag = GetValue(2);
            long dHigh = 0;
            switch ((int) bitFlag) {
                default:
                    throwDecodeError("decPricesInfo4", bitFlag, new Throwable().getStackTrace()[0].getLineNumber());
                    return;
                case 0:
                    dHigh = GetValue(2);
                    break;
                case 1:
                    dHigh = GetValue(4);
                    break;
                case 2:
                    dHigh = GetValue(8);
                    break;
                case 3:
                    dHigh = GetValue(20);
                    break;
            }
            // The stored step is one less than the real one, so a raw 0 still means a step of 1
            // and each later price is strictly above the one before. For example, dVal 100 with a
            // raw 3 gives eVal 104.
            dHigh += 1;
            eVal = dVal + dHigh;
        }

        long fVal = 0;
        if (vPriceFlag < 7) {
            long bitFlag = GetValue(2);
            long lDiff = 0;
            switch ((int) bitFlag) {
                default:
                    throwDecodeError("decPricesInfo4", bitFlag, new Throwable().getStackTrace()[0].getLineNumber());
                    return;
                case 0:
                    lDiff = GetValue(2);
                    break;
                case 1:
                    lDiff = GetValue(4);
                    break;
                case 2:
                    lDiff = GetValue(8);
                    break;
                case 3:
                    lDiff = GetValue(20);
                    break;
            }
            lDiff += 1;
            fVal = eVal + lDiff;
        }

        long gVal = 0;
        if (vPriceFlag < 2) {
            long bitFlag = GetValue(2);
            long lDiff = 0;
            switch ((int) bitFlag) {
                default:
                    throwDecodeError("decPricesInfo4", bitFlag, new Throwable().getStackTrace()[0].getLineNumber());
                    return;
                case 0:
                    lDiff = GetValue(2);
                    break;
                case 1:
                    lDiff = GetValue(4);
                    break;
                case 2:
                    lDiff = GetValue(8);
                    break;
                case 3:
                    lDiff = GetValue(20);
                    break;
            }
            lDiff += 1;
            gVal = fVal + lDiff;
        }

        // 依價格旗標將累加出的價格對應到開高低收。
        switch ((int) vPriceFlag) {
            // Since dVal < eVal < fVal < gVal, dVal is the low in every case. The flag only
            // chooses which accumulated value becomes open, high and close. For case 0 that is
            // open eVal, high gVal, close fVal.
            case 0:
                o.Open = (int) eVal;
                o.High = (int) gVal;
                o.Low = (int) dVal;
                o.Close = (int) fVal;
                break;
            case 1:
                o.Open = (int) fVal;
                o.High = (int) gVal;
                o.Low = (int) dVal;
                o.Close = (int) eVal;
                break;
            case 2:
                o.Open = (int) eVal;
                o.High = (int) fVal;
                o.Low = (int) dVal;
                o.Close = (int) eVal;
                break;
            case 3:
                o.Open = (int) dVal;
                o.High = (int) fVal;
                o.Low = (int) dVal;
                o.Close = (int) eVal;
                break;
            case 4:
                o.Open = (int) eVal;
                o.High = (int) fVal;
                o.Low = (int) dVal;
                o.Close = (int) dVal;
                break;
            case 5:
                o.Open = o.High = (int) fVal;
                o.Low = (int) dVal;
                o.Close = (int) eVal;
                break;
            case 6:
                o.Open = (int) eVal;
                o.High = (int) fVal;
                o.Low = (int) dVal;
                o.Close = (int) fVal;
                break;
            case 7:
                o.Open = (int) dVal;
                o.High = (int) eVal;
                o.Low = (int) dVal;
                o.Close = (int) dVal;
                break;
            case 8:
                o.Open = (int) eVal;
                o.High = (int) eVal;
                o.Low = (int) dVal;
                o.Close = (int) eVal;
                break;
            case 9:
                o.Open = (int) dVal;
                o.High = (int) eVal;
                o.Low = (int) dVal;
                o.Close = (int) eVal;
                break;
            case 10:
                o.Open = o.High = (int) eVal;
                o.Low = (int) dVal;
                o.Close = (int) dVal;
                break;
            case 11:
                o.Open = (int) dVal;
                o.High = (int) dVal;
                o.Low = (int) dVal;
                o.Close = (int) dVal;
                break;
        }
        // Both stores come before the flag-12 return, so a flag-12 record still changes the price
        // that decodeBidAsk uses as its base, even though no record is written.
        lastDealPrice = o.Close;
        stockRequests[replyId2].StockQuotation[relativeIndex].Price = o.Close;

        // 價格旗標為 12 時只更新成交價，不送出資料。
        if (vPriceFlag == 12) return;
        this.WriteData(4002, 0L, o);
        IFRTStockUtility.WriteLog("codec", "(Reply 0x3 high low price) "
                + "RelativeID=" + o.RelativeID2 + " 開=" + o.Open + " 高=" + o.High + " 低=" + o.Low
                + " 收=" + o.Close + " InOutTradeFlag=" + o.InOutTradeFlag + " PriceFlag=" + vPriceFlag
        );
    }

    private void decodeRefPrice() {
        SKYDEC_FINANCE_REF_PRICE prp = new SKYDEC_FINANCE_REF_PRICE();
        prp.InternalID = stockRequests[replyId2].StockQuotation[relativeIndex].InternalID;
        prp.RelativeID2 = (byte) relativeIndex;

        long bitFlag = GetValue(2);
        long aVal = 0; // RefValue。
        // The reference price width is 10, 12, 16 or 26 bits. The same selector later picks the
        // limit-distance widths, so it has to be kept after this read.
        switch ((int) bitFlag) {
            default:
                throwDecodeError("decRefPriceInfo", bitFlag, new Throwable().getStackTrace()[0].getLineNumber());
                return;
            case 0:
                aVal = GetValue(10);
                break;
            case 1:
                aVal = GetValue(12);
                break;
            case 2:
                aVal = GetValue(16);
                break;
            case 3:
                aVal = GetValue(26);
                break;
        }
        prp.RefPrice = (int) aVal;
        // The date fields are 6, 4 and 5 bits wide, so the year holds 0 to 63, the month 0 to 15
        // and the day 0 to 31.
        prp.TradeYear = (byte) GetValue(6);
        prp.TradeMonth = (byte) GetValue(4);
        prp.TradeDay = (byte) GetValue(5);

        prp.Limit = 0;

        // A first bit of 1 means limits apply. A second bit of 0 then means both limit distances
        // follow in the stream; a 1 means none follow and both stop prices are zero.
        if (GetValue(1) != 0) {
            prp.Limit = 1;
            if (GetValue(1) == 0) {
                prp.LimitOperation = 0;
                // 漲跌幅的位元數沿用參考價的位元旗標。
                switch ((int) bitFlag) {
                    default:
                        throwDecodeError("decRefPriceInfo", bitFlag, new Throwable().getStackTrace()[0].getLineNumber());
                        return;
                    case 0:
                        aVal = GetValue(7);
                        break;
                    case 1:
                        aVal = GetValue(10);
                        break;
                    case 2:
                        aVal = GetValue(13);
                        break;
                    case 3:
                        aVal = GetValue(24);
                        break;
                }

                //Top
                prp.UpStopPrice = prp.RefPrice + (int) aVal;

                // The down distance is read after the up stop is set. A reference of 1000 with
                // distances 50 and 30 gives stop prices 1050 and 970.
                switch ((int) bitFlag) {
                    default:
                        throwDecodeError("decRefPriceInfo", bitFlag, new Throwable().getStackTrace()[0].getLineNumber());
                        return;
                    case 0:
                        aVal = GetValue(7);
                        break;
                    case 1:
                        aVal = GetValue(10);
                        break;
                    case 2:
                        aVal = GetValue(13);
                        break;
                    case 3:
                        aVal = GetValue(24);
                        break;
                }

                //Bottom
                prp.DownStopPrice = prp.RefPrice - (int) aVal;
            } else {
                prp.LimitOperation = 1;
                prp.UpStopPrice = 0;
                prp.DownStopPrice = 0;
            }
        } else {
            prp.Limit = 0;
        }

        KernelLog.Final_e("ifStock", "Enc y:" + prp.TradeYear + " m :" + prp.TradeMonth + " d: " + prp.TradeDay);

        this.WriteData(4001, 0L, prp);

        // LimitOperation 0 is logged as Server, because the distances came in the stream. Any
        // other value is logged as Client.
        if (prp.Limit == 0) {
            IFRTStockUtility.WriteLog("codec", "(Reply 0x3 RefPrice) "
                    + "RelativeID=" + prp.RelativeID2 + ",Ref=" + prp.RefPrice + ",Limit=" + prp.Limit
                    + " TradeYear=" + prp.TradeYear + ", TradeMonth=" + prp.TradeMonth + ", TradeDay=" + prp.TradeDay);
        } else if (prp.LimitOperation != 0) {
            IFRTStockUtility.WriteLog("codec", "(Reply 0x3 RefPrice) "
                    + "RelativeID=" + prp.RelativeID2 + ",Ref=" + prp.RefPrice + ",Limit=" + prp.Limit + ",LimitType=Client"
                    + ",TLine=" + prp.UpStopPrice + ",BLine=" + prp.DownStopPrice);
        } else {
            IFRTStockUtility.WriteLog("codec", "(Reply 0x3 RefPrice) "
                    + "RelativeID=" + prp.RelativeID2 + ",Ref=" + prp.RefPrice + ",Limit=" + prp.Limit + ",LimitType=Server"
                    + ",TLine=" + prp.UpStopPrice + ",BLine=" + prp.DownStopPrice);
        }
    }

    /**
     * Bit 0x02 of priceFlag gates the record volume and bit 0x04 gates the inner/outer part. The
     * total volume is always read.
     */
    private void decodeVolume(byte priceFlag) {
        SKYDEC_FINANCE_VOLUME v = new SKYDEC_FINANCE_VOLUME();
        v.RelativeID2 = (byte) relativeIndex;
        v.InternalID = stockRequests[replyId2].StockQuotation[relativeIndex].InternalID;
        long bitFlag = 0;
        long vVal = 0; // RecordVolume。
        if ((priceFlag & 0x02) != 0) {
            bitFlag = GetValue(2);
            switch ((int) bitFlag) {
                default:
                    throwDecodeError("decRefPriceInfo", bitFlag, new Throwable().getStackTrace()[0].getLineNumber());
                    return;
                case 0:
                    vVal = GetValue(6);
                    break;
                case 1:
                    vVal = GetValue(10);
                    break;
                case 2:
                    vVal = GetValue(16);
                    break;
                case 3:
                    vVal = GetValue(24);
                    break;
            }
            v.RecordVolume = (int) vVal;
        } else {
            // All ones marks the volume as absent; as an int it is -1.
            v.RecordVolume = 0xFFFFFFFF;
        }

        long kVal = 0;
        long outerFlag = 0;
        // For internal IDs of 25 or below the stream has no inner/outer fields, and both volumes
        // keep the new object's values.
        if (stockRequests[replyId2].StockQuotation[relativeIndex].InternalID > 25) {
            if ((priceFlag & 0x04) != 0) {
                bitFlag = GetValue(2);
                switch ((int) bitFlag) {
                    default:
                        throwDecodeError("decRefPriceInfo", bitFlag, new Throwable().getStackTrace()[0].getLineNumber());
                        return;
                    case 0:
                        kVal = GetValue(6);
                        break;
                    case 1:
                        kVal = GetValue(10);
                        break;
                    case 2:
                        kVal = GetValue(16);
                        break;
                    case 3:
                        kVal = GetValue(24);
                        break;
                }

                // Only one side's volume is sent. This bit says whether it is the outer side (1)
                // or the inner side (0).
                outerFlag = GetValue(1); // OuterVolFlag。
                bitFlag = GetValue(2);
                long tVol = 0;
                switch ((int) bitFlag) {
                    default:
                        throwDecodeError("decRefPriceInfo", bitFlag, new Throwable().getStackTrace()[0].getLineNumber());
                        return;
                    case 0:
                        tVol = GetValue(11);
                        break;
                    case 1:
                        tVol = GetValue(15);
                        break;
                    case 2:
                        tVol = GetValue(19);
                        break;
                    case 3:
                        tVol = GetValue(31);
                        break;
                }
                if (outerFlag != 0) {
                    v.OuterVolume = (int) tVol;
                } else {
                    v.InnerVolume = (int) tVol;
                }
            } else {
                // Both are -1 here, so the derivation after the total volume is skipped.
                v.InnerVolume = 0xFFFFFFFF;
                v.OuterVolume = 0xFFFFFFFF;
            }
        }

        bitFlag = GetValue(2);
        long eVal = 0; // TotalVolume。
        switch ((int) bitFlag) {
            default:
                throwDecodeError("decRefPriceInfo", bitFlag, new Throwable().getStackTrace()[0].getLineNumber());
                return;
            case 0:
                eVal = GetValue(12);
                break;
            case 1:
                eVal = GetValue(16);
                break;
            case 2:
                eVal = GetValue(20);
                break;
            case 3:
                eVal = GetValue(32);
                break;
        }
        v.TotalVolume = (int) eVal;

        // 以總量推算另一邊的內外盤量。
        if (v.OuterVolume > 0 || v.InnerVolume > 0) {
            // The missing side is the total minus the sent side and kVal. Total 500, outer 200 and
            // kVal 50 give inner 250. If both sides hold the -1 markers, or the sent side decoded
            // as 0, nothing is derived.
            if (outerFlag != 0) {
                v.InnerVolume = v.TotalVolume - (v.OuterVolume + (int) kVal);
            } else {
                v.OuterVolume = v.TotalVolume - (v.InnerVolume + (int) kVal);
            }
        }
        this.WriteData(4003, 0L, v);
        IFRTStockUtility.WriteLog("codec", "(Reply 0x3 decVolumeInfo number:) "
                + "RelativeID=" + v.RelativeID2 + " RecordVolume=" + v.RecordVolume + " InnerVol=" + v.InnerVolume
                + " OuterVol=" + v.OuterVolume + " TotalVol=" + v.TotalVolume
        );
    }

    // 只帶成交價，開高低設為無效值。
    private void decodeHighLowPrice() {
        SKYDEC_FINANCE_PRICE_OHLC o = new SKYDEC_FINANCE_PRICE_OHLC();
        o.RelativeID2 = (byte) relativeIndex;
        o.InternalID = stockRequests[replyId2].StockQuotation[relativeIndex].InternalID;
        o.CloseFlag = 0;
        o.InOutTradeFlag = 2;

        // The same in/out field as in decodeOhlcPrice. Here it depends only on the internal ID,
        // since this record has no price flag.
        if (stockRequests[replyId2].StockQuotation[relativeIndex].InternalID > 25) {
            long tradeFlag = GetValue(2);
            switch ((int) tradeFlag) {
                case 0:
                    o.InOutTradeFlag = 0;
                    break;
                case 1:
                    o.InOutTradeFlag = 1;
                    break;
                case 2:
                case 3:
                    o.InOutTradeFlag = 2;
                    break;
                default:
                    throwDecodeError("decRefPriceInfo", tradeFlag, new Throwable().getStackTrace()[0].getLineNumber());
                    break;
            }
        }

        long bitFlag = GetValue(2);
        long hVal = 0;
        switch ((int) bitFlag) {
            default:
                throwDecodeError("decRefPriceInfo", bitFlag, new Throwable().getStackTrace()[0].getLineNumber());
                break;
            case 0:
                hVal = GetValue(6, true);
                break;
            case 1:
                hVal = GetValue(10, true);
                break;
            case 2:
                hVal = GetValue(16, true);
                break;
            case 3:
                hVal = GetValue(26, true);
                break;
        }

        // MIN_VALUE marks open, high and low as absent; only close carries a price.
        o.Open = Integer.MIN_VALUE;
        o.High = Integer.MIN_VALUE;
        o.Low = Integer.MIN_VALUE;
        o.Close = (int) hVal;
        lastDealPrice = o.Close;
        stockRequests[replyId2].StockQuotation[relativeIndex].Price = o.Close;

        this.WriteData(4002, 0L, o);
        IFRTStockUtility.WriteLog("codec", "(Reply 0x3 high low price) "
                + "RelativeID=" + o.RelativeID2 + " open=" + o.Open + " high=" + o.High + " low=" + o.Low + " close=" + o.Close
        );
    }

    /**
     * Builds the best bid and ask as offsets from the stored deal price, so that price must
     * already hold the latest value when this runs.
     */
    private void decodeBidAsk() {
        SKYDEC_FINANCE_BIDASK bidAskBak = new SKYDEC_FINANCE_BIDASK();
        bidAskBak.RelativeID2 = (byte) relativeIndex;
        bidAskBak.InternalID = stockRequests[replyId2].StockQuotation[relativeIndex].InternalID;
        bidAskBak.FiveBidAskFlag = 0;

        // 五檔先填入無效值。
        for (int i = 0; i < 5; i++) {
            bidAskBak.BidPrice[i] = Integer.MIN_VALUE;
            bidAskBak.BidShare[i] = 0;
            bidAskBak.AskPrice[i] = Integer.MIN_VALUE;
            bidAskBak.AskShare[i] = 0;
        }

        // The bid and ask offsets share one width selector: 2, 4, 10 or 24 bits. Only the two
        // wider forms are read with the two-argument call.
        long bitFlag = GetValue(2);
        long lValueBid = 0; // BidPrice Bias。
        long lValueAsk = 0; // AskPrice Bias。
        switch ((int) bitFlag) {
            default:
                throwDecodeError("decBidAskInfo", bitFlag, new Throwable().getStackTrace()[0].getLineNumber());
                break;
            case 0:
                lValueBid = GetValue(2);
                lValueAsk = GetValue(2);
                break;
            case 1:
                lValueBid = GetValue(4);
                lValueAsk = GetValue(4);
                break;
            case 2:
                lValueBid = GetValue(10, true);
                lValueAsk = GetValue(10, true);
                break;
            case 3:
                lValueBid = GetValue(24, true);
                lValueAsk = GetValue(24, true);
                break;
        }

        long buy = 0;
        long ask = 0;
        // 以成交價加上偏移量算出最佳買賣價。
        if (lValueBid > 0) {
            // A positive offset n puts the bid n-1 below the deal price, and a negative one puts
            // it |n| above. With price 500, offset 3 gives 498 and -2 gives 502. Zero means no
            // bid.
            buy = ((long) stockRequests[replyId2].StockQuotation[relativeIndex].Price - lValueBid) + 1;
            bidAskBak.BidPrice[0] = (int) buy;
        } else if (lValueBid < 0) {
            buy = (long) stockRequests[replyId2].StockQuotation[relativeIndex].Price - lValueBid;
            bidAskBak.BidPrice[0] = (int) buy;
        } else {
            bidAskBak.BidPrice[0] = Integer.MIN_VALUE;
        }
        if (lValueAsk > 0) {
            // This mirrors the bid: with price 500, offset 3 gives an ask of 502 and -2 gives 498.
            ask = (stockRequests[replyId2].StockQuotation[relativeIndex].Price + lValueAsk) - 1;
            bidAskBak.AskPrice[0] = (int) ask;
        } else if (lValueAsk < 0) {
            ask = stockRequests[replyId2].StockQuotation[relativeIndex].Price + lValueAsk;
            bidAskBak.AskPrice[0] = (int) ask;
        } else {
            bidAskBak.AskPrice[0] = Integer.MIN_VALUE;
        }

        // Share counts follow only for message types 2 and 5; for other types both shares stay 0.
        if (messageType == 2 || messageType == 5) {
            bitFlag = GetValue(2);
            switch ((int) bitFlag) {
                default:
                    throwDecodeError("decBidAskInfo", bitFlag, new Throwable().getStackTrace()[0].getLineNumber());
                    break;
                case 0:
                    buy = GetValue(6);
                    ask = GetValue(6);
                    break;
                case 1:
                    buy = GetValue(10);
                    ask = GetValue(10);
                    break;
                case 2:
                    buy = GetValue(16);
                    ask = GetValue(16);
                    break;
                case 3:
                    buy = GetValue(24);
                    ask = GetValue(24);
                    break;
            }
            bidAskBak.BidShare[0] = (int) buy;
            bidAskBak.AskShare[0] = (int) ask;
        }
        this.WriteData(4004, 0L, bidAskBak);
        IFRTStockUtility.WriteLog("codec", "(Reply 0x3 decBidAskInfo near 1 step price & number:) "
                + "RelativeID=" + bidAskBak.RelativeID2 + " lValueBid=" + lValueBid + " lValueAsk=" + lValueAsk
                + " buy=" + bidAskBak.BidPrice[0] + " ask" + bidAskBak.AskPrice[0]
                + " bug share=" + bidAskBak.BidShare[0] + " ask share" + bidAskBak.AskShare[0]
                + " deal price=" + stockRequests[replyId2].StockQuotation[relativeIndex].Price
        );
    }

    // 依 messageType 解讀所帶的資料。
    private void decodeByMessageType() {
        if (messageType == 0 || messageType == 1 || messageType == 6
                || messageType == 7 || messageType == 8 || messageType == 9) {
            // For these types an 11-bit data index, 0 to 2047, comes before the tick data and must
            // be read first.
            dataIndex = (int) GetValue(11);
        }
        if (messageType == 0 || messageType == 1 || messageType == 6
                || messageType == 7 || messageType == 8 || messageType == 9) {
            decodeDealTickUpdate();
        }
        // Types 6 to 9 carry tick data and then bid/ask data. The calls follow the stream order,
        // so they cannot be swapped.
        if (messageType == 3 || messageType == 4 || messageType == 6
                || messageType == 7 || messageType == 8 || messageType == 9) {
            decodeBidAskUpdate();
        }
        if (messageType == 5) {
            decodeRefPriceUpdate();
        }
        if (messageType == 10) {
            decodeClearUpdate();
        }
    }

    private int internalId;


    /**
     * Deal Tick Update Format
     */
    private void decodeDealTickUpdate() {
        long lValue = 0;
        SKYDEC_FINANCE_UPDATE_DEAL_TICK TickData;
        //--Init the Struct
        TickData = new SKYDEC_FINANCE_UPDATE_DEAL_TICK();
        TickData.Time = (short) this.dataIndex;
        int i = 0;
        int i1 = 0;
        int i2 = 0;
        long lMoreItem;
        do {
            if (this.opCode == 4) {
                lValue = GetValue(4);
            } else {
                lValue = GetValue(8);
            }
            this.internalId = (int) lValue;
            TickData.RelativeID2 = (byte) this.internalId;
            TickData.InternalID = 0;

            if (this.replyId2 >= 0 && this.replyId2 < this.stockRequests.length &&
                    internalId >= 0 && internalId < 128) {
                TickData.InternalID = this.stockRequests[this.replyId2].StockQuotation[this.internalId].InternalID;
                TickData.Time = (this.stockRequests[this.replyId2].StockQuotation[this.internalId].TimeID = (short) this.dataIndex);
            }
            long lMoreOption;
            do {
                // The price option is read once and applies to every tick that follows it
                long lPriceOption = GetValue(2);
                long lMoreTick;
                do {
                    switch ((int) lPriceOption) {
                        case 0:
                            lValue = GetValue(2);
                            break;
                        case 1:
                            lValue = GetValue(6);
                            break;
                        case 2:
                            lValue = GetValue(10, true);
                            break;
                        case 3:
                            lValue = GetValue(22, true);
                            break;
                        default:
                            throwDecodeError("decUpdateDealTick", lPriceOption, new Throwable().getStackTrace()[0].getLineNumber());
                    }
                    TickData.Price = (int) lValue;
                    //Get Deal Time
                    lValue = GetValue(2, true);
                    TickData.Time = (short) (TickData.Time + (short) lValue);

                    if (this.messageType != 6 &&
                            this.messageType != 7 &&
                            this.messageType != 1) {
                        long lVolumeOption = GetValue(3);
                        switch ((int) lVolumeOption) {
                            case 0:
                                lValue = GetValue(2);
                                break;
                            case 1:
                                lValue = GetValue(4);
                                break;
                            case 2:
                                lValue = GetValue(6);
                                break;
                            case 3:
                                lValue = GetValue(8);
                                break;
                            case 4:
                                lValue = GetValue(10);
                                break;
                            case 5:
                                lValue = GetValue(12);
                                break;
                            case 6:
                                lValue = GetValue(16);
                                break;
                            case 7:
                                lValue = GetValue(24);
                                break;
                            default:
                                throwDecodeError("decUpdateDealTick", lVolumeOption, new Throwable().getStackTrace()[0].getLineNumber());
                        }
                        TickData.Volume = (int) lValue;
                    }
                    this.lastDealPrice = TickData.Price;

                    if ((this.replyId2 >= 0) && (this.replyId2 < this.stockRequests.length) &&
                            (this.internalId >= 0) && (this.internalId < 128)) {
                        this.stockRequests[this.replyId2].StockQuotation[this.internalId].Price = TickData.Price;
                    }

                    WriteData(5000, 0L, TickData);
                    IFRTStockUtility.WriteLog("codec", "(Reply 0x4  change deal price) SubOption = " + this.messageType +
                            ",iid=" + TickData.InternalID +
                            " Time=" + TickData.Time + " deal price=" + TickData.Price + " Volume=" + TickData.Volume);

                    lMoreTick = GetValue(1);
                    i1++;
                    if (i1 >= 2147483647) {
                        throwDecodeError("decUpdateDealTick", lMoreTick, new Throwable().getStackTrace()[0].getLineNumber());
                        break;
                    }
                } while (lMoreTick == 1L);
                lMoreOption = GetValue(1);
                i++;
                if (i >= 2147483647) {
                    throwDecodeError("decUpdateDealTick", lMoreOption, new Throwable().getStackTrace()[0].getLineNumber());
                    break;
                }
            } while (lMoreOption == 1L);
            lMoreItem = GetValue(1);
            i2++;
            if (i2 >= 2147483647) {
                throwDecodeError("decUpdateDealTick", lMoreItem, new Throwable().getStackTrace()[0].getLineNumber());
                return;
            }
        } while (lMoreItem == 1L);
    }

    /**
     * Bid Ask Update Format
     */
    private void decodeBidAskUpdate() {
        long lValue1 = 0;
        long lValue2 = 0;

        SKYDEC_FINANCE_UPDATE_BIDASK BidAskItem;
        BidAskItem = new SKYDEC_FINANCE_UPDATE_BIDASK();
        int i = 0;
        long lMoreItem;
        do {
            BidAskItem.DeleteBAFLag = 0;
            BidAskItem.FiveBidAskFlag = 0;

            for (int j = 0; j < 5; j++) {
                BidAskItem.BidPrice[j] = -2147483648;
                BidAskItem.BidShare[j] = 0;
                BidAskItem.AskPrice[j] = -2147483648;
                BidAskItem.AskShare[j] = 0;
                BidAskItem.DeleteBidFlag[j] = 0;
                BidAskItem.DeleteAskFlag[j] = 0;
            }
            if (this.opCode == 4) {
                this.internalId = (int) GetValue(4);
            } else {
                this.internalId = (int) GetValue(8);
            }
            BidAskItem.RelativeID2 = (byte) this.internalId;
            BidAskItem.InternalID = 0;
            if ((this.replyId2 >= 0) && (this.replyId2 < this.stockRequests.length) &&
                    (this.stockRequests[this.replyId2] != null) &&
                    (this.internalId >= 0) && (this.internalId < this.stockRequests[this.replyId2].StockQuotation.length) &&
                    (this.stockRequests[this.replyId2].StockQuotation[this.internalId] != null)) {
                this.lastDealPrice = this.stockRequests[this.replyId2].StockQuotation[this.internalId].Price;
                BidAskItem.InternalID = this.stockRequests[this.replyId2].StockQuotation[this.internalId].InternalID;
            }
            long lSizeFlag = GetValue(1);
            IFRTStockUtility.WriteLog("codec", "(Reply 0x4 change near step price&volume) UpdateBidAskSizeFlag=" + lSizeFlag);

            if ((this.messageType == 3) ||
                    (this.messageType == 4) ||
                    (this.messageType == 6) ||
                    (this.messageType == 7) ||
                    (this.messageType == 8) ||
                    (this.messageType == 9)) {
                long lPriceOption = GetValue(2);

                switch ((int) lPriceOption) {
                    case 0:
                        lValue1 = GetValue(2);
                        lValue2 = GetValue(2);
                        break;
                    case 1:
                        lValue1 = GetValue(4);
                        lValue2 = GetValue(4);
                        break;
                    case 2:
                        lValue1 = GetValue(10, true);
                        lValue2 = GetValue(10, true);
                        break;
                    case 3:
                        lValue1 = GetValue(24, true);
                        lValue2 = GetValue(24, true);
                        break;
                    default:
                        throwDecodeError("decUpdateBidAsk", lPriceOption, new Throwable().getStackTrace()[0].getLineNumber());
                }

                // Bid and ask prices are sent as step offsets from the current deal price
                long lBidValue;
                if (lValue1 > 0L) {
                    IFRTStockUtility.WriteLog("codec", "(Reply 0x4 change near step bid price : first) lValue1=" + lValue1 + " deal price=" + this.lastDealPrice);
                    lBidValue = this.lastDealPrice - lValue1 + 1L;
                    BidAskItem.BidPrice[0] = (int) lBidValue;
                } else if (lValue1 < 0L) {
                    IFRTStockUtility.WriteLog("codec", "(Reply 0x4 change near step bid price : second) lValue1=" + lValue1 + " deal price=" + this.lastDealPrice);
                    lBidValue = this.lastDealPrice - lValue1;
                    BidAskItem.BidPrice[0] = (int) lBidValue;
                } else {
                    IFRTStockUtility.WriteLog("codec", "(Reply 0x4 change near step bid price : last)");
                    BidAskItem.BidPrice[0] = -2147483648;
                    lBidValue = lValue1;
                }


                long lAskValue;
                if (lValue2 > 0L) {
                    IFRTStockUtility.WriteLog("codec", "(Reply 0x4 change near step bid price : first) lValue2=" + lValue2 + " deal price=" + this.lastDealPrice);
                    lAskValue = this.lastDealPrice + lValue2 - 1L;
                    BidAskItem.AskPrice[0] = (int) lAskValue;
                } else if (lValue2 < 0L) {
                    IFRTStockUtility.WriteLog("codec", "(Reply 0x4 change near step bid price : second) lValue1=" + lValue2 + " deal price=" + this.lastDealPrice);
                    lAskValue = this.lastDealPrice + lValue2;
                    BidAskItem.AskPrice[0] = (int) lAskValue;
                } else {
                    IFRTStockUtility.WriteLog("codec", "(Reply 0x4 change near step bid price : last)");
                    BidAskItem.AskPrice[0] = -2147483648;
                    lAskValue = lValue2;
                }

                if (lSizeFlag != 0L) {
                    long lShareOption = GetValue(2);
                    switch ((int) lShareOption) {
                        case 0:
                            lBidValue = GetValue(6);
                            lAskValue = GetValue(6);
                            break;
                        case 1:
                            lBidValue = GetValue(10);
                            lAskValue = GetValue(10);
                            break;
                        case 2:
                            lBidValue = GetValue(16);
                            lAskValue = GetValue(16);
                            break;
                        case 3:
                            lBidValue = GetValue(24);
                            lAskValue = GetValue(24);
                            break;
                        default:
                            throwDecodeError("decUpdateBidAsk", lShareOption, new Throwable().getStackTrace()[0].getLineNumber());
                    }
                    BidAskItem.BidShare[0] = (int) lBidValue;
                    BidAskItem.AskShare[0] = (int) lAskValue;
                }
                WriteData(5001, 0L, BidAskItem);
                IFRTStockUtility.WriteLog("codec", "(Reply 0x4 change near step price&voulme) RelativeID=" + BidAskItem.RelativeID2 + " deal price=" + this.lastDealPrice);
                IFRTStockUtility.WriteLog("codec", "1 step:lValueBid=" + lValue1 + " bid price=" + BidAskItem.BidPrice[0] + " bid share=" + BidAskItem.BidShare[0]);
                IFRTStockUtility.WriteLog("codec", "1 step:lValueAsk=" + lValue2 + " ask price=" + BidAskItem.AskPrice[0] + " ask share=" + BidAskItem.AskShare[0]);
                lValue1 = lBidValue;
                lValue2 = lAskValue;
            }
            lMoreItem = GetValue(1);
            i++;
            if (i >= 2147483647) {
                throwDecodeError("decUpdateBidAsk", lMoreItem, new Throwable().getStackTrace()[0].getLineNumber());
                return;
            }
        } while (lMoreItem == 1L);
    }

    /**
     * Reference Price Update Format
     */
    private void decodeRefPriceUpdate() {
        SKYDEC_FINANCE_UPDATE_PRICE RefPriceItem;
        SKYDEC_FINANCE_STATUS DataEndItem;

        long lValue = 0;
        int i1 = 0;

        RefPriceItem = new SKYDEC_FINANCE_UPDATE_PRICE();
        DataEndItem = new SKYDEC_FINANCE_STATUS();
        DataEndItem.QuotationEnd = 1;
        DataEndItem.InternalID = 0;
        DataEndItem.DataFinish = 0;
        int iTmpSize = 0;

        while (true) {
            if (this.opCode == 4) {
                lValue = GetValue(4);
            } else {
                lValue = GetValue(8);
            }
            this.internalId = (int) lValue;

            // An out-of-range reply ID or relative ID means the packet is malformed
            if ((this.replyId2 < 0) || (this.replyId2 >= this.stockRequests.length) ||
                    (this.internalId < 0) || (this.internalId >= 128)) {
                break;
            }
            //--------------Fill the buffer
            iTmpSize++;
            RefPriceItem.RelativeID2 = (byte) this.internalId;
            RefPriceItem.InternalID = this.stockRequests[this.replyId2].StockQuotation[this.internalId].InternalID;
            lValue = GetValue(7);
            RefPriceItem.NewTradeYear = (byte) (int) lValue;
            lValue = GetValue(4);
            RefPriceItem.NewTradeMonth = (byte) (int) lValue;
            lValue = GetValue(5);
            RefPriceItem.NewTradeDay = (byte) (int) lValue;

            // The same option selects the widths of the reference price and of the stop prices
            long lOption = GetValue(2);
            int iOption = (int) lOption;

            switch (iOption) {
                case 0:
                    lValue = GetValue(10);
                    break;
                case 1:
                    lValue = GetValue(12);
                    break;
                case 2:
                    lValue = GetValue(16);
                    break;
                case 3:
                    lValue = GetValue(26);
                    break;
                default:
                    throwDecodeError("decUpdateRefPrice", lOption, new Throwable().getStackTrace()[0].getLineNumber());
            }
            RefPriceItem.RefPrice = (int) lValue;

            if (GetValue(1) != 0L) {
                RefPriceItem.Limit = 1;
                if (GetValue(1) == 0L) {
                    RefPriceItem.LimitOperation = 0;
                    switch (iOption) {
                        case 0:
                            lValue = GetValue(7);
                            break;
                        case 1:
                            lValue = GetValue(10);
                            break;
                        case 2:
                            lValue = GetValue(13);
                            break;
                        case 3:
                            lValue = GetValue(24);
                            break;
                        default:
                            throwDecodeError("decUpdateRefPrice", lOption, new Throwable().getStackTrace()[0].getLineNumber());
                    }
                    RefPriceItem.UpStopPrice = (RefPriceItem.RefPrice + (int) lValue);
                    switch (iOption) {
                        case 0:
                            lValue = GetValue(7);
                            break;
                        case 1:
                            lValue = GetValue(10);
                            break;
                        case 2:
                            lValue = GetValue(13);
                            break;
                        case 3:
                            lValue = GetValue(24);
                            break;
                        default:
                            throwDecodeError("decUpdateRefPrice", lOption, new Throwable().getStackTrace()[0].getLineNumber());
                    }
                    RefPriceItem.DownStopPrice = (RefPriceItem.RefPrice - (int) lValue);
                } else {
                    RefPriceItem.LimitOperation = 1;
                }
            } else {
                RefPriceItem.Limit = 0;
            }

            WriteData(5002, 0L, RefPriceItem);
            //---write debug message
            if (RefPriceItem.Limit == 0) {
                IFRTStockUtility.WriteLog("codec", "(Reply 0x4 change ref price) RelativeID=" + RefPriceItem.RelativeID2 +
                        " \u53c3\u8003\u50f9=" + RefPriceItem.RefPrice + " \u6f32\u8dcc\u5e45\u9650\u5236=" +
                        RefPriceItem.Limit + " NewTradeYear=" + RefPriceItem.NewTradeYear +
                        " NewTradeMonth=" + RefPriceItem.NewTradeMonth + " NewTradeDay=" + RefPriceItem.NewTradeDay);
            } else if (RefPriceItem.LimitOperation != 0) {
                IFRTStockUtility.WriteLog("codec", "(Reply 0x4 change ref price) RelativeID=" + RefPriceItem.RelativeID2 +
                        " \u53c3\u8003\u50f9=" + RefPriceItem.RefPrice + " \u6f32\u8dcc\u5e45\u9650\u5236=" + RefPriceItem.Limit +
                        " \u6f32\u8dcc\u5e45\u50f9\u65b9\u5f0f=Client \u6f32\u505c\u50f9=" + RefPriceItem.UpStopPrice +
                        " \u8dcc\u505c\u50f9=" + RefPriceItem.DownStopPrice);
            } else {
                IFRTStockUtility.WriteLog("codec", "(Reply 0x4 change ref price) RelativeID=" + RefPriceItem.RelativeID2 +
                        " \u53c3\u8003\u50f9=" + RefPriceItem.RefPrice +
                        " \u6f32\u8dcc\u5e45\u9650\u5236=" + RefPriceItem.Limit +
                        " \u6f32\u8dcc\u5e45\u50f9\u65b9\u5f0f=Server \u6f32\u505c\u50f9=" + RefPriceItem.UpStopPrice +
                        " \u8dcc\u505c\u50f9=" + RefPriceItem.DownStopPrice);
            }

            //-----------Check more items
            lValue = GetValue(1);
            i1++;
            if (i1 >= 2147483647) {
                throwDecodeError("decUpdateRefPrice", lValue, new Throwable().getStackTrace()[0].getLineNumber());
            } else if (lValue == 1L) {
                continue;
            }
            DataEndItem.InternalID = this.stockRequests[this.replyId2].StockQuotation[RefPriceItem.RelativeID2].InternalID;
            //--Write the packet end
            WriteData(9000, 0L, DataEndItem);
            return;
        }
        writeReplyPacket();
        String sMessage = "l=" + GetPacketLen() + ";ReplyID=" + this.replyId2 + ";No=" + iTmpSize + ";RelativeID=" + this.internalId + "?";
        throw new RuntimeException(sMessage);
    }

    /**
     * Update Clear
     */
    private void decodeClearUpdate() {
        SKYDEC_FINANCE_UPDATE_CLEAR ClearItem;
        ClearItem = new SKYDEC_FINANCE_UPDATE_CLEAR();

        long lValue = 0L;
        IFRTStockUtility.WriteLog("codec", "(Reply 0x4A Start Clear)");
        if (this.opCode == 4) {
            lValue = GetValue(4);
        } else {
            lValue = GetValue(8);
        }
        ClearItem.RelativeID2 = (byte) (int) lValue;
        if (ClearItem.RelativeID2 < 0) {
            this.clearActive = false;
            return;
        }
        ClearItem.InternalID = 0;
        if ((this.replyId2 >= 0) && (this.replyId2 < this.stockRequests.length)) {
            ClearItem.InternalID = this.stockRequests[this.replyId2].StockQuotation[ClearItem.RelativeID2].InternalID;
        }
        lValue = GetValue(7);
        ClearItem.NewTradeYear = (byte) (int) lValue;
        lValue = GetValue(4);
        ClearItem.NewTradeMonth = (byte) (int) lValue;
        lValue = GetValue(5);
        ClearItem.NewTradeDay = (byte) (int) lValue;

        // The same option selects the widths of the reference price and of the stop prices
        long lOption = GetValue(2);
        int iOption = (int) lOption;

        switch (iOption) {
            case 0:
                lValue = GetValue(10);
                break;
            case 1:
                lValue = GetValue(12);
                break;
            case 2:
                lValue = GetValue(16);
                break;
            case 3:
                lValue = GetValue(26);
                break;
            default:
                throwDecodeError("decUpdateClear", lOption, new Throwable().getStackTrace()[0].getLineNumber());
        }
        ClearItem.RefPrice = (int) lValue;

        if (GetValue(1) != 0L) {
            ClearItem.Limit = 1;
            if (GetValue(1) == 0L) {
                ClearItem.LimitOperation = 0;
                switch (iOption) {
                    case 0:
                        lValue = GetValue(7);
                        break;
                    case 1:
                        lValue = GetValue(10);
                        break;
                    case 2:
                        lValue = GetValue(13);
                        break;
                    case 3:
                        lValue = GetValue(24);
                        break;
                    default:
                        throwDecodeError("decUpdateClear", lOption, new Throwable().getStackTrace()[0].getLineNumber());
                }
                ClearItem.UpStopPrice = (ClearItem.RefPrice + (int) lValue);
                switch (iOption) {
                    case 0:
                        lValue = GetValue(7);
                        break;
                    case 1:
                        lValue = GetValue(10);
                        break;
                    case 2:
                        lValue = GetValue(13);
                        break;
                    case 3:
                        lValue = GetValue(24);
                        break;
                    default:
                        throwDecodeError("decUpdateClear", lOption, new Throwable().getStackTrace()[0].getLineNumber());
                }
                ClearItem.DownStopPrice = (ClearItem.RefPrice - (int) lValue);
            } else {
                ClearItem.LimitOperation = 1;
            }
        } else {
            ClearItem.Limit = 0;
        }

        WriteData(5003, 0L, ClearItem);


        IFRTStockUtility.WriteLog("codec", "(Reply 0x4A clear) RelativeID=" + ClearItem.RelativeID2 + " NewTradeDay=" +
                ClearItem.NewTradeMonth + " NewTradeDay=" + ClearItem.NewTradeDay + " NewTradeYear=" + ClearItem.NewTradeYear +
                " RefPrice=" + ClearItem.RefPrice + " Limit=" + ClearItem.Limit + " UpStopPrice=" + ClearItem.UpStopPrice +
                " DownStopPrice=" + ClearItem.DownStopPrice);
    }

/**
 * Decodes the stock tick stream into SKYDEC_FINANCE_REAL_TIME_TICK records. One record goes out
 * through WriteData(6000, 0, …) per tick, and one more with TickEndFlag = 1 ends each run.
 */
	private int InternalID;
	private int StartSerial;
	/**
	 * Reads a run of main ticks, each followed by nTickCnt delta-coded sub-ticks, while the
	 * continuation value after each main tick equals 1. The single record object is reused, so any
	 * field a sub-tick does not update keeps the previous tick's value.
	 */
	private void decodeRealTimeTick() 
	{
		int nValueLen;
		long nVal;
		SKYDEC_FINANCE_REAL_TIME_TICK stRealTimeTick = new SKYDEC_FINANCE_REAL_TIME_TICK();
		int uTickCnt = 0;
		
		stRealTimeTick.TickEndFlag = 0;
		// Serials run on from the StartSerial field and go up by one for every record written,
		// main or sub-tick, so a run gets consecutive numbers.
		stRealTimeTick.StartSerial = startSerial;
		
		boolean isFirstTIck = true;
		
		long nTotVol = 0, nTickCnt = 0;
		long nBidAskInfoLen=0;
		long nAskInfoLen=0;

		do {
			stRealTimeTick.InternalID = internalId;

			// Time
			nValueLen = 11; 
			stRealTimeTick.Time = (short)GetValue(nValueLen);
			
			// Price: low 2 bits select the price length, high 2 bits the bid/ask delta length
			nValueLen = 4; 
			long nPriceFlag = GetValue(nValueLen);
			switch ((int)(nPriceFlag&3))
			{
				case 0x00:
					nValueLen = 6;
					nVal = GetValue(nValueLen, true);
					break;
				case 0x01:
					nValueLen = 10;
					nVal = GetValue(nValueLen, true);
					break;
				case 0x02:
					nValueLen = 16;
					nVal = GetValue(nValueLen, true);
					break;
				default:
					nValueLen = 26; 
					nVal = GetValue(nValueLen, true);
					break;
			}
			stRealTimeTick.Price = (int) nVal;
			
			// The delta width is chosen by nPriceFlag >> 2, so both deltas are read before any
			// price is derived from them.
			switch ((int)(nPriceFlag>>2))
			{
				case 0x00:
					nValueLen = 2;
					nBidAskInfoLen = GetValue(nValueLen);
					nAskInfoLen = GetValue(nValueLen);
					break;
				case 0x01:
					nValueLen = 4;
					nBidAskInfoLen = GetValue(nValueLen);
					nAskInfoLen = GetValue(nValueLen);
					break;
				case 0x02:
					nValueLen = 10;
					nBidAskInfoLen = GetValue(nValueLen, true);
					nAskInfoLen = GetValue(nValueLen, true);
					break;
				default:
					nValueLen = 24;
					nBidAskInfoLen = GetValue(nValueLen, true);
					nAskInfoLen = GetValue(nValueLen, true);
					break;					
			}
			
			// Bid Price
			if (nBidAskInfoLen > 0){
				stRealTimeTick.BidPrice = (int)(nVal - nBidAskInfoLen + 1);
			}
			else if (nBidAskInfoLen < 0){
				stRealTimeTick.BidPrice = (int)(nVal - nBidAskInfoLen);
			}
			else{
				stRealTimeTick.BidPrice = Integer.MIN_VALUE;
			}
			
			// Ask Price
			if (nAskInfoLen > 0){
				stRealTimeTick.AskPrice = (int)(nAskInfoLen + nVal - 1);
			}
			else if (nAskInfoLen < 0){
				stRealTimeTick.AskPrice = (int)(nAskInfoLen + nVal);
			}
			else {
				stRealTimeTick.AskPrice = Integer.MIN_VALUE;
			}
			
			// Vol
			nValueLen = 2;
			nVal = GetValue(nValueLen);
			switch ((int)nVal)
			{
				case 0x00:
					nValueLen = 6;
					nVal = GetValue(nValueLen);
					break;
				case 0x01:
					nValueLen = 10;
					nVal = GetValue(nValueLen);
					break;
				case 0x02:
					nValueLen = 16;
					nVal = GetValue(nValueLen);
					break;
				case 0x03:
					nValueLen = 24;
					nVal = GetValue(nValueLen);
					break;
				default:
					this.throwDecodeError("decSubStockRealTimeTick", nVal, new Throwable().getStackTrace()[0].getLineNumber());
					break;
			}
			stRealTimeTick.Volume = (int) nVal;

			// Only the first main tick carries an explicit total volume, in one of the widths 12,
			// 16, 20 or 32.
			if (isFirstTIck){
				nTotVol = 0;
				nValueLen = 2;
				nVal = GetValue(nValueLen);

				switch ((int)nVal)
				{
					case 0x00:
						nValueLen = 12;
						nTotVol = GetValue(nValueLen);
						break;
					case 0x01:
						nValueLen = 16;
						nTotVol = GetValue(nValueLen);
						break;
					case 0x02:
						nValueLen = 20;
						nTotVol = GetValue(nValueLen);
						break;
					case 0x03:
						nValueLen = 32;
						nTotVol = GetValue(nValueLen);
						break;
					default:
						this.throwDecodeError("decSubStockRealTimeTick", nVal, new Throwable().getStackTrace()[0].getLineNumber());
						break;
				}
				isFirstTIck = false;
			}
			else{
				// nVal still holds this tick's volume from the switch above, so the running total
				// grows by it.
				nTotVol += nVal;
			}
			
			stRealTimeTick.TotVolume = (int) nTotVol;
			
			nTickCnt = 0;
			nValueLen = 2;
			nVal = GetValue(nValueLen);

			switch ((int)nVal)
			{
				case 0x00:
					nValueLen = 6;
					nTickCnt = GetValue(nValueLen);
					break;
				case 0x01:
					nValueLen = 10;
					nTickCnt = GetValue(nValueLen);
					break;
				case 0x02:
					nValueLen = 12;
					nTickCnt = GetValue(nValueLen);
					break;
				case 0x03:
					nValueLen = 16;
					nTickCnt = GetValue(nValueLen);
					break;
				default:
					this.throwDecodeError("decSubStockRealTimeTick", nVal, new Throwable().getStackTrace()[0].getLineNumber());
					break;
			}

			// The main tick is emitted before its sub-ticks are read, so the record carries this
			// tick's values.
			WriteData(6000,0, stRealTimeTick);
		    // The log shows Time as Time/60 : Time%60, so 570 prints as 9:30.
		    IFRTStockUtility.WriteLog("codec","(Reply 0x5-0 Stock Full deal) "
			 			  +"ID="+stRealTimeTick.InternalID
			 			  +" Tickno="+stRealTimeTick.StartSerial
			 			  +" Time="+stRealTimeTick.Time/60+":"+stRealTimeTick.Time%60
			 			  +" Price="+stRealTimeTick.Price
			 			  +" Bid="+stRealTimeTick.BidPrice
			 			  +" Ask="+stRealTimeTick.AskPrice
			 			  +" Vol="+stRealTimeTick.Volume
			 			  +" TotVol="+stRealTimeTick.TotVolume
			 			  );  
			
			stRealTimeTick.StartSerial++;
			

			// A single width selector covers every time delta in this group of sub-ticks, so it is
			// read once before the loop.
			if (nTickCnt != 0){

				nValueLen = 2;
				long nSubFlag = GetValue(nValueLen);
				for (int ntmpTickCnt = 0; ntmpTickCnt < nTickCnt; ntmpTickCnt++)
				{
					switch ((int)nSubFlag)
					{
						case 0x00:
							nValueLen = 1;
							nVal = GetValue(nValueLen);
							break;
						case 0x01:
							nValueLen = 2;
							nVal = GetValue(nValueLen);
							break;
						case 0x02:
							nValueLen = 4;
							nVal = GetValue(nValueLen);
							break;
						case 0x03:
							nValueLen = 6;
							nVal = GetValue(nValueLen);
							break;
						default:
							this.throwDecodeError("decSubStockRealTimeTick", nSubFlag, new Throwable().getStackTrace()[0].getLineNumber());
							break;
					}

					stRealTimeTick.Time += nVal;

					nValueLen = 3;
					// The 3-wide flag selects which fields change. Price changes for 2, 3, 6 and
					// 7. A bid delta follows for 1, 3, 5 and 7. An ask delta follows for 1, 2, 4,
					// 6 and 7. Flag 0 changes nothing but time and volume.
					long nChangeFlag = GetValue(nValueLen);

					// Price is updated first so the bid and ask below are relative to the new
					// price.
					if (nChangeFlag==2||nChangeFlag==3||nChangeFlag==6||nChangeFlag==7) //price 를변동한다. 
					{
						nValueLen = 2;
						nVal = GetValue(nValueLen, true);
						// The delta is offset by one: 2 raises the price by 3, and -1 leaves it
						// unchanged.
						stRealTimeTick.Price += nVal + 1;
					}
					
					if (nChangeFlag==1||nChangeFlag==3||nChangeFlag==5||nChangeFlag==7)//BUY PRICE 결정
					{
						nValueLen = 2;
						nBidAskInfoLen = GetValue(nValueLen, true);
											
						if (nBidAskInfoLen > 0){
							stRealTimeTick.BidPrice = (int)(stRealTimeTick.Price - nBidAskInfoLen + 1);
						}
						else if (nBidAskInfoLen < 0){
							stRealTimeTick.BidPrice = (int)(stRealTimeTick.Price - nBidAskInfoLen);
						}
						else{
							stRealTimeTick.BidPrice = Integer.MIN_VALUE;
						}
					}
					else if(nChangeFlag == 6){
						stRealTimeTick.BidPrice = stRealTimeTick.Price;
					}

					if (nChangeFlag==1||nChangeFlag==2||nChangeFlag==4||nChangeFlag==6||nChangeFlag==7) //SELL PRICE 결정
					{
						nValueLen = 2;
						nBidAskInfoLen = GetValue(nValueLen, true);
											
						if (nBidAskInfoLen > 0){
							stRealTimeTick.AskPrice = (int)(nBidAskInfoLen + stRealTimeTick.Price - 1);
						}
						else if (nBidAskInfoLen < 0){
							stRealTimeTick.AskPrice = (int)(nBidAskInfoLen + stRealTimeTick.Price);
						}
						else {
							stRealTimeTick.AskPrice = Integer.MIN_VALUE;
						}
					}

					nValueLen = 2;
					nVal = GetValue(nValueLen);
					switch ((int)nVal)
					{
						case 0x00:
							nValueLen = 6;
							nVal = GetValue(nValueLen);
							break;
						case 0x01:
							nValueLen = 10;
							nVal = GetValue(nValueLen);
							break;
						case 0x02:
							nValueLen = 16;
							nVal = GetValue(nValueLen);
							break;
						case 0x03:
							nValueLen = 24;
							nVal = GetValue(nValueLen);
							break;
						default:
							this.throwDecodeError("decSubStockRealTimeTick", nVal, new Throwable().getStackTrace()[0].getLineNumber());
							break;
					}
					stRealTimeTick.Volume = (int) nVal;				
					
					// This adds to the record's total and to the local nTotVol, so the next
					// main tick continues from it.
					nTotVol += stRealTimeTick.Volume;
					stRealTimeTick.TotVolume += stRealTimeTick.Volume;
					WriteData(6000,0, stRealTimeTick);
					
				    IFRTStockUtility.WriteLog("codec","(Reply 0x5-0 Stock Full deal) "
				 			  +"ID="+stRealTimeTick.InternalID
				 			  +" Tickno="+stRealTimeTick.StartSerial
				 			  +" Time="+stRealTimeTick.Time/60+":"+stRealTimeTick.Time%60
				 			  +" Price="+stRealTimeTick.Price
				 			  +" Bid="+stRealTimeTick.BidPrice
				 			  +" Ask="+stRealTimeTick.AskPrice
				 			  +" Vol="+stRealTimeTick.Volume
				 			  +" TotVol="+stRealTimeTick.TotVolume
				 			  );    
					
					stRealTimeTick.StartSerial++;
				}
			}
			uTickCnt++;

			// This is the continuation value; 1 means another main tick follows.
			nValueLen = 1;
			nVal = GetValue(nValueLen);

			// This caps the number of main ticks so uTickCnt cannot overflow. The continuation
			// value already read is passed to the error.
			if (uTickCnt >= Integer.MAX_VALUE)
			{
				this.throwDecodeError("decSubStockRealTimeTick", nVal, new Throwable().getStackTrace()[0].getLineNumber());
				break;
			}

		} while (nVal == 1);

		// The terminating record repeats the last tick's fields with TickEndFlag = 1.
		stRealTimeTick.TickEndFlag = 1;
		WriteData(6000,0, stRealTimeTick);
	}

	/**
	 * This has the same layout as decodeRealTimeTick but carries no bid/ask data, so both are
	 * always Integer.MIN_VALUE. Price changes use a 1-wide presence value plus a 1-wide width
	 * selector.
	 */
	private void decodeNoBidAskTick()
	{
		SKYDEC_FINANCE_REAL_TIME_TICK  stRealTimeTick = new SKYDEC_FINANCE_REAL_TIME_TICK ();
		int uTickCnt = 0;
		stRealTimeTick.TickEndFlag = 0; 
		stRealTimeTick.StartSerial = startSerial;
		
		boolean isFirstTIck = true;
		long nTotVol=0, nTickCnt = 0;
		int nValueLen;
		long nVal;
		do {
			
			stRealTimeTick.InternalID = internalId;		// 종목 ID 
			
			nValueLen = 11;
			nVal = GetValue(nValueLen);	// time
			
			stRealTimeTick.Time = (short)nVal;
			
			nValueLen = 2;
			nVal = GetValue(nValueLen);	// 가격
			switch ((int)nVal)
			{
				case 0x00: nValueLen = 6; nVal = GetValue(nValueLen, true); break;
				case 0x01: nValueLen = 10; nVal = GetValue(nValueLen, true); break;
				case 0x02: nValueLen = 16; nVal = GetValue(nValueLen, true); break;
				default: nValueLen = 26; nVal = GetValue(nValueLen, true); break;

			}
			stRealTimeTick.Price = (int)nVal;
			
			stRealTimeTick.BidPrice = Integer.MIN_VALUE;		// Bid Price 없음
			stRealTimeTick.AskPrice = Integer.MIN_VALUE;	// Ask Price 없음			
			
			nValueLen = 2;
			nVal = GetValue(nValueLen);	// 체결 수량 
			switch ((int)nVal)
			{
				case 0x00: nValueLen = 6; nVal = GetValue(nValueLen); break;
				case 0x01: nValueLen = 10; nVal = GetValue(nValueLen); break;
				case 0x02: nValueLen = 16; nVal = GetValue(nValueLen); break;
				// Selector 3 falls into default here, so this switch never raises a decode error.
				default: nValueLen = 24; nVal = GetValue(nValueLen); break;
			}
			stRealTimeTick.Volume = (int)nVal;

			if (isFirstTIck){
				nTotVol = 0;
				nValueLen = 2;
				nVal = GetValue(nValueLen);

				switch ((int)nVal)
				{
					case 0x00:
						nValueLen = 12;
						nTotVol = GetValue(nValueLen);
						break;
					case 0x01:
						nValueLen = 16;
						nTotVol = GetValue(nValueLen);
						break;
					case 0x02:
						nValueLen = 20;
						nTotVol = GetValue(nValueLen);
						break;
					case 0x03:
						nValueLen = 32;
						nTotVol = GetValue(nValueLen);
						break;
					default:
						this.throwDecodeError("decSubStockNoBidAskTick", nVal, new Throwable().getStackTrace()[0].getLineNumber());
						break;
				}
				isFirstTIck = false;
			}
			else{
				nTotVol += nVal;
			}
			
			stRealTimeTick.TotVolume = (int) nTotVol;
			
			// Sub Tick Cnt
			nTickCnt = 0;
			nValueLen = 2;
			nVal = GetValue(nValueLen);

			switch ((int)nVal)
			{
				case 0x00:
					nValueLen = 6;
					nTickCnt = GetValue(nValueLen);
					break;
				case 0x01:
					nValueLen = 10;
					nTickCnt = GetValue(nValueLen);
					break;
				case 0x02:
					nValueLen = 12;
					nTickCnt = GetValue(nValueLen);
					break;
				case 0x03:
					nValueLen = 16;
					nTickCnt = GetValue(nValueLen);
					break;
				default:
					this.throwDecodeError("decSubStockNoBidAskTick", nVal, new Throwable().getStackTrace()[0].getLineNumber());
					break;
			}
			
				WriteData(6000,0, stRealTimeTick);

			IFRTStockUtility.WriteLog("codec", "(Reply 0x5-1 decSubStockNoBidAskTick) "
		 			  +"ID="+stRealTimeTick.InternalID
		 			  +" Tickno="+stRealTimeTick.StartSerial
		 			  +" Time="+stRealTimeTick.Time/60+":"+stRealTimeTick.Time%60
		 			  +" Price="+stRealTimeTick.Price
		 			  +" Bid="+stRealTimeTick.BidPrice
		 			  +" Ask="+stRealTimeTick.AskPrice
		 			  +" Vol="+stRealTimeTick.Volume
		 			  +" TotVol="+stRealTimeTick.TotVolume
		 			  );    

			stRealTimeTick.StartSerial++;
						
			if (nTickCnt != 0)
			{
				nValueLen = 2;
				long nSubFlag = GetValue(nValueLen);
				for (int ntmpTickCnt = 0 ; ntmpTickCnt < nTickCnt ; ntmpTickCnt++)
				{
					switch ((int)nSubFlag)
					{
						case 0x00: nValueLen = 1; nVal = GetValue(nValueLen); break;
						case 0x01: nValueLen = 2; nVal = GetValue(nValueLen); break;
						case 0x02: nValueLen = 4; nVal = GetValue(nValueLen); break;
						case 0x03: nValueLen = 6; nVal = GetValue(nValueLen); break;
						default:
							this.throwDecodeError("decSubStockNoBidAskTick", nSubFlag, new Throwable().getStackTrace()[0].getLineNumber());
							break;					
					}

					stRealTimeTick.Time += nVal;	// 현재시간 
					
					nValueLen = 1;
					// The sense is inverted: 0 means a price delta follows. The next 1-wide value
					// picks width 6 (on 0) or width 20.
					if (GetValue(nValueLen) == 0)	// 가격변동 있나? 
					{
						nValueLen = 1;
						if (GetValue(nValueLen) == 0)
						{
							nValueLen = 6;
							nVal = GetValue(nValueLen, true);
						}
						else
						{
							nValueLen = 20;
							nVal = GetValue(nValueLen, true);
						}

						// This uses the same off-by-one delta as the main format: 4 raises the
						// price by 5.
						stRealTimeTick.Price += nVal + 1;
					}

					stRealTimeTick.BidPrice = Integer.MIN_VALUE;		// Bid Price 없음
					stRealTimeTick.AskPrice = Integer.MIN_VALUE;	// Ask Price 없음					
					
					nValueLen = 2;
					nVal = GetValue(nValueLen);
					switch ((int)nVal)
					{
						case 0x00: nValueLen = 6; nVal = GetValue(nValueLen); break;
						case 0x01: nValueLen = 10; nVal = GetValue(nValueLen); break;
						case 0x02: nValueLen = 16; nVal = GetValue(nValueLen); break;
						case 0x03: nValueLen = 24; nVal = GetValue(nValueLen); break;
						default:
							this.throwDecodeError("decSubStockNoBidAskTick", nVal, new Throwable().getStackTrace()[0].getLineNumber());
							break;	
					}
					stRealTimeTick.Volume = (int)nVal;
										
					nTotVol += stRealTimeTick.Volume;
					stRealTimeTick.TotVolume += stRealTimeTick.Volume;
						WriteData(6000,0, stRealTimeTick);
					
					IFRTStockUtility.WriteLog("codec","(Reply 0x5-1 TradeTickNoBidAsk) "
				 			  +"ID="+stRealTimeTick.InternalID
				 			  +" Tickno="+stRealTimeTick.StartSerial
				 			  +" Time="+stRealTimeTick.Time/60+":"+stRealTimeTick.Time%60
				 			  +" Price="+stRealTimeTick.Price
				 			  +" Bid="+stRealTimeTick.BidPrice
				 			  +" Ask="+stRealTimeTick.AskPrice
				 			  +" Vol="+stRealTimeTick.Volume
				 			  +" TotVol="+stRealTimeTick.TotVolume
				 			  );    

					stRealTimeTick.StartSerial++;					
				}
			}  		   
			uTickCnt++;
			nValueLen = 1;
			nVal = GetValue(nValueLen);
			if (uTickCnt >= Integer.MAX_VALUE)
			{
				this.throwDecodeError("decSubStockNoBidAskTick", nVal, new Throwable().getStackTrace()[0].getLineNumber());
				break;
			}

		} while (nVal == 1);

		stRealTimeTick.TickEndFlag = 1;
			
		WriteData(6000,0, stRealTimeTick);
	}

	/**
	 * This is the no-bid/ask layout with no volume field at all. The total is read once on the
	 * first tick and never changes, and Volume is never set. There is no tick counter, so the loop
	 * ends only when the continuation value is not 1.
	 */
	private void decodeOnlyDealTick()
	{
		SKYDEC_FINANCE_REAL_TIME_TICK  stRealTimeTick = new SKYDEC_FINANCE_REAL_TIME_TICK ();
		
		stRealTimeTick.TickEndFlag = 0;
		stRealTimeTick.StartSerial = startSerial;
		
		boolean isFirstTIck = true;		
		long nTotVol=0, nTickCnt = 0;
		int nValueLen;
		long nVal;
		do {			 
			stRealTimeTick.InternalID = internalId;

			nValueLen = 11;
			nVal = GetValue(nValueLen);	// time 
			stRealTimeTick.Time = (short)nVal;
			
			nValueLen = 2;
			nVal = GetValue(nValueLen);	// 가격
			switch ((int)nVal)
			{
				case 0x00: nValueLen = 6; nVal = GetValue(nValueLen, true); break;
				case 0x01: nValueLen = 10; nVal = GetValue(nValueLen, true); break;
				case 0x02: nValueLen = 16; nVal = GetValue(nValueLen, true); break;
				default: nValueLen = 26; nVal = GetValue(nValueLen, true); break;
			}
			stRealTimeTick.Price = (int) nVal;
			
			stRealTimeTick.BidPrice = Integer.MIN_VALUE;		// Bid Price 없음
			stRealTimeTick.AskPrice = Integer.MIN_VALUE;	// Ask Price 없음			
				
			// There is no per-tick volume in this format, so later ticks keep the first tick's
			// total.
			if (isFirstTIck){
				nTotVol = 0;
				nValueLen = 2;
				nVal = GetValue(nValueLen);

				switch ((int)nVal)
				{
					case 0x00:
						nValueLen = 12;
						nTotVol = GetValue(nValueLen);
						break;
					case 0x01:
						nValueLen = 16;
						nTotVol = GetValue(nValueLen);
						break;
					case 0x02:
						nValueLen = 20;
						nTotVol = GetValue(nValueLen);
						break;
					case 0x03:
						nValueLen = 32;
						nTotVol = GetValue(nValueLen);
						break;
					default:
						this.throwDecodeError("decSubStockOnlyDealTick", nVal, new Throwable().getStackTrace()[0].getLineNumber());
						break;
				}
				isFirstTIck = false;
			}
			
			stRealTimeTick.TotVolume = (int) nTotVol;
			
			// Sub Tick Cnt
			nTickCnt = 0;
			nValueLen = 2;
			nVal = GetValue(nValueLen);

			switch ((int)nVal)
			{
				case 0x00:
					nValueLen = 6;
					nTickCnt = GetValue(nValueLen);
					break;
				case 0x01:
					nValueLen = 10;
					nTickCnt = GetValue(nValueLen);
					break;
				case 0x02:
					nValueLen = 12;
					nTickCnt = GetValue(nValueLen);
					break;
				case 0x03:
					nValueLen = 16;
					nTickCnt = GetValue(nValueLen);
					break;
				default:
					this.throwDecodeError("decSubStockOnlyDealTick", nVal, new Throwable().getStackTrace()[0].getLineNumber());
					break;
			}
			
			WriteData(6000,0, stRealTimeTick);
			IFRTStockUtility.WriteLog("codec","(Reply 0x5-2 Stock Full deal) "
		 			  +"ID="+stRealTimeTick.InternalID
		 			  +" Tickno="+stRealTimeTick.StartSerial
		 			  +" Time="+stRealTimeTick.Time/60+":"+stRealTimeTick.Time%60
		 			  +" Price="+stRealTimeTick.Price
		 			  +" Bid="+stRealTimeTick.BidPrice
		 			  +" Ask="+stRealTimeTick.AskPrice
		 			  +" Vol="+stRealTimeTick.Volume
		 			  +" TotVol="+stRealTimeTick.TotVolume
		 			  );    

			stRealTimeTick.StartSerial++;
						
			if (nTickCnt != 0)
			{
				nValueLen = 2;
				long nSubFlag = GetValue(nValueLen);
				for (int ntmpTickCnt = 0 ; ntmpTickCnt < nTickCnt ; ntmpTickCnt++)
				{
					switch ((int)nSubFlag)
					{
						case 0x00: nValueLen = 1; nVal = GetValue(nValueLen); break;
						case 0x01: nValueLen = 2; nVal = GetValue(nValueLen); break;
						case 0x02: nValueLen = 4; nVal = GetValue(nValueLen); break;
						case 0x03: nValueLen = 6; nVal = GetValue(nValueLen); break;
						default:
							
							this.throwDecodeError("decSubStockOnlyDealTick", nSubFlag, new Throwable().getStackTrace()[0].getLineNumber());
							break;
					}

					stRealTimeTick.Time += nVal;	// 현재시간 
					
					nValueLen = 1;
					if (GetValue(nValueLen) == 0)	// 가격변동 있나? 
					{
						nValueLen = 1;
						if (GetValue(nValueLen) == 0)
						{
							nValueLen = 6;
							nVal = GetValue(nValueLen, true);
						}
						else
						{
							nValueLen = 20;
							nVal = GetValue(nValueLen, true);
						}

						stRealTimeTick.Price += nVal + 1;
					}

					stRealTimeTick.BidPrice = Integer.MIN_VALUE;		// Bid Price 없음
					stRealTimeTick.AskPrice = Integer.MIN_VALUE;	// Ask Price 없음					
					
					// A sub-tick here emits only time and price changes, since no volume is read.
					WriteData(6000,0, stRealTimeTick);
					
					IFRTStockUtility.WriteLog("codec","(Reply 0x5-2 Stock Full deal) "
				 			  +"ID="+stRealTimeTick.InternalID
				 			  +" Tickno="+stRealTimeTick.StartSerial
				 			  +" Time="+stRealTimeTick.Time/60+":"+stRealTimeTick.Time%60
				 			  +" Price="+stRealTimeTick.Price
				 			  +" Bid="+stRealTimeTick.BidPrice
				 			  +" Ask="+stRealTimeTick.AskPrice
				 			  +" Vol="+stRealTimeTick.Volume
				 			  +" TotVol="+stRealTimeTick.TotVolume
				 			  );    

					stRealTimeTick.StartSerial++;					
				}
			}  		   
			
			nValueLen = 1;
			nVal = GetValue(nValueLen);
			
		} while (nVal == 1);

		stRealTimeTick.TickEndFlag = 1;
		WriteData(6000,0, stRealTimeTick);
	}


    /**
     * Record kind passed to WriteData for every minute-tick record. The decoders also pass the
     * literal 0x1771, which has the same value.
     */
    private static final int WRITE_STOCK_MIN = 0x1771; // 6001
    private static final int WRITE_STOCK_PRICE_VOL = 0x1773; // 6003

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


	public static final int DLL_OP_REPLY_STOCK_TICK_MINUTE_VALUE = 6001;
	public static final int OP_REPLY_PACKET_DATA = 11001;

	/**
	 * Decodes one bit-packed minute-tick reply into per-minute records and ends with a record
	 * whose TickEndFlag is 1. Minutes with no data are written as backupMinTick placeholders:
	 * Integer.MIN_VALUE prices, zero volume, and the fixed serial startSerial.
	 */
	private void decodeStockMinuteTicks() {
		int count = 0;
		byte Mode;

		SKYDEC_FINANCE_MINUTE_TICK minute_tick = new SKYDEC_FINANCE_MINUTE_TICK();
		SKYDEC_FINANCE_MINUTE_TICK backupMinTick = new SKYDEC_FINANCE_MINUTE_TICK();
		backupMinTick.InternalID = internalId;
		backupMinTick.StartSerial = startSerial;
		backupMinTick.TickEndFlag = 0;
		backupMinTick.Time = 0;
		backupMinTick.Open = Integer.MIN_VALUE;
		backupMinTick.High = Integer.MIN_VALUE;
		backupMinTick.Low = Integer.MIN_VALUE;
		backupMinTick.Close = Integer.MIN_VALUE;
		backupMinTick.Volume = 0;
		minute_tick.TickEndFlag = 0;
		minute_tick.Open = 0;
		minute_tick.Close = 0;
		minute_tick.High = 0;
		minute_tick.Low = 0;
		minute_tick.Volume = 0;

		minute_tick.StartSerial = backupMinTick.StartSerial;
		IFRTStockUtility.WriteLog("codec",
				"(Reply 0x5-6 Stock(min)tick) Decode Start ,Start Serial=" + startSerial);

		short tk_Area = 0;
		long tempL = 0L;
		long L_Min_low = 0L;
		long L_DiffHigh = 0L;
		long L_DiffClose = 0L;

		do {
			minute_tick.InternalID = internalId;
			long timeDiff = GetValue(11);// 時間差距
			minute_tick.Time = (short)timeDiff;

			// A time of 2047, the largest 11-bit value, carries no tick body, so only the
			// continuation bit below is read for it.
			if (minute_tick.Time != 2047) {
				// Only the first record fills from StartSerial, because active is cleared below.
				// For example, StartSerial 3 and Time 6 write placeholders at times 3, 4 and 5.
				if (active) {
					tk_Area = (short)(minute_tick.Time - minute_tick.StartSerial);
					if (tk_Area > 0) {
						backupMinTick.Time = (short)minute_tick.StartSerial;
						do {
							WriteData(DLL_OP_REPLY_STOCK_TICK_MINUTE_VALUE, 0L, backupMinTick);
							IFRTStockUtility.WriteLog("codec",
									"(Reply 0x5-6 stock(min)tick) ID=" + backupMinTick.InternalID + " TickSerial="
											+ backupMinTick.StartSerial + " Time=" + backupMinTick.Time + " high="
											+ backupMinTick.High + " low=" + backupMinTick.Low + " close="
											+ backupMinTick.Close + " Vol=" + backupMinTick.Volume);

							backupMinTick.Time++;
							tk_Area--;
						} while (tk_Area > 0);
					}
				}

				if (!active) {
					// Fills the minutes strictly between lastTime and Time; with lastTime 4 and
					// Time 7 that is times 5 and 6. When lastTime is 0 and the serial is not
					// positive, minute 0 itself is also filled.
					if (timeDiff > lastTime) {
						if (lastTime == 0) {
							if (minute_tick.StartSerial <= 0)
								tk_Area = (short)(minute_tick.Time - lastTime);
							else
								tk_Area = (short)(minute_tick.Time - lastTime - 1);
						} else
							tk_Area = (short)(minute_tick.Time - lastTime - 1);
					}

					if (tk_Area > 0) {
						if (lastTime == 0) {
							if (minute_tick.StartSerial > 0)
								backupMinTick.Time = (short)(lastTime + 1);
							else
								backupMinTick.Time = lastTime;
						} else
							backupMinTick.Time = (short)(lastTime + 1);

						do {
							WriteData(DLL_OP_REPLY_STOCK_TICK_MINUTE_VALUE, 0L, backupMinTick);
							IFRTStockUtility.WriteLog("codec",
									"(Reply 0x5-6 stock(min)tick) ID=" + backupMinTick.InternalID + " TickSerial="
											+ backupMinTick.StartSerial + " Time=" + backupMinTick.Time + " high="
											+ backupMinTick.High + " low=" + backupMinTick.Low + " close="
											+ backupMinTick.Close + " Vol=" + backupMinTick.Volume);
							backupMinTick.Time++;
							tk_Area--;
						} while (tk_Area > 0);
					}
				}

				// A zero time leaves lastTime unchanged.
				if (timeDiff > 0)
					lastTime = minute_tick.Time;

				active = false;

				Mode = (byte) GetValue(2);
				long TmpFlag = GetValue(2);// 0=high、close同low 1=close同high 2=close同low 3=high、close各有差距

				switch (Mode) {
					case 0:  // = L 用六個位元來表示跟關盤的差距
						L_Min_low = GetValue(6, true);
						break;
					case 1:// = M
						L_Min_low = GetValue(10, true); // 用十個位元來表示跟關盤的差距
						break;
					case 2:// = H
						L_Min_low = GetValue(16, true); // 用十六個位元來表示跟關盤的差距
						break;
					case 3:// = B
						L_Min_low = GetValue(26, true); // 用二十六個位元表示跟關盤的差距
						break;
					default:
						throwDecodeError("decSubStockMinuteTick2", Mode, new Throwable().getStackTrace()[0].getLineNumber());
						break;
				}

				// Only serial 0 holds an absolute low. Later lows are offsets from the previous
				// record's Close, so Low must be set before Close is overwritten.
				if (minute_tick.StartSerial == 0)
					minute_tick.Low = (int)L_Min_low;
				else
					minute_tick.Low = minute_tick.Close + (int)L_Min_low;

				if (TmpFlag != 0) {
					Mode = (byte) GetValue(2);

					switch (Mode) {
						case 0: L_DiffHigh = GetValue(1); break;
						case 1: L_DiffHigh = GetValue(2); break;
						case 2: L_DiffHigh = GetValue(5); break;
						case 3: L_DiffHigh = GetValue(16); break;
						default:
							throwDecodeError("decSubStockMinuteTick2", Mode, new Throwable().getStackTrace()[0].getLineNumber());
							break;
					}

					// The close difference reuses the width Mode chosen for the high difference.
					if (TmpFlag == 3) {
						switch (Mode) {
							case 0: L_DiffClose = GetValue(1); break;
							case 1: L_DiffClose = GetValue(2); break;
							case 2: L_DiffClose = GetValue(5); break;
							case 3: L_DiffClose = GetValue(16); break;
							default:
								throwDecodeError("decSubStockMinuteTick2", Mode, new Throwable().getStackTrace()[0].getLineNumber());
								break;
						}
					}

					if (TmpFlag == 1) { // close與high相同價位
						// Differences are stored minus one, so Low 100 with L_DiffHigh 2 gives
						// High 103.
						minute_tick.High = minute_tick.Low + (int)(L_DiffHigh + 1);
						minute_tick.Close = minute_tick.High;
					} else if (TmpFlag == 2) {// close與low相同價位
						minute_tick.Close = minute_tick.Low;
						minute_tick.High = minute_tick.Low + (int)(L_DiffHigh + 1);
					} else {
						minute_tick.Close = minute_tick.Low + (int)(L_DiffHigh + 1);
						minute_tick.High = minute_tick.Close + (int)(L_DiffClose + 1);
					}
				} else {
					minute_tick.High = minute_tick.Low;
					minute_tick.Close = minute_tick.Low;
				}

				// open值
				tempL = GetValue(2);
				if (tempL == 0) { // open與close相同價位
					minute_tick.Open = minute_tick.Close;
				} else if (tempL == 1) { // open與low相同價位
					minute_tick.Open = minute_tick.Low;
				} else if (tempL == 2) { // open與high相同價位
					minute_tick.Open = minute_tick.High;
				} else if (tempL == 3) {
					Mode = (byte) GetValue(2);

					switch (Mode) {
						case 0: tempL = GetValue(6, true); break;
						case 1: tempL = GetValue(10, true); break;
						case 2: tempL = GetValue(16, true); break;
						case 3: tempL = GetValue(26, true); break;
						default:
							throwDecodeError("decSubStockMinuteTick2", Mode, new Throwable().getStackTrace()[0].getLineNumber());
							break;
					}

					// An explicit open is Close plus the decoded offset plus one.
					minute_tick.Open = minute_tick.Close + (int)(tempL + 1);
				}

				Mode = (byte) GetValue(2);
				switch (Mode) {
					case 0: tempL = GetValue(6); break;
					case 1: tempL = GetValue(10); break;
					case 2: tempL = GetValue(16); break;
					case 3: tempL = GetValue(24); break;
					default:
						throwDecodeError("decSubStockMinuteTick2", Mode, new Throwable().getStackTrace()[0].getLineNumber());
						break;
				}

				minute_tick.Volume = (int)tempL;

				// Up to 511 compact records follow. They share this record's context and use
				// narrower fields.
				int iRepeat = (int) GetValue(9);// 查看有幾筆

				WriteData(DLL_OP_REPLY_STOCK_TICK_MINUTE_VALUE, 0L, minute_tick);
				IFRTStockUtility.WriteLog("codec",
						"(Reply 0x5-6 stock(min)tick) ID=" + minute_tick.InternalID + " TickSerial="
								+ minute_tick.StartSerial + " Time=" + minute_tick.Time + " high="
								+ minute_tick.High + " low=" + minute_tick.Low + " close="
								+ minute_tick.Close + " Vol=" + minute_tick.Volume);
				// WriteData runs before the increment, so each record keeps the serial it was
				// decoded with.
				minute_tick.StartSerial++;

				if (iRepeat != 0) {
					int iRepIfSame = (int) GetValue(1);// 是否相同

					for (int k = 0; k < iRepeat; k++) {
						// One flag fixes the time-step width for every repeated record.
						if (iRepIfSame != 0)
							tempL = GetValue(5);
						else
							tempL = GetValue(1);

						// Steps are stored minus one, so Time always rises. For example, 10 with a
						// step of 0 becomes 11.
						minute_tick.Time += (short)(tempL + 1);

						if (minute_tick.Time > lastTime) {
							if (lastTime == 0) {
								if (minute_tick.StartSerial <= 0)
									tk_Area = (short)(minute_tick.Time - lastTime);
								else
									tk_Area = (short)(minute_tick.Time - lastTime - 1);
							} else
								tk_Area = (short)(minute_tick.Time - lastTime - 1);
						}

						if (tk_Area > 0) {
							if (lastTime != 0) {
								if (lastTime == 0) {
									if (minute_tick.StartSerial > 0)
										backupMinTick.Time = (short)(lastTime + 1);
									else
										backupMinTick.Time = lastTime;
								} else
									backupMinTick.Time = (short)(lastTime + 1);

								do {
									WriteData(DLL_OP_REPLY_STOCK_TICK_MINUTE_VALUE, 0L, backupMinTick);
									IFRTStockUtility.WriteLog("codec",
											"(Reply 0x5-6 stock(min)tick) ID=" + backupMinTick.InternalID
													+ " TickSerial=" + backupMinTick.StartSerial + " Time="
													+ backupMinTick.Time + " high=" + backupMinTick.High
													+ " low=" + backupMinTick.Low + " close="
													+ backupMinTick.Close + " Vol=" + backupMinTick.Volume);
									backupMinTick.Time++;
									tk_Area--;
								} while (tk_Area > 0);
							}
						}

						lastTime = minute_tick.Time;
						// In repeated records this 2-bit value is the high/close flag itself, and
						// it has no width selector. L_DiffHigh and L_DiffClose keep earlier values
						// when they are not read.
						Mode = (byte) GetValue(2);

						// low
						tempL = GetValue(4, true);// 用四個位元來表示跟關盤的差距
						// The low is always relative to the previous record's Close here, even at
						// serial 0.
						minute_tick.Low = minute_tick.Close + (int)tempL;

						// high or close
						if (Mode != 0)
							L_DiffHigh = GetValue(4);// 用四個位元來表示跟high的差距

						if (Mode == 3)
							L_DiffClose = GetValue(4);// 用四個位元來表示跟close的差距

						if (Mode != 0) {
							if (Mode == 1) { // close與high相同價位
								minute_tick.High = minute_tick.Low + (int)(L_DiffHigh + 1);
								minute_tick.Close = minute_tick.High;
							} else if (Mode == 2) {// close與low相同價位
								minute_tick.Close = minute_tick.Low;
								minute_tick.High = minute_tick.Low + (int)(L_DiffHigh + 1);
							} else {
								minute_tick.Close = minute_tick.Low + (int)(L_DiffHigh + 1);
								minute_tick.High = minute_tick.Close + (int)(L_DiffClose + 1);
							}
						} else {
							minute_tick.High = minute_tick.Low;
							minute_tick.Close = minute_tick.Low;
						}

						// open值
						tempL = GetValue(2);
						if (tempL == 0) { // open與close相同價位
							minute_tick.Open = minute_tick.Close;
						} else if (tempL == 1) { // open與low相同價位
							minute_tick.Open = minute_tick.Low;
						} else if (tempL == 2) { // open與high相同價位
							minute_tick.Open = minute_tick.High;
						} else if (tempL == 3) {
							Mode = (byte) GetValue(2);

							switch (Mode) {
								case 0: tempL = GetValue(6, true); break;
								case 1: tempL = GetValue(10, true); break;
								case 2: tempL = GetValue(16, true); break;
								case 3: tempL = GetValue(26, true); break;
								default:
									throwDecodeError("decSubStockMinuteTick2", Mode, new Throwable().getStackTrace()[0].getLineNumber());
									break;
							}

							minute_tick.Open = minute_tick.Close + (int)(tempL + 1);
						}

						Mode = (byte) GetValue(2);
						switch (Mode) {
							case 0: tempL = GetValue(6); break;
							case 1: tempL = GetValue(10); break;
							case 2: tempL = GetValue(16); break;
							case 3: tempL = GetValue(24); break;
							default:
								throwDecodeError("decSubStockMinuteTick2", Mode, new Throwable().getStackTrace()[0].getLineNumber());
								break;
						}

						minute_tick.Volume = (int)tempL;

						WriteData(DLL_OP_REPLY_STOCK_TICK_MINUTE_VALUE, 0L, minute_tick);
						IFRTStockUtility.WriteLog("codec",
								"(Reply 0x5-6 stock(min)tick) ID=" + minute_tick.InternalID + " TickSerial="
										+ minute_tick.StartSerial + " Time=" + minute_tick.Time + " high="
										+ minute_tick.High + " low=" + minute_tick.Low + " close="
										+ minute_tick.Close + " Vol=" + minute_tick.Volume);
						minute_tick.StartSerial++;
					}
				}
			}

			// A set bit means another record follows. The counter bounds the loop.
			tempL = GetValue(1);// 看看是否還有資料要解密
			count++;
			if (count >= Integer.MAX_VALUE) {
				throwDecodeError("decSubStockMinuteTick2", count, new Throwable().getStackTrace()[0].getLineNumber());
				break;
			}
		} while (tempL == 1);

		// The end marker repeats the last decoded values with TickEndFlag set.
		minute_tick.TickEndFlag = 1;
		WriteData(DLL_OP_REPLY_STOCK_TICK_MINUTE_VALUE, 0L, minute_tick);
		IFRTStockUtility.WriteLog("codec", "(Reply 0x5-6 tick End!!)");
	}

	/**
	 * 寫出封包資料並丟出解碼錯誤
	 * @param funName  function名稱
	 * @param value 解秘值
	 * @param lineNumber error code line num
	 */
	private void throwDecodeError(final String funName, final long value, final int lineNumber) {
		// Writes the packet dump before building the message, so the dump goes out even though
		// this method always throws. replyId and replyId2 must be valid indexes into
		// stockRequests.
		writeReplyPacket();
		String dateTimeStr = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
		String errMsg = "funName:" + funName + " packetData : " + Arrays.toString(GetPacketData(GetPacketLen()))
				+ " value:" + value
				+ " lineNumber:" + lineNumber
				+ " time :" + dateTimeStr;

		String replayId = "ReplyID:" + replyId;
		String replayId2 = "RcvReplyID:" + replyId2;

		byte stockFlag;
		int internalId;
		// This local internalId shadows the field, so the field is left unchanged.
		for (int i = 0; i < stockRequests[replyId].StockQuotation.length; i++) {
			stockFlag = stockRequests[replyId].StockQuotation[i].ReqFlag;
			internalId = stockRequests[replyId].StockQuotation[i].InternalID;
			replayId += "i:" + i + "id:" + internalId + "flag:" + stockFlag + ",";
		}

		for (int j = 0; j < stockRequests[replyId2].StockQuotation.length; j++) {
			stockFlag = stockRequests[replyId2].StockQuotation[j].ReqFlag;
			internalId = stockRequests[replyId2].StockQuotation[j].InternalID;
			replayId2 += "i:" + j + "id:" + internalId + "flag:" + stockFlag + ",";
		}
		errMsg += replayId;
		errMsg += replayId2;
		throw new RuntimeException(errMsg);
	}

	/**
	 * Like throwDecodeError but without the request listing; it adds the bit positions at the
	 * point of failure.
	 */
	private void throwPacketError(final String funName, final long value, final int lineNumber, final String order) {
		writeReplyPacket();
		String dateTimeStr = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
		int totalBits = GetTotalBits();
		int nowBits = GetNowBits();
		String errMsg = "funName:" + funName + " packetData : " + Arrays.toString(GetPacketData(GetPacketLen()))
				+ " order :" + order
				+ " value:" + value
				+ " totalBits :" + totalBits
				+ " nowBits :" + nowBits
				+ " lineNumber:" + lineNumber
				+ " time :" + dateTimeStr;
		throw new RuntimeException(errMsg);
	}

	private void writeReplyPacket() {
		IF_STRUCT_PACKET_DATA packetData = new IF_STRUCT_PACKET_DATA();
		// The byte cast keeps only the low 8 bits of replyId2.
		packetData.ReplyID = (byte) replyId2;
		IFStockMath2 mathLib = new IFStockMath2(null);
		packetData.setRequestData(stockRequests[replyId2], mathLib);
		packetData.PacketSize = GetPacketLen();
		packetData.PacketData = GetPacketData(packetData.PacketSize);
		WriteData(OP_REPLY_PACKET_DATA, 0L, packetData);
	}

	@Override
	public byte GetProtoVersion() {
		return 14;
	}
}
