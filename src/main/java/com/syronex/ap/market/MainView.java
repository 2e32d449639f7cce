/*
 * Builds the root view of the main market screen and drives its whole page lifecycle. Subclasses
 * supply the color scheme, the layout strategies and the page policy. createView assembles the
 * view tree, but sizes are only known at the first draw, which calls onFirstLayout; that either
 * starts the stock kernel or begins a session sync. When the sync or kernel is ready, startLoad
 * creates the PageContainer and opens the first page. One current PageContainer is shown at a
 * time; openPage and showStackedPage move earlier pages on and off the shared PageStack. Page
 * callbacks are posted to uiHandler as Runnables, and most of them act only while active is true.
 * The view fields and the service handler are static, so they are shared across instances until
 * destroy releases them.
 */
package com.syronex.ap.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.syronex.ap.push.GcmManager;
import com.syronex.ap.login.PopupFrame;
import com.syronex.ap.login.SyncController;
import com.syronex.ap.login.SyncRegistry;
import com.syronex.ap.login.SyncState;
import com.syronex.app.main.MainActivity;
import com.syronex.app.main.TrackingHelper;
import com.syronex.config.AppInfo;
import com.syronex.config.AppServices;
import com.syronex.config.MenuConfig;
import com.syronex.kernel.accountservicedata.BmsData;
import com.syronex.kernel.serviceapi.IndustryLinkInfo;
import com.syronex.kernel.serviceapi.NewsDataAPI;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DEAL_FLAG;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.serviceapi.StkAlarmApi;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.etenwidget.DataSource;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.LayoutStrategy;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.PaneLayouter;
import com.syronex.ui.etenwidget.ReportView;
import com.syronex.ui.etenwidget.WidgetFactory;
import com.syronex.ui.common.UiEvent;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.CrashInfoBroadcaster;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.EventDispatcher;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.Settings2;
import com.syronex.ui.pushnotify.NotifyDatabase;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stockpage.PageContainer;
import com.syronex.ui.stockpage.PageStack;
import com.syronex.ui.stockpage.market.ColorScheme;
import com.syronex.ui.ticker.AlarmView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;


/**
 * Abstract base that receives the guide pager, login view, countdown, menu overlay, event
 * dispatcher and page container callbacks, and routes them into the page navigation methods below.
 */
public abstract class MainView implements GuidePagerView.CloseListener, LoginView.LoginListener, CountdownAlert.CountdownListener,
		MenuOverlay.MenuListener, EventDispatcher.EventListener2, PageContainer.PageListener {
	/**
	 * Process-wide kernel starter. onFirstLayout starts it when StockService has not been created
	 * yet, and requestHandler forwards every service message to it.
	 */
	private static KernelStarter stockDataLoader = KernelStarter.getInstance();
	private Context context;
	private Activity activity;
	private ChartFrameLayout rootLayout;
	/**
	 * Static frame holding exactly the current PageContainer view, so page swaps are done by
	 * removing and adding children here.
	 */
	private static FrameLayout pageContainer;
	private static ContentHolder toolbar;
	private WidgetFactory layoutManager;
	private GuidePagerView introView;
	private static LoadingView progressView;
	private static PopupFrame connectView;
	private InfoPanel networkListener;
	private Handler uiHandler;
	/**
	 * 1 while a session sync is pending or has not yet run, 2 once onSyncState has handled a
	 * result. onFirstLayout treats 1 as a reason to reload with a connection check. Because the
	 * field is static, the value survives a new MainView; resetPageState puts it back to 1.
	 */
	private static byte pageState = 1;
	private AlertDialog dialog;
	private VersionChecker pushController;
	/**
	 * When true, onFirstLayout forces startLoad(true) even if pageState is already 2. The flag is
	 * cleared again right after that load.
	 */
	private boolean needsRefresh;
	/**
	 * Set true by startLoad and false by destroy. Most delayed runnables test it, so work posted
	 * before the first load or after teardown does nothing.
	 */
	private boolean active;
	private MainViewListener listener;
	/**
	 * The single page container on screen. Page callbacks compare their sender with it, so events
	 * from a page that has since been replaced or stacked are dropped.
	 */
	private static PageContainer currentPage;
	/**
	 * The SyncController currently running, or null. hasActivePage refuses menu dispatch while a
	 * sync is in progress.
	 */
	private SyncController pageLoader;
	private static LoginView retryView;
	private int pageWidth, pageHeight;
	private static MenuOverlay overlayView;
	private static AlarmView chartView;
	private static ReportView messageView;
	/**
	 * Id returned by StockService.AddHandler. -1 means requestHandler is not registered; destroy
	 * resets it to -1 after removal.
	 */
	private static int handlerId = -1;
	private static Handler requestHandler;
	/**
	 * Screen Y offset of the root layout, captured on the first draw and returned by
	 * getTopBarHeight.
	 */
	private int layoutMode;
	/**
	 * Page types treated as top-level entries. Opening one clears the page stack and hides back
	 * navigation, and pages of these types are pushed when another page replaces them.
	 */
	private int[] groupIds;
	/**
	 * Immutable open request that handleExtra turns into a target page. The first constructor
	 * carries a value and a flag with kind NONE; the second carries a kind (FIRST, SECOND or
	 * PACKAGE) with value 0 and flag -1.
	 */
	public static class ExtraType {
		public static int NONE = -1;
		public static int FIRST = 1;
		public static int SECOND = 2;
		public static int PACKAGE = 3;
		public final long code;
		public final int flag;
		public final long value;
		public final String text;
		public final int kind;
		public ExtraType(long code, long value, String text, int flag) {
			this.code = code;
			this.value = value;
			this.text = text;
			this.flag = flag;
			this.kind = NONE;
		}
		public ExtraType(long code, int kind, String text) {
			this.code = code;
			this.value = 0;
			this.text = text;
			this.flag = -1;
			this.kind = kind;
		}
	}
	/**
	 * Set by the payment dialogs before they open their pages. onSyncState resets it before
	 * running checkDeadline.
	 */
	private boolean forceRefresh = false;
	/**
	 * External open request waiting to be handled. createView stores it, and switchToCurrentPage
	 * uses it in place of the home page when the stack is empty. openExtra and openExtraType set
	 * it and consume it straight away.
	 */
	private ExtraType pendingAction;
	public static interface MainViewListener {
		public void onPageExit(MainView page);
		public void onPageExit(MainView page, boolean popIntro);
		public void onPageConnected(MainView page);
	}
	/**
	 * Returned by getApplicationId; starts at -1.
	 */
	private int pageId = -1;

	/**
	 * Creates and registers the shared service handler only on first use, then nulls the static
	 * view references so createView builds fresh ones. getColorSchemeId is a subclass hook called
	 * here, before createView runs.
	 */
	MainView() {
		if(requestHandler == null) {
			// Fans each StockService message out to the kernel starter, the running sync
			// controller and the two notification views. Each view call is wrapped in try/catch so
			// a failure in one view does not stop delivery to the other.
			requestHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if(stockDataLoader != null) {
						stockDataLoader.handleMessage(msg);
					}
					if(pageLoader != null) {
						pageLoader.dispatchMessage(msg);
					}
					if(chartView != null) {
						try {
							chartView.setMessage(msg);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					if(messageView != null) {
						try {
							messageView.setMessage(msg);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					super.handleMessage(msg);
				}
			};			
		}
		// Registering only while handlerId is -1 keeps the same handler from being added twice
		// when several MainView instances are created.
		if(handlerId == -1) {
			handlerId = StockService.AddHandler(requestHandler);
		}
		uiHandler = new Handler();
		needsRefresh = false;

		// The static views from any previous instance are dropped here. They are rebuilt in
		// createView and onFirstLayout, so nothing from an old view tree is reused.
		rootLayout = null;
		connectView = null;
		progressView = null;
		retryView = null;
		introView = null;
		overlayView = null;
		toolbar = null;
		pageContainer = null;
		layoutManager = null;

		ColorScheme.setCurrent(getColorSchemeId());
	}

	/**
	 * Maps each home button code to a page type, drops type 4, and keeps the order and any
	 * duplicates. Type 5 is appended when no button maps to it. Example: types 1, 4, 7 give [1, 7,
	 * 5]; types 5, 2 give [5, 2]. The result is never empty.
	 */
	private int[] buildGroupIds() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		ListDataSource.RecordInfo[] homeButtons = MenuConfig.getHomeButtons();
		boolean shouldAddUnknown = false;
		for(int index = 0; index < homeButtons.length; index++) {
			int pageType = MenuConfig.getPageType(homeButtons[index].getCode());
			if(pageType == 5) shouldAddUnknown = true;
			if(pageType != 4) list.add(Integer.valueOf(pageType));
		}
		if(!shouldAddUnknown) list.add(Integer.valueOf(5));
		int[] result = new int[list.size()];
		for(int index = 0; index < list.size(); index++) {
			result[index] = list.get(index).intValue();
		}
		return result;
	}

	/**
	 * Compares only with the first entry. This is safe to index because buildGroupIds always
	 * yields at least one element.
	 */
	private boolean isFirstGroup(int pageId) {
		return groupIds != null && groupIds[0] == pageId;
	}

	private boolean isInGroup(int pageId) {
		if(groupIds != null) {
			for(int index = 0; index < groupIds.length; index++) {
				if(pageId == groupIds[index]) return true;
			}
		}
		return false;
	}

	/**
	 * Connection state as reported by StockService for argument 1. startLoad uses it to choose
	 * between showing a page and syncing first.
	 */
	private boolean isConnected() {
		return StockService.IsConnected(1);
	}

	/**
	 * Marks the state as pending, stops any earlier controller and starts a new SyncController
	 * anchored to the given frame; anchor is null when called from onUiRefresh. The end of a
	 * session is only honoured for the controller that is still current, and the result reaches
	 * onSyncState only if no page exists yet. Errors always go to onExternalMessage via uiHandler.
	 */
	private void loadPage(PopupFrame anchor) {
		pageState = 1;
		if(pageLoader != null) pageLoader.stop();
		pageLoader = new SyncController(context, anchor, new SyncController.SyncListener() {
			@Override public void onSessionEnd(SyncController loader, SyncState result) {
				if(loader == pageLoader) {
					if(currentPage == null && uiHandler != null) uiHandler.post(new DelayedLoadResult(result));
					pageLoader.stop();
					pageLoader = null;
				}
			}

			@Override public void onError(int what, int code) {
				if(uiHandler != null) uiHandler.post(new DelayedNotify(what, code));
			}
		});
		pageLoader.start();
	}

	/**
	 * Recomputes the group ids, then either shows the login view (test mode) or syncs when a retry
	 * finds no connection, or else creates the page container and opens a page. Both paths install
	 * the InfoPanel as event listener and set active. From that point, posted page runnables start
	 * acting.
	 */
	private void startLoad(boolean retry) {
		groupIds = buildGroupIds();
		if(retry && !isConnected()) {
			if(AppServices.isTestMode()) retryView.buildLayout();
			else loadPage(connectView);
        } else {
			createStockPage();			
			switchToCurrentPage();
		}
		networkListener = new InfoPanel(this);
		EventDispatcher.setInstance(networkListener);
		active = true;
	}

	/**
	 * Creates the alarm strip across the full width in portrait (width <= height) and across the
	 * right half in landscape. Example: 1080x1920 gives position (0,0) and width 1080; 1920x1080
	 * gives position (960,0) and width 960.
	 */
	private void createChartView(final int width, final int height) {
		chartView = new AlarmView(context.getApplicationContext(), width, height);
		if(width <= height) {
			chartView.setAlarmPosition(0, 0);
			chartView.setVisibleWidth(width);
		} else {
			chartView.setAlarmPosition(width / 2, 0);
			chartView.setVisibleWidth(width / 2);
		}
		// For click types 1 to 4, arg1 and arg2 carry a service id and an internal id. If
		// MainActivity is running the item opens in place. Otherwise the view is released, the
		// activity is finished and the request is retried after 200 ms through DelayedAction.
		// Types 0 and 5 open request 32 with value 0 or arg1 and flag arg2.
		chartView.setClickedCallBackHandler(new Handler() {
			@Override public void handleMessage(Message msg) {
				switch(msg.what) {
					case 1:
					case 2:
					case 3:
					case 4: 
						long serviceID = msg.arg1;
						long internalID = msg.arg2;
						AppLog.logDebug(getClass().getSimpleName(), "Type:" + msg.what  + "serviceID:" + serviceID + "internalID:" + internalID);
						if(MainActivity.isStarted()) openExtra(serviceID, internalID);
						else {
							closeChartView();
							MainActivity.finishActivity(); 
							if(uiHandler != null) uiHandler.postDelayed(new DelayedAction(serviceID, internalID, activity.getApplicationContext()), 200);							
						}						
						break;
					case 0:
						if(MainActivity.isStarted()) openExtra(32L, 0L, "", msg.arg2);
						break;
					case 5:
						if(MainActivity.isStarted()) openExtra(32L, msg.arg1, "", msg.arg2);
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			} 
		});
		// Message 100 asks for a rebuild at a new size: the old view is detached from the root,
		// released, and recreated with width arg1 and height arg2.
		chartView.setExternalHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case 100:
					if(chartView != null && rootLayout != null) rootLayout.removeView(chartView);
					closeChartView();
					createChartView(msg.arg1, msg.arg2);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		});
		chartView.setItemStyle(0, (int) ScreenScaleManager.getInstance().getTextSize(18));
		if(chartView != null) {
			// Added after createView's children, so the FrameLayout draws it above the page
			// container and the overlays.
			rootLayout.addView(chartView);
			ObstructionRegistry.register(ObstructionRegistry.CHART_VIEW, chartView);
		}
	}

	/**
	 * Builds the message strip; its clicks carry a String in msg.obj that is forwarded as request
	 * 35 of kind SECOND. If MainActivity is not running, the same finish-and-retry path as the
	 * chart view is used.
	 */
	private void createMessageView(final int width, final int height) {
		messageView = new ReportView(context.getApplicationContext(), width, height);
		messageView.setClickedCallBackHandler(new Handler() {
			@Override public void handleMessage(Message msg) {
				if(msg != null && msg.obj != null) {
					AppLog.logDebug(getClass().getSimpleName(), "" + (String) msg.obj);
					if(MainActivity.isStarted()) openExtraType(35L, ExtraType.SECOND, (String) msg.obj);
					else { 
						closeMessageView();
						MainActivity.finishActivity(); 													
						if(uiHandler != null) uiHandler.postDelayed(new DelayedAction(35L, ExtraType.SECOND, msg.obj, activity.getApplicationContext()), 200);						
					}
					super.handleMessage(msg);
				}
			}
		});
		if(messageView != null) {
			rootLayout.addView(messageView);
			ObstructionRegistry.register(ObstructionRegistry.MESSAGE_VIEW, messageView);
		}
	}

	/**
	 * A page asks to show another page. The switch is posted rather than run here, so openPage
	 * never changes the container from inside that page's own callback. keepPage false makes a
	 * request for the page already shown a no-op.
	 */
	@Override
	public void onRequest(PageContainer page, int targetPageId, GridCell data) {
		AppLog.logDebug(getClass().getSimpleName(), "notifySwitchToPage=" + targetPageId);
		if(page == currentPage && uiHandler != null) uiHandler.post(new DelayedSwitchToPage(targetPageId, data));
	}

	/**
	 * Posts backToPreviousPage2, which pops one page and restores the overlay in portrait.
	 */
	@Override
	public void onOpen(PageContainer page) {
		if(page == currentPage && uiHandler != null) uiHandler.post(new DelayedPageLayout());
	}

	/**
	 * Posts closePage, which empties the stack and reopens a start page chosen by the retry count.
	 */
	@Override
	public void onClose(PageContainer page) {
		if(page == currentPage && uiHandler != null) uiHandler.post(new DelayedPageClear());
	}

	/**
	 * Posts closeAllPages, which destroys the current page and opens page 76 on an empty stack.
	 */
	@Override
	public void onLoad(PageContainer page) {
		if(page == currentPage && uiHandler != null) uiHandler.post(new DelayedPageBack());
	}

	@Override
	public void onVoice(PageContainer page) {
		if(page == currentPage && uiHandler != null) uiHandler.post(new DelayedPageBind());
	}

	@Override
	public void onPrint(PageContainer page) {
		if(page == currentPage && uiHandler != null) uiHandler.post(new DelayedPageLoad());
	}

	@Override
	public void onEdit(PageContainer page) {
		if(page == currentPage && uiHandler != null) uiHandler.post(new DelayedPageSave());
	}

	@Override
	public void onBack(PageContainer page) {
		if(page == currentPage && uiHandler != null) uiHandler.post(new DelayedPageCreate());
	}

	@Override
	public void onSwitch(PageContainer page) {
		if(page == currentPage && uiHandler != null) uiHandler.post(new DelayedPageDestroy());
	}

	@Override
	public void onChange(PageContainer page) {
		if(page == currentPage && uiHandler != null) uiHandler.post(new DelayedPageStart());
	}

	@Override
	public void onMenu(PageContainer page) {
		if(page == currentPage && uiHandler != null) uiHandler.post(new DelayedPageClose());
	}

	@Override
	public void onAlert(PageContainer page) {
		if(page == currentPage && uiHandler != null) uiHandler.post(new DelayedPagePause());
	}

	@Override
	public void onFilter(PageContainer page) {
		if(page == currentPage && uiHandler != null) uiHandler.post(new DelayedPageResume());
	}

	@Override
	public void onNotify(PageContainer page) {
		if(page == currentPage && uiHandler != null) uiHandler.post(new DelayedPageShow());
	}

	@Override
	public void onShare(PageContainer page) {
		if(page == currentPage && uiHandler != null) uiHandler.post(new DelayedPageHide());
	}

	@Override
	public void onSearch(PageContainer page) {
		if(page == currentPage && uiHandler != null) uiHandler.post(new DelayedPageRefresh());
	}

	@Override
	public void onCommand(PageContainer page) {
		if(page == currentPage && uiHandler != null) uiHandler.post(new DelayedPageOpen());
	}

	/**
	 * Leads to handlePageStop, which reports a page exit to the listener.
	 */
	@Override
	public void onDrawn(PageContainer page) {
		if(page == currentPage && uiHandler != null) uiHandler.post(new DelayedPageStop());
	}

	private void handlePageBind() { }
	private void handlePageLoad() { }
	private void handlePageSave() { }
	private void handlePageCreate() { }
	private void handlePageDestroy() { }
	private void handlePageStart() { }
	private void handlePageClose() { }
	private void handlePagePause() { }
	private void handlePageResume() { }
	private void handlePageShow() { }
	private void handlePageHide() { }
	private void handlePageRefresh() { }
	private void handlePageOpen() { }
	private void handlePageStop() {
		if(listener != null) {
			listener.onPageExit(this);
		}
	}

	/**
	 * Reports an exit to the owner, passing whether the intro should be popped. After destroy
	 * clears listener, this does nothing.
	 */
	private void showIntroPage(boolean popIntro) {
		if(listener != null) {
			listener.onPageExit(this, popIntro);
		}
	}

	@Override
	public LayoutStrategy getLayoutStrategy(int width, int height, int pageId) {
		return resolveLayout(width, height, pageId);
	}

	/**
	 * Runs when a page reports suspension. A sync with the connect frame is started only if
	 * channel 1 is disconnected.
	 */
	private void onPageStackChanged(PageContainer page) {
		if(!StockService.IsConnected(1)) loadPage(connectView);
	}

	/**
	 * Reached from DelayedRefresh once the kernel starter is ready. It clears the progress view
	 * and loads with a connection check.
	 */
	private void onLoadDone() {
		if(progressView != null) progressView.clearContent();
		startLoad(true);	
	}

	protected abstract byte getColorSchemeId();

	// Reminds the user, at most once a day, of a service deadline that is three days or less away.
	private void checkDeadline() {
		// The three deadlines are tested in the order AA, PP, AP, and the first one falling within
		// three days is shown. A value of 0 or less means no deadline for that service.
		int deadLine_AP = BmsData.GetServiceDeadline(AppServices.getTypeNone());
		int deadLine_PP = BmsData.GetServiceDeadline(AppServices.getTypeTwo());
		int deadLine_AA = BmsData.GetServiceDeadline(AppServices.getTypeOne());

		if(deadLine_AA > 0 || deadLine_PP > 0 || deadLine_AP > 0) {
			int ixLeftDays = 3;
			boolean isAskingNow = false;
			int targetday = 0;
			if(deadLine_AA > 0 && isDeadlineSoon(deadLine_AA, ixLeftDays)) {
				isAskingNow = true;
				targetday = deadLine_AA;
			} else if(deadLine_PP > 0 && isDeadlineSoon(deadLine_PP, ixLeftDays)) {
				isAskingNow = true;
				targetday = deadLine_PP;
			} else if(deadLine_AP > 0 && isDeadlineSoon(deadLine_AP, ixLeftDays)) {
				isAskingNow = true;
				targetday = deadLine_AP;
			}
			SharedPreferences checkPref = context.getSharedPreferences("CheckDeadLine", Context.MODE_PRIVATE);
			Calendar c = Calendar.getInstance();
			// Today encoded as year*10000 + month*100 + day, the same form as the deadlines, so
			// month 3 day 2 adds 302.
			int iToday = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
			int dayInFlash = checkPref.getInt("CheckDeadLine", 0);
			AppLog.logDebug(getClass().getSimpleName(), "dayInFlash:" + dayInFlash + "iToday:" + iToday);
			// The preference holds the last day the reminder was shown, so it appears at most once
			// per calendar day.
			if(dayInFlash == iToday) return;
			if(AppInfo.getMaxRetryCount() == 22 || AppInfo.getMaxRetryCount() == 23) {
				isAskingNow = false;
			}
			if(isAskingNow) {
				// The target date is split back into year, month and day by division and remainder
				// for the message text.
				String msg = "您所使用的服務期限將至!! \n" + targetday / 10000 + "/" + (targetday / 100) % 100 + "/" + targetday % 100 + "請進行申購付費，以利繼續使用。";
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("繳費提醒 ").setMessage(msg).setCancelable(false)
				.setPositiveButton("離開", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {}
				})
				.setNegativeButton("申購", new DialogInterface.OnClickListener() {
					// Opens page 5 and then page 34 with cell 5, so page 34 sits above page 5 on
					// the stack.
					@Override
					public void onClick(DialogInterface dialog, int id) {
						forceRefresh = true;
						openPage(5, new GridCell(0), true);
						openPage(34, new GridCell(5), true);
					}
				});
				AlertDialog deadLinealert = builder.create();
				// The day is stored only when the dialog really shows, so a finishing activity
				// does not use up that day's reminder.
				if(activity != null && !activity.isFinishing()) {
					checkPref.edit().putInt("CheckDeadLine", iToday).commit();
					deadLinealert.show();
				}
			}
		}
	}

	/**
	 * Handles a finished sync. Status 0 refreshes groups and menu configuration. Status 1004 opens
	 * pages 5 and 34, or shows a blocking dialog for retry counts 22 and 23. Status 4 exits to the
	 * intro when no page exists. Any other status except 5 only records completion. Status 0 and 5
	 * go on to create the page, check deadlines and show the first page or the guide pager.
	 * pageState ends at 2 on every path.
	 */
	private void onSyncState(SyncState result) {
		int status = result.getStatus();
		if(status != 0) {
			if(status == 1004) {
				if(currentPage == null) createStockPage();
				if(AppInfo.getMaxRetryCount() != 22 && AppInfo.getMaxRetryCount() != 23) {
					openPage(5, new GridCell(0), true);
					// The sync status is passed on to page 34 inside the cell.
					openPage(34, new GridCell(5, result.getStatus()), true);
					pageState = 2;
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				String warningMsg = "";
				if(AppInfo.getMaxRetryCount() == 22) {
					warningMsg = "服務期限已到期,請洽範例公司!!";
					builder.setMessage(warningMsg).setCancelable(false).setPositiveButton("確定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							forceRefresh = true; 
							// The two dialogs differ only in the fourth cell argument, 2 here and
							// 3 for count 23.
							openPage(5, new GridCell(0, 1001, 0, 2, 0), true);
						}
					});
				} else if(AppInfo.getMaxRetryCount() == 23) {
					warningMsg = "服務期限已到期,請洽範例公司!!";
					builder.setMessage(warningMsg).setCancelable(false).setPositiveButton("確定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							forceRefresh = true; openPage(5, new GridCell(0, 1001, 0, 3, 0), true);
						}
					});
				}
				AlertDialog neglectAlert = builder.create();
				if(activity != null && !activity.isFinishing()) 
					neglectAlert.show();
				pageState = 2;
				return;
			}
			if(status == 4) {
				if(currentPage == null) showIntroPage(true);
				pageState = 2;
				return;
			}
			if(status != 5) {
				pageState = 2;
				return;
			}
		} else {
			groupIds = buildGroupIds();
			MenuConfig.reset();
			if(AppInfo.getMaxRetryCount() == 12)
				StkAlarmApi.AiPushOnOff(true);
		}
		if(currentPage == null) createStockPage();
		forceRefresh = false;

		checkDeadline();
		if(!forceRefresh) {
			// The guide pager replaces the first page only for retry count 12 with a finished
			// result. Its onClose later calls switchToCurrentPage and the version check.
			if(AppInfo.getMaxRetryCount() != 12 || !result.isFinished()) {
				switchToCurrentPage();
				if(pushController != null) {
					try {
						pushController.check();
					} catch(Exception ex) {}
				}
			} else {
				if(introView == null) introView = new GuidePagerView(context, this);
				if(introView != null && rootLayout != null) rootLayout.addView(introView);
			}
		}
		pageState = 2;
	}

	/**
	 * The overlay is created and filled from menu only once, so later calls reuse the first items.
	 * It is added only when it has no parent, because adding a view that already has a parent
	 * throws IllegalStateException.
	 */
	public void showMenu(Menu menu) {
		if(overlayView == null) {
			overlayView = new MenuOverlay(context, this);
			overlayView.populateMenu(menu);
		}
		if(overlayView != null && overlayView.getParent() == null) {
			overlayView.setShowAnimation(pageWidth);
			if(rootLayout != null) {
				rootLayout.addView(overlayView);
				overlayView.showMenu(pageWidth, pageHeight);
			}
		}
	}

	/**
	 * Sends the stored push preferences to GcmManager, but only once a registration id exists (a
	 * non-empty id).
	 */
	private void updateGcmInfo() {
		if(activity == null || activity.getApplicationContext() == null)
			return;
		Settings2.PushSetting setting = Settings2.loadPushNotify(activity.getApplicationContext());
		if(GcmManager.getInstance().getRegisterId().length() > 0) {
			GcmManager.getInstance().updatePushSettings(setting.getOffLinePush(), setting.getNewsWarning(), setting.getStockWarning(), setting.getSystemNotification(), setting.getPushNotification(), setting.getAiRecommending(), setting.getCurrentFlags(), null);
        }
	}

	/**
	 * Acts on the second argument only. 13 refreshes the push settings and broadcasts crash info;
	 * 11 and other values do nothing.
	 */
	private void onExternalMessage(int request, int value) {
		switch(value) {
			case 11:
				break;
			case 13:
				updateGcmInfo();
				if(activity != null) {
					Context context = activity.getApplicationContext();
					if(context != null)
						CrashInfoBroadcaster.broadcastCrashInfo(context);
				}
				break;
		}
	}

	@Override
	public void onSave(PageContainer page) {
		if((AppInfo.getMaxRetryCount() == 12 || AppInfo.getMaxRetryCount() == 22 || AppInfo.getMaxRetryCount() == 23) && page == currentPage && uiHandler != null) uiHandler.post(new DelayedPageClear());
	}

	@Override
	public void onEvent(PageContainer page, int progress) {}
	@Override
	public void onAddItem(PageContainer page) {}
	@Override
	public void onRelease(PageContainer page) {}

	protected abstract LayoutStrategy createPrimaryLayout(int width, int height, int pageType);
	protected abstract LayoutStrategy createPrimaryCompactLayout(int width, int height, int pageType);
	protected abstract LayoutStrategy createSecondaryLayout(int width, int height, int pageType);
	protected abstract LayoutStrategy createSecondaryCompactLayout(int width, int height, int pageType);
	protected abstract PaneLayouter getPaneLayouter();
	protected abstract DataSource getStyle();
	protected abstract void releaseLayout();
	protected abstract int[] getGroupIds();
	protected abstract int getHomePageId();

	protected abstract boolean isKeepAlive(int pageId);
	protected abstract boolean isLandscapeMode();

	/**
	 * Picks one of four layouts: home page or not, portrait (width <= height) or landscape.
	 * Example: 720x1280 on the home page gives createPrimaryLayout; 1280x720 on another page gives
	 * createSecondaryCompactLayout.
	 */
	private LayoutStrategy resolveLayout(int width, int height, int pageType) {
		if(pageType == getHomePageId()) {
			if(width <= height) return createPrimaryLayout(width, height, pageType);
			else return createPrimaryCompactLayout(width, height, pageType);
		} else {
			if(width <= height) return createSecondaryLayout(width, height, pageType);
			else return createSecondaryCompactLayout(width, height, pageType);
		}
	}

	/**
	 * Builds the view tree and returns it to the caller as content. A non-null action clears the
	 * stack, so the requested page opens without old history. Children are added in the order
	 * pageContainer, toolbar, connect, progress, login, so later ones draw on top. Sizes are
	 * applied only when ChartFrameLayout's first draw calls onFirstLayout.
	 */
	public final View createView(ExtraType action, Activity parent, Context context, MainViewListener listener) {
		SyncRegistry.getInstance().setTaskIds(getGroupIds());
		pendingAction = null;
		activity = parent;
		this.context = context;
		pendingAction = action;
		if(pendingAction != null)  PageStack.getInstance().clear();
		this.listener = listener;
		CountdownAlert.getInstance().setContexts(activity.getApplicationContext(), context);
		if(activity != null)
			pushController = new VersionChecker(activity.getApplicationContext(), new Handler() {
				@Override public void handleMessage(Message msg) {
					if(active)
						checkVersion(msg.what);
					super.handleMessage(msg);
				}
			});
		AppLog.logDebug(getClass().getSimpleName(),  "create layout");
		AppLog.logDebug(getClass().getSimpleName(),  "stockColorTheme.id=" + (int)ColorScheme.getCurrent().getId());

		layoutManager = new WidgetFactory();
		layoutManager.setup(context, getStyle());
		rootLayout = new ChartFrameLayout(context);
		pageContainer = new FrameLayout(context);
		toolbar = new ContentHolder(context);
		connectView = new PopupFrame(context);
		progressView = new LoadingView(context);
		retryView = new LoginView(context, this);
		rootLayout.addView(pageContainer); 
		rootLayout.addView(toolbar); 
		ObstructionRegistry.register(ObstructionRegistry.TOOLBAR, toolbar);
		rootLayout.addView(connectView); 
		ObstructionRegistry.register(ObstructionRegistry.CONNECT_VIEW, connectView);
		rootLayout.addView(progressView); 
		ObstructionRegistry.register(ObstructionRegistry.PROGRESS_VIEW, progressView);
		rootLayout.addView(retryView); 
		ObstructionRegistry.register(ObstructionRegistry.RETRY_VIEW, retryView);
		// The background takes entry 0 of the current color scheme.
		rootLayout.setBackgroundColor(ColorScheme.getCurrent().colorFor((short) 0));
	
		GcmManager.getInstance().register(activity.getApplicationContext(), AppServices.getAppId());
		return rootLayout;
	}

	/**
	 * True when no sync is running and the container holds a real page. Id 0 marks a container
	 * with no page loaded, as switchToCurrentPage shows.
	 */
	private boolean hasActivePage() {
		return (pageLoader == null && (currentPage != null && currentPage.getPageID() != 0));
	}

	/**
	 * The pin flag is cleared on every call. The page builds its menu only if its options button
	 * is enabled and its orientation matches the subclass's landscape mode.
	 */
	public void addOptionsMenu(FlagPair flagRequest, Menu menu) {
		flagRequest.setPinned(false);
		if(hasActivePage()) {
			if(currentPage != null && currentPage.getOptionsMenuButtonEnable() && isLandscapeMode() == currentPage.isLandscape())
				currentPage.dispatchCreateOptionsMenu(flagRequest, menu);
		}
	}

	public void prepareOptionsMenu(FlagPair flagRequest, Menu menu) {
		flagRequest.setPinned(false);
		if(hasActivePage()) {
			if(currentPage != null && currentPage.getOptionsMenuButtonEnable() && isLandscapeMode() == currentPage.isLandscape())
				currentPage.dispatchPrepareOptionsMenu(flagRequest, menu);
		}
	}

	public void selectOptionsItem(FlagPair flagRequest, MenuItem item) {
		flagRequest.setPinned(false);
		if(hasActivePage()) {
			if(currentPage != null && currentPage.getOptionsMenuButtonEnable() && isLandscapeMode() == currentPage.isLandscape())
				currentPage.dispatchOptionsItemSelected(flagRequest, item);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(currentPage != null) currentPage.dispatchActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Resumes notifications, the current page and the message strip; onPause mirrors this.
	 */
	public final void onResume() {
		GcmManager.getInstance().resumeNotifications();
		if(currentPage != null) currentPage.resume();
		if(messageView != null) messageView.onResume();
	}

	/**
	 * Restarts the session sync without an anchor frame.
	 */
	@Override
	public void onUiRefresh(UiEvent.UiRefreshEvent event) {
		loadPage(null);
	}

	@Override
	public void onDataChange(UiEvent.DataChangeEvent event) {
		showIntroPage(false);
	}

	@Override
	public void onSettingsChanged(UiEvent.SettingsEvent event) {
		GcmManager.getInstance().applyPushSettings(event, activity);
	}

	/**
	 * Any open menu overlay is dismissed first. If the page does not handle back itself, one entry
	 * is popped when the stack has any and the back button is enabled. An empty stack or no page
	 * exits to the intro.
	 */
	public void executeBack() {
		PageStack pageStack = PageStack.getInstance();
		AppLog.logDebug(getClass().getSimpleName(), "executeBack, stockPageStack.getCount()=" + pageStack.size());
		if(overlayView != null) onDismissed();
		if(currentPage != null) {
			if(!currentPage.handleBackPress(groupIds)) {
				if(pageStack.size() >= 1) {
					if(currentPage.getBackButtonEnable()) {
						backToPreviousPage();
						if(!currentPage.isLandscape()) currentPage.resumeOverlay();
					} else {
						currentPage.resumeOverlay();
					}
				} else {
					showIntroPage(true);
				}
			} else {
				currentPage.resumeOverlay();
			}
		} else {
			showIntroPage(true);
		}
	}

	private class DelayedPageBack implements Runnable {
		public DelayedPageBack() {}

		@Override
		public void run() {
			if(active) closeAllPages();
		}
	}

	/**
	 * Destroys the current container, empties the stack and opens page 76 with cell -2 in a new
	 * container.
	 */
	private void closeAllPages() {
		if(currentPage != null) {
			currentPage.destroy();
			currentPage = null;
		}
		PageStack.getInstance().clear();
		openPage(76, new GridCell(-2), true);
	}

	private class DelayedPagePop implements Runnable {
		private int pageId;

		public DelayedPagePop(int pageId) {
			this.pageId = pageId;
		}

		@Override
		public void run() {
			if(active) popPage(pageId);
		}
	}

	/**
	 * If the id is the page on screen, it goes back one entry, or exits when the stack is empty.
	 * Otherwise the page tries to pop to that id internally. Failing that, or with no page, any
	 * stacked entry with that id is removed.
	 */
	private void popPage(int pageId) {
		PageStack pageStack = PageStack.getInstance();
		boolean hasPage = true;
		if(currentPage != null) {
			if(pageId == currentPage.getPageID()) {
				if(pageStack.size() == 0) showIntroPage(true);
				else {
					showStackedPage();
					currentPage.resumeOverlay();
				}
			}
			else hasPage = currentPage.popToPageId(pageId);
		} else hasPage = false;
		if(hasPage == false && pageStack != null) { pageStack.removeById(pageId); }
	}

	public void onStop() {
		if(currentPage != null) currentPage.pause();
	}

	public void onPause() {
		GcmManager.getInstance().pauseNotifications();
		if(currentPage != null) currentPage.pause();
		if(messageView != null) messageView.onStop();
	}

	public void onStart() {
		if(currentPage != null) currentPage.resume();
	}

	/**
	 * Saves the real-time data of the four market sets and the industry categories after the
	 * service logout and before the loader stops. Teardown follows through destroy.
	 */
	public void logout() {
		StockService.Logout();
		RTStockDataInfo.TwnRTSaveStockData();
		RTStockDataInfo.FutureRTSaveStockData();
		RTStockDataInfo.OptRTSaveStockData();
		RTStockDataInfo.FinanceRTSaveStockData();
		IndustryLinkInfo.SaveIndustryCategoryStockData();

		if(stockDataLoader != null) stockDataLoader.stop();
		GcmManager.getInstance().release();
		destroy();
	}

	private class DelayedPageClear implements Runnable {
		public DelayedPageClear() {}

		@Override
		public void run() {
			if(active) closePage();
		}
	}

	/**
	 * Only a page with content is paused before it is destroyed. After the stack is cleared, a
	 * start page is opened for retry counts 12, 22 and 23 (pages 76, 98, 103); for other counts
	 * the screen is left empty.
	 */
	private void closePage() {
		if(currentPage != null) {
			if(currentPage.getPageID() != 0)
				currentPage.pause();
			currentPage.destroy();
			currentPage = null;
		}
		PageStack.getInstance().clear();
		if(AppInfo.getMaxRetryCount() == 12) openPage(76, null, true);
		else if(AppInfo.getMaxRetryCount() == 22) openPage(98, null, true);
		else if(AppInfo.getMaxRetryCount() == 23) openPage(103, null, true);
	}

	private class DelayedPageLayout implements Runnable {
		public DelayedPageLayout() {}

		@Override
		public void run() {
			if(active) backToPreviousPage2();
		}
	}

	private void backToPreviousPage2() {
		backToPreviousPage();
		if(currentPage != null && !currentPage.isLandscape())
			currentPage.resumeOverlay();
	}

	/**
	 * Pauses the current page. The stack is popped only if the back button is enabled and the page
	 * does not consume back itself.
	 */
	private void backToPreviousPage() {
		AppLog.logDebug(getClass().getSimpleName(), "backToPreviousPage()");
		boolean buttonEnable = false;
		if(currentPage != null) {
			currentPage.pause();
			buttonEnable = currentPage.getBackButtonEnable();
		}
		if(buttonEnable) {
			if(currentPage.handleBackPress(groupIds) == false) showStackedPage();
		}
	}

	/**
	 * A stacked entry either holds a live page, which replaces the current view in the container,
	 * or only an id, state and data. In the second case the current container reloads that content
	 * and replays its sub pages in order. Back and navigation stay off when the stack is now empty
	 * or the page is a group entry, and the page is resumed.
	 */
	private void showStackedPage() {
		PageStack pageStack = PageStack.getInstance();
		PageStack.PageEntry record = pageStack.pop();
		if(record != null) {
			if(record.getPage() != null) {
				AppLog.logDebug(getClass().getSimpleName(), "real page exists");
				pageContainer.removeView(currentPage);
				currentPage = record.getPage();
				pageContainer.addView(currentPage);
			} else {
				AppLog.logDebug(getClass().getSimpleName(), "real page not exists");
				AppLog.logDebug(getClass().getSimpleName(), "to PageID=" + record.getPageId());
				currentPage.changePageContent(record.getPageId(), record.getPageState(), record.getPageData(), layoutManager, resolveLayout(pageWidth, pageHeight, record.getPageId()));
				Vector<PageStack.PageRecord> subRecordVector = record.getSubRecords();
				if(subRecordVector != null) {
					for(int index = 0; index < subRecordVector.size(); index++) currentPage.showSubPage(subRecordVector.elementAt(index).getPageId(), subRecordVector.elementAt(index).getSwitchData());
				}
			}
		}
		if(currentPage != null) {
			if(pageStack.size() <= 0) {
				currentPage.setBackButtonEnable(false);
				currentPage.setNavigationEnable(false);
			} else if(isInGroup(currentPage.getPageID())) {
				currentPage.setBackButtonEnable(false);
				currentPage.setNavigationEnable(false);
			} else {
				currentPage.setBackButtonEnable(true);
				currentPage.setNavigationEnable(true);
			}
			currentPage.resume();
		}
	}

	private class DelayedPageBind implements Runnable {
		@Override
		public void run() {
			if(active)
				handlePageBind();
		}
	}

	private class DelayedPageLoad implements Runnable {
		@Override
		public void run() {
			if(active)
				handlePageLoad();
		}
	}

	private class DelayedPageSave implements Runnable {
		@Override
		public void run() {
			if(active)
				handlePageSave();
		}
	}

	private class DelayedPageCreate implements Runnable {
		@Override
		public void run() {
			if(active)
				handlePageCreate();
		}
	}

	private class DelayedPageDestroy implements Runnable {
		@Override
		public void run() {
			if(active)
				handlePageDestroy();
		}
	}

	private class DelayedPageStart implements Runnable {
		@Override
		public void run() {
			if(active)
				handlePageStart();
		}
	}

	private class DelayedPageClose implements Runnable {
		@Override
		public void run() {
			if(active)
				handlePageClose();
		}
	}

	private class DelayedPageOpen implements Runnable {
		@Override
		public void run() {
			if(active) 
				handlePageOpen();
		}
	}

	private class DelayedPagePause implements Runnable {
		@Override
		public void run() {
			if(active) 
				handlePagePause();
		}
	}

	private class DelayedPageResume implements Runnable {
		@Override
		public void run() {
			if(active)
				handlePageResume();
		}
	}

	private class DelayedPageShow implements Runnable {
		@Override
		public void run() {
			if(active)
				handlePageShow();
		}
	}

	private class DelayedPageHide implements Runnable {
		@Override
		public void run() {
			if(active)
				handlePageHide();
		}
	}

	private class DelayedPageRefresh implements Runnable {
		@Override
		public void run() {
			if(active)
				handlePageRefresh();
		}
	}

	private class DelayedPageStop implements Runnable {
		@Override
		public void run() {
			if(active)
				handlePageStop();
		}
	}

	/**
	 * Callbacks below are posted too, keeping every page change on a later pass of the UI thread's
	 * message queue.
	 */
	@Override
	public void onSuspended(PageContainer page) {
		if(uiHandler != null) uiHandler.post(new DelayedConnectionCheck(page));
	}

	@Override
	public void onReady(int pageId) {
		if(uiHandler != null) uiHandler.post(new DelayedPagePop(pageId));
	}

	@Override
	public void onRefreshDone(PageContainer page) {
		if(uiHandler != null) uiHandler.post(new DelayedBack());
	}

	@Override
	public void onLeave(PageContainer page) {
		if(uiHandler != null) uiHandler.post(new DelayedConnected());
	}

	/**
	 * No active check here, since this is what calls startLoad, and startLoad is what sets active.
	 */
	private class DelayedRefresh implements Runnable {
		@Override
		public void run() {
			onLoadDone();
		}
	}

	private class DelayedBack implements Runnable {
		public DelayedBack() {}

		@Override
		public void run() {
			if(active) showIntroPage(true);
		}
	}

	private class DelayedConnected implements Runnable {
		public DelayedConnected() {}

		@Override
		public void run() {
			if(active) {
				if(listener != null) listener.onPageConnected(MainView.this);
			}
		}
	}

	private class DelayedConnectionCheck implements Runnable {
		private PageContainer page;

		public DelayedConnectionCheck(PageContainer page) {
			this.page = page;
		}

		@Override
		public void run() {
			if(active) onPageStackChanged(page);
		}
	}

	/**
	 * Opens a request through MainActivity once the old activity has finished closing. Request 32
	 * reuses value as both the value and the int flag, 35 sends the index and string, and any
	 * other type sends the value only.
	 */
	private class DelayedAction implements Runnable {
		private int index = -1;
		private Object data = null;
		private long type;
		private Context context;
		private long value;

		public DelayedAction(long type, int index, Object data, Context context) {
			this.type = type;
			this.index = index;
			this.data = data;
			this.context = context;
		}

		public DelayedAction(long type, long value, Context context) {
			this.type = type;
			this.value = value;
			this.context = context;
		}

		@Override
		public void run() {
			if(!MainActivity.isClosing()) {
				if(type == 32L) MainActivity.openExtra(type, value, "", (int) value, context);
				else if(type == 35L) MainActivity.openExtraType(type, index, (String) data, context);
				else MainActivity.openExtra(type, value, context);
			} else if(uiHandler != null && context != null) {
				// Retry with the same request until the previous activity has gone.
				uiHandler.postDelayed(this, 200);
			}
		}
	}

	@Override
	public void onFinished(CountdownAlert alert) {
		if(active) showIntroPage(false);
	}

	@Override
	public int getApplicationId() {
		return pageId;
	}

	/**
	 * Returns the screen Y recorded in onFirstLayout, not a measured bar height.
	 */
	@Override
	public int getTopBarHeight() {
		return layoutMode;
	}

	/**
	 * Acts only when the container is empty (id 0). Stacked history wins, then a pending request,
	 * then the home page.
	 */
	private void switchToCurrentPage() {
		PageStack pageStack = PageStack.getInstance();
		AppLog.logDebug(getClass().getSimpleName(), "switchToCurrentPage");
		if(currentPage != null && currentPage.getPageID() == 0) {
			if(pageStack.size() >= 1) {
				backToPreviousPage();
				currentPage.pauseOverlay();
			} else {
				if(pendingAction != null) {
					handleExtra(pendingAction);
					pendingAction = null;
				}
				else openPage(getHomePageId(), null, true);
			}
		} 
	}

	/**
	 * Replaces the container view with a new PageContainer sized by the first layout. It does
	 * nothing until onFirstLayout has set pageContainer.
	 */
	private void createStockPage() {
		if(pageContainer != null) {
			pageContainer.removeView(currentPage);
			currentPage = new PageContainer(activity, context, this, pageWidth, pageHeight);
			pageContainer.addView(currentPage);
			TrackingHelper.setActivity(activity);
		}
	}

	/**
	 * Pauses the shown page and pushes it when it has content and is a group page or is switching.
	 * A new container is made if the old one went onto the stack, and opening a group page clears
	 * the stack. Example: page 7, not in a group and not switching, opening page 9 is not pushed,
	 * so the container is reused and the stack is unchanged.
	 */
	public void openPage(int pageId, GridCell flashData, boolean keepPage) {
		PageStack pageStack = PageStack.getInstance();
		if(currentPage == null) createStockPage();
		if(currentPage == null) return;
		// keepPage false turns a request for the page already shown into a no-op; true reloads it.
		if(!keepPage && currentPage.getPageID() == pageId) return;
		if(currentPage != null && currentPage.getPageID() != 0) currentPage.pause();
		if(currentPage.getPageID() != 0 && (isFirstGroup(currentPage.getPageID()) || isInGroup(currentPage.getPageID()) || currentPage.isSwitchingPage())) {
			AppLog.logDebug(getClass().getSimpleName(), "Push into stack id=" + currentPage.getPageID());
			pageStack.push(currentPage, isKeepAlive(currentPage.getPageID()), false);
		} else {
			AppLog.logDebug(getClass().getSimpleName(), "No page push into stack" );
			AppLog.logDebug(getClass().getSimpleName(), "page id:" + currentPage.getPageID());
			AppLog.logDebug(getClass().getSimpleName(), "is Entry Page:" + isInGroup(currentPage.getPageID()));
			AppLog.logDebug(getClass().getSimpleName(), "will return:" + currentPage.isSwitchingPage());
		}
		if(pageStack.contains(currentPage)) createStockPage();
		if(isInGroup(pageId)) pageStack.clear();
		currentPage.changePageContent(pageId, null, flashData, layoutManager, resolveLayout(pageWidth, pageHeight, pageId));
		if(currentPage != null) {
			int groupId = currentPage.getPageID();
			if(isInGroup(groupId)) {
				currentPage.setBackButtonEnable(false);
				currentPage.setNavigationEnable(false);
			} else if(PageStack.getInstance().size() >= 1) {
				currentPage.setBackButtonEnable(true);
				currentPage.setNavigationEnable(true);
			} else {
				currentPage.setBackButtonEnable(false);
				currentPage.setNavigationEnable(false);
			}
			currentPage.resume();
			currentPage.pauseOverlay();
		}
	}

	private class DelayedSwitchToPage implements Runnable {
		private final int pageId;
		private final GridCell cell;

		public DelayedSwitchToPage(int pageId, GridCell cell) {
			this.pageId = pageId;
			this.cell = cell;
		}

		@Override
		public void run() {
			if(active)
				openPage(pageId, cell, false);
		}
	}

	/**
	 * Root frame that reports its real size once, from the first onDraw.
	 */
	private class ChartFrameLayout extends FrameLayout {
		private boolean drawn = false;
		public ChartFrameLayout(Context context) {
			super(context);}
		// The first draw provides the real size, so the views are laid out from here once.
		@Override
		protected void onDraw(Canvas frame) {
			super.onDraw(frame);
			if(!drawn) {
				int loc[] = new int[2];
				getLocationOnScreen(loc);
				// Passes the screen Y offset, then width and height, computed from the view
				// bounds.
				onFirstLayout(loc[1], getRight() - getLeft(), getBottom() - getTop());
				drawn = true;
			}
		}
		@Override public boolean onInterceptTouchEvent(MotionEvent ev) {
			return super.onInterceptTouchEvent(ev);
		}
	}

	/**
	 * Carries the sync result to onSyncState without an active check, because that call is what
	 * first sets active.
	 */
	private class DelayedLoadResult implements Runnable {
		private SyncState result;
		public DelayedLoadResult(SyncState result){ this.result = result;}
		@Override
		public void run() {
			onSyncState(result);
		}
	}

	private class DelayedNotify implements Runnable {
		private int what, arg;
		public DelayedNotify(int what, int arg){this.what = what; this.arg = arg;}
		@Override
		public void run() {
			onExternalMessage(what, arg);
		}
	}

	/**
	 * Message strip height is height/8 in portrait and height/4 in landscape: 1080x1920 gives 240,
	 * 1920x1080 gives 270. Stacked pages are released and the container emptied before loading. If
	 * the kernel was not created, the loader starts and the progress view shows; otherwise the
	 * load checks the connection when a refresh is pending or pageState is 1.
	 */
	private void onFirstLayout(int layoutMode, int width, int height) {
		AppLog.logDebug(getClass().getSimpleName(),  "firstLayout, w=" + width + ", h=" + height);
		this.layoutMode = layoutMode;
		if(context != null) {
			createChartView(width, height);
			if(width < height) {
				createMessageView(width, height / 8);
			} else {
				createMessageView(width, height / 4);
			}
		}
		pageWidth = width;
		pageHeight = height;
		connectView.setSize(width, height);
		connectView.hideContent();
		toolbar.attachContent(layoutManager, width, height, getPaneLayouter());
		PageStack.getInstance().releaseAll();
		pageContainer.removeAllViews();
		if(!StockService.IsCreateSucess()) {
			stockDataLoader.start(context, new KernelStarter.ReadyListener() {
				@Override
				public void onReady(KernelStarter sender) {
					if(sender == stockDataLoader && uiHandler != null) uiHandler.post(new DelayedRefresh());
				}});
			progressView.buildContent();
		} else {
			if(needsRefresh) {
				startLoad(true);
			} else if(pageState == 1) {
				startLoad(true);
			} else { 
				startLoad(false);
			}
			needsRefresh = false;
		}	
	}

	/**
	 * Only one update dialog shows at a time. Both confirm and cancel publish a DataChangeEvent;
	 * onDataChange here turns one into an exit, so this dialog has no way to keep using the app.
	 */
	public void showUpdateDialog(String versionName) {
		if(dialog != null && dialog.isShowing()) return;
		dialog = new AlertDialog.Builder(context).setIcon(context.getResources().getIdentifier("icon", "drawable", context.getPackageName()) ).setTitle("訊息通知")
		.setMessage("最新版本為:" + versionName + "\n請按下「確定」進行下載與更新，也請保持網路正常連線。")
		.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){
				// A missing store app only logs the ActivityNotFoundException, and the event is
				// still published afterwards.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + context.getPackageName())).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try{
					context.startActivity(intent);
				}
				catch(ActivityNotFoundException ex){
					ex.printStackTrace();
				}
				new UiEvent.DataChangeEvent().publish();
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				new UiEvent.DataChangeEvent().publish();
			}
		})
		.create();
		dialog.show();
	}

	/**
	 * Same dialog with a cancel button that just dismisses it, so the app keeps running.
	 */
	public void showOptionalUpdateDialog(String versionName) {
		if(dialog != null && dialog.isShowing()) return;
		dialog = new AlertDialog.Builder(context).setIcon(context.getResources().getIdentifier("icon", "drawable", context.getPackageName()) ).setTitle("訊息通知") 
		.setMessage("最新版本為:" + versionName + "\n請按下「確定」進行下載與更新，也請保持網路正常連線。")
		.setPositiveButton("確定", new DialogInterface.OnClickListener() {    
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + context.getPackageName())
				).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
				}
				catch(ActivityNotFoundException ex) {
					ex.printStackTrace();
				}
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MainView.this.dialog.dismiss();
			}
		})
		.create();
		dialog.show();	
	}

	/**
	 * 2102 offers an optional update and 2103 forces one. 2104 forces one only when the deal flag
	 * for service 1 is 3 or 4.
	 */
	private void checkVersion(int what) {
		AppLog.logDebug(getClass().getSimpleName(), "checkVersion=" + what );
		switch(what) {
			case 2102:
				if(pushController != null) showOptionalUpdateDialog(pushController.getVersionName());
				break;
			case 2103:
				if(pushController != null) showUpdateDialog(pushController.getVersionName());
				break;
			case 2104:
				STOCK_DEAL_FLAG dealFlag = new STOCK_DEAL_FLAG();
				dealFlag.ServiceID = 1;
				RTStockDataInfo.GetStockDealFlag(dealFlag);
				if(pushController != null && (4 == dealFlag.DealFlag || 3 == dealFlag.DealFlag))
					showUpdateDialog(pushController.getVersionName());
				break;
			default:
				break;
		}
	}

	/**
	 * Release errors are swallowed and the field is cleared regardless. The view is not removed
	 * from rootLayout here.
	 */
	private void closeChartView() {
		if(chartView != null) {
			try {
				chartView.release();
			} catch(Exception ex) {}
			chartView = null;
		}
	}

	private void closeMessageView() {
		if(messageView != null) {
			try {
				messageView.clearView();
			} catch(Exception ex) {}
			messageView = null;
		}
	}

	/**
	 * active goes false first so that queued runnables turn into no-ops. A page with content is
	 * pushed before it is destroyed, and the stack is then released as a whole. The service
	 * handler is unregistered, and because it is static the next instance registers a new one.
	 */
	public final void destroy() {
		releaseLayout();
		AppLog.logDebug(getClass().getSimpleName(), "destroy");
		active = false;
		listener = null;
		pushController = null;
		uiHandler = null;
		if(currentPage != null) {
			currentPage.pause();
			if(currentPage.getPageID() != 0) PageStack.getInstance().push(currentPage, isKeepAlive(currentPage.getPageID()), true);
			currentPage.destroy();
			currentPage = null;
		}
		PageStack.getInstance().releaseAll();

		if(pageContainer != null) {
			pageContainer.removeAllViews();
			pageContainer = null;
		}
		if(toolbar != null) {
			toolbar.clearContent();
			toolbar = null;
		}
		if(connectView != null) {
			connectView.release();
			connectView = null;
		}
		if(progressView != null) {
			progressView.clearContent();
			progressView = null;
		}
		if(introView != null) {
			introView.removeAllViews();
			introView = null;
		}
		if(retryView != null) {
			retryView.saveAndRelease();
			retryView = null;
		}
		if(overlayView != null) {
			overlayView.clearViews();
			overlayView = null;
		}
		closeChartView();
		closeMessageView();
		if(rootLayout != null) {
			rootLayout.removeAllViews();
			rootLayout = null;
		}
		if(layoutManager != null) {
			layoutManager.release();
			layoutManager = null;
		}
		if(pageLoader != null) {
			pageLoader.stop();
			pageLoader = null;
		}
		if(requestHandler != null) {
			StockService.RemoveHandler(handlerId);
			handlerId = -1;
			requestHandler = null;
		}
		if(networkListener != null) {
			EventDispatcher.clearInstance(networkListener);
			networkListener = null;
		}
		activity = null;
	}
 

	/**
	 * Maps a request code to a page. 9/10 go to 86, 4/12 to 94, 3/11 to 90, 32 to 48 (value 0) or
	 * 30, 8 to 83, 35 to 73 and 42 to 97. Code 38 depends on the retry count and value. Codes 1, 5
	 * and 6 go to 1 if the stock is in a user list, or to 12 if not. Any other code gives 0, and
	 * nothing opens.
	 */
	private void handleExtra(ExtraType extra) {
		int targetPageId;
		GridCell data;

		if(extra != null) {
			data = new GridCell(0, 1000, (int)extra.code, (int)extra.value, null);        	
			if(extra.code != 1L && extra.code != 5L && extra.code != 6L) {
				if(extra.code == 9L || extra.code == 10L) targetPageId = 86;
				else if(extra.code == 4L || extra.code == 12L) targetPageId = 94;
				else if(extra.code == 3L || extra.code == 11L) targetPageId = 90;
				else if(extra.code == 32L) {
					if(extra.value == 0L) targetPageId = 48;
					else targetPageId = 30;
					// A non-empty text is inserted as a news item before its page opens.
					if(extra.text != null && extra.text.length() != 0) NewsDataAPI.insertGCMNews(extra.text);
				}
				else if(extra.code == 8L) {
					if(extra.text != null && extra.text.length() != 0) {
						// A non-empty text is parsed as a JSON array into the notification
						// database.
						NotifyDatabase dbloader = new NotifyDatabase(context.getApplicationContext());
						dbloader.addFromJsonArray(extra.text);
					}
					targetPageId = 83;
				}
				else if(extra.code == 35L) targetPageId = 73;
				else if(extra.code == 42L) targetPageId = 97;
				else if(extra.code != 38L) targetPageId = 0;
				else if(AppInfo.getMaxRetryCount() == 22) {
					if(extra.value == 30L) targetPageId = 100;
					else if(extra.value == 31L) targetPageId = 1;
					else targetPageId = 0;
				}
				else if(AppInfo.getMaxRetryCount() == 23) {
					if(extra.value == 30L) targetPageId = 104;
					else if(extra.value == 33L) targetPageId = 1;
					else targetPageId = 0;
				}
				else targetPageId = 0;
			}
			else if(USER_SELECT_LIST_DBLOADER.checkStockSelected((byte)extra.code, (short)extra.value) == null) targetPageId = 12;
			else targetPageId = 1;
		} else {
			data = null;
			targetPageId = 0;
		}
		if(targetPageId == 0 || data == null) return;
		if(targetPageId == 48)
			openPage(targetPageId, new GridCell(0, 1001, extra.flag, 0, null), true);
		else if(targetPageId == 30) {
			// Page 5 opens first so page 30 has it beneath it on the stack.
			openPage(5, data, true);
			openPage(targetPageId, new GridCell(5, 1002, (int)extra.value, extra.flag, null), true);
		}
		else if(targetPageId == 83)
			openPage(targetPageId, new GridCell(0, 1001, extra.flag, 0, null), true);
		else if(targetPageId == 73) {
			int tabIndex;
			// Kind SECOND selects tab 0, FIRST tab 1, and anything else -1.
			if(extra.kind == ExtraType.SECOND) tabIndex = 0;
			else if(extra.kind == ExtraType.FIRST) tabIndex = 1;
			else tabIndex = -1;
			openPage(targetPageId, new GridCell(0, 0, 1, tabIndex, extra.text), true);
		}
		else if(targetPageId == 86 || targetPageId == 94 || targetPageId == 90)
			openPage(targetPageId, new GridCell(0, 1001, (int)extra.code, (int)extra.value, null), true);
		else if(AppInfo.getMaxRetryCount() == 22 && (targetPageId == 100 || targetPageId == 1)) {
			if(targetPageId == 100)
				openPage(targetPageId, new GridCell(0, 1000, (int)extra.value, extra.flag, extra.text), true);
			else if(targetPageId == 1)
				openPage(targetPageId, new GridCell(0, 1001, (int)extra.value, extra.flag, extra.text), true);
		}
		else if(AppInfo.getMaxRetryCount() == 23 && (targetPageId == 104 || targetPageId == 1)) {
			if(targetPageId == 104)
				openPage(targetPageId, new GridCell(0, 1000, (int)extra.value, extra.flag, extra.text), true);
			else if(targetPageId == 1)
				openPage(targetPageId, new GridCell(0, 1001, (int)extra.value, extra.flag, extra.text), true);
		}
		else openPage(targetPageId, data, true);
		// After page 1 opens, the same service id and sequence are looked up in the user lists to
		// open its detail page.
		if(targetPageId == 1) selectStock((int)extra.code, (int)extra.value);
	}

	/**
	 * Works only while active. The current container is destroyed and the stack cleared so the
	 * request opens without history, and the pending request is consumed immediately.
	 */
	public void openExtra(long type, long serviceId, String str, int extra) {
		if(this.active) {
			pendingAction = new ExtraType(type, serviceId, str, extra);
			if(currentPage != null) {
				currentPage.destroy();
				currentPage = null;		
			}
			PageStack.getInstance().clear();
			handleExtra(pendingAction);
			pendingAction = null;
		}
	}

	public void openExtra(long type, long serviceId) {
		openExtra(type,serviceId,null,0);
	}
	/**
	 * Accepts only request 35; any other type is ignored.
	 */
	public void openExtraType(long type, int index, String packAge) {
		if(type == 35L && this.active) {
			pendingAction = new ExtraType(type, index, packAge);
			if(currentPage != null) {
				currentPage.destroy();
				currentPage = null;
			}
			PageStack.getInstance().clear();
			handleExtra(pendingAction);
			pendingAction = null;	
		}
	}

	/**
	 * Searches the five user groups for the stock and stops at the first match. That group's full
	 * list becomes the browsing snapshot. Service 1 stocks with attribute 2 open page 10 in mode
	 * 1, others page 6 in mode 2. Returns false for zero ids or when no group holds the stock.
	 */
	private boolean selectStock(int serviceId, int stockSeq) {
		if(serviceId == 0 || stockSeq == 0) return false;
		ArrayList<SelectItem> selectList = null;
		int foundCount = 0;
		boolean foundResult = false;
		STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
		stockNameInfo.ServiceID = (byte)serviceId;
		stockNameInfo.StockSeq = stockSeq;
		RTStockNameInfo.GetStockNameInfo(stockNameInfo);

		for(byte groupIndex = 0; groupIndex < 5; groupIndex++) {
			selectList = USER_SELECT_LIST_DBLOADER.getGroupSelectList(groupIndex);
			for(int selectIndex = 0; selectIndex < selectList.size(); selectIndex++) {
				if(selectList.get(selectIndex).serviceID == serviceId && selectList.get(selectIndex).stockSeq == stockSeq) {
					foundCount = 1;
					break;
				} 
			} 
			if(foundCount == 1) break;
		}
		if(foundCount != 0) foundResult = true;
		if(foundResult == false) return foundResult;
		DisplayState selectData = new DisplayState();
		selectData.serviceId = serviceId;
		selectData.stockSeq = stockSeq;
		selectData.count = selectList.size();
		selectData.serviceIds = new int[selectData.count];
		selectData.stockSeqs = new int[selectData.count];
		for(int index = 0; index < selectData.count; index++) {
			selectData.serviceIds[index] = selectList.get(index).serviceID;
			selectData.stockSeqs[index] = selectList.get(index).stockSeq;
		}
		if(stockNameInfo.ServiceID == 1 && stockNameInfo.StockName.StockAttrib == 2) {
			SelectionStore.setMode(1);
			SelectionStore.setSnapshot(selectData);
			openPage(10, new GridCell(1), true);
		} else {
			SelectionStore.setMode(2);
			SelectionStore.setSnapshot(selectData);
			openPage(6, new GridCell(1), true);
		}
		return true;
	}

	/**
	 * Months are counted as year*12 + month, so targets more than two months ahead are rejected
	 * without the day-by-day loop. Past targets return false. Example: today month 3 day 1, target
	 * month 3 day 3 gives 2 days, which is within 3, so true.
	 */
	private final boolean isDeadlineSoon(int iTargetDate, int ixLeftDays) {
		Calendar c = Calendar.getInstance();
		int iToday = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
		int imonth = (iToday / 10000) * 12 + (iToday / 100) % 100;
		int targetMonth = (iTargetDate / 10000) * 12 + (iTargetDate / 100) % 100;
		if(iTargetDate < iToday)
			return false;
		else if(targetMonth - imonth > 2)
			return false;
		else {
			int days = daysBetween(iToday, iTargetDate);
			return days <= ixLeftDays;
		}
	}

	/**
	 * Guide pager finished: removes it, shows the first page and runs the version check.
	 */
	@Override
	public void onClose() {
		if(introView != null) {
			rootLayout.removeView(introView);
			introView.removeAllViews();
			introView = null;
		}
		switchToCurrentPage();
		if(pushController != null) {
			try {
				pushController.check();
			} catch(Exception ex) {}
		}	
	}

	/**
	 * Replaces the login view with a sync shown in the connect frame.
	 */
	@Override
	public void onLoginRequested() {
		if(retryView != null) {
			rootLayout.removeView(retryView);
			retryView.saveAndRelease();
			retryView = null;
		}
		loadPage(connectView);		
	}

	@Override
	public void onDismissed() {
		if(overlayView != null) {
			rootLayout.removeView(overlayView);
			overlayView = null;
		}
	}

	@Override
	public void onItemSelected(MenuItem item) {
		selectOptionsItem(new FlagPair(true, false), item);
	}

	/**
	 * Called without an instance so that the next first layout reloads with a connection check.
	 */
	public static void resetPageState() {
		PageStack.getInstance().clear();
		pageState = 1;
	}

	/**
	 * Splits a year*10000 + month*100 + day integer into a Calendar at midnight. Month digits 03
	 * set Calendar.MONTH to 2, because Calendar months start at 0.
	 */
	public static Calendar dateToCalendar(int imm){
		int year = imm / 10000;
		int month = ((imm / 100 % 100) - 1);
		int day = (imm % 100);
		Calendar intDate = Calendar.getInstance();
		intDate.set(Calendar.YEAR, year); 
		intDate.set(Calendar.MONTH, month); 
		intDate.set(Calendar.DAY_OF_MONTH, day);	
		intDate.set(Calendar.HOUR_OF_DAY, 0);
		intDate.set(Calendar.MINUTE, 0);
		intDate.set(Calendar.SECOND, 0);
		intDate.set(Calendar.MILLISECOND, 0);
		return intDate;
	}
	/**
	 * Counts single-day steps until the first date reaches the second, so the result is 0 when
	 * bdate is not later. Cost grows with the gap, which isDeadlineSoon bounds by its month check.
	 */
	public static int daysBetween(int smdate,int bdate) {	
		Calendar cal = dateToCalendar(smdate);
		Calendar bcal = dateToCalendar(bdate);
		int days = 0;
		while(cal.before(bcal)){
			cal.add(Calendar.DAY_OF_MONTH,1);
			days++;
		}
		return days;
	}
}
