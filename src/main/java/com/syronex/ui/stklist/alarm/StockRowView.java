/*
 * Shows one stock as a horizontal row, with a name cell of weight 3 and a price cell of weight 2.
 * StockRef supplies the service id and sequence number. Service ids 3, 4, 9, 10, 11 and 12 use the
 * IntlStockAPI structures, and every other id uses the RTStockDataInfo and RTStockNameInfo
 * structures. The name is loaded once, at construction. invalidate is overridden to reload quote
 * data and refresh both cells. While the window is visible, a Handler registered with StockService
 * redraws the row or re-subscribes when a matching broadcast arrives.
 */
package com.syronex.ui.stklist.alarm;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_BROADCAST;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_DATA;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.DealColors;
import com.syronex.ui.common.StockColorScheme;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.AutoFitTextView;
import com.syronex.ui.stklist.StockListHelper;

public class StockRowView extends LinearLayout {
	/**
	 * Both values are read on every load, update and subscribe call rather than being cached.
	 */
	public interface StockRef {
		public int getStockSeq();

		public int getserviceID();
	}

	private StockRef stockRef;
	private AutoFitTextView nameView;
	private PriceTextView priceView;

	private float textSize = 0;

	/**
	 * Only the pair that matches the service id is filled; the other pair stays null.
	 */
	private STOCK_NAME_INFO stockNameInfo;
	private INTL_STOCK_NAME intlStockName;
	private STOCK_DATA stockData;
	private INTL_STOCK_DATA intlStockData;

	private Context context;

	// broadcast filter mask requested while the row is visible
	private long filterValue = 49919L;
	/**
	 * Integer.MIN_VALUE means no handler is registered with StockService; registerBroadcast adds
	 * one only in that state.
	 */
	private int handlerId = Integer.MIN_VALUE;
	/**
	 * One handler a row; its callback invalidates this row.
	 */
	private Handler messageHandler;

	public StockRowView(Context context, StockRef stockRef) {
		super(context);
		this.context = context;
		this.stockRef = stockRef;
		setOrientation(LinearLayout.HORIZONTAL);
		textSize = ScreenScaleManager.getInstance().getTextSize(19);
		loadStockData();
		loadStockName();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Child views are rebuilt only when the bounds change; the invalidate that follows fills
		// them from freshly loaded data.
		if (changed) {
			removeAllViews();
			createNameView();
			createPriceView();
			invalidate();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// With the reference cleared, later loads, updates and registerBroadcast calls return
		// early, and unregisterBroadcast skips its unsubscribe request but still removes the
		// handler.
		stockRef = null;
	}

	@Override
	public void invalidate() {
		// Every invalidate, including those the framework issues, re-reads quote data before
		// updating the cells; name info is not reloaded here.
		super.invalidate();
		loadStockData();
		updatePriceView();
		updateNameText();
	}

	private void loadStockData() {
		if (stockRef == null) {
			return;
		}

		int serviceId = stockRef.getserviceID();
		int stockSeq = stockRef.getStockSeq();

		switch (serviceId) {
		case 3:
		case 4:
		case 9:
		case 10:
		case 11:
		case 12:
			// The structure is created once with its keys and then refilled in place by each call.
			if (intlStockData == null) {
				intlStockData = new INTL_STOCK_DATA();
				intlStockData.ServiceID = serviceId;
				intlStockData.InternalID = stockSeq;
			}
			IntlStockAPI.GetIntlStockData(intlStockData);
			break;
		default:
			if (stockData == null) {
				stockData = new STOCK_DATA();
				stockData.ServiceID = (byte) serviceId;
				stockData.StkSeq = stockSeq;
				// -1 sets every bit of InfoFlag.
				stockData.InfoFlag = -1L;
			}
			RTStockDataInfo.GetStockData(stockData);
		}
	}

	private void loadStockName() {
		if (stockRef == null) {
			return;
		}

		int serviceId = stockRef.getserviceID();
		int stockSeq = stockRef.getStockSeq();

		switch (serviceId) {
		case 3:
		case 4:
		case 9:
		case 10:
		case 11:
		case 12:
			// A fresh name structure is built on every call; the constructor is the only caller.
			intlStockName = new INTL_STOCK_NAME();
			intlStockName.ServiceID = serviceId;
			intlStockName.InternalID = stockSeq;
			IntlStockAPI.GetIntlStockName(intlStockName);
			break;
		default:
			stockNameInfo = new STOCK_NAME_INFO();
			stockNameInfo.ServiceID = (byte) serviceId;
			stockNameInfo.StockSeq = stockSeq;
			RTStockNameInfo.GetStockNameInfo(stockNameInfo);
		}
	}

	private void createNameView() {
		nameView = new AutoFitTextView(context);
		nameView.setGravity(Gravity.CENTER);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		nameView.setTextColor(Color.WHITE);
		nameView.setPadding(5, 3, 5, 3);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT);
		llp.weight = 3;
		addView(nameView, llp);
	}

	private void updateNameText() {
		String name = "";
		String id = "";
		int bgColor = 0;
		// Integer.MIN_VALUE marks that no scheme colour applies, so the text stays white; a
		// bgColor of 0 gives a transparent background span.
		int nameTextColor = Integer.MIN_VALUE;

		if (stockRef != null) {
			int serviceId = stockRef.getserviceID();
			switch (serviceId) {
			case 3:
			case 4:
			case 11:
			case 12:
				name = intlStockName.StockName;
				DealColors dc = new DealColors();
				if (dc.updateColorsForDealState(intlStockData, Color.BLACK)) {
					nameTextColor = dc.txtColor;
					bgColor = dc.bgColor;
				}
				break;
			case 9:
			case 10:
				// These services show the stock id as the name, with no colour scheme applied.
				name = intlStockName.StockID;
				id = "";
				break;
			default:
				name = String.valueOf(stockNameInfo.StockName.StockName);
				// The id is appended in parentheses only for names shorter than six characters
				// whose attribute is neither 7 nor 2, outside service 5; for example, name ABC
				// with id 1234 becomes ABC(1234).
				if (name.length() < 6
						&& stockNameInfo.StockName.StockAttrib != 7
						&& stockNameInfo.StockName.StockAttrib != 2
						&& serviceId != 5) {
					id = String.valueOf(stockNameInfo.StockName.StockID);
				}

				StockColorScheme scs = new StockColorScheme();
				if (scs.applyStatusColors(stockData, Color.BLACK)) {
					nameTextColor = scs.foreground;
					bgColor = scs.background;
				}
			}
		}

		// Text is set only after onLayout has created nameView; before that, the computed values
		// are dropped.
		if (nameView != null) {
			if (nameTextColor != Integer.MIN_VALUE) {
				nameView.setTextColor(nameTextColor);
			}

			if (!id.isEmpty()) {
				id = "(" + id + ")";
			}

			Spannable span = new SpannableString(name + id);
			span.setSpan(new BackgroundColorSpan(bgColor), 0, span.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			nameView.setText(span);
		}
	}

	private void createPriceView() {
		priceView = new PriceTextView(context);
		priceView.setGravity(Gravity.CENTER);
		priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		priceView.setTextColor(Color.WHITE);
		priceView.setPadding(5, 3, 5, 3);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT);
		llp.weight = 2;
		addView(priceView, llp);
	}

	private void updatePriceView() {
		if (stockRef == null || priceView == null) {
			return;
		}

		int serviceId = stockRef.getserviceID();
		int state = StockListHelper.getStockStatus((short) stockRef.getStockSeq(), (byte) serviceId);

		switch (serviceId) {
		case 3:
		case 4:
		case 9:
		case 10:
		case 11:
		case 12:
			int nDotCount = intlStockName.DotNum;
			long price = intlStockData.Close;
			long ref = intlStockData.RefPrice;
			long high = intlStockData.UpStopPrice;
			long low = intlStockData.DownStopPrice;

			// When there is no close (Integer.MIN_VALUE) and state is 0, the reference price is
			// shown instead.
			if (price == Integer.MIN_VALUE && state == 0) {
				price = ref;
			}

			if (price != Integer.MIN_VALUE && nDotCount > 0) {
				// Each trailing zero drops one decimal and divides ref by 10 as well; for example,
				// DotNum 3 with price 12300 ends as 123 with one decimal.
				while (nDotCount > 0 && price % 10 == 0) {
					nDotCount--;
					price /= 10;
					ref /= 10;
				}
			}
			priceView.setPriceScaled(price, ref, high, low, true, nDotCount, nDotCount);
			break;
		default:
			int nMarketType = serviceId;
			// nDecimals comes from the tick step, and nDot from the decimals that are valid for
			// the down-stop price.
			byte nDecimals = CStkStep.StkGetDotNum(nMarketType, stockNameInfo.StockName.StockStep);
			int nDot = CStkStep.StkValidDecimalFromDownStopPrice((int) stockData.DownStop,
					stockNameInfo.StockName.StockStep, nMarketType);

			price = stockData.Close;
			ref = stockData.Refp;
			high = stockData.UpStop;
			low = stockData.DownStop;

			// A two-decimal close of 1,000,000 or more is cut to one decimal, so 1234567 becomes
			// 123456. With no close, only ref is checked and scaled.
			if (nDecimals == 2) {
				if (stockData.Close != Integer.MIN_VALUE) {
					if (stockData.Close >= 1000000L) {
						price /= 10;
						ref /= 10;
						nDot = 1;
						nDecimals = 1;
					}
				} else if (stockData.Refp >= 1000000L) {
					ref /= 10;
					nDot = 1;
					nDecimals = 1;
				}
			}

			// State 1 shows the full price. Otherwise a missing ref shows in white, and a stock
			// with no positive bid, ask or close shows ref in a fixed colour.
			if (state == 1) {
				priceView.setPriceScaled(price, ref, high, low, true,
						nDecimals, nDot);
			} else {
				if (ref == Integer.MIN_VALUE) {
					priceView.setScaledValue(ref, true, nDecimals, Color.WHITE, nDot);
				} else if (stockData.Bid <= 0 && stockData.Ask <= 0
						&& stockData.Close <= 0) {
					priceView.setScaledValue(ref, true, nDecimals, -10185235, nDot);
				} else {
					priceView.setPriceScaled(price, ref, high, low, true,
							nDecimals, nDot);
				}
			}
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// INVISIBLE neither subscribes nor unsubscribes.
		switch (visibility) {
		case View.VISIBLE:
			registerBroadcast();
			break;
		case View.GONE:
			unregisterBroadcast();
			break;
		}
	}

	private void registerBroadcast() {
		if (stockRef == null) {
			return;
		}

		// The handler is created and added only when none is registered, but the subscription
		// request below is sent on every call.
		if (handlerId == Integer.MIN_VALUE) {
			if (messageHandler == null) {
				// Handler(Callback) binds to the calling thread's looper, so invalidate runs
				// there. Returning false leaves the message unconsumed.
				messageHandler = new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						// arg1 packs a service id and a message id, which StockMessage splits
						// apart. Each listed message id either redraws this row or re-subscribes
						// by unregistering and then registering again.
						if (msg.what == 1001) {
							int serviceId = StockMessage.GetServiceID(msg.arg1);
							int messageId = StockMessage.GetMessageID(msg.arg1);
							switch (serviceId) {
							case 1:
								switch (messageId) {
								case 1013:
								case 1015:
								case 1016:
								case 1017:
								case 1018:
								case 1019:
								case 1020:
								case 1023:
								case 1071:
								case 1074:
									invalidate();
									break;
								case 1059:
								case 1073:
									unregisterBroadcast();
									registerBroadcast();
									break;
								}
								break;
							// Intl stock broadcast
							case 3:
							case 4:
							case 9:
							case 10:
							case 11:
							case 12:
								switch (messageId) {
								case 3001:
									invalidate();
									break;
								case 3000:
								case 3002:
								case 3004:
									unregisterBroadcast();
									registerBroadcast();
									break;
								}
								break;
							case 5:
							case 6:
								switch (messageId) {
								case 1013:
								case 1015:
								case 1016:
								case 1017:
								case 1018:
								case 1019:
								case 1020:
								case 1071:
								case 1074:
									invalidate();
									break;
								// For services 5 and 6, message 1023 re-subscribes rather than
								// redraws, unlike service 1.
								case 1023:
								case 1059:
								case 1073:
									unregisterBroadcast();
									registerBroadcast();
									break;
								}
								break;
							}
						}
						return false;
					}
				});
			}
			handlerId = StockService.AddHandler(messageHandler);
		}

		int serviceId = stockRef.getserviceID();
		int stockSeq = stockRef.getStockSeq();
		switch (serviceId) {
		case 3:
		case 4:
		case 9:
		case 10:
		case 11:
		case 12:
			// International services subscribe to this single stock with Request set to true;
			// unregisterBroadcast sends the same request with it set to false.
			INTL_STOCK_BROADCAST brdcast = new INTL_STOCK_BROADCAST();
			brdcast.Count = 1;
			brdcast.ServiceID = serviceId;
			brdcast.Request = true;
			brdcast.StockSeq = new int[1];
			brdcast.StockSeq[0] = stockSeq;
			com.syronex.ui.common.AppLog.logInfo("stklist",
					String.format("RealTimeStatus:IntlStockAPI.GetIntlStockBroadcast(), count = %d, request = %b",
							brdcast.Count, brdcast.Request));
			IntlStockAPI.GetIntlStockBroadcast(brdcast);
			break;
		default:
			StockBroadcastFilter[] filter = new StockBroadcastFilter[] { new StockBroadcastFilter() };
			filter[0].nServiceID = serviceId;
			// Other services send the visible-row mask here; unregisterBroadcast sends the same
			// filter with a mask of 0.
			filter[0].lFilterValue = filterValue;
			filter[0].sStkCount = 1;
			filter[0].nStkIDList = new int[1];
			filter[0].nStkIDList[0] = stockSeq;
			com.syronex.ui.common.AppLog.logInfo("stklist",
					String.format(
							"RealTimeStatus:StockService.BroadcastFilter(), count = %d, request = %b",
							filter[0].sStkCount, true));
			StockService.BroadcastFilter(1, filter);
		}
	}

	private void unregisterBroadcast() {
		if (stockRef != null) {
			int serviceId = stockRef.getserviceID();
			int stockSeq = stockRef.getStockSeq();
			switch (serviceId) {
			case 3:
			case 4:
			case 9:
			case 10:
			case 11:
			case 12:
				INTL_STOCK_BROADCAST brdcast = new INTL_STOCK_BROADCAST();
				brdcast.Count = 1;
				brdcast.ServiceID = serviceId;
				brdcast.Request = false;
				brdcast.StockSeq = new int[1];
				brdcast.StockSeq[0] = stockSeq;
				com.syronex.ui.common.AppLog.logInfo("stklist",
						String.format("RealTimeStatus:IntlStockAPI.GetIntlStockBroadcast(), count = %d, request = %b",
								brdcast.Count, brdcast.Request));
				IntlStockAPI.GetIntlStockBroadcast(brdcast);
				break;
			default:
				StockBroadcastFilter[] filter = new StockBroadcastFilter[] { new StockBroadcastFilter() };
				filter[0].nServiceID = serviceId;
				filter[0].lFilterValue = 0;
				filter[0].sStkCount = 1;
				filter[0].nStkIDList = new int[1];
				filter[0].nStkIDList[0] = stockSeq;
				com.syronex.ui.common.AppLog.logInfo("stklist",
						String.format("RealTimeStatus:StockService.BroadcastFilter(), count = %d, request = %b",
								filter[0].sStkCount, false));
				StockService.BroadcastFilter(1, filter);
			}
		}
		// handlerId takes whatever removeHandler returns and messageHandler is dropped, so the
		// next registerBroadcast builds a new handler if handlerId is back at Integer.MIN_VALUE.
		handlerId = StockListHelper.removeHandler(handlerId);
		messageHandler = null;
	}
}
