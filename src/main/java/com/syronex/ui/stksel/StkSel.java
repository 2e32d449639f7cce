/*
 * Hosts the stock selection page inside the stock page framework. Init builds a StockSelectView
 * from the grid cell's parameters and gives it a handler. The lifecycle hooks refresh the list
 * when the page is shown, save changes when it is hidden and drop the references on teardown.
 * Message 1001 from the view updates the command bar, hides the soft keyboard and reports the page
 * ready, and voice recognition results arrive through onActivityResult.
 */
package com.syronex.ui.stksel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.syronex.ui.common.GridCell;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class StkSel extends BaseStockPage {
    private StockSelectView page;
    private InputMethodManager inputMethodManager;
    private ActivityHandler pageHandler;

    @Override
    protected void onStockPageInit(int windowId) {
        GridCell cell = getPageParams();
        startPage(cell);
        inputMethodManager = (InputMethodManager)
                getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onPageTeardown() {
        pageHandler = null;
        page = null;
    }

    @Override
    protected void onPageShown() {
        if (page != null) {
            page.refreshList();
        }
    }

    @Override
    protected void onPageHidden() {
        if (page != null) {
            page.saveChanges();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1002 with result code -1 is handled, and the first recognition match is
        // passed to the page.
        if (requestCode == 1002 && resultCode == -1) {
            ArrayList<String> matches = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            String voiceInput = matches.get(0);
            page.setVoiceSearchResult(voiceInput);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean isNavigable() {
        if (page != null) {
            // The page handles back, and false is returned whether or not a page exists.
            page.handleBack();
        }
        return false;
    }

    private void startPage(GridCell cell) {
        showPage();
        // Any earlier page reference is dropped, so a new view is built on each start.
        if (page != null) {
            page = null;
        }
        Bundle extras = null;
        if (cell != null) {
            // The payload must be a Bundle or null. A positive rowIndex is added as MODE, and a
            // bundle is created for it if needed.
            extras = (Bundle) cell.payload;
            if (cell.rowIndex > 0) {
                if (extras == null) {
                    extras = new Bundle();
                }
                extras.putInt("MODE", cell.rowIndex);
            }
        }
        // A new handler for each page; it holds this page only through a weak reference.
        pageHandler = new ActivityHandler(this);
        page = new StockSelectView(getPageContext(), extras, pageHandler);
        // Sizes are scaled from base values and passed in the order guide, button, title, stock
        // ID.
        float guideTextSize = getScaledSize(18);
        float buttonTextSize = getScaledSize(16);
        float titleTextSize = getScaledSize(18);
        float stockIdTextSize = getScaledSize(13);
        page.applyTextSizes(guideTextSize, buttonTextSize, titleTextSize, stockIdTextSize);
        renderView(page, new SearchClickListener());
    }

    @Override
    protected boolean onSelectionChanged(int position, ListDataSource.RecordInfo info) {
        return false;
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo item) {
    }

    static class ActivityHandler extends Handler {
        /**
         * Weak reference, so pending messages do not keep the page in memory; once it is
         * collected, messages are ignored.
         */
        private final WeakReference<StkSel> activity;

        ActivityHandler(StkSel context) {
            activity = new WeakReference<StkSel>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            StkSel ctx = activity.get();
            if (ctx != null && msg.what == 1001) {
                ctx.setCommandBarVisibility2(msg.arg1, msg.getData());
                // The keyboard is hidden only while both the input manager and the view exist, so
                // not after teardown.
                if (ctx.inputMethodManager != null && ctx.page != null) {
                    ctx.inputMethodManager.hideSoftInputFromWindow(ctx.page.getWindowToken(), 0);
                }
                ctx.notifyPageReady();
            }
            super.handleMessage(msg);
        }
    }

    private class SearchClickListener implements ViewClickListener {
        @Override
        public void onViewClick(View view) {
            // Any click reported through this listener releases the page's lists.
            page.releaseLists();
        }
    }
}
