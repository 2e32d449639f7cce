/*
 * Holds one security's quote snapshot and converts it to and from a fixed-length byte record. The
 * snapshot covers reference and limit prices, five bid/ask levels, open/high/low/close, volumes,
 * tick counts, market-breadth counts and a nested simulated-trade block. setBytes reads the fields
 * in a fixed sequence through a GeneralStockMath cursor, and getBytes writes the same sequence
 * starting at offset 0. The static getSize sums that same sequence, so both methods agree on the
 * record length. clear resets prices to the Integer.MIN_VALUE blank marker and most volumes and
 * counts to 0, and lUpdateFg carries a bitmask built from the STOCKDATA_*_FG constants.
 */
package com.syronex.kernel.generalservicedata;

/**
 * Fields are public and are read or written directly by callers. The constructor allocates the
 * nested objects that clear, setBytes and getBytes dereference without checks, so replacing
 * stBidAsk or stSimulateData with null, or stBidAsk with an array shorter than 5, makes those
 * methods throw.
 */
public class GEN_STRUCT_STOCK_DATA {

    // 各欄位旗標(用來指示是否有此欄位的資料)
    public static final long STOCKDATA_ALL_FG = 0xFFFFFFFFFFFFFFFFL;            // 全部
    public static final long STOCKDATA_REF_PRICE_FG = 1L;                       // 昨收/參考價
    public static final long STOCKDATA_RISE_FALL_FG = 2L;                       // 漲停跌停
    public static final long STOCKDATA_TICK_TIME_FG = 4L;                       // 時間
    public static final long STOCKDATA_OHLC_PRICE_FG = 8L;                      // 開高低收
    public static final long STOCKDATA_VOLUME_FG = 16L;                         // 量
    public static final long STOCKDATA_IN_OUT_VOL_FG = 32L;                     // 內外盤
    public static final long STOCKDATA_BID_ASK_COUNT_FG = 64L;                  // 買賣次數
    public static final long STOCKDATA_BID_ASK_DATA_FG = 128L;                  // 五檔資料
    public static final long STOCKDATA_FIVE_PRICE_FG = 256L;                    // 五價資料
    public static final long STOCKDATA_TICK_BA_PRICE_FG = 512L;                 // 即時最佳五檔
    public static final long STOCKDATA_INDEX_FG = 1024L;                        // 指數
    public static final long STOCKDATA_LIFE_TIME_FG = 2048L;                    // 即時、歷史K線
    public static final long STOCKDATA_CLOSE_INFO_FG = 4096L;                   // 收盤
    public static final long STOCKDATA_SIMULATE_DATA_FG = 8192L;                // 模擬成交資料
    public static final long STOCKDATA_MIN_TICK_FG = 16384L;                    // 分鐘價、成交資料

    /**
     * Integer.MIN_VALUE widened to long (-2147483648). It therefore equals both the int price
     * fields that clear sets to Integer.MIN_VALUE and the long lRefPrice after clear. It is not
     * Long.MIN_VALUE, so a test against Long.MIN_VALUE never matches a blank price.
     */
    public static final long STOCKDATA_BLANK_PRICE = Integer.MIN_VALUE;         // 空白價

    public int     ServiceID;                                                   // 證券ID
    public int     InternalID;                                                  // 內部Address
    /**
     * Bitmask of STOCKDATA_*_FG values. It is copied unchanged from and to the byte record and
     * zeroed by clear; nothing in this class tests its bits.
     */
    public long    lUpdateFg;                                                   // 目前哪些價供給有Update
    public int     IFDateYear;                                                  // 資料基準日年
    public int     IFDateMonth;                                                 // 資料基準日月
    public int     IFDateDay;                                                   // 資料基準日日
    public int     BeginDateYear;                                               // 合約開始日年
    public int     BeginDateMonth;                                              // 合約開始日月
    public int     BeginDateDay;                                                // 合約開始日日
    public int     EndDateYear;                                                 // 合約到期日年
    public int     EndDateMonth;                                                // 合約到期日月
    public int     EndDateDay;                                                  // 合約到期日日
    public int     SettlementDateYear;                                          // 合約結算日年
    public int     SettlementDateMonth;                                         // 合約結算日月
    public int     SettlementDateDay;                                           // 合約結算日日
    public int     ContractValue;                                               // 合約乘數
    public int     TotalRecord;                                                 // 最新一筆成交資料
    public int     nTime;                                                       // 時
    public int     nSecond;                                                     // 分分秒秒 (比nTime精細)
    /**
     * Unlike the other prices, this one is a long and travels as a long (getLong/setLong). Its
     * blank value is still the int-range marker STOCKDATA_BLANK_PRICE.
     */
    public long    lRefPrice;                                                   // 昨收/參考價
    public boolean Limit;                                                       // 是否停板
    public int     lRisePrice;                                                  // 漲停價位
    public int     lFallPrice;                                                  // 跌停價位
    /**
     * Only these two price fields start at the blank marker on construction. The other int prices
     * of this class start at 0 until clear or setBytes runs.
     */
    public int     lTickBidPrice = Integer.MIN_VALUE;                           // 即時五檔（下面五檔為即時五檔的最佳第一檔）
    public int     lTickAskPrice = Integer.MIN_VALUE;                           // 即時五檔
    /**
     * Always five levels: the constructor fills each slot, and the loops in clear, setBytes and
     * getBytes index 0 to 4 and update the same level objects in place.
     */
    public GEN_STRUCT_STOCK_DATA_BIDASK[] stBidAsk = new GEN_STRUCT_STOCK_DATA_BIDASK[5]; // 五檔資訊
    public int     lBidPrice;                                                   // 買價(第一檔)
    public int     lAskPrice;                                                   // 賣價(第一檔)
    public long    lBidVol;                                                     // 第一檔買量
    public long    lAskVol;                                                     // 第一檔賣量
    public int     DBidPrice;                                                   // 買價
    public int     DAskPrice;                                                   // 賣價
    public long    DBidVol;                                                     // 買量
    public long    DAskVol;                                                     // 賣量
    public int     lOpenPrice;                                                  // 開盤價
    public int     lHighPrice;                                                  // 最高價
    public int     lLowPrice;                                                   // 最低價
    public int     lDealPrice;                                                  // 成交
    public int     lSignal2K;                                                   // 運算而得
    public long    lDealVol;                                                    // 一筆的成交量
    public long    lTotVol;                                                     // 累計成交量
    public long    lTotPrice;                                                   // 總成交金額(量*個數)
    public long    lInVol;                                                      // 內盤量
    public long    lOutVol;                                                     // 外盤量
    public int     InOutStatus;                                                 // 價格傾向 (1. 外盤  2. 平盤  3.內盤)
    public int     nBATickCount;                                                // 買賣事件總數
    public int     nBATickTime;                                                 // 單事件時間(時分)
    public int     nBATickTimeS;                                                // 單事件時間(分秒)
    public long    lBidOrder;                                                   // 合併買筆委數
    public long    lBidVolume;                                                  // 合併買預估量
    public long    lAskOrder;                                                   // 合併賣筆委數
    public long    lAskVolume;                                                  // 合併賣預估量
    public int     TermHigh;                                                    // 即時K線 #1 當日高
    public int     TermLow;                                                     // 即時K線 #1 當日低
    public long    OpenInterest;                                                // 未平倉數
    /**
     * BidCount through AskShare are part of the byte record, in this order, after OpenInterest.
     */
    public int     BidCount;
    public int     AskCount;
    public int     BidShare;
    public int     AskShare;
    public int     DealCount;                                                   // 當日成交量
    public int     DealShare;                                                   // 當日成交金額
    public int     RiseCount;                                                   // 當日上漲家數
    public int     FallCount;                                                   // 當日下跌家數
    public int     RStopCount;                                                  // 當日上漲停板家數
    public int     FStopCount;                                                  // 當日下跌停板家數
    /**
     * BuyCount and SellCount are not in the byte layout: setBytes and getBytes skip them, and
     * clear leaves them unchanged, so they keep whatever a caller last assigned.
     */
    public int     BuyCount;
    public int     SellCount;
    /**
     * Created once in the constructor. clear and setBytes change it in place, so any other
     * reference to this object sees each later update.
     */
    public GEN_STRUCT_STOCK_SIMULATE_DATA stSimulateData;                       // 模擬成交資料
    /**
     * The last byte of the record. clear does not reset it, so after clear it still holds the
     * value from the previous setBytes.
     */
    public byte    Version;                                                     // 封包版本

    /**
     * Allocates the nested objects but does not call clear. A new instance therefore holds 0
     * rather than the blank marker in the int prices and in the five levels, whose class has no
     * constructor. The exceptions are lTickBidPrice, lTickAskPrice and the simulated block, whose
     * own constructor sets its prices to Integer.MIN_VALUE.
     */
    public GEN_STRUCT_STOCK_DATA() {
        for (int i = 0; i < 5; i++) {
            stBidAsk[i] = new GEN_STRUCT_STOCK_DATA_BIDASK();
        }
        stSimulateData = new GEN_STRUCT_STOCK_SIMULATE_DATA();
    }

    /**
     * Returns the snapshot to a no-data state. Prices become the blank marker, so a missing price
     * stays distinguishable from a real price of 0; volumes and counts become 0. ServiceID and
     * InternalID are zeroed as well, so a reused object must have them set again.
     */
    public void clear() {
        ServiceID = 0;
        InternalID = 0;
        lUpdateFg = 0;
        IFDateYear = 0;
        IFDateMonth = 0;
        IFDateDay = 0;
        BeginDateYear = 0;
        BeginDateMonth = 0;
        BeginDateDay = 0;
        EndDateYear = 0;
        EndDateMonth = 0;
        EndDateDay = 0;
        SettlementDateYear = 0;
        SettlementDateMonth = 0;
        SettlementDateDay = 0;
        ContractValue = 0;
        TotalRecord = 0;
        nTime = 0;
        nSecond = 0;
        // Uses the long form of the blank marker because lRefPrice is a long. Its value is the
        // same as the Integer.MIN_VALUE stored in the int prices below.
        lRefPrice = STOCKDATA_BLANK_PRICE;
        Limit = false;
        lRisePrice = Integer.MIN_VALUE;
        lFallPrice = Integer.MIN_VALUE;
        lTickBidPrice = Integer.MIN_VALUE;
        lTickAskPrice = Integer.MIN_VALUE;
        for (int i = 0; i < 5; i++) {
            // Each level's own clear sets its bid and ask prices to Integer.MIN_VALUE and its
            // volumes to 0.
            stBidAsk[i].clear();
        }
        lBidPrice = Integer.MIN_VALUE;
        lAskPrice = Integer.MIN_VALUE;
        lBidVol = 0;
        lAskVol = 0;
        DBidPrice = Integer.MIN_VALUE;
        DAskPrice = Integer.MIN_VALUE;
        DBidVol = 0;
        DAskVol = 0;
        lOpenPrice = Integer.MIN_VALUE;
        lHighPrice = Integer.MIN_VALUE;
        lLowPrice = Integer.MIN_VALUE;
        lDealPrice = Integer.MIN_VALUE;
        lSignal2K = 0;
        lDealVol = 0;
        lTotVol = 0;
        lTotPrice = 0;
        lInVol = 0;
        lOutVol = 0;
        InOutStatus = 2; // 1. 外盤  2. 平盤  3.內盤
        nBATickCount = 0;
        nBATickTime = 0;
        nBATickTimeS = 0;
        lBidOrder = 0;
        lBidVolume = 0;
        lAskOrder = 0;
        lAskVolume = 0;
        TermHigh = Integer.MIN_VALUE;
        TermLow = Integer.MIN_VALUE;
        OpenInterest = 0;
        BidCount = 0;
        AskCount = 0;
        BidShare = 0;
        AskShare = 0;
        DealCount = 0;
        DealShare = 0;
        RiseCount = 0;
        FallCount = 0;
        RStopCount = 0;
        FStopCount = 0;
        // Also resets DealPrice and DealVol of the simulated block, which are not part of the byte
        // record.
        stSimulateData.clear();
    }

    /**
     * Fills this object from pData starting at index and returns true. It returns false, with no
     * field changed, when fewer than getSize() bytes remain after index; for example, with index
     * 100 the array must be at least 100 + getSize() long. After init, math keeps the read
     * position, so each get call consumes the next value. The call order below is the record
     * layout: moving, adding or removing one read shifts every later field and must be mirrored in
     * getBytes and getSize.
     */
    public boolean setBytes(byte[] pData, int index, GeneralStockMath math) {
        if (pData.length < (index + getSize())) {
            return false;
        }

        int i;
        boolean b;
        math.init(pData, index);
        ServiceID = math.getInt();
        InternalID = math.getInt();
        lUpdateFg = math.getLong();
        IFDateYear = math.getInt();
        IFDateMonth = math.getInt();
        IFDateDay = math.getInt();
        BeginDateYear = math.getInt();
        BeginDateMonth = math.getInt();
        BeginDateDay = math.getInt();
        EndDateYear = math.getInt();
        EndDateMonth = math.getInt();
        EndDateDay = math.getInt();
        SettlementDateYear = math.getInt();
        SettlementDateMonth = math.getInt();
        SettlementDateDay = math.getInt();
        ContractValue = math.getInt();
        TotalRecord = math.getInt();
        nTime = math.getInt();
        nSecond = math.getInt();
        // Read as a long, while the limit and tick prices that follow are ints. Each read width
        // must match the getLongSize or getIntSize term at the same position in getSize, or every
        // later field is misaligned.
        lRefPrice = math.getLong();
        Limit = math.getBoolean();
        lRisePrice = math.getInt();     // 漲停價位
        lFallPrice = math.getInt();     // 跌停價位
        lTickBidPrice = math.getInt();
        lTickAskPrice = math.getInt();
        // Each level is read as bid price, bid volume, ask price, ask volume before the next level
        // starts. getSize counts the same bytes grouped by type (five ints, five longs, five ints,
        // five longs), which gives the same total.
        for (i = 0; i < 5; i++) {
            stBidAsk[i].lBid = math.getInt();
            stBidAsk[i].lBidVol = math.getLong();
            stBidAsk[i].lAsk = math.getInt();
            stBidAsk[i].lAskVol = math.getLong();
        }
        // The best bid/ask price and volume follow the five levels and are copied as received.
        // They are not derived from stBidAsk[0].
        lBidPrice = math.getInt();
        lAskPrice = math.getInt();
        lBidVol = math.getLong();
        lAskVol = math.getLong();
        DBidPrice = math.getInt();
        DAskPrice = math.getInt();
        DBidVol = math.getLong();
        DAskVol = math.getLong();
        lOpenPrice = math.getInt();
        lHighPrice = math.getInt();
        lLowPrice = math.getInt();
        lDealPrice = math.getInt();
        lSignal2K = math.getInt();
        lDealVol = math.getLong();
        lTotVol = math.getLong();
        lTotPrice = math.getLong();
        lInVol = math.getLong();
        lOutVol = math.getLong();
        InOutStatus = math.getInt();
        nBATickCount = math.getInt();
        nBATickTime = math.getInt();
        nBATickTimeS = math.getInt();
        lBidOrder = math.getLong();
        lBidVolume = math.getLong();
        lAskOrder = math.getLong();
        lAskVolume = math.getLong();
        TermHigh = math.getInt();
        TermLow = math.getInt();
        OpenInterest = math.getLong();
        BidCount = math.getInt();
        AskCount = math.getInt();
        BidShare = math.getInt();
        AskShare = math.getInt();
        DealCount = math.getInt();
        DealShare = math.getInt();
        RiseCount = math.getInt();
        FallCount = math.getInt();
        RStopCount = math.getInt();
        FStopCount = math.getInt();
        // The two simulated-trade flags pass through the local b into the nested block. The
        // block's DealPrice and DealVol are not read and keep their previous values.
        b = math.getBoolean();
        stSimulateData.BidMP = b;
        b = math.getBoolean();
        stSimulateData.AskMP = b;
        stSimulateData.BidPrice = math.getInt();
        stSimulateData.AskPrice = math.getInt();
        stSimulateData.BidVol = math.getLong();
        stSimulateData.AskVol = math.getLong();
        // Five simulated levels, interleaved per level in int, int, long, long order: bid price,
        // ask price, bid volume, ask volume. This differs from the stBidAsk order above, and
        // getBytes must keep the same order.
        for (i = 0; i < 5; i++) {
            stSimulateData.FBidPrice[i] = math.getInt();
            stSimulateData.FAskPrice[i] = math.getInt();
            stSimulateData.FBidVol[i] = math.getLong();
            stSimulateData.FAskVol[i] = math.getLong();
        }
        // Version is the final byte. setBytes stores it without inspecting it, and the return
        // value does not depend on it.
        Version = math.getByte();

        return true;
    }

    /**
     * Writes the record in exactly the order setBytes reads it, always starting at offset 0 of
     * pData. There is no offset parameter, so the caller must pass an array of at least getSize()
     * bytes and copy the result if the record belongs elsewhere in a larger buffer.
     */
    public void getBytes(byte[] pData, GeneralStockMath math) {
        int i;

        math.init(pData, 0);
        math.setInt(ServiceID);
        math.setInt(InternalID);
        math.setLong(lUpdateFg);
        math.setInt(IFDateYear);
        math.setInt(IFDateMonth);
        math.setInt(IFDateDay);
        math.setInt(BeginDateYear);
        math.setInt(BeginDateMonth);
        math.setInt(BeginDateDay);
        math.setInt(EndDateYear);
        math.setInt(EndDateMonth);
        math.setInt(EndDateDay);
        math.setInt(SettlementDateYear);
        math.setInt(SettlementDateMonth);
        math.setInt(SettlementDateDay);
        math.setInt(ContractValue);
        math.setInt(TotalRecord);
        math.setInt(nTime);
        math.setInt(nSecond);
        // Written as a long, matching the getLong in setBytes and the getLongSize term in getSize.
        math.setLong(lRefPrice);
        math.setBoolean(Limit);
        math.setInt(lRisePrice);        // 漲停價位
        math.setInt(lFallPrice);        // 跌停價位
        math.setInt(lTickBidPrice);
        math.setInt(lTickAskPrice);
        // The per-level order must match setBytes: bid, bid volume, ask, ask volume.
        for (i = 0; i < 5; i++) {
            math.setInt(stBidAsk[i].lBid);
            math.setLong(stBidAsk[i].lBidVol);
            math.setInt(stBidAsk[i].lAsk);
            math.setLong(stBidAsk[i].lAskVol);
        }
        math.setInt(lBidPrice);
        math.setInt(lAskPrice);
        math.setLong(lBidVol);
        math.setLong(lAskVol);
        math.setInt(DBidPrice);
        math.setInt(DAskPrice);
        math.setLong(DBidVol);
        math.setLong(DAskVol);
        math.setInt(lOpenPrice);
        math.setInt(lHighPrice);
        math.setInt(lLowPrice);
        math.setInt(lDealPrice);
        math.setInt(lSignal2K);
        math.setLong(lDealVol);
        math.setLong(lTotVol);
        math.setLong(lTotPrice);
        math.setLong(lInVol);
        math.setLong(lOutVol);
        math.setInt(InOutStatus);
        math.setInt(nBATickCount);
        math.setInt(nBATickTime);
        math.setInt(nBATickTimeS);
        math.setLong(lBidOrder);
        math.setLong(lBidVolume);
        math.setLong(lAskOrder);
        math.setLong(lAskVolume);
        math.setInt(TermHigh);
        math.setInt(TermLow);
        math.setLong(OpenInterest);
        math.setInt(BidCount);
        math.setInt(AskCount);
        math.setInt(BidShare);
        math.setInt(AskShare);
        math.setInt(DealCount);
        math.setInt(DealShare);
        math.setInt(RiseCount);
        math.setInt(FallCount);
        math.setInt(RStopCount);
        math.setInt(FStopCount);
        // Only the flags, the simulated bid/ask with volumes and the five simulated levels of
        // stSimulateData are written. Its DealPrice and DealVol stay out of the record.
        math.setBoolean(stSimulateData.BidMP);
        math.setBoolean(stSimulateData.AskMP);
        math.setInt(stSimulateData.BidPrice);
        math.setInt(stSimulateData.AskPrice);
        math.setLong(stSimulateData.BidVol);
        math.setLong(stSimulateData.AskVol);
        for (i = 0; i < 5; i++) {
            math.setInt(stSimulateData.FBidPrice[i]);
            math.setInt(stSimulateData.FAskPrice[i]);
            math.setLong(stSimulateData.FBidVol[i]);
            math.setLong(stSimulateData.FAskVol[i]);
        }
        // Version closes the record, so the bytes written from offset 0 total getSize().
        math.setByte(Version);
    }

    /**
     * Static byte length of one record, identical for every instance. It sums GeneralStockMath's
     * per-type sizes in the field order of setBytes and getBytes: 69 ints, 38 longs, 3 booleans
     * and 1 byte. With 4-byte ints, 8-byte longs and 1-byte booleans and bytes, that is 276 + 304
     * + 3 + 1 = 584. setBytes uses it for its bounds check, so a field added to the read/write
     * sequence but missing here lets a short buffer pass that check.
     */
    public static int getSize() {
        return (GeneralStockMath.getIntSize() +
                GeneralStockMath.getIntSize() +
                GeneralStockMath.getLongSize() +
                GeneralStockMath.getIntSize() +
                GeneralStockMath.getIntSize() +
                GeneralStockMath.getIntSize() +
                GeneralStockMath.getIntSize() +
                GeneralStockMath.getIntSize() +
                GeneralStockMath.getIntSize() +
                GeneralStockMath.getIntSize() +
                GeneralStockMath.getIntSize() +
                GeneralStockMath.getIntSize() +
                GeneralStockMath.getIntSize() +
                GeneralStockMath.getIntSize() +
                GeneralStockMath.getIntSize() +
                GeneralStockMath.getIntSize() +
                GeneralStockMath.getIntSize() +
                GeneralStockMath.getIntSize() +
                GeneralStockMath.getIntSize() +
                GeneralStockMath.getLongSize() +
                GeneralStockMath.getBooleanSize() +
                GeneralStockMath.getIntSize() +
                GeneralStockMath.getIntSize() +
                GeneralStockMath.getIntSize() +
                GeneralStockMath.getIntSize() +
                (GeneralStockMath.getIntSize() * 5) +
                (GeneralStockMath.getLongSize() * 5) +
                (GeneralStockMath.getIntSize() * 5) +
                (GeneralStockMath.getLongSize() * 5) +
                GeneralStockMath.getIntSize() +     //lBidPrice
                GeneralStockMath.getIntSize() +     //lAskPrice
                GeneralStockMath.getLongSize() +    //lBidVol
                GeneralStockMath.getLongSize() +    //lAskVol
                GeneralStockMath.getIntSize() +     //DBidPrice
                GeneralStockMath.getIntSize() +     //DAskPrice
                GeneralStockMath.getLongSize() +    //DBidVol
                GeneralStockMath.getLongSize() +    //DAskVol
                GeneralStockMath.getIntSize() + // GEN_LONG OpenPrice;                   // 開盤價
                GeneralStockMath.getIntSize() + // GEN_LONG HighPrice;                   // 最高價
                GeneralStockMath.getIntSize() + // GEN_LONG LowPrice;                    // 最低價
                GeneralStockMath.getIntSize() + // GEN_LONG DealPrice;                   // 成交價格
                GeneralStockMath.getIntSize() + // GEN_LONG Signal2K;                    // 代表5本線（2K線）的價格，運算而得
                GeneralStockMath.getLongSize() + // GEN_LONG DealVol;                     // 成交量
                GeneralStockMath.getLongSize() + // GEN_LONG TotVol;                      // 累計量
                GeneralStockMath.getLongSize() + // GEN_LONG TotPrice;                    // 總成交金額
                GeneralStockMath.getLongSize() + // GEN_LONG InVol;                       // 內盤量
                GeneralStockMath.getLongSize() + // GEN_LONG OutVol;                      // 外盤量
                GeneralStockMath.getIntSize() + // GEN_LONG InOutStatus;                 // 價格傾向
                GeneralStockMath.getIntSize() + // GEN_INT  BATickCount;                 // 買賣事件總數
                GeneralStockMath.getIntSize() + // GEN_INT  BATickTime;                  // 單事件時間(時分)
                GeneralStockMath.getIntSize() + // GEN_INT  BATickTimeS;                 // 單事件時間(分秒)
                GeneralStockMath.getLongSize() + // GEN_LONG BidOrder;                    // 合併買筆委數
                GeneralStockMath.getLongSize() + // GEN_LONG BidVolume;                   // 合併買預估量
                GeneralStockMath.getLongSize() + // GEN_LONG AskOrder;                    // 合併賣筆委數
                GeneralStockMath.getLongSize() + // GEN_LONG AskVolume;                   // 合併賣預估量
                GeneralStockMath.getIntSize() + // GEN_LONG TermHigh;                    // 當日高
                GeneralStockMath.getIntSize() + // GEN_LONG TermLow;                     // 當日低
                GeneralStockMath.getLongSize() + // GEN_LONG OpenInterest;                // 未平倉數
                GeneralStockMath.getIntSize() + // GEN_LONG BidCount;
                GeneralStockMath.getIntSize() + // GEN_LONG AskCount;
                GeneralStockMath.getIntSize() + // GEN_LONG BidShare;
                GeneralStockMath.getIntSize() + // GEN_LONG AskShare;
                GeneralStockMath.getIntSize() + // GEN_LONG DealCount;                   // 當日成交量
                GeneralStockMath.getIntSize() + // GEN_LONG DealShare;                   // 當日成交金額
                GeneralStockMath.getIntSize() + // GEN_LONG RiseCount;                   // 當日上漲家數
                GeneralStockMath.getIntSize() + // GEN_LONG FallCount;                   // 當日下跌家數
                GeneralStockMath.getIntSize() + // GEN_LONG RStopCount;                  // 當日上漲停板家數
                GeneralStockMath.getIntSize() + // GEN_LONG FStopCount;                  // 當日下跌停板家數
                GeneralStockMath.getBooleanSize() + // GEN_BOOL  mBidMP;         // 是否現價買進
                GeneralStockMath.getBooleanSize() + // GEN_BOOL  mAskMP;         // 是否現價賣出
                GeneralStockMath.getIntSize() + // GEN_LONG  mBidPrice;      // 模擬成交委買
                GeneralStockMath.getIntSize() + // GEN_LONG  mAskPrice;      // 模擬成交委賣
                GeneralStockMath.getLongSize() + // GEN_LONG  mBidVol;        // 模擬成交量能
                GeneralStockMath.getLongSize() + // GEN_LONG  mAskVol;        // 模擬成交量能
                (GeneralStockMath.getIntSize() * 5) +    // GEN_LONG  mFBidPrice[5];   // 模擬期貨價格
                (GeneralStockMath.getIntSize() * 5) +    // GEN_LONG  mFAskPrice[5];   // 模擬期貨價格
                (GeneralStockMath.getLongSize() * 5) +   // GEN_LONG  mFBidVol[5];     // 模擬期貨量能
                (GeneralStockMath.getLongSize() * 5) +   // GEN_LONG  mFAskVol[5];     // 模擬期貨量能
                GeneralStockMath.getByteSize() // GEN_STRUCT_VERSION                    Version;        // 封包控制
                );
    }
}
