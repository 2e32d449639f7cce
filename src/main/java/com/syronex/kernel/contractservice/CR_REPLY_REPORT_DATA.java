/*
 * Flat reply record for one report entry: sequence number, broker and account identifiers,
 * commodity with expiry year and month, price, side, volume, order settings, message, date and
 * time.
 */
package com.syronex.kernel.contractservice;

public class CR_REPLY_REPORT_DATA {
    public String sSeqNo;
    public int uBInternalID;
    public byte uAccountType;
    public String strBID;
    public int uAccount;
    public byte uExchangeCode;
    public String sCommodityID;
    public byte uExpYear;
    public byte uExpMonth;
    public int uInternalID;
    public byte uPriceUnit;
    public int iPrice;
    public byte uBuySell;
    public int uVolume;
    public byte uPutCall;
    public byte uOrderMode;
    public byte uReportType;
    public String sShowMsg;
    public int uTradeDate;
    public int uTime;
    public int uSerial;
    public byte uSubOption;
    public byte uOrderKind;
    public byte uOffsetMark;
    public long uExpFulFilPrice;
    public byte uExpFulFilPriceUnitNum;
    /**
     * The fields ending in 1 repeat the price unit, internal ID, price, side, volume and put/call
     * set for a second entry in the same report.
     */
    public byte uPriceUnit1;
    public int uInternalID1;
    public int iPrice1;
    public byte uBuySell1;
    public int uVolume1;
    public byte uPutCall1;
}
