/*
 * Broadcast receiver whose onReceive has an empty body, so each intent delivered to it is ignored.
 */
package com.syronex.kernel.stockservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ServiceBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
