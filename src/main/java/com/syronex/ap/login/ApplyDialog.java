/*
 * Builds a confirmation that cannot be cancelled and reports the user's choice for a task node
 * through a callback. The positive button sends true and the negative button sends false, each
 * with the same node.
 */
package com.syronex.ap.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ApplyDialog extends AlertDialog.Builder {
    public ApplyDialog(Context context) {
        super(context);
    }

    /**
     * Returns the configured builder, not a dialog, so the caller still has to create and show it;
     * with a null callback, either button only closes the dialog.
     */
    public static ApplyDialog createApplyDialog(Context context, final TaskNode node, final ApplyCallback callback) {
        ApplyDialog dialog = new ApplyDialog(context);
        dialog.setTitle("申租正式用戶")
                .setCancelable(false)
                .setMessage("是否要申租")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onResult2(node, true);
                        }
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onResult2(node, false);
                }
            }
        });
        return dialog;
    }

    interface ApplyCallback {
        void onResult2(TaskNode node, boolean result);
    }
}
