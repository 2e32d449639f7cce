/*
 * Shows one trading account's finance figures as a label/value table, under a bar with an account
 * picker and a query button. The constructor reads font sizes and a width scale from the
 * OrderManager and builds one label per account. initLayout then picks a label set from
 * query.certType and builds the table, and refresh starts the first query. startQuery calls the
 * OrderManager on a new thread, which writes returnCode, responseText and errorText, then posts
 * refreshRunnable. refreshRunnable picks a show method by certType; that method parses the
 * response and rebuilds the cells. Picking another account or pressing the button swaps the labels
 * and queries again.
 */
package com.syronex.ui.orderview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.database.AccountInfo;
import com.syronex.ui.database.BrokerCodes;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.etenwidget.CheckableButton;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.etenwidget.StatusDialog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Vertical LinearLayout whose only child is contentLayout: accountBar on top, queryBar below it,
 * and a ScrollView holding resultTable below that.
 */
public class AccountQueryView extends LinearLayout
{
	private Context context = null;
	private OrderManager dataModel = null;
	private LinearLayout accountBar = null;
	private LinearLayout queryBar = null;
	private RelativeLayout resultTable = null;

	/**
	 * One display string per entry of accounts, at the same index; stays null when there are no
	 * accounts.
	 */
	String[] accountLabels = null; 
	Vector<AccountInfo> accounts = null;
	/**
	 * Source of certType, issuer, commonName, email and organization for each request; replaced
	 * with a new instance when the account changes.
	 */
	CertificateChecker query = new CertificateChecker();	
	/**
	 * Index into accounts; -1 until resolveQueryIndex returns.
	 */
	int selectedIndex = -1;
	/**
	 * returnCode, responseText and errorText are written on the query thread and read by the show
	 * methods only after the handler post.
	 */
	int returnCode = 0;
	MyString responseText = null;
	MyString errorText = null;
	/**
	 * A Handler built with no Looper argument binds to the constructing thread's Looper, so
	 * refreshRunnable runs there, normally the UI thread.
	 */
	final Handler				handler				 	= new Handler();
	/**
	 * Replaced with a fresh instance on every parse, so no figure carries over from an earlier
	 * response.
	 */
	FinanceData financeData = new FinanceData();
	StatusDialog 	loadingDialog = null;
	
	/**
	 * The five sizes below are overwritten from the OrderManager in the constructor.
	 */
	float headerTextSize = 18.0f;
	float columnTextSize = 18.0f;
	float rowTextSize = 18.0f;
	float widthScale = 18.0f;
	float textSize = 18.0f;
	/**
	 * A column-2 cell is this width minus the first two column widths; with widths 108 and 216 it
	 * is 1024 - 324 = 700.
	 */
	private int tableWidth = 1024;
	boolean isLoaded = false;
	boolean isQueried = false;
	boolean isSelected = false;
	boolean isVisible = false;
	/**
	 * Row pitch: each cell's top margin is rowHeight * row.
	 */
	int rowHeight = 50;
	int totalWidth = 0;
	int[] columnWeights = new int[]{2, 14, 4};
	int[] minWidths = new int[]{40, 200, 80};
	/**
	 * Multiplied by widthScale to give columnWidths; with a scale of 18 the widths are 108, 216
	 * and 234.
	 */
	int[] widthFactors = new int[]{6, 12, 13};
	int[] columnWidths = new int[]{170, 200, 220};
	
	/**
	 * After every label change rowCount equals currentLabels.length; the table loops index
	 * currentLabels by it.
	 */
	String[] currentLabels = null;
	int rowCount = 0;
	int queryType = 0;
	/**
	 * View ids for RelativeLayout.BELOW rules: queryBar sits below listId, and the scroll area
	 * sits below barId.
	 */
	int listId = 1000;
	int	barId = 1001;
	CheckableButton queryButton = null;
	
	/**
	 * Used only by showSummaryResult, one label per each of its eight rows.
	 */
	final String[] summaryLabels = {"前日餘額", "出金入金", "原始保證金", "維持保證金", "可用保證金", "追繳保證金",
	                                "今日餘額", "帳戶總市值"};

	/**
	 * Selected for certType 103 and also used by showDetailResult for its eight fixed rows.
	 */
	final String[] depositLabels = {"前日餘額", "存提", "原始保證金", "維持保證金", "可動用保證金", "追繳保證金",
		                            "本日餘額", "權益總值"};

	/**
	 * Fallback label set for any certType not matched in initLayout or refreshLabels.
	 */
	final String[] defaultLabels = {"前日餘額", "存提", "手續費/交易稅", "期貨平倉損益淨額",
		                            "權利金收入與支出", "本日餘額", "未沖銷期貨浮動損益", "原始保證金",
		                            "有價證券抵繳總額", "維持保證金", "當沖節省保證金", "加收保證金",
		                            "可動用(出金)保證金", "委託預扣權利金", "選擇權浮動損益",
		                            "未沖銷選擇權市值", "權益總值", "風險指標"};

	/**
	 * Selected for certType 111.
	 */
	final String[] detailLabels = {"本日餘額", "原始保證金", "足額原始保證金", "維持保證金",
		                           "足額維持保證金", "加收保證金", "期貨浮動損益", "期貨平倉損益",
		                           "到期履約損益", "盤中未實現利得", "權利金收支", "委託預扣權利金",
		                           "買方選擇權市值", "賣方選擇權市值", "手續費", "期交稅", "存提",
		                           "權益總值", "權益數", "現金可用餘額", "可動用保證金", "風險指標(%)",
		                           "有價證券抵繳", "有價證券可用"};

	final int detailCount = 26;

	/**
	 * Selected for certType 102.
	 */
	final String[] valuationLabels = {"本日餘額", "原始保證金", "足額原始保證金", "維持保證金",
		                              "足額維持保證金", "加收保證金", "期貨浮動損益", "期貨平倉損益",
		                              "到期履約損益", "盤中未實現利得", "權利金收支", "委託權利金",
		                              "買方選擇權市值", "賣方選擇權市值", "手續費", "期交稅", "存提",
		                              "權益數", "權益總值", "可用保證金", "超額/追繳保證金", "權益比率",
		                              "風險指標", "有價證券價值", "有價證券抵繳", "有價證券可用"};
	final int valuationCount = 10;

	/**
	 * Selected for certType 118.
	 */
	final String[] settlementLabels = {"前日餘額", "出金入金", "盤後入金", "原始保證金",
		                               "維持保證金", "可用保證金", "追繳保證金", "今日餘額", "帳戶總市值", "風險權益數"};
	final int settlementCount = 4;

	/**
	 * Selected for certType 18; showAccountResult fills exactly these four rows.
	 */
	final String[] bankLabels = { "銀行帳號", "餘額", "今日票據交換金額", "圈存金額"};
	final int bankCount = 8;

	/**
	 * Selected for certType 117.
	 */
	final String[] profitLabels = {"前日權益", "出金入金", "原始保證金", "維持保證金",
		                           "可用保證金", "追繳保證金", "今日權益餘額", "帳戶總市值"};
	final int profitCount = 15;

	/**
	 * Selected for certType 112.
	 */
	final String[] futuresLabels = { "前日餘額", "存提", "本日餘額", "有價證券抵繳",
		                             "未沖銷期貨損益", "權益數", "原始保證金", "維持保證金",
		                             "追繳保證金", "有價證券價值", "剩餘可抵繳金額", "可動用保證金",
		                             "權益總值", "風險指標", "手續費", "期交稅", "超額保證金",
		                             "權益比率", "到期履約損益", "期貨平倉損益", "買方選擇權市值",
		                             "賣方選擇權市值", "加收保證金"};

	/**
	 * Stays null when there are no accounts; the bar is then left empty.
	 */
	ComboSpinner accountPicker = null;
	/**
	 * Holds both bars and the scroll area; created in buildTopBar and filled further by
	 * buildTable.
	 */
	private RelativeLayout contentLayout = null;
	
	/**
	 * The handler argument is not stored; the handler field is used for posting.
	 */
	public AccountQueryView(Context context, OrderManager model, Handler handler)
	{
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		this.context = context;
		this.dataModel = model;

		this.headerTextSize = this.dataModel.fontSizeB;
		this.columnTextSize = this.dataModel.columnFontSize;
		this.rowTextSize = this.dataModel.rowFontSize;
		this.widthScale = this.dataModel.scaleFactor;
		this.textSize = this.dataModel.baseFontSize;
		
		// Row height is 1.5 times the base font size; a 20 px font gives 30 px rows.
		this.rowHeight = (int) (1.5 * this.dataModel.baseFontSize);
		// Sums the three column widths into totalWidth; with a scale of 18: 108 + 216 + 234 = 558.
		for (int i = 0; i < 3; ++i)
		{
			this.columnWidths[i] = (int) (this.widthFactors[i] * widthScale);
			this.totalWidth += this.columnWidths[i];
		}
		
		// fill accounts
		this.accounts = new Vector<AccountInfo>();
		model.fillOptionList(this.accounts);
		// query is passed in and the returned index becomes the selection; query.certType must
		// hold a number by the time initLayout parses it.
		this.selectedIndex = this.dataModel.resolveQueryIndex(this.query);
		
		if (this.accounts.size() > 0)
		{
			this.accountLabels = new String[accounts.size()];
			String branch = new String();
			for (int i = 0; i < accounts.size(); i++)
			{
				// An accountType of 2 adds a suffix; a label is brokerName, accountNo and
				// branchCode joined by spaces, e.g. "B 123 9" plus the suffix.
				if (this.accounts.get(i).accountType == 2)
					branch = "(期)";
				else
					branch = "";
				String aLabel = this.accounts.get(i).brokerName + " " + this.accounts.get(i).accountNo + " " + this.accounts.get(i).branchCode + branch;
				this.accountLabels[i] = aLabel;
			}
		}
		// Defaults set before initLayout replaces them according to certType.
		this.currentLabels = this.defaultLabels;
		this.rowCount = this.defaultLabels.length;
		
		// initLayout must come first: the show methods reached through refresh write into
		// resultTable, which buildTable creates.
		initLayout();
		refresh();
	}

	/**
	 * buildTopBar has to run before buildTable, because buildTable adds the scroll area to
	 * contentLayout, which buildTopBar creates.
	 */
	private void initLayout()
	{
		buildTopBar();

		// certType is parsed as an int, so "018" and "18" both match 18; a non-numeric value
		// throws NumberFormatException out of the constructor.
		if (Integer.parseInt(this.query.certType) == 111)
		{
			this.currentLabels = this.detailLabels;
		}
		else if (Integer.parseInt(this.query.certType) == 118)
		{
			this.currentLabels = this.settlementLabels;
		}
		else if (Integer.parseInt(this.query.certType) == 117)
		{
			this.currentLabels = this.profitLabels;
		}
		else if (Integer.parseInt(this.query.certType) == 112)
		{
			this.currentLabels = this.futuresLabels;
		}
		else if (Integer.parseInt(this.query.certType) == 18)
		{
			this.currentLabels = this.bankLabels;
		}
		else if (Integer.parseInt(this.query.certType) == 103)
		{
			this.currentLabels = this.depositLabels;
		}
		else if (Integer.parseInt(this.query.certType) == 102)
		{
			this.currentLabels = this.valuationLabels;
		}
		else
		{
			this.currentLabels = this.defaultLabels;
		}
		
		// rowCount is recomputed here so that buildTable creates one row per label.
		this.rowCount = this.currentLabels.length;
		buildTable();
	}

	private void buildTopBar()
	{
		LinearLayout.LayoutParams reqLP;
		this.contentLayout = new RelativeLayout(this.context);
		// Weight 17 applies inside this vertical LinearLayout.
		this.contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 17));

		// account list
		accountBar = new LinearLayout(context);
		accountBar.setOrientation(LinearLayout.HORIZONTAL);
		accountBar.setBackgroundColor(0xbb323232);
		accountBar.setId(listId);
		
		// With no accounts no picker is created, and startQuery later refuses to run.
		if (this.accounts.size() > 0)
		{
			accountPicker = new ComboSpinner(this.context, this.accountLabels, 2);
			accountPicker.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int) this.columnTextSize);
			accountPicker.setSelected(this.selectedIndex);
			// On a new index the account is selected in the model, a fresh query is resolved and
			// the labels are swapped. selectedIndex then takes the picked index over the resolved
			// one, and a query runs even when the same index is picked again.
			final MenuDialog.SelectionListener selectListener = new MenuDialog.SelectionListener()
			{
				@Override
				public void onItemSelected(int index)
				{
					if (accounts.size() > 0)
					{
						if (selectedIndex != index)
						{
							dataModel.selectAccount(index);
							query = new CertificateChecker();
							selectedIndex = dataModel.resolveQueryIndex(query);
							refreshLabels();
						}
						selectedIndex = index;
						refresh();
					}
				}
			};
			accountPicker.setAction(selectListener);
			reqLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			reqLP.gravity = Gravity.CENTER;
			accountBar.addView(accountPicker, reqLP);
		}
		
		reqLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		reqLP.bottomMargin = 2;
		contentLayout.addView(accountBar, reqLP);

		// query button
		this.queryBar = new LinearLayout(this.context);
		this.queryBar.setOrientation(LinearLayout.HORIZONTAL);
		this.queryBar.setBackgroundColor(0xbb323232);
		this.queryBar.setId(barId);

		// Button is 3x rowTextSize wide and 1.5x high; an 18 px size gives 54 by 27 px.
		reqLP = new LinearLayout.LayoutParams((int) (3.0f * this.rowTextSize), (int) (this.rowTextSize + this.rowTextSize/2.0f));
		this.queryButton = new CheckableButton(this.context);
		this.queryButton.setGravity(Gravity.CENTER);
		this.queryButton.setText("查詢");
		this.queryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.rowTextSize);
		this.queryButton.setTextColor(Color.BLACK);
		final OnClickListener queryHandler = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Relabels with the current query, then queries again; any earlier values are
				// replaced by "----" until the result arrives.
				refreshLabels();
				refresh();
			}
		};
		this.queryButton.setOnClickListener(queryHandler);
		reqLP.topMargin = 7;
		reqLP.bottomMargin = 7;
		reqLP.leftMargin = 7;
		reqLP.rightMargin = 7;
		this.queryBar.addView(this.queryButton, reqLP);

		RelativeLayout.LayoutParams barLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		barLP.addRule(RelativeLayout.BELOW, listId);
		contentLayout.addView(queryBar, barLP);
	}

	/**
	 * Same certType-to-labels mapping as initLayout, but reuses the existing resultTable through
	 * updateTable instead of building a new one.
	 */
	private void refreshLabels()
	{
		if (Integer.parseInt(this.query.certType) == 111)
		{
			this.currentLabels = this.detailLabels;
		}
		else if (Integer.parseInt(this.query.certType) == 118)
		{
			this.currentLabels = this.settlementLabels;
		}
		else if (Integer.parseInt(this.query.certType) == 117)
		{
			this.currentLabels = this.profitLabels;
		}
		else if (Integer.parseInt(this.query.certType) == 112)
		{
			this.currentLabels = this.futuresLabels;
		}
		else if (Integer.parseInt(this.query.certType) == 18)
		{
			this.currentLabels = this.bankLabels;
		}
		else if (Integer.parseInt(this.query.certType) == 103)
		{
			this.currentLabels = this.depositLabels;
		}
		else if (Integer.parseInt(this.query.certType) == 102)
		{
			this.currentLabels = this.valuationLabels;
		}
		else
		{
			this.currentLabels = this.defaultLabels;
		}

		this.rowCount = this.currentLabels.length;
		updateTable();
	}

	public void refresh()
	{
		startQuery();
	}

	/**
	 * Shows a loading dialog, runs the blocking OrderManager call off the UI thread, and hands the
	 * result to refreshRunnable.
	 */
	public void startQuery()
	{
		// With no accounts only a toast is shown: no dialog and no thread.
		if(this.accounts.size() <= 0)
		{
			GradientToast.makeMessage(context, "請至帳務管理新增帳號", 1).show();
			return;
		}
		final StatusDialog dialog = this.loadingDialog = new StatusDialog(context, "查詢資料中...");
		dialog.show2();
		new Thread(){
			@Override
			public void run()
			{
				try
				{
					// New holders on each call, so the result view never reads text from an
					// earlier query.
					responseText = new MyString("");
					errorText = new MyString("");
					
					final String broker = query.issuer;
					// Name is commonName and email joined by '&', e.g. "cn&mail".
					final String name = query.commonName + "&" + query.email;
					dataModel.selectCertType(query.certType);
					
					// Only the exact text "018" takes the bank path here, while the display side
					// compares the parsed int 18.
					if(query.certType.equals("018"))
					{// Query Bank
						returnCode = dataModel.queryAccountInfo(broker, name, query.organization, responseText, errorText); 
					}
					else
					{// Execute Query
						// When isAlwaysAllowed returns 0, queryType becomes 1; otherwise the value
						// from setQueryType or an earlier query is sent.
						if(BrokerCodes.isAlwaysAllowed(Integer.parseInt(query.certType)) == 0)
							queryType = 1;		
						returnCode = dataModel.queryTradeData(broker, name, query.organization, queryType, responseText, errorText);
					}
					// Posting moves all view changes onto the handler's thread; if the query
					// throws, nothing is posted and the table keeps its old cells.
					handler.post(refreshRunnable);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				// Runs after the catch too, so the dialog closes whether or not the query
				// succeeded.
				dialog.hide2();
			}
		}.start();
	}
	
	/**
	 * Chooses the parser by certType. 18 is the bank layout, 103 the fixed eight-row layout, and
	 * 108 uses the summary layout only when the current label set has at most eight rows. Every
	 * other code, and 108 with more than eight rows, uses the generic per-label layout.
	 */
	final Runnable refreshRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (Integer.parseInt(query.certType) == 18)
			{// Bank
				showAccountResult();
			}
			else if (Integer.parseInt(query.certType) == 108)
			{
				if (rowCount > 8)
					showGenericResult();
				else
					showSummaryResult();
			}
			else if (Integer.parseInt(query.certType) == 103)
			{
				showDetailResult();
			}
			else
			{
				showGenericResult();
			}
		}
	};
	
	/**
	 * Non-success returnCode shows errorText. Otherwise the response is "code!fields", with fields
	 * separated by '@'. A first part that is not an int is shown as the message.
	 */
	private void showSummaryResult()
	{
		if (this.returnCode != PubsDef.ET_RETURN_SUCESS)
		{
			GradientToast.makeMessage(this.context, this.errorText.getValue(), 1).show();
			return;
		}
		
		AppLog.logDebug("Order", "[onFinanceReturn][R]" + this.responseText.getValue());
		AppLog.logDebug("Order", "[onFinanceReturn][E]" + this.errorText.getValue());
		// response: status code, then '!', then fields separated by '@'
		String result = this.responseText.getValue();
		Pattern pattern = Pattern.compile("!");
		String[] record = pattern.split(result); // "!"
		try
		{
			Integer.parseInt(record[0]);
		} catch (NumberFormatException e)
		{
			GradientToast.makeMessage(context, record[0], 1).show();
			return;
		}

		financeData = null;
		financeData = new FinanceData();
		pattern = Pattern.compile("@");
		// Needs at least 24 '@' fields; Pattern.split drops trailing empty strings, so a response
		// whose last fields are empty throws ArrayIndexOutOfBoundsException on the handler's
		// thread.
		String[] parameter = pattern.split(record[1]);

		// Fields 4, 6, 7, 9, 11, 16, 22 and 23 are divided by 100, and empty text counts as 0;
		// "12345" becomes 123.45.
		if (parameter[6].compareTo("") != 0)
			financeData.d = Double.parseDouble(parameter[6])/100;
		else
			financeData.d = 0;
		if (parameter[4].compareTo("") != 0)
			financeData.a = Double.parseDouble(parameter[4])/100;
		else
			financeData.a = 0;
		if (parameter[7].compareTo("") != 0)
			financeData.b = Double.parseDouble(parameter[7])/100;
		else
			financeData.b = 0;
		if (parameter[9].compareTo("") != 0)
			financeData.e = Double.parseDouble(parameter[9])/100;
		else
			financeData.e = 0;
		if (parameter[11].compareTo("") != 0)
			financeData.f = Double.parseDouble(parameter[11])/100;
		else
			financeData.f = 0;
		if (parameter[16].compareTo("") != 0)
			financeData.c = Double.parseDouble(parameter[16])/100;
		else
			financeData.c = 0;
		if (parameter[22].compareTo("") != 0)
			financeData.h = Double.parseDouble(parameter[22])/100;
		else
			financeData.h = 0;

		if (parameter[23].compareTo("") != 0)
			financeData.g = Double.parseDouble(parameter[23])/100;
		else
			financeData.g = 0;

		this.resultTable.removeAllViews();
		// Two decimals with grouping: 1234567.891 prints as "1,234,567.89". Rows 0 to 7 show
		// fields 4, 7, 6, 9, 11, 23, 16 and 22 in that order.
		NumberFormat nf = new DecimalFormat("#,###,##0.00");
		addCell(0, 0, this.summaryLabels[0], this.resultTable);
		addCell(0, 1, nf.format(financeData.a), this.resultTable);
		addCell(1, 0, this.summaryLabels[1], this.resultTable);
		addCell(1, 1, nf.format(financeData.b), this.resultTable);
		addCell(2, 0, this.summaryLabels[2], this.resultTable);
		addCell(2, 1, nf.format(financeData.d), this.resultTable);
		addCell(3, 0, this.summaryLabels[3], this.resultTable);
		addCell(3, 1, nf.format(financeData.e), this.resultTable);
		addCell(4, 0, this.summaryLabels[4], this.resultTable);
		addCell(4, 1, nf.format(financeData.f), this.resultTable);
		addCell(5, 0, this.summaryLabels[5], this.resultTable);
		addCell(5, 1, nf.format(financeData.g), this.resultTable);
		addCell(6, 0, this.summaryLabels[6], this.resultTable);
		addCell(6, 1, nf.format(financeData.c), this.resultTable);
		addCell(7, 0, this.summaryLabels[7], this.resultTable);
		addCell(7, 1, nf.format(financeData.h), this.resultTable);
	}
	
	/**
	 * Same response format and field order as showSummaryResult, with depositLabels.
	 */
	private void showDetailResult()
	{
		if (this.returnCode != PubsDef.ET_RETURN_SUCESS)
		{
			GradientToast.makeMessage(this.context, this.errorText.getValue(), 1).show();
			return;
		}
		AppLog.logDebug("Order", "[onFinanceReturn][R]" + this.responseText.getValue());
		AppLog.logDebug("Order", "[onFinanceReturn][E]" + this.errorText.getValue());
		String result = this.responseText.getValue();
		Pattern pattern = Pattern.compile("!");
		String[] record = pattern.split(result); // "!"
		try
		{
			Integer.parseInt(record[0]);
		} catch (NumberFormatException e)
		{
			GradientToast.makeMessage(this.context, record[0], 1).show();
			return;
		}

		financeData = null;
		financeData = new FinanceData();
		pattern = Pattern.compile("@");
		String[] parameter = pattern.split(record[1]);

		// Here each field is divided by 10000, so "12345" becomes 1.2345.
		if (parameter[6].compareTo("") != 0)
			financeData.d = Double.parseDouble(parameter[6])/10000;
		else
			financeData.d = 0;
		if (parameter[4].compareTo("") != 0)
			financeData.a = Double.parseDouble(parameter[4])/10000;
		else
			financeData.a = 0;
		if (parameter[7].compareTo("") != 0)
			financeData.b = Double.parseDouble(parameter[7])/10000;
		else
			financeData.b = 0;
		if (parameter[9].compareTo("") != 0)
			financeData.e = Double.parseDouble(parameter[9])/10000;
		else
			financeData.e = 0;
		if (parameter[11].compareTo("") != 0)
			financeData.f = Double.parseDouble(parameter[11])/10000;
		else
			financeData.f = 0;
		if (parameter[16].compareTo("") != 0)
			financeData.c = Double.parseDouble(parameter[16])/10000;
		else
			financeData.c = 0;
		if (parameter[22].compareTo("") != 0)
			financeData.h = Double.parseDouble(parameter[22])/10000;
		else
			financeData.h = 0;

		if (parameter[23].compareTo("") != 0)
			financeData.g = Double.parseDouble(parameter[23])/10000;
		else
			financeData.g = 0;

		this.resultTable.removeAllViews();
		// Four decimals: 1.2345 prints as "1.2345".
		NumberFormat nf = new DecimalFormat("#,###,##0.0000");
		addCell(0, 0, this.depositLabels[0], this.resultTable);
		addCell(0, 1, nf.format(financeData.a), this.resultTable);
		addCell(1, 0, this.depositLabels[1], this.resultTable);
		addCell(1, 1, nf.format(financeData.b), this.resultTable);
		addCell(2, 0, this.depositLabels[2], this.resultTable);
		addCell(2, 1, nf.format(financeData.d), this.resultTable);
		addCell(3, 0, this.depositLabels[3], this.resultTable);
		addCell(3, 1, nf.format(financeData.e), this.resultTable);
		addCell(4, 0, this.depositLabels[4], this.resultTable);
		addCell(4, 1, nf.format(financeData.f), this.resultTable);
		addCell(5, 0, this.depositLabels[5], this.resultTable);
		addCell(5, 1, nf.format(financeData.g), this.resultTable);
		addCell(6, 0, this.depositLabels[6], this.resultTable);
		addCell(6, 1, nf.format(financeData.c), this.resultTable);
		addCell(7, 0, this.depositLabels[7], this.resultTable);
		addCell(7, 1, nf.format(financeData.h), this.resultTable);
	}
	
	/**
	 * Shows one value per current label, taken from '@' field 4, which is split on '&'.
	 */
	private void showGenericResult()
	{
		if (this.returnCode != PubsDef.ET_RETURN_SUCESS)
		{
			GradientToast.makeMessage(this.context, this.errorText.getValue(), 1).show();
			return;
		}
		AppLog.logDebug("Order", "[onFinanceReturn][R]" + this.responseText.getValue());
		AppLog.logDebug("Order", "[onFinanceReturn][E]" + this.errorText.getValue());
		String result = this.responseText.getValue();
		Pattern pattern = Pattern.compile("!");
		String[] record = pattern.split(result); // "!"
		try
		{
			Integer.parseInt(record[0]);
		} catch (NumberFormatException e)
		{
			GradientToast.makeMessage(this.context, record[0], 1).show();
			return;
		}

		financeData = null;
		financeData = new FinanceData();
		pattern = Pattern.compile("@");
		String[] parameter = pattern.split(record[1]);

		// the fifth field holds the table values separated by '&'
		pattern = Pattern.compile("&");
		String[] tableValues = new String[this.rowCount];
		String details = parameter[4];
		// "1500&&abc" gives row 0 "1,500.0000", row 1 empty and row 2 "abc"; rows past the last
		// value throw on indexing and get an empty cell.
		tableValues = pattern.split(details);
		// Clearing here also removes buildTable's empty column-2 placeholders, and the generic
		// table has only two columns.
		this.resultTable.removeAllViews();
		NumberFormat nf = new DecimalFormat("#,###,##0.0000");
		
		for (int i = 0; i < this.rowCount; ++i)
		{
			addCell(i, 0, this.currentLabels[i], this.resultTable);
			try
			{
				if (tableValues[i].compareTo("") != 0)
				{
					try
					{
						addCell(i, 1, nf.format(Double.parseDouble(tableValues[i])), this.resultTable);
					}
					catch (Exception e)
					{
						addCell(i, 1, tableValues[i], this.resultTable);
					}
				}
				else
				{
					addCell(i, 1,"", this.resultTable);
				}
			}
			catch(Exception e)
			{
				addCell(i, 1,"", this.resultTable);
			}

		}
	}

	/**
	 * Bank layout: '@' field 4 split on '&' gives account number, balance and two further amounts,
	 * matching bankLabels.
	 */
	private void showAccountResult()
	{
		if (this.returnCode != PubsDef.ET_RETURN_SUCESS)
		{
			GradientToast.makeMessage(this.context, this.errorText.getValue(), 1).show();
			return;
		}
		AppLog.logDebug("Order", "[onFinanceReturn018][R]" + this.responseText.getValue());
		AppLog.logDebug("Order", "[onFinanceReturn018][E]" + this.errorText.getValue());
		String result = this.responseText.getValue();
		Pattern pattern = Pattern.compile("!");
		String[] record = pattern.split(result); // "!"
		try
		{
			Integer.parseInt(record[0]);
		} catch (NumberFormatException e)
		{
			GradientToast.makeMessage(this.context, record[0], 1).show();
			return;
		}

		financeData = null;
		financeData = new FinanceData();
		pattern = Pattern.compile("@");
		String[] parameter = pattern.split(record[1]);

		pattern = Pattern.compile("&");
		String[] tableValues;
		String details = "";
		// If field 4 is missing, the method returns before clearing, so the previous cells stay on
		// screen.
		try
		{
			details = parameter[4];
			tableValues = pattern.split(details);
		}
		catch(Exception e)
		{
			return;
		}

		this.resultTable.removeAllViews();
		NumberFormat nf = new DecimalFormat("#,###,##0.00");
		// Fixed at four rows to match bankLabels; an empty value adds no value cell, and a missing
		// index adds an empty one.
		for (int i = 0; i < 4; ++i)
		{
			addCell(i, 0, this.bankLabels[i], this.resultTable);
			try
			{
				if (tableValues[i].compareTo("") != 0)
				{
					try
					{
						// the first value is the bank account number, shown as is
						if(i == 0)
						{
							addCell(i, 1, tableValues[i], this.resultTable);
						}
						else
						{
							// Amounts use two decimals: "2500" prints as "2,500.00"; text that
							// does not parse is shown as it is.
							addCell(i, 1, nf.format(Double.parseDouble(tableValues[i])), this.resultTable);
						}
					}
					catch (Exception e)
					{
						addCell(i, 1, tableValues[i], this.resultTable);
					}
				}
			}
			catch(Exception e)
			{
				addCell(i, 1,"", this.resultTable);
			}
		}
	}
	
	/**
	 * Creates resultTable and places one row per label with a "----" placeholder and an empty
	 * third column. It wraps the table in a vertical ScrollView below the query bar and attaches
	 * contentLayout to this view.
	 */
	private void buildTable()
	{
		this.resultTable = new RelativeLayout(this.context);
		this.resultTable.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.rowHeight, 16.0f));
		this.resultTable.removeAllViews();
		for (int i = 0; i < this.rowCount; ++i)
		{
			addCell(i, 0, this.currentLabels[i], this.resultTable);
			addCell(i, 1, "----", this.resultTable);
			addCell(i, 2, "", this.resultTable);
		}
		ScrollView scrollZone = new ScrollView(this.context);
		scrollZone.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		scrollZone.setVerticalScrollBarEnabled(true);
		scrollZone.addView(this.resultTable);

		RelativeLayout.LayoutParams reqLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		reqLP.addRule(RelativeLayout.BELOW, this.barId);

		this.contentLayout.addView(scrollZone, reqLP);
		this.addView(this.contentLayout);
	}

	/**
	 * Keeps the existing resultTable and writes only the label and placeholder columns, without
	 * the third column buildTable adds.
	 */
	private void updateTable() // only for changing row label
	{
		this.resultTable.removeAllViews();
		for (int i = 0; i < this.rowCount; ++i)
		{
			addCell(i, 0, this.currentLabels[i], this.resultTable);
			addCell(i, 1, "----", this.resultTable);
		}
	}
	
	/**
	 * Places one cell by absolute margins in a RelativeLayout: left = columnWidths[0] * col and
	 * top = rowHeight * row. With widths 108 and 216, column 1 starts at 108 and is 216 wide,
	 * while column 2 starts at 216 and is 700 wide.
	 */
	private void addCell(int row, int col, String title, RelativeLayout contentLayout)
	{
		BorderedTextView cell = new BorderedTextView(this.context);

		// alternate row colors
		int color;
		// Even rows are black and odd rows dark gray, so rows alternate.
		if ((row % 2) == 0)
		{
			color = Color.BLACK;
		}
		else
		{
			color = 0xff4f4f4f;
		}

		if (col == 0)
		{
			cell.setWidth(this.columnWidths[0]);
		}
		else
		{
			if (col == 1)
			{
				cell.setWidth(this.columnWidths[1]);
			}
			else
			{
				cell.setWidth(this.tableWidth - (this.columnWidths[0] + this.columnWidths[1]));
			}
		}

		cell.setHeight(this.rowHeight);
		cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		cell.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		cell.setText(title);
		cell.setTextColor(Color.WHITE);
		cell.setBackgroundColor(color);

		final RelativeLayout.LayoutParams reqLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Cells are placed only by margin; each call adds a new view, so callers clear the table
		// first to avoid stacking.
		reqLP.setMargins(columnWidths[0] * col, rowHeight * row, 0, 0);
		contentLayout.addView(cell, reqLP);
		cell.setPadding(5, 0, 0, 0);
	}
	
	/**
	 * Sent with the next non-bank query, unless startQuery sets it to 1 first.
	 */
	public void setQueryType(int type)
	{
		this.queryType = type;
	}

	/**
	 * Detaches contentLayout and all of its children from this view.
	 */
	public void clear()
	{
		this.removeAllViews();
	}
}
