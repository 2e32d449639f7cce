/*
 * Wraps one index summary data block, created along with the wrapper so that summaryData is
 * non-null right after construction.
 */
package com.syronex.kernel.twstockservicedata;

//////////////////////////////////////////////////////////////////////////////////////////////////////////
public class TRS_STRUCT_INDEX_SUMMARY {

    TRS_STRUCT_INDEX_SUMMARY_DATA summaryData;

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public TRS_STRUCT_INDEX_SUMMARY() {
        summaryData = new TRS_STRUCT_INDEX_SUMMARY_DATA();
    }

}
