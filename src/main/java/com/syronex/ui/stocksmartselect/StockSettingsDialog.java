/*
 * Wraps the settings panel in a framed, title-less dialog with confirm and cancel buttons, and
 * shows itself as soon as it is built. Confirm, cancel, back, the cancel event and the dismiss
 * event all route through the panel. When the condition page is showing, they return to the list
 * and leave the window open. On the list page, confirm saves and cancel gives up; either way the
 * panel is released and the close listener told.
 */
package com.syronex.ui.stocksmartselect;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.syronex.kernel.serviceapi.SA_READ_SMART_INF;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.scale.ScreenScaleManager;

/**
 * 智能選股設定對話框
 * 包含股票清單選擇和條件設定功能
 */
public class StockSettingsDialog extends Dialog {
    
    private QuestionDialogView mDialogFrame = null;
    private SettingsPanel mSettingsPanel;
    private CloseListener mCloseListener;
    private SA_READ_SMART_INF mAlarmInfo;

    /**
     * 對話框關閉監聽器
     */
    public interface CloseListener {
        void onClosed(StockSettingsDialog dialog);
    }

    /**
     * 建構函數
     * @param context Context
     * @param listener 關閉監聽器
     * @param info 智能選股設定資訊
     */
    public StockSettingsDialog(Context context, CloseListener listener, SA_READ_SMART_INF info) {
        // The theme is looked up by name in the app's resources; a missing style yields id 0, and
        // Dialog then uses its default theme.
        super(context, context.getResources().getIdentifier("ThemeTransparentDialog", "style", context.getPackageName()));
        
        mCloseListener = listener;
        mAlarmInfo = info;
        initDialog();
    }

    /**
     * 初始化對話框
     */
    private void initDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        if (mDialogFrame == null) {
            mDialogFrame = new QuestionDialogView(getContext());
        }
        mDialogFrame.setMenuTitle("監控設定");

        // Background and text colours are fixed ARGB values, and the text size is 16 scaled for
        // the screen.
        mSettingsPanel = new SettingsPanel(getContext(), 
                0xFF4F4F4F,
                0xFFFFFFFF,
                (int) ScreenScaleManager.getInstance().getTextSize(16),
                mAlarmInfo
                );
        mDialogFrame.setView(mSettingsPanel);
        // The dialog becomes visible here, inside the constructor, before the buttons are wired,
        // so callers need not call show().
        show();
        mDialogFrame.setTwoButton(true);
        mDialogFrame.setPositiveBtnText("確定");
        mDialogFrame.setNegativeBtnText("取消");
        mDialogFrame.setPositiveBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmPressed();
            }
        });
        mDialogFrame.setNegativeBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelPressed();
            }
        });

        // 設置取消和消失監聽器
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (dialogInterface == StockSettingsDialog.this) {
                    onCancelPressed();
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) { 
                if (dialogInterface == StockSettingsDialog.this) {
                    onCancelPressed();
                }
            }
        });

        Window window = getWindow();
        mDialogFrame.onBackPressed();
        window.setContentView(mDialogFrame);
    }

    /**
     * 處理取消按鈕點擊
     */
    private void onCancelPressed() {
        boolean closeDialog = true;
        if (mSettingsPanel != null) {
            // On the condition page this only returns to the list, dropping unsaved condition
            // edits; the dialog closes only when already on the list.
            closeDialog = !mSettingsPanel.revertToList();
        }
        if (closeDialog) {
            closeDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // On the condition page, back only returns to the list and keeps the window open.
        if (mSettingsPanel != null && mSettingsPanel.revertToList()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 處理確定按鈕點擊
     */
    private void onConfirmPressed() {
        boolean closeDialog = true;
        if (mSettingsPanel != null) {
            // The page must be read before applySettings, which always switches to the list;
            // confirming on the condition page saves and stays open.
            closeDialog = (mSettingsPanel.getCurrentPage() == SettingsPanel.PAGE_CLOSE_LIST);
            mSettingsPanel.applySettings();
        }
        if (closeDialog) {
            closeDialog();
        }
    }

    /**
     * 關閉對話框
     */
    private void closeDialog() {
        // Releases the panel's pages and clears the field, so later cancel or back events skip the
        // panel. The window itself is not dismissed here.
        if (mSettingsPanel != null) {
            mSettingsPanel.releaseViews();
            mSettingsPanel = null;
        }
        if (mCloseListener != null) {
            mCloseListener.onClosed(this);
        }
    }
    
}
