/*
 * Shows one stock's broker in/out data in a BrokerInOutView5 and routes the user to related pages.
 * On init it copies the stock snapshot from SelectionStore and reads page params; with no params
 * it restores the last stock saved in SharedPreferences. The view is built once and released by
 * its close listener or by onPageTeardown; both persist the view's current service ID and stock
 * seq first. Selector buttons, menu items and the view's handlers write the current stock into
 * SelectionStore before navigating, so the next page opens on the same stock. onVoicePrepare plays
 * the stock's audio through AudioPlayerDialog, and mp3Handler closes the player when it reports
 * back.
 */
package com.syronex.ui.brokerinout;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.syronex.config.AppInfo;
import com.syronex.config.MenuConfig;
import com.syronex.kernel.serviceapi.FS_CLEAR_SINGLE_BROKER_INOUT_DETAIL;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_MP3_URL;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.common.StockSelectionLoader;
import com.syronex.ui.etenwidget.AlertDialog2;
import com.syronex.ui.etenwidget.AudioPlayerDialog;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.ConfigSetter.ItemInfo;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ListDataSource.RecordInfo;
import com.syronex.ui.etenwidget.PhoneOrderDialog;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

public class StkBrokerInOut extends BaseStockPage {
    private static final String TAG = "StkBrokerInOut";
    private static final String PREFS_NAME = "StkBroker";
    private static final int SHARED_PREFERENCE_MODE = 0;
    private static final String BROKERSTOCKSEQ = "STKBROKERSTOCKSEQ";
    private static final String BROKERSTOCKSERVICEID = "STKBROKERSTOCKSERVICEID";

    /**
     * Stock handed to the view. It stays null when SelectionStore is not ready and page params
     * exist, so the view can receive null; later writers create a blank DisplayState before
     * setting serviceId and stockSeq.
     */
    private DisplayState stockInfo;
    private int dataType = 0;
    private int tabIndex2 = 0;
    /**
     * Copied from SelectionStore.getIndex() on init; selects the header style, the selector button
     * set and whether row clicks are routed. -1 selects the default stock button set in
     * getStyleType.
     */
    private int pageType3 = -1;
    private int viewFlags = 0;
    private BrokerInOutView5 brokerInOutView = null;
    private AlertDialog2 selectPopup = null;
    private PhoneOrderDialog infoPopup = null;
    private Handler refreshHandler = null;
    /**
     * Both saved ids default to -1, the same value loadSavedStock returns when a key is absent.
     */
    private int savedStockSeq = -1;
    private int savedStockServiceId = -1;
    private AudioPlayerDialog mp3Player = null;

    /**
     * On message 5001 a nonzero arg1 is shown as AudioPlayerDialog's error text; the player is
     * then closed and dropped, so the next onVoicePrepare creates a new one.
     */
    Handler mp3Handler = new Handler(){
        public void handleMessage(Message msg) {
            if(msg.what == 5001) {
                if(msg.arg1 != 0 && getPageContext() != null) GradientToast.makeMessage(getPageContext(), AudioPlayerDialog.errorText(msg.arg1), Toast.LENGTH_SHORT).show();
                if(mp3Player!=null) {
                    mp3Player.close();
                    mp3Player =null;
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onStockPageInit(int todo) {
        stockInfo = new DisplayState();
        // The snapshot is copied only when the store is ready; otherwise stockInfo is discarded
        // and becomes null.
        if (SelectionStore.isReady()) {
            SelectionStore.copySnapshotTo(stockInfo);
        } else {
            stockInfo=null;
        }
        pageType3 = SelectionStore.getIndex();

        if(getPageParams() != null){
            dataType = getPageParams().itemId;
            // Tab index is shifted by one, e.g. rowIndex 0 gives tab 1; without params it stays 0.
            tabIndex2 = getPageParams().rowIndex + 1;
            viewFlags = getPageParams().columnIndex;
        }
        else {
            // Without page params the last saved stock is restored; only serviceId and stockSeq
            // are set, on a blank DisplayState if the snapshot was not ready.
            loadSavedStock();
            if (stockInfo == null) stockInfo = new DisplayState();
            stockInfo.serviceId = savedStockServiceId;
            stockInfo.stockSeq = savedStockSeq;
        }

        // Header and selector are configured before onExit builds and renders the view and creates
        // refreshHandler.
        this.setAutoRefresh(false);
        setCommandBarVisibility(tabIndex2);
        getStyleType();
        onExit();
    }

    @Override
    protected boolean onSelectionChanged(int groupId, RecordInfo reqCode) {
        // Stores the pressed button id together with the view's current stock, so the target page
        // shows the same stock. Navigation is skipped when the button is this page's own, 1304 on
        // a 1304 page and 209 otherwise. Always returns false.
        int selectedId = reqCode.getCode();
        SelectionStore.setIndex(selectedId);
        SelectionStore.setIndexAndBounds(
                selectedId,
                brokerInOutView.getStockServiceID(),
                brokerInOutView.getStockSeq());
        if (pageType3==1304)
        {
            if(selectedId != 1304)//按同頁，不要刷新
            {
                navigateTo(MenuConfig.getPageType(selectedId), new GridCell(getPageType()));
            }
        }
        else
        {
            if(selectedId != 209)//按同頁，不要刷新
            {
                navigateTo(MenuConfig.getPageType(selectedId), new GridCell(getPageType()));
            }
        }
        return false;
    }

    /**
     * Picks one of three header styles by pageType3: 5104 and 1304 are non-animated and shadowed,
     * any other value is animated and unshadowed. The "個股資訊" variants are locked when
     * AppInfo.getMaxRetryCount() is 12; 1304 never is. Every header ends read-only.
     */
    private void setCommandBarVisibility(int tabIdx) {
        notifyStateChange(true);
        ConfigSetter header = getStockView();
        if(header!=null) {
            header.setExpanded(false);
            if (pageType3 == 5104)
            {

                header.setAnimated(false);
                header.setShadowed(true);
                ItemInfo item = new ItemInfo(0, "個股資訊");
                header.setItem(item);
                if ( AppInfo.getMaxRetryCount() == 12)
                {
                    header.setLocked(true);
                }
            }
            else if (pageType3==1304)
            {
                header.setAnimated(false);
                header.setShadowed(true);
                ItemInfo item = new ItemInfo(0, "權證資訊");
                header.setItem(item);
            }
            else
            {
                header.setAnimated(true);
                header.setShadowed(false);
                ItemInfo item = new ItemInfo(0, "個股資訊");
                header.setItem(item);
                if ( AppInfo.getMaxRetryCount() == 12)
                {
                    header.setLocked(true);
                }
            }
            header.setReadOnly(true);
        }
    }

    /**
     * Creates the view only on the first call and reuses it afterwards. On a 1304 page no click
     * handler is set, so clickHandler never navigates from its rows; every page gets
     * intlFinanceHandler.
     */
    private void onExit() {
        if (brokerInOutView == null) {
            brokerInOutView = new BrokerInOutView5(
                    getPageContext(),
                    stockInfo,
                    tabIndex2,
                    dataType,
                    viewFlags,
                    getPageViewWidth(),
                    getPageViewHeight()
            );
            if (pageType3==1304)
            {
                brokerInOutView.setHandlerClick(null);
            }
            else
            {
                brokerInOutView.setHandlerClick(clickHandler);
            }
            brokerInOutView.setHandlerIntlfinance( intlFinanceHandler);
        }
        // The close listener does the same save-then-release as onPageTeardown, so the stock is
        // persisted whichever path closes the view, and it also dismisses the select popup.
        renderView(brokerInOutView, new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (brokerInOutView != null) {
                    savedStockServiceId = brokerInOutView.getStockServiceID();
                    savedStockSeq = brokerInOutView.getStockSeq();
                    saveStock();
                    brokerInOutView.release();
                    brokerInOutView = null;
                }
                if(selectPopup!=null) {
                    selectPopup.dismissDialog();
                    selectPopup = null;
                }
            }
        });
        // Created once; message 2001 refreshes the view's title bar. Menu item 6 passes it to
        // AlertDialog2 as its result handler.
        if (refreshHandler == null) {
            refreshHandler = new Handler(new Handler.Callback() {

                public boolean handleMessage(Message msg) {
                    if (msg.what == 2001) {
                        brokerInOutView.refreshTitleBar();
                    }
                    return false;
                }

            });
        }
    }

    @Override
    protected void onPageTeardown() {
        // Teardown order: dismiss the popup, read and save the view's stock before release() and
        // null, then close the audio player.
        if(selectPopup != null) {
            selectPopup.dismissDialog(); selectPopup = null;
        }
        if(brokerInOutView != null) {
            savedStockServiceId = brokerInOutView.getStockServiceID();
            savedStockSeq = brokerInOutView.getStockSeq();
            saveStock();
            brokerInOutView.release();
            brokerInOutView = null;
        }
        if(mp3Player != null) {
            mp3Player.close();
            mp3Player = null;
        }
        infoPopup = null;
    }
    @Override
    protected void onPageShown() {}
    @Override
    protected void onPageHidden() {}

    @Override
    protected void onItemChanged(ItemInfo item){
        AppLog.logDebug(TAG, "Title Click:id="+item.getId()+", text="+item.getTitle());
    }

    @Override
    protected void onUpdatePrepare(){
        // Builds the filter bundle for page 4, opened with flag 2: MODE 3, COUNTRY [1], MARKET [1,
        // 2, 253], ATTRIBUTE [1, 5]. The local country array is replaced for each key rather than
        // reused in place.
        short [] country = new short[1]; country[0] = 1;
        Bundle extra = new Bundle();
        extra.putInt("MODE", 3);
        extra.putShortArray("COUNTRY", country);
        country = new short[3]; country[0]=1; country[1]=2; country[2]=253;
        extra.putShortArray("MARKET",  country);
        country = new short[2]; country[0]=1; country[1]=5;
        extra.putShortArray("ATTRIBUTE", country);
        GridCell intent = new GridCell(4, 0, 0, 0, extra);
        navigateToWithFlag(4, intent, 2);
    }

    @Override
    protected void onMenuPrepare()
    {
        // Acts only while the view exists; the current user selection group is narrowed to a byte
        // as the trade position.
        if (brokerInOutView!= null)
        {
            byte pTradePos = (byte) USER_SELECT_LIST_DBLOADER.getCurrentGroup();
            showDialog(brokerInOutView.getStockServiceID(), brokerInOutView.getStockSeq(), pTradePos);
        }
    }

    @Override
    protected void onPageResult(int reqCode, int resultCode, Bundle extras){
        // Results whose ServiceID or StockSeq is 0, including missing keys that read as 0, are
        // ignored, as are results while no view exists.
        if (extras == null) return;
        int ServcieID = extras.getInt("ServiceID");
        int StockSeq = extras.getInt("StockSeq");
        DisplayState stockRec = null;
        int stockMarket= extras.getInt("stockMarket");
        int category = extras.getInt("stockCategory");
        if(ServcieID != 0
                && StockSeq != 0
                && brokerInOutView!=null) {



            // Market 253 is loaded by service ID, stock seq and the "conceptCategory" string;
            // every other market goes through loadSelection with 1 as the first argument.
            if(stockMarket ==253) {
                String category_phone = extras.getString("conceptCategory");
                stockRec = StockSelectionLoader.loadIndustrySelection(ServcieID, StockSeq, category_phone);
            }
            else {
                stockRec = StockSelectionLoader.loadSelection((short) 1, ServcieID, StockSeq, stockMarket, category);
            }
            // A failed load leaves the current stock unchanged; a loaded one replaces stockInfo,
            // the view's stock and the SelectionStore snapshot.
            if(stockRec !=null) {
                stockInfo = stockRec;
                if(brokerInOutView != null) {
                    brokerInOutView.setStock(stockInfo);
                }
                SelectionStore.setSnapshot(stockRec);
            }
        }
    }

    @Override
    protected void onRefreshPrepare(){
        // Publishes the view's current stock and pageType3 to SelectionStore before navigating to
        // page 73 with flag 1.
        if (stockInfo == null) stockInfo = new DisplayState();
        stockInfo.serviceId = brokerInOutView.getStockServiceID();
        stockInfo.stockSeq = brokerInOutView.getStockSeq();
        SelectionStore.setSnapshot(stockInfo);
        SelectionStore.setIndex(pageType3);
        navigateToWithFlag(73, null, 1);
    }

    @Override
    protected void onVoicePrepare(){
        boolean playReady = false;
        // Audio is looked up only for service ID 1; any other service, NoData or an empty MP3URL
        // ends in the "此商品無此資訊" toast.
        if((brokerInOutView.getStockServiceID() == 1) ) {
            STOCK_MP3_URL stockMP3URL = new STOCK_MP3_URL();
            stockMP3URL.ServiceID = (byte)(brokerInOutView.getStockServiceID());
            stockMP3URL.StkSeq = brokerInOutView.getStockSeq() ;
            RTStockNameInfo.GetStockMP3URL(stockMP3URL);
            if (!stockMP3URL.NoData && stockMP3URL.MP3URL.length() >0) {
                String mp3Name = stockMP3URL.StockName + " "  +  stockMP3URL.StockID;
                // An existing player is reused; its label is the stock name, a space and the stock
                // ID.
                if(mp3Player == null) mp3Player =  new AudioPlayerDialog(getPageContext(), mp3Handler);
                mp3Player.startPlayback(stockMP3URL.MP3URL, stockMP3URL.TxtURL, mp3Name, getPageViewWidth(), getPageViewHeight());
                playReady = true;
            }
        }
        if(!playReady) {
            GradientToast.makeMessage(getPageContext(), "此商品無此資訊", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Row clicks from the view arrive here: msg.what becomes the GridCell's second argument and
     * msg.obj its payload, alongside this page's type. Page 47 is opened with flag 1.
     */
    Handler clickHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            GridCell extras = new GridCell(getPageType(), msg.what, 0,0, msg.obj);
            navigateToWithFlag(47, extras, 1);
            return false;
        }
    });

    /**
     * Message 5 opens the page for button 201, then stores arg1 as serviceId, arg2 as stockSeq and
     * 201 as the selection index. Other messages are ignored.
     */
    Handler intlFinanceHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 5) {
                navigateTo(MenuConfig.getPageType(201), new GridCell(getPageType()));
                if (stockInfo == null) stockInfo = new DisplayState();
                stockInfo.serviceId = msg.arg1;
                stockInfo.stockSeq = msg.arg2;
                SelectionStore.setSnapshot(stockInfo);
                SelectionStore.setIndex(201);
            }
            return false;
        }
    });

    /**
     * With pageType3 -1 the selector shows MenuConfig.stockButtons with button 209 active;
     * otherwise it shows the button set for pageType3 with that type active.
     */
    private void getStyleType(){
        ListDataSource mDataSource = getSelector();
        if(mDataSource != null) {
            if(pageType3 == -1) {
                mDataSource.setItems(MenuConfig.stockButtons);
                mDataSource.setMode(MenuConfig.indexOfButton(209));
            }
            else {
                mDataSource.setItems(MenuConfig.getButtons(pageType3));
                mDataSource.setMode(MenuConfig.indexOfButton(pageType3));
            }
        }
    }

    @Override
    protected void onCreateMenu(FlagPair pair, Menu menu){
        menu.clear();
        SideMenuBuilder.buildMenuForState(getHostContext(), menu, 3);
        pair.setExpanded(true);
    }

    @Override
    protected void onPrepareMenu(FlagPair pair, Menu menu) {
        pair.setExpanded(true);
    }

    /**
     * Items 4 and 13 open the same dialog for the view's stock and current group. Items 5 and 6
     * create their popups lazily and reuse them. Item 6 also hands refreshHandler to the popup.
     * The panel is re-expanded after every item.
     */
    @Override
    protected void onMenuItemSelected(FlagPair pair, MenuItem item) {
        int itemId = item.getItemId();
        byte pTradePos;
        switch(itemId) {
            case 4:
                pTradePos = (byte) USER_SELECT_LIST_DBLOADER.getCurrentGroup();
                showDialog(brokerInOutView.getStockServiceID(), brokerInOutView.getStockSeq(), pTradePos);
                break;
            case 5:
                if (infoPopup==null) {
                    infoPopup = new PhoneOrderDialog(getPageContext());
                }
                infoPopup.checkAndShow();
                break;
            case 6:
                if (selectPopup==null) {
                    selectPopup = new AlertDialog2(getPageContext());
                }
                selectPopup.showAlertDialog(brokerInOutView.getStockServiceID(), brokerInOutView.getStockSeq());
                selectPopup.setResultHandler(refreshHandler);
                break;
            case 13:
                pTradePos = (byte) USER_SELECT_LIST_DBLOADER.getCurrentGroup();
                showDialog(brokerInOutView.getStockServiceID(), brokerInOutView.getStockSeq(), pTradePos);
                break;
            // Clears broker data for the whole stock (clear type 1, stock seq narrowed to short).
            // The view is then re-shown in its current mode and date range so the cleared data
            // reloads.
            case 3:
                if (brokerInOutView == null) break;
                FS_CLEAR_SINGLE_BROKER_INOUT_DETAIL fc = new FS_CLEAR_SINGLE_BROKER_INOUT_DETAIL();
                fc.wClearType = 1;
                fc.wStockID = (short) brokerInOutView.getStockSeq();
                StkBasicApi.ClearBrokerInOutForStk(fc);
                if (brokerInOutView != null) {
                    brokerInOutView.showMode(brokerInOutView.getMode(), brokerInOutView.getDateRange());
                }
                GradientToast.makeMessage(getPageContext(), "清除完成資料回補中, 請稍待!", Toast.LENGTH_SHORT).show();
                break;
        }

        pair.setExpanded(true);
    }

    /**
     * Reads the stock saved by saveStock; each id is -1 when never saved.
     */
    public void loadSavedStock(){
        SharedPreferences prefs = getPageContext().getSharedPreferences(PREFS_NAME, SHARED_PREFERENCE_MODE);
        savedStockSeq = prefs.getInt(BROKERSTOCKSEQ, -1);
        savedStockServiceId = prefs.getInt(BROKERSTOCKSERVICEID, -1);
    }
    /**
     * Writes each id in its own edit, committed synchronously, under the "StkBroker" preference
     * file.
     */
    public void saveStock(){
        SharedPreferences prefs = getPageContext().getSharedPreferences(PREFS_NAME, SHARED_PREFERENCE_MODE);
        prefs.edit().putInt(BROKERSTOCKSEQ, savedStockSeq).commit();
        prefs.edit().putInt(BROKERSTOCKSERVICEID, savedStockServiceId).commit();
    }

}
