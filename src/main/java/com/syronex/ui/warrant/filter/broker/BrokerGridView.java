package com.syronex.ui.warrant.filter.broker;

import android.content.Context;
import android.widget.GridView;

import com.syronex.ui.stksel.GridViewItemLayout;

public class BrokerGridView extends GridView {

	private int columnWidth = 0;
	private boolean layoutPending = false;
	@Override
	public void setColumnWidth(int width) {
		columnWidth = width;
		layoutPending = true;
		super.setColumnWidth(width);
	}

	public BrokerGridView(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// Runs on a real layout change, or once after setColumnWidth, when an adapter is set. Clearing
		// the flag keeps later passes from re-measuring every item.
		BrokerAdapter ba = (BrokerAdapter) getAdapter();

		if ((changed || layoutPending) && ba != null) {

			layoutPending = false;
			int columnCount = getNumColumns();
			int itemCount = ba.getCount();

			GridViewItemLayout.setGridSize(0, columnCount, itemCount);

			if (columnCount > 1 && columnWidth > 0) {
				ba.measureItems(columnWidth);
			}//if

		}//if

		super.onLayout(changed, l, t, r, b);

	}//onLayout

}
