/*
 * Shows an Android screen that lists the selected account's open records as a scrolling table and
 * turns a tapped row into an order request. The constructor loads the account list and size
 * settings from OrderManager, builds the bars and the table, loads the option contract, month and
 * strike catalog into contractNames, infoByContract and statsList, and then starts a query.
 * queryInventory runs the OrderManager query on a worker thread and posts refreshTask back to
 * mainHandler. showQueryResult then parses the "!"-separated reply into the static records vector
 * and lays out one row of six cells per record. A tap on a row's first cell runs checkOrder and
 * fillOrder, which resolve the record against RTStockNameInfo and the catalog into a FindResult,
 * and sends that FindResult to callbackHandler.
 */
package com.syronex.ui.orderview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.syronex.kernel.optionservice.OPTION_CONTRACT_NAME;
import com.syronex.kernel.optionservicedata.OPTION_CONTRACT_INFO;
import com.syronex.kernel.serviceapi.CATEGORY_CONCEPT_NAMEX;
import com.syronex.kernel.serviceapi.CONTRACT_ID_MAP_NAME;
import com.syronex.kernel.serviceapi.FUTURE_CONTRACT;
import com.syronex.kernel.serviceapi.OPT_STOCK_INFO;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_SELECT;
import com.syronex.kernel.serviceapi.STOCK_SEQ_INFO;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.database.AccountInfo;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.etenwidget.CheckableButton;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.etenwidget.StatusDialog;
import com.syronex.ui.option.OptionDataManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EventListener;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Lists the positions from the inventory query for the selected account as a scrolling table.
 * Clicking a row's first cell turns that row into an FindResult sent to the handler given to the
 * constructor.
 */
public class OrderView7 extends LinearLayout {
	private Context context = null;

	private OrderManager dataSource = null;

	private RelativeLayout rootLayout = null;

	private LinearLayout searchBarLayout = null;

	private LinearLayout queryBarLayout = null;

	private LinearLayout titleLayout = null; // 標題

	/**
	 * Holds every data cell, placed by absolute left and top margins rather than by layout rules.
	 * clearRows and showQueryResult empty it before each rebuild.
	 */
	private RelativeLayout rowContainer = null;

	/**
	 * These ids let sibling views inside rootLayout be placed BELOW a bar through RelativeLayout
	 * rules.
	 */
	int queryBarId = 1001;

	int titleId = 1002;

	int searchBarId = 1003;

	CheckableButton queryButton = null;

	private RelativeLayout contentLayout = null;

	/**
	 * Holds one spinner label per optionList entry, in the same order. It stays null when
	 * optionList is empty.
	 */
	String[] optionNames = null;

	Vector<AccountInfo> optionList = null;

	/**
	 * Filled by loadContractInfo for the current account. Its issuer, commonName, email,
	 * organization and certType fields become the arguments of the inventory query.
	 */
	CertificateChecker queryParams = new CertificateChecker();

	/**
	 * Starts as the index returned by loadContractInfo and is then replaced by the index chosen in
	 * the spinner.
	 */
	int selectedIndex = -1;

	/**
	 * The worker thread writes returnCode, resultData and errorText, and showQueryResult reads
	 * them after refreshTask has been posted.
	 */
	int returnCode;

	StatusDialog loadingDialog = null;

	MyString resultData;

	MyString errorText;

	/**
	 * This Handler is created on the constructing thread, so the posted refreshTask runs on that
	 * thread and can touch views.
	 */
	final Handler mainHandler = new Handler();

	float fontSize = 18;

	float spinnerTextSize = 18;

	float buttonTextSize = 18;

	float columnScale = 18;

	float cellTextSize = 18;

	/**
	 * Set to cellTextSize in the constructor. Ordinary rows and the header are 1.5 times this
	 * height, and rows with symbol "X" are 3 times.
	 */
	int rowHeightBase = 50;

	/**
	 * The sum of the six columnWidths. It is the width of the header and the table, and the last
	 * column takes whatever remains of it.
	 */
	int totalColumnWidth = 0;

	int[] columnSpans = { 2, 14, 8, 4 };

	int[] columnMinWidths = { 40, 200, 140, 80 };

	/**
	 * Each weight is multiplied by columnScale to give the pixel width of that column. With a
	 * scale of 18 the widths are 90, 90, 180, 108, 90 and 90, which total 648.
	 */
	int[] columnWeights = { 5, 5, 10, 6, 5, 5 };

	int[] columnWidths = { 80, 80, 170, 100, 80, 80 };

	SelectionListener selectionListener = null;

	ComboSpinner contractSpinner = null;

	/**
	 * The worker thread posts this Runnable so that the table rebuild runs on mainHandler's thread
	 * and not on the worker.
	 */
	final Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			showQueryResult();
		}
	};

	/**
	 * This vector is static, so every instance shares it. A row's position in it equals the id
	 * given to that row's cells, and the click path uses that id to find the record.
	 */
	static Vector<OrderDisplay> records;

	/**
	 * The order of steps matters here. The column widths must be computed before buildViews, which
	 * sizes the table from totalColumnWidth, and the contract catalog must be loaded before
	 * reload, because a later tap depends on it.
	 */
	public OrderView7(Context context, OrderManager dataSource, Handler handler) {
		super(context);

		setOrientation(LinearLayout.VERTICAL);

		this.context = context;
		this.dataSource = dataSource;

		// Replacing the shared static vector drops any rows left over from an earlier instance.
		records = new Vector<OrderDisplay>();
		this.callbackHandler = handler;

		optionList = new Vector<AccountInfo>();
		dataSource.fillOptionList(optionList);
		selectedIndex = dataSource.loadContractInfo(queryParams);

		if (optionList.size() > 0) {
			optionNames = new String[optionList.size()];
			String strDateCode = new String();

			for (int idx = 0; idx < optionList.size(); idx++) {
				// An account with accountType 2 gets "(期)" appended. A label therefore reads as
				// branch code, account number and account name separated by spaces, plus that
				// suffix when it applies.
				strDateCode = optionList.get(idx).accountType == 2 ? "(期)" : "";
				String text = optionList.get(idx).branchCode + " " + optionList.get(idx).accountNo + " "
						+ optionList.get(idx).accountName + strDateCode;
				optionNames[idx] = text;
			}
		}

		fontSize = dataSource.fontSizeB;
		spinnerTextSize = dataSource.scaleE;
		buttonTextSize = dataSource.scaleF;
		columnScale = dataSource.scaleG;
		cellTextSize = dataSource.scaleH;

		rowHeightBase = (int) cellTextSize;

		// For example, with a columnScale of 18 column 2 becomes 10 * 18 = 180 pixels. The running
		// total reaches 648 after all six columns.
		for (int idx = 0; idx < 6; ++idx) {
			// Total column width
			columnWidths[idx] = (int) (columnWeights[idx] * columnScale);
			totalColumnWidth += columnWidths[idx];
		}

		AppLog.logDebug("Order", "[m_iTotalColumnWidth]" + totalColumnWidth);

		buildViews();
		// getContractList must run before buildContractStats, because it fills contractNames and
		// sets contractCount, and buildContractStats uses contractCount to size statsList.
		getContractList();
		statsList = new ArrayList<ContractStats>();
		buildContractStats(statsList);

		initialized = true;

		reload();
	}

	/**
	 * The query bar is built first because buildQueryBar creates rootLayout, and buildResultTable
	 * adds the table to it.
	 */
	private void buildViews() {
		buildQueryBar();
		buildResultTable();
	}

	private void buildQueryBar() {

		rootLayout = new RelativeLayout(context);
		LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 17.0f);
		rootLayout.setLayoutParams(rootLayoutParams);

		searchBarLayout = new LinearLayout(context);
		searchBarLayout.setOrientation(HORIZONTAL);
		searchBarLayout.setBackgroundColor(-1154338254);
		searchBarLayout.setId(searchBarId);

		// With no accounts the search bar stays empty and no spinner is created.
		if (optionList.size() > 0) {
			contractSpinner = new ComboSpinner(context, optionNames, 2);
			contractSpinner.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spinnerTextSize);
			contractSpinner.setSelected(selectedIndex);

			// Picking a different account switches the data source, reloads queryParams for it and
			// clears the table. Picking the same account skips that step, but the query still
			// reruns either way. selectedIndex is then set to the picked index, whatever
			// loadContractInfo returned.
			MenuDialog.SelectionListener menuAction = new MenuDialog.SelectionListener() {
				@Override
				public void onItemSelected(int aIndex) {
					if (optionList.size() > 0) {
						if (selectedIndex != aIndex) {
							dataSource.selectContract(aIndex);
							queryParams = new CertificateChecker();
							selectedIndex = dataSource.loadContractInfo(queryParams);

							clearRows();
						}

						selectedIndex = aIndex;

						reload();
					}
				}
			};

			contractSpinner.setAction(menuAction);

			LinearLayout.LayoutParams spinnerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			spinnerLayoutParams.gravity = Gravity.CENTER;
			searchBarLayout.setGravity(Gravity.CENTER_VERTICAL);
			searchBarLayout.addView(contractSpinner, spinnerLayoutParams);
		}

		LinearLayout.LayoutParams searchBarLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		searchBarLayoutParams.bottomMargin = 2;
		rootLayout.addView(searchBarLayout, searchBarLayoutParams);

		queryBarLayout = new LinearLayout(context);
		queryBarLayout.setOrientation(HORIZONTAL);
		queryBarLayout.setBackgroundColor(-1154338254);
		LinearLayout.LayoutParams queryBarLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 16.0f);
		queryBarLayout.setLayoutParams(queryBarLayoutParams);
		queryBarLayout.setId(queryBarId);

		// The button is 1.5 times the text size high and 3 times wide. A size of 18 gives a button
		// 27 pixels high and 54 pixels wide.
		int queryButtonHeight = (int) (buttonTextSize + buttonTextSize / 2);
		LayoutParams queryButtonParams = new LinearLayout.LayoutParams((int) (buttonTextSize * 3), queryButtonHeight);

		queryButton = new CheckableButton(context);
		queryButton.setGravity(Gravity.CENTER);
		queryButton.setText("查詢");
		queryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
		queryButton.setTextColor(Color.BLACK);
		queryButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing first empties the table while the new query is running.
				clearRows();
				reload();
			}
		});

		queryButtonParams.topMargin = 7;
		queryButtonParams.bottomMargin = 7;
		queryButtonParams.leftMargin = 7;
		queryButtonParams.rightMargin = 7;

		queryBarLayout.addView(queryButton, queryButtonParams);

		RelativeLayout.LayoutParams queryBarLayoutParams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		queryBarLayoutParams2.addRule(RelativeLayout.BELOW, searchBarId);

		rootLayout.addView(queryBarLayout, queryBarLayoutParams2);
	}

	public void reload() {
		queryInventory();
	}

	/**
	 * When there are no accounts it shows a toast and returns before any dialog or thread is
	 * created. Otherwise the query blocks only the worker thread, and the result is applied
	 * through refreshTask.
	 */
	public void queryInventory() {
		if (optionList.size() <= 0) {
			GradientToast.makeMessage(context, "請至帳務管理新增帳號", Toast.LENGTH_LONG).show();
			return;
		}

		loadingDialog = new StatusDialog(context, "查詢資料中...");
		loadingDialog.show2();

		Thread welcomeThread = new Thread() {
			@Override
			public void run() {
				try {
					// New holders are made on each run, so a failed query cannot show text left
					// over from the previous one.
					resultData = new MyString("");
					errorText = new MyString("");

					String async = queryParams.issuer;
					// commonName and email are joined with "&" into the second query argument.
					String typeVal = queryParams.commonName + "&" + queryParams.email;

					dataSource.setCertType(queryParams.certType);
					returnCode = dataSource.queryInventory(async, typeVal, queryParams.organization, resultData,
							errorText);

					// The post is reached only when the query does not throw. On an exception the
					// table is not refreshed, but the dialog below is still hidden.
					mainHandler.post(refreshTask);

				} catch (Exception e) {
					e.printStackTrace();
				}

				if (loadingDialog != null) {
					loadingDialog.hide2();
				}

				loadingDialog = null;
			}
		};
		welcomeThread.start();
	}

	/**
	 * Reply layout after splitting on "!": index 1 holds the future count F, entries 2 to F+1 are
	 * future records, index F+2 is skipped, index F+3 holds the option count O, and entries F+4
	 * onward are option records. For F=2 and O=1: futures sit at 2 and 3, index 4 is skipped,
	 * index 5 holds 1 and the option record is at 6.
	 */
	private void showQueryResult() {

		clearRows();
		int futureRecordCount, optionRecordCount;

		// A failed return code shows the service's error text, and the table stays cleared.
		if (returnCode != PubsDef.ET_RETURN_SUCESS) {
			GradientToast.makeMessage(context, errorText.getValue(), Toast.LENGTH_LONG).show();
			return;
		}

		futureRecordCount = 0;
		optionRecordCount = 0;

		AppLog.logDebug("Order", "[onQueryFutInventory][R]" + resultData.getValue());
		AppLog.logDebug("Order", "[onQueryFutInventory][E]" + errorText.getValue());
		Pattern pattern = Pattern.compile("!");
		String[] values = pattern.split(resultData.getValue());
		// This probe checks the count field. A non-numeric value means the reply is a message, so
		// values[0] is shown. Any other failure, such as a reply with no "!", returns silently.
		try {
			Integer idx = Integer.parseInt(values[1]);
		} catch (NumberFormatException ex) {
			GradientToast.makeMessage(context, values[0], Toast.LENGTH_LONG).show();
			return;
		} catch (Exception ex) {
			return;
		}

		// If the option count field is missing, the exception is swallowed. The future count then
		// stands and the option count stays 0.
		try {
			futureRecordCount = Integer.parseInt(values[1]);
			optionRecordCount = Integer.parseInt(values[3 + futureRecordCount]);

			if (futureRecordCount + optionRecordCount == 0) {
				rowContainer.removeAllViews();
				GradientToast.makeMessage(context, "查無任何資料", Toast.LENGTH_LONG).show();
				return;
			}

		} catch (Exception ex) {
		}

		Pattern atPattern = Pattern.compile("@");
		Pattern andPattern = Pattern.compile("&");

		{
			// Record fields after splitting on "@": [0] is the side, [1] is an "&" list whose
			// entries 1 to 3 give symbol, market and orderNo, [2] is memo and [3] is price. A
			// malformed record is skipped through the catch.
			for (int i = 0; i < futureRecordCount; ++i) {
				int index = 2 + i;
				try {
					String[] contractValues = atPattern.split(values[index]);
					String token = contractValues[1];
					String[] tokenValues = andPattern.split(token);

					OrderDisplay record = new OrderDisplay();
					// Only "B" counts as buy (買進). Every other code is read as sell (賣出).
					if (contractValues[0].compareTo("B") == 0)
						record.side = "買進";
					else
						record.side = "賣出";

					record.symbol = tokenValues[1];
					record.market = tokenValues[2];
					record.orderNo = tokenValues[3];
					record.memo = contractValues[2];
					record.price = contractValues[3];

					records.add(record);
				} catch (Exception ex) {
					continue;
				}
			}
		}

		// In option records "|" separates the two legs of a pair, so several fields carry a second
		// value after the bar.
		Pattern sideSpliter = Pattern.compile("\\|");
		{
			for (int i = 0; i < optionRecordCount; ++i) {
				int index = 4 + futureRecordCount + i;
				try {
					String[] contractValues = atPattern.split(values[index]);
					String token = contractValues[1];
					String[] tokenValues = andPattern.split(token);

					OrderDisplay record = new OrderDisplay();

					String[] maybeDoubleSide = sideSpliter.split(contractValues[0]);
					if (maybeDoubleSide[0].compareTo("B") == 0)
						record.side = "買進";
					else
						record.side = "賣出";

					if (maybeDoubleSide.length > 1) {
						if (maybeDoubleSide[1].compareTo("B") == 0)
							record.secondSide = "買進";
						else
							record.secondSide = "賣出";
					}

					record.symbol = tokenValues[1];
					record.market = tokenValues[2];

					// orderNo is followed by account, status by time, and quantity by orderType.
					// fillOrder later uses account and orderType as the second leg's date and
					// price.
					String[] orderValueCheck = sideSpliter.split(tokenValues[3]);
					record.orderNo = orderValueCheck[0];

					if (orderValueCheck.length > 1)
						record.account = orderValueCheck[1];

					String[] statusCheck = sideSpliter.split(tokenValues[4]);
					record.status = statusCheck[0];

					if (statusCheck.length > 1)
						record.time = statusCheck[1];

					String[] quantityCheck = sideSpliter.split(tokenValues[5]);
					record.quantity = quantityCheck[0];

					if (quantityCheck.length > 1)
						record.orderType = quantityCheck[1];

					record.memo = contractValues[2];

					String[] priceCheck = sideSpliter.split(contractValues[3]);
					record.price = priceCheck[0];
					if (priceCheck.length > 1)
						record.secondPrice = priceCheck[1];

					records.add(record);
				} catch (Exception ex) {
					continue;
				}

			}
		}

		// Rows are stacked by adding each row's height to rowTop. Within a row, every cell's left
		// margin is the sum of the widths of the columns before it.
		rowContainer.removeAllViews();
		NumberFormat formatter = new DecimalFormat("#,###,###");
		int rowHeight = 0;
		int rowTop = 0;
		int backgroundColor = rowHeightBase;

		for (int i = 0; i < records.size(); ++i) {
			OrderDisplay record = records.get(i);

			// This adds the previous row's height, so the first row sits at 0. With a
			// rowHeightBase of 18 an ordinary row is 27 pixels high, so the second row starts at
			// 27.
			rowTop += rowHeight;

			// A pair row ("X") is 3 times the base height and white. Any other row is 1.5 times
			// the base height, with its color chosen by side.
			if (record.symbol.compareTo("X") == 0) {
				rowHeight = rowHeightBase * 3;
				backgroundColor = Color.WHITE;
			} else {
				rowHeight = (int) (rowHeightBase * 1.5);

				if (record.side.compareTo("買進") == 0)
					backgroundColor = -9748;
				else
					backgroundColor = -3874305;
			}

			// Only this first cell gets cellClickListener. All six cells of a row share the id i,
			// which is the record's index.
			BorderedTextView viewCancel = new BorderedTextView(context);
			viewCancel.setBackgroundColor(backgroundColor);
			viewCancel.setText("平倉");
			viewCancel.setHighlighted(true);

			viewCancel.setWidth(columnWidths[0]);
			viewCancel.setHeight(rowHeight);

			viewCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellTextSize);
			viewCancel.setTextColor(Color.BLACK);
			viewCancel.setGravity(Gravity.CENTER);
			viewCancel.setOnClickListener(cellClickListener);
			viewCancel.setId(i);

			RelativeLayout.LayoutParams cancelParms = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			int leftPadding = 0;
			cancelParms.setMargins(leftPadding, rowTop, 0, 0);
			rowContainer.addView(viewCancel, cancelParms);

			BorderedTextView viewSide = new BorderedTextView(context);
			viewSide.setBackgroundColor(backgroundColor);
			viewSide.setWidth(columnWidths[1]);
			viewSide.setHeight(rowHeight);
			viewSide.setTextColor(Color.BLACK);
			viewSide.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellTextSize);
			viewSide.setGravity(Gravity.CENTER);
			viewSide.setId(i);

			RelativeLayout.LayoutParams sideParms = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			leftPadding += columnWidths[0];
			sideParms.setMargins(leftPadding, rowTop, 0, 0);
			rowContainer.addView(viewSide, sideParms);

			viewSide.setText(Html.fromHtml(record.formatSides()));

			BorderedTextView viewContract = new BorderedTextView(context);
			viewContract.setBackgroundColor(backgroundColor);
			viewContract.setWidth(columnWidths[2]);
			viewContract.setHeight(rowHeight);
			viewContract.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellTextSize);
			viewContract.setTextColor(Color.BLACK);
			viewContract.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			viewContract.setId(i);

			RelativeLayout.LayoutParams contractParms = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			leftPadding += columnWidths[1];
			contractParms.setMargins(leftPadding, rowTop, 0, 0);
			rowContainer.addView(viewContract, contractParms);
			viewContract.setText(record.summary());

			BorderedTextView viewPrices = new BorderedTextView(context);
			viewPrices.setBackgroundColor(backgroundColor);
			viewPrices.setWidth(columnWidths[3]);
			viewPrices.setHeight(rowHeight);

			viewPrices.setTextColor(Color.BLACK);
			viewPrices.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellTextSize);
			viewPrices.setId(i);
			viewPrices.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			RelativeLayout.LayoutParams pricesParms = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			leftPadding += columnWidths[2];
			pricesParms.setMargins(leftPadding, rowTop, 0, 0);
			rowContainer.addView(viewPrices, pricesParms);
			viewPrices.setText(record.formatPrices());

			BorderedTextView viewMemo = new BorderedTextView(context);
			viewMemo.setBackgroundColor(backgroundColor);
			viewMemo.setWidth(columnWidths[4]);
			viewMemo.setHeight(rowHeight);
			viewMemo.setTextColor(Color.BLACK);
			viewMemo.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellTextSize);
			viewMemo.setId(i);
			viewMemo.setGravity(Gravity.CENTER);

			RelativeLayout.LayoutParams memoParms = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			leftPadding += columnWidths[3];
			memoParms.setMargins(leftPadding, rowTop, 0, 0);
			rowContainer.addView(viewMemo, memoParms);

			// memo must be an integer string. It is shown with comma grouping, so "12345" becomes
			// "12,345". A non-numeric memo throws NumberFormatException out of showQueryResult.
			viewMemo.setText(formatter.format(Integer.parseInt(record.memo)));

			BorderedTextView viewSettle = new BorderedTextView(context);
			viewSettle.setBackgroundColor(backgroundColor);
			// The last cell takes whatever width remains. With a scale of 18 that is 648 - 558 =
			// 90, the same as columnWidths[5].
			int emptyWidth = totalColumnWidth - columnWidths[0] - columnWidths[1] - columnWidths[2] - columnWidths[3]
					- columnWidths[4];
			viewSettle.setWidth(emptyWidth);
			viewSettle.setHeight(rowHeight);
			viewSettle.setText("");
			viewSettle.setId(i);

			RelativeLayout.LayoutParams settleParms = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			leftPadding += columnWidths[4];
			settleParms.setMargins(leftPadding, rowTop, 0, 0);
			rowContainer.addView(viewSettle, settleParms);
		}
	}

	/**
	 * Both steps are needed, because row ids index records, and a stale record list would send
	 * taps to the wrong entries.
	 */
	private void clearRows() {
		records.clear();
		rowContainer.removeAllViews();
	}

	/**
	 * Nesting runs HorizontalScrollView → contentLayout → contentTable → header, then ScrollView →
	 * rowContainer. The header therefore scrolls sideways with the rows but stays in place when
	 * the rows scroll vertically.
	 */
	private void buildResultTable() {
		HorizontalScrollView scrollViewH = new HorizontalScrollView(context);
		scrollViewH.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		scrollViewH.setHorizontalScrollBarEnabled(true);
		scrollViewH.setScrollbarFadingEnabled(false);

		titleLayout = new LinearLayout(context);
		titleLayout.setOrientation(HORIZONTAL);
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(totalColumnWidth, (int) (rowHeightBase * 1.5), 16.0f));
		titleLayout.setBackgroundColor(-2894893);

		addHeaderCell(0, Color.WHITE, -11579569, "功能");
		addHeaderCell(1, Color.WHITE, -11579569, "類別");
		addHeaderCell(2, Color.WHITE, -11579569, "商品");
		addHeaderCell(3, Color.WHITE, -11579569, "均價");
		addHeaderCell(4, Color.WHITE, -11579569, "口數");
		addHeaderCell(5, Color.WHITE, -11579569, "");

		ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		scrollView.setVerticalScrollBarEnabled(true);
		scrollView.setScrollbarFadingEnabled(false);

		LinearLayout contentTable = new LinearLayout(context);
		contentTable.setOrientation(LinearLayout.VERTICAL);

		contentTable.setLayoutParams(new LinearLayout.LayoutParams(totalColumnWidth, (int) (rowHeightBase * 1.5)));
		rowContainer = new RelativeLayout(context);
		LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(totalColumnWidth, (int) (rowHeightBase * 1.5));
		rowLayoutParams.bottomMargin = 1;
		// rowLayoutParams replaces the params set on titleLayout earlier, which fixes the header
		// at totalColumnWidth by 1.5 rows high with a 1-pixel gap below.
		contentTable.addView(titleLayout, rowLayoutParams);

		scrollView.addView(rowContainer);

		contentTable.addView(scrollView);

		contentLayout = new RelativeLayout(context);

		RelativeLayout.LayoutParams contentButtonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		contentButtonParams.addRule(RelativeLayout.BELOW, 999);

		contentLayout.addView(contentTable, contentButtonParams);

		scrollViewH.addView(contentLayout);

		RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Placed below the query bar, which is itself placed below the search bar.
		scrollViewParams.addRule(RelativeLayout.BELOW, queryBarId);

		rootLayout.addView(scrollViewH, scrollViewParams);

		this.addView(rootLayout);
	}

	/**
	 * Each column gets its width from columnWidths, except column 5, which takes the remainder of
	 * totalColumnWidth. Header text is sized by columnScale, not cellTextSize.
	 */
	private void addHeaderCell(int colIndex, int foreColor, int backColor, String text) {
		BorderedTextView cell = new BorderedTextView(context);
		cell.setTextColor(foreColor);
		cell.setBackgroundColor(backColor);
		cell.setWidth(columnWidths[colIndex]);
		cell.setId(colIndex);

		if (colIndex == 5) {
			int cellWidth = totalColumnWidth - columnWidths[0] - columnWidths[1] - columnWidths[2] - columnWidths[3]
					- columnWidths[4];
			cell.setWidth(cellWidth);
		}

		cell.setHeight((int) (rowHeightBase * 1.5));
		cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, columnScale);
		cell.setGravity(Gravity.CENTER);
		LayoutParams layoutParms = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cell.setText(text);
		titleLayout.addView(cell, layoutParms);
	}

	/**
	 * The tapped cell's id is the index of its record in records. That index is stored in
	 * selectedRow before checkOrder reads it.
	 */
	OnClickListener cellClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int orderIndex = v.getId();
			if (orderIndex >= 0) {
				selectedRow = orderIndex;

				FindResult orderSide = new FindResult();
				if (!checkOrder(orderSide))
					return;

				if (callbackHandler != null) {
					Message msg = Message.obtain();// 建立訊息
					// The owner of callbackHandler tells this message apart by arg1 and arg2; obj
					// carries the filled FindResult.
					msg.arg1 = 30;
					msg.arg2 = 106;
					msg.obj = orderSide;
					callbackHandler.sendMessage(msg);
				}
			}
		}
	};

	public void clearViews() {
		this.removeAllViews();
	}

	/**
	 * selectedRow must already point into records. When fillOrder cannot resolve the record, a
	 * toast is shown and false is returned.
	 */
	public boolean checkOrder(FindResult orderSide) { // Order object

		boolean orderAvailable = fillOrder(records.elementAt(selectedRow), orderSide);
		if (!orderAvailable) {
			GradientToast.makeMessage(this.context, "此商品已下市無法下單！﹝若有任何疑問，請洽營業員﹞", Toast.LENGTH_LONG)
					.show();
			return false;
		}

		return true;
	}

	/**
	 * Resolves a record by its symbol: "F" goes through a stock sequence lookup, "O" through one
	 * matchContract call, and "X" through two. Any other symbol, or any lookup that fails, returns
	 * false and leaves orderSide partly filled or untouched.
	 */
	private boolean fillOrder(OrderDisplay record, FindResult orderSide) {
		String symbol = record.symbol;
		String market = record.market;
		String orderNo = record.orderNo;
		String account = record.account;
		String quantity = record.quantity;
		String orderType = record.orderType;

		// For "O" and "X", quantity is reshaped into the strike string that matchContract
		// compares. Example: "98001500": the three digits before the last are "150", which is
		// non-zero; two trailing zeros are dropped from "1500", giving "980015".
		if (symbol.compareTo("O") == 0 || symbol.compareTo("X") == 0) {
			if (Integer.parseInt(quantity.substring(quantity.length() - 4, quantity.length() - 1)) != 0) {
				String sTemp = quantity.substring(quantity.length() - 4);
				int iIncr = 0;
				int idx;
				// Count trailing zeros of the fractional digits
				for (idx = 0; idx < 3; ++idx) {
					if (quantity.charAt(quantity.length() - 1 - idx) == '0')
						iIncr++;
					else
						break;
				}

				quantity = quantity.substring(0, quantity.length() - 4) + sTemp.substring(0, 4 - iIncr);
			} else {
				if (market.compareTo("TEO") == 0 || market.compareTo("GTO") == 0 || market.compareTo("MSO") == 0) {
					quantity = quantity.substring(0, quantity.length() - 4) + "0";
				} else {
					quantity = quantity.substring(0, quantity.length() - 4);
				}
			}
		}

		// Only a pair record has a second leg, so orderType, the second leg's strike, is reshaped
		// with the same rules.
		if (symbol.compareTo("X") == 0) {
			if (Integer.parseInt(orderType.substring(orderType.length() - 4, orderType.length() - 1)) != 0) {
				String sTemp = orderType.substring(orderType.length() - 4);
				int iIncr = 0;
				int idx;
				for (idx = 0; idx < 3; ++idx) {
					if (orderType.charAt(orderType.length() - 1 - idx) == '0')
						iIncr++;
					else
						break;
				}

				orderType = orderType.substring(0, orderType.length() - 4) + sTemp.substring(0, 4 - iIncr);
			} else {
				if (market.compareTo("TEO") == 0 || market.compareTo("GTO") == 0 || market.compareTo("MSO") == 0) {
					orderType = orderType.substring(0, orderType.length() - 4) + "0";
				} else {
					orderType = orderType.substring(0, orderType.length() - 4);
				}
			}
		}

		String status = record.status;
		String time = record.time;
		int statusFlag, timeFlag;
		// Both flags are 0 for "C" and 1 for anything else. They reach the FindResult only on the
		// option paths, and timeFlag only for pairs.
		if (status.compareTo("C") == 0) {
			statusFlag = 0;
		} else {
			statusFlag = 1;
		}

		if (time.compareTo("C") == 0) {
			timeFlag = 0;
		} else {
			timeFlag = 1;
		}

		String strSides = record.side;
		String strSecond = record.secondSide;

		if (symbol.compareTo("F") == 0) {
			// Only characters 3 to 5 of orderNo are kept. For example, "202406" becomes "406".
			if (orderNo.length() >= 6) {
				orderNo = orderNo.substring(3, 6);
			}

			String strPrefix = "";
			char chSpread = 0;
			{
				// For markets MX1, MX2, MX4 and MX5 the digit is kept as chSpread, and the market
				// is looked up as "MXF".
				if (market.equals("MX1") || market.equals("MX2") || market.equals("MX4") || market.equals("MX5")) {
					chSpread = market.charAt(market.length() - 1);
					market = "MXF";
				}

				strPrefix = market.substring(0, 3);
			}

			FUTURE_CONTRACT fc = new FUTURE_CONTRACT();
			fc.ServiceID = 1;
			fc.cContractID = strPrefix.toCharArray();
			if (!RTStockNameInfo.GetContractData(fc)) {
				return false;
			}

			String strStkId;
			if (fc.StockID == null) { // API Wrong
				return false;
			}
			strStkId = new String(fc.StockID);

			// A stock id shorter than four characters gets one more character: the spread digit if
			// there is one, otherwise "0". For example, a three-character id with spread '4' and
			// orderNo "406" becomes that id + "4" + "406" + "0000".
			if (strStkId.length() < 4) {

				if (chSpread > 0) {
					strStkId += String.valueOf(chSpread);
				} else {
					strStkId += "0";
				}
			}

			strStkId += orderNo + "0000";

			STOCK_SEQ_INFO ssi = new STOCK_SEQ_INFO();
			ssi.ServiceID = 6;
			ssi.StrStkID = strStkId.toCharArray();

			RTStockNameInfo.GetStockSeqInfoByStrStkID(ssi);

			// A StockSeq of -1 means no instrument matched the built id.
			if (ssi.StockSeq == -1) { // 不存在
				return false;
			}

			int buyFlag = strSides.compareTo("買進") == 0 ? 1 : 0;
			int quantityValue = Integer.parseInt(record.memo);

			orderSide.type = new String("F");
			orderSide.stockSeq = new Integer(ssi.StockSeq);
			orderSide.category = new Integer(3);
			orderSide.buyFlag = new Integer(buyFlag);
			orderSide.quantity = new Integer(quantityValue);
		} else {
			// An option record uses market as the contract code, orderNo as the date and the
			// reshaped quantity as the strike string.
			if (symbol.compareTo("O") == 0) {
				MatchResult matchResult = new MatchResult();

				boolean success = matchContract(market, orderNo, quantity, matchResult);
				if (!success)
					return false;

				int buyFlag = strSides.compareTo("買進") == 0 ? 1 : 0;
				int quantityValue = Integer.parseInt(record.memo);

				orderSide.type = new String("O");
				orderSide.buyFlag = new Integer(buyFlag);
				orderSide.quantity = new Integer(quantityValue);
				orderSide.contractIndex = new Integer(matchResult.contractIndex);
				orderSide.monthIndex = new Integer(matchResult.monthIndex);
				orderSide.priceIndex = new Integer(matchResult.priceIndex);
				orderSide.statusFlag = new Integer(statusFlag);
			} else {
				if (symbol.compareTo("X") == 0) {
					// A pair's market holds two contract codes separated by "|". The second leg
					// uses account as its date and orderType as its strike.
					Pattern sidePatter = Pattern.compile("\\|");
					String[] contractTokens = sidePatter.split(market);
					String contractCode = contractTokens[0];
					String secondContract = contractTokens[1];

					MatchResult matchResult = new MatchResult();
					boolean success = matchContract(contractCode, orderNo, quantity, matchResult);
					if (!success)
						return false;

					MatchResult secondMatch = new MatchResult();
					success = matchContract(secondContract, account, orderType, secondMatch);
					if (!success)
						return false;

					int buyFlag = strSides.compareTo("買進") == 0 ? 1 : 0;
					int secondBuyFlag = strSecond.compareTo("買進") == 0 ? 1 : 0;
					int quantityValue = Integer.parseInt(record.memo);

					orderSide.type = new String("X");
					orderSide.buyFlag = new Integer(buyFlag);
					orderSide.secondBuyFlag = new Integer(secondBuyFlag);
					orderSide.quantity = new Integer(quantityValue);
					orderSide.contractIndex = new Integer(matchResult.contractIndex);
					orderSide.monthIndex = new Integer(matchResult.monthIndex);
					orderSide.secondMonthIndex = new Integer(secondMatch.monthIndex);
					orderSide.priceIndex = new Integer(matchResult.priceIndex);
					orderSide.secondPriceIndex = new Integer(secondMatch.priceIndex);
					orderSide.statusFlag = new Integer(statusFlag);
					orderSide.timeFlag = new Integer(timeFlag);
				} else {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Holds, for each month in position order, the price step of that month's first strike.
	 * matchContract reads it using the month position as the index.
	 */
	public static class ContractStats {
		ArrayList<Integer> prices;
	}

	Handler callbackHandler = null;

	boolean initialized = false;

	ArrayList<ContractStats> statsList = null;

	/**
	 * Maps a contract key to a map of months. Each month key is the two-digit month position
	 * followed by the four-digit select id, and each month holds the execute price of each strike
	 * in tmIFullfill.
	 */
	TreeMap<String, TreeMap<String, OPTION_CONTRACT_INFO>> infoByContract;

	int selectedRow = -1;

	public interface SelectionListener extends EventListener {
	}

	/**
	 * Set to optPmOffset plus the category count. statsList gets one more slot than this, so a
	 * contract key used as an index has room.
	 */
	int contractCount = 0;

	/**
	 * Orders keys by the values they map to in fulfillMap, so a map built with it iterates strikes
	 * by execute price. Each key compared must be present in fulfillMap.
	 */
	class FulfillComparator implements Comparator<Object> {

		Map<Integer, Integer> fulfillMap;

		public FulfillComparator(Map<Integer, Integer> fulfillMap) {
			this.fulfillMap = fulfillMap;
		}

		@Override
		public int compare(Object o1, Object o2) {
			if (fulfillMap.get(o1) < fulfillMap.get(o2)) {
				return -1;
			} else {
				if (fulfillMap.get(o1) == fulfillMap.get(o2)) {
					return 0;
				} else {
					return 1;
				}
			}
		}
	}

	/**
	 * For each contract in contractNames it asks RTStockNameInfo for the months, then for each
	 * month's strikes, and records execute prices in infoByContract and price steps in
	 * contractList. getContractList must run first.
	 */
	void buildContractStats(ArrayList<ContractStats> contractList) {

		infoByContract = null;
		infoByContract = new TreeMap<String, TreeMap<String, OPTION_CONTRACT_INFO>>();

		STOCK_NAME_SELECT snsMonth = new STOCK_NAME_SELECT();
		STOCK_NAME_SELECT snsStrick = new STOCK_NAME_SELECT();

		if (contractList.size() > 0) {
			contractList.clear();
		}

		// Pre-filling contractCount + 1 empty entries lets the later set at a contract's numeric
		// key succeed without growing the list.
		for (int iOption = 0; iOption < contractCount + 1; iOption++) {
			ContractStats contractStats = new ContractStats();
			contractStats.prices = new ArrayList<Integer>();
			contractList.add(contractStats);
		}

		// Get contract names
		Iterator iterator = contractNames.entrySet().iterator();
		Map.Entry<String, OPTION_CONTRACT_NAME> pairs;
		ArrayList<Integer> prices = new ArrayList<Integer>();

		while (iterator.hasNext()) {
			pairs = (Map.Entry<String, OPTION_CONTRACT_NAME>) iterator.next();
			String key = pairs.getKey();

			snsMonth.ServiceID = 2;
			snsMonth.SelectNo = 0;

			// A key at or above optPmOffset marks a PM contract. Its lookup index is the key minus
			// the offset, and AMPMFlag is set to true.
			int iValue = Integer.parseInt(key);
			if (iValue >= OptionDataManager.optPmOffset) {
				snsMonth.ContractIdx = (short) (iValue - OptionDataManager.optPmOffset);
				snsMonth.AMPMFlag = true;
			} else {
				snsMonth.ContractIdx = (short) iValue;
				snsMonth.AMPMFlag = false;
			}

			RTStockNameInfo.GetStockSelect(snsMonth);

			for (int iMonth = 0; iMonth < snsMonth.SelectCount; iMonth++) {
				snsStrick.ServiceID = 2;
				snsStrick.SelectNo = (short) snsMonth.SelectID[iMonth];
				if (iValue >= OptionDataManager.optPmOffset) {
					snsStrick.ContractIdx = (short) (iValue - OptionDataManager.optPmOffset);
					snsStrick.AMPMFlag = true;
				} else {
					snsStrick.ContractIdx = (short) iValue;
					snsStrick.AMPMFlag = false;
				}

				RTStockNameInfo.GetStockSelect(snsStrick);

				TreeMap<String, OPTION_CONTRACT_INFO> contractMap = infoByContract.get(key);
				if (contractMap == null) {
					contractMap = new TreeMap<String, OPTION_CONTRACT_INFO>();
					infoByContract.put(key, contractMap);
				}

				OPTION_CONTRACT_INFO info = contractMap.get("" + snsMonth.SelectID[iMonth]);
				if (info == null) {
					info = new OPTION_CONTRACT_INFO();

					// The two-digit position prefix keeps the TreeMap in month order. For example,
					// position 1 with select id 307 becomes "010307". matchContract strips the
					// prefix to compare the rest with its date code.
					String keyMap = String.format("%02d", iMonth) + String.format("%04d", snsMonth.SelectID[iMonth]);
					contractMap.put(keyMap, info);
				}

				for (int k = 0; k < snsStrick.SelectCount; k++) {
					int fulfillValue;
					int priceStep;

					int[] result = getStockInfo(snsStrick.SelectID[k]);
					fulfillValue = result[0];
					priceStep = result[1];

					// Only the first strike's step is recorded for each month, and it is used for
					// every strike of that month.
					if (k == 0) {
						prices.add(priceStep);
					}

					info.tmIFullfill.put(new Integer(snsStrick.SelectID[k]), new Integer(fulfillValue));
				}

				// Re-sort the strikes by execute price
				TreeMap<Integer, Integer> sortMap = info.tmIFullfill;
				if (sortMap.size() > 0) {
					FulfillComparator fc = new FulfillComparator(sortMap);
					info.tmIFullfill = new TreeMap<Integer, Integer>(fc);
					info.tmIFullfill.putAll(sortMap);
				}
			}

			ContractStats contractStats = new ContractStats();
			contractStats.prices = new ArrayList<Integer>();
			for (int k = 0; k < prices.size(); k++) {
				contractStats.prices.add(prices.get(k));
			}

			// prices is cleared after copying, so each contract's list holds only its own months.
			contractList.set(iValue, contractStats);
			prices.clear();
		}
	}

	/**
	 * Returns a two-element array: [0] is the strike's execute price and [1] is its price step.
	 */
	int[] getStockInfo(int internalCode) {
		int[] result = new int[2];

		OPT_STOCK_INFO osi = new OPT_STOCK_INFO();
		osi.ServiceID = 2;
		osi.StockSeq = internalCode;
		RTStockNameInfo.GetOptionStockInfo(osi);

		result[0] = osi.ExecutePrice;
		result[1] = osi.ExecutePriceStep;

		return result;
	}

	Dialog dialog = null;

	TreeMap<String, OPTION_CONTRACT_NAME> contractNames = null;

	/**
	 * Keys contractNames by category ID as a string. PM categories use ID + optPmOffset instead,
	 * so both sessions of a contract get distinct keys.
	 */
	void getContractList() {
		contractNames = null;
		contractNames = new TreeMap<String, OPTION_CONTRACT_NAME>();

		CATEGORY_CONCEPT_NAMEX cls = new CATEGORY_CONCEPT_NAMEX();
		cls.ServiceID = 2;
		RTStockNameInfo.GetAllCategoryConcept(cls);
		contractCount = OptionDataManager.optPmOffset + cls.Counter;

		OPTION_CONTRACT_NAME contractName = null;
		for (int iLoop = 0; iLoop < cls.Counter; iLoop++) {
			contractName = new OPTION_CONTRACT_NAME();
			contractName.ContractName = new StringBuffer(new String(cls.GategoryConcept[iLoop].Name));
			if (cls.GategoryConcept[iLoop].OptPMFlag) {
				contractNames.put(new String(String.valueOf(cls.GategoryConcept[iLoop].ID + OptionDataManager.optPmOffset)),
						contractName);
			} else {
				contractNames.put(new String(String.valueOf(cls.GategoryConcept[iLoop].ID)), contractName);
			}
		}
	}

	public class MatchResult {
		int contractIndex = 0;

		int monthIndex = 0;

		int priceIndex = 0;

		MatchResult() {
		}
	}

	/**
	 * Finds three positions: the contract by name, the month by date code, and the strike by
	 * formatted price. Example: code "AB3" and date "202406" give dateCode "4063", year 2024 % 10
	 * = 4 and month 6. Any step that fails returns false.
	 */
	boolean matchContract(String contractCode, String date, String price, MatchResult matchResult) {

		Iterator iterator = contractNames.entrySet().iterator();
		String dateCode = "";

		// The contract code needs at least three characters. A digit in third place ends the date
		// code, and otherwise "0" does.
		if (contractCode.charAt(2) >= '0' && contractCode.charAt(2) <= '9') {
			if (date.length() >= 6) {
				dateCode = date.substring(3, 6) + contractCode.charAt(2);
			} else {
				dateCode = null;
			}
		} else {
			if (date.length() >= 6) {
				dateCode = date.substring(3, 6) + "0";
			} else {
				dateCode = null;
			}
		}

		// date must have at least six characters here: four for the year and two for the month.
		// Only the year's last digit is passed on.
		int iDateName = Integer.parseInt(date.substring(0, 4));
		byte bYear = (byte) (iDateName % 10);
		byte bMonth = (byte) Integer.parseInt(date.substring(4, 6));

		CONTRACT_ID_MAP_NAME cin = new CONTRACT_ID_MAP_NAME();
		cin.ServiceID = 2;
		cin.cContractID = contractCode.toCharArray(); // 商品代碼轉char
		cin.Year = bYear;
		cin.Month = bMonth;

		RTStockNameInfo.SearchContractIDMapName(cin);

		String stockName;

		// An empty or missing stock name means the code and date map to no contract.
		if (cin.StockName == null || cin.StockName[0] == 0) {
			stockName = "";
		} else {
			stockName = String.valueOf(cin.StockName);
		}

		if (stockName.length() == 0)
			return false;

		String someString;
		OPTION_CONTRACT_INFO info = null;
		int optionContractIndex = 0;
		int iLoop = 0;
		int iCommDateLoop = 0;
		int priceIndex = 0;
		try {
			while (iterator.hasNext()) {
				// Keys are probed in order as "0", "1", "2" and so on. A missing key throws, and
				// the catch then returns false.
				someString = contractNames.get(Integer.toString(iLoop)).ContractName.toString();
				if (someString.equals(stockName)) {
					TreeMap<String, OPTION_CONTRACT_INFO> contractMap = infoByContract.get(String.valueOf(iLoop));
					if (contractMap != null) {
						optionContractIndex = iLoop;
						Iterator<Map.Entry<String, OPTION_CONTRACT_INFO>> mapLoop = contractMap.entrySet().iterator();

						// iCommDateLoop counts the months before the one whose key, with its
						// two-digit prefix removed, equals dateCode. When none matches, it ends
						// equal to the number of months.
						while (mapLoop.hasNext()) {
							String someString2 = mapLoop.next().getKey().substring(2);
							if (someString2.compareTo(dateCode) == 0) {
								break;
							}

							iCommDateLoop++;
						}
					}
					break;
				}

				iLoop++;
			}

		} catch (Exception ex) {
			return false;
		}

		// A second pass picks the month entry at position iCommDateLoop. When no month matched,
		// that position is past the end and info stays null.
		TreeMap<String, OPTION_CONTRACT_INFO> contractMap = infoByContract.get(String.valueOf(iLoop));
		if (contractMap != null) {
			Iterator mapLoop = contractMap.entrySet().iterator();
			iLoop = 0;
			while (mapLoop.hasNext()) {
				Map.Entry<String, OPTION_CONTRACT_INFO> pairs = (Map.Entry<String, OPTION_CONTRACT_INFO>) mapLoop
						.next();
				if (iLoop == iCommDateLoop) {
					AppLog.logDebug("Order", "iLoop == iCommDateLoop");
					info = contractMap.get(pairs.getKey());
					break;
				}
				iLoop++;
			}
		}

		if (info != null) {
			Iterator it = info.tmIFullfill.entrySet().iterator();
			String szValue = price;
			String szTemp;
			boolean bChanged = true;

			// Each strike's execute price, and the given price once, are divided by 10 to the
			// month's step and formatted with that many decimals. With step 1, 1500 and "1500"
			// both become "150.0" and match. priceIndex is the matched strike's position.
			while (it.hasNext()) {
				Map.Entry fulfillPairs = (Map.Entry) it.next();

				int iPrices = statsList.get(optionContractIndex).prices.get(iCommDateLoop);
				String temp = "%." + iPrices + "f";

				double tempValue = (float) (Integer) fulfillPairs.getValue();
				double pow = Math.pow(10, (double) iPrices);

				tempValue = tempValue / pow;

				szTemp = String.format(temp, tempValue);
				if (bChanged == true) {
					szValue = String.format(temp, Double.parseDouble(szValue) / pow);
					bChanged = false;
				}

				if (szTemp.compareTo(szValue) == 0) {
					matchResult.contractIndex = optionContractIndex;
					matchResult.monthIndex = iCommDateLoop;
					matchResult.priceIndex = priceIndex;
					return true;
				}

				priceIndex++;
			}
		}

		return false;
	}
}
