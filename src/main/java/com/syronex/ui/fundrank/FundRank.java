/*
 * Hosts a fund list page. It builds one FundRankView, pushes that view's tab title and style into
 * the page's ConfigSetter, and fills the page selector with the home buttons. The view runs in one
 * of two modes, chosen either by its own default or through a tab dialog over tabTitles. A filter
 * dialog can narrow the list, and its result becomes an int array handed to the view. When the
 * view posts a message for a fund, messageHandler stores the whole fund cycle in SelectionStore
 * and navigates to page 69. The show, hide, selection and result callbacks resume, pause or
 * refresh that same view, and they skip it while it is null.
 */
package com.syronex.ui.fundrank;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.syronex.config.MenuConfig;
import com.syronex.kernel.serviceapi.READ_FUND_CATEGORY_FUND;
import com.syronex.ui.common.BackupRestoreManager;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.SingleChoiceList;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stksel.FundFilterView;
import com.syronex.ui.stockpage.BaseStockPage;

import java.util.ArrayList;
import java.util.Arrays;

public class FundRank extends BaseStockPage {

    /**
     * Multiplies the size-17 text size to give FundRankView's last constructor argument; with a
     * text size of 20 px the view receives 32.
     */
    public static double scaleFactor = 1.6;

    private final String[] tabTitles = new String[]{"自選基金", "基金排行"};
    /**
     * Index into tabTitles of the tab shown; it is read back from the view right after the view is
     * built, then set by the tab dialog, so it only means something once fundView exists.
     */
    private int tabIndex3 = 0;
    private FundRankView fundView = null;
    /**
     * Copy of the SelectionStore snapshot taken in onExit, or null when the store is not ready.
     */
    private DisplayState fundData = null;
    private Dialog tabDialog = null;

    /**
     * Handed to the view when it is built; true only when the stored selection index is 1202, the
     * value messageHandler stores before leaving for page 69.
     */
    private boolean fundSyncFlag;
    /**
     * Set in onAlertPrepare before opening page 4, so that the next onPageResult with extras
     * refreshes the panel once.
     */
    private boolean resumeRefresh = false;

    @Override
    protected void onStockPageInit(int startMode) {
        // Order matters: onExit sets fundSyncFlag before getSelectedIndex2 hands it to a newly
        // built view, and getStyleType returns early unless the view already exists and tabIndex3
        // has been read from it.
        onExit();
        getSelectedIndex2();
        getStyleType();
        getStart2();
    }

    @Override
    protected boolean isNavigable() {
        return true;
    }

    @Override
    protected void onPageShown() {
        if (fundView != null) fundView.onResume();
    }

    @Override
    protected void onPageHidden() {
        if (fundView != null) fundView.onPause();
    }

    @Override
    protected boolean onSelectionChanged(int cellType, ListDataSource.RecordInfo item) {
        // The selected code is stored before navigating so the target page can read it; the method
        // returns false in every case.
        if (fundView == null) return false;
        int code = item.getCode();
        SelectionStore.setIndex(code);
        navigateTo(MenuConfig.getPageType(code), new GridCell(getPageType()));
        return false;
    }

    /**
     * Captures the incoming selection state: the sync flag for the view and, when SelectionStore
     * is ready, a private copy of its snapshot.
     */
    private void onExit() {
        fundSyncFlag = false;
        if (SelectionStore.getIndex() == 1202) fundSyncFlag = true;

        if (SelectionStore.isReady()) {
            fundData = new DisplayState();
            SelectionStore.copySnapshotTo(fundData);
        } else {
            fundData = null;
        }
    }

    private void getStyleType() {
        ConfigSetter configSetter = getStockView();
        if (configSetter == null || fundView == null) return;

        // The bound check keeps a view-reported mode outside the two tabs from indexing past
        // tabTitles; the style below is still applied either way.
        if (tabIndex3 < tabTitles.length)
            configSetter.setItem(new ConfigSetter.ItemInfo(tabIndex3, tabTitles[tabIndex3], true));

        // The first tab is drawn underlined on one line, any other tab multiline.
        boolean flag = (tabIndex3 == 0);

        configSetter.setUnderlined(flag);
        configSetter.setMultiline(!flag);
    }

    private void getSelectedIndex2() {
        // The view is built only once and reused on later inits; only the render call below
        // repeats each time.
        if (fundView == null) {
            int textSize16 = (int) ScreenScaleManager.getInstance().getTextSize(16);
            int textSize17 = (int) ScreenScaleManager.getInstance().getTextSize(17);

            Context context = getPageContext();
            Handler handler = messageHandler;

            int pageWidth = getPageViewWidth();
            int pageHeight = getPageViewHeight();

            fundView = new FundRankView(context, handler, false, pageWidth, pageHeight, (int) (textSize17 * scaleFactor));
            fundView.setColumnMetrics(textSize16, textSize17, 0.82f);
            fundView.setFundSyncType(fundSyncFlag);

            // After this switch, the view's own getApType decides which tab starts selected.
            fundView.switchApType(-1, true);

            tabIndex3 = fundView.getApType();
        }
        // When renderView's listener fires, the view is destroyed and the field cleared, so the
        // callbacks here leave it alone and a later init builds a fresh one.
        renderView(fundView, new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (fundView != null) {
                    fundView.destroy();
                    fundView = null;
                }
            }
        });
    }

    private void getStart2() {
        ListDataSource listView = getSelector();
        if (listView != null) {
            listView.setItems(MenuConfig.getHomeButtons());
            // The selector lists the home buttons and selects the one whose id is 27, at the
            // position MenuConfig.indexOfButton finds.
            listView.setMode(MenuConfig.indexOfButton(27));
        }
    }

    /**
     * Overrides dispatchMessage, so handleMessage is never reached; msg.what becomes the period
     * and msg.arg2 the position in the current fund cycle.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (fundView == null) return;

            int selectIndex = msg.arg2;
            int[] fundIds = fundView.getCurrentFundCycle();
            if (fundIds == null) return;

            // An arg2 past the end falls back to the first fund: with three funds and arg2 = 5,
            // the chosen fund is fundIds[0].
            int index = (selectIndex >= fundIds.length) ? 0 : selectIndex;

            // The snapshot lists every fund of the cycle, each under service 40, the same service
            // ID applyFilter uses. stockSeq marks the chosen fund.
            DisplayState info = new DisplayState();
            info.period = msg.what;
            info.serviceId = 40;
            info.stockSeq = fundIds[index];
            info.count = fundIds.length;
            info.serviceIds = new int[fundIds.length];
            info.stockSeqs = new int[fundIds.length];
            for (int i = 0; i < fundIds.length; i++) {
                info.serviceIds[i] = 40;
                info.stockSeqs[i] = fundIds[i];
            }

            // The current page state is saved before the store is overwritten; index 1202 set here
            // is what onExit later tests to turn fundSyncFlag on.
            SelectionStore.saveState(getPageType());
            SelectionStore.setMode(14);
            SelectionStore.setSnapshot(info);
            SelectionStore.setIndex(1202);
            navigateTo(69, new GridCell(getPageType(), 1202));
        }
    };

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo item) {
        showTabMenu();
    }

    public void showTabMenu() {
        // The dialog object is kept while it shows and cleared on a choice or on cancel, so the
        // next open creates a new one; the content view is rebuilt on every call.
        if (tabDialog == null) {
            String theme = "ThemeTransparentDialog";
            ResourceHelper rs = new ResourceHelper(getPageContext());
            int styleId = rs.getStyleId(theme);

            tabDialog = new Dialog(getPageContext(), styleId);
        }
        tabDialog.show();

        Window window = tabDialog.getWindow();
        QuestionDialogView dialogView = new QuestionDialogView(getPageContext());
        dialogView.setMenuTitle("基金功能");

        SingleChoiceList items = new SingleChoiceList(getPageContext());
        ArrayList<String> list = new ArrayList<String>();
        list.addAll(Arrays.asList(tabTitles));
        items.setData(list, tabIndex3);
        items.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Dismiss failures are printed and ignored so the tab switch below still runs.
                try {
                    tabDialog.dismiss();
                    tabDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (fundView != null && tabTitles != null) {
                    // msg.what carries the chosen row; an index at or past the tab count is stored
                    // but switches nothing.
                    tabIndex3 = msg.what;
                    if (tabIndex3 < tabTitles.length) {
                        fundView.switchApType(tabIndex3, true);
                        getStyleType();
                    }
                }
                super.handleMessage(msg);
            }
        });
        dialogView.setView(items);

        // 取消按鈕
        dialogView.setPositiveBtnText("取消");
        dialogView.setPositiveBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    tabDialog.dismiss();
                    tabDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        dialogView.onBackPressed();
        window.setContentView(dialogView);
    }

    @Override
    protected void onCreateMenu(FlagPair outResult, Menu menu) {
        // Without a view the menu is neither built nor marked expanded.
        if (fundView == null) return;

        SideMenuBuilder.buildMenuForState(getHostContext(), menu, 0);

        outResult.setExpanded(true);
    }

    @Override
    protected void onPrepareMenu(FlagPair outResult, Menu menu) {
        outResult.setExpanded(true);
    }

    @Override
    protected void onMenuItemSelected(FlagPair outResult, MenuItem item) {
        // Every path, including a missing view and unknown item ids, ends with the result marked
        // expanded.
        if (fundView == null) {
            outResult.setExpanded(true);
            return;
        }
        int itemID = item.getItemId();
        switch (itemID) {
            case 1: {
                DataResetDialog dialog = new DataResetDialog(getPageContext(), 0);
                dialog.show();
                break;
            }
            case 2: {
                navigateTo(5, new GridCell(6));
                break;
            }
            case 101: {
                notifyDrawn();
                break;
            }
            default:
                break;
        }
        outResult.setExpanded(true);
    }

    @Override
    protected void onAlertPrepare() {
        super.onAlertPrepare();

        // Marks that the page opened next should trigger one refresh when its result comes back.
        resumeRefresh = true;

        Bundle result = new Bundle();
        result.putInt("MODE", 5);

        navigateToWithFlag(4, new GridCell(getPageType(), 0, 0, 0, result), 2);
    }

    @Override
    protected void onSwitchPrepare() {
        super.onSwitchPrepare();

        String theme = "noframedialog";
        ResourceHelper rs = new ResourceHelper(getPageContext());
        int styleId = rs.getStyleId(theme);

        final Dialog dialog = new Dialog(getPageContext(), styleId);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        QuestionDialogView dialogView = new QuestionDialogView(getPageContext());
        dialogView.setMenuTitle("基金篩選");

        WindowManager wm = (WindowManager) getPageContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // 螢幕高度
        int screenHeight = outMetrics.heightPixels;
        // The filter view's height is 1.6 times the screen height: on a 1920-pixel screen it gets
        // 3072.
        final int viewHeight = (int) (screenHeight * 1.6);
        int textHeight17 = (int) ScreenScaleManager.getInstance().getTextSize(17);

        final FundFilterView view = new FundFilterView(getPageContext(), viewHeight, textHeight17);
        dialogView.setView(view);

        // 兩個按鈕
        dialogView.setTwoButton(true);

        // 取消按鈕
        dialogView.setNegativeBtnText("取消");
        dialogView.setNegativeBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 確定按鈕
        dialogView.setPositiveBtnText("確定");
        dialogView.setPositiveBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button applies the filter; cancel and a touch outside leave the
                // current filter in place.
                Bundle result = view.getResultBundle();
                applyFilter(result);
                dialog.dismiss();
            }
        });

        dialogView.onBackPressed();
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Turns the filter dialog result into one int per FundFilterView filter, read from keys
     * Filter0, Filter1 and so on; Bundle.getInt gives 0 for a missing key, and positions past 5
     * stay 0 because the switch copies only cases 0 to 5.
     */
    public void applyFilter(Bundle result) {
        if (result == null) return;

        READ_FUND_CATEGORY_FUND sendData = new READ_FUND_CATEGORY_FUND();
        sendData.ServiceID = 40;
        int[] apFilter = new int[FundFilterView.filterIndexes.length];
        for (int i = 0; i < FundFilterView.filterIndexes.length; ++i) {
            int filterValue = result.getInt("Filter" + i);

            switch (i) {
                case 0: {
                    apFilter[i] = filterValue;
                    break;
                }
                case 1: {
                    apFilter[i] = filterValue;
                    break;
                }
                case 2: {
                    apFilter[i] = filterValue;
                    break;
                }
                case 3: {
                    apFilter[i] = filterValue;
                    break;
                }
                case 4: {
                    apFilter[i] = filterValue;
                    break;
                }
                case 5: {
                    apFilter[i] = filterValue;
                    break;
                }
                default:
                    break;
            }
        }

        // Without a view the computed filter array is dropped.
        if (fundView != null) {
            fundView.setFilterID(apFilter);
            fundView.refreshPanel();
        }
    }

    @Override
    protected void onPageResult(int requestCode, int resultCode, Bundle extras) {
        if (extras == null) return;

        // The flag is cleared after any result with extras, so only the first such result
        // refreshes; a result without extras returns early and leaves it set.
        if (resumeRefresh) {
            if (fundView != null) fundView.refreshPanel();
        }
        resumeRefresh = false;
    }

    @Override
    protected void onRefreshDonePrepare() {
        super.onRefreshDonePrepare();
    }

    @Override
    protected void onPageTeardown() {
        // On teardown, BackupRestoreManager is asked to back up type 4 with no extra data.
        BackupRestoreManager.backupByType(getPageContext(), 4, null);
    }
}
