/*
 * Shows the signed-in user's stock orders for one account in a scrollable 13-column table and lets
 * the user cancel an order or reduce its volume. A query runs on a worker thread that fills
 * resultData and resultMessage and then posts refreshRunnable back to queryHandler. loadOrders
 * then splits the '!'- and '@'-delimited reply into OrderRecord rows that OrderAdapter and
 * OrderRow draw. Tapping a row's first cell opens a dialog whose choice sets pendingAction;
 * submitPending then runs cancelOrder or changeOrder, which build orderDetail and submit on
 * another thread. The result comes back through orderHandler and onOrderSubmitted, which starts a
 * new query. All these steps share selectedRow, availableVolume, orderInput and progressDialog.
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
import com.syronex.kernel.talkwith.ProtocolDef;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.kernel.talkwith.StockOrderDetail;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.database.AccountInfo;
import com.syronex.ui.database.BrokerCodes;
import com.syronex.ui.database.BrokerStatus;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.database.TextInputUtil;
import com.syronex.ui.etenwidget.CheckableButton;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.etenwidget.StatusDialog;

import java.util.EventListener;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Vertical container that owns the table, the account and type filters, and the order-action
 * dialog. Most state lives in package-private fields that worker threads write and handlers on the
 * creating thread read.
 */
public class OrderView3 extends LinearLayout {
    /**
     * Used for every view, toast, resource-id lookup and dialog this class creates.
     */
    private Context context = null;
    /**
     * Holds the view inflated by the most recent getAlertDialog call. The dialog listeners and
     * changeOrder find the checkboxes, seek bar and volume field through it, so it must be set
     * before any of them run.
     */
    private View dialogView = null;

    private OrderManager orderManager = null;
    private LinearLayout queryBar = null;
    private LinearLayout filterBar = null;
    private RelativeLayout topLayout = null;
    private RelativeLayout contentLayout = null;
    private LinearLayout headerRow = null;
    private ListView orderList = null;
    private ComboSpinner accountSpinner = null;
    private StatusDialog progressDialog = null;
    /**
     * Created in buildTopBar; its DateChangeHandler reads the picked date back and triggers a new
     * query.
     */
    TradeDateDialog datePicker = null;
    /**
     * Date held as an eight-digit int; the code splits it into digits 0-3, 4-5 and 6-7 for
     * display. It is sent to the server only for the ENTRUST broker id.
     */
    int tradeDate = 0;
    CheckableButton dateView = null;
    CheckableButton queryButton = null;
    /**
     * View ids that the RelativeLayout rules use to stack queryBar, filterBar, the table header
     * and the list. They only need to differ from each other inside topLayout and contentLayout.
     */
    int topBarId = 0x3E8;
    int filterBarId = 0x3E9;
    int headerId = 0x3EA;
    int dateViewId = 0x3EB;
    /**
     * Status codes that the worker threads store and the posted runnables compare with
     * ET_RETURN_SUCESS.
     */
    int queryResult = 0;
    int orderResult = 0;
    /**
     * Position of the current account in accounts. The spinner is preselected with it, and account
     * selection compares against it to skip reselecting the same account.
     */
    int accountIndex = 0;
    /**
     * Index into whichever type menu buildTopBar chose; mapQueryType turns it into the server's
     * query code.
     */
    int queryType = 0;
    /**
     * Row position of the last tapped function cell, taken from the cell's view id. It stays -1
     * until a tap, and getAlertDialog and prepareOrderDetail index orders with it.
     */
    int selectedRow = -0x1;
    /**
     * Remaining quantity of the selected order. changeClickListener sets it to size the seek bar,
     * and prepareOrderDetail sets it again. changeOrder requires the reduction to be below it.
     */
    int availableVolume = 1;
    int handlerId = -0x1;
    /**
     * 1 means cancel and 2 means reduce volume. It is set by the dialog's confirm button and read
     * after the password dialog returns, so it must survive that round trip.
     */
    short pendingAction = 0;
    /**
     * Default text sizes in pixels; the constructor overwrites every one with the OrderManager
     * font sizes.
     */
    float textSize = 18.0F;
    float headerTextSize = 18.0F;
    float unitSize = 18.0F;
    float columnTextSize = 18.0F;
    float titleTextSize = 18.0F;
    float menuTextSize = 18.0F;
    int defaultWidth = 50;
    int totalWidth = 0;
    int[] fieldWeights = new int[]{2, 0xe, 8, 4};
    int[] fieldWidths = new int[]{40, 200, 140, 80};
    /**
     * Relative width of each of the 13 table columns. The constructor multiplies each by
     * columnTextSize into columnWidths, which header cells and row cells both use so they line up.
     */
    int[] columnRatios = new int[]{4, 5, 4, 5, 5, 5, 5, 0xa, 8, 8, 5, 4, 5};
    int[] columnWidths = new int[]{70, 90, 70, 100, 100, 100, 100, '\u00c8', 160, 160, 100, 70, 100};
    MyString resultData = null;
    MyString resultMessage = null;
    MyString orderData = null;
    MyString orderMessage = null;
    /**
     * Created on the constructing thread, so worker threads post their result runnables here to
     * touch views on that thread.
     */
    final Handler queryHandler = new Handler();
    final Handler orderHandler = new Handler();
    StockOrderDetail orderDetail = null;
    RefreshListener callback = null;
    /**
     * One list shared with OrderAdapter. loadOrders clears and refills it in place, so the adapter
     * only needs notifyDataSetChanged.
     */
    Vector<OrderRecord> orders = null;
    String[] accountNames = null;
    String[] defaultTypeItems = new String[]{"普通-盤中", "普通-預約", "定盤-盤中", "定盤-預約", "零股-盤中", "零股-預約"};
    String[] oddLotTypeItems = new String[]{"普通/定盤", "零股"};
    String[] emergingTypeItems = new String[]{"普通-盤中", "普通-預約", "定盤-盤中", "定盤-預約", "零股-盤中", "零股-預約","興櫃-盤中", "興櫃-預約"};
    /**
     * Carries the current account's certificate and broker fields: certType, issuer, names, paths
     * and flags. It is replaced whenever another account is selected, and every query and order
     * reads it at call time.
     */
    CertificateChecker orderInput = new CertificateChecker();
    Vector<AccountInfo> accounts = new Vector<AccountInfo>();
    OrderAdapter orderAdapter = null;
    Handler parentHandler = null;
    int headerHeight = 70;
    private ComboSpinner typeSpinner = null;
    /**
     * Integer.MIN_VALUE marks that no StockService handler has been registered yet.
     */
    private int serviceHandlerId = -0x80000000;
    /**
     * Receives StockService broadcasts. A message whose arg1 decodes to service 1 and message 1074
     * redraws the table, because loadOrders asked for a stock-name reload of special stocks and
     * the new names are read through OrderStockInfo when rows are bound.
     */
    public Handler stockNameHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1001) {
                int sid = StockMessage.GetServiceID(msg.arg1);
                int api = StockMessage.GetMessageID(msg.arg1);
                if (sid == 1 && api == 1074) {
                    AppLog.logDebug("Order", "[PlaceOrderView-DB_DATA_NAME_RENEW]");
                    orderAdapter.notifyDataSetChanged();
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Registered with OrderManager in the constructor and removed in onDetachedFromWindow. Message
     * 1 re-reads the account index after the manager's account data changes.
     */
    public Handler accountHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0x1) {
                if (accounts.size() > 0) {
                    accountIndex = orderManager.refreshAccountIndex(orderInput);
                }
            }
            super.handleMessage(msg);
        }
    };
    final Runnable refreshRunnable = new Runnable() {
        public void run() {
            loadOrders();
        }
    };
    /**
     * Handles taps on column 0. The cell id is the row position, because OrderRow cells call
     * setId(index). The dialog opens only when getRowState is above 0, so a cell with no action
     * still records selectedRow but shows nothing. A missing row index is swallowed by the catch.
     */
    private android.view.View.OnClickListener modifyClickListener = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            int index = v.getId();
            selectedRow = index;
            try {
                if (getRowState(orders.elementAt(index)) > 0) {
                    getAlertDialog().show();
                }
            } catch (Exception e) {
            }
        }
    };
    /**
     * Attached to every status cell, but it only toasts for rows whose primaryNote equals the
     * failure text. It joins primaryNote and secondaryNote with '&'.
     */
    private android.view.View.OnClickListener errorClickListener = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            int index = v.getId();
            OrderRecord rec = orders.elementAt(index);

            if (rec.primaryNote.compareTo("委託失敗") == 0) {
                String message = rec.primaryNote;
                message += "&" + rec.secondaryNote;
                GradientToast.makeMessage(context, message, Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * Ticking the cancel box unticks the reduce box and hides the new-volume field and seek bar,
     * so only one action stays selected.
     */
    private android.view.View.OnClickListener deleteClickListener = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            int changeId = context.getResources().getIdentifier("OrderStockChangeVolume", "id", context.getPackageName());
            ((CheckBox) dialogView.findViewById(changeId)).setChecked(false);
            int volumeId = context.getResources().getIdentifier("OrderStockNewVolume", "id", context.getPackageName());
            ((EditText) dialogView.findViewById(volumeId)).setVisibility(View.INVISIBLE);
            int barId = context.getResources().getIdentifier("OrderStockNewVolumeSeekBar", "id", context.getPackageName());
            ((SeekBar) dialogView.findViewById(barId)).setVisibility(View.INVISIBLE);
        }
    };
    /**
     * Unticking the reduce box hides the volume controls. Ticking it unticks the cancel box and
     * shows the controls, preset to a reduction of 1.
     */
    private android.view.View.OnClickListener changeClickListener = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            int changeId = context.getResources().getIdentifier("OrderStockChangeVolume", "id", context.getPackageName());
            if (!((CheckBox) dialogView.findViewById(changeId)).isChecked()) {
                int volumeId = context.getResources().getIdentifier("OrderStockNewVolume", "id", context.getPackageName());
                ((EditText) dialogView.findViewById(volumeId)).setVisibility(View.INVISIBLE);
                int barId = context.getResources().getIdentifier("OrderStockNewVolumeSeekBar", "id", context.getPackageName());
                ((SeekBar) dialogView.findViewById(barId)).setVisibility(View.INVISIBLE);
            } else {
                int deleteId = context.getResources().getIdentifier("OrderStockDeleteOrder", "id", context.getPackageName());
                ((CheckBox) dialogView.findViewById(deleteId)).setChecked(false);
                int barId = context.getResources().getIdentifier("OrderStockNewVolumeSeekBar", "id", context.getPackageName());
                SeekBar bar = (SeekBar) dialogView.findViewById(barId);
                bar.setVisibility(View.VISIBLE);
                bar.setOnSeekBarChangeListener(volumeChangeListener);
                int volumeId = context.getResources().getIdentifier("OrderStockNewVolume", "id", context.getPackageName());
                EditText edit = (EditText) dialogView.findViewById(volumeId);
                // Preset the field before the seek bar resets to 0, so the field reads 1, matching
                // progress 0 plus one.
                setNewVolume(1);
                edit.setVisibility(View.VISIBLE);
                OrderRecord rec = orders.elementAt(selectedRow);
                bar.setProgress(0);
                availableVolume = rec.getRemainingQty();
                // Seek bar progress p means a reduction of p + 1. A maximum of remaining minus 2
                // caps the reduction at remaining minus 1. With 5 left, progress 0..3 gives
                // reductions 1..4, which matches the rule in changeOrder that the reduction stays
                // below availableVolume.
                bar.setMax(availableVolume - 2);
            }
        }
    };
    private SeekBar.OnSeekBarChangeListener volumeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The offset of one keeps the smallest choosable reduction at 1, never 0.
            setNewVolume(progress + 1);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    /**
     * Result of PasswordVerifier. 0 does nothing, 1 runs whichever action pendingAction holds, and
     * 2 notifies the RefreshListener.
     */
    private PasswordVerifier.ResultListener dialogListener = new PasswordVerifier.ResultListener() {
        @Override
        public void onResult(int result) {
            switch (result) {
                case 0:
                    break;
                case 1:
                    if (pendingAction == 1) {
                        cancelOrder();
                    } else if (pendingAction == 2) {
                        changeOrder();
                    }
                    break;
                case 2:
                    fireCallback();
            }
        }
    };
    /**
     * Posted by the cancel and change threads only after submitOrder was reached, so that
     * onOrderSubmitted reads orderResult and orderMessage on the handler thread.
     */
    final Runnable resultRunnable = new Runnable() {
        public void run() {
            onOrderSubmitted();
        }
    };
    private android.view.View.OnClickListener dateClickListener = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            if (datePicker != null)
                datePicker.show();
        }
    };

    /**
     * The order of steps matters: font sizes feed columnWidths and totalWidth, and the accounts
     * feed accountNames. Both must be ready before initViews builds the spinners and the header.
     * The account handler is registered last.
     */
    public OrderView3(Context context, OrderManager manager, Handler parent) {
        super(context);

        setOrientation(VERTICAL);
        parentHandler = parent;
        this.context = context;
        orderManager = manager;
        orders = new Vector<OrderRecord>();
        textSize = orderManager.fontSizeB;
        headerTextSize = orderManager.fontSizeC;
        unitSize = orderManager.fontSizeD;
        columnTextSize = orderManager.fontSizeE;
        titleTextSize = orderManager.fontSizeF;
        // Header height is three title-text heights plus 5 px; with a title size of 20 that is 65.
        headerHeight = (int) (titleTextSize * 3) + 5;
        menuTextSize = orderManager.fontSizeC;

        // Each column width is its ratio times the column text size, truncated to int. At 18 px
        // the ratio 10 gives 180, and the ratios summing to 73 give a totalWidth of 1314, which
        // becomes the fixed width of headerRow.
        for (int i = 0; i < columnRatios.length; ++i) {
            columnWidths[i] = (int) (columnRatios[i] * columnTextSize);
            totalWidth += columnWidths[i];
        }

        // Fills accounts, then asks the manager which entry matches orderInput.
        orderManager.loadAccounts(accounts);
        accountIndex = orderManager.findAccountIndex(orderInput);

        // Each label is branch code, account number and name. Accounts of type 1 end in "(證)"; all
        // others end in "(期)".
        if (accounts.size() > 0) {
            accountNames = new String[accounts.size()];
            for (int i = 0; i < accounts.size(); ++i) {
                String suffix = "(期)";

                if (accounts.get(i).accountType == 1) {
                    suffix = "(證)";
                }

                accountNames[i] = ""
                        + accounts.get(i).branchCode + " "
                        + accounts.get(i).accountNo + " "
                        + accounts.get(i).accountName
                        + suffix;
            }
        }

        // The sentinel check means this constructor registers stockNameHandler with StockService
        // once per view instance.
        if (serviceHandlerId == -0x80000000) {
            serviceHandlerId = StockService.AddHandler(stockNameHandler);
        }

        initViews();
        handlerId = orderManager.registerHandler(accountHandler);
    }

    /**
     * prepareMeasure has an empty body, so measuring behaves as in LinearLayout.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        prepareMeasure();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Drops only the OrderManager registration made in the constructor, using the id that
     * registerHandler returned.
     */
    @Override
    protected void onDetachedFromWindow() {
        AppLog.logDebug("Order", "[PlaceOrderView-onDetachedFromWindow]");
        orderManager.unregisterHandler(handlerId);
        super.onDetachedFromWindow();
    }

    /**
     * The top bar is built first because buildListView places its scroller below filterBarId
     * inside topLayout, which buildTopBar creates.
     */
    private void initViews() {
        buildTopBar();
        buildListView();
    }

    /**
     * Builds two strips stacked in topLayout: an account chooser, then a filter row with the
     * order-type menu, the trade-date button and the query button. The account spinner is added
     * only when at least one account exists.
     */
    private void buildTopBar() {
        topLayout = new RelativeLayout(context);
        topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 17f));
        queryBar = new LinearLayout(context);
        queryBar.setOrientation(HORIZONTAL);
        queryBar.setBackgroundColor(0xbb323232);
        queryBar.setId(topBarId);

        if (accounts.size() > 0) {
            accountSpinner = new ComboSpinner(context, accountNames, 2);
            accountSpinner.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int) headerTextSize);
            accountSpinner.setSelected(accountIndex);

            // When the user picks a different account, it switches the manager's account, rebuilds
            // orderInput from it and re-reads the index. Every pick, even of the same account,
            // sends arg1 10 to the parent handler.
            MenuDialog.SelectionListener accountSelect = new MenuDialog.SelectionListener() {
                @Override
                public void onItemSelected(int id) {
                    if (accounts.size() > 0) {
                        if (accountIndex != id) {
                            orderManager.selectAccount(id);
                            orderInput = new CertificateChecker();
                            accountIndex = orderManager.findAccountIndex(orderInput);
                        }
                        if (parentHandler != null) {
                            Message msg = android.os.Message.obtain();
                            msg.arg1 = 10;
                            msg.arg2 = 0;
                            parentHandler.sendMessage(msg);
                        }
                    }
                }
            };
            accountSpinner.setAction(accountSelect);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            queryBar.setGravity(Gravity.CENTER_VERTICAL);
            queryBar.addView(accountSpinner, params);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 2;
        topLayout.addView(queryBar, params);

        filterBar = new LinearLayout(context);
        filterBar.setOrientation(HORIZONTAL);
        filterBar.setBackgroundColor(0xbb323232);
        filterBar.setId(filterBarId);

        // The broker class of certType chooses the type menu: class 1 gets 2 items, class 2 gets
        // 8, and all others get 6. mapQueryType follows the same split, so a menu index always has
        // a matching code.
        if (BrokerCodes.getBrokerClass(Integer.parseInt(orderInput.certType)) == 1) {
            typeSpinner = new ComboSpinner(context, oddLotTypeItems, 2);
        } else if (BrokerCodes.getBrokerClass(Integer.parseInt(orderInput.certType)) == 2) {
            typeSpinner = new ComboSpinner(context, emergingTypeItems, 2);
        } else {
            typeSpinner = new ComboSpinner(context, defaultTypeItems, 2);
        }

        typeSpinner.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int) menuTextSize);
        typeSpinner.setSelected(queryType);
        typeSpinner.setMenuWidth((int) (unitSize * 6));

        // Picking a different type empties the table at once and starts a new query. Picking the
        // same type again does nothing.
        MenuDialog.SelectionListener typeSelect = new MenuDialog.SelectionListener() {
            @Override
            public void onItemSelected(int id) {
                if (queryType != id) {
                    queryType = id;
                    clearOrders();
                    refresh();
                }
            }
        };

        typeSpinner.setAction(typeSelect);
        // Sizes are multiples of unitSize. At 18 px the type menu is 93 px wide and 27 px high,
        // since 5.2 × 18 = 93.6 and 18 + 9 = 27.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int) (5.2 * unitSize), (int) (unitSize + unitSize / 2));
        params1.topMargin = 7;
        params1.bottomMargin = 7;
        params1.leftMargin = 3;
        params1.rightMargin = 3;
        filterBar.addView(typeSpinner, params1);
        dateView = new CheckableButton(context);
        // The date button starts at today. The eight digits are split into parts of four, two and
        // two and joined with '/'.
        tradeDate = TextInputUtil.getTodayAsInt();
        String sDate = String.valueOf(tradeDate);

        String sTradeDate = sDate.substring(0, 4) + "/" + sDate.substring(4, 6) + "/" + sDate.substring(6, 8);
        datePicker = new TradeDateDialog(context);
        datePicker.setHandler(new DateChangeHandler());
        dateView.setText(sTradeDate);
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextSize);
        dateView.setGravity(Gravity.CENTER);
        dateView.setTextColor(0xff000000);
        dateView.setOnClickListener(dateClickListener);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((int) (5.4 * unitSize), (int) (unitSize + unitSize / 2));
        params2.topMargin = 7;
        params2.bottomMargin = 7;
        params2.leftMargin = 3;
        params2.rightMargin = 3;
        filterBar.addView(dateView, params2);

        // Only the ENTRUST broker id can query another date. The button is kept INVISIBLE rather
        // than GONE for other brokers, so the query button keeps its position.
        if (Integer.parseInt(orderInput.certType) == ProtocolDef.STOCK_TALKWITH_BROKERID_ENTRUST) {
            dateView.setVisibility(View.VISIBLE);
        } else {
            dateView.setVisibility(View.INVISIBLE);
        }
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams((int) (2.2 * unitSize), (int) (unitSize + unitSize / 2));
        queryButton = new CheckableButton(context);
        queryButton.setGravity(Gravity.CENTER);
        queryButton.setText("查詢");
        queryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitSize);

        queryButton.setTextColor(0xff000000);
        queryButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                refresh();
            }
        });
        params3.topMargin = 7;
        params3.bottomMargin = 7;
        params3.leftMargin = 3;
        params3.rightMargin = 3;
        filterBar.addView(queryButton, params3);
        // Places filterBar under queryBar using the id given to queryBar.
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params4.addRule(RelativeLayout.BELOW, topBarId);
        topLayout.addView(filterBar, params4);
    }

    /**
     * The header row and the list share one RelativeLayout inside a HorizontalScrollView, so
     * scrolling sideways moves column titles and cells together. Vertical scrolling stays with the
     * ListView.
     */
    private void buildListView() {
        contentLayout = new RelativeLayout(context);
        HorizontalScrollView scroller = new HorizontalScrollView(context);
        scroller.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        scroller.setHorizontalScrollBarEnabled(true);
        scroller.setScrollbarFadingEnabled(false);
        headerRow = new LinearLayout(context);
        headerRow.setOrientation(HORIZONTAL);
        // The header is fixed at totalWidth so it matches the sum of the cell widths in every
        // OrderRow.
        headerRow.setLayoutParams(new LinearLayout.LayoutParams(totalWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 16f));
        headerRow.setBackgroundColor(0xffd3d3d3);
        headerRow.setId(headerId);
        // The 13 titles are in the same column order as the cells built in OrderRow and updated in
        // bindRow.
        addHeaderCell(0, 0xffffffff, 0xff4f4f4f, "功能");
        addHeaderCell(1, 0xffffffff, 0xff4f4f4f, "股名");
        addHeaderCell(2, 0xffffffff, 0xff4f4f4f, "種類");
        addHeaderCell(3, 0xffffffff, 0xff4f4f4f, "委託價格");
        addHeaderCell(4, 0xffffffff, 0xff4f4f4f, "委託股數");
        addHeaderCell(5, 0xffffffff, 0xff4f4f4f, "成交股數");
        addHeaderCell(6, 0xffffffff, 0xff4f4f4f, "取消股數");
        addHeaderCell(7, 0xffffffff, 0xff4f4f4f, "委託狀態");
        addHeaderCell(8, 0xffffffff, 0xff4f4f4f, "委託序號");
        addHeaderCell(9, 0xffffffff, 0xff4f4f4f, "委託書號");
        addHeaderCell(10, 0xffffffff, 0xff4f4f4f, "委託時間");
        addHeaderCell(11, 0xffffffff, 0xff4f4f4f, "型態");
        addHeaderCell(12, 0xffffffff, 0xff4f4f4f, "交易日期");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentLayout.addView(headerRow, params);
        orderList = new ListView(context);
        orderList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        orderList.setScrollbarFadingEnabled(false);
        orderAdapter = new OrderAdapter(orders);
        orderList.setAdapter(orderAdapter);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.BELOW, headerId);
        contentLayout.addView(orderList, params1);
        // The scroller sits below filterBar and fills the rest of topLayout.
        scroller.addView(contentLayout);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params2.addRule(RelativeLayout.BELOW, filterBarId);
        topLayout.addView(scroller, params2);
        addView(topLayout);
    }

    /**
     * Header cell ids equal their column number; row cells instead use the row position as their
     * id.
     */
    private void addHeaderCell(int column, int textColor, int backgroundColor, String text) {
        BorderedTextView cell = new BorderedTextView(context);
        cell.setTextColor(textColor);
        cell.setBackgroundColor(backgroundColor);
        cell.setWidth(columnWidths[column]);
        cell.setId(column);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) columnTextSize);
        cell.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        cell.setText(text);
        headerRow.addView(cell, params);
    }

    public void refresh() {
        queryOrders();
    }

    /**
     * Only updates the menu selection and the stored index; it does not start a query.
     */
    public void setQueryType(int type) {
        queryType = type;
        typeSpinner.setSelected(queryType);
    }

    /**
     * Needs at least one account. A non-null progressDialog means a query or order is already in
     * flight, so a second call returns without doing anything. The worker thread clears
     * progressDialog in finally, so a later call can proceed.
     */
    public void queryOrders() {
        if (accounts.size() == 0) {
            String msg = "請至帳務管理新增帳號";
            GradientToast.makeMessage(context, msg, Toast.LENGTH_LONG).show();
            return;
        }

        if (progressDialog != null) {
            return;
        }

        progressDialog = new StatusDialog(context, "查詢資料中...");
        progressDialog.show2();
        // Blocking server call kept off the calling thread. Its outcome goes into queryResult,
        // resultData and resultMessage, then refreshRunnable is posted to queryHandler. If the
        // call throws, nothing is posted and the table keeps its old rows.
        Thread thread = new Thread() {
            public void run() {
                try {
                    resultData = new MyString("");
                    resultMessage = new MyString("");
                    String issuer = orderInput.issuer;
                    String member = orderInput.commonName + "&" + orderInput.email;
                    String sDate;

                    // The chosen tradeDate is used only for the ENTRUST broker; every other broker
                    // always queries today.
                    if(Integer.parseInt(orderInput.certType) == ProtocolDef.STOCK_TALKWITH_BROKERID_ENTRUST)
                    {
                        sDate = String.valueOf(tradeDate);
                    }
                    else
                    {
                        sDate = String.valueOf(TextInputUtil.getTodayAsInt());
                    }
                    orderManager.setBrokerId(orderInput.certType);
                    // member is the certificate's common name and email joined by '&'. resultData
                    // and resultMessage are filled in place by the manager.
                    queryResult = orderManager.queryOrderRecords(issuer, member, orderInput.organization, sDate, mapQueryType(queryType), resultData, resultMessage);
                    queryHandler.post(refreshRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (progressDialog != null) {
                        progressDialog.hide2();
                    }

                    progressDialog = null;
                }
            }
        };
        thread.start();
    }

    // Converts the selected menu index into the query type sent to the server
    private int mapQueryType(int nQueryType) {
        int nRetType;

        // Default brokers map menu index 0..5 to codes 1..6, so index 3 becomes 4. Class 2 maps
        // 0..7 to 1..8, and class 1 maps index 1 to 10 and index 0 to 9. Indexes outside these
        // ranges fall back to 1.
        if (BrokerCodes.getBrokerClass(Integer.parseInt(orderInput.certType)) == 1) {
            nRetType = (nQueryType == 1) ? 10 : 9;
        } else if (BrokerCodes.getBrokerClass(Integer.parseInt(orderInput.certType)) == 2) {
            nRetType = (nQueryType >= 1 && nQueryType <= 7) ? nQueryType + 1 : 1;
        } else {
            nRetType = (nQueryType >= 1 && nQueryType <= 5) ? nQueryType + 1 : 1;
        }

        return nRetType;
    }

    private void clearOrders() {
        orders.clear();
        orderAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on the queryHandler thread after a query. The table is emptied first, so a failed query
     * leaves no stale rows.
     */
    private void loadOrders() {
        clearOrders();

        if (queryResult != PubsDef.ET_RETURN_SUCESS) {
            GradientToast.makeMessage(context, resultMessage.getValue(), Toast.LENGTH_LONG).show();
            return;
        }

        // The reply is '!'-separated: entry 0 is the record count, and entries 1..count are the
        // records.
        String[] entries = Pattern.compile("!").split(resultData.getValue());
        int count = 0;

        try {
            // A count that does not parse is treated as a server message and shown as a toast; a
            // count of 0 shows the no-data toast.
            count = Integer.parseInt(entries[0]);
            if (count == 0) {
                orderAdapter.notifyDataSetChanged();
                String msg = "查無任何資料";
                GradientToast.makeMessage(context, msg, Toast.LENGTH_LONG).show();
                return;
            }
        } catch (NumberFormatException e) {
            GradientToast.makeMessage(context, entries[0], Toast.LENGTH_LONG).show();
            return;
        }

        Pattern pattern = Pattern.compile("@");

        for (int i = 0; i < count; ++i) {
            try {
                // Each record is split on '@' into at most 15 fields. By index they are: 0
                // stockName, 1 accountNo, 2 orderType, 3 stockCode, 4 ordered, 5 note, 6 dealt, 7
                // cancelled, 8 orderSeq, 9 time, 10 status, 11 date, 12 branchNo, 13 unusedCount.
                // A short or malformed record throws and is skipped, and the loop goes on.
                String[] dataItems = pattern.split(entries[i + 1], 15);
                OrderRecord order = new OrderRecord();
                order.stockCode = dataItems[3];
                order.stockName = dataItems[0];
                order.accountNo = dataItems[1];
                order.orderType = Integer.parseInt(dataItems[2]);

                OrderStockInfo stockInfo = new OrderStockInfo(order.stockCode);

                // For order types 7 and 8, quantities are kept as sent. Otherwise they are
                // integer-divided into units: by 1000 for a tradable broker unless the stock
                // attribute is 11, else by the stock's deal unit. For example, 5000 becomes 5 and
                // 1500 becomes 1.
                if (order.orderType == 7 || order.orderType == 8) {
                    order.orderQty = Integer.parseInt(dataItems[4]);
                    order.dealtQty = Integer.parseInt(dataItems[6]);
                    order.cancelQty = Integer.parseInt(dataItems[7]);
                } else {
                    if (BrokerCodes.isTradableBroker(Integer.parseInt(orderInput.certType)) == 1) {
                        if (stockInfo.getStockAttrib() != 11) {
                            order.orderQty = Integer.parseInt(dataItems[4]) / 1000;
                            order.dealtQty = Integer.parseInt(dataItems[6]) / 1000;
                            order.cancelQty = Integer.parseInt(dataItems[7]) / 1000;
                        } else {
                            order.orderQty = Integer.parseInt(dataItems[4]) / stockInfo.getDealUnit();
                            order.dealtQty = Integer.parseInt(dataItems[6]) / stockInfo.getDealUnit();
                            order.cancelQty = Integer.parseInt(dataItems[7]) / stockInfo.getDealUnit();
                        }
                    } else {
                        order.orderQty = Integer.parseInt(dataItems[4]) / stockInfo.getDealUnit();
                        order.dealtQty = Integer.parseInt(dataItems[6]) / stockInfo.getDealUnit();
                        order.cancelQty = Integer.parseInt(dataItems[7]) / stockInfo.getDealUnit();
                    }
                }

                order.setNote(dataItems[5]);
                order.orderSeq = dataItems[8];
                order.orderTime = dataItems[9];
                order.statusText = dataItems[10];
                order.orderDate = dataItems[11];
                order.branchNo = dataItems[12];

                // An empty field 13 leaves unusedCount at the record's default.
                if (!dataItems[13].equals("")) {
                    order.unusedCount = Integer.parseInt(dataItems[13]);
                }

                orders.add(order);
            } catch (Exception e) {
                // skip
            }
        }

        // Collects the sequence numbers of special stocks among the loaded orders and asks
        // RTStockNameInfo to reload their names. The later service-1, message-1074 broadcast makes
        // stockNameHandler redraw the rows.
        RELOAD_STOCK_NAME_LIST info = new RELOAD_STOCK_NAME_LIST();
        info.ServiceID = 1;
        int special_index = 0;
        for(int i = 0; i < orders.size(); i++)
        {
            OrderStockInfo stockInfo = new OrderStockInfo(orders.get(i).stockCode);

            if(stockInfo.isSpecialStock())
            {
                AppLog.logDebug("Order", "[PlaceOrderView-strStockID]" + orders.get(i).stockCode);
                info.StockSeq[special_index] = stockInfo.getStockSeq();
                AppLog.logDebug("Order", "[PlaceOrderView-StockSeq]" + info.StockSeq[special_index]);
                special_index++;
            }
        }

        // No reload request is sent when no loaded order is a special stock.
        if(special_index > 0)
        {
            info.Count = (short)special_index;
            RTStockNameInfo.ReloadStockNameList(info);
        }

        orderAdapter.notifyDataSetChanged();
    }

    private byte getRowState(OrderRecord order) //0不可刪改, 1可刪單, 2可改量
    {
        // The checks run in order: failed orders, then remaining quantity, then broker and market
        // limits. unusedCount 2 at the end overrides all of them.
        int remainingQty = order.getRemainingQty();

        // Guarded by length so a primaryNote shorter than four characters cannot throw in
        // substring.
        if(order.primaryNote.length() >= 4 && order.primaryNote.substring(0, 4).compareTo("委託失敗") == 0)
        {
            return 0;
        }

        byte state = 2;

        if(remainingQty == 0)
        {
            state = 0;
        }
        else if(remainingQty == 1)
        {
            // With one share or unit left there is no reduction between 1 and remaining minus 1,
            // so only cancelling is offered.
            state = 1;
        }
        else if((orderInput.certType.compareTo("011") == 0 || orderInput.certType.compareTo("024") == 0) && (order.orderType == 7 || order.orderType == 8))
        {
            // For certType "011" or "024", order types 7 and 8 can only be cancelled.
            state = 1;
        }
        else if (order.getMarketId() == 5 && (BrokerCodes.isAlwaysSupported(Integer.parseInt(orderInput.certType)) != 1)) {
            // Market 5 orders can only be cancelled unless the broker reports 1 from
            // isAlwaysSupported.
            state = 1;
        }

        if(order.unusedCount == 2)
            return 0;

        return state;
    }

    /**
     * Builds a new dialog on each tap for the row at selectedRow and replaces dialogView, which
     * the checkbox listeners and changeOrder read later. Layout and view ids are looked up by name
     * at run time through getIdentifier.
     */
    private AlertDialog getAlertDialog() {
        int layoutId = context.getResources().getIdentifier("order_placeorder_function", "layout", context.getPackageName());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialogView = LayoutInflater.from(context).inflate(layoutId, null);

        final OrderRecord order = orders.elementAt(selectedRow);
        OrderStockInfo stockInfo = new OrderStockInfo(order.stockCode);
        int infoId = context.getResources().getIdentifier("PlaceOrderFunctionStockInfo", "id", context.getPackageName());
        TextView stockLabel = ((TextView) dialogView.findViewById(infoId));
        stockLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        stockLabel.setText(order.stockCode + stockInfo.getStockName());
        int deleteId = context.getResources().getIdentifier("OrderStockDeleteOrder", "id", context.getPackageName());
        final CheckBox deleteCheck = (CheckBox) dialogView.findViewById(deleteId);
        deleteCheck.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        deleteCheck.setOnClickListener(deleteClickListener);
        int changeId = context.getResources().getIdentifier("OrderStockChangeVolume", "id", context.getPackageName());
        final CheckBox changeCheck = (CheckBox) dialogView.findViewById(changeId);
        changeCheck.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        changeCheck.setText("減量");
        changeCheck.setOnClickListener(changeClickListener);
        int volumeId = context.getResources().getIdentifier("OrderStockNewVolume", "id", context.getPackageName());
        EditText newVolume = (EditText) dialogView.findViewById(volumeId);
        newVolume.setWidth(3 * (int) titleTextSize);
        // Applies TextInputUtil's input settings to the new-volume field.
        TextInputUtil.setupEditText(newVolume, false, 3, 2);
        builder.setView(dialogView);

        // State 1 hides the reduce box so only cancel can be chosen. State 2 shows both boxes.
        // State 0 never reaches here because modifyClickListener checks the state first.
        if (getRowState(order) == 1){
            builder.setTitle("刪單");
            changeCheck.setVisibility(View.INVISIBLE);
        } else if (getRowState(order) == 2) {
            builder.setTitle("刪改");
        }

        // Each ticked box sets pendingAction and submits. The checkbox listeners untick the other
        // box, so normally only one branch runs.
        builder.setPositiveButton("確認",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (deleteCheck.isChecked()) {
                            pendingAction = 1;
                            submitPending();
                        }

                        if (changeCheck.isChecked()) {
                            pendingAction = 2;
                            submitPending();
                        }
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        return builder.create();
    }

    /**
     * Writes into the field of the currently inflated dialogView, so a dialog must have been built
     * first.
     */
    private void setNewVolume(int newVolume) {

        int volumeId = context.getResources().getIdentifier("OrderStockNewVolume", "id", context.getPackageName());
        EditText newVolumeText = (EditText) dialogView.findViewById(volumeId);
        newVolumeText.setText(String.valueOf(newVolume));
    }

    private boolean checkCertificate()
    {
        // A status of 0 means no certificate and a negative status means expired; either blocks
        // the order with a toast.
        int certStatus = orderInput.getCertStatus(context);

        if (certStatus == 0) {
            GradientToast.makeMessage(context, "憑證不存在，無法下單，請至憑證管理匯入憑證!", Toast.LENGTH_LONG).show();
            return false;
        }
        else if (certStatus < 0) {
            GradientToast.makeMessage(context, "此憑證已過期，無法下單，請至憑證管理匯入憑證!", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }
    /**
     * The password dialog reports back through dialogListener, which runs the action in
     * pendingAction.
     */
    private void startCertificateCheck() {
        PasswordVerifier verifier = new PasswordVerifier(context, orderManager);
        verifier.setResultListener(dialogListener);
        verifier.setOrderInfo(orderInput);
        verifier.showPasswordDialog();
    }

    /**
     * Checks the certificate first. When isFirstRun is true, the password dialog runs before the
     * action. Otherwise the action runs at once.
     */
    private void submitPending() 
    {
        if(!checkCertificate())
        {
            return;
        }

        if (orderManager.isFirstRun()) {
            startCertificateCheck();
        } else {
            if (pendingAction == 1) {
                cancelOrder();
            } else if (pendingAction == 2) {
                changeOrder();
            }
        }
    }

    /**
     * Fills orderDetail for the selected row first, on the calling thread, because the worker
     * thread only reads it.
     */
    private void cancelOrder() {
        prepareOrderDetail((byte) PubsDef.ET_CANCEL_ORDER, 0L);

        progressDialog = new StatusDialog(context, "委託單傳送中...");
        progressDialog.show2();
        Thread thread = new Thread() {
            public void run() {
                boolean posted = false;
                try {
                    orderData = new MyString("");
                    orderMessage = new MyString("");
                    orderResult = PubsDef.ET_RETURN_SUCESS;
                    // When flags is 0, broker kinds 2 and 1 first make an extra manager call. Its
                    // result must be ET_RETURN_SUCESS before the order is submitted. For other
                    // kinds orderResult stays at success.
                    if (orderInput.flags == 0) {
                        int nBrokerKind = BrokerCodes.isSpecialBroker(Integer.parseInt(orderInput.certType));
                        if (nBrokerKind == 2) {
                            orderResult = orderManager.cancelOrderByBranch(orderInput, orderMessage);
                        } else if (nBrokerKind == 1) {
                            orderResult = orderManager.cancelOrderByPassword(orderInput, orderMessage);
                        }
                    }
                    if (orderResult == PubsDef.ET_RETURN_SUCESS) {
                        String issuer = orderInput.issuer;
                        String member = orderInput.commonName + "&" + orderInput.email;

                        // The manager is loaded with this account's broker id, account number and
                        // branch code before submitOrder, which sends orderDetail with the
                        // certificate path and password.
                        orderManager.fillOrderRequest(orderInput, orderDetail, false);
                        orderManager.setBrokerId(orderInput.certType);
                        orderManager.setAccountNumber(orderInput.locality);
                        orderManager.setBranchCode(orderInput.certData);
                        orderResult = orderManager.submitOrder(issuer, member, orderInput.organization,
                                orderInput.certPath, orderInput.certPassword,
                                orderDetail, orderData, orderMessage);
                        // posted is set only after submitOrder returns, so an exception or a
                        // failed first call posts nothing and no result toast appears.
                        posted = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (progressDialog != null) {
                        progressDialog.hide2();
                    }

                    progressDialog = null;
                    if (posted) {
                        orderHandler.post(resultRunnable);
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Reads the reduction from the dialog field. Input that does not parse returns silently. Zero
     * is rejected, and so is any value of availableVolume or more. With 5 remaining, only 1 to 4
     * pass.
     */
    private void changeOrder() {
        int volumeId = context.getResources().getIdentifier("OrderStockNewVolume", "id", context.getPackageName());
        EditText newVolume = (EditText) dialogView.findViewById(volumeId);
        long nTransValue = 0;
        // The worker thread below repeats cancelOrder's steps; only orderDetail differs, since it
        // was built with ET_CHANGE_ORDER and the reduction.
        try{
            nTransValue = Long.parseLong(newVolume.getText().toString());
        }catch (Exception e){
            return;
        }

        if (nTransValue == 0) {
            String message = "輸入改量減少的數量！，或改量減少的數量需大於零！";
            GradientToast.makeMessage(context, message, Toast.LENGTH_LONG).show();
            return;
        }

        if (nTransValue >= availableVolume) {
            String message = String.format("改量減少的數量需小於可取消數量(%d)！", availableVolume);
            GradientToast.makeMessage(context, message, Toast.LENGTH_LONG).show();
            return;
        }

        prepareOrderDetail((byte) PubsDef.ET_CHANGE_ORDER, nTransValue);

        progressDialog = new StatusDialog(context, "委託單傳送中...");
        progressDialog.show2();
        Thread thread = new Thread() {
            public void run() {
                boolean posted = false;
                try {
                    orderData = new MyString("");
                    orderMessage = new MyString("");
                    orderResult = PubsDef.ET_RETURN_SUCESS;
                    if (orderInput.flags == 0) {
                        int nBrokerKind = BrokerCodes.isSpecialBroker(Integer.parseInt(orderInput.certType));
                        if (nBrokerKind == 2) {
                            orderResult = orderManager.cancelOrderByBranch(orderInput, orderMessage);
                        } else if (nBrokerKind == 1) {
                            orderResult = orderManager.cancelOrderByPassword(orderInput, orderMessage);
                        }
                    }
                    if (orderResult == PubsDef.ET_RETURN_SUCESS) {
                        String issuer = orderInput.issuer;
                        String member = orderInput.commonName + "&" + orderInput.email;

                        orderManager.fillOrderRequest(orderInput, orderDetail, false);
                        orderManager.setBrokerId(orderInput.certType);
                        orderManager.setAccountNumber(orderInput.locality);
                        orderManager.setBranchCode(orderInput.certData);
                        orderResult = orderManager.submitOrder(issuer, member, orderInput.organization,
                                orderInput.certPath, orderInput.certPassword,
                                orderDetail, orderData, orderMessage);
                        posted = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (progressDialog != null) {
                        progressDialog.hide2();
                    }

                    progressDialog = null;
                    if (posted) {
                        orderHandler.post(resultRunnable);
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Copies the selected record into a new StockOrderDetail. If selectedRow does not index
     * orders, it returns early and the previous orderDetail is left in place.
     */
    private void prepareOrderDetail(byte nCancelOrChange, long nVolume) {
        OrderRecord order = null;

        try {
            order = orders.elementAt(selectedRow);
        } catch (Exception e) {
            return;
        }

        orderDetail = new StockOrderDetail();
        orderDetail.nCancelOrChange = nCancelOrChange;
        // The serial number sent is accountNo and stockName joined by '&'.
        orderDetail.m_SerialNo = order.accountNo + "&" + order.stockName;
        orderDetail.m_StockID = order.stockCode;
        orderDetail.m_strDate = order.orderDate;
        orderDetail.setTradeType(order.branchNo);
        orderDetail.setTrascationType(order.orderType);

        OrderStockInfo stockInfo = new OrderStockInfo(orderDetail.m_StockID);
        orderDetail.nUnit = stockInfo.getDealUnit();
        orderDetail.setMarket((byte) stockInfo.getMarketId());
        // orderSeq, read from field 8 and shown in the price column, is passed as the price
        // string.
        orderDetail.setPriceString(order.orderSeq);
        // Refreshes availableVolume from the record, so a cancel sends the full remaining
        // quantity.
        availableVolume = order.getRemainingQty();

        if (nCancelOrChange == (byte) PubsDef.ET_CANCEL_ORDER) {
            orderDetail.nVolume = availableVolume;
        } else if (nCancelOrChange == (byte) PubsDef.ET_CHANGE_ORDER) {

            // The volume mode from BrokerCodes picks what nVolume means. Take remaining 5,
            // reduction 2 and dealt 3. Mode 0 sends the reduction, 2. Mode 1 sends what stays, 5 −
            // 2 = 3. Mode 2 adds the dealt amount, 3 + 3 = 6. Any other mode leaves nVolume at the
            // new detail's default.
            int nVolumeType = BrokerCodes.resolveVolumeMode(orderDetail.nOrderType, orderInput.certType);

            if(orderDetail.nOrderType == 2)
            {
                if(nVolumeType == 0)
                {
                    orderDetail.nVolume = nVolume;
                }
                else if(nVolumeType == 1)
                {
                    orderDetail.nVolume = availableVolume - nVolume;
                }
                else if(nVolumeType == 2)
                {
                    orderDetail.nVolume = (availableVolume - nVolume) + order.dealtQty;
                }
            }
            else
            {
                if (nVolumeType == 0) {
                    orderDetail.nVolume = nVolume;
                } else if (nVolumeType == 1) {
                    orderDetail.nVolume = availableVolume - nVolume;
                } else if (nVolumeType == 2) {
                    orderDetail.nVolume = (availableVolume - nVolume) + order.dealtQty;
                }
            }
        }
    }

    /**
     * Runs on orderHandler's thread. A failure shows the server's orderMessage; success shows a
     * sent notice and queries again so the table shows the new state.
     */
    private void onOrderSubmitted()
    {
        if(orderResult != PubsDef.ET_RETURN_SUCESS)
        {
            GradientToast.makeMessage(context, orderMessage.getValue(), Toast.LENGTH_LONG).show();
            return;
        }

        String message = "委託單已傳送";
        GradientToast.makeMessage(context, message, Toast.LENGTH_LONG).show();
        queryOrders();
    }

    /**
     * Reached when the password dialog returns result 2.
     */
    public void fireCallback() {
        if (callback != null) {
            callback.onRefresh();
        }
    }

    /**
     * Updates the picker and the button label but starts no query, unlike a date picked in
     * DateChangeHandler. The value must have at least eight digits or substring throws.
     */
    public void setTradeDate(int nTradeDate) {
        AppLog.forceWarning("Order", "[setTradeDate]" + nTradeDate);
        tradeDate = nTradeDate;
        String sDate = String.valueOf(tradeDate);
        String sTradeDate = sDate.substring(0, 4) + "/" + sDate.substring(4, 6) + "/" + sDate.substring(6, 8);

        if(datePicker != null)
            datePicker.setDate(Integer.parseInt(sDate.substring(0, 4)), Integer.parseInt(sDate.substring(4, 6)), Integer.parseInt(sDate.substring(6, 8)));

        if (dateView != null)
            dateView.setText(sTradeDate);
    }

    /**
     * Removes the child views only; handler registrations are not touched here.
     */
    public void onDestroyView() {
        AppLog.logDebug("Order", "[OnDestroyView]");
        this.removeAllViews();
    }

    private void prepareMeasure() {
    }

    /**
     * Implemented by whoever sets callback; fireCallback calls onRefresh.
     */
    public interface RefreshListener extends EventListener {
        public abstract void onRefresh();
    }

    /**
     * Feeds the shared orders vector to the ListView. getItem returns the position itself, not the
     * record.
     */
    class OrderAdapter extends BaseAdapter {
        Vector<OrderRecord> orders;

        OrderAdapter(Vector<OrderRecord> orders) {
            this.orders = orders;
        }

        public int getCount() {
            if (orders == null) {
                return 0;
            }

            return orders.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled row is an OrderRow tagged with itself, so it is rebound to the new record in
         * place. Otherwise a new row is built and tagged. An exception returns convertView, which
         * is null when no row was being recycled.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderRow row = null;
            try {
                if (convertView != null) {
                    row = (OrderRow) convertView.getTag();
                    row.bindRow(orders.get(position), position);
                    return convertView;
                }
                row = new OrderRow(context, orders.get(position), position);
                try {
                    row.setTag(row);
                } catch (Exception e) {
                }
                convertView = row;
            } catch (Exception e) {
                return convertView;
            }

            return convertView;
        }
    }

    /**
     * One table row of 13 BorderedTextView cells in header order. Every cell's id is the row
     * position, which the click listeners read as the index into orders. bindRow must keep the
     * same cell order.
     */
    class OrderRow extends LinearLayout {

        public OrderRow(Context context, OrderRecord order, int index) {
            super(context);
            this.setOrientation(LinearLayout.HORIZONTAL);
            this.setBackgroundColor(0xff000000);
            int bkColor1 = 0xffffd9ec;
            int textColor1 = 0xffff0000;

            // Odd order types get the pink background and red type text, even types get blue.
            // Types 30 and 31 are then forced the other way: 30 is even but pink, and 31 is odd
            // but blue.
            if (order.orderType % 2 == 1) {
                bkColor1 = 0xffffd9ec;
                textColor1 = 0xffff0000;
            } else {
                bkColor1 = 0xffc4e1ff;
                textColor1 = 0xff0080ff;
            }

            if (order.orderType == 30) {
                bkColor1 = 0xffffd9ec;
                textColor1 = 0xffff0000;
            } else if (order.orderType == 31) {
                bkColor1 = 0xffc4e1ff;
                textColor1 = 0xff0080ff;
            }

            int textColor = 0xff000000;

            OrderStockInfo stockInfo = new OrderStockInfo(order.stockCode);
            // wrapText's result is used by every cell. status.message is the text shown in column
            // 1 and status.code its text size, while status.connected makes all cells in the row 2
            // text heights tall instead of 1.5.
            BrokerStatus status = TextInputUtil.wrapText(18, stockInfo.getStockName().length(), columnWidths[1], stockInfo.getStockName());
            // Column 0 shows "刪單" for state 1 and "刪改" for state 2, otherwise a single space.
            // addCell attaches the tap listener only when the text is not that space.
            addCell(index, 0, textColor, bkColor1, getRowState(order) == 1 ? "刪單" : getRowState(order) == 2 ? "刪改" : " ", status);
            addCell(index, 1, textColor, bkColor1, status.message, status);
            addCell(index, 2, textColor1, bkColor1, order.getTypeName(), status);
            String orderSeq = "";

            // orderSeq is read as a value scaled by 10000. 123450 gives 12 and 3450, formatted as
            // "12.3450" before trimTrailingZeros. Text that does not parse is shown unchanged.
            try {
                int value = Integer.parseInt(order.orderSeq);
                int integer = value / 10000;
                int fraction = value % 10000;
                orderSeq = TextInputUtil.trimTrailingZeros(String.format("%d.%04d", integer, fraction));
            } catch (NumberFormatException e) {
                orderSeq = order.orderSeq;
            }

            addCell(index, 3, textColor, bkColor1, orderSeq, status);
            // Quantity text comes from the record's formatters using the deal unit, with "(台錢)"
            // added for stocks of attribute 11.
            addCell(index, 4, textColor, bkColor1, order.formatOrderAmount(stockInfo.getDealUnit()) + ((stockInfo.getStockAttrib() == 11) ? "(台錢)" : ""), status);
            addCell(index, 5, textColor, bkColor1, order.formatDealtAmount(stockInfo.getDealUnit()) + ((stockInfo.getStockAttrib() == 11) ? "(台錢)" : ""), status);
            addCell(index, 6, textColor, bkColor1, order.formatCancelAmount(stockInfo.getDealUnit()) + ((stockInfo.getStockAttrib() == 11) ? "(台錢)" : ""), status);
            addCell(index, 7, textColor, bkColor1, order.primaryNote, status);
            // Names longer than 12 characters lose their first five characters in column 8.
            if (order.stockName.length() > 12) {
                addCell(index, 8, textColor, bkColor1, order.stockName.substring(5), status);
            } else {
                addCell(index, 8, textColor, bkColor1, order.stockName, status);
            }
            addCell(index, 9, textColor, bkColor1, order.accountNo, status);
            addCell(index, 10, textColor, bkColor1, order.getFormattedTime(), status);
            // branchNo "1" shows "盤中" and "0" shows "預約"; any other value shows "----".
            String branchName = order.branchNo.compareTo("1") == 0 ? "盤中" : (order.branchNo.compareTo("0") == 0 ? "預約" : "----");
            addCell(index, 11, textColor, bkColor1, branchName, status);
            addCell(index, 12, textColor, bkColor1, order.getFormattedDate(), status);
        }

        /**
         * Builds one cell at the column's fixed width, so it lines up with the header cell of the
         * same column.
         */
        private void addCell(int index, int column, int textColor, int backgroundColor, String text, BrokerStatus status) {
            BorderedTextView cell = new BorderedTextView(context);
            cell.setTextColor(textColor);
            cell.setBackgroundColor(backgroundColor);
            cell.setWidth(columnWidths[column]);
            int height = 0;

            // At a column text size of 18, a cell is 36 px tall when status.connected is set,
            // otherwise 27 px.
            if (status.connected) {
                height = (int) (columnTextSize * 2f);
            } else {
                height = (int) (columnTextSize * 1.5);
            }

            cell.setHeight(height);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, columnTextSize);
            // The row position, not the column, becomes the id, which is how modifyClickListener
            // and errorClickListener find the record.
            cell.setId(index);
            String formatRecord = "";

            switch (column) {
                case 0:
                    if (text.compareTo(" ") != 0) {
                        cell.setOnClickListener(modifyClickListener);
                        cell.setHighlighted(true);
                    }
                    cell.setGravity(Gravity.CENTER);
                    break;
                case 1:
                    cell.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, status.code);
                    break;
                case 7:
                    // The failure text is replaced by HTML with a red circled-i glyph. Every other
                    // status clears any error marker on the cell.
                    if (text.compareTo("委託失敗") == 0) {
                        formatRecord = "委託失敗   <font color='#FF0000'><strong><span>&#9432;</span></strong></font>";
                    } else {
                        cell.setError(null);
                    }
                    // Every status cell gets the listener; the listener itself ignores rows that
                    // did not fail.
                    cell.setOnClickListener(errorClickListener);
                    cell.setGravity(Gravity.CENTER);
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                    cell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    break;
                default:
                    cell.setGravity(Gravity.CENTER);
            }

            // Column 7 is the only cell that can hold the failure text, so only it is rendered
            // from formatRecord.
            if (text.compareTo("委託失敗") == 0) {
                cell.setText(Html.fromHtml(formatRecord));
            } else {
                cell.setText(text);
            }

            addView(cell, new LinearLayout.LayoutParams(columnWidths[column], LinearLayout.LayoutParams.MATCH_PARENT));
        }

        /**
         * Repaints a recycled row for another record. It works through the cells by child index,
         * the order addCell added them, and repeats the constructor's colors, heights and texts.
         * Unlike the constructor, every column 0 cell gets modifyClickListener, which still opens
         * the dialog only for state above 0.
         */
        private void bindRow(OrderRecord order, int index) {
            int bkColor1 = 0xffffd9ec;
            int textColor1 = 0xffff0000;

            if (order.orderType % 2 == 1) {
                bkColor1 = 0xffffd9ec;
                textColor1 = 0xffff0000;
            } else {
                bkColor1 = 0xffc4e1ff;
                textColor1 = 0xff0080ff;
            }

            if (order.orderType == 30) {
                bkColor1 = 0xffffd9ec;
                textColor1 = 0xffff0000;
            } else if (order.orderType == 31) {
                bkColor1 = 0xffc4e1ff;
                textColor1 = 0xff0080ff;
            }

            int textColor = 0xff000000;

            OrderStockInfo stockInfo = new OrderStockInfo(order.stockCode);
            BrokerStatus status = TextInputUtil.wrapText(18, stockInfo.getStockName().length(), columnWidths[1], stockInfo.getStockName());
            int height = 0;

            if (status.connected) {
                height = (int) (columnTextSize * 2f);
            } else {
                height = (int) (columnTextSize * 1.5);
            }

            // Every cell is repainted and re-sized before its column-specific text is set.
            int childCount = getChildCount();
            String branchName = "";

            for (int i = 0; i < childCount; i++) {
                BorderedTextView cell = (BorderedTextView) getChildAt(i);
                cell.setBackgroundColor(bkColor1);
                cell.setTextColor(textColor);
                cell.setHeight(height);

                switch (i) {
                    case 0:
                        // The id is reset on reuse so a tap maps to this row's new position.
                        if (getRowState(order) == 1) {
                            cell.setHighlighted(true);
                            cell.setId(index);
                            cell.setText("刪單");
                            cell.setOnClickListener(modifyClickListener);
                        } else if (getRowState(order) == 2) {
                            cell.setHighlighted(true);
                            cell.setId(index);
                            cell.setText("刪改");
                            cell.setOnClickListener(modifyClickListener);
                        } else {
                            cell.setHighlighted(false);
                            cell.setId(index);
                            cell.setText("");
                            cell.setOnClickListener(modifyClickListener);
                        }
                        break;
                    case 1:
                        cell.setText(status.message);
                        cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, status.code);
                        break;
                    case 2:
                        cell.setTextColor(textColor1);
                        cell.setText(order.getTypeName());
                        break;
                    case 3:
                        // The break inside try skips the fallback; a NumberFormatException shows
                        // orderSeq as is.
                        try {
                            int value = Integer.parseInt(order.orderSeq);
                            int integer = value / 10000;
                            int fraction = value % 10000;
                            cell.setText(TextInputUtil.trimTrailingZeros(String.format("%d.%04d", integer, fraction)));
                            break;
                        } catch (NumberFormatException e) {
                            cell.setText(order.orderSeq);
                        }
                        break;
                    case 4:
                        cell.setText(order.formatOrderAmount(stockInfo.getDealUnit()) + ((stockInfo.getStockAttrib() == 11) ? "(台錢)" : ""));
                        break;
                    case 5:
                        cell.setText(order.formatDealtAmount(stockInfo.getDealUnit()) + ((stockInfo.getStockAttrib() == 11) ? "(台錢)" : ""));
                        break;
                    case 6:
                        cell.setText(order.formatCancelAmount(stockInfo.getDealUnit()) + ((stockInfo.getStockAttrib() == 11) ? "(台錢)" : ""));
                        break;
                    case 7:
                        if (order.primaryNote.compareTo("委託失敗") == 0) {
                            cell.setText(Html.fromHtml("委託失敗   <font color='#FF0000'><strong><span>&#9432;</span></strong></font>"));
                        } else {
                            cell.setError(null);
                            cell.setText(order.primaryNote);
                        }
                        cell.setId(index);
                        cell.setOnClickListener(errorClickListener);
                        break;
                    case 8:
                        if (order.stockName.length() > 12) {
                            cell.setText(order.stockName.substring(5));
                        } else {
                            cell.setText(order.stockName);
                        }
                        break;
                    case 9:
                        cell.setText(order.accountNo);
                        break;
                    case 10:
                        cell.setText(order.getFormattedTime());
                        break;
                    case 11:
                        branchName = order.branchNo.compareTo("1") == 0 ? "盤中" : (order.branchNo.compareTo("0") == 0 ? "預約" : "----");
                        cell.setText(branchName);
                        break;
                    case 12:
                        cell.setText(order.getFormattedDate());
                        break;
                }
            }
        }
    }

    /**
     * Message 1 from TradeDateDialog means a date was picked. The label is updated and a query is
     * started only when the date actually changed, so picking the same date again does not query.
     */
    class DateChangeHandler extends Handler {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int newTradeDate = datePicker.getDateAsInt();
                if (tradeDate != newTradeDate) {
                    tradeDate = newTradeDate;
                    String sDate = String.valueOf(tradeDate);
                    String sTradeDate = sDate.substring(0, 4) + "/" + sDate.substring(4, 6) + "/" + sDate.substring(6, 8);
                    dateView.setText(sTradeDate);
                    refresh();
                }
            }

            super.handleMessage(msg);
        }
    }
}
