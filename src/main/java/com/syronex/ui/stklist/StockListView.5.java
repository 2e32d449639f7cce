package com.syronex.ui.stklist;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.syronex.kernel.serviceapi.IPO_DATA;
import com.syronex.kernel.serviceapi.POSTPONE_DATA;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.SA_READ_CHOICES2;
import com.syronex.kernel.serviceapi.SA_READ_RANK_LIST;
import com.syronex.kernel.serviceapi.SA_REQUEST_RANKSTART_AP;
import com.syronex.kernel.serviceapi.SA_REQUEST_STKCHOICES;
import com.syronex.kernel.serviceapi.STOCK_DATA_NOWTIME;
import com.syronex.kernel.serviceapi.STOCK_DAY_TRADING_LIST;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.serviceapi.StkAlarmApi;
import com.syronex.kernel.serviceapi.WARNING_DATA;
import com.syronex.kernel.serviceapi.ZENTC_AFTER_STK_DATA;
import com.syronex.kernel.serviceapi.ZentcDataAPI;
import com.syronex.kernel.stkseldb.CategoryItem;
import com.syronex.kernel.stkseldb.StkRangeDB;
import com.syronex.ui.etenwidget.GradientToast;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Fills a StockListView3 with stock lists from the alarm, rank, real-time data and after-market
 * services, and answers its data-source queries.
 */
public class StockListView extends RelativeLayout implements StockListView3.StockDataSource{

    /**
     * 87 - 18 = 69.
     */
    static int baseMargin = 87 - 18;
    static int listWidth = 414;
    static int lastCode = Integer.MIN_VALUE;
    static int lastSelectionKey = Integer.MIN_VALUE;
    static int[] btpIdList = new int[]{44, 45, 46};
    ArrayList<IntRange> rangeList;
    boolean dataLoaded;
    boolean flagR;
    boolean flagS;
    boolean darkMode;
    boolean compactMode;
    private Context context;
    private StockListView3 listView;
    final int codeMid;
    final int bit512;
    final int spacing;
    /**
     * 110 + 44 = 154.
     */
    public int itemHeight = 110 + 44;
    private int cursor;
    public ListHeaderView headerView;
    private PriceHeaderView chartView;
    private BeginRowSnapshot config;
    private int activeIndex2;
    private int expandDelay;
    private boolean autoRefresh = true;
    private ConditionRecordB priceRecord;
    private LinearLayout contentLayout;
    private ZENTC_AFTER_STK_DATA afterData;
    private boolean hasPendingRefresh = false;
    private int[] columnWidths;
    private int[] columnOffsets;


    public int[] getServiceList(){
        // The result is also kept in columnWidths. Without a listView, an empty array is returned,
        // never null.
        this.columnWidths = new int[0];
        if (this.listView != null) {
            this.columnWidths = this.listView.getServiceList();
        }
        return this.columnWidths;
    }

    public int[] getSeqList(){
        // As above, the result is kept in columnOffsets and is empty when there is no listView.
        this.columnOffsets = new int[0];
        if (this.listView != null) {
            this.columnOffsets = this.listView.getSeqList();
        }
        return this.columnOffsets;
    }

    public ArrayList<SelectItem> getStockSeqList(){
        if (this.listView == null) {
            // A new empty list is returned when there is no listView.
            return new ArrayList<SelectItem>();

        }
        return this.listView.getStockSeqList();
    }


    public void setRealTimeMode(int mode) {
        // expandDelay is reset on every call. Only mode 1 enables the pending refresh; any other
        // value clears it.
        this.expandDelay = 0;
        if (mode == 1) {
            hasPendingRefresh = true;
        } else {
            hasPendingRefresh = false;
        }
    }


    public void setUpdateType(int updateType) {
        // updateType is stored as a byte. startRank uses it as an index into its update-time
        // table.
        this.config.extra = (byte) updateType;
    }


    public void stopRealTimeSelect() {
        StkAlarmApi.StopRealTimeSelect();
    }

    class IntRange {
        int start;
        int end;
    }

    public interface ListHost {
        int getBar2Height();

        int getInteger1();

        int getInteger2();

        void setInteger2(int value);
    }

    private class BeginRowSnapshot {
        byte mode;
        short beginRow;
        byte kind;
        byte extra;
    }

    private class ConditionRecordB {
        byte kind;
        short beginRow;
        byte page;
        byte flagB;
        byte flagC;
        byte deltaChoice;
        byte flagD;
        byte flagF;
        byte flagG;
    }

    private class ItemRecord {
        byte market;
        int beginRow;
        byte page;
        byte field;
        byte extra;
        byte count;
        byte flag2;
    }

    private class ByteRecord {
        byte kind;
        short beginRow;
        byte level;
    }

    private class EmptyMarker {
    }

    public class NameLabelView extends RelativeLayout {

        public NameLabelView(final Context context) {
            super(context);
            // Building this view replaces the outer contentLayout field with its own layout.
            contentLayout = new LinearLayout(context);
            // -1 is MATCH_PARENT for both width and height.
            rowLayoutParams = new LayoutParams(-1, -1);
            addView(contentLayout, rowLayoutParams);
            nameView = new TextView(context);
            nameView.setWidth(contentWidth);
            // The name row is 2.5 base rows tall.
            nameView.setHeight((int) (rowHeightBase * 2.5f));
            nameView.setText("");
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is in pixels: 2 px above
            // textSizeBase.
            nameView.setTextSize(0, textSizeBase + 2.0f);
            nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // White at alpha 0x33, about 20% opacity.
            nameView.setBackgroundColor(0x33FFFFFF );
            nameView.setVisibility(View.VISIBLE);
            contentLayout.addView(nameView);
        }

        public void setName(final String text) {
            nameView.setText(text);
        }
    }

    public void loadRankList() {
        if (this.listView == null) {
            return;
        }
        SA_READ_RANK_LIST rankList = new SA_READ_RANK_LIST();
        StkAlarmApi.ReadRankList(rankList);
        ArrayList<SelectItem> arrayList = new ArrayList<SelectItem>();
        for (int i = 0; i < rankList.uCount; i++) {
            arrayList.add(new SelectItem(rankList.ServiceID[i], (short) rankList.StockID[i], 0, 0));
        }


        if (rankList.uCount > 0){
            if (this.listView == null) {
                return;
            }
            this.listView.setProfileList(arrayList);
            // The visible range is reset before selecting so that config.beginRow is in range when
            // setSelection runs.
            this.listView.resetVisibleRange(this.config.beginRow);
            this.listView.setSelection(this.config.beginRow);
        }


        // An empty rank result leaves the previous profile list in place and only shows the toast.
        if (rankList.uCount <= 0) {
            GradientToast.makeMessageNoIcon(this.context, "未搜尋到符合條件的個股!", Toast.LENGTH_SHORT).show();
        }

        arrayList.clear();
    }

    public void stopRank() {
        StkAlarmApi.RankStop();
    }




    private void loadRealTimeSelect() {
        if (this.listView == null) {
            return;
        }
        SA_READ_CHOICES2 choices = new SA_READ_CHOICES2();
        StkAlarmApi.ReadRealTimeSelect(choices);
        ArrayList<SelectItem> arrayList = new ArrayList<SelectItem>();
        for (int i = 0; i < choices.uCount; i++) {
            arrayList.add(new SelectItem(choices.ServiceID[i], (short) choices.InternalID[i], 0, 0));
        }
        this.listView.setProfileList(arrayList);
        // With no priceRecord, the list restarts at row 0.
        this.listView.resetVisibleRange(this.priceRecord == null ? 0 : this.priceRecord.beginRow);
        this.listView.setSelection(this.priceRecord == null ? 0 : this.priceRecord.beginRow);
        // The refresh flag is set even when the result is empty.
        hasPendingRefresh = true;
        if (choices.uCount <= 0) {
            GradientToast.makeMessageNoIcon(this.context, "未搜尋到符合條件的個股!", Toast.LENGTH_LONG).show();
        }
    }


    public void loadStockList(int listType, int index) {
        if (this.listView == null) {
            return;
        }
        int[] serviceIdList = null;
        int[] stockSeqList = null;
        // fullMode is cleared on every call and set only for the day-trading list.
        this.listView.fullMode = false;

        if (listType == 1) {
            POSTPONE_DATA data = new POSTPONE_DATA();
            data.ServiceID = 1;
            // Type 1 is used for listType 1 and Type 0 for listType 2. Only listType 2 checks the
            // trade time before warning about an empty result.
            data.Type = 1;
            RTStockDataInfo.GetStockPostPone(data);
            serviceIdList = new int[data.nCount];
            stockSeqList = new int[data.nCount];
            for (int i = 0; i < data.nCount; i++) {
                serviceIdList[i] = 1;
                stockSeqList[i] = data.wInternalID[i];
            }
        } else if (listType == 2) {
            POSTPONE_DATA data = new POSTPONE_DATA();
            data.ServiceID = 1;
            data.Type = 0;
            RTStockDataInfo.GetStockPostPone(data);
            serviceIdList = new int[data.nCount];
            stockSeqList = new int[data.nCount];
            for (int i = 0; i < data.nCount; i++) {
                serviceIdList[i] = 1;
                stockSeqList[i] = data.wInternalID[i];
            }
            STOCK_DATA_NOWTIME nowTime = new STOCK_DATA_NOWTIME();
            nowTime.ServiceID = 1;
            RTStockDataInfo.GetStockTime(nowTime);
            // wTradeTime holds hours, minutes and seconds; drop the seconds and convert to minutes of the day
            int hourMinute = nowTime.wTradeTime / 100;
            // For example, a wTradeTime of 93015 gives 930, which is 9 * 60 + 30 = 570 minutes.
            // 497 and 811 are 08:17 and 13:31, so the empty-list toast shows only outside that
            // window.
            int minutes = hourMinute / 100 * 60 + hourMinute % 100;
            if ((minutes < 497 || minutes >= 811) && data.nCount <= 0) {
                GradientToast.makeMessageNoIcon(this.context, "未搜尋到延收股票!", Toast.LENGTH_SHORT).show();
            }
        } else if (listType == 3) {
            IPO_DATA ipoData = new IPO_DATA();
            ipoData.ServiceID = 1;
            RTStockDataInfo.GetStockIPO(ipoData);
            serviceIdList = new int[ipoData.nCount];
            stockSeqList = new int[ipoData.nCount];
            for (int i = 0; i < ipoData.nCount; i++) {
                serviceIdList[i] = 1;
                stockSeqList[i] = ipoData.nInternalID[i];
            }
            if (ipoData.nCount <= 0) {
                GradientToast.makeMessageNoIcon(this.context, "未搜尋到IPO股票!", Toast.LENGTH_SHORT).show();
            }
        } else if (listType == 4) {
            this.listView.fullMode = true;
            STOCK_DAY_TRADING_LIST tradingList = new STOCK_DAY_TRADING_LIST();
            tradingList.ServiceID = 1;
            RTStockDataInfo.GetStockDayTradingList(tradingList);
            serviceIdList = new int[tradingList.Count];
            stockSeqList = new int[tradingList.Count];
            for (int i = 0; i < tradingList.Count; i++) {
                serviceIdList[i] = 1;
                stockSeqList[i] = tradingList.StkSeq[i];
            }
            if (tradingList.Count <= 0) {
                GradientToast.makeMessageNoIcon(this.context, "尚無現股當沖資訊!", Toast.LENGTH_SHORT).show();
            }
        } else if (listType >= 5 && listType <= 8) {
            WARNING_DATA warningData = new WARNING_DATA();
            warningData.ServiceID = 1;
            RTStockDataInfo.GetStockWarning(warningData);
            int[] serviceList = new int[warningData.nCount];
            int stockCount = 0;
            for (int i = 0; i < warningData.nCount; i++) {
                int warningValue = 0;
                if (listType == 5) {
                    // Each type keeps a stock if any bit of its mask is set. The masks 0x55 and
                    // 0x7E share bits, so one stock can appear in both lists 5 and 6.
                    warningValue = warningData.nWarning[i] & 0x55;
                } else if (listType == 6) {
                    warningValue = warningData.nWarning[i] & 0x7E;
                } else if (listType == 7) {
                    warningValue = warningData.nWarning[i] & 0x100;
                } else if (listType == 8) {
                    warningValue = warningData.nWarning[i] & 0x200;
                }
                if (warningValue > 0) {
                    // stockCount never exceeds nCount, so serviceList always has room.
                    serviceList[stockCount] = warningData.nInternalID[i];
                    stockCount++;
                }
            }
            serviceIdList = new int[stockCount];
            stockSeqList = new int[stockCount];
            for (int i = 0; i < stockCount; i++) {
                serviceIdList[i] = 1;
                stockSeqList[i] = serviceList[i];
            }
            if (stockCount <= 0) {
                if (listType == 5) {
                    GradientToast.makeMessageNoIcon(this.context, "未搜尋到注意股票!", Toast.LENGTH_SHORT).show();
                } else if (listType == 6) {
                    GradientToast.makeMessageNoIcon(this.context, "未搜尋到處置股票!", Toast.LENGTH_SHORT).show();
                } else if (listType == 7) {
                    GradientToast.makeMessageNoIcon(this.context, "未搜尋到有線電視異常股票!", Toast.LENGTH_SHORT).show();
                } else if (listType == 8) {
                    GradientToast.makeMessageNoIcon(this.context, "未搜尋到特殊異常股票!", Toast.LENGTH_SHORT).show();
                }
            }
        }
        setProfileItems(serviceIdList, stockSeqList);
    }


    public void startRank(int index) {
        if (this.chartView == null) {
            return;
        }
        resetRankState();

        int[] upDownContition = new int[]{1, 2, 4, 5, 6, 8, 7, 10, 11};
        int[] updateTimeArray = {0, 4, 12, 36};

        byte alarmStockFlag = 0;

        SA_REQUEST_RANKSTART_AP rankRequest = new SA_REQUEST_RANKSTART_AP();
        // index must be 0 to 8. It picks the rank condition and is remembered in activeIndex2.
        rankRequest.uCondition = upDownContition[index];
        activeIndex2 = index;
        rankRequest.uProductType = 0;
        rankRequest.uPageStocks = 300;
        rankRequest.uStartTop = 0;
        // Any extra value of 4 or more is reset to 0 so it indexes updateTimeArray; for example,
        // an extra of 2 requests an update time of 12.
        if (config.extra >= updateTimeArray.length) {
            this.config.extra = 0;
        }
        rankRequest.uUpdateTime = updateTimeArray[config.extra];
        rankRequest.wStockFlag = alarmStockFlag;
        if (this.rangeList.size() > rankRequest.Market.length) {
            int length = rankRequest.Market.length;
        }
        rankRequest.uCount = 3;
        // The request always covers markets 0, 1 and 2, each with category 1024.
        for (int j = 0; j < 3; j++) {



            int kind = 1;

            if (j == 0) {
                kind = 0;
            } else if (j == 1) {
                kind = 1;
            } else {
                kind = 2;
            }

            rankRequest.Market[j] = kind;
            rankRequest.Category[j] = 1024;
        }
        if (rankRequest.uCount <= 0 && rankRequest.wStockFlag != 1) {
            GradientToast.makeMessageNoIcon(this.context, "請選擇範圍", Toast.LENGTH_SHORT).show();
            return;
        }
        StkAlarmApi.RankStart(rankRequest);
    }


    public void setVersion(int version) {
        this.cursor = version;
    }

    private void loadMarketCategories() {
        // The list object is reused, so holders of rangeList see the refreshed contents.
        if (this.rangeList == null) {
            this.rangeList = new ArrayList<IntRange>();
        } else {
            this.rangeList.clear();
        }
        StkRangeDB stkRangeDB = new StkRangeDB(this.context);
        stkRangeDB.open();
        ArrayList<CategoryItem> arrayList = new ArrayList<CategoryItem>();
        stkRangeDB.readSelectedList(3, arrayList);
        stkRangeDB.close();
        int size = arrayList.size();
        this.rangeList.clear();
        this.compactMode = false;
        for (int i = 0; i < size; i++) {
            if (arrayList.get(i).selected) {
                IntRange intRange = new IntRange();
                intRange.start = arrayList.get(i).market;
                intRange.end = arrayList.get(i).category;
                // A selected entry with category 32767 is not added as a range; it only switches
                // compactMode on.
                if (intRange.end == 32767) {
                    this.compactMode = true;
                } else {
                    this.rangeList.add(intRange);
                }
            }
        }
    }


    public void requestStkChoices(int conditionId) {
        // Ids below 300 start a real-time select. Ids of 300 and above go to the after-market list
        // with subservice id minus 300; for example, 305 becomes 5.
        if (conditionId < 300) {
            if (this.chartView == null) {
                return;
            }
            loadMarketCategories();
            SA_REQUEST_STKCHOICES choicesRequest = new SA_REQUEST_STKCHOICES();
            choicesRequest.byCondition = (byte) conditionId;
            choicesRequest.byStockFlag = 0;
            int rtSelectMarket = getRTSelectMarket();
            choicesRequest.Data[0] = 1024;
            // The same market choice is encoded as 0/1 here but as nMarketID 1/2 in
            // requestAfterStkList. Case 2 requests both markets.
            switch (rtSelectMarket) {
                case 0:
                    choicesRequest.uCount = 1;
                    choicesRequest.Market[0] = 0;
                    break;
                case 1:
                    choicesRequest.uCount = 1;
                    choicesRequest.Market[0] = 1;
                    break;
                case 2:
                    choicesRequest.uCount = 2;
                    choicesRequest.Market[0] = 0;
                    choicesRequest.Market[1] = 1;
                    choicesRequest.Data[1] = 1024;
                    break;
            }
            // If the early return below is taken, the view is left with dataLoaded true and
            // autoRefresh false. On the request path both flip back before the loading indicator
            // shows.
            this.dataLoaded = true;
            this.autoRefresh = false;

            if (choicesRequest.uCount <= 0 && choicesRequest.byStockFlag != 1) {
                GradientToast.makeMessageNoIcon(this.context, "請選擇範圍", Toast.LENGTH_SHORT).show();
                return;
            }
            this.autoRefresh = true;
            this.dataLoaded = false;
            showSearchLoading();
            StkAlarmApi.SetRealTimeSelect(choicesRequest);
            return;
        }
        requestAfterStkList(true, (byte) 0, (byte) (conditionId - 300));
    }

    /**
     * Always replaces afterData with a fresh request and re-reads the market selection first.
     */
    public void requestAfterStkList(boolean bFlag, byte nServiceID, byte nSubServiceID) {
        if (this.chartView == null) {
            return;
        }
        loadMarketCategories();
        this.afterData = new ZENTC_AFTER_STK_DATA();
        this.afterData.nConsultID = 10;
        this.afterData.nServiceID = nServiceID;
        this.afterData.nSubServiceID = nSubServiceID;
        this.afterData.bFlag = bFlag;
        this.afterData.nFavorStockFlag = 0;
        int rtSelectMarket = getRTSelectMarket();
        this.afterData.cateData[0].nCategory = 1024;
        switch (rtSelectMarket) {
            case 0:
                this.afterData.nCategoryCount = 1;
                this.afterData.cateData[0].nMarketID = 1;
                break;
            case 1:
                this.afterData.nCategoryCount = 1;
                this.afterData.cateData[0].nMarketID = 2;
                break;
            case 2:
                this.afterData.nCategoryCount = 2;
                this.afterData.cateData[0].nMarketID = 1;
                this.afterData.cateData[1].nMarketID = 2;
                this.afterData.cateData[1].nCategory = 1024;
                break;
        }
        this.autoRefresh = true;
        this.dataLoaded = false;
        showSearchLoading();
        ZentcDataAPI.GetAfterStkListData(this.afterData);
    }

    public void setProfileItems(int[] serviceIdList, int[] stockSeqList) {
        ArrayList<SelectItem> arrayList = new ArrayList<SelectItem>();
        // A null list, such as from an unknown listType in loadStockList, installs an empty
        // profile list.
        if (serviceIdList != null) {
            for (int i = 0; i < serviceIdList.length; i++) {
                // Stock ids are narrowed to short, so only the low 16 bits reach SelectItem.
                // stockSeqList must be at least as long as serviceIdList.
                arrayList.add(new SelectItem(serviceIdList[i], (short) stockSeqList[i], 0, 0));
            }
        }
        if (this.listView != null) {
            this.listView.setProfileList(arrayList);
        }
        arrayList.clear();
    }


    // Sorts the items by a key of a type prefix and the stock code; the item's original index follows the comma.
    private void sortSelectItems(ArrayList<SelectItem> arrayList) {
        DecimalFormat decimalFormat = new DecimalFormat("000");
        DecimalFormat decimalFormat2 = new DecimalFormat("00000");
        STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
        ArrayList<String> arrayList2 = new ArrayList<String>();
        ArrayList<SelectItem> arrayList3 = new ArrayList<SelectItem>();
        for (int i = 0; i < arrayList.size(); i++) {
            nameInfo.ServiceID = arrayList.get(i).serviceID;
            nameInfo.StockSeq = arrayList.get(i).stockSeq;
            RTStockNameInfo.GetStockNameInfo(nameInfo);
            String str = new String(nameInfo.StockName.StockID);
            String str2 = "," + decimalFormat.format(i);
            if (nameInfo.ServiceID != 1) {
                if (nameInfo.StockName.StockAttrib == 2) {
                    arrayList2.add("B0" + decimalFormat2.format(nameInfo.StockSeq) + str2);
                } else if (nameInfo.StockName.StockAttrib == 7) {
                    arrayList2.add("H0" + str + str2);
                } else if (nameInfo.StockName.StockAttrib == 1) {
                    arrayList2.add("D0" + decimalFormat2.format(nameInfo.StockSeq) + str2);
                } else {
                    arrayList2.add("E0" + decimalFormat2.format(nameInfo.StockSeq) + str2);
                }
            } else if (nameInfo.StockName.StockAttrib == 2) {
                arrayList2.add("A0" + str + str2);
            } else if (nameInfo.StockName.StockAttrib == 7) {
                arrayList2.add("F0" + str + str2);
            } else {
                arrayList2.add("C0" + str + str2);
            }
        }
        Collections.sort(arrayList2);
        for (int i = 0; i < arrayList2.size(); i++) {
            // The key is read back by taking the three characters after the first comma, which
            // matches the "000" index format only while the list holds fewer than 1000 items.
            arrayList3.add(arrayList.get(Integer.parseInt(arrayList2.get(i).substring(arrayList2.get(i).indexOf(",") + 1, arrayList2.get(i).indexOf(",") + 4).toString())));
        }
        // The list is refilled in place, so the caller's reference sees the new order.
        arrayList.clear();
        for (int i = 0; i < arrayList3.size(); i++) {
            arrayList.add(arrayList3.get(i));
        }
    }

}
