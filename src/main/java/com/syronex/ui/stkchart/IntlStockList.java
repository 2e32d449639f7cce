package com.syronex.ui.stkchart;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syronex.config.AppInfo;
import com.syronex.config.MenuConfig;
import com.syronex.kernel.alanservicedata.ALAN_PDF_LINK;
import com.syronex.kernel.alanservicedata.ALAN_TICKER_EXIST;
import com.syronex.kernel.alanservicedata.AlanAPI;
import com.syronex.kernel.intlstockservicedata.INTL_RELOAD_STOCK_LIST;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_SUPPLY;
import com.syronex.kernel.serviceapi.TEK_STK_YESTERDAY_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.common.StockSelectionLoader;
import com.syronex.ui.etenwidget.AlertDialog2;
import com.syronex.ui.etenwidget.AudioPlayerDialog;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;
import com.syronex.ui.stockpage.TrialManager;

/**
 * Stock list page for the international, Hong Kong and China markets.
 * Shows the quote list and handles the price alert dialog, the user selection list,
 * PDF audio playback for the current stock and the market-specific menu.
 */
public class IntlStockList extends BaseStockPage implements TrialManager.TrialStateListener {

    private static final int CHART_SERVICE_ID = 10;  // Only this service has PDF links
    private static final int PDF_PLAYBACK_SERVICE_ID = 42; // PDF audio playback service identifier

    private int serviceHandlerId = Integer.MIN_VALUE;  // Service registration ID
    private DisplayState stockKey;   // Target stock identifier
    private IntlStockListView chartView = null;  // Primary display widget
    private Context context;  // UI context reference
    private AlertDialog2 stockMenu = null;  // Context menu dialog for stock actions
    private TrialManager modeController = null;     // Market mode restriction manager
    
    // Audio playback controller for PDF technical analysis
    private AudioPlayerDialog pdfPlayer = null;
    
    private String productName = "";  // Application product identifier
    private String defaultProduct = "Atom";  // Default product identifier comparison target
    
    private int backgroundColor = Color.BLACK;  // Canvas background color based on theme
    private int chartWidth = 0;  // Drawing area width
    private int chartHeight = 0;  // Drawing area height
    private float titleTextSize;  // Main caption text height
    private float subTextSize;  // Secondary description text height
    private float dateTextSize;  // Temporal display text height
    private float valueTextSize;  // Numeric display text height
    
    // Market state and display configuration flags
    private boolean isIntl = false;
    private boolean isHK = false;
    private boolean isCN = false;
    private int listType = -1;
    private int serviceId = Integer.MIN_VALUE;  // Market service identifier
    private int stockSeq = Integer.MIN_VALUE;  // Stock sequence reference
    private boolean isDefaultProduct = true;


    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 2001) {
                if (chartView!=null) {
                    chartView.resetTitleBar();
                }

            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * Handler for receiving audio file links from the service layer.
     */
    public Handler pdfHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1001) {
                int serviceID = StockMessage.GetServiceID(msg.arg1);
                int serviceAPI = StockMessage.GetMessageID(msg.arg1);
                
                // Only replies from the PDF playback service are handled here; messages from any
                // other service reach only the base handler.
                if(serviceID == PDF_PLAYBACK_SERVICE_ID) {
                    switch (serviceAPI) {
                        case 2009: {
                            String stockCode = (String)msg.obj;
                            
                            INTL_STOCK_NAME stockName = new INTL_STOCK_NAME();
                            stockName.ServiceID = serviceId;
                            stockName.InternalID = stockSeq;
                            IntlStockAPI.GetIntlStockName(stockName);
                            
                            // The reply is dropped unless it names the stock shown now, so a late
                            // answer for a stock the user has left starts no audio.
                            if (stockCode.equals(stockName.StockID)) {
                                boolean error = false;
                                boolean isSuccessful = false;
                                
                                // Retrieve the audio file information and metadata
                                ALAN_PDF_LINK pdfInfo = new ALAN_PDF_LINK();
                                pdfInfo.Ticker = stockName.StockID;
                                // This lookup runs with OperType false; onVoicePrepare sends its
                                // request with OperType true.
                                pdfInfo.OperType = false;
                                
                                AlanAPI.GetPDFLink(pdfInfo);
                                // An empty MP3 link counts as no data, so the user gets the "no
                                // information" toast instead of an empty player.
                                if (pdfInfo.NoData==false && pdfInfo.MP3.length()>0) {
                                    isSuccessful = true;
                                }
                                
                                if (isSuccessful) {
                                    String tickerName = stockName.StockName + " " + stockName.StockID;
                                    
                                    // Lazy-initialize the audio player component
                                    if (pdfPlayer == null) {
                                        // Created only when absent; playerHandler nulls it after
                                        // each playback, so every new playback after that gets a
                                        // fresh dialog.
                                        pdfPlayer = new AudioPlayerDialog(context, playerHandler);
                                    }
                                    
                                    // Initialize playback with metadata
                                    pdfPlayer.startPlayback(pdfInfo.MP3, pdfInfo.Txt, tickerName, chartWidth, chartHeight);
                                } else {
                                    error = true;
                                }
                                
                                if (error) {
                                    GradientToast.makeMessage(context, "此商品無此資訊", 0).show();
                                }
                            }
                            break;
                        }
                    }
                }
            }
            
            super.handleMessage(msg);
        }
    };
    
    /**
     * Handler for AudioPlayerDialog callbacks.
     */
    public Handler playerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 5001) {
                // A non-zero arg1 is an error code, turned into text by
                // AudioPlayerDialog.errorText; zero ends playback without a toast.
                if (msg.arg1 != 0) {
                    GradientToast.makeMessage(
                        context,
                        AudioPlayerDialog.errorText(msg.arg1),
                        1
                    ).show();
                }
                
                // Clean up the player resource after playback
                if (pdfPlayer != null) {
                    // Every 5001 closes and drops the player, whether or not there was an error.
                    pdfPlayer.close();
                    pdfPlayer = null;
                }
            }
            
            super.handleMessage(msg);
        }
    };

    // Handler to respond to chart/view specific events.
    public Handler chartHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1112:
                    if (chartView != null) {
                        // Keeps serviceId and stockSeq in step with the stock the view shows;
                        // pause, the menu actions and the voice request all read these two fields.
                        serviceId = chartView.getServiceID();
                        stockSeq = chartView.getStockSeq();
                    }
                    break;
            }
        }
    };
    
    /**
     * Initializes essential components and presentation layout.
     */
    @Override
    protected void onStockPageInit(int pageId) {
        if (SelectionStore.isReady()) {
            // Anchor 19, 20 and 21 choose the international, Hong Kong and China markets; any
            // other anchor leaves all three flags false, and the page then uses the international
            // defaults.
            int anchor = SelectionStore.getMode();

            isIntl = (anchor == 19);
            isHK = (anchor == 20);
            isCN = (anchor == 21);

            stockKey = new DisplayState();
            SelectionStore.copySnapshotTo(stockKey);
            serviceId = stockKey.serviceId;
            stockSeq = stockKey.stockSeq;

        } else {
            // Without a ready SelectionStore no stock is preset, and serviceId and stockSeq keep
            // Integer.MIN_VALUE until the view reports a stock.
            stockKey = null;
        }

        context = getPageContext();

        // Initialize market mode controller
        modeController = new TrialManager(context);
        modeController.setStateListener(this);

        // Enforce market access restrictions
        if (isIntl) {
            // Each market requests its own daily trial value; the unmatched case uses the same
            // value as the international market.
            modeController.requestDailyTrial(5);
        } else if (isHK) {
            modeController.requestDailyTrial(8);
        } else if (isCN) {
            modeController.requestDailyTrial(11);
        } else {
            modeController.requestDailyTrial(5);
        }

        // Configure data source parameters
        listType = SelectionStore.getIndex();
        setPageMode(1);
        setAutoRefresh(true);

        // Initialize drawing surface properties
        if (getMarketMode() == 1) {
            backgroundColor = Color.WHITE;
        } else {
            backgroundColor = Color.BLACK;
        }

        chartWidth = getPageViewWidth();
        chartHeight = getPageViewHeight();

        // Apply platform-scaled font dimensions
        titleTextSize = getScaledSize(17);
        // Derived from the title size, not scaled on its own; if the title size is 34, this is 37.
        subTextSize = titleTextSize + 3;
        dateTextSize = getScaledSize(12);
        valueTextSize = getScaledSize(17);
        
        // Establish the service handler for PDF link retrieval
        serviceHandlerId = StockService.AddHandler(pdfHandler);

        // Fetch global product identifier and evaluate standard flags
        productName = AppInfo.getProductName();
        // Only the "Atom" product sets this flag, and onExit locks the config item only for the
        // international market under that product.
        isDefaultProduct = productName.equals(defaultProduct);

        // Commit interface setup
        onExit();
        // The selector is set before the view is built, and createChartView needs context, colour,
        // sizes and fonts, which are all assigned above.
        getStyleType();
        renderView(createChartView(), new ViewClickListener() {
            @Override
            public void onViewClick(View sender) {

            }
        });
    }
    
    /**
     * Releases service dependencies and frees associated resources.
     */
    @Override
    protected void onPageTeardown() {
        // Terminate the service handler binding
        StockService.RemoveHandler(serviceHandlerId);
        // Reset so that a stale id is not kept after teardown.
        serviceHandlerId = Integer.MIN_VALUE;
        
        // Release chart view resources
        if (chartView != null) {
            chartView.release();
            chartView = null;
        }
        
        // Dismiss the mode controller interface
        if (modeController != null) {
            modeController.release();
            modeController = null;
        }
        
        // Close the audio player dialog and its playback
        if (pdfPlayer != null) {
            pdfPlayer.close();
            pdfPlayer = null;
        }
    }
    
    /**
     * Called by the mode controller when access to this page ends.
     */
    @Override
    public void onTrialEnded() {
        // Two navigations happen in this order when the trial ends.
        navigateTo(5, new GridCell(89, 0));
        navigateTo(34, new GridCell(5, 1));
    }

    /**
     * Processes the data returned from a launched page.
     */
    @Override
    protected void onPageResult(int requestCode, int resultCode, Bundle data) {
        // A page that returns no bundle leaves the current selection unchanged.
        if (data == null) {
            return;
        }

        int sid = data.getInt("ServiceID");
        int seq = data.getInt("StockSeq");
        int stockMarket = data.getInt("stockMarket");
        int stockCategory = data.getInt("stockCategory");
        // The international market takes no concept category and always passes -1.
        int conceptCategory = isIntl ? -1 : data.getInt("conceptCategory");

        // Bundle.getInt gives 0 for a missing key, so a missing or zero service or sequence is
        // treated as no selection.
        if (sid != 0 && seq != 0 && chartView != null) {
            DisplayState selection = StockSelectionLoader.loadSelectionWithOptions((short) 1, sid, seq, stockMarket, stockCategory, conceptCategory);
            // The snapshot is stored under the current list type and then shown, so a later load
            // of that list starts from this stock.
            SelectionStore.setIndexedSnapshot(listType, selection);

            chartView.setSnapshot(selection);
            chartView.refreshQuotes();
        }
    }

    @Override
    protected void onPageShown() {
        if (chartView != null) {
            chartView.resume();
        }
    }

    @Override
    protected void onPageHidden() {
        // Remember the current stock before leaving
        SelectionStore.setBounds(serviceId, stockSeq);
        if (chartView != null) {
            chartView.pause();
        }
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo item) {
        item.getId();
    }

    /**
     * Prepares to start the secondary menu and updates button configurations.
     */
    @Override
    protected void onUpdatePrepare() {
        Bundle params = new Bundle();
        
        // Pass the list mode of the current market
        if (isHK) {
            // The HK, CN and default branches pass 17, 21 and 13 as the list mode to the secondary
            // page.
            params.putInt("MODE", 17);
        } else if (isCN) {
            params.putInt("MODE", 21);
        } else {
            params.putInt("MODE", 13);
        }
        
        // Start the secondary interface with state identifier 2
        navigateToWithFlag(4, new GridCell(6, 0, 0, 0, params), 2);
    }
    
    /**
     * Requests the PDF link of the current stock if one exists.
     */
    @Override
    protected void onVoicePrepare() {
        // Default conditional state is set to false
        boolean condition = false;
        
        // Only service 10 has PDF links; any other service goes straight to the "no information"
        // toast.
        if (serviceId == CHART_SERVICE_ID) {
            INTL_STOCK_NAME stockInfo = new INTL_STOCK_NAME();
            stockInfo.ServiceID = serviceId;
            stockInfo.InternalID = stockSeq;
            IntlStockAPI.GetIntlStockName(stockInfo);
            
            // A deleted stock is never looked up.
            if (stockInfo.StockDel == false) {
                ALAN_TICKER_EXIST tickExsit = new ALAN_TICKER_EXIST();
                tickExsit.Ticker = stockInfo.StockID;
                
                AlanAPI.GetTickerExist(tickExsit);
                condition = tickExsit.Exist;
                
                // Retrieve the link for the corresponding audio file
                if (condition) {
                    ALAN_PDF_LINK pdfInfo = new ALAN_PDF_LINK();
                    pdfInfo.Ticker = stockInfo.StockID;
                    pdfInfo.OperType = true;
                    
                    // No playback starts here; pdfHandler starts it when a 2009 message arrives
                    // from the PDF playback service.
                    AlanAPI.GetPDFLink(pdfInfo);
                }
            }
        }
        
        if (!condition) {
            GradientToast.makeMessage(context, "此商品無此資訊", 0).show();
        }
    }
    
    /**
     * Handles selection updates
     *
     * @return Outcome status
     */
    @Override
    protected boolean onSelectionChanged(int index, ListDataSource.RecordInfo recordInfo) {
        if (chartView == null) {
            return false;
        }

        // Preserve the current state prior to switching
        chartView.savePreferences();

        // The record code is stored with the current stock before any navigation, so the next page
        // can read both.
        int mode = recordInfo.getCode();
        SelectionStore.setIndexAndBounds(mode, serviceId, stockSeq);


        // Transition to the appropriate page unless a market list button was chosen
        if ((mode != 1702) && (mode != 1802) && (mode != 1902)) {
            navigateTo(MenuConfig.getPageType(mode), new GridCell(89));
        }

        // Always returns false, whether or not a navigation took place.
        return false;
    }

    /**
     * Sets up the menu system with standard options.
     */
    @Override
    protected void onCreateMenu(FlagPair flagPair, Menu menu) {
        menu.clear();

        // Build menu items using the centralized utility
        SideMenuBuilder.buildMenuForState(getHostContext(), menu, 10);

        // Commit this state
        flagPair.setExpanded(true);  // Process complete
    }
    
    /**
     * Invoked when the menu is about to be displayed.
     */
    @Override
    protected void onPrepareMenu(FlagPair flagPair, Menu menu) {
        // Always allow expansion
        flagPair.setExpanded(true);  // Process complete
    }
    
    /**
     * Processes user selections within the options menu.
     */
    @Override
    protected void onMenuItemSelected(FlagPair flagPair, MenuItem item) {
        int itemID = item.getItemId();

        switch (itemID) {
            // Clear functions
            case 3:
            case 8:
                // Process the standard deletion and restoration behavior.
                INTL_RELOAD_STOCK_LIST reloadList = new INTL_RELOAD_STOCK_LIST();

                TEK_STK_DATA_SUPPLY tekStock = new TEK_STK_DATA_SUPPLY();
                TEK_STK_YESTERDAY_READ yesterReader = new TEK_STK_YESTERDAY_READ();

                // Delete any previous information
                tekStock.byService = (byte) serviceId;
                tekStock.TekDataSeq = (short) stockSeq;
                tekStock.TekPeriod = 0;
                // Period 0 supply and the yesterday OHLCV read both come before the reload, so the
                // cached data for this stock is cleared before the list is fetched again.
                TekDataAPI.TekDataSingleStockSupply(tekStock);

                yesterReader.byService = (byte) serviceId;
                yesterReader.bSupply = false;
                yesterReader.pYData[0].TekDataSeq = (short) stockSeq;
                yesterReader.iCount = 1;
                TekDataAPI.TekDataYesterdayOHLCVRead(yesterReader);

                // Reestablish the full list of information.
                reloadList.ServiceID = serviceId;
                reloadList.Count = 1;
                reloadList.SeqList[0] = stockSeq;
                IntlStockAPI.GetIntlReloadStockList(reloadList);

                // Polling restarts only after the reload request, so the next quotes come from the
                // reloaded list.
                chartView.restartPolling();

                GradientToast.makeMessage(context, "清除完成資料回補中, 請稍待!", 0).show();

                // Complete procedure
                flagPair.setExpanded(true);  // Process initiated
                break;

            case 6:
                if (stockMenu == null) {
                    // One dialog is reused across clicks and only repointed at the current stock.
                    stockMenu = new AlertDialog2(context);
                }
                // The dialog reports through refreshHandler, whose 2001 message resets the view's
                // title bar.
                stockMenu.setResultHandler(refreshHandler);
                stockMenu.showAlertDialog(serviceId, stockSeq);

                // Finish operation
                flagPair.setExpanded(true);  // Further processing is not required
                break;

            // User-defined menu
            case 10:
                // Preserve the category associated with the current market mode.
                byte groupSelect;

                if (isHK) {
                    // Each market keeps its own current user group; the unmatched case reads the
                    // international one.
                    groupSelect = USER_SELECT_LIST_DBLOADER.getCurrentHKGroup();
                } else if (isCN) {
                    groupSelect = USER_SELECT_LIST_DBLOADER.getCurrentCNGroup();
                } else {
                    groupSelect = USER_SELECT_LIST_DBLOADER.getCurrentIntlGroup();
                }

                // Attempt to show the dialog.
                showDialog(serviceId, stockSeq, groupSelect);

                // Conclude processing.
                flagPair.setExpanded(true);  // Additional processing is not necessary.
                break;

            default:
                // Action not recognized
                flagPair.setExpanded(true);  // Allow further processing
                break;
        }
    }
    
    /**
     * Conclusion of initialization routine.
     */
    private void onExit() {
        ConfigSetter setter = getStockView();
        if (setter != null) {
            if (isIntl && isDefaultProduct) {
                // Locked only for the international market under the default product; the item and
                // animation are set in every case.
                setter.setLocked(true);
            }
            setter.setItem(new ConfigSetter.ItemInfo(5001, "商品資訊"));
            setter.setAnimated(true);
        }
    }

    /**
     * Configures the visual representation type of the list based on market mode.
     */
    private void getStyleType() {
        ListDataSource selector = getSelector();
        
        if (selector != null) {
            // -1 means SelectionStore gave no list index, so each market falls back to its own
            // button set and default list button.
            if (listType == -1) {  // if there is no initial type, use default for each market
                if (isHK) {
                    selector.setItems(MenuConfig.secondaryButtons);
                    selector.setMode(MenuConfig.indexOfButton(1802));
                } else if (isCN) {
                    selector.setItems(MenuConfig.tertiaryButtons);
                    selector.setMode(MenuConfig.indexOfButton(1902));
                } else {
                    selector.setItems(MenuConfig.aiButtons);
                    selector.setMode(MenuConfig.indexOfButton(1702));
                }
            } else {
                // A stored list type chooses both the button set and the active button.
                selector.setItems(MenuConfig.getButtons(listType));
                selector.setMode(MenuConfig.indexOfButton(listType));
            }
        }
    }
    
    public View createChartView() {
        boolean isUSFlag = isIntl;
        IntlStockListView view;
        
        // Initialize chart widget if necessary
        if (chartView == null) {
            view = new IntlStockListView(context);
            chartView = view;
        } else {
            view = chartView;
        }
        
        view.setUSFlag(isUSFlag);
        
        // Apply the symbol specification if an anchor is present.
        if (stockKey != null) {
            // A snapshot with no stocks is not applied, and the view keeps its current content.
            if (stockKey.count > 0) {
                view.setSnapshot(stockKey);
            }
        }
        
        // Update background color and font settings
        view.setBkColor(backgroundColor);
        // The sub text size is passed second, after the title size.
        view.setFontSizes(titleTextSize, subTextSize, dateTextSize, valueTextSize);
        
        // Receive chart events
        view.setHandler(chartHandler);
        
        // Compute layout dimensions
        view.onSelectionChanged(chartWidth, chartHeight);
        
        // Configure the display scope
        view.setUSFlag(isUSFlag);
        
        // Commence the rendering sequence
        view.refresh();
        return view;
    }
}
