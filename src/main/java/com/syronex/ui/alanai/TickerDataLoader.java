/*
 * Shows a non-cancelable status dialog while data is awaited and watches for a 30-second timeout
 * on a background thread. startLoading sets the callback and title, and restart re-shows the
 * dialog with the same title. cancel and release end the wait by setting the flag that the watch
 * thread polls each second. On timeout the thread hides the dialog and posts message 1101 to the
 * callback, or releases the loader itself when no callback is set.
 */
package com.syronex.ui.alanai;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syronex.ui.etenwidget.StatusDialog;

public class TickerDataLoader {
	private StatusDialog dialog = null;
	private Context context;
	private boolean cancelled = false;
	public Handler callback = null;
	public String title = "";
	
	public boolean done = false;
	
	/**
	 * Prevents a second watch thread: while one runs, startLoading and restart only re-show the
	 * dialog and reset the flags, and the running thread keeps its elapsed count.
	 */
	private boolean running = false;

	public TickerDataLoader(Context context) {
		this.context = context;
	}

	public void startLoading(String title, Handler callback){
		this.callback = callback;
		this.title = title;
		if (dialog == null)
			dialog = new StatusDialog(context, this.title);
		dialog.setCancelable(false);
		dialog.show2();
		cancelled = false;
		done = false;

		if (!running)
			startTimeoutWatch();
	}
	public void restart() {
		if (dialog == null)
			dialog = new StatusDialog(context, title);
		dialog.setCancelable(false);
		dialog.show2();
		cancelled = false;
		done = false;
		
		if (!running)
			startTimeoutWatch();
	}

	private void startTimeoutWatch() {
		Thread tw = new Thread() {
			@Override
			public void run() {
				running = true;
				int dt = 0;
				// waits up to 30 seconds unless cancelled first
				try {
					for (dt = 0; dt < 30000; dt += 1000) {
						if (cancelled) {
							cancelled = false;
							break;
						}
						sleep(1000);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					if (dialog != null)
						dialog.hide2();
					
					// dt reaches 30000 only after all 30 one-second sleeps finish. A cancel breaks
					// out earlier, and a thrown sleep leaves dt below 30000, so neither case posts
					// the timeout.
					if (dt==30000) {
						cancel();
						Message msg = Message.obtain();
						msg.what = 1101; // load timeout
						if (callback != null) 
							callback.sendMessage(msg);
						else {
							cancel();
							release();
						}
					}
					running = false;
				}
			}
		};
		tw.start();
	}
	public void cancel() {
		cancelled = true;
	}
	public void release() {
		cancelled = true;
		if (dialog != null)
			dialog.hide2();
		dialog = null;
	}
}
