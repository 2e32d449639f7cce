/*
 * Hosts the registration view as a stock page. On init, it stores the page size in static fields
 * that MemberRegisterView copies during setup, then creates the view and installs a message
 * handler. Buttons in the registration view reach this page through the static sendMessage, which
 * forwards to the last installed handler. Show and hide events are passed on to the view's resume
 * and pause.
 */
package com.syronex.ui.membership;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.syronex.ui.common.GridCell;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

public class MemberShip extends BaseStockPage {
    /**
     * Holds the last handler given to setHandler. It is null until the first page init, and until
     * then sendMessage drops messages.
     */
    private static Handler handler5;
    private MemberRegisterView registerView;
    /**
     * These are written before the registration view is built, because its setup copies them.
     */
    public static int pageWidth, pageHeight;

    /**
     * 記錄頁面尺寸並顯示會員註冊畫面
     */
    @Override
    protected void onStockPageInit(int gridCell) {
        //UI 設定
        pageWidth = getPageViewWidth();
        pageHeight = getPageViewHeight();
        // The size must be recorded on the line above before this call, since the new view reads
        // it during construction.
        this.showRegisterPage(this.getPageParams());
    }

    @Override
    protected void onPageTeardown() {
        // Only the reference is dropped here; a running countdown or request is not touched.
        registerView = null;
    }

    @Override
    protected void onPageShown() {
        if (registerView != null) {
            registerView.resume();
        }
    }

    @Override
    protected void onPageHidden() {
        if (registerView != null) {
            registerView.pause();
        }
    }

    @Override
    protected boolean isNavigable() {
        return super.isNavigable();
    }

    @Override
    protected boolean onSelectionChanged(int selectId, ListDataSource.RecordInfo selected) {
        return false;
    }

    @Override
    protected void onSwitchPrepare() {
        super.onSwitchPrepare();
    }

    /**
     * 顯示會員註冊畫面
     */
    private void showRegisterPage(GridCell params) {
        if (this.registerView != null) {
            this.registerView = null;
        }
        hidePage();

        //顯示註冊畫面
        float textSize = this.getScaledSize(18);
        this.registerView = new MemberRegisterView(this.getPageContext(), textSize);
        this.renderView(this.registerView, new CancelClickListener());

        setHandler(new Handler() {           // 處理此頁 Message 的 Handler
                       @Override
                       public void handleMessage(Message msg) {
                           switch (msg.what) {
                               case 1:
                                   // Message 1 comes from the payment button and message 2 from
                                   // the quote button; both navigate away with the same GridCell
                                   // argument.
                                   navigateTo(34, new GridCell(33));

                                   break;
                               case 2:
                                   navigateTo(1, new GridCell(33));

                                   break;
                               default:
                                   break;
                           }
                           // Every message, handled or not, is also passed to the base Handler.
                           super.handleMessage(msg);
                       }
                   }
        );

        ConfigSetter stockView = this.getStockView();
        stockView.setItem(new ConfigSetter.ItemInfo(0, "會員註冊"));
        stockView.setDraggable(false);
    }

    /**
     * On cancel, only the countdown is stopped, so its timeout no longer switches the view back to
     * phone entry.
     */
    private class CancelClickListener implements ViewClickListener {

        @Override
        public void onViewClick(View view) {
            //處理註冊取消鈕
            registerView.cancelCountdown();
        }
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo index) {
        return;
    }

    /**
     * Static, so the registration view can post without holding a page reference. With no handler
     * set, the message is silently dropped.
     */
    public static void sendMessage(int what, int arg1, int arg2, Object obj) {
        if (handler5 != null)
            handler5.sendMessage(handler5.obtainMessage(what, arg1, arg2, obj));
    }

    /**
     * A null argument is ignored and the previous handler is kept.
     */
    public static void setHandler(Handler handle) {
        if (handle != null)
            handler5 = handle;
    }
}
