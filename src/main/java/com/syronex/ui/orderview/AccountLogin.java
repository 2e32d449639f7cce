package com.syronex.ui.orderview;

import android.content.Context;
import android.os.Handler;

import com.syronex.ui.database.OrderManager;
import com.syronex.ui.database.TextInputUtil;

/**
 * Entry to the trading system: the first entry of each day is recorded and clears the count of
 * failed sign-ins.
 */
public class AccountLogin {
	private OrderManager manager;

	public AccountLogin(Context context, OrderManager manager, Handler handler) {
		this.manager = manager;
	}

	public void startLogin() {
		if (manager.loadTradeState()[0] != TextInputUtil.getTodayAsInt())
			manager.saveTradeState();
	}
}
