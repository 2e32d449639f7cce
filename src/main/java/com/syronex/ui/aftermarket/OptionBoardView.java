/*
 * Shows a vertical board with a header grid above an option chain table, and keeps both matched to
 * a mode, four sub-types and a name ID set through configure and the setters. Changes to those
 * values run rebuildLayout, which picks a header title for the mode and passes the full query set
 * to the table. In mode 3 the name ID is resolved to a stock ID, and a one-entry broadcast filter
 * is moved from the old ID to the new one through StockService. The stockHandler registered at
 * construction refreshes the table when a service 21 message matches the current mode and option
 * flag, and destroy drops that subscription and handler.
 */
package com.syronex.ui.aftermarket;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.FS_READ_FOPT_STKID;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;

public class OptionBoardView extends LinearLayout {

	/**
	 * Single filter entry reused by every BroadcastFilter call here; only slot 0 of its two-slot
	 * ID list is set, always with a count of 1.
	 */
	private StockBroadcastFilter[] filters = new StockBroadcastFilter[1];
	/**
	 * Handle from StockService.AddHandler, reset to Integer.MIN_VALUE once removed.
	 */
	private int serviceHandle = Integer.MIN_VALUE;
	/**
	 * Sent when subscribing an ID; releasing the same ID sends 0 instead.
	 */
	private long filterValue = 111L;
	private Handler mainHandler = null;

	private ColumnGridView headerView = null;
	private OptionChainView tableView = null;

	private int bkColor = Color.BLACK;
	private boolean windowVisible = true;
	private float titleTextSize = 16;
	private float cellTextSize = 16;
	private boolean optionFlag = false;

	/**
	 * Selects one of five layouts, 0 to 4.
	 */
	private int mode = 0;
	private int subType1 = 10;
	private int subType2 = 20;
	private int subType3 = 30;
	private int subType4 = 41;
	private int nameId = -1;
	/**
	 * Subscribed stock ID, or Integer.MIN_VALUE when none; set only by updateSubscription and
	 * clearSubscription, which also push it to the table.
	 */
	private int seq = Integer.MIN_VALUE;

	public OptionBoardView(Context context) {
		this(context, null);
	}

	public OptionBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(VERTICAL);

		headerView = new ColumnGridView(context);
		tableView = new OptionChainView(context);
		// The table reports dates through dateHandler, which writes them into the header.
		tableView.setHandler(dateHandler);
		addView(headerView);
		addView(tableView);

		// Registered before any subscription exists; detachHandler removes it.
		serviceHandle = StockService.AddHandler(stockHandler);

		filters[0] = new StockBroadcastFilter();
		filters[0].nStkIDList = new int[2];
	}

	/**
	 * Does nothing for an unchanged color, otherwise applies it to this view and both children.
	 */
	public void setBkColor(int color) {
		if (this.bkColor != color) {
			this.bkColor = color;
			setBackgroundColor(this.bkColor);
			headerView.setBkColor(this.bkColor);
			tableView.setBkColor(this.bkColor);
		}
	}

	public void setHandler(Handler handler) {
		mainHandler = handler;
		if (tableView != null)
			tableView.setMainHandler(mainHandler);
	}

	public void setTextSizes(float titleTextSize, float cellTextSize, float instTextSize, float lastTextSize) {

		this.titleTextSize = titleTextSize;
		this.cellTextSize = cellTextSize;

		headerView.setTextSize(this.titleTextSize);
		// The title size goes to the header, and both the title and cell sizes go to the table.
		tableView.setTextSizes(this.titleTextSize, this.cellTextSize);
	}

	public void setOptionFlag(boolean optionFlag) {
		this.optionFlag = optionFlag;

		headerView.setOptionFlag(this.optionFlag);
		tableView.setOptionFlag(this.optionFlag);
	}

	/**
	 * The subscription moves first, so the table gets the new seq before rebuildLayout sends it
	 * the query. Each mode stores only the sub-types it reads: subType1 for modes 0 and 1,
	 * subType2 for mode 2, subType3 for mode 4, and subType4 for every mode except 3. For example,
	 * configure(2, 11, 22, 33, 44, 5) leaves subType1 and subType3 unchanged.
	 */
	public void configure(int mode, int subType1, int subType2, int subType3, int subType4, int nameId) {
		updateSubscription(mode, nameId);
		if (mode == 0) {
			this.mode = mode;
			this.subType1 = subType1;
			this.subType4 = subType4;
			this.nameId = nameId;
			rebuildLayout();
		} else if (mode == 1) {
			this.mode = mode;
			this.subType1 = subType1;
			this.subType4 = subType4;
			this.nameId = nameId;
			rebuildLayout();
		} else if (mode == 2) {
			this.mode = mode;
			this.subType2 = subType2;
			this.subType4 = subType4;
			this.nameId = nameId;
			rebuildLayout();
		} else if (mode == 3) {
			this.mode = mode;
			this.nameId = nameId;
			rebuildLayout();
		} else if (mode == 4) {
			this.mode = mode;
			this.subType3 = subType3;
			this.subType4 = subType4;
			this.nameId = nameId;
			rebuildLayout();
		}
	}

	/**
	 * Each sub-type setter returns early on an unchanged value, which avoids a rebuild; otherwise
	 * it rebuilds for whatever mode is current.
	 */
	public void setSubType1(int subType1) {
		if (this.subType1 == subType1)
			return;

		this.subType1 = subType1;
		rebuildLayout();
	}

	public void setSubType2(int subType2) {
		if (this.subType2 == subType2)
			return;

		this.subType2 = subType2;
		rebuildLayout();
	}

	public void setSubType3(int subType3) {
		if (this.subType3 == subType3)
			return;

		this.subType3 = subType3;
		rebuildLayout();
	}

	public void setSubType4(int subType4) {
		if (this.subType4 == subType4)
			return;

		this.subType4 = subType4;
		rebuildLayout();
	}

	/**
	 * Does not rebuild the layout; it resubscribes only in mode 3 and passes the ID to the table.
	 */
	public void setNameID(int nameId) {
		if (this.nameId == nameId)
			return;

		this.nameId = nameId;
		if (this.mode == 3) {
			updateSubscription(this.mode, this.nameId);
		}

		if (tableView != null)
			tableView.setNameID(this.nameId);
	}

	/**
	 * The children are removed and added back so the table gets params with a one-pixel top
	 * margin. Titles: modes 0 and 1 use 0 when subType1 is 10 and 1 otherwise, modes 2 and 3 use 2
	 * and 3, and mode 4 uses 4 when subType3 is 30 and 5 otherwise.
	 */
	private void rebuildLayout() {
		if (headerView == null || tableView == null)
			return;

		this.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = 1;

		if (this.mode == 0) {
			if (this.subType1 == 10) {
				headerView.setHeadTitle(0);
				tableView.setQueryParams(this.mode, this.subType1, this.subType2, this.subType3, this.subType4, this.nameId);
			} else {
				headerView.setHeadTitle(1);
				tableView.setQueryParams(this.mode, this.subType1, this.subType2, this.subType3, this.subType4, this.nameId);
			}

			addView(headerView);
			addView(tableView, params);
		} else if (this.mode == 1) {
			if (this.subType1 == 10) {
				headerView.setHeadTitle(0);
				tableView.setQueryParams(this.mode, this.subType1, this.subType2, this.subType3, this.subType4, this.nameId);
			} else {
				headerView.setHeadTitle(1);
				tableView.setQueryParams(this.mode, this.subType1, this.subType2, this.subType3, this.subType4, this.nameId);
			}

			addView(headerView);
			addView(tableView, params);
		} else if (this.mode == 2) {
			headerView.setHeadTitle(2);
			tableView.setQueryParams(this.mode, this.subType1, this.subType2, this.subType3, this.subType4, this.nameId);

			addView(headerView);
			addView(tableView, params);
		} else if (this.mode == 3) {
			headerView.setHeadTitle(3);
			tableView.setQueryParams(this.mode, this.subType1, this.subType2, this.subType3, this.subType4, this.nameId);

			addView(headerView);
			addView(tableView, params);
		} else if (this.mode == 4) {
			if (this.subType3 == 30) {
				headerView.setHeadTitle(4);
				tableView.setQueryParams(this.mode, this.subType1, this.subType2, this.subType3, this.subType4, this.nameId);
			} else {
				headerView.setHeadTitle(5);
				tableView.setQueryParams(this.mode, this.subType1, this.subType2, this.subType3, this.subType4, this.nameId);
			}

			addView(headerView);
			addView(tableView, params);
		}
		invalidate();
	}

	public void refresh() {
		if (tableView != null)
			tableView.reloadData();
	}

	/**
	 * Returns the subscribed stock ID, or Integer.MIN_VALUE when there is none.
	 */
	public int getSeq() {
		return this.seq;
	}

	// Moves the broadcast subscription to the stock ID resolved for the given internal ID (mode 3 only).
	private void updateSubscription(int mode, int wInternalID) {
		// Stays Integer.MIN_VALUE outside mode 3, or when the lookup yields no positive stock ID,
		// which means no subscription.
		int seqTmp = Integer.MIN_VALUE;
		if (mode == 3) {
			FS_READ_FOPT_STKID optRequest = new FS_READ_FOPT_STKID();
			optRequest.wInternalID = wInternalID;
			StkBasicApi.ReadFOptStkId(optRequest);
			if (optRequest.wStockID > 0) {
				seqTmp = optRequest.wStockID;
			}
		}

		// First subscription: nothing needs releasing, so only the new ID is sent with
		// filterValue.
		if (this.seq == Integer.MIN_VALUE && seqTmp != Integer.MIN_VALUE) {
			this.filters[0].nServiceID = 1;
			this.filters[0].lFilterValue = filterValue;
			this.filters[0].sStkCount = 1;
			this.filters[0].nStkIDList[0] = seqTmp;
			StockService.BroadcastFilter(1, this.filters);
		} else if (this.seq != seqTmp) {
			this.filters[0].nServiceID = 1;
			this.filters[0].lFilterValue = 0L;
			this.filters[0].sStkCount = 1;
			this.filters[0].nStkIDList[0] = this.seq;
			StockService.BroadcastFilter(1, this.filters);

			if (seqTmp != Integer.MIN_VALUE) {
				this.filters[0].nServiceID = 1;
				this.filters[0].lFilterValue = filterValue;
				this.filters[0].sStkCount = 1;
				this.filters[0].nStkIDList[0] = seqTmp;
				StockService.BroadcastFilter(1, this.filters);
			}
		}
		this.seq = seqTmp;

		if (tableView != null)
			tableView.setSeq(this.seq);
	}

	/**
	 * Releases the current ID with value 0 and marks no subscription; does nothing when none is
	 * held.
	 */
	private void clearSubscription() {
		if (this.seq != Integer.MIN_VALUE) {
			this.filters[0].nServiceID = 1;
			this.filters[0].lFilterValue = 0L;
			this.filters[0].sStkCount = 1;
			this.filters[0].nStkIDList[0] = this.seq;
			StockService.BroadcastFilter(1, this.filters);
			this.seq = Integer.MIN_VALUE;

			if (tableView != null)
				tableView.setSeq(this.seq);
		}
	}

	/**
	 * Runs detachHandler while tableView still exists, so the cleared seq reaches the table;
	 * methods that check for null then skip their view work.
	 */
	public void destroy() {
		detachHandler();

		this.removeAllViews();

		headerView = null;
		tableView = null;
	}

	/**
	 * The subscription is released before the handler is removed.
	 */
	private void detachHandler() {
		clearSubscription();
		StockService.RemoveHandler(this.serviceHandle);
		this.serviceHandle = Integer.MIN_VALUE;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		// INVISIBLE and GONE both count as hidden.
		if (visibility == View.VISIBLE)
			windowVisible = true;
		else
			windowVisible = false;

		super.onWindowVisibilityChanged(visibility);
	}

	/**
	 * The date arrives in arg1; zero or negative values are ignored, so the header keeps its last
	 * date.
	 */
	public Handler dateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 > 0) {
				if (headerView != null)
					headerView.setDate(msg.arg1);
			}
			super.handleMessage(msg);
		}
	};

	// Refreshes the table when a stock service response matching the current mode arrives.
	public Handler stockHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 1001 is examined; StockMessage splits the packed arg1 into the service and
			// message IDs.
			if (msg.what == 1001) {
				int serviceID = StockMessage.GetServiceID(msg.arg1);
				int receiveType = StockMessage.GetMessageID(msg.arg1);

				// Type 2005 refreshes the table's data in any mode. The other types call refresh
				// only for their matching mode and option flag: 2006 and 2008 with the flag off
				// (modes 0 or 1, and 2); 2007, 2009, 2011 and 2010 with it on (modes 0 or 1, 2, 3
				// and 4).
				if (receiveType == 2005 && serviceID == 21) {
					if (tableView != null)
						tableView.refreshData();

				} else if (receiveType == 2006 && serviceID == 21) {
					if (OptionBoardView.this.optionFlag == false) {
						if (OptionBoardView.this.mode == 0) {
							OptionBoardView.this.refresh();
						} else if (OptionBoardView.this.mode == 1) {
							OptionBoardView.this.refresh();
						}
					}
				} else if (receiveType == 2007 && serviceID == 21) {
					if (OptionBoardView.this.optionFlag == true) {
						if (OptionBoardView.this.mode == 0) {
							OptionBoardView.this.refresh();
						} else if (OptionBoardView.this.mode == 1) {
							OptionBoardView.this.refresh();
						}
					}
				} else if (receiveType == 2008 && serviceID == 21) {
					if (OptionBoardView.this.optionFlag == false) {
						if (OptionBoardView.this.mode == 2) {
							OptionBoardView.this.refresh();
						}
					}
				} else if (receiveType == 2009 && serviceID == 21) {
					if (OptionBoardView.this.optionFlag == true) {
						if (OptionBoardView.this.mode == 2) {
							OptionBoardView.this.refresh();
						}
					}
				} else if (receiveType == 2011 && serviceID == 21) {
					if (OptionBoardView.this.optionFlag == true) {
						if (OptionBoardView.this.mode == 3) {
							OptionBoardView.this.refresh();
						}
					}
				} else if (receiveType == 2010 && serviceID == 21) {
					if (OptionBoardView.this.optionFlag == true) {
						if (OptionBoardView.this.mode == 4) {
							OptionBoardView.this.refresh();
						}
					}
				}
			}
			super.handleMessage(msg);
		}
	};
}
