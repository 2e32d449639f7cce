/*
 * Shows the selected account's whole-account maintenance rate and a ten-column table of its
 * holdings. The constructor loads the accounts and the selected account from OrderManager, builds
 * a spinner row, a top bar with the rate and a query button, and a horizontally scrolling header
 * and list, then runs a first query. query checks the broker login type, and startQueryThread
 * calls OrderManager off the UI thread, storing resultCode, resultData and errorMessage.
 * showResult then parses those on the UI thread into the shared positions vector, which
 * PositionAdapter renders as PositionRowView rows.
 */
package com.syronex.ui.orderview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Pattern;

public class MaintenanceRateView extends LinearLayout
{
	private Context								context = null;
	private OrderManager							dataSource = null;
	private RelativeLayout	topBar = null;
	private LinearLayout		spinnerRow = null;
	private RelativeLayout	contentLayout = null;
	private RelativeLayout	tableLayout = null;
	private LinearLayout		headerRow = null;
	private ListView		positionList = null;
	private StatusDialog							statusDialog = null;

	CheckableButton queryButton = null;
	TextView						maintenanceLabel = null;
	TextView						maintenanceValue = null;
	
	public int groupIndex = 1;
	
	/**
	 * Ids used by the RelativeLayout rules that stack the spinner row, the top bar and the table.
	 */
	int								topBarId = 1001;
	int								headerId = 1002;
	int								spinnerRowId = 1003;
	
	float						headerTextSize = 18;
	float						controlTextSize = 18;
	float						unitSize = 18;
	float						columnTextSize = 18;
	float						rowTextSize = 18;
	float						labelTextSize = 13;
	
	int							resultCode = 0;
	int							selectedAccountIndex = 0;
	int							lastIndex = 0;		

	int							defaultWidth = 50;
	int							totalColumnWidth = 0;

	int[]						headerWeights = {2, 14, 8, 4};
	int[]						labelWidths = {40, 200, 140, 80};
	/**
	 * Width ratios per column. The constructor multiplies each one by columnTextSize to replace
	 * the pixel defaults in columnPixelWidths.
	 */
	int[]						columnRatios = {5, 4, 5,5, 5, 6, 5, 5,5, 5};
	int[]						columnPixelWidths = {100, 70,90,100, 100, 100, 90, 90, 90, 90};
	
	/**
	 * Written by the query thread and read by showResult on the UI thread. Each query replaces
	 * them.
	 */
	MyString						resultData = null;
	MyString						errorMessage = null;
	final Handler uiHandler = new Handler();;
	Vector<OrderInfo>		positions = null;
	String[]						accountLabels = null;

	String[] headerTitles;

	CertificateChecker selectedAccount = new CertificateChecker();
	Vector<AccountInfo>	accounts = new Vector<AccountInfo>();
	PositionAdapter		positionAdapter = null;
	ComboSpinner		accountSpinner = null;
	Handler parentHandler = null;
	TreeMap<String, Double> valueMap = new TreeMap<String, Double>();
	
	public MaintenanceRateView(Context context,OrderManager dataSource,Handler parentHandler)
	{
		super(context);
		headerTitles = new String[] {"股名", "種類", "股數", "成交價", "現值", 
						   			 "融資金", "擔保品", "保證金", "保證品","維持率(%)"};
		setOrientation(LinearLayout.VERTICAL);
		this.context = context;
		this.dataSource = dataSource;
						
		positions = new Vector<OrderInfo>();
		this.parentHandler = parentHandler;
		headerTextSize = dataSource.headerFontSize;
		controlTextSize = dataSource.controlFontSize;
		unitSize = dataSource.unitFontSize;
		columnTextSize = dataSource.columnFontSize;
		rowTextSize = dataSource.rowFontSize;
		labelTextSize = dataSource.labelFontSize;
		
		// Example: with columnTextSize 18, ratio 5 gives 90 px and ratio 6 gives 108 px. The ten
		// ratios sum to 50, so totalColumnWidth is 900. The header row and the list both use this
		// total so their columns line up.
		for (int x = 0;x<10;x++)
		{
			columnPixelWidths[x] = (int) (columnRatios[x]*columnTextSize);
			totalColumnWidth = totalColumnWidth + columnPixelWidths[x];	
		}
				
		// Accounts and the selected account must be loaded before the labels and spinner are
		// built. applyAccount receives whatever findAccount returns for the selected account.
		this.dataSource.loadAccounts(accounts);
		selectedAccountIndex = this.dataSource.loadSelectedAccount(selectedAccount);
		this.dataSource.applyAccount(this.dataSource.findAccount(selectedAccount));
		// Each label joins branch code, account number and name, with a marker suffix when
		// certFlag is 1. With no accounts, accountLabels stays null and no spinner is created.
		if (accounts.size() > 0 )
		{
			accountLabels = new String[accounts.size()];
			for (int x = 0; x < accounts.size(); x++) {
				String cert = "";
				if (accounts.get(x).certFlag == 1)
					cert = "(證)";
				accountLabels[x] = accounts.get(x).branchCode + " " + accounts.get(x).accountNo + " " + accounts.get(x).accountName
						+ cert;
			}
		}
		buildLayout();
		// The first query runs from the constructor, so the table fills without any user action.
		query();
	}
	
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        prepareMeasure();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
	
	private void buildLayout()
	{
		buildTopBar();
		buildTable();
	}
		
	private void buildTopBar()
	{
		contentLayout = new RelativeLayout(context);
		// Weight 17 in the outer vertical layout. contentLayout holds all three sections, stacked
		// by RelativeLayout rules.
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 17.0F));
		
		spinnerRow = new LinearLayout(context);
		spinnerRow.setOrientation(LinearLayout.HORIZONTAL);
		spinnerRow.setBackgroundColor(0xBB323232);
		spinnerRow.setId(spinnerRowId);
		
		if (accounts.size() > 0 )
		{
			accountSpinner = new ComboSpinner(context, accountLabels, 2);
			accountSpinner.setLabelTextSize(0, (int) controlTextSize);
			accountSpinner.setSelected(selectedAccountIndex);
			MenuDialog.SelectionListener selectionListener = new MenuDialog.SelectionListener()
			{
			  @Override
			  public void onItemSelected(int position)
			  {
				// Picking a different account switches the manager to it, reloads the selected
				// account into a fresh checker and clears the old rows. The query then runs even
				// when the same account is picked again.
				if(accounts.size()>0)
				{
				  if (selectedAccountIndex != position)
				  {
					dataSource.selectAccount(position);
					selectedAccount = new CertificateChecker();
					selectedAccountIndex = dataSource.loadSelectedAccount(selectedAccount);
					refreshList();
				  }
				  // The spinner position overrides the index that loadSelectedAccount returned.
				  selectedAccountIndex = position;
				  query();
				}
			  }
			};
			accountSpinner.setAction(selectionListener);
			LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			spinnerParams.gravity = 17;
			spinnerRow.setGravity(16);		
			spinnerRow.addView(accountSpinner, spinnerParams);	

		}
		LinearLayout.LayoutParams spinnerRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		spinnerRowParams.bottomMargin = 2;
		contentLayout.addView(spinnerRow, spinnerRowParams);		
			
		topBar = new RelativeLayout(context);
		topBar.setBackgroundColor(0xBB323232);
		topBar.setId(topBarId);
		
		// With unitSize 18, the label is 135 by 27 px, the value 108 by 27 and the button 54 by
		// 27.
		int width = (int) ((float) unitSize * 7.5);
		int height = (int) ((float) unitSize + (float) unitSize / 2);
		RelativeLayout.LayoutParams labelLayout = new RelativeLayout.LayoutParams(width, height);

		maintenanceLabel = new TextView(context);
		// the value label below is placed right of this id
		maintenanceLabel.setId(1);
		maintenanceLabel.setText("整戶維持率(%)：");
		maintenanceLabel.setTextColor(Color.WHITE); 
		maintenanceLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) controlTextSize);
		labelLayout.leftMargin = 7;
		labelLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		labelLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		topBar.addView(maintenanceLabel, labelLayout);
		
		width = (int) ((float) unitSize * (float) 6);
		height = (int) ((float) unitSize + (float) unitSize / 2);
		labelLayout = new RelativeLayout.LayoutParams(width, height);

		maintenanceValue = new TextView(context);
		// Stays blank until showResult writes the rate or a failed query clears it.
		maintenanceValue.setText("");
		maintenanceValue.setTextColor(Color.WHITE); 
		maintenanceValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) controlTextSize);
		labelLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		labelLayout.addRule(RelativeLayout.RIGHT_OF, 1);
		topBar.addView(maintenanceValue, labelLayout);		
		
		width = (int) ((float) unitSize * (float) 3);
		height = (int) ((float) unitSize + (float) unitSize / 2);
		labelLayout = new RelativeLayout.LayoutParams(width, height);

		queryButton = new CheckableButton(context);
		queryButton.setGravity(17);
		queryButton.setText("查詢");
		queryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitSize);
		queryButton.setTextColor(Color.BLACK);
		queryButton.setOnClickListener(new OnClickListener()
		{    
		  @Override
		  public void onClick(View view)
		  {
			  query();
		  }
		});
		labelLayout.rightMargin = 7;
		labelLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		labelLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		topBar.addView(queryButton, labelLayout);
				
        RelativeLayout.LayoutParams params =
                 new RelativeLayout.LayoutParams(
                         LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The top bar sits below the spinner row through its id, which works because both share
        // contentLayout.
        params.addRule(RelativeLayout.BELOW, spinnerRowId);
		contentLayout.addView(topBar, params);
	}
	
	private void buildTable()
	{
		tableLayout = new RelativeLayout(context);
		// The horizontal scroll lets the fixed-width table be wider than the screen.
		HorizontalScrollView layout = new HorizontalScrollView(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));		
		layout.setHorizontalScrollBarEnabled(true);
		layout.setScrollbarFadingEnabled(false);		
		
		headerRow = new LinearLayout(context);
		headerRow.setOrientation(LinearLayout.HORIZONTAL);
		// Fixed at totalColumnWidth. Each header cell takes its column's pixel width, so the
		// headers align with the row cells.
		headerRow.setLayoutParams(new LinearLayout.LayoutParams(totalColumnWidth, -2, 16.0F));
		headerRow.setBackgroundColor(0xFFD3D3D3);
		headerRow.setId(headerId);
		
		int textColor = Color.WHITE;
		addHeaderCell(0, textColor, 0xFF4F4F4F, headerTitles[0]);
		addHeaderCell(1, textColor, 0xFF4F4F4F, headerTitles[1]);
		addHeaderCell(2, textColor, 0xFF4F4F4F, headerTitles[2]);
		addHeaderCell(3, textColor, 0xFF4F4F4F, headerTitles[3]);
		addHeaderCell(4, textColor, 0xFF4F4F4F, headerTitles[4]);
		addHeaderCell(5, textColor, 0xFF4F4F4F, headerTitles[5]);
		addHeaderCell(6, textColor, 0xFF4F4F4F, headerTitles[6]);
		addHeaderCell(7, textColor, 0xFF4F4F4F, headerTitles[7]);
		addHeaderCell(8, textColor, 0xFF4F4F4F, headerTitles[8]);
		addHeaderCell(9, textColor, 0xFF4F4F4F, headerTitles[9]);		

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tableLayout.addView(headerRow, params);
		
		positionList = new ListView(context);		
		positionList.setLayoutParams(new LinearLayout.LayoutParams(totalColumnWidth, LayoutParams.FILL_PARENT));
		positionList.setScrollbarFadingEnabled(false);
		positionAdapter = new PositionAdapter(positions);
		positionList.setAdapter(positionAdapter);
	
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The list sits below the header inside the scrolled container, so both scroll sideways
		// together.
		params.addRule(RelativeLayout.BELOW, headerId);
		tableLayout.addView(positionList, params);
		layout.addView(tableLayout);

        params = new RelativeLayout.LayoutParams(
                       LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, topBarId);
		contentLayout.addView(layout, params);
		addView(contentLayout);
	}
	
	private void addHeaderCell(int index, int textColor, int bgcolor, String text) {
		int width2 = columnPixelWidths[index];
		BorderedTextView tv = new BorderedTextView(context);
		tv.setTextColor(textColor);
		tv.setBackgroundColor(bgcolor);
		tv.setWidth(width2);
		// Header cell ids are the column indexes 0 to 9 within headerRow.
		tv.setId(index);

		float size = columnTextSize;
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) size);
		tv.setGravity(17);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				-2, -2);
		tv.setText(text);
		headerRow.addView(tv, params);
	}	

	public void query()
	{
		// certType is parsed as an integer. Only a login-type result of 1 starts the query; any
		// other result shows a not-supported toast.
		if (BrokerCodes.isEntrustLoginType(Integer.parseInt(selectedAccount.certType)) == 1){
			startQueryThread();
		}else{
			GradientToast.makeText(context, "該券商尚未支援此功能", 1).show();	
		}
	}
	
	public void clearViews()
	{
		this.removeAllViews();
	}
	
	public void startQueryThread()
	{
		// With no accounts, the user is told to add one and no dialog or thread starts.
		if (accounts.size() == 0) {
			GradientToast.makeText(context, "請至帳務管理新增帳號", 1).show();
			return;
		}		
		statusDialog = new StatusDialog(context, "查詢資料中...");
		statusDialog.show2();

		// The manager call runs on a plain thread. Results reach the UI only through posts to
		// uiHandler.
		new Thread()
		{
		  public void run()
		  {
			try
			{
			  // New holders are made on each run, so text from an earlier query is not reused.
			  resultData = new MyString("");
			  errorMessage = new MyString("");
			  String issuer = selectedAccount.issuer;
			  String subject = selectedAccount.commonName + "&" + selectedAccount.email;
			  dataSource.setCertType(selectedAccount.certType);
			  resultCode = dataSource.queryMaintenanceRate(issuer, subject, selectedAccount.organization, resultData, errorMessage);
			  // This is not reached when the query throws; that case is handled in the catch below.
			  uiHandler.post(updateRunnable);
			}
		  catch (Exception ex)
		  {
			ex.printStackTrace();
			// On an exception, the table and rate are cleared and a failure toast shows.
			uiHandler.post(new Runnable()
			{
			  public void run()
			  {
				refreshList();
				maintenanceValue.setText("");
				GradientToast.makeText(context, "查詢失敗", 1).show();
			  }
			});
		  }
		  finally
		  {
			// Runs whether the query succeeded or threw.
			if(statusDialog != null)
			  statusDialog.hide2();

			statusDialog = null;
		  }
		}
		}.start();
	}

	final Runnable updateRunnable = new Runnable()
	{
		public void run()
		{
		  showResult();
		}
	};

	public void refreshList()
	{
		// The adapter wraps this same vector, so clearing it and notifying empties the list.
		positions.clear();
		positionAdapter.notifyDataSetChanged();
	}
	
	public void showResult()
	{
		Pattern patternBar = null;

		refreshList();
		// A non-success code shows the manager's error text and leaves the table empty.
		if (resultCode != PubsDef.ET_RETURN_SUCESS) {
			GradientToast.makeText(context, errorMessage.getValue(), 1).show();
			return;
		}

		String result = resultData.getValue();
		
		patternBar = Pattern.compile("!");
		// Layout of the result: field 0 is the record count, field 1 the whole-account rate, then
		// one '!'-separated field per record. Example: "2!180.5!r1!r2" gives count 2, rate 180.5,
		// and records r1 and r2.
		String[] array = patternBar.split(result);
		
		try
		{
			int count = Integer.parseInt(array[0]);
			String rate = array[1];
			maintenanceValue.setText(rate);			
			if(count == 0)
			{
				positionAdapter.notifyDataSetChanged();
				GradientToast.makeText(context, "查無任何資料", 1).show();
				return;
			}
		}
		catch ( NumberFormatException npe )
		{
			// When the count is not numeric, the first field itself is shown as the message and
			// the rate is not set.
			GradientToast.makeText(context, array[0], 1).show();
			return;
		}		
		
		patternBar = Pattern.compile("@");
					
		// records start at the third field
		for(int i = 0; i < Integer.parseInt(array[0]); i++)
		{
		    try
			{
				// Each record needs ten '@'-separated fields in a fixed order. split drops
				// trailing empty fields, so a short record throws and the empty catch below skips
				// it silently.
				String[] innerArray = patternBar.split(array[i + 2]);//使用正規表達式做字串分割
				OrderInfo	info = new OrderInfo();
				
				// Empty numeric fields become 0 instead of failing.
				if(innerArray[0].compareTo("")!= 0)//status
					info.status = Integer.parseInt(innerArray[0]);
				else
					info.status = 0;
				
				if(innerArray[1].compareTo("")!= 0)//type
					info.type = Integer.parseInt(innerArray[1]);
				else
					info.type = 0;
				
				info.note = innerArray[2];

				// Decimal text is parsed as double and truncated toward zero, e.g. "1234.9" becomes
				// 1234 and "-3.7" becomes -3.
				if(innerArray[3].compareTo("")!=0)
					info.amount = (int) Double.parseDouble(innerArray[3]);//amount
				else
					info.amount = 0;
				
				// balance must be a whole number. Decimal text throws here and drops the record
				// with an error toast.
				if(innerArray[4].compareTo("")!=0)
					info.balance = Integer.parseInt(innerArray[4]);//balance
				else
					info.balance = 0;								
				
				if(innerArray[5].compareTo("")!=0)
					info.ratio = (int) Double.parseDouble(innerArray[5]);
				else
					info.ratio = 0;

				if(innerArray[6].compareTo("")!=0)
					info.unitPrice = (int) Double.parseDouble(innerArray[6]);
				else
					info.unitPrice = 0;

				if(innerArray[7].compareTo("")!=0)//marketValue
					info.marketValue = (int) Double.parseDouble(innerArray[7]);
				else
					info.marketValue = 0;

				if(innerArray[8].compareTo("")!=0)
					info.profitLoss = (int) Double.parseDouble(innerArray[8]);
				else
					info.profitLoss = 0;

				if(innerArray[9].compareTo("")!=0)
					info.fee = Float.parseFloat(innerArray[9]);
				else
					info.fee = 0;
				
				positions.add(info);
			}
			catch ( NumberFormatException npe )
			{
				// A bad number skips only this record, and later records are still parsed. The
				// toast can therefore appear once per bad record.
				GradientToast.makeText(context, "資料有誤，請洽營業人員", 1).show();
			}
		    catch (Exception ex)
		    {
		    }
		}
		// One notify after the loop shows all parsed rows together.
		positionAdapter.notifyDataSetChanged();
	}	
	
	private void prepareMeasure() 
	{		
	}
	
	/**
	 * Adapts the vector it is given, which is the view's own positions. Changes to that vector
	 * show after notifyDataSetChanged.
	 */
	class PositionAdapter extends BaseAdapter 
	{
		Vector<OrderInfo>	positions;
		
		PositionAdapter(Vector<OrderInfo> orders)
		{
			positions = orders;
		}
		
		public int getCount() 
		{
		  if (positions == null)
		    return 0;
		  
		  return positions.size();
		}
		
		public Object getItem(int index) 
		{
		  // Items are identified by position only; getView reads the record itself.
		  return Integer.valueOf(index);
		}
		
		public long getItemId(int index) 
		{
		  return index;
		}
			
		public View getView(int index, View convertView, ViewGroup parent)
		{
			PositionRowView itemView = null;
			try
			{
				// A recycled row carries itself as its tag and is rebound in place instead of
				// being rebuilt.
				if (convertView != null)
				{
					itemView = (PositionRowView) convertView.getTag();
					itemView.bindRow(positions.get(index), index);
					return convertView;
				}
				itemView = new PositionRowView(context, positions.get(index), index);
				try
				{
					itemView.setTag(itemView);
				}
				catch (Exception e)
				{
					// the row is still returned without its tag
				}
				return itemView;
			}
			catch (Exception ex)
			{
				// On any failure, the convertView passed in is returned unchanged.
				return convertView;
			}
		}
	}
	
	/**
	 * One table row of ten fixed-width cells. The constructor builds the cells, and bindRow
	 * rewrites them when the row is recycled.
	 */
	class PositionRowView extends LinearLayout 
	{
		public PositionRowView(Context context, OrderInfo orderInfo, int i)
		{
		  super(context);
		  setOrientation(LinearLayout.HORIZONTAL);		  	
		  setBackgroundColor(Color.BLACK);
		  setPadding(0,0,0,0);

		  int backgroundColor;;
		  // Even rows are black and odd rows gray.
		  if (i % 2 == 0) {
			  backgroundColor = 0xFF000000;
		  } else {
			  backgroundColor = 0xFF4F4F4F;
		  }
		  
		  NumberFormat df = new DecimalFormat("#,###,###");
		  // Both group by three, e.g. 1234567 gives "1,234,567"; df2 always shows two decimals.
		  NumberFormat df2 = new DecimalFormat("#,###,##0.00");
				  		  
		  OrderStockInfo stockInfo = new OrderStockInfo(orderInfo.note);
		  // The returned BrokerStatus supplies the name cell's text size through code, and through
		  // connected whether the row uses the taller height.
		  BrokerStatus brokerStatus = TextInputUtil.wrapText(18, stockInfo.getStockName().length(), columnPixelWidths[2], stockInfo.getStockName());
		  
		  if (stockInfo.getStockName().compareTo("商品不存在") != 0)
			  addCell(i, 0, Color.WHITE, backgroundColor, stockInfo.getStockName(),brokerStatus);
		  else
			  addCell(i, 0, Color.WHITE, backgroundColor, stockInfo.getStockCode(),brokerStatus);
		  
		  addCell(i, 1, Color.WHITE, backgroundColor, orderInfo.getTypeName(),brokerStatus);
		  // Columns 2 to 9 show status, amount text, balance text, ratio, marketValue, unitPrice,
		  // profitLoss, and fee with two decimals.
		  addCell(i, 2, Color.WHITE, backgroundColor, df.format(orderInfo.status),brokerStatus);
		  addCell(i, 3, Color.WHITE, backgroundColor, orderInfo.getAmountText(),brokerStatus);
		  addCell(i, 4, Color.WHITE, backgroundColor, orderInfo.getBalanceText(),brokerStatus);
		  
		  addCell(i, 5, Color.WHITE, backgroundColor, df.format(orderInfo.ratio),brokerStatus);
		  addCell(i, 6, Color.WHITE, backgroundColor, df.format(orderInfo.marketValue),brokerStatus);
		  addCell(i, 7, Color.WHITE, backgroundColor, df.format(orderInfo.unitPrice),brokerStatus);
		  addCell(i, 8, Color.WHITE, backgroundColor, df.format(orderInfo.profitLoss),brokerStatus);
		  addCell(i, 9, Color.WHITE, backgroundColor, df2.format(orderInfo.fee),brokerStatus);					  
		}
		
		private void addCell(int rowIndex, int column, int textColor, int backgroundColor, String text,BrokerStatus brokerStatus)
		{
			BorderedTextView cell = new BorderedTextView(context);
			cell.setTextColor(textColor);
			cell.setBackgroundColor(backgroundColor);
			cell.setWidth(columnPixelWidths[column]);
			int height = 0;
			// With rowTextSize 18, the cell is 36 px tall when connected and 27 px otherwise.
			if(brokerStatus.connected)
				height = (int) ((float) rowTextSize * (float) 2);
			else
				height = (int) (rowTextSize * 1.5);
			cell.setHeight(height);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowTextSize);
			cell.setId(rowIndex);
		    // The name and type cells are centered, and the name cell also takes its text size
		    // from the status. Number columns use gravity 21: right-aligned and vertically
		    // centered.
		    switch (column)
		    {
		    case 1:
		      cell.setGravity(17);
		      break;
		    case 0:
				cell.setGravity(17);
				cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, brokerStatus.code);	
			break;
		    default:
		      cell.setGravity(21);
		      break;
		    }
			cell.setText(text);		
			LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(columnPixelWidths[column],-1);
			addView(cell, cellParams);
		}
		
		private void bindRow(OrderInfo orderInfo, int index)
		{
			NumberFormat df = new DecimalFormat("#,###,###");
			NumberFormat df2 = new DecimalFormat("#,###,##0.00");
			
			int backgroundColor;
			if (index % 2 == 0) 
			{
				  backgroundColor = 0xFF000000;
			} 
			else 
			{
				  backgroundColor = 0xFF4F4F4F;
			}
			
			  OrderStockInfo stockInfo = new OrderStockInfo(orderInfo.note);
			  BrokerStatus brokerStatus = TextInputUtil.wrapText(18, stockInfo.getStockName().length(), columnPixelWidths[2], stockInfo.getStockName());
			
			int height = 0;
			if(brokerStatus.connected)
				height = (int) ((float) rowTextSize * (float) 2);
			else
				height = (int) (rowTextSize * 1.5);
			
		    // Depends on the constructor having added one BorderedTextView per column in order, so
		    // child j is column j. Width and gravity are left as built.
		    int childCount = getChildCount();
		    BorderedTextView cell = null;  

		    for (int j = 0; j < childCount; j++) 
		    	{
		    	cell = (BorderedTextView) getChildAt(j);
		    	cell.setBackgroundColor(backgroundColor);
		    	cell.setTextColor(Color.WHITE);
		    	cell.setHeight(height);
		    	
		      switch (j)
		      {
		      case 1:
		      {
			    	  String typeName = orderInfo.getTypeName();
			    	  // Logs each bound type name at warning level.
			    	  AppLog.forceWarning("Order" ,"[getTrascationTypeString]" + orderInfo.getTypeName());
			    	  cell.setText(typeName);
			    	  break;
		      }
		      case 0:
		    		// As in the constructor, the name cell here takes the raw name.
		    		if (stockInfo.getStockName().compareTo("商品不存在") != 0)
		    			cell.setText(stockInfo.getStockName());
		    		else
		    			cell.setText(stockInfo.getStockCode());
	    	    	cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, brokerStatus.code);	    	    		    			
		    	  break;
		      case 2:
		    	  cell.setText(df.format(orderInfo.status));
		    	  break;
		      case 3:
		    	  cell.setText(orderInfo.getAmountText());
		    	  break;
		      case 4:
		    	  cell.setText(orderInfo.getBalanceText());
		    	  break;
		      case 5:
		    	  cell.setText(df.format(orderInfo.ratio));
		    	  break;
		      case 6:
		    	  cell.setText(df.format(orderInfo.marketValue));
		    	  break;		    	
		      case 7:
		    	  cell.setText(df.format(orderInfo.unitPrice));
		    	  break;		    	
		      case 8:
		    	  cell.setText(df.format(orderInfo.profitLoss));
		    	  break;
		      case 9:
		    	  cell.setText(df2.format(orderInfo.fee));
		    	  break;
			  } 
		    }
		}
	}	
}
