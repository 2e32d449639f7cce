/*
 * Shows today's deals for the chosen account as a table: the header holds an account spinner and a
 * query button, and the body is a sideways-scrolling grid with a column-title row above a
 * ListView. A query calls the OrderManager on a background thread, which stores the result code
 * and text in fields and posts refreshRunnable to mainHandler. On the main thread,
 * parseQueryResult splits that text into OrderRecord4 entries in dealRecords, which DealRowAdapter
 * shares, and then notifies the list so DealRow builds or rebinds rows. Column widths come from
 * rowTextSize in the constructor, and onMeasure gives the last column the leftover width. A
 * StockService handler is registered in the constructor and removed on detach.
 */
package com.syronex.ui.orderview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syronex.kernel.serviceapi.RELOAD_STOCK_NAME_LIST;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.PubsDef;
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

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;
import java.util.regex.Pattern;

public class DealQueryView extends LinearLayout{
	// Context
	private Context context = null;
	// orderManager
	private OrderManager dataSource = null;
	// root layout
	private RelativeLayout rootLayout = null;

	private LinearLayout headerBar = null;
	private LinearLayout queryBar = null;
	private RelativeLayout contentLayout = null;
	private LinearLayout columnHeaderRow = null;
	// deal List
	private ListView dealList = null;
	// ProgressDialog
	private StatusDialog progressDialog = null;
	
	// Sizes
	int defaultRowSpacing = 5;
	/**
	 * Ids for the two header bars, so the query bar and the scroll area can be placed with
	 * RelativeLayout.BELOW rules in buildHeader and buildContent.
	 */
	int headerBarId = 1000;
	int queryHeaderId = 1001;
	/**
	 * onMeasure overwrites this before updateColumnWidths reads it, so the initial 1024 is never
	 * used there.
	 */
	private int measuredWidth = 1024;
	/**
	 * Defaults only; the constructor replaces each one with the OrderManager's value before any
	 * view is built.
	 */
	float baseTextSize = 18, headerTextSize = 18, buttonTextSize = 18, rowTextSize = 18, rowHeightUnit = 18, smallTextSize = 15;

	// Result code
	int queryResult = 0;
	// Target index
	int selectedAccountIndex = 0;
	// max rows
	int maxRows = 50;	
	/*
	 * Column resizing
	 */
	// Sum of fixed column widths
	int fixedColumnWidthSum=0;
	int[] columnPadding = {2,14,4};
	/**
	 * Multipliers for the first seven columns: the constructor sets columnWidths[i] =
	 * (int)(rowTextSize × weight). The eighth entry is not read, because the last column is a
	 * filler sized in updateColumnWidths.
	 */
	int[] columnWeights = {4,5,5,5,5,8,5,0};
	/**
	 * Pixel widths per column, read by header and row cells. The constructor overwrites entries
	 * 0–6; entry 7 stays 0 until onMeasure finds spare width.
	 */
	int[] columnWidths = {70,90,100,100,100,160,100,0};

	/**
	 * The query thread fills these, and parseQueryResult reads them on the main thread after
	 * refreshRunnable is posted; each query makes new instances.
	 */
	MyString resultData	= null;
	MyString errorMessage = null;

	// Main Handler
	final Handler mainHandler = new Handler();
	// deal list
	Vector<OrderRecord4> dealRecords = null;
	// account labels for choosing.
	String[] accountLabels = null;

	// buttons
	CheckableButton queryButton = null;
	// query condition
	CertificateChecker queryCondition = new CertificateChecker();

	// accounts
	Vector<AccountInfo> accounts = new Vector<AccountInfo>();

	// Adapter
	DealRowAdapter adapter = null;
	
	// Change listener
	Handler changeListener = null;

	// Combo Spinner
	private ComboSpinner accountSpinner = null;

	// HandleID
	private int serviceHandlerId = Integer.MIN_VALUE;
	/**
	 * When true, the constructor skips the first query, so the list stays empty until query() is
	 * called.
	 */
	boolean skipInitialQuery = false;
	
	/**
	 * The setup order matters. Font sizes are copied before column widths are computed from
	 * rowTextSize. Accounts and labels are loaded before buildHeader reads them. The first query
	 * starts only after buildViews has created the adapter that parseQueryResult notifies.
	 */
	public DealQueryView(Context context, OrderManager orderManager, Handler callBack, boolean pskipInitQuery) {
		super(context);

		// 設定為縱向排列
		setOrientation(VERTICAL);
		changeListener = callBack;
		this.context = context;
		// 存放執行單據資料
		this.dataSource = orderManager;
		dealRecords = new Vector<OrderRecord4>();

		// 是否一開始就需要查詢委託單
		skipInitialQuery = pskipInitQuery;
		/***************************************************
		 * 調整字級
		 **************************************************/
		baseTextSize = dataSource.baseTextSize;
		headerTextSize = dataSource.headerTextSize;
		buttonTextSize = dataSource.buttonTextSize;
		rowTextSize = dataSource.rowTextSize;
		rowHeightUnit = dataSource.rowHeightUnit;
		smallTextSize = dataSource.smallTextSize;
		// for column widths.
		for (int i = 0;i<7;i++) {
			// Example with rowTextSize 18: weights 4,5,5,5,5,8,5 give 72,90,90,90,90,144,90
			// pixels, so fixedColumnWidthSum ends at 666.
			columnWidths[i]=(int)(rowTextSize * columnWeights[i]);
			fixedColumnWidthSum+=columnWidths[i];
		}
		/***************************************************
		 * 取得 Account 資訊
		 **************************************************/
		orderManager.loadAccounts(accounts);
		// Fills queryCondition with the current account's data and returns that account's index,
		// which becomes the spinner's initial selection.
		selectedAccountIndex = orderManager.loadCurrentAccount(queryCondition);
		// With no accounts, accountLabels stays null; buildHeader then adds no spinner, and
		// startQueryThread refuses to query.
		if(accounts.size() >0){
			int i =0;
			accountLabels = new String[accounts.size()];
			for(i=0;i<accounts.size();i++){
				String ibts = "";
				if(accounts.get(i).certFlag == 1)
				{
					ibts = "(證)";
				}
				accountLabels[i] = accounts.get(i).brokerName + " " + accounts.get(i).accountNo + " "+ accounts.get(i).accountName+ibts;
			}	
		}
		/***************************************************
		 * 註冊Service Handler
		 **************************************************/
		if (serviceHandlerId == Integer.MIN_VALUE) {
			// MIN_VALUE means not yet registered. serviceHandler is set by a field initializer,
			// and Java runs all initializers before the constructor body, so it is already
			// non-null here although it is declared further down.
			serviceHandlerId = StockService.AddHandler(serviceHandler);
		}
		// Build views
		buildViews();
		
		/***************************************************
		 * 初始查詢
		 **************************************************/
		if(!skipInitialQuery)
		query();
		
	}

	@Override
	protected void onDetachedFromWindow() {
		AppLog.logDebug("Order", "[PlaceOrderView-onDetachedFromWindow]");
		// Removes the handler added in the constructor, so the service stops delivering messages
		// to this view once it leaves the window.
		StockService.RemoveHandler(serviceHandlerId);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // The filler column is sized before super.onMeasure, so the title row is measured with its
	    // new width. columnHeaderRow already exists, because the constructor runs buildViews.
	    measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
	    updateColumnWidths();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	// 建立界面單位
	private void buildViews() {
		// 建立Header區塊
		buildHeader();
		// 建立Content區塊
		buildContent();
	}

	// HEADER 區塊
	private void buildHeader() {
		// 建立RootLayout
		rootLayout = new RelativeLayout(context);
		// Inside this LinearLayout subclass, LayoutParams resolves to LinearLayout.LayoutParams:
		// match parent both ways, with weight 17.
		rootLayout.setLayoutParams(new LayoutParams(-1, -1, 17f));

		// 水平佈局
		headerBar = new LinearLayout(context);
		headerBar.setOrientation(HORIZONTAL);
		headerBar.setBackgroundColor(0xBB323232);
		// The id lets queryBar be anchored below this bar.
		headerBar.setId(headerBarId);

		// 帳號選單
		if (accounts.size() > 0) {
			accountSpinner = new ComboSpinner(context, accountLabels, 2);
			accountSpinner.setLabelTextSize(0, (int)headerTextSize);
			accountSpinner.setSelected(selectedAccountIndex);
			
			OnAccountSpinnerSelectionListener action = new OnAccountSpinnerSelectionListener();
			// The listener needs this back reference to reach this view's dataSource and
			// queryCondition.
			action.orderView = this;
			accountSpinner.setAction(action);

			LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(-1, -1);
			
			lparams2.gravity = Gravity.CENTER;
			headerBar.setGravity(Gravity.CENTER_VERTICAL);
			headerBar.addView(accountSpinner, lparams2);
		}
		// 設定規格
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(-1, -2);

		lparams.bottomMargin = 2;
		rootLayout.addView(headerBar, lparams);

		// 水平佈局
		queryBar = new LinearLayout(context);
		queryBar.setOrientation(HORIZONTAL);
		queryBar.setBackgroundColor(0xFF4F4F4F);
		queryBar.setBackgroundColor(0xBB323232);
		queryBar.setId(queryHeaderId);

		// 查詢按鈕
		LinearLayout.LayoutParams lparams3 = new LinearLayout.LayoutParams(
				(int) (buttonTextSize * 3), (int) (buttonTextSize + buttonTextSize / 2));

		// The params above make the button three text sizes wide and one and a half high; with
		// buttonTextSize 18 that is 54 by 27 pixels.
		queryButton = new CheckableButton(context);
		queryButton.setGravity(Gravity.CENTER);
		queryButton.setText("查詢");
		queryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
		queryButton.setTextColor(Color.BLACK);
		queryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap starts a fresh background query; the table is cleared and refilled when
				// its result comes back.
				query();
			}
		});
		lparams3.topMargin = 7;
		lparams3.bottomMargin = 7;
		lparams3.leftMargin = 7;
		lparams3.rightMargin = 7;

		queryBar.addView(queryButton, lparams3);

		// 設定規格
		RelativeLayout.LayoutParams lparams4 = new RelativeLayout.LayoutParams(-1, -2);
		lparams4.addRule(RelativeLayout.BELOW, headerBarId);
		rootLayout.addView(queryBar, lparams4);
	}

	// Content 區塊
	private void buildContent() {
		contentLayout = new RelativeLayout(context);
		// for scrolling
		HorizontalScrollView scrollView = new HorizontalScrollView(context);
		// The horizontal scroller wraps contentLayout, so the title row and the list move sideways
		// together, while the ListView scrolls vertically on its own.
		scrollView.setLayoutParams(new LayoutParams(-1,-1));
		scrollView.setHorizontalScrollBarEnabled(true);
		scrollView.setScrollbarFadingEnabled(false);
		columnHeaderRow = new LinearLayout(context);
		columnHeaderRow.setOrientation(HORIZONTAL);
		columnHeaderRow.setLayoutParams(new LayoutParams(-1, -2,Gravity.CENTER_VERTICAL));
		
		columnHeaderRow.setBackgroundColor(0xFFD3D3D3);
		// Id 999 is the anchor the ListView is placed below. Header cells get ids 0–7 matching
		// their column, and updateColumnWidths finds the last one by child index 7.
		columnHeaderRow.setId(999);
		addHeaderCell(0,Color.WHITE,0xFF4F4F4F,"類別");
		addHeaderCell(1,Color.WHITE,0xFF4F4F4F,"股名");
		addHeaderCell(2,Color.WHITE,0xFF4F4F4F,"成交價");
		addHeaderCell(3,Color.WHITE,0xFF4F4F4F,"委託書號");
		addHeaderCell(4,Color.WHITE,0xFF4F4F4F,"成交股數");
		addHeaderCell(5,Color.WHITE,0xFF4F4F4F,"成交總值");
		addHeaderCell(6,Color.WHITE,0xFF4F4F4F,"成交時間");
		// Column 7 has no title; it is the filler that onMeasure widens to take up the spare
		// width.
		addHeaderCell(7,Color.WHITE,0xFF4F4F4F,"");
		RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(-2, -2);

		contentLayout.addView(columnHeaderRow, lparams);

		// 成交列表
		dealList = new ListView(context);
		dealList.setLayoutParams(new LayoutParams(-1, -1));
		dealList.setScrollbarFadingEnabled(false);
		// The adapter holds the same Vector as dealRecords, so it shows whatever parseQueryResult
		// clears and adds once notifyDataSetChanged is called.
		adapter = new DealRowAdapter(dealRecords);
		dealList.setAdapter(adapter);
		// 設定規格
		lparams = new RelativeLayout.LayoutParams(-2, -2);
		lparams.addRule(RelativeLayout.BELOW, 999);
		contentLayout.addView(dealList, lparams);

		// Add content layout into root layout.
		lparams = new RelativeLayout.LayoutParams(-1, -1);
		// These params, with the rule placing it below the query bar, apply to the scroll view
		// when it is added to rootLayout.
		lparams.addRule(RelativeLayout.BELOW, queryHeaderId);
		scrollView.addView(contentLayout);
		rootLayout.addView(scrollView, lparams);
		
		// 加入View結束
		// 涵蓋所有項目
		addView(rootLayout);
	}


	private void addHeaderCell(int childPos,int color, int bkColor, String title) {
		BorderedTextView fixedCell;
		fixedCell = new BorderedTextView(context);
		fixedCell.setTextColor(color);
		fixedCell.setBackgroundColor(bkColor);
		// The width is fixed at build time; only the last title cell is resized later, by
		// updateColumnWidths.
		fixedCell.setWidth(columnWidths[childPos]);
		fixedCell.setId(childPos);
		fixedCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowTextSize);
		fixedCell.setGravity(Gravity.CENTER);
		// 設定規格
		LinearLayout.LayoutParams lparams = new LayoutParams(-2, -1);	
		fixedCell.setText(title);
		columnHeaderRow.addView(fixedCell, lparams);
	}
	
	// Update Column widths according to measured width
	private void updateColumnWidths(){
		// Update column width list
		if(measuredWidth > fixedColumnWidthSum){
			// Example: measuredWidth 1024 and fixedColumnWidthSum 666 give the filler 358 pixels.
			// When the view is no wider than the fixed columns, the earlier value is kept (0
			// before any wider measure), and the user scrolls sideways to reach the rest.
			columnWidths[7] = measuredWidth - fixedColumnWidthSum;
		}

		// Only the title cell is resized here; a row cell takes columnWidths[7] when its DealRow
		// is created.
		BorderedTextView view = (BorderedTextView) columnHeaderRow.getChildAt(7);
		view.setWidth(columnWidths[7]);
	}
	// Query
	public void query() {
		startQueryThread();
	}

	public void startQueryThread() {
		// 檢查是否有設定帳號
		if(accounts.size()==0){
			// Without accounts nothing can be queried, so the user is told to add one, and no
			// dialog or thread is started.
			GradientToast.makeMessage(context, "請至帳務管理新增帳號", Toast.LENGTH_LONG).show();
			return;			
		}
		// 顯示更新訊息
		progressDialog = new StatusDialog(context, "查詢資料中...");
		// The thread's finally block hides the dialog on both the success path and the failure
		// path.
		progressDialog.show2();
		// 更新迴路
		new Thread() {
			public void run() {
				try {
					// queryDeals writes the result text and the error text into these holders.
					resultData = new MyString("");
					errorMessage = new MyString("");

					// do query
					String idNumber = queryCondition.issuer;
					// The condition's issuer, its commonName and email joined by "&", and its
					// organization are passed as the id, account and password arguments.
					String account = queryCondition.commonName+"&"+queryCondition.email;
					String passwd = queryCondition.organization;
					// The same date string fills both date arguments of queryDeals.
					String date = TextInputUtil.getRocDateString();
					
					dataSource.setCertType(queryCondition.certType);
					queryResult = dataSource.queryDeals(idNumber, account, passwd, date, date, resultData, errorMessage);
					
					// Parsing updates views, so it is posted to mainHandler, which was created on
					// the thread that built this view.
					mainHandler.post(refreshRunnable);
				} catch (Exception ex) {
					// Any exception becomes a generic failure toast on the main thread;
					// refreshRunnable is not posted, so the previous rows stay on screen.
					ex.printStackTrace();
					mainHandler.post(new Runnable() {
						public void run() {
							GradientToast.makeMessage(context, "查詢失敗", Toast.LENGTH_LONG).show();
						}
					});
				} finally {
					if (progressDialog != null) {
						progressDialog.hide2();
					}
					progressDialog = null;
				}
			}
		}.start();
	}
	// main thread runnable
	final Runnable refreshRunnable = new Runnable() {
		public void run() {
			// 更新所有訂單資料
			parseQueryResult();
		}
	};
	// parse query result
	private void parseQueryResult() {
		int orderCount = 0;
		// Old rows are cleared and the list notified before the result code is checked, so an
		// error or an empty result leaves an empty table.
		dealRecords.clear();
		adapter.notifyDataSetChanged();
		if(queryResult != PubsDef.ET_RETURN_SUCESS){
			// 顯示錯誤訊息
			GradientToast.makeMessage(context, errorMessage.getValue(), Toast.LENGTH_LONG).show();
			return;
		}
		// parse result
		Pattern pattern = Pattern.compile("!");
		// Expected layout is a count, then that many records, all separated by "!", e.g.
		// "2!recA!recB". Pattern.split drops trailing empty strings.
		String[] records = pattern.split(resultData.getValue());
		try{
			orderCount = Integer.parseInt(records[0]);
			
			if(orderCount==0){
				// 無資料
				adapter.notifyDataSetChanged();
				GradientToast.makeMessage(context, "查無任何資料", Toast.LENGTH_LONG).show();
				return;
			}
		}catch(NumberFormatException ex){
			// 回傳錯誤訊息
			GradientToast.makeMessage(context, records[0], Toast.LENGTH_LONG).show();
			return;
		}
		pattern = Pattern.compile("@");
		// If the count exceeds the records present, records[i] throws and the generic catch skips
		// that index, so only existing records are added.
		for (int i = 1; i < orderCount+1; i++) {
			try{
				// Fields are separated by "@". Fields 0–5 are required; a missing one or a bad
				// number drops the whole record.
				String[] infos = pattern.split(records[i]);
				OrderRecord4 record = new OrderRecord4();
				record.stockName=infos[0]; // 委託書號
				record.type=Integer.parseInt(infos[1]); // 交易類別
				record.stockCode=infos[2]; // 股票代碼
				
				// For types 7 and 8 the raw quantity is kept. Otherwise it is divided by 1000 for
				// an IBTS cert type, or else by the stock's deal unit; e.g. 5000 with a deal unit
				// of 1000 gives 5.
				if((record.type==7)||(record.type==8)){
					record.lotSize=Integer.parseInt(infos[3]); // 股數
				}else{
					// if order view is in IBTS mode
					if(BrokerCodes.isIbtsCode(Integer.parseInt(queryCondition.certType))==1){
						record.lotSize=Integer.parseInt(infos[3])/1000; // 股數
					}else{
						OrderStockInfo stockInfo = new OrderStockInfo(record.stockCode);
						record.lotSize=Integer.parseInt(infos[3])/stockInfo.getDealUnit(); // 股數
					}
				}
				record.priceText=infos[4]; // 成交價
				record.quantityText=infos[5]; // 成交總值
				
				// optional fields
				try{
					// Fields 6 and 7 may be absent; indexing past the array end lands in the
					// catch, and "----" is stored instead.
					record.sideText = infos[6];
				}catch(Exception ex){
					record.sideText="----";
				}
				try{
					record.statusText = infos[7];
				}catch(Exception ex){
					record.statusText="----";
				}
				
				// 加入至List中
				dealRecords.add(record);
			}catch(NumberFormatException ex){
				// skip malformed record
				continue;
			}catch(Exception ex){
				continue;
			}
		}
		// reload stock names
		RELOAD_STOCK_NAME_LIST reload_name_list = new RELOAD_STOCK_NAME_LIST();	
		// Collects the sequence numbers of special stocks among the new rows, filling StockSeq
		// from index 0 in row order, and asks RTStockNameInfo to reload their names.
		reload_name_list.ServiceID = 1;
		int count=0;
		for(int i=0;i<dealRecords.size();i++){
			// Get OrderStockInfo
			OrderStockInfo sinfo = new OrderStockInfo(dealRecords.get(i).stockCode);
			if(sinfo.isSpecialStock()==true){
				AppLog.logDebug("Order", "[DealQueryView-strStockID]"+dealRecords.get(i).stockCode);
				reload_name_list.StockSeq[count]=sinfo.getStockSeq();
				AppLog.logDebug("Order", "[DealQueryView-StockSeq]"+reload_name_list.StockSeq[count]);
				count = count+1;
			}
		}
		// The reload is requested only when at least one special stock was found.
		if(count>0){
			reload_name_list.Count = (short)count;
			RTStockNameInfo.ReloadStockNameList(reload_name_list);
		}

		// Redraws with the parsed rows; the service message handled in serviceHandler can trigger
		// another redraw later.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 表格 Inner layout
	 * 每一個網格的資訊
	 * 
	 */
	class DealRow extends LinearLayout {

		/**
		 * Builds one cell per column, 0 to 7, in the same order as the title row; bindRow relies
		 * on that child order to refill a recycled row.
		 */
		public DealRow(Context context,OrderRecord4 record, int position) {
			super(context);
			this.setOrientation(HORIZONTAL);
			this.setBackgroundColor(Color.BLACK);

			this.setPadding(0, 0, 0, 0);
			
			int fcolor;
			int bcolor;
			// Odd record types are drawn red on pink, even ones blue on light blue; only column 0
			// uses the foreground colour, and the rest are black.
			if ((record.type % 2) == 1) {
				fcolor = 0xFFFF0000;
				bcolor = 0xFFFFD9EC;
			} else {
				fcolor = 0xFF0080FF;
				bcolor = 0xFFC4E1FF;
			}
			// 格式化
			NumberFormat formatter = new DecimalFormat("#,###,###");
			// get OrderStockInfo for further use
			OrderStockInfo stockInfo = new OrderStockInfo(record.stockCode);
			// get BrokerStatus
			BrokerStatus status = TextInputUtil.wrapText(18,stockInfo.getStockName().length(), columnWidths[1], stockInfo.getStockName());
			
			// add cell by order.
			addCell(position,0,fcolor,bcolor,record.getTypeName(),status);
			// The wrapText result drives the name cell: message is its text, code is its pixel
			// text size, and connected picks the row height in addCell.
			addCell(position,1,Color.BLACK,bcolor,status.message,status);
			addCell(position,2,Color.BLACK,bcolor,record.getFormattedPrice(),status);
			addCell(position,3,Color.BLACK,bcolor,record.stockName,status);
			addCell(position,4,Color.BLACK,bcolor,record.formatAmount(stockInfo.getDealUnit())+(stockInfo.getStockAttrib()==11?"(台錢)":""),status);
			// quantityText must be an integer string; e.g. "1234567" is shown as 1,234,567.
			addCell(position,5,Color.BLACK,bcolor,formatter.format(Integer.parseInt(record.quantityText)),status);
			// Text of six or more characters is shown as its first six split into pairs with
			// colons, e.g. "093015" becomes 09:30:15; shorter text, such as the "----" default, is
			// shown unchanged.
			addCell(position,6,Color.BLACK,bcolor,
					(record.statusText.length()>=6?(record.statusText.substring(0, 2) + ":"
							+ record.statusText.substring(2,4) + ":" + record.statusText.substring(4,6) ):record.statusText),status);
			// The empty filler cell makes each row as wide as the title row.
			addCell(position,7,Color.BLACK,bcolor,"",status);
		}

		private void addCell(int position,int col, int fcolor, int bcolor, String text, BrokerStatus bStatus) {
			BorderedTextView cell = null;
			// 建立元件
			cell = new BorderedTextView(context);
			cell.setTextColor(fcolor);
			cell.setBackgroundColor(bcolor);
			// The width is applied only here; bindRow does not reapply it, so a recycled row keeps
			// the widths it was built with.
			cell.setWidth(columnWidths[col]);
			// taller cell when the name wraps to two lines
			if(bStatus.connected){
				cell.setHeight((int) (rowHeightUnit * 2.0f));
			}else{
				cell.setHeight((int) (rowHeightUnit * 1.5));
			}
			cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowHeightUnit);
			cell.setId(position);

			// 股名需另外設定靠左與字型
			if (col == 1) {
				cell.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				// The name cell takes its size from the wrapText code, replacing the rowHeightUnit
				// size set above.
				cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, bStatus.code);
			} else if ((col == 2) ||(col == 3)||(col == 4)||(col == 5)) {
				cell.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			} else {
				// 置中
				cell.setGravity(Gravity.CENTER);
			}
			cell.setText(text);
			// 設定規格
			LinearLayout.LayoutParams lparams = new LayoutParams(columnWidths[col], -1);
			// 新增至LinearLayout中
			addView(cell, lparams);
		}

		/**
		 * Refills a recycled row in place. The loop index is the column, and colour, height and
		 * text are reset for each cell. Column 7 has no case, so it only gets colour and height.
		 */
		private void bindRow(OrderRecord4 record, int position) {
			DealRow thisRow = (DealRow) this;
			BorderedTextView cell = null;

			// 格式化
			NumberFormat formatter = new DecimalFormat("#,###,###");
			// 顏色設定
			int fcolor;
			int bcolor;
			if ((record.type % 2) == 1) {
				fcolor = 0xFFFF0000;
				bcolor = 0xFFFFD9EC;
			} else {
				fcolor = 0xFF0080FF;
				bcolor = 0xFFC4E1FF;
			}
			
			// get OrderStockInfo for further use
			OrderStockInfo stockInfo = new OrderStockInfo(record.stockCode);
			// get BrokerStatus
			BrokerStatus status = TextInputUtil.wrapText(18,stockInfo.getStockName().length(), columnWidths[1], stockInfo.getStockName());
			
			int rowHeight;
			if(status.connected){
				rowHeight = (int) (rowHeightUnit * 2.0f);
			}else{
				rowHeight = (int) (rowHeightUnit * 1.5);
			}
			
			for(int loop =0;loop<thisRow.getChildCount();loop++){
				cell =  (BorderedTextView)thisRow.getChildAt(loop);
				// 背景色
				cell.setBackgroundColor(bcolor);
				// set color and height
				cell.setTextColor(Color.BLACK);
				cell.setHeight(rowHeight);
				// 設定各項內容
				switch(loop){
					case 0:
						// 文字色
						cell.setTextColor(fcolor);
						cell.setText(record.getTypeName());
						break;
					case 1:
						cell.setText(status.message);
						cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, status.code);
						break;
					case 2:
						cell.setText(record.getFormattedPrice());
						break;
					case 3:
						cell.setText(record.stockName);            					
						break;
					case 4:
						cell.setText(record.formatAmount(stockInfo.getDealUnit())+(stockInfo.getStockAttrib()==11?"(台錢)":""));
						break;
					case 5:
						cell.setText(formatter.format(Integer.parseInt(record.quantityText)));   	
						break;
					case 6:
						cell.setText(record.statusText.length()>=6?(record.statusText.substring(0, 2) + ":" + record.statusText.substring(2,4) + ":" + record.statusText.substring(4,6) ):record.statusText);
						break;
				}
			}
		}

	}

	/**
	 * 成交 ListView Adapter
	 * 
	 * 
	 */
	class DealRowAdapter extends BaseAdapter {

		Vector<OrderRecord4> records;

		DealRowAdapter(Vector<OrderRecord4> pRecords) {
			records = pRecords;
		}

		@Override
		public int getCount() {
			// 回傳訂單數目
			return records == null ? 0 : records.size();
		}

		@Override
		public Object getItem(int position) {
			// 回傳項目列
			return position;
		}

		@Override
		public long getItemId(int position) {
			// 回傳項目List ID
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is built only when ListView has none to recycle; the tag points at the row
			// itself, so the else branch can rebind it.
			if (convertView == null) {
				convertView = new DealRow(context,records.get(position),position);
				// 加入Tag
				convertView.setTag(convertView);
			}else{
				((DealRow)convertView.getTag()).bindRow(records.get(position),position);
			}

			return convertView;
		}
	}

	 // Clear all views
	 public void clearViews(){
		 removeAllViews();
	 }
	 /********************************************************
	  * ACCOUNT SPINNER SWITCH ACTION
	  **********************************************************/
	 class OnAccountSpinnerSelectionListener implements MenuDialog.SelectionListener{
			DealQueryView orderView;
			
			@Override
			public void onItemSelected(int position) {
				// Only a different position switches the data source's account and reloads
				// queryCondition; the index kept is the one loadCurrentAccount returns.
				if(accounts.size()>0){
					if(selectedAccountIndex != position) {
						orderView.dataSource.selectAccount(position);
						orderView.queryCondition = new CertificateChecker();
						selectedAccountIndex = orderView.dataSource.loadCurrentAccount(orderView.queryCondition);
					}
					// The caller's handler is told on every selection, even when the account did
					// not change; this listener does not rerun the query itself.
					if(changeListener != null)
					{
						Message msg = Message.obtain();
						msg.arg1 = 11;
						msg.arg2 = 0;
						changeListener.sendMessage(msg);
					}
				}
			}

	 }
		/****************************************
		 * Handlers 
		 ******************************************/
			/**
			 * Service Handler
			 */
			
			public Handler serviceHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					// Only service 1, message 1074 is acted on: it redraws the rows, and each row
					// reads its stock name again through OrderStockInfo.
					if(msg.what == 1001)
					{
						int serviceId = StockMessage.GetServiceID(msg.arg1);
						int messageId = StockMessage.GetMessageID(msg.arg1);
						
						if(serviceId == 1)
						{
							if(messageId == 1074)
							{
								AppLog.logDebug("Order", "[DealQueryView-DB_DATA_NAME_RENEW]");
								adapter.notifyDataSetChanged();
							}
						}
					}
					// 回呼原Handler
					super.handleMessage(msg);
				}
			};

}
