/*
 * Shows a user's international stock orders for a chosen account, market filter and period, and
 * lets the user cancel an order or reduce its volume. The constructor reads font sizes and
 * accounts from the OrderManager, derives column widths, registers handlers, then builds a filter
 * bar above a horizontally scrolling table whose ListView is backed by OrderAdapter over the
 * shared orders Vector. Queries and submissions run on background threads that store results in
 * shared fields (queryResult, queryMessage, submitResult, submitError) and then post a Runnable
 * through a Handler, so parsing and reporting run on the thread that built the view. A row click
 * opens a dialog whose options come from getOrderStatus. Confirming sets actionType, checks the
 * certificate, may ask for a password, then builds orderDetail from the selected row and sends it.
 */
package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syronex.kernel.serviceapi.RELOAD_STOCK_NAME_LIST;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.kernel.talkwith.StockOrderDetail;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.etenwidget.CheckableButton;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.etenwidget.StatusDialog;
import com.syronex.ui.database.AccountInfo;
import com.syronex.ui.database.BrokerCodes;
import com.syronex.ui.database.BrokerStatus;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.database.TextInputUtil;

import java.util.EventListener;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * A vertical LinearLayout that holds both the view tree and all query and submit state. Its
 * Handler fields are created during construction, so they bind to the Looper of the constructing
 * thread, which must have one.
 */
public class OrderPlacementView extends LinearLayout {
    private Context context = null;
    /**
     * Replaced each time getAlertDialog runs; the checkbox listeners, setNewVolume and
     * submitChange all look up their views in it, so they act on the most recently inflated
     * dialog.
     */
    private View DialogView = null;
    private OrderManager orderManager = null;

    private LinearLayout marketBar = null;
    private LinearLayout filterBar = null;
    private LinearLayout conditionBar = null;
    private RelativeLayout topLayout = null;
    private RelativeLayout headerLayout = null;

    private LinearLayout headerRow = null;
    private ListView orderList = null;

    private ComboSpinner marketSpinner = null;
    private StatusDialog loadingDialog = null;

    int stockCount = 0;
    int lastError = 0;

    CheckableButton queryButton = null;

    /**
     * Ids given to views so RelativeLayout.BELOW rules can place them: conditionBar below
     * marketBarId, the list below headerId and the scroll view below conditionBarId.
     */
    int marketBarId = 1000;
    int orderMessageId = 1001;
    int headerId = 1002;
    int conditionBarId = 1003;

    int queryResult = 0;
    int submitResult = 0;
    /**
     * Index into accountList and stockNames of the chosen account; also the spinner's initial
     * selection.
     */
    int selectedMarket = 0;
    /**
     * Index into marketLabels; passed to queryOrderRecords as the query type.
     */
    int queryType = 0;
    /**
     * Index into periodLabels; queryOrders sends it as both the start and end date strings.
     */
    int selectedPeriod = 0;
    /**
     * Set from the clicked row's view id, which equals its adapter position, so it indexes orders;
     * stays -1 until the first row click.
     */
    int selectedRow = -1;
    /**
     * Remaining quantity of the selected order; submitChange accepts a reduction only if it is
     * strictly below this value.
     */
    int maxVolume = 1;
    /**
     * Token returned by registerHandler and given back to unregisterHandler on detach.
     */
    int handlerId = -1;
    // 1 = cancel order, 2 = reduce volume
    short actionType = 0;

    /**
     * Placeholder sizes; the constructor replaces each with a font size from OrderManager before
     * any view is built.
     */
    float headerTextSize = 18.0f;
    float rowTextSize = 18.0f;
    float unitSize = 18.0f;
    float cellTextSize = 18.0f;
    float dialogTextSize = 18.0f;
    float spinnerTextSize = 18.0f;
    int defaultSpacing = 50;

    MyString queryMessage = null;
    MyString queryError = null;
    MyString submitMessage = null;
    MyString submitError = null;

    /**
     * Both Handlers are bound to the constructing thread, so Runnables that background threads
     * post here run on that thread and can touch views.
     */
    final Handler queryHandler = new Handler();
    final Handler submitHandler = new Handler();

    /**
     * Built by fillOrderDetail for the current submission, or set to null when selectedRow no
     * longer indexes orders.
     */
    StockOrderDetail orderDetail = null;

    OrderActionListener actionListener = null;
    /**
     * The same Vector instance is handed to OrderAdapter, so clearing or adding here changes what
     * the list shows after notifyDataSetChanged.
     */
    Vector<OrderEntry> orders = null;

    String[] stockNames = null;
    /**
     * Labels for the two filter spinners; the selected positions become queryType and
     * selectedPeriod.
     */
    String[] marketLabels = new String[] {"全部", "美股", "港股"};
    String[] periodLabels = new String[] {"前一日", "一週", "一個月", "三個月"};

    /**
     * Passed to getBranchIndex and findAccountIndex. Its fields (issuer, commonName, email,
     * organization, certType and the cert data) supply the credentials for every query and
     * submission.
     */
    CertificateChecker orderQuery = new CertificateChecker();
    Vector<AccountInfo> accountList = new Vector<AccountInfo>();

    OrderAdapter orderAdapter = null;
    Handler parentHandler = null;

    int rowHeight = 70;

    private ComboSpinner marketMenu = null;
    private ComboSpinner periodMenu = null;

    /**
     * MIN_VALUE marks "not yet registered with StockService"; the constructor checks it so
     * orderUpdateHandler is added only once per instance.
     */
    private int handlerRegistration = Integer.MIN_VALUE;
    /**
     * Receives StockService broadcasts. StockMessage splits arg1 into a service id and a message
     * id, and only the pair flagged below causes the visible rows to redraw.
     */
    public Handler orderUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                int serviceID = StockMessage.GetServiceID(msg.arg1);
                int messageID = StockMessage.GetMessageID(msg.arg1);

                // stock name data renewed
                if (serviceID == 1 && messageID == 1074) {
                    AppLog.logDebug("Order", "[PlaceOrderView-DB_DATA_NAME_RENEW]");
                    orderAdapter.notifyDataSetChanged();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Registered with orderManager in the constructor. On what == 1 with accounts present, it
     * re-derives selectedMarket from findAccountIndex; the spinner's displayed selection is not
     * changed here.
     */
    public Handler accountUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (accountList.size() > 0) {
                    selectedMarket = orderManager.findAccountIndex(orderQuery);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Posted by the query thread so parseOrderResults, which changes orders and the adapter, runs
     * on the view's thread.
     */
    final Runnable refreshTask = new Runnable() {
        public void run() {
            parseOrderResults();
        }
    };

    /**
     * Row ids are adapter positions, so rowID indexes orders directly. The dialog opens only when
     * getOrderStatus gives 1 (cancel only) or 2 (cancel or reduce). Any exception, such as a stale
     * index, ends the click without feedback.
     */
    private OnClickListener rowClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int rowID = v.getId();
            selectedRow = rowID;
            try {
                int status = getOrderStatus(orders.elementAt(rowID));

                if (status > 0) {
                    getAlertDialog().show();
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Only the status cell has this listener, and its id is the row index. A failed order shows a
     * toast that joins priceText and priceSuffix with "&".
     */
    private OnClickListener cellClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int rowID = v.getId();
            OrderEntry order = orders.elementAt(rowID);

            if (order.priceText.compareTo("委託失敗") == 0) {
                String content = order.priceText + "&" + order.priceSuffix;
                GradientToast.makeMessage(context, content, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Choosing delete unchecks the reduce box and hides the volume inputs. Together with
     * changeClickListener, this leaves at most one of the two boxes checked after any click.
     */
    private OnClickListener deleteClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = context.getResources().getIdentifier("OrderStockChangeVolume", "id", context.getPackageName());
            CheckBox chkChangeVolume = (CheckBox)DialogView.findViewById(viewId);
            chkChangeVolume.setChecked(false);

            viewId = context.getResources().getIdentifier("OrderStockNewVolume", "id", context.getPackageName());
            EditText txtNewVolume = (EditText)DialogView.findViewById(viewId);
            txtNewVolume.setVisibility(View.INVISIBLE);

            viewId = context.getResources().getIdentifier("OrderStockNewVolumeSeekBar", "id", context.getPackageName());
            SeekBar seekBar = (SeekBar)DialogView.findViewById(viewId);
            seekBar.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Unchecking reduce hides the volume inputs. Checking it unchecks delete, shows the inputs,
     * starts at a reduction of 1, and bounds the seek bar by the order's remaining quantity.
     */
    private OnClickListener changeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = context.getResources().getIdentifier("OrderStockChangeVolume", "id", context.getPackageName());
            CheckBox chkChangeVolume = (CheckBox)DialogView.findViewById(viewId);

            if (!chkChangeVolume.isChecked()) {
                viewId = context.getResources().getIdentifier("OrderStockNewVolume", "id", context.getPackageName());
                EditText txtNewVolume = (EditText)DialogView.findViewById(viewId);
                txtNewVolume.setVisibility(View.INVISIBLE);

                viewId = context.getResources().getIdentifier("OrderStockNewVolumeSeekBar", "id", context.getPackageName());
                SeekBar seekBar = (SeekBar)DialogView.findViewById(viewId);
                seekBar.setVisibility(View.INVISIBLE);
            }
            else {
                viewId = context.getResources().getIdentifier("OrderStockDeleteOrder", "id", context.getPackageName());
                CheckBox chkDeleteOrder = (CheckBox)DialogView.findViewById(viewId);
                chkDeleteOrder.setChecked(false);

                viewId = context.getResources().getIdentifier("OrderStockNewVolumeSeekBar", "id", context.getPackageName());
                SeekBar seekBar = (SeekBar)DialogView.findViewById(viewId);
                seekBar.setVisibility(View.VISIBLE);
                seekBar.setOnSeekBarChangeListener(volumeSeekListener);

                viewId = context.getResources().getIdentifier("OrderStockNewVolume", "id", context.getPackageName());
                EditText txtNewVolume = (EditText)DialogView.findViewById(viewId);

                // Sets the text before the seek bar is reset, so the field reads 1 even if
                // setProgress(0) leaves progress unchanged and fires no callback.
                setNewVolume(1);
                txtNewVolume.setVisibility(View.VISIBLE);

                OrderEntry order = orders.elementAt(selectedRow);
                seekBar.setProgress(0);
                // Example: remaining 10 gives max 8. Progress 0..8 maps through volumeSeekListener
                // to reductions 1..9, all below maxVolume 10, so every slider value passes
                // submitChange's range check.
                maxVolume = order.getRemainingQty();
                seekBar.setMax(maxVolume - 2);
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener volumeSeekListener = new SeekBar.OnSeekBarChangeListener () {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress is offset by one so the slider never proposes a reduction of zero.
            int newVolume = progress + 1;
            setNewVolume(newVolume);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Order matters here. Field initializers (column arrays, totalWidth) have already run, font
     * sizes must be set before column widths are derived, and accounts must be loaded before
     * buildLayout because the account spinner is only built when accountList is non-empty.
     */
    public OrderPlacementView(Context appContext, OrderManager manager, Handler parent) {
        super(appContext);
        setOrientation(LinearLayout.VERTICAL);
        parentHandler = parent;
        this.context = appContext;
        orderManager = manager;
        orders = new Vector<OrderEntry>();

        headerTextSize = orderManager.fontSizeB;
        rowTextSize = orderManager.fontSizeC;
        unitSize = orderManager.fontSizeD;
        cellTextSize = orderManager.fontSizeE;
        dialogTextSize = orderManager.fontSizeF;
        // Example: dialogTextSize 20 gives a rowHeight of 20*3 + 5 = 65.
        rowHeight = (int)(dialogTextSize * 3.0f) + 5;
        spinnerTextSize = orderManager.fontSizeC;

        // Overwrites the preset columnWidths with columnFactors[i] * cellTextSize and sums them
        // into totalWidth, the header row's width. Example: factor 6 at size 18 gives 108 px. Only
        // the first 18 factors are read.
        for (int i = 0; i < 18; i++) {
            columnWidths[i] = (int)(columnFactors[i] * cellTextSize);
            totalWidth += columnWidths[i];
        }

        orderManager.loadIntlAccounts(accountList);
        selectedMarket = orderManager.getBranchIndex(orderQuery);

        if (accountList.size() > 0) {
            // One spinner label per account: number, name and branch name, with an extra marker
            // appended for accountType 3.
            stockNames = new String[accountList.size()];

            for (int i = 0; i < accountList.size(); i++) {
                String branchName = "";
                if (accountList.get(i).accountType == 3) {
                    branchName = "(複)";
                }
                else {
                    branchName = "";
                }

                stockNames[i] = accountList.get(i).accountNo + " " + accountList.get(i).accountName + " " +
                        accountList.get(i).branchName + branchName;
            }
        }

        // Guarded by the sentinel, so a second call on this instance cannot register the handler
        // again.
        if (handlerRegistration == Integer.MIN_VALUE) {
            handlerRegistration = StockService.AddHandler(orderUpdateHandler);
        }

        buildLayout();
        // Registered last, after the layout exists, so a callback that reaches
        // accountUpdateHandler finds accountList and orderManager already set.
        handlerId = orderManager.registerHandler(accountUpdateHandler);
    }

    @Override
    protected void onDetachedFromWindow() {
        AppLog.logDebug("Order", "[PlaceOrderView-onDetachedFromWindow]");
        // Only the orderManager registration is released here; the StockService registration is
        // not touched.
        orderManager.unregisterHandler(handlerId);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // onLayoutChanged has an empty body, so measuring behaves as in LinearLayout.
        onLayoutChanged();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void onLayoutChanged() {

    }

    private  void buildLayout() {
        buildFilterBar();
        buildOrderTable();
    }

    /**
     * Builds topLayout, which holds marketBar at the top and conditionBar below it by id, then
     * buildOrderTable adds the table under them. Weight 17 is the share topLayout takes in this
     * vertical layout.
     */
    private void buildFilterBar() {
        topLayout = new RelativeLayout(context);
        topLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 17.0f));

        marketBar = new LinearLayout(context);
        marketBar.setOrientation(LinearLayout.HORIZONTAL);
        marketBar.setBackgroundColor(0xbb323232);
        marketBar.setId(marketBarId);

        if (accountList.size() > 0) {
            marketSpinner = new ComboSpinner(context, stockNames, 2);
            marketSpinner.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int)rowTextSize);
            marketSpinner.setSelected(selectedMarket);
            // Changing to a different account tells orderManager, swaps in a fresh
            // CertificateChecker and refills it through getBranchIndex. selectedMarket then takes
            // the picked index either way, and the list is always reloaded, even when the same
            // account is picked again.
            MenuDialog.SelectionListener onStockChange = new MenuDialog.SelectionListener() {
                @Override
                public void onItemSelected(int itemIndex) {
                    if (accountList.size() > 0) {
                        if (selectedMarket != itemIndex) {
                            orderManager.setSelectedBranch(itemIndex);
                            orderQuery = new CertificateChecker();
                            selectedMarket = orderManager.getBranchIndex(orderQuery);
                        }

                        selectedMarket = itemIndex;
                        reloadOrders();
                    }
                }
            };

            marketSpinner.setAction(onStockChange);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            marketBar.setGravity(Gravity.CENTER_VERTICAL);
            marketBar.addView(marketSpinner, params);
        }

        LayoutParams barParams = new LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.bottomMargin = 2;
        topLayout.addView(marketBar, barParams);

        conditionBar = new LinearLayout(context);
        conditionBar.setOrientation(LinearLayout.HORIZONTAL);
        conditionBar.setBackgroundColor(0xbb323232);
        conditionBar.setId(conditionBarId);

        marketMenu = new ComboSpinner(context, marketLabels, 2);
        marketMenu.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int)spinnerTextSize);
        marketMenu.setSelected(queryType);
        marketMenu.setMenuWidth((int)(unitSize * 3));
        // Reloads only when the filter actually changes; picking the current entry does nothing.
        MenuDialog.SelectionListener onTypeChange = new MenuDialog.SelectionListener() {
            @Override
            public void onItemSelected(int itemIndex) {
                if (queryType != itemIndex) {
                    queryType = itemIndex;
                    reloadOrders();
                }
            }
        };

        marketMenu.setAction(onTypeChange);
        // Sizes scale with unitSize. Example: unitSize 18 gives a 61 x 27 px spinner (18*3.4
        // truncated; 18 + 9).
        LayoutParams params = new LayoutParams((int)(unitSize * 3.4), (int)(unitSize + unitSize / 2));
        params.topMargin = 7;
        params.bottomMargin = 7;
        params.leftMargin = 7;
        params.rightMargin = 7;
        conditionBar.addView(marketMenu, params);

        periodMenu = new ComboSpinner(context, periodLabels, 2);
        periodMenu.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int)spinnerTextSize);
        periodMenu.setSelected(selectedPeriod);
        periodMenu.setMenuWidth((int)(unitSize * 4));
        MenuDialog.SelectionListener onPeriodChange = new MenuDialog.SelectionListener() {
            @Override
            public void onItemSelected(int itemIndex) {
                if (selectedPeriod != itemIndex) {
                    selectedPeriod = itemIndex;
                    reloadOrders();
                }
            }
        };

        periodMenu.setAction(onPeriodChange);
        params = new LayoutParams((int)(unitSize * 5), (int)(unitSize + unitSize / 2));
        params.topMargin = 7;
        params.bottomMargin = 7;
        params.leftMargin = 7;
        params.rightMargin = 7;
        conditionBar.addView(periodMenu, params);

        params = new LayoutParams((int)(unitSize * 3), (int)(unitSize + unitSize / 2));
        queryButton = new CheckableButton(context);
        queryButton.setGravity(Gravity.CENTER);
        queryButton.setText("查詢");
        queryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitSize);
        queryButton.setTextColor(0xff000000);
        // Unlike the two filter spinners, the query button reloads unconditionally.
        queryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadOrders();
            }
        });
        params.topMargin = 7;
        params.bottomMargin = 7;
        params.leftMargin = 7;
        params.rightMargin = 7;
        conditionBar.addView(queryButton, params);

        RelativeLayout.LayoutParams conditionParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        conditionParams.addRule(RelativeLayout.BELOW, marketBarId);
        topLayout.addView(conditionBar, conditionParams);
    }

    int totalWidth = 0;
    int[] gridWeights = new int[] { 2, 14, 8, 4 };
    int[] columnMinWidths = new int[] {40, 200, 140, 80};
    /**
     * Per-column multipliers of cellTextSize that the constructor turns into columnWidths.
     */
    int[] columnFactors = new int[] {6, 5, 8, 5, 8, 4, 5, 5, 5, 5, 5, 5, 8, 6, 8, 6, 5, 10, 10};
    /**
     * Starting values that the constructor replaces before any cell is built.
     */
    int[] columnWidths = new int[] {70, 90, 70, 100, 100, 100, 100, 200, 160, 160, 100, 70, 100, 100, 100, 100, 100, 100};

    /**
     * The header row and the ListView share one RelativeLayout inside a HorizontalScrollView, so
     * both scroll sideways together while the list scrolls vertically on its own. The header is
     * sized to totalWidth so every column fits.
     */
    private void buildOrderTable() {
        headerLayout = new RelativeLayout(context);

        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scrollView.setHorizontalScrollBarEnabled(true);
        scrollView.setScrollbarFadingEnabled(false);

        headerRow = new LinearLayout(context);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        headerRow.setLayoutParams(new LayoutParams(totalWidth, LayoutParams.WRAP_CONTENT, 16.0f));
        headerRow.setBackgroundColor(0xffd3d3d3);
        headerRow.setId(headerId);

        // Header columns 0..15 must match the column indexes that OrderRowView.addCell and
        // updateRow use, because cell widths come from the same columnWidths slots.
        addHeaderCell(0, 0xffffffff, 0xff4f4f4f, "委託日期");
        addHeaderCell(1, 0xffffffff, 0xff4f4f4f, "委託時間");
        addHeaderCell(2, 0xffffffff, 0xff4f4f4f, "狀態");
        addHeaderCell(3, 0xffffffff, 0xff4f4f4f, "市場");
        addHeaderCell(4, 0xffffffff, 0xff4f4f4f, "商品");
        addHeaderCell(5, 0xffffffff, 0xff4f4f4f, "買賣");
        addHeaderCell(6, 0xffffffff, 0xff4f4f4f, "類別");
        addHeaderCell(7, 0xffffffff, 0xff4f4f4f, "價格");
        addHeaderCell(8, 0xffffffff, 0xff4f4f4f, "數量");
        addHeaderCell(9, 0xffffffff, 0xff4f4f4f, "取消");
        addHeaderCell(10, 0xffffffff, 0xff4f4f4f, "成交量");
        addHeaderCell(11, 0xffffffff, 0xff4f4f4f, "成交均價");
        addHeaderCell(12, 0xffffffff, 0xff4f4f4f, "委託書號");
        addHeaderCell(13, 0xffffffff, 0xff4f4f4f, "GTC(長效單)");
        addHeaderCell(14, 0xffffffff, 0xff4f4f4f, "來源");
        addHeaderCell(15, 0xffffffff, 0xff4f4f4f, "幣別");

        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headerLayout.addView(headerRow, rowParams);

        orderList = new ListView(context);
        orderList.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        orderList.setScrollbarFadingEnabled(false);
        orderAdapter = new OrderAdapter(orders);
        orderList.setAdapter(orderAdapter);

        rowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.addRule(RelativeLayout.BELOW, headerId);
        headerLayout.addView(orderList, rowParams);

        scrollView.addView(headerLayout);
        rowParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rowParams.addRule(RelativeLayout.BELOW, conditionBarId);
        topLayout.addView(scrollView, rowParams);

        addView(topLayout);
    }

    /**
     * Header cells take their column index as view id and the matching columnWidths entry as
     * width, so they line up with the row cells below.
     */
    private void addHeaderCell(int column, int textColor, int backgroundColor, String title) {
        BorderedTextView headerCell = new BorderedTextView(context);
        headerCell.setTextColor(textColor);
        headerCell.setBackgroundColor(backgroundColor);
        headerCell.setWidth(columnWidths[column]);

        headerCell.setId(column);
        headerCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)cellTextSize);
        headerCell.setGravity(Gravity.CENTER);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        headerCell.setText(title);
        headerRow.addView(headerCell, params);
    }

    public void reloadOrders() {
        // Clears first so stale rows disappear while the new query is in flight.
        clearOrderList();
        queryOrders();
    }

    /**
     * Only updates the filter and its spinner; callers must call reloadOrders or queryOrders to
     * fetch data.
     */
    public void setQueryType(int queryTypeCode) {
        queryType = queryTypeCode;
        marketMenu.setSelected(queryType);
    }

    /**
     * Returns with a hint when no account exists, and does nothing while loadingDialog is set,
     * which covers a query or submission still in progress. The request runs on a new thread, and
     * the answer is parsed in refreshTask on the view's thread.
     */
    public void queryOrders() {
        if (accountList.size() == 0) {
            GradientToast.makeMessage(context, "請至帳務管理新增帳號", Toast.LENGTH_LONG).show();
            return;
        }

        if (loadingDialog != null) {
            return;
        }

        loadingDialog = new StatusDialog (context, "查詢資料中...");
        loadingDialog.show2();

        new Thread () {
            @Override
            public void run() {
                try {
                    queryMessage = new MyString("");
                    queryError = new MyString("");

                    String app = orderQuery.issuer;
                    String org = orderQuery.commonName + "&" + orderQuery.email;
                    String startDate = String.valueOf(selectedPeriod);
                    String endDate = String.valueOf(selectedPeriod);

                    orderManager.selectCertType(orderQuery.certType);
                    queryResult = orderManager.queryOrderRecords(app, org, orderQuery.organization, queryType, startDate, endDate, queryMessage, queryError);

                    // Posted only when the query call returns normally; on an exception only the
                    // loading dialog is dismissed and the list stays empty.
                    queryHandler.post(refreshTask);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                finally {
                    // Clearing loadingDialog in finally lets the next queryOrders call proceed
                    // whether the request succeeded or failed.
                    if (loadingDialog != null) {
                        loadingDialog.hide2();
                    }

                    loadingDialog = null;
                }
            }
        }.start();
    }

    private void clearOrderList() {
        orders.clear();
        orderAdapter.notifyDataSetChanged();
    }

    /**
     * Response layout: records separated by "!", the first being the record count, then one record
     * per order with fields separated by "@" (at least 20 fields). Example: "2!r1!r2" gives count
     * 2 and parses r1 and r2. A non-numeric first record is shown as a message.
     */
    private void parseOrderResults() {
        String[] records = null;
        String[] orderColumns = null;
        Pattern itemCutter = null;

        orders.clear();
        orderAdapter.notifyDataSetChanged();

        if (queryResult != PubsDef.ET_RETURN_SUCESS) {
            GradientToast.makeMessage(context, queryError.getValue(), Toast.LENGTH_LONG).show();
            return;
        }

        itemCutter = Pattern.compile("!");
        records = itemCutter.split(queryMessage.getValue());

        int orderCount = 0;
        try {
            orderCount = Integer.parseInt(records[0]);
            if (orderCount == 0) {
                orderAdapter.notifyDataSetChanged();
                GradientToast.makeMessage(context, "查無任何資料", Toast.LENGTH_LONG).show();
                return;
            }
        }
        catch (NumberFormatException nex) {
            GradientToast.makeMessage(context, records[0], Toast.LENGTH_LONG).show();
            return;
        }

        int itemIndex = 0;
        itemCutter = Pattern.compile("@");

        // Each record is parsed in its own try block, so a short record, a missing record (count
        // larger than the data) or a non-numeric field skips only that order.
        while (itemIndex < orderCount) {
            itemIndex += 1;

            try {
                orderColumns = itemCutter.split(records[itemIndex]);

                OrderEntry order = new OrderEntry();
                order.orderId = orderColumns[3];
                order.marketName = orderColumns[0];
                order.marketIndex = Integer.parseInt(orderColumns[1]);
                order.side = Integer.parseInt(orderColumns[2]);

                new OrderStockInfo(order.orderId);

                order.quantity = Integer.parseInt(orderColumns[4]);
                order.filledQty = Integer.parseInt(orderColumns[6]);
                order.cancelledQty = Integer.parseInt(orderColumns[7]);
                order.setPriceText(orderColumns[5]);

                order.stockCode = orderColumns[8];

                order.orderType = Integer.parseInt(orderColumns[10]);
                order.lastPrice = orderColumns[11];
                order.note = orderColumns[12];

                // Field 12 is stored as note and, when non-empty, also parsed as status; a
                // non-numeric value throws and drops the whole record.
                if (orderColumns[12].compareTo("") != 0) {
                    order.status = Integer.parseInt(orderColumns[12]);
                }

                order.marketCode = orderColumns[13];
                order.lastTime = orderColumns[14];
                order.sideText = orderColumns[15];
                order.accountNo = orderColumns[16];
                order.orderNo = orderColumns[17];
                order.expiry = orderColumns[18];
                order.remark = orderColumns[19];

                orders.add(order);
            }
            catch (Exception ex) {
                // malformed records are skipped
            }
        }

        // Collects stock sequence numbers for orders whose OrderStockInfo reports a special stock
        // and asks RTStockNameInfo to reload their names; no request is sent when none qualify.
        RELOAD_STOCK_NAME_LIST request = new RELOAD_STOCK_NAME_LIST();
        request.ServiceID = 1;

        int count = 0;
        for (int i = 0; i < orders.size(); i++) {
            OrderStockInfo stockInfo = new OrderStockInfo(orders.get(i).orderId);

            if (stockInfo.isSpecialStock()) {
                String strStockId = orders.get(i).orderId;
                AppLog.logDebug("Order", "[PlaceOrderView-strStockID]" + strStockId);
                request.StockSeq[count] = stockInfo.getStockSeq();
                AppLog.logDebug("Order", "[PlaceOrderView-StockSeq]" + request.StockSeq[count]);
                count += 1;
            }
        }

        if (count > 0) {
            request.Count = (short)count;
            RTStockNameInfo.ReloadStockNameList(request);
        }

        orderAdapter.notifyDataSetChanged();
    }

    /**
     * Returns 0 when the order cannot be changed, 1 when it can only be cancelled and 2 when it
     * can be cancelled or reduced. A failed label, zero remaining quantity or status 2 gives 0.
     * One remaining share, or an 8+ character lastTime (the value shown in the GTC column), gives
     * 1. Example: remaining 5 with an empty lastTime gives 2.
     */
    private byte getOrderStatus(OrderEntry entry) {
        int remainingQty = entry.getRemainingQty();

        int cancelable = 0;

        // Checks only the first four characters, so a price text that starts with the failure
        // label counts as failed even if more follows.
        if (entry.priceText.length() >= 4 &&
                entry.priceText.substring(0, 4).compareTo("委託失敗") == 0) {
            cancelable = 0;
        }
        else {
            if ((remainingQty == 0)) {
                cancelable = 0;
            }
            else if (remainingQty == 1 || entry.lastTime.length() >= 8) {
                cancelable = 1;
            }
            else {
                cancelable = 2;
            }
        }

        if (entry.status == 2) {
            return 0;
        }

        return (byte)cancelable;
    }

    /**
     * One table row with 16 cells. Both the row and each cell carry the adapter position as id,
     * which the click listeners use to index orders. Odd side values get one colour pair and even
     * values another.
     */
    class OrderRowView extends LinearLayout {
        public OrderRowView(Context appContext, OrderEntry entry, int index) {
            super(appContext);
            setOrientation(LinearLayout.HORIZONTAL);
            setBackgroundColor(0xff000000);
            setId(index);
            setOnClickListener(rowClickListener);

            int rowColor;
            int priceColor;

            if (entry.side % 2 == 1) {
                rowColor = 0xffffd9ec;
                priceColor = 0xffff0000;
            }
            else {
                rowColor = 0xffc4e1ff;
                priceColor = 0xff0080ff;
            }

            IntlStockQuote stockInfo = new IntlStockQuote(entry.orderId, entry.marketIndex);
            BrokerStatus result = null;

            // For marketIndex 1 the order id itself is the display name; otherwise the name comes
            // from IntlStockQuote. The wrapped result supplies column 4's text and, through
            // connected, the taller cell height.
            if (entry.marketIndex == 1) {
                result = TextInputUtil.wrapText(18, entry.orderId.length(), columnWidths[3], entry.orderId);
            }
            else {
                result = TextInputUtil.wrapText(18, stockInfo.getStockName().length(), columnWidths[3], stockInfo.getStockName());
            }

            // accountNo of 8+ characters is shown as 4/2/2 groups, e.g. "12345678" becomes
            // "1234/56/78". orderNo of 6+ characters is shown as "12:34:56" from "123456". Shorter
            // values are shown unchanged.
            addCell(index, 0, 0xff000000, rowColor, entry.accountNo.length() >= 8 ? entry.accountNo.substring(0, 4) + "/" + entry.accountNo.substring(4, 6) + "/" + entry.accountNo.substring(6, 8) : entry.accountNo, result);
            addCell(index, 1, 0xff000000, rowColor, entry.orderNo.length() >= 6 ? entry.orderNo.substring(0, 2) + ":" + entry.orderNo.substring(2, 4) + ":" + entry.orderNo.substring(4, 6) : entry.orderNo, result);
            addCell(index, 2, 0xff000000, rowColor, entry.priceText, result);
            addCell(index, 3, 0xff000000, rowColor, entry.getMarketName(), result);
            addCell(index, 4, 0xff000000, rowColor, result.message, result);
            addCell(index, 5, priceColor, rowColor, entry.getSideText(), result);
            addCell(index, 6, 0xff000000, rowColor, entry.getOrderTypeText(), result);

            // stockCode holds a scaled integer price. marketIndex 1 uses four decimals (1234500
            // gives "123.4500") and other markets use two (12345 gives "123.45"). Non-numeric text
            // is shown as is.
            String priceText = "";
            int price = 0;
            try {
                price = Integer.parseInt(entry.stockCode);

                if (entry.marketIndex == 1) {
                    priceText = String.format("%d.%04d", price / 10000, price % 10000);
                }
                else {
                    priceText = String.format("%d.%02d", price / 100, price % 100);
                }
            }
            catch (NumberFormatException ex) {
                priceText = entry.stockCode;
            }

            addCell(index, 7, 0xff000000, rowColor, priceText, result);
            addCell(index, 8, 0xff000000, rowColor, String.valueOf(entry.quantity), result);
            addCell(index, 9, 0xff000000, rowColor, String.valueOf(entry.cancelledQty), result);
            addCell(index, 10, 0xff000000, rowColor, String.valueOf(entry.filledQty), result);

            // Same scaling as the price column, applied to lastPrice for the average-fill column.
            try {
                price = Integer.parseInt(entry.lastPrice);

                if (entry.marketIndex == 1) {
                    priceText = String.format("%d.%04d", price / 10000, price % 10000);
                }
                else {
                    priceText = String.format("%d.%02d", price / 100, price % 100);
                }
            }
            catch (NumberFormatException ex) {
                priceText = entry.lastPrice;
            }

            addCell(index, 11, 0xff000000, rowColor, priceText, result);
            addCell(index, 12, 0xff000000, rowColor, entry.marketName, result);
            addCell(index, 13, 0xff000000, rowColor, entry.lastTime.length() >= 8 ? entry.lastTime.substring(0, 4) + "/" + entry.lastTime.substring(4, 6) + "/" + entry.lastTime.substring(6, 8) : entry.lastTime, result);
            addCell(index, 14, 0xff000000, rowColor, entry.expiry, result);
            addCell(index, 15, 0xff000000, rowColor, TextInputUtil.currencyName(entry.remark), result);
        }

        /**
         * Cell height depends on whether the name wrapped: 2.2x cellTextSize when wrapped, 1.5x
         * otherwise. Alignment depends on column: the status cell is centred and clickable, the
         * name is left-aligned and numeric columns 7..11 are right-aligned.
         */
        private void addCell(int row, int column, int textColor, int backgroundColor, String title, BrokerStatus result) {
            BorderedTextView cell = new BorderedTextView(context);
            cell.setTextColor(textColor);
            cell.setBackgroundColor(backgroundColor);
            cell.setWidth(columnWidths[column]);

            if (result.connected) {
                cell.setHeight((int)(cellTextSize * 2.2));
            }
            else {
                cell.setHeight((int)(cellTextSize * 1.5));
            }

            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellTextSize);
            cell.setId(row);

            String timeInfo = "";

            switch (column) {
                case 2: {
                    if (title.compareTo("委託失敗") == 0) {
                        // A failed status is rendered as HTML so a red info glyph can follow the
                        // label; other status values are set as plain text below.
                        timeInfo = "委託失敗". concat("   <font color='#FF0000'><strong><span>&#9432;</span></strong></font>");
                    }
                    else {
                        cell.setError(null);
                    }

                    cell.setOnClickListener(cellClickListener);
                    cell.setGravity(Gravity.CENTER);
                    break;
                }
                case 4: {
                    cell.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    break;
                }
                case 7:
                case 8:
                case 9:
                case 10:
                case 11: {
                    cell.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    break;
                }
                default: {
                    cell.setGravity(Gravity.CENTER);
                }
            }

            // Any title equal to the failure label is set from timeInfo, which only the status
            // column fills; every other title is set as plain text.
            if (title.compareTo("委託失敗") == 0) {
                cell.setText(Html.fromHtml(timeInfo));
            }
            else {
                cell.setText(title);
            }

            addView(cell, new LayoutParams(columnWidths[column], LayoutParams.MATCH_PARENT));
        }

        /**
         * Rebinds a recycled row without rebuilding its cells. It uses the same text and colour
         * rules as the constructor, but with a 2.0x wrapped height, and for column 4 it also
         * applies result.code as the text size.
         */
        public void updateRow(OrderEntry entry, int index) {
            setId(index);
            int rowColor;
            int priceColor;

            if (entry.side % 2 != 1) {
                rowColor = 0xffc4e1ff;
                priceColor = 0xff0080ff;
            } else {
                rowColor = 0xffffd9ec;
                priceColor = 0xffff0000;
            }

            IntlStockQuote stockInfo = new IntlStockQuote(entry.orderId, entry.marketIndex);
            BrokerStatus result = null;

            if (entry.marketIndex == 1) {
                result = TextInputUtil.wrapText(18, entry.orderId.length(), columnWidths[3], entry.orderId);
            }
            else {
                result = TextInputUtil.wrapText(18, stockInfo.getStockName().length(), columnWidths[3], stockInfo.getStockName());
            }

            int rowHeight = 0;

            if (result.connected) {
                rowHeight = (int)(cellTextSize * 2.0f);
            }
            else {
                rowHeight = (int)(cellTextSize * 1.5);
            }

            String timeInfo = "";

            // Relies on the children being in the order the constructor added them, so child index
            // i is column i.
            for (int i = 0; i < getChildCount(); i++) {
                BorderedTextView cell = (BorderedTextView) getChildAt(i);
                cell.setBackgroundColor(rowColor);
                cell.setTextColor(0xff000000);
                cell.setHeight(rowHeight);

                switch (i) {
                    case 0: {
                        cell.setText(entry.accountNo.length() >= 8 ? entry.accountNo.substring(0, 4) + "/" + entry.accountNo.substring(4, 6) + "/" + entry.accountNo.substring(6, 8) : entry.accountNo);
                        break;
                    }
                    case 1: {
                        cell.setText(entry.orderNo.length() >= 6 ? entry.orderNo.substring(0, 2) + ":" + entry.orderNo.substring(2, 4) + ":" + entry.orderNo.substring(4, 6) : entry.orderNo);
                        break;
                    }
                    case 2: {
                        if (entry.priceText.compareTo("委託失敗") == 0) {
                            timeInfo = "委託失敗".concat("   <font color='#FF0000'><strong><span>&#9432;</span></strong></font>");
                            cell.setText(Html.fromHtml(timeInfo));
                        } else {
                            cell.setError(null);
                            cell.setText(entry.priceText);
                        }

                        // Only the row and the status cell get the new index as id; these are the
                        // two views whose click listeners read it.
                        cell.setId(index);
                        cell.setOnClickListener(cellClickListener);
                        break;
                    }
                    case 3: {
                        cell.setText(entry.getMarketName());
                        break;
                    }
                    case 4: {
                        cell.setText(result.message);
                        cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, result.code);
                        break;
                    }
                    case 5: {
                        cell.setTextColor(priceColor);
                        cell.setText(entry.getSideText());
                        break;
                    }
                    case 6: {
                        cell.setText(entry.getOrderTypeText());
                        break;
                    }
                    case 7: {
                        String priceText = "";
                        int price = 0;

                        try {
                            price = Integer.parseInt(entry.stockCode);

                            if (entry.marketIndex == 1) {
                                priceText = String.format("%d.%04d", price / 10000, price % 10000);
                            } else {
                                priceText = String.format("%d.%02d", price / 100, price % 100);
                            }
                        }
                        catch (NumberFormatException ex) {
                            priceText = entry.stockCode;
                        }

                        cell.setText(priceText);
                        break;
                    }
                    case 8: {
                        cell.setText(String.valueOf(entry.quantity));
                        break;
                    }
                    case 9: {
                        cell.setText(String.valueOf(entry.cancelledQty));
                        break;
                    }
                    case 10: {
                        cell.setText(String.valueOf(entry.filledQty));
                        break;
                    }
                    case 11:
                    {
                        String priceText = "";
                        int price = 0;
                        try {
                            price = Integer.parseInt(entry.lastPrice);

                            if (entry.marketIndex == 1) {
                                priceText = String.format("%d.%04d", price / 10000, price % 10000);
                            } else {
                                priceText = String.format("%d.%02d", price / 100, price % 100);
                            }
                        } catch (NumberFormatException ex) {
                            priceText = entry.lastPrice;
                        }

                        cell.setText(priceText);
                        break;
                    }
                    case 12:
                    {
                        cell.setText(entry.marketName);
                        break;
                    }
                    case 13:
                    {
                        cell.setText(entry.lastTime.length() >= 8 ? entry.lastTime.substring(0, 4) + "/" + entry.lastTime.substring(4, 6) + "/" + entry.lastTime.substring(6, 8) : entry.lastTime);
                        break;
                    }
                    case 14:
                    {
                        cell.setText(entry.expiry);
                        break;
                    }
                    case 15:
                    {
                        cell.setText(TextInputUtil.currencyName(entry.remark));
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Reads the same Vector the view fills, so it reflects changes after notifyDataSetChanged.
     * getItem returns the position rather than an entry.
     */
    class OrderAdapter extends BaseAdapter {
        Vector<OrderEntry> orders = null;

        OrderAdapter(Vector<OrderEntry> data) {
            orders = data;
        }

        @Override
        public int getCount() {
            if (orders == null) {
                return 0;
            }

            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row stores itself as its own tag, so a recycled convertView is cast back from
         * getTag and rebound with updateRow. If any step throws, convertView is returned as it
         * came in.
         */
        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            View rowView = null;

            try {
                if (convertView != null) {
                    OrderRowView holder = (OrderRowView)convertView.getTag();
                    holder.updateRow(orders.get(pos), pos);
                }
                else {
                    rowView = new OrderRowView(context, orders.get(pos), pos);
                    convertView = rowView;
                    rowView.setTag(rowView);
                }
            }
            catch (Exception ex) {
            }

            return convertView;
        }
    }

    /**
     * Callback run by notifyOrderAction, which confirmListener calls when the password step
     * reports status 2.
     */
    public interface OrderActionListener extends EventListener {
        public void onAction();
    }

    public void notifyOrderAction() {
        if (actionListener != null) {
            actionListener.onAction();
        }
    }

    /**
     * Inflates the dialog layout and its views by resource name at runtime, shows the selected
     * order's name and picks the title from getOrderStatus: 1 hides the reduce box, 2 offers both.
     * DialogView is replaced here, which the other dialog helpers depend on.
     */
    private AlertDialog getAlertDialog() {
        int layoutId = context.getResources().getIdentifier("order_placeorder_function", "layout", context.getPackageName());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        int viewId = 0;
        TextView txtStockInfo = null;
        CheckBox chkDeleteOrder = null;
        CheckBox chkChangeVolume = null;
        EditText txtNewVolume = null;

        DialogView = LayoutInflater.from(context).inflate(layoutId, null);

        OrderEntry order = orders.elementAt(selectedRow);
        IntlStockQuote quote = new IntlStockQuote(order.orderId, order.marketIndex);

        viewId = context.getResources().getIdentifier("PlaceOrderFunctionStockInfo", "id", context.getPackageName());
        txtStockInfo = (TextView)DialogView.findViewById(viewId);
        txtStockInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);

        if (order.marketIndex == 1) {
            txtStockInfo.setText(order.orderId);
        }
        else {
            txtStockInfo.setText(quote.getStockName());
        }

        viewId = context.getResources().getIdentifier("OrderStockDeleteOrder", "id", context.getPackageName());
        chkDeleteOrder = (CheckBox)DialogView.findViewById(viewId);
        chkDeleteOrder.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
        chkDeleteOrder.setOnClickListener(deleteClickListener);

        viewId = context.getResources().getIdentifier("OrderStockChangeVolume", "id", context.getPackageName());
        chkChangeVolume = (CheckBox)DialogView.findViewById(viewId);
        chkChangeVolume.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
        chkChangeVolume.setText("減量");
        chkChangeVolume.setOnClickListener(changeClickListener);

        viewId = context.getResources().getIdentifier("OrderStockNewVolume", "id", context.getPackageName());
        txtNewVolume = (EditText)DialogView.findViewById(viewId);
        // The cast applies before the multiply, so the size is truncated first; e.g. 18.7 gives
        // 54, not 56.
        txtNewVolume.setWidth((int)dialogTextSize * 3);
        TextInputUtil.setupEditText(txtNewVolume, false, 3, 2);

        builder.setView(DialogView);

        if (getOrderStatus(order) == 1) {
            builder.setTitle("刪單");
            chkChangeVolume.setVisibility(View.INVISIBLE);
        }
        else if (getOrderStatus(order) == 2) {
            builder.setTitle("刪改");
        }

        final CheckBox deleteBox = chkDeleteOrder;
        final CheckBox changeBox = chkChangeVolume;

        // Each checked box runs submitOrder with its own actionType. The checkbox listeners keep
        // at most one checked, so at most one submission starts; with neither checked, confirming
        // does nothing.
        builder.setPositiveButton("確認", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int index) {
                if (deleteBox.isChecked()) {
                    actionType = 1;
                    submitOrder();
                }
                if (changeBox.isChecked()) {
                    actionType = 2;
                    submitOrder();
                }
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        return builder.create();
    }

    /**
     * Writes into the most recently inflated dialog, so it assumes getAlertDialog has already run.
     */
    private void setNewVolume(int volume) {
        int viewId = context.getResources().getIdentifier("OrderStockNewVolume", "id", context.getPackageName());
        EditText txtNewVolume = (EditText)DialogView.findViewById(viewId);
        txtNewVolume.setText(String.valueOf(volume));
    }

    /**
     * Stops when the certificate is missing or expired. When orderManager reports a first run, the
     * password dialog runs first and confirmListener resumes the pending action; otherwise the
     * action is sent right away.
     */
    private void submitOrder() {
        if (!checkCertificate()) {
            return;
        }

        if (orderManager.isFirstRun()) {
            showCertificateCheck();
        } else {
            if (actionType == 1) {
                submitCancel();
            } else if (actionType == 2) {
                submitChange();
            }
        }
    }

    /**
     * getCertStatus results map as 0 = no certificate, negative = expired, positive = usable; each
     * failure shows its own toast.
     */
    private boolean checkCertificate() {
        int error = orderQuery.getCertStatus(context);
        boolean result = true;

        if (error == 0)
        {
            GradientToast.makeMessage(context, "憑證不存在，無法下單，請至憑證管理匯入憑證!", Toast.LENGTH_LONG).show();
            result = false;
        }
        else if (error < 0) {
            GradientToast.makeMessage(context, "此憑證已過期，無法下單，請至憑證管理匯入憑證!", Toast.LENGTH_LONG).show();
            result = false;
        }

        return result;
    }

    private void showCertificateCheck () {
        PasswordVerifier verifier = new PasswordVerifier(context, orderManager);
        verifier.setResultListener(confirmListener);
        verifier.setOrderInfo(orderQuery);
        verifier.showPasswordDialog();
    }

    /**
     * Status 1 resumes the pending cancel or reduce chosen by actionType; status 2 only notifies
     * actionListener; any other status is ignored.
     */
    private PasswordVerifier.ResultListener confirmListener = new PasswordVerifier.ResultListener() {
        @Override
        public void onResult(int status) {
            switch (status) {
                case 1: {
                    if (actionType == 1) {
                        submitCancel();
                    } else if (actionType == 2) {
                        submitChange();
                    }
                    break;
                }
                case 2: {
                    notifyOrderAction();
                    break;
                }
            }
        }
    };

    /**
     * Builds orderDetail from the selected row first and quietly stops if the row is gone. The
     * thread runs a broker-specific preparation step only when orderQuery.flags is 0, and sends
     * the order only if that step (or its default success) reports success.
     */
    private void submitCancel() {
        fillOrderDetail((byte)PubsDef.ET_CANCEL_ORDER, 0L);
        if (orderDetail == null) {
            return;
        }
        loadingDialog = new StatusDialog (context, "委託單傳送中...");
        loadingDialog.show2();

        new Thread () {
            @Override
            public void run() {
                boolean finished = false;
                try {
                    submitMessage = new MyString("");
                    submitError = new MyString("");
                    submitResult = PubsDef.ET_RETURN_SUCESS;

                    if (orderQuery.flags == 0) {
                        // Broker type 1 and 2 each have their own preparation call; other types
                        // skip preparation. A non-numeric certType throws here, leaving finished
                        // false, so no result is reported.
                        int brokerType = BrokerCodes.isSpecialBroker(Integer.parseInt(orderQuery.certType));

                        if (brokerType == 2) {
                            submitResult = orderManager.prepareOrderKindB(orderQuery, submitError);
                        }
                        else if (brokerType == 1) {
                            submitResult = orderManager.prepareOrderKindA(orderQuery, submitError);
                        }
                    }

                    if (submitResult == PubsDef.ET_RETURN_SUCESS) {
                        String account = orderQuery.issuer;
                        String org = orderQuery.commonName + "&" + orderQuery.email;

                        orderManager.applyOrderDetail(orderQuery, orderDetail, false);
                        orderManager.selectCertType(orderQuery.certType);
                        orderManager.setLocality(orderQuery.locality);
                        orderManager.setCertData(orderQuery.certData);
                        submitResult = orderManager.sendOrderRequest(account, org, orderQuery.organization, orderQuery.certPath, orderQuery.certPassword, orderDetail, submitMessage, submitError);
                    }
                    finished = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                finally {
                    if (loadingDialog != null) {
                        loadingDialog.hide2();
                    }

                    loadingDialog = null;
                    // submitDoneTask is posted only when the block completed without an exception;
                    // loadingDialog is already cleared, so the follow-up queryOrders in
                    // onSubmitDone is not blocked.
                    if (finished) {
                        submitHandler.post(submitDoneTask);
                    }
                }
            }
        }.start();
    }

    /**
     * Reads the reduction from the dialog's text field. Unparsable text stops silently, zero is
     * rejected, and values at or above maxVolume are rejected. Example: with maxVolume 10, 9 is
     * accepted and 10 is refused. The request then follows the same threaded path as submitCancel.
     */
    private void submitChange() {
        int viewId = context.getResources().getIdentifier("OrderStockNewVolume", "id", context.getPackageName());
        EditText txtNewVolume = (EditText)DialogView.findViewById(viewId);

        long newVolume = 0;
        try {
            newVolume = Long.parseLong(txtNewVolume.getText().toString());
        }
        catch (Exception em) {
            return;
        }

        if (newVolume == 0) {
            GradientToast.makeMessage(context, "輸入改量減少的數量！，或改量減少的數量需大於零！", Toast.LENGTH_LONG).show();
            return;
        }

        if (newVolume >= maxVolume) {
            String message = String.format("改量減少的數量需小於可取消數量(%d)！", maxVolume);
            GradientToast.makeMessage(context, message, Toast.LENGTH_LONG).show();
            return;
        }

        fillOrderDetail((byte)PubsDef.ET_CHANGE_ORDER, newVolume);
        if (orderDetail == null) {
            return;
        }
        loadingDialog = new StatusDialog (context, "委託單傳送中...");
        loadingDialog.show2();

        new Thread () {
            @Override
            public void run() {
                boolean finished = false;
                try {
                    submitMessage = new MyString("");
                    submitError = new MyString("");
                    submitResult = PubsDef.ET_RETURN_SUCESS;

                    if (orderQuery.flags == 0) {
                        int brokerType = BrokerCodes.isSpecialBroker(Integer.parseInt(orderQuery.certType));

                        if (brokerType == 2) {
                            submitResult = orderManager.prepareOrderKindB(orderQuery, submitError);
                        }
                        else if (brokerType == 1) {
                            submitResult = orderManager.prepareOrderKindA(orderQuery, submitError);
                        }
                    }

                    if (submitResult == PubsDef.ET_RETURN_SUCESS) {
                        String account = orderQuery.issuer;
                        String org = orderQuery.commonName + "&" + orderQuery.email;

                        orderManager.applyOrderDetail(orderQuery, orderDetail, false);
                        orderManager.selectCertType(orderQuery.certType);
                        orderManager.setLocality(orderQuery.locality);
                        orderManager.setCertData(orderQuery.certData);
                        submitResult = orderManager.sendOrderRequest(account, org, orderQuery.organization, orderQuery.certPath, orderQuery.certPassword, orderDetail, submitMessage, submitError);
                    }
                    finished = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                finally {
                    if (loadingDialog != null) {
                        loadingDialog.hide2();
                    }

                    loadingDialog = null;
                    if (finished) {
                        submitHandler.post(submitDoneTask);
                    }
                }
            }
        }.start();
    }

    /**
     * Copies the selected order into a new StockOrderDetail and recomputes maxVolume from it. A
     * cancel sends the full remaining quantity. A reduction sends remaining - newVolume +
     * filledQty; e.g. remaining 10, filled 3, reduce by 4 gives 9.
     */
    private void fillOrderDetail(byte cancelOrChange, long newVolume) {
        OrderEntry order = null;

        try {
            // Clears the detail and returns when selectedRow no longer indexes orders.
            order = orders.elementAt(selectedRow);
        }
        catch (Exception e)
        {
            orderDetail = null;
            return;
        }

        orderDetail = new StockOrderDetail();
        orderDetail.nCancelOrChange = cancelOrChange;

        orderDetail.m_SerialNo = order.marketName + "&" + order.sideText;
        orderDetail.m_StockID = order.orderId;
        orderDetail.m_strDate = order.marketCode;
        orderDetail.setTradeType(order.note);

        // marketIndex 1 maps to 'U' and every other index to 'H'.
        if (order.marketIndex == 1) {
            orderDetail.cMarket = 'U';
        }
        else {
            orderDetail.cMarket = 'H';
        }

        orderDetail.setPriceString(order.stockCode);
        maxVolume = order.getRemainingQty();

        if (cancelOrChange == (byte)PubsDef.ET_CANCEL_ORDER) {
            orderDetail.nVolume = maxVolume;
        }
        else if (cancelOrChange == (byte)PubsDef.ET_CHANGE_ORDER) {
            orderDetail.nVolume = maxVolume - newVolume + order.filledQty;
        }

        orderDetail.m_strGTCEndDate = order.lastTime;
    }

    /**
     * Posted to submitHandler by the send threads so the result toast and the refresh run on the
     * view's thread.
     */
    final Runnable submitDoneTask = new Runnable() {
        public void run() {
            onSubmitDone();
        }
    };

    /**
     * On failure shows submitError and leaves the list as it is. On success it calls queryOrders,
     * not reloadOrders, so the old rows stay visible until parseOrderResults clears and refills
     * them.
     */
    private void onSubmitDone() {
        if (submitResult != PubsDef.ET_RETURN_SUCESS) {
            GradientToast.makeMessage(context, submitError.getValue(), Toast.LENGTH_LONG).show();
            return;
        }

        GradientToast.makeMessage(context, "委託單已傳送", Toast.LENGTH_LONG).show();
        queryOrders();
    }
}
