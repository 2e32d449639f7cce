/*
 * Encodes outgoing quote requests into a bit stream through SetValue, and decodes incoming
 * bit-packed replies into reusable record objects that are handed to WriteData under numeric IDs.
 * OnEncode picks an encoder by handle. OnDecode reads a 4-bit data type and routes to a family of
 * readers; each reads fixed-width or size-selected fields and usually checks GetRemainBits before
 * writing its record. Quotation requests fill the 32 reply slots of stockIdData, and reply
 * decoders look up each item's internal ID there by reply slot and relative ID. Fragmented blocks
 * are gathered across packets into static buffers, optionally inflated, and decoded again through
 * DecodeData while the bit-count overrides read the nested decoder; most decoder state is static,
 * so every instance shares it.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.DecodePacketValue;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_CONTRACT_PAUSE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_FUTURE_DATA_INFO;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_FUTURE_GROUP_DATE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_FUTURE_STATUS;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_PAUSE_PRICE_STEADY;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_SERVER_STATUS;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_BIDASK;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_CATEGORY;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_CONTRACT_NAME;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_DATE_TIME;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_DEAL_PRICE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_FUTURE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_MAIN_CONTRACT_CATEGORY;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_MARKET;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_MARKET_NAME;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_MESSAGE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_MINUTE_TICK;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_NAME_CHANGE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_NAME_FUTURE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_NECESSARY_DATA;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_PRICE_OHLC;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_PRICE_VOLUME_TABLE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_REAL_TIME_TICK;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_REF_PRICE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_STATUS;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_STEP;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_TOP_BOTTOM_RATE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_UPDATE_BIDASK;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_UPDATE_DEAL_TICK;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_UPDATE_DERIVED_BID_ASK_PV;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_UPDATE_FUTURE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_UPDATE_PRICE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_UPDATE_TOP_BOTTOM;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_VIRTUAL_MAP;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_VIX_TIME;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_VOLUME;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_WORK_TIME;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_TICK_SERIAL_TIME;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_VIX_INDEX_TICK;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_DATA_ERROR;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.Arrays;
import com.syronex.kernel.twstockservicedata.TRS_STRUCT_DATA_LOG;
import com.syronex.kernel.twstockservicedata.TRS_STRUCT_PACKET_DATA;
import com.syronex.kernel.twstockservicedata.TwnRTStockMath;

public class TwnRTFutureStockEncDecClient extends ServiceEncDecClient
{
    /**
     * Reply slots indexed by reply ID. encodeQuotation cycles through IDs 1 to 31, so index 0 is
     * allocated but never chosen by it. Each slot holds its request's 128 quotation entries,
     * addressed by relative ID, which the reply decoders read to recover internal IDs and stored
     * times.
     */
    private TRS_REQUEST_SKYENC_STOCK_ID_DATA[] stockIdData = new TRS_REQUEST_SKYENC_STOCK_ID_DATA[32];

    /**
     * One reusable record object per output kind. Each reader overwrites its object's fields and
     * passes the same instance to WriteData, so any field a reader does not set keeps the value
     * from the previous record of that kind.
     */
    private TRS_WRITE_SKYDEC_STOCK_MARKET marketData;
    private TRS_WRITE_SKYDEC_STOCK_DATE_TIME dateTimeData;
    private TRS_WRITE_SKYDEC_STOCK_WORK_TIME workTimeData;
    private TRS_WRITE_SKYDEC_STOCK_CATEGORY category;
    private TRS_WRITE_SKYDEC_STOCK_CONTRACT_NAME contractName;
    private TRS_WRITE_SKYDEC_STOCK_STEP stepData;
    private TRS_WRITE_SKYDEC_STOCK_STATUS statusData;
    private TRS_WRITE_SKYDEC_STOCK_MARKET_NAME marketNameData;
    private TRS_WRITE_SKYDEC_STOCK_VIRTUAL_MAP virtualMap;
    private TRS_WRITE_SKYDEC_STOCK_TOP_BOTTOM_RATE topBottomRate;
    private TRS_WRITE_SKYDEC_STOCK_MAIN_CONTRACT_CATEGORY mainContractCategory;
    private TRS_WRITE_SKYDEC_STOCK_VIX_TIME vixTimeData;
    private TRS_WRITE_SKYDEC_STOCK_NAME_FUTURE nameFutureData;
    private TRS_WRITE_SKYDEC_STOCK_NAME_CHANGE nameChangeData;
    private TRS_WRITE_SKYDEC_STOCK_NECESSARY_DATA necessaryData;
    private TRS_WRITE_SKYDEC_STOCK_REF_PRICE refPrice;
    private TRS_WRITE_SKYDEC_STOCK_PRICE_OHLC priceOhlcData;
    private TRS_WRITE_SKYDEC_STOCK_VOLUME volumeData;
    private TRS_WRITE_SKYDEC_STOCK_BIDASK bidAskData;
    private TRS_WRITE_SKYDEC_STOCK_FUTURE futureData;
    private TRS_WRITE_SKYDEC_STOCK_UPDATE_DEAL_TICK dealTickData;
    private TRS_WRITE_SKYDEC_STOCK_UPDATE_BIDASK bidAskUpdate;
    private TRS_WRITE_SKYDEC_STOCK_UPDATE_PRICE priceUpdate;
    private TRS_WRITE_SKYDEC_STOCK_UPDATE_FUTURE futureUpdate;
    private TRS_WRITE_SKYDEC_STOCK_UPDATE_TOP_BOTTOM topBottomUpdate;
    private TRS_WRITE_SKYDEC_STOCK_UPDATE_DERIVED_BID_ASK_PV derivedBidAskPv;
    private TRS_WRITE_SKYDEC_STOCK_REAL_TIME_TICK realTimeTick;
    /**
     * currentTick carries the decoded minute ticks, while minuteTickBackupData carries the filler
     * records that decodeMinuteTicks writes for serials not present in the stream.
     */
    private TRS_WRITE_SKYDEC_STOCK_MINUTE_TICK currentTick;
    private TRS_WRITE_SKYDEC_STOCK_MINUTE_TICK minuteTickBackupData;
    private TRS_WRITE_SKYDEC_STOCK_PRICE_VOLUME_TABLE priceVolumeTable;
    private TRS_WRITE_SKYDEC_STOCK_DEAL_PRICE dealPrice;
    private TRS_WRITE_SKYDEC_VIX_INDEX_TICK vixIndexTick;
    private TRS_WRITE_SKYDEC_TICK_SERIAL_TIME tickSerialTime;
    private TRS_WRITE_SKYDEC_SERVER_STATUS serverStatus;
    private TRS_WRITE_SKYDEC_FUTURE_GROUP_DATE futureGroupDate;
    private TRS_WRITE_SKYDEC_CONTRACT_PAUSE contractPause;
    private TRS_WRITE_SKYDEC_PAUSE_PRICE_STEADY pausePriceSteady;
    private TRS_WRITE_SKYDEC_FUTURE_STATUS futureStatusData;
    private TRS_WRITE_SKYDEC_FUTURE_DATA_INFO futureDataInfo;

    /**
     * Per-packet summary indexed by relative ID. Each record writer stores the item's internal ID
     * and merges a kind (1, 2 or 4); a kind that differs from the one already stored turns the
     * entry to -1, and -1 stays. OnDecodeEnd writes the first 128 entries out and then clears all
     * of them.
     */
    private TRS_WRITE_SKYDEC_STOCK_MESSAGE[] messages;

    /**
     * Sub-type of the first record read in the current packet; -1 means not yet taken, and
     * OnDecode resets it to -1 at each packet start. It is read when building the text of a fatal
     * log.
     */
    private static long firstMessageType;
    /**
     * Sub-type of the record being decoded now; readQuotationItems, readTopBidAsk, readCommand and
     * decodeBidAsk branch on it.
     */
    private static long messageType;
    /**
     * Shared cursor with two uses: an absolute internal ID in the name and tick readers, but in
     * readStockUpdates the 8-bit base relative ID that the update readers add their 4-bit steps
     * to.
     */
    private static long internalId;
    /**
     * Byte length of the data currently expected in decodeBuffer; decodeStoredBuffer decodes
     * exactly this many bytes.
     */
    private static long lastRecordCount;
    /**
     * Last reply ID handed out by encodeQuotation, cycling 1 to 31. Reply decoders accept a slot
     * equal to it without the registration test.
     */
    private static long currentReplyId;
    private static long lastDateTime;
    /**
     * Date and static code of the last static-code request packed as yyyymmddcc; -1 means none.
     * readMarket logs it when all stocks are deleted and then resets it.
     */
    private static long lastStaticKey = -1L;
    /**
     * Set when encodeQuotation finds the next reply slot still in use; readPacketBody2 clears it
     * and writes 11001 once that slot becomes free.
     */
    private static boolean pendingActive;
    /**
     * Write cursor into the fragment buffer being filled by the three block readers; each new
     * block header resets it to 0.
     */
    private static long lastMinuteTime;
    /**
     * Reply ID that the slot checks let through once without the registration test; a slot equal
     * to it resets it to 0.
     */
    private static long lastTopBottomTime;
    /**
     * Declared byte count of the compressed block being gathered.
     */
    private static long compressedLength;
    /**
     * Static buffers for a fragmented block: compressedData collects deflated bytes and
     * decodeBuffer receives inflated or stored bytes. Both are zeroed and reused while large
     * enough.
     */
    private static byte[] compressedData;
    private static byte[] decodeBuffer;
    /**
     * Number of valid bytes in decodeBuffer for the block being decoded; GetRemainBits counts
     * against it in block mode.
     */
    private static long decodedLength;
    /**
     * Total bit count of the packet last seen as new by OnDecode; a different total on a later
     * call marks the start of another packet.
     */
    private static int bidAskFlagCount;
    /**
     * Data type of the first record in the current packet. Several error paths write a 9002 record
     * only when it is 0 or 1.
     */
    private static long errorCode;
    /**
     * First reply slot accepted in the current packet, -1 until one is; it is passed as the second
     * value of every log record.
     */
    private static long errorDetail;
    /**
     * Last serial that decodeMinuteTicks must cover with filler records; 0 means no trailing fill.
     */
    private static long endIndex;
    /**
     * Deal time for the current readDealTicks group: absolute when hasPendingReset is set,
     * otherwise an offset added to the slot's stored time.
     */
    private static long clearTime;
    /**
     * Relative ID of the quotation item being decoded by readQuotationItems and the helpers it
     * calls.
     */
    private static long currentRelativeId;
    /**
     * Allocated size of compressedData, so a later block that fits reuses the array.
     */
    private static long compressedCapacity;
    private static long lastFutureTime;
    /**
     * Bytes received so far for the open block; the block is decoded when this equals the declared
     * length.
     */
    private static long bytesFilled;
    /**
     * Allocated size of decodeBuffer, compared against the next block's expected size.
     */
    private static long lastPriceTime;
    /**
     * Reply slot currently being decoded. Reply readers index stockIdData with it, and
     * syncQuotationSlots compares it with the next slot before it changes.
     */
    private static long stockIndex;
    /**
     * True between a block header and the block's completion or overflow; fragments that arrive
     * while it is false are refused.
     */
    private static boolean blockOpen;
    /**
     * Set by data types 7, 8 and 10 so that OnDecodeEnd flushes the messages summary.
     */
    private static boolean hasHistory;
    /**
     * Set when the deal group's time was sent as an absolute 11-bit value rather than an offset.
     */
    private static boolean hasPendingReset;
    /**
     * Second value copied into each deal slot; readCommand resets it to 0 for every deal command.
     */
    private static long baseSecond;
    /**
     * True while decoding from decodeBuffer; the bit-count overrides then read packetDecoder
     * instead of the outer packet.
     */
    private static boolean blockActive;
    /**
     * First serial of the tick series being decoded by readPacketBody's readers.
     */
    private static long baseSerial;
    /**
     * Set whenever an item time is decoded, so OnDecodeEnd writes one extra 11002 marker record.
     */
    private static boolean flushPending;
    /**
     * Set by the 9999 clear; the reply readers of data types 7, 8 and 10 refuse packets until
     * encodeQuotation clears it again.
     */
    private static boolean closed;
    /**
     * Bit position recorded by OnDecode at the last detected packet start; later records of the
     * same packet must be past it.
     */
    private static int lastNowBits;
    /**
     * Copied from the time request's TimeFlag; when set, tick and deal readers read an extra 6-bit
     * second after each time.
     */
    private static boolean hasSecondField;

    /**
     * Decoder over decodeBuffer, live only while a block is being decoded and null otherwise.
     */
    private DecodePacketValue packetDecoder;

    /**
     * Protocol version returned by GetProtoVersion and stamped into dumped packets.
     */
    public static byte m_nProtoVersion = 12;

    /**
     * Every reply slot and every message entry is created up front because encoders and decoders
     * index them directly. messages has 129 entries although OnDecodeEnd reports only the first
     * 128.
     */
    public TwnRTFutureStockEncDecClient()
    {
        for(int index = 0; index < 32; ++index) {
            this.stockIdData[index] = new TRS_REQUEST_SKYENC_STOCK_ID_DATA();
        }
        marketData = new TRS_WRITE_SKYDEC_STOCK_MARKET();
        dateTimeData = new TRS_WRITE_SKYDEC_STOCK_DATE_TIME();
        workTimeData = new TRS_WRITE_SKYDEC_STOCK_WORK_TIME();
        category = new TRS_WRITE_SKYDEC_STOCK_CATEGORY();
        contractName = new TRS_WRITE_SKYDEC_STOCK_CONTRACT_NAME();
        stepData = new TRS_WRITE_SKYDEC_STOCK_STEP();
        statusData = new TRS_WRITE_SKYDEC_STOCK_STATUS();
        marketNameData = new TRS_WRITE_SKYDEC_STOCK_MARKET_NAME();
        virtualMap = new TRS_WRITE_SKYDEC_STOCK_VIRTUAL_MAP();
        topBottomRate = new TRS_WRITE_SKYDEC_STOCK_TOP_BOTTOM_RATE();
        mainContractCategory = new TRS_WRITE_SKYDEC_STOCK_MAIN_CONTRACT_CATEGORY();
        vixTimeData = new TRS_WRITE_SKYDEC_STOCK_VIX_TIME();
        nameFutureData = new TRS_WRITE_SKYDEC_STOCK_NAME_FUTURE();
        nameChangeData = new TRS_WRITE_SKYDEC_STOCK_NAME_CHANGE();
        necessaryData = new TRS_WRITE_SKYDEC_STOCK_NECESSARY_DATA();
        refPrice = new TRS_WRITE_SKYDEC_STOCK_REF_PRICE();
        priceOhlcData = new TRS_WRITE_SKYDEC_STOCK_PRICE_OHLC();
        volumeData = new TRS_WRITE_SKYDEC_STOCK_VOLUME();
        bidAskData = new TRS_WRITE_SKYDEC_STOCK_BIDASK();
        futureData = new TRS_WRITE_SKYDEC_STOCK_FUTURE();
        dealTickData = new TRS_WRITE_SKYDEC_STOCK_UPDATE_DEAL_TICK();
        bidAskUpdate = new TRS_WRITE_SKYDEC_STOCK_UPDATE_BIDASK();
        priceUpdate = new TRS_WRITE_SKYDEC_STOCK_UPDATE_PRICE();
        futureUpdate = new TRS_WRITE_SKYDEC_STOCK_UPDATE_FUTURE();
        topBottomUpdate = new TRS_WRITE_SKYDEC_STOCK_UPDATE_TOP_BOTTOM();
        derivedBidAskPv = new TRS_WRITE_SKYDEC_STOCK_UPDATE_DERIVED_BID_ASK_PV();
        realTimeTick = new TRS_WRITE_SKYDEC_STOCK_REAL_TIME_TICK();
        currentTick = new TRS_WRITE_SKYDEC_STOCK_MINUTE_TICK();
        minuteTickBackupData = new TRS_WRITE_SKYDEC_STOCK_MINUTE_TICK();
        priceVolumeTable = new TRS_WRITE_SKYDEC_STOCK_PRICE_VOLUME_TABLE();
        dealPrice = new TRS_WRITE_SKYDEC_STOCK_DEAL_PRICE();
        vixIndexTick = new TRS_WRITE_SKYDEC_VIX_INDEX_TICK();
        tickSerialTime = new TRS_WRITE_SKYDEC_TICK_SERIAL_TIME();
        serverStatus = new TRS_WRITE_SKYDEC_SERVER_STATUS();
        futureGroupDate = new TRS_WRITE_SKYDEC_FUTURE_GROUP_DATE();
        contractPause = new TRS_WRITE_SKYDEC_CONTRACT_PAUSE();
        pausePriceSteady = new TRS_WRITE_SKYDEC_PAUSE_PRICE_STEADY();
        futureStatusData = new TRS_WRITE_SKYDEC_FUTURE_STATUS();
        futureDataInfo = new TRS_WRITE_SKYDEC_FUTURE_DATA_INFO();

        messages = new TRS_WRITE_SKYDEC_STOCK_MESSAGE[129];
        int i = 0;
        while (i < messages.length)
        {
            messages[i] = new TRS_WRITE_SKYDEC_STOCK_MESSAGE();
            i++;
        }
    }

    /**
     * Handles: 0 static code, 9 close marker, 200 history ticks, 400 request data, 404 VIX index,
     * 408 tick serial time, 500 quotation, 600 time request, 9999 reply-slot reset. Any other
     * handle writes nothing. Each case casts encobj to its encoder's request type, so a mismatched
     * object raises ClassCastException.
     */
    @Override
    protected void OnEncode(int handle, Object encobj){
        switch (handle) {
            case 0: {
                encodeStaticCode((TRS_REQUEST_SKYENC_STOCK_STATIC_CODE) encobj);
                break;
            }

            case 9: {
                encodeCloseMarker();
                break;
            }

            case 200: {
                encodeHistoryTick((TRS_REQUEST_SKYENC_HISTORY_TICK2) encobj);
                break;
            }

            case 400: {
                encodeRequestData((TRS_REQUEST_SKYENC_REQ_DATA) encobj);
                break;
            }

            case 404: {
                encodeVixIndexTick((TRS_REQUEST_SKYENC_VIX_INDEX_TICK) encobj);
                break;
            }

            case 408: {
                encodeTickSerialTime((TRS_REQUEST_SKYENC_TICK_SERIAL_TIME) encobj);
                break;
            }

            case 500: {
                encodeQuotation((TRS_REQUEST_SKYENC_STOCK_QUOTATION) encobj);
                break;
            }

            case 600: {
                encodeStockTickTime((TRS_REQUEST_SKYENC_STOCK_TICK_TIME) encobj);
                break;
            }

            case 9999: {
                clearStockIdData();
                break;
            }
        }
    }

    /**
     * Writes the 4-bit type 0, keeps the request as a packed key, then writes the dated or undated
     * form, each of which adds its own 4-bit sub-type. For 2024-05-17 with code 3 the key is
     * 2024*1000000 + 5*10000 + 17*100 + 3 = 2024051703.
     */
    private void encodeStaticCode(TRS_REQUEST_SKYENC_STOCK_STATIC_CODE data)
    {
        this.SetValue(0, 4);

        lastStaticKey = data.DateYear * 1000000 + data.DateMonth * 10000 + data.DateDay * 100 + data.StaticCode;

        // A full date selects the dated form, otherwise only the static code is sent
        if (data.DateYear == 0 || data.DateMonth == 0 || data.DateDay == 0)
            encodeStaticCodeOnly(data);
        else
            encodeDateStaticCode(data);
    }

    /**
     * Sub-type 0 followed by 30 bits of two-digit year, month, day and code: 2024-05-17 with code
     * 3 gives ((24*100+5)*100+17)*100+3 = 24051703, which fits in 30 bits.
     */
    private void encodeDateStaticCode(TRS_REQUEST_SKYENC_STOCK_STATIC_CODE data)
    {
        this.SetValue(0, 4);

        this.SetValue((int)((((data.DateYear % 100) * 100L + data.DateMonth) * 100L + data.DateDay) * 100L + data.StaticCode), 30);
    }

    /**
     * Sub-type 1 followed by only the static code in 8 bits.
     */
    private void encodeStaticCodeOnly(TRS_REQUEST_SKYENC_STOCK_STATIC_CODE data)
    {
        this.SetValue(1, 4);

        this.SetValue((int)(long)data.StaticCode, 8);
    }

    /**
     * Type 0 with sub-type 9 and no payload.
     */
    private void encodeCloseMarker()
    {
        this.SetValue(0, 4);
        this.SetValue(9, 4);
    }


    /**
     * Number of items in the most recent quotation request.
     */
    private static long lastQuotationCount;
    /**
     * When set, the next quotation request stores its reply ID in closedReplyId if any item has
     * close flag 0x01, and the flag is then cleared, so each setting checks one request only.
     */
    private static boolean trackClosedReply;
    private static long closedReplyId;

    /**
     * 股票報價資料編碼 (4bit, 5)
     */
    private void encodeQuotation(TRS_REQUEST_SKYENC_STOCK_QUOTATION quotData) {
        // A request is sent only when the next reply slot is free; otherwise pendingActive is set
        // and nothing is written. On success the reply ID advances, the new slot starts as a copy
        // of the previous one, and items are written grouped into six kinds by their flags. Each
        // group carries its items' relative IDs, delta-coded internal IDs and close or open state,
        // and is followed by a bit saying whether another group comes.
        long SaveMessageType;
        long SaveStatusFlag;
        long iI;
        long repeatTime;
        long tMessageType[] = new long[7];
        long tStatusFlag[] = new long[7];
        long tReqFlag[] = new long[7];
        long LastID; //使用LastID做差量動作
        // Reply IDs wrap from 31 back to 1, so with currentReplyId 31 the slot checked is 1.
        long nextReply = currentReplyId + 1 > 31 ? 1 : currentReplyId + 1;
        if (stockIdData[(int) nextReply].RequestID == 0 && stockIdData[(int) nextReply].Count == 0)
            pendingActive = false;
        else
            pendingActive = true;

        // Returning here writes no bits; readPacketBody2 later writes 11001 when this slot has
        // been freed.
        if (pendingActive) return;
        closed = false; // a new request takes answers again, as the clear (9999) stopped them

        for (int i = 0; i < 7; i++) {
            tMessageType[i] = 0;
            tStatusFlag[i] = 0;
            tReqFlag[i] = 0;
        }

        SetValue(5, 4);

        //移到下一個編號, 並沿用前一個編號的資料
        currentReplyId++;
        if (currentReplyId > 31) currentReplyId = 1;

        // Slot 1 copies from slot 31 because of the wrap, so entries carried forward keep their
        // relative IDs and times across reply IDs.
        TRS_REQUEST_SKYENC_STOCK_ID_DATA prevData = currentReplyId == 1
                ? stockIdData[31]
                : stockIdData[(int) currentReplyId - 1];
        TRS_REQUEST_SKYENC_STOCK_ID_DATA curData = stockIdData[(int) currentReplyId];
        curData.RequestID = prevData.RequestID;
        curData.Count = prevData.Count;
        for (int k = 0; k < 128; k++) {
            curData.StockQuotation[k].InternalID = prevData.StockQuotation[k].InternalID;
            curData.StockQuotation[k].RelativeID = prevData.StockQuotation[k].RelativeID;
            curData.StockQuotation[k].QuotFlag = prevData.StockQuotation[k].QuotFlag;
            curData.StockQuotation[k].ClientRecords = prevData.StockQuotation[k].ClientRecords;
            curData.StockQuotation[k].TimeID = prevData.StockQuotation[k].TimeID;
            curData.StockQuotation[k].Price = prevData.StockQuotation[k].Price;
            curData.StockQuotation[k].StatusFlag = prevData.StockQuotation[k].StatusFlag;
            curData.StockQuotation[k].ReqFlag = prevData.StockQuotation[k].ReqFlag;
            curData.StockQuotation[k].ServerRecords = prevData.StockQuotation[k].ServerRecords;
            curData.StockQuotation[k].DataType = prevData.StockQuotation[k].DataType;
            curData.StockQuotation[k].SBidAskPrice = prevData.StockQuotation[k].SBidAskPrice;
            curData.StockQuotation[k].TotalPrice = prevData.StockQuotation[k].TotalPrice;
        }

        //記錄第一個含 close 旗標的編號
        if (trackClosedReply) {
            for (int i = 0; i < (quotData.Count & 0xFF); i++) {
                if ((quotData.quotationInfo[i].QuotFlag & 0x01) != 0) {
                    closedReplyId = currentReplyId;
                    break;
                }
            }
            trackClosedReply = false;
        }

        SetValue((int) currentReplyId, 8);
        LastID = quotData.quotationInfo[0].InternalID;
        SetValue((int) LastID, 15);
        SetValue(quotData.ClearFlag ? 1 : 0, 1);

        // The loops mask Count with 0xFF, so at most 255 items are considered, and the slot keeps
        // the count as a byte.
        lastQuotationCount = quotData.Count;
        stockIdData[(int) currentReplyId].RequestID = (byte) currentReplyId;
        stockIdData[(int) currentReplyId].Count = (byte) lastQuotationCount;

        // First pass counts items per group. Flags 0x100, 0x200 and 0x400 all clear give groups
        // 0-2, any of them groups 3-5; within each half 0x20 picks the first group, 0x40 without
        // 0x80 the second, anything else the third. QuotFlag 0x240 lands in group 4.
        for (int i = 0; i < (quotData.Count & 0xFF); i++) {
            //未收盤或收盤
            if ((quotData.quotationInfo[i].QuotFlag & (0x100 | 0x200 | 0x400)) == 0) {
                //整盤
                if ((quotData.quotationInfo[i].QuotFlag & 0x20) != 0) {
                    iI = 0;
                    tMessageType[0]++;
                } else if ((quotData.quotationInfo[i].QuotFlag & 0x40) != 0 &&
                        (quotData.quotationInfo[i].QuotFlag & 0x80) == 0) {
                    iI = 1;
                    tMessageType[1]++;
                } else {
                    iI = 2;
                    tMessageType[2]++;
                }
            } else {
                //整盤
                if ((quotData.quotationInfo[i].QuotFlag & 0x20) != 0) {
                    iI = 3;
                    tMessageType[3]++;
                } else if ((quotData.quotationInfo[i].QuotFlag & 0x40) != 0 &&
                        (quotData.quotationInfo[i].QuotFlag & 0x80) == 0) {
                    iI = 4;
                    tMessageType[4]++;
                } else {
                    iI = 5;
                    tMessageType[5]++;
                }
            }

            // Groups 3-5 also collect a 4-bit status: 1, 2 and 4 from flags 0x100, 0x200 and 0x400
            // and 8 from 0x02, ORed over every item of the group. QuotFlag 0x302 lands in group 5
            // and contributes 1|2|8 = 11.
            if (iI >= 3 && iI <= 5) {
                //狀態
                if ((quotData.quotationInfo[i].QuotFlag & 0x100) != 0) {
                    SaveStatusFlag = 1;
                } else {
                    SaveStatusFlag = 0;
                }
                if ((quotData.quotationInfo[i].QuotFlag & 0x200) != 0) {
                    SaveStatusFlag |= 2;
                }
                if ((quotData.quotationInfo[i].QuotFlag & 0x400) != 0) {
                    SaveStatusFlag |= 4;
                }
                //逐筆
                if ((quotData.quotationInfo[i].QuotFlag & 0x02) != 0) {
                    SaveStatusFlag |= 8;
                }
                tStatusFlag[(int) iI] |= SaveStatusFlag;
            }
        } //for

        //--------------------------------------------------輸出資料

        for (int i = 0; i < 7; i++) {
            // Groups are written in index order; group 6 is never counted, so at most six groups
            // appear. Each header is the 4-bit group, its status for groups 3-5, the ref-price
            // bit, and the item count minus one in 8 bits.
            if (tMessageType[i] != 0) {
                SaveMessageType = i;
                SetValue((int) SaveMessageType, 4);
                if (SaveMessageType >= 3 && SaveMessageType <= 5) {
                    SetValue((int) tStatusFlag[i], 4);
                }

                //Ref price
                SetValue(quotData.RefPriceFlag == true ? 1 : 0, 1);

                //Record Count
                repeatTime = tMessageType[i] - 1;
                SetValue((int) repeatTime, 8);

                // Second pass repeats the same grouping so items come out group by group, keeping
                // their input order within a group.
                for (int k = 0; k < (quotData.Count & 0xFF); k++) {

                    //未收盤
                    if ((quotData.quotationInfo[k].QuotFlag & (0x100 | 0x200 | 0x400)) == 0) {
                        //整盤
                        if ((quotData.quotationInfo[k].QuotFlag & 0x20) != 0) {
                            iI = 0;
                        } else if ((quotData.quotationInfo[k].QuotFlag & 0x40) != 0 &&
                                (quotData.quotationInfo[k].QuotFlag & 0x80) == 0) {
                            iI = 1;
                        } else {
                            iI = 2;
                        }
                    } else {
                        //收盤
                        //整盤
                        if ((quotData.quotationInfo[k].QuotFlag & 0x20) != 0) {
                            iI = 3;
                        } else if ((quotData.quotationInfo[k].QuotFlag & 0x40) != 0 &&
                                (quotData.quotationInfo[k].QuotFlag & 0x80) == 0) {
                            iI = 4;
                        } else {
                            iI = 5;
                        }
                    }

                    if (iI == SaveMessageType) {
                        // The slot entry is keyed by the item's RelativeID, which must stay below
                        // 128, the size of StockQuotation. StatusFlag 2 and Price 0 reset the
                        // entry for the new reply, and ReqFlag takes the group's status bits,
                        // which the reply readers later test for OHLC, volume and futures parts.
                        long SaveRelativeID = quotData.quotationInfo[k].RelativeID;

                        // StatusFlag = 2 表示等待中
                        stockIdData[(int) currentReplyId].StockQuotation[(int) SaveRelativeID].InternalID = quotData.quotationInfo[k].InternalID;
                        stockIdData[(int) currentReplyId].StockQuotation[(int) SaveRelativeID].RelativeID = quotData.quotationInfo[k].RelativeID;
                        stockIdData[(int) currentReplyId].StockQuotation[(int) SaveRelativeID].StatusFlag = 2;
                        stockIdData[(int) currentReplyId].StockQuotation[(int) SaveRelativeID].ReqFlag = (byte) tStatusFlag[i];
                        stockIdData[(int) currentReplyId].StockQuotation[(int) SaveRelativeID].Price = 0;

                        //RelativeID
                        SetValue((int) quotData.quotationInfo[k].RelativeID, 8);

                        //InternalID 做差量
                        long q = quotData.quotationInfo[k].InternalID - LastID;
                        if (q < 64 && q >= 0) {
                            SetValue(0, 2);
                            SetValue((int) q, 6);
                        } else if (q < 512 && q >= 0) {
                            SetValue(1, 2);
                            SetValue((int) q, 9);
                        } else if (q < 4096 && q >= 0) {
                            SetValue(2, 2);
                            SetValue((int) q, 12);
                        } else {
                            SetValue(3, 2);
                            SetValue(quotData.quotationInfo[k].InternalID, 15);
                        }
                        LastID = quotData.quotationInfo[k].InternalID;

                        //Ref price
                        if (quotData.RefPriceFlag == true) {
                            if ((quotData.quotationInfo[k].QuotFlag & 0x10) != 0) {
                                SetValue(1, 1);
                            } else {
                                SetValue(0, 1);
                            }
                        }

                        //Client Records
                        if ((quotData.quotationInfo[k].QuotFlag & 0x01) != 0) {  //close
                            SetValue(0, 1);
                            if (quotData.quotationInfo[k].ClientRecords < 512) {
                                SetValue(0, 2);
                                SetValue(quotData.quotationInfo[k].ClientRecords, 9);
                            } else if (quotData.quotationInfo[k].ClientRecords < 2048) {
                                SetValue(1, 2);
                                SetValue(quotData.quotationInfo[k].ClientRecords, 11);
                            } else if (quotData.quotationInfo[k].ClientRecords < 65536) {
                                SetValue(2, 2);
                                SetValue(quotData.quotationInfo[k].ClientRecords, 16);
                            } else {
                                SetValue(3, 2);
                                SetValue(quotData.quotationInfo[k].ClientRecords, 20);
                            }
                        } else {  //open
                            SetValue(1, 1);
                        }
                    }
                }


                // The trailing bit is 1 when any later group has items, so the decoder knows
                // whether another group header follows.
                long tt = 0;
                for (int k = i + 1; k < 7; k++) {
                    if (tMessageType[k] != 0) tt = 1;
                }
                SetValue((int) tt, 1);
            }

        }

    }

    /**
     * 歷史CANDLE.四種基本資料編碼 (4bit, 2)
     */
    private void encodeHistoryTick(TRS_REQUEST_SKYENC_HISTORY_TICK2 hisData) {
        // Type 2 with the 15-bit internal ID. A price-rate request writes only a fixed 2-bit 2 and
        // a 0 bit. Otherwise each non-null entry, up to TickCount and at most 128, writes its kind
        // header when the kind changes, a time bit, its start serial behind a width tag and its
        // 8-bit record count, then link bits telling what follows.
        SetValue(2, 4);

        SetValue(hisData.InternalID, 15);

        if (hisData.PriceRate == true) {
            SetValue(2, 2);
            SetValue(0, 1);
        } else {
            // IMT is 3 for minute ticks 1 and 2 and 0 otherwise; IMT0 remembers the kind of the
            // last header written and starts at 0.
            long IMT = 0, IMT0 = 0;    //IMT = 內記時間

            for (int i = 0; i < hisData.TickCount && i < 128; i++) {
                if (hisData.historyTickCount[i] == null)
                    continue;

                IMT = (hisData.historyTickCount[i].MinuteTick == 1 ||
                        hisData.historyTickCount[i].MinuteTick == 2) ? 3 : 0;

                // A header goes out at index 0 and whenever the kind differs from the last header;
                // an entry whose kind equals IMT0 reuses that header.
                if (i == 0 || IMT != IMT0) {
                    SetValue((int) IMT, 2);  //如果有差異代表有資料
                    IMT0 = IMT;
                }

                //內記時間
                if (hisData.historyTickCount[i].MinuteTick == 1 ||
                        hisData.historyTickCount[i].MinuteTick == 2) {
                    // Only the minute kinds send the real TimeFlag; every other kind sends 0 in
                    // its place.
                    if (hisData.historyTickCount[i].TimeFlag == true)
                        SetValue(1, 1);
                    else
                        SetValue(0, 1);
                } else
                    SetValue(0, 1);

                //起始資料
                if (hisData.historyTickCount[i].StartSerial < 128) {
                    SetValue(0, 2);
                    SetValue(hisData.historyTickCount[i].StartSerial, 7);
                } else if (hisData.historyTickCount[i].StartSerial < 512) {
                    SetValue(1, 2);
                    SetValue(hisData.historyTickCount[i].StartSerial, 9);
                } else if (hisData.historyTickCount[i].StartSerial < 4096) {
                    SetValue(2, 2);
                    SetValue(hisData.historyTickCount[i].StartSerial, 12);
                } else {
                    SetValue(3, 2);
                    SetValue(hisData.historyTickCount[i].StartSerial, 20);
                }

                //資料筆數
                SetValue(hisData.historyTickCount[i].Records, 8);

                //檢查下一筆資料的結構是否相同
                //Y . 相同 N.不相同
                long bb;
                // Null entries are skipped when looking ahead, so the link bits describe the next
                // non-null entry.
                int next = i + 1;
                while (next < hisData.TickCount && next < 128 && hisData.historyTickCount[next] == null)
                    next++;
                if (next < hisData.TickCount && next < 128) {
                    bb = ((hisData.historyTickCount[next].MinuteTick == 1 ||
                            hisData.historyTickCount[next].MinuteTick == 2) ? 3 : 0);
                    // Link bits: 1 means the next entry has the same kind and no header; 0 then 1
                    // means another entry follows with a new header; 0 then 0 ends the list.
                    if (bb == IMT) {
                        SetValue(1, 1);
                        bb = 1;
                    } else {
                        SetValue(0, 1);
                        bb = 0;
                    }
                } else {
                    SetValue(0, 1);
                    bb = 0;
                }

                if (bb == 0) {
                    if (next < hisData.TickCount && next < 128)
                        SetValue(1, 1);
                    else
                        SetValue(0, 1);
                }
            } //--- for
        }
    }

    /**
     * 要求資料編碼 (4bit, 4)
     */
    private void encodeRequestData(TRS_REQUEST_SKYENC_REQ_DATA ReqData) {
        // Sub-type 1 carries a list: the first internal ID in 15 bits, Count in 6 bits (so at most
        // 63), then every ID, the first included, as a delta from the previous with the same 6, 9
        // and 12-bit tags as quotations, or tag 3 with the full ID. PushEnd sends sub-type 0
        // alone.
        SetValue(4, 4);  //編碼

        if (ReqData.PushEnd != true) {
            SetValue(1, 4);  //Data
            long LastID = ReqData.InternalID[0];
            SetValue(ReqData.InternalID[0], 15);
            SetValue(ReqData.Count, 6);

            for (int i = 0; i < ReqData.Count; i++) {
                //差量編碼不一定會比較小
                long SaveInternalID = ReqData.InternalID[i] - LastID;

                // The first entry's delta is always 0 and costs 8 bits. IDs 100, 150, 90 give
                // delta 0 with tag 0, 50 with tag 0, then -60, which falls to tag 3 with 90 in 15
                // bits.
                if (SaveInternalID < 64 && SaveInternalID >= 0) {
                    SetValue(0, 2);
                    SetValue((int) SaveInternalID, 6);
                } else if (SaveInternalID < 512 && SaveInternalID >= 0) {
                    SetValue(1, 2);
                    SetValue((int) SaveInternalID, 9);
                } else if (SaveInternalID < 4096 && SaveInternalID >= 0) {
                    SetValue(2, 2);
                    SetValue((int) SaveInternalID, 12);
                } else {
                    SetValue(3, 2);
                    SetValue(ReqData.InternalID[i], 15);
                }

                LastID = ReqData.InternalID[i];
            }
        } else {
            SetValue(0, 4);  //結束
        }
    }

    /**
     * VIX INDEX 資料編碼 (4bit, 4 + 4bit, 4)
     */
    private void encodeVixIndexTick(TRS_REQUEST_SKYENC_VIX_INDEX_TICK vixIndex) {
        // Type 4 with sub-type 4, the request flag bit and a 17-bit time.
        SetValue(4, 4);
        SetValue(4, 4);
        SetValue(vixIndex.ReqFlag == true ? 1 : 0, 1);
        SetValue(vixIndex.Time, 17);
    }

    /**
     * TICK SERIAL TIME 編碼 (4bit, 4 + 4bit, 8)
     */
    private void encodeTickSerialTime(TRS_REQUEST_SKYENC_TICK_SERIAL_TIME time) {
        // Type 4 with sub-type 8, the 15-bit internal ID and an 11-bit time.
        SetValue(4, 4);
        SetValue(8, 4);
        SetValue(time.InternalID, 15);
        SetValue(time.Time, 11);
    }

    /**
     * 時間請求封包編碼 (4bit, 6 + 4bit, 0)
     */
    private void encodeStockTickTime(TRS_REQUEST_SKYENC_STOCK_TICK_TIME time) {
        // Besides writing the request, this sets hasSecondField, which makes later tick and deal
        // readers expect a 6-bit second after each time, so the replies decoded afterwards must
        // follow the same choice.
        SetValue(6, 4);
        SetValue(0, 4);

        if (time.TimeFlag == true) {
            hasSecondField = true;
            SetValue(1, 1); //TimeFlag
        } else {
            hasSecondField = false;
            SetValue(0, 1); //TimeFlag
        }
        SetValue(time.TypeFlag == true ? 1 : 0, 1); //TypeFlag
    }

    /**
     * Detects the start of each packet by its total bit count and position: a record continues the
     * packet only if the total matches the one recorded at the last start and the position has
     * moved past it. At a start the data type becomes errorCode and the first-record trackers go
     * back to -1. A type 0 or 1 record inside a packet that began with another type is logged as
     * type 2, and the data type then picks the reader.
     */
    @Override
    protected boolean OnDecode() {
        int bits = GetTotalBits();
        int nBits = GetNowBits();

        // Bits true means this record continues a packet already under way.
        boolean Bits = false;
        boolean OnDecode = false;
        // With a total of zero or less the totals are not compared; only the move past the last
        // start position counts.
        if (bits <= 0) {
            if (lastNowBits < nBits)
                Bits = true;
            else {
                errorCode = 11;
                bidAskFlagCount = bits;
                lastNowBits = nBits;
                Bits = false;
            }
        } else {
            if (bidAskFlagCount == bits) {
                if (lastNowBits < nBits)
                    Bits = true;
                else {
                    errorCode = 11;
                    bidAskFlagCount = bits;
                    lastNowBits = nBits;
                    Bits = false;
                }
            } else {
                errorCode = 11;
                bidAskFlagCount = bits;
                lastNowBits = nBits;
                Bits = false;
            }
        }
        // Read before the branch below so errorCode can take it when a packet starts; in that case
        // it replaces the 11 set above.
        long DataType = GetValue(4);  //資料型態
        if (Bits == false) {
            errorCode = DataType;
            firstMessageType = -1;
            errorDetail = -1;
        } else {
            // Log type 2 is not fatal; the record is still decoded.
            if (DataType == 0 || DataType == 1) {
                if (!(errorCode == 0 || errorCode == 1)) {
                    logStructAndCheck((short) 2, (int) errorCode, (int) errorDetail, 0, 0, 0);
                }
            }
        }

        switch ((int) DataType) {
            case 0:
                OnDecode = dispatchRecord();
                break;
            case 1:
                OnDecode = readNameRecords();
                break;
            case 5:
                OnDecode = readPacketBody();
                break;
            case 6:
                OnDecode = decodeMessage();
                break;
            case 7:
                // Data types 7, 8 and 10 mark the summary for flushing before reading, so the flag
                // stays set even when the read fails.
                hasHistory = true;
                OnDecode = readPacketBody2();
                break;
            case 8:
                hasHistory = true;
                OnDecode = readStockUpdates();
                break;
            case 9:
                OnDecode = readPacket();
                break;
            case 10:
                hasHistory = true;
                OnDecode = readFlaggedPacket();
                break;
            default:
                break;
        }

        // Readers already write 9002 records on many failures; this adds one whenever the packet
        // began with type 0 or 1, which also covers unknown data types.
        if (OnDecode == false) {
            if (errorCode == 0 || errorCode == 1) {
                TRS_WRITE_SKYDEC_DATA_ERROR tempDataError = new TRS_WRITE_SKYDEC_DATA_ERROR();
                tempDataError.NameError = true;
                WriteData(9002, 0, tempDataError);
            }
        }

        return OnDecode;
    }

    /**
     * Runs its flush only after packets that carried data types 7, 8 or 10. Each message entry
     * with an internal ID goes out as an 11002 record with its merged kind, through one reused
     * record, and the whole summary is then cleared so the next packet starts empty. hasHistory is
     * reset even when nothing was flushed.
     */
    @Override
    protected void OnDecodeEnd() {
        if (hasHistory) {
            TRS_WRITE_SKYDEC_STOCK_MESSAGE tempMessage = new TRS_WRITE_SKYDEC_STOCK_MESSAGE();
            for (int i = 0; i < 128; i++) {
                if (messages[i].InternalID != 0) {
                    tempMessage.InternalID = messages[i].InternalID;
                    tempMessage.MessageType = messages[i].MessageType;

                    WriteData(11002, 0, tempMessage);
                }
            }

            // flushPending adds one 11002 record with internal ID 0 and a fixed type value after
            // the per-item ones; it is set whenever an item time was decoded.
            if (flushPending) {
                tempMessage.InternalID = 0;
                tempMessage.MessageType = 268435456;
                WriteData(11002, 0, tempMessage);
                flushPending = false;
            }

            // 清除
            for (int i = 0; i < messages.length; i++) {
                messages[i].clear();
            }

        }
        hasHistory = false;
    }

    /**
     * 解壓縮後解碼
     */
    private void inflateAndDecode() {
        // Inflates the gathered block into decodeBuffer and decodes it record by record through a
        // decoder over the inflated bytes. Inflate writes at most decodeBuffer.length bytes, the
        // expected size plus one. A DataFormatException or an empty result drops the block, after
        // a 9002 record when the packet began with type 0 or 1.
        long len;
        Inflater inflater = new Inflater();
        inflater.setInput(TwnRTFutureStockEncDecClient.compressedData, 0, (int) TwnRTFutureStockEncDecClient.compressedLength);
        // 解壓縮
        try {
            len = inflater.inflate(TwnRTFutureStockEncDecClient.decodeBuffer);
        } catch (DataFormatException e) {
            e.printStackTrace();
            len = 0;
            if (errorCode == 0 || errorCode == 1) {
                TRS_WRITE_SKYDEC_DATA_ERROR error = new TRS_WRITE_SKYDEC_DATA_ERROR();
                error.NameError = true;
                WriteData(9002, 0L, error);
            }
        }
        inflater.end();
        // With nothing inflated the block state is dropped, so the next fragment must start with a
        // new header.
        if (len == 0) {
            TwnRTFutureStockEncDecClient.blockOpen = false;
            TwnRTFutureStockEncDecClient.bytesFilled = 0;
            return;
        }
        // blockActive must be set before DecodeData so the bit-count overrides report positions
        // inside the inflated data rather than in the outer packet.
        TwnRTFutureStockEncDecClient.blockActive = true;
        decodedLength = len;
        packetDecoder = new DecodePacketValue((int) len,TwnRTFutureStockEncDecClient.decodeBuffer);
        // 拿解壓縮後的資料
        int nPos = packetDecoder.GetAbsBitPos();
        boolean onDecode = false;
        try {
            // 解碼
            while (nPos + 8 <= len * 8) {
                onDecode = DecodeData(packetDecoder);
                int nPos2 = packetDecoder.GetAbsBitPos();
                if (nPos >= nPos2)
                    break;
                nPos = packetDecoder.GetAbsBitPos();
                if (!onDecode)  // 解壓解到沒資料，代表壓縮的資料已經解完
                    break;
            }
        } finally {
            packetDecoder = null;
            TwnRTFutureStockEncDecClient.blockActive = false;
            TwnRTFutureStockEncDecClient.blockOpen = false;
            TwnRTFutureStockEncDecClient.bytesFilled = 0;
        }
    }

    /**
     * Same inflate and decode loop as inflateAndDecode, with one addition: DecodeEnd is called
     * after the last record, inside the try, so it runs only when decoding ends without an
     * exception.
     */
    private void inflateDecodeEnd() {
        long len;
        Inflater inflater = new Inflater();
        inflater.setInput(TwnRTFutureStockEncDecClient.compressedData, 0, (int) TwnRTFutureStockEncDecClient.compressedLength);
        // 解壓縮
        try {
            len = inflater.inflate(TwnRTFutureStockEncDecClient.decodeBuffer);
        } catch (DataFormatException e) {
            e.printStackTrace();
            len = 0;
            if (errorCode == 0 || errorCode == 1) {
                TRS_WRITE_SKYDEC_DATA_ERROR error = new TRS_WRITE_SKYDEC_DATA_ERROR();
                error.NameError = true;
                WriteData(9002, 0L, error);
            }
        }
        inflater.end();
        if (len == 0) {
            TwnRTFutureStockEncDecClient.blockOpen = false;
            TwnRTFutureStockEncDecClient.bytesFilled = 0;
            return;
        }
        TwnRTFutureStockEncDecClient.blockActive = true;
        decodedLength = len;
        packetDecoder = new DecodePacketValue((int) len,TwnRTFutureStockEncDecClient.decodeBuffer);
        // 拿解壓縮後的資料
        int nPos = packetDecoder.GetAbsBitPos();
        boolean onDecode = false;
        try {
            // 解碼
            while (nPos + 8 <= len * 8) {
                onDecode = DecodeData(packetDecoder);
                int nPos2 = packetDecoder.GetAbsBitPos();
                if (nPos >= nPos2)
                    break;
                nPos = packetDecoder.GetAbsBitPos();
                if (!onDecode)  // 解壓解到沒資料，代表壓縮的資料已經解完
                    break;
            }
            DecodeEnd();
        } finally {
            packetDecoder = null;
            TwnRTFutureStockEncDecClient.blockActive = false;
            TwnRTFutureStockEncDecClient.blockOpen = false;
            TwnRTFutureStockEncDecClient.bytesFilled = 0;
        }
    }

    /**
     * 無須解壓直接解碼
     */
    private void decodeStoredBuffer() {
        // Decodes a block that arrived uncompressed: readSecondaryBlock has already placed
        // lastRecordCount bytes in decodeBuffer, so the loop runs over them directly, then calls
        // DecodeEnd and drops the block state.
        long len = lastRecordCount;
        TwnRTFutureStockEncDecClient.blockActive = true;
        decodedLength = len;
        packetDecoder = new DecodePacketValue((int) len,TwnRTFutureStockEncDecClient.decodeBuffer);
        int nPos = packetDecoder.GetAbsBitPos();
        boolean onDecode = true;
        while (nPos + 8 <= len * 8) {
            onDecode = DecodeData(packetDecoder);
            int nPos2 = packetDecoder.GetAbsBitPos();
            if (nPos >= nPos2)
                break;
            nPos = packetDecoder.GetAbsBitPos();

            if (!onDecode)
                break;
        }
        DecodeEnd();
        packetDecoder = null;
        TwnRTFutureStockEncDecClient.blockActive = false;
        TwnRTFutureStockEncDecClient.blockOpen = false;
        TwnRTFutureStockEncDecClient.bytesFilled = 0;
    }

	private static long futureMarketId;
	
	// Decodes records one after another while each is followed by a set continuation bit
	private boolean dispatchRecord()
	{
		// Types 0 to 11 each have a reader; any other type fails at once. A failed reader ends the
		// chain, with a 9002 record when the packet began with type 0 or 1, and its false result
		// goes back to OnDecode.
		boolean result = false;
		long dataRemaining = 0L;
		do
		{
			messageType = GetValue(4);
			// Only the first sub-type of the packet is kept for the fatal log text.
			if (firstMessageType == -1)
                firstMessageType = messageType;
            switch((int)messageType)
            {
            case 0:
            	result = readMarket();
            	break;
            case 1:
            	result = readDateTime();
            	break;
            case 2:
            	result = readWorkTime();
            	break;
            case 3:
            	result = readCategory();
            	break;
            case 4:
            	result = readContractName();
            	break;
            case 5:
            	result = readStep();
            	break;
            case 6:
            	result = readStatus();
            	break;
            case 7:
            	result = readMarketName();
            	break;
            case 8:
            	result = readVirtualMap();
            	break;
            case 9:
            	result = readTopBottomRate();
            	break;
            case 10:
            	result = readMainContract();
            	break;
            case 11:
            	result = readVixTime();
            	break;
            default:
            	result = false;
            	break;
            }
            if(result)
            {
            	dataRemaining = GetValue(1);
            } else {
            	if((errorCode == 0L) || (errorCode == 1L))
                {
            		TRS_WRITE_SKYDEC_DATA_ERROR error = new TRS_WRITE_SKYDEC_DATA_ERROR();
            		error.NameError = true;
            		WriteData(9002, 0L, error);
                }
                break;
            }
		}while(dataRemaining == 1L);
		return result;
	}
	
	/**
	 * Market record: a 30-bit static code and a 3-bit flag field in which 4 asks to delete all
	 * stocks and 1 says a total stock count follows; flag 2 is read but not tested. Writes 1001.
	 */
	private boolean readMarket()
	{
		marketData.StaticCode = (int)GetValue(30);
		long temp = GetValue(3);
		if((temp & 4)!= 0L)
            marketData.DeleteAllStock = true;
        else{
        	marketData.DeleteAllStock = false;
        }
        if(marketData.DeleteAllStock)
        	logStructAndCheck((short)1, (int)errorCode, (int)errorDetail, (int)lastStaticKey, 0, 0);
        	// Only the log call above is under the DeleteAllStock test; this reset of
        	// lastStaticKey and the reads below run for every market record.
        	if(lastStaticKey != -1L)
        		lastStaticKey = -1L;
        	if((temp & 1)!= 0L)
        	{
        		long tempStockCount = GetValue(2);
        		long totalStockCount = 0L;
        		// The two bits select the width of the total stock count
        		switch((int)tempStockCount)
        		{
        		// Width code 2 reads 15 bits, so counts up to 32767; code 3 reads 16 bits, up to
        		// 65535.
        		case 0:
        			totalStockCount = GetValue(13);
        			break;
        		case 1:
        			totalStockCount = GetValue(14);
        			break;
        		case 2:
        			totalStockCount = GetValue(15);
        			break;
        		case 3:
        			totalStockCount = GetValue(16);
        			break;
        		}
        		marketData.TotalStockCount = (int)totalStockCount;
        		marketData.UpdateTotalCount = true;
        	} else {
        		marketData.UpdateTotalCount = false;
        	}
        	// The remaining-bit check comes after all reads, so a short packet leaves partial
        	// fields in marketData but writes no record.
        	if(GetRemainBits() < 0)
                return false;
        	WriteData(1001, 0L, marketData);
        	return true;
	}
	
	/**
	 * Two dates with 6-bit years offset from 2010 (2010 to 2073), 4-bit months and 5-bit days,
	 * then a 6-bit static code and a 2-bit status. A year field of 14 gives 2024. Writes 1000.
	 */
	private boolean readDateTime()
	{
		dateTimeData.DateYear = (int)GetValue(6) + 2010;
		dateTimeData.DateMonth =(int)GetValue(4);
		dateTimeData.DateDay = (int)GetValue(5);
        dateTimeData.StaticCodeYear = (int)GetValue(6) + 2010;
        dateTimeData.StaticCodeMonth = (int)GetValue(4);
        dateTimeData.StaticCodeDay = (int)GetValue(5);
        dateTimeData.StaticCode = (int)GetValue(6);
        dateTimeData.Status = (int)GetValue(2);
        if(GetRemainBits() < 0)
            return false;
        WriteData(1000, 0L, dateTimeData);
        return true;
	}
	
	/**
	 * The session count is 2 bits plus one, 1 to 4, and each session is a pair of 11-bit open and
	 * close times stored in slots 1 to 4 in order. Sessions not sent keep the previous record's
	 * times. An 8-bit market mask follows. Writes 1003.
	 */
	private boolean readWorkTime()
	{
		workTimeData.WorkCount = (int)GetValue(2) + 1;
		long openTime = 0L;
		if(workTimeData.WorkCount > 4)
		{
			logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, 0, 0);
            return false;
		}
		int index = 0;
		while(index < workTimeData.WorkCount) 
		{
			openTime = (int)GetValue(11);
			long closeTime = GetValue(11);
			long temp = index;
			switch((int)temp)
			{
			case 0:
				workTimeData.OpenTradeTime1 = (int)openTime;
				workTimeData.CloseTradeTime1 = (int)closeTime;
				break;
			case 1:
				workTimeData.OpenTradeTime2 = (int)openTime;
				workTimeData.CloseTradeTime2 = (int)closeTime;
				break;
			case 2:
				workTimeData.OpenTradeTime3 = (int)openTime;
				workTimeData.CloseTradeTime3 = (int)closeTime;
				break;
			case 3:
				workTimeData.OpenTradeTime4 = (int)openTime;
				workTimeData.CloseTradeTime4 = (int)closeTime;
				break;
			}
			index++;
		}
		workTimeData.MarketMask = (int)GetValue(8);
		if(GetRemainBits() < 0)
			return false;
		WriteData(1003, 0L, this.workTimeData);
		return true;
	}
	
	/**
	 * Batch of categories for one 3-bit market: a 10-bit starting ID and a 10-bit count minus one,
	 * so 1 to 1024 entries. Each entry adds a single bit to the running ID, so IDs rise by 0 or 1:
	 * start 100 with bits 1, 1, 0 gives 101, 102, 102. Each entry is written as its own 1004
	 * record.
	 */
	private boolean readCategory()
	{
		category.MarketID = (int)GetValue(3);
        long category_id = GetValue(10);
        long temp = GetValue(10);
        for(long index = 0; index < (temp + 1L);index++)
        {
        	category_id += GetValue(1);
        	category.CategoryID = (int)category_id;
        	category.Attrib = (int)GetValue(2);
        	category.MainCategoryID = (int)GetValue(6);
        	if(GetValue(1) == 1L)
        		category.PMFlag = true;
        		else
        			category.PMFlag = false;
        	// Names have 4 bits plus one, 1 to 16 characters, each built from two 8-bit reads with
        	// the high byte first, so bytes 1 and 2 give char 258. The name is cleared first so a
        	// shorter name leaves no tail of the previous one.
        	long nameLength = GetValue(4) + 1L;
        	if((nameLength > 16L) || (nameLength < 0L))
            {
            	logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, 0, 0);
                return false;
            }
        	Arrays.fill(category.CategoryName, '\0');
        	for(long index2 = 0; index2 < nameLength ; index2++)
        	{
        		long nameChar = GetValue(8) * 256 + GetValue(8);
        		category.CategoryName[(int)index2] = (char)nameChar;
        	}
        	if(GetRemainBits() < 0)
                return false;
        	WriteData(1004, 0L, this.category);
        }
        return true;
	}
	
	/**
	 * Batch of contracts: a 10-bit start index and a 10-bit count minus one, each index rising by
	 * one bit as in readCategory. Each contract carries a coded short ID, attributes, service and
	 * stock IDs, up to 31 market and category pairs, a name of 16-bit characters, optional trading
	 * sessions and an optional PM group, and is written as a 1005 record.
	 */
	private boolean readContractName()
	{
		// Reset once before the batch; within it, ContractGroup is rewritten only by contracts
		// that send trading sessions.
		contractName.ContractGroup = 0;
        contractName.ExternalID = 0;
        contractName.TradeTimeFlag = false;
        long stockId = GetValue(10);
        long stocket_count = GetValue(10);
        for(int i = 0; i < (stocket_count + 1L);i++)
        {
        	stockId += GetValue(1);
        	contractName.ContractIndex = (int)stockId;
        	// The short ID has 0 to 7 characters of 6 bits each, and a terminator is stored right
        	// after the last one, which needs ContractID to hold at least 8 chars.
        	long nameSize = GetValue(3);
        	if((nameSize > 7L) || (nameSize < 0L))
            {
                logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, 0, 0);
                return false;
            }
        	// Codes 0-25 stand for 'A'-'Z', higher codes for the digits '0'-'9'
        	for(int j = 0; j < nameSize; j++)
        	{
        		// Code 2 gives 'C' and code 30 gives '4'.
        		long value = GetValue(6);
        		if(value < 26L)
                    contractName.ContractID[j] = (char)(65L + value);
                else
                    contractName.ContractID[j] = (char)(48L + value - 26L);
        	}
        	contractName.ContractID[(int)nameSize] = '\0';
        	contractName.Attrib =(int)GetValue(2);
        	contractName.ServiceID = (int)GetValue(6);
        	contractName.StockID = (int)GetValue(15);
        	// The 5-bit count allows up to 31 pairs, within the 32 the loop accepts.
        	long contractCount = GetValue(5);
        	contractName.ContractCount = (int)contractCount;
        	for(int j = 0; ((j < contractCount) && (j < 32));j++)
        	{
        		contractName.stockContract[j].MarketID = (int)GetValue(3);
        		contractName.stockContract[j].CategoryID = (int)GetValue(8);
        	}
        	// Contract names are 3 bits plus two, 2 to 9 characters, each from two bytes with the
        	// high byte first.
        	long nameLength = GetValue(3) + 2;
        	if((nameLength > 9) || (nameLength < 0))
            {
                logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, 0, 0);
                return false;
            }
        	Arrays.fill(contractName.ContractName, '\0');
        	for(int j = 0; j < nameLength; j++)
        	{
        		nameSize = GetValue(8) * 256 + GetValue(8);
        		contractName.ContractName[j] = (char)nameSize;
        	}
        	// A set bit brings a 4-bit group and 1 to 4 sessions of 11-bit open and close times;
        	// otherwise every session time is zeroed so no earlier contract's sessions carry into
        	// this record.
        	if(GetValue(1) == 1L)
        	{
        		contractName.TradeTimeFlag = true;
                contractName.ContractGroup = (short)GetValue(4);
                nameSize = GetValue(2) + 1;
                contractName.WorkCount = (int)nameSize;
                for(int j = 0; j < nameSize;j++)
                {
                	long openTime = (int)GetValue(11);
                	long closeTime = GetValue(11);
                	switch(j)
                	{
                	case 0:
                		contractName.OpenTradeTime1= (int)openTime;
                        contractName.CloseTradeTime1 = (int)closeTime;
                        break;
                    case 1:
                    	contractName.OpenTradeTime2= (int)openTime;
                        contractName.CloseTradeTime2 = (int)closeTime;
                        break;
                    case 2:
                    	contractName.OpenTradeTime3= (int)openTime;
                        contractName.CloseTradeTime3 = (int)closeTime;
                        break;
                    case 3:
                    	contractName.OpenTradeTime4= (int)openTime;
                        contractName.CloseTradeTime4 = (int)closeTime;
                        break;
                	}
                }
        	} else {
        		contractName.TradeTimeFlag = false;
        		contractName.WorkCount = 0;
                contractName.OpenTradeTime1 = 0;
                contractName.CloseTradeTime1 = 0;
                contractName.OpenTradeTime2 = 0;
                contractName.CloseTradeTime2 = 0;
                contractName.OpenTradeTime3 = 0;
                contractName.CloseTradeTime3 = 0;
                contractName.OpenTradeTime4 = 0;
                contractName.CloseTradeTime4 = 0;
        	}
        	// The PM part is optional too: a 4-bit group, then an optional pair of 11-bit times;
        	// absent parts are zeroed.
        	if(GetValue(1) == 1L)
        	{
        		contractName.PMFlag = true;
        		long groupPM = GetValue(4);
        		contractName.ContractGroupPM = (int)groupPM;
        		if(GetValue(1)==1L)
        		{
        			contractName.TradeTimePMFlag = true;
        			long timePM = GetValue(11);
        			contractName.OpenTradeTimePM = (int)timePM;
        			timePM = GetValue(11);
        			contractName.CloseTradeTimePM = (int)timePM;
        		} else {
        			contractName.TradeTimePMFlag = false;
                    contractName.OpenTradeTimePM = 0;
                    contractName.CloseTradeTimePM = 0;
        		}
        	} else {
	            contractName.PMFlag = false;
	            contractName.TradeTimePMFlag = false;
	            contractName.ContractGroupPM = 0;
	            contractName.OpenTradeTimePM = 0;
	            contractName.CloseTradeTimePM = 0;
        	}
        	if(GetRemainBits() < 0)
                return false;
        	WriteData(1005, 0L, contractName);
        }
        return true;
	}
	
	/**
	 * Step tables for one date: a 5-bit base and a 5-bit count minus one. Each table's ID is one
	 * more than the previous, so base 3 with count field 1 gives tables 4 and 5. A table holds 1
	 * to 16 price ranges, each three pairs of a signed 4-bit leap and a 10-bit value, and is
	 * written as a 1006 record.
	 */
	private boolean readStep()
	{
		stepData.StepYear = (int)GetValue(6) + 2010;
		stepData.StepMonth = (int)GetValue(4);
		stepData.StepDay = (int)GetValue(5);
		long temp = GetValue(5);
		long stepCount = GetValue(5) + 1L;
		long index = 0L;
		while(index < stepCount)
		{
			temp = temp + 1;
			stepData.StepID = (int)temp;
			long rangeCount = (int)GetValue(4) + 1;
			stepData.PriceRangeCount = (int)rangeCount;
			if((rangeCount > 16) || (rangeCount < 0))
            {
                logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, 0, 0);
                return false;
            }
			// Ranges beyond the count sent keep the previous table's values; PriceRangeCount holds
			// how many are current.
			for(int i = 0; i < rangeCount; i++)
			{
				stepData.PriceRange[i].StepLeap = (int)GetValue(4, true);
				stepData.PriceRange[i].Step = (int)GetValue(10);
				stepData.PriceRange[i].StartPriceLeap = (int)GetValue(4, true);
                stepData.PriceRange[i].StartPrice = (int)GetValue(10);
                stepData.PriceRange[i].EndPriceLeap = (int)GetValue(4, true);
                stepData.PriceRange[i].EndPrice = (int)GetValue(10);
			}
			if(GetRemainBits() < 0)
                return false;
			WriteData(1006, 0L, stepData);
			index++;
		}
		return true;
	}
	
	/**
	 * Group status for a date: a 4-bit group, the date with year offset 2010 and a 2-bit status.
	 * Writes 1007.
	 */
	private boolean readStatus()
	{
		statusData.Group = (int)GetValue(4);
        statusData.DateYear = (int)GetValue(6) + 2010;
        statusData.DateMonth = (int)GetValue(4);
        statusData.DateDay = (int)GetValue(5);
        statusData.Status = (int)GetValue(2);
        if(GetRemainBits() < 0)
            return false;
        WriteData(1007, 0L, statusData);
        return true;
	}
	
	/**
	 * Market names: a 2-bit start ID and a 2-bit count minus one, so 1 to 4 markets, each ID
	 * rising by one bit. Names have 1 to 4 characters of two bytes each. Writes 1002 per market.
	 */
	private boolean readMarketName()
	{
		long market_id = GetValue(2);
		long market_count = GetValue(2);
		for(long index = 0; index < (market_count + 1L); index++)
		{
			market_id += GetValue(1);
			marketNameData.MarketID = (int)market_id;
			long nameLength = GetValue(2) + 1;
			if((nameLength > 4) || (nameLength < 0))
            {
                logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, 0, 0);
                return false;
            }
			Arrays.fill(marketNameData.MarketName, '\0');
			for(long i = 0; i < nameLength; i++)
			{
				long temp = 256 * GetValue(8) + GetValue(8);
				marketNameData.MarketName[(int)i] = (char)temp;
			}
			if(GetRemainBits() < 0)
                return false;
			WriteData(1002, 0L, marketNameData);
		}
		return true;
	}
	
	/**
	 * A 10-bit count of real-to-virtual sequence pairs of 15 bits each; a count of 0 writes
	 * nothing and succeeds. Writes 1008 per pair.
	 */
	private boolean readVirtualMap()
	{
		long temp = GetValue(10);
		for(long index = 0; index < temp; index++)
		{
			long seq = GetValue(15);
			virtualMap.RealSeq = (int)seq;
			seq = GetValue(15);
			virtualMap.VirtualSeq = (int)seq;
			if (GetRemainBits() < 0)
				return false;
			WriteData(1008, 0L, virtualMap);
		}
		return true;
	}
	
	/**
	 * The first bit says whether a separate bottom rate follows the 7-bit top rate; without it the
	 * bottom rate equals the top. Writes 1009.
	 */
	private boolean readTopBottomRate()
	{
		long hasBottomRate = GetValue(1);
		long temp = GetValue(7);
		topBottomRate.TopRate = (int)temp;
		if(hasBottomRate == 1L)
		{
			temp = GetValue(7);
			topBottomRate.BottomRate = (int)temp;
		} else
			topBottomRate.BottomRate = topBottomRate.TopRate;
		if(GetRemainBits() < 0)
            return false;
		WriteData(1009, 0L, topBottomRate);
		return true;
	}
	
	/**
	 * Up to 63 main contracts, each a 6-bit ID and a name of 2 to 17 characters (4 bits plus two).
	 * A count of 0 writes nothing. Writes 1010 per contract.
	 */
	private boolean readMainContract()
	{
		long temp = GetValue(6);
		for(long index = 0; index < temp;index++)
		{
			long mainContractId = GetValue(6);
			mainContractCategory.MainContractID = (int)mainContractId;
			long nameLength = GetValue(4)+2L;
			if((nameLength > 17L) || (nameLength < 0L))
            {
                logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, 0, 0);
                return false;
            }
			Arrays.fill(mainContractCategory.MainName, '\0');
			for(int i = 0; i < nameLength; i++)
			{
				long nameChar = GetValue(8)*256+GetValue(8);
				mainContractCategory.MainName[i] = (char)nameChar;
			}
			if(GetRemainBits() < 0)
                return false;
			WriteData(1010, 0L, mainContractCategory);
		}
		return true;
	}
	
	/**
	 * Start and end times of 11 bits each for vixTimeData. Writes 1011.
	 */
	private boolean readVixTime()
	{
		long temp = GetValue(11);
		vixTimeData.StartTime = (int)temp;
		temp = GetValue(11);
		vixTimeData.EndTime = (int)temp;
		if(GetRemainBits()<0)
			return false;
		WriteData(1011, 0, vixTimeData);
		return true;
	}
	
	/**
	 * Only sub-type 1 is known. Its 2-bit flags say which parts follow: 2 brings a 15-bit starting
	 * internal ID and name-change lists; 1 brings 1 to 4 markets, a 15-bit starting internal ID
	 * and, per market, a 2-bit ID and its future lists. Both may appear, name changes first.
	 */
	private boolean readNameRecords()
	{
		boolean result = true;
		long temp2 = 0L;
		messageType = GetValue(4);
		if(firstMessageType == -1L)
			firstMessageType = messageType;
		switch((int)messageType)
		{
		case 1:
			temp2 = GetValue(2);
			if((temp2 & 2L) != 0L)
			{
				internalId = GetValue(15);
				result = readNameChange();
			}
			if((temp2 & 1L) != 0L)
			{
				temp2 = GetValue(2) + 1L;
				// The future part restarts internalId from its own 15-bit value rather than
				// continuing from the name-change IDs.
				internalId = GetValue(15);
				long index = 0L;
				while(index < temp2)
				{
					futureMarketId = GetValue(2);
                    result = readNameFuture();
                    index++;
				}
			}
			break;
		default:
			result = false;
			break;
		}
		if(!result)
        {
            if(errorCode == 0L || errorCode == 1L) {
                TRS_WRITE_SKYDEC_DATA_ERROR error = new TRS_WRITE_SKYDEC_DATA_ERROR();
                error.NameError = true;
                this.WriteData(9002, 0L, error);
            }
        }        
		return result;
	}
	
	/**
	 * Lists of 1 to 512 IDs (9 bits plus one), repeated while a trailing bit is 1. IDs continue
	 * from internalId as the caller left it, so an offset on the first entry is relative to the
	 * 15-bit starting ID. Each ID is written as a 2001 record with Status 0.
	 */
	private boolean readNameChange()
	{
		long nameStockCount;
        do
        {
        	nameStockCount = GetValue(9) + 1L;
        	nameChangeData.Status = 0;
        	for(int index = 0; index < nameStockCount; index++)
        	{
        		// A set bit carries a full internal ID, otherwise an offset from the previous one
        		if(GetValue(1) == 1L)
        			internalId = GetValue(15);
        		else
        			internalId = internalId + GetValue(9);
        		// From 500 an offset entry of 3 gives 503, and a full entry of 900 moves the base
        		// to 900 for the next offset.
        		nameChangeData.InternalID = (int)internalId;
        		if(GetRemainBits() < 0)
                    return false;
        		WriteData(2001, 0L, nameChangeData);
        	}
        } while(GetValue(1) == 1L);
        return true;
	}
	
	/**
	 * Future lists for the market in futureMarketId, repeated while a trailing bit is 1. Each list
	 * has a 5-bit step ID, a 10-bit base contract index and 1 to 512 contracts; each contract has
	 * its index, a 10-bit category and 1 to 8 futures with internal ID, extra ID, year and month
	 * codes and optional spread fields. Each future is written as a 2000 record with Attrib 7.
	 */
	private boolean readNameFuture()
	{
		long temp;
        long contractIndex;
		do
		{
			nameFutureData.MarketID = (int)futureMarketId;
			nameFutureData.Attrib = 7;
			temp = GetValue(5);
			nameFutureData.StepID = (int)temp;
			contractIndex = GetValue(10);
			temp = GetValue(9) + 1;
			for(long index = 0; index < temp; index++)
			{
				// A set bit gives a full 10-bit contract index, otherwise 3 bits are added to the
				// previous one, so the base read above matters only for an offset on the first
				// contract.
				if(GetValue(1) == 1L)
					contractIndex = GetValue(10);
				else
					contractIndex = contractIndex + GetValue(3);
				nameFutureData.ContractIndex = (int)contractIndex;
				long categoryId = GetValue(10);
				nameFutureData.CategoryID = (int)categoryId;
				long futureCount = GetValue(3) + 1L;
				for(long index2 = 0; index2 < futureCount; index2++)
				{
					// Here the flag works the other way round from readNameChange: a set bit adds
					// a 3-bit offset to internalId and a clear bit reads a full 15-bit ID. From
					// 2000, offset 2 gives 2002.
					if(GetValue(1) == 1L)
	                    internalId = internalId + GetValue(3);
	                else
	                    internalId = GetValue(15);
					nameFutureData.InternalID = (int)internalId;
					long value = GetValue(4);
					nameFutureData.ExtID = (int)value;
					value = GetValue(4);
					nameFutureData.FutureYear = (int)value;
					value = GetValue(4);
					nameFutureData.FutureMonth = (int)value;
					if(GetValue(1) == 1L)
					{
						nameFutureData.FutureSpread = true;
						value = GetValue(4);
						nameFutureData.SpreadExtID = (int)value;
						value = GetValue(4);
						nameFutureData.FarExpdateYear = (int)value;
						value = GetValue(4);
						nameFutureData.FarExpdateMonth = (int)value;
					} else {
						nameFutureData.FutureSpread = false;
                        nameFutureData.SpreadExtID = 0;
                        nameFutureData.FarExpdateYear = 0;
                        nameFutureData.FarExpdateMonth = 0;
					}
					if(GetRemainBits() < 0)
                        return false;
					WriteData(2000, 0L, nameFutureData);
				}
			}
		} while(GetValue(1) == 1L);
		return true;
	}

    /**
     * Log types: 3 is fatal in logStructAndCheck, which throws, while 4 is only recorded.
     */
    private static final short MESSAGE_OUT_OF_RANGE = 0x0003;
    private static final short REQUEST_ID_OUT_OF_RANGE = 0x0004;

    /**
     * Equal to Integer.MIN_VALUE; stored wherever a price is not sent.
     */
    private static final int PRICE_OHLC_DEFAULT = 0x80000000;
    /**
     * Message kind merged into messages for ref-price records, the same value decodePrice and
     * decodeTopBottom use.
     */
    private static final int MESSAGE_BID_ASK_PRICE = 0x0001;

    /**
     * ReqFlag bit that makes readQuotationItems read the futures part after the bid/ask part.
     */
    private static final long BIT_FUTURE_DATA = 0x0008;

    /**
     * Quotation reply for one reply slot: an 8-bit slot number, then, if the next bit is set, a
     * chain of typed item groups decoded by readQuotationItems while each is followed by a 1 bit.
     * The slot must be below 32 and decoding must not be closed, and a slot other than
     * currentReplyId or lastTopBottomTime must already be registered. Afterwards a held-back
     * quotation request is released once its slot is free.
     */
    private boolean readPacketBody2() {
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

        // With lastTopBottomTime 0, an unregistered slot other than the current reply is logged as
        // type 4 and refused. With it set, such a slot is refused without a log, and a slot equal
        // to it clears it.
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

        // syncQuotationSlots runs before stockIndex changes because it compares the old stockIndex
        // with the new slot and frees the slots in between.
        syncQuotationSlots(requestIndex);
        stockIndex = requestIndex;

        // Only the first accepted slot of the packet is kept, since errorDetail is -1 only after a
        // packet start.
        if (errorDetail == -1) errorDetail = requestIndex;

        if (stockIdData[(int) stockIndex].RequestID == 0 || stockIdData[(int) stockIndex].Count == 0) {
            logStructAndCheck(REQUEST_ID_OUT_OF_RANGE, (int) errorCode, (int) errorDetail, 0, 0, 0);
            return false;
        }

        boolean success = true;
        if (GetValue(1) == 0x1) {
            do {
                long type = GetValue(4);
                // Item types 6, 8 and above 9 are refused, with a 9002 record when the packet
                // began with type 0 or 1; accepted types are 0 to 5, 7 and 9.
                if (type > 9 || type == 6 || type == 8) {
                    if (errorCode == 0 || errorCode == 1) {
                        TRS_WRITE_SKYDEC_DATA_ERROR errorData = new TRS_WRITE_SKYDEC_DATA_ERROR();
                        errorData.NameError = true;
                        WriteData(9002, 0, errorData);
                    }
                    return false;
                }
                messageType = type;

                if (firstMessageType == -1) {
                    firstMessageType = messageType;
                }

                success = readQuotationItems();
            } while (success && GetValue(1) == 0x1);
        }

        // Once syncQuotationSlots has freed the slot after currentReplyId, pendingActive is
        // cleared and 11001 is written with null data, once per held-back request.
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
     * When decoding moves from the slot in stockIndex to a different one, entries holding the same
     * internal and relative IDs in both slots take the old slot's TimeID, so time offsets continue
     * across replies. Then the slots from the old one up to, but not including, the new one are
     * cleared, wrapping past 31 to 1. The parameter shadows the static field, so this.stockIndex
     * is the slot being left.
     */
    private void syncQuotationSlots(long stockIndex) {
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

            // Going from 3 to 5 clears slots 3 and 4; going from 30 to 2 clears 30, 31 and 1,
            // skipping slot 0. Clearing frees them for encodeQuotation's next-slot test.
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

    /**
     * Reads one group of items for messageType. Type 9 gives one 8-bit relative ID followed by
     * that many top-of-book records for it. Other types give, per item, a relative ID, an optional
     * ref price, a record count with an 11-bit time (and second) when nonzero, price, volume,
     * bid/ask and, when ReqFlag has bit 8, futures data. Any failing helper ends the group with
     * false.
     */
    private boolean readQuotationItems() {
        long isRef = 0;
        boolean success = true;
        if (messageType != 9) {
            isRef = GetValue(1);
        }

        // The 8-bit count is one less than the number of items, so 1 to 256.
        long stockTotal = GetValue(8) + 1;

        if (messageType == 9) {
            long slot = GetValue(8);
            // Every type 9 record in the group uses this one relative ID; 128 or more is logged as
            // fatal.
            if (slot >= 128) {
                logStructAndCheck(MESSAGE_OUT_OF_RANGE,(int) errorCode, (int) errorDetail, 0, 0, 0);
                return false;
            }
            currentRelativeId = slot;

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
            currentRelativeId = slot;

            // The slot's TimeID is zeroed first and set again only when the item carries a time,
            // so an item without one leaves 0 as the base for later deal-time offsets.
            stockIdData[(int) stockIndex].StockQuotation[(int) currentRelativeId].TimeID = 0;
            necessaryData.RelativeID = (int) currentRelativeId;
            necessaryData.InternalID = stockIdData[(int) stockIndex].StockQuotation[(int) currentRelativeId].InternalID;
            long reqFlag = stockIdData[(int) stockIndex].StockQuotation[(int) currentRelativeId].ReqFlag;

            // The ref-price presence bit is in the stream only when the group header's ref bit was
            // set.
            if (isRef == 0x1 && GetValue(1) == 0x1) {
                if (!readRefPrice())
                    return false;
            }

            // Record count widths: code 0 reads 9 bits, 1 reads 11, 2 reads 16 and 3 reads 20. A
            // count of 0 means no time, price or volume follows.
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
                // The 11-bit time becomes the slot's TimeID, the base that later deal updates add
                // their offsets to.
                necessaryData.Time = (int)GetValue(11);
                stockIdData[(int) stockIndex].StockQuotation[(int)currentRelativeId].TimeID = necessaryData.Time;

                if (hasSecondField) {
                    necessaryData.Second = (int)GetValue(6);
                    stockIdData[(int) stockIndex].StockQuotation[(int)currentRelativeId].Second = necessaryData.Second;
                }

                if (necessaryData.InternalID != 0 || necessaryData.InternalID <= 32768) {
                    // Any item with a time sets flushPending, so OnDecodeEnd also writes the
                    // closing marker record.
                    flushPending = true;
                    messages[necessaryData.RelativeID].InternalID = necessaryData.InternalID;
                    if (messages[necessaryData.RelativeID].MessageType == 0) {
                        messages[necessaryData.RelativeID].MessageType = 2;
                    } else if (messages[necessaryData.RelativeID].MessageType != -1 && messages[necessaryData.RelativeID].MessageType != 2) {
                        messages[necessaryData.RelativeID].MessageType = -1;
                    }

                    WriteData(4000, 0, necessaryData);
                }
            }

            if (time != 0) {
                // ReqFlag bit 1 selects the full OHLC form; otherwise only a close price is sent.
                if ((reqFlag & 1) != 0) {
                    if(!readPriceOhlc()) {
                        return false;
                    }
                } else {
                    if(!readPriceClose()) {
                        return false;
                    }
                }

                // For item types 0 to 2 the volume part is read with no flags, so only the total
                // volume is present, and the futures test below sees ReqFlag 0 and reads nothing.
                if (messageType == 0 || messageType == 1 || messageType == 2) {
                    reqFlag = 0;
                }

                if(!readVolume(reqFlag)) {
                    return false;
                }
            }

            // Types 0 and 3 carry five levels; the other accepted types, 1, 2, 4, 5 and 7, carry
            // only the best bid and ask.
            if (messageType == 0 || messageType == 3) {
                success = readFiveBidAsk();
            } else {
                success = readTopBidAsk();
            }

            if (!success) {
                return false;
            }

            if ((reqFlag & BIT_FUTURE_DATA) != 0) {
                success = readFuture();
                if (!success) {
                    return false;
                }
            }
        }
        return success;
    }

    /**
     * Reference price and optional limits for the current item. The 2-bit size code picks a signed
     * width of 10, 12, 16 or 32 bits, and later the same code picks 7, 10, 14 or 20 bits for the
     * stop prices. Positive values are sent one higher so 0 can mean no price: 101 gives 100, -5
     * stays -5, 0 gives PRICE_OHLC_DEFAULT. Writes 4001.
     */
    private boolean readRefPrice() {
        refPrice.RelativeID = (int) currentRelativeId;
        refPrice.InternalID = stockIdData[(int) stockIndex].StockQuotation[(int) currentRelativeId].InternalID;

        long price;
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

        if (price > 0)
            refPrice.RefPrice = (int) price - 1;
        else if (price < 0)
            refPrice.RefPrice = (int) price;
        else
            refPrice.RefPrice = PRICE_OHLC_DEFAULT;

        // Limit bit set: a following 0 bit brings explicit up and down stop prices, a 1 bit sets
        // LimitOperation and zeroes both. With the limit bit clear the stop prices keep the
        // previous record's values.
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

        if (GetRemainBits() < 0)
            return false;

        if (refPrice.InternalID != 0 || refPrice.InternalID <= 32768) {
            messages[refPrice.RelativeID].InternalID = refPrice.InternalID;
            if (messages[refPrice.RelativeID].MessageType == 0) {
                messages[refPrice.RelativeID].MessageType = MESSAGE_BID_ASK_PRICE;
            } else if (messages[refPrice.RelativeID].MessageType != -1 && messages[refPrice.RelativeID].MessageType != MESSAGE_BID_ASK_PRICE) {
                messages[refPrice.RelativeID].MessageType = -1;
            }
            WriteData(4001, 0, refPrice);
        }
        return true;
    }

    /**
     * Prices come as a pattern and a rising chain: the lowest price is sent as a signed base, then
     * up to three more prices each equal to the one before plus a difference plus one, so they
     * strictly increase. The 4-bit pattern says how many follow and which are open, high and
     * close. Above 12 only the pattern is consumed and success is returned with no record.
     */
    private boolean readPriceOhlc() {
        priceOhlcData.RelativeID = (int) currentRelativeId;
        priceOhlcData.InternalID = stockIdData[(int) stockIndex].StockQuotation[(int) currentRelativeId].InternalID;
        priceOhlcData.SettlementFlag = false;
        priceOhlcData.InOutTradeFlag = 2;

        long ohlcType = GetValue(4);
        if (ohlcType > 12) {
            return true;
        }
        // In/out flag: codes 0 and 1 are kept, 2 and 3 both become 2; pattern 12 sends none and
        // keeps the default 2.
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
        // Base widths are 6, 10, 16 or 26 signed bits; pattern 12 sends no base.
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
        // Patterns 0-10 send a second price, 0-6 a third and 0-1 a fourth; each difference has its
        // own width code picking 2, 4, 8 or 20 bits. Base 100 with differences 2, 0 and 1 gives
        // 103, 104 and 106.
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

        // Pattern 0 with the chain 100, 103, 104, 106 gives open 103, high 106, low 100, close
        // 104. Patterns 0-1 use four distinct prices, 2-6 three, 7-10 two and 11 one; for patterns
        // 0 to 11 the low is the base.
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

        // Pattern 12 stops here with no record and no remaining-bit check.
        if (ohlcType == 12) {
            return true;
        }

        if (GetRemainBits() < 0) {
            return false;
        }

        // The item's messages entry records kind 2, or -1 if a different kind was recorded for it
        // earlier in the packet.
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

    /**
     * Short form used when ReqFlag bit 1 is clear: a 2-bit in/out flag and one signed close of 6,
     * 10, 16 or 26 bits; open, high and low become PRICE_OHLC_DEFAULT. Unlike the reference price,
     * the close is stored as read. Writes 4002 like the full form.
     */
    private boolean readPriceClose() {
        priceOhlcData.RelativeID = (int) currentRelativeId;
        priceOhlcData.InternalID = stockIdData[(int) stockIndex].StockQuotation[(int) currentRelativeId].InternalID;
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

/**
 * Decodes stock and futures update packets into shared record objects and passes each to
 * WriteData: 4003 volume, 4004 bid/ask, 4005 future, 5000 deal tick, 9002 name error.
 */
    // Volume flags
    private static final int SKYDEC_VOLUME_RECORD_VOLUME = 0x2;
    /**
     * ReqFlag bit that adds the inner/outer volume part, alongside bit 2 for the record volume.
     */
    private static final int SKYDEC_VOLUME_INNER_VOLUME = 0x4;
    private static long previousTime;
    private static long previousCount;

    /**
     * Reads up to three volume parts chosen by flags: an optional record volume (6, 10, 16 or 32
     * bits), an optional inner/outer part made of a difference, a side bit and one side's volume,
     * and the total volume (12, 16, 20 or 32 bits). The side not sent is derived from the total.
     * Writes 4003.
     */
    private boolean readVolume(long flags) {
        long value;
        volumeData.RelativeID = (int) currentRelativeId;
        volumeData.InternalID = stockIdData[(int) stockIndex].StockQuotation[(int) currentRelativeId].InternalID;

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
        // Inner/outer part: outerDelta has widths 6, 10, 16 or 32 and the side value 11, 15, 19 or
        // 32. A set side bit makes the value the outer volume, a clear one the inner volume.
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
            // Without the part both sides are zero, and outerFlag 255 marks it absent so no
            // derivation happens below.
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
            // Total 1000, outer 600 and delta 50 give inner 1000 - (600 + 50) = 350. The derived
            // side overwrites whatever the reused record held for it.
            if (outerFlag != 0L) {
                volumeData.InnerVolume = volumeData.TotalVolume
                        - (volumeData.OuterVolume + (int) outerDelta);
            } else {
                volumeData.OuterVolume = volumeData.TotalVolume
                        - (volumeData.InnerVolume + (int) outerDelta);
            }
        }

        volumeData.TotalPrice = 0L;

        if (GetRemainBits() < 0) return false;

        if (volumeData.InternalID != 0 || volumeData.InternalID <= 32768) {
            int idx = volumeData.RelativeID;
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

    /**
     * Up to five bid levels, then up to five ask levels. Each side has a 3-bit count (above 5 is
     * fatal), the level prices, then one share per level in 6, 10, 16 or 32 bits. Levels not sent
     * stay Integer.MIN_VALUE with zero shares. Writes 4004.
     */
    private boolean readFiveBidAsk() {
        long value;
        long bidCount;
        long askCount;
        bidAskData.RelativeID = (int) currentRelativeId;
        bidAskData.InternalID = stockIdData[(int) stockIndex].StockQuotation[(int) currentRelativeId].InternalID;

        bidAskData.FiveBidAskFlag = true;
        for (int i = 0; i < 5; i++) {
            bidAskData.BidPrice[i] = Integer.MIN_VALUE;
            bidAskData.BidShare[i] = 0;
            bidAskData.AskPrice[i] = Integer.MIN_VALUE;
            bidAskData.AskShare[i] = 0;
        }

        bidCount = GetValue(3);
        if (bidCount > 5) {
            logStructAndCheck((short) 3, (int) errorCode, (int) errorDetail, 0, 0, 0);
            return false;
        }

        // Bid prices: a full entry has a 2-bit width code (2 or 4 bits, or 10 or 24 bits, signed
        // for the first level only), and the first is the absolute best bid. Each later level is
        // the level above minus value plus one. After a full entry, one bit picks 6-bit or 2-bit
        // steps for the next levels; a 6-bit step of 63 ends the run so the next level is a new
        // full entry.
        if (bidCount > 0) {
            value = 0L;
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
                    bidAskData.BidPrice[i] = (int) value;
                } else {
                    // Bid 500 followed by 2-bit steps 0 and 1 gives 499 and 497.
                    bidAskData.BidPrice[i] = bidAskData.BidPrice[i - 1] - (int) (value + 1L);
                }
                ++i;
                if (i < bidCount) {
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

        // Asks mirror the bids but climb: each later level is the one below plus value plus one,
        // so ask 501 with steps 0 and 2 gives 502 and 505.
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

    /**
     * Best bid and ask only. One 2-bit code sets the width of both prices: 2 or 4 unsigned bits,
     * or 10 or 24 signed bits. Positive prices are sent one higher and 0 leaves the level at
     * Integer.MIN_VALUE, so bid 101 and ask 0 give bid 100 and no ask. Shares follow only for
     * message types 2 and 5. Writes 4004.
     */
    private boolean readTopBidAsk() {
        long bid;
        long ask;
        bidAskData.RelativeID = (int) currentRelativeId;
        bidAskData.InternalID = stockIdData[(int) stockIndex].StockQuotation[(int) currentRelativeId].InternalID;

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

        if (bid != 0L) {
            if (bid > 0) --bid;
            bidAskData.BidPrice[0] = (int) bid;
        }
        if (ask != 0L) {
            if (ask > 0) --ask;
            bidAskData.AskPrice[0] = (int) ask;
        }

        // Share widths are 6, 10, 16 or 32 bits, one code for both sides; for other types the
        // shares stay 0.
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
     * Futures part of a quotation item: a single-price bit, the term low (signed 6, 10, 16 or 24
     * bits, sent one higher, 0 meaning none), an unsigned difference to the term high unless the
     * bit is set, open interest in 12, 16, 20 or 24 bits, and a settlement price. Writes 4005.
     */
    private boolean readFuture() {
        long value;
        long flag;
        futureData.RelativeID = (int) currentRelativeId;
        futureData.InternalID = stockIdData[(int) stockIndex].StockQuotation[(int) currentRelativeId].InternalID;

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

        if (value > 0) futureData.TermLow = (int) value - 1;
        else if (value < 0) futureData.TermLow = (int) value;
        else futureData.TermLow = Integer.MIN_VALUE;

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
            // Low 500 with difference 20 gives term high 520; the difference is added to the
            // already adjusted low.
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

        // Settlement code 0 reads a single unsigned bit; codes 1 to 3 read 2, 4 or 20 signed bits.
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

    /**
     * Update packet for the reply slot last chosen by readPacketBody2 or decodeFutureData, since
     * this packet carries no slot number. An 8-bit base relative ID is kept in internalId, then
     * 4-bit commands run through readCommand while each is followed by a 1 bit. Commands 12 and
     * above 14 are refused; an unregistered slot is logged as type 4 and refused.
     */
    private boolean readStockUpdates() {
        if (closed) {
            return false;
        }
        if (stockIdData[(int) stockIndex].RequestID == 0
                || stockIdData[(int) stockIndex].Count == 0) {
            logStructAndCheck((short) 4, (int) errorCode, (int) errorDetail, 0, 0, 0);
            return false;
        }
        // The base must be below 128; entries then add 4-bit steps to it.
        internalId = GetValue(8);
        if (internalId >= 128L) {
            logStructAndCheck((short) 3, (int) errorCode, (int) errorDetail, 0, (int) stockIndex, 0);
            return false;
        }

        while (true) {
            long cmd = GetValue(4);
            if (cmd > 14L || cmd == 12L) {
                if (errorCode == 0 || errorCode == 1) {
                    TRS_WRITE_SKYDEC_DATA_ERROR error = new TRS_WRITE_SKYDEC_DATA_ERROR();
                    error.NameError = true;
                    WriteData(9002, 0L, error);
                }
                return false;
            }
            messageType = cmd;
            if (firstMessageType == -1L) {
                firstMessageType = messageType;
            }
            boolean z = readCommand();
            if (!z) {
                return false;
            }
            if (GetValue(1) != 1L) {
                return z;
            }
        }
    }

    /**
     * Each command code selects the parts that follow: 0 deals only, 1 to 4 bid/ask only, 6 to 9
     * deals then bid/ask, 5 reference prices, 10 stop prices, 11 derived bid/ask and 13 futures
     * updates. Code 14 passes with nothing read.
     */
    private boolean readCommand() {
        long clear;
        if (messageType == 0
                || messageType == 6
                || messageType == 7
                || messageType == 8
                || messageType == 9) {
            // Deal commands first read the group time: a set bit brings an absolute 11-bit time, a
            // clear one a 2-bit offset that readDealTicks adds to the slot's stored time.
            // baseSecond restarts at 0.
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
        if (messageType == 0
                || messageType == 6
                || messageType == 7
                || messageType == 8
                || messageType == 9) {
            if (!readDealTicks()) {
                return false;
            }
            // The absolute-time mark applies only to the first deal group of this command.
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
        // A failed derived bid/ask read stops decoding, as for the other types.
        if (messageType == 11 && !readDerivedBidAsk()) {
            return false;
        }
        if (messageType == 13 && !readFutureUpdate()) {
            return false;
        }
        return true;
    }

    /**
     * Deals come in three nested runs. The outer run moves the relative ID by a 4-bit step per
     * group, the middle run picks a 2-bit price width per batch, and the inner run reads ticks of
     * price, volume and optional second with that width. Each run continues while its trailing bit
     * is 1, and every tick is written as a 5000 record with the group's time.
     */
    private boolean readDealTicks() {
        long q = internalId;
        TRS_WRITE_SKYDEC_STOCK_UPDATE_DEAL_TICK ae = dealTickData;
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
                    // Stored time 540 with offset 2 gives 542, which becomes the slot's new
                    // TimeID; later groups in the same command store 542 unchanged in their own
                    // slots.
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

            do {
                // Price widths are 2, 6, 10 or 22 signed bits, stored as read with no plus-one
                // adjustment.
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

                    // A 3-bit code picks the volume width: 2, 4, 6, 8, 10, 12, 16 or 32 bits.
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

   /**
    * Bid/ask updates for one or more items. Each entry adds a 4-bit step to the relative ID, then
    * a bit that, when 0, brings a 4-bit mask: 1 bid prices, 2 ask prices, 4 bid shares, 8 ask
    * shares. Message types 1, 2, 6 and 7 decode five levels and 3, 4, 8 and 9 one level. Each
    * decoded entry is written as a 5001 record.
    */
   private boolean decodeBidAsk() {
      long relativeId = internalId;
      long lastFlag = 0L;
      int lastIndex = 0;
      long bidValue = 0L;
      long askValue = 0L;

      do {
         this.bidAskUpdate.ReviseFlag = false;
         this.bidAskUpdate.DeleteBAFLag = 0;

         for(int i = 0; i < 5; ++i) {
            this.bidAskUpdate.BidPrice[i] = Integer.MIN_VALUE;
            this.bidAskUpdate.BidShare[i] = 0;
            this.bidAskUpdate.AskPrice[i] = Integer.MIN_VALUE;
            this.bidAskUpdate.AskShare[i] = 0;
            this.bidAskUpdate.DeleteBidFlag[i] = false;
            this.bidAskUpdate.DeleteAskFlag[i] = false;
         }

         // Relative ids are delta-encoded against the previous entry
         long temp = this.GetValue(4);
         relativeId += temp;
         if(relativeId >= 128L) {
            this.logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, (int)stockIndex, 0);
            return false;
         }

         this.bidAskUpdate.RelativeID = (int)relativeId;
         this.bidAskUpdate.InternalID = this.stockIdData[(int)stockIndex].StockQuotation[(int)relativeId].InternalID;
         // When this bit is 1 no mask is read and neither branch below runs, so the entry costs
         // only 5 bits and writes nothing.
         long fiveBidAskFlag = this.GetValue(1);
         if(fiveBidAskFlag == 0L) {
            lastFlag = this.GetValue(4);
         }

         // Five-level bid/ask quotes
         if(fiveBidAskFlag == 0L && (messageType == 1L || messageType == 2L || messageType == 6L || messageType == 7L)) {
            // Both counts are read even when the mask has no bit for that side.
            this.bidAskUpdate.FiveBidAskFlag = true;
            long count = this.GetValue(3);
            if(count > 5L) {
               this.logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, (int)stockIndex, 0);
               return false;
            }

            if(count > 0L) {
               // Bid prices use level indexes: a full entry has a 3-bit level and a width code (2
               // or 4 bits, or 10 or 24 bits, signed for the first decoded price). The first
               // decoded price is absolute and sent one higher; later ones are the last decoded
               // level's price minus value plus one. A full-entry value of 0 deletes that level
               // and all below it and ends the list.
               if((lastFlag & 1L) != 0L) {
                  int decoded = 0;

                  do {
                     int index = (int)this.GetValue(3);
                     if(index >= 5) {
                        this.logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, (int)stockIndex, 0);
                        return false;
                     }

                     long len = this.GetValue(2);
                     switch((int)len) {
                     case 0:
                        temp = this.GetValue(2);
                        break;
                     case 1:
                        temp = this.GetValue(4);
                        break;
                     case 2:
                        temp = decoded == 0?this.GetValue(10, true):this.GetValue(10);
                        break;
                     case 3:
                        temp = decoded == 0?this.GetValue(24, true):this.GetValue(24);
                     }

                     if(temp == 0L) {
                        this.bidAskUpdate.DeleteBAFLag |= 1;

                        for(int i = index; i < 5; ++i) {
                           this.bidAskUpdate.DeleteBidFlag[i] = true;
                        }

                        decoded = (int)count;
                     } else {
                        if(decoded == 0) {
                           if(temp > 0L) {
                              --temp;
                           }

                           this.bidAskUpdate.BidPrice[index] = (int)temp;
                        } else {
                           this.bidAskUpdate.BidPrice[index] = this.bidAskUpdate.BidPrice[lastIndex] - (int)(temp + 1L);
                        }

                        ++decoded;
                        lastIndex = index;
                     }

                     // Short run: the level moves on by 1 or 2 (bit plus one) and a 2-bit step
                     // applies; step 3 ends the run so a full entry follows. Level 0 at 500 with
                     // runs (0,0) and (1,2) gives level 1 at 499 and level 3 at 496, leaving level
                     // 2 at Integer.MIN_VALUE.
                     if(decoded < count) {
                        do {
                           index = (int)(index + this.GetValue(1) + 1L);
                           if(index >= 5) {
                              this.logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, (int)stockIndex, 0);
                              return false;
                           }

                           temp = this.GetValue(2);
                           if(temp != 3L) {
                              this.bidAskUpdate.BidPrice[index] = this.bidAskUpdate.BidPrice[lastIndex] - (int)(temp + 1L);
                              ++decoded;
                              lastIndex = index;
                           }
                        } while(decoded < count && temp != 3L);
                     }
                  } while(decoded < count);
               }

               // Bid shares use the same level indexes with widths 6, 10, 16 or 32; a full-entry
               // share of 0 ends the list, while a 0 inside a short run only ends the run.
               if((lastFlag & 4L) != 0L) {
                  int decoded = 0;

                  do {
                     int index1 = (int)this.GetValue(3);
                     if(index1 >= 5) {
                        this.logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, (int)stockIndex, 0);
                        return false;
                     }

                     long len2 = this.GetValue(2);
                     switch((int)len2) {
                     case 0:
                        temp = this.GetValue(6);
                        break;
                     case 1:
                        temp = this.GetValue(10);
                        break;
                     case 2:
                        temp = this.GetValue(16);
                        break;
                     case 3:
                        temp = this.GetValue(32);
                     }

                     if(temp != 0L) {
                        this.bidAskUpdate.BidShare[index1] = (int)temp;
                        ++decoded;
                     } else {
                        decoded = (int)count;
                     }

                     if(decoded < count) {
                        do {
                           temp = this.GetValue(1);
                           index1 = (int)(index1 + temp + 1L);
                           if(index1 >= 5) {
                              this.logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, (int)stockIndex, 0);
                              return false;
                           }

                           long temp6 = this.GetValue(2);
                           switch((int)temp6) {
                           case 0:
                              temp = this.GetValue(6);
                              break;
                           case 1:
                              temp = this.GetValue(10);
                              break;
                           case 2:
                              temp = this.GetValue(16);
                              break;
                           case 3:
                              temp = this.GetValue(32);
                           }

                           if(temp != 0L) {
                              this.bidAskUpdate.BidShare[index1] = (int)temp;
                              ++decoded;
                           }
                        } while(decoded < count && temp != 0L);
                     }
                  } while(decoded < count);
               }
            }

            long askCount = this.GetValue(3);
            if(askCount > 5L) {
               this.logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, (int)stockIndex, 0);
               return false;
            }

            // Asks mirror the bids, climbing by value plus one and setting delete bit 2.
            if(askCount > 0L) {
               if((lastFlag & 2L) != 0L) {
                  int decoded = 0;

                  do {
                     int index3 = (int)this.GetValue(3);
                     if(index3 >= 5) {
                        this.logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, (int)stockIndex, 0);
                        return false;
                     }

                     long len3 = this.GetValue(2);
                     switch((int)len3) {
                     case 0:
                        temp = this.GetValue(2);
                        break;
                     case 1:
                        temp = this.GetValue(4);
                        break;
                     case 2:
                        temp = decoded == 0?this.GetValue(10, true):this.GetValue(10);
                        break;
                     case 3:
                        temp = decoded == 0?this.GetValue(24, true):this.GetValue(24);
                     }

                     if(temp == 0L) {
                        this.bidAskUpdate.DeleteBAFLag |= 2;

                        for(int i = index3; i < 5; ++i) {
                           this.bidAskUpdate.DeleteAskFlag[i] = true;
                        }

                        decoded = (int)askCount;
                     } else {
                        if(decoded == 0) {
                           if(temp > 0L) {
                              --temp;
                           }

                           this.bidAskUpdate.AskPrice[index3] = (int)temp;
                        } else {
                           this.bidAskUpdate.AskPrice[index3] = this.bidAskUpdate.AskPrice[lastIndex] + (int)(temp + 1L);
                        }

                        ++decoded;
                        lastIndex = index3;
                     }

                     if(decoded < askCount) {
                        do {
                           index3 = (int)(index3 + this.GetValue(1) + 1L);
                           if(index3 >= 5) {
                              this.logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, (int)stockIndex, 0);
                              return false;
                           }

                           temp = this.GetValue(2);
                           if(temp != 3L) {
                              this.bidAskUpdate.AskPrice[index3] = this.bidAskUpdate.AskPrice[lastIndex] + (int)(temp + 1L);
                              ++decoded;
                              lastIndex = index3;
                           }
                        } while(decoded < askCount && temp != 3L);
                     }
                  } while(decoded < askCount);
               }

               if((lastFlag & 8L) != 0L) {
                  int decoded = 0;

                  do {
                     int index4 = (int)this.GetValue(3);
                     if(index4 >= 5) {
                        this.logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, (int)stockIndex, 0);
                        return false;
                     }

                     long len5 = this.GetValue(2);
                     switch((int)len5) {
                     case 0:
                        temp = this.GetValue(6);
                        break;
                     case 1:
                        temp = this.GetValue(10);
                        break;
                     case 2:
                        temp = this.GetValue(16);
                        break;
                     case 3:
                        temp = this.GetValue(32);
                     }

                     if(temp != 0L) {
                        this.bidAskUpdate.AskShare[index4] = (int)temp;
                        ++decoded;
                     } else {
                        decoded = (int)askCount;
                     }

                     if(decoded < askCount) {
                        do {
                           temp = this.GetValue(1);
                           index4 = (int)(index4 + temp + 1L);
                           if(index4 >= 5) {
                              this.logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, (int)stockIndex, 0);
                              return false;
                           }

                           long temp8 = this.GetValue(2);
                           switch((int)temp8) {
                           case 0:
                              temp = this.GetValue(6);
                              break;
                           case 1:
                              temp = this.GetValue(10);
                              break;
                           case 2:
                              temp = this.GetValue(16);
                              break;
                           case 3:
                              temp = this.GetValue(32);
                           }

                           if(temp != 0L) {
                              this.bidAskUpdate.AskShare[index4] = (int)temp;
                              ++decoded;
                           }
                        } while(decoded < askCount && temp != 0L);
                     }
                  } while(decoded < askCount);
               }
            }

            if(this.GetRemainBits() < 0) {
               return false;
            }

            if(this.bidAskUpdate.InternalID != 0 || this.bidAskUpdate.InternalID <= 32768) {
               int index5 = this.bidAskUpdate.RelativeID;
               this.messages[index5].InternalID = this.bidAskUpdate.InternalID;
               if(this.messages[index5].MessageType == 0) {
                  this.messages[index5].MessageType = 4;
               } else if(this.messages[index5].MessageType != -1 && this.messages[index5].MessageType != 4) {
                  this.messages[index5].MessageType = -1;
               }

               this.WriteData(5001, 0L, this.bidAskUpdate);
            }
         }

         // Single-level bid/ask quote
         if(fiveBidAskFlag == 0L && (messageType == 3L || messageType == 4L || messageType == 8L || messageType == 9L)) {
            this.bidAskUpdate.FiveBidAskFlag = false;
            // One level: bid and ask prices share one width code (2 or 4 bits, or 10 or 24
            // signed), are sent one higher, and a 0 deletes that side's level 0. Shares then share
            // a width code of 6, 10, 16 or 32.
            if((lastFlag & 1L) != 0L || (lastFlag & 2L) != 0L) {
               long priceLen = this.GetValue(2);
               if((lastFlag & 1L) != 0L) {
                  switch((int)priceLen) {
                  case 0:
                     bidValue = this.GetValue(2);
                     break;
                  case 1:
                     bidValue = this.GetValue(4);
                     break;
                  case 2:
                     bidValue = this.GetValue(10, true);
                     break;
                  case 3:
                     bidValue = this.GetValue(24, true);
                  }

                  if(bidValue != 0L) {
                     if(bidValue > 0L) {
                        --bidValue;
                     }

                     this.bidAskUpdate.BidPrice[0] = (int)bidValue;
                  } else {
                     this.bidAskUpdate.DeleteBAFLag |= 1;
                     this.bidAskUpdate.DeleteBidFlag[0] = true;
                  }
               }

               if((lastFlag & 2L) != 0L) {
                  switch((int)priceLen) {
                  case 0:
                     askValue = this.GetValue(2);
                     break;
                  case 1:
                     askValue = this.GetValue(4);
                     break;
                  case 2:
                     askValue = this.GetValue(10, true);
                     break;
                  case 3:
                     askValue = this.GetValue(24, true);
                  }

                  if(askValue != 0L) {
                     if(askValue > 0L) {
                        --askValue;
                     }

                     this.bidAskUpdate.AskPrice[0] = (int)askValue;
                  } else {
                     this.bidAskUpdate.DeleteBAFLag |= 2;
                     this.bidAskUpdate.DeleteAskFlag[0] = true;
                  }
               }
            }

            if((lastFlag & 4L) != 0L || (lastFlag & 8L) != 0L) {
               long shareLen = this.GetValue(2);
               if((lastFlag & 4L) != 0L) {
                  switch((int)shareLen) {
                  case 0:
                     bidValue = this.GetValue(6);
                     break;
                  case 1:
                     bidValue = this.GetValue(10);
                     break;
                  case 2:
                     bidValue = this.GetValue(16);
                     break;
                  case 3:
                     bidValue = this.GetValue(32);
                  }

                  this.bidAskUpdate.BidShare[0] = (int)bidValue;
               }

               if((lastFlag & 8L) != 0L) {
                  switch((int)shareLen) {
                  case 0:
                     askValue = this.GetValue(6);
                     break;
                  case 1:
                     askValue = this.GetValue(10);
                     break;
                  case 2:
                     askValue = this.GetValue(16);
                     break;
                  case 3:
                     askValue = this.GetValue(32);
                  }

                  this.bidAskUpdate.AskShare[0] = (int)askValue;
               }
            }

            // ReviseFlag is set only when all four mask bits are present and both shares came as
            // 0.
            if((lastFlag & 1L) != 0L && (lastFlag & 2L) != 0L && (lastFlag & 4L) != 0L && (lastFlag & 8L) != 0L && this.bidAskUpdate.BidShare[0] == 0 && this.bidAskUpdate.AskShare[0] == 0) {
               this.bidAskUpdate.ReviseFlag = true;
            }

            if(this.GetRemainBits() < 0) {
               return false;
            }

            if(this.bidAskUpdate.InternalID != 0 || this.bidAskUpdate.InternalID <= 32768) {
               int index6 = this.bidAskUpdate.RelativeID;
               this.messages[index6].InternalID = this.bidAskUpdate.InternalID;
               if(this.messages[index6].MessageType == 0) {
                  this.messages[index6].MessageType = 4;
               } else if(this.messages[index6].MessageType != -1 && this.messages[index6].MessageType != 4) {
                  this.messages[index6].MessageType = -1;
               }

               this.WriteData(5001, 0L, this.bidAskUpdate);
            }
         }
      } while(this.GetValue(1) == 1L);

      return true;
   }

   /**
    * Reference-price updates coded as in readRefPrice: a signed width of 10, 12, 16 or 32 bits
    * sent one higher, then limit bits with 7, 10, 14 or 20-bit stop prices picked by the same
    * code. Each entry adds a 4-bit step to the relative ID and is written as a 5002 record with
    * message kind 1.
    */
   private boolean decodePrice() {
      long relativeId = internalId;

      do {
         long temp = this.GetValue(4);
         relativeId += temp;
         if(relativeId >= 128L) {
            this.logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, (int)stockIndex, 0);
            return false;
         }

         this.priceUpdate.RelativeID = (int)relativeId;
         this.priceUpdate.InternalID = this.stockIdData[(int)stockIndex].StockQuotation[(int)relativeId].InternalID;
         long len = this.GetValue(2);
         switch((int)len) {
         case 0:
            temp = this.GetValue(10, true);
            break;
         case 1:
            temp = this.GetValue(12, true);
            break;
         case 2:
            temp = this.GetValue(16, true);
            break;
         case 3:
            temp = this.GetValue(32, true);
         }

         if(temp > 0L) {
            this.priceUpdate.RefPrice = (int)temp - 1;
         } else if(temp < 0L) {
            this.priceUpdate.RefPrice = (int)temp;
         } else {
            this.priceUpdate.RefPrice = -2147483648;
         }

         temp = this.GetValue(1);
         if(temp != 0L) {
            this.priceUpdate.Limit = true;
            temp = this.GetValue(1);
            if(temp == 0L) {
               this.priceUpdate.LimitOperation = false;
               switch((int)len) {
               case 0:
                  temp = this.GetValue(7);
                  break;
               case 1:
                  temp = this.GetValue(10);
                  break;
               case 2:
                  temp = this.GetValue(14);
                  break;
               case 3:
                  temp = this.GetValue(20);
               }

               this.priceUpdate.UpStopPrice = (int)temp;
               switch((int)len) {
               case 0:
                  temp = this.GetValue(7);
                  break;
               case 1:
                  temp = this.GetValue(10);
                  break;
               case 2:
                  temp = this.GetValue(14);
                  break;
               case 3:
                  temp = this.GetValue(20);
               }

               this.priceUpdate.DownStopPrice = (int)temp;
            } else {
               this.priceUpdate.LimitOperation = true;
               this.priceUpdate.UpStopPrice = 0;
               this.priceUpdate.DownStopPrice = 0;
            }
         } else {
            this.priceUpdate.Limit = false;
         }

         if(this.GetRemainBits() < 0) {
            return false;
         }

         if(this.priceUpdate.InternalID != 0 || this.priceUpdate.InternalID <= 32768) {
            int index = this.priceUpdate.RelativeID;
            this.messages[index].InternalID = this.priceUpdate.InternalID;
            if(this.messages[index].MessageType == 0) {
               this.messages[index].MessageType = 1;
            } else if(this.messages[index].MessageType != -1 && this.messages[index].MessageType != 1) {
               this.messages[index].MessageType = -1;
            }

            this.WriteData(5002, 0L, this.priceUpdate);
         }
      } while(this.GetValue(1) == 1L);

      return true;
   }

   /**
    * Stop-price updates: per entry a 4-bit relative ID step and one width code for both the up and
    * down stop (7, 10, 14 or 20 bits). Written as 5004 records with message kind 1.
    */
   private boolean decodeTopBottom() {
      long relativeId = internalId;

      do {
         long temp = this.GetValue(4);
         relativeId += temp;
         if(relativeId >= 128L) {
            this.logStructAndCheck((short)3, (int)errorCode, (int)errorDetail, 0, (int)stockIndex, 0);
            return false;
         }

         this.topBottomUpdate.RelativeID = (int)relativeId;
         this.topBottomUpdate.InternalID = this.stockIdData[(int)stockIndex].StockQuotation[(int)relativeId].InternalID;
         long len = this.GetValue(2);
         switch((int)len) {
         case 0:
            temp = this.GetValue(7);
            break;
         case 1:
            temp = this.GetValue(10);
            break;
         case 2:
            temp = this.GetValue(14);
            break;
         case 3:
            temp = this.GetValue(20);
         }

         this.topBottomUpdate.UpStopPrice = (int)temp;
         switch((int)len) {
         case 0:
            temp = this.GetValue(7);
            break;
         case 1:
            temp = this.GetValue(10);
            break;
         case 2:
            temp = this.GetValue(14);
            break;
         case 3:
            temp = this.GetValue(20);
         }

         this.topBottomUpdate.DownStopPrice = (int)temp;
         if(this.GetRemainBits() < 0) {
            return false;
         }

         if(this.topBottomUpdate.InternalID != 0 || this.topBottomUpdate.InternalID <= 32768) {
            int index = this.topBottomUpdate.RelativeID;
            this.messages[index].InternalID = this.topBottomUpdate.InternalID;
            if(this.messages[index].MessageType == 0) {
               this.messages[index].MessageType = 1;
            } else if(this.messages[index].MessageType != -1 && this.messages[index].MessageType != 1) {
               this.messages[index].MessageType = -1;
            }

            this.WriteData(5004, 0L, this.topBottomUpdate);
         }
      } while(this.GetValue(1) == 1L);

      return true;
   }

	private static boolean						flushingMode;
	private static long							currentIndex;
	private static long							errorSubCode;
	
	private DecodePacketValue					m_DecodePV;
	
	private TRS_WRITE_SKYDEC_STOCK_MARKET		m_DecodeStockMarketData;
	private TRS_WRITE_SKYDEC_STOCK_DATE_TIME	m_DecodeStockDateTimeData;
	private TRS_WRITE_SKYDEC_STOCK_WORK_TIME	m_DecodeStockWorkTimeData;
	private TRS_WRITE_SKYDEC_STOCK_CATEGORY		m_DecodeCategoryData;
	private TRS_WRITE_SKYDEC_STOCK_UPDATE_FUTURE
												m_DecodeFutureUpdateData;
	private TRS_WRITE_SKYDEC_STOCK_UPDATE_DERIVED_BID_ASK_PV
												m_DecodeDerivedBidAskPVData;
	private TRS_WRITE_SKYDEC_STOCK_REAL_TIME_TICK
												m_DecodeRealTimeTickData;
	private TRS_WRITE_SKYDEC_STOCK_PRICE_VOLUME_TABLE
												m_DecodePriceVolumeTableData;
	private TRS_WRITE_SKYDEC_STOCK_MESSAGE[] 	m_DecodeMessages = null;
	
	/**
	 * Derived bid and ask per entry. A price is sent only when its share is above 0, otherwise it
	 * becomes Integer.MIN_VALUE: with size code 1 and bid share 0 the entry reads a 16-bit bid
	 * share, a 16-bit ask share and, if that is positive, a 16-bit ask price. Writes 5005 with
	 * kind 4.
	 */
	private boolean readDerivedBidAsk()
	{
		long tmpIID, valueNum;
		int sizeType;
		tmpIID = internalId;
		do
		{
			tmpIID += (valueNum = GetValue(4));
			if (tmpIID >= 128L) {
				logStructAndCheck((short) 3, (int) errorCode, (int) errorDetail, 0, (int) stockIndex, 0);
				return false;
			}
			// The relative ID is a running sum of 4-bit steps from internalId, and it indexes
			// messages, so any value of 128 or more is rejected before use.
			derivedBidAskPv.RelativeID = (int)(tmpIID);
			derivedBidAskPv.InternalID = stockIdData[(int) stockIndex].StockQuotation[derivedBidAskPv.RelativeID].InternalID;
			
			// One size code selects the bit widths of all four values
			sizeType = (int)GetValue(2);
			switch(sizeType)
			{
			case 0:
				valueNum = GetValue(8); break;
			case 1:
				valueNum = GetValue(16); break;
			case 2:
				valueNum = GetValue(24); break;
			case 3:
				valueNum = GetValue(32);break;	
			}
			derivedBidAskPv.DBidShare = (int) valueNum;
			
			if(derivedBidAskPv.DBidShare>0)	{
				switch(sizeType) {
				case 0:
					valueNum = GetValue(8, true); break;
				case 1:
					valueNum = GetValue(16, true); break;
				case 2:
					valueNum = GetValue(24, true); break;
				case 3:
					valueNum = GetValue(32, true);break;
				}
				derivedBidAskPv.DBidPrice = (int) valueNum;
			} else {
				derivedBidAskPv.DBidPrice = Integer.MIN_VALUE;
			}
			
			
			switch(sizeType) {
			case 0:
				valueNum = GetValue(8);break;
			case 1:
				valueNum = GetValue(16); break;
			case 2:
				valueNum = GetValue(24); break;
			case 3:
				valueNum = GetValue(32);break;	
			}
			derivedBidAskPv.DAskShare = (int) valueNum;
			
			if (derivedBidAskPv.DAskShare > 0) {
				switch(sizeType) {
				case 0:
					valueNum = GetValue(8, true); break;
				case 1:
					valueNum = GetValue(16, true); break;
				case 2:
					valueNum = GetValue(24, true); break;
				case 3:
					valueNum = GetValue(32, true);break;
				}
				derivedBidAskPv.DAskPrice = (int) valueNum;
			} else {
				derivedBidAskPv.DAskPrice = Integer.MIN_VALUE;
			}
			
			if(GetRemainBits()<0) {
				return false;
			} else {
				if(derivedBidAskPv.InternalID != 0 || derivedBidAskPv.InternalID <= 32768) {
					messages[derivedBidAskPv.RelativeID].InternalID =
					derivedBidAskPv.InternalID;
					if(messages[derivedBidAskPv.RelativeID].MessageType == 0)
						messages[derivedBidAskPv.RelativeID].MessageType = 4;
					else if(messages[derivedBidAskPv.RelativeID].MessageType != -1 &&
					messages[derivedBidAskPv.RelativeID].MessageType != 4)
						messages[derivedBidAskPv.RelativeID].MessageType = -1;
					WriteData(5005, 0L, derivedBidAskPv);
				}
			}
		} while(GetValue(1) == 1) ;
		return true;
	}
	
	/**
	 * Futures updates coded like readFuture, except that the term low is stored exactly as read,
	 * with no plus-one adjustment and no 0 case. A set period bit makes the high equal the low;
	 * otherwise an unsigned 2, 4, 8 or 20-bit difference is added. Open interest and settlement
	 * follow. Written as 5003 records with kind 2.
	 */
	private boolean readFutureUpdate()
	{
		long tmpIID, valueNum;
		tmpIID = internalId;
		do {
			tmpIID += (valueNum = GetValue(4));
			if (tmpIID >= 128L) {
				logStructAndCheck((short) 3, (int) errorCode, (int) errorDetail, 0, (int) stockIndex, 0);
				return false;
			}
			futureUpdate.RelativeID = (int) tmpIID;
			futureUpdate.InternalID = stockIdData[(int) stockIndex].StockQuotation[futureUpdate.RelativeID].InternalID;
			
			boolean period = (GetValue(1)==1)?true:false;
			switch((int)GetValue(2)) {
				case 0:
					valueNum = GetValue(6, true);break;
				case 1:
					valueNum = GetValue(10, true);break;
				case 2:
					valueNum = GetValue(16, true);break;
				case 3:
					valueNum = GetValue(24, true);break;
			}
			futureUpdate.TermLow = (int) valueNum;
			
			if(period) {
				futureUpdate.TermHigh = futureUpdate.TermLow;
			} else {
				switch((int)GetValue(2)) {
					case 0:
						valueNum = GetValue(2);break;
					case 1:
						valueNum = GetValue(4);break;
					case 2:
						valueNum = GetValue(8);break;
					case 3:
						valueNum = GetValue(20);break;
				}
				futureUpdate.TermHigh = (int)(futureUpdate.TermLow + valueNum);
			}
			
			switch((int)GetValue(2)) {
				case 0:
					valueNum = GetValue(12);break;
				case 1:
					valueNum = GetValue(16);break;
				case 2:
					valueNum = GetValue(20);break;
				case 3:
					valueNum = GetValue(24);break;
			}
			futureUpdate.OpenInterest = (int) valueNum;
			
			switch((int)GetValue(2)) {
				case 0:
					valueNum = GetValue(1);break;
				case 1:
					valueNum = GetValue(2, true);break;
				case 2:
					valueNum = GetValue(4, true);break;
				case 3:
					valueNum = GetValue(20, true);break;
			}
			futureUpdate.SettlementPrice = (int) valueNum;
			if(GetRemainBits()<0)
				return false;
			else {
				if(futureUpdate.InternalID != 0 || futureUpdate.InternalID <= 32768) {
					messages[futureUpdate.RelativeID].InternalID =
						futureUpdate.InternalID;
					if(messages[futureUpdate.RelativeID].MessageType == 0)
						messages[futureUpdate.RelativeID].MessageType = 2;
					else if(messages[futureUpdate.RelativeID].MessageType != -1 &&
					messages[futureUpdate.RelativeID].MessageType != 2)
						messages[futureUpdate.RelativeID].MessageType = -1;
					WriteData(5003, 0L, futureUpdate);
				}
			}
		} while(GetValue(1) == 1);
		return true;
	}
	
	/**
	 * Method: readPacketBody
	 * The Main Decoding Function
	 * 
	 * Decoding modes: 
	 * -- Real Time Tick Mode (Order = 0)
	 * -- Price-Volume Table Mode (Order = 2)
	 * -- Minute Tick Mode (Order = 3)
	 * Any other mode is treated as an error.
	 * 
	 * @return a boolean flag. It will return false if it encounters an error.
	 */
	private boolean readPacketBody() {
		// A 15-bit internal ID applies to every sub-block. Modes other than 2 read a start serial
		// of 6, 10, 16 or 20 bits, and mode 3 also an 8-bit count that sets the last serial to
		// fill. Sub-blocks continue while a trailing bit is 1 after a success.
		long valueNum, remainNum, mode;
		boolean result;
		valueNum = GetValue(15);
		internalId = valueNum;
		do {
			mode = GetValue(2);
			messageType = mode;
			
			if (firstMessageType == -1)
				firstMessageType = messageType;
			
			remainNum = 0;
			if (mode != 2) {
				switch((int)GetValue(2)) {
				case 0:
					valueNum = GetValue(6);break;
				case 1:
					valueNum = GetValue(10);break;
				case 2:
					valueNum = GetValue(16);break;
				case 3:
					valueNum = GetValue(20);break;
				}
				baseSerial = valueNum;
			} else
				baseSerial = 0;
			
			if((mode == 0) || (mode == 2)) {
				endIndex = 0;				
			} else {
				// Start 100 with count 30 gives endIndex 129; a count of 0 leaves endIndex 0, so
				// no trailing fill happens.
				valueNum = GetValue(8);
				if(valueNum != 0)
					endIndex = baseSerial+valueNum-1;
				else
					endIndex = valueNum;
			}
			
			// Each reader gets internalId, baseSerial and endIndex through the shared fields set
			// above.
			switch ((int) mode) {
			case 0:
				result = readRealTimeTicks();
				break;
			case 2:
				result = readPriceVolumeTable();
				break;
			case 3:
				result = decodeMinuteTicks();
				break;
			default:
				result = false;
				break;
			}
			if (result) {
				remainNum = GetValue(1);
			} else {
				if ((errorCode == 0) || (errorCode == 1)) {
					TRS_WRITE_SKYDEC_DATA_ERROR e = new TRS_WRITE_SKYDEC_DATA_ERROR();
					e.NameError = true;
					// Write Error Message Here
					WriteData(9002, 0L, e);
				}
			}
		} while (remainNum == 1);
		return result;
	}
	
	/**
	 * Decoding Real Time Data Tick.
	 * 
	 * @return false if the packet runs out of bits.
	 */
	private boolean readRealTimeTicks()
	{
		// Groups of ticks, repeated while a trailing bit is 1. A group's first tick carries a full
		// time, price, bid and ask distances and volume; the first group also carries the running
		// total volume. A 12-bit count of follow-up ticks then gives each as a time step and a
		// 3-bit change code. Every tick is written as a 6000 record with StartSerial counting up,
		// and an end record closes the list.
		long valueNum, periodPV, askNum, bidNum, tickCount, totalNum, remainNum;
		valueNum = periodPV = askNum = bidNum = 0;
		byte remainFlag = 1;
		realTimeTick.TickEndFlag = false;
		realTimeTick.TotalVolume = 0;
		realTimeTick.StartSerial = (int) baseSerial;
		do {
			realTimeTick.InternalID = (int) internalId;
			realTimeTick.Time = (short) (GetValue(11));
			
			if (hasSecondField)
				realTimeTick.Second = (short) (GetValue(6));
			
			// The 4-bit field holds two width codes: the low two bits pick the price width (6, 10,
			// 16 or 26 signed bits), the high two the width of the bid and ask distances (2 or 4
			// unsigned, or 10 or 16 signed).
			periodPV = GetValue(4);
			
			switch((int)(periodPV)&3) {
				case 0:
					valueNum = GetValue(6, true); break;
				case 1:
					valueNum = GetValue(10, true); break;
				case 2:
					valueNum = GetValue(16, true); break;
				case 3:
					valueNum = GetValue(26, true);break;
			} 

			realTimeTick.Price = (int) valueNum;
			
			switch((int)(periodPV>>2)&3) {
				case 0:
					bidNum = GetValue(2);
					askNum = GetValue(2);
					break;
				case 1:
					bidNum = GetValue(4);
					askNum = GetValue(4);
					break;
				case 2:
					bidNum = GetValue(10, true);
					askNum = GetValue(10, true);
					break;
				case 3:
					bidNum = GetValue(16, true);
					askNum = GetValue(16, true);
					break;	
			}
			// Positive distances are sent one higher: price 500 with bid distance 3 gives bid 498,
			// and ask distance 2 gives ask 501. Negative distances apply as they are, and 0 means
			// no price.
			if (bidNum > 0) {
				bidNum = valueNum - bidNum + 1;
				realTimeTick.BidPrice = (int) bidNum;
			} else if (bidNum < 0) {
				bidNum = valueNum - bidNum;
				realTimeTick.BidPrice = (int) bidNum;
			} else {
				bidNum = Integer.MIN_VALUE;
				realTimeTick.BidPrice = (int) bidNum;
			}
				
			if (askNum > 0) {
				askNum = askNum + valueNum - 1;
				realTimeTick.AskPrice = (int) askNum;
			} else if (askNum < 0) {
				askNum = askNum + valueNum;
				realTimeTick.AskPrice = (int) askNum;
			} else {
				askNum = Integer.MIN_VALUE;
				realTimeTick.AskPrice = (int) askNum;
			}
				
			switch((int)GetValue(2)) {
			case 0:
				valueNum = GetValue(6);break;
			case 1:
				valueNum = GetValue(10);break;
			case 2:
				valueNum = GetValue(16);break;
			case 3:
				valueNum = GetValue(32);break;
			}
			realTimeTick.Volume = (int) valueNum;		

			// Only the first group reads the running total; later groups add their volume to it.
			if (remainFlag == 1) {
				switch((int)GetValue(2)) {
				case 0:
					valueNum = GetValue(12);break;
				case 1:
					valueNum = GetValue(16);break;
				case 2:
					valueNum = GetValue(20);break;
				case 3:
					valueNum = GetValue(32);break;
				}
				realTimeTick.TotalVolume = valueNum;
				remainFlag = 0;
			} else
				realTimeTick.TotalVolume += realTimeTick.Volume;
			// The follow-up count is read before the group's first tick is written, and that tick
			// is written before its follow-ups.
			tickCount = GetValue(12);
			WriteData(6000, 0L, realTimeTick);
			++realTimeTick.StartSerial;
			if (tickCount != 0)
			{
				// One 2-bit code gives the width of every time step in this group's follow-ups: 1,
				// 2, 4 or 6 bits.
				totalNum = GetValue(2);
				for (int i = 0; i < tickCount; i++) {
					int type = (int)totalNum;
					switch(type) {
					case 0:
						valueNum = GetValue(1);break;
					case 1:
						valueNum = GetValue(2);break;
					case 2:
						valueNum = GetValue(4);break;
					case 3:
						valueNum = GetValue(6);break;												
					}
					
					// Steps add to the previous tick's time, so time 600 with a step of 3 becomes
					// 603.
					realTimeTick.Time += valueNum;
					if(hasSecondField)
						realTimeTick.Second = (short)(GetValue(6));
						

					// Change codes: 0 keeps price, bid and ask; 4 and 5 move the price to the bid
					// or ask; 2, 3, 6 and 7 add a signed 2-bit step plus one; 1, 3, 4, 5 and 7
					// send a new bid distance and 6 puts the bid at the price; every code except 0
					// and 3 sends a new ask distance. Distances are taken from the new price.
					remainNum = GetValue(3);
					switch ((int)remainNum) {
					case 0:
						break;
					case 1:
						break;
					case 2:
						break;
					case 3:
						break;
					case 4:
						realTimeTick.Price = realTimeTick.BidPrice;
						break;
					case 5:
						realTimeTick.Price = realTimeTick.AskPrice;
						break;
					case 6:
						break;
					case 7:
						break;
					default:

						break;
					}
					if (remainNum == 2 || remainNum == 3 || remainNum == 6
							|| remainNum == 7) {
						periodPV = GetValue(2, true);
						realTimeTick.Price += periodPV + 1;
					}
					valueNum = realTimeTick.Price;
					if (remainNum == 1 || remainNum == 3 || remainNum == 4
							|| remainNum == 5 || remainNum == 7) {
						periodPV = GetValue(2);
						if (periodPV > 0) {
							periodPV = valueNum - periodPV + 1;
							realTimeTick.BidPrice = (int) periodPV;
						} else if (periodPV < 0) {
							periodPV = valueNum - periodPV;
							realTimeTick.BidPrice = (int) periodPV;
						} else {
							periodPV = Integer.MIN_VALUE;
							realTimeTick.BidPrice = (int) periodPV;
						}
					} else if (remainNum == 6)
						realTimeTick.BidPrice = realTimeTick.Price;
					if (remainNum == 1 || remainNum == 2 || remainNum == 4
							|| remainNum == 5 || remainNum == 6 || remainNum == 7) {
						periodPV = GetValue(2);
						if (periodPV > 0) {
							periodPV = periodPV + valueNum - 1;
							realTimeTick.AskPrice = (int) periodPV;
						} else if (periodPV < 0) {
							periodPV = periodPV + valueNum;
							realTimeTick.AskPrice = (int) periodPV;
						} else {
							periodPV = Integer.MIN_VALUE;
							realTimeTick.AskPrice = (int) periodPV;
						}
					}
					switch((int)GetValue(2)) {
					case 0:
						periodPV = GetValue(6);break;
					case 1:
						periodPV = GetValue(10);break;
					case 2:
						periodPV = GetValue(16);break;
					case 3:
						periodPV = GetValue(32);break;					
					}
					realTimeTick.Volume = (int) periodPV;
					realTimeTick.TotalVolume += realTimeTick.Volume;
					WriteData(6000, 0L, realTimeTick);
					++realTimeTick.StartSerial;
				} // End of for loop
			} //End of if tickCount !=0
			if (GetRemainBits() < 0) {
				return false;
			}
		} while (GetValue(1) == 1);
		// The end record repeats the last tick's values with TickEndFlag set.
		realTimeTick.TickEndFlag = true;
		WriteData(6000, 0L, realTimeTick);
		return true;
	}
	
	/**
	 * Decoding Price Volume Table
	 * 
	 * @return false if the table is empty or the packet runs out of bits.
	 */
	private boolean readPriceVolumeTable()
	{
		// A price-volume table in two lists. First come length volumes built cumulatively: small
		// codes add 4, 6 or 10 bits to the previous volume and code 3 replaces it with 32 bits.
		// Then come length prices, each paired with an index into the volume list; prices rise by
		// difference plus one, or code 3 sets a new 26-bit signed price. Each pair is written as
		// 6003, and an end record follows.
		long valueNum, length, shares, midNum, periodPV;
		int priceBase, lengthType;
		valueNum = length = shares = midNum = periodPV = 0;
		priceBase = 0;
		long[] diffBase = null;
		priceVolumeTable.InternalID = (int) internalId;
		priceVolumeTable.EndFlag = false;
		// The size code of the length also selects the width of each volume index
		lengthType = (int)GetValue(2);
		switch(lengthType) {
		case 0:
			length = GetValue(4);break;
		case 1:
			length = GetValue(6);break;
		case 2:
			length = GetValue(10);break;
		case 3:
			length = GetValue(16);break;		
		}
		// An empty table is logged as type 3, which throws.
		if (length < 1) {
			logStructAndCheck((short) 3, (int) errorCode, (int) errorDetail, 0, 0, 0);
			return false;
		}
		diffBase = new long[(int) length];
		switch((int)GetValue(2)) {
		case 0:
			shares = GetValue(8);break;
		case 1:
			shares = GetValue(10);break;
		case 2:
			shares = GetValue(16);break;
		case 3:
			shares = GetValue(32);break;
		}
		diffBase[0] = shares;
		if (length > 1) {
			for (int i = 1; i < length; i++) {
				switch((int)GetValue(2)) {
				case 0:
					periodPV = GetValue(4);
					shares += periodPV;
					break;
				case 1:
					periodPV = GetValue(6);
					shares += periodPV;
					break;
				case 2:
					periodPV = GetValue(10);
					shares += periodPV;
					break;
				case 3:
					periodPV = GetValue(32);
					shares = periodPV;
					break;					
				}
				diffBase[i] = shares;
			}
		}
		switch((int)GetValue(2)) {
		case 0:
			periodPV = GetValue(6, true);break;
		case 1:
			periodPV = GetValue(10, true);break;
		case 2:
			periodPV = GetValue(16, true);break;
		case 3:
			periodPV = GetValue(26, true);
		}
		priceBase = (int) periodPV;
		switch (lengthType) {
		case 0:
			valueNum = GetValue(4);break;
		case 1:
			valueNum = GetValue(6);break;
		case 2:
			valueNum = GetValue(10);break;
		case 3:
			valueNum = GetValue(16);
		}
		// Volumes 10, +5, +2 give the list 10, 15, 17; base price 200 with index 2 is written as
		// (200, 17), then difference code 0 with value 1 gives price 202. A pair whose index is
		// not below length is skipped without a record.
		if (valueNum < length) {
			priceVolumeTable.Price = (int) periodPV;
			priceVolumeTable.Volume = (int) diffBase[(int) valueNum];
			WriteData(6003, 0L, priceVolumeTable);
		}
		if (length > 1) {
			for (int i = 1; i < length; i++) {
				switch((int)GetValue(2)) {
				case 0:
					midNum = GetValue(2);
					priceBase += midNum+1;
					break;
				case 1:
					midNum = GetValue(4);
					priceBase += midNum+1;
					break;
				case 2:
					midNum = GetValue(8);
					priceBase += midNum+1;
					break;
				case 3:
					periodPV = GetValue(26, true);
					priceBase = (int) periodPV;
					break;				
				}

				switch (lengthType) {
				case 0:
					valueNum = GetValue(4);	
					break;
				case 1:
					valueNum = GetValue(6);
					break;
				case 2:
					valueNum = GetValue(10);
					break;
				case 3:
					valueNum = GetValue(16);
					break;
				}
				if (valueNum < length) {
					priceVolumeTable.Price = priceBase;
					priceVolumeTable.Volume = (int) diffBase[(int) valueNum];
					WriteData(6003, 0L, priceVolumeTable);
				}
			}
		}
		if (GetRemainBits() < 0) {
			return false;
		} else {
			priceVolumeTable.EndFlag = true;
			WriteData(6003, 0L, priceVolumeTable);
			return true;
		}
	}	

    private TRS_WRITE_SKYDEC_STOCK_MARKET_NAME             marketName;
    
    /* Decodes the minute ticks; serials skipped in the stream are filled with the previous tick */
    private boolean decodeMinuteTicks(){
        // The filler record starts at baseSerial with every price at Integer.MIN_VALUE and volume
        // 0, and afterwards only its serial and time change, so each filler record carries empty
        // prices.
        long serial;
        long priceRange;
        long pattern;
        long lowPrice = Integer.MIN_VALUE;
        long price2 = Integer.MIN_VALUE;
        long price3 = Integer.MIN_VALUE;
        long price4 = Integer.MIN_VALUE;
        long diffRange = 0;
        long volume;
        long extraCount;
        boolean initLastTick =true; 
        minuteTickBackupData.InternalID = (int) internalId;
        minuteTickBackupData.StartSerial = (int) baseSerial;
        minuteTickBackupData.TickEndFlag = false;
        minuteTickBackupData.Time = (short) baseSerial;
        minuteTickBackupData.Open = Integer.MIN_VALUE;
        minuteTickBackupData.High = Integer.MIN_VALUE;
        minuteTickBackupData.Low = Integer.MIN_VALUE;
        minuteTickBackupData.Close = Integer.MIN_VALUE;
        minuteTickBackupData.Volume=0;
        // currentTick.Close starts at 0 because each entry's low price is sent relative to the
        // previous entry's close.
        currentTick.TickEndFlag = false;
        currentTick.Low = 0;
        currentTick.Close = 0;  
        do{
            currentTick.InternalID = (int) internalId;
            serial = GetValue(11);
            currentTick.StartSerial = (int) serial;
            currentTick.Time =  (short) serial;
            // Serial 2047 on the first entry means no ticks: fillers are written for every serial
            // from baseSerial through endIndex and decoding stops. Base 100 with endIndex 103
            // writes 100, 101, 102 and 103.
            if(initLastTick && serial == 2047){
                if(endIndex >  minuteTickBackupData.StartSerial){
                    do{
                        WriteData(6001, 0, minuteTickBackupData);
                        minuteTickBackupData.StartSerial++;
                        minuteTickBackupData.Time++;
                    }while(endIndex >=  minuteTickBackupData.StartSerial);
                }
                break;
            }else if(initLastTick){
                initLastTick = false;
                if(currentTick.StartSerial > minuteTickBackupData.StartSerial){
                    do{
                        WriteData(6001, 0, minuteTickBackupData);
                        minuteTickBackupData.StartSerial++;
                        minuteTickBackupData.Time++;
                    } while(currentTick.StartSerial > minuteTickBackupData.StartSerial);
                }
            }else if(currentTick.StartSerial > minuteTickBackupData.StartSerial + 1){
                do {
                    minuteTickBackupData.StartSerial++;
                    minuteTickBackupData.Time++;
                    WriteData(6001, 0, minuteTickBackupData);
                } while(currentTick.StartSerial > minuteTickBackupData.StartSerial + 1);

            }
            // The filler now follows the current serial, so the next gap is measured from here.
            minuteTickBackupData.StartSerial = currentTick.StartSerial;
            minuteTickBackupData.Time = currentTick.Time;
            priceRange = GetValue(2);
            pattern = GetValue(4);
            // Patterns above 12 send no prices and set all four to Integer.MIN_VALUE; the volume
            // is still read.
            if(pattern > 12){
                currentTick.Open = Integer.MIN_VALUE;
                currentTick.High = Integer.MIN_VALUE;
                currentTick.Low = Integer.MIN_VALUE;
                currentTick.Close = Integer.MIN_VALUE;
               
            }
            else {
                
                // Low-price widths come from the 2-bit range: 6, 10, 16 or 26 signed bits, added
                // to the previous close.
                if(pattern < 12){
                    switch ((int)priceRange){
                        case 0:
                            lowPrice = GetValue(6,true);
                            break;
                        case 1:
                            lowPrice = GetValue(10,true);
                            break;
                        case 2:
                            lowPrice = GetValue(16,true);
                            break;
                        case 3:
                            lowPrice = GetValue(26,true);
                            break;
                    }
                    lowPrice = currentTick.Close + lowPrice;
                }
                // The three differences share one width code, read only for patterns below 11: 1,
                // 2, 5 or 16 bits. As in readPriceOhlc, each price is the one before plus the
                // difference plus one.
                if(pattern < 11){
                    diffRange = GetValue(2);
                    switch ((int)diffRange){
                        case 0:
                            price2 = GetValue(1);  
                            break;
                        case 1:
                            price2 = GetValue(2);
                            break;
                        case 2:
                            price2 = GetValue(5);
                            break;
                        case 3:
                            price2 = GetValue(16); 
                            break;
                    }           
                    price2 = price2 + lowPrice + 1;    
                }
                if(pattern < 7){
                    switch ((int)diffRange){
                        case 0:
                            price3 = GetValue(1);
                            break;
                        case 1:
                            price3 = GetValue(2);
                            break;
                        case 2:
                            price3 = GetValue(5);
                            break;
                        case 3:
                            price3 = GetValue(16);
                            break;
                    }
                    price3 = price3 + price2 + 1;
                }
                if(pattern < 2){
                    switch ((int)diffRange){
                        case 0:
                            price4 = GetValue(1);
                            break;
                        case 1:
                            price4 = GetValue(2);
                            break;
                        case 2:
                            price4 = GetValue(5);
                            break;
                        case 3:
                            price4 = GetValue(16);
                            break;
                    }
                    price4 = price4 + price3 + 1;
                }
                
                // The pattern table matches readPriceOhlc: low 100 with chain 103, 104, 106 and
                // pattern 0 gives open 103, high 106, low 100, close 104.
                switch((int)pattern) {
                    case 0 : currentTick.Open = (int) price2;
                             currentTick.High = (int) price4;
                             currentTick.Low = (int) lowPrice;
                             currentTick.Close = (int) price3;
                             break;
                    case 1 : currentTick.Open = (int) price3;
                             currentTick.High = (int) price4;
                             currentTick.Low = (int) lowPrice;
                             currentTick.Close = (int) price2;
                             break;
                    case 2 : currentTick.Open = (int) price2;
                             currentTick.High = (int) price3;
                             currentTick.Low = (int) lowPrice; 
                             currentTick.Close = (int) price2;                                       
                             break;
                    case 3 : currentTick.Open = (int) lowPrice;
                             currentTick.High = (int) price3;
                             currentTick.Low = (int) lowPrice;
                             currentTick.Close = (int) price2;
                             break;
                    case 4 : currentTick.Open = (int) price2;
                             currentTick.High = (int) price3;
                             currentTick.Close = currentTick.Low = (int) lowPrice;
                             break;
                    case 5 : currentTick.High = currentTick.Open = (int) price3;
                             currentTick.Low = (int) lowPrice;
                             currentTick.Close = (int) price2;
                             break;
                    case 6 : currentTick.Open = (int) price2;
                             currentTick.High = (int) price3;
                             currentTick.Low = (int) lowPrice;
                             currentTick.Close = (int) price3;
                             break;
                    case 7 : currentTick.Open = (int) lowPrice;
                             currentTick.High = (int) price2;
                             currentTick.Low = (int) lowPrice;
                             currentTick.Close = (int) lowPrice;
                             break;
                    case 8 : currentTick.Open = (int) price2;
                             currentTick.High = (int) price2;
                             currentTick.Low = (int) lowPrice;
                             currentTick.Close = (int) price2;
                             break;
                    case 9 : currentTick.Open = (int) lowPrice;
                             currentTick.High = (int) price2;
                             currentTick.Low = (int) lowPrice;
                             currentTick.Close = (int) price2;
                             break;
                    case 10: currentTick.High = currentTick.Open = (int) price2;
                             currentTick.Close = currentTick.Low = (int) lowPrice;
                             break;
                    case 11: currentTick.Open = currentTick.High = 
                             currentTick.Low = currentTick.Close = (int) lowPrice;
                             break;
                    case 12: currentTick.Open = Integer.MIN_VALUE;
                             currentTick.High = Integer.MIN_VALUE;
                             currentTick.Low = Integer.MIN_VALUE;
                             currentTick.Close = Integer.MIN_VALUE;
                             break;
                }
            }
            switch((int)GetValue(2)){
                case 0 : volume = GetValue(6);
                         break;
                case 1 : volume = GetValue(10);
                         break;
                case 2 : volume = GetValue(16);
                         break;
                case 3 : volume = GetValue(32);
                         break;
                default: volume = serial;
                         break;
            }
            currentTick.Volume = (int) volume;
            // A 9-bit count of compact follow-up ticks comes after the entry.
            extraCount = GetValue(9);
            WriteData(6001, 0, currentTick);
            if(extraCount != 0){
                // One bit picks the serial step width for all follow-ups, 5 bits or 1 bit, and the
                // serial moves by step plus one.
                long longStep = GetValue(1);
                for(int idx = 0 ; idx < extraCount ; ++idx){
                    long step;
                    if(longStep != 0) 
                        step = GetValue(5);
                    else
                        step = GetValue(1);
                    currentTick.StartSerial += (int)( step + 1);
                    currentTick.Time += (short)(step + 1);
                    if(currentTick.StartSerial > minuteTickBackupData.StartSerial + 1){
                        do {
                            minuteTickBackupData.StartSerial++;
                            minuteTickBackupData.Time++;
                            WriteData(6001, 0, minuteTickBackupData);
                        } while(currentTick.StartSerial > minuteTickBackupData.StartSerial + 1);
        
                    }
                    minuteTickBackupData.StartSerial = currentTick.StartSerial;
                    minuteTickBackupData.Time = currentTick.Time;
                    // Follow-ups use 2-bit fields: the low is the previous low plus a signed 2-bit
                    // value and each difference is 2 bits, so low 100 with -1 gives 99 and a
                    // difference of 2 gives price2 102. Patterns 12 to 15 read no prices and leave
                    // the previous ones in place.
                    pattern = GetValue(4);
                    if(pattern < 12){
                        long lowDiff = GetValue(2,true);
                        lowPrice = currentTick.Low + lowDiff;
                    }
                    if(pattern < 11){
                        price2 = GetValue(2) + lowPrice + 1;
                    }
                    if(pattern < 7){
                        price3 = GetValue(2) + price2 + 1;
                    }
                    if(pattern < 2){
                        price4 = GetValue(2) + price3 + 1;
                    }
                    switch((int)pattern) {
                        case 0 : currentTick.Open = (int) price2;
                                 currentTick.High = (int) price4;
                                 currentTick.Low = (int) lowPrice;
                                 currentTick.Close = (int) price3;
                                 break;
                        case 1 : currentTick.Open = (int) price3;
                                 currentTick.High = (int) price4;
                                 currentTick.Low = (int) lowPrice;
                                 currentTick.Close = (int) price2;
                                 break;
                        case 2 : currentTick.Open = (int) price2;
                                 currentTick.High = (int) price3;
                                 currentTick.Low = (int) lowPrice; 
                                 currentTick.Close = (int) price2;                                       
                                 break;
                        case 3 : currentTick.Open = (int) lowPrice;
                                 currentTick.High = (int) price3;
                                 currentTick.Low = (int) lowPrice;
                                 currentTick.Close = (int) price2;
                                 break;
                        case 4 : currentTick.Open = (int) price2;
                                 currentTick.High = (int) price3;
                                 currentTick.Close = currentTick.Low = (int) lowPrice;
                                 break;
                        case 5 : currentTick.High = currentTick.Open = (int) price3;
                                 currentTick.Low = (int) lowPrice;
                                 currentTick.Close = (int) price2;
                                 break;
                        case 6 : currentTick.Open = (int) price2;
                                 currentTick.High = (int) price3;
                                 currentTick.Low = (int) lowPrice;
                                 currentTick.Close = (int) price3;
                                 break;
                        case 7 : currentTick.Open = (int) lowPrice;
                                 currentTick.High = (int) price2;
                                 currentTick.Low = (int) lowPrice;
                                 currentTick.Close = (int) lowPrice;
                                 break;
                        case 8 : currentTick.Open = (int) price2;
                                 currentTick.High = (int) price2;
                                 currentTick.Low = (int) lowPrice;
                                 currentTick.Close = (int) price2;
                                 break;
                        case 9 : currentTick.Open = (int) lowPrice;
                                 currentTick.High = (int) price2;
                                 currentTick.Low = (int) lowPrice;
                                 currentTick.Close = (int) price2;
                                 break;
                        case 10: currentTick.High = currentTick.Open = (int) price2;
                                 currentTick.Close = currentTick.Low = (int) lowPrice;
                                 break;
                        case 11: currentTick.Open = currentTick.High = 
                                 currentTick.Low = currentTick.Close = (int) lowPrice;
                                 break;
                    }
                    switch((int)GetValue(2)){
                        case 0 : volume = GetValue(6);
                                 break;
                        case 1 : volume = GetValue(10);
                                 break;
                        case 2 : volume = GetValue(16);
                                 break;
                        case 3 : volume = GetValue(32);
                                 break;
                        default: volume = step;
                                 break;
                    }
                    currentTick.Volume = (int) volume;
                    WriteData(6001, 0, currentTick);
                }
            }
            if(GetRemainBits() < 0)
                return false;
        }while(GetValue(1) == 1);
        
        // After the last entry, fillers continue up to endIndex: last serial 125 with endIndex 129
        // writes 126 through 129.
        if(endIndex > minuteTickBackupData.StartSerial){
            do{
                ++minuteTickBackupData.StartSerial;
                ++minuteTickBackupData.Time;
                WriteData(6001, 0 , minuteTickBackupData);
            }while(endIndex >= minuteTickBackupData.StartSerial + 1);
        }
        // The closing record repeats the last tick with TickEndFlag set.
        currentTick.TickEndFlag = true;
        WriteData(6001, 0 , currentTick);
        return true;
    }
   
    /**
     * Sub-type 1 goes to decodeDealPrice, 2 to readFutureGroups, 4 to readVixIndexTicks and 8 to
     * readTickSerialTimes; any other value leaves ret false, and the packet fails with a 9002
     * record when it began with type 0 or 1.
     */
    private boolean decodeMessage() {
         
        messageType = GetValue(4); /* Read the 4-bit message type */
        
        if(firstMessageType == -1)
            firstMessageType = messageType;
        
            boolean ret=false;
            switch((int) messageType) {   /* The decoding function according to the message type read */
                case 0x01:
                    ret = decodeDealPrice(); 
                    break;
                case 0x02:
                    ret = readFutureGroups();
                    break;
                
                case 0x04:             
                    ret = readVixIndexTicks();
                    break;
                    
                case 0x08:
                    ret = readTickSerialTimes();
                    break;
            }         
            if(!ret){
            	if(errorCode == 0 || errorCode == 1) {
            	    TRS_WRITE_SKYDEC_DATA_ERROR error = new TRS_WRITE_SKYDEC_DATA_ERROR();
						error.NameError = true;
						this.WriteData(9002, 0, error);
            	}
            }
            return ret;
   
    }
    


    /**
     * A 15-bit starting internal ID and a 6-bit count of 0 to 63 entries. Each entry moves the ID,
     * then carries a reference price, optional limits and an optional deal price, and is written
     * as 7000; a final record with EndFlag set follows when the packet still had enough bits.
     */
    private boolean decodeDealPrice() {
        long v1,v2,v3;
        int refRange;
        v1 = 0;
        dealPrice.EndFlag = false;
        v2 = GetValue(0xf);
        v3 = GetValue(6);
        
        for(int idx = 0 ; idx < v3 ; ++idx) {
            
            switch((int) GetValue(2)) {
            
                // Offsets add to the previous ID, starting at the 15-bit start, so start 1000 with
                // a 6-bit offset of 5 gives 1005 for the first entry.
                case 0x0:  /* 6-bit id increment */
                           v1 = GetValue(6);
                           v2 += v1;
                           break;
                case 0x01: /* 9-bit id increment */
                           v1 = GetValue(9);
                           v2 += v1;
                           break;
                case 0x02: /* 12-bit id increment */
                           v1 = GetValue(0xc);
                           v2 += v1;
                           break;
                case 0x03: /* 15-bit absolute id */
                           v1 = GetValue(0xf);
                           v2 = v1;
                           break;
            }
            
            
            dealPrice.InternalID =(int) v2;
            
            /* The range read here is also used for the stop prices */
            refRange = (int) GetValue(2);
            switch(refRange) {			    
                case 0x0:  /* 10-bit reference price */
                		   v1 = GetValue(10,true);
                		   break;
                case 0x01: /* 12-bit reference price */
                		   v1 =  GetValue(12,true);
                		   break;
                case 0x02: /* 16-bit reference price */
                		   v1 =  GetValue(16,true);
                		   break;
                case 0x03: /* 32-bit reference price */
                		   v1 =  GetValue(32,true);
                		   break;
            }
		
	    
            // As elsewhere, a positive reference price is sent one higher and 0 means no price, so
            // 101 gives 100.
            if (v1 > 0)
                dealPrice.RefPrice = (int)v1 - 1;
            else if (v1 < 0)
                dealPrice.RefPrice = (int)v1;
            else
                dealPrice.RefPrice = Integer.MIN_VALUE;
            
            // Stop-price widths reuse the reference price's 2-bit code: 7, 10, 14 or 20 bits.
            if(GetValue(1) == 1) { /* Up/down limit information present */
                dealPrice.Limit = true;
                if(GetValue(1) == 0) {  /* Explicit up/down stop prices follow */
                    dealPrice.LimitOperation=false;
                    
                    switch(refRange) {
		                 
		                case 0x0:  /* 7 bits */
		                		   v1 =  GetValue(7);
		                		   break;
		                case 0x01: /* 10 bits */
		                		   v1 = GetValue(10);
		                		   break;
		                case 0x02: /* 14 bits */
		                		   v1 = GetValue(14);
		                		   break;
		                case 0x03: /* 20 bits */
		                		   v1 = GetValue(20);
		                		   break;
                    }	                
                    dealPrice.UpStopPrice = v1;
                    
                    switch(refRange) {
                    
		                case 0x0:  /* 7 bits */
		                		   v1 = GetValue(7);
		                		   break;
		                case 0x01: /* 10 bits */
		                		   v1 = GetValue(10);
		                		   break;
		                case 0x02: /* 14 bits */
		                		   v1 = GetValue(14);
		                		   break;
		                case 0x03: /* 20 bits */
		                		   v1 = GetValue(20);
		                		   break;
                    
                    }
                    
                    dealPrice.DownStopPrice = v1;
                }
                else {  /* No explicit stop prices */
                    dealPrice.LimitOperation = true;
                    dealPrice.UpStopPrice = 0;
                    dealPrice.DownStopPrice = 0;
                }
            }
            else
                dealPrice.Limit = false;
            
            // The deal price is stored as read in 6, 10, 16 or 24 signed bits; without it the
            // price is Integer.MIN_VALUE.
            if(GetValue(1) == 1) { /* Deal price present */
                switch((int)GetValue(2)) {
                    case 0x0:  /* 6 bits */
                    		   v1 = GetValue(6,true);
                    		   break;
                    case 0x01: /* 10 bits */
                    		   v1 = GetValue(10,true);
                    		   break;
                    case 0x02: /* 16 bits */
                    		   v1 = GetValue(16,true);
                    		   break;
                    case 0x03: /* 24 bits */
                    		   v1 = GetValue(24,true);
                    		   break;
                }
                		   
                dealPrice.Price = (int)v1;
            }
            else {
                dealPrice.Price = Integer.MIN_VALUE;
            }
            WriteData(7000, 0, dealPrice);
        }
        // The bit check runs only after every entry has been written, so a short packet still
        // delivers the earlier entries before failing without the end record.
        if(GetRemainBits() < 0)
            return false;
        dealPrice.EndFlag = true;
        WriteData(7000, 0, dealPrice);    
        return true;
    }


	private DecodePacketValue	GetPacket;
	

	/**
	 * Up to 15 groups, each a 4-bit ID and an open date with year offset 2010; a set bit adds a
	 * separate trade date, otherwise the trade date copies the open date. Writes 7001 per group.
	 */
	private boolean readFutureGroups() {
		long remainingGroups = GetValue(4);
		for (int i = 0; i < remainingGroups; i++) {
			long groupId = GetValue(4);
			this.futureGroupDate.GroupID = (int) groupId;
			long openYear = GetValue(6);
			int openYearInt = this.futureGroupDate.OpenDateYear = (int) openYear + 2010;
			long openMonth = GetValue(4);
			int openMonthInt = this.futureGroupDate.OpenDateMonth = (int) openMonth;
			long openDay = GetValue(5);
			int openDayInt = this.futureGroupDate.OpenDateDay = (int) openDay;
			long tradeDateFlag = GetValue(1);
			if (tradeDateFlag == 0x1) {
				long tradeYear = GetValue(6);
				this.futureGroupDate.TradeDateYear = (int) tradeYear + 2010;
				long tradeMonth = GetValue(4);
				this.futureGroupDate.TradeDateMonth = (int) tradeMonth;
				long tradeDay = GetValue(5);
				this.futureGroupDate.TradeDateDay = (int) tradeDay;
			}else {
				this.futureGroupDate.TradeDateYear = openYearInt;
				this.futureGroupDate.TradeDateMonth = openMonthInt;
				this.futureGroupDate.TradeDateDay = openDayInt;
			}

			if (GetRemainBits() < 0) {
				return false;
			}

			WriteData(7001, 0L, this.futureGroupDate);
		}
		return true;
	}
	/**
	 * A 10-bit count of ticks, each a 17-bit time stored as both Time and StartSerial and an index
	 * of 32 bits when its flag bit is set, else 16 bits. Ticks are written as 6004 before the bit
	 * check, which only decides whether the end record follows.
	 */
	private boolean readVixIndexTicks() {
		this.vixIndexTick.TickEndFlag = false;
		long count = GetValue(10);
		for(int j = 0;j < count;j ++) {
			long tickStart = GetValue(17);
			this.vixIndexTick.Time = this.vixIndexTick.StartSerial = (int)tickStart;
			long indexValueFlag = GetValue(1);
			long tickIndex = indexValueFlag == 0x1 ? GetValue(32): GetValue(16);
			this.vixIndexTick.Index = (int)tickIndex;
			WriteData(6004, 0L, this.vixIndexTick);
		}
		if (GetRemainBits() < 0) {
			return false;
		}
		this.vixIndexTick.TickEndFlag = true;
		WriteData(6004, 0L, this.vixIndexTick);
		return true;
		
	}

	/**
	 * One record: a 15-bit internal ID held in a local that leaves the shared internalId
	 * untouched, an 11-bit time and a start serial of 6, 10, 16 or 20 bits. Writes 6008.
	 */
	private boolean readTickSerialTimes() {
		long internalId = GetValue(15);
		this.tickSerialTime.InternalID = (int)internalId;
		
		long referenceTime = GetValue(11);
		this.tickSerialTime.Time = (int)referenceTime;
		long timeFormat = GetValue(2);
		long startSerial;
		switch ((int)timeFormat) {
  		case 0 :
  			startSerial = GetValue(6);
  			this.tickSerialTime.StartSerial = (int)startSerial;
  			break;
  		case 1 :
  			startSerial = GetValue(10);
  			this.tickSerialTime.StartSerial = (int)startSerial;
  			break;
  		case 2 :
  			startSerial = GetValue(16);
  			this.tickSerialTime.StartSerial = (int)startSerial;
  			break;
  		case 3 :
  			startSerial = GetValue(20);
  			this.tickSerialTime.StartSerial = (int)startSerial;
  			break;
  		default :
  			startSerial = referenceTime;
  			this.tickSerialTime.StartSerial = (int)startSerial;
  			break;
		}
		if (GetRemainBits() < 0) {
			return false;
		}
		WriteData(6008, 0L, this.tickSerialTime);
		return true;
	}
	
	/**
	 * Control messages: sub-types 1 and 3 write 9000 status records, 3 adding market, future,
	 * category and stock counts; 2, 11 and 12 carry fragments of a larger block and decode it once
	 * the last byte arrives; 4 and 5 carry pause lists. Unknown sub-types fail.
	 */
	private boolean readPacket() {
		messageType = GetValue(4);
		if (firstMessageType == -1L) {
			firstMessageType = messageType;
		}
		boolean success = true;
		switch ((int) messageType) {
			case 1 :
				this.serverStatus.QuotationEnd = false;
				this.serverStatus.RelativeID = 0;
				this.serverStatus.InternalID = 0;
				this.serverStatus.DataEnd = false;
				this.serverStatus.BreakEnd = true;
				WriteData(9000, 0L, this.serverStatus);
				break;
			case 2 :
				success = readHistoryBlock();
				// Decoding starts only when the bytes received equal the declared compressed
				// length and the block is still open; an overflowed block has already been closed
				// by the reader.
				if ((compressedLength > 0L) && (bytesFilled > 0L) && (compressedLength == bytesFilled) && blockOpen) {
					inflateAndDecode();
				}
				break;
			case 3 :
				this.serverStatus.QuotationEnd = false;
				this.serverStatus.RelativeID = 0;
				this.serverStatus.InternalID = 0;
				this.serverStatus.DataEnd = true;
				this.serverStatus.BreakEnd = false;
				// Counts are 2, 10, 10 and 15 bits wide.
				this.serverStatus.MarketCount = GetValue(2);
				this.serverStatus.FutureCount = GetValue(10);
				this.serverStatus.CategoryCount = GetValue(10);
				this.serverStatus.TotalStockCount = GetValue(15);
				WriteData(9000, 0L, this.serverStatus);
				break;
			case 4 :
				// the result is ignored; this message always counts as handled
				readContractPauses();
				success = true;
				break;
			case 5 :
				readPauseSteady();
				success = true;
				break;
			case 11 :
				success = readSecondaryBlock();
				// Sub-type 11 blocks are not compressed, so completion is measured against
				// lastRecordCount, the size of decodeBuffer's content.
				if ((lastRecordCount > 0L) && (bytesFilled > 0L) && (lastRecordCount == bytesFilled) && blockOpen) {
					decodeStoredBuffer();
				}
				break;
			case 12 :
				success = readDualBlock();
				if ((compressedLength > 0L) && (bytesFilled > 0L) && (compressedLength == bytesFilled) && blockOpen) {
					// Sub-type 12 uses the inflate path that also calls DecodeEnd.
					inflateDecodeEnd();
				}
				break;
			default :
				success = false;
				break;
		}

		if (!success && ((errorCode == 0L) || (errorCode == 1L))) {
			TRS_WRITE_SKYDEC_DATA_ERROR	DataError = new TRS_WRITE_SKYDEC_DATA_ERROR();
			DataError.NameError = true;
			WriteData(9002, 0L, DataError);
		}
		return success;
	}


	/** 壓縮封包部分: 部分封包 */
	private boolean readHistoryBlock() {
		/* == 取得並檢查封包資料: 首部 == */
		if (GetValue(1) == 0x1) {
		  // A set header bit starts a new block: an 18-bit compressed length and a 7-bit ratio
		  // give the expected inflated size, length times 100 over ratio, so 4000 bytes at ratio
		  // 25 expect 16000. A length of 0 fails, and a ratio of 0 fails with a fatal log.
		  long totalLengthBidAsk = GetValue(18);
		  if (totalLengthBidAsk == 0x0) return false;
		  long blockSize = GetValue(7);
		  if (blockSize == 0x0) {
		    logStructAndCheck((short) 3, (int) errorCode, (int) errorDetail, 0, 0, 0);
		    return false;
		  }
		  long totalLengthPrice = (totalLengthBidAsk * 100) / blockSize;
    // Buffers are reused when the recorded capacity covers the new size and reallocated with one
    // spare byte otherwise; reused buffers are zeroed. compressedLength and lastRecordCount take
    // the new sizes either way.
    if ((compressedCapacity < totalLengthBidAsk) || (compressedLength == 0x0) || (compressedData == null)) {
      // 目前緩衝區不足/找不到 -- 重配置
      if (compressedData != null) compressedData = null;
      compressedData = new byte[(int)totalLengthBidAsk + 1];
      if (compressedData == null) return false;
      Arrays.fill(compressedData, (byte)0x0);
      // compressedCapacity changes only on reallocation, so a shorter block later reuses the
      // larger array.
      this.compressedCapacity = totalLengthBidAsk;
      this.compressedLength = totalLengthBidAsk;
    } else {
      // 繼承原始緩衝記憶體
      Arrays.fill(compressedData, (byte)0x0);
      this.compressedLength = totalLengthBidAsk;
    }
    // The decode buffer follows the same rule against lastPriceTime, its recorded capacity.
    if ((this.lastPriceTime < totalLengthPrice) || (this.lastRecordCount == 0x0) || (decodeBuffer == null)) {
      // 目前緩衝區不足/找不到 -- 重配置
      if (decodeBuffer != null) decodeBuffer = null;
      decodeBuffer = new byte[(int)totalLengthPrice + 1];
      if (decodeBuffer == null) return false;
      Arrays.fill(decodeBuffer, (byte)0x0);
      this.lastPriceTime = totalLengthPrice;
      this.lastRecordCount = totalLengthPrice;
    } else {
      // 繼承原始緩衝記憶體
      Arrays.fill(decodeBuffer, (byte)0x0);
      this.lastRecordCount = totalLengthPrice;
    }
    this.blockOpen = true;
    this.bytesFilled = 0;
    this.lastMinuteTime = 0x0;
  }
	// A fragment arriving with no open block fails.
	if (!this.blockOpen) return false; /* 區段編號/長度遺漏 */
  /* == 取得並檢查封包資料: 內容 == */
	long remainingBlockLength = GetValue(12);       /* 取得剩餘長度 */
	// 開始回填資料 (只在不溢出時)
	if (bytesFilled + remainingBlockLength <= this.compressedLength) {
		// A fragment of up to 4095 bytes is copied at the write cursor only if it still fits in
		// the declared length; bytesFilled grows either way, and going past the length closes the
		// block.
		for (int k=0;k<remainingBlockLength;k++) {
			long blockByte = GetValue(8);
			this.compressedData[(int)this.lastMinuteTime] =(byte)(blockByte);
			this.lastMinuteTime ++;
		}
	}
	// 開始檢查資料
	this.bytesFilled += remainingBlockLength;
	// An overflowing block is dropped here and its count restarts at 0.
	if (this.bytesFilled > this.compressedLength) {
		this.blockOpen = false;
		this.bytesFilled = 0;
	}
  	return true;
	}


	/** 壓縮封包部分: 部分封包 */
	private boolean readSecondaryBlock() {
		/* == 取得並檢查封包資料: 首部 == */
		if (GetValue(1) == 0x1) {
			// Same fragment scheme for an uncompressed block: a 20-bit total length, with the
			// bytes written straight into decodeBuffer.
			long totalLengthPrice = GetValue(20);
			if (totalLengthPrice == 0x0) return false;
		    
			if ((this.lastPriceTime < totalLengthPrice) || (this.lastRecordCount == 0x0) || (decodeBuffer == null)) {
		      // 目前緩衝區不足/找不到 -- 重配置
		      if (decodeBuffer != null) decodeBuffer = null;
		      decodeBuffer = new byte[(int)totalLengthPrice+1];
		      if (decodeBuffer == null) return false;
		      Arrays.fill(decodeBuffer, (byte)0x0);
		      this.lastPriceTime = totalLengthPrice;
		      this.lastRecordCount = totalLengthPrice;
		    } else {
		      // 繼承原始緩衝記憶體
		      Arrays.fill(decodeBuffer, (byte)0x0);
		      this.lastRecordCount = totalLengthPrice;
		    }
		    this.blockOpen = true;
		    this.bytesFilled = 0;
		    this.lastMinuteTime = 0x0;
		  }
		if (!this.blockOpen) return false; /* 區段編號/長度遺漏 */
      /* == 取得並檢查封包資料: 內容 == */
		long remainingBlockLength = GetValue(12);       /* 取得剩餘長度 */
		// 開始回填資料 (只在不溢出時)
		if (bytesFilled + remainingBlockLength <= this.lastRecordCount) {
			for (int k=0;k<remainingBlockLength;k++) {
				long blockByte = GetValue(8);
				this.decodeBuffer[(int)this.lastMinuteTime] = (byte)blockByte;
				this.lastMinuteTime ++;
			}
		}
		// 開始檢查資料
		this.bytesFilled += remainingBlockLength;
		if (this.bytesFilled > this.lastRecordCount) {
			this.blockOpen = false;
			this.bytesFilled = 0;
		}
		return true;
	}

	/** 壓縮封包部分: 部分封包 */
	private boolean readDualBlock() {
			/* == 取得並檢查封包資料: 首部 == */
			if (GetValue(1) == 0x1) {
			// Same as readHistoryBlock except that the compressed length is 20 bits, so blocks of
			// up to 1048575 bytes can be declared.
			long totalLengthBidAsk = GetValue(20);
			if (totalLengthBidAsk == 0x0) return false;
			long blockSize = GetValue(7);
			if (blockSize == 0x0) {
				logStructAndCheck((short) 3, (int) errorCode, (int) errorDetail, 0, 0, 0);
				return false;
			}
			long totalLengthPrice  = (totalLengthBidAsk * 100) / blockSize;
		    if ((this.compressedCapacity < totalLengthBidAsk) || (this.compressedLength == 0x0) || (compressedData == null)) {
		      // 目前緩衝區不足/找不到 -- 重配置
		      if (compressedData != null) compressedData = null;
		      compressedData = new byte[(int)totalLengthBidAsk + 1];
		      if (compressedData == null) return false;
		      Arrays.fill(compressedData, (byte)0x0);
		      this.compressedCapacity = totalLengthBidAsk;
		      this.compressedLength = totalLengthBidAsk;
		    } else {
		      // 繼承原始緩衝記憶體
		      Arrays.fill(compressedData, (byte)0x0);
		      this.compressedLength = totalLengthBidAsk;
		    }
		    if ((this.lastPriceTime < totalLengthPrice) || (this.lastRecordCount == 0x0) || (decodeBuffer == null)) {
		      // 目前緩衝區不足/找不到 -- 重配置
		      if (decodeBuffer != null) decodeBuffer = null;
		      decodeBuffer = new byte[(int)totalLengthPrice + 1];
		      if (decodeBuffer == null) return false;
		      Arrays.fill(decodeBuffer, (byte)0x0);
		      this.lastPriceTime = totalLengthPrice;
		      this.lastRecordCount = totalLengthPrice;
		    } else {
		      // 繼承原始緩衝記憶體
		      Arrays.fill(decodeBuffer, (byte)0x0);
		      this.lastRecordCount = totalLengthPrice;
		    }
		    this.blockOpen = true;
		    this.bytesFilled = 0;
		    this.lastMinuteTime = 0x0;
		  }
		  if (!this.blockOpen) return false; /* 區段編號/長度遺漏 */
		  /* == 取得並檢查封包資料: 內容 == */
			long remainingBlockLength = GetValue(12);       /* 取得剩餘長度 */
		// 開始回填資料 (只在不溢出時)
		if (bytesFilled + remainingBlockLength <= this.compressedLength) {
			for (int k=0;k<remainingBlockLength;k++) {
				long blockByte = GetValue(8);
				this.compressedData[(int)this.lastMinuteTime] =(byte)(blockByte);
				this.lastMinuteTime ++;
			}
		}
		// 開始檢查資料
		this.bytesFilled += remainingBlockLength;
		if (this.bytesFilled > this.compressedLength) {
			this.blockOpen = false;
			this.bytesFilled = 0;
		}
		return true;
		}

	/**
	 * A count of 1 to 256 pairs, each a 3-bit market ID and a 10-bit pause time. The all-ones time
	 * 0x3FF sets Clear and is not stored; other pairs are stored until either array is full, and
	 * the rest are read and dropped. Count holds the number stored. Writes 9003.
	 */
	private boolean readContractPauses() {
		this.contractPause.Clear = false;
		long pauseCount = GetValue(8) + 1;
		int contractPos = 0;

		for (int k = 0; k < pauseCount; k++) {
			long marketId = GetValue(3);
			long pauseTime = GetValue(10);
			if (pauseTime == 0x3FF) {
				this.contractPause.Clear = true;
			}else if (contractPos < this.contractPause.MarketID.length
					&& contractPos < this.contractPause.ContractPause.length) {
				this.contractPause.MarketID[contractPos] = (int) marketId;
				this.contractPause.ContractPause[contractPos] = (int) pauseTime;
				contractPos++;
			}
		}

		this.contractPause.Count = contractPos;
		if (GetRemainBits() < 0) {
			return false;
		}

		WriteData(9003, 0L, this.contractPause);
		return true;
	}
	
	/**
	 * A 3-bit market and a StopAll bit, then an 8-bit count of 10-bit contract IDs and a 10-bit
	 * count of 16-bit internal IDs. Every ID is read, but only as many as the arrays hold are
	 * kept, and the counts are capped to match. Writes 9004.
	 */
	private boolean readPauseSteady() {
		long marketId = GetValue(3);
		this.pausePriceSteady.MarketID = (int) marketId;
		long steadyFlag = GetValue(1);
		
		if (steadyFlag == 0x1) {
			this.pausePriceSteady.StopAll = true;
		}else {
			this.pausePriceSteady.StopAll = false;
		}
		
		long futureCount = GetValue(8);
		this.pausePriceSteady.ContractCount = (int) Math.min(futureCount, this.pausePriceSteady.ContractID.length);
		Arrays.fill(this.pausePriceSteady.ContractID, 0);
		for(int l = 0; l < futureCount; l++) {
			long contractId = GetValue(10);
			if (l < this.pausePriceSteady.ContractID.length) {
				this.pausePriceSteady.ContractID[l] = (int) contractId;
			}
		}
		long internalCount = GetValue(10);
		this.pausePriceSteady.StockCount = (int) Math.min(internalCount, this.pausePriceSteady.InternalID.length);
		Arrays.fill(this.pausePriceSteady.InternalID, 0);
		for(int m = 0; m < internalCount; m++) {
			long contractInternalId = GetValue(16);
			if (m < this.pausePriceSteady.InternalID.length) {
				this.pausePriceSteady.InternalID[m] = (int) contractInternalId;
			}
		}

		if (GetRemainBits() < 0) {
			return false;
		}
		WriteData(9004, 0L, this.pausePriceSteady);
		return true;
	}

	/**
	 * Only sub-type 13 is known and goes to decodeFutureData; anything else fails with a 9002
	 * record when the packet began with type 0 or 1.
	 */
	private boolean readFlaggedPacket() {
		messageType = GetValue(4);
		if (firstMessageType == -1L) {
			firstMessageType = messageType;
		}

		boolean success = true;
		switch ((int) messageType) {
			case 13 :
				success = decodeFutureData();
				break;
			default :
				success = false;
				break;
		}

		if (!success && ((errorCode == 0L) || (errorCode == 1L))) {
			TRS_WRITE_SKYDEC_DATA_ERROR DataError = new TRS_WRITE_SKYDEC_DATA_ERROR();
			DataError.NameError = true;
			WriteData(9002, 0L, DataError);
		}

		return success;
	}

    private DecodePacketValue mPacketHandle;
    private static long mTop;
    private static long sError;
    private static long sCount;
    private static long sExpId;
    private static long mCache;
    private static boolean mBottom;
    private static long mTopBottom;
    private TRS_REQUEST_SKYENC_STOCK_ID_DATA[] m_SkyID = new TRS_REQUEST_SKYENC_STOCK_ID_DATA[32];
    private TRS_WRITE_SKYDEC_STOCK_PRICE_OHLC m_T;
    private TRS_WRITE_SKYDEC_FUTURE_STATUS m_F;
    private TRS_WRITE_SKYDEC_FUTURE_DATA_INFO m_Temp_T;
    private TRS_WRITE_SKYDEC_STOCK_MESSAGE[] m_Temp_TS;

    // Packet type 0 carries the trading status, types 1 and 2 carry deal and bid/ask data
    // (type 2 marks the deal and the bid/ask part with a presence bit each).
    private boolean decodeFutureData()
    {
      // Types 1 and 2 share the reply-slot checks of readPacketBody2 and then decode 1 to 256
      // items; type 0 writes one 10001 status record and type 3 returns true without reading.
      int item;
      long packetType;
      long requestSlot;
      long value;
      long dealType;
      packetType = GetValue(2);
      if(packetType == 1) {
         // The slot checks run before any item is read. Slot numbers index the 32-entry stockIdData,
         // and while closed is set every packet of this type is refused.
         requestSlot = GetValue(8);
         if(requestSlot >= 0x20) {
            return (false);
         } else if(currentReplyId >= 0x20) {
            return (false);
         } else if (closed) {
            return (false);
         } else {
            // When lastTopBottomTime is zero, a slot other than currentReplyId must be registered (nonzero
            // RequestID and Count), or the packet is logged with code 4 and dropped. A slot equal
            // to a nonzero lastTopBottomTime clears lastTopBottomTime and skips this test once.
            if (lastTopBottomTime == 0) {
               if(currentReplyId != requestSlot && (stockIdData[(int)requestSlot].RequestID == 0 || stockIdData[(int)requestSlot].Count == 0)) {
                  logStructAndCheck((short) 4, (int) errorCode, (int) errorDetail, 0, 0, 0);
                  return (false);
               }
            } else if(lastTopBottomTime == requestSlot) {
               lastTopBottomTime = 0;
            } else if(currentReplyId != requestSlot && (stockIdData[(int)requestSlot].RequestID == 0 || stockIdData[(int)requestSlot].Count == 0)) {
               return (false);
            }

            // This runs before the registration check below, so that check sees the slot as
            // syncQuotationSlots leaves it. A slot let through above because it equals currentReplyId or
            // lastTopBottomTime is still dropped there if it is not registered.
            syncQuotationSlots(requestSlot);
            stockIndex = requestSlot;
            // -1 marks errorDetail as unset, so only the first accepted slot is stored.
            if(errorDetail == -1) {
               errorDetail = requestSlot;
            }

            if(stockIdData[(int)stockIndex].RequestID == 0 || stockIdData[(int)stockIndex].Count == 0) {
               logStructAndCheck((short) 4, (int) errorCode, (int) errorDetail, 0, 0, 0);
               return (false);
            }

            // The count is one less than the number of items, so 1 to 256.
            long itemCount = GetValue(8) + 1;

            for(item = 0; item < itemCount; item++) {
               value = GetValue(8);
               // RelativeID indexes both StockQuotation and messages, so it must stay below 128.
               // A larger value is logged with code 3 and ends the packet with false, and items
               // already written stay written.
               if(value >= 128) {
                  logStructAndCheck((short) 3, (int) errorCode, (int) errorDetail, 0, 0, 0);
                  return (false);
               }

               futureDataInfo.RelativeID = (int)value;
               futureDataInfo.InternalID = stockIdData[(int)stockIndex].StockQuotation[futureDataInfo.RelativeID].InternalID;
               futureDataInfo.DealFlag = true;
               // Deal type 0 means no deal: time 0, price Integer.MIN_VALUE, volume 0. Types 1 to
               // 3 bring a 6-bit time and pick both the price width (5, 16 or 32 signed bits) and
               // the volume width (8, 16 or 32).
               dealType = GetValue(2);
               if(dealType == 0) {
                  futureDataInfo.Time = 0;
               } else {
                  value = GetValue(6);
                  futureDataInfo.Time = (int)value;
               }

               switch((int)dealType) {
               case 0:
                  futureDataInfo.Price = 0x80000000;
                  break;
               case 1:
                  value = GetValue(5, true);
                  futureDataInfo.Price = (int)value;
                  break;
               case 2:
                  value = GetValue(16, true);
                  futureDataInfo.Price = (int)value;
                  break;
               case 3:
                  value = GetValue(32, true);
                  futureDataInfo.Price = (int)value;
               default:
                  break;
               }

               switch((int)dealType) {
               case 0:
                  futureDataInfo.Volume = 0;
                  break;
               case 1:
                  value = GetValue(8);
                  futureDataInfo.Volume = (int)value;
                  break;
               case 2:
                  value = GetValue(16);
                  futureDataInfo.Volume = (int)value;
                  break;
               case 3:
                  value = GetValue(32);
                  futureDataInfo.Volume = (int)value;
               default:
                  break;
               }

               // All levels are reset to empty before the bid/ask part, so type 0 leaves them
               // empty while BidAskFlag stays true.
               futureDataInfo.BidMP = futureDataInfo.AskMP = false;

               for(int level = 0; level < 5; level++) {
                  futureDataInfo.BidPrice[level] = 0x80000000;
                  futureDataInfo.BidShare[level] = 0;
                  futureDataInfo.AskPrice[level] = 0x80000000;
                  futureDataInfo.AskShare[level] = 0;
               }

               futureDataInfo.BidAskFlag = true;
               long bidAskType = GetValue(2);
               // Type 1 sends only the best bid and ask prices, each with its own 2-bit width:
               // code 0 sends nothing, 1 to 3 read 5, 16 or 32 signed bits. A bid read as 101
               // becomes 100.
               if(bidAskType == 1) {
                  futureDataInfo.FiveBidAskFlag = false;
                  long bidWidth = GetValue(2);
                  switch((int)bidWidth) {
                  case 0:
                     break;
                  case 1:
                     value = GetValue(5, true);
                     futureDataInfo.BidPrice[0] = (int)value;
                     break;
                  case 2:
                     value = GetValue(16, true);
                     futureDataInfo.BidPrice[0] = (int)value;
                     break;
                  case 3:
                     value = GetValue(32, true);
                     futureDataInfo.BidPrice[0] = (int)value;
                  default:
                     break;
                  }

                  // prices are sent plus one; zero marks a market price
                  if(bidWidth > 0) {
                     if(futureDataInfo.BidPrice[0] == 0) {
                        futureDataInfo.BidMP = true;
                        futureDataInfo.BidPrice[0] = 0x80000000;
                     } else if(futureDataInfo.BidPrice[0] > 0) {
                        futureDataInfo.BidPrice[0] = futureDataInfo.BidPrice[0] - 1;
                     }
                  }

                  long askWidth = GetValue(2);
                  switch((int)askWidth) {
                  case 0:
                     break;
                  case 1:
                     value = GetValue(5, true);
                     futureDataInfo.AskPrice[0] = (int)value;
                     break;
                  case 2:
                     value = GetValue(16, true);
                     futureDataInfo.AskPrice[0] = (int)value;
                     break;
                  case 3:
                     value = GetValue(32, true);
                     futureDataInfo.AskPrice[0] = (int)value;
                  default:
                     break;
                  }

                  if(askWidth > 0) {
                     if(futureDataInfo.AskPrice[0] == 0) {
                        futureDataInfo.AskMP = true;
                        futureDataInfo.AskPrice[0] = 0x80000000;
                     } else if(futureDataInfo.AskPrice[0] > 0) {
                        futureDataInfo.AskPrice[0] = futureDataInfo.AskPrice[0] - 1;
                     }
                  }
               } else if(bidAskType == 2) {
                  // Type 2 adds one share per side after each price, in 10, 16 or 32 bits chosen
                  // by that price's width code.
                  futureDataInfo.FiveBidAskFlag = false;
                  long bidWidth = GetValue(2);
                  switch((int)bidWidth) {
                  case 0:
                     break;
                  case 1:
                     value = GetValue(5, true);
                     futureDataInfo.BidPrice[0] = (int)value;
                     break;
                  case 2:
                     value = GetValue(16, true);
                     futureDataInfo.BidPrice[0] = (int)value;
                     break;
                  case 3:
                     value = GetValue(32, true);
                     futureDataInfo.BidPrice[0] = (int)value;
                  default:
                     break;
                  }

                  if(bidWidth > 0) {
                     if(futureDataInfo.BidPrice[0] == 0) {
                        futureDataInfo.BidMP = true;
                        futureDataInfo.BidPrice[0] = 0x80000000;
                     } else if(futureDataInfo.BidPrice[0] > 0) {
                        futureDataInfo.BidPrice[0] = futureDataInfo.BidPrice[0] - 1;
                     }
                  }

                  switch((int)bidWidth) {
                  case 0:
                     break;
                  case 1:
                     value = GetValue(10);
                     futureDataInfo.BidShare[0] = (int)value;
                     break;
                  case 2:
                     value = GetValue(16);
                     futureDataInfo.BidShare[0] = (int)value;
                     break;
                  case 3:
                     value = GetValue(32);
                     futureDataInfo.BidShare[0] = (int)value;
                  default:
                     break;
                  }

                  long askWidth = GetValue(2);
                  switch((int)askWidth) {
                  case 0:
                     break;
                  case 1:
                     value = GetValue(5, true);
                     futureDataInfo.AskPrice[0] = (int)value;
                     break;
                  case 2:
                     value = GetValue(16, true);
                     futureDataInfo.AskPrice[0] = (int)value;
                     break;
                  case 3:
                     value = GetValue(32, true);
                     futureDataInfo.AskPrice[0] = (int)value;
                  default:
                     break;
                  }

                  if(askWidth > 0) {
                     if(futureDataInfo.AskPrice[0] == 0) {
                        futureDataInfo.AskMP = true;
                        futureDataInfo.AskPrice[0] = 0x80000000;
                     } else if(futureDataInfo.AskPrice[0] > 0) {
                        futureDataInfo.AskPrice[0] = futureDataInfo.AskPrice[0] - 1;
                     }
                  }

                  switch((int)askWidth) {
                  case 0:
                     break;
                  case 1:
                     value = GetValue(10);
                     futureDataInfo.AskShare[0] = (int)value;
                     break;
                  case 2:
                     value = GetValue(16);
                     futureDataInfo.AskShare[0] = (int)value;
                     break;
                  case 3:
                     value = GetValue(32);
                     futureDataInfo.AskShare[0] = (int)value;
                  default:
                     break;
                  }
               } else if(bidAskType == 3) {
                  // five levels: level 0 is sent plus one (zero marks a market price),
                  // level 1 as is, later levels as steps from the previous level
                  futureDataInfo.FiveBidAskFlag = true;
                  // A level count above the array size fails without a log. Bid level 0 read as
                  // 101 gives 100, level 1 read as 99 gives 99, and level 2 read as 1 gives 98;
                  // asks add the step instead. Share widths are 10, 16, 24 or 32 bits, tied to
                  // each level's width code.
                  long levelCount = GetValue(3);
                  if(levelCount > futureDataInfo.BidPrice.length || levelCount > futureDataInfo.BidShare.length) {
                     return (false);
                  }
                  long delta = 0;
                  long price = 0;

                  for(int level = 0; level < levelCount; level++) {
                     int widthCode = (int)GetValue(2);
                     switch(widthCode) {
                     case 0:
                        delta = GetValue(5, true);
                        break;
                     case 1:
                        delta = GetValue(8, true);
                        break;
                     case 2:
                        delta = GetValue(16, true);
                        break;
                     case 3:
                        delta = GetValue(32, true);
                     default:
                        break;
                     }

                     if(level == 0) {
                        if(delta > 0) {
                           price = delta - 1;
                        } else if(delta < 0) {
                           price = delta;
                        } else {
                           futureDataInfo.BidMP = true;
                           price = 0x80000000;
                        }
                     } else if(level == 1) {
                        price = delta;
                     } else {
                        price -= delta;
                     }

                     futureDataInfo.BidPrice[level] = (int)price;
                     switch(widthCode) {
                     case 0:
                        delta = GetValue(10);
                        break;
                     case 1:
                        delta = GetValue(16);
                        break;
                     case 2:
                        delta = GetValue(24);
                        break;
                     case 3:
                        delta = GetValue(32);
                     default:
                        break;
                     }

                     futureDataInfo.BidShare[level] = (int)delta;
                  }

                  levelCount = GetValue(3);
                  if(levelCount > futureDataInfo.AskPrice.length || levelCount > futureDataInfo.AskShare.length) {
                     return (false);
                  }
                  delta = 0;
                  price = 0;

                  for(int level = 0; level < levelCount; level++) {
                     int widthCode = (int)GetValue(2);
                     switch(widthCode) {
                     case 0:
                        delta = GetValue(5, true);
                        break;
                     case 1:
                        delta = GetValue(8, true);
                        break;
                     case 2:
                        delta = GetValue(16, true);
                        break;
                     case 3:
                        delta = GetValue(32, true);
                     default:
                        break;
                     }

                     if(level == 0) {
                        if(delta > 0) {
                           price = delta - 1;
                        } else if(delta < 0) {
                           price = delta;
                        } else {
                           futureDataInfo.AskMP = true;
                           price = 0x80000000;
                        }
                     } else if(level == 1) {
                        price = delta;
                     } else {
                        price += delta;
                     }

                     futureDataInfo.AskPrice[level] = (int)price;
                     switch(widthCode) {
                     case 0:
                        delta = GetValue(10);
                        break;
                     case 1:
                        delta = GetValue(16);
                        break;
                     case 2:
                        delta = GetValue(24);
                        break;
                     case 3:
                        delta = GetValue(32);
                     default:
                        break;
                     }

                     futureDataInfo.AskShare[level] = (int)delta;
                  }
               }

               if(GetRemainBits() < 0) {
                  return (false);
               }

               // The messages entry takes the item's internal ID; its kind becomes -1 only when it
               // was still 0, and a kind set earlier is kept.
               if(futureDataInfo.InternalID != 0 || futureDataInfo.InternalID <= 32768) {
                  messages[futureDataInfo.RelativeID].InternalID = futureDataInfo.InternalID;
                  if(messages[futureDataInfo.RelativeID].MessageType == 0) {
                     messages[futureDataInfo.RelativeID].MessageType = -1;
                  }

                  // One 10002 record is written per item, taken from the shared futureDataInfo.
                  WriteData(10002, 0L, futureDataInfo);
               }
            }

            return (true);
         }
      } else if(packetType == 2) {
         // Type 2 repeats the checks of type 1; each item then has a presence bit for the deal and
         // another for the bid/ask part.
         requestSlot = GetValue(8);
         if(requestSlot >= 0x20) {
            return (false);
         } else if(currentReplyId >= 0x20) {
            return (false);
         } else if (closed) {
            return (false);
         } else {
            if (lastTopBottomTime == 0) {
               if(currentReplyId != requestSlot && (stockIdData[(int)requestSlot].RequestID == 0 || stockIdData[(int)requestSlot].Count == 0)) {
                  logStructAndCheck((short) 4, (int) errorCode, (int) errorDetail, 0, 0, 0);
                  return (false);
               }
            } else if(lastTopBottomTime == requestSlot) {
               lastTopBottomTime = 0;
            } else if(currentReplyId != requestSlot && (stockIdData[(int)requestSlot].RequestID == 0 || stockIdData[(int)requestSlot].Count == 0)) {
               return (false);
            }

            syncQuotationSlots(requestSlot);
            stockIndex = requestSlot;
            if(errorDetail == -1) {
               errorDetail = requestSlot;
            }

            if(stockIdData[(int)stockIndex].RequestID == 0 || stockIdData[(int)stockIndex].Count == 0) {
               logStructAndCheck((short) 4, (int) errorCode, (int) errorDetail, 0, 0, 0);
               return (false);
            }

            long itemCount = GetValue(8) + 1;

            for(item = 0; item < itemCount; item++) {
               value = GetValue(8);
               if(value >= 128) {
                  logStructAndCheck((short) 3, (int) errorCode, (int) errorDetail, 0, 0, 0);
                  return (false);
               }

               futureDataInfo.RelativeID = (int)value;
               futureDataInfo.InternalID = stockIdData[(int)stockIndex].StockQuotation[futureDataInfo.RelativeID].InternalID;
               // Without a deal, Time, Price and Volume keep the values of the previous item
               // written through the reused record.
               if( GetValue(1) == 1 ) {
                  futureDataInfo.DealFlag = true;
               } else {
                  futureDataInfo.DealFlag = false;
               }
               
               long readValue;
               if(futureDataInfo.DealFlag) {
                  dealType = GetValue(2);
                  if(dealType == 0) {
                     futureDataInfo.Time = 0;
                  } else {
                     value = GetValue(6);
                     futureDataInfo.Time = (int)value;
                  }

                  switch((int)dealType) {
                  case 0:
                     futureDataInfo.Price = 0x80000000;
                     break;
                  case 1:
                     readValue = GetValue(5, true);
                     futureDataInfo.Price = (int)readValue;
                     break;
                  case 2:
                     readValue = GetValue(16, true);
                     futureDataInfo.Price = (int)readValue;
                     break;
                  case 3:
                     readValue = GetValue(32, true);
                     futureDataInfo.Price = (int)readValue;
                  default:
                     break;
                  }

                  switch((int)dealType) {
                  case 0:
                     futureDataInfo.Volume = 0;
                     break;
                  case 1:
                     readValue = GetValue(8);
                     futureDataInfo.Volume = (int)readValue;
                     break;
                  case 2:
                     readValue = GetValue(16);
                     futureDataInfo.Volume = (int)readValue;
                     break;
                  case 3:
                     readValue = GetValue(32);
                     futureDataInfo.Volume = (int)readValue;
                  default:
                     break;
                  }
               }
               
               futureDataInfo.BidMP = futureDataInfo.AskMP = false;
               for(int level = 0; level < 5; level++) {
                  futureDataInfo.BidPrice[level] = 0x80000000;
                  futureDataInfo.BidShare[level] = 0;
                  futureDataInfo.AskPrice[level] = 0x80000000;
                  futureDataInfo.AskShare[level] = 0;
               }
               
               // Without a bid/ask part the levels stay empty and FiveBidAskFlag keeps the
               // previous item's value.
               if( GetValue(1) == 1 ) {
                  futureDataInfo.BidAskFlag = true;
               } else {
                  futureDataInfo.BidAskFlag = false;
               }
               
               if( futureDataInfo.BidAskFlag )
               {
                  // Bid/ask types 1, 2 and 3 are decoded as in packet type 1; type 0 reads nothing
                  // more.
                  long bidAskType = GetValue(2);
                  int sizeCode;
                  if(bidAskType == 1) {
                     futureDataInfo.FiveBidAskFlag = false;
                     long bidWidth = GetValue(2);
                     sizeCode = (int)bidWidth;
                     switch(sizeCode) {
                     case 0:
                        break;
                     case 1:
                        readValue = GetValue(5, true);
                        futureDataInfo.BidPrice[0] = (int)readValue;
                        break;
                     case 2:
                        readValue = GetValue(16, true);
                        futureDataInfo.BidPrice[0] = (int)readValue;
                        break;
                     case 3:
                        readValue = GetValue(32, true);
                        futureDataInfo.BidPrice[0] = (int)readValue;
                     default:
                        break;
                     }

                     if(bidWidth > 0) {
                        if(futureDataInfo.BidPrice[0] == 0) {
                           futureDataInfo.BidMP = true;
                           futureDataInfo.BidPrice[0] = 0x80000000;
                        } else if(futureDataInfo.BidPrice[0] > 0) {
                           --futureDataInfo.BidPrice[0];
                        }
                     }

                     long askWidth = GetValue(2);
                     sizeCode = (int)askWidth;
                     switch(sizeCode) {
                     case 0:
                        break;
                     case 1:
                        readValue = GetValue(5, true);
                        futureDataInfo.AskPrice[0] = (int)readValue;
                        break;
                     case 2:
                        readValue = GetValue(16, true);
                        futureDataInfo.AskPrice[0] = (int)readValue;
                        break;
                     case 3:
                        readValue = GetValue(32, true);
                        futureDataInfo.AskPrice[0] = (int)readValue;
                     default:
                        break;
                     }

                     if(askWidth > 0) {
                        if(futureDataInfo.AskPrice[0] == 0) {
                           futureDataInfo.AskMP = true;
                           futureDataInfo.AskPrice[0] = 0x80000000;
                        } else if(futureDataInfo.AskPrice[0] > 0) {
                           --futureDataInfo.AskPrice[0];
                        }
                     }
                  } else if(bidAskType == 2) {
                     futureDataInfo.FiveBidAskFlag = false;
                     long bidWidth = GetValue(2);
                     sizeCode = (int)bidWidth;
                     switch(sizeCode) {
                     case 0:
                        break;
                     case 1:
                        readValue = GetValue(5, true);
                        futureDataInfo.BidPrice[0] = (int)readValue;
                        break;
                     case 2:
                        readValue = GetValue(16, true);
                        futureDataInfo.BidPrice[0] = (int)readValue;
                        break;
                     case 3:
                        readValue = GetValue(32, true);
                        futureDataInfo.BidPrice[0] = (int)readValue;
                     default:
                        break;
                     }

                     if(bidWidth > 0) {
                        if(futureDataInfo.BidPrice[0] == 0) {
                           futureDataInfo.BidMP = true;
                           futureDataInfo.BidPrice[0] = 0x80000000;
                        } else if(futureDataInfo.BidPrice[0] > 0) {
                           --futureDataInfo.BidPrice[0];
                        }
                     }

                     sizeCode = (int)bidWidth;
                     switch(sizeCode) {
                     case 0:
                        break;
                     case 1:
                        readValue = GetValue(10);
                        futureDataInfo.BidShare[0] = (int)readValue;
                        break;
                     case 2:
                        readValue = GetValue(16);
                        futureDataInfo.BidShare[0] = (int)readValue;
                        break;
                     case 3:
                        readValue = GetValue(32);
                        futureDataInfo.BidShare[0] = (int)readValue;
                     default:
                        break;
                     }

                     long askWidth = GetValue(2);
                     sizeCode = (int)askWidth;
                     switch(sizeCode) {
                     case 0:
                        break;
                     case 1:
                        readValue = GetValue(5, true);
                        futureDataInfo.AskPrice[0] = (int)readValue;
                        break;
                     case 2:
                        readValue = GetValue(16, true);
                        futureDataInfo.AskPrice[0] = (int)readValue;
                        break;
                     case 3:
                        readValue = GetValue(32, true);
                        futureDataInfo.AskPrice[0] = (int)readValue;
                     default:
                        break;
                     }

                     if(askWidth > 0) {
                        if(futureDataInfo.AskPrice[0] == 0) {
                           futureDataInfo.AskMP = true;
                           futureDataInfo.AskPrice[0] = 0x80000000;
                        } else if(futureDataInfo.AskPrice[0] > 0) {
                           --futureDataInfo.AskPrice[0];
                        }
                     }

                     sizeCode = (int)askWidth;
                     switch(sizeCode) {
                     case 0:
                        break;
                     case 1:
                        readValue = GetValue(10);
                        futureDataInfo.AskShare[0] = (int)readValue;
                        break;
                     case 2:
                        readValue = GetValue(16);
                        futureDataInfo.AskShare[0] = (int)readValue;
                        break;
                     case 3:
                        readValue = GetValue(32);
                        futureDataInfo.AskShare[0] = (int)readValue;
                     default:
                        break;
                     }
                  } else if(bidAskType == 3) {
                     futureDataInfo.FiveBidAskFlag = true;
                     long levelCount = GetValue(3);
                     if(levelCount > futureDataInfo.BidPrice.length || levelCount > futureDataInfo.BidShare.length) {
                        return (false);
                     }
                     long delta = 0;
                     long price = 0;

                     for(int level = 0; level < levelCount; level++) {
                        int widthCode = (int)GetValue(2);
                        switch(widthCode) {
                        case 0:
                           delta = GetValue(5, true);
                           break;
                        case 1:
                           delta = GetValue(8, true);
                           break;
                        case 2:
                           delta = GetValue(16, true);
                           break;
                        case 3:
                           delta = GetValue(32, true);
                        default:
                           break;
                        }

                        if(level == 0) {
                           if(delta > 0) {
                              price = delta - 1;
                           } else if(delta < 0) {
                              price = delta;
                           } else {
                              futureDataInfo.BidMP = true;
                              price = 0x80000000;
                           }
                        } else if(level == 1) {
                           price = delta;
                        } else {
                           price -= delta;
                        }

                        futureDataInfo.BidPrice[level] = (int)price;
                        switch(widthCode) {
                        case 0:
                           delta = GetValue(10);
                           break;
                        case 1:
                           delta = GetValue(16);
                           break;
                        case 2:
                           delta = GetValue(24);
                           break;
                        case 3:
                           delta = GetValue(32);
                        default:
                           break;
                        }

                        futureDataInfo.BidShare[level] = (int)delta;
                     }

                     levelCount = GetValue(3);
                     if(levelCount > futureDataInfo.AskPrice.length || levelCount > futureDataInfo.AskShare.length) {
                        return (false);
                     }
                     delta = 0;
                     price = 0;

                     for(int level = 0; level < levelCount; level++) {
                        int widthCode = (int)GetValue(2);
                        switch(widthCode) {
                        case 0:
                           delta = GetValue(5, true);
                           break;
                        case 1:
                           delta = GetValue(8, true);
                           break;
                        case 2:
                           delta = GetValue(16, true);
                           break;
                        case 3:
                           delta = GetValue(32, true);
                        default:
                           break;
                        }

                        if(level == 0) {
                           if(delta > 0) {
                              price = delta - 1;
                           } else if(delta < 0) {
                              price = delta;
                           } else {
                              futureDataInfo.AskMP = true;
                              price = 0x80000000;
                           }
                        } else if(level == 1) {
                           price = delta;
                        } else {
                           price += delta;
                        }

                        futureDataInfo.AskPrice[level] = (int)price;
                        switch(widthCode) {
                        case 0:
                           delta = GetValue(10);
                           break;
                        case 1:
                           delta = GetValue(16);
                           break;
                        case 2:
                           delta = GetValue(24);
                           break;
                        case 3:
                           delta = GetValue(32);
                        default:
                           break;
                        }

                        futureDataInfo.AskShare[level] = (int)delta;
                     }
                  }
               }

               if(GetRemainBits() < 0) {
                  return (false);
               }

               if(futureDataInfo.InternalID != 0 || futureDataInfo.InternalID <= 32768) {
                  messages[futureDataInfo.RelativeID].InternalID = futureDataInfo.InternalID;
                  if(messages[futureDataInfo.RelativeID].MessageType == 0) {
                     messages[futureDataInfo.RelativeID].MessageType = -1;
                  }

                  WriteData(10002, 0L, futureDataInfo);
               }
            }

            return (true);
         }
      } else if(packetType == 0) {
         // Packet type 0: a 4-bit group, then a bit that brings a 2-bit status and a pause bit;
         // without it the status is 3 and pause 0. Writes 10001.
         long status = GetValue(4);
         futureStatusData.Group = (int)status;
         if(GetValue(1) == 1) {
            status = GetValue(2);
            futureStatusData.Status = (int)status;
            status = GetValue(1);
            futureStatusData.Pause = (int)status;
         } else {
            futureStatusData.Status = 3;
            futureStatusData.Pause = 0;
         }

         if(GetRemainBits() < 0) {
            return (false);
         } else {
            WriteData(10001, 0L, futureStatusData);
            return (true);
         }
      } else {
         // Packet type 3 reads nothing and reports success.
         return (true);
      }
   }


	/**
	 * Returns the static m_nProtoVersion, initialised to 12.
	 */
	@Override
	public byte GetProtoVersion() {
		return m_nProtoVersion;
	}

	/**
	 * Passes straight to the base class; every record this class produces goes through here.
	 */
	@Override
	public void WriteData(int nDataId, long nData, Object pData) {
		super.WriteData(nDataId, nData, pData);
	}

	/**
	 * Does nothing; the constructor allocates all per-instance records.
	 */
	@Override
	protected void OnCreate(int nParam0) {
	}

	@Override
	protected void OnDestroy() {
	}

	/**
	 * While a block is decoded, the count is measured inside the decoded bytes rather than the
	 * outer packet, and with no decoder in block mode it reports 0.
	 */
	@Override
	public int GetRemainBits() {
		if (blockActive) {
			if (packetDecoder == null) {
				return 0;
			} else {
				// During a block, bits are counted against the decoded length; 16 decoded bytes
				// read to bit 40 leave 128 - 40 = 88.
				return (int) decodedLength * 8 - packetDecoder.GetAbsBitPos();
			}
		} else {
			return super.GetRemainBits();
		}
	}

	/**
	 * In block mode the total is the whole decodeBuffer capacity, not decodedLength. Unless it
	 * equals the total OnDecode recorded last, the first record of a block is treated as a new
	 * packet start.
	 */
	@Override
	public int GetTotalBits() {
		if (blockActive) {
			if (packetDecoder == null) {
				return 0;
			} else {
				return decodeBuffer.length * 8;
			}
		} else {
			return super.GetTotalBits();
		}

	}

	/**
	 * Absolute bit position, taken from packetDecoder in block mode.
	 */
	@Override
	public int GetNowBits() {
		if (blockActive) {
			if (packetDecoder == null) {
				return 0;
			} else {
				return packetDecoder.GetAbsBitPos();
			}
		} else {
			return super.GetNowBits();
		}
	}

	/**
	 * Handle 9999: the current reply ID becomes stockIndex, all 32 slots are emptied, and closed
	 * makes the reply readers of data types 7, 8 and 10 refuse packets until the next quotation
	 * request is encoded. With every slot empty, that request passes the next-slot test.
	 */
	private void clearStockIdData() {
		stockIndex = currentReplyId;
		for (int i = 0; i < stockIdData.length; i++) {
			stockIdData[i].clear();
		}
		closed = true;
	}

	/**
	 * Writes an 11004 log record with the type and five values; callers pass errorCode and
	 * errorDetail as the first two. Types other than 3 return normally.
	 */
	private void logStructAndCheck(short sDataType, int nData1, int nData2, int nData3, int nData4, int nData5) {
		TRS_STRUCT_DATA_LOG rLog = new TRS_STRUCT_DATA_LOG();
		rLog.Type = sDataType;
		rLog.Data1 = nData1;
		rLog.Data2 = nData2;
		rLog.Data3 = nData3;
		rLog.Data4 = nData4;
		rLog.Data5 = nData5;
		WriteData(11004, 0, rLog);
		// Type 3 is fatal: dump the current request packet and abort with its state
		if (sDataType == 3) {
			// The exception text lists the packet's data type, first sub-type, first and current
			// reply slots, and the positive internal IDs among the slot's first 10 entries.
			String szError = "MainType=" + errorCode + " SubType=" + firstMessageType + " FirstReplyID=" + errorDetail
					+ " DecReplyID=" + stockIndex;
			for (int i = 0; i < 10; ++i) {
				if (stockIdData[(int) stockIndex].StockQuotation[i].InternalID > 0) {
					szError += "  [" + i + "]=" + stockIdData[(int) stockIndex].StockQuotation[i].InternalID;
				}
			}
			// The packet dump is written before the throw, so it goes out even though decoding
			// stops.
			sendDecodedPacket();
			throw new RuntimeException(szError);
		}
	}

	/**
	 * Builds a dump of the current reply slot's request and the raw packet: ZipFlag is 1 when the
	 * failure happened inside a block, and the packet bytes come from GetPacketLen and
	 * GetPacketData. Writes 11005.
	 */
	private void sendDecodedPacket() {
		TRS_STRUCT_PACKET_DATA rPacket = new TRS_STRUCT_PACKET_DATA();
		rPacket.ProtoVersion = m_nProtoVersion;
		rPacket.PacketVersion = 0;
		rPacket.ReplyID = (byte) stockIndex;
		if (blockActive) {
			rPacket.ZipFlag = 1;
		} else {
			rPacket.ZipFlag = 0;
		}
		TwnRTStockMath stockMath = new TwnRTStockMath(null);
		rPacket.setRequestData(stockIdData[(int) stockIndex], stockMath);
		rPacket.PacketSize = GetPacketLen();
		rPacket.PacketData = GetPacketData(rPacket.PacketSize);
		WriteData(11005, 0, rPacket);
	}
}
