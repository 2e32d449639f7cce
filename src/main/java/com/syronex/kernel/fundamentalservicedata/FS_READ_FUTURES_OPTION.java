/*
 * Carries a futures and options read: a start and end date, a record count, boolean selectors for
 * which buy-sell and foreign series apply, and thirty preallocated dated rows of long values. The
 * constructor creates every row, so the array never holds null.
 */
package com.syronex.kernel.fundamentalservicedata;

public class FS_READ_FUTURES_OPTION {
    public byte byServiceId;
    public boolean bSupply;
    public int dwInternalId;
    public short nDataType;
    public byte byRequestType;
    public short nStartYear;
    public byte byStartMonth;
    public byte byStartDay;
    public short nEndYear;
    public byte byEndMonth;
    public byte byEndDay;
    public short nRecords;
    public boolean bFlag;
    public boolean bIsSelfBuySell;
    public boolean bIsForeignBuySell;
    public boolean bIsTrustBuySell;
    public boolean bIsThreeCorpBuySell;
    public boolean bIsForeignRate;
    public boolean bIsForeignVol;

    /**
     * Non-static inner class, so an instance can only be made through an enclosing
     * FS_READ_FUTURES_OPTION, as the constructor does with this.
     */
    public class FOPT_LEGAL {
        public short wYear;
        public byte byMonth;
        public byte byDay;
        public long lForeignVol;
        public long nForeignRate;
        public long lForeignBuySell;
        public long lTrustBuySell;
        public long lThreeCorpBuySell;
        public long lSelfBuySell;
    }

    /**
     * Thirty rows; nRecords is a separate short, and nothing in this class ties its value to the
     * array length.
     */
    public FOPT_LEGAL FOptLegal[] = new FOPT_LEGAL[30];

    /**
     * Builds all 30 rows, so indices 0 to 29 are always usable.
     */
    public FS_READ_FUTURES_OPTION() {
        for (int i = 0; i < 30; i++)
            FOptLegal[i] = new FOPT_LEGAL();
    }
}
