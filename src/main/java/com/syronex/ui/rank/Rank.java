/*
 * Hosts a StockRankView whose ranking mode is chosen from a title item and a single-choice dialog,
 * and turns taps in that view into navigation to other pages. onStockPageInit snapshots the shared
 * SelectionStore state, creates and renders the view, labels the title with the view's mode, then
 * fills the selector list. The view reports taps to handler9, which writes the tapped list back
 * into SelectionStore before navigating. Show and hide resume and pause the view, and most
 * callbacks do nothing once rankView has been destroyed and set to null.
 */
package com.syronex.ui.rank;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.syronex.config.MenuConfig;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.PhoneOrderDialog;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.SingleChoiceList;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stockpage.BaseStockPage;

import java.util.ArrayList;
import java.util.Arrays;

public class Rank extends BaseStockPage {
    private final String tag = "Rank";
    /**
     * Indexed by the view's mode number: getStyleType labels the title with titles[mode], and the
     * dialog lists them in this order with the current mode preselected.
     */
    private final String[] titles = new String[]{"資券排行"
            , "法人排行"
            , "獲利排行"
            , "營收排行"
            , "主力進出"
            , "除權除息"
    };
    private StockRankView rankView = null;
    /**
     * Copy of the SelectionStore snapshot taken at init, or null when the store was not ready.
     */
    private DisplayState cycleRequest = null;
    private Dialog dialog = null;
    private int selectedMode = 0;
    /**
     * Created on the first use of menu item 5, reused after that, and dropped on teardown.
     */
    private PhoneOrderDialog optionsDialog;
    @Override
    protected void onStockPageInit(int flags) {
        // Order matters: getStyleType reads the mode from rankView, so the view must be created by
        // getSelectedIndex2 before it runs.
        onExit();
        getSelectedIndex2();
        getStyleType();
        getStart2();
    }

    private void onExit() {
        if (SelectionStore.isReady()) {
            cycleRequest = new DisplayState();
            SelectionStore.copySnapshotTo(cycleRequest);
        } else {
            cycleRequest = null;
        }
    }

    /**
     * With mode 2, this sets the item (2, titles[2], true). Nothing happens when there is no
     * config setter or no view.
     */
    private void getStyleType() {
        ConfigSetter configSetter = getStockView();
        if (configSetter != null) {
            if (rankView != null) {
                selectedMode = rankView.getMode();
                ConfigSetter.ItemInfo item = new ConfigSetter.ItemInfo(selectedMode, titles[selectedMode], true);
                configSetter.setItem(item);
            }
        }
    }

    /**
     * The view is built only once and kept across re-inits. Its sizes come from scaled text sizes;
     * the second size is 14 plus a quarter, so a scaled 28 gives 35.
     */
    private void getSelectedIndex2() {
        if (rankView == null) {
            rankView = new StockRankView(getPageContext(), handler9, false);
            rankView.setLayoutSizes((int) ScreenScaleManager.getInstance().getTextSize(17),
                    (int) (ScreenScaleManager.getInstance().getTextSize(14) + ScreenScaleManager.getInstance().getTextSize(14) / 4f),
                    (int) ScreenScaleManager.getInstance().getTextSize(9),
                    (int) ScreenScaleManager.getInstance().getTextSize(14), 0.82f);
        }
        // When this listener fires, the view is destroyed and the field is cleared, so later
        // callbacks that check rankView return early.
        renderView(rankView, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (rankView != null) {
                    rankView.destroy();
                    rankView = null;
                }
            }
        });
    }

    /**
     * Fills the selector from MenuConfig with the home buttons and the button set for code 7,
     * which onSelectionChanged treats as staying on this page.
     */
    private void getStart2() {
        ListDataSource adapter = getSelector();
        if (adapter != null) {
            if (rankView != null) {
                adapter.setItems(MenuConfig.getHomeButtons());
                adapter.setItems(MenuConfig.getButtons(7));
            } else {
                adapter.setItems(MenuConfig.getHomeButtons());
                adapter.setItems(MenuConfig.getButtons(7));
            }
        }
    }

    @Override
    protected void onPageShown() {
        if (null != rankView) {
            rankView.resume();
        }
    }

    @Override
    protected void onPageHidden() {
        if (null != rankView) {
            rankView.pause();
        }
    }

    /**
     * Code 7 stays here. Any other code is stored as the selection index and opens its page, with
     * a GridCell holding this page's type. Always returns false.
     */
    @Override
    protected boolean onSelectionChanged(int selectedIndex, ListDataSource.RecordInfo record) {
        if (rankView == null) {
            return false;
        }
        int code = record.getCode();
        if (code != 7) {
            SelectionStore.setIndex(code);
            navigateTo(MenuConfig.getPageType(code), new GridCell(getPageType()));
        }
        return false;
    }

    /**
     * The dialog is created once with a theme found by name, and it is shown before its window
     * gets the content. Calls rankView.getMode without a null check, so the caller must make sure
     * the view exists, as onItemChanged does.
     */
    public void showModeDialog() {
        if (dialog == null) {
            ResourceHelper resource = new ResourceHelper(getPageContext());
            int styleId = resource.getStyleId("ThemeTransparentDialog");
            dialog = new Dialog(getPageContext(), styleId);
        }
        dialog.show();
        Window window = dialog.getWindow();

        QuestionDialogView questionView = new QuestionDialogView(getPageContext());
        questionView.setMenuTitle("籌碼分析");
        SingleChoiceList choiceList = new SingleChoiceList(getPageContext());

        selectedMode = rankView.getMode();
        ArrayList titleList = new ArrayList();
        titleList.addAll(Arrays.asList(titles));
        choiceList.setData(titleList, selectedMode);
        // Dismisses the dialog and clears it, so the next call builds a new Dialog. It then
        // applies msg.what as the new mode and relabels the title.
        choiceList.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    dialog.dismiss();
                    dialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (rankView != null) {
                    rankView.setMode(msg.what);
                    getStyleType();
                }
                super.handleMessage(msg);
            }

        });

        questionView.setView(choiceList);
        // This button only dismisses and clears the dialog; the mode is left unchanged.
        questionView.setPositiveBtnText("取消");
        questionView.setPositiveBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                    dialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        questionView.onBackPressed();
        window.setContentView(questionView);
    }

    /**
     * Any title click opens the mode dialog, as long as the view still exists.
     */
    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo item) {
        AppLog.logDebug(tag, "Title Click:id=" + item.getId() + ", text=" + item.getTitle());
        if (rankView == null) {
            return;
        }
        showModeDialog();
    }

    @Override
    protected void onCreateMenu(FlagPair flags, Menu menu) {
        if (rankView == null) {
            return;
        }
        // The side menu is built with state 0 only while the view exists; either way, flags stay
        // expanded for the prepare step.
        SideMenuBuilder.buildMenuForState(getHostContext(), menu, 0);
        flags.setExpanded(true);
    }

    @Override
    protected void onPrepareMenu(FlagPair flags, Menu menu) {
        flags.setExpanded(true);
    }

    /**
     * Item 1 shows a data reset dialog and refreshes the view right away, without waiting for the
     * dialog. Item 2 opens page 5 with cell 6. Item 5 shows the order dialog. Item 101 calls
     * notifyDrawn. Every path leaves the flags expanded.
     */
    @Override
    protected void onMenuItemSelected(FlagPair flags, MenuItem item) {
        if (rankView == null) {
            flags.setExpanded(true);
            return;
        }
        switch (item.getItemId()) {
            case 1:
                // This local dialog hides the field of the same name, so the mode dialog is
                // untouched.
                DataResetDialog dialog = new DataResetDialog(getPageContext(), 0);
                dialog.show();
                if (null != rankView) {
                    rankView.refresh();
                }
                break;
            case 2:
                navigateTo(5, new GridCell(6));
                break;
            case 5:
                if (optionsDialog == null) {
                    optionsDialog = new PhoneOrderDialog(getPageContext());
                }
                optionsDialog.checkAndShow();
                break;
            case 101:
                notifyDrawn();
                break;
            default:
                break;
        }
        flags.setExpanded(true);
    }

    @Override
    protected void onPageTeardown() {
        // Clearing the reference makes the next item 5 create a fresh order dialog.
        optionsDialog = null;
    }

    /**
     * Only messages with code 6680 are handled: arg1 is the tap type and arg2 is the position in
     * the view's current stock cycle. The handler returns without doing anything when there is no
     * view, no cycle, or the position is at or past the cycle's end.
     */
    Handler handler9 = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (rankView == null) {
                return;
            }
            if (msg.what == 6680) {
                int stid = 0;
                int mode = 0;
                int type = msg.arg1;
                int cellx = msg.arg2;
                int[] cycle = rankView.getCurrentStockCycle();
                if (cycle == null) {
                    return;
                }
                if (cycle != null) {
                    if (cellx >= cycle.length) {
                        return;
                    }
                    stid = cycle[cellx];
                }

                // Stores the whole list with the tapped entry. For a cycle {2330, 2317} with cellx
                // 1, stockSeq is 2317, count is 2, serviceIds is {1, 1} and stockSeqs is {2330, 2317}.
                DisplayState request = new DisplayState();
                request.serviceId = 1;
                request.stockSeq = stid;
                request.count = cycle.length;
                request.serviceIds = new int[cycle.length];
                request.stockSeqs = new int[cycle.length];
                for (int k = 0; k < cycle.length; k++) {
                    request.serviceIds[k] = 1;
                    request.stockSeqs[k] = cycle[k];
                }
                // Mode 2 is set before the snapshot is stored, so the target page reads both
                // together.
                SelectionStore.setMode(2);
                SelectionStore.setSnapshot(request);

                // For example, type 0 opens page 61 with mode 1, type 1 opens page 61 with mode 2,
                // types 2 and 3 open page 62 with mode 1, and type 5 opens page 17 with mode 2.
                // Type 4 goes to page 46 with mode -1, and an unknown type opens page 0 with mode
                // 0.
                int pageType = 0;
                switch (type) {
                    case 0:
                        pageType = 61;
                        mode = 1;
                        break;
                    case 1:
                        pageType = 61;
                        mode = 2;
                        break;
                    case 2:
                    case 3:
                        pageType = 62;
                        mode = 1;
                        break;
                    case 4:
                        mode = -1;
                        break;
                    case 5:
                        pageType = 17;
                        mode = 2;
                        break;
                    default:
                        break;
                }

                if (type != 4) {
                    navigateTo(pageType, new GridCell(getPageType(), mode));
                } else {
                    navigateTo(46, new GridCell(getPageType(), 1, mode, 0, null));
                }
            }
        }
    };

}
