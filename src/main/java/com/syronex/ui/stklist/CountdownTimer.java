/*
 * Counts down once per second on a java.util.Timer and can show a status dialog with a text while
 * it runs. At zero it stops itself and sends the handler a message carrying resultCode. start
 * calls stop first, so only one countdown runs at a time.
 */
package com.syronex.ui.stklist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syronex.ui.etenwidget.StatusDialog;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTimer {

    private Context context;
    private Handler handler;
    private StatusDialog messageDialog;

    private Timer timer;
    private TimerTask timerTask;
    private int secondsLeft;

    public int resultCode;
    private String text;

    public CountdownTimer(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void start(final int seconds, String text) {
        stop();
        this.text = text;
        secondsLeft = seconds;
        showDialog();

        timer = new Timer();
        timerTask =  new TimerTask() {
            @Override
            public void run() {
                // The first tick runs at once. With seconds = 3 the value goes 3→2, 2→1, 1→0 at 0,
                // 1 and 2 s, and the tick at about 3 s expires.
                if (secondsLeft > 0) {
                    --secondsLeft;
                } else {
                    onExpired();
                }
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // A negative sentinel, so a stray tick after stop expires rather than counting.
        secondsLeft = Integer.MIN_VALUE;
        hideDialog();
    }

    private void onExpired() {
        stop();
        Message msg = Message.obtain();
        msg.what = 898811310;
        // resultCode is read at expiry, so it can be set any time before then. The message is sent
        // from the timer thread.
        msg.arg1 = resultCode;
        handler.sendMessage(msg);
    }

    private void showDialog() {
        // A null or empty text runs the countdown with no dialog.
        if (text != null && text.isEmpty() == false ) {
            messageDialog = new StatusDialog(context, text);
            messageDialog.show2();
        }
    }

    private void hideDialog() {
        if (messageDialog != null) {
            messageDialog.hide2();
        }
    }
}
