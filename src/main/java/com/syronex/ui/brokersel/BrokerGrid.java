package com.syronex.ui.brokersel;

import android.content.Context;
import android.widget.GridView;

import com.syronex.ui.stksel.GridViewItemLayout;

public class BrokerGrid extends GridView {
	// Default column width
	private int columnWidth = 0;
	// If true, caller requests pending layout
	private boolean pendingLayout = false;
	// Constructor
	public BrokerGrid(Context context) {
		super(context);
	}

	// Intercept this method call once the column width is set
	@Override
	public void setColumnWidth(int w) {
		// Marks the next onLayout to rerun the grid sizing even when the bounds have not changed.
		columnWidth = w;
		pendingLayout = true;
		super.setColumnWidth(w);
	}

	// To layout grid view after view has been resized
	@Override
	protected void onLayout(boolean changed,
			int left,
			int top,
			int right,
			int bottom) {

		BrokerAdapter adp = (BrokerAdapter) this.getAdapter();
		if ((changed || pendingLayout) && adp != null) {
			pendingLayout = false;
			int cols = getNumColumns();
			GridViewItemLayout.setGridSize(0, cols, adp.getCount());
			// Items are measured only with more than one column and a known width.
			if (cols > 1 && columnWidth > 0)
				adp.measureItems(columnWidth);
		}
		super.onLayout(changed, left, top, right, bottom);
	}
}
