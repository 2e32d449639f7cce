/*
 * Keeps a table of 64 subscription slots for stock and option IDs and turns register and
 * unregister calls into quotation requests (client.Request code 1) and history-tick requests (code
 * 3). Each slot stores an ID, a market byte of 0 or 1, a reference count in status and the
 * accumulated register bits in registerTime; an ID of 0 marks an empty slot. registerFilter runs a
 * quote pass through registerStock and then a tick pass through registerWithTicks. When the table
 * fills, it rolls back and sends notification 1059. unregisterFilter drops references through
 * releaseStock, refreshAll resends requests for every occupied slot, and the query methods read
 * the stored bits.
 */
package com.syronex.kernel.optionservicedata;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.optionservice.OP_QUOTATION_INFO;
import com.syronex.kernel.optionservice.SKYENC_OPTION_HISTORY_TICK2;
import com.syronex.kernel.optionservice.SKYENC_OPTION_QUOTATION;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;

import java.util.Vector;

public class OptRegManager {
    /**
     * Return codes of registerStock and registerWithTicks; registerFilter only stops on
     * REG_BUFF_FULL, while REG_ERR_TYPE just makes it skip that stock.
     */
    public static final int REG_BUFF_FULL = 2;
    public static final int REG_ERR_TYPE = 1;
    public static final int REG_OK = 0;
    /**
     * Source of the quote data manager, the four tick managers and the Request, Notify and
     * fillTimeData calls that every method here goes through.
     */
    OptionServiceDataClient client = null;

    /**
     * The slot index is sent as RelativeID in every quotation entry, and nothing here moves a
     * registered stock to another slot, so the index stays fixed while the stock is registered.
     */
    REGISTER_STK_INFO[] regInfos = null;
    // Register flag bits that belong to the quotation subscription
    long quoteMask = 2147518207L;

    public OptRegManager(OptionServiceDataClient serviceData) {
        client = serviceData;
        // Every slot is created up front, so no entry is ever null and scans can read any index
        // without a null check.
        regInfos = new REGISTER_STK_INFO[64];
        for(int i = 0; i < 64;i++){
            regInfos[i] = new REGISTER_STK_INFO();
        }
    }

    /**
     * Subscribes the stocks in filter.nStkIDList, bounded by sStkCount and by 64, for the market
     * types chosen by bits 0x20000000 (type 0) and 0x40000000 (type 1) of lFilterValue. With both
     * bits set, each stock is registered once per type, so 10 stocks give 20 registrations.
     */
    void registerFilter(StockBroadcastFilter filter) {
        if (filter == null) {
            return;
        }
        boolean errOccur = false;
        int typeStart = 0;
        int typeEnd = 0;
        if ((filter.lFilterValue & 0x20000000) > 0L && (filter.lFilterValue & 0x40000000) > 0L) {
            typeStart = 0;
            typeEnd = 2;
        } else {
            if ((filter.lFilterValue & 0x20000000) > 0L) {
                typeStart = 0;
                typeEnd = 1;
            } else if ((filter.lFilterValue & 0x40000000) > 0L) {
                typeStart = 1;
                typeEnd = 2;
            } else {
                // Neither type bit is set, so there is nothing to register and no notification is
                // sent.
                return;
            }
        }
        // Out flag that registerStock sets when the stock needs new quote fields requested.
        Boolean hasData = new Boolean(false);
        // Snapshot of all 64 slots taken before any change, used to undo the quote pass when the
        // table fills.
        REGISTER_STK_INFO[] backupInfos = new REGISTER_STK_INFO[64];
        for (int i = 0; i < 64; i++) {
            backupInfos[i] = new REGISTER_STK_INFO();
        }

        for (int i = 0; i < 64; i++) {
            (backupInfos[i]).AssignData(regInfos[i]);
        }

        SKYENC_OPTION_QUOTATION opt = null;
        opt = new SKYENC_OPTION_QUOTATION();
        opt.ClearFlag = 0;
        opt.RefPriceFlag = true;
        int state;
        // Each entry is filled in place at opQuotationInfo[opt.Count], and Count only advances
        // when registerStock set hasData, so an entry that needed nothing is overwritten by the
        // next stock. With both types and 40 stocks, up to 80 calls compete for the 64 entries
        // allowed by opt.Count < 64.
        for (int j = typeStart; j < typeEnd && !errOccur; j++) {
            for (int k = 0; k < filter.sStkCount && k < 64 && opt.Count < 64; k++) {
                hasData.setValue(false);
                state = registerStock(filter.nStkIDList[k], (byte) j, opt.opQuotationInfo[opt.Count], filter.lFilterValue, hasData);
                // Any other state, including REG_ERR_TYPE for an ID of 0 or of 16384 and above,
                // only skips that stock.
                if (state == REG_BUFF_FULL) {
                    errOccur = true;
                    break;
                }
                if ((hasData.getValue())) {
                    opt.Count += 1;
                }
            }
        }
        // One quotation request carries all new entries; nothing is sent when the pass failed or
        // when every stock already held exactly the requested quote bits.
        if ((errOccur == false) && (opt.Count > 0)) {
            client.Request(1, opt);
            for (int k = 0; k < filter.sStkCount && k < 64; k++) {
                (backupInfos[k]).AssignData(regInfos[k]);
            }
        }
        // On a full buffer, roll back the registrations and report the error
        if (errOccur) {
            // unregisterStocks resets the array it is given, which here holds copies of the slots
            // claimed since the snapshot, not regInfos.
            REGISTER_STK_INFO[] addedInfos = new REGISTER_STK_INFO[64];
            for (int k = 0; k < 64; k++) {
                addedInfos[k] = new REGISTER_STK_INFO();
                // Only slots that were empty in the snapshot can have been claimed by this pass.
                // Copying them even if still empty is harmless, because unregisterStocks skips
                // entries with ID 0. For example, with slots 0-2 in use before and 3-63 filled by
                // a failing pass, exactly 3-63 are released.
                if (backupInfos[k].market == 0) {
                    addedInfos[k].AssignData(regInfos[k]);
                }
            }
            unregisterStocks(addedInfos);

            // Restoring the snapshot also undoes the count increments and flag bits added to slots
            // that already existed, which unregisterStocks did not touch.
            for (int k = 0; k < 64; k++) {
                regInfos[k].AssignData(backupInfos[k]);
            }
            // Notification 1059 is sent on both table-full paths; returning here skips the tick
            // pass entirely.
            client.Notify((short) 1059, 0, null);
            return;
        }

        // A fresh snapshot of the state after the quote pass, taken before the tick pass changes
        // any slot.
        for (int i = 0; i < 64; i++) {
            backupInfos[i].AssignData(regInfos[i]);
        }
        // A filter without either tick bit makes registerWithTicks return REG_ERR_TYPE for every
        // stock, so this pass changes nothing; the outer loop is left explicitly on a full table.
        for (int j = typeStart; j < typeEnd; j++) {
            for (int k = 0; k < filter.sStkCount && k < 64; k++) {
                state = registerWithTicks(filter.nStkIDList[k], (byte) j, filter.lFilterValue);
                if (state == REG_BUFF_FULL) {
                    errOccur = true;
                    break;
                }
            }
            if (errOccur) {
                break;
            }
        }
        // The tick pass is undone as follows. unregisterStocks sends a quote unsubscription for
        // each snapshot slot that holds quote bits and clears that snapshot. Then the first
        // sStkCount slots of regInfos, capped at 64, are reset.
        if (errOccur) {
            unregisterStocks(backupInfos);
            for (int k = 0; k < filter.sStkCount && k < 64; k++) {
                regInfos[k].ResetData();
            }
            client.Notify((short) 1059, 0, null);
        }
    }

    /**
     * Claims or reuses a slot, raises its reference count, and fills opInfo with the quote fields
     * implied by the accumulated register bits. Returns REG_BUFF_FULL when all 64 slots are taken
     * and none holds the stock.
     */
    int registerStock(int wIDNumber, byte market, OP_QUOTATION_INFO opInfo, long dwRegisterFlag, Boolean hasData) {
        // Cleared first, so callers see false on every early return.
        hasData.setValue(false);
        if ((market != 0) && (1 != market)) {
            return REG_ERR_TYPE;
        }
        // Valid IDs run from 1 to 16383; 0 is reserved to mark an empty slot.
        if ((wIDNumber == 0) || (wIDNumber >= 16384)) {
            return REG_ERR_TYPE;
        }
        int iNoFind = 0;
        int idx = -1;
        // The scan looks for an existing registration across all slots and otherwise takes the
        // first empty slot (market 0) as a new entry. Note that the
        // market field holds the stock ID and stockType holds the market byte.
        for (int i = 0; i < 64; i++) {
            REGISTER_STK_INFO currInfo = regInfos[i];
            if (currInfo.market != 0) {
                if ((wIDNumber == currInfo.market) && (market == currInfo.stockType)) {
                    iNoFind = 1;
                    idx = i;
                    break;
                }
            } else if (idx == -1) {
                idx = i;
            }
        }

        // idx stays -1 only when all 64 slots hold other stocks.
        if (-1 == idx) {
            return REG_BUFF_FULL;
        }
        REGISTER_STK_INFO regInfo = regInfos[idx];
        // For a new slot, the stock is recorded and the data manager is asked for a quotation
        // keyed by the slot index. The ID is also registered with the tick manager chosen by
        // StkAMDealTime from fillTimeData. Any value other than the four checked leaves the stock
        // with no tick manager.
        if (0 == iNoFind) {
            regInfo.market = wIDNumber;
            regInfo.stockType = market;
            client.quoteDataManager.requestQuotation(wIDNumber, market, idx);
            STOCK_TIME_DATA timeData = new STOCK_TIME_DATA();
            timeData.ServiceID = 2;
            timeData.StkSeq = wIDNumber;
            client.fillTimeData(timeData);
            if (301 == timeData.StkAMDealTime) {
                client.quoteTickManager.setRegInternalID((short) wIDNumber, market, (byte) 0);
            } else if (451 == timeData.StkAMDealTime) {
                client.chinaTickManager.setRegInternalID((short) wIDNumber, market, (byte) 0);
            } else if (841 == timeData.StkAMDealTime) {
                client.indexTickManager.setRegInternalID((short) wIDNumber, market, (byte) 0);
            } else if (696 == timeData.StkAMDealTime) {
                client.exchangeTickManager.setRegInternalID((short) wIDNumber, market, (byte) 0);
            }
        }
        // Raised on every successful call, whether the slot is new or reused; releaseStock removes
        // one increment per call.
        regInfo.status += 1;

        // If the slot already holds exactly the quote bits of dwRegisterFlag, the call returns
        // with hasData false and opInfo untouched. A request with fewer bits than the slot holds
        // fails this comparison, and the full accumulated set is described again.
        if ((regInfo.registerTime & quoteMask) == (dwRegisterFlag & quoteMask)) {
            return REG_OK;
        }
        ACCESS_STOCK_DATA asd0 = new ACCESS_STOCK_DATA();
        Vector<ACCESS_STOCK_DATA> asd = new Vector<ACCESS_STOCK_DATA>();
        asd.add(asd0);

        // Bits only accumulate: opInfo below reflects every quote bit any registration asked for,
        // not just dwRegisterFlag.
        regInfo.registerTime |= (dwRegisterFlag & quoteMask);
        asd0.ResetData();
        asd0.marketFlag = market;
        asd0.tickCount = wIDNumber;
        // asd0.stockSave is read after this call for RefPrice and TotalRecord of the stock.
        client.quoteDataManager.processQuotes(asd);
        opInfo.Option = market;
        opInfo.BroadcastFlag = true;
        opInfo.InternalID = wIDNumber;
        opInfo.RelativeID = idx;

        if ((regInfo.registerTime & 0x1) > 0L || (regInfo.registerTime & 0x10) > 0L) {
            opInfo.RefFlag = true;
            hasData.setValue(true);
        }
        // Bit 0x400 takes precedence, so with 0x400 and 0x4 both set only FiveBidAask is
        // requested, not the plain bid and ask fields.
        if ((regInfo.registerTime & 0x400) > 0L) {
            opInfo.FiveBidAask = true;
            hasData.setValue(true);
        } else if ((regInfo.registerTime & 0x4) > 0L ||
                (regInfo.registerTime & 0x200) > 0L) {
            opInfo.BidAskPrice = true;
            opInfo.BidAskShare = true;
            hasData.setValue(true);
        }
        if ((regInfo.registerTime & 0x2) > 0L ||
                (regInfo.registerTime & 0x20) > 0L || (regInfo.registerTime & 0x8) > 0L) {
            opInfo.PricesOHL = true;
            hasData.setValue(true);
        }
        if ((regInfo.registerTime & 0x40) > 0L ||
                (regInfo.registerTime & 0x80) > 0L) {
            opInfo.Volume = true;
            hasData.setValue(true);
        }
        if ((regInfo.registerTime & 0x8000) > 0L) {
            opInfo.IOVolAndIndex = true;
            hasData.setValue(true);
        }
        if ((regInfo.registerTime & 0x80000000L) != 0) {
            opInfo.HLCount = true;
            hasData.setValue(true);
        }
        // When other fields are requested but the reference price is not, it is added anyway if
        // the local RefPrice is still Integer.MIN_VALUE.
        if (hasData.getValue()) {
            if (!opInfo.RefFlag && Integer.MIN_VALUE == asd0.stockSave.RefPrice) {
                opInfo.RefFlag = true;
            }
        }
        // ClientRecords passes the locally held record count with the entry; it is written even
        // when hasData stays false and the entry is later overwritten.
        opInfo.ClientRecords = asd0.stockSave.TotalRecord;
        asd.clear();
        return REG_OK;
    }

    /**
     * Requests tick history for one stock: bit 0x80000 asks for the latest plain ticks and bit
     * 0x100000 for minute-tick blocks. Each kind is requested only the first time its bit lands on
     * the slot, and the bit then stays in registerTime so later calls skip it.
     */
    int registerWithTicks(int wIDNumber, byte market, long dwRegisterFlag) {
        if ((market != 0) && (1 != market)) {
            return REG_ERR_TYPE;
        }
        if ((wIDNumber == 0) || (wIDNumber >= 16384)) {
            return REG_ERR_TYPE;
        }
        // At least one of the two tick bits must be requested, otherwise the call changes nothing.
        if ((dwRegisterFlag & 0x80000) <= 0L && (dwRegisterFlag & 0x100000) <= 0L) {
            return REG_ERR_TYPE;
        }
        int iNoFind = 0;
        int idx = -1;
        for (int i = 0; i < 64; i++) {
            REGISTER_STK_INFO currInfo = regInfos[i];
            if (currInfo.market != 0) {
                if ((wIDNumber == currInfo.market) && (market == currInfo.stockType)) {
                    iNoFind = 1;
                    idx = i;
                    break;
                }
            } else if (idx == -1) {
                idx = i;
            }
        }

        if (-1 == idx) {
            return REG_BUFF_FULL;
        }
        REGISTER_STK_INFO regInfo = regInfos[idx];
        // A slot claimed here gets no quotation request and no status change yet, unlike a slot
        // claimed in registerStock.
        if (0 == iNoFind) {
            regInfo.market = wIDNumber;
            regInfo.stockType = market;
        }
        SKYENC_OPTION_HISTORY_TICK2 hotk0 = new SKYENC_OPTION_HISTORY_TICK2();
        if (market > 0) {
            hotk0.Option = true;
        } else {
            hotk0.Option = false;
        }
        hotk0.InternalID = wIDNumber;
        hotk0.PriceRate = false;
        // Only runs when the plain-tick bit is requested and not yet held by the slot.
        if ((dwRegisterFlag & 0x80000) > 0L && (regInfo.registerTime & 0x80000) <= 0L) {
            STOCK_TIME_DATA timeData = new STOCK_TIME_DATA();
            timeData.ServiceID = 2;
            timeData.StkSeq = wIDNumber;
            client.fillTimeData(timeData);
            if (301 == timeData.StkAMDealTime) {
                client.quoteTickManager.setRegInternalID((short) wIDNumber, market, (byte) 0);
            } else if (451 == timeData.StkAMDealTime) {
                client.chinaTickManager.setRegInternalID((short) wIDNumber, market, (byte) 0);
            } else if (841 == timeData.StkAMDealTime) {
                client.indexTickManager.setRegInternalID((short) wIDNumber, market, (byte) 0);
            } else if (696 == timeData.StkAMDealTime) {
                client.exchangeTickManager.setRegInternalID((short) wIDNumber, market, (byte) 0);
            }
            // One range of 15 plain ticks, whose start is corrected below from the local record
            // count.
            hotk0.TickCount = 1;
            (hotk0.opHistoryTickCount[0]).StartSerial = 0;
            (hotk0.opHistoryTickCount[0]).Records = 15;
            (hotk0.opHistoryTickCount[0]).MinuteTick = 0;
            (hotk0.opHistoryTickCount[0]).TimeFlag = 0;
            ACCESS_STOCK_DATA asd0 = new ACCESS_STOCK_DATA();
            Vector<ACCESS_STOCK_DATA> asd = new Vector<ACCESS_STOCK_DATA>();
            asd.add(asd0);
            asd0.ResetData();
            asd0.marketFlag = market;
            asd0.tickCount = wIDNumber;
            client.quoteDataManager.processQuotes(asd);

            // For example, TotalRecord 40 asks for serials 25 onward, the last 15. TotalRecord 10
            // asks from serial 0 with Records 0.
            int iStart = asd0.stockSave.TotalRecord;
            if (iStart > 15) {
                (hotk0.opHistoryTickCount[0]).StartSerial = iStart - 15;
            } else {
                (hotk0.opHistoryTickCount[0]).StartSerial = 0;
                (hotk0.opHistoryTickCount[0]).Records = 0;
            }
            client.Request(3, hotk0);
            regInfo.registerTime |= 0x80000;
            asd.clear();
        }
        SKYENC_OPTION_HISTORY_TICK2 hotk1 = new SKYENC_OPTION_HISTORY_TICK2();
        if (market > 0) {
            hotk1.Option = true;
        } else {
            hotk1.Option = false;
        }
        hotk1.InternalID = wIDNumber;
        hotk1.PriceRate = false;
        if ((dwRegisterFlag & 0x100000) > 0L && (regInfo.registerTime & 0x100000) <= 0L) {
            STOCK_TIME_DATA timeData = new STOCK_TIME_DATA();
            timeData.ServiceID = 2;
            timeData.StkSeq = wIDNumber;
            client.fillTimeData(timeData);
            if (301 == timeData.StkAMDealTime) {
                client.quoteTickManager.setRegInternalID((short) wIDNumber, market, (byte) 0);
            } else if (451 == timeData.StkAMDealTime) {
                client.chinaTickManager.setRegInternalID((short) wIDNumber, market, (byte) 0);
            } else if (841 == timeData.StkAMDealTime) {
                client.indexTickManager.setRegInternalID((short) wIDNumber, market, (byte) 0);
            } else if (696 == timeData.StkAMDealTime) {
                client.exchangeTickManager.setRegInternalID((short) wIDNumber, market, (byte) 0);
            }
            // The block array gets StkAMDealTime - 1 entries, for example 300 for 301. For a value
            // of 0 or less it stays null, but then none of the four branches below matches and
            // dtNum stays 0, so it is never read.
            MIN_TICK_BROKEN_BLOCK[] blocks = null;
            if (timeData.StkAMDealTime > 0) {
                blocks = new MIN_TICK_BROKEN_BLOCK[timeData.StkAMDealTime - 1];
                for (int i = 0; i < timeData.StkAMDealTime - 1; i++) {
                    blocks[i] = new MIN_TICK_BROKEN_BLOCK();
                }
            }
            hotk1.TickCount = 0;
            int dtNum = 0;
            // Each manager fills blocks and returns how many it filled, with 300 passed as its
            // last argument; that count bounds the loop below.
            if (301 == timeData.StkAMDealTime) {
                dtNum = client.quoteTickManager.getMinTickBrokenBlock((short) wIDNumber, market, blocks, (short) 300);
            } else if (451 == timeData.StkAMDealTime) {
                dtNum = client.chinaTickManager.getMinTickBrokenBlock((short) wIDNumber, market, blocks, (short) 300);
            } else if (841 == timeData.StkAMDealTime) {
                dtNum = client.indexTickManager.getMinTickBrokenBlock((short) wIDNumber, market, blocks, (short) 300);
            } else if (696 == timeData.StkAMDealTime) {
                dtNum = client.exchangeTickManager.getMinTickBrokenBlock((short) wIDNumber, market, blocks, (short) 300);
            }

            // Each block becomes one minute-tick range. A count above 255 ends the list after that
            // block with Records 0. Example: counts 10, 20, 400, 5 give Records 10, 20, 0 and
            // TickCount 3, and the block of 5 is left out.
            for (int i = 0; i < dtNum; i++) {
                (hotk1.opHistoryTickCount[i]).MinuteTick = 1;
                (hotk1.opHistoryTickCount[i]).StartSerial = blocks[i].startIndex;
                (hotk1.opHistoryTickCount[i]).TimeFlag = 1;
                hotk1.TickCount += 1;
                if (blocks[i].count > 255L) {
                    (hotk1.opHistoryTickCount[i]).Records = 0;
                    break;
                }
                (hotk1.opHistoryTickCount[i]).Records = blocks[i].count == 32767L ? 0 : (int) blocks[i].count;
            }
            // No request is sent when no block was reported, yet the bit below is still set, so
            // later calls will not ask again.
            if (hotk1.TickCount != 0) {
                client.Request(3, hotk1);
            }
            regInfo.registerTime |= 0x100000;
        }
        // registerFilter calls registerStock and then this method for the same stock. The
        // reference count is raised here only when this method claimed the slot itself, because
        // otherwise registerStock already counted it.
        if (0 == iNoFind) {
            regInfo.status += 1;
        }

        return REG_OK;
    }

    /**
     * The parameter shadows the field, so every read and the final reset act on the array passed
     * in; registerFilter always passes a separate array, never the field.
     */
    void unregisterStocks(REGISTER_STK_INFO[] regInfos) {
        SKYENC_OPTION_QUOTATION opt = null;
        opt = new SKYENC_OPTION_QUOTATION();
        for (int i = 0; i < 64; i++) {
            REGISTER_STK_INFO regInfo = regInfos[i];
            // Only slots with an ID and at least one quote bit get an entry, with BroadcastFlag
            // false where registration sends true and with the slot index as RelativeID.
            if (regInfo.market != 0 && (regInfo.registerTime & quoteMask) > 0L) {
                opt.opQuotationInfo[opt.Count].InternalID = regInfo.market;
                opt.opQuotationInfo[opt.Count].Option = regInfo.stockType;
                opt.opQuotationInfo[opt.Count].RelativeID = i;
                opt.opQuotationInfo[opt.Count].BroadcastFlag = false;
                opt.Count += 1;
                STOCK_TIME_DATA timeData = new STOCK_TIME_DATA();
                timeData.ServiceID = 2;
                timeData.StkSeq = regInfos[i].market;
                client.fillTimeData(timeData);
                if (301 == timeData.StkAMDealTime) {
                    client.quoteTickManager.setUnRegInternalID((short) regInfos[i].market, (byte) regInfos[i].stockType);
                } else if (451 == timeData.StkAMDealTime) {
                    client.chinaTickManager.setUnRegInternalID((short) regInfos[i].market, (byte) regInfos[i].stockType);
                } else if (841 == timeData.StkAMDealTime) {
                    client.indexTickManager.setUnRegInternalID((short) regInfos[i].market, (byte) regInfos[i].stockType);
                } else if (696 == timeData.StkAMDealTime) {
                    client.exchangeTickManager.setUnRegInternalID((short) regInfos[i].market, (byte) regInfos[i].stockType);
                }
            }
        }
        if (opt.Count > 0) {
            client.Request(1, opt);
        }
        // Every entry of the given array is cleared, including the slots that produced no entry.
        for (int i = 0; i < 64; i++) {
            regInfos[i].ResetData();
        }
    }

    /**
     * Drops one reference per stock for each market type chosen by the same two filter bits as
     * registerFilter; a stock is unsubscribed only when its count reaches zero.
     */
    void unregisterFilter(StockBroadcastFilter filter) {
        if (filter == null) {
            return;
        }
        int typeStart = 0;
        int typeEnd = 0;
        if ((filter.lFilterValue & 0x20000000) > 0L && (filter.lFilterValue & 0x40000000) > 0L) {
            typeStart = 0;
            typeEnd = 2;
        } else {
            if ((filter.lFilterValue & 0x20000000) > 0L) {
                typeStart = 0;
                typeEnd = 1;
            } else if ((filter.lFilterValue & 0x40000000) > 0L) {
                typeStart = 1;
                typeEnd = 2;
            } else {
                return;
            }
        }

        MyInteger position = new MyInteger(0);
        SKYENC_OPTION_QUOTATION opt = null;
        opt = new SKYENC_OPTION_QUOTATION();
        opt.Count = 0;
        for (int j = typeStart; j < typeEnd; j++) {
            for (int k = 0; k < filter.sStkCount && k < 64; k++) {
                position.setValue(0);
                // releaseStock returns true only when this call freed the slot, and reports the
                // freed index through position for use as RelativeID.
                if (releaseStock(filter.nStkIDList[k], (byte) j, position)) {
                    opt.opQuotationInfo[opt.Count].InternalID = filter.nStkIDList[k];
                    opt.opQuotationInfo[opt.Count].Option = j;
                    opt.opQuotationInfo[opt.Count].RelativeID = position.getValue();
                    opt.opQuotationInfo[opt.Count].BroadcastFlag = false;
                    opt.Count += 1;
                    // The tick manager is chosen by StkAMDealTime, as at registration, and it
                    // drops the ID.
                    STOCK_TIME_DATA timeData = new STOCK_TIME_DATA();
                    timeData.ServiceID = 2;
                    timeData.StkSeq = filter.nStkIDList[k];
                    client.fillTimeData(timeData);
                    if (301 == timeData.StkAMDealTime) {
                        client.quoteTickManager.setUnRegInternalID((short) filter.nStkIDList[k], (byte) j);
                    } else if (451 == timeData.StkAMDealTime) {
                        client.chinaTickManager.setUnRegInternalID((short) filter.nStkIDList[k], (byte) j);
                    } else if (841 == timeData.StkAMDealTime) {
                        client.indexTickManager.setUnRegInternalID((short) filter.nStkIDList[k], (byte) j);
                    } else if (696 == timeData.StkAMDealTime) {
                        client.exchangeTickManager.setUnRegInternalID((short) filter.nStkIDList[k], (byte) j);
                    }
                }
            }
        }

        // All freed stocks go out in one quotation request; nothing is sent when no count reached
        // zero.
        if (opt.Count > 0) {
            client.Request(1, opt);
        }
    }

    /**
     * Returns true only when the stock was found and its count fell to zero, which clears its ID,
     * market and bits. Example: after two registrations (status 2), the first call leaves status 1
     * and returns false, and the second frees the slot and returns true.
     */
    boolean releaseStock(int wIDNumber, byte market, MyInteger position) {
        if ((market != 0) && (1 != market)) {
            return false;
        }
        if (wIDNumber == 0) {
            return false;
        }
        if (wIDNumber >= 16384) {
            return false;
        }
        for (int i = 0; i < 64; i++) {
            REGISTER_STK_INFO regInfo = regInfos[i];
            // The register methods reuse an existing slot before claiming a new one, so the first
            // match decides.
            if ((wIDNumber == regInfo.market) && (market == regInfo.stockType)) {
                if (regInfo.status > 0) {
                    regInfo.status -= 1;
                }
                // A count already at 0 also frees the slot.
                if (regInfo.status == 0) {
                    regInfo.market = (short) 0;
                    regInfo.stockType = (byte) 0;
                    regInfo.registerTime = 0;
                    position.setValue(i);
                    return true;
                } else {
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Type 0 checks the plain-tick bit 0x80000 and type 1 the minute-tick bit 0x100000; any other
     * type returns false.
     */
    boolean isTickSubscribed(int wIDNumber, byte market, int type) {
        if ((market != 0) && (1 != market)) {
            return false;
        }
        if ((type != 0) && (1 != type)) {
            return false;
        }
        if (wIDNumber == 0) {
            return false;
        }
        if (wIDNumber >= 16384) {
            return false;
        }
        for (int i = 0; i < 64; i++) {
            REGISTER_STK_INFO regInfo = regInfos[i];
            if ((wIDNumber == regInfo.market) && (market == regInfo.stockType)) {
                // && binds tighter than ||, so each type is tested only against its own bit.
                if ((0 == type) && (regInfo.registerTime & 0x80000) > 0 || (1 == type) && (regInfo.registerTime & 0x100000) > 0) {
                    return true;
                } else {
                    break;
                }
            }
        }
        return false;
    }

    /**
     * True when the slot for this stock holds any bit of quoteMask; a slot holding only tick bits
     * gives false.
     */
    boolean isQuoteSubscribed(int wIDNumber, byte market) {
        if ((market != 0) && (1 != market)) {
            return false;
        }
        if (wIDNumber == 0) {
            return false;
        }
        if (wIDNumber >= 16384) {
            return false;
        }
        for (int i = 0; i < 64; i++) {
            REGISTER_STK_INFO regInfo = regInfos[i];
            if ((wIDNumber == regInfo.market) && (market == regInfo.stockType)) {
                if ((regInfo.registerTime & quoteMask) != 0) {
                    return true;
                } else {
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Like registerStock, this scan covers all 64 slots, including those after an empty one.
     */
    boolean findSlot(int wIDNumber, byte market, MyInteger position) {
        if ((market != 0) && (1 != market)) {
            return false;
        }
        if (wIDNumber == 0) {
            return false;
        }
        if (wIDNumber >= 16384) {
            return false;
        }
        // Unlike releaseStock, this only reports the index and leaves the count and bits
        // unchanged.
        for (int i = 0; i < 64; i++) {
            REGISTER_STK_INFO regInfo = regInfos[i];
            if ((wIDNumber == regInfo.market) && (market == regInfo.stockType)) {
                position.setValue(i);
                return true;
            }
        }

        return false;
    }

    /**
     * Resends every subscription held in the table. It first builds one quotation request from the
     * bits of each occupied slot, then sends history-tick requests for slots with tick bits. Slot
     * contents are never changed here.
     */
    void refreshAll() {
        SKYENC_OPTION_QUOTATION opt = null;
        ACCESS_STOCK_DATA asd0 = null;
        // One holder is reused for every slot, and ResetData clears it before each read.
        asd0 = new ACCESS_STOCK_DATA();
        opt = new SKYENC_OPTION_QUOTATION();
        // The entry at opt.Count is written for every occupied slot but kept only when bNeedSend.
        // A slot without quote bits leaves only ID fields there, which the next slot overwrites.
        for (int i = 0; i < 64; i++) {
            opt.ClearFlag = 0;
            opt.RefPriceFlag = true;
            REGISTER_STK_INFO regInfo = regInfos[i];
            if (regInfo.market != 0) {
                asd0.ResetData();
                asd0.tickCount = regInfo.market;
                asd0.marketFlag = (byte) regInfo.stockType;
                Vector<ACCESS_STOCK_DATA> asd = new Vector<ACCESS_STOCK_DATA>();
                asd.add(asd0);
                client.quoteDataManager.processQuotes(asd);
                opt.opQuotationInfo[opt.Count].BroadcastFlag = true;
                opt.opQuotationInfo[opt.Count].InternalID = regInfo.market;
                opt.opQuotationInfo[opt.Count].Option = regInfo.stockType;
                opt.opQuotationInfo[opt.Count].RelativeID = i;
                boolean bNeedSend = false;
                if ((regInfo.registerTime & 0x1) > 0L ||
                        (regInfo.registerTime & 0x10) > 0L) {
                    opt.opQuotationInfo[opt.Count].RefFlag = true;
                    bNeedSend = true;
                }
                if ((regInfo.registerTime & 0x400) > 0L) {
                    opt.opQuotationInfo[opt.Count].FiveBidAask = true;
                    bNeedSend = true;
                } else if ((regInfo.registerTime & 0x4) > 0L ||
                        (regInfo.registerTime & 0x200) > 0L) {
                    opt.opQuotationInfo[opt.Count].BidAskPrice = true;
                    opt.opQuotationInfo[opt.Count].BidAskShare = true;
                    bNeedSend = true;
                }
                if ((regInfo.registerTime & 0x2) > 0L ||
                        (regInfo.registerTime & 0x20) > 0L || (regInfo.registerTime & 0x8) > 0L) {
                    opt.opQuotationInfo[opt.Count].PricesOHL = true;
                    bNeedSend = true;
                }
                if ((regInfo.registerTime & 0x40) > 0L ||
                        (regInfo.registerTime & 0x80) > 0L) {
                    opt.opQuotationInfo[opt.Count].Volume = true;
                    bNeedSend = true;
                }
                if ((regInfo.registerTime & 0x8000) > 0L) {
                    opt.opQuotationInfo[opt.Count].IOVolAndIndex = true;
                    bNeedSend = true;
                }
                if ((regInfo.registerTime & 0x80000000L) != 0) {
                    opt.opQuotationInfo[opt.Count].HLCount = true;
                    bNeedSend = true;
                }
                if (bNeedSend) {
                    if (!opt.opQuotationInfo[opt.Count].RefFlag && Integer.MIN_VALUE == asd0.stockSave.RefPrice) {
                        opt.opQuotationInfo[opt.Count].RefFlag = true;
                    }
                }
                if (bNeedSend) {
                    opt.opQuotationInfo[opt.Count].ClientRecords = asd0.stockSave.TotalRecord;
                    // Count grows only for slots that needed a field, while RelativeID still
                    // carries the real slot index, so skipped slots do not shift the mapping.
                    opt.Count += 1;
                }
            }
        }
        if (opt.Count > 0) {
            client.Request(1, opt);
        }
        // The tick part reuses one holder and one Vector for all slots.
        Vector<ACCESS_STOCK_DATA> asd = new Vector<ACCESS_STOCK_DATA>();
        ACCESS_STOCK_DATA asd1 = new ACCESS_STOCK_DATA();
        asd.add(asd1);
        for (int i = 0; i < 64; i++) {
            REGISTER_STK_INFO regInfo = regInfos[i];
            if ((regInfo.market != 0) && (((regInfo.registerTime & 0x80000) != 0) ||
                    ((regInfo.registerTime & 0x100000) != 0))) {

                SKYENC_OPTION_HISTORY_TICK2 hotk1 =
                        new SKYENC_OPTION_HISTORY_TICK2();
                if (regInfo.stockType == 1) {
                    hotk1.Option = true;
                } else {
                    hotk1.Option = false;
                }
                hotk1.InternalID = regInfo.market;
                hotk1.PriceRate = false;
                // Plain ticks use the last 15 records, computed from TotalRecord as in
                // registerWithTicks.
                if ((regInfo.registerTime & 0x80000) > 0L) {
                    hotk1.TickCount = 1;
                    hotk1.opHistoryTickCount[0].StartSerial = 0;
                    hotk1.opHistoryTickCount[0].Records = 15;
                    hotk1.opHistoryTickCount[0].MinuteTick = 0;
                    hotk1.opHistoryTickCount[0].TimeFlag = 0;
                    asd1.ResetData();
                    asd1.marketFlag = (byte) regInfo.stockType;
                    asd1.tickCount = regInfo.market;
                    client.quoteDataManager.processQuotes(asd);
                    int iStart = asd1.stockSave.TotalRecord;
                    if (iStart > 15) {
                        (hotk1.opHistoryTickCount[0]).StartSerial =
                                iStart - 15;
                    } else {
                        (hotk1.opHistoryTickCount[0]).StartSerial = 0;
                        (hotk1.opHistoryTickCount[0]).Records = 0;
                    }
                    client.Request(3, hotk1);
                    // A fresh object, so the minute request below starts with TickCount 0 and no
                    // plain-tick range.
                    hotk1 = new SKYENC_OPTION_HISTORY_TICK2();
                }
                if (regInfo.stockType == 1) {
                    hotk1.Option = true;
                } else {
                    hotk1.Option = false;
                }
                hotk1.InternalID = regInfo.market;
                hotk1.PriceRate = false;
                if ((regInfo.registerTime & 0x100000) > 0L) {
                    STOCK_TIME_DATA timeData = new STOCK_TIME_DATA();
                    timeData.ServiceID = 2;
                    timeData.StkSeq = regInfo.market;
                    client.fillTimeData(timeData);
                    // StkAMDealTime 0 would give a block array of size -1. This skips the
                    // minute-tick request for this slot only.
                    if (timeData.StkAMDealTime == 0) {
                        continue;
                    }
                    MIN_TICK_BROKEN_BLOCK[] blocks =
                            new MIN_TICK_BROKEN_BLOCK[timeData.StkAMDealTime - 1];
                    for (int m = 0; m < timeData.StkAMDealTime - 1; m++) {
                        blocks[m] = new MIN_TICK_BROKEN_BLOCK();
                    }

                    client.quoteTickManager.getMinTickBrokenBlock((short) regInfo.market, (byte) regInfo.stockType, blocks,
                            (short) 300);

                    int dtNum = 0;
                    if (301 == timeData.StkAMDealTime) {
                        dtNum = client.quoteTickManager.getMinTickBrokenBlock((short) regInfo.market, (byte) regInfo.stockType,
                                blocks, (short) 300);
                    } else if (451 == timeData.StkAMDealTime) {
                        dtNum = client.chinaTickManager.getMinTickBrokenBlock((short) regInfo.market, (byte) regInfo.stockType, blocks
                                , (short) 300);
                    } else if (841 == timeData.StkAMDealTime) {
                        dtNum = client.indexTickManager.getMinTickBrokenBlock((short) regInfo.market, (byte) regInfo.stockType, blocks
                                , (short) 300);
                    } else if (696 == timeData.StkAMDealTime) {
                        dtNum = client.exchangeTickManager.getMinTickBrokenBlock((short) regInfo.market, (byte) regInfo.stockType,
                                blocks, (short) 300);
                    }

                    // Same block-to-range conversion as in registerWithTicks, including the stop
                    // after a block larger than 255.
                    for (int n = 0; n < dtNum; n++) {
                        (hotk1.opHistoryTickCount[n]).MinuteTick = 1;
                        (hotk1.opHistoryTickCount[n]).StartSerial = blocks[n].startIndex;
                        (hotk1.opHistoryTickCount[n]).TimeFlag = 1;
                        hotk1.TickCount += 1;
                        if (blocks[n].count > 255L) {
                            (hotk1.opHistoryTickCount[n]).Records = 0;
                            break;
                        }
                        (hotk1.opHistoryTickCount[n]).Records = blocks[n].count == 32767L ? 0 : (int) blocks[n].count;
                    }
                    if (hotk1.TickCount != 0) {
                        client.Request(3, hotk1);
                    }
                }
            }
        }
        asd.clear();
    }

    /**
     * Sends a quotation entry for a registered stock with ClientRecords 0, resets its local
     * quotation and marks its ticks for deletion. The slot, its count and its bits are left as
     * they are.
     */
    void unregisterStock(int wIDNumber, byte market) {
        if ((market != 0) && (1 != market)) {
            return;
        }
        if (wIDNumber == 0) {
            return;
        }
        if (wIDNumber >= 16384) {
            return;
        }
        int i = 0;
        REGISTER_STK_INFO regInfo = null;
        for (i = 0; i < 64; i++) {
            regInfo = regInfos[i];
            if ((wIDNumber == regInfo.market) && (market == regInfo.stockType)) {
                break;
            }
        }

        // The loop ends with i at 64 only when no slot matched.
        if (i == 64) {
            return;
        }
        SKYENC_OPTION_QUOTATION opt = null;
        opt = new SKYENC_OPTION_QUOTATION();
        opt.ClearFlag = 0;
        opt.RefPriceFlag = true;
        opt.opQuotationInfo[opt.Count].BroadcastFlag = true;
        opt.opQuotationInfo[opt.Count].InternalID = regInfo.market;
        opt.opQuotationInfo[opt.Count].Option = regInfo.stockType;
        opt.opQuotationInfo[opt.Count].RelativeID = i;
        boolean bNeedSend = false;
        if ((regInfo.registerTime & 0x1) > 0L ||
                (regInfo.registerTime & 0x10) > 0L) {
            opt.opQuotationInfo[opt.Count].RefFlag = true;
            bNeedSend = true;
        }
        if ((regInfo.registerTime & 0x400) > 0L) {
            opt.opQuotationInfo[opt.Count].FiveBidAask = true;
            bNeedSend = true;
        } else if ((regInfo.registerTime & 0x4) > 0L ||
                (regInfo.registerTime & 0x200) > 0L) {
            opt.opQuotationInfo[opt.Count].BidAskPrice = true;
            opt.opQuotationInfo[opt.Count].BidAskShare = true;
            bNeedSend = true;
        }
        if ((regInfo.registerTime & 0x2) > 0L ||
                (regInfo.registerTime & 0x20) > 0L || (regInfo.registerTime & 0x8) > 0L) {
            opt.opQuotationInfo[opt.Count].PricesOHL = true;
            bNeedSend = true;
        }
        if ((regInfo.registerTime & 0x40) > 0L ||
                (regInfo.registerTime & 0x80) > 0L) {
            opt.opQuotationInfo[opt.Count].Volume = true;
            bNeedSend = true;
        }
        if ((regInfo.registerTime & 0x8000) > 0L) {
            opt.opQuotationInfo[opt.Count].IOVolAndIndex = true;
            bNeedSend = true;
        }
        if ((regInfo.registerTime & 0x80000000L) != 0) {
            opt.opQuotationInfo[opt.Count].HLCount = true;
            bNeedSend = true;
        }
        // Any requested field forces RefFlag here, without the RefPrice check used in
        // registerStock and refreshAll.
        if (bNeedSend) {
            if (!opt.opQuotationInfo[opt.Count].RefFlag) {
                opt.opQuotationInfo[opt.Count].RefFlag = true;
            }
        }
        // Notification 1013 carries the stock ID and is sent only after the request and the
        // quotation reset.
        if (bNeedSend) {
            opt.opQuotationInfo[opt.Count].ClientRecords = 0;
            opt.Count += 1;
            client.Request(1, opt);
            client.quoteDataManager.resetQuotation(regInfo.market, market);
            client.Notify((short) 1013, regInfo.market, null);
        }
        // Either tick bit marks all ticks for deletion in the manager chosen by StkAMDealTime; the
        // minute bit also triggers a fresh block request.
        if ((regInfo.registerTime & 0x80000) > 0L || (regInfo.registerTime & 0x100000) > 0L) {
            STOCK_TIME_DATA timeData = new STOCK_TIME_DATA();
            timeData.ServiceID = 2;
            timeData.StkSeq = regInfo.market;
            client.fillTimeData(timeData);
            if (301 == timeData.StkAMDealTime) {
                client.quoteTickManager.markAllTick2Del((short) wIDNumber, market);
            } else if (451 == timeData.StkAMDealTime) {
                client.chinaTickManager.markAllTick2Del((short) wIDNumber, market);
            } else if (841 == timeData.StkAMDealTime) {
                client.indexTickManager.markAllTick2Del((short) wIDNumber, market);
            } else if (696 == timeData.StkAMDealTime) {
                client.exchangeTickManager.markAllTick2Del((short) wIDNumber, market);
            }
            if ((regInfo.registerTime & 0x100000) > 0L) {
                if (301 == timeData.StkAMDealTime) {
                    client.quoteTickManager.markMinTick2Del((short) wIDNumber, market);
                } else if (451 == timeData.StkAMDealTime) {
                    client.chinaTickManager.markMinTick2Del((short) wIDNumber, market);
                } else if (841 == timeData.StkAMDealTime) {
                    client.indexTickManager.markMinTick2Del((short) wIDNumber, market);
                } else if (696 == timeData.StkAMDealTime) {
                    client.exchangeTickManager.markMinTick2Del((short) wIDNumber, market);
                }

                SKYENC_OPTION_HISTORY_TICK2 hotk1 =
                        new SKYENC_OPTION_HISTORY_TICK2();
                if (market > 0) {
                    hotk1.Option = true;
                } else {
                    hotk1.Option = false;
                }
                hotk1.InternalID = wIDNumber;
                hotk1.PriceRate = false;

                // Math.max keeps the size at 0 or above; for example, StkAMDealTime 0 gives an
                // empty array, and the loop below does not run.
                MIN_TICK_BROKEN_BLOCK[] blocks = new MIN_TICK_BROKEN_BLOCK[Math.max(timeData.StkAMDealTime - 1, 0)];
                for (int m = 0; m < timeData.StkAMDealTime - 1; m++) {
                    blocks[m] = new MIN_TICK_BROKEN_BLOCK();
                }
                short dtNum = 0;
                if (301 == timeData.StkAMDealTime) {
                    dtNum = client.quoteTickManager.getMinTickBrokenBlock((short) regInfo.market, (byte) regInfo.stockType, blocks,
                            (short) 300);
                } else if (451 == timeData.StkAMDealTime) {
                    dtNum = client.chinaTickManager.getMinTickBrokenBlock((short) regInfo.market, (byte) regInfo.stockType,
                            blocks, (short) 300);
                } else if (841 == timeData.StkAMDealTime) {
                    dtNum = client.indexTickManager.getMinTickBrokenBlock((short) regInfo.market, (byte) regInfo.stockType,
                            blocks, (short) 300);
                } else if (696 == timeData.StkAMDealTime) {
                    dtNum = client.exchangeTickManager.getMinTickBrokenBlock((short) regInfo.market, (byte) regInfo.stockType,
                            blocks, (short) 300);
                }

                for (int n = 0; n < dtNum; n++) {
                    (hotk1.opHistoryTickCount[n]).MinuteTick = 1;
                    (hotk1.opHistoryTickCount[n]).StartSerial = blocks[n].startIndex;
                    (hotk1.opHistoryTickCount[n]).TimeFlag = 1;
                    hotk1.TickCount += 1;
                    if (blocks[n].count > 255L) {
                        (hotk1.opHistoryTickCount[n]).Records = 0;
                        break;
                    }
                    (hotk1.opHistoryTickCount[n]).Records = blocks[n].count == 32767L ? 0 : (int) blocks[n].count;
                }
                // Sent even when TickCount is 0, unlike in registerWithTicks and refreshAll.
                client.Request(3, hotk1);
            }
            // Notification 1014 follows the deletion marks and is sent for either tick bit.
            client.Notify((short) 1014, regInfo.market, null);
        }
    }
}
