/*
 * Carries a batch of report rows across a Bundle. Each row holds account, commodity, expiry,
 * price, volume, time and message fields. The constructor fills all 32 slots of Data with empty
 * REPORT objects, so readFromRawData can assign fields in place. Both converters walk every slot
 * regardless of uRecords, keying each field by name plus row index. uRecords travels as a single
 * short alongside the rows.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class CR_READ_REPORT_DATA implements IStockData {
    public short uRecords;
    /**
     * Field initializers run top to bottom, so this must stay declared above Data. If it were
     * moved below, Data would be built while this is still 0, giving an empty array, and no rows
     * would ever be read or written.
     */
    private int reportCapacity=32;
    public REPORT[] Data= new REPORT[reportCapacity];

    /**
     * Every slot needs an object because readFromRawData assigns into existing rows rather than
     * creating them.
     */
    public CR_READ_REPORT_DATA(){
        for (int i = 0; i<Data.length; ++i ) Data[i] = new REPORT();
    }

    @Override
    public void readFromRawData(Bundle bundle) {
        // uRecords is read only inside this check, so with Data null nothing at all is taken from
        // the Bundle.
        if(Data!=null){
            uRecords = bundle.getShort("uRecords");
            // All rows are read whatever uRecords says. With 3 records, the other 29 rows still
            // receive whatever the Bundle holds under their keys. Missing keys yield the Bundle
            // defaults, 0 for numbers and null for strings.
            for(int i=0;i<Data.length;i++){
                Data[i].uSubOption = bundle.getByte("uSubOption"+i);
                Data[i].uAccountType = bundle.getByte("uAccountType"+i);
                Data[i].uBInternalID = bundle.getInt("uBInternalID"+i);
                Data[i].strBID = bundle.getString("strBID"+i);
                Data[i].uAccount = bundle.getInt("uAccount"+i);
                Data[i].uInternalID = bundle.getInt("uInternalID"+i);
                Data[i].sCommodityID = bundle.getString("sCommodityID"+i);
                Data[i].uSerial = bundle.getInt("uSerial"+i);
                // getLong must stay paired with the putLong in writeToRawData. Reading a key as a
                // different type than it was stored returns the default 0 instead of the value.
                Data[i].uExpFulFilPrice = bundle.getLong("uExpFulFilPrice"+i);
                Data[i].uExpFulFilPriceUnitNum = bundle.getByte("uExpFulFilPriceUnitNum"+i);
                Data[i].uExpYear = bundle.getByte("uExpYear"+i);
                Data[i].uExpMonth = bundle.getByte("uExpMonth"+i);
                Data[i].uTime = bundle.getInt("uTime"+i);
                Data[i].sSeqNo = bundle.getString("sSeqNo"+i);
                Data[i].uReportType = bundle.getByte("uReportType"+i);
                Data[i].uExchangeCode = bundle.getByte("uExchangeCode"+i);
                Data[i].uBuySell = bundle.getByte("uBuySell"+i);
                Data[i].uOrderKind = bundle.getByte("uOrderKind"+i);
                Data[i].uOrderMode = bundle.getByte("uOrderMode"+i);
                Data[i].uOffsetMark = bundle.getByte("uOffsetMark"+i);
                Data[i].uPutCall = bundle.getByte("uPutCall"+i);
                Data[i].uPriceUnit = bundle.getByte("uPriceUnit"+i);
                // Keys are field name plus row index, e.g. row 5's price is "iPrice5"; fields ending
                // in 1 put "_" before the index, e.g. "iPrice1_5". They must
                // match writeToRawData exactly.
                Data[i].iPrice = bundle.getInt("iPrice"+i);
                Data[i].uVolume = bundle.getInt("uVolume"+i);
                // The underscore keeps second-set keys apart from first-set ones. Without it,
                // iPrice1 for row 1 and iPrice for row 11 would both be "iPrice11" and overwrite
                // each other.
                Data[i].uInternalID1 = bundle.getInt("uInternalID1_"+i);
                Data[i].uBuySell1 = bundle.getByte("uBuySell1_"+i);
                Data[i].uPutCall1 = bundle.getByte("uPutCall1_"+i);
                Data[i].uPriceUnit1 = bundle.getByte("uPriceUnit1_"+i);
                Data[i].iPrice1 = bundle.getInt("iPrice1_"+i);
                Data[i].uVolume1 = bundle.getInt("uVolume1_"+i);
                Data[i].uTradeDate = bundle.getInt("uTradeDate"+i);
                Data[i].sShowMsg = bundle.getString("sShowMsg"+i);
            }
        }
    }

    @Override
    public Bundle writeToRawData() {
        // When Data is null this returns null rather than an empty Bundle, so callers must check
        // the result.
        if(Data!=null) {
            Bundle bundle = new Bundle();
            bundle.putShort("uRecords", uRecords);
            // Each of the 32 rows writes 32 keys, which with uRecords makes 32 × 32 + 1 = 1025
            // entries in a full Bundle.
            for (int i = 0; i < Data.length; i++) {
                bundle.putByte("uSubOption"+i, Data[i].uSubOption);
                bundle.putByte("uAccountType"+i, Data[i].uAccountType);
                bundle.putInt("uBInternalID"+i, Data[i].uBInternalID);
                bundle.putString("strBID"+i, Data[i].strBID);
                bundle.putInt("uAccount"+i, Data[i].uAccount);
                bundle.putInt("uInternalID"+i, Data[i].uInternalID);
                bundle.putString("sCommodityID"+i, Data[i].sCommodityID);
                bundle.putInt("uSerial"+i, Data[i].uSerial);
                bundle.putLong("uExpFulFilPrice"+i, Data[i].uExpFulFilPrice);
                bundle.putByte("uExpFulFilPriceUnitNum"+i, Data[i].uExpFulFilPriceUnitNum);
                bundle.putByte("uExpYear"+i, Data[i].uExpYear);
                bundle.putByte("uExpMonth"+i, Data[i].uExpMonth);
                bundle.putInt("uTime"+i, Data[i].uTime);
                bundle.putString("sSeqNo"+i, Data[i].sSeqNo);
                bundle.putByte("uReportType"+i, Data[i].uReportType);
                bundle.putByte("uExchangeCode"+i, Data[i].uExchangeCode);
                bundle.putByte("uBuySell"+i, Data[i].uBuySell);
                bundle.putByte("uOrderKind"+i, Data[i].uOrderKind);
                bundle.putByte("uOrderMode"+i, Data[i].uOrderMode);
                bundle.putByte("uOffsetMark"+i, Data[i].uOffsetMark);
                bundle.putByte("uPutCall"+i, Data[i].uPutCall);
                bundle.putByte("uPriceUnit"+i, Data[i].uPriceUnit);
                bundle.putInt("iPrice"+i, Data[i].iPrice);
                bundle.putInt("uVolume"+i, Data[i].uVolume);
                bundle.putInt("uInternalID1_"+i, Data[i].uInternalID1);
                bundle.putByte("uBuySell1_"+i, Data[i].uBuySell1);
                bundle.putByte("uPutCall1_"+i, Data[i].uPutCall1);
                bundle.putByte("uPriceUnit1_"+i, Data[i].uPriceUnit1);
                bundle.putInt("iPrice1_"+i, Data[i].iPrice1);
                bundle.putInt("uVolume1_"+i, Data[i].uVolume1);
                bundle.putInt("uTradeDate"+i, Data[i].uTradeDate);
                bundle.putString("sShowMsg"+i, Data[i].sShowMsg);
            }
            return bundle;
        }
        return null;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    /**
     * As a non-static inner class, each REPORT is tied to an enclosing CR_READ_REPORT_DATA. The
     * constructor creates rows that way; code elsewhere would need outer.new REPORT().
     */
    public class REPORT{
        public byte uSubOption; // sub option
        public byte uAccountType ;// account type
        public int uBInternalID;
        public String strBID;
        public int uAccount; // account number
        public int uInternalID;
        public String sCommodityID; // commodity id
        public int uSerial ;
        public long uExpFulFilPrice; // long price
        public byte uExpFulFilPriceUnitNum;//price unit num
        public byte uExpYear; // year
        public byte uExpMonth; // month
        public int uTime ; // time
        public String sSeqNo;
        public byte uReportType ;
        public byte uExchangeCode ; // exchange code
        public byte uBuySell ;
        public byte uOrderKind ;
        public byte uOrderMode;
        public byte uOffsetMark;
        public byte uPutCall;
        public byte uPriceUnit;
        public int iPrice ; // integer price
        public int uVolume ; // volume
        /**
         * This group repeats uInternalID through uVolume as a second set. Its keys put an
         * underscore before the row index.
         */
        public int uInternalID1;
        public byte uBuySell1 ;
        public byte uPutCall1;
        public byte uPriceUnit1;
        public int iPrice1 ; // integer price
        public int uVolume1 ; // volume
        public int uTradeDate;
        public String sShowMsg;
    }
}
