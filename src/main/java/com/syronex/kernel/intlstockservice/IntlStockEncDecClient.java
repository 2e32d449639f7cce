/*
 * Encodes quote requests into a bit-packed stream and decodes bit-packed replies into reusable
 * reply objects. Each decoded record is reported through WriteData under a numeric message id.
 * OnCreate or GetProtoVersion must run first: they set protoVersion, which gates both OnEncode and
 * OnDecode, and bidAskLevel, which decides whether stop prices and five-level bid/ask fields are
 * present. Every message starts with a 4-bit main code and a 4-bit sub code, and most decoders
 * loop on a trailing 1-bit continuation flag. Stock ids seen in deal and update records are
 * gathered during a decode and reported once each from OnDecodeEnd.
 */
package com.syronex.kernel.intlstockservice;

import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.intlstockservicedata.INTL_REPLY_STOCK_CATEGORY;
import com.syronex.kernel.intlstockservicedata.INTL_REPLY_STOCK_CATEGORY_LIST;
import com.syronex.kernel.intlstockservicedata.INTL_REPLY_STOCK_CATEGORY_MAP_LIST;
import com.syronex.kernel.intlstockservicedata.INTL_REPLY_STOCK_DATA_INFO;
import com.syronex.kernel.intlstockservicedata.INTL_REPLY_STOCK_DEAL_PRICE;
import com.syronex.kernel.intlstockservicedata.INTL_REPLY_STOCK_MARKET_INFO;
import com.syronex.kernel.intlstockservicedata.INTL_REPLY_STOCK_MARKET_NAME;
import com.syronex.kernel.intlstockservicedata.INTL_REPLY_STOCK_MINUTE_TICK;
import com.syronex.kernel.intlstockservicedata.INTL_REPLY_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.INTL_REPLY_STOCK_NAME_DEL;
import com.syronex.kernel.intlstockservicedata.INTL_REPLY_STOCK_NAME_ENG;
import com.syronex.kernel.intlstockservicedata.INTL_REPLY_STOCK_NAME_INFO;
import com.syronex.kernel.intlstockservicedata.INTL_REPLY_STOCK_PRICE_STEP;
import com.syronex.kernel.intlstockservicedata.INTL_REPLY_STOCK_REAL_TIME_TICK;
import com.syronex.kernel.intlstockservicedata.INTL_REPLY_STOCK_STATE_LIST;
import com.syronex.kernel.intlstockservicedata.INTL_REPLY_STOCK_STATUS;
import com.syronex.kernel.intlstockservicedata.INTL_REPLY_UPDATE_STOCK_BID_ASK;
import com.syronex.kernel.intlstockservicedata.INTL_REPLY_UPDATE_STOCK_DATA;
import com.syronex.kernel.intlstockservicedata.INTL_REPLY_UPDATE_STOCK_OHL;
import com.syronex.kernel.intlstockservicedata.INTL_REPLY_UPDATE_STOCK_REF;
import com.syronex.kernel.intlstockservicedata.INTL_REPLY_UPDATE_STOCK_STATUS;

import java.util.Arrays;

/**
 * Relies on ServiceEncDecClient for SetValue, GetValue, GetRemainBits and WriteData, and plugs
 * into it through the On* hooks, which it overrides.
 */
public class IntlStockEncDecClient extends ServiceEncDecClient {
    public static final byte INTL_US_VERSION = 5;
    public static final byte INTL_HK_VERSION = 5;
    public static final byte INTL_CN_VERSION = 5;
    /**
     * Capacity of subscribedIds. At most 256 distinct stock ids can be gathered between two
     * flushes; any further new id is not recorded.
     */
    public static final int BROADCAST_COUNT_MAX = 256;

    /**
     * Last protocol number given to OnCreate or GetProtoVersion. Only 3, 4, 9, 10, 11 and 12 are
     * encoded or decoded. Protocols 3 and 11 also turn on zero padding of numeric stock codes in
     * decodeNameInfo.
     */
    private int protoVersion;
    /**
     * Bid/ask depth for the current protocol, 5 or 0. At 5 the quotation request carries the
     * five-level flag, data-info records carry stop prices and up to five levels, and bid/ask
     * updates carry up to five levels. At 0 each of these carries a single bid and ask.
     */
    private byte bidAskLevel;
    /**
     * There is one reply object per record kind, created once in the constructor and refilled for
     * every record of that kind. WriteData therefore receives the same instance each time, and any
     * field a decoder does not set keeps its value from the previous record.
     */
    private INTL_REPLY_STOCK_MARKET_INFO marketInfo = null;
    private INTL_REPLY_STOCK_MARKET_NAME marketName = null;
    private INTL_REPLY_STOCK_CATEGORY category = null;
    private INTL_REPLY_STOCK_STATUS stockStatus = null;
    private INTL_REPLY_STOCK_PRICE_STEP priceStep = null;
    private INTL_REPLY_STOCK_STATE_LIST stateList = null;
    private INTL_REPLY_STOCK_CATEGORY_MAP_LIST categoryMapList = null;
    private INTL_REPLY_STOCK_NAME_INFO nameInfo = null;
    private INTL_REPLY_STOCK_NAME stockName = null;
    private INTL_REPLY_STOCK_NAME_DEL nameDelete = null;
    private INTL_REPLY_STOCK_CATEGORY_LIST categoryList = null;
    private INTL_REPLY_STOCK_DATA_INFO dataInfo = null;
    private INTL_REPLY_STOCK_DEAL_PRICE dealPrice = null;
    private INTL_REPLY_UPDATE_STOCK_DATA updateData = null;
    private INTL_REPLY_UPDATE_STOCK_REF updateRef = null;
    private INTL_REPLY_UPDATE_STOCK_OHL updateOhl = null;
    private INTL_REPLY_UPDATE_STOCK_STATUS updateStatus = null;
    private INTL_REPLY_UPDATE_STOCK_BID_ASK updateBidAsk = null;
    private INTL_REPLY_STOCK_REAL_TIME_TICK realTimeTick = null;
    private INTL_REPLY_STOCK_MINUTE_TICK minuteTick = null;
    private INTL_REPLY_STOCK_NAME_ENG nameEng = null;
    /**
     * True once addSubscription has stored an id since the last flush. It lets flushSubscriptions
     * return at once when nothing was gathered.
     */
    private boolean subscriptionsPending;
    /**
     * Fixed 256-slot table of distinct stock ids gathered during one decode, filled from the front
     * in order of first arrival. A value of 0 marks a free slot, so an id of 0 is never stored.
     */
    private int[] subscribedIds;

    /**
     * Allocates every reply object up front, so the decoders never allocate them per record, and
     * starts with an empty id table.
     */
    public IntlStockEncDecClient() {
        marketInfo = new INTL_REPLY_STOCK_MARKET_INFO();
        marketName = new INTL_REPLY_STOCK_MARKET_NAME();
        category = new INTL_REPLY_STOCK_CATEGORY();
        stockStatus = new INTL_REPLY_STOCK_STATUS();
        priceStep = new INTL_REPLY_STOCK_PRICE_STEP();
        stateList = new INTL_REPLY_STOCK_STATE_LIST();
        categoryMapList = new INTL_REPLY_STOCK_CATEGORY_MAP_LIST();
        nameInfo = new INTL_REPLY_STOCK_NAME_INFO();
        stockName = new INTL_REPLY_STOCK_NAME();
        nameDelete = new INTL_REPLY_STOCK_NAME_DEL();
        categoryList = new INTL_REPLY_STOCK_CATEGORY_LIST();
        dataInfo = new INTL_REPLY_STOCK_DATA_INFO();
        dealPrice = new INTL_REPLY_STOCK_DEAL_PRICE();
        updateData = new INTL_REPLY_UPDATE_STOCK_DATA();
        updateRef = new INTL_REPLY_UPDATE_STOCK_REF();
        updateOhl = new INTL_REPLY_UPDATE_STOCK_OHL();
        updateStatus = new INTL_REPLY_UPDATE_STOCK_STATUS();
        updateBidAsk = new INTL_REPLY_UPDATE_STOCK_BID_ASK();
        realTimeTick = new INTL_REPLY_STOCK_REAL_TIME_TICK();
        minuteTick = new INTL_REPLY_STOCK_MINUTE_TICK();
        nameEng = new INTL_REPLY_STOCK_NAME_ENG();
        subscriptionsPending = false;
        subscribedIds = new int[BROADCAST_COUNT_MAX];
        Arrays.fill(subscribedIds, 0);
    }

    /**
     * Maps the protocol number to a bid/ask depth. Each of the six supported versions gets 5 and
     * any other gets 0; OnEncode and OnDecode then ignore an unsupported version altogether.
     */
    @Override
    protected void OnCreate(int protocol) {
        protoVersion = protocol;
        switch (protoVersion) {
        case 9:
        case 10: {
            bidAskLevel = 5;
            break;
        }
        case 3:
        case 11: {
            bidAskLevel = 5;
            break;
        }
        
        case 4:
        case 12: {
            bidAskLevel = 5;
            break;
        }
        default: {
            bidAskLevel = 0;
            break;
        }
        }
    }

    /**
     * Holds nothing to release, since the reply objects and the id table live as long as the
     * instance.
     */
    @Override
    protected void OnDestroy() {}

    /**
     * Dispatches a request by message id to the matching encoder, casting messageData to the
     * request type that encoder expects, so a wrong type throws ClassCastException. The ids are 1
     * static code, 501 English name, 201 quotation, 202 cancel, 203 deal price, 301 history tick
     * and 302 compact history tick. Unknown ids and unsupported protocol versions write nothing.
     */
    @Override
    protected void OnEncode(int messageId, Object messageData) {
        switch (protoVersion) {
        case 9:
        case 10:
        case 3:
        case 11:
        case 4:
        case 12: {
            switch (messageId) {
            case 1: {
                encodeStaticCode((INTL_REQUEST_STOCK_STATIC_CODE)messageData);
                break;
            }
            case 501: {
                encodeNameEng((INTL_REQUEST_STOCK_NAME_ENG)messageData);
                break;
            }
            case 201: {
                encodeQuotation((INTL_REQUEST_STOCK_QUOTATION)messageData);
                break;
            }
            case 202: {
                encodeCancel((INTL_REQUEST_STOCK_CANCEL)messageData);
                break;
            }
            case 203: {
                encodeDealPrice((INTL_REQUEST_STOCK_DEAL_PRICE)messageData);
                break;
            }
            case 301: {
                encodeHistoryTick((INTL_REQUEST_HISTORY_TICK)messageData);
                break;
            }
            case 302: {
                encodeHistoryTickCompact((INTL_REQUEST_HISTORY_TICK)messageData);
                break;
            }
            }
            break;
        }
        }
    }

    /**
     * Writes main code 0 and sub code 0, then a 3-bit 0 and a 1-bit 1, then the static code in 30
     * bits, which makes 42 bits in all.
     */
    private void encodeStaticCode(INTL_REQUEST_STOCK_STATIC_CODE request) {
        SetValue(0, 4);
        SetValue(0, 4);
        SetValue(0, 3);
        SetValue(1, 1);
        SetValue(request.StaticCode, 30);
    }

    /**
     * Writes main code 2 and sub code 0, then the first id in full 16 bits, the clear flag, the
     * five-level flag (only when bidAskLevel is at least 5), and Count - 1 in 8 bits. Each id then
     * follows as a delta. Count must be at least 1 and InternalID must hold Count entries, because
     * InternalID[0] is read unconditionally.
     */
    private void encodeQuotation(INTL_REQUEST_STOCK_QUOTATION request) {
        int i;
        long previousInternalId;
        long sign;

        SetValue(2, 4);
        SetValue(0, 4);
        // The delta chain starts from the first id itself, so the first loop pass always sends a
        // zero delta in the 4-bit form.
        previousInternalId = request.InternalID[0];
        SetValue((int)previousInternalId, 16);

        // At depth 0 the five-level flag is left out entirely, so both sides must use the same
        // protocol version for the later bit positions to line up.
        SetValue(request.ClearFlag ? 1 : 0, 1);
        if (bidAskLevel >= 5) {
            SetValue(request.FiveBidAskFlag ? 1 : 0, 1);
        }

        // Count - 1 must fit 8 bits, so 1 to 256 ids can be sent; a Count of 256 goes out as 255.
        SetValue(request.Count - 1, 8);
        // each id is sent as a small delta from the previous one, or in full when the delta does not fit
        for (i = 0; i < request.Count; i++) {
            // Example with ids 100, 105, 150, 900, 50. Id 100 gives delta 0 (prefix 0, 4 bits) and
            // 105 gives 5 (prefix 0). Id 150 gives 45 (prefix 1, 6 bits) and 900 gives 750 (prefix
            // 2, 10 bits). Id 50 gives -850, which fails every non-negative test, so it goes out
            // as prefix 3 with the full 16-bit id.
            sign = request.InternalID[i] - previousInternalId;
            if (sign < 16 && sign >= 0) {
                SetValue(0, 2);
                SetValue((int)sign, 4);
            }
            else if (sign < 64 && sign >= 0) {
                SetValue(1, 2);
                SetValue((int)sign, 6);
            }
            else if (sign < 1024 && sign >= 0) {
                SetValue(2, 2);
                SetValue((int)sign, 10);
            }
            else {
                SetValue(3, 2);
                SetValue(request.InternalID[i], 16);
            }
            // Each delta is taken from the previous id actually sent, not from the first, which
            // matches the running sum the decoders keep for id lists.
            previousInternalId = request.InternalID[i];
        }
    }

    
    /**
     * Writes main code 2, sub code 1 and a 1-bit clear-all flag. With the flag clear it sends the
     * same id list as encodeQuotation: the full first id, Count - 1 in 8 bits, then 2-bit-prefixed
     * deltas.
     */
    private void encodeCancel(INTL_REQUEST_STOCK_CANCEL request) {
        int i;
        long previousInternalId;
        long sign;

        SetValue(2, 4);
        SetValue(1, 4);

        // With ClearAllFlag set, only the 1 bit follows the header, 9 bits in all, and InternalID
        // is not read at all.
        if (request.ClearAllFlag == false) {
            SetValue(0, 1);
            previousInternalId = request.InternalID[0];
            SetValue((int)previousInternalId, 16);

            SetValue(request.Count - 1, 8);
            for (i = 0; i < request.Count; i++) {
                sign = request.InternalID[i] - previousInternalId;
                if (sign < 16 && sign >= 0) {
                    SetValue(0, 2);
                    SetValue((int)sign, 4);
                }
                else if (sign < 64 && sign >= 0) {
                    SetValue(1, 2);
                    SetValue((int)sign, 6);
                }
                else if (sign < 1024 && sign >= 0) {
                    SetValue(2, 2);
                    SetValue((int)sign, 10);
                }
                else {
                    SetValue(3, 2);
                    SetValue(request.InternalID[i], 16);
                }
                previousInternalId = request.InternalID[i];
            }
        }
        else {
            SetValue(1, 1);
        }
    }

    
    /**
     * Writes main code 2, sub code 2, then the id list in the same delta form as encodeQuotation,
     * but with no clear or five-level flag between the first id and the count.
     */
    private void encodeDealPrice(INTL_REQUEST_STOCK_DEAL_PRICE request) {
        int i;
        long previousInternalId;
        long sign;

        SetValue(2, 4);
        SetValue(2, 4);

        previousInternalId = request.InternalID[0];
        SetValue((int)previousInternalId, 16);

        SetValue(request.Count - 1, 8);
        for (i = 0; i < request.Count; i++) {
            sign = request.InternalID[i] - previousInternalId;
            if (sign < 16 && sign >= 0) {
                SetValue(0, 2);
                SetValue((int)sign, 4);
            }
            else if (sign < 64 && sign >= 0) {
                SetValue(1, 2);
                SetValue((int)sign, 6);
            }
            else if (sign < 1024 && sign >= 0) {
                SetValue(2, 2);
                SetValue((int)sign, 10);
            }
            else {
                SetValue(3, 2);
                SetValue(request.InternalID[i], 16);
            }
            previousInternalId = request.InternalID[i];
        }
    }

    
    /**
     * Writes main code 3, sub code 0 and the 16-bit id. StartSerial and Records then each follow
     * as a 2-bit width selector plus the value in the narrowest listed width that holds it.
     */
    private void encodeHistoryTick(INTL_REQUEST_HISTORY_TICK request) {
        SetValue(3, 4);
        SetValue(0, 4);

        SetValue(request.InternalID, 16);
        // StartSerial widths are 10, 16, 22 or 32 bits. For example, 5000 is not below 1024 but is
        // below 65536, so it goes out as prefix 1 and 16 bits.
        if (request.StartSerial < 1024) {
            SetValue(0, 2);
            SetValue(request.StartSerial, 10);
        }
        else if (request.StartSerial < 65536) {
            SetValue(1, 2);
            SetValue(request.StartSerial, 16);
        }
        else if (request.StartSerial < 4194304) {
            SetValue(2, 2);
            SetValue(request.StartSerial, 22);
        }
        else {
            SetValue(3, 2);
            SetValue(request.StartSerial, 32);
        }

        // Records widths are 4, 8, 12 or 20 bits. A value of 300 lands in prefix 2 with 12 bits,
        // and any value of 4096 or more uses the 20-bit form.
        if (request.Records < 16) {
            SetValue(0, 2);
            SetValue(request.Records, 4);
        }
        else if (request.Records < 256) {
            SetValue(1, 2);
            SetValue(request.Records, 8);
        }
        else if (request.Records < 4096) {
            SetValue(2, 2);
            SetValue(request.Records, 12);
        }
        else {
            SetValue(3, 2);
            SetValue(request.Records, 20);
        }
    }

    
    /**
     * Same layout as encodeHistoryTick under sub code 1, with the narrower widths of 3, 6, 9 and
     * 12 bits for both StartSerial and Records.
     */
    private void encodeHistoryTickCompact(INTL_REQUEST_HISTORY_TICK request) {
        SetValue(3, 4);
        SetValue(1, 4);

        SetValue(request.InternalID, 16);
        // Example: StartSerial 100 is not below 64 but is below 512, so it is sent as prefix 2 and
        // 9 bits. From 512 up the 12-bit form is used, whose largest value is 4095.
        if (request.StartSerial < 8) {
            SetValue(0, 2);
            SetValue(request.StartSerial, 3);
        }
        else if (request.StartSerial < 64) {
            SetValue(1, 2);
            SetValue(request.StartSerial, 6);
        }
        else if (request.StartSerial < 512) {
            SetValue(2, 2);
            SetValue(request.StartSerial, 9);
        }
        else {
            SetValue(3, 2);
            SetValue(request.StartSerial, 12);
        }

        if (request.Records < 8) {
            SetValue(0, 2);
            SetValue(request.Records, 3);
        }
        else if (request.Records < 64) {
            SetValue(1, 2);
            SetValue(request.Records, 6);
        }
        else if (request.Records < 512) {
            SetValue(2, 2);
            SetValue(request.Records, 9);
        }
        else {
            SetValue(3, 2);
            SetValue(request.Records, 12);
        }
    }

    /**
     * Writes main code 5, sub code 0 and the 16-bit id; decodeNameEngBlock handles replies under
     * the same main code.
     */
    private void encodeNameEng(INTL_REQUEST_STOCK_NAME_ENG request) {
        SetValue(5, 4);
        SetValue(0, 4);
        SetValue(request.InternalID, 16);
    }

    /**
     * Reads the 4-bit main code and hands the rest of the message to the block decoder for it.
     * Main codes 6 to 15 return false. An unsupported protocol version also returns false, without
     * reading anything.
     */
    @Override
    protected boolean OnDecode() {
        boolean ret;

        switch (protoVersion) {
        case 9:
        case 10:
        case 3:
        case 11:
        case 4:
        case 12: {
            break;
        }
        default: {
            return false;
        }
        }

        ret = false;
        // Main codes are 0 basic info, 1 names, 2 deals, 3 real-time ticks and minute bars, 4
        // updates, and 5 English names.
        switch ((int)GetValue(4)) {
        case 0: {
            ret = decodeBasicInfo();
            break;
        }
        case 1: {
            ret = decodeNameBlock();
            break;
        }
        case 2: {
            ret = decodeDealBlock();
            break;
        }
        case 3: {
            ret = decodeRealTimeBlock();
            break;
        }
        case 4: {
            ret = decodeUpdateBlock();
            break;
        }
        case 5: {
            ret = decodeNameEngBlock();
            break;
        }
        }
        return ret;
    }

    /**
     * Runs after a decode pass, so the ids gathered from deal and update records are reported once
     * per pass rather than once per record.
     */
    @Override
    protected void OnDecodeEnd() {
        flushSubscriptions();
    }

    // reports every stock id collected during the decode, then clears the list
    private void flushSubscriptions() {
        int i;

        if (subscriptionsPending == false) {
            return;
        }

        // Slots are scanned in index order. Since addSubscription fills the first free slot and
        // slots are only freed all together here, ids come out in order of first arrival.
        for (i = 0; i < BROADCAST_COUNT_MAX; i++) {
            if (subscribedIds[i] != 0) {
                // Message 9903 carries the stock id in the sequence argument and no data object.
                WriteData(9903, (long)subscribedIds[i], null);
            }
        }

        // Clearing the table and the flag resets the duplicate check, so the next decode pass
        // reports the same ids again.
        Arrays.fill(subscribedIds, 0);
        subscriptionsPending = false;
    }

    /**
     * Adds internalId unless it is already present: a linear scan of all 256 slots looks for a
     * match, then a second scan finds the first 0 slot. Because empty slots hold 0, an id of 0
     * matches as already present and is never stored. When all slots are taken, a new id is
     * dropped without notice. Example: adding 7, 9, 7 leaves slots [7, 9, 0, ...] with the pending
     * flag set.
     */
    private void addSubscription(int internalId) {
        int i;
        boolean found;

        found = false;
        for (i = 0; i < BROADCAST_COUNT_MAX; i++) {
            if (subscribedIds[i] == internalId) {
                found = true;
                break;
            }
        }

        if (found == false) {
            for (i = 0; i < BROADCAST_COUNT_MAX; i++) {
                if (subscribedIds[i] == 0) {
                    subscribedIds[i] = internalId;
                    subscriptionsPending = true;
                    break;
                }
            }
        }
    }

    /**
     * Decodes a run of main-code-0 records, each beginning with a 4-bit sub code: 0 static code, 2
     * market name, 3 category, 4 status, 5 price step, 6 state list, 7 category map, 10 end
     * marker. A 1-bit flag after each successful record says whether another follows. Any other
     * sub code, or a failing record, stops the loop and returns false without reading the flag.
     */
    private boolean decodeBasicInfo() {
        long flabMore;
        boolean ret;

        do {
            ret = false;
            switch ((int)GetValue(4)) {
            case 0: {
                ret = decodeStaticCode();
                break;
            }
            case 2: {
                ret = decodeMarketName();
                break;
            }
            case 3: {
                ret = decodeCategory();
                break;
            }
            case 4: {
                ret = decodeStockStatus();
                break;
            }
            case 5: {
                ret = decodePriceStep();
                break;
            }
            case 6: {
                ret = decodeStateList();
                break;
            }
            case 7: {
                ret = decodeCategoryMap();
                break;
            }
            case 10: {
                ret = decodeEndMarker();
                break;
            }
            }

            // flabMore is reset on each pass, so a failed record ends the loop even when the
            // previous flag was 1.
            flabMore = 0;
            if (ret == true) {
                flabMore = GetValue(1);
            }
        } while (flabMore == 1);

        return ret;
    }

    /**
     * Reads the 30-bit static code, a 1-bit update flag and a 16-bit total stock count into
     * marketInfo, then reports it as message 1001.
     */
    private boolean decodeStaticCode() {
        long staticCode;

        staticCode = GetValue(30);
        marketInfo.StaticCode = (int)staticCode;

        if (GetValue(1) == 1) {
            marketInfo.UpdateStatus = true;
        }
        else {
            marketInfo.UpdateStatus = false;
        }

        staticCode = GetValue(16);
        marketInfo.TotalStockCount = (int)staticCode;

        // A negative remaining-bit count means the reads ran past the end of the data, so the
        // record is not reported and the whole decode fails. Every decoder below applies this same
        // check before reporting.
        if (GetRemainBits() < 0) {
            return false;
        }

        WriteData(1001,
                  0, marketInfo);
        return true;
    }

    /**
     * Reads a 3-bit base market id, then a 3-bit count plus one, so 1 to 8 markets follow. Each
     * market adds a 2-bit delta to the running id, so the first market is the base plus its own
     * delta; for example, base 1 and deltas 0, 2 give ids 1 and 3. Each market is reported as
     * message 1002 on the shared marketName object.
     */
    private boolean decodeMarketName() {
        long marketId;
        long marketCount;
        long nameLength;
        long timeValue;
        char[] temp;
        int j;
        long code;

        marketId = GetValue(3);
        marketCount = GetValue(3) + 1;
        for (int i = 0; i < marketCount; i++) {
            marketId += GetValue(2);
            marketName.MarketID = (int)marketId;

            // The name length is a 4-bit field plus one, giving 1 to 16 characters.
            nameLength = GetValue(4) + 1;
            if (nameLength > 16 || nameLength < 0) {
                return false;
            }
            temp = new char[(int)nameLength];
            for (j = 0; j < nameLength; j++) {
                // Each character is two 8-bit reads, high byte first: 0x00 then 0x41 gives 65, the
                // letter A.
                code = GetValue(8) * 0x0100 + GetValue(8);
                temp[j] = (char)code;
            }
            marketName.MarketName = String.valueOf(temp);

            // Trade times are 11-bit values. After them, a 1-bit flag says whether a second
            // open/close pair follows.
            timeValue = GetValue(11);
            marketName.OpenTradeTime = (int)timeValue;
            timeValue = GetValue(11);
            marketName.CloseTradeTime = (int)timeValue;
            if (GetValue(1) == 1) {
                timeValue = GetValue(11);
                marketName.OpenTradeTime2 = (int)timeValue;
                timeValue = GetValue(11);
                marketName.CloseTradeTime2 = (int)timeValue;
            }
            else {
                // The second session is zeroed when absent, because marketName is reused and would
                // otherwise keep the previous market's values.
                marketName.OpenTradeTime2 = 0;
                marketName.CloseTradeTime2 = 0;
            }

            if (GetRemainBits() < 0) {
                return false;
            }

            WriteData(1002,
                      0, marketName);
        }

        return true;
    }

    /**
     * Reads a 3-bit category type and a 10-bit starting id, then loops over entries. Each entry
     * either replaces the id with a fresh 10-bit value (flag 1) or adds a 2-bit delta (flag 0), so
     * a start of 40 followed by deltas 1 and 2 gives ids 41 and 43. The optional main id defaults
     * to -1, and the name is 1 to 128 two-byte characters. Each entry is reported as message 1003.
     */
    private boolean decodeCategory() {
        long categoryId;
        long mainId;
        long nameLength;
        char[] temp;
        int i;
        long code;

        categoryId = GetValue(3);
        category.CategoryType = (int)categoryId;
        categoryId = GetValue(10);

        // The entry loop always runs at least once. Its closing 1-bit flag ends the category list,
        // separately from the flag decodeBasicInfo reads afterward.
        do {
            if (GetValue(1) == 1) {
                categoryId = GetValue(10);
            }
            else {
                categoryId += GetValue(2);
            }
            category.CategoryID = (int)categoryId;

            if (GetValue(1) == 1) {
                mainId = GetValue(10);
                category.CategoryMainID = (int)mainId;
            }
            else {
                category.CategoryMainID = -1;
            }

            nameLength = GetValue(7) + 1;
            if (nameLength > 128 || nameLength < 0) {
                return false;
            }

            temp = new char[(int)nameLength];
            for (i = 0; i < nameLength; i++) {
                code = GetValue(8) * 0x0100 + GetValue(8);
                temp[i] = (char)code;
            }
            category.CategoryName = String.valueOf(temp);

            if (GetRemainBits() < 0) {
                return false;
            }

            WriteData(1003,
                      0, category);
        }
        while (GetValue(1) == 1);

        return true;
    }

    /**
     * Reads a date as a 6-bit year offset added to 2008, a 4-bit month and a 5-bit day, then a
     * 2-bit status, and reports them as message 1004. The update-block status record uses the same
     * date layout with an 8-bit status.
     */
    private boolean decodeStockStatus() {
        long dateValue;

        dateValue = GetValue(6) + 2008;
        stockStatus.DateYear = (int)dateValue;
        dateValue = GetValue(4);
        stockStatus.DateMonth = (int)dateValue;
        dateValue = GetValue(5);
        stockStatus.DateDay = (int)dateValue;
        dateValue = GetValue(2);
        stockStatus.Status = (int)dateValue;

        if (GetRemainBits() < 0) {
            return false;
        }

        WriteData(1004,
                  0, stockStatus);
        return true;
    }

    /**
     * Reads a 4-bit step count, 0 to 15. Each 4-bit step and its 20-bit upper bound are reported
     * as a separate message 1005 on the shared priceStep object. A count of 0 reports nothing and
     * still succeeds.
     */
    private boolean decodePriceStep() {
        long stepCount;
        long priceValue;

        stepCount = GetValue(4);
        for (int i = 0; i < stepCount; i++) {
            priceValue = GetValue(4);
            priceStep.Step = (int)priceValue;
            priceValue = GetValue(20);
            priceStep.MaxValue = (int)priceValue;

            if (GetRemainBits() < 0) {
                return false;
            }

            WriteData(1005,
                      0, priceStep);
        }

        return true;
    }

    /**
     * Reads a 10-bit count, up to 1023 entries. Each entry is a 16-bit id, a 3-bit deal state and
     * a 10-bit state number, reported one by one as message 1006.
     */
    private boolean decodeStateList() {
        long stateCount;
        long stateValue;

        stateCount = GetValue(10);
        for (int i = 0; i < stateCount; i++) {
            stateValue = GetValue(16);
            stateList.InternalID = (int)stateValue;
            stateValue = GetValue(3);
            stateList.DealState = (int)stateValue;
            stateValue = GetValue(10);
            stateList.DealStateNum = (int)stateValue;

            if (GetRemainBits() < 0) {
                return false;
            }

            WriteData(1006,
                      0, stateList);
        }

        return true;
    }

    /**
     * Unlike the other basic-info records, this fills the arrays of one list object and reports it
     * once, as message 1007, after all entries, with a single overrun check at the end. The count
     * is a 5-bit field, 0 to 31. Each entry holds a 5-bit order, a 3-bit main id and a 10-bit sub
     * id.
     */
    private boolean decodeCategoryMap() {
        long mapCount;
        long mapValue;

        // The previous list is cleared before refilling because the same object is reused across
        // messages.
        if (categoryMapList.Count > 0) {
            categoryMapList.clear();
        }
        mapCount = GetValue(5);
        categoryMapList.Count = (int)mapCount;
        for (int i = 0; i < mapCount; i++) {
            mapValue = GetValue(5);
            categoryMapList.Order[i] = (int)mapValue;
            mapValue = GetValue(3);
            categoryMapList.MainID[i] = (int)mapValue;
            mapValue = GetValue(10);
            categoryMapList.SubID[i] = (int)mapValue;
        }

        if (GetRemainBits() < 0) {
            return false;
        }

        WriteData(1007,
                  0, categoryMapList);
        return true;
    }


    /**
     * Reads no fields and reports message 1099 with no data object, marking the end of the basic
     * information.
     */
    private boolean decodeEndMarker() {
        if (GetRemainBits() < 0) {
            return false;
        }

        WriteData(1099,
                  0, null);
        return true;
    }

    /**
     * Decodes a run of main-code-1 records by 4-bit sub code: 0 names, 1 deletions, 2 category
     * members. It continues while each record succeeds and its trailing 1-bit flag is 1. Each of
     * these records carries its own inner list ended by a flag, so two flags are read after the
     * last entry of a record.
     */
    private boolean decodeNameBlock() {
        long flagMore;
        boolean ret;

        do {
            ret = false;
            switch ((int)GetValue(4)) {
            case 0: {
                ret = decodeNameInfo();
                break;
            }
            case 1: {
                ret = decodeNameDelete();
                break;
            }
            case 2: {
                ret = decodeCategoryList();
                break;
            }
            }

            flagMore = 0;
            if (ret == true) {
                flagMore = GetValue(1);
            }
        } while (flagMore == 1);

        return ret;
    }

    /**
     * Reports the 1-bit update flag first, as message 2001, then one message 2002 per stock name.
     * The id list starts from a 16-bit base, and each entry applies a 2-bit-prefixed delta or a
     * full id to the running value. For example, base 200 followed by prefix 0 with value 3 gives
     * 203.
     */
    private boolean decodeNameInfo() {
        long internalId;
        long marketId;
        long idLength;
        long nameLength;
        long dotAttrib;
        char[] temp;
        char[] zeroPadding;
        int j;
        long code;

        if (GetValue(1) == 1) {
            nameInfo.UpdateFlag = true;
        }
        else {
            nameInfo.UpdateFlag = false;
        }

        if (GetRemainBits() < 0) {
            return false;
        }
        // This message goes out before any name is read, so it is reported even when a later name
        // in the list fails.
        WriteData(2001,
                  0, nameInfo);

        internalId = GetValue(16);
        while (true) {
            // 2-bit prefix: delta of 4, 6 or 10 bits, or a full 16-bit id
            switch ((int)GetValue(2)) {
            case 0: {
                internalId += GetValue(4);
                break;
            }
            case 1: {
                internalId += GetValue(6);
                break;
            }
            case 2: {
                internalId += GetValue(10);
                break;
            }
            case 3: {
                internalId = GetValue(16);
                break;
            }
            default: {
                internalId = 0;
                break;
            }
            }
            stockName.InternalID = (int)internalId;
            // For each stock the fields are an 8-bit market id and a 3-bit DotNum. The code length
            // follows as a 3-bit field plus one, then 1 to 8 characters of 7 bits each.
            marketId = GetValue(8);
            stockName.MarketID = (int)marketId;
            dotAttrib = GetValue(3);
            stockName.DotNum = (int)dotAttrib;

            idLength = GetValue(3) + 1;
            if (idLength > 8 || idLength < 0) {
                return false;
            }
            temp = new char[(int)idLength];

            if (protoVersion == 3 ||
                protoVersion == 11) {
                boolean autoFix;
                
                // numeric codes are left-padded with zeros to five digits
                autoFix = false;
                for (int i = 0; i < idLength; i++) {
                    code = GetValue(7);
                    temp[i] = (char)code;
                    // Only the first character decides: a code whose first character is a digit
                    // (48 to 57) is padded even if later characters are not digits.
                    if (i == 0) {
                        if (code >= 48 && code <= 57) {
                            autoFix = true;
                        }
                    }
                }
                // Padding brings the length to five. A 3-character code 700 becomes 00700 and a
                // 1-character code 5 becomes 00005, while codes of five or more characters stay
                // unchanged.
                if (autoFix == true) {
                    zeroPadding = null;
                    if (idLength == 1) {
                        zeroPadding = new char[4];
                        zeroPadding[0] = '0';
                        zeroPadding[1] = '0';
                        zeroPadding[2] = '0';
                        zeroPadding[3] = '0';
                        stockName.StockID = String.valueOf(zeroPadding) + String.valueOf(temp);
                    }
                    else if (idLength == 2) {
                        zeroPadding = new char[3];
                        zeroPadding[0] = '0';
                        zeroPadding[1] = '0';
                        zeroPadding[2] = '0';
                        stockName.StockID = String.valueOf(zeroPadding) + String.valueOf(temp);
                    }
                    else if (idLength == 3) {
                        zeroPadding = new char[2];
                        zeroPadding[0] = '0';
                        zeroPadding[1] = '0';
                        stockName.StockID = String.valueOf(zeroPadding) + String.valueOf(temp);
                    }
                    else if (idLength == 4) {
                        zeroPadding = new char[1];
                        zeroPadding[0] = '0';
                        stockName.StockID = String.valueOf(zeroPadding) + String.valueOf(temp);
                    }
                    else {
                        stockName.StockID = String.valueOf(temp);
                    }
                }
                else {
                    stockName.StockID = String.valueOf(temp);
                }
            }
            else {
                for (int i = 0; i < idLength; i++) {
                    code = GetValue(7);
                    temp[i] = (char)code;
                }
                stockName.StockID = String.valueOf(temp);
            }

            if (GetValue(1) == 1) {
                stockName.NameAttrib = 1;
            }
            else {
                stockName.NameAttrib = 0;
            }

            // The name length is a 7-bit field plus two, giving 2 to 129 two-byte characters read
            // high byte first.
            nameLength = GetValue(7) + 2;
            if (nameLength > 129 || nameLength < 0) {
                return false;
            }
            temp = new char[(int)nameLength];
            for (j = 0; j < nameLength; j++) {
                code = GetValue(8) * 0x0100 + GetValue(8);
                temp[j] = (char)code;
            }
            stockName.StockName = String.valueOf(temp);

            if (GetRemainBits() < 0) {
                return false;
            }

            WriteData(2002,
                      0, stockName);

            // A trailing 1 bit continues the list with another stock; a 0 ends it and the method
            // returns true.
            if (GetValue(1) != 1) {
                break;
            }
        }
        return true;
    }

    /**
     * Walks the same running-id list as decodeNameInfo, with no per-stock fields, and reports each
     * resulting id as message 2003. Example: base 10, then prefix 1 with 20 gives 30, then prefix
     * 3 with 5 resets the id to 5.
     */
    private boolean decodeNameDelete() {
        long internalId;

        internalId = GetValue(16);
        while (true) {
            switch ((int)GetValue(2)) {
            case 0: {
                internalId += GetValue(4);
                break;
            }
            case 1: {
                internalId += GetValue(6);
                break;
            }
            case 2: {
                internalId += GetValue(10);
                break;
            }
            case 3: {
                internalId = GetValue(16);
                break;
            }
            default: {
                internalId = 0;
                break;
            }
            }
            nameDelete.InternalID = (int)internalId;

            if (GetRemainBits() < 0) {
                return false;
            }

            WriteData(2003,
                      0, nameDelete);

            if (GetValue(1) != 1) {
                break;
            }
        }
        return true;
    }

    /**
     * Reads a 3-bit category type and a 10-bit category id once. Each member stock id of the
     * running-id list is then reported as message 2004, with that type and id unchanged.
     */
    private boolean decodeCategoryList() {
        long categoryType;
        long categoryId;
        long internalId;

        categoryType = GetValue(3);
        categoryList.CategoryType = (int)categoryType;
        categoryId = GetValue(10);
        categoryList.CategoryID = (int)categoryId;
        internalId = GetValue(16);
        while (true) {
            switch ((int)GetValue(2)) {
            case 0: {
                internalId += GetValue(4);
                break;
            }
            case 1: {
                internalId += GetValue(6);
                break;
            }
            case 2: {
                internalId += GetValue(10);
                break;
            }
            case 3: {
                internalId = GetValue(16);
                break;
            }
            default: {
                internalId = 0;
                break;
            }
            }
            categoryList.InternalID = (int)internalId;

            if (GetRemainBits() < 0) {
                return false;
            }

            WriteData(2004,
                      0, categoryList);
            if (GetValue(1) != 1) {
                break;
            }
        }

        return true;
    }

    /**
     * Decodes a run of main-code-2 records by 4-bit sub code, 0 for data info and 2 for deal
     * prices. Any other sub code ends the loop with false.
     */
    private boolean decodeDealBlock() {
        boolean ret;
        long flagMore;

        do {
            ret = false;
            switch ((int)GetValue(4)) {
            case 0: {
                ret = decodeDataInfo();
                break;
            }
            case 2: {
                ret = decodeDealPrice();
                break;
            }
            }

            flagMore = 0;
            if (ret == true) {
                flagMore = GetValue(1);
            }
        } while (flagMore == 1);

        return ret;
    }

    /**
     * A leading 1 bit says whether records follow; when it is 0, nothing is read or reported and
     * the call still succeeds. Otherwise an 8-bit count plus one gives 1 to 256 records, each
     * decoded into the shared dataInfo object, its id added to the subscription table, and
     * reported as message 3001. The id runs from 0, so the first record's id is either a full
     * 16-bit value or a delta from 0.
     */
    private boolean decodeDataInfo() {
        long count;
        long internalId;
        long refPrice;
        long close;
        long open;
        long high;
        long low;
        long totalVolume;
        long ohlType;
        long dataValue;

        if (GetValue(1) == 1) {
            count = GetValue(8) + 1;
            internalId = 0;

            for (int i = 0; i < count; i++) {
                switch ((int)GetValue(2)) {
                case 0: {
                    internalId += GetValue(4);
                    break;
                }
                case 1: {
                    internalId += GetValue(6);
                    break;
                }
                case 2: {
                    internalId += GetValue(10);
                    break;
                }
                case 3: {
                    internalId = GetValue(16);
                    break;
                }
                default: {
                    internalId = 0;
                    break;
                }
                }
                dataInfo.InternalID = (int)internalId;

                refPrice = Integer.MIN_VALUE;
                switch ((int)GetValue(2)) {
                case 0: {
                    refPrice = GetValue(10);
                    break;
                }
                case 1: {
                    refPrice = GetValue(16);
                    break;
                }
                case 2: {
                    refPrice = GetValue(24);
                    break;
                }
                case 3: {
                    refPrice = GetValue(32);
                    break;
                }
                }
                // A zero reference price is stored as Integer.MIN_VALUE, which this class uses
                // throughout to mean no price.
                if (refPrice != 0) {
                    dataInfo.RefPrice = (int)refPrice;
                }
                else {
                    dataInfo.RefPrice = Integer.MIN_VALUE;
                }

                // TotalRecord uses widths of 10, 16, 22 or 32 bits, like the start serial of the
                // history-tick request, and is followed by an 11-bit time.
                dataValue = 0;
                switch ((int)GetValue(2)) {
                case 0: {
                    dataValue = GetValue(10);
                    break;
                }
                case 1: {
                    dataValue = GetValue(16);
                    break;
                }
                case 2: {
                    dataValue = GetValue(22);
                    break;
                }
                case 3: {
                    dataValue = GetValue(32);
                    break;
                }
                }
                dataInfo.TotalRecord = (int)dataValue;

                dataValue = GetValue(11);
                dataInfo.Time = (int)dataValue;

                // Stop prices exist only at five-level depth. They are signed, again with 0
                // meaning no price. At depth 0 both are set to MIN_VALUE without reading anything.
                if (bidAskLevel >= 5) {
                    refPrice = Integer.MIN_VALUE;
                    switch ((int)GetValue(2)) {
                    case 0: {
                        refPrice = GetValue(10, true);
                        break;
                    }
                    case 1: {
                        refPrice = GetValue(16, true);
                        break;
                    }
                    case 2: {
                        refPrice = GetValue(24, true);
                        break;
                    }
                    case 3: {
                        refPrice = GetValue(32, true);
                        break;
                    }
                    }
                    if (refPrice != 0) {
                        dataInfo.UpStopPrice = (int)refPrice;
                    }
                    else {
                        dataInfo.UpStopPrice = Integer.MIN_VALUE;
                    }

                    refPrice = Integer.MIN_VALUE;
                    switch ((int)GetValue(2)) {
                    case 0: {
                        refPrice = GetValue(10, true);
                        break;
                    }
                    case 1: {
                        refPrice = GetValue(16, true);
                        break;
                    }
                    case 2: {
                        refPrice = GetValue(24, true);
                        break;
                    }
                    case 3: {
                        refPrice = GetValue(32, true);
                        break;
                    }
                    }
                    if (refPrice != 0) {
                        dataInfo.DownStopPrice = (int)refPrice;
                    }
                    else {
                        dataInfo.DownStopPrice = Integer.MIN_VALUE;
                    }
                }
                else {
                    dataInfo.UpStopPrice = Integer.MIN_VALUE;
                    dataInfo.DownStopPrice = Integer.MIN_VALUE;
                }

                // the OHL type tells which of low, open, close and high follow;
                // each sent value is an offset above the previous one
                ohlType = GetValue(4);
                // The type thresholds decide how many values are read. Types 0 and 1 read all
                // four, 2 to 6 read three, 7 to 10 read two, 11 reads only the low, and 12 to 15
                // read none. The low is read signed. Each later value is an unsigned gap plus one
                // above the previous value, so the values read strictly rise.
                low = Integer.MIN_VALUE;
                if (ohlType < 12) {
                    switch ((int)GetValue(2)) {
                    case 0: {
                        low = GetValue(10, true);
                        break;
                    }
                    case 1: {
                        low = GetValue(16, true);
                        break;
                    }
                    case 2: {
                        low = GetValue(24, true);
                        break;
                    }
                    case 3: {
                        low = GetValue(32, true);
                        break;
                    }
                    }
                }

                open = Integer.MIN_VALUE;
                if (ohlType < 11) {
                    switch ((int)GetValue(2)) {
                    case 0: {
                        // Adding low + 1 makes a gap of 0 mean one unit above the low, and the
                        // same holds for close above open and high above close.
                        open = GetValue(10) + (low + 1);
                        break;
                    }
                    case 1: {
                        open = GetValue(16) + (low + 1);
                        break;
                    }
                    case 2: {
                        open = GetValue(24) + (low + 1);
                        break;
                    }
                    case 3: {
                        open = GetValue(32) + (low + 1);
                        break;
                    }
                    }
                }

                close = Integer.MIN_VALUE;
                if (ohlType < 7) {
                    switch ((int)GetValue(2)) {
                    case 0: {
                        close = GetValue(10) + (open + 1);
                        break;
                    }
                    case 1: {
                        close = GetValue(16) + (open + 1);
                        break;
                    }
                    case 2: {
                        close = GetValue(24) + (open + 1);
                        break;
                    }
                    case 3: {
                        close = GetValue(32) + (open + 1);
                        break;
                    }
                    }
                }

                high = Integer.MIN_VALUE;
                if (ohlType < 2) {
                    switch ((int)GetValue(2)) {
                    case 0: {
                        high = GetValue(10) + (close + 1);
                        break;
                    }
                    case 1: {
                        high = GetValue(16) + (close + 1);
                        break;
                    }
                    case 2: {
                        high = GetValue(24) + (close + 1);
                        break;
                    }
                    case 3: {
                        high = GetValue(32) + (close + 1);
                        break;
                    }
                    }
                }

                // The type then maps the ascending values to fields. For type 0, low 100 with an
                // open gap of 4 gives 105, a close gap of 9 gives 115 and a high gap of 2 gives
                // 118, so Open is 105, High 118, Low 100 and Close 115. Type 1 with the same
                // values swaps Open and Close to 115 and 105. Low always takes the lowest value.
                switch ((int)ohlType) {
                case 0: {
                    dataInfo.Open = (int)open;
                    dataInfo.High = (int)high;
                    dataInfo.Low = (int)low;
                    dataInfo.Close = (int)close;
                    break;
                }
                case 1: {
                    dataInfo.Open = (int)close;
                    dataInfo.High = (int)high;
                    dataInfo.Low = (int)low;
                    dataInfo.Close = (int)open;
                    break;
                }
                // Types 2 to 6 read three values. The largest, held in close, is the high, and
                // Open and Close each take one of the three values depending on the type.
                case 2: {
                    dataInfo.Open = (int)open;
                    dataInfo.High = (int)close;
                    dataInfo.Low = (int)low;
                    dataInfo.Close = (int)open;
                    break;
                }
                case 3: {
                    dataInfo.Open = (int)low;
                    dataInfo.High = (int)close;
                    dataInfo.Low = (int)low;
                    dataInfo.Close = (int)open;
                    break;
                }
                case 4: {
                    dataInfo.Open = (int)open;
                    dataInfo.High = (int)close;
                    dataInfo.Low = (int)low;
                    dataInfo.Close = (int)low;
                    break;
                }
                case 5: {
                    dataInfo.Open = (int)close;
                    dataInfo.High = (int)close;
                    dataInfo.Low = (int)low;
                    dataInfo.Close = (int)open;
                    break;
                }
                case 6: {
                    dataInfo.Open = (int)open;
                    dataInfo.High = (int)close;
                    dataInfo.Low = (int)low;
                    dataInfo.Close = (int)close;
                    break;
                }
                // Types 7 to 10 read two values. The larger, held in open, is the high, and Open
                // and Close each take one of the two.
                case 7: {
                    dataInfo.Open = (int)low;
                    dataInfo.High = (int)open;
                    dataInfo.Low = (int)low;
                    dataInfo.Close = (int)low;
                    break;
                }
                case 8: {
                    dataInfo.Open = (int)open;
                    dataInfo.High = (int)open;
                    dataInfo.Low = (int)low;
                    dataInfo.Close = (int)open;
                    break;
                }
                case 9: {
                    dataInfo.Open = (int)low;
                    dataInfo.High = (int)open;
                    dataInfo.Low = (int)low;
                    dataInfo.Close = (int)open;
                    break;
                }
                case 10: {
                    dataInfo.Open = (int)open;
                    dataInfo.High = (int)open;
                    dataInfo.Low = (int)low;
                    dataInfo.Close = (int)low;
                    break;
                }
                // Type 11 means all four prices equal the single low value read.
                case 11: {
                    dataInfo.Open = (int)low;
                    dataInfo.High = (int)low;
                    dataInfo.Low = (int)low;
                    dataInfo.Close = (int)low;
                    break;
                }
                // Types 12 to 15 read no price and leave all four fields as MIN_VALUE.
                case 12: {
                    dataInfo.Open = Integer.MIN_VALUE;
                    dataInfo.High = Integer.MIN_VALUE;
                    dataInfo.Low = Integer.MIN_VALUE;
                    dataInfo.Close = Integer.MIN_VALUE;
                    break;
                }
                default: {
                    dataInfo.Open = Integer.MIN_VALUE;
                    dataInfo.High = Integer.MIN_VALUE;
                    dataInfo.Low = Integer.MIN_VALUE;
                    dataInfo.Close = Integer.MIN_VALUE;
                    break;
                }
                }

                // The record volume uses widths of 11, 16, 24 or 32 bits.
                dataValue = 0;
                switch ((int)GetValue(2)) {
                case 0: {
                    dataValue = GetValue(11);
                    break;
                }
                case 1: {
                    dataValue = GetValue(16);
                    break;
                }
                case 2: {
                    dataValue = GetValue(24);
                    break;
                }
                case 3: {
                    dataValue = GetValue(32);
                    break;
                }
                }
                dataInfo.RecordVolume = dataValue;

                // open is reused here as scratch for the upper part of the total volume. Prefix 3
                // reads a 32-bit low part and a 16-bit high part shifted up 32 bits, giving up to
                // 48 bits; a low part of 5 and a high part of 1 give 4294967301.
                totalVolume = 0;
                open = 0;
                switch ((int)GetValue(2)) {
                case 0: {
                    totalVolume = GetValue(16);
                    break;
                }
                case 1: {
                    totalVolume = GetValue(24);
                    break;
                }
                case 2: {
                    totalVolume = GetValue(32);
                    break;
                }
                case 3: {
                    totalVolume = GetValue(32);
                    open = GetValue(16) << 32;
                    break;
                }
                }
                dataInfo.TotalVolume = totalVolume + open;

                // All bid/ask fields are reset before reading. Only the levels actually sent are
                // filled, and the shared object would otherwise carry levels from the previous
                // record.
                dataInfo.BidPrice = Integer.MIN_VALUE;
                dataInfo.AskPrice = Integer.MIN_VALUE;
                dataInfo.BidVolume = 0;
                dataInfo.AskVolume = 0;
                for (int j = 0; j < 5; j++) {
                    dataInfo.FiveBidPrice[j] = Integer.MIN_VALUE;
                    dataInfo.FiveAskPrice[j] = Integer.MIN_VALUE;
                    dataInfo.FiveBidVolume[j] = 0;
                    dataInfo.FiveAskVolume[j] = 0;
                }

                if (bidAskLevel >= 5) {
                    // At five-level depth a 3-bit level count follows. A count of 6 or 7 fails the
                    // whole decode, since only five levels are kept.
                    refPrice = GetValue(3);
                    if (refPrice > 5) {
                        return false;
                    }
                    for (int j = 0; j < refPrice; j++) {
                        dataValue = 0;
                        switch ((int)GetValue(2)) {
                        case 0: {
                            dataValue = GetValue(10, true);
                            break;
                        }
                        case 1: {
                            dataValue = GetValue(16, true);
                            break;
                        }
                        case 2: {
                            dataValue = GetValue(24, true);
                            break;
                        }
                        case 3: {
                            dataValue = GetValue(32, true);
                            break;
                        }
                        }

                        // Bid and ask prices are signed offsets from the Close just decoded. A
                        // positive offset v gives Close + v - 1, a negative one gives Close + v,
                        // and 0 means no price. With Close 1000, +3 gives 1002, +1 gives 1000 and
                        // -2 gives 998. When Close is MIN_VALUE, the offset alone, adjusted the
                        // same way, becomes the price.
                        if (dataValue > 0) {
                            if (dataInfo.Close != Integer.MIN_VALUE) {
                                dataInfo.FiveBidPrice[j] = dataInfo.Close +
                                    (int)dataValue - 1;
                            }
                            else {
                                dataInfo.FiveBidPrice[j] = (int)(dataValue - 1);
                            }
                        }
                        else if (dataValue < 0) {
                            if (dataInfo.Close != Integer.MIN_VALUE) {
                                dataInfo.FiveBidPrice[j] = dataInfo.Close + (int)dataValue;
                            }
                            else {
                                dataInfo.FiveBidPrice[j] = (int)dataValue;
                            }
                        }
                        else {
                            dataInfo.FiveBidPrice[j] = Integer.MIN_VALUE;
                        }

                        dataValue = 0;
                        switch ((int)GetValue(2)) {
                        case 0: {
                            dataValue = GetValue(10, true);
                            break;
                        }
                        case 1: {
                            dataValue = GetValue(16, true);
                            break;
                        }
                        case 2: {
                            dataValue = GetValue(24, true);
                            break;
                        }
                        case 3: {
                            dataValue = GetValue(32, true);
                            break;
                        }
                        }

                        if (dataValue > 0) {
                            if (dataInfo.Close != Integer.MIN_VALUE) {
                                dataInfo.FiveAskPrice[j] = dataInfo.Close + ((int)dataValue - 1);
                            }
                            else {
                                dataInfo.FiveAskPrice[j] = (int)dataValue - 1;
                            }
                        }
                        else if (dataValue < 0) {
                            if (dataInfo.Close != Integer.MIN_VALUE) {
                                dataInfo.FiveAskPrice[j] = dataInfo.Close + (int)dataValue;
                            }
                            else {
                                dataInfo.FiveAskPrice[j] = (int)dataValue;
                            }
                        }
                        else {
                            dataInfo.FiveAskPrice[j] = Integer.MIN_VALUE;
                        }

                        dataValue = 0;
                        switch ((int)GetValue(2)) {
                        case 0: {
                            dataValue = GetValue(10);
                            break;
                        }
                        case 1: {
                            dataValue = GetValue(16);
                            break;
                        }
                        case 2: {
                            dataValue = GetValue(24);
                            break;
                        }
                        case 3: {
                            dataValue = GetValue(32);
                            break;
                        }
                        }
                        // Volumes are unsigned and stored as read, 0 included.
                        dataInfo.FiveBidVolume[j] = dataValue;

                        dataValue = 0;
                        switch ((int)GetValue(2)) {
                        case 0: {
                            dataValue = GetValue(10);
                            break;
                        }
                        case 1: {
                            dataValue = GetValue(16);
                            break;
                        }
                        case 2: {
                            dataValue = GetValue(24);
                            break;
                        }
                        case 3: {
                            dataValue = GetValue(32);
                            break;
                        }
                        }
                        dataInfo.FiveAskVolume[j] = dataValue;

                        // Level 0 is also copied into the single best bid/ask fields, which stay
                        // MIN_VALUE and 0 when the level count is 0.
                        if (j == 0) {
                            dataInfo.BidPrice = dataInfo.FiveBidPrice[j];
                            dataInfo.AskPrice = dataInfo.FiveAskPrice[j];
                            dataInfo.BidVolume = dataInfo.FiveBidVolume[j];
                            dataInfo.AskVolume = dataInfo.FiveAskVolume[j];
                        }
                    }
                }
                else {
                    // At depth 0 a single bid and ask are read with the same offset rule from
                    // Close, followed by their two volumes, in the same order as one five-level
                    // entry.
                    dataValue = 0;
                    switch ((int)GetValue(2)) {
                    case 0: {
                        dataValue = GetValue(10, true);
                        break;
                    }
                    case 1: {
                        dataValue = GetValue(16, true);
                        break;
                    }
                    case 2: {
                        dataValue = GetValue(24, true);
                        break;
                    }
                    case 3: {
                        dataValue = GetValue(32, true);
                        break;
                    }
                    }

                    if (dataValue > 0) {
                        if (dataInfo.Close != Integer.MIN_VALUE) {
                            dataInfo.BidPrice = dataInfo.Close + (int)dataValue - 1;
                        }
                        else {
                            dataInfo.BidPrice = (int)(dataValue - 1);
                        }
                    }
                    else if (dataValue < 0) {
                        if (dataInfo.Close != Integer.MIN_VALUE) {
                            dataInfo.BidPrice = dataInfo.Close + (int)dataValue;
                        }
                        else {
                            dataInfo.BidPrice = (int)dataValue;
                        }
                    }
                    else {
                        dataInfo.BidPrice = Integer.MIN_VALUE;
                    }

                    dataValue = 0;
                    switch ((int)GetValue(2)) {
                    case 0: {
                        dataValue = GetValue(10, true);
                        break;
                    }
                    case 1: {
                        dataValue = GetValue(16, true);
                        break;
                    }
                    case 2: {
                        dataValue = GetValue(24, true);
                        break;
                    }
                    case 3: {
                        dataValue = GetValue(32, true);
                        break;
                    }
                    }

                    if (dataValue > 0) {
                        if (dataInfo.Close != Integer.MIN_VALUE) {
                            dataInfo.AskPrice = dataInfo.Close + ((int)dataValue - 1);
                        }
                        else {
                            dataInfo.AskPrice = (int)dataValue - 1;
                        }
                    }
                    else if (dataValue < 0) {
                        if (dataInfo.Close != Integer.MIN_VALUE) {
                            dataInfo.AskPrice = dataInfo.Close + (int)dataValue;
                        }
                        else {
                            dataInfo.AskPrice = (int)dataValue;
                        }
                    }
                    else {
                        dataInfo.AskPrice = Integer.MIN_VALUE;
                    }

                    dataValue = 0;
                    switch ((int)GetValue(2)) {
                    case 0: {
                        dataValue = GetValue(10);
                        break;
                    }
                    case 1: {
                        dataValue = GetValue(16);
                        break;
                    }
                    case 2: {
                        dataValue = GetValue(24);
                        break;
                    }
                    case 3: {
                        dataValue = GetValue(32);
                        break;
                    }
                    }
                    dataInfo.BidVolume = dataValue;

                    dataValue = 0;
                    switch ((int)GetValue(2)) {
                    case 0: {
                        dataValue = GetValue(10);
                        break;
                    }
                    case 1: {
                        dataValue = GetValue(16);
                        break;
                    }
                    case 2: {
                        dataValue = GetValue(24);
                        break;
                    }
                    case 3: {
                        dataValue = GetValue(32);
                        break;
                    }
                    }
                    dataInfo.AskVolume = dataValue;
                }

                if (GetRemainBits() < 0) {
                    return false;
                }

                // The id is recorded for the end-of-decode 9903 report before the record itself is
                // reported.
                addSubscription(dataInfo.InternalID);
                WriteData(3001,
                          0, dataInfo);
            }
        }
        return true;
    }

    /**
     * Sets EndFlag false. When the leading 1 bit is set, it decodes 1 to 256 records, each holding
     * an id, a reference price, a signed deal price and signed up and down stop prices, and
     * reports each as message 3002. A final message 3002 with EndFlag true follows on every
     * successful path, even when no record was present, and still carries the last record's
     * fields. A failing record returns false before that final message.
     */
    private boolean decodeDealPrice() {
        long count;
        long internalId;
        long price;

        dealPrice.EndFlag = false;
        if (GetValue(1) == 1) {
            count = GetValue(8) + 1;
            internalId = 0;

            for (int i = 0; i < count; i++) {
                switch ((int)GetValue(2)) {
                case 0: {
                    internalId += GetValue(4);
                    break;
                }
                case 1: {
                    internalId += GetValue(6);
                    break;
                }
                case 2: {
                    internalId += GetValue(10);
                    break;
                }
                case 3: {
                    internalId = GetValue(16);
                    break;
                }
                default: {
                    internalId = 0;
                    break;
                }
                }
                dealPrice.InternalID = (int)internalId;

                price = Integer.MIN_VALUE;
                switch ((int)GetValue(2)) {
                case 0: {
                    price = GetValue(10);
                    break;
                }
                case 1: {
                    price = GetValue(16);
                    break;
                }
                case 2: {
                    price = GetValue(24);
                    break;
                }
                case 3: {
                    price = GetValue(32);
                    break;
                }
                }
                // Reference and stop prices of 0 become MIN_VALUE, but the deal price is stored as
                // read, so a deal price of 0 stays 0.
                if (price != 0) {
                    dealPrice.RefPrice = (int)price;
                }
                else {
                    dealPrice.RefPrice = Integer.MIN_VALUE;
                }

                price = Integer.MIN_VALUE;
                switch ((int)GetValue(2)) {
                case 0: {
                    price = GetValue(10, true);
                    break;
                }
                case 1: {
                    price = GetValue(16, true);
                    break;
                }
                case 2: {
                    price = GetValue(24, true);
                    break;
                }
                case 3: {
                    price = GetValue(32, true);
                    break;
                }
                }
                dealPrice.DealPrice = (int)price;

                price = Integer.MIN_VALUE;
                switch ((int)GetValue(2)) {
                case 0: {
                    price = GetValue(10, true);
                    break;
                }
                case 1: {
                    price = GetValue(16, true);
                    break;
                }
                case 2: {
                    price = GetValue(24, true);
                    break;
                }
                case 3: {
                    price = GetValue(32, true);
                    break;
                }
                }
                if (price != 0) {
                    dealPrice.UpStopPrice = (int)price;
                }
                else {
                    dealPrice.UpStopPrice = Integer.MIN_VALUE;
                }

                price = Integer.MIN_VALUE;
                switch ((int)GetValue(2)) {
                case 0: {
                    price = GetValue(10, true);
                    break;
                }
                case 1: {
                    price = GetValue(16, true);
                    break;
                }
                case 2: {
                    price = GetValue(24, true);
                    break;
                }
                case 3: {
                    price = GetValue(32, true);
                    break;
                }
                }
                if (price != 0) {
                    dealPrice.DownStopPrice = (int)price;
                }
                else {
                    dealPrice.DownStopPrice = Integer.MIN_VALUE;
                }

                if (GetRemainBits() < 0) {
                    return false;
                }

                WriteData(3002,
                          0, dealPrice);
            }
        }

        dealPrice.EndFlag = true;
        WriteData(3002,
                  0, dealPrice);
        return true;
    }

    /**
     * Decodes a run of main-code-3 records by 4-bit sub code: 0 for tick-by-tick deals and 1 for
     * minute bars. These are the sub codes that encodeHistoryTick and encodeHistoryTickCompact
     * write under main code 3.
     */
    private boolean decodeRealTimeBlock() {
        boolean ret;
        long flaqMore;

        do {
            ret = false;
            switch ((int)GetValue(4)) {
            case 0: {
                ret = decodeRealTimeTick();
                break;
            }
            case 1: {
                ret = decodeMinuteTick();
                break;
            }
            }

            flaqMore = 0;
            if (ret == true) {
                flaqMore = GetValue(1);
            }
        } while (flaqMore == 1);

        return ret;
    }

    /**
     * Reads a 16-bit id and a starting deal serial in 10, 16, 22 or 32 bits, then one tick per
     * loop pass, joined by trailing 1-bit flags. Each tick is reported as message 4001, and the
     * serial rises by one per tick, so a start of 40 gives ticks 40, 41 and 42. A final message
     * 4001 with TickEndFlag true closes the list.
     */
    private boolean decodeRealTimeTick() {
        long internalId;
        long startDealSerial;
        long timeValue;
        long open;
        long close;

        realTimeTick.TickEndFlag = false;
        internalId = GetValue(16);
        realTimeTick.InternalID = (int)internalId;

        switch ((int)GetValue(2)) {
        case 0: {
            startDealSerial = GetValue(10);
            break;
        }
        case 1: {
            startDealSerial = GetValue(16);
            break;
        }
        case 2: {
            startDealSerial = GetValue(22);
            break;
        }
        case 3: {
            startDealSerial = GetValue(32);
            break;
        }
        default: {
            startDealSerial = 0;
            break;
        }
        }

        // An all-ones 32-bit serial (0xFFFFFFFF) ends the call at once, with no tick and no end
        // message.
        if (startDealSerial == 0xFFFFFFFFL) {
            return true;
        }

        while (true) {
            // Each tick holds an 11-bit Time, a 6-bit Second, a price in 10, 16, 24 or 32 bits and
            // a volume in 12, 16, 24 or 32 bits.
            realTimeTick.StartSerial = (int)startDealSerial;
            timeValue = GetValue(11);
            realTimeTick.Time = (int)timeValue;
            timeValue = GetValue(6);
            realTimeTick.Second = (int)timeValue;

            open = Integer.MIN_VALUE;
            switch ((int)GetValue(2)) {
            case 0: {
                open = GetValue(10);
                break;
            }
            case 1: {
                open = GetValue(16);
                break;
            }
            case 2: {
                open = GetValue(24);
                break;
            }
            case 3: {
                open = GetValue(32);
                break;
            }
            }
            realTimeTick.Price = (int)open;

            close = 0;
            switch ((int)GetValue(2)) {
            case 0: {
                close = GetValue(12);
                break;
            }
            case 1: {
                close = GetValue(16);
                break;
            }
            case 2: {
                close = GetValue(24);
                break;
            }
            case 3: {
                close = GetValue(32);
                break;
            }
            }
            realTimeTick.Volume = close;

            // bid and ask come as signed offsets from the tick price, 0 meaning none
            close = 0;
            switch ((int)GetValue(2)) {
            case 0: {
                close = GetValue(10, true);
                break;
            }
            case 1: {
                close = GetValue(16, true);
                break;
            }
            case 2: {
                close = GetValue(24, true);
                break;
            }
            case 3: {
                close = GetValue(32, true);
                break;
            }
            }
            // A positive offset v gives price + v - 1 and a negative v gives price + v, so with
            // price 500, +2 gives 501 and -1 gives 499. Unlike decodeDataInfo, there is no
            // separate case for a missing price.
            if (close > 0) {
                realTimeTick.BidPrice = (int)open + ((int)close - 1);
            }
            else if (close < 0) {
                realTimeTick.BidPrice = (int)open + (int)close;
            }
            else {
                realTimeTick.BidPrice = Integer.MIN_VALUE;
            }

            close = 0;
            switch ((int)GetValue(2)) {
            case 0: {
                close = GetValue(10, true);
                break;
            }
            case 1: {
                close = GetValue(16, true);
                break;
            }
            case 2: {
                close = GetValue(24, true);
                break;
            }
            case 3: {
                close = GetValue(32, true);
                break;
            }
            }
            if (close > 0) {
                realTimeTick.AskPrice = (int)open + ((int)close - 1);
            }
            else if (close < 0) {
                realTimeTick.AskPrice = (int)open + (int)close;
            }
            else {
                realTimeTick.AskPrice = Integer.MIN_VALUE;
            }

            if (GetRemainBits() < 0) {
                return false;
            }

            WriteData(4001,
                      0, realTimeTick);

            startDealSerial += 1;
            if (GetValue(1) != 1) {
                break;
            }
        }

        realTimeTick.TickEndFlag = true;
        WriteData(4001,
                  0, realTimeTick);
        return true;
    }

    /**
     * Reads a 16-bit id and a start value in 3, 6, 9 or 12 bits. The value 0x0FFF, reachable only
     * in the 12-bit form, ends the call with no bar and no end message. Each bar adds a delta in
     * the same widths to the running value, which becomes both Time and StartSerial, so a start of
     * 10 with deltas 0, 1, 1 gives bars at 10, 11 and 12. Bars are reported as message 4002,
     * followed by a final 4002 with TickEndFlag true.
     */
    private boolean decodeMinuteTick() {
        long internalId;
        long startSerial;
        long ohlType;
        long open;
        long high;
        long low;
        long close;
        long closeValue;

        minuteTick.TickEndFlag = false;
        internalId = GetValue(16);
        minuteTick.InternalID = (int)internalId;

        switch ((int)GetValue(2)) {
        case 0: {
            startSerial = GetValue(3);
            break;
        }
        case 1: {
            startSerial = GetValue(6);
            break;
        }
        case 2: {
            startSerial = GetValue(9);
            break;
        }
        case 3: {
            startSerial = GetValue(12);
            break;
        }
        default: {
            startSerial = 0;
            break;
        }
        }
        if (startSerial == 0x0FFF) {
            return true;
        }

        while (true) {
            switch ((int)GetValue(2)) {
            case 0: {
                closeValue = GetValue(3);
                break;
            }
            case 1: {
                closeValue = GetValue(6);
                break;
            }
            case 2: {
                closeValue = GetValue(9);
                break;
            }
            case 3: {
                closeValue = GetValue(12);
                break;
            }
            default: {
                closeValue = 0;
                break;
            }
            }
            startSerial += closeValue;

            minuteTick.Time = (int)startSerial;
            minuteTick.StartSerial = (int)startSerial;

            closeValue = 0;
            switch ((int)GetValue(2)) {
            case 0: {
                closeValue = GetValue(8);
                break;
            }
            case 1: {
                closeValue = GetValue(16);
                break;
            }
            case 2: {
                closeValue = GetValue(24);
                break;
            }
            case 3: {
                closeValue = GetValue(32);
                break;
            }
            }
            // The bar volume uses widths of 8, 16, 24 or 32 bits.
            minuteTick.Volume = closeValue;

            // the OHL type tells which of low, open, close and high follow
            ohlType = GetValue(4);
            // Uses the same type thresholds and mapping as decodeDataInfo, but the low is read
            // unsigned here. Every branch of the mapping sets all four prices, so nothing from the
            // previous bar survives.
            open = Integer.MIN_VALUE;
            low = Integer.MIN_VALUE;
            if (ohlType < 12) {
                switch ((int)GetValue(2)) {
                case 0: {
                    low = GetValue(10);
                    break;
                }
                case 1: {
                    low = GetValue(16);
                    break;
                }
                case 2: {
                    low = GetValue(24);
                    break;
                }
                case 3: {
                    low = GetValue(32);
                    break;
                }
                }
            }

            if (ohlType < 11) {
                switch ((int)GetValue(2)) {
                case 0: {
                    open = GetValue(10) + (low + 1);
                    break;
                }
                case 1: {
                    open = GetValue(16) + (low + 1);
                    break;
                }
                case 2: {
                    open = GetValue(24) + (low + 1);
                    break;
                }
                case 3: {
                    open = GetValue(32) + (low + 1);
                    break;
                }
                }
            }

            close = Integer.MIN_VALUE;
            if (ohlType < 7) {
                switch ((int)GetValue(2)) {
                case 0: {
                    close = GetValue(10) + (open + 1);
                    break;
                }
                case 1: {
                    close = GetValue(16) + (open + 1);
                    break;
                }
                case 2: {
                    close = GetValue(24) + (open + 1);
                    break;
                }
                case 3: {
                    close = GetValue(32) + (open + 1);
                    break;
                }
                }
            }

            high = Integer.MIN_VALUE;
            if (ohlType < 2) {
                switch ((int)GetValue(2)) {
                case 0: {
                    high = GetValue(10) + (close + 1);
                    break;
                }
                case 1: {
                    high = GetValue(16) + (close + 1);
                    break;
                }
                case 2: {
                    high = GetValue(24) + (close + 1);
                    break;
                }
                case 3: {
                    high = GetValue(32) + (close + 1);
                    break;
                }
                }
            }

            switch ((int)ohlType) {
            case 0: {
                minuteTick.Open = (int)open;
                minuteTick.High = (int)high;
                minuteTick.Low = (int)low;
                minuteTick.Close = (int)close;
                break;
            }
            case 1: {
                minuteTick.Open = (int)close;
                minuteTick.High = (int)high;
                minuteTick.Low = (int)low;
                minuteTick.Close = (int)open;
                break;
            }
            case 2: {
                minuteTick.Open = (int)open;
                minuteTick.High = (int)close;
                minuteTick.Low = (int)low;
                minuteTick.Close = (int)open;
                break;
            }
            case 3: {
                minuteTick.Open = (int)low;
                minuteTick.High = (int)close;
                minuteTick.Low = (int)low;
                minuteTick.Close = (int)open;
                break;
            }
            case 4: {
                minuteTick.Open = (int)open;
                minuteTick.High = (int)close;
                minuteTick.Low = (int)low;
                minuteTick.Close = (int)low;
                break;
            }
            case 5: {
                minuteTick.Open = (int)close;
                minuteTick.High = (int)close;
                minuteTick.Low = (int)low;
                minuteTick.Close = (int)open;
                break;
            }
            case 6: {
                minuteTick.Open = (int)open;
                minuteTick.High = (int)close;
                minuteTick.Low = (int)low;
                minuteTick.Close = (int)close;
                break;
            }
            case 7: {
                minuteTick.Open = (int)low;
                minuteTick.High = (int)open;
                minuteTick.Low = (int)low;
                minuteTick.Close = (int)low;
                break;
            }
            case 8: {
                minuteTick.Open = (int)open;
                minuteTick.High = (int)open;
                minuteTick.Low = (int)low;
                minuteTick.Close = (int)open;
                break;
            }
            case 9: {
                minuteTick.Open = (int)low;
                minuteTick.High = (int)open;
                minuteTick.Low = (int)low;
                minuteTick.Close = (int)open;
                break;
            }
            case 10: {
                minuteTick.Open = (int)open;
                minuteTick.High = (int)open;
                minuteTick.Low = (int)low;
                minuteTick.Close = (int)low;
                break;
            }
            case 11: {
                minuteTick.Open = (int)low;
                minuteTick.High = (int)low;
                minuteTick.Low = (int)low;
                minuteTick.Close = (int)low;
                break;
            }
            case 12: {
                minuteTick.Open = Integer.MIN_VALUE;
                minuteTick.High = Integer.MIN_VALUE;
                minuteTick.Low = Integer.MIN_VALUE;
                minuteTick.Close = Integer.MIN_VALUE;
                break;
            }
            default: {
                minuteTick.Open = Integer.MIN_VALUE;
                minuteTick.High = Integer.MIN_VALUE;
                minuteTick.Low = Integer.MIN_VALUE;
                minuteTick.Close = Integer.MIN_VALUE;
                break;
            }
            }
            if (GetRemainBits() < 0) {
                return false;
            }

            WriteData(4002,
                      0, minuteTick);
            if (GetValue(1) != 1) {
                break;
            }
        }

        minuteTick.TickEndFlag = true;
        WriteData(4002,
                  0, minuteTick);
        return true;
    }

    /**
     * Decodes main-code-4 records, all of one kind given by a single 4-bit type: 0 deals, 1
     * reference prices, 2 open/high/low, 3 status, 4 bid/ask. Records repeat while each succeeds
     * and its trailing 1-bit flag is 1; types 5 to 15 return false.
     */
    private boolean decodeUpdateBlock() {
        boolean ret;
        long flagMore;
        long blockType;

        // the block type is read once and applies to every following record
        blockType = GetValue(4);
        do {
            ret = false;
            switch ((int)blockType) {
            case 0: {
                ret = decodeUpdateData();
                break;
            }
            case 1: {
                ret = decodeUpdateRef();
                break;
            }
            case 2: {
                ret = decodeUpdateOhl();
                break;
            }
            case 3: {
                ret = decodeUpdateStatus();
                break;
            }
            case 4: {
                ret = decodeUpdateBidAsk();
                break;
            }
            }

            flagMore = 0;
            if (ret == true) {
                flagMore = GetValue(1);
            }
        } while (flagMore == 1);

        return ret;
    }

    /**
     * Reads one deal update. The first value, in 4, 6, 10 or 16 bits, is stored as InternalID and
     * later added to the subscription table; the second, in 10, 16, 22 or 32 bits, is stored as
     * DealSerial. Then come an 11-bit Time, a 6-bit Second, the price, a volume in 6, 14, 22 or 30
     * bits, and bid and ask as signed offsets from the price. The update is reported as message
     * 5001.
     */
    private boolean decodeUpdateData() {
        long count;
        long internalId;
        long timeValue;
        long dealSerial;
        long dealPrice;
        long dealVolume;

        switch ((int)GetValue(2)) {
        case 0: {
            count = GetValue(4);
            break;
        }
        case 1: {
            count = GetValue(6);
            break;
        }
        case 2: {
            count = GetValue(10);
            break;
        }
        case 3: {
            count = GetValue(16);
            break;
        }
        default: {
            count = 0;
            break;
        }
        }
        updateData.InternalID = (int)count;

        switch ((int)GetValue(2)) {
        case 0: {
            internalId = GetValue(10);
            break;
        }
        case 1: {
            internalId = GetValue(16);
            break;
        }
        case 2: {
            internalId = GetValue(22);
            break;
        }
        case 3: {
            internalId = GetValue(32);
            break;
        }
        default: {
            internalId = 0;
            break;
        }
        }
        updateData.DealSerial = (int)internalId;

        timeValue = GetValue(11);
        updateData.Time = (int)timeValue;
        timeValue = GetValue(6);
        updateData.Second = (int)timeValue;

        dealSerial = Integer.MIN_VALUE;
        switch ((int)GetValue(2)) {
        case 0: {
            dealSerial = GetValue(10);
            break;
        }
        case 1: {
            dealSerial = GetValue(16);
            break;
        }
        case 2: {
            dealSerial = GetValue(24);
            break;
        }
        case 3: {
            dealSerial = GetValue(32);
            break;
        }
        }
        // dealPrice keeps the price so that dealSerial can be reused for the bid and ask offsets
        // below. With price 800, a bid offset of -3 gives 797 and an ask offset of +1 gives 800.
        dealPrice = dealSerial;
        updateData.Price = (int)dealPrice;

        dealVolume = 0;
        switch ((int)GetValue(2)) {
        case 0: {
            dealVolume = GetValue(6);
            break;
        }
        case 1: {
            dealVolume = GetValue(14);
            break;
        }
        case 2: {
            dealVolume = GetValue(22);
            break;
        }
        case 3: {
            dealVolume = GetValue(30);
            break;
        }
        }
        updateData.Volume = dealVolume;

        dealSerial = 0;
        switch ((int)GetValue(2)) {
        case 0: {
            dealSerial = GetValue(10, true);
            break;
        }
        case 1: {
            dealSerial = GetValue(16, true);
            break;
        }
        case 2: {
            dealSerial = GetValue(24, true);
            break;
        }
        case 3: {
            dealSerial = GetValue(32, true);
            break;
        }
        }

        if (dealSerial > 0) {
            updateData.BidPrice = (int)dealPrice + ((int)dealSerial - 1);
        }
        else if (dealSerial < 0) {
            updateData.BidPrice = (int)dealPrice + (int)dealSerial;
        }
        else {
            updateData.BidPrice = Integer.MIN_VALUE;
        }

        dealSerial = 0;
        switch ((int)GetValue(2)) {
        case 0: {
            dealSerial = GetValue(10, true);
            break;
        }
        case 1: {
            dealSerial = GetValue(16, true);
            break;
        }
        case 2: {
            dealSerial = GetValue(24, true);
            break;
        }
        case 3: {
            dealSerial = GetValue(32, true);
            break;
        }
        }
        if (dealSerial > 0) {
            updateData.AskPrice = (int)dealPrice + ((int)dealSerial - 1);
        }
        else if (dealSerial < 0) {
            updateData.AskPrice = (int)dealPrice + (int)dealSerial;
        }
        else {
            updateData.AskPrice = Integer.MIN_VALUE;
        }

        if (GetRemainBits() < 0) {
            return false;
        }

        addSubscription(updateData.InternalID);
        WriteData(5001,
                  0, updateData);
        return true;
    }

    /**
     * Reads the id as a full value in 4, 6, 10 or 16 bits, with no running delta between records.
     * Then comes a reference price in 10, 16, 24 or 32 bits, where 0 becomes MIN_VALUE. The id is
     * added to the subscription table and the record reported as message 5002.
     */
    private boolean decodeUpdateRef() {
        long internalId;
        long dataValue;

        switch ((int)GetValue(2)) {
        case 0: {
            internalId = GetValue(4);
            break;
        }
        case 1: {
            internalId = GetValue(6);
            break;
        }
        case 2: {
            internalId = GetValue(10);
            break;
        }
        case 3: {
            internalId = GetValue(16);
            break;
        }
        default: {
            internalId = 0;
            break;
        }
        }
        updateRef.InternalID = (int)internalId;

        dataValue = Integer.MIN_VALUE;
        switch ((int)GetValue(2)) {
        case 0: {
            dataValue = GetValue(10);
            break;
        }
        case 1: {
            dataValue = GetValue(16);
            break;
        }
        case 2: {
            dataValue = GetValue(24);
            break;
        }
        case 3: {
            dataValue = GetValue(32);
            break;
        }
        }
        if (dataValue != 0) {
            updateRef.RefPrice = (int)dataValue;
        }
        else {
            updateRef.RefPrice = Integer.MIN_VALUE;
        }

        if (GetRemainBits() < 0) {
            return false;
        }

        addSubscription(updateRef.InternalID);
        WriteData(5002,
                  0, updateRef);
        return true;
    }

    /**
     * Reads the id like decodeUpdateRef, then Open, High and Low as absolute unsigned values in
     * 10, 16, 24 or 32 bits each. Unlike the reference price, a 0 here is stored as 0, not
     * MIN_VALUE. The record is reported as message 5003 after its id is added to the subscription
     * table.
     */
    private boolean decodeUpdateOhl() {
        long internalId;
        long dataValue;

        switch ((int)GetValue(2)) {
        case 0: {
            internalId = GetValue(4);
            break;
        }
        case 1: {
            internalId = GetValue(6);
            break;
        }
        case 2: {
            internalId = GetValue(10);
            break;
        }
        case 3: {
            internalId = GetValue(16);
            break;
        }
        default: {
            internalId = 0;
            break;
        }
        }
        updateOhl.InternalID = (int)internalId;

        dataValue = Integer.MIN_VALUE;
        switch ((int)GetValue(2)) {
        case 0: {
            dataValue = GetValue(10);
            break;
        }
        case 1: {
            dataValue = GetValue(16);
            break;
        }
        case 2: {
            dataValue = GetValue(24);
            break;
        }
        case 3: {
            dataValue = GetValue(32);
            break;
        }
        }
        updateOhl.Open = (int)dataValue;

        dataValue = Integer.MIN_VALUE;
        switch ((int)GetValue(2)) {
        case 0: {
            dataValue = GetValue(10);
            break;
        }
        case 1: {
            dataValue = GetValue(16);
            break;
        }
        case 2: {
            dataValue = GetValue(24);
            break;
        }
        case 3: {
            dataValue = GetValue(32);
            break;
        }
        }
        updateOhl.High = (int)dataValue;

        dataValue = Integer.MIN_VALUE;
        switch ((int)GetValue(2)) {
        case 0: {
            dataValue = GetValue(10);
            break;
        }
        case 1: {
            dataValue = GetValue(16);
            break;
        }
        case 2: {
            dataValue = GetValue(24);
            break;
        }
        case 3: {
            dataValue = GetValue(32);
            break;
        }
        }
        updateOhl.Low = (int)dataValue;

        if (GetRemainBits() < 0) {
            return false;
        }

        addSubscription(updateOhl.InternalID);
        WriteData(5003,
                  0, updateOhl);
        return true;
    }

    /**
     * Uses the same date layout as decodeStockStatus, but with an 8-bit status. It is reported as
     * message 5004 and, since it carries no stock id, adds nothing to the subscription table.
     */
    private boolean decodeUpdateStatus() {
        long dataValue;

        dataValue = GetValue(6) + 2008;
        updateStatus.DateYear = (int)dataValue;
        dataValue = GetValue(4);
        updateStatus.DateMonth = (int)dataValue;
        dataValue = GetValue(5);
        updateStatus.DateDay = (int)dataValue;
        dataValue = GetValue(8);
        updateStatus.Status = (int)dataValue;

        if (GetRemainBits() < 0) {
            return false;
        }

        WriteData(5004,
                  0, updateStatus);
        return true;
    }

    /**
     * Reads the id in 4, 6, 10 or 16 bits and resets every bid/ask field. Levels are then read
     * like in decodeDataInfo, except that prices here are absolute unsigned values, 0 meaning
     * none, rather than offsets from a close. At five-level depth a 3-bit level count is read and
     * anything above 5 fails; at depth 0 one bid and one ask are read. The record is reported as
     * message 5005 after its id is added.
     */
    private boolean decodeUpdateBidAsk() {
        long count;
        long dataValue;

        switch ((int)GetValue(2)) {
        case 0: {
            count = GetValue(4);
            break;
        }
        case 1: {
            count = GetValue(6);
            break;
        }
        case 2: {
            count = GetValue(10);
            break;
        }
        case 3: {
            count = GetValue(16);
            break;
        }
        default: {
            count = 0;
            break;
        }
        }
        updateBidAsk.InternalID = (int)count;
        updateBidAsk.BidPrice = Integer.MIN_VALUE;
        updateBidAsk.AskPrice = Integer.MIN_VALUE;
        updateBidAsk.BidVolume = 0;
        updateBidAsk.AskVolume = 0;
        for (int i = 0; i < 5; i++) {
            updateBidAsk.FiveBidPrice[i] = Integer.MIN_VALUE;
            updateBidAsk.FiveAskPrice[i] = Integer.MIN_VALUE;
            updateBidAsk.FiveBidVolume[i] = 0;
            updateBidAsk.FiveAskVolume[i] = 0;
        }

        if (bidAskLevel >= 5) {
            count = GetValue(3);
            if (count > 5) {
                return false;
            }

            for (int i = 0; i < count; i++) {
                // The order per level is bid price, bid volume, ask price, ask volume, unlike
                // decodeDataInfo, which reads both prices before both volumes.
                dataValue = 0;
                switch ((int)GetValue(2)) {
                case 0: {
                    dataValue = GetValue(10);
                    break;
                }
                case 1: {
                    dataValue = GetValue(16);
                    break;
                }
                case 2: {
                    dataValue = GetValue(24);
                    break;
                }
                case 3: {
                    dataValue = GetValue(32);
                    break;
                }
                }

                if (dataValue != 0) {
                    updateBidAsk.FiveBidPrice[i] = (int)dataValue;
                }
                else {
                    updateBidAsk.FiveBidPrice[i] = Integer.MIN_VALUE;
                }

                dataValue = 0;
                switch ((int)GetValue(2)) {
                case 0: {
                    dataValue = GetValue(10);
                    break;
                }
                case 1: {
                    dataValue = GetValue(16);
                    break;
                }
                case 2: {
                    dataValue = GetValue(24);
                    break;
                }
                case 3: {
                    dataValue = GetValue(32);
                    break;
                }
                }
                updateBidAsk.FiveBidVolume[i] = dataValue;

                dataValue = 0;
                switch ((int)GetValue(2)) {
                case 0: {
                    dataValue = GetValue(10);
                    break;
                }
                case 1: {
                    dataValue = GetValue(16);
                    break;
                }
                case 2: {
                    dataValue = GetValue(24);
                    break;
                }
                case 3: {
                    dataValue = GetValue(32);
                    break;
                }
                }

                if (dataValue != 0) {
                    updateBidAsk.FiveAskPrice[i] = (int)dataValue;
                }
                else {
                    updateBidAsk.FiveAskPrice[i] = Integer.MIN_VALUE;
                }

                dataValue = 0;
                switch ((int)GetValue(2)) {
                case 0: {
                    dataValue = GetValue(10);
                    break;
                }
                case 1: {
                    dataValue = GetValue(16);
                    break;
                }
                case 2: {
                    dataValue = GetValue(24);
                    break;
                }
                case 3: {
                    dataValue = GetValue(32);
                    break;
                }
                }
                updateBidAsk.FiveAskVolume[i] = dataValue;

                if (i == 0) {
                    updateBidAsk.BidPrice = updateBidAsk.FiveBidPrice[i];
                    updateBidAsk.AskPrice = updateBidAsk.FiveAskPrice[i];
                    updateBidAsk.BidVolume = updateBidAsk.FiveBidVolume[i];
                    updateBidAsk.AskVolume = updateBidAsk.FiveAskVolume[i];
                }
            }
        }
        else {
            // At depth 0 the single bid and ask follow the same order as one level: bid price, bid
            // volume, ask price, ask volume.
            dataValue = 0;
            switch ((int)GetValue(2)) {
            case 0: {
                dataValue = GetValue(10);
                break;
            }
            case 1: {
                dataValue = GetValue(16);
                break;
            }
            case 2: {
                dataValue = GetValue(24);
                break;
            }
            case 3: {
                dataValue = GetValue(32);
                break;
            }
            }

            if (dataValue != 0) {
                updateBidAsk.BidPrice = (int)dataValue;
            }
            else {
                updateBidAsk.BidPrice = Integer.MIN_VALUE;
            }

            dataValue = 0;
            switch ((int)GetValue(2)) {
            case 0: {
                dataValue = GetValue(10);
                break;
            }
            case 1: {
                dataValue = GetValue(16);
                break;
            }
            case 2: {
                dataValue = GetValue(24);
                break;
            }
            case 3: {
                dataValue = GetValue(32);
                break;
            }
            }
            updateBidAsk.BidVolume = dataValue;

            dataValue = 0;
            switch ((int)GetValue(2)) {
            case 0: {
                dataValue = GetValue(10);
                break;
            }
            case 1: {
                dataValue = GetValue(16);
                break;
            }
            case 2: {
                dataValue = GetValue(24);
                break;
            }
            case 3: {
                dataValue = GetValue(32);
                break;
            }
            }

            if (dataValue != 0) {
                updateBidAsk.AskPrice = (int)dataValue;
            }
            else {
                updateBidAsk.AskPrice = Integer.MIN_VALUE;
            }

            dataValue = 0;
            switch ((int)GetValue(2)) {
            case 0: {
                dataValue = GetValue(10);
                break;
            }
            case 1: {
                dataValue = GetValue(16);
                break;
            }
            case 2: {
                dataValue = GetValue(24);
                break;
            }
            case 3: {
                dataValue = GetValue(32);
                break;
            }
            }
            updateBidAsk.AskVolume = dataValue;
        }

        if (GetRemainBits() < 0) {
            return false;
        }

        addSubscription(updateBidAsk.InternalID);
        WriteData(5005,
                  0, updateBidAsk);
        return true;
    }

    /**
     * Main code 5 has only sub code 0, and any other sub code returns false. Unlike the other
     * blocks, no continuation flag is read, so one message holds one English name.
     */
    private boolean decodeNameEngBlock() {
        switch ((int)GetValue(4)) {
        case 0: {
            return decodeNameEngBody();
        }
        }

        return false;
    }

    /**
     * Reads a 16-bit id and a name whose length is a 7-bit field plus two, giving 2 to 129
     * two-byte characters read high byte first, and reports it as message 6001.
     */
    private boolean decodeNameEngBody() {
        long internalId;
        long stockNameLength;
        long code;
        char[] temp;

        internalId = GetValue(16);
        nameEng.InternalID = (int)internalId;

        stockNameLength = GetValue(7) + 2;
        if (stockNameLength > 129 || stockNameLength < 0) {
            return false;
        }
        temp = new char[(int)stockNameLength];
        for (int j = 0; j < stockNameLength; j++) {
            code = GetValue(8) * 0x0100 + GetValue(8);
            temp[j] = (char)code;
        }
        nameEng.StockName = String.valueOf(temp);

        if (GetRemainBits() < 0) {
            return false;
        }

        WriteData(6001,
                  0, nameEng);
        return true;
    }


    /**
     * Sets protoVersion like OnCreate and returns the bid/ask depth, not the version: 5 for the
     * six supported versions. For any other version bidAskLevel is left as it was, so the result
     * is 0 on a new instance or whatever an earlier call set.
     */
    @Override
    public byte GetProtoVersion(int protocol) {
        protoVersion = protocol;
        switch (protoVersion) {
        case 9:
        case 10: {
            bidAskLevel = 5;
            break;
        }
        case 3:
        case 11:
            bidAskLevel = 5;
            break;
        case 4:
        case 12:
            bidAskLevel = 5;
            break;
        }
        return bidAskLevel;
    }
    

    /**
     * Forwards to the base class unchanged. Every decoder reports its records through this method,
     * and flushSubscriptions uses it for the 9903 id reports.
     */
    @Override
    public void WriteData(int messageId, long sequence, Object messageData) {
        super.WriteData(messageId, sequence, messageData);
    }
}
