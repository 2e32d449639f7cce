/*
 * Shows a two-tab profit ranking as a five-cell header row over a ListView fed by RankAdapter5.
 * requestProfitRanking is the one loading path: it reads rankings through StkRankApi.ReadProfit
 * for the current filter, sort field and order, resolves names through RTStockNameInfo, refills
 * items and the adapter, and posts the data date to handler. It runs from loadWithFilter, from
 * service messages passed to handleServiceMessage, and from header touches, which pick the sort
 * field by tab. onMeasure and switchTab recompute the pixel column widths the adapter shares, and
 * dispatchDraw marks the selected tab.
 */
package com.syronex.ui.rank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syronex.kernel.serviceapi.FS_STK_RANKING_PROFIT;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkRankApi;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.ui.etenwidget.GradientToast;

import java.util.ArrayList;

// 排名-獲利
public class RankProfitView extends FrameLayout implements View.OnTouchListener, AdapterView.OnItemClickListener {

	   /**
	    * Last measured size; both start at 0, so the first onMeasure always recomputes the layout.
	    */
	   private int viewWidth;   // 發生變化時的寬度
	    private int viewHeight;  // 發生變化時的高度
	private RelativeLayout rootLayout;
	private LinearLayout headerLayout;
	private BorderedTextView headerCell0;
	private BorderedTextView headerCell1;
	private BorderedTextView headerCell2;
	private BorderedTextView headerCell3;
	private BorderedTextView headerCell4;
	/**
	 * Captions by header cell index 0 to 4; switchTab swaps between the two arrays.
	 */
	private String[] titlesPrimary = { "股　票\n", "營　業\n毛利率",
			"營　業\n利益率", "稅　後\n淨利率", "股　東\n報酬率" };
	private String[] titlesSecondary = { "股　票\n", "本益比\n　　　", "個　股\n淨值(元)",
			"個　股\n報酬率", "風　險\nＢ　值" };
	private String[] currentTitles = titlesPrimary;
	/**
	 * Shares of the view width for columns 0 to 3; column 4 takes whatever width remains.
	 */
	float[] weightsPrimary = { (float) 0.20, (float) 0.21, (float) 0.20,
			(float) 0.20, (float) 0.20 };
	float[] weightsSecondary = { (float) 0.20, (float) 0.21, (float) 0.20,
			(float) 0.20, (float) 0.20 };

	private float[] currentWeights = weightsPrimary; // 當前標題寬度權重
	// 頁籤索引 0 或 1
	private int tabIndex = 0;
	public final int initialTab = 0;
	// 頁籤數量
	private final int tabCount = 2;
	private boolean clickEnabled = true;
	private ListView listView = null;
	private RankAdapter5 adapter = null;
	private Paint dividerPaint;
	private RelativeLayout.LayoutParams listParams;
	private Context appContext = null;
	/**
	 * Pixel sizes replaced by applyLayoutStyle; onMeasure doubles rowHeight to get the adapter's
	 * row height.
	 */
	private int headerTextSize = 20;      // 可透過 setter 外部設定
	private int rowHeight = 22;
	private int valueTextSize = 18;
	private int subTextSize = 12;
	private float textScale = 0.82f;
	/**
	 * Rewritten in place by updateColumnWidths; the adapter holds this same array object.
	 */
	private int[] columnWidths = { 70, 70, 70, 70, 70 };
	/**
	 * shortValue is sent as the market id, cast to byte, and intValue as the category.
	 */
	public ShortIntPair filter = new ShortIntPair();
	/**
	 * Static, so the current sort field and order are shared by every instance of this view.
	 */
	public static byte sortField = 3;
	public static byte sortOrder = 0;
	/**
	 * Field of the last request sent with supply true; onTouch flips the order when the touched
	 * field equals it. It starts as sortField's value when this instance is built, so with the
	 * default 3 the first touch of cell 1 on tab 0 flips the order.
	 */
	private byte savedSortField = sortField;
	private ArrayList<RankItem> items = null;

	/**
	 * True when the last read returned at least one entry, even if every entry was then skipped.
	 */
	public boolean hasData;

	/** 主 handler，用於發送訊息 */
	public Handler handler;

	private boolean fullMode;

	// 記錄尚未完成的請求數
	private int pendingRequests;

	public RankProfitView(Context context, Handler hnd, boolean isFull) {
		super(context);
		
		this.items = new ArrayList<RankItem>();
		this.handler = hnd;
		this.appContext = context.getApplicationContext();
		this.fullMode = isFull;

		// 建立 rootLayout
		rootLayout = new RelativeLayout(context);
		rootLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		// 建立標題列
		headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		headerLayout.setBackgroundColor(0xbb323232);
		FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);

		headerLayout.setLayoutParams(fparams);
		headerLayout.setGravity(Gravity.CENTER);

		headerCell0 = new BorderedTextView(context);
		headerCell0.setText(currentTitles[0]);
		headerCell0.setGravity(Gravity.CENTER);
		headerCell0.setTextColor(0xffb5b5b5);
		headerCell0.setBackgroundColor(0x0);
		headerLayout.addView(headerCell0, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		headerCell1 = new BorderedTextView(context);
		headerCell1.setText(currentTitles[1]);
		headerCell1.setGravity(Gravity.CENTER);
		headerCell1.setTextColor(0xffffffff);
		headerCell1.setBackgroundColor(0x0);
		headerLayout.addView(headerCell1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Cells 1 to 4 send touches to onTouch, which maps each to a sort field; cell 0 has no
		// listener, so the name column never changes the sort.
		headerCell1.setOnTouchListener(this);
		headerCell2 = new BorderedTextView(context);
		headerCell2.setText(currentTitles[2]);
		headerCell2.setGravity(Gravity.CENTER);
		headerCell2.setTextColor(0xffffffff);
		headerCell2.setBackgroundColor(0x0);
		headerLayout.addView(headerCell2, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		headerCell2.setOnTouchListener(this);
		headerCell3 = new BorderedTextView(context);
		headerCell3.setText(currentTitles[3]);
		headerCell3.setGravity(Gravity.CENTER);
		headerCell3.setTextColor(0xffffffff);
		headerCell3.setBackgroundColor(0x0);
		headerLayout.addView(headerCell3, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		headerCell3.setOnTouchListener(this);
		headerCell4 = new BorderedTextView(context);
		headerCell4.setText(currentTitles[4]);
		headerCell4.setGravity(Gravity.CENTER);
		headerCell4.setTextColor(0xffffffff);
		headerCell4.setBackgroundColor(0x0);
		headerLayout.addView(headerCell4, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		headerCell4.setOnTouchListener(this);
		rootLayout.addView(headerLayout);

		// 建立 ListView 以呈現排名資料
		listView = new ListView(context);
		// fullMode is passed as the adapter's isDark flag, which chooses its row palette.
		adapter = new RankAdapter5(context,fullMode);
		// Kept as a field so onMeasure can move the list below the header through its top margin.
		listParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listView.setAdapter(adapter);
		listView.setDivider(new ColorDrawable(0xffb5b5b5));
		listView.setDividerHeight(1);
		listView.setScrollbarFadingEnabled(false);
		rootLayout.addView(listView, listParams);
		listView.setOnItemClickListener(this);
		addView(rootLayout);

		dividerPaint = new Paint();
		dividerPaint.setStyle(Style.FILL);
	}

	/** 尺寸改變時重新計算欄寬與列高 **/
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Recomputed only when the size changes, so a new rowHeight from applyLayoutStyle takes
		// effect at the next size change.
		if (viewWidth != width || viewHeight != height) {

			// 大小真正改變，才進行更新
			viewWidth = width;
			viewHeight = height;
			// Rows are twice rowHeight and the header twice that: rowHeight 22 gives 44 px rows,
			// an 88 px header and an 88 px top margin for the list.
			int rowPx = rowHeight * 2;
			listParams.topMargin = rowPx * 2;
			//header
			headerLayout.getLayoutParams().height = rowPx * 2;
			// Recalculate column widths in pixels
			updateColumnWidths();
			adapter.setColumnWidths(columnWidths);
			adapter.setRowSize(rowPx, viewWidth);
			invalidate();
		}
		// Runs after the params change, so children are measured with the new header height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	  /**
	   * With width 1000 and the shown weights this gives 200, 210, 200 and 200 px, leaving 190 for
	   * cell 4 because the weights add to 1.01. Truncation losses from the first four also end up
	   * in the last column.
	   */
	  private void updateColumnWidths() {
	        // Recalculate column widths in pixels
	        columnWidths[0] = (int) (viewWidth * currentWeights[0]);
	        columnWidths[1] = (int) (viewWidth * currentWeights[1]);
	        columnWidths[2] = (int) (viewWidth * currentWeights[2]);
	        columnWidths[3] = (int) (viewWidth * currentWeights[3]);
	        headerCell0.setWidth(columnWidths[0]);
	        headerCell1.setWidth(columnWidths[1]);
	        headerCell2.setWidth(columnWidths[2]);
	        headerCell3.setWidth(columnWidths[3]);
	        // The last column takes the remaining space
	        int remainingWidth = viewWidth - columnWidths[0] - columnWidths[1]
	                - columnWidths[2] - columnWidths[3];
	        columnWidths[4] = remainingWidth;
	        headerCell4.setWidth(columnWidths[4]);
	    }
	/**外部通知：即將發出排序請求 */
	public void markSupplyPending(){
		// Read by the next 2003 message in handleServiceMessage, which reloads with supply and
		// clears it.
		supplyPending = true;
		}
	/** 記錄外部是否請求送出排序 */
	
	private boolean supplyPending = false;
	/**
	 * 依據 Service 回傳的訊息更新排名資料
	 * 
	 * @param msg
	 *            StockMessage 狀態
	 */
	public void handleServiceMessage(Message msg) {

		// Only messages with what 1001 whose arg1 decodes to service 21 are handled; StockMessage
		// splits arg1 into message and service ids.
		if (msg.what == 1001) {
			int status = StockMessage.GetMessageID(msg.arg1);
			int service = StockMessage.GetServiceID(msg.arg1);
			if (service == 21) {
				switch (status) {
				// 1040 and 1042 both reload with the current sort and no supply, leaving
				// pendingRequests and savedSortField unchanged.
				case 1040:
					requestProfitRanking(false,sortOrder, sortField);
					break;

				case 2003:
					// 外部已要求排序時才重新讀取並補送資料
					if (supplyPending) {
						requestProfitRanking(true,sortOrder, sortField);
						supplyPending = false;
						// pendingRequests 已在 requestProfitRanking(true) 中設定爲 5
					}
					break;

				case 1041:
					// 收到一次回覆，降低 pendingRequests
					pendingRequests--;
					if (pendingRequests == 0) {
						// 5 個請求都完成後
						if (!hasData) {
							showNoDataToast();
						}
					}
					break;

				case 1042:
					requestProfitRanking(false,sortOrder, sortField);
					break;

				default:
					break;
				}
			}
		}
	}
	/** 顯示無資料的 Toast **/
	public void showNoDataToast() {
		// Any exception while showing the toast is swallowed, so message handling carries on.
		try {
			GradientToast.makeMessage(appContext, "本分類無此資訊", Toast.LENGTH_LONG)
					.show();
		} catch (Exception e) {
		}
	}
	/** 回傳目前列表中的所有股票序號 */
	public int[] getCurrentStockCycle() {
		// Order matches the list rows, so a position posted by onItemClick indexes this array.
		int[] cycle = new int[items.size()];
		for (int i = 0; i < items.size(); i++) {
			RankItem item = items.get(i);
			cycle[i] = item.stockSeq;
		}
		return cycle;
	}

	/**
	 * 收到新市場/分類 filter 時呼叫此法。
	 * 
	 * @param supply
	 *            是否要求 Service 補送資料
	 * @param f
	 *            欲設定的 filter{marketId, category}
	 */
	public void loadWithFilter(boolean supply, ShortIntPair f) {
		// 更新當前 filter
		filter.shortValue = f.shortValue;
		filter.intValue = f.intValue;
		requestProfitRanking(supply,sortOrder, sortField);
	}

	/**
	 * 依使用者指定欄位讀取盈利排名資料，逐筆轉換爲RankItem後填入 listView。
	 * 
	 * @param supply
	 *            是否要求 Service 補送資料
	 * @param sort
	 *            排序方向（0 或 1）
	 * @param fld
	 *            排序欄位
	 */
	private void requestProfitRanking(boolean supply,byte sort, byte fld) {
		// Written first because updateHeaderColors and later touches read the static fields, not
		// these parameters.
		sortField = fld;
		sortOrder = sort;
		
		if (supply) {
			// 補送資料時，等待 5 筆回覆
			pendingRequests = 5;
		}
		updateHeaderColors();
		FS_STK_RANKING_PROFIT profitList = new FS_STK_RANKING_PROFIT();
		profitList.input.byService = 1;
		profitList.input.bySort = sort;
		profitList.input.bySortField = fld;
		profitList.input.byMarketId = (byte) filter.shortValue;
		profitList.input.wCategory = filter.intValue;
		profitList.input.bSupply = supply;
		// ReadProfit works on profitList in place: afterwards input.nRetV holds the entry count,
		// input.wDate the data date and profit the entries.
		StkRankApi.ReadProfit(profitList);
		
		// Only this view's list is cleared here; the adapter keeps its own copy until setItems
		// below.
		items.clear();
		if (profitList.input.nRetV > 0)
			hasData = true;
		else
			hasData = false;
		String dateStr;
		if(profitList.input.nRetV>0){
			dateStr=new String("");
			// wDate is split into two zero-padded two-digit parts joined by a slash, so a value
			// ending in 1105 gives 11/05; with no entries the fixed text --/-- is posted instead.
			if((int)(profitList.input.wDate%10000/100)>=10)
				dateStr=dateStr+String.valueOf((int)(profitList.input.wDate%10000/100))+"/";
			else
				dateStr=dateStr+"0"+String.valueOf((int)(profitList.input.wDate%10000/100))+"/";
			if((int)(profitList.input.wDate%100)>=10)
				dateStr=dateStr+String.valueOf((int)(profitList.input.wDate%100));
			else
				dateStr=dateStr+"0"+String.valueOf((int)(profitList.input.wDate%100));
		}
		else
		 dateStr=new String("--/-- ");
		// 將資料日期通知 handler
		postToHandler(6679, 0, dateStr);
		
		for(int i=0;i<profitList.input.nRetV;i++){
			RankItem item = new RankItem();
			// StockDel is preset to 0 so an entry counts as deleted only if the lookup sets it to
			// 1; entries with no name or marked deleted are skipped, so items can be shorter than
			// nRetV.
			STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
			nameInfo.StockSeq=profitList.profit[i].wInternalId;
			nameInfo.ServiceID=1;
			nameInfo.StockName.StockDel=0;
			RTStockNameInfo.GetStockNameInfo(nameInfo);
			if (nameInfo.StockName.StockName == null
			|| nameInfo.StockName.StockDel == 1) {
			continue;
			}
			item.stockSeq=nameInfo.StockSeq;
			item.stockName = new String(nameInfo.StockName.StockName);
			if (nameInfo.StockName.StockAttrib == 2
			|| nameInfo.StockName.StockAttrib == 7) {
			item.stockId = new String("");
			} else {
			item.stockId = new String(nameInfo.StockName.StockID);
			}
			// Copied unscaled; RankAdapter5 formats them and treats Integer.MIN_VALUE as missing.
			item.grossProfitRate=profitList.profit[i].iMaori;
			item.operatingProfitRate=profitList.profit[i].iOperating;
			item.netProfitRate= profitList.profit[i].iTax;
			item.holderRate= profitList.profit[i].iStkHolder;	
			item.profitRate= profitList.profit[i].iBenifRate;
			item.price= profitList.profit[i].iStkPrice;
			item.reward= profitList.profit[i].iReward;
			item.risk= profitList.profit[i].iRISK;
			items.add(item);
		}
		// setItems copies the list, so this view and the adapter keep separate lists holding the
		// same RankItem objects.
		adapter.setItems(items);
		adapter.refresh();
		
		// Only supply requests record the field, so reloads from 1040 and 1042 do not change what
		// counts as a repeated touch.
		if (supply)
			savedSortField = sortField;
		}

	/**
	 * 設定是否允許點擊 ListView Row
	 */
	public void setClick(boolean enabled) {
		clickEnabled = enabled;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (clickEnabled) {
			// The row position goes out as arg2, matching the order of items and
			// getCurrentStockCycle.
			postToHandler(6680, position, null);
		}
	}

	/**
	 * 依排序欄位與方向更新表頭顏色
	 */
	private void updateHeaderColors() {
		// All four sortable cells are reset first, so at most one stays highlighted.
		headerCell1.setBackgroundColor(0x00000000);
		headerCell1.setTextColor(0xffffffff);
		headerCell2.setBackgroundColor(0x00000000);
		headerCell2.setTextColor(0xffffffff);
		headerCell3.setBackgroundColor(0x00000000);
		headerCell3.setTextColor(0xffffffff);
		headerCell4.setBackgroundColor(0x00000000);
		headerCell4.setTextColor(0xffffffff);
		// This mapping must match onTouch: tab 0 uses fields 3, 1, 2, 4 for cells 1 to 4 and tab 1
		// uses 7, 5, 6, 8. Order 0 or 1 picks one of two highlight colors, and a field outside the
		// current tab's set leaves every cell plain.
		if (tabIndex == 0) {
			if (sortField == 3) {
				if (sortOrder == 0)
					headerCell1.setBackgroundColor(0xffffd9ec);
				else
					headerCell1.setBackgroundColor(0xffb0d1da);
				headerCell1.setTextColor(0xff000000);
			} else if (sortField == 1) {
				if (sortOrder == 0)
					headerCell2.setBackgroundColor(0xffffd9ec);
				else
					headerCell2.setBackgroundColor(0xffb0d1da);
				headerCell2.setTextColor(0xff000000);
			} else if (sortField == 2) {
				if (sortOrder == 0)
					headerCell3.setBackgroundColor(0xffffd9ec);
				else
					headerCell3.setBackgroundColor(0xffb0d1da);
				headerCell3.setTextColor(0xff000000);
			} else if (sortField == 4) {
				if (sortOrder == 0)
					headerCell4.setBackgroundColor(0xffffd9ec);
				else
					headerCell4.setBackgroundColor(0xffb0d1da);
				headerCell4.setTextColor(0xff000000);
			}
		} else if (tabIndex == 1) {
			if (sortField == 7) {
				if (sortOrder == 0)
					headerCell1.setBackgroundColor(0xffffd9ec);
				else
					headerCell1.setBackgroundColor(0xffb0d1da);
				headerCell1.setTextColor(0xff000000);
			} else if (sortField == 5) {
				if (sortOrder == 0)
					headerCell2.setBackgroundColor(0xffffd9ec);
				else
					headerCell2.setBackgroundColor(0xffb0d1da);
				headerCell2.setTextColor(0xff000000);
			} else if (sortField == 6) {
				if (sortOrder == 0)
					headerCell3.setBackgroundColor(0xffffd9ec);
				else
					headerCell3.setBackgroundColor(0xffb0d1da);
				headerCell3.setTextColor(0xff000000);
			} else if (sortField == 8) {
				if (sortOrder == 0)
					headerCell4.setBackgroundColor(0xffffd9ec);
				else
					headerCell4.setBackgroundColor(0xffb0d1da);
				headerCell4.setTextColor(0xff000000);
			}
		}
	}

	  // 外部：設定標題文字大小與列高，並傳給 Adapter
    public void applyLayoutStyle(int headerTextSizePx, int rowHeightPx, int rowTextSizePx, int headTextSizePx, float rowTextScaleX) {
        // Pixel values. The text sizes and scale apply now, while rowHeight reaches the adapter
        // only through onMeasure at the next size change.
        this.headerTextSize = headerTextSizePx;
        this.rowHeight = rowHeightPx;
        this.valueTextSize = rowTextSizePx;
        this.subTextSize = headTextSizePx;
        this.textScale = rowTextScaleX;
        applyTextStyle();
        if (adapter != null) adapter.refresh();
    }

    private void applyTextStyle() {
        // 設定 headerLayout 內各欄位的字型大小
        if(headerCell0 != null) {
            // Header cells use the same horizontal text scale as the rows.
            headerCell0.setTextSize(TypedValue.COMPLEX_UNIT_PX,headerTextSize);
            headerCell0.setTextScaleX(textScale);
        }
        if(headerCell1 != null) {
            headerCell1.setTextSize(TypedValue.COMPLEX_UNIT_PX,headerTextSize);
            headerCell1.setTextScaleX(textScale);
        }
        if(headerCell2 != null) {
            headerCell2.setTextSize(TypedValue.COMPLEX_UNIT_PX,headerTextSize);
            headerCell2.setTextScaleX(textScale);
        }
        if(headerCell3 != null) {
            headerCell3.setTextSize(TypedValue.COMPLEX_UNIT_PX,headerTextSize);
            headerCell3.setTextScaleX(textScale);
        }
        if(headerCell4 != null) {
            headerCell4.setTextSize(TypedValue.COMPLEX_UNIT_PX,headerTextSize);
            headerCell4.setTextScaleX(textScale);
        }
        // 內部 adapter
        if(adapter != null) {
            // The adapter keeps only the value text size and the scale from these.
            adapter.setTextStyle(this.rowHeight,this.valueTextSize,this.subTextSize,this.textScale);
        }
    }
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so the bar lies on top: a 5 px strip over the selected half, so
		// width 1000 on tab 1 covers x 500 to 1000. Halving the width matches tabCount 2.
		super.dispatchDraw(canvas);
		int w = getWidth() / 2;
		dividerPaint.setColor(0xff32b1ff);
		canvas.drawRect(tabIndex * w, 0, (tabIndex + 1) * w, 5, dividerPaint);
	}

	/**
	 * Touch 表頭：根據當前頁籤決定排序欄位與排序方向
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN acts, and false is returned in every case so the touch is not consumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 決定欄標位置的排序欄位
			if (v == headerCell1) {
				if (tabIndex == 0) {
					sortField = 3;
				} else {
					sortField = 7;
				}
			} else if (v == headerCell2) {
				if (tabIndex == 0) {
					sortField = 1;
				} else {
					sortField = 5;
				}
			} else if (v == headerCell3) {
				if (tabIndex == 0) {
					sortField = 2;
				} else {
					sortField = 6;
				}
			} else if (v == headerCell4) {
				if (tabIndex == 0) {
					sortField = 4;
				} else {
					sortField = 8;
				}
			}
			// sortField already holds the touched cell's field here; touching a different column
			// keeps the current order and changes only the field.
			if (v == headerCell1 || v == headerCell2 || v == headerCell3
					|| v == headerCell4) {
				// 與上次排序欄位相同 → 方向反轉
				if (sortField == savedSortField) {
					if (sortOrder == 0) {
						sortOrder = 1;
					} else {
						sortOrder = 0;
					}
					// The new order is posted as arg2 with type 6678.
					postToHandler(6678, sortOrder, null);
				}

				// 發送排序
				requestProfitRanking(true,sortOrder, sortField);
			}
		}
		return false;
	}

	/** 切換頁籤，並更新欄位標題與權重 後顯示選取框 提供左右滑動更換頁籤 **/
	public int switchTab(int direction, int toIndex) {
		// Direction 0 steps left, 1 steps right and 10 jumps to toIndex; any other value keeps the
		// index but still reapplies titles, widths and colors. The result is clamped to
		// 0..tabCount-1, so toIndex 5 gives 1.
		if (direction == 0)
			tabIndex = tabIndex - 1;
		else if (direction == 1)
			tabIndex = tabIndex + 1;
		else if (direction == 10)
			tabIndex = toIndex;

		if (tabIndex < 0)
			tabIndex = 0;
		else if (tabIndex >= tabCount)
			tabIndex = tabCount - 1;
		switch (tabIndex) {
		case 0:
			currentTitles = titlesPrimary;
			currentWeights = weightsPrimary;
			break;
		case 1:
			currentTitles = titlesSecondary;
			currentWeights = weightsSecondary;
			break;
		}
		headerCell0.setText(currentTitles[0]);
		headerCell1.setText(currentTitles[1]);
		headerCell2.setText(currentTitles[2]);
		headerCell3.setText(currentTitles[3]);
		headerCell4.setText(currentTitles[4]);
		// Widths are recomputed in the shared array before the adapter switches tabs and
		// refreshes. No data is requested and sortField is kept, so a header highlight shows only
		// if that field belongs to the new tab.
		updateColumnWidths();
		adapter.setColumnWidths(columnWidths);
		adapter.setTabIndex(tabIndex);
		updateHeaderColors();
		return tabIndex;
	}

	/** 透過 Handler 發送訊息 **/
	public void postToHandler(int mType, int arg1, Object objt) {
		// Messages carry what 1, the type in arg1 and the caller's value in arg2; nothing is sent
		// while handler is null.
		if (handler != null) {
			Message message = Message.obtain();
			message = handler.obtainMessage(1, mType, arg1,
					objt);
			handler.sendMessage(message);
		}
	}

	/** 釋放資源與釋放 UI **/
	public void releaseViews() {
		// Afterwards items, listView and adapter are null, so loading, getCurrentStockCycle and
		// switchTab must not be called again.
		removeAllViews();
		if (listView != null)
			listView = null;
		if (items != null) {
			items.clear();
			items = null;
		}
		if (adapter != null)
			adapter = null;
	}

	/** 排名列 VO **/
	public class RankItem {

		int stockSeq; // 對應 nameInfo.StockSeq

		String stockName; // 股票名稱

		String stockId; // 股票代號（屬性 2、7 爲空字串）

		int grossProfitRate; //毛利率
		int operatingProfitRate; //營業利益率
		int netProfitRate; //稅後淨利率
		int holderRate; //股東報酬率
		int profitRate; //本益比
		int price;	//個股淨值
		int reward; //個股報酬率
		int risk; //風險Ｂ值
	}
}
