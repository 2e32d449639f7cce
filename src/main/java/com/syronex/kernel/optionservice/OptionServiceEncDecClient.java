package com.syronex.kernel.optionservice;

import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.optionservicedata.OPStockMath;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class OptionServiceEncDecClient extends ServiceEncDecClient {
	/**
	 * OnDecode resets this to -1 at the start of every call, and decodePackStart then sets it to
	 * the reply id of the first pack start it accepts in that packet.
	 */
	long firstReplyId;
	/**
	 * Running id base whose meaning depends on the main type. In update and tick groups it is a
	 * 15-bit internal id. In quote groups it is a relative id that the helpers advance by small
	 * deltas, and it must stay below 64 because it indexes the quotations of the current slot.
	 */
	long baseInternalId;
	/**
	 * Reply id of the newest request written by encodeQuotation. It advances 1, 2, ..., 64, wraps
	 * back to 1, and is set to 0 only by a clear-all quotation.
	 */
	long replyId;
	/**
	 * Slot the decoders read from. decodePackStart and decodeSimTradeDataA set it from the wire
	 * after syncRequestSlots, and resetRequests aligns it with replyId. Quote groups and sim-trade
	 * data B carry no reply id of their own, so they use whatever value was last set here.
	 */
	long decodeReplyId;
	/**
	 * Sub type of the record being decoded. Several helpers branch on it after the group decoder
	 * has stored it, so it must be set before they run.
	 */
	long subType;
	/**
	 * Read as the first 4 bits of every decoded packet. Besides choosing the group, it sets field
	 * widths: 4-bit counts and ids for type 3 against 8-bit ones for type 7, and 2-bit against
	 * 4-bit relative-id deltas for quote type 4 against type 8.
	 */
	long mainType;
	/**
	 * Relative id (0 to 63) of the item decodeNecessaryData is working on. The reference-price,
	 * OHLC, volume, bid/ask and open-interest helpers read it to find the internal id in the
	 * current slot.
	 */
	long relativeId;
	/**
	 * Last close or deal price decoded. The same value is also stored per item in the slot, so it
	 * survives across packets.
	 */
	long lastPrice;
	/**
	 * Time of the last deal tick within one quote group. decodeQuoteGroup sets it to -1, which
	 * makes the first tick start from the slot's stored tick time.
	 */
	long lastTime;
	/**
	 * Time delta read by decodeQuoteRecord just before decodeDealTicks adds it to the tick time.
	 */
	long timeOffset;
	/**
	 * Serial bounds of one tick-group sub record, set by decodeTickGroup. When endSerial is 0, the
	 * minute-bar decoders set AllTickFlag on their end bar and emit no trailing placeholder bars.
	 */
	long startSerial;
	long endSerial;
	/**
	 * Item count of the last encoded quotation, copied into the new slot's requestCount.
	 */
	long quotationCount;
	/**
	 * The 1-bit option flag read from the packet; the helpers copy it onto every record they
	 * publish afterwards.
	 */
	byte option;
	/**
	 * Returned by GetProtoVersion. decodeRealTimeTicks reads the cumulative total volume only when
	 * this value is at least 5.
	 */
	byte protoVersion = 13;
	private static int dataPresentFlag;
	/**
	 * Set by resetRequests (encode tag 9999) and cleared by the next encodeQuotation call that
	 * actually writes a request. While it is set, decodePackStart, decodeSimTradeDataA and
	 * decodeQuoteGroup reject every packet.
	 */
	boolean needsReset; // 是否要重新還原replyID
	/**
	 * encodeQuotation sets this when the slot after replyId is still occupied, and that request is
	 * not written. decodePackStart clears it and publishes tag 11001 once the slot has been freed.
	 */
	boolean replyPending; // 是否要非同步的告知ReplyID
	/**
	 * Chosen by the first request after a reset, and only if that request has a broadcast item. A
	 * pack start carrying this id is accepted without the slot check and sets this field back to
	 * 0.
	 */
	long broadcastId = 0; // 廣播流的replyID
	private boolean isInitialized;
	/**
	 * Flags of the item being decoded, copied from its slot entry: 0x1 full OHLC, 0x2 record
	 * volume, 0x4 inner/outer split, 0x8 open interest. These are the bits encodeQuotation ORs
	 * together from the request.
	 */
	private long requestFlags;
	/**
	 * Indexed by reply id: encodeQuotation cycles through 1 to 64, and the decoders accept ids
	 * below 65. Each slot's quotations are indexed by relative id, and every decoder rejects
	 * relative ids of 64 or more before indexing.
	 */
	OPTION_REQUEST_ID_DATA requestSlots[] = new OPTION_REQUEST_ID_DATA[65];

	/**
	 * Every slot is created up front, so later lookups by reply id never meet a null entry.
	 */
	public OptionServiceEncDecClient() {
		needsReset = false;
		replyPending = false;
		for (int i = 0; i < 65; i++) {
			requestSlots[i] = new OPTION_REQUEST_ID_DATA();
		}
		isInitialized = false;
	}

	@Override
	public byte GetProtoVersion() {
		return protoVersion;
	}

	@Override
	protected void OnEncode(int iTag, Object data) {
		switch (iTag) {
		case 0:
			encodeStaticCode((SKYENC_OPTION_STATIC_CODE) data);
			break;
		case 1:
			encodeQuotation((SKYENC_OPTION_QUOTATION) data);
			break;
		case 2:
			encodeHistoryTick((SKYENC_OPTION_HISTORY_TICK) data);
			break;
		case 3:
			encodeHistoryTick2((SKYENC_OPTION_HISTORY_TICK2) data);
			break;
		case 8:
			encodeTimeQueryTick((SKYENC_OPTION_TIME_QUERY_TICK_SERIAL) data);
			break;
		case 9900:
			break;
		case 9999:
			resetRequests();
			break;
		case 20:
			encodeStateStart();
			break;
		case 21:
			encodeStateEnd();
			// 接著也送出空的編碼
		case 4:
			encodeEmpty();
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean OnDecode() {
		boolean bRet = false;
		mainType = GetValue(4);
		firstReplyId = -1;
		switch ((int) mainType) {
		case 0:
			bRet = decodeStaticGroup();
			break;
		case 1:
			bRet = decodeUpdateGroup();
			break;
		case 2:
			bRet = decodePriceAll();
			break;
		case 3:
		case 7:
			// A false result from a pack start is also published as tag -1 with null data; the
			// other main types fail without publishing anything.
			bRet = decodePackStart();
			if (!bRet)
				WriteData(-1, 0, null);
			break;
		case 4:
		case 8:
			bRet = decodeQuoteGroup();
			break;
		case 5:
			bRet = decodeTickGroup();
			break;
		case 6:
			bRet = decodeStatusByType();
			break;
		case 9:
			bRet = decodeServerStatus();
			break;
		case 10:
			bRet = decodeSimTrade();
			break;
		default:
			bRet = false;
			break;
		}
		return bRet;
	}

	/**
	 * Reads sub records back to back, each followed by a 1-bit continuation flag. A failure ends
	 * the loop without reading that flag. The category table (sub type 3) returns at once, so no
	 * continuation flag is read after it.
	 */
	boolean decodeStaticGroup() {
		boolean bRet = true;
		do {
			subType = GetValue(4);
			switch ((int) subType) {
			case 0:
				bRet = decodeMarket();
				break;
			case 1:
				bRet = decodeDateTime();
				break;
			case 2:
				bRet = decodeWorkTime();
				break;
			case 3:
				bRet = decodeCategoryTable();
				return bRet;
			case 4:
				bRet = decodeContractName();
				break;
			case 5:
				bRet = decodeStep();
				break;
			case 6:
				bRet = decodeStatus();
				break;
			case 7:
				bRet = decodeMarketName();
				break;
			default:
				bRet = false;
				break;
			}
			if(bRet){
				long lCommodity = GetValue(1); // 為1表示還有下一筆
				if (lCommodity == 1)
					continue;
			}
			break;
		} while (true);
		return bRet;
	}

	/**
	 * Update bits: 0x4 sets UpdataOption, 0x2 sets DataChange, and 0x1 means a total option count
	 * follows. The count's width, 13 to 16 bits, is chosen by a 2-bit code. For example, lUpdate 5
	 * gives UpdataOption 1, DataChange 0 and a count.
	 */
	boolean decodeMarket() {
		SKYDEC_OPTION_MARKET oMarket = new SKYDEC_OPTION_MARKET();
		long lStaticCode = GetValue(30);
		oMarket.StaticCode = (int) lStaticCode;
		long lUpdate = GetValue(3);
		if ((lUpdate & 0x04) > 0)
			oMarket.UpdataOption = 1;
		else
			oMarket.UpdataOption = 0;
		if ((lUpdate & 0x02) > 0)
			oMarket.DataChange = 1;
		else
			oMarket.DataChange = 0;
		if ((lUpdate & 0x01) > 0) {
			long lBit = GetValue(2);
			switch ((int) lBit) {
			case 0:
				lBit = GetValue(13);
				break;
			case 1:
				lBit = GetValue(14);
				break;
			case 2:
				lBit = GetValue(15);
				break;
			case 3:
				lBit = GetValue(16);
				break;
			}
			oMarket.TotalOptionCount = (int) lBit;
			oMarket.UpdateTotalCount = 1;
		} else
			oMarket.UpdateTotalCount = 0;

		// A negative GetRemainBits means the reads ran past the end of the packet, so the
		// half-read record is dropped instead of published.
		if( GetRemainBits() < 0 )
			return false;
		WriteData(0, 0, oMarket);

		return true;
	}

	/**
	 * Years are 6-bit offsets from 2008, so 17 decodes as 2025. The trade-date field is 6 bits
	 * wide when the preceding flag bit is set and 2 bits otherwise.
	 */
	boolean decodeDateTime() {
		SKYDEC_OPTION_DATE_TIME oDateTime = new SKYDEC_OPTION_DATE_TIME();
		long value = GetValue(6);
		oDateTime.DateYear = (int) value + 2008;
		value = GetValue(4);
		oDateTime.DateMonth = (int) value;
		value = GetValue(5);
		oDateTime.DateDay = (int) value;
		value = GetValue(5);
		oDateTime.TimeHour = (int) value;
		value = GetValue(6);
		oDateTime.TimeMinute = (int) value;
		value = GetValue(6);
		oDateTime.TimeSecond = (int) value;
		value = GetValue(1);
		if (value > 0)
			value = GetValue(6);
		else
			value = GetValue(2);
		oDateTime.TradeDate = (int) value;
		value = GetValue(8);
		oDateTime.StaticCode = (int) value;
		value = GetValue(2);
		oDateTime.Status = (int) value;

		if( GetRemainBits() < 0 )
			return false;
		WriteData(1, 0, oDateTime);

		return true;
	}

	boolean decodeWorkTime() {
		SKYDEC_OPTION_WORK_TIME oWorkTime = new SKYDEC_OPTION_WORK_TIME();

		// A 2-bit count plus one gives 1 to 4 sessions. Each session is an 11-bit open time and an
		// 11-bit close time, stored in fields 1 to 4 by position.
		oWorkTime.WorkCount = (int) GetValue(2) + 1;

		if (oWorkTime.WorkCount > 4) {
			throwDecodeError();
			return false;
		}

		long oTempOpenTradeTime;
		long oTempCloseTradeTime;

		for (int i = 0; i < oWorkTime.WorkCount; i++) {
			oTempOpenTradeTime = GetValue(11); // 開盤集合競價
			oTempCloseTradeTime = GetValue(11); // 收盤集合競價

			switch (i) {
			case 0:
				oWorkTime.OpenTradeTime1 = (int) oTempOpenTradeTime;
				oWorkTime.CloseTradeTime1 = (int) oTempCloseTradeTime;
				break;
			case 1:
				oWorkTime.OpenTradeTime2 = (int) oTempOpenTradeTime;
				oWorkTime.CloseTradeTime2 = (int) oTempCloseTradeTime;
				break;
			case 2:
				oWorkTime.OpenTradeTime3 = (int) oTempOpenTradeTime;
				oWorkTime.CloseTradeTime3 = (int) oTempCloseTradeTime;
				break;
			case 3:
				oWorkTime.OpenTradeTime4 = (int) oTempOpenTradeTime;
				oWorkTime.CloseTradeTime4 = (int) oTempCloseTradeTime;
				break;
			}
		}
		// The market mask comes after all session pairs, so it is read from the right place only
		// if the count was decoded correctly.
		oWorkTime.MarketMask = (int) GetValue(8);

		if (0 > GetRemainBits())
			return false;

		WriteData(2, 0, oWorkTime);

		return true;
	}

	/**
	 * Reads a 6-bit count plus one, giving 1 to 64 categories. Each category has a 6-bit id and a
	 * 4-bit length n, followed by n + 2 characters of 16 bits each; for n = 1 that is 3
	 * characters, or 48 bits. Each character's two bytes go through convertByteArrayToString,
	 * which decodes them as UTF-16.
	 */
	boolean decodeCategoryTable() {
		SKYDEC_OPTION_CATEGORY_TBL oCategoryTable = new SKYDEC_OPTION_CATEGORY_TBL();
		byte abyWordData[] = new byte[2];

		int iCategoryID;
		int iDataSize;
		int iStringLen;

		int iCategoryTotalCount = (int) (GetValue(6) + 1);
		for (int i = 0; i < iCategoryTotalCount; i++) {
			StringBuffer value2 = new StringBuffer();
			iCategoryID = (int) GetValue(6);
			iDataSize = ((int) GetValue(4) + 2) * 2;
			iStringLen = iDataSize / 2;
			for (int j = 0; j < iStringLen; j++) {
				abyWordData[0] = (byte) GetValue(8);
				abyWordData[1] = (byte) GetValue(8);
				value2.append(convertByteArrayToString(abyWordData, 2));
			}

			oCategoryTable.saCategoryTbl.append(iCategoryID, value2);
		}

		WriteData(3, 0, oCategoryTable);
		return true;
	}

	/**
	 * The 1-bit month-contract flag is read once and decides, for every contract, whether an 8-bit
	 * month contract index follows. Contract indices start from an 8-bit base, and each contract
	 * adds a 1-bit delta, including the first: base 10 with deltas 1, 0, 1 yields 11, 11, 12. A
	 * count (7 bits plus one) larger than the Data array raises an error.
	 */
	boolean decodeContractName() {
		SKYDEC_OPTION_CONTRACT_NAME oContractName = new SKYDEC_OPTION_CONTRACT_NAME();
		byte abyWordData[] = new byte[2];
		byte byMonthContractNo = 0;
		long lValue;
		long lValue2;
		long lDataSize;
		long lIdLength;
		long lData;

		String szContractID;

		byMonthContractNo = (byte) GetValue(1);
		lValue = GetValue(8);
		lValue2 = GetValue(7) + 1;
		if (lValue2 > oContractName.Data.length) {
			throwDecodeError();
			return false;
		}
		oContractName.DataCount = (int) lValue2;

		for (int i = 0; i < lValue2; i++) {

			lValue += GetValue(1);
			oContractName.Data[i].ContractIndex = (int) lValue; // 契約索引代號

			// 契約代碼
			lIdLength = GetValue(3);
			if (lIdLength > 7 || lIdLength < 0) {
				throwDecodeError();
				return false;
			}

			// Each id character is 6 bits wide. Values 0 to 25 become 'A' to 'Z' by adding 65, and
			// larger values add 22, so 26 to 35 become '0' to '9'. ByteArrayToString decodes the
			// two-byte buffer as UTF-8, and only its first character is kept.
			for (int j = 0; j < lIdLength; j++) {

				lData = GetValue(6);
				if (lData >= 0 && lData <= 25) {
					abyWordData[0] = (byte) (lData + 65);
				} else {
					abyWordData[0] = (byte) (lData + 22);
				}
				szContractID = ByteArrayToString(abyWordData);

				oContractName.Data[i].ContractID.append(szContractID
						.charAt(0));
			}

			lData = GetValue(6); // 類別代碼
			oContractName.Data[i].ServiceID = (int) lData;

			lData = GetValue(1); // 現貨期貨選項設定
			oContractName.Data[i].bySpotFlag = (byte) lData;

			// Spot flag 0 is followed by a 15-bit stock id; flag 1 is followed by a six-character
			// futures id made of 8-bit characters.
			if (lData == 0) // 現貨股票代碼
			{
				lData = GetValue(15);
				oContractName.Data[i].StockID = (int) lData; // 現貨股票代碼
			} else if (lData == 1) // 期貨來源 ID
			{
				for (int j = 0; j < 6; j++) {
					lData = GetValue(8);
					oContractName.Data[i].FuturesID
							.append((char) lData);
				}
			}

			lData = GetValue(5);
			oContractName.Data[i].PriceStepID = (int) lData; // 級距代碼編號

			// 契約中文名稱長度
			lData = GetValue(3);
			// A 3-bit length n means n + 2 two-byte characters, so names hold at most 9
			// characters, or 18 bytes.
			lDataSize = (lData + 2) * 2;
			if (lDataSize > 18 || lDataSize < 0) {
				throwDecodeError();
				return false;
			}

			for (int j = 0; j < lDataSize / 2; j++) {
				abyWordData[0] = (byte) GetValue(8);
				abyWordData[1] = (byte) GetValue(8);
				szContractID = convertByteArrayToString(abyWordData, 2);
				oContractName.Data[i].ContractName.append(szContractID);
			}

			lData = GetValue(6); // 類別代碼索引值
			oContractName.Data[i].CategoryID = (byte) lData;

			// A non-zero 2-bit count (1 to 3) means this contract has its own session times. They
			// are published at once under tag 29, keyed by the contract index, before the whole
			// contract list goes out under tag 4.
			lData = GetValue(2); // 開盤收盤集合競價時間數量
			if (0 != lData) {
				long lOpenTradeTime;
				long lCloseTradeTime;

				SKYDEC_OPTION_WORK_TIME oWorkTime = new SKYDEC_OPTION_WORK_TIME();
				oWorkTime.WorkCount = (int) lData;
				oWorkTime.byContractIdx = (byte) oContractName.Data[i].ContractIndex;
				if (oWorkTime.WorkCount > 4) {
					throwDecodeError();
					return false;
				}

				for (int j = 0; j < oWorkTime.WorkCount; j++) {
					lOpenTradeTime = GetValue(11); // 開盤集合競價
					lCloseTradeTime = GetValue(11); // 收盤集合競價

					switch (j) {
					case 0:
						oWorkTime.OpenTradeTime1 = (int) lOpenTradeTime;
						oWorkTime.CloseTradeTime1 = (int) lCloseTradeTime;
						break;
					case 1:
						oWorkTime.OpenTradeTime2 = (int) lOpenTradeTime;
						oWorkTime.CloseTradeTime2 = (int) lCloseTradeTime;
						break;
					case 2:
						oWorkTime.OpenTradeTime3 = (int) lOpenTradeTime;
						oWorkTime.CloseTradeTime3 = (int) lCloseTradeTime;
						break;
					}
				}

				WriteData(29, 0, oWorkTime);
			}

			// When the month flag is 0, no month index is on the wire and 0xFF is stored instead.
			if (byMonthContractNo == 0) // 契約對應到月選項契約代號
				oContractName.Data[i].MonthContractIndex = 0xFF;
			else {
				lData = GetValue(8);
				oContractName.Data[i].MonthContractIndex = (int) lData;
			}
		}

		if( GetRemainBits() < 0 )
			return false;

		WriteData(4, 0, oContractName);
		return true;
	}

	/**
	 * Reads an effective date, a 5-bit start id and a 5-bit count plus one. The id is incremented
	 * before use, so step ids are start + 1, start + 2 and so on: start 3 with a count field of 1
	 * gives ids 4 and 5. Each step is published separately under tag 5 from the same reused
	 * object.
	 */
	boolean decodeStep() {
		SKYDEC_OPTION_STEP oStep = new SKYDEC_OPTION_STEP();
		long lValue;
		long lStepID;
		long lTotalStepID;
		long lRangeCount;

		// 生效日
		lValue = GetValue(6);
		oStep.StepYear = (int) lValue + 2008;
		lValue = GetValue(4);
		oStep.StepMonth = (int) lValue;
		lValue = GetValue(5);
		oStep.StepDay = (int) lValue;

		// 起始代碼
		lStepID = GetValue(5);
		// 代碼總數
		lTotalStepID = GetValue(5) + 1;

		for (int i = 0; i < lTotalStepID; i++) {
			// 代碼
			++lStepID;
			oStep.StepID = (int) lStepID;

			// 價格區間選項計數
			lRangeCount = GetValue(4) + 1;
			// A 4-bit field plus one gives 1 to 16 price ranges, matching what the guard allows.
			// Each range holds step, start and end prices, each sent as a flagged 4-bit part and a
			// 10-bit part.
			oStep.PriceRangeCount = (int) lRangeCount;

			if (lRangeCount > 16 || lRangeCount < 0) {
				throwDecodeError();
				return false;
			}
			for (int j = 0; j < lRangeCount; j++) {
				lValue = GetValue(4, true);
				oStep.PriceRange[j].StepLeap = (int) lValue;
				lValue = GetValue(10);
				oStep.PriceRange[j].Step = (int) lValue;

				lValue = GetValue(4, true);
				oStep.PriceRange[j].StartPriceLeap = (int) lValue; // 起始價格
				lValue = GetValue(10);
				oStep.PriceRange[j].StartPrice = (int) lValue; // 起始價格

				lValue = GetValue(4, true);
				oStep.PriceRange[j].EndPriceLeap = (int) lValue; // 結束價格
				lValue = GetValue(10);
				oStep.PriceRange[j].EndPrice = (int) lValue; // 結束價格
			}

			// Truncation is checked per step, so steps already published stay published if a later
			// step is cut short.
			if (GetRemainBits() < 0)
				return false;

			WriteData(5, 0, oStep);
		}
		return true;
	}

	/**
	 * Reads an 8-bit market mask, a calendar date and a trade date (each as a year offset from
	 * 2008, a month and a day), then a 2-bit status, and publishes tag 6.
	 */
	boolean decodeStatus() {
		SKYDEC_OPTION_STATUS oOptionStatus = new SKYDEC_OPTION_STATUS();
		long lMarketDate;

		long lValue = GetValue(8);
		oOptionStatus.MarketMask = (int) lValue;

		lValue = GetValue(6);
		oOptionStatus.DateYear = (int) lValue + 2008;
		lValue = GetValue(4);
		oOptionStatus.DateMonth = (int) lValue;
		lValue = GetValue(5);
		oOptionStatus.DateDay = (int) lValue;

		lValue = GetValue(6);
		oOptionStatus.TradeYear = (int) lValue + 2008;
		lValue = GetValue(4);
		oOptionStatus.TradeMonth = (int) lValue;
		lValue = GetValue(5);
		oOptionStatus.TradeDay = (int) lValue;

		lMarketDate = GetValue(2);
		oOptionStatus.Status = (int) lMarketDate;

		if( GetRemainBits() < 0 )
			return false;

		WriteData(6, 0, oOptionStatus);
		return true;
	}


	/**
	 * The first 2-bit value seeds the market id, and each name adds a 1-bit delta to it. A 2-bit
	 * length n gives n + 1 two-byte characters, so names are 1 to 4 characters long. Each name is
	 * published separately under tag 7.
	 */
	boolean decodeMarketName(){

		SKYDEC_OPTION_MARKET_NAME oMarketName = new SKYDEC_OPTION_MARKET_NAME();
		byte abyWordData[] = new byte[2];
		long lValue;
		long lTotalMarketName;
		lValue = GetValue(2);

		lTotalMarketName = GetValue(2) + 1;
		for(int i=0 ;i<lTotalMarketName ; i++){
			oMarketName = new SKYDEC_OPTION_MARKET_NAME();
			// marketID
			lValue+=GetValue(1);
			oMarketName.marketId =(int)lValue;

			//market name
			long lMarketNameLen = (GetValue(2) + 1) * 2;
			if(lMarketNameLen>8||lMarketNameLen<0){
				throwDecodeError();
				return false;
			}

			for(int j = 0; j < lMarketNameLen/2; j++){
				abyWordData[0] = (byte)GetValue(8);
				abyWordData[1] = (byte)GetValue(8);
				String tempString = convertByteArrayToString(abyWordData,2);
				oMarketName.marketName.append(tempString);
			}
			WriteData(7, 0, oMarketName);
		}

		return true;
	}
	/***更新封包 ***/
	boolean decodeUpdateGroup() {
		// A 2-bit flag selects which sections are present. Flag 0x2 brings a name-change block
		// with its own 15-bit base id. Flag 0x1 brings a commodity block with a 7-bit count plus
		// one and another 15-bit base. Each decodeCommodity call continues from the base that the
		// previous call left in baseInternalId.
		boolean bRet = true;
		subType = GetValue(4);
		long lUpdateFlag = GetValue(2);
		if ((lUpdateFlag & 0x02) > 0) {
			baseInternalId = GetValue(15);
			decodeNameChange();
		}
		if ((lUpdateFlag & 0x01) > 0) {
			long lCount = GetValue(7) + 1;
			baseInternalId = GetValue(15);
			for (int i = 0; i < lCount && bRet; i++) {
				bRet = decodeCommodity();
			}
		}

		return bRet;
	}

	/**
	 * Three optional sections follow, each opened by one flag bit. Ids throughout use a leap code:
	 * a 2-bit type picks 5, 7, 10 or 15 bits; types 0 to 2 add the value to the running id, and
	 * type 3 replaces it. With base 100, type 0 with value 3 gives 103, and type 3 with value 500
	 * gives 500.
	 */
	boolean decodeNameChange() {
		SKYDEC_OPTION_NAME_CHANGE oNameChange = new SKYDEC_OPTION_NAME_CHANGE();

		long lValue = 0;
		// First section: a list of internal ids, each published under tag 8 as a SKYDEC_TEMP,
		// ended by a 0 continuation bit.
		if (GetValue(1) == 1) {
			long lBaseID = baseInternalId;
			do {
				long lLeapType = GetValue(2);
				switch ((int) lLeapType) {
				case 0:
					lValue = GetValue(5);
					break;
				case 1:
					lValue = GetValue(7);
					break;
				case 2:
					lValue = GetValue(10);
					break;
				case 3:
					lValue = GetValue(15);
					break;
				}
				if (lLeapType >= 0 && lLeapType < 3)
					lBaseID += lValue;
				else if (lLeapType == 3)
					lBaseID = lValue;

				SKYDEC_TEMP oTmp = new SKYDEC_TEMP();
				oTmp.iData = (int) lBaseID;
				WriteData(8, 0, oTmp);
			} while (GetValue(1) == 1);
		}
		// Second section: pairs of old and new contract indices. Both use the leap widths but are
		// taken as absolute values rather than added to a running id. All pairs go out together
		// under tag 31.
		if (GetValue(1) > 0) {
			SKYDEC_OPTION_UPDATE_CONTRACT oUpdateContract = new SKYDEC_OPTION_UPDATE_CONTRACT();
			long lIndex = 0;
			do {
				long lLeapType = GetValue(2);
				switch ((int) lLeapType) {
				case 0:
					lIndex = GetValue(5);
					break;
				case 1:
					lIndex = GetValue(7);
					break;
				case 2:
					lIndex = GetValue(10);
					break;
				case 3:
					lIndex = GetValue(15);
					break;
				}
				// The old and new index arrays have fixed capacity; one pair more than they can
				// hold raises an error.
				if (oUpdateContract.count >= oUpdateContract.oldContractIdx.length
						|| oUpdateContract.count >= oUpdateContract.newContractIdx.length) {
					throwDecodeError();
					return false;
				}
				oUpdateContract.oldContractIdx[oUpdateContract.count] = (int) lIndex;

				lLeapType = GetValue(2);
				switch ((int) lLeapType) {
				case 0:
					lIndex = GetValue(5);
					break;
				case 1:
					lIndex = GetValue(7);
					break;
				case 2:
					lIndex = GetValue(10);
					break;
				case 3:
					lIndex = GetValue(15);
					break;
				}
				oUpdateContract.newContractIdx[oUpdateContract.count] = (int) lIndex;
				oUpdateContract.count++;
			} while (GetValue(1) == 1);

			if( oUpdateContract.count > 0 )
				WriteData(31, 0, oUpdateContract);
		}

		// Third section: month blocks. Each starts with a leap-coded month id, a 1-bit add flag
		// and a strike step. The step is 1 when its flag bit is 0; otherwise it is a 1, 2, 6 or
		// 10-bit value plus 2. Groups of evenly spaced internal ids follow.
		if (GetValue(1) > 0) {
			long lBaseID = baseInternalId;
			long lTotalInternalID = 0;
			while (true) {
				long lLeapType = GetValue(2);
				switch ((int) lLeapType) {
				case 0:
					lValue = GetValue(5);
					break;
				case 1:
					lValue = GetValue(7);
					break;
				case 2:
					lValue = GetValue(10);
					break;
				case 3:
					lValue = GetValue(15);
					break;
				}
				if (lLeapType >= 0 && lLeapType < 3)
					lBaseID += lValue;
				else if (lLeapType == 3)
					lBaseID = lValue;

				oNameChange.MthInternalID = (int) lBaseID;
				oNameChange.AddFlag = (int) GetValue(1);
				if (0 == GetValue(1))
					oNameChange.FulFillPriceLeapValue = 1;
				else {
					lLeapType = GetValue(2);
					switch ((int) lLeapType) {
					case 0:
						lValue = GetValue(1);
						break;
					case 1:
						lValue = GetValue(2);
						break;
					case 2:
						lValue = GetValue(6);
						break;
					case 3:
						lValue = GetValue(10);
						break;
					}
					oNameChange.FulFillPriceLeapValue = ((int) lValue) + 2;
				}

				// 每個月份契約的起點，換下一個月份時還原
				long lBackupBaseID = lBaseID;
				while (true) {
					lLeapType = GetValue(2);
					switch ((int) lLeapType) {
					case 0:
						lValue = GetValue(5, true);
						break;
					case 1:
						lValue = GetValue(7, true);
						break;
					case 2:
						lValue = GetValue(10, true);
						break;
					case 3:
						lValue = GetValue(15, true);
						break;
					}
					if (lLeapType >= 0 && lLeapType < 3)
						lBaseID += lValue;
					else if (lLeapType == 3)
						lBaseID = lValue;

					// A 4-bit id count follows each group start, and the ids are start + j * step.
					// Start 200, step 5 and count 3 give 200, 205 and 210.
					lTotalInternalID = GetValue(4);
					if (lTotalInternalID > oNameChange.InternalID.length) {
						throwDecodeError();
						return false;
					}
					oNameChange.DataCount = (int) lTotalInternalID;

					for (int j = 0; j < lTotalInternalID; j++) {
						oNameChange.InternalID[j] = (int) lBaseID
								+ (j * oNameChange.FulFillPriceLeapValue);
					}

					WriteData(9, 0, oNameChange);
					// Two continuation bits end a group. A 1 means another group in this month. A
					// 0 then 1 means another month, with the running id reset to this month's id.
					// A 0 then 0 ends the whole method.
					if (GetValue(1) != 1) {
						if (GetValue(1) != 1)
							return true;
						lBaseID = lBackupBaseID;
						break;
					}
				}
			}
		}

		return true;
	}

	/**
	 * A 3-bit market id of 3 or more raises an error. Each month has an index (an 8-bit base plus
	 * a 1-bit delta) and an 8-bit count plus one. Each month then carries 1 to 8 strike entries (3
	 * bits plus one). Each entry has a 4-bit year, a 4-bit month, a 5-bit step id and a strike
	 * price of 10, 12, 16 or 24 bits chosen by a 2-bit code.
	 */
	boolean decodeCommodity() {
		SKYDEC_OPTION_COMMODITY oCommodity = new SKYDEC_OPTION_COMMODITY();
		long lBaseID = baseInternalId;
		long lValue = 0;
		long lTotalInternalID = 0;
		long lFulFillPrice = 0;
		long lMarketID = GetValue(3);
		if (lMarketID >= 3) {
			throwDecodeErrorMessage("MarketID : " + lMarketID);
		}
		long lMonth = GetValue(8);
		long lTotalMonth = GetValue(8) + 1;
		for (int l = 0; l < lTotalMonth; l++) {
			lMonth += GetValue(1);
			oCommodity.MarketID = (int) lMarketID;
			oCommodity.ContractIndex = (int) lMonth;

			long lTotalFulFillPriceID = GetValue(3) + 1;
			for (int k = 0; k < lTotalFulFillPriceID; k++) {
				oCommodity.DateYear = (int) GetValue(4);
				oCommodity.DateMonth = (int) GetValue(4);
				oCommodity.FulFillStepID = (int) GetValue(5);

				lValue = GetValue(2);
				switch ((int) lValue) {
				case 0:
					lFulFillPrice = GetValue(10);
					break;
				case 1:
					lFulFillPrice = GetValue(12);
					break;
				case 2:
					lFulFillPrice = GetValue(16);
					break;
				case 3:
					lFulFillPrice = GetValue(24);
					break;
				}

				// Each group leap-codes its start from the last id of the previous group, then
				// numbers ids and prices consecutively. Start 50, count 3 and price 1000 give ids
				// 50, 51, 52 with prices 1000, 1001, 1002. The base then rests on 52 and the price
				// on 1003, so a type-0 delta of 1 starts the next group at 53.
				do {
					long lLeapType = GetValue(2);
					switch ((int) lLeapType) {
					case 0:
						lValue = GetValue(5);
						break;
					case 1:
						lValue = GetValue(7);
						break;
					case 2:
						lValue = GetValue(10);
						break;
					case 3:
						lValue = GetValue(15);
						break;
					}
					if (lLeapType < 3)
						lBaseID += lValue;
					else if (lLeapType == 3)
						lBaseID = lValue;

					lTotalInternalID = GetValue(4);
					// A group may hold no more ids than InternalID and FulFillPrice can store; a
					// larger count raises an error.
					if (lTotalInternalID > oCommodity.InternalID.length
							|| lTotalInternalID > oCommodity.FulFillPrice.length) {
						throwDecodeError();
						return false;
					}
					oCommodity.DataCount = (int) lTotalInternalID;
					for (int i = 0; i < oCommodity.DataCount; i++) {
						oCommodity.InternalID[i] = (int) lBaseID + i;
						oCommodity.FulFillPrice[i] = (int) lFulFillPrice + i;
					}

					lBaseID = lBaseID + lTotalInternalID - 1;
					lFulFillPrice = lFulFillPrice + lTotalInternalID;
					WriteData(10, 0, oCommodity);
				} while (GetValue(1) == 1);
			}
		}
		// Saved so that the next commodity in the same update group continues from the last id
		// used here.
		baseInternalId = lBaseID;

		return true;
	}

	/***價格封包 ***/
	boolean decodePriceAll() {
		// Nested run-length price list. A 24-bit starting second price comes first, then a count
		// (8, 10, 12 or 15 bits by a 2-bit code, plus one) of second-price deltas of 2, 8, 16 or
		// 24 bits. The deltas accumulate, so 1000 followed by 5 gives 1005. Under each second
		// price come a 15-bit first price and its own count and deltas, and every first price is
		// published under tag 11 together with its second price.
		SKYDEC_OPTION_PRICE_ALL oPriceAll = new SKYDEC_OPTION_PRICE_ALL();
		long lValue = 0;
		long lSecondPrice = GetValue(24);
		lValue = GetValue(2);
		switch ((int) lValue) {
		case 0:
			lValue = GetValue(8);
			break;
		case 1:
			lValue = GetValue(10);
			break;
		case 2:
			lValue = GetValue(12);
			break;
		case 3:
			lValue = GetValue(15);
			break;
		default:
			lValue = 0;
			break;
		}
		long lSecondPriceCount = lValue + 1;
		for (int l = 0; l < lSecondPriceCount; l++) {
			lValue = GetValue(2);
			switch ((int) lValue) {
			case 0:
				lValue = GetValue(2);
				break;
			case 1:
				lValue = GetValue(8);
				break;
			case 2:
				lValue = GetValue(16);
				break;
			case 3:
				lValue = GetValue(24);
				break;
			}
			lSecondPrice = lSecondPrice + lValue;
			oPriceAll.secondPrice = (int) lSecondPrice;
			long lFirstPrice = GetValue(15);
			lValue = GetValue(2);
			switch ((int) lValue) {
			case 0:
				lValue = GetValue(4);
				break;
			case 1:
				lValue = GetValue(8);
				break;
			case 2:
				lValue = GetValue(12);
				break;
			case 3:
				lValue = GetValue(15);
				break;
			default:
				lValue = 0;
				break;
			}
			long lFirstPriceCount = lValue + 1;
			for (int n = 0; n < lFirstPriceCount; n++) {
				lValue = GetValue(2);
				switch ((int) lValue) {
				case 0:
					lValue = GetValue(4);
					break;
				case 1:
					lValue = GetValue(6);
					break;
				case 2:
					lValue = GetValue(10);
					break;
				case 3:
					lValue = GetValue(15);
					break;
				}
				lFirstPrice = lFirstPrice + lValue;
				oPriceAll.firstPrice = (int) lFirstPrice;
				WriteData(11, 0, oPriceAll);
			}
		}
		return true;
	}

	/***Reply封包 ***/
	boolean decodePackStart() {
		// Validates the 8-bit reply id, switches the decoding slot to it and publishes tag 98. It
		// then decodes item lists until a continuation bit is 0.
		SKYDEC_OPTION_PACK_START oPackStart = new SKYDEC_OPTION_PACK_START();
		long lBackupData;
		long lValue;

		lValue = GetValue(8);
		// Ids of 65 or more cannot index requestSlots and are rejected, and so is a local replyId
		// of 65 or more. During a reset every pack start is dropped.
		if (lValue >= 65) {
			return false;
		}

		if (replyId >= 65)
			return false;

		if (needsReset) { // 還原中不接收任何封包
			return false;
		}

		// An id equal to the latest replyId is accepted as it is. Any other id needs a slot that
		// still holds a reply id and a request count. While a broadcast id is pending, a matching
		// id is accepted without that check and clears the pending broadcast.
		if (0 == broadcastId) {
			if (replyId != lValue) {
				if (0 == requestSlots[(int)lValue].replyId
						|| 0 == requestSlots[(int)lValue].requestCount)
					return false;
			}
		} else if (broadcastId != lValue) {
			if (replyId != lValue) {
				if (0 == requestSlots[(int)lValue].replyId
						|| 0 == requestSlots[(int)lValue].requestCount)
					return false;
			}
		} else
			broadcastId = 0;

		// Carries tick times over from the previous slot and frees the slots between the two ids
		// before the new slot becomes current.
		syncRequestSlots(lValue);
		decodeReplyId = lValue;

		if (firstReplyId == -1)
			firstReplyId = lValue;

		oPackStart.startOffset = (int) lValue;
		lValue = GetValue(1);
		WriteData(98, 0, oPackStart);

		boolean bRet = true;
		if (lValue > 0) {
			do {
				// Sub types above 6 are not defined for item lists and end the packet with false.
				lValue = GetValue(4);
				if (lValue > 6)
					return false;

				subType = lValue;
				bRet = decodeNecessaryData();
				if (bRet == false)
					return bRet;

				// Each item list is followed by a continuation bit; a 1 means another 4-bit sub
				// type and list follow.
				lBackupData = GetValue(1);
			} while (lBackupData == 1);
		}

		// If the last request was held back because the following slot was busy, this checks
		// whether that slot is now free; with replyId 64, the slot checked is 1. Once it is free,
		// tag 11001 is published with no data and the pending flag is cleared.
		if (replyPending) {
			long lTmpReplyID = replyId + 1;
			if (lTmpReplyID > 64)
				lTmpReplyID = 1;
			if (requestSlots[(int)lTmpReplyID].replyId == 0
					&& requestSlots[(int)lTmpReplyID].requestCount == 0) {
				replyPending = false;
				WriteData(11001, 0, null);
			}
		}

		return bRet;
	}

	/**
	 * Reads a 1-bit reference-price flag and the option bit for the whole list, then a count and
	 * that many items. Each item has a relative id of 4 bits (main type 3) or 8 bits. Per item,
	 * the fields are decoded in a fixed order: optional reference price, record count and time,
	 * prices, volume, bid/ask and open interest, and each item is closed with tag 99.
	 */
	boolean decodeNecessaryData() {
		boolean bRet = true;
		SKYDEC_OPTION_NECESSARY_DATA oNecessaryData = new SKYDEC_OPTION_NECESSARY_DATA();
		SKYDEC_OPTION_PACK_END oPackEnd = new SKYDEC_OPTION_PACK_END();

		long lFenFlag = GetValue(1);
		this.option = (byte) GetValue(1);
		oNecessaryData.Option = this.option;
		oPackEnd.Option = this.option;

		long lCountBit = (mainType == 3) ? GetValue(4) : GetValue(8);

		long lTmpCount = lCountBit + 1;
		for (int i = 0; i < lTmpCount; i++) {
			relativeId = (mainType == 3) ? GetValue(4) : GetValue(8);

			// The relative id indexes the slot's 64 quotations, so a value of 64 or more is an
			// error. The item's tick time is then reset to 0, so an item without a time field does
			// not keep an old value.
			if (relativeId >= 64) {
				throwDecodeError();
				return false;
			}

			// 還原request封包
			requestSlots[(int)decodeReplyId].quotations[(int)relativeId].tickTime = 0;

			// 取出封包Request
			oNecessaryData.InternalID = requestSlots[(int)decodeReplyId].quotations[(int)relativeId].internalId;
			// The flags registered for this item at request time decide which price and volume
			// fields follow on the wire.
			requestFlags = requestSlots[(int)decodeReplyId].quotations[(int)relativeId].requestFlags;

			// 取出Relative ID
			oNecessaryData.RelativeID = (int) relativeId;
			oPackEnd.RelativeID = (int) relativeId;
			oPackEnd.InternalID = requestSlots[(int)decodeReplyId].quotations[(int)relativeId].internalId;

			// The per-item bit is read only when the list-level flag is set, so both must be 1 for
			// a reference price to follow.
			if (lFenFlag > 0 && GetValue(1) > 0)
				bRet = decodeRefPrice();

			boolean bIsRecordExist = false;
			// Sub type 6 carries no record data, so its items consist of at most a reference price
			// before tag 99.
			if (subType != 6) {
				// 數據筆數
				long lRecordFlag = GetValue(2);
				long lTotalRecord = 0;
				// A 2-bit code picks a record count of 9, 11, 16 or 20 bits.
				switch ((int) lRecordFlag) {
				case 0:
					lTotalRecord = GetValue(9);
					break;
				case 1:
					lTotalRecord = GetValue(11);
					break;
				case 2:
					lTotalRecord = GetValue(16);
					break;
				case 3:
					lTotalRecord = GetValue(20);
					break;
				}
				oNecessaryData.TotalRecord = (int) lTotalRecord;
				// With dataPresentFlag at 0, a record count of 0 means the item has no time, price
				// or volume fields on the wire.
				if (dataPresentFlag == 0 && lTotalRecord == 0) // 無資料
					bIsRecordExist = false;
				else
					bIsRecordExist = true;
				if (bIsRecordExist) {
					// 更新最後Tick時間
					oNecessaryData.Time = (int) GetValue(11);
					// Stored so that the first deal tick of a later quote group can add its time
					// offset to this time.
					requestSlots[(int)decodeReplyId].quotations[(int)relativeId].tickTime = oNecessaryData.Time;
					WriteData(12, 0, oNecessaryData);
				}
			}

			if (subType != 6) {
				if (bIsRecordExist) {
					// The full OHLC form is read only when the item asked for it at request time;
					// otherwise only a close price follows.
					if ((requestFlags & 0x0001) > 0) { // 開高低收
						if (false == decodeOhlc())
							return false;
					} else // 只有收盤
					{
						if (false == decodeClosePrice())
							return false;
					}

					// For sub types 0 to 2 the volume block carries only the total, so the flags
					// are cleared before decodeVolume. The cleared value also turns off the 0x8
					// open-interest check below for this item.
					if (subType == 0 || subType == 1 || subType == 2)
						requestFlags = 0;
					if (false == decodeVolume(requestFlags))
						return false;
				}

				// Sub types 0 and 3 carry five price levels per side; the other sub types carry
				// one level.
				if (subType == 0 || subType == 3)
					bRet = decodeFiveBidAsk();
				else
					bRet = decodeOneBidAsk();

				if (bRet == false)
					return bRet;

				if ((requestFlags & 0x0008) > 0) { // 查詢未沖銷及結算價
					bRet = decodeOpenInterest();
					if (bRet == false)
						return bRet;
				}
			}
			// Tag 99 is published for every item, including items of sub type 6 and items with no
			// records.
			WriteData(99, 0, oPackEnd);
		}

		return bRet;
	}

	/**
	 * A 2-bit type picks the reference price width (10, 12, 16 or 24 bits) and also the width of
	 * any limit prices that follow (7, 10, 14 or 20 bits). If the limit bit is set, a further 0
	 * bit means up and down limits follow. A 1 bit instead sets LimitOperation to 1 and both
	 * limits to 0.
	 */
	boolean decodeRefPrice() {
		SKYDEC_OPTION_REF_PRICE oRefPrice = new SKYDEC_OPTION_REF_PRICE();
		long lValue = 0;

		oRefPrice.RelativeID = (int) relativeId;
		oRefPrice.Option = this.option;
		oRefPrice.InternalID = requestSlots[(int)decodeReplyId].quotations[(int)relativeId].internalId;

		// 取出參考價
		long lPriceType = GetValue(2);
		switch ((int) lPriceType) {
		case 0:
			lValue = GetValue(10);
			break;
		case 1:
			lValue = GetValue(12);
			break;
		case 2:
			lValue = GetValue(16);
			break;
		case 3:
			lValue = GetValue(24);
			break;
		default:
			lValue = 0;
			break;
		}

		oRefPrice.RefPrice = (int) lValue;
		// 取出是否有漲跌停
		if (GetValue(1) > 0) {
			oRefPrice.Limit = 1;
			// 是符合漲跌停的價錢，或是未設定價
			lValue = GetValue(1);
			if (lValue == 0) {
				oRefPrice.LimitOperation = 0;
				// 取出漲停價，長度與參考價同型態
				switch ((int) lPriceType) {
				case 0:
					lValue = GetValue(7);
					break;
				case 1:
					lValue = GetValue(10);
					break;
				case 2:
					lValue = GetValue(14);
					break;
				case 3:
					lValue = GetValue(20);
					break;
				}
				oRefPrice.UpStopPrice = (int) lValue;

				// 取出跌停價
				switch ((int) lPriceType) {
				case 0:
					lValue = GetValue(7);
					break;
				case 1:
					lValue = GetValue(10);
					break;
				case 2:
					lValue = GetValue(14);
					break;
				case 3:
					lValue = GetValue(20);
					break;
				}
				oRefPrice.DownStopPrice = (int) lValue;
			} else
			{
				oRefPrice.LimitOperation = 1;
				oRefPrice.UpStopPrice = 0;
				oRefPrice.DownStopPrice = 0;
			}
		} else
			oRefPrice.Limit = 0;

		if( GetRemainBits() < 0 )
			return false;
		WriteData(13, 0, oRefPrice);
		return true;
	}

	/**
	 * A 4-bit format says which of open, high, low and close coincide. Format 0 sends all four:
	 * the low, then open = low + d1 + 1, close = open + d2 + 1 and high = close + d3 + 1. The
	 * local names follow format 0, and the switch below assigns them to fields for the other
	 * formats. Low 100 with deltas 2, 0 and 1 gives open 103, close 104 and high 106.
	 */
	boolean decodeOhlc() {
		SKYDEC_OPTION_PRICE_OHLC oPriceOHLC = new SKYDEC_OPTION_PRICE_OHLC();
		long lResult = 0;
		long lValue = 0;
		oPriceOHLC.RelativeID = (int) relativeId;
		oPriceOHLC.InternalID = requestSlots[(int)decodeReplyId].quotations[(int)relativeId].internalId;
		oPriceOHLC.Option = this.option;

		lValue = GetValue(4); // 取得開高低收的格式id
		// Formats above 12 return true after reading only the 4-bit format, and nothing is
		// published.
		if (lValue > 12)
		{
			return true;
		}

		// 價位名稱依格式0 (開高低收皆不同) 命名，其他格式依下方對應
		long lLow;
		long lOpen;
		long lClose;
		long lHigh;
		// Formats below 12 send an in/out flag and the low price; the flag is mapped 0 to 1, 1 to
		// 0 and anything else to 2. Format 12 sends no prices.
		if (lValue < 12) {
			long lInOutTradeflag = GetValue(2); // 內外盤旗標
			switch ((int) lInOutTradeflag) {
			case 0:
				oPriceOHLC.InOutTradeFlag = 1;
				break;
			case 1:
				oPriceOHLC.InOutTradeFlag = 0;
				break;
			default:
				oPriceOHLC.InOutTradeFlag = 2;
				break;
			}

			long lMaxPriceType = GetValue(2);
			switch ((int) lMaxPriceType) {
			case 0:
				lLow = GetValue(6, true);
				break;
			case 1:
				lLow = GetValue(10, true);
				break;
			case 2:
				lLow = GetValue(16, true);
				break;
			case 3:
				lLow = GetValue(26, true);
				break;
			default:
				lLow = 0;
				break;
			}
		} else
			lLow = 0;
		// Each further price is sent only for formats below its bound (11, 7 and 2), because
		// higher formats reuse prices already decoded.
		if (lValue < 11) {
			long lMaxPriceType = GetValue(2);
			switch ((int) lMaxPriceType) {
			case 0:
				lResult = GetValue(2);
				break;
			case 1:
				lResult = GetValue(4);
				break;
			case 2:
				lResult = GetValue(8);
				break;
			case 3:
				lResult = GetValue(20);
				break;
			default:
				lResult = 0;
				break;
			}
			lOpen = lResult + lLow + 1;
		} else
			lOpen = 0;
		if (lValue < 7) {
			long lMaxPriceType = GetValue(2);
			switch ((int) lMaxPriceType) {
			case 0:
				lResult = GetValue(2);
				break;
			case 1:
				lResult = GetValue(4);
				break;
			case 2:
				lResult = GetValue(8);
				break;
			case 3:
				lResult = GetValue(20);
				break;
			default:
				lResult = 0;
				break;
			}
			lClose = lResult + lOpen + 1;
		} else
			lClose = 0;
		if (lValue < 2) {
			long lMaxPriceType = GetValue(2);
			switch ((int) lMaxPriceType) {
			case 0:
				lResult = GetValue(2);
				break;
			case 1:
				lResult = GetValue(4);
				break;
			case 2:
				lResult = GetValue(8);
				break;
			case 3:
				lResult = GetValue(20);
				break;
			default:
				lResult = 0;
				break;
			}
			lHigh = lResult + lClose + 1;
		} else
			lHigh = 0;

		// Maps the decoded prices to fields per format. For example, format 11 sets all four to
		// the low, and format 12 sets all four to Integer.MIN_VALUE with in/out flag 2.
		switch ((int) lValue) {
		case 0:
			oPriceOHLC.Open = (int) lOpen;
			oPriceOHLC.High = (int) lHigh;
			oPriceOHLC.Low = (int) lLow;
			oPriceOHLC.Close = (int) lClose;
			break;
		case 1:
			oPriceOHLC.Open = (int) lClose;
			oPriceOHLC.High = (int) lHigh;
			oPriceOHLC.Low = (int) lLow;
			oPriceOHLC.Close = (int) lOpen;
			break;
		case 2:
			oPriceOHLC.Open = (int) lOpen;
			oPriceOHLC.High = (int) lClose;
			oPriceOHLC.Low = (int) lLow;
			oPriceOHLC.Close = (int) lOpen;
			break;
		case 3:
			oPriceOHLC.Open = (int) lLow;
			oPriceOHLC.High = (int) lClose;
			oPriceOHLC.Low = (int) lLow;
			oPriceOHLC.Close = (int) lOpen;
			break;
		case 4:
			oPriceOHLC.Open = (int) lOpen;
			oPriceOHLC.High = (int) lClose;
			oPriceOHLC.Low = (int) lLow;
			oPriceOHLC.Close = (int) lLow;
			break;
		case 5:
			oPriceOHLC.Open = (int) lClose;
			oPriceOHLC.High = (int) lClose;
			oPriceOHLC.Low = (int) lLow;
			oPriceOHLC.Close = (int) lOpen;
			break;
		case 6:
			oPriceOHLC.Open = (int) lOpen;
			oPriceOHLC.High = (int) lClose;
			oPriceOHLC.Low = (int) lLow;
			oPriceOHLC.Close = (int) lClose;
			break;
		case 7:
			oPriceOHLC.Open = (int) lLow;
			oPriceOHLC.High = (int) lOpen;
			oPriceOHLC.Low = (int) lLow;
			oPriceOHLC.Close = (int) lLow;
			break;
		case 8:
			oPriceOHLC.Open = (int) lOpen;
			oPriceOHLC.High = (int) lOpen;
			oPriceOHLC.Low = (int) lLow;
			oPriceOHLC.Close = (int) lOpen;
			break;
		case 9:
			oPriceOHLC.Open = (int) lLow;
			oPriceOHLC.High = (int) lOpen;
			oPriceOHLC.Low = (int) lLow;
			oPriceOHLC.Close = (int) lOpen;
			break;
		case 10:
			oPriceOHLC.Open = (int) lOpen;
			oPriceOHLC.High = (int) lOpen;
			oPriceOHLC.Low = (int) lLow;
			oPriceOHLC.Close = (int) lLow;
			break;
		case 11:
			oPriceOHLC.Open = (int) lLow;
			oPriceOHLC.High = (int) lLow;
			oPriceOHLC.Low = (int) lLow;
			oPriceOHLC.Close = (int) lLow;
			break;
		case 12:
			oPriceOHLC.Open = Integer.MIN_VALUE;
			oPriceOHLC.High = Integer.MIN_VALUE;
			oPriceOHLC.Low = Integer.MIN_VALUE;
			oPriceOHLC.Close = Integer.MIN_VALUE;
			oPriceOHLC.InOutTradeFlag = 2;
			break;
		}

		if( GetRemainBits() < 0 )
			return false;
		// The close is kept both in lastPrice and in the item's slot entry, where
		// decodeStockBidAsk later reads it.
		lastPrice = oPriceOHLC.Close;
		requestSlots[(int)decodeReplyId].quotations[(int)relativeId].lastPrice = oPriceOHLC.Close;
		WriteData(14, 0, oPriceOHLC);
		return true;
	}

	/**
	 * Close-only form: a 2-bit width code (6, 10, 16 or 26 bits) and the close. Open, high and low
	 * are set to Integer.MIN_VALUE.
	 */
	boolean decodeClosePrice() {
		SKYDEC_OPTION_PRICE_OHLC oPriceOHLC = new SKYDEC_OPTION_PRICE_OHLC();
		long lResult = 0;
		long lValue = 0;
		oPriceOHLC.RelativeID = (int) relativeId;
		oPriceOHLC.InternalID = requestSlots[(int)decodeReplyId].quotations[(int)relativeId].internalId;
		oPriceOHLC.Option = this.option;

		lValue = GetValue(2);
		switch ((int) lValue) {
		case 0:
			lResult = GetValue(6, true);
			break;
		case 1:
			lResult = GetValue(10, true);
			break;
		case 2:
			lResult = GetValue(16, true);
			break;
		case 3:
			lResult = GetValue(26, true);
			break;
		default:
			lResult = 0;
			break;
		}
		oPriceOHLC.Open = Integer.MIN_VALUE;
		oPriceOHLC.High = Integer.MIN_VALUE;
		oPriceOHLC.Low = Integer.MIN_VALUE;
		oPriceOHLC.Close = (int) lResult;

		lastPrice = oPriceOHLC.Close;
		requestSlots[(int)decodeReplyId].quotations[(int)relativeId].lastPrice = oPriceOHLC.Close;


		if( GetRemainBits() < 0 )
			return false;

		WriteData(14, 0, oPriceOHLC);
		return true;
	}

	/**
	 * Which fields are present depends on the request flags. Flag 0x2 adds a record volume. Flag
	 * 0x4 adds an in/out part with a side bit and one side's volume. A total volume of 12, 16, 20
	 * or 32 bits always follows, and the other side is derived from it: total 100, outer 60 and
	 * part 5 give inner 100 - (60 + 5) = 35.
	 */
	boolean decodeVolume(long lRequestFlag) {
		SKYDEC_OPTION_VOLUME oVolume = new SKYDEC_OPTION_VOLUME();
		long lResult = 0;
		long lNTD = 0;
		long lValue = 0;
		long lPartVolume = 0;

		oVolume.RelativeID = (int) relativeId;
		oVolume.InternalID = requestSlots[(int)decodeReplyId].quotations[(int)relativeId].internalId;
		oVolume.Option = this.option;

		if ((lRequestFlag & 0x0002) > 0) { // 成交量
			lValue = GetValue(2);
			switch ((int) lValue) {
			case 0:
				lResult = GetValue(6);
				break;
			case 1:
				lResult = GetValue(10);
				break;
			case 2:
				lResult = GetValue(16);
				break;
			case 3:
				lResult = GetValue(24);
				break;
			default:
				lResult = 0;
				break;
			}
			oVolume.RecordVolume = (int) lResult;
		} else {
			oVolume.RecordVolume = 0;
			lResult = 0;
		}

		if ((lRequestFlag & 0x0004) > 0) { // 內外盤
			lValue = GetValue(2);
			switch ((int) lValue) {
			case 0:
				lPartVolume = GetValue(6);
				break;
			case 1:
				lPartVolume = GetValue(10);
				break;
			case 2:
				lPartVolume = GetValue(16);
				break;
			case 3:
				lPartVolume = GetValue(24);
				break;
			default:
				lPartVolume = 0;
				break;
			}

			lNTD = GetValue(1);
			lValue = GetValue(2);
			switch ((int) lValue) {
			case 0:
				lResult = GetValue(11);
				break;
			case 1:
				lResult = GetValue(15);
				break;
			case 2:
				lResult = GetValue(19);
				break;
			case 3:
				lResult = GetValue(31);
				break;
			}

			if( lNTD > 0 )
				oVolume.OuterVolume = (int) lResult; // 外盤量
			else
				oVolume.InnerVolume = (int) lResult; // 內盤量
		} else {
			oVolume.InnerVolume = 0; // 內盤量
			oVolume.OuterVolume = 0; // 外盤量
			// lNTD of -1 marks that no side was sent, which stops the derivation below from
			// running.
			lNTD = -1;
			lPartVolume = 0;
		}

		lValue = GetValue(2);
		switch ((int) lValue) {
		case 0:
			lResult = GetValue(12);
			break;
		case 1:
			lResult = GetValue(16);
			break;
		case 2:
			lResult = GetValue(20);
			break;
		case 3:
			lResult = GetValue(32);
			break;
		}
		oVolume.TotalVolume = (int) lResult;
		// The derivation runs whenever the in/out part was sent, even if that side's volume was 0.
		if (oVolume.OuterVolume != 0 || oVolume.InnerVolume != 0
				|| lNTD != -1) {
			if( lNTD > 0 )
				oVolume.InnerVolume = oVolume.TotalVolume
							- (oVolume.OuterVolume + (int) lPartVolume); // 內盤量
			else
				oVolume.OuterVolume = oVolume.TotalVolume
							- (oVolume.InnerVolume + (int) lPartVolume); // 外盤量
		}

		if( GetRemainBits() < 0 )
			return false;

		WriteData(15, 0, oVolume);
		return true;
	}

	/**
	 * Levels start as Integer.MIN_VALUE with share 0, so levels that are not sent read as empty.
	 * For each side, a 3-bit count of up to 5 levels is followed by the prices, then one share per
	 * counted level.
	 */
	boolean decodeFiveBidAsk() {
		SKYDEC_OPTION_BIDASK oBidAsk = new SKYDEC_OPTION_BIDASK();
		oBidAsk.RelativeID = (int) relativeId;
		oBidAsk.InternalID = requestSlots[(int) decodeReplyId].quotations[(int) relativeId].internalId;
		oBidAsk.Option = this.option;
		oBidAsk.FiveBidAskFlag = true;
		for (int l = 0; l < 5; l++) {
			oBidAsk.BidPrice[l] = Integer.MIN_VALUE;
			oBidAsk.BidShare[l] = 0;
			oBidAsk.AskPrice[l] = Integer.MIN_VALUE;
			oBidAsk.AskShare[l] = 0;
		}
		long lPrice = 0;
		// A count above 5 cannot fit the five-level arrays.
		long lBidTotalCount = GetValue(3);
		if (lBidTotalCount > 5)
			return false;

		if (lBidTotalCount > 0) {
			int lBidCount = 0;
			do {
				long lPriceType = GetValue(2);
				switch ((int) lPriceType) {
				case 0:
					lPrice = GetValue(2);
					break;
				case 1:
					lPrice = GetValue(4);
					break;
				case 2:
					// Only the first level's wide price uses the flagged read. Later explicit
					// prices are unflagged distances below the previous level.
					lPrice = (lBidCount == 0) ? GetValue(10, true) : GetValue(10);
					break;
				case 3:
					lPrice = (lBidCount == 0) ? GetValue(16, true) : GetValue(16);
					break;
				}
				if (lBidCount == 0)
					oBidAsk.BidPrice[lBidCount] = (int) lPrice;
				else
					oBidAsk.BidPrice[lBidCount] = (oBidAsk.BidPrice[lBidCount - 1] - (int) lPrice);
				lBidCount++;

				// 連續價位，63 為終點訊號
				if (lBidCount < lBidTotalCount) {
					// A run of adjacent levels follows. One bit picks 6-bit or 2-bit steps, and
					// each step v sets the next bid to the previous bid minus (v + 1). A step of
					// 63, possible only with 6-bit steps, ends the run so that another explicit
					// price can follow. Bid 500 with steps 0 and 1 gives 499 and 497.
					long lDuplicateSign = GetValue(1);
					do {
						if (lDuplicateSign > 0)
							lPrice = GetValue(6);
						else
							lPrice = GetValue(2);
						if (lPrice != 63) {
							oBidAsk.BidPrice[lBidCount] = oBidAsk.BidPrice[lBidCount - 1] - (int) (lPrice + 1);
							lBidCount++;
						}
					} while (lBidCount < lBidTotalCount && lPrice != 63);
				}
			} while (lBidCount < lBidTotalCount);

			// Shares follow all prices, one per counted level, each 6, 10, 16 or 24 bits wide by a
			// 2-bit code.
			for (int i = 0; i < lBidTotalCount; i++) {
				long lPriceType = GetValue(2);
				switch ((int) lPriceType) {
				case 0:
					lPrice = GetValue(6);
					break;
				case 1:
					lPrice = GetValue(10);
					break;
				case 2:
					lPrice = GetValue(16);
					break;
				case 3:
					lPrice = GetValue(24);
					break;
				}
				oBidAsk.BidShare[i] = (int) lPrice;
			}
		}
		// The ask side mirrors the bids, except that distances and steps are added, so ask prices
		// rise from the first level.
		long lAskTotalCount = GetValue(3);
		if (lAskTotalCount > 5) {
			throwDecodeError();
			return false;
		}

		if (lAskTotalCount > 0) {
			int lAskCount = 0;
			do {
				long lPriceType = GetValue(2);
				switch ((int) lPriceType) {
				case 0:
					lPrice = GetValue(2);
					break;
				case 1:
					lPrice = GetValue(4);
					break;
				case 2:
					lPrice = (lAskCount == 0) ? GetValue(10,true) : GetValue(10);
					break;
				case 3:
					lPrice = (lAskCount == 0) ? GetValue(16,true) : GetValue(16);
					break;
				}
				if (lAskCount == 0)
					oBidAsk.AskPrice[lAskCount] = (int) lPrice;
				else
					oBidAsk.AskPrice[lAskCount] = (oBidAsk.AskPrice[lAskCount - 1] + (int) lPrice);
				lAskCount++;

				// 連續價位，63 為終點訊號
				if (lAskCount < lAskTotalCount) {
					long lDuplicateSign = GetValue(1);
					do {
						if (lDuplicateSign > 0)
							lPrice = GetValue(6);
						else
							lPrice = GetValue(2);
						if (lPrice != 63) {
							oBidAsk.AskPrice[lAskCount] = oBidAsk.AskPrice[lAskCount - 1] + (int) (lPrice + 1);
							lAskCount++;
						}
					} while (lAskCount < lAskTotalCount && lPrice != 63);
				}
			} while (lAskCount < lAskTotalCount);

			for (int i = 0; i < lAskTotalCount; i++) {
				long lPriceType = GetValue(2);
				switch ((int) lPriceType) {
				case 0:
					lPrice = GetValue(6);
					break;
				case 1:
					lPrice = GetValue(10);
					break;
				case 2:
					lPrice = GetValue(16);
					break;
				case 3:
					lPrice = GetValue(24);
					break;
				}
				oBidAsk.AskShare[i] = (int) lPrice;
			}
		}

		if( GetRemainBits() < 0 )
			return false;
		WriteData(16, 0, oBidAsk);
		return true;
	}

	/**
	 * Bid and ask share one 2-bit width code: 2 or 4 bits, or 10 or 16 bits read in flagged form.
	 * Both prices are read before any shares.
	 */
	boolean decodeOneBidAsk() {
		SKYDEC_OPTION_BIDASK oBidAsk = new SKYDEC_OPTION_BIDASK();
		oBidAsk.RelativeID = (int) relativeId;
		oBidAsk.InternalID = requestSlots[(int) decodeReplyId].quotations[(int) relativeId].internalId;
		oBidAsk.Option = this.option;
		oBidAsk.FiveBidAskFlag = false;
		for (int l = 0; l < 5; l++) {
			oBidAsk.BidPrice[l] = Integer.MIN_VALUE;
			oBidAsk.BidShare[l] = 0;
			oBidAsk.AskPrice[l] = Integer.MIN_VALUE;
			oBidAsk.AskShare[l] = 0;
		}
		long lPriceType = 0;
		long lBidPrice = 0;
		long lAskPrice = 0;

		lPriceType = GetValue(2);
		switch ((int) lPriceType) {
		case 0:
			lBidPrice = GetValue(2);
			lAskPrice = GetValue(2);
			break;
		case 1:
			lBidPrice = GetValue(4);
			lAskPrice = GetValue(4);
			break;
		case 2:
			lBidPrice = GetValue(10, true);
			lAskPrice = GetValue(10, true);
			break;
		case 3:
			lBidPrice = GetValue(16, true);
			lAskPrice = GetValue(16, true);
			break;
		}

		// 0 表示沒價，正值要先減一
		if (0 == lBidPrice) {
			lBidPrice = Integer.MIN_VALUE;
		} else if (lBidPrice > 0) {
			--lBidPrice;
		}
		// For example, a raw bid of 101 is stored as 100, and a raw bid of -4 stays -4.
		oBidAsk.BidPrice[0] = (int) lBidPrice;

		// 0 表示沒價，正值要先減一
		if (0 == lAskPrice) {
			lAskPrice = Integer.MIN_VALUE;
		} else if (lAskPrice > 0) {
			--lAskPrice;
		}
		oBidAsk.AskPrice[0] = (int) lAskPrice;

		// Shares are sent only for sub types 2 and 5, with one width code (6, 10, 16 or 24 bits)
		// shared by both sides.
		if (subType == 2 || subType == 5) {
			lPriceType = GetValue(2);
			switch ((int) lPriceType) {
			case 0:
				lBidPrice = GetValue(6);
				lAskPrice = GetValue(6);
				break;
			case 1:
				lBidPrice = GetValue(10);
				lAskPrice = GetValue(10);
				break;
			case 2:
				lBidPrice = GetValue(16);
				lAskPrice = GetValue(16);
				break;
			case 3:
				lBidPrice = GetValue(24);
				lAskPrice = GetValue(24);
				break;
			}
			oBidAsk.BidShare[0] = (int) lBidPrice;
			oBidAsk.AskShare[0] = (int) lAskPrice;
		}

		if( GetRemainBits() < 0 )
			return false;
		WriteData(16, 0, oBidAsk);
		return true;
	}

	/**
	 * A leading bit of 0 means a term high follows the term low; with 1 the high is stored as 0.
	 * The high is stored as read, not added to the low. Open interest (12, 16, 20 or 24 bits)
	 * comes next, then a settlement price of 1, 2, 4 or 20 bits picked by a 2-bit code; the last
	 * three widths are read in flagged form.
	 */
	boolean decodeOpenInterest() {
		SKYDEC_OPENINTEREST oOpentInterest = new SKYDEC_OPENINTEREST();
		oOpentInterest.InternalID = requestSlots[(int) decodeReplyId].quotations[(int) relativeId].internalId;
		oOpentInterest.RelativeID = (int) relativeId;
		oOpentInterest.Option = this.option;
		long lHighFlag = GetValue(1);
		long lValue = 0;
		long lLevel = GetValue(2);
		switch ((int) lLevel) {
		case 0:
			lValue = GetValue(6, true);
			break;
		case 1:
			lValue = GetValue(10, true);
			break;
		case 2:
			lValue = GetValue(16, true);
			break;
		case 3:
			lValue = GetValue(24, true);
			break;
		}
		oOpentInterest.TermLowPrice = (int) lValue;
		if (lHighFlag == 0) {
			lLevel = GetValue(2);
			switch ((int) lLevel) {
			case 0:
				lValue = GetValue(2);
				break;
			case 1:
				lValue = GetValue(4);
				break;
			case 2:
				lValue = GetValue(8);
				break;
			case 3:
				lValue = GetValue(20);
				break;
			}
			oOpentInterest.TermHighPrice = (int) lValue;
		} else
			oOpentInterest.TermHighPrice = 0;

		lLevel = GetValue(2);
		switch ((int) lLevel) {
		case 0:
			lValue = GetValue(12);
			break;
		case 1:
			lValue = GetValue(16);
			break;
		case 2:
			lValue = GetValue(20);
			break;
		case 3:
			lValue = GetValue(24);
			break;
		}
		oOpentInterest.OpenInterest = (int) lValue;

		lLevel = GetValue(2);
		switch ((int) lLevel) {
		case 0:
			lValue = GetValue(1);
			break;
		case 1:
			lValue = GetValue(2, true);
			break;
		case 2:
			lValue = GetValue(4, true);
			break;
		case 3:
			lValue = GetValue(20, true);
			break;
		}

		oOpentInterest.SettlementPrice = (int) lValue;

		WriteData(17, 0, oOpentInterest);
		return true;
	}

	/**
	 * Quote groups carry no reply id, so they are checked against, and resolved through, the slot
	 * of the last accepted pack start. The starting relative id is 4 bits for main type 4 and 8
	 * bits for type 8. Records follow, each with a 4-bit sub type and a 1-bit continuation flag,
	 * and any undefined sub type ends the group with false.
	 */
	boolean decodeQuoteGroup() {
		boolean bRet = true;

		if (needsReset) // 還原中不接收任何封包
			return false;

		if (0 == requestSlots[(int)decodeReplyId].replyId
				|| 0 == requestSlots[(int)decodeReplyId].requestCount) {
			return false;
		}

		baseInternalId = (mainType == 4) ? GetValue(4) : GetValue(8);

		option = (byte) GetValue(1);
		lastTime = -1; // 代表上一筆成交tick的時間還沒更新, 因此要先用Reply封包的時間戳記

		do {
			subType = GetValue(4);
			switch ((int)subType) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 13:
				bRet = decodeQuoteRecord();
				break;
			default:
				bRet = false;
				break;
			}
			if (!bRet)
				return bRet;

		} while (GetValue(1) == 1);
		return bRet;
	}

	/**
	 * Sub type 0 is deals only, 1 to 4 are bid/ask only, 6 to 9 are deals then bid/ask, 5 is
	 * price-limit updates and 13 is close information. The time offset before deals is 11 bits
	 * when its flag bit is 1 and 2 bits otherwise.
	 */
	boolean decodeQuoteRecord() {
		boolean bRet = true;
		if (subType == 0 || subType == 6 || subType == 7 || subType == 8 || subType == 9)
			timeOffset = GetValue(1) > 0 ? GetValue(11) : GetValue(2);

		if (subType == 0 || subType == 6 || subType == 7 || subType == 8 || subType == 9)
			bRet = decodeDealTicks();

		if (bRet == false)
			return bRet;

		if (subType == 1 || subType == 2 || subType == 3
				|| subType == 4 || subType == 6 || subType == 7 || subType == 8 || subType == 9) {
			bRet = decodeStockBidAsk();
		}

		if (bRet == false)
			return bRet;

		if( subType == 5){
			bRet = decodeUpdatePrice();
		}

		if (bRet == false)
			return bRet;
		if(subType == 13)
			bRet = decodeCloseInfo();

		return bRet;
	}

	/**
	 * Three loops nest: items, price-width groups within an item, and ticks within a group; each
	 * level ends on a 0 continuation bit. Items are found by a relative-id delta of 2 bits for
	 * main type 4, or 4 bits otherwise. Only the first item in a call moves the time. It starts
	 * from the slot's tick time when lastTime is -1 (600 + 3 = 603); otherwise the offset is added
	 * to lastTime.
	 */
	boolean decodeDealTicks() {
		SKYDEC_OPTION_UPDATE_DEAL_TICK oStockDealTick = new SKYDEC_OPTION_UPDATE_DEAL_TICK();
		long lValue = 0;
		oStockDealTick.Option = this.option;
		boolean bFirstTick = true;
		do {
			lValue = (mainType == 4) ? GetValue(2) : GetValue(4);
			baseInternalId = baseInternalId + lValue;

			// An item id of 64 or more cannot index the slot, so it raises an error.
			if (baseInternalId >= 64) {
				throwDecodeError();
				return false;
			}

			oStockDealTick.RelativeID = (int) baseInternalId;
			oStockDealTick.InternalID = requestSlots[(int)decodeReplyId].quotations[(int)baseInternalId].internalId;
			if (bFirstTick) {
				if (lastTime < 0)
					lastTime = requestSlots[(int)decodeReplyId].quotations[(int)baseInternalId].tickTime
							+ timeOffset;
				else
					lastTime += timeOffset;
				bFirstTick = false;
			}
			// Every item in the call is stamped with the same time, which is also saved to the
			// item's slot entry for later offsets.
			requestSlots[(int)decodeReplyId].quotations[(int)baseInternalId].tickTime = (int) lastTime;
			oStockDealTick.Time = (int) lastTime;

			do {
				// 同一組Tick共用價格長度
				long lPriceBit = GetValue(2);
				// 單Tick資料
				do {
					// Prices are 2, 6, 10 or 22 bits, read in flagged form. The price width code
					// is read once per group and shared by its ticks, while the volume width (2 to
					// 24 bits by a 3-bit code) is chosen per tick.
					switch ((int) lPriceBit) {
					case 0:
						lValue = GetValue(2, true);
						break;
					case 1:
						lValue = GetValue(6, true);
						break;
					case 2:
						lValue = GetValue(10, true);
						break;
					case 3:
						lValue = GetValue(22, true);
						break;
					}
					oStockDealTick.Price = (int) lValue;

					long lVolumeBit = GetValue(3);
					switch ((int) lVolumeBit) {
					case 0:
						lValue = GetValue(2);
						break;
					case 1:
						lValue = GetValue(4);
						break;
					case 2:
						lValue = GetValue(6);
						break;
					case 3:
						lValue = GetValue(8);
						break;
					case 4:
						lValue = GetValue(10);
						break;
					case 5:
						lValue = GetValue(12);
						break;
					case 6:
						lValue = GetValue(16);
						break;
					case 7:
						lValue = GetValue(24);
						break;
					}
					oStockDealTick.Volume = (int) lValue;

					// Truncation is checked per tick, so ticks already published stay published
					// when the packet turns out to be cut short.
					if( GetRemainBits() < 0 )
						return false;

					// 最後一筆成交價更新
					lastPrice = oStockDealTick.Price;
					requestSlots[(int)decodeReplyId].quotations[(int)baseInternalId].lastPrice = oStockDealTick.Price;

					WriteData(18, 0, oStockDealTick);
				} while (GetValue(1) == 1);
			} while (GetValue(1) == 1);
		} while (GetValue(1) == 1);
		return true;
	}

	/**
	 * Each item starts with a relative-id delta and an update-type bit; type 0 adds a 4-bit mask
	 * of present parts (0x1 bid prices, 0x2 ask prices, 0x4 bid shares, 0x8 ask shares). Type 0
	 * with sub types 1, 2, 6 or 7 is a full five-level update, and type 1 with the same sub types
	 * is an incremental one-side update. Type 0 with sub types 3, 4, 8 or 9 is a one-level update.
	 * Any other combination reads nothing more for the item.
	 */
	boolean decodeStockBidAsk() {
		boolean bRet = true;
		SKYDEC_STOCK_UPDATE_BIDASK oUpdateBidAsk = new SKYDEC_STOCK_UPDATE_BIDASK();
		oUpdateBidAsk.Option = this.option;

		long lUpdatePriceValid = 0;

		long lValue = 0;
		long lEndPoint = 0;
		long lUpdateType = 0;
		int lOffset = 0;
		int lRecord = 0;
		int lLastOffset = 0;
		do {
			oUpdateBidAsk.DeleteBAFLag = 0;
			for (int l = 0; l < 5; l++) {
				oUpdateBidAsk.BidPrice[l] = Integer.MIN_VALUE;
				oUpdateBidAsk.BidShare[l] = 0;
				oUpdateBidAsk.AskPrice[l] = Integer.MIN_VALUE;
				oUpdateBidAsk.AskShare[l] = 0;
				oUpdateBidAsk.DeleteBidFlag[l] = 0;
				oUpdateBidAsk.DeleteAskFlag[l] = 0;
			}
			// 檔位 Index
			lValue = (mainType == 4 ? GetValue(2) : GetValue(4));
			baseInternalId = baseInternalId + lValue;

			if (baseInternalId >= 64) {
				throwDecodeError();
				return false;
			}

			oUpdateBidAsk.RelativeID = (int) baseInternalId;
			oUpdateBidAsk.InternalID = requestSlots[(int)decodeReplyId].quotations[(int)baseInternalId].internalId;
			// Loaded from the item's slot entry, which decodeOhlc, decodeClosePrice and
			// decodeDealTicks keep current.
			lastPrice = requestSlots[(int)decodeReplyId].quotations[(int)baseInternalId].lastPrice;

			// 更新型態
			lUpdateType = GetValue(1);
			// 有價量
			if (lUpdateType == 0) {
				lUpdatePriceValid = GetValue(4);
			}

			if (lUpdateType == 0 && (subType == 1 || subType == 2 || subType == 6 || subType == 7)) {
				oUpdateBidAsk.FiveBidAskFlag = true;
				oUpdateBidAsk.UpdateTypeFlag = 1;

				// Bid levels: each explicit price carries a 3-bit level offset. A 0 price marks
				// that level and all deeper levels deleted and ends the bid price list. The first
				// explicit price is one above its real value, so 101 gives 100; later explicit
				// prices are distances below the last level written.
				long lTotalCount = GetValue(3);
				if (lTotalCount > 5) {
					throwDecodeError();
					return false;
				} else if (lTotalCount > 0) {
					// 買價
					if ((lUpdatePriceValid & 0x1) > 0) {
						lOffset = 0;
						lRecord = 0;

						do {
							lOffset = (int) GetValue(3);
							if (lOffset >= 5) {
								throwDecodeError();
								return false;
							}
							lEndPoint = GetValue(2);
							switch ((int) lEndPoint) {
							case 0:
								lValue = GetValue(2);
								break;
							case 1:
								lValue = GetValue(4);
								break;
							case 2:
								lValue = (lRecord == 0) ? GetValue(10, true) : GetValue(10);
								break;
							case 3:
								lValue = (lRecord == 0) ? GetValue(16, true) : GetValue(16);
								break;
							}

							if (lValue == 0) {
								oUpdateBidAsk.DeleteBAFLag |= 1; // 刪除買價
								for (int l = lOffset; l < 5; l++) {
									oUpdateBidAsk.DeleteBidFlag[l] = 1;
								}
								lRecord = (int) lTotalCount;
							} else {
								// 有單個價
								if (lRecord == 0) {
									if (lValue > 0)
										--lValue;
									oUpdateBidAsk.BidPrice[lOffset] = (int) lValue;
								}
								else {
									oUpdateBidAsk.BidPrice[lOffset] = oUpdateBidAsk.BidPrice[lLastOffset]
											- (int) lValue;
								}

								++lRecord;
								lLastOffset = lOffset;
							}

							// 有連續價
							while (lRecord < lTotalCount) {
								// Runs fill further levels. A skip bit moves the offset by 1 or 2,
								// and a 2-bit step v gives the previous level minus (v + 1); a
								// step of 3 ends the run. Count 3 with 101 at offset 0, then skip
								// 0 step 1 and skip 1 step 0, gives bids 100 at level 0, 98 at
								// level 1 and 97 at level 3.
								lEndPoint = GetValue(1);
								lOffset += (int) lEndPoint + 1;
								if (lOffset >= 5) {
									throwDecodeError();
									return false;
								}
								lValue = GetValue(2);
								if (lValue != 3) {
									oUpdateBidAsk.BidPrice[lOffset] = oUpdateBidAsk.BidPrice[lLastOffset]
											- (int) (lValue + 1);
									++lRecord;
									lLastOffset = lOffset;
								} else
									break;
							}
						} while (lRecord < lTotalCount);

					}

					// 買量
					if ((lUpdatePriceValid & 0x4) > 0) {
						// Share runs send an explicit width code for every level, and a share of 0
						// ends the list of shares for that side.
						lOffset = 0;
						lRecord = 0;
						do {
							lOffset = (int) GetValue(3);
							if (lOffset >= 5) {
								throwDecodeError();
								return false;
							}
							lEndPoint = GetValue(2);
							switch ((int) lEndPoint) {
							case 0:
								lValue = GetValue(6);
								break;
							case 1:
								lValue = GetValue(10);
								break;
							case 2:
								lValue = GetValue(16);
								break;
							case 3:
								lValue = GetValue(24);
								break;
							}
							if (lValue > 0) {
								oUpdateBidAsk.BidShare[lOffset] = (int) lValue;
								++lRecord;
							} else {
								lRecord = (int) lTotalCount;
							}
							// 有連續量
							while (lRecord < lTotalCount) {
								lEndPoint = GetValue(1);
								lOffset += (int) lEndPoint + 1;
								if (lOffset >= 5) {
									throwDecodeError();
									return false;
								}
								lEndPoint = GetValue(2);
								switch ((int) lEndPoint) {
								case 0:
									lValue = GetValue(6);
									break;
								case 1:
									lValue = GetValue(10);
									break;
								case 2:
									lValue = GetValue(16);
									break;
								case 3:
									lValue = GetValue(24);
									break;
								}
								if (lValue > 0) {
									oUpdateBidAsk.BidShare[lOffset] = (int) lValue;
									++lRecord;
								} else
									break;
							}
						} while (lRecord < lTotalCount);
					}
				}

				// The ask count is read even when the bid count was 0. Ask prices mirror the bids
				// but add the distances, so asks rise with depth.
				lTotalCount = GetValue(3);
				if (lTotalCount > 5) {
					throwDecodeError();
					return false;
				} else if (lTotalCount > 0) {
					// 賣價
					if ((lUpdatePriceValid & 0x2) > 0) {
						lOffset = 0;
						lRecord = 0;

						do {
							lOffset = (int) GetValue(3);
							if (lOffset >= 5) {
								throwDecodeError();
								return false;
							}
							lEndPoint = GetValue(2);
							switch ((int) lEndPoint) {
							case 0:
								lValue = GetValue(2);
								break;
							case 1:
								lValue = GetValue(4);
								break;
							case 2:
								lValue = (lRecord == 0) ? GetValue(10, true) : GetValue(10);
								break;
							case 3:
								lValue = (lRecord == 0) ? GetValue(16, true) : GetValue(16);
								break;
							}

							if (lValue == 0) {
								oUpdateBidAsk.DeleteBAFLag |= 2; // 刪除賣價
								for (int l = lOffset; l < 5; l++) {
									oUpdateBidAsk.DeleteAskFlag[l] = 1;
								}
								lRecord = (int) lTotalCount;
							} else {
								// 有單個價
								if (lRecord == 0) {
									if (lValue > 0)
										--lValue;
									oUpdateBidAsk.AskPrice[lOffset] = (int) lValue;
								}
								else
									oUpdateBidAsk.AskPrice[lOffset] = oUpdateBidAsk.AskPrice[lLastOffset] + (int) lValue;
								++lRecord;
								lLastOffset = lOffset;
							}

							// 有連續價
							while (lRecord < lTotalCount) {
								lEndPoint = GetValue(1);
								lOffset += (int) lEndPoint + 1;
								if (lOffset >= 5) {
									throwDecodeError();
									return false;
								}
								lValue = GetValue(2);
								if (lValue != 3) {
									oUpdateBidAsk.AskPrice[lOffset] = oUpdateBidAsk.AskPrice[lLastOffset]
											+ (int) (lValue + 1);
									++lRecord;
									lLastOffset = lOffset;
								} else
									break;
							}
						} while (lRecord < lTotalCount);
					}

					// 賣量
					if ((lUpdatePriceValid & 0x8) > 0) {
						lOffset = 0;
						lRecord = 0;
						do {
							lOffset = (int) GetValue(3);
							if (lOffset >= 5) {
								throwDecodeError();
								return false;
							}
							lEndPoint = GetValue(2);
							switch ((int) lEndPoint) {
							case 0:
								lValue = GetValue(6);
								break;
							case 1:
								lValue = GetValue(10);
								break;
							case 2:
								lValue = GetValue(16);
								break;
							case 3:
								lValue = GetValue(24);
								break;
							}
							if (lValue > 0) {
								oUpdateBidAsk.AskShare[lOffset] = (int) lValue;
								++lRecord;
							} else
								lRecord = (int) lTotalCount;

							// 有連續量
							while (lRecord < lTotalCount) {
								lEndPoint = GetValue(1);
								lOffset += (int) lEndPoint + 1;
								if (lOffset >= 5) {
									throwDecodeError();
									return false;
								}
								lEndPoint = GetValue(2);
								switch ((int) lEndPoint) {
								case 0:
									lValue = GetValue(6);
									break;
								case 1:
									lValue = GetValue(10);
									break;
								case 2:
									lValue = GetValue(16);
									break;
								case 3:
									lValue = GetValue(24);
									break;
								}
								if (lValue > 0) {
									oUpdateBidAsk.AskShare[lOffset] = (int) lValue;
									++lRecord;
								} else
									break;
							}
						} while (lRecord < lTotalCount);
					}
				}

				if( GetRemainBits() < 0 )
					return false;

				WriteData(19, 0, oUpdateBidAsk);

				// The arrays are reset after each publish because the same object is reused for
				// the next item.
				for (int l = 0; l < 5; l++) {
					oUpdateBidAsk.BidPrice[l] = Integer.MIN_VALUE;
					oUpdateBidAsk.BidShare[l] = 0;
					oUpdateBidAsk.AskPrice[l] = Integer.MIN_VALUE;
					oUpdateBidAsk.AskShare[l] = 0;
					oUpdateBidAsk.DeleteBidFlag[l] = 0;
					oUpdateBidAsk.DeleteAskFlag[l] = 0;
				}
			}

			// 五檔增量資料
			if (lUpdateType == 1 && (subType == 1 || subType == 2 || subType == 6 || subType == 7)) {
				oUpdateBidAsk.FiveBidAskFlag = true;
				oUpdateBidAsk.UpdateTypeFlag = 2;

				// Incremental form: one bit picks the side (0 for bids, 1 for asks, stored as
				// DeleteBAFLag 1 or 2), and a 5-bit mask marks levels as deleted. With k mask bits
				// set, new prices are written to levels 5 - k to 4. The first price is taken as
				// sent, and each later one is an explicit distance or a 2-bit run step from the
				// previous level. For mask 0x3, levels 3 and 4 are written, and then five shares
				// are read for the side.
				lEndPoint = GetValue(1);
				if (lEndPoint == 0)
					oUpdateBidAsk.DeleteBAFLag = 1;
				else
					oUpdateBidAsk.DeleteBAFLag = 2;

				long lBitMap = 0;
				lBitMap = GetValue(5);

				int lStartOffset = 0; // 由寫入開始
				// Mask
				if ((lBitMap & 0x1) > 0) {
					if (oUpdateBidAsk.DeleteBAFLag == 1)
						oUpdateBidAsk.DeleteBidFlag[0] = 1;
					else
						oUpdateBidAsk.DeleteAskFlag[0] = 1;
					++lStartOffset;
				}

				if ((lBitMap & 0x2) > 0) {
					if (oUpdateBidAsk.DeleteBAFLag == 1)
						oUpdateBidAsk.DeleteBidFlag[1] = 1;
					else
						oUpdateBidAsk.DeleteAskFlag[1] = 1;
					++lStartOffset;
				}

				if ((lBitMap & 0x4) > 0) {
					if (oUpdateBidAsk.DeleteBAFLag == 1)
						oUpdateBidAsk.DeleteBidFlag[2] = 1;
					else
						oUpdateBidAsk.DeleteAskFlag[2] = 1;
					++lStartOffset;
				}

				if ((lBitMap & 0x8) > 0) {
					if (oUpdateBidAsk.DeleteBAFLag == 1)
						oUpdateBidAsk.DeleteBidFlag[3] = 1;
					else
						oUpdateBidAsk.DeleteAskFlag[3] = 1;
					++lStartOffset;
				}

				if ((lBitMap & 0x10) > 0) {
					if (oUpdateBidAsk.DeleteBAFLag == 1)
						oUpdateBidAsk.DeleteBidFlag[4] = 1;
					else
						oUpdateBidAsk.DeleteAskFlag[4] = 1;
					++lStartOffset;
				}

				int lFirstOffset = 5 - lStartOffset;
				int l = lFirstOffset;
				while (l < 5) {
					lEndPoint = GetValue(2);
					switch ((int) lEndPoint) {
					case 0:
						lValue = GetValue(2);
						break;
					case 1:
						lValue = GetValue(4);
						break;
					case 2:
						lValue = GetValue(10, true);
						break;
					case 3:
						lValue = GetValue(16, true);
						break;
					}

					if (oUpdateBidAsk.DeleteBAFLag == 1) {
						if (l == lFirstOffset)
							oUpdateBidAsk.BidPrice[l] = (int) lValue;
						else
							oUpdateBidAsk.BidPrice[l] = oUpdateBidAsk.BidPrice[l - 1] - (int) lValue;
						++l;
						for (; l < 5; ++l) {
							lValue = GetValue(2);
							if (lValue == 3)
								break;
							oUpdateBidAsk.BidPrice[l] = oUpdateBidAsk.BidPrice[l - 1]
									- (int) (lValue + 1);
						}
					} else {
						if (l == lFirstOffset)
							oUpdateBidAsk.AskPrice[l] = (int) lValue;
						else
							oUpdateBidAsk.AskPrice[l] = oUpdateBidAsk.AskPrice[l - 1] + (int) lValue;
						++l;
						for (; l < 5; ++l) {
							lValue = GetValue(2);
							if (lValue == 3)
								break;
							oUpdateBidAsk.AskPrice[l] = oUpdateBidAsk.AskPrice[l - 1]
									+ (int) (lValue + 1);
						}
					}
				}

				for (int k = 0; k < 5; k++) {
					lEndPoint = GetValue(2);
					switch ((int) lEndPoint) {
					case 0:
						lValue = GetValue(6);
						break;
					case 1:
						lValue = GetValue(10);
						break;
					case 2:
						lValue = GetValue(16);
						break;
					case 3:
						lValue = GetValue(24);
						break;
					}
					if (oUpdateBidAsk.DeleteBAFLag == 1)
						oUpdateBidAsk.BidShare[k] = (int) lValue;
					else
						oUpdateBidAsk.AskShare[k] = (int) lValue;
				}

				WriteData(19, 0, oUpdateBidAsk);

				for (int k = 0; k < 5; k++) {
					oUpdateBidAsk.BidPrice[k] = Integer.MIN_VALUE;
					oUpdateBidAsk.BidShare[k] = 0;
					oUpdateBidAsk.AskPrice[k] = Integer.MIN_VALUE;
					oUpdateBidAsk.AskShare[k] = 0;
					oUpdateBidAsk.DeleteBidFlag[k] = 0;
					oUpdateBidAsk.DeleteAskFlag[k] = 0;
				}
			}

			// 一檔委託量
			if (lUpdateType == 0 && (subType == 3 || subType == 4
					|| subType == 8 || subType == 9)) {
				// One-level form: the bid and ask prices share one width code, which is read only
				// if either price bit is set. A price of 0 marks level 0 deleted, and a positive
				// price is reduced by 1. Shares also share one width code and are read only if
				// either share bit is set.
				oUpdateBidAsk.FiveBidAskFlag = false;
				oUpdateBidAsk.UpdateTypeFlag = 1;
				// 價

				if ((lUpdatePriceValid & 0x1) > 0
						|| (lUpdatePriceValid & 0x2) > 0) {
					lEndPoint = GetValue(2);
					// 買
					if ((lUpdatePriceValid & 0x1) > 0) {
						switch ((int) lEndPoint) {
						case 0:
							lValue = GetValue(2);
							break;
						case 1:
							lValue = GetValue(4);
							break;
						case 2:
							lValue = GetValue(10, true);
							break;
						case 3:
							lValue = GetValue(16, true);
							break;
						}

						if (lValue != 0) {
							if (lValue > 0)
								--lValue;
							oUpdateBidAsk.BidPrice[0] = (int) lValue;
						}
						//0價量要補上沒價
						else {
							oUpdateBidAsk.DeleteBAFLag |= 1;
							oUpdateBidAsk.DeleteBidFlag[0] = 1;
						}
					}

					// 賣
					if ((lUpdatePriceValid & 0x2) > 0) {
						switch ((int) lEndPoint) {
						case 0:
							lValue = GetValue(2);
							break;
						case 1:
							lValue = GetValue(4);
							break;
						case 2:
							lValue = GetValue(10, true);
							break;
						case 3:
							lValue = GetValue(16, true);
							break;
						}

						if (lValue != 0) {
							if (lValue > 0)
								--lValue;
							oUpdateBidAsk.AskPrice[0] = (int) lValue;
						}
						//0價量要補上沒價
						else {
							oUpdateBidAsk.DeleteBAFLag |= 2;
							oUpdateBidAsk.DeleteAskFlag[0] = 1;
						}
					}
				}

				// 量
				if ((lUpdatePriceValid & 0x4) > 0
						|| (lUpdatePriceValid & 0x8) > 0) {
					lEndPoint = GetValue(2);
					if ((lUpdatePriceValid & 0x4) > 0) {
						// 買
						switch ((int) lEndPoint) {
						case 0:
							lValue = GetValue(6);
							break;
						case 1:
							lValue = GetValue(10);
							break;
						case 2:
							lValue = GetValue(16);
							break;
						case 3:
							lValue = GetValue(24);
							break;
						}

						oUpdateBidAsk.BidShare[0] = (int) lValue;
					}

					if ((lUpdatePriceValid & 0x8) > 0) {
						// 賣
						switch ((int) lEndPoint) {
						case 0:
							lValue = GetValue(6);
							break;
						case 1:
							lValue = GetValue(10);
							break;
						case 2:
							lValue = GetValue(16);
							break;
						case 3:
							lValue = GetValue(24);
							break;
						}

						oUpdateBidAsk.AskShare[0] = (int) lValue;
					}
				}

				WriteData(19, 0, oUpdateBidAsk);
				for (int l = 0; l < 5; l++) {
					oUpdateBidAsk.BidPrice[l] = Integer.MIN_VALUE;
					oUpdateBidAsk.BidShare[l] = 0;
					oUpdateBidAsk.AskPrice[l] = Integer.MIN_VALUE;
					oUpdateBidAsk.AskShare[l] = 0;
					oUpdateBidAsk.DeleteBidFlag[l] = 0;
					oUpdateBidAsk.DeleteAskFlag[l] = 0;
				}
			}

		} while (GetValue(1) == 1);
		return bRet;
	}

	/**
	 * Walks the items with a local id, so unlike the other quote helpers it leaves baseInternalId
	 * unchanged. Each item carries a reference price of 10, 12, 16 or 26 bits and, optionally,
	 * limit prices of 7, 10, 13 or 24 bits, and is published under tag 20.
	 */
	boolean decodeUpdatePrice(){
		SKYDEC_OPTION_UPDATE_PRICE oUpdatePrice = new SKYDEC_OPTION_UPDATE_PRICE();
		long lValue = 0;
		oUpdatePrice.Option = this.option;
		long NextBaseInternalID = baseInternalId;
		do {
			lValue = (mainType == 4) ? GetValue(2) : GetValue(4);
			NextBaseInternalID = NextBaseInternalID + lValue;

			if (NextBaseInternalID >= 64) {
				throwDecodeError();
				return false;
			}

			oUpdatePrice.RelativeID = (int) NextBaseInternalID;
			oUpdatePrice.InternalID = requestSlots[(int)decodeReplyId].quotations[(int)NextBaseInternalID].internalId;

			/* 取出參考價 */
			long lPriceType = GetValue(2);
			switch ((int)lPriceType) {
			case 0: { lValue = GetValue(10); } break;
			case 1: { lValue = GetValue(12); } break;
			case 2: { lValue = GetValue(16); } break;
			case 3: { lValue = GetValue(26); } break;
			}

			oUpdatePrice.RefPrice = (int)lValue; /* 參考價 */
			if (GetValue(1) > 0) {
			oUpdatePrice.Limit = true;

			/* 是符合漲跌停的價錢，或是未設定價 */
			lValue = GetValue(1);
			if(lValue == 0) { // 是漲跌停
			oUpdatePrice.LimitOperation = false;
			/* 取出漲停價，長度與參考價同型態 */
			switch ((int)lPriceType) {
			case 0: { lValue = GetValue(7);} break;
			case 1: { lValue = GetValue(10); } break;
			case 2: { lValue = GetValue(13); } break;
			case 3: { lValue = GetValue(24); } break;
			}

			oUpdatePrice.UpStopPrice = (int)lValue;

			/* 取出跌停價 */
			switch ((int)lPriceType) {
			case 0: { lValue = GetValue(7);} break;
			case 1: { lValue = GetValue(10); } break;
			case 2: { lValue = GetValue(13); } break;
			case 3: { lValue = GetValue(24); } break;
			}

			oUpdatePrice.DownStopPrice = (int)lValue;
			}
			else {
			oUpdatePrice.LimitOperation = true;
			oUpdatePrice.UpStopPrice = 0;
			oUpdatePrice.DownStopPrice = 0;
			}
			}
			else {
			oUpdatePrice.Limit = false;
			}

			if( GetRemainBits() < 0 )
				return false;
			WriteData(20, 0, oUpdatePrice);

		} while (GetValue(1) == 1);
		return true;
	}


	/**
	 * Works per item like decodeOpenInterest, but each item is preceded by a relative-id delta.
	 * The fields are a term low, an optional term high (present when the flag bit is 0), open
	 * interest and a settlement price, published under tag 21.
	 */
	boolean decodeCloseInfo()
	{
		SKYDEC_OPTION_UPDATE_CLOSEINFO oCloseInfo = new SKYDEC_OPTION_UPDATE_CLOSEINFO();
		long lValue = 0;
		long lTmpBaseInternalID = 0;

		do {
			lValue = (mainType == 4) ? GetValue(2) : GetValue(4);
			baseInternalId = baseInternalId + lValue;

			if (baseInternalId >= 64) {
				throwDecodeError();
				return false;
			}
			oCloseInfo.RelativeID = (int) baseInternalId;
			oCloseInfo.InternalID = requestSlots[(int)decodeReplyId].quotations[(int)baseInternalId].internalId;
			oCloseInfo.Option = this.option;

			// 為0時有本月高價
			lTmpBaseInternalID = GetValue(1);
			// 最低價
			lValue = GetValue(2);
			switch ((int)lValue)
			{
				case 0: lValue = GetValue(6, true);break;
				case 1: lValue = GetValue(10, true);break;
				case 2: lValue = GetValue(16, true);break;
				case 3: lValue = GetValue(24, true);break;
			}
			oCloseInfo.TermLowPrice = (int)lValue; /* 本月低價 */

			if (lTmpBaseInternalID == 0)
			{
				lValue = GetValue(2);
				switch ((int)lValue)
				{
					case 0: lValue = GetValue(2);break;
					case 1: lValue = GetValue(4);break;
					case 2: lValue = GetValue(8);break;
					case 3: lValue = GetValue(20);break;
				}
				oCloseInfo.TermHighPrice = (int)lValue; /* 本月高價 */
			}
			else { oCloseInfo.TermHighPrice = 0; }

			// 未沖銷契約
			lValue = GetValue(2);
			switch ((int)lValue)
			{
				case 0: lValue = GetValue(12);break;
				case 1: lValue = GetValue(16);break;
				case 2: lValue = GetValue(20);break;
				case 3: lValue = GetValue(24);break;
			}
			oCloseInfo.OpenInterest = (int)lValue;

			// 結算價
			lValue = GetValue(2);
			switch ((int)lValue)
			{
				case 0: { lValue = GetValue(1);}break;
				case 1: { lValue = GetValue(2, true); }break;
				case 2: { lValue = GetValue(4, true); }break;
				case 3: { lValue = GetValue(20, true); }break;
			}

			oCloseInfo.SettlementPrice = (int)lValue;

			if( GetRemainBits() < 0 )
				return false;
			WriteData(21, 0, oCloseInfo);

		} while (GetValue(1) == 1);
		return true;

	}

	/**
	 * Reads the 15-bit internal id and the option bit once, then sub records, each led by a 2-bit
	 * sub type. Sub types 0, 1 and 3 send a start serial of 6, 10, 16 or 20 bits. Sub types 1 and
	 * 3 also send an 8-bit count n, giving endSerial = start + n - 1: start 100 with n 30 ends at
	 * 129, while n 0 leaves endSerial at 0.
	 */
	boolean decodeTickGroup() {
		boolean bRet = false;
		long lValue = 0;

		baseInternalId = GetValue(15);
		option = (byte) GetValue(1);

		do {
			subType = GetValue(2);
			if (subType == 0 || subType == 1 || subType == 3) {
				long lPriceBit = GetValue(2);
				switch ((int) lPriceBit) {
				case 0:
					lValue = GetValue(6);
					break;
				case 1:
					lValue = GetValue(10);
					break;
				case 2:
					lValue = GetValue(16);
					break;
				case 3:
					lValue = GetValue(20);
					break;
				}
				startSerial = lValue;
			} else
				startSerial = 0;

			if (subType == 0 || subType == 2)
				endSerial = 0;
			else {
				lValue = GetValue(8);
				if (lValue != 0)
					endSerial = startSerial + lValue - 1;
				else
					endSerial = lValue;
			}

			switch ((int) subType) {
			case 0:
				bRet = decodeRealTimeTicks();
				break;
			case 1:
				bRet = decodeMinuteTicks();
				break;
			case 3:
				bRet = decodeMinuteTicksEx();
				break;
			// Sub type 2 reads no fields and ends the group with false.
			default:
				bRet = false;
				break;
			}

			if (!bRet)
				return bRet;

			lValue = GetValue(1);
		} while (lValue == 1);
		return bRet;
	}


	/**
	 * Sub type 2 is the stop-deal list, 3 the online status list and 8 a tick serial for a time
	 * query; any other value returns false.
	 */
	private boolean decodeStatusByType() {
		subType = GetValue(4);
		switch ((int) subType) {
		case 2: {
			return decodeStopDeal();
		}
		case 3: {
			if(false == decodeOnlineSteady())
				return false;
			return true;
		}
		case 8: {
			return decodeTimeQueryTick();
		}
		default:
			break;
		}

		return false;
	}

	/**
	 * Reads the same option, 15-bit id and 11-bit time fields that encodeTimeQueryTick writes,
	 * then a tick serial of 6, 10, 16 or 20 bits picked by a 2-bit code, and publishes tag 25.
	 */
	private boolean decodeTimeQueryTick() {
		SKYDEC_OPTION_TIME_QUERY_TICK_SERIAL oTimeQueryTickSerial = new SKYDEC_OPTION_TIME_QUERY_TICK_SERIAL();
		oTimeQueryTickSerial.mTime = -1;

		oTimeQueryTickSerial.mOption = (byte)GetValue(1);
		oTimeQueryTickSerial.mInternalID = (int)GetValue(15);

		oTimeQueryTickSerial.mTime = (int)GetValue(11);

		//Serial點
		long lSerial = 0;
		long lPriceBit = GetValue(2);
		switch ((int) lPriceBit) {
		case 0:
			lSerial = GetValue(6);
			break;
		case 1:
			lSerial = GetValue(10);
			break;
		case 2:
			lSerial = GetValue(16);
			break;
		case 3:
			lSerial = GetValue(20);
			break;
		}

		oTimeQueryTickSerial.mStartSerial = (int)lSerial;

		if( GetRemainBits() < 0 )
			return false;

		WriteData(25, 0, oTimeQueryTickSerial);

		return true;
	}
	/**
	 * After an update bit, groups of entries follow, each group with a 5-bit count and a 1-bit
	 * continuation flag. Each entry has a 2-bit marker, a 2-bit source type and a contract index
	 * of 6, 10, 12 or 15 bits. Once an entry's marker is 2, that entry and every later one in the
	 * call are appended to contractIdx, up to 255 entries and the array length. Source types are
	 * written at the current count, so the next entry overwrites the source type of an entry that
	 * was not appended.
	 */
	private boolean decodeStopDeal() {
		SKYDEC_OPTION_STOP_DEAL oStopDeal = new SKYDEC_OPTION_STOP_DEAL();
		int count = 0;
		long lCommodity;
		long lValue = GetValue(1);
		oStopDeal.updateFlag = (byte) lValue;
		count = (int) GetValue(5);
		boolean isSkip = false;
		do {
			for (int i = 0; ((i < count)); ++i)
			{
				if(2 == GetValue(2))
					isSkip = true;
				lValue = GetValue(2);
				if (oStopDeal.count < oStopDeal.sourceType.length)
					oStopDeal.sourceType[oStopDeal.count] = (int) lValue;
				lValue = GetValue(2);
				switch ((int) lValue) {
				case 0:
					lValue = GetValue(6);
					break;
				case 1:
					lValue = GetValue(10);
					break;
				case 2:
					lValue = GetValue(12);
					break;
				case 3:
					lValue = GetValue(15);
					break;
				}
				if((isSkip) && (oStopDeal.count < 255) && (oStopDeal.count < oStopDeal.contractIdx.length)){
					oStopDeal.contractIdx[oStopDeal.count] = (int) lValue;
					oStopDeal.count += 1;
				}
			}

			lCommodity = GetValue(1); // 為1表示還有下一組
		} while (lCommodity == 1);


		if( GetRemainBits() < 0 )
			return false;

		WriteData(30, 0, oStopDeal);

		return true;
	}

	/**
	 * Reads length characters of bitLength bits each, casts each to a byte and appends them
	 * decoded as US-ASCII. It returns false when every character is 0; three zero reads, for
	 * example, append three NUL characters and return false. The text is appended either way.
	 */
	boolean readAsciiString(StringBuffer value, int bitLength, int length) {
		int zeroCount = 0;
		byte[] temp = new byte[length];
		for (int j = 0; j < length; j++) {
			long data = GetValue(bitLength);
			temp[j] = (byte) data;
			if (data == 0) {
				zeroCount++;
			}
		}

		try {
			value.append(new String(temp, "US-ASCII"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 全部為0時視為無資料
		return zeroCount != length;
	}
	/**
	 * After an update bit, groups of entries follow, each with a 5-bit count and a 1-bit
	 * continuation flag. Every entry has a 3-bit type, a 2-bit market and a 1-bit status. Type 4
	 * adds a 3-character contract and a 2-character year-month in 7-bit ASCII, type 3 adds a
	 * product bit and an id of 6, 10, 12 or 15 bits, type 2 adds a contract only, and type 0 adds
	 * nothing. An all-zero string makes the method return false without publishing, and other
	 * types raise an error. The list goes out once under tag 32.
	 */
	private boolean decodeOnlineSteady() {
		long value;
		SKYDEC_OPTION_ONLINE_STEADY oOnlineSteady = new SKYDEC_OPTION_ONLINE_STEADY();

		// 是否有更新
		value = GetValue(1);
		if (1 == value)
			oOnlineSteady.isUpdateFlag = true;

		int steadyCount = (int) GetValue(5);
		do {
			for (int i = 0; i < steadyCount; i++) {
				SKYDEC_OPTION_ONLINE_STEADY.PriceSteady priceSteady = oOnlineSteady.new PriceSteady();
				priceSteady.type = (byte) GetValue(3);
				priceSteady.market = (byte) GetValue(2);
				priceSteady.status = (byte) GetValue(1);
				StringBuffer buf = new StringBuffer();

				switch (priceSteady.type) {
				case 0:
					break;
				case 4:

					if (false == readAsciiString(buf, 7, 3)){
						return false;
					}
					priceSteady.contract = buf.toString();
					buf.delete(0, buf.length());

					if (false == readAsciiString(buf, 7, 2)){
						return false;
					}
					priceSteady.contractYm = buf.toString();
					buf.delete(0, buf.length());
					break;
				case 3:
					priceSteady.productType = (byte) GetValue(1); // 產品別編碼
					// 代碼
					value = GetValue(2);
					switch ((int) value) {
					case 0:
						value = GetValue(6);
						break;
					case 1:
						value = GetValue(10);
						break;
					case 2:
						value = GetValue(12);
						break;
					case 3:
						value = GetValue(15);
						break;
					default:
						return false;
					}
					priceSteady.internalID = (int) value;
					break;
				case 2:
					if (false == readAsciiString(buf, 7, 3)) {
						return false;
					}
					priceSteady.contract = buf.toString();
					buf.delete(0, buf.length());
					break;
				default:
					// throwDecodeErrorMessage always ends by throwing, so the break below is never
					// reached.
					throwDecodeErrorMessage("type : " + priceSteady.type);
					break;
				}
				oOnlineSteady.priceSteadyArrayList.add(priceSteady);
			}
			value = GetValue(1);

		} while (1 == (int) value);
		WriteData(32, 0, oOnlineSteady);
		return true;
	}
	/**
	 * Decodes blocks, each made of a full tick followed by compact follow-on ticks. Every tick is
	 * published under tag 22, with StartSerial advancing by one per tick. When the blocks end, a
	 * final copy of the last tick with TickEndFlag set closes the call.
	 */
	boolean decodeRealTimeTicks() {
		SKYDEC_OPTION_REAL_TIME_TICK oRealTimeTick = new SKYDEC_OPTION_REAL_TIME_TICK();
		oRealTimeTick.TickEndFlag = false;

		long lOpen;
		long lTmpData, lData;
		long lValue = 0;
		long lTickCount;

		oRealTimeTick.StartSerial = (int) startSerial;
		oRealTimeTick.Option = this.option;
		long lBidPriceOffset = 0;
		long lAskPriceOffset = 0;
		long lUpdatePriceFlag = 0;
		long lRealVolume = 0;
		boolean isFirstTick = true;
		do {
			oRealTimeTick.InternalID = (int) baseInternalId;

			// 取出時間
			long lTimeBit = GetValue(11);
			// The 4-bit flag after the time packs two width codes. Bits 0 and 1 pick the price
			// width (6, 10, 16 or 26 bits). Bits 2 and 3 pick the width of the bid and ask
			// offsets: 2 or 4 bits, or 10 or 16 bits in flagged form.
			oRealTimeTick.Time = (int) lTimeBit;
			// 取出成交價與買賣價長度格式
			lUpdatePriceFlag = GetValue(4);

			// 取出成交價
			switch ((int) (lUpdatePriceFlag & 0x03)) {
			case 0:
				lValue = GetValue(6, true);
				break;
			case 1:
				lValue = GetValue(10, true);
				break;
			case 2:
				lValue = GetValue(16, true);
				break;
			case 3:
				lValue = GetValue(26, true);
				break;
			}

			oRealTimeTick.Price = (int) lValue;

			// 取出買賣價移動量
			switch ((int) (lUpdatePriceFlag >> 2 & 0x03)) {
			case 0: {
				lBidPriceOffset = GetValue(2);
				lAskPriceOffset = GetValue(2);
			}
				break;
			case 1: {
				lBidPriceOffset = GetValue(4);
				lAskPriceOffset = GetValue(4);
			}
				break;
			case 2: {
				lBidPriceOffset = GetValue(10, true);
				lAskPriceOffset = GetValue(10, true);
			}
				break;
			case 3: {
				lBidPriceOffset = GetValue(16, true);
				lAskPriceOffset = GetValue(16, true);
			}
				break;
			}

			// Offsets are relative to the trade price. A positive bid offset b gives price - b +
			// 1, a negative one gives price - b, and 0 means no bid; asks use price + a - 1 or
			// price + a. Price 500 with bid offset 2 and ask offset 3 gives bid 499 and ask 502.
			if (lBidPriceOffset > 0)
				oRealTimeTick.BidPrice = (int) (lValue - lBidPriceOffset + 1);
			else if (lBidPriceOffset < 0)
				oRealTimeTick.BidPrice = (int) (lValue - lBidPriceOffset);
			else
				oRealTimeTick.BidPrice = Integer.MIN_VALUE;

			if (lAskPriceOffset > 0)
				oRealTimeTick.AskPrice = (int) (lAskPriceOffset + lValue - 1);
			else if (lAskPriceOffset < 0)
				oRealTimeTick.AskPrice = (int) (lAskPriceOffset + lValue);
			else
				oRealTimeTick.AskPrice = Integer.MIN_VALUE;

			// 取出成交量
			lValue = GetValue(2);
			switch ((int) lValue) {
			case 0:
				lValue = GetValue(6);
				break;
			case 1:
				lValue = GetValue(10);
				break;
			case 2:
				lValue = GetValue(16);
				break;
			case 3:
				lValue = GetValue(24);
				break;
			}
			oRealTimeTick.Volume = (int) lValue;

			// The first block of the call sends an absolute total volume. Later blocks and every
			// follow-on tick add their own volume to it.
			if (protoVersion >= 5) {
				if (isFirstTick) {
					lValue = GetValue(2);
					switch ((int) (lValue)) {
					case 0:
						lValue = GetValue(12);
						break;
					case 1:
						lValue = GetValue(16);
						break;
					case 2:
						lValue = GetValue(20);
						break;
					case 3:
						lValue = GetValue(32);
						break;
					}
					isFirstTick = false;
					lRealVolume = lValue;
				} else
					lRealVolume += lValue;

				oRealTimeTick.TotalVolume = (int) lRealVolume;
			} else
				oRealTimeTick.TotalVolume = 0;

			// A 12-bit count of follow-on ticks. They share one time-step width of 1, 2, 4 or 6
			// bits, read once after the count.
			lTickCount = GetValue(12); // 總筆數
			WriteData(22, 0, oRealTimeTick);
			// StartSerial counts published ticks from the requested start, one per tick.
			oRealTimeTick.StartSerial += 1;
			if (lTickCount != 0) {
				lTmpData = GetValue(2); // 移動單位旗標

				for (int i = 0; i < lTickCount; i++) {
					switch ((int) lTmpData) // 秒移動量
					{
					case 0:
						lData = GetValue(1);
						break;
					case 1:
						lData = GetValue(2);
						break;
					case 2:
						lData = GetValue(4);
						break;
					case 3:
						lData = GetValue(6);
						break;
					default:
						lData = 0;
						break;
					}
					oRealTimeTick.Time += (int) lData;
					// A 3-bit kind per follow-on tick. Kinds 2, 3, 6 and 7 move the price by a
					// flagged 2-bit v plus 1 (v = 1 adds 2). Kinds 4 and 5 set the price to the
					// current bid or ask. Kinds 1, 3, 4, 5 and 7 resend the bid as an offset from
					// the new price, and kind 6 sets the bid to the price. Every kind except 0 and
					// 3 resends the ask.
					lData = GetValue(3);
					if (lData == 2 || lData == 3 || lData == 6 || lData == 7) // 成交
					{
						lValue = GetValue(2, true); // 成交價移動量
						oRealTimeTick.Price += ((int) (lValue + 1));
					}
					if (lData == 4) {
						oRealTimeTick.Price = oRealTimeTick.BidPrice;
					} else if (lData == 5) {
						oRealTimeTick.Price = oRealTimeTick.AskPrice;
					}

					lOpen = oRealTimeTick.Price;
					// 買價移動量
					if (lData == 1 || lData == 3 || lData == 4 || lData == 5
							|| lData == 7) {
						lValue = GetValue(2);
						if (lValue > 0) {
							lValue = lOpen - lValue + 1;
						} else if (lValue < 0) {
							lValue = lOpen - lValue;
						} else
							lValue = Integer.MIN_VALUE;
						oRealTimeTick.BidPrice = (int) lValue;
					} else if (lData == 6) {
						oRealTimeTick.BidPrice = oRealTimeTick.Price;
					}

					// 賣價移動量
					if (lData == 1 || lData == 2 || lData == 4 || lData == 5
							|| lData == 6 || lData == 7) {
						lValue = GetValue(2);
						if (lValue > 0) {
							lValue = lValue + lOpen - 1;
						} else if (lValue < 0) {
							lValue = lValue + lOpen;
						} else
							lValue = Integer.MIN_VALUE;
						oRealTimeTick.AskPrice = (int) lValue;
					}

					// 取出成交量
					lValue = GetValue(2);
					switch ((int) lValue) {
					case 0:
						lValue = GetValue(6);
						break;
					case 1:
						lValue = GetValue(10);
						break;
					case 2:
						lValue = GetValue(16);
						break;
					case 3:
						lValue = GetValue(24);
						break;
					}
					oRealTimeTick.Volume = (int) lValue;
					if (protoVersion >= 5) {
						lRealVolume += lValue;
						oRealTimeTick.TotalVolume = (int) lRealVolume;
					}
					WriteData(22, 0, oRealTimeTick);
					oRealTimeTick.StartSerial += 1;
				}
			}
			// Truncation is checked once per block, after the block's ticks have already been
			// published.
			if( GetRemainBits() < 0 )
				return false;
		} while (GetValue(1) == 1);

		// The end record repeats the last tick's values with TickEndFlag set.
		oRealTimeTick.TickEndFlag = true;
		WriteData(22, 0, oRealTimeTick);

		return true;
	}

	/*****************************************
	 * Function: 解碼分鐘K棒資料 Parameter: 無 Return: 是否成功
	 *******************************************/
	boolean decodeMinuteTicks() {
		// For every serial in the requested range that has no bar, a placeholder bar (all prices
		// Integer.MIN_VALUE, volume 0) is published from oTmpMinuteTick, which tracks the last
		// serial covered. Bars are published under tag 23, and a final bar with TickEndFlag set
		// closes the call. Open stays Integer.MIN_VALUE for every bar this method publishes.
		SKYDEC_OPTION_MINUTE_TICK oMinuteTick = new SKYDEC_OPTION_MINUTE_TICK();
		SKYDEC_OPTION_MINUTE_TICK oTmpMinuteTick = new SKYDEC_OPTION_MINUTE_TICK();
		oMinuteTick.TickEndFlag = false;

		long lClose = 0;
		long lHi = 0;

		long lTmpData = 0;
		long lData = 0;
		long lValue = 0;
		long lOffset = 0;

		long lTimeBit = startSerial;
		boolean bFirst = true;
		oMinuteTick.Low = 0;
		oMinuteTick.Close = 0;
		oMinuteTick.Option = this.option;
		oMinuteTick.Open = Integer.MIN_VALUE;
		oMinuteTick.TickEndFlag = false;

		oTmpMinuteTick.InternalID = (int) baseInternalId;
		oTmpMinuteTick.StartSerial = (int) lTimeBit;
		oTmpMinuteTick.Option = this.option;
		oTmpMinuteTick.TickEndFlag = false;
		oTmpMinuteTick.AllTickFlag = false;
		oTmpMinuteTick.Time = (int) lTimeBit;
		oTmpMinuteTick.Open = Integer.MIN_VALUE;
		oTmpMinuteTick.High = Integer.MIN_VALUE;
		oTmpMinuteTick.Low = Integer.MIN_VALUE;
		oTmpMinuteTick.Close = Integer.MIN_VALUE;
		oTmpMinuteTick.Volume = 0;

		do {
			oMinuteTick.InternalID = (int) baseInternalId;
			long lTime = GetValue(11);
			oMinuteTick.Time = oMinuteTick.StartSerial = (int) lTime;

			// 首筆時間為2047表示沒有資料
			if (bFirst && lTime == 2047) {
				// With no data, placeholders cover startSerial through endSerial, for example 5, 6
				// and 7 for start 5 and end 7. The loop then stops, leaving only the trailing
				// check and the end bar.
				if (endSerial > oTmpMinuteTick.StartSerial) {
					do {
						WriteData(23, 0, oTmpMinuteTick);
						++oTmpMinuteTick.StartSerial;
						++oTmpMinuteTick.Time;
					} while (endSerial >= oTmpMinuteTick.StartSerial);
				}
				break;
			}

			// Gaps before a bar are filled. Before the first bar, placeholders run from
			// startSerial up to the bar's serial, so start 5 with a first bar at 8 gives 5, 6 and
			// 7. Between bars only the serials strictly between are filled, so a bar at 13 after
			// one at 10 gives 11 and 12.
			if (!bFirst) {
				if (oMinuteTick.StartSerial > oTmpMinuteTick.StartSerial + 1) {
					do {
						++oTmpMinuteTick.StartSerial;
						++oTmpMinuteTick.Time;
						WriteData(23, 0, oTmpMinuteTick);
					} while (oMinuteTick.StartSerial > oTmpMinuteTick.StartSerial + 1);
				}
			} else {
				if (oMinuteTick.StartSerial > oTmpMinuteTick.StartSerial) {
					do {
						WriteData(23, 0, oTmpMinuteTick);
						++oTmpMinuteTick.StartSerial;
						++oTmpMinuteTick.Time;
					} while (oMinuteTick.StartSerial > oTmpMinuteTick.StartSerial);
				}
				bFirst = false;
			}

			// The tracker moves to this bar's serial, so later gaps are measured from it.
			oTmpMinuteTick.StartSerial = oMinuteTick.StartSerial;
			oTmpMinuteTick.Time = oMinuteTick.Time;

			// The low is sent as a flagged offset from the previous bar's close, which is 0 before
			// the first bar; close 200 with offset 4 gives low 204.
			long lPriceType = GetValue(2); // 單位內容格式
			lData = GetValue(2); // 單位K棒格式

			switch ((int) lPriceType) {
			case 0:
				lOffset = GetValue(6, true);
				break;
			case 1:
				lOffset = GetValue(10, true);
				break;
			case 2:
				lOffset = GetValue(16, true);
				break;
			case 3:
				lOffset = GetValue(26, true);
				break;
			}

			oMinuteTick.Low = (int) (lClose + lOffset);

			// Bar format 0 makes all prices equal to the low. Format 1 sets high = close = low + v
			// + 1, and format 2 sets close = low with high = low + v + 1. Format 3 sets close =
			// low + v + 1 and high = close + h + 1, so low 204 with v 1 and h 0 gives close 206
			// and high 207. v and h share one width code of 1, 2, 5 or 16 bits.
			if (lData != 0) {
				long lStepType = GetValue(2);
				switch ((int) lStepType) {
				case 0:
					lValue = GetValue(1);
					break;
				case 1:
					lValue = GetValue(2);
					break;
				case 2:
					lValue = GetValue(5);
					break;
				case 3:
					lValue = GetValue(16);
					break;
				}
				if (lData == 3) {
					switch ((int) lStepType) {
					case 0:
						lHi = GetValue(1);
						break;
					case 1:
						lHi = GetValue(2);
						break;
					case 2:
						lHi = GetValue(5);
						break;
					case 3:
						lHi = GetValue(16);
						break;
					}
				}
				if (lData == 1) {
					oMinuteTick.High = oMinuteTick.Low + (int) (lValue + 1);
					oMinuteTick.Close = oMinuteTick.High;
				} else if (lData == 2) {
					oMinuteTick.Close = oMinuteTick.Low;
					oMinuteTick.High = oMinuteTick.Low + (int) (lValue + 1);
				} else {
					oMinuteTick.Close = oMinuteTick.Low + (int) (lValue + 1);
					oMinuteTick.High = oMinuteTick.Close + (int) (lHi + 1);
				}
			} else {
				// 高低收皆相同
				oMinuteTick.High = oMinuteTick.Low;
				oMinuteTick.Close = oMinuteTick.Low;
			}
			lClose = oMinuteTick.Close;

			// 取出成交量
			lValue = GetValue(2);
			switch ((int) lValue) {
			case 0:
				lValue = GetValue(6);
				break;
			case 1:
				lValue = GetValue(10);
				break;
			case 2:
				lValue = GetValue(16);
				break;
			case 3:
				lValue = GetValue(24);
				break;
			}
			oMinuteTick.Volume = (int) lValue;
			// A 9-bit count of follow-on bars, which share one move width: 5 bits when the flag
			// bit is 1, otherwise 1 bit. Each bar advances the serial by move + 1. Its low moves
			// from the previous bar's low by a flagged 2-bit offset, v and h are 2 bits each, and
			// volume is 6, 10, 16 or 24 bits.
			long lTotal = GetValue(9); // 總筆數
			WriteData(23, 0, oMinuteTick);
			if (lTotal != 0) {
				lTmpData = GetValue(1); // 移動單位旗標

				for (int i = 0; i < lTotal; ++i) {
					long lMove;
					if (lTmpData > 0)
						lMove = GetValue(5);
					else
						lMove = GetValue(1);
					int iStep = (int) (lMove + 1);
					oMinuteTick.StartSerial += iStep;
					oMinuteTick.Time += iStep;
					if (oMinuteTick.StartSerial > oTmpMinuteTick.StartSerial + 1) {
						do {
							++oTmpMinuteTick.StartSerial;
							++oTmpMinuteTick.Time;
							WriteData(23, 0, oTmpMinuteTick);
						} while (oMinuteTick.StartSerial > oTmpMinuteTick.StartSerial + 1);
					}
					oTmpMinuteTick.StartSerial = oMinuteTick.StartSerial;
					oTmpMinuteTick.Time = oMinuteTick.Time;

					lData = GetValue(2);
					lOffset = GetValue(2, true);
					oMinuteTick.Low += (int) lOffset;
					if (lData != 0) {
						lValue = GetValue(2);
						if (lData == 3) {
							lHi = GetValue(2);
						}
						if (lData == 1)
						{
							oMinuteTick.High = oMinuteTick.Low + (int) (lValue + 1);
							oMinuteTick.Close = oMinuteTick.High;
						} else if (lData == 2)
						{
							oMinuteTick.Close = oMinuteTick.Low;
							oMinuteTick.High = oMinuteTick.Low + (int) (lValue + 1);
						} else
						{
							oMinuteTick.Close = oMinuteTick.Low + (int) (lValue + 1);
							oMinuteTick.High = oMinuteTick.Close + (int) (lHi + 1);
						}
					} else //高低收皆相同
					{
						oMinuteTick.High = oMinuteTick.Low;
						oMinuteTick.Close = oMinuteTick.Low;
					}
					lClose = oMinuteTick.Close;

					lData = GetValue(2);
					switch ((int) lData) {
					case 0:
						oMinuteTick.Volume = (int) GetValue(6);
						break;
					case 1:
						oMinuteTick.Volume = (int) GetValue(10);
						break;
					case 2:
						oMinuteTick.Volume = (int) GetValue(16);
						break;
					case 3:
						oMinuteTick.Volume = (int) GetValue(24);
						break;
					}
					WriteData(23, 0, oMinuteTick);
				}
			}
		} while (GetValue(1) == 1);

		// Trailing placeholders run from the serial after the last bar through endSerial, so a
		// last bar at 20 with endSerial 22 gives 21 and 22.
		if (endSerial > oTmpMinuteTick.StartSerial) {
			do {
				++oTmpMinuteTick.StartSerial;
				++oTmpMinuteTick.Time;
				WriteData(23, 0, oTmpMinuteTick);
			} while (endSerial >= oTmpMinuteTick.StartSerial + 1);
		}

		oMinuteTick.TickEndFlag = true;


		if(endSerial == 0)
			oMinuteTick.AllTickFlag = true;
		else
			oMinuteTick.AllTickFlag = false;

		WriteData(23, 0, oMinuteTick);
		return true;
	}

	/**
	 * Uses the same framing and placeholder filling as decodeMinuteTicks, but bars use formats 0
	 * to 12 from decodeOhlc. The low comes first, then open, close and high, each one more than
	 * the previous price plus a delta. Unlike decodeMinuteTicks, this method fills in Open.
	 */
	boolean decodeMinuteTicksEx() {
		SKYDEC_OPTION_MINUTE_TICK oMinuteTick = new SKYDEC_OPTION_MINUTE_TICK();
		SKYDEC_OPTION_MINUTE_TICK oTmpMinuteTick = new SKYDEC_OPTION_MINUTE_TICK();

		// 價位名稱依格式0 (開高低收皆不同) 命名，其他格式依下方對應
		long lLastClose = 0;
		long lOpen = 0;
		long lHi = 0;
		long lClose = 0;

		long lTmpData = 0;
		long lData = 0;
		long lOffset = 0;

		long lTimeBit = startSerial;
		boolean bFirst = true;

		oTmpMinuteTick.InternalID = (int) baseInternalId;
		oTmpMinuteTick.StartSerial = (int) lTimeBit;
		oTmpMinuteTick.TickEndFlag = false;
		oTmpMinuteTick.AllTickFlag = false;
		oTmpMinuteTick.Time = (int) lTimeBit;
		oTmpMinuteTick.Open = Integer.MIN_VALUE;
		oTmpMinuteTick.High = Integer.MIN_VALUE;
		oTmpMinuteTick.Low = Integer.MIN_VALUE;
		oTmpMinuteTick.Close = Integer.MIN_VALUE;
		oTmpMinuteTick.Volume = 0;

		oMinuteTick.Low = 0;
		oMinuteTick.Close = 0;
		oMinuteTick.AllTickFlag = false;
		oMinuteTick.TickEndFlag = false;
		oTmpMinuteTick.Option = oMinuteTick.Option = this.option;
		do {
			oMinuteTick.InternalID = (int) baseInternalId;
			long lTime = GetValue(11);
			oMinuteTick.Time = oMinuteTick.StartSerial = (int) lTime;

			// 首筆時間為2047表示沒有資料
			if (bFirst && lTime == 2047) {
				if (endSerial > oTmpMinuteTick.StartSerial) {
					do {
						WriteData(23, 0, oTmpMinuteTick);
						++oTmpMinuteTick.StartSerial;
						++oTmpMinuteTick.Time;
					} while (endSerial >= oTmpMinuteTick.StartSerial);
				}
				break;
			}

			if (!bFirst) {
				if (oMinuteTick.StartSerial > oTmpMinuteTick.StartSerial + 1) {
					do {
						++oTmpMinuteTick.StartSerial;
						++oTmpMinuteTick.Time;
						WriteData(23, 0, oTmpMinuteTick);
					} while (oMinuteTick.StartSerial > oTmpMinuteTick.StartSerial + 1);
				}
			} else {
				if (oMinuteTick.StartSerial > oTmpMinuteTick.StartSerial) {
					do {
						WriteData(23, 0, oTmpMinuteTick);
						++oTmpMinuteTick.StartSerial;
						++oTmpMinuteTick.Time;
					} while (oMinuteTick.StartSerial > oTmpMinuteTick.StartSerial);
				}
				bFirst = false;
			}

			oTmpMinuteTick.StartSerial = oMinuteTick.StartSerial;
			oTmpMinuteTick.Time = oMinuteTick.Time;

			long lPriceType = GetValue(2); // 單位內容格式
			lData = GetValue(4); // 單位K棒格式

			switch ((int) lPriceType) {
			case 0:
				lOffset = GetValue(6, true);
				break;
			case 1:
				lOffset = GetValue(10, true);
				break;
			case 2:
				lOffset = GetValue(16, true);
				break;
			case 3:
				lOffset = GetValue(26, true);
				break;
			}

			// A block's first low is the previous close plus the offset; before the first bar that
			// close is 0.
			lOffset += lLastClose;

			// All three deltas share the second 2-bit width code (1, 2, 5 or 16 bits). Each price
			// is sent only for formats below its bound, and the format switch reads only prices
			// that were refreshed for the current bar.
			if (lData < 11) {
				lPriceType = GetValue(2);
				switch ((int) lPriceType) {
				case 0:
					lOpen = GetValue(1);
					break;
				case 1:
					lOpen = GetValue(2);
					break;
				case 2:
					lOpen = GetValue(5);
					break;
				case 3:
					lOpen = GetValue(16);
					break;
				}

				lOpen = lOpen + lOffset + 1;
			}
			if (lData < 7) {
				switch ((int) lPriceType) {
				case 0:
					lClose = GetValue(1);
					break;
				case 1:
					lClose = GetValue(2);
					break;
				case 2:
					lClose = GetValue(5);
					break;
				case 3:
					lClose = GetValue(16);
					break;
				}

				lClose = lClose + lOpen + 1;
			}
			if (lData < 2) {
				switch ((int) lPriceType) {
				case 0:
					lHi = GetValue(1);
					break;
				case 1:
					lHi = GetValue(2);
					break;
				case 2:
					lHi = GetValue(5);
					break;
				case 3:
					lHi = GetValue(16);
					break;
				}

				lHi = lClose + lHi + 1;
			}

			switch ((int) lData) {
			case 0:
				oMinuteTick.Open = (int) lOpen;
				oMinuteTick.High = (int) lHi;
				oMinuteTick.Low = (int) lOffset;
				oMinuteTick.Close = (int) lClose;
				break;
			case 1:
				oMinuteTick.Open = (int) lClose;
				oMinuteTick.High = (int) lHi;
				oMinuteTick.Low = (int) lOffset;
				oMinuteTick.Close = (int) lOpen;
				break;
			case 2:
				oMinuteTick.Open = (int) lOpen;
				oMinuteTick.High = (int) lClose;
				oMinuteTick.Low = (int) lOffset;
				oMinuteTick.Close = (int) lOpen;
				break;
			case 3:
				oMinuteTick.Open = (int) lOffset;
				oMinuteTick.High = (int) lClose;
				oMinuteTick.Low = (int) lOffset;
				oMinuteTick.Close = (int) lOpen;
				break;
			case 4:
				oMinuteTick.Open = (int) lOpen;
				oMinuteTick.High = (int) lClose;
				oMinuteTick.Low = (int) lOffset;
				oMinuteTick.Close = (int) lOffset;
				break;
			case 5:
				oMinuteTick.Open = (int) lClose;
				oMinuteTick.High = (int) lClose;
				oMinuteTick.Low = (int) lOffset;
				oMinuteTick.Close = (int) lOpen;
				break;
			case 6:
				oMinuteTick.Open = (int) lOpen;
				oMinuteTick.High = (int) lClose;
				oMinuteTick.Low = (int) lOffset;
				oMinuteTick.Close = (int) lClose;
				break;
			case 7:
				oMinuteTick.Open = (int) lOffset;
				oMinuteTick.High = (int) lOpen;
				oMinuteTick.Low = (int) lOffset;
				oMinuteTick.Close = (int) lOffset;
				break;
			case 8:
				oMinuteTick.Open = (int) lOpen;
				oMinuteTick.High = (int) lOpen;
				oMinuteTick.Low = (int) lOffset;
				oMinuteTick.Close = (int) lOpen;
				break;
			case 9:
				oMinuteTick.Open = (int) lOffset;
				oMinuteTick.High = (int) lOpen;
				oMinuteTick.Low = (int) lOffset;
				oMinuteTick.Close = (int) lOpen;
				break;
			case 10:
				oMinuteTick.Open = (int) lOpen;
				oMinuteTick.High = (int) lOpen;
				oMinuteTick.Low = (int) lOffset;
				oMinuteTick.Close = (int) lOffset;
				break;
			case 11: // 開高低收相同
				oMinuteTick.Open = (int) lOffset;
				oMinuteTick.High = (int) lOffset;
				oMinuteTick.Low = (int) lOffset;
				oMinuteTick.Close = (int) lOffset;
				break;
			case 12: //(無交易)
				oMinuteTick.Open = Integer.MIN_VALUE;
				oMinuteTick.High = Integer.MIN_VALUE;
				oMinuteTick.Low = Integer.MIN_VALUE;
				oMinuteTick.Close = Integer.MIN_VALUE;
				break;
			}

			// The close becomes the base for the first low of the next block.
			lLastClose = oMinuteTick.Close;

			lData = GetValue(2);
			switch ((int) lData) {
			case 0:
				oMinuteTick.Volume = (int) GetValue(6);
				break;
			case 1:
				oMinuteTick.Volume = (int) GetValue(10);
				break;
			case 2:
				oMinuteTick.Volume = (int) GetValue(16);
				break;
			case 3:
				oMinuteTick.Volume = (int) GetValue(24);
				break;
			}
			long lTotal = GetValue(9); // 總筆數
			WriteData(23, 0, oMinuteTick);
			if (lTotal != 0) {
				lTmpData = GetValue(1); // 移動單位旗標

				for (int i = 0; i < lTotal; ++i) {
					long lMove;
					if (lTmpData > 0)
						lMove = GetValue(5);
					else
						lMove = GetValue(1);
					int iStep = (int) (lMove + 1);
					oMinuteTick.StartSerial += iStep;
					oMinuteTick.Time += iStep;
					if (oMinuteTick.StartSerial > oTmpMinuteTick.StartSerial + 1) {
						do {
							++oTmpMinuteTick.StartSerial;
							++oTmpMinuteTick.Time;
							WriteData(23, 0, oTmpMinuteTick);
						} while (oMinuteTick.StartSerial > oTmpMinuteTick.StartSerial + 1);
					}
					oTmpMinuteTick.StartSerial = oMinuteTick.StartSerial;
					oTmpMinuteTick.Time = oMinuteTick.Time;

					// Follow-on bars read a 4-bit format, a flagged 2-bit low offset from the
					// previous bar's low, and 2-bit deltas for open, close and high.
					lData = GetValue(4);

					// 最低價相對於前一筆最低價
					lOffset = (int) GetValue(2, true) + lOffset;

					if (lData < 11) {
						lOpen = GetValue(2) + lOffset + 1;
					}
					if (lData < 7) {
						lClose = lOpen + GetValue(2) + 1;
					}
					if (lData < 2) {
						lHi = GetValue(2) + lClose + 1;
					}

					switch ((int) lData) {
					case 0:
						oMinuteTick.Open = (int) lOpen;
						oMinuteTick.High = (int) lHi;
						oMinuteTick.Low = (int) lOffset;
						oMinuteTick.Close = (int) lClose;
						break;
					case 1:
						oMinuteTick.Open = (int) lClose;
						oMinuteTick.High = (int) lHi;
						oMinuteTick.Low = (int) lOffset;
						oMinuteTick.Close = (int) lOpen;
						break;
					case 2:
						oMinuteTick.Open = (int) lOpen;
						oMinuteTick.High = (int) lClose;
						oMinuteTick.Low = (int) lOffset;
						oMinuteTick.Close = (int) lOpen;
						break;
					case 3:
						oMinuteTick.Open = (int) lOffset;
						oMinuteTick.High = (int) lClose;
						oMinuteTick.Low = (int) lOffset;
						oMinuteTick.Close = (int) lOpen;
						break;
					case 4:
						oMinuteTick.Open = (int) lOpen;
						oMinuteTick.High = (int) lClose;
						oMinuteTick.Low = (int) lOffset;
						oMinuteTick.Close = (int) lOffset;
						break;
					case 5:
						oMinuteTick.Open = (int) lClose;
						oMinuteTick.High = (int) lClose;
						oMinuteTick.Low = (int) lOffset;
						oMinuteTick.Close = (int) lOpen;
						break;
					case 6:
						oMinuteTick.Open = (int) lOpen;
						oMinuteTick.High = (int) lClose;
						oMinuteTick.Low = (int) lOffset;
						oMinuteTick.Close = (int) lClose;
						break;
					case 7:
						oMinuteTick.Open = (int) lOffset;
						oMinuteTick.High = (int) lOpen;
						oMinuteTick.Low = (int) lOffset;
						oMinuteTick.Close = (int) lOffset;
						break;
					case 8:
						oMinuteTick.Open = (int) lOpen;
						oMinuteTick.High = (int) lOpen;
						oMinuteTick.Low = (int) lOffset;
						oMinuteTick.Close = (int) lOpen;
						break;
					case 9:
						oMinuteTick.Open = (int) lOffset;
						oMinuteTick.High = (int) lOpen;
						oMinuteTick.Low = (int) lOffset;
						oMinuteTick.Close = (int) lOpen;
						break;
					case 10:
						oMinuteTick.Open = (int) lOpen;
						oMinuteTick.High = (int) lOpen;
						oMinuteTick.Low = (int) lOffset;
						oMinuteTick.Close = (int) lOffset;
						break;
					case 11: // 開高低收相同
						oMinuteTick.Open = (int) lOffset;
						oMinuteTick.High = (int) lOffset;
						oMinuteTick.Low = (int) lOffset;
						oMinuteTick.Close = (int) lOffset;
						break;
					case 12: //(無交易)
						oMinuteTick.Open = Integer.MIN_VALUE;
						oMinuteTick.High = Integer.MIN_VALUE;
						oMinuteTick.Low = Integer.MIN_VALUE;
						oMinuteTick.Close = Integer.MIN_VALUE;
						break;
					}

					lLastClose = oMinuteTick.Close;

					lData = GetValue(2);
					switch ((int) lData) {
					case 0:
						oMinuteTick.Volume = (int) GetValue(6);
						break;
					case 1:
						oMinuteTick.Volume = (int) GetValue(10);
						break;
					case 2:
						oMinuteTick.Volume = (int) GetValue(16);
						break;
					case 3:
						oMinuteTick.Volume = (int) GetValue(24);
						break;
					}
					WriteData(23, 0, oMinuteTick);
				}
			}
		} while (GetValue(1) == 1);

		if (endSerial > oTmpMinuteTick.StartSerial) {
			do {
				++oTmpMinuteTick.StartSerial;
				++oTmpMinuteTick.Time;
				WriteData(23, 0, oTmpMinuteTick);
			} while (endSerial >= oTmpMinuteTick.StartSerial + 1);
		}

		oMinuteTick.TickEndFlag = true;

		if(endSerial == 0)
			oMinuteTick.AllTickFlag = true;
		else
			oMinuteTick.AllTickFlag = false;

		WriteData(23, 0, oMinuteTick);
		return true;
	}

	/**
	 * Sub type 0 reports the market as ready and 1 the server as ready, each under tag 26. Sub
	 * type 2 is accepted with nothing published, and any other value returns false.
	 */
	boolean decodeServerStatus() {
		SKYDEC_OPTION_SERVER_STATUS oServerStatus = new SKYDEC_OPTION_SERVER_STATUS();

		subType  = GetValue(4);

		switch((int)subType) {
		case 0: {
			oServerStatus.marketReady = true;
			oServerStatus.serverReady = false;
			WriteData(26, 0, oServerStatus);
			break;
		}
		case 1: {
			oServerStatus.marketReady = false;
			oServerStatus.serverReady = true;
			WriteData(26, 0, oServerStatus);
			break;
		}
		case 2: {
			break;
		}
		default:
			return false;
		}


		return true;

	}
	/**
	 * Only sub type 0 is defined. A 2-bit selector then picks the market state (0), data with its
	 * own reply id (1) or data for the current decode slot (2). Selector 3 reads nothing more and
	 * returns true.
	 */
	private boolean decodeSimTrade() {
		boolean bRet = true;

		subType = GetValue(4);

		if(0 != subType)
			return false;

			switch((int)GetValue(2)){
				case 0:{
					bRet = decodeSimTradeState();
					break;
				}
				case 1:{
					bRet = decodeSimTradeDataA();
					break;
				}
				case 2:{
					bRet = decodeSimTradeDataB();
					break;
				}
			}

		return bRet;
	}

		/**
		 * The 3-bit market count is read, but exactly three market entries follow. A 3-bit market
		 * id of 3 or more raises an error before it can index State, and each state is stored at
		 * its market's position.
		 */
		private boolean decodeSimTradeState() {

		SKYDEC_OPTION_SIM_TRADE_STATE  oSimTradeState = new SKYDEC_OPTION_SIM_TRADE_STATE();
		oSimTradeState.MarketCount = (int)GetValue(3);

		long lValue;
		for(int i = 0 ; i< 3 ;++i){
			lValue = GetValue(3);
			oSimTradeState.MarketID[i] = (int)lValue;
			if(oSimTradeState.MarketID[i] >= 3){
				throwDecodeError();
			}
			oSimTradeState.State[oSimTradeState.MarketID[i]] = (int)GetValue(2);
		}
		if(GetRemainBits()<0)
			return false;

		WriteData(27, 0, oSimTradeState);

		return true;

	}
	/**
	 * Accepts the reply id by the same rules as decodePackStart and switches the decode slot the
	 * same way, but publishes no tag 98. An 8-bit count plus one of items follows. Each item has
	 * an 8-bit relative id below 64, an option bit, a deal part and a bid/ask part, and is
	 * published under tag 28 from one reused object.
	 */
	private boolean decodeSimTradeDataA() {
		SKYDEC_OPTION_SIM_TRDADE_DATAINFO  oSimTradeData = new SKYDEC_OPTION_SIM_TRDADE_DATAINFO();
		long lValue = GetValue(8);
		long lRealTime = 0;
		long lValut;
		// Reply ids of 65 or more are dropped without an error here, while a local replyId of 65
		// or more raises one.
		if( lValue >= 65)
			return false;

		if(replyId >= 65){
			throwDecodeError();
			return false;
		}

		if(needsReset){ // 還原中不接收任何封包
			return false;
		}

		if(0 == broadcastId)
		{
			if(replyId != lValue)
			{
				if(0 == requestSlots[(int)lValue].replyId || 0 == requestSlots[(int)lValue].requestCount)
					return false;
			}
		}
		else
		{
			if(broadcastId == lValue)
				broadcastId = 0;
			else
			if(replyId != lValue)
			{
				if(0 == requestSlots[(int)lValue].replyId || 0 == requestSlots[(int)lValue].requestCount)
					return false;
			}
		}



		syncRequestSlots(lValue);
		decodeReplyId = lValue;

		int iLoopTime = (int)(GetValue(8) + 1);

		for( int i = 0 ;i < iLoopTime ;++i ){
			lValue = GetValue(8);
			lValut = GetValue(1);
			if( lValue >= 64 ){
				throwDecodeError();
				return false;
			}

			oSimTradeData.RelativeID = (int)lValue;
			oSimTradeData.InternalID = requestSlots[(int)decodeReplyId].quotations[(int)lValue].internalId;
			oSimTradeData.Option = (byte)lValut;

			oSimTradeData.DealFlag = true;

			/********有成交資訊*******/
			lValue = GetValue(2);
			// The 2-bit deal code gives both presence and width. Code 0 means no deal: time and
			// price become Integer.MIN_VALUE and volume 0. Codes 1, 2 and 3 bring a 6-bit time
			// plus a price and a volume of 8, 16 or 32 bits.
			if( lValue == 0 ){
				oSimTradeData.Time = Integer.MIN_VALUE;
			}else{
				oSimTradeData.Time = (int)GetValue(6);
			}
			switch( (int)lValue ){
				case 1:{
					oSimTradeData.Price =(int)GetValue(8, true);
					break;
				}
				case 2:{
					oSimTradeData.Price =(int)GetValue(16, true);
					break;
				}
				case 3:{
					oSimTradeData.Price =(int)GetValue(32, true);
					break;
				}
				case 0:{
					oSimTradeData.Price =  Integer.MIN_VALUE;
					break;
				}
			}
			switch( (int)lValue ){
				case 1:{
					oSimTradeData.Volume =(int)GetValue(8);
					break;
				}
				case 2:{
					oSimTradeData.Volume =(int)GetValue(16);
					break;
				}
				case 3:{
					oSimTradeData.Volume =(int)GetValue(32);
					break;
				}
				case 0:{
					oSimTradeData.Volume =  0;
					break;
				}
			}
			/********有五檔資訊*******/

			for( int j = 0 ;j < 5; ++j ){
				oSimTradeData.BidPrice[j] = Integer.MIN_VALUE;
				oSimTradeData.BidShare[j] = 0;
				oSimTradeData.AskPrice[j] = Integer.MIN_VALUE;
				oSimTradeData.AskShare[j] = 0;
			}

			// In this form the bid/ask part is always present. A 2-bit mode picks none (0),
			// one-level prices (1), one-level prices with shares (2) or up to five levels with
			// shares (3).
			oSimTradeData.BidAskFlag = true;
			oSimTradeData.OneBidMP = false;
			oSimTradeData.OneAskMP = false;

			//一檔更新
			lValue = GetValue(2);
			// In the one-level modes each price has its own 2-bit code, and code 0 sends nothing.
			// A raw value of 0 sets OneBidMP or OneAskMP, positive values are reduced by 1 (101
			// gives 100), and negative values are kept.
			if( lValue == 1 ){
				oSimTradeData.FiveBidAskFlag = false;
				lValue = GetValue(2);
				switch( (int)lValue ){
					case 1:{
						lRealTime = GetValue(8, true);
						break;
					}
					case 2:{
						lRealTime = GetValue(16, true);
						break;
					}
					case 3:{
						lRealTime = GetValue(32, true);
						break;
					}
					default:
						lRealTime = 0;
				}

				if( 0 != lValue ){
					if( 0 == lRealTime ){
						oSimTradeData.OneBidMP = true;
					}
					else if( lRealTime > 0 ){
						oSimTradeData.BidPrice[0] = (int)(lRealTime) - 1;
					}
					else{
						oSimTradeData.BidPrice[0] = (int)lRealTime;
					}
				}


				lValut = GetValue(2);
				switch( (int)lValut ){
					case 1:{
						lRealTime = GetValue(8, true);
						break;
					}
					case 2:{
						lRealTime = GetValue(16, true);
						break;
					}
					case 3:{
						lRealTime = GetValue(32, true);
						break;
					}
					default:
						lRealTime = 0;
				}

				if( 0 != lValut ){
					if( 0 == lRealTime ){
						oSimTradeData.OneAskMP = true;
					}
					else if( lRealTime > 0 ){
						oSimTradeData.AskPrice[0] = (int)(lRealTime) - 1;
					}
					else{
						oSimTradeData.AskPrice[0] = (int)lRealTime;
					}

				}

			}

			else if(  lValue == 2 ){

				oSimTradeData.FiveBidAskFlag = false;
				lValue = GetValue(2);
				switch( (int)lValue ){
					case 1:{
						lRealTime = GetValue(8, true);
						break;
					}
					case 2:{
						lRealTime = GetValue(16, true);
						break;
					}
					case 3:{
						lRealTime = GetValue(32, true);
						break;
					}
					default:
						lRealTime = 0;
				}
				if( 0 != lValue ){
					if( 0 == lRealTime ){
						oSimTradeData.OneBidMP = true;
					}
					else if( lRealTime > 0 ){
						oSimTradeData.BidPrice[0] = (int)(lRealTime) - 1;
					}
					else{
						oSimTradeData.BidPrice[0] = (int)lRealTime;
					}

				}

				switch( (int)lValue ){
					case 1:{
						lRealTime = GetValue(8);
						oSimTradeData.BidShare[0] = (int)lRealTime;
						break;
					}
					case 2:{
						lRealTime = GetValue(16);
						oSimTradeData.BidShare[0] = (int)lRealTime;
						break;
					}
					case 3:{
						lRealTime = GetValue(32);
						oSimTradeData.BidShare[0] = (int)lRealTime;
						break;
					}
					default:
						break;
				}


				lValut = GetValue(2);
				switch( (int)lValut ){
					case 1:{
						lRealTime = GetValue(8, true);
						break;
					}
					case 2:{
						lRealTime = GetValue(16, true);
						break;
					}
					case 3:{
						lRealTime = GetValue(32, true);
						break;
					}
					default:
						lRealTime = 0;
				}
				if( 0 != lValut ){
					if( 0 == lRealTime ){
						oSimTradeData.OneAskMP = true;
					}
					else if( lRealTime > 0 ){
						oSimTradeData.AskPrice[0] = (int)(lRealTime) - 1;
					}
					else{
						oSimTradeData.AskPrice[0] = (int)lRealTime;
					}
				}

				switch( (int)lValut ){
					case 1:{
						lRealTime = GetValue(8);
						oSimTradeData.AskShare[0] = (int)lRealTime;
						break;
					}
					case 2:{
						lRealTime = GetValue(16);
						oSimTradeData.AskShare[0] = (int)lRealTime;
						break;
					}
					case 3:{
						lRealTime = GetValue(32);
						oSimTradeData.AskShare[0] = (int)lRealTime;
						break;
					}
					default:
						break;
				}

			}
			else if( lValue == 3 ){
				oSimTradeData.FiveBidAskFlag = true;

				// In five-level mode each level has its own code, picking 8, 16, 24 or 32 bits for
				// both price and share. A raw 0 at level 0 sets OneBidMP or OneAskMP, and positive
				// prices are reduced by 1.
				long lCount = GetValue(3);
				if( lCount > oSimTradeData.BidPrice.length || lCount > oSimTradeData.BidShare.length ){
					throwDecodeError();
					return false;
				}

				for( int j = 0 ;j < lCount; ++j ){
					lValut = GetValue(2);

					switch( (int)lValut ){
						case 1:{
							lRealTime = GetValue(16, true);
							break;
						}
						case 2:{
							lRealTime = GetValue(24, true);
							break;
						}
						case 3:{
							lRealTime = GetValue(32, true);
							break;
						}
						default:
							lRealTime = GetValue(8, true);

					}

					if( j == 0 && 0== lRealTime )
						oSimTradeData.OneBidMP = true;
					lRealTime  = (lRealTime  > 0) ? (int)lRealTime - 1 : (int) lRealTime;
					oSimTradeData.BidPrice[j] = (int)lRealTime;

					switch( (int)lValut ){
						case 1:{
							lRealTime = GetValue(16);
							break;
						}
						case 2:{
							lRealTime = GetValue(24);
							break;
						}
						case 3:{
							lRealTime = GetValue(32);
							break;
						}
						default:
							lRealTime = GetValue(8);

					}
					oSimTradeData.BidShare[j] = (int)lRealTime;
				}

				lCount = GetValue(3);
				if( lCount > oSimTradeData.AskPrice.length || lCount > oSimTradeData.AskShare.length ){
					throwDecodeError();
					return false;
				}
				for( int j = 0 ;j < lCount; ++j ){
					lValut = GetValue(2);

					switch( (int)lValut ){
						case 1:{
							lRealTime = GetValue(16, true);
							break;
						}
						case 2:{
							lRealTime = GetValue(24, true);
							break;
						}
						case 3:{
							lRealTime = GetValue(32, true);
							break;
						}
						default:
							lRealTime = GetValue(8, true);

					}
					if( j == 0 && 0== lRealTime )
						oSimTradeData.OneAskMP = true;
					lRealTime  = (lRealTime  > 0) ? (int)lRealTime - 1 : (int) lRealTime;
					oSimTradeData.AskPrice[j] = (int)lRealTime;

					switch( (int)lValut ){
						case 1:{
							lRealTime = GetValue(16);
							break;
						}
						case 2:{
							lRealTime = GetValue(24);
							break;
						}
						case 3:{
							lRealTime = GetValue(32);
							break;
						}
						default:
							lRealTime = GetValue(8);

					}
					oSimTradeData.AskShare[j] = (int)lRealTime;
				}

			}
			if (GetRemainBits() < 0) {
				return false;
			}
			WriteData(28, 0, oSimTradeData);

		}


		return true;
	}
	/**
	 * Carries no reply id, so relative ids are resolved in the slot chosen by the last pack start
	 * or data-A record. Unlike data A, the deal part and the bid/ask part each have a presence
	 * bit, and a deal with code 0 gets time 0.
	 */
	private boolean decodeSimTradeDataB() {
		SKYDEC_OPTION_SIM_TRDADE_DATAINFO  oSimTradeData = new SKYDEC_OPTION_SIM_TRDADE_DATAINFO();
		long lValue;
		long lRealTime = 0;
		long lValut;
		boolean isHasDeal ;

		int iLoopTime = (int)(GetValue(8) + 1);
		for( int i = 0 ;i < iLoopTime ;++i ){
			lValue = GetValue(8);
			lValut = GetValue(1);
			if( lValue >= 64 ){
				throwDecodeError();
				return false;
			}

			oSimTradeData.RelativeID = (int)lValue;
			oSimTradeData.InternalID = requestSlots[(int)decodeReplyId].quotations[(int)lValue].internalId;
			oSimTradeData.Option = (byte)lValut;

			isHasDeal = (0 != GetValue(1));
			oSimTradeData.DealFlag = isHasDeal;
			if(isHasDeal){
				lValue = GetValue(2);
				if( lValue == 0 ){
					oSimTradeData.Time = 0;
				}else{
					oSimTradeData.Time = (int)GetValue(6);
				}
				switch( (int)lValue ){
					case 1:{
						oSimTradeData.Price =(int)GetValue(8, true);
						break;
					}
					case 2:{
						oSimTradeData.Price =(int)GetValue(16, true);
						break;
					}
					case 3:{
						oSimTradeData.Price =(int)GetValue(32, true);
						break;
					}
					default :
						oSimTradeData.Price =  Integer.MIN_VALUE;
				}
				switch( (int)lValue ){
					case 1:{
						oSimTradeData.Volume =(int)GetValue(8);
						break;
					}
					case 2:{
						oSimTradeData.Volume =(int)GetValue(16);
						break;
					}
					case 3:{
						oSimTradeData.Volume =(int)GetValue(32);
						break;
					}
					default:
						oSimTradeData.Volume =  0;
				}

			}

			for( int j = 0 ;j < 5; ++j ){
				oSimTradeData.BidPrice[j] = Integer.MIN_VALUE;
				oSimTradeData.BidShare[j] = 0;
				oSimTradeData.AskPrice[j] = Integer.MIN_VALUE;
				oSimTradeData.AskShare[j] = 0;
			}

			if( GetValue(1) == 1 ){
				oSimTradeData.BidAskFlag = true;
			}else{
				oSimTradeData.BidAskFlag = false;
			}
			oSimTradeData.OneBidMP = false;
			oSimTradeData.OneAskMP = false;

			if( oSimTradeData.BidAskFlag ){

				lValue = GetValue(2);
				if( lValue == 1 ){
					oSimTradeData.FiveBidAskFlag = false;
					lValue = GetValue(2);
					switch( (int)lValue ){
						case 1:{
							lRealTime = GetValue(8, true);
							break;
						}
						case 2:{
							lRealTime = GetValue(16, true);
							break;
						}
						case 3:{
							lRealTime = GetValue(32, true);
							break;
						}
						default:
							lRealTime = 0;
					}
					if( 0 != lValue ){
						if( 0 == lRealTime ){
							oSimTradeData.OneBidMP = true;
						}
						else if( lRealTime > 0 ){
							oSimTradeData.BidPrice[0] = (int)(lRealTime) - 1;
						}
						else{
							oSimTradeData.BidPrice[0] = (int)lRealTime;
						}
					}

					lValut = GetValue(2);
					switch( (int)lValut ){
						case 1:{
							lRealTime = GetValue(8, true);
							oSimTradeData.AskPrice[0] = (int)lRealTime;
							break;
						}
						case 2:{
							lRealTime = GetValue(16, true);
							oSimTradeData.AskPrice[0] = (int)lRealTime;
							break;
						}
						case 3:{
							lRealTime = GetValue(32, true);
							oSimTradeData.AskPrice[0] = (int)lRealTime;
							break;
						}
						default:
							break;
					}
					if( 0 != lValut ){
						if( 0 == lRealTime ){
							oSimTradeData.OneAskMP = true;
						}
						else if( lRealTime > 0 ){
							oSimTradeData.AskPrice[0] = (int)(lRealTime) - 1;
						}
						else{
							oSimTradeData.AskPrice[0] = (int)lRealTime;
						}

					}

				}
				else if( lValue == 2 ){
					oSimTradeData.FiveBidAskFlag = false;
					lValue = GetValue(2);
					switch( (int)lValue ){
						case 1:{
							lRealTime = GetValue(8, true);
							break;
						}
						case 2:{
							lRealTime = GetValue(16, true);
							break;
						}
						case 3:{
							lRealTime = GetValue(32, true);
							break;
						}
						default:
							lRealTime = 0;
					}
					if( 0 != lValue ){
						if( 0 == lRealTime ){
							oSimTradeData.OneBidMP = true;
						}
						else if( lRealTime > 0 ){
							oSimTradeData.BidPrice[0] = (int)(lRealTime) - 1;
						}
						else{
							oSimTradeData.BidPrice[0] = (int)lRealTime;
						}

					}

					switch( (int)lValue ){
						case 1:{
							lRealTime = GetValue(8);
							oSimTradeData.BidShare[0] = (int)lRealTime;
							break;
						}
						case 2:{
							lRealTime = GetValue(16);
							oSimTradeData.BidShare[0] = (int)lRealTime;
							break;
						}
						case 3:{
							lRealTime = GetValue(32);
							oSimTradeData.BidShare[0] = (int)lRealTime;
							break;
						}
						default:
							break;
					}


					lValut = GetValue(2);
					switch( (int)lValut ){
						case 1:{
							lRealTime = GetValue(8, true);
							break;
						}
						case 2:{
							lRealTime = GetValue(16, true);
							break;
						}
						case 3:{
							lRealTime = GetValue(32, true);
							break;
						}
						default:
							break;
					}
					if( 0 != lValut ){
						if( 0 == lRealTime ){
							oSimTradeData.OneAskMP = true;
						}
						else if( lRealTime > 0 ){
							oSimTradeData.AskPrice[0] = (int)(lRealTime) - 1;
						}
						else{
							oSimTradeData.AskPrice[0] = (int)lRealTime;
						}
					}

					switch( (int)lValut ){
						case 1:{
							lRealTime = GetValue(8);
							oSimTradeData.AskShare[0] = (int)lRealTime;
							break;
						}
						case 2:{
							lRealTime = GetValue(16);
							oSimTradeData.AskShare[0] = (int)lRealTime;
							break;
						}
						case 3:{
							lRealTime = GetValue(32);
							oSimTradeData.AskShare[0] = (int)lRealTime;
							break;
						}
						default:
							break;
					}

				}
				else if( lValue == 3 ){
					oSimTradeData.FiveBidAskFlag = true;

					long lCount = GetValue(3);
					if( lCount > oSimTradeData.BidPrice.length || lCount > oSimTradeData.BidShare.length ){
						throwDecodeError();
						return false;
					}

					for( int j = 0 ;j < lCount; ++j ){
						lValut = GetValue(2);

						switch( (int)lValut ){
							case 1:{
								lRealTime = GetValue(16, true);
								break;
							}
							case 2:{
								lRealTime = GetValue(24, true);
								break;
							}
							case 3:{
								lRealTime = GetValue(32, true);
								break;
							}
							default:
								lRealTime = GetValue(8, true);

						}

						if( j == 0 && 0== lRealTime )
							oSimTradeData.OneBidMP = true;
						lRealTime  = (lRealTime  > 0) ? (int)lRealTime - 1 : (int) lRealTime;
						oSimTradeData.BidPrice[j] = (int)lRealTime;

						switch( (int)lValut ){
							case 1:{
								lRealTime = GetValue(16);
								break;
							}
							case 2:{
								lRealTime = GetValue(24);
								break;
							}
							case 3:{
								lRealTime = GetValue(32);
								break;
							}
							default:
								lRealTime = GetValue(8);

						}
						oSimTradeData.BidShare[j] = (int)lRealTime;
					}

					lCount = GetValue(3);
					if( lCount > oSimTradeData.AskPrice.length || lCount > oSimTradeData.AskShare.length ){
						throwDecodeError();
						return false;
					}
					for( int j = 0 ;j < lCount; ++j ){
						lValut = GetValue(2);

						switch( (int)lValut ){
							case 1:{
								lRealTime = GetValue(16, true);
								break;
							}
							case 2:{
								lRealTime = GetValue(24, true);
								break;
							}
							case 3:{
								lRealTime = GetValue(32, true);
								break;
							}
							default:
								lRealTime = GetValue(8, true);

						}
						if( j == 0 && 0== lRealTime )
							oSimTradeData.OneAskMP = true;
						lRealTime  = (lRealTime  > 0) ? (int)lRealTime - 1 : (int) lRealTime;
						oSimTradeData.AskPrice[j] = (int)lRealTime;

						switch( (int)lValut ){
							case 1:{
								lRealTime = GetValue(16);
								break;
							}
							case 2:{
								lRealTime = GetValue(24);
								break;
							}
							case 3:{
								lRealTime = GetValue(32);
								break;
							}
							default:
								lRealTime = GetValue(8);

						}
						oSimTradeData.AskShare[j] = (int)lRealTime;
					}

				}
			}

			if (GetRemainBits() < 0) {
				return false;
			}
			WriteData(28, 0, oSimTradeData);

		}

		return true;
	}
	/**
	 * Writes main type 0, then one of three sub types. Sub type 6, when DataFlag is set, carries
	 * only the commodity bit. Sub type 1, when any date part is 0, carries the commodity bit, the
	 * update bit and an 8-bit static code. Otherwise sub type 0 carries the commodity bit, the
	 * update bit and a 30-bit date and code.
	 */
	void encodeStaticCode(SKYENC_OPTION_STATIC_CODE oStaticCode) {
		int lCode = 0;
		SetValue(lCode, 4);
		if (oStaticCode.DataFlag) {
			lCode = 6;
			SetValue(lCode, 4);
			if(oStaticCode.CommodityFlag)
				SetValue(1,1);
			else
				SetValue(0,1);
		} else if (oStaticCode.DateYear == 0 || oStaticCode.DateMonth == 0
				|| oStaticCode.DateDay == 0) {
			lCode = 1;
			SetValue(lCode, 4);
			if(oStaticCode.CommodityFlag)
				SetValue(1,1);
			else
				SetValue(0,1);
			SetValue(oStaticCode.UpdateFlag, 1);
			if (oStaticCode.UpdateFlag == 1)
				SetValue(oStaticCode.StaticCode, 8);
		} else {
			lCode = 0;
			SetValue(lCode, 4);
			if(oStaticCode.CommodityFlag)
				SetValue(1,1);
			else
				SetValue(0,1);
			SetValue(oStaticCode.UpdateFlag, 1);
			if (oStaticCode.UpdateFlag == 1) {
				// Packs the two-digit year, month, day and static code as decimal digits. Year %
				// 100 = 12, month 4, day 9 and code 1 give ((12 * 100 + 4) * 100 + 9) * 100 + 1 =
				// 12040901. The largest such value, 99123199, fits in 30 bits.
				long lCombinedDate = ((((((long) (oStaticCode.DateYear % 100) * 100L)
						+ (long) oStaticCode.DateMonth) * 100L) + (long) oStaticCode.DateDay) * 100L)
						+ (long) oStaticCode.StaticCode;
				SetValue((int) lCombinedDate, 30);
			}
		}
	}

	/**
	 * Builds a quote request under main type 5 and records what was asked in a fresh slot, which
	 * the reply decoders later read.
	 */
	void encodeQuotation(SKYENC_OPTION_QUOTATION oQuotation) {
		long[] lDataCount = new long[6];
		long[] lSubTypeID = new long[6];
		long lTemp = 0;
		long lCode = 0;
		long lDataType = 0;
		long lContractID = 0;
		long lRelativeID = 0;
		// 為需編碼的封包是否要全部重送
		if (oQuotation.isClearAll) {
			// Clear-all writes only main 4, sub 0, sets replyId to 0 and replaces the slot table,
			// so the next request starts again at reply id 1.
			SetValue(4, 4);
			SetValue(0, 4);
			this.replyId = 0;
			requestSlots = new OPTION_REQUEST_ID_DATA[65];
			for (int i = 0; i < 65; i++) {
				requestSlots[i] = new OPTION_REQUEST_ID_DATA();
			}
			return;
		}

		// The next reply id wraps from 64 to 1. If that slot still holds a request, replyPending
		// is set and this request is not written.
		lTemp = replyId + 1;
		if (lTemp > 64)
			lTemp = 1;
		if (requestSlots[(int)lTemp].replyId == 0 && requestSlots[(int)lTemp].requestCount == 0)
			replyPending = false;
		else
			replyPending = true;
		if (replyPending == true) { // 下一個位置仍在使用中，不送出request
			return;
		}
		SetValue(5, 4);

		// 更新至下一筆 replyID
		replyId += 1;
		if (replyId > 64)
			replyId = 1;

		// 複製前一筆Request封包
		if (replyId == 1) {
			// The new slot starts as a copy of the previous one (slot 64 before slot 1), so items
			// not listed in this request keep their earlier registration, tick time and last
			// price.
			requestSlots[(int)replyId].requestCount = requestSlots[64].requestCount;
			requestSlots[(int)replyId].replyId = requestSlots[64].replyId;
			for (int i = 0; i < 64; i++) {
				requestSlots[(int)replyId].quotations[i].internalId = requestSlots[64].quotations[i].internalId;
				requestSlots[(int)replyId].quotations[i].option = requestSlots[64].quotations[i].option;
				requestSlots[(int)replyId].quotations[i].relativeId = requestSlots[64].quotations[i].relativeId;
				requestSlots[(int)replyId].quotations[i].tickTime = requestSlots[64].quotations[i].tickTime;
				requestSlots[(int)replyId].quotations[i].dataType = requestSlots[64].quotations[i].dataType;
				requestSlots[(int)replyId].quotations[i].requestFlags = requestSlots[64].quotations[i].requestFlags;
				requestSlots[(int)replyId].quotations[i].lastPrice = requestSlots[64].quotations[i].lastPrice;
			}
		} else {
			requestSlots[(int)replyId].requestCount = requestSlots[(int)replyId - 1].requestCount;
			requestSlots[(int)replyId].replyId = requestSlots[(int)replyId - 1].replyId;
			for (int i = 0; i < 64; i++) {
				requestSlots[(int)replyId].quotations[i].internalId = requestSlots[(int)replyId - 1].quotations[i].internalId;
				requestSlots[(int)replyId].quotations[i].option = requestSlots[(int)replyId - 1].quotations[i].option;
				requestSlots[(int)replyId].quotations[i].relativeId = requestSlots[(int)replyId - 1].quotations[i].relativeId;
				requestSlots[(int)replyId].quotations[i].tickTime = requestSlots[(int)replyId - 1].quotations[i].tickTime;
				requestSlots[(int)replyId].quotations[i].dataType = requestSlots[(int)replyId - 1].quotations[i].dataType;
				requestSlots[(int)replyId].quotations[i].requestFlags = requestSlots[(int)replyId - 1].quotations[i].requestFlags;
				requestSlots[(int)replyId].quotations[i].lastPrice = requestSlots[(int)replyId - 1].quotations[i].lastPrice;
			}
		}

		//是否回補廣播內容
		if (needsReset) {
			// Only the first request after a reset can set broadcastId, and only if one of its
			// items has BroadcastFlag. The reset state ends here either way.
			for (int i = 0; i < oQuotation.Count; i++) {
				if (oQuotation.opQuotationInfo[i].BroadcastFlag == true) {
					broadcastId = replyId;
					break;
				}
			}
			needsReset = false;
		}

		// After main 5, the header holds the 8-bit reply id, the first item's 15-bit internal id
		// (the base for the deltas below) and the clear flag.
		SetValue((int) replyId, 8);
		lContractID = oQuotation.opQuotationInfo[0].InternalID;
		SetValue((int) lContractID, 15);
		SetValue(oQuotation.ClearFlag, 1);

		// 保存至目錄表
		quotationCount = oQuotation.Count;

		requestSlots[(int)replyId].replyId = (int) replyId;
		requestSlots[(int)replyId].requestCount = (int) quotationCount;

		short icount = 0;
		// Items are written in two passes, option 0 then option 1, and within a pass they are
		// grouped by data type 0 to 5. Types 0 to 2 request none of OHLC, volume, in/out or HL
		// count; types 3 to 5 request at least one. Within each half, five-level items come first,
		// then items with bid/ask price but no share, then the rest.
		for (int i = 0; i < 2; i++) {

			for (int j = 0; j < 6; j++) {
				lDataCount[j] = 0; // 初始化
				lSubTypeID[j] = 0;
			}

			for (int k = 0; k < oQuotation.Count; k++) {
				//判斷資料類型加計數ID
				if (oQuotation.opQuotationInfo[k].Option == i) {
					if (oQuotation.opQuotationInfo[k].PricesOHL == false
							&& oQuotation.opQuotationInfo[k].Volume == false
							&& oQuotation.opQuotationInfo[k].IOVolAndIndex == false
							&& oQuotation.opQuotationInfo[k].HLCount == false) {
						if (oQuotation.opQuotationInfo[k].FiveBidAask == true) {
							lDataCount[0] += 1;
							lTemp = 0;
						} else {
							if (oQuotation.opQuotationInfo[k].BidAskPrice == true
									&& oQuotation.opQuotationInfo[k].BidAskShare == false) {
								lDataCount[1] += 1;
								lTemp = 1;
							} else {
								lDataCount[2] += 1;
								lTemp = 2;
							}
						}
					} else {
						if (oQuotation.opQuotationInfo[k].FiveBidAask == true) {
							lDataCount[3] += 1;
							lTemp = 3;
						} else
						{
							if (oQuotation.opQuotationInfo[k].BidAskPrice == true
									&& oQuotation.opQuotationInfo[k].BidAskShare == false) {
								lDataCount[4] += 1;
								lTemp = 4;
							} else {
								lDataCount[5] += 1;
								lTemp = 5;
							}
						}
					}
					// 旗標整理
					if (lTemp > 2 && lTemp < 6) {
						// For types 3 to 5 the requested parts are ORed together per type. Every
						// item of a type and option is therefore sent with, and registered under,
						// the union of the flags of all such items.
						lCode = 0;
						if (oQuotation.opQuotationInfo[k].PricesOHL == true)
							lCode |= 0x01;
						if (oQuotation.opQuotationInfo[k].Volume == true)
							lCode |= 0x02;
						if (oQuotation.opQuotationInfo[k].IOVolAndIndex == true)
							lCode |= 0x04;
						if (oQuotation.opQuotationInfo[k].HLCount == true)
							lCode |= 0x08;

						lSubTypeID[(int)lTemp] |= lCode;
					}
				}
			}

			for (int l = 0; l < 6; l++) {
				if (lDataCount[l] != 0) {
					lDataType = l;
					// Per type the encoder writes a 4-bit type, a 4-bit flag set for types 3 to 5,
					// the reference-price bit, the option bit, and the item count minus 1 in 8
					// bits.
					SetValue((int) lDataType, 4);
					if (l > 2 && l < 6)
						SetValue((int) lSubTypeID[l], 4);

					// 是否有漲跌停
					if (oQuotation.RefPriceFlag)
						SetValue(1, 1);
					else
						SetValue(0, 1);

					SetValue(i, 1);

					SetValue((int) (lDataCount[l] - 1), 8);
					for (int j = 0; j < oQuotation.Count; j++) {
						if (oQuotation.opQuotationInfo[j].Option == i) {
							lTemp = 0;
							if (oQuotation.opQuotationInfo[j].PricesOHL == false
									&& oQuotation.opQuotationInfo[j].Volume == false
									&& oQuotation.opQuotationInfo[j].IOVolAndIndex == false
									&& oQuotation.opQuotationInfo[j].HLCount == false) {
								if (oQuotation.opQuotationInfo[j].FiveBidAask == true) {
									lTemp = 0;
								} else {
									if (oQuotation.opQuotationInfo[j].BidAskPrice == true
											&& oQuotation.opQuotationInfo[j].BidAskShare == false) {
										lTemp = 1;
									} else {
										lTemp = 2;
									}
								}

							} else {
								if (oQuotation.opQuotationInfo[j].FiveBidAask == true) {
									lTemp = 3;
								} else
								{
									if (oQuotation.opQuotationInfo[j].BidAskPrice == true
											&& oQuotation.opQuotationInfo[j].BidAskShare == false) {
										lTemp = 4;
									} else {
										lTemp = 5;
									}
								}

							}

							if (lTemp == lDataType) {
								// 儲存ReplyID,RequestID
								lRelativeID = oQuotation.opQuotationInfo[j].RelativeID;
								// Registers the item in the new slot at its relative id, which is
								// how replies quoting that relative id are mapped back; last price
								// starts at 0.
								requestSlots[(int)replyId].quotations[(int)lRelativeID].internalId = oQuotation.opQuotationInfo[j].InternalID;
								requestSlots[(int)replyId].quotations[(int)lRelativeID].option = oQuotation.opQuotationInfo[j].Option;
								requestSlots[(int)replyId].quotations[(int)lRelativeID].relativeId = oQuotation.opQuotationInfo[j].RelativeID;
								requestSlots[(int)replyId].quotations[(int)lRelativeID].dataType = (int) lTemp;
								requestSlots[(int)replyId].quotations[(int)lRelativeID].requestFlags = (int) lSubTypeID[l];
								requestSlots[(int)replyId].quotations[(int)lRelativeID].lastPrice = 0;

								// 儲存商品代碼相對id
								SetValue(oQuotation.opQuotationInfo[j].RelativeID, 8);

								// 儲存商品代碼，與前一筆的差值
								lTemp = oQuotation.opQuotationInfo[j].InternalID
										- lContractID;
								// Internal ids are sent as deltas from the previously written id:
								// below 64 in 6 bits, below 512 in 9 and below 4096 in 12.
								// Otherwise the absolute id is sent in 15 bits. With base 1000, id
								// 1010 costs 2 + 6 bits, and an id smaller than the previous one
								// is always sent as an absolute id.
								if (lTemp < 64 && lTemp >= 0) {
									SetValue(0, 2);
									SetValue((int) lTemp, 6);
								} else if (lTemp < 512 && lTemp >= 0) {
									SetValue(1, 2);
									SetValue((int) lTemp, 9);
								} else if (lTemp < 4096 && lTemp >= 0) {
									SetValue(2, 2);
									SetValue((int) lTemp, 12);
								} else {
									SetValue(3, 2);
									SetValue(oQuotation.opQuotationInfo[j].InternalID, 15);
								}

								lContractID = oQuotation.opQuotationInfo[j].InternalID;

								// 有漲跌停封包支持
								if (oQuotation.RefPriceFlag) {
									if (oQuotation.opQuotationInfo[j].RefFlag)
										SetValue(1, 1);
									else
										SetValue(0, 1);
								}

								// 廣播相關編碼
								if (oQuotation.opQuotationInfo[j].BroadcastFlag == true) {
									// A 0 bit marks a broadcast item and is followed by its client
									// record count in 9, 11, 16 or 20 bits, chosen by a 2-bit
									// code. A 1 bit marks a normal item.
									SetValue(0, 1);
									lTemp = oQuotation.opQuotationInfo[j].ClientRecords;
									{
										// 設定廣播筆數、 長度設定方式
										if (lTemp < 512) {
											SetValue(0, 2);
											SetValue((int) lTemp, 9);
										} else if (lTemp < 2048) {
											SetValue(1, 2);
											SetValue((int) lTemp, 11);
										} else if (lTemp < 65536) {
											SetValue(2, 2);
											SetValue((int) lTemp, 16);
										} else {
											SetValue(3, 2);
											SetValue((int) lTemp, 20);
										}
									}
								} else {
									SetValue(1, 1); // 非廣播封包
								}

							}

						}

					}

					// The continuation bit is 1 if a later type in this pass has items, or if
					// fewer than Count items have been written across both passes. With Count 5
					// and three option-0 items of a single type, icount is 3 after that group, so
					// the bit is 1 and the option-1 groups follow. The last group written gets 0.
					icount += lDataCount[l];
					lTemp = 0;
					for (int l1 = l + 1; l1 < 6; l1++) {
						if( lDataCount[l1] != 0 ){
							lTemp = 1;
							break;
						}
					}


					if( oQuotation.Count > icount ){
						lTemp = 1;
					}

					// 是否還有後續資料
					SetValue((int)lTemp, 1);
				}
			}
		}
	}

	/**
	 * Writes main 2, the 15-bit internal id and the option bit. Without PriceRate, it writes one
	 * 2-bit kind (1 for minute ticks, else 0), then for each entry a start serial, an 8-bit record
	 * count and a continuation bit. The serial is 7, 9, 12 or 20 bits by a 2-bit code, so 300 uses
	 * code 1 and 9 bits. With PriceRate it writes kind 2 instead. A final 0 bit ends the request.
	 */
	void encodeHistoryTick(SKYENC_OPTION_HISTORY_TICK oHistoryTick) {
		long lTemp = 0;
		int lCode = 2;
		SetValue(lCode, 4);
		SetValue(oHistoryTick.InternalID, 15);
		SetValue(oHistoryTick.Option ? 1 : 0, 1);

		if (!oHistoryTick.PriceRate) {

			if (oHistoryTick.MinuteTick)
				SetValue(1, 2);
			else
				SetValue(0, 2);

			for (int i = 0; i < oHistoryTick.TickCount; i++) {
				lTemp = oHistoryTick.opHistoryTickCount[i].StartSerial;
				if (lTemp < 128) {
					SetValue(0, 2);
					SetValue((int) lTemp, 7);
				} else if (lTemp < 512) {
					SetValue(1, 2);
					SetValue((int) lTemp, 9);
				} else if (lTemp < 4096) {
					SetValue(2, 2);
					SetValue((int) lTemp, 12);
				} else {
					SetValue(3, 2);
					SetValue((int) lTemp, 20);

				}

				SetValue(oHistoryTick.opHistoryTickCount[i].Records, 8);

				if ((i + 1) < oHistoryTick.TickCount) {
					SetValue(1, 1);
				}
				else
					SetValue(0, 1);
			}

		} else {

			// 設定商品價量OHL不存在
			SetValue(2, 2);
		}

		// 結束封包
		SetValue(0, 1);
	}

	/**
	 * Like encodeHistoryTick, but each entry has its own kind: 3 when MinuteTick and TimeFlag are
	 * both 1, otherwise 0. The kind is written for the first entry and whenever it changes.
	 * Between entries, a 1 bit means the same kind follows, 0 then 1 means a new kind follows, and
	 * 0, 0 ends the list. Kinds 0, 0, 3 are written as 0 e 1, e 0 1, 3 e 0 0, where e is an
	 * entry's serial and count.
	 */
	void encodeHistoryTick2(SKYENC_OPTION_HISTORY_TICK2 oHistoryTick) {
		long lTemp = 0;
		long lPreType = 0;
		int lCode = 2;
		SetValue(lCode, 4);
		SetValue(oHistoryTick.InternalID, 15);
		SetValue(oHistoryTick.Option ? 1 : 0, 1);

		if (!oHistoryTick.PriceRate) {

			for (int i = 0; i < oHistoryTick.TickCount; i++) {
				int timeFlag = 0;
				int lHistoryType = 0;
				if (oHistoryTick.opHistoryTickCount[i].MinuteTick == 1) {
					timeFlag = oHistoryTick.opHistoryTickCount[i].TimeFlag;
				}

				if (oHistoryTick.opHistoryTickCount[i].MinuteTick == 1
						&& oHistoryTick.opHistoryTickCount[i].TimeFlag == 1) {
					lHistoryType = 3;
				} else {
					lHistoryType = 0;
				}

				// 與前一筆類別不同才編碼類別
				if ( i== 0 || lHistoryType != lPreType) {
					lPreType = lHistoryType;
					SetValue(lHistoryType, 2);
				}

				lTemp = oHistoryTick.opHistoryTickCount[i].StartSerial;
				if (lTemp < 128) {
					SetValue(0, 2);
					SetValue((int) lTemp, 7);
				} else if (lTemp < 512) {
					SetValue(1, 2);
					SetValue((int) lTemp, 9);
				} else if (lTemp < 4096) {
					SetValue(2, 2);
					SetValue((int) lTemp, 12);
				} else {
					SetValue(3, 2);
					SetValue((int) lTemp, 20);
				}

				SetValue(oHistoryTick.opHistoryTickCount[i].Records, 8);

				if ( (i + 1) < oHistoryTick.TickCount ) {

					// 改變type要重新編碼
					if (oHistoryTick.opHistoryTickCount[i + 1].MinuteTick == 1
							&& oHistoryTick.opHistoryTickCount[i + 1].TimeFlag == 0)
						lHistoryType = 0;
					else if (oHistoryTick.opHistoryTickCount[i + 1].MinuteTick == 1
							&& oHistoryTick.opHistoryTickCount[i + 1].TimeFlag == 1)
						lHistoryType = 3;
					else
						lHistoryType = 0;
					if(lHistoryType == lPreType){
						SetValue(1, 1);
					}else {
						SetValue(0, 1);
						SetValue(1, 1);
					}
				} else {
					// 結束封包
					SetValue(0, 1);
					SetValue(0, 1);
				}

			}

		} else {
			// 設定商品價量OHL不存在
			SetValue(2, 2);

			// 結束封包
			SetValue(0, 1);
		}
	}

	/**
	 * Writes main 4, sub 8, the option bit, the 15-bit internal id and the 11-bit time.
	 */
	private void encodeTimeQueryTick(
			SKYENC_OPTION_TIME_QUERY_TICK_SERIAL oTimeQueryTickSerial) {
		int val = 4;// 類別
		SetValue(val, 4);
		SetValue(8, 4);// tickserial
		SetValue(oTimeQueryTickSerial.mOption,1);
		SetValue(oTimeQueryTickSerial.mInternalID, 15);// 商品代碼

		SetValue(oTimeQueryTickSerial.mTime, 11);// 時間
	}

	/**
	 * State start and state end are header-only requests: main 4 with sub type 2 or 3. encodeEmpty
	 * uses sub type 0.
	 */
	private void encodeStateStart() {
		SetValue(4, 4);
		SetValue(2, 4);
	}

	private void encodeStateEnd() {
		SetValue(4, 4);
		SetValue(3, 4);
	}

	void encodeEmpty() {
		SetValue(4, 4);
		SetValue(0, 4);
	}

	/**
	 * 將byte[]以兩個byte為一組，依UTF-16轉換成字串
	 *
	 * @param target 原始資料
	 * @param size 要轉換的長度
	 * @return 轉換後的字串
	 */
	public String convertByteArrayToString(byte[] target, int size) {
		// Each pair is decoded on its own with the UTF-16 charset, which reads big-endian when
		// there is no byte-order mark, so bytes 0x00 and 0x41 give 'A'. size must be even and no
		// larger than target.
		byte[] tmp = new byte[2];
		String value = "";
		for (int i = 0; i < (size); i += 2) {
			tmp[1] = target[i + 1];
			tmp[0] = target[i];
			try {
				value += new String(tmp, "UTF-16");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * Decodes the first two bytes as UTF-8 and ignores the rest. With a zero second byte the
	 * result has two characters, and the callers in this class keep only charAt(0).
	 */
	public String ByteArrayToString(byte[] input) {
		byte[] tmp = new byte[2];
		tmp[0] = input[0];
		tmp[1] = input[1];
		String value = "";
		try {
			value = new String(tmp, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Invoked by encode tag 9999. It clears every slot and sets needsReset, so pack starts and
	 * quote groups are refused until the next request is written. replyId keeps its value, so that
	 * request uses the following id.
	 */
	private void resetRequests() {
		decodeReplyId = replyId;
		// 清空request slots
		for (int i = 0; i < requestSlots.length; i++) {
			requestSlots[i].clear();
		}
		needsReset = true;
	}

	/**
	 * Called when the decode slot moves from decodeReplyId to ReplyID. Entries with the same
	 * internal id and relative id take over the old slot's tick time, so time offsets keep
	 * building. The slots from the old id up to just before the new one are then cleared in ring
	 * order: moving from 62 to 2 clears 62, 63, 64 and 1. Nothing happens when the two ids are
	 * equal.
	 */
	private void syncRequestSlots(long ReplyID) {
		if (decodeReplyId != ReplyID) {
			for (int i = 0; i < 64; ++i) {
				if (requestSlots[(int)decodeReplyId].quotations[i].internalId != 0)
				{
					// 代碼相符且相對碼相同時，沿用最後Tick時間
					if ((requestSlots[(int)decodeReplyId].quotations[i].internalId == requestSlots[(int)ReplyID].quotations[i].internalId)
							&& (requestSlots[(int)decodeReplyId].quotations[i].relativeId == requestSlots[(int)ReplyID].quotations[i].relativeId)
							&& (requestSlots[(int)decodeReplyId].quotations[i].tickTime != requestSlots[(int)ReplyID].quotations[i].tickTime)) {
						requestSlots[(int)ReplyID].quotations[i].tickTime = requestSlots[(int)decodeReplyId].quotations[i].tickTime;
					}
				}
			}
			if (decodeReplyId < ReplyID)
			{
				for (int i = (int)decodeReplyId ; i < ReplyID; ++i){
					requestSlots[i].clear();
				}
			} else if (decodeReplyId > ReplyID) {
				for (int i = (int)decodeReplyId; i < 65; ++i){
					requestSlots[i].clear();
				}
				for (int i = 1; i < ReplyID; ++i){
					requestSlots[i].clear();
				}
			}
		}
	}

	/**
	 * Publishes the offending packet under tag 1101 first, then throws a RuntimeException. The
	 * message carries the main and sub type, slot ids, relative id, flags, bit positions, packet
	 * bytes, and the internal id and flags of every quotation in both the encode and decode slots.
	 * It always ends in a throw, so the return after each call is never reached.
	 */
	private void throwDecodeError() {
		writeErrorPacket();

		SimpleDateFormat printTimeFormat = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");
		String printTimeStr = printTimeFormat.format(new Date());
		int totalBits = GetTotalBits();
		int nowBits = GetNowBits();
		byte[] packetData = GetPacketData(GetPacketLen());
		String packetMessage = " packetData : " + (Arrays.toString(packetData))
				+ " totalBits :" + totalBits + " nowBits :" + nowBits
				+ " time :" + printTimeStr;
		String errorMessage = " MainType=" + mainType + " SubType=" + subType
				+ " DecReplyID=" + decodeReplyId + " m_lRelativeID="
				+ relativeId + " lRequestFlag:" + requestFlags;

		String replyCode = "ReplyID:" + replyId;
		String replyCode2 = "RcvReplyID:" + decodeReplyId;
		for (int i = 0; i < requestSlots[(int)replyId].quotations.length; ++i) {
			int icodeId = requestSlots[(int)replyId].quotations[i].requestFlags;
			String icode = "" + requestSlots[(int)replyId].quotations[i].internalId;
			replyCode += "i:" + i + "id:" + icode + "flag:" + icodeId + ",";
		}
		for (int i = 0; i < requestSlots[(int)decodeReplyId].quotations.length; ++i) {
			int icodeId = requestSlots[(int)decodeReplyId].quotations[i].requestFlags;
			String icode = "" + requestSlots[(int)decodeReplyId].quotations[i].internalId;
			replyCode2 += "i:" + i + "id:" + icode + "flag:" + icodeId + ",";
		}
		throw new RuntimeException(errorMessage + packetMessage + replyCode + replyCode2);
	}

	/**
	 * Same as throwDecodeError, with a caller message added and the request flags left out.
	 */
	private void throwDecodeErrorMessage(final String message) {
		writeErrorPacket();
		SimpleDateFormat printTimeFormat = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");
		String printTimeStr = printTimeFormat.format(new Date());
		int totalBits = GetTotalBits();
		int nowBits = GetNowBits();
		byte[] packetData = GetPacketData(GetPacketLen());
		String packetMessage = " packetData : " + (Arrays.toString(packetData))
				+ " totalBits :" + totalBits + " nowBits :" + nowBits
				+ " time :" + printTimeStr;
		String errorMessage = " MainType=" + mainType + " SubType=" + subType
				+ " DecReplyID=" + decodeReplyId + " m_lRelativeID="
				+ relativeId;

		String replyCode = "ReplyID:" + replyId;
		String replyCode2 = "RcvReplyID:" + decodeReplyId;
		for (int i = 0; i < requestSlots[(int)replyId].quotations.length; ++i) {
			int icodeId = requestSlots[(int)replyId].quotations[i].requestFlags;
			String icode = "" + requestSlots[(int)replyId].quotations[i].internalId;
			replyCode += "i:" + i + "id:" + icode + "flag:" + icodeId + ",";
		}
		for (int i = 0; i < requestSlots[(int)decodeReplyId].quotations.length; ++i) {
			int icodeId = requestSlots[(int)decodeReplyId].quotations[i].requestFlags;
			String icode = "" + requestSlots[(int)decodeReplyId].quotations[i].internalId;
			replyCode2 += "i:" + i + "id:" + icode + "flag:" + icodeId + ",";
		}
		throw new RuntimeException(errorMessage + packetMessage + message + replyCode
				+ replyCode2);
	}

	/**
	 * Builds an OP_STRUCT_PACKET_DATA holding the decode slot's reply id (cast to a byte), that
	 * slot's request data as filled by setRequestData, and the raw packet bytes, then publishes it
	 * under tag 1101.
	 */
	private void writeErrorPacket() {
		// 寫入解碼異常封包
		OP_STRUCT_PACKET_DATA packet = new OP_STRUCT_PACKET_DATA();
		packet.ReplyID = (byte) decodeReplyId;

		OPStockMath oStockMath = new OPStockMath(null);
		packet.setRequestData(requestSlots[(int)decodeReplyId], oStockMath);
		packet.PacketSize = GetPacketLen();
		packet.PacketData = GetPacketData(packet.PacketSize);

		WriteData(1101, 0, packet);
	}
}
