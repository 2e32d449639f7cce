/*
 * Builds an outgoing packet made of four single-byte header fields (protocol version, packet
 * version, reply ID, zip flag), an int PacketSize, and a RequestData payload serialized from a
 * stock quotation request. setRequestData must run before getBytes or getBytesSize, since both
 * read RequestData. It allocates the payload once at getSize bytes and rewrites it in place on
 * later calls. clear drops both byte arrays, so the next setRequestData allocates again.
 */
package com.syronex.kernel.twstockservicedata;

import com.syronex.kernel.twstockservice.TRS_REQUEST_SKYENC_STOCK_ID_DATA;

//////////////////////////////////////////////////////////////////////////////////////////////////////////
public class TRS_STRUCT_PACKET_DATA {
    public static final byte VERSION    = 0;

    public byte ProtoVersion;   // Protocol Version for Software
    public byte PacketVersion;  // Packet Version for Data
    public byte ReplyID;
    public byte ZipFlag;        // 0 or 1
    public int  PacketSize; // OrigPacketSize
    public byte [] RequestData;
    public byte [] PacketData;

    ///////////////////////////////////////////////////////////////////////////
    public TRS_STRUCT_PACKET_DATA(){
        ProtoVersion    = VERSION;
        PacketVersion   = 0;
        ReplyID         = 0;
        ZipFlag         = 0;
        PacketSize      = 0;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void clear()
    {
        ProtoVersion    = 0;
        PacketVersion   = 0;
        ReplyID         = 0;
        ZipFlag         = 0;
        PacketSize      = 0;
        RequestData     = null;
        PacketData      = null;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void setRequestData(TRS_REQUEST_SKYENC_STOCK_ID_DATA quoteData, TwnRTStockMath math){
        if(RequestData == null) {
            // Allocated on first use and reused afterwards, so the payload length is fixed at
            // getSize.
            RequestData = new byte[getSize()];
        }

        math.init(RequestData, 0);
        math.setByte(quoteData.RequestID);
        math.setByte(quoteData.Count);
        // All 128 entries are written whatever Count says, so StockQuotation needs at least 128
        // non-null elements. Unused entries go out with whatever values they hold.
        for(int i = 0;i < 128; i++) {
            math.setInt(quoteData.StockQuotation[i].InternalID);
            math.setByte(quoteData.StockQuotation[i].RelativeID);
            math.setByte(quoteData.StockQuotation[i].DataType);
            math.setByte(quoteData.StockQuotation[i].StatusFlag);
            math.setInt(quoteData.StockQuotation[i].TimeID);
            math.setInt(quoteData.StockQuotation[i].Price);
            math.setInt(quoteData.StockQuotation[i].ReqFlag);
            math.setInt(quoteData.StockQuotation[i].ClientRecords);
            // ServerRecords is narrowed to short here, so only its low 16 bits are sent; a value
            // of 70000 goes out as 4464.
            math.setShort((short) quoteData.StockQuotation[i].ServerRecords);
            math.setShort(quoteData.StockQuotation[i].QuotFlag);
            math.setBoolean(quoteData.StockQuotation[i].SBidAskPrice);
            math.setBoolean(quoteData.StockQuotation[i].TotalPrice);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void getBytes(byte [] bytes, TwnRTStockMath math)
    {
        // Writes from index 0; the buffer should be getBytesSize bytes long, a size computed from
        // the current RequestData.
        math.init(bytes, 0);
        math.setByte(ProtoVersion);
        math.setByte(PacketVersion);
        math.setByte(ReplyID);
        math.setByte(ZipFlag);
        math.setInt(PacketSize);
        math.setByteArray(RequestData);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public int getBytesSize(){
        return TwnRTStockMath.getIntSize() + RequestData.length + 4;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static int getSize(){
        // Each entry in setRequestData writes one int, three bytes, four ints, two shorts and two
        // booleans. This sum is two header bytes plus 128 times that entry, which is exactly the
        // RequestData length.
        return TwnRTStockMath.getByteSize() +
                TwnRTStockMath.getByteSize() +
                TwnRTStockMath.getIntSize()  * 128 +
                TwnRTStockMath.getByteSize() * 128 +
                TwnRTStockMath.getByteSize() * 128 +
                TwnRTStockMath.getByteSize() * 128 +
                TwnRTStockMath.getIntSize()  * 128 +
                TwnRTStockMath.getIntSize()  * 128 +
                TwnRTStockMath.getIntSize()  * 128 +
                TwnRTStockMath.getIntSize()  * 128 +
                TwnRTStockMath.getShortSize() * 128 +
                TwnRTStockMath.getShortSize() * 128 +
                TwnRTStockMath.getBooleanSize() * 128 +
                TwnRTStockMath.getBooleanSize() * 128;
    }
}
