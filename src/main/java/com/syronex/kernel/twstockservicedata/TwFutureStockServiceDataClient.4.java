package com.syronex.kernel.twstockservicedata;

import android.util.SparseArray;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;

// Fills STOCK_DATA records for futures from the cached price, contract and pause state.
// Members used here that are declared elsewhere in the class:
//   public boolean GetStockNameX(STOCK_NAME_INFO info)
//   public int GetContractGroup(int index)
//   public class FUTURE_CONTRACT_PAUSE
//   public class FUTURE_PAUSE_PRICE_STEADY
//   public class SIMULATE_DATA
public class TwFutureStockServiceDataClient extends BaseDataClient {

    // -----------------------------------------------------------------------
    // Inner data-holder classes
    // -----------------------------------------------------------------------
    public class FUTURE_SPARSE_DATA {
        /**
         * Simulated records for one group, keyed by internal ID.
         */
        SparseArray<SIMULATE_DATA> simulateData = new SparseArray<>();

        public void clear() {
            simulateData.clear();
        }
    }

    public class STOCKDATA_ACCESS_STATUS {
        int group;
        int accessCount;
        int accessLevel;
        int accessCount2;
        /**
         * Level 3 never hides real data and never enables simulation.
         */
        public STOCKDATA_ACCESS_STATUS() {
            accessLevel = 3; accessCount2 = 0;
        }
    }

    // -----------------------------------------------------------------------
    // Member fields
    // -----------------------------------------------------------------------
    private boolean m_bBackupData;

    private TwnRTStockStepTable m_ContractStep;
    /**
     * Shared scratch object for results of the step, contract and price lookups.
     */
    private TwnRTStockNumber m_ContractNumber;    // general purpose
    private TwnRTStockRTPriceList m_RTPriceList;
    private TwnRTStockNameData m_StockNameData;
    /**
     * Indexed by contract group and compared with the pause open dates.
     */
    private long[] m_OpenDate;

    private boolean m_bZero;

    private TRS_STRUCT_STOCK_DATA m_StockData;

    private FUTURE_SPARSE_DATA[] m_FutureSparseData;
    private FUTURE_CONTRACT_PAUSE m_Pause;
    private FUTURE_PAUSE_PRICE_STEADY m_PauseAll;
    private FUTURE_PAUSE_PRICE_STEADY m_PausePriceSteadyMarket1;

    public STOCKDATA_ACCESS_STATUS m_Status = null;
    /**
     * Indexed by GetContractGroup; null slots fall back to slot 0.
     */
    public STOCKDATA_ACCESS_STATUS[] m_Group = null;

    // -----------------------------------------------------------------------
    // Fills the requested parts of a STOCK_DATA record from the real-time price
    // list, the contract pause state and, where present, the simulated data.
    // -----------------------------------------------------------------------
    public void processReadStockData(STOCK_DATA pstkData) {
        // Fields of pstkData whose InfoFlag bit is not set keep their previous values.
        long lQueryFg;

        // Every query asks for bit 1; price data adds bit 2. Bit 0x10 requests both 4 and 8, and
        // bit 0x8000 requests both 0x100 and 0x200.
        if ((pstkData.InfoFlag & 1L) != 0L) {
            lQueryFg = 3L;
        } else {
            lQueryFg = 1L;
        }
        if ((pstkData.InfoFlag & 0x10L) != 0L) lQueryFg |= 4L;
        if ((pstkData.InfoFlag & 0x10L) != 0L) lQueryFg |= 8L;
        if ((pstkData.InfoFlag & 4L) != 0L) lQueryFg |= 0x10L;
        if ((pstkData.InfoFlag & 0x200L) != 0L) lQueryFg |= 0x10L;
        if ((pstkData.InfoFlag & 8L) != 0L || (pstkData.InfoFlag & 0x20L) != 0L) lQueryFg |= 0x40L;
        if ((pstkData.InfoFlag & 0x40L) != 0L || (pstkData.InfoFlag & 0x8000L) != 0L) lQueryFg |= 0x100L;
        if ((pstkData.InfoFlag & 0x80L) != 0L) lQueryFg |= 0x80L;
        if ((pstkData.InfoFlag & 0x8000L) != 0L) lQueryFg |= 0x200L;
        if ((pstkData.InfoFlag & 0x100L) != 0L) lQueryFg |= 0x800L;
        if ((pstkData.InfoFlag & 0x1000L) != 0L) lQueryFg |= 0x4000L;

        int wID = pstkData.StkSeq;
        // Only sequences 1 to 32767 are served; others return with pstkData unchanged.
        if (wID >= 32768 || wID <= 0) return;
        // a mapped future ID replaces the requested one
        int futureMapID = m_StockNameData.getRealFutureMapID(wID);
        if (futureMapID > 0) {
            wID = futureMapID;
        }

        // m_ContractNumber is a shared out-parameter that every lookup below overwrites. Each
        // result must be read right after its call, which is why wStepID is captured before
        // GetDotNum reuses the object. The value read here is used only when GetStepID succeeded.
        boolean bStepOK = m_StockNameData.GetStepID(wID, m_ContractNumber);
        short wStepID = m_ContractNumber.getShort();
        if (bStepOK) {
            bStepOK = m_ContractStep.GetDotNum(wStepID, m_ContractNumber);
        }
        // Without a price step, only StkStatus bit 2 is updated, and every other field of pstkData
        // is left untouched.
        if (!bStepOK) {
            // no price step: only the group's "not received" flag is reported
            int nGroupIdx = GetContractGroup(wID);
            // A group without its own status falls back to slot 0, which is created with the
            // default access level 3 if it is empty.
            if (m_Group[nGroupIdx] != null) {
                m_Status = m_Group[nGroupIdx];
            } else {
                if (m_Group[0] == null) m_Group[0] = new STOCKDATA_ACCESS_STATUS();
                m_Status = m_Group[0];
            }
            if (m_Status.accessCount == 2) {
                pstkData.StkStatus |= 2;
            } else {
                pstkData.StkStatus &= ~2;
            }
            return;
        }

        boolean bZero;
        // An lUpdateQueryFg of -1 marks a first request. It is reset to 0 here, and GetRTPrice
        // then overwrites it below.
        if (pstkData.lUpdateQueryFg == -1) {
            pstkData.lUpdateQueryFg = 0;
            bZero = true;
        } else {
            bZero = false;
        }

        int nGroupIdx = GetContractGroup(wID);
        if (m_Group[nGroupIdx] != null) {
            m_Status = m_Group[nGroupIdx];
        } else {
            if (m_Group[0] == null) m_Group[0] = new STOCKDATA_ACCESS_STATUS();
            m_Status = m_Group[0];
        }

        STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
        nameInfo.StockSeq = wID;
        GetStockNameX(nameInfo);

        boolean bGetData = true;
        boolean bGetSimulate = false;
        SIMULATE_DATA simulateData = null;
        // accessCount 2 shows the real data with no simulation and sets StkStatus bit 2 at the
        // end.
        if (m_Status.accessCount != 2) {
            // access levels 1 and 2 hide the real-time data
            if (m_Status.accessLevel == 1 || m_Status.accessLevel == 2) {
                bGetData = false;
            }
            if (m_FutureSparseData[nGroupIdx] != null && m_FutureSparseData[nGroupIdx].simulateData.size() > 0) {
                simulateData = m_FutureSparseData[nGroupIdx].simulateData.get(wID);
                // A simulated entry is used only when it matches the resolved ID and the access
                // level is not 3.
                if (simulateData != null && simulateData.InternalID == wID) {
                    if (m_Status.accessLevel != 3) {
                        bGetSimulate = true;
                    }
                }
            }
        }

        // m_StockData is a shared buffer, cleared and refilled on each call; its query flags
        // travel to GetRTPrice through lUpdateFg.
        m_StockData.clear();
        m_StockData.wInternalID = wID;
        m_StockData.lUpdateFg = lQueryFg;
        m_RTPriceList.GetRTPrice(m_StockData, 1);
        pstkData.lUpdateQueryFg = m_StockData.lUpdateQueryFg;

        // status flags
        if ((pstkData.InfoFlag & 0x4000L) != 0L) {
            // Requesting status flags resets StkStatus. Without bit 0x4000, earlier bits stay, and
            // the later steps only OR bits in. The exception is bit 2, which is always set or
            // cleared at the end.
            pstkData.StkStatus = 0;
            if (m_StockNameData.GetContractID(wID, m_ContractNumber)) {
                short nContractIndex = m_ContractNumber.getShort();
                boolean bPM = m_StockNameData.GetPMFlag(wID);
                // A contract pause counts only when its open date matches the group's open date.
                // With the PM flag it needs PauseStatus 1; without it, PauseStatus 0.
                if (m_Pause.ContractPause[nContractIndex] && m_Pause.OpenDate[nContractIndex] == m_OpenDate[nGroupIdx]) {
                    if (bPM) {
                        if (m_Pause.PauseStatus[nContractIndex] == 1) pstkData.StkStatus |= 0x10000000;
                    } else {
                        if (m_Pause.PauseStatus[nContractIndex] == 0) pstkData.StkStatus |= 0x10000000;
                    }
                }
                // Records with the PM flag use the market-1 steady table; the rest use m_PauseAll.
                // A market-wide or contract-wide stop sets both high bits, and a stop on a single
                // item sets only 0x40000000.
                if (bPM) {
                    if (m_PausePriceSteadyMarket1.StopAll) {
                        pstkData.StkStatus |= (0x40000000 | 0x80000000);
                    } else if (m_PausePriceSteadyMarket1.ContractID[nContractIndex]) {
                        pstkData.StkStatus |= (0x40000000 | 0x80000000);
                    } else if (m_PausePriceSteadyMarket1.InternalID[wID]) {
                        pstkData.StkStatus |= 0x40000000;
                    }
                } else {
                    if (m_PauseAll.StopAll) {
                        pstkData.StkStatus |= (0x40000000 | 0x80000000);
                    } else if (m_PauseAll.ContractID[nContractIndex]) {
                        pstkData.StkStatus |= (0x40000000 | 0x80000000);
                    } else if (m_PauseAll.InternalID[wID]) {
                        pstkData.StkStatus |= 0x40000000;
                    }
                }
            }
            // Bits 4 and 8 of byStatus are reported only when bit 2 is also set.
            if ((m_StockData.byStatus & 2) != 0) {
                pstkData.StkStatus |= 4;
                if ((m_StockData.byStatus & 4) != 0) {
                    pstkData.StkStatus |= 8;
                }
                if ((m_StockData.byStatus & 8) != 0) {
                    pstkData.StkStatus |= 0x10;
                }
            }
        }

        // With accessCount2 1, bit 0x80000 is set for any level but 3. Otherwise levels 1 and 2
        // map to 0x20000 and 0x40000.
        if (bGetSimulate) {
            if (m_Status.accessCount2 == 1) {
                if (m_Status.accessLevel != 3) {
                    pstkData.StkStatus |= 0x80000;
                }
            } else {
                if (m_Status.accessLevel == 1) {
                    pstkData.StkStatus |= 0x20000;
                } else if (m_Status.accessLevel == 2) {
                    pstkData.StkStatus |= 0x40000;
                }
            }
            if (simulateData.BidMP) pstkData.StkStatus |= 0x100000;
            if (simulateData.AskMP) pstkData.StkStatus |= 0x200000;
        } else {
            if (m_Status.accessCount != 2) {
                if (m_Status.accessCount2 == 1) {
                    if (m_Status.accessLevel != 3) {
                        pstkData.StkStatus |= 0x80000;
                    }
                } else {
                    if (m_Status.accessLevel == 1) {
                        pstkData.StkStatus |= 0x20000;
                    } else if (m_Status.accessLevel == 2) {
                        pstkData.StkStatus |= 0x40000;
                    }
                }
            }
        }

        // A first request forces real data for prices and volumes. The access-level and simulation
        // status bits above were already set from the earlier bGetSimulate value, so they can
        // still appear.
        if (bZero) {
            bGetData = true;
            bGetSimulate = false;
        }

        // Every price except Refp and Settlement is stored as an offset from lRefPrice. A missing
        // reference (-2147483648) therefore makes every derived price missing too.
        long lRefPrice = m_StockData.lRefPrice;
        // reference price
        if ((pstkData.InfoFlag & 1L) != 0L) {
            if (lRefPrice == -2147483648L) {
                pstkData.Refp = -2147483648L;
            } else {
                m_ContractStep.GetRealPrice(wStepID, lRefPrice, m_ContractNumber);
                pstkData.Refp = m_ContractNumber.getLong();
            }
        }

        // price limits
        if ((pstkData.InfoFlag & 0x10L) != 0L) {
            // With simulation, limits are reported only for limited contracts. Otherwise they are
            // also reported whenever real data is visible.
            pstkData.PriceLimit = m_StockData.Limit ? 1 : 0;
            boolean bGetPriceLimit = false;
            if (bGetSimulate) {
                if (m_StockData.Limit) bGetPriceLimit = true;
            } else {
                if (bGetData || m_StockData.Limit) bGetPriceLimit = true;
            }
            if (bGetPriceLimit) {
                if (lRefPrice == -2147483648L ||
                    m_StockData.lRisePrice == -2147483648L) {
                    pstkData.UpStop = -2147483648L;
                } else {
                    m_ContractStep.GetRealPrice(wStepID, m_StockData.lRisePrice + lRefPrice, m_ContractNumber);
                    pstkData.UpStop = m_ContractNumber.getLong();
                }
                if (lRefPrice == -2147483648L ||
                    m_StockData.lFallPrice == -2147483648L) {
                    pstkData.DownStop = -2147483648L;
                } else {
                    if (m_StockData.Limit) {
                        m_ContractStep.GetRealPrice(wStepID, m_StockData.lFallPrice + lRefPrice, m_ContractNumber);
                        pstkData.DownStop = m_ContractNumber.getLong();
                    } else {
                        // mirror the rise below the reference price
                        long lStopDiff = pstkData.UpStop - pstkData.Refp;
                        if (lStopDiff >= pstkData.Refp) {
                            pstkData.DownStop = 1L;
                        } else {
                            long lRefPrice2 = pstkData.Refp - lStopDiff;
                            m_ContractStep.GetLevelPrice(wStepID, lRefPrice2, m_ContractNumber, 1);
                            long lPrice = m_ContractNumber.getLong();
                            m_ContractStep.GetRealPrice(wStepID, lPrice, m_ContractNumber);
                            pstkData.DownStop = m_ContractNumber.getLong();
                        }
                    }
                }
            } else {
                pstkData.UpStop = -2147483648L;
                pstkData.DownStop = -2147483648L;
            }
        }

        // bid and ask
        if ((pstkData.InfoFlag & 4L) != 0L || (pstkData.InfoFlag & 0x200L) != 0L) {
            if (bGetSimulate) {
                if (lRefPrice != -2147483648L && simulateData.BidPrice != -2147483648L) {
                    if ((pstkData.InfoFlag & 4L) != 0L) {
                        m_ContractStep.GetRealPrice(wStepID, simulateData.BidPrice + lRefPrice, m_ContractNumber);
                        pstkData.Bid = m_ContractNumber.getLong();
                    }
                    if ((pstkData.InfoFlag & 0x200L) != 0L) {
                        pstkData.BidShare = simulateData.BidVol;
                    }
                } else if (lRefPrice != -2147483648L && simulateData.BidMP) {
                    if ((pstkData.InfoFlag & 0x200L) != 0L) {
                        pstkData.BidShare = simulateData.BidVol;
                    }
                } else {
                    pstkData.Bid = -2147483648L;
                    pstkData.BidShare = 0;
                }
                // Simulation clears the derived bid, so no merge takes place.
                pstkData.DBidPrice = -2147483648L;
                pstkData.DBidShare = 0;
            } else {
                if (bGetData) {
                    if (lRefPrice == -2147483648L || m_StockData.lBidPrice == -2147483648L) {
                        pstkData.Bid = -2147483648L;
                        pstkData.BidShare = 0;
                    } else {
                        if ((pstkData.InfoFlag & 4L) != 0L) {
                            m_ContractStep.GetRealPrice(wStepID, m_StockData.lBidPrice + lRefPrice, m_ContractNumber);
                            pstkData.Bid = m_ContractNumber.getLong();
                        }
                        if ((pstkData.InfoFlag & 0x200L) != 0L) {
                            pstkData.BidShare = m_StockData.lBidVol;
                        }
                    }
                } else {
                    pstkData.Bid = -2147483648L;
                    pstkData.BidShare = 0;
                }
                if (lRefPrice == -2147483648L || m_StockData.DBidPrice == -2147483648L) {
                    pstkData.DBidPrice = -2147483648L;
                    pstkData.DBidShare = 0;
                } else {
                    m_ContractStep.GetRealPrice(wStepID, m_StockData.DBidPrice + lRefPrice, m_ContractNumber);
                    pstkData.DBidPrice = m_ContractNumber.getLong();
                    pstkData.DBidShare = m_StockData.DBidVol;
                }
                // The derived bid is merged into the best bid, and the higher price wins. On equal
                // prices the volumes add. Example: Bid 100 x5 and DBid 100 x3 give 100 x8. Bid 99
                // x5 and DBid 100 x3 give 100 x3. The merge also runs when bGetData hid the real
                // bid.
                if (pstkData.Bid == -2147483648L && pstkData.DBidPrice != -2147483648L) {
                    pstkData.Bid = pstkData.DBidPrice;
                    pstkData.BidShare = pstkData.DBidShare;
                } else if (pstkData.Bid != -2147483648L && pstkData.DBidPrice != -2147483648L) {
                    if (pstkData.Bid == pstkData.DBidPrice) {
                        pstkData.BidShare += pstkData.DBidShare;
                    } else if (pstkData.Bid < pstkData.DBidPrice) {
                        pstkData.Bid = pstkData.DBidPrice;
                        pstkData.BidShare = pstkData.DBidShare;
                    }
                }
            }
            // Odd-lot bid and ask are always cleared for futures.
            pstkData.OddLot.Bid = -2147483648L;
            pstkData.OddLot.BidShare = 0;

            if (bGetSimulate) {
                if (lRefPrice != -2147483648L && simulateData.AskPrice != -2147483648L) {
                    if ((pstkData.InfoFlag & 4L) != 0L) {
                        m_ContractStep.GetRealPrice(wStepID, simulateData.AskPrice + lRefPrice, m_ContractNumber);
                        pstkData.Ask = m_ContractNumber.getLong();
                    }
                    if ((pstkData.InfoFlag & 0x200L) != 0L) {
                        pstkData.AskShare = simulateData.AskVol;
                    }
                } else if (lRefPrice != -2147483648L && simulateData.AskMP) {
                    if ((pstkData.InfoFlag & 0x200L) != 0L) {
                        pstkData.AskShare = simulateData.AskVol;
                    }
                } else {
                    pstkData.Ask = -2147483648L;
                    pstkData.AskShare = 0;
                }
                pstkData.DAskPrice = -2147483648L;
                pstkData.DAskShare = 0;
            } else {
                if (bGetData) {
                    if (lRefPrice == -2147483648L || m_StockData.lAskPrice == -2147483648L) {
                        pstkData.Ask = -2147483648L;
                        pstkData.AskShare = 0;
                    } else {
                        if ((pstkData.InfoFlag & 4L) != 0L) {
                            m_ContractStep.GetRealPrice(wStepID, m_StockData.lAskPrice + lRefPrice, m_ContractNumber);
                            pstkData.Ask = m_ContractNumber.getLong();
                        }
                        if ((pstkData.InfoFlag & 0x200L) != 0L) {
                            pstkData.AskShare = m_StockData.lAskVol;
                        }
                    }
                } else {
                    pstkData.Ask = -2147483648L;
                    pstkData.AskShare = 0;
                }
                if (lRefPrice == -2147483648L || m_StockData.DAskPrice == -2147483648L) {
                    pstkData.DAskPrice = -2147483648L;
                    pstkData.DAskShare = 0;
                } else {
                    m_ContractStep.GetRealPrice(wStepID, m_StockData.DAskPrice + lRefPrice, m_ContractNumber);
                    pstkData.DAskPrice = m_ContractNumber.getLong();
                    pstkData.DAskShare = m_StockData.DAskVol;
                }
                // Same merge as the bid side, but the lower ask wins. Example: Ask 101 x2 and DAsk
                // 100 x4 give 100 x4.
                if (pstkData.Ask == -2147483648L && pstkData.DAskPrice != -2147483648L) {
                    pstkData.Ask = pstkData.DAskPrice;
                    pstkData.AskShare = pstkData.DAskShare;
                } else if (pstkData.Ask != -2147483648L && pstkData.DAskPrice != -2147483648L) {
                    if (pstkData.Ask == pstkData.DAskPrice) {
                        pstkData.AskShare += pstkData.DAskShare;
                    } else if (pstkData.Ask > pstkData.DAskPrice) {
                        pstkData.Ask = pstkData.DAskPrice;
                        pstkData.AskShare = pstkData.DAskShare;
                    }
                }
            }
            pstkData.OddLot.Ask = -2147483648L;
            pstkData.OddLot.AskShare = 0;
        }

        // open, high, low and close
        if ((pstkData.InfoFlag & 0x20L) != 0L) {
            if (lRefPrice == -2147483648L || m_StockData.lOpenPrice == -2147483648L) {
                pstkData.Open = -2147483648L;
            } else {
                m_ContractStep.GetRealPrice(wStepID, m_StockData.lOpenPrice + lRefPrice, m_ContractNumber);
                pstkData.Open = m_ContractNumber.getLong();
            }
            if (lRefPrice == -2147483648L || m_StockData.lHighPrice == -2147483648L) {
                pstkData.High = -2147483648L;
            } else {
                m_ContractStep.GetRealPrice(wStepID, m_StockData.lHighPrice + lRefPrice, m_ContractNumber);
                pstkData.High = m_ContractNumber.getLong();
            }
            if (lRefPrice == -2147483648L || m_StockData.lLowPrice == -2147483648L) {
                pstkData.Low = -2147483648L;
            } else {
                m_ContractStep.GetRealPrice(wStepID, m_StockData.lLowPrice + lRefPrice, m_ContractNumber);
                pstkData.Low = m_ContractNumber.getLong();
            }
            // Open, high and low always come from the real data; only Close follows the simulation
            // and access level.
            if (bGetSimulate) {
                if (lRefPrice == -2147483648L || simulateData.DealPrice == -2147483648L) {
                    pstkData.Close = -2147483648L;
                } else {
                    m_ContractStep.GetRealPrice(wStepID, lRefPrice + simulateData.DealPrice, m_ContractNumber);
                    pstkData.Close = m_ContractNumber.getLong();
                }
            } else {
                if (bGetData) {
                    if (lRefPrice == -2147483648L || m_StockData.lDealPrice == -2147483648L) {
                        pstkData.Close = -2147483648L;
                    } else {
                        m_ContractStep.GetRealPrice(wStepID, lRefPrice + m_StockData.lDealPrice, m_ContractNumber);
                        pstkData.Close = m_ContractNumber.getLong();
                    }
                } else {
                    pstkData.Close = -2147483648L;
                }
            }
            pstkData.OddLot.Deal = -2147483648L;
        }

        // single deal volume
        if ((pstkData.InfoFlag & 0x80L) != 0L) {
            if (bGetSimulate) {
                pstkData.VolOne = simulateData.DealVol;
                // InOutStatus 2 is reported whenever there is no real tick to take it from.
                pstkData.InOutStatus = 2;
            } else {
                if (bGetData) {
                    pstkData.VolOne = m_StockData.lDealVol;
                    pstkData.InOutStatus = m_StockData.InOutStatus;
                } else {
                    pstkData.VolOne = 0;
                    pstkData.InOutStatus = 2;
                }
            }
        }
        // total volume
        if ((pstkData.InfoFlag & 0x40L) != 0L) {
            if (bGetSimulate) {
                pstkData.VolTot = simulateData.DealVol;
            } else {
                if (bGetData) {
                    // Odd-lot volume is added only when the total is nonzero and the odd volume is
                    // positive. Market 5 adds it as is; other markets add it in whole thousands by
                    // integer division. Example: total 50 and odd 2500 give 52, or 2550 for market
                    // 5.
                    if (m_StockData.lTotVol != 0) {
                        if (m_StockData.lOddVol > 0) {
                            if (nameInfo.StockName.StockMarket == 5) {
                                pstkData.VolTot = m_StockData.lTotVol + m_StockData.lOddVol;
                            } else {
                                pstkData.VolTot = m_StockData.lTotVol + m_StockData.lOddVol / 1000L;
                            }
                        } else {
                            pstkData.VolTot = m_StockData.lTotVol;
                        }
                    } else {
                        pstkData.VolTot = m_StockData.lTotVol;
                    }
                } else {
                    pstkData.VolTot = 0;
                }
            }
            pstkData.OddLot.Volume = 0;
            pstkData.TotPrice = 0;
            pstkData.AverPrice = -2147483648L;
        }

        // inside and outside volume
        if ((pstkData.InfoFlag & 0x8000L) != 0L) {
            // Inside and outside volumes are reported from the real data even when simulation or
            // the access level hides the rest.
            pstkData.VolInSide = m_StockData.lInVol;
            pstkData.VolOutSide = m_StockData.lOutVol;
        }

        if (bGetSimulate) {
            // Simulated tick times are reported as zero or negative, so a negative TickTime marks
            // a simulated tick. Example: Time 120 becomes -120.
            if (simulateData.Time > 0) {
                pstkData.TickTime = -1 * simulateData.Time;
            } else {
                pstkData.TickTime = simulateData.Time;
            }
        } else {
            if (bGetData) {
                pstkData.TickTime = m_StockData.nTime;
            } else {
                pstkData.TickTime = 0;
            }
        }
        pstkData.DealCount = m_StockData.TotalRecord;
        pstkData.MulVolTot = 0;
        pstkData.EPS = 0;

        // open interest, settlement and term high/low
        if ((pstkData.InfoFlag & 0x1000L) != 0L) {
            pstkData.OpenInterest = m_StockData.OpenInterest;
            // Settlement is an absolute price, not an offset. It is reported as Integer.MIN_VALUE
            // when either it or the reference is missing.
            if (m_StockData.lRefPrice == -2147483648L) {
                pstkData.Settlement = Integer.MIN_VALUE;
            } else {
                if (m_StockData.Settlement != -2147483648L) {
                    m_ContractStep.GetRealPrice(wStepID, m_StockData.Settlement, m_ContractNumber);
                    pstkData.Settlement = (int) m_ContractNumber.getLong();
                } else {
                    pstkData.Settlement = Integer.MIN_VALUE;
                }
            }
            // Term high and low are converted without checking for a missing reference, and the
            // result is narrowed to int.
            m_ContractStep.GetRealPrice(wStepID, m_StockData.lRefPrice + m_StockData.TermHigh, m_ContractNumber);
            pstkData.TermHigh = (int) m_ContractNumber.getLong();
            m_ContractStep.GetRealPrice(wStepID, m_StockData.lRefPrice + m_StockData.TermLow, m_ContractNumber);
            pstkData.TermLow = (int) m_ContractNumber.getLong();
        }

        pstkData.SuspendTime = m_StockData.SuspendTime;
        pstkData.PostPone = m_StockData.PostPone;
        pstkData.PostPoneOpen = m_StockData.PostPoneOpen;
        pstkData.SBidPrice = -2147483648L;
        pstkData.SAskPrice = -2147483648L;

        // Bit 2 is decided last, so it survives the reset at bit 0x4000.
        if (m_Status.accessCount == 2) {
            pstkData.StkStatus |= 2;
        } else {
            pstkData.StkStatus &= ~2;
        }
    }

}
