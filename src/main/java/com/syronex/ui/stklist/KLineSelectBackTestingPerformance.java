/*
 * Hosts a K-line history list for the selected stocks and serves as its host, feeding it settings,
 * the stock snapshot, size and a result handler through the KLineHost callbacks. Initialisation
 * loads saved preferences and style settings, copies the shared selection snapshot, sets up the
 * toolbar and selector, and then builds the list view. Page show and hide start and stop the
 * view's loading, and teardown saves the long-click index. Menu commands, tracing, voice playback
 * and navigation all act on the stock the view currently has in focus, read through
 * getFlingTitleBarFocus* or getFocusLocation.
 */
package com.syronex.ui.stklist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syronex.config.AppInfo;
import com.syronex.config.MenuConfig;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_MP3_URL;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.AlertDialog2;
import com.syronex.ui.etenwidget.AudioPlayerDialog;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.PhoneOrderDialog;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stklist.kline.KLineMenuView;
import com.syronex.ui.stklist.kline.KLineStyleItem;
import com.syronex.ui.stockpage.BaseStockPage;
import com.syronex.ui.stockpage.TrialManager;

import java.util.ArrayList;

public class KLineSelectBackTestingPerformance extends BaseStockPage implements KLineHistoryView.KLineHost, TrialManager.TrialCallback
{
    // Member Variables -- 成員變數宣告
    private Context context;
    private PhoneOrderDialog actionDialog;
    /**
     * The hosted list view, rebuilt by onExit; its loading follows the page's show and hide
     * callbacks.
     */
    private KLineHistoryView stockList;

    private AudioPlayerDialog mp3Player;
    private AlertDialog2 detailDialog;
    /**
     * Read from preferences with a default of 41; it is handed to the view as getKLineType and
     * steers onTrialActive and onCommandPrepare.
     */
    private int fromPageId;
    private KLineStyleItem klineConfig;
    private KLineMenuView klineParams;
    /**
     * Copy of the shared selection snapshot; its count bounds longClickIndex, which indexes its
     * serviceIds and stockSeqs arrays.
     */
    private DisplayState focusState;
    /**
     * Restored in getStart2 and written back by dispatchBack, so it carries over to the next time
     * the page opens.
     */
    private int longClickIndex;
    /**
     * Static, so the period set by the latest init is shared by every instance.
     */
    public static int currentPeriod;

    /**
     * The order matters: context must exist before preferences are read, and the config, params
     * and snapshot must be ready before onExit builds the view, because the view reads them
     * through the host callbacks.
     */
    @Override
    protected void onStockPageInit(int navKey)
    {
        context = getPageContext();
        klineConfig = new KLineStyleItem(context);
        klineConfig.loadSettings("KLineSelList");
        klineParams = new KLineMenuView(context, null);
        currentPeriod = klineParams.getPeriod();
        focusState = new DisplayState();
        SelectionStore.isReady();
        SelectionStore.copySnapshotTo(focusState);
        getStart2();
        getStyleType();
        getSelectedIndex2();
        onExit();
    }

    /**
     * Resets any previous view, then builds a fresh one with this page as its host and renders it;
     * a click on the rendered view resets it again.
     */
    private void onExit()
    {
        if (stockList != null)
        {
            stockList.reset();
        }
        stockList = new KLineHistoryView(context, this);
        renderView(stockList, new ViewClickListener()
        {
            @Override
            public void onViewClick(View v)
            {
                stockList.reset();
            }
        });
    }

    /**
     * Shows the display name of the current period as the toolbar item and locks the toolbar when
     * AppInfo.getMaxRetryCount() is 12.
     */
    private void getStyleType()
    {
        ConfigSetter stockView;
        stockView = getStockView();
        int kLineType = klineParams.getPeriod();
        String itemLabel = klineConfig.getDisplayName(kLineType);
        stockView.setItem(new ConfigSetter.ItemInfo(0, itemLabel, false));
        stockView.setExpanded(true);
        stockView.setOutlined(true);
        if (AppInfo.getMaxRetryCount() == 12)
        {
            stockView.setLocked(true);
        }
    }

    private void getSelectedIndex2()
    {
        // The selector may be absent, in which case the button setup is skipped.
        ListDataSource indicatorView = getSelector();
        if (indicatorView != null)
        {
            ListDataSource.RecordInfo[] klineList = MenuConfig.klineButtons;
            // Puts the selector on the button coded 905, the same code onSelectionChanged treats
            // as staying on this page.
            int key = MenuConfig.indexOfButton(905);
            indicatorView.setItems(klineList);
            indicatorView.setMode(key);
        }
    }

    private void getStart2()
    {
        // Mode 0 opens the same private "KLineSelList" file that dispatchBack writes to.
        SharedPreferences prefs = context.getSharedPreferences("KLineSelList", 0);
        fromPageId = prefs.getInt("m_fromPageID", 41);
        longClickIndex = prefs.getInt("KLINE_SELECT_BTP_LONGCLICK_INDEX", 0);
    }

    /**
     * commit() writes synchronously, so the index is on disk before teardown continues.
     */
    private void dispatchBack()
    {
        SharedPreferences prefs = context.getSharedPreferences("KLineSelList", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("KLINE_SELECT_BTP_LONGCLICK_INDEX", longClickIndex);
        editor.commit();
    }

    @Override
    protected void onPageHidden()
    {
        if (stockList != null)
        {
            stockList.stopLoad();
        }
    }

    /**
     * For any code other than 905, saves the view's focused stock into SelectionStore so the next
     * page opens on it, then navigates there; it returns false either way.
     */
    @Override
    protected boolean onSelectionChanged(int commandId, ListDataSource.RecordInfo info)
    {
        int navId = info.getCode();
        if (navId != 905)
        {
            focusState.serviceId = stockList.getFlingTitleBarFocusServiceID();
            focusState.stockSeq = stockList.getFlingTitleBarFocusStockSeq();
            SelectionStore.setSnapshot(focusState);
            SelectionStore.setIndex(navId);
            navigateTo(MenuConfig.getPageType(navId), new GridCell(this.getPageType()));
        }
        return false;
    }

    @Override
    public void onTrialActive()
    {
        // Only when the page was entered with source id 96 do two navigations run, in this order:
        // first to page 5, then to page 34 with cell values 5 and 1.
        if (fromPageId == 96)
        {
            navigateTo(5, new GridCell(this.getPageType(), 0));
            navigateTo(34, new GridCell(5, 1));
        }
    }

    /**
     * Saves the long-click index first, then releases the audio player so the next voice request
     * creates a new one.
     */
    @Override
    protected void onPageTeardown()
    {
        dispatchBack();
        if (mp3Player != null)
        {
            mp3Player.close();
            mp3Player = null;
        }
    }

    @Override
    protected void onPageShown()
    {
        if (stockList != null)
        {
            stockList.startLoad();
        }
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo item)
    {
    }

    @Override
    protected void onCreateMenu(FlagPair trialState, Menu menu)
    {
        menu.clear();
        // Rebuilds the menu from scratch for state 3, so items do not pile up on repeated calls.
        SideMenuBuilder.buildMenuForState(getHostContext(), menu, 3);
        trialState.setExpanded(true);
    }

    @Override
    public void onTrialInactive()
    {
    }

    @Override
    protected void onPrepareMenu(FlagPair trialState, Menu menu)
    {
        trialState.setExpanded(true);
    }

    @Override
    protected void onMenuItemSelected(FlagPair trialState, MenuItem item)
    {
        // Clamped to 0 when outside the snapshot; for example, with a count of 10, a location of
        // -1 or 10 becomes 0, so the array lookups below stay in range.
        longClickIndex = stockList.getFocusLocation();
        if (longClickIndex < 0 || longClickIndex >= focusState.count)
        {
            longClickIndex = 0;
        }
        switch (item.getItemId())
        {
            case 3:
                GradientToast.makeMessage(context, "清除完成資料回補中, 請稍待!", 0).show();
                // Reloads the data and then restarts loading, after the toast tells the user the
                // refill is under way.
                stockList.reload();
                stockList.startLoad();
                break;
            // 自選股
            case 4:
                byte group = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
                showDialog(focusState.serviceIds[longClickIndex], focusState.stockSeqs[longClickIndex], group);
                break;
            case 5:
                // Created on first use and reused for later orders.
                if (actionDialog == null)
                {
                    actionDialog = new PhoneOrderDialog(context);
                }
                actionDialog.checkAndShow();
                break;
            case 6:
                if (detailDialog == null)
                {
                    detailDialog = new AlertDialog2(context);
                }
                detailDialog.showAlertDialog(focusState.serviceIds[longClickIndex], focusState.stockSeqs[longClickIndex]);
                // The dialog's results come back through resultHandler, the same handler the view
                // uses.
                detailDialog.setResultHandler(resultHandler);
                break;
        }
        trialState.setExpanded(true);
        super.onMenuItemSelected(trialState, item);
    }

    @Override
    protected void onCommandPrepare()
    {
        if (stockList != null)
        {
            // Sends a one-item list holding the focused stock to TraceListSaver for the source
            // page. The byte and short casts drop higher bits of any larger id or sequence.
            ArrayList<SelectItem> selectedItems = new ArrayList<SelectItem>();
            SelectItem selectItem = new SelectItem();
            selectItem.serviceID = (byte) stockList.getFlingTitleBarFocusServiceID();
            selectItem.stockSeq = (short) stockList.getFlingTitleBarFocusStockSeq();
            selectedItems.add(selectItem);
            TraceListSaver traceList = new TraceListSaver(context, resultHandler);
            traceList.addItemsForPage(fromPageId, selectedItems);
        }
        super.onCommandPrepare();
    }

    /**
     * Given to the view through getHandler and to the dialog and trace saver. The what check and
     * the arg1 switch are separate, so one message can trigger both.
     */
    private Handler resultHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 909119871)
            {
                longClickIndex = stockList.getFocusLocation();
                // On what 909119871, it records the current focus and turns the back-test list
                // mode on; arg1 13 turns it off and arg1 14 shows a "no data" toast.
                stockList.setKLineSelectBTPList(true);
            }
            switch (msg.arg1)
            {
                case 13:
                    stockList.setKLineSelectBTPList(false);
                    break;
                case 14:
                    GradientToast.makeMessage(context, "無資料", 0).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected boolean isNavigable()
    {
        return super.isNavigable();
    }

    /* -------------------------------------- KLineHost interface -------------------------------------- */
    @Override
    public byte getServiceId()
    {
        return klineConfig.serviceIdEx;
    }

    @Override
    public byte getSubServiceId()
    {
        return klineConfig.subServiceIdEx;
    }

    /**
     * On message 5001, it shows the player's error text when arg1 is non-zero. Whether or not
     * there was an error, it closes and drops the player.
     */
    public Handler mp3Handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 5001)
            {
                if (msg.arg1 != 0)
                {
                    String errorText = AudioPlayerDialog.errorText(msg.arg1);
                    GradientToast.makeMessage(context, errorText, 0).show();
                }
                if (mp3Player != null)
                {
                    mp3Player.close();
                    mp3Player = null;
                }
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public DisplayState getStockSource()
    {
        return focusState;
    }

    @Override
    public int getParamValue()
    {
        return klineParams.getPeriod();
    }

    @Override
    public Handler getHandler()
    {
        return resultHandler;
    }

    @Override
    public int getAvailableWidth()
    {
        return getPageViewWidth();
    }

    @Override
    public int getAvailableHeight()
    {
        return getPageViewHeight();
    }

    @Override
    public boolean isLocked()
    {
        return this.hostAllowsPage();
    }

    @Override
    public boolean isReversed()
    {
        return false;
    }

    @Override
    public KLineStyleItem getKLineData()
    {
        return klineConfig;
    }

    /**
     * Returns the stored source page id; the period reaches the view through getParamValue
     * instead.
     */
    @Override
    public int getKLineType()
    {
        return fromPageId;
    }

    @Override
    public KLineMenuView getKLineConfig()
    {
        return klineParams;
    }

    /* -------------------------------------- End KLineHost interface -------------------------------------- */

    @Override
    protected void onVoicePrepare()
    {
        // Voice info is only looked up for service id 1. Any other service, no data or an empty
        // MP3 URL leaves handled false, which shows the "no such information" toast.
        if (stockList != null)
        {
            boolean handled = false;
            byte serviceId = (byte) stockList.getFlingTitleBarFocusServiceID();
            int stockIndex = stockList.getFlingTitleBarFocusStockSeq();
            if (serviceId == 1)
            {
                handled = true;
                STOCK_MP3_URL voiceInfo = new STOCK_MP3_URL();
                voiceInfo.ServiceID = serviceId;
                voiceInfo.StkSeq = stockIndex;
                // Fills voiceInfo in place, setting NoData, MP3URL, TxtURL, StockName and StockID.
                RTStockNameInfo.GetStockMP3URL(voiceInfo);
                if (!voiceInfo.NoData && voiceInfo.MP3URL.length() > 0)
                {
                    String displayTitle = voiceInfo.StockName + " " + voiceInfo.StockID;
                    if (mp3Player == null)
                    {
                        // The player is kept and reused until mp3Handler or teardown closes it.
                        mp3Player = new AudioPlayerDialog(context, mp3Handler);
                    }
                    mp3Player.startPlayback(
                            voiceInfo.MP3URL, voiceInfo.TxtURL, displayTitle,
                            getPageViewWidth(), getPageViewHeight());
                }
                else
                {
                    handled = false;
                }
            }
            if (handled == false)
            {
                String errorMsg = "此商品無此資訊";
                GradientToast.makeMessage(context, errorMsg, 0).show();
            }
        }
    }
}
