/*
 * Runs a countdown off the UI thread and reports it to a listener. doInBackground sleeps one
 * second per tick and publishes the elapsed count, which arrives on the UI thread as onTick. When
 * the loop ends, the listener gets onFinished with a fixed timeout message and finishState.
 */
package com.syronex.ui.membership;

import android.os.AsyncTask;

public class CountdownTask extends AsyncTask<Integer, Integer, String> {
    /**
     * finishState is the code passed to onFinished when the countdown completes, so listeners can
     * tell a timeout from other onFinished calls.
     */
    public static int finishState = 1, resultCode;
    private CountdownListener listener;
    int tick;

    interface CountdownListener {
        void onTick(int sec);

        void onFinished(String ret, int code);
    }

    /**
     * 驗證碼輸入倒數計時
     *
     * @param listener 接收每秒進度與逾時通知
     */
    public CountdownTask(CountdownListener listener) {
        this.listener = listener;
    }

    protected String doCountdown(Integer... sec) {
        try {
            // sec[0] is the total number of seconds, so 180 yields ticks 1 through 180.
            // cancel(true) interrupts the sleep, which lands in the catch and returns with no more
            // ticks.
            for (int x = 0; x < sec[0]; x++) {
                Thread.sleep(1000);
                tick = x + 1;
                publishProgress(new Integer[]{tick});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(sec[0]);
    }

    protected void onCountdownDone(String ret) {
        super.onPostExecute(ret);
        if (this.listener != null) {
            this.listener.onFinished("工作逾時!!", finishState);
        }
    }

    protected void onTickUpdate(Integer... ticking) {
        super.onProgressUpdate(ticking);
        if (this.listener != null) {
            this.listener.onTick(ticking[0].intValue());
        }
    }

    @Override
    protected String doInBackground(Integer... sec) {
        return doCountdown(sec);
    }

    @Override
    protected void onPostExecute(String ret) {
        onCountdownDone(ret);
    }

    @Override
    protected void onProgressUpdate(Integer... ticking) {
        onTickUpdate(ticking);
    }
}
