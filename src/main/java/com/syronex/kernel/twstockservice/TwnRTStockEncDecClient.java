/*
 * Turns quotation requests into bit-packed packets and turns the server's bit-packed replies back
 * into records passed on through WriteData. OnEncode picks an encoder by handle. OnDecode reads a
 * 4-bit main type and hands the remaining bits to one reader, and OnDecodeEnd then reports a tally
 * for each stock. The stockIdData ring links the two directions: encodeQuotation stores, in a
 * reply slot, which internal ID sits at each 8-bit relative ID, and the type 7 and 8 readers find
 * that slot by the reply number and translate relative IDs back through it. So a quotation is
 * encoded before its replies are decoded, and handle 9999 shuts both of those readers until the
 * next quotation is encoded.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.serviceapi.STOCK_WARRANT_SECURITIES;
import com.syronex.kernel.serviceapi.WARNING_DATA;
import com.syronex.kernel.serviceapi.STOCK_WARRANT_SECURITIES_LIST;
import com.syronex.kernel.twstockservicedata.TRS_STRUCT_DATA_LOG;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_DATA_ERROR;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_INDEX_MINUTE_TIME_TICK;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_INDEX_SUMMARY3;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_SERVER_STATUS;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_BIDASK;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_CATEGORY;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_DATE_TIME;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_DAY_TRADING_LIST;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_DEAL_PRICE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_IPO;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_MARKET;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_MARKET_NAME;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_MESSAGE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_MINUTE_TICK;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_NAME_CHANGE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_NAME_GENERAL;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_NAME_INDEX;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_NAME_WARRANT_ALL;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_NECESSARY_DATA;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_ODD_LOT;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_POSTPONE_CLOSE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_PRICE_OHLC;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_PRICE_VOLUME_TABLE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_REAL_TIME_TICK;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_REF_PRICE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_STATUS;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_STEP;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_TOP_BOTTOM_RATE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_UPDATE_BIDASK;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_UPDATE_DEAL_TICK;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_UPDATE_PRICE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_VOLUME;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_WORK_TIME;

import java.util.Arrays;

/**
 * 台股報價服務 (service 1) 的編解碼: 與期貨 (TwnRTFutureStockEncDecClient) 同一套 SKY 位元格式.
 * 要求以 handle 選擇編碼, 回覆依 4 bit 主型態解碼後以 WriteData 交給 TwStockServiceDataClient.
 */
public class TwnRTStockEncDecClient extends ServiceEncDecClient
{
	/**
	 * Version reported by GetProtoVersion; it is static, so changing it affects every instance.
	 */
	public static byte m_nProtoVersion = 12;

	/**
	 * Marks an absent price in the decoded records and in the scratch ohlc values.
	 */
	private static final int PRICE_NA = Integer.MIN_VALUE;

	// 32 組要求編號 (1~31 循環), 每組 128 檔
	private TRS_REQUEST_SKYENC_STOCK_ID_DATA[] stockIdData = new TRS_REQUEST_SKYENC_STOCK_ID_DATA[32];
	/**
	 * Tally for the current decode, indexed 0 to 127 by relative ID; mark fills it and OnDecodeEnd
	 * reports it and then clears it.
	 */
	private TRS_WRITE_SKYDEC_STOCK_MESSAGE[] messages = new TRS_WRITE_SKYDEC_STOCK_MESSAGE[129];

	/**
	 * These record objects are refilled and passed to WriteData again for each record rather than
	 * created anew, so a field a reader does not set keeps its value from the previous record of
	 * that kind.
	 */
	private TRS_WRITE_SKYDEC_STOCK_MARKET marketData = new TRS_WRITE_SKYDEC_STOCK_MARKET();
	private TRS_WRITE_SKYDEC_STOCK_DATE_TIME dateTimeData = new TRS_WRITE_SKYDEC_STOCK_DATE_TIME();
	private TRS_WRITE_SKYDEC_STOCK_WORK_TIME workTimeData = new TRS_WRITE_SKYDEC_STOCK_WORK_TIME();
	private TRS_WRITE_SKYDEC_STOCK_CATEGORY category = new TRS_WRITE_SKYDEC_STOCK_CATEGORY();
	private TRS_WRITE_SKYDEC_STOCK_STEP stepData = new TRS_WRITE_SKYDEC_STOCK_STEP();
	private TRS_WRITE_SKYDEC_STOCK_STATUS statusData = new TRS_WRITE_SKYDEC_STOCK_STATUS();
	private TRS_WRITE_SKYDEC_STOCK_MARKET_NAME marketNameData = new TRS_WRITE_SKYDEC_STOCK_MARKET_NAME();
	private TRS_WRITE_SKYDEC_STOCK_TOP_BOTTOM_RATE topBottomRate = new TRS_WRITE_SKYDEC_STOCK_TOP_BOTTOM_RATE();
	private TRS_WRITE_SKYDEC_STOCK_NAME_GENERAL nameGeneral = new TRS_WRITE_SKYDEC_STOCK_NAME_GENERAL();
	private TRS_WRITE_SKYDEC_STOCK_NAME_INDEX nameIndex = new TRS_WRITE_SKYDEC_STOCK_NAME_INDEX();
	private TRS_WRITE_SKYDEC_STOCK_NAME_CHANGE nameChangeData = new TRS_WRITE_SKYDEC_STOCK_NAME_CHANGE();
	private TRS_WRITE_SKYDEC_STOCK_NAME_WARRANT_ALL nameWarrant = new TRS_WRITE_SKYDEC_STOCK_NAME_WARRANT_ALL();
	private TRS_WRITE_SKYDEC_STOCK_NECESSARY_DATA necessaryData = new TRS_WRITE_SKYDEC_STOCK_NECESSARY_DATA();
	private TRS_WRITE_SKYDEC_STOCK_REF_PRICE refPrice = new TRS_WRITE_SKYDEC_STOCK_REF_PRICE();
	private TRS_WRITE_SKYDEC_STOCK_PRICE_OHLC priceOhlcData = new TRS_WRITE_SKYDEC_STOCK_PRICE_OHLC();
	private TRS_WRITE_SKYDEC_STOCK_VOLUME volumeData = new TRS_WRITE_SKYDEC_STOCK_VOLUME();
	private TRS_WRITE_SKYDEC_STOCK_BIDASK bidAskData = new TRS_WRITE_SKYDEC_STOCK_BIDASK();
	private TRS_WRITE_SKYDEC_STOCK_UPDATE_DEAL_TICK dealTickData = new TRS_WRITE_SKYDEC_STOCK_UPDATE_DEAL_TICK();
	private TRS_WRITE_SKYDEC_STOCK_UPDATE_BIDASK bidAskUpdate = new TRS_WRITE_SKYDEC_STOCK_UPDATE_BIDASK();
	private TRS_WRITE_SKYDEC_STOCK_UPDATE_PRICE priceUpdate = new TRS_WRITE_SKYDEC_STOCK_UPDATE_PRICE();
	private TRS_WRITE_SKYDEC_STOCK_REAL_TIME_TICK realTimeTick = new TRS_WRITE_SKYDEC_STOCK_REAL_TIME_TICK();
	private TRS_WRITE_SKYDEC_STOCK_MINUTE_TICK currentTick = new TRS_WRITE_SKYDEC_STOCK_MINUTE_TICK();
	/**
	 * The last minute written; fillMinutes uses it as the template for the empty minutes it adds.
	 */
	private TRS_WRITE_SKYDEC_STOCK_MINUTE_TICK minuteTickBackup = new TRS_WRITE_SKYDEC_STOCK_MINUTE_TICK();
	private TRS_WRITE_SKYDEC_STOCK_PRICE_VOLUME_TABLE priceVolumeTable = new TRS_WRITE_SKYDEC_STOCK_PRICE_VOLUME_TABLE();
	private TRS_WRITE_SKYDEC_STOCK_DEAL_PRICE dealPrice = new TRS_WRITE_SKYDEC_STOCK_DEAL_PRICE();
	private TRS_WRITE_SKYDEC_SERVER_STATUS serverStatus = new TRS_WRITE_SKYDEC_SERVER_STATUS();
	private TRS_WRITE_SKYDEC_STOCK_ODD_LOT oddLot = new TRS_WRITE_SKYDEC_STOCK_ODD_LOT();
	private TRS_WRITE_SKYDEC_INDEX_SUMMARY3 indexSummary3 = new TRS_WRITE_SKYDEC_INDEX_SUMMARY3();
	private TRS_WRITE_SKYDEC_INDEX_MINUTE_TIME_TICK indexMinuteTick = new TRS_WRITE_SKYDEC_INDEX_MINUTE_TIME_TICK();

	/**
	 * Error bookkeeping for one frame: errorCode holds the frame's first main type,
	 * firstMessageType its first subtype and errorDetail its first reply number. OnDecode resets
	 * all three at each new frame, and logData reports them.
	 */
	private long firstMessageType = -1;
	private long messageType;
	/**
	 * internalId is a shared cursor. It holds a 15-bit internal ID while names and type 5 blocks
	 * are read, but the 8-bit relative-ID base during type 8 updates.
	 */
	private long internalId;
	/**
	 * currentReplyId is the last reply number handed out by encodeQuotation (1 to 31); stockIndex
	 * is the slot whose entries the decoders use to translate relative IDs.
	 */
	private long currentReplyId;
	private long stockIndex;
	/**
	 * Relative ID of the entry readQuotationItems is on; the reference price, price, volume and
	 * bid/ask readers take it from here.
	 */
	private long slot;
	private long errorCode;
	private long errorDetail = -1;
	private int lastTotalBits;
	private int lastNowBits;
	/**
	 * Set when the next reply slot was still busy and a quotation was held back; readQuotation
	 * clears it and writes 11001 once that slot frees.
	 */
	private boolean pendingActive;
	/**
	 * Set only by main types 7 and 8; it makes OnDecodeEnd report the tally.
	 */
	private boolean hasHistory;
	/**
	 * Set by any quotation entry with records; it adds one marker record to the OnDecodeEnd
	 * report.
	 */
	private boolean flushPending;
	/**
	 * Set by handle 9999 and cleared by the next quotation encode; while it is set, reply types 7
	 * and 8 fail.
	 */
	private boolean closed;
	/**
	 * First serial of the current type 5 block, and for minute ticks endIndex is the last serial
	 * to fill up to.
	 */
	private long baseSerial;
	private long endIndex;
	/**
	 * clearTime and hasPendingReset carry the tick time from readStockUpdates into readDealTicks.
	 */
	private long clearTime;
	private boolean hasPendingReset;

	public TwnRTStockEncDecClient()
	{
		// Object arrays start as nulls, so every slot and tally entry is created once here and
		// afterwards only cleared and refilled.
		for (int i = 0; i < stockIdData.length; i++)
			stockIdData[i] = new TRS_REQUEST_SKYENC_STOCK_ID_DATA();
		for (int i = 0; i < messages.length; i++)
			messages[i] = new TRS_WRITE_SKYDEC_STOCK_MESSAGE();
	}

	@Override
	public byte GetProtoVersion()
	{
		return m_nProtoVersion;
	}

	// ------------------------------------------------------------------ 編碼

	@Override
	protected void OnEncode(int handle, Object encobj)
	{
		// Each handle writes its own bit layout through SetValue; an unknown handle writes
		// nothing.
		switch (handle) {
		case 0:
			encodeStaticCode((TRS_REQUEST_SKYENC_STOCK_STATIC_CODE) encobj);
			break;
		case 9:
			// 漲跌幅 (4bit 0 + 4bit 9)
			SetValue(0, 4);
			SetValue(9, 4);
			break;
		case 100:
			encodeQuotation((TRS_REQUEST_SKYENC_STOCK_QUOTATION) encobj);
			break;
		case 300:
			encodeHistoryTick(2, (TRS_REQUEST_SKYENC_HISTORY_TICK2) encobj);
			break;
		case 700:
			encodeHistoryTick(7, (TRS_REQUEST_SKYENC_HISTORY_TICK2) encobj);
			break;
		case 400:
			encodeRequestData((TRS_REQUEST_SKYENC_REQ_DATA) encobj);
			break;
		case 413:
			encodeIndexSummary3((TRS_REQUEST_SKYENC_INDEX_SUMMARY3) encobj);
			break;
		case 407: {
			// 延後開收盤 (4bit 4, 4bit 6): 開盤, 收盤
			TRS_REQUEST_SKYENC_STOCK_POSTPONE_CLOSE postpone = (TRS_REQUEST_SKYENC_STOCK_POSTPONE_CLOSE) encobj;
			SetValue(4, 4);
			SetValue(6, 4);
			SetValue(postpone.PostponeOpenFlag ? 1 : 0, 1);
			SetValue(postpone.PostponeCloseFlag ? 1 : 0, 1);
			break;
		}
		case 408:
			// 警示股 (4bit 4, 4bit 7)
			SetValue(4, 4);
			SetValue(7, 4);
			SetValue(((TRS_REQUEST_SKYENC_STOCK_WARNING) encobj).WarningFlag ? 1 : 0, 1);
			break;
		case 411:
			// IPO (4bit 4, 4bit 10)
			SetValue(4, 4);
			SetValue(10, 4);
			SetValue(((TRS_REQUEST_SKYENC_STOCK_IPO) encobj).IPOFlag ? 1 : 0, 1);
			break;
		case 9999:
			// 清除要求編號, 不送出資料
			stockIndex = currentReplyId;
			// stockIndex has just moved to the current reply slot, and this loop clears that slot
			// with all the others, so the decoders find no live slot. closed keeps readQuotation
			// and readStockUpdates failing until encodeQuotation runs again.
			for (int i = 0; i < stockIdData.length; i++)
				stockIdData[i].clear();
			closed = true;
			break;
		default:
			break;
		}
	}

	private void encodeStaticCode(TRS_REQUEST_SKYENC_STOCK_STATIC_CODE data)
	{
		// Writes 4-bit 0, then one of two forms. If any date part is 0, it writes 4-bit 1 and the
		// low 8 bits of the code. Otherwise it writes 4-bit 0 and the date and code as the decimal
		// digits YYMMDDCC in 30 bits; the largest such value, 99123199, is below 2^30 =
		// 1073741824.
		SetValue(0, 4);
		if (data.DateYear == 0 || data.DateMonth == 0 || data.DateDay == 0) {
			SetValue(1, 4);
			SetValue(data.StaticCode & 0xFF, 8);
		} else {
			SetValue(0, 4);
			SetValue((int) ((((data.DateYear % 100) * 100L + data.DateMonth) * 100L + data.DateDay) * 100L + data.StaticCode), 30);
		}
	}

	// 依報價旗標分組: 0~2 未收盤 (五檔/一檔價/其他), 3~5 收盤
	private static int quotationGroup(int quotFlag)
	{
		int group;
		if ((quotFlag & 0x20) != 0)
			group = 0;
		else if ((quotFlag & 0x40) != 0 && (quotFlag & 0x80) == 0)
			group = 1;
		else
			group = 2;
		// The closed flags (0x100, 0x200, 0x400) move the group up by 3. A flag of 0x40 with 0x100
		// set and 0x80 clear gives 1 + 3 = 4. 0x20 wins over 0x40, so 0x60 lands in group 0.
		// Results run from 0 to 5.
		if ((quotFlag & (0x100 | 0x200 | 0x400)) != 0)
			group += 3;
		return group;
	}

	/**
	 * 股票報價資料編碼 (4bit, 5), 與期貨 500 相同
	 */
	private void encodeQuotation(TRS_REQUEST_SKYENC_STOCK_QUOTATION quotData)
	{
		// Reply numbers cycle from 1 to 31: after 31 comes 1, and 0 is only the value before the
		// first quotation.
		long nextReply = currentReplyId + 1 > 31 ? 1 : currentReplyId + 1;
		pendingActive = !(stockIdData[(int) nextReply].RequestID == 0 && stockIdData[(int) nextReply].Count == 0);
		// If the next slot still holds an earlier request, nothing at all is written and
		// pendingActive stays true until readQuotation sees that slot empty.
		if (pendingActive)
			return;
		closed = false;

		int[] groupCount = new int[7];
		int[] statusFlag = new int[7];
		SetValue(5, 4);

		// 移到下一個編號, 並沿用前一個編號的資料
		TRS_REQUEST_SKYENC_STOCK_ID_DATA prevData = stockIdData[(int) currentReplyId == 0 ? 31 : (int) currentReplyId];
		currentReplyId = nextReply;
		TRS_REQUEST_SKYENC_STOCK_ID_DATA curData = stockIdData[(int) currentReplyId];
		curData.RequestID = prevData.RequestID;
		curData.Count = prevData.Count;
		for (int k = 0; k < 128; k++) {
			TRS_REQUEST_SKYENC_STOCK_QUOTATION_INFO d = curData.StockQuotation[k], s = prevData.StockQuotation[k];
			d.InternalID = s.InternalID;
			d.RelativeID = s.RelativeID;
			d.QuotFlag = s.QuotFlag;
			d.ClientRecords = s.ClientRecords;
			d.TimeID = s.TimeID;
			d.Price = s.Price;
			d.StatusFlag = s.StatusFlag;
			d.ReqFlag = s.ReqFlag;
			d.ServerRecords = s.ServerRecords;
			d.DataType = s.DataType;
			d.SBidAskPrice = s.SBidAskPrice;
			d.TotalPrice = s.TotalPrice;
		}

		// Header: the 8-bit reply number, then the first entry's internal ID in 15 bits as the
		// base for the ID deltas below, then a 1-bit clear flag.
		SetValue((int) currentReplyId, 8);
		long lastID = quotData.quotationInfo[0].InternalID;
		SetValue((int) lastID, 15);
		SetValue(quotData.ClearFlag ? 1 : 0, 1);
		curData.RequestID = (byte) currentReplyId;
		curData.Count = quotData.Count;

		// The first pass counts entries per group and ORs their closed status: 0x100 gives 1,
		// 0x200 gives 2, 0x400 gives 4 and 0x02 gives 8. A group's status is the union of its
		// members' status.
		for (int i = 0; i < (quotData.Count & 0xFF); i++) {
			int quotFlag = quotData.quotationInfo[i].QuotFlag;
			int group = quotationGroup(quotFlag);
			groupCount[group]++;
			if (group >= 3) {
				int status = (quotFlag & 0x100) != 0 ? 1 : 0;
				if ((quotFlag & 0x200) != 0)
					status |= 2;
				if ((quotFlag & 0x400) != 0)
					status |= 4;
				if ((quotFlag & 0x02) != 0)
					status |= 8;
				statusFlag[group] |= status;
			}
		}

		// Each non-empty group is written as its 4-bit group number, a 4-bit status for closed
		// groups, a 1-bit reference-price flag, its count minus 1 in 8 bits, its entries, and
		// finally a bit telling whether another group follows.
		for (int g = 0; g < 7; g++) {
			if (groupCount[g] == 0)
				continue;
			SetValue(g, 4);
			if (g >= 3)
				SetValue(statusFlag[g], 4);
			SetValue(quotData.RefPriceFlag ? 1 : 0, 1);
			SetValue(groupCount[g] - 1, 8);
			for (int k = 0; k < (quotData.Count & 0xFF); k++) {
				TRS_REQUEST_SKYENC_STOCK_QUOTATION_INFO info = quotData.quotationInfo[k];
				if (quotationGroup(info.QuotFlag) != g)
					continue;
				// StatusFlag 2 表示等待中
				TRS_REQUEST_SKYENC_STOCK_QUOTATION_INFO saved = curData.StockQuotation[info.RelativeID & 0x7F];
				// The slot entry for this relative ID (masked to 0..127) stores the internal ID
				// and puts the group's status in ReqFlag. readQuotationItems later reads ReqFlag
				// bit 1 to choose OHLC over close only, bit 2 for the record volume and bit 4 for
				// the inner/outer split.
				saved.InternalID = info.InternalID;
				saved.RelativeID = info.RelativeID;
				saved.StatusFlag = 2;
				saved.ReqFlag = (byte) statusFlag[g];
				saved.Price = 0;

				SetValue(info.RelativeID, 8);
				// The internal ID is sent as a delta from the previous entry. With lastID 1000, ID
				// 1050 gives q 50, written as 00 plus 6 bits; ID 1300 gives 300, written as 01
				// plus 9 bits. A drop, or a gap of 4096 or more, sends 11 and the full 15-bit ID.
				long q = info.InternalID - lastID;
				if (q >= 0 && q < 64) {
					SetValue(0, 2);
					SetValue((int) q, 6);
				} else if (q >= 0 && q < 512) {
					SetValue(1, 2);
					SetValue((int) q, 9);
				} else if (q >= 0 && q < 4096) {
					SetValue(2, 2);
					SetValue((int) q, 12);
				} else {
					SetValue(3, 2);
					SetValue(info.InternalID, 15);
				}
				lastID = info.InternalID;
				if (quotData.RefPriceFlag)
					SetValue((info.QuotFlag & 0x10) != 0 ? 1 : 0, 1);
				// QuotFlag bit 0x01 asks for records: a 0 bit, a 2-bit size and ClientRecords in
				// 9, 11, 16 or 20 bits, so 600 records take selector 1 and 11 bits. Without that
				// bit a single 1 bit is written.
				if ((info.QuotFlag & 0x01) != 0) {
					SetValue(0, 1);
					if (info.ClientRecords < 512) {
						SetValue(0, 2);
						SetValue(info.ClientRecords, 9);
					} else if (info.ClientRecords < 2048) {
						SetValue(1, 2);
						SetValue(info.ClientRecords, 11);
					} else if (info.ClientRecords < 65536) {
						SetValue(2, 2);
						SetValue(info.ClientRecords, 16);
					} else {
						SetValue(3, 2);
						SetValue(info.ClientRecords, 20);
					}
				} else {
					SetValue(1, 1);
				}
			}
			int more = 0;
			for (int k = g + 1; k < 7; k++)
				if (groupCount[k] != 0)
					more = 1;
			SetValue(more, 1);
		}
	}

	/**
	 * 歷史 Tick 編碼 (4bit, 2), 指數用 (4bit, 7)
	 */
	private void encodeHistoryTick(int mainType, TRS_REQUEST_SKYENC_HISTORY_TICK2 hisData)
	{
		// With PriceRate set, only kind 2 and a 0 end bit follow the ID, and no tick ranges are
		// written.
		SetValue(mainType, 4);
		SetValue(hisData.InternalID, 15);
		if (hisData.PriceRate) {
			SetValue(2, 2);
			SetValue(0, 1);
			return;
		}
		// kind is 3 for minute ranges (MinuteTick 1 or 2) and 0 for tick ranges. It is written
		// only for the first range and whenever it changes. Ranges past 128 and null entries are
		// skipped.
		long kind0 = 0;
		for (int i = 0; i < hisData.TickCount && i < 128; i++) {
			TRS_REQUEST_SKYENC_HISTORY_TICK_COUNT2 tick = hisData.historyTickCount[i];
			if (tick == null)
				continue;
			boolean minute = tick.MinuteTick == 1 || tick.MinuteTick == 2;
			long kind = minute ? 3 : 0;
			if (i == 0 || kind != kind0) {
				SetValue((int) kind, 2);
				kind0 = kind;
			}
			SetValue(minute && tick.TimeFlag ? 1 : 0, 1);
			// The start serial is a 2-bit size followed by 7, 9, 12 or 20 bits; 300 takes selector
			// 1 and 9 bits.
			if (tick.StartSerial < 128) {
				SetValue(0, 2);
				SetValue(tick.StartSerial, 7);
			} else if (tick.StartSerial < 512) {
				SetValue(1, 2);
				SetValue(tick.StartSerial, 9);
			} else if (tick.StartSerial < 4096) {
				SetValue(2, 2);
				SetValue(tick.StartSerial, 12);
			} else {
				SetValue(3, 2);
				SetValue(tick.StartSerial, 20);
			}
			SetValue(tick.Records & 0xFF, 8);
			// After each range, a bit says whether the next range has the same kind; only when it
			// does not, a second bit says whether any range follows. For kinds 0, 0, 3 the bits
			// are 1 after the first range, 0 then 1 after the second, and 0 then 0 after the
			// third.
			boolean sameKind = false;
			if (i + 1 < hisData.TickCount && hisData.historyTickCount[i + 1] != null) {
				int next = hisData.historyTickCount[i + 1].MinuteTick;
				sameKind = ((next == 1 || next == 2) ? 3 : 0) == kind;
			}
			SetValue(sameKind ? 1 : 0, 1);
			if (!sameKind)
				SetValue(i + 1 < hisData.TickCount ? 1 : 0, 1);
		}
	}

	/**
	 * 要求資料編碼 (4bit, 4): 成交價 / 推送結束
	 */
	private void encodeRequestData(TRS_REQUEST_SKYENC_REQ_DATA reqData)
	{
		SetValue(4, 4);
		// PushEnd sends only the 4-bit 0 and nothing else.
		if (reqData.PushEnd) {
			SetValue(0, 4);
			return;
		}
		SetValue(1, 4);
		// The first ID is written in full and then again as the first delta, which is 0 and costs
		// 8 bits. The count takes 6 bits.
		long lastID = reqData.InternalID[0];
		SetValue(reqData.InternalID[0], 15);
		SetValue(reqData.Count, 6);
		for (int i = 0; i < reqData.Count; i++) {
			long d = reqData.InternalID[i] - lastID;
			if (d >= 0 && d < 64) {
				SetValue(0, 2);
				SetValue((int) d, 6);
			} else if (d >= 0 && d < 512) {
				SetValue(1, 2);
				SetValue((int) d, 9);
			} else if (d >= 0 && d < 4096) {
				SetValue(2, 2);
				SetValue((int) d, 12);
			} else {
				SetValue(3, 2);
				SetValue(reqData.InternalID[i], 15);
			}
			lastID = reqData.InternalID[i];
		}
	}

	/**
	 * 類股指數訂閱編碼 (4bit 4, 4bit 12): 上市, 上櫃, 成交指數, 成交量, 參考價, 解除訂閱 各 1 bit
	 */
	private void encodeIndexSummary3(TRS_REQUEST_SKYENC_INDEX_SUMMARY3 req)
	{
		SetValue(4, 4);
		SetValue(12, 4);
		SetValue(req.TseFlag ? 1 : 0, 1);
		SetValue(req.OtcFlag ? 1 : 0, 1);
		SetValue(req.PriceFlag ? 1 : 0, 1);
		SetValue(req.VolumeFlag ? 1 : 0, 1);
		SetValue(req.RefFlag ? 1 : 0, 1);
		SetValue(req.UnRegister ? 1 : 0, 1);
	}

	// ------------------------------------------------------------------ 解碼

	// 2 bit 長度選擇後讀取對應位元數
	private long sel(int w0, int w1, int w2, int w3)
	{
		// Example: sel(9, 11, 16, 20) with selector bits 10 reads 16 bits.
		switch ((int) GetValue(2)) {
		case 0:
			return GetValue(w0);
		case 1:
			return GetValue(w1);
		case 2:
			return GetValue(w2);
		default:
			return GetValue(w3);
		}
	}

	/**
	 * Same size selection as sel, but each width is read with the signed form of GetValue, for
	 * values that may be negative.
	 */
	private long sels(int w0, int w1, int w2, int w3)
	{
		switch ((int) GetValue(2)) {
		case 0:
			return GetValue(w0, true);
		case 1:
			return GetValue(w1, true);
		case 2:
			return GetValue(w2, true);
		default:
			return GetValue(w3, true);
		}
	}

	private char[] readChars(int count, char[] into)
	{
		// Clears the buffer, then reads each UTF-16 unit as two bytes, high byte first. All count
		// units are read even when the buffer is shorter, which keeps the bit position right, but
		// only length - 1 are stored, so the last element stays '\0'. A 9-element buffer with
		// count 12 keeps 8 units.
		Arrays.fill(into, '\0');
		for (int i = 0; i < count; i++) {
			char c = (char) (GetValue(8) * 256 + GetValue(8));
			if (i < into.length - 1)
				into[i] = c;
		}
		return into;
	}

	private void writeError()
	{
		// A failed decode reports 9002 only when the frame began with main type 0 or 1 (market
		// data or names); failures in other types write nothing here.
		if (errorCode == 0 || errorCode == 1) {
			TRS_WRITE_SKYDEC_DATA_ERROR error = new TRS_WRITE_SKYDEC_DATA_ERROR();
			error.NameError = true;
			WriteData(9002, 0, error);
		}
	}

	private void logData(int type, int data3, int data4)
	{
		// Log record 11004. Type gives the reason: 2 for market or name data inside a frame that
		// began with another type, 3 for a relative ID or count out of range, 4 for an empty reply
		// slot. Data1 and Data2 are the frame's first main type and first reply number.
		TRS_STRUCT_DATA_LOG log = new TRS_STRUCT_DATA_LOG();
		log.Type = (short) type;
		log.Data1 = (int) errorCode;
		log.Data2 = (int) errorDetail;
		log.Data3 = data3;
		log.Data4 = data4;
		WriteData(11004, 0, log);
	}

	// 記錄各相對序號收到的資料種類, 解碼結束時以 11002 通知
	private void mark(int relativeID, int internalID, int kind)
	{
		// Kinds used are 1 for a reference price, 2 for price, volume or tick, 4 for bid/ask and
		// 0x10 for odd lot. The first kind seen sticks, and a different later kind turns the entry
		// into -1: a reference price then a bid/ask for relative ID 5 leaves -1, while two prices
		// leave 2.
		if (relativeID < 0 || relativeID >= 128)
			return;
		messages[relativeID].InternalID = internalID;
		if (messages[relativeID].MessageType == 0)
			messages[relativeID].MessageType = kind;
		else if (messages[relativeID].MessageType != kind)
			messages[relativeID].MessageType = -1;
	}

	private int slotID(long relativeID)
	{
		// Translates a relative ID into the internal ID that encodeQuotation stored for it in the
		// slot being decoded.
		return stockIdData[(int) stockIndex].StockQuotation[(int) relativeID].InternalID;
	}

	@Override
	protected boolean OnDecode()
	{
		int bits = GetTotalBits();
		int nowBits = GetNowBits();
		// 新封包: 重設錯誤追蹤
		boolean sameFrame = (bits <= 0 || bits == lastTotalBits) && lastNowBits < nowBits;
		if (!sameFrame) {
			lastTotalBits = bits;
			lastNowBits = nowBits;
		}
		long dataType = GetValue(4);
		if (!sameFrame) {
			errorCode = dataType;
			firstMessageType = -1;
			errorDetail = -1;
		} else if ((dataType == 0 || dataType == 1) && errorCode != 0 && errorCode != 1) {
			// Market or name data (types 0 and 1) arriving after another type in the same frame is
			// logged with reason 2 but is still decoded.
			logData(2, 0, 0);
		}

		boolean result = false;
		switch ((int) dataType) {
		case 0:
			result = dispatchRecord();
			break;
		case 1:
			result = readNameRecords();
			break;
		case 5:
			result = readPacketBody();
			break;
		case 6:
			result = decodeMessage();
			break;
		case 7:
			hasHistory = true;
			result = readQuotation();
			break;
		case 8:
			hasHistory = true;
			result = readStockUpdates();
			break;
		case 9:
			result = readServerStatus();
			break;
		case 10:
			result = readIndexInfo();
			break;
		default:
			break;
		}
		// Every failure, including an unknown main type, goes through writeError.
		if (!result)
			writeError();
		return result;
	}

	@Override
	protected void OnDecodeEnd()
	{
		// Each relative ID with a recorded internal ID yields one 11002 record with its tally, and
		// one message object is refilled for all of them. The marker record with internal ID 0
		// follows only after a quotation entry that had records, and then the tally is cleared for
		// the next decode.
		if (hasHistory) {
			TRS_WRITE_SKYDEC_STOCK_MESSAGE message = new TRS_WRITE_SKYDEC_STOCK_MESSAGE();
			for (int i = 0; i < 128; i++) {
				if (messages[i].InternalID != 0) {
					message.InternalID = messages[i].InternalID;
					message.MessageType = messages[i].MessageType;
					WriteData(11002, 0, message);
				}
			}
			if (flushPending) {
				message.InternalID = 0;
				message.MessageType = 0x10000000;
				WriteData(11002, 0, message);
				flushPending = false;
			}
			for (TRS_WRITE_SKYDEC_STOCK_MESSAGE m : messages)
				m.clear();
		}
		hasHistory = false;
	}

	// ------------------------------------------------------------------ 主型態 0: 市場資訊

	private boolean dispatchRecord()
	{
		boolean result;
		// Records repeat while the continuation bit after each one is 1; an unknown record kind
		// fails the whole block.
		do {
			messageType = GetValue(4);
			if (firstMessageType == -1)
				firstMessageType = messageType;
			switch ((int) messageType) {
			case 0:
				result = readMarket();
				break;
			case 1:
				result = readDateTime();
				break;
			case 2:
				result = readWorkTime();
				break;
			case 3:
				result = readCategory();
				break;
			case 5:
				result = readStep();
				break;
			case 6:
				result = readStatus();
				break;
			case 7:
				result = readMarketName();
				break;
			case 9:
				result = readTopBottomRate();
				break;
			case 15:
				result = readInfo2();
				break;
			default:
				result = false;
				break;
			}
			if (!result)
				return false;
		} while (GetValue(1) == 1);
		return true;
	}

	private boolean readMarket()
	{
		marketData.StaticCode = (int) GetValue(30);
		long flags = GetValue(3);
		// Of the 3 flag bits, 4 means delete all stocks and 1 means a total count follows in 13 to
		// 16 bits; the value 2 has no effect here.
		marketData.DeleteAllStock = (flags & 4) != 0;
		marketData.UpdateTotalCount = (flags & 1) != 0;
		if (marketData.UpdateTotalCount)
			marketData.TotalStockCount = (int) sel(13, 14, 15, 16);
		// Reading past the end shows up only afterwards, as negative remaining bits, so the check
		// sits before WriteData and no record built from missing bits is written.
		if (GetRemainBits() < 0)
			return false;
		WriteData(1001, 0, marketData);
		return true;
	}

	private boolean readDateTime()
	{
		// Years are 6-bit offsets from 2010, months 4 bits and days 5 bits; the static-code date
		// follows in the same form.
		dateTimeData.DateYear = (int) GetValue(6) + 2010;
		dateTimeData.DateMonth = (int) GetValue(4);
		dateTimeData.DateDay = (int) GetValue(5);
		dateTimeData.StaticCodeYear = (int) GetValue(6) + 2010;
		dateTimeData.StaticCodeMonth = (int) GetValue(4);
		dateTimeData.StaticCodeDay = (int) GetValue(5);
		dateTimeData.StaticCode = (int) GetValue(6);
		dateTimeData.Status = (int) GetValue(2);
		if (GetRemainBits() < 0)
			return false;
		WriteData(1000, 0, dateTimeData);
		return true;
	}

	private boolean readWorkTime()
	{
		// The session count is 2 bits plus 1, so 1 to 4, and each session has 11-bit open and
		// close times. Sessions beyond WorkCount are not cleared and keep their values from an
		// earlier record.
		workTimeData.WorkCount = (int) GetValue(2) + 1;
		for (int i = 0; i < workTimeData.WorkCount; i++) {
			int open = (int) GetValue(11);
			int close = (int) GetValue(11);
			switch (i) {
			case 0:
				workTimeData.OpenTradeTime1 = open;
				workTimeData.CloseTradeTime1 = close;
				break;
			case 1:
				workTimeData.OpenTradeTime2 = open;
				workTimeData.CloseTradeTime2 = close;
				break;
			case 2:
				workTimeData.OpenTradeTime3 = open;
				workTimeData.CloseTradeTime3 = close;
				break;
			default:
				workTimeData.OpenTradeTime4 = open;
				workTimeData.CloseTradeTime4 = close;
				break;
			}
		}
		workTimeData.MarketMask = (int) GetValue(8);
		if (GetRemainBits() < 0)
			return false;
		WriteData(1003, 0, workTimeData);
		return true;
	}

	private boolean readCategory()
	{
		category.MarketID = (int) GetValue(3);
		// IDs are a 10-bit base plus one bit per record, so base 20 with bits 0, 1, 1 gives 20,
		// 21, 22. The count is 10 bits plus 1, and each name is 4 bits plus 1 characters long.
		long categoryID = GetValue(10);
		long count = GetValue(10) + 1;
		for (long i = 0; i < count; i++) {
			categoryID += GetValue(1);
			category.CategoryID = (int) categoryID;
			category.Attrib = (int) GetValue(2);
			category.MainCategoryID = (int) GetValue(6);
			category.PMFlag = GetValue(1) == 1;
			readChars((int) GetValue(4) + 1, category.CategoryName);
			if (GetRemainBits() < 0)
				return false;
			WriteData(1004, 0, category);
		}
		return true;
	}

	private boolean readStep()
	{
		stepData.StepYear = (int) GetValue(6) + 2010;
		stepData.StepMonth = (int) GetValue(4);
		stepData.StepDay = (int) GetValue(5);
		// The step ID is raised before use, so a base of 4 makes the first table 5. There are 5
		// bits plus 1 tables and 4 bits plus 1 ranges per table, and each bound is a signed 4-bit
		// leap followed by a 10-bit value.
		long stepID = GetValue(5);
		long count = GetValue(5) + 1;
		for (long n = 0; n < count; n++) {
			stepData.StepID = (int) ++stepID;
			stepData.PriceRangeCount = (int) GetValue(4) + 1;
			for (int i = 0; i < stepData.PriceRangeCount; i++) {
				stepData.PriceRange[i].StepLeap = (int) GetValue(4, true);
				stepData.PriceRange[i].Step = (int) GetValue(10);
				stepData.PriceRange[i].StartPriceLeap = (int) GetValue(4, true);
				stepData.PriceRange[i].StartPrice = (int) GetValue(10);
				stepData.PriceRange[i].EndPriceLeap = (int) GetValue(4, true);
				stepData.PriceRange[i].EndPrice = (int) GetValue(10);
			}
			if (GetRemainBits() < 0)
				return false;
			WriteData(1006, 0, stepData);
		}
		return true;
	}

	private boolean readStatus()
	{
		statusData.Group = (int) GetValue(4);
		statusData.DateYear = (int) GetValue(6) + 2010;
		statusData.DateMonth = (int) GetValue(4);
		statusData.DateDay = (int) GetValue(5);
		statusData.Status = (int) GetValue(2);
		if (GetRemainBits() < 0)
			return false;
		WriteData(1007, 0, statusData);
		return true;
	}

	private boolean readMarketName()
	{
		// Uses the same base-plus-bit numbering as categories, with a 2-bit base, 1 to 4 names and
		// 1 to 4 characters each.
		long marketID = GetValue(2);
		long count = GetValue(2) + 1;
		for (long i = 0; i < count; i++) {
			marketID += GetValue(1);
			marketNameData.MarketID = (int) marketID;
			readChars((int) GetValue(2) + 1, marketNameData.MarketName);
			if (GetRemainBits() < 0)
				return false;
			WriteData(1002, 0, marketNameData);
		}
		return true;
	}

	private boolean readTopBottomRate()
	{
		// The has-bottom bit comes before TopRate; when it is 0, BottomRate copies TopRate.
		long hasBottom = GetValue(1);
		topBottomRate.TopRate = (int) GetValue(7);
		topBottomRate.BottomRate = hasBottom == 1 ? (int) GetValue(7) : topBottomRate.TopRate;
		if (GetRemainBits() < 0)
			return false;
		WriteData(1019, 0, topBottomRate);
		return true;
	}

	/**
	 * 延伸資訊 (記錄 15, 4 bit 子型態): 2 現股當沖名單 (筆數 12, 商品 15 與類別 2), 3 權證發行券商
	 * (筆數 8, 券商代碼 10 與名稱長度 4, UTF-16), 4 券商發行的權證 (券商代碼 10, 筆數 14, 商品 15)
	 */
	private boolean readInfo2()
	{
		switch ((int) GetValue(4)) {
		case 2: {
			TRS_WRITE_SKYDEC_STOCK_DAY_TRADING_LIST list = new TRS_WRITE_SKYDEC_STOCK_DAY_TRADING_LIST();
			// The first day-trading record carries ClearFlag and later ones do not, and a final
			// record with EndFlag repeats the last values. With a count of 0 only that final
			// record is written, still with ClearFlag set.
			list.Count = (int) GetValue(12);
			list.ClearFlag = true;
			for (int i = 0; i < list.Count; i++) {
				list.InternalID = (int) GetValue(15);
				list.TradeType = (short) GetValue(2);
				WriteData(1016, 0, list);
				list.ClearFlag = false;
			}
			list.EndFlag = true;
			WriteData(1016, 0, list);
			break;
		}
		case 3: {
			STOCK_WARRANT_SECURITIES table = new STOCK_WARRANT_SECURITIES();
			table.Count = (int) GetValue(8);
			// A count above SECURITIES_COUNT fails before any entry is read. Each name is a 4-bit
			// length followed by 16-bit units, one read per unit.
			if (table.Count > STOCK_WARRANT_SECURITIES.SECURITIES_COUNT)
				return false;
			for (int i = 0; i < table.Count; i++) {
				table.SecuritiesName[i].SecuritiesID = (short) GetValue(10);
				table.SecuritiesName[i].SecuritiesName = new char[(int) GetValue(4)];
				for (int k = 0; k < table.SecuritiesName[i].SecuritiesName.length; k++)
					table.SecuritiesName[i].SecuritiesName[k] = (char) GetValue(16);
			}
			WriteData(1017, 0, table);
			break;
		}
		case 4: {
			STOCK_WARRANT_SECURITIES_LIST list = new STOCK_WARRANT_SECURITIES_LIST();
			list.SecuritiesID = (short) GetValue(10);
			list.Count = (int) GetValue(14);
			for (int i = 0; i < list.Count; i++)
				list.StkSeq[i] = (int) GetValue(15);
			WriteData(1018, 0, list);
			break;
		}
		default:
			return false;
		}
		// There is only one bounds check, at the end, so some records of this block may already be
		// written when it fails.
		return GetRemainBits() >= 0;
	}

	// ------------------------------------------------------------------ 主型態 1: 商品名稱

	private boolean readNameRecords()
	{
		messageType = GetValue(4);
		if (firstMessageType == -1)
			firstMessageType = messageType;
		// Warrant names have their own subtype. Otherwise only subtype 1 is accepted, and its
		// 2-bit mask lists a name-change block (2), which is read before a general block (1).
		if (messageType == TwnRTStockReplyDefine.SKY_SUB_STOCK_NAME_WARRANT_ALL)
			return readNameWarrant();
		if (messageType != 1)
			return false;
		long mask = GetValue(2);
		if ((mask & 2) != 0 && !readNameChange())
			return false;
		if ((mask & 1) != 0 && !readNameGeneral())
			return false;
		return true;
	}

	private boolean readNameChange()
	{
		internalId = GetValue(15);
		do {
			long count = GetValue(9) + 1;
			nameChangeData.Status = 0;
			for (long i = 0; i < count; i++) {
				// A 1 bit brings an absolute 15-bit ID and a 0 bit a 9-bit step from the previous
				// ID. The running ID carries across groups, which repeat while their trailing bit
				// is 1.
				if (GetValue(1) == 1)
					internalId = GetValue(15);
				else
					internalId += GetValue(9);
				nameChangeData.InternalID = (int) internalId;
				if (GetRemainBits() < 0)
					return false;
				WriteData(2003, 0, nameChangeData);
			}
		} while (GetValue(1) == 1);
		return true;
	}

	private boolean readNameGeneral()
	{
		internalId = GetValue(15);
		do {
			int marketID = (int) GetValue(3);
			int categoryID = (int) GetValue(10);
			int stepID = (int) GetValue(5);
			int attrib = (int) GetValue(4);
			long count = GetValue(9) + 1;
			for (long i = 0; i < count; i++) {
				// Here the bit means the reverse of readNameChange: 1 adds a 3-bit step and 0
				// brings an absolute 15-bit ID.
				if (GetValue(1) == 1)
					internalId += GetValue(3);
				else
					internalId = GetValue(15);
				char[] code = new char[8];
				int codeLength = (int) GetValue(3);
				for (int j = 0; j < codeLength; j++) {
					long value = GetValue(6);
					// Each code character is 6 bits: 0 to 25 map to A to Z and 26 to 35 map to 0
					// to 9, so 30 becomes '4'. A code has up to 7 characters.
					code[j] = (char) (value < 26 ? 'A' + value : '0' + value - 26);
				}
				// The name is 5 bits plus 1 units, read into a new buffer of GENERAL_NAME_LEN + 1.
				// code and name are new arrays for each entry, so assigning them below leaves an
				// earlier record's arrays untouched.
				char[] name = readChars((int) GetValue(5) + 1, new char[TRS_WRITE_SKYDEC_STOCK_NAME_GENERAL.GENERAL_NAME_LEN + 1]);
				// Attribute 2 marks an index. It reads one more 6-bit type, copies INDEX_NAME_LEN
				// units of the name, which must not exceed GENERAL_NAME_LEN + 1, and passes the
				// category ID as the second WriteData argument.
				if (attrib == 2) {
					nameIndex.InternalID = (int) internalId;
					nameIndex.MarketID = marketID;
					nameIndex.StepID = stepID;
					nameIndex.Attrib = attrib;
					nameIndex.IndexType = (int) GetValue(6);
					Arrays.fill(nameIndex.IndexID, '\0');
					System.arraycopy(code, 0, nameIndex.IndexID, 0, codeLength);
					Arrays.fill(nameIndex.IndexName, '\0');
					System.arraycopy(name, 0, nameIndex.IndexName, 0, TRS_WRITE_SKYDEC_STOCK_NAME_INDEX.INDEX_NAME_LEN);
					if (GetRemainBits() < 0)
						return false;
					WriteData(2000, categoryID, nameIndex);
					continue;
				}
				nameGeneral.InternalID = (int) internalId;
				nameGeneral.MarketID = marketID;
				nameGeneral.CategoryID = categoryID;
				nameGeneral.StepID = stepID;
				nameGeneral.Attrib = attrib;
				nameGeneral.CodeID = code;
				nameGeneral.StockName = name;
				nameGeneral.DealUnit = GetValue(1) == 1 ? (int) GetValue(16) : 0;
				nameGeneral.ConceptFlag = GetValue(1) == 1;
				nameGeneral.ConceptCount = 0;
				if (nameGeneral.ConceptFlag) {
					int concepts = (int) GetValue(7);
					// Every concept ID is read so the bit position stays aligned, but only the
					// first CONCEPT_ID_MAX are kept.
					for (int j = 0; j < concepts; j++) {
						int conceptID = (int) GetValue(8);
						if (j < TRS_WRITE_SKYDEC_STOCK_NAME_GENERAL.CONCEPT_ID_MAX)
							nameGeneral.ConceptID[nameGeneral.ConceptCount++] = conceptID;
					}
				}
				if (GetRemainBits() < 0)
					return false;
				WriteData(2001, 0, nameGeneral);
			}
		} while (GetValue(1) == 1);
		return true;
	}

	/**
	 * 權證名稱 (子型態 5): 筆數 9 (減 1), 每筆商品 15, 跳動表 5, 權證類別 3 (1 認購 2 認售 5 牛證 6 熊證),
	 * 交易單位旗標 1 (有則 16), 名稱長度 5 (減 1) 與名稱 (UTF-16)
	 */
	private boolean readNameWarrant()
	{
		long count = GetValue(9) + 1;
		for (long i = 0; i < count; i++) {
			nameWarrant.InternalID = (int) GetValue(15);
			nameWarrant.StepID = (int) GetValue(5);
			nameWarrant.WarrantAttrib = (int) GetValue(3);
			nameWarrant.DealUnit = GetValue(1) == 1 ? (int) GetValue(16) : 0;
			readChars((int) GetValue(5) + 1, nameWarrant.StockName);
			// EndFlag is true only on the last warrant of the block.
			nameWarrant.EndFlag = i == count - 1;
			if (GetRemainBits() < 0)
				return false;
			WriteData(3002, 0, nameWarrant);
		}
		return true;
	}

	// ------------------------------------------------------------------ 主型態 7: 報價回覆

	private boolean readQuotation()
	{
		long requestIndex = GetValue(8);
		// The reply number must be below 32, and decoding must not have been closed by handle
		// 9999.
		if (requestIndex >= 32 || closed)
			return false;
		// A reply for a number other than the latest quotation is accepted only while its slot
		// still holds a request; otherwise it is logged with reason 4.
		if (currentReplyId != requestIndex
				&& (stockIdData[(int) requestIndex].RequestID == 0 || stockIdData[(int) requestIndex].Count == 0)) {
			logData(4, 0, (int) requestIndex);
			return false;
		}
		// The slot switch runs before stockIndex changes, because syncQuotationSlots compares
		// against the old index.
		syncQuotationSlots(requestIndex);
		stockIndex = requestIndex;
		if (errorDetail == -1)
			errorDetail = requestIndex;
		if (stockIdData[(int) stockIndex].RequestID == 0 || stockIdData[(int) stockIndex].Count == 0) {
			logData(4, 0, (int) stockIndex);
			return false;
		}

		boolean success = true;
		// A 1 bit says item lists follow. Each list has a 4-bit type from 0 to 5 that matches the
		// groups of encodeQuotation (0 to 2 open, 3 to 5 closed, 0 and 3 with five levels), and
		// lists repeat while the trailing bit is 1.
		if (GetValue(1) == 1) {
			do {
				long type = GetValue(4);
				if (type > 5)
					return false;
				messageType = type;
				if (firstMessageType == -1)
					firstMessageType = messageType;
				success = readQuotationItems();
			} while (success && GetValue(1) == 1);
		}

		// 下一個編號空出時, 補送暫停期間的要求
		if (pendingActive) {
			// This check runs after syncQuotationSlots has cleared the passed slots. 11001 is
			// written with no data object, and pendingActive is cleared so it fires only once.
			long next = currentReplyId + 1 > 31 ? 1 : currentReplyId + 1;
			if (stockIdData[(int) next].RequestID == 0 && stockIdData[(int) next].Count == 0) {
				pendingActive = false;
				WriteData(11001, 0, null);
			}
		}
		return success;
	}

	// 換到新的回覆編號時, 沿用時間並清除中間已過期的編號
	private void syncQuotationSlots(long newIndex)
	{
		if (stockIndex == newIndex)
			return;
		// Tick times move to the new slot for entries that name the same stock at the same
		// relative ID, because readDealTicks adds relative times to TimeID.
		TRS_REQUEST_SKYENC_STOCK_ID_DATA oldData = stockIdData[(int) stockIndex], newData = stockIdData[(int) newIndex];
		for (int i = 0; i < 128; i++) {
			TRS_REQUEST_SKYENC_STOCK_QUOTATION_INFO o = oldData.StockQuotation[i], n = newData.StockQuotation[i];
			if (o.InternalID != 0 && o.InternalID == n.InternalID && o.RelativeID == n.RelativeID)
				n.TimeID = o.TimeID;
		}
		// Every slot from the old index up to, but not including, the new one is cleared. Going
		// from 30 to 2 clears 30, 31 and 1, skipping 0 on the wrap.
		if (stockIndex < newIndex) {
			for (int i = (int) stockIndex; i < newIndex; i++)
				stockIdData[i].clear();
		} else {
			for (int i = (int) stockIndex; i < 32; i++)
				stockIdData[i].clear();
			for (int i = 1; i < newIndex; i++)
				stockIdData[i].clear();
		}
	}

	private boolean readQuotationItems()
	{
		// isRef covers the whole list: when it is 1, each entry has a bit saying whether a
		// reference price comes first. The list holds 8 bits plus 1 entries, so 1 to 256.
		long isRef = GetValue(1);
		long total = GetValue(8) + 1;
		for (long n = 0; n < total; n++) {
			slot = GetValue(8);
			if (slot >= 128) {
				logData(3, 0, (int) stockIndex);
				return false;
			}
			TRS_REQUEST_SKYENC_STOCK_QUOTATION_INFO info = stockIdData[(int) stockIndex].StockQuotation[(int) slot];
			// TimeID is reset here and set again only when the entry has records, so an entry
			// without records leaves readDealTicks no time base.
			info.TimeID = 0;
			necessaryData.RelativeID = (int) slot;
			necessaryData.InternalID = info.InternalID;
			long reqFlag = info.ReqFlag;

			if (isRef == 1 && GetValue(1) == 1 && !readRefPrice())
				return false;

			// The record count uses the same 9/11/16/20 widths as ClientRecords in
			// encodeQuotation. A count of 0 means no time, price or volume follows, only the
			// bid/ask part.
			long records = sel(9, 11, 16, 20);
			necessaryData.TotalRecord = (int) records;
			if (records != 0) {
				necessaryData.Time = (int) GetValue(11);
				necessaryData.Second = 0;
				info.TimeID = necessaryData.Time;
				flushPending = true;
				mark(necessaryData.RelativeID, necessaryData.InternalID, 2);
				WriteData(4000, 0, necessaryData);

				// ReqFlag bit 1 from the slot picks open-high-low-close over close only. Open
				// groups (types 0 to 2) have their flags zeroed before readVolume, so they carry
				// only the total volume.
				if (!((reqFlag & 1) != 0 ? readPriceOhlc() : readPriceClose()))
					return false;
				if (messageType <= 2)
					reqFlag = 0;
				if (!readVolume(reqFlag))
					return false;
			}
			if (!(messageType == 0 || messageType == 3 ? readFiveBidAsk() : readTopBidAsk()))
				return false;
		}
		return true;
	}

	private boolean readRefPrice()
	{
		refPrice.RelativeID = (int) slot;
		refPrice.InternalID = slotID(slot);
		int width = (int) GetValue(2);
		long price;
		switch (width) {
		case 0:
			price = GetValue(10, true);
			break;
		case 1:
			price = GetValue(12, true);
			break;
		case 2:
			price = GetValue(16, true);
			break;
		default:
			price = GetValue(32, true);
			break;
		}
		// Positive prices arrive raised by 1 and 0 means none: 1001 gives 1000, -5 stays -5, and 0
		// gives PRICE_NA.
		refPrice.RefPrice = price > 0 ? (int) price - 1 : price < 0 ? (int) price : PRICE_NA;
		refPrice.Limit = GetValue(1) == 1;
		// Limits follow only when the Limit bit is set. LimitOperation 0 brings up and down limits
		// in widths matched to the price width (7, 10, 14 or 20 bits), while 1 sets both to 0.
		// With Limit false these fields keep their earlier values.
		if (refPrice.Limit) {
			refPrice.LimitOperation = GetValue(1) == 1;
			if (!refPrice.LimitOperation) {
				refPrice.UpStopPrice = (int) limitValue(width);
				refPrice.DownStopPrice = (int) limitValue(width);
			} else {
				refPrice.UpStopPrice = 0;
				refPrice.DownStopPrice = 0;
			}
		}
		if (GetRemainBits() < 0)
			return false;
		mark(refPrice.RelativeID, refPrice.InternalID, 1);
		WriteData(4001, 0, refPrice);
		return true;
	}

	private long limitValue(int width)
	{
		switch (width) {
		case 0:
			return GetValue(7);
		case 1:
			return GetValue(10);
		case 2:
			return GetValue(14);
		default:
			return GetValue(20);
		}
	}

	// 由型態決定 開高低收 對應 低價與其後遞增的三個價格
	private static void applyPattern(long pattern, long low, long p2, long p3, long p4, int[] ohlc)
	{
		// Example: pattern 0 with low 100, p2 102, p3 105 and p4 107 gives open 102, high 107, low
		// 100, close 105. Patterns 0 and 1 use four prices, 2 to 6 three, 7 to 10 two and 11 one;
		// 12 fills PRICE_NA, and anything above 12 leaves ohlc untouched.
		switch ((int) pattern) {
		case 0:
			ohlc[0] = (int) p2; ohlc[1] = (int) p4; ohlc[2] = (int) low; ohlc[3] = (int) p3;
			break;
		case 1:
			ohlc[0] = (int) p3; ohlc[1] = (int) p4; ohlc[2] = (int) low; ohlc[3] = (int) p2;
			break;
		case 2:
			ohlc[0] = (int) p2; ohlc[1] = (int) p3; ohlc[2] = (int) low; ohlc[3] = (int) p2;
			break;
		case 3:
			ohlc[0] = (int) low; ohlc[1] = (int) p3; ohlc[2] = (int) low; ohlc[3] = (int) p2;
			break;
		case 4:
			ohlc[0] = (int) p2; ohlc[1] = (int) p3; ohlc[2] = (int) low; ohlc[3] = (int) low;
			break;
		case 5:
			ohlc[0] = (int) p3; ohlc[1] = (int) p3; ohlc[2] = (int) low; ohlc[3] = (int) p2;
			break;
		case 6:
			ohlc[0] = (int) p2; ohlc[1] = (int) p3; ohlc[2] = (int) low; ohlc[3] = (int) p3;
			break;
		case 7:
			ohlc[0] = (int) low; ohlc[1] = (int) p2; ohlc[2] = (int) low; ohlc[3] = (int) low;
			break;
		case 8:
			ohlc[0] = (int) p2; ohlc[1] = (int) p2; ohlc[2] = (int) low; ohlc[3] = (int) p2;
			break;
		case 9:
			ohlc[0] = (int) low; ohlc[1] = (int) p2; ohlc[2] = (int) low; ohlc[3] = (int) p2;
			break;
		case 10:
			ohlc[0] = (int) p2; ohlc[1] = (int) p2; ohlc[2] = (int) low; ohlc[3] = (int) low;
			break;
		case 11:
			ohlc[0] = ohlc[1] = ohlc[2] = ohlc[3] = (int) low;
			break;
		case 12:
			ohlc[0] = ohlc[1] = ohlc[2] = ohlc[3] = PRICE_NA;
			break;
		default:
			break;
		}
	}

	/**
	 * Scratch output of applyPattern, shared by the OHLC and minute readers.
	 */
	private final int[] ohlc = new int[4];

	private static int inOutFlag(long flag)
	{
		// Values 0 and 1 pass through; 2 and 3 both become 2.
		return flag < 2 ? (int) flag : 2;
	}

	private boolean readPriceOhlc()
	{
		priceOhlcData.RelativeID = (int) slot;
		priceOhlcData.InternalID = slotID(slot);
		priceOhlcData.SettlementFlag = false;
		priceOhlcData.InOutTradeFlag = 2;
		// A type above 12 returns with nothing more read or written. Type 12 reads no prices and
		// also returns before writing.
		long type = GetValue(4);
		if (type > 12)
			return true;
		if (type < 12)
			priceOhlcData.InOutTradeFlag = inOutFlag(GetValue(2));
		// Low is a signed value in 6/10/16/26 bits, and each further price is the previous one
		// plus a gap plus 1, so prices strictly rise: base 100 with gaps 1, 2, 1 gives 102, 105
		// and 107. How many prices are read follows the pattern, as in applyPattern.
		long base = type < 12 ? sels(6, 10, 16, 26) : PRICE_NA;
		long p2 = type < 11 ? sel(2, 4, 8, 20) + base + 1 : PRICE_NA;
		long p3 = type < 7 ? sel(2, 4, 8, 20) + p2 + 1 : PRICE_NA;
		long p4 = type < 2 ? sel(2, 4, 8, 20) + p3 + 1 : PRICE_NA;
		applyPattern(type, base, p2, p3, p4, ohlc);
		if (type == 12)
			return true;
		priceOhlcData.Open = ohlc[0];
		priceOhlcData.High = ohlc[1];
		priceOhlcData.Low = ohlc[2];
		priceOhlcData.Close = ohlc[3];
		if (GetRemainBits() < 0)
			return false;
		mark(priceOhlcData.RelativeID, priceOhlcData.InternalID, 2);
		WriteData(4002, 0, priceOhlcData);
		return true;
	}

	private boolean readPriceClose()
	{
		priceOhlcData.RelativeID = (int) slot;
		priceOhlcData.InternalID = slotID(slot);
		priceOhlcData.SettlementFlag = false;
		priceOhlcData.InOutTradeFlag = inOutFlag(GetValue(2));
		// Only the close is sent, signed in 6/10/16/26 bits, after the 2-bit in/out flag.
		priceOhlcData.Open = priceOhlcData.High = priceOhlcData.Low = PRICE_NA;
		priceOhlcData.Close = (int) sels(6, 10, 16, 26);
		if (GetRemainBits() < 0)
			return false;
		mark(priceOhlcData.RelativeID, priceOhlcData.InternalID, 2);
		WriteData(4002, 0, priceOhlcData);
		return true;
	}

	private boolean readVolume(long flags)
	{
		volumeData.RelativeID = (int) slot;
		volumeData.InternalID = slotID(slot);
		// flags bit 2 brings a record volume; bit 4 brings a difference, a side bit and that
		// side's volume.
		volumeData.RecordVolume = (flags & 2) != 0 ? sel(6, 10, 16, 32) : 0;
		volumeData.InnerVolume = 0;
		volumeData.OuterVolume = 0;
		long delta = 0;
		long outerFlag = 255;
		if ((flags & 4) != 0) {
			delta = sel(6, 10, 16, 32);
			outerFlag = GetValue(1);
			long value = sel(11, 15, 19, 32);
			if (outerFlag != 0)
				volumeData.OuterVolume = value;
			else
				volumeData.InnerVolume = value;
		}
		volumeData.TotalVolume = sel(12, 16, 20, 32);
		// 由總量推算另一邊的內外盤量
		if (outerFlag != 255) {
			// The other side is the total minus the sent side minus the difference: total 1000,
			// outer 600 and difference 50 give inner 350. When no split is sent, outerFlag stays
			// 255 and both sides stay 0.
			if (outerFlag != 0)
				volumeData.InnerVolume = volumeData.TotalVolume - (volumeData.OuterVolume + delta);
			else
				volumeData.OuterVolume = volumeData.TotalVolume - (volumeData.InnerVolume + delta);
		}
		volumeData.TotalPrice = 0;
		if (GetRemainBits() < 0)
			return false;
		mark(volumeData.RelativeID, volumeData.InternalID, 2);
		WriteData(4003, 0, volumeData);
		return true;
	}

	// 五檔價格: 第一檔為 2/4/s10/s24, 其後為與前一檔的差距
	private boolean readLevels(int[] prices, int count, int direction)
	{
		int i = 0;
		while (i < count) {
			// Each chunk starts with a 2-bit width: 2 or 4 bits unsigned, or 10 or 24 bits, read
			// signed only for the first level. For the first level the value is the price itself;
			// otherwise it is the gap from the previous level minus 1.
			int width = (int) GetValue(2);
			long value = width == 0 ? GetValue(2) : width == 1 ? GetValue(4)
					: GetValue(width == 2 ? 10 : 24, i == 0);
			prices[i] = i == 0 ? (int) value : prices[i - 1] + direction * (int) (value + 1);
			++i;
			if (i < count) {
				// A run bit chooses 6-bit or 2-bit gaps for the levels that follow. A 6-bit 63
				// ends the run, and a new chunk with its own width starts. Bids step down with
				// direction -1: 500 then gaps 0 and 1 give 500, 499, 497.
				long run = GetValue(1);
				do {
					value = run != 0 ? GetValue(6) : GetValue(2);
					if (value != 63) {
						prices[i] = prices[i - 1] + direction * (int) (value + 1);
						++i;
					}
				} while (i < count && value != 63);
			}
		}
		return true;
	}

	private boolean readFiveBidAsk()
	{
		bidAskData.RelativeID = (int) slot;
		bidAskData.InternalID = slotID(slot);
		bidAskData.FiveBidAskFlag = true;
		for (int i = 0; i < 5; i++) {
			bidAskData.BidPrice[i] = PRICE_NA;
			bidAskData.BidShare[i] = 0;
			bidAskData.AskPrice[i] = PRICE_NA;
			bidAskData.AskShare[i] = 0;
		}
		for (int side = 0; side < 2; side++) {
			// Each side has a 3-bit count; more than 5 is logged with reason 3 and fails. Levels
			// beyond the count stay PRICE_NA with 0 shares.
			int count = (int) GetValue(3);
			if (count > 5) {
				logData(3, 0, (int) stockIndex);
				return false;
			}
			readLevels(side == 0 ? bidAskData.BidPrice : bidAskData.AskPrice, count, side == 0 ? -1 : 1);
			int[] shares = side == 0 ? bidAskData.BidShare : bidAskData.AskShare;
			for (int i = 0; i < count; i++)
				shares[i] = (int) sel(6, 10, 16, 32);
		}
		if (GetRemainBits() < 0)
			return false;
		mark(bidAskData.RelativeID, bidAskData.InternalID, 4);
		WriteData(4004, 0, bidAskData);
		return true;
	}

	private boolean readTopBidAsk()
	{
		bidAskData.RelativeID = (int) slot;
		bidAskData.InternalID = slotID(slot);
		bidAskData.FiveBidAskFlag = false;
		for (int i = 0; i < 5; i++) {
			bidAskData.BidPrice[i] = PRICE_NA;
			bidAskData.BidShare[i] = 0;
			bidAskData.AskPrice[i] = PRICE_NA;
			bidAskData.AskShare[i] = 0;
		}
		int width = (int) GetValue(2);
		long bid, ask;
		// One width serves both bid and ask: 2 or 4 bits unsigned, or 10 or 24 bits signed.
		if (width < 2) {
			bid = GetValue(width == 0 ? 2 : 4);
			ask = GetValue(width == 0 ? 2 : 4);
		} else {
			bid = GetValue(width == 2 ? 10 : 24, true);
			ask = GetValue(width == 2 ? 10 : 24, true);
		}
		// 正值多送 1, 0 表示無價
		if (bid != 0)
			bidAskData.BidPrice[0] = (int) (bid > 0 ? bid - 1 : bid);
		if (ask != 0)
			bidAskData.AskPrice[0] = (int) (ask > 0 ? ask - 1 : ask);
		// Top-level shares come only for types 2 and 5, both in one shared width of 6, 10, 16 or
		// 32 bits.
		if (messageType == 2 || messageType == 5) {
			width = (int) GetValue(2);
			int w = width == 0 ? 6 : width == 1 ? 10 : width == 2 ? 16 : 32;
			bidAskData.BidShare[0] = (int) GetValue(w);
			bidAskData.AskShare[0] = (int) GetValue(w);
		}
		if (GetRemainBits() < 0)
			return false;
		mark(bidAskData.RelativeID, bidAskData.InternalID, 4);
		WriteData(4004, 0, bidAskData);
		return true;
	}

	// ------------------------------------------------------------------ 主型態 8: 即時更新

	private boolean readStockUpdates()
	{
		// Updates need a live current slot and an open decoder, because every relative ID is
		// translated through stockIndex.
		if (closed || stockIdData[(int) stockIndex].RequestID == 0 || stockIdData[(int) stockIndex].Count == 0) {
			logData(4, 0, (int) stockIndex);
			return false;
		}
		// Here internalId holds the 8-bit relative-ID base that the per-stock steps are added to.
		internalId = GetValue(8);
		if (internalId >= 128) {
			logData(3, 0, (int) stockIndex);
			return false;
		}
		do {
			long cmd = GetValue(4);
			// Command 15 is an odd-lot record and leaves messageType alone. A continue in a
			// do-while goes to the trailing bit, so more commands can follow it.
			if (cmd == 15) {
				if (!readOddLot())
					return false;
				continue;
			}
			if (cmd > 9)
				return false;
			messageType = cmd;
			if (firstMessageType == -1)
				firstMessageType = messageType;
			// Commands 0 and 6 to 9 carry deal ticks, 1 to 4 and 6 to 9 carry bid/ask updates, and
			// 5 carries prices and limits. Commands 6 to 9 therefore carry both, with the ticks
			// first.
			if (cmd == 0 || cmd >= 6) {
				// 絕對時間 11 bit 或相對時間 2 bit
				hasPendingReset = GetValue(1) != 0;
				// An absolute time replaces the base; a relative time is added in readDealTicks to
				// the first stock's stored TimeID.
				clearTime = hasPendingReset ? GetValue(11) : GetValue(2);
				if (!readDealTicks())
					return false;
				hasPendingReset = false;
			}
			if (cmd >= 1 && cmd != 5 && !decodeBidAsk())
				return false;
			if (cmd == 5 && !decodePrice())
				return false;
		} while (GetValue(1) == 1);
		return true;
	}

	/**
	 * 零股 (命令 15): 成交, 買價, 賣價 各 1 bit 表示有無, 後接差距 (成交對整股成交, 買賣價對零股成交;
	 * 2 bit 長度 6/10/16/26, 有號), 成交量 (股, 2 bit 長度 6/10/16/32)
	 */
	private boolean readOddLot()
	{
		oddLot.clear();
		oddLot.RelativeID = (int) internalId;
		oddLot.InternalID = slotID(internalId);
		// Each price is optional behind a 1 bit; an absent price keeps the value oddLot.clear()
		// gave it.
		if (GetValue(1) == 1)
			oddLot.Price = (int) sels(6, 10, 16, 26);
		if (GetValue(1) == 1)
			oddLot.BidPrice = (int) sels(6, 10, 16, 26);
		if (GetValue(1) == 1)
			oddLot.AskPrice = (int) sels(6, 10, 16, 26);
		oddLot.Volume = (int) sel(6, 10, 16, 32);
		if (GetRemainBits() < 0)
			return false;
		mark(oddLot.RelativeID, oddLot.InternalID, 0x10);
		WriteData(4010, 0, oddLot);
		return true;
	}

	private boolean readDealTicks()
	{
		long q = internalId;
		dealTickData.SettlementFlag = false;
		dealTickData.BidAskFlag = true;
		dealTickData.BidPrice = PRICE_NA;
		dealTickData.AskPrice = PRICE_NA;
		boolean first = true;
		do {
			// Each stock moves the relative ID forward by a 4-bit step from the base, so base 10
			// with steps 0 and 3 gives 10 and 13. Going past 127 is logged with reason 3.
			q += GetValue(4);
			if (q >= 128) {
				logData(3, 0, (int) stockIndex);
				return false;
			}
			TRS_REQUEST_SKYENC_STOCK_QUOTATION_INFO info = stockIdData[(int) stockIndex].StockQuotation[(int) q];
			dealTickData.RelativeID = (int) q;
			dealTickData.InternalID = info.InternalID;
			// A relative time is added only once, to the first stock's TimeID: TimeID 540 plus 2
			// gives 542, and every later stock in the block takes that same time.
			if (first && !hasPendingReset)
				clearTime += info.TimeID;
			first = false;
			info.TimeID = (int) clearTime;
			dealTickData.Time = info.TimeID;
			dealTickData.Second = 0;
			do {
				// There are three nested lists, each ended by a 0 bit: ticks within a price width,
				// widths within a stock, and stocks. Prices are signed in 2, 6, 10 or 22 bits, and
				// volume takes a 3-bit size selecting 2, 4, 6, 8, 10, 12, 16 or 32 bits.
				int width = (int) GetValue(2);
				do {
					dealTickData.Price = (int) GetValue(width == 0 ? 2 : width == 1 ? 6 : width == 2 ? 10 : 22, true);
					switch ((int) GetValue(3)) {
					case 0:
						dealTickData.Volume = (int) GetValue(2);
						break;
					case 1:
						dealTickData.Volume = (int) GetValue(4);
						break;
					case 2:
						dealTickData.Volume = (int) GetValue(6);
						break;
					case 3:
						dealTickData.Volume = (int) GetValue(8);
						break;
					case 4:
						dealTickData.Volume = (int) GetValue(10);
						break;
					case 5:
						dealTickData.Volume = (int) GetValue(12);
						break;
					case 6:
						dealTickData.Volume = (int) GetValue(16);
						break;
					default:
						dealTickData.Volume = (int) GetValue(32);
						break;
					}
					if (GetRemainBits() < 0)
						return false;
					mark(dealTickData.RelativeID, dealTickData.InternalID, 2);
					WriteData(5000, 0, dealTickData);
				} while (GetValue(1) == 1);
			} while (GetValue(1) == 1);
		} while (GetValue(1) == 1);
		return true;
	}

	// 價格更新: 索引 3 bit 後為價差, 0 表示自此檔起刪除
	private boolean readUpdateLevels(int[] prices, boolean[] deleteFlags, int count, int direction, int deleteBit)
	{
		int decoded = 0;
		int lastIndex = 0;
		do {
			// Example for three bids: index 0 with value 1001 gives 1000; then step bit 0 moves to
			// index 1 with gap 0, giving 999; then step bit 1 moves to index 3 with gap 1, giving
			// 997. Levels that are not named keep PRICE_NA.
			int index = (int) GetValue(3);
			if (index >= 5)
				return false;
			int width = (int) GetValue(2);
			// Wide widths are read signed only for the first decoded price, which is taken as a
			// price, with positive values reduced by 1. Later chunk starts are gaps from the last
			// price.
			long temp = width == 0 ? GetValue(2) : width == 1 ? GetValue(4) : GetValue(width == 2 ? 10 : 24, decoded == 0);
			// A 0 marks this level and every level below it as deleted, sets the side's delete bit
			// and ends the list.
			if (temp == 0) {
				bidAskUpdate.DeleteBAFLag |= deleteBit;
				for (int i = index; i < 5; i++)
					deleteFlags[i] = true;
				decoded = count;
			} else {
				if (decoded == 0)
					prices[index] = (int) (temp > 0 ? temp - 1 : temp);
				else
					prices[index] = prices[lastIndex] + direction * (int) (temp + 1);
				++decoded;
				lastIndex = index;
			}
			if (decoded < count) {
				do {
					// Inside a run the index moves by 1 or 2 and a 2-bit gap follows. A gap of 3
					// ends the run, and a new chunk with a 3-bit index begins. An index that
					// reaches 5 fails.
					index += (int) GetValue(1) + 1;
					if (index >= 5)
						return false;
					temp = GetValue(2);
					if (temp != 3) {
						prices[index] = prices[lastIndex] + direction * (int) (temp + 1);
						++decoded;
						lastIndex = index;
					}
				} while (decoded < count && temp != 3);
			}
		} while (decoded < count);
		return true;
	}

	// 量更新: 索引 3 bit 後為量, 0 表示結束
	private boolean readUpdateShares(int[] shares, int count)
	{
		int decoded = 0;
		do {
			int index = (int) GetValue(3);
			if (index >= 5)
				return false;
			long temp = sel(6, 10, 16, 32);
			// A 0 at the start of a chunk ends the whole list, while a 0 inside a run only ends
			// that run, and a new chunk with a 3-bit index follows.
			if (temp != 0) {
				shares[index] = (int) temp;
				++decoded;
			} else {
				decoded = count;
			}
			if (decoded < count) {
				do {
					index += (int) GetValue(1) + 1;
					if (index >= 5)
						return false;
					temp = sel(6, 10, 16, 32);
					if (temp != 0) {
						shares[index] = (int) temp;
						++decoded;
					}
				} while (decoded < count && temp != 0);
			}
		} while (decoded < count);
		return true;
	}

	private long topPrice(long width, int deleteBit, boolean[] deleteFlags, int[] prices)
	{
		// A 0 price deletes level 0 of that side and sets its delete bit (1 for bid, 2 for ask);
		// otherwise positive values arrive raised by 1.
		long value = width == 0 ? GetValue(2) : width == 1 ? GetValue(4) : GetValue(width == 2 ? 10 : 24, true);
		if (value != 0) {
			prices[0] = (int) (value > 0 ? value - 1 : value);
		} else {
			bidAskUpdate.DeleteBAFLag |= deleteBit;
			deleteFlags[0] = true;
		}
		return value;
	}

	private boolean decodeBidAsk()
	{
		long relative = internalId;
		do {
			bidAskUpdate.ReviseFlag = false;
			bidAskUpdate.DeleteBAFLag = 0;
			for (int i = 0; i < 5; i++) {
				bidAskUpdate.BidPrice[i] = PRICE_NA;
				bidAskUpdate.BidShare[i] = 0;
				bidAskUpdate.AskPrice[i] = PRICE_NA;
				bidAskUpdate.AskShare[i] = 0;
				bidAskUpdate.DeleteBidFlag[i] = false;
				bidAskUpdate.DeleteAskFlag[i] = false;
			}
			// Each stock moves the relative ID by a 4-bit step and starts from a reset record, so
			// each WriteData here describes one stock.
			relative += GetValue(4);
			if (relative >= 128) {
				logData(3, 0, (int) stockIndex);
				return false;
			}
			bidAskUpdate.RelativeID = (int) relative;
			bidAskUpdate.InternalID = slotID(relative);
			// A 1 bit means no change for this stock, and nothing beyond the step is read or
			// written for it. Otherwise a 4-bit mask follows: 1 bid prices, 2 ask prices, 4 bid
			// shares, 8 ask shares.
			long unchanged = GetValue(1);
			long lastFlag = unchanged == 0 ? GetValue(4) : 0;
			// Commands 1, 2, 6 and 7 send five levels per side with 3-bit counts; 3, 4, 8 and 9
			// send only the top level.
			if (unchanged == 0 && (messageType == 1 || messageType == 2 || messageType == 6 || messageType == 7)) {
				bidAskUpdate.FiveBidAskFlag = true;
				long bidCount = GetValue(3);
				if (bidCount > 5)
					return false;
				if (bidCount > 0) {
					if ((lastFlag & 1) != 0 && !readUpdateLevels(bidAskUpdate.BidPrice, bidAskUpdate.DeleteBidFlag, (int) bidCount, -1, 1))
						return false;
					if ((lastFlag & 4) != 0 && !readUpdateShares(bidAskUpdate.BidShare, (int) bidCount))
						return false;
				}
				long askCount = GetValue(3);
				if (askCount > 5)
					return false;
				if (askCount > 0) {
					if ((lastFlag & 2) != 0 && !readUpdateLevels(bidAskUpdate.AskPrice, bidAskUpdate.DeleteAskFlag, (int) askCount, 1, 2))
						return false;
					if ((lastFlag & 8) != 0 && !readUpdateShares(bidAskUpdate.AskShare, (int) askCount))
						return false;
				}
				if (GetRemainBits() < 0)
					return false;
				mark(bidAskUpdate.RelativeID, bidAskUpdate.InternalID, 4);
				WriteData(5001, 0, bidAskUpdate);
			}
			if (unchanged == 0 && (messageType == 3 || messageType == 4 || messageType == 8 || messageType == 9)) {
				bidAskUpdate.FiveBidAskFlag = false;
				if ((lastFlag & 3) != 0) {
					// Both top prices share one 2-bit width and both top shares share another.
					long width = GetValue(2);
					if ((lastFlag & 1) != 0)
						topPrice(width, 1, bidAskUpdate.DeleteBidFlag, bidAskUpdate.BidPrice);
					if ((lastFlag & 2) != 0)
						topPrice(width, 2, bidAskUpdate.DeleteAskFlag, bidAskUpdate.AskPrice);
				}
				if ((lastFlag & 12) != 0) {
					int width = (int) GetValue(2);
					int w = width == 0 ? 6 : width == 1 ? 10 : width == 2 ? 16 : 32;
					if ((lastFlag & 4) != 0)
						bidAskUpdate.BidShare[0] = (int) GetValue(w);
					if ((lastFlag & 8) != 0)
						bidAskUpdate.AskShare[0] = (int) GetValue(w);
				}
				// When all four parts are present and both shares are 0, the record is flagged as
				// a revision.
				if (lastFlag == 15 && bidAskUpdate.BidShare[0] == 0 && bidAskUpdate.AskShare[0] == 0)
					bidAskUpdate.ReviseFlag = true;
				if (GetRemainBits() < 0)
					return false;
				mark(bidAskUpdate.RelativeID, bidAskUpdate.InternalID, 4);
				WriteData(5001, 0, bidAskUpdate);
			}
		} while (GetValue(1) == 1);
		return true;
	}

	private boolean decodePrice()
	{
		long relative = internalId;
		do {
			relative += GetValue(4);
			if (relative >= 128) {
				logData(3, 0, (int) stockIndex);
				return false;
			}
			priceUpdate.RelativeID = (int) relative;
			priceUpdate.InternalID = slotID(relative);
			int width = (int) GetValue(2);
			// Uses the same price and limit encoding as readRefPrice but writes 5002, and relative
			// IDs step by 4 bits as in decodeBidAsk.
			long price = GetValue(width == 0 ? 10 : width == 1 ? 12 : width == 2 ? 16 : 32, true);
			priceUpdate.RefPrice = price > 0 ? (int) price - 1 : price < 0 ? (int) price : PRICE_NA;
			priceUpdate.Limit = GetValue(1) != 0;
			if (priceUpdate.Limit) {
				priceUpdate.LimitOperation = GetValue(1) != 0;
				priceUpdate.UpStopPrice = priceUpdate.LimitOperation ? 0 : (int) limitValue(width);
				priceUpdate.DownStopPrice = priceUpdate.LimitOperation ? 0 : (int) limitValue(width);
			}
			if (GetRemainBits() < 0)
				return false;
			mark(priceUpdate.RelativeID, priceUpdate.InternalID, 1);
			WriteData(5002, 0, priceUpdate);
		} while (GetValue(1) == 1);
		return true;
	}

	// ------------------------------------------------------------------ 主型態 5: 歷史 Tick

	private boolean readPacketBody()
	{
		internalId = GetValue(15);
		boolean result;
		do {
			// Mode 0 is real-time ticks, 2 a price-volume table and 3 minute ticks; 1 fails. Modes
			// other than 2 first bring a base serial in 6/10/16/20 bits.
			long mode = GetValue(2);
			messageType = mode;
			if (firstMessageType == -1)
				firstMessageType = messageType;
			baseSerial = mode != 2 ? sel(6, 10, 16, 20) : 0;
			if (mode == 3) {
				long count = GetValue(8);
				// For minute ticks an 8-bit count sets the last serial, so base 100 with count 30
				// gives 129. A count of 0 leaves endIndex at 0, so no trailing empty minutes are
				// added.
				endIndex = count != 0 ? baseSerial + count - 1 : 0;
			} else {
				endIndex = 0;
			}
			switch ((int) mode) {
			case 0:
				result = readRealTimeTicks();
				break;
			case 2:
				result = readPriceVolumeTable();
				break;
			case 3:
				result = decodeMinuteTicks();
				break;
			default:
				result = false;
				break;
			}
			if (!result)
				return false;
		} while (GetValue(1) == 1);
		return true;
	}

	// 買賣價以成交價的差距表示, 0 表示無價
	private static int bidOf(long price, long offset)
	{
		// Price 500 with a bid offset of 3 gives 498, and with -2 gives 502; an ask offset of 3
		// gives 502. An offset of 0 gives PRICE_NA.
		return offset > 0 ? (int) (price - offset + 1) : offset < 0 ? (int) (price - offset) : PRICE_NA;
	}

	private static int askOf(long price, long offset)
	{
		return offset > 0 ? (int) (offset + price - 1) : offset < 0 ? (int) (offset + price) : PRICE_NA;
	}

	private boolean readRealTimeTicks()
	{
		boolean firstTick = true;
		realTimeTick.TickEndFlag = false;
		realTimeTick.TotalVolume = 0;
		realTimeTick.StartSerial = (int) baseSerial;
		do {
			realTimeTick.InternalID = (int) internalId;
			realTimeTick.Time = (short) GetValue(11);
			// The 4-bit widths value holds the price width in its low 2 bits (6/10/16/26, signed)
			// and the bid/ask offset width in its high 2 bits.
			long widths = GetValue(4);
			long price;
			switch ((int) widths & 3) {
			case 0:
				price = GetValue(6, true);
				break;
			case 1:
				price = GetValue(10, true);
				break;
			case 2:
				price = GetValue(16, true);
				break;
			default:
				price = GetValue(26, true);
				break;
			}
			realTimeTick.Price = (int) price;
			long bid, ask;
			switch ((int) (widths >> 2) & 3) {
			case 0:
				bid = GetValue(2);
				ask = GetValue(2);
				break;
			case 1:
				bid = GetValue(4);
				ask = GetValue(4);
				break;
			case 2:
				bid = GetValue(10, true);
				ask = GetValue(10, true);
				break;
			default:
				bid = GetValue(16, true);
				ask = GetValue(16, true);
				break;
			}
			realTimeTick.BidPrice = bidOf(price, bid);
			realTimeTick.AskPrice = askOf(price, ask);
			realTimeTick.Volume = (int) sel(6, 10, 16, 32);
			// Only the first tick of the block sends an explicit total volume; every later tick,
			// compressed ones included, adds its own volume to that total.
			if (firstTick) {
				realTimeTick.TotalVolume = sel(12, 16, 20, 32);
				firstTick = false;
			} else {
				realTimeTick.TotalVolume += realTimeTick.Volume;
			}
			// A 12-bit count of compressed ticks follows the full tick. Each compressed tick moves
			// the time by a 1, 2, 4 or 6-bit step and applies a 3-bit code.
			long tickCount = GetValue(12);
			WriteData(6000, 0, realTimeTick);
			++realTimeTick.StartSerial;
			if (tickCount != 0) {
				long stepWidth = GetValue(2);
				for (long i = 0; i < tickCount; i++) {
					realTimeTick.Time += GetValue(stepWidth == 0 ? 1 : stepWidth == 1 ? 2 : stepWidth == 2 ? 4 : 6);
					// Codes: 0 keeps price, bid and ask; 1 brings a new bid and ask; 2 moves the
					// price and brings a new ask; 3 moves the price and brings a new bid; 4 and 5
					// set the price to the bid or ask, then bring a new bid and ask; 6 moves the
					// price, sets the bid to it and brings a new ask; 7 moves the price and brings
					// a new bid and ask. A move adds a signed 2-bit value plus 1.
					long code = GetValue(3);
					if (code == 4)
						realTimeTick.Price = realTimeTick.BidPrice;
					else if (code == 5)
						realTimeTick.Price = realTimeTick.AskPrice;
					if (code == 2 || code == 3 || code == 6 || code == 7)
						realTimeTick.Price += GetValue(2, true) + 1;
					long base = realTimeTick.Price;
					if (code == 1 || code == 3 || code == 4 || code == 5 || code == 7)
						realTimeTick.BidPrice = bidOf(base, GetValue(2));
					else if (code == 6)
						realTimeTick.BidPrice = realTimeTick.Price;
					if (code == 1 || code == 2 || code >= 4)
						realTimeTick.AskPrice = askOf(base, GetValue(2));
					realTimeTick.Volume = (int) sel(6, 10, 16, 32);
					realTimeTick.TotalVolume += realTimeTick.Volume;
					WriteData(6000, 0, realTimeTick);
					++realTimeTick.StartSerial;
				}
			}
			if (GetRemainBits() < 0)
				return false;
		} while (GetValue(1) == 1);
		// A closing record with TickEndFlag repeats the last tick's values.
		realTimeTick.TickEndFlag = true;
		WriteData(6000, 0, realTimeTick);
		return true;
	}

	private boolean readPriceVolumeTable()
	{
		priceVolumeTable.InternalID = (int) internalId;
		priceVolumeTable.EndFlag = false;
		// A 2-bit type picks an index width of 4, 6, 10 or 16 bits, which also holds the table
		// length; an empty table is logged with reason 3.
		int lengthType = (int) GetValue(2);
		int indexWidth = lengthType == 0 ? 4 : lengthType == 1 ? 6 : lengthType == 2 ? 10 : 16;
		long length = GetValue(indexWidth);
		if (length < 1) {
			logData(3, 0, (int) stockIndex);
			return false;
		}
		long[] volumes = new long[(int) length];
		long shares = sel(8, 10, 16, 32);
		volumes[0] = shares;
		// Volumes form a list: each one is the previous plus 4, 6 or 10 bits, or a new 32-bit
		// value when the width is 3.
		for (int i = 1; i < length; i++) {
			int width = (int) GetValue(2);
			if (width == 3)
				shares = GetValue(32);
			else
				shares += GetValue(width == 0 ? 4 : width == 1 ? 6 : 10);
			volumes[i] = shares;
		}
		long price = sels(6, 10, 16, 26);
		for (int i = 0; i < length; i++) {
			if (i > 0) {
				int width = (int) GetValue(2);
				if (width == 3)
					price = GetValue(26, true);
				else
					price += GetValue(width == 0 ? 2 : width == 1 ? 4 : 8) + 1;
			}
			// Each price is followed by an index into the volume list, and prices rise by a gap
			// plus 1. Volumes 10, 15, 40 with prices 100, 101, 103 and indexes 2, 0, 1 give the
			// pairs (100, 40), (101, 10), (103, 15). An index past the list is skipped.
			long index = GetValue(indexWidth);
			if (index < length) {
				priceVolumeTable.Price = (int) price;
				priceVolumeTable.Volume = (int) volumes[(int) index];
				WriteData(6003, 0, priceVolumeTable);
			}
		}
		if (GetRemainBits() < 0)
			return false;
		priceVolumeTable.EndFlag = true;
		WriteData(6003, 0, priceVolumeTable);
		return true;
	}

	// 分鐘 K: 跳過的序號以前一筆補空白分鐘
	private void fillMinutes(long upTo)
	{
		// Writes one record per missing serial, moving serial and time forward together, up to and
		// including upTo: from 100 with upTo 103 it writes 101, 102 and 103. The prices stay
		// PRICE_NA with volume 0, as set at the start of decodeMinuteTicks.
		while (upTo > minuteTickBackup.StartSerial) {
			minuteTickBackup.StartSerial++;
			minuteTickBackup.Time++;
			WriteData(6001, 0, minuteTickBackup);
		}
	}

	private void setTick(int[] values)
	{
		currentTick.Open = values[0];
		currentTick.High = values[1];
		currentTick.Low = values[2];
		currentTick.Close = values[3];
	}

	private boolean decodeMinuteTicks()
	{
		long low = PRICE_NA, p2 = PRICE_NA, p3 = PRICE_NA, p4 = PRICE_NA;
		minuteTickBackup.InternalID = (int) internalId;
		minuteTickBackup.StartSerial = (int) baseSerial;
		minuteTickBackup.TickEndFlag = false;
		// The template starts at the block's base serial, with no prices and no volume.
		minuteTickBackup.Time = (short) baseSerial;
		minuteTickBackup.Open = minuteTickBackup.High = minuteTickBackup.Low = minuteTickBackup.Close = PRICE_NA;
		minuteTickBackup.Volume = 0;
		currentTick.TickEndFlag = false;
		// Close starts at 0, so the first minute's signed delta is the absolute low price.
		currentTick.Low = 0;
		currentTick.Close = 0;
		boolean firstTick = true;
		do {
			currentTick.InternalID = (int) internalId;
			long serial = GetValue(11);
			currentTick.StartSerial = (int) serial;
			currentTick.Time = (short) serial;
			// Serial 2047 in the first entry means no data. The base minute and the empty minutes
			// up to endIndex are written, and the end record follows after the loop.
			if (firstTick && serial == 2047) {
				// 沒有資料, 只補空白分鐘
				if (endIndex > minuteTickBackup.StartSerial) {
					WriteData(6001, 0, minuteTickBackup);
					fillMinutes(endIndex);
				}
				break;
			} else if (firstTick) {
				firstTick = false;
				// The minutes from the base up to the first real minute are written empty: base
				// 100 with a first serial of 103 gives empty records for 100, 101 and 102.
				if (currentTick.StartSerial > minuteTickBackup.StartSerial) {
					WriteData(6001, 0, minuteTickBackup);
					fillMinutes(currentTick.StartSerial - 1);
				}
			} else {
				fillMinutes(currentTick.StartSerial - 1);
			}
			minuteTickBackup.StartSerial = currentTick.StartSerial;
			minuteTickBackup.Time = currentTick.Time;
			long priceWidth = GetValue(2);
			long pattern = GetValue(4);
			if (pattern > 12) {
				currentTick.Open = currentTick.High = currentTick.Low = currentTick.Close = PRICE_NA;
			} else {
				long diffWidth = 0;
				// Low is the previous close plus a signed delta. p2 to p4 each rise by a gap plus
				// 1, with a shared 2-bit gap width of 1, 2, 5 or 16 bits. A pattern above 12 sends
				// no prices, and all four become PRICE_NA.
				if (pattern < 12)
					low = currentTick.Close + GetValue(priceWidth == 0 ? 6 : priceWidth == 1 ? 10 : priceWidth == 2 ? 16 : 26, true);
				if (pattern < 11) {
					diffWidth = GetValue(2);
					p2 = diffValue(diffWidth) + low + 1;
				}
				if (pattern < 7)
					p3 = diffValue(diffWidth) + p2 + 1;
				if (pattern < 2)
					p4 = diffValue(diffWidth) + p3 + 1;
				applyPattern(pattern, low, p2, p3, p4, ohlc);
				setTick(ohlc);
			}
			currentTick.Volume = (int) sel(6, 10, 16, 32);
			// A 9-bit count of compressed minutes follows. Each one moves the serial forward by a
			// 1 or 5-bit step plus 1, filling in the skipped minutes.
			long extraCount = GetValue(9);
			WriteData(6001, 0, currentTick);
			if (extraCount != 0) {
				long longStep = GetValue(1);
				for (long n = 0; n < extraCount; n++) {
					long step = longStep != 0 ? GetValue(5) : GetValue(1);
					currentTick.StartSerial += (int) (step + 1);
					currentTick.Time += (short) (step + 1);
					fillMinutes(currentTick.StartSerial - 1);
					minuteTickBackup.StartSerial = currentTick.StartSerial;
					minuteTickBackup.Time = currentTick.Time;
					pattern = GetValue(4);
					// Here low is the previous low plus a signed 2-bit delta, and gaps are 2 bits.
					// With pattern 12 or above nothing is applied, so the minute repeats the
					// previous prices.
					if (pattern < 12)
						low = currentTick.Low + GetValue(2, true);
					if (pattern < 11)
						p2 = GetValue(2) + low + 1;
					if (pattern < 7)
						p3 = GetValue(2) + p2 + 1;
					if (pattern < 2)
						p4 = GetValue(2) + p3 + 1;
					if (pattern < 12) {
						applyPattern(pattern, low, p2, p3, p4, ohlc);
						setTick(ohlc);
					}
					currentTick.Volume = (int) sel(6, 10, 16, 32);
					WriteData(6001, 0, currentTick);
				}
			}
			if (GetRemainBits() < 0)
				return false;
		} while (GetValue(1) == 1);
		// Trailing empty minutes run up to endIndex, then a record with TickEndFlag repeats the
		// last minute.
		fillMinutes(endIndex);
		currentTick.TickEndFlag = true;
		WriteData(6001, 0, currentTick);
		return true;
	}

	private long diffValue(long width)
	{
		return GetValue(width == 0 ? 1 : width == 1 ? 2 : width == 2 ? 5 : 16);
	}

	// ------------------------------------------------------------------ 主型態 6: 成交價清單

	private boolean decodeMessage()
	{
		messageType = GetValue(4);
		if (firstMessageType == -1)
			firstMessageType = messageType;
		// Subtype 12 is the index summary, 6 and 10 the special lists, 7 warnings and 1 the deal
		// price list; any other subtype fails.
		if (messageType == 12)
			return readIndexSummary3();
		if (messageType == 6 || messageType == 10)
			return readSpecialList();
		if (messageType == 7)
			return readWarnings();
		if (messageType != 1)
			return false;
		dealPrice.EndFlag = false;
		long id = GetValue(15);
		long count = GetValue(6);
		for (long n = 0; n < count; n++) {
			int width = (int) GetValue(2);
			// IDs step from a 15-bit base by 6, 9 or 12 bits, or restart with a full 15-bit ID
			// when the width is 3. The count is 6 bits, so up to 63 records.
			if (width == 3)
				id = GetValue(15);
			else
				id += GetValue(width == 0 ? 6 : width == 1 ? 9 : 12);
			dealPrice.InternalID = (int) id;
			int refWidth = (int) GetValue(2);
			long price = GetValue(refWidth == 0 ? 10 : refWidth == 1 ? 12 : refWidth == 2 ? 16 : 32, true);
			dealPrice.RefPrice = price > 0 ? (int) price - 1 : price < 0 ? (int) price : PRICE_NA;
			dealPrice.Limit = GetValue(1) == 1;
			if (dealPrice.Limit) {
				dealPrice.LimitOperation = GetValue(1) == 1;
				dealPrice.UpStopPrice = dealPrice.LimitOperation ? 0 : limitValue(refWidth);
				dealPrice.DownStopPrice = dealPrice.LimitOperation ? 0 : limitValue(refWidth);
			}
			// The deal price is optional behind a 1 bit and is sent as it is, without the plus-1
			// shift used for the reference price.
			dealPrice.Price = GetValue(1) == 1 ? (int) sels(6, 10, 16, 24) : PRICE_NA;
			WriteData(7000, 0, dealPrice);
		}
		// The bounds check comes only after all records are written, so a short packet may already
		// have produced some of them.
		if (GetRemainBits() < 0)
			return false;
		dealPrice.EndFlag = true;
		WriteData(7000, 0, dealPrice);
		return true;
	}

	/**
	 * 類股指數 (子型態 12): 推播, 參考價, 成交指數, 成交量, 上市, 上櫃 旗標, 筆數 8, 每筆商品 15 與
	 * 旗標所列的參考價, 指數 (步階序號, 有號 32) 及成交量 32
	 */
	private boolean readIndexSummary3()
	{
		TRS_WRITE_SKYDEC_INDEX_SUMMARY3 s = indexSummary3;
		s.PushFlag = GetValue(1) == 1;
		s.RefFlag = GetValue(1) == 1;
		s.PriceFlag = GetValue(1) == 1;
		s.VolumeFlag = GetValue(1) == 1;
		s.TseFlag = GetValue(1) == 1;
		s.OtcFlag = GetValue(1) == 1;
		s.Count = (int) GetValue(8);
		// A count above INDEX_COUNT_MAX3 fails before any entry is read. Each field is read only
		// when its flag is set; otherwise it gets PRICE_NA, or 0 for volume.
		if (s.Count > TRS_WRITE_SKYDEC_INDEX_SUMMARY3.INDEX_COUNT_MAX3)
			return false;
		for (int i = 0; i < s.Count; i++) {
			s.InternalID[i] = (int) GetValue(15);
			s.RefPrice[i] = s.RefFlag ? (int) GetValue(32, true) : PRICE_NA;
			s.Price[i] = s.PriceFlag ? (int) GetValue(32, true) : PRICE_NA;
			s.Volume[i] = s.VolumeFlag ? GetValue(32) : 0;
		}
		if (GetRemainBits() < 0)
			return false;
		WriteData(7010, 0, s);
		return true;
	}

	/**
	 * 延後開收盤 (子型態 6: 筆數 10, 每筆商品 15, 種類 1 (1 開盤, 0 收盤), 時間旗標 1 [時間 11]) 與
	 * IPO (子型態 10: 筆數 10, 每筆商品 15), 最後一筆之後寫入結束
	 */
	private boolean readSpecialList()
	{
		boolean postpone = messageType == 6;
		TRS_WRITE_SKYDEC_STOCK_POSTPONE_CLOSE close = new TRS_WRITE_SKYDEC_STOCK_POSTPONE_CLOSE();
		TRS_WRITE_SKYDEC_STOCK_IPO ipo = new TRS_WRITE_SKYDEC_STOCK_IPO();
		// Records are counted in 10 bits. The objects are new on each call, and the end record
		// repeats the last entry's values.
		long count = GetValue(10);
		for (long i = 0; i < count; i++) {
			if (postpone) {
				close.InternalID = (int) GetValue(15);
				close.Type = (int) GetValue(1);
				close.TimeFlag = GetValue(1) == 1;
				close.Time = close.TimeFlag ? (int) GetValue(11) : 0;
			} else {
				ipo.InternalID = (int) GetValue(15);
			}
			if (GetRemainBits() < 0)
				return false;
			if (postpone)
				WriteData(7005, 0, close);
			else
				WriteData(7007, 0, ipo);
		}
		close.EndFlag = ipo.EndFlag = true;
		if (postpone)
			WriteData(7005, 0, close);
		else
			WriteData(7007, 0, ipo);
		return true;
	}

	/** 警示股 (子型態 7): 筆數 10, 每筆商品 15 與警示旗標 10 */
	private boolean readWarnings()
	{
		WARNING_DATA warnings = new WARNING_DATA();
		warnings.nCount = (int) GetValue(10);
		for (int i = 0; i < warnings.nCount; i++) {
			warnings.nInternalID[i] = (int) GetValue(15);
			warnings.nWarning[i] = (int) GetValue(10);
		}
		if (GetRemainBits() < 0)
			return false;
		WriteData(7006, 0, warnings);
		return true;
	}

	// ------------------------------------------------------------------ 主型態 10: 指數統計

	private boolean readIndexInfo()
	{
		messageType = GetValue(4);
		if (firstMessageType == -1)
			firstMessageType = messageType;
		// Only subtype 9 is decoded; any other subtype fails.
		return messageType == 9 && readIndexMinuteTimeTicks();
	}

	/**
	 * 指數每分鐘統計 (子型態 9): 商品 15, 起始序號 11, 分鐘數 9, 每分鐘 時間 11, 漲 / 跌 / 漲停 / 跌停 /
	 * 平盤家數 各 11, 成交 / 買進 / 賣出 股數 32 與筆數 16, 最後一段 1 bit
	 */
	private boolean readIndexMinuteTimeTicks()
	{
		TRS_WRITE_SKYDEC_INDEX_MINUTE_TIME_TICK t = indexMinuteTick;
		t.InternalID = (int) GetValue(15);
		t.StartSerial = (int) GetValue(11);
		t.TickEndFlag = false;
		long count = GetValue(9);
		for (long n = 0; n < count; n++) {
			t.Time = (short) GetValue(11);
			t.RiseCount = (int) GetValue(11);
			t.FallCount = (int) GetValue(11);
			t.RStopCount = (int) GetValue(11);
			t.FStopCount = (int) GetValue(11);
			t.FairCount = (int) GetValue(11);
			t.DealShare = GetValue(32);
			t.DealCount = (int) GetValue(16);
			t.BidShare = GetValue(32);
			t.BidCount = (int) GetValue(16);
			t.AskShare = GetValue(32);
			t.AskCount = (int) GetValue(16);
			if (GetRemainBits() < 0)
				return false;
			WriteData(10009, 0, t);
			// StartSerial rises by one per record, numbering the minutes from the 11-bit start. A
			// trailing 1 bit adds a final record with TickEndFlag.
			t.StartSerial++;
		}
		if (GetValue(1) == 1) {
			t.TickEndFlag = true;
			WriteData(10009, 0, t);
		}
		return GetRemainBits() >= 0;
	}

	// ------------------------------------------------------------------ 主型態 9: 伺服器狀態

	private boolean readServerStatus()
	{
		messageType = GetValue(4);
		if (firstMessageType == -1)
			firstMessageType = messageType;
		serverStatus.QuotationEnd = false;
		serverStatus.RelativeID = 0;
		serverStatus.InternalID = 0;
		// Subtype 1 reports a break end without reading counts, so the count fields keep their
		// earlier values. Subtype 3 reports data end with 2, 10, 10 and 15-bit counts. Any other
		// subtype fails.
		switch ((int) messageType) {
		case 1:
			serverStatus.DataEnd = false;
			serverStatus.BreakEnd = true;
			WriteData(9000, 0, serverStatus);
			return true;
		case 3:
			serverStatus.DataEnd = true;
			serverStatus.BreakEnd = false;
			serverStatus.MarketCount = GetValue(2);
			serverStatus.FutureCount = GetValue(10);
			serverStatus.CategoryCount = GetValue(10);
			serverStatus.TotalStockCount = GetValue(15);
			if (GetRemainBits() < 0)
				return false;
			WriteData(9000, 0, serverStatus);
			return true;
		default:
			return false;
		}
	}
}
