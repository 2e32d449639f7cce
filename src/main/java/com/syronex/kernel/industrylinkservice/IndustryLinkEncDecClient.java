/*
 * Turns outgoing requests into bit-packed fields and turns bit-packed replies into reusable record
 * objects, each handed on through WriteData with a numeric packet id. OnEncode picks a writer by
 * request type and sets one of three static request flags. OnDecode reads a 4-bit packet type, and
 * then each branch reads a 4-bit subtype. When a branch fails, OnDecode sends error packets chosen
 * from those flags, the type and the subtype. Packet types 2 and 9 carry a payload spread over
 * several packets: chunks collect in static buffers until the declared length is reached. The
 * payload, inflated first when it was sent compressed, is then passed record by record to the
 * inherited DecodeData with a DecodePacketValue reader, and GetRemainBits measures against that
 * reader while decodingBuffered is set.
 */
package com.syronex.kernel.industrylinkservice;

import com.syronex.kernel.common.DecodePacketValue;
import com.syronex.kernel.common.ServiceEncDecClient;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Every buffer and flag field is static, so all instances share one reassembly state and one set
 * of request flags. The record objects belong to each instance and are refilled and passed to
 * WriteData again for every record of their kind.
 */
public class IndustryLinkEncDecClient extends ServiceEncDecClient {

	/**
	 * Last 4-bit type read by OnDecode; after a failed decode it also chooses which error packets
	 * are sent.
	 */
	private static long packetType;
	/**
	 * Set by each type branch before it decodes. A packet with an unknown type leaves the value
	 * from the previous packet, and the category error check in OnDecode then reads that older
	 * value.
	 */
	private static long subType;
	/**
	 * The three request flags are only ever set to true in this class, so once any request of a
	 * family has been encoded, every later failed decode also sends that family's error packet.
	 */
	private static boolean industryRequested;
	private static boolean petitionBuyRequested;
	private static boolean categoryRequested;
	/**
	 * True only while a reassembled buffer is being decoded; it makes GetRemainBits count against
	 * bitReader instead of the packet.
	 */
	private static boolean decodingBuffered;

	/**
	 * Set when a start chunk has sized the buffers. It is cleared on overflow or after a decode,
	 * and chunks arriving while it is false are rejected.
	 */
	private static boolean bufferReady;
	/**
	 * Holds compressed chunk bytes; outputBuffer holds either raw payload bytes or the inflate
	 * target. Each is allocated one byte longer than its declared length.
	 */
	private static byte[] inputBuffer;
	private static byte[] outputBuffer;
	/**
	 * The largest lengths allocated so far; a buffer is reused and zeroed when a new payload fits
	 * within it.
	 */
	private static long inputCapacity;
	private static long outputCapacity;
	/**
	 * Declared compressed length of the current payload; the payload is complete when bytesFilled
	 * equals it.
	 */
	private static long inputLength;

	// 프로토콜 버전
	public static byte m_nProtoVersion = 2;

	/**
	 * Declared raw length, or for compressed payloads the size estimated from the ratio field.
	 */
	private static long outputLength;
	/**
	 * Bytes counted so far for the current payload, including bytes of a chunk that was skipped
	 * for overflowing.
	 */
	private static long bytesFilled;
	/**
	 * Next write index; in the compressed paths it indexes inputBuffer despite its name.
	 */
	private static long outputWritePos;
	/**
	 * Byte length of the buffer under decode, used by GetRemainBits to compute its bit total.
	 */
	private static long bufferedLength;

	/**
	 * Non-null only during a buffered decode loop.
	 */
	private DecodePacketValue bitReader;

	private WRITE_INDUSTRY_STATIC_CODE industryStaticCode;
	private WRITE_INDUSTRY_MAIN_NAME industryMainName;
	private WRITE_INDUSTRY_SUB_NAME industrySubName;
	private WRITE_INDUSTRY_VAR_NAME industryVarName;
	private WRITE_INDUSTRY_MAIN_SUB_MAP industryMainSubMap;
	private WRITE_INDUSTRY_SUB_STOCK_MAP industrySubStockMap;
	private WRITE_INDUSTRY_VAR_SUB_MAP industryVarSubMap;
	private WRITE_INDUSTRY_RSS_URL industryRssUrl;

	private WRITE_PETITION_BUY_STATIC_CODE petitionBuyStaticCode;

	private WRITE_PETITION_BUY_MARKET_OVERT petitionBuyMarketOvert;
	private WRITE_PETITION_BUY_STOCK_DATA petitionBuyStockData;

	private WRITE_INDUSTRY_CATEGORY_CODE industryCategoryCode;
	private WRITE_INDUSTRY_CATEGORY_ID industryCategoryId;
	private WRITE_INDUSTRY_CATEGORY_MAP industryCategoryMap;

	private WRITE_INDUSTRY_CATEGORY_SEQ industryCategorySeq;
	private WRITE_INDUSTRY_CATEGORY_MAP_SEQ industryCategoryMapSeq;

	/**
	 * Allocates one reusable record object per output kind; the static buffers are left untouched
	 * and are only sized by start chunks.
	 */
	public IndustryLinkEncDecClient() {

		industryStaticCode = new WRITE_INDUSTRY_STATIC_CODE();
		industryMainName = new WRITE_INDUSTRY_MAIN_NAME();
		industrySubName = new WRITE_INDUSTRY_SUB_NAME();
		industryVarName = new WRITE_INDUSTRY_VAR_NAME();
		industryMainSubMap = new WRITE_INDUSTRY_MAIN_SUB_MAP();
		industrySubStockMap = new WRITE_INDUSTRY_SUB_STOCK_MAP();
		industryVarSubMap = new WRITE_INDUSTRY_VAR_SUB_MAP();
		industryRssUrl = new WRITE_INDUSTRY_RSS_URL();

		petitionBuyStaticCode = new WRITE_PETITION_BUY_STATIC_CODE();

		petitionBuyMarketOvert = new WRITE_PETITION_BUY_MARKET_OVERT();
		petitionBuyStockData = new WRITE_PETITION_BUY_STOCK_DATA();

		industryCategoryCode = new WRITE_INDUSTRY_CATEGORY_CODE();
		industryCategoryId = new WRITE_INDUSTRY_CATEGORY_ID();
		industryCategoryMap = new WRITE_INDUSTRY_CATEGORY_MAP();

		industryCategorySeq = new WRITE_INDUSTRY_CATEGORY_SEQ();
		industryCategoryMapSeq = new WRITE_INDUSTRY_CATEGORY_MAP_SEQ();
	}

	@Override
	protected void OnCreate(int nSockID) {

	}

	@Override
	protected void OnDestroy() {

	}

	/**
	 * Every request starts with the same 4-bit type and 4-bit subtype pair that OnDecode reads
	 * back. Unknown types write nothing and set no flag.
	 */
	@Override
	protected void OnEncode(int type, Object data) {

		switch (type) {
		case 0:
			encodeStaticCode((REQUEST_INDUSTRY_STATIC_CODE) data);
			industryRequested = true;
			break;
		case 1:
			encodeEndMarker();
			industryRequested = true;
			break;
		case 49:
			encodePetitionStaticCode((REQUEST_PETITION_BUY_STATIC_CODE) data);
			petitionBuyRequested = true;
			break;
		case 65:
			encodeCategoryList((REQUEST_INDUSTRY_CATEGORY_LIST) data);
			categoryRequested = true;
			break;
		case 66:
			encodeCategorySeqList((REQUEST_INDUSTRY_CATEGORY_SEQ_LIST) data);
			categoryRequested = true;
			break;
		case 67:
			encodeCategoryMapSeqList((REQUEST_INDUSTRY_CATEGORY_MAP_SEQ_LIST) data);
			categoryRequested = true;
			break;
		}
	}

	/**
	 * The year is sent as an offset from 2012 in 5 bits, so 2012 to 2043 fit; for 2024 the value
	 * 12 is written. Month uses 4 bits and day 5 bits.
	 */
	private void encodeStaticCode(REQUEST_INDUSTRY_STATIC_CODE data) {
		SetValue(0, 4);
		SetValue(0, 4);
		SetValue(data.Year - 2012, 5);
		SetValue((int) data.Month, 4);
		SetValue((int) data.Day, 5);
		SetValue((int) data.Version, 4);
	}

	/**
	 * Header only, type 0 and subtype 1, with no payload.
	 */
	private void encodeEndMarker() {
		SetValue(0, 4);
		SetValue(1, 4);
	}

	/**
	 * Both codes are cast to int and written as full 32-bit fields.
	 */
	private void encodePetitionStaticCode(REQUEST_PETITION_BUY_STATIC_CODE data) {
		SetValue(3, 4);
		SetValue(1, 4);
		SetValue((int) data.MarketCode, 32);
		SetValue((int) data.DataCode, 32);
	}

	private void encodeCategoryList(REQUEST_INDUSTRY_CATEGORY_LIST data) {
		SetValue(4, 4);
		SetValue(1, 4);
		SetValue((int) data.DataCode, 32);
		SetValue((int) data.StockDataCode, 32);
	}

	/**
	 * Always writes exactly eight 16-bit units, so CategoryID needs at least eight elements.
	 */
	private void encodeCategorySeqList(REQUEST_INDUSTRY_CATEGORY_SEQ_LIST data) {
		SetValue(4, 4);
		SetValue(2, 4);
		for (int i = 0; i < 8; i++) {
			SetValue((int) data.CategoryID[i], 16);
		}
	}

	/**
	 * Length is sent minus one in 3 bits, so it must be 1 to 8; a Length of 5 writes 4, followed
	 * by five 16-bit ids.
	 */
	private void encodeCategoryMapSeqList(REQUEST_INDUSTRY_CATEGORY_MAP_SEQ_LIST data) {
		SetValue(4, 4);
		SetValue(3, 4);
		SetValue(data.Length - 1, 3);
		for (int i = 0; i < data.Length; i++) {
			SetValue((int) data.StockID[i], 16);
		}
	}

	/**
	 * The branch result is returned unchanged. An unknown type yields false, and that also
	 * triggers the error packets.
	 */
	@Override
	protected boolean OnDecode() {
		packetType = GetValue(4);
		boolean decoded = false;
		switch ((int) packetType) {
		case 0: // 업종 이름 데이터
			decoded = decodeIndustryRecord();
			break;
		case 1: // 업종 매핑 데이터
			decoded = decodeIndustryMaps();
			break;
		case 2: // 버퍼링 데이터
			decoded = decodeCompressedRecord();
			break;
		case 3: // 청약 데이터
			decoded = decodePetitionBuyRecord();
			break;
		case 4: // 카테고리 데이터
			decoded = decodeCategoryRecord();
			break;
		case 9: // 버퍼링 데이터 (이벤트 없음)
			decoded = decodeCompressedDispatch();
			break;
		}

		if (decoded == false) {

			// Error packet 9001 is sent for type 0 or 1, or after any earlier industry request.
			if (industryRequested || (int) packetType == 0 || (int) packetType == 1) {
				WRITE_INDUSTRY_DATA_ERROR destData = new WRITE_INDUSTRY_DATA_ERROR();
				destData.DataError = true;
				WriteData(9001, 0, (Object) destData);
			}
			if (petitionBuyRequested || (int) packetType == 3) {
				WRITE_PETITION_BUY_DATA_ERROR destData = new WRITE_PETITION_BUY_DATA_ERROR();
				destData.DataError = true;
				WriteData(9102, 0, (Object) destData);
			}
			// Only subtypes 1 and 2 produce error packet 9201; a failing subtype 3 or 4 sends no
			// category error.
			if (categoryRequested || (int) packetType == 4) {
				switch ((int) subType) {
				case 1:
				case 2:
					WRITE_INDUSTRY_CATEGORY_DATA_ERROR destData = new WRITE_INDUSTRY_CATEGORY_DATA_ERROR();
					destData.DataError = true;
					WriteData(9201, 0, (Object) destData);
					break;
				}
			}
		}

		return decoded;
	}

	private boolean decodeIndustryRecord() {

		boolean decoded = false;

		// Subtypes 0 to 3 are handled; any other subtype returns false.
		subType = GetValue(4);
		switch ((int) subType) {
		case 0:
			decoded = decodeStaticCode();
			break;
		case 1:
			decoded = decodeMainNames();
			break;
		case 2:
			decoded = decodeSubNames();
			break;
		case 3:
			decoded = decodeVarNames();
			break;
		}

		return decoded;
	}

	/**
	 * All fields are read before the overrun check, and a negative remainder means the reads went
	 * past the data. Only then is packet 1000 sent. A 5-bit value of 12 becomes year 2024.
	 */
	private boolean decodeStaticCode() {
		industryStaticCode.Year = (short) (GetValue(5) + 2012);
		industryStaticCode.Month = (short) GetValue(4);
		industryStaticCode.Day = (short) GetValue(5);
		industryStaticCode.Version = (short) GetValue(4);
		industryStaticCode.UpdateFlag = (short) GetValue(2);

		if (GetRemainBits() < 0)
			return false;

		WriteData(1000, 0, (Object) industryStaticCode);

		return true;
	}

	/**
	 * The count is sent minus one in 4 bits, so 1 to 16 entries. Each entry starts with a flag
	 * bit: 1 means an explicit 4-bit id follows, 0 means the previous id plus one. Since index
	 * starts at -1, flags 0, 0, 1 with id 7, then 0 give ids 0, 1, 7, 8.
	 */
	private boolean decodeMainNames() {
		long count = GetValue(4) + 1;
		long index = -1;

		for (int i = 0; i < count; i++) {
			if (GetValue(1) == 1) {
				index = GetValue(4);
			} else {
				index++;
			}
			industryMainName.MainID = (int) index;

			// The name length is 0 to 15 16-bit chars and is rejected if longer than Name. The
			// array is zeroed first so a shorter name keeps no tail from the previous entry.
			long nameLength = GetValue(4);
			if (nameLength > industryMainName.Name.length) {
				return false;
			}
			industryMainName.NameLength = (short) nameLength;
			Arrays.fill(industryMainName.Name, (char) 0);
			for (int j = 0; j < nameLength; j++) {
				industryMainName.Name[j] = (char) GetValue(16);
			}

			// The check runs per entry, so entries before an overrun have already been sent as
			// packet 1001.
			if (GetRemainBits() < 0)
				return false;

			WriteData(1001, 0, (Object) industryMainName);
		}

		return true;
	}

	/**
	 * Same id scheme as the main names but with 10-bit count and ids (1 to 1024 entries). A 2-bit
	 * LevelType follows only a non-empty name; otherwise it is 0.
	 */
	private boolean decodeSubNames() {

		long count = GetValue(10) + 1;
		long index = -1;
		for (int i = 0; i < count; i++) {
			if (GetValue(1) == 1) {
				index = GetValue(10);
			} else {
				index++;
			}
			industrySubName.SubID = (int) index;

			long nameLength = GetValue(4);
			if (nameLength > industrySubName.Name.length) {
				return false;
			}
			industrySubName.NameLength = (short) nameLength;
			Arrays.fill(industrySubName.Name, (char) 0);
			for (int j = 0; j < nameLength; j++) {
				industrySubName.Name[j] = (char) GetValue(16);
			}

			if (nameLength > 0) {
				industrySubName.LevelType = (short) GetValue(2);
			} else {
				industrySubName.LevelType = 0;
			}

			if (GetRemainBits() < 0)
				return false;

			WriteData(1002, 0, (Object) industrySubName);
		}
		return true;
	}

	/**
	 * 8-bit count and ids (1 to 256 entries). A non-empty name is followed by a 6-bit description
	 * length (0 to 63 chars); an empty name clears the description.
	 */
	private boolean decodeVarNames() {

		long count = GetValue(8) + 1;
		long index = -1;
		for (int i = 0; i < count; i++) {
			if (GetValue(1) == 1) {
				index = GetValue(8);
			} else {
				index++;
			}
			industryVarName.VarID = (int) index;

			long nameLength = GetValue(4);
			if (nameLength > industryVarName.Name.length) {
				return false;
			}
			industryVarName.NameLength = (short) nameLength;
			Arrays.fill(industryVarName.Name, (char) 0);
			for (int j = 0; j < nameLength; j++) {
				industryVarName.Name[j] = (char) GetValue(16);
			}

			if (nameLength > 0) {
				long descLength = GetValue(6);
				if (descLength > industryVarName.Description.length) {
					return false;
				}
				industryVarName.DescLength = (short) descLength;
				Arrays.fill(industryVarName.Description, (char) 0);
				for (int j = 0; j < descLength; j++) {
					industryVarName.Description[j] = (char) GetValue(16);
				}
			} else {
				industryVarName.DescLength = 0;
				Arrays.fill(industryVarName.Description, (char) 0);
			}

			if (GetRemainBits() < 0)
				return false;

			WriteData(1003, 0, (Object) industryVarName);

		}
		return true;
	}

	/**
	 * Subtypes 1 to 4 are handled; subtype 0 or any other value returns false.
	 */
	private boolean decodeIndustryMaps() {
		subType = GetValue(4);
		boolean decoded = false;
		switch ((int) subType) {
		case 1:
			decoded = decodeMainSubMaps();
			break;
		case 2:
			decoded = decodeSubStockMaps();
			break;
		case 3:
			decoded = decodeVarSubMaps();
			break;
		case 4:
			decoded = decodeRssUrls();
			break;
		}
		return decoded;
	}

	/**
	 * For each of 1 to 16 parents, a selector bit picks a 5-bit (bit 0) or 10-bit (bit 1) child
	 * count plus one, giving 1 to 32 or 1 to 1024 children. One packet 2000 is sent per child,
	 * with its zero-based Index and the total SubCount. The overrun check runs only after that
	 * parent's children have been sent.
	 */
	private boolean decodeMainSubMaps() {

		long count = GetValue(4) + 1;
		long index = 0;
		for (int i = 0; i < count; i++) {
			industryMainSubMap.MainID = (int) GetValue(4);

			long subCount = (GetValue(1) == 0 ? GetValue(5) : GetValue(10)) + 1;
			industryMainSubMap.SubCount = (int) subCount;

			index = 0;
			for (int j = 0; j < subCount; j++) {
				industryMainSubMap.Index = (int) index;
				industryMainSubMap.SubID = (int) GetValue(10);
				WriteData(2000, 0, (Object) industryMainSubMap);
				index++;
			}
			if (GetRemainBits() < 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Same layout with a 10-bit parent id and a 9-bit or 15-bit stock count; one packet 2001 per
	 * stock.
	 */
	private boolean decodeSubStockMaps() {

		long count = GetValue(10) + 1;
		long index = 0;
		for (int i = 0; i < count; i++) {
			industrySubStockMap.SubID = (int) GetValue(10);
			long stockCount = (GetValue(1) == 0 ? GetValue(9) : GetValue(15)) + 1;
			industrySubStockMap.StockCount = (int) stockCount;

			index = 0;
			for (int j = 0; j < stockCount; j++) {
				industrySubStockMap.Index = (int) index;
				industrySubStockMap.StockID = (int) GetValue(15);
				WriteData(2001, 0, (Object) industrySubStockMap);
				index++;
			}
			if (GetRemainBits() < 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Same layout with an 8-bit parent id and a 6-bit or 10-bit child count; one packet 2002 per
	 * child.
	 */
	private boolean decodeVarSubMaps() {

		long count = GetValue(8) + 1;
		long index = 0;
		for (int i = 0; i < count; i++) {
			industryVarSubMap.VarID = (int) GetValue(8);

			long subCount = (GetValue(1) == 0 ? GetValue(6) : GetValue(10)) + 1;
			industryVarSubMap.SubCount = (int) subCount;

			index = 0;
			for (int j = 0; j < subCount; j++) {
				industryVarSubMap.Index = (int) index;
				industryVarSubMap.SubID = (int) GetValue(10);
				WriteData(2002, 0, (Object) industryVarSubMap);
				index++;
			}
			if (GetRemainBits() < 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The length is a 10-bit value plus 8, so 8 to 1031 one-byte chars. RssUrl is not cleared, so
	 * slots past Length keep earlier content.
	 */
	private boolean decodeRssUrls() {

		long count = GetValue(4) + 1;
		long length;
		for (int i = 0; i < count; i++) {
			industryRssUrl.MainID = (int) GetValue(4);
			length = GetValue(10) + 8;
			if (length > industryRssUrl.RssUrl.length) {
				return false;
			}
			industryRssUrl.Length = (short) length;
			for (int j = 0; j < (int) length; j++) {
				industryRssUrl.RssUrl[j] = (char) GetValue(8);
			}
			if (GetRemainBits() < 0) {
				return false;
			}
			WriteData(2003, 0, (Object) industryRssUrl);
		}
		return true;
	}

	/**
	 * Subtype 1 collects a compressed payload, and subtype 2 collects a raw one.
	 */
	private boolean decodeCompressedRecord() {
		subType = GetValue(4);
		boolean decoded = false;
		switch ((int) subType) {
		case 1:
			decoded = decodeCompressedA();
			break;
		case 2:
			decoded = decodeCompressedB();
			break;
		}

		return decoded;
	}

	/**
	 * The result reports only whether the chunk was accepted. On the chunk that completes the
	 * payload, the payload is inflated and decoded, and packet 9000 follows.
	 */
	private boolean decodeCompressedA() {

		boolean read = readChunkIntoInput();
		// 입력이 다 모이면 압축 해제 후 디코딩
		if (inputLength > 0 && bytesFilled > 0 && inputLength == bytesFilled && bufferReady) {
			inflateAndDecode();
			WriteData(9000, 0, null);
		}

		return read;
	}

	/**
	 * Raw counterpart: the completed outputBuffer is decoded directly, then packet 9000 is sent.
	 */
	private boolean decodeCompressedB() {

		boolean read = readChunkIntoOutput();

		if (outputLength > 0 && bytesFilled > 0 && outputLength == bytesFilled && bufferReady) {
			decodeBufferedOutput();
			WriteData(9000, 0, null);
		}

		return read;
	}

	/**
	 * A start chunk begins with bit 1, an 18-bit compressed length and a 7-bit ratio in percent.
	 * The output size is 100 × length / ratio, so 1000 bytes at ratio 40 give 2500. A zero length
	 * or ratio is rejected, which also avoids division by zero.
	 */
	private boolean readChunkIntoInput() {
		// 시작
		if (GetValue(1) == 1) {
			long inputLen = GetValue(18);
			if (inputLen == 0) {
				return false;
			}
			
			long ratio = GetValue(7);
			if (ratio == 0) {
				return false;
			}
			
			long outputLen = (100 * inputLen/ ratio);
			
			// A new array is made when the length grows or when no length has been recorded yet;
			// otherwise the old array is zeroed and reused.
			if (inputCapacity < inputLen || inputLength == 0 || inputBuffer == null) {
				if (inputBuffer != null) {
					inputBuffer = null;
				}
				inputBuffer = new byte[(int) inputLen + 1]; // 여유 1
				if (inputBuffer == null) {
					return false;
				}
				Arrays.fill(inputBuffer, (byte) 0);
				inputCapacity = inputLen;
				inputLength = inputLen;;
			} else {
				Arrays.fill(inputBuffer, (byte) 0);
				inputLength = inputLen;
			}
			
			if (outputCapacity < outputLen || outputLength == 0 || outputBuffer == null) {
				if (outputBuffer != null) {
					outputBuffer = null;
				}
				outputBuffer = new byte[(int) outputLen + 1]; // 여유 1
				if (outputBuffer == null) {
					return false;
				}
				Arrays.fill(outputBuffer, (byte) 0);
				outputCapacity = outputLen;
				outputLength = outputLen;;
			} else {
				Arrays.fill(outputBuffer, (byte) 0);
				outputLength = outputLen;
			}
			
			// Counters restart for the new payload. Chunks without a start bit append to the
			// payload begun here.
			bufferReady = true;
			bytesFilled = 0;
			outputWritePos = 0;
		}

		if (!bufferReady) {
			return false;
		}

		// A chunk holds up to 4095 bytes. If it would pass the declared length, its bytes are left
		// unread and unstored but still counted. That pushes bytesFilled past the length, drops
		// the payload and blocks chunks until the next start. For example, with a length of 5000
		// and 4095 filled, a 905-byte chunk completes it exactly.
		long chunkSize = GetValue(12);
		long wpos;
		long v;
		if (!(bytesFilled + chunkSize > inputLength)) {
			for (int i = 0; i < chunkSize; i++) {
				v = GetValue(8);
				wpos = outputWritePos;
				inputBuffer[(int) wpos] = (byte) v;
				outputWritePos++;
			}
		}
		bytesFilled += chunkSize;
		if (bytesFilled > inputLength) {
			bufferReady = false;
			bytesFilled = 0;
		}
		return true;
	}

	/**
	 * Raw version: the start header carries only a 20-bit length (up to 1048575 bytes), and chunks
	 * go straight into outputBuffer.
	 */
	private boolean readChunkIntoOutput() {
		// 시작
		if (GetValue(1) == 1) {
			long outputLen = GetValue(20);
			if (outputLen == 0) {
				return false;
			}
			if (outputCapacity < outputLen || outputLength == 0 || outputBuffer == null) {
				if (outputBuffer != null) {
					outputBuffer = null;
				}
				outputBuffer = new byte[(int) outputLen + 1]; // 여유 1
				if (outputBuffer == null) {
					return false;
				}
				Arrays.fill(outputBuffer, (byte) 0);
				outputCapacity = outputLen;
				outputLength = outputLen;;
			} else {
				Arrays.fill(outputBuffer, (byte) 0);
				outputLength = outputLen;
			}
			
			bufferReady = true;
			bytesFilled = 0;
			outputWritePos = 0;
		}

		if (!bufferReady) {
			return false;
		}

		long chunkSize = GetValue(12);
		long wpos;
		long v;
		if (!(bytesFilled + chunkSize > outputLength)) {
			for (int i = 0; i < chunkSize; i++) {
				v = GetValue(8);
				wpos = outputWritePos;
				outputBuffer[(int) wpos] = (byte) v;
				outputWritePos++;
			}
		}
		bytesFilled += chunkSize;
		if (bytesFilled > outputLength) {
			bufferReady = false;
			bytesFilled = 0;
		}
		return true;
	}

	/**
	 * Subtypes 1 and 2 are handled; others return false.
	 */
	private boolean decodePetitionBuyRecord() {
		subType = GetValue(4);
		boolean decoded = false;
		switch ((int) subType) {
		case 1:
			decoded = decodeMarketOvert();
			break;
		case 2:
			decoded = decodePetitionStockData();
			break;
		}

		return decoded;
	}

	/**
	 * Packet 3000 is sent first with the 32-bit market code. A code of 0 means no list follows.
	 * Otherwise an 8-bit base id is read, and each of 1 to 16 names (1 to 16 chars) takes the next
	 * consecutive id.
	 */
	private boolean decodeMarketOvert() {
		long marketCode = GetValue(32);

		petitionBuyStaticCode.MarketFlag = true;
		petitionBuyStaticCode.MarketCode = marketCode;
		petitionBuyStaticCode.DataFlag = false;
		petitionBuyStaticCode.DataCode = 0;
		WriteData(3000, 0, (Object) petitionBuyStaticCode);

		if (marketCode == 0) {
			return true;
		}

		long marketID = GetValue(8);

		long count = GetValue(4) + 1;
		long length;
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				marketID++;
			}
			petitionBuyMarketOvert.MarketID = (int) marketID;

			length = GetValue(4) + 1;
			if (length > petitionBuyMarketOvert.Name.length) {
				return false;
			}
			Arrays.fill(petitionBuyMarketOvert.Name, (char) 0);
			for (int j = 0; j < length; j++) {
				petitionBuyMarketOvert.Name[j] = (char) GetValue(16);
			}

			if (GetRemainBits() < 0) {
				return false;
			}

			WriteData(3001, 0, (Object) petitionBuyMarketOvert);
		}
		// A trailing bit of 0 after the list sends packet 9100.
		if (GetValue(1) == 0) {
			WriteData(9100, 0, null);
		}

		return true;
	}

	/**
	 * Packet 3000 carries the data code, and code 0 ends the reply. The mode bit decides whether
	 * records carry explicit id strings (1) or delta-coded internal indexes (0). In mode 0 a 2-bit
	 * selector sets the starting index: 8 bits plus 1 (1 to 256), 11 bits plus 257 (257 to 2304),
	 * or a plain 13-bit or 15-bit value.
	 */
	private boolean decodePetitionStockData() {
		long dataCode = GetValue(32);
		petitionBuyStaticCode.MarketFlag = false;
		petitionBuyStaticCode.MarketCode = 0;
		petitionBuyStaticCode.DataFlag = true;
		petitionBuyStaticCode.DataCode = dataCode;
		WriteData(3000, 0, (Object) petitionBuyStaticCode);

		if (dataCode == 0) {
			return true;
		}

		long unchanged = GetValue(1);
		long internalIndex;
		if (unchanged == 0) {
			switch ((int) GetValue(2)) {
			case 0:
				internalIndex = GetValue(8) + 1;
				break;
			case 1:
				internalIndex = GetValue(11) + 257;
				break;
			case 2:
				internalIndex = GetValue(13);
				break;
			case 3:
				internalIndex = GetValue(15);
				break;
			default:
				internalIndex = dataCode;
				break;
			}
		} else {
			internalIndex = 0;
		}

		// 1 to 64 records; the id and name arrays are zeroed per record, so mode 0 records carry
		// an empty id string.
		long count = GetValue(6) + 1;
		long marketID;
		for (int i = 0; i < count; i++) {
			Arrays.fill(petitionBuyStockData.StockID, (char) 0);
			Arrays.fill(petitionBuyStockData.StockName, (char) 0);
			// Mode 1 reads an id of 0 to 15 one-byte chars and a name of 1 to 64 chars, with
			// InternalID 0. Mode 0 selectors 0 to 2 add a 6-, 9- or 12-bit delta to the running
			// index, and selector 3 replaces it: from 300, a delta of 5 gives 305, then an
			// absolute 20 gives 20.
			if (unchanged != 0) {
				petitionBuyStockData.InternalID = 0;
				long len = GetValue(4);
				if (len > petitionBuyStockData.StockID.length) {
					return false;
				}
				for (int j = 0; j < len; j++) {
					petitionBuyStockData.StockID[j] = (char) GetValue(8);
				}
				len = GetValue(6) + 1;
				if (len > petitionBuyStockData.StockName.length) {
					return false;
				}
				for (int j = 0; j < len; j++) {
					petitionBuyStockData.StockName[j] = (char) GetValue(16);
				}
			} else {
				switch ((int) GetValue(2)) {
				case 0:
					internalIndex += GetValue(6);
					break;
				case 1:
					internalIndex += GetValue(9);
					break;
				case 2:
					internalIndex += GetValue(12);
					break;
				case 3:
					internalIndex = GetValue(15);
					break;
				}

				petitionBuyStockData.InternalID = (int) internalIndex;
			}

			// marketID is reused as scratch for every field below.
			marketID = (GetValue(1) == 0) ? GetValue(3) : GetValue(8);
			petitionBuyStockData.MarketID = (int) marketID;

			// The year is an 8-bit offset from 2000, packed as yyyymmdd; 24, 3 and 15 give
			// 20240315.
			long y = GetValue(8) + 2000;
			long m = GetValue(4);
			long d = GetValue(5);
			petitionBuyStockData.Date[0] = (int) (y * 10000 + m * 100 + d);

			// 이후 날짜는 앞 날짜로부터의 일수 차이
			for (int j = 1; j < 6; j++) {
				// Selector 0 marks the date absent (0) and leaves y, m and d unchanged. Selectors
				// 1 to 3 read a 2-, 4- or 8-bit day count. A count of 0 repeats the previous date.
				// Otherwise GregorianCalendar advances the date, handling month and year rollover:
				// 20240330 plus 3 gives 20240402. Each date is relative to the last present one.
				marketID = GetValue(2);
				if (marketID == 0) {
					petitionBuyStockData.Date[j] = 0;
					continue;
				}

				switch ((int) marketID) {
				case 0:
					marketID = 0;
					break;
				case 1:
					marketID = GetValue(2);
					break;
				case 2:
					marketID = GetValue(4);
					break;
				case 3:
					marketID = GetValue(8);
					break;
				}
				if (marketID == 0) {
					petitionBuyStockData.Date[j] = (int) (y * 10000 + m * 100 + d);
					continue;
				}

				Calendar calendar = new GregorianCalendar((int) y, (int) m - 1, (int) d);
				calendar.add(Calendar.DAY_OF_MONTH, (int) marketID);
				y = calendar.get(Calendar.YEAR);
				m = calendar.get(Calendar.MONTH) + 1;
				d = calendar.get(Calendar.DAY_OF_MONTH);
				petitionBuyStockData.Date[j] = (int) (y * 10000 + m * 100 + d);
			}

			// 값이 하나면 두 번째 칸에 같은 값을 채움
			long shareCount = GetValue(1) + 1;
			int shareLoops = shareCount == 1 ? 1 : 2;
			for (int j = 0; j < shareLoops; j++) {
				switch ((int) GetValue(2)) {
				case 0:
					marketID = 0;
					break;
				case 1:
					marketID = GetValue(20);
					break;
				case 2:
					marketID = GetValue(24);
					break;
				case 3:
					marketID = GetValue(32);
					break;
				}
				petitionBuyStockData.SellShares[j] = marketID;
				if (shareCount == 1) {
					petitionBuyStockData.SellShares[1] = petitionBuyStockData.SellShares[0];
				}
			}

			// Same scheme for prices, with widths of 17, 20 or 32 bits.
			long priceCount = GetValue(1) + 1;
			int priceLoops = priceCount == 1 ? 1 : 2;
			for (int j = 0; j < priceLoops; j++) {
				switch ((int) GetValue(2)) {
				case 0:
					marketID = 0;
					break;
				case 1:
					marketID = GetValue(17);
					break;
				case 2:
					marketID = GetValue(20);
					break;
				case 3:
					marketID = GetValue(32);
					break;
				}
				petitionBuyStockData.SellPrice[j] = marketID;
				if (priceCount == 1) {
					petitionBuyStockData.SellPrice[1] = petitionBuyStockData.SellPrice[0];
				}
			}

			// A selector bit picks a 14-bit or 32-bit value.
			marketID = (GetValue(1) == 0) ? GetValue(14) : GetValue(32);
			petitionBuyStockData.BuyShares = marketID;

			// Selector 0 gives 0; selectors 1 to 3 read 10, 14 or 32 bits.
			switch ((int) GetValue(2)) {
			case 0:
				marketID = 0;
				break;
			case 1:
				marketID = GetValue(10);
				break;
			case 2:
				marketID = GetValue(14);
				break;
			case 3:
				marketID = GetValue(32);
				break;
			}
			petitionBuyStockData.Rate = marketID;

			// A nonzero 13-bit broker id is used as is and the name stays zeroed. An id of 0 means
			// an inline name of 1 to 8 chars follows and BrokerID is 0.
			marketID = GetValue(13);
			Arrays.fill(petitionBuyStockData.BrokerName, (char) 0);
			if (marketID == 0) {
				petitionBuyStockData.BrokerID = 0;
				marketID = GetValue(3) + 1;
				if (marketID > petitionBuyStockData.BrokerName.length) {
					return false;
				}
				for (int j = 0; j < marketID; j++) {
					petitionBuyStockData.BrokerName[j] = (char) GetValue(16);
				}
			} else {
				petitionBuyStockData.BrokerID = (int) marketID;
			}

			// Records before an overrun have already been sent as packet 3002.
			if (GetRemainBits() < 0) {
				return false;
			}

			WriteData(3002, 0, (Object) petitionBuyStockData);
		}
		// A trailing bit of 0 sends packet 9101.
		if (GetValue(1) == 0) {
			WriteData(9101, 0, null);
		}

		return true;
	}

	/**
	 * Subtypes 1 to 4 are handled; others return false.
	 */
	private boolean decodeCategoryRecord() {
		subType = GetValue(4);
		boolean decoded = false;
		switch ((int) subType) {
		case 1:
			decoded = decodeCategoryCodes();
			break;
		case 2:
			decoded = decodeCategorySeq();
			break;
		case 3:
			decoded = decodeCategoryMaps();
			break;
		case 4:
			decoded = decodeCategoryMapSeq();
			break;
		}

		// The parents (3) end the tree of a category-list answer, which is then committed.
		if (subType == 3) {
			// This runs after subtype 3 whether or not its decode succeeded.
			WriteData(9200, 0, null);
		}

		return decoded;
	}

	/**
	 * Packet 4000 with both codes is sent first, and a data code of 0 means no list follows. Then
	 * come 1 to 65536 entries, each with an 8-char id, a name of 1 to 32 chars, a 1-bit search
	 * flag and a 2-bit layer. The overrun check runs only after every entry has been sent as
	 * packet 4001.
	 */
	private boolean decodeCategoryCodes() {

		long dataCode = GetValue(32);
		industryCategoryCode.DataCode = dataCode;
		long stockDataCode = GetValue(32);
		industryCategoryCode.StockDataCode = stockDataCode;

		WriteData(4000, 0, (Object) industryCategoryCode);
		
		if (dataCode == 0) {
			return true;
		}
		long count = GetValue(16) + 1;
		long nameLength;
		for (int i = 0; i < count; i++) {
			Arrays.fill(industryCategoryId.CategoryID, (char) 0);
			for (int j = 0; j < 8; j++) {
				industryCategoryId.CategoryID[j] = (char) GetValue(16);
			}

			nameLength = GetValue(5) + 1;
			if (nameLength > industryCategoryId.CategoryName.length) {
				return false;
			}
			Arrays.fill(industryCategoryId.CategoryName, (char) 0);
			for (int j = 0; j < nameLength; j++) {
				industryCategoryId.CategoryName[j] = (char) GetValue(16);
			}
			
			long searchFlag = GetValue(1);
			industryCategoryId.SearchFlag = (int)searchFlag;
			
			long layer = GetValue(2);
			industryCategoryId.Layer = (int)layer;
			
			WriteData(4001, 0, (Object) industryCategoryId);
		}

		if (GetRemainBits() < 0) {
			return false;
		}

		return true;
	}

	/**
	 * 1 to 65536 pairs of 8-char ids, one packet 4002 per pair, checked for overrun only at the
	 * end.
	 */
	private boolean decodeCategoryMaps() {
		long count = GetValue(16) + 1;
		for (int i = 0; i < count; i++) {
			Arrays.fill(industryCategoryMap.CategoryID, (char) 0);
			for (int j = 0; j < 8; j++) {
				industryCategoryMap.CategoryID[j] = (char) GetValue(16);
			}
			Arrays.fill(industryCategoryMap.CategoryMapID, (char) 0);
			for (int j = 0; j < 8; j++) {
				industryCategoryMap.CategoryMapID[j] = (char) GetValue(16);
			}
			WriteData(4002, 0, (Object) industryCategoryMap);
		}

		if (GetRemainBits() < 0) {
			return false;
		}

		return true;
	}

	/**
	 * After an 8-char category id, a 16-bit count (0 allowed) of stock ids of 1 to 8 chars
	 * follows, each sent as packet 4003 with EndFlag false. A final 4003 with EndFlag true closes
	 * the list and still holds the last stock id. With a count of 0, only that closing packet is
	 * sent.
	 */
	private boolean decodeCategorySeq() {
		industryCategorySeq.EndFlag = false;
		Arrays.fill(industryCategorySeq.CategoryID, (char) 0);
		for (int i = 0; i < 8; i++) {
			industryCategorySeq.CategoryID[i] = (char) GetValue(16);
		}
		long count = GetValue(16);
		industryCategorySeq.Count = (int) count;
		for (int i = 0; i < count; i++) {
			long length = GetValue(3) + 1;
			if (length > industryCategorySeq.StockID.length) {
				return false;
			}
			Arrays.fill(industryCategorySeq.StockID, (char) 0);
			for (int j = 0; j < length; j++) {
				industryCategorySeq.StockID[j] = (char) GetValue(16);
			}
			WriteData(4003, 0, (Object) industryCategorySeq);
		}

		if (GetRemainBits() < 0) {
			return false;
		}

		industryCategorySeq.EndFlag = true;
		WriteData(4003, 0, (Object) industryCategorySeq);

		return true;
	}

	/**
	 * The reverse lookup: one stock id of 1 to 8 chars, then a 16-bit count of 8-char category
	 * ids, each sent as packet 4004. A closing 4004 with EndFlag true follows once no overrun is
	 * found.
	 */
	private boolean decodeCategoryMapSeq() {
		industryCategoryMapSeq.EndFlag = false;
		long length = GetValue(3) + 1;
		if (length > industryCategoryMapSeq.StockID.length) {
			return false;
		}
		industryCategoryMapSeq.Length = (int) length;
		Arrays.fill(industryCategoryMapSeq.StockID, (char) 0);
		for (int i = 0; i < length; i++) {
			industryCategoryMapSeq.StockID[i] = (char) GetValue(16);
		}
		long count = GetValue(16);
		industryCategoryMapSeq.Count = (int) count;
		for (int i = 0; i < count; i++) {
			Arrays.fill(industryCategoryMapSeq.CategoryID, (char) 0);
			for (int j = 0; j < 8; j++) {
				industryCategoryMapSeq.CategoryID[j] = (char) GetValue(16);
			}
			WriteData(4004, 0, (Object) industryCategoryMapSeq);
		}

		if (GetRemainBits() < 0) {
			return false;
		}

		industryCategoryMapSeq.EndFlag = true;
		WriteData(4004, 0, (Object) industryCategoryMapSeq);

		return true;
	}

	/**
	 * Subtype 1 collects raw data and subtype 2 collects compressed data, both with 32-bit
	 * lengths. Completion is checked as for type 2, but no 9000 packet follows.
	 */
	private boolean decodeCompressedDispatch() {
		subType = GetValue(4);
		boolean decoded = false;
		switch ((int) subType) {
		case 1:
			decoded = readOutputChunk();
			if (outputLength > 0 && bytesFilled > 0 && outputLength == bytesFilled && bufferReady) {
				decodeBufferedOutput();
			}
			break;
		case 2:
			decoded = readOutputChunk_Input();
			if (inputLength > 0 && bytesFilled > 0 && inputLength == bytesFilled && bufferReady) {
				inflateAndDecode();
			}
			break;
		}

		return decoded;
	}

	/**
	 * Lengths of 0, and of Integer.MAX_VALUE or more, are rejected so the int cast plus the spare
	 * byte stays in range. Chunk handling matches the 20-bit raw path.
	 */
	private boolean readOutputChunk() {
		// 시작
		if (GetValue(1) == 1) {
			long outputLen = GetValue(32);
			if (outputLen <= 0 || outputLen >= Integer.MAX_VALUE) {
				return false;
			}
			if (outputCapacity < outputLen || outputLength == 0 || outputBuffer == null) {
				if (outputBuffer != null) {
					outputBuffer = null;
				}
				outputBuffer = new byte[(int) outputLen + 1]; // 여유 1
				if (outputBuffer == null) {
					return false;
				}
				Arrays.fill(outputBuffer, (byte) 0);
				outputCapacity = outputLen;
				outputLength = outputLen;;
			} else {
				Arrays.fill(outputBuffer, (byte) 0);
				outputLength = outputLen;
			}
			bufferReady = true;
			bytesFilled = 0;
			outputWritePos = 0;
		}

		if (!bufferReady) {
			return false;
		}

		long chunkSize = GetValue(12);
		long wpos;
		long v;
		if (!(bytesFilled + chunkSize > outputLength)) {
			for (int i = 0; i < chunkSize; i++) {
				v = GetValue(8);
				wpos = outputWritePos;
				outputBuffer[(int) wpos] = (byte) v;
				outputWritePos++;
			}
		}
		bytesFilled += chunkSize;
		if (bytesFilled > outputLength) {
			bufferReady = false;
			bytesFilled = 0;
		}
		return true;
	}

	/**
	 * The output size is 100 × length / 7-bit ratio, computed in long so a 32-bit length cannot
	 * overflow: 2000 bytes at ratio 50 give 4000. Sizes of Integer.MAX_VALUE or more are rejected
	 * before allocating.
	 */
	private boolean readOutputChunk_Input() {

		if (GetValue(1) == 1) {
			long inputLen = GetValue(32);

			if (inputLen <= 0 || inputLen >= Integer.MAX_VALUE) {
				return false;
			}
			
			long outputLen = GetValue(7);
			
			if (outputLen == 0) {
				return false;
			}
			
			outputLen = ((inputLen * 100) / outputLen);

			if (outputLen >= Integer.MAX_VALUE) {
				return false;
			}

			if (inputCapacity < inputLen || inputLength == 0 || inputBuffer == null) {
		
				if (inputBuffer != null) {
					inputBuffer = null;
				}
				inputBuffer = new byte[(int) inputLen + 1]; // 여유 1
				if (inputBuffer == null) {
					return false;
				}
				Arrays.fill(inputBuffer, (byte) 0);
				inputCapacity = inputLen;
				inputLength = inputLen;
			} else {
				Arrays.fill(inputBuffer, (byte) 0);
				inputLength = inputLen;
			}
			
			if (outputCapacity < outputLen || outputLength == 0 || outputBuffer == null) {
			
				if (outputBuffer != null) {
					outputBuffer = null;
				}
				
				outputBuffer = new byte[(int) outputLen + 1]; // 여유 1
				if (outputBuffer == null) {
					return false;
				}
				
				Arrays.fill(outputBuffer, (byte) 0);
				outputCapacity = outputLen;
				outputLength = outputLen;;
			} else {
				Arrays.fill(outputBuffer, (byte) 0);
				outputLength = outputLen;
			}
			
			bufferReady = true;
			bytesFilled = 0;
			outputWritePos = 0;
		}

		if (!bufferReady) {
			return false;
		}

		long chunkSize = GetValue(12);
		long wpos;
		long v;
		if (!(bytesFilled + chunkSize > inputLength)) {
			for (int i = 0; i < chunkSize; i++) {
				v = GetValue(8);
				wpos = outputWritePos;
				inputBuffer[(int) wpos] = (byte) v;
				outputWritePos++;
			}
		}
		bytesFilled += chunkSize;
		if (bytesFilled > inputLength) {
			bufferReady = false;
			bytesFilled = 0;
		}
		return true;
	}

	/**
	 * One inflate call writes at most outputBuffer.length bytes, so the ratio-derived size limits
	 * how much is decoded. A DataFormatException leaves the length at 0, which is handled like an
	 * empty result and drops the payload.
	 */
	private void inflateAndDecode() {
		
			Inflater inflater = new Inflater();
			inflater.setInput(inputBuffer, 0, (int) inputLength);
			long decodeLength = 0;
			try {
				decodeLength = (long) inflater.inflate(outputBuffer);
			} catch (DataFormatException e) {
				e.printStackTrace();
			}

			// Releases the native zlib resources that Inflater holds.
			inflater.end();

			if (decodeLength == 0) {
				// 에러 처리
				bufferReady = false;
				bytesFilled = 0;
			} else {

				// 디코딩 진행
				decodingBuffered = true;
				bufferedLength = decodeLength;
		
				// The reader covers only the inflated bytes, not the whole array.
				bitReader = new DecodePacketValue((int) decodeLength, outputBuffer);

				int startPos = bitReader.GetAbsBitPos();
				boolean decoded = false;

				// The loop continues while at least one whole byte remains; 100 bytes allow starts
				// up to bit 792. It stops when DecodeData fails or the position does not advance,
				// which prevents endless looping on a record that reads nothing.
				while (startPos + 8 <= (8 * decodeLength)) {
					decoded = DecodeData(bitReader);

					int endPos = bitReader.GetAbsBitPos();

					if (startPos >= endPos) {
						break;
					}

					if (decoded == false) {
						break;
					}

					startPos = endPos;
				}

				// Clearing both fields sends GetRemainBits back to the packet stream before the
				// buffer state is reset.
				bitReader = null;
				decodingBuffered = false;

				bufferReady = false;
				bytesFilled = 0;
			}
	}

	/**
	 * Decodes the raw payload over its full declared length, with the same loop and stop rules as
	 * the inflated path.
	 */
	private void decodeBufferedOutput() {
		
		long decodeLength = outputLength;
		decodingBuffered = true;
		bufferedLength = decodeLength;
		
		bitReader = new DecodePacketValue((int) decodeLength, outputBuffer);
		
		int startPos = bitReader.GetAbsBitPos();
		boolean decoded = false;
		
		while (startPos + 8 <= (8 * decodeLength)) {
			decoded = DecodeData(bitReader);

			int endPos = bitReader.GetAbsBitPos();

			if (startPos >= endPos) {
				break;
			}

			if (decoded == false) {
				break;
			}

			startPos = endPos;
		}
		
		bitReader = null;
		decodingBuffered = false;
	
		bufferReady = false;
		bytesFilled = 0;
	}
	

	@Override
	public byte GetProtoVersion() { return m_nProtoVersion; }

	@Override
	public void WriteData(int packetId, long time, Object data) {
		super.WriteData(packetId, time, data);
	}
	
	/**
	 * While a buffer is decoded, the result is its total bits minus the reader position; for 100
	 * bytes at bit 805 it is -5. The decoders' "< 0" checks then test against the payload rather
	 * than the packet. It returns 0 if no reader exists.
	 */
	@Override
	public int GetRemainBits() {
	
		// 버퍼에 모은 데이터를 디코딩하는 중이면 그 버퍼 기준으로 계산
		if (decodingBuffered) {
			int remain = 0;
			if (bitReader != null) {
				remain = (int) (bufferedLength * 8) - bitReader.GetAbsBitPos();
			}
			return remain;
		} else {
			return super.GetRemainBits();
		}
	}
}
