/*
 * Holds one contract-name record (index, external and service ids, stock id, attribute,
 * fixed-length char id and name, a count and 32 market/category pairs) and copies it to and from a
 * byte buffer. setBytes checks the buffer length against getSize and then decodes from an offset
 * through a shared TwnRTStockMath cursor. getBytes encodes the same fields in the same order,
 * starting at index 0. The constructor creates all 32 contract slots, and both methods depend on
 * those slots existing.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_STRUCT_STOCK_CONTRACT_NAME {

    public static final int CONTRACT_ID_LEN          = 8;
    public static final int CONTRACT_NAME_LEN        = 18;
    public static final int CONTRACT_COUNT_MAX       = 32;
    public static final int MaxContract          = 1024;

    public short ContractIndex;
    public short ExternalID;
    public short ServiceID;
    public int StockID;
    public short Attrib;
    /**
     * Holds CONTRACT_ID_LEN + 1 = 9 chars, and both serializers move every slot, including the one
     * past the 8-char length; ContractName likewise moves 19.
     */
    public char[] ContractID = new char[CONTRACT_ID_LEN + 1];
    public char[] ContractName = new char[CONTRACT_NAME_LEN + 1];
    public short ContractCount;
    /**
     * Package-private and fixed at 32 entries; the constructor fills each slot so the serializers
     * can dereference any index.
     */
    TRS_STRUCT_STOCK_CONTRACT[] contracts = new TRS_STRUCT_STOCK_CONTRACT[CONTRACT_COUNT_MAX];

    public TRS_STRUCT_STOCK_CONTRACT_NAME()
    {
        for (int i = 0; i < CONTRACT_COUNT_MAX; ++i)
        {
            contracts[i] = new TRS_STRUCT_STOCK_CONTRACT();
        }
    }

    /**
     * Returns false and changes no field when fewer than getSize() bytes follow offset. The
     * TwnRTMath reads take no position, so the order below is the wire layout.
     */
    public boolean setBytes(byte[] readBuff, int offset, TwnRTStockMath TwnRTMath) {
        if (readBuff.length < offset + this.getSize()) {
            return false;
        }
        TwnRTMath.init(readBuff, offset);
        this.ContractIndex = TwnRTMath.getShort();
        this.ExternalID = TwnRTMath.getShort();
        this.ServiceID = TwnRTMath.getShort();
        this.StockID = TwnRTMath.getInt();
        this.Attrib = TwnRTMath.getShort();

        for (int i = 0; i <= CONTRACT_ID_LEN; i++) {
            this.ContractID[i] = TwnRTMath.getChar();
        }

        for (int i = 0; i <= CONTRACT_NAME_LEN; ++i) {
            this.ContractName[i] = TwnRTMath.getChar();
        }
        this.ContractCount = TwnRTMath.getShort();
        // All 32 pairs are read whatever ContractCount holds, so the record length never depends
        // on the count.
        for (int i = 0; i < CONTRACT_COUNT_MAX; ++i) {
            this.contracts[i].MarketID = TwnRTMath.getShort();
            this.contracts[i].CategoryID = TwnRTMath.getShort();
        }
        return true;
    }

    /**
     * Places the record at index 0 of buff, with no offset parameter as setBytes has.
     */
    public void getBytes(byte[] buff, TwnRTStockMath TwnRTMath) {

        TwnRTMath.init(buff, 0);
        TwnRTMath.setShort(this.ContractIndex);
        TwnRTMath.setShort(this.ExternalID);
        TwnRTMath.setShort(this.ServiceID);
        TwnRTMath.setInt(this.StockID);
        TwnRTMath.setShort(this.Attrib);

        for (int i = 0; i <= CONTRACT_ID_LEN; i++) {
            TwnRTMath.setChar(this.ContractID[i]);
        }


        for (int i = 0; i <= CONTRACT_NAME_LEN; ++i) {
            TwnRTMath.setChar(this.ContractName[i]);
        }

        TwnRTMath.setShort(this.ContractCount);
        for (int i = 0; i < CONTRACT_COUNT_MAX; ++i) {
            TwnRTMath.setShort(this.contracts[i].MarketID);
            TwnRTMath.setShort(this.contracts[i].CategoryID);
        }
    }
    /**
     * Width total in field order: 69 shorts (three ids, Attrib, ContractCount and 32 × 2 pairs), 1
     * int and 9 + 19 = 28 chars.
     */
    public static int getSize() {
        return TwnRTStockMath.getShortSize() + TwnRTStockMath.getShortSize() + TwnRTStockMath.getShortSize() +
                TwnRTStockMath.getIntSize() + TwnRTStockMath.getShortSize() + TwnRTStockMath.getCharSize() * (CONTRACT_ID_LEN + 1) +
                TwnRTStockMath.getCharSize() * (CONTRACT_NAME_LEN + 1) + TwnRTStockMath.getShortSize() +
                TwnRTStockMath.getShortSize() * CONTRACT_COUNT_MAX + TwnRTStockMath.getShortSize() * CONTRACT_COUNT_MAX;

    }
}
