/*
 * Hosts a finance video page where the user picks one of three channels. The pick is saved, shown
 * in the app bar, and chosen videos play in UTPlayerActivity. onStockPageInit restores the stored
 * channel from default SharedPreferences, checks the YouTube app version, builds the app bar and
 * selector, renders the channel list view and installs the static handler behind postMessage. A
 * change of the app bar item opens a single-choice picker; choosing a different channel saves it,
 * relabels the app bar and asks the list view to reload. channelType and channelIndex are static
 * and kept in step, with channelIndex = channelType - 1000, and getStyleType exposes the index to
 * other classes.
 */
package com.syronex.ui.youtube;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.SingleChoiceList;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;
import com.google.android.youtube.player.YouTubeIntents;

import java.util.ArrayList;

/**
 * 財經影音頁面：選單、自訂 App Bar 與 YouTube 播放
 */
public class LiveChannelPage extends BaseStockPage {
    public static String title = "財經影音";
    private static Handler messageHandler;
    private Context context;
    /**
     * The open channel picker, or null. dispatchRefreshDone builds a new one only while this is
     * null, so at most one picker is shown at a time.
     */
    private AlertDialog dialog;
    private YouTubeChannelView playerView = null;
    private DataResetDialog optionsDialog = null;
    /**
     * Key of the current channel in channelNames, from 1000 to 1002. It is saved under
     * "ChannelType".
     */
    private static int channelType;
    private int width = 0;
    private int height = 0;
    private int youtubeVersionCode;
    public static int youtubeState;
    /**
     * Maps channel keys to display names. The keys run consecutively from 1000, so a list position
     * becomes a key by adding 1000.
     */
    public static SparseArray<String> channelNames = new SparseArray<>();
    /**
     * Position of the current channel in the picker list, kept equal to channelType - 1000 by init
     * and by each pick.
     */
    private static int channelIndex;

    static {
        // Class defaults in place before any page init: the first channel at index 0.
        channelNames.clear();
        channelNames.append(1000, "股金寶頻道");
        channelNames.append(1001, "理周頻道");
        channelNames.append(1002, "財經直播");

        channelType = 1000;
        channelIndex = 0;
    }

    @Override
    protected void onStockPageInit(int pageId) {
        int selectionId = SelectionStore.getIndex();
        setPageMode(1);
        setAutoRefresh(true);
        context = getPageContext();
        width = getPageViewWidth();
        height = getPageViewHeight();
        // Example: a stored 1001 gives channelType 1001 and channelIndex 1. With nothing stored,
        // the default 1000 gives index 0.
        channelType = PreferenceManager.getDefaultSharedPreferences(context).getInt("ChannelType", 1000);
        channelIndex = channelType - 1000;
        // A non-positive code means not installed (state 0), a code below 40216000 means outdated
        // (state 1), and anything else is usable (state 2).
        youtubeVersionCode = YouTubeIntents.getInstalledYouTubeVersionCode(context);
        if (youtubeVersionCode <= 0) {
            youtubeState = 0; // YouTube 尚未下載
        } else if (youtubeVersionCode < 40216000) {
            youtubeState = 1; // YouTube 版本過舊
        } else {
            youtubeState = 2;
        }
        // Has to follow the channelType restore so that the app bar shows the stored channel's
        // name.
        dispatchBack();
        setupActionBar(selectionId);
        renderView(onExit(), new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
            }
        });
        // Bound to the init thread's looper. Only what 1002 is acted on: states 0 and 1 show a
        // toast and stop, and state 2 opens the player at position arg2.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 1002) {
                    if (youtubeState == 0) {
                        GradientToast.makeMessage(context, "YouTube App 尚未安裝\n請至Google Play下載! ", Toast.LENGTH_LONG).show();
                        return;
                    } else if (youtubeState == 1) {
                        GradientToast.makeMessage(context, "YouTube App 版本過舊\n請至Google Play更新! ", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        setCommandBarVisibility(message.arg2);
                    }
                }
                super.handleMessage(message);
            }
        };
    }

    @Override
    protected void onPageTeardown() {
        // Cleared before the view is released so that postMessage no longer reaches this page.
        messageHandler = null;
        if (playerView != null) {
            playerView.release();
        }
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo itemInfo) {
        // Any change to the app bar item opens the channel picker; the itemInfo argument is not
        // read.
        dispatchRefreshDone();
    }

    @Override
    protected boolean onSelectionChanged(int buttonId, ListDataSource.RecordInfo recordInfo) {
        int code = recordInfo.getCode();
        // 32 is the button that setupActionBar marks as current, so selecting it stays here. Other
        // codes are saved in SelectionStore and navigate to their mapped page type.
        if (code != 32) {
            SelectionStore.setIndex(code);
            navigateTo(MenuConfig.getPageType(code), new GridCell(getPageType()));
        }
        return false;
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
        SideMenuBuilder.buildMenuForState(getHostContext(), menu, 0);
        flags.setExpanded(true);
    }

    @Override
    protected void onPrepareMenu(FlagPair flags, Menu menu) {
        flags.setExpanded(true);
    }

    @Override
    protected void onMenuItemSelected(FlagPair flags, MenuItem item) {
        // 101 calls notifyDrawn, 1 shows the lazily created data reset dialog and 2 navigates to
        // page type 5. Every path ends by setting the expanded flag.
        switch (item.getItemId()) {
            case 101:
                notifyDrawn();
                break;
            case 1:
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

    private void dispatchBack() {
        ConfigSetter appBarView = getStockView();
        if (appBarView != null) {
            // The item id is the channel key and its label is the name from channelNames. It is
            // called again after a pick so that the label follows the new channel.
            appBarView.setItem(new ConfigSetter.ItemInfo(channelType, channelNames.get(channelType), true));
        }
    }

    private void setupActionBar(int selectionId) {
        ListDataSource selector = getSelector();
        if (selector != null) {
            selector.setItems(MenuConfig.getHomeButtons());
            // Marks the button with code 32, matching the code that onSelectionChanged leaves
            // alone.
            selector.setMode(MenuConfig.indexOfButton(32));
        }
    }

    public View onExit() {
        // Relies on context, width and height having been set earlier in onStockPageInit.
        if (playerView == null) {
            playerView = new YouTubeChannelView(context, width, height);
        }
        playerView.setFontSize(getScaledSize(16));
        return playerView;
    }

    public static void postMessage(int what, int arg1, int arg2, Object obj) {
        // The local copy keeps a teardown from nulling the handler mid-call. Messages are dropped
        // while no page is active.
        Handler handler = messageHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
        }
    }

    // 顯示YouTube VideoPlayer
    public void setCommandBarVisibility(int pid) {
        Intent detailIntent = new Intent();
        Bundle itemBundle = new Bundle();
        // position indexes the list from YouTubeChannelView.getCurrentUTContent, which the player
        // chooses because isFromLiveChannel is true.
        itemBundle.putInt("position", pid);
        itemBundle.putBoolean("isFromLiveChannel", true);
        detailIntent.setClass(context, UTPlayerActivity.class);
        detailIntent.putExtras(itemBundle);
        context.startActivity(detailIntent);
    }

    // 顯示頻道選擇對話框
    private void dispatchRefreshDone() {
        // While a picker is open, further item changes do nothing.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(getPageContext()).create();
            // Shown first; its window content is then replaced with dialogAppView further down.
            dialog.show();
            Window window = dialog.getWindow();

            QuestionDialogView dialogAppView = new QuestionDialogView(getPageContext());
            dialogAppView.setMenuTitle("財經頻道");

            ArrayList<String> lables;

            lables = new ArrayList<String>();

            // Order matters: list position i has to match key 1000 + i, because the handler
            // converts the chosen position back by adding 1000.
            lables.add(channelNames.get(1000));
            lables.add(channelNames.get(1001));
            lables.add(channelNames.get(1002));

            SingleChoiceList choiceList = new SingleChoiceList(getPageContext());

            // Preselects the current channel through channelIndex.
            choiceList.setData(lables, channelIndex);

            choiceList.setHandler(new Handler() {
                @Override
                public void handleMessage(Message message) {
                    // message.what carries the chosen position. Cancel failures are ignored and
                    // the field is cleared anyway, so the next item change can open a new picker.
                    try {
                        dialog.cancel();
                    } catch (Exception e) {
                    }
                    dialog = null;
                    channelIndex = message.what;
                    // Only a real change is saved and passed on. Example: with channelType 1000,
                    // choosing position 2 sets channelType to 1002, commits it, relabels the app
                    // bar and reloads the list, while choosing position 0 only sets channelIndex
                    // again.
                    if (channelType != channelIndex + 1000) {
                        channelType = channelIndex + 1000;
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        editor.putInt("ChannelType", channelType);
                        // commit writes synchronously, so the new key is already stored when the
                        // relabel and reload run.
                        editor.commit();
                        dispatchBack();
                        if (playerView != null) {
                            playerView.reloadList();
                        }
                    }

                    super.handleMessage(message);
                }
            });

            dialogAppView.setView(choiceList);
            // The dialog's only button closes the picker without changing the channel.
            dialogAppView.setPositiveBtnText("取消");
            dialogAppView.setPositiveBtnOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                        dialog = null;
                    }
                }
            });
            dialogAppView.onBackPressed();
            window.setContentView(dialogAppView);

            // Both listeners clear the field only when the event comes from the dialog currently
            // stored, so a late callback from an earlier dialog cannot null out a newer one.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog2) {
                    if (dialog2 == dialog) {
                        dialog = null;
                    }
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog2) {
                    if (dialog2 == dialog) {
                        dialog = null;
                    }
                }
            });
        }
    }

    /**
     * Static accessor for the current channel position, from 0 to 2, usable without a page
     * instance.
     */
    public static int getStyleType() {
        return channelIndex;
    }
}
