/*
 * Hosts one of four child views beneath a fling title bar and swaps them when the user picks a
 * mode or a stock. setSelection registers a StockMessageHandler with StockService once, builds the
 * title bar once, refreshes the shared static stockNameInfo, then calls setMode. setMode saves and
 * removes every existing child before building only the view for the current mode. Child views
 * send a new mode back through messageHandler, and service events reach the active child as
 * reloads. release stores the mode in preferences and unregisters the handler, so getRestore can
 * bring the mode back on the next construction.
 */
package com.syronex.ui.stkbaseinfo;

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

public class StkInfoRankView extends RelativeLayout {

	private int stockSeq;
	private int stockServiceId;
	/**
	 * Mode values are 0-based and double as the what code that child views send through
	 * messageHandler, so any other value leaves setMode with no child view.
	 */
	private final int MODE_TIMESHARE = 0;
	private final int MODE_KLINE = 1;
	private final int MODE_LIST = 2;
	private final int MODE_DETAIL = 3;

	private int mode = MODE_TIMESHARE;

	private StockMessageHandler serviceHandler = null;
	/**
	 * -1 means not registered with StockService; setSelection registers only while it is -1 and
	 * release resets it, so a later setSelection registers again.
	 */
	int subscriptionId = -1;
	private FlingTitleBar titleBar = null;
	private MarginInfoView timeShareView = null;
	private LegalFlowChartView legalView = null;
	private BrokerInOutView brokerView = null;
	private StockPressureView pressureView = null;

	private int width;
	private int height;

	/**
	 * Static, so every instance and every title bar listener write into the same object before
	 * each name lookup; setMode reads its ServiceID to decide on the toast.
	 */
	public static STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
	/**
	 * Static counter shared across instances that limits the service 21 event 1041 toast to the
	 * first such event; nothing here resets it.
	 */
	public static int dialogShownCount = 0;

	private Handler externalHandler = null;
	Context context;
	DisplayState selection;
	private int titleBarHeight;

	public StkInfoRankView(Context context, boolean restore,
			DisplayState selection, int mode, int width, int height) {
		super(context);

		// Child views report the selected mode through this handler
		messageHandler = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				StkInfoRankView.this.mode = msg.what;
				setMode(StkInfoRankView.this.mode, false);
				return false;
			}
		});

		this.context = context;
		// The mode argument is 1-based
		this.mode = mode - 1;
		this.width = width;
		this.height = height;
		this.selection = selection;

		titleBarHeight = FlingTitleBar.getBarHeight(this.context);

		// A restored mode replaces the argument and is stored 0-based, so a saved 1 restores
		// MODE_KLINE, the same mode that passing 2 as the argument gives.
		if (restore)
			getRestore();
		setSelection(selection);

	}

	/**
	 * Returns at once on null, keeping the previous selection and any built views. Calling it
	 * again replaces the title bar listener and rebuilds the current mode's child view, but adds
	 * no second handler or title bar.
	 */
	public void setSelection(DisplayState selection) {
		if (selection == null)
			return;
		this.selection = selection;
		if (serviceHandler == null)
			serviceHandler = new StockMessageHandler();

		if (subscriptionId == -1)
			subscriptionId = StockService.AddHandler(serviceHandler);

		this.stockSeq = this.selection.stockSeq;
		this.stockServiceId = this.selection.serviceId;

		if (titleBar == null) {
			titleBar = new FlingTitleBar(context, null);
			LayoutParams headerParams = new RelativeLayout.LayoutParams(width,
					titleBarHeight);
			this.addView(titleBar, headerParams);
		}
		titleBar.loadSelectList(this.selection, false);
		titleBar.setListener(new FlingListener() {
			public void onStockChanged(FlingEvent event, int serviceId,
					int stockSeq) {
				StkInfoRankView.this.stockSeq = stockSeq;
				StkInfoRankView.this.stockServiceId = serviceId;
				// Service 5 is handed over to the external handler
				if (stockServiceId == 5) {
					if (externalHandler != null) {
						Message msg = Message.obtain();
						msg.what = 5;
						msg.arg1 = stockServiceId;
						msg.arg2 = stockSeq;
						externalHandler.sendMessage(msg);
					}
				} else {
					// Other services refresh the shared name info and rebuild the current mode,
					// carrying the old view's chart flag into the new one.
					stockNameInfo.StockSeq = stockSeq;
					stockNameInfo.ServiceID = (byte) stockServiceId;
					RTStockNameInfo.GetStockNameInfo(stockNameInfo);
					boolean chartFlag = false;
					switch (mode) {
					case MODE_TIMESHARE:
						if (timeShareView != null)
							chartFlag = timeShareView.getChartFlag();
						break;
					case MODE_KLINE:
						if (legalView != null)
							chartFlag = legalView.getChartFlag();
						break;
					case MODE_LIST:
						if (brokerView != null)
							chartFlag = brokerView.getChartFlag();
						break;
					}
					setMode(mode, chartFlag);
				}
			}

			public void onAlarmClick(FlingEvent event, int serviceId,
					int stockSeq) {

			}
		});

		stockNameInfo.StockSeq = stockSeq;
		stockNameInfo.ServiceID = (byte) stockServiceId;
		RTStockNameInfo.GetStockNameInfo(stockNameInfo);

		// The chart flag is read from the current child before setMode destroys it; MODE_DETAIL,
		// and a first call with no child yet, both pass false.
		boolean chartFlag = false;
		switch (mode) {
		case MODE_TIMESHARE:
			if (timeShareView != null)
				chartFlag = timeShareView.getChartFlag();
			break;
		case MODE_KLINE:
			if (legalView != null)
				chartFlag = legalView.getChartFlag();
			break;
		case MODE_LIST:
			if (brokerView != null)
				chartFlag = brokerView.getChartFlag();
			break;
		}
		setMode(mode, chartFlag);
	}

	/**
	 * Every call tears down all four children, saving the three chart views' state and stopping
	 * the pressure view, then creates just one, so a repeated call for the same mode still gives a
	 * fresh view.
	 */
	public void setMode(int mode, boolean chartFlag) {
		this.mode = mode;
		if (timeShareView != null) {
			timeShareView.saveState();
			removeView(timeShareView);
		}
		if (legalView != null) {
			legalView.saveState();
			removeView(legalView);
		}
		if (brokerView != null) {
			brokerView.saveState();
			removeView(brokerView);
		}
		if (pressureView != null) {
			pressureView.stopListening();
			removeView(pressureView);
		}

		timeShareView = null;
		legalView = null;
		brokerView = null;
		pressureView = null;
		switch (this.mode) {
		case MODE_TIMESHARE:
			// Children fill the area under the bar: with height 800 and a 60 pixel bar, each gets
			// 740 pixels with a top margin of 60.
			timeShareView = new MarginInfoView(context, width, height
					- titleBarHeight, chartFlag);
			timeShareView.setHandlerSelection(messageHandler);
			timeShareView.loadRecords(true, true);
			LayoutParams params = new RelativeLayout.LayoutParams(width,
					height - titleBarHeight);
			params.topMargin = titleBarHeight;
			this.addView(timeShareView, params);
			// Shown after the view is added when the name info's service ID is 6; MODE_DETAIL
			// never checks it.
			if (stockNameInfo.ServiceID == 6)
				showNoDataToast();
			break;
		case MODE_KLINE:
			legalView = new LegalFlowChartView(context, width, height
					- titleBarHeight, chartFlag);
			legalView.setHandlerSelection(messageHandler);
			legalView.loadData(true, true);
			LayoutParams params2 = new RelativeLayout.LayoutParams(width,
					height - titleBarHeight);
			params2.topMargin = titleBarHeight;
			this.addView(legalView, params2);
			if (stockNameInfo.ServiceID == 6)
				showNoDataToast();
			break;
		case MODE_LIST:
			brokerView = new BrokerInOutView(context, width, height
					- titleBarHeight, chartFlag);
			brokerView.setHandlerSelection(messageHandler);
			brokerView.loadBrokerData(true, true);
			LayoutParams params3 = new RelativeLayout.LayoutParams(width,
					height - titleBarHeight);
			params3.topMargin = titleBarHeight;
			this.addView(brokerView, params3);
			if (stockNameInfo.ServiceID == 6)
				showNoDataToast();
			break;
		case MODE_DETAIL:
			pressureView = new StockPressureView(context, width, height
					- titleBarHeight);
			pressureView.setHandlerSelection(messageHandler);
			pressureView.loadData(true);
			LayoutParams params4 = new RelativeLayout.LayoutParams(width,
					height - titleBarHeight);
			params4.topMargin = titleBarHeight;
			this.addView(pressureView, params4);
			break;
		}
	}

	public void showNoDataToast() {
		// Any exception from building or showing the toast is swallowed, so a failed toast never
		// breaks a mode switch or event dispatch.
		try {
			GradientToast.makeMessage(this.context, "本商品無此資訊",
					0).show();
		} catch (Exception e) {
		}
	}

	/**
	 * Falls back to 0, MODE_TIMESHARE, when nothing was saved.
	 */
	public void getRestore() {
		SharedPreferences preferences = context.getSharedPreferences(
				"StkInfoRankInfo", Context.MODE_PRIVATE);
		mode = preferences.getInt("StkInfoRankInfoMode", 0);
	}

	public void saveMode() {
		SharedPreferences preferences = context.getSharedPreferences(
				"StkInfoRankInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("StkInfoRankInfoMode", mode);
		// commit writes synchronously, so the mode is stored before release goes on to drop the
		// views.
		editor.commit();
	}

	/**
	 * Saves child state and stops the pressure view but leaves the views attached; afterwards
	 * StockService no longer calls this view until setSelection registers again.
	 */
	public void release() {
		saveMode();
		if (titleBar != null) {
			titleBar.release();
			titleBar = null;
		}
		if (timeShareView != null) {
			timeShareView.saveState();
			timeShareView = null;
		}
		if (legalView != null) {
			legalView.saveState();
			legalView = null;
		}
		if (brokerView != null) {
			brokerView.saveState();
			brokerView = null;
		}
		if (pressureView != null) {
			pressureView.stopListening();
			pressureView = null;
		}

		StockService.RemoveHandler(subscriptionId);
		subscriptionId = -1;
	}

	/**
	 * Created in the constructor before setSelection runs, since setMode hands it to each new
	 * child.
	 */
	Handler messageHandler;

	public int getStockSeq() {
		return stockSeq;
	}

	public int getStockServiceID() {
		return stockServiceId;
	}

	public int getMode() {
		return mode;
	}

	public void refreshTitleBar() {
		if (titleBar != null)
			titleBar.refresh();
	}

	public void setHandlerIntlfinance(Handler handler) {
		externalHandler = handler;
	}

	class StockMessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Only what 1001 carries a stock event; arg1 packs the service ID and event ID that
			// StockMessage splits apart. Other messages go straight to the base handler.
			if (msg.what != 1001) {
				super.handleMessage(msg);
				return;
			}

			int serviceid = StockMessage.GetServiceID(msg.arg1);
			int eventId = StockMessage.GetMessageID(msg.arg1);
			if (serviceid == 1) {
				// Matches 1013 and 1015 through 1019, and reloads only while the pressure view is
				// shown.
				if (eventId >= 1013
						&& eventId <= 1019
						&& eventId != 1014) {
					if (mode == MODE_DETAIL) {
						if (pressureView != null)
							pressureView.loadData(false);
					}
				}

			} else if (serviceid == 21) {
				switch (eventId) {
				case 1040:
					if (mode == MODE_TIMESHARE) {
						if (timeShareView != null) {
							timeShareView.loadRecords(false, true);
						}
					} else if (mode == MODE_KLINE) {
						if (legalView != null) {
							legalView.loadData(false, true);
						}
					}
					break;
				case 1042:
					if (mode == MODE_TIMESHARE) {
						if (timeShareView != null) {
							timeShareView.loadRecords(false, true);
						}
					} else if (mode == MODE_KLINE) {
						if (legalView != null) {
							legalView.loadData(false, true);
						}
					}
					break;
				case 1041:
					// Only the first no-data notice shows a toast
					if (dialogShownCount == 0) {
						showNoDataToast();
					}
					// Counted on every such event, even when no toast shows, so views built later
					// in this process also skip it.
					dialogShownCount++;
					break;
				case 2013:
					if (mode == MODE_LIST) {
						if (brokerView != null) {
							brokerView.loadBrokerData(false, true);
						}
					}
					break;
				}

			} else if (serviceid == 16) {
				switch (eventId) {
				// Reloads whichever child is active, passing false where the service 21 events
				// pass true as the second argument.
				case 1031:
					if (mode == MODE_TIMESHARE) {
						if (timeShareView != null)
							timeShareView.loadRecords(false, false);
					} else if (mode == MODE_KLINE) {
						if (legalView != null)
							legalView.loadData(false, false);
					} else if (mode == MODE_LIST) {
						if (brokerView != null)
							brokerView.loadBrokerData(false, false);
					} else if (mode == MODE_DETAIL) {
						if (pressureView != null) {
							pressureView.loadData(false);
						}
					}
					break;
				}
			}
			super.handleMessage(msg);
		}

	}

}
