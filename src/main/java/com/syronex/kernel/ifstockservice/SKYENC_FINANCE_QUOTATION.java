/*
 * Holds a finance quotation request: a request id, an entry count, 128 quotation entries and three
 * flag bytes. The constructor fills every slot with a fresh entry, so callers can set fields
 * without null checks. Copy rebuilds the quotation array of another instance of this type from
 * this one, entry by entry.
 */
package com.syronex.kernel.ifstockservice;

import com.syronex.kernel.common.RequestData;

public class SKYENC_FINANCE_QUOTATION extends RequestData {
    /**
     * Sets both the size of the pool built by the constructor and the number of slots Copy walks.
     */
    public static final int REQ_COUNT_MAX = 128;

    public byte RequestID;
    public byte Count;
    public FIN_QUOTATION_INFO quotationInfo[];
    public byte RefPriceFlag;
    public byte ClearFlag;
    public byte  CloseType;

    public SKYENC_FINANCE_QUOTATION(){
        quotationInfo = new FIN_QUOTATION_INFO[REQ_COUNT_MAX];

        for(int i=0; i<REQ_COUNT_MAX; i++){
            quotationInfo[i] = new FIN_QUOTATION_INFO();
        }
    }

    /**
     * Copies from this object into RD. RD must be a SKYENC_FINANCE_QUOTATION, or the cast throws
     * ClassCastException. RD gets a new array, so its old entries are dropped. Scalar fields such
     * as Count are not set here.
     */
    protected void Copy(RequestData RD)
    {
        SKYENC_FINANCE_QUOTATION tempRD = (SKYENC_FINANCE_QUOTATION)RD;
        tempRD.quotationInfo = new FIN_QUOTATION_INFO[REQ_COUNT_MAX];
        for (int i = 0; i < REQ_COUNT_MAX; i++)
        {
            // A null slot in this object stays null in the copy rather than becoming a default
            // entry.
            if (quotationInfo[i] != null)
            {
                tempRD.quotationInfo[i] = new FIN_QUOTATION_INFO();
                tempRD.quotationInfo[i].InternalID = quotationInfo[i].InternalID;
                tempRD.quotationInfo[i].RelativeID = quotationInfo[i].RelativeID;
                tempRD.quotationInfo[i].BroadcastRequest = quotationInfo[i].BroadcastRequest;
                tempRD.quotationInfo[i].ClientRecords = quotationInfo[i].ClientRecords;
                tempRD.quotationInfo[i].IndexFlag = quotationInfo[i].IndexFlag;
                tempRD.quotationInfo[i].DataType = quotationInfo[i].DataType;
                tempRD.quotationInfo[i].RefFlag = quotationInfo[i].RefFlag;
                tempRD.quotationInfo[i].FiveBidAask = quotationInfo[i].FiveBidAask;
                tempRD.quotationInfo[i].BidAskPrice = quotationInfo[i].BidAskPrice;
                tempRD.quotationInfo[i].BidAskShare = quotationInfo[i].BidAskShare;
                tempRD.quotationInfo[i].PricesOHL = quotationInfo[i].PricesOHL;
                tempRD.quotationInfo[i].Volume = quotationInfo[i].Volume;
                tempRD.quotationInfo[i].IOVolAndIndex = quotationInfo[i].IOVolAndIndex;
                tempRD.quotationInfo[i].EPS = quotationInfo[i].EPS;
                tempRD.quotationInfo[i].BroadcastFlag = quotationInfo[i].BroadcastFlag;
                tempRD.quotationInfo[i].DelayFlag = quotationInfo[i].DelayFlag;
            }
        }
    }
}
