/*
 * Shows one of four content panels for a stock page. The panel is picked by a title mode that is
 * saved in preferences, and it is shown only after the stock services connect and a restore step
 * runs. onStockPageInit reads the saved mode, creates mainHandler and asks TrialManager for trial
 * status. onTrialInactive connects the services, shows a progress dialog and arms a 30 second
 * timeout, while onTrialActive issues two navigateTo calls instead. serviceHandler sets two
 * readiness flags and starts the restore once both are set, and the restore result on mainHandler
 * leads to onSyncComplete, which cancels the timeout and installs the panel. The installed panel
 * becomes listener, which receives the page lifecycle hooks forwarded from the base class.
 */
package com.syronex.ui.alan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.syronex.app.main.TrackingHelper;
import com.syronex.kernel.alanservicedata.AlanAPI;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.config.MenuConfig;
import com.syronex.ui.alan.industry.IndustryQuoteView;
import com.syronex.ui.alan.finance.FinanceAlanView;
import com.syronex.ui.alan.marketsituation.MarketSituationPanel;
import com.syronex.ui.alan.usquote.UsMarketListPanel;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.BackupRestoreManager;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.SingleChoiceList;
import com.syronex.ui.etenwidget.StatusDialog;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;
import com.syronex.ui.stockpage.TrialManager;

import java.util.ArrayList;
import java.util.List;

public class AlanMain extends BaseStockPage implements TrialManager.TrialCallback {
	/**
	 * Implemented by each content panel, since switchContentView assigns each panel to listener.
	 * The base-class hooks are forwarded here under other names, for example onFilterPrepare calls
	 * onPageResume and onEditPrepare calls onPageDestroy.
	 */
	public interface Listener {
		public void onSizeChanged(int top, int bottom);

		public void setActionTitleBar(ConfigSetter title);
		public void onPageShown();
		public void onPageHidden();
		public void onPageStart();
        public void onPageResume();
        public void onReload();
        public void onPageStop();
        public void onDataUpdated();
        public void onPagePause();
        public void onPageDestroy();
	}

	/**
	 * Keys run from 1000 to 1003, and titleMode - 1000 gives the position in the choice dialog.
	 * The keys must therefore stay consecutive and in the order showTitleDialog adds them.
	 */
	public static SparseArray<String> titles = new SparseArray<String>();

	static {
		titles.clear();
		titles.append(1000, "\u5e02\u5834\u6982\u6cc1\u5206\u6790");
		titles.append(1001, "AI\u76e4\u5f8c\u5206\u6790");
		titles.append(1002, "S&P500AI\u9078\u80a1");
		titles.append(1003, "\u570b\u969b\u91d1\u878d");
	}

    /**
     * Static fields, so every instance shares them. titleIndex is kept equal to titleMode - 1000,
     * so mode 1002 gives index 2.
     */
    private static int titleMode = 1000;
    private static int titleIndex = 0;
	private AlertDialog dialog;
	/**
	 * Static so that postMessage can reach the current page without an instance. It is replaced on
	 * each init and set to null on teardown, after which postMessage drops its messages.
	 */
	private static Handler mainHandler = null;

	private Context context;
	private Listener listener = null;

	// 接收StockService Handler
	private int serviceHandlerId = -1;
	/**
	 * Set only by connectServices, so teardown disconnects only when that path ran.
	 */
	private boolean servicesConnected = false;

	private FrameLayout contentFrame = null;
	private int offsetTop = 0;
	private int offsetBottom = 0;

    private DataResetDialog popupMenu = null;
    private UsMarketListPanel sp500View = null;
    private FinanceAlanView intlView = null;
    private IndustryQuoteView afterHoursView = null;
    private MarketSituationPanel marketSituationView = null;

	private StatusDialog progressDialog = null;
	/**
	 * Holds the most recently scheduled task so that cancelTimeout can remove it.
	 */
	private TimeoutTask timeoutTask = null;
	private TrialManager stockPageController = null;
	private GridCell pageRequest = null;

	private class TimeoutTask implements Runnable {
		@Override
		public void run() {
			onTimeout();
		}
	}

    /**
     * Both flags must be true before the restore starts. Separate service messages set them in
     * either order, and menu item 1 clears them.
     */
    private boolean stockServiceReady = false;
    private boolean alanServiceReady = false;

	/**
	 * Runs setup in a fixed order: mainHandler must exist before the trial request, because
	 * connectServices schedules the timeout on it.
	 */
	@Override
    protected void onStockPageInit(int pageType) {
		pageRequest = getPageParams();
		int selectionIndex = SelectionStore.getIndex();

		/* Set App Page mode. */
		setPageMode(1);

		/* Set APP Page stock refresh. */
		setAutoRefresh(false);

		/* Init data variable. */
		context = getPageContext();

        // These two values are what switchContentView later passes to the active panel's
        // onSizeChanged.
        offsetTop = getPageViewWidth();
        offsetBottom = getPageViewHeight();
		if(contentFrame == null) contentFrame = new FrameLayout(context);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to 1000 when nothing was saved. A saved value of 1003 gives index 3.
        titleMode = sharedPref.getInt("AlanMainTitleMode", 1000);
        titleIndex = titleMode - 1000;
        // Handles two codes. 55689 carries a restore result in arg1, where 0 to 2 are logged by
        // name and any other value as others, and it always ends in onSyncComplete. 0x3e9 carries
        // a page in arg1 and a GridCell in obj for navigateTo.
        mainHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 55689:
                        if (msg.arg1 == 0) {
                            AppLog.logDebug("BackupRestore", "SelfStk Restore Failed");
                        } else if (msg.arg1 == 1) {
                            AppLog.logDebug("BackupRestore", "SelfStk Restore NO Stock");
                        } else if (msg.arg1 == 2) {
                            AppLog.logDebug("BackupRestore", "SelfStk Restore Success");
                        }else{
                            AppLog.logDebug("BackupRestore", "SelfStk Restore others");
                        }
                        // Any shown dialog is swapped for a new one with the same text, which
                        // onSyncComplete then hides.
                        if (progressDialog != null) {
                            progressDialog.hide2();
                            progressDialog = null;
                            progressDialog = new StatusDialog(context, "\u667a\u80fd\u4f0f\u7fb2\u540c\u6b65\u4e2d...");
                            progressDialog.show2();
                        }
                        onSyncComplete();
                        break;
                    case 0x3e9:
                        navigateTo(msg.arg1, (GridCell) msg.obj);
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
		updateTitleBar();

		// Setup all menu
		setupActionBarItems(selectionIndex);
        renderView(getContentContainer(), new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
            }
        });
        // 初始化trial請求
        stockPageController = new TrialManager(this.context);
        // The answer arrives through onTrialActive or onTrialInactive, because this page is
        // registered as the callback.
        int requiredServices[] = new int[] { 5, 7 };
        stockPageController.setCallback(this);
        stockPageController.requestTrial(requiredServices, 7);
	}

	@Override
	protected void onPageResult(int requestCode, int resultCode, Bundle data) {
	}
	
	/**
	 * Registers serviceHandler and keeps its id so teardown can remove it, then opens the
	 * international and Alan connections. The dialog and the timeout cover the wait until
	 * onSyncComplete or onTimeout runs.
	 */
	private void connectServices() {
		this.serviceHandlerId = StockService.AddHandler(this.serviceHandler);
		IntlStockAPI.IntlServiceConnected(10);
		AlanAPI.ServerConnected();
		servicesConnected = true;
		progressDialog = new StatusDialog(context, "\u667a\u80fd\u4f0f\u7fb2\u540c\u6b65\u4e2d...");
		progressDialog.show2();
        scheduleTimeout();
        // The event is labelled with the title of the current mode.
        TrackingHelper.trackEvent("\u667a\u80fd\u4f0f\u7fb2\u7368\u7acb\u9078\u55ae", "\u9810\u8a2d", titles.get(titleMode));
	}

	/**
	 * StockMessage splits msg.arg1 into a service ID and a message ID, and only what 1001 is
	 * handled. Service 42 with message 2000 sets alanServiceReady, and services 10 or 9 with
	 * message 3000 set stockServiceReady. Whichever of the two arrives second triggers
	 * getStyleType.
	 */
	public Handler serviceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int serviceID = StockMessage.GetServiceID(msg.arg1);
			int messageID = StockMessage.GetMessageID(msg.arg1);
			switch(msg.what) {
				case 1001:
					switch(serviceID) {
			            case 42:
			                // 加入連接成功的Message處理.
			                if (messageID == 2000)
			                {
			                    alanServiceReady = true;
		    				    if(stockServiceReady && alanServiceReady) {
		    				    	getStyleType();
	    				    	}
			                }
			                break;
						case 10:
		                // Services 10 and 9 share this branch through the fall-through.
		                case 9:
		                if (messageID == 3000)
		                {
			                stockServiceReady = true;
		    				if(stockServiceReady && alanServiceReady) {
		    				    getStyleType();
	    					}

		                }    
							break;
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onTrialInactive() {
		connectServices();
	}

	/**
	 * When the trial is active no services are connected, so no sync dialog or timeout is started.
	 */
	@Override
	public void onTrialActive() {
        navigateTo(5, new GridCell(getPageType(), 0));
        navigateTo(34, new GridCell(5, 1));
	}

    /**
     * Passes mainHandler so the restore can report back, and the 55689 case there then calls
     * onSyncComplete. If starting the restore throws, onSyncComplete runs at once so that the page
     * still gets a panel.
     */
    private void getStyleType() {
        try {
            BackupRestoreManager.startRestore(context, mainHandler, 4);
        } catch (Exception e) {
            e.printStackTrace();
            onSyncComplete();
        }
    }
	/**
	 * Ends the wait started in connectServices and installs the panel before updating the title.
	 * This order makes sure setActionTitleBar and onPageShown reach the new panel rather than the
	 * old one.
	 */
	private void onSyncComplete() {
		cancelTimeout();
		if(progressDialog != null) progressDialog.hide2();
        USER_SELECT_LIST_DBLOADER.checkTableDelisting(4);
        switchContentView();
		updateTitleBar();
		
		if (listener != null) listener.onPageShown();
		AppLog.logDebug("USMarket", "syncCompleted");
	}

	@Override
	protected void onReleasePrepare() {

	}

	/**
	 * Releases what init and connectServices acquired. Services are disconnected only if they were
	 * connected, and the handler is removed only if an id was stored.
	 */
	@Override
	protected void onPageTeardown() {
		// Disconnects only what connectServices connected.
		if (servicesConnected) {
			IntlStockAPI.IntlServiceUnConnected(10);
			AlanAPI.ServerUnConnected();
			servicesConnected = false;
		}

		if (stockPageController != null) {
			stockPageController.release();
			stockPageController = null;
		}

		if(progressDialog != null) progressDialog.hide2();
		if(this.serviceHandlerId >= 0) {
			StockService.RemoveHandler(this.serviceHandlerId);
		}
		cancelTimeout();
		// Follows cancelTimeout, because cancelTimeout needs the handler. Once it is null,
		// postMessage and scheduleTimeout do nothing.
		mainHandler = null;

		if(contentFrame != null) {
			contentFrame.removeAllViews();
			contentFrame = null;
		}
	}

	@Override
    protected void onPageShown() {
		if (listener != null) listener.onPageShown();
	}

	@Override
    protected void onPageHidden() {
		if (listener != null) listener.onPageHidden();
	}

    /**
     * Tapping the title item opens the mode chooser.
     */
    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo item) {
        showTitleDialog();
    }

    @Override
    protected void onSelectPrepare() {
		if (listener != null) listener.onPageStart();
	}

    @Override
    protected void onFilterPrepare() {
		if (listener != null) listener.onPageResume();
	}

    @Override
    protected void onRefreshPrepare() {
		if (listener != null) listener.onReload();
	}

    @Override
    protected void onSwitchPrepare() {
		if (listener != null) listener.onPageStop();
	}

    @Override
    protected void onAlertPrepare() {
		if (listener != null) listener.onDataUpdated();
	}

    @Override
    protected void onPdfPrepare() {
		if (listener != null) listener.onPagePause();
	}

    @Override
    protected void onEditPrepare() {
		if (listener != null) listener.onPageDestroy();
	}
	/**
	 * Code 39 is ignored because it is the button that setupActionBarItems marks as current. Any
	 * other code cancels the timeout, is stored as the selection index and is mapped through
	 * MenuConfig to a target page. The method returns false in every case.
	 */
	@Override
    protected boolean onSelectionChanged(int pageType, final ListDataSource.RecordInfo record) {
        int pressedItem = record.getCode();
        switch (pressedItem){
            case 39:
                break;
            default:
                cancelTimeout();
                SelectionStore.setIndex(pressedItem);
                navigateTo(MenuConfig.getPageType(pressedItem), new GridCell(getPageType()));
                break;
        }
        return false;
	}


    @Override
    protected void onCreateMenu(FlagPair flags, Menu menu) {
        menu.clear();
        SideMenuBuilder.buildMenuForState(getHostContext(), menu, 0);
        flags.setExpanded(true);
	}

    @Override
    protected void onPrepareMenu(FlagPair flags, Menu menu) {
        flags.setExpanded(true);
	}

    /**
     * Item 1 shows the reset dialog, which is created once and reused, and clears both readiness
     * flags so a later restore again waits for both messages. Item 2 navigates to page 5 and item
     * 101 calls notifyDrawn. Every path then keeps the flags expanded.
     */
    @Override
    protected void onMenuItemSelected(FlagPair flags, MenuItem item) {
        switch (item.getItemId()){
            case 1:
                if (popupMenu == null) {
                    popupMenu = new DataResetDialog(context, 0);
                }
                popupMenu.show();
                stockServiceReady = false;
                alanServiceReady = false;
                break;
            case 2:
                navigateTo(5, new GridCell(getPageType()));
                break;
            case 101:
                this.notifyDrawn();
                break;
            default:
                break;
        }
        flags.setExpanded(true);
	}

	/**
	 * Does nothing when the base class gives no title view. Otherwise it shows the title of the
	 * current mode, with all styles off, and hands the title view to the current panel.
	 */
	private void updateTitleBar() {
        ConfigSetter title = getStockView();
		if (title != null) {
            title.setItem(new ConfigSetter.ItemInfo(titleMode, titles.get(titleMode), true));
			title.setMultiline(false);
			title.setUnderlined(false);
			title.setItalic(false);
			title.setBold(false);
			title.setReadOnly(false);
			title.setHighlighted(false);
			if (listener != null) listener.setActionTitleBar(title);
		}
	}

    /**
     * Fills the selector with the home buttons and selects the position of button 39.
     */
    private void setupActionBarItems(int pageType)
    {
        ListDataSource dataSource = getSelector();
        if (dataSource != null) {
            dataSource.setItems(MenuConfig.getHomeButtons());
            dataSource.setMode(MenuConfig.indexOfButton(39));
        }

	}

    /**
     * Creates the frame lazily, and switchContentView relies on this when the frame is null.
     */
    public View getContentContainer() {
        if(contentFrame == null) contentFrame = new FrameLayout(context);
        return contentFrame;
    }

    /**
     * Opens only when the frame exists and no chooser is already open. The dialog field is the
     * guard, and every close path sets it back to null.
     */
    private void showTitleDialog() {
        if (contentFrame != null && dialog == null) {
            dialog = new AlertDialog.Builder(getPageContext()).create();
            dialog.show();
            Window window = dialog.getWindow();

            QuestionDialogView view = new QuestionDialogView(getPageContext());
            view.setMenuTitle("\u667a\u80fd\u4f0f\u7fb2");
            ArrayList<String> items = new ArrayList<>();
            items.add(titles.get(1000));
            items.add(titles.get(1001));
            items.add(titles.get(1002));
            items.add(titles.get(1003));
            SingleChoiceList list = new SingleChoiceList(getPageContext());
            // Preselects the row for the current mode, for example row 1 for mode 1001.
            list.setData(items, titleIndex);
            list.setHandler(new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    try {
                        dialog.cancel();
                    } catch (Exception e) {}
                    dialog = null;
                    // msg.what is taken as the new index, so a value of 2 gives mode 1002.
                    titleIndex = msg.what;
                    // Choosing the current mode only closes the dialog. A different mode hides the
                    // old panel, saves the mode, swaps the panels and shows the new one.
                    if (titleMode != (titleIndex + 1000)) {
                        if (listener != null) listener.onPageHidden();
                        titleMode = titleIndex + 1000;
                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putInt("AlanMainTitleMode", titleMode);
                        // commit writes synchronously, so the mode is stored before the panels are
                        // swapped.
                        editor.commit();
                        switchContentView();
                        TrackingHelper.trackEvent("\u667a\u80fd\u4f0f\u7fb2\u7368\u7acb\u9078\u55ae", "\u63db\u985e", titles.get(titleMode));
                        updateTitleBar();
                        if (listener != null) listener.onPageShown();
                    }
                    super.handleMessage(msg);
                }
            });
            view.setView(list);
            view.setPositiveBtnText("\u53d6\u6d88");
            view.setPositiveBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {}
                        dialog = null;
                    }
                }
            });
            view.onBackPressed();
            window.setContentView(view);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // The parameter hides the field, so the field is reached through
                    // AlanMain.this. It is cleared only if it still refers to this dialog.
                    if (dialog == AlanMain.this.dialog) {
                        AlanMain.this.dialog = null;
                    }
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dialog == AlanMain.this.dialog) {
                        AlanMain.this.dialog = null;
                    }
                }
            });
        }
    }

	/**
	 * Clears the frame and drops the cached panel that listener refers to, so that panel is
	 * rebuilt the next time its mode is chosen. It then creates or reuses the panel for titleMode
	 * and makes it listener. An unknown mode leaves the frame empty and listener unchanged.
	 */
	public void switchContentView() {
		if(contentFrame != null) contentFrame.removeAllViews();
		else getContentContainer();
		// 釋放目前可能正在顯示的View
		releaseCurrentView();
		switch(titleMode) {
		case 1002:
			if(sp500View == null) sp500View = new UsMarketListPanel(context, null, titleMode);
			contentFrame.addView(sp500View);
			listener = sp500View;
			break;
			
		case 1003:
			if(intlView == null) intlView = new FinanceAlanView(context, null, titleMode);
			contentFrame.addView(intlView);
			listener = intlView;
			break;
			
		case 1001:
			if(afterHoursView == null) afterHoursView = new IndustryQuoteView(context, null, titleMode);
			contentFrame.addView(afterHoursView);
			listener = afterHoursView;
			break;
			
		case 1000:
			if(marketSituationView == null) marketSituationView = new MarketSituationPanel(context, null, titleMode);
			contentFrame.addView(marketSituationView);
			listener = marketSituationView;
			break;
        default:
            break;
		}
		if (listener != null) {
            // Passes the offsets captured in onStockPageInit.
            listener.onSizeChanged(offsetTop, offsetBottom);
        }
	}

	/**
	 * Static entry point for other classes to post to the current page. For example, what 0x3e9
	 * with a page in arg1 and a GridCell in obj makes the page call navigateTo.
	 */
	public static void postMessage(int msgWhat, int msgArg1, int msgArg2, Object msgObj) {
		if (mainHandler != null) {
            mainHandler.sendMessage(mainHandler.obtainMessage(msgWhat, msgArg1, msgArg2, msgObj));
        }
	}

	/**
	 * Compares by identity and clears only the one field that matches listener.
	 */
	private void releaseCurrentView() {
		if(listener != null) {
			if(sp500View == listener) sp500View = null;
			else if(intlView == listener) intlView = null;
			else if(afterHoursView == listener) afterHoursView = null;
			else if(marketSituationView == listener) marketSituationView = null;
		}
	}
	
	/**
	 * Replaces timeoutTask and posts it 30 * 1000 = 30000 ms ahead. Without mainHandler nothing is
	 * posted.
	 */
	public void scheduleTimeout() {
		timeoutTask = new TimeoutTask();
		if(mainHandler != null) mainHandler.postDelayed(timeoutTask, 30 *1000);
	}
	
	/**
	 * Removes only the most recently scheduled task.
	 */
	private void cancelTimeout() {
		if(mainHandler != null && timeoutTask != null) mainHandler.removeCallbacks(timeoutTask);
	}
	
	/**
	 * Runs when no sync has completed within 30 seconds. It hides the dialog, shows the panel for
	 * titleMode anyway and then shows a toast.
	 */
	private void onTimeout() {
		if(progressDialog != null) progressDialog.hide2();
		
		switchContentView();
		GradientToast.makeMessageNoIcon(context, "\u8cc7\u6599\u540c\u6b65\u903e\u6642!!", Toast.LENGTH_LONG).show();
	}

}
