/*
 * Second history tick request: InternalID, IndexFlag and TickCount as ints, the other options as
 * booleans, plus a 300-slot table of OP_HISTORY_TICK_COUNT2 entries. The constructor builds every
 * slot and then calls ResetData, so a new object starts with zeroed ints, false flags and reset
 * entries. ResetData can also be called later to reuse the object. Copy writes this object's
 * values into another instance of the same type.
 */
package com.syronex.kernel.optionservice;

import com.syronex.kernel.common.RequestData;

public class SKYENC_OPTION_HISTORY_TICK2 extends RequestData {

    static final public int OP_HISTORY_TICK_COUNT_MAX = 300;
    public int InternalID,
            IndexFlag,
            TickCount;

    public boolean LastIndex,

    IndexVolume,

    BidAskCount,
            BidAskShare,
            RiseFallCount;

    public boolean Option,
            PriceRate;

    public OP_HISTORY_TICK_COUNT2[] opHistoryTickCount;

    public SKYENC_OPTION_HISTORY_TICK2() {
        // MinuteTick sits on each table entry here, not on the request as in
        // SKYENC_OPTION_HISTORY_TICK.
        opHistoryTickCount = new OP_HISTORY_TICK_COUNT2[OP_HISTORY_TICK_COUNT_MAX];

        for (int i = 0; i < OP_HISTORY_TICK_COUNT_MAX; ++i)
            opHistoryTickCount[i] = new OP_HISTORY_TICK_COUNT2();

        // ResetData runs after the loop so its per-entry reset reaches every freshly built slot.
        ResetData();

    }

    /**
     * Clears the scalar fields first, then resets each table entry; returns early if the table is
     * null and skips null slots, so it does not throw on a partly built table.
     */
    public void ResetData() {
        TickCount = 0;

        IndexFlag = 0;
        InternalID = 0;
        RiseFallCount = false;
        BidAskShare = false;
        BidAskCount = false;

        IndexVolume = false;

        LastIndex = false;

        PriceRate = false;

        Option = false;


        if (opHistoryTickCount == null)
            return;

        for (int i = 0; i < OP_HISTORY_TICK_COUNT_MAX; ++i) {
            if (opHistoryTickCount[i] != null)
                opHistoryTickCount[i].ResetData();
        }
    }

    @Override
    protected void Copy(RequestData data) {
        // Throws ClassCastException if data is another RequestData type; this object is the source
        // and data the target.
        SKYENC_OPTION_HISTORY_TICK2 theClass =
                (SKYENC_OPTION_HISTORY_TICK2) data;
        theClass.InternalID = InternalID;
        theClass.Option = Option;
        theClass.PriceRate = PriceRate;

        theClass.IndexFlag = IndexFlag;
        theClass.LastIndex = LastIndex;

        theClass.IndexVolume = IndexVolume;

        theClass.BidAskCount = BidAskCount;
        theClass.BidAskShare = BidAskShare;
        theClass.RiseFallCount = RiseFallCount;

        theClass.TickCount = TickCount;
        // Copies all 300 slots field by field (MinuteTick, TimeFlag, StartSerial, Records) into
        // the target's own entries, so both tables stay separate objects; a null target entry
        // would throw NullPointerException.
        for (int i = 0; i < OP_HISTORY_TICK_COUNT_MAX; ++i) {

            theClass.opHistoryTickCount[i].MinuteTick = opHistoryTickCount[i].MinuteTick;
            theClass.opHistoryTickCount[i].TimeFlag = opHistoryTickCount[i].TimeFlag;

            theClass.opHistoryTickCount[i].StartSerial = opHistoryTickCount[i].StartSerial;
            theClass.opHistoryTickCount[i].Records = opHistoryTickCount[i].Records;

        }
    }

}
