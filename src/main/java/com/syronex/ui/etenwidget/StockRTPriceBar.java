/*
 * Displays a one-row, four-column live quote bar for a single stock, identified by serviceId and
 * stockSeq. The columns show status or deal time, price, change, and volume. A
 * ServiceMessageHandler is registered with StockService, and setStock() moves the broadcast filter
 * to the new stock. getStockData() reads quote, name and time data into reused structures, derives
 * the decimals, and refreshes all four views. applyFilter() and clearFilter() share the last*
 * fields and the filter's lFilterValue, where a non-zero value means a subscription is active.
 * release() or stopListening() tears both the filter and the handler down.
 */
package com.syronex.ui.etenwidget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_LIST;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_NAME_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.scale.ScreenScaleManager;

public class StockRTPriceBar extends RelativeLayout
{
	/**
	 * Base filter mask sent when subscribing. For service 2, option bit 0x20000000 or 0x40000000
	 * is ORed on top.
	 */
	final long filterValue = 655457L;

	private RelativeLayout container;
	private PriceTextView nameView;
	private PriceTextView priceView;
	private PriceTextView changeView;
	private PriceTextView volumeView;
	private TextView blankView;
	private ResourceHelper resourceHelper;
	private STOCK_NAME_INFO stockNameInfo;
	private STOCK_TIME_DATA stockTimeData;
	private RELOAD_STOCK_LIST reloadList;
	private STOCK_DATA stockData;

	private int serviceId;
	private int stockSeq;
	private int amStartTime;
	private int tickTime;
	/**
	 * Used as the last argument when formatting price and change. For service 2 it equals
	 * priceDecimals; otherwise it comes from the down-stop price.
	 */
	int decimals;
	private int priceDecimals;

	private Context appContext;
	private boolean animate;

	/**
	 * One quarter of the screen width. Long status labels are shrunk when their measured width
	 * exceeds it.
	 */
	private int columnWidth;

	/**
	 * Records what applyFilter last subscribed. clearFilter sets lastServiceId to -1, so the next
	 * applyFilter always sends.
	 */
	private int lastServiceId = 0;
	private int lastStkSeq = 0;
	private int lastOption = 0;
	/**
	 * For service 2, the value 1 or 2 selects an extra bit in both the data request and the
	 * filter; any other value adds none. A change takes effect only on the next request or
	 * subscription.
	 */
	private int option = 0;

	/**
	 * Field initialisers run before this body, so handlerId is still -1 here and the handler is
	 * always registered during construction.
	 */
	public StockRTPriceBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Held per instance, so each bar keeps the context it was constructed with.
		appContext = context;
		broadcastFilter = new StockBroadcastFilter();
		// Sized for exactly one id, since every filter this bar sends covers a single stock.
		broadcastFilter.nStkIDList = new int[1];
		this.messageHandler = new ServiceMessageHandler();

		if (this.handlerId == -1)
		{
			this.handlerId = StockService.AddHandler(messageHandler);
		}

		resourceHelper = new ResourceHelper(context);
		stockNameInfo = new STOCK_NAME_INFO();
		stockTimeData = new STOCK_TIME_DATA();
		reloadList = new RELOAD_STOCK_LIST();
		stockData = new STOCK_DATA();

		initViews();
	}

	/**
	 * Re-registers the handler if stopListening or release removed it. It then re-sends the
	 * subscription: clearFilter resets lastServiceId when a filter was active, which forces
	 * applyFilter to send again.
	 */
	public void startListening()
	{
		if (this.handlerId == -1)
		{
			this.handlerId = StockService.AddHandler(messageHandler);
		}

		clearFilter();
		applyFilter();
	}

	public void stopListening()
	{
		StockService.RemoveHandler(this.handlerId);
		this.handlerId = -1;
		clearFilter();
	}

	/**
	 * The order matters: clearFilter runs before the fields change, so it unsubscribes the
	 * previous stock. Only then is the new stock subscribed and fetched with the slide-in
	 * animation.
	 */
	public void setStock(int serviceId, int stockSeq)
	{
		clearFilter();
		this.serviceId = serviceId;
		this.stockSeq = stockSeq;
		applyFilter();
		animate = true;
		getStockData();
	}

	/**
	 * Lays out five children left to right by id: name (1), price (2), blank (5), change (3),
	 * volume (4). The RIGHT_OF rules chain them in that order. Each data column is screenWidth/4
	 * wide, and the blank column takes the remainder of that integer division. For example, a
	 * width of 1081 gives columns of 270 and a blank of 1.
	 */
	private void initViews()
	{
		if (container == null)
		{
			container = new RelativeLayout(appContext);
		}

		if (nameView == null)
		{
			nameView = new PriceTextView(appContext);
		}

		if (priceView == null)
		{
			priceView = new PriceTextView(appContext);
		}

		if (volumeView == null)
		{
			volumeView = new PriceTextView(appContext);
		}

		if (changeView == null)
		{
			changeView = new PriceTextView(appContext);
		}

		if (blankView == null)
		{
			blankView = new TextView(appContext);
		}

		int textSize = (int) ScreenScaleManager.getInstance().getTextSize(17);

		priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize + 3);
		priceView.setTextScaleX(0.8f);

		changeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize + 3);
		changeView.setTextScaleX(0.8f);

		volumeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize + 3);
		volumeView.setTextScaleX(0.8f);

		int titleBar;
		WindowManager windowManager = ((WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE));
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		// The same height as getBarHeight() returns, so callers can size the bar beforehand.
		titleBar = getBarHeight(appContext);

		int titleBarItemWidth = (screenWidth) / 4;
		columnWidth = titleBarItemWidth;
		LayoutParams params = new LayoutParams(screenWidth, titleBar);
		params.leftMargin = 0;
		addView(container, params);

		int resId = resourceHelper.getDrawableId("flingtitlebg");
		container.setBackgroundResource(resId);

		LayoutParams tvNameParams = new LayoutParams(titleBarItemWidth, LayoutParams.WRAP_CONTENT);
		container.addView(nameView, tvNameParams);
		nameView.setId(1);
		nameView.setWidth(titleBarItemWidth);
		nameView.setHeight(LayoutParams.WRAP_CONTENT);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize + 3);
		nameView.setTextViewFlag(true);
		nameView.setTextScaleX(0.8f);
		nameView.setGravity(android.view.Gravity.CENTER_VERTICAL);
		nameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		tvNameParams.addRule(CENTER_VERTICAL);

		LayoutParams tvPriceParams = new LayoutParams(titleBarItemWidth, titleBar);
		container.addView(priceView, tvPriceParams);
		priceView.setId(2);
		priceView.setGravity(android.view.Gravity.CENTER);

		tvPriceParams.addRule(RIGHT_OF, 1);

		int last = screenWidth - titleBarItemWidth * 4;

		LayoutParams tvBlankParams = new LayoutParams(last, titleBar);
		container.addView(blankView, tvBlankParams);
		blankView.setId(5);
		blankView.setText("");
		tvBlankParams.addRule(RIGHT_OF, 2);

		LayoutParams tvVolParams = new LayoutParams(titleBarItemWidth, titleBar);
		container.addView(changeView, tvVolParams);
		changeView.setId(3);
		changeView.setGravity(android.view.Gravity.CENTER);

		tvVolParams.addRule(RIGHT_OF, 5);

		LayoutParams tvChgParams = new LayoutParams(titleBarItemWidth, titleBar);
		container.addView(volumeView, tvChgParams);
		volumeView.setId(4);
		volumeView.setGravity(android.view.Gravity.CENTER_VERTICAL);
		volumeView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		tvChgParams.addRule(RIGHT_OF, 3);
		tvChgParams.addRule(CENTER_VERTICAL);

	}

	/**
	 * Fills the request structures, calls the service readers, and derives priceDecimals, decimals
	 * and the deal time. It then refreshes the views. updateStatus runs first, and all four
	 * updates read the freshly filled stockData.
	 */
	private void getStockData()
	{
		if (this.handlerId == -1)
		{
			this.handlerId = StockService.AddHandler(messageHandler);
		}

		{
			if (stockData == null)
			{
				stockData = new STOCK_DATA();
			}
			stockData.ServiceID = (byte) serviceId;
			stockData.StkSeq = stockSeq;
			// -1L requests every info bit.
			stockData.InfoFlag = -1L;
			if (serviceId == 2)
			{
				// service 2: clear both option bits, then set the one chosen by option
				stockData.InfoFlag &= 0x9FFFFFFF;

				if (option == 1)
					stockData.InfoFlag |= 0x20000000L;
				else if (option == 2)
					stockData.InfoFlag |= 0x40000000L;
			}

			RTStockDataInfo.GetStockData(stockData);

			if (stockNameInfo == null)
			{
				stockNameInfo = new STOCK_NAME_INFO();
			}

			stockNameInfo.ServiceID = (byte) serviceId;
			stockNameInfo.StockSeq = stockSeq;
			RTStockNameInfo.GetStockNameInfo(stockNameInfo);

			// For a name record with attribute 5 and type 1, the name list is reloaded under
			// service 1, whatever serviceId is.
			if (stockNameInfo.StockName.StockAttrib == 5
					&& stockNameInfo.StockName.StockType == 1)
			{
				RELOAD_STOCK_NAME_LIST reloadStockNameList = new RELOAD_STOCK_NAME_LIST();

				reloadStockNameList.ServiceID = 1;
				reloadStockNameList.StockSeq[0] = stockSeq;
				reloadStockNameList.Count = 1;

				RTStockNameInfo.ReloadStockNameList(reloadStockNameList);
			}

			if (stockTimeData == null)
			{
				stockTimeData = new STOCK_TIME_DATA();
			}

			stockTimeData.ServiceID = (byte) serviceId;
			stockTimeData.StkSeq = stockSeq;
			RTStockDataInfo.GetStockDealTime(stockTimeData);

			if ((serviceId == 2))
			{
				priceDecimals = stockNameInfo.StockName.StockStep;
			}
			else
			{
				priceDecimals = CStkStep.StkGetDotNum(serviceId, stockNameInfo.StockName.StockStep);

			}

			if (serviceId == 2)
			{
				decimals = priceDecimals;
			}
			else
			{
				decimals = CStkStep.StkValidDecimalFromDownStopPrice((int) stockData.DownStop,
						stockNameInfo.StockName.StockStep, serviceId);
			}
			amStartTime = stockTimeData.StkAMStartTime;
			// The displayed time is amStartTime + tickTime.
			tickTime = (int) stockData.TickTime;

			updateStatus();
			updatePriceView();
			updateChangeView();
			updateVolumeView();
		}
	}

	/**
	 * Tests status bits in a fixed priority, and the first set bit decides the label. For example,
	 * a status holding both 0x20000 and 0x400000 shows the first label. For the four longer
	 * labels, the text drops to 70% when it does not fit columnWidth: a size of 20 becomes 14.
	 */
	private void updateStatus()
	{
		int textSize = (int) ScreenScaleManager.getInstance().getTextSize(17) + 3;
		if ((stockData.StkStatus & 0x20000) == 0x20000)
		{
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			nameView.setLabelText("試撮狀態", Color.RED);
		}
		else if ((stockData.StkStatus & 0x40000) == 0x40000)
		{
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			nameView.setLabelText("禁刪狀態", Color.RED);
		}
		else if ((stockData.StkStatus & 0x80000) == 0x80000)
		{
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			nameView.setLabelText("暫停狀態", Color.RED);
		}
		else if ((stockData.StkStatus & 0x10000000) == 0x10000000)
		{
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			nameView.setLabelText("暫停交易", Color.RED);
		}
		else if ((stockData.StkStatus & 0x400000) == 0x400000)
		{
			if ((int) measureTextWidth(textSize, "開盤前試撮狀態") > columnWidth)
			{
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (textSize * 0.7));
			}
			else
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			nameView.setLabelText("開盤前試撮狀態", Color.RED);
		}
		else if ((stockData.StkStatus & 0x800000) == 0x800000)
		{
			if ((int) measureTextWidth(textSize, "收盤前試撮狀態") > columnWidth)
			{
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (textSize * 0.7));
			}
			else
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

			nameView.setLabelText("收盤前試撮狀態", Color.RED);
		}
		else if ((stockData.StkStatus & 0x04000000) == 0x04000000)
		{
			if ((int) measureTextWidth(textSize, "延後開盤狀態") > columnWidth)
			{
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (textSize * 0.7));
			}
			else
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			nameView.setLabelText("延後開盤狀態", Color.RED);
		}
		else if ((stockData.StkStatus & 0x08000000) == 0x08000000)
		{
			if ((int) measureTextWidth(textSize, "延後收盤狀態") > columnWidth)
			{
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (textSize * 0.7));
			}
			else
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			nameView.setLabelText("延後收盤狀態", Color.RED);
		}
		else
		{
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// no valid close price: show no time
			if (stockData.Close == -2147483648L || stockData.Close == 0)
			{
				nameView.setTimeText(-1);
			}
			else
			{
				// The slide moves the view from one of its own heights below into place over 1000
				// ms. It runs only after setStock, because reloads and service messages clear
				// animate.
				if (animate == true)
				{
					AnimationSet animSet = new AnimationSet(true);
					TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
							0.0f,
							Animation.RELATIVE_TO_SELF,
							0.0f,
							Animation.RELATIVE_TO_SELF,
							1.0f,
							Animation.RELATIVE_TO_SELF,
							0.0f);

					translate.setDuration(1000);
					animSet.addAnimation(translate);
					nameView.setAnimation(animSet);
					nameView.setTimeText(amStartTime + tickTime);
				}
				else
				{
					nameView.setTimeText(amStartTime + tickTime);
				}
			}
		}
	}

	/**
	 * Adds 5 px of slack to the measured width before comparing it with the column width.
	 */
	private float measureTextWidth(int textSize, String text)
	{
		TextPaint tPaint = new TextPaint();
		tPaint.setTextSize(textSize);
		return tPaint.measureText(text) + 5.0f;
	}

	/**
	 * Compares StkStatus for exact equality with three single values, unlike updateStatus, which
	 * tests bits. A status combining 0x20000 with any other bit therefore still shows the price.
	 */
	private void updatePriceView()
	{
		if ((stockData.StkStatus != 0x00020000) && (stockData.StkStatus != 0x00040000)
				&& (stockData.StkStatus != 0x00080000))
		{
			if (animate == true)
			{
				AnimationSet animSet = new AnimationSet(true);
				TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
						0.0f,
						Animation.RELATIVE_TO_SELF,
						0.0f,
						Animation.RELATIVE_TO_SELF,
						1.0f,
						Animation.RELATIVE_TO_SELF,
						0.0f);

				translate.setDuration(1000);
				animSet.addAnimation(translate);
				priceView.setAnimation(animSet);
				priceView.setPriceScaled(stockData.Close, stockData.Refp, stockData.UpStop, stockData.DownStop, true,
						priceDecimals, decimals);

			}
			else
			{
				priceView.setPriceScaled(stockData.Close, stockData.Refp, stockData.UpStop, stockData.DownStop, true,
						priceDecimals, decimals);
			}
		}
		else
		{
			// Two spaces with colour 0 blank the column instead of leaving a stale price.
			priceView.setLabelText("  ", 0);
		}
	}

	private void updateChangeView()
	{
		if ((stockData.StkStatus != 0x00020000) && (stockData.StkStatus != 0x00040000)
				&& (stockData.StkStatus != 0x00080000))
		{
			if (animate == true)
			{
				AnimationSet animSet = new AnimationSet(true);
				TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
						0.0f,
						Animation.RELATIVE_TO_SELF,
						0.0f,
						Animation.RELATIVE_TO_SELF,
						1.0f,
						Animation.RELATIVE_TO_SELF,
						0.0f);

				translate.setDuration(1000);
				animSet.addAnimation(translate);
				changeView.setAnimation(animSet);
				changeView.setChangeScaled(stockData.Close, stockData.Refp,
						stockData.VolTot, priceDecimals, decimals);

			}
			else
			{
				changeView.setChangeScaled(stockData.Close, stockData.Refp,
						stockData.VolTot, priceDecimals, decimals);
			}
		}
		else
		{
			changeView.setLabelText("  ", 0);
		}
	}

	/**
	 * Chooses the volume format by stock kind: attribute 2 on service 1 uses index volume, market
	 * 5 on service 1 uses turnover, and everything else uses plain volume. All three use the same
	 * colour.
	 */
	private void updateVolumeView()
	{
		if ((stockData.StkStatus != 0x00020000) && (stockData.StkStatus != 0x00040000)
				&& (stockData.StkStatus != 0x00080000))
		{
			if (animate == true)
			{
				if (stockNameInfo.StockName.StockAttrib == 2
						&& serviceId == 1)
				{
					volumeView.setIndexVolume(stockData.VolTot, -1128192);
				}
				else if (serviceId == 1
						&& stockNameInfo.StockName.StockMarket == 5)
				{
					volumeView.setTurnover(stockData.VolTot, -1128192);
				}
				else
				{
					volumeView.setVolumeColored(stockData.VolTot, -1128192);
				}

				AnimationSet animSet = new AnimationSet(true);
				TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
						0.0f,
						Animation.RELATIVE_TO_SELF,
						0.0f,
						Animation.RELATIVE_TO_SELF,
						1.0f,
						Animation.RELATIVE_TO_SELF,
						0.0f);

				translate.setDuration(1000);
				animSet.addAnimation(translate);
				volumeView.setAnimation(animSet);
			}
			else
			{
				if (stockNameInfo.StockName.StockAttrib == 2
						&& serviceId == 1)
				{
					volumeView.setIndexVolume(stockData.VolTot, -1128192);
				}
				else if (serviceId == 1
						&& stockNameInfo.StockName.StockMarket == 5)
				{
					volumeView.setTurnover(stockData.VolTot, -1128192);
				}
				else
				{
					volumeView.setVolumeColored(stockData.VolTot, -1128192);
				}
			}
		}
		else
		{
			volumeView.setLabelText("  ", 0);
		}
	}

	/**
	 * The list is set to null after each use, so every call allocates a fresh one. The refresh
	 * that follows skips the slide animation.
	 */
	public void reloadStock()
	{
		if (this.reloadList == null)
		{
			this.reloadList = new RELOAD_STOCK_LIST();
		}

		this.reloadList.ServiceID = (byte) serviceId;
		this.reloadList.Count = 1;
		this.reloadList.IDList[0] = stockSeq;
		RTStockDataInfo.ReloadStockData(this.reloadList);
		this.reloadList = null;
		animate = false;
		getStockData();
	}

	/**
	 * Handles only what 1001. Message 1020 refreshes without animation, and 1059 re-sends the
	 * subscription. Any message matching this bar's service and stock also refreshes without
	 * animation. That check comes before 1071, 1073 and 1074, which refresh while keeping the
	 * current animate value.
	 */
	private class ServiceMessageHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1001)
			{
				int serviceID = StockMessage.GetServiceID(msg.arg1);
				int messageID = StockMessage.GetMessageID(msg.arg1);

				if (messageID == 1020)
				{
					animate = false;
					getStockData();
				}
				else if (messageID == 1059)
				{
					clearFilter();
					applyFilter();
				}
				else if (serviceID == serviceId && msg.arg2 == stockSeq)
				{
					animate = false;
					getStockData();
				}
				else if (messageID == 1071)
				{
					getStockData();
				}
				else if (messageID == 1073)
				{
					getStockData();
				}
				else if (messageID == 1074)
				{
					getStockData();

				}
				else if (messageID == 1071)
				{
					getStockData();
				}
			}

			super.handleMessage(msg);
		}
	}

	private ServiceMessageHandler messageHandler;
	StockBroadcastFilter broadcastFilter;
	int handlerId = -1;

	/**
	 * Acts only when no filter is active. On the same service, it sends only if the stock or
	 * option changed; on a different service, it always sends. The last* fields are updated even
	 * when nothing was sent. If nothing is sent, lFilterValue stays 0.
	 */
	private void applyFilter()
	{
		if (broadcastFilter.lFilterValue == 0)
		{
			if (lastServiceId == serviceId)
			{
				if ((lastStkSeq != stockSeq) || lastOption != option)
				{
					broadcastFilter.nServiceID = serviceId;
					broadcastFilter.sStkCount = 1;
					broadcastFilter.nStkIDList[0] = stockSeq;
					broadcastFilter.lFilterValue = filterValue;
					StockBroadcastFilter[] filter = new StockBroadcastFilter[1];
					filter[0] = broadcastFilter;
					if (serviceId == 2)
					{
						if (option == 1)
							filter[0].lFilterValue |= 0x20000000L;
						else if (option == 2)
							filter[0].lFilterValue |= 0x40000000L;
					}

					StockService.BroadcastFilter(1, filter);
				}
			}
			else
			{
				if (lastServiceId != serviceId)
				{
					broadcastFilter.nServiceID = serviceId;
					broadcastFilter.sStkCount = 1;
					broadcastFilter.nStkIDList[0] = stockSeq;
					broadcastFilter.lFilterValue = filterValue;
					StockBroadcastFilter[] filter = new StockBroadcastFilter[1];
					filter[0] = broadcastFilter;
					if (serviceId == 2)
					{
						if (option == 1)
							filter[0].lFilterValue |= 0x20000000L;
						else if (option == 2)
							filter[0].lFilterValue |= 0x40000000L;
					}
					StockService.BroadcastFilter(1, filter);
				}
			}

			lastServiceId = serviceId;
			lastStkSeq = stockSeq;
			lastOption = option;
		}
	}

	/**
	 * Unsubscribes by sending the filter with value 0. For service 2, it adds the bit from
	 * lastOption, because that option is what was subscribed. It then marks the state inactive and
	 * sets lastServiceId to -1.
	 */
	private void clearFilter()
	{
		if (broadcastFilter.lFilterValue != 0)
		{
			broadcastFilter.lFilterValue = 0;
			broadcastFilter.nServiceID = serviceId;
			broadcastFilter.sStkCount = 1;
			broadcastFilter.nStkIDList[0] = stockSeq;
			StockBroadcastFilter[] filter = new StockBroadcastFilter[1];
			filter[0] = broadcastFilter;
			if (serviceId == 2)
			{
				if (lastOption == 1)
					filter[0].lFilterValue |= 0x20000000L;
				else if (lastOption == 2)
					filter[0].lFilterValue |= 0x40000000L;
			}
			StockService.BroadcastFilter(1, filter);
			// The option OR above may have left the value non-zero, so it is reset to keep the
			// inactive state readable by applyFilter.
			broadcastFilter.lFilterValue = 0;
			lastServiceId = -1;
		}
	}

	/**
	 * Stops the subscription but keeps the handler registered, so startListening or setStock can
	 * resume.
	 */
	public void pauseUpdates()
	{
		clearFilter();
	}

	public void setText(int resId)
	{
	}

	/**
	 * After this call handlerId is -1, and startListening, setStock or reloadStock will register a
	 * new handler.
	 */
	public void release()
	{
		clearFilter();
		StockService.RemoveHandler(handlerId);
		handlerId = -1;
	}

	public void setOption(int op)
	{
		option = op;
	}
	
	public static int getBarHeight(Context context)
	{
		// Scaled size for text size 17 plus 15 px. It depends only on the scale manager.
		return (int) (ScreenScaleManager.getInstance().getTextSize(17) + 15);
	}

}
