/*
 * Fetches a URL over HttpURLConnection into dir/fileName on a new thread for each call, so the
 * calling thread never waits on the network. The outcome is reported through an optional Handler.
 * downloadIfReachable first probes a second URL and downloads only when that probe answers with a
 * 2xx status. Set the handler before starting a download, because without one the result is
 * dropped.
 */
package com.syronex.ui.etenwidget;

import android.os.Handler;
import android.os.Message;

import com.syronex.ui.common.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file on a worker thread. The handler then gets message 1002 when the file is saved
 * or 1003 when it is not, with the caller's action code as arg1.
 */
public class FileDownloader {
    private Handler handler = null;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void downloadFile(final String url, final String dir, final String fileName, final int action) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This runs on the worker thread; the message is queued to the handler's own
                // looper thread.
                report(save(url, dir, fileName), action);
            }
        }).start();
    }

    /**
     * Downloads url only when checkUrl answers, such as a commentary text whose audio exists.
     */
    public void downloadIfReachable(final String checkUrl, final String url, final String dir, final String fileName, final int action) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The && skips save when the check fails, so a failed check and a failed download
                // both report 1003.
                report(isReachable(checkUrl) && save(url, dir, fileName), action);
            }
        }).start();
    }

    private void report(boolean saved, int action) {
        if (handler != null) {
            // arg2 is always 0.
            handler.sendMessage(Message.obtain(handler, saved ? 1002 : 1003, action, 0));
        }
    }

    private static boolean isReachable(String checkUrl) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(checkUrl).openConnection();
            // Connecting and reading may each wait up to 10 s.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            conn.disconnect();
            // Only a 2xx status counts. Any exception, such as a malformed URL or a timeout, is
            // logged and counts as unreachable.
            return code >= 200 && code < 300;
        } catch (Exception e) {
            AppLog.logDebug("FileDownloader", "check " + checkUrl + ": " + e);
            return false;
        }
    }

    private static boolean save(String url, String dir, String fileName) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // This is the same 2xx test done by integer division: 204/100 is 2 and 404/100 is 4.
            if (conn.getResponseCode() / 100 != 2) {
                conn.disconnect();
                return false;
            }
            File file = new File(dir, fileName);
            // Creates dir and any folders named inside fileName; mkdirs just returns false when
            // they already exist.
            file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    // Copies 8 KB at a time until read returns -1 at the end of the stream.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // The nested finally blocks close the file, then the input stream, then the
                    // connection, even when a read or write throws.
                    out.close();
                }
            } finally {
                in.close();
                conn.disconnect();
            }
            return true;
        } catch (Exception e) {
            // Any I/O failure is logged with its URL and reported as not saved.
            AppLog.logDebug("FileDownloader", "download " + url + ": " + e);
            return false;
        }
    }
}
