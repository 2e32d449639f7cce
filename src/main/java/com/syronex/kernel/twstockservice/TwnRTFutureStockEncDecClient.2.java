package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.DecodePacketValue;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_DATA_ERROR;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_CONTRACT_NAME;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_MARKET;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_MESSAGE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_REF_PRICE;
import com.syronex.kernel.twstockservicedata.TRS_WRITE_SKYDEC_STOCK_TOP_BOTTOM_RATE;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Most fields are static, so all instances share one reply sequence, error state, decode flags and
 * buffers. Only the decoder, reply table and output records belong to each instance.
 */
public class TwnRTFutureStockEncDecClient extends ServiceEncDecClient {
    private static long lastTopBottomTime;
    private static boolean pendingActive;
    private static int bidAskFlagCount;  // 上次解碼時的總位元數
    private static int lastNowBits;
    private static boolean hasHistory;
    private static boolean flushPending;
    private static boolean blockActive;
    private static boolean blockOpen;
    private static byte[] compressedData;
    private static byte[] decodeBuffer;
    private static long compressedLength;
    private static long lastRecordCount;
    private static long bytesFilled;
    private static long errorCode;
    private static long firstMessageType;
    private static long errorDetail;
    private static long baseSerial;
    private static long currentReplyId;
    private static long lastDateTime;
    private static long lastQuotationCount;
    private static boolean trackClosedReply;
    private static boolean hasSecondField;
    private static long closedReplyId;
    private static long lastFutureTime;
    private DecodePacketValue packetDecoder;
    /**
     * encodeQuotation reads slots 1..31 without null checks and expects 128 quotation entries in
     * each.
     */
    private TRS_REQUEST_SKYENC_STOCK_ID_DATA[] stockIdData = new TRS_REQUEST_SKYENC_STOCK_ID_DATA[32];
    private TRS_WRITE_SKYDEC_STOCK_MARKET marketData;
    private TRS_WRITE_SKYDEC_STOCK_CONTRACT_NAME contractName;
    private TRS_WRITE_SKYDEC_STOCK_TOP_BOTTOM_RATE topBottomRate;
    private TRS_WRITE_SKYDEC_STOCK_REF_PRICE refPrice;
    private TRS_WRITE_SKYDEC_STOCK_MESSAGE messages[];

    /**
     * 股票報價資料編碼 (4bit, 5)
     */
    private void encodeQuotation(TRS_REQUEST_SKYENC_STOCK_QUOTATION quotData) {
        long SaveMessageType;
        long SaveStatusFlag;
        long iI;
        long repeatTime;
        long tMessageType[] = new long[7];
        long tStatusFlag[] = new long[7];
        long tReqFlag[] = new long[7];
        long LastID; //使用LastID做差量動作
        // Reply ids cycle 1 to 31 and slot 0 is never used. If the next slot still has a non-zero
        // RequestID or Count, the whole call is skipped, so a slot must be cleared before the
        // sequence can reuse it.
        long nextReply = currentReplyId + 1 > 31 ? 1 : currentReplyId + 1;
        if (stockIdData[(int) nextReply].RequestID == 0 && stockIdData[(int) nextReply].Count == 0)
            pendingActive = false;
        else
            pendingActive = true;

        // This returns before the 4-bit type is written, so a skipped call adds no bits to the
        // stream.
        if (pendingActive) return;

        for (int i = 0; i < 7; i++) {
            tMessageType[i] = 0;
            tStatusFlag[i] = 0;
            tReqFlag[i] = 0;
        }

        SetValue(5, 4);

        //移到下一個編號, 並沿用前一個編號的資料
        currentReplyId++;
        if (currentReplyId > 31) currentReplyId = 1;

        // Slot 1 inherits from slot 31, which closes the ring. All 128 entries are copied so that
        // relative ids not sent this time keep their earlier values.
        TRS_REQUEST_SKYENC_STOCK_ID_DATA prevData = currentReplyId == 1
                ? stockIdData[31]
                : stockIdData[(int) currentReplyId - 1];
        TRS_REQUEST_SKYENC_STOCK_ID_DATA curData = stockIdData[(int) currentReplyId];
        curData.RequestID = prevData.RequestID;
        curData.Count = prevData.Count;
        for (int k = 0; k < 128; k++) {
            curData.StockQuotation[k].InternalID = prevData.StockQuotation[k].InternalID;
            curData.StockQuotation[k].RelativeID = prevData.StockQuotation[k].RelativeID;
            curData.StockQuotation[k].QuotFlag = prevData.StockQuotation[k].QuotFlag;
            curData.StockQuotation[k].ClientRecords = prevData.StockQuotation[k].ClientRecords;
            curData.StockQuotation[k].TimeID = prevData.StockQuotation[k].TimeID;
            curData.StockQuotation[k].Price = prevData.StockQuotation[k].Price;
            curData.StockQuotation[k].StatusFlag = prevData.StockQuotation[k].StatusFlag;
            curData.StockQuotation[k].ReqFlag = prevData.StockQuotation[k].ReqFlag;
            curData.StockQuotation[k].ServerRecords = prevData.StockQuotation[k].ServerRecords;
            curData.StockQuotation[k].DataType = prevData.StockQuotation[k].DataType;
            curData.StockQuotation[k].SBidAskPrice = prevData.StockQuotation[k].SBidAskPrice;
            curData.StockQuotation[k].TotalPrice = prevData.StockQuotation[k].TotalPrice;
        }

        //記錄第一個含 close 旗標的編號
        if (trackClosedReply) {
            for (int i = 0; i < quotData.Count; i++) {
                if ((quotData.quotationInfo[i].QuotFlag & 0x01) != 0) {
                    closedReplyId = currentReplyId;
                    break;
                }
            }
            // The flag is cleared after the first quotation encoded while it is set, whether or
            // not a close flag was found.
            trackClosedReply = false;
        }

        SetValue((int) currentReplyId, 8);
        // Count must be at least 1 because entry 0 is read here. It also seeds the delta chain, so
        // a first record equal to entry 0 encodes as delta 0.
        LastID = quotData.quotationInfo[0].InternalID;
        SetValue((int) LastID, 15);
        SetValue(quotData.ClearFlag ? 1 : 0, 1);

        lastQuotationCount = quotData.Count;
        // A non-zero RequestID here keeps the slot busy, so the call that wraps back to it returns
        // early.
        stockIdData[(int) currentReplyId].RequestID = (byte) currentReplyId;
        stockIdData[(int) currentReplyId].Count = (byte) lastQuotationCount;

        // Any of 0x100, 0x200 or 0x400 puts a record in groups 3-5, otherwise groups 0-2. Within
        // each half, 0x20 picks the first group, 0x40 without 0x80 the second, and anything else
        // the third. For example, 0x240 lands in group 4. Group 6 is never filled.
        for (int i = 0; i < quotData.Count; i++) {
            //未收盤或收盤
            if ((quotData.quotationInfo[i].QuotFlag & (0x100 | 0x200 | 0x400)) == 0) {
                //整盤
                if ((quotData.quotationInfo[i].QuotFlag & 0x20) != 0) {
                    iI = 0;
                    tMessageType[0]++;
                } else if ((quotData.quotationInfo[i].QuotFlag & 0x40) != 0 &&
                        (quotData.quotationInfo[i].QuotFlag & 0x80) == 0) {
                    iI = 1;
                    tMessageType[1]++;
                } else {
                    iI = 2;
                    tMessageType[2]++;
                }
            } else {
                //整盤
                if ((quotData.quotationInfo[i].QuotFlag & 0x20) != 0) {
                    iI = 3;
                    tMessageType[3]++;
                } else if ((quotData.quotationInfo[i].QuotFlag & 0x40) != 0 &&
                        (quotData.quotationInfo[i].QuotFlag & 0x80) == 0) {
                    iI = 4;
                    tMessageType[4]++;
                } else {
                    iI = 5;
                    tMessageType[5]++;
                }
            }

            if (iI >= 3 && iI <= 5) {
                //狀態
                if ((quotData.quotationInfo[i].QuotFlag & 0x100) != 0) {
                    SaveStatusFlag = 1;
                } else {
                    SaveStatusFlag = 0;
                }
                if ((quotData.quotationInfo[i].QuotFlag & 0x200) != 0) {
                    SaveStatusFlag |= 2;
                }
                if ((quotData.quotationInfo[i].QuotFlag & 0x400) != 0) {
                    SaveStatusFlag |= 4;
                }
                //逐筆
                if ((quotData.quotationInfo[i].QuotFlag & 0x02) != 0) {
                    SaveStatusFlag |= 8;
                }
                // Status is OR-ed over every record in the group, so the group header carries the
                // union. For example, records with 0x100 and 0x402 give 1|4|8 = 13.
                tStatusFlag[(int) iI] |= SaveStatusFlag;
            }
        } //for

        //--------------------------------------------------輸出資料

        for (int i = 0; i < 7; i++) {
            if (tMessageType[i] != 0) {
                SaveMessageType = i;
                SetValue((int) SaveMessageType, 4);
                if (SaveMessageType >= 3 && SaveMessageType <= 5) {
                    SetValue((int) tStatusFlag[i], 4);
                }

                //Ref price
                SetValue(quotData.RefPriceFlag == true ? 1 : 0, 1);

                //Record Count
                repeatTime = tMessageType[i] - 1;
                // The count is sent as records minus one in 8 bits, so one group carries 1 to 256
                // records.
                SetValue((int) repeatTime, 8);

                // This pass must classify records exactly as the counting pass above does.
                // Otherwise the count written for a group will not match the records that follow
                // it.
                for (int k = 0; k < quotData.Count; k++) {

                    //未收盤
                    if ((quotData.quotationInfo[k].QuotFlag & (0x100 | 0x200 | 0x400)) == 0) {
                        //整盤
                        if ((quotData.quotationInfo[k].QuotFlag & 0x20) != 0) {
                            iI = 0;
                        } else if ((quotData.quotationInfo[k].QuotFlag & 0x40) != 0 &&
                                (quotData.quotationInfo[k].QuotFlag & 0x80) == 0) {
                            iI = 1;
                        } else {
                            iI = 2;
                        }
                    } else {
                        //收盤
                        //整盤
                        if ((quotData.quotationInfo[k].QuotFlag & 0x20) != 0) {
                            iI = 3;
                        } else if ((quotData.quotationInfo[k].QuotFlag & 0x40) != 0 &&
                                (quotData.quotationInfo[k].QuotFlag & 0x80) == 0) {
                            iI = 4;
                        } else {
                            iI = 5;
                        }
                    }

                    if (iI == SaveMessageType) {
                        long SaveRelativeID = quotData.quotationInfo[k].RelativeID;

                        // StatusFlag = 2 表示等待中
                        stockIdData[(int) currentReplyId].StockQuotation[(int) SaveRelativeID].InternalID = quotData.quotationInfo[k].InternalID;
                        stockIdData[(int) currentReplyId].StockQuotation[(int) SaveRelativeID].RelativeID = quotData.quotationInfo[k].RelativeID;
                        stockIdData[(int) currentReplyId].StockQuotation[(int) SaveRelativeID].StatusFlag = 2;
                        stockIdData[(int) currentReplyId].StockQuotation[(int) SaveRelativeID].ReqFlag = (byte) tStatusFlag[i];
                        stockIdData[(int) currentReplyId].StockQuotation[(int) SaveRelativeID].Price = 0;

                        //RelativeID
                        SetValue((int) quotData.quotationInfo[k].RelativeID, 8);

                        //InternalID 做差量
                        long q = quotData.quotationInfo[k].InternalID - LastID;
                        if (q < 64 && q >= 0) {
                            SetValue((int) 0, 2);
                            SetValue((int) q, 6);
                        } else if (q < 512 && q >= 0) {
                            SetValue((int) 1, 2);
                            SetValue((int) q, 9);
                        } else if (q < 4096 && q >= 0) {
                            SetValue((int) 2, 2);
                            SetValue((int) q, 12);
                        } else {
                            SetValue((int) 3, 2);
                            SetValue((int) quotData.quotationInfo[k].InternalID, 15);
                        }
                        // LastID is not reset between groups, so the first record of each group is
                        // a delta from the last record of the previous group. The decoder must
                        // follow the same group order.
                        LastID = quotData.quotationInfo[k].InternalID;

                        //Ref price
                        if (quotData.RefPriceFlag == true) {
                            if ((quotData.quotationInfo[k].QuotFlag & 0x10) != 0) {
                                SetValue(1, 1);
                            } else {
                                SetValue(0, 1);
                            }
                        }

                        //Client Records
                        if ((quotData.quotationInfo[k].QuotFlag & 0x01) != 0) {  //close
                            SetValue(0, 1);
                            if (quotData.quotationInfo[k].ClientRecords < 512) {
                                SetValue((int) 0, 2);
                                SetValue((int) quotData.quotationInfo[k].ClientRecords, 9);
                            } else if (quotData.quotationInfo[k].ClientRecords < 2048) {
                                SetValue((int) 1, 2);
                                SetValue((int) quotData.quotationInfo[k].ClientRecords, 11);
                            } else if (quotData.quotationInfo[k].ClientRecords < 65536) {
                                SetValue((int) 2, 2);
                                SetValue((int) quotData.quotationInfo[k].ClientRecords, 16);
                            } else {
                                SetValue((int) 3, 2);
                                SetValue((int) quotData.quotationInfo[k].ClientRecords, 20);
                            }
                        } else {  //open
                            SetValue(1, 1);
                        }
                    }
                }


                long tt = 0;
                for (int k = i + 1; k < 7; k++) {
                    if (tMessageType[k] != 0) tt = 1;
                }
                // This is a continuation bit: 1 means another non-empty group follows, and 0 ends
                // the quotation.
                SetValue((int) tt, 1);
            }

        }

    }

    /**
     * 歷史CANDLE.四種基本資料編碼 (4bit, 2)
     */
    private void encodeHistoryTick(TRS_REQUEST_SKYENC_HISTORY_TICK2 hisData) {
        SetValue(2, 4);

        SetValue((int) hisData.InternalID, 15);

        // With PriceRate set, only the fixed marker bits 2 (2 bits) and 0 (1 bit) follow the id,
        // and no ticks are sent.
        if (hisData.PriceRate == true) {
            SetValue(2, 2);
            SetValue(0, 1);
        } else {
            long IMT = 0, IMT0 = 0;    //IMT = 內記時間

            for (int i = 0; i < hisData.TickCount && i < 128; i++) {
                if (hisData.historyTickCount[i] == null)
                    continue;

                IMT = (hisData.historyTickCount[i].MinuteTick == 1 ||
                        hisData.historyTickCount[i].MinuteTick == 2) ? 3 : 0;

                // The 2-bit kind (3 for MinuteTick 1 or 2, otherwise 0) is written only at the
                // start or when it changes. The bits after each tick tell the decoder when to
                // expect it again.
                if (i == 0 || IMT != IMT0) {
                    SetValue((int) IMT, 2);  //如果有差異代表有資料
                    IMT0 = IMT;
                }

                //內記時間
                if (hisData.historyTickCount[i].MinuteTick == 1 ||
                        hisData.historyTickCount[i].MinuteTick == 2) {
                    if (hisData.historyTickCount[i].TimeFlag == true)
                        SetValue(1, 1);
                    else
                        SetValue(0, 1);
                } else
                    SetValue(0, 1);

                //起始資料
                if (hisData.historyTickCount[i].StartSerial < 128) {
                    SetValue(0, 2);
                    SetValue((int) hisData.historyTickCount[i].StartSerial, 7);
                } else if (hisData.historyTickCount[i].StartSerial < 512) {
                    SetValue(1, 2);
                    SetValue((int) hisData.historyTickCount[i].StartSerial, 9);
                } else if (hisData.historyTickCount[i].StartSerial < 4096) {
                    SetValue(2, 2);
                    SetValue((int) hisData.historyTickCount[i].StartSerial, 12);
                } else {
                    SetValue(3, 2);
                    SetValue((int) hisData.historyTickCount[i].StartSerial, 20);
                }

                //資料筆數
                SetValue((int) hisData.historyTickCount[i].Records, 8);

                //檢查下一筆資料的結構是否相同
                //Y . 相同 N.不相同
                long bb;
                // A 1 means the next tick has the same kind and no new kind header is written. A 0
                // is followed by one more bit: 1 if ticks remain, 0 at the end. The last tick
                // therefore always ends with two 0 bits.
                if ((i + 1) < hisData.TickCount) {
                    bb = ((hisData.historyTickCount[i + 1].MinuteTick == 1 ||
                            hisData.historyTickCount[i + 1].MinuteTick == 2) ? 3 : 0);
                    if (bb == IMT) {
                        SetValue(1, 1);
                        bb = 1;
                    } else {
                        SetValue(0, 1);
                        bb = 0;
                    }
                } else {
                    SetValue(0, 1);
                    bb = 0;
                }

                if (bb == 0) {
                    if ((i + 1) < hisData.TickCount)
                        SetValue(1, 1);
                    else
                        SetValue(0, 1);
                }
            } //--- for
        }
    }

    /**
     * 要求資料編碼 (4bit, 4)
     */
    private void encodeRequestData(TRS_REQUEST_SKYENC_REQ_DATA ReqData) {
        // Type 4 is shared. The next 4 bits select the form: 1 for request data, 0 for end, 4 for
        // the VIX tick, 8 for the tick serial time.
        SetValue((int) 4, 4);  //編碼

        if (ReqData.PushEnd != true) {
            SetValue((int) 1, 4);  //Data
            long LastID = ReqData.InternalID[0];
            SetValue((int) ReqData.InternalID[0], 15);
            // Count is 6 bits (0..63). InternalID[0] is sent even when Count is 0, and it is sent
            // again inside the loop as a delta of 0 (8 bits).
            SetValue(ReqData.Count, 6);

            for (int i = 0; i < ReqData.Count; i++) {
                //差量編碼不一定會比較小
                long SaveInternalID = ReqData.InternalID[i] - LastID;

                if (SaveInternalID < 64 && SaveInternalID >= 0) {
                    SetValue((int) 0, 2);
                    SetValue((int) SaveInternalID, 6);
                } else if (SaveInternalID < 512 && SaveInternalID >= 0) {
                    SetValue((int) 1, 2);
                    SetValue((int) SaveInternalID, 9);
                } else if (SaveInternalID < 4096 && SaveInternalID >= 0) {
                    SetValue((int) 2, 2);
                    SetValue((int) SaveInternalID, 12);
                } else {
                    SetValue((int) 3, 2);
                    SetValue((int) ReqData.InternalID[i], 15);
                }

                LastID = ReqData.InternalID[i];
            }
        } else {
            SetValue((int) 0, 4);  //結束
        }
    }

    /**
     * VIX INDEX 資料編碼 (4bit, 4 + 4bit, 4)
     */
    private void encodeVixIndexTick(TRS_REQUEST_SKYENC_VIX_INDEX_TICK vixIndex) {
        SetValue((int) 4, 4);
        SetValue((int) 4, 4);
        SetValue(vixIndex.ReqFlag == true ? 1 : 0, 1);
        // Time must fit in 17 bits (0..131071).
        SetValue((int) vixIndex.Time, 17);
    }

    /**
     * TICK SERIAL TIME 編碼 (4bit, 4 + 4bit, 8)
     */
    private void encodeTickSerialTime(TRS_REQUEST_SKYENC_TICK_SERIAL_TIME time) {
        SetValue((int) 4, 4);
        SetValue((int) 8, 4);
        SetValue((int) time.InternalID, 15);
        // Time must fit in 11 bits (0..2047).
        SetValue((int) time.Time, 11);
    }

    /**
     * 時間請求封包編碼 (4bit, 6 + 4bit, 0)
     */
    private void encodeStockTickTime(TRS_REQUEST_SKYENC_STOCK_TICK_TIME time) {
        SetValue((int) 6, 4);
        SetValue((int) 0, 4);

        if (time.TimeFlag == true) {
            // This is static, so the choice persists after this call and is shared by every
            // instance.
            hasSecondField = true;
            SetValue(1, 1); //TimeFlag
        } else {
            hasSecondField = false;
            SetValue(0, 1); //TimeFlag
        }
        SetValue(time.TypeFlag == true ? 1 : 0, 1); //TypeFlag
    }

    @Override
    protected boolean OnDecode() {
        int bits = GetTotalBits();
        int nBits = GetNowBits();

        boolean Bits = false;
        boolean OnDecode = false;
        // A packet is accepted only if the read position moved past the last one. When the total
        // is positive, the total must also equal the previously stored one. Otherwise the current
        // counters are stored and the packet is rejected.
        if (bits <= 0) {
            if (lastNowBits < nBits)
                Bits = true;
            else {
                errorCode = 11;
                bidAskFlagCount = bits;
                lastNowBits = nBits;
                Bits = false;
            }
        } else {
            if (bidAskFlagCount == bits) {
                if (lastNowBits < nBits)
                    Bits = true;
                else {
                    errorCode = 11;
                    bidAskFlagCount = bits;
                    lastNowBits = nBits;
                    Bits = false;
                }
            } else {
                errorCode = 11;
                bidAskFlagCount = bits;
                lastNowBits = nBits;
                Bits = false;
            }
        }
        // The type is read even for a rejected packet, so the stream position still advances by 4
        // bits.
        long DataType = GetValue(4);  //資料型態
        if (Bits == false) {
            // On rejection errorCode takes the type just read, replacing the 11 set above.
            errorCode = DataType;
            firstMessageType = -1;
            errorDetail = -1;
        } else {
            if (DataType == 0 || DataType == 1) {
                // A record of type 0 or 1 logs the error left by an earlier packet unless that
                // error was 0 or 1.
                if (!(errorCode == 0 || errorCode == 1)) {
                    logStructAndCheck((short) 2, (int) errorCode, (int) errorDetail, 0, 0, 0);
                }
            }
        }

        switch ((int) DataType) {
            case 0:
                OnDecode = dispatchRecord();
                break;
            case 1:
                OnDecode = readNameRecords();
                break;
            case 5:
                OnDecode = readPacketBody();
                break;
            case 6:
                OnDecode = decodeMessage();
                break;
            case 7:
                // Types 7, 8 and 10 mark the batch so that OnDecodeEnd reports and clears the
                // collected messages.
                hasHistory = true;
                OnDecode = readPacketBody2();
                break;
            case 8:
                hasHistory = true;
                OnDecode = readStockUpdates();
                break;
            case 9:
                OnDecode = readPacket();
                break;
            case 10:
                hasHistory = true;
                OnDecode = readFlaggedPacket();
                break;
            // Types 2, 3, 4 and above 10 return false and may trigger the 9002 error record below.
            default:
                break;
        }

        if (OnDecode == false) {
            if (errorCode == 0 || errorCode == 1) {
                TRS_WRITE_SKYDEC_DATA_ERROR tempDataError = new TRS_WRITE_SKYDEC_DATA_ERROR();
                tempDataError.NameError = true;
                WriteData(9002, 0, tempDataError);
            }
        }

        return OnDecode;
    }

    @Override
    protected void OnDecodeEnd() {
        if (hasHistory) {
            TRS_WRITE_SKYDEC_STOCK_MESSAGE tempMessage = new TRS_WRITE_SKYDEC_STOCK_MESSAGE();
            // Only the first 128 slots are reported, and slots with InternalID 0 are treated as
            // empty. The same record object is reused for every write.
            for (int i = 0; i < 128; i++) {
                if (messages[i].InternalID != 0) {
                    tempMessage.InternalID = messages[i].InternalID;
                    tempMessage.MessageType = messages[i].MessageType;

                    WriteData(11002, 0, tempMessage);
                }
            }

            // The extra record with InternalID 0 is written after the per-stock messages and only
            // once per pending flag.
            if (flushPending) {
                tempMessage.InternalID = 0;
                tempMessage.MessageType = 268435456;
                WriteData(11002, 0, tempMessage);
                flushPending = false;
            }

            // 清除
            for (int i = 0; i < messages.length; i++) {
                messages[i].clear();
            }

        }
        // This is reset even when nothing was reported, so every batch starts unmarked.
        hasHistory = false;
    }

    /**
     * 解壓縮後解碼
     */
    private void inflateAndDecode() {
        long len;
        Inflater inflater = new Inflater();
        inflater.setInput(TwnRTFutureStockEncDecClient.compressedData, 0, (int) TwnRTFutureStockEncDecClient.compressedLength);
        // 解壓縮
        try {
            // This is a single inflate call into decodeBuffer, so output is limited to that
            // buffer's length. Input that is malformed or produces nothing leaves len at 0.
            len = inflater.inflate(TwnRTFutureStockEncDecClient.decodeBuffer);
        } catch (DataFormatException e) {
            e.printStackTrace();
            len = 0;
        }
        inflater.end();
        // With nothing to decode, only the block state is reset and DecodeData is never called.
        if (len == 0) {
            TwnRTFutureStockEncDecClient.blockOpen = false;
            TwnRTFutureStockEncDecClient.bytesFilled = 0;
            return;
        }
        TwnRTFutureStockEncDecClient.blockActive = true;
        packetDecoder = new DecodePacketValue((int) len,TwnRTFutureStockEncDecClient.decodeBuffer);
        // 拿解壓縮後的資料
        int nPos = packetDecoder.GetAbsBitPos();
        boolean onDecode = false;
        // 解碼
        while (nPos + 8 <= len * 8) {
            onDecode = DecodeData(packetDecoder);
            int nPos2 = packetDecoder.GetAbsBitPos();
            if (nPos >= nPos2)
                break;
            nPos = packetDecoder.GetAbsBitPos();
            if (!onDecode)  // 解壓解到沒資料，代表壓縮的資料已經解完
                break;
        }
        packetDecoder = null;
        TwnRTFutureStockEncDecClient.blockActive = false;
        TwnRTFutureStockEncDecClient.blockOpen = false;
        TwnRTFutureStockEncDecClient.bytesFilled = 0;
    }

    private void inflateDecodeEnd() {
        long len;
        Inflater inflater = new Inflater();
        inflater.setInput(TwnRTFutureStockEncDecClient.compressedData, 0, (int) TwnRTFutureStockEncDecClient.compressedLength);
        // 解壓縮
        try {
            len = inflater.inflate(TwnRTFutureStockEncDecClient.decodeBuffer);
        } catch (DataFormatException e) {
            e.printStackTrace();
            len = 0;
        }
        inflater.end();
        if (len == 0) {
            TwnRTFutureStockEncDecClient.blockOpen = false;
            TwnRTFutureStockEncDecClient.bytesFilled = 0;
            return;
        }
        TwnRTFutureStockEncDecClient.blockActive = true;
        packetDecoder = new DecodePacketValue((int) len,TwnRTFutureStockEncDecClient.decodeBuffer);
        // 拿解壓縮後的資料
        int nPos = packetDecoder.GetAbsBitPos();
        boolean onDecode = false;
        // 解碼
        while (nPos + 8 <= len * 8) {
            onDecode = DecodeData(packetDecoder);
            int nPos2 = packetDecoder.GetAbsBitPos();
            if (nPos >= nPos2)
                break;
            nPos = packetDecoder.GetAbsBitPos();
            if (!onDecode)  // 解壓解到沒資料，代表壓縮的資料已經解完
                break;
        }
        // This differs from inflateAndDecode only by this end-of-decode call after the loop.
        DecodeEnd();
        packetDecoder = null;
        TwnRTFutureStockEncDecClient.blockActive = false;
        TwnRTFutureStockEncDecClient.blockOpen = false;
        TwnRTFutureStockEncDecClient.bytesFilled = 0;
    }

    /**
     * 無須解壓直接解碼
     */
    private void decodeStoredBuffer() {
        // The stored buffer is decoded as is, with lastRecordCount taken as its length in bytes.
        long len = lastRecordCount;
        TwnRTFutureStockEncDecClient.blockActive = true;
        packetDecoder = new DecodePacketValue((int) len,TwnRTFutureStockEncDecClient.decodeBuffer);
        int nPos = packetDecoder.GetAbsBitPos();
        boolean onDecode = true;
        while (nPos + 8 <= len * 8) {
            onDecode = DecodeData(packetDecoder);
            int nPos2 = packetDecoder.GetAbsBitPos();
            if (nPos >= nPos2)
                break;
            nPos = packetDecoder.GetAbsBitPos();

            if (!onDecode)
                break;
        }
        DecodeEnd();
        packetDecoder = null;
        TwnRTFutureStockEncDecClient.blockActive = false;
        TwnRTFutureStockEncDecClient.blockOpen = false;
        TwnRTFutureStockEncDecClient.bytesFilled = 0;
    }


}
