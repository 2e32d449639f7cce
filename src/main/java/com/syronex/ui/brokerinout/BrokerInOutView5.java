/*
 * Shows a title bar above one of four broker in/out sub-views, picked by mode (0 daily, 1 trend, 2
 * rank, 3 detail). setStock registers a StockMessageHandler with StockService once, looks up name
 * info for the stock and calls showMode, which rebuilds the sub-view from scratch. Sub-views
 * report choices through selectionHandler and dataOrderHandler, which update the state and call
 * showMode again. StockService messages reload only the sub-view that matches the current mode.
 * Mode, date range and data order number are kept in preferences: the constructor reads them
 * unless initMode is 1, and release() writes them.
 */
package com.syronex.ui.brokerinout;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.flingtitlebar.FlingEvent;
import com.syronex.ui.etenwidget.flingtitlebar.FlingListener;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBar;

/**
 * stockNameInfo is static, so every instance shares it; each instance keeps its own mode and
 * content views, which its StockMessageHandler refreshes.
 */
public class BrokerInOutView5 extends RelativeLayout {
	/**
	 * Its StockSeq and ServiceID are set just before each RTStockNameInfo.GetStockNameInfo call,
	 * and showMode checks its ServiceID.
	 */
	public static STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
	public static int instanceCount = 0;
	private int stockSeq;
	private int serviceId;

	// ----
	private int mode;
	private int initMode = 0;
	private int dateRange = 0;
	/**
	 * Order number handed to the daily view; it defaults to 1, is changed by dataOrderHandler and
	 * is saved under STKBROKERDATEORDERNUM.
	 */
	private int dataOrderNum = 1;
	private StockMessageHandler messageHandler = null;
	/**
	 * A value of -1 means not registered with StockService; setStock registers only while it is
	 * -1, and release sets it back so a later setStock registers again.
	 */
	int handlerId = -1;

	// ---------GUI
	private FlingTitleBar titleBar = null;
	Context context;
	Handler clickHandler = null;
	Handler intlfinanceHandler = null;
	private int width;
	private int height;
	DisplayState stockInfo;
	private int titleBarHeight;

	// ---------model
	private BrokerInOutView7 dailyView = null;
	private BrokerInOutView6 trendView = null;
	private BrokerInOutView9 rankView = null;
	private BrokerInOutView10 detailView = null;
	/**
	 * Loaded from the "Broker" preferences and passed to every sub-view that showMode builds.
	 */
	private boolean showShares = false;

	// -------attributes
	public static class ViewState {
		public String label = "";
		public short startIndex = -1;
		public short endIndex = -1;
		public int index = -1;
	}

	public static int defaultIndex = 0;

	public BrokerInOutView5(Context context, DisplayState stockInfo, int mode, int initMode, int dateRange, int width,
			int height) {
		super(context);
		this.context = context;
		this.mode = mode;
		this.initMode = initMode;
		this.dateRange = dateRange;
		this.width = width;
		this.height = height;
		this.stockInfo = stockInfo;
		// Sub-views get height minus this value and sit this far from the top, so it must be known
		// before setStock runs.
		this.titleBarHeight = FlingTitleBar.getBarHeight(this.context);
		// With initMode 1 the mode and dateRange passed in are kept; otherwise the saved values
		// replace them.
		if (this.initMode != 1) {
			getRestore(); // restore the state saved before closing
		}
		getrestoreSetting();
		// A null stockInfo returns early, so no handler is registered and no view is built.
		setStock(stockInfo);
	}

	// -----------查尋
	// 搜尋股票
	public void setStock(DisplayState stockInfo) {
		if (stockInfo == null) {
			return;
		}
		this.stockInfo = stockInfo;
		if (messageHandler == null) {
			messageHandler = new StockMessageHandler();
		}
		if (handlerId == -1) {
			handlerId = StockService.AddHandler(messageHandler);
		}

		this.stockSeq = this.stockInfo.stockSeq;
		this.serviceId = this.stockInfo.serviceId;

		// titleBar--------------------------------------------start--
		if (titleBar == null) {
			titleBar = new FlingTitleBar(context, null);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.width, this.titleBarHeight);
			this.addView(titleBar, layoutParams);
		}
		titleBar.loadSelectList(this.stockInfo, false);
		titleBar.setListener(new FlingListener() {
			@Override
			public void onStockChanged(FlingEvent flingEvent, int serviceID, int stockSeq) {
				BrokerInOutView5.this.stockSeq = stockSeq;
				BrokerInOutView5.this.serviceId = serviceID;
				if (BrokerInOutView5.this.serviceId == 5) {
					if (BrokerInOutView5.this.intlfinanceHandler != null) {
						Message msg = Message.obtain();
						msg.what = 5;
						msg.arg1 = BrokerInOutView5.this.serviceId;
						msg.arg2 = BrokerInOutView5.this.stockSeq;
						BrokerInOutView5.this.intlfinanceHandler.sendMessage(msg);
					}
				} else {
					stockNameInfo.StockSeq = stockSeq;
					stockNameInfo.ServiceID = (byte) serviceId;
					RTStockNameInfo.GetStockNameInfo(stockNameInfo);
					showMode(mode, dateRange);
				}
			}

			@Override
			public void onAlarmClick(FlingEvent flingEvent, int serviceID, int stockSeq) {

			}
		});

		stockNameInfo.StockSeq = stockSeq;
		stockNameInfo.ServiceID = (byte) serviceId;
		RTStockNameInfo.GetStockNameInfo(stockNameInfo);
		showMode(mode, dateRange);
	}

	// ------------ui show
	public void showMode(int modex, int dateRange) {
		this.mode = modex;
		this.dateRange = dateRange;

		if (dailyView != null) {
			removeView(dailyView);
		}
		if (trendView != null) {
			removeView(trendView);
		}
		if (rankView != null) {
			removeView(rankView);
		}
		if (detailView != null) {
			removeView(detailView);
		}
		dailyView = null;
		trendView = null;
		rankView = null;
		detailView = null;

		// products of service 6 have no such data
		if (stockNameInfo.ServiceID == 6) {
			showNoInfoToast();
		}

		switch (mode) {
		case 0:
			// Example: with height 800 and a bar height of 60, the view is 740 high and placed at
			// top margin 60.
			dailyView = new BrokerInOutView7(context, width, height - titleBarHeight);
			dailyView.setShowShares(showShares);
			dailyView.setDateRange(dateRange);
			dailyView.setDataNum(dataOrderNum);
			dailyView.loadData(true);

			// Only the daily view gets dataOrderHandler, so only it can change dataOrderNum.
			dailyView.setHandlerSelection(selectionHandler);
			dailyView.setHandlerDataOrderNum(dataOrderHandler);

			RelativeLayout.LayoutParams layoutParams0 = new RelativeLayout.LayoutParams(width, height - titleBarHeight);
			layoutParams0.topMargin = titleBarHeight;
			this.addView(dailyView, layoutParams0);
			break;
		case 1:
			trendView = new BrokerInOutView6(context, width, height - titleBarHeight);
			trendView.setShowShares(showShares);
			trendView.setDateRange(dateRange);
			trendView.loadBrokerData(true, true);
			trendView.setHandlerSelection(selectionHandler);
			// What and obj are copied into a new Message rather than sending msg itself, which the
			// looper still owns while it dispatches it.
			trendView.setSelectedHandler(new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (clickHandler != null) {
						Message message = Message.obtain();
						message.what = msg.what;
						message.obj = msg.obj;
						clickHandler.sendMessage(message);
					}
					return false;
				}
			}));

			RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(width, height - titleBarHeight);
			layoutParams1.topMargin = titleBarHeight;
			this.addView(trendView, layoutParams1);
			break;
		case 2:
			rankView = new BrokerInOutView9(context, width, height - titleBarHeight);
			rankView.setShowShares(showShares);
			rankView.setDateRange(dateRange);
			rankView.refreshData(true, true);
			rankView.setHandlerSelection(selectionHandler);
			rankView.setSelectedHandler(new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (clickHandler != null) {
						Message message = Message.obtain();
						message.what = msg.what;
						message.obj = msg.obj;
						clickHandler.sendMessage(message);
					}
					return false;
				}
			}));

			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(width, height - titleBarHeight);
			layoutParams2.topMargin = titleBarHeight;
			this.addView(rankView, layoutParams2);
			break;
		case 3:
			detailView = new BrokerInOutView10(context, width, height - titleBarHeight);
			detailView.setShowShares(showShares);
			detailView.setDateRange(dateRange);
			detailView.loadBrokerData(true, true);
			detailView.setHandlerSelection(selectionHandler);
			detailView.setSelectedHandler(new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (clickHandler != null) {
						Message message = Message.obtain();
						message.what = msg.what;
						message.obj = msg.obj;
						clickHandler.sendMessage(message);
					}
					return false;
				}
			}));

			RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(width, height - titleBarHeight);
			layoutParams3.topMargin = titleBarHeight;
			this.addView(detailView, layoutParams3);
			break;
		}
	}

	// can not find mesage
	public void showNoInfoToast() {
		// Any exception from making or showing the toast is swallowed, so showMode always goes on.
		try {
			GradientToast.makeMessage(context, "本商品無此資訊", 0).show();
		} catch (Exception e) {
		}
	}

	// restore setting value of the last time or default value
	public void getrestoreSetting() {
		// Mode 0 is Context.MODE_PRIVATE; this "Broker" file is separate from the "StkBroker" file
		// used for mode and date range.
		SharedPreferences settings = context.getSharedPreferences("Broker", 0);
		showShares = settings.getBoolean("BROKEINOUTSETTING", false);
	}

	// restore setting value of the last time
	public void getRestore() {
		SharedPreferences setting = context.getSharedPreferences("StkBroker", 0);
		// Defaults of 1, 0 and 0 apply when nothing has been saved yet.
		dataOrderNum = setting.getInt("STKBROKERDATEORDERNUM", 1);
		mode = setting.getInt("STKBROKERINOUT", 0);
		dateRange = setting.getInt("STKBROKEINOUTDATE", 0);
	}

	// save setting value of the last time
	public void savePreferences() {
		// The keys must match those read in getRestore.
		SharedPreferences setting = context.getSharedPreferences("StkBroker", 0);
		setting.edit().putInt("STKBROKERDATEORDERNUM", dataOrderNum).commit();
		setting.edit().putInt("STKBROKERINOUT", mode).commit();
		setting.edit().putInt("STKBROKEINOUTDATE", dateRange).commit();
	}

	public void release() {
		// Saving comes first, while mode, dateRange and dataOrderNum still hold the values shown.
		savePreferences();

		// Clearing these references also stops StockMessageHandler refreshing them.
		dailyView = null;
		trendView = null;
		rankView = null;
		detailView = null;

		if (titleBar != null) {
			titleBar.release();
			titleBar = null;
		}
		// Unregisters with the stored id; resetting it to -1 lets setStock register again.
		StockService.RemoveHandler(handlerId);
		handlerId = -1;
	}

	class StockMessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Only what 1001 is handled, and the message id comes from arg1. Each case reloads
			// just the non-null sub-view that matches mode. 1031 leaves the daily view alone, 2013
			// reloads with a first argument of false, and 2014 reloads with true but is skipped
			// when arg2 is 0.
			if (msg.what == 1001) {
				int messageID = StockMessage.GetMessageID(msg.arg1);
				switch (messageID) {
				case 1031:
					if (mode == 1 && trendView != null) {
						trendView.loadBrokerData(false, false);
					}
					if (mode == 2 && rankView != null) {
						rankView.refreshData(false, false);
					}
					if (mode == 3 && detailView != null) {
						detailView.loadBrokerData(false, false);
					}
					break;
				case 2013:
					if (mode == 0 && dailyView != null) {
						dailyView.loadData(false);
					}
					if (mode == 1 && trendView != null) {
						trendView.loadBrokerData(false, true);
					}
					if (mode == 2 && rankView != null) {
						rankView.refreshData(false, true);
					}
					if (mode == 3 && detailView != null) {
						detailView.loadBrokerData(false, true);
					}
					break;
				case 2014:
					if (msg.arg2 == 0)
						break;
					if (mode == 0 && dailyView != null) {
						dailyView.loadData(true);
					}
					if (mode == 1 && trendView != null) {
						trendView.loadBrokerData(true, true);
					}
					if (mode == 2 && rankView != null) {
						rankView.refreshData(true, true);
					}
					if (mode == 3 && detailView != null) {
						detailView.loadBrokerData(true, true);
					}
					break;
				}
			}
			// Passes the message on to the base Handler after the reload.
			super.handleMessage(msg);
		}
	}

	// accept the mode and date range chosen in a sub view
	Handler selectionHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			mode = msg.what;
			dateRange = msg.arg1;
			showMode(mode, dateRange);
			return false;
		}
	});

	// accept the data order number chosen in the daily view
	Handler dataOrderHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			dataOrderNum = msg.what;
			showMode(mode, dateRange);
			return false;
		}
	});

	/**
	 * Returns the value set by setStock or by the last title bar stock change.
	 */
	public int getStockSeq() {
		return this.stockSeq;
	}

	public int getStockServiceID() {
		return this.serviceId;
	}

	public int getMode() {
		return mode;
	}

	public int getDateRange() {
		return dateRange;
	}

	/**
	 * Does nothing after release, because titleBar is then null.
	 */
	public void refreshTitleBar() {
		if (titleBar != null) {
			titleBar.refresh();
		}
	}

	/**
	 * While this is null, selections from the trend, rank and detail views are dropped.
	 */
	public void setHandlerClick(Handler handler) {
		this.clickHandler = handler;
	}

	/**
	 * While this is null, a change to a service 5 stock has no effect.
	 */
	public void setHandlerIntlfinance(Handler handler) {
		this.intlfinanceHandler = handler;
	}
}
