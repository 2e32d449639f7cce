/*
 * Keeps a live price snapshot for each instrument and hands it back to callers, along with two
 * index-summary slots and a list of VIX index ticks keyed by time. Incoming updates go to
 * SaveRTPrice, which finds the stored record through the stock client when marketType is 1 and
 * through the future client otherwise, then merges only the field groups whose bits are set in
 * lUpdateFg. GetRTPrice and the Read and Check methods copy stored fields back out, selected by
 * the same bits. Throughout, Integer.MIN_VALUE marks a price that is absent, and several incoming
 * prices are offsets added to the stored deal price. The constructors load the index summaries and
 * VIX ticks from two files under baseDir, and Close, SaveFile and ClearTradeDate write them back.
 * Each file starts with a small header whose tag and checksum are checked on load.
 */
package com.syronex.kernel.twstockservicedata;

import android.util.SparseArray;

import com.syronex.kernel.serviceapi.STOCK_CYCLE_PRICE;
import com.syronex.kernel.serviceapi.STOCK_DEAL_PRICE;
import com.syronex.kernel.serviceapi.VIX_INDEX_TICK;
import com.syronex.kernel.serviceapi.VIX_TIME;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * One instance serves one market. marketType decides which client owns the stored records, and the
 * file paths are fixed by baseDir, so two instances given the same baseDir read and write the same
 * two files.
 */
public class TwnRTStockRTPriceList {
    /**
     * These are the values for the mode argument of SaveRTPrice, which compares against the
     * literals 0, 2, 3 and 4 rather than these names. The two odd-lot modes send deal and bid/ask
     * updates to the odd fields. Query mode 0 keeps the status bits and takes open, high and low
     * as sent.
     */
    public static final byte QUERY_MODE = 0;
    public static final byte PUSH_MODE = 1;
    public static final byte ODD_QUERY_MODE = 2;
    public static final byte ODD_PUSH_MODE = 3;
    public static final byte DEAL_PRICE = 4;
    /**
     * A single encoder shared by every header read and write, re-initialised with init before each
     * use, and also passed to the record structs' setBytes and getBytes.
     */
    private TwnRTStockMath math;
    /**
     * Two slots, chosen by the nIndex argument of GetIndexSummary and SaveIndexSummary, and stored
     * in that order after the IS file header.
     */
    private TRS_STRUCT_INDEX_SUMMARY_DATA[] indexSummaries;
    private TwStockServiceDataClient stockClient;
    private TwFutureStockServiceDataClient futureClient;
    /**
     * A value of 1 sends record lookups to stockClient and any other value sends them to
     * futureClient. A value of 6 also turns on the contract-group check in SaveRTPrice that
     * decides whether query flags are raised.
     */
    private int marketType = 1;
    /**
     * Each save reopens these handles and closes them afterwards. The load methods leave them open
     * until the next save.
     */
    private RandomAccessFile isFile = null;
    private RandomAccessFile vixFile = null;
    /**
     * When true, SaveRTPrice raises bits in each record's lUpdateQueryFg for every market except
     * 6, and SaveIndexSummary marks which summary kinds were updated.
     */
    private boolean stkStatus;
    /**
     * Written to the IS file header as an int, so only the low 32 bits survive a save and reload.
     */
    private long tradeDate;
    private int vixStartTime;
    private int vixEndTime;
    /**
     * Holds the key of the latest tick passed to SetVixIndexTick, or of the last tick read from
     * the VIX file.
     */
    public int m_nVixTime;
    /**
     * SparseArray keeps its keys in ascending order, and GetVixIndexTick and saveVixFile rely on
     * that order when they walk keyAt. Negative keys stay in memory but are skipped when ticks are
     * read out or saved.
     */
    public SparseArray <TRS_STRUCT_VIX_INDEX_TICK> mTickSparse = new SparseArray<>();
    public static final long STOCKRTPRICE_NOOHL_FG = 1;
    private String baseDir;
    private String isFilePath;
    private String vixFilePath;

    /**
     * Builds a stock-side instance. futureClient stays null, so marketType must be 1 for record
     * lookups to work. Both files are read before the constructor returns, so tradeDate, the index
     * summaries and the VIX ticks reflect the last save whenever its header passes the check.
     */
    public TwnRTStockRTPriceList(TwStockServiceDataClient stockClient, int marketType, String baseDir) {
        this.stockClient = stockClient;
        this.marketType = marketType;
        stkStatus = false;
        tradeDate = 0;
        vixStartTime = 0;
        vixEndTime = 0;
        this.baseDir = baseDir;
        // Both paths are fixed here, and the load and save methods reopen the files by path each
        // time.
        isFilePath = this.baseDir + "/IS" + "StockRTPrice.dat";
        vixFilePath = this.baseDir + "/VIX" + "StockRTPrice.dat";
        math = new TwnRTStockMath(null);
        indexSummaries = new TRS_STRUCT_INDEX_SUMMARY_DATA[2];
        
        for (int i = 0; i < 2; i++) {
            indexSummaries[i] = new TRS_STRUCT_INDEX_SUMMARY_DATA();
        }

        m_nVixTime = 0;
        mTickSparse.clear();
        loadIsFile();
        loadVixFile();
    }

    /**
     * Future-side counterpart of the constructor above. Here stockClient stays null, so marketType
     * must not be 1.
     */
    public TwnRTStockRTPriceList(TwFutureStockServiceDataClient futureClient, int marketType, String baseDir) {
        this.futureClient = futureClient;
        this.marketType = marketType;
        stkStatus = false;
        tradeDate = 0;
        vixStartTime = 0;
        vixEndTime = 0;
        this.baseDir = baseDir;
        isFilePath = this.baseDir + "/IS" + "StockRTPrice.dat";
        vixFilePath = this.baseDir + "/VIX" + "StockRTPrice.dat";
        math = new TwnRTStockMath(null);
        indexSummaries = new TRS_STRUCT_INDEX_SUMMARY_DATA[2];

        for (int i = 0; i < 2; i++) {
            indexSummaries[i] = new TRS_STRUCT_INDEX_SUMMARY_DATA();
        }

        loadIsFile();
        loadVixFile();
    }

    /**
     * Writes both files and releases their handles. It always returns true, because I/O errors are
     * only printed.
     */
    public boolean Close() {
        saveIsFile();
        saveVixFile();
        return true;
    }

    /**
     * Writes only the VIX file. The index summaries stay unsaved until Close or the two-argument
     * ClearTradeDate runs.
     */
    public void SaveFile() {
        saveVixFile();
    }

    public void SetStkStatus(boolean stkStatus) {
        this.stkStatus = stkStatus;
    }

    /**
     * Merges one update into the stored record with the same wInternalID, one group at a time in a
     * fixed order, and returns false only when no stored record exists. The order matters: bit
     * 1024 stores the deal price before bits 16 and 8192 add bid/ask offsets to it, but a deal
     * price under bit 64 is stored after them, so those offsets use the previous deal price. The
     * flag decisions also read TotalRecord before bit 2048 replaces it.
     */
    public boolean SaveRTPrice(TRS_STRUCT_STOCK_DATA stockSave, long lUpdateFieldOld, int datetime, byte mode) {
        int wInternalID = stockSave.wInternalID;
        TRS_STRUCT_STOCK_DATA stkSave;
        if (marketType == 1) {
            stkSave = stockClient.GetStkSavePtr(wInternalID);
        } else {
            stkSave = futureClient.GetStkSavePtr(wInternalID);
        }

        if (stkSave == null) {
            return false;
        } else {
            boolean bForeignStock = false;
            int groupIdx;
            int groupID;
            // For market 6 the contract group decides the flags. A missing group entry falls back
            // to group 0. Group ids 0 and 1 count as domestic and any other id as foreign, and
            // only foreign contracts get lUpdateQueryFg bits in this market.
            if (marketType == 6) {
                groupIdx = futureClient.GetContractGroup(wInternalID);
                if (futureClient.m_Group[groupIdx] != null) {
                    groupID = futureClient.m_Group[groupIdx].group;
                } else {
                    groupID = futureClient.m_Group[0].group;
                }

                if (groupID == 0 || groupID == 1) {
                    bForeignStock = false;
                } else {
                    bForeignStock = true;
                }
            }

            // Status bits are OR-ed in, so a set bit persists across updates. The exception is
            // bits 2, 4 and 8 (mask 14), which are cleared when the update carries none of them.
            if ((stockSave.lUpdateFg & 1L) != 0L) {
                stkSave.byStatus |= stockSave.byStatus;
                if ((stockSave.byStatus & 14) == 0) {
                    // In two's complement -15 is ...11110001, so this mask clears only bits 2, 4
                    // and 8. For example, a status of 15 becomes 1.
                    stkSave.byStatus = (byte)(stkSave.byStatus & -15);
                }

                stkSave.WarningStatus |= stockSave.WarningStatus;
                stkSave.HasAbnormalStatus |= stockSave.HasAbnormalStatus;
            }

            // A new reference price starts a fresh snapshot. If nothing has traded yet (lTotVol is
            // 0), open, high, low and deal are reset to absent, except in DEAL_PRICE mode (4),
            // which keeps them.
            if ((stockSave.lUpdateFg & 2L) != 0L) {
                if (marketType == 6) {
                    if (bForeignStock) {
                        stkSave.lUpdateQueryFg |= 1L;
                    }
                } else if (stkStatus) {
                    stkSave.lUpdateQueryFg |= 1L;
                }

                stkSave.byStatus = (byte)(stkSave.byStatus & -15);
                stkSave.lRefPrice = stockSave.lRefPrice;
                stkSave.Limit = stockSave.Limit;
                if (stkSave.lTotVol == 0L && mode != 4) {
                    stkSave.lOpenPrice = -2147483648;
                    stkSave.lHighPrice = -2147483648;
                    stkSave.lLowPrice = -2147483648;
                    stkSave.lDealPrice = -2147483648;
                }
            }

            if ((stockSave.lUpdateFg & 4L) != 0L) {
                stkSave.lRisePrice = stockSave.lRisePrice;
            }

            if ((stockSave.lUpdateFg & 8L) != 0L) {
                stkSave.lFallPrice = stockSave.lFallPrice;
            }

            // Every mode except the odd-lot modes 2 and 3 takes lDealPrice as a full price and
            // widens the day's range. Query mode 0 leaves the status bits alone.
            if ((stockSave.lUpdateFg & 1024L) != 0L) {
                if (mode != 2 && mode != 3) {
                    if (mode != 0) {
                        stkSave.byStatus = (byte)(stkSave.byStatus & -15);
                    }

                    stkSave.lDealPrice = stockSave.lDealPrice;
                    // An absent open, high or low is seeded from the first deal, and after that
                    // high and low only move outward. For example, high 105 and low 98 with a deal
                    // of 110 give high 110 and low 98.
                    if (stkSave.lOpenPrice == -2147483648L) {
                        stkSave.lOpenPrice = stkSave.lDealPrice;
                    } 

                    if (stkSave.lHighPrice == -2147483648L) {
                        stkSave.lHighPrice = stockSave.lDealPrice;
                    } else if (stkSave.lHighPrice < stockSave.lDealPrice) {
                        stkSave.lHighPrice = stockSave.lDealPrice;
                    }

                    if (stkSave.lLowPrice == -2147483648L) {
                        stkSave.lLowPrice = stockSave.lDealPrice;
                    } else if (stkSave.lLowPrice > stockSave.lDealPrice) {
                        stkSave.lLowPrice = stockSave.lDealPrice;
                    }
                } else if (stkSave.lDealPrice != -2147483648L && stockSave.lOddDealPrice != -2147483648L) {
                    stkSave.lOddDealPrice = stkSave.lDealPrice + stockSave.lOddDealPrice;
                } else {
                    stkSave.lOddDealPrice = stockSave.lOddDealPrice;
                }
            }

            // Best bid and ask. Query flags follow the same rule as the other groups. When no
            // records have been counted yet (TotalRecord is 0), bits 128 and 8 are raised too.
            if ((stockSave.lUpdateFg & 16L) != 0L) {
                if (marketType == 6) {
                    if (bForeignStock) {
                        stkSave.lUpdateQueryFg |= 4L;
                        if (stkSave.TotalRecord == 0) {
                            stkSave.lUpdateQueryFg |= 128L;
                            stkSave.lUpdateQueryFg |= 8L;
                        }
                    }
                } else if (stkStatus) {
                    stkSave.lUpdateQueryFg |= 4L;
                    if (stkSave.TotalRecord == 0) {
                        stkSave.lUpdateQueryFg |= 128L;
                        stkSave.lUpdateQueryFg |= 8L;
                    }
                }

                if (mode != 0) {
                    stkSave.byStatus = (byte)(stkSave.byStatus & -15);
                }

                // In the regular modes, a set delete flag removes the price. A present price is an
                // offset from the stored deal price (deal 1000 with offset -5 gives 995), or is
                // taken as is when no deal exists. A volume sent with an absent price updates only
                // the volume. An absent price with zero volume leaves that side untouched.
                if (mode != 2 && mode != 3) {
                    stkSave.BidDelFlag[0] = stockSave.BidDelFlag[0];
                    stkSave.AskDelFlag[0] = stockSave.AskDelFlag[0];
                    stkSave.bBidMP = stockSave.bBidMP;
                    stkSave.bAskMP = stockSave.bAskMP;
                    if (stockSave.BidDelFlag[0]) {
                        stkSave.lBidPrice = -2147483648;
                    } else if (stockSave.lBidPrice != -2147483648L || stockSave.lBidVol != 0L) {
                        if (stockSave.lBidPrice == -2147483648L) {
                            stkSave.lBidVol = stockSave.lBidVol;
                        } else {
                            if (stkSave.lDealPrice != -2147483648L) {
                                stkSave.lBidPrice = stkSave.lDealPrice + stockSave.lBidPrice;
                            } else {
                                stkSave.lBidPrice = stockSave.lBidPrice;
                            }

                            stkSave.lBidVol = stockSave.lBidVol;
                        }
                    }

                    if (stockSave.AskDelFlag[0]) {
                        stkSave.lAskPrice = -2147483648;
                    } else if (stockSave.lAskPrice != -2147483648L || stockSave.lAskVol != 0L) {
                        if (stockSave.lAskPrice == -2147483648L) {
                            stkSave.lAskVol = stockSave.lAskVol;
                        } else {
                            if (stkSave.lDealPrice != -2147483648L) {
                                stkSave.lAskPrice = stkSave.lDealPrice + stockSave.lAskPrice;
                            } else {
                                stkSave.lAskPrice = stockSave.lAskPrice;
                            }

                            stkSave.lAskVol = stockSave.lAskVol;
                        }
                    }
                } else {
                    // In the odd-lot modes the offset is added to the stored odd deal price if
                    // there is one, otherwise to the regular deal price, and otherwise the value
                    // is stored as is. An absent incoming price clears that odd side.
                    if (stkSave.lOddDealPrice != -2147483648L && stockSave.lOddBidPrice != -2147483648L) {
                        stkSave.lOddBidPrice = stkSave.lOddDealPrice + stockSave.lOddBidPrice;
                    } else if (stkSave.lDealPrice != -2147483648L && stockSave.lOddBidPrice != -2147483648L) {
                        stkSave.lOddBidPrice = stkSave.lDealPrice + stockSave.lOddBidPrice;
                    } else {
                        if (stockSave.lOddBidPrice != -2147483648L) {
                            stkSave.lOddBidPrice = stockSave.lOddBidPrice;
                        } else {
                            stkSave.lOddBidPrice = -2147483648;
                        }
                    }

                    if (stkSave.lOddDealPrice != -2147483648L && stockSave.lOddAskPrice != -2147483648L) {
                        stkSave.lOddAskPrice = stkSave.lOddDealPrice + stockSave.lOddAskPrice;
                    } else if (stkSave.lDealPrice != -2147483648L && stockSave.lOddAskPrice != -2147483648L) {
                        stkSave.lOddAskPrice = stkSave.lDealPrice + stockSave.lOddAskPrice;
                    } else {
                        if (stockSave.lOddAskPrice != -2147483648L) {
                            stkSave.lOddAskPrice = stockSave.lOddAskPrice;
                        } else {
                            stkSave.lOddAskPrice = -2147483648;
                        }
                    }
                }
            }

            // Both branches copy the incoming value, so these four fields are replaced whenever
            // bit 131072 is set.
            if ((stockSave.lUpdateFg & 131072L) != 0L) {
                if (stockSave.DBidPrice != -2147483648L) {
                    stkSave.DBidPrice = stockSave.DBidPrice;
                } else {
                    stkSave.DBidPrice = -2147483648;
                }

                if (stockSave.DAskPrice != -2147483648L) {
                    stkSave.DAskPrice = stockSave.DAskPrice;
                } else {
                    stkSave.DAskPrice = -2147483648;
                }

                stkSave.DBidVol = stockSave.DBidVol;
                stkSave.DAskVol = stockSave.DAskVol;
            }

            // Full depth. Every level of the stored record's stBidAsk is walked, with groupID
            // reused as the level index. Level 0 is mirrored into lBidPrice, lBidVol, lAskPrice
            // and lAskVol, so readers of bit 16 see the same top of book. The incoming arrays must
            // be at least as long as the stored ones.
            if ((stockSave.lUpdateFg & 8192L) != 0L) {
                if (marketType == 6) {
                    if (bForeignStock) {
                        stkSave.lUpdateQueryFg |= 1024L;
                        if (stkSave.TotalRecord == 0) {
                            stkSave.lUpdateQueryFg |= 128L;
                            stkSave.lUpdateQueryFg |= 8L;
                        }
                    }
                } else if (stkStatus) {
                    stkSave.lUpdateQueryFg |= 1024L;
                    if (stkSave.TotalRecord == 0) {
                        stkSave.lUpdateQueryFg |= 128L;
                        stkSave.lUpdateQueryFg |= 8L;
                    }
                }

                if (mode != 0) {
                    stkSave.byStatus = (byte)(stkSave.byStatus & -15);
                }

                for(groupID = 0; groupID < stkSave.stBidAsk.length; ++groupID) {
                    stkSave.BidDelFlag[groupID] = stockSave.BidDelFlag[groupID];
                    stkSave.AskDelFlag[groupID] = stockSave.AskDelFlag[groupID];
                    stkSave.bBidMP = stockSave.bBidMP;
                    stkSave.bAskMP = stockSave.bAskMP;
                    // Sets level 0's summary from the stored level price first, so it still
                    // matches when the steps below leave that level unchanged.
                    if (groupID == 0) {
                        stkSave.lBidPrice = stkSave.stBidAsk[0].lBid;
                    }

                    // A level with an absent price and zero volume is treated as a clear only when
                    // its delete flag is set; otherwise it keeps its old value. A present price is
                    // again an offset from the stored deal price.
                    if (stockSave.stBidAsk[groupID].lBid == -2147483648L && stockSave.stBidAsk[groupID].lBidVol == 0L) {
                        if (stockSave.BidDelFlag[groupID]) {
                            stkSave.stBidAsk[groupID].lBid = -2147483648;
                            if (groupID == 0) {
                                stkSave.lBidPrice = -2147483648;
                            }
                        }
                    } else if (stockSave.stBidAsk[groupID].lBid != -2147483648L) {
                        if (stkSave.lDealPrice != -2147483648L) {
                            stkSave.stBidAsk[groupID].lBid = stkSave.lDealPrice + stockSave.stBidAsk[groupID].lBid;
                        } else {
                            stkSave.stBidAsk[groupID].lBid = stockSave.stBidAsk[groupID].lBid;
                        }

                        if (groupID == 0) {
                            stkSave.lBidPrice = stkSave.stBidAsk[0].lBid;
                        }
                    }

                    // A volume is replaced only when it is nonzero, so a zero never wipes a stored
                    // level volume.
                    if (stockSave.stBidAsk[groupID].lBidVol != 0L) {
                        stkSave.stBidAsk[groupID].lBidVol = stockSave.stBidAsk[groupID].lBidVol;
                        if (groupID == 0) {
                            stkSave.lBidVol = stockSave.stBidAsk[0].lBidVol;
                        }
                    }

                    if (groupID == 0) {
                        stkSave.lAskPrice = stkSave.stBidAsk[0].lAsk;
                    }

                    if (stockSave.stBidAsk[groupID].lAsk == -2147483648L && stockSave.stBidAsk[groupID].lAskVol == 0L) {
                        if (stockSave.AskDelFlag[groupID]) {
                            stkSave.stBidAsk[groupID].lAsk = -2147483648;
                            if (groupID == 0) {
                                stkSave.lAskPrice = -2147483648;
                            }
                        }
                    } else if (stockSave.stBidAsk[groupID].lAsk != -2147483648L) {
                        if (stkSave.lDealPrice != -2147483648L) {
                            stkSave.stBidAsk[groupID].lAsk = stkSave.lDealPrice + stockSave.stBidAsk[groupID].lAsk;
                        } else {
                            stkSave.stBidAsk[groupID].lAsk = stockSave.stBidAsk[groupID].lAsk;
                        }

                        if (groupID == 0) {
                            stkSave.lAskPrice = stkSave.stBidAsk[0].lAsk;
                        }
                    }

                    if (stockSave.stBidAsk[groupID].lAskVol != 0L) {
                        stkSave.stBidAsk[groupID].lAskVol = stockSave.stBidAsk[groupID].lAskVol;
                        if (groupID == 0) {
                            stkSave.lAskVol = stockSave.stBidAsk[0].lAskVol;
                        }
                    }
                }
            }

            // Open, high and low. Bit 1 of lUpdateFieldOld blocks this whole group. Query mode 0
            // trusts the sent open, high and low, and raises query bit 8 when an open arrives. The
            // other modes derive these values from the incoming deal price, the same way bit 1024
            // does.
            if ((stockSave.lUpdateFg & 64L) != 0L || (stockSave.lUpdateFg & 32768L) != 0L) {
                if (mode == 0) {
                    if ((lUpdateFieldOld & 1L) == 0L) {
                        if (stockSave.lOpenPrice != -2147483648L) {
                            stkSave.lOpenPrice = stockSave.lOpenPrice;
                            if (marketType == 6) {
                                if (bForeignStock) {
                                    stkSave.lUpdateQueryFg |= 8L;
                                }
                            } else if (stkStatus) {
                                stkSave.lUpdateQueryFg |= 8L;
                            }
                        }

                        if (stockSave.lHighPrice != -2147483648L) {
                            stkSave.lHighPrice = stockSave.lHighPrice;
                        }

                        if (stockSave.lLowPrice != -2147483648L) {
                            stkSave.lLowPrice = stockSave.lLowPrice;
                        }
                    }
                } else if ((lUpdateFieldOld & 1L) == 0L) {
                    if (stkSave.lOpenPrice == -2147483648L) {
                        stkSave.lOpenPrice = stockSave.lDealPrice;
                    }

                    if (stkSave.lHighPrice == -2147483648L) {
                        stkSave.lHighPrice = stockSave.lDealPrice;
                    } else if (stkSave.lHighPrice < stockSave.lDealPrice) {
                        stkSave.lHighPrice = stockSave.lDealPrice;
                    }

                    if (stkSave.lLowPrice == -2147483648L) {
                        stkSave.lLowPrice = stockSave.lDealPrice;
                    } else if (stockSave.lDealPrice != -2147483648L && stkSave.lLowPrice > stockSave.lDealPrice) {
                        stkSave.lLowPrice = stockSave.lDealPrice;
                    }
                }

                // The deal price is stored as sent, unless this same update also sets a reference
                // price (bit 2) and the two sum to zero; then it is stored as absent. For example,
                // ref 500 with deal -500 gives absent, while ref 500 with deal 510 stores 510.
                if ((stockSave.lUpdateFg & 64L) != 0L) {
                    if (stockSave.lRefPrice != -2147483648L && stockSave.lDealPrice != -2147483648L) {
                        if ((stockSave.lUpdateFg & 2L) == 0L || stockSave.lRefPrice + stockSave.lDealPrice != 0L) {
                            stkSave.lDealPrice = stockSave.lDealPrice;
                        } else {
                            stkSave.lDealPrice = -2147483648;
                        }
                    } else {
                        stkSave.lDealPrice = stockSave.lDealPrice;
                    }
                }
            }

            // Deal volume. ODD_PUSH mode (3) updates only lOddVol. Query mode 0 accepts only a
            // positive volume, while the other modes accept any value. Query bit 128 is raised
            // whenever the outer test passes, even when the volume itself was skipped.
            if ((stockSave.lUpdateFg & 128L) != 0L) {
                if (mode == 3) {
                    stkSave.lOddVol = stockSave.lOddVol;
                } else {
                    if (stockSave.lDealVol > 0L || mode != 0) {
                        // Because && binds tighter than ||, the volume is held back only when it
                        // is 0 and the id is 5 or 26.
                        if (stockSave.lDealVol != 0L || wInternalID != 5 && wInternalID != 26) {
                            stkSave.lDealVol = stockSave.lDealVol;
                        }

                        if (marketType == 6) {
                            if (bForeignStock) {
                                stkSave.lUpdateQueryFg |= 128L;
                            }
                        } else if (stkStatus) {
                            stkSave.lUpdateQueryFg |= 128L;
                        }
                    }

                }
            }

            if ((stockSave.lUpdateFg & 32L) != 0L) {
                stkSave.InOutStatus = stockSave.InOutStatus;
            }

            // Totals are replaced outright. lOddVol is replaced only when the new value is
            // positive, so a zero keeps the earlier value.
            if ((stockSave.lUpdateFg & 256L) != 0L) {

                if (marketType == 6) {
                    if (bForeignStock) {
                        stkSave.lUpdateQueryFg |= 64L;
                    }
                } else if (stkStatus) {
                    stkSave.lUpdateQueryFg |= 64L;
                }

                stkSave.lTotVol = stockSave.lTotVol;
                if (stockSave.lOddVol > 0L) {
                    stkSave.lOddVol = stockSave.lOddVol;
                }

                stkSave.lTotPrice = stockSave.lTotPrice;
            }

            // The inside and outside volumes are replaced only when positive. Query bit 32768 is
            // raised only in query mode 0, and only when either incoming value is nonzero.
            if ((stockSave.lUpdateFg & 512L) != 0L) {

                if (stockSave.lInVol > 0L) {
                    stkSave.lInVol = stockSave.lInVol;
                }

                if (stockSave.lOutVol > 0L) {
                    stkSave.lOutVol = stockSave.lOutVol;
                }

                if (marketType == 6) {
                    if (bForeignStock) {
                        if ((stockSave.lInVol != 0L || stockSave.lOutVol != 0L) && mode == 0) {
                            stkSave.lUpdateQueryFg |= 32768L;
                        }
                    }
                } else if (stkStatus) {
                    if ((stockSave.lInVol != 0L || stockSave.lOutVol != 0L) && mode == 0) {
                        stkSave.lUpdateQueryFg |= 32768L;
                    }
                }
            }

            if ((stockSave.lUpdateFg & 2048L) != 0L) {
                stkSave.nTime = stockSave.nTime;
                stkSave.TotalRecord = stockSave.TotalRecord;
            }

            if ((stockSave.lUpdateFg & 4096L) != 0L) {

                if (marketType == 6) {
                    if (bForeignStock) {
                        stkSave.lUpdateQueryFg |= 2048L;
                    }
                } else if (stkStatus) {
                    stkSave.lUpdateQueryFg |= 2048L;
                }

                stkSave.EPS = stockSave.EPS;
            }

            if ((stockSave.lUpdateFg & 16384L) != 0L) {

                stkSave.Settlement = stockSave.Settlement;
                stkSave.TermHigh = stockSave.TermHigh;
                stkSave.TermLow = stockSave.TermLow;
                stkSave.OpenInterest = stockSave.OpenInterest;
            }

            return true;
        }
    }

    /**
     * Fills the caller's record from the stored one, for each group bit set in the caller's
     * lUpdateFg. If the stored reference price is unusable (absent, or 0 when marketType is 1),
     * the caller gets an emptied record instead. Both of these cases return true; only a missing
     * record returns false.
     */
    public boolean GetRTPrice(TRS_STRUCT_STOCK_DATA stockSave, int datetime) {
        int wInternalID = stockSave.wInternalID;
        TRS_STRUCT_STOCK_DATA stkSave;
        if (marketType == 1) {
            stkSave = stockClient.GetStkSavePtr(wInternalID);
        } else {
            stkSave = futureClient.GetStkSavePtr(wInternalID);
        }

        if (stkSave == null) {
            return false;
        } else if ((marketType != 1 || stkSave.lRefPrice != 0L) && stkSave.lRefPrice != -2147483648L) {
            stockSave.DBidPrice = stkSave.DBidPrice;
            stockSave.DAskPrice = stkSave.DAskPrice;
            stockSave.DBidVol = stkSave.DBidVol;
            stockSave.DAskVol = stkSave.DAskVol;
            // The query flags are copied back whichever bits were requested.
            stockSave.lUpdateQueryFg = stkSave.lUpdateQueryFg;
            if ((stockSave.lUpdateFg & 1L) != 0L) {
                stockSave.byStatus = stkSave.byStatus;
                stockSave.WarningStatus = stkSave.WarningStatus;
                stockSave.HasAbnormalStatus = stkSave.HasAbnormalStatus;
            }

            if ((stockSave.lUpdateFg & 2L) != 0L) {
                stockSave.lRefPrice = stkSave.lRefPrice;
            }

            // Without price limits, the band is made symmetric around zero and wider than the
            // day's extremes. High 120 and low -80 give rise 121 and fall -121. With only a deal
            // price of 50 they are 51 and -51, and with no prices at all they are 1 and -1. With
            // limits, bit 4 copies only the stored rise price.
            if ((stockSave.lUpdateFg & 4L) != 0L) {
                stockSave.Limit = stkSave.Limit;
                if (!stkSave.Limit) {
                    if (stkSave.lHighPrice != -2147483648L && stkSave.lLowPrice != -2147483648L) {
                        if (Math.abs(stkSave.lHighPrice) <= Math.abs(stkSave.lLowPrice)) {
                            stockSave.lRisePrice = Math.abs(stkSave.lLowPrice) + 1;
                            stockSave.lFallPrice = 0 - stockSave.lRisePrice;
                        } else {
                            stockSave.lRisePrice = Math.abs(stkSave.lHighPrice) + 1;
                            stockSave.lFallPrice = 0 - stockSave.lRisePrice;
                        }
                    } else if (stkSave.lDealPrice != -2147483648L) {
                        stockSave.lRisePrice = Math.abs(stkSave.lDealPrice) + 1;
                        stockSave.lFallPrice = 0 - stockSave.lRisePrice;
                    } else {
                        stockSave.lRisePrice = 1;
                        stockSave.lFallPrice = 0 - stockSave.lRisePrice;
                    }
                } else {
                    stockSave.lRisePrice = stkSave.lRisePrice;
                }
            }

            // Same derivation as for bit 4, so without limits, requesting either bit sets both
            // rise and fall. With limits, only the stored fall price is copied.
            if ((stockSave.lUpdateFg & 8L) != 0L) {
                if (!stkSave.Limit) {
                    if (stkSave.lHighPrice != -2147483648L && stkSave.lLowPrice != -2147483648L) {
                        if (Math.abs(stkSave.lHighPrice) <= Math.abs(stkSave.lLowPrice)) {
                            stockSave.lRisePrice = Math.abs(stkSave.lLowPrice) + 1;
                            stockSave.lFallPrice = 0 - stockSave.lRisePrice;
                        } else {
                            stockSave.lRisePrice = Math.abs(stkSave.lHighPrice) + 1;
                            stockSave.lFallPrice = 0 - stockSave.lRisePrice;
                        }
                    } else if (stkSave.lDealPrice != -2147483648L) {
                        stockSave.lRisePrice = Math.abs(stkSave.lDealPrice) + 1;
                        stockSave.lFallPrice = 0 - stockSave.lRisePrice;
                    } else {
                        stockSave.lRisePrice = 1;
                        stockSave.lFallPrice = 0 - stockSave.lRisePrice;
                    }
                } else {
                    stockSave.lFallPrice = stkSave.lFallPrice;
                }
            }

            if ((stockSave.lUpdateFg & 16L) != 0L) {
                stockSave.bBidMP = stkSave.bBidMP;
                stockSave.bAskMP = stkSave.bAskMP;
                stockSave.lBidPrice = stkSave.lBidPrice;
                stockSave.lBidVol = stkSave.lBidVol;
                stockSave.BidDelFlag[0] = stkSave.BidDelFlag[0];
                stockSave.lOddBidPrice = stkSave.lOddBidPrice;
                stockSave.lAskPrice = stkSave.lAskPrice;
                stockSave.lAskVol = stkSave.lAskVol;
                stockSave.AskDelFlag[0] = stkSave.AskDelFlag[0];
                stockSave.lOddAskPrice = stkSave.lOddAskPrice;
            }

            int i;
            // Copies every level of the caller's depth array, so the stored array must be at least
            // as long.
            if ((stockSave.lUpdateFg & 8192L) != 0L) {
                stockSave.bBidMP = stkSave.bBidMP;
                stockSave.bAskMP = stkSave.bAskMP;

                for(i = 0; i < stockSave.stBidAsk.length; ++i) {
                    stockSave.stBidAsk[i].lBid = stkSave.stBidAsk[i].lBid;
                    stockSave.stBidAsk[i].lBidVol = stkSave.stBidAsk[i].lBidVol;
                    stockSave.BidDelFlag[i] = stkSave.BidDelFlag[i];
                }

                for(i = 0; i < stockSave.stBidAsk.length; ++i) {
                    stockSave.stBidAsk[i].lAsk = stkSave.stBidAsk[i].lAsk;
                    stockSave.stBidAsk[i].lAskVol = stkSave.stBidAsk[i].lAskVol;
                    stockSave.AskDelFlag[i] = stkSave.AskDelFlag[i];
                }
            }

            if ((stockSave.lUpdateFg & 64L) != 0L) {
                stockSave.lOpenPrice = stkSave.lOpenPrice;
                stockSave.lHighPrice = stkSave.lHighPrice;
                stockSave.lLowPrice = stkSave.lLowPrice;
                stockSave.lDealPrice = stkSave.lDealPrice;
                stockSave.lOddDealPrice = stkSave.lOddDealPrice;
                // Widens the band from bits 4 and 8 to cover the odd-lot deal price: rise 121 with
                // an odd deal of -130 becomes rise 131 and fall -131. This uses the rise and fall
                // set just above, so it must stay after those groups.
                if ((stockSave.lUpdateFg & 4L) != 0L || (stockSave.lUpdateFg & 8L) != 0L) {
                    if (!stkSave.Limit && stkSave.lOddDealPrice != -2147483648L) {
                        if (Math.abs(stkSave.lOddDealPrice) >= Math.abs(stockSave.lRisePrice) || Math.abs(stkSave.lOddDealPrice) >= Math.abs(stockSave.lFallPrice)) {
                            stockSave.lRisePrice = Math.abs(stkSave.lOddDealPrice) + 1;
                            stockSave.lFallPrice = 0 - stockSave.lRisePrice;
                        }
                    }
                }
            }

            if ((stockSave.lUpdateFg & 128L) != 0L) {
                stockSave.lDealVol = stkSave.lDealVol;
                stockSave.InOutStatus = stkSave.InOutStatus;
            }

            if ((stockSave.lUpdateFg & 256L) != 0L) {
                stockSave.lTotVol = stkSave.lTotVol;
                stockSave.lOddVol = stkSave.lOddVol;
                stockSave.lTotPrice = stkSave.lTotPrice;
            }

            if ((stockSave.lUpdateFg & 512L) != 0L) {
                stockSave.lInVol = stkSave.lInVol;
                stockSave.lOutVol = stkSave.lOutVol;
            }

            if ((stockSave.lUpdateFg & 2048L) != 0L) {
                stockSave.nTime = stkSave.nTime;
                stockSave.TotalRecord = stkSave.TotalRecord;
            }

            if ((stockSave.lUpdateFg & 4096L) != 0L) {
                stockSave.EPS = stkSave.EPS;
            }

            if ((stockSave.lUpdateFg & 16384L) != 0L) {
                stockSave.TermHigh = stkSave.TermHigh;
                stockSave.TermLow = stkSave.TermLow;
                stockSave.Settlement = stkSave.Settlement;
                stockSave.OpenInterest = stkSave.OpenInterest;
            }

            // These fields are copied no matter which bits were requested.
            stockSave.SuspendTime = stkSave.SuspendTime;
            stockSave.PostPone = stkSave.PostPone;
            stockSave.PostPoneOpen = stkSave.PostPoneOpen;
            stockSave.SBidPrice = stkSave.SBidPrice;
            stockSave.SAskPrice = stkSave.SAskPrice;
            stockSave.DBidPrice = stkSave.DBidPrice;
            stockSave.DAskPrice = stkSave.DAskPrice;
            stockSave.DBidVol = stkSave.DBidVol;
            stockSave.DAskVol = stkSave.DAskVol;
            return true;
        } else {
            // Empties the caller's record: prices become absent, volumes zero and flags cleared.
            // Fields not assigned here, such as Limit or EPS, keep whatever the caller already
            // had.
            stockSave.byStatus = 0;
            stockSave.lRefPrice = -2147483648;
            stockSave.lRisePrice = -2147483648;
            stockSave.lFallPrice = -2147483648;

            for(int i = 0; i < stockSave.stBidAsk.length; ++i) {
                stockSave.stBidAsk[i].lBid = -2147483648;
                stockSave.stBidAsk[i].lAsk = -2147483648;
                stockSave.stBidAsk[i].lBidVol = 0;
                stockSave.stBidAsk[i].lAskVol = 0;
            }

            stockSave.bBidMP = false;
            stockSave.bAskMP = false;
            stockSave.lBidPrice = -2147483648;
            stockSave.lBidVol = 0;
            stockSave.lAskPrice = -2147483648;
            stockSave.lAskVol = 0;

            stockSave.lOpenPrice = -2147483648;
            stockSave.lHighPrice = -2147483648;
            stockSave.lLowPrice = -2147483648;
            stockSave.lDealPrice = -2147483648;
            stockSave.lDealVol = 0;
            stockSave.lTotVol = 0;
            stockSave.lTotPrice = 0;
            stockSave.InOutStatus = 2;
            stockSave.lUpdateQueryFg = 0;
            stockSave.lOddVol = 0;
            stockSave.lOddAskPrice = -2147483648;
            stockSave.lOddBidPrice = -2147483648;
            stockSave.lOddDealPrice = -2147483648;
            stockSave.SuspendTime = 0;
            stockSave.PostPone = false;
            stockSave.PostPoneOpen = false;
            stockSave.SBidPrice = -2147483648;
            stockSave.SAskPrice = -2147483648;
            stockSave.DBidPrice = -2147483648;
            stockSave.DAskPrice = -2147483648;
            stockSave.DBidVol = 0;
            stockSave.DAskVol = 0;
            stockSave.lUpdateQueryFg = 0;
            stockSave.TotalRecord = 0;
            stockSave.nTime = 0;
            return true;
        }
    }

    /**
     * Returns true only when the record exists, has a usable reference price (not absent, and not
     * 0 when marketType is 1) and has a deal price. The reference test is the same one GetRTPrice
     * uses.
     */
    public boolean CheckRTDealPrice(int wInternalID) {
        TRS_STRUCT_STOCK_DATA stkSave;
        if (marketType == 1) {
            stkSave = stockClient.GetStkSavePtr(wInternalID);
        } else {
            stkSave = futureClient.GetStkSavePtr(wInternalID);
        }

        if (stkSave == null) {
            return false;
        } else {
            return (marketType != 1 || stkSave.lRefPrice != 0L) && stkSave.lRefPrice != -2147483648L && stkSave.lDealPrice != -2147483648L;
        }
    }

    /**
     * Only sets the date. Nothing is cleared or written until the next saveIsFile, which Close
     * runs.
     */
    public void ClearTradeDate(long nTradeDate) {
        tradeDate = nTradeDate;
    }

    /**
     * Starts a new trading day. The emptied summaries and ticks are written out first, the handles
     * are closed, and then both files are deleted, so neither file exists until the next save.
     */
    public void ClearTradeDate(long nTradeDate, boolean bCleanFile) {
        tradeDate = nTradeDate;
        m_nVixTime = 0;
        clearIndexSummaries();
        saveIsFile();
        clearTickSparse();
        saveVixFile();
        if (isFile != null) {
            try {
                isFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (vixFile != null) {
            try {
                vixFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        File delFile = new File(isFilePath);
        delFile.delete();

        delFile = new File(vixFilePath);
        delFile.delete();
    }

    /**
     * Empties the tick list in memory only; the VIX file keeps its ticks until the next save.
     */
    public void ClearVixIndexTick() {
        m_nVixTime = 0;
        mTickSparse.clear();
    }

    private void clearIndexSummaries() {
        indexSummaries[0].clear();
        indexSummaries[1].clear();
    }

    private void clearTickSparse() {
        mTickSparse.clear();
    }

    public long GetTradeDate() {
        return this.tradeDate;
    }

    /**
     * Copies one slot into the packet. ServerRecords and DataCount are copied up to the packet's
     * array lengths, and each value array is copied as exactly 32 entries, whatever DataCount
     * says. nIndex must be 0 or 1.
     */
    public void GetIndexSummary(TRS_STRUCT_INDEX_SUMMARY_DATA packet, byte nIndex) {
        System.arraycopy(indexSummaries[nIndex].ServerRecords, 0, packet.ServerRecords, 0, packet.ServerRecords.length);
        System.arraycopy(indexSummaries[nIndex].DataCount, 0, packet.DataCount, 0, packet.DataCount.length);
        System.arraycopy(indexSummaries[nIndex].DataValue1, 0, packet.DataValue1, 0, 32);
        System.arraycopy(indexSummaries[nIndex].DataValue2, 0, packet.DataValue2, 0, 32);
        System.arraycopy(indexSummaries[nIndex].DataValue3, 0, packet.DataValue3, 0, 32);
        System.arraycopy(indexSummaries[nIndex].DataValue4, 0, packet.DataValue4, 0, 32);
        System.arraycopy(indexSummaries[nIndex].PreValue4, 0, packet.PreValue4, 0, 32);
    }

    /**
     * Stores one kind of summary into slot nIndex, where type 0 to 3 selects DataValue1 to
     * DataValue4, copying the first DataCount[type] entries. With stkStatus set, the matching
     * bINDEX_ flag is raised. For type 3, PreValue4 is copied only when bPushOrTCP is true.
     * Entries past the new count keep their old values.
     */
    public void SaveIndexSummary(TRS_STRUCT_INDEX_SUMMARY_DATA packet, byte nIndex, int type, boolean bPushOrTCP) {
        indexSummaries[nIndex].DataCount[type] = packet.DataCount[type];
        indexSummaries[nIndex].ServerRecords[type] = packet.ServerRecords[type];

        for(int i = 0; i < indexSummaries[nIndex].DataCount[type]; ++i) {
            switch(type) {
                case 0:
                    indexSummaries[nIndex].DataValue1[i] = packet.DataValue1[i];
                    if (stkStatus) {
                        indexSummaries[nIndex].bINDEX_UPDOWN_RATE = true;
                    }
                    break;
                case 1:
                    indexSummaries[nIndex].DataValue2[i] = packet.DataValue2[i];
                    if (stkStatus) {
                        indexSummaries[nIndex].bINDEX_VOLUME_RATE = true;
                    }
                    break;
                case 2:
                    indexSummaries[nIndex].DataValue3[i] = packet.DataValue3[i];
                    if (stkStatus) {
                        indexSummaries[nIndex].bINDEX_LAST_VOLUME_RATE = true;
                    }
                    break;
                case 3:
                    indexSummaries[nIndex].DataValue4[i] = packet.DataValue4[i];
                    if (bPushOrTCP) {
                        indexSummaries[nIndex].PreValue4[i] = packet.PreValue4[i];
                    }

                    if (stkStatus) {
                        indexSummaries[nIndex].bINDEX_VOLUME_PERCENT = true;
                    }
            }
        }

    }

    /**
     * Reads the IS file: the header, then slot 0, then slot 1. Opening in "rw" mode creates an
     * empty file when none exists; that file fails the size check and is deleted. A header is
     * accepted only with tag 4 and a checksum equal to tag plus tradeDate, and tradeDate is
     * restored from it. The handle is left open.
     */
    private void loadIsFile() {
        boolean fileError = false;
        if (isFile == null) {
            try {
                isFile = new RandomAccessFile(isFilePath, "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (isFile == null) {
                return;
            }
        }

        int size = IsFileHeader.getSize();
        byte[] bs = new byte[size];
        int readSize = 0;

        try {
            isFile.seek(0);
            readSize = isFile.read(bs);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        byte[] stockPriceRecord;
        if (readSize == IsFileHeader.getSize()) {
            IsFileHeader header = new IsFileHeader();
            header.read(bs, 0, math);
            byte tag = 4;
            // Example: a tradeDate of 1000 needs a checksum of 1004.
            long checksum = (long)(tag + header.tradeDate);
            if (header.tag == tag && header.checksum == checksum) {
                fileError = false;
                this.tradeDate = (long)header.tradeDate;
                int trsStruckSize = TRS_STRUCT_INDEX_SUMMARY_DATA.getSize();
                stockPriceRecord = new byte[trsStruckSize];

                try {
                    isFile.read(stockPriceRecord);
                    this.indexSummaries[0].setBytes(stockPriceRecord, 0, this.math);
                    isFile.read(stockPriceRecord);
                    this.indexSummaries[1].setBytes(stockPriceRecord, 0, this.math);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } else {
                fileError = true;
            }
        } else {
            fileError = true;
        }

        // A rejected file is deleted so the next save starts fresh, and the in-memory state keeps
        // its defaults.
        if (fileError) {
            File delFile = new File(isFilePath);
            delFile.delete();
        }
    }

    /**
     * Writes the header and both slots from offset 0, then closes the file. Any handle left open
     * by loading is closed and reopened first. Open and write errors are printed and not raised.
     */
    private void saveIsFile() {
        if (isFile != null) {
            try {
                isFile.close();
                isFile = null;
            } catch (IOException e) {
                e.printStackTrace();
            }

            isFile = null;
        }

        try {
            isFile = new RandomAccessFile(isFilePath, "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (isFile == null) {
            return;
        }

        IsFileHeader header = new IsFileHeader();
        header.tag = 4;
        // The cast keeps only the int width that the header stores.
        header.tradeDate = (int)this.tradeDate;
        header.checksum = header.tag + header.tradeDate;
        byte[] stockPriceRecord = new byte[IsFileHeader.getSize()];
        int size = TRS_STRUCT_INDEX_SUMMARY_DATA.getSize();
        byte[] bsIndexSummaryTmp = new byte[size];
        byte[] bsIndexSummaryListTmp = new byte[size];

        try {
            header.write(stockPriceRecord, math);
            isFile.seek(0);
            isFile.write(stockPriceRecord);
            indexSummaries[0].getBytes(bsIndexSummaryTmp, math);
            isFile.write(bsIndexSummaryTmp);
            indexSummaries[1].getBytes(bsIndexSummaryListTmp, math);
            isFile.write(bsIndexSummaryListTmp);
        } catch (IOException e2) {
            e2.printStackTrace();
        }

        try {
            isFile.close();
        } catch (IOException e3) {
            e3.printStackTrace();
        }

        isFile = null;
    }

    /**
     * These times go into the VIX file header on the next saveVixFile.
     */
    public void SetVixTime(int StartTime, int EndTime) {
        this.vixStartTime = StartTime;
        this.vixEndTime = EndTime;
    }

    public void GetVixTime(VIX_TIME packet) {
        packet.StartTime = this.vixStartTime;
        packet.EndTime = this.vixEndTime;
    }

    /**
     * True only when both times have been set to nonzero values.
     */
    public boolean CheckVixTime() {
        return this.vixStartTime != 0 && this.vixEndTime != 0;
    }

    public int GetVixIndexTime() {
        return m_nVixTime;
    }

    /**
     * Walks the keys in ascending order, skips negative ones, and packs the ticks into packet.Time
     * and packet.Index. Count is the number of slots filled, and the packet arrays must hold that
     * many. Example: ticks at Time 545, second 10 and Time 545, second 50 fill one slot that holds
     * the second tick's Index.
     */
    public void GetVixIndexTick(VIX_INDEX_TICK packet) {
        int num = mTickSparse.size();
        int bTimeFit = 0;
        int vixTime = 0;

        for(int i = 0; i < num; ++i) {
            vixTime = mTickSparse.keyAt(i);
            if (vixTime >= 0) {
                TRS_STRUCT_VIX_INDEX_TICK vixTick = mTickSparse.get(vixTime);
                // Ticks in the same minute overwrite the previous entry
                boolean bNewLine = bTimeFit <= 0 || packet.Time[bTimeFit - 1] != vixTick.Time;
                if (!bNewLine) {
                    packet.Time[bTimeFit - 1] = vixTick.Time;
                    packet.Index[bTimeFit - 1] = vixTick.Index;
                } else {
                    packet.Time[bTimeFit] = vixTick.Time;
                    packet.Index[bTimeFit] = vixTick.Index;
                    ++bTimeFit;
                }
            }
        }

        packet.Count = bTimeFit;
    }

    /**
     * put replaces any tick already stored under the same key. m_nVixTime follows the latest call,
     * which is not necessarily the largest key.
     */
    public void SetVixIndexTick(int vixTime, TRS_STRUCT_VIX_INDEX_TICK vixTick) {
        m_nVixTime = vixTime;
        this.mTickSparse.put(vixTime, vixTick);
    }

    /**
     * Reads the VIX file: the header, then count tick records. A header is accepted only with tag
     * 2 and a checksum equal to tag + start + end + count; for example, start 100, end 200 and
     * count 3 need 305. The start and end times are restored from the header.
     */
    private void loadVixFile() {
        boolean fileError = false;
        if (vixFile == null) {
            try {
                vixFile = new RandomAccessFile(vixFilePath, "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (vixFile == null) {
                return;
            }
        }

        int size = VixFileHeader.getSize();
        byte[] bs = new byte[size];
        int readSize = 0;

        try {
            vixFile.seek(0);
            readSize = vixFile.read(bs);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        int time;
        // A file shorter than the header fails here, including one just created by the open above.
        if (readSize == VixFileHeader.getSize()) {
            VixFileHeader header = new VixFileHeader();
            header.read(bs, 0, math);
            byte tag = 2;
            time = tag + header.vixStartTime;
            time += header.vixEndTime;
            long checksum = (long)(time + header.count);
            if (header.tag == tag && header.checksum == checksum) {
                fileError = false;
                int count = header.count;
                vixStartTime = header.vixStartTime;
                vixEndTime = header.vixEndTime;
                int tickSize = TRS_STRUCT_VIX_INDEX_TICK.getSize();
                byte[] stockPriceRecord = new byte[tickSize];

                for(int i = 0; i < count; ++i) {
                    TRS_STRUCT_VIX_INDEX_TICK tick = new TRS_STRUCT_VIX_INDEX_TICK();

                    try {
                        vixFile.read(stockPriceRecord);
                        tick.setBytes(stockPriceRecord, 0, math);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                    // Each tick is keyed by Time * 60 + Second; for example, Time 545 and Second
                    // 30 give 32730. Negative keys are dropped. m_nVixTime ends as the key of the
                    // last tick read.
                    time = tick.Time * 60 + tick.Second;
                    if (time >= 0) {
                        mTickSparse.put(time, tick);
                        m_nVixTime = time;
                    }
                }
            } else {
                fileError = true;
            }
        } else {
            fileError = true;
        }

        if (fileError) {
            File delFile = new File(vixFilePath);
            delFile.delete();
        }
    }

    /**
     * Rewrites the VIX file from offset 0, as the header followed by the ticks in ascending key
     * order, then closes it. Any handle left open by loading is closed first. I/O errors are
     * printed and not raised.
     */
    private void saveVixFile() {
        if (vixFile != null) {
            try {
                vixFile.close();
                vixFile = null;
            } catch (IOException e) {
                e.printStackTrace();
            }

            vixFile = null;
        }

        try {
            vixFile = new RandomAccessFile(vixFilePath, "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (vixFile == null) {
            return;
        }

        int num = mTickSparse.size();
        int count = 0;
        for (int i = 0; i < num; ++i) {
            if (mTickSparse.keyAt(i) >= 0) {
                ++count;
            }
        }
        VixFileHeader header = new VixFileHeader();
        header.tag = 2;
        header.vixStartTime = vixStartTime;
        header.vixEndTime = vixEndTime;
        header.count = count;
        header.checksum = header.tag + header.vixStartTime + header.vixEndTime + header.count;
        byte[] stockPriceRecord = new byte[VixFileHeader.getSize()];
        int temp = TRS_STRUCT_VIX_INDEX_TICK.getSize();
        byte[] tickItem = new byte[temp];

        try {
            header.write(stockPriceRecord, math);
            vixFile.seek(0);
            vixFile.write(stockPriceRecord);

            for(int i = 0; i < num; ++i) {
                int time = mTickSparse.keyAt(i);
                // Negative keys are not written, and header.count counts only the keys that are
                // written.
                if (time >= 0) {
                    TRS_STRUCT_VIX_INDEX_TICK item = mTickSparse.get(time);
                    item.getBytes(tickItem, math);
                    vixFile.write(tickItem);
                }
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        }

        try {
            vixFile.close();
        } catch (IOException e3) {
            e3.printStackTrace();
        }

        vixFile = null;
    }

    /**
     * Fills RefPrice and DealPrice for at most 63 entries, or fewer when Count is smaller. An
     * entry without a usable reference price gets an absent RefPrice, and its DealPrice is left as
     * it was. Here a zero reference price is rejected only when marketType is 6.
     */
    public void ReadStockDealPrice(STOCK_DEAL_PRICE packet) {
        short sCount = packet.Count;

        for(int i = 0; i < sCount && i < 63; ++i) {
            TRS_STRUCT_STOCK_DATA stkSave;
            if (marketType == 1) {
                stkSave = stockClient.GetStkSavePtr(packet.StkSeq[i]);
            } else {
                stkSave = futureClient.GetStkSavePtr(packet.StkSeq[i]);
            }

            if (stkSave != null && (marketType != 6 || stkSave.lRefPrice != 0L) && stkSave.lRefPrice != -2147483648L) {
                packet.RefPrice[i] = stkSave.lRefPrice;
                packet.DealPrice[i] = stkSave.lDealPrice;
            } else {
                packet.RefPrice[i] = -2147483648;
            }
        }

    }

    /**
     * For one instrument: a zero or absent reference price marks the packet's RefPrice as absent
     * and leaves the other fields alone. Otherwise PriceLimit is 1 when limits apply, and only
     * then do UpStop and DownStop carry the stored rise and fall prices; without limits they are
     * absent.
     */
    public void ReadStockCyclePrice(STOCK_CYCLE_PRICE packet) {
        TRS_STRUCT_STOCK_DATA stkSave;
        if (marketType == 1) {
            stkSave = stockClient.GetStkSavePtr(packet.StkSeq);
        } else {
            stkSave = futureClient.GetStkSavePtr(packet.StkSeq);
        }

        if (stkSave != null && stkSave.lRefPrice != 0L && stkSave.lRefPrice != -2147483648L) {
            packet.DealPrice = stkSave.lDealPrice;
            packet.RefPrice = stkSave.lRefPrice;
            if (stkSave.Limit) {
                packet.PriceLimit = 1;
            } else {
                packet.PriceLimit = 0;
            }

            if (!stkSave.Limit) {
                packet.UpStop = -2147483648L;
            } else {
                packet.UpStop = stkSave.lRisePrice;
            }

            if (!stkSave.Limit) {
                packet.DownStop = -2147483648L;
            } else {
                packet.DownStop = stkSave.lFallPrice;
            }
        } else {
            packet.RefPrice = -2147483648L;
        }

    }

    /**
     * Fixed layout of the VIX file header: a one-byte tag followed by four ints, in the order that
     * both read and write use. getSize must match this layout.
     */
    private static class VixFileHeader {
        public byte tag;
        public int vixStartTime;
        public int vixEndTime;
        public int count;
        public int checksum;

        public VixFileHeader() {
            tag = 0;
            vixStartTime = 0;
            vixEndTime = 0;
            count = 0;
            checksum = 0;
        }

        /**
         * Returns false, leaving the fields untouched, when fewer than getSize bytes remain after
         * pos.
         */
        public boolean read(byte[] data, int pos, TwnRTStockMath math) {
            if (data.length < getSize() + pos) {
                return false;
            } else {
                math.init(data, pos);
                tag = math.getByte();
                vixStartTime = math.getInt();
                vixEndTime = math.getInt();
                count = math.getInt();
                checksum = math.getInt();
                return true;
            }
        }

        /**
         * Always writes from offset 0 of data, which must hold at least getSize bytes.
         */
        public void write(byte[] data, TwnRTStockMath math) {
            math.init(data, 0);
            math.setByte(tag);
            math.setInt(vixStartTime);
            math.setInt(vixEndTime);
            math.setInt(count);
            math.setInt(checksum);
        }

        public static int getSize() {
            return TwnRTStockMath.getByteSize() + TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize();
        }
    }

    /**
     * Layout of the IS file header: a one-byte tag, then tradeDate and checksum as ints, shared by
     * read, write and getSize.
     */
    private static class IsFileHeader {
        public byte tag;
        public int tradeDate;
        public int checksum;

        public IsFileHeader() {
            tag = 0;
            tradeDate = 0;
            checksum = 0;
        }

        public boolean read(byte[] data, int pos, TwnRTStockMath math) {
            if (data.length < getSize() + pos) {
                return false;
            } else {
                math.init(data, pos);
                tag = math.getByte();
                tradeDate = math.getInt();
                checksum = math.getInt();
                return true;
            }
        }

        public void write(byte[] data, TwnRTStockMath math) {
            math.init(data, 0);
            math.setByte(tag);
            math.setInt(tradeDate);
            math.setInt(checksum);
        }

        public static int getSize() {
            return TwnRTStockMath.getByteSize() + TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize();
        }
    }
}
