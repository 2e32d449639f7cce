/*
 * A packet with a reply id, a size and a fixed-size request block that encodes a
 * STOCK_REQUEST_ID_DATA. setRequestData and getRequestData convert between that object and the
 * RequestData bytes, and setBytes and getBytes move the whole packet to and from a wire buffer.
 * Each call works through a caller-supplied IFStockMath2 cursor and re-inits it first, so one
 * cursor can be shared across calls.
 */
package com.syronex.kernel.ifstockservicedata;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.ifstockservice.STOCK_REQUEST_ID_DATA;

public class IF_STRUCT_PACKET_DATA extends RequestData {
    public byte ReplyID = 0;
    public int PacketSize = 0; // Size of PacketData
    public byte[] RequestData;
    public byte[] PacketData = null;

    public void clear() {
	ReplyID = 0;
	PacketSize = 0;
	RequestData = null;
	PacketData = null;
    }

    public void setRequestData(STOCK_REQUEST_ID_DATA srd, IFStockMath2 IFMath) {
	if (RequestData == null) {
	    // Allocated once and reused on later calls.
	    RequestData = new byte[getSize()];
	}
	IFMath.init(RequestData, 0);
	IFMath.setByte(srd.RequestID);
	IFMath.setByte(srd.Count);
	// All MAX_BROADCAST_COUNTS entries are written whatever Count says, so StockQuotation must
	// hold at least that many non-null entries; each takes 12 bytes.
	for (int i = 0; i < IFStockServiceDataDefine.MAX_BROADCAST_COUNTS; i++) {
	    IFMath.setInt(srd.StockQuotation[i].InternalID);
	    IFMath.setShort(srd.StockQuotation[i].TimeID);
	    IFMath.setByte(srd.StockQuotation[i].SubType);
	    IFMath.setByte(srd.StockQuotation[i].ReqFlag);
	    IFMath.setInt(srd.StockQuotation[i].Price);
	}
    }

    public void getRequestData(STOCK_REQUEST_ID_DATA srd, IFStockMath2 IFMath) {
	if (RequestData == null) {
	    // With no request block, srd is left unchanged.
	    return;
	}
	IFMath.init(RequestData, 0);
	srd.RequestID = IFMath.getByte();
	srd.Count = IFMath.getByte();
	for (int i = 0; i < IFStockServiceDataDefine.MAX_BROADCAST_COUNTS; i++) {
	    srd.StockQuotation[i].InternalID = IFMath.getInt();
	    srd.StockQuotation[i].TimeID = IFMath.getShort();
	    srd.StockQuotation[i].SubType = IFMath.getByte();
	    srd.StockQuotation[i].ReqFlag = IFMath.getByte();
	    srd.StockQuotation[i].Price = IFMath.getInt();
	}
    }

    public boolean setBytes(byte[] buf, int offset, IFStockMath2 IFMath) {
	// After offset the buffer needs 1 byte of ReplyID, 4 of PacketSize and 1538 of request block:
	// 1543 + offset bytes in all.
	if (buf.length < (IFStockMath2.getByteSize() + IFStockMath2.getIntSize() + getSize() + offset))
	    return false;
	// A new block is made on every successful call, so an earlier RequestData array is never
	// written into; PacketData is left as it was.
	RequestData = null;
	RequestData = new byte[getSize()];
	IFMath.init(buf, offset);
	ReplyID = IFMath.getByte();
	PacketSize = IFMath.getInt();
	IFMath.getByteArray(RequestData);
	return true;
    }

    public static int getSize() {
	// Totals 2 + 128 × (4 + 2 + 1 + 1 + 4) = 1538 bytes; only the sum matters, since
	// setRequestData writes the fields one quotation at a time.
	int size = 0;
	size += IFStockMath2.getByteSize(); // 1. RequestID
	size += IFStockMath2.getByteSize(); // 2. Count
	size += IFStockMath2.getIntSize() * IFStockServiceDataDefine.MAX_BROADCAST_COUNTS; // 3. InternalID[MAX_BROADCAST_COUNTS]
	size += IFStockMath2.getShortSize() * IFStockServiceDataDefine.MAX_BROADCAST_COUNTS; // 4. TimeID[MAX_BROADCAST_COUNTS]
	size += IFStockMath2.getByteSize() * IFStockServiceDataDefine.MAX_BROADCAST_COUNTS; // 5. SubType[MAX_BROADCAST_COUNTS]
	size += IFStockMath2.getByteSize() * IFStockServiceDataDefine.MAX_BROADCAST_COUNTS; // 6. ReqFlag[MAX_BROADCAST_COUNTS]
	size += IFStockMath2.getIntSize() * IFStockServiceDataDefine.MAX_BROADCAST_COUNTS; // 7. Price[MAX_BROADCAST_COUNTS]

	return size;
    }

    public void getBytes(byte[] buf, IFStockMath2 IFMath) {
	// Writes at the start of buf, which must hold 5 + RequestData.length bytes, and RequestData
	// must be non-null.
	IFMath.init(buf, 0);
	IFMath.setByte(ReplyID);
	IFMath.setInt(PacketSize);
	IFMath.setByteArray(RequestData);
    }

    public int getBytesSize() {
	int size = 0;
	// PacketSize
	size += IFStockMath2.getIntSize();
	// Packet Data Size
	size += RequestData.length;
	size += 4;
	return size;
    }
}
