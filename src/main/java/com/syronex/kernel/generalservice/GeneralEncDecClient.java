/*
 * Encodes requests as packed bit fields and decodes a bit-packed reply stream into record objects,
 * which it passes to WriteData under numeric codes. OnEncode picks a writer by request type, and
 * each writer emits a 4-bit group and a 4-bit subtype through SetValue, followed by its fields.
 * OnDecode reads a 4-bit group and hands it to a group decoder, which reads a 4-bit subtype and
 * dispatches to a record decoder; each record decoder reads fields with GetValue, checks
 * GetRemainBits for an overrun and emits its record. Most group 1 records and all group 3 records
 * note their stock in stockMessages, which OnDecodeEnd reports and then clears. Group 9 carries a
 * plain or deflate-compressed payload in pieces that collect in static buffers; once the payload
 * is complete it is replayed through DecodeData, with the bit-position getters redirected to it.
 */
package com.syronex.kernel.generalservice;

import com.syronex.kernel.common.DecodePacketValue;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_AFTER_INDEX_DATA;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_AFTER_INDEX_NAME_LIST;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_AHEAD_INDEX_DATA;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_AHEAD_INDEX_NAME_LIST;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_BATT_REPORT;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_CRITICAL_PRICE_DATA;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_CRITICAL_PRICE_NAME_LIST;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_DATA_END;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_DATA_ERROR;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_FUTURE_CLOSE_INFO;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_FUTURE_LIFE_TIME;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_OPERATE_PROMPT_DATA;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_OPERATE_PROMPT_HISTORY_DATA;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_OPERATE_PROMPT_NAME_LIST;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_SELECT_LIST;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_STOCK_BID_ASK_TICK;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_STOCK_CONTRACT_NAME;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_STOCK_DATA_INFO;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_STOCK_DATE_TIME;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_STOCK_MESSAGE;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_STOCK_MINUTE_TICK;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_STOCK_MULTIPLE_TABLE;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_STOCK_NAME;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_STOCK_PRICE_VOLUME_TABLE;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_STOCK_REAL_TIME_TICK;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_STOCK_REF_PRICE;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_STOCK_STEP;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_STOCK_STRATEGY;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_STOCK_UPDATE_BID_ASK_DATA;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_STOCK_UPDATE_BID_ASK_TICK;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_STOCK_UPDATE_SIMULATE_DATA;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_STOCK_UPDATE_TICK;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_SX_MORGAN_TEK_DATA;
import com.syronex.kernel.generalservicedata.GEN_WRITE_SKYDEC_UPDATE_CRITICAL_PRICE_DATA;

import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * The decoding state is split in two. The buffering fields are static, so every instance in the
 * JVM shares them. packetReader and the record objects belong to a single instance.
 */
public class GeneralEncDecClient extends ServiceEncDecClient {
	/**
	 * While true, GetRemainBits, GetTotalBits and GetNowBits measure positions in packetReader
	 * over outputBuffer instead of in the base class's current packet. It is set only for the
	 * length of a buffered replay and cleared afterwards.
	 */
	private static boolean inBufferMode = false;
	/**
	 * True from the piece that opens a transfer until the transfer is replayed or abandoned. While
	 * it is false, decodeChunkData and decodeCompressedChunk refuse every piece that does not open
	 * a new transfer.
	 */
	private static boolean chunkReceiving = false;
	/**
	 * Holds the compressed bytes of a group 9 subtype 12 transfer. It is resized by growBuffer, so
	 * it can be longer than inputLength, and it is zero-filled when a new transfer starts.
	 */
	private static byte[] inputBuffer = null;
	/**
	 * Holds the bytes that get replayed: either the raw payload of a subtype 11 transfer or the
	 * inflated result of a subtype 12 transfer.
	 */
	private static byte[] outputBuffer = null;
	/**
	 * After every resize both capacities are set to the buffer length minus one, matching the
	 * spare byte that each resize requests.
	 */
	private static long inputBufferCapacity = 0L;
	private static long outputBufferCapacity = 0L;
	/**
	 * Announced size of the compressed transfer. Inflation reads exactly this many bytes from
	 * inputBuffer.
	 */
	private static long inputLength = 0L;
	/**
	 * For plain transfers this is the announced size. For compressed transfers it starts as the
	 * estimate derived from the compression rate and is replaced by the real inflated size before
	 * replay. GetRemainBits counts against it in buffer mode.
	 */
	private static long outputLength = 0L;
	/**
	 * Sum of the piece lengths announced so far, including a piece that was not copied. A transfer
	 * counts as complete when this equals the announced total.
	 */
	private static long receivedBytes = 0L;
	/**
	 * Index in the active buffer where the next received byte is written. It is reset to zero with
	 * each new transfer.
	 */
	private static long writePosition = 0L;
	/**
	 * After OnDecode's first call for a packet, this holds the group type that opened the packet.
	 * That value decides whether group 0 may follow and whether failed groups raise code 11001.
	 */
	private static long lastStatus = 0L;
	private static long firstSequence = 0L;
	/**
	 * Returned by GetProtoVersion. It is public and non-final, so code outside this class can
	 * change it for every instance.
	 */
	public static byte m_nProtoVersion = 2;
	/**
	 * Subtype nibble of the most recent group; every group decoder stores it here.
	 */
	private static long lastHeader = 0L;
	/**
	 * Together with lastNowBits, this tells OnDecode whether a call starts a new packet or
	 * continues the previous one. A changed total bit count means a new packet.
	 */
	private static int lastTotalBits = 0;
	private static int lastNowBits = 0;
	/**
	 * Set when a group 1 or group 3 record is decoded. OnDecodeEnd clears it after reporting the
	 * stocks gathered in stockMessages.
	 */
	private static boolean needsEndFlush = false;
	/**
	 * Reader over outputBuffer during a buffered replay, and null otherwise. The buffer-mode
	 * getters return 0 while it is null.
	 */
	private DecodePacketValue packetReader;
	/**
	 * Each record object is created once and refilled for every record before WriteData. A field
	 * that a decoder does not read keeps the value the previous record left in it, and the
	 * consumer receives the same instance every time.
	 */
	private GEN_WRITE_SKYDEC_STOCK_DATE_TIME dateTimeData = new GEN_WRITE_SKYDEC_STOCK_DATE_TIME();
	private GEN_WRITE_SKYDEC_STOCK_CONTRACT_NAME contractName = new GEN_WRITE_SKYDEC_STOCK_CONTRACT_NAME();
	private GEN_WRITE_SKYDEC_STOCK_STEP stockStep = new GEN_WRITE_SKYDEC_STOCK_STEP();
	private GEN_WRITE_SKYDEC_STOCK_NAME stockName = new GEN_WRITE_SKYDEC_STOCK_NAME();
	private GEN_WRITE_SKYDEC_STOCK_MULTIPLE_TABLE multipleTable = new GEN_WRITE_SKYDEC_STOCK_MULTIPLE_TABLE();
	private GEN_WRITE_SKYDEC_AFTER_INDEX_NAME_LIST afterIndexNames = new GEN_WRITE_SKYDEC_AFTER_INDEX_NAME_LIST();
	private GEN_WRITE_SKYDEC_AHEAD_INDEX_NAME_LIST aheadIndexNames = new GEN_WRITE_SKYDEC_AHEAD_INDEX_NAME_LIST();
	private GEN_WRITE_SKYDEC_CRITICAL_PRICE_NAME_LIST criticalPriceNames = new GEN_WRITE_SKYDEC_CRITICAL_PRICE_NAME_LIST();
	private GEN_WRITE_SKYDEC_OPERATE_PROMPT_NAME_LIST operatePromptNames = new GEN_WRITE_SKYDEC_OPERATE_PROMPT_NAME_LIST();
	private GEN_WRITE_SKYDEC_DATA_END dataEnd = new GEN_WRITE_SKYDEC_DATA_END();
	private GEN_WRITE_SKYDEC_STOCK_DATA_INFO stockDataInfo = new GEN_WRITE_SKYDEC_STOCK_DATA_INFO();
	private GEN_WRITE_SKYDEC_STOCK_REF_PRICE refPrice = new GEN_WRITE_SKYDEC_STOCK_REF_PRICE();
	private GEN_WRITE_SKYDEC_FUTURE_LIFE_TIME futureLifeTime = new GEN_WRITE_SKYDEC_FUTURE_LIFE_TIME();
	private GEN_WRITE_SKYDEC_FUTURE_CLOSE_INFO futureCloseInfo = new GEN_WRITE_SKYDEC_FUTURE_CLOSE_INFO();
	private GEN_WRITE_SKYDEC_BATT_REPORT battReport = new GEN_WRITE_SKYDEC_BATT_REPORT();
	private GEN_WRITE_SKYDEC_STOCK_STRATEGY stockStrategy = new GEN_WRITE_SKYDEC_STOCK_STRATEGY();
	private GEN_WRITE_SKYDEC_STOCK_REAL_TIME_TICK realTimeTick = new GEN_WRITE_SKYDEC_STOCK_REAL_TIME_TICK();
	private GEN_WRITE_SKYDEC_STOCK_MINUTE_TICK minuteTick = new GEN_WRITE_SKYDEC_STOCK_MINUTE_TICK();
	private GEN_WRITE_SKYDEC_STOCK_MINUTE_TICK filledMinuteTick = new GEN_WRITE_SKYDEC_STOCK_MINUTE_TICK();
	private GEN_WRITE_SKYDEC_STOCK_BID_ASK_TICK bidAskTick = new GEN_WRITE_SKYDEC_STOCK_BID_ASK_TICK();
	private GEN_WRITE_SKYDEC_STOCK_PRICE_VOLUME_TABLE priceVolumeTable = new GEN_WRITE_SKYDEC_STOCK_PRICE_VOLUME_TABLE();
	private GEN_WRITE_SKYDEC_SX_MORGAN_TEK_DATA morganTekData = new GEN_WRITE_SKYDEC_SX_MORGAN_TEK_DATA();
	private GEN_WRITE_SKYDEC_STOCK_UPDATE_TICK updateTick = new GEN_WRITE_SKYDEC_STOCK_UPDATE_TICK();
	private GEN_WRITE_SKYDEC_STOCK_UPDATE_BID_ASK_TICK updateBidAskTick = new GEN_WRITE_SKYDEC_STOCK_UPDATE_BID_ASK_TICK();
	private GEN_WRITE_SKYDEC_STOCK_UPDATE_BID_ASK_DATA updateBidAskData = new GEN_WRITE_SKYDEC_STOCK_UPDATE_BID_ASK_DATA();
	private GEN_WRITE_SKYDEC_STOCK_UPDATE_SIMULATE_DATA updateSimulateData = new GEN_WRITE_SKYDEC_STOCK_UPDATE_SIMULATE_DATA();
	private GEN_WRITE_SKYDEC_AFTER_INDEX_DATA afterIndexData = new GEN_WRITE_SKYDEC_AFTER_INDEX_DATA();
	private GEN_WRITE_SKYDEC_AHEAD_INDEX_DATA aheadIndexData = new GEN_WRITE_SKYDEC_AHEAD_INDEX_DATA();
	private GEN_WRITE_SKYDEC_CRITICAL_PRICE_DATA criticalPriceData = new GEN_WRITE_SKYDEC_CRITICAL_PRICE_DATA();
	private GEN_WRITE_SKYDEC_UPDATE_CRITICAL_PRICE_DATA updateCriticalPriceData = new GEN_WRITE_SKYDEC_UPDATE_CRITICAL_PRICE_DATA();
	private GEN_WRITE_SKYDEC_OPERATE_PROMPT_DATA operatePromptData = new GEN_WRITE_SKYDEC_OPERATE_PROMPT_DATA();
	private GEN_WRITE_SKYDEC_OPERATE_PROMPT_HISTORY_DATA operatePromptHistory = new GEN_WRITE_SKYDEC_OPERATE_PROMPT_HISTORY_DATA();
	private GEN_WRITE_SKYDEC_SELECT_LIST selectList = new GEN_WRITE_SKYDEC_SELECT_LIST();
	/**
	 * Table of ServiceID and InternalID pairs seen since the last OnDecodeEnd, filled front to
	 * back by the group 1 and group 3 decoders. A slot counts as free when either field is zero.
	 */
	private GEN_WRITE_SKYDEC_STOCK_MESSAGE[] stockMessages;

	/**
	 * Creates all 129 entries up front, so the decoders and OnDecodeEnd can read and clear slots
	 * without checking for null.
	 */
	public GeneralEncDecClient() {
		this.stockMessages = new GEN_WRITE_SKYDEC_STOCK_MESSAGE[129];

		for(int i = 0; i < this.stockMessages.length; ++i) {
			this.stockMessages[i] = new GEN_WRITE_SKYDEC_STOCK_MESSAGE();
		}

	}

	/**
	 * Maps the request type to its writer; an unknown type writes nothing. Apart from the
	 * keep-alive pair 0/2, each group and subtype pair a writer emits equals the pair under which
	 * OnDecode dispatches a reply record. The caller must pass the request class that matches
	 * iType, otherwise the cast throws ClassCastException.
	 */
	@Override
	protected void OnEncode(int iType, Object objGroupData) {
		
		switch(iType) {
		case 1:
			this.writeDateCode((GEN_REQUEST_SKYENC_STOCK_DATE_CODE)objGroupData);
			break;
		case 2:
			this.writeKeepAlive();
			break;
		case 100:
			this.writeStockQuotation((GEN_REQUEST_SKYENC_STOCK_QUOTATION)objGroupData);
			break;
		case 200:
			this.writeStockTickInfo((GEN_REQUEST_SKYENC_STOCK_TICK_INFO)objGroupData);
			break;
		case 201:
			this.writeMorganTekRequest((GEN_REQUEST_SKYENC_SX_MORGAN_TEK_DATA)objGroupData);
			break;
		case 401:
			this.writeAfterIndexRequest((GEN_REQUEST_SKYENC_AFTER_INDEX)objGroupData);
			break;
		case 402:
			this.writeAheadIndexRequest((GEN_REQUEST_SKYENC_AHEAD_INDEX)objGroupData);
			break;
		case 403:
			this.writeCriticalPriceRequest((GEN_REQUEST_SKYENC_CRITICAL_PRICE)objGroupData);
			break;
		case 404:
			this.writeOperatePromptRequest((GEN_REQUEST_SKYENC_OPERATE_PROMPT)objGroupData);
		}

	}

	/**
	 * Sends four dates, each as an 8-bit year offset from 2000, a 4-bit month and a 5-bit day,
	 * giving 76 bits with the header. A year of 0 is sent as 0 rather than -2000, so an unset date
	 * goes out as all zeros. Example: 2024-03-15 becomes 24, 3, 15.
	 */
	private void writeDateCode(GEN_REQUEST_SKYENC_STOCK_DATE_CODE objGroupData) {
		this.SetValue(0, 4);
		this.SetValue(1, 4);
		this.SetValue((int) (objGroupData.TSDateYear == 0 ? 0L : (long) (objGroupData.TSDateYear - 2000)), 8);
		this.SetValue((int) objGroupData.TSDateMonth, 4);
		this.SetValue((int) objGroupData.TSDateDay, 5);
		this.SetValue((int) (objGroupData.TFDateYear == 0 ? 0L : (long) (objGroupData.TFDateYear - 2000)), 8);
		this.SetValue((int) objGroupData.TFDateMonth, 4);
		this.SetValue((int) objGroupData.TFDateDay, 5);
		this.SetValue((int) (objGroupData.TFDateYearAO == 0 ? 0L : (long) (objGroupData.TFDateYearAO - 2000)), 8);
		this.SetValue((int) objGroupData.TFDateMonthAO, 4);
		this.SetValue((int) objGroupData.TFDateDayAO, 5);
		this.SetValue((int) (objGroupData.TFDateYearAT == 0 ? 0L : (long) (objGroupData.TFDateYearAT - 2000)), 8);
		this.SetValue((int) objGroupData.TFDateMonthAT, 4);
		this.SetValue((int) objGroupData.TFDateDayAT, 5);
	}

	/**
	 * Carries only the group and subtype nibbles, eight bits in total.
	 */
	private void writeKeepAlive() {
		this.SetValue(0, 4);
		this.SetValue(2, 4);
	}

	/**
	 * Each stock takes a 6-bit ServiceID, a 15-bit InternalID and a broadcast bit. Only broadcast
	 * entries add the RefPrice bit, and only broadcast entries with ServiceID 6 also add the
	 * LifeTime and CloseInfo bits, so an entry is 22, 23 or 25 bits. Count goes out in 8 bits, and
	 * the arrays must hold at least Count entries.
	 */
	private void writeStockQuotation(GEN_REQUEST_SKYENC_STOCK_QUOTATION objGroupData) {
		this.SetValue(1, 4);
		this.SetValue(1, 4);
		this.SetValue(objGroupData.ClearFlag ? 1 : 0, 1);
		this.SetValue((int) objGroupData.Count, 8);

		for(int i = 0; i < objGroupData.Count; ++i) {
			this.SetValue(objGroupData.ServiceID[i], 6);
			this.SetValue(objGroupData.InternalID[i], 15);
			if (objGroupData.Broadcast[i]) {
				this.SetValue(1, 1);
				this.SetValue(objGroupData.RefPrice[i] ? 1 : 0, 1);
				if (objGroupData.ServiceID[i] == 6) {
					this.SetValue(objGroupData.LifeTime[i] ? 1 : 0, 1);
					this.SetValue(objGroupData.CloseInfo[i] ? 1 : 0, 1);
				}
			} else {
				this.SetValue(0, 1);
			}
		}

	}

	/**
	 * After the header and the 3-bit TickType, types 0 and 2 send a 2-bit selector. Selector 0
	 * asks by serial (24-bit start, 10-bit record count) and selector 1 asks by time. Type 1
	 * always asks by time and sends no selector. Any other TickType or selector sends nothing
	 * further.
	 */
	private void writeStockTickInfo(GEN_REQUEST_SKYENC_STOCK_TICK_INFO objGroupData) {
		this.SetValue(2, 4);
		this.SetValue(1, 4);
		this.SetValue(objGroupData.ServiceID, 6);
		this.SetValue(objGroupData.InternalID, 15);
		this.SetValue(objGroupData.TickType, 3);
		long tid;
		if (objGroupData.TickType == 0) {
			if (objGroupData.TickData == 0) {
				this.SetValue(0, 2);
				this.SetValue(objGroupData.StartSerial, 24);
				this.SetValue(objGroupData.Records, 10);
			} else if (objGroupData.TickData == 1) {
				this.SetValue(1, 2);
				// StartMinute is a minute of the day, split into a 5-bit hour and a 6-bit minute.
				// For example, 545 becomes 9 and 5.
				tid = objGroupData.StartMinute / 60L;
				long mid = objGroupData.StartMinute % 60L;
				this.SetValue((int) tid, 5);
				this.SetValue((int) mid, 6);
				this.SetValue(objGroupData.Minutes, 10);
			}
		} else if (objGroupData.TickType == 1) {
			tid = objGroupData.StartMinute / 60L;
			long mid = objGroupData.StartMinute % 60L;
			this.SetValue((int) tid, 5);
			this.SetValue((int) mid, 6);
			this.SetValue(objGroupData.Minutes, 10);
		} else if (objGroupData.TickType == 2) {
			if (objGroupData.TickData == 0) {
				this.SetValue(0, 2);
				this.SetValue(objGroupData.StartSerial, 24);
				this.SetValue(objGroupData.Records, 10);
			} else if (objGroupData.TickData == 1) {
				this.SetValue(1, 2);
				tid = objGroupData.StartMinute / 60L;
				long mid = objGroupData.StartMinute % 60L;
				this.SetValue((int) tid, 5);
				this.SetValue((int) mid, 6);
				this.SetValue(objGroupData.Minutes, 10);
			}
		}

	}

	/**
	 * Unlike writeDateCode, this subtracts 2000 from the year even when it is 0, so the date must
	 * be set. For example, 2024 goes out as 24.
	 */
	private void writeMorganTekRequest(GEN_REQUEST_SKYENC_SX_MORGAN_TEK_DATA objGroupData) {
		this.SetValue(2, 4);
		this.SetValue(2, 4);
		this.SetValue(objGroupData.DateYear - 2000, 8);
		this.SetValue((int) objGroupData.DateMonth, 4);
		this.SetValue((int) objGroupData.DateDay, 5);
	}

	/**
	 * Sends only the broadcast bit after the 4/1 header.
	 */
	private void writeAfterIndexRequest(GEN_REQUEST_SKYENC_AFTER_INDEX objGroupData) {
		this.SetValue(4, 4);
		this.SetValue(1, 4);
		this.SetValue(!objGroupData.Broadcast ? 0 : 1, 1);
	}

	/**
	 * The start time follows only when broadcasting. It is split into hour and minute the same way
	 * as in writeStockTickInfo.
	 */
	private void writeAheadIndexRequest(GEN_REQUEST_SKYENC_AHEAD_INDEX objGroupData) {
		this.SetValue(4, 4);
		this.SetValue(2, 4);
		this.SetValue(objGroupData.Broadcast ? 1 : 0, 1);
		if (objGroupData.Broadcast) {
			long tid = objGroupData.StartTime / 60L;
			long mid = objGroupData.StartTime % 60L;
			this.SetValue((int) tid, 5);
			this.SetValue((int) mid, 6);
		}

	}

	/**
	 * Count has only 3 bits here, so at most 7 InternalID and broadcast pairs fit, each taking 16
	 * bits.
	 */
	private void writeCriticalPriceRequest(GEN_REQUEST_SKYENC_CRITICAL_PRICE objGroupData) {
		this.SetValue(4, 4);
		this.SetValue(3, 4);
		this.SetValue(objGroupData.ClearFlag ? 1 : 0, 1);
		this.SetValue((int) objGroupData.Count, 3);

		for(int i = 0; i < objGroupData.Count; ++i) {
			this.SetValue(objGroupData.InternalID[i], 15);
			this.SetValue(objGroupData.Broadcast[i] ? 1 : 0, 1);
		}

	}

	/**
	 * Sends only the broadcast bit after the 4/5 header.
	 */
	private void writeOperatePromptRequest(GEN_REQUEST_SKYENC_OPERATE_PROMPT objGroupData) {
		this.SetValue(4, 4);
		this.SetValue(5, 4);
		this.SetValue(objGroupData.Broadcast ? 1 : 0, 1);
	}

	/**
	 * Decodes one group from the current position and returns false when the group was not
	 * decoded; the replay loops in this class stop on that. A call starts a new packet when the
	 * total bit count differs from the last one seen, or when the position has not moved past the
	 * recorded one. Any other call continues the same packet.
	 */
	@Override
	protected boolean OnDecode() {
		boolean inMarketHours = false;
		boolean isnewGroupType = false;
		int totalBits = this.GetTotalBits();
		int nowBits = this.GetNowBits();
		// Example: a new packet of 800 bits arriving after one of 640 takes this branch, which
		// records 800 and the current position.
		if (totalBits > 0 && lastTotalBits != totalBits) {
			lastStatus = 11L;
			lastTotalBits = totalBits;
			lastNowBits = nowBits;
		} else if (lastNowBits < nowBits) {
			// A later call on the same packet at a further position is a continuation. lastNowBits
			// stays at the position from the packet's first call.
			inMarketHours = true;
		} else {
			// A call with the same total and no forward progress, such as a second packet of
			// identical size read from its start, is treated as a new packet.
			lastStatus = 11L;
			lastTotalBits = totalBits;
			lastNowBits = nowBits;
		}

		// The first group of a packet sets lastStatus. Example: in a packet that opened with group
		// 1, lastStatus is 1, so a later group 0 returns false here before any of its fields are
		// read.
		long groupType = this.GetValue(4);
		if (!inMarketHours) {
			lastStatus = groupType;
		} else if (groupType == 0L && lastStatus != 0L) {
			return false;
		}

		switch((int)groupType) {
		case 0:
			isnewGroupType = this.decodeMarketGroup();
			break;
		case 1:
			// Records in groups 1 and 3 can register stocks in stockMessages, so these two groups
			// arm the report that OnDecodeEnd sends.
			needsEndFlush = true;
			isnewGroupType = this.decodeQuoteGroup();
			break;
		case 2:
			isnewGroupType = this.decodeRealtimeGroup();
			break;
		case 3:
			needsEndFlush = true;
			isnewGroupType = this.decodeTickGroup();
			break;
		case 4:
			isnewGroupType = this.decodeIndexGroup();
			break;
		// Group 9 pieces go to decodeCompressedGroup, which may replay a whole buffered payload
		// before it returns.
		case 9:
			isnewGroupType = this.decodeCompressedGroup();
		}

		// An error record is raised only when the packet opened with group 0. Failures in other
		// packets just end the decoding.
		if (!isnewGroupType && lastStatus == 0L) {
			GEN_WRITE_SKYDEC_DATA_ERROR data_Error = new GEN_WRITE_SKYDEC_DATA_ERROR();
			data_Error.NameError = true;
			this.WriteData(11001, 0L, data_Error);
		}

		return isnewGroupType;
	}

	/**
	 * Runs after decoding. If a group 1 or 3 record was seen, it emits code 11002 once for each
	 * slot with a nonzero InternalID, carrying only ServiceID and InternalID, then empties the
	 * table so the next round starts fresh.
	 */
	@Override
	protected void OnDecodeEnd() {
		if (needsEndFlush) {
			// One message object is reused for every slot, so WriteData receives the same instance
			// each time.
			GEN_WRITE_SKYDEC_STOCK_MESSAGE obj = new GEN_WRITE_SKYDEC_STOCK_MESSAGE();

			int i;
			for(i = 0; i < 128; ++i) {
				if (this.stockMessages[i].InternalID != 0) {
					obj.ServiceID = this.stockMessages[i].ServiceID;
					obj.InternalID = this.stockMessages[i].InternalID;
					this.WriteData(11002, 0L, obj);
				}
			}

			// Clears every entry, including the last one, which the 128-slot scans never reach.
			for(i = 0; i < this.stockMessages.length; ++i) {
				this.stockMessages[i].clear();
			}
		}

		needsEndFlush = false;
	}

	/**
	 * Does no setup; buffers and the stock table persist from one decode to the next.
	 */
	@Override
	protected void OnCreate(int iType) {

	}

	@Override
	protected void OnDestroy() {
	  
	}

	/**
	 * Inflates inputLength bytes of inputBuffer into outputBuffer with java.util.zip.Inflater,
	 * then replays the result. Both buffers are first grown to their length plus one. inflate
	 * fills at most the output buffer's length. A zero result, including one after a
	 * DataFormatException, drops the transfer without decoding anything.
	 */
	private void inflateCompressed() {
		long decompressedSize = 0L;
		inputBuffer = growBuffer(inputBuffer, inputLength + 1L, inputLength + 1L);
		inputBufferCapacity = (long) inputBuffer.length - 1L;
		outputBuffer = growBuffer(outputBuffer, outputLength + 1L, outputLength + 1L);
		outputBufferCapacity = (long) outputBuffer.length - 1L;
		Inflater decompresser = new Inflater();
		decompresser.setInput(inputBuffer, 0, (int)inputLength);

		try {
			decompressedSize = (long) decompresser.inflate(outputBuffer);
		} catch (DataFormatException ex) {
			ex.printStackTrace();
		}

		// end releases the Inflater's native memory. It must come after inflate and before the
		// Inflater is discarded.
		decompresser.end();
		if (decompressedSize == 0L) {
			chunkReceiving = false;
			receivedBytes = 0L;
		} else {
			// From here until the flags are reset, the bit-position getters report positions in
			// the inflated data, and GetRemainBits counts against the actual size instead of the
			// estimate.
			inBufferMode = true;
			outputLength = decompressedSize;
			this.packetReader = new DecodePacketValue((int)decompressedSize, outputBuffer);

			// Hands groups to DecodeData while at least eight bits remain. The loop stops on a
			// false result or when a group did not advance the position, so a stuck reader cannot
			// loop forever. Example: with 100 inflated bytes, it continues while the position plus
			// 8 is at most 800.
			for(int dataPos = this.packetReader.GetAbsBitPos(); (long)dataPos + 8L <= decompressedSize * 8L; dataPos = this.packetReader.GetAbsBitPos()) {
				boolean newGroupType = this.DecodeData(this.packetReader);
				int currentPos = this.packetReader.GetAbsBitPos();
				if (dataPos >= currentPos || !newGroupType) {
					break;
				}
			}

			// Clearing these makes later calls read the base class's packet again, and the next
			// transfer needs a fresh opening piece.
			this.packetReader = null;
			inBufferMode = false;
			chunkReceiving = false;
			receivedBytes = 0L;
		}

	}

	/**
	 * Replays a completed plain transfer of outputLength bytes from outputBuffer through
	 * DecodeData, using the same stopping rules as inflateCompressed. It then calls DecodeEnd and
	 * leaves buffer mode, so the next transfer needs a new opening piece.
	 */
	private void decodeBufferedData() {
		long totalLen = outputLength;
		outputBuffer = growBuffer(outputBuffer, totalLen + 1L, totalLen + 1L);
		outputBufferCapacity = (long) outputBuffer.length - 1L;
		inBufferMode = true;
		this.packetReader = new DecodePacketValue((int)totalLen, outputBuffer);

		for(int dataPos = this.packetReader.GetAbsBitPos(); (long)dataPos + 8L <= totalLen * 8L; dataPos = this.packetReader.GetAbsBitPos()) {
			boolean newGroupType = this.DecodeData(this.packetReader);
			int currentPos = this.packetReader.GetAbsBitPos();
			if (dataPos >= currentPos || !newGroupType) {
				break;
			}
		}

		this.DecodeEnd();
		this.packetReader = null;
		inBufferMode = false;
		chunkReceiving = false;
		receivedBytes = 0L;
	}

	/**
	 * Returns buffer itself if it already holds required bytes. Otherwise it doubles from the
	 * current length (or from 1) until required is reached, caps the result at limit, and copies
	 * the old bytes to the front. Example: length 4 and required 13 give 8, then 16; the result is
	 * 16 bytes with limit 20, or 14 with limit 14. limit must be at least required, and every
	 * caller here passes a limit of the announced total plus one.
	 */
	private static byte[] growBuffer(byte[] buffer, long required, long limit) {
		if (buffer != null && buffer.length >= required) {
			return buffer;
		}

		long size = buffer == null ? 1L : Math.max(1L, (long) buffer.length);
		while (size < required) {
			size *= 2L;
		}

		byte[] grown = new byte[(int) Math.min(size, limit)];
		if (buffer != null) {
			System.arraycopy(buffer, 0, grown, 0, buffer.length);
		}

		return grown;
	}

	/**
	 * Dispatches group 0 records by their 4-bit subtype, and subtypes without a case count as
	 * failures. Each decoder here emits one record per entry it reads, under codes 1000 to 1009.
	 */
	private boolean decodeMarketGroup() {

		boolean isnewGroupType = true;
		long groupType = this.GetValue(4);
		lastHeader = groupType;
		if (firstSequence == -1L) {
			firstSequence = groupType;
		}

		switch((int)groupType) {
		case 1:
			isnewGroupType = this.decodeDateInfo();
			break;
		case 3:
			isnewGroupType = this.decodeContractNames();
			break;
		case 4:
			isnewGroupType = this.decodeStepInfo();
			break;
		case 5:
			isnewGroupType = this.decodeStockNames();
			break;
		case 6:
			isnewGroupType = this.decodeMultipleTable();
			break;
		case 7:
			isnewGroupType = this.decodeAfterIndexNames();
			break;
		case 8:
			isnewGroupType = this.decodeAheadIndexNames();
			break;
		case 9:
			isnewGroupType = this.decodeCriticalPriceNames();
			break;
		case 10:
			isnewGroupType = this.decodeOperatePromptNames();
			break;
		case 14:
			isnewGroupType = this.decodeDataEnd();
			break;
		default:
			isnewGroupType = false;
		}

		// Group 0 is only accepted in packets that opened with group 0, so lastStatus is 0
		// whenever this runs, and any failure here produces code 11001.
		if (!isnewGroupType && lastStatus == 0L) {
			GEN_WRITE_SKYDEC_DATA_ERROR data_Error = new GEN_WRITE_SKYDEC_DATA_ERROR();
			data_Error.NameError = true;
			this.WriteData(11001, 0L, data_Error);
		}

		return isnewGroupType;
	}

	/**
	 * Reads a fixed 115-bit layout: six date and time fields, four more dates with their status
	 * nibbles, and a download bit. Every year is an offset from 2000, so an all-zero date comes
	 * back as year 2000.
	 */
	private boolean decodeDateInfo() {
		this.dateTimeData.DSDateYear = (int)this.GetValue(8) + 2000;
		this.dateTimeData.DSDateMonth = (int)this.GetValue(4);
		this.dateTimeData.DSDateDay = (int)this.GetValue(5);
		this.dateTimeData.DSTimeHour = (int)this.GetValue(5);
		this.dateTimeData.DSTimeMinute = (int)this.GetValue(6);
		this.dateTimeData.DSTimeSecond = (int)this.GetValue(6);
		this.dateTimeData.TSDateYear = (int)this.GetValue(8) + 2000;
		this.dateTimeData.TSDateMonth = (int)this.GetValue(4);
		this.dateTimeData.TSDateDay = (int)this.GetValue(5);
		this.dateTimeData.TSStatus = (int)this.GetValue(4);
		this.dateTimeData.TFDateYear = (int)this.GetValue(8) + 2000;
		this.dateTimeData.TFDateMonth = (int)this.GetValue(4);
		this.dateTimeData.TFDateDay = (int)this.GetValue(5);
		this.dateTimeData.TFStatus = (int)this.GetValue(4);
		this.dateTimeData.TFDateYearAO = (int)this.GetValue(8) + 2000;
		this.dateTimeData.TFDateMonthAO = (int)this.GetValue(4);
		this.dateTimeData.TFDateDayAO = (int)this.GetValue(5);
		this.dateTimeData.TFDateYearAT = (int)this.GetValue(8) + 2000;
		this.dateTimeData.TFDateMonthAT = (int)this.GetValue(4);
		this.dateTimeData.TFDateDayAT = (int)this.GetValue(5);
		this.dateTimeData.TFStatusA = (int)this.GetValue(4);
		int val = (int)this.GetValue(1);
		if (val == 1) {
			this.dateTimeData.DownloadData = true;
		} else {
			this.dateTimeData.DownloadData = false;
		}

		// A negative remainder means the reads ran past the end of the data. The record is then
		// dropped, and false ends the decoding.
		if (this.GetRemainBits() < 0) {
			return false;
		} else {
			this.WriteData(1000, 0L, this.dateTimeData);
			return true;
		}
	}

	/**
	 * Reads a 4-bit count, so at most 15 contracts per group, and emits code 1001 for each. A
	 * failure part way through returns false after the earlier contracts have already been
	 * emitted.
	 */
	private boolean decodeContractNames() {
		long count = this.GetValue(4);

		for(int i = 0; (long)i < count; ++i) {
			this.contractName.ContractIndex = i;
			Arrays.fill(this.contractName.ContractID, (char)0);

			int j;
			// ContractID takes three 8-bit characters plus a zero terminator at index 3, so the
			// array needs at least four slots.
			for(j = 0; (long)j < 3L; ++j) {
				long val = this.GetValue(8);
				this.contractName.ContractID[j] = (char)(int)val;
			}

			this.contractName.ContractID[j] = 0;
			long length = this.GetValue(4);
			if (length > 15L || length < 0L) {
				return false;
			}

			Arrays.fill(this.contractName.ContractName, (char)0);

			for(j = 0; (long)j < length; ++j) {
				// Each name character is 16 bits, sent high byte first. For example, bytes 1 and
				// 44 give 300.
				long val = this.GetValue(8) * 256L + this.GetValue(8);
				this.contractName.ContractName[j] = (char)(int)val;
			}

			length = this.GetValue(4);
			if (length > 15L || length < 0L) {
				return false;
			}

			Arrays.fill(this.contractName.ContractFullName, (char)0);

			for(j = 0; (long)j < length; ++j) {
				long val = this.GetValue(8) * 256L + this.GetValue(8);
				this.contractName.ContractFullName[j] = (char)(int)val;
			}

			// After the names come a 12-bit ContractValue, a 5-bit step, a 6-bit ServiceID, a
			// 15-bit StockID and a 2-bit count of trading periods.
			long val = this.GetValue(12);
			this.contractName.ContractValue = (int)val;
			val = this.GetValue(5);
			this.contractName.ContractStepID = (int)val;
			val = this.GetValue(6);
			this.contractName.ServiceID = (int)val;
			val = this.GetValue(15);
			this.contractName.StockID = (int)val;
			val = this.GetValue(2);
			this.contractName.WorkCount = (int)val;
			this.contractName.OpenTradeTime1 = 0;
			this.contractName.CloseTradeTime1 = 0;
			this.contractName.OpenTradeTime2 = 0;
			this.contractName.CloseTradeTime2 = 0;

			// Up to three periods can be announced. All of them are read to keep the bit position
			// correct, but only the first two are stored. Times are minutes of the day: hour 13
			// and minute 45 give 825. Periods that are not sent stay 0 because of the reset just
			// above.
			for(int period = 0; (long)period < val; ++period) {
				long openTime = this.GetValue(5) * 60L + this.GetValue(6);
				long closeTime = this.GetValue(5) * 60L + this.GetValue(6);
				switch(period) {
				case 0:
					this.contractName.OpenTradeTime1 = (int)openTime;
					this.contractName.CloseTradeTime1 = (int)closeTime;
					break;
				case 1:
					this.contractName.OpenTradeTime2 = (int)openTime;
					this.contractName.CloseTradeTime2 = (int)closeTime;
				}
			}

			// The PM periods use the same layout and the same storage rule.
			val = this.GetValue(2);
			this.contractName.PMWorkCount = (int)val;
			this.contractName.PMOpenTradeTime1 = 0;
			this.contractName.PMCloseTradeTime1 = 0;
			this.contractName.PMOpenTradeTime2 = 0;
			this.contractName.PMCloseTradeTime2 = 0;

			for(int period = 0; (long)period < val; ++period) {
				long openTime = this.GetValue(5) * 60L + this.GetValue(6);
				long closeTime = this.GetValue(5) * 60L + this.GetValue(6);
				switch(period) {
				case 0:
					this.contractName.PMOpenTradeTime1 = (int)openTime;
					this.contractName.PMCloseTradeTime1 = (int)closeTime;
					break;
				case 1:
					this.contractName.PMOpenTradeTime2 = (int)openTime;
					this.contractName.PMCloseTradeTime2 = (int)closeTime;
				}
			}

			if (this.GetRemainBits() < 0) {
				return false;
			}

			this.WriteData(1001, 0L, this.contractName);
		}

		return true;
	}

	/**
	 * Reads a 5-bit count of step tables and emits code 1002 for each. Each table has a 4-bit
	 * range count, and PriceRange must hold that many entries, up to 15. Each range holds three
	 * pairs: a 4-bit Leap field read with GetValue's true flag (called flagged below) and a 10-bit
	 * value, 42 bits per range. Ranges beyond the count keep the previous table's values.
	 */
	private boolean decodeStepInfo() {
		long count = this.GetValue(5);

		for(int i = 0; (long)i < count; ++i) {
			long val = this.GetValue(5);
			this.stockStep.StepID = (int)val;
			int PriceRangeCount = (int)this.GetValue(4);
			this.stockStep.PriceRangeCount = PriceRangeCount;
			if ((long)PriceRangeCount <= 15L && (long)PriceRangeCount >= 0L) {
				for(int j = 0; j < PriceRangeCount; ++j) {
					val = this.GetValue(4, true);
					this.stockStep.PriceRange[j].StepLeap = (int)val;
					val = this.GetValue(10);
					this.stockStep.PriceRange[j].Step = (int)val;
					val = this.GetValue(4, true);
					this.stockStep.PriceRange[j].StartPriceLeap = (int)val;
					val = this.GetValue(10);
					this.stockStep.PriceRange[j].StartPrice = (int)val;
					val = this.GetValue(4, true);
					this.stockStep.PriceRange[j].EndPriceLeap = (int)val;
					val = this.GetValue(10);
					this.stockStep.PriceRange[j].EndPrice = (int)val;
				}

				if (this.GetRemainBits() < 0) {
					return false;
				}

				this.WriteData(1002, 0L, this.stockStep);
			} else {
				return false;
			}
		}

		return true;
	}

	/**
	 * Reads an 8-bit count of entries and emits code 1003 for each. The fields after the 21-bit
	 * ServiceID and InternalID depend on ServiceID. Services 1 and 5 carry a name, a step, an
	 * attribute bit and trading periods, and service 5 adds a flagged 12-bit DiffTime. Service 6
	 * carries a contract code, month and year characters and a market byte.
	 */
	private boolean decodeStockNames() {
		long count = this.GetValue(8);

		for(int i = 0; (long)i < count; ++i) {
			long val = this.GetValue(6);
			this.stockName.ServiceID = (int)val;
			val = this.GetValue(15);
			this.stockName.InternalID = (int)val;
			// For services other than 1 and 5, only the name is cleared. StepID, WorkCount and,
			// except for service 6, AttribID keep the previous entry's values.
			if (this.stockName.ServiceID != 1 && this.stockName.ServiceID != 5) {
				Arrays.fill(this.stockName.StockName, (char)0);
			} else {
				val = this.GetValue(5);
				if (val > 31L || val < 0L) {
					return false;
				}

				Arrays.fill(this.stockName.StockName, (char)0);

				for(int j = 0; (long)j < val; ++j) {
					long strTemp = this.GetValue(8) * 256L + this.GetValue(8);
					this.stockName.StockName[j] = (char)(int)strTemp;
				}

				val = this.GetValue(5);
				this.stockName.StepID = (int)val;
				// The attribute bit maps 0 to AttribID 1 and 1 to AttribID 2.
				val = this.GetValue(1);
				if (val == 0L) {
					this.stockName.AttribID = 1;
				} else if (val == 1L) {
					this.stockName.AttribID = 2;
				} else {
					this.stockName.AttribID = 0;
				}
			}

			if (this.stockName.ServiceID == 6) {
				this.stockName.AttribID = 3;
				Arrays.fill(this.stockName.ContractID, (char)0);

				int k;
				for(k = 0; (long)k < 3L; ++k) {
					val = this.GetValue(8);
					this.stockName.ContractID[k] = (char)(int)val;
				}

				this.stockName.ContractID[k] = 0;
				// Each month and year is one character byte shifted down: month bytes lose 64 and
				// year bytes lose 48. A month byte of 67 gives 3, and a year byte of 53 gives 5.
				val = this.GetValue(8) - 64L;
				this.stockName.FutureMonth = (int)val;
				val = this.GetValue(8) - 48L;
				this.stockName.FutureYear = (int)val;
				val = this.GetValue(8) - 64L;
				this.stockName.FutureRealMonth = (int)val;
				val = this.GetValue(8) - 48L;
				this.stockName.FutureRealYear = (int)val;
				// The market byte maps 0, 1 and 2 to MarketID 1, 2 and 3; any other value gives 0.
				val = this.GetValue(8);
				if (val == 0L) {
					this.stockName.MarketID = 1;
				} else if (val == 1L) {
					this.stockName.MarketID = 2;
				} else if (val == 2L) {
					this.stockName.MarketID = 3;
				} else {
					this.stockName.MarketID = 0;
				}
			} else {
				Arrays.fill(this.stockName.ContractID, (char)0);
			}

			if (this.stockName.ServiceID == 5) {
				val = this.GetValue(12, true);
				this.stockName.DiffTime = (int)val;
			} else {
				this.stockName.DiffTime = 0;
			}

			if (this.stockName.ServiceID == 1 || this.stockName.ServiceID == 5) {
				val = this.GetValue(2);
				this.stockName.WorkCount = (int)val;

				// Periods follow the same read-all, keep-two rule as decodeContractNames. Here the
				// time fields are not zeroed first, so when an entry sends only one period, the
				// second period from an earlier entry remains.
				for(int j = 0; (long)j < val; ++j) {
					long openHour = this.GetValue(5);
					long openMins = this.GetValue(6);
					long openTime = openHour * 60L + openMins;
					openHour = this.GetValue(5);
					openMins = this.GetValue(6);
					long closeTime = openHour * 60L + openMins;
					switch(j) {
					case 0:
						this.stockName.OpenTradeTime1 = (int)openTime;
						this.stockName.CloseTradeTime1 = (int)closeTime;
						break;
					case 1:
						this.stockName.OpenTradeTime2 = (int)openTime;
						this.stockName.CloseTradeTime2 = (int)closeTime;
					}
				}
			} else {
				this.stockName.OpenTradeTime1 = 0;
				this.stockName.CloseTradeTime1 = 0;
				this.stockName.OpenTradeTime2 = 0;
				this.stockName.CloseTradeTime2 = 0;
			}

			if (this.GetRemainBits() < 0) {
				return false;
			}

			this.WriteData(1003, 0L, this.stockName);
		}

		return true;
	}

	/**
	 * Builds a table from a 6-bit count of 16-bit values. The index starts at 265 and drops by 5
	 * per entry, clamped to 1 from the 54th entry on. The multiple starts at 100 plus the first
	 * value and then adds each later value. Example: values 10 and 5 give (265, 110), then (260,
	 * 115). Every entry is emitted as code 1004 before the single overrun check at the end.
	 */
	private boolean decodeMultipleTable() {
		long count = this.GetValue(6);
		long multiplier = 270L;

		long val;
		for(int i = 0; (long)i < count; ++i) {
			multiplier -= 5L;
			if (multiplier > 0L) {
				this.multipleTable.Index = (int)multiplier;
			} else {
				this.multipleTable.Index = 1;
			}

			val = this.GetValue(16);
			if (i == 0) {
				this.multipleTable.Multiple = 100 + (int)val;
			} else {
				this.multipleTable.Multiple += (int)val;
			}

			this.WriteData(1004, 0L, this.multipleTable);
		}

		if (this.GetRemainBits() < 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Reads an 8-bit count of names, each a 3-bit length followed by up to seven 16-bit
	 * characters. Each name is emitted as code 1005, with Index set to its position in the list.
	 */
	private boolean decodeAfterIndexNames() {
		long count = this.GetValue(8);

		for(int i = 0; (long)i < count; ++i) {
			this.afterIndexNames.Index = i;
			long length = this.GetValue(3);
			if (length <= 7L && length >= 0L) {
				Arrays.fill(this.afterIndexNames.Name, (char)0);

				for(int j = 0; (long)j < length; ++j) {
					long val = this.GetValue(8) * 256L + this.GetValue(8);
					this.afterIndexNames.Name[j] = (char)(int)val;
				}

				if (this.GetRemainBits() < 0) {
					return false;
				}

				this.WriteData(1005, 0L, this.afterIndexNames);
			} else {
				return false;
			}
		}

		return true;
	}

	/**
	 * Uses the same name layout as decodeAfterIndexNames, followed by a 2-bit period count stored
	 * plus one, so 1 to 4 periods. Only the first two periods are kept. With a single period,
	 * StartTime2 and EndTime2 keep the earlier entry's values. Emits code 1006.
	 */
	private boolean decodeAheadIndexNames() {
		long count = this.GetValue(8);

		for(int i = 0; (long)i < count; ++i) {
			this.aheadIndexNames.Index = i;
			long length = this.GetValue(3);
			if (length <= 7L && length >= 0L) {
				Arrays.fill(this.aheadIndexNames.Name, (char)0);

				for(int j = 0; (long)j < length; ++j) {
					long val = this.GetValue(8) * 256L + this.GetValue(8);
					this.aheadIndexNames.Name[j] = (char)(int)val;
				}

				long period = this.GetValue(2) + 1L;
				this.aheadIndexNames.TimeCount = (int)period;

				int j;
				long openHour;
				long openMins;
				long openTime;
				long closeHour;
				long closeMins;
				long closeTime;
				for(j = 0; (long)j < period; ++j) {
					openHour = this.GetValue(5);
					openMins = this.GetValue(6);
					openTime = openHour * 60L + openMins;
					closeHour = this.GetValue(5);
					closeMins = this.GetValue(6);
					closeTime = closeHour * 60L + closeMins;
					switch(j) {
					case 0:
						this.aheadIndexNames.StartTime1 = (int)openTime;
						this.aheadIndexNames.EndTime1 = (int)closeTime;
						break;
					case 1:
						this.aheadIndexNames.StartTime2 = (int)openTime;
						this.aheadIndexNames.EndTime2 = (int)closeTime;
					}
				}

				if (this.GetRemainBits() < 0) {
					return false;
				}

				this.WriteData(1006, 0L, this.aheadIndexNames);
			} else {
				return false;
			}
		}

		return true;
	}

	/**
	 * Same layout as decodeAfterIndexNames, emitted as code 1007.
	 */
	private boolean decodeCriticalPriceNames() {
		long count = this.GetValue(8);

		for(int i = 0; (long)i < count; ++i) {
			this.criticalPriceNames.Index = i;
			long length = this.GetValue(3);
			if (length <= 7L && length >= 0L) {
				Arrays.fill(this.criticalPriceNames.Name, (char)0);

				for(int j = 0; (long)j < length; ++j) {
					long val = this.GetValue(8) * 256L + this.GetValue(8);
					this.criticalPriceNames.Name[j] = (char)(int)val;
				}

				if (this.GetRemainBits() < 0) {
					return false;
				}

				this.WriteData(1007, 0L, this.criticalPriceNames);
			} else {
				return false;
			}
		}

		return true;
	}

	/**
	 * Like decodeAfterIndexNames but with a 4-bit length, so names of up to 15 characters. Emitted
	 * as code 1008.
	 */
	private boolean decodeOperatePromptNames() {
		long count = this.GetValue(8);

		for(int i = 0; (long)i < count; ++i) {
			this.operatePromptNames.Index = i;
			long length = this.GetValue(4);
			if (length <= 15L && length >= 0L) {
				Arrays.fill(this.operatePromptNames.Name, (char)0);

				for(int j = 0; (long)j < length; ++j) {
					long val = this.GetValue(8) * 256L + this.GetValue(8);
					this.operatePromptNames.Name[j] = (char)(int)val;
				}

				if (this.GetRemainBits() < 0) {
					return false;
				}

				this.WriteData(1008, 0L, this.operatePromptNames);
			} else {
				return false;
			}
		}

		return true;
	}

	/**
	 * Reads no fields; it only signals code 1009 with DataEnd set.
	 */
	private boolean decodeDataEnd() {
		this.dataEnd.DataEnd = true;
		this.WriteData(1009, 0L, this.dataEnd);
		return true;
	}

	/**
	 * Dispatches group 1 by subtype 1, 2, 3, 4, 6 or 7. OnDecode has already armed the end report
	 * for this group.
	 */
	private boolean decodeQuoteGroup() {
		boolean isnewGroupType = true;
		long groupType = this.GetValue(4);
		lastHeader = groupType;
		if (firstSequence == -1L) {
			firstSequence = groupType;
		}

		switch((int)groupType) {
		case 1:
			isnewGroupType = this.decodeStockDataInfo();
			break;
		case 2:
			isnewGroupType = this.decodeRefPrice();
			break;
		case 3:
			isnewGroupType = this.decodeFutureLifeTime();
			break;
		case 4:
			isnewGroupType = this.decodeFutureCloseInfo();
			break;
		case 6:
			isnewGroupType = this.decodeBattReport();
			break;
		case 7:
			isnewGroupType = this.decodeStockStrategy();
			break;
		default:
			isnewGroupType = false;
		}

		if (!isnewGroupType && lastStatus == 0L) {
			GEN_WRITE_SKYDEC_DATA_ERROR data_Error = new GEN_WRITE_SKYDEC_DATA_ERROR();
			data_Error.NameError = true;
			this.WriteData(11001, 0L, data_Error);
		}

		return isnewGroupType;
	}

	/**
	 * Reads an 8-bit count of snapshots and emits code 2000 for each. After the 21-bit key comes
	 * the attribute: a bit for services 1 and 5, fixed 3 for service 6, 0 otherwise. Then come
	 * four flagged 32-bit prices and a 4-bit Signal2K that keeps 1 to 4 and turns anything else
	 * into 0. The rest depends on ServiceID and AttribID, and each variant reads its details only
	 * when its 24-bit TickCount is above zero.
	 */
	private boolean decodeStockDataInfo() {
		long count = this.GetValue(8);

		for(int i = 0; (long)i < count; ++i) {
			long val = this.GetValue(6);
			this.stockDataInfo.ServiceID = (int)val;
			val = this.GetValue(15);
			this.stockDataInfo.InternalID = (int)val;
			if (this.stockDataInfo.ServiceID == 1 || this.stockDataInfo.ServiceID == 5) {
				val = this.GetValue(1);
				if (val == 0L) {
					this.stockDataInfo.AttribID = 1;
				} else if (val == 1L) {
					this.stockDataInfo.AttribID = 2;
				} else {
					this.stockDataInfo.AttribID = 0;
				}
			} else if (this.stockDataInfo.ServiceID == 6) {
				this.stockDataInfo.AttribID = 3;
			} else {
				this.stockDataInfo.AttribID = 0;
			}

			val = this.GetValue(32, true);
			this.stockDataInfo.Open = (int)val;
			val = this.GetValue(32, true);
			this.stockDataInfo.High = (int)val;
			val = this.GetValue(32, true);
			this.stockDataInfo.Low = (int)val;
			val = this.GetValue(32, true);
			this.stockDataInfo.Close = (int)val;
			val = this.GetValue(4);
			if (val == 1L) {
				this.stockDataInfo.Signal2K = 1;
			} else if (val == 2L) {
				this.stockDataInfo.Signal2K = 2;
			} else if (val == 3L) {
				this.stockDataInfo.Signal2K = 3;
			} else if (val == 4L) {
				this.stockDataInfo.Signal2K = 4;
			} else {
				this.stockDataInfo.Signal2K = 0;
			}

			// Service 1 with AttribID 1 carries a time, two volumes, three share and count pairs,
			// and four 15-bit counts.
			if (this.stockDataInfo.ServiceID == 1 && this.stockDataInfo.AttribID == 1) {
				val = this.GetValue(24);
				this.stockDataInfo.TickCount = (int)val;
				if (this.stockDataInfo.TickCount > 0) {
					val = this.GetValue(5);
					long mins = this.GetValue(6);
					long secs = this.GetValue(6);
					this.stockDataInfo.TickTime = (int)(val * 60L + mins);
					this.stockDataInfo.TickTimeS = (int)secs;
					val = this.GetValue(32);
					this.stockDataInfo.TotalVolume = val;
					val = this.GetValue(32);
					this.stockDataInfo.Volume = val;
					val = this.GetValue(32);
					this.stockDataInfo.DealShare = val;
					val = this.GetValue(32);
					this.stockDataInfo.DealCount = (int)val;
					val = this.GetValue(32);
					this.stockDataInfo.BidShare = val;
					val = this.GetValue(32);
					this.stockDataInfo.BidCount = (int)val;
					val = this.GetValue(32);
					this.stockDataInfo.AskShare = val;
					val = this.GetValue(32);
					this.stockDataInfo.AskCount = (int)val;
					val = this.GetValue(15);
					this.stockDataInfo.RiseCount = (int)val;
					val = this.GetValue(15);
					this.stockDataInfo.FallCount = (int)val;
					val = this.GetValue(15);
					this.stockDataInfo.RStopCount = (int)val;
					val = this.GetValue(15);
					this.stockDataInfo.FStopCount = (int)val;
				}
			} else if (this.stockDataInfo.ServiceID == 1 && this.stockDataInfo.AttribID == 2) {
				// Service 1 with AttribID 2 sends its bid and ask as distances from Close plus
				// one, followed by four volumes, a trade flag and a variable-length TotalPrice.
				val = this.GetValue(24);
				this.stockDataInfo.TickCount = (int)val;
				if (this.stockDataInfo.TickCount > 0) {
					val = this.GetValue(5);
					long mins = this.GetValue(6);
					long secs = this.GetValue(6);
					this.stockDataInfo.TickTime = (int)(val * 60L + mins);
					this.stockDataInfo.TickTimeS = (int)secs;
					// Example: with Close 1000, a bid field of 3 gives 998 and an ask field of 1
					// gives 1000. A field of 0 means no price and gives Integer.MIN_VALUE.
					val = this.GetValue(32);
					if (val > 0L) {
						this.stockDataInfo.BidPrice = this.stockDataInfo.Close - (int)(val - 1L);
					} else {
						this.stockDataInfo.BidPrice = -2147483648;
					}

					val = this.GetValue(32);
					if (val > 0L) {
						this.stockDataInfo.AskPrice = this.stockDataInfo.Close + (int)(val - 1L);
					} else {
						this.stockDataInfo.AskPrice = -2147483648;
					}

					val = this.GetValue(32);
					this.stockDataInfo.OuterVolume = (int)val;
					val = this.GetValue(32);
					this.stockDataInfo.InnerVolume = (int)val;
					val = this.GetValue(32);
					this.stockDataInfo.TotalVolume = val;
					val = this.GetValue(32);
					this.stockDataInfo.Volume = val;
					// The 2-bit InOutTradeFlag keeps 0, 1 and 2 and turns 3 into 0.
					val = this.GetValue(2);
					long TTickVolume = 0L;
					if (val == 0L) {
						TTickVolume = 0L;
					} else if (val == 1L) {
						TTickVolume = 1L;
					} else if (val == 2L) {
						TTickVolume = 2L;
					}

					this.stockDataInfo.InOutTradeFlag = (int)TTickVolume;
					// Example: bytes 11, 3, 0 give digits 10 and 2, so TotalPrice is 10 + 2 × 255
					// = 520. The first byte is the lowest digit, and the multiplier grows by a
					// factor of 255 for each later digit.
					long TTotalPrice = 0L;
					long TTiemp = 1L;
					int sp = 0;

					// base-255 digits stored as value + 1, terminated by a zero byte
					do {
						val = this.GetValue(8);
						if (val > 0L) {
							long digit = val - 1L;
							if (sp > 0) {
								TTiemp *= 255L;
								digit *= TTiemp;
							}

							TTotalPrice += digit;
							++sp;
						}
					} while(val != 0L);

					this.stockDataInfo.TotalPrice = TTotalPrice;
				}
			} else if (this.stockDataInfo.ServiceID == 5) {
				// Service 5 carries only a time and two volumes.
				val = this.GetValue(24);
				this.stockDataInfo.TickCount = (int)val;
				if (this.stockDataInfo.TickCount > 0) {
					val = this.GetValue(5);
					long mins = this.GetValue(6);
					long secs = this.GetValue(6);
					this.stockDataInfo.TickTime = (int)(val * 60L + mins);
					this.stockDataInfo.TickTimeS = (int)secs;
					val = this.GetValue(32);
					this.stockDataInfo.TotalVolume = val;
					val = this.GetValue(32);
					this.stockDataInfo.Volume = val;
				}
			} else if (this.stockDataInfo.ServiceID == 6) {
				// Service 6 uses the service 1 AttribID 2 layout with buy and sell counts added,
				// followed by a separate bid/ask block that has its own count.
				val = this.GetValue(24);
				this.stockDataInfo.TickCount = (int)val;
				if (this.stockDataInfo.TickCount > 0) {
					val = this.GetValue(5);
					long mins = this.GetValue(6);
					long secs = this.GetValue(6);
					this.stockDataInfo.TickTime = (int)(val * 60L + mins);
					this.stockDataInfo.TickTimeS = (int)secs;
					val = this.GetValue(32);
					if (val > 0L) {
						this.stockDataInfo.BidPrice = this.stockDataInfo.Close - (int)(val - 1L);
					} else {
						this.stockDataInfo.BidPrice = -2147483648;
					}

					val = this.GetValue(32);
					if (val > 0L) {
						this.stockDataInfo.AskPrice = this.stockDataInfo.Close + (int)(val - 1L);
					} else {
						this.stockDataInfo.AskPrice = -2147483648;
					}

					val = this.GetValue(32);
					this.stockDataInfo.BuyCount = (int)val;
					val = this.GetValue(32);
					this.stockDataInfo.SellCount = (int)val;
					val = this.GetValue(32);
					this.stockDataInfo.OuterVolume = (int)val;
					val = this.GetValue(32);
					this.stockDataInfo.InnerVolume = (int)val;
					val = this.GetValue(32);
					this.stockDataInfo.TotalVolume = val;
					val = this.GetValue(32);
					this.stockDataInfo.Volume = val;
					val = this.GetValue(2);
					long TTickVolume = 0L;
					if (val == 0L) {
						TTickVolume = 0L;
					} else if (val == 1L) {
						TTickVolume = 1L;
					} else if (val == 2L) {
						TTickVolume = 2L;
					}

					this.stockDataInfo.InOutTradeFlag = (int)TTickVolume;
					long TTotalPrice = 0L;
					long TTiemp = 1L;
					int sp = 0;

					// base-255 digits stored as value + 1, terminated by a zero byte
					do {
						val = this.GetValue(8);
						if (val > 0L) {
							long digit = val - 1L;
							if (sp > 0) {
								TTiemp *= 255L;
								digit *= TTiemp;
							}

							TTotalPrice += digit;
							++sp;
						}
					} while(val != 0L);

					this.stockDataInfo.TotalPrice = TTotalPrice;
				}

				// The bid/ask block's 24-bit count is read whether or not TickCount was zero. Its
				// fields are read only when BATickCount is above zero.
				val = this.GetValue(24);
				this.stockDataInfo.BATickCount = (int)val;
				if (this.stockDataInfo.BATickCount > 0) {
					val = this.GetValue(5);
					long mins = this.GetValue(6);
					long secs = this.GetValue(6);
					this.stockDataInfo.BATickTime = (int)(val * 60L + mins);
					this.stockDataInfo.BATickTimeS = (int)secs;
					val = this.GetValue(32);
					this.stockDataInfo.BidOrder = val;
					val = this.GetValue(32);
					this.stockDataInfo.BidVolume = val;
					val = this.GetValue(32);
					this.stockDataInfo.AskOrder = val;
					val = this.GetValue(32);
					this.stockDataInfo.AskVolume = val;
				}
			}

			if (this.GetRemainBits() < 0) {
				return false;
			}

			// A slot that is occupied with the same key ends the search. Otherwise the first free
			// slot is claimed. Slots fill from the front and are cleared together, so the first
			// free slot marks the end of the used part. When all 128 slots hold other stocks,
			// nothing is recorded, but the record is still emitted.
			if (this.stockDataInfo.InternalID != 0 || this.stockDataInfo.InternalID < 32768) {
				// remember the stock so OnDecodeEnd can report it
				for(int m = 0; m < 128; ++m) {
					if (this.stockMessages[m].ServiceID > 0 && this.stockMessages[m].InternalID > 0) {
						if (this.stockDataInfo.ServiceID == this.stockMessages[m].ServiceID && this.stockDataInfo.InternalID == this.stockMessages[m].InternalID) {
							break;
						}
					} else if (this.stockMessages[m].ServiceID == 0 || this.stockMessages[m].InternalID == 0) {
						this.stockMessages[m].ServiceID = this.stockDataInfo.ServiceID;
						this.stockMessages[m].InternalID = this.stockDataInfo.InternalID;
						break;
					}
				}

				this.WriteData(2000, 0L, this.stockDataInfo);
			}
		}

		return true;
	}

	/**
	 * Decodes one reference price, emitted as code 2001. Service 5 adds a date in the 8/4/5-bit
	 * layout. Service 1 with AttribID 2 and service 6 add up and down stop prices; in every other
	 * case those are set to Integer.MIN_VALUE.
	 */
	private boolean decodeRefPrice() {
		long val = this.GetValue(6);
		this.refPrice.ServiceID = (int)val;
		val = this.GetValue(15);
		this.refPrice.InternalID = (int)val;
		if (this.refPrice.ServiceID != 1 && this.refPrice.ServiceID != 5) {
			if (this.refPrice.ServiceID == 6) {
				this.refPrice.AttribID = 3;
			} else {
				this.refPrice.AttribID = 0;
			}
		} else {
			val = this.GetValue(1);
			if (val == 0L) {
				this.refPrice.AttribID = 1;
			} else if (val == 1L) {
				this.refPrice.AttribID = 2;
			} else {
				this.refPrice.AttribID = 0;
			}
		}

		if (this.refPrice.ServiceID == 5) {
			val = this.GetValue(8) + 2000L;
			this.refPrice.IFDateYear = (int)val;
			val = this.GetValue(4);
			this.refPrice.IFDateMonth = (int)val;
			val = this.GetValue(5);
			this.refPrice.IFDateDay = (int)val;
		}

		val = this.GetValue(32);
		this.refPrice.RefPrice = (int)val;
		if (this.refPrice.ServiceID == 1 && this.refPrice.AttribID == 2) {
			val = this.GetValue(32);
			this.refPrice.UpStopPrice = (int)val;
			val = this.GetValue(32);
			this.refPrice.DownStopPrice = (int)val;
		} else if (this.refPrice.ServiceID == 6) {
			val = this.GetValue(32);
			this.refPrice.UpStopPrice = (int)val;
			val = this.GetValue(32);
			this.refPrice.DownStopPrice = (int)val;
		} else {
			this.refPrice.UpStopPrice = -2147483648;
			this.refPrice.DownStopPrice = -2147483648;
		}

		if (this.GetRemainBits() < 0) {
			return false;
		}

		if (this.refPrice.InternalID != 0 || this.refPrice.InternalID < 32768) {
			for(int m = 0; m < 128; ++m) {
				if (this.stockMessages[m].ServiceID > 0 && this.stockMessages[m].InternalID > 0) {
					if (this.refPrice.ServiceID == this.stockMessages[m].ServiceID && this.refPrice.InternalID == this.stockMessages[m].InternalID) {
						break;
					}
				} else if (this.stockMessages[m].ServiceID == 0 || this.stockMessages[m].InternalID == 0) {
					this.stockMessages[m].ServiceID = this.refPrice.ServiceID;
					this.stockMessages[m].InternalID = this.refPrice.InternalID;
					break;
				}
			}

			this.WriteData(2001, 0L, this.refPrice);
		}

		return true;
	}

	/**
	 * Reads three dates, each an 8-bit year offset from 2000, a 4-bit month and a 5-bit day, and
	 * emits code 2002. The stock is registered for the end report.
	 */
	private boolean decodeFutureLifeTime() {
		long val = this.GetValue(6);
		this.futureLifeTime.ServiceID = (int)val;
		val = this.GetValue(15);
		this.futureLifeTime.InternalID = (int)val;
		val = this.GetValue(8) + 2000L;
		this.futureLifeTime.BeginDateYear = (int)val;
		val = this.GetValue(4);
		this.futureLifeTime.BeginDateMonth = (int)val;
		val = this.GetValue(5);
		this.futureLifeTime.BeginDateDay = (int)val;
		val = this.GetValue(8) + 2000L;
		this.futureLifeTime.EndDateYear = (int)val;
		val = this.GetValue(4);
		this.futureLifeTime.EndDateMonth = (int)val;
		val = this.GetValue(5);
		this.futureLifeTime.EndDateDay = (int)val;
		val = this.GetValue(8) + 2000L;
		this.futureLifeTime.SettlementDateYear = (int)val;
		val = this.GetValue(4);
		this.futureLifeTime.SettlementDateMonth = (int)val;
		val = this.GetValue(5);
		this.futureLifeTime.SettlementDateDay = (int)val;
		if (this.GetRemainBits() < 0) {
			return false;
		}

		if (this.futureLifeTime.InternalID != 0 || this.futureLifeTime.InternalID < 32768) {
			for(int m = 0; m < 128; ++m) {
				if (this.stockMessages[m].ServiceID > 0 && this.stockMessages[m].InternalID > 0) {
					if (this.futureLifeTime.ServiceID == this.stockMessages[m].ServiceID && this.futureLifeTime.InternalID == this.stockMessages[m].InternalID) {
						break;
					}
				} else if (this.stockMessages[m].ServiceID == 0 || this.stockMessages[m].InternalID == 0) {
					this.stockMessages[m].ServiceID = this.futureLifeTime.ServiceID;
					this.stockMessages[m].InternalID = this.futureLifeTime.InternalID;
					break;
				}
			}

			this.WriteData(2002, 0L, this.futureLifeTime);
		}

		return true;
	}

	/**
	 * Reads two flagged 32-bit term prices and a plain 32-bit OpenInterest, then emits code 2003.
	 */
	private boolean decodeFutureCloseInfo() {
		long val = this.GetValue(6);
		this.futureCloseInfo.ServiceID = (int)val;
		val = this.GetValue(15);
		this.futureCloseInfo.InternalID = (int)val;
		val = this.GetValue(32, true);
		this.futureCloseInfo.TermHigh = (int)val;
		val = this.GetValue(32, true);
		this.futureCloseInfo.TermLow = (int)val;
		val = this.GetValue(32);
		this.futureCloseInfo.OpenInterest = (int)val;
		if (this.GetRemainBits() < 0) {
			return false;
		}

		if (this.futureCloseInfo.InternalID != 0 || this.futureCloseInfo.InternalID < 32768) {
			for(int m = 0; m < 128; ++m) {
				if (this.stockMessages[m].ServiceID > 0 && this.stockMessages[m].InternalID > 0) {
					if (this.futureCloseInfo.ServiceID == this.stockMessages[m].ServiceID && this.futureCloseInfo.InternalID == this.stockMessages[m].InternalID) {
						break;
					}
				} else if (this.stockMessages[m].ServiceID == 0 || this.stockMessages[m].InternalID == 0) {
					this.stockMessages[m].ServiceID = this.futureCloseInfo.ServiceID;
					this.stockMessages[m].InternalID = this.futureCloseInfo.InternalID;
					break;
				}
			}

			this.WriteData(2003, 0L, this.futureCloseInfo);
		}

		return true;
	}

	/**
	 * Emits code 2004 once per entry, with FirstFlag set only on the first, then once more with
	 * EndFlag set. That closing record still carries the last entry's fields, and with a count of
	 * 0 it is the only record sent.
	 */
	private boolean decodeBattReport() {
		this.battReport.EndFlag = false;
		long count = this.GetValue(8);

		for(int i = 0; (long)i < count; ++i) {
			if (i == 0) {
				this.battReport.FirstFlag = true;
			} else {
				this.battReport.FirstFlag = false;
			}

			long val = this.GetValue(6);
			this.battReport.ServiceID = (int)val;
			val = this.GetValue(15);
			this.battReport.InternalID = (int)val;
			long length = this.GetValue(3);
			if (length > 7L || length < 0L) {
				return false;
			}

			Arrays.fill(this.battReport.StockName, (char)0);

			int j;
			for(j = 0; (long)j < length; ++j) {
				long sVal = this.GetValue(8) * 256L + this.GetValue(8);
				this.battReport.StockName[j] = (char)(int)sVal;
			}

			val = this.GetValue(5);
			this.battReport.StepID = (int)val;
			long CurrentYear = this.GetValue(8);
			long CurrentMonth = this.GetValue(4);
			long CurrentDay = this.GetValue(5);
			// A date is packed as yyyymmdd only when year, month and day are all nonzero. For
			// example, 24, 3, 15 give 20240315; any zero part gives 0.
			if (CurrentYear != 0L && CurrentMonth != 0L && CurrentDay != 0L) {
				this.battReport.CurrentDate = 10000L * (CurrentYear + 2000L) + 100L * CurrentMonth + CurrentDay;
			} else {
				this.battReport.CurrentDate = 0L;
			}

			long FrontOneYear = this.GetValue(8);
			long FrontOneMonth = this.GetValue(4);
			long FrontOneDay = this.GetValue(5);
			if (FrontOneYear != 0L && FrontOneMonth != 0L && FrontOneDay != 0L) {
				this.battReport.FrontOneDate = 10000L * (FrontOneYear + 2000L) + 100L * FrontOneMonth + FrontOneDay;
			} else {
				this.battReport.FrontOneDate = 0L;
			}

			long FrontTwoYear = this.GetValue(8);
			long FrontTwoMonth = this.GetValue(4);
			long FrontTwoDay = this.GetValue(5);
			if (FrontTwoYear != 0L && FrontTwoMonth != 0L && FrontTwoDay != 0L) {
				this.battReport.FrontTwoDate = 10000L * (FrontTwoYear + 2000L) + 100L * FrontTwoMonth + FrontTwoDay;
			} else {
				this.battReport.FrontTwoDate = 0L;
			}

			if (this.GetRemainBits() < 0) {
				return false;
			}

			this.WriteData(2004, 0L, this.battReport);
		}

		this.battReport.EndFlag = true;
		this.WriteData(2004, 0L, this.battReport);
		return true;
	}

	/**
	 * An 8-bit count larger than the Critical array is refused before any value is read, so an
	 * oversized record emits nothing. Each value is 8 bits, and the result goes out as code 2005.
	 */
	private boolean decodeStockStrategy() {
		long count = this.GetValue(8);
		if (count > this.stockStrategy.Critical.length) {
			return false;
		}

		this.stockStrategy.Count = (int)count;

		for(int i = 0; (long)i < count; ++i) {
			long critical = this.GetValue(8);
			this.stockStrategy.Critical[i] = (int)critical;
		}

		if (this.GetRemainBits() < 0) {
			return false;
		} else {
			this.WriteData(2005, 0L, this.stockStrategy);
			return true;
		}
	}

	/**
	 * Dispatches group 2 by subtype: 1 for tick series, 2 for dated price lists.
	 */
	private boolean decodeRealtimeGroup() {
		boolean isnewGroupType = true;
		long groupType = this.GetValue(4);
		lastHeader = groupType;
		if (firstSequence == -1L) {
			firstSequence = groupType;
		}

		switch((int)groupType) {
		case 1:
			isnewGroupType = this.decodeRealTimeTick();
			break;
		case 2:
			isnewGroupType = this.decodeMorganTekData();
			break;
		default:
			isnewGroupType = false;
		}

		if (!isnewGroupType && lastStatus == 0L) {
			GEN_WRITE_SKYDEC_DATA_ERROR data_Error = new GEN_WRITE_SKYDEC_DATA_ERROR();
			data_Error.NameError = true;
			this.WriteData(11001, 0L, data_Error);
		}

		return isnewGroupType;
	}

	/**
	 * Reads a 21-bit stock key and derives AttribID: a bit for services 1 and 5, 3 for service 6,
	 * 0 otherwise. A 3-bit series kind follows: 0 trade ticks (code 3000), 1 minute bars (3001), 2
	 * bid/ask ticks (3002), 3 a price-volume table (3003). Each of these kinds ends with an extra
	 * record whose end flag is set. Kinds 4 to 7 read nothing more and still return true.
	 */
	private boolean decodeRealTimeTick() {
		long val = this.GetValue(6);
		long ServiceID = val;
		val = this.GetValue(15);
		long internalID = val;
		if (ServiceID != 1L && ServiceID != 5L) {
			if (ServiceID == 6L) {
				val = 3L;
			} else {
				val = 0L;
			}
		} else {
			val = this.GetValue(1);
			if (val == 0L) {
				val = 1L;
			} else if (val == 1L) {
				val = 2L;
			} else {
				val = 0L;
			}
		}

		long AttribID = val;
		val = this.GetValue(3);
		int m;
		// Trade ticks start with a 24-bit serial and a 16-bit count, and the serial steps by one
		// from the second tick on: a start of 500 with three ticks gives 500, 501, 502. The
		// per-tick layout depends on ServiceID and AttribID, and a service without a branch sends
		// only the end record.
		if (val == 0L) {
			this.realTimeTick.TickEndFlag = false;
			// Cleared first because only some tick layouts fill these two fields.
			this.realTimeTick.Volume = 0L;
			this.realTimeTick.TotalVolume = 0L;
			this.realTimeTick.ServiceID = (int)ServiceID;
			this.realTimeTick.InternalID = (int)internalID;
			this.realTimeTick.AttribID = (int)AttribID;
			if (this.realTimeTick.ServiceID == 1 && this.realTimeTick.AttribID == 1) {
				val = this.GetValue(24);
				this.realTimeTick.StartSerial = (int)val;
				long count = this.GetValue(16);

				for(m = 0; (long)m < count; ++m) {
					if (m == 0) {
						this.realTimeTick.FirstOneFlag = true;
					} else {
						this.realTimeTick.FirstOneFlag = false;
						++this.realTimeTick.StartSerial;
					}

					long TickHour = this.GetValue(5);
					long TickMins = this.GetValue(6);
					long TickSecs = this.GetValue(6);
					this.realTimeTick.TickTime = (int)(TickHour * 60L + TickMins);
					this.realTimeTick.TickTimeS = (int)TickSecs;
					val = this.GetValue(32, true);
					this.realTimeTick.Price = (int)val;
					val = this.GetValue(32, true);
					this.realTimeTick.TotalVolume = val;
					val = this.GetValue(32, true);
					this.realTimeTick.DealShare = val;
					val = this.GetValue(32, true);
					this.realTimeTick.DealCount = (int)val;
					val = this.GetValue(32, true);
					this.realTimeTick.BidShare = val;
					val = this.GetValue(32, true);
					this.realTimeTick.BidCount = (int)val;
					val = this.GetValue(32, true);
					this.realTimeTick.AskShare = val;
					val = this.GetValue(32, true);
					this.realTimeTick.AskCount = (int)val;
					val = this.GetValue(15);
					this.realTimeTick.RiseCount = (int)val;
					val = this.GetValue(15);
					this.realTimeTick.FallCount = (int)val;
					val = this.GetValue(15);
					this.realTimeTick.RStopCount = (int)val;
					val = this.GetValue(15);
					this.realTimeTick.FStopCount = (int)val;
					if (this.GetRemainBits() < 0) {
						return false;
					}

					this.WriteData(3000, 0L, this.realTimeTick);
				}
			} else if (this.realTimeTick.ServiceID == 1 && this.realTimeTick.AttribID == 2) {
				val = this.GetValue(24);
				this.realTimeTick.StartSerial = (int)val;
				long count = this.GetValue(16);

				for(m = 0; m < count; ++m) {
					if (m == 0) {
						this.realTimeTick.FirstOneFlag = true;
					} else {
						this.realTimeTick.FirstOneFlag = false;
						++this.realTimeTick.StartSerial;
					}

					long TickHour = this.GetValue(5);
					long TickMins = this.GetValue(6);
					long TickSecs = this.GetValue(6);
					this.realTimeTick.TickTime = (int)(TickHour * 60L + TickMins);
					this.realTimeTick.TickTimeS = (int)TickSecs;
					val = this.GetValue(32, true);
					this.realTimeTick.Price = (int)val;
					val = this.GetValue(32);
					if (val > 0L) {
						this.realTimeTick.BidPrice = this.realTimeTick.Price - (int)(val - 1L);
					} else {
						this.realTimeTick.BidPrice = -2147483648;
					}

					val = this.GetValue(32);
					if (val > 0L) {
						this.realTimeTick.AskPrice = this.realTimeTick.Price + (int)(val - 1L);
					} else {
						this.realTimeTick.AskPrice = -2147483648;
					}

					val = this.GetValue(32);
					this.realTimeTick.Volume = val;
					if (this.GetRemainBits() < 0) {
						return false;
					}

					this.WriteData(3000, 0L, this.realTimeTick);
				}
			} else if (this.realTimeTick.ServiceID == 5) {
				val = this.GetValue(24);
				this.realTimeTick.StartSerial = (int)val;
				long count = this.GetValue(16);

				for(m = 0; m < count; ++m) {
					if (m == 0) {
						this.realTimeTick.FirstOneFlag = true;
					} else {
						this.realTimeTick.FirstOneFlag = false;
						++this.realTimeTick.StartSerial;
					}

					long TickHour = this.GetValue(5);
					long TickMins = this.GetValue(6);
					long TickSecs = this.GetValue(6);
					this.realTimeTick.TickTime = (int)(TickHour * 60L + TickMins);
					this.realTimeTick.TickTimeS = (int)TickSecs;
					val = this.GetValue(32, true);
					this.realTimeTick.Price = (int)val;
					val = this.GetValue(32);
					this.realTimeTick.Volume = val;
					if (this.GetRemainBits() < 0) {
						return false;
					}

					this.WriteData(3000, 0L, this.realTimeTick);
				}
			} else if (this.realTimeTick.ServiceID == 6) {
				val = this.GetValue(24);
				this.realTimeTick.StartSerial = (int)val;
				long count = this.GetValue(16);

				for(m = 0; m < count; ++m) {
					if (m == 0) {
						this.realTimeTick.FirstOneFlag = true;
					} else {
						this.realTimeTick.FirstOneFlag = false;
						++this.realTimeTick.StartSerial;
					}

					long TickHour = this.GetValue(5);
					long TickMins = this.GetValue(6);
					long TickSecs = this.GetValue(6);
					this.realTimeTick.TickTime = (int)(TickHour * 60L + TickMins);
					this.realTimeTick.TickTimeS = (int)TickSecs;
					val = this.GetValue(32, true);
					this.realTimeTick.Price = (int)val;
					val = this.GetValue(32);
					if (val > 0L) {
						this.realTimeTick.BidPrice = this.realTimeTick.Price - (int)(val - 1L);
					} else {
						this.realTimeTick.BidPrice = -2147483648;
					}

					val = this.GetValue(32);
					if (val > 0L) {
						this.realTimeTick.AskPrice = this.realTimeTick.Price + (int)(val - 1L);
					} else {
						this.realTimeTick.AskPrice = -2147483648;
					}

					val = this.GetValue(32);
					this.realTimeTick.Volume = val;
					val = this.GetValue(32);
					this.realTimeTick.BuyCount = (int)val;
					val = this.GetValue(32);
					this.realTimeTick.SellCount = (int)val;
					if (this.GetRemainBits() < 0) {
						return false;
					}

					this.WriteData(3000, 0L, this.realTimeTick);
				}
			}

			this.realTimeTick.TickEndFlag = true;
			this.WriteData(3000, 0L, this.realTimeTick);
		} else if (val == 1L) {
			// Minute bars each carry their minute of the day. filledMinuteTick stands in for every
			// minute skipped between records, so except for the first record of service 5, each
			// minute from the start minute to the last record gets a bar. Gap bars have
			// Integer.MIN_VALUE prices and zero counts.
			this.minuteTick.TickEndFlag = false;
			this.minuteTick.ServiceID = (int)ServiceID;
			this.filledMinuteTick.ServiceID = this.minuteTick.ServiceID;
			this.minuteTick.InternalID = (int)internalID;
			this.filledMinuteTick.InternalID = this.minuteTick.InternalID;
			this.minuteTick.AttribID = (int)AttribID;
			this.filledMinuteTick.AttribID = this.minuteTick.AttribID;
			this.filledMinuteTick.Open = -2147483648;
			this.filledMinuteTick.High = -2147483648;
			this.filledMinuteTick.Low = -2147483648;
			this.filledMinuteTick.Close = -2147483648;
			this.filledMinuteTick.Volume = 0L;
			this.filledMinuteTick.BidCount = 0;
			this.filledMinuteTick.AskCount = 0;
			this.filledMinuteTick.DealCount = 0;
			this.filledMinuteTick.BidShare = 0L;
			this.filledMinuteTick.AskShare = 0L;
			this.filledMinuteTick.DealShare = 0L;
			this.filledMinuteTick.RiseCount = 0;
			this.filledMinuteTick.FallCount = 0;
			this.filledMinuteTick.BuyCount = 0;
			this.filledMinuteTick.SellCount = 0;
			this.filledMinuteTick.AvgPrice = -2147483648;
			if (this.minuteTick.ServiceID == 1 && this.minuteTick.AttribID == 1) {
				// The start minute seeds both the bar and the filler. A 10-bit field follows it,
				// then a 10-bit record count.
				long TickHour = this.GetValue(5);
				long TickMins = this.GetValue(6);
				val = TickHour * 60L + TickMins;
				this.minuteTick.StartSerial = (int)val;
				this.minuteTick.TickTime = this.minuteTick.StartSerial;
				this.filledMinuteTick.StartSerial = this.minuteTick.StartSerial;
				this.filledMinuteTick.TickTime = this.minuteTick.TickTime;
				val = this.GetValue(10);
				long count = this.GetValue(10);

				for(m = 0; (long)m < count; ++m) {
					if (m == 0) {
						this.minuteTick.FirstOneFlag = true;
					} else {
						this.minuteTick.FirstOneFlag = false;
					}

					TickHour = this.GetValue(5);
					TickMins = this.GetValue(6);
					val = TickHour * 60L + TickMins;
					this.minuteTick.StartSerial = (int)val;
					this.minuteTick.TickTime = this.minuteTick.StartSerial;
					// emit empty minutes for any gap before this record
					if (this.minuteTick.StartSerial > this.filledMinuteTick.StartSerial) {
						do {
							this.WriteData(3001, 0L, this.filledMinuteTick);
							++this.filledMinuteTick.StartSerial;
							++this.filledMinuteTick.TickTime;
						} while(this.minuteTick.StartSerial > this.filledMinuteTick.StartSerial);
					}

					val = this.GetValue(32, true);
					this.minuteTick.Open = (int)val;
					val = this.GetValue(32, true);
					this.minuteTick.High = (int)val;
					val = this.GetValue(32, true);
					this.minuteTick.Low = (int)val;
					val = this.GetValue(32, true);
					this.minuteTick.Close = (int)val;
					val = this.GetValue(32);
					this.minuteTick.Volume = val;
					val = this.GetValue(32);
					this.minuteTick.BidCount = (int)val;
					val = this.GetValue(32);
					this.minuteTick.AskCount = (int)val;
					val = this.GetValue(32);
					this.minuteTick.DealCount = (int)val;
					val = this.GetValue(32);
					this.minuteTick.BidShare = val;
					val = this.GetValue(32);
					this.minuteTick.AskShare = val;
					val = this.GetValue(32);
					this.minuteTick.DealShare = val;
					val = this.GetValue(15);
					this.minuteTick.RiseCount = (int)val;
					val = this.GetValue(15);
					this.minuteTick.FallCount = (int)val;
					if (this.GetRemainBits() < 0) {
						return false;
					}

					this.WriteData(3001, 0L, this.minuteTick);
					// The filler moves to the minute after the record just sent, so the next gap
					// check starts from there.
					this.filledMinuteTick.StartSerial = this.minuteTick.StartSerial + 1;
					this.filledMinuteTick.TickTime = this.minuteTick.TickTime + 1;
				}
			} else if (this.minuteTick.ServiceID == 1 && this.minuteTick.AttribID == 2) {
				long TickHour = this.GetValue(5);
				long TickMins = this.GetValue(6);
				val = TickHour * 60L + TickMins;
				this.minuteTick.StartSerial = (int)val;
				this.minuteTick.TickTime = this.minuteTick.StartSerial;
				this.filledMinuteTick.StartSerial = this.minuteTick.StartSerial;
				this.filledMinuteTick.TickTime = this.minuteTick.TickTime;
				val = this.GetValue(10);
				long count = this.GetValue(10);

				for(m = 0; (long)m < count; ++m) {
					if (m == 0) {
						this.minuteTick.FirstOneFlag = true;
					} else {
						this.minuteTick.FirstOneFlag = false;
					}

					TickHour = this.GetValue(5);
					TickMins = this.GetValue(6);
					val = TickHour * 60L + TickMins;
					this.minuteTick.StartSerial = (int)val;
					this.minuteTick.TickTime = this.minuteTick.StartSerial;
					if (this.minuteTick.StartSerial > this.filledMinuteTick.StartSerial) {
						do {
							this.WriteData(3001, 0L, this.filledMinuteTick);
							++this.filledMinuteTick.StartSerial;
							++this.filledMinuteTick.TickTime;
						} while(this.minuteTick.StartSerial > this.filledMinuteTick.StartSerial);
					}

					val = this.GetValue(32, true);
					this.minuteTick.Open = (int)val;
					val = this.GetValue(32, true);
					this.minuteTick.High = (int)val;
					val = this.GetValue(32, true);
					this.minuteTick.Low = (int)val;
					val = this.GetValue(32, true);
					this.minuteTick.Close = (int)val;
					val = this.GetValue(32);
					this.minuteTick.Volume = val;
					val = this.GetValue(32);
					this.minuteTick.AvgPrice = (int)val;
					if (this.GetRemainBits() < 0) {
						return false;
					}

					this.WriteData(3001, 0L, this.minuteTick);
					this.filledMinuteTick.StartSerial = this.minuteTick.StartSerial + 1;
					this.filledMinuteTick.TickTime = this.minuteTick.TickTime + 1;
				}
			} else if (this.minuteTick.ServiceID == 5) {
				// Service 5 reads an 11-bit record count instead of 10 and skips the gap check for
				// its first record. A first record later than the start minute therefore gets no
				// gap bars: a start of 540 with a first record at 545 emits 545 directly.
				long TickHour = this.GetValue(5);
				long TickMins = this.GetValue(6);
				val = TickHour * 60L + TickMins;
				this.minuteTick.StartSerial = (int)val;
				this.filledMinuteTick.StartSerial = this.minuteTick.StartSerial;
				this.minuteTick.TickTime = this.minuteTick.StartSerial;
				this.filledMinuteTick.TickTime = this.minuteTick.TickTime;
				val = this.GetValue(10);
				long count = this.GetValue(11);

				for(m = 0; (long)m < count; ++m) {
					if (m == 0) {
						this.minuteTick.FirstOneFlag = true;
					} else {
						this.minuteTick.FirstOneFlag = false;
					}

					TickHour = this.GetValue(5);
					TickMins = this.GetValue(6);
					val = TickHour * 60L + TickMins;
					this.minuteTick.StartSerial = (int)val;
					this.minuteTick.TickTime = this.minuteTick.StartSerial;
					if (m > 0 && this.minuteTick.StartSerial > this.filledMinuteTick.StartSerial) {
						do {
							this.WriteData(3001, 0L, this.filledMinuteTick);
							++this.filledMinuteTick.StartSerial;
							++this.filledMinuteTick.TickTime;
						} while(this.minuteTick.StartSerial > this.filledMinuteTick.StartSerial);
					}

					val = this.GetValue(32, true);
					this.minuteTick.Open = (int)val;
					val = this.GetValue(32, true);
					this.minuteTick.High = (int)val;
					val = this.GetValue(32, true);
					this.minuteTick.Low = (int)val;
					val = this.GetValue(32, true);
					this.minuteTick.Close = (int)val;
					val = this.GetValue(32);
					this.minuteTick.Volume = val;
					if (this.GetRemainBits() < 0) {
						return false;
					}

					this.WriteData(3001, 0L, this.minuteTick);
					this.filledMinuteTick.StartSerial = this.minuteTick.StartSerial + 1;
					this.filledMinuteTick.TickTime = this.minuteTick.TickTime + 1;
				}
			} else if (this.minuteTick.ServiceID == 6) {
				// Service 6 bars add buy and sell counts and an average price to the service 5
				// layout.
				long TickHour = this.GetValue(5);
				long TickMins = this.GetValue(6);
				val = TickHour * 60L + TickMins;
				this.minuteTick.StartSerial = (int)val;
				this.filledMinuteTick.StartSerial = this.minuteTick.StartSerial;
				this.minuteTick.TickTime = this.minuteTick.StartSerial;
				this.filledMinuteTick.TickTime = this.minuteTick.TickTime;
				val = this.GetValue(10);
				long count = this.GetValue(10);

				for(m = 0; (long)m < count; ++m) {
					if (m == 0) {
						this.minuteTick.FirstOneFlag = true;
					} else {
						this.minuteTick.FirstOneFlag = false;
					}

					TickHour = this.GetValue(5);
					TickMins = this.GetValue(6);
					val = TickHour * 60L + TickMins;
					this.minuteTick.StartSerial = (int)val;
					this.minuteTick.TickTime = this.minuteTick.StartSerial;
					if (this.minuteTick.StartSerial > this.filledMinuteTick.StartSerial) {
						do {
							this.WriteData(3001, 0L, this.filledMinuteTick);
							++this.filledMinuteTick.StartSerial;
							++this.filledMinuteTick.TickTime;
						} while(this.minuteTick.StartSerial > this.filledMinuteTick.StartSerial);
					}

					val = this.GetValue(32, true);
					this.minuteTick.Open = (int)val;
					val = this.GetValue(32, true);
					this.minuteTick.High = (int)val;
					val = this.GetValue(32, true);
					this.minuteTick.Low = (int)val;
					val = this.GetValue(32, true);
					this.minuteTick.Close = (int)val;
					val = this.GetValue(32);
					this.minuteTick.Volume = val;
					val = this.GetValue(32);
					this.minuteTick.BuyCount = (int)val;
					val = this.GetValue(32);
					this.minuteTick.SellCount = (int)val;
					val = this.GetValue(32);
					this.minuteTick.AvgPrice = (int)val;
					if (this.GetRemainBits() < 0) {
						return false;
					}

					this.WriteData(3001, 0L, this.minuteTick);
					this.filledMinuteTick.StartSerial = this.minuteTick.StartSerial + 1;
					this.filledMinuteTick.TickTime = this.minuteTick.TickTime + 1;
				}
			}

			this.minuteTick.TickEndFlag = true;
			this.WriteData(3001, 0L, this.minuteTick);
		} else {
			if (val == 2L) {
				// Bid/ask ticks use a 24-bit start serial, stepped per tick as with trade ticks.
				// Each tick carries a time and four 32-bit order and volume fields, with the same
				// layout for every service.
				this.bidAskTick.TickEndFlag = false;
				this.bidAskTick.ServiceID = (int)ServiceID;
				this.bidAskTick.InternalID = (int)internalID;
				this.bidAskTick.Attrib = (int)AttribID;
				val = this.GetValue(24);
				this.bidAskTick.StartSerial = (int)val;
				long count = this.GetValue(16);

				for(m = 0; (long)m < count; ++m) {
					if (m != 0) {
						++this.bidAskTick.StartSerial;
					}

					long TickHour = this.GetValue(5);
					long TickMins = this.GetValue(6);
					long TickSecs = this.GetValue(6);
					this.bidAskTick.TickTime = (int)(TickHour * 60L + TickMins);
					this.bidAskTick.TickTimeS = (int)TickSecs;
					val = this.GetValue(32);
					this.bidAskTick.BidOrder = (int)val;
					val = this.GetValue(32);
					this.bidAskTick.BidVolume = (int)val;
					val = this.GetValue(32);
					this.bidAskTick.AskOrder = (int)val;
					val = this.GetValue(32);
					this.bidAskTick.AskVolume = (int)val;
					if (this.GetRemainBits() < 0) {
						return false;
					}

					this.WriteData(3002, 0L, this.bidAskTick);
				}

				this.bidAskTick.TickEndFlag = true;
				this.WriteData(3002, 0L, this.bidAskTick);
			} else if (val == 3L) {
				// The price-volume table has a 10-bit count of pairs, each a flagged 32-bit price
				// and a 32-bit volume, followed by the end record.
				this.priceVolumeTable.EndFlag = false;
				this.priceVolumeTable.ServiceID = (int)ServiceID;
				this.priceVolumeTable.InternalID = (int)internalID;
				this.priceVolumeTable.AttribID = (int)AttribID;
				long count = this.GetValue(10);

				for(m = 0; (long)m < count; ++m) {
					val = this.GetValue(32, true);
					this.priceVolumeTable.Price = (int)val;
					val = this.GetValue(32);
					this.priceVolumeTable.Volume = (int)val;
					if (this.GetRemainBits() < 0) {
						return false;
					}

					this.WriteData(3003, 0L, this.priceVolumeTable);
				}

				this.priceVolumeTable.EndFlag = true;
				this.WriteData(3003, 0L, this.priceVolumeTable);
			}
		}

		return true;
	}

	/**
	 * Reads a 5-bit StepID and an 8-bit count, which is refused if it exceeds either array. Each
	 * entry is a yyyymmdd-packed date with a 2000-based year (24, 1, 5 give 20240105) and a 32-bit
	 * price. All entries go out in one code 3004 record.
	 */
	private boolean decodeMorganTekData() {
		long val = this.GetValue(5);
		this.morganTekData.StepID = (int)val;
		long length = this.GetValue(8);
		if (length > this.morganTekData.TekDate.length || length > this.morganTekData.TekPrice.length) {
			return false;
		}

		this.morganTekData.Count = (int)length;

		for(int m = 0; (long)m < length; ++m) {
			long TekDateYear = this.GetValue(8) + 2000L;
			long TekDateMonth = this.GetValue(4);
			long TekDateDay = this.GetValue(5);
			this.morganTekData.TekDate[m] = (int)(10000L * TekDateYear + 100L * TekDateMonth + TekDateDay);
			val = this.GetValue(32);
			this.morganTekData.TekPrice[m] = (int)val;
		}

		if (this.GetRemainBits() < 0) {
			return false;
		}

		this.WriteData(3004, 0L, this.morganTekData);
		return true;
	}

	/**
	 * Dispatches group 3 by subtype: 1 for single-tick updates, 2 for order book depth, 3 for the
	 * record held in updateSimulateData.
	 */
	private boolean decodeTickGroup() {
		boolean isnewGroupType = true;
		long groupType = this.GetValue(4);
		lastHeader = groupType;
		if (firstSequence == -1L) {
			firstSequence = groupType;
		}

		switch((int)groupType) {
		case 1:
			isnewGroupType = this.decodeUpdateTick();
			break;
		case 2:
			isnewGroupType = this.decodeUpdateBidAskData();
			break;
		case 3:
			isnewGroupType = this.decodeUpdateSimulateData();
			break;
		default:
			isnewGroupType = false;
		}

		if (!isnewGroupType && lastStatus == 0L) {
			GEN_WRITE_SKYDEC_DATA_ERROR data_Error = new GEN_WRITE_SKYDEC_DATA_ERROR();
			data_Error.NameError = true;
			this.WriteData(11001, 0L, data_Error);
		}

		return isnewGroupType;
	}

	/**
	 * Reads a shared header: the 21-bit key, a 24-bit serial, a time, and a 4-bit Signal2K that
	 * keeps 1 to 4 and turns anything else into 0. Then a 3-bit update kind sets AttribID: kinds 0
	 * and 1 give 1, kinds 2 and 3 give 3, kind 4 gives 2. Kinds 0, 1, 2 and 4 fill updateTick
	 * (code 4000), kind 3 fills updateBidAskTick (code 4001), and kinds 5 to 7 consume only the
	 * header and return true.
	 */
	private boolean decodeUpdateTick() {
		// Reset first so that kinds which do not send these fields emit 0. For example, kind 1
		// sends Volume but leaves TotalVolume at 0.
		this.updateTick.Volume = 0L;
		this.updateTick.TotalVolume = 0L;
		long val = this.GetValue(6);
		long ServiceID = val;
		val = this.GetValue(15);
		long internalID = val;
		val = this.GetValue(24);
		long startSerial = val;
		long Hour = this.GetValue(5);
		long Mins = this.GetValue(6);
		long Secs = this.GetValue(6);
		long TickTime = Hour * 60L + Mins;
		val = this.GetValue(4);
		long Signal2K = 0L;
		if (val == 1L) {
			Signal2K = 1L;
		} else if (val == 2L) {
			Signal2K = 2L;
		} else if (val == 3L) {
			Signal2K = 3L;
		} else if (val == 4L) {
			Signal2K = 4L;
		} else {
			Signal2K = 0L;
		}

		long UpdateType = this.GetValue(3);
		// Kind 0 sends each running total followed by its flagged per-tick change, then four
		// 15-bit counts.
		if (UpdateType == 0L) {
			this.updateTick.ServiceID = (int)ServiceID;
			this.updateTick.InternalID = (int)internalID;
			this.updateTick.AttribID = 1;
			this.updateTick.StartSerial = (int)startSerial;
			this.updateTick.TickTime = (int)TickTime;
			this.updateTick.TickTimeS = (int)Secs;
			this.updateTick.Signal2K = (int)Signal2K;
			val = this.GetValue(32, true);
			this.updateTick.Price = (int)val;
			val = this.GetValue(32);
			this.updateTick.TotalVolume = val;
			val = this.GetValue(32, true);
			this.updateTick.Volume = val;
			val = this.GetValue(32);
			this.updateTick.TotalDealShare = val;
			val = this.GetValue(32, true);
			this.updateTick.DealShare = val;
			val = this.GetValue(32);
			this.updateTick.TotalDealCount = (int)val;
			val = this.GetValue(32, true);
			this.updateTick.DealCount = (int)val;
			val = this.GetValue(32);
			this.updateTick.TotalBidShare = val;
			val = this.GetValue(32, true);
			this.updateTick.BidShare = val;
			val = this.GetValue(32);
			this.updateTick.TotalBidCount = (int)val;
			val = this.GetValue(32, true);
			this.updateTick.BidCount = (int)val;
			val = this.GetValue(32);
			this.updateTick.TotalAskShare = val;
			val = this.GetValue(32, true);
			this.updateTick.AskShare = val;
			val = this.GetValue(32);
			this.updateTick.TotalAskCount = (int)val;
			val = this.GetValue(32, true);
			this.updateTick.AskCount = (int)val;
			val = this.GetValue(15);
			this.updateTick.RiseCount = (int)val;
			val = this.GetValue(15);
			this.updateTick.FallCount = (int)val;
			val = this.GetValue(15);
			this.updateTick.RStopCount = (int)val;
			val = this.GetValue(15);
			this.updateTick.FStopCount = (int)val;
			if (this.GetRemainBits() < 0) {
				return false;
			}

			if (this.updateTick.InternalID != 0 || this.updateTick.InternalID < 32768) {
				for(int m = 0; m < 128; ++m) {
					if (this.stockMessages[m].ServiceID > 0 && this.stockMessages[m].InternalID > 0) {
						if (this.updateTick.ServiceID == this.stockMessages[m].ServiceID && this.updateTick.InternalID == this.stockMessages[m].InternalID) {
							break;
						}
					} else if (this.stockMessages[m].ServiceID == 0 || this.stockMessages[m].InternalID == 0) {
						this.stockMessages[m].ServiceID = this.updateTick.ServiceID;
						this.stockMessages[m].InternalID = this.updateTick.InternalID;
						break;
					}
				}

				this.WriteData(4000, 0L, this.updateTick);
			}
		} else if (UpdateType == 1L) {
			this.updateTick.ServiceID = (int)ServiceID;
			this.updateTick.InternalID = (int)internalID;
			this.updateTick.AttribID = 1;
			this.updateTick.StartSerial = (int)startSerial;
			this.updateTick.TickTime = (int)TickTime;
			this.updateTick.TickTimeS = (int)Secs;
			this.updateTick.Signal2K = (int)Signal2K;
			val = this.GetValue(32, true);
			this.updateTick.Price = (int)val;
			val = this.GetValue(32, true);
			this.updateTick.Volume = val;
			if (this.GetRemainBits() < 0) {
				return false;
			}

			if (this.updateTick.InternalID != 0 || this.updateTick.InternalID < 32768) {
				for(int m = 0; m < 128; ++m) {
					if (this.stockMessages[m].ServiceID > 0 && this.stockMessages[m].InternalID > 0) {
						if (this.updateTick.ServiceID == this.stockMessages[m].ServiceID && this.updateTick.InternalID == this.stockMessages[m].InternalID) {
							break;
						}
					} else if (this.stockMessages[m].ServiceID == 0 || this.stockMessages[m].InternalID == 0) {
						this.stockMessages[m].ServiceID = this.updateTick.ServiceID;
						this.stockMessages[m].InternalID = this.updateTick.InternalID;
						break;
					}
				}

				this.WriteData(4000, 0L, this.updateTick);
			}
		} else if (UpdateType == 2L) {
			// Kind 2 sends bid and ask as distances from Price plus one, using the same coding as
			// decodeStockDataInfo, plus the volume and the buy and sell counts.
			this.updateTick.ServiceID = (int)ServiceID;
			this.updateTick.InternalID = (int)internalID;
			this.updateTick.AttribID = 3;
			this.updateTick.StartSerial = (int)startSerial;
			this.updateTick.TickTime = (int)TickTime;
			this.updateTick.TickTimeS = (int)Secs;
			this.updateTick.Signal2K = (int)Signal2K;
			val = this.GetValue(32, true);
			this.updateTick.Price = (int)val;
			val = this.GetValue(32);
			if (val > 0L) {
				this.updateTick.BidPrice = this.updateTick.Price - (int)(val - 1L);
			} else {
				this.updateTick.BidPrice = -2147483648;
			}

			val = this.GetValue(32);
			if (val > 0L) {
				this.updateTick.AskPrice = this.updateTick.Price + (int)(val - 1L);
			} else {
				this.updateTick.AskPrice = -2147483648;
			}

			val = this.GetValue(32);
			this.updateTick.Volume = val;
			val = this.GetValue(32);
			this.updateTick.BuyCount = (int)val;
			val = this.GetValue(32);
			this.updateTick.SellCount = (int)val;
			if (this.GetRemainBits() < 0) {
				return false;
			}

			if (this.updateTick.InternalID != 0 || this.updateTick.InternalID < 32768) {
				for(int m = 0; m < 128; ++m) {
					if (this.stockMessages[m].ServiceID > 0 && this.stockMessages[m].InternalID > 0) {
						if (this.updateTick.ServiceID == this.stockMessages[m].ServiceID && this.updateTick.InternalID == this.stockMessages[m].InternalID) {
							break;
						}
					} else if (this.stockMessages[m].ServiceID == 0 || this.stockMessages[m].InternalID == 0) {
						this.stockMessages[m].ServiceID = this.updateTick.ServiceID;
						this.stockMessages[m].InternalID = this.updateTick.InternalID;
						break;
					}
				}

				this.WriteData(4000, 0L, this.updateTick);
			}
		} else if (UpdateType == 3L) {
			// Kind 3 carries bid and ask order counts and volumes instead of prices.
			this.updateBidAskTick.ServiceID = (int)ServiceID;
			this.updateBidAskTick.InternalID = (int)internalID;
			this.updateBidAskTick.AttribID = 3;
			this.updateBidAskTick.StartSerial = (int)startSerial;
			this.updateBidAskTick.TickTime = (int)TickTime;
			this.updateBidAskTick.TickTimeS = (int)Secs;
			this.updateTick.Signal2K = (int)Signal2K;
			val = this.GetValue(32);
			this.updateBidAskTick.BidOrder = (int)val;
			val = this.GetValue(32);
			this.updateBidAskTick.BidVolume = (int)val;
			val = this.GetValue(32);
			this.updateBidAskTick.AskOrder = (int)val;
			val = this.GetValue(32);
			this.updateBidAskTick.AskVolume = (int)val;
			if (this.GetRemainBits() < 0) {
				return false;
			}

			if (this.updateBidAskTick.InternalID != 0 || this.updateBidAskTick.InternalID < 32768) {
				for(int m = 0; m < 128; ++m) {
					if (this.stockMessages[m].ServiceID > 0 && this.stockMessages[m].InternalID > 0) {
						if (this.updateBidAskTick.ServiceID == this.stockMessages[m].ServiceID && this.updateBidAskTick.InternalID == this.stockMessages[m].InternalID) {
							break;
						}
					} else if (this.stockMessages[m].ServiceID == 0 || this.stockMessages[m].InternalID == 0) {
						this.stockMessages[m].ServiceID = this.updateBidAskTick.ServiceID;
						this.stockMessages[m].InternalID = this.updateBidAskTick.InternalID;
						break;
					}
				}

				this.WriteData(4001, 0L, this.updateBidAskTick);
			}
		} else if (UpdateType == 4L) {
			// Kind 4 matches kind 2 without the buy and sell counts.
			this.updateTick.ServiceID = (int)ServiceID;
			this.updateTick.InternalID = (int)internalID;
			this.updateTick.AttribID = 2;
			this.updateTick.StartSerial = (int)startSerial;
			this.updateTick.TickTime = (int)TickTime;
			this.updateTick.TickTimeS = (int)Secs;
			this.updateTick.Signal2K = (int)Signal2K;
			val = this.GetValue(32, true);
			this.updateTick.Price = (int)val;
			val = this.GetValue(32);
			if (val > 0L) {
				this.updateTick.BidPrice = this.updateTick.Price - (int)(val - 1L);
			} else {
				this.updateTick.BidPrice = -2147483648;
			}

			val = this.GetValue(32);
			if (val > 0L) {
				this.updateTick.AskPrice = this.updateTick.Price + (int)(val - 1L);
			} else {
				this.updateTick.AskPrice = -2147483648;
			}

			val = this.GetValue(32);
			this.updateTick.Volume = val;
			if (this.GetRemainBits() < 0) {
				return false;
			}

			if (this.updateTick.InternalID != 0 || this.updateTick.InternalID < 32768) {
				for(int m = 0; m < 128; ++m) {
					if (this.stockMessages[m].ServiceID > 0 && this.stockMessages[m].InternalID > 0) {
						if (this.updateTick.ServiceID == this.stockMessages[m].ServiceID && this.updateTick.InternalID == this.stockMessages[m].InternalID) {
							break;
						}
					} else if (this.stockMessages[m].ServiceID == 0 || this.stockMessages[m].InternalID == 0) {
						this.stockMessages[m].ServiceID = this.updateTick.ServiceID;
						this.stockMessages[m].InternalID = this.updateTick.InternalID;
						break;
					}
				}

				this.WriteData(4000, 0L, this.updateTick);
			}
		}

		return true;
	}

	/**
	 * Decodes up to five bid levels and five ask levels. All levels are reset first, so a level
	 * that is not sent reads Integer.MIN_VALUE for price and 0 for share. Sent levels fill from
	 * index 0, and a 3-bit count above 5 is refused. Emits code 4002.
	 */
	private boolean decodeUpdateBidAskData() {
		for(int i = 0; i < 5; ++i) {
			this.updateBidAskData.BidPrice[i] = -2147483648;
			this.updateBidAskData.BidShare[i] = 0L;
			this.updateBidAskData.AskPrice[i] = -2147483648;
			this.updateBidAskData.AskShare[i] = 0L;
		}

		long val = this.GetValue(6);
		this.updateBidAskData.ServiceID = (int)val;
		val = this.GetValue(15);
		this.updateBidAskData.InternalID = (int)val;
		long BidCount = this.GetValue(3);
		if (BidCount > 5L) {
			return false;
		} else {
			for(int i = 0; (long)i < BidCount; ++i) {
				val = this.GetValue(32, true);
				this.updateBidAskData.BidPrice[i] = (int)val;
				val = this.GetValue(32);
				this.updateBidAskData.BidShare[i] = val;
			}

			val = this.GetValue(3);
			if (val > 5L) {
				return false;
			} else {
				int AskCount = (int)val;

				for(int i = 0; i < AskCount; ++i) {
					val = this.GetValue(32, true);
					this.updateBidAskData.AskPrice[i] = (int)val;
					val = this.GetValue(32);
					this.updateBidAskData.AskShare[i] = val;
				}

				// Service 6 adds the D bid and ask fields. Each sends its share first, and a
				// flagged price only when that share is above zero.
				if (this.updateBidAskData.ServiceID == 6) {
					val = this.GetValue(32);
					this.updateBidAskData.DBidShare = val;
					if (this.updateBidAskData.DBidShare > 0L) {
						val = this.GetValue(32, true);
						this.updateBidAskData.DBidPrice = (int)val;
					} else {
						this.updateBidAskData.DBidPrice = -2147483648;
					}

					val = this.GetValue(32);
					this.updateBidAskData.DAskShare = val;
					if (this.updateBidAskData.DAskShare > 0L) {
						val = this.GetValue(32, true);
						this.updateBidAskData.DAskPrice = (int)val;
					} else {
						this.updateBidAskData.DAskPrice = -2147483648;
					}
				} else {
					this.updateBidAskData.DBidPrice = -2147483648;
					this.updateBidAskData.DAskPrice = -2147483648;
					this.updateBidAskData.DBidShare = 0L;
					this.updateBidAskData.DAskShare = 0L;
				}

				if (this.GetRemainBits() < 0) {
					return false;
				} else {
					if (this.updateBidAskData.InternalID != 0 || this.updateBidAskData.InternalID < 32768) {
						for(int m = 0; m < 128; ++m) {
							if (this.stockMessages[m].ServiceID > 0 && this.stockMessages[m].InternalID > 0) {
								if (this.updateBidAskData.ServiceID == this.stockMessages[m].ServiceID && this.updateBidAskData.InternalID == this.stockMessages[m].InternalID) {
									break;
								}
							} else if (this.stockMessages[m].ServiceID == 0 || this.stockMessages[m].InternalID == 0) {
								this.stockMessages[m].ServiceID = this.updateBidAskData.ServiceID;
								this.stockMessages[m].InternalID = this.updateBidAskData.InternalID;
								break;
							}
						}

						this.WriteData(4002, 0L, this.updateBidAskData);
					}

					return true;
				}
			}
		}
	}

	/**
	 * Reads a 32-bit volume, with a price only when the volume is above zero, then up to five bid
	 * and five ask levels as in decodeUpdateBidAskData. Prices use a different code: a positive
	 * value is the price plus one, a negative value is the price itself, and 0 sets BidMP or AskMP
	 * and leaves the level at Integer.MIN_VALUE. For example, 1001 gives 1000. Emits code 4003.
	 */
	private boolean decodeUpdateSimulateData() {
		this.updateSimulateData.BidMP = false;
		this.updateSimulateData.AskMP = false;

		for(int i = 0; i < 5; ++i) {
			this.updateSimulateData.BidPrice[i] = -2147483648;
			this.updateSimulateData.BidShare[i] = 0L;
			this.updateSimulateData.AskPrice[i] = -2147483648;
			this.updateSimulateData.AskShare[i] = 0L;
		}

		long val = this.GetValue(6);
		this.updateSimulateData.ServiceID = (int)val;
		val = this.GetValue(15);
		this.updateSimulateData.InternalID = (int)val;
		val = this.GetValue(32);
		this.updateSimulateData.Volume = val;
		if (this.updateSimulateData.Volume > 0L) {
			val = this.GetValue(32, true);
			this.updateSimulateData.Price = (int)val;
		} else {
			this.updateSimulateData.Price = -2147483648;
		}

		long BidCount = this.GetValue(3);
		if (BidCount > 5L) {
			return false;
		} else {
			for(int i = 0; (long)i < BidCount; ++i) {
				val = this.GetValue(32, true);
				if (val > 0L) {
					this.updateSimulateData.BidPrice[i] = (int)val - 1;
				} else if (val < 0L) {
					this.updateSimulateData.BidPrice[i] = (int)val;
				} else {
					this.updateSimulateData.BidMP = true;
					this.updateSimulateData.BidPrice[i] = -2147483648;
				}

				val = this.GetValue(32);
				this.updateSimulateData.BidShare[i] = val;
			}

			val = this.GetValue(3);
			if (val > 5L) {
				return false;
			} else {
				int AskCount = (int)val;

				for(int i = 0; i < AskCount; ++i) {
					val = this.GetValue(32, true);
					if (val > 0L) {
						this.updateSimulateData.AskPrice[i] = (int)val - 1;
					} else if (val < 0L) {
						this.updateSimulateData.AskPrice[i] = (int)val;
					} else {
						this.updateSimulateData.AskMP = true;
						this.updateSimulateData.AskPrice[i] = -2147483648;
					}

					val = this.GetValue(32);
					this.updateSimulateData.AskShare[i] = val;
				}

				if (this.GetRemainBits() < 0) {
					return false;
				} else {
					if (this.updateSimulateData.InternalID != 0 || this.updateSimulateData.InternalID < 32768) {
						for(int m = 0; m < 128; ++m) {
							if (this.stockMessages[m].ServiceID > 0 && this.stockMessages[m].InternalID > 0) {
								if (this.updateSimulateData.ServiceID == this.stockMessages[m].ServiceID && this.updateSimulateData.InternalID == this.stockMessages[m].InternalID) {
									break;
								}
							} else if (this.stockMessages[m].ServiceID == 0 || this.stockMessages[m].InternalID == 0) {
								this.stockMessages[m].ServiceID = this.updateSimulateData.ServiceID;
								this.stockMessages[m].InternalID = this.updateSimulateData.InternalID;
								break;
							}
						}

						this.WriteData(4003, 0L, this.updateSimulateData);
					}

					return true;
				}
			}
		}
	}

	/**
	 * Dispatches group 4 by subtype 1, 2, 3, 4, 5, 6 or 8.
	 */
	private boolean decodeIndexGroup() {
		boolean isnewGroupType = true;
		long groupType = this.GetValue(4);
		lastHeader = groupType;
		if (firstSequence == -1L) {
			firstSequence = groupType;
		}

		switch((int)groupType) {
		case 1:
			isnewGroupType = this.decodeAfterIndexData();
			break;
		case 2:
			isnewGroupType = this.decodeAheadIndexData();
			break;
		case 3:
			isnewGroupType = this.decodeCriticalPriceData();
			break;
		case 4:
			isnewGroupType = this.decodeUpdateCriticalPriceData();
			break;
		case 5:
			isnewGroupType = this.decodeOperatePromptData();
			break;
		case 6:
			isnewGroupType = this.decodeOperatePromptHistory();
			break;
		case 8:
			isnewGroupType = this.decodeSelectList();
			break;
		default:
			isnewGroupType = false;
		}

		if (!isnewGroupType && lastStatus == 0L) {
			GEN_WRITE_SKYDEC_DATA_ERROR data_Error = new GEN_WRITE_SKYDEC_DATA_ERROR();
			data_Error.NameError = true;
			this.WriteData(11001, 0L, data_Error);
		}

		return isnewGroupType;
	}

	/**
	 * Reads an 8-bit count of index entries and emits code 5000 for each, then a closing record
	 * with EndFlag set that repeats the last entry's fields. Index is the entry's position in the
	 * list.
	 */
	private boolean decodeAfterIndexData() {
		this.afterIndexData.EndFlag = false;
		long count = this.GetValue(8);

		for(int i = 0; (long)i < count; ++i) {
			this.afterIndexData.Index = i;
			// The 3-bit CurrentFlow keeps 0 to 4 and turns 5 to 7 into 0. The 2-bit Flow below
			// keeps all four values.
			long val = this.GetValue(3);
			byte Ret = 0;
			if (val == 0L) {
				Ret = 0;
			} else if (val == 1L) {
				Ret = 1;
			} else if (val == 2L) {
				Ret = 2;
			} else if (val == 3L) {
				Ret = 3;
			} else if (val == 4L) {
				Ret = 4;
			}

			this.afterIndexData.CurrentFlow = Ret;
			val = this.GetValue(2);
			Ret = 0;
			if (val == 0L) {
				Ret = 0;
			} else if (val == 1L) {
				Ret = 1;
			} else if (val == 2L) {
				Ret = 2;
			} else if (val == 3L) {
				Ret = 3;
			}

			this.afterIndexData.Flow = Ret;
			// Next come a 3-bit Decimal, four flagged 32-bit values, two flagged 24-bit change
			// fields and a date with a 2000-based year.
			val = this.GetValue(3);
			this.afterIndexData.Decimal = (int)val;
			val = this.GetValue(32, true);
			this.afterIndexData.Open = (int)val;
			val = this.GetValue(32, true);
			this.afterIndexData.High = (int)val;
			val = this.GetValue(32, true);
			this.afterIndexData.Low = (int)val;
			val = this.GetValue(32, true);
			this.afterIndexData.Price = (int)val;
			val = this.GetValue(24, true);
			this.afterIndexData.UpDownPrice = (int)val;
			val = this.GetValue(24, true);
			this.afterIndexData.UpDownRange = (int)val;
			val = this.GetValue(8) + 2000L;
			this.afterIndexData.DateYear = (int)val;
			val = this.GetValue(4);
			this.afterIndexData.DateMonth = (int)val;
			val = this.GetValue(5);
			this.afterIndexData.DateDay = (int)val;
			if (this.GetRemainBits() < 0) {
				return false;
			}

			this.WriteData(5000, 0L, this.afterIndexData);
		}

		this.afterIndexData.EndFlag = true;
		this.WriteData(5000, 0L, this.afterIndexData);
		return true;
	}

	/**
	 * First reads a table of update dates and minutes, up to 255 rows, then an 11-bit count of
	 * snapshots. In each snapshot, the entry at position j takes its date and time from row j of
	 * that table, so rows that were not sent read 0. Emits code 5001 per snapshot, then a closing
	 * record with EndFlag set.
	 */
	private boolean decodeAheadIndexData() {
		long[] Date = new long[256];
		long[] Time = new long[256];
		this.aheadIndexData.EndFlag = false;
		long val = this.GetValue(1);
		if (val == 1L) {
			this.aheadIndexData.PushData = true;
		} else {
			this.aheadIndexData.PushData = false;
		}

		long count = this.GetValue(8);

		for(int i = 0; (long)i < count; ++i) {
			long Year = this.GetValue(8) + 2000L;
			long Month = this.GetValue(4);
			long Day = this.GetValue(5);
			// Rows pack dates as yyyymmdd and times as minutes of the day. For example, 24, 6, 3
			// and 9:30 give 20240603 and 570.
			Date[i] = 10000L * Year + 100L * Month + Day;
			long Hour = this.GetValue(5);
			long Mins = this.GetValue(6);
			Time[i] = Hour * 60L + Mins;
		}

		count = this.GetValue(11);

		for(int i = 0; (long)i < count; ++i) {
			// Pos is the snapshot's position for a full download and -1 when PushData is set.
			if (!this.aheadIndexData.PushData) {
				this.aheadIndexData.Pos = i;
			} else {
				this.aheadIndexData.Pos = -1;
			}

			long Hour = this.GetValue(5);
			long Mins = this.GetValue(6);
			this.aheadIndexData.Time = (int)(Hour * 60L + Mins);
			// An 8-bit entry count larger than any of the four per-entry arrays is refused.
			long val2 = this.GetValue(8);
			if (val2 > this.aheadIndexData.Index.length || val2 > this.aheadIndexData.IndexType.length
					|| val2 > this.aheadIndexData.UpdateDate.length || val2 > this.aheadIndexData.UpdateTime.length) {
				return false;
			}

			this.aheadIndexData.Count = (int)val2;

			for(int j = 0; (long)j < val2; ++j) {
				this.aheadIndexData.Index[j] = j;
				// The 3-bit type keeps 0, 1 and 2 and turns any other value into 0.
				long Ret = this.GetValue(3);
				byte iRet = 0;
				if (Ret == 0L) {
					iRet = 0;
				} else if (Ret == 1L) {
					iRet = 1;
				} else if (Ret == 2L) {
					iRet = 2;
				}

				this.aheadIndexData.IndexType[j] = iRet;
				this.aheadIndexData.UpdateDate[j] = Date[j];
				this.aheadIndexData.UpdateTime[j] = (int)Time[j];
			}

			if (this.GetRemainBits() < 0) {
				return false;
			}

			this.WriteData(5001, 0L, this.aheadIndexData);
		}

		this.aheadIndexData.EndFlag = true;
		this.WriteData(5001, 0L, this.aheadIndexData);
		return true;
	}

	/**
	 * Reads a 15-bit InternalID and an 8-bit count, which is refused if it exceeds any of the four
	 * arrays. Each entry gets its position as Index, plus a 3-bit Decimal, a 32-bit price and an
	 * 8-bit Driect that keeps 0, 1 and 2 and turns anything else into 0. The whole list goes out
	 * as one code 5002 record.
	 */
	private boolean decodeCriticalPriceData() {
		long ID = this.GetValue(15);
		this.criticalPriceData.InternalID = (int)ID;
		long length = this.GetValue(8);
		if (length > this.criticalPriceData.Index.length || length > this.criticalPriceData.Decimal.length
				|| length > this.criticalPriceData.Price.length || length > this.criticalPriceData.Driect.length) {
			return false;
		}

		this.criticalPriceData.Count = (int)length;

		for(int m = 0; (long)m < length; ++m) {
			this.criticalPriceData.Index[m] = m;
			long val = this.GetValue(3);
			this.criticalPriceData.Decimal[m] = (int)val;
			val = this.GetValue(32);
			this.criticalPriceData.Price[m] = (int)val;
			val = this.GetValue(8);
			byte iDat = 0;
			if (val == 0L) {
				iDat = 0;
			} else if (val == 1L) {
				iDat = 1;
			} else if (val == 2L) {
				iDat = 2;
			}

			this.criticalPriceData.Driect[m] = iDat;
		}

		if (this.GetRemainBits() < 0) {
			return false;
		} else {
			this.WriteData(5002, 0L, this.criticalPriceData);
			return true;
		}
	}

	/**
	 * Same layout as decodeCriticalPriceData, except that each entry carries its own 8-bit Index
	 * instead of its position, so an entry can address any slot. Emitted as code 5003.
	 */
	private boolean decodeUpdateCriticalPriceData() {
		long ID = this.GetValue(15);
		this.updateCriticalPriceData.InternalID = (int)ID;
		long length = this.GetValue(8);
		if (length > this.updateCriticalPriceData.Index.length || length > this.updateCriticalPriceData.Decimal.length
				|| length > this.updateCriticalPriceData.Price.length || length > this.updateCriticalPriceData.Driect.length) {
			return false;
		}

		this.updateCriticalPriceData.Count = (int)length;

		for(int m = 0; (long)m < length; ++m) {
			long val = this.GetValue(8);
			this.updateCriticalPriceData.Index[m] = (int)val;
			val = this.GetValue(3);
			this.updateCriticalPriceData.Decimal[m] = (int)val;
			val = this.GetValue(32);
			this.updateCriticalPriceData.Price[m] = (int)val;
			val = this.GetValue(8);
			byte iDat = 0;
			if (val == 0L) {
				iDat = 0;
			} else if (val == 1L) {
				iDat = 1;
			} else if (val == 2L) {
				iDat = 2;
			}

			this.updateCriticalPriceData.Driect[m] = iDat;
		}

		if (this.GetRemainBits() < 0) {
			return false;
		} else {
			this.WriteData(5003, 0L, this.updateCriticalPriceData);
			return true;
		}
	}

	/**
	 * Each entry starts with an on/off bit. Entries that are on carry hour, minute and second,
	 * with Time as the minute of the day; entries that are off are zeroed. Emitted as one code
	 * 5004 record.
	 */
	private boolean decodeOperatePromptData() {
		long count = this.GetValue(8);
		if (count > this.operatePromptData.Index.length || count > this.operatePromptData.OnOffFlag.length
				|| count > this.operatePromptData.Time.length || count > this.operatePromptData.Second.length) {
			return false;
		}

		this.operatePromptData.Count = (int)count;

		for(int i = 0; (long)i < count; ++i) {
			this.operatePromptData.Index[i] = i;
			long val = this.GetValue(1);
			if (val == 1L) {
				this.operatePromptData.OnOffFlag[i] = true;
				val = this.GetValue(5);
				long val2 = this.GetValue(6);
				long val3 = this.GetValue(6);
				this.operatePromptData.Time[i] = (int)(val * 60L + val2);
				this.operatePromptData.Second[i] = (int)val3;
			} else {
				this.operatePromptData.OnOffFlag[i] = false;
				this.operatePromptData.Time[i] = 0;
				this.operatePromptData.Second[i] = 0;
			}
		}

		if (this.GetRemainBits() < 0) {
			return false;
		} else {
			this.WriteData(5004, 0L, this.operatePromptData);
			return true;
		}
	}

	/**
	 * Each entry is an hour, minute and second followed by an 8-bit Index. The count is checked
	 * against all three arrays before anything is read. Emitted as code 5005.
	 */
	private boolean decodeOperatePromptHistory() {
		long count = this.GetValue(8);
		if (count > this.operatePromptHistory.Time.length || count > this.operatePromptHistory.Second.length
				|| count > this.operatePromptHistory.Index.length) {
			return false;
		}

		this.operatePromptHistory.Count = (int)count;

		for(int i = 0; (long)i < count; ++i) {
			long val = this.GetValue(5);
			long val2 = this.GetValue(6);
			long val3 = this.GetValue(6);
			this.operatePromptHistory.Time[i] = (int)(val * 60L + val2);
			this.operatePromptHistory.Second[i] = (int)val3;
			val = this.GetValue(8);
			this.operatePromptHistory.Index[i] = (int)val;
		}

		if (this.GetRemainBits() < 0) {
			return false;
		} else {
			this.WriteData(5005, 0L, this.operatePromptHistory);
			return true;
		}
	}

	/**
	 * Reads key pairs, each with a 2-bit attribute. A value of 1 gives 3 for service 6 and 2
	 * otherwise, 0 gives 1, and 2 or 3 give 0. ListType is always set to 0. Emitted as code 5007.
	 */
	private boolean decodeSelectList() {
		this.selectList.ListType = 0;
		long length = this.GetValue(8);
		if (length > this.selectList.ServiceID.length || length > this.selectList.InternalID.length
				|| length > this.selectList.AttribID.length) {
			return false;
		}

		this.selectList.Count = (int)length;

		for(int i = 0; (long)i < length; ++i) {
			long val = this.GetValue(6);
			this.selectList.ServiceID[i] = (int)val;
			val = this.GetValue(15);
			this.selectList.InternalID[i] = (int)val;
			val = this.GetValue(2);
			if (val == 1L) {
				if (this.selectList.ServiceID[i] == 6) {
					this.selectList.AttribID[i] = 3;
				} else {
					this.selectList.AttribID[i] = 2;
				}
			} else if (val == 0L) {
				this.selectList.AttribID[i] = 1;
			} else {
				this.selectList.AttribID[i] = 0;
			}
		}

		if (this.GetRemainBits() < 0) {
			return false;
		} else {
			this.WriteData(5007, 0L, this.selectList);
			return true;
		}
	}

	/**
	 * Handles group 9 pieces: subtype 11 for plain transfers and 12 for compressed ones. After
	 * each piece, a transfer whose received count exactly equals its total is replayed at once. A
	 * count that overshoots has already been abandoned by the piece decoder.
	 */
	private boolean decodeCompressedGroup() {
		boolean isnewGroupType = true;
		long groupType = this.GetValue(4);
		lastHeader = groupType;
		if (firstSequence == -1L) {
			firstSequence = groupType;
		}

		switch((int)groupType) {
		case 11:
			isnewGroupType = this.decodeChunkData();
			if (outputLength > 0L && receivedBytes > 0L && outputLength == receivedBytes && chunkReceiving) {
				this.decodeBufferedData();
			}
			break;
		case 12:
			isnewGroupType = this.decodeCompressedChunk();
			if (inputLength > 0L && receivedBytes > 0L && inputLength == receivedBytes && chunkReceiving) {
				this.inflateCompressed();
			}
			break;
		default:
			isnewGroupType = false;
		}

		if (!isnewGroupType && lastStatus == 0L) {
			GEN_WRITE_SKYDEC_DATA_ERROR data_Error = new GEN_WRITE_SKYDEC_DATA_ERROR();
			data_Error.NameError = true;
			this.WriteData(11001, 0L, data_Error);
		}

		return isnewGroupType;
	}

	/**
	 * A piece starts with a flag bit. When the bit is set, the piece opens a new transfer with a
	 * 32-bit total, refusing 0 and values of Integer.MAX_VALUE or more, and resets the counters.
	 * Every piece then carries a 12-bit byte count, up to 4095 bytes. Example: a total of 5000
	 * arrives as pieces of 4095 and 905, and the buffer is replayed after the second piece.
	 */
	private boolean decodeChunkData() {
		long val = this.GetValue(1);
		long DataLength;
		if (val == 1L) {
			DataLength = this.GetValue(32);
			if (DataLength == 0L || DataLength >= Integer.MAX_VALUE) {
				return false;
			}

			// the buffer grows as the chunks arrive
			if (outputBuffer != null) {
				// Zeroing keeps bytes from an earlier transfer out of the one being assembled.
				Arrays.fill(outputBuffer, (byte)0);
			}

			outputLength = DataLength;
			chunkReceiving = true;
			receivedBytes = 0L;
			writePosition = 0L;
		}

		if (!chunkReceiving) {
			return false;
		} else {
			DataLength = this.GetValue(12);
			// A piece is copied only if it fits within the announced total, and the buffer grows
			// just enough to hold it. Its length is counted either way.
			if (receivedBytes + DataLength <= outputLength) {
				outputBuffer = growBuffer(outputBuffer, writePosition + DataLength + 1L, outputLength + 1L);
				outputBufferCapacity = (long) outputBuffer.length - 1L;
				int TBytePos = 0;

				while((long)TBytePos < DataLength) {
					val = this.GetValue(8);
					outputBuffer[(int)writePosition] = (byte)((int)val);
					++TBytePos;
					++writePosition;
				}
			}

			receivedBytes += DataLength;
			// A count past the total abandons the transfer, so the next piece must open a new one.
			if (receivedBytes > outputLength) {
				chunkReceiving = false;
				receivedBytes = 0L;
			}

			return true;
		}
	}

	/**
	 * Uses the same piece protocol as decodeChunkData, but for the compressed bytes. The opening
	 * piece also carries a 7-bit compression rate, where 0 is refused, and the inflated size is
	 * estimated as 100 × compressed size / rate. Example: 300 compressed bytes at rate 25 give an
	 * estimate of 1200 bytes.
	 */
	private boolean decodeCompressedChunk() {
		long val = this.GetValue(1);
		if (val == 1L) {
			long ChunkLength = this.GetValue(32);
			if (ChunkLength == 0L || ChunkLength >= Integer.MAX_VALUE) {
				return false;
			}

			long CompressRate = this.GetValue(7);
			if (CompressRate == 0L) {
				return false;
			}

			// The estimate is also checked, because a small rate can push it past the int range
			// used for buffer sizes.
			long DataLength = 100L * ChunkLength / CompressRate;
			if (DataLength >= Integer.MAX_VALUE) {
				return false;
			}

			// the input buffer grows as the chunks arrive, the output buffer when inflating
			if (inputBuffer != null) {
				Arrays.fill(inputBuffer, (byte)0);
			}

			inputLength = ChunkLength;
			if (outputBuffer != null) {
				Arrays.fill(outputBuffer, (byte)0);
			}

			outputLength = DataLength;
			chunkReceiving = true;
			receivedBytes = 0L;
			writePosition = 0L;
		}

		if (!chunkReceiving) {
			return false;
		} else {
			long ChunkLength = this.GetValue(12);
			if (receivedBytes + ChunkLength <= inputLength) {
				inputBuffer = growBuffer(inputBuffer, writePosition + ChunkLength + 1L, inputLength + 1L);
				inputBufferCapacity = (long) inputBuffer.length - 1L;
				int TBytePos = 0;

				while((long)TBytePos < ChunkLength) {
					val = this.GetValue(8);
					inputBuffer[(int)writePosition] = (byte)((int)val);
					++TBytePos;
					++writePosition;
				}
			}

			receivedBytes += ChunkLength;
			if (receivedBytes > inputLength) {
				chunkReceiving = false;
				receivedBytes = 0L;
			}

			return true;
		}
	}

	/**
	 * Returns the shared static version, which is 2 unless something has changed it.
	 */
	@Override
	public byte GetProtoVersion() {
		return m_nProtoVersion;
	}

	/**
	 * Only delegates to the base class; every decoded record passes through here.
	 */
	@Override
	public void WriteData(int code, long pktno, Object obj) {
		super.WriteData(code, pktno, obj);
	}

	/**
	 * During a buffered replay, this is outputLength in bits minus the reader's absolute position,
	 * and the decoders test it for a negative value. Example: 100 bytes with the reader at bit 780
	 * leaves 20. Outside a replay it defers to the base class.
	 */
	@Override
	public int GetRemainBits() {
		int bRet = 0;
		if (inBufferMode) {
			if (this.packetReader != null) {
				bRet = (int)outputLength * 8 - this.packetReader.GetAbsBitPos();
			}
		} else {
			bRet = super.GetRemainBits();
		}

		return bRet;
	}

	/**
	 * In buffer mode this is the whole buffer length in bits, which can exceed outputLength by the
	 * spare byte or more. OnDecode compares it with lastTotalBits to tell packets apart.
	 */
	@Override
	public int GetTotalBits() {
		int bRet = 0;
		if (inBufferMode) {
			if (this.packetReader != null) {
				bRet = outputBuffer.length * 8;
			}
		} else {
			bRet = super.GetTotalBits();
		}

		return bRet;
	}

	/**
	 * The reader's absolute bit position during a replay, or the base class position otherwise.
	 * OnDecode compares it with lastNowBits to detect progress within one packet.
	 */
	@Override
	public int GetNowBits() {
		int bRet = 0;
		if (inBufferMode) {
			if (this.packetReader != null) {
				bRet = this.packetReader.GetAbsBitPos();
			}
		} else {
			bRet = super.GetNowBits();
		}

		return bRet;
	}
}
