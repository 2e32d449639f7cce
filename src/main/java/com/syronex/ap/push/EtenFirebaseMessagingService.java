/*
 * Receives Firebase messages and tokens for the app. A message with a data payload is logged and,
 * unless the major version is 3, appended with a timestamp to FcmLog.txt in the app's external
 * Downloads folder. Its serviceid and data1 values then go to GcmManager. A new token is logged
 * and stored through GcmManager, and the other callbacks only call the base class.
 */
package com.syronex.ap.push;

import android.os.Environment;
import android.text.format.Time;

import com.syronex.config.AppInfo;
import com.syronex.ui.common.AppLog;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class EtenFirebaseMessagingService extends FirebaseMessagingService {
    private String logTag = "FCM";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        AppLog.logError(logTag, "From: " + remoteMessage.getFrom());

        // A message with no data payload is only logged by its sender.
        if (remoteMessage.getData().size() > 0) {
            // 訊息資料存放在 data 物件內
            AppLog.logError(logTag, "Message data payload: " + remoteMessage.getData());

            // File logging is skipped when the app's major version is 3.
            if (AppInfo.getMajorVersion() != 3) {
                Time t = new Time();
                t.setToNow();
                // Time.month counts from 0, hence the ++ below: a message at 14:07:09 on 5 March
                // is logged as [3月5日14時7分9秒], followed by the data map.
                int data1 = t.month;
                int data2 = t.monthDay;
                int data3 = t.hour;
                int data4 = t.minute;
                int data5 = t.second;
                File path = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                final File f = new File(path, "FcmLog.txt");
                if (isExternalStorageMounted()) {
                    writeLog(f, "[" + (++data1) + "月" + String.valueOf(data2)
                            + "日" + String.valueOf(data3) + "時"
                            + String.valueOf(data4) + "分" + String.valueOf(data5)
                            + "秒],"
                            + remoteMessage.getData() + "\r\n");
                }
            }
            // These names reuse data1 and data2 but hold the serviceid and data1 payload values.
            String data1 = remoteMessage.getData().get("serviceid");
            String data2 = remoteMessage.getData().get("data1");
            // Forwarded only when both keys are present.
            if (data1 != null && data2 != null) {
                GcmManager.getInstance().receiveMessage(this, data1, data2);
            }
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        AppLog.logError(logTag, "NewToken: " + s);

        // 這邊接收到token後，只做僅儲存
        GcmManager.getInstance().saveRegisterId(this, s);

    }

    /**
     * Takes the bytes available from a fresh stream as the file size: above 1 MiB (1,048,576
     * bytes) the file is reopened truncated, so it restarts with this entry; otherwise the entry
     * is appended. Exceptions are printed and swallowed, and the entry is always echoed to AppLog.
     */
    public static void writeLog(File file, String log) {

        try {
            if (file.isFile()) {
                FileInputStream in = new FileInputStream(file);
                FileOutputStream out;
                if (in.available() > 1024 * 1024) {
                    //把log設為1M
                    out = new FileOutputStream(file);
                } else {
                    out = new FileOutputStream(file, true);
                }
                in.close();
                out.write(log.getBytes());
                out.flush();
                out.close();
            } else {
                // A missing file is created by opening it for append.
                FileOutputStream out = new FileOutputStream(file, true);
                out.write(log.getBytes());
                out.flush();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.logError("LOG", log);
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Only a fully mounted state counts; read-only or absent storage returns false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else {
            return false;
        }
    }
}
