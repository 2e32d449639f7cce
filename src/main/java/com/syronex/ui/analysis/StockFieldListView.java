/*
 * Shows a scrollable list of stocks returned by ZentcDataAPI.GetAfterStkListData, under a header
 * row of column labels in which a column whose group has several options can be switched through a
 * popup menu. The constructor registers stockHandler with StockService and builds the ListView.
 * Each size change in onMeasure builds the header cells and lays out the columns. requestStockList
 * loads the stock sequence numbers and names into the adapter, then setRegById subscribes
 * broadcast updates for the rows in view and refreshes them. From then on stockHandler calls
 * refreshStockData for each update. The chosen field is read from SharedPreferences per consult id
 * in the constructor and written back in destroy, which also unregisters the handler and the
 * filter.
 */
package com.syronex.ui.analysis;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.ZENTC_AFTER_STK_DATA;
import com.syronex.kernel.serviceapi.ZentcDataAPI;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.ColumnShadowView;
import com.syronex.ui.common.StockColorScheme;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.etenwidget.StatusDialog;

import java.util.ArrayList;

/**
 * The header row is added after listContainer, so it draws above the list; listContainer is pushed
 * down by a top margin of one rowHeight in layoutColumns.
 */
public class StockFieldListView extends RelativeLayout {

	/**
	 * Only used for the name column's header label, the first header cell.
	 */
	public static class NameCellView extends PriceTextView {

		public NameCellView(Context context) {
			super(context);
		}
	}

	/**
	 * Header label cell that can draw a white separator at its right edge. After setHighlight it
	 * draws its own text, and optionally a small down-pointing triangle, instead of the TextView
	 * text.
	 */
	public class FieldCellView extends TextView {
		private boolean hasHighlight = false;
		public boolean showSeparator = true;
		/**
		 * Height captured on each separator draw.
		 */
		private int measuredHeight;
		private float textSizePx = 20;
		private Rect visibleRect = null;
		private String highlightText = "";
		private int highlightColor = 0xFFEEC900;
		private boolean showArrow = false;
		private Paint linePaint = null;
		/**
		 * Reused for every arrow draw and reset after each one, so contours do not pile up.
		 */
		private Path arrowPath;

		/**
		 * Scratch rectangles kept as fields so onDraw allocates nothing.
		 */
		private Rect textBounds = new Rect();
		private Rect gravityRect = new Rect();
		private Rect measureRect = new Rect();
		private float textScaleX = 1.0F;
		/**
		 * Added to the text size for the highlight; no code here assigns it, so it stays 0.
		 */
		private float highlightOffset = 0.0F;

		private Paint fillPaint = null;
		private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public FieldCellView(Context context) {
			super(context);
			// Starts from the TextView's own colour and size; the setTextSize override keeps the
			// size in step later.
			textPaint.setColor(getTextColors().getDefaultColor());
			textPaint.setTextSize(getTextSize());
			linePaint = new Paint();
			fillPaint = new Paint();
			arrowPath = new Path();
			visibleRect = new Rect();
		}

		/**
		 * Clearing the TextView text leaves super.onDraw with nothing to draw, so only
		 * drawHighlight's text shows. The trailing space is measured back out when placing
		 * right-aligned text and the arrow. hasHighlight is never cleared.
		 */
		public void setHighlight(String text, int color, boolean showArrow) {
			hasHighlight = true;
			this.setText("");
			highlightText = text + " ";
			highlightColor = color;
			this.showArrow = showArrow;
		}

		/**
		 * The raw size goes to textPaint whatever the unit, so textPaint matches the TextView only
		 * for unit 0 (pixels), which every caller here passes.
		 */
		public void setTextSize(int unit, float size) {
			textSizePx = size;
			textPaint.setTextSize(textSizePx);
			super.setTextSize(unit, textSizePx);
		}

		/**
		 * Text first, then highlight, then separator, so the line lies on top.
		 */
		protected void onDraw(Canvas canvas) {

			super.onDraw(canvas);

	        if (hasHighlight) {
	            drawHighlight(canvas);
	        }

			if (showSeparator) {
				drawSeparator(canvas);
			}
		}

		private void drawSeparator(Canvas canvas) {
			if (linePaint == null || visibleRect == null)
				return;

			linePaint.setColor(0xFFFFFFFF);
			linePaint.setStrokeWidth(1);

			// 畫右邊的線條
			measuredHeight = getHeight();
			// The line follows the visible right edge, so it stays in view when the cell is
			// clipped; it spans 10% to 90% of the height, e.g. y 4 to 36 for a 40 px cell.
			getLocalVisibleRect(visibleRect);

			canvas.drawLine(visibleRect.right - 1, (int)(measuredHeight * 0.1),
							visibleRect.right - 1, measuredHeight - (int) (measuredHeight * 0.1), linePaint);
		}

		private void drawHighlight(Canvas canvas) {
			int viewWidth = getWidth();
			int gravity = getGravity();
			if (getText() == "----")
				return;

			textPaint.setTextScaleX(textScaleX);

			if (highlightText == "")
				return;

			textPaint.setTextSize(this.getTextSize() + highlightOffset);
			textPaint.setTextSize(this.getTextSize() + highlightOffset);
			textPaint.setColor(highlightColor);

	        // With textSize 20 this gives 14, and the size is later restored to 14 + 6 = 20; below
	        // 7 px the max(1, …) floor makes the restore 7.
	        int digitWidth = Math.max(1, (int) getTextSize() - 6);
	        int digitStartPos = 0;
			highlightText.charAt(0);
			if (highlightText != null) {
				textPaint.setTextAlign(Paint.Align.CENTER);
				// Match the Gravity to rect, then get the text start
				int textRectWidth = highlightText.length() *  (int)Math.ceil(getTextSize() / 2);
				int textRectHeight = (int)getTextSize();

				Gravity.apply(gravity, textRectWidth, textRectHeight, textBounds, gravityRect);
	            // X defaults to the centre with CENTER alignment; when a horizontal gravity bit is
	            // set, alignment switches to LEFT and textX becomes the left edge. With
	            // Gravity.CENTER, a 100 px cell and 40 px text: (100 - 40) / 2 = 30.
	            int textX = viewWidth / 2;
	            // Baseline at half height plus half the text size: a 40 px cell at size 20 gives
	            // 30.
	            int textY = (int)((getMeasuredHeight() / 2) + textPaint.getTextSize() / 2);

				// Bit 1 marks a horizontal gravity, bit 2 pulls to the left, bit 4 to the right
				if ((gravity & 1) != 0) {
					if ((gravity & 2) != 0) {
						textPaint.setTextAlign(Paint.Align.LEFT);
	                    textX = getPaddingLeft() + 1;
					} else if ((gravity & 4) != 0) {
						textPaint.setTextAlign(Paint.Align.LEFT);
	                    textX = viewWidth - (int) textPaint.measureText(highlightText)
	                            - getPaddingRight() - 2 - (int) textPaint.measureText(" ");
					} else {
						textPaint.setTextAlign(Paint.Align.LEFT);
	                    textX = (viewWidth - (int) textPaint.measureText(highlightText)) / 2;
					}
				}

                // The translate moves the text so the centre of its measured bounds meets the cell
                // centre. With cellCenter 20, textY 30 and bounds height 14 the shift is 20 - 23 =
                // -3, so drawing at 27 lands on 24. The arrow is drawn inside the same save and
                // restore.
                canvas.save();
                int cellCenter = getMeasuredHeight() / 2;
                textPaint.setTextSize(this.getTextSize() + highlightOffset);
                textPaint.getTextBounds(highlightText, 0, highlightText.length(), measureRect);
                canvas.translate(0, cellCenter - (textY - measureRect.height() / 2));
                textPaint.setTextSize(this.getTextSize() + highlightOffset);
				canvas.drawText(highlightText, textX + digitStartPos, textY - 3, textPaint);
				// Restore textpaint text size
                textPaint.setTextSize((digitWidth + 6) + highlightOffset);
				// charWidth leaves out the trailing space, so the 16 px wide, 12 px tall triangle
				// starts right after the last visible character, with its tip 2 px above the
				// bottom.
				if (showArrow) {
					fillPaint.setAntiAlias(true);
					fillPaint.setStyle(Paint.Style.FILL);
					fillPaint.setColor(0xFFCCCCCC);
					int arrowBottom = getMeasuredHeight() - 2;
                    int charWidth = (int) textPaint.measureText(highlightText) - (int) textPaint.measureText(" ");
					arrowPath.moveTo(textX + charWidth + 8, arrowBottom);
					arrowPath.lineTo(textX + charWidth, arrowBottom - 12);
					arrowPath.lineTo(textX + charWidth + 16, arrowBottom - 12);
					arrowPath.close();
					canvas.drawPath(arrowPath, fillPaint);
					arrowPath.reset();
				}
                canvas.restore();
			}
		}

		/**
		 * Called from destroy; drops the paint, path and rect references held by the cell.
		 */
		public void release() {
			textPaint = null;
			fillPaint = null;
			arrowPath = null;
            textBounds = null;
            gravityRect = null;
            measureRect = null;
			visibleRect = null;
		}
	}

	/**
	 * Set only on cells whose column group has more than one option, by setChangePageField. It
	 * opens a menu centred under the touched column and returns false, so the touch is not
	 * consumed.
	 */
	private class FieldTouchListener implements OnTouchListener {

		/**
		 * Column index of the last touched cell, read later by the menu callback when a choice
		 * arrives.
		 */
		private int pressedIndex;

		public boolean onTouch(View view, MotionEvent event) {
			int column = -1;
			int i = 0;

			for (i = 0; i < cellViews.length; i++) {
				if (view == cellViews[i]) {
					column = i + 1;
					break;
				}
			}

			// Cell i maps to column i + 1 because column 0 is the name cell; columns with a single
			// option get no menu.
			if (column > 0 &&
				column < fieldGroups.length &&
				fieldGroups[column].getColumns().length > 1) {

				pressedIndex = column;
				fieldSpinner = null;
				if (fieldSpinner == null) {
					// Menu width is the widest option label plus two text sizes, e.g. widest 80 px
					// at size 20 gives 120.
					int menuTextSize = textSize;
					int maxTextLength = 0;
					int menuWidth = 0;
                    for (i = 0; i < fieldOptions.length; i++) {
                        int labelWidth = (int) measureTextWidth(fieldOptions[i].getLabel(), menuTextSize, 1);
                        if (labelWidth > maxTextLength) {
                            maxTextLength = labelWidth;
                        }
					}
					menuWidth = maxTextLength + menuTextSize * 2;
					fieldSpinner = new MenuDialogSpinner(context);
					fieldSpinner.setMenuWidth(menuWidth);
					fieldSpinner.setMenuTextSize(menuTextSize);
					fieldSpinner.setSpinnerType(0);
					fieldSpinner.setMenuLabels(0, getChangeFieldNameList());
					int offsetX = 0;
					int offsetY = 0;
					int[] location = new int[2];
					getLocationOnScreen(location);
					// Sums the widths left of the column, then centres the menu on it: widths
					// [200,100,100], column 2, menu 120 gives 300 + 50 - 60 = 290. Y is the screen
					// top of this view.
					for (i = 0; i < pressedIndex; i++) {
						offsetX += columnWidths[i];
					}
					offsetX += columnWidths[pressedIndex] / 2 - menuWidth / 2;
					offsetY = location[1];
					fieldSpinner.setOffsetPosition(offsetX, offsetY);
					fieldSpinner.setMenuRow(2);
					fieldSpinner.setNoneSelectedReturn(true);
					fieldSpinner.setMenuCallBackHandler(new Handler() {

						public void handleMessage(Message msg) {

							if (headerRow == null)
								return;

							// Integer.MIN_VALUE only hides the spinner; any other value is taken
							// as an index into fieldOptions, matching the order of
							// getChangeFieldNameList.
							if (msg.what == -2147483648) {
								fieldSpinner.setVisibility(View.INVISIBLE);
								return;
							}
							selectedFieldIndex = msg.what;
							setSelectedField(pressedIndex, fieldOptions[selectedFieldIndex].getCode());
							super.handleMessage(msg);
						}

					});
				}
				// Marks the current choice before opening.
				fieldSpinner.setMenuSelected(selectedFieldIndex);
				fieldSpinner.openMenu();
			}
			return false;
		}
	}

	/**
	 * Field code per column, index 0 being the name column; handed to the adapter by
	 * setPageFields.
	 */
	private byte[] fieldIds;
	/**
	 * Its length fixes the column count: columnWidths and the header cells are sized from it.
	 */
	float[] fieldWeights = ColumnPlanner.columnRatios;

	private ColumnPlanner fieldConfig;
	/**
	 * One group per column; a group holding more than one StockColumn makes its column switchable.
	 */
	private ColumnPlanner.ColumnGroup[] fieldGroups;
	/**
	 * Options of the last switchable group seen in setPageFields; the menu, labels and
	 * getOptionName all read it.
	 */
	private StockColumn[] fieldOptions;
	private MenuDialogSpinner fieldSpinner;

	/* Sequence numbers of the listed stocks */
	private int[] stockSeqs;

	/* Consult, service and sub-service IDs of the stock list request */
	private byte consultId = 6;
	/**
	 * Also used as the index into fieldNames in refreshFieldSelection.
	 */
	private byte serviceId;
	private byte subServiceId;

	/* Market ID of the stock list */
	private short marketId = 5;

	/* Stock snapshot container, instance is built in constructor */
	ArrayList<StockSnapshot> snapshots;
    /**
     * Labels indexed by serviceId, used for the NO_NAME option.
     */
    private String[] fieldNames;

	/* Layout settings in pixels */
	private int rowHeight = 40;

	/**
	 * Pixel widths per column; after layoutColumns they sum to viewWidth.
	 */
	private int columnWidths[];

	private int textSize = 20;

	/**
	 * rowHeight is twice this value, set in setTextMetrics.
	 */
	private int rowHeightBase = 20;

	private int cellPadding = 20;

	private int cellSpacing = 20;

	private float scaleFactor = 1.0F;

	/**
	 * Code of the field shown in the switchable column; loaded in the constructor, saved in
	 * destroy.
	 */
	private byte selectedFieldId = StockColumn.VOLUME_TOTAL.getCode();

	/**
	 * Position of selectedFieldId within the current option list.
	 */
	private int selectedFieldIndex;

	private ListView listView;
	private RelativeLayout listContainer;
	private StockListAdapter adapter;
	private NameCellView nameView;
	private FieldCellView cellViews[];
	/**
	 * Built once, so later measures only reposition its cells; the menu callback stops once
	 * destroy has set it to null.
	 */
	private RelativeLayout headerRow;
	/**
	 * Holds only the most recently added shadow view.
	 */
	private ColumnShadowView divider;

	/**
	 * Last measured size; onMeasure relays out only when it changes.
	 */
	private int viewWidth;

	private int viewHeight;

	/**
	 * Rows that fit under the header, rounded up, plus one.
	 */
	private int visibleRowCount = 10;

	/**
	 * Length of visibleStockIds and visibleRowIndexes: how many stocks are subscribed at a time.
	 */
	private int pageRowCount = 11;

	/**
	 * First visible list position, updated on every scroll callback.
	 */
	private int firstVisibleRow;

	/**
	 * Sequence numbers of the rows in view; -1 marks where the list runs out.
	 */
	private int visibleStockIds[];

	private int visibleRowIndexes[];

	private Context context;

	/**
	 * setPageFields and setChangePageField ignore any page above 1.
	 */
	private static final int STARTPAGE = 1;

	/* Handle of the handler registered at the stock service */
	private int requestHandle;

	/**
	 * One shared listener for every switchable header cell.
	 */
	private FieldTouchListener fieldTouchListener;

	/**
	 * Milliseconds the search wait thread polls before showing the timeout toast.
	 */
	private int searchTimeout = 10000;

	/**
	 * Volatile because stockHandler writes it on the handler's thread while the wait thread reads
	 * it.
	 */
	private volatile boolean searchDone = false;

	private StatusDialog progressDialog = null;

	/**
	 * First row at the last idle scroll; an unchanged value skips re-registering the filter.
	 */
	private int prevScrollPos;

	/* Receives stock service messages for data updates. */
	public Handler stockHandler = new Handler() {

		// Only what == 1001 is routed. arg1 packs a service and a message id decoded through
		// StockMessage; arg2 carries a stock sequence number for the data refresh cases.
		public void handleMessage(android.os.Message msg) {

			if (msg.what == 1001) {
				int messageId = StockMessage.GetMessageID(msg.arg1);
				int serviceId = StockMessage.GetServiceID(msg.arg1);

				switch (serviceId) {
				case 1:
					if (((messageId >= 1013 && messageId <= 1019)
							&& messageId != 1014) || (messageId == 1073)) {
						// Refreshes only the row whose sequence number is arg2; rows not in the
						// adapter are ignored.
						refreshStockData(msg.arg2);
					} else if (messageId == 1020) {
					} else if (messageId == 1059) {
						// Re-registers the current page by removing and re-adding its filter,
						// unless the page is empty.
						if (visibleStockIds[0] != -1 && visibleStockIds[0] != 0) {
							setBroadcastFilter(false, visibleStockIds, false);
							setBroadcastFilter(true, visibleStockIds, false);
						}
					}
					break;

				case 38:
					if (messageId == 9 || messageId == 10) {
						searchDone = true;
						// Marks the pending wait as done and reloads with flag false, which
						// neither starts another wait nor stays silent when the list is empty.
						requestStockList(false, marketId);
					}
					break;

				case 6: {
					if(messageId == 1071){
						refreshStockData(msg.arg2);
					}
					break;
				}

				default:
					break;
				}
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * One-element arrays passed to StockService.BroadcastFilter; filters holds the page
	 * subscription and tempFilters a separate one chosen by isTemp.
	 */
	private StockBroadcastFilter filters[] = new StockBroadcastFilter[1];
	private StockBroadcastFilter tempFilters[] = new StockBroadcastFilter[1];
	/**
	 * Set as lFilterValue when registering; unregistering sends 0 instead.
	 */
	private long filterMask = 0x1000082FFL;

	/**
	 * cId, sId and subId fix the list request. context must be stored before getSelectFieldCfg,
	 * which opens preferences through it.
	 */
	public StockFieldListView(Context context, boolean swap, byte cId, byte sId, byte subId) {
		super(context);
		consultId = cId;
		serviceId = sId;
		subServiceId = subId;
		fieldTouchListener = new FieldTouchListener();
		// Registered first, so service messages can reach stockHandler as soon as the view exists.
		this.requestHandle = StockService.AddHandler(this.stockHandler);
		this.context = context;
		getSelectFieldCfg();
		fieldConfig = new ColumnPlanner();
        cellViews = null;
		columnWidths = new int[fieldWeights.length];
		if (visibleStockIds == null) {
			visibleStockIds = new int[pageRowCount];
		}
		if (visibleRowIndexes == null) {
			visibleRowIndexes = new int[pageRowCount];
		}
		if (listContainer == null) {
			listContainer = new RelativeLayout(this.context);
			listContainer.setBackgroundColor(0xFF000000);
		}
		if (adapter == null) {
			adapter = new StockListAdapter(this.context, swap, 0);
		}
		if (listView == null) {
			listView = new ListView(this.context);
            listView.setDivider(new ColorDrawable(0xFFB5B5B5));
            listView.setDividerHeight(1);
			listView.setVerticalScrollBarEnabled(true);
			listView.setScrollbarFadingEnabled(false);
		}
		listView.setAdapter(adapter);
		LayoutParams listParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		listContainer.addView(listView, listParams);
		LayoutParams containerParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(listContainer, containerParams);
		// Forwards the list position to onStockClicked, a hook that is empty here.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onStockClicked(position);
			}
		});
		// onScroll only records the first visible row. When scrolling goes idle (state 0) on a new
		// row, the old filter is dropped and setRegById registers the page from there, e.g. rows
		// 12 to 12 + pageRowCount - 1.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int i, int j, int k) {
				firstVisibleRow = i;
			}

			public void onScrollStateChanged(AbsListView view, int i) {
				if (i == 0) {
					if (prevScrollPos != firstVisibleRow && visibleStockIds != null) {
						if (visibleStockIds[0] != -1 && visibleStockIds[0] != 0)
							setBroadcastFilter(false, visibleStockIds, false);
						setRegById(firstVisibleRow);
					}
					prevScrollPos = firstVisibleRow;
				}
			}
		});
		if (snapshots == null) {
			snapshots = new ArrayList<StockSnapshot>();
		} else {
			snapshots.clear();
		}
	}

	/**
	 * Runs on every size change but builds only while headerRow is null. On the first call from
	 * onMeasure columnWidths are still zero, and layoutColumns, run next, resets every cell's
	 * position. Requires buildColumnGroups to return at least as many groups as there are column
	 * ratios, since labels are read from fieldIds[i + 1].
	 */
	public void buildHeaderCells() {
		int priceColumnWidth = 0;
		int columnOffset = 0;

		setPageFields(STARTPAGE);
		if (headerRow == null) {
			headerRow = new RelativeLayout(context);
			headerRow.setBackgroundColor(0xBB323232);
			LayoutParams headerParams = new LayoutParams(viewWidth, rowHeight);
			addView(headerRow, headerParams);
			if (nameView == null) {
				nameView = new NameCellView(context);
				nameView.setTextSize(0, (float) textSize);
				nameView.setText(getFieldLabel(fieldIds[0]));
				nameView.setGravity(Gravity.CENTER);
				if (fieldIds[0] == StockColumn.NAME.getCode())
                    nameView.setTextColor(0xFF00FFFF);
				else
					nameView.setTextColor(0xFFFFFFFF);
                // The shadow views are anchored RIGHT_OF this id.
                nameView.setId(101);
			}
			LayoutParams namePositionParams = new LayoutParams(
                    columnWidths[0], rowHeight);
			namePositionParams.addRule(CENTER_VERTICAL);
			headerRow.addView(nameView, namePositionParams);
			priceColumnWidth = columnWidths[0];
			int columns = columnWidths.length - 1;
			columnOffset = columns;
			cellViews = null;
            cellViews = new FieldCellView[columns];
            for (int i = 0; i < columns; i++) {
                cellViews[i] = new FieldCellView(context);
				// The last cell sits at the right edge, so it draws no separator.
				if (i != columnOffset - 1)
					cellViews[i].showSeparator = true;
				else
					cellViews[i].showSeparator = false;

				cellViews[i].setTextSize(0, (float) textSize);
				cellViews[i].setGravity(Gravity.CENTER);
				cellViews[i].setTextColor(0xFFFFFFFF);
				cellViews[i].setText(getFieldLabel(fieldIds[i + 1]));

				int columnWidth = columnWidths[i + 1];
				LayoutParams params = new LayoutParams(columnWidth, rowHeight);
				params.leftMargin = priceColumnWidth;
				priceColumnWidth += columnWidths[i + 1];
				params.addRule(CENTER_VERTICAL);
				headerRow.addView(cellViews[i], params);

				// Each pass adds a 20 px shadow anchored right of the name cell.
				LayoutParams shadowParams = new LayoutParams(20, rowHeight);
                shadowParams.addRule(RIGHT_OF, nameView.getId());
				divider = new ColumnShadowView(getContext());
                headerRow.addView(divider, shadowParams);
            }
            // Must follow cell creation, because it sets backgrounds, listeners and highlights on
            // cellViews.
            setChangePageField(STARTPAGE);
        }
    }

    /**
     * Linear scan over StockColumn by code; an unknown code yields an empty label.
     */
    private String getFieldLabel(int i) {
        String label = "";
        for (StockColumn column : StockColumn.values()) {
            if (column.getCode() == i) {
                label = column.getLabel();
                break;
            }
        }
        return label;
    }

	/**
	 * Rebuilds groups and field codes from the planner. Each switchable group replaces
	 * fieldOptions and then overwrites fieldIds with the remembered choice through
	 * refreshFieldSelection.
	 */
	private void setPageFields(int page) {

		if (page > 1)
			return;

		fieldGroups = fieldConfig.buildColumnGroups(consultId, (byte) page);
		fieldIds = new byte[fieldGroups.length];

		// For each position, take the code of the first option
		for (int i = 0; i < fieldGroups.length; i++) {
			StockColumn[] options = fieldGroups[i].getColumns();
			fieldIds[i] = options[0].getCode(); /* Code for first item */
			/* Groups with several options refresh the selected field */
			if (options.length != 1) {
				// With several switchable groups, fieldOptions ends up holding the last one's
				// options.
				fieldOptions = options;
				refreshFieldSelection();
			}
		}
		if (adapter != null)
			adapter.setColumnTypes(fieldIds);
	}

	public void setFieldTextList(String array[]){
		this.fieldNames = array;
	}

	/**
	 * For each switchable group, scans fieldOptions until it finds selectedFieldId, recording its
	 * code and index; options after the match are not visited. On the way, a NO_NAME option gets
	 * its label from fieldNames[serviceId].
	 */
	private void refreshFieldSelection() {
		// For each position, take the code of the first option
		for (int i = 0; i < fieldGroups.length; i++) {
			StockColumn[] options = fieldGroups[i].getColumns();
			fieldIds[i] = options[0].getCode(); /* Code for first item */
			/* Groups with several options update the NO_NAME label and the selection */
			if (options.length != 1) {
                for (int j = 0; j < fieldOptions.length; j++) {
                    if (fieldOptions[j].getCode() == StockColumn.NO_NAME
                            .getCode()) {
						if(this.fieldNames!=null && fieldNames.length > this.serviceId && this.serviceId >= 0){
							String text = null;
							// A 5-character name keeps its first three characters ("ABCDE" to
							// "ABC"), a 7-character one keeps characters 2 to 4 ("ABCDEFG" to
							// "CDE"); any other length is used whole.
							if(this.fieldNames[this.serviceId].length() == 5)
								text = new String(this.fieldNames[this.serviceId].substring(0, 3));
							else if(this.fieldNames[this.serviceId].length() == 7)
								text = new String(this.fieldNames[this.serviceId].substring(2, 5));
							else
								text = new String(this.fieldNames[this.serviceId]);
							fieldOptions[j].setLabel(text);
						}
                    }
                    if (selectedFieldId == fieldOptions[j].getCode()) {
                        fieldIds[i] = selectedFieldId;
                        selectedFieldIndex = j;
                        break;
                    }
                }
			}
		}
	}

	/**
	 * After refreshing the fields, styles each switchable header cell with a rounded magenta
	 * background, the touch listener and a highlighted label with an arrow; single-option columns
	 * show their plain label.
	 */
	private void setChangePageField(int startPage) {
		int i, j;

		setPageFields(startPage);
		if (startPage > 1) {
			return;
		}

		for (i = 1; i < fieldGroups.length; i++) {
			StockColumn[] options = fieldGroups[i].getColumns();

			/* Groups with several options get a selectable background */
			if (options.length != 1) {

				// A remembered field missing from this group falls back to its first option, and
				// selectedFieldId is rewritten to match.
				selectedFieldIndex = -1;
				for (j = 0; j < options.length; j++) {
					if (selectedFieldId == options[j].getCode()) {
						selectedFieldIndex = j;
						break;
					}
				}
				if (selectedFieldIndex < 0) {
					selectedFieldIndex = 0;
					selectedFieldId = options[selectedFieldIndex].getCode();
				}

				if (i >= 1) {
					float radius[] = new float[] { 6, 6, 6, 6, 6, 6, 6, 6 };
					ShapeDrawable drawable = new ShapeDrawable(
							new RoundRectShape(radius, null, null));
					drawable.getPaint().setColor(0xFFFF00FF);
					cellViews[i - 1].setBackgroundDrawable(drawable);
					cellViews[i - 1].setOnTouchListener(fieldTouchListener);
                    // fieldIds[i] already holds the chosen code at this point, set by
                    // refreshFieldSelection.
                    String val = getOptionName(fieldIds[i]);
                    cellViews[i - 1]
							.setHighlight(val, -1, true);
				}
			} else {
				cellViews[i - 1].setText(getFieldLabel(fieldIds[i]));
			}
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Labels keep fieldOptions order, so a menu index is also a fieldOptions index.
	 */
	private String[] getChangeFieldNameList() {
		String[] nameList = new String[fieldOptions.length];
		for (int i = 0; i < nameList.length; i++) {
			nameList[i] = fieldOptions[i].getLabel();
		}
		return nameList;
	}

	/**
	 * Builds a new Paint per call: width at the given pixel size and horizontal scale.
	 */
	public static float measureTextWidth(String strValue, int textSize,
			float textScaleX) {
		Paint mTextPaint = new Paint();
		mTextPaint.setTextScaleX(textScaleX);
		mTextPaint.setTextSize(textSize);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setStyle(Paint.Style.FILL);
		return mTextPaint.measureText(strValue);
	}

	/**
	 * i is a column index and j a field code stored as a byte. Column 0 is ignored. The code also
	 * becomes selectedFieldId, so destroy persists it.
	 */
	public void setSelectedField(int i, int j) {
		if (i > 0) {
			fieldIds[i] = (byte) j;
			selectedFieldId = fieldIds[i];

			String fieldName = getOptionName(j);

            cellViews[i - 1].setHighlight(fieldName, -1, true);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Label of the option with this code in fieldOptions, or "----" when there is none or
	 * fieldOptions is null.
	 */
	private String getOptionName(int fieldId) {
		String optionName = null;

		if (fieldOptions != null)
            for (int i = 0; i < fieldOptions.length; i++) {
                if (fieldOptions[i].getCode() == fieldId) {
                    optionName = fieldOptions[i].getLabel();
					break;
				}
			}

		if (optionName == null)
			optionName = new String("----");

		return optionName;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int newWidth = MeasureSpec.getSize(widthMeasureSpec);
		int newHeight = MeasureSpec.getSize(heightMeasureSpec);

		// Rows below the header are rounded up, then one is added. Height 500 with rows of 40: 460
		// / 40 = 11 rem 20, so 12, then 13. Height 440: exactly 10, then 11.
		if (viewWidth != newWidth || viewHeight != newHeight) {
			viewWidth = newWidth;
			viewHeight = newHeight;
			if (0 != (viewHeight - rowHeight) % rowHeight)
				visibleRowCount = (viewHeight - rowHeight) / rowHeight + 1;
			else
				visibleRowCount = (viewHeight - rowHeight) / rowHeight;
			visibleRowCount++;
			// Page arrays are reallocated only when the row count changes; their previous contents
			// are dropped.
			if (pageRowCount != visibleRowCount) {
				pageRowCount = visibleRowCount;
				visibleStockIds = null;
				visibleStockIds = new int[pageRowCount];
				visibleRowIndexes = null;
				visibleRowIndexes = new int[pageRowCount];
			}
			buildHeaderCells();
			layoutColumns();
			if (adapter != null)
				adapter.setColumnWidths(rowHeight, columnWidths);
		}
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Looks up the row holding this sequence number and returns if there is none. It then copies a
	 * fresh STOCK_DATA into the row's StockItem and flashes the row when close or total volume
	 * differs from its snapshot.
	 */
	private void refreshStockData(int stkSeqId) {
		STOCK_DATA stockData;
		boolean found;
		int i;
		StockSnapshot newSample;
		StockSnapshot oldSample;
		StockItem item;

		if (adapter == null)
			return;

		found = false;
		for (i = 0; i < adapter.getCount(); i++) {
			item = (StockItem) adapter.getItem(i);
			if (item.stockSeq == stkSeqId) {
				found = true;
				break;
			}
		}

		if (!found)
			return;

		stockData = new STOCK_DATA();
		stockData.ServiceID = 1;
		stockData.StkSeq = stkSeqId;
		stockData.InfoFlag = -1L;
		RTStockDataInfo.GetStockData(stockData);
		// i still holds the position found by the search loop.
		item = (StockItem) adapter.getItem(i);
		item.price = (int)stockData.Close;
		item.prevPrice = (int)stockData.Refp;
		item.flags = stockData.StkStatus;
		item.barValue = (int)stockData.Open;
		item.highValue = (int)stockData.High;
		item.lowValue = (int)stockData.Low;
		item.limitUp = (int)stockData.UpStop;
		item.limitDown = (int)stockData.DownStop;
		item.volumeSingle = (int)stockData.VolOne;
		item.volumeTotal = (int)stockData.VolTot;
		item.volumeSingleType = stockData.InOutStatus;
		item.volInSide = (int)stockData.VolInSide;
		item.volOutSide = (int)stockData.VolOutSide;
		item.eps = (int)stockData.EPS;
		item.hasWarning = stockData.PostPone;
        item.priceDecimals = CStkStep.StkValidDecimalFromDownStopPrice((int) stockData.DownStop, item.step, 1);
		StockColorScheme colorScheme = new StockColorScheme();
		// Status colours are copied only when applyStatusColors returns true; otherwise the item
		// keeps its previous colours.
		item.hasAlert = colorScheme.applyStatusColors(stockData, 0xFF000000);
		if (item.hasAlert) {
			item.foreground = colorScheme.foreground;
			item.alertColor = colorScheme.background;
		}
		item.bid = (int)stockData.Bid;
		item.ask = (int)stockData.Ask;

		newSample = new StockSnapshot();
		newSample.closePrice = (int)stockData.Close;
		newSample.volume = (int)stockData.VolTot;
		// Snapshot index equals adapter position because requestStockList adds one snapshot per
		// stock it adds. Snapshots start at zero, so the first real values always differ;
		// setRegById clears those flashes afterwards.
		if (snapshots != null && i < snapshots.size()) {
			oldSample = snapshots.get(i);
			if (oldSample.closePrice != newSample.closePrice
					|| oldSample.volume != newSample.volume) {
				adapter.flashRow(i);
				snapshots.set(i, newSample);
			}
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * The row is added to the adapter only when its name loads; false tells requestStockList to
	 * skip its sequence number and snapshot.
	 */
	private boolean addStock(byte serviceId, int stockSeq, int sortValue) {
		boolean success = true;
		StockItem stockItem = new StockItem();

		stockItem.serviceId = serviceId;
		stockItem.stockSeq = stockSeq;
		stockItem.rawValue = sortValue;

		success = loadStockName(stockItem);
		if (success && adapter != null)
			adapter.addStock(stockItem);

		return success;
	}

	public boolean loadStockName(StockItem item) {
        boolean loaded = false;
        STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
        try {
            stockNameInfo.ServiceID = item.serviceId;
            stockNameInfo.StockSeq = item.stockSeq;
            RTStockNameInfo.GetStockNameInfo(stockNameInfo);
            // With StockDel set to 0 just before the test, the branch runs whenever
            // GetStockNameInfo returns without throwing.
            stockNameInfo.StockName.StockDel = 0;
            if (stockNameInfo.StockName.StockDel != 1) {

                item.unitType = stockNameInfo.StockName.StockAttrib;
                // Attributes 2 and 7 get an empty code.
                if (stockNameInfo.StockName.StockAttrib == 2
                        || stockNameInfo.StockName.StockAttrib == 7)
                    item.code = "";
                else
                    item.code = new String(stockNameInfo.StockName.StockID);
                item.name = new String(stockNameInfo.StockName.StockName);
                item.step = stockNameInfo.StockName.StockStep;
                item.priceScale = CStkStep.StkGetDotNum(stockNameInfo.ServiceID,
                        stockNameInfo.StockName.StockStep);
                loaded = true;
			}
		} catch (Exception e) {
			// On an exception the item gets step 2, scale 2 and an empty code, and false is
			// returned.
			item.code = "";
			item.step = 2;
			item.priceScale = 2;
			item.unitType = 0;
		}
		return loaded;
	}

	/**
	 * Fills the page arrays from stockSeqs starting at firstVisible. With 15 stocks, 11 rows and
	 * start 10, entries 0 to 4 get rows 10 to 14 and entry 5 gets -1, where the loop stops.
	 */
	public void setRegById(int firstVisible) {
		boolean noEnoughStock = false;

		if (stockSeqs == null)
			return;
		if (stockSeqs.length < (firstVisible + pageRowCount)) {
			noEnoughStock = true;
		}
		for (int i = 0; i < pageRowCount; i++) {
			visibleStockIds[i] = -1;
			visibleRowIndexes[i] = i + firstVisible;
			if (noEnoughStock && visibleRowIndexes[i] >= stockSeqs.length)
				break;
			else
				visibleStockIds[i] = stockSeqs[visibleRowIndexes[i]];
		}

		// setBroadcastFilter stops at the -1 marker, and a non-temp registration first drops any
		// existing one.
		if (visibleStockIds.length > 0
				&& (visibleStockIds[0] != -1 && visibleStockIds[0] != 0)) {
			setBroadcastFilter(true, visibleStockIds, false);
		}
		for (int i = 0; i < visibleStockIds.length; i++) {
			if (visibleStockIds[i] > 0)
				refreshStockData(visibleStockIds[i]);
		}

		// Clears the flashes set by the initial refreshes above.
		if (adapter != null) {
			adapter.resetFlashStates();
		}
	}

	/**
	 * flag false unregisters by sending lFilterValue 0, then drops the filter; it returns false
	 * when nothing is registered. flag true builds a filter from the leading valid ids.
	 */
	public boolean setBroadcastFilter(boolean flag, int[] stockIdArray,
			boolean isTemp) {
		boolean boolResult;
		if (!flag) {
			if (isTemp && tempFilters != null && tempFilters[0] != null) {

				tempFilters[0].lFilterValue = 0;
				boolResult = StockService.BroadcastFilter(1, tempFilters);
				tempFilters[0].nStkIDList = null;
				tempFilters[0] = null;
			} else if (!isTemp && filters != null && filters[0] != null) {

				filters[0].lFilterValue = 0;
				boolResult = StockService.BroadcastFilter(1, filters);
				filters[0].nStkIDList = null;
				filters[0] = null;
			} else
				return false;
		} else {
			if (isTemp) {

				tempFilters[0] = new StockBroadcastFilter();
				tempFilters[0].nServiceID = 1;
				tempFilters[0].lFilterValue = filterMask;
				tempFilters[0].sStkCount = 0;
				// The list is sized to the whole array; ids stop at the first -1 or 0: [101, 205,
				// -1, 7] gives count 2 and list [101, 205, 0, 0].
				tempFilters[0].nStkIDList = new int[stockIdArray.length];
				for (int i = 0; i < stockIdArray.length; i++) {
					if (stockIdArray[i] != -1 && stockIdArray[i] != 0) {
						tempFilters[0].sStkCount++;
						tempFilters[0].nStkIDList[i] = stockIdArray[i];
					} else
						break;
				}
				boolResult = StockService.BroadcastFilter(1, tempFilters);

			} else {
                // The existing page filter is unregistered before the new one is sent.
                if (filters[0] != null) {

                    filters[0].lFilterValue = 0;
                    boolResult = StockService.BroadcastFilter(1, filters);

                    filters[0].nStkIDList = null;
                    filters[0] = null;
                }

                filters[0] = new StockBroadcastFilter();
                filters[0].nServiceID = 1;
                filters[0].lFilterValue = filterMask;
                filters[0].sStkCount = 0;
                filters[0].nStkIDList = new int[stockIdArray.length];
                for (int i = 0; i < stockIdArray.length; i++) {
                    if (stockIdArray[i] != -1 && stockIdArray[i] != 0) {
                        filters[0].sStkCount++;
                        filters[0].nStkIDList[i] = stockIdArray[i];
                    } else
                        break;
                }
                boolResult = StockService.BroadcastFilter(1, filters);
            }
        }
        return boolResult;
    }

	/**
	 * Shows a non-cancelable dialog and starts a thread that checks searchDone once a second, for
	 * up to searchTimeout milliseconds.
	 */
	private void startSearchWait() {
        if (progressDialog == null)
            progressDialog = new StatusDialog(context,
                    "\u641C\u5C0B\u4E2D\uFF0C\u8ACB\u7A0D\u5F8C...");
        progressDialog.setCancelable(false);
        progressDialog.show2();
        // Cleared before the thread starts, so an earlier completion is not counted.
        searchDone = false;
        new Thread() {
            public void run() {
                int dwTick = 0;
                try {
                    do {
                        if (dwTick >= searchTimeout) {
                            break;
                        }
                        if (searchDone) {
                            searchDone = false;
                            break;
                        }
                        sleep(1000);
                        dwTick += 1000;
                    } while (true);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (progressDialog != null) {
                        progressDialog.hide2();
                    }
                    // After ten 1000 ms sleeps dwTick equals 10000 exactly; an earlier searchDone
                    // leaves it lower, so only a full timeout posts message 99.
                    if (dwTick == searchTimeout) {
                        Message msg = Message.obtain();
                        msg.what = 99;
                        timeoutHandler.sendMessage(msg);
                    }
                }
            }
        }.start();
    }

    /**
     * Bound to the looper of the thread that built this view, so the toast is shown there and not
     * on the wait thread.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 99) {
                GradientToast
                        .makeMessage(context, "\u6642\u9593\u903E\u6642\u7121\u56DE\u61C9", 1)
						.show();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Negative service ids are ignored. An unchanged service id ignores the call, sub-service
	 * included. A negative sub-service becomes 0.
	 */
	public void setServiceAndSubService(byte serviceId, byte subServiceId) {
		if (serviceId < 0)
			return;

		if (this.serviceId != serviceId) {
			this.serviceId = serviceId;
			if (subServiceId < 0)
				this.subServiceId = 0;
			else
				this.subServiceId = subServiceId;
			// The NO_NAME label depends on serviceId, so it is recomputed here.
			refreshFieldSelection();

			// Takes the last header cell as the one showing the switchable field.
			if (cellViews != null && cellViews.length > 0) {
				FieldCellView rangeView = cellViews[cellViews.length - 1];
				rangeView.setHighlight(
                        getOptionName(selectedFieldId), -1, true);
			}

			// flag true starts the search wait dialog.
			requestStockList(true, marketId);
		}
	}

	public void setCombo2Value(byte subServiceId) {
		if (subServiceId < 0)
			return;
		if (this.subServiceId != subServiceId) {
			this.subServiceId = subServiceId;
			requestStockList(true, marketId);
		}
	}

	/**
	 * Always reloads, even for the current market.
	 */
	public void setMarket(short marketId) {
		requestStockList(true, marketId);
	}

	/**
	 * Queries the list and rebuilds the adapter rows and snapshots in the same order. It keeps the
	 * sequence numbers whose names loaded and subscribes the page at the current scroll position.
	 * flag true also starts the search wait, which stockHandler ends when the service reports
	 * back.
	 */
	private void requestStockList(boolean flag, short marketId) {
		String dateLabel;
		if (adapter == null)
			return;
		this.marketId = marketId;

		ZENTC_AFTER_STK_DATA request = new ZENTC_AFTER_STK_DATA();
		request.nConsultID = consultId;
		request.nServiceID = serviceId;
		request.nSubServiceID = subServiceId;
		request.bFlag = flag;
		request.nFavorStockFlag = 0;
		request.nCategoryCount = 1;
		// Market 5 is sent as market 1; any other value as market 2.
		if (5 == this.marketId) {
			request.cateData[0].nMarketID = 1;
		} else {
			request.cateData[0].nMarketID = 2;
		}
		request.cateData[0].nCategory = (short) ZentcDataAPI.CATEGORY_ALL;
		ZentcDataAPI.GetAfterStkListData(request);
		if (snapshots == null)
			snapshots = new ArrayList<StockSnapshot>();
		else
			snapshots.clear();
		adapter.clearStocks();

		if (request.nStockCount > 0) {
			// Zero-padded month/day: month 3, day 7 gives "03/07".
			dateLabel = String.format("%02d/%02d", request.nDataMonth,
					request.nDataDay);
			// Compacted so stocks whose names failed leave no gaps: 5 returned with 1 failure
			// gives 4 entries.
			int seqs[] = new int[request.nStockCount];
			int idx = 0;
			for (int i = 0; i < request.nStockCount; i++) {
				if (addStock(request.nServiceIDList[i],
						request.nStockList[i],
						request.nSortValueList[i]) != false) {
					seqs[idx++] = request.nStockList[i];
					StockSnapshot info = new StockSnapshot();
					snapshots.add(info);
				}
			}
			if (idx > 0) {
				if (stockSeqs != null) {
					stockSeqs = null;
				}
				stockSeqs = new int[idx];
				for (int i = 0; i < idx; i++) {
					stockSeqs[i] = seqs[i];
				}
				setRegById(firstVisibleRow);
			}
		} else {
			// With flag true the empty case shows no toast here.
			if (!flag) {
				GradientToast.makeMessage(context, "未搜尋到符合條件的個股!",
						1).show();
			}
			dateLabel = new String("--/-- ");
		}
		onDateChanged(dateLabel);
		adapter.notifyDataSetChanged();
		adapter.resetFlashStates();
		if (flag)
			startSearchWait();
	}

	/**
	 * Values are in pixels. rowHeight is twice rowHeightPx, e.g. 20 gives 40. Header and list
	 * sizes pick it up at the next onMeasure that sees a size change.
	 */
	public void setTextMetrics(int textSize, int rowHeightPx, int paddingPx,
			int spacingPx, float scaleFactor) {

		this.textSize = textSize;
		this.rowHeightBase = rowHeightPx;
		this.cellPadding = paddingPx;
		this.cellSpacing = spacingPx;
		this.scaleFactor = scaleFactor;

		applyTextSize();

		rowHeight = rowHeightBase * 2;

		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Updates only the field cells, not the name cell, and passes row height, padding, spacing and
	 * scale to the adapter.
	 */
	private void applyTextSize() {
		if (cellViews != null)
			for (int idx = 0; idx < cellViews.length; idx++) {
				if (null != cellViews[idx])
                    cellViews[idx].setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            textSize);
			}
		if (adapter != null)
			adapter.setTextSizes(rowHeightBase, cellPadding, cellSpacing,
					scaleFactor);
	}

	/**
	 * Must follow buildHeaderCells, since it sets cellViews' params without null checks. Widths
	 * are proportional to fieldWeights, and the rounding remainder goes to column 0. Width 481
	 * with ratios [2,1,1]: 120.25 per unit gives 240, 120, 120, leaving 1, so column 0 becomes
	 * 241.
	 */
	private void layoutColumns() {

        int nWidth = viewWidth;
        float ratioTotal = 0;
        int totalWidth = nWidth;
		int idx;

		for (idx = 0; idx < fieldWeights.length; idx++) {
			ratioTotal += fieldWeights[idx];
		}
		float ratio = nWidth / ratioTotal;
		for (idx = 0; idx < columnWidths.length; idx++) {
			columnWidths[idx] = (int) (fieldWeights[idx] * ratio);
			totalWidth -= columnWidths[idx];
		}
		columnWidths[0] += totalWidth;

		if (headerRow != null) {
			LayoutParams params = new LayoutParams(viewWidth, rowHeight);
			headerRow.setLayoutParams(params);
		}

		if (nameView != null) {
			LayoutParams params = new LayoutParams(columnWidths[0],
					LayoutParams.WRAP_CONTENT);
			params.addRule(CENTER_VERTICAL);
			nameView.setLayoutParams(params);
		}

		// Cells sit side by side by cumulative left margin after the name column.
		int leftPos = columnWidths[0];
		for (idx = 0; idx < columnWidths.length - 1; idx++) {
			LayoutParams params = new LayoutParams(columnWidths[idx + 1],
					rowHeight);
			params.leftMargin = leftPos;
			leftPos += columnWidths[idx + 1];
			params.addRule(CENTER_VERTICAL);
			cellViews[idx].setLayoutParams(params);
		}

		// The list sits one row below the header and is visibleRowCount rows tall.
		if (listContainer != null) {
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
					visibleRowCount * rowHeight);
			params.topMargin = rowHeight;
			listContainer.setLayoutParams(params);
		}
		if (listView != null) {
			LayoutParams params = new LayoutParams(nWidth, visibleRowCount
					* rowHeight);
			listView.setLayoutParams(params);
		}
	}

	/**
	 * Returns null once destroy has released the adapter.
	 */
	public int[] getSeqIdList() {
		if (adapter != null)
            return adapter.getStockIds();
        else
            return null;
	}

	/**
	 * The handler is removed first so no further updates arrive. The choice is saved while context
	 * is still usable. The page filter is unregistered only if one is registered.
	 */
	public void destroy() {

		StockService.RemoveHandler(this.requestHandle);
		this.removeAllViews();
		saveSelectField();
		if (listContainer != null) {
			listContainer.removeAllViews();
			listContainer = null;
		}

		if (visibleStockIds != null && filters[0] != null)
			setBroadcastFilter(false, visibleStockIds, false);

        if (cellViews != null) {
            for (int idx = 0; idx < cellViews.length; idx++) {
                if (null != cellViews[idx]) {
                    cellViews[idx].release();
                    cellViews[idx] = null;
                }
			}
			cellViews = null;
		}
		if (fieldIds != null) {
			fieldIds = null;
		}
		if (nameView != null) {
			nameView = null;
		}
		if (headerRow != null) {
			headerRow = null;
		}
		if (listView != null)
			listView = null;
		if (snapshots != null)
			snapshots = null;
		if (fieldSpinner != null) {
			fieldSpinner.dismissMenu();
			fieldSpinner = null;
		}
		// Stops the adapter's flash timer before dropping it.
		if (adapter != null) {
			adapter.stopFlashTimer();
			adapter = null;
		}
		if (stockSeqs != null)
			stockSeqs = null;
		if (visibleStockIds != null)
			visibleStockIds = null;
		if (visibleRowIndexes != null)
			visibleRowIndexes = null;
	}

	/**
	 * Preferences file is "SelectFieldCfg" plus the consult id, e.g. "SelectFieldCfg6"; mode 0 is
	 * private. It defaults to VOLUME_TOTAL, and the stored int is narrowed to a byte.
	 */
	private void getSelectFieldCfg() {
		SharedPreferences preferences;
        preferences = context.getSharedPreferences("SelectFieldCfg"
                + (int) consultId, 0);
        selectedFieldId = (byte) preferences.getInt("SelectField",
                StockColumn.VOLUME_TOTAL.getCode());
	}

	private void saveSelectField() {
		SharedPreferences preferences;
        preferences = context.getSharedPreferences("SelectFieldCfg"
                + (int) consultId, 0);
        // commit writes synchronously before the view is dropped.
        preferences.edit().putInt("SelectField", selectedFieldId).commit();
	}

	/**
	 * Receives the list position of a clicked row; subclasses override it.
	 */
	protected void onStockClicked(int i) {
	}

	/**
	 * Receives "MM/DD" or the "--/-- " placeholder after each list load.
	 */
	protected void onDateChanged(String s) {
	}

	/* Last close price and total volume seen for a row */
	class StockSnapshot {
		/**
		 * Both stay zero until refreshStockData stores a changed sample.
		 */
		int closePrice;
		int volume;
	}

}
