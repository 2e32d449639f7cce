package com.syronex.ui.etenwidget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syronex.ui.common.AppLog;

/**
 * Opens a PDF report link in whatever viewer the device offers for it.
 */
public class PdfOpener {

    public static void openPdf(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.logDebug("PdfOpener", "no viewer for " + link);
        }
    }
}
