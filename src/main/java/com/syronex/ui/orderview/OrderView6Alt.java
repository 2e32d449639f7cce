/*
 * Subclass of PlaceOrderView2 whose queryOrders passes issuer, person, password and both output
 * strings straight to manager.queryGtcOrders and returns its code. refreshOrders calls the
 * parent's refresh.
 */
package com.syronex.ui.orderview;

import android.content.Context;
import android.os.Handler;

import com.syronex.kernel.talkwith.MyString;
import com.syronex.ui.database.OrderManager;

/**
 * The US GTC (good-till-cancelled) order query: the sub-brokerage order list, refreshed on
 * demand.
 */
public class OrderView6Alt extends PlaceOrderView2 {
	private final OrderManager manager;

	public OrderView6Alt(Context context, OrderManager manager, Handler handler) {
		super(context, manager, handler);
		this.manager = manager;
	}

	@Override
	protected int queryOrders(String issuer, String person, String password, MyString data, MyString message) {
		return manager.queryGtcOrders(issuer, person, password, data, message);
	}

	public void refreshOrders() {
		refresh();
	}
}
