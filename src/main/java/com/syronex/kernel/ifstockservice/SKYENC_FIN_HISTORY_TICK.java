/*
 * Holds a history-tick request for one InternalID, with byte options, a tick count and an array of
 * start-serial and record pairs. The constructor fills 1024 slots. Copy gives another instance an
 * array of only HISTORY_TICK_COUNT_MAX (128) slots, built from the first 128 entries here.
 */
package com.syronex.kernel.ifstockservice;

import com.syronex.kernel.common.RequestData;

public class SKYENC_FIN_HISTORY_TICK extends RequestData {
    public static final int HISTORY_TICK_COUNT_MAX = 128;

    public int InternalID;
    public byte MinuteTick;
    public byte PriceRate;
    public byte BidAskCount;
    public byte BidAskShare;
    public byte IndexFlag;
    public byte IndexVolume;
    public byte RiseFallCount;
    public byte LastIndex;
    public short TickCount = 0;
    public FIN_HISTORY_TICK_COUNT[] historyTickCount;

    public SKYENC_FIN_HISTORY_TICK(){
        historyTickCount = new FIN_HISTORY_TICK_COUNT[1024];
        for(int i=0; i<historyTickCount.length; i++){
            historyTickCount[i] = new FIN_HISTORY_TICK_COUNT();
        }
    }

    protected void Copy(RequestData RD)
    {
        SKYENC_FIN_HISTORY_TICK tempRD = (SKYENC_FIN_HISTORY_TICK)RD;
        // The destination array has length 128, so source entries from index 128 to 1023 are not
        // carried over.
        tempRD.historyTickCount = new FIN_HISTORY_TICK_COUNT[HISTORY_TICK_COUNT_MAX];
        for (int i = 0; i < HISTORY_TICK_COUNT_MAX; i++)
        {
            if (historyTickCount[i] != null)
            {
                tempRD.historyTickCount[i] = new FIN_HISTORY_TICK_COUNT();
                tempRD.historyTickCount[i].StartSerial = historyTickCount[i].StartSerial;
                tempRD.historyTickCount[i].Records = historyTickCount[i].Records;
            }
        }
    }
}
