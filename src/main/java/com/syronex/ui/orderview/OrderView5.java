/*
 * Shows a sideways-scrollable table of fund withdrawal records for the selected account and lets
 * the user cancel the records marked as cancellable. The constructor loads the accounts, sizes the
 * columns from the font size, registers a stock-service handler and builds a top bar with an
 * account spinner, a query bar, and a header row above a list. Queries and cancel requests run on
 * worker threads. These threads fill the shared fields resultCode, queryData and queryMessage,
 * then post a Runnable to the main handler, which parses the reply into CancelItem rows in the
 * rows vector that the adapter reads. Tapping a row's delete cell opens a confirmation dialog.
 * After a certificate check, a successful cancel starts a fresh query.
 */
package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.database.AccountInfo;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.database.TextInputUtil;
import com.syronex.ui.etenwidget.CheckableButton;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.StatusDialog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;
import java.util.regex.Pattern;

public class OrderView5 extends LinearLayout
{
	private Context context = null;
	private OrderManager orderManager = null;
	
	private RelativeLayout rootLayout = null;
	private LinearLayout topBarLayout = null;
	private LinearLayout queryBarLayout = null;
	private RelativeLayout contentLayout = null;
	
	private LinearLayout headerRow = null;
	private ListView listView = null;
	
	private StatusDialog loadingDialog = null;
	
	MyString cancelData = null;
	MyString cancelMessage = null;
	int cancelCode = 0;
	
	/**
	 * Index into rows of the record whose delete cell was last tapped; the cancel dialog and the
	 * cancel worker both read it.
	 */
	int selectedIndex = -1;
	
	int maxLines = 5;
	int topBarId = 1000;
	int queryBarId = 1001;
	
	private int viewWidth = 1024;
	
	float titleTextSize = 18;
	float spinnerTextSize = 18;
	float buttonTextSize = 18;
	float cellTextSize = 18;
	float rowTextSize = 18;
	float headerTextSize = 15;
	
	int resultCode = 0;
	
	int selectedSpinner = 0;
	
	int maxCount = 50;
	int totalWidth = 0;
	
	int[] ratios = {2, 14, 4};
	
	/**
	 * Per-column factors multiplied by cellTextSize in the constructor; the last factor is 0, so
	 * the seventh column has zero width.
	 */
	int[] columnWeights = {4, 6, 5, 4, 6, 8, 0};
	
	/**
	 * Pixel widths, overwritten in the constructor: with cellTextSize 18 they become 72, 108, 90,
	 * 72, 108, 144, 0, and totalWidth becomes 594. Header cells and row cells both read them, so
	 * the columns line up.
	 */
	int[] columnWidths = {70, 90, 100, 100, 100, 160, 0};
	
	MyString queryData = null;
	MyString queryMessage = null;
	
	/**
	 * Created on the thread that builds the view, so Runnables posted here by the worker threads
	 * run there and may update the list and show toasts.
	 */
	final Handler mainHandler = new Handler();
	
	/**
	 * Backing list handed to OrderAdapter by reference; it is cleared and refilled in place, so
	 * the adapter only needs notifyDataSetChanged to see changes.
	 */
	Vector<CancelItem> rows = null;
	
	String[] accountLabels = null;
	CheckableButton queryButton = null;
	
	
	/**
	 * Certificate and login fields of the current account, filled by orderManager.selectAccount
	 * and replaced when another spinner entry is picked; the worker threads read its fields.
	 */
	CertificateChecker selected = new CertificateChecker();
	Vector<AccountInfo> accounts = new Vector<AccountInfo>();
	OrderAdapter rowAdapter = null;
	
	Handler callback = null;
	
	
	private ComboSpinner spinner = null;
	/**
	 * Registration id from StockService.AddHandler; MIN_VALUE marks not yet registered, and
	 * onDetachedFromWindow passes the id to RemoveHandler.
	 */
	private int handlerId = Integer.MIN_VALUE;
	/**
	 * When true, the constructor skips the first query, so the owner must call reload itself.
	 */
	boolean deferLoad = false;
	
	public OrderView5(Context context, OrderManager manager, Handler handler, boolean deferLoad)
	{
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		// 回調處理
		callback = handler;
		this.context = context;
		this.orderManager = manager;
		rows = new Vector<CancelItem>();
		
		// 延遲讀取
		this.deferLoad = deferLoad;
		
		// Font sizes, column widths and account labels must all be set before buildViews, because
		// the builders read them while creating the spinner, button and cells.
		titleTextSize = manager.fontSizeB;
		spinnerTextSize = manager.fontSizeC;
		buttonTextSize = manager.fontSizeD;
		cellTextSize = manager.fontSizeE;
		rowTextSize = manager.fontSizeF;
		headerTextSize = manager.fontSizeG;
		// 欄寬依字級比例計算
		for (int i = 0; i < 7; ++i)
		{
			columnWidths[i] = (int)(columnWeights[i] * cellTextSize);
			totalWidth += columnWidths[i];
		}
		
		// Fills accounts in place; selectAccount then fills selected and returns the index the
		// spinner preselects.
		manager.loadIntlAccounts(accounts);
		selectedSpinner = manager.selectAccount(selected);
		if (accounts.size() > 0)
		{
			// Labels exist only when there are accounts; otherwise accountLabels stays null and
			// buildTopBar adds no spinner. Each label is broker, branch and account number, with
			// the (複) marker appended for account type 3.
			accountLabels = new String[accounts.size()];
			for (int i = 0; i < accounts.size(); i++)
			{
				String memorizedText = "";
				if (accounts.get(i).accountType == 3) memorizedText = "(複)";
				accountLabels[i] = accounts.get(i).brokerName + " " + accounts.get(i).branchName + " " + accounts.get(i).accountNo + memorizedText;
			}
		}
		
		if (handlerId == Integer.MIN_VALUE)
			handlerId = StockService.AddHandler(stockHandler);
		
		buildViews();
		
		if (!deferLoad) reload();
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		AppLog.logDebug("Order", "[PlaceOrderView-onDetachedFromWindow]");
		
		// Stops the service from delivering messages to this view once it leaves the window.
		StockService.RemoveHandler(handlerId);
		
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		onWidthChanged();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	private void buildViews()
	{
		buildTopBar();
		buildTable();
	}
	
	private void buildTopBar()
	{
		rootLayout = new RelativeLayout(context);
		// Holds every part of the screen; the query bar and the table are placed with
		// RelativeLayout BELOW rules keyed on topBarId and queryBarId.
		rootLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 17));
		
		int backgroundColor = 0xBB323232;
		topBarLayout = new LinearLayout(context);
		topBarLayout.setOrientation(LinearLayout.HORIZONTAL);
		topBarLayout.setBackgroundColor(backgroundColor);
		// Anchor id for the query bar's BELOW rule.
		topBarLayout.setId(topBarId);
		
		if (accounts.size() > 0)
		{
			spinner = new ComboSpinner(context, accountLabels, 2);
			spinner.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int)spinnerTextSize);
			spinner.setSelected(selectedSpinner);
			
			MenuDialog.SelectionListener selectionListener = new MenuDialog.SelectionListener()
			{
				@Override
				public void onItemSelected(int index)
				{
					if (accounts.size() > 0)
					{
						// A different entry calls selectBranch and refreshes selected from a new
						// CertificateChecker; picking the current entry skips that but still
						// reloads, so it acts as a refresh.
						if (selectedSpinner != index)
						{
							orderManager.selectBranch(index);
							selected = new CertificateChecker();
							selectedSpinner = orderManager.selectAccount(selected);
						}
						
						reload();
					}
				}
			};
			
			spinner.setAction(selectionListener);
			
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			topBarLayout.setGravity(Gravity.CENTER_VERTICAL);
			topBarLayout.addView(spinner, params);
		}
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 2;
		rootLayout.addView(topBarLayout, params);
		
		backgroundColor = 0xFF4F4F4F;
		queryBarLayout = new LinearLayout(context);
		queryBarLayout.setOrientation(LinearLayout.HORIZONTAL);
		queryBarLayout.setBackgroundColor(backgroundColor);
		queryBarLayout.setGravity(Gravity.RIGHT);
		queryBarLayout.setBackgroundColor(0xBB323232);
		queryBarLayout.setId(queryBarId);
		
		// Button is three font sizes wide and one and a half high, e.g. 54 by 27 px for an 18 px
		// font.
		params = new LayoutParams((int)(buttonTextSize * 3), (int)(buttonTextSize + buttonTextSize / 2));
		
		queryButton = new CheckableButton(context);
		queryButton.setGravity(Gravity.CENTER);
		queryButton.setText("查詢");
		queryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
		queryButton.setTextColor(Color.BLACK);
		queryButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				reload();
			}
		});
		
		params.topMargin = 7;
		params.bottomMargin = 7;
		params.leftMargin = 7;
		params.rightMargin = 7;
		queryBarLayout.addView(queryButton, params);
		
		RelativeLayout.LayoutParams aboveParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		aboveParams.addRule(RelativeLayout.BELOW, topBarId);
		rootLayout.addView(queryBarLayout, aboveParams);
	}
	
	private void buildTable()
	{
		contentLayout = new RelativeLayout(context);
		// Header and list share one horizontal scroll view, so they scroll sideways together and
		// the columns stay aligned when totalWidth exceeds the screen.
		HorizontalScrollView hsv = new HorizontalScrollView(context);
		hsv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		hsv.setHorizontalScrollBarEnabled(true);
		hsv.setScrollbarFadingEnabled(false);
		
		headerRow = new LinearLayout(context);
		headerRow.setOrientation(LinearLayout.HORIZONTAL);
		headerRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 16));
		headerRow.setBackgroundColor(0xFFD3D3D3);
		// Id 999 anchors the ListView's BELOW rule further down.
		headerRow.setId(999);
		
		int textColor = 0xFFFFFFFF;
		int backgroundColor = 0xFF4F4F4F;
		String title = "功能";
		addHeaderCell(0, textColor, backgroundColor, title);
		title = "出金日期";
		addHeaderCell(1, textColor, backgroundColor, title);
		title = "時間";
		addHeaderCell(2, textColor, backgroundColor, title);
		title = "幣別";
		addHeaderCell(3, textColor, backgroundColor, title);
		title = "金額";
		addHeaderCell(4, textColor, backgroundColor, title);
		title = "狀態";
		addHeaderCell(5, textColor, backgroundColor, title);
		title = "";
		addHeaderCell(6, textColor, backgroundColor, title);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentLayout.addView(headerRow, params);
		
		listView = new ListView(context);
		listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		listView.setScrollbarFadingEnabled(false);
		// Adapter receives the rows vector itself, not a copy.
		rowAdapter = new OrderAdapter(rows);
		listView.setAdapter(rowAdapter);
		
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, 999);
		
		contentLayout.addView(listView, params);
		
		hsv.addView(contentLayout);
		
		RelativeLayout.LayoutParams aboveParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		aboveParams.addRule(RelativeLayout.BELOW, queryBarId);
		rootLayout.addView(hsv, aboveParams);
		
		addView(rootLayout);
	}
	
	private void addHeaderCell(int column, int textColor, int backgroundColor, String title)
	{
		BorderedTextView cell = new BorderedTextView(context);
		cell.setTextColor(textColor);
		cell.setBackgroundColor(backgroundColor);
		cell.setWidth(columnWidths[column]);
		cell.setId(column);
		cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellTextSize);
		cell.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		cell.setText(title);
		headerRow.addView(cell, params);
	}
	
	public void reload()
	{
		// Clears the list at once, so stale records disappear while the new query runs.
		clearRows();
		startQuery();
	}
	
	public void startQuery()
	{
		// With no accounts there is nothing to query: a toast asks the user to add one in account
		// management, and no worker starts.
		if (accounts.size() == 0)
		{
			GradientToast.makeMessage(context, "請至帳務管理新增帳號", Toast.LENGTH_LONG).show();
			return;
		}
		
		loadingDialog = new StatusDialog(context, "查詢資料中...");
		loadingDialog.show2();
		
		// The query runs off the main thread; its results land in fields, and refreshTask is
		// posted so that parsing and list updates happen on the main thread.
		Thread worker = new Thread()
		{
			public void run()
			{
				try
				{
					queryData = new MyString("");
					queryMessage = new MyString("");
					
					String id = selected.issuer;
					// The branch argument joins two certificate fields with '&'.
					String branch = selected.email + "&" + selected.countryCode;
					TextInputUtil.getRocDateString();
					
					orderManager.setCertType(selected.certType);
					
					resultCode = orderManager.queryOrders(id, branch, selected.organization, queryData, queryMessage);
					
					// Posted only after queryOrders returns; if it throws, only the failure toast
					// is posted and the list stays cleared.
					mainHandler.post(refreshTask);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					mainHandler.post(new Runnable()
					{
						public void run()
						{
							GradientToast.makeMessage(context, "查詢資料失敗", Toast.LENGTH_LONG).show();
						}
					});
				}
				finally
				{
					// Runs on both paths, so the loading dialog is dismissed whether the query
					// succeeded or threw.
					if (loadingDialog != null) loadingDialog.hide2();
					loadingDialog = null;
				}
			}
		};
		
		worker.start();
	}
	
	private void clearRows()
	{
		rows.clear();
		rowAdapter.notifyDataSetChanged();
	}
	
	final Runnable refreshTask = new Runnable()
	{
		public void run()
		{
			applyResult();
		}
	};
	
	/**
	 * Expects queryData as count!record!record..., with seven @-separated fields in each record.
	 * For example, "1!1@c@d@USD@150000@s@n" yields one row with kind 1, currency USD and amount
	 * 1500.0.
	 */
	private void applyResult()
	{
		clearRows();
		
		// On a failed call the server message is shown and the list stays empty.
		if (resultCode != PubsDef.ET_RETURN_SUCESS)
		{
			GradientToast.makeMessage(context, queryMessage.getValue(), Toast.LENGTH_LONG).show();
		}
		else
		{
			Pattern pattern1 = Pattern.compile("!");
			String[] part = pattern1.split(queryData.getValue());
			int size = 0;
			
			try
			{
				size = Integer.parseInt(part[0]); //取有幾筆資料
				// A count of zero means no records: the list stays empty and a no-data toast
				// appears.
				if (size == 0)
				{
					rowAdapter.notifyDataSetChanged();
					GradientToast.makeMessage(context, "查無任何資料", Toast.LENGTH_LONG).show();
					return;
				}
			}
			catch(NumberFormatException ne)
			{
				// 非數字時即為錯誤訊息
				GradientToast.makeMessage(context, part[0], Toast.LENGTH_LONG).show();
				return;
			}
			
			// 每筆資料以 @ 分隔欄位
			Pattern pattern = Pattern.compile("@");
			// The loop trusts the count. A record that is absent, has too few fields, or has a
			// non-numeric kind or amount throws and is skipped silently, so fewer than size rows
			// may appear.
			for (int i = 0; i < size; ++i)
			{
				try
				{
					String mail = part[i + 1]; //出金底檔
					String[] mailPart = pattern.split(mail);
					
					CancelItem row = new CancelItem();
					row.kind = Integer.parseInt(mailPart[0]);
					row.stockCode = mailPart[1];
					row.orderDate = mailPart[2];
					row.currency = mailPart[3];
					// The amount arrives in hundredths: 150000 becomes 1500.0 and is later shown
					// as 1,500.00.
					row.amount = Double.parseDouble(mailPart[4]) / 100;
					row.statusText = mailPart[5];
					row.orderNo = mailPart[6];
					
					rows.add(row);
				}
				catch (Exception ex3)
				{
				
				}
			}
			
			rowAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Created while the view is built, so it runs on that thread. For what 1001, arg1 packs a
	 * service id and a message id that StockMessage splits apart; only service 1 with message 1074
	 * acts, by redrawing the rows.
	 */
	public Handler stockHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1001)
			{
				int sid = StockMessage.GetServiceID(msg.arg1);
				int mid = StockMessage.GetMessageID(msg.arg1);
				if (sid == 1)
				{
					switch(mid)
					{
						case 1074:
							AppLog.logDebug("Order", "[DealQueryView-DB_DATA_NAME_RENEW]");
							rowAdapter.notifyDataSetChanged();
							break;
					}
				}
			}
			
			super.handleMessage(msg);
		}
	};
	
	private void onWidthChanged()
	{
	}
	
	/**
	 * One list row of seven BorderedTextView cells sized by columnWidths. It also carries the
	 * cancel flow for the tapped record, working through the outer fields selectedIndex, selected,
	 * rows and the shared result fields.
	 */
	class CancelRow extends LinearLayout
	{
		public CancelRow(Context context, CancelItem row, int index)
		{
			super(context);
			setOrientation(LinearLayout.HORIZONTAL);
			setBackgroundColor(Color.BLACK);
			setPadding(0, 0, 0, 0);
			
			int backgroundColor;
			// Even positions are black and odd ones dark grey, giving striped rows.
			if (index % 2 == 0)
				backgroundColor = Color.BLACK;
			else
				backgroundColor = 0xFF4F4F4F;
			// Always two decimals with thousands grouping, e.g. 1500.0 is shown as 1,500.00.
			NumberFormat formatter = new DecimalFormat("#,###,##0.00");
			// 可取消的資料才顯示刪除鈕
			if (row.kind == 1)
				addCell(index, 0, Color.TRANSPARENT, backgroundColor, "刪");
			else
				addCell(index, 0, Color.WHITE, backgroundColor, " ");
			addCell(index, 1, Color.WHITE, backgroundColor, row.formatStockCode());
			addCell(index, 2, Color.WHITE, backgroundColor, row.formatOrderDate());
			addCell(index, 3, Color.WHITE, backgroundColor, row.currency);
			addCell(index, 4, Color.WHITE, backgroundColor, formatter.format(row.amount));
			addCell(index, 5, Color.WHITE, backgroundColor, row.statusText);
			addCell(index, 6, Color.WHITE, backgroundColor, "");
		}
		
		private void addCell(int rowIndex, int column, int textColor, int backgroundColor, String title)
		{
			BorderedTextView cell = new BorderedTextView(context);
			cell.setTextColor(textColor);
			cell.setBackgroundColor(backgroundColor);
			cell.setWidth(columnWidths[column]);
			// Row height is one and a half font sizes, e.g. 27 px for 18 px text.
			int height = (int)(((double)rowTextSize) * 1.5);
			cell.setHeight(height);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowTextSize);
			// Cell id holds the row's adapter position, which the click listener uses to pick the
			// record.
			cell.setId(rowIndex);
			
			// Java matches case 4 even though it follows default: amounts are right-aligned and
			// every other column is centred.
			switch(column)
			{
				case 0:
					// Only the delete marker gets the listener and highlight; the blank " " cell
					// of a non-cancellable record stays inert.
					if (title.compareTo(" ") != 0)
					{
						cell.setOnClickListener(clickListener);
						cell.setHighlighted(true);
					}
					cell.setGravity(Gravity.CENTER);
					break;
				default:
					cell.setGravity(Gravity.CENTER);
					break;
				case 4:
					cell.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
					break;
			}
			
			cell.setText(title);
			
			addView(cell, new LinearLayout.LayoutParams(columnWidths[column], LayoutParams.MATCH_PARENT));
		}
		
		private View.OnClickListener clickListener = new View.OnClickListener()
		{
			// 以格子的 id 作為資料列索引
			public void onClick(View view)
			{
				int row = view.getId();
				selectedIndex = row;
				
				// Any failure while building or showing the dialog is swallowed, so the tap then
				// does nothing.
				try
				{
					AlertDialog menuDialog = buildCancelDialog();
					menuDialog.show();
				}
				catch(Exception e)
				{
				
				}
			}
		};
		
		private AlertDialog buildCancelDialog()
		{
			// Shows the currency and formatted amount of rows at selectedIndex, read when the
			// dialog is built, so selectedIndex must already be set. Confirm runs confirmCancel;
			// the other button only closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			TableLayout tl = new TableLayout(context);
			
			LinearLayout linearLayout = new LinearLayout(context);
			TextView textView = new TextView(context);
			textView.setText("幣別：");
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(rowTextSize));
			textView.setTextColor(Color.WHITE);
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			textView.setPadding(15, 5, 0, 5);
			linearLayout.addView(textView);
			textView = new TextView(context);
			textView.setText(rows.get(selectedIndex).currency);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(rowTextSize));
			textView.setTextColor(Color.WHITE);
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			textView.setPadding(15, 5, 0, 5);
			linearLayout.addView(textView);
			tl.addView(linearLayout);
			
			linearLayout = new LinearLayout(context);
			textView = new TextView(context);
			textView.setText("金額：");
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(rowTextSize));
			textView.setTextColor(Color.WHITE);
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			textView.setPadding(15, 5, 0, 5);
			linearLayout.addView(textView);
			NumberFormat formatter = new DecimalFormat("#,###,##0.00");
			textView = new TextView(context);
			textView.setText(formatter.format(rows.get(selectedIndex).amount));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(rowTextSize));
			textView.setTextColor(Color.WHITE);
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			textView.setPadding(15, 5, 0, 5);
			linearLayout.addView(textView);
			tl.addView(linearLayout);
			
			builder.setView(tl);
			builder.setTitle("出金取消");
			builder.setPositiveButton("確認", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					confirmCancel();
				}
			});
			
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					
				}
			});
			
			return builder.create();
		}
		
		private void confirmCancel()
		{
			// The certificate check runs on the main thread before any dialog or thread starts; a
			// failing check shows its own toast.
			if (!canCancel()) return;
			
			sendCancel();
		}
		
		private void sendCancel()
		{
			loadingDialog = new StatusDialog(context, "出金取消傳送中...");
			loadingDialog.show2();
			
			// Certificate type, locality and data are pushed into orderManager before cancelOrder,
			// which also receives the certificate path and password.
			Thread worker = new Thread()
			{
				public void run()
				{
					boolean sent = false;
					try
					{
						cancelData = new MyString("");
						cancelMessage = new MyString("");
						
						cancelCode = PubsDef.ET_RETURN_SUCESS;
						String id = selected.issuer;
						String branch = selected.email + "&" + selected.countryCode;
						
						orderManager.setCertType(selected.certType);
						orderManager.setLocality(selected.locality);
						orderManager.setCertData(selected.certData);
						
						// Today's date is sent as the integer from getTodayAsInt turned into text.
						String today = String.valueOf(TextInputUtil.getTodayAsInt());
						// The record is looked up again by selectedIndex; its currency, amount and
						// order number go into the request.
						CancelItem en = rows.get(selectedIndex);
						
						// The amount is sent as Java's text for the divided double, e.g. 1500.0
						// becomes "1500.0". The reply reuses queryData and queryMessage and
						// overwrites resultCode.
						resultCode = orderManager.cancelOrder(id, branch, selected.organization, selected.certPath, selected.certPassword,
							en.currency,
								String.valueOf(en.amount),
								today,
								en.orderNo,
								queryData, queryMessage);
						
						// Set only when cancelOrder returned without throwing, so the result
						// handler runs only for a completed call.
						sent = true;
					}
					catch (Exception e)
					{
						e.printStackTrace();
						mainHandler.post(new Runnable()
						{
							public void run()
							{
								GradientToast.makeMessage(context, "出金取消傳送失敗", Toast.LENGTH_LONG).show();
							}
						});
					}
					finally
					{
						if (loadingDialog != null) loadingDialog.hide2();
						loadingDialog = null;
						// Posted from finally, after the dialog is dismissed; on an exception only
						// the failure toast is posted.
						if (sent) mainHandler.post(cancelRunnable);
					}
				}
			};
			
			worker.start();
		}
		
		final Runnable cancelRunnable = new Runnable()
		{
			public void run()
			{
				onCancelResult();
			}
		};
		
		private void onCancelResult()
		{
			// A failed cancel shows the server message from queryMessage and leaves the list
			// unchanged.
			if (resultCode != PubsDef.ET_RETURN_SUCESS)
			{
				GradientToast.makeMessage(context, queryMessage.getValue(), Toast.LENGTH_LONG).show();
			}
			else
			{
				GradientToast.makeMessage(context, "出金取消已送出", Toast.LENGTH_LONG).show();
				
				// Re-queries without clearing first; applyResult clears and refills the list, so
				// it shows the server's current records.
				startQuery();
			}
		}
		
		private boolean canCancel()
		{
			// 0 表示憑證不存在，負值表示已過期
			int certDateCheckResult = selected.getCertStatus(context);
			if (certDateCheckResult == 0)
			{
				String msg = "憑證不存在，無法取消出金，請至憑證管理匯入憑證!";
				GradientToast.makeMessage(context, msg, Toast.LENGTH_LONG).show();
				return false;
			}
			else if (certDateCheckResult < 0)
			{
				String msg = "此憑證已過期，無法取消出金，請至憑證管理匯入憑證!";
				GradientToast.makeMessage(context, msg, Toast.LENGTH_LONG).show();
				return false;
			}
			
			return true;
		}
		
		// 重複使用列時更新內容
		private void bindRow(CancelItem row, int index)
		{
			// Assumes the view came from the CancelRow constructor, with seven BorderedTextView
			// children in column order; column 6 is left untouched.
			int backgroundColor;
			if (index % 2 == 0)
				backgroundColor = Color.BLACK;
			else
				backgroundColor = 0xFF4F4F4F;
			
			NumberFormat formatter = new DecimalFormat("#,###,##0.00");
			int height = (int)(((double)rowTextSize) * 1.5);
			int childCount = getChildCount();
			for (int column = 0; column < childCount; ++column)
			{
				BorderedTextView cell = (BorderedTextView)getChildAt(column);
				cell.setBackgroundColor(backgroundColor);
				cell.setTextColor(Color.WHITE);
				cell.setHeight(height);
				
				switch(column)
				{
					case 0:
						if (row.kind == 1)
						{
							// The id is refreshed only for cancellable records, the only cells
							// whose clicks read it.
							cell.setId(index);
							cell.setText("刪");
							cell.setOnClickListener(clickListener);
							cell.setHighlighted(true);
						}
						else
						{
							// A recycled row may have held a cancellable record, so its listener
							// and highlight must be removed here.
							cell.setText(" ");
							cell.setOnClickListener(null);
							cell.setHighlighted(false);
						}
						break;
					case 1:
						cell.setText(row.formatStockCode());
						break;
					case 2:
						cell.setText(row.formatOrderDate());
						break;
					case 3:
						cell.setText(row.currency);
						break;
					case 4:
						cell.setText(formatter.format(row.amount));
						break;
					case 5:
						cell.setText(row.statusText);
						break;
				}
			}
		}
	}
	
	/**
	 * Reads the same Vector as the outer rows field; getItem and getItemId both just return the
	 * position.
	 */
	class OrderAdapter extends BaseAdapter
	{
		Vector<CancelItem> data;
		
		OrderAdapter(Vector<CancelItem> rows)
		{
			data = rows;
		}
		
		public int getCount()
		{
			int numItems;
			// A null list counts as empty.
			if (data == null)
				numItems = 0;
			else
				numItems = data.size();
			
			return numItems;
		}
		
		public Object getItem(int position)
		{
			return position;
		}
		
		public long getItemId(int position)
		{
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent)
		{
			CancelRow view;
			// A new row stores itself as its tag; a recycled view is cast back from the tag and
			// refilled by bindRow instead of building seven new cells.
			if (convertView == null)
			{
				view = new CancelRow(context, data.get(position), position);
				view.setTag(view);
			}
			else
			{
				view = (CancelRow)convertView.getTag();
				view.bindRow(data.get(position), position);
			}
			
			return view;
		}
	}
}
