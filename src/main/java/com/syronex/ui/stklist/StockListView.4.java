package com.syronex.ui.stklist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.CATEGORY_CONCEPT_NAMEX;
import com.syronex.kernel.serviceapi.FUTURE_DISPLAY_DATA;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.serviceapi.ZENTC_DJ_CONDITION_ITEM;
import com.syronex.kernel.serviceapi.ZENTC_DJ_CONDITION_LIST;
import com.syronex.kernel.serviceapi.ZENTC_DJ_POWER_STOCK;
import com.syronex.kernel.stkseldb.CategoryItem;
import com.syronex.kernel.stkseldb.StkRangeDB;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.etenwidget.GradientToast;
import java.util.ArrayList;
import java.util.Locale;

public class StockListView extends RelativeLayout implements StockListView3.StockDataSource {
    private Handler actionHandler;
    private ListHost barHost;
    private ButtonState buttonState;
    private BeginRowSnapshot config;
    private ConditionRecordB priceRecord;
    private Context context;
    private int anchorX;
    private int anchorY;
    private int expandDelay;
    private int headerPadding;
    private int handlerId;
    private int bsCount;
    private int displayValue;
    private int categoryId;
    private boolean hasFlagG;
    private boolean hasFlagH;
    private boolean hasPendingRefresh = false;
    private boolean alertsEnabled = false;
    private Handler animHandler;
    private Handler hotHandler;
    public ListHeaderView headerView;
    private PriceHeaderView chartView;
    private LinearLayout contentLayout;
    private StockListView3 listView;
    private byte lastMarket;
    ArrayList<IntRange> rangeList;
    boolean dataLoaded;
    boolean hasFlagR;
    boolean flagS;
    boolean darkMode;
    boolean compactMode;
    private boolean includeStocks;

    public int itemHeight = 154;

    final int codeLow;
    final int codeHigh;
    final int codeMid;
    final int bottomMargin;
    final int spacing;

    static int[] btpIdList = {44, 45, 46};
    static int[] GridList = {35, 36, 9, 39, 37, 38, 42, 43};

    static int baseMargin = 69;
    static int listWidth = 414;
    static int lastCode = Integer.MIN_VALUE;
    private static int currentMode;
    private static int currentMarket;
    private static int currentCategory;
    static int lastSelectionKey = Integer.MIN_VALUE;
    public static int cachedMode;
    public static int sortOrder;

    public interface ListHost {
        int getBar2Height();
        int getInteger1();
        int getInteger2();
        void setInteger2(int integer2);
    }

    public void initMessageHandler() {
        if (this.animHandler == null) {
            this.animHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    // Messages are dropped while in modes 99 or 100, before the list exists, or
                    // while this view is not on screen. Every path returns false.
                    if (currentMode == 99 || currentMode == 100 || listView == null || !isShown()) {
                        return false;
                    }

                    // arg1 packs both the service id and the message id, and StockMessage splits
                    // them apart.
                    final int serviceId = StockMessage.GetServiceID(message.arg1);
                    int messageId = StockMessage.GetMessageID(message.arg1);
                    AppLog.logDebug("MainListView", String.format(Locale.TAIWAN, "msg.what:%d, serviceID:%d, messageID:%d", message.what, serviceId, messageId));
                    if (message.what == 1001) {

                        if (serviceId == 24 && messageId == 1049 && currentMode == 77) {
                            refreshRange(77);
                            getMasterChoiceData();
                            listView.focusFirstItem();
                        }

                        if (messageId == 1105 && serviceId == 16 && currentMode == 32) {
                            StockListHelper.sendMessage(actionHandler, messageId, message.arg2, 0);
                        }

                        // Returns right after the refresh, so no later service check sees these
                        // messages. The mode-32 forward above runs first, so a 1105 in mode 32 is
                        // both forwarded and refreshed.
                        if (serviceId == 16 && (messageId == 1031 || messageId == 1105)) {
                            switch (currentMode) {
                                case 21:
                                    fillKLineHighLow(false);
                                    break;
                                case 23:
                                    fillTraceHighLow(false);
                            }

                            listView.refreshAdapter();
                            return false;
                        }

                        if (serviceId == 1 || serviceId == 6) {
                            if (messageId == 1074) {
                                StockListHelper.sendMessage(actionHandler, 10010, 0, 0);
                                return false;
                            }

                            if (messageId == 1020) {
                                listView.refreshYesterdayData(0);
                            }

                            if (messageId == 1071) {
                                listView.refreshYesterdayData(1);
                                listView.refreshSubscriptions();
                                listView.resumeUpdates();
                                int market = currentMarket;
                                // Modes 3, 4, 5 and 35 always use market 3 for the chart cells,
                                // whatever currentMarket holds.
                                if (currentMode == 3 || currentMode == 4 || currentMode == 5 || currentMode == 35) {
                                    market = 3;
                                }

                                chartView.cells.updateStocks(market, listView.getProfileList());
                            }

                            if (messageId == 1023 || messageId == 1073) {
                                listView.refreshYesterdayData(1);
                                listView.refreshSubscriptions();
                                listView.resumeUpdates();
                            }

                            if (messageId == 1059) {
                                listView.refreshSubscriptions();
                                listView.resumeUpdates();
                            }

                            // The first 1066 message restores the stored begin row. Every later
                            // one first replaces it with the list's current first visible index,
                            // so repeated reloads keep the position the user has reached.
                            if (messageId == 1066 && currentMode == 9 && currentCategory == 9999) {
                                loadStockList(2, 1);
                                if (headerPadding > 0) {
                                    buttonState.beginRow = (short)listView.getFirstVisibleIndex();
                                }

                                setBeginRow(buttonState.beginRow);
                                ++headerPadding;
                            }

                            if (messageId == 1069 && currentMode == 9 && currentCategory == 10001) {
                                loadStockList(3, 1);
                            }

                            if (messageId == 1068 && currentMode == 9 && currentCategory > 10001) {
                                // Categories above 10001 map onto list kinds by offset, so 10002
                                // loads kind 4, in line with 10001 loading kind 3 above.
                                loadStockList(currentCategory - 9998, 1);
                            }
                        }

                        // The first message only loads the rank list. From the second one on, the
                        // current begin row is also saved into config, which is created on first
                        // use, and the pending-refresh flag is cleared.
                        if (serviceId == 15 && currentMode == 6 && messageId == 61) {
                            ++expandDelay;
                            if (expandDelay > 1) {
                                hasPendingRefresh = false;
                                if (config == null) {
                                    config = new BeginRowSnapshot();
                                }

                                config.beginRow = getBeginRow();
                            }

                            loadRankList();
                            if (hotHandler != null) {
                                Message hotMessage = Message.obtain();
                                // The hot handler gets its code in arg1, while the update-time
                                // message below carries 6011 in what.
                                hotMessage.arg1 = 6011;
                                hotHandler.sendMessage(hotMessage);
                            }
                        }

                        if (serviceId == 15) {
                            if (messageId == 58) {
                                dataLoaded = true;
                                if (currentMode == 7) {
                                    // Same counting as the rank list: the begin row is saved into
                                    // priceRecord only from the second 58 message on. priceRecord
                                    // is not created here, so it must already exist.
                                    ++expandDelay;
                                    if (expandDelay > 1) {
                                        hasPendingRefresh = false;
                                        priceRecord.beginRow = getBeginRow();
                                    }

                                    loadRealTimeSelect();
                                }
                            }

                            if (messageId == 63) {
                                StockListHelper.sendMessage(actionHandler, messageId, 0, message.arg2);
                            }
                        }

                        if (serviceId == 38) {
                            if (messageId == 5) {
                                dataLoaded = true;
                                if (currentMode == 77) {
                                    refreshRange(77);
                                    getMasterChoiceData();
                                    if (listView != null) {
                                        listView.focusFirstItem();
                                    }
                                } else if (currentMode == 12) {
                                    refreshSmartList();
                                    if (listView != null) {
                                        listView.focusFirstItem();
                                    }
                                }
                            } else if (messageId == 6) {
                                if (currentMode == 77 || currentMode == 12) {
                                    // Rows are cleared before the toast, so a previous result is
                                    // not left on screen under a no-results message.
                                    ArrayList<SelectItem> emptyList = new ArrayList<>();
                                    if (listView != null) {
                                        listView.setProfileList(emptyList);
                                    }

                                    dataLoaded = true;
                                    GradientToast.makeMessage(context, "未能找到符合條件的結果！", 1).show();
                                }
                            } else if (messageId == 9) {
                                if (currentMode == 7) {
                                    dataLoaded = true;
                                    getRealTimeData();
                                    if (listView != null) {
                                        listView.focusFirstItem();
                                    }

                                    return false;
                                }
                            } else if (messageId == 10) {
                                if (currentMode == 7) {
                                    dataLoaded = true;
                                    ArrayList<SelectItem> emptyList = new ArrayList<>();
                                    if (listView != null) {
                                        listView.setProfileList(emptyList);
                                    }

                                    dataLoaded = true;
                                    GradientToast.makeMessage(context, "未能找到符合條件的結果！", 1).show();
                                }
                            } else if (messageId == 13 || messageId == 14) {
                                StockListHelper.sendMessage(actionHandler, 0, messageId, 0);
                            } else if (messageId == 30) {
                                // arg2 == 0 means no results, so message.obj is cast only on the
                                // non-zero path.
                                if (message.arg2 == 0) {
                                    ArrayList<SelectItem> emptyList = new ArrayList<>();
                                    if (listView != null) {
                                        listView.setProfileList(emptyList);
                                    }

                                    dataLoaded = true;
                                    GradientToast.makeMessage(context, "未能找到符合條件的結果！", 1).show();
                                } else {
                                    applyConditionList((ZENTC_DJ_CONDITION_LIST)message.obj);
                                    if (listView != null) {
                                        listView.focusFirstItem();
                                    }
                                }

                                // The update time is posted whenever a condition list object came
                                // with the message, including the arg2 == 0 case that cleared the
                                // rows.
                                if (message.obj != null) {
                                    ZENTC_DJ_CONDITION_LIST conditionList = (ZENTC_DJ_CONDITION_LIST)message.obj;
                                    Message timeMessage = Message.obtain();
                                    timeMessage.what = 6011;
                                    // A zero date shows the dashed placeholder and ignores
                                    // UpdateTime.
                                    if (conditionList.UpdateDate == 0) {
                                        timeMessage.obj = "更新時間 ---------- --：--";
                                    } else {
                                        // UpdateDate is split as four year digits, two month
                                        // digits and two day digits; UpdateTime as hours and
                                        // minutes, so 930 prints as 09:30.
                                        timeMessage.obj = String.format(Locale.TAIWAN, "更新時間 %04d-%02d-%02d %02d:%02d", conditionList.UpdateDate / 10000, conditionList.UpdateDate % 10000 / 100, conditionList.UpdateDate % 100, conditionList.UpdateTime / 100, conditionList.UpdateTime % 100);
                                    }

                                    actionHandler.sendMessage(timeMessage);
                                }
                            } else if (messageId == 33) {
                                ZENTC_DJ_POWER_STOCK powerStock = (ZENTC_DJ_POWER_STOCK)message.obj;
                                listView.setJustinPowerStock(powerStock);
                                listView.refreshAllYesterdayData();
                            }
                        }

                        if (serviceId == 21) {
                            if (messageId == 1039) {
                                StockListHelper.sendMessage(actionHandler, messageId, 0, 0);
                            } else if (messageId == 1041) {
                                if (currentMode == 88 || currentMode == 77 || currentMode == 12) {
                                    dataLoaded = true;
                                    GradientToast.makeMessage(context, "未能找到符合條件的結果！", 1).show();
                                }
                            } else if (messageId == 1042) {
                                if (currentMode == 88) {
                                    dataLoaded = true;
                                    // Mode 88 refreshes range 5, while mode 77 refreshes its own
                                    // number.
                                    refreshRange(5);
                                    loadMoneykeyData(false);
                                    if (listView != null) {
                                        listView.focusFirstItem();
                                    }
                                } else if (currentMode == 77) {
                                    dataLoaded = true;
                                    refreshRange(77);
                                    getMasterChoiceData();
                                    if (listView != null) {
                                        listView.focusFirstItem();
                                    }
                                } else if (currentMode == 12) {
                                    dataLoaded = true;
                                    loadSmartData(false);
                                    if (listView != null) {
                                        listView.focusFirstItem();
                                    }
                                }
                            } else if (messageId == 2023 || messageId == 2024) {
                                StockListHelper.sendMessage(actionHandler, messageId, 0, 0);
                            } else if (messageId == 2025) {
                                reloadProfileList(listView.getProfileList(), false);
                            }
                        }

                        // These services report database status through 3000, 3002 and 3004, which
                        // reload yesterday data and subscriptions. 3001 refreshes only the items
                        // whose sequence is carried in arg2.
                        if (serviceId == 10 || serviceId == 9 || serviceId == 11 || serviceId == 3 || serviceId == 12 || serviceId == 4) {
                            switch (messageId) {
                                case 3000:
                                case 3002:
                                case 3004:
                                    AppLog.logInfo("stklist", "IntlStockDefine.DB_DATA_STATUS");
                                    if (listView != null) {
                                        listView.refreshYesterdayData(1);
                                        listView.refreshSubscriptions();
                                        listView.resumeUpdates();
                                    }
                                    break;
                                case 3001:
                                    if (listView != null) {
                                        listView.refreshItemsBySeq(message.arg2, serviceId, 0);
                                    }
                                    break;
                            }
                        }
                    }

                    return false;
                }
            });
        }

    }

    /**
     * Replaces the rows with the condition results, keeping only each entry's service id and stock
     * id.
     */
    private void applyConditionList(ZENTC_DJ_CONDITION_LIST conditionList) {
        if (this.listView != null) {
            ArrayList<SelectItem> items = new ArrayList<>();

            for(ZENTC_DJ_CONDITION_ITEM conditionItem : conditionList.DataList) {
                SelectItem item = new SelectItem(conditionItem.ServiceID, conditionItem.StockID, 0, 0);
                items.add(item);
            }

            if (items.size() != 0) {
                this.listView.setProfileList(items);
                // The saved anchor is used once to reselect the previous item and is then cleared,
                // so later lists start from the top. Integer.MIN_VALUE means the item is not in
                // the new list. An empty result keeps the anchor for the next list.
                int index = this.listView.findItemIndex(this.anchorX, this.anchorY, 0, -1);
                if (index != Integer.MIN_VALUE) {
                    this.listView.setSelection(index);
                    this.listView.resetVisibleRange(index);
                }

                this.anchorX = 0;
                this.anchorY = 0;
            }
        }
    }

    private class EmptyMarker {
    }

    public void fillSettings(IntRect rect) {
        rect.displayValue = this.displayValue;
        rect.categoryId = this.categoryId;
        // A market of zero or below (the field is a byte) is reset to 1, and the display value is
        // then forced to 1 in both the rect and this view.
        if (this.lastMarket <= 0) {
            this.lastMarket = 1;
            rect.displayValue = 1;
            this.displayValue = 1;
        }

        rect.market = this.lastMarket;
        rect.count = this.bsCount;
    }

    /**
     * Builds the futures list for the current header mode from the contract index the host
     * reports.
     */
    public void loadFutureStocks() {
        this.fillServiceInfos();
        ArrayList<SelectItem> items = new ArrayList<>();
        this.setProfileList(items);
        if (this.barHost != null && this.listView != null) {
            FUTURE_DISPLAY_DATA futureData = new FUTURE_DISPLAY_DATA();
            futureData.ServiceID = 6;
            futureData.ContractIdx = (short)this.barHost.getInteger1();
            CATEGORY_CONCEPT_NAMEX concepts = new CATEGORY_CONCEPT_NAMEX();
            concepts.ServiceID = 6;
            concepts.MarketID = 3;
            concepts.ConceptID = (short)this.barHost.getInteger1();
            concepts.StkChart = true;
            // Header modes 3, 4 and 5 map to future modes 0, 1 and 2. Concepts are fetched only
            // for 4 and 5. In any other mode nothing is included, so no rows are set.
            switch (this.getHeaderMode()) {
                case 3:
                    futureData.Mode = 0;
                    break;
                case 4:
                    futureData.Mode = 1;
                    RTStockNameInfo.GetAllCategoryConcept(concepts);
                    break;
                case 5:
                    futureData.Mode = 2;
                    RTStockNameInfo.GetAllCategoryConcept(concepts);
            }

            RTStockNameInfo.GetFutureInfo(futureData);
            // With no contracts, the method returns leaving the empty profile list already set.
            if (futureData.StkCnt == 0) {
                return;
            }

            ArrayList<Short> ancptID = new ArrayList<>();
            ArrayList<Short> futureFlag = new ArrayList<>();
            ArrayList<Integer> stkSeq = new ArrayList<>();
            ArrayList<Boolean> pmFlag = new ArrayList<>();
            this.listView.serviceBySeq.clear();
            boolean hasPm = false;

            for(int index = 0; index < futureData.StkCnt; ++index) {
                short contractId = futureData.ContractID[index];
                short flag = futureData.FutureFlag[index];
                int seq = futureData.StkSeq[index];
                boolean pm = futureData.PMFlag[index];
                if (flag == 0) {
                    // serviceBySeq is rebuilt from every entry with flag 0, including entries that
                    // the header mode filters out below.
                    this.listView.serviceBySeq.put(contractId, seq);
                }

                boolean included = false;
                switch (this.getHeaderMode()) {
                    case 3:
                        switch (flag) {
                            case 0:
                                included = this.includeStocks;
                                break;
                            case 1:
                            case 2:
                                included = this.hasFlagG;
                                break;
                            case 3:
                                included = this.hasFlagH;
                                break;
                            // In mode 3, flag 0 depends on includeStocks, flags 1 and 2 on
                            // hasFlagG, and flag 3 on hasFlagH.
                            default:
                                // any other future flag is always listed
                                included = true;
                        }
                        break;
                    case 4:
                    case 5:
                        if (concepts.Counter > 0) {
                            for(int conceptIndex = 0; conceptIndex < concepts.Counter; ++conceptIndex) {
                                // A contract is included if its id matches any concept. Flag 0
                                // entries additionally need includeStocks.
                                if (contractId == concepts.GategoryConcept[conceptIndex].ID && (flag != 0 || this.includeStocks)) {
                                    included = true;
                                }
                            }
                        }
                }

                if (included) {
                    ancptID.add(contractId);
                    futureFlag.add(flag);
                    stkSeq.add(seq);
                    pmFlag.add(pm);
                    SelectItem item = new SelectItem(futureData.Service[index], seq, 0, 0);
                    items.add(item);
                    if (!hasPm && pm) {
                        hasPm = true;
                    }
                }
            }

            // When nothing is included, setStockListWithFlags is not called and the list keeps the
            // empty profile list set at the top of the method.
            if (!ancptID.isEmpty() && this.barHost != null) {
                // The host gets MAX_VALUE if any included contract has the PM flag and MIN_VALUE
                // otherwise.
                this.barHost.setInteger2(hasPm ? Integer.MAX_VALUE : Integer.MIN_VALUE);
                // The session is read back from the host rather than taken from the value just
                // set. Only 0 and 1 filter anything; any other value keeps every item.
                int session = this.barHost.getInteger2();

                // Walks backwards so that removing an entry never shifts entries still to be
                // visited, and so the five parallel lists (items, stkSeq, futureFlag, ancptID,
                // pmFlag) lose the same index together and stay aligned.
                for(int index = items.size() - 1; index >= 0; --index) {
                    SelectItem item = items.get(index);
                    STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
                    nameInfo.ServiceID = item.serviceID;
                    nameInfo.StockSeq = item.stockSeq;
                    RTStockNameInfo.GetStockNameInfo(nameInfo);
                    boolean futurePm = nameInfo.StockName.FuturePMFlag;
                    // Entries with attribute 7 are filtered by the name table's own PM flag:
                    // session 0 drops PM entries and session 1 drops non-PM ones. All other
                    // entries are dropped only in session 1, and only when their PM flag from the
                    // future data is false.
                    if (nameInfo.StockName.StockAttrib == 7) {
                        switch (session) {
                            case 0:
                                if (futurePm) {
                                    items.remove(index);
                                    stkSeq.remove(index);
                                    futureFlag.remove(index);
                                    ancptID.remove(index);
                                    pmFlag.remove(index);
                                }
                                break;
                            case 1:
                                if (!futurePm) {
                                    items.remove(index);
                                    stkSeq.remove(index);
                                    futureFlag.remove(index);
                                    ancptID.remove(index);
                                    pmFlag.remove(index);
                                }
                        }
                    } else if (session == 1 && !(Boolean)pmFlag.get(index)) {
                        items.remove(index);
                        stkSeq.remove(index);
                        futureFlag.remove(index);
                        ancptID.remove(index);
                        pmFlag.remove(index);
                    }
                }

                int[] seqArray = new int[stkSeq.size()];

                for(int index = 0; index < stkSeq.size(); ++index) {
                    seqArray[index] = (Integer)stkSeq.get(index);
                }

                short[] flagArray = new short[futureFlag.size()];

                for(int index = 0; index < futureFlag.size(); ++index) {
                    flagArray[index] = (Short)futureFlag.get(index);
                }

                short[] contractArray = new short[ancptID.size()];

                for(int index = 0; index < ancptID.size(); ++index) {
                    contractArray[index] = (Short)ancptID.get(index);
                }

                this.listView.setStockListWithFlags(items, contractArray, flagArray, seqArray);
            }
        }
    }

    public void registerStockHandler() {
        // Integer.MIN_VALUE marks "not registered". Registering again while registered does
        // nothing, but updates are resumed either way.
        if (this.handlerId == Integer.MIN_VALUE) {
            if (this.animHandler == null) {
                this.initMessageHandler();
            }

            this.handlerId = StockService.AddHandler(this.animHandler);
        }

        if (this.listView != null) {
            this.listView.resumeUpdates();
        }

    }

    public void unregisterStockHandler() {
        if (this.listView != null) {
            this.listView.pauseUpdates();
        }

        // The id is replaced by whatever removeHandler returns. registerStockHandler adds the
        // handler again only if that value is Integer.MIN_VALUE.
        this.handlerId = StockListHelper.removeHandler(this.handlerId);
    }

    private void loadSelectedCategories() {
        if (this.rangeList == null) {
            this.rangeList = new ArrayList<>();
        } else {
            this.rangeList.clear();
        }

        StkRangeDB db = new StkRangeDB(this.context);
        db.open();
        ArrayList<CategoryItem> categories = new ArrayList<>();
        db.readSelectedList(6, categories);
        db.close();
        int size = categories.size();
        this.rangeList.clear();
        // All four flags are reset before the loop, so each call reflects only the current
        // selection.
        this.hasFlagR = false;
        this.flagS = false;
        this.darkMode = false;
        this.compactMode = false;

        for(int index = 0; index < size; ++index) {
            CategoryItem category = categories.get(index);
            if (category.selected) {
                IntRange range = new IntRange();
                range.start = category.market;
                range.end = category.category;
                // Category 32766 sets a flag picked by market (1, 2 or 5) and is still kept as a
                // range. Category 32767 sets compactMode and is never added to rangeList.
                if (range.end == 32766) {
                    if (range.start == 1) {
                        this.hasFlagR = true;
                    } else if (range.start == 2) {
                        this.flagS = true;
                    } else if (range.start == 5) {
                        this.darkMode = true;
                    }
                }

                if (range.end == 32767) {
                    this.compactMode = true;
                } else {
                    this.rangeList.add(range);
                }
            }
        }

    }

    public void setHotHandler(Handler handler) {
        this.hotHandler = handler;
    }

    public void setStkListHandler(Handler handler) {
        this.actionHandler = handler;
        // Modes 30 and 99 to 103 keep the handler here without passing it to the list. Every other
        // mode needs listView to be non-null.
        switch (currentMode) {
            case 30:
                break;
            case 99:
            case 100:
            case 101:
            case 102:
            case 103:
                break;
            default:
                this.listView.setHandler(handler);
        }

    }

    class IntRange {
        int start;
        int end;
    }

    private class ColumnRecord {
        byte columnType;
        short beginRow;
        byte columnFlagC;
        byte columnFlagD;
        byte columnFlagE;
        byte columnFlagF;
        byte columnFlagG;
    }

    private class ButtonState {
        byte kind;
        short beginRow;
        byte flagC;
        byte page;
        byte count;
        byte flagF;
        byte flagG;
    }

    private class CellInfo {
        byte market;
        byte formula;
        byte page;
        int beginRow;
        byte enabled;
    }

    private class BeginRowSnapshot {
        byte kind;
        short beginRow;
        byte mode;
        byte extra;
    }

    private class ConditionRecordB {
        byte kind;
        short beginRow;
        byte page;
        byte flagB;
        byte flagC;
        byte flagD;
        byte deltaChoice;
        byte flagF;
        byte flagG;
    }

    /**
     * Creating this label replaces the outer view's contentLayout and nameView references, so the
     * outer view addresses only the most recently created label.
     */
    public class NameLabelView extends RelativeLayout {
        public NameLabelView(Context context) {
            super(context);
            StockListView.this.contentLayout = new LinearLayout(context);
            // -1 is MATCH_PARENT for both width and height.
            StockListView.this.rowLayoutParams = new LayoutParams(-1, -1);
            this.addView(StockListView.this.contentLayout, StockListView.this.rowLayoutParams);
            StockListView.this.nameView = new TextView(context);
            StockListView.this.nameView.setWidth(StockListView.this.contentWidth);
            // The name row is two and a half base rows tall, and the text is sized in pixels, two
            // above the base size.
            StockListView.this.nameView.setHeight((int)(StockListView.rowHeightBase * 2.5F));
            StockListView.this.nameView.setText("");
            StockListView.this.nameView.setTextSize(0, StockListView.textSizeBase + 2.0F);
            StockListView.this.nameView.setGravity(19);
            StockListView.this.nameView.setBackgroundColor(872415231);
            StockListView.this.nameView.setVisibility(View.VISIBLE);
            StockListView.this.contentLayout.addView(StockListView.this.nameView);
        }

        public void setName(String name) {
            StockListView.this.nameView.setText(name);
        }
    }

    private class FlagRecord {
        byte flag;
    }

    private class ByteRecord {
        byte kind;
        short beginRow;
        byte level;
    }

    public class PageState {
        byte kind;
        byte flag;
        short beginRow;
        byte page;
        byte flagB;
        short extra;
        byte flagC;
        byte flagE;
        byte firstGroup;
        byte color;
    }
}
