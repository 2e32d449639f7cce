/*
 * Builds a screen that queries the selected account's stock positions and lists them in a
 * horizontally scrollable table. The constructor loads the accounts and their query settings, then
 * builds the top bar, the filter bar and the table before calling refresh. Each refresh clears the
 * rows and starts a background thread that calls OrderManager.queryOrders. The thread posts
 * parseRunnable to the main handler, which splits the reply into MarketEntry rows and notifies the
 * adapter. Tapping a highlighted first-column cell sends the chosen entry to the caller's Handler.
 */
package com.syronex.ui.orderview;

import android.app.AlertDialog;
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

import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.PubsDef;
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

import java.util.Vector;
import java.util.regex.Pattern;

public class OrderQueryView3 extends LinearLayout {

	private Context appContext = null;
	private OrderManager orderService = null;
	private LinearLayout topBar = null;
	private LinearLayout filterBar = null;
	private LinearLayout headerRow = null;
	private LinearLayout spareBar = null;
	private RelativeLayout rootLayout = null;
	private RelativeLayout contentLayout = null;
	private RelativeLayout spareLayout = null;
	private HorizontalScrollView headerScroll = null;
	private ListView listView = null;
	private ListView spareListView = null;
	private ComboSpinner accountSpinner = null;
	private StatusDialog progressDialog = null;
	AlertDialog dialog = null;

	int pageSize = 5;
	private int lastIndex = Integer.MIN_VALUE;
	int filterBarId = 1001;
	int headerRowId = 1002;
	int topBarId = 1003;
	float titleTextSize = 18.0f;
	float topTextSize = 18.0f;
	float filterTextSize = 18.0f;
	float cellTextSize = 18.0f;
	float rowTextSize = 18.0f;
	float headerTextSize = 15.0f;
	/**
	 * Row position taken from the tapped cell's view id, used to index rows; stays -1 until a cell
	 * is tapped.
	 */
	int selectedRow = -1;
	/**
	 * Written by the query thread and read by parseResult after parseRunnable is posted; compared
	 * against PubsDef.ET_RETURN_SUCESS.
	 */
	int queryResult = 0;
	int selectedAccount = 0;
	int maxRecords = 50;
	int totalWidth = 0;
	/**
	 * Relative column widths, scaled by cellTextSize in the constructor into columnWidths, which
	 * header cells and row cells share so they line up.
	 */
	int[] columnWeights = new int[] { 3, 5, 8, 6, 6, 6, 6, 6, 6, 3 };
	int[] columnWidths = new int[] { 40, 200, 80, 120, 150, 80, 80, 80, 80, 80 };
	MyString resultData = null;
	MyString resultMessage = null;
	/**
	 * Bound to the thread that constructs the view, so posted work such as parseRunnable runs on
	 * that thread rather than on the query thread.
	 */
	final Handler mainHandler = new Handler();

	Vector<MarketEntry> rows = null;
	String accountLabels[] = null;
	CertificateChecker query = new CertificateChecker();
	Vector<AccountInfo> accounts = new Vector<AccountInfo>();
	OrderRowAdapter adapter = null;
	Handler resultHandler = null;
	boolean initialized = false;

	public OrderQueryView3(Context context, OrderManager service,
			Handler resultHandler) {
		super(context);

		this.setOrientation(LinearLayout.VERTICAL);
		appContext = context;
		orderService = service;
		rows = new Vector<MarketEntry>();
		this.resultHandler = resultHandler;

		this.titleTextSize = orderService.fontSizeB;
		this.topTextSize = orderService.fontSizeC;
		this.filterTextSize = orderService.fontSizeD;
		this.cellTextSize = orderService.fontSizeE;
		this.rowTextSize = orderService.fontSizeF;
		this.headerTextSize = orderService.fontSizeG;

		// Each width is weight times cellTextSize. With cellTextSize 18, column 2 is 8*18=144 px,
		// and totalWidth is (3+5+8+6*6+3)*18 = 55*18 = 990 px.
		for (int i = 0; i < 10; i++) {
			columnWidths[i] = (int) (columnWeights[i] * this.cellTextSize);
			totalWidth += columnWidths[i];
		}

		service.loadIntlAccounts(accounts);
		// fillQuery fills the query fields used later in queryData, and its return value is the
		// initial spinner selection.
		selectedAccount = service.fillQuery(query);

		if (accounts.size() > 0) {
			accountLabels = new String[accounts.size()];

			for (int i = 0; i < accounts.size(); i++) {
				// Each label is account number, name and branch code, with the suffix "(複)" added
				// only when accountType is 3. When there are no accounts, accountLabels stays null
				// and no account spinner is built.
				String certName = (accounts.get(i).accountType == 3) ? "(複)"
						: "";
				accountLabels[i] = accounts.get(i).accountNo + " "
						+ accounts.get(i).accountName + " "
						+ accounts.get(i).branchCode + certName;
			}
		}

		// initViews must run before refresh because clearRows calls adapter.notifyDataSetChanged,
		// and the adapter is created in buildListView.
		initViews();
		initialized = true;

		this.refresh();
	}

	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		prepareMeasure();

		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (Exception e) {

		}
	}

	private void initViews() {
		buildTopBar();
		buildListView(true);
	}

	/**
	 * Builds the RelativeLayout root. The account bar (id topBarId) sits at the top and the filter
	 * bar is placed below it; buildListView later puts the table below the filter bar. Both
	 * placements rely on the ids set here.
	 */
	private void buildTopBar() {
		rootLayout = new RelativeLayout(appContext);
		rootLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 17));

		topBar = new LinearLayout(appContext);
		topBar.setOrientation(LinearLayout.HORIZONTAL);
		topBar.setBackgroundColor(0xBB323232);
		topBar.setId(topBarId);

		if (accounts.size() > 0) {
			accountSpinner = new ComboSpinner(appContext, accountLabels, 2);
			accountSpinner
					.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int) this.topTextSize);
			accountSpinner.setSelected(this.selectedAccount);
			// Only a change of selection switches the account in OrderManager and reloads the
			// query settings. selectedAccount ends up equal to the picked index either way, and
			// refresh runs even when the same account is picked again.
			MenuDialog.SelectionListener accountChanged = new MenuDialog.SelectionListener() {

				@Override
				public void onItemSelected(int selected) {
					if (accounts.size() > 0) {

						if (selectedAccount != selected) {
							orderService.selectAccount(selected);
							query = new CertificateChecker();
							selectedAccount = orderService.fillQuery(query);
						}

						selectedAccount = selected;
						refresh();
					}
				}
			};
			accountSpinner.setAction(accountChanged);

			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER;
			topBar.setGravity(Gravity.CENTER_VERTICAL);
			topBar.addView(accountSpinner, lp);
		}

		LayoutParams topBarParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		topBarParams.bottomMargin = 2;

		rootLayout.addView(topBar, topBarParams);

		filterBar = new LinearLayout(appContext);
		filterBar.setOrientation(LinearLayout.HORIZONTAL);
		filterBar.setBackgroundColor(0xBB323232);
		filterBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 16.0f));
		filterBar.setId(filterBarId);

		// sortLabels, sortIndex and the other fields declared further down are set by their
		// initializers before the constructor body runs, so they are ready here.
		sortSpinner = new ComboSpinner(appContext, sortLabels, 2);
		sortSpinner.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) filterTextSize);
		sortSpinner.setSelected(sortIndex);
		sortSpinner.setMenuWidth((int) (filterTextSize * 6));
		MenuDialog.SelectionListener sortRule = new MenuDialog.SelectionListener() {

			@Override
			public void onItemSelected(int selected) {
				if (sortIndex != selected) {
					sortIndex = selected;
					refresh();
				}
			}
		};
		sortSpinner.setAction(sortRule);

		// The spinner is six text-heights wide and one and a half high; with filterTextSize 18
		// that gives 108 by 27 px, and the query button gets 54 by 27 px.
		LayoutParams spLp = new LayoutParams((int) (filterTextSize * 6),
				(int) (filterTextSize + filterTextSize / 2));
		spLp.topMargin = 7;
		spLp.bottomMargin = 7;
		spLp.leftMargin = 7;
		spLp.rightMargin = 7;
		filterBar.addView(sortSpinner, spLp);

		LayoutParams btnLp = new LayoutParams((int) (filterTextSize * 3),
				(int) (filterTextSize + filterTextSize / 2));

		queryButton = new CheckableButton(appContext);
		queryButton.setGravity(Gravity.CENTER);
		queryButton.setText("查詢");
		queryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, filterTextSize);
		queryButton.setTextColor(Color.BLACK);
		queryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The query button reruns the full clear-and-query cycle with the current account
				// and sort choice.
				refresh();
			}
		});
		btnLp.topMargin = 7;
		btnLp.bottomMargin = 7;
		btnLp.leftMargin = 7;
		btnLp.rightMargin = 7;
		filterBar.addView(queryButton, btnLp);

		RelativeLayout.LayoutParams filterBarParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		filterBarParams.addRule(RelativeLayout.BELOW, topBarId);
		rootLayout.addView(filterBar, filterBarParams);
	}

	/**
	 * When add is false, the table is attached to rootLayout but rootLayout itself is not added to
	 * this view.
	 */
	private void buildListView(boolean add) {
		headerScroll = new HorizontalScrollView(appContext);
		headerScroll
				.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
		headerScroll.setHorizontalScrollBarEnabled(true);
		headerScroll.setScrollbarFadingEnabled(false);

		contentLayout = new RelativeLayout(appContext);

		headerRow = new LinearLayout(appContext);
		headerRow.setOrientation(LinearLayout.HORIZONTAL);
		headerRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 16.0f));
		headerRow.setBackgroundColor(0xFFD3D3D3);
		headerRow.setId(headerRowId);

		addHeaderCell(0, Color.WHITE, 0xFF4F4F4F, "功能");
		addHeaderCell(1, Color.WHITE, 0xFF4F4F4F, "市場");
		addHeaderCell(2, Color.WHITE, 0xFF4F4F4F, "商品");
		addHeaderCell(3, Color.WHITE, 0xFF4F4F4F, "昨庫存");
		addHeaderCell(4, Color.WHITE, 0xFF4F4F4F, "今委買");
		addHeaderCell(5, Color.WHITE, 0xFF4F4F4F, "今委賣");
		addHeaderCell(6, Color.WHITE, 0xFF4F4F4F, "今買成");
		addHeaderCell(7, Color.WHITE, 0xFF4F4F4F, "今賣成");
		addHeaderCell(8, Color.WHITE, 0xFF4F4F4F, "目前庫存");
		addHeaderCell(9, Color.WHITE, 0xFF4F4F4F, "幣別");

		RelativeLayout.LayoutParams headerRowParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentLayout.addView(headerRow, headerRowParams);

		listView = new ListView(appContext);
		listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		listView.setScrollbarFadingEnabled(false);

		adapter = new OrderRowAdapter(rows);
		listView.setAdapter(adapter);

		RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The list sits below the header row inside contentLayout, so both are inside one
		// HorizontalScrollView and scroll sideways together.
		listViewParams.addRule(RelativeLayout.BELOW, headerRowId);
		contentLayout.addView(listView, listViewParams);

		headerScroll.addView(contentLayout);

		RelativeLayout.LayoutParams headerScrollParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		headerScrollParams.addRule(RelativeLayout.BELOW, filterBarId);

		rootLayout.addView(headerScroll, headerScrollParams);

		if (add)
			this.addView(rootLayout);
	}

	private void addHeaderCell(int index, int fontColor, int bgcolor,
			String label) {
		BorderedTextView header = new BorderedTextView(appContext);
		header.setTextColor(fontColor);
		header.setBackgroundColor(bgcolor);
		header.setWidth(columnWidths[index]);
		// Header cell ids are the column indexes 0 to 9 and live only inside headerRow, separate
		// from the bar ids 1001 to 1003 used for rootLayout rules.
		header.setId(index);
		header.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellTextSize);
		header.setGravity(Gravity.CENTER);
		LayoutParams headerParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		header.setText(label);
		headerRow.addView(header, headerParam);
	}

	/**
	 * One table row holding ten BorderedTextView cells, added in column order; updateRow depends
	 * on that order when the row is recycled.
	 */
	class OrderRowView extends LinearLayout {

		public OrderRowView(Context ctx, MarketEntry item, int pos) {
			super(ctx);

			this.setOrientation(LinearLayout.HORIZONTAL);
			this.setBackgroundColor(Color.BLACK);
			this.setPadding(0, 0, 0, 0);

			int bgcolor = Color.BLACK;

			// Odd positions get a gray background and even ones black, giving alternating row
			// shading.
			if (pos % 2 != 0)
				bgcolor = 0xFF4F4F4F;

			BrokerStatus status = null;
			IntlStockQuote quote = new IntlStockQuote(item.marketCode,
					item.marketIndex);

			// For marketIndex 1 the code itself is shown in the product column; other markets show
			// the name from IntlStockQuote. wrapText's result supplies the text, the text size and
			// the choice of row height.
			if (item.marketIndex == 1) {
				status = TextInputUtil.wrapText(18,
						item.marketCode.length(), columnWidths[2], item.marketCode);
			} else {
				status = TextInputUtil.wrapText(18,
						quote.getStockName().length(), columnWidths[2],
						quote.getStockName());
			}

			if (item.status > 0)
				addCell(pos, 0, Color.WHITE, bgcolor, "下單", status);
			else
				addCell(pos, 0, Color.WHITE, bgcolor, "", status);

			addCell(pos, 1, Color.WHITE, bgcolor, item.getMarketName(), status);
			addCell(pos, 2, Color.WHITE, bgcolor, status.message, status);
			addCell(pos, 3, Color.WHITE, bgcolor,
					String.valueOf(item.capacity), status);
			addCell(pos, 4, Color.WHITE, bgcolor, String.valueOf(item.minLot),
					status);
			addCell(pos, 5, Color.WHITE, bgcolor, String.valueOf(item.maxLot),
					status);
			addCell(pos, 6, Color.WHITE, bgcolor, String.valueOf(item.tickSize),
					status);
			addCell(pos, 7, Color.WHITE, bgcolor, String.valueOf(item.decimals),
					status);
			addCell(pos, 8, Color.WHITE, bgcolor, String.valueOf(item.status),
					status);
			addCell(pos, 9, Color.WHITE, bgcolor,
					TextInputUtil.currencyName(item.description), status);
		}

		private void addCell(int row, int column, int fontColor, int bgcolor,
				String content, BrokerStatus status) {
			BorderedTextView cell = new BorderedTextView(appContext);
			cell.setTextColor(fontColor);
			cell.setBackgroundColor(bgcolor);
			cell.setWidth(columnWidths[column]);
			// Rows whose wrapped product text reports connected are 2.2 text-heights tall, and the
			// rest 1.5. With rowTextSize 18 that is 39 or 27 px.
			cell.setHeight((int) (status.connected ? (rowTextSize * 2.2)
					: (rowTextSize * 1.5)));
			cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowTextSize);
			// Every cell's id is the row position; rowClickListener reads it back to find the
			// entry in rows.
			cell.setId(row);

			switch (column) {
			case 0:
				// Only a first-column cell whose text is "下單" is highlighted and made clickable;
				// that happens when the entry's status is above zero.
				if (content.equals("下單")) {
					cell.setHighlighted(true);
					cell.setGravity(Gravity.CENTER);
					cell.setOnClickListener(rowClickListener);
				}
				break;
			case 2:
				cell.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				// The product column uses the size computed by wrapText instead of rowTextSize, so
				// wrapped text fits columnWidths[2].
				cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, status.code);
				break;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				cell.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				break;
			default:
				cell.setGravity(Gravity.CENTER);
				break;
			}

			cell.setText(content);

			LayoutParams cellParam = new LayoutParams(columnWidths[column],
					LayoutParams.MATCH_PARENT);
			this.addView(cell, cellParam);
		}

		/**
		 * Rewrites a recycled row in place for a new entry and position, recomputing shading,
		 * height, texts and the click id without creating views.
		 */
		private void updateRow(MarketEntry item, int pos) {

			int bgcolor = Color.BLACK;

			if (pos % 2 != 0)
				bgcolor = 0xFF4F4F4F;

			IntlStockQuote quote = new IntlStockQuote(item.marketCode,
					item.marketIndex);

			BrokerStatus status = null;

			if (item.marketIndex == 1) {
				status = TextInputUtil.wrapText(18,
						item.marketCode.length(), columnWidths[2], item.marketCode);
			} else {
				status = TextInputUtil.wrapText(18,
						quote.getStockName().length(), columnWidths[2],
						quote.getStockName());
			}

			BorderedTextView cell;
			int height = (int) (status.connected ? (rowTextSize * 2.2)
					: (rowTextSize * 1.5));

			// The loop index is treated as the column index, so the cast and switch assume the ten
			// cells added by the constructor in order.
			for (int i = 0; i < this.getChildCount(); i++) {
				cell = (BorderedTextView) this.getChildAt(i);

				cell.setBackgroundColor(bgcolor);
				cell.setHeight(height);

				switch (i) {
				case 0:
					if (item.status > 0) {
						cell.setId(pos);
						cell.setText("下單");
						cell.setHighlighted(true);
						cell.setOnClickListener(rowClickListener);
					} else {
						// The id is still reset, and the click listener is cleared, so a reused
						// row that once offered ordering no longer responds.
						cell.setId(pos);
						cell.setText("");
						cell.setHighlighted(false);
						cell.setOnClickListener(null);
						cell.setClickable(false);
					}
					break;
				case 1:
					cell.setText(item.getMarketName());
					break;
				case 2:
					cell.setText(status.message);
					cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, status.code);
					break;
				case 3:
					cell.setText(String.valueOf(item.capacity));
					break;
				case 4:
					cell.setText(String.valueOf(item.minLot));
					break;
				case 5:
					cell.setText(String.valueOf(item.maxLot));
					break;
				case 6:
					cell.setText(String.valueOf(item.tickSize));
					break;
				case 7:
					cell.setText(String.valueOf(item.decimals));
					break;
				case 8:
					cell.setText(String.valueOf(item.status));
					break;
				case 9:
					cell.setText(String.valueOf(TextInputUtil
							.currencyName(item.description)));
					break;
				}
			}
		}
	}

	/**
	 * Wraps the same Vector that parseResult fills, so notifyDataSetChanged is enough to show new
	 * rows.
	 */
	class OrderRowAdapter extends BaseAdapter {

		Vector<MarketEntry> items = null;

		OrderRowAdapter(Vector<MarketEntry> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			if (items == null)
				return 0;

			return items.size();
		}

		@Override
		public Object getItem(int pos) {
			// Returns the position itself rather than the entry; callers that need the entry read
			// rows directly.
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {

			try {
				// A recycled view carries its OrderRowView as its tag, so it is updated rather
				// than rebuilt.
				if (view != null) {
					((OrderRowView) (view.getTag())).updateRow(items.get(pos),
							pos);
					return view;
				}

				OrderRowView row = new OrderRowView(appContext,
						items.get(pos), pos);

				try {
					row.setTag(row);
				} catch (Exception e) {

				}

				view = row;
			} catch (Exception e) {
			}

			// If building or updating throws, the view passed in is returned unchanged, which is
			// null for a row not yet created.
			return view;
		}
	}

	/**
	 * Shared by every clickable first-column cell; the cell's id gives the row to act on.
	 */
	private OnClickListener rowClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			selectedRow = v.getId();

			MarketEntry entry = rows.elementAt(selectedRow);

			// Entries with marketIndex above 2 are refused with a toast, so only index 1 and 2
			// entries are passed on.
			if (entry.marketIndex > 2) {
				GradientToast.makeMessage(appContext, "美/港股以外無法下單！",
						1).show();
				return;
			}

			fillFromSelected(entry);

			// The entry goes out as msg.obj with fixed arg1 and arg2 values; nothing is sent when
			// no Handler was given.
			if (resultHandler != null) {
				Message msg = Message.obtain();
				msg.arg1 = 1100;
				msg.arg2 = 107;
				msg.obj = entry;
				resultHandler.sendMessage(msg);
			}
		}
	};

	String[] sortLabels = new String[] { "全部", "美股", "港股" };
	int sortIndex = 0;
	private ComboSpinner sortSpinner = null;
	CheckableButton queryButton = null;

	/**
	 * Clearing first empties the table at once, so old rows do not stay visible while the new
	 * query runs.
	 */
	public void refresh() {
		clearRows();
		queryData();
	}

	public void queryData() {

		// With no accounts, a toast is shown and no thread or progress dialog is started.
		if (accounts.size() == 0) {
			GradientToast.makeMessage(appContext, "請至帳務管理新增帳號",
					1).show();
			return;
		}

		progressDialog = new StatusDialog(appContext, "查詢資料中...");
		progressDialog.show2();

		// queryOrders runs off the calling thread; its results go into fields that parseResult
		// reads after the post.
		Thread showPositionThread = new Thread() {

			public void run() {

				try {
					resultData = new MyString("");
					resultMessage = new MyString("");

					String branch = query.issuer;
					// The account argument joins commonName and email with '&'.
					String account = query.commonName + "&" + query.email;
					orderService.selectCertType(query.certType);
					queryResult = orderService.queryOrders(branch, account,
							query.organization, sortIndex, resultData, resultMessage);
					// The parse is posted only when the query returns without throwing; on an
					// exception the table stays empty and only the stack trace is printed.
					mainHandler.post(parseRunnable);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The finally block hides and drops the progress dialog on success and on
					// failure alike.
					if (progressDialog != null)
						progressDialog.hide2();

					progressDialog = null;
				}
			}
		};

		showPositionThread.start();
	}

	private void clearRows() {
		rows.clear();
		adapter.notifyDataSetChanged();
	}

	final Runnable parseRunnable = new Runnable() {

		@Override
		public void run() {

			parseResult();
		}
	};

	/**
	 * Runs on the main handler's thread. A failed result shows the server message, a count of zero
	 * shows "查無任何資料", and a count that is not a number is shown itself as the toast.
	 */
	public void parseResult() {
		rows.clear();

		if (queryResult != PubsDef.ET_RETURN_SUCESS) {
			GradientToast.makeMessage(appContext, resultMessage.getValue(),
					1).show();
			return;
		}

		// Reply is "count!row!row...", each row's fields separated by '@'
		Pattern p1 = Pattern.compile("!");
		String[] field = p1.split(resultData.getValue());

		// For a reply "2!1@A@...!2@B@...", field[0] is "2", so field[1] and field[2] are parsed as
		// rows.
		int maxRows = 0;
		try {
			maxRows = Integer.parseInt(field[0]);

			if (maxRows == 0) {
				adapter.notifyDataSetChanged();
				GradientToast.makeMessage(appContext, "查無任何資料",
						1).show();
				return;
			}
		} catch (NumberFormatException e) {
			GradientToast.makeMessage(appContext, field[0],
					1).show();
			return;
		}

		p1 = Pattern.compile("@");
		int index = 0;

		// index is raised before it is used, so rows come from field[1] through field[maxRows] and
		// field[0], the count, is skipped.
		while (index < maxRows) {
			index++;

			try {
				String[] columns = p1.split(field[index]);

				MarketEntry entry = new MarketEntry();

				// Columns map by position: 0 market index, 1 code, 2 to 7 numeric values, 8 the
				// currency text shown through currencyName.
				entry.marketIndex = Integer.parseInt(columns[0]);
				entry.marketCode = columns[1];
				entry.capacity = Integer.parseInt(columns[2]);
				entry.minLot = Integer.parseInt(columns[3]);
				entry.maxLot = Integer.parseInt(columns[4]);
				entry.tickSize = Integer.parseInt(columns[5]);
				entry.decimals = Integer.parseInt(columns[6]);
				entry.status = Integer.parseInt(columns[7]);
				entry.description = columns[8];

				rows.add(entry);
			} catch (Exception e) {
				// A row with too few fields, a non-numeric value, or a missing field when the
				// count exceeds the parts is skipped; the rows after it are still parsed.
				continue;
			}
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Copies code, market index and status from rows[selectedRow] into the given entry and always
	 * returns true, so selectedRow must be a valid position.
	 */
	public boolean fillFromSelected(MarketEntry entry) {

		entry.marketCode = new String(rows.elementAt(selectedRow).marketCode);
		entry.marketIndex = rows.elementAt(selectedRow).marketIndex;
		entry.status = rows.elementAt(selectedRow).status;

		return true;
	}

	private void prepareMeasure() {
	}
}
