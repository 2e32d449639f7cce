/*
 * Shows a scrollable table of orders for the chosen account and market, where marketNames offers
 * all markets, US stocks and Hong Kong stocks. The constructor sizes twelve columns from their
 * weights, fills the account picker, registers serviceHandler with StockService, and builds a
 * picker row, a query bar, and a header with a list inside a horizontal scroller. refresh()
 * empties the shared orders vector and calls queryOrders(). Its worker thread fills resultData,
 * resultMessage and queryResult, then posts loadRunnable, so parseResults() rebuilds orders on the
 * main thread and OrderRowAdapter draws each entry as an OrderRowView. onMeasure widens column 7
 * to use spare width, and the handler is removed on detach.
 */
package com.syronex.ui.orderview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.database.AccountInfo;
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

public class OrderQueryView extends LinearLayout {
	private Context context = null;
	private OrderManager dataSource = null;
	private RelativeLayout rootLayout = null;
	private LinearLayout marketTabLayout = null;
	private LinearLayout queryBarLayout = null;
	private RelativeLayout contentLayout = null;
	private LinearLayout headerRow = null;
	private ListView orderList = null;
	private StatusDialog progressDialog = null;
	int columnCount = 5;
	int marketRowId = 1000;
	int queryRowId = 1001;
	/**
	 * Width from the latest onMeasure call; 1024 is used only until the first measure pass.
	 */
	private int measuredWidth = 1024;
	float defaultTextSize = (float) 18;
	float tabTextSize = (float) 18;
	float queryButtonSize = (float) 18;
	float columnScale = (float) 18;
	float rowTextSize = (float) 18;
	float titleTextSize = (float) 15;
	int queryResult = 0;
	int selectedAccountIndex = 0;
	int minColumnWidth = 50;
	int totalColumnWidth = 0;
	int[] tabWeights = { 2, 14, 4 };
	int[] columnWeights = { 4, 8, 4, 5, 5, 5, 8, 5, 5, 5, 5, 0 };
	/**
	 * These starting values are replaced in the constructor by weight times columnScale. Index 11
	 * has weight 0, so that trailing column always gets width 0.
	 */
	int[] columnWidths = { 70, 160, 70, 70, 100, 100, 160, 100, 100, 100, 100, 0 };
	MyString resultData = null;
	MyString resultMessage = null;
	final Handler mainHandler = new Handler();
	/**
	 * The same Vector instance is handed to orderAdapter, so clearing or adding here is what the
	 * list shows after notifyDataSetChanged.
	 */
	Vector<OrderDraft> orders = null;
	String[] accountNames = null;
	String[] marketNames = { "全部", "美股", "港股" };
	private ComboSpinner marketTabs = null;
	int selectedMarket = 0;
	CheckableButton queryButton = null;
	/**
	 * Read by the query thread for the account, code and filter arguments. It is replaced with a
	 * fresh instance when the user picks another account.
	 */
	CertificateChecker queryCriteria = new CertificateChecker();
	Vector<AccountInfo> accounts = new Vector<AccountInfo>();
	OrderRowAdapter orderAdapter = null;
	Handler callbackHandler = null;
	private ComboSpinner accountTabs = null;
	/**
	 * Integer.MIN_VALUE marks "not yet registered", so the constructor adds serviceHandler only
	 * once.
	 */
	private int serviceHandlerId = Integer.MIN_VALUE;
	/**
	 * When true the constructor skips the first refresh(), so the caller must call refresh() or
	 * queryOrders() itself.
	 */
	boolean deferLoad = false;

	public OrderQueryView(Context context, OrderManager dataSource, Handler handler, boolean deferLoad) {
		super(context);
		this.setOrientation(VERTICAL);
		this.callbackHandler = handler;
		this.context = context;
		this.dataSource = dataSource;
		this.orders = new Vector();
		this.deferLoad = deferLoad;

		this.defaultTextSize = dataSource.fontSizeB;
		this.tabTextSize = dataSource.tabTextSize;
		this.queryButtonSize = dataSource.queryButtonSize;
		this.columnScale = dataSource.columnScale;
		this.rowTextSize = dataSource.rowTextSize;
		this.titleTextSize = dataSource.titleTextSize;

		// Each column width is weight times columnScale; for example, weight 8 with scale 18 gives
		// 144. totalColumnWidth is summed only here and is later used by adjustColumnWidths.
		for (int i = 0; i < 12; i++) {
			this.columnWidths[i] = ((int) (this.columnWeights[i] * this.columnScale));
			this.totalColumnWidth += this.columnWidths[i];
		}

		dataSource.loadIntlAccounts(this.accounts);
		// The index is resolved after the accounts are loaded and becomes the picker's initial
		// selection.
		selectedAccountIndex = dataSource.resolveAccountIndex(queryCriteria);

		if (this.accounts.size() > 0) {
			this.accountNames = new String[this.accounts.size()];

			for (int i = 0; i < this.accounts.size(); i++) {
				String kind = "";
				// Only accountType 3 gets the suffix; every label reads "brokerName branchCode
				// accountNo" plus that suffix.
				if (accounts.get(i).accountType == 3) {
					kind = "(複)";
				}
				this.accountNames[i] = (this.accounts.get(i).brokerName + " " + this.accounts.get(i).branchCode + " " + this.accounts.get(i).accountNo + kind);
			}

		}
		if (serviceHandlerId == Integer.MIN_VALUE) {
			// serviceHandler is a field initializer, so it is already built when the constructor
			// body reaches this call.
			serviceHandlerId = StockService.AddHandler(serviceHandler);
		}

		// Layout must exist before refresh(), because clearOrders() and parseResults() call
		// orderAdapter, which buildLayout creates.
		buildLayout();

		if (deferLoad == false) {
			refresh();
		}
	}

	public Handler serviceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 packs a service ID and a message ID that StockMessage splits. Only service 1
			// with message 1074 redraws the visible rows; the data itself is not changed.
			if (msg.what == 1001) {
				int sid = StockMessage.GetServiceID(msg.arg1);
				int mid = StockMessage.GetMessageID(msg.arg1);
				if ((sid == 1) && (mid == 1074)) {
					AppLog.logDebug("Order", "[DealQueryView-DB_DATA_NAME_RENEW]");
					orderAdapter.notifyDataSetChanged();
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		AppLog.logDebug("Order", "[PlaceOrderView-onDetachedFromWindow]");

		// This pairs with the AddHandler call in the constructor, so the service stops delivering
		// to a view that has left the window.
		StockService.RemoveHandler(serviceHandlerId);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is recorded before adjustColumnWidths runs, so column 7 is sized for this
		// pass.
		this.measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

		adjustColumnWidths();

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void buildLayout() {
		buildTabs();
		buildResultList();
	}

	private void buildTabs() {
		this.rootLayout = new RelativeLayout(this.context);
		// Fills the parent with layout weight 17.
		LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(-1, -1, 17.0F);
		this.rootLayout.setLayoutParams(viewParams);

		this.marketTabLayout = new LinearLayout(this.context);
		this.marketTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.marketTabLayout.setBackgroundColor(-1154338254);
		this.marketTabLayout.setId(marketRowId);

		// Without accounts there is no account picker, and queryOrders() shows a prompt instead of
		// querying.
		if (this.accounts.size() > 0) {
			this.accountTabs = new ComboSpinner(this.context, this.accountNames, 2);
			this.accountTabs.setLabelTextSize(0, (int) this.tabTextSize);
			this.accountTabs.setSelected(this.selectedAccountIndex);

			MenuDialog.SelectionListener tabListener = new MenuDialog.SelectionListener() {
				public void onItemSelected(int index) {
					if (OrderQueryView.this.accounts.size() > 0) {
						// Choosing a new account tells dataSource, resets the criteria and
						// re-resolves the index from it. The list is refreshed even when the same
						// account is chosen again.
						if (OrderQueryView.this.selectedAccountIndex != index) {
							OrderQueryView.this.dataSource.selectAccount(index);
							OrderQueryView.this.queryCriteria = new CertificateChecker();
							OrderQueryView.this.selectedAccountIndex = OrderQueryView.this.dataSource.resolveAccountIndex(OrderQueryView.this.queryCriteria);
						}
						OrderQueryView.this.refresh();
					}
				}
			};
			this.accountTabs.setAction(tabListener);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
			layoutParams.gravity = Gravity.CENTER;

			this.marketTabLayout.setGravity(Gravity.CENTER_VERTICAL);
			this.marketTabLayout.addView(this.accountTabs, layoutParams);
		}

		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
		rowParams.bottomMargin = 2;
		this.rootLayout.addView(this.marketTabLayout, rowParams);

		this.queryBarLayout = new LinearLayout(this.context);
		this.queryBarLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.queryBarLayout.setBackgroundColor(-11579569);

		this.queryBarLayout.setBackgroundColor(-1154338254);
		this.queryBarLayout.setId(queryRowId);

		this.marketTabs = new ComboSpinner(this.context, this.marketNames, 2);
		this.marketTabs.setLabelTextSize(0, (int) this.queryButtonSize);
		this.marketTabs.setSelected(this.selectedMarket);
		this.marketTabs.setMenuWidth((int) (3.0F * this.queryButtonSize));
		MenuDialog.SelectionListener tabListener = new MenuDialog.SelectionListener() {
			public void onItemSelected(int index) {
				// Unlike the account picker, re-choosing the current market does not refresh.
				if (OrderQueryView.this.selectedMarket != index) {
					OrderQueryView.this.selectedMarket = index;
					OrderQueryView.this.refresh();
				}
			}
		};
		this.marketTabs.setAction(tabListener);
		// Both the picker and the query button are 1.5 times queryButtonSize high. With a size of
		// 18, the picker is 108 by 27 and the button 54 by 27.
		LinearLayout.LayoutParams comboParams = new LinearLayout.LayoutParams((int) (6.0F * this.queryButtonSize), (int) (this.queryButtonSize + this.queryButtonSize / 2.0F));

		comboParams.topMargin = 7;
		comboParams.bottomMargin = 7;
		comboParams.leftMargin = 7;
		comboParams.rightMargin = 7;
		this.queryBarLayout.addView(this.marketTabs, comboParams);

		LinearLayout.LayoutParams queryBtnParams = new LinearLayout.LayoutParams((int) (3.0F * this.queryButtonSize), (int) (this.queryButtonSize + this.queryButtonSize / 2.0F));

		this.queryButton = new CheckableButton(this.context);
		// Gravity value 17 is Gravity.CENTER.
		this.queryButton.setGravity(17);
		this.queryButton.setText("查詢");

		this.queryButton.setTextSize(0, this.queryButtonSize);
		this.queryButton.setTextColor(-16777216);
		this.queryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OrderQueryView.this.refresh();
			}
		});
		queryBtnParams.topMargin = 5;
		queryBtnParams.bottomMargin = 9;
		queryBtnParams.leftMargin = 7;
		queryBtnParams.rightMargin = 7;
		this.queryBarLayout.addView(this.queryButton, queryBtnParams);

		RelativeLayout.LayoutParams queryBarParams = new RelativeLayout.LayoutParams(-1, -2);
		// Rule 3 is RelativeLayout.BELOW, placing the query bar under the tab row identified by
		// marketRowId.
		queryBarParams.addRule(3, this.marketRowId);

		this.rootLayout.addView(this.queryBarLayout, queryBarParams);
	}

	private void buildResultList() {
		this.contentLayout = new RelativeLayout(this.context);

		HorizontalScrollView hScroll = new HorizontalScrollView(this.context);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);

		hScroll.setLayoutParams(lp);
		hScroll.setHorizontalScrollBarEnabled(true);
		hScroll.setScrollbarFadingEnabled(false);

		this.headerRow = new LinearLayout(this.context);
		this.headerRow.setOrientation(LinearLayout.HORIZONTAL);
		// The header and the list share contentLayout inside the HorizontalScrollView, so all
		// twelve columns scroll sideways together.
		this.headerRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 16.0F));

		this.headerRow.setBackgroundColor(-2894893);
		this.headerRow.setId(999);

		// Header cells are added in column order 0 to 11, so child position i is column i;
		// adjustColumnWidths relies on this for child 7.
		addHeaderCell(0, -1, -11579569, "市場");
		addHeaderCell(1, -1, -11579569, "商品");
		addHeaderCell(2, -1, -11579569, "買賣");
		addHeaderCell(3, -1, -11579569, "類別");
		addHeaderCell(4, -1, -11579569, "成交量");
		addHeaderCell(5, -1, -11579569, "成交價");
		addHeaderCell(6, -1, -11579569, "成交價金");
		addHeaderCell(7, -1, -11579569, "概算手續費");
		addHeaderCell(8, -1, -11579569, "委託書號");
		addHeaderCell(9, -1, -11579569, "成交時間");
		addHeaderCell(10, -1, -11579569, "幣別");
		addHeaderCell(11, -1, -11579569, "");

		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(-2, -2);

		this.contentLayout.addView(this.headerRow, headerParams);

		this.orderList = new ListView(this.context);
		this.orderList.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		this.orderList.setScrollbarFadingEnabled(false);

		// The adapter keeps the orders reference, so later changes to orders only need
		// notifyDataSetChanged.
		this.orderAdapter = new OrderRowAdapter(this.orders);

		this.orderList.setAdapter(this.orderAdapter);

		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(-2, -2);
		listParams.addRule(3, 999);

		this.contentLayout.addView(this.orderList, listParams);

		hScroll.addView(this.contentLayout);

		RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(-1, -1);

		// The scroller sits below the query bar and takes the remaining height.
		scrollParams.addRule(3, this.queryRowId);

		this.rootLayout.addView(hScroll, scrollParams);

		addView(this.rootLayout);
	}

	/**
	 * Each header cell takes its width from columnWidths at creation time and uses the column
	 * index as its view ID.
	 */
	private void addHeaderCell(int index, int foregroundColor, int backgroundColor, String text) {
		BorderedTextView cell = new BorderedTextView(this.context);

		cell.setTextColor(foregroundColor);
		cell.setBackgroundColor(backgroundColor);

		cell.setWidth(this.columnWidths[index]);

		cell.setId(index);
		// The header text size is columnScale, the same factor used for the column widths.
		cell.setTextSize(0, this.columnScale);
		cell.setGravity(17);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -1);

		cell.setText(text);

		this.headerRow.addView(cell, layoutParams);
	}

	/**
	 * Runs on every measure pass and changes only column 7. Rows created afterwards read the
	 * updated columnWidths[7] in addCell.
	 */
	private void adjustColumnWidths() {
		// The fee column takes the width left over beyond the other columns
		if (this.measuredWidth > this.totalColumnWidth) {
			// Worked example: a measuredWidth of 1200 and a totalColumnWidth of 1062 give column 7
			// a width of 228. When the view is no wider than the columns, column 7 keeps its
			// current width.
			this.columnWidths[7] = (this.measuredWidth - this.totalColumnWidth + (int) (this.columnWeights[7] * this.columnScale));
			if (this.columnWidths[7] >= 5) {
				this.columnWidths[7] = this.columnWidths[7];
			}
		}
		((BorderedTextView) this.headerRow.getChildAt(7)).setWidth(this.columnWidths[7]);
	}

	/**
	 * Clearing first removes stale rows right away, while the new query runs in the background.
	 */
	public void refresh() {

		clearOrders();

		queryOrders();
	}

	public void queryOrders() {
		// With no accounts a toast is shown and no thread or dialog is started.
		if (this.accounts.size() == 0) {
			GradientToast.makeMessage(this.context, "請至帳務管理新增帳號", 1).show();

			return;
		}
		// The dialog is hidden and nulled in the worker's finally block, whatever the outcome.
		this.progressDialog = new StatusDialog(this.context, "查詢資料中...");
		this.progressDialog.show2();
		new Thread() {
			public void run() {
				// resultData, resultMessage and queryResult are written here and read by
				// parseResults on the main thread. The post below is the only hand-off, so if
				// anything throws, only an error message is posted and the list stays as refresh()
				// left it.
				try {
					OrderQueryView.this.resultData = new MyString("");
					OrderQueryView.this.resultMessage = new MyString("");

					// The criteria fields are read on the worker thread. A picker change during a
					// query replaces queryCriteria but does not affect values already read here.
					String accountNo = OrderQueryView.this.queryCriteria.issuer;
					// The code argument joins commonName and email with '&'.
					String stockCode = OrderQueryView.this.queryCriteria.commonName + "&" + OrderQueryView.this.queryCriteria.email;
					OrderQueryView.this.dataSource.setTradeType(OrderQueryView.this.queryCriteria.certType);

					// Results come back through the two MyString holders and the return code.
					// parseResults reads them only after the post below runs on the main thread.
					OrderQueryView.this.queryResult = OrderQueryView.this.dataSource.queryOrderList(accountNo, stockCode, OrderQueryView.this.queryCriteria.organization, OrderQueryView.this.selectedMarket, OrderQueryView.this.resultData, OrderQueryView.this.resultMessage);

					OrderQueryView.this.mainHandler.post(OrderQueryView.this.loadRunnable);
				} catch (Exception ex) {
					ex.printStackTrace();
					OrderQueryView.this.mainHandler.post(new Runnable() {
						public void run() {
							GradientToast.makeMessage(OrderQueryView.this.context, "查詢失敗", 1).show();
						}
					});
				} finally {
					if (OrderQueryView.this.progressDialog != null) {
						OrderQueryView.this.progressDialog.hide2();
					}
					OrderQueryView.this.progressDialog = null;
				}
			}
		}.start();
	}

	/**
	 * Called from refresh() on the main thread before a new query is started.
	 */
	private void clearOrders() {
		this.orders.clear();
		this.orderAdapter.notifyDataSetChanged();
	}

	// Rows are separated by '!', the first one holding the row count; columns are separated by '@'
	private void parseResults() {
		// Old rows are dropped even on failure, so an error leaves the list empty.
		this.orders.clear();
		// On any return code other than success, the server's message is shown and no rows are
		// parsed.
		if (this.queryResult != PubsDef.ET_RETURN_SUCESS) {
			GradientToast.makeMessage(this.context, this.resultMessage.getValue(), 1).show();
		} else {
			Pattern pattern1 = Pattern.compile("!");
			String[] rows = pattern1.split(this.resultData.getValue());
			int rowCount = 0;
			Pattern pattern2 = Pattern.compile("@");
			try {
				// The first segment is the row count. Text that is not a number is shown as the
				// message itself, and zero shows a "no data" toast.
				rowCount = Integer.parseInt(rows[0]);
				if (rowCount == 0) {
					this.orderAdapter.notifyDataSetChanged();
					GradientToast.makeMessage(this.context, "查無任何資料", 1).show();
					return;
				}
			} catch (NumberFormatException ex) {
				GradientToast.makeMessage(this.context, rows[0], 1).show();

				return;
			}
			// The loop trusts the count from the first segment. A missing row or a row that fails
			// to parse throws, is caught below, and is skipped without a message.
			for (int i = 0; i < rowCount; i++) {
				try {
					// Fields are mapped by position from 0 to 11. Because split drops trailing
					// empty strings, a row whose last field is empty has fewer than twelve fields
					// and is skipped.
					String[] cols = pattern2.split(rows[(i + 1)]);
					OrderDraft order = new OrderDraft();
					order.stockName = cols[0];
					order.side = Integer.parseInt(cols[1]);

					order.stockCode = cols[2];
					order.priceType = Integer.parseInt(cols[3]);
					order.priceText = cols[4];
					order.quantityText = cols[5];
					try {
						order.accountNo = cols[6];
					} catch (Exception ex) {
						order.accountNo = "----";
					}
					try {
						order.branchNo = cols[7];
					} catch (Exception ex) {
						order.branchNo = "----";
					}
					order.orderCondition = Integer.parseInt(cols[8]);
					order.memoText = cols[9];

					order.marketIndex = Integer.parseInt(cols[10]);
					order.extraText = cols[11];
					this.orders.add(order);
				} catch (NumberFormatException ex) {
				} catch (Exception ex) {
				}
			}
			// Called once after all rows are parsed, so the list redraws a single time.
			this.orderAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Posted by the query thread so that parseResults and its toasts run on the main thread.
	 */
	final Runnable loadRunnable = new Runnable() {
		public void run() {
			OrderQueryView.this.parseResults();
		}
	};

	/**
	 * Builds one row with twelve cells whose widths match the header. bindRow updates the same
	 * cells when the list recycles the row.
	 */
	class OrderRowView extends LinearLayout {
		public OrderRowView(Context context, OrderDraft order, int position) {
			super(context);

			setOrientation(LinearLayout.HORIZONTAL);
			setBackgroundColor(-16777216);
			setPadding(0, 0, 0, 0);

			int gridColor = -16777216;
			int rowColor = 0;
			int textColor = 0;
			// An odd side uses one background and text-colour pair and an even side the other. The
			// text colour is applied only to the side cell in column 2.
			if (order.side % 2 == 1) {
				rowColor = -9748;
				textColor = -65536;
			} else {
				rowColor = -3874305;
				textColor = -16744193;
			}

			// Digits group in threes, with three decimals.
			NumberFormat formatter = new DecimalFormat("#,###,##0.000");

			IntlStockQuote quote = new IntlStockQuote(order.stockCode, order.marketIndex);

			BrokerStatus status = null;
			// For market 1 the code is wrapped for the name column; other markets wrap the name
			// from IntlStockQuote. The BrokerStatus result supplies the text, the text size and
			// the row height for every cell.
			if (order.marketIndex == 1) {
				status = TextInputUtil.wrapText(18, order.stockCode.length(), OrderQueryView.this.columnWidths[1], order.stockCode);
			} else {
				status = TextInputUtil.wrapText(18, quote.getStockName().length(), OrderQueryView.this.columnWidths[1], quote.getStockName());
			}

			addCell(position, 0, gridColor, rowColor, order.getMarketName(), status);

			addCell(position, 1, gridColor, rowColor, status.message, status);

			addCell(position, 2, textColor, rowColor, order.getSideName(), status);

			addCell(position, 3, gridColor, rowColor, order.getOrderConditionName(), status);

			addCell(position, 4, gridColor, rowColor, String.valueOf(order.priceType), status);

			addCell(position, 5, gridColor, rowColor, order.getPriceText(), status);

			// The stored quantity is divided by 10000 and shown with three decimals, so "12345678"
			// becomes "1,234.568". Text that is not a number throws here.
			addCell(position, 6, gridColor, rowColor, formatter.format(Double.parseDouble(order.quantityText) / 10000.0D), status);

			addCell(position, 7, gridColor, rowColor, order.memoText, status);

			addCell(position, 8, gridColor, rowColor, order.stockName, status);

			String str = "";
			// Eight or more characters are split 4/2/2 and the rest dropped, so "ABCDEFGH" becomes
			// "ABCD/EF/GH"; shorter values are shown as they are.
			if (order.accountNo.length() >= 8) {
				str = order.accountNo.substring(0, 4) + "/" + order.accountNo.substring(4, 6) + "/" + order.accountNo.substring(6, 8);
			} else {
				str = order.accountNo;
			}
			addCell(position, 9, gridColor, rowColor, str, status);

			addCell(position, 10, gridColor, rowColor, TextInputUtil.currencyName(order.extraText), status);

			addCell(position, 11, gridColor, rowColor, "", status);
		}

		/**
		 * id is the row position, so every cell in a row shares that view ID.
		 */
		private void addCell(int id, int index, int foregroundColor, int backgroundColor, String text, BrokerStatus status) {
			BorderedTextView cell = new BorderedTextView(OrderQueryView.this.context);

			cell.setTextColor(foregroundColor);
			cell.setBackgroundColor(backgroundColor);

			cell.setWidth(OrderQueryView.this.columnWidths[index]);

			// status.connected picks the taller 2.2 times rowTextSize height; otherwise 1.5 times.
			// With rowTextSize 20 that gives 44 or 30.
			if (status.connected) {
				cell.setHeight((int) (OrderQueryView.this.rowTextSize * 2.2D));
			} else {
				cell.setHeight((int) (OrderQueryView.this.rowTextSize * 1.5D));
			}

			cell.setTextSize(0, OrderQueryView.this.rowTextSize);
			cell.setId(id);

			// Gravity 19 is left and vertically centred, 21 is right and vertically centred, and
			// 17 is centred. Column 1 also takes status.code as its text size.
			switch (index) {
			case 1:
				cell.setGravity(19);

				cell.setTextSize(0, status.code);
				break;
			case 4:
			case 5:
			case 6:
			case 7:
				cell.setGravity(21);

				break;
			default:
				cell.setGravity(17);

				break;
			}
			cell.setText(text);

			addView(cell, new LinearLayout.LayoutParams(OrderQueryView.this.columnWidths[index], -1));
		}

		/**
		 * Rewrites text, colours and height of the existing cells in place. Cell widths and
		 * gravity set by addCell are kept, and column 11 is not touched.
		 */
		private void bindRow(OrderDraft order, int position) {
			NumberFormat formatter = new DecimalFormat("#,###,##0.000");

			int rowColor = 0;
			int textColor = 0;
			if (order.side % 2 == 1) {
				rowColor = -9748;
				textColor = -65536;
			} else {
				rowColor = -3874305;
				textColor = -16744193;
			}

			IntlStockQuote quote = new IntlStockQuote(order.stockCode, order.marketIndex);

			BrokerStatus status = null;
			if (order.marketIndex == 1) {
				status = TextInputUtil.wrapText(18, order.stockCode.length(), OrderQueryView.this.columnWidths[1], order.stockCode);
			} else {
				status = TextInputUtil.wrapText(18, quote.getStockName().length(), OrderQueryView.this.columnWidths[1], quote.getStockName());
			}

			int height = 0;
			if (status.connected) {
				height = (int) (OrderQueryView.this.rowTextSize * 2.2D);
			} else {
				height = (int) (OrderQueryView.this.rowTextSize * 1.5D);
			}
			int count = getChildCount();

			for (int i = 0; i < count; i++) {
				BorderedTextView cell = (BorderedTextView) getChildAt(i);

				cell.setBackgroundColor(rowColor);
				// Every cell is reset to the same foreground as gridColor, and case 2 then applies
				// the side colour, so a recycled row keeps no colour from its previous order.
				cell.setTextColor(-16777216);

				cell.setHeight(height);
				switch (i) {
				case 0:
					cell.setText(order.getMarketName());
					break;
				case 1:
					cell.setText(status.message);

					cell.setTextSize(0, status.code);
					break;
				case 2:
					cell.setTextColor(textColor);
					cell.setText(order.getSideName());
					break;
				case 3:
					cell.setText(order.getOrderConditionName());
					break;
				case 4:
					cell.setText(String.valueOf(order.priceType));
					break;
				case 5:
					cell.setText(order.getPriceText());
					break;
				case 6:
					cell.setText(formatter.format(Double.parseDouble(order.quantityText) / 10000.0D));
					break;
				case 7:
					cell.setText(order.memoText);
					break;
				case 8:
					cell.setText(order.stockName);

					break;
				case 9:
					String str = "";
					if (order.accountNo.length() >= 8) {
						str = order.accountNo.substring(0, 4) + "/" + order.accountNo.substring(4, 6) + "/" + order.accountNo.substring(6, 8);
					} else {
						str = order.accountNo;
					}
					cell.setText(str);
					break;
				case 10:
					cell.setText(TextInputUtil.currencyName(order.extraText));
				}
			}
		}
	}

	/**
	 * Serves the shared orders vector; a null vector counts as empty.
	 */
	class OrderRowAdapter extends BaseAdapter {
		Vector<OrderDraft> items;

		OrderRowAdapter(Vector<OrderDraft> items) {
			this.items = items;
		}

		public int getCount() {
			if (this.items == null) {
				return 0;
			}
			return this.items.size();
		}

		/**
		 * Returns the position, not the order; callers needing the order must read items directly.
		 */
		public Object getItem(int position) {
			return Integer.valueOf(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row stores itself as its tag. A recycled row is fetched from the tag and rebound
		 * instead of rebuilt, so the list reuses the cell views.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				OrderRowView row = new OrderRowView(OrderQueryView.this.context, this.items.get(position), position);

				row.setTag(row);
				convertView = row;
			} else {
				OrderRowView row = (OrderRowView) convertView.getTag();

				row.bindRow(this.items.get(position), position);
			}
			return convertView;
		}
	}
}
