/*
 * Quotation request holding RequestID, ClearFlag, Count, RefPriceFlag and isClearAll, plus a fixed
 * table of 64 OP_QUOTATION_INFO entries. The constructor sets isClearAll false, builds every entry
 * and then calls ResetData, which zeroes the scalars and resets each entry. Copy then pushes the
 * scalar fields and each entry's fields into another request of the same type, slot by slot.
 */
package com.syronex.kernel.optionservice;

import com.syronex.kernel.common.RequestData;

public class SKYENC_OPTION_QUOTATION extends RequestData {

    public int RequestID,
            ClearFlag,

    Count;

    public boolean RefPriceFlag;
    public boolean isClearAll;

    public OP_QUOTATION_INFO[] opQuotationInfo;

    public SKYENC_OPTION_QUOTATION() {
        isClearAll = false;
        // The table always holds 64 entries; an index of 64 or more throws
        // ArrayIndexOutOfBoundsException.
        opQuotationInfo = new OP_QUOTATION_INFO[64];
        for (int i = 0; i < 64; ++i)
            opQuotationInfo[i] = new OP_QUOTATION_INFO();
        ResetData();
    }

    /**
     * Leaves isClearAll as is and clears the other scalars; the null checks let it return or skip
     * slots instead of throwing if the table or an entry is absent.
     */
    public void ResetData() {
        Count = 0;
        ClearFlag = 0;
        RequestID = 0;
        RefPriceFlag = false;

        if (opQuotationInfo == null)
            return;

        for (int i = 0; i < 64; ++i) {
            if (opQuotationInfo[i] != null)
                opQuotationInfo[i].ResetData();
        }
    }

    @Override
    protected void Copy(RequestData data) {
        // The cast throws ClassCastException for any other RequestData type; fields flow from this
        // object into data.
        SKYENC_OPTION_QUOTATION theClass =
                (SKYENC_OPTION_QUOTATION) data;
        theClass.RequestID = RequestID;
        theClass.ClearFlag = ClearFlag;
        theClass.RefPriceFlag = RefPriceFlag;
        theClass.Count = Count;

        // Walks all 64 slots, not only the first Count, copying eleven fields each into the
        // target's existing entries; a null target entry would throw NullPointerException.
        for (int i = 0; i < 64; ++i) {

            theClass.opQuotationInfo[i].InternalID = opQuotationInfo[i].InternalID;

            theClass.opQuotationInfo[i].Option = opQuotationInfo[i].Option;
            theClass.opQuotationInfo[i].RelativeID = opQuotationInfo[i].RelativeID;

            theClass.opQuotationInfo[i].BroadcastFlag = opQuotationInfo[i].BroadcastFlag;
            theClass.opQuotationInfo[i].ClientRecords = opQuotationInfo[i].ClientRecords;

            theClass.opQuotationInfo[i].RefFlag = opQuotationInfo[i].RefFlag;

            theClass.opQuotationInfo[i].FiveBidAask = opQuotationInfo[i].FiveBidAask;
            theClass.opQuotationInfo[i].BidAskPrice = opQuotationInfo[i].BidAskPrice;
            theClass.opQuotationInfo[i].PricesOHL = opQuotationInfo[i].PricesOHL;
            theClass.opQuotationInfo[i].Volume = opQuotationInfo[i].Volume;
            theClass.opQuotationInfo[i].IOVolAndIndex = opQuotationInfo[i].IOVolAndIndex;
            theClass.opQuotationInfo[i].HLCount = opQuotationInfo[i].HLCount;
        }


    }

}
