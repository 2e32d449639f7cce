/*
 * Holds one stock's real-time quote snapshot and converts it to and from a byte buffer. The
 * snapshot covers reference and limit prices, a five-level bid/ask book with delete flags, best,
 * odd-lot and other bid/ask prices, open/high/low/deal prices, volume totals, status words and
 * counters. clear() returns it to a blank state. setBytes checks the buffer length against getSize
 * and then decodes from an offset through a shared TwnRTStockMath cursor. getBytes encodes the
 * same fields in the same order from index 0, so adding or moving a field means changing both
 * methods and getSize together.
 */
package com.syronex.kernel.twstockservicedata;

import java.util.Arrays;

public class TRS_STRUCT_STOCK_DATA {

    /**
     * The int literal 0x80000000 is Integer.MIN_VALUE and sign-extends, so this long equals
     * -2147483648; the int prices set to 0x80000000 in clear() compare equal to it after widening.
     */
    public static final long STOCKDATA_BLANK_PRICE     = 0x80000000;
    /**
     * The int literal sign-extends, so this long is -1 with all 64 bits set, not a 32-bit mask.
     */
    public static final long STOCKDATA_ALL_FG          = 0xFFFFFFFF;


    // Set/GetData Mask
    public static final long GET_PRICE_OHL             = 0x01;
    public static final long GET_FIVE_BIDASK           = 0x02;
    public static final long GET_BIDASK_PRICE          = 0x04;
    public static final long GET_BIDASK_SHARE          = 0x08;
    public static final long GET_SINGLE_VOL            = 0x10;
    public static final long GET_IOVOL_AND_INDEX       = 0x20;
    public static final long GET_EPS                   = 0x40;
    public static final long GET_REF                   = 0x80;


    /**
     * Sits one bit above the eight GET_ masks (0x01 to 0x80), so it can be OR-ed into the same
     * word as them.
     */
    public static final long SET_FUTURE_FLAG           = 0x100;

    /**
     * DISPOSE and WARNING are separate bits, 0x01 and 0x02, so OR-ing both gives 0x03; NORMAL is
     * no bit set.
     */
    public static final long STOCKDATA_STATUS_NORMAL = 0;
    public static final long STOCKDATA_STATUS_DISPOSE = 0x01;
    public static final long STOCKDATA_STATUS_WARNING = 0x02;

    /**
     * Eighteen single-bit change flags running from 0x01 to 0x20000. Their low values coincide
     * with the GET_ masks, e.g. STOCKDATA_STATUS_FG and GET_PRICE_OHL are both 0x01, so the two
     * sets cannot be told apart by value alone.
     */
    public static final long STOCKDATA_STATUS_FG = 0x01;
    public static final long STOCKDATA_REFPRICE_FG = 0x02;
    public static final long STOCKDATA_RISEPRICE_FG = 0x04;
    public static final long STOCKDATA_FALLPRICE_FG = 0x08;
    public static final long STOCKDATA_BIDASKPRICE_FG = 0x10;

    public static final long STOCKDATA_IN_OUT_FG = 0x20;
    public static final long STOCKDATA_DEALPRICE_FG = 0x40;

    public static final long STOCKDATA_DEAL_ONE_VOL_FG = 0x80;
    public static final long STOCKDATA_DEAL_TOT_VOL_FG = 0x100;
    public static final long STOCKDATA_IN_OUT_VOL_FG = 0x200;
    public static final long STOCKDATA_DEAL_ONLY_FG = 0x400;
    public static final long STOCKDATA_NECESSARY_FG = 0x800;
    public static final long STOCKDATA_EPS_FG = 0x1000;
    public static final long STOCKDATA_FIVE_FG = 0x2000;
    public static final long STOCKDATA_TERMPRICE_OI_FG = 0x4000;

    public static final long STOCKDATA_SETTLEMENT_FG = 0x8000;
    public static final long STOCKDATA_SBIDASK_FG = 0x10000;
    public static final long STOCKDATA_DBIDASK_FG = 0x20000;

    /* infinite price */
    public static final long INFINITE_RISE_STOP_PRICE = 999500;
    public static final long INFINITE_FALL_STOP_PRICE = 1;


    public byte byFiveBidAskFlag;
    public short WarningStatus;
    public short HasAbnormalStatus;

    public int SuspendTime;
    public int wInternalID;

    public short byServiceID;
    public short byStatus;
    public int InOutStatus;

    public int TotalRecord;
    public int BidShare;
    public int AskShare;
    /**
     * Both flag words are 64-bit, moved whole with setLong/getLong, and clear() zeroes them.
     */
    public long lUpdateFg;
    public long lUpdateQueryFg;

    public int nTime;
    public int nSecond;
    /**
     * Unlike most prices here, which are int, lRefPrice is a long and goes over the wire as a
     * long; after clear() it equals STOCKDATA_BLANK_PRICE.
     */
    public long lRefPrice;
    public boolean Limit;
    /**
     * int prices like these are blank when they hold 0x80000000 (Integer.MIN_VALUE), which clear()
     * stores in them.
     */
    public int lRisePrice;
    public int lFallPrice;
    public boolean bBidMP;
    public boolean bAskMP;
    public int lBidPrice;
    public int lAskPrice;
    public long lBidVol;
    public long lAskVol;
    public int lOddBidPrice;
    public int lOddAskPrice;
    public int lOddDealPrice;
    public int SBidPrice;
    public int SAskPrice;
    public int DBidPrice;
    public int DAskPrice;
    public long DBidVol;
    public long DAskVol;
    public int lOpenPrice;
    public int lHighPrice;
    public int lLowPrice;
    public int lDealPrice;
    /**
     * Volume and amount totals are longs, and clear() sets them to 0 rather than to the blank
     * marker.
     */
    public long lDealVol;
    public long lTotVol;
    public long lOddVol;
    public long lTotPrice;
    public long lInVol;
    public long lOutVol;
    public long EPS;
    /**
     * Settlement is the other long price: blank after clear() is STOCKDATA_BLANK_PRICE, while the
     * int TermHigh and TermLow get 0x80000000.
     */
    public long Settlement;
    public int TermHigh;
    public int TermLow;
    public long OpenInterest;
    public boolean TickDownLoad;
    public boolean PostPone;
    public boolean PostPoneOpen;
    public boolean IPO;
    public byte TradeType;
    public int BidCount;
    public int AskCount;
    public int DealCount;
    public int DealShare;
    public int RiseCount;
    public int FallCount;
    public int RStopCount;
    public int FStopCount;
    public int FairCount;
    public byte Version;

    /**
     * Five book levels, created once in the constructor and reused; on the wire each level is bid,
     * bid volume, ask, ask volume, level after level.
     */
    public TRS_STRUCT_STOCK_DATA_BIDASK[] stBidAsk = new TRS_STRUCT_STOCK_DATA_BIDASK[5];
    /**
     * Both flag arrays are allocated once with five slots; clear() and setBytes refill these same
     * arrays instead of replacing them.
     */
    public boolean[] BidDelFlag;
    public boolean[] AskDelFlag;

    /**
     * A new object holds Java defaults (0 and false), not the 0x80000000 blank markers; those only
     * appear after clear() runs.
     */
    public TRS_STRUCT_STOCK_DATA() {
        for (int i = 0; i < 5; i++) {
            this.stBidAsk[i] = new TRS_STRUCT_STOCK_DATA_BIDASK();
        }


        this.BidDelFlag = new boolean[5];
        this.AskDelFlag = new boolean[5];
    }

    /**
     * Returns the snapshot to blank. Every price except lTotPrice becomes the 0x80000000 marker,
     * while volumes, counters and flag words become 0. The book levels and delete flags are reset
     * in place.
     */
    public void clear() {
        this.byServiceID = 0;
        this.TotalRecord = 0;
        this.nTime = 0;
        this.nSecond = 0;
        this.SuspendTime = 0;
        this.lUpdateFg = 0;
        this.lUpdateQueryFg = 0;
        this.wInternalID = 0;
        // This long constant and the int literal used below hold the same number, -2147483648.
        this.lRefPrice = STOCKDATA_BLANK_PRICE;
        this.Limit = false;
        this.lRisePrice = 0x80000000;
        this.lFallPrice = 0x80000000;
        this.byFiveBidAskFlag = 0;

        // Resets each existing level in place: both prices to 0x80000000 and both volumes to 0.
        for (int i = 0; i < 5; i++) {
            this.stBidAsk[i].clear();
        }

        Arrays.fill(this.BidDelFlag,false);
        Arrays.fill(this.AskDelFlag,false);

        this.bBidMP = false;
        this.bAskMP = false;
        this.lBidPrice = 0x80000000;
        this.lAskPrice = 0x80000000;

        this.lBidVol = 0;
        this.lAskVol = 0;
        this.lOddBidPrice = 0x80000000;
        this.lOddAskPrice = 0x80000000;
        this.lOddDealPrice = 0x80000000;
        this.SBidPrice = 0x80000000;
        this.SAskPrice = 0x80000000;
        this.DBidPrice = 0x80000000;
        this.DAskPrice = 0x80000000;

        this.DBidVol = 0;
        this.DAskVol = 0;
        this.lOpenPrice = 0x80000000;
        this.lHighPrice = 0x80000000;
        this.lLowPrice = 0x80000000;
        this.lDealPrice = 0x80000000;
        this.lDealVol = 0;
        this.lTotVol = 0;
        this.lOddVol = 0;
        this.lTotPrice = 0;
        this.lInVol = 0;
        this.lOutVol = 0;
        this.InOutStatus = 2;
        this.EPS = 0;
        this.byStatus = 0;     //STOCKDATA_STATUS_NORMAL 0
        this.WarningStatus = 0; //STOCKDATA_STATUS_NORMAL 0
        this.HasAbnormalStatus = 0;
        this.Settlement = STOCKDATA_BLANK_PRICE;
        this.TermHigh = 0x80000000;
        this.TermLow = 0x80000000;
        this.OpenInterest = 0;
        this.TickDownLoad = false;
        this.PostPone = false;
        this.PostPoneOpen = false;
        this.IPO = false;
        this.TradeType = 0;
        this.BidCount = 0;
        this.AskCount = 0;
        this.BidShare = 0;
        this.AskShare = 0;
        this.DealCount = 0;
        this.DealShare = 0;
        this.RiseCount = 0;
        this.FallCount = 0;
        this.RStopCount = 0;
        this.FStopCount = 0;
        this.FairCount = 0;

    }

    /**
     * Returns false with no field changed when readBuff holds fewer than getSize() bytes past
     * offset. Otherwise it positions TwnRTMath at offset and reads each field in turn. The reads
     * carry no position, so this sequence is the wire layout and must stay identical to getBytes.
     */
    public boolean setBytes(byte[] readBuff, int offset, TwnRTStockMath TwnRTMath) {
        if (readBuff.length < offset + this.getSize()) {
            return false;
        }

        TwnRTMath.init(readBuff, offset);

        this.byServiceID = TwnRTMath.getShort();
        this.TotalRecord = TwnRTMath.getInt();
        this.nTime = TwnRTMath.getInt();
        this.nSecond = TwnRTMath.getInt();
        this.SuspendTime = TwnRTMath.getInt();
        this.lUpdateFg = TwnRTMath.getLong();
        this.lUpdateQueryFg = TwnRTMath.getLong();
        this.wInternalID = TwnRTMath.getInt();
        this.lRefPrice = TwnRTMath.getLong();
        this.Limit = TwnRTMath.getBoolean();
        this.lRisePrice = TwnRTMath.getInt();
        this.lFallPrice = TwnRTMath.getInt();
        this.byFiveBidAskFlag = TwnRTMath.getByte();

        // Levels are read interleaved: level 0 bid, bid volume, ask, ask volume, then the same for
        // level 1, and so on to level 4.
        for (int i = 0; i < 5; i++) {
            this.stBidAsk[i].lBid = TwnRTMath.getInt();
            this.stBidAsk[i].lBidVol = TwnRTMath.getLong();
            this.stBidAsk[i].lAsk = TwnRTMath.getInt();
            this.stBidAsk[i].lAskVol = TwnRTMath.getLong();
        }

        // Fills the existing five-slot arrays; all bid delete flags come before all ask delete
        // flags.
        TwnRTMath.getBooleanArray(this.BidDelFlag);
        TwnRTMath.getBooleanArray(this.AskDelFlag);
        this.bBidMP = TwnRTMath.getBoolean();
        this.bAskMP = TwnRTMath.getBoolean();
        this.lBidPrice = TwnRTMath.getInt();
        this.lAskPrice = TwnRTMath.getInt();
        this.lBidVol = TwnRTMath.getLong();
        this.lAskVol = TwnRTMath.getLong();
        this.lOddBidPrice = TwnRTMath.getInt();
        this.lOddAskPrice = TwnRTMath.getInt();
        this.lOddDealPrice = TwnRTMath.getInt();
        this.SBidPrice = TwnRTMath.getInt();
        this.SAskPrice = TwnRTMath.getInt();
        this.DBidPrice = TwnRTMath.getInt();
        this.DAskPrice = TwnRTMath.getInt();
        this.DBidVol = TwnRTMath.getLong();
        this.DAskVol = TwnRTMath.getLong();
        this.lOpenPrice = TwnRTMath.getInt();
        this.lHighPrice = TwnRTMath.getInt();
        this.lLowPrice = TwnRTMath.getInt();
        this.lDealPrice = TwnRTMath.getInt();
        this.lDealVol = TwnRTMath.getLong();
        this.lTotVol = TwnRTMath.getLong();
        this.lOddVol = TwnRTMath.getLong();
        this.lTotPrice = TwnRTMath.getLong();
        this.lInVol = TwnRTMath.getLong();
        this.lOutVol = TwnRTMath.getLong();
        this.InOutStatus = TwnRTMath.getInt();
        this.EPS = TwnRTMath.getLong();
        this.byStatus = TwnRTMath.getShort();
        this.WarningStatus = TwnRTMath.getShort();
        this.HasAbnormalStatus = TwnRTMath.getShort();
        this.Settlement = TwnRTMath.getLong();
        this.TermHigh = TwnRTMath.getInt();
        this.TermLow = TwnRTMath.getInt();
        this.OpenInterest = TwnRTMath.getLong();
        this.TickDownLoad = TwnRTMath.getBoolean();
        this.PostPone = TwnRTMath.getBoolean();
        this.PostPoneOpen = TwnRTMath.getBoolean();
        this.IPO = TwnRTMath.getBoolean();
        this.TradeType = TwnRTMath.getByte();
        this.BidCount = TwnRTMath.getInt();
        this.AskCount = TwnRTMath.getInt();
        this.BidShare = TwnRTMath.getInt();
        this.AskShare = TwnRTMath.getInt();
        this.DealCount = TwnRTMath.getInt();
        this.DealShare = TwnRTMath.getInt();
        this.RiseCount = TwnRTMath.getInt();
        this.FallCount = TwnRTMath.getInt();
        this.RStopCount = TwnRTMath.getInt();
        this.FStopCount = TwnRTMath.getInt();
        this.FairCount = TwnRTMath.getInt();
        // Version is the final field read and, like every other field, is written back by getBytes
        // in the same place.
        this.Version = TwnRTMath.getByte();

        return true;
    }

    /**
     * Always starts writing at index 0 of buff, ignoring any offset, in exactly the order setBytes
     * reads. No length check on buff is made here.
     */
    public void getBytes(byte[] buff, TwnRTStockMath TwnRTMath) {

        TwnRTMath.init(buff, 0);

        TwnRTMath.setShort(this.byServiceID);
        TwnRTMath.setInt(this.TotalRecord);
        TwnRTMath.setInt(this.nTime);
        TwnRTMath.setInt(this.nSecond);
        TwnRTMath.setInt(this.SuspendTime);
        TwnRTMath.setLong(this.lUpdateFg);
        TwnRTMath.setLong(this.lUpdateQueryFg);
        TwnRTMath.setInt(this.wInternalID);
        TwnRTMath.setLong(this.lRefPrice);
        TwnRTMath.setBoolean(this.Limit);
        TwnRTMath.setInt(this.lRisePrice);
        TwnRTMath.setInt(this.lFallPrice);
        TwnRTMath.setByte(this.byFiveBidAskFlag);


        for (int i = 0; i < 5; i++) {
            TwnRTMath.setInt(this.stBidAsk[i].lBid);
            TwnRTMath.setLong(this.stBidAsk[i].lBidVol);
            TwnRTMath.setInt(this.stBidAsk[i].lAsk);
            TwnRTMath.setLong(this.stBidAsk[i].lAskVol);
        }

        TwnRTMath.setBooleanArray(this.BidDelFlag);
        TwnRTMath.setBooleanArray(this.AskDelFlag);
        TwnRTMath.setBoolean(this.bBidMP);
        TwnRTMath.setBoolean(this.bAskMP);
        TwnRTMath.setInt(this.lBidPrice);
        TwnRTMath.setInt(this.lAskPrice);
        TwnRTMath.setLong(this.lBidVol);
        TwnRTMath.setLong(this.lAskVol);
        TwnRTMath.setInt(this.lOddBidPrice);
        TwnRTMath.setInt(this.lOddAskPrice);
        TwnRTMath.setInt(this.lOddDealPrice);
        TwnRTMath.setInt(this.SBidPrice);
        TwnRTMath.setInt(this.SAskPrice);
        TwnRTMath.setInt(this.DBidPrice);
        TwnRTMath.setInt(this.DAskPrice);
        TwnRTMath.setLong(this.DBidVol);
        TwnRTMath.setLong(this.DAskVol);
        TwnRTMath.setInt(this.lOpenPrice);
        TwnRTMath.setInt(this.lHighPrice);
        TwnRTMath.setInt(this.lLowPrice);
        TwnRTMath.setInt(this.lDealPrice);
        TwnRTMath.setLong(this.lDealVol);
        TwnRTMath.setLong(this.lTotVol);
        TwnRTMath.setLong(this.lOddVol);
        TwnRTMath.setLong(this.lTotPrice);
        TwnRTMath.setLong(this.lInVol);
        TwnRTMath.setLong(this.lOutVol);
        TwnRTMath.setInt(this.InOutStatus);
        TwnRTMath.setLong(this.EPS);
        TwnRTMath.setShort(this.byStatus);
        TwnRTMath.setShort(this.WarningStatus);
        TwnRTMath.setShort(this.HasAbnormalStatus);
        TwnRTMath.setLong(this.Settlement);
        TwnRTMath.setInt(this.TermHigh);
        TwnRTMath.setInt(this.TermLow);
        TwnRTMath.setLong(this.OpenInterest);
        TwnRTMath.setBoolean(this.TickDownLoad);
        TwnRTMath.setBoolean(this.PostPone);
        TwnRTMath.setBoolean(this.PostPoneOpen);
        TwnRTMath.setBoolean(this.IPO);
        TwnRTMath.setByte(this.TradeType);
        TwnRTMath.setInt(this.BidCount);
        TwnRTMath.setInt(this.AskCount);
        TwnRTMath.setInt(this.BidShare);
        TwnRTMath.setInt(this.AskShare);
        TwnRTMath.setInt(this.DealCount);
        TwnRTMath.setInt(this.DealShare);
        TwnRTMath.setInt(this.RiseCount);
        TwnRTMath.setInt(this.FallCount);
        TwnRTMath.setInt(this.RStopCount);
        TwnRTMath.setInt(this.FStopCount);
        TwnRTMath.setInt(this.FairCount);
        TwnRTMath.setByte(this.Version);

    }


    /**
     * Returns a total built from TwnRTStockMath widths, which setBytes requires to be available
     * after its offset. The five book levels contribute 10 ints and 10 longs, and the two
     * delete-flag arrays contribute 5 + 5 = 10 booleans.
     */
    public static int getSize() {
        return TwnRTStockMath.getShortSize() + TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() + TwnRTStockMath.getLongSize() + TwnRTStockMath.getLongSize() +
                TwnRTStockMath.getIntSize() + TwnRTStockMath.getLongSize() + TwnRTStockMath.getBooleanSize() +
                TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() + TwnRTStockMath.getByteSize() +
                // stBidAsk
                TwnRTStockMath.getIntSize() * 5 + TwnRTStockMath.getLongSize() * 5 +
                TwnRTStockMath.getIntSize() * 5 + TwnRTStockMath.getLongSize() * 5 +
                TwnRTStockMath.getBooleanSize() * 5 + TwnRTStockMath.getBooleanSize() * 5 +

                TwnRTStockMath.getBooleanSize() +
                TwnRTStockMath.getBooleanSize() + TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getLongSize() + TwnRTStockMath.getLongSize() + TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() + TwnRTStockMath.getLongSize() +
                TwnRTStockMath.getLongSize() + TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() + TwnRTStockMath.getLongSize() +
                TwnRTStockMath.getLongSize() + TwnRTStockMath.getLongSize() + TwnRTStockMath.getLongSize() +
                TwnRTStockMath.getLongSize() + TwnRTStockMath.getLongSize() + TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getLongSize() + TwnRTStockMath.getShortSize() + TwnRTStockMath.getShortSize() +
                TwnRTStockMath.getShortSize() + TwnRTStockMath.getLongSize() + TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getIntSize() + TwnRTStockMath.getLongSize() + TwnRTStockMath.getBooleanSize() +
                TwnRTStockMath.getBooleanSize() + TwnRTStockMath.getBooleanSize() + TwnRTStockMath.getBooleanSize() +
                TwnRTStockMath.getByteSize() + TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getIntSize() + TwnRTStockMath.getByteSize();
    }
}
