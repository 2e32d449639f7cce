package com.syronex.kernel.ifstockservice;

import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.ifstockservicedata.IFStockMath2;
import com.syronex.kernel.ifstockservicedata.IF_STRUCT_PACKET_DATA;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class IFStockServiceEncDecClient extends ServiceEncDecClient {

	public static final int DLL_OP_REPLY_STOCK_TICK_MINUTE_VALUE = 6001;
	public static final int OP_REPLY_PACKET_DATA = 11001;

	private STOCK_REQUEST_ID_DATA[] stockRequests;
	private STOCK_REQ_TICK reqTick;
	private int internalId;
	private short lastTime;
	private boolean active;
	private int startSerial;
	private int replyId;
	private int replyId2;

	/**
	 * Decodes one bit-packed minute-tick reply into per-minute records and ends with a record
	 * whose TickEndFlag is 1. Minutes with no data are written as backupMinTick placeholders:
	 * Integer.MIN_VALUE prices, zero volume, and the fixed serial startSerial.
	 */
	private void decodeStockMinuteTicks() {
		int count = 0;
		byte Mode;

		SKYDEC_FINANCE_MINUTE_TICK minute_tick = new SKYDEC_FINANCE_MINUTE_TICK();
		SKYDEC_FINANCE_MINUTE_TICK backupMinTick = new SKYDEC_FINANCE_MINUTE_TICK();
		backupMinTick.InternalID = internalId;
		backupMinTick.StartSerial = startSerial;
		backupMinTick.TickEndFlag = 0;
		backupMinTick.Time = 0;
		backupMinTick.Open = Integer.MIN_VALUE;
		backupMinTick.High = Integer.MIN_VALUE;
		backupMinTick.Low = Integer.MIN_VALUE;
		backupMinTick.Close = Integer.MIN_VALUE;
		backupMinTick.Volume = 0;
		minute_tick.TickEndFlag = 0;
		minute_tick.Open = 0;
		minute_tick.Close = 0;
		minute_tick.High = 0;
		minute_tick.Low = 0;
		minute_tick.Volume = 0;

		minute_tick.StartSerial = backupMinTick.StartSerial;
		IFRTStockUtility.WriteLog("codec",
				"(Reply 0x5-6 Stock(min)tick) Decode Start ,Start Serial=" + startSerial);

		short tk_Area = 0;
		long tempL = 0L;
		long L_Min_low = 0L;
		long L_DiffHigh = 0L;
		long L_DiffClose = 0L;

		do {
			minute_tick.InternalID = internalId;
			long timeDiff = GetValue(11);// 時間差距
			minute_tick.Time = (short)timeDiff;

			// A time of 2047, the largest 11-bit value, carries no tick body, so only the
			// continuation bit below is read for it.
			if (minute_tick.Time != 2047) {
				// Only the first record fills from StartSerial, because active is cleared below.
				// For example, StartSerial 3 and Time 6 write placeholders at times 3, 4 and 5.
				if (active) {
					tk_Area = (short)(minute_tick.Time - minute_tick.StartSerial);
					if (tk_Area > 0) {
						backupMinTick.Time = (short)minute_tick.StartSerial;
						do {
							WriteData(DLL_OP_REPLY_STOCK_TICK_MINUTE_VALUE, 0L, backupMinTick);
							IFRTStockUtility.WriteLog("codec",
									"(Reply 0x5-6 stock(min)tick) ID=" + backupMinTick.InternalID + " TickSerial="
											+ backupMinTick.StartSerial + " Time=" + backupMinTick.Time + " high="
											+ backupMinTick.High + " low=" + backupMinTick.Low + " close="
											+ backupMinTick.Close + " Vol=" + backupMinTick.Volume);

							backupMinTick.Time++;
							tk_Area--;
						} while (tk_Area > 0);
					}
				}

				if (!active) {
					// Fills the minutes strictly between lastTime and Time; with lastTime 4 and
					// Time 7 that is times 5 and 6. When lastTime is 0 and the serial is not
					// positive, minute 0 itself is also filled.
					if (timeDiff > lastTime) {
						if (lastTime == 0) {
							if (minute_tick.StartSerial <= 0)
								tk_Area = (short)(minute_tick.Time - lastTime);
							else
								tk_Area = (short)(minute_tick.Time - lastTime - 1);
						} else
							tk_Area = (short)(minute_tick.Time - lastTime - 1);
					}

					if (tk_Area > 0) {
						if (lastTime == 0) {
							if (minute_tick.StartSerial > 0)
								backupMinTick.Time = (short)(lastTime + 1);
							else
								backupMinTick.Time = lastTime;
						} else
							backupMinTick.Time = (short)(lastTime + 1);

						do {
							WriteData(DLL_OP_REPLY_STOCK_TICK_MINUTE_VALUE, 0L, backupMinTick);
							IFRTStockUtility.WriteLog("codec",
									"(Reply 0x5-6 stock(min)tick) ID=" + backupMinTick.InternalID + " TickSerial="
											+ backupMinTick.StartSerial + " Time=" + backupMinTick.Time + " high="
											+ backupMinTick.High + " low=" + backupMinTick.Low + " close="
											+ backupMinTick.Close + " Vol=" + backupMinTick.Volume);
							backupMinTick.Time++;
							tk_Area--;
						} while (tk_Area > 0);
					}
				}

				// A zero time leaves lastTime unchanged.
				if (timeDiff > 0)
					lastTime = minute_tick.Time;

				active = false;

				Mode = (byte) GetValue(2);
				long TmpFlag = GetValue(2);// 0=high、close同low 1=close同high 2=close同low 3=high、close各有差距

				switch (Mode) {
					case 0:  // = L 用六個位元來表示跟關盤的差距
						L_Min_low = GetValue(6, true);
						break;
					case 1:// = M
						L_Min_low = GetValue(10, true); // 用十個位元來表示跟關盤的差距
						break;
					case 2:// = H
						L_Min_low = GetValue(16, true); // 用十六個位元來表示跟關盤的差距
						break;
					case 3:// = B
						L_Min_low = GetValue(26, true); // 用二十六個位元表示跟關盤的差距
						break;
					default:
						throwDecodeError("decSubStockMinuteTick2", Mode, new Throwable().getStackTrace()[0].getLineNumber());
						break;
				}

				// Only serial 0 holds an absolute low. Later lows are offsets from the previous
				// record's Close, so Low must be set before Close is overwritten.
				if (minute_tick.StartSerial == 0)
					minute_tick.Low = (int)L_Min_low;
				else
					minute_tick.Low = minute_tick.Close + (int)L_Min_low;

				if (TmpFlag != 0) {
					Mode = (byte) GetValue(2);

					switch (Mode) {
						case 0: L_DiffHigh = GetValue(1); break;
						case 1: L_DiffHigh = GetValue(2); break;
						case 2: L_DiffHigh = GetValue(5); break;
						case 3: L_DiffHigh = GetValue(16); break;
						default:
							throwDecodeError("decSubStockMinuteTick2", Mode, new Throwable().getStackTrace()[0].getLineNumber());
							break;
					}

					// The close difference reuses the width Mode chosen for the high difference.
					if (TmpFlag == 3) {
						switch (Mode) {
							case 0: L_DiffClose = GetValue(1); break;
							case 1: L_DiffClose = GetValue(2); break;
							case 2: L_DiffClose = GetValue(5); break;
							case 3: L_DiffClose = GetValue(16); break;
							default:
								throwDecodeError("decSubStockMinuteTick2", Mode, new Throwable().getStackTrace()[0].getLineNumber());
								break;
						}
					}

					if (TmpFlag == 1) { // close與high相同價位
						// Differences are stored minus one, so Low 100 with L_DiffHigh 2 gives
						// High 103.
						minute_tick.High = minute_tick.Low + (int)(L_DiffHigh + 1);
						minute_tick.Close = minute_tick.High;
					} else if (TmpFlag == 2) {// close與low相同價位
						minute_tick.Close = minute_tick.Low;
						minute_tick.High = minute_tick.Low + (int)(L_DiffHigh + 1);
					} else {
						minute_tick.Close = minute_tick.Low + (int)(L_DiffHigh + 1);
						minute_tick.High = minute_tick.Close + (int)(L_DiffClose + 1);
					}
				} else {
					minute_tick.High = minute_tick.Low;
					minute_tick.Close = minute_tick.Low;
				}

				// open值
				tempL = GetValue(2);
				if (tempL == 0) { // open與close相同價位
					minute_tick.Open = minute_tick.Close;
				} else if (tempL == 1) { // open與low相同價位
					minute_tick.Open = minute_tick.Low;
				} else if (tempL == 2) { // open與high相同價位
					minute_tick.Open = minute_tick.High;
				} else if (tempL == 3) {
					Mode = (byte) GetValue(2);

					switch (Mode) {
						case 0: tempL = GetValue(6, true); break;
						case 1: tempL = GetValue(10, true); break;
						case 2: tempL = GetValue(16, true); break;
						case 3: tempL = GetValue(26, true); break;
						default:
							throwDecodeError("decSubStockMinuteTick2", Mode, new Throwable().getStackTrace()[0].getLineNumber());
							break;
					}

					// An explicit open is Close plus the decoded offset plus one.
					minute_tick.Open = minute_tick.Close + (int)(tempL + 1);
				}

				Mode = (byte) GetValue(2);
				switch (Mode) {
					case 0: tempL = GetValue(6); break;
					case 1: tempL = GetValue(10); break;
					case 2: tempL = GetValue(16); break;
					case 3: tempL = GetValue(24); break;
					default:
						throwDecodeError("decSubStockMinuteTick2", Mode, new Throwable().getStackTrace()[0].getLineNumber());
						break;
				}

				minute_tick.Volume = (int)tempL;

				// Up to 511 compact records follow. They share this record's context and use
				// narrower fields.
				int iRepeat = (int) GetValue(9);// 查看有幾筆

				WriteData(DLL_OP_REPLY_STOCK_TICK_MINUTE_VALUE, 0L, minute_tick);
				IFRTStockUtility.WriteLog("codec",
						"(Reply 0x5-6 stock(min)tick) ID=" + minute_tick.InternalID + " TickSerial="
								+ minute_tick.StartSerial + " Time=" + minute_tick.Time + " high="
								+ minute_tick.High + " low=" + minute_tick.Low + " close="
								+ minute_tick.Close + " Vol=" + minute_tick.Volume);
				// WriteData runs before the increment, so each record keeps the serial it was
				// decoded with.
				minute_tick.StartSerial++;

				if (iRepeat != 0) {
					int iRepIfSame = (int) GetValue(1);// 是否相同

					for (int k = 0; k < iRepeat; k++) {
						// One flag fixes the time-step width for every repeated record.
						if (iRepIfSame != 0)
							tempL = GetValue(5);
						else
							tempL = GetValue(1);

						// Steps are stored minus one, so Time always rises. For example, 10 with a
						// step of 0 becomes 11.
						minute_tick.Time += (short)(tempL + 1);

						if (minute_tick.Time > lastTime) {
							if (lastTime == 0) {
								if (minute_tick.StartSerial <= 0)
									tk_Area = (short)(minute_tick.Time - lastTime);
								else
									tk_Area = (short)(minute_tick.Time - lastTime - 1);
							} else
								tk_Area = (short)(minute_tick.Time - lastTime - 1);
						}

						if (tk_Area > 0) {
							if (lastTime != 0) {
								if (lastTime == 0) {
									if (minute_tick.StartSerial > 0)
										backupMinTick.Time = (short)(lastTime + 1);
									else
										backupMinTick.Time = lastTime;
								} else
									backupMinTick.Time = (short)(lastTime + 1);

								do {
									WriteData(DLL_OP_REPLY_STOCK_TICK_MINUTE_VALUE, 0L, backupMinTick);
									IFRTStockUtility.WriteLog("codec",
											"(Reply 0x5-6 stock(min)tick) ID=" + backupMinTick.InternalID
													+ " TickSerial=" + backupMinTick.StartSerial + " Time="
													+ backupMinTick.Time + " high=" + backupMinTick.High
													+ " low=" + backupMinTick.Low + " close="
													+ backupMinTick.Close + " Vol=" + backupMinTick.Volume);
									backupMinTick.Time++;
									tk_Area--;
								} while (tk_Area > 0);
							}
						}

						lastTime = minute_tick.Time;
						// In repeated records this 2-bit value is the high/close flag itself, and
						// it has no width selector. L_DiffHigh and L_DiffClose keep earlier values
						// when they are not read.
						Mode = (byte) GetValue(2);

						// low
						tempL = GetValue(4, true);// 用四個位元來表示跟關盤的差距
						// The low is always relative to the previous record's Close here, even at
						// serial 0.
						minute_tick.Low = minute_tick.Close + (int)tempL;

						// high or close
						if (Mode != 0)
							L_DiffHigh = GetValue(4);// 用四個位元來表示跟high的差距

						if (Mode == 3)
							L_DiffClose = GetValue(4);// 用四個位元來表示跟close的差距

						if (Mode != 0) {
							if (Mode == 1) { // close與high相同價位
								minute_tick.High = minute_tick.Low + (int)(L_DiffHigh + 1);
								minute_tick.Close = minute_tick.High;
							} else if (Mode == 2) {// close與low相同價位
								minute_tick.Close = minute_tick.Low;
								minute_tick.High = minute_tick.Low + (int)(L_DiffHigh + 1);
							} else {
								minute_tick.Close = minute_tick.Low + (int)(L_DiffHigh + 1);
								minute_tick.High = minute_tick.Close + (int)(L_DiffClose + 1);
							}
						} else {
							minute_tick.High = minute_tick.Low;
							minute_tick.Close = minute_tick.Low;
						}

						// open值
						tempL = GetValue(2);
						if (tempL == 0) { // open與close相同價位
							minute_tick.Open = minute_tick.Close;
						} else if (tempL == 1) { // open與low相同價位
							minute_tick.Open = minute_tick.Low;
						} else if (tempL == 2) { // open與high相同價位
							minute_tick.Open = minute_tick.High;
						} else if (tempL == 3) {
							Mode = (byte) GetValue(2);

							switch (Mode) {
								case 0: tempL = GetValue(6, true); break;
								case 1: tempL = GetValue(10, true); break;
								case 2: tempL = GetValue(16, true); break;
								case 3: tempL = GetValue(26, true); break;
								default:
									throwDecodeError("decSubStockMinuteTick2", Mode, new Throwable().getStackTrace()[0].getLineNumber());
									break;
							}

							minute_tick.Open = minute_tick.Close + (int)(tempL + 1);
						}

						Mode = (byte) GetValue(2);
						switch (Mode) {
							case 0: tempL = GetValue(6); break;
							case 1: tempL = GetValue(10); break;
							case 2: tempL = GetValue(16); break;
							case 3: tempL = GetValue(24); break;
							default:
								throwDecodeError("decSubStockMinuteTick2", Mode, new Throwable().getStackTrace()[0].getLineNumber());
								break;
						}

						minute_tick.Volume = (int)tempL;

						WriteData(DLL_OP_REPLY_STOCK_TICK_MINUTE_VALUE, 0L, minute_tick);
						IFRTStockUtility.WriteLog("codec",
								"(Reply 0x5-6 stock(min)tick) ID=" + minute_tick.InternalID + " TickSerial="
										+ minute_tick.StartSerial + " Time=" + minute_tick.Time + " high="
										+ minute_tick.High + " low=" + minute_tick.Low + " close="
										+ minute_tick.Close + " Vol=" + minute_tick.Volume);
						minute_tick.StartSerial++;
					}
				}
			}

			// A set bit means another record follows. The counter bounds the loop.
			tempL = GetValue(1);// 看看是否還有資料要解密
			count++;
			if (count >= Integer.MAX_VALUE) {
				throwDecodeError("decSubStockMinuteTick2", count, new Throwable().getStackTrace()[0].getLineNumber());
				break;
			}
		} while (tempL == 1);

		// The end marker repeats the last decoded values with TickEndFlag set.
		minute_tick.TickEndFlag = 1;
		WriteData(DLL_OP_REPLY_STOCK_TICK_MINUTE_VALUE, 0L, minute_tick);
		IFRTStockUtility.WriteLog("codec", "(Reply 0x5-6 tick End!!)");
	}

	/**
	 * 寫出封包資料並丟出解碼錯誤
	 * @param funName  function名稱
	 * @param value 解秘值
	 * @param lineNumber error code line num
	 */
	private void throwDecodeError(final String funName, final long value, final int lineNumber) {
		// Writes the packet dump before building the message, so the dump goes out even though
		// this method always throws. replyId and replyId2 must be valid indexes into
		// stockRequests.
		writeReplyPacket();
		String dateTimeStr = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
		String errMsg = "funName:" + funName + " packetData : " + Arrays.toString(GetPacketData(GetPacketLen()))
				+ " value:" + value
				+ " lineNumber:" + lineNumber
				+ " time :" + dateTimeStr;

		String replayId = "ReplyID:" + replyId;
		String replayId2 = "RcvReplyID:" + replyId2;

		byte stockFlag;
		int internalId;
		// This local internalId shadows the field, so the field is left unchanged.
		for (int i = 0; i < stockRequests[replyId].StockQuotation.length; i++) {
			stockFlag = stockRequests[replyId].StockQuotation[i].ReqFlag;
			internalId = stockRequests[replyId].StockQuotation[i].InternalID;
			replayId += "i:" + i + "id:" + internalId + "flag:" + stockFlag + ",";
		}

		for (int j = 0; j < stockRequests[replyId2].StockQuotation.length; j++) {
			stockFlag = stockRequests[replyId2].StockQuotation[j].ReqFlag;
			internalId = stockRequests[replyId2].StockQuotation[j].InternalID;
			replayId2 += "i:" + j + "id:" + internalId + "flag:" + stockFlag + ",";
		}
		errMsg += replayId;
		errMsg += replayId2;
		throw new RuntimeException(errMsg);
	}

	/**
	 * Like throwDecodeError but without the request listing; it adds the bit positions at the
	 * point of failure.
	 */
	private void throwPacketError(final String funName, final long value, final int lineNumber, final String order) {
		writeReplyPacket();
		String dateTimeStr = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
		int totalBits = GetTotalBits();
		int nowBits = GetNowBits();
		String errMsg = "funName:" + funName + " packetData : " + Arrays.toString(GetPacketData(GetPacketLen()))
				+ " order :" + order
				+ " value:" + value
				+ " totalBits :" + totalBits
				+ " nowBits :" + nowBits
				+ " lineNumber:" + lineNumber
				+ " time :" + dateTimeStr;
		throw new RuntimeException(errMsg);
	}

	private void writeReplyPacket() {
		IF_STRUCT_PACKET_DATA packetData = new IF_STRUCT_PACKET_DATA();
		// The byte cast keeps only the low 8 bits of replyId2.
		packetData.ReplyID = (byte) replyId2;
		IFStockMath2 mathLib = new IFStockMath2(null);
		packetData.setRequestData(stockRequests[replyId2], mathLib);
		packetData.PacketSize = GetPacketLen();
		packetData.PacketData = GetPacketData(packetData.PacketSize);
		WriteData(OP_REPLY_PACKET_DATA, 0L, packetData);
	}

	@Override
	public byte GetProtoVersion() {
		return 14;
	}
}
