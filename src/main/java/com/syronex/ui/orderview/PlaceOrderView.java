/*
 * An Android vertical layout that lists a broker account's stock orders for a chosen query type
 * and date, and lets the user cancel, reduce or reprice one of them. The constructor loads
 * accounts from OrderManager and builds a top area (account picker, query-type picker, date
 * button, query button) above a horizontally scrollable header row and ListView. queryOrders runs
 * the remote query on a worker thread, stores the outcome in shared fields and posts
 * refreshRunnable, so loadOrders parses the '!' and '@' delimited text into OrderRecord items on
 * the UI thread. Tapping a row's function cell opens a dialog whose checkboxes pick an action.
 * submitPendingAction checks the certificate and may ask for a password, then a submit thread
 * posts submitDoneRunnable, which reports the outcome and re-queries; loadingDialog doubles as the
 * busy flag shared by these threads.
 */
package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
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
import com.syronex.ui.database.BrokerFlags;
import com.syronex.ui.database.BrokerStatus;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.database.TextInputUtil;
import com.syronex.ui.etenwidget.CheckableButton;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.StatusDialog;

import java.util.EventListener;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * The view owns its child widgets, the order list and the selected-order state, and talks to the
 * backend only through dataProvider and the static broker helpers.
 */
public class PlaceOrderView extends LinearLayout {
	/**
	 * Used to create every child view and to resolve layout and id resources by name in the dialog
	 * code.
	 */
	private Context context = null;

    /**
     * The inflated action dialog. The checkbox listeners look their controls up inside it, so they
     * work only after getAlertDialog has run for the selected order.
     */
    private View dialogView = null;
    private OrderManager dataProvider = null;

	private LinearLayout stockNameRow = null;
	private LinearLayout queryRow = null;
	private RelativeLayout topLayout = null;
	private RelativeLayout listLayout = null;
	private LinearLayout headerRow = null;
    private ListView orderList = null;
    private ComboSpinner stockNameMenu = null;
    /**
     * A non-null value means a query or submission is in flight. queryOrders returns early while
     * it is set, and each worker thread hides it and sets it back to null in its finally block.
     */
    private StatusDialog loadingDialog = null;
    TradeDateDialog datePicker = null;

    /**
     * Trade date as an int whose digits read YYYYMMDD. It is sent with the query only for the
     * entrust broker id; other brokers always query today.
     */
    int tradeDate = 0;
    CheckableButton dateTextView = null;
	CheckableButton queryButton = null;
		
	/**
	 * Ids used by RelativeLayout.BELOW rules to stack the account row, query row, header and list
	 * inside their parents.
	 */
	int stockNameRowId = 1000;
	int queryRowId = 1001;
	int headerRowId = 1002;
	int scrollRowId = 1003;

    /**
     * Written by worker threads and read on the UI thread in loadOrders and onSubmitResult, after
     * the matching post.
     */
    int queryResult = 0;
    int submitResult = 0;
    
    int selectedStockIndex = 0;
    /**
     * An index into whichever query-type array the menu shows. mapQueryTypeToCode turns it into
     * the protocol code.
     */
    int queryTypeIndex = 0;
	/**
	 * Position in orderItems of the row whose function cell was tapped. It stays -1 until then,
	 * and the dialog, its listeners and fillOrderDetail all read the order at this index.
	 */
	int selectedOrderIndex = -1;
	/**
	 * Remaining quantity of the selected order. It is set by changeVolumeClickListener and
	 * fillOrderDetail, and submitChangeVolume only accepts a reduction strictly below it.
	 */
	int maxVolume = 1;
	int serviceRegistrationId = -1;
	/**
	 * The action chosen in the dialog: 1 cancels, 2 reduces volume, 3 changes price. It is read by
	 * submitPendingAction and by the password callback.
	 */
	short pendingAction = 0;
	
	/**
	 * Defaults only: the constructor overwrites every font size from dataProvider before any view
	 * is built.
	 */
	float baseTextSize = 18;		// 基本字型
    float dateTextSize = 18;        // 日期字型
    float unitSize = 18;
    float cellTextSize = 18;        // 交易資料字型
    float priceTextSize = 18;
    float menuTextSize = 18;        // 選單文字字型

    int defaultWidth = 50;
    /**
     * Sum of all column widths. It is used as the header row width so every column fits inside the
     * horizontal scroll area.
     */
    int totalWidth = 0;             // 總寬度

    int[] columnSpans = new int[] { 2, 14, 8, 4 };
    int[] columnMinWidths = new int[] { 40, 200, 140, 80 };

    /**
     * Each factor is multiplied by cellTextSize in the constructor; for example, factor 5 at size
     * 18 gives 90 px.
     */
    int[] columnWidthFactors = new int[] { // 欄位寬度因數
        4, 5, 4, 4, 5, 5, 5, 5, 10, 8, 8, 7, 4, 5
    };
    /**
     * The initial values are replaced in the constructor. The header and row cells then read these
     * widths by column index.
     */
    int[] columnWidths = new int[] { // 欄位寬度
        70, 90, 70, 70, 100, 100, 100, 100, 200, 160, 160, 120, 70, 100
    };

    /**
     * MyString out-parameters that the dataProvider calls fill on worker threads; the UI thread
     * reads them after the result runnable is posted.
     */
    MyString queryData = null;
    MyString queryErrorMsg = null;
    MyString submitData = null;
    MyString submitErrorMsg = null;

    /**
     * Both handlers are created on the thread that constructs the view, so runnables posted from
     * worker threads run there and may touch widgets.
     */
    final Handler queryHandler = new Handler();
    final Handler submitHandler = new Handler();
    
    /**
     * Built by fillOrderDetail on the UI thread just before a submit thread starts, then read by
     * that thread.
     */
    StockOrderDetail orderDetail = null;
    OrderActionListener actionListener = null;

    /**
     * Backing list shared with the adapter. It is cleared and filled only in clearOrders and
     * loadOrders, both of which run on the UI thread.
     */
    Vector<OrderRecord> orderItems = null;
        
    /**
     * One label per productList entry, in the same order, so a menu index is also an account
     * index.
     */
    String[] stockNameList = null;

    /**
     * The query-type array shown depends on BrokerCodes.getBrokerClass: class 1 gets
     * marketTypeNames (2 items), class 2 gets fullQueryTypes (8), and any other class gets this
     * list (6).
     */
    String[] defaultQueryTypes = new String[]{
        "普通-盤中", "普通-預約", "定盤-盤中", "定盤-預約", "零股-盤中",
        "零股-預約",
    };
    String[] marketTypeNames = new String[] {
        "普通/定盤", "零股"
    };
    String[] fullQueryTypes = new String[]{
        "普通-盤中", "普通-預約", "定盤-盤中", "定盤-預約", "零股-盤中",
        "零股-預約", "興櫃-盤中", "興櫃-預約",
    };
    /**
     * Holds the selected account's certificate and broker fields, filled by lookupStockIndex.
     * certType is parsed as a decimal int throughout to pick broker-specific behaviour.
     */
    CertificateChecker orderRequest = new CertificateChecker();
    Vector<AccountInfo> productList = new Vector<AccountInfo>();
    OrderListAdapter adapter = null;
    /**
     * Owner's handler. It receives a message with arg1 = 10 and arg2 = 0 whenever an account is
     * picked.
     */
    Handler callbackHandler = null;
    
    int rowHeight = 70;
	private ComboSpinner queryTypeMenu = null;
	/**
	 * Integer.MIN_VALUE means this view has not yet registered stockNameHandler with StockService.
	 */
	private int serviceHandlerId = Integer.MIN_VALUE;
    
    /**
     * Order matters here: the font sizes and column widths must exist before buildLayout, and
     * productList and orderRequest must be loaded first because the layout reads stockNameList and
     * certType.
     */
    public PlaceOrderView(Context _context, OrderManager dataMgr, Handler handler) {
        super(_context);

    	setOrientation(LinearLayout.VERTICAL);
        callbackHandler = handler;
        context = _context;
        dataProvider = dataMgr;
        orderItems = new Vector<OrderRecord>();

        baseTextSize = dataProvider.baseFontSize;
        dateTextSize = dataProvider.dateFontSize;
        unitSize = dataProvider.unitFontSize;
        cellTextSize = dataProvider.cellFontSize;
        priceTextSize = dataProvider.priceFontSize;
        // Row height derived from the price font; for example, priceTextSize 18 gives 18*3+5 = 59.
        rowHeight = (int)(priceTextSize * 3) + 5;
        menuTextSize = dataProvider.dateFontSize;

        // Converts each factor to pixels and accumulates the total; for example, factor 8 at
        // cellTextSize 20 gives 160 px added to totalWidth.
        for (int i=0; i<columnWidths.length; i++) {
            columnWidths[i] = (int)(columnWidthFactors[i] * cellTextSize);
            totalWidth += columnWidths[i];
        }

        // loadProducts fills productList. lookupStockIndex fills orderRequest for the current
        // account and returns its index for the account menu.
        dataProvider.loadProducts(productList);
        selectedStockIndex = dataProvider.lookupStockIndex(orderRequest);
		// With no accounts, stockNameList stays null and buildTopRows skips the account menu
		// entirely.
		if (productList.size() > 0) {
        	stockNameList = new String[productList.size()];
            for (int i=0; i<productList.size(); i++) {
                String classSub = "";
                // An accountType of 1 gets the "(證)" suffix; any other value gets "(期)".
                if (productList.get(i).accountType == 1)
                    classSub = "(證)";
                else
                    classSub = "(期)";

            	// The label reads "branchCode accountNo accountNameSuffix", with single spaces
            	// between the parts.
            	stockNameList[i] = productList.get(i).branchCode + " " +
            			productList.get(i).accountNo + " " +
            			productList.get(i).accountName + classSub;
            }
		}

		// Guarded by the sentinel so stockNameHandler is added to StockService only once for this
		// instance.
		if (serviceHandlerId == Integer.MIN_VALUE)
            serviceHandlerId = StockService.AddHandler(stockNameHandler);

		buildLayout();
        // The returned id is kept so onDetachedFromWindow can unregister stockSelectHandler.
        serviceRegistrationId = dataProvider.registerHandler(stockSelectHandler);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Runs the prepareMeasure hook before the standard LinearLayout measurement.
    	prepareMeasure();
    	super.onMeasure(widthMeasureSpec,  heightMeasureSpec);
    }

	/* (非 Javadoc)
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
        AppLog.logDebug("Order", "[PlaceOrderView-onDetachedFromWindow]");
		// Stops dataProvider from delivering account-selection messages to a view that is no
		// longer shown.
		dataProvider.unregisterHandler(serviceRegistrationId);
		super.onDetachedFromWindow();
	}

	private void buildLayout() {
    	// The top rows must be built first: buildListView places the scroll area below queryRow
    	// inside topLayout and then attaches topLayout to this view.
    	buildTopRows();
        buildListView();
	}

	private void buildTopRows() {
		topLayout = new RelativeLayout(context);
		// Weight 17 lets topLayout take the remaining vertical space of this vertical
		// LinearLayout.
		LinearLayout.LayoutParams paramTop = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT,
				17F);
		topLayout.setLayoutParams(paramTop);

		stockNameRow = new LinearLayout(context);
		stockNameRow.setOrientation(LinearLayout.HORIZONTAL);
		stockNameRow.setBackgroundColor(0xBB323232);
		stockNameRow.setId(stockNameRowId);
		
		// The account picker is added only when accounts exist, so stockNameMenu stays null
		// otherwise.
		if (productList.size() > 0) {
			stockNameMenu = new ComboSpinner(context, stockNameList, 2);
			stockNameMenu.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int)dateTextSize);
			stockNameMenu.setSelected(selectedStockIndex);
			// When a different account is picked, the branch is switched and a fresh
			// CertificateChecker is filled so later queries use that account's certificate. The
			// owner is notified even when the same account is picked again.
			MenuDialog.SelectionListener stockNameListener = new MenuDialog.SelectionListener() {
				@Override
				public void onItemSelected(int ndx) {
					if (productList.size() > 0) {
						if (selectedStockIndex != ndx) {
							dataProvider.selectBranch(ndx);
							orderRequest = new CertificateChecker();
							selectedStockIndex = dataProvider.lookupStockIndex(orderRequest);
						}
						
				    	if (callbackHandler != null) {
							Message m = Message.obtain();
						    m.arg1 = 10;
						    m.arg2 = 0;
						    callbackHandler.sendMessage(m);
				    	}
					}
				}
			};

	        stockNameMenu.setAction(stockNameListener);
			LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
            lparam.gravity = Gravity.CENTER;
			stockNameRow.setGravity(Gravity.CENTER_VERTICAL);
			stockNameRow.addView(stockNameMenu, lparam);
		}
		
        LinearLayout.LayoutParams stockParam = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
        stockParam.bottomMargin = 2;
        topLayout.addView(stockNameRow, stockParam);
		
		queryRow = new LinearLayout(context);
		queryRow.setOrientation(LinearLayout.HORIZONTAL);
		queryRow.setBackgroundColor(0xBB323232);
		queryRow.setId(queryRowId);
		
		LinearLayout.LayoutParams unitParam;
		// Broker class decides which query-type names the menu offers; it must agree with
		// mapQueryTypeToCode, which maps the same index per class.
		if (BrokerCodes.getBrokerClass(Integer.parseInt(orderRequest.certType)) == 1) {
	        queryTypeMenu = new ComboSpinner(context, marketTypeNames, 2);
		} else if (BrokerCodes.getBrokerClass(Integer.parseInt(orderRequest.certType)) == 2) {
	        queryTypeMenu = new ComboSpinner(context, fullQueryTypes, 2);
		} else {
	        queryTypeMenu = new ComboSpinner(context, defaultQueryTypes, 2);
		}
        queryTypeMenu.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int)menuTextSize);
        // Restores the previous selection so a rebuilt menu keeps the chosen query type.
        queryTypeMenu.setSelected(queryTypeIndex);
        queryTypeMenu.setMenuWidth((int)(unitSize * 6));

        MenuDialog.SelectionListener queryTypeListener = new MenuDialog.SelectionListener() {
			@Override
			public void onItemSelected(int ndx) {
                // Re-queries only when the index actually changes. The list is cleared first so
                // rows of the old type do not stay visible while the query runs.
                if (queryTypeIndex != ndx) {
                    queryTypeIndex = ndx;
                    clearOrders();
                    refreshOrders();
                }
			}
		};
        queryTypeMenu.setAction(queryTypeListener);

		// Size scales with unitSize; for example, 18 gives 93 px wide and 27 px tall.
		unitParam = new LinearLayout.LayoutParams(
				(int)(unitSize*5.2),
				(int)(unitSize+(unitSize/2.0f)));
        unitParam.topMargin = 7;
        unitParam.bottomMargin = 7;
        unitParam.leftMargin = 3;
        unitParam.rightMargin = 3;
        
        queryRow.addView(queryTypeMenu, unitParam);
		
		dateTextView = new CheckableButton(context);
        // Starts at today. The YYYYMMDD digits are cut at positions 4, 6 and 8 to display
        // YYYY/MM/DD, so the value must have exactly eight digits.
        tradeDate = TextInputUtil.getTodayAsInt();
        String now = String.valueOf(tradeDate);
        now = now.substring(0, 4) + "/" + now.substring(4, 6) + "/" + now.substring(6, 8);

        // DateChangeHandler receives the picker's result and re-queries when the date changes.
        datePicker = new TradeDateDialog(this.context);
        datePicker.setHandler(new DateChangeHandler());

        dateTextView.setText(now);
        dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateTextSize);
        dateTextView.setGravity(Gravity.CENTER);
        dateTextView.setTextColor(Color.BLACK);
        dateTextView.setOnClickListener(dateClickListener);
        
		unitParam = new LinearLayout.LayoutParams(
				(int)(unitSize*5.4),
				(int)(unitSize+(unitSize/2.0f)));
        unitParam.topMargin = 7;
        unitParam.bottomMargin = 7;
        unitParam.leftMargin = 3;
        unitParam.rightMargin = 3;
        
        queryRow.addView(dateTextView, unitParam);
        // Only the entrust broker id queries by a chosen date. INVISIBLE rather than GONE keeps
        // the query button in the same position.
        if (Integer.parseInt(orderRequest.certType) == ProtocolDef.STOCK_TALKWITH_BROKERID_ENTRUST) {
    	    dateTextView.setVisibility(View.VISIBLE);
        } else {
    	    dateTextView.setVisibility(View.INVISIBLE);
        }
        
		unitParam = new LinearLayout.LayoutParams(
				(int)(unitSize*2.2),
				(int)(unitSize+(unitSize/2f)));
		queryButton = new CheckableButton(context);
        queryButton.setGravity(Gravity.CENTER);
        queryButton.setText("查詢");
        queryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitSize);
        queryButton.setTextColor(Color.BLACK);
        queryButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
		        refreshOrders();
		    }
		});
        unitParam.topMargin = 7;
        unitParam.bottomMargin = 7;
        unitParam.leftMargin = 3;
        unitParam.rightMargin = 3;
        queryRow.addView(queryButton, unitParam);
		
        RelativeLayout.LayoutParams queryParam = new RelativeLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
        // Places the query row under the account row inside topLayout.
        queryParam.addRule(RelativeLayout.BELOW, stockNameRowId);
        topLayout.addView(queryRow, queryParam);        
	}

	/**
	 * The header row and list share one RelativeLayout inside a HorizontalScrollView, so their
	 * columns scroll sideways together while the ListView scrolls vertically.
	 */
	private void buildListView() {
		listLayout = new RelativeLayout(context);

		HorizontalScrollView scrollArea = new HorizontalScrollView(context);
        LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT,
        		LinearLayout.LayoutParams.MATCH_PARENT);
        scrollArea.setLayoutParams(viewParam);
        scrollArea.setHorizontalScrollBarEnabled(true);
        scrollArea.setScrollbarFadingEnabled(false);

	    headerRow = new LinearLayout(context);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        // Fixed to totalWidth so the header is as wide as all cell columns combined.
        viewParam = new LinearLayout.LayoutParams(
        		totalWidth,
        		LinearLayout.LayoutParams.WRAP_CONTENT,
        		16F);
        headerRow.setLayoutParams(viewParam);
        headerRow.setBackgroundColor(0xFFD3D3D3);
        headerRow.setId(headerRowId);

        // The header index must match the column index used by OrderRowView.addCell and bindRow;
        // it selects the width from columnWidths.
        addHeaderCell(0, Color.WHITE, 0xFF4F4F4F, "功能");
        addHeaderCell(1, Color.WHITE, 0xFF4F4F4F, "股名");
        addHeaderCell(2, Color.WHITE, 0xFF4F4F4F, "種類");
        addHeaderCell(3, Color.WHITE, 0xFF4F4F4F, "條件");
        addHeaderCell(4, Color.WHITE, 0xFF4F4F4F, "委託價格");
        addHeaderCell(5, Color.WHITE, 0xFF4F4F4F, "委託股數");
        addHeaderCell(6, Color.WHITE, 0xFF4F4F4F, "成交股數");
        addHeaderCell(7, Color.WHITE, 0xFF4F4F4F, "取消股數");
        addHeaderCell(8, Color.WHITE, 0xFF4F4F4F, "委託狀態");
        addHeaderCell(9, Color.WHITE, 0xFF4F4F4F, "委託序號");
        addHeaderCell(10, Color.WHITE, 0xFF4F4F4F, "委託書號");
        addHeaderCell(11, Color.WHITE, 0xFF4F4F4F, "委託時間");
        addHeaderCell(12, Color.WHITE, 0xFF4F4F4F, "型態");
        addHeaderCell(13, Color.WHITE, 0xFF4F4F4F, "交易日期");
        
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
      		  RelativeLayout.LayoutParams.WRAP_CONTENT,
      		  RelativeLayout.LayoutParams.WRAP_CONTENT);
        listLayout.addView(headerRow, layoutParam);

        orderList = new ListView(context);
        viewParam = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT, 
        		LinearLayout.LayoutParams.MATCH_PARENT);
        orderList.setLayoutParams(viewParam);
		orderList.setScrollbarFadingEnabled(false);
        // The adapter holds the same Vector as orderItems, so notifyDataSetChanged is enough to
        // show changes.
        adapter = new OrderListAdapter(orderItems);
        orderList.setAdapter(adapter);
        
        layoutParam = new RelativeLayout.LayoutParams(
          		  RelativeLayout.LayoutParams.WRAP_CONTENT,
        		  RelativeLayout.LayoutParams.WRAP_CONTENT);
              // Keeps the list directly below the header row.
              layoutParam.addRule(RelativeLayout.BELOW, headerRowId);
        listLayout.addView(orderList, layoutParam);
                
        scrollArea.addView(listLayout);
        layoutParam = new RelativeLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT,
        		LinearLayout.LayoutParams.MATCH_PARENT);
        // The scroll area sits below the query row, under both top rows.
        layoutParam.addRule(RelativeLayout.BELOW, queryRowId);
        topLayout.addView(scrollArea, layoutParam);
        addView(topLayout);
	}

	/**
	 * Creates one header cell sized to its column's width, with its id set to the column index.
	 */
	private void addHeaderCell(int ndx, int txtColor, int bgColor, String txt) {
		// 標頭資料格
		BorderedTextView txtView = new BorderedTextView(context);
        txtView.setTextColor(txtColor);
        txtView.setBackgroundColor(bgColor);
        txtView.setWidth(columnWidths[ndx]);
        txtView.setId(ndx);
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)cellTextSize);
        txtView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams unitParam = new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.WRAP_CONTENT,
    			LinearLayout.LayoutParams.FILL_PARENT);
        txtView.setText(txt);
        headerRow.addView(txtView, unitParam);
	}

	/**
	 * Public entry point used by the query button, the type menu and the date handler.
	 */
	public void refreshOrders() {
		queryOrders();
	}

	/**
	 * Only sets the index and the menu selection; this method does not start a query itself.
	 */
	public void setQueryType(int qt) {
		queryTypeIndex = qt;
		queryTypeMenu.setSelected(queryTypeIndex);
	}
	
	/**
	 * Shows a hint and returns when no account exists, and ignores the call while a query or
	 * submission is in flight. Otherwise it runs the network query off the UI thread.
	 */
	public void queryOrders() {
		if (productList.size() == 0) {
			GradientToast.makeMessage(context, "請至帳務管理新增帳號", Toast.LENGTH_LONG).show();
			return;
		}

		if (loadingDialog != null )
			return;
		
		loadingDialog = new StatusDialog(context, "查詢資料中...");
		loadingDialog.show2();

    	// The worker fills queryResult, queryData and queryErrorMsg, then posts refreshRunnable.
    	// If the query throws, nothing is posted and the list keeps its current content.
    	new Thread() {
			@Override
		    public void run() {
				try  {
					queryData = new MyString("");
					queryErrorMsg = new MyString("");

			        String serial = orderRequest.issuer;
			        String name = orderRequest.commonName + "&" + orderRequest.email;
			        String today;
			        
					// The entrust broker id queries the date picked in the date button; every
					// other broker always queries today.
					if (Integer.parseInt(orderRequest.certType) == ProtocolDef.STOCK_TALKWITH_BROKERID_ENTRUST) {
						today = String.valueOf(tradeDate);
					} else {
				        today = String.valueOf(TextInputUtil.getTodayAsInt());
					}
					// The broker code is set on dataProvider before queryTradeRecords so the query
					// goes to the selected account's broker.
					dataProvider.setBrokerCode(orderRequest.certType);
					queryResult = dataProvider.queryTradeRecords(serial, name, 
		                    orderRequest.organization,
		                    today, mapQueryTypeToCode(queryTypeIndex), queryData, queryErrorMsg);
					
					// 刷新畫面
			    	queryHandler.post(refreshRunnable);

			    } catch (Exception ex) {
			    	ex.printStackTrace();

			    } finally {
			    	// Runs on success or failure, so the busy flag is always released and later
			    	// queries are not blocked.
			    	if (loadingDialog != null ) {
				    	loadingDialog.hide2();
			    	}
					loadingDialog = null;
				}
			}
		}.start();
    }
	
	/**
	 * Converts the menu index to a query code by broker class. Class 1 returns 10 for index 1 and
	 * 9 otherwise. Class 2 maps indexes 1 to 7 to index+1. Other classes map 1 to 5 to index+1.
	 * Index 0, or any index outside these ranges, falls through to 1; for example, default class
	 * index 4 gives 5.
	 */
	private int mapQueryTypeToCode(int ndx) {
		switch (BrokerCodes.getBrokerClass(Integer.parseInt(orderRequest.certType))) {
		case 1:
			return ndx == 1 ? 10 : 9;

		case 2:
			switch (ndx) {
			case 1: return 2;
			case 2: return 3;
			case 3: return 4;
			case 4: return 5;
			case 5: return 6;
			case 6: return 7;
			case 7: return 8;
			}
			break;

		default:
			switch (ndx) {
			case 1: return 2;
			case 2: return 3;
			case 3: return 4;
			case 4: return 5;
			case 5: return 6;
			}
			break;
		}
		return 1;
	}

	/**
	 * Posted to queryHandler by the query thread so loadOrders runs on the UI thread.
	 */
	final Runnable refreshRunnable = new Runnable() {
	    public void run() { loadOrders(); }
	};
	
	/**
	 * Empties the list immediately without querying; used when the query type changes.
	 */
	private void clearOrders() {
        orderItems.clear();
        adapter.notifyDataSetChanged();
	}

    /**
     * Parses queryData, which is a record count followed by records separated by '!'. Each record
     * holds up to 15 '@' separated columns: 0 stockName, 1 accountNo, 2 orderType, 3 stockCode, 4
     * ordered, 5 note, 6 dealt, 7 cancelled, 8 orderSeq, 9 time, 10 statusText, 11 date, 12
     * branchNo, 13 unusedCount, 14 timeInForceCode.
     */
    private void loadOrders() {
        orderItems.clear();
        adapter.notifyDataSetChanged();
        // On a failed query the server's error text is shown and the list stays empty.
        if (queryResult != PubsDef.ET_RETURN_SUCESS) {
			GradientToast.makeMessage(context, queryErrorMsg.getValue(), Toast.LENGTH_LONG).show();
			return;
		}
			
        Pattern elementPattern;
        Pattern fieldPattern = Pattern.compile("!");

        String[] fields = null;
        int recordCount = 0;
        
        fields = fieldPattern.split(queryData.getValue());
        try {
        	// If the first field is not a number, it is shown as the message. A count of 0 shows
        	// the no-data toast.
        	recordCount = Integer.parseInt(fields[0]);
        	if (recordCount == 0) {
        		adapter.notifyDataSetChanged();
    			GradientToast.makeMessage(context, "查無任何資料", Toast.LENGTH_LONG).show();
        		return;
        	}
        } catch (NumberFormatException ex) {
            GradientToast.makeMessage(context, fields[0], Toast.LENGTH_LONG).show();
			return;
        }

        elementPattern = Pattern.compile("@");
        // Each record has its own try, so a short or non-numeric record, or a count larger than
        // the number of fields, only skips that record.
        for (int n=0; n<recordCount; n++)
        try {
        	// Limit 15 keeps any further '@' inside the last column instead of creating extra
        	// columns.
        	String[] columns = elementPattern.split(fields[n+1], 15);
            OrderRecord orderData = new OrderRecord();

            orderData.stockCode = columns[3];
            orderData.stockName = columns[0];
            orderData.accountNo = columns[1];
            orderData.orderType = Integer.parseInt(columns[2]);
            OrderStockInfo stockInfo = new OrderStockInfo(orderData.stockCode);

            // Order types 7 and 8 keep their quantities as received; the other branches convert
            // them to trading units.
            if (orderData.orderType == 7 || orderData.orderType == 8) {
	            orderData.orderQty = Integer.parseInt(columns[4]);
	            orderData.dealtQty = Integer.parseInt(columns[6]);
	            orderData.cancelQty = Integer.parseInt(columns[7]);
            } else if (BrokerCodes.isTradableBroker(Integer.parseInt(orderRequest.certType)) == 1) {
	            if (stockInfo.getStockAttrib() != 0x0B) {
		            orderData.orderQty = Integer.parseInt(columns[4])/1000;
		            orderData.dealtQty = Integer.parseInt(columns[6])/1000;
		            orderData.cancelQty = Integer.parseInt(columns[7])/1000;
	            } else {
		            orderData.orderQty = Integer.parseInt(columns[4])/stockInfo.getDealUnit();
		            orderData.dealtQty = Integer.parseInt(columns[6])/stockInfo.getDealUnit();
		            orderData.cancelQty = Integer.parseInt(columns[7])/stockInfo.getDealUnit();
	            }
            } else {
                orderData.orderQty = Integer.parseInt(columns[4])/stockInfo.getDealUnit();
                orderData.dealtQty = Integer.parseInt(columns[6])/stockInfo.getDealUnit();
                orderData.cancelQty = Integer.parseInt(columns[7])/stockInfo.getDealUnit();
            }

            orderData.setNote(columns[5]);
            orderData.orderSeq = columns[8];
            orderData.orderTime = columns[9];
            orderData.statusText = columns[10];
            orderData.orderDate = columns[11];
            orderData.branchNo = columns[12];
            // An empty column 13 leaves unusedCount at its default; getOrderFlags hides all
            // actions when it is 2.
            if (columns[13].compareTo("") != 0)
                orderData.unusedCount = Integer.parseInt(columns[13]);
            orderData.timeInForceCode = columns[14];
                
            orderItems.add(orderData);
            
		} catch (Exception ex) {
		}
        
        // Gathers the sequence numbers of special stocks in the result and asks for their names to
        // be reloaded. ServiceID 1 matches the service id that stockNameHandler waits for before
        // redrawing.
        RELOAD_STOCK_NAME_LIST stReload = new RELOAD_STOCK_NAME_LIST();
        stReload.ServiceID = 1;
        int nCtr = 0;
        for (int i=0; i<orderItems.size(); i++) {
        	OrderStockInfo stockInfo = new OrderStockInfo(orderItems.get(i).stockCode);
        	if (stockInfo.isSpecialStock()) {
        		AppLog.logDebug("Order", "[PlaceOrderView-strStockID]" + orderItems.get(i).stockCode);
        		stReload.StockSeq[nCtr] = stockInfo.getStockSeq();
        		AppLog.logDebug("Order", "[PlaceOrderView-StockSeq]" + stReload.StockSeq[nCtr]);
        		nCtr++;
        	}
        }
        // The reload request is sent only when at least one special stock was found, with Count
        // set to how many were collected.
        if (nCtr > 0) {
            stReload.Count = (short)nCtr;
            RTStockNameInfo.ReloadStockNameList(stReload);
        }
        adapter.notifyDataSetChanged();
	}

    /**
     * Decides which actions a row allows: enabled permits cancel, visible permits volume
     * reduction, locked permits price change. For example, an ordinary broker's limit order with 5
     * remaining gets all three, so the row shows "刪改".
     */
    private BrokerFlags getOrderFlags(OrderRecord orderData) {
        int wholeQty = orderData.getRemainingQty();
        BrokerFlags result = new BrokerFlags();

    	// An order whose note starts with "委託失敗" returns the newly constructed flags at once, with
    	// no further changes.
    	if (orderData.primaryNote.length() >= 4) {
    		if (orderData.primaryNote.substring(0, 4).compareTo("委託失敗") == 0)
    			return result;
    	}

    	// A remaining quantity of 0 leaves every flag unset. With 1 remaining only cancel is
    	// allowed, because any reduction must be at least 1 and below the remaining amount.
    	if (wholeQty == 0) {

        } else if (wholeQty == 1) {
        	result.enabled = true;
        	
        } else if ((orderRequest.certType.compareTo("011") == 0 || orderRequest.certType.compareTo("024") == 0) &&
        		(orderData.orderType == 7 || orderData.orderType == 8)) {
        	result.enabled = true;
        	
        } else if (orderData.getMarketId() == 5 && BrokerCodes.isAlwaysSupported(Integer.parseInt(orderRequest.certType)) != 1) {
        	result.enabled = true;
        	
        } else {
        	result.enabled = true;
        	result.visible = true;
        }
        
        // A price change is offered only for cancellable orders whose price field is not "市價".
        if (result.enabled) {
        	if (orderData.orderSeq.equals("市價") == false)
        		result.locked = true;
        }
        
        // The rules below switch the price change off again: the entrust broker with branchNo "0",
        // order types 7 and 8, and types 9 to 14.
        if (Integer.parseInt(orderRequest.certType) == ProtocolDef.STOCK_TALKWITH_BROKERID_ENTRUST &&
        		orderData.branchNo.equals("0") == true) {

        	result.locked = false;
        }

        if (orderData.orderType == 7 || orderData.orderType == 8) {
        	result.locked = false;
        }
        
        if (orderData.orderType >= 9 && orderData.orderType <= 14) {
        	result.locked = false;
        }
        
        // An unusedCount of 2 overrides everything above and hides all actions.
        if (orderData.unusedCount == 2) {
        	result.enabled = false;
        	result.visible = false;
        	result.locked = false;
        }

        return result;
    }

    /**
     * Builds the action dialog for selectedOrderIndex, which must be a valid position. The layout
     * and every control are resolved by resource name, and dialogView is stored for the checkbox
     * listeners to use.
     */
    private AlertDialog getAlertDialog() {
    	int layoutID = context.getResources().getIdentifier("order_placeorder_function_new", "layout", context.getPackageName());

    	OrderRecord order;									
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        dialogView = LayoutInflater.from(this.context).inflate(layoutID, null);

        order = orderItems.elementAt(selectedOrderIndex);
        OrderStockInfo stockInfo = new OrderStockInfo(order.stockCode);

        int tvID = context.getResources().getIdentifier("PlaceOrderFunctionStockInfo", "id", context.getPackageName());
        TextView textView = (TextView)dialogView.findViewById(tvID); 
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSize);
		textView.setText(order.stockCode + stockInfo.getStockName());

        int cbID = context.getResources().getIdentifier("OrderStockDeleteOrder", "id", context.getPackageName());
		final CheckBox deleteBox = (CheckBox)dialogView.findViewById(cbID) ;
		deleteBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSize);
		deleteBox.setOnClickListener(cancelOrderClickListener);

        cbID = context.getResources().getIdentifier("OrderStockChangeVolume", "id", context.getPackageName());
		final CheckBox changeVolumeBox = (CheckBox)dialogView.findViewById(cbID) ;
		changeVolumeBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSize);
		changeVolumeBox.setText("減量");
		changeVolumeBox.setOnClickListener(changeVolumeClickListener);

		cbID = context.getResources().getIdentifier("OrderStockNewVolume", "id", context.getPackageName());
		EditText newVolume = (EditText)dialogView.findViewById(cbID);
		newVolume.setWidth((int)priceTextSize*3);
		TextInputUtil.setupEditText((EditText)newVolume, false, 3, 2);

        cbID = context.getResources().getIdentifier("OrderNewPriceCheckBox", "id", context.getPackageName());
		final CheckBox newPriceBox = (CheckBox)dialogView.findViewById(cbID);
		newPriceBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSize);
		newPriceBox.setOnClickListener(newPriceClickListener);
		newPriceBox.setVisibility(View.INVISIBLE);
		
        cbID = context.getResources().getIdentifier("OrderNewEntrustType", "id", context.getPackageName());
		final Spinner entrustBox = (Spinner)dialogView.findViewById(cbID);
        // The type spinner holds the single item "限價ROD" at position 0. That position is the one
        // that shows the price field and sends a limit price.
        String[] items={"限價ROD"};
        ArrayAdapter<String> orderTypeAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, items);
        orderTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        entrustBox.setAdapter(orderTypeAdapter);
        entrustBox.setVisibility(View.INVISIBLE);
        entrustBox.setOnItemSelectedListener(entrustTypeSelectListener);
        
		cbID = context.getResources().getIdentifier("OrderNewPrice", "id", context.getPackageName());
		final EditText newPrice = (EditText)dialogView.findViewById(cbID);
		newPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSize);
		newPrice.setVisibility(View.INVISIBLE);

		builder.setView(dialogView);

		// Every action starts hidden and is revealed per flag. The title grows the same way; for
		// example, all three flags give "刪單/減量/改價".
		BrokerFlags flags = getOrderFlags(order);
		deleteBox.setVisibility(View.INVISIBLE);
		changeVolumeBox.setVisibility(View.INVISIBLE);
		newPriceBox.setVisibility(View.INVISIBLE);

        String dialogTitle = "";
        if (flags.enabled) {
        	deleteBox.setVisibility(View.VISIBLE);
        	dialogTitle = "刪單";
        }

        if (flags.visible) {
        	changeVolumeBox.setVisibility(View.VISIBLE);
        	dialogTitle = dialogTitle + "/減量";
        }

        if (flags.locked) {
            newPriceBox.setVisibility(View.VISIBLE);
        	dialogTitle = dialogTitle + "/改價";
        }

        builder.setTitle(dialogTitle);
		// Each checked box sets pendingAction and submits. The box listeners uncheck the other
		// boxes, so normally only one branch runs.
		builder.setPositiveButton("確認", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

                if (deleteBox.isChecked())
                {
                    pendingAction = 1;
                    submitPendingAction();
                }

                if (changeVolumeBox.isChecked())
                {
                    pendingAction = 2;
                    submitPendingAction();
                }

                if (newPriceBox.isChecked())
                {
                    pendingAction = 3;
                    submitPendingAction();
                }
            }
        });
        
        // Cancel only dismisses the dialog; the selection and pendingAction are left as they are.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        return builder.create();
	}  

    /**
     * Cell ids hold the row position (set in addCell and bindRow), which maps the click to an
     * order. The dialog opens only when cancelling is allowed, and any lookup failure for a stale
     * position is ignored.
     */
    private OnClickListener orderRowClickListener = new OnClickListener() {
	    public void onClick(View view) {
	    	int rowID = view.getId();
	    	selectedOrderIndex = rowID;
	    	try {
	    		OrderRecord order = orderItems.elementAt(rowID);
	    		BrokerFlags flags = getOrderFlags(order);
	    		if (flags.enabled)
				    getAlertDialog().show();
	    	} catch (Exception ex) {
	    	}
	    }
	};

    /**
     * Shows the failure detail (primaryNote & secondaryNote) only when the status is exactly
     * "委託失敗"; clicks on other status cells do nothing.
     */
    private OnClickListener errorClickListener = new OnClickListener() {
	    public void onClick(View view) {
	    	int rowID = view.getId();

    		OrderRecord order = orderItems.elementAt(rowID);
    		if (order.primaryNote.compareTo("委託失敗") == 0) {
    			String text = order.primaryNote + "&" + order.secondaryNote;

    	        TextView message = new TextView(context);
    	        message.setText(text);
    	        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, dataProvider.alertTextSize);

    			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
    			dialog.setTitle("錯誤訊息");

    			dialog.setView(message).setPositiveButton("確定", null).show();
    		}
	    }
	};

	/**
	 * Reacts only while the new-price box is checked. Position 0 sets up and shows the price
	 * field; any other position hides it.
	 */
	private AdapterView.OnItemSelectedListener entrustTypeSelectListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> av, View view, int pos, long id) {
            int viewID = context.getResources().getIdentifier("OrderNewPriceCheckBox", "id", context.getPackageName());
			CheckBox cb = (CheckBox)dialogView.findViewById(viewID);
			if (cb.isChecked() == false)
				return;
			
            int viewID2 = context.getResources().getIdentifier("OrderNewPrice", "id", context.getPackageName());
            EditText tv = (EditText)dialogView.findViewById(viewID2);

			if (pos == 0) {
		        TextInputUtil.setupEditText((EditText)tv, false, 7, 1);
	            tv.setVisibility(View.VISIBLE);
			} else {
	            tv.setVisibility(View.INVISIBLE);
			}
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
        }
	}; 
	
    /**
     * Switches the dialog into price-change mode: it unchecks cancel and volume, hides the volume
     * controls, and shows the type spinner unless the stock's market id is 5. The price field is
     * shown for spinner position 0.
     */
    private OnClickListener newPriceClickListener = new OnClickListener() {
		public void onClick(View view) {

			int viewID = context.getResources().getIdentifier("OrderStockDeleteOrder", "id", context.getPackageName());
	        CheckBox cb = (CheckBox)dialogView.findViewById(viewID);
    		cb.setChecked(false);
    		
   			viewID = context.getResources().getIdentifier("OrderStockChangeVolume", "id", context.getPackageName());
	        cb = (CheckBox)dialogView.findViewById(viewID);
    		cb.setChecked(false);

	        viewID = context.getResources().getIdentifier("OrderStockNewVolume", "id", context.getPackageName());
            TextView tv = (TextView)dialogView.findViewById(viewID);
            tv.setVisibility(View.INVISIBLE);

	        viewID = context.getResources().getIdentifier("OrderStockNewVolumeSeekBar", "id", context.getPackageName());
            SeekBar sbar = (SeekBar)dialogView.findViewById(viewID);
            sbar.setVisibility(View.INVISIBLE);

            viewID = context.getResources().getIdentifier("OrderNewPrice", "id", context.getPackageName());
            tv = (EditText)dialogView.findViewById(viewID);
 			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSize);
 			TextInputUtil.setupEditText((EditText)tv, false, 9, 1);

            viewID = context.getResources().getIdentifier("OrderNewEntrustType", "id", context.getPackageName());
            Spinner sp = (Spinner)dialogView.findViewById(viewID);

            OrderRecord order = orderItems.elementAt(selectedOrderIndex);
            if (order.getMarketId() == 5) {
                sp.setVisibility(View.INVISIBLE);
            } else {
                sp.setVisibility(View.VISIBLE);
            }

            switch (sp.getSelectedItemPosition()) {
            case 0: // ROD
	            tv.setVisibility(View.VISIBLE);
                break;

            case 1:
			case 2:
	            tv.setVisibility(View.INVISIBLE);
	            break;
            }
		}
	};

    /**
     * Switches to cancel mode by unchecking the other boxes and hiding every editing control,
     * since a cancel needs no input.
     */
    private OnClickListener cancelOrderClickListener = new OnClickListener() {
		public void onClick(View view) {

			int viewID = context.getResources().getIdentifier("OrderStockChangeVolume", "id", context.getPackageName());
	        CheckBox cb = (CheckBox)dialogView.findViewById(viewID);
    		cb.setChecked(false);
    		
	        viewID = context.getResources().getIdentifier("OrderStockNewVolume", "id", context.getPackageName());
	        TextView tv = (TextView)dialogView.findViewById(viewID);
	        tv.setVisibility(View.INVISIBLE);

	        viewID = context.getResources().getIdentifier("OrderStockNewVolumeSeekBar", "id", context.getPackageName());
	        SeekBar sbar = (SeekBar)dialogView.findViewById(viewID);
	        sbar.setVisibility(View.INVISIBLE);

    		viewID = context.getResources().getIdentifier("OrderNewPriceCheckBox", "id", context.getPackageName());
	        cb = (CheckBox)dialogView.findViewById(viewID);
    		cb.setChecked(false);

            viewID = context.getResources().getIdentifier("OrderNewPrice", "id", context.getPackageName());
            tv = (TextView)dialogView.findViewById(viewID);
            tv.setVisibility(View.INVISIBLE);

            viewID = context.getResources().getIdentifier("OrderNewEntrustType", "id", context.getPackageName());
            Spinner sp = (Spinner)dialogView.findViewById(viewID);
            sp.setVisibility(View.INVISIBLE);
		}
	};

    /**
     * Unchecking hides the volume controls. Checking unchecks the others and shows a seek bar
     * whose maximum is remaining-2; with the +1 in volumeSeekListener this gives reductions from 1
     * to remaining-1. For example, remaining 5 gives max 3 and reductions 1 to 4, all below
     * maxVolume.
     */
    private OnClickListener changeVolumeClickListener = new OnClickListener() {
		public void onClick(View view) {

			int viewID = context.getResources().getIdentifier("OrderStockChangeVolume", "id", context.getPackageName());
	        CheckBox cb = (CheckBox)dialogView.findViewById(viewID);
			if (cb.isChecked() == false) {
		        viewID = context.getResources().getIdentifier("OrderStockNewVolume", "id", context.getPackageName());
		        TextView tv = (TextView)dialogView.findViewById(viewID);
		        tv.setVisibility(View.INVISIBLE);

		        viewID = context.getResources().getIdentifier("OrderStockNewVolumeSeekBar", "id", context.getPackageName());
		        SeekBar sbar = (SeekBar)dialogView.findViewById(viewID);
		        sbar.setVisibility(View.INVISIBLE);
				return;
			}

    		viewID = context.getResources().getIdentifier("OrderStockDeleteOrder", "id", context.getPackageName());
	        cb = (CheckBox)dialogView.findViewById(viewID);
    		cb.setChecked(false);
    		
	        viewID = context.getResources().getIdentifier("OrderStockNewVolumeSeekBar", "id", context.getPackageName());
	        SeekBar sbar = (SeekBar)dialogView.findViewById(viewID);
	        sbar.setVisibility(View.VISIBLE);
	        sbar.setOnSeekBarChangeListener(volumeSeekListener);
	        
	        viewID = context.getResources().getIdentifier("OrderStockNewVolume", "id", context.getPackageName());
	        TextView tv = (TextView)dialogView.findViewById(viewID);
	        // The field starts at 1 to match progress 0 before any seek-bar movement.
	        setNewVolume(1);
	        tv.setVisibility(View.VISIBLE);
	        OrderRecord order = orderItems.elementAt(selectedOrderIndex);
	        sbar.setProgress(0);
	        maxVolume = order.getRemainingQty();
	        sbar.setMax(maxVolume-2);
	        
    		viewID = context.getResources().getIdentifier("OrderNewPriceCheckBox", "id", context.getPackageName());
	        cb = (CheckBox)dialogView.findViewById(viewID);
    		cb.setChecked(false);

            viewID = context.getResources().getIdentifier("OrderNewPrice", "id", context.getPackageName());
            tv = (TextView)dialogView.findViewById(viewID);
            tv.setVisibility(View.INVISIBLE);

            viewID = context.getResources().getIdentifier("OrderNewEntrustType", "id", context.getPackageName());
            Spinner sp = (Spinner)dialogView.findViewById(viewID);
            sp.setVisibility(View.INVISIBLE);
        }
	};

    /**
     * Writes progress+1 into the volume field so a reduction of zero can never be picked with the
     * bar.
     */
    private SeekBar.OnSeekBarChangeListener volumeSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        	setNewVolume(progress + 1);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
	
	/**
	 * Callback from the password dialog. Choice 1 continues with the pending cancel or volume
	 * change, choice 2 notifies actionListener, and any other choice is ignored.
	 */
	private PasswordVerifier.ResultListener confirmChoiceListener = new PasswordVerifier.ResultListener() {
		@Override
		public void onResult(int choice) {
			switch (choice) {
			case 1:
	            if (pendingAction == 1)
	            	submitCancel();
			    else if (pendingAction == 2)
			    	submitChangeVolume();
			    break;

			case 2:
				notifyActionListener();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The field written here is the one submitChangeVolume parses, so the seek bar and typed input
	 * share one value.
	 */
	private void setNewVolume(int v) {
        int viewID = context.getResources().getIdentifier("OrderStockNewVolume", "id", context.getPackageName());
        TextView tv = (TextView)dialogView.findViewById(viewID);
        tv.setText(String.valueOf(v));
	}
	
	/**
	 * Certificate status 0 means missing and a negative value means expired; both show a toast and
	 * block the action, and any positive status passes.
	 */
	private boolean validateCertificate() {
		int certStatus = orderRequest.getCertStatus(context);
		if (certStatus == 0) {
			GradientToast.makeMessage(context, "憑證不存在，無法下單，請至憑證管理匯入憑證!", Toast.LENGTH_LONG).show();
			return false;
		}
		if (certStatus < 0) {
			GradientToast.makeMessage(context, "此憑證已過期，無法下單，請至憑證管理匯入憑證!", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * Hands orderRequest to PasswordVerifier; the submission continues later in
	 * confirmChoiceListener.
	 */
	private void showConfirmDialog() {
		PasswordVerifier verifier = new PasswordVerifier(context, dataProvider);
		verifier.setResultListener(confirmChoiceListener);
		verifier.setOrderInfo(orderRequest);
		verifier.showPasswordDialog();
	}
	
	/**
	 * Checks the certificate first. On dataProvider's first run the action goes through the
	 * password dialog; otherwise it is dispatched on pendingAction at once.
	 */
	private void submitPendingAction() {
	    if (validateCertificate() == false) {
	    	return;
	    }
	    if (dataProvider.isFirstRun()) {
	    	showConfirmDialog();
	    } else {
		    if (pendingAction == 1)
		    	submitCancel();
		    else if (pendingAction == 2)
		    	submitChangeVolume();
		    else if (pendingAction == 3)
		    	submitChangePrice();
	    }
	}
	
    /**
     * Builds a cancel request for the whole remaining quantity, then verifies and submits on a
     * worker thread while a status dialog is shown.
     */
    private void submitCancel() {
        fillOrderDetail((byte)PubsDef.ET_CANCEL_ORDER, 0, "", (byte)0);

		loadingDialog = new StatusDialog(this.context, "委託單傳送中...");
		loadingDialog.show2();

        new Thread() {

			@Override
		    public void run() {
				boolean submitted = false;
				try {
					submitData = new MyString("");
					submitErrorMsg = new MyString("");
	                
	                submitResult = PubsDef.ET_RETURN_SUCESS;
	                // When orderRequest.flags is 0 the account is verified first: broker kind 2
	                // uses verifyBrokerAccount, kind 1 uses verifyAccount, and other kinds skip
	                // the check. Any failure leaves submitResult non-success and skips submission.
	                if (orderRequest.flags == 0) {
	                    int kind = BrokerCodes.isSpecialBroker(Integer.parseInt(orderRequest.certType));
	                 	if (kind == 2) {
	   				    	submitResult = dataProvider.verifyBrokerAccount(orderRequest, submitErrorMsg);
	                     
	                	} else if (kind == 1) {
	                    	submitResult = dataProvider.verifyAccount(orderRequest, submitErrorMsg);
	                	}
	                }
                    if (submitResult == PubsDef.ET_RETURN_SUCESS) {
                        String serial = orderRequest.issuer;
                        String name = orderRequest.commonName + "&" + orderRequest.email;

                	    // Copies the account data into orderDetail and selects the broker and
                	    // certificate on dataProvider before submitOrder signs and sends it.
                	    dataProvider.applyOrderDetail(orderRequest, orderDetail, false);
                	    dataProvider.setBrokerCode(orderRequest.certType);
                        dataProvider.selectCertLocality(orderRequest.locality);
                        dataProvider.selectCertData(orderRequest.certData);
                        submitResult = dataProvider.submitOrder(serial, name, 
        						    orderRequest.organization, 
        						    orderRequest.certPath,
        						    orderRequest.certPassword,
                                    orderDetail, submitData, submitErrorMsg);

	                	// Marks that submitOrder was reached, so only a real submission posts
	                	// submitDoneRunnable and triggers a refresh.
	                	submitted = true;
                    }

			    } catch (Exception ex) {
			    	ex.printStackTrace();

			    } finally {
			    	if (loadingDialog != null ) {
				        loadingDialog.hide2();
			    	}
		        	loadingDialog = null;
		        	// Posted after the dialog is cleared so the follow-up query can start.
		        	if (submitted)
		        		submitHandler.post(submitDoneRunnable);
				}
			}
        }.start();
	}

	/**
	 * Reads the reduction from the volume field. Non-numeric text returns silently, 0 is rejected,
	 * and any value at or above maxVolume is rejected with the limit shown; for example, maxVolume
	 * 5 rejects 5.
	 */
	private void submitChangeVolume() {
        int viewID = context.getResources().getIdentifier("OrderStockNewVolume", "id", context.getPackageName());
        EditText ctrl = (EditText)dialogView.findViewById(viewID);
        
        long toValue = 0;
        try {
    	    toValue = Long.parseLong(ctrl.getText().toString());
        } catch (Exception ex) {
        	return;
        }

        if (toValue == 0) {
        	GradientToast.makeMessage(context, "輸入改量減少的數量！，或改量減少的數量需大於零！", Toast.LENGTH_LONG).show();
    	    return;
        }
        if (toValue >= maxVolume) {
        	String text = String.format("改量減少的數量需小於可取消數量(%d)！", maxVolume);
        	GradientToast.makeMessage(context, text, Toast.LENGTH_LONG).show();
    	    return;
        }

        // Builds the change request before the worker starts, because the thread reads
        // orderDetail.
        fillOrderDetail((byte)PubsDef.ET_CHANGE_ORDER, toValue, "", (byte)0);

		loadingDialog = new StatusDialog(this.context, "委託單傳送中...");
		loadingDialog.show2();

		new Thread() {

			@Override
		    public void run() {
				boolean submitted = false;
				try {
					submitData = new MyString("");
					submitErrorMsg = new MyString("");
	                
	                // Uses the same verify-then-submit sequence as submitCancel.
	                submitResult = PubsDef.ET_RETURN_SUCESS;
	                if (orderRequest.flags == 0) {
	                    int kind = BrokerCodes.isSpecialBroker(Integer.parseInt(orderRequest.certType));
	                 	if (kind == 2) {
	                    	submitResult = dataProvider.verifyBrokerAccount(orderRequest, submitErrorMsg);
	                     
	                	} else if (kind == 1) {
	                    	submitResult = dataProvider.verifyAccount(orderRequest, submitErrorMsg);
	                	}
	                }
                    if (submitResult == PubsDef.ET_RETURN_SUCESS) {
                        String serial = orderRequest.issuer;
                        String name = orderRequest.commonName + "&" + orderRequest.email;

                	    dataProvider.applyOrderDetail(orderRequest, orderDetail, false);
                	    dataProvider.setBrokerCode(orderRequest.certType);
                        dataProvider.selectCertLocality(orderRequest.locality);
                        dataProvider.selectCertData(orderRequest.certData);
                        submitResult = dataProvider.submitOrder(serial, name, 
        						    orderRequest.organization, 
        						    orderRequest.certPath,
        						    orderRequest.certPassword,
                                    orderDetail, submitData, submitErrorMsg);

	                	submitted = true;
                    }

			    } catch (Exception ex) {
			    	ex.printStackTrace();

			    } finally {
			    	if (loadingDialog != null ) {
				        loadingDialog.hide2();
				    }
					loadingDialog = null;
					if (submitted)
						submitHandler.post(submitDoneRunnable);
				}
			}
        }.start();
	}

	/**
	 * For spinner position 0 a positive price is required. The text is scaled by 100 only for this
	 * check, so "12.5" gives 1250 and passes, while "0.001" truncates to 0 and is rejected. The
	 * raw text itself is passed on.
	 */
	private void submitChangePrice() {
		int viewID = context.getResources().getIdentifier("OrderNewEntrustType", "id", context.getPackageName());
	    Spinner sp = (Spinner)dialogView.findViewById(viewID);
        int entrustType = sp.getSelectedItemPosition();
        
        viewID = context.getResources().getIdentifier("OrderNewPrice", "id", context.getPackageName());
        EditText tv = (EditText)dialogView.findViewById(viewID);
        String newPriceText = tv.getText().toString();

        if (entrustType == 0) {
        	if (newPriceText.length() == 0) {
            	GradientToast.makeMessage(context, "請輸入價格！", Toast.LENGTH_LONG).show();
        	    return;
        	}
	        
	        long priceTran;
	        try {
	            priceTran = (long)(Float.parseFloat(tv.getText().toString()) * 100);
	        } catch (NumberFormatException ex) {
	            priceTran = 0;
	        }
            if (priceTran <= 0) {
            	GradientToast.makeMessage(context, "價格須為大於零的數字！", Toast.LENGTH_LONG).show();
        	    return;
            }
        }
        
        fillOrderDetail((byte)PubsDef.ET_CHANGE_PRICE, 0, newPriceText, (byte)entrustType);

		loadingDialog = new StatusDialog(this.context, "委託單傳送中...");
		loadingDialog.show2();

        new Thread() {

			@Override
		    public void run() {
				boolean submitted = false;
				try {
					submitData = new MyString("");
					submitErrorMsg = new MyString("");

	                // Here the verification result is kept in queryResult, and only submitOrder
	                // writes submitResult.
	                queryResult = PubsDef.ET_RETURN_SUCESS;
	                if (orderRequest.flags == 0) {
	                    int kind = BrokerCodes.isSpecialBroker(Integer.parseInt(orderRequest.certType));
	                 	if (kind == 2) {
	                    	queryResult = dataProvider.verifyBrokerAccount(orderRequest, submitErrorMsg);
	                     
	                	} else if (kind == 1) {
	                    	queryResult = dataProvider.verifyAccount(orderRequest, submitErrorMsg);
	                	}
	                }
                    if (queryResult == PubsDef.ET_RETURN_SUCESS) {
                        String serial = orderRequest.issuer;
                        String name = orderRequest.commonName + "&" + orderRequest.email;

                	    dataProvider.applyOrderDetail(orderRequest, orderDetail, false);
                        dataProvider.selectCertLocality(orderRequest.locality);
                        dataProvider.selectCertData(orderRequest.certData);
                        submitResult = dataProvider.submitOrder(serial, name, 
        						    orderRequest.organization, 
        						    orderRequest.certPath,
        						    orderRequest.certPassword,
                                    orderDetail, submitData, submitErrorMsg);

	                	submitted = true;
                    }

			    } catch (Exception ex) {
			    	ex.printStackTrace();

			    } finally {
			    	if (loadingDialog != null ) {
				        loadingDialog.hide2();
				    }
					loadingDialog = null;
					if (submitted)
						submitHandler.post(submitDoneRunnable);
				}
			}
        }.start();
	}

	/**
	 * Fills a new orderDetail from the selected row and the requested action. If
	 * selectedOrderIndex is invalid it returns and leaves orderDetail unchanged.
	 */
	private void fillOrderDetail(byte actionCode, long changeQty, String priceString, byte priceType) {
		OrderRecord order;
        try {
		    order = orderItems.elementAt(selectedOrderIndex);
        } catch (Exception ex) {
        	return;
        }
		
        orderDetail = new StockOrderDetail();
        orderDetail.nCancelOrChange = actionCode;
        orderDetail.m_SerialNo = order.accountNo + "&" + order.stockName;
        orderDetail.m_StockID = order.stockCode;
        orderDetail.m_strDate = order.orderDate;
        orderDetail.setTradeType(order.branchNo);
        orderDetail.setTrascationType(order.orderType);
        OrderStockInfo stockInfo = new OrderStockInfo(orderDetail.m_StockID);
        orderDetail.nUnit = stockInfo.getDealUnit();
        orderDetail.setMarket((byte)stockInfo.getMarketId());
        orderDetail.setPriceString(order.orderSeq);
        
        // Also refreshes maxVolume, so the cancel volume is the full remaining quantity.
        maxVolume = order.getRemainingQty();
        if (actionCode == (byte)PubsDef.ET_CANCEL_ORDER) {
            orderDetail.nVolume = maxVolume;
        } else if (actionCode == (byte)PubsDef.ET_CHANGE_ORDER) {
	        // The broker kind decides what nVolume means. Kind 0 sends the reduction, kind 1 the
	        // new remaining amount, and kind 2 the new remaining plus dealt. For example,
	        // remaining 5, reduction 2 and dealt 3 give 2, 3 and 6.
	        int kind = BrokerCodes.parseBrokerCodeKind(orderDetail.nOrderType, orderRequest.certType);
            if (orderDetail.nOrderType == 2) {
            	if (kind == 0)
                    orderDetail.nVolume = changeQty;
            	else if (kind == 1)
                    orderDetail.nVolume = maxVolume-changeQty;
            	else if (kind == 2)
                    orderDetail.nVolume = maxVolume-changeQty+order.dealtQty;
            } else {
            	if (kind == 0)
                    orderDetail.nVolume = changeQty;
            	else if (kind == 1)
                    orderDetail.nVolume = maxVolume-changeQty;
            	else if (kind == 2)
                    orderDetail.nVolume = maxVolume-changeQty+order.dealtQty;
            }
        } else {     // 改價格
        	// Spinner position 0 sends a limit price scaled by toScaledLong with 4 decimals and
        	// falls back to 0 on bad text. Positions 1 and 2 send condition 1 or 2 with price type
        	// 4 and no price.
        	if (priceType == 0) {
		        orderDetail.setOrderCond((byte)0);
		        orderDetail.setPriceType((byte)0);
		        try {
			        float price = Float.parseFloat(priceString);
			        orderDetail.nPrice = OrderStockInfo.toScaledLong(price, 4);
		        } catch (Exception ex) {
		            orderDetail.nPrice = 0;
			    }
        	} else if (priceType == 1) {
		        orderDetail.setOrderCond((byte)1);
		        orderDetail.setPriceType((byte)4);
		        orderDetail.nPrice = 0;
        	} else if (priceType == 2) {
		        orderDetail.setOrderCond((byte)2);
		        orderDetail.setPriceType((byte)4);
		        orderDetail.nPrice = 0;
        	}
        }
	}
	
    /**
     * Runs on the UI thread after a submission. A failure shows the broker's error text; success
     * shows a toast and re-queries so the row shows its new state.
     */
    private void onSubmitResult() {
    	if (submitResult != PubsDef.ET_RETURN_SUCESS) {
			GradientToast.makeMessage(context, submitErrorMsg.getValue(), Toast.LENGTH_LONG).show();
			return;
    	}

		GradientToast.makeMessage(context, "委託單已傳送", Toast.LENGTH_LONG).show();
		queryOrders();
    }
	
    /**
     * Posted from the submit threads after loadingDialog is cleared, so the queryOrders call here
     * is not blocked by the busy check.
     */
    final Runnable submitDoneRunnable = new Runnable() {
	    public void run() {
    	    onSubmitResult();
	    }
	};
	
	/**
	 * Notified through notifyActionListener when the password dialog returns choice 2.
	 */
	public interface OrderActionListener extends EventListener {
	    public void onActionRequested();
	}

	public void notifyActionListener() {
		if (actionListener != null) {
			actionListener.onActionRequested();
		}
	}
	
    /**
     * Opens the date picker; its result arrives in DateChangeHandler.
     */
    private OnClickListener dateClickListener = new OnClickListener() {
    	public void onClick(View view) {
			if (datePicker != null) {
				datePicker.show();
			}
    	}
    };

	/**
	 * Expects exactly eight YYYYMMDD digits. It updates the picker and the label but does not
	 * re-query; the picker gets year, month and day cut back out of the slash-formatted text.
	 */
	public void setTradeDate(int date) {

        AppLog.forceWarning("Order", "[setTradeDate]" + date);

        tradeDate = date;

        String now = String.valueOf(tradeDate);
        now = now.substring(0, 4) + "/" + now.substring(4, 6) + "/" + now.substring(6, 8);

        if (datePicker != null) {
            datePicker.setDate(
                Integer.parseInt(now.substring(0, 4)),
                Integer.parseInt(now.substring(5, 7)),
                Integer.parseInt(now.substring(8, 10)));
        }
        if (dateTextView != null) {
            dateTextView.setText(now);
        }
	}
    
    /**
     * Hook called from onMeasure before the default measurement.
     */
    private void prepareMeasure() {
    }
    
    
    /**
     * One horizontal row of 14 bordered cells in header order. The constructor creates the cells
     * and bindRow rewrites them by child index when the ListView recycles the row, so both must
     * keep the same column order.
     */
    class OrderRowView extends LinearLayout {
        public OrderRowView(Context context, OrderRecord orderData, int position) {
            super(context);
            setOrientation(LinearLayout.HORIZONTAL);
            setBackgroundColor(Color.BLACK);

            int bgColor;
            int fgColor;
            // Odd order types are drawn red on pink and even types blue on light blue; types 30
            // and 31 are then forced to those two schemes.
            if (orderData.orderType % 2 == 1) {
                bgColor = 0xFFFFD9EC;
                fgColor = Color.RED;
            } else {
                bgColor = 0xFFC4E1FF;
                fgColor = 0xFF0080FF;
            }
            if (orderData.orderType == 30) {
                bgColor = 0xFFFFD9EC;
                fgColor = Color.RED;
            } else if (orderData.orderType == 31) {
                bgColor = 0xFFC4E1FF;
                fgColor = 0xFF0080FF;
            }
            
            OrderStockInfo stockInfo = new OrderStockInfo(orderData.stockCode);
            // wrapText gives the name text to show (message), its font size (code) and whether it
            // needs the taller row (connected).
            BrokerStatus labelInfo = TextInputUtil.wrapText(18, stockInfo.getStockName().length(), columnWidths[1], stockInfo.getStockName());
            
            String txt;
            BrokerFlags flags = getOrderFlags(orderData);
            txt = " ";
            // The function cell says "刪單" when cancel is the only action and "刪改" otherwise. A
            // single space means no action, which addCell checks before attaching the click
            // listener.
            if (flags.enabled) {
            	if (flags.visible == false && flags.locked == false) {
            		txt = "刪單";
            	} else {
            		txt = "刪改";
            	}
            }
            addCell(position, 0, Color.BLACK, bgColor, txt, labelInfo);
            addCell(position, 1, Color.BLACK, bgColor, labelInfo.message, labelInfo);
            addCell(position, 2, fgColor, bgColor, orderData.getTypeName(), labelInfo);
            addCell(position, 3, Color.BLACK, bgColor, orderData.getTimeInForceName(), labelInfo);

            txt = "";

            // orderSeq carries the price scaled by 10000, so 125000 is formatted as "12.5000"
            // before trailing zeros are trimmed. Non-numeric text is shown as it stands.
            try {
                int wholePrice = Integer.parseInt(orderData.orderSeq);
                txt = TextInputUtil.trimTrailingZeros(String.format("%d.%04d", wholePrice / 10000, wholePrice % 10000));
            } catch (NumberFormatException ex) {
            	txt = orderData.orderSeq;
            }
            addCell(position, 4, Color.BLACK, bgColor, txt, labelInfo);
            addCell(position, 5, Color.BLACK, bgColor, orderData.formatOrderAmount(stockInfo.getDealUnit()) + (stockInfo.getStockAttrib() == 0x0B ? "(台錢)" : ""), labelInfo);
            addCell(position, 6, Color.BLACK, bgColor, orderData.formatDealtAmount(stockInfo.getDealUnit()) + (stockInfo.getStockAttrib() == 0x0B ? "(台錢)" : ""), labelInfo);
            addCell(position, 7, Color.BLACK, bgColor, orderData.formatCancelAmount(stockInfo.getDealUnit()) + (stockInfo.getStockAttrib() == 0x0B ? "(台錢)" : ""), labelInfo);
            addCell(position, 8, Color.BLACK, bgColor, orderData.primaryNote, labelInfo);
            // Names longer than 12 characters are shown from index 5 onward.
            if (orderData.stockName.length() > 12)
                addCell(position, 9, Color.BLACK, bgColor, orderData.stockName.substring(5), labelInfo);
            else
                addCell(position, 9, Color.BLACK, bgColor, orderData.stockName, labelInfo);
            addCell(position, 10, Color.BLACK, bgColor, orderData.accountNo, labelInfo);
            addCell(position, 11, Color.BLACK, bgColor, orderData.getFormattedTime(), labelInfo);
            // branchNo "1" shows "盤中", "0" shows "預約", and anything else shows "----".
            addCell(position, 12, Color.BLACK, bgColor,
            		(orderData.branchNo.compareTo("1") == 0 ? "盤中" : (orderData.branchNo.compareTo("0") == 0 ? "預約" : "----")),
            		labelInfo);
            addCell(position, 13, Color.BLACK, bgColor, orderData.getFormattedDate(), labelInfo);
        }

        /**
         * Each cell's id is the row position, which the click listeners use to find the order. A
         * wrapped name makes the cells 2x the text size tall instead of 1.5x.
         */
        private void addCell(int position, int ndx, int fgColor, int bgColor, String txt, BrokerStatus labelInfo) {
            BorderedTextView txtView = new BorderedTextView(context);
            txtView.setTextColor(fgColor);
            txtView.setBackgroundColor(bgColor);
            txtView.setWidth(columnWidths[ndx]);
            
            if (labelInfo.connected) { 
            	txtView.setHeight((int)(cellTextSize*2));
            } else {
            	txtView.setHeight((int)(cellTextSize*1.5));
            }
            
            txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellTextSize);
            txtView.setId(position);

            String htmlText = "";
            switch (ndx) {
            case 0: // 功能
            	if (txt.compareTo(" ") != 0) {
                    txtView.setOnClickListener(orderRowClickListener);
	            	txtView.setHighlighted(true);
            	}
        		txtView.setGravity(Gravity.CENTER);
                break;
            case 1: // 股名
        		txtView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        		txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelInfo.code);
                break;
            case 4: // 委託價格
            case 5: // 委託股數
            case 6: // 成交股數
            case 7: // 取消股數
        		txtView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                break;
            case 8: // 委託狀態
            	// A failed order gets an HTML label with a red marker. Every status cell gets
            	// errorClickListener, which itself ignores orders that did not fail.
            	if (txt.compareTo("委託失敗") == 0) {
                    htmlText = "委託失敗" + "   <font color='#FF0000'><strong><span>&#9432;</span></strong></font>";
            	} else {
            		txtView.setError(null);
            	}
                txtView.setOnClickListener(errorClickListener);
        		txtView.setGravity(Gravity.CENTER);
                break;
            default:
            		txtView.setGravity(Gravity.CENTER);
                break;
            }

            // Only the failure text uses the HTML built for column 8; all other text is set as
            // plain text.
            if (txt.compareTo("委託失敗") == 0)
                txtView.setText(Html.fromHtml(htmlText));
            else
                txtView.setText(txt);

            addView(txtView, new LinearLayout.LayoutParams(
            		columnWidths[ndx],
        			LinearLayout.LayoutParams.FILL_PARENT));
        }
        
        /**
         * Rebinds a recycled row to another order. It recomputes colours, height and every cell's
         * text, and resets the ids of the clickable cells 0 and 8 to the new position so clicks
         * reach the right order.
         */
        private void bindRow(OrderRecord orderData, int position) {
            int bgColor;
            int fgColor;
            if (orderData.orderType % 2 == 1) {
                bgColor = 0xFFFFD9EC;
                fgColor = Color.RED;
            } else {
                bgColor = 0xFFC4E1FF;
                fgColor=  0xFF0080FF;
            }
            if (orderData.orderType == 30) {
                bgColor = 0xFFFFD9EC;
                fgColor = Color.RED;
            } else if (orderData.orderType == 31) {
                bgColor = 0xFFC4E1FF;
                fgColor=  0xFF0080FF;
            }
            
            OrderStockInfo stockInfo = new OrderStockInfo(orderData.stockCode);
            BrokerStatus labelInfo = TextInputUtil.wrapText(18, stockInfo.getStockName().length(), columnWidths[1], stockInfo.getStockName());
            int rowHeight;
            if (labelInfo.connected) { 
            	rowHeight = (int)(cellTextSize*2);
            } else {
            	rowHeight = (int)(cellTextSize*1.5);
            }

        	String txt;
            for (int n=0; n<this.getChildCount(); n++) {
            	BorderedTextView txtView = (BorderedTextView)this.getChildAt(n);

            	txtView.setBackgroundColor(bgColor);
                txtView.setTextColor(Color.BLACK);
                txtView.setHeight(rowHeight);
                
            	switch (n) {
            	case 0: // 功能
                    // The click listener is always attached; orderRowClickListener checks the
                    // flags again before opening the dialog.
                    BrokerFlags flags = getOrderFlags(orderData);
            		txt = "";
                    if (flags.enabled) {
                    	if (flags.visible == false && flags.locked == false) {
                    		txtView.setHighlighted(true);
                    		txt = "刪單";
                    	} else {
                    		txtView.setHighlighted(true);
                    		txt = "刪改";
                    	}
                    } else {
                		txtView.setHighlighted(false);
                    }
                    txtView.setId(position);
                	txtView.setText(txt);
                    txtView.setOnClickListener(orderRowClickListener);
                	break;
            		
            	case 1: // 股名
                	txtView.setText(labelInfo.message);
            		txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelInfo.code);
            		break;

            	case 2: // 種類
            		txtView.setTextColor(fgColor);
            		txtView.setText(orderData.getTypeName());
    				break;

    			case 3: // 條件
            		txtView.setText(orderData.getTimeInForceName());
    				break;

    			case 4: // 委託價格
                    txt = "";
                    try {
                        int wholePrice = Integer.parseInt(orderData.orderSeq);
                        txt = TextInputUtil.trimTrailingZeros(String.format("%d.%04d", wholePrice / 10000, wholePrice % 10000));
                    } catch (NumberFormatException ex) {
                    	txt = orderData.orderSeq;
                    }
            		txtView.setText(txt);
    				break;

            	case 5: // 委託股數
            		txtView.setText(orderData.formatOrderAmount(stockInfo.getDealUnit()) + (stockInfo.getStockAttrib() == 0x0B ? "(台錢)" : ""));
    				break;

            	case 6: // 成交股數
            		txtView.setText(orderData.formatDealtAmount(stockInfo.getDealUnit()) + (stockInfo.getStockAttrib() == 0x0B ? "(台錢)" : ""));
    				break;

            	case 7: // 取消股數
            		txtView.setText(orderData.formatCancelAmount(stockInfo.getDealUnit()) + (stockInfo.getStockAttrib() == 0x0B ? "(台錢)" : ""));
    				break;

            	case 8: // 委託狀態
                	if (orderData.primaryNote.compareTo("委託失敗") == 0) {
                        txt = "委託失敗" + "   <font color='#FF0000'><strong><span>&#9432;</span></strong></font>";
                        txtView.setText(Html.fromHtml(txt));
                	} else {
                		txtView.setError(null);
                		txtView.setText(orderData.primaryNote);
                	}
                    txtView.setId(position);
                    txtView.setOnClickListener(errorClickListener);
    				break;
    					
    			case 9: // 委託序號
                	if (orderData.stockName.length() > 12)
                		txtView.setText(orderData.stockName.substring(5));
                	else
                		txtView.setText(orderData.stockName);
    				break;
    					
    			case 10: // 委託書號
                	txtView.setText(orderData.accountNo);
    				break;

    			case 11: // 委託時間
                    txt = orderData.getFormattedTime();
                	txtView.setText(txt);
    				break;

    	        case 12: // 型態
                    txt = "----";
    	            if (orderData.branchNo.compareTo("1") == 0)
    	                txt = "盤中";
    	            else if (orderData.branchNo.compareTo("0") == 0)
    	                txt = "預約";
                	txtView.setText(txt);
    				break;
    				
    			case 13: // 交易日期
                    txt = orderData.getFormattedDate();
                	txtView.setText(txt);
    				break;
            	}
            }
        }
    }
	
    /**
     * Adapter over the shared orderItems vector. getView reuses a recycled row through its tag,
     * which is the row itself, and returns convertView unchanged if binding throws.
     */
    class OrderListAdapter extends BaseAdapter {
        Vector<OrderRecord> items;
        
        OrderListAdapter(Vector<OrderRecord> items) { 
            this.items = items;
        }

        @Override
        public int getCount() {
        	if (items == null)
        		return 0;
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; rows read their data from items directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	View result;
        	try {
	        	if (convertView != null) {
	    			((OrderRowView)convertView.getTag()).bindRow(items.get(position), position);
	        		return convertView;
	        	}

	        	result = new OrderRowView(context, items.get(position), position);
        	} catch (Exception ex) {
        		return convertView;
        	}
        	try {
	        	result.setTag(result);
        	} catch (Exception ex) {
        	}
    		return result;
        }
    }

    /**
     * Receives StockService messages with what 1001. arg1 packs a service id and message id, and
     * service 1 with message 1074 (logged as DB_DATA_NAME_RENEW) redraws the rows so reloaded
     * names appear.
     */
    public Handler stockNameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if (msg.what == 1001) {
        		int usServiceID = StockMessage.GetServiceID(msg.arg1);
        		int usMsgID = StockMessage.GetMessageID(msg.arg1);
        		if (usServiceID == 1 && usMsgID == 1074) {
        			AppLog.logDebug("Order", "[PlaceOrderView-DB_DATA_NAME_RENEW]");
        			adapter.notifyDataSetChanged();
        		}
        	}
            super.handleMessage(msg);
        }
    };
    
    /**
     * On what 1 from dataProvider, refreshes orderRequest and the selected index, but only when
     * accounts exist.
     */
    public Handler stockSelectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if (msg.what == 1) {
        		if (productList.size() > 0) {
        			selectedStockIndex = dataProvider.refreshStockIndex(orderRequest);
        		}
        	}
            super.handleMessage(msg);
        }
    };
    
    /**
     * Handles the date picker's what 1 result. It stores and shows the new date and re-queries
     * only when the date actually differs.
     */
    class DateChangeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1)
            {
                int newDate = datePicker.getDateAsInt();
                if (tradeDate != newDate) {
                    tradeDate = newDate;
                    String now = String.valueOf(tradeDate);
                    now = now.substring(0, 4) + "/" + now.substring(4, 6) + "/" + now.substring(6, 8);
                    dateTextView.setText(now);
                    
                    refreshOrders();
                }
            }
            super.handleMessage(msg);
        }
    }
}
