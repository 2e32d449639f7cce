/*
 * Supplies grid cells for a broker table, with one cell per entry up to wBrokerCnt, each built
 * from a GridViewItemLayout. Each cell has a title view for the combined broker and branch ID and
 * a main view for the branch name. A cell's background switches to the pushed drawable when the
 * CurrentBrokerProvider reports that entry's internal ID as current. Resource IDs are looked up by
 * name once in the constructor and reused as view-tag keys. Every notifyDataSetChanged first posts
 * message 1 to the given handler so its owner can recompute the column layout.
 */
package com.syronex.ui.warrant.filter.broker;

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

	/**
	 * Lets the adapter ask its owner which internal ID to highlight; getView calls it once for
	 * each bound cell.
	 */
	public interface CurrentBrokerProvider {
		int getCurrentBrokerID();
	}//interface

	private Context context;
	private Handler handler;
	private CurrentBrokerProvider gridView;

	private int idViewId;
	private int nameViewId;
	private int backgroundResId;
	private int selectedBackgroundResId;

	/**
	 * These are pixel sizes; the defaults apply until setTextSizes is called, and nameTextSize
	 * also sets the row height in measureItems.
	 */
	private float nameTextSize = 16;
	private float idTextSize = 12;

	private FS_READ_BROKER_TABLE brokerTable;

	public BrokerAdapter(Context context, CurrentBrokerProvider gridView, Handler handler, FS_READ_BROKER_TABLE brokerTable) {
		super();
		this.context = context;
		this.gridView = gridView;
		this.handler = handler;

		Context appContext = context.getApplicationContext();
		// getIdentifier returns 0 when a name is not in the package; the four values serve later
		// as tag keys and background resources.
		idViewId = appContext.getResources().getIdentifier("StockIDText", "id", appContext.getPackageName());
		nameViewId = appContext.getResources().getIdentifier("StockNameText", "id", appContext.getPackageName());
		backgroundResId = appContext.getResources().getIdentifier("stock_bg", "drawable", appContext.getPackageName());
		selectedBackgroundResId = appContext.getResources().getIdentifier("stock_bg_push", "drawable", appContext.getPackageName());

		this.brokerTable = brokerTable;

	}//<init>

	public void setTextSizes(float nameTextSize, float idTextSize) {
		this.nameTextSize = nameTextSize;
		this.idTextSize = idTextSize;
	}

	/**
	 * Measures one scratch layout for each position at the exact column width and a height of four
	 * name text sizes. For example, nameTextSize 24 gives 96 px, since COMPLEX_UNIT_PX leaves the
	 * value unchanged.
	 */
	public void measureItems(int columnWidth) {
		GridViewItemLayout v = new GridViewItemLayout(context);

		int measuredWidth = View.MeasureSpec.makeMeasureSpec(columnWidth, View.MeasureSpec.EXACTLY);
		int measuredHeight = View.MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 4 * nameTextSize, context.getResources().getDisplayMetrics()), View.MeasureSpec.EXACTLY);

		for (int n = 0; n < brokerTable.wBrokerCnt; n++) {
			v.setPosition(n);
			v.requestLayout();
			v.measure(measuredWidth, measuredHeight);
		}//for
	}//measureItems

	@Override
	public void notifyDataSetChanged() {
		// The message is queued on the handler's looper and handled after this call, not within
		// it.
		if (handler != null)
			handler.sendEmptyMessage(1);
		super.notifyDataSetChanged();
	}//notifyDataSetChanged

	@Override
	public int getCount() {
		return brokerTable.wBrokerCnt;
	}//getCount

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself; entry data is read from brokerTable by index.
		return position;
	}//getItem

	@Override
	public long getItemId(int position) {
		return position;
	}//getItemId

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View cellContainerView = null;
		GridViewItemLayout cellLayout = null;

		// New cells keep their title and main views as tags under the looked-up IDs so a recycled
		// cell can be rebound below. A recycled convertView must be a GridViewItemLayout, or the
		// cast fails.
		if (convertView == null) {
			// Cell Container View
			cellContainerView = cellLayout = new GridViewItemLayout(context);
			cellContainerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			cellLayout.setCurrent(0);
		    cellLayout.mainView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
			// Store View IDs
			cellContainerView.setTag(idViewId, cellLayout.titleView);
			cellContainerView.setTag(nameViewId, cellLayout.mainView);
		}//if
		else {
			// Cell Container View
			cellContainerView = convertView;
			cellLayout = (GridViewItemLayout) cellContainerView;
			// Restore Views using ID
			cellLayout.titleView = (TextView) cellContainerView.getTag(idViewId);
			cellLayout.mainView = (GridViewItemLayout.AutoSizeTextView) cellContainerView.getTag(nameViewId);
		}//else

		// Positions past the count get the cell back without any binding.
		if (position >= brokerTable.wBrokerCnt)
			return cellContainerView;

		int bkgRes = backgroundResId;
		// The cell is highlighted when the provider's current ID equals this entry's internal ID;
		// with no provider, every cell uses the normal background.
		if (gridView != null && gridView.getCurrentBrokerID() == brokerTable.arrBroker[position].dwInternalID)
			bkgRes = selectedBackgroundResId;

		cellContainerView.setBackgroundResource(bkgRes);
		cellLayout.mainView.setText(brokerTable.arrBroker[position].sBranchName.toString());

		// An empty name with a positive ID is logged with that ID and shown as four dashes; an
		// entry with ID 0 keeps its empty name.
		if (cellLayout.mainView.getText().equals("") && brokerTable.arrBroker[position].dwInternalID > 0) {
			AppLog.logError("BrokerItemAdapter", String.format("%d", brokerTable.arrBroker[position].dwInternalID));
			cellLayout.mainView.setText("----");
		}

		// The title shows the broker ID followed by the branch ID only when both are non-empty.
		// Otherwise it is set to GONE, so a recycled cell never shows an earlier entry's title.
		if (brokerTable.arrBroker[position].sBrokerID.length() > 0 && brokerTable.arrBroker[position].sBranchID.length() > 0) {
			cellLayout.titleView.setText(String.format("%s%s",
					brokerTable.arrBroker[position].sBrokerID.toString(),
					brokerTable.arrBroker[position].sBranchID.toString()));
			cellLayout.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, idTextSize);
			cellLayout.titleView.setVisibility(View.VISIBLE);
		}
		else {
			cellLayout.titleView.setVisibility(View.GONE);
		}

		cellLayout.mainView.setTextColor(Color.WHITE);

		// New text and title visibility may change the cell's size, so it is marked to be measured
		// and laid out again on the next pass.
		cellContainerView.requestLayout();
		cellContainerView.forceLayout();

		return cellContainerView;

	}//getView

}
