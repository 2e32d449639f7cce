/*
 * Shows a stock's support and resistance price levels as a scrollable two-column list, under a
 * header row with a section spinner and a date. The constructor lays out the header, column labels
 * and ListView, then registers a broadcast filter for the current stock. loadData fetches the
 * quote and the calculated levels, sorts them from highest to lowest price and hands them to
 * PressureAdapter, which fills reused PressureRowView rows. Filter registrations are counted in
 * static fields shared by all instances, so stopListening must be called once per view so that the
 * last view on a stock can reset its filter.
 */
package com.syronex.ui.stkbaseinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.StkSmartApi;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.etenwidget.PriceTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stacks three children by top margin: the header container at 0, the column label row at
 * rowHeight, and the list from 2 × rowHeight down to viewHeight.
 */
public class StockPressureView extends RelativeLayout
{
	private Context context;

	private RelativeLayout container;
	private MenuDialogSpinner spinner;
	private TextView pressureText; //支撐壓力日期(xx/xx)

	private RelativeLayout labelContainer; //欄位
	private TextView[] labelViews; //欄位字串清單
	private ListView listView; //內容(撐壓價位清單)
	private PressureAdapter adapter; //撐壓價位清單Adapter

	private String[] spinnerItems = {"資券動態", "法人動態", "主力進出", "撐壓關卡"};
	private String[] labelTexts = {"關卡價", "關卡"}; //欄位字串陣列
	private int viewWidth;
	private int viewHeight;
	private int spinnerWidth;
	/**
	 * Height of both the header row and the label row: header text height × 1.4, truncated to int.
	 */
	private int rowHeight;
	/**
	 * Set from the quote on each loadData call. Rows other than the current-price row are coloured
	 * by comparing their price with this value.
	 */
	private long referencePrice; //參考價
	/**
	 * Derived from the stock's step in loadData and used when formatting the level rows.
	 */
	private int decimalDigits; //小數點位數

	/**
	 * Used both as the InfoFlag of the quote request in loadData and as the filter value in
	 * registerFilter.
	 */
	private final long infoFlag = (long) 0x00000031;

	/**
	 * Single-slot array reused for every StockService.BroadcastFilter call, for both registering
	 * and resetting.
	 */
	private StockBroadcastFilter[] broadcastFilters = new StockBroadcastFilter[1];
	/**
	 * Static, so it is shared by every instance: a second view on the same stock skips registering
	 * again, and the filter is reset only when the last instance listening on it unregisters.
	 */
	private static int lastStockSeq = -1;
	/**
	 * Number of instances registered on lastStockSeq. It drops to 0 when the last of them
	 * unregisters.
	 */
	private static int listenerCount = 0;
	/**
	 * Service ID and stock seq this instance registered for. Keeping them lets unregisterFilter
	 * reset the same stock even if the shared stock selection has changed since. Null when this
	 * instance is not registered.
	 */
	private StockBroadcastFilter registeredFilter = null;

	/**
	 * Only the current-price row sets closePrice, referencePrice and the stop prices. Level rows
	 * leave them at 0, and getView uses that to pick how the row is drawn.
	 */
	class PressureItem
	{		
		String label;
		/**
		 * The value the list is sorted by. In level rows, 0 is displayed as "--".
		 */
		long price;
		long closePrice; //漲跌時參考用
		long referencePrice; //漲跌時參考用 参考价
        long upStopPrice; //漲跌時參考用 涨停价
        long downStopPrice; //漲跌時參考用 跌停价
		int step;
		int decimals; //整數位數以外的小數點位數		
	}

	private List<PressureItem> items = new ArrayList<PressureItem>();
	
	/**
	 * Row with the price on the left 30% of viewWidth and the label on the right 70%. Each cell is
	 * twice the row text size tall.
	 */
	class PressureRowView extends RelativeLayout // -------列-------
	{
		public PriceTextView titleView = null;
		public TextView contentView = null;

		private ResourceHelper resources = null;
		private int idBase = 0x1000;
		private int idCounter = 1;

		private int itemWidth;

		public PressureRowView(Context context) //初始化列
		{
			super(context);

			resources = new ResourceHelper(context);
			itemWidth = (int) (viewWidth * 0.3);

			titleView = new PriceTextView(context);
			titleView.setBackgroundResource(resources.getDrawableId("news_title"));
			// idCounter starts at 1, so every row's title and content get ids 0x1002 and 0x1003.
			// The ids only need to be unique within one row, because the RIGHT_OF rule below is
			// resolved among this row's own children.
			titleView.setId(idBase + (++idCounter));
			titleView.setWidth(itemWidth);
			titleView.setTextColor(Color.WHITE);
			titleView.setGravity(Gravity.CENTER);
			titleView.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());

			RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(itemWidth, (int) (ChartSizes.getRowHeight() * 2.0f));
			layParams.addRule(RelativeLayout.CENTER_VERTICAL);
			addView(titleView, layParams);

			contentView = new TextView(context);
			contentView.setBackgroundResource(resources.getDrawableId("news_title"));
			contentView.setId(idBase + (++idCounter));
			contentView.setWidth((int) (viewWidth * 0.7));
			contentView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			contentView.setPadding(10, 0, 0, 0);
			contentView.setTextColor(Color.WHITE);
			contentView.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());

			layParams = new RelativeLayout.LayoutParams((int)(viewWidth * 0.7), (int) (ChartSizes.getRowHeight() * 2.0f));
			layParams.addRule(RelativeLayout.RIGHT_OF, titleView.getId());
			layParams.addRule(RelativeLayout.CENTER_VERTICAL);
			addView(contentView, layParams);
		}
	}

	class PressureAdapter extends BaseAdapter ///Adapter卡
	{
		private Context context;
		private List<PressureItem> items = new ArrayList<PressureItem>();

		public PressureAdapter(Context context)
		{
			this.context = context;
		}

		/**
		 * Copies the elements into the adapter's own list, so clearing the outer list does not
		 * empty the shown rows until setItems runs again. The caller still has to call
		 * notifyDataSetChanged.
		 */
		public void setItems(List<PressureItem> items)
		{
			this.items.clear();
			for (int i = 0; i < items.size(); ++i)
			{
				this.items.add(items.get(i));
			}
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position itself rather than the PressureItem.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			PressureRowView rowView = null;

			if (convertView == null)
			{
				rowView = new PressureRowView(context);
			}
			else
			{
				// The cast holds because this adapter only ever creates PressureRowView rows.
				rowView = (PressureRowView) convertView;
			}

			// 顯示左右文字
			if(position < items.size())
			{
				// A nonzero item referencePrice marks the current-price row, which setPriceScaled
				// draws against its own reference and stop prices. Level rows, and a current-price
				// row whose quote had Refp 0, fall through to the manual colouring below.
				if(items.get(position).referencePrice != 0)
				{
					rowView.titleView.setPriceScaled(items.get(position).closePrice,
										items.get(position).referencePrice,
										items.get(position).upStopPrice,
										items.get(position).downStopPrice, true,
										items.get(position).decimals,items.get(position).decimals);
				}
				else
				{
				    // Level rows use the view's referencePrice: red above it, blue at it, green
				    // below. For example, with reference 5000, a price of 5120 is drawn red. A
				    // price of 0 is passed as -2147483648, which the trailing comment marks as
				    // shown "--".
				    if(items.get(position).price == 0L)
					rowView.titleView.setValue(-2147483648L, true, decimalDigits, 0xff00ff00);//--
			    else if(items.get(position).price>referencePrice)
					rowView.titleView.setValue(items.get(position).price, true, decimalDigits, 0xffed1c24);//紅
			    else if(items.get(position).price==referencePrice)
					rowView.titleView.setValue(items.get(position).price, true, decimalDigits, 0xff6495ed);
			    else if(items.get(position).price<referencePrice)
					rowView.titleView.setValue(items.get(position).price, true, decimalDigits, 0xff00ff00);
				}				
				rowView.contentView.setText(items.get(position).label);
			}
			return rowView;
		}
	}

	/**
	 * Receives the spinner's selection index as Message.what. While it is null, selections are
	 * ignored.
	 */
	private Handler selectionHandler = null; ///選單切換回呼

	public StockPressureView(Context context, int viewWidth, int viewHeight)
	{
		super(context);

		this.context = context;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;

		// Registering sets up updates only. The list stays empty until loadData is called.
		buildViews(); //開啟view看板
		registerFilter();
	}

	/**
	 * Each widget is created only if it is null, but the containers are added to this layout on
	 * every call. It is called only from the constructor, and a second call would add them again.
	 */
	private void buildViews()
	{
		if (container == null)
		{
			container = new RelativeLayout(context); ///RelativeLayout 畫面抬頭
		}
		container.setBackgroundColor(0xff333333);

		spinnerWidth = (int) (viewWidth * 0.3);
		// For example, a header height of 30 gives rowHeight 42.
		rowHeight = (int) (ChartSizes.getHeaderHeight() * 1.4);

		if (spinner == null) ///動態切換選單
		{
			spinner = new MenuDialogSpinner(context);
		}
        spinner.setSpinnerType(3);
		spinner.setSpinnerLineWidth(25);
		spinner.setSpinnerWidth(spinnerWidth);
		spinner.setSpinnerHeight(rowHeight);
		spinner.setRectVisible(4);
		spinner.setSpinnerTextSize((int) ChartSizes.getHeaderHeight());
		spinner.setMenuTextSize((int) ChartSizes.getRowHeight());
        spinner.setSpinnerShowAllText(true);
		spinner.setMenuLabels(0, spinnerItems);
		// Index 3 is the fourth entry of spinnerItems, the one for this view.
		spinner.setMenuSelected(3);
		spinner.setMenuCallBackHandler(new Handler(new Handler.Callback()
		{
			@Override
			public boolean handleMessage(Message msg)
			{
				if (selectionHandler != null)
				{
					// Only the what value is copied, into a freshly obtained message, because the
					// incoming message is still being dispatched.
					Message message = Message.obtain();
					message.what = msg.what;
					selectionHandler.sendMessage(message);
				}

				return false;
			}
		}));

		RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(spinnerWidth, rowHeight);
		container.addView(spinner, layParams);

		pressureText = new TextView(context); ///撐壓關卡 日期
		pressureText.setTextColor(Color.YELLOW);
		pressureText.setGravity(Gravity.RIGHT);
		pressureText.setTextSize(ChartSizes.getVariant(), ChartSizes.getHeaderHeight());
		pressureText.setText("--/--");

		layParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		container.addView(pressureText, layParams);

		layParams = new RelativeLayout.LayoutParams(viewWidth, rowHeight);
		addView(container, layParams);

		if (labelContainer == null)
		{
			labelContainer = new RelativeLayout(context);
			labelContainer.setBackgroundColor(0xbb1e1e1e);
		}
		
		if (labelViews == null)
		{
			labelViews = new TextView[2];
		}
		int[] labelWidths = new int[2];
		// The 30/70 split matches PressureRowView, so the headings line up with the price and
		// label cells.
		labelWidths[0] = (int)(viewWidth * 0.3);
		labelWidths[1] = (int)(viewWidth * 0.7);

		int leftMargin = 0;
		for (int i = 0; i < 2; ++i)
		{
			if (labelViews[i] == null)
			{
				labelViews[i] = new TextView(context);
				labelViews[i].setTextColor(Color.WHITE);
				labelViews[i].setGravity(Gravity.CENTER);
				labelViews[i].setTextSize(ChartSizes.getVariant(), ChartSizes.getHeaderHeight());
				labelViews[i].setText(labelTexts[i]);

				layParams = new RelativeLayout.LayoutParams(labelWidths[i], (int) (ChartSizes.getHeaderHeight() * 1.4));
				// leftMargin accumulates, so each heading starts where the previous one ends. For
				// example, viewWidth 1000 gives widths 300 and 700, and the second heading sits at
				// margin 300.
				layParams.leftMargin = leftMargin;
				leftMargin += labelWidths[i];
				labelContainer.addView(labelViews[i], layParams);
			}
		}
		layParams = new RelativeLayout.LayoutParams(viewWidth, rowHeight);
		layParams.topMargin = rowHeight;
		addView(labelContainer, layParams);

		if (adapter == null)
		{
			adapter = new PressureAdapter(context);
		}
		if (listView == null)
		{
			listView = new ListView(context);
			listView.setAdapter(adapter);
			listView.setVerticalScrollBarEnabled(true); //垂直捲軸
			listView.setScrollbarFadingEnabled(false);
			listView.setDividerHeight(-1);
		}
		// The list fills what is left below the two rows. With viewHeight 800 and rowHeight 42, it
		// is 716 tall and starts at 84.
		layParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight - (rowHeight * 2));
		layParams.topMargin = rowHeight * 2;
		addView(listView, layParams);
	}

	/**
	 * Rebuilds the whole list on each call. It reads the quote for the stock in
	 * StkInfoRankView.stockNameInfo, adds a current-price row, asks StkSmartApi for the levels,
	 * then sorts the rows and pushes them to the adapter. bUpdateNetFlow is passed straight to
	 * CalStockPressure. It updates views directly, so it must run on the UI thread.
	 */
	public void loadData(boolean bUpdateNetFlow)
	{
		STOCK_DATA sd = new STOCK_DATA();
		sd.ServiceID = StkInfoRankView.stockNameInfo.ServiceID;
		sd.StkSeq = StkInfoRankView.stockNameInfo.StockSeq;
		sd.InfoFlag = infoFlag ;
		RTStockDataInfo.GetStockData(sd);
		items.clear();
		// Stored before any rows are drawn, because getView colours the level rows against it.
		referencePrice = sd.Refp;
		
		PressureItem priceItem = new PressureItem();
		priceItem.label = "現價";
		priceItem.closePrice = sd.Close;
		priceItem.referencePrice = sd.Refp;
		priceItem.upStopPrice = sd.UpStop;
		priceItem.downStopPrice = sd.DownStop;
		decimalDigits = CStkStep.StkGetDotNum(StkInfoRankView.stockNameInfo.ServiceID,StkInfoRankView.stockNameInfo.StockName.StockStep);
		priceItem.decimals = decimalDigits;
		priceItem.step = CStkStep.StkValidDecimalFromDownStopPrice((int)sd.DownStop,StkInfoRankView.stockNameInfo.StockName.StockStep,StkInfoRankView.stockNameInfo.ServiceID);
		// price mirrors the close so that the current price is sorted in among the levels.
		priceItem.price = sd.Close;
		items.add(priceItem);

		StkSmartApi sSmartApi =new StkSmartApi(context);
		// A return of 0 means there are no levels: the date shows --/-- and the list is cleared,
		// including the current-price row added above.
		int pressure = sSmartApi.CalStockPressure(context,StkInfoRankView.stockNameInfo.ServiceID, (short) StkInfoRankView.stockNameInfo.StockSeq, (byte) 0, false,bUpdateNetFlow);

		if (pressureText != null)
		{
			if(pressure != 0)
			{
				String strDate = new String("");
				
				// The last four digits are read as MMDD, and single digits are zero-padded. For
				// example, a value ending in 1105 gives month 11 and day 5, shown as 11/05.
				int temp = (pressure % 10000);
				int nMonth = temp / 100;
				temp = (pressure % 100);
				int nDay = temp;
				
				if(nMonth >= 10)
				{
					strDate += String.valueOf(nMonth) + "/";
				}
				else
				{
					strDate += "0" + String.valueOf(nMonth) + "/";
				}
				
				if(nDay >= 10)
				{
					strDate += String.valueOf(nDay);
				}
				else
				{
					strDate += "0" + String.valueOf(nDay);
				}				
				pressureText.setText(strDate);
			}
			else
			{
				pressureText.setText("--/--");
			}			
		}
		if(pressure != 0)
		{
			// Only some slots are read: 4/6/8 for the 20/60/120-day highs, 5/7/9 for the lows,
			// 12–15 for the 5/10/20/60-day averages, 17–20 for the CDP levels, 21–23 for the three
			// gates, 24–25 for the BBands, and 26 for SAR.
			int[] values = new int[27];
			sSmartApi.GetCalValueDirectly(0,values,27);
					
			PressureItem hign20 = new PressureItem();  ///高價 hign
			hign20.label = "20日最高價";				
			if(values[4] == 3.40282E19F)
				hign20.price = 0;
			else
				hign20.price = (long)values[4];
			items.add(hign20);
			
			PressureItem hign60 = new PressureItem();
			hign60.label = "60日最高價";				
			if(values[6] == 3.40282E19F)
				hign60.price = 0;
			else
				hign60.price = (long)values[6];
			items.add(hign60);
			
			PressureItem hign120 = new PressureItem();
			hign120.label = "120日最高價";
			if(values[8] == 3.40282E19F)
				hign120.price = 0;
			else
				hign120.price = (long)values[8];
			items.add(hign120);
			
			PressureItem low20 = new PressureItem(); ///低價 low
			low20.label = "20日最低價";
			if(values[5] == 3.40282E19F)
				low20.price = 0;
			else
				low20.price = (long)values[5];
			items.add(low20);
			
			PressureItem low60 = new PressureItem();
			low60.label = "60日最低價";
			if(values[7] == 3.40282E19F)
				low60.price = 0;
			else
				low60.price = (long)values[7];
			items.add(low60);
	
			PressureItem low120 = new PressureItem();
			low120.label = "120日最低價";
			if(values[9] == 3.40282E19F)
				low120.price = 0;
			else
				low120.price = (long)values[9];
			items.add(low120);
			
			PressureItem ma5 = new PressureItem();  ///平均 ma
			ma5.label = "5日均價";
			if(values[12] == 3.40282E19F)
				ma5.price = 0;
			else
				ma5.price = (long)values[12];
			items.add(ma5);

			PressureItem ma10 = new PressureItem();
			ma10.label = "10日均價";
			if(values[13] == 3.40282E19F)
				ma10.price = 0;
			else
				ma10.price = (long)values[13];
			items.add(ma10);

			PressureItem ma20 = new PressureItem();
			ma20.label = "20日均價";
			if(values[14] == 3.40282E19F)
				ma20.price = 0;
			else
				ma20.price = (long)values[14];
			items.add(ma20);

			PressureItem ma60 = new PressureItem();
			ma60.label = "60日均價";
			if(values[15] == 3.40282E19F)
				ma60.price = 0;
			else
				ma60.price = (long)values[15];
			items.add(ma60);
			
			PressureItem cdpAHign = new PressureItem();
			cdpAHign.label = "CDP-AH";
			if(values[17] == 3.40282E19F)
				cdpAHign.price = 0;
			else
				cdpAHign.price = (long)values[17];
			items.add(cdpAHign);
	
			PressureItem cdpNHign = new PressureItem();
			cdpNHign.label = "CDP-NH";
			if(values[18] == 3.40282E19F)
				cdpNHign.price = 0;
			else
				cdpNHign.price = (long)values[18];
			items.add(cdpNHign);
			
			PressureItem cdpNLow = new PressureItem();
			cdpNLow.label = "CDP-NL";
			if(values[19] == 3.40282E19F)
				cdpNLow.price = 0;
			else
				cdpNLow.price = (long)values[19];
			items.add(cdpNLow);
			
			PressureItem cdpALow = new PressureItem();
			cdpALow.label = "CDP-AL";
			if(values[20] == 3.40282E19F)
				cdpALow.price = 0;
			else
				cdpALow.price = (long)values[20];
			items.add(cdpALow);
			
			PressureItem threeHigh = new PressureItem(); ///三關價
			threeHigh.label = "三關價-上關";
			if(values[21] == 3.40282E19F)
				threeHigh.price = 0;
			else
				threeHigh.price = (long)values[21];
			items.add(threeHigh);
	
			PressureItem threeMiddle = new PressureItem();
			threeMiddle.label = "三關價-中關";
			if(values[22] == 3.40282E19F)
				threeMiddle.price = 0;
			else
				threeMiddle.price = (long)values[22];
			items.add(threeMiddle);
			
			PressureItem threeLow = new PressureItem();
			threeLow.label = "三關價-下關";
			if(values[23] == 3.40282E19F)
				threeLow.price = 0;
			else
				threeLow.price = (long)values[23];
			items.add(threeLow);
			
			PressureItem bbandsUpper = new PressureItem();
			bbandsUpper.label = "BBands-上軌道";
			if(values[24] == 3.40282E19F)
				bbandsUpper.price = 0;
			else
				bbandsUpper.price = (long)values[24];
			items.add(bbandsUpper);

            PressureItem bbandsLower = new PressureItem();
			bbandsLower.label = "BBands-下軌道";
			if(values[25] == 3.40282E19F)
				bbandsLower.price = 0;
			else
				bbandsLower.price = (long)values[25];
			items.add(bbandsLower);
			
			PressureItem sar = new PressureItem();
			sar.label = "SAR";
			if(values[26] == 3.40282E19F)
				sar.price = 0;
			else
				sar.price = (long)values[26];
			items.add(sar);
		}
		else
		{
			// Also drops the current-price row, so nothing is listed when there are no levels.
			items.clear();
		}
		if (items.size() > 0)
		{
			// Orders rows from highest to lowest price, so levels above the current price come
			// first and levels below it come after.
			Collections.sort(items, new Comparator() ///排序函式 sort
			{
				@Override
				public int compare(Object o1, Object o2)
				{
					PressureItem item1 = (PressureItem) o1;
					PressureItem item2 = (PressureItem) o2;

					if (item1.price > item2.price)
					{
						return -1;
					}
					else
					{
						return 1;
					}
				}
			});
		}

		if (adapter != null)
		{
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sends a filter for the current stock only when that stock differs from lastStockSeq. A
	 * repeat registration on the same stock only increments listenerCount. For example, two views
	 * on one stock cause one send and a count of 2. In both cases it records the service ID and
	 * seq for unregisterFilter.
	 */
	private void registerFilter()
	{
		int nStkSeq = StkInfoRankView.stockNameInfo.StockSeq;
		
		if(lastStockSeq == nStkSeq)
                {
                    //同檔股票
                    listenerCount++;
                }else
		{
                    //不同檔股票
                   {
                    broadcastFilters[0] = new StockBroadcastFilter();
                    broadcastFilters[0].nServiceID = StkInfoRankView.stockNameInfo.ServiceID;
                    broadcastFilters[0].lFilterValue = (long)infoFlag;
                    broadcastFilters[0].sStkCount = 1;
                    broadcastFilters[0].nStkIDList = new int[1];
                    broadcastFilters[0].nStkIDList[0] = StkInfoRankView.stockNameInfo.StockSeq;
                    StockService.BroadcastFilter(1, broadcastFilters);
                   }
                   lastStockSeq = nStkSeq; //记录目前的檔股票
                   listenerCount = 1;
             }
		registeredFilter = new StockBroadcastFilter();
		registeredFilter.nServiceID = StkInfoRankView.stockNameInfo.ServiceID;
		registeredFilter.nStkIDList = new int[1];
		registeredFilter.nStkIDList[0] = nStkSeq;
	}
	private void unregisterFilter()
	{
		// Does nothing if this instance has not registered. Otherwise the reset is sent for the
		// stock recorded at registration, once no other instance still listens on it.
		if (registeredFilter == null)
		{
			return;
		}
		// current is false when another stock has registered since. For example, view A registers
		// stock 100, then view B registers 200 and sets lastStockSeq to 200. A's unregister then
		// resets stock 100 directly and leaves listenerCount and lastStockSeq as they are.
		boolean current = registeredFilter.nStkIDList[0] == lastStockSeq;
		// Because of short-circuiting, the count is decremented only when current is true. A count
		// of 2 drops to 1 and keeps the filter. A count of 1 drops to 0 and falls through to the
		// reset.
		if (current && --listenerCount > 0)
		{
			registeredFilter = null;
			return;
		}

		broadcastFilters[0] = new StockBroadcastFilter();
		broadcastFilters[0].nServiceID = registeredFilter.nServiceID;
		// A filter value of 0 takes the place of infoFlag for the registered stock.
		broadcastFilters[0].lFilterValue = 0;
		broadcastFilters[0].sStkCount = 1;
		broadcastFilters[0].nStkIDList = new int[1];
		broadcastFilters[0].nStkIDList[0] = registeredFilter.nStkIDList[0];
		StockService.BroadcastFilter(1, broadcastFilters);

		if (current)
		{
			// Cleared so that the next registerFilter on this stock sends a new filter instead of
			// only counting.
			lastStockSeq = -1;
		}
		registeredFilter = null;
	}

    /**
     * 设置选股回呼
     */
	public void setHandlerSelection(Handler handler)
	{
		selectionHandler = handler;
	}

    /**
     * 停止监听
     */
	public void stopListening()
	{
		// A second call does nothing, because registeredFilter is already null.
		unregisterFilter();
	}

	/**
	 * Created on the first draw and reused after that.
	 */
	Paint paint = null;
	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);

		if (paint == null)
		{
			paint = new Paint();
		}

		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);

		// Draws the white divider between the two column headings. x is the first heading's right
		// edge, and the line spans the label row, which starts at header height × 1.4, the same
		// value as rowHeight.
		canvas.drawLine(labelViews[0].getRight(), (int)(ChartSizes.getHeaderHeight() * 1.4), labelViews[0].getRight(), (int)(ChartSizes.getHeaderHeight() * 1.4) + labelViews[0].getHeight(), paint);
	}
}
