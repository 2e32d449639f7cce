package com.syronex.ui.orderview;

import android.content.Context;
import android.os.Handler;

import com.syronex.ui.database.OrderManager;

/**
 * The US GTC (good-till-cancelled) order query: the sub-brokerage order list, refreshed on
 * demand.
 */
public class OrderView6Alt extends PlaceOrderView2 {

	public OrderView6Alt(Context context, OrderManager manager, Handler handler) {
		super(context, manager, handler);
	}

	public void refreshOrders() {
		refresh();
	}
}
