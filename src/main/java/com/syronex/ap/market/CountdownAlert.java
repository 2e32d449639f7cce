/*
 * Singleton that builds a battery-warning countdown message and notifies a CountdownListener when
 * the countdown ends. updateMessage looks up three string resources by name through
 * resourceContext and formats them with the battery percent, a row count from Settings2 and the
 * seconds left, then writes the result into the dialog if one exists. CountdownTask, an inner
 * CountDownTimer, drives this: each tick updates the message in whole seconds, and finishing shows
 * zero and then calls the listener. setContexts must run before any update, because resource
 * lookups dereference resourceContext.
 */
package com.syronex.ap.market;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.CountDownTimer;

import com.syronex.ui.common.Settings2;

public class CountdownAlert {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static CountdownAlert instance = new CountdownAlert();

    private Context resourceContext;
    private Context appContext;
    private AlertDialog dialog;
    private CountdownListener listener;

    private int[] timeouts = Settings2.getPageSizes();

    /**
     * All three start at -1, and batteryPercent is the first format argument, so the message shows
     * -1 while it keeps that value.
     */
    private int batteryPercent = -1;
    private int batteryTemp = -1;
    private int batteryStatus = -1;

    static public CountdownAlert getInstance() {
        return instance;
    }

    private CountdownAlert() {

    }

    public void setContexts(Context resourceContext, Context appContext) {
        this.resourceContext = resourceContext;
        this.appContext = appContext;
    }

    private void notifyFinished() {
        // Reading the field once into a local means the null check and the call use the same
        // listener even if the field changes in between.
        CountdownListener l = this.listener;
        if (l != null)
            l.onFinished(this);
    }

    public interface CountdownListener {
        public void onFinished(CountdownAlert source);
    }

    private CountdownTask timer = null;

    private void updateMessage(long secondsRemain) {
        Resources r = resourceContext.getResources();
        // getIdentifier returns 0 when no resource has that name, and getString(0) then throws
        // Resources.NotFoundException.
        int format1StringId = r.getIdentifier("BatteryFormatMessage1", "string", resourceContext.getPackageName());
        int format2StringId = r.getIdentifier("BatteryFormatMessage2", "string", resourceContext.getPackageName());
        int format3StringId = r.getIdentifier("BatteryFormatMessage3", "string", resourceContext.getPackageName());
        String msgFormat1 = r.getString(format1StringId);
        String msgFormat2 = r.getString(format2StringId);
        String msgFormat3 = r.getString(format3StringId);

        // The three formats are joined with a newline and then a blank line, and the arguments
        // fill placeholders in order: battery percent, row count, seconds left.
        String message =
                String.format(msgFormat1
                                + "\n"
                        + msgFormat2
                                + "\n\n"
                        + msgFormat3
                        , batteryPercent, Settings2.getDefaultRowCount(), secondsRemain) ;

        if (dialog != null)
            dialog.setMessage(message);
    }

    private class CountdownTask extends CountDownTimer {
        CountdownAlert owner;

        protected CountdownTask() {
            super(0, 0);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // millis to seconds
            long seconds = millisUntilFinished/1000;
            owner.updateMessage(seconds);
        }

        @Override
        public void onFinish() {
            // The zero message is set before the listener is told, so the dialog already reads 0
            // when the listener runs.
            owner.updateMessage(0);
            owner.notifyFinished();
        }
    }
}
