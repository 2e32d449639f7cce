/*
 * A vertical screen where the user picks a broker account and one of three query types. It runs
 * the unrealized profit query on a worker thread through OrderManager and shows the reply as a
 * five-column, horizontally scrollable table. The constructor loads the accounts and the chosen
 * account's certificate settings into condition, builds the views and then starts a query at once,
 * so the adapter exists before any result arrives. The worker thread writes resultCode, resultText
 * and errorText, then posts refreshTask to uiHandler, and populateRecords parses them on the UI
 * thread. The sum button totals the listed profits in a dialog.
 */
package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.PubsDef;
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

/** 查詢介面
 *
 */
public class StockQueryView2 extends LinearLayout {
	private Context context = null;
	private OrderManager tradeService = null; // 下單介面
	
	private RelativeLayout queryBar = null; // 上方框
	private LinearLayout segmentBar = null;
	private RelativeLayout rootLayout = null;
	private RelativeLayout tableLayout = null; // 下方框
	private LinearLayout headerRow = null;
	private ListView listView = null;
	private StatusDialog progressDialog = null; // 顯示
	CheckableButton sumButton = null; // 合計
	CheckableButton queryButton = null; // 查詢鈕

	public int displayMode = 1; // 顯示模式
	
	/**
	 * These ids let the RelativeLayout BELOW rules place the query bar under the segment bar, the
	 * list under the header and the table under the query bar.
	 */
	int queryBarId = 1001, headerId = 1002, segmentId = 1003; // 上下分界
	/**
	 * These are placeholders only: the constructor overwrites every size from the OrderManager
	 * font settings.
	 */
	float segmentTextSize = 18.0f;
	float segmentRowHeight = 18.0f;
	float rowHeight = 18.0f;
	float cellTextSize = 18.0f;
	float rowTextSize = 18.0f;
	float totalTextSize = 13.0f;

	/**
	 * Set by the worker thread from queryUnrealized and read by populateRecords after refreshTask
	 * is posted.
	 */
	int resultCode = 0; 
	/**
	 * queryType is the index into queryTypeLabels, and it is passed as-is to queryUnrealized.
	 */
	int selectedIndex = 0, pageIndex = 0, queryType = 0, defaultRows = 50;
	int tableWidth = 0;

	int[] columnAligns = new int[] { 2, 14, 8, 4 }; 
	int[] columnMinWidths = new int[] { 40, 200, 140, 80 }; // 顯示寬度

	/**
	 * Each column's pixel width is its weight times cellTextSize, computed in the constructor.
	 */
	int[] columnWeights = new int[] { 5, 4, 5, 5, 7 }; // 顯示長度比例
	int[] columnWidths = new int[] { 100, 70, 90, 100, 100 }; // 顯示寬度

	MyString resultText = null; // 回文
	MyString errorText = null; // 錯誤訊息

	/**
	 * A no-argument Handler binds to the Looper of the thread that builds this view, so Runnables
	 * posted from the worker thread run on the UI thread.
	 */
	final Handler uiHandler = new Handler();
	Vector<OrderRecord3> records = null; // 資料
	String[] accountLabels = null; // account Label 
	String[] queryTypeLabels = { "昨日庫存", "今日新增部位", "現沖先賣未回補" }; // 查詢選項
	String[] headerLabels = { "股名", "種類", "股數", "損益", "損益率(%)" }; // 資料欄位

	/**
	 * Holds the selected account's certificate data; its certType decides whether a query may run,
	 * and its fields supply the query's user parameters.
	 */
	CertificateChecker condition = new CertificateChecker();
	Vector<AccountInfo> accounts = new Vector<AccountInfo>(); // 帳號
	/**
	 * Shares the records Vector with this view, so changes to records show after
	 * notifyDataSetChanged.
	 */
	RecordAdapter adapter = null;
	ComboSpinner accountSpinner = null;
	Handler postHandler = null;
	long totalProfit = 0;

	private ComboSpinner queryTypeSpinner = null;;

	public StockQueryView2(Context context, OrderManager aService,
			Handler handler) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		this.context = context;
		tradeService = aService; // 下單內容
		records = new Vector<OrderRecord3>(); // 資料
		postHandler = handler;

		// All text and row sizes come from OrderManager and are later passed to setTextSize with
		// unit 0, which means raw pixels.
		segmentTextSize = tradeService.fontSizeB;
		segmentRowHeight = tradeService.fontSizeE;
		rowHeight = tradeService.fontSizeF;
		cellTextSize = tradeService.fontSizeG;
		rowTextSize = tradeService.fontSizeH;
		totalTextSize = tradeService.labelTextSize;
		
		
		// This must run before buildViews, because the header, list and cells all size themselves
		// from columnWidths and tableWidth. For example, with cellTextSize 18 the widths are 90,
		// 72, 90, 90 and 126, giving a tableWidth of 468.
		for (int i = 0; i < 5; i++) {
			columnWidths[i] = (int) (columnWeights[i] * cellTextSize);
			tableWidth += columnWidths[i];
		}
		
		// loadAccounts fills the Vector, and loadSelectedAccount fills condition and returns the
		// selected index.
		tradeService.loadAccounts(accounts);
		selectedIndex = tradeService.loadSelectedAccount(condition);
		// With no accounts, accountLabels stays null and buildTopBar skips the account spinner.
		if (accounts.size() > 0) {
			accountLabels = new String[accounts.size()];
			for (int i = 0; i < accounts.size(); i++) {
				String isCertification = "";
				// Accounts with certFlag 1 get a "(證)" suffix, giving labels such as "broker
				// branch account(證)".
				if (accounts.get(i).certFlag == 1)
					isCertification = "(證)";
				accountLabels[i] = accounts.get(i).brokerName + " " + accounts.get(i).branchName
						+ " " + accounts.get(i).accountNo + isCertification;
			}
		}
		
		// The views are built before the first query, since clearRecords and populateRecords use
		// the adapter.
		buildViews();

		startQueryIfAllowed();
		
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		prepareMeasure();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void buildViews() {

		buildTopBar();

		buildTable();
	}

	/**
	 * 上半畫面 - 條件
	 */
	private void buildTopBar() {
		rootLayout = new RelativeLayout(context);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 17));
		
		segmentBar = new LinearLayout(context);
		segmentBar.setOrientation(LinearLayout.HORIZONTAL);
		segmentBar.setBackgroundColor(0xBB323232);
		segmentBar.setId(segmentId);
		
		if (accounts.size() > 0) {
			accountSpinner = new ComboSpinner(context, accountLabels, 2);
			accountSpinner.setLabelTextSize(0, (int) segmentRowHeight);
			accountSpinner.setSelected(selectedIndex);

			// Choosing a different account switches it in OrderManager, reloads condition into a
			// fresh checker and empties the table. Choosing the same account skips that step, but
			// both cases run a new query, so reselecting works as a refresh.
			MenuDialog.SelectionListener accountListener = new MenuDialog.SelectionListener() {

				public void onItemSelected(int aSelectedIndex) {
					if (accounts.size() > 0) {
						if (selectedIndex != aSelectedIndex) {

							tradeService.selectAccount(aSelectedIndex);
							condition = new CertificateChecker();
							selectedIndex = tradeService.loadSelectedAccount(condition);

							clearRecords();
						}

						// This overwrites the index returned by loadSelectedAccount with the one
						// the user picked.
						selectedIndex = aSelectedIndex;
						startQueryIfAllowed();
					}
				}
			};

			accountSpinner.setAction(accountListener);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			params.gravity = Gravity.CENTER;
			segmentBar.setGravity(Gravity.CENTER_VERTICAL);
			segmentBar.addView(accountSpinner, params);

		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 2;
		rootLayout.addView(segmentBar, params);
		
		queryBar = new RelativeLayout(context);
		queryBar.setBackgroundColor(0xBB323232);
		queryBar.setId(queryBarId);
		
		queryTypeSpinner = new ComboSpinner(context, queryTypeLabels, 2);
		queryTypeSpinner.setLabelTextSize(0, (int) segmentRowHeight);
		queryTypeSpinner.setSelected(queryType);

		// Reselecting the current query type does nothing; only a change clears the table and
		// queries again.
		MenuDialog.SelectionListener queryTypeListener = new MenuDialog.SelectionListener() {

			public void onItemSelected(int aQueryType) {

				if (queryType != aQueryType) {
					clearRecords();
					queryType = aQueryType;
					startQueryIfAllowed();
				}
			}
		};
		queryTypeSpinner.setAction(queryTypeListener);

		// The spinner is eight row heights wide and one and a half tall; for example, rowHeight 20
		// gives 160 by 30 pixels.
		RelativeLayout.LayoutParams queryTypeSpinnerParams = new RelativeLayout.LayoutParams(
				(int) (rowHeight * 8), (int) (rowHeight + rowHeight / 2));

		queryTypeSpinnerParams.addRule(RelativeLayout.CENTER_VERTICAL);
		queryTypeSpinnerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		queryTypeSpinnerParams.leftMargin = 7;
		queryTypeSpinnerParams.rightMargin = 7;
		queryBar.addView(queryTypeSpinner, queryTypeSpinnerParams);

		RelativeLayout.LayoutParams queryButtonParams = new RelativeLayout.LayoutParams(
				(int) (rowHeight * 3), (int) (rowHeight + rowHeight / 2));
		

		queryButton = new CheckableButton(context);
		// The id lets sumButtonParams place the sum button LEFT_OF this button.
		queryButton.setId(1);
		queryButton.setGravity(Gravity.CENTER);
		queryButton.setText("查詢");
		queryButton.setTextSize(0, rowHeight);
		queryButton.setTextColor(Color.BLACK);
		
		queryButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				startQueryIfAllowed();

			}

		});

		
		queryButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		queryButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		queryButtonParams.leftMargin = 7;
		queryButtonParams.rightMargin = 7;
		queryBar.addView(queryButton, queryButtonParams);

		RelativeLayout.LayoutParams sumButtonParams = new RelativeLayout.LayoutParams(
				(int) (rowHeight * 3), (int) (rowHeight + rowHeight / 2));


		sumButton = new CheckableButton(context);

		sumButton.setGravity(Gravity.CENTER);
		sumButton.setText("合計");
		sumButton.setTextSize(0, rowHeight);
		sumButton.setTextColor(Color.BLACK);

		sumButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				showTotalProfit();
			}
		});
		
		sumButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Anchored to the query button's left side, so both buttons sit together at the right of
		// the bar.
		sumButtonParams.addRule(RelativeLayout.LEFT_OF, queryButton.getId());
		sumButtonParams.leftMargin = 7;
		sumButtonParams.rightMargin = 7;
		queryBar.addView(sumButton, sumButtonParams);
		
		RelativeLayout.LayoutParams queryBarParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		queryBarParams.addRule(RelativeLayout.BELOW, segmentId);
		rootLayout.addView(queryBar, queryBarParams);

	}

	/**
	 * 下方畫面 -資料
	 */
	private void buildTable() {
		tableLayout = new RelativeLayout(context);

		// The table is tableWidth pixels wide and can be wider than the screen, so it is wrapped
		// in a horizontal scroller with the scrollbar always shown.
		HorizontalScrollView hscroll = new HorizontalScrollView(context);
		hscroll.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		hscroll.setHorizontalScrollBarEnabled(true);
		hscroll.setScrollbarFadingEnabled(false);


		headerRow = new LinearLayout(context);
		headerRow.setOrientation(LinearLayout.HORIZONTAL);
		// Using tableWidth here and in the list keeps the header cells aligned with the row cells,
		// which use the same columnWidths.
		headerRow.setLayoutParams(new LinearLayout.LayoutParams(tableWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT, 16));
		headerRow.setBackgroundColor(0xFFD3D3D3); // light grey
		headerRow.setId(headerId);

		addHeaderCell(0, 0xFFFFFFFF, 0xFF4F4F4F, headerLabels[0]);
		addHeaderCell(1, 0xFFFFFFFF, 0xFF4F4F4F, headerLabels[1]);
		addHeaderCell(2, 0xFFFFFFFF, 0xFF4F4F4F, headerLabels[2]);
		addHeaderCell(3, 0xFFFFFFFF, 0xFF4F4F4F, headerLabels[3]);
		addHeaderCell(4, 0xFFFFFFFF, 0xFF4F4F4F, headerLabels[4]);

		RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tableLayout.addView(headerRow, headerLayoutParams);

		listView = new ListView(context);
		// Same width as the header, so the list scrolls horizontally together with it inside
		// hscroll.
		listView.setLayoutParams(new LinearLayout.LayoutParams(tableWidth,
				LinearLayout.LayoutParams.FILL_PARENT));
		listView.setScrollbarFadingEnabled(false);
		adapter = new RecordAdapter(records);
		listView.setAdapter(adapter);

		RelativeLayout.LayoutParams listViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		listViewLayoutParams.addRule(RelativeLayout.BELOW, headerId);
		

		tableLayout.addView(listView, listViewLayoutParams);

		hscroll.addView(tableLayout);

		RelativeLayout.LayoutParams tableLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		tableLayoutParams.addRule(RelativeLayout.BELOW, queryBarId);
		rootLayout.addView(hscroll, tableLayoutParams);
		addView(rootLayout);

	}

	/**
	 * Each header cell gets its column's width from columnWidths, the column index as its id, and
	 * cellTextSize as its pixel text size.
	 */
	private void addHeaderCell(int cellNumber, int fontColor,
			int backgroundColor, String text) {
		BorderedTextView textView = new BorderedTextView(context);
		textView.setTextColor(fontColor);
		textView.setBackgroundColor(backgroundColor);
		textView.setWidth(columnWidths[cellNumber]);
		textView.setId(cellNumber);
		textView.setTextSize(0, (int) cellTextSize);
		textView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setText(text);
		headerRow.addView(textView, p);

	}

	/*
	 * ********************************************************************
	 * 1.查詢資料
	 */
	
	/**就是查詢鈕
	 * 
	 */
	public void startQueryIfAllowed() {
		// Queries only when BrokerCodes reports 1 for the account's certType; otherwise a toast
		// says the broker lacks the feature. A non-numeric certType makes parseInt throw here, and
		// this method does not catch it.
		if (BrokerCodes.isEntrustOrderType(Integer
				.parseInt(condition.certType)) == 1) {
			startQueryThread();
		} else {
			GradientToast.makeMessage(context, "該券商尚未支援此功能", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Only sets the field; it neither moves the spinner nor starts a query.
	 */
	public void setQueryType(int type) {

		queryType = type;
	}

	public void clearViews() {
		removeAllViews();
	}

	/**(查詢鈕按下會啟動且是網路連線)
	 * 網路連線資料取得
	 */
	
	public void startQueryThread() {

		// With no accounts there is nothing to query, so the user is told to add one and no
		// progress dialog appears.
		if (accounts.size() == 0) {

			GradientToast.makeMessage(context, "請至帳務管理新增帳號",
					Toast.LENGTH_LONG).show();
			return;
		}

		progressDialog = new StatusDialog(context, "查詢資料中...");
		progressDialog.show2();

		Thread queryThread = new Thread() {
			public void run() {
				try {
					// Fresh holders each run, so populateRecords reads only this query's reply or
					// error text.
					resultText = new MyString("");
					errorText = new MyString("");
					String userId = condition.issuer;
					// The common name and email are joined with '&' into the second user argument.
					String userSd = condition.commonName + "&"
							+ condition.email;
					// The certificate type is set on OrderManager before the query call that
					// relies on it.
					tradeService.setCertType(condition.certType);
					resultCode = tradeService.queryUnrealized(userId, userSd,
							condition.organization, queryType, 
							resultText, errorText);

					// Only reached when queryInventory returns. If it throws, the table is left as
					// it was and a failure message is shown.
					uiHandler.post(refreshTask); // runnable

				} catch (Exception e) {
					e.printStackTrace();
					// The failure toast is posted to uiHandler so it is shown on the UI thread,
					// not the worker.
					uiHandler.post(new Runnable() {
						public void run() {
							GradientToast.makeMessage(context, "查詢資料失敗",
									Toast.LENGTH_LONG).show();
						}
					});
				} finally {
					// The finally block runs on both the success and failure paths, so the dialog
					// is always hidden and the field cleared.
					if (progressDialog != null) {
						progressDialog.hide2();
					}
					progressDialog = null;
				}
			}

		};

		queryThread.start();
	}

	/**
	 * One shared Runnable is reused for every successful query result.
	 */
	final Runnable refreshTask = new Runnable()
	{
		public void run() {
			populateRecords();
		}
	};

	public void clearRecords() {
		records.clear();
		adapter.notifyDataSetChanged();
	}
	
	/**接收完就呼叫
	 * 填上資料
	 */
	
	public void populateRecords() {
		// The table is emptied first, so an error, an empty reply or a bad count leaves no stale
		// rows.
		records.clear();
		adapter.notifyDataSetChanged();
		
		String retStr;
		// On a non-success code, the error text from the query is shown instead of parsing.
		if (resultCode != PubsDef.ET_RETURN_SUCESS) {
			retStr = errorText.getValue();
			GradientToast.makeMessage(context, retStr, Toast.LENGTH_LONG).show();
			return;
		}
		retStr = resultText.getValue();
		Pattern pattern1 = Pattern.compile("!");
		String[] m_strSplitRets = pattern1.split(retStr);
		int resultTotal = 0;
		try {
			resultTotal = Integer.parseInt(m_strSplitRets[0]);
			if (resultTotal == 0) { // 0是沒有
				adapter.notifyDataSetChanged();
				GradientToast
						.makeMessage(context, "查無任何資料", Toast.LENGTH_LONG)
						.show();
				return;
			}
		} catch (NumberFormatException e) {
			// If the count field is not a number, that field itself is shown as the message.
			GradientToast.makeMessage(context, m_strSplitRets[0],
					Toast.LENGTH_LONG).show();
			return;
		}
		int i = 0, j = 0;
		Pattern pattern = Pattern.compile("@");
		// The loop runs for the declared count, not the number of split fields. A missing row or
		// field throws an index error that the general catch below swallows, so that row is
		// skipped.
		for (i = 0; i < resultTotal; i++) {

			j = i + 1;
			try {
				String[] temp = pattern.split(m_strSplitRets[j]);
				OrderRecord3 data = new OrderRecord3(); // 設定資料(到記憶)
				// Empty quantity or type fields become 0, and empty profit fields are parsed as
				// "0".
				data.name = temp[2];
				if (temp[1].compareTo("") != 0)
					data.typeIndex = Integer.parseInt(temp[1]);
				else
					data.typeIndex = 0;
				if (temp[0].compareTo("") != 0)
					data.quantity = Integer.parseInt(temp[0]);
				else
					data.quantity = 0;
				if (temp[3].compareTo("") != 0)
					data.setProfit(temp[3]);
				else
					data.setProfit("0");
				if (temp[4].compareTo("") != 0)
					data.setProfitPercent(temp[4]);
				else
					data.setProfitPercent("0");

				records.add(data);

			} catch (NumberFormatException numberFormatException) {
				GradientToast.makeMessage(context, "資料有誤，請洽營業人員",
						Toast.LENGTH_LONG).show();
			} catch (Exception exception) {
				// 略過無法解析的資料列
			}
		}

		adapter.notifyDataSetChanged();
	}

	public void showTotalProfit() {
		totalProfit = 0;
		for (int i = 0; i < records.size(); i++) {
			OrderRecord3 orderRecord = records.get(i);
			
			// The compound assignment casts each float sum back to long, which drops fractions at
			// every step. For example, 0 + 1.7 gives 1, and then 1 + 1.7 gives 2.
			totalProfit += orderRecord.profit;
		}
		if (records.size() > 0) {
			// The pattern groups thousands with no decimals, so 1234567 shows as "1,234,567".
			NumberFormat formatter = new DecimalFormat("#,###,###");
			TextView t1 = new TextView(context);
			String s = "損益合計：" + formatter.format(totalProfit);
			ScrollView s1 = new ScrollView(context);
			s1.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			s1.setHorizontalScrollBarEnabled(true);

			s1.addView(t1);
			t1.setText(s);
			t1.setTextSize(0, tradeService.fontSizeJ); // PopUpFontSize
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			builder.setView(s1).setPositiveButton("確定", null).show();
		} else {
			GradientToast.makeMessage(context, "沒有資料！", Toast.LENGTH_LONG)
					.show();
		}

	}
	
	

	/*
	 * ************************************************************************
	 * 2.資料內容
	 */
	class RecordRow extends LinearLayout {
		/**
		 * Builds one table row of five cells. Cell backgrounds alternate by position, black for
		 * even and dark grey for odd, while the row itself stays black.
		 */
		public RecordRow(Context context, OrderRecord3 orderRecord, int position) {
			super(context);
			setOrientation(LinearLayout.HORIZONTAL);
			int fontColor;
			int backgroundColor = 0xFF000000; // Black
			setBackgroundColor(backgroundColor);
			setPadding(0, 0, 0, 0);

			if ((position % 2) == 0) {
				backgroundColor = 0xFF000000; // Black
			} else {
				backgroundColor = 0xFF4F4F4F; // dark grey
			}

			NumberFormat formatter = new DecimalFormat("#,###,###");
			// If the lookup returns the "商品不存在" text, the stock code is shown in place of the
			// name.
			OrderStockInfo osInfo = new OrderStockInfo(orderRecord.name);

			// wrapText's result sets two things: its connected flag picks the taller row height,
			// and its code value is the name column's pixel text size.
			BrokerStatus ts = TextInputUtil.wrapText(18,
					osInfo.getStockName().length(), columnWidths[2], osInfo.getStockName());

			
			// 股名
			if (osInfo.getStockName().compareTo("商品不存在") == 0) {
				fontColor = 0xFFFFFFFF; // White
				addCell(position, 0, fontColor, backgroundColor, osInfo.getStockCode(), ts);
			} else {
				fontColor = 0xFFFFFFFF; // White
				addCell(position, 0, fontColor, backgroundColor, osInfo.getStockName(), ts);
			}
			
			// 種類

			if (orderRecord.getTypeName().indexOf("買") != -1) { // 種類顏色
				fontColor = 0xFFFF0000; // red
			} else if (orderRecord.getTypeName().indexOf("賣") != -1) {
				fontColor = 0xFF009800; // green
			} else {
				fontColor = 0xFFFFFFFF; // White
			}

			addCell(position, 1, fontColor, backgroundColor, 
					orderRecord.getTypeName(), ts);
			
			// 股數
			fontColor = 0xFFFFFFFF; // White
			addCell(position, 2, fontColor, backgroundColor, 
					formatter.format(orderRecord.quantity), ts);

			// 損益
			fontColor = 0xFFFFFFFF; // White
			addCell(position, 3, fontColor, backgroundColor, 
					formatter.format(orderRecord.profit), ts);
			
			// 損益率
			fontColor = 0xFFFFFFFF; // White
			addCell(position, 4, fontColor, backgroundColor, 
					formatter.format(orderRecord.profitPercent), ts);
			

		}

		/**
		 * Cell height is 2 × rowTextSize when ts.connected is true and 1.5 × otherwise; for
		 * example, rowTextSize 20 gives 40 or 30 pixels. The id is the row position.
		 */
		private void addCell(int position, int columnNumber, int fontColor,
				int backGroundColor, String text, BrokerStatus ts) {
			BorderedTextView textView = new BorderedTextView(context);
			textView.setTextColor(fontColor);
			textView.setBackgroundColor(backGroundColor);
			textView.setWidth(columnWidths[columnNumber]);
			int minHeight = 0;
			if (ts.connected) {
				minHeight = (int) (2 * rowTextSize);
			} else {
				minHeight = (int) (1.5 * rowTextSize);
			}

			textView.setHeight(minHeight);
			textView.setTextSize(0, rowTextSize);
			textView.setId(position);

			// Name and type are centred, and the numeric columns are right-aligned and vertically
			// centred.
			switch (columnNumber) {
			case 0:
				textView.setGravity(Gravity.CENTER);

				textView.setTextSize(0, ts.code);
				textView.setGravity(Gravity.CENTER);
				
				break;
			case 1:
				textView.setGravity(Gravity.CENTER);
				break;
			default:
				textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			}

			textView.setText(text);

			// The layout width repeats columnWidths so row cells line up with the header cells.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					columnWidths[columnNumber], LinearLayout.LayoutParams.FILL_PARENT);


			addView(textView, p);
		}

		/**
		 * Refills a recycled row in place, relying on its children being the five cells added by
		 * the constructor in column order. Unlike the constructor, it shows ts.message as the
		 * name.
		 */
		private void updateRow(OrderRecord3 aUpdateRow, int position) {
			NumberFormat formatter = new DecimalFormat("#,###,###");

			int backgroundColor = (position % 2) == 0 ? 0xFF000000 // Black
					: 0xFF4F4F4F;

			OrderStockInfo osInfo = new OrderStockInfo(aUpdateRow.name);

			BrokerStatus ts = TextInputUtil.wrapText(18,
					osInfo.getStockName().length(), columnWidths[2], osInfo.getStockName());
			
			int minHeight = 0;
			if (ts.connected) {
				minHeight = (int) (2 * rowTextSize);
			} else {
				minHeight = (int) (1.5 * rowTextSize);
			}

			int fontColor = aUpdateRow.getTypeName().indexOf("買") != -1 ? 0xFFFF0000
					: aUpdateRow.getTypeName().indexOf("賣") != -1 ? 0xFF009800
							: 0xFFFFFFFF; // 種類顏色
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				BorderedTextView textView = (BorderedTextView) getChildAt(i);
				textView.setBackgroundColor(backgroundColor);
				textView.setTextColor(0xFFFFFFFF); // white
				textView.setHeight(minHeight);
				switch (i) {
				case 0:
					// name
					if (osInfo.getStockName().compareTo("商品不存在") == 0) {
						textView.setText(osInfo.getStockCode());
					} else {
						textView.setText(ts.message);
					}
					textView.setTextSize(0, ts.code);
					break;
				case 1:
					textView.setTextColor(fontColor); // type
					textView.setText(aUpdateRow.getTypeName());
					break;
				case 2:
					textView.setText(formatter.format(aUpdateRow.quantity)); // quantity
					break;
				case 3:
					textView.setText(formatter.format(aUpdateRow.profit)); // profit
					break;
				case 4:
					textView
							.setText(formatter.format(aUpdateRow.profitPercent)); // profit
																				// percent
					break;
				}
			}

		}

	}

	// 資料

	class RecordAdapter extends BaseAdapter {
		/**
		 * This is the same Vector object as the outer records field, so clears and adds there are
		 * seen here.
		 */
		Vector<OrderRecord3> records;

		RecordAdapter(Vector<OrderRecord3> aRecords) {
			records = aRecords;

		}

		public int getCount() {
			return records == null ? 0 : records.size();
		}

		/**
		 * Returns the position itself, not the record.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled view carries itself as its tag, so updateRow refreshes it without new cells.
		 * Any exception returns convertView unchanged, which is null when no view was being
		 * recycled.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			RecordRow recordRow;
			try {
				if (convertView != null) {
					RecordRow row = (RecordRow) convertView.getTag();
					OrderRecord3 item = records.get(position);
					row.updateRow(item, position);
					return convertView;
				}

				recordRow = new RecordRow(context, records.get(position), position);
			} catch (Exception ignored) {
				return convertView;
			}

			try {
				// Tagging the row with itself lets a later getView call recover the RecordRow from
				// convertView.
				recordRow.setTag(recordRow);
			} catch (Exception ignored) {
			}

			return recordRow;
		}
	}

	private void prepareMeasure() {

	}

}
