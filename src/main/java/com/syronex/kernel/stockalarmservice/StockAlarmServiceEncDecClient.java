/*
 * Converts alarm, ranking and alert messages between request or reply objects and a bit-packed
 * stream, writing with the inherited SetValue(value, bits) and reading with GetValue(bits).
 * OnEncode picks an encoder by message id; each encoder writes a 4-bit main option, a 4-bit sub
 * option and then its fields. OnDecode reads the main option and usually a sub option, then calls
 * a decoder that fills a reply object and passes it to WriteData with an event code. Many numbers
 * carry a 2-bit width code before the value, and lists are sent as deltas from the previous entry.
 * decodeRanking stores condition and startPage for decodeRankList to copy into each reply.
 */
package com.syronex.kernel.stockalarmservice;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.serviceapi.IA_ALERT_PUSH_DATA;
import com.syronex.kernel.serviceapi.SA_READ_RANK_WARRANT_LIST;
import com.syronex.kernel.serviceapi.SA_REPLY_ALARM_DATA_STR;
import com.syronex.kernel.serviceapi.SA_REPLY_HISTORY_LIST;
import com.syronex.kernel.serviceapi.SA_REPLY_REQ_DATA;
import com.syronex.kernel.serviceapi.SA_REPLY_SMART_DATA;
import com.syronex.kernel.serviceapi.SA_REQUEST_HISTORYLIST;
import com.syronex.kernel.serviceapi.SA_REQUEST_RANKSTART_WARRANT_AP;
import com.syronex.kernel.serviceapi.SA_REQUEST_STKCHOICES;
import com.syronex.kernel.serviceapi.SA_REQUEST_STK_LIST;
import com.syronex.kernel.stockalarmservicedata.IA_REPLY_ALERT_STATUS;

import java.io.UnsupportedEncodingException;

/**
 * Every field is read back in the exact order and width in which the other side wrote it. Changing
 * one width, or swapping two reads in any method, shifts every later field of that message.
 */
public class StockAlarmServiceEncDecClient extends ServiceEncDecClient {

	private String logTag = "StockAlarmDataClient";
	/**
	 * Written by decodeRanking before it reads any list block, and copied into every
	 * SA_REPLY_RANK_LIST that decodeRankList sends. decodeRankList therefore depends on
	 * decodeRanking having run for the same message.
	 */
	private int condition; // 排行榜條件
	/**
	 * Set by decodeRanking: 0 when the page width code is SA_TINY_INT, otherwise the stored value
	 * plus one. decodeRankList copies it into each reply's uStartPage.
	 */
	private int startPage; // 排行榜起始頁
	
	private final int maxItemCount = 10;

	/**
	 * favorFlagDefault and favorSubOptionDefault are written as single bits right after the
	 * request id in encodeStartAlarm.
	 */
	private final int favorFlagDefault = 0;
	private final int favorSubOptionDefault = 0;
	private final int startOptionDefault = 1;
	private final int alertOptionDefault = 1;
	private final int rankOptionDefault = 0;
	private final int listOptionDefault = 1;
	private final int timeOptionDefault = 2;
	private final int pageOptionDefault = 2;
	private final int warrantOptionDefault = 0;
	private final int smartOptionDefault = 3;
	private final int loginOptionDefault = 0;
	private final int fullAlertOptionDefault = 7;
	private final int pushOptionDefault = 0;
	private final int alertOnOffDefault = 1;

	@Override
	protected void OnEncode(int MsgID, Object Data) {
		KernelLog.d(logTag, "OnEncode msgid = " + MsgID);
		try {
			switch (MsgID) {
			case 0:
				KernelLog.d(logTag, "OnEncode REQUEST_START_ALARM");
				encodeStartAlarm((SA_REQUEST_START_INF) Data);
				break;
			case 1:
				KernelLog.d(logTag, "OnEncode REQUEST_FAVOR_INSERT_DEL");
				encodeFavorList((SA_REQUEST_DATA_LIST) Data);
				break;
			case 3:
				encodeHistoryList((SA_REQUEST_HISTORYLIST) Data);
				break;
			case 4:
				encodeStockList((SA_REQUEST_STK_LIST) Data);
				break;
			case 6:
				encodeAlarmTime((SA_REQUEST_ALARM_TIME) Data);
				break;
			case 7:
				KernelLog.d(logTag, "OnEncode REQUEST_SET_ALARM");
				encodeAlarmOnOff((SA_REQUEST_START_INF) Data);
				break;
			case 11:
				encodeStockChoices((SA_REQUEST_STKCHOICES) Data);
				break;
			// Id 12 has no payload object and sends only the STOCKLIST header with sub option 2.
			case 12:
				encodeEmptyRequest();
				break;
			case 16:
				KernelLog.d(logTag, "REQUEST_RANK_START");
				encodeRankStart((SA_REQUEST_RANKSTART) Data);
				break;
			case 17:
				encodeRankPage((SA_REQUEST_RANKPAGE) Data);
				break;
			case 18:
				encodeRankRequest();
				break;
			case 19:
				KernelLog.d(logTag, "REQUEST_RANK_WARRANT_START");
				encodeWarrantRankStart((SA_REQUEST_RANKSTART_WARRANT_AP) Data);
				break;
			case 21:
				encodeSmartAlarm((SA_REQUEST_SMART) Data);
				break;
			case 24:
				encodeSmartOptionOnly();
				break;
			case 31:
				KernelLog.d(logTag, "OnEncode Intl REQUEST_GENERAL_LOGIN");
				encodeLoginGeneralAlert((IA_REQUEST_LOGIN) Data);
				break;
			case 32:
				KernelLog.d(logTag, "OnEncode Intl encLoginFullAlert");
				encodeLoginFullAlert((IA_REQUEST_DATA_LIST) Data);
				break;
			case 33:
				KernelLog.d(logTag, "OnEncode Intl REQUEST_ALERT_ON_OFF");
				encodeAlertOnOff((IA_REQUEST_ALERT_ON_OFF) Data);
				break;
			case 34:
				KernelLog.d(logTag, "OnEncode Intl encAlertListUpdate");
				encodeAlertUpdate((IA_REQUEST_DATA_LIST) Data);
				break;
			case 35:
				KernelLog.d(logTag, "OnEncode Intl encAlertStkOnOff");
				encodeAlertStkOnOff((IA_REQUEST_ALERT_STK_ON_OFF) Data);
				break;
			case 101:
				KernelLog.d(logTag, "OnEncode encAiPushOnOff");
				encodeAiPushOnOff((SA_REQUEST_INT) Data);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean OnDecode() {
		try {
			int iMOption = (int) GetValue(4);
			KernelLog.d(logTag, "OnDecode MOption = " + iMOption);
			if (iMOption == MAIN_OPTION_ALARMLIST) {
				int iSOption = (int) GetValue(4);

				switch (iSOption) {
				case SUB_OPTION_START:
					decodeStartAck();
					KernelLog.d(logTag, "OnDecode SUB_OPTION_START");
					break;
				case SUB_OPTION_FAVOR_INSERT_DEL:
					decodeFavorAck();
					KernelLog.d(logTag, "OnDecode SUB_OPTION_FAVOR_INSERT_DEL");
					break;
				case SUB_OPTION_HISTORY:
					decodeHistoryList();
					break;
				case SUB_OPTION_STKLIST:
					decodeStockData();
					break;
				case SUB_OPTION_PUSH_STKLIST:
					decodePushStockList();
					break;
				case SUB_OPTION_ALARMTIME_STRING:
					decodeAlarmDataStr();
					break;
				default:
					break;
				}
			} else if (iMOption == MAIN_OPTION_STOCKLIST) {
				int iSOption = (int) GetValue(4);

				switch (iSOption) {
				case SUB_OPTION_STKCHOICES_LIST2_DATA:
					decodeChoicesList();
					break;
				case SUB_OPTION_ALARMTIME:
					decodeAlarmTime();
					break;
				default:
					break;
				}
			} else if (iMOption == MAIN_OPTION_RANKING) {
				KernelLog.d(logTag, "MAIN_OPTION_RANKING");
				decodeRanking();
			} else if (iMOption == MAIN_OPTION_SMARTALARM) {
				int iSOption = (int) GetValue(4);
				KernelLog.d(logTag, "OnDecode MOption = " + iMOption
						+ " SOption = " + iSOption);
				switch (iSOption) {
				case SUB_OPTION_SMARTALARM_DATA:
					decodeSmartAlarm();
					break;
				default:
					break;
				}
			} else if (iMOption == MAIN_OPTION_WARRANT) {
				KernelLog.d(logTag, "MAIN_OPTION_WARRANT");
				// Warrant replies use only sub option 0; any other value is skipped.
				int iSOption = (int) GetValue(4);
				switch (iSOption) {
				case 0:
					decodeWarrantRankList();
					break;
				default:
					break;
				}
			} else if (iMOption == MAIN_OPTION_GENERAL_ALERT) {
				// General alerts use two 4-bit selectors. The first picks the group: 0 for login
				// replies, 1 for on/off and alert acknowledgements, 2 for pushed alerts. The
				// second picks the reply within that group. The log line labels the first value as
				// MOption and the second as SOption.
				int iSOption = (int) GetValue(4);
				int subOption20 = (int) GetValue(4);
				KernelLog.d(logTag, "美陸港警示 MOption = " + iSOption + " SOption = "
						+ subOption20);
				if (iSOption == 0) {
					switch (subOption20) {
					case 0:
						decodeLoginGeneralAlert();
						break;
					case 1:
						decodeLoginFullAlert();
						break;
					default:
						break;
					}
				} else if (iSOption == 1) {
					switch (subOption20) {
					case 0:
						decodeAlertOnOff();
						break;
					case 1:
						// Sub options 1 and 2 share one layout; decodeReplyAlert uses the value
						// passed in only to choose the event code.
						decodeReplyAlert(1);
						break;
					case 2:
						decodeReplyAlert(2);
						break;
					default:
						break;
					}
				} else if (iSOption == 2) {
					switch (subOption20) {
					case 0:
						decodeAlertPush();
						break;
					default:
						break;
					}
				}
			} else if (iMOption == MAIN_OPTION_AI) {
				// Under MAIN_OPTION_AI, sub option 0 carries a one-bit value and sub option 1
				// carries a 32-bit key.
				int iSOption = (int) GetValue(4);
				switch (iSOption) {
				case SUB_OPTION_SA_REPLY_REQID:
					decodeReqIdAck();
					break;
				case SUB_OPTION_SA_KEY_REQ:
					decodeKeyAck();
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Writes the start request in this order: the header; the 8-bit wReqID; three single bits (the
	 * two favor defaults and a 0); wCount behind a 2-bit width code; the 32-bit list checksum;
	 * byAlertOnOff; and a final constant 1 bit.
	 */
	private void encodeStartAlarm(SA_REQUEST_START_INF inf) {
		SetValue(MAIN_OPTION_ALARMLIST, 4);
		SetValue(SUB_OPTION_START, 4);
		SetValue(inf.wReqID, 8);

		SetValue(favorFlagDefault, 1);
		SetValue(favorSubOptionDefault, 1);
		SetValue(0, 1);

		// The width code grows with wCount: below 256 it is 0 with 8 bits, below 1024 it is 1 with
		// 10 bits, below 4096 it is 2 with 12 bits, and below 65536 it is 3 with 16 bits. For
		// example, wCount 300 is not below 256 but is below 1024, so code 1 and 300 in 10 bits are
		// written.
		if (inf.wCount < 0x100) {
			SetValue(0, 2);
			SetValue(inf.wCount, 8);
		} else if (inf.wCount < 0x400) {
			SetValue(1, 2);
			SetValue(inf.wCount, 10);
		} else if (inf.wCount < 0x1000) {
			SetValue(2, 2);
			SetValue(inf.wCount, 12);
		} else if (inf.wCount < 0x10000) {
			SetValue(3, 2);
			SetValue(inf.wCount, 16);
		}

		// 自選股清單CheckSum
		SetValue(inf.uCheckSum, 32);
		SetValue(inf.byAlertOnOff, 1);
		SetValue(1, 1);
		KernelLog.d(logTag, "encStartStockWarn MAIN_OPTION = "
				+ MAIN_OPTION_ALARMLIST + " SUB_OPTION = " + SUB_OPTION_START
				+ " ReqID = " + inf.wReqID + " AlertOnOff = "
				+ inf.byAlertOnOff);
	}

	/**
	 * Sends favor-list insertions and deletions as segments. The header and start/end flags come
	 * first; the request id and clear flag follow only when byEndFlag is 1. Next comes the first
	 * entry's ServerID in encodeVariableLength form. After that, each segment is led by a 2-bit
	 * kind: SA_ADD_LIST or SA_DELETE_LIST with a run of stock ids, SA_SWITCH_REGION with a new
	 * server id, or SA_FINISH to end. Entries are consumed from StkAlarmList in order, grouped by
	 * runs of equal ServerID.
	 */
	private void encodeFavorList(SA_REQUEST_DATA_LIST dataList) {
		SetValue(MAIN_OPTION_ALARMLIST, 4);
		SetValue(SUB_OPTION_FAVOR_INSERT_DEL, 4);
		SetValue(dataList.byStartFlag, 1);
		SetValue(dataList.byEndFlag, 1);
		KernelLog.d(logTag, " byStartFlag = " + dataList.byStartFlag
				+ " byEndFlag = " + dataList.byEndFlag);
		if (dataList.byEndFlag == 1) {
			SetValue(dataList.wReqID, 8);
			SetValue(dataList.wClearFlag, 1);
			KernelLog.d(logTag, " encAddStockList Count = " + dataList.wCount
					+ " ClearFlag = " + dataList.wClearFlag);

		}

		// An empty StkAlarmList sends server 0. The loop then finds no counts and writes SA_FINISH
		// at once, so the body is a single 6-bit zero followed by the 2-bit finish kind.
		byte tempServer = 0;
		if (dataList.StkAlarmList.size() > 0)
			tempServer = dataList.StkAlarmList.get(0).ServerID;

		encodeVariableLength(tempServer);
		int index = 0;
		boolean forEnd = false;
		boolean toCreateList = false;
		boolean isFirstRegionList = true;
		int hasAddList = 0;
		int hasDeleteList = 0;
		// hasAddList and hasDeleteList hold the counts still to be sent for the current server
		// run. A new run is scanned only after both reach zero.
		while (!forEnd) {
			// 新刪數量皆已送出時, 重新計算下一段的新刪數
			if (hasAddList == 0 && hasDeleteList == 0) {

				// 搜尋新刪數
				if (dataList.StkAlarmList.size() > index) {

					// 搜尋出新刪數(市場相同)
					tempServer = dataList.StkAlarmList.get(index).ServerID;
					// Counts each entry from index up to dataList.wCount that shares tempServer,
					// stopping at the first different ServerID. Type 1 counts as an add and any
					// other Type as a delete. Each segment then takes its count of consecutive
					// entries starting at index. So wCount is expected not to exceed the list
					// size, and each server run is expected to list its Type 1 entries before the
					// others.
					for (int i = index; i < dataList.wCount; i++) {

						if (dataList.StkAlarmList.get(i).ServerID != tempServer)
							break;

						if (dataList.StkAlarmList.get(i).Type == 1) {
							hasAddList++;
						} else {
							hasDeleteList++;
						}
						toCreateList = true;
					}
				}

				KernelLog.w(logTag, " encAddStockList 新增 = " + hasAddList);
				KernelLog.w(logTag, " encAddStockList 刪除 = " + hasDeleteList);

				// Recomputed from the counts, so a scan that found nothing clears toCreateList and
				// leads to SA_FINISH.
				toCreateList = hasAddList != 0 || hasDeleteList != 0;
			}

			// 查詢創單狀態
			int listInfo = 0;

			// toCreateList stays true from the scan until a SA_SWITCH_REGION segment clears it. In
			// the first server run nothing has cleared it yet, so a delete segment that follows an
			// add segment there is preceded by SA_SWITCH_REGION repeating the same tempServer. In
			// later runs the switch segment has already cleared the flag, so the adds and deletes
			// follow each other directly. The very first segment never gets a switch, since its
			// server was sent before the loop.
			if (toCreateList && !isFirstRegionList) {
				listInfo = SA_SWITCH_REGION;
			} else {
				if (hasAddList > 0) { // 新增單
					listInfo = SA_ADD_LIST;
				} else if (hasDeleteList > 0) { // 刪除單
					isFirstRegionList = false;
					listInfo = SA_DELETE_LIST;
				} else // 結束字串編碼
					listInfo = SA_FINISH;
			}

			// The 2-bit kind goes out before its body; SA_FINISH has no body and ends the loop.
			SetValue(listInfo, 2);
			switch (listInfo) {
			case SA_SWITCH_REGION: // 切換市場
				encodeVariableLength(tempServer);
				toCreateList = false;
				break;
			case SA_ADD_LIST:
			case SA_DELETE_LIST:

				// 事先創建首個股票資訊
				if (dataList.StkAlarmList.get(index).StkSeqID <= 0x100) {
					SetValue(SA_TINY_INT, 2);
					SetValue(dataList.StkAlarmList.get(index).StkSeqID - 1, 8);
				} else if (dataList.StkAlarmList.get(index).StkSeqID <= 0x900) {
					SetValue(SA_SHORT_INT, 2);
					SetValue(dataList.StkAlarmList.get(index).StkSeqID - 0x101,
							11);
				} else if (dataList.StkAlarmList.get(index).StkSeqID <= 0x1fff) {
					SetValue(SA_NORMAL_INT, 2);
					SetValue(dataList.StkAlarmList.get(index).StkSeqID, 13);
				} else {
					SetValue(SA_LONG_INT, 2);
					SetValue(dataList.StkAlarmList.get(index).StkSeqID, 15);
				}

				int countSingle = 0;
				// The count comes from the Type of the entry at index, and the matching counter is
				// zeroed so the next pass moves on to the rest of the run.
				if (dataList.StkAlarmList.get(index).Type == 1) {
					countSingle = hasAddList;
					hasAddList = 0;
				} else {
					if (dataList.StkAlarmList.get(index).Type == 2) {
						countSingle = hasDeleteList;
						hasDeleteList = 0;
					}
				}

				SetValue(countSingle, 8);

				// firstSize tracks the previous id and starts at the segment's first id, so the
				// first entry's delta is 0. Deltas below 64 use 6 bits, below 512 use 9 bits and
				// below 0x1000 use 12 bits; larger gaps send the absolute id in 15 bits. For
				// example, ids 300, 310 and 900 give deltas 0 and 10 as SA_TINY_INT, and 590 as
				// SA_NORMAL_INT in 12 bits.
				int firstSize = dataList.StkAlarmList.get(index).StkSeqID;
				for (int j = 0; j < countSingle; j++) {

					int v1 = dataList.StkAlarmList.get(index).StkSeqID
							- firstSize;

					if (v1 < 64) {
						SetValue(SA_TINY_INT, 2);
						SetValue(v1, 6);
						firstSize += v1;
					} else if (v1 < 512) {
						SetValue(SA_SHORT_INT, 2);
						SetValue(v1, 9);
						firstSize += v1;
					} else {
						if (v1 >= 0x1000) {
							firstSize += v1;
							SetValue(SA_LONG_INT, 2);
							SetValue(firstSize, 15);
						} else {
							SetValue(SA_NORMAL_INT, 2);
							SetValue(v1, 12);
							firstSize += v1;
						}
					}

					// Only Type 1 entries carry alert settings and a category bit; other entries
					// in a segment are sent as the id delta alone.
					if (dataList.StkAlarmList.get(index).Type == 1) {

						// A 1 bit announces settings when any bound is positive or HugeVol is set;
						// otherwise a single 0 bit follows the id.
						if ((dataList.StkAlarmList.get(index).AmountBound > 0
								|| dataList.StkAlarmList.get(index).GainBound > 0
								|| dataList.StkAlarmList.get(index).LoseBound > 0
								|| dataList.StkAlarmList.get(index).DayRise > 0
								|| dataList.StkAlarmList.get(index).DayFall > 0
								|| dataList.StkAlarmList.get(index).InOut > 0
								|| dataList.StkAlarmList.get(index).BigDealVol > 0
								|| dataList.StkAlarmList.get(index).DealRise > 0
								|| dataList.StkAlarmList.get(index).DealFall > 0
								|| dataList.StkAlarmList.get(index).BidVol > 0
								|| dataList.StkAlarmList.get(index).AskVol > 0
								|| dataList.StkAlarmList.get(index).PriceRise > 0
								|| dataList.StkAlarmList.get(index).PriceFall > 0 || dataList.StkAlarmList
								.get(index).HugeVol != false)) {

							// Each positive bound adds its own distinct SA_GOT_ bit exactly once,
							// so the sum equals a bitwise OR. The values are then written in bit
							// order, gain first and huge volume last, which is the order
							// decodeStockData reads them.
							int nlBitmap = 0;
							SetValue(1, 1);

							if (dataList.StkAlarmList.get(index).GainBound > 0) {
								nlBitmap += SA_GOT_GAIN; // 獲利
							}

							if (dataList.StkAlarmList.get(index).LoseBound > 0) {
								nlBitmap += SA_GOT_LOSE; // 賠錢
							}

							if (dataList.StkAlarmList.get(index).AmountBound > 0) {
								nlBitmap += SA_GOT_AMOUNT; // 成交金額
							}

							if (dataList.StkAlarmList.get(index).DayRise > 0) {
								nlBitmap += SA_GOT_DAY_RISE; // 日漲幅
							}

							if (dataList.StkAlarmList.get(index).DayFall > 0) {
								nlBitmap += SA_GOT_DAY_FALL; // 日跌幅
							}

							if (dataList.StkAlarmList.get(index).InOut > 0) {
								nlBitmap += SA_GOT_INOUT; // 內外盤比
							}

							if (dataList.StkAlarmList.get(index).BigDealVol > 0) {
								nlBitmap += SA_GOT_BIG_DEAL_VOL; // 大成交量
							}

							if (dataList.StkAlarmList.get(index).DealRise > 0) {
								nlBitmap += SA_GOT_DEAL_RISE;
							}

							if (dataList.StkAlarmList.get(index).DealFall > 0) {
								nlBitmap += SA_GOT_DEAL_FALL;
							}

							if (dataList.StkAlarmList.get(index).BidVol > 0) {
								nlBitmap += SA_GOT_BID_VOL;
							}

							if (dataList.StkAlarmList.get(index).AskVol > 0) {
								nlBitmap += SA_GOT_ASK_VOL;
							}

							if (dataList.StkAlarmList.get(index).PriceRise > 0) {
								nlBitmap += SA_GOT_PRICE_RISE; // 即時價漲幅
							}

							if (dataList.StkAlarmList.get(index).PriceFall > 0) {
								nlBitmap += SA_GOT_PRICE_FALL; // 即時價跌幅
							}

							if (dataList.StkAlarmList.get(index).HugeVol) {
								nlBitmap += SA_GOT_HUGE_VOL; // 巨量
							}

							// The 14-bit bitmap, the 4-bit AlertLimitCount and the 32-bit
							// AlertDeadline come before the values.
							SetValue(nlBitmap, 14);
							SetValue(dataList.StkAlarmList.get(index).AlertLimitCount,
									4);
							SetValue(dataList.StkAlarmList.get(index).AlertDeadline, 32);

							// Each present value gets a 2-bit width code and a width taken from
							// its own ladder. Gain and loss use 10, 12, 16 or 24 bits, split at
							// 0x400, 0x1000 and 0x10000. For example, GainBound 5000 is at least
							// 0x1000 and below 0x10000, so it is sent as code SA_NORMAL_INT and 16
							// bits.
							if ((nlBitmap & SA_GOT_GAIN) == SA_GOT_GAIN) {
								int tempValue = dataList.StkAlarmList.get(index).GainBound;
								if (tempValue < 0x400) {
									SetValue(SA_TINY_INT, 2);
									SetValue(tempValue, 10);
								} else if (tempValue < 0x1000) {
									SetValue(SA_SHORT_INT, 2);
									SetValue(tempValue, 12);
								} else if (tempValue < 0x10000) {
									SetValue(SA_NORMAL_INT, 2);
									SetValue(tempValue, 16);
								} else {
									SetValue(SA_LONG_INT, 2);
									SetValue(tempValue, 24);
								}
							}

							if ((nlBitmap & SA_GOT_LOSE) == SA_GOT_LOSE) {
								int tempValue = dataList.StkAlarmList.get(index).LoseBound;
								if (tempValue < 0x400) {
									SetValue(SA_TINY_INT, 2);
									SetValue(tempValue, 10);
								} else if (tempValue < 0x1000) {
									SetValue(SA_SHORT_INT, 2);
									SetValue(tempValue, 12);
								} else if (tempValue < 0x10000) {
									SetValue(SA_NORMAL_INT, 2);
									SetValue(tempValue, 16);
								} else {
									SetValue(SA_LONG_INT, 2);
									SetValue(tempValue, 24);
								}
							}

							// The ladders for amount, big-deal volume and deal rise/fall start
							// smaller: 6 bits below 0x40, then 10, 16 and 24 bits.
							if ((nlBitmap & SA_GOT_AMOUNT) == SA_GOT_AMOUNT) {

								int tempValue = dataList.StkAlarmList
										.get(index).AmountBound;
								if (dataList.StkAlarmList.get(index).AmountBound < 0x40) {
									SetValue(SA_TINY_INT, 2);
									SetValue(tempValue, 6);
								} else if (dataList.StkAlarmList.get(index).AmountBound < 0x400) {
									SetValue(SA_SHORT_INT, 2);
									SetValue(tempValue, 10);
								} else if (dataList.StkAlarmList.get(index).AmountBound < 0x10000) {
									SetValue(SA_NORMAL_INT, 2);
									SetValue(tempValue, 16);
								} else {
									SetValue(SA_LONG_INT, 2);
									SetValue(tempValue, 24);
								}
							}

							// Day rise and day fall top out at 20 bits rather than 24 under
							// SA_LONG_INT, and decodeStockData reads the same 20.
							if ((nlBitmap & SA_GOT_DAY_RISE) == SA_GOT_DAY_RISE) {
								int tempValue = dataList.StkAlarmList.get(index).DayRise;
								if (tempValue < 0x400) {
									SetValue(SA_TINY_INT, 2);
									SetValue(tempValue, 10);
								} else if (tempValue < 0x1000) {
									SetValue(SA_SHORT_INT, 2);
									SetValue(tempValue, 12);
								} else if (tempValue < 0x10000) {
									SetValue(SA_NORMAL_INT, 2);
									SetValue(tempValue, 16);
								} else {
									SetValue(SA_LONG_INT, 2);
									SetValue(tempValue, 20);
								}
							}

							if ((nlBitmap & SA_GOT_DAY_FALL) == SA_GOT_DAY_FALL) {
								int tempValue = dataList.StkAlarmList.get(index).DayFall;
								if (tempValue < 0x400) {
									SetValue(SA_TINY_INT, 2);
									SetValue(tempValue, 10);
								} else if (tempValue < 0x1000) {
									SetValue(SA_SHORT_INT, 2);
									SetValue(tempValue, 12);
								} else if (tempValue < 0x10000) {
									SetValue(SA_NORMAL_INT, 2);
									SetValue(tempValue, 16);
								} else {
									SetValue(SA_LONG_INT, 2);
									SetValue(tempValue, 20);
								}
							}

							// InOut uses 8, 10, 14 or 16 bits, split at 0x100, 0x400 and 0x4000.
							if ((nlBitmap & SA_GOT_INOUT) == SA_GOT_INOUT) {
								int tempValue = dataList.StkAlarmList.get(index).InOut;
								if (tempValue < 0x100) {
									SetValue(SA_TINY_INT, 2);
									SetValue(tempValue, 8);
								} else if (tempValue < 0x400) {
									SetValue(SA_SHORT_INT, 2);
									SetValue(tempValue, 10);
								} else if (tempValue < 0x4000) {
									SetValue(SA_NORMAL_INT, 2);
									SetValue(tempValue, 14);
								} else {
									SetValue(SA_LONG_INT, 2);
									SetValue(tempValue, 16);
								}
							}

							if ((nlBitmap & SA_GOT_BIG_DEAL_VOL) == SA_GOT_BIG_DEAL_VOL) {
								int tempValue = dataList.StkAlarmList.get(index).BigDealVol;
								if (tempValue < 0x40) {
									SetValue(SA_TINY_INT, 2);
									SetValue(tempValue, 6);
								} else if (tempValue < 0x400) {
									SetValue(SA_SHORT_INT, 2);
									SetValue(tempValue, 10);
								} else if (tempValue < 0x10000) {
									SetValue(SA_NORMAL_INT, 2);
									SetValue(tempValue, 16);
								} else {
									SetValue(SA_LONG_INT, 2);
									SetValue(tempValue, 24);
								}
							}

							if ((nlBitmap & SA_GOT_DEAL_RISE) == SA_GOT_DEAL_RISE) {
								int tempValue = dataList.StkAlarmList.get(index).DealRise;
								if (tempValue < 0x40) {
									SetValue(SA_TINY_INT, 2);
									SetValue(tempValue, 6);
								} else if (tempValue < 0x400) {
									SetValue(SA_SHORT_INT, 2);
									SetValue(tempValue, 10);
								} else if (tempValue < 0x10000) {
									SetValue(SA_NORMAL_INT, 2);
									SetValue(tempValue, 16);
								} else {
									SetValue(SA_LONG_INT, 2);
									SetValue(tempValue, 24);
								}
							}

							if ((nlBitmap & SA_GOT_DEAL_FALL) == SA_GOT_DEAL_FALL) {
								int tempValue = dataList.StkAlarmList.get(index).DealFall;
								if (tempValue < 0x40) {
									SetValue(SA_TINY_INT, 2);
									SetValue(tempValue, 6);
								} else if (tempValue < 0x400) {
									SetValue(SA_SHORT_INT, 2);
									SetValue(tempValue, 10);
								} else if (tempValue < 0x10000) {
									SetValue(SA_NORMAL_INT, 2);
									SetValue(tempValue, 16);
								} else {
									SetValue(SA_LONG_INT, 2);
									SetValue(tempValue, 24);
								}
							}

							// Bid and ask volumes and price rise and fall use the widest ladder:
							// 10, 16, 24 or 32 bits, split at 0x400, 0x10000 and 0x1000000.
							if ((nlBitmap & SA_GOT_BID_VOL) == SA_GOT_BID_VOL) {
								int tempValue = dataList.StkAlarmList.get(index).BidVol;
								if (tempValue < 0x400) {
									SetValue(SA_TINY_INT, 2);
									SetValue(tempValue, 10);
								} else if (tempValue < 0x10000) {
									SetValue(SA_SHORT_INT, 2);
									SetValue(tempValue, 16);
								} else if (tempValue < 0x1000000) {
									SetValue(SA_NORMAL_INT, 2);
									SetValue(tempValue, 24);
								} else {
									SetValue(SA_LONG_INT, 2);
									SetValue(tempValue, 32);
								}
							}

							if ((nlBitmap & SA_GOT_ASK_VOL) == SA_GOT_ASK_VOL) {
								int tempValue = dataList.StkAlarmList.get(index).AskVol;
								if (tempValue < 0x400) {
									SetValue(SA_TINY_INT, 2);
									SetValue(tempValue, 10);
								} else if (tempValue < 0x10000) {
									SetValue(SA_SHORT_INT, 2);
									SetValue(tempValue, 16);
								} else if (tempValue < 0x1000000) {
									SetValue(SA_NORMAL_INT, 2);
									SetValue(tempValue, 24);
								} else {
									SetValue(SA_LONG_INT, 2);
									SetValue(tempValue, 32);
								}
							}

							if ((nlBitmap & SA_GOT_PRICE_RISE) == SA_GOT_PRICE_RISE) {
								int tempValue = dataList.StkAlarmList.get(index).PriceRise;
								if (tempValue < 0x400) {
									SetValue(SA_TINY_INT, 2);
									SetValue(tempValue, 10);
								} else if (tempValue < 0x10000) {
									SetValue(SA_SHORT_INT, 2);
									SetValue(tempValue, 16);
								} else if (tempValue < 0x1000000) {
									SetValue(SA_NORMAL_INT, 2);
									SetValue(tempValue, 24);
								} else {
									SetValue(SA_LONG_INT, 2);
									SetValue(tempValue, 32);
								}
							}

							if ((nlBitmap & SA_GOT_PRICE_FALL) == SA_GOT_PRICE_FALL) {
								int tempValue = dataList.StkAlarmList.get(index).PriceFall;
								if (tempValue < 0x400) {
									SetValue(SA_TINY_INT, 2);
									SetValue(tempValue, 10);
								} else if (tempValue < 0x10000) {
									SetValue(SA_SHORT_INT, 2);
									SetValue(tempValue, 16);
								} else if (tempValue < 0x1000000) {
									SetValue(SA_NORMAL_INT, 2);
									SetValue(tempValue, 24);
								} else {
									SetValue(SA_LONG_INT, 2);
									SetValue(tempValue, 32);
								}
							}

							// The bitmap bit is set only when HugeVol is true, so whenever this
							// point is reached the flag written is 1.
							if ((nlBitmap & SA_GOT_HUGE_VOL) == SA_GOT_HUGE_VOL) {
								if (dataList.StkAlarmList.get(index).HugeVol) {
									SetValue(1, 1);
								} else {
									SetValue(0, 1);
								}
							}

						} else {
							SetValue(0, 1);
						}

						// A category flag bit follows for each Type 1 entry, with CategoryFlag in
						// 6 bits only when it is positive.
						if (dataList.StkAlarmList.get(index).CategoryFlag > 0) {
							SetValue(1, 1);
							SetValue(dataList.StkAlarmList.get(index).CategoryFlag,
									6);
						} else {
							SetValue(0, 1);
						}
					}
					index++;
				}

				// Records that a segment has gone out, so the next freshly scanned run is led by
				// SA_SWITCH_REGION.
				isFirstRegionList = false;
				break;
			case SA_FINISH:
				forEnd = true;
				break;
			}
		}
		KernelLog.d(logTag, "SetValue Count = " + dataList.StkAlarmList.size());
	}

	/**
	 * Turns alerts on or off with a single byAlertOnOff bit under SUB_OPTION_SET_WARN. That sub
	 * option's number, 4, is also SUB_OPTION_PUSH_STKLIST, which is matched only when decoding.
	 */
	private void encodeAlarmOnOff(SA_REQUEST_START_INF dataInf) {
		SetValue(MAIN_OPTION_ALARMLIST, 4);
		SetValue(SUB_OPTION_SET_WARN, 4);
		SetValue(dataInf.byAlertOnOff, 1);
	}

	/**
	 * Requests the history list with the 8-bit request id and a 1-bit wTypeFlag. The reply carries
	 * its own type flag, which decodeHistoryList reads.
	 */
	private void encodeHistoryList(SA_REQUEST_HISTORYLIST dataInf) {
		SetValue(MAIN_OPTION_ALARMLIST, 4);
		SetValue(SUB_OPTION_HISTORY, 4);
		SetValue(dataInf.wReqID, 8);
		SetValue(dataInf.wTypeFlag, 1);
	}

	private void encodeStockList(SA_REQUEST_STK_LIST dataInf) {
		SetValue(MAIN_OPTION_ALARMLIST, 4);
		SetValue(SUB_OPTION_STKLIST, 4);
		SetValue(dataInf.wReqID, 8);
		SetValue(dataInf.wTypeFlag, 1);

		// wTypeFlag 0 sends uValueYH, uValueMM and uValueDS as 5, 6 and 6 bits. Flag 1 sends
		// uValueYH minus 2009 in 6 bits, then 4 and 5 bits, so uValueYH must lie in 2009..2072 for
		// that form; for example, 2015 is sent as 6. Any other flag sends no value fields.
		if (dataInf.wTypeFlag == 0) {
			SetValue(dataInf.uValueYH, 5);
			SetValue(dataInf.uValueMM, 6);
			SetValue(dataInf.uValueDS, 6);
		} else if (dataInf.wTypeFlag == 1) {
			SetValue(dataInf.uValueYH - 2009, 6);
			SetValue(dataInf.uValueMM, 4);
			SetValue(dataInf.uValueDS, 5);
		}
	}

	/**
	 * Sends the choice condition, the stock flag and a market/category list. The count uses a
	 * 2-bit code with 3, 5, 7 or 9 bits for counts below 8, 32, 128 and 512. A count of 0 sends
	 * the code and a 3-bit zero and no entries.
	 */
	private void encodeStockChoices(SA_REQUEST_STKCHOICES dataInf) {
		SetValue(MAIN_OPTION_STOCKLIST, 4);
		SetValue(SUB_OPTION_STKCHOICES_LIST2_DATA, 4);
		SetValue(dataInf.byCondition, 6);
		SetValue(dataInf.byStockFlag, 1);
		KernelLog.d(logTag, "MO = 2 SO =  3 StockFlag =  "
				+ dataInf.byStockFlag);
		KernelLog.d(logTag, "encSetStkChoices Count = " + dataInf.uCount
				+ " Condition =  " + dataInf.byCondition);

		if (dataInf.uCount < 8) {
			SetValue(SA_TINY_INT, 2);
			SetValue(dataInf.uCount, 3);
		} else if (dataInf.uCount < 32) {
			SetValue(SA_SHORT_INT, 2);
			SetValue(dataInf.uCount, 5);
		} else if (dataInf.uCount < 128) {
			SetValue(SA_NORMAL_INT, 2);
			SetValue(dataInf.uCount, 7);
		} else if (dataInf.uCount < 512) {
			SetValue(SA_LONG_INT, 2);
			SetValue(dataInf.uCount, 9);
		}

		if (dataInf.uCount > 0) {
			int index = 0;
			int iTempType = 0;
			int iTempCate = 0;

			// Each entry is a market delta plus a category delta from the previous entry. The
			// market delta has a 1-bit code: 3 bits below 8, 5 bits otherwise. A positive market
			// delta resets the category base to 0, so entries are expected in ascending market
			// order and, within a market, in ascending category. For markets 1, 1, 2 and Data 5,
			// 20, 3, this sends market deltas 1, 0, 1 and category deltas 5, 15, 3.
			while (index < dataInf.uCount) {
				int iGetLengthData = dataInf.Market[index] - iTempType;
				if (iGetLengthData > 0)
					iTempCate = 0;

				int iGetCategoryData = dataInf.Data[index] - iTempCate;

				if (iGetLengthData < 8) {
					SetValue(SA_TINY_INT, 1);
					SetValue(iGetLengthData, 3);
				} else {
					SetValue(SA_SHORT_INT, 1);
					SetValue(iGetLengthData, 5);
				}

				// A Data value of SA_SPECIAL_STOCKID sends the 3-bit code SA_SPECIAL_CATEGORY with
				// no value. The base then becomes 1024, so the next category in the same market is
				// a delta from 1024. Other deltas use a 3-bit code with 4, 8, 10 or 14 bits, split
				// at 0x10, 0x100 and 0x400.
				if (dataInf.Data[index] == SA_SPECIAL_STOCKID) {
					SetValue(SA_SPECIAL_CATEGORY, 3);
				} else {
					if (iGetCategoryData < 0x10) {
						SetValue(SA_TINY_INT, 3);
						SetValue(iGetCategoryData, 4);
					} else if (iGetCategoryData < 0x100) {
						SetValue(SA_SHORT_INT, 3);
						SetValue(iGetCategoryData, 8);
					} else if (iGetCategoryData < 0x400) {
						SetValue(SA_NORMAL_INT, 3);
						SetValue(iGetCategoryData, 10);
					} else if (iGetCategoryData < 0x4000) {
						SetValue(SA_LONG_INT, 3);
						SetValue(iGetCategoryData, 14);
					}
				}

				iTempType = dataInf.Market[index];
				iTempCate = dataInf.Data[index];
				++index;
			}
		}
	}

	/**
	 * Sends uYear, uMonth and uDay in 6, 4 and 5 bits, the same widths decodeAlarmTime reads back
	 * for its date.
	 */
	private void encodeAlarmTime(SA_REQUEST_ALARM_TIME dataInf) {
		SetValue(MAIN_OPTION_STOCKLIST, 4);
		SetValue(SUB_OPTION_ALARMTIME, 4);
		SetValue(dataInf.uYear, 6);
		SetValue(dataInf.uMonth, 4);
		SetValue(dataInf.uDay, 5);
	}

	/**
	 * Header only: STOCKLIST with sub option 2 and no body.
	 */
	private void encodeEmptyRequest() {
		SetValue(MAIN_OPTION_STOCKLIST, 4);
		SetValue(2, 4);
	}

	/**
	 * Starts a ranking: the fixed fields, the start page, and the same market/category list as
	 * encodeStockChoices, built from the Category array. uPageStocks goes out minus 1 in 9 bits,
	 * so values 1..512 fit.
	 */
	private void encodeRankStart(SA_REQUEST_RANKSTART inf) {
		SetValue(MAIN_OPTION_RANKING, 4);
		SetValue(SUB_OPTION_START_AP, 4);
		SetValue(inf.wRequestID, 8); // Request ID
		SetValue(inf.uCondition, 6); // Condition
		SetValue(inf.uClientType, 1); // ClientType
		SetValue(inf.uPageStocks - 1, 9); // PageStocks
		SetValue(inf.uUpdateTime, 6); // UpdateTime
		SetValue(inf.wStockFlag, 3); // StockFlag

		// 起始頁碼
		if (inf.uStartPage == 0) {
			// Page 0 sends only the SA_TINY_INT code. Pages 1..4, 5..16 and 17..1024 send the page
			// minus 1 in 2, 4 or 10 bits; page 10, for example, sends SA_NORMAL_INT and 9 in 4
			// bits. decodeRanking adds the 1 back.
			SetValue(SA_TINY_INT, 2);
		} else if (inf.uStartPage <= 4) {
			SetValue(SA_SHORT_INT, 2);
			SetValue(inf.uStartPage - 1, 2);
		} else if (inf.uStartPage <= 16) {
			SetValue(SA_NORMAL_INT, 2);
			SetValue(inf.uStartPage - 1, 4);
		} else if (inf.uStartPage <= 1024) {
			SetValue(SA_LONG_INT, 2);
			SetValue(inf.uStartPage - 1, 10);
		}

		// 個股清單
		if (inf.uCount < 8) {
			SetValue(SA_TINY_INT, 2);
			SetValue(inf.uCount, 3);
		} else if (inf.uCount < 32) {
			SetValue(SA_SHORT_INT, 2);
			SetValue(inf.uCount, 5);
		} else if (inf.uCount < 128) {
			SetValue(SA_NORMAL_INT, 2);
			SetValue(inf.uCount, 7);
		} else if (inf.uCount < 512) {
			SetValue(SA_LONG_INT, 2);
			SetValue(inf.uCount, 9);
		}

		// Same delta list as encodeStockChoices, with the category base reset whenever the market
		// grows.
		if (inf.uCount > 0) {
			int index = 0;
			int iTempType = 0;
			int iTempCate = 0;

			while (index < inf.uCount) {
				int iGetLengthData = inf.Market[index] - iTempType;
				if (iGetLengthData > 0)
					iTempCate = 0;

				int iGetCategoryData = inf.Category[index] - iTempCate;

				if (iGetLengthData < 8) {
					SetValue(SA_TINY_INT, 1);
					SetValue(iGetLengthData, 3);
				} else {
					SetValue(SA_SHORT_INT, 1);
					SetValue(iGetLengthData, 5);
				}

				if (inf.Category[index] == SA_SPECIAL_STOCKID) {
					SetValue(SA_SPECIAL_CATEGORY, 3);
				} else {
					if (iGetCategoryData < 0x10) {
						SetValue(SA_TINY_INT, 3);
						SetValue(iGetCategoryData, 4);
					} else if (iGetCategoryData < 0x100) {
						SetValue(SA_SHORT_INT, 3);
						SetValue(iGetCategoryData, 8);
					} else if (iGetCategoryData < 0x400) {
						SetValue(SA_NORMAL_INT, 3);
						SetValue(iGetCategoryData, 10);
					} else if (iGetCategoryData < 0x4000) {
						SetValue(SA_LONG_INT, 3);
						SetValue(iGetCategoryData, 14);
					}
				}

				iTempType = inf.Market[index];
				iTempCate = inf.Category[index];
				++index;
			}
		}
	}

	/**
	 * Requests a further ranking page: the request id, the start page in the same tiered form as
	 * encodeRankStart, and wStartSeq in 4 bits.
	 */
	private void encodeRankPage(SA_REQUEST_RANKPAGE inf) {
		SetValue(MAIN_OPTION_RANKING, 4);
		SetValue(SUB_OPTION_READ_RANK, 4);
		SetValue(inf.wRequestID, 8); // Request ID

		// 起始頁碼
		if (inf.wStartPage == 0) {
			SetValue(SA_TINY_INT, 2);
		} else if (inf.wStartPage <= 4) {
			SetValue(SA_SHORT_INT, 2);
			SetValue(inf.wStartPage - 1, 2);
		} else if (inf.wStartPage <= 16) {
			SetValue(SA_NORMAL_INT, 2);
			SetValue(inf.wStartPage - 1, 4);
		} else if (inf.wStartPage <= 1024) {
			SetValue(SA_LONG_INT, 2);
			SetValue(inf.wStartPage - 1, 10);
		}

		SetValue(inf.wStartSeq, 4); // StartSeq
	}

	/**
	 * Header only, using SUB_OPTION_REQ_RANK.
	 */
	private void encodeRankRequest() {
		SetValue(MAIN_OPTION_RANKING, 4);
		SetValue(SUB_OPTION_REQ_RANK, 4);
	}

	/**
	 * Starts a warrant ranking. Condition 0 sends nothing after the 6-bit condition. Any other
	 * value adds uPageStocks in 2 bits, uUpdateTime in 6 bits and uWarrantCategory in 3 bits.
	 * decodeWarrantRankList treats a returned condition of 0 as failure.
	 */
	private void encodeWarrantRankStart(
			SA_REQUEST_RANKSTART_WARRANT_AP warrantInf) {
		SetValue(MAIN_OPTION_WARRANT, 4);
		SetValue(0, 4);

		SetValue(warrantInf.uCondition, 6);
		if (warrantInf.uCondition != 0) {
			SetValue(warrantInf.uPageStocks, 2);
			SetValue(warrantInf.uUpdateTime, 6);
			SetValue(warrantInf.uWarrantCategory, 3);
		}
	}

	/**
	 * Sends a smart-alarm request: the request id, byType, a bitmap of the selected conditions,
	 * values for some of them, then the stock flag and a market/category list.
	 */
	private void encodeSmartAlarm(SA_REQUEST_SMART dataInf) {
		SetValue(MAIN_OPTION_SMARTALARM, 4);
		SetValue(SUB_OPTION_SMARTALARM_REQ, 4);
		SetValue(dataInf.wReqID, 8);
		SetValue(dataInf.byType, 1);

		// Bit i of the SA_SMART_ALARM_COUNT-bit bitmap is ConditionMap[i]. With conditions 0 and 6
		// selected, bitMap is 1 + 64 = 65.
		int bitMap = 0;
		int bitCount = 1;
		int i = 0;
		for (i = 0; i < SA_SMART_ALARM_COUNT; ++i) {
			if (dataInf.SmartData.ConditionMap[i]) {
				bitMap += bitCount;
			}

			bitCount *= 2;
		}

		SetValue(bitMap, SA_SMART_ALARM_COUNT);

		// Only conditions 6 through 17, 20 and 21 carry values, each only when selected and in
		// index order. Most are sent minus 1, so a 6-bit field holds 1..64 and a 4-bit field holds
		// 1..16.
		if (dataInf.SmartData.ConditionMap[6]) {
			SetValue(dataInf.SmartData.ConditionValue[6] - 1, 6);
		}

		if (dataInf.SmartData.ConditionMap[7]) {
			SetValue(dataInf.SmartData.ConditionValue[7] - 1, 6);
		}

		if (dataInf.SmartData.ConditionMap[8]) {
			SetValue(dataInf.SmartData.ConditionValue[8] - 1, 6);
		}

		if (dataInf.SmartData.ConditionMap[9]) {
			SetValue(dataInf.SmartData.ConditionValue[9] - 1, 6);
		}

		// ConditionValue[10] is sent in steps of 50, minus 1. So 150 becomes 2, and the 6-bit
		// field covers 50..3200; integer division drops any remainder below 50.
		if (dataInf.SmartData.ConditionMap[10]) {
			SetValue(dataInf.SmartData.ConditionValue[10] / 50 - 1, 6);
		}

		if (dataInf.SmartData.ConditionMap[11]) {
			SetValue(dataInf.SmartData.ConditionValue[11] - 1, 4);
		}

		if (dataInf.SmartData.ConditionMap[12]) {
			SetValue(dataInf.SmartData.ConditionValue[12] - 1, 4);
		}

		if (dataInf.SmartData.ConditionMap[13]) {
			SetValue(dataInf.SmartData.ConditionValue[13] - 1, 4);
		}

		// ConditionValue[14] is offset by 25 in 7 bits, covering 25..152, and ConditionValue[15]
		// is offset by 10 in 5 bits, covering 10..41.
		if (dataInf.SmartData.ConditionMap[14]) {
			SetValue(dataInf.SmartData.ConditionValue[14] - 25, 7);
		}

		if (dataInf.SmartData.ConditionMap[15]) {
			SetValue(dataInf.SmartData.ConditionValue[15] - 10, 5);
		}

		if (dataInf.SmartData.ConditionMap[16]) {
			SetValue(dataInf.SmartData.ConditionValue[16] - 1, 4);
		}

		if (dataInf.SmartData.ConditionMap[17]) {
			SetValue(dataInf.SmartData.ConditionValue[17] - 1, 4);
		}

		if (dataInf.SmartData.ConditionMap[20]) {
			SetValue(dataInf.SmartData.ConditionValue[20] - 1, 6);
		}

		if (dataInf.SmartData.ConditionMap[21]) {
			SetValue(dataInf.SmartData.ConditionValue[21] - 1, 6);
		}

		SetValue(dataInf.byStockFlag, 1);

		// The count form matches encodeStockChoices. The loop below stops at 512, the first count
		// the 9-bit field cannot hold.
		if (dataInf.uCount < 8) {
			SetValue(SA_TINY_INT, 2);
			SetValue(dataInf.uCount, 3);
		} else if (dataInf.uCount < 32) {
			SetValue(SA_SHORT_INT, 2);
			SetValue(dataInf.uCount, 5);
		} else if (dataInf.uCount < 128) {
			SetValue(SA_NORMAL_INT, 2);
			SetValue(dataInf.uCount, 7);
		} else if (dataInf.uCount < 512) {
			SetValue(SA_LONG_INT, 2);
			SetValue(dataInf.uCount, 9);
		}

		int iLastType = 0;
		int iLastCate = 0;
		int iGetCategoryData = 0;
		int iGetLengthData = 0;
		// Unlike encodeStockChoices and encodeRankStart, this loop never resets the category base
		// when the market changes, so each category delta is taken from the previous entry's
		// category.
		for (int k = 0; k < dataInf.uCount && k < 512; k++) {
			iGetLengthData = dataInf.Market[k] - iLastType;
			iGetCategoryData = dataInf.Category[k] - iLastCate;

			if (iGetLengthData < 8) {
				SetValue(SA_TINY_INT, 1);
				SetValue(iGetLengthData, 3);
			} else {
				SetValue(SA_SHORT_INT, 1);
				SetValue(iGetLengthData, 5);
			}

			if (dataInf.Category[k] == SA_SPECIAL_STOCKID) {
				SetValue(SA_SPECIAL_CATEGORY, 3);
			} else {
				if (iGetCategoryData < 0x10) {
					SetValue(SA_TINY_INT, 3);
					SetValue(iGetCategoryData, 4);
				} else if (iGetCategoryData < 0x100) {
					SetValue(SA_SHORT_INT, 3);
					SetValue(iGetCategoryData, 8);
				} else if (iGetCategoryData < 0x400) {
					SetValue(SA_NORMAL_INT, 3);
					SetValue(iGetCategoryData, 10);
				} else if (iGetCategoryData < 0x4000) {
					SetValue(SA_LONG_INT, 3);
					SetValue(iGetCategoryData, 14);
				}
			}

			iLastType = dataInf.Market[k];
			iLastCate = dataInf.Category[k];
		}
	}

	/**
	 * Header only: SMARTALARM with sub option 2.
	 */
	private void encodeSmartOptionOnly() {
		SetValue(MAIN_OPTION_SMARTALARM, 4);
		SetValue(2, 4);
	}

	// 以每段 6 bits 寫出, 值為 63 表示後面還有下一段
	private void encodeVariableLength(int listLength) {
		// Example: 130 goes out as 63, 63, 4, and exactly 63 goes out as 63 then 0, because a
		// group of 63 signals that another group follows. decodeByteValue reverses this.
		int length = listLength;
		do {
			if (length >= 63) {
				SetValue(63, 6);
				length -= 63;
			} else {
				SetValue(length, 6);
				length = -1;
			}
		} while (length >= 0);
	}
	

	/**
	 * Reads the start acknowledgement: a result bit, then the 8-bit request id. It is sent as
	 * event SA_ECP_REPLY_REQID_AFTER_FIRST_REQ.
	 */
	private void decodeStartAck() {
		SA_REPLY_REQ_ID dataInf = new SA_REPLY_REQ_ID();

		if (GetValue(1) == 0) {
			dataInf.bResultFlag = false;
		} else {
			dataInf.bResultFlag = true;
		}

		dataInf.wReqID = (short) GetValue(8);
		WriteData(SA_ECP_REPLY_REQID_AFTER_FIRST_REQ, 0, dataInf);
	}

	/**
	 * The favor acknowledgement carries no result bit; the flag is set to true and only the
	 * request id is read.
	 */
	private void decodeFavorAck() {
		SA_REPLY_REQ_ID dataInf = new SA_REPLY_REQ_ID();
		dataInf.bResultFlag = true;
		dataInf.wReqID = (short) GetValue(8);
		WriteData(SA_ECT_REPLY_REQID_AFTER_SENDSTK_REQ, 0, dataInf);
	}

	/**
	 * Unlike decodeStartAck, the request id comes before the result bit here. A 0 bit sends the
	 * reply with bResultFlag false and reads nothing more. Otherwise a type bit and a 4-bit count
	 * (0..15) follow, and at most SA_HISTORY_COUNT entries are read.
	 */
	private void decodeHistoryList() {
		SA_REPLY_HISTORY_LIST dataInf = new SA_REPLY_HISTORY_LIST();
		int tempCount = 0;

		dataInf.bResultFlag = true;
		dataInf.wReqID = (short) GetValue(8);
		if (GetValue(1) == 0) {
			dataInf.bResultFlag = false;
		} else {
			dataInf.bResultFlag = true;
		}

		if (dataInf.bResultFlag) {
			dataInf.byTypeFlag = (byte) GetValue(1);
			dataInf.uCount = (int) GetValue(4);

			for (tempCount = 0; tempCount < dataInf.uCount
					&& tempCount < SA_HISTORY_COUNT; ++tempCount) {
				// Type 0 reads the three value fields as 5, 6 and 6 bits. Type 1 reads 6, 4 and 5
				// bits and adds 2009 to the first, mirroring encodeStockList. Each entry ends with
				// StockCount behind a 2-bit code, using 8, 10, 12 or 16 bits.
				if (dataInf.byTypeFlag == 0) {
					dataInf.ValueYH[tempCount] = (int) GetValue(5);
					dataInf.ValueMM[tempCount] = (int) GetValue(6);
					dataInf.ValueDS[tempCount] = (int) GetValue(6);

					switch ((int) GetValue(2)) {
					case SA_TINY_INT:
						dataInf.StockCount[tempCount] = (int) GetValue(8);
						break;
					case SA_SHORT_INT:
						dataInf.StockCount[tempCount] = (int) GetValue(10);
						break;
					case SA_NORMAL_INT:
						dataInf.StockCount[tempCount] = (int) GetValue(12);
						break;
					case SA_LONG_INT:
						dataInf.StockCount[tempCount] = (int) GetValue(16);
						break;
					default:
						break;
					}
				} else {
					dataInf.ValueYH[tempCount] = (int) (GetValue(6) + 2009);
					dataInf.ValueMM[tempCount] = (int) GetValue(4);
					dataInf.ValueDS[tempCount] = (int) GetValue(5);

					switch ((int) GetValue(2)) {
					case SA_TINY_INT:
						dataInf.StockCount[tempCount] = (int) GetValue(8);
						break;
					case SA_SHORT_INT:
						dataInf.StockCount[tempCount] = (int) GetValue(10);
						break;
					case SA_NORMAL_INT:
						dataInf.StockCount[tempCount] = (int) GetValue(12);
						break;
					case SA_LONG_INT:
						dataInf.StockCount[tempCount] = (int) GetValue(16);
						break;
					default:
						break;
					}
				}
			}
		}

		WriteData(SA_ECP_REPLY_HISTORY_LIST, 0, dataInf);
	}

	/**
	 * Decodes the stock-list reply in the segment form that encodeFavorList writes. After the
	 * result bit and the start/end flags, with the request id only when the end flag is 1, come
	 * the server id and a series of 2-bit segment kinds. Only SA_ADD_LIST segments carry entries;
	 * SA_SWITCH_REGION updates the server, and a delete kind reads nothing more. At most
	 * SA_MAX_DATA_COUNT entries are kept. wCount is set to the number read, which is 0 when the
	 * result bit is 0.
	 */
	private void decodeStockData() {
		int tempCount = 0;
		long iTempStartID = 0;
		long iTempStartData = 0;
		long iTempNlBitmap = 0;
		long iTempLength = 0;

		SA_REPLY_REQ_DATA dataInf = new SA_REPLY_REQ_DATA();

		if (GetValue(1) == 0) {
			dataInf.bResultFlag = false;
		} else {
			dataInf.bResultFlag = true;
		}

		if (dataInf.bResultFlag) {
			dataInf.uStartFlag = (short) GetValue(1);
			dataInf.uEndFlag = (short) GetValue(1);
			if (dataInf.uEndFlag == 1) // 是否讀完
			{
				dataInf.wReqID = (short) GetValue(8);
			}

			boolean forEnd = false;
			// The server id uses the 6-bit group form read by decodeByteValue, both here and after
			// each SA_SWITCH_REGION.
			Byte tempServer = decodeByteValue();
			while (!forEnd) {
				int iTempGotStockLength = (int) GetValue(2);

				switch (iTempGotStockLength) {
				case SA_SWITCH_REGION:
					tempServer = decodeByteValue();
					continue;
				case SA_ADD_LIST:
					break;
				case SA_FINISH:
					forEnd = true;
					continue;
				default:
					continue;
				}

				// The first id adds back the offsets encodeFavorList removed: SA_TINY_INT adds 1,
				// SA_SHORT_INT adds 0x101, and the wider codes are taken as sent. For example, 43
				// under SA_SHORT_INT becomes 300.
				switch ((int) GetValue(2)) {
				case SA_TINY_INT:
					iTempStartID = GetValue(8) + 1;
					break;
				case SA_SHORT_INT:
					iTempStartID = GetValue(11) + 0x101;
					break;
				case SA_NORMAL_INT:
					iTempStartID = GetValue(13);
					break;
				case SA_LONG_INT:
					iTempStartID = GetValue(15);
					break;
				}

				iTempLength = GetValue(8);

				for (int j = 0; j < iTempLength; j++) {
					// Reaching SA_MAX_DATA_COUNT ends the whole decode and leaves the rest of the
					// segment unread.
					if (tempCount >= SA_MAX_DATA_COUNT) {
						forEnd = true;
						break;
					}

					// The tiny, short and normal codes add a 6, 9 or 12-bit delta to the previous
					// id; SA_LONG_INT replaces it with a 15-bit absolute id. The first delta
					// applies to the segment's first id, so deltas 0 and 10 after id 300 give 300
					// and 310.
					switch ((int) GetValue(2)) {
					case SA_TINY_INT:
						iTempStartData = GetValue(6);
						iTempStartID += (iTempStartData);
						break;
					case SA_SHORT_INT:
						iTempStartData = GetValue(9);
						iTempStartID += (iTempStartData);
						break;
					case SA_NORMAL_INT:
						iTempStartData = GetValue(12);
						iTempStartID += (iTempStartData);
						break;
					case SA_LONG_INT:
						iTempStartID = GetValue(15);
						break;
					}

					dataInf.Data[tempCount].ServerID = tempServer;
					dataInf.Data[tempCount].StkSeqID = (int) iTempStartID;

					// The optional settings block mirrors encodeFavorList: a 14-bit bitmap, a
					// 4-bit limit count and a 32-bit deadline, then one value per set bit in bit
					// order, each with a 2-bit code and the width ladder the encoder used for that
					// field.
					if ((int) GetValue(1) == 1) {
						iTempNlBitmap = GetValue(14);

						dataInf.Data[tempCount].AlertLimitCount = (int) GetValue(4);
						dataInf.Data[tempCount].AlertDeadline = (int) GetValue(32);
						// The literal masks 1 through 0x2000 equal the SA_GOT_ constants, in the
						// same order.
						if ((iTempNlBitmap & 1) == 1) {
							int tempValueDefine = (int) GetValue(2);
							if (tempValueDefine == 0) {
								iTempStartData = GetValue(10);
							} else if (tempValueDefine == 1) {
								iTempStartData = GetValue(12);
							} else if (tempValueDefine == 2) {
								iTempStartData = GetValue(16);
							} else if (tempValueDefine == 3) {
								iTempStartData = GetValue(24);
							}

							dataInf.Data[tempCount].GainBound = (int) iTempStartData;
						}

						if ((iTempNlBitmap & 2) == 2) {
							int tempValueDefine = (int) GetValue(2);
							if (tempValueDefine == 0) {
								iTempStartData = GetValue(10);
							} else if (tempValueDefine == 1) {
								iTempStartData = GetValue(12);
							} else if (tempValueDefine == 2) {
								iTempStartData = GetValue(16);
							} else if (tempValueDefine == 3) {
								iTempStartData = GetValue(24);
							}

							dataInf.Data[tempCount].LoseBound = (int) iTempStartData;
						}

						if ((iTempNlBitmap & 4) == 4) {
							int tempValueDefine = (int) GetValue(2);
							if (tempValueDefine == 0) {
								iTempStartData = GetValue(6);
							} else if (tempValueDefine == 1) {
								iTempStartData = GetValue(10);
							} else if (tempValueDefine == 2) {
								iTempStartData = GetValue(16);
							} else if (tempValueDefine == 3) {
								iTempStartData = GetValue(24);
							}

							dataInf.Data[tempCount].AmountBound = (int) iTempStartData;
						}

						if ((iTempNlBitmap & 8) == 8) {
							int tempValueDefine = (int) GetValue(2);
							if (tempValueDefine == 0) {
								iTempStartData = GetValue(10);
							} else if (tempValueDefine == 1) {
								iTempStartData = GetValue(12);
							} else if (tempValueDefine == 2) {
								iTempStartData = GetValue(16);
							} else if (tempValueDefine == 3) {
								iTempStartData = GetValue(20);
							}

							dataInf.Data[tempCount].DayRise = (int) iTempStartData;
						}

						if ((iTempNlBitmap & 0x10) == 0x10) {
							int tempValueDefine = (int) GetValue(2);
							if (tempValueDefine == 0) {
								iTempStartData = GetValue(10);
							} else if (tempValueDefine == 1) {
								iTempStartData = GetValue(12);
							} else if (tempValueDefine == 2) {
								iTempStartData = GetValue(16);
							} else if (tempValueDefine == 3) {
								iTempStartData = GetValue(20);
							}
							dataInf.Data[tempCount].DayFall = (int) iTempStartData;
						}

						if ((iTempNlBitmap & 0x20) == 0x20) {
							int tempValueDefine = (int) GetValue(2);
							if (tempValueDefine == 0) {
								iTempStartData = GetValue(8);
							} else if (tempValueDefine == 1) {
								iTempStartData = GetValue(10);
							} else if (tempValueDefine == 2) {
								iTempStartData = GetValue(14);
							} else if (tempValueDefine == 3) {
								iTempStartData = GetValue(16);
							}

							dataInf.Data[tempCount].InOut = (int) iTempStartData;
						}

						if ((iTempNlBitmap & 0x40) == 0x40) {
							int tempValueDefine = (int) GetValue(2);
							if (tempValueDefine == 0) {
								iTempStartData = GetValue(6);
							} else if (tempValueDefine == 1) {
								iTempStartData = GetValue(10);
							} else if (tempValueDefine == 2) {
								iTempStartData = GetValue(16);
							} else if (tempValueDefine == 3) {
								iTempStartData = GetValue(24);
							}

							dataInf.Data[tempCount].BigDealVol = (int) iTempStartData;
						}

						if ((iTempNlBitmap & 0x80) == 0x80) {
							int tempValueDefine = (int) GetValue(2);
							if (tempValueDefine == 0) {
								iTempStartData = GetValue(6);
							} else if (tempValueDefine == 1) {
								iTempStartData = GetValue(10);
							} else if (tempValueDefine == 2) {
								iTempStartData = GetValue(16);
							} else if (tempValueDefine == 3) {
								iTempStartData = GetValue(24);
							}

							dataInf.Data[tempCount].DealRise = (int) iTempStartData;
						}

						if ((iTempNlBitmap & 0x100) == 0x100) {
							int tempValueDefine = (int) GetValue(2);
							if (tempValueDefine == 0) {
								iTempStartData = GetValue(6);
							} else if (tempValueDefine == 1) {
								iTempStartData = GetValue(10);
							} else if (tempValueDefine == 2) {
								iTempStartData = GetValue(16);
							} else if (tempValueDefine == 3) {
								iTempStartData = GetValue(24);
							}

							dataInf.Data[tempCount].DealFall = (int) iTempStartData;
						}

						if ((iTempNlBitmap & 0x200) == 0x200) {
							int tempValueDefine = (int) GetValue(2);
							if (tempValueDefine == 0) {
								iTempStartData = GetValue(10);
							} else if (tempValueDefine == 1) {
								iTempStartData = GetValue(16);
							} else if (tempValueDefine == 2) {
								iTempStartData = GetValue(24);
							} else if (tempValueDefine == 3) {
								iTempStartData = GetValue(32);
							}

							dataInf.Data[tempCount].BidVol = (int) iTempStartData;
						}

						if ((iTempNlBitmap & 0x400) == 0x400) {
							int tempValueDefine = (int) GetValue(2);
							if (tempValueDefine == 0) {
								iTempStartData = GetValue(10);
							} else if (tempValueDefine == 1) {
								iTempStartData = GetValue(16);
							} else if (tempValueDefine == 2) {
								iTempStartData = GetValue(24);
							} else if (tempValueDefine == 3) {
								iTempStartData = GetValue(32);
							}

							dataInf.Data[tempCount].AskVol = (int) iTempStartData;
						}

						if ((iTempNlBitmap & 0x800) == 0x800) {
							int tempValueDefine = (int) GetValue(2);
							if (tempValueDefine == 0) {
								iTempStartData = GetValue(10);
							} else if (tempValueDefine == 1) {
								iTempStartData = GetValue(16);
							} else if (tempValueDefine == 2) {
								iTempStartData = GetValue(24);
							} else if (tempValueDefine == 3) {
								iTempStartData = GetValue(32);
							}

							dataInf.Data[tempCount].PriceRise = (int) iTempStartData;
						}

						if ((iTempNlBitmap & 0x1000) == 0x1000) {
							int tempValueDefine = (int) GetValue(2);
							if (tempValueDefine == 0) {
								iTempStartData = GetValue(10);
							} else if (tempValueDefine == 1) {
								iTempStartData = GetValue(16);
							} else if (tempValueDefine == 2) {
								iTempStartData = GetValue(24);
							} else if (tempValueDefine == 3) {
								iTempStartData = GetValue(32);
							}

							dataInf.Data[tempCount].PriceFall = (int) iTempStartData;
						}

						if ((iTempNlBitmap & 0x2000) == 0x2000) {
							iTempStartData = GetValue(1);
							if (iTempStartData == 0) {
								dataInf.Data[tempCount].HugeVol = false;
							} else {
								dataInf.Data[tempCount].HugeVol = true;
							}
						}
					}

					// The category bit is read for every entry, whether or not settings were
					// present, matching the encoder's Type 1 layout.
					if ((int) GetValue(1) == 1) {
						int iTempCategoryFlag = (int) GetValue(6);
						dataInf.Data[tempCount].CategoryFlag = iTempCategoryFlag;
					}

					++tempCount;
				}
			}
		}

		dataInf.wCount = (short) tempCount;
		WriteData(SA_ECP_REPLY_REQDATA_AFTER_STKLIST_REQ, 0, dataInf);
	}

	/**
	 * Decodes a pushed stock list. It has no result bit and no start/end flags: the request id
	 * comes first, followed by the same server and segment framing as decodeStockData. Each entry
	 * has a 9-bit bitmap covering only gain through deal fall, with no limit count, deadline or
	 * category bit.
	 */
	private void decodePushStockList() {
		int tempCount = 0;
		long iTempStartID = 0;
		long iTempStartData = 0;
		long iTempNlBitmap = 0;
		long iTempLength = 0;

		SA_REPLY_REQ_DATA dataInf = new SA_REPLY_REQ_DATA();

		KernelLog.d(logTag, "decPushStockList Start ");

		dataInf.bResultFlag = true;
		dataInf.wReqID = (short) GetValue(8);

		boolean forEnd = false;
		Byte tempServer = 0;
		tempServer = decodeByteValue();
		while (!forEnd) {
			// 讀取清單種類
			int iTempGotStockLength = (int) GetValue(2);
			switch (iTempGotStockLength) {
			case SA_SWITCH_REGION:
				tempServer = decodeByteValue();
				continue;
			case SA_ADD_LIST:
				break;
			case SA_FINISH: // 讀取完成
				forEnd = true;
				continue;
			default:
				continue;
			}

			switch ((int) GetValue(2)) {
			case SA_TINY_INT:
				iTempStartID = GetValue(8) + 1;
				break;
			case SA_SHORT_INT:
				iTempStartID = GetValue(11) + 0x101;
				break;
			case SA_NORMAL_INT:
				iTempStartID = GetValue(13);
				break;
			case SA_LONG_INT:
				iTempStartID = GetValue(15);
				break;
			}

			iTempLength = GetValue(8);

			for (int j = 0; j < iTempLength; j++) {
				// 累計讀滿上限時即結束
				if (tempCount >= SA_MAX_DATA_COUNT) {
					forEnd = true;
					break;
				}

				switch ((int) GetValue(2)) {
				case SA_TINY_INT:
					iTempStartData = GetValue(6);
					iTempStartID += iTempStartData;
					break;
				case SA_SHORT_INT:
					iTempStartData = GetValue(9);
					iTempStartID += iTempStartData;
					break;
				case SA_NORMAL_INT:
					iTempStartData = GetValue(12);
					iTempStartID += iTempStartData;
					break;
				case SA_LONG_INT:
					iTempStartID = GetValue(15);
					break;
				}

				dataInf.Data[tempCount].ServerID = tempServer;
				dataInf.Data[tempCount].StkSeqID = (int) iTempStartID;

				// Only the first nine SA_GOT_ bits exist here. InOut is read with the
				// 10/12/16/20-bit ladder of the day fields, not the 8/10/14/16-bit ladder that
				// decodeStockData uses.
				iTempNlBitmap = GetValue(9);
				if ((iTempNlBitmap & 1) == 1) {
					int tempValueDefine = (int) GetValue(2);
					if (tempValueDefine == 0) {
						iTempStartData = GetValue(10);
					} else if (tempValueDefine == 1) {
						iTempStartData = GetValue(12);
					} else if (tempValueDefine == 2) {
						iTempStartData = GetValue(16);
					} else if (tempValueDefine == 3) {
						iTempStartData = GetValue(24);
					}

					dataInf.Data[tempCount].GainBound = (int) iTempStartData;
				}

				if ((iTempNlBitmap & 2) == 2) {
					int tempValueDefine = (int) GetValue(2);
					if (tempValueDefine == 0) {
						iTempStartData = GetValue(10);
					} else if (tempValueDefine == 1) {
						iTempStartData = GetValue(12);
					} else if (tempValueDefine == 2) {
						iTempStartData = GetValue(16);
					} else if (tempValueDefine == 3) {
						iTempStartData = GetValue(24);
					}

					dataInf.Data[tempCount].LoseBound = (int) iTempStartData;
				}

				if ((iTempNlBitmap & 4) == 4) {
					int tempValueDefine = (int) GetValue(2);
					if (tempValueDefine == 0) {
						iTempStartData = GetValue(6);
					} else if (tempValueDefine == 1) {
						iTempStartData = GetValue(10);
					} else if (tempValueDefine == 2) {
						iTempStartData = GetValue(16);
					} else if (tempValueDefine == 3) {
						iTempStartData = GetValue(24);
					}

					dataInf.Data[tempCount].AmountBound = (int) iTempStartData;
				}

				if ((iTempNlBitmap & 8) == 8) {
					int tempValueDefine = (int) GetValue(2);
					if (tempValueDefine == 0) {
						iTempStartData = GetValue(10);
					} else if (tempValueDefine == 1) {
						iTempStartData = GetValue(12);
					} else if (tempValueDefine == 2) {
						iTempStartData = GetValue(16);
					} else if (tempValueDefine == 3) {
						iTempStartData = GetValue(20);
					}

					dataInf.Data[tempCount].DayRise = (int) iTempStartData;
				}

				if ((iTempNlBitmap & 0x10) == 0x10) {
					int tempValueDefine = (int) GetValue(2);
					if (tempValueDefine == 0) {
						iTempStartData = GetValue(10);
					} else if (tempValueDefine == 1) {
						iTempStartData = GetValue(12);
					} else if (tempValueDefine == 2) {
						iTempStartData = GetValue(16);
					} else if (tempValueDefine == 3) {
						iTempStartData = GetValue(20);
					}

					dataInf.Data[tempCount].DayFall = (int) iTempStartData;
				}

				if ((iTempNlBitmap & 0x20) == 0x20) {
					int tempValueDefine = (int) GetValue(2);
					if (tempValueDefine == 0) {
						iTempStartData = GetValue(10);
					} else if (tempValueDefine == 1) {
						iTempStartData = GetValue(12);
					} else if (tempValueDefine == 2) {
						iTempStartData = GetValue(16);
					} else if (tempValueDefine == 3) {
						iTempStartData = GetValue(20);
					}

					dataInf.Data[tempCount].InOut = (int) iTempStartData;
				}

				if ((iTempNlBitmap & 0x40) == 0x40) {
					int tempValueDefine = (int) GetValue(2);
					if (tempValueDefine == 0) {
						iTempStartData = GetValue(6);
					} else if (tempValueDefine == 1) {
						iTempStartData = GetValue(10);
					} else if (tempValueDefine == 2) {
						iTempStartData = GetValue(16);
					} else if (tempValueDefine == 3) {
						iTempStartData = GetValue(24);
					}

					dataInf.Data[tempCount].BigDealVol = (int) iTempStartData;
				}

				if ((iTempNlBitmap & 0x80) == 0x80) {
					int tempValueDefine = (int) GetValue(2);
					if (tempValueDefine == 0) {
						iTempStartData = GetValue(6);
					} else if (tempValueDefine == 1) {
						iTempStartData = GetValue(10);
					} else if (tempValueDefine == 2) {
						iTempStartData = GetValue(16);
					} else if (tempValueDefine == 3) {
						iTempStartData = GetValue(24);
					}

					dataInf.Data[tempCount].DealRise = (int) iTempStartData;
				}

				if ((iTempNlBitmap & 0x100) == 0x100) {
					int tempValueDefine = (int) GetValue(2);
					if (tempValueDefine == 0) {
						iTempStartData = GetValue(6);
					} else if (tempValueDefine == 1) {
						iTempStartData = GetValue(10);
					} else if (tempValueDefine == 2) {
						iTempStartData = GetValue(16);
					} else if (tempValueDefine == 3) {
						iTempStartData = GetValue(24);
					}

					dataInf.Data[tempCount].DealFall = (int) iTempStartData;
				}

				++tempCount;
			}

		}

		dataInf.wCount = (short) tempCount;
		KernelLog.d(logTag, "decPushStockList Count = " + dataInf.wCount);

		WriteData(SA_PUSH_STKLIST, 0, dataInf);
	}

	/**
	 * Reads an 8-bit request id and a 6-bit count of alarm strings. Each item is an 8-bit month, a
	 * 16-bit days value and an 8-bit length in characters, followed by 2 bytes per character
	 * decoded by decodeAlertString. Each item is added with InsertData.
	 */
	private void decodeAlarmDataStr() {
		long iTempReqID = GetValue(8);
		long iTempSize = GetValue(6);

		SA_REPLY_ALARM_DATA_STR dataInf = new SA_REPLY_ALARM_DATA_STR();
		dataInf.ReqID = (short) iTempReqID;
		for (int i = 0; i < iTempSize; i++) {
			int iTempMonth = (int) GetValue(8);
			int iTempDays = (int) GetValue(16);
			int iTempLength = (int) GetValue(8);
			StringBuffer sTempAlarmString = new StringBuffer("");

			decodeAlertString(sTempAlarmString, iTempLength);
			dataInf.InsertData(iTempMonth, iTempDays,
					sTempAlarmString.toString());
		}

		WriteData(SA_ECT_REPLY_REQALARMSTR_BEFORE_ALARMTIME_REQ, 0, dataInf);
	}

	/**
	 * Decodes the choices list: the 6-bit condition, then a presence bit. When the bit is set, a
	 * 4-bit service id and a 9-bit count follow, and each entry may replace the service id behind
	 * a 1 bit before its internal id. Internal ids use 8, 11, 13 or 15 bits as sent, without the
	 * offsets decodeStockData adds. At most SA_MAX_DATA_COUNT entries are read; uCount is 0 when
	 * the presence bit is 0.
	 */
	private void decodeChoicesList() {
		SA_REPLY_CHOICESLIST2 dataInf = new SA_REPLY_CHOICESLIST2();
		long iTempData = 0;
		long iTempInternalID = 0;
		long iTempServiceID = 0;

		dataInf.uCondition = (int) GetValue(6);

		if (GetValue(1) == 1) {
			iTempServiceID = GetValue(4);
			iTempData = GetValue(9);
			int iGetCount = 0;

			while (iGetCount < iTempData && iGetCount < SA_MAX_DATA_COUNT) {
				if (GetValue(1) == 1) {
					iTempServiceID = GetValue(4);
				}

				switch ((int) GetValue(2)) {
				case SA_TINY_INT:
					iTempInternalID = GetValue(8);
					break;
				case SA_SHORT_INT:
					iTempInternalID = GetValue(11);
					break;
				case SA_NORMAL_INT:
					iTempInternalID = GetValue(13);
					break;
				case SA_LONG_INT:
					iTempInternalID = GetValue(15);
					break;
				}

				dataInf.ServiceID[iGetCount] = (int) iTempServiceID;
				dataInf.InternalID[iGetCount] = (int) iTempInternalID;

				KernelLog.d(logTag, "decStkChoicesList2 index = " + iGetCount
						+ " ServiceID = " + dataInf.ServiceID[iGetCount]
						+ " InternalID = " + dataInf.InternalID[iGetCount]);

				++iGetCount;
			}

			dataInf.uCount = iGetCount;
		} else {
			dataInf.uCount = 0;
		}

		WriteData(SA_ECT_REPLY_STOCKLIST_BEFORE_REQ, 0, dataInf);
	}

	/**
	 * Reads the alarm-time reply. A first bit of 0 means no update, and nothing more is read.
	 * Otherwise the following come in order: a date; two lists of 6-bit values, each led by a
	 * 4-bit count plus 1 (1..16 entries) and a 4-bit default; a category count behind a 2-bit
	 * code; and two 5-bit values plus 1 (1..32). iSortTimeSize is reused as scratch for several of
	 * these.
	 */
	private void decodeAlarmTime() {
		SA_REPLY_ALARM_TIME dataInf = new SA_REPLY_ALARM_TIME();
		long iPageTimeSize = 0;
		long iSortTimeSize = 0;

		if (GetValue(1) == 1) {
			dataInf.bUpdateFlag = true;
			dataInf.uYear = (int) GetValue(6);
			dataInf.uMonth = (int) GetValue(4);
			dataInf.uDay = (int) GetValue(5);

			iPageTimeSize = GetValue(4) + 1;
			dataInf.uPageTimeCount = (int) iPageTimeSize;
			dataInf.uPageTimeDef = (int) GetValue(4);
			for (int i = 0; i < (int) iPageTimeSize; i++) {
				iSortTimeSize = GetValue(6);
				dataInf.PageTimeList[i] = (int) iSortTimeSize;
			}

			iSortTimeSize = GetValue(4) + 1;
			dataInf.uSortTimeCount = (int) iSortTimeSize;
			dataInf.uSortTimeDef = (int) GetValue(4);
			for (int i = 0; i < (int) iSortTimeSize; i++) {
				dataInf.SortTimeList[i] = (int) GetValue(6);
			}

			switch ((int) GetValue(2)) {
			case SA_TINY_INT:
				iSortTimeSize = GetValue(3);
				break;
			case SA_SHORT_INT:
				iSortTimeSize = GetValue(5);
				break;
			case SA_NORMAL_INT:
				iSortTimeSize = GetValue(7);
				break;
			case SA_LONG_INT:
				iSortTimeSize = GetValue(9);
				break;
			}

			dataInf.uCategaoryCount = (int) iSortTimeSize;
			iSortTimeSize = GetValue(5) + 1;
			dataInf.uSmartCondtionNum = (int) iSortTimeSize;
			iSortTimeSize = GetValue(5) + 1;
			dataInf.uSmartAlertCondtionNum = (int) iSortTimeSize;
		} else {
			dataInf.bUpdateFlag = false;
		}

		WriteData(SA_ECP_REPLY_ALARM_TIME, 0, dataInf);
	}

	/**
	 * Reads the ranking header into condition and startPage, then loops over 3-bit block kinds.
	 * SA_RANKLIST_SUB_OPTION_STKLIST decodes one list block, SA_RANKLIST_SUB_OPTION_FINISH stops,
	 * and any other kind logs and stops. Each list block is sent as its own reply.
	 */
	private void decodeRanking() {
		condition = (int) GetValue(6);
		long iTemp = 0;
		long iType = GetValue(2);

		// The SA_TINY_INT code means page 0 with no value bits. The other codes carry the page
		// minus 1, so SA_SHORT_INT with 2 gives page 3.
		switch ((int) iType) {
		case SA_TINY_INT:
			iTemp = 0;
			break;
		case SA_SHORT_INT:
			iTemp = GetValue(2);
			break;
		case SA_NORMAL_INT:
			iTemp = GetValue(4);
			break;
		case SA_LONG_INT:
			iTemp = GetValue(10);
			break;
		}

		// 起始頁碼
		if (iType == 0) {
			startPage = (int) iTemp;
		} else {
			startPage = (int) iTemp + 1;
		}

		boolean forEnd = false;

		while (!forEnd) {
			long iSubOption = GetValue(3);
			KernelLog.d(logTag, "SubOption = " + iSubOption);

			switch ((int) iSubOption) {
			case SA_RANKLIST_SUB_OPTION_STKLIST:
				// decodeRankList returns false after cutting short an oversized block, which ends
				// the loop without reading any further kinds.
				forEnd = !decodeRankList(iSubOption);
				break;
			case SA_RANKLIST_SUB_OPTION_FINISH: // 讀取完成
				forEnd = true;
				break;
			default:
				KernelLog.d(logTag, "Decode Error");
				forEnd = true;
				break;
			}
		}
	}

	/**
	 * Reads one rank list block: an 8-bit reply id (the only caller passes
	 * SA_RANKLIST_SUB_OPTION_STKLIST), the total rank count behind a 2-bit code, and a 9-bit entry
	 * count. Each entry is then a 4-bit service id and a stock id in 8, 11, 13 or 15 bits.
	 * condition and startPage come from decodeRanking.
	 */
	private boolean decodeRankList(long nlSubOption) {
		int i = 0;
		long iTempStockID = 0;
		long iTempServiceID = 0;
		boolean bContinue = true;
		SA_REPLY_RANK_LIST dataInf = new SA_REPLY_RANK_LIST();

		dataInf.uCondition = condition;
		dataInf.bySub = (byte) nlSubOption;
		if (nlSubOption == SA_RANKLIST_SUB_OPTION_STKLIST) {
			dataInf.wReplyID = (short) GetValue(8);
		}

		switch ((int) GetValue(2)) {
		case SA_TINY_INT:
			dataInf.uRankCount = (int) GetValue(6);
			break;
		case SA_SHORT_INT:
			dataInf.uRankCount = (int) GetValue(9);
			break;
		case SA_NORMAL_INT:
			dataInf.uRankCount = (int) GetValue(12);
			break;
		case SA_LONG_INT:
			dataInf.uRankCount = (int) GetValue(15);
			break;
		}

		long iGetSize = GetValue(9);
		dataInf.uStartPage = startPage;

		for (i = 0; i < (int) iGetSize; i++) {
			// A block with more than SA_MAX_DATA_COUNT entries keeps the first 300, sends them,
			// and returns false so the caller stops; the rest of the block is not read.
			if (i >= SA_MAX_DATA_COUNT) {
				bContinue = false;
				break;
			}

			iTempServiceID = GetValue(4);
			dataInf.ServiceID[i] = (int) iTempServiceID;

			switch ((int) GetValue(2)) {
			case SA_TINY_INT:
				iTempStockID = GetValue(8);
				break;
			case SA_SHORT_INT:
				iTempStockID = GetValue(11);
				break;
			case SA_NORMAL_INT:
				iTempStockID = GetValue(13);
				break;
			case SA_LONG_INT:
				iTempStockID = GetValue(15);
				break;
			}

			dataInf.StockID[i] = (int) iTempStockID;
		}

		dataInf.uCount = i;
		WriteData(SA_ECP_REPLY_RANKLIST_AFTER_REQ, 0, dataInf);

		KernelLog.d(logTag, "decStockSeqList RankCount= " + dataInf.uRankCount);

		return bContinue;
	}

	/**
	 * Reads a warrant ranking reply. A nonzero condition means success and is followed by a 3-bit
	 * category, an 8-bit count and stock ids in the usual tiered widths. Condition 0 sends the
	 * reply with a count argument of -1. The return value is true on every path, and OnDecode
	 * ignores it.
	 */
	private boolean decodeWarrantRankList() {
		SA_READ_RANK_WARRANT_LIST dataInf = new SA_READ_RANK_WARRANT_LIST();
		dataInf.uCondition = (int) GetValue(6);

		// Success
		if (dataInf.uCondition != 0) {
			dataInf.uWarrantCategory = (int) GetValue(3);

			int iGetSize = (int) GetValue(8);
			int i = 0;
			int iTempStockID = 0;

			for (i = 0; i < iGetSize; i++) {
				// Each id's bits are read before the array bound is checked, so the entry that
				// does not fit is still consumed from the stream.
				switch ((int) GetValue(2)) {
				case SA_TINY_INT:
					iTempStockID = (int) GetValue(8);
					break;
				case SA_SHORT_INT:
					iTempStockID = (int) GetValue(11);
					break;
				case SA_NORMAL_INT:
					iTempStockID = (int) GetValue(13);
					break;
				case SA_LONG_INT:
					iTempStockID = (int) GetValue(15);
					break;
				}

				// 陣列保護
				if (i >= (dataInf.StockID.length))
					break;

				dataInf.StockID[i] = iTempStockID;
			}

			// 陣列不足而中斷時筆數為 0
			dataInf.uCount = (i >= iGetSize) ? i : 0;
			WriteData(SA_ECP_READ_RANKING_WARRANT_LIST, dataInf.uCount,
					dataInf);

		} else { // Fail
			WriteData(SA_ECP_READ_RANKING_WARRANT_LIST, -1, dataInf);
		}

		KernelLog.d(logTag, "decRankingWarrantList Count= " + dataInf.uCount);

		return true;
	}

	/**
	 * Decodes smart-alarm data: the request id, the type bit, a starting service id and internal
	 * id (the internal id with the +1/+0x101 offsets), and a count. Per-entry records follow, each
	 * holding a service id, an id delta, a price and a 10-bit condition bitmap.
	 */
	private void decodeSmartAlarm() {
		SA_REPLY_SMART_DATA dataInf = new SA_REPLY_SMART_DATA();
		long lTempServiceID = 0;
		long lTempInternalID = 0;
		long iTemp = 0;
		long iCount = 0;
		long nlBitmap = 0;
		long nlLimitType = 0;

		dataInf.wReqID = (short) GetValue(8);
		dataInf.byType = (byte) GetValue(1);

		lTempServiceID = GetValue(4);
		switch ((int) GetValue(2)) {
		case SA_TINY_INT:
			lTempInternalID = GetValue(8) + 1;
			break;
		case SA_SHORT_INT:
			lTempInternalID = GetValue(11) + 0x101;
			break;
		case SA_NORMAL_INT:
			lTempInternalID = GetValue(13);
			break;
		case SA_LONG_INT:
			lTempInternalID = GetValue(15);
			break;
		}

		// A 0 bit gives a 4-bit count plus 1 (1..16), and a 1 bit gives an 8-bit count plus 1
		// (1..256). So the loop's iCount <= 256 test holds for either form.
		if (GetValue(1) == 0)
			iCount = GetValue(4) + 1;
		else
			iCount = GetValue(8) + 1;

		dataInf.uCount = (int) iCount;
		// Each entry may replace the service id behind a 1 bit. Its id delta is added to the
		// running internal id, with SA_LONG_INT giving an absolute 15-bit id, so the first delta
		// applies to the starting id read above.
		for (int i = 0; i < iCount && iCount <= 256; ++i) {
			if (GetValue(1) == 1) {
				lTempServiceID = GetValue(4);
			}

			switch ((int) GetValue(2)) {
			case SA_TINY_INT:
				iTemp = GetValue(6);
				lTempInternalID += iTemp;
				break;
			case SA_SHORT_INT:
				iTemp = GetValue(9);
				lTempInternalID += iTemp;
				break;
			case SA_NORMAL_INT:
				iTemp = GetValue(12);
				lTempInternalID += iTemp;
				break;
			case SA_LONG_INT:
				lTempInternalID = GetValue(15);
				break;
			}

			dataInf.ServiceID[i] = (int) lTempServiceID;
			dataInf.InternalID[i] = (int) lTempInternalID;

			iTemp = 0;
			// The price uses the two-argument GetValue form with 6, 10, 16 or 26 bits, chosen by a
			// 2-bit code; iTemp is reset first.
			switch ((int) GetValue(2)) {
			case SA_TINY_INT:
				iTemp = GetValue(6, true);
				break;
			case SA_SHORT_INT:
				iTemp = GetValue(10, true);
				break;
			case SA_NORMAL_INT:
				iTemp = GetValue(16, true);
				break;
			case SA_LONG_INT:
				iTemp = GetValue(26, true);
				break;
			}

			dataInf.Price[i] = (int) iTemp;

			// Each set bit of the 10-bit bitmap fills a pair of ConditionMap entries, and a
			// following bit picks which one is true: bit 1 covers 4/5, bit 2 covers 6/7, and so on
			// up to bit 9 covering 20/21. Bit 0 instead clears entries 0..3 and reads a 2-bit type
			// that selects one of them. For bitmap 0x05, a limit type is read first, then the 6/7
			// pair with its value.
			nlBitmap = GetValue(10);
			KernelLog.d(logTag, "decPushSmartAlarm StkID = "
					+ dataInf.InternalID[i] + " Price = " + dataInf.Price[i]
					+ " nlBitMap = " + nlBitmap);

			if ((nlBitmap & 1) == 1) {
				nlLimitType = GetValue(2);
				dataInf.SmartData[i].ConditionMap[0] = dataInf.SmartData[i].ConditionMap[1] = dataInf.SmartData[i].ConditionMap[2] = dataInf.SmartData[i].ConditionMap[3] = false;

				switch ((int) nlLimitType) {
				case 0:
					dataInf.SmartData[i].ConditionMap[0] = true;
					break;
				case 1:
					dataInf.SmartData[i].ConditionMap[1] = true;
					break;
				case 2:
					dataInf.SmartData[i].ConditionMap[2] = true;
					break;
				case 3:
					dataInf.SmartData[i].ConditionMap[3] = true;
					break;
				}

				KernelLog.d(
						logTag,
						"SMA_TYPE_RISE_LIMIT = "
								+ dataInf.SmartData[i].ConditionMap[0]
								+ " SMA_TYPE_FALL_LIMIT = "
								+ dataInf.SmartData[i].ConditionMap[1]
								+ " SMA_TYPE_RISE_LIMIT_UNLUCK = "
								+ dataInf.SmartData[i].ConditionMap[2]
								+ " SMA_TYPE_FALL_LIMIT_UNLUCK = "
								+ dataInf.SmartData[i].ConditionMap[3]);
			}

			if ((nlBitmap & 2) == 2) {
				if (GetValue(1) == 0) {
					dataInf.SmartData[i].ConditionMap[4] = true;
					dataInf.SmartData[i].ConditionMap[5] = false;
				} else {
					dataInf.SmartData[i].ConditionMap[4] = false;
					dataInf.SmartData[i].ConditionMap[5] = true;
				}
			}

			if ((nlBitmap & 4) == 4) {
				if (GetValue(1) == 0) {
					dataInf.SmartData[i].ConditionMap[6] = true;
					dataInf.SmartData[i].ConditionMap[7] = false;
				} else {
					dataInf.SmartData[i].ConditionMap[6] = false;
					dataInf.SmartData[i].ConditionMap[7] = true;
				}

				// Pairs 6/7 and 8/9 carry a value. SA_TINY_INT means 0 with no bits; otherwise the
				// value has 4, 6 or 7 bits. It is stored in whichever entry of the pair was
				// chosen.
				switch ((int) GetValue(2)) {
				case SA_TINY_INT:
					iTemp = 0;
					break;
				case SA_SHORT_INT:
					iTemp = GetValue(4);
					break;
				case SA_NORMAL_INT:
					iTemp = GetValue(6);
					break;
				case SA_LONG_INT:
					iTemp = GetValue(7);
					break;
				}

				if (dataInf.SmartData[i].ConditionMap[6])
					dataInf.SmartData[i].ConditionValue[6] = (int) iTemp;
				else
					dataInf.SmartData[i].ConditionValue[7] = (int) iTemp;
			}

			if ((nlBitmap & 8) == 8) {
				if (GetValue(1) == 0) {
					dataInf.SmartData[i].ConditionMap[8] = true;
					dataInf.SmartData[i].ConditionMap[9] = false;
				} else {
					dataInf.SmartData[i].ConditionMap[8] = false;
					dataInf.SmartData[i].ConditionMap[9] = true;
				}

				switch ((int) GetValue(2)) {
				case SA_TINY_INT:
					iTemp = 0;
					break;
				case SA_SHORT_INT:
					iTemp = GetValue(4);
					break;
				case SA_NORMAL_INT:
					iTemp = GetValue(6);
					break;
				case SA_LONG_INT:
					iTemp = GetValue(7);
					break;
				}

				if (dataInf.SmartData[i].ConditionMap[8])
					dataInf.SmartData[i].ConditionValue[8] = (int) iTemp;
				else
					dataInf.SmartData[i].ConditionValue[9] = (int) iTemp;
			}

			if ((nlBitmap & 16) == 0x10) {
				if (GetValue(1) == 0) {
					dataInf.SmartData[i].ConditionMap[10] = true;
					dataInf.SmartData[i].ConditionMap[11] = false;
				} else {
					dataInf.SmartData[i].ConditionMap[10] = false;
					dataInf.SmartData[i].ConditionMap[11] = true;
				}

				// Pair 10/11 carries a value in 6, 10, 16 or 24 bits; the pairs from bit 5 onward
				// carry only the choice bit.
				switch ((int) GetValue(2)) {
				case SA_TINY_INT:
					iTemp = GetValue(6);
					break;
				case SA_SHORT_INT:
					iTemp = GetValue(10);
					break;
				case SA_NORMAL_INT:
					iTemp = GetValue(16);
					break;
				case SA_LONG_INT:
					iTemp = GetValue(24);
					break;
				}

				if (dataInf.SmartData[i].ConditionMap[10])
					dataInf.SmartData[i].ConditionValue[10] = (int) iTemp;
				else
					dataInf.SmartData[i].ConditionValue[11] = (int) iTemp;
			}

			if ((nlBitmap & 32) == 32) {
				if (GetValue(1) == 0) {
					dataInf.SmartData[i].ConditionMap[12] = true;
					dataInf.SmartData[i].ConditionMap[13] = false;
				} else {
					dataInf.SmartData[i].ConditionMap[12] = false;
					dataInf.SmartData[i].ConditionMap[13] = true;
				}

				KernelLog
						.d(logTag,
								"SMA_TYPE_RISE_LIMIT_ALMOST = "
										+ dataInf.SmartData[i].ConditionMap[12]
										+ " SMA_TYPE_FALL_LIMIT_ALMOST = "
										+ dataInf.SmartData[i].ConditionMap[13]);
			}

			if ((nlBitmap & 64) == 64) {
				if (GetValue(1) == 0) {
					dataInf.SmartData[i].ConditionMap[14] = true;
					dataInf.SmartData[i].ConditionMap[15] = false;
				} else {
					dataInf.SmartData[i].ConditionMap[14] = false;
					dataInf.SmartData[i].ConditionMap[15] = true;
				}
			}

			if ((nlBitmap & 128) == 0x80) {
				if (GetValue(1) == 0) {
					dataInf.SmartData[i].ConditionMap[16] = true;
					dataInf.SmartData[i].ConditionMap[17] = false;
				} else {
					dataInf.SmartData[i].ConditionMap[16] = false;
					dataInf.SmartData[i].ConditionMap[17] = true;
				}
			}

			if ((nlBitmap & 256) == 0x100) {
				if (GetValue(1) == 0) {
					dataInf.SmartData[i].ConditionMap[18] = true;
					dataInf.SmartData[i].ConditionMap[19] = false;
				} else {
					dataInf.SmartData[i].ConditionMap[18] = false;
					dataInf.SmartData[i].ConditionMap[19] = true;
				}
			}

			if ((nlBitmap & 512) == 0x200) {
				if (GetValue(1) == 0) {
					dataInf.SmartData[i].ConditionMap[20] = true;
					dataInf.SmartData[i].ConditionMap[21] = false;
				} else {
					dataInf.SmartData[i].ConditionMap[20] = false;
					dataInf.SmartData[i].ConditionMap[21] = true;
				}
			}
		}

		WriteData(SA_ECP_REPLY_SMARTDATA_AFTER_REQ, 0, dataInf);
	}

	/**
	 * Sends the general-alert login under header 10/0/0: the 8-bit SyncID, the on/off bit, and the
	 * favor and alert list checksums in 32 bits each.
	 */
	private void encodeLoginGeneralAlert(IA_REQUEST_LOGIN dataInf) {
		SetValue(MAIN_OPTION_GENERAL_ALERT, 4);
		SetValue(0, 4);
		SetValue(0, 4);
		SetValue(dataInf.SyncID, 8);
		SetValue(dataInf.AlertOnOff, 1); // 1:開啟 0:關閉警示
		SetValue(dataInf.FavorCheckSum, 32); // 自選清單checksum
		SetValue(dataInf.AlertCheckSum, 32); // 警示清單checksum

		KernelLog.e(logTag, "Intl encLoginGeneralAlert 0xA-0-0"
				+ " AlertOnOff = " + dataInf.AlertOnOff + " SyncID = "
				+ dataInf.SyncID + " FavorCheckSum = " + dataInf.FavorCheckSum
				+ " AlertCheckSum = " + dataInf.AlertCheckSum);
	}

	/**
	 * Reads SyncID, a 3-bit checksum comparison result and a 4-bit status, and sends them as
	 * IA_ECP_REPLY_LOGIN_ALERT.
	 */
	private void decodeLoginGeneralAlert() {
		IA_REPLY_ALERT_STATUS dataInf = new IA_REPLY_ALERT_STATUS();

		dataInf.SyncID = (short) GetValue(8);
		dataInf.CheckSumResult = (byte) GetValue(3); // 比對結果

		dataInf.Status = (byte) GetValue(4);

		KernelLog.d(logTag, "Intl decLoginGeneralAlert CheckSumResult = "
				+ dataInf.CheckSumResult + " Status = " + dataInf.Status);
		WriteData(IA_ECP_REPLY_LOGIN_ALERT, 0, dataInf);
	}

	/**
	 * Sends the full alert list for login under header 10/0/1. The 9-bit count is the list size,
	 * so up to 511 stocks fit in one packet. Each stock writes its ids, Decimal, limit count and
	 * deadline, then a 5-bit count of values. A type/value pair follows for each index 0..10 whose
	 * value is positive, and the count written must match that number for the fields to line up.
	 */
	private void encodeLoginFullAlert(IA_REQUEST_DATA_LIST dataList) {
		SetValue(MAIN_OPTION_GENERAL_ALERT, 4);
		SetValue(0, 4);
		SetValue(1, 4);
		SetValue(dataList.SyncID, 8);
		SetValue(dataList.AlertOnOff, 1); // 1:開啟 0:關閉警示
		SetValue(dataList.PacketEnd, 1);
		SetValue(dataList.StkAlarmList.size(), 9); // 這次要送幾檔自選清單資料

		KernelLog.e(logTag, "Intl encLoginFullAlert" + " AlertOnOff = "
				+ dataList.AlertOnOff + " SyncID = " + dataList.SyncID
				+ " Count = " + dataList.StkAlarmList.size());

		for (int i = 0; i < dataList.StkAlarmList.size(); ++i) {
			if (dataList.StkAlarmList.size() > i) {
				IA_STOCK_DATA stData = dataList.StkAlarmList.get(i);

				SetValue(stData.ServiceID, 6); // ServiceID
				SetValue(stData.StkSeqID, 16); // StockSeqID
				SetValue(stData.Decimal, 4); // 小數點

				int iTempCount = stData.GetValueCount();

				SetValue((int) stData.AlertLimitCount, 4); // 限制警示次數
				SetValue((int) stData.AlertDeadline, 32);

				SetValue(iTempCount, 5); // 這檔幾個警示

				KernelLog.d(logTag, "ServiceID = " + stData.ServiceID
						+ " StkSeqID = " + stData.StkSeqID + " ValueCount = "
						+ iTempCount + " Decimal = " + stData.Decimal);

				for (int j = 0; j < 11; j++) {
					long value = stData.GetValue(j);

					if (j > -1 && value > 0) {
						SetValue(j, 5); // type
						KernelLog.d(logTag, "Type = " + j + " Value = " + value);

						// Values up to 0x3ff use code 0 and 10 bits, up to 0xffffff code 1 and 24
						// bits, and up to 0xffffffff code 2 and 32 bits. Larger values use code 3:
						// the low 32 bits, then value >> 32 in an 8-bit field. For example,
						// 5,000,000,000 is 0x12A05F200, sent as 0x2A05F200 and then 1.
						if (value <= 0x3ff) {
							SetValue(0, 2);
							SetValue((int) value, 10);
						} else if (value <= 0xffffff) {
							SetValue(1, 2);
							SetValue((int) value, 24);
						} else if (value <= 0xffffffffL) {
							SetValue(2, 2);
							SetValue((int) value, 32);
						} else {
							SetValue(3, 2); // type
							long value1 = value & 0xffffffffL;
							SetValue((int) value1, 32);
							long value2 = (value >> 32) & 0xffffffffL;
							SetValue((int) value2, 8);

							KernelLog.d(logTag, "Value1 = " + value1
									+ " Value2 = " + value2);
						}
					}
				}
			}
		}

		KernelLog.d(logTag,
				"Intl encFullLoginAlert MAIN_OPTION = 0 SUB_OPTION = 1 SyncID = "
						+ dataList.SyncID);
	}

	/**
	 * Reads SyncID and a 4-bit status for the full-list login reply, and sends them as
	 * IA_ECP_REPLY_LOGIN_ALERT_FULL.
	 */
	private void decodeLoginFullAlert() {
		IA_REPLY_ALERT_STATUS dataInf = new IA_REPLY_ALERT_STATUS();

		dataInf.SyncID = (short) GetValue(8);

		dataInf.Status = (byte) GetValue(4);

		KernelLog.d(logTag, "Intl decLoginFullAlert SyncID = " + dataInf.SyncID
				+ " Status = " + dataInf.Status);
		WriteData(IA_ECP_REPLY_LOGIN_ALERT_FULL, 0, dataInf);
	}

	/**
	 * Header 10/1/0 followed by SyncID and the on/off bit; decodeAlertOnOff reads the reply's
	 * 1-bit status.
	 */
	private void encodeAlertOnOff(IA_REQUEST_ALERT_ON_OFF dataInf) {
		SetValue(MAIN_OPTION_GENERAL_ALERT, 4);
		SetValue(1, 4);
		SetValue(0, 4);
		SetValue(dataInf.SyncID, 8);
		SetValue(dataInf.AlertOnOff, 1);

		KernelLog.d(logTag,
				"Intl encAlertOnOff MAIN_OPTION = 1 SUB_OPTION = 0 SyncID = "
						+ dataInf.SyncID + " AlertOnOff = " + dataInf.AlertOnOff);
	}

	private void decodeAlertOnOff() {
		IA_REPLY_ALERT_STATUS dataInf = new IA_REPLY_ALERT_STATUS();

		dataInf.SyncID = (short) GetValue(8);
		dataInf.Status = (byte) GetValue(1);

		WriteData(IA_ECP_REPLY_ALERT_ON_OFF, 0, dataInf);

		KernelLog.d(logTag, "Intl decAlertOnOff SyncID = " + dataInf.SyncID
				+ " Status = " + dataInf.Status);
	}

	/**
	 * Sends alert list changes under header 10/1/1: SyncID, ClearFlag, PacketEnd and a 9-bit
	 * Count. Each entry sent has the same identity fields as in encodeLoginFullAlert, plus a Type
	 * bit. Type 0 writes a value count of 0 with no pairs; other Types write the count and the
	 * pairs in the same value form. Entries are taken from StkAlarmList only up to its size.
	 */
	private void encodeAlertUpdate(IA_REQUEST_DATA_LIST dataList) {
		SetValue(MAIN_OPTION_GENERAL_ALERT, 4);
		SetValue(1, 4);
		SetValue(1, 4);
		SetValue(dataList.SyncID, 8);
		SetValue(dataList.ClearFlag, 1);
		SetValue(dataList.PacketEnd, 1);
		SetValue(dataList.Count, 9); // 這次要送的自選清單資料檔數

		for (int i = 0; i < dataList.Count; ++i) {
			if (dataList.StkAlarmList.size() > i) {
				IA_STOCK_DATA stData = dataList.StkAlarmList.get(i);

				SetValue(stData.ServiceID, 6); // ServiceID
				SetValue(stData.StkSeqID, 16); // StockSeqID
				SetValue(stData.Decimal, 4); // 小數點
				SetValue((int) stData.AlertLimitCount, 4); // 限制警示次數
				SetValue((int) stData.AlertDeadline, 32);

				SetValue(stData.Type, 1);
				if (stData.Type != 0) {
					int iTmpCount = stData.GetValueCount();
					SetValue(iTmpCount, 5); // 設定幾個警示
					KernelLog.d(logTag, "ServiceID = " + stData.ServiceID
							+ " StkSeqID = " + stData.StkSeqID
							+ " ValueCount = " + iTmpCount + " Decimal = "
							+ stData.Decimal);

					for (int j = 0; j < 11; j++) {
						long value = stData.GetValue(j);

						if (j > -1 && value > 0) {
							SetValue(j, 5); // type
							if (value <= 0x3ff) {
								SetValue(0, 2);
								SetValue((int) value, 10);
							} else if (value <= 0xffffff) {
								SetValue(1, 2);
								SetValue((int) value, 24);
							} else if (value <= 0xffffffffL) {
								SetValue(2, 2);
								SetValue((int) value, 32);
							} else {
								SetValue(3, 2); // type
								long value1 = value & 0xffffffffL;
								SetValue((int) value1, 32);
								long value2 = (value >> 32) & 0xffffffffL;
								SetValue((int) value2, 8);

								KernelLog.d(logTag, "encAlertUpdate Value1 = "
										+ value1 + " Value2 = " + value2
										+ " Value = " + value);
							}
						}
					}
				} else
					SetValue(0, 5); // 設定幾個警示
			}
		}

		KernelLog.d(logTag, "Intl encAlertUpdate a-0-1" + " SyncID = "
				+ dataList.SyncID);
	}

	/**
	 * Sends per-type on/off switches for one stock under header 10/1/2. The count is fixed at 11,
	 * and each type 0..10 is sent as a 5-bit type and one bit; a value of 0 or less writes 0.
	 */
	private void encodeAlertStkOnOff(IA_REQUEST_ALERT_STK_ON_OFF dataInf) {
		SetValue(MAIN_OPTION_GENERAL_ALERT, 4);
		SetValue(1, 4);
		SetValue(2, 4);
		SetValue(dataInf.SyncID, 8);
		SetValue(dataInf.ServerID, 6);
		SetValue(dataInf.StkSeqID, 16);
		SetValue(11, 5);

		for (int j = 0; j < 11; j++) {
			int value = dataInf.GetValue(j);

			if (j > -1 && value > 0) {
				SetValue(j, 5); // type
				SetValue((byte) value, 1);
			} else {
				SetValue(j, 5);
				SetValue(0, 1);
			}
		}

		KernelLog.d(logTag,
				"Intl encAlertStkOnOff MAIN_OPTION = 1 SUB_OPTION = 2 SyncID = "
						+ dataInf.SyncID + " ServerID = " + dataInf.ServerID
						+ " StkSeqID = " + dataInf.StkSeqID);
	}

	/**
	 * Sends the AI push switch as one bit of uInt under SUB_OPTION_SA_PUSH_ONOFF.
	 */
	private void encodeAiPushOnOff(SA_REQUEST_INT dataInf) {
		SetValue(MAIN_OPTION_AI, 4);
		SetValue(SUB_OPTION_SA_PUSH_ONOFF, 4);
		SetValue(dataInf.uInt, 1);
	}

	/**
	 * Both alert acknowledgements read SyncID and a 2-bit status. subOption 1 sends
	 * IA_ECP_REPLY_SEND_ALERT; any other value sends IA_ECP_REPLY_DEL_ALERT.
	 */
	private void decodeReplyAlert(int subOption) {
		IA_REPLY_ALERT_STATUS dataInf = new IA_REPLY_ALERT_STATUS();

		dataInf.SyncID = (short) GetValue(8);
		dataInf.Status = (byte) GetValue(2);

		KernelLog.e(logTag,
				"Intl decReplyAlert SyncID = " + dataInf.SyncID + " Status = "
						+ dataInf.Status + " subOption = " + subOption);

		if (subOption == 1) {
			WriteData(IA_ECP_REPLY_SEND_ALERT, 0, dataInf);
		} else {
			WriteData(IA_ECP_REPLY_DEL_ALERT, 0, dataInf);
		}
	}

	/**
	 * Reads a pushed alert: a 6-bit server id, a 16-bit stock id, a 4-bit trigger count and an
	 * 8-bit length in characters, then the text through decodeAlertString.
	 */
	private void decodeAlertPush() {
		IA_ALERT_PUSH_DATA dataInf = new IA_ALERT_PUSH_DATA();

		dataInf.ServerID = (byte) GetValue(6);
		dataInf.StkSeqID = (int) GetValue(16);
		dataInf.AlertTriggerCount = (byte) GetValue(4); // 這次觸發的警示次數

		int iTempLength = (int) GetValue(8);
		StringBuffer sTempAlarmString = new StringBuffer("");

		decodeAlertString(sTempAlarmString, iTempLength);
		dataInf.AlertString = sTempAlarmString.toString();

		WriteData(IA_ECP_REPLY_ALERT_PUSH, 0, dataInf);

		KernelLog.d(logTag, "Intl decAlertPush ServerID = " + dataInf.ServerID
				+ " StkSeqID = " + dataInf.StkSeqID + " AlertString = "
				+ dataInf.AlertString);

	}

	/**
	 * Reads a single bit into wReqID and sends it as SA_ECP_AI_REQID.
	 */
	private void decodeReqIdAck() {
		SA_REPLY_REQ_ID dataInf = new SA_REPLY_REQ_ID();

		dataInf.wReqID = (short) GetValue(1);
		WriteData(SA_ECP_AI_REQID, 0, dataInf);
	}

	/**
	 * Reads a 32-bit key into the reply and sends it as SA_ECP_AI_KEY.
	 */
	private void decodeKeyAck() {
		SA_REPLY_REQ_ID dataInf = new SA_REPLY_REQ_ID();

		dataInf.key = (int) GetValue(32);
		WriteData(SA_ECP_AI_KEY, 0, dataInf);
	}

	// 讀取以 6 bits 分段的值, 每段 63 表示後面還有下一段
	private byte decodeByteValue() {
		// Mirror of encodeVariableLength: groups 63 and 7 give 70. The running sum is kept in a
		// byte.
		byte iReturnData = 0;

		while (true) {
			long iTemp = GetValue(6);

			if (iTemp != 0x3f) {
				iReturnData = (byte) (iReturnData + (byte) iTemp);
				break;
			}

			iReturnData += (byte) 0x3f;
		}

		return iReturnData;
	}

	/**
	 * Reads _iAlertLength characters, two bytes each, into a 1024-byte buffer that holds up to 512
	 * characters; the 8-bit lengths callers pass top out at 255 characters, or 510 bytes. Returns
	 * false when every byte read is zero, including for a length of 0, and true otherwise. The
	 * callers in this class ignore the result.
	 */
	boolean decodeAlertString(StringBuffer _sAlertString, long _iAlertLength) {
		byte[] pinTmpCh = new byte[1024]; // 做拆字用的空間
		boolean bTmpSuccess = false;
		int iCount = 0;
		long iTempLength = _iAlertLength * 2;

		for (int i = 0; i < iTempLength; i++) {
			long iTmp = GetValue(8);

			pinTmpCh[i] = (byte) iTmp;

			if (iTmp == 0) {
				iCount++;
			}
		}

		_sAlertString.append(convertByteArrayToString(pinTmpCh,
				(int) iTempLength));

		if (iCount == iTempLength)
			bTmpSuccess = false;
		else
			bTmpSuccess = true;

		return bTmpSuccess;
	}

	/**
	 * Decodes the buffer two bytes at a time with Java's UTF-16 charset. With no byte-order mark,
	 * that charset treats each pair as big-endian, so bytes 0x00 0x41 give A. Each pair is decoded
	 * on its own and appended, and a pair of 0xFE 0xFF is taken as a byte-order mark and adds
	 * nothing.
	 */
	public String convertByteArrayToString(byte[] data, int iLength) {
		int i;
		byte[] bTmp = new byte[2];
		String temp = ""; // 回傳的字串

		for (i = 0; i < iLength; i += 2) {
			bTmp[1] = data[i + 1];
			bTmp[0] = data[i];
			try {
				temp = temp + (new String(bTmp, "UTF-16")); // 轉換成UniCode
															// 後塞到回傳字串裡
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return temp;
	}

	@Override
	public byte GetProtoVersion() {
		return 13;
	}

	/**
	 * Values of the leading 4-bit main option, in both directions.
	 */
	private final static int MAIN_OPTION_ALARMLIST = 5;
	private final static int MAIN_OPTION_STOCKLIST = 2;
	private final static int MAIN_OPTION_RANKING = 3;
	private final static int MAIN_OPTION_WARRANT = 6;
	private final static int MAIN_OPTION_SMARTALARM = 4;
	private final static int MAIN_OPTION_GENERAL_ALERT = 10;
	private final static int MAIN_OPTION_AI = 7;

	private final static int SUB_OPTION_START = 0;
	private final static int SUB_OPTION_FAVOR_INSERT_DEL = 1;
	private final static int SUB_OPTION_HISTORY = 2;
	private final static int SUB_OPTION_STKLIST = 3;
	/**
	 * SUB_OPTION_SET_WARN is used by encodeAlarmOnOff and SUB_OPTION_PUSH_STKLIST by OnDecode;
	 * both are 4 under MAIN_OPTION_ALARMLIST.
	 */
	private final static int SUB_OPTION_SET_WARN = 4; // 開關警示
	private final static int SUB_OPTION_PUSH_STKLIST = 4;
	private final static int SUB_OPTION_ALARMTIME_STRING = 6;

	/**
	 * Sub options under MAIN_OPTION_STOCKLIST. Their numbers overlap those under
	 * MAIN_OPTION_ALARMLIST, which works because the main option is read first.
	 */
	private final static int SUB_OPTION_STKCHOICES_LIST2_DATA = 3;
	private final static int SUB_OPTION_ALARMTIME = 4;

	/**
	 * 2-bit width codes; how many bits follow each code differs from field to field.
	 */
	private final static int SA_TINY_INT = 0;
	private final static int SA_SHORT_INT = 1;
	private final static int SA_NORMAL_INT = 2;
	private final static int SA_LONG_INT = 3;

	// 清單編碼時每段的種類
	private final static int SA_SWITCH_REGION = 0;
	/**
	 * The decoders act only on SA_SWITCH_REGION, SA_ADD_LIST and SA_FINISH; any other kind is
	 * skipped with no body read.
	 */
	private final static int SA_ADD_LIST = 1;
	private final static int SA_DELETE_LIST = 2;
	private final static int SA_FINISH = 3;

	private final static int SA_SPECIAL_CATEGORY = 7; // 較特殊之值使用此值
	/**
	 * A category equal to this value is sent as SA_SPECIAL_CATEGORY in the 3-bit code field, with
	 * no value.
	 */
	private final static int SA_SPECIAL_STOCKID = 1024;

	private final static int SUB_OPTION_START_AP = 5;
	private final static int SUB_OPTION_READ_RANK = 6;
	private final static int SUB_OPTION_REQ_RANK = 2;

	/**
	 * Block kinds read in 3 bits by decodeRanking.
	 */
	private final static int SA_RANKLIST_SUB_OPTION_FINISH = 0;
	private final static int SA_RANKLIST_SUB_OPTION_STKLIST = 4;

	/**
	 * SA_MAX_DATA_COUNT caps the entries kept per list reply and SA_HISTORY_COUNT caps history
	 * entries. SA_SMART_ALARM_COUNT is both the number of ConditionMap entries scanned and the
	 * width of the request bitmap.
	 */
	private final static int SA_MAX_DATA_COUNT = 300;
	private final static int SA_HISTORY_COUNT = 16;
	private final static int SA_SMART_ALARM_COUNT = 22;

	private final static int SUB_OPTION_SMARTALARM_REQ = 0x01;
	private final static int SUB_OPTION_SMARTALARM_DATA = 0x01;

	private final static int SUB_OPTION_SA_PUSH_ONOFF = 0;
	private final static int SUB_OPTION_SA_REPLY_REQID = 0;
	private final static int SUB_OPTION_SA_KEY_REQ = 1;

	/**
	 * Bits of the 14-bit favor alert bitmap, in the order the values are written and read.
	 */
	private final static int SA_GOT_GAIN = 0x1;
	private final static int SA_GOT_LOSE = 0x2;
	private final static int SA_GOT_AMOUNT = 0x4;
	private final static int SA_GOT_DAY_RISE = 0x8;
	private final static int SA_GOT_DAY_FALL = 0x10;
	private final static int SA_GOT_INOUT = 0x20;
	private final static int SA_GOT_BIG_DEAL_VOL = 0x40;
	private final static int SA_GOT_DEAL_RISE = 0x80;
	private final static int SA_GOT_DEAL_FALL = 0x100;
	private final static int SA_GOT_BID_VOL = 0x200;
	private final static int SA_GOT_ASK_VOL = 0x400;
	private final static int SA_GOT_PRICE_RISE = 0x800;
	private final static int SA_GOT_PRICE_FALL = 0x1000;
	private final static int SA_GOT_HUGE_VOL = 0x2000;

	/**
	 * Event codes passed as the first argument of WriteData for each decoded reply.
	 */
	private final static int SA_ECP_REPLY_REQID_AFTER_FIRST_REQ = 40;
	private final static int SA_ECT_REPLY_REQID_AFTER_SENDSTK_REQ = 41;
	private final static int SA_ECP_REPLY_HISTORY_LIST = 43;
	private final static int SA_ECP_REPLY_REQDATA_AFTER_STKLIST_REQ = 44;
	private final static int SA_ECP_REPLY_ALARM_TIME = 45;
	private final static int SA_PUSH_STKLIST = 46;
	private final static int SA_ECT_REPLY_REQALARMSTR_BEFORE_ALARMTIME_REQ = 47;
	private final static int SA_ECT_REPLY_STOCKLIST_BEFORE_REQ = 58;
	private final static int SA_ECP_REPLY_RANKLIST_AFTER_REQ = 61;
	private final static int SA_ECP_READ_RANKING_WARRANT_LIST = 63;
	private final static int SA_ECP_REPLY_SMARTDATA_AFTER_REQ = 66;
	private final static int IA_ECP_REPLY_LOGIN_ALERT = 71;
	private final static int IA_ECP_REPLY_LOGIN_ALERT_FULL = 72;
	private final static int IA_ECP_REPLY_ALERT_ON_OFF = 74;
	private final static int IA_ECP_REPLY_SEND_ALERT = 75;
	private final static int IA_ECP_REPLY_DEL_ALERT = 76;
	private final static int IA_ECP_REPLY_ALERT_PUSH = 77;
	private final static int SA_ECP_AI_REQID = 90;
	private final static int SA_ECP_AI_KEY = 91;
}
