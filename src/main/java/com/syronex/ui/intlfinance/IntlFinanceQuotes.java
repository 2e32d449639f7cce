/*
 * Loads a list of currency rows from a quote service, fetches bid and ask quotes for a set of ids,
 * turns them into rates against a chosen base, formats them as short strings and posts them to an
 * Android Handler. loadStockNameList must run before either update method, because both read the
 * keys list it fills. That list maps each id to its decimal scale, and updateQuotes reads it by
 * position, so ids must come in the order the keys were added. setBroadcastFilter registers or
 * clears a one-entry filter with the stock service. Results leave only through handler messages
 * with what codes 1, 3, 4 and 5.
 */
package com.syronex.ui.intlfinance;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.SPECIAL_STOCK_NAME_LIST;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DATA_NOWTIME;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import com.syronex.kernel.stockservice.StockService;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class IntlFinanceQuotes {
    /**
     * Drawable resource ids looked up by name in the constructor; slot 0 goes to the first loaded
     * row and slot 1 is the placeholder icon.
     */
    private int[] iconIds;
    /**
     * Label given to the service's first entry in place of the name the service reports for it.
     */
    private String baseLabel;
    /**
     * Label of the placeholder row that loadStockNameList puts at the head of the list.
     */
    private String currencyLabel;

    /**
     * Parallel to rowIds and iconIds; all three hold five entries, which addDefaultRows relies on.
     */
    private String[] rowNames;
    private int[] rowIds;
    Context context;
    private int defaultIcon;
    /**
     * One-slot array handed to StockService.BroadcastFilter; slot 0 is null when no filter has
     * been set or after one is cleared.
     */
    private StockBroadcastFilter[] broadcastFilter;
    /**
     * Id of the placeholder row, so it can be told apart from service ids.
     */
    private int emptyId;
    /**
     * Filled only by loadStockNameList with one entry per loaded row, in display order.
     */
    List<StockKey> keys;
    /**
     * Receives every result of the update methods; each post is skipped while it is null.
     */
    Handler handler;
    Context appContext;
    /**
     * Set true at the start of the load and update methods and false when they finish normally.
     */
    boolean loading;

    /**
     * Resource lookups go through the application context; getIdentifier returns 0 for a name that
     * has no drawable, so a missing icon gives id 0 rather than an error.
     */
    public IntlFinanceQuotes(Context context) {
        loading = false;
        this.emptyId=-1;
        this.currencyLabel = "美元";
        this.baseLabel = "台幣";
        this.rowIds = new int[]{26,26, 27, 29, 30};
        this.rowNames = new String[]{"台幣", "美元", "日幣", "瑞士法郎", "歐元"};
        this.broadcastFilter= new StockBroadcastFilter[1];
        this.context = context;
        this.appContext=context.getApplicationContext();

        this.iconIds = new int[5];
        this.iconIds[0] = appContext.getResources().getIdentifier("if_roc", "drawable", appContext.getPackageName());
        this.iconIds[1] = appContext.getResources().getIdentifier("if_1", "drawable", appContext.getPackageName());
        this.iconIds[2] = appContext.getResources().getIdentifier("if_3", "drawable", appContext.getPackageName());
        this.iconIds[3] = appContext.getResources().getIdentifier("if_4", "drawable", appContext.getPackageName());
        this.iconIds[4] = appContext.getResources().getIdentifier("if_5", "drawable", appContext.getPackageName());
        // The second fixed icon doubles as the placeholder row's icon.
        this.defaultIcon = this.iconIds[1];
    }

    public void setHandler(Handler handler) {
        this.handler=handler;
    }

    /**
     * Appends five fixed rows pairing rowIds[i], rowNames[i] and iconIds[i]; id 26 appears twice,
     * so the first two rows share an id.
     */
    public void addDefaultRows(List<StockRow> inputList) {
        for (int i=0; i<this.rowIds.length; i++) {
            StockRow row = new StockRow();
            row.id = this.rowIds[i];
            row.name = this.rowNames[i];
            row.iconId = this.iconIds[i];
            inputList.add(row);
        }
    }
    /**
     * Asks the service for special list 0 and keeps each entry whose order value is below the
     * total count. It then appends a placeholder row with id -1, followed by the kept rows sorted
     * by order value. For each order value 0..count-1, only the first row with that value is
     * added, so later duplicates are dropped. Each added row also adds a StockKey with its step as
     * decimals, so keys lines up with the list minus the placeholder. Example: orders [2,0,1] add
     * entries 1, 2, 0 in that order. The method always returns true.
     */
    boolean loadStockNameList(List<StockRow> inputList) {
        this.loading=true;
        int i, j;
        int stockCount;

        // keys is replaced by a fresh list so that a repeated load does not append to the previous
        // one.
        if(keys!=null)
            keys=null;
        keys = new ArrayList<StockKey>();

        SPECIAL_STOCK_NAME_LIST stockInfo = new SPECIAL_STOCK_NAME_LIST();
        stockInfo.ServiceID = 5;
        stockInfo.SpecialCategoryID = 0;
        RTStockNameInfo.GetSpecialStockNameList(stockInfo);

        List<StockRow> ativeList = new ArrayList<StockRow>();

        stockCount = stockInfo.TotalCount;
        if (stockCount > 0) {
            for (i = 0; i < stockCount; i++) {
                // Entries whose order value falls outside 0..count-1 are left out entirely, since
                // the sort loop below could never place them.
                if (stockInfo.AlignmentOrder[i] < stockCount) {
                    StockRow row = new StockRow();
                    row.id = stockInfo.InternalID[i];
                    row.order = stockInfo.AlignmentOrder[i];
                    row.step = stockInfo.byStepID[i];
                    // Service entry 0 is shown under baseLabel with the first fixed icon, whatever
                    // name the service gives it.
                    if (i == 0) {
                        row.name = this.baseLabel;
                        row.iconId = this.iconIds[0];
                    } else {
                        // The whole char array is used, so any padding characters it holds become
                        // part of the name.
                        row.name = String.valueOf(stockInfo.SpecialStockName[i], 0, stockInfo.SpecialStockName[i].length);
                        // The icon is looked up by the name "if_" plus the entry's country id; an
                        // unmatched name yields 0.
                        row.iconId = this.appContext.getResources().getIdentifier("if_" + String.valueOf(stockInfo.CountryID[i]), "drawable", this.appContext.getPackageName());
                    }
                    ativeList.add(row);
                }
            }
        }

        // The placeholder row is added before any service row, so the caller's list starts with it
        // even when the service returns nothing.
        StockRow row0 = new StockRow();
        row0.id = this.emptyId;
        row0.name = this.currencyLabel;
        row0.iconId = this.defaultIcon;
        inputList.add(row0);

        // add rows sorted by their alignment order and remember each id's decimal step
        for (i = 0; i < stockCount; i++) {
            for (j = 0; j < ativeList.size(); j++) {
                if (ativeList.get(j).order == i) {
                    inputList.add(ativeList.get(j));
                    StockKey key=new StockKey();
                    key.id = ativeList.get(j).id;
                    key.decimals = ativeList.get(j).step;
                    keys.add(key);
                    break;
                }
            }
        }
        this.loading=false;
        return true;
    }
    /**
     * Returns false at once for a null or empty id list. Enabling builds a new filter for service
     * 5 with filter value 5 and copies the ids into it. Disabling only works if a filter was set
     * before: it resends that filter with value 0 and then drops it, and returns false when
     * nothing was set. Otherwise the result is whatever StockService.BroadcastFilter returns.
     */
    boolean setBroadcastFilter(boolean isEnable, int[] InternaIDList) {
        boolean flag;
        if (InternaIDList == null || InternaIDList.length<=0) {
            return false;
        }

        if (isEnable) {
            broadcastFilter[0] = new StockBroadcastFilter();
            broadcastFilter[0].nServiceID = 5;
            broadcastFilter[0].lFilterValue = 5L;
            // The count is cast to short, so a list longer than 32767 ids would not fit in it.
            broadcastFilter[0].sStkCount = (short)InternaIDList.length;
            broadcastFilter[0].nStkIDList = new int[InternaIDList.length];
            for (int i = 0; i < InternaIDList.length; i++) {
                broadcastFilter[0].nStkIDList[i] = InternaIDList[i];
            }
            flag = StockService.BroadcastFilter(1, broadcastFilter);
        } else {
            if(broadcastFilter!=null && broadcastFilter[0]!=null) {
                // The value is zeroed before the filter is sent and only afterwards released,
                // because the call still needs the filter's id list.
                broadcastFilter[0].lFilterValue = 0L;
                flag = StockService.BroadcastFilter(1, broadcastFilter);
                broadcastFilter[0].nStkIDList = null;
                broadcastFilter[0] = null;
            } else
                flag=false;
        }

        return flag;
    }
    /**
     * Reads the service's trade day as a number and returns characters 4-5 and 6-7 joined by a
     * slash, so 12345678 gives "56/78". Any value whose decimal form is not exactly eight digits
     * gives an empty string.
     */
    public String getTradeDate() {
        STOCK_DATA_TRADEDATE inputData = new STOCK_DATA_TRADEDATE();
        inputData.ServiceID = 5;
        RTStockDataInfo.GetStockDate(inputData);
        String dateString = String.valueOf(inputData.wTradeDay);
        String dateToken = "";
        if (dateString.length() == 8) {
            String month = dateString.substring(4, 6);
            String day = dateString.substring(6, 8);
            dateToken = month + "/";
            dateToken += day;
        }
        return dateToken;
    }

    /**
     * Formats the service's trade time as "HH:MM", or "--:--" when it is zero or negative. The
     * hour is the value divided by 10000, zero-padded to two digits. The minutes are the two
     * digits that sit four places from the end of the full number. Example: 93015 gives hour 9, so
     * "09"; its string has length 5, so substring(1,3) is "30", giving "09:30".
     */
    public String getTradeTime() {
        STOCK_DATA_NOWTIME inputData = new STOCK_DATA_NOWTIME();
        inputData.ServiceID = 5;
        RTStockDataInfo.GetStockTime(inputData);
        String tick = "";
        if (inputData.wTradeTime <= 0) {
            tick += "--";
            tick += ":";
            tick += "--";
        } else {
            String hour = String.valueOf(inputData.wTradeTime / 10000);
            String minute = String.valueOf(inputData.wTradeTime);
            String mi = "";
            // A three-digit value such as 123 has a single minute digit, so it becomes "0" plus
            // that digit and the result is "00:01"; values under 100 fall to "00".
            if (minute.length() == 3) {
                int nPos = minute.length() - 3;
                mi = "0" + minute.substring(nPos, nPos + 1);
            } else if (minute.length() >= 4) {
                int nPos = minute.length() - 4;
                mi = minute.substring(nPos, nPos + 2);
            } else {
                mi = "00";
            }

            String zero = "";
            if (hour.length() < 2)
                zero = "0";
            tick = zero + hour;
            tick += ":";
            tick += mi;
        }
        return tick;
    }
    /**
     * Fetches every id, scales the prices and turns each one into a rate against the base picked
     * by quoteType. It posts two lists of strings: bids with what=3 and asks with what=4. arg1 is
     * 1 when any id had a price. Each list holds ids.length+1 strings, the base rate first and
     * then one per id. Nothing is posted unless every id had a usable price. keys.get(i) supplies
     * the scale, so keys needs at least as many entries as ids, in the same order.
     */
    public void updateQuotes(int quoteType, int[] ids) {
        if (ids==null || ids.length<=0)
            return;
        this.loading=true;
        STOCK_DATA inputData;
        int i, count = ids.length;

        float maT, meT;
        float mA, mE;
        float a=0;
        float e=0;
        float m1=0, m2=0;
        int ic;
        float decimal = 0;
        List<Float> bidList = new ArrayList<Float>();
        List<Float> askList = new ArrayList<Float>();
        boolean haveValue=false;
        List<Integer> isValidList = new ArrayList<Integer>();

        // id that is quoted against itself for the selected base
        switch (quoteType) {
            case 0: {
                ic = 0;
                break;
            }
            case -1: {
                ic = 26;
                break;
            }
            case 1: {
                ic = 27;
                break;
            }
            case 3: {
                ic = 29;
                break;
            }
            default: {
                ic = 0;
            }
        }

        boolean isAllValid=true;
        boolean isFirst=true;
        for (i = 0; i < count; i++) {
            inputData = new STOCK_DATA();
            inputData.ServiceID = 5;
            inputData.StkSeq = ids[i];
            // The three flag bits are OR-ed into 37 for every request.
            inputData.InfoFlag = 32 | 4 | 1;
            RTStockDataInfo.GetStockData(inputData);

            // prices are delivered as integers scaled by 10^decimals
            decimal = keys.get(i).decimals;

            maT = inputData.Bid;
            meT = inputData.Ask;
            mA = inputData.Close;
            mE = inputData.Refp;
            // A negative bid or ask makes the code fall back to the close price, and to the
            // reference price if the close is negative. With no positive fallback, or with a zero
            // bid or ask, the id is marked invalid.
            if (maT < 0 || meT < 0) {
                if (mA > 0) {
                    isValidList.add(1);
                    haveValue=true;
                    m1 = (float) ((double) (mA) / (Math.pow(10.0, decimal)));
                    m2 = (float) ((double) (mA) / (Math.pow(10.0, decimal)));
                } else if (mA < 0 && mE > 0) {
                    isValidList.add(1);
                    haveValue=true;
                    m1 = (float) ((double) (mE) / (Math.pow(10.0, decimal)));
                    m2 = (float) ((double) (mE) / (Math.pow(10.0, decimal)));
                } else {
                    isValidList.add(0);
                    isAllValid = false;
                }
            } else {
                if (maT == 0 || meT == 0) {
                    isValidList.add(0);
                    isAllValid = false;
                } else {
                    isValidList.add(1);
                    haveValue=true;
                    m1 = (float) ((double) (maT) / (Math.pow(10.0, decimal)));
                    m2 = (float) ((double) (meT) / (Math.pow(10.0, decimal)));
                }
            }

            // Invalid ids still add an entry, carrying the previous id's values or 0 for the
            // first, so both lists stay aligned with ids and isValidList.
            bidList.add(m1);
            askList.add(m2);

            // As soon as the first id has been fetched, a what=1, arg1=1 message is sent if that
            // id was valid, before the rest are fetched.
            if(isFirst) {
                if(isValidList.get(0)==1 && handler!=null) {
                    Message.obtain();
                    Message msg = handler.obtainMessage(1, 1, 0, 0);
                    handler.sendMessage(msg);
                }
                isFirst=false;
            }
        }

        // Quote types 1, 3 and 4 take the base from the last position of id 27, 29 or 30 in ids;
        // if that id is absent, or for other types, position 0 is used.
        int findID = 0;
        switch (quoteType) {
            case 1: {
                findID = 27;
                break;
            }
            case 3: {
                findID = 29;
                break;
            }
            case 4: {
                findID = 30;
                break;
            }
        }

        int baseIdx = 0;
        for (int n = 0; n < ids.length; n++) {
            if (findID == ids[n])
                baseIdx = n;
        }
        if (isAllValid) {
            List<String> bidDisplayList = new ArrayList<String>();
            List<String> askDisplayList = new ArrayList<String>();
            float baseBid = 0, baseAsk = 0;
            // This base rate becomes the first string of each list: type -1 uses the first id,
            // type 0 a fixed 1, types 1, 3 and 4 the entry at baseIdx, and any other type 0.
            switch (quoteType) {
                case -1: {
                    baseBid = (float) bidList.get(0);
                    baseAsk = (float) askList.get(0);
                    break;
                }
                case 0: {
                    baseBid = 1;
                    baseAsk = 1;
                    break;
                }
                case 1: {
                    baseBid = (float) bidList.get(baseIdx);
                    baseAsk = (float) askList.get(baseIdx);
                    break;
                }
                case 3: {
                    baseBid = (float) bidList.get(baseIdx);
                    baseAsk = (float) askList.get(baseIdx);
                    break;
                }
                case 4: {
                    baseBid = (float) bidList.get(baseIdx);
                    baseAsk = (float) askList.get(baseIdx);
                    break;
                }
            }

            // "###0.0000" always gives four decimals before the six-character cut, so 30.5 becomes
            // "30.5000" and then "30.500".
            String tba = new DecimalFormat("###0.0000").format(baseBid);
            String aba = new DecimalFormat("###0.0000").format(baseAsk);
            if (isValidList.get(0)==0 && quoteType == -1) {
                tba = "-----";
                aba = "-----";
            }

            bidDisplayList.add(truncateDisplay(tba));
            askDisplayList.add(truncateDisplay(aba));

            boolean validFlag = false;
            // Type 0 shows the raw prices unchanged; every other type converts with a and e, but
            // types that do not set them leave a at 0. With a at 0 no conversion runs and every
            // row shows 0.
            switch (quoteType) {
                case -1: {
                    validFlag = true;
                    a = (float) bidList.get(0);
                    e = (float) askList.get(0);
                    break;
                }
                case 0: {
                    validFlag = false;
                    break;
                }
                case 1: {
                    validFlag = true;
                    a = (float) bidList.get(baseIdx);
                    e = (float) askList.get(baseIdx);
                    break;
                }
                case 3: {
                    validFlag = true;
                    a = (float) bidList.get(baseIdx);
                    e = (float) askList.get(baseIdx);
                    break;
                }
                case 4: {
                    validFlag = true;
                    a = (float) bidList.get(baseIdx);
                    e = (float) askList.get(baseIdx);
                    break;
                }
                default: {
                    validFlag = true;
                }
            }

            m1 = 0;
            m2 = 0;
            for (int n = 0; n < bidList.size(); n++) {
                if (validFlag) {
                    // Every id branch here loads the raw bid and ask at n; the conversion that
                    // follows depends on the id and on quoteType.
                    if (a > 0) {
                        if (ids[n] == 43) {
                            m1 = (float) bidList.get(n);
                            m2 = (float) askList.get(n);
                        } else if (ids[n] == 27) {
                            m1 = (float) bidList.get(n);
                            m2 = (float) askList.get(n);
                        } else if (ids[n] == 26 || ids[n] == 45 || ids[n] == 46) {
                            m1 = (float) (bidList.get(n));
                            m2 = (float) (askList.get(n));

                        } else {
                            m1 = (float) bidList.get(n);
                            m2 = (float) askList.get(n);
                        }
                        // For type 4, ids 30, 33 and 42 are divided by the base, id 39 is the base
                        // divided by it, and other ids are multiplied by the base.
                        if (quoteType == 4) {
                            if (ids[n] == 30 || ids[n] == 33 || ids[n] == 42) {
                                m1 = m1 / a;
                                m2 = m2 / e;
                            } else {
                                if (ids[n] == 39) {
                                    m1 = (a / m1);
                                    m2 = e / m2;
                                } else {
                                    m1 = m1 * a;
                                    m2 = m2 * e;
                                }
                            }
                        } else {
                            // Id 26 pairs the base ask with the row bid; other ids pair the base
                            // bid with the row ask and swap sides. Example with type -1, base bid
                            // 30 and ask 30.2, and a row with bid 110 and ask 110.5: bid =
                            // 30/110.5 ≈ 0.2715 and ask = 30.2/110 ≈ 0.2745.
                            if (ids[n] == 30 || ids[n] == 33 || ids[n] == 42 || ids[n] == 39) {
                                m1 = m1 * a;
                                m2 = m2 * e;
                            } else if (ids[n] == ic) {
                                m1 = 1;
                                m2 = 1;
                            } else if (ids[n] == 26) {
                                float bid = m1;
                                m1 = e / bid;
                                m2 = a / m2;
                            } else {
                                float bid = m1;
                                m1 = a / m2;
                                m2 = e / bid;
                            }

                            // Type 3 shows the reciprocal of the rate just computed.
                            if (quoteType == 3) {
                                m1 = 1 / m1;
                                m2 = 1 / m2;
                            }
                        }
                    }
                } else {
                    if (ids[n] == 43) {
                        m1 = (float) bidList.get(n);
                        m2 = (float) askList.get(n);
                    } else if (ids[n] == 27) {
                        m1 = (float) bidList.get(n);
                        m2 = (float) askList.get(n);
                    } else if (ids[n] == 26 || ids[n] == 45 || ids[n] == 46) {
                        m1 = (float) (bidList.get(n));
                        m2 = (float) (askList.get(n));
                    } else {
                        m1 = (float) (bidList.get(n));
                        m2 = (float) (askList.get(n));
                    }

                }
                String bidText;
                String askText;
                if(isValidList.get(n)==0) {
                    bidText = "-----";
                    askText = "-----";
                } else {
                    // The number of decimals is chosen from the bid alone and applied to both
                    // sides: above 10000 none, above 1000 one, otherwise four. Before the
                    // six-character cut, 1234.56 gives "1234.6".
                    if (m1 > 10000) {
                        bidText = new DecimalFormat("####").format(m1);
                        askText = new DecimalFormat("####").format(m2);
                    } else if (m1 > 1000) {
                        bidText = new DecimalFormat("####.0").format(m1);
                        askText = new DecimalFormat("####.0").format(m2);
                    } else {
                        bidText = new DecimalFormat("###0.0000").format(m1);
                        askText = new DecimalFormat("###0.0000").format(m2);
                    }
                }
                bidDisplayList.add(truncateDisplay(bidText));
                askDisplayList.add(truncateDisplay(askText));

            }
            if(this.handler!=null) {
                Message.obtain();
                Message msg = this.handler.obtainMessage(3,haveValue ? 1:0,0,bidDisplayList);
                this.handler.sendMessage(msg);

                msg = this.handler.obtainMessage(4, haveValue ? 1 : 0, 0, askDisplayList);
                this.handler.sendMessage(msg);
            }
        }
        this.loading=false;
    }

    /**
     * Computes a single pair rate from ids[0] as base and ids[1] as target, and posts it as a
     * two-string list, bid then ask, with what=5 and arg2 set to ids[1]. Prices are truncated to
     * int, and an id with a bid or ask of zero or below is left out of the lists and blocks any
     * post. Decimals are found by matching the id in keys, defaulting to 0. When both are valid,
     * ids must hold at least two entries, because ids[1] and index 1 of the lists are read.
     */
    public void updateQuotesSummary(int quoteType, int[] ids) {
        if (ids == null || ids.length<=0)
            return;
        this.loading=true;
        STOCK_DATA inputData;
        int i, count = ids.length;

        float maT, meT;
        float a, e;
        float m1, m2;
        int ic;
        float decimal;
        maT = 0;
        meT = 0;

        // id that is quoted against itself for the selected base
        switch (quoteType) {
            case 0: {
                ic = 0;
                break;
            }
            case -1: {
                ic = 26;
                break;
            }
            case 1: {
                ic = 27;
                break;
            }
            case 3: {
                ic = 29;
                break;
            }
            default: {
                ic = 0;
            }
        }

        List<Float> bidList = new ArrayList<Float>();
        List<Float> askList = new ArrayList<Float>();
        boolean isAllValid = true;
        for (i = 0; i < count; i++) {
            inputData = new STOCK_DATA();
            inputData.ServiceID = 5;
            inputData.StkSeq = ids[i];
            inputData.InfoFlag = 32 | 4 | 1;
            RTStockDataInfo.GetStockData(inputData);
            maT = (int) inputData.Bid;
            meT = (int) inputData.Ask;
            if (maT <= 0 || meT <= 0) {
                isAllValid = false;
                continue;
            }
            decimal = 0;
            // The scale is searched by id rather than by position, so ids may be in any order
            // here; an id missing from keys is treated as having no decimals.
            for (int j = 0; j < keys.size(); j++) {
                if (ids[i] == keys.get(j).id) {
                    decimal = (float) keys.get(j).decimals;
                    break;
                }
            }
            m1 = (float) ((double) (maT) / (Math.pow(10.0, decimal)));
            m2 = (float) ((double) (meT) / (Math.pow(10.0, decimal)));

            bidList.add(m1);
            askList.add(m2);
        }
        if (isAllValid) {

            // When the target is id 26, the base pair itself is posted first with what=5 and
            // arg2=-1; type 0 posts "1.0000" twice and unlisted types "0.0000".
            if (ids[1] == 26) {
                List<String> twd = new ArrayList<String>();
                switch (quoteType) {
                    case -1: {
                        m1 = (float) bidList.get(0);
                        m2 = (float) askList.get(0);
                        break;
                    }
                    case 0: {
                        m1 = 1;
                        m2 = 1;
                        break;
                    }
                    case 1: {
                        m1 = (float) bidList.get(0);
                        m2 = (float) askList.get(0);
                        break;
                    }
                    case 3: {
                        m1 = (float) bidList.get(0);
                        m2 = (float) askList.get(0);
                        break;
                    }
                    case 4: {
                        m1 = (float) bidList.get(0);
                        m2 = (float) askList.get(0);
                        break;
                    }
                    default: {
                        m1 = 0;
                        m2 = 0;
                    }
                }

                String tba = new DecimalFormat("###0.0000").format(m1);
                String aba = new DecimalFormat("###0.0000").format(m2);

                if (isAllValid) {
                    twd.add(truncateDisplay(tba));
                    twd.add(truncateDisplay(aba));
                    if(this.handler!=null) {
                        Message.obtain();
                        Message msg = this.handler.obtainMessage(5, 0, -1, twd);
                        this.handler.sendMessage(msg);
                    }
                }
            }
            List<String> farray = new ArrayList<String>();
            boolean validFlag = true;
            // Types -1, 1, 3 and 4 all take the base from ids[0], unlike updateQuotes, which uses
            // baseIdx; type 0 shows raw target prices and other types give 0.
            switch (quoteType) {
                case -1: {
                    a = (float) bidList.get(0);
                    e = (float) askList.get(0);
                    break;
                }
                case 0: {
                    validFlag = false;
                    a = 0;
                    e = 0;
                    break;
                }
                case 1: {
                    a = (float) bidList.get(0);
                    e = (float) askList.get(0);
                    break;
                }
                case 3: {
                    a = (float) bidList.get(0);
                    e = (float) askList.get(0);
                    break;
                }
                case 4: {
                    a = (float) bidList.get(0);
                    e = (float) askList.get(0);
                    break;
                }
                default: {
                    a = 0;
                    e = 0;
                }
            }

            if (validFlag) {
                if (a > 0) {
                    if (ids[1] == 43) {
                        m1 = (float) bidList.get(1);
                        m2 = (float) askList.get(1);
                    } else if (ids[1] == 27) {
                        m1 = (float) bidList.get(1);
                        m2 = (float) askList.get(1);
                    } else if (ids[1] == 26 || ids[1] == 45 || ids[1] == 46) {
                        m1 = (float) (bidList.get(1));
                        m2 = (float) (askList.get(1));
                    } else {
                        m1 = (float) (bidList.get(1));
                        m2 = (float) (askList.get(1));
                    }
                    // The target is converted by the same per-id rules as in updateQuotes, giving
                    // the same results for the same inputs.
                    if (quoteType == 4) {
                        if (ids[1] == 30 || ids[1] == 33 || ids[1] == 42) {
                            m1 = m1 / a;
                            m2 = m2 / e;
                        } else {
                            if (ids[1] == 39) {
                                m1 = (a / m1);
                                m2 = e / m2;
                            } else {
                                m1 = m1 * a;
                                m2 = m2 * e;
                            }
                        }
                    } else {
                        if (ids[1] == 30 || ids[1] == 33 || ids[1] == 42 || ids[1] == 39) {
                            m1 = m1 * a;
                            m2 = m2 * e;
                        } else if (ids[1] == ic) {
                            m1 = 1;
                            m2 = 1;
                        } else if (ids[1] == 26) {
                            float bid = m1;
                            m1 = (e / bid);
                            m2 = (a / m2);
                        } else {
                            float bid = m1;
                            m1 = a / m2;
                            m2 = e / bid;
                        }

                        if (quoteType == 3) {
                            m1 = 1 / m1;
                            m2 = 1 / m2;
                        }
                    }
                } else {
                    m1 = 0;
                    m2 = 0;
                }
            } else {
                if (ids[1] == 43) {
                    m1 = (float) bidList.get(1);
                    m2 = (float) askList.get(1);
                } else if (ids[1] == 27) {
                    m1 = (float) bidList.get(1);
                    m2 = (float) askList.get(1);
                } else if (ids[1] == 26 || ids[1] == 45 || ids[1] == 46) {
                    m1 = (float) (bidList.get(1));
                    m2 = (float) (askList.get(1));
                } else {
                    m1 = (float) (bidList.get(1));
                    m2 = (float) (askList.get(1));
                }
            }

            NumberFormat format = NumberFormat.getInstance();

            String bidText;
            // Bid and ask each choose their own number of decimals from their own value, unlike
            // updateQuotes, where the bid decides for both.
            if (m1 > 10000) {
                format.setMaximumFractionDigits(0);
                format.format(m1);
                bidText = new DecimalFormat("####").format(m1);
            } else if (m1 > 1000) {
                format.setMaximumFractionDigits(1);
                format.format(m1);
                bidText = new DecimalFormat("####.0").format(m1);
            } else {
                format.setMaximumFractionDigits(4);
                format.format(m1);
                bidText = new DecimalFormat("###0.0000").format(m1);
            }

            String askText;
            if (m2 > 10000) {
                format.setMaximumFractionDigits(0);
                format.format(m2);
                askText = new DecimalFormat("####").format(m2);
            } else if (m2 > 1000) {
                format.setMaximumFractionDigits(1);
                format.format(m2);
                askText = new DecimalFormat("####.0").format(m2);
            } else {
                format.setMaximumFractionDigits(4);
                format.format(m2);
                askText = new DecimalFormat("###0.0000").format(m2);
            }

            farray.add(truncateDisplay(bidText));
            farray.add(truncateDisplay(askText));
            if(this.handler!=null) {
                Message.obtain();
                Message msg = this.handler.obtainMessage(5, 0, ids[1], farray);
                this.handler.sendMessage(msg);
            }
        }
        this.loading=false;
    }
    /**
     * One display row: service id, label, drawable id, and the order and step values; order and
     * step are set only for rows built by loadStockNameList.
     */
    public class StockRow {
        int id;
        String name;
        int iconId;
        int order;
        int step;
    }
    /**
     * Pairs a service id with the number of decimal places its integer prices carry.
     */
    public class StockKey {
        int id;
        int decimals;
    }
    /**
     * Cuts a string to its first six characters without rounding, so "1234.5678" becomes "1234.5";
     * a null argument throws NullPointerException.
     */
    public String truncateDisplay(String str) {
        if(str.length()>6)
            return str.substring(0,6);
        else
            return str;
    }
}
