/*
 * Builds a vertical panel holding one BrokerGridView that lists either the broker table read from
 * StkBasicApi (mode 0) or warrant securities turned into broker entries (mode 1), and reports taps
 * to the caller's handler. The adapter's notifyDataSetChanged posts message 1 to layoutHandler,
 * which runs updateColumns. That method estimates the widest branch name, derives a column width,
 * and sets one to three columns once the panel has a measured width. The panel is also the
 * adapter's CurrentBrokerProvider, so selectedBrokerId, updated on each tap, decides which cell
 * gets the pushed background.
 */
package com.syronex.ui.warrant.filter.broker;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.syronex.kernel.serviceapi.FS_READ_BROKER_TABLE;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_WARRANT_SECURITIES;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.ui.stksel.GridViewItemLayout;

public class BrokerFilterView extends LinearLayout implements BrokerAdapter.CurrentBrokerProvider {

	private FS_READ_BROKER_TABLE brokerTable;
	private BrokerGridView gridView;
	private BrokerAdapter adapter;

	private float nameTextSize = 24;
	private float idTextSize = 16;
	/**
	 * This value is replaced in updateColumns before the grid uses it.
	 */
	private int columnWidth = 70;

	private Handler callbackHandler = null;
	private Handler layoutHandler = null;

	private int mode = 0;//0: broker table, 1: warrant securities
	/**
	 * Starts as the caller's current broker, changes on each valid tap, and is read by the adapter
	 * through getCurrentBrokerID.
	 */
	private int selectedBrokerId;

	public BrokerFilterView(Context context, Handler _handler, int currentBroker, float nameTextSize, float idTextSize, int _mode) {
		super(context);

		callbackHandler = _handler;
		selectedBrokerId = currentBroker;

		this.nameTextSize = nameTextSize;
		this.idTextSize = idTextSize;
		mode = _mode;

		setOrientation(LinearLayout.VERTICAL);

		gridView = new BrokerGridView(context);
		gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//click处理
				if(callbackHandler==null) return;
				// Taps past the entry count are ignored.
				if (position >= brokerTable.wBrokerCnt) return;
				// Cells are rebound on a later layout pass, after selectedBrokerId below holds the
				// tapped ID, so the highlight moves to the tapped cell; this call also queues
				// another updateColumns.
				adapter.notifyDataSetChanged();

				FS_READ_BROKER_TABLE.BROKER_BRANCH sbb = brokerTable.arrBroker[position];

				selectedBrokerId = sbb.dwInternalID;

				Message msg = Message.obtain();
				Bundle d = new Bundle();
				// The caller gets what 1001, arg1 -1 and a bundle with the concatenated broker and
				// branch ID, the branch name and the internal ID.
				d.putString("BrokerID", sbb.sBrokerID.toString()+sbb.sBranchID.toString());
				d.putString("BrokerName", sbb.sBranchName.toString());
				d.putInt("BrokerSeq", sbb.dwInternalID);
				msg.what = 1001;
				msg.arg1 = -1;
				msg.setData(d);
				callbackHandler.sendMessage(msg);

			}//onItemClick
		});

		if (layoutHandler == null) {

			// The handler is bound to the constructing thread's looper; it runs updateColumns for
			// message 1 and returns false for every message.
			layoutHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (msg.what == 1) {
						updateColumns();
					}
					return false;
				}
			});

		}//if

		if (brokerTable == null) {

			brokerTable = new FS_READ_BROKER_TABLE();

			if (mode == 0) {
				StkBasicApi.ReadBrokerTable(brokerTable);

			}
			else if (mode == 1) {

				// Entry 0 gets a fixed label and internal ID 0. Each security i goes to entry i+1,
				// with its ID as both the internal and the branch ID, so 5 securities give a count
				// of 6, cast to short.
				int count = 0;
				STOCK_WARRANT_SECURITIES securitiesData = new STOCK_WARRANT_SECURITIES();
				securitiesData.ServiceID = 1;
				RTStockDataInfo.GetStockWarrantSecurities(securitiesData);

				count = securitiesData.Count + 1;
				brokerTable.wBrokerCnt = (short) (count);
				brokerTable.arrBroker[0].dwInternalID = 0;
				brokerTable.arrBroker[0].sBranchID.append("");
				brokerTable.arrBroker[0].sBranchName.append("全部");

				for (int i = 0; i < securitiesData.Count; i++) {
					brokerTable.arrBroker[i+1].dwInternalID = securitiesData.SecuritiesName[i].SecuritiesID;
					brokerTable.arrBroker[i+1].sBranchID.append(String.valueOf(securitiesData.SecuritiesName[i].SecuritiesID));
					brokerTable.arrBroker[i+1].sBranchName.append(String.valueOf(securitiesData.SecuritiesName[i].SecuritiesName));
				}//for

			}
		}//if

		// With no entries, no adapter is set, the grid stays empty and updateColumns never runs.
		if (brokerTable.wBrokerCnt > 0) {
			adapter = new BrokerAdapter(context, this, layoutHandler, brokerTable);
			adapter.setTextSizes(nameTextSize, idTextSize);
			// Calling this before setAdapter queues message 1, so the first updateColumns runs
			// after the constructor returns.
			adapter.notifyDataSetChanged();
			gridView.setAdapter(adapter);
		}//if

		addView(gridView);
		setBackgroundStyle(false);

	}//<init>

	protected void updateColumns() {

		// Both checks return early, leaving the grid's current columns as they are.
		if (brokerTable.arrBroker == null) return;
		if (brokerTable.wBrokerCnt == 0) return;

		int maxWidth = 0;
		float width = 0;

		for (int i = 0, n = brokerTable.wBrokerCnt; i < n; i++) {

			FS_READ_BROKER_TABLE.BROKER_BRANCH bb = null;

			bb = brokerTable.arrBroker[i];

			// ASCII letters, digits and hyphens count as half a unit and anything else as a full
			// unit, plus a half unit if any half-width character appeared. For example, AB
			// followed by two CJK characters gives 1 + 2 + 0.5 = 3.5, which truncates to 3.
			boolean hasEnglish = false;
			width = 0;

			for (int m = 0, len = bb.sBranchName.toString().length(); m < len; m++) {

				char ch = bb.sBranchName.toString().charAt(m);
				int chVal1 = (int)ch - 97;
				int chVal2 = (int)ch - 65;

				if ((chVal1 >= 0 && chVal1 < 26)
						|| (chVal2 >= 0 && chVal2 < 26)
						|| Character.isDigit(ch)
						|| ch == (char)45) {
					width += 0.5;
					hasEnglish = true;
				}
				else {
					width += 1;
				}

			}//for

			if (hasEnglish)
				width += 0.5;

			int dw = (int)width;
			if (dw > maxWidth) {
				maxWidth = dw;
			}

		}//for

		adapter.setTextSizes(nameTextSize, idTextSize);

		// Allows one name text size per unit, plus one spare unit and 8 px: a widest name of 3
		// with nameTextSize 24 gives (3 + 1) × 24 + 8 = 104.
		columnWidth = (int)((maxWidth + 1) * nameTextSize) + 8;

		// Before the first measure the width is 0, so the column count waits for the next global
		// layout.
		if (getMeasuredWidth() == 0) {

			final ViewTreeObserver vto = getViewTreeObserver();
			if (!vto.isAlive()) return;

			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					// The listener removes itself first so it runs only once.
					getViewTreeObserver().removeGlobalOnLayoutListener(this);

					// For example, 400 px / 104 gives 3 columns; 500 px gives 4, which is capped
					// to 3.
					int columns = ((columnWidth) == 0) ? 0 : getMeasuredWidth() / columnWidth;
					//limit column count to 3
					if (columns <= 0)
						columns = 1;
					else if (columns > 3)
						columns = 3;

					gridView.setNumColumns(columns);
					// The width is widened to split the full panel evenly, for example 400 / 3 =
					// 133.
					columnWidth = getMeasuredWidth() / columns;
					gridView.setColumnWidth(columnWidth);

					GridViewItemLayout.setGridSize(0, columns, adapter.getCount());
					adapter.measureItems(columnWidth);

				}//onGlobalLayout
			});

		}//if
	else {
			// Same rule as above, applied at once; columnWidth is at least 8 here, so the division
			// is defined.
			int columns = getMeasuredWidth() / columnWidth;
			//limit column count to 3
			if (columns <= 0)
				columns = 1;
			else if (columns > 3)
				columns = 3;

			gridView.setNumColumns(columns);
			columnWidth = getMeasuredWidth() / columns;
			gridView.setColumnWidth(columnWidth);

			GridViewItemLayout.setGridSize(1, columns, adapter.getCount());
			adapter.measureItems(columnWidth);
		}//else

	}//updateColumns

	/**
	 * The constructor passes false, which gives a black background; true sets a three-stop
	 * left-to-right gradient instead.
	 */
	private void setBackgroundStyle(boolean useGradient) {
		if (useGradient) {
			GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
					new int[] { 0xFFF0F0F0, 0xFFFAFAFA, 0xFFF0F0F0 });
			super.setBackground(gd);
		}//if
		else {
			setBackgroundColor(0xFF000000);
		}
	}//setBackgroundStyle

	/**
	 * Clears only this view's reference; the adapter keeps the handler it was given.
	 */
	public void releaseLayoutHandler(){
		if(layoutHandler!=null)
			layoutHandler=null;
	}

	/**
	 * The adapter calls this for each cell it binds.
	 */
	@Override
	public int getCurrentBrokerID() {
		return selectedBrokerId;
	}//getCurrentBrokerID

}
