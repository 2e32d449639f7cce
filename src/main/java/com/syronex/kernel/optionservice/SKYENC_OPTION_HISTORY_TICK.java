/*
 * Request record for history ticks: scalar query fields plus a fixed table of
 * OP_HISTORY_TICK_COUNT entries, each with a StartSerial and Records. The constructor fills every
 * slot, so Copy can write through each target entry without null checks. Copy pushes this object's
 * values into the RequestData passed in.
 */
package com.syronex.kernel.optionservice;

import com.syronex.kernel.common.RequestData;

public class SKYENC_OPTION_HISTORY_TICK extends RequestData {

    /**
     * The table is always this size, whatever TickCount holds.
     */
    static final public int OP_HISTORY_TICK_COUNT_MAX = 300;
    public int InternalID,
            IndexFlag,
            LastIndex,

    IndexVolume,

    BidAskCount,
            BidAskShare,
            RiseFallCount,
            TickCount;

    public boolean Option,
            PriceRate,
            MinuteTick;

    public OP_HISTORY_TICK_COUNT[] opHistoryTickCount;

    /**
     * Each slot gets its own instance; a shared instance would make every slot alias the same
     * StartSerial and Records.
     */
    public SKYENC_OPTION_HISTORY_TICK() {
        opHistoryTickCount =
                new OP_HISTORY_TICK_COUNT[OP_HISTORY_TICK_COUNT_MAX];
        for (int i = 0; i < OP_HISTORY_TICK_COUNT_MAX; i++) {
            opHistoryTickCount[i] = new OP_HISTORY_TICK_COUNT();
        }
    }

    /**
     * The cast throws ClassCastException if data is not this type; values flow from this into
     * data, not the reverse.
     */
    @Override
    protected void Copy(RequestData data) {
        SKYENC_OPTION_HISTORY_TICK theClass =
                (SKYENC_OPTION_HISTORY_TICK) data;
        theClass.InternalID = InternalID;
        theClass.Option = Option;
        theClass.PriceRate = PriceRate;
        theClass.MinuteTick = MinuteTick;

        theClass.IndexFlag = IndexFlag;
        theClass.LastIndex = LastIndex;

        theClass.IndexVolume = IndexVolume;

        theClass.BidAskCount = BidAskCount;
        theClass.BidAskShare = BidAskShare;
        theClass.RiseFallCount = RiseFallCount;
        theClass.TickCount = TickCount;

        // Copies all 300 slots field by field, not only the first TickCount, and needs each target
        // slot already built, as the constructor does.
        for (int i = 0; i < OP_HISTORY_TICK_COUNT_MAX; ++i) {
            theClass.opHistoryTickCount[i].StartSerial = opHistoryTickCount[i].StartSerial;
            theClass.opHistoryTickCount[i].Records = opHistoryTickCount[i].Records;
        }
    }

}
