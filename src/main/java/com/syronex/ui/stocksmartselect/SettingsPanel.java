/*
 * Hosts the two pages of the smart-selection settings and switches between them: the stock list
 * page and the condition page. Both pages read and write the one SA_READ_SMART_INF the panel
 * holds. The service fills it once at construction, and only the page on screen writes into it
 * when settings are applied. After saving, the panel always returns to the list page. Leaving the
 * condition page throws it away, so unsaved condition edits are lost.
 */
package com.syronex.ui.stocksmartselect;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.syronex.kernel.serviceapi.SA_READ_SMART_INF;
import com.syronex.kernel.serviceapi.StkAlarmApi;
import com.syronex.kernel.stkseldb.SDBackupRestore;

/**
 * 智能選股設定面板
 * 包含股票清單選擇和條件設定功能
 */
public class SettingsPanel extends LinearLayout implements StockExpandList.ExpandListener {
    
    public static final byte PAGE_CLOSE_LIST = 0;
    public static final byte PAGE_SMART_CONDITION = 1;
    
    private StockExpandList mListPage;
    private SmartConditionView mConditionPage;
    /**
     * Holds PAGE_CLOSE_LIST or PAGE_SMART_CONDITION once a page is shown, and -1 only before the
     * first showPage call.
     */
    private byte mCurrentPage;
    private SA_READ_SMART_INF mAlarmInfo;
    private int mTextColor;
    private int mPadding;
    
    /**
     * 建構函數
     * @param context Context
     * @param backgroundColor 背景顏色
     * @param textColor 文字顏色
     * @param padding 傳給各頁面的文字大小
     * @param info 智能選股設定資訊
     */
    public SettingsPanel(Context context, int backgroundColor, int textColor, int padding, SA_READ_SMART_INF info) {
        super(context);
        setBackgroundColor(backgroundColor);
        setOrientation(LinearLayout.VERTICAL);
        
        // -1 matches neither page constant, so the first showPage call below never hits the "same
        // page" shortcut and always builds the list.
        mCurrentPage = -1;
        mTextColor = textColor;
        mPadding = padding;
        mAlarmInfo = info;
        
        // Refreshes the shared info from the service before any page is built from it, so the
        // first page shows stored settings.
        StkAlarmApi.ReadSmartInf(mAlarmInfo);
        showPage(PAGE_CLOSE_LIST);
    }
    
    /**
     * 顯示指定頁面
     * @param pageIndex 頁面索引
     */
    private void showPage(byte pageIndex) {
        // Asking for the page already shown does nothing, so repeated calls keep the current view
        // and its edits.
        if (pageIndex != mCurrentPage) {
            removeAllViews();
            switch (pageIndex) {
                case PAGE_CLOSE_LIST:
                    // The condition page is dropped rather than kept, so the next visit rebuilds
                    // it from mAlarmInfo and shows saved values, not abandoned edits.
                    if (mConditionPage != null) {
                        mConditionPage.clearRows();
                        mConditionPage = null;
                    }
                    // The list page, unlike the condition page, is created once and reused across
                    // switches.
                    if (mListPage == null) {
                        mListPage = new StockExpandList(getContext(), this, mTextColor, mPadding, mAlarmInfo);
                    }
                    addView(mListPage);
                    break;
                    
                case PAGE_SMART_CONDITION:
                    if (mConditionPage == null) {
                        mConditionPage = new SmartConditionView(getContext(), mTextColor, mPadding, mAlarmInfo);
                    }
                    addView(mConditionPage);
                    break;
            }
            mCurrentPage = pageIndex;
        }
    }
    
    @Override
    public void onButtonClick(View view) {
        // Any button the list reports opens the condition page; the clicked view is not inspected.
        showPage(PAGE_SMART_CONDITION);
    }
    
    /**
     * 切換回清單頁面
     * @return true 表示成功切換，false 表示已在清單頁面
     */
    public boolean revertToList() {
        boolean success = false;
        // Returns false on the list page, which lets callers tell "went back" from "already at the
        // top".
        if (mCurrentPage != PAGE_CLOSE_LIST) {
            showPage(PAGE_CLOSE_LIST);
            success = true;
        }
        return success;
    }
    
    /**
     * 清單展開時的處理
     */
    @Override
    public void onExpanded() {
        // 展開時不需要特殊處理
    }
    
    /**
     * 清單收起時的處理
     */
    @Override
    public void onCollapsed() {
        // 收起時不需要特殊處理
    }
    
    /**
     * 取得當前頁面索引
     * @return 當前頁面索引
     */
    public byte getCurrentPage() {
        return mCurrentPage;
    }
    
    /**
     * 清理視圖資源
     */
    public void releaseViews() {
        // Drops both pages so a new visit builds fresh ones; the list gets onListUpdated first.
        if (mListPage != null) {
            mListPage.onListUpdated();
            mListPage = null;
        }
        if (mConditionPage != null) {
            mConditionPage.clearRows();
            mConditionPage = null;
        }
    }
    
    /**
     * 應用設定
     */
    public void applySettings() {
        // Only the visible page writes its state into mAlarmInfo; the hidden one contributes
        // nothing.
        if (mCurrentPage == PAGE_CLOSE_LIST) {
            // 儲存股票清單選擇
            if (mListPage != null) {
                mListPage.applySettings(mAlarmInfo);
            }
        } else if (mCurrentPage == PAGE_SMART_CONDITION) {
            // 儲存條件設定
            if (mConditionPage != null) {
                mConditionPage.writeSettings(mAlarmInfo);
            }
        }
        // 儲存設定
        if (!SDBackupRestore.SmartSelect(mAlarmInfo)) {
            StkAlarmApi.SmartSelect(mAlarmInfo);
        }

        // From the condition page this also discards that page, as in showPage.
        showPage(PAGE_CLOSE_LIST);
    }

}
