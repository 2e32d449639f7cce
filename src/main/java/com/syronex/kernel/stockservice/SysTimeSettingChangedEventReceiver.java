/*
 * Handles the time-set and date-changed broadcasts that StockService registers it for,
 * rescheduling ThreadMessageQueue's timer task and interrupting WriteLog. Deliveries whose context
 * is not the one given at construction are ignored.
 */
package com.syronex.kernel.stockservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syronex.kernel.common.ThreadMessageQueue;
import com.syronex.kernel.common.WriteLog;

public class SysTimeSettingChangedEventReceiver extends BroadcastReceiver {

	private Context context = null;
	
	public SysTimeSettingChangedEventReceiver(Context context) {
		this.context = context;
	}
	
	@Override
	public void onReceive(Context ctx, Intent intent) {
		if (ctx == this.context) {
			ThreadMessageQueue.ReScheduleTimerTask();
			WriteLog.interrupt();
		}
	}
}
