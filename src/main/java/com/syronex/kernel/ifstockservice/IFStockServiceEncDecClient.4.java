package com.syronex.kernel.ifstockservice;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.ServiceEncDecClient;

/**
 * Decodes stock-service replies one field at a time and writes each record with a type code: 4001
 * reference price, 4002 prices, 4003 volume, 4004 bid/ask. Each read takes the next field, so
 * every width and condition must match the sender exactly or all later fields shift.
 */
public class IFStockServiceEncDecClient extends ServiceEncDecClient {
    /**
     * Indexed by replyId2, and each entry's StockQuotation by relativeIndex. Both must be in range
     * before any decode method runs.
     */
    private STOCK_REQUEST_ID_DATA[] stockRequests;
    private int decodeState;
    private byte replyFlag;
    private int replyId2;
    private int messageType;
    private int relativeIndex;
    private int lastDealPrice;
    private int dataIndex;
    private boolean decodeStarted;
    private boolean decodeFinished;
    private byte replyType;
    private byte replyCode;
    private boolean replyDone;

    /**
     * Decodes up to four ascending prices and assigns them to open, high, low and close according
     * to the price flag.
     */
    private void decodeOhlcPrice() {
        SKYDEC_FINANCE_PRICE_OHLC o = new SKYDEC_FINANCE_PRICE_OHLC();
        o.RelativeID2 = (byte) relativeIndex;
        o.InternalID = stockRequests[replyId2].StockQuotation[relativeIndex].InternalID;
        o.CloseFlag = 0;
        o.InOutTradeFlag = 2;

        // The price flag runs from 0 to 12. A larger value stops decoding before any further field
        // of this record is read.
        long vPriceFlag = GetValue(4);
        if (vPriceFlag > 12) {
            throwDecodeError("decPricesInfo4", vPriceFlag, new Throwable().getStackTrace()[0].getLineNumber());
            return;
        }

        // 取得內外盤訊息。
        if (vPriceFlag != 12 && stockRequests[replyId2].StockQuotation[relativeIndex].InternalID > 25) {
            // This field is present only when the price flag is not 12 and the internal ID is
            // above 25. Codes 2 and 3 both give flag 2, the value set before the read.
            switch ((int) GetValue(2)) {
                case 0:
                    o.InOutTradeFlag = 0;
                    break;
                case 1:
                    o.InOutTradeFlag = 1;
                    break;
                case 2:
                case 3:
                    o.InOutTradeFlag = 2;
                    break;
                default:
                    throwDecodeError("decPricesInfo4", vPriceFlag, new Throwable().getStackTrace()[0].getLineNumber());
                    return;
            }
        }

        long dVal = 0;
        // The price flag also sets how many prices follow: the base price below 12, a second below
        // 11, a third below 7 and a fourth below 2. Flag 12 carries none of them.
        if (vPriceFlag < 12) {
            long bitFlag = GetValue(2);
            switch ((int) bitFlag) {
                default:
                    throwDecodeError("decPricesInfo4", bitFlag, new Throwable().getStackTrace()[0].getLineNumber());
                    return;
                case 0:
                    dVal = GetValue(6, true);
                    break;
                case 1:
                    dVal = GetValue(10, true);
                    break;
                case 2:
                    dVal = GetValue(16, true);
                    break;
                case 3:
                    dVal = GetValue(26, true);
                    break;
            }
        }

        long eVal = 0;
        if (vPriceFlag < 11) {
            long bitFlag = GetValue(2);
            long dHigh = 0;
            switch ((int) bitFlag) {
                default:
                    throwDecodeError("decPricesInfo4", bitFlag, new Throwable().getStackTrace()[0].getLineNumber());
                    return;
                case 0:
                    dHigh = GetValue(2);
                    break;
                case 1:
                    dHigh = GetValue(4);
                    break;
                case 2:
                    dHigh = GetValue(8);
                    break;
                case 3:
                    dHigh = GetValue(20);
                    break;
            }
            // The stored step is one less than the real one, so a raw 0 still means a step of 1
            // and each later price is strictly above the one before. For example, dVal 100 with a
            // raw 3 gives eVal 104.
            dHigh += 1;
            eVal = dVal + dHigh;
        }

        long fVal = 0;
        if (vPriceFlag < 7) {
            long bitFlag = GetValue(2);
            long lDiff = 0;
            switch ((int) bitFlag) {
                default:
                    throwDecodeError("decPricesInfo4", bitFlag, new Throwable().getStackTrace()[0].getLineNumber());
                    return;
                case 0:
                    lDiff = GetValue(2);
                    break;
                case 1:
                    lDiff = GetValue(4);
                    break;
                case 2:
                    lDiff = GetValue(8);
                    break;
                case 3:
                    lDiff = GetValue(20);
                    break;
            }
            lDiff += 1;
            fVal = eVal + lDiff;
        }

        long gVal = 0;
        if (vPriceFlag < 2) {
            long bitFlag = GetValue(2);
            long lDiff = 0;
            switch ((int) bitFlag) {
                default:
                    throwDecodeError("decPricesInfo4", bitFlag, new Throwable().getStackTrace()[0].getLineNumber());
                    return;
                case 0:
                    lDiff = GetValue(2);
                    break;
                case 1:
                    lDiff = GetValue(4);
                    break;
                case 2:
                    lDiff = GetValue(8);
                    break;
                case 3:
                    lDiff = GetValue(20);
                    break;
            }
            lDiff += 1;
            gVal = fVal + lDiff;
        }

        // 依價格旗標將累加出的價格對應到開高低收。
        switch ((int) vPriceFlag) {
            // Since dVal < eVal < fVal < gVal, dVal is the low in every case. The flag only
            // chooses which accumulated value becomes open, high and close. For case 0 that is
            // open eVal, high gVal, close fVal.
            case 0:
                o.Open = (int) eVal;
                o.High = (int) gVal;
                o.Low = (int) dVal;
                o.Close = (int) fVal;
                break;
            case 1:
                o.Open = (int) fVal;
                o.High = (int) gVal;
                o.Low = (int) dVal;
                o.Close = (int) eVal;
                break;
            case 2:
                o.Open = (int) eVal;
                o.High = (int) fVal;
                o.Low = (int) dVal;
                o.Close = (int) eVal;
                break;
            case 3:
                o.Open = (int) dVal;
                o.High = (int) fVal;
                o.Low = (int) dVal;
                o.Close = (int) eVal;
                break;
            case 4:
                o.Open = (int) eVal;
                o.High = (int) fVal;
                o.Low = (int) dVal;
                o.Close = (int) dVal;
                break;
            case 5:
                o.Open = o.High = (int) fVal;
                o.Low = (int) dVal;
                o.Close = (int) eVal;
                break;
            case 6:
                o.Open = (int) eVal;
                o.High = (int) fVal;
                o.Low = (int) dVal;
                o.Close = (int) fVal;
                break;
            case 7:
                o.Open = (int) dVal;
                o.High = (int) eVal;
                o.Low = (int) dVal;
                o.Close = (int) dVal;
                break;
            case 8:
                o.Open = (int) eVal;
                o.High = (int) eVal;
                o.Low = (int) dVal;
                o.Close = (int) eVal;
                break;
            case 9:
                o.Open = (int) dVal;
                o.High = (int) eVal;
                o.Low = (int) dVal;
                o.Close = (int) eVal;
                break;
            case 10:
                o.Open = o.High = (int) eVal;
                o.Low = (int) dVal;
                o.Close = (int) dVal;
                break;
            case 11:
                o.Open = (int) dVal;
                o.High = (int) dVal;
                o.Low = (int) dVal;
                o.Close = (int) dVal;
                break;
        }
        // Both stores come before the flag-12 return, so a flag-12 record still changes the price
        // that decodeBidAsk uses as its base, even though no record is written.
        lastDealPrice = o.Close;
        stockRequests[replyId2].StockQuotation[relativeIndex].Price = o.Close;

        // 價格旗標為 12 時只更新成交價，不送出資料。
        if (vPriceFlag == 12) return;
        this.WriteData(4002, 0L, o);
        IFRTStockUtility.WriteLog("codec", "(Reply 0x3 high low price) "
                + "RelativeID=" + o.RelativeID2 + " 開=" + o.Open + " 高=" + o.High + " 低=" + o.Low
                + " 收=" + o.Close + " InOutTradeFlag=" + o.InOutTradeFlag + " PriceFlag=" + vPriceFlag
        );
    }

    private void decodeRefPrice() {
        SKYDEC_FINANCE_REF_PRICE prp = new SKYDEC_FINANCE_REF_PRICE();
        prp.InternalID = stockRequests[replyId2].StockQuotation[relativeIndex].InternalID;
        prp.RelativeID2 = (byte) relativeIndex;

        long bitFlag = GetValue(2);
        long aVal = 0; // RefValue。
        // The reference price width is 10, 12, 16 or 26 bits. The same selector later picks the
        // limit-distance widths, so it has to be kept after this read.
        switch ((int) bitFlag) {
            default:
                throwDecodeError("decRefPriceInfo", bitFlag, new Throwable().getStackTrace()[0].getLineNumber());
                return;
            case 0:
                aVal = GetValue(10);
                break;
            case 1:
                aVal = GetValue(12);
                break;
            case 2:
                aVal = GetValue(16);
                break;
            case 3:
                aVal = GetValue(26);
                break;
        }
        prp.RefPrice = (int) aVal;
        // The date fields are 6, 4 and 5 bits wide, so the year holds 0 to 63, the month 0 to 15
        // and the day 0 to 31.
        prp.TradeYear = (byte) GetValue(6);
        prp.TradeMonth = (byte) GetValue(4);
        prp.TradeDay = (byte) GetValue(5);

        prp.Limit = 0;

        // A first bit of 1 means limits apply. A second bit of 0 then means both limit distances
        // follow in the stream; a 1 means none follow and both stop prices are zero.
        if (GetValue(1) != 0) {
            prp.Limit = 1;
            if (GetValue(1) == 0) {
                prp.LimitOperation = 0;
                // 漲跌幅的位元數沿用參考價的位元旗標。
                switch ((int) bitFlag) {
                    default:
                        throwDecodeError("decRefPriceInfo", bitFlag, new Throwable().getStackTrace()[0].getLineNumber());
                        return;
                    case 0:
                        aVal = GetValue(7);
                        break;
                    case 1:
                        aVal = GetValue(10);
                        break;
                    case 2:
                        aVal = GetValue(13);
                        break;
                    case 3:
                        aVal = GetValue(24);
                        break;
                }

                //Top
                prp.UpStopPrice = prp.RefPrice + (int) aVal;

                // The down distance is read after the up stop is set. A reference of 1000 with
                // distances 50 and 30 gives stop prices 1050 and 970.
                switch ((int) bitFlag) {
                    default:
                        throwDecodeError("decRefPriceInfo", bitFlag, new Throwable().getStackTrace()[0].getLineNumber());
                        return;
                    case 0:
                        aVal = GetValue(7);
                        break;
                    case 1:
                        aVal = GetValue(10);
                        break;
                    case 2:
                        aVal = GetValue(13);
                        break;
                    case 3:
                        aVal = GetValue(24);
                        break;
                }

                //Bottom
                prp.DownStopPrice = prp.RefPrice - (int) aVal;
            } else {
                prp.LimitOperation = 1;
                prp.UpStopPrice = 0;
                prp.DownStopPrice = 0;
            }
        } else {
            prp.Limit = 0;
        }

        KernelLog.Final_e("ifStock", "Enc y:" + prp.TradeYear + " m :" + prp.TradeMonth + " d: " + prp.TradeDay);

        this.WriteData(4001, 0L, prp);

        // LimitOperation 0 is logged as Server, because the distances came in the stream. Any
        // other value is logged as Client.
        if (prp.Limit == 0) {
            IFRTStockUtility.WriteLog("codec", "(Reply 0x3 RefPrice) "
                    + "RelativeID=" + prp.RelativeID2 + ",Ref=" + prp.RefPrice + ",Limit=" + prp.Limit
                    + " TradeYear=" + prp.TradeYear + ", TradeMonth=" + prp.TradeMonth + ", TradeDay=" + prp.TradeDay);
        } else if (prp.LimitOperation != 0) {
            IFRTStockUtility.WriteLog("codec", "(Reply 0x3 RefPrice) "
                    + "RelativeID=" + prp.RelativeID2 + ",Ref=" + prp.RefPrice + ",Limit=" + prp.Limit + ",LimitType=Client"
                    + ",TLine=" + prp.UpStopPrice + ",BLine=" + prp.DownStopPrice);
        } else {
            IFRTStockUtility.WriteLog("codec", "(Reply 0x3 RefPrice) "
                    + "RelativeID=" + prp.RelativeID2 + ",Ref=" + prp.RefPrice + ",Limit=" + prp.Limit + ",LimitType=Server"
                    + ",TLine=" + prp.UpStopPrice + ",BLine=" + prp.DownStopPrice);
        }
    }

    /**
     * Bit 0x02 of priceFlag gates the record volume and bit 0x04 gates the inner/outer part. The
     * total volume is always read.
     */
    private void decodeVolume(byte priceFlag) {
        SKYDEC_FINANCE_VOLUME v = new SKYDEC_FINANCE_VOLUME();
        v.RelativeID2 = (byte) relativeIndex;
        v.InternalID = stockRequests[replyId2].StockQuotation[relativeIndex].InternalID;
        long bitFlag = 0;
        long vVal = 0; // RecordVolume。
        if ((priceFlag & 0x02) != 0) {
            bitFlag = GetValue(2);
            switch ((int) bitFlag) {
                default:
                    throwDecodeError("decRefPriceInfo", bitFlag, new Throwable().getStackTrace()[0].getLineNumber());
                    return;
                case 0:
                    vVal = GetValue(6);
                    break;
                case 1:
                    vVal = GetValue(10);
                    break;
                case 2:
                    vVal = GetValue(16);
                    break;
                case 3:
                    vVal = GetValue(24);
                    break;
            }
            v.RecordVolume = (int) vVal;
        } else {
            // All ones marks the volume as absent; as an int it is -1.
            v.RecordVolume = 0xFFFFFFFF;
        }

        long kVal = 0;
        long outerFlag = 0;
        // For internal IDs of 25 or below the stream has no inner/outer fields, and both volumes
        // keep the new object's values.
        if (stockRequests[replyId2].StockQuotation[relativeIndex].InternalID > 25) {
            if ((priceFlag & 0x04) != 0) {
                bitFlag = GetValue(2);
                switch ((int) bitFlag) {
                    default:
                        throwDecodeError("decRefPriceInfo", bitFlag, new Throwable().getStackTrace()[0].getLineNumber());
                        return;
                    case 0:
                        kVal = GetValue(6);
                        break;
                    case 1:
                        kVal = GetValue(10);
                        break;
                    case 2:
                        kVal = GetValue(16);
                        break;
                    case 3:
                        kVal = GetValue(24);
                        break;
                }

                // Only one side's volume is sent. This bit says whether it is the outer side (1)
                // or the inner side (0).
                outerFlag = GetValue(1); // OuterVolFlag。
                bitFlag = GetValue(2);
                long tVol = 0;
                switch ((int) bitFlag) {
                    default:
                        throwDecodeError("decRefPriceInfo", bitFlag, new Throwable().getStackTrace()[0].getLineNumber());
                        return;
                    case 0:
                        tVol = GetValue(11);
                        break;
                    case 1:
                        tVol = GetValue(15);
                        break;
                    case 2:
                        tVol = GetValue(19);
                        break;
                    case 3:
                        tVol = GetValue(31);
                        break;
                }
                if (outerFlag != 0) {
                    v.OuterVolume = (int) tVol;
                } else {
                    v.InnerVolume = (int) tVol;
                }
            } else {
                // Both are -1 here, so the derivation after the total volume is skipped.
                v.InnerVolume = 0xFFFFFFFF;
                v.OuterVolume = 0xFFFFFFFF;
            }
        }

        bitFlag = GetValue(2);
        long eVal = 0; // TotalVolume。
        switch ((int) bitFlag) {
            default:
                throwDecodeError("decRefPriceInfo", bitFlag, new Throwable().getStackTrace()[0].getLineNumber());
                return;
            case 0:
                eVal = GetValue(12);
                break;
            case 1:
                eVal = GetValue(16);
                break;
            case 2:
                eVal = GetValue(20);
                break;
            case 3:
                eVal = GetValue(32);
                break;
        }
        v.TotalVolume = (int) eVal;

        // 以總量推算另一邊的內外盤量。
        if (v.OuterVolume > 0 || v.InnerVolume > 0) {
            // The missing side is the total minus the sent side and kVal. Total 500, outer 200 and
            // kVal 50 give inner 250. If both sides hold the -1 markers, or the sent side decoded
            // as 0, nothing is derived.
            if (outerFlag != 0) {
                v.InnerVolume = v.TotalVolume - (v.OuterVolume + (int) kVal);
            } else {
                v.OuterVolume = v.TotalVolume - (v.InnerVolume + (int) kVal);
            }
        }
        this.WriteData(4003, 0L, v);
        IFRTStockUtility.WriteLog("codec", "(Reply 0x3 decVolumeInfo number:) "
                + "RelativeID=" + v.RelativeID2 + " RecordVolume=" + v.RecordVolume + " InnerVol=" + v.InnerVolume
                + " OuterVol=" + v.OuterVolume + " TotalVol=" + v.TotalVolume
        );
    }

    // 只帶成交價，開高低設為無效值。
    private void decodeHighLowPrice() {
        SKYDEC_FINANCE_PRICE_OHLC o = new SKYDEC_FINANCE_PRICE_OHLC();
        o.RelativeID2 = (byte) relativeIndex;
        o.InternalID = stockRequests[replyId2].StockQuotation[relativeIndex].InternalID;
        o.CloseFlag = 0;
        o.InOutTradeFlag = 2;

        // The same in/out field as in decodeOhlcPrice. Here it depends only on the internal ID,
        // since this record has no price flag.
        if (stockRequests[replyId2].StockQuotation[relativeIndex].InternalID > 25) {
            long tradeFlag = GetValue(2);
            switch ((int) tradeFlag) {
                case 0:
                    o.InOutTradeFlag = 0;
                    break;
                case 1:
                    o.InOutTradeFlag = 1;
                    break;
                case 2:
                case 3:
                    o.InOutTradeFlag = 2;
                    break;
                default:
                    throwDecodeError("decRefPriceInfo", tradeFlag, new Throwable().getStackTrace()[0].getLineNumber());
                    break;
            }
        }

        long bitFlag = GetValue(2);
        long hVal = 0;
        switch ((int) bitFlag) {
            default:
                throwDecodeError("decRefPriceInfo", bitFlag, new Throwable().getStackTrace()[0].getLineNumber());
                break;
            case 0:
                hVal = GetValue(6, true);
                break;
            case 1:
                hVal = GetValue(10, true);
                break;
            case 2:
                hVal = GetValue(16, true);
                break;
            case 3:
                hVal = GetValue(26, true);
                break;
        }

        // MIN_VALUE marks open, high and low as absent; only close carries a price.
        o.Open = Integer.MIN_VALUE;
        o.High = Integer.MIN_VALUE;
        o.Low = Integer.MIN_VALUE;
        o.Close = (int) hVal;
        lastDealPrice = o.Close;
        stockRequests[replyId2].StockQuotation[relativeIndex].Price = o.Close;

        this.WriteData(4002, 0L, o);
        IFRTStockUtility.WriteLog("codec", "(Reply 0x3 high low price) "
                + "RelativeID=" + o.RelativeID2 + " open=" + o.Open + " high=" + o.High + " low=" + o.Low + " close=" + o.Close
        );
    }

    /**
     * Builds the best bid and ask as offsets from the stored deal price, so that price must
     * already hold the latest value when this runs.
     */
    private void decodeBidAsk() {
        SKYDEC_FINANCE_BIDASK bidAskBak = new SKYDEC_FINANCE_BIDASK();
        bidAskBak.RelativeID2 = (byte) relativeIndex;
        bidAskBak.InternalID = stockRequests[replyId2].StockQuotation[relativeIndex].InternalID;
        bidAskBak.FiveBidAskFlag = 0;

        // 五檔先填入無效值。
        for (int i = 0; i < 5; i++) {
            bidAskBak.BidPrice[i] = Integer.MIN_VALUE;
            bidAskBak.BidShare[i] = 0;
            bidAskBak.AskPrice[i] = Integer.MIN_VALUE;
            bidAskBak.AskShare[i] = 0;
        }

        // The bid and ask offsets share one width selector: 2, 4, 10 or 24 bits. Only the two
        // wider forms are read with the two-argument call.
        long bitFlag = GetValue(2);
        long lValueBid = 0; // BidPrice Bias。
        long lValueAsk = 0; // AskPrice Bias。
        switch ((int) bitFlag) {
            default:
                throwDecodeError("decBidAskInfo", bitFlag, new Throwable().getStackTrace()[0].getLineNumber());
                break;
            case 0:
                lValueBid = GetValue(2);
                lValueAsk = GetValue(2);
                break;
            case 1:
                lValueBid = GetValue(4);
                lValueAsk = GetValue(4);
                break;
            case 2:
                lValueBid = GetValue(10, true);
                lValueAsk = GetValue(10, true);
                break;
            case 3:
                lValueBid = GetValue(24, true);
                lValueAsk = GetValue(24, true);
                break;
        }

        long buy = 0;
        long ask = 0;
        // 以成交價加上偏移量算出最佳買賣價。
        if (lValueBid > 0) {
            // A positive offset n puts the bid n-1 below the deal price, and a negative one puts
            // it |n| above. With price 500, offset 3 gives 498 and -2 gives 502. Zero means no
            // bid.
            buy = ((long) stockRequests[replyId2].StockQuotation[relativeIndex].Price - lValueBid) + 1;
            bidAskBak.BidPrice[0] = (int) buy;
        } else if (lValueBid < 0) {
            buy = (long) stockRequests[replyId2].StockQuotation[relativeIndex].Price - lValueBid;
            bidAskBak.BidPrice[0] = (int) buy;
        } else {
            bidAskBak.BidPrice[0] = Integer.MIN_VALUE;
        }
        if (lValueAsk > 0) {
            // This mirrors the bid: with price 500, offset 3 gives an ask of 502 and -2 gives 498.
            ask = (stockRequests[replyId2].StockQuotation[relativeIndex].Price + lValueAsk) - 1;
            bidAskBak.AskPrice[0] = (int) ask;
        } else if (lValueAsk < 0) {
            ask = stockRequests[replyId2].StockQuotation[relativeIndex].Price + lValueAsk;
            bidAskBak.AskPrice[0] = (int) ask;
        } else {
            bidAskBak.AskPrice[0] = Integer.MIN_VALUE;
        }

        // Share counts follow only for message types 2 and 5; for other types both shares stay 0.
        if (messageType == 2 || messageType == 5) {
            bitFlag = GetValue(2);
            switch ((int) bitFlag) {
                default:
                    throwDecodeError("decBidAskInfo", bitFlag, new Throwable().getStackTrace()[0].getLineNumber());
                    break;
                case 0:
                    buy = GetValue(6);
                    ask = GetValue(6);
                    break;
                case 1:
                    buy = GetValue(10);
                    ask = GetValue(10);
                    break;
                case 2:
                    buy = GetValue(16);
                    ask = GetValue(16);
                    break;
                case 3:
                    buy = GetValue(24);
                    ask = GetValue(24);
                    break;
            }
            bidAskBak.BidShare[0] = (int) buy;
            bidAskBak.AskShare[0] = (int) ask;
        }
        this.WriteData(4004, 0L, bidAskBak);
        IFRTStockUtility.WriteLog("codec", "(Reply 0x3 decBidAskInfo near 1 step price & number:) "
                + "RelativeID=" + bidAskBak.RelativeID2 + " lValueBid=" + lValueBid + " lValueAsk=" + lValueAsk
                + " buy=" + bidAskBak.BidPrice[0] + " ask" + bidAskBak.AskPrice[0]
                + " bug share=" + bidAskBak.BidShare[0] + " ask share" + bidAskBak.AskShare[0]
                + " deal price=" + stockRequests[replyId2].StockQuotation[relativeIndex].Price
        );
    }

    // 依 messageType 解讀所帶的資料。
    private void decodeByMessageType() {
        if (messageType == 0 || messageType == 1 || messageType == 6
                || messageType == 7 || messageType == 8 || messageType == 9) {
            // For these types an 11-bit data index, 0 to 2047, comes before the tick data and must
            // be read first.
            dataIndex = (int) GetValue(11);
        }
        if (messageType == 0 || messageType == 1 || messageType == 6
                || messageType == 7 || messageType == 8 || messageType == 9) {
            decodeDealTickUpdate();
        }
        // Types 6 to 9 carry tick data and then bid/ask data. The calls follow the stream order,
        // so they cannot be swapped.
        if (messageType == 3 || messageType == 4 || messageType == 6
                || messageType == 7 || messageType == 8 || messageType == 9) {
            decodeBidAskUpdate();
        }
        if (messageType == 5) {
            decodeRefPriceUpdate();
        }
        if (messageType == 10) {
            decodeClearUpdate();
        }
    }
}
