/*
 * Holds one quote record for a single instrument in public fields and moves it through an Android
 * Bundle. Price fields start at STK_DATA_NA, while counts and volumes start at zero. clear()
 * restores exactly those starting values, so one object can be reused. writeToRawData() stores
 * every field under a key equal to its field name, and readFromRawData() reads the same 53 keys
 * back with matching types, so a record survives a write and a read field for field. The bit masks
 * and small code constants name values that other code places in the flag and status fields.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

/**
 * Callers set the public fields directly. Going through IStockData adds only Bundle conversion and
 * a version number.
 */
public class GEN_STOCK_DATA implements IStockData
{
    /**
     * Each mask from DB_STOCK_REF to DB_STOCK_BID_ASK_TICK is a distinct single bit, eighteen
     * masks from 0x1 up to 0x20000, so they combine with | and test with &. For example
     * DB_STOCK_OPEN | DB_STOCK_CLOSE is 0x22. DB_STOCK_ALL is -1, which has every bit set, so
     * (DB_STOCK_ALL & mask) != 0 holds for any of them.
     */
    public final static long DB_STOCK_ALL      = -1l, // 全部更新
                      DB_STOCK_REF        =  0x00001l,
                      DB_STOCK_OPEN       =  0x00002l,
                      DB_STOCK_BID_ASK    =  0x00004l,
                      DB_STOCK_HIGH_LOW   =  0x00008l,
                      DB_STOCK_UP_DOWN_STOP = 0x00010l,

                      DB_STOCK_CLOSE      =  0x00020l,
                      DB_STOCK_VOLTOT     =  0x00040l,
                      DB_STOCK_VOLONE     =  0x00080l,
                      DB_STOCK_DEALCOUNT  =  0x00100l,
                      DB_STOCK_BID_ASK_SHARE  =  0x00200l,
                      DB_STOCK_FIVE_BID_ASK   =  0x00400l,
                      DB_STOCK_INOUT_VOL      =  0x00800l,

                      DB_STOCK_TICK_MIN       =  0x01000l,  // K線使用
                      DB_STOCK_TICK_MIN_OPEN  =  0x02000l,  // K線使用 

                      DB_STOCK_PRICE_VOL_TABLE = 0x04000l,

                      DB_STOCK_LIFE_TIME      =  0x08000l,  // 好康活動生命線
                      DB_STOCK_CLOSE_INFO     =  0x10000l,  // 收盤行情
                      DB_STOCK_BID_ASK_TICK = 0x20000l;  // 量價試算表

    // InfoFlag
    public final static int       DB_STOCK_CLOSE_FG     =  0x0001;

    /**
     * Not-available marker: Integer.MIN_VALUE widened to long, that is -2147483648. To arithmetic
     * it is an ordinary negative number, so a sum or average that includes it unchecked comes out
     * hugely negative.
     */
    public final static long STK_DATA_NA = Integer.MIN_VALUE;

    public long Refp = STK_DATA_NA;       /*參考價*/
    public long Bid = STK_DATA_NA;        /*最佳買價*/
    public long Ask = STK_DATA_NA;        /*最佳賣價*/

    public long Open = STK_DATA_NA;       /*開盤價*/
    public long High = STK_DATA_NA;       /*最高價*/
    public long Low = STK_DATA_NA;        /*最低價*/
    public long Close = STK_DATA_NA;      /*收盤價*/
    public long UpStop = STK_DATA_NA;     /*漲停價*/
    public long DownStop = STK_DATA_NA;   /*跌停價*/
    public long AverPrice = STK_DATA_NA;  /*累積量價均*/
    /**
     * These two are int, so they use Integer.MIN_VALUE directly. That is numerically the same
     * value as STK_DATA_NA, so one comparison works for both kinds of field after widening.
     */
    public int TermHigh = Integer.MIN_VALUE;    /*近一年高價*/
    public int TermLow = Integer.MIN_VALUE;     /*近一年低價*/

    /**
     * Volume, count and share fields start at 0 rather than at STK_DATA_NA, so a zero here cannot
     * be told apart from a value never set.
     */
    public long VolTot;     /*當日累積量*/
    public long VolOne;     /*現階量*/
    public long TotPrice;   /*累積量*單價*/
    public long BidShare;   /*最佳五檔量或是價位一量*/
    public long AskShare;   /*最佳五檔量或是價位一量*/
    public int DealCount;   /*每日成交成數*/

    /**
     * Bit field; DB_STOCK_CLOSE_FG (0x0001) is the only mask this class declares for it.
     */
    public long InfoFlag;
    public long lUpdateQueryFg;    
    public int StkStatus;       // 市場狀態
    public int Signal2K;    /*訊號燈, 見 DB_STOCK_SIGNAL_* 
                                0:無訊號
                                1,2 紅燈 
                                3,4 綠燈*/
    public int InOutStatus;  // 0:外盤 1:內盤 2:中立, 3:未定義
    public long VolInSide;
    public long VolOutSide;

    // K線使用
    public long BuyCount;
    public long SellCount;
    public long BidOrder;
    public long BidVolume;
    public long AskOrder;
    public long AskVolume;
    public long TickTime;       //底層傳時間
    public int PriceLimit;      //最小單位
    public long OpenInterest;   //未沖銷契約 ; for future only

    // five bid/ask
    public long DBidPrice = STK_DATA_NA;      //買進五檔匯總_價格
    public long DAskPrice = STK_DATA_NA;      //賣出五檔匯總_價格
    public long DBidShare;      //買進五檔匯總_數量
    public long DAskShare;      //賣出五檔匯總_數量

    // simulate bid/ask
    public long SimDealPrice = STK_DATA_NA;  // 試算撮合成交價
    public long SimDealVol;    // 試算撮合成交量
    public boolean SimBidMP;   // 試算買進參考價(是否為市價單)
    public boolean SimAskMP;   // 試算賣出參考價(是否為市價單)
    public long SimBidPrice = STK_DATA_NA;   // 試算買進參考價
    public long SimAskPrice = STK_DATA_NA;   // 試算賣出參考價
    public long SimBidShare;   // 試算買進量
    public long SimAskShare;   // 試算賣出量
    public long MulVolTot;    //累積成交量前5個單位成交量

    public byte ServiceID;      //來源ID
    public int StkSeq;
    public long BeginDate;
    public long EndDate;
    public long SettlementDate;    
    public int ContractValue;

    /**
     * These are the InOutStatus codes: 0 outer, 1 inner, 2 neutral. DB_STOCK_UNDEFINE (3),
     * declared below, completes the set.
     */
    public final static int DB_STOCK_OUT_SIDE  = 0,
                            DB_STOCK_IN_SIDE   = 1,
                            DB_STOCK_NONE_SIDE = 2;

    /**
     * DB_STOCK_UNDEFINE and DB_STOCK_SIGNAL_GREEN_RDOWN are both 3, so a bare 3 means different
     * things in InOutStatus and in Signal2K. RED_UP is 1 and RED_RUP is 2, so the declaration
     * order is not the numeric order.
     */
    public final static int DB_STOCK_UNDEFINE = 3,
                            DB_STOCK_SIGNAL_NA = 0,
                            DB_STOCK_SIGNAL_RED_RUP = 2,
                            DB_STOCK_SIGNAL_RED_UP = 1,
                            DB_STOCK_SIGNAL_GREEN_RDOWN = 3,
                            DB_STOCK_SIGNAL_GREEN_DOWN = 4;

    /**
     * Single-bit masks 0x2, 0x4, 0x8, 0x10, 0x20 and 0x40, all distinct, so they can be combined;
     * bit 0x1 is not part of this group. All are positive ints, so they widen to long with no sign
     * bits when tested against a long field.
     */
    public final static int DB_FUTURE_OPEN_FG = 0x0002,// 是否開盤
                            DB_FUTURE_PAUSE_FG = 0x0008,// 是否暫停
                            DB_FUTURE_MP_BID_FG = 0x0010,// 是否為市價單
                            DB_FUTURE_MP_ASK_FG = 0x0020,// 是否為市價單
                            DB_FUTURE_ON_DEL_FG = 0x0004,// 是否下市
                            DB_FUTURE_CONTRACT_PAUSE_FG = 0x0040;// 是否訊息暫停

    public final static int DB_STOCK_FLAG_MAX = 17;

    /**
     * Resets every instance field to the value it has right after construction. Prices, TermHigh
     * and TermLow go back to the not-available marker; everything else goes to 0 or false.
     * InOutStatus becomes 0, which equals DB_STOCK_OUT_SIDE, not DB_STOCK_UNDEFINE.
     */
    public void clear()
    {
        ServiceID      = 0;
        StkSeq         = 0;
        InfoFlag       = 0;
        lUpdateQueryFg = 0;

        Refp         = STK_DATA_NA;
        Bid          = STK_DATA_NA;
        Ask          = STK_DATA_NA;

        Open         = STK_DATA_NA;
        High         = STK_DATA_NA;
        Low          = STK_DATA_NA;
        Close        = STK_DATA_NA;
        UpStop       = STK_DATA_NA;
        DownStop     = STK_DATA_NA;
        VolTot      = 0;
        VolOne      = 0;
        TotPrice    = 0;
        AverPrice   = STK_DATA_NA;
        BidShare   = 0;
        AskShare   = 0;
        DealCount          = 0;
        StkStatus          = 0;
        Signal2K        = 0;
        InOutStatus        = 0;
        VolInSide         = 0;
        VolOutSide        = 0;

        BuyCount    = 0;
        SellCount   = 0;
        BidOrder   = 0;
        BidVolume  = 0;
        AskOrder   = 0;
        AskVolume  = 0;
        TickTime    = 0;

        PriceLimit  = 0;
        TermHigh    = Integer.MIN_VALUE;
        TermLow     = Integer.MIN_VALUE;

        OpenInterest     = 0;        

        DBidPrice           = STK_DATA_NA;
        DAskPrice           = STK_DATA_NA;
        DBidShare          = 0;
        DAskShare          = 0;

        SimDealPrice    = STK_DATA_NA;
        SimDealVol      = 0;
        SimBidMP       = false;
        SimAskMP       = false;
        SimBidPrice    = STK_DATA_NA;
        SimAskPrice    = STK_DATA_NA;
        SimBidShare   = 0;
        SimAskShare   = 0;
        MulVolTot   = 0;

        BeginDate         = 0;
        EndDate           = 0;
        SettlementDate   = 0;
        ContractValue      = 0;
    }

    /**
     * Overwrites every field from rawData using the keys that writeToRawData produces. A key that
     * is absent, or stored with another type, yields the Bundle default of 0 or false, so a
     * partial Bundle turns missing prices into 0 rather than STK_DATA_NA. A null rawData throws
     * NullPointerException at the first get.
     */
    @Override
    public void readFromRawData(Bundle rawData) {
        ServiceID = rawData.getByte("ServiceID");
        StkSeq = rawData.getInt("StkSeq");
        InfoFlag = rawData.getLong("InfoFlag");
        lUpdateQueryFg = rawData.getLong("lUpdateQueryFg");
        Refp = rawData.getLong("Refp");
        Bid = rawData.getLong("Bid");
        Ask = rawData.getLong("Ask");
        Open = rawData.getLong("Open");
        High = rawData.getLong("High");
        Low = rawData.getLong("Low");
        Close = rawData.getLong("Close");
        UpStop = rawData.getLong("UpStop");
        DownStop = rawData.getLong("DownStop");
        VolTot = rawData.getLong("VolTot");
        VolOne = rawData.getLong("VolOne");
        TotPrice = rawData.getLong("TotPrice");
        AverPrice = rawData.getLong("AverPrice");
        BidShare = rawData.getLong("BidShare");
        AskShare = rawData.getLong("AskShare");
        DealCount = rawData.getInt("DealCount");
        StkStatus = rawData.getInt("StkStatus");
        Signal2K = rawData.getInt("Signal2K");
        InOutStatus = rawData.getInt("InOutStatus");
        VolInSide = rawData.getLong("VolInSide");
        VolOutSide = rawData.getLong("VolOutSide");
        BuyCount = rawData.getLong("BuyCount");
        SellCount = rawData.getLong("SellCount");
        BidOrder = rawData.getLong("BidOrder");
        BidVolume = rawData.getLong("BidVolume");
        AskOrder = rawData.getLong("AskOrder");
        AskVolume = rawData.getLong("AskVolume");
        TickTime = rawData.getLong("TickTime");
        PriceLimit = rawData.getInt("PriceLimit");
        // TermHigh and TermLow travel as int, matching their putInt, while most prices travel as
        // long. If only one side switched to putLong, getInt would find a type mismatch and return
        // 0.
        TermHigh = rawData.getInt("TermHigh");
        TermLow = rawData.getInt("TermLow");
        OpenInterest = rawData.getLong("OpenInterest");
        DBidPrice = rawData.getLong("DBidPrice");
        DAskPrice = rawData.getLong("DAskPrice");
        DBidShare = rawData.getLong("DBidShare");
        DAskShare = rawData.getLong("DAskShare");
        SimDealPrice = rawData.getLong("SimDealPrice");
        SimDealVol = rawData.getLong("SimDealVol");
        // The two market-order flags are the only booleans in the record; a missing key reads as
        // false.
        SimBidMP = rawData.getBoolean("SimBidMP");
        SimAskMP = rawData.getBoolean("SimAskMP");
        SimBidPrice = rawData.getLong("SimBidPrice");
        SimAskPrice = rawData.getLong("SimAskPrice");
        SimBidShare = rawData.getLong("SimBidShare");
        SimAskShare = rawData.getLong("SimAskShare");
        MulVolTot = rawData.getLong("MulVolTot");
        BeginDate = rawData.getLong("BeginDate");
        EndDate = rawData.getLong("EndDate");
        SettlementDate = rawData.getLong("SettlementDate");
        ContractValue = rawData.getInt("ContractValue");
    }

    /**
     * Returns a fresh Bundle on each call holding all 53 fields. Marker values such as STK_DATA_NA
     * are written as they are, so the reader receives -2147483648 and must treat it as not
     * available. A new field has to be added here, in readFromRawData and in clear together, or it
     * will be dropped on one side.
     */
    @Override
    public Bundle writeToRawData() {
        Bundle rawData = new Bundle();
        rawData.putByte("ServiceID", ServiceID);
        rawData.putInt("StkSeq", StkSeq);
        rawData.putLong("InfoFlag", InfoFlag);
        rawData.putLong("lUpdateQueryFg", lUpdateQueryFg);
        rawData.putLong("Refp", Refp);
        rawData.putLong("Bid", Bid);
        rawData.putLong("Ask", Ask);
        rawData.putLong("Open", Open);
        rawData.putLong("High", High);
        rawData.putLong("Low", Low);
        rawData.putLong("Close", Close);
        rawData.putLong("UpStop", UpStop);
        rawData.putLong("DownStop", DownStop);
        rawData.putLong("VolTot", VolTot);
        rawData.putLong("VolOne", VolOne);
        rawData.putLong("TotPrice", TotPrice);
        rawData.putLong("AverPrice", AverPrice);
        rawData.putLong("BidShare", BidShare);
        rawData.putLong("AskShare", AskShare);
        rawData.putInt("DealCount", DealCount);
        rawData.putInt("StkStatus", StkStatus);
        rawData.putInt("Signal2K", Signal2K);
        rawData.putInt("InOutStatus", InOutStatus);
        rawData.putLong("VolInSide", VolInSide);
        rawData.putLong("VolOutSide", VolOutSide);
        rawData.putLong("BuyCount", BuyCount);
        rawData.putLong("SellCount", SellCount);
        rawData.putLong("BidOrder", BidOrder);
        rawData.putLong("BidVolume", BidVolume);
        rawData.putLong("AskOrder", AskOrder);
        rawData.putLong("AskVolume", AskVolume);
        rawData.putLong("TickTime", TickTime);
        rawData.putInt("PriceLimit", PriceLimit);
        rawData.putInt("TermHigh", TermHigh);
        rawData.putInt("TermLow", TermLow);
        rawData.putLong("OpenInterest", OpenInterest);
        rawData.putLong("DBidPrice", DBidPrice);
        rawData.putLong("DAskPrice", DAskPrice);
        rawData.putLong("DBidShare", DBidShare);
        rawData.putLong("DAskShare", DAskShare);
        rawData.putLong("SimDealPrice", SimDealPrice);
        rawData.putLong("SimDealVol", SimDealVol);
        rawData.putBoolean("SimBidMP", SimBidMP);
        rawData.putBoolean("SimAskMP", SimAskMP);
        rawData.putLong("SimBidPrice", SimBidPrice);
        rawData.putLong("SimAskPrice", SimAskPrice);
        rawData.putLong("SimBidShare", SimBidShare);
        rawData.putLong("SimAskShare", SimAskShare);
        rawData.putLong("MulVolTot", MulVolTot);
        rawData.putLong("BeginDate", BeginDate);
        rawData.putLong("EndDate", EndDate);
        rawData.putLong("SettlementDate", SettlementDate);
        rawData.putInt("ContractValue", ContractValue);
        return rawData;
    }

    /**
     * Always returns the constant 1. It does not depend on the fields or on the key set, so
     * changing the keys leaves it unchanged unless it is edited here.
     */
    @Override
    public int getVersion() {
        return 1;
    }
}
