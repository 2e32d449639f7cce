/*
 * Supplies one grid cell per broker-table entry for the broker selection grid. getView builds or
 * recycles a GridViewItemLayout. It puts the branch name in the cell's main text and the broker
 * and branch IDs in its title. It picks a pressed or normal background depending on whether the
 * entry's internal ID equals the selected ID. notifyDataSetChanged first posts message 1 to the
 * refresh handler, which the owning view uses to recompute its columns. measureItems then
 * pre-measures cells at a fixed size.
 */
package com.syronex.ui.brokersel;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.FS_READ_BROKER_TABLE;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.stksel.GridViewItemLayout;

public class BrokerAdapter extends BaseAdapter {
	// Context
	private Context context;
	// UI Refresh handler
	private Handler refreshHandler;
	// Font size for main title
	private float nameTextSize = 16.0f;
	// Font size for secondary title
	private float idTextSize = 12.0f;
	// BROKER_TABLE
	private FS_READ_BROKER_TABLE brokerTable;
	// Selected internal ID
	private int selectedId = 0;
	// Symbol ID TextView id
	private int stockIdTextId;
	// Name TextView id
	private int stockNameTextId;
	// Stock normal background id
	private int stockBgId;
	// Stock push background id
	private int stockBgPushId;

	// Constructor
	public BrokerAdapter(Context context, Handler refreshHandler,
			FS_READ_BROKER_TABLE newTable) {

		this.context = context;
		this.refreshHandler = refreshHandler;
		Context appContext = context.getApplicationContext();
		// Tag keys and background drawables are looked up by name in the application package once
		// here, then reused for every cell.
		stockIdTextId = appContext.getResources().getIdentifier("StockIDText",
				"id", appContext.getPackageName());
		stockNameTextId = appContext.getResources().getIdentifier(
				"StockNameText", "id", appContext.getPackageName());
		stockBgId = appContext.getResources().getIdentifier("stock_bg",
				"drawable", appContext.getPackageName());
		stockBgPushId = appContext.getResources().getIdentifier(
				"stock_bg_push", "drawable", appContext.getPackageName());
		brokerTable = newTable;
	}

	// Set selected broker
	public void setSelectedId(int val) {
		selectedId = val;
	}

	// Set ID and name text size
	public void setTextSizes(float nameSize, float idSize) {
		nameTextSize = nameSize;
		idTextSize = idSize;
	}

	/**
	 * Reuses one detached cell and measures it at each position at exact width w and height
	 * nameTextSize * 4; COMPLEX_UNIT_PX leaves the value unscaled, so a 16px name gives a 64px
	 * cell.
	 */
	public void measureItems(int w) {
		GridViewItemLayout col = new GridViewItemLayout(context);
		int specW = View.MeasureSpec.makeMeasureSpec(w,
				View.MeasureSpec.EXACTLY);
		int dw = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
				nameTextSize * 4, context.getResources().getDisplayMetrics());
		int specH = View.MeasureSpec.makeMeasureSpec(dw,
				View.MeasureSpec.EXACTLY);

		for (int i = 0; i < brokerTable.wBrokerCnt; i++) {
			col.setPosition(i);
			// requestLayout marks the cell so measure recomputes for the new position instead of
			// returning the cached result.
			col.requestLayout();
			col.measure(specW, specH);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Message 1 is posted, not handled inline, so the owner's layout update runs after this
		// call and after the base notification.
		if (refreshHandler != null)
			refreshHandler.sendEmptyMessage(1);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return brokerTable.wBrokerCnt;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the record; callers index arrBroker themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewItemLayout newView = null;
		View retView = convertView;
		// 初始化
		if (convertView == null) {
			// New cells store their title and main views as tags under the looked-up IDs, so the
			// recycle branch below can restore the fields; the main text size is set only here.
			newView = new GridViewItemLayout(this.context);
			newView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
			newView.setCurrent(0);

			newView.mainView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					nameTextSize);
			newView.setTag(stockIdTextId, newView.titleView);
			newView.setTag(stockNameTextId, newView.mainView);
			retView = (View) newView;
		} else {
			newView = (GridViewItemLayout) convertView;
			newView.titleView = (TextView) convertView
					.getTag(stockIdTextId);
			newView.mainView = (GridViewItemLayout.AutoSizeTextView) convertView
					.getTag(stockNameTextId);
		}

		// Positions past wBrokerCnt return the view without filling it.
		if (position >= brokerTable.wBrokerCnt)
			return retView;

		// Branch name
		newView.mainView
				.setText(brokerTable.arrBroker[position].sBranchName
						.toString());
		// An empty name on an entry with a positive internal ID is logged with that ID and shown
		// as "----".
		if (newView.mainView.getText().equals("")
				&& brokerTable.arrBroker[position].dwInternalID > 0) {
			AppLog.logError("BrokerItemAdapter",
					String.format("%d",
							brokerTable.arrBroker[position].dwInternalID));
			newView.mainView.setText("----");
		}
		// Broker and branch id
		if ((brokerTable.arrBroker[position].sBrokerID.length() > 0)
				&& (brokerTable.arrBroker[position].sBranchID.length() > 0)) {
			// Shown only when both IDs are non-empty and joined with no separator, e.g. broker
			// "12" and branch "34" give "1234"; otherwise the title is GONE and the cell shows
			// only the name.
			newView.titleView
					.setText(String.format("%s%s",
							brokerTable.arrBroker[position].sBrokerID
									.toString(),
							brokerTable.arrBroker[position].sBranchID.toString()));
			newView.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					idTextSize);
			newView.titleView.setVisibility(View.VISIBLE);
		} else {
			newView.titleView.setVisibility(View.GONE);
		}
		newView.mainView
				.setTextColor(Color.WHITE);

		// Item background
		if (selectedId == brokerTable.arrBroker[position].dwInternalID) {
			// The highlight follows internal ID, not position, so it survives reordering; with the
			// default selectedId 0 any entry whose ID is 0 is highlighted.
			retView.setBackgroundResource(stockBgPushId);
		} else {
			retView.setBackgroundResource(stockBgId);
		}

		// A recycled cell may have new text and title visibility, so it is marked for a fresh
		// measure and layout.
		retView.requestLayout();
		retView.forceLayout();
		return retView;
	}
}
