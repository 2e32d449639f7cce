/*
 * Hosts a page that shows a YouTube channel list inside the BaseStockPage shell and opens a chosen
 * video in UTPlayerActivity. onStockPageInit has to run first. It records the page size, stores
 * the installed YouTube app's state in youtubeState, fills the app bar and button selector,
 * renders the list view and installs the static message handler. Other code reaches the page only
 * through postMessage, which forwards to that handler. A message whose what is 1002 either shows a
 * toast about the YouTube app or launches the player at position arg2. onPageTeardown clears the
 * handler and releases the view, and after that postMessage drops messages.
 */
package com.syronex.ui.youtube;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.syronex.config.MenuConfig;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;
import com.google.android.youtube.player.YouTubeIntents;

/**
 * 解盤影音頁面：選單、自訂 App Bar 與 YouTube 播放
 */
public class JustinChannelPage extends BaseStockPage {
    public static String title = "解盤影音";
    /**
     * Static so that the static postMessage can reach the live page. It holds the handler made by
     * the latest onStockPageInit and is null before that and after onPageTeardown.
     */
    private static Handler messageHandler;
    private Context context;
    /**
     * Created lazily by onExit and kept for the life of the page, so repeated calls reuse the same
     * view. It is released in onPageTeardown.
     */
    private YouTubeChannelView playerView = null;
    private DataResetDialog optionsDialog = null;
    private static int channelId;
    /**
     * The page view size is captured in onStockPageInit before onExit builds the list view with
     * it; both stay 0 until then.
     */
    private int width = 0;
    private int height = 0;
    private int youtubeVersionCode;
    /**
     * Shared by every instance: 0 means no YouTube app is installed, 1 means the installed version
     * is below the minimum checked in onStockPageInit, and 2 means usable. The handler reads it on
     * each message, so the value from the latest init decides.
     */
    public static int youtubeState;

    @Override
    protected void onStockPageInit(int pageId) {
        int selectionId = SelectionStore.getIndex();
        setPageMode(1);
        setAutoRefresh(true);
        context = getPageContext();
        width = getPageViewWidth();
        height = getPageViewHeight();
        // Example: a non-positive result gives state 0, a version code of 40215999 gives 1, and
        // 40216000 or higher gives 2.
        youtubeVersionCode = YouTubeIntents.getInstalledYouTubeVersionCode(context);
        if (youtubeVersionCode <= 0) {
            youtubeState = 0; // YouTube 尚未下載
        } else if (youtubeVersionCode < 40216000) {
            youtubeState = 1; // YouTube 版本過舊
        } else {
            youtubeState = 2;
        }
        // Sets the app bar label to a fixed item with id 0 and this page's title.
        getStyleType();
        setupActionBar(selectionId);
        // The click listener is empty, so taps on the rendered view are not handled here.
        renderView(onExit(), new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
            }
        });
        // The no-argument Handler binds to the looper of the thread running init, so messages
        // posted from any thread are handled on that thread.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 1002) {
                    // Both toast branches return before super.handleMessage, so a failed app check
                    // ends handling. Only the usable state opens the player.
                    if (youtubeState == 0) {
                        GradientToast.makeMessage(context, "YouTube App 尚未安裝\n請至Google Play下載! ", Toast.LENGTH_LONG).show();
                        return;
                    } else if (youtubeState == 1) {
                        GradientToast.makeMessage(context, "YouTube App 版本過舊\n請至Google Play更新! ", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        // arg2 carries the list position, and arg1 and obj are not read. Example:
                        // postMessage(1002, 0, 3, null) with state 2 opens UTPlayerActivity at
                        // item 3.
                        setCommandBarVisibility(message.arg2);
                    }
                }
                super.handleMessage(message);
            }
        };
    }

    @Override
    protected void onPageTeardown() {
        // Cleared before the view is released so that postMessage stops delivering to this page.
        messageHandler = null;
        if (playerView != null) {
            playerView.release();
        }
    }

    @Override
    protected boolean onSelectionChanged(int buttonId, ListDataSource.RecordInfo recordInfo) {
        int code = recordInfo.getCode();
        // 48 is the button that setupActionBar marks as current, so choosing this page's own
        // button does nothing. Any other code is saved in SelectionStore and navigates to the page
        // type that MenuConfig maps it to, passing this page's type in a GridCell.
        if (code != 48) {
            SelectionStore.setIndex(code);
            navigateTo(MenuConfig.getPageType(code), new GridCell(getPageType()));
        }
        return false;
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo itemInfo) {
    }

    @Override
    protected void onPageShown() {
    }

    @Override
    protected void onPageHidden() {
    }

    @Override
    protected void onCreateMenu(FlagPair flags, Menu menu) {
        menu.clear();
        // The side menu is rebuilt from scratch only here; onPrepareMenu just keeps the expanded
        // flag set.
        SideMenuBuilder.buildMenuForState(getHostContext(), menu, 0);
        flags.setExpanded(true);
    }

    @Override
    protected void onPrepareMenu(FlagPair flags, Menu menu) {
        flags.setExpanded(true);
    }

    @Override
    protected void onMenuItemSelected(FlagPair flags, MenuItem item) {
        // 101 calls notifyDrawn, 1 opens the data reset dialog and 2 navigates to page type 5.
        // Other ids only reach the expanded flag below.
        switch (item.getItemId()) {
            case 101:
                notifyDrawn();
                break;
            case 1:
                // Built on first use and reused later, so repeated taps show the same dialog
                // instance.
                if (optionsDialog == null) {
                    optionsDialog = new DataResetDialog(context, 0);
                }
                optionsDialog.show();
                break;
            case 2:
                navigateTo(5, new GridCell(getPageType()));
                break;
        }
        flags.setExpanded(true);
    }

    private void getStyleType() {
        ConfigSetter appBarView = getStockView();
        if (appBarView != null) {
            appBarView.setItem(new ConfigSetter.ItemInfo(0, "解盤影音"));
        }
    }

    private void setupActionBar(int selectionId) {
        ListDataSource selector = getSelector();
        if (selector != null) {
            selector.setItems(MenuConfig.getHomeButtons());
            // Marks the button with code 48, the same code that onSelectionChanged treats as
            // staying on this page.
            selector.setMode(MenuConfig.indexOfButton(48));
        }
    }

    public View onExit() {
        // Lazy creation relies on context, width and height having been set by onStockPageInit.
        if (playerView == null) {
            playerView = new YouTubeChannelView(context, width, height);
        }
        // The font size is reapplied on every call, even when the existing view is reused.
        playerView.setFontSize(getScaledSize(16));
        return playerView;
    }

    public static void postMessage(int what, int arg1, int arg2, Object obj) {
        // Copied to a local so that a teardown nulling the static field between the check and the
        // send cannot cause a null dereference. Messages are dropped while no page is initialized.
        Handler handler = messageHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
        }
    }

    // 顯示YouTube VideoPlayer
    public void setCommandBarVisibility(int pid) {
        Intent detailIntent = new Intent();
        Bundle itemBundle = new Bundle();
        // With isFromLiveChannel set to true, UTPlayerActivity reads its list from
        // YouTubeChannelView.getCurrentUTContent, and position indexes into that list.
        itemBundle.putInt("position", pid);
        itemBundle.putBoolean("isFromLiveChannel", true);
        detailIntent.setClass(context, UTPlayerActivity.class);
        detailIntent.putExtras(itemBundle);
        context.startActivity(detailIntent);
    }
}
