/*
 * Shows a deal report for one brokerage account as an account row, a filter row and an 18-column
 * table that scrolls sideways. The constructor scales column widths from the cell font size, loads
 * accounts and query parameters from the OrderManager, builds the layout and then runs a first
 * query. A query runs on a worker thread and stores its results in fields. It then posts
 * updateTask to mainHandler, and showResult parses the reply into OrderDealRecord objects in the
 * shared orders vector. OrderRowAdapter renders that vector through OrderRowView, creating new
 * rows or refreshing recycled ones. buildLayout must run before any query, because clearRows and
 * showResult need orderAdapter.
 */
package com.syronex.ui.orderview;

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
import android.widget.Toast;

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

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Pattern;

public class OrderView4 extends LinearLayout {


	private Context context = null;

	private LinearLayout accountBar = null;
	private RelativeLayout layout0 = null;
	private RelativeLayout layout = null;

	CheckableButton refreshButton = null;
	CheckableButton button = null;

	ComboSpinner accountSpinner = null;
	/**
	 * Position of the selected account in accountList and accounts; the account spinner compares a
	 * new selection against it to decide whether the query parameters must be reloaded.
	 */
	int accountIndex = 0;

	int spare=0;


	int totalWidth = 0;
	int column_height = 50;

	int[] weights = {2,14,8,4};
	int[] widths = {40,200,140,80};

	// weights of columns
	int[] columnWeights = {6,4,8,4,5,8,8,5,5,5,5,5,5,5,5,8,6,4};
	// actual column widths
	int[] columnWidths = {100,70,90,100,100,100,90,90,90,90,90,90,90,110,110,70,110,70};


	// font-size for the account and market spinner labels
	float columnTextSize = 18;

	// font-size for the query bar
	float queryTextSize = 18;

	// font-size for header cells of the table
	float cellTextSize = 18;
	// font-size for row cells of the table
	float rowTextSize = 18;

	private LinearLayout headerLayout = null;
	private ListView orderList = null;

	private StatusDialog progressDialog = null;

	/**
	 * Status returned by queryDealReport; showResult parses resultData only when this equals
	 * PubsDef.ET_RETURN_SUCESS, and otherwise shows resultMessage.
	 */
	int resultCode;
	MyString resultData = null;
	MyString resultMessage = null;


	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this view, so
	 * runnables posted from the worker thread run on that thread.
	 */
	final Handler mainHandler = new Handler();
	
	OrderRowAdapter orderAdapter = null;

	private OrderManager dataSource = null;
	/**
	 * The adapter holds this same Vector, so clearing or filling it here changes what the list
	 * shows once notifyDataSetChanged is called.
	 */
	Vector<OrderDealRecord> orders = null;
	/**
	 * Spinner labels, one per entry of accountList; stays null when there are no accounts, in
	 * which case no account spinner is built.
	 */
	String[] accounts = null;
	
	float accountTextSize = 18;

	/**
	 * Holds issuer, organization, commonName, email and certType, which requestReportData passes
	 * to the data source; a fresh instance replaces it when the account changes.
	 */
	CertificateChecker queryParams = new CertificateChecker();

	Vector<AccountInfo> accountList = new Vector<AccountInfo>();

	// layout ids within this View
	// filterRowId : id for layout which contains buttons and queryDate objects
	int filterRowId = 1001;
	// headerId : id for header layout of the order table
	int headerId = 1002;
	// accountRowId : id for layout which contains account stuffs
	int accountRowId = 1003;

	public int viewMode = 1;

	Handler handler = null;

	TreeMap<String,Double> totals = new TreeMap<String,Double>();

	/**
	 * The data source must be ready to hand out font sizes, accounts and query parameters here,
	 * because all of them are read before any view is built.
	 */
	public OrderView4(final Context aContext, OrderManager aDataSource, Handler outHandler) {

		super(aContext);

		setOrientation(LinearLayout.VERTICAL);
		context = aContext;
		dataSource = aDataSource;

		orders = new Vector<OrderDealRecord>();

		handler = outHandler;

		accountTextSize = aDataSource.fontSizeB;
		columnTextSize = aDataSource.columnFontSize;
		queryTextSize = aDataSource.queryFontSize;
		cellTextSize = aDataSource.cellFontSize;
		rowTextSize = aDataSource.rowFontSize;
		
	
		headerLabelSize = aDataSource.headerFontSize;

		// Each of the 18 widths is weight × cellTextSize, truncated to int; at size 18, column 0
		// (weight 6) gets 108 px. The weights add up to 101, so totalWidth is about 1818 px, and
		// the header and the list are both given that width.
		for (int i=0;i<18;i++) {
			columnWidths[i] = (int) (columnWeights[i] * cellTextSize);
			totalWidth += columnWidths[i];
		}

		// loadIntlAccounts fills accountList; loadQueryParams fills queryParams and returns the
		// index of the currently selected account.
		aDataSource.loadIntlAccounts(accountList);
		accountIndex = aDataSource.loadQueryParams(queryParams);

		// With no accounts, accounts stays null; buildQueryBar then skips the account spinner, and
		// requestReportData shows a toast instead of querying.
		if (accountList.size() > 0) {

			// init accounts
			accounts = new String[accountList.size()];
			for (int i=0;i<accountList.size();i++) {

				String bu = "";
				// Accounts whose accountType is 3 get a marker suffix on their label.
				if (accountList.get(i).accountType == 3) {
					bu = "(複)";
				}

				// Label is broker, account number and account name joined by spaces, e.g. broker
				// "A", number "123", name "B" gives "A 123 B".
				accounts[i] = accountList.get(i).brokerName+" "+accountList.get(i).accountNo+
						" "+accountList.get(i).accountName+bu;
			}
		}


		// Must precede reload: buildListArea creates orderAdapter, which both clearRows and
		// showResult use.
		buildLayout();
		
		// Starts the first query right away, so the table fills without user action when at least
		// one account exists.
		reload();

	}

	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {

		// Runs on every measure pass, ahead of the standard LinearLayout measurement.
		beforeMeasure();

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The query bar goes first because it creates layout0; buildListArea adds the scroll view into
	 * layout0 and then attaches layout0 to this view.
	 */
	private void buildLayout() {

		buildQueryBar();
		buildListArea();


	}

	/**
	 * Its selected index becomes markets, the market filter passed to queryDealReport.
	 */
	private ComboSpinner marketSpinner;

	/**
	 * Builds the account row and the query bar with its spinners and search button
	 */
	private void buildQueryBar() {

		// Root container that stacks, in order, the account bar, the filter row and the table; it
		// takes weight 17 inside this vertical layout.
		layout0 = new RelativeLayout(context);
		layout0.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,17f));


		accountBar = new LinearLayout(context);
		accountBar.setOrientation(LinearLayout.HORIZONTAL);
		accountBar.setBackgroundColor(0xbb323232);
		// The id lets filterRow be placed BELOW this bar inside the RelativeLayout layout0.
		accountBar.setId(accountRowId);

		// set up account row
		if (accountList.size() > 0) {

			accountSpinner = new ComboSpinner(context, accounts, 2);
			accountSpinner.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int) columnTextSize);
			accountSpinner.setSelected(accountIndex);
			MenuDialog.SelectionListener onAccountListener = new MenuDialog.SelectionListener() {

				@Override
				public void onItemSelected(int index) {

					if (accountList.size() > 0) {

						// Only a different account resets state: the data source switches account,
						// a new CertificateChecker replaces the old parameters, and the old rows
						// are cleared. Picking the same account again just reruns the query.
						if (accountIndex != index) {
							// we got to reload query data here
							dataSource.selectAccount(index);
							queryParams = new CertificateChecker();
							accountIndex = dataSource.loadQueryParams(queryParams);
							clearRows();
						}
						accountIndex = index;
						reload();
						
					}

				}
			};
			accountSpinner.setAction(onAccountListener);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			lp.gravity = Gravity.CENTER;

			accountBar.setGravity(Gravity.CENTER_VERTICAL);

			accountBar.addView(accountSpinner, lp);

		}

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = 2;

		// The bar is added even when it has no spinner, so the BELOW rule on filterRow still has
		// an anchor with id accountRowId.
		layout0.addView(accountBar,lp);

		filterRow = new LinearLayout(context);
		filterRow.setOrientation(LinearLayout.HORIZONTAL);
		filterRow.setBackgroundColor(0xbb323232);
		filterRow.setId(filterRowId);

		

		marketSpinner = new ComboSpinner(context, categories, 2);
		marketSpinner.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int) columnTextSize);
		marketSpinner.setSelected(markets);
		MenuDialog.SelectionListener onMarketListener = new MenuDialog.SelectionListener() {

			@Override
			public void onItemSelected(int index) {
				
				// Choosing the entry that is already selected runs no query; the search button
				// reruns it with unchanged filters.
				if (markets != index ) {
					markets = index;
					reload();
				}
			}
		};
		marketSpinner.setAction(onMarketListener);
		// Size follows the query font, e.g. at 18 px the spinner is 61 px wide (61.2 truncated)
		// and 27 px high.
		LinearLayout.LayoutParams marketParams = new LinearLayout.LayoutParams((int) (queryTextSize * 3.4), (int) (queryTextSize + queryTextSize / 2.0f));
		marketParams.topMargin = 7;
		marketParams.bottomMargin = 7;
		marketParams.leftMargin = 7;
		marketParams.rightMargin = 7;
		filterRow.addView(marketSpinner, marketParams);
		
		// Its index, dateIndex, is sent as both the start and the end value of the query.
		subSpinner =  new ComboSpinner(context, dates, 2);
		subSpinner.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int) queryTextSize);
		subSpinner.setSelected(dateIndex);
		// At 18 px the drop-down menu is 72 px wide.
		subSpinner.setMenuWidth((int)(queryTextSize * 4.0f));
		MenuDialog.SelectionListener onSubMarketListener = new MenuDialog.SelectionListener() {

			@Override
			public void onItemSelected(int index) {
				
				if (dateIndex != index) {
					dateIndex = index;
					reload();
				}
				
			}
		};
		subSpinner.setAction(onSubMarketListener);


		
		
		// At 18 px the date spinner is 90 × 27 px, and the search button below is 54 × 27 px.
		LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams((int) (queryTextSize * 5.0f), (int) (queryTextSize + queryTextSize / 2.0f));
		dateParams.topMargin = 7;
		dateParams.bottomMargin = 7;
		dateParams.leftMargin = 7;
		dateParams.rightMargin = 7;
		filterRow.addView(subSpinner, dateParams);

		
		LinearLayout.LayoutParams searchButtonParams = new LinearLayout.LayoutParams((int) (queryTextSize * 3.0f), (int) (queryTextSize + queryTextSize / 2.0f));
		button = new CheckableButton(context);
		button.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		button.setText("查詢");
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, queryTextSize);
		button.setTextColor(Color.BLACK);
		// Every click reruns the query with the current account, market and date selections, even
		// if none changed.
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// from this button to launch query of report

				reload();
			}

		});
		searchButtonParams.topMargin = 7;
		searchButtonParams.bottomMargin = 7;
		searchButtonParams.leftMargin = 7;
		searchButtonParams.rightMargin = 7;
		filterRow.addView(button, searchButtonParams);
		
		

		
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Places the filter row under the account bar; the scroll view is later placed under the
		// filter row via filterRowId.
		lp2.addRule(RelativeLayout.BELOW, accountRowId);

		layout0.addView(filterRow,lp2);

	}

	/**
	 * The header and the list share one RelativeLayout inside a HorizontalScrollView, so they
	 * scroll sideways together, while the ListView scrolls vertically on its own under the fixed
	 * header.
	 */
	private void buildListArea() {


		layout = new RelativeLayout(context);

		HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
		horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		horizontalScrollView.setHorizontalScrollBarEnabled (true);
		horizontalScrollView.setScrollbarFadingEnabled(false);

		headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		headerLayout.setLayoutParams(new LinearLayout.LayoutParams(totalWidth,LayoutParams.WRAP_CONTENT,16f));
		headerLayout.setBackgroundColor(0xffd3d3d3);
		headerLayout.setId(headerId);
		
	
		// -1 is 0xffffffff, opaque white text on dark gray header cells.
		int textColor = -1;
		int backgroundColor = 0xff4f4f4f;
		
		// Column indexes here must stay aligned with columnWeights, vHeaderTitle and the column
		// numbers used by OrderRowView.addCell, or headers and cells will not line up.
		addTextViewToHeader(0, textColor, backgroundColor, vHeaderTitle[0]);
		addTextViewToHeader(1, textColor, backgroundColor, vHeaderTitle[1]);
		addTextViewToHeader(2, textColor, backgroundColor, vHeaderTitle[2]);
		addTextViewToHeader(3, textColor, backgroundColor, vHeaderTitle[3]);
		addTextViewToHeader(4, textColor, backgroundColor, vHeaderTitle[4]);
		addTextViewToHeader(5, textColor, backgroundColor, vHeaderTitle[5]);
		addTextViewToHeader(6, textColor, backgroundColor, vHeaderTitle[6]);
		addTextViewToHeader(7, textColor, backgroundColor, vHeaderTitle[7]);
		addTextViewToHeader(8, textColor, backgroundColor, vHeaderTitle[8]);
		addTextViewToHeader(9, textColor, backgroundColor, vHeaderTitle[9]);
		addTextViewToHeader(10, textColor, backgroundColor, vHeaderTitle[10]);
		addTextViewToHeader(11, textColor, backgroundColor, vHeaderTitle[11]);
		addTextViewToHeader(12, textColor, backgroundColor, vHeaderTitle[12]);
		addTextViewToHeader(13, textColor, backgroundColor, vHeaderTitle[13]);
		addTextViewToHeader(14, textColor, backgroundColor, vHeaderTitle[14]);
		addTextViewToHeader(15, textColor, backgroundColor, vHeaderTitle[15]);
		addTextViewToHeader(16, textColor, backgroundColor, vHeaderTitle[16]);
		addTextViewToHeader(17, textColor, backgroundColor, vHeaderTitle[17]);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		layout.addView(headerLayout, layoutParams);

		orderList = new ListView(context);        
		// Same totalWidth as the header, so each row cell sits under its header cell.
		orderList.setLayoutParams(new LinearLayout.LayoutParams(totalWidth ,LayoutParams.FILL_PARENT));

		orderList.setScrollbarFadingEnabled(false);

		// The adapter wraps the orders vector itself, not a copy, so later changes to orders reach
		// the list.
		orderAdapter = new OrderRowAdapter(orders);
		orderList.setAdapter(orderAdapter);

		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Keeps the list below the header row within the scrolled layout.
		layoutParams.addRule(RelativeLayout.BELOW, headerId);

		layout.addView(orderList,layoutParams);

		horizontalScrollView.addView(layout);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.BELOW, filterRowId);

		layout0.addView(horizontalScrollView, lp);


		// layout0 is the only direct child of this view; everything else is nested inside it.
		addView(layout0);

	}
	
	/**
	 * The selected index, not the text, is sent to the data source as the market filter.
	 */
	String categories[] = {"全部","美股","港股"};

	/**
	 * The selected index is sent as a digit string, e.g. the third entry gives "2" for both dates.
	 */
	String[] dates = new String[] {"當日","前一日","一週","一個月","三個月"};

	private LinearLayout filterRow = null;
	int markets = 0;
	private ComboSpinner subSpinner;
	/**
	 * Index into dates; passed through String.valueOf as the start and end arguments of the query.
	 */
	int dateIndex = 0;

	/**
	 * Add a header cell for the given column id
	 * */
	private void addTextViewToHeader(int id, int color, int backgroundColor, String text) {
		// Width comes from columnWidths[id], and the view id is the column index, so header cells
		// carry ids 0 to 17.
		BorderedTextView tv = new BorderedTextView(context);
		tv.setTextColor(color);
		tv.setBackgroundColor(backgroundColor);
		tv.setWidth(columnWidths[id]);
		tv.setId(id);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) cellTextSize);
		tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		tv.setText(text);
		headerLayout.addView(tv,lp);


	}


	 /**
	 * Reload data 
	 */
	public void reload() {
		// Every reload is a fresh network query; no results are cached between calls.
		requestReportData();
	}

	/**
	 * Changes only the market filter; nothing is queried until reload is called.
	 */
	public void setQueryType (int type) {
		this.markets = type;
	}

	public void requestReportData () {

		// Returns before any dialog or thread is created, so no query runs while the account list
		// is empty.
		if (accountList.size() == 0) {
			GradientToast.makeMessage(context, "請至帳務管理新增帳號", Toast.LENGTH_LONG).show();
			return;
		}
		// A new progress dialog is made for each request; the worker's finally block hides it and
		// clears the field.
		progressDialog = new StatusDialog(context, "查詢資料中...");
		progressDialog.show2();


		// The query runs off the UI thread. Results go into the fields resultCode, resultData and
		// resultMessage, and showResult reads them only after updateTask is posted to mainHandler.
		// If the query throws, the list is cleared and the user is told the query failed.
		new Thread(){
			@Override
			public void run() {

				try {

					resultData = new MyString("");
					resultMessage = new MyString("");
					// queryDealReport receives issuer first, commonName and email joined by '&'
					// second (e.g. "a" and "b" give "a&b"), then organization.
					String cn = queryParams.issuer;
					String organization = queryParams.organization;
					String pin = queryParams.commonName;
					String email = queryParams.email;

					// Both range values are the selected date index, e.g. index 3 sends "3" and
					// "3".
					String startDate = String.valueOf(dateIndex);
					String endDate = String.valueOf(dateIndex);

					// Switches the data source to queryParams.certType just before querying, so
					// the request uses that account's settings.
					dataSource.selectAccount(queryParams.certType);

					resultCode = dataSource.queryDealReport(cn, pin +"&"+ email, organization, 
							startDate, endDate, markets, resultData, resultMessage);
					// updateTask is posted only after queryDealReport returns; if it throws, the
					// failure runnable below is posted instead and showResult does not run.
					mainHandler.post(updateTask);

				}  catch(Exception e){
					e.printStackTrace();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							clearRows();
							GradientToast.makeMessage(context, "查詢失敗", Toast.LENGTH_LONG).show();
						}
					});
				}  finally {

					// Runs on both the success and the failure paths, so the progress dialog is
					// always dismissed once the query ends.
					if (progressDialog != null) {
						progressDialog.hide2();
					}
					progressDialog = null;
				}
			}

		}.start();

	}
	/**
	 * Empties the shared vector and tells the ListView to redraw; callers in this class invoke it
	 * from main-thread callbacks.
	 */
	public void clearRows () {
		orders.clear();
		orderAdapter.notifyDataSetChanged();
	}

	/**
	 * resultData looks like "N!row1!row2…": the first '!'-segment is the row count, and each
	 * following segment holds 18 fields separated by '@'. The list is cleared first, so every exit
	 * below leaves only the new rows, or none.
	 */
	public void showResult () {

		clearRows();

		// On a failure code the list stays empty and the server's message is shown as is.
		if (resultCode != PubsDef.ET_RETURN_SUCESS) {
			GradientToast.makeMessage(context, resultMessage.getValue(), Toast.LENGTH_LONG).show();
			return;
		}

		Pattern enterSpliter = Pattern.compile("!");
		String[] rows = enterSpliter.split(resultData.getValue());
		int counter;
		
		try {
			// A first segment that is not a number is shown to the user as the message itself.
			counter = Integer.parseInt(rows[0]);
		} catch (NumberFormatException e) {
			GradientToast.makeMessage(context, rows[0], Toast.LENGTH_LONG).show();
			return;
		}
			
		// A count of zero leaves the table empty and tells the user that no data was found.
		if (counter == 0) {
			orderAdapter.notifyDataSetChanged();
			GradientToast.makeMessage(context, "查無任何資料", Toast.LENGTH_LONG).show();
			return;
		}
			

		Pattern atSpliter = Pattern.compile("@");

		// Reads exactly counter rows starting at rows[1]; if fewer rows follow than counter says,
		// each missing row throws and is handled by the catch below like a bad row.
		for (int i=0;i<counter;i++) {

			try {
				// each row holds its fields separated by '@'
				String[] cells = atSpliter.split(rows[i+1]);
				OrderDealRecord dealRecord = new OrderDealRecord();

				dealRecord.tradeDate = cells[0];				
				// The market field has no empty check, so an empty value throws
				// NumberFormatException and the whole row is skipped.
				dealRecord.marketIndex = Integer.parseInt(cells[1]);
				dealRecord.sideText = cells[2];

				// compareTo("") != 0 means the field is not empty; empty numeric fields in columns
				// 3 to 15 default to zero.
				if(cells[3].compareTo("") != 0)
					dealRecord.side = Integer.parseInt(cells[3]);
				else
					dealRecord.side = 0;
				
				if(cells[4].compareTo("") != 0)
					dealRecord.seqNo = Integer.parseInt(cells[4]);
				else
					dealRecord.seqNo = 0;
				
				if(cells[5].compareTo("") != 0)
					dealRecord.residualAmount = (int)Float.parseFloat(cells[5]);
				else
					dealRecord.residualAmount = 0;
				
				if(cells[6].compareTo("") != 0)
					dealRecord.price = (int)Float.parseFloat(cells[6]);
				else
					dealRecord.price = 0;
				
				if(cells[7].compareTo("") != 0)
					dealRecord.grossAmount = Float.parseFloat(cells[7]);
				else
					dealRecord.grossAmount = 0.0f;

				if(cells[8].compareTo("") != 0)
					dealRecord.netPrice = Float.parseFloat(cells[8]);
				else
					dealRecord.netPrice = 0.0f;

				if(cells[9].compareTo("") != 0)
					dealRecord.interestAmount = Float.parseFloat(cells[9]);
				else
					dealRecord.interestAmount = 0.0f;
				
				if(cells[10].compareTo("") != 0)
					dealRecord.feeAmount = Float.parseFloat(cells[10]);
				else
					dealRecord.feeAmount = 0.0f;
				
				if(cells[11].compareTo("") != 0)
					dealRecord.taxAmount = Float.parseFloat(cells[11]);
				else
					dealRecord.taxAmount = 0.0f;
				
				if(cells[12].compareTo("") != 0)
					dealRecord.accruedAmount = Float.parseFloat(cells[12]);
				else
					dealRecord.accruedAmount = 0.0f;
				
				if(cells[13].compareTo("") != 0)
					dealRecord.adjustAmount = Float.parseFloat(cells[13]);
				else
					dealRecord.adjustAmount = 0.0f;
				
				if(cells[14].compareTo("") != 0)
					dealRecord.balanceAmount = Float.parseFloat(cells[14]);
				else
					dealRecord.balanceAmount = 0.0f;
				
				// totalPay is set through a String setter, with "0" for an empty field.
				if(cells[15].compareTo("") != 0)
					dealRecord.setTotalPay(cells[15]);
				else
					dealRecord.setTotalPay("0");
				
				// Fields 16 and 17 are read without a length check; a row with fewer than 18
				// fields throws ArrayIndexOutOfBoundsException, caught by the generic handler.
				dealRecord.unusedText = cells[16];
				dealRecord.remarkText = cells[17];

				// A record is added only after every field has parsed, so partly parsed rows never
				// reach the table.
				orders.add(dealRecord);

				
			} catch (NumberFormatException e) {
				// Each bad row shows its own toast, and the loop moves on to the next row.
				GradientToast.makeMessage(context, "資料有誤，請洽營業人員", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				GradientToast.makeMessage(context, "資料有誤，請洽營業人員", Toast.LENGTH_LONG).show();
			}
		}
		// One notification after the loop refreshes the list for all parsed rows at once.
		orderAdapter.notifyDataSetChanged();

	}

	/**
	 * Single shared runnable that the worker posts to mainHandler, so showResult always runs on
	 * the handler's thread.
	 */
	final Runnable updateTask = new Runnable() {
		@Override
		public void run() {
			showResult();
		}
	};


	/**
	 * This class controls each row of orders
	 */
	class OrderRowView extends LinearLayout {

		/**
		 * Builds 18 cells in column order. The side text picks the row's background and the text
		 * color of the side column, and one BrokerStatus from wrapText decides the product text,
		 * its font size and the row height.
		 */
		public OrderRowView(Context aContext, OrderDealRecord order, int id) {

			super(aContext);
			setOrientation(HORIZONTAL);
			setBackgroundColor(Color.BLACK);
			setPadding(0,0,0,0);

			int bg = Color.WHITE;
			int color = Color.BLACK;

			// Detection is by substring of the side name; a side containing neither character
			// keeps a white background and black text.
			if (order.getSideName().indexOf("買") != -1) { // buy
				bg = 0xffffd9ec;
				color = 0xffff0000;
			} else if (order.getSideName().indexOf("賣") != -1) { // sell
				bg = 0xffc4e1ff;
				color = 0xff0080ff;
			}

			// priceFormat always shows four decimals with grouping, e.g. 1234.5 gives
			// "1,234.5000"; formatter shows whole numbers, e.g. 1234567 gives "1,234,567".
			NumberFormat priceFormat = new DecimalFormat("#,###,##0.0000");
			NumberFormat formatter = new DecimalFormat("#,###,###");
			
			BrokerStatus intlStatus = null;
			
			IntlStockQuote iStockQuote = new IntlStockQuote(order.sideText, order.marketIndex);
			
			// Market 1 wraps the raw sideText; any other market wraps the stock name from
			// IntlStockQuote. Both wrap to the width of column 2.
			if (order.marketIndex == 1) {
				intlStatus = TextInputUtil.wrapText(18, order.sideText.length(), 
						columnWidths[2], order.sideText);
			} else {
				intlStatus = TextInputUtil.wrapText(18, iStockQuote.getStockName().length(), 
						columnWidths[2], iStockQuote.getStockName());
			}
			
			// The same intlStatus goes to every cell so that all cells in the row share one
			// height.
			addCell(id, 0, Color.BLACK, bg, order.getTradeDateText(), intlStatus);
			addCell(id, 1, Color.BLACK, bg, order.getMarketName(), intlStatus);
			addCell(id, 2, Color.BLACK, bg, intlStatus.message, intlStatus);
			addCell(id, 3, color, bg, order.getSideName(), intlStatus);
			addCell(id, 4, Color.BLACK, bg, formatter.format(order.seqNo), intlStatus);
			addCell(id, 5, Color.BLACK, bg, order.getPriceText(), intlStatus);
			addCell(id, 6, Color.BLACK, bg, priceFormat.format(order.price), intlStatus);
			addCell(id, 7, Color.BLACK, bg, priceFormat.format(order.grossAmount), intlStatus);
			addCell(id, 8, Color.BLACK, bg, priceFormat.format(order.netPrice), intlStatus);
			addCell(id, 9, Color.BLACK, bg, priceFormat.format(order.interestAmount), intlStatus);
			addCell(id, 10, Color.BLACK, bg, priceFormat.format(order.feeAmount), intlStatus);
			addCell(id, 11, Color.BLACK, bg, priceFormat.format(order.taxAmount), intlStatus);
			addCell(id, 12, Color.BLACK, bg, priceFormat.format(order.accruedAmount), intlStatus);
			addCell(id, 13, Color.BLACK, bg, priceFormat.format(order.adjustAmount), intlStatus);
			addCell(id, 14, Color.BLACK, bg, priceFormat.format(order.balanceAmount), intlStatus);
			addCell(id, 15, Color.BLACK, bg, priceFormat.format(order.totalPay), intlStatus);
			
			String date = "";
			// Values of 8 or more characters are split 4/2/2 with slashes, e.g. "12345678" becomes
			// "1234/56/78"; shorter values are shown unchanged.
			if (order.unusedText.length() >= 8)
				date = order.unusedText.substring(0, 4)+"/"+order.unusedText.substring(4, 6)+
						"/"+order.unusedText.substring(6,8);
			else
				date = order.unusedText;
			addCell(id, 16, Color.BLACK, bg, date, intlStatus);
			addCell(id, 17, Color.BLACK, bg, TextInputUtil.currencyName(order.remarkText), intlStatus);

		}


		/**
		 * Row height is 2 × rowTextSize, or 1.5 × when intlStatus.connected is false, e.g. 36 or
		 * 27 px at size 18.
		 */
		private void addCell(int id, int column, int color, int bg, String text, BrokerStatus intlStatus) {

			BorderedTextView tv = new BorderedTextView(context);
			tv.setTextColor(color);
			tv.setBackgroundColor(bg);
			tv.setWidth(columnWidths[column]);
			int h = (int) (rowTextSize * 2);
			if (!intlStatus.connected)
				h = (int) (1.5 * rowTextSize);

			tv.setHeight(h);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowTextSize);
			// Every cell in a row gets the row position as its id.
			tv.setId(id);

			// Columns 0, 1, 3, 16 and 17 are centered, column 2 is left-aligned, and the numeric
			// columns 4 to 15 are right-aligned.
			if (column == 0 || column == 1) {
				tv.setGravity(Gravity.CENTER);
			} else if (column == 2) {
				tv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				// Column 2 replaces the row font size with intlStatus.code in pixels, as chosen by
				// wrapText for the product text.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, intlStatus.code);
			} else if (column == 3 || column == 16 || column == 17) {
				tv.setGravity(Gravity.CENTER);
			} else {
				tv.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			}

			tv.setText(text);

			// Width equals columnWidths[column], the same as the header cell of that column, so
			// rows line up under the header.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					columnWidths[column],
					android.view.ViewGroup.LayoutParams.FILL_PARENT);

			addView(tv,lp);

		}

		/**
		 * Refreshes a recycled row in place, with the same values and formats as the constructor.
		 * It expects the children to be the 18 BorderedTextViews that the constructor added, in
		 * column order.
		 */
		private void updateRow (OrderDealRecord order, int id) {


			int textColor = Color.BLACK;
			int backgroundColor = Color.WHITE;
			NumberFormat priceFormat = new DecimalFormat("#,###,##0.0000");
			NumberFormat qfmt0 = new DecimalFormat("#,###,###");
			NumberFormat qfmt1 = new DecimalFormat("#,###,###");

			if (order.getSideName().indexOf("買") != -1) { // buy
				backgroundColor = 0xffffd9ec;
				textColor = 0xffff0000;
			} else if (order.getSideName().indexOf("賣") != -1) { // sell
				backgroundColor = 0xffc4e1ff;
				textColor = 0xff0080ff;
			}

			BrokerStatus intlStatus = null;
			IntlStockQuote iStockQuote = new IntlStockQuote(order.sideText, order.marketIndex);
			
			if (order.marketIndex == 1) {
				intlStatus = TextInputUtil.wrapText(18, order.sideText.length(), 
						columnWidths[2], order.sideText);
			} else {
				intlStatus = TextInputUtil.wrapText(18, iStockQuote.getStockName().length(), 
						columnWidths[2], iStockQuote.getStockName());
			}
			
			int h = (int) (rowTextSize * 2);
			if (!intlStatus.connected)
				h = (int) (1.5 * rowTextSize);

			int cc = getChildCount();

			for (int i=0;i<cc;i++) {

				BorderedTextView cell = (BorderedTextView) getChildAt(i);
				cell.setBackgroundColor(backgroundColor);
				// Text color is reset to black on each refresh so a reused cell from another row
				// does not keep the side color; only column 3 gets it back.
				cell.setTextColor(Color.BLACK);
				// Height is recomputed because the new order's product text may wrap differently
				// than the previous one.
				cell.setHeight(h);

				switch (i) {
				case 0:
					cell.setText(order.getTradeDateText());
					break;
				case 1:
					cell.setText(order.getMarketName());
					break;
				case 2:
					cell.setText(intlStatus.message);
					cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, intlStatus.code);
					break;
				case 3:
					cell.setTextColor(textColor);
					cell.setText(order.getSideName());
					break;
				case 4:
					cell.setText(qfmt1.format(order.seqNo));
					break;
				case 5:
					cell.setText(order.getPriceText());
					break;
				case 6:
					cell.setText(priceFormat.format(order.price));
					break;
				case 7:
					cell.setText(priceFormat.format(order.grossAmount));
					break;
				case 8:
					cell.setText(priceFormat.format(order.netPrice));
					break;
				case 9:
					cell.setText(priceFormat.format(order.interestAmount));
					break;
				case 10:
					cell.setText(priceFormat.format(order.feeAmount));
					break;
				case 11:
					cell.setText(priceFormat.format(order.taxAmount));
					break;
				case 12:
					cell.setText(priceFormat.format(order.accruedAmount));
					break;
				case 13:
					cell.setText(priceFormat.format(order.adjustAmount));
					break;
				case 14:
					cell.setText(priceFormat.format(order.balanceAmount));
					break;
				case 15:
					cell.setText(priceFormat.format(order.totalPay));
					break;
				case 16:
					String date = "";
					if (order.unusedText.length() >= 8)
						date = order.unusedText.substring(0, 4)+"/"+order.unusedText.substring(4, 6)+
								"/"+order.unusedText.substring(6,8);
					else
						date = order.unusedText;
					cell.setText(date);
					break;
					
				case 17:
					cell.setText(TextInputUtil.currencyName(order.remarkText));
					break;
				}
			}
		}
	}

	float headerLabelSize = 13;

	/**
	 * Adapter that creates order rows and refreshes recycled ones
	 */
	class OrderRowAdapter extends BaseAdapter {
		/**
		 * Same Vector instance as the view's orders field.
		 */
		Vector<OrderDealRecord> items;
		OrderRowAdapter (Vector<OrderDealRecord> vector) {

			items = vector;
		}

		@Override
		public int getCount() {
			// A null vector is treated as an empty list.
			if (items == null) {
				return 0;
			}
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position boxed as an Integer, not the record; getView reads records from
			// items directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			try {

				// The tag of a recycled view is the view itself (set below), so getTag returns the
				// OrderRowView to refresh.
				if (convertView != null) {
					OrderRowView tempView = (OrderRowView) convertView.getTag();
					tempView.updateRow(items.get(position), position);

				} else {

					// With nothing to recycle, a new row is built from the record at this
					// position.
					convertView = new OrderRowView(context, items.get(position), position);
					try {
						convertView.setTag(convertView);
					} catch (Exception e) {
					}
				}

			} catch (Exception e) {
			}

			return convertView;
		}
	}

	/**
	 * Header titles, one per column, indexed the same way as columnWidths and the addCell column
	 * numbers.
	 */
	private String[] vHeaderTitle = {
			"成交日",
			"市場",
			"商品",
			"買賣",
			"成交量",
			"成交均價",
			"成交價金",
			"手續費",
			"交易稅",
			"印花稅",
			"交所稅",
			"匯費",
			"管理費",
			"服務費",
			"交易徵費",
			"淨收付",
			"交割日",
			"幣別"
	};

	/* hook invoked before the view gets measured; currently does nothing */
	private void beforeMeasure () {
	}

}
