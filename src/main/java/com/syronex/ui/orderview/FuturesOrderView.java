/*
 * Shows the orders of the selected futures account as a scrollable grid and lets the user cancel
 * an open order, reduce its lots or change its price. The constructor loads the accounts, reads
 * font sizes, derives column widths, builds a filter bar above a two-way scrolling list and then
 * starts a query. queryOrders calls the server on a worker thread and posts queryDoneTask back,
 * where onQueryReturn parses the delimited reply into OrderRecord6 rows and draws their cells.
 * Tapping a row's first cell opens a dialog whose confirm button sets pendingAction and calls
 * submitPending, which may route through PasswordVerifier before cancelOrder, changeLot or
 * changePrice build orderDetail and send it on a worker thread. Fields such as returnCode,
 * errorMessage, orderDetail and actionDialog are written by those threads and read on the handler
 * thread, and orderRows is static, so every instance shares it.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.syronex.kernel.talkwith.FutOrderDetail;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.database.AccountInfo;
import com.syronex.ui.database.BrokerCodes;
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
 * Renders the futures order matrix. It populates a relative layout with the
 * various columns required to display orders and their respective labels
 */
public class FuturesOrderView extends LinearLayout {
	/**
	 * Used to create every child view, to resolve layout and id resources by name, and as the host
	 * for toasts and dialogs.
	 */
	private Context context;
	/**
	 * Supplies the account list, font sizes and session registration, and performs both the order
	 * query and the order submission; every network step goes through it.
	 */
	private OrderManager dataManager;
	/**
	 * Index chosen in typeSpinner; resolveMarketColumn turns it, together with the broker code,
	 * into the code sent with each query. Starts at 0, the first label.
	 */
	int queryType;
	
	/**
	 * Id returned by registerHandler for refreshHandler, handed back to releaseSession when the
	 * view leaves its window; -1 until the constructor registers.
	 */
	int sessionId;
	/**
	 * Which of ACT_CANCEL, ACT_MODIFY_LOT or ACT_MODIFY_PRICE the dialog's confirm button chose; 0
	 * means none yet. Both submitPending and the password callback read it, so it must be set
	 * before either runs.
	 */
	short pendingAction;

	/** Stores the set of orders to be displayed*/
	static Vector<OrderRecord6> orderRows;
	
	/**
	 * Index into orderRows of the last tapped row, taken from the tapped cell's view id.
	 * getAlertDialog, lotCheckListener and fillOrderDetail all read it, so it must point at a
	 * valid row while a dialog is open; -1 before any tap.
	 */
	int selectedRow;
	
	static float rowScale;
	
	/** Account labels shown in the account selector*/
	String[] orderLabels;
	/** Lists the futures accounts*/
	Vector<AccountInfo> orderList;
	
	/** Temporary storage of the current account parameters*/
	CertificateChecker orderParams;
	/** The current account selected*/
	int selectedOrderIndex; 
	
	/**
	 * typeSpinner picks the query type and its labels depend on the broker; statusSpinner picks
	 * the account and is created only when at least one account exists.
	 */
	private ComboSpinner typeSpinner, statusSpinner;
	/**
	 * listContainer holds the order cells, each placed by absolute margins; clearList and
	 * onQueryReturn empty it before new rows are drawn. scrollContent wraps the header and the
	 * list so they scroll sideways together.
	 */
	private RelativeLayout scrollContent, listContainer;
	
	/**
	 * Progress dialog shown while a query runs; the query thread hides it and sets it back to null
	 * when it ends.
	 */
	StatusDialog queryDialog;
	/**
	 * Created on the constructing thread, so queryDoneTask posted from the worker thread runs on
	 * that thread, where touching views is allowed.
	 */
	final Handler queryHandler;
	
	/**
	 * Label sets for typeSpinner; buildQueryBar chooses one by broker code and the chosen position
	 * becomes queryType, so each set's length must match the cases resolveMarketColumn handles for
	 * that broker.
	 */
	String [] marketNames;
	String [] typeNames;
	String [] orderPhaseNames;
	String [] sessionFilterNames;
	
	private RelativeLayout mainLayout;
	private LinearLayout filterBar, filterRow, headerRow;

	/**
	 * Fixed view ids so RelativeLayout BELOW rules can stack filterRow under filterBar and the
	 * scrolling list under filterRow.
	 */
	int topBarId = 1000;
	int filterRowId = 1001;
	int listId = 1002;
	
	/**
	 * Clicking it reruns the query with the current account and queryType without clearing the
	 * list first.
	 */
	CheckableButton queryButton;
	
	/**
	 * Inflated content of the dialog opened by the last row tap. Every checkbox, spinner and
	 * seek-bar listener, setNewVolume, changeLot and changePrice look up their controls here, so
	 * they only work after getAlertDialog has run; each tap replaces it.
	 */
	View dialogView;
	
	/**
	 * Set from fontSizeB in the constructor; the 18 px defaults below are only placeholders until
	 * the manager's sizes are read.
	 */
	float textSize;
	/** textsize used by the top bar*/
	float baseTextSize;
	/** textsize used by the filter row*/
	float unitTextSize;
	/** textsize used by the order type spinner*/	
	float spinnerTextSize;
	/** textsize used by the column headers*/
	float headerTextSize;
	/** textsize used by the dialogs and the order record entries*/
	float dialogTextSize;
	/** Height of the row in pixels*/
	int rowHeight;
	
	/** Total width of the order list*/
	int totalWidth;
	int[] cellPadding;
	int[] headerWidths;
	
	/** Spacing weights used by the various order columns*/
	int[] columnWeights;
	/** Precomputed column widths provided by multiplying the weights to the text size*/
	int[] columnWidths;
	
	/**
	 * Callback run by fireListener when the password flow reports code 2; the constructor leaves
	 * it null, and fireListener then does nothing.
	 */
	OnFinishListener finishListener;
	/**
	 * The steps below run in a fixed order: fields are reset, accounts and labels are loaded, font
	 * sizes are read, column widths are computed, the layout is built, refreshHandler is
	 * registered and the first query starts. buildLayout reads orderList, orderLabels, orderParams
	 * and columnWidths, so it cannot move earlier. The Handlers created here need a thread with a
	 * Looper, which in practice means the UI thread.
	 */
	public FuturesOrderView(Context context, OrderManager dataManager, Handler callbackHandler)
	{
		super(context);
	
		this.setOrientation(LinearLayout.VERTICAL);
		this.context = context;
		
		// orderRows is static, so this new Vector replaces the row list seen by any other instance
		// as well.
		orderRows = new Vector<OrderRecord6>();
		
		typeNames = new String[] { "盤中單", "預約單" };
		
		marketNames = new String[] { "盤中", "一般預約", "盤後" };
		orderPhaseNames = new String [] { "盤中單", "盤後單" };
		sessionFilterNames = new String [] { "全部", "夜盤" };
		queryType = 0;
		
		typeSpinner = null;
		statusSpinner = null;
		
		scrollContent = null;
		queryButton = null;
	
		this.dataManager = null;

		this.selectedRow = -1;
		dialogView = null;

		// Placeholder sizes of 18 px; all of them are overwritten from dataManager before any view
		// is built.
		textSize = baseTextSize = unitTextSize = headerTextSize = dialogTextSize = spinnerTextSize = 18;
		rowHeight = 50;
		totalWidth = 0;
		
		this.cellPadding = new int [] { 2,14,8,4 };	
		headerWidths = new int [] {40,200,140,80};
	
		columnWeights = new int []
		{	
			5,10,5,7,7,7,7,7,8,7,5,7,7,7,7
		};
	
		// The first 15 entries are recomputed from columnWeights further down, so these numbers
		// only matter for an index the loop does not touch.
		columnWidths = new int []
		{
			80,170,80,120,120,120,120,120,120,120,120,80,120,120,120,120
		};
	
		orderLabels = null;
		orderList = null;
		// Holds the current account's certificate and identity fields (issuer, commonName, email,
		// organization, certType, cert path and password, flags) that every query and order reads.
		orderParams = new CertificateChecker();
		
		selectedOrderIndex = -1;

		queryResult = null;
		
		queryHandler = new Handler();
		
		returnCode = 0;
			
		sendTaskHandler = new Handler();
		orderDetail = null;
		orderResultCode = 0;
		actionDialog = null;
		
		finishListener = null;
		
		sessionId = -1;
		pendingAction = 0;
		
		this.dataManager = dataManager;
		this.parentHandler = callbackHandler;
		
		// Load all the futures accounts
		orderList = new Vector<AccountInfo>();
		// Fills orderList with the futures accounts. When it stays empty, no account spinner is
		// built and queryOrders shows a toast instead of querying.
		this.dataManager.fillOptionList(orderList);
		
		// Find the index of the current futures account
		this.selectedOrderIndex = this.dataManager.findAccountIndex(orderParams);

		// Emit a string representation of all the account information
		// delimited with a space for each
		if(this.orderList.size() > 0) {
			// orderLabels stays null when there are no accounts, which is harmless because
			// statusSpinner, its only reader, is built only when the list is non-empty.
			orderLabels = new String[this.orderList.size()];
			String label = new String();
			for(int k = 0; k < this.orderList.size(); k++ ) {
				// Append a futures marker when the account type is 2
				String forexType = this.orderList.get(k).accountType == 2 ? "(期)" : "";
				// Joins broker name, account number and account name with single spaces and
				// appends the marker; for example broker "B", number "123" and name "N" on a
				// type-2 account give "B 123 N" followed by the marker.
				label = (new StringBuilder())
						.append(this.orderList.get(k).brokerName)
						.append(" ")
						.append(this.orderList.get(k).accountNo)
						.append(" ")
						.append(this.orderList.get(k).accountName)
						.append(forexType)
						.toString();									
				orderLabels[k] = label;
			}
		}
		
		// The text sizes come from the manager's font set; rowHeight reuses fontSizeF truncated to
		// an int, so row height grows with the dialog and cell text size.
		this.textSize = this.dataManager.fontSizeB;
		baseTextSize = this.dataManager.fontSizeC  ;
		unitTextSize = this.dataManager.fontSizeD  ;
		headerTextSize = this.dataManager.fontSizeE  ;
		dialogTextSize = this.dataManager.fontSizeF;
		this.rowHeight = (int)this.dataManager.fontSizeF;
		
		this.spinnerTextSize = this.dataManager.fontSizeC;

		// Each width is weight times headerTextSize, truncated per column; with headerTextSize 18,
		// weight 10 gives 180 px, and the fifteen weights sum to 103, so totalWidth is 1854 px.
		// Header cells and row cells read the same widths, which keeps the columns lined up.
		for (int k=0; k<15; k++)
		{
			columnWidths[k] = (int)(columnWeights[k]*headerTextSize);
			totalWidth += columnWidths[k];
		}
		
		// Must follow the width loop, because header cells and the list's outer width read
		// columnWidths and totalWidth.
		this.buildLayout();
		// Registration lets the manager deliver messages to refreshHandler; the returned id is
		// kept so onDetachedFromWindow can release it.
		this.sessionId = this.dataManager.registerHandler(refreshHandler);
		this.reload();
	}

	/**
	 * Constructs the query bar and the list view
	 */
	private void buildLayout()
	{
		// buildQueryBar creates mainLayout, and buildListView adds the list to it and then
		// attaches it to this view, so the two calls cannot be swapped.
		this.buildQueryBar();
		this.buildListView();
	}

	/**
	 * Builds a RelativeLayout with the account bar on top and the type spinner plus query button
	 * in a row beneath it; buildListView later adds the list below that row.
	 */
	private void buildQueryBar() {
		mainLayout = new RelativeLayout(context);
		// Weight 17 only takes effect relative to other weighted children of this vertical layout.
		LayoutParams linearParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 17);		
		mainLayout.setLayoutParams(linearParams);
		
		filterBar = new LinearLayout(context);
		filterBar.setOrientation(LinearLayout.HORIZONTAL);
		filterBar.setBackgroundColor(0xbb323232);
		filterBar.setId(topBarId);
		
		// Insert the account selection spinner
		if(this.orderList.size() > 0) {
			// The spinner opens on selectedOrderIndex, the index the constructor got from
			// findAccountIndex.
			this.statusSpinner = new ComboSpinner(context, this.orderLabels, 2);
			this.statusSpinner.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int)this.baseTextSize);
			this.statusSpinner.setSelected(this.selectedOrderIndex);
			
			// Choosing a different account switches the manager to it, rebuilds orderParams and
			// clears the old rows so they are not shown under the new account; choosing the same
			// account only requeries. For example, picking row 2 while row 0 is selected runs
			// selectAccount(2), clears the list, sets selectedOrderIndex to 2 and reloads.
			MenuDialog.SelectionListener action = new MenuDialog.SelectionListener() {
				@Override
				public void onItemSelected(int row) {
					if(orderList.size() > 0)
					{
						if(selectedOrderIndex != row) {
							dataManager.selectAccount(row);						
							// Reload the parameters of the newly selected account
							orderParams = new CertificateChecker();
							selectedOrderIndex = dataManager.findAccountIndex(orderParams);
							clearList();
						}
						// The spinner row becomes the selected index whether or not the account
						// changed.
						selectedOrderIndex = row;
						reload();
					}
				}
			};
			this.statusSpinner.setAction(action);						
			
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			param.gravity = Gravity.CENTER;
			filterBar.setGravity(Gravity.CENTER_VERTICAL);
			filterBar.addView(this.statusSpinner, param);
		}
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.bottomMargin = 2;
		mainLayout.addView(filterBar, layoutParams);
		
		filterRow = new LinearLayout(context);
		filterRow.setOrientation(LinearLayout.HORIZONTAL);
		filterRow.setBackgroundColor(0xff4f4f4f);
		filterRow.setBackgroundColor(0xbb323232);
		filterRow.setId(filterRowId);
		
		// The broker code derived from certType chooses which label set the type spinner shows;
		// codes 1 to 4 pick their own set and any other code falls back to typeNames.
		// Integer.parseInt throws NumberFormatException when certType is not numeric, which aborts
		// construction. For example code 2 shows three labels, matching the three cases
		// resolveMarketColumn maps for that code.
		switch(BrokerCodes.getFuturesBrokerCode(Integer.parseInt(orderParams.certType)))
		{
		case 1:
			typeSpinner = new ComboSpinner(context, this.typeNames, 2);
			break;
		case 2:
			typeSpinner = new ComboSpinner(context, this.marketNames, 2);
			break;
		case 3:
			typeSpinner = new ComboSpinner(context, this.orderPhaseNames, 2);
			break;
		case 4:
			typeSpinner = new ComboSpinner(context, this.sessionFilterNames, 2);
			break;
		default:
			typeSpinner = new ComboSpinner(context, this.typeNames, 2);
			break;
		}
		
		typeSpinner.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int)this.spinnerTextSize);
		// Keeps the previously chosen queryType when the bar is rebuilt, 0 on first build.
		typeSpinner.setSelected(queryType);		
		// Menu width is five text units; with unitTextSize 18 that is 90 px.
		typeSpinner.setMenuWidth((int)(unitTextSize*5.0f));
		
		// A new query type discards the rows drawn for the old type before requerying.
		MenuDialog.SelectionListener typeAction = new MenuDialog.SelectionListener() {
			@Override
			public void onItemSelected(int row) {
				queryType = row;
				queryType = row;
				clearList();
				reload();				
			}
		};
		this.typeSpinner.setAction(typeAction);

		// The spinner cell is six text units wide and one and a half tall; at 18 px that is 108 by
		// 27 px.
		LayoutParams layoutParams2 = new LayoutParams(
				(int)(6.0f*unitTextSize), 
				(int)(unitTextSize+0.5f*unitTextSize));
		layoutParams2.topMargin = 7;
		layoutParams2.bottomMargin = 7;
		layoutParams2.leftMargin = 7;
		layoutParams2.rightMargin = 7;
		filterRow.addView(typeSpinner, layoutParams2);		
		
		// Half the spinner's width at the same height; at 18 px the button is 54 by 27 px.
		LayoutParams buttonLayoutParams = new LayoutParams(
				(int)(3.0f*unitTextSize), 
				(int)(unitTextSize+0.5f*unitTextSize));

		queryButton = new CheckableButton(context);
		queryButton.setGravity(Gravity.CENTER);
		queryButton.setText("查詢");
		queryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitTextSize);
		queryButton.setTextColor(0xff000000);
		queryButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				reload();				
			}
		});
		
		buttonLayoutParams.topMargin = 7;
		buttonLayoutParams.bottomMargin = 7;
		buttonLayoutParams.leftMargin = 7;
		buttonLayoutParams.rightMargin = 7;
		filterRow.addView(queryButton, buttonLayoutParams);

		// Relies on filterBar having been given topBarId above; without that id the rule would not
		// place the row beneath the bar.
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.BELOW, topBarId);
		mainLayout.addView(filterRow, relativeParams);
	}

	
	/**
	 * Empties both the shared row list and the drawn cells. listContainer is created in
	 * buildListView, so this is only usable after buildLayout.
	 */
	private void clearList()
	{
		orderRows.clear();
		listContainer.removeAllViews();		
	}
	
	/**
	 * Respond to an orderview refresh request from an external instance
	 */
	public void reload()
	{
		// Called by both spinners, the query button and onOrderSent; it only starts an
		// asynchronous query, so the list updates later when queryDoneTask runs.
		this.queryOrders();
	}
	
	/**
	 * Respond to a row selection in the order view. Cancellation and modification can only 
	 * be performed if the order is not yet filled.
	 * Nothing happens when the order was cancelled, failed or has no remaining lots.
	 * @param row the order row selected by the user
	 */
	private void onRowSelected(int row)
	{		
		// selectedRow is stored before the bounds check, so an out-of-range id still overwrites it
		// even though no dialog opens.
		this.selectedRow = row;
		
		OrderRecord6 currentRecord;
		try
		{
			// elementAt throws for an index outside orderRows; the catch turns that into a silent
			// no-op.
			currentRecord = orderRows.elementAt(this.selectedRow);
		}
		catch(Exception ex)
		{
			return;
		}
		
		// A positive status means the order is not cancelled, failed or an invalid row and still
		// has at least one lot left; otherwise the tap does nothing.
		if (this.orderStatusCode(currentRecord) > 0) {
			// Weekly TX options (TX followed by a digit) need broker support.
			// The format for spread orders is nearMonth|farMonth. The code is only a single
			// code for simple orders
			
			Pattern stringToken = Pattern.compile("\\|");
			// code holds the near leg in slot 0 and, for spreads, the far leg in slot 1; legs are
			// separated by '|'.
			String[] contract  = null, code = new String [2];
			
			// A spread code such as "A|B" splits into "A" and "B", and each leg is then checked on
			// its own.
			if(currentRecord.code.indexOf("|") != -1) {
				contract = stringToken.split(currentRecord.code);
				code[0] = contract[0];
				code[1] = contract[1];
				
				// A leg counts as a weekly TX option when it contains "TX" and its third character
				// is a digit; "TX4" matches while "TXO" does not. Such legs are blocked only when
				// isAlwaysAllowed returns 0.
				if(code[0].contains("TX") && code[0].length() > 2 && 
						(code[0].charAt(2) >= '0' && code[0].charAt(2) <= '9')) {
					if(BrokerCodes.isAlwaysAllowed(Integer.parseInt(orderParams.certType)) == 0) {
						GradientToast.makeMessage(context, "尚未支援此券商週選擇權委託！", 1).show();
						return;
					}
				}
				
				if(code[1].contains("TX") && code[1].length() > 2 && 
						(code[1].charAt(2) >= '0' && code[1].charAt(2) <= '9')) {
					if(BrokerCodes.isAlwaysAllowed(Integer.parseInt(orderParams.certType)) == 0) {
						GradientToast.makeMessage(context, "尚未支援此券商週選擇權委託！", 1).show();
						return;
					}
				}
				
				// Legs named exactly RHO or RTO are checked against the same broker permission as
				// weekly options.
				if(code[0].equals("RHO") || code[0].equals("RTO")) {
					if(BrokerCodes.isAlwaysAllowed(Integer.parseInt(orderParams.certType)) == 0) {
						GradientToast.makeMessage(context, "尚未支援此券商人民幣匯率選擇權委託！", 
								1).show();
						return;
					}
				}
				
				if(code[1].equals("RHO") || code[1].equals("RTO")) {
					if(BrokerCodes.isAlwaysAllowed(Integer.parseInt(orderParams.certType)) == 0) {
						GradientToast.makeMessage(context, "尚未支援此券商人民幣匯率選擇權委託！",
								1).show();
						return;
					}
				}
			} else {
				// Non-spread orders use the whole code as a single leg, so code[1] stays null and
				// is never checked.
				code[0] = currentRecord.code;
				if(code[0].contains("TX") && code[0].length() > 2 && 
						(code[0].charAt(2) >= '0' && code[0].charAt(2) <= '9')) {
					if(BrokerCodes.isAlwaysAllowed(Integer.parseInt(orderParams.certType)) == 0) {
						GradientToast.makeMessage(context, "尚未支援此券商週選擇權委託！", 1).show();
						return;
					}
				}
				
				if(code[0].equals("RHO") || code[0].equals("RTO")) {
					if(BrokerCodes.isAlwaysAllowed(Integer.parseInt(orderParams.certType)) == 0) {
						GradientToast.makeMessage(context, "尚未支援此券商人民幣匯率選擇權委託！",
								1).show();
						return;
					}
				}
			}
							
			// Spread order modification needs broker support
			if(BrokerCodes.isAlwaysAllowed(Integer.parseInt(orderParams.certType)) == 0 &&
					currentRecord.type.equals("Y")) {
				GradientToast.makeMessage(context, "不支援期貨價差刪改單！", 1).show();
				return;
			}

			// Check broker support for RMB exchange rate futures
			if(currentRecord.code.equals("RHF") || currentRecord.code.equals("RTF")) {
				// Compares the whole code, so a spread whose legs are joined with '|' never
				// matches here.
				if(BrokerCodes.isAlwaysAllowed(Integer.parseInt(orderParams.certType)) == 0) {
					GradientToast.makeMessage(context, "尚未支援此券商人民幣匯率期貨委託！", 1).show();
					return;
				}
			}
			
			// Same permission check as above, for the exact code TJF.
			if(currentRecord.code.equals("TJF")) {
				if(BrokerCodes.isAlwaysAllowed(Integer.parseInt(orderParams.certType)) == 0) {
					GradientToast.makeMessage(context, "尚未支援此券商東證期貨委託！", 1).show();
					return;
				}
			}

			// Show the order modification dialog
			AlertDialog modifyDialog = getAlertDialog();
			
			try {
				// show can fail if the hosting window is no longer valid; the failure is
				// swallowed, so the tap simply has no effect.
				modifyDialog.show();				
			} catch(Exception ex) {
				// Ignore failures to show the dialog
			}				
		}
	}

	/**
	 * Inflates the dialog layout and prepares its controls: the commodity text, the delete, lot
	 * and price checkboxes, the lot box, the entrust spinner and the price box. The spinner and
	 * price box start hidden, and the confirm button turns the checked box into pendingAction.
	 * Layout and ids are resolved by name at runtime, so renaming a resource is not caught at
	 * compile time and the lookup yields a null view.
	 */
	private AlertDialog getAlertDialog() {
		// Renders the action dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		int layoutId = context.getResources().getIdentifier(
				"order_futures_placed_order_function", "layout", context.getPackageName());
		// Replaces dialogView, so the listeners attached below and the order methods all work on
		// this dialog's controls.
		dialogView = LayoutInflater.from(context).inflate(layoutId, null);
		
		// Display the commodity name of the order
		OrderRecord6 currentRecord = orderRows.elementAt(selectedRow);
		int layoutResId = context.getResources().getIdentifier("OrderFuturesPlacedOrderFunctionCommodityInfo", "id", context.getPackageName());
		TextView textView = (TextView)dialogView.findViewById(layoutResId);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
		// formatColumn(1) returns HTML, which Html.fromHtml renders with its markup.
		textView.setText(Html.fromHtml(currentRecord.formatColumn(1)));
		
		// Create order modification buttons
		int resId = context.getResources().getIdentifier("OrderFuturesNewLotCheckBox", "id", context.getPackageName());
		CheckBox checkBox = (CheckBox)dialogView.findViewById(resId); 
		checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
		checkBox.setText("減量");
		
		// Create the lot decrement textbox
		resId = context.getResources().getIdentifier("OrderFuturesNewLot", "id", context.getPackageName());	
		EditText editText = (EditText)dialogView.findViewById(resId);
		// dialogTextSize is truncated before multiplying, so 18.7 gives a width of 54 px.
		editText.setWidth((int)dialogTextSize*3);
		
		// Create the entrust type selector
		resId = context.getResources().getIdentifier("OrderFuturesNewEntrustType", "id", context.getPackageName());	
		Spinner spinner = (Spinner)dialogView.findViewById(resId);
		String[] list = null;
		
		// With flagB set the list adds the two range-market entries; positions 0 to 4 line up with
		// the entrustType cases in fillOrderDetail, so the order of entries must not change.
		if(OrderManager.flagB)
		{
			list  = new String [] { "限價ROD","市價FOK", "市價IOC", "範圍市價FOK", "範圍市價IOC" };
		}
		else
		{
			list  = new String [] { "限價ROD","市價FOK", "市價IOC" };
			
		}
		
		
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this.context, android.R.layout.simple_spinner_item, list);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerArrayAdapter);
		// Stays hidden until the price checkbox is clicked, since only a price change uses it.
		spinner.setVisibility(View.INVISIBLE);
		spinner.setOnItemSelectedListener(this.entrustSelectListener);

		// Create the price textbox
		resId = context.getResources().getIdentifier("OrderFuturesNewPrice", "id", context.getPackageName());	
		editText = (EditText)dialogView.findViewById(resId);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
		editText.setVisibility(View.INVISIBLE);

		// Create the delete order checkbox
		resId = context.getResources().getIdentifier("OrderFuturesDeleteOrderCheckBox", "id", context.getPackageName());	
		checkBox = (CheckBox)dialogView.findViewById(resId); 
		checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
		checkBox.setOnClickListener(this.deleteCheckListener);

		// Create the change lot checkbox
		resId = context.getResources().getIdentifier("OrderFuturesNewLotCheckBox", "id", context.getPackageName());	
		checkBox = (CheckBox)dialogView.findViewById(resId); 
		checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
		checkBox.setOnClickListener(this.lotCheckListener);
		
		// A change lot is not allowed when the order's remaining lots are below 2
		long totalQty = Long.parseLong(currentRecord.status);
		long matchedQty = Long.parseLong(currentRecord.market);
		long cancelledQty = Long.parseLong(currentRecord.account);
		long remainQty = totalQty-matchedQty-cancelledQty;
		if(remainQty < 2){
			checkBox.setVisibility(View.INVISIBLE);
		} 

		// Create the change price checkbox
		resId = context.getResources().getIdentifier("OrderFuturesNewPriceCheckBox", "id", context.getPackageName());	
		checkBox = (CheckBox)dialogView.findViewById(resId); 
		checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
		
		checkBox.setOnClickListener(this.priceCheckListener);
		
		builder.setView(dialogView);
		builder.setTitle("刪單/減量/改價");
		// The checkbox listeners uncheck the other two, so at most one box is normally checked and
		// only that action is dispatched; with none checked the confirm button does nothing.
		builder.setPositiveButton("確認",new DialogInterface.OnClickListener() {					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Set action type to delete when the corresponding button is selected
				int resId = context.getResources().getIdentifier("OrderFuturesDeleteOrderCheckBox", "id", context.getPackageName());					
				CheckBox checkBox = (CheckBox)dialogView.findViewById(resId);
				// pendingAction is set first because submitPending, and the password callback it
				// may start, decide the action from it.
				if(checkBox.isChecked()) {
					pendingAction = ACT_CANCEL;
					submitPending();
				}

				// Set action type to change lot when the corresponding button is selected
				resId = context.getResources().getIdentifier("OrderFuturesNewLotCheckBox", "id", context.getPackageName());					
				checkBox = (CheckBox)dialogView.findViewById(resId);
				if(checkBox.isChecked()) {
					pendingAction = ACT_MODIFY_LOT;
					submitPending();
				}

				// Set action type to change price when the corresponding button is selected
				resId = context.getResources().getIdentifier("OrderFuturesNewPriceCheckBox", "id", context.getPackageName());					
				checkBox = (CheckBox)dialogView.findViewById(resId);
				if(checkBox.isChecked()) {
					pendingAction = ACT_MODIFY_PRICE;
					submitPending();
				}				
			}
		});
		
		// Dismisses without sending anything; pendingAction keeps its previous value.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				;
			}
		});

		return builder.create();
	}

	/**
	 * Cancels the selected order. The order is submitted on a worker thread
	 * while a progress dialog is shown.
	 */
	private void cancelOrder()
	{
		// The certificate is checked again here because this method is also reached from the
		// password callback.
		if(!isOrderAllowed()) return;
				
		// Extract data from the current record to form the order parameter
		fillOrderDetail((byte)PubsDef.ET_CANCEL_ORDER, 0, "", (byte)0);
		
		// Show an information dialog and perform the order submission
		actionDialog = new StatusDialog(context, "委託單傳送中...");
		// The progress dialog is shown before the thread starts so it is visible for the whole
		// send.
		actionDialog.show2();
	
		// Create a new thread to perform the order submission
		Thread thread = new Thread()
		{
			@Override
			public void run() {
				try {
					// Fresh holders are created for every send, and returnCode is preset to
					// success so the pre-send step is skipped when flags is nonzero or the broker
					// type is neither 1 nor 2.
					serialResult = new MyString("");
					errorMessage = new MyString("");
					returnCode = PubsDef.ET_RETURN_SUCESS;
					// A broker-specific pre-send step runs only when flags is 0; broker type 2 and
					// type 1 use different calls, and a failure there skips submitOrderRequest and
					// leaves its code in orderResultCode.
					if(orderParams.flags == 0) {
						int brokerType = BrokerCodes.getBrokerType(Integer.parseInt(orderParams.certType));
						if(brokerType == 2) {
							returnCode = dataManager.sendOrderType2(orderParams, errorMessage);
						} else if(brokerType == 1) {
							returnCode = dataManager.sendOrderType1(orderParams, errorMessage);
						}
					}
					orderResultCode = returnCode;
					if(returnCode == PubsDef.ET_RETURN_SUCESS)
					{
						// Identity is sent as the issuer plus commonName and email joined by '&',
						// the same key queryOrders uses.
						String nationalId = orderParams.issuer;
						String accountInfo = orderParams.commonName + "&" + orderParams.email;
						// The manager is given the order detail, locality and certificate data
						// before submitOrderRequest, which then overwrites orderResultCode with
						// the final result.
						dataManager.applyOrderDetail(orderParams, orderDetail, false);
						dataManager.setLocality(orderParams.locality);
						dataManager.setCertData(orderParams.certData);
						orderResultCode = dataManager.submitOrderRequest(nationalId, 
								accountInfo, 
								orderParams.organization, 
								orderParams.certPath, 
								orderParams.certPassword, 
								orderDetail, 
								serialResult, 
								errorMessage);
					}
					// The result is handed to the UI thread through sendTaskHandler; if an
					// exception is thrown first, no toast appears and the list is not reloaded.
					sendTaskHandler.post(sendDoneTask);							
				} catch(Exception ex) {
					ex.printStackTrace();
				}
				// The dialog is hidden from the worker thread and the field cleared, so the next
				// send creates its own dialog.
				if(actionDialog != null) {
					actionDialog.hide2();	
				}
				actionDialog = null;
			}
		};
		thread.start();
	}
	
	/**
	 * Once the order has been sent off, the result of the order server is shown.
	 * The error message is contained in the errorMessage string reference.
	 */	
	private void onOrderSent()
	{
		
		// Runs on the handler thread via sendDoneTask. A failure shows the message in errorMessage
		// and leaves the list as it is; success shows a confirmation and reloads so the list shows
		// the new order state.
		if(orderResultCode != PubsDef.ET_RETURN_SUCESS)
		{
			GradientToast.makeMessage(context, errorMessage.getValue(), 1).show();
			return;
		}
		else
		{
			GradientToast.makeMessage(context, "委託單已傳送", 1).show();
		}

		// Make an implicit call to refresh the orderview
		this.reload();
	}

	/**
	 * Reads the reduction from the lot box, lets fillOrderDetail check it against the remaining
	 * lots, and then sends it the same way cancelOrder does.
	 */
	private void changeLot()
	{
		if(!isOrderAllowed()) return;
		
		int resId = context.getResources().getIdentifier("OrderFuturesNewLot", "id", context.getPackageName());	
		EditText editText = (EditText)dialogView.findViewById(resId);
		// An empty box is rejected before parsing, so Integer.parseInt never sees an empty string.
		if(editText.getText().toString().length() == 0)
		{			
			GradientToast.makeMessage(context, "請輸入減少數量", 
					1).show();
			return;
		}
		
		// Compose the order record for change lot
		boolean success = fillOrderDetail((byte)PubsDef.ET_CHANGE_ORDER, 
				Integer.parseInt(editText.getText().toString()), 
				"", (byte)0);
		// fillOrderDetail returns false after its own toast when the reduction is 0 or not below
		// the remaining lots; nothing is sent then.
		if(!success) return;
		// Show an information dialog and perform the order submission
		actionDialog = new StatusDialog(context, "委託單傳送中...");
		actionDialog.show2();
		
		// Create a new thread to perform the order submission
		Thread thread = new Thread()
		{
			@Override
			public void run() {
				try {
					serialResult = new MyString("");
					errorMessage = new MyString("");
					returnCode = PubsDef.ET_RETURN_SUCESS;
					if(orderParams.flags == 0) {
						int brokerType = BrokerCodes.getBrokerType(Integer.parseInt(orderParams.certType));
						if(brokerType == 2) {
							returnCode = dataManager.sendOrderType2(orderParams, errorMessage);
						} else if(brokerType == 1) {
							returnCode = dataManager.sendOrderType1(orderParams, errorMessage);
						}
					}
					orderResultCode = returnCode;
					if(returnCode == PubsDef.ET_RETURN_SUCESS)
					{
						String nationalId = orderParams.issuer;
						String accountInfo = orderParams.commonName + "&" + orderParams.email;
						dataManager.applyOrderDetail(orderParams, orderDetail, false);
						dataManager.setLocality(orderParams.locality);
						dataManager.setCertData(orderParams.certData);
						orderResultCode = dataManager.submitOrderRequest(nationalId, 
								accountInfo, 
								orderParams.organization, 
								orderParams.certPath, 
								orderParams.certPassword, 
								orderDetail, 
								serialResult, 
								errorMessage);
					}
					sendTaskHandler.post(sendDoneTask);					
				} catch(Exception ex) {
					ex.printStackTrace();
				} finally {
					// The finally block hides the dialog whether the send succeeded, failed or
					// threw.
					if(actionDialog != null) {
						actionDialog.hide2();	
					}
					actionDialog = null;
				}				
			}
		};
		thread.start();		
	}

	/**
	 * getCertStatus returning 0 means no certificate and a negative value means an expired one;
	 * each case shows a toast and blocks the order, and only a positive value passes.
	 */
	private boolean isOrderAllowed() {
		// Check the certificate before sending the order
		int certCheck = orderParams.getCertStatus(context);
		if(certCheck == 0) {
			GradientToast.makeMessage(context, "憑證不存在，無法下單，請至憑證管理匯入憑證!", 
					1).show();
			return false;
		}
		if(certCheck < 0) {
			GradientToast.makeMessage(context, "此憑證已過期，無法下單，請至憑證管理匯入憑證!",
					1).show();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Only the limit entry, position 0, needs a typed price; market entries send a price of 0 and
	 * skip the checks below.
	 */
	private void changePrice()
	{
		if(!isOrderAllowed()) return;
		
		int resourceId = context.getResources().getIdentifier("OrderFuturesNewEntrustType", "id", context.getPackageName());	
		Spinner spinner = (Spinner)dialogView.findViewById(resourceId);
		// Position follows the entrust list order built in getAlertDialog.
		int index = spinner.getSelectedItemPosition();
		
		resourceId = context.getResources().getIdentifier("OrderFuturesNewPrice", "id", context.getPackageName());	
		EditText editText = (EditText)dialogView.findViewById(resourceId);
		String priceValue = editText.getText().toString();
		if(index == 0) {
			if(priceValue.length() == 0)	{			
				GradientToast.makeMessage(context, "請輸入價格！", 1).show();
				return;
			} else if(priceValue.length() > 0) {
				// Verify that the price entered is valid
				double prcCheck = 0;
				long numVal = 0;
				
				// Prices are fixed-point with four decimals. The small rounder stops float error
				// from losing a unit: "0.7" parses to about 0.69999998, which times 10000
				// truncates to 6999, but adding 1e-6 first gives 7000.0099 and so 7000.
				double rounder = 1e-6;
				
				// A leading minus is removed before parsing and applied afterwards, so "-1.5"
				// becomes -15000.
				if(editText.getText().toString().charAt(0) == '-') {
					prcCheck = Float.parseFloat(priceValue.substring(1));
					numVal = (long)((prcCheck + rounder)*10000);
					numVal = -numVal;
				} else {
					prcCheck = Float.parseFloat(editText.getText().toString());
					numVal = (long)((prcCheck + rounder)*10000);
				}
		
				// Zero or negative prices are rejected only when isAlwaysAllowed returns 0;
				// otherwise they are sent as typed.
				if(numVal <= 0) {
					if(BrokerCodes.isAlwaysAllowed(Integer.parseInt(orderParams.certType)) == 0)
					{
						GradientToast.makeMessage(context, "價格須為大於零的數字！", 1).show();
						return;
					}
				}
			}
		}
		
		// Populate the necessary order parameters
		fillOrderDetail((byte)PubsDef.ET_CHANGE_PRICE, 0, priceValue, (byte)index);

		// Show the progress dialog
		actionDialog = new StatusDialog(context, "委託單傳送中...");
		actionDialog.show2();
		
		// Same send sequence as cancelOrder, with the dialog hidden in a finally block.
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					serialResult = new MyString("");
					errorMessage = new MyString("");
					returnCode = PubsDef.ET_RETURN_SUCESS;
					if(orderParams.flags == 0) {
						int brokerType = BrokerCodes.getBrokerType(Integer.parseInt(orderParams.certType));
						if(brokerType == 2) {
							returnCode = dataManager.sendOrderType2(orderParams, errorMessage);
						} else if(brokerType == 1) {
							returnCode = dataManager.sendOrderType1(orderParams, errorMessage);
						}
					}
					orderResultCode = returnCode;
					if(returnCode == PubsDef.ET_RETURN_SUCESS)
					{
						String nationalId = orderParams.issuer;
						String accountInfo = orderParams.commonName + "&" + orderParams.email;
						dataManager.applyOrderDetail(orderParams, orderDetail, false);
						dataManager.setLocality(orderParams.locality);
						dataManager.setCertData(orderParams.certData);
						orderResultCode = dataManager.submitOrderRequest(nationalId, 
								accountInfo, 
								orderParams.organization, 
								orderParams.certPath, 
								orderParams.certPassword, 
								orderDetail, 
								serialResult, 
								errorMessage);
					}
					sendTaskHandler.post(sendDoneTask);		
				} catch(Exception ex) {
					ex.printStackTrace();
				} finally {
					if(actionDialog != null) {
						actionDialog.hide2();	
					}
					actionDialog = null;					
				}
			}
		};
		t.start();		
	}
	/**
	 * Every cell of a row has the row index as its view id, but only the first cell, the action
	 * cell, gets this listener.
	 */
	private View.OnClickListener rowClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Invoke the order dialog generator when a valid cell is clicked
			// on the order row
			int row = v.getId(); 
			// Ids below zero are ignored, such as View.NO_ID, which is -1.
			if(row >= 0) {
				onRowSelected(row);
			}
		}
	};
		
	/**
	 * Turns the dialog into price-change mode: the delete and lot boxes are unchecked, the lot
	 * controls are hidden and the entrust spinner is shown.
	 */
	private View.OnClickListener priceCheckListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{		
			int resourceId = 0;
			
			// Reset delete order checkbox
			resourceId = context.getResources().getIdentifier("OrderFuturesDeleteOrderCheckBox", "id", context.getPackageName());	
			CheckBox checkBox = (CheckBox)dialogView.findViewById(resourceId); 
			checkBox.setChecked(false);

			// Reset lot change checkbox
			resourceId = context.getResources().getIdentifier("OrderFuturesNewLotCheckBox", "id", context.getPackageName());	
			checkBox = (CheckBox)dialogView.findViewById(resourceId); 
			checkBox.setChecked(false);
			
			// Hide the lot edit box
			resourceId = context.getResources().getIdentifier("OrderFuturesNewLot", "id", context.getPackageName());	
			EditText editText = (EditText)dialogView.findViewById(resourceId);
			editText.setVisibility(View.INVISIBLE);

			// Hide the lot change bar
			resourceId = context.getResources().getIdentifier("OrderFuturesNewLotSeekBar", "id", context.getPackageName());	
			SeekBar seekBar = (SeekBar)dialogView.findViewById(resourceId);
			seekBar.setVisibility(View.INVISIBLE);

			// Set up the price textbox
			resourceId = context.getResources().getIdentifier("OrderFuturesNewPrice", "id", context.getPackageName());	
			editText = (EditText)dialogView.findViewById(resourceId);
			editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);

			TextInputUtil.setupEditText(editText, false, 7, 5);
			
			
			// Show the entrust type selector
			resourceId = context.getResources().getIdentifier("OrderFuturesNewEntrustType", "id", context.getPackageName());	
			Spinner spinner = (Spinner)dialogView.findViewById(resourceId);
			spinner.setVisibility(View.VISIBLE);
			// The price box's visibility follows the entrust type already selected, because the
			// spinner can keep a choice from an earlier click.
			int selectedItem = spinner.getSelectedItemPosition();
			
			// Reset the price edit box depending on the entrust type
			switch(selectedItem)
			{
			// A limit entry needs a price, so the box is shown; the two market entries hide it.
			case 0:
				// Show the price textbox for normal limit orders
				editText.setVisibility(View.VISIBLE);				
				break;
				
			case 1:
			case 2:
				// Hide the price textbox for market orders
				editText.setVisibility(View.INVISIBLE);				
				break;
			}
		}
	};
	
	/**
	 * Turns the dialog into lot-reduction mode: the other boxes are unchecked, the price controls
	 * are hidden, and the lot box and seek bar are shown and preset from the row's remaining lots.
	 */
	private View.OnClickListener lotCheckListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{		
			int resourceId = 0;
			
			// Reset delete order checkbox
			resourceId = context.getResources().getIdentifier("OrderFuturesDeleteOrderCheckBox", "id", context.getPackageName());	
			CheckBox checkBox = (CheckBox)dialogView.findViewById(resourceId); 
			checkBox.setChecked(false);

			// Reset price change checkbox
			resourceId = context.getResources().getIdentifier("OrderFuturesNewPriceCheckBox", "id", context.getPackageName());	
			checkBox = (CheckBox)dialogView.findViewById(resourceId); 
			checkBox.setChecked(false);
			
			// Hide the price edit box
			resourceId = context.getResources().getIdentifier("OrderFuturesNewPrice", "id", context.getPackageName());	
			EditText editText = (EditText)dialogView.findViewById(resourceId);
			editText.setVisibility(View.INVISIBLE);

			// Set and show the lot edit box
			resourceId = context.getResources().getIdentifier("OrderFuturesNewLot", "id", context.getPackageName());	
			editText = (EditText)dialogView.findViewById(resourceId);
			editText.setVisibility(View.VISIBLE);
			editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
			TextInputUtil.setupEditText(editText, false, 3, 2);
			resourceId = context.getResources().getIdentifier("OrderFuturesNewLotSeekBar", "id", context.getPackageName());	
			SeekBar seekBar = (SeekBar)dialogView.findViewById(resourceId);
			seekBar.setVisibility(View.VISIBLE);

			// Hide the entrust type selector
			resourceId = context.getResources().getIdentifier("OrderFuturesNewEntrustType", "id", context.getPackageName());	
			Spinner spinner = (Spinner)dialogView.findViewById(resourceId);
			spinner.setVisibility(View.INVISIBLE);
			
			// Update the lot edit box as the bar moves
			seekBar.setOnSeekBarChangeListener(seekBarListener);

			resourceId = context.getResources().getIdentifier("OrderFuturesNewLot", "id", context.getPackageName());	
			editText = (EditText)dialogView.findViewById(resourceId);
			
			// setNewVolume ignores 0, so this call leaves the box unchanged; the real value is
			// written below.
			setNewVolume( 0);
			OrderRecord6 currentRecord = orderRows.elementAt(selectedRow);
			
			// Log the lot counts of the order
			AppLog.logDebug("Order", "strCount:" + currentRecord.status + ",strCancelCount:" +
					currentRecord.account + ",strDealCount:" + currentRecord.market);

			// Check the remaining lots that can be changed
			int totalQty = Integer.parseInt(currentRecord.status);
			int matchedQty = Integer.parseInt(currentRecord.market);
			int cancelledQty = Integer.parseInt(currentRecord.account);						
			// The same remaining-lot formula used by getAlertDialog and fillOrderDetail: ordered
			// minus cancelled minus matched.
			int remainQty = totalQty-cancelledQty-matchedQty;

			// Reset the lot seek bar maximum
			seekBar.setMax(remainQty-1);
			// The bar runs from 0 to remaining minus 1, the largest reduction fillOrderDetail
			// accepts; with 5 remaining, the bar maximum and starting value are both 4 and the box
			// shows 4.
			setNewVolume(remainQty-1);
			seekBar.setProgress(remainQty-1);
		}
	};

	/**
	 * Mirrors the bar into the lot box; position 0 is written as 1 so the box never suggests a
	 * reduction of zero. For example, progress 0 shows 1 and progress 3 shows 3.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {				
			AppLog.logDebug("Order", "[progress]" + progress);
			// Progress 0 is raised to 1 because setNewVolume ignores values below 1 and a
			// reduction of 0 is rejected later.
			if(progress == 0) {
				setNewVolume( 1);
			} else {
				setNewVolume( progress);
			}
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};
	
	/**
	 * A cancel needs no inputs, so every other option and input control is cleared or hidden.
	 */
	private View.OnClickListener deleteCheckListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{		
			int resourceId = 0;
			
			// Reset lot change checkbox
			resourceId = context.getResources().getIdentifier("OrderFuturesNewLotCheckBox", "id", context.getPackageName());	
			CheckBox checkBox = (CheckBox)dialogView.findViewById(resourceId); 
			checkBox.setChecked(false);

			// Reset price change checkbox
			resourceId = context.getResources().getIdentifier("OrderFuturesNewPriceCheckBox", "id", context.getPackageName());	
			checkBox = (CheckBox)dialogView.findViewById(resourceId); 
			checkBox.setChecked(false);
			
			// Hide the lot edit box
			resourceId = context.getResources().getIdentifier("OrderFuturesNewLot", "id", context.getPackageName());	
			EditText editText = (EditText)dialogView.findViewById(resourceId);
			editText.setVisibility(View.INVISIBLE);

			// Hide the lot selection bar
			resourceId = context.getResources().getIdentifier("OrderFuturesNewLotSeekBar", "id", context.getPackageName());	
			SeekBar seekBar = (SeekBar)dialogView.findViewById(resourceId); 
			seekBar.setVisibility(View.INVISIBLE);

			// Hide the price textbox
			resourceId = context.getResources().getIdentifier("OrderFuturesNewPrice", "id", context.getPackageName());	
			editText = (EditText)dialogView.findViewById(resourceId);
			editText.setVisibility(View.INVISIBLE);

			// Hide the entrust type selector
			resourceId = context.getResources().getIdentifier("OrderFuturesNewEntrustType", "id", context.getPackageName());	
			Spinner spinner = (Spinner)dialogView.findViewById(resourceId);
			spinner.setVisibility(View.INVISIBLE);
		}
	};
	
	/**
	 * Shows the price box only for the limit entry and only while the price option is checked.
	 */
	private AdapterView.OnItemSelectedListener entrustSelectListener = new AdapterView.OnItemSelectedListener(){
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			int resourceId = context.getResources().getIdentifier("OrderFuturesNewPriceCheckBox", "id", context.getPackageName());
			CheckBox checkBox = (CheckBox)dialogView.findViewById(resourceId); 
			// The spinner also reports its initial selection after the dialog is laid out; the
			// early return ignores that call while the price box is unchecked.
			if(!checkBox.isChecked())
				return;
			
			resourceId = context.getResources().getIdentifier("OrderFuturesNewPrice", "id", context.getPackageName());	
			EditText editText = (EditText)dialogView.findViewById(resourceId);
			switch(position) {
			case 0:
				TextInputUtil.setupEditText(editText, false, 7, 3);
				editText.setVisibility(View.VISIBLE);				
				break;
				
			default:
				// Hide the price textbox for market orders
				editText.setVisibility(View.INVISIBLE);				
				break;
			}			
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}		
	};
		
	/**
	 * Populate the order detail structure with various parameters for order transaction
	 * @param orderType order transaction type
	 * @param newLot new order lot
	 * @param newPrice new order price
	 * @param entrustType entrust type for the corresponding order
	 * @return true if the operation succeeds
	 */
	private boolean fillOrderDetail(byte orderType, long newLot, String newPrice, byte entrustType)
	{
		// A new detail is built for each action and stored in the shared field the worker thread
		// reads, so this must finish before the thread starts, as every caller arranges.
		orderDetail = new FutOrderDetail();
		
		// Get the currently selected row object
		OrderRecord6 currentRecord = orderRows.elementAt(selectedRow);
		
		orderDetail.setOrderType(orderType);
		// Set the serial number
		orderDetail.m_SerialNo = currentRecord.remark + "&" + currentRecord.hint;
		orderDetail.m_sCommSymb1 = currentRecord.code;
		orderDetail.m_strDate = currentRecord.date;
		
		// Determine the order type
		byte commType = 1;
		// The leg type comes from how many of the two extra fields are set: neither gives 1,
		// exactly one gives 2, both give 3.
		if(currentRecord.extraPrimary.compareTo("") == 0 && 
				currentRecord.extraSecondary.compareTo("") == 0) {
			commType = 1;
		} else if((currentRecord.extraPrimary.compareTo("") != 0 && 
				currentRecord.extraSecondary.compareTo("") == 0) ||
				(currentRecord.extraPrimary.compareTo("") == 0 && 
						currentRecord.extraSecondary.compareTo("") != 0)) {
			commType = 2;
		} else {
			commType = 3;
		}
		
		orderDetail.nCommType = commType;
		// Buy or sell comes from the parity of each side code: odd gives 0 and even gives 1, so 53
		// gives 0 and 54 gives 1, the same parity rule used for the side labels and row colours.
		byte buySellNear = currentRecord.rangeStart%2 == 1 ? (byte)0 : (byte)1;			
		byte buySellFar = currentRecord.rangeEnd%2 == 1 ? (byte)0 : (byte)1;
		
		if(commType == 1) {
			// -1 marks the missing far leg of a single-leg order.
			orderDetail.setBuySell(buySellNear, (byte)-1);
			orderDetail.m_sCommDate1 = currentRecord.primary;							
		} else if(commType == 2) {
			orderDetail.m_sCommDate1 = currentRecord.primary;							
			// detail is filled in onQueryReturn only when the record has extra fields, the same
			// condition that makes commType 2 or 3, so it has a value here.
			orderDetail.setCommStrike(Long.parseLong(currentRecord.detail), 0);
			orderDetail.setBuySell(buySellNear, (byte)-1);
			orderDetail.m_sCommCP1 = currentRecord.extraPrimary;
		} else {
			// The far leg reuses the same code string as the near leg.
			orderDetail.m_sCommSymb2 = currentRecord.code;
			orderDetail.m_sCommDate1 = currentRecord.primary;
			orderDetail.m_sCommDate2 = currentRecord.secondary;						
			orderDetail.setCommStrike(Long.parseLong(currentRecord.detail), 
					Long.parseLong(currentRecord.detailSecondary));						
			orderDetail.setBuySell(buySellNear, buySellFar);
			orderDetail.m_sCommCP1 = currentRecord.extraPrimary;
			orderDetail.m_sCommCP2 = currentRecord.extraSecondary;
		}
		
		// Determine the price type
		if(currentRecord.amount.equals("市價"))
		{
			// The price type follows the displayed price text: the market text gives 1, the
			// range-market text gives 3, and anything else is read as a numeric limit price of
			// type 2.
			orderDetail.setPriceType((byte)1);
		}
		else if(currentRecord.amount.equals("範圍市價"))
		{
			orderDetail.setPriceType((byte)3);
		}
		else
		{
			orderDetail.setPriceType((byte)2);
			orderDetail.nPrice = Long.parseLong(currentRecord.amount);
		}
	
		// Compute remaining order lot based on current order status
		long orderLot = Long.parseLong(currentRecord.status);
		long midLot = Long.parseLong(currentRecord.market);
		long endLot = Long.parseLong(currentRecord.account);
		// Lots still open are ordered minus matched minus cancelled, the same formula as the
		// dialog.
		long remainLot = orderLot - midLot - endLot;
		
		// Set the order lot depending on transaction status
		if(orderType == PubsDef.ET_CANCEL_ORDER)
		{
			// A cancel always asks for every lot still open.
			orderDetail.nVolume = remainLot;
		}
		else if(orderType == PubsDef.ET_CHANGE_ORDER)
		{
			// With 5 lots open, a reduction of 2 is accepted while 0 or 5 are rejected with a
			// toast and a false return.
			if(newLot == 0) {
				GradientToast.makeMessage(context, "輸入改量減少的數量！，或改量減少的數量需大於零！", 1).show();
				return false;
			} else if(newLot >= remainLot) {
				String strError = java.lang.String.format("改量減少的數量需小於可取消數量(%d)！", remainLot);
				GradientToast.makeMessage(context, strError, 1).show();
				return false;
			} else {
				// Each broker expects the volume in a different form. With 5 open, 1 matched and a
				// reduction of 2, mode 1 sends 3 (the lots left), mode 2 sends 4 (lots left plus
				// matched) and any other mode sends 2 (the reduction).
				int brokerCode = BrokerCodes.getChangeLotMode(orderParams.certType);
				
				// The reduced volume is sent in the form the broker expects
				if(brokerCode == 1) {
					orderDetail.nVolume = remainLot - newLot;
				} else if(brokerCode == 2) {
					orderDetail.nVolume = (remainLot-newLot)+midLot;							
				} else {
					orderDetail.nVolume = newLot;							
				}
			}
		}
		else
		{
			// entrustType follows the spinner position: 0 is a limit order with the typed price,
			// while 1 to 4 set FOK or IOC conditions with a market or range-market price type and
			// a price of 0. Other values leave the defaults.
			switch(entrustType)
			{
			// ROD
			case 0:
				orderDetail.setOrderCond((byte)0);
				// Translate price value
				
				if(newPrice.charAt(0) == '-') {
					// changePrice has already rejected an empty price for position 0, so there is
					// a first character to test. The price uses the same minus handling and 1e-6
					// rounding as changePrice.
					String newPriceValue = newPrice.substring(1);							
					
					orderDetail.nPrice = -(long)((Float.parseFloat(newPriceValue.toString())+1e-6)*10000);
				} else {
					orderDetail.nPrice = (long)((Float.parseFloat(newPrice.toString())+1e-6)*10000); 
				}
				orderDetail.setPriceType((byte)2);
				break;

			// Market FOK
			case 1:
				orderDetail.setOrderCond((byte)1);
				orderDetail.setPriceType((byte)1);
				orderDetail.nPrice = 0;
				break;
				
			// Market IOC
			case 2:
				orderDetail.setOrderCond((byte)2);
				orderDetail.setPriceType((byte)1);
				orderDetail.nPrice = 0;
				break;
				
			// 範圍市價FOK
			case 3:
				orderDetail.setOrderCond((byte)1);
				orderDetail.setPriceType((byte)3);
				orderDetail.nPrice = 0;									
				break;
				
			// 範圍市價IOC
			case 4:
				orderDetail.setOrderCond((byte)2);
				orderDetail.setPriceType((byte)3);
				orderDetail.nPrice = 0;									
				break;
			}
		}

		try {
			// The trade type is the row's title parsed as a number; when isAlwaysAllowed returns 1
			// and note is 1 it is set to 2 instead, and any parse failure leaves 0.
			orderDetail.nTradeType = (byte)Integer.parseInt(currentRecord.title);
	
			if(BrokerCodes.isAlwaysAllowed(Integer.parseInt(orderParams.certType)) == 1) {
				if(Integer.parseInt(currentRecord.note) == 1) {
					orderDetail.nTradeType = 2;							
				}
			}
		} catch(Exception ex) {
			orderDetail.nTradeType = 0;
		}
		
		return true;
	}

	/**
	 * Set the new lot controller with the following volume.
	 * @param newLot amount of lots to set to
	 */
	private void
	setNewVolume(int newLot) {
		// Writes the lot box of the open dialog; needs dialogView from getAlertDialog.
		int resourceId = context.getResources().getIdentifier("OrderFuturesNewLot", "id", context.getPackageName());	
		EditText editText = (EditText)dialogView.findViewById(resourceId);

		// Zero and negative values leave the box untouched, which is why lotCheckListener's first
		// call has no effect.
		if(newLot > 0) {
			editText.setText(String.valueOf(newLot));
		}	
	}
	
	// Order submission state
	StatusDialog actionDialog;
	/**
	 * Set by the query thread and by the pre-send step of the order threads, and read by
	 * onQueryReturn to decide between error and rows.
	 */
	int returnCode;
	/**
	 * Output holders the worker threads create for each request; the UI thread reads errorMessage
	 * in onOrderSent and onQueryReturn reads the query pair.
	 */
	MyString serialResult; 
	MyString errorMessage;
	/**
	 * Created on the constructing thread, so sendDoneTask runs where views may be touched.
	 */
	final Handler sendTaskHandler;
	/**
	 * Final outcome of a send; onOrderSent compares it with success.
	 */
	int orderResultCode;
	/**
	 * Built by fillOrderDetail on the UI thread and passed to the manager by the worker thread.
	 */
	FutOrderDetail orderDetail;
	Handler parentHandler;
	
	/**
	 * Bridges a finished send from the worker thread back to onOrderSent.
	 */
	final Runnable sendDoneTask = new Runnable() {
		@Override
		public void run() {
			onOrderSent();
		}
	};
	
	/**
	 * Send the query to the server and display a dialog. The code must be 
	 * threaded.
	 */
	public void queryOrders()
	{
		// Without an account there is no identity to query with, so the user is told to add one.
		if(this.orderList.size() <= 0) {
			GradientToast.makeMessage(context, "請至帳務管理新增帳號", 1).show();
			return;
		}
		
		// Shown on the calling thread before the worker starts and hidden by the worker when it
		// ends.
		this.queryDialog = new StatusDialog(this.context, "查詢資料中...");		
		queryDialog.show2();
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				try {
					queryResult = new MyString("");
					queryError = new MyString(""); 
					
					String strNationalID = orderParams.issuer;
					String strAccountKey = orderParams.commonName + "&" + orderParams.email;
					// The date string from TextInputUtil is sent as the query date.
					String strData = TextInputUtil.getRocDateString();							
					
					// The broker is selected before the query so it runs against the current
					// account's broker.
					dataManager.selectBroker(orderParams.certType);
					
					// The result code, reply text and error text are stored in shared fields for
					// onQueryReturn to read.
					returnCode = dataManager.queryOrderRecords(
							strNationalID,
							strAccountKey,
							orderParams.organization,
							strData, 
							resolveMarketColumn(queryType, Integer.parseInt(orderParams.certType)),
							queryResult, 
							queryError);	
					// Posting happens only when nothing was thrown; after an exception the dialog
					// is still hidden but the list is not changed.
					queryHandler.post(queryDoneTask);
				} catch(Exception ex) {
					ex.printStackTrace();
				} finally {
					if(queryDialog != null) {
						queryDialog.hide2();	
					}					
					queryDialog = null;	
				}
			}
		};
		thread.start();	
	}

	/**
	 * Returns 0 when the order can no longer be changed (cancelled or failed status prefix,
	 * invalid row marker, or nothing left open), 1 when exactly one lot is left, and 2 when more
	 * remain. With 3 ordered, 1 matched and 1 cancelled it returns 1; callers only test whether
	 * the result is above 0.
	 */
	private byte orderStatusCode(OrderRecord6 record)
	{				
		// Verify if the user attempts to cancel on an already filled order
		byte statusCode = 2;                
		// Length checks come before substring so short status texts do not throw.
		if(record.price.length() >= 3 && record.price.substring(0, 3).compareTo("已取消") == 0) {
			// Check if the order has already been cancelled 
			statusCode = 0;
		} else if(record.price.length() >= 4 && record.price.substring(0, 4).compareTo("委託失敗") == 0) {
			// Check if the order has already failed
			statusCode = 0;
		} else if(record.formatColumn(0).equals("商品不存在")) {
			// Need to check for an invalid row marker
			statusCode = 0;
		} else {
			// Verify if the order has been filled such that further modifications cannot be performed
			int totalQty = Integer.parseInt(record.status);
			int matchedQty = Integer.parseInt(record.market);
			int cancelledQty = Integer.parseInt(record.account);						
			int remainQty = totalQty-matchedQty-cancelledQty;
			// A non-numeric lot field makes parseInt throw here, and the caller's exception
			// handling decides the outcome.
			if(remainQty == 0) {
				statusCode = 0;
			} else if(remainQty == 1) {
				statusCode = 1;
			} else {
				statusCode = 2;
			}
			
		}
		
		return statusCode;
	}
	
	/**
	 * Bridges a finished query from the worker thread back to onQueryReturn.
	 */
	final Runnable queryDoneTask = new Runnable() {
		@Override
		public void run() {
			onQueryReturn();
		}
	};
	/**
	 * Runs on the handler thread. The reply starts with a count followed by that many records, all
	 * separated by '!'. Each record's fields are split on '@', the fourth field is split again on
	 * '&', and contract pairs inside it are split on '|'.
	 */
	private void onQueryReturn()
	{
		// Old rows are dropped before the result is checked, so an error leaves the row list
		// empty.
		orderRows.clear();
		
		if(returnCode != PubsDef.ET_RETURN_SUCESS) {
			GradientToast.makeMessage(context, queryError.getValue(), 1).show();
			return;
		} else {						
			AppLog.forceWarning("Order", "[onQueryReturn][R]" + queryResult.getValue());
		}
		
		// Parse order count
		String[] sp1 = Pattern.compile("!").split(queryResult.getValue());
		int orderCount = 0;
		
		try {
			// A count of 0 clears the grid and shows a no-data toast; a first token that is not a
			// number is shown to the user as the message.
			orderCount = Integer.parseInt(sp1[0]);
			if(orderCount == 0) {
				listContainer.removeAllViews();
				GradientToast.makeMessage(context, "查無任何資料", 1).show();
				return;
			}
		} catch(NumberFormatException ex) {
			// A reply that does not start with a number is treated as the server's message.
			GradientToast.makeMessage(context, sp1[0], 1).show();
			return;
		}

		Pattern p1 = Pattern.compile("@");
		Pattern p2 = Pattern.compile("&");
		Pattern p3 = Pattern.compile("\\|");							
		
		// Each record is parsed in its own try, so a malformed or missing record is skipped and
		// fewer rows than orderCount may be drawn.
		for (int m=0; m<orderCount; m++)
		{
			OrderRecord6 record = new OrderRecord6(); 
		
			try
			{
				// Record fields are split on '@' and the fourth field on '&'.
				String[] sp = p1.split(sp1[m+1]);
				String[] spx = p2.split(sp[3]);

				// Contract fields are only read when the fifth '&' part is present and non-empty;
				// the sixth part holds strikes scaled by 10000 and divided down, so
				// "180000|190000" gives detail "18" and detailSecondary "19".
				if(spx.length >= 5 
						&& spx[4].compareTo("") != 0) {
					String[] contracts = p3.split(spx[4]);
					record.extraPrimary = contracts[0];

					if(contracts.length > 1) {
						record.extraSecondary = contracts[1];
					}
						
					contracts = p3.split(spx[5]);
					// Integer division drops any fraction of the scaled value, so 185000 also
					// gives "18".
					record.detail = String.valueOf(Integer.parseInt(contracts[0])/10000);
					if(contracts.length > 1) {
						record.detailSecondary = String.valueOf(Integer.parseInt(contracts[1])/10000);
					}									
				}					

				record.hint = sp[0];
				record.remark = sp[1];
				
				// The side codes come as "near|far", so "53|54" sets rangeStart 53 and rangeEnd
				// 54; an empty field leaves both as OrderRecord6 initialises them.
				if(sp[2].compareTo("") != 0) {
					String[] numList = p3.split(sp[2]);
					record.rangeStart = Integer.parseInt(numList[0]);
					
					if(numList.length > 1) {
						record.rangeEnd = Integer.parseInt(numList[1]);
					}
				}
								
				// Parts 1 to 5 of the '&' field go to setFields; part 0 is not passed.
				record.setFields(spx[1], 
								 spx[2],
								 spx[3], 
								 spx[4], 
								 spx[5]);
								 

				// The record fields hold ordered, matched and cancelled lots in status, market and
				// account; every remaining-lot calculation in this class depends on this mapping.
				record.status =  sp[4]; //strCount								
				record.market = sp[6]; //strDealCount		
				record.account = sp[7]; //strCancelCount
				record.price = sp[5];
				record.amount = sp[8];
				record.time = sp[9];
				record.quantity = sp[10];
				record.date = sp[11];							
				record.title = sp[12];
				// A record with fewer than 16 '@' fields throws here and is skipped by the catch.
				record.note = sp[15];
				
				orderRows.add(record);
			}
			catch(Exception ex)
			{
				;
			}								
		}

		// All cells are removed before redrawing, so the grid always mirrors orderRows.
		listContainer.removeAllViews();
		
		// Reconstruct the list rows
		int height = rowHeight, top = 0;
		
		// Cells are placed by margins: left adds up the column widths across a row and top adds up
		// the row heights.
		for (int z=0; z<orderRows.size(); z++)
		{										
			OrderRecord6 record = orderRows.elementAt(z);
			
			int itemHeight;
			// Rows of type X or Y, or whose status starts with the partial-fill text, get three
			// row heights; others get one and a half. With rowHeight 20 that is 60 or 30 px.
			if(record.type.compareTo("X") == 0 ||
				record.type.compareTo("Y") == 0 ||
				(record.price.length() >= 4 && record.price.substring(0, 4).equals("部份成交"))) {
				itemHeight = rowHeight*3;
			} else {
				itemHeight = (int)(rowHeight*1.5);
			}
			
			int color;
			// Row colour follows the side parity: odd uses 0xffffd9ec and even 0xffc4e1ff. On
			// two-leg rows, type Y takes its colour from the far leg and type X from the near leg,
			// while any other type stays 0xffffffff.
			if (record.rangeEnd != 0)
			{
				color = 0xffffffff;
				if (record.type.compareTo("Y") == 0)
				{
					if (record.rangeEnd %2 == 1)
					{
						color = 0xffffd9ec;
					}else
					{
						color = 0xffc4e1ff;
					}
				}
				else if (record.type.compareTo("X") == 0)
				{
					if (record.rangeStart %2 == 1)
					{
						color = 0xffffd9ec;
					}else
					{
						color = 0xffc4e1ff;
					}
				}
				
			}
			else if (record.rangeStart %2 == 1)
			{
				color = 0xffffd9ec;
			}else
			{
				color = 0xffc4e1ff;
			}
								
			// Modify button
			BorderedTextView tvType = new BorderedTextView(context);
			tvType.setBackgroundColor(color);			
			// Only rows that can still be changed get the action text and the highlight.
			if(this.orderStatusCode(record) > 0) {
				tvType.setText("刪改");
				tvType.setHighlighted(true);
			}
			tvType.setWidth(columnWidths[0]);
			tvType.setHeight(itemHeight);
			tvType.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
			tvType.setTextColor(0xff000000);
			tvType.setGravity(Gravity.CENTER);
			tvType.setOnClickListener(this.rowClickListener);
			// Every cell of the row gets id z, the index into orderRows that rowClickListener and
			// errorClickListener read back.
			tvType.setId(z);
																					
			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        // Only the top margin is set because this cell starts the row at the left edge.
	        layout.setMargins(0, top, 0, 0);
			listContainer.addView(tvType, layout);				
			// The next cell starts right after this column's width.
			int left = columnWidths[0];
			
			final BorderedTextView tvNum = new BorderedTextView(context);
			tvNum.setBackgroundColor(color);
			tvNum.setWidth(columnWidths[1]);
			tvNum.setHeight(itemHeight);
			tvNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
			tvNum.setTextColor(0xff000000);
			tvNum.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			tvNum.setId(z);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        layoutParams.setMargins(left, top, 0, 0);
			listContainer.addView(tvNum, layoutParams);				
			left += columnWidths[1];
			
			tvNum.setText(record.formatColumn(0));
			
			BorderedTextView tvCode = new BorderedTextView(context);
			tvCode.setBackgroundColor(color);
			tvCode.setWidth(columnWidths[2]);
			tvCode.setHeight(itemHeight);
			tvCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
			tvCode.setGravity(Gravity.CENTER);
			tvCode.setId(z);
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        layoutParams2.setMargins(left, top, 0, 0);
			listContainer.addView(tvCode, layoutParams2);				
			left += columnWidths[2];
						
			String strBS;
			
			// Side codes 51 to 58 get fixed labels; any other code falls back to odd for buy and
			// even for sell.
			if (record.rangeStart == 53)
			{
				//新買
				strBS = "<font color='#FF0000'>新買</font>";
			}
			else if (record.rangeStart == 51)
			{
				//買進
				strBS = "<font color='#FF0000'>買進</font>";
			}
			else if (record.rangeStart == 54)
			{
				//新賣
				strBS = "<font color='#0080FF'>新賣</font>";
			}
			else if (record.rangeStart == 52)
			{
				//賣出
				strBS = "<font color='#0080FF'>賣出</font>";
			}
			else if (record.rangeStart == 55)
			{
				//平買
				strBS = "<font color='#FF0000'>平買</font>";
			}
			else if (record.rangeStart == 56)
			{
				//平賣
				strBS = "<font color='#0080FF'>平賣</font>";
			}
			else if (record.rangeStart == 57)
			{
				//沖買
				strBS = "<font color='#FF0000'>沖買</font>";
			}
			else if (record.rangeStart == 58)
			{
				//沖賣
				strBS = "<font color='#0080FF'>沖賣</font>";
			}
			else if (record.rangeStart %2 == 1)
			{
				//when it is odd, it is buy in.
				strBS = "<font color='#FF0000'>買進</font>";
			}else
			{
				//when it is even, it is sell.
				strBS = "<font color='#0080FF'>賣出</font>";
			}
			
			
			// A non-zero far-leg code adds a second label on a new line using the same mapping.
			if (record.rangeEnd != 0)
			{
				if (record.rangeEnd == 53)
				{
					//新買
					strBS += "<br><font color='#FF0000'>新買</font>";
				}
				else if (record.rangeEnd == 51)
				{
					//買進
					strBS += "<br><font color='#FF0000'>買進</font>";
				}
				else if (record.rangeEnd == 54)
				{
					//新賣
					strBS += "<br><font color='#0080FF'>新賣</font>";
				}
				else if (record.rangeEnd == 52)
				{
					//賣出
					strBS += "<br><font color='#0080FF'>賣出</font>";
				}
				else if (record.rangeEnd == 55)
				{
					//平買
					strBS += "<br><font color='#FF0000'>平買</font>";
				}
				else if (record.rangeEnd == 56)
				{
					//平賣
					strBS += "<br><font color='#0080FF'>平賣</font>";
				}
				else if (record.rangeEnd == 57)
				{
					//沖買
					strBS += "<br><font color='#FF0000'>沖買</font>";
				}
				else if (record.rangeEnd == 58)
				{
					//沖賣
					strBS += "<br><font color='#0080FF'>沖賣</font>";
				}
				else if (record.rangeEnd %2 == 1)
				{
					//when it is odd, it is buy in.
					strBS += "<br><font color='#FF0000'>買進</font>";
				}else
				{
					//when it is even, it is sell.
					strBS += "<br><font color='#0080FF'>賣出</font>";
				}
			}
			
			tvCode.setText(Html.fromHtml(strBS));					
			
			BorderedTextView tvPrice = new BorderedTextView(context);
			tvPrice.setBackgroundColor(color);
			tvPrice.setWidth(columnWidths[3]);
			tvPrice.setHeight(itemHeight);
			tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
			tvPrice.setTextColor(0xff000000);
			tvPrice.setGravity(Gravity.CENTER);
			tvPrice.setId(z);
			RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        layoutParams3.setMargins(left, top, 0, 0);
			listContainer.addView(tvPrice, layoutParams3);				
			left += columnWidths[3];

			try
			{
				// Prices are fixed-point with four decimals, so 185000 shows "18.5000" and -2500
				// shows "-0.2500". The magnitude is formatted separately because formatting -2500
				// directly would give "0.-2500"; non-numeric text such as a market price is shown
				// as is.
				long amount = Long.parseLong(record.amount);

				if(amount < 0) {
					long ap = -amount;
					
					tvPrice.setText("-" + 
							String.format("%d.%04d", ap/10000, ap%10000));
				} else {
					tvPrice.setText(
							String.format("%d.%04d", amount/10000, amount%10000));
				}		

			}
			catch(NumberFormatException ex)
			{
				tvPrice.setText(record.amount);
			}
				
			BorderedTextView tvOrderLots = new BorderedTextView(context);
			tvOrderLots.setBackgroundColor(color);
			tvOrderLots.setWidth(columnWidths[4]);
			tvOrderLots.setHeight(itemHeight);
			tvOrderLots.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
			tvOrderLots.setTextColor(0xff000000);
			tvOrderLots.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			tvOrderLots.setId(z);
			RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        layoutParams4.setMargins(left, top, 0, 0);
			listContainer.addView(tvOrderLots, layoutParams4);				
			left += columnWidths[4];
			// Ordered lots, from status.
			tvOrderLots.setText(record.status);
		
			BorderedTextView tvTransactionLots = new BorderedTextView(context);
			tvTransactionLots.setBackgroundColor(color);
			tvTransactionLots.setWidth(columnWidths[5]);
			tvTransactionLots.setHeight(itemHeight);
			tvTransactionLots.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
			tvTransactionLots.setTextColor(0xff000000);			
			tvTransactionLots.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			tvTransactionLots.setId(z);
			RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        layoutParams5.setMargins(left, top, 0, 0);
			listContainer.addView(tvTransactionLots, layoutParams5);				
			left += columnWidths[5];
			tvTransactionLots.setText(record.market);

			BorderedTextView tvCancelLots = new BorderedTextView(context);
			tvCancelLots.setBackgroundColor(color);
			tvCancelLots.setWidth(columnWidths[6]);
			tvCancelLots.setHeight(itemHeight);
			tvCancelLots.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
			tvCancelLots.setTextColor(0xff000000);						
			tvCancelLots.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			tvCancelLots.setId(z);
			RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        layoutParams6.setMargins(left, top, 0, 0);
			listContainer.addView(tvCancelLots, layoutParams6);				
			left += columnWidths[6];
			tvCancelLots.setText(record.account);

			BorderedTextView tvStatus = new BorderedTextView(context);
			tvStatus.setBackgroundColor(color);
			tvStatus.setWidth(columnWidths[7]);
			tvStatus.setHeight(itemHeight);
			tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
			tvStatus.setTextColor(0xff000000);			
			tvStatus.setGravity(Gravity.CENTER);
			tvStatus.setId(z);
			RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        layoutParams7.setMargins(left, top, 0, 0);
			listContainer.addView(tvStatus, layoutParams7);				
			left += columnWidths[7];

			// Tapping the status cell shows the full failure text for failed orders.
			tvStatus.setOnClickListener(errorClickListener);
			try
			{
				// substring throws when the status is shorter than four characters; the catch
				// shows the plain status instead.
				if(record.price.substring(0, 4).compareTo("委託失敗") == 0) {					
					tvStatus.setText(Html.fromHtml("委託失敗   <font color='#FF0000'><strong>" +
								"<span>&#9432;</span></strong></font>"));
				} else {					
					tvStatus.setText(record.price);
					tvStatus.setError(null);
				}				
			}
			catch(Exception ex)
			{
				tvStatus.setText(record.price);
				tvStatus.setError(null);
			}

			BorderedTextView tvOrderNum = new BorderedTextView(context);
			tvOrderNum.setBackgroundColor(color);
			tvOrderNum.setWidth(columnWidths[8]);
			tvOrderNum.setHeight(itemHeight);
			tvOrderNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
			tvOrderNum.setTextColor(0xff000000);
			
			tvOrderNum.setGravity(Gravity.CENTER);
			tvOrderNum.setId(z);
			RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        layoutParams8.setMargins(left, top, 0, 0);
			listContainer.addView(tvOrderNum, layoutParams8);				
			left += columnWidths[8];
			// Order serial number from hint; the next column shows remark.
			tvOrderNum.setText(record.hint);

			BorderedTextView tvBookNum = new BorderedTextView(context);
			tvBookNum.setBackgroundColor(color);
			tvBookNum.setWidth(columnWidths[9]);
			tvBookNum.setHeight(itemHeight);
			tvBookNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
			tvBookNum.setTextColor(0xff000000);
			tvBookNum.setGravity(Gravity.CENTER);
			tvBookNum.setId(z);
			RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        layoutParams9.setMargins(left, top, 0, 0);
			listContainer.addView(tvBookNum, layoutParams9);				
			left += columnWidths[9];
			tvBookNum.setText(record.remark);
									
			BorderedTextView tvTime = new BorderedTextView(context);
			tvTime.setBackgroundColor(color);
			tvTime.setWidth(columnWidths[10]);
			tvTime.setHeight(itemHeight);
			tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
			tvTime.setTextColor(0xff000000);								
			tvTime.setGravity(Gravity.CENTER);
			tvTime.setId(z);
			RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        layoutParams10.setMargins(left, top, 0, 0);
			listContainer.addView(tvTime, layoutParams10);				
			left += columnWidths[10];
			
			// Verify time samples to prevent empty string transformation
			if(record.time.compareTo("") != 0 && 
				record.time.compareTo("000000") != 0) {
				
				// A six-digit time such as "093015" shows as "09:30:15"; an empty value or
				// "000000" leaves the cell blank.
				tvTime.setText(record.time.substring(0, 2)+":"
						+ record.time.substring(2, 4) + ":"
						+ record.time.substring(4, 6));
			} else {
				tvTime.setText("");
			}

			BorderedTextView tvTradeType = new BorderedTextView(context);
			tvTradeType.setBackgroundColor(color);
			tvTradeType.setWidth(columnWidths[11]);
			tvTradeType.setHeight(itemHeight);
			tvTradeType.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
			tvTradeType.setTextColor(0xff000000);								
			tvTradeType.setGravity(Gravity.CENTER);
			tvTradeType.setId(z);
			RelativeLayout.LayoutParams layoutParams11 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        layoutParams11.setMargins(left, top, 0, 0);
			listContainer.addView(tvTradeType, layoutParams11);				
			left += columnWidths[11];
			
			// Title "1" and "0" get their labels and anything else shows "----"; fillOrderDetail
			// parses the same field as the trade type.
			if(record.title.compareTo("1") == 0) {
				tvTradeType.setText("盤中");
			} else if(record.title.compareTo("0") == 0) {
				tvTradeType.setText("預約");
			} else {
				tvTradeType.setText("----");
			}
			
			BorderedTextView tvInvalidTime = new BorderedTextView(context);
			tvInvalidTime.setBackgroundColor(color);
			tvInvalidTime.setWidth(columnWidths[12]);
			tvInvalidTime.setHeight(itemHeight);
			tvInvalidTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
			tvInvalidTime.setTextColor(0xff000000);								
			tvInvalidTime.setGravity(Gravity.CENTER);
			tvInvalidTime.setId(z);
			RelativeLayout.LayoutParams layoutParams12 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        layoutParams12.setMargins(left, top, 0, 0);
			listContainer.addView(tvInvalidTime, layoutParams12);				
			left += columnWidths[12];
			try {
				// Six characters are split 2/2/2 and any other length 3/2/2, so "1120315" shows
				// "112/03/15"; a value too short to split shows "----".
				if(record.quantity.length() == 6) {
					tvInvalidTime.setText(record.quantity.substring(0,2)+"/"
							+ record.quantity.substring(2,4) + "/"
							+ record.quantity.substring(4,6));
				} else {
					tvInvalidTime.setText(record.quantity.substring(0,3)+"/"
							+ record.quantity.substring(3, 5) + "/"
							+ record.quantity.substring(5, 7));
				}
						
			} catch(Exception ex) {
				tvInvalidTime.setText("----");
			}
			// Market column
			BorderedTextView tvMkt = new BorderedTextView(context);
			tvMkt.setBackgroundColor(color);
			tvMkt.setWidth(columnWidths[13]);
			tvMkt.setHeight(itemHeight);
			tvMkt.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
			tvMkt.setTextColor(0xff000000);								
			tvMkt.setGravity(Gravity.CENTER);
			tvMkt.setId(z);
			RelativeLayout.LayoutParams layoutParams13 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        layoutParams13.setMargins(left, top, 0, 0);
			listContainer.addView(tvMkt, layoutParams13);				
			left += columnWidths[13];
			
			// note "0" and "1" index into OrderManager.dayNightLabels; other values show "----".
			if(record.note.compareTo("0") == 0) {
				tvMkt.setText(OrderManager.dayNightLabels [0]);
			} else if(record.note.compareTo("1") == 0) {
				tvMkt.setText(OrderManager.dayNightLabels [1]);
			} else {
				tvMkt.setText("----");
			}

			BorderedTextView tvTransactionDate = new BorderedTextView(context);
			tvTransactionDate.setBackgroundColor(color);
			tvTransactionDate.setWidth(columnWidths[13]);
			tvTransactionDate.setHeight(itemHeight);
			tvTransactionDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
			tvTransactionDate.setTextColor(0xff000000);								
			tvTransactionDate.setGravity(Gravity.CENTER);
			tvTransactionDate.setId(z);
			RelativeLayout.LayoutParams layoutParams14 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        layoutParams14.setMargins(left, top, 0, 0);
			listContainer.addView(tvTransactionDate, layoutParams14);				
			left += columnWidths[13];
			try
			{
				// Same date splitting as the quantity column, with the test written the other way
				// round: lengths other than six are split 3/2/2.
				if(record.date.length() != 6) {
					tvTransactionDate.setText(record.date.substring(0, 3)+"/"
							+ record.date.substring(3, 5) + "/"
							+ record.date.substring(5, 7));	
				} else {					
					tvTransactionDate.setText(record.date.substring(0, 2)+"/"
							+ record.date.substring(2, 4) + "/"
							+ record.date.substring(4, 6));
				}
			}
			catch(Exception ex)
			{
				tvTransactionDate.setText("----");				
			}
						
			// The next row starts below this one's height, which varies with the row type.
			top += itemHeight;								
		}
	}
	
	/**
	 * See the broker information and determine the query code that fits the
	 * selected query type
	 * @param queryType current query selection
	 * @param certType current certificate type
	 * @return the query code sent with the order query
	 */
	private int resolveMarketColumn(int queryType, int certType) {
		// Maps broker code and queryType to the query code, with 1 as the default. Broker 1 gives
		// 7 or 8, broker 2 gives 7, 8 or 10, broker 3 gives 9 or 10, and broker 4 gives 1 for type
		// 0 and 10 for type 1; any other broker or type gives 1.
		int col = 1;
		switch(BrokerCodes.getFuturesBrokerCode(certType)) {
		case 1:
			switch(queryType) {
			case 0:
				col = 7;
				break;
			case 1:
				col = 8;
				break;
			}
			break;
		case 2:
			switch(queryType) {
			case 0:
				col = 7;
				break;
			case 1:
				col = 8;
				break;
			case 2:
				col = 10;
				break;
			}
			break;
		case 3:
			switch(queryType) {
			case 0:
				col = 9;
				break;
			case 1:
				col = 10;
				break;
				}
			break;	
		case 4:
			switch(queryType) {
			case 0:
				break;
			case 1:
				col = 10;
			}
			break;
			
		default:
			break;
		}
		
		// The value goes straight into queryOrderRecords as its query-code argument.
		return col;
	}
	
	/**
	 * Reply text and error text of the last query, created fresh by the query thread.
	 */
	MyString queryResult;
	MyString queryError;
	
	
	/**
	 * Shows the full status text of a failed order when its status cell is tapped; the view id is
	 * the row index.
	 */
	private OnClickListener errorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {				
			int index = v.getId();
			OrderRecord6 or = orderRows.elementAt(index);
			try {
				if(or.price.substring(0, 4).compareTo("委託失敗") == 0) {
					GradientToast.makeMessage(context, or.price, 1).show();				
				}
			} catch(Exception ex) {
				// Do nothing
			}
		}
	};
	
	/**
	 * Created during field initialisation on the constructing thread and registered with the
	 * manager in the constructor.
	 */
	public Handler refreshHandler = new Handler() { 
		@Override
		public void handleMessage(Message msg)
		{
			// Message 1 re-resolves the selected account index when accounts exist; it does not
			// update the spinner or requery.
			if(msg.what == 1 && orderList.size() > 0) {
				selectedOrderIndex = dataManager.resolveAccountIndex(orderParams);
			}
			super.handleMessage(msg);
		}
	}; 

	/**
	 * Builds a header row with one cell per column and a vertical ScrollView holding
	 * listContainer, both stacked in a container of totalWidth inside a HorizontalScrollView. The
	 * header therefore scrolls sideways with the rows but stays in place when the rows scroll
	 * vertically.
	 */
	private void buildListView()
	{
		headerRow = new LinearLayout(context);
		headerRow.setOrientation(LinearLayout.HORIZONTAL);
		// The header is totalWidth wide, so it lines up with the margin-positioned cells, which
		// use the same column widths.
		headerRow.setLayoutParams(new LayoutParams(totalWidth, rowHeight, 16));
		headerRow.setBackgroundColor(0xffd3d3d3);
		this.addHeaderCell(0, 0xffffffff, 0xff4f4f4f, "功能");
		this.addHeaderCell(1, 0xffffffff, 0xff4f4f4f, "商品");
		this.addHeaderCell(2, 0xffffffff, 0xff4f4f4f, "種類");
		this.addHeaderCell(3, 0xffffffff, 0xff4f4f4f, "委託價");
		this.addHeaderCell(4, 0xffffffff, 0xff4f4f4f, "委託口數");
		this.addHeaderCell(5, 0xffffffff, 0xff4f4f4f, "成交口數");
		this.addHeaderCell(6, 0xffffffff, 0xff4f4f4f, "取消口數");
		this.addHeaderCell(7, 0xffffffff, 0xff4f4f4f, "委託狀態");
		this.addHeaderCell(8, 0xffffffff, 0xff4f4f4f, "委託序號");
		this.addHeaderCell(9, 0xffffffff, 0xff4f4f4f, "委託書號");	
		this.addHeaderCell(10, 0xffffffff, 0xff4f4f4f, "委託時間");		
		this.addHeaderCell(11, 0xffffffff, 0xff4f4f4f, "型態");
		this.addHeaderCell(12, 0xffffffff, 0xff4f4f4f, "委託日期");
		this.addHeaderCell(13, 0xffffffff, 0xff4f4f4f, "市場別");
		this.addHeaderCell(14, 0xffffffff, 0xff4f4f4f, "交易日期");
	    
	    // Scrolls the whole header-plus-list block sideways when totalWidth exceeds the screen.
	    HorizontalScrollView mHorizontalScrollView = new HorizontalScrollView(context);
	    LayoutParams hLayout = new LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);	    
	    mHorizontalScrollView.setLayoutParams(hLayout);
	    mHorizontalScrollView.setHorizontalScrollBarEnabled(true);
	    mHorizontalScrollView.setScrollbarFadingEnabled(false);
	    
		LinearLayout topFill = new LinearLayout(context);
		topFill.setOrientation(LinearLayout.VERTICAL);
		topFill.setLayoutParams(new LayoutParams(totalWidth, LayoutParams.FILL_PARENT));
		
		scrollContent = new RelativeLayout(context);		 
		listContainer = new RelativeLayout(context);

		LayoutParams headerParams = new LayoutParams(totalWidth, LayoutParams.WRAP_CONTENT);
		headerParams.bottomMargin = 1;
		topFill.addView(headerRow, headerParams);				
		
	    // Only the list scrolls vertically, so the header stays visible.
	    ScrollView sView = new ScrollView(context);
	    sView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	    sView.setHorizontalScrollBarEnabled(true);
	    sView.setScrollbarFadingEnabled(false);
	    
	    sView.addView(listContainer);
	    
	    topFill.addView(sView);		
		scrollContent.addView(topFill);
		
		mHorizontalScrollView.addView(scrollContent);		
		
	    RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
	        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);	    
		// Placed under filterRow via its id, which buildQueryBar set.
		layout.addRule(RelativeLayout.BELOW, filterRowId);
		mainLayout.addView(mHorizontalScrollView, layout);
	    
		// mainLayout is the only child this view adds to itself.
		this.addView(mainLayout);
	}	
	
	/**
	 * Header cell widths are reapplied on each measure pass, before the children are measured.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Redraw header columns when the width measurement passes
		this.refreshColumnWidths();
		
		// Propagate measurement to underlying child instances
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Looks up header cells by their column ids; the search stays inside headerRow, so row cells
	 * in listContainer with the same ids are not found.
	 */
	private void refreshColumnWidths() {
		headerRow.setBackgroundColor(0xffd3d3d3);
		
		// Each index matches an id given by addHeaderCell.
		for (int k=0; k<13; k++)	{
			((BorderedTextView) headerRow.findViewById(k)).setWidth(columnWidths[k]);		
		}		
	}
	
	/**
	 * Adds one header cell whose view id is its column index, which refreshColumnWidths relies on
	 * to find it.
	 */
	private void addHeaderCell(int columnId, int color, int bg, String text)
	{
		BorderedTextView infoTextView = new BorderedTextView(context);
		infoTextView.setTextColor(color);
		infoTextView.setBackgroundColor(bg);
		infoTextView.setWidth(columnWidths[columnId]);
		// The id is the column index, the key refreshColumnWidths uses.
		infoTextView.setId(columnId);
		infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.headerTextSize);
		infoTextView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		infoTextView.setText(text);
		headerRow.addView(infoTextView, layout);				
	}
		
	/**
	 * Updates the field and the spinner but does not clear or query; call reload afterwards to
	 * fetch the matching orders. typeSpinner exists only after construction.
	 */
	public void setQueryType(int type) 
	{
		this.queryType = type;
		typeSpinner.setSelected(this.queryType);
	}
	
	/**
	 * Removes the child views only; the session registered with the manager is released in
	 * onDetachedFromWindow.
	 */
	public void destroyView() {
		// Clear attributes
		AppLog.logDebug("Order", "[OnDestroyView]");
		this.removeAllViews();
	}
		
	/**
	 * Callback interface for finishListener, run when the password flow reports code 2.
	 */
	public interface OnFinishListener extends EventListener {
		public void onFinish();
	}
	
	/**
	 * Does nothing while finishListener is null.
	 */
	public void fireListener() {
		if(this.finishListener != null) {
			this.finishListener.onFinish();
		}
	}
	
	// Pending order actions
	static private final short ACT_MODIFY_LOT = 2;
	/**
	 * Values stored in pendingAction; 0 means no action is pending.
	 */
	static private final short ACT_MODIFY_PRICE = 3;
	static private final short ACT_CANCEL = 1;	
	
	
	/**
	 * Releases the session id taken in the constructor so the manager stops delivering messages to
	 * refreshHandler for this view.
	 */
	@Override
	protected void onDetachedFromWindow()
	{
		this.dataManager.releaseSession(this.sessionId);
		super.onDetachedFromWindow();
	}

	/**
	 * Receives the password flow's outcome: code 1 runs the pending action, code 2 fires
	 * finishListener, and 0 or any other code does nothing.
	 */
	private PasswordVerifier.ResultListener submitListener = 
			new PasswordVerifier.ResultListener() {
		@Override
		public void onResult(int code) {
			// The pending action methods each check the certificate again before sending.
			switch(code) {
			case 0:
				break;
				
			case 1:
				if(pendingAction == ACT_CANCEL) {
					cancelOrder();
				} else if(pendingAction == ACT_MODIFY_LOT) {
					changeLot();
				} else if(pendingAction == ACT_MODIFY_PRICE) {
					changePrice();
				}
				break;
			case 2:
				fireListener();
				break;
			}
		}
	};

	/**
	 * Checks the certificate, then either starts the password flow, which runs the action from its
	 * callback, or runs the pending action directly.
	 */
	private void submitPending()
	{
		if(!isOrderAllowed()) return;
		
		// When isFirstRun is true the action is deferred to submitListener instead of running
		// here.
		if(this.dataManager.isFirstRun()) {
			this.startSubmitFlow();
		} else {
			if(this.pendingAction == ACT_CANCEL) {
				this.cancelOrder();
			} else if(this.pendingAction == ACT_MODIFY_LOT) {
				this.changeLot();
			} else if(this.pendingAction == ACT_MODIFY_PRICE) {
				this.changePrice();				
			}			
		}		
	}
	
	/**
	 * The verifier gets orderParams for the account being used and reports its result to
	 * submitListener.
	 */
	private void startSubmitFlow()
	{
		PasswordVerifier verifier = new PasswordVerifier(context, dataManager);
		verifier.setResultListener(submitListener);
		verifier.setOrderInfo(orderParams);
		verifier.showPasswordDialog();
	}
}
