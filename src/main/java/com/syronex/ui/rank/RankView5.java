/*
 * Shows a table ranking main-force buying and selling: a header strip of four cells sits above a
 * ListView whose rows come from StkRankApi.ReadMainPow through a RankAdapter3. load stores the
 * market and category filter and calls loadData. loadData reads the ranking, resolves each stock
 * name, fills the adapter and posts a label built from wDate to the handler. Kernel notifications
 * passed to handleMessage trigger later reloads. Tapping the buy, sell or net header picks the
 * sort column, and tapping the same column again flips direction. The sort column and direction
 * are static, so every instance shares them.
 */
package com.syronex.ui.rank;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.FS_STK_RANKING_MAIN_POW;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkRankApi;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.ui.etenwidget.GradientToast;

import java.util.ArrayList;

// 主力買賣排行
public class RankView5 extends FrameLayout implements android.view.View.OnTouchListener, AdapterView.OnItemClickListener {
	
	/**
	 * Shared by every RankView5: 0 sorts by buy, 1 by sell, 2 by net (see onTouch); loadData
	 * overwrites it with the field it is passed.
	 */
	public static byte sortField;
	/**
	 * Shared sort direction, switched between 0 and 1 in onTouch; updateTabColors picks the
	 * highlight color from it.
	 */
	public static byte sortOrder;

	/**
	 * shortValue is sent as the market id, narrowed to a byte, and intValue as the category; load
	 * copies values into this object instead of keeping the caller's.
	 */
	public ShortIntPair filter = new ShortIntPair();
	/**
	 * Last measured size; onMeasure redoes the layout only when either value changes.
	 */
	private int measuredWidth;
	private int measuredHeight;
	/**
	 * Column of the last supplied load, first copied from the static sortField, so a first tap on
	 * that same column flips direction rather than only selecting it.
	 */
	private byte lastSortField = sortField;
	
	/**
	 * One ranking row as loadData builds it; code is the internal stock sequence that
	 * getCurrentStockCycle returns.
	 */
	public class PowerEntry
	{
		int code;
		int buyAmount;
		int sellAmount;
		long netAmount;
		String id;
		String name;
	}
	
	private ListView listView = null;
	private ArrayList<PowerEntry> items = null;
	private RankAdapter3 adapter = null;
	private Context context = null;
	
	private BorderedTextView nameCell = null;
	private BorderedTextView buyCell = null;
	private BorderedTextView sellCell = null;
	private TextView netCell = null;
	
	/**
	 * Countdown of 1041 notifications; a supplied loadData resets it to 5, and the empty-category
	 * toast appears when it reaches 0 while loading is false.
	 */
	private int pendingRequests = 0;
	/**
	 * True when the latest ReadMainPow returned at least one row.
	 */
	public boolean loading = false;

	private RelativeLayout outerLayout;
	private LinearLayout headerLayout;
	private RelativeLayout.LayoutParams listParams;
	
	/**
	 * Style values in pixels, replaced through setStyle; twice rowPadding is the header and row
	 * height.
	 */
	private int headerTextSize = 20;
	private int rowPadding = 22;
	private int rowTextSize = 18;
	private int smallTextSize = 12;
	private float textScale = 0.82f;
	
	private String[] labels = { "股　票", "主力買進", "主力賣出", "主力買賣超" };
	private String[] headers = labels;
	
	/**
	 * Width shares for the name, buy and sell columns; the fourth entry is not read, because the
	 * net column takes whatever width is left.
	 */
	float[] weights = {0.22f, 0.26f, 0.26f, 0.26f};
	private float[] weightsAlias = weights;
	public final int unusedOffset = 0;
	private boolean clickable = true;
	/**
	 * Placeholder pixel widths until the first onMeasure replaces them; this same array is handed
	 * to the adapter.
	 */
	private int[] columnWidths = { 70,70,70,70 }; // only 4 column.
	
	public Handler handler = null;
	private boolean showTitles = false;
	/**
	 * Set by markPending and consumed by the next 2003 notification, which then reloads with
	 * supply.
	 */
	private boolean pendingRefresh = false;

	/**
	 * Builds the view tree once: a RelativeLayout holding the header strip with the ListView below
	 * it. Only the buy, sell and net cells listen for touches, so the name column cannot be picked
	 * for sorting. The stored context is the application context, which the toast uses.
	 */
	public RankView5(Context context, Handler handler, boolean showTitle) {
		super(context);

		items = new ArrayList<PowerEntry>();
		this.handler = handler;
		this.context = context.getApplicationContext();
		this.showTitles = showTitle;
		
		// setup data structure: inner LinearLayout -> nameCell, buyCell, sellCell, netCell
		outerLayout = new RelativeLayout(context);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		outerLayout.setLayoutParams(flp);

		headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		headerLayout.setBackgroundColor(0xBB323232);
		FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);
		headerLayout.setLayoutParams(headerParams);
		
		nameCell = new BorderedTextView(context);
		nameCell.setText(headers[0]);
		nameCell.setGravity(Gravity.CENTER);
		nameCell.setTextColor(0xFFB5B5B5);
		nameCell.setBackgroundColor(Color.TRANSPARENT);
		headerLayout.addView(nameCell, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));

        buyCell = new BorderedTextView(context);
		buyCell.setText(headers[1]);
		buyCell.setGravity(Gravity.CENTER);
		buyCell.setTextColor(0xFFFFFFFF);
		buyCell.setBackgroundColor(Color.TRANSPARENT);
		headerLayout.addView(buyCell, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
		buyCell.setOnTouchListener(this);

		sellCell = new BorderedTextView(context);
		sellCell.setText(headers[2]);
		sellCell.setGravity(Gravity.CENTER);
		sellCell.setTextColor(0xFFFFFFFF);
		sellCell.setBackgroundColor(Color.TRANSPARENT);
		headerLayout.addView(sellCell, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
		sellCell.setOnTouchListener(this);
		
		netCell = new TextView(context);
		netCell.setText(headers[3]);
		netCell.setGravity(Gravity.CENTER);
		netCell.setTextColor(0xFFFFFFFF);
		netCell.setBackgroundColor(Color.TRANSPARENT);
		headerLayout.addView(netCell, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
		netCell.setOnTouchListener(this);

		outerLayout.addView(headerLayout);
		
		listView = new ListView(context);
		adapter = new RankAdapter3(context, showTitles);
		// The list's top margin is set later in onMeasure so that it starts below the header.
		listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,  RelativeLayout.LayoutParams.FILL_PARENT);
		listView.setAdapter(adapter);
		listView.setDivider(new ColorDrawable(0xFFB5B5B5));
		listView.setDividerHeight(1);
		listView.setScrollbarFadingEnabled(false);
		
		outerLayout.addView(listView, listParams);
		listView.setOnItemClickListener(this);
		
		addView(outerLayout);
	}
	
	/**
	 * Relays out only on a size change. The header height and the list's top margin both become
	 * rowPadding * 2 (44 px with the default 22). The column widths are then recomputed and passed
	 * to the adapter with the row size, and the normal FrameLayout measure runs.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int newMeasuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int newMeasuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		if (measuredWidth != newMeasuredWidth || measuredHeight != newMeasuredHeight) {
			measuredWidth = newMeasuredWidth;
			measuredHeight = newMeasuredHeight;

			listParams.topMargin = rowPadding * 2;
			headerLayout.getLayoutParams().height = rowPadding * 2;

			applyColumnWidths();
			
			adapter.setColumnWidths(columnWidths);
			adapter.setRowSize(rowPadding * 2, measuredWidth);
			this.invalidate();
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The first three widths are truncated shares of the width, and the net column gets the
	 * remainder, so the four always add up to the measured width. Example at 999 px: 219, 259,
	 * 259, then 999 - 737 = 262.
	 */
	private void applyColumnWidths()
	{
		columnWidths[0] = (int)(measuredWidth * weightsAlias[0]);
		columnWidths[1] = (int)(measuredWidth * weightsAlias[1]);
		columnWidths[2] = (int)(measuredWidth * weightsAlias[2]);
		nameCell.setWidth(columnWidths[0]);
		buyCell.setWidth(columnWidths[1]);
		sellCell.setWidth(columnWidths[2]);
		columnWidths[3] = measuredWidth - columnWidths[0] - columnWidths[1] - columnWidths[2];
		netCell.setWidth(columnWidths[3]);
	}

	/**
	 * Asks for a supplied reload on the next 2003 notification rather than loading now.
	 */
	public void markPending() {
		this.pendingRefresh = true;
	}

	/**
	 * Acts only on messages whose what is 1001 and whose arg1 decodes to service 21. Codes 1040
	 * and 1042 reread without supply, 2003 rereads with supply only after markPending, and 1041
	 * counts pendingRequests down; other codes are ignored.
	 */
	public void handleMessage(Message msg) {
		if (msg.what == 1001) {
			int msgCode = com.syronex.kernel.stockservice.StockMessage.GetMessageID(msg.arg1);
			int msgServiceId = com.syronex.kernel.stockservice.StockMessage.GetServiceID(msg.arg1);
			if( msgServiceId == 21 )
			{
				switch (msgCode) {
				case 2003:
				{
					if( pendingRefresh )
					{
						loadData(true, sortOrder, sortField);
						pendingRefresh = false;
					}
				}
					break;
				case 1040:
				{
					loadData(false, sortOrder, sortField);
				}
					break;
				case 1042:
				{
					loadData(false, sortOrder, sortField);
				}
					break;
				case 1041:
				{
					// The toast shows only on the step that reaches exactly 0. Further 1041
					// messages push the count negative and stay silent until a supplied load
					// resets it.
					pendingRequests--;
					if( pendingRequests == 0 && !loading){
						showEmptyToast();
					}
				}
					break;
				}
			}
		}
	}
	
	/**
	 * Any exception from building or showing the toast is swallowed so that it cannot break
	 * message handling.
	 */
	public void showEmptyToast()
	{
		try {
			GradientToast.makeMessage(context, "本分類無此資訊", 1)
					.show();
		} catch (Exception e) {

		}
	}
	
	/**
	 * Returns the internal stock codes in the order shown, or an empty array when no rows were
	 * loaded.
	 */
	public int[] getCurrentStockCycle() {
		int[] nStocks = new int[items.size()];
		for (int i = 0; i < items.size(); i++) {
			nStocks[i] = items.get(i).code;
		}
		return nStocks;
	}
	
	/**
	 * Copies the filter's two values, then reloads with the current shared sort state.
	 */
	public void load(boolean supply, ShortIntPair f) {
		filter.shortValue = f.shortValue;
		filter.intValue = f.intValue;
		
		loadData(supply, sortOrder, sortField);
	}
	
	/**
	 * Runs a synchronous read. It stores the sort state in the statics, highlights the header,
	 * calls ReadMainPow, rebuilds items from the returned rows and hands them to the adapter. With
	 * supply set, it also rearms the 1041 countdown and records the field as lastSortField.
	 */
	private void loadData(boolean supply, byte order, byte field) {
		sortField = field;
		sortOrder = order;
		
		if (supply) {
			pendingRequests = 5;
		}

		// Colors are updated before the read, so the header shows the new sort even when no rows
		// come back.
		updateTabColors();
		
		FS_STK_RANKING_MAIN_POW rankPow = new FS_STK_RANKING_MAIN_POW();
		rankPow.input.byService = 1;
		rankPow.input.bySort = order;
		rankPow.input.bySortField = field;
		rankPow.input.byMarketId = (byte) filter.shortValue;
		rankPow.input.wCategory = filter.intValue;
		rankPow.input.bSupply = supply;
		StkRankApi.ReadMainPow(rankPow);

		// items is cleared only after the read; the adapter gets the rebuilt list at the end.
		items.clear();

		if (rankPow.input.nRetV > 0) {
			loading = true;
		} else {
			loading = false;
		}
		
		String dateStr;
		// Builds a two-part label from wDate: the hundreds-and-thousands digits, then the last two
		// digits, each zero-padded to two places. Example: 1507 gives 15 and 7, shown as "15/07".
		// With no rows, the placeholder "--/-- " is used instead.
		if (rankPow.input.nRetV > 0) {
			String tempStr = new String("");
			if (rankPow.input.wDate % 10000 / 100 >= 10)
				tempStr = tempStr + String.valueOf(rankPow.input.wDate % 10000 / 100) + "/";
			else
				tempStr = tempStr + "0" +String.valueOf(rankPow.input.wDate % 10000 / 100) + "/";

			if (rankPow.input.wDate % 100 >= 10)
				tempStr = tempStr + String.valueOf(rankPow.input.wDate % 100);
			else
				tempStr = tempStr + "0" + String.valueOf(rankPow.input.wDate % 100);

			dateStr = tempStr;
		} else {
			dateStr = new String("--/-- ");
		}

		// Posted as message 6679 before the rows are built, so the handler gets the label even
		// when every row is dropped.
		postMessage(6679, 0, dateStr);
		
		for (int i = 0; i < rankPow.input.nRetV; ++i)
		{
			PowerEntry item = new PowerEntry();
			// StockDel is preset to 0, so a lookup that leaves it untouched counts as not deleted.
			STOCK_NAME_INFO info = new STOCK_NAME_INFO();
			info.StockSeq = rankPow.mainPow[i].wInternalId;
			info.ServiceID = 1;
			info.StockName.StockDel = 0;
			RTStockNameInfo.GetStockNameInfo(info);
			// Rows with no name, or marked deleted (StockDel 1), are dropped, so items can be
			// shorter than nRetV and list positions need not match ranking indexes.
			if( info.StockName.StockName != null && info.StockName.StockDel != 1 )
			{
				item.code = info.StockSeq;
				item.name = new String(info.StockName.StockName);
				
				// Attribute values 2 and 7 get an empty id instead of StockID.
				if (info.StockName.StockAttrib == 2
					|| info.StockName.StockAttrib == 7) {
					item.id = new String("");
				} else {
					item.id = new String(info.StockName.StockID);
				}

				item.buyAmount = rankPow.mainPow[i].dwMainBuy;
				item.sellAmount = rankPow.mainPow[i].dwMainSell;
				item.netAmount = rankPow.mainPow[i].lBuySellDif;
				
				items.add(item);
			}
		}

		adapter.setItems(items);
		adapter.refresh();

		// Only supplied loads update lastSortField; unsupplied reloads from notifications leave
		// the toggle reference alone.
		if (supply) {
			lastSortField = sortField;
		}
	}
	

	/**
	 * On ACTION_DOWN over a sortable header cell, selects that cell's column. If it is the last
	 * supplied column, the direction flips and 6678 is posted with the new order; either way a
	 * supplied reload follows. Example: buy sorted with order 0, tap buy → order 1, 6678 carrying
	 * 1, reload. Returns false so the touch is not consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v == buyCell) {
				sortField = 0;
			} else if (v == sellCell) {
				sortField = 1;
			} else if (v == netCell) {
				sortField = 2; 
			}
			if (v == buyCell || v== sellCell || v == netCell) {
				// 再次點選同一欄位時切換排序方向
				if (sortField == lastSortField) {
					if(sortOrder == 0) {
						sortOrder = 1;
					} else {
						sortOrder = 0;
					}
					postMessage(6678, sortOrder, null);
				}

				loadData(true, sortOrder, sortField);
			}
		}
		return false;
	}

	/**
	 * When false, list taps no longer post 6680.
	 */
	public void setClick(boolean click) {
		this.clickable = click;
	}
	
	/**
	 * Posts 6680 with the tapped position, which indexes items after dropped rows were removed.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (clickable) {
			postMessage(6680, position, null);
		}
	}
	
	/**
	 * Resets the three sortable cells to white text on a transparent background. Then it fills the
	 * sorted column with one of two colors by direction and gives it black text; the name cell is
	 * never changed.
	 */
	private void updateTabColors() {
		buyCell.setBackgroundColor(Color.TRANSPARENT);
		buyCell.setTextColor(0xFFFFFFFF);
		sellCell.setBackgroundColor(Color.TRANSPARENT);
		sellCell.setTextColor(0xFFFFFFFF);
		netCell.setBackgroundColor(Color.TRANSPARENT);
		netCell.setTextColor(0xFFFFFFFF);

		if (sortField == 0) {
			if (sortOrder == 0) {
				buyCell.setBackgroundColor(0xFFFFD9EC);
			} else {
				buyCell.setBackgroundColor(0xFFB0D1DA);
			}
			buyCell.setTextColor(0xFF000000);
		} else if (sortField == 1) {
			if (sortOrder == 0) {
				sellCell.setBackgroundColor(0xFFFFD9EC);
			} else {
				sellCell.setBackgroundColor(0xFFB0D1DA);
			}
			sellCell.setTextColor(0xFF000000);
		} else if (sortField == 2) {
			if (sortOrder == 0) {
				netCell.setBackgroundColor(0xFFFFD9EC);
			} else {
				netCell.setBackgroundColor(0xFFB0D1DA);
			}
			netCell.setTextColor(0xFF000000);
		}
	}
	
	/**
	 * Stores new pixel sizes and scale, applies them to the header and adapter, and redraws rows.
	 * A changed rowPadding only affects heights at the next size change seen by onMeasure.
	 */
	public void setStyle(int headerTextSize, int rowPadding, int rowTextSize, int smallTextSize, float textScale) {
		this.headerTextSize = headerTextSize;
		this.rowPadding = rowPadding;
		this.rowTextSize = rowTextSize;
		this.smallTextSize = smallTextSize;
		this.textScale = textScale;
		
		applyStyle();
		
		if (adapter != null) {
			adapter.refresh();
		}
	}
	
	/**
	 * Sizes are raw pixels (COMPLEX_UNIT_PX); the null checks let this run after clear has dropped
	 * the adapter.
	 */
	private void applyStyle() {
		if (nameCell != null) {
			nameCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextSize);
			nameCell.setTextScaleX(textScale);
		}
		if (buyCell != null) {
			buyCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextSize);
			buyCell.setTextScaleX(textScale);
		}
		if (sellCell != null) {
			sellCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextSize);
			sellCell.setTextScaleX(textScale);
		}
		if (netCell != null) {
			netCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextSize);
			netCell.setTextScaleX(textScale);
		}
		if (adapter != null) {
			adapter.setTextStyle(rowPadding, rowTextSize, smallTextSize, textScale);
		}
	}

	/**
	 * Sends a message with what 1, arg1 set to messageId and arg2 set to the given argument; it
	 * does nothing without a handler.
	 */
	public void postMessage(int messageId, int arg1, Object object)
	{
		if (handler != null) {
			Message message = Message.obtain();
			message = handler.obtainMessage(1, messageId, arg1, object);
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Detaches all children and drops the list, rows and adapter. Later calls that read items or
	 * the adapter, such as loadData and getCurrentStockCycle, expect this not to have run.
	 */
	public void clear() {
		this.removeAllViews();
		if (listView != null) {
			listView = null;
		}
		if (items != null) {
			items.clear();
			items = null;
		}
		if (adapter != null) {
			adapter = null;
		}
	}
}
