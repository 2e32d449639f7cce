/*
 * Downloads each URL in a string list as a Bitmap on an AsyncTask worker thread and reports the
 * results through DownloadCallback. doInBackground walks the list and calls GetURLBitmap for every
 * non-empty entry. GetURLBitmap fetches the entry with an HTTP GET, decodes a 200 reply, and sends
 * a DOWNLOAD_WAIT result from the worker thread. onPostExecute then sends one DOWNLOAD_END call on
 * the main thread. That call reuses the final list position and the status and bitmap fields as
 * the loop left them.
 */
package com.syronex.kernel.liveinfoservicedata;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.syronex.kernel.common.KernelLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadFilesTask extends AsyncTask<String, Void, Void> {

    // Download state passed to the callback: a single file is done (WAIT)
    // or the whole task has finished (END).
    public static final int DOWNLOAD_WAIT = 0;
    public static final int DOWNLOAD_END = 1;

    /**
     * Values for the callback's result argument. GetURLBitmap sets OK when decoding yields a
     * bitmap, and ERROR for a bad URL, a non-200 reply, undecodable data or an I/O failure.
     */
    public static final int DOWNLOAD_OK = 1;
    public static final int DOWNLOAD_ERROR = 2;
    public static final int DOWNLOAD_NULL = 3;

    // Receives the results of the DownloadFilesTask.
    interface DownloadCallback {
        // Invoked by DownloadFilesTask after each file and
        // once more when the task has finished.
        void onDownloadResult(int downloadState,int position, String Url, int result,Bitmap bitmap);
    }

    /**
     * May stay null, in which case downloads still run but no callback fires.
     */
    private DownloadCallback listener = null;

    private String[] urls;
    /**
     * Written on the worker thread and read again in onPostExecute, which AsyncTask runs after
     * doInBackground returns.
     */
    private int position,status;
    private Bitmap bitmap = null;

    public DownloadFilesTask(DownloadCallback listener) {
        this.listener = listener;
        KernelLog.d("DownloadFilesTask", "execue");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(String... Urls) {

        // A null argument array leaves urls null, which also stops onPostExecute from sending
        // DOWNLOAD_END.
        if ( Urls == null)
        {
            return null;
        }
        urls = Urls ;
        position = 0;
        for(int i = 0; i<urls.length; i++) {
            position = i;
            if ( position >= urls.length) break;
            // Empty entries get only a log line and no WAIT callback, but position still advances
            // past them.
            if ( urls[position].length() > 0 )
            {
              GetURLBitmap(urls[position]);
            }
            else
            {
                KernelLog.d("DownloadFilesTask","doInBackground URL Error");
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void results) {
        super.onPostExecute(results);

        // With an empty list, position stays 0 and 0 < 0 fails, so no END call is made; otherwise
        // position holds the last index.
        if (listener != null && urls != null && position < urls.length) {
            if ( status == DOWNLOAD_OK)
                KernelLog.d("DownloadFilesTask","onPostExecute Position = "+position+" Status = Downlad OK URL = "+urls[position]);
            else
                KernelLog.d("DownloadFilesTask","onPostExecute Position = "+position+" Status = Downlad ERROR URL = "+urls[position]);
            listener.onDownloadResult(DOWNLOAD_END,position,urls[position],status,bitmap );
        }
    }

    public Bitmap GetURLBitmap(String Url)
    {
        URL url = null;
        try {
            url = new URL(Url);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        // A malformed string leaves url null, so the method returns null with ERROR status and
        // sends no WAIT callback for this entry.
        if (url == null) {
            bitmap = null;
            status = DOWNLOAD_ERROR;
            return bitmap;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            // Preset to ERROR with no bitmap so that any non-200 response is reported as ERROR.
            status = DOWNLOAD_ERROR;
            bitmap = null;
            if (connection.getResponseCode() == 200) {
                InputStream inputStream = connection.getInputStream();
                // decodeStream yields null for data it cannot decode, which is reported as ERROR.
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                status = bitmap != null ? DOWNLOAD_OK : DOWNLOAD_ERROR;
            }
            // urls is only set by doInBackground, so a direct call before the task has run returns
            // the bitmap without invoking the callback.
            if (listener != null && urls != null && position < urls.length) {
                if ( status == DOWNLOAD_OK)
                    KernelLog.d("DownloadFilesTask","GetURLBitmap Position = "+position+" Status = Downlad OK URL = "+urls[position]);
                else
                    KernelLog.d("DownloadFilesTask","GetURLBitmap Position = "+position+" Status = Downlad ERROR URL = "+urls[position]);
                listener.onDownloadResult(DOWNLOAD_WAIT, position, urls[position], status,  bitmap);
            }
        } catch (MalformedURLException e) {
            bitmap = null;
            e.printStackTrace();
        } catch (IOException e) {
            // An I/O failure skips the WAIT callback for this URL, and the loop moves on to the
            // next entry.
            bitmap = null;
            status = DOWNLOAD_ERROR;
            e.printStackTrace();
        }
        return bitmap;
    }
}
