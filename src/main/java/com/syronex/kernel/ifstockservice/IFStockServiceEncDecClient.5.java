package com.syronex.kernel.ifstockservice;
import com.syronex.kernel.common.ServiceEncDecClient;

public class IFStockServiceEncDecClient extends ServiceEncDecClient {
    private STOCK_REQUEST_ID_DATA[] stockRequests;
    private int opCode;
    private int dataIndex;
    private int replyId2;
    private int internalId;
    private int messageType;

    //目前撮合的價格
    private int lastDealPrice;
    private byte lastDay;
    private boolean clearActive;
    private byte dataFlag;


    /**
     * Deal Tick Update Format
     */
    private void decodeDealTickUpdate() {
        long lValue = 0;
        SKYDEC_FINANCE_UPDATE_DEAL_TICK TickData;
        //--Init the Struct
        TickData = new SKYDEC_FINANCE_UPDATE_DEAL_TICK();
        TickData.Time = (short) this.dataIndex;
        int i = 0;
        int i1 = 0;
        int i2 = 0;
        long lMoreItem;
        do {
            if (this.opCode == 4) {
                lValue = GetValue(4);
            } else {
                lValue = GetValue(8);
            }
            this.internalId = (int) lValue;
            TickData.RelativeID2 = (byte) this.internalId;
            TickData.InternalID = 0;

            if (this.replyId2 >= 0 && this.replyId2 < this.stockRequests.length &&
                    internalId >= 0 && internalId < 128) {
                TickData.InternalID = this.stockRequests[this.replyId2].StockQuotation[this.internalId].InternalID;
                TickData.Time = (this.stockRequests[this.replyId2].StockQuotation[this.internalId].TimeID = (short) this.dataIndex);
            }
            long lMoreOption;
            do {
                // The price option is read once and applies to every tick that follows it
                long lPriceOption = GetValue(2);
                long lMoreTick;
                do {
                    switch ((int) lPriceOption) {
                        case 0:
                            lValue = GetValue(2);
                            break;
                        case 1:
                            lValue = GetValue(6);
                            break;
                        case 2:
                            lValue = GetValue(10, true);
                            break;
                        case 3:
                            lValue = GetValue(22, true);
                            break;
                        default:
                            gotoErrorAndExit("decUpdateDealTick", lPriceOption, new Throwable().getStackTrace()[0].getLineNumber());
                    }
                    TickData.Price = (int) lValue;
                    //Get Deal Time
                    lValue = GetValue(2, true);
                    TickData.Time = (short) (TickData.Time + (short) lValue);

                    if (this.messageType != 6 &&
                            this.messageType != 7 &&
                            this.messageType != 1) {
                        long lVolumeOption = GetValue(3);
                        switch ((int) lVolumeOption) {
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
                            default:
                                gotoErrorAndExit("decUpdateDealTick", lVolumeOption, new Throwable().getStackTrace()[0].getLineNumber());
                        }
                        TickData.Volume = (int) lValue;
                    }
                    this.lastDealPrice = TickData.Price;

                    if ((this.replyId2 >= 0) && (this.replyId2 < this.stockRequests.length) &&
                            (this.internalId >= 0) && (this.internalId < 128)) {
                        this.stockRequests[this.replyId2].StockQuotation[this.internalId].Price = TickData.Price;
                    }

                    WriteData(5000, 0L, TickData);
                    IFRTStockUtility.WriteLog("codec", "(Reply 0x4  change deal price) SubOption = " + this.messageType +
                            ",iid=" + TickData.InternalID +
                            " Time=" + TickData.Time + " deal price=" + TickData.Price + " Volume=" + TickData.Volume);

                    lMoreTick = GetValue(1);
                    i1++;
                    if (i1 >= 2147483647) {
                        gotoErrorAndExit("decUpdateDealTick", lMoreTick, new Throwable().getStackTrace()[0].getLineNumber());
                        break;
                    }
                } while (lMoreTick == 1L);
                lMoreOption = GetValue(1);
                i++;
                if (i >= 2147483647) {
                    gotoErrorAndExit("decUpdateDealTick", lMoreOption, new Throwable().getStackTrace()[0].getLineNumber());
                    break;
                }
            } while (lMoreOption == 1L);
            lMoreItem = GetValue(1);
            i2++;
            if (i2 >= 2147483647) {
                gotoErrorAndExit("decUpdateDealTick", lMoreItem, new Throwable().getStackTrace()[0].getLineNumber());
                return;
            }
        } while (lMoreItem == 1L);
    }

    /**
     * Bid Ask Update Format
     */
    private void decodeBidAskUpdate() {
        long lValue1 = 0;
        long lValue2 = 0;

        SKYDEC_FINANCE_UPDATE_BIDASK BidAskItem;
        BidAskItem = new SKYDEC_FINANCE_UPDATE_BIDASK();
        int i = 0;
        long lMoreItem;
        do {
            BidAskItem.DeleteBAFLag = 0;
            BidAskItem.FiveBidAskFlag = 0;

            for (int j = 0; j < 5; j++) {
                BidAskItem.BidPrice[j] = -2147483648;
                BidAskItem.BidShare[j] = 0;
                BidAskItem.AskPrice[j] = -2147483648;
                BidAskItem.AskShare[j] = 0;
                BidAskItem.DeleteBidFlag[j] = 0;
                BidAskItem.DeleteAskFlag[j] = 0;
            }
            if (this.opCode == 4) {
                this.internalId = (int) GetValue(4);
            } else {
                this.internalId = (int) GetValue(8);
            }
            BidAskItem.RelativeID2 = (byte) this.internalId;
            BidAskItem.InternalID = 0;
            if ((this.replyId2 >= 0) && (this.replyId2 < this.stockRequests.length) &&
                    (this.stockRequests[this.replyId2] != null) &&
                    (this.internalId >= 0) && (this.internalId < this.stockRequests[this.replyId2].StockQuotation.length) &&
                    (this.stockRequests[this.replyId2].StockQuotation[this.internalId] != null)) {
                this.lastDealPrice = this.stockRequests[this.replyId2].StockQuotation[this.internalId].Price;
                BidAskItem.InternalID = this.stockRequests[this.replyId2].StockQuotation[this.internalId].InternalID;
            }
            long lSizeFlag = GetValue(1);
            IFRTStockUtility.WriteLog("codec", "(Reply 0x4 change near step price&volume) UpdateBidAskSizeFlag=" + lSizeFlag);

            if ((this.messageType == 3) ||
                    (this.messageType == 4) ||
                    (this.messageType == 6) ||
                    (this.messageType == 7) ||
                    (this.messageType == 8) ||
                    (this.messageType == 9)) {
                long lPriceOption = GetValue(2);

                switch ((int) lPriceOption) {
                    case 0:
                        lValue1 = GetValue(2);
                        lValue2 = GetValue(2);
                        break;
                    case 1:
                        lValue1 = GetValue(4);
                        lValue2 = GetValue(4);
                        break;
                    case 2:
                        lValue1 = GetValue(10, true);
                        lValue2 = GetValue(10, true);
                        break;
                    case 3:
                        lValue1 = GetValue(24, true);
                        lValue2 = GetValue(24, true);
                        break;
                    default:
                        gotoErrorAndExit("decUpdateBidAsk", lPriceOption, new Throwable().getStackTrace()[0].getLineNumber());
                }

                // Bid and ask prices are sent as step offsets from the current deal price
                long lBidValue;
                if (lValue1 > 0L) {
                    IFRTStockUtility.WriteLog("codec", "(Reply 0x4 change near step bid price : first) lValue1=" + lValue1 + " deal price=" + this.lastDealPrice);
                    lBidValue = this.lastDealPrice - lValue1 + 1L;
                    BidAskItem.BidPrice[0] = (int) lBidValue;
                } else if (lValue1 < 0L) {
                    IFRTStockUtility.WriteLog("codec", "(Reply 0x4 change near step bid price : second) lValue1=" + lValue1 + " deal price=" + this.lastDealPrice);
                    lBidValue = this.lastDealPrice - lValue1;
                    BidAskItem.BidPrice[0] = (int) lBidValue;
                } else {
                    IFRTStockUtility.WriteLog("codec", "(Reply 0x4 change near step bid price : last)");
                    BidAskItem.BidPrice[0] = -2147483648;
                    lBidValue = lValue1;
                }


                long lAskValue;
                if (lValue2 > 0L) {
                    IFRTStockUtility.WriteLog("codec", "(Reply 0x4 change near step bid price : first) lValue2=" + lValue2 + " deal price=" + this.lastDealPrice);
                    lAskValue = this.lastDealPrice + lValue2 - 1L;
                    BidAskItem.AskPrice[0] = (int) lAskValue;
                } else if (lValue2 < 0L) {
                    IFRTStockUtility.WriteLog("codec", "(Reply 0x4 change near step bid price : second) lValue1=" + lValue2 + " deal price=" + this.lastDealPrice);
                    lAskValue = this.lastDealPrice + lValue2;
                    BidAskItem.AskPrice[0] = (int) lAskValue;
                } else {
                    IFRTStockUtility.WriteLog("codec", "(Reply 0x4 change near step bid price : last)");
                    BidAskItem.AskPrice[0] = -2147483648;
                    lAskValue = lValue2;
                }

                if (lSizeFlag != 0L) {
                    long lShareOption = GetValue(2);
                    switch ((int) lShareOption) {
                        case 0:
                            lBidValue = GetValue(6);
                            lAskValue = GetValue(6);
                            break;
                        case 1:
                            lBidValue = GetValue(10);
                            lAskValue = GetValue(10);
                            break;
                        case 2:
                            lBidValue = GetValue(16);
                            lAskValue = GetValue(16);
                            break;
                        case 3:
                            lBidValue = GetValue(24);
                            lAskValue = GetValue(24);
                            break;
                        default:
                            gotoErrorAndExit("decUpdateBidAsk", lShareOption, new Throwable().getStackTrace()[0].getLineNumber());
                    }
                    BidAskItem.BidShare[0] = (int) lBidValue;
                    BidAskItem.AskShare[0] = (int) lAskValue;
                }
                WriteData(5001, 0L, BidAskItem);
                IFRTStockUtility.WriteLog("codec", "(Reply 0x4 change near step price&voulme) RelativeID=" + BidAskItem.RelativeID2 + " deal price=" + this.lastDealPrice);
                IFRTStockUtility.WriteLog("codec", "1 step:lValueBid=" + lValue1 + " bid price=" + BidAskItem.BidPrice[0] + " bid share=" + BidAskItem.BidShare[0]);
                IFRTStockUtility.WriteLog("codec", "1 step:lValueAsk=" + lValue2 + " ask price=" + BidAskItem.AskPrice[0] + " ask share=" + BidAskItem.AskShare[0]);
                lValue1 = lBidValue;
                lValue2 = lAskValue;
            }
            lMoreItem = GetValue(1);
            i++;
            if (i >= 2147483647) {
                gotoErrorAndExit("decUpdateBidAsk", lMoreItem, new Throwable().getStackTrace()[0].getLineNumber());
                return;
            }
        } while (lMoreItem == 1L);
    }

    /**
     * Reference Price Update Format
     */
    private void decodeRefPriceUpdate() {
        SKYDEC_FINANCE_UPDATE_PRICE RefPriceItem;
        SKYDEC_FINANCE_STATUS DataEndItem;

        long lValue = 0;
        int i1 = 0;

        RefPriceItem = new SKYDEC_FINANCE_UPDATE_PRICE();
        DataEndItem = new SKYDEC_FINANCE_STATUS();
        DataEndItem.QuotationEnd = 1;
        DataEndItem.InternalID = 0;
        DataEndItem.DataFinish = 0;
        int iTmpSize = 0;

        while (true) {
            if (this.opCode == 4) {
                lValue = GetValue(4);
            } else {
                lValue = GetValue(8);
            }
            this.internalId = (int) lValue;

            // An out-of-range reply ID or relative ID means the packet is malformed
            if ((this.replyId2 < 0) || (this.replyId2 >= this.stockRequests.length) ||
                    (this.internalId < 0) || (this.internalId >= 128)) {
                break;
            }
            //--------------Fill the buffer
            iTmpSize++;
            RefPriceItem.RelativeID2 = (byte) this.internalId;
            RefPriceItem.InternalID = this.stockRequests[this.replyId2].StockQuotation[this.internalId].InternalID;
            lValue = GetValue(7);
            RefPriceItem.NewTradeYear = (byte) (int) lValue;
            lValue = GetValue(4);
            RefPriceItem.NewTradeMonth = (byte) (int) lValue;
            lValue = GetValue(5);
            RefPriceItem.NewTradeDay = (byte) (int) lValue;

            // The same option selects the widths of the reference price and of the stop prices
            long lOption = GetValue(2);
            int iOption = (int) lOption;

            switch (iOption) {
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
                    lValue = GetValue(26);
                    break;
                default:
                    gotoErrorAndExit("decUpdateRefPrice", lOption, new Throwable().getStackTrace()[0].getLineNumber());
            }
            RefPriceItem.RefPrice = (int) lValue;

            if (GetValue(1) != 0L) {
                RefPriceItem.Limit = 1;
                if (GetValue(1) == 0L) {
                    RefPriceItem.LimitOperation = 0;
                    switch (iOption) {
                        case 0:
                            lValue = GetValue(7);
                            break;
                        case 1:
                            lValue = GetValue(10);
                            break;
                        case 2:
                            lValue = GetValue(13);
                            break;
                        case 3:
                            lValue = GetValue(24);
                            break;
                        default:
                            gotoErrorAndExit("decUpdateRefPrice", lOption, new Throwable().getStackTrace()[0].getLineNumber());
                    }
                    RefPriceItem.UpStopPrice = (RefPriceItem.RefPrice + (int) lValue);
                    switch (iOption) {
                        case 0:
                            lValue = GetValue(7);
                            break;
                        case 1:
                            lValue = GetValue(10);
                            break;
                        case 2:
                            lValue = GetValue(13);
                            break;
                        case 3:
                            lValue = GetValue(24);
                            break;
                        default:
                            gotoErrorAndExit("decUpdateRefPrice", lOption, new Throwable().getStackTrace()[0].getLineNumber());
                    }
                    RefPriceItem.DownStopPrice = (RefPriceItem.RefPrice - (int) lValue);
                } else {
                    RefPriceItem.LimitOperation = 1;
                }
            } else {
                RefPriceItem.Limit = 0;
            }

            WriteData(5002, 0L, RefPriceItem);
            //---write debug message
            if (RefPriceItem.Limit == 0) {
                IFRTStockUtility.WriteLog("codec", "(Reply 0x4 change ref price) RelativeID=" + RefPriceItem.RelativeID2 +
                        " \u53c3\u8003\u50f9=" + RefPriceItem.RefPrice + " \u6f32\u8dcc\u5e45\u9650\u5236=" +
                        RefPriceItem.Limit + " NewTradeYear=" + RefPriceItem.NewTradeYear +
                        " NewTradeMonth=" + RefPriceItem.NewTradeMonth + " NewTradeDay=" + RefPriceItem.NewTradeDay);
            } else if (RefPriceItem.LimitOperation != 0) {
                IFRTStockUtility.WriteLog("codec", "(Reply 0x4 change ref price) RelativeID=" + RefPriceItem.RelativeID2 +
                        " \u53c3\u8003\u50f9=" + RefPriceItem.RefPrice + " \u6f32\u8dcc\u5e45\u9650\u5236=" + RefPriceItem.Limit +
                        " \u6f32\u8dcc\u5e45\u50f9\u65b9\u5f0f=Client \u6f32\u505c\u50f9=" + RefPriceItem.UpStopPrice +
                        " \u8dcc\u505c\u50f9=" + RefPriceItem.DownStopPrice);
            } else {
                IFRTStockUtility.WriteLog("codec", "(Reply 0x4 change ref price) RelativeID=" + RefPriceItem.RelativeID2 +
                        " \u53c3\u8003\u50f9=" + RefPriceItem.RefPrice +
                        " \u6f32\u8dcc\u5e45\u9650\u5236=" + RefPriceItem.Limit +
                        " \u6f32\u8dcc\u5e45\u50f9\u65b9\u5f0f=Server \u6f32\u505c\u50f9=" + RefPriceItem.UpStopPrice +
                        " \u8dcc\u505c\u50f9=" + RefPriceItem.DownStopPrice);
            }

            //-----------Check more items
            lValue = GetValue(1);
            i1++;
            if (i1 >= 2147483647) {
                gotoErrorAndExit("decUpdateRefPrice", lValue, new Throwable().getStackTrace()[0].getLineNumber());
            } else if (lValue == 1L) {
                continue;
            }
            DataEndItem.InternalID = this.stockRequests[this.replyId2].StockQuotation[RefPriceItem.RelativeID2].InternalID;
            //--Write the packet end
            WriteData(9000, 0L, DataEndItem);
            return;
        }
        resetDecodeState();
        String sMessage = "l=" + GetPacketLen() + ";ReplyID=" + this.replyId2 + ";No=" + iTmpSize + ";RelativeID=" + this.internalId + "?";
        throw new RuntimeException(sMessage);
    }

    /**
     * Update Clear
     */
    private void decodeClearUpdate() {
        SKYDEC_FINANCE_UPDATE_CLEAR ClearItem;
        ClearItem = new SKYDEC_FINANCE_UPDATE_CLEAR();

        long lValue = 0L;
        IFRTStockUtility.WriteLog("codec", "(Reply 0x4A Start Clear)");
        if (this.opCode == 4) {
            lValue = GetValue(4);
        } else {
            lValue = GetValue(8);
        }
        ClearItem.RelativeID2 = (byte) (int) lValue;
        if (ClearItem.RelativeID2 < 0) {
            this.clearActive = false;
            return;
        }
        ClearItem.InternalID = 0;
        if ((this.replyId2 >= 0) && (this.replyId2 < this.stockRequests.length)) {
            ClearItem.InternalID = this.stockRequests[this.replyId2].StockQuotation[ClearItem.RelativeID2].InternalID;
        }
        lValue = GetValue(7);
        ClearItem.NewTradeYear = (byte) (int) lValue;
        lValue = GetValue(4);
        ClearItem.NewTradeMonth = (byte) (int) lValue;
        lValue = GetValue(5);
        ClearItem.NewTradeDay = (byte) (int) lValue;

        // The same option selects the widths of the reference price and of the stop prices
        long lOption = GetValue(2);
        int iOption = (int) lOption;

        switch (iOption) {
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
                lValue = GetValue(26);
                break;
            default:
                gotoErrorAndExit("decUpdateClear", lOption, new Throwable().getStackTrace()[0].getLineNumber());
        }
        ClearItem.RefPrice = (int) lValue;

        if (GetValue(1) != 0L) {
            ClearItem.Limit = 1;
            if (GetValue(1) == 0L) {
                ClearItem.LimitOperation = 0;
                switch (iOption) {
                    case 0:
                        lValue = GetValue(7);
                        break;
                    case 1:
                        lValue = GetValue(10);
                        break;
                    case 2:
                        lValue = GetValue(13);
                        break;
                    case 3:
                        lValue = GetValue(24);
                        break;
                    default:
                        gotoErrorAndExit("decUpdateClear", lOption, new Throwable().getStackTrace()[0].getLineNumber());
                }
                ClearItem.UpStopPrice = (ClearItem.RefPrice + (int) lValue);
                switch (iOption) {
                    case 0:
                        lValue = GetValue(7);
                        break;
                    case 1:
                        lValue = GetValue(10);
                        break;
                    case 2:
                        lValue = GetValue(13);
                        break;
                    case 3:
                        lValue = GetValue(24);
                        break;
                    default:
                        gotoErrorAndExit("decUpdateClear", lOption, new Throwable().getStackTrace()[0].getLineNumber());
                }
                ClearItem.DownStopPrice = (ClearItem.RefPrice - (int) lValue);
            } else {
                ClearItem.LimitOperation = 1;
            }
        } else {
            ClearItem.Limit = 0;
        }

        WriteData(5003, 0L, ClearItem);


        IFRTStockUtility.WriteLog("codec", "(Reply 0x4A clear) RelativeID=" + ClearItem.RelativeID2 + " NewTradeDay=" +
                ClearItem.NewTradeMonth + " NewTradeDay=" + ClearItem.NewTradeDay + " NewTradeYear=" + ClearItem.NewTradeYear +
                " RefPrice=" + ClearItem.RefPrice + " Limit=" + ClearItem.Limit + " UpStopPrice=" + ClearItem.UpStopPrice +
                " DownStopPrice=" + ClearItem.DownStopPrice);
    }
}
