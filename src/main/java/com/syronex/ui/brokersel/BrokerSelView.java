/*
 * Vertical layout wrapping a single BrokerGrid of brokers. The constructor fills a broker table
 * from one of two sources, attaches an adapter when the table has entries, and turns a tap into
 * message 1001 for the caller's handler. Calling the adapter's notifyDataSetChanged posts message
 * 1 to refreshHandler, which runs updateLayout. updateLayout estimates a column width from the
 * widest branch name and sets 1 to 3 columns. It does this at once if the view is measured, or
 * after the first global layout otherwise.
 */
package com.syronex.ui.brokersel;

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

public class BrokerSelView extends LinearLayout {
	// Broker grid view
	private BrokerGrid grid;
	// 適配器
	private BrokerAdapter adapter = null;

	// BROKER_TABLE
	private FS_READ_BROKER_TABLE brokerTable;

	// Font size for main title
	private float nameTextSize = 24.0f;
	// Font size for secondary title
	private float idTextSize = 16.0f;
	// Column width
	private int columnWidth = 70;
	// Result Handler
	private Handler callbackHandler = null;
	// UI Refresh handler
	private Handler refreshHandler = null;
	// Data Source
	private int source = 0;

	// Constructor
	public BrokerSelView(Context context, Handler outHandler, float nameSize,
			float idSize, int src) {
		super(context);

		callbackHandler = outHandler;
		nameTextSize = nameSize;
		idTextSize = idSize;
		source = src;

		setOrientation(LinearLayout.VERTICAL);
		grid = new BrokerGrid(context);
		LayoutParams param = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		grid.setLayoutParams(param);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int p, long id) {

				if (callbackHandler == null)
					return;

				// Taps on positions past the table count are ignored.
				if (p >= brokerTable.wBrokerCnt)
					return;

				FS_READ_BROKER_TABLE.BROKER_BRANCH bb = brokerTable.arrBroker[p];

				// 產生OnTouch 資訊
				Message msg = Message.obtain();
				Bundle bdl = new Bundle();
				// 把資訊一一填入Bundle....
				bdl.putString("BrokerID", bb.sBrokerID.toString() + bb.sBranchID.toString());
				bdl.putString("BrokerName", bb.sBranchName.toString());
				bdl.putInt("BrokerSeq", bb.dwInternalID);

				msg.what = 1001;
				msg.arg1 = -1;
				msg.setData(bdl);

				callbackHandler.sendMessage(msg);
			}
		});

		// The field is always null here, so the handler is always created, bound to the
		// constructing thread's looper.
		if (refreshHandler == null) {
			refreshHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (msg.what == 1)
						updateLayout();

					return false;
				}
			});
		}

		if (brokerTable == null)
			brokerTable = new FS_READ_BROKER_TABLE();

		// Source 0 reads the broker table directly; source 1 copies warrant securities into the
		// same structure; any other value leaves the table empty, so no adapter is set.
		if (source == 0) {
			StkBasicApi.ReadBrokerTable(brokerTable);
		}
		else if (source == 1) {
			STOCK_WARRANT_SECURITIES ws = new STOCK_WARRANT_SECURITIES();
			ws.ServiceID = 1;
			RTStockDataInfo.GetStockWarrantSecurities(ws);

			// Each security's ID is used both as internal ID and as branch ID text; names and IDs
			// are appended to the entry's existing builders.
			brokerTable.wBrokerCnt = (short)ws.Count;
			for (int i = 0; i < ws.Count; i++) {
				brokerTable.arrBroker[i].dwInternalID = ws.SecuritiesName[i].SecuritiesID;
				brokerTable.arrBroker[i].sBranchID.append(String.valueOf(ws.SecuritiesName[i].SecuritiesID));
				brokerTable.arrBroker[i].sBranchName.append(String.valueOf(ws.SecuritiesName[i].SecuritiesName));
			}
		}

		if (brokerTable.wBrokerCnt > 0) {
			adapter = new BrokerAdapter(context, refreshHandler, brokerTable);
			adapter.setTextSizes(nameTextSize, idTextSize);
			// Notifying before setAdapter queues message 1, so updateLayout runs on the handler's
			// looper after the constructor returns.
			adapter.notifyDataSetChanged();
			grid.setAdapter(adapter);
		}

		addView(grid);

		applyBackground(false);
	}

	// 修改目前的布局
	protected void updateLayout() {
		// Width is estimated in full-width character units over every branch name.
		if (brokerTable.arrBroker != null && brokerTable.wBrokerCnt != 0) {
			int maxLength = 0;
			float length = 0;
			int sLength = 0;
			Boolean isCharAlpha = false;
			char temp;

			for (int i = 0; i < brokerTable.wBrokerCnt; i++) {
				FS_READ_BROKER_TABLE.BROKER_BRANCH bb = brokerTable.arrBroker[i];
				sLength = bb.sBranchName.toString().length();
				length = 0;
				isCharAlpha = false;

				// Latin letters, digits and '-' count as half width
				for (int s = 0; s < sLength; s++) {
					temp = bb.sBranchName.toString().charAt(s);
					if ((temp - 'a' >= 0 && temp - 'a' < 26)
							|| (temp - 'A' >= 0 && temp - 'A' < 26)
							|| (Character.isDigit(temp)) || (temp == '-')) {
						// For example "AB-12" counts 5 × 0.5 = 2.5, plus 0.5 below for containing
						// such characters, giving 3; four full-width characters count 4.
						length += 0.5;
						isCharAlpha = true;
					} else {
						length += 1;
					}
				}

				if (isCharAlpha) {
					length += 0.5;
				}

				// Fractions are truncated before comparing, so 3.5 counts as 3.
				if ((int) length > maxLength) {
					maxLength = (int) length;
				}
			}

			if (adapter != null) {
				adapter.setTextSizes(nameTextSize, idTextSize);
				// E.g. maxLength 4 with a 24px name size gives (4 + 1) * 24 + 8 = 128px.
				columnWidth = (int) ((maxLength + 1) * nameTextSize) + 8;
				// A zero measured width means the view has not been laid out, so the work is
				// deferred to a one-shot global layout listener.
				if (getMeasuredWidth() == 0) {
					final ViewTreeObserver observer = getViewTreeObserver();
					if (observer.isAlive()) {
						observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@SuppressWarnings("deprecation")
							@Override
							public void onGlobalLayout() {
								int cols;
								getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);

								// Number of columns
								if (columnWidth == 0)
									cols = 0;
								else
									cols = getMeasuredWidth() / columnWidth;
								// Clamped to 1..3; e.g. width 400 / 128 = 3 columns, width 100
								// gives 0 and becomes 1; the width is then split evenly so the
								// columns fill the row.
								cols = (cols <= 0) ? 1 : ((cols >= 3) ? 3 : cols);

								// Set number of columns
								grid.setNumColumns(cols);
								// Adjust column width
								columnWidth = (getMeasuredWidth() / cols);
								// BrokerGrid's setColumnWidth also marks a pending layout, so its
								// next onLayout re-measures the items.
								grid.setColumnWidth(columnWidth);

								GridViewItemLayout.setGridSize(
										0,
										cols,
										adapter.getCount());

								// Adjust list items
								adapter.measureItems(columnWidth);
							}
						});
					}
				}
				else {
					// Number of columns
					int cols = (getMeasuredWidth() / columnWidth);
					cols = (cols <= 0) ? 1 : ((cols >= 3) ? 3 : cols);

					// Set number of columns
					grid.setNumColumns(cols);
					// Adjust column width
					columnWidth = (getMeasuredWidth() / cols);
					grid.setColumnWidth(columnWidth);

					GridViewItemLayout.setGridSize(1, cols, adapter.getCount());

					// Adjust list items
					adapter.measureItems(columnWidth);
				}
			}
		}
	}

	// 設定背景
	private void applyBackground(boolean isTransparent) {
		// The constructor passes false, so the view gets a solid black background.
		if (isTransparent) {
			GradientDrawable background = new GradientDrawable(
					GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
							0xfff0f0f0, 0xfffafafa, 0xfff0f0f0 });
			setBackground(background);
		}
		else {
			setBackgroundColor(0xFF000000);
		}
	}

	// ********* Callback methods *********
	public void onShown() {

	}

	public void onHidden() {

	}

	public void clearHandler() {
		if (refreshHandler != null)
			refreshHandler = null;
	}

	/**
	 * No effect when the table was empty and no adapter exists.
	 */
	public void setSelectedInternalID(int id) {
		if (adapter != null)
			adapter.setSelectedId(id);
	}
}
