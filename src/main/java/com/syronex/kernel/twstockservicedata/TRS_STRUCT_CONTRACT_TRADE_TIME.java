/*
 * Decodes and encodes one contract trading-session record as a fixed sequence of fields. setBytes
 * reads the fields from a byte buffer at a given offset, getBytes writes them from the start of a
 * buffer, and getSize gives the record length that both rely on. Both directions use the same
 * TwnRTStockMath cursor, which init positions and each get or set call advances, so the field
 * order here is the wire order.
 */
package com.syronex.kernel.twstockservicedata;

//////////////////////////////////////////////////////////////////////////////////////////////////////////
public class TRS_STRUCT_CONTRACT_TRADE_TIME {

    public static final int INIT_SIZE = 1;
    public static final int EXPN_SIZE = 1;

    public short wContractID;
    public short wContractGroup;
    public short wTradeIndex;
    public byte bySubTradeIndex;
    public short wOpenTime;
    public short wCloseTime;

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public boolean setBytes(byte [] bytes, int offset, TwnRTStockMath math) {
        // Rejects a buffer too short to hold a full record before anything is read, so the fields
        // keep their previous values.
        if(bytes.length < offset + getSize()){
            return false;
        }

        math.init(bytes, offset);
        wContractID    = math.getShort();
        wContractGroup = math.getShort();
        wTradeIndex    = math.getShort();
        bySubTradeIndex= math.getByte();
        wOpenTime      = math.getShort();
        wCloseTime     = math.getShort();
        return true;
    }

    public void getBytes(byte [] bytes, TwnRTStockMath math)
    {
        math.init(bytes, 0);
        math.setShort(wContractID);
        math.setShort(wContractGroup);
        math.setShort(wTradeIndex);
        math.setByte(bySubTradeIndex);
        math.setShort(wOpenTime);
        math.setShort(wCloseTime);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static int getSize(){
        return  TwnRTStockMath.getShortSize() +
                TwnRTStockMath.getShortSize() +
                TwnRTStockMath.getShortSize() +
                TwnRTStockMath.getByteSize() +
                TwnRTStockMath.getShortSize() +
                TwnRTStockMath.getShortSize();
    }
}
