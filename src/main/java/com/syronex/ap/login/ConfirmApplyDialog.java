/*
 * Same shape as the apply prompt, but with a private constructor, so createConfirmDialog is the
 * only way to build one. The positive button reports true and the negative button reports false
 * for the given node through ConfirmCallback.
 */
package com.syronex.ap.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ConfirmApplyDialog extends AlertDialog.Builder {

    private ConfirmApplyDialog(Context context) {
        super(context);
    }

    /**
     * Returns the builder for the caller to create and show. The dialog cannot be dismissed with
     * back or an outside tap, so one of the two buttons must be chosen, and a null callback turns
     * both into plain closes.
     */
    public static ConfirmApplyDialog createConfirmDialog(Context context, final TaskNode node, final ConfirmCallback callback) {
        ConfirmApplyDialog dialog = new ConfirmApplyDialog(context);
        dialog.setTitle("確認正式申租用戶")
                .setCancelable(false)
                .setMessage("是否為正式申租用戶")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != callback) {
                            callback.onResult(node, true);
                        }
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != callback) {
                    callback.onResult(node, false);
                }
            }
        });
        return dialog;
    }

    interface ConfirmCallback {
        void onResult(TaskNode node, boolean result);
    }
}
