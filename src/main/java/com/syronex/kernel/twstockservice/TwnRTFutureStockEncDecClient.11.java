package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.DecodePacketValue;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.twstockservicedata.TRS_STRUCT_DATA_LOG;
import com.syronex.kernel.twstockservicedata.TRS_STRUCT_PACKET_DATA;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_BIDASK;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_VOLUME;
import com.syronex.kernel.twstockservicedata.TwnRTStockMath;

public class TwnRTFutureStockEncDecClient extends ServiceEncDecClient {
	public static byte m_nProtoVersion = 12;
	private TRS_WRITE_SKYDEC_STOCK_BIDASK bidAskData;
	private TRS_REQUEST_SKYENC_STOCK_ID_DATA[] stockIdData = new TRS_REQUEST_SKYENC_STOCK_ID_DATA[32];
	private TRS_WRITE_SKYDEC_STOCK_VOLUME volumeData;
	/**
	 * These fields are static, so every instance shares the block state, decode buffer and reply
	 * indices.
	 */
	private static boolean blockActive, closed;
	private DecodePacketValue packetDecoder;
	private static byte[] decodeBuffer;
	private static long errorCode, firstMessageType, errorDetail, currentReplyId, stockIndex;

	@Override
	public byte GetProtoVersion() {
		return m_nProtoVersion;
	}

	@Override
	public void WriteData(int nDataId, long nData, Object pData) {
		super.WriteData(nDataId, nData, pData);
	}

	@Override
	protected void OnCreate(int nParam0) {
	}

	@Override
	protected void OnDestroy() {
	}

	@Override
	public int GetRemainBits() {
		if (blockActive) {
			// With no decoder attached, all three bit counters report 0 while a block is active.
			if (packetDecoder == null) {
				return 0;
			} else {
				// During a block, bits are counted against decodeBuffer; a 16-byte buffer read to
				// bit 40 leaves 128 - 40 = 88.
				return decodeBuffer.length * 8 - packetDecoder.GetAbsBitPos();
			}
		} else {
			return super.GetRemainBits();
		}
	}

	@Override
	public int GetTotalBits() {
		if (blockActive) {
			if (packetDecoder == null) {
				return 0;
			} else {
				return decodeBuffer.length * 8;
			}
		} else {
			return super.GetTotalBits();
		}

	}

	@Override
	public int GetNowBits() {
		if (blockActive) {
			if (packetDecoder == null) {
				return 0;
			} else {
				return packetDecoder.GetAbsBitPos();
			}
		} else {
			return super.GetNowBits();
		}
	}

	private void clearStockIdData() {
		// stockIndex indexes the 32-slot stockIdData later, so it must stay within 0..31.
		stockIndex = currentReplyId;
		for (int i = 0; i < stockIdData.length; i++) {
			stockIdData[i].clear();
		}
		closed = true;
	}

	private void logStructAndCheck(short sDataType, int nData1, int nData2, int nData3, int nData4, int nData5) {
		TRS_STRUCT_DATA_LOG rLog = new TRS_STRUCT_DATA_LOG();
		rLog.Type = sDataType;
		rLog.Data1 = nData1;
		rLog.Data2 = nData2;
		rLog.Data3 = nData3;
		rLog.Data4 = nData4;
		rLog.Data5 = nData5;
		WriteData(11004, 0, rLog);
		// Type 3 is fatal: dump the current request packet and abort with its state
		if (sDataType == 3) {
			String szError = "MainType=" + errorCode + " SubType=" + firstMessageType + " FirstReplyID=" + errorDetail
					+ " DecReplyID=" + stockIndex;
			// Only the first 10 quotations are listed, and only those with a positive InternalID.
			for (int i = 0; i < 10; ++i) {
				if (stockIdData[(int) stockIndex].StockQuotation[i].InternalID > 0) {
					szError += "  [" + i + "]=" + stockIdData[(int) stockIndex].StockQuotation[i].InternalID;
				}
			}
			// The packet is sent before throwing so the failing request is still written out.
			sendDecodedPacket();
			throw new RuntimeException(szError);
		}
	}

	private void sendDecodedPacket() {
		TRS_STRUCT_PACKET_DATA rPacket = new TRS_STRUCT_PACKET_DATA();
		rPacket.ProtoVersion = m_nProtoVersion;
		rPacket.PacketVersion = 0;
		// Only the low 8 bits of stockIndex fit in ReplyID.
		rPacket.ReplyID = (byte) stockIndex;
		if (blockActive) {
			rPacket.ZipFlag = 1;
		} else {
			rPacket.ZipFlag = 0;
		}
		TwnRTStockMath stockMath = new TwnRTStockMath(null);
		rPacket.setRequestData(stockIdData[(int) stockIndex], stockMath);
		// The size is set first because GetPacketData takes it as the length to copy.
		rPacket.PacketSize = GetPacketLen();
		rPacket.PacketData = GetPacketData(rPacket.PacketSize);
		WriteData(11005, 0, rPacket);
	}
}
