/*
 * Builds an account and date-range filter bar above a horizontally scrolling table of order
 * records, and fills the table from a query run on a background thread. Column widths and the
 * total table width are worked out in the constructor before any view is built, because the header
 * cells and every row cell are sized from columnWidths and totalWidth. startQuery asks the session
 * for records on a worker thread and stores resultCode, resultData and errorMessage. It then posts
 * refreshTask through uiHandler, so showResults reads those fields on the handler's thread.
 * showResults parses the text into OrderRecord2 objects inside the records vector that
 * OrderAdapter also holds, and showTotals sums the same vector per currency.
 */
package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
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
import com.syronex.kernel.talkwith.ProtocolDef;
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
import com.syronex.ui.etenwidget.MenuDialog.SelectionListener;
import com.syronex.ui.etenwidget.StatusDialog;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * 委託查詢畫面
 */
public class OrderQueryView4 extends LinearLayout
{
	/** context */
	private Context context = null;
	/** session manager */
	private OrderManager session = null;
	/** button panel */
	private LinearLayout buttonRow = null;
	/** account spinner row */
	private LinearLayout filterRow = null;
	/** relative layout */
	private RelativeLayout rootLayout = null;
	/** relative layout */
	private RelativeLayout tableContainer = null;
	/** header row */
	private LinearLayout headerRow = null;
	/** result list */
	private ListView recordList = null;
	/** loading dialog */
	private StatusDialog loadingDialog = null;
	/** total button */
	CheckableButton totalButton;
	/** query button */
	CheckableButton queryButton;
	/** record type */
	public int mode = 1;
	/** button row id for relative layout postion*/
	int buttonRowId = 1001;
	/** header row id for relative layout position */
	int headerRowId = 1002;
	/** filter row id for relative layout position */
	int filterRowId = 1003;
	/** default font size */
	float baseTextSize  = (float) 18.0;	
	/** query view font size */
	float queryTextSize  = (float) 18.0;
	/** buttons font size */
	float buttonTextSize = (float) 18.0;
	/** table cell font size */
	float cellTextSize = (float) 18.0;
	/** row height spec */
	float rowHeightUnit = (float) 18.0;
	/**
	 * Small font size, copied from session.fontSizeI in the constructor.
	 */
	float smallTextSize = (float) 13.0;
	/** transaction result code */
	int resultCode = 0;
	/** selected account index */
	int selectedAccountIndex = 0;
	int scrollOffset = 0;
	/** date range type */
	int queryType = 0;
	int maxRows = 50;
	/** total layout width */
	int totalWidth = 0;
	/** column span */
	int [] columnSpans = {2, 14, 8, 4};
	/** column min. width in pixels */
	int [] columnMinWidths = {40, 200, 140, 80};
	/** column min.  character presentation */
	int [] columnCharWidths = {5, 4, 5, 5, 5, 6, 5, 5, 5, 5, 5, 5, 5, 6, 6, 4};
	/** initial column width in pixels */
	int [] columnWidths = {100, 70, 90, 100, 100, 100, 90, 90, 90, 90, 90, 90, 90, 110, 110, 70};
	/** result string */
	MyString resultData = null;
	/** error string */
	MyString errorMessage = null;
	/** message queue handler */
	final Handler uiHandler = new Handler();
	/** record list */
	Vector<OrderRecord2> records = null;
	/** account labels */
	String[] recordLabels = null;
	/** quick selections for date range */
	String[] dateRangeLabels = {"當日", "三天", "本月", "上月"};
	/** quick selections for date range of alternate brokers */
	String[] weekRangeLabels = {"當日", "一星期", "一個月"};
	/** table headers */
	String[] headerLabels = {"日期","種類","股名","成交股數","成交價","成交總額","手續費","交易稅","擔保品","保證金","利息","標借","稅款","融券手續費","應收付款項","幣別"};
	/** query condition */
	CertificateChecker queryCondition = new CertificateChecker();
    /** account list */
    Vector<AccountInfo> orderItems = new Vector<AccountInfo>();
    /** list adapter */
    OrderAdapter adapter = null;
    /** account spinner */
	ComboSpinner filterSpinner = null;
    /** message queue */
    Handler handler = null;
    /** totals by currency */
	TreeMap<String, Double> totalsByCode = new TreeMap<String, Double>();
	/** date range spinner */
	private ComboSpinner queryTypeSpinner = null;
	/** 
	 * refresh task
	 */
	final Runnable refreshTask = 
		new Runnable() {
			// Runs on the thread that created uiHandler, because the worker thread in startQuery
			// posts this task instead of touching the list itself.
			public void run() {
				showResults();
			}
		};
	
	/**
	 * 建構子
	 * @param context 應用程式環境變數
	 * @param session session manager
	 * @param handler message queue
	 */
	public OrderQueryView4(Context context, OrderManager session, Handler handler) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		this.context = context;
		this.session = session;
		this.records = new Vector<OrderRecord2>();
		this.handler = handler;
		
    	// Font sizes must be copied before the width loop below, which multiplies by cellTextSize.
    	this.baseTextSize = session.fontSizeB;
    	this.queryTextSize = session.fontSizeD;
    	this.buttonTextSize = session.fontSizeE;
    	this.cellTextSize = session.fontSizeF;
    	this.rowHeightUnit = session.fontSizeG;
    	this.smallTextSize = session.fontSizeI;
    	
		// 15 columns by default; the currency column (index 15) exists only when flagF and flagG
		// are both set, and buildResultTable and OrderRow test the same pair.
		int maxColumns = 15;
		
		if (OrderManager.flagF && OrderManager.flagG) {
			maxColumns++;
		}
		
		for (int i = 0; i < maxColumns; i++) {
			// With flagE, column 14 gets five extra characters of room for the receivable/payable
			// prefix. At cellTextSize 18 it becomes (6 + 5) * 18 = 198 px instead of 6 * 18 = 108
			// px.
			if (OrderManager.flagE && i == 14) {				
				columnWidths[i] = (int) ((columnCharWidths[i] + 5) * cellTextSize);
			} else {
				columnWidths[i] = (int) (columnCharWidths[i] * cellTextSize);
			}
			// totalWidth is the sum of the used columns; the header row and list view are given
			// this width so the horizontal scroll view can scroll across all of them.
			totalWidth += columnWidths[i];
		}
		
		// orderItems is filled only here. The index from findAccountIndex becomes the account
		// spinner's initial selection.
		this.session.fillAccountInfos(this.orderItems);
		this.selectedAccountIndex = this.session.findAccountIndex(this.queryCondition);
		
        // recordLabels stays null when there are no accounts; buildQueryBar then skips creating
        // the account spinner, and startQuery refuses to query.
        if (orderItems.size() > 0) {
            recordLabels = new String[orderItems.size()];
            for (int i = 0; i < orderItems.size(); i++) {
                String suffix = "";
                if (orderItems.get(i).certFlag == 1) {
                    suffix = "(證)";
                }
                // Label is branch code, account number and account name, with "(證)" appended when
                // certFlag is 1.
                recordLabels[i] = orderItems.get(i).branchCode + " " + orderItems.get(i).accountNo + " " + orderItems.get(i).accountName + suffix;
            }
        }
        
		// Views must exist before query(), because the posted refreshTask calls showResults, which
		// uses adapter.
		buildViews();
		
		// query data
		query();
	}
	
	/**
	 * prepareMeasure has an empty body, so measuring behaves like plain LinearLayout.
	 */
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        prepareMeasure();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
	/**
	 * build views
	 */
	private void buildViews() {
		// 查詢條件
		buildQueryBar();
		
		// 顯示結果
		buildResultTable();
	}
	/**
	 * 建立查詢條件區( spinner, checkbox button)
	 */
	private void buildQueryBar() {
		// relative layout
		rootLayout = new RelativeLayout(context);
		// rootLayout holds the filter row, button row and table; it is added to this view at the
		// end of buildResultTable.
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 17f));
		// filter row
		filterRow = new LinearLayout(context);
		filterRow.setOrientation(LinearLayout.HORIZONTAL);
		filterRow.setBackgroundColor(0xbb323232);
		// The ids let RelativeLayout rules place the button row below this row and the table below
		// the button row.
		filterRow.setId(filterRowId);
        if (orderItems.size() > 0) {
        	filterSpinner = new ComboSpinner(context, recordLabels, 2);
			filterSpinner.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int) queryTextSize);
			filterSpinner.setSelected(selectedAccountIndex);
			SelectionListener action = new SelectionListener() {
				public void onItemSelected(int selectedIndex) {
					if (orderItems.size() > 0) {
						// A different account switches the session's branch, replaces
						// queryCondition, recomputes the index and empties the table before the
						// new query.
						if (selectedAccountIndex != selectedIndex) {
							session.setBranchIndex(selectedIndex);
							// update selected query info
							queryCondition = new CertificateChecker();
							selectedAccountIndex = session.findAccountIndex(queryCondition);
							// clear display rows
							clearRows();
						}
						selectedAccountIndex = selectedIndex;
						// Unlike the date-range spinner, choosing an account re-queries even when
						// the same entry is picked again.
						query();
					}
				}
			};
			filterSpinner.setAction(action);
			LinearLayout.LayoutParams spinnerLayoutParam = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			spinnerLayoutParam.gravity = Gravity.CENTER;
			filterRow.setGravity(Gravity.CENTER_VERTICAL);
			filterRow.addView(filterSpinner, spinnerLayoutParam);
        }
		LinearLayout.LayoutParams rowParam = 
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rowParam.bottomMargin = 2;
		rootLayout.addView(filterRow, rowParam);
				
        // button row
		buttonRow = new LinearLayout(context);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		buttonRow.setBackgroundColor(0xbb323232);
		buttonRow.setId(buttonRowId);
		// The alternate broker check selects three range choices instead of four; startQuery
		// applies the same check to turn queryType into range codes.
		if (BrokerCodes.isIbtsAltCode(Integer.parseInt(queryCondition.certType)) == 1) {
			queryTypeSpinner = new ComboSpinner(OrderQueryView4.this.context, weekRangeLabels, 2);
		} else {
			queryTypeSpinner = new ComboSpinner(OrderQueryView4.this.context, dateRangeLabels, 2);
		}
		
		queryTypeSpinner.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int) queryTextSize);
		queryTypeSpinner.setSelected(queryType);
		SelectionListener action2 = new SelectionListener() {
			public void onItemSelected(int selectedIndex) {
				// Picking the current range again does nothing; only a change triggers a new
				// query.
				if (queryType != selectedIndex) {
					queryType = selectedIndex;
					query();					// re-query
				}
			}
		};
		queryTypeSpinner.setAction(action2);
		LinearLayout.LayoutParams itemParam = 
			new LinearLayout.LayoutParams((int) (buttonTextSize * 6), (int) (buttonTextSize + buttonTextSize / 2f));
		itemParam.topMargin = 7;
		itemParam.bottomMargin = 7;
		itemParam.leftMargin = 7;
		itemParam.rightMargin = 7;
		buttonRow.addView(queryTypeSpinner, itemParam);
		
		// Each button is three text heights wide, e.g. 54 px at buttonTextSize 18, and as tall as
		// the spinner.
		itemParam = 
			new LinearLayout.LayoutParams((int) (3 * buttonTextSize), 
				(int) (buttonTextSize + buttonTextSize / 2f));
		totalButton = new CheckableButton(context);
		totalButton.setGravity(Gravity.CENTER);
		totalButton.setText("合計");
		totalButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
		totalButton.setTextColor(Color.BLACK);
		totalButton.setOnClickListener(
			new OnClickListener() {
				
				public void onClick(View v) {
					// Totals are computed from whatever records are loaded now; this click does
					// not query.
					showTotals();
				}
				
			});
		itemParam.topMargin = 7;
		itemParam.bottomMargin = 7;
		itemParam.leftMargin = 7;
		itemParam.rightMargin = 7;
		buttonRow.addView(totalButton, itemParam);
		
		itemParam = 
			new LinearLayout.LayoutParams((int) (3 * buttonTextSize), 
				(int) (buttonTextSize + buttonTextSize / 2f));
		queryButton = new CheckableButton(context);
		queryButton.setGravity(Gravity.CENTER);
		queryButton.setText("查詢");
		queryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
		queryButton.setTextColor(Color.BLACK);
		queryButton.setOnClickListener(
			new OnClickListener() {
				
				public void onClick(View v) {
					query();
				}
				
			});
		itemParam.topMargin = 7;
		itemParam.bottomMargin = 7;
		itemParam.leftMargin = 7;
		itemParam.rightMargin = 7;
		buttonRow.addView(queryButton, itemParam);	
		
		RelativeLayout.LayoutParams buttonLayoutParam = 
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Placing the button row relies on filterRowId being set on filterRow earlier.
		buttonLayoutParam.addRule(RelativeLayout.BELOW, filterRowId);
		rootLayout.addView(buttonRow, buttonLayoutParam);		
	}
	/**
	 * build result table's header row, list view
	 */
	private void buildResultTable() {
		// tableContainer stacks the header above the list, and the whole container sits in a
		// HorizontalScrollView, so the totalWidth-wide table scrolls sideways while the ListView
		// scrolls vertically.
		tableContainer  = new RelativeLayout(context);
		// horizontal scrollview
		HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
		horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		horizontalScrollView.setHorizontalScrollBarEnabled(true);
		horizontalScrollView.setScrollbarFadingEnabled(false);

		// header row
		headerRow = new LinearLayout(context);
		headerRow.setOrientation(LinearLayout.HORIZONTAL);
		headerRow.setLayoutParams(new LinearLayout.LayoutParams(
				totalWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 16f));
		headerRow.setBackgroundColor(0xffd3d3d3);
		headerRow.setId(headerRowId);
		// Header cell index doubles as the columnWidths index, so cell widths match the data cells
		// OrderRow builds.
		addHeaderCell(0, Color.WHITE, 0xff4f4f4f, headerLabels[0]);
		addHeaderCell(1, Color.WHITE, 0xff4f4f4f, headerLabels[1]);
		addHeaderCell(2, Color.WHITE, 0xff4f4f4f, headerLabels[2]);
		addHeaderCell(3, Color.WHITE, 0xff4f4f4f, headerLabels[3]);
		addHeaderCell(4, Color.WHITE, 0xff4f4f4f, headerLabels[4]);
		addHeaderCell(5, Color.WHITE, 0xff4f4f4f, headerLabels[5]);
		addHeaderCell(6, Color.WHITE, 0xff4f4f4f, headerLabels[6]);
		addHeaderCell(7, Color.WHITE, 0xff4f4f4f, headerLabels[7]);
		addHeaderCell(8, Color.WHITE, 0xff4f4f4f, headerLabels[8]);
		addHeaderCell(9, Color.WHITE, 0xff4f4f4f, headerLabels[9]);
		addHeaderCell(10, Color.WHITE, 0xff4f4f4f, headerLabels[10]);
		addHeaderCell(11, Color.WHITE, 0xff4f4f4f, headerLabels[11]);
		addHeaderCell(12, Color.WHITE, 0xff4f4f4f, headerLabels[12]);
		addHeaderCell(13, Color.WHITE, 0xff4f4f4f, headerLabels[13]);
		addHeaderCell(14, Color.WHITE, 0xff4f4f4f, headerLabels[14]);
		
		// Same flag pair as the width loop and OrderRow, so the currency header appears exactly
		// when the currency cells do.
		if (OrderManager.flagF && OrderManager.flagG) {
			addHeaderCell(15, Color.WHITE, 0xff4f4f4f, headerLabels[15]);
		}
        RelativeLayout.LayoutParams rowLayoutParam = 
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tableContainer.addView(headerRow, rowLayoutParam);
		
		// record list, list view
		recordList = new ListView(context);
		// The list takes totalWidth as well, otherwise rows would be clipped or misaligned against
		// the header.
		recordList.setLayoutParams(new LinearLayout.LayoutParams(
				totalWidth, LinearLayout.LayoutParams.FILL_PARENT));
		recordList.setScrollbarFadingEnabled(false);
		// The adapter keeps a reference to this same records vector, so clearing or adding to
		// records and then calling notifyDataSetChanged updates the list.
		adapter = new OrderAdapter(records);
		recordList.setAdapter(adapter);
        rowLayoutParam = 
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Placing the list relies on headerRowId being set on headerRow.
		rowLayoutParam.addRule(RelativeLayout.BELOW, headerRowId);				// list view
		tableContainer.addView(recordList, rowLayoutParam);
		
		horizontalScrollView.addView(tableContainer);
        RelativeLayout.LayoutParams horizontalLayoutParam = 
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		horizontalLayoutParam.addRule(RelativeLayout.BELOW, buttonRowId);
		rootLayout.addView(horizontalScrollView, horizontalLayoutParam);		

		// Only rootLayout is added to this view; the other rows are nested inside it.
		addView(rootLayout);
	}

	/**
	 * result table header cell
	 * @param id cell id
	 * @param color text color
	 * @param backgroundColor background color
	 * @param label cell label
	 */
	private void addHeaderCell(int id, int color, int backgroundColor, String label) {
		// Width comes from columnWidths[id], and id is also used as the view id.
		BorderedTextView cell = new BorderedTextView(context);
		cell.setTextColor(color);
		cell.setBackgroundColor(backgroundColor);
		cell.setWidth(columnWidths[id]);
		cell.setId(id);
		cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) cellTextSize);
		cell.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams layoutParam = 
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		cell.setText(label);
		headerRow.addView(cell, layoutParam);		
	}
	
	/**
	 * query order histories
	 */
	public void query() {
		// Entry point for the buttons and spinners; all querying goes through startQuery.
		startQuery();
	}
	/**
	 * set date range type
	 */
	public void setQueryType(int mode) {
		// Only stores the range index; it neither updates the spinner nor starts a query.
		this.queryType = mode;
	}
	/**
	 * clear all views, clear layout
	 */
	public void clear() {
		// Removes the child views only; fields such as records and adapter still hold their
		// objects.
		this.removeAllViews();
	}
	/**
	 * query records, get results
	 */
	public void startQuery() {
		// With no accounts loaded, a toast asks the user to add one and no thread is started.
		if (orderItems.size() == 0) {
			GradientToast.makeMessage(this.context, "請至帳務管理新增帳號", Toast.LENGTH_LONG).show();
			return;
		}
		
		// The dialog is shown on the caller's thread and hidden in the worker's finally block.
		loadingDialog = new StatusDialog(OrderQueryView4.this.context, "查詢資料中...");
		loadingDialog.show2();

		Thread queryThread = 
			new Thread() {
				public void run() {
					try {
						// Fresh holders are passed to queryOrderRecords as outputs and are read
						// later by showResults.
						resultData = new MyString("");
						errorMessage = new MyString("");
						String issuer = queryCondition.issuer;
						// The certificate identifier sent is commonName and email joined by '&'.
						String certificateID = queryCondition.commonName + "&" + queryCondition.email;
						String statusRangeFrom = "";
						String statusRangeTo = "";
						
		        		// Range codes: for the alternate broker, queryType 0 gives 1, 1 gives the
		        		// one-week constant, and any other value the one-month constant. For other
		        		// brokers, 0 to 3 give 1 to 4, and any other value leaves both strings
		        		// empty. From and to are always set equal.
		        		if (BrokerCodes.isIbtsAltCode(Integer.parseInt(queryCondition.certType)) == 1) {
	        				if (queryType == 0) {
	        					statusRangeFrom = String.valueOf(1);
	        					statusRangeTo = String.valueOf(1);
	        				} else if (queryType == 1) {
	        					statusRangeFrom = String.valueOf(PubsDef.DATE_RANGE_SPECIAL_1WEEK);
	        					statusRangeTo = String.valueOf(PubsDef.DATE_RANGE_SPECIAL_1WEEK);
	        				} else {	        					
	        					statusRangeFrom = String.valueOf(PubsDef.DATE_RANGE_SPECIAL_1MONTH);
	        					statusRangeTo = String.valueOf(PubsDef.DATE_RANGE_SPECIAL_1MONTH);
	        				}
		        		} else {
		        			if (queryType == 0) {
								statusRangeFrom = String.valueOf(1);
								statusRangeTo = String.valueOf(1);
							} else if (queryType == 1) {
								statusRangeFrom = String.valueOf(2);
								statusRangeTo = String.valueOf(2);
							} else if (queryType == 2) {
								statusRangeFrom = String.valueOf(3);
								statusRangeTo = String.valueOf(3);
							} else if (queryType == 3) {
								statusRangeFrom = String.valueOf(4);
								statusRangeTo = String.valueOf(4);
		        			}
		        		}
		        		
		        		// 設定券商 Code
		        		session.selectBrokerCode(queryCondition.certType);
		        		
						// The result code is stored and refreshTask is posted even on failure,
						// since showResults reports errorMessage. If anything throws, nothing is
						// posted and the table keeps its previous rows.
						resultCode = session.queryOrderRecords(
							issuer, certificateID, queryCondition.organization, statusRangeFrom, statusRangeTo, resultData, errorMessage);
						uiHandler.post(refreshTask);					
					} catch (Exception e) {
						e.printStackTrace();
					}
					finally {
						// Runs after success or exception, so the loading dialog is hidden either
						// way.
						if (loadingDialog != null) loadingDialog.hide2();
						loadingDialog = null;
					}
				}			
			};
		queryThread.start();			
	}
	/**
	 * clear list rows
	 */
	public void clearRows() {
		records.clear();
		// Notifying the adapter is needed because it reads the shared records vector directly.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * show results on list view
	 */
	public void showResults() {
		// Rows are cleared before the result code is checked, so a failed query leaves an empty
		// table.
		records.clear();
		adapter.notifyDataSetChanged();
		
		if (resultCode != PubsDef.ET_RETURN_SUCESS) {
			GradientToast.makeMessage(OrderQueryView4.this.context, errorMessage.getValue(), Toast.LENGTH_LONG).show();
			return;
		}		
		
		// Result text is '!'-separated: the first field is the row count and each following field
		// is one '@'-separated record. For example "2!a@…!b@…" splits into ["2", "a@…", "b@…"] and
		// gives rowCount 2.
		String[] feeInfoLines = Pattern.compile("!").split(resultData.getValue());
		int rowCount = 0;
		
		try {
			rowCount = Integer.parseInt(feeInfoLines[0]);
			if (rowCount == 0) {
				adapter.notifyDataSetChanged();
				GradientToast.makeMessage(OrderQueryView4.this.context, "查無任何資料", Toast.LENGTH_LONG).show();		
				return;
			}
		} catch (NumberFormatException e) {
			// A first field that is not a number is shown to the user as the message.
			GradientToast.makeMessage(OrderQueryView4.this.context, feeInfoLines[0], Toast.LENGTH_LONG).show();		
			return;
		}
		
		Pattern pattern = Pattern.compile("@");
		String[] rowData;
		
		// Loops by the stated count. If fewer lines arrived, feeInfoLines[i + 1] throws and the
		// generic catch skips that row.
		for (int i = 0; i < rowCount; i++) {
			try {
				// Field 1 is not read. Each empty numeric field becomes zero. A row with fewer
				// than 16 fields throws and is skipped silently, while a bad number shows a toast
				// and skips only that row.
				rowData = pattern.split(feeInfoLines[i + 1]);
				OrderRecord2 record = new OrderRecord2();
				record.orderDate = rowData[0];								// date
				if (rowData[2].compareTo("") != 0)
					record.tradeType = Integer.parseInt(rowData[2]);
				else record.tradeType = 0;
				record.stockCode = rowData[3];
				if (rowData[4].compareTo("") != 0)
					record.extraCount = Integer.parseInt(rowData[4]);
				else record.extraCount = 0;
				if (rowData[5].compareTo("") != 0)
					record.priceValue = (int) Float.parseFloat(rowData[5]);
				else record.priceValue = 0;
				if (rowData[6].compareTo("") != 0)
					record.tradeAmount = Double.parseDouble(rowData[6]);
				else record.tradeAmount = 0;
				if (rowData[7].compareTo("") != 0)
					record.unitPrice = Float.parseFloat(rowData[7]);
				else record.unitPrice = (float) 0.0;
				if (rowData[8].compareTo("") != 0)
					record.feeRate = Float.parseFloat(rowData[8]);
				else record.feeRate = (float) 0.0;
				if (rowData[9].compareTo("") != 0)
					record.commission = Float.parseFloat(rowData[9]);
				else record.commission = (float) 0.0;
				if (rowData[10].compareTo("") != 0)
					record.tax = Float.parseFloat(rowData[10]);
				else record.tax = (float) 0.0;
				if (rowData[11].compareTo("") != 0)
					record.netAmount = Float.parseFloat(rowData[11]);
				else record.netAmount = (float) 0.0;
				if (rowData[12].compareTo("") != 0)
					record.interest = Float.parseFloat(rowData[12]);
				else record.interest = (float) 0.0;
				if (rowData[13].compareTo("") != 0)
					record.fee = Float.parseFloat(rowData[13]);
				else record.fee = (float) 0.0;
				if (rowData[14].compareTo("") != 0)
					record.balance = Float.parseFloat(rowData[14]);
				else record.balance = (float) 0.0;
				// totalPay is set from its string form and summed as a number by showTotals.
				if (rowData[15].compareTo("") != 0)
					record.setTotalPay(rowData[15]);
				else record.setTotalPay("0");
				records.add(record);
			} catch (NumberFormatException e) {
				GradientToast.makeMessage(OrderQueryView4.this.context, "資料有誤，請洽營業人員", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				// malformed rows are skipped
			}
		}
		adapter.notifyDataSetChanged();	
 	}
	/**
	 * 顯示合計視窗
	 */
	public void showTotals() {
		// The map is rebuilt on each call, so totals always reflect the current records.
		totalsByCode.clear();
		OrderRecord2 row;
		OrderStockInfo stockInfo;
		
		for (int i = 0; i < records.size(); i++) {
			row = records.get(i);
			// Records are grouped by the currency name derived from the stock code. TreeMap keeps
			// the output lines sorted by that name. Two rows in one currency with totalPay 100.5
			// and -20 give 80.5.
			stockInfo = new OrderStockInfo(row.stockCode);
			if (totalsByCode.containsKey(stockInfo.getCurrencyName())) {
				totalsByCode.put(stockInfo.getCurrencyName(), totalsByCode.get(stockInfo.getCurrencyName()).doubleValue() + row.totalPay);
			}
			else totalsByCode.put(stockInfo.getCurrencyName(), row.totalPay);
		}
		
		if (records.size() > 0) {
			Iterator<java.util.Map.Entry<String, Double>> it = totalsByCode.entrySet().iterator();
			// Each sum is formatted to four decimals and passed through trimTrailingZeros, then
			// followed by its currency name in parentheses.
			java.text.DecimalFormat formatter = new java.text.DecimalFormat("#,###,##0.0000");
			@SuppressWarnings("unused")
			java.text.DecimalFormat formatterInt = new java.text.DecimalFormat("#,###,###");
			String totalString = "";
			
			java.util.Map.Entry<String, Double> oe;
			
			while (it.hasNext()) {
				oe = it.next();
				totalString += TextInputUtil.trimTrailingZeros(formatter.format(oe.getValue().doubleValue())) + "(" + oe.getKey() + ")\n";
			}
			
			// The text sits inside a ScrollView so many currencies still fit in the dialog.
			TextView view = new TextView(this.context);
			ScrollView scrollView = new ScrollView(context);
			scrollView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			scrollView.setHorizontalScrollBarEnabled(true);
			scrollView.addView(view);
			view.setText("應收付合計：\n" + totalString);
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, session.fontSizeH);
			new AlertDialog.Builder(this.context).setView(scrollView).setPositiveButton("確定", null).show();
		} else
			GradientToast.makeMessage(this.context, "沒有資料！", Toast.LENGTH_LONG).show();
	}
	
	/** 
	 * 查詢結果顯示表格
	 */
	class OrderAdapter extends BaseAdapter {
		/**
		 * Holds the same vector as the outer records field, not a copy, so outer clears and adds
		 * are visible here.
		 */
		OrderAdapter(Vector<OrderRecord2> records) {
			this.records = records;
		}
		Vector<OrderRecord2> records;
		public int getCount() {
			if (records == null)
				return 0;
			else
				return records.size();
		}

		/**
		 * Returns the position rather than the record; getView reads records directly.
		 */
		public Object getItem(int i) {
			return i;
		}

		public long getItemId(int i) {
			return i;
		}

		/**
		 * A new OrderRow is built when there is no view to reuse. It tags itself so a reused view
		 * can be rebound through bindRow. Exceptions are swallowed, and the current row value is
		 * returned.
		 */
		public View getView(int index, View convertView, ViewGroup viewGroup) {
			View row = convertView;
			try {
				if (row == null) {
					row = (View) new OrderRow(context, records.get(index), index);
					try {
						row.setTag(row);
					}
					catch (Exception e) {
						
					}
				}
				else {
					((OrderRow) row.getTag()).bindRow(records.get(index), index);
				}
			} catch (Exception e) {
				
			}
			return row;
		}
	}

	/**
	 * Called at the start of every onMeasure; its body is empty.
	 */
	private void prepareMeasure() {
		
	}

	/**
	 * 一筆記錄的資料
	 * @param context Context
	 * @param record 一筆資料物件
	 * @param index row index
	 */
	class OrderRow extends LinearLayout {
		/**
		 * Builds one cell per column, in column order 0 to 14 plus 15 when flagF and flagG are
		 * set; bindRow later relies on this child order. Row colors come from the type name: a
		 * name containing "買" gets red text on pink, one containing "賣" gets blue text on light
		 * blue, and anything else black on white. With the KGI broker and mode 1, getKgiTypeName
		 * is used instead of getTypeName.
		 */
		public OrderRow(Context context, OrderRecord2 record, int index) {
			super(context);

			int textColor;
			int backgroundColor;
			
			setOrientation(LinearLayout.HORIZONTAL);
			setBackgroundColor(0xff000000);
			setPadding(0, 0, 0, 0);
			
      		if (Integer.parseInt(queryCondition.certType) == ProtocolDef.STOCK_TALKWITH_BROKERID_KGI && mode == 1) {
	    		if (record.getKgiTypeName().indexOf("買") != -1) {
	    			textColor = 0xffff0000;
	    			backgroundColor = 0xffffd9ec;
	    		} else if (record.getKgiTypeName().indexOf("賣") != -1) {
	    			textColor = 0xff0080ff;
	    			backgroundColor = 0xffc4e1ff;
	    		} else {
	    			textColor = 0xff000000;
	    			backgroundColor = 0xffffffff;
	    		}
	    	} else {
	    		if (record.getTypeName().indexOf("買") != -1) {
	    			textColor = 0xffff0000;
	    			backgroundColor = 0xffffd9ec;
	    		} else if (record.getTypeName().indexOf("賣") != -1) {
	    			textColor = 0xff0080ff;
	    			backgroundColor = 0xffc4e1ff;
	    			
	    		} else {
	    			textColor = 0xff000000;
	    			backgroundColor = 0xffffffff;
	    		}
	    	}
      		
      		int textColor2;
            java.text.DecimalFormat formatter = new java.text.DecimalFormat("#,##0.0000");
            java.text.DecimalFormat formatterInt = new java.text.DecimalFormat("#,###,###");
  		    java.text.DecimalFormat formatter2 = new java.text.DecimalFormat("#,###,###");
            OrderStockInfo item = new OrderStockInfo(record.stockCode);
            // wrapText's result drives the layout of the whole row: status.connected picks the
            // cell height and status.code is the stock-name text size.
            BrokerStatus status = TextInputUtil.wrapText(18, item.getStockName().length(), columnWidths[2], item.getStockName());
            
            // Every cell gets the same status, so all cells in a row share one height.
            addCell(index, 0, 0xff000000, backgroundColor, record.formatDate(), status);
 	    	if (Integer.parseInt(queryCondition.certType) == ProtocolDef.STOCK_TALKWITH_BROKERID_KGI && mode == 1) {
 	    		addCell(index, 1, textColor, backgroundColor, record.getKgiTypeName(), status);
 	    	} else {
 	    		addCell(index, 1, textColor, backgroundColor, record.getTypeName(), status);
 	    	}
			// When the name lookup returns "商品不存在", the stock code is shown instead.
			if (item.getStockName().compareTo("商品不存在") == 0) {
				addCell(index, 2, 0xff000000, backgroundColor, item.getStockCode(), status);
			} else {
				addCell(index, 2, 0xff000000, backgroundColor, item.getStockName(), status);
			}				
			// "(台錢)" is appended when getStockAttrib() returns 11.
			addCell(index, 3, 0xff000000, backgroundColor, 
				formatterInt.format(record.extraCount) + ((item.getStockAttrib() == 11)? "(台錢)" : ""), status);			
			addCell(index, 4, 0xff000000, backgroundColor, record.getPriceText(), status);
			addCell(index, 5, 0xff000000, backgroundColor, TextInputUtil.trimTrailingZeros(formatter.format(record.tradeAmount)), status);
			addCell(index, 6, 0xff000000, backgroundColor, TextInputUtil.trimTrailingZeros(formatter.format(record.unitPrice)), status);
			addCell(index, 7, 0xff000000, backgroundColor, TextInputUtil.trimTrailingZeros(formatter.format(record.feeRate)), status);
			addCell(index, 8, 0xff000000, backgroundColor, TextInputUtil.trimTrailingZeros(formatter.format(record.commission)), status);
			addCell(index, 9, 0xff000000, backgroundColor, TextInputUtil.trimTrailingZeros(formatter.format(record.tax)), status);
			addCell(index, 10, 0xff000000, backgroundColor, TextInputUtil.trimTrailingZeros(formatter.format(record.netAmount)), status);
			addCell(index, 11, 0xff000000, backgroundColor, TextInputUtil.trimTrailingZeros(formatter.format(record.fee)), status);
			addCell(index, 12, 0xff000000, backgroundColor, TextInputUtil.trimTrailingZeros(formatter.format(record.balance)), status);			
			addCell(index, 13, 0xff000000, backgroundColor, TextInputUtil.trimTrailingZeros(formatter.format(record.interest)), status);
			
			// With flagE and the ENTRUST broker, the sign picks the label and color. A negative
			// value is shown as its absolute value, e.g. -1500 becomes "客戶應付：1500" in blue, while
			// zero or positive becomes "客戶應收：" in red.
			if (OrderManager.flagE && Integer.parseInt(queryCondition.certType) == ProtocolDef.STOCK_TALKWITH_BROKERID_ENTRUST) {
				String totalPayString = "";
				
				if (record.totalPay < (double) 0) {
					totalPayString = "客戶應付：" + TextInputUtil.trimTrailingZeros(formatter.format(record.totalPay * (double) -1));
					textColor2 = 0xff0080ff;
				}
				else {
					totalPayString = "客戶應收：" + TextInputUtil.trimTrailingZeros(formatter.format(record.totalPay));					
					textColor2 = 0xffff0000;
				}
				
				addCell(index, 14, textColor2, backgroundColor, totalPayString, status);				
			} else {
	 			addCell(index, 14, 0xff000000, backgroundColor, "" + TextInputUtil.trimTrailingZeros(formatter.format(record.totalPay)), status);
			}
	 		
	 		// Same flag pair as the header, so row and header column counts match.
	 		if (OrderManager.flagF && OrderManager.flagG) {
	 			addCell(index, 15, 0xff000000, backgroundColor, item.getCurrencyName(), status);
	 		}
		}
		
		/**
		 * add cell
		 * @param id row index used as view id
		 * @param cellId column index
		 * @param textColor text color
		 * @param backgroundColor background color
		 * @param message the cell data string
		 * @param status stock name layout info
		 */
		private void addCell(int id, int cellId, int textColor, int backgroundColor, String message, BrokerStatus status) {
			BorderedTextView cell = new BorderedTextView(context);
			cell.setTextColor(textColor);
			cell.setBackgroundColor(backgroundColor);
			// Width is set on the text view and on its layout params, both from columnWidths, so
			// cells line up with the header.
			cell.setWidth(columnWidths[cellId]);
			// Height is twice rowHeightUnit when status.connected, otherwise 1.5 times; at 18 that
			// is 36 or 27 px.
			if (status.connected) {
				cell.setHeight((int) (rowHeightUnit * 2));
			} else {
				cell.setHeight((int) (rowHeightUnit * (1.5)));
			}
			// Data cells use rowHeightUnit as their text size rather than cellTextSize; the
			// stock-name column overrides it below.
			cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowHeightUnit);
			// The row index is used as the id for every cell in the row.
			cell.setId(id);
			
			// Date and type are centered, the stock name is left-aligned with its own size, and
			// all numeric columns are right-aligned.
			switch (cellId) {
				case 0:
					cell.setGravity(Gravity.CENTER);
					break;
				case 1:
					cell.setGravity(Gravity.CENTER);
					break;
				case 2:
					cell.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, status.code);
					break;					
				default :
					cell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}
			
			cell.setText(message);
			addView(cell, new LinearLayout.LayoutParams(columnWidths[cellId], LinearLayout.LayoutParams.FILL_PARENT));
		}		
		/**
		 * bind to record for the row
		 * @param record
		 * @param index
		 */
		private void bindRow(OrderRecord2 record, int index) {
            // Rebinds a reused row in place: colors, height and texts are recomputed with the same
            // rules as the constructor.
            int textColor, backgroundColor, textColor2;
            java.text.DecimalFormat formatter = new java.text.DecimalFormat("#,##0.0000");
            java.text.DecimalFormat formatterInt = new java.text.DecimalFormat("#,###,###");
  		    java.text.DecimalFormat formatter2 = new java.text.DecimalFormat("#,###,###");
            
	      	if (Integer.parseInt(queryCondition.certType) == ProtocolDef.STOCK_TALKWITH_BROKERID_KGI && mode == 1) {
	    		if (record.getKgiTypeName().indexOf("買") != -1) {
	    			textColor = 0xffff0000;
	    			backgroundColor = 0xffffd9ec;
	    		} else if (record.getKgiTypeName().indexOf("賣") != -1) {
	    			textColor = 0xff0080ff;
	    			backgroundColor = 0xffc4e1ff;
	    		} else {
	    			textColor = 0xff000000;
	    			backgroundColor = 0xffffffff;
	    		}
	    	} else {
	    		if (record.getTypeName().indexOf("買") != -1) {
	    			textColor = 0xffff0000;
	    			backgroundColor = 0xffffd9ec;
	    		} else if (record.getTypeName().indexOf("賣") != -1) {
	    			textColor = 0xff0080ff;
	    			backgroundColor = 0xffc4e1ff;
	    		} else {
	    			textColor = 0xff000000;
	    			backgroundColor = 0xffffffff;
	    		}
	    	}
	    	 		     
            OrderStockInfo item = new OrderStockInfo(record.stockCode);
            BrokerStatus status = TextInputUtil.wrapText(18, item.getStockName().length(), columnWidths[2], item.getStockName());
            int rowHeight;
            
            // Height is recomputed because the new record's stock name may wrap differently from
            // the previous one.
            if (status.connected) {
            	rowHeight = (int) (rowHeightUnit * 2);
            } else {
            	rowHeight = (int) (rowHeightUnit * (1.5));
            }
	         		
		    BorderedTextView cell ;
		    // Child i is column i, in the order the constructor added them; each child is cast to
		    // BorderedTextView.
		    int count = getChildCount();
		    for (int i = 0; i < count; i++) {
			   cell = (BorderedTextView) getChildAt(i);
			   cell.setBackgroundColor(backgroundColor);
			   // Text color is reset to black on every cell so colors from the previous record do
			   // not carry over; the type column and column 14 then set their own colors.
			   cell.setTextColor(0xff000000);
			   cell.setHeight(rowHeight);
		   	   
			   switch (i) {
			   case 0:
				   cell.setText(record.formatDate());	// date
				   break;
			   case 1:
				   cell.setTextColor(textColor);
		 	   	   if (Integer.parseInt(queryCondition.certType) == ProtocolDef.STOCK_TALKWITH_BROKERID_KGI && mode == 1) {
		 	   		   cell.setText(record.getKgiTypeName());
		 	   	   } else {
		 	   		   cell.setText(record.getTypeName());		 	   	   
		 	   	   }
				   break;
			   case 2:
					if (item.getStockName().compareTo("商品不存在") == 0) {
						cell.setText(item.getStockCode());
					} else {
						cell.setText(status.message);
					}				
					// The name cell's text size follows status.code, as in the constructor.
					cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, status.code);
				   break;
			   case 3:
				   cell.setText(formatterInt.format(record.extraCount) + ((item.getStockAttrib() == 11)? "(台錢)" : ""));			
				   break;
			   case 4:
				   cell.setText(record.getPriceText());
				   break;
			   case 5:
				   cell.setText(TextInputUtil.trimTrailingZeros(formatter.format(record.tradeAmount)));
				   break;
			   case 6:
				   cell.setText(TextInputUtil.trimTrailingZeros(formatter.format(record.unitPrice)));
				   break;
			   case 7:
				   cell.setText(TextInputUtil.trimTrailingZeros(formatter.format(record.feeRate)));
				   break;
			   case 8:
				   cell.setText(TextInputUtil.trimTrailingZeros(formatter.format(record.commission)));
				   break;
			   case 9:
				   cell.setText(TextInputUtil.trimTrailingZeros(formatter.format(record.tax)));
				   break;
			   case 10:
				   cell.setText(TextInputUtil.trimTrailingZeros(formatter.format(record.netAmount)));
				   break;
			   case 11:
				   cell.setText(TextInputUtil.trimTrailingZeros(formatter.format(record.fee)));
				   break;
			   case 12:
				   cell.setText(TextInputUtil.trimTrailingZeros(formatter.format(record.balance)));
				   break;
			   case 13:
				   cell.setText(TextInputUtil.trimTrailingZeros(formatter.format(record.interest)));
				   break;
			   case 14:			
				   // As in the constructor, this branch checks flagE.
				   if (OrderManager.flagE && Integer.parseInt(queryCondition.certType) == ProtocolDef.STOCK_TALKWITH_BROKERID_ENTRUST) {
					   String totalPayString = "";
					   
					// Same sign rule as the constructor: a negative value shows its absolute value
					// with the payable label in blue, otherwise the receivable label in red.
					if (record.totalPay < (double) 0) {
						totalPayString = "客戶應付：" + TextInputUtil.trimTrailingZeros(formatter.format(record.totalPay * (double) -1));
						textColor2 = 0xff0080ff;
					}
					else {
						totalPayString = "客戶應收：" + TextInputUtil.trimTrailingZeros(formatter.format(record.totalPay));					
						textColor2 = 0xffff0000;
					}
					
					cell.setText(totalPayString);
					cell.setTextColor(textColor2);
				} else {
	   	   			cell.setText(TextInputUtil.trimTrailingZeros(formatter.format(record.totalPay)));
				}
				   break;
			   case 15:
	       			// A child at index 15 exists only when the constructor added the currency cell
	       			// under this same flag pair.
	       			if (OrderManager.flagF && OrderManager.flagG) {
	       				cell.setText(item.getCurrencyName());
	       			}
				   break;
			   }
		   }
		}		
	}
}
