package com.syronex.ui.stklist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.syronex.config.AppInfo;
import com.syronex.kernel.serviceapi.ZENTC_KLINE_HISTORY_DATE_ITEM;
import com.syronex.kernel.serviceapi.ZENTC_SERVICE_NAME_INFO;
import com.syronex.kernel.serviceapi.ZENTC_SMART_DATA;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Hosts a column header and a StockListView3 list, and switches columns, titles and refresh per
 * display mode. Mode and market are static, so they are shared by every instance.
 */
public class StockListView extends RelativeLayout implements StockListView3.StockDataSource {

	public static ArrayList<StockEntry> stockEntries;
	static int baseHeight = 69;
	private static float rowHeightBase;
	private static float textSizeBase;
	private static int currentMode;
	private static int currentMarket;
	static int baseWidth = 414;
	static int lastFocusKey = Integer.MIN_VALUE;
	static int lastSelectionKey = Integer.MIN_VALUE;
	public static int currentTab;
	public static int sortOrder;

	private static final int[] columnIdsCompact = {9, 10, 12, 2, 3, 9, 6, 7, 8, 16, 13, 18};
	private static final int[] columnIdsFull = {61, 62, 12, 9, 10, 12, 2, 3, 9, 6, 7, 8, 16, 19, 18};
	private static final int[] openInterestColumnIds = {9, 10, 12, 2, 3, 9, 6, 7, 8, 16, 13, 18};
	static int[] btpIdList = {44, 45, 46};
	static int[] badgeIds = {35, 36, 9, 39, 37, 38, 42, 43};
	private static final int[] issueColumnIds = {63, 64, 12, 65, 66, 63, 67, 68, 69, 70, 12, 12};
	private static final int[] brokerColumnIds = {63, 64, 12, 65, 66, 63, 67, 68, 69, 70, 12, 12};
	private static final int[] pricePanelIdsWide = {63, 64, 12, 65, 66, 63, 67, 68, 69, 70, 72, 12};
	private static final int[] pricePanelIdsNarrow = {63, 64, 12, 65, 66, 63, 67, 68, 69, 70, 12, 12};
	private static final int[] bigOrderColumnIds = {61, 10, 14, 9, 10, 12, 2, 3, 9, 6, 7, 8, 16, 19, 18};
	private static int[] brokerIndexTable = {10, 12, 11};

	ZENTC_SERVICE_NAME_INFO serviceNameInfo;
	Timer refreshTimer;
	private int[] currentColumnIds;
	public SelectionState dataSource;
	private LinearLayout titleLayout;
	private int footerPadding;
	private ColumnHeader chartView;
	private int activeIndex2;
	private short[] bufferShortA;
	private short[] bufferShortB;
	private int[] bufferInts;
	private float[] bufferFloats;
	private FutureParams futureParams;
	private ConfigState config;
	private PriceRecord priceRecord;
	private ButtonState buttonState;
	private ListState listState;
	private CellRecord cellRecord;
	private DisplayState displayState;
	private ListHost barHost;
	private boolean closeOnDone;
	public ListHeaderView headerView;
	ZENTC_SMART_DATA smartData;
	public int itemHeight = 154;
	private boolean bgMode = false;
	final int listId;
	final int rowId;
	final int sortId;
	final int titleId;
	private int[] codesD;
	private boolean dataReady;
	private int[] codeOffsets;
	private int focusCount;
	private TimerTask refreshTask;
	final int footerId;
	ArrayList<IntPair> pairList;
	Handler headerHandler;
	private Context context;
	private int chartPadding;
	private RelativeLayout.LayoutParams headerLayoutParams;
	private StockListView3 listView;
	private String[] columnTitles;

	public static class KLineDateSorter {
		// Orders items by date, newest first
		public static Comparator<ZENTC_KLINE_HISTORY_DATE_ITEM> byDateDescending = new Comparator<ZENTC_KLINE_HISTORY_DATE_ITEM>() {
			@Override
			public int compare(ZENTC_KLINE_HISTORY_DATE_ITEM item, ZENTC_KLINE_HISTORY_DATE_ITEM other) {
				return compareDates(item, other);
			}

			public int compareDates(ZENTC_KLINE_HISTORY_DATE_ITEM item, ZENTC_KLINE_HISTORY_DATE_ITEM other) {
				// Dates pack into one int as year<<16 | month<<8 | day, so 2023-05-17 becomes
				// 2023*65536 + 5*256 + 17. This ordering holds only while month and day each fit
				// in 8 bits.
				int itemYearMonth = item.nDataYear << 16 | item.nDataMonth << 8;
				int itemDate = item.nDataDay | itemYearMonth;
				int otherYearMonth = other.nDataYear << 16 | other.nDataMonth << 8;
				// Returns 1 when the other item is later, which puts newer dates first. Equal
				// dates return -1, never 0.
				return (other.nDataDay | otherYearMonth) - itemDate > 0 ? 1 : -1;
			}
		};
	}

	/**
	 * Builds the title row and stores its views in the outer list's fields, so only one title bar
	 * per list is tracked.
	 */
	public class TitleBar extends RelativeLayout {
		public TitleBar(Context context) {
			super(context);
			StockListView.this.titleLayout = new LinearLayout(context);
			StockListView.this.titleLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
			addView(StockListView.this.titleLayout, StockListView.this.titleLayoutParams);
			StockListView.this.titleText = new TextView(context);
			StockListView.this.titleText.setWidth(StockListView.this.titleWidth);
			// The title is 2.5 row heights tall and 2 pixels larger than the base text size. Unit
			// 0 is pixels.
			StockListView.this.titleText.setHeight((int) (StockListView.rowHeightBase * 2.5F));
			StockListView.this.titleText.setText("");
			StockListView.this.titleText.setTextSize(0, StockListView.textSizeBase + 2.0F);
			// Gravity 19 is CENTER_VERTICAL | LEFT (16 | 3). The background 0x33FFFFFF is white at
			// partial alpha, and visibility 0 is VISIBLE.
			StockListView.this.titleText.setGravity(19);
			StockListView.this.titleText.setBackgroundColor(872415231);
			StockListView.this.titleText.setVisibility(0);
			StockListView.this.titleLayout.addView(StockListView.this.titleText);
		}

		public void setName(String name) {
			StockListView.this.titleText.setText(name);
		}
	}

	private class DisplayState {
		byte kind;
		short code;
		byte level;
	}

	private class ButtonState {
		byte kind;
		short code;
		byte group;
		byte page;
		byte column;
		byte order;
		byte flags;
	}

	private class FlagHolder {
		byte value;
	}

	private class ConfigState {
		byte kind;
		short code;
		byte mode;
		byte page;
	}

	public class SelectionState {
		byte kind;
		byte subKind;
		short groupId;
		byte selectedCode;
		byte selectedState;
		short itemId;
		byte sortField;
		byte sortOrder;
		byte pageIndex;
		byte flags;
	}

	class IntPair {
		int first;
		int second;
	}

	public interface ListHost {
		int getBar2Height();

		int getInteger1();

		int getInteger2();

		void setInteger2(int value);
	}

	/**
	 * Leaves editing for mode 99. When rows are checked, a delete confirmation is shown first;
	 * otherwise the switch happens at once.
	 */
	private void exitEditMode() {
		// Already in mode 99, so there is nothing to leave.
		if (currentMode == 99) {
			return;
		}
		if (listView == null) {
			return;
		}
		if (isAnyChecked()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("\n確定刪除選擇股票?\n");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel clears every check mark and then still switches to mode 99. Unlike
					// confirm, it makes no new list data request.
					for (int i = 0; i < StockListView.this.listView.checkedFlags.length; i++) {
						StockListView.this.listView.checkedFlags[i] = false;
					}
					// A selectedCode of 5, or no data source, is passed on as 0.
					byte v = StockListView.this.dataSource != null && StockListView.this.dataSource.selectedCode != 5
							? StockListView.this.dataSource.selectedCode : (byte) 0;
					StockListView.this.removeSelected(v);
					StockListView.this.loadSelection(StockListView.currentMarket, 0, (byte) 1, 0);
					StockListView.currentMode = 99;
					StockListView.this.listView.setMode(StockListView.currentMode);
					StockListView.this.listView.setNewPage(0);
					StockListView.this.updateItemCount();
					StockListView.this.chartView.switchMode(StockListView.currentMode);
					StockListView.this.listView.reloadItems();
					StockListView.this.refreshDisplay();
				}
			});
			builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					byte v = StockListView.this.dataSource != null && StockListView.this.dataSource.selectedCode != 5
							? StockListView.this.dataSource.selectedCode : (byte) 0;
					StockListView.this.removeSelected(v);
					// This market value is Integer.MAX_VALUE - 5, and its selection reloads under
					// Integer.MAX_VALUE instead of the current market.
					if (StockListView.currentMarket == 2147483642) {
						StockListView.this.loadSelection(Integer.MAX_VALUE, 0, (byte) 1, 0);
					} else {
						StockListView.this.loadSelection(StockListView.currentMarket, 0, (byte) 1, 0);
					}
					StockListView.currentMode = 99;
					StockListView.this.listView.setMode(StockListView.currentMode);
					StockListView.this.listView.setNewPage(0);
					StockListView.this.updateItemCount();
					StockListView.this.chartView.switchMode(StockListView.currentMode);
					StockListView.this.listView.reloadItems();
					// Only the confirm path requests fresh list data for the new mode.
					StockListView.this.requestListData(StockListView.currentMode, 0, 0);
					StockListView.this.refreshDisplay();
				}
			});
			builder.show();
		} else {
			// No rows are checked, so the same switch runs without a dialog and then redraws the
			// header.
			SelectionState dataSource = this.dataSource;
			removeSelected(dataSource != null && dataSource.selectedCode != 5 ? (int) this.dataSource.selectedCode : 0);
			currentMode = 99;
			listView.setMode(currentMode);
			listView.setNewPage(0);
			updateItemCount();
			this.chartView.switchMode(currentMode);
			listView.reloadItems();
			requestListData(currentMode, 0, 0);
			refreshDisplay();
			ColumnHeader chartView = this.chartView;
			if (chartView != null) {
				chartView.invalidate();
			}
		}
	}

	/**
	 * closeOnDone is kept in a field because the confirm listener reads it later, after the dialog
	 * closes.
	 */
	public void confirmAndApply(boolean closeOnDone) {
		this.closeOnDone = closeOnDone;
		switch (currentMode) {
		case 99:
			showCustomGroupDialog();
			return;
		default:
			if (isAnyChecked()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("\n確定刪除選擇股票?\n");
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (headerView != null) {
							headerView.reset();
						}
					}
				});

				builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						byte v = 0;
						if (dataSource != null && dataSource.selectedCode != 5) {
							v = dataSource.selectedCode;
						}

						removeSelected(v);
						// Modes 101 to 103 reselect groups 4 to 6. Any other mode reloads the
						// current market and may reopen the group dialog.
						switch (currentMode) {
						case 101:
							selectGroup(4, v);
							break;
						case 102:
							selectGroup(5, v);
							break;
						case 103:
							selectGroup(6, v);
							break;
						default:
							loadSelection(currentMarket, 0, (byte) 1, 0);
							if (StockListView.this.closeOnDone) {
								showCustomGroupDialog();
							}
							break;
						}

						if (headerView != null) {
							headerView.reset();
							headerView.deleteCheck.setText("全刪");
						}
					}
				});
				builder.show();
				return;
			}

			byte v = 0;
			if (dataSource != null && dataSource.selectedCode != 5) {
				v = dataSource.selectedCode;
			}

			removeSelected(v);
			// With nothing checked, the dialog shown depends on the value of
			// AppInfo.getMaxRetryCount().
			if (AppInfo.getMaxRetryCount() == 22) {
				showExpertGroupDialog();
			} else if (AppInfo.getMaxRetryCount() == 23) {
				showAdvisorGroupDialog();
			} else {
				showCustomGroupDialog();
			}
		}
	}

	/**
	 * Sets the static display mode, restarts refresh for modes 7, 12 and 77, rebuilds titles and
	 * column ids, and re-adds the header and list.
	 */
	public void setShowMode(int mode) {
		StockListView.currentMode = mode;
		// A cancelled java.util.Timer cannot schedule again, so it is dropped and recreated.
		// Cancelling first keeps a single refresh timer running.
		if (StockListView.currentMode == 7 || StockListView.currentMode == 12 || StockListView.currentMode == 77) {
			if (this.refreshTask != null) {
				this.refreshTask.cancel();
			}
			if (this.refreshTimer != null) {
				this.refreshTimer.cancel();
				this.refreshTimer = null;
			}
			this.startTimer();
		}

		// Column titles for each display mode; other modes keep the current titles
		switch (StockListView.currentMode) {
		case 2:
		case 7:
		case 9:
		case 12:
		case 20:
		case 49:
		case 77: {
			this.columnTitles = new String[7];
			this.columnTitles[0] = "總量";
			this.columnTitles[1] = "單量";
			this.columnTitles[2] = "漲跌幅";
			this.columnTitles[3] = "振盪幅";
			this.columnTitles[4] = "昨量比";
			this.columnTitles[5] = "本益比";
			this.columnTitles[6] = "內外比";
			break;
		}
		case 3:
		case 4:
		case 5: {
			this.columnTitles = new String[8];
			this.columnTitles[0] = "總量";
			this.columnTitles[1] = "單量";
			this.columnTitles[2] = "漲跌幅";
			this.columnTitles[3] = "振盪幅";
			this.columnTitles[4] = "昨量比";
			this.columnTitles[5] = "內外比";
			this.columnTitles[6] = "基差";
			this.columnTitles[7] = "未平倉";
			break;
		}
		case 6: {
			this.columnTitles = new String[9];
			this.columnTitles[0] = "總量";
			this.columnTitles[1] = "單量";
			this.columnTitles[2] = "漲幅";
			this.columnTitles[3] = "跌幅";
			this.columnTitles[4] = "振盪幅";
			this.columnTitles[5] = "成交價";
			this.columnTitles[6] = "昨量比";
			this.columnTitles[7] = "本益比";
			this.columnTitles[8] = "內外比";
			break;
		}

		case 25:
		case 26:
		case 28:
		case 29: {
			this.columnTitles = new String[3];
			this.columnTitles[0] = "漲跌";
			this.columnTitles[1] = "總量";
			this.columnTitles[2] = "單量";
			break;
		}

		case 27: {
			ListHost barHost = this.barHost;
			int v4 = 0;
			if (barHost != null) {
				v4 = barHost.getInteger1();
			}
			// Values 0, 1, 5 and 6 get a fifth title. Any other value gets only the four shared
			// titles.
			if (v4 == 0 || v4 == 1) {
				this.columnTitles = new String[5];
				this.columnTitles[4] = "日期";
			} else if (v4 == 5) {
				this.columnTitles = new String[5];
				this.columnTitles[4] = "買超";
			} else if (v4 == 6) {
				this.columnTitles = new String[5];
				this.columnTitles[4] = "賣超";
			} else {
				this.columnTitles = new String[4];
			}

			this.columnTitles[0] = "漲跌";
			this.columnTitles[1] = "總量";
			this.columnTitles[2] = "單量";
			this.columnTitles[3] = "漲跌幅";
			break;
		}

		case 32: {
			this.columnTitles = new String[8];
			this.columnTitles[0] = "成交";
			this.columnTitles[1] = "漲跌";
			this.columnTitles[2] = "總量";
			this.columnTitles[3] = "單量";
			this.columnTitles[4] = "漲幅%";
			this.columnTitles[5] = "振幅%";
			this.columnTitles[6] = "昨量比";
			this.columnTitles[7] = "內外比";
			break;
		}

		case 35: {
			this.columnTitles = new String[7];
			this.columnTitles[0] = "總量";
			this.columnTitles[1] = "單量";
			this.columnTitles[2] = "漲跌幅";
			this.columnTitles[3] = "振盪幅";
			this.columnTitles[4] = "昨量比";
			this.columnTitles[5] = "內外比";
			this.columnTitles[6] = "未平倉";
			break;
		}

		case 36:
		case 37:
		case 38:
		case 43:
		case 46:
		case 47:
		case 48: {
			this.columnTitles = new String[4];
			this.columnTitles[0] = "總量";
			this.columnTitles[1] = "單量";
			this.columnTitles[2] = "漲跌幅";
			this.columnTitles[3] = "振盪幅";
			break;
		}
		default:
			break;
		}

		if (this.activeIndex2 < 0 || this.activeIndex2 >= this.columnTitles.length) {
			this.activeIndex2 = 0;
		}

		if (StockListView.currentMode == 77 || StockListView.currentMode == 88 || StockListView.currentMode == 12) {
			if (StockListView.currentMode == 77 || StockListView.currentMode == 12) {
				this.resetSmartData();
			}
			if (StockListView.currentMode == 12) {
				this.loadServiceName();
			}
		}
		if (this.listView != null) {
			this.listView.setMode(StockListView.currentMode);
		}

		if (this.chartView != null) {
			this.chartView.switchMode(StockListView.currentMode);
		}
		// All children are removed here, and the header and list are re-added below in that order.
		this.removeAllViews();

		if (mode == 3) {
			this.loadCategoryConcepts();
		}

		// Each mode reads its page or level from its own state object, so that object must be
		// non-null whenever the mode is shown.
		byte statusIndex;
		switch (mode) {
		case 2:
		case 49:
			statusIndex = dataSource.selectedState;
			break;
		case 3:
		case 4:
		case 5: {
			// The current page is truncated to a byte and stored before it is used as the header
			// status.
			futureParams.configFlagD = ((byte) this.getPage());
			statusIndex = futureParams.configFlagD;
			break;
		}
		case 6:
			statusIndex = config.mode;
			break;
		case 7:
			statusIndex = priceRecord.page;
			break;
		case 20: {
			statusIndex = displayState.level;
			break;
		}
		case 9: {
			statusIndex = buttonState.page;
			break;
		}
		case 77: {
			statusIndex = listState.page;
			break;
		}
		case 12: {
			statusIndex = cellRecord.page;
			break;
		}
		default:
			statusIndex = 0;
			break;
		}

		// Modes 9 and 8 always build a fresh header. Other modes reuse the existing one and only
		// switch its cells to the new mode.
		if (StockListView.currentMode == 9 || StockListView.currentMode == 8 || this.chartView == null) {
			this.chartView = new ColumnHeader(this.context, statusIndex, mode, this.dataReady, rowHeightBase, textSizeBase, this.bgMode, this.chartPadding);
		} else {
			this.chartView.cells.applyMode(StockListView.currentMode);
		}

		this.chartView.setId(1881);
		this.addView(this.chartView);

		if (StockListView.currentMode >= 3 && StockListView.currentMode <= 5) {
			this.chartView.cells.marker.reset();
			this.loadFutureStocks();
		}

		if (this.listView != null) {
			if (this.listView.getCount() > 0) {
				int v6 = StockListView.currentMarket;
				// Futures modes and mode 35 load profiles for market 3, whatever market is
				// current.
				if (StockListView.currentMode == 3 || StockListView.currentMode == 4 || StockListView.currentMode == 5 || (StockListView.currentMode == 35)) {
					v6 = 3;
				}

				this.chartView.cells.setProfiles(v6, this.listView.getProfileList());
			}
		}

		// Service column ids for each display mode
		switch (StockListView.currentMode) {
		case 3:
		case 4:
		case 5: {
			// The arrays are cloned because index 2 is overwritten per mode, and the shared static
			// tables must stay unchanged.
			this.currentColumnIds = columnIdsCompact.clone();
			// codesD must hold at least as many entries as this mode's 8 titles, because
			// activeIndex2 ranges up to 7.
			this.currentColumnIds[2] = codesD[this.activeIndex2];
			break;
		}

		case 32: {
			this.currentColumnIds = columnIdsFull.clone();
			break;
		}

		case 21:
		case 23: {
			this.currentColumnIds = getStockKLineSelectTrackingResultID().clone();
			break;
		}

		case 22: {
			this.currentColumnIds = getStockKLineSelectBTPID().clone();
			break;
		}

		case 25:
		case 26:
		case 28:
		case 29: {
			this.currentColumnIds = this.getIssueBrokerID().clone();
			// brokerIndexTable has 3 entries, and these modes set 3 titles, so the clamped
			// activeIndex2 (0 to 2) always falls inside it.
			this.currentColumnIds[2] = brokerIndexTable[this.activeIndex2];
			break;
		}

		case 27: {
			this.currentColumnIds = getWarrantHotRankingID().clone();
			break;
		}

		case 35: {
			this.currentColumnIds = openInterestColumnIds.clone();
			break;
		}

		case 36: {
			this.currentColumnIds = brokerColumnIds.clone();
			break;
		}

		case 37: {
			this.currentColumnIds = pricePanelIdsWide.clone();
			break;
		}

		case 38:
		case 43:
		case 46:
		case 47: {
			this.currentColumnIds = issueColumnIds.clone();
			break;
		}

		case 48: {
			this.currentColumnIds = pricePanelIdsNarrow.clone();
			break;
		}

		case 49: {
			this.currentColumnIds = bigOrderColumnIds.clone();
			break;
		}

		default: {
			this.currentColumnIds = columnIdsCompact.clone();
			break;
		}
		}

		this.applyServiceIds(this.currentColumnIds);
		// The list sits below the header by the header's padded height, so the header must exist
		// before the list is added.
		this.headerLayoutParams.topMargin = this.chartView.paddedHeight;
		if (this.listView != null) {
			this.listView.setHeader(this.chartView);
		}

		this.chartView.setOnSwitchUpdateHandler(this.headerHandler);
		if (this.listView != null) {
			this.addView(this.listView, this.headerLayoutParams);
		}

		// These modes show the selected column's title in the header.
		if (StockListView.currentMode == 2 || StockListView.currentMode == 3 || StockListView.currentMode == 4 || StockListView.currentMode == 5 || StockListView.currentMode == 32 || StockListView.currentMode == 35 || (StockListView.currentMode == 49)) {
			this.chartView.showSelectedName(true, this.columnTitles[this.activeIndex2]);
		}

		if (StockListView.currentMode >= 3 && StockListView.currentMode <= 5) {
			if (this.listView != null) {
				this.listView.setOldPage(this.getPage());
				this.listView.setNewPage(this.getPage());
			}
		}

		if (StockListView.currentMode == 88) {
			this.chartView.updateCountLabel(StockListView.currentTab);
		}

		// Focus, scroll restore and buffer setup run only when focusCount is positive.
		if (this.focusCount <= 0) {
			return;
		}

		if (this.codeOffsets != null && this.codeOffsets.length > 0) {
			this.setFocusItem(this.codeOffsets[0]);
		}

		if (StockListView.currentMode >= 3 && StockListView.currentMode <= 5) {
			// Restore the last scroll position when returning to the same mode
			if (this.footerPadding == StockListView.currentMode || this.footerPadding == 0) {
				if (StockListView.lastSelectionKey != Integer.MIN_VALUE) {
					if (this.listView != null) {
						this.listView.setSelection(StockListView.lastSelectionKey);
						this.listView.setFirstVisibleIndex(StockListView.lastSelectionKey);
					}
				}
			}

			this.footerPadding = StockListView.currentMode;
		}

		if (StockListView.currentMode == 88) {
			if (this.bufferShortA == null) {
				// Each buffer has 32 slots and is allocated once, then reused on later entries to
				// mode 88.
				this.bufferShortA = new short[0x20];
			}

			if (this.bufferInts == null) {
				this.bufferInts = new int[0x20];
			}

			if (this.bufferFloats == null) {
				this.bufferFloats = new float[0x20];
			}

			if (this.bufferShortB == null) {
				this.bufferShortB = new short[0x20];
			}

			// Entering mode 88 resets the shared sort order to 0.
			StockListView.sortOrder = 0;
		}
	}
}
