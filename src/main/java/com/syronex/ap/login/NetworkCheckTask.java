/*
 * A login step that checks connectivity when started. When connected, it reports progress 1 and
 * finishes with status 0, which marks it finished. Otherwise it shows an error dialog that cannot
 * be cancelled: the positive button reports progress 0 and finishes with status 6, leaving the
 * task unfinished, while the negative button publishes a data-change event.
 */
package com.syronex.ap.login;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.UiEvent;

public class NetworkCheckTask extends Task {
    /**
     * The dialog currently shown, or null; onStop and each new error dialog dismiss it and clear
     * this field.
     */
    private AlertDialog dialog;

    public NetworkCheckTask() {
    }

    @Override
    protected void onStart() {
        if (StockService.detectNetworkIsConnected()) {
            notifyProgress(1);
            finish(0);
        } else {
            showNetworkError();
        }
    }

    @Override
    protected void onStop() {
        dismissDialog();
    }

    private void dismissDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {

            }
            dialog = null;
        }
    }

    private void showNetworkError() {
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext2());
        builder.setTitle("網路檢查")
                .setCancelable(false)
                .setMessage("網路未連線")
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifyProgress(0);
                        finish(6);
                    }
                }).setNegativeButton("離開程式", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Here dialog is the click parameter, not the field, so cancel closes the clicked
                // dialog without clearing the field.
                new UiEvent.DataChangeEvent().publish();
                dialog.cancel();
            }
        });
        dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
