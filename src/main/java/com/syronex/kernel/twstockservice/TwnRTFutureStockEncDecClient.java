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

/**
 * Writes requests to the service as packed bit fields, choosing the layout by request handle, and
 * keeps one reusable holder per kind of record the service can send back.
 */
public class TwnRTFutureStockEncDecClient extends ServiceEncDecClient
{
    /**
     * Sized for 32 stock id entries, each filled in by the constructor.
     */
    private TRS_REQUEST_SKYENC_STOCK_ID_DATA[] stockIdData = new TRS_REQUEST_SKYENC_STOCK_ID_DATA[32];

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

    private TRS_WRITE_SKYDEC_STOCK_MESSAGE[] messages;

    /**
     * These fields are static, so every instance of this client reads and writes the same values.
     */
    private static long firstMessageType;
    private static long messageType;
    private static long internalId;
    private static long lastRecordCount;
    private static long currentReplyId;
    private static long lastDateTime;
    /**
     * Holds -1 until the first static-code request is encoded.
     */
    private static long lastStaticKey = -1L;
    private static boolean pendingActive;
    private static long lastMinuteTime;
    private static long lastTopBottomTime;
    private static long compressedLength;
    private static byte[] compressedData;
    private static byte[] decodeBuffer;
    private static int bidAskFlagCount;
    private static long errorCode;
    private static long errorDetail;
    private static long endIndex;
    private static long clearTime;
    private static long lastNameTime;
    private static long lastBidAskTime;
    private static long lastFutureTime;
    private static long bytesFilled;
    private static long lastPriceTime;
    private static long stockIndex;
    private static boolean blockOpen;
    private static boolean hasHistory;
    private static boolean hasPendingReset;
    private static long baseSecond;
    private static boolean blockActive;
    private static long baseSerial;
    private static boolean flushPending;
    private static boolean closed;
    private static int lastNowBits;
    private static boolean hasSecondField;

    private DecodePacketValue packetDecoder;

    /**
     * Public and not final, so any caller can change it, and the change applies to every instance.
     */
    public static byte m_nProtoVersion = 12;

    /**
     * Every request slot and record holder is created up front, so none of these fields is null
     * once construction ends.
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

        // All 129 message holders are created here, so none of the entries is null after
        // construction.
        messages = new TRS_WRITE_SKYDEC_STOCK_MESSAGE[129];
        int i = 0;
        while (i < messages.length)
        {
            messages[i] = new TRS_WRITE_SKYDEC_STOCK_MESSAGE();
            i++;
        }
    }

    @Override
    protected void OnEncode(int handle, Object encobj){
        // Handles not listed here encode nothing. A payload of the wrong type for its handle makes
        // the cast throw a ClassCastException.
        switch (handle) {
            case 0: {
                encodeStaticCode((TRS_REQUEST_SKYENC_STOCK_STATIC_CODE) encobj);
                break;
            }

            // The payload is ignored; the marker has a fixed form.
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

            // This handle ignores the payload and writes no bits.
            case 9999: {
                clearStockIdData();
                break;
            }
        }
    }

    /**
     * Sends one static-code request; the date fields choose between the dated and the code-only
     * layout after the shared prefix.
     */
    private void encodeStaticCode(TRS_REQUEST_SKYENC_STOCK_STATIC_CODE data)
    {
        // This leading 4-bit zero is the same prefix the close marker writes; the next 4 bits tell
        // them apart (0 dated, 1 code only, 9 close marker).
        this.SetValue(0, 4);

        // The stored key keeps the full year, unlike the value put on the wire; year 123, month 4,
        // day 5, code 6 gives 123040506. Zero date parts still count here, so with year, month and
        // day all zero the key equals the static code.
        lastStaticKey = data.DateYear * 1000000 + data.DateMonth * 10000 + data.DateDay * 100 + data.StaticCode;

        // A full date selects the dated form, otherwise only the static code is sent
        if (data.DateYear == 0 || data.DateMonth == 0 || data.DateDay == 0)
            encodeStaticCodeOnly(data);
        else
            encodeDateStaticCode(data);
    }

    /**
     * Writes selector 0, then date and code packed into one 30-bit field.
     */
    private void encodeDateStaticCode(TRS_REQUEST_SKYENC_STOCK_STATIC_CODE data)
    {
        this.SetValue(0, 4);

        // The year keeps only its last two digits, then month, day and code take two decimal
        // digits each; year 123, month 4, day 5, code 6 gives 23040506. With each part below 100
        // the largest value is 99999999, which fits in the 30-bit field and in an int.
        this.SetValue((int)((((data.DateYear % 100) * 100L + data.DateMonth) * 100L + data.DateDay) * 100L + data.StaticCode), 30);
    }

    /**
     * Writes selector 1, then the code alone, for requests without a full date.
     */
    private void encodeStaticCodeOnly(TRS_REQUEST_SKYENC_STOCK_STATIC_CODE data)
    {
        this.SetValue(1, 4);

        // Only 8 bits are given to the code here, so codes from 0 to 255 fit.
        this.SetValue((int)(long)data.StaticCode, 8);
    }

    private void encodeCloseMarker()
    {
        this.SetValue(0, 4);
        // Subtype 9 must stay distinct from the selectors 0 and 1 written after the same zero
        // prefix in the static-code requests.
        this.SetValue(9, 4);
    }

}
