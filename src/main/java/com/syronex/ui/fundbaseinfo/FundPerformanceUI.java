/*
 * Shows a paged table that compares the fund's returns and risk figures with averages and ranks of
 * its peer groups, with a header row of column labels above a ListView of seven rows. relayout
 * sizes the list container and then calls buildHeader, which builds the header once and applies
 * the current column page through setChangePageField. applyTheme requests comparison data from
 * FundDataInfo and fills the adapter's rows from those replies and from latestPrice. A horizontal
 * swipe on the list moves currentPage forward or back with wrap-around and re-applies the columns.
 * Column definitions, their codes and their pixel widths are kept as parallel arrays that are
 * rebuilt together whenever the page changes.
 */
package com.syronex.ui.fundbaseinfo;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syronex.kernel.fundservicedata.FUND_NPRICE_INFO;
import com.syronex.kernel.fundservicedata.FUND_PERFORMANCE_COMPARE_INFO;
import com.syronex.kernel.serviceapi.FundDataInfo;
import com.syronex.kernel.serviceapi.READ_FUND_PERFORMANCE_COMPARE;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.etenwidget.MenuDialogSpinner;

import java.util.List;

public class FundPerformanceUI extends BaseFundView 
{
	/**
	 * Thin page position bar along the header; it exists only when there is more than one column
	 * page, so every use checks it for null.
	 */
	private PageIndicator		pageBar = null;
	/**
	 * Number of column pages, copied from FundColumnLayout.columnCount by setPageFields; swipe
	 * wrap-around relies on it being at least 1.
	 */
	private int					pageCount = 1;
	private RelativeLayout		listContainer = null;
	private RelativeLayout		headerLayout = null;
	private MenuDialogSpinner	spinner = null;
	private FundListAdapter		adapter;
	private ListView 			listView = null;
	/**
	 * One label per column of the current page, in screen order; null until buildHeader runs and
	 * again after destroy.
	 */
	private LabelView			headerCells[] = null;
	/**
	 * Columns of the current page; index 0 is the leftmost column, and each column's first metric
	 * supplies both its width weight and its code.
	 */
	private FundColumnLayout.FundColumn		metricColumns[];
	/**
	 * Code of the first metric of each column, parallel to metricColumns; it drives the header
	 * text and is handed to the adapter as the column types.
	 */
	private byte				metricColumnCodes[];
	/**
	 * Pixel width of each column, parallel to metricColumns; the widths add up to exactly
	 * lastWidth.
	 */
	private int					columnWidths[];
	/**
	 * X position of the last ACTION_DOWN on the list; the matching ACTION_UP compares against it
	 * to detect a swipe.
	 */
	private float				touchStartX = 0;
	/**
	 * Index of the column page on screen, kept between 0 and pageCount - 1 by the swipe handler.
	 */
	private int					currentPage = 0;
	private FundColumnLayout	metricPageBuilder = new FundColumnLayout();
	/**
	 * Shared by the list view and, on some pages, the first header cell; only touches on the list
	 * view change the page.
	 */
	private PageSwipeListener	touchListener = new PageSwipeListener();

	/**
	 * Creates the adapter, the list view and the black container that holds the list; they are not
	 * attached or sized here, since relayout does that.
	 */
	public FundPerformanceUI(Context context, Handler eventHandler, boolean bBasicData, byte type) 
	{
		super(context, eventHandler, bBasicData, type);
		
		if ( null == adapter )
		{
			adapter = new FundListAdapter(this.context);
			adapter.setHighlightEnabled(lightTheme);
		}
		
		if ( null == listView )
		{
			listView = new ListView(this.context);
			listView.setBackgroundColor(foregroundColor);
			listView.setDividerHeight(0);
			listView.setVerticalScrollBarEnabled(false);
			listView.setScrollbarFadingEnabled(false);
			// touchListener is already set at this point, because field initializers run after the
			// super constructor returns and before this body.
			listView.setOnTouchListener(touchListener);
			listView.setAdapter(adapter);
		}
		
		if ( null == listContainer )
		{
			listContainer = new RelativeLayout(this.context);
			listContainer.setBackgroundColor(Color.BLACK);
		}
	}

	/**
	 * Moves the table to column page pageIndex: it updates the page bar, rebuilds the columns and
	 * widths, relabels the header and then passes the new widths and column codes to the adapter.
	 * headerCells must already exist, so this runs only after buildHeader, and adapter must be
	 * non-null.
	 */
	public void setChangePageField(int pageIndex)
	{
		if ( null != pageBar )
		{
			pageBar.setCurrentPagePositionBar(pageIndex);
			pageBar.invalidate();
		}
		
		// The widths have to be recomputed before they are handed to the adapter on the next line,
		// or the rows would be drawn with the previous page's widths.
		setPageFields(pageIndex);
		adapter.setColumnWidths(columnWidths, cellSize);
		
		// An index past the last page leaves the page fields unchanged, so the header and the
		// adapter's column types are left as they were.
		if ( pageIndex > FundColumnLayout.columnCount )
			return;
		
		// Column 0 is skipped; buildHeader gives it a touchable label when it holds several
		// metrics, and that label stays in place across page changes.
		for (int i = 1; i < metricColumns.length; i++)
		{
			FundMetric metrics[] = metricColumns[i].getMetrics();
			
			if ( metrics.length == 1 )
			{
				headerCells[i].clearLabel();
				headerCells[i].setText(labelFor(metricColumnCodes[i]));
			}
		}
		
		// The new widths are also applied to the existing header cells, so the header stays lined
		// up with the list columns below it.
		updateColumnWidths();
		adapter.setColumnTypes(metricColumnCodes);
	}

	/**
	 * Rebuilds metricColumns, pageCount, columnWidths and metricColumnCodes for one column page;
	 * an index above FundColumnLayout.columnCount leaves all four unchanged.
	 */
	private void setPageFields(int columnPageIndex) 
	{
		if ( FundColumnLayout.columnCount >= columnPageIndex )
		{
			// The fund type and the page index together pick which metrics are shown; the index is
			// narrowed to a byte, so it is assumed to be small.
			metricColumns = metricPageBuilder.createColumns(type, (byte) columnPageIndex);
			pageCount = FundColumnLayout.columnCount;

			computeColumnWidths();

			// Each column's code comes from metrics[0], so a column with no metrics would throw
			// here.
			metricColumnCodes = new byte[ metricColumns.length ];
			
			for ( int i = 0; i < metricColumns.length; i++ )
			{
				FundMetric metrics[] = metricColumns[i].getMetrics();
				
				metricColumnCodes[i] = metrics[0].getCode();
			}
		}
	}

	/**
	 * Creates the header row once, with one label per column placed side by side at the current
	 * page's widths, plus the page bar when there is more than one page. Later calls only re-run
	 * setPageFields, because headerLayout already exists.
	 */
	public void buildHeader()
	{
		// The page fields must exist before the header is built, since the cell count comes from
		// columnWidths.
		setPageFields(currentPage);
		
		// Building the header only once keeps repeated relayout calls from stacking extra header
		// rows.
		if ( null == headerLayout )
		{
			headerLayout = new RelativeLayout(context);
			headerLayout.setBackgroundColor(0xBB323232);
			
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(lastWidth, rowHeight);
			
			addView(headerLayout, layoutParams);
			
			int metricCount = columnWidths.length;
			int offset = 0;
			
			// Replaces any earlier cell array with a new one that has exactly one slot per column.
			headerCells = null;
			headerCells = new LabelView[metricCount];
		
			for (int i = 0; i < metricCount; i++)
			{
				headerCells[i] = new LabelView(context);

				// Every cell except the last draws a divider, so there is no trailing line at the
				// right edge.
				if ( i != metricCount - 1 )
					headerCells[i].showDivider = true;
				else
					headerCells[i].showDivider = false;
				
				// The first column is treated differently: when it combines several metrics its
				// label is touchable, and otherwise it is plain text like the others.
				if ( i == 0 )
				{
					FundMetric metrics[] = metricColumns[0].getMetrics();
					
					if ( metrics.length == 1 )
					{
						headerCells[i].clearLabel();
						headerCells[i].setText(labelFor(metricColumnCodes[i]));
					}
					else
					{
						headerCells[i].setOnTouchListener(touchListener);
						headerCells[i].setLabel(labelFor(metricColumnCodes[i]), Color.WHITE, true);
					}
				}
				else
				{
					headerCells[i].clearLabel();
					headerCells[i].setText(labelFor(metricColumnCodes[i]));
				}
				
				// padding is used as the header text size in pixels, and refresh re-applies the
				// same pairing later.
				headerCells[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, padding);
				headerCells[i].setTextScaleX(scale);
				headerCells[i].setGravity(Gravity.CENTER);
				headerCells[i].setTextColor(Color.WHITE);
				
				RelativeLayout.LayoutParams cellParams = new RelativeLayout.LayoutParams(columnWidths[i], rowHeight);

				// The cells sit in a RelativeLayout and are placed by left margin, each one
				// starting where the previous one ends; with widths 240, 120 and 120 the margins
				// are 0, 240 and 360.
				cellParams.leftMargin = offset;
				offset += columnWidths[i];
				cellParams.addRule(RelativeLayout.CENTER_VERTICAL);
				headerLayout.addView(headerCells[i], cellParams);
			}
			
			// The bar is created only when there is something to page through; with a single page
			// there is no bar and later code checks it for null.
			if ( null == pageBar && pageCount > 1 )
			{
				pageBar = new PageIndicator(context);
				// The bar is 5 px tall and as wide as the view, and it is added at the top of the
				// header layout.
				layoutParams = new RelativeLayout.LayoutParams(lastWidth, 5);
				headerLayout.addView(pageBar, layoutParams);
			}
			
			if ( null != pageBar )
			{
				pageBar.setSize(lastWidth, 5);
				pageBar.setPageNum(pageCount);
			}

			// Applies the current page right away, so the adapter receives the widths and column
			// codes before any row is drawn.
			setChangePageField(currentPage);
		}
	}

	/**
	 * Re-applies columnWidths to the existing header cells with fresh layout params, using the
	 * same left-margin stacking as buildHeader; it does nothing before the header exists.
	 */
	private void updateColumnWidths() 
	{
		if ( null == headerCells )
			return;
		
		int offset = 0;
		
		for (int i = 0; i < headerCells.length; i++)
		{
			RelativeLayout.LayoutParams cellParams = new RelativeLayout.LayoutParams(columnWidths[i], rowHeight);

			cellParams.leftMargin = offset;
			cellParams.width = columnWidths[i];
			offset += columnWidths[i];
			cellParams.addRule(RelativeLayout.CENTER_VERTICAL);
			headerCells[i].setLayoutParams(cellParams);
		}
	}

	/**
	 * Splits lastWidth among the columns in proportion to each column's first metric value. With a
	 * width of 100 and three equal weights, the ratio is 33.33, each column gets 33, the total is
	 * 99, and the last column is raised to 34.
	 */
	private void computeColumnWidths() 
	{
		if ( null == metricColumns )
			return;
		
		int width = lastWidth;
		float totalFixed = 0;

		columnWidths = new int[ metricColumns.length ];
		
		// The weights are summed as floats, so a weight need not be whole and the ratio keeps its
		// fraction until each width is truncated.
		for (int i = 0; i < metricColumns.length; i++)
			totalFixed += metricColumns[i].getMetrics()[0].getValue();

		// If every weight is zero the ratio is infinite, each product is NaN and casts to 0, and
		// the leftover step below then gives the whole width to the last column.
		float ratio = (float) width / totalFixed;
		int total = 0;
		
		for (int i = 0; i < columnWidths.length; i++)
		{
			columnWidths[i] = (int) (metricColumns[i].getMetrics()[0].getValue() * ratio);
			total += columnWidths[i];
		}

		// Give the rounding leftover to the last column
		columnWidths[columnWidths.length - 1] += width - total;
	}

	/**
	 * Despite its name, this fetches comparison data for fundId and refills the table rows: row 0
	 * holds the fund's own figures from latestPrice, and rows 1 to 6 hold group averages and ranks
	 * from the service replies. It also posts the reply's data date, and it does nothing until
	 * both adapter and latestPrice are set.
	 */
	@Override
	protected void applyTheme(boolean bBasicData) 
	{
		AppLog.logError("FundBaseInfo", "FundPerformanceUI onReadKernelData");
		
		if ( null == adapter || null == latestPrice )
			return;
		
		// The old rows are cleared first, because new rows are added below only when the row list
		// is empty.
		adapter.clearRows();
		
		READ_FUND_PERFORMANCE_COMPARE pr = new READ_FUND_PERFORMANCE_COMPARE();

		pr.ServiceID = 40;
		
		// The flag passed in as bBasicData becomes the request's PushFlag, 1 or 0.
		if(bBasicData)
			pr.PushFlag = 1;
		else
			pr.PushFlag = 0;
		
		pr.InternalID = fundId;
		
		// pr2 stays null unless type is 0, and it is read only inside the type-0 branch below.
		READ_FUND_PERFORMANCE_COMPARE pr2 = null;
		
		// For type 0, two requests are made: pr with DateType 0 supplies the 1M to 9M periods and
		// pr2 with DateType 1 supplies the 1Y to 5Y periods, filling value1 to value8. Any other
		// type makes one request with DateType 2 that fills value9 to value12.
		if ( 0 == this.type )
		{
			pr.DateType = 0;
			FundDataInfo.GetPerformanceCompare(pr);
			pr2 = new READ_FUND_PERFORMANCE_COMPARE();
			pr2.ServiceID = 40;
			pr2.PushFlag = pr.PushFlag;
			pr2.InternalID = pr.InternalID;
			pr2.DateType = 1;
			FundDataInfo.GetPerformanceCompare(pr2);
		}
		else
		{
			pr.DateType = 2;
			FundDataInfo.GetPerformanceCompare(pr);
		}
		
		// DataCode is cut into two zero-padded two-digit fields: 123456 gives d = 1234, then (1234
		// % 10000) / 100 = 12 and 1234 % 100 = 34, so the text is "12/34". A single digit such as
		// 5 is shown as "05". Only pr's code is used, even when pr2 was also fetched.
		String dataDate = "";
		
		if ( pr.DataCode > 100 )
		{
			dataDate = new String("");
			int d = pr.DataCode / 100;
			int t = (d % 10000) / 100;
			
			if ( t >= 10 )
				dataDate += String.valueOf(t) + "/";
			else
				dataDate += "0" + String.valueOf(t) + "/";
			
			t = d % 100;
			
			if ( t >= 10 )
				dataDate += String.valueOf(t);
			else
				dataDate += "0" + String.valueOf(t);
		}
		else
			dataDate = new String("--/-- ");
		
		// The date text goes out through postText with the fixed id 6977, for whatever listens on
		// the base view's handler.
		postText(6977, dataDate);
		
		if ( null != adapter )
		{
			List<FundRow> rows = adapter.getRows();

			// Rows are appended only when the list is empty, so calling this again without
			// clearing does not add a second set of rows.
			if ( rows != null && rows.size() == 0 )
			{
				// One row is added per entry of labels, and the index i also chooses what data
				// fills that row, so the order of labels and the branches below must stay matched.
				for (int i = 0; i < labels.length; i++)
				{
					FundRow fundRow = new FundRow();
					fundRow.label = new String(labels[i]);

					// Row 0 takes the fund's own values from latestPrice; any field equal to
					// Float.MAX_VALUE is skipped and its cell keeps the row's default value.
					if ( 0 == i )
					{
						if ( latestPrice.Ret1M_Value != Float.MAX_VALUE )
							fundRow.value1 = FundTools.formatFloatFixed(latestPrice.Ret1M_Value, "0", 2);
						
						if ( latestPrice.Ret3M_Value != Float.MAX_VALUE )
							fundRow.value2 = FundTools.formatFloatFixed(latestPrice.Ret3M_Value, "0", 2);

						if ( latestPrice.Ret6M_Value != Float.MAX_VALUE )
							fundRow.value3 = FundTools.formatFloatFixed(latestPrice.Ret6M_Value, "0", 2);
						
						if ( latestPrice.Ret9M_Value != Float.MAX_VALUE )
							fundRow.value4 = FundTools.formatFloatFixed(latestPrice.Ret9M_Value, "0", 2);

						if ( latestPrice.Ret1Y_Value != Float.MAX_VALUE )
							fundRow.value5 = FundTools.formatFloatFixed(latestPrice.Ret1Y_Value, "0", 2);
						
						if ( latestPrice.Ret2Y_Value != Float.MAX_VALUE )
							fundRow.value6 = FundTools.formatFloatFixed(latestPrice.Ret2Y_Value, "0", 2);

						if ( latestPrice.Ret3Y_Value != Float.MAX_VALUE )
							fundRow.value7 = FundTools.formatFloatFixed(latestPrice.Ret3Y_Value, "0", 2);
						
						if ( latestPrice.Ret5Y_Value != Float.MAX_VALUE )
							fundRow.value8 = FundTools.formatFloatFixed(latestPrice.Ret5Y_Value, "0", 2);

						if ( latestPrice.Ret1Y_Value != Float.MAX_VALUE )
							fundRow.value9 = FundTools.formatFloatFixed(latestPrice.Ret1Y_Value, "0", 2);

						if ( latestPrice.Beta_M_Value != Float.MAX_VALUE )
							fundRow.value11 = FundTools.formatFloatFixed(latestPrice.Beta_M_Value, "0", 2);

						if ( latestPrice.Sharp_M_Value != Float.MAX_VALUE )
							fundRow.value10 = FundTools.formatFloatFixed(latestPrice.Sharp_M_Value, "0", 2);

						if ( latestPrice.StdDivY_Value != Float.MAX_VALUE )
							fundRow.value12 = FundTools.formatFloatFixed(latestPrice.StdDivY_Value, "0", 2);
					}
					else
					{
						// For i = 1 to 6, odd rows show a group's Average and even rows show that
						// group's Rank/TotalCount. Rows 1 and 2 use the type group, rows 3 and 4
						// the region group, and rows 5 and 6 the objective group.
						FUND_PERFORMANCE_COMPARE_INFO.COMPARE_INFO regionInfo;
						
						if ( 0 == this.type )
						{
							// Each period field is checked for null before getCompareValue is
							// called, and the result is checked again, so any missing period
							// leaves its cell unfilled without stopping the rest of the row.
							if ( 1 == i )
							{
								if ( null != pr.pcInfo )
								{
									if ( null != pr.pcInfo.ReturnType1M )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ReturnType1M);
										
										// Average is a value scaled by 100: an Average of 1234
										// becomes 12.34 before it is formatted to two decimals.
										if ( null != regionInfo )
											fundRow.value1 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
									
									if ( null != pr.pcInfo.ReturnType3M )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ReturnType3M);
										
										if ( null != regionInfo )
											fundRow.value2 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
									
									if ( null != pr.pcInfo.ReturnType6M )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ReturnType6M);
										
										if ( null != regionInfo )
											fundRow.value3 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
									
									if ( null != pr.pcInfo.ReturnType9M )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ReturnType9M);
										
										if ( null != regionInfo )
											fundRow.value4 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
								}
								
								// The longer periods come from the second reply, and value5 to
								// value8 are filled only when pr2 returned comparison info.
								if ( null != pr2.pcInfo )
								{
									if ( null != pr2.pcInfo.ReturnType1Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr2.pcInfo.ReturnType1Y);
										
										if ( null != regionInfo )
											fundRow.value5 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
									
									if ( null != pr2.pcInfo.ReturnType2Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr2.pcInfo.ReturnType2Y);
										
										if ( null != regionInfo )
											fundRow.value6 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
									
									if ( null != pr2.pcInfo.ReturnType3Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr2.pcInfo.ReturnType3Y);
										
										if ( null != regionInfo )
											fundRow.value7 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
									
									if ( null != pr2.pcInfo.ReturnType5Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr2.pcInfo.ReturnType5Y);
										
										if ( null != regionInfo )
											fundRow.value8 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
								}
							}
							else if ( 2 == i )
							{
								if ( null != pr.pcInfo )
								{
									if ( null != pr.pcInfo.ReturnType1M )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ReturnType1M);
										
										// Ranks are shown as "Rank/TotalCount", so a rank of 3 out
										// of 57 reads "3/57".
										if ( null != regionInfo )
											fundRow.value1 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
									
									if ( null != pr.pcInfo.ReturnType3M )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ReturnType3M);
										
										if ( null != regionInfo )
											fundRow.value2 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
									
									if ( null != pr.pcInfo.ReturnType6M )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ReturnType6M);
										
										if ( null != regionInfo ) 
											fundRow.value3 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
									
									if ( null != pr.pcInfo.ReturnType9M )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ReturnType9M);
										
										if ( null != regionInfo )
											fundRow.value4 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
								}
								
								if ( null != pr2.pcInfo )
								{
									if ( null != pr2.pcInfo.ReturnType1Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr2.pcInfo.ReturnType1Y);
										
										if ( null != regionInfo )
											fundRow.value5 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
									
									if ( null != pr2.pcInfo.ReturnType2Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr2.pcInfo.ReturnType2Y);
										
										if ( null != regionInfo )
											fundRow.value6 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
									
									if ( null != pr2.pcInfo.ReturnType3Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr2.pcInfo.ReturnType3Y);
										
										if ( null != regionInfo )
											fundRow.value7 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
									
									if ( null != pr2.pcInfo.ReturnType5Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr2.pcInfo.ReturnType5Y);
										
										if ( null != regionInfo )
											fundRow.value8 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
								}
							}
							else if ( 3 == i )
							{
								if ( null != pr.pcInfo )
								{
									if ( null != pr.pcInfo.ReturnRegion1M )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ReturnRegion1M);
										
										if ( null != regionInfo )
											fundRow.value1 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
									
									if ( null != pr.pcInfo.ReturnRegion3M )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ReturnRegion3M);
										
										if ( null != regionInfo )
											fundRow.value2 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
									
									if ( null != pr.pcInfo.ReturnRegion6M )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ReturnRegion6M);
										
										if ( null != regionInfo )
											fundRow.value3 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
									
									if ( null != pr.pcInfo.ReturnRegion9M )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ReturnRegion9M);
										
										if ( null != regionInfo )
											fundRow.value4 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
								}
								
								if ( null != pr2.pcInfo )
								{
									if ( null != pr2.pcInfo.ReturnRegion1Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr2.pcInfo.ReturnRegion1Y);
										
										if ( null != regionInfo )
											fundRow.value5 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
									
									if ( null != pr2.pcInfo.ReturnRegion2Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr2.pcInfo.ReturnRegion2Y);
										
										if ( null != regionInfo )
											fundRow.value6 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
									
									if ( null != pr2.pcInfo.ReturnRegion3Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr2.pcInfo.ReturnRegion3Y);
										
										if ( null != regionInfo )
											fundRow.value7 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
									
									if ( null != pr2.pcInfo.ReturnRegion5Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr2.pcInfo.ReturnRegion5Y);
										
										if ( null != regionInfo )
											fundRow.value8 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
								}
							}
							else if ( 4 == i )
							{
								if ( null != pr.pcInfo )
								{
									if ( null != pr.pcInfo.ReturnRegion1M )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ReturnRegion1M);
										
										if ( null != regionInfo )
											fundRow.value1 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
									
									if ( null != pr.pcInfo.ReturnRegion3M )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ReturnRegion3M);
										
										if ( null != regionInfo )
											fundRow.value2 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
									
									if ( null != pr.pcInfo.ReturnRegion6M )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ReturnRegion6M);
										
										if ( null != regionInfo ) 
											fundRow.value3 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
									
									if ( null != pr.pcInfo.ReturnRegion9M )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ReturnRegion9M);
										
										if ( null != regionInfo )
											fundRow.value4 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
								}
								
								if ( null != pr2.pcInfo )
								{
									if ( null != pr2.pcInfo.ReturnRegion1Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr2.pcInfo.ReturnRegion1Y);
										
										if ( null != regionInfo )
											fundRow.value5 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
									
									if ( null != pr2.pcInfo.ReturnRegion2Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr2.pcInfo.ReturnRegion2Y);
										
										if ( null != regionInfo )
											fundRow.value6 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
									
									if ( null != pr2.pcInfo.ReturnRegion3Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr2.pcInfo.ReturnRegion3Y);
										
										if ( null != regionInfo )
											fundRow.value7 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
									
									if ( null != pr2.pcInfo.ReturnRegion5Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr2.pcInfo.ReturnRegion5Y);
										
										if ( null != regionInfo )
											fundRow.value8 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
								}
							}
							else if ( 5 == i )
							{
								if ( null != pr.pcInfo )
								{
									if ( null != pr.pcInfo.ReturnObjective1M )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ReturnObjective1M);
										
										if ( null != regionInfo )
											fundRow.value1 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
									
									if ( null != pr.pcInfo.ReturnObjective3M )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ReturnObjective3M);
										
										if ( null != regionInfo )
											fundRow.value2 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
									
									if ( null != pr.pcInfo.ReturnObjective6M )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ReturnObjective6M);
										
										if ( null != regionInfo )
											fundRow.value3 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
									
									if ( null != pr.pcInfo.ReturnObjective9M )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ReturnObjective9M);
										
										if ( null != regionInfo )
											fundRow.value4 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
								}
								
								if ( null != pr2.pcInfo )
								{
									if ( null != pr2.pcInfo.ReturnObjective1Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr2.pcInfo.ReturnObjective1Y);
										
										if ( null != regionInfo )
											fundRow.value5 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
									
									if ( null != pr2.pcInfo.ReturnObjective2Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr2.pcInfo.ReturnObjective2Y);
										
										if ( null != regionInfo )
											fundRow.value6 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
									
									if ( null != pr2.pcInfo.ReturnObjective3Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr2.pcInfo.ReturnObjective3Y);
										
										if ( null != regionInfo )
											fundRow.value7 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
									
									if ( null != pr2.pcInfo.ReturnObjective5Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr2.pcInfo.ReturnObjective5Y);
										
										if ( null != regionInfo )
											fundRow.value8 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
								}
							}
							else if ( 6 == i )
							{
								if ( null != pr.pcInfo )
								{
									if ( null != pr.pcInfo.ReturnObjective1M )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ReturnObjective1M);
										
										if ( null != regionInfo )
											fundRow.value1 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
									
									if ( null != pr.pcInfo.ReturnObjective3M )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ReturnObjective3M);
										
										if ( null != regionInfo )
											fundRow.value2 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
									
									if ( null != pr.pcInfo.ReturnObjective6M )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ReturnObjective6M);
										
										if ( null != regionInfo ) 
											fundRow.value3 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
									
									if ( null != pr.pcInfo.ReturnObjective9M )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ReturnObjective9M);
										
										if ( null != regionInfo )
											fundRow.value4 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
								}
								
								if ( null != pr2.pcInfo )
								{
									if ( null != pr2.pcInfo.ReturnObjective1Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr2.pcInfo.ReturnObjective1Y);
										
										if ( null != regionInfo )
											fundRow.value5 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
									
									if ( null != pr2.pcInfo.ReturnObjective2Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr2.pcInfo.ReturnObjective2Y);
										
										if ( null != regionInfo )
											fundRow.value6 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
									
									if ( null != pr2.pcInfo.ReturnObjective3Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr2.pcInfo.ReturnObjective3Y);
										
										if ( null != regionInfo )
											fundRow.value7 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
									
									if ( null != pr2.pcInfo.ReturnObjective5Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr2.pcInfo.ReturnObjective5Y);
										
										if ( null != regionInfo )
											fundRow.value8 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
								}
							}
						}
						else
						{
							// With one DateType 2 request, each group row fills only the last four
							// values (1Y return, Sharpe, Beta and DivY), and the whole row is left
							// blank when pr has no comparison info.
							if ( null != pr.pcInfo )
							{
								if ( 1 == i )
								{
									if ( null != pr.pcInfo.TypeReturn1Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.TypeReturn1Y);
										
										if ( null != regionInfo )
											fundRow.value9 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
									
									if ( null != pr.pcInfo.TypeSharpe )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.TypeSharpe);
										
										if ( null != regionInfo )
											fundRow.value10 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
									
									if ( null != pr.pcInfo.TypeBeta )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.TypeBeta);
										
										if ( null != regionInfo )
											fundRow.value11 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
									
									if ( null != pr.pcInfo.TypeDivY )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.TypeDivY);
										
										if ( null != regionInfo )
											fundRow.value12 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
								}
								else if ( 2 == i )
								{
									if ( null != pr.pcInfo.TypeReturn1Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.TypeReturn1Y);
										
										if ( null != regionInfo )
											fundRow.value9 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
									
									if ( null != pr.pcInfo.TypeSharpe )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.TypeSharpe);
										
										if ( null != regionInfo )
											fundRow.value10 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
									
									if ( null != pr.pcInfo.TypeBeta )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.TypeBeta);
										
										if ( null != regionInfo )
											fundRow.value11 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
									
									if ( null != pr.pcInfo.TypeDivY )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.TypeDivY);
										
										if ( null != regionInfo )
											fundRow.value12 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
								}
								else if ( 3 == i )
								{
									if ( null != pr.pcInfo.RegionReturn1Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.RegionReturn1Y);
										
										if ( null != regionInfo )
											fundRow.value9 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
									
									if ( null != pr.pcInfo.RegionSharpe )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.RegionSharpe);
										
										if ( null != regionInfo )
											fundRow.value10 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
									
									if ( null != pr.pcInfo.RegionBeta )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.RegionBeta);
										
										if ( null != regionInfo )
											fundRow.value11 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
									
									if ( null != pr.pcInfo.RegionDivY )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.RegionDivY);
										
										if ( null != regionInfo )
											fundRow.value12 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
								}
								else if ( 4 == i )
								{
									if ( null != pr.pcInfo.RegionReturn1Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.RegionReturn1Y);
										
										if ( null != regionInfo )
											fundRow.value9 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
									
									if ( null != pr.pcInfo.RegionSharpe )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.RegionSharpe);
										
										if ( null != regionInfo )
											fundRow.value10 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
									
									if ( null != pr.pcInfo.RegionBeta )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.RegionBeta);
										
										if ( null != regionInfo )
											fundRow.value11 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
									
									if ( null != pr.pcInfo.RegionDivY )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.RegionDivY);
										
										if ( null != regionInfo )
											fundRow.value12 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
								}
								else if ( 5 == i )
								{
									if ( null != pr.pcInfo.ObjectiveReturn1Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ObjectiveReturn1Y);
										
										if ( null != regionInfo )
											fundRow.value9 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
									
									if ( null != pr.pcInfo.ObjectiveSharpe )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ObjectiveSharpe);
										
										if ( null != regionInfo )
											fundRow.value10 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
									
									if ( null != pr.pcInfo.ObjectiveBeta )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ObjectiveBeta);
										
										if ( null != regionInfo )
											fundRow.value11 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
									
									if ( null != pr.pcInfo.ObjectiveDivY )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ObjectiveDivY);
										
										if ( null != regionInfo )
											fundRow.value12 = FundTools.formatFloatFixed((float)regionInfo.Average / 100.0f, "0", 2);
									}
								}
								else if ( 6 == i )
								{
									if ( null != pr.pcInfo.ObjectiveReturn1Y )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ObjectiveReturn1Y);
										
										if ( null != regionInfo )
											fundRow.value9 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
									
									if ( null != pr.pcInfo.ObjectiveSharpe )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ObjectiveSharpe);
										
										if ( null != regionInfo )
											fundRow.value10 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
									
									if ( null != pr.pcInfo.ObjectiveBeta )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ObjectiveBeta);
										
										if ( null != regionInfo )
											fundRow.value11 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
									
									if ( null != pr.pcInfo.ObjectiveDivY )
									{
										regionInfo = FUND_PERFORMANCE_COMPARE_INFO.getCompareValue(pr.pcInfo.ObjectiveDivY);
										
										if ( null != regionInfo )
											fundRow.value12 = regionInfo.Rank + "/" + regionInfo.TotalCount;
									}
								}
							}
						}
					}

					// The row is added even when none of its values were filled, so the table
					// always has one row per label once it is built.
					rows.add(fundRow);
				}
			}
		}
		
		// This runs even when no rows were added, so the list also redraws after clearRows empties
		// it.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Row titles for the seven table rows, in display order; index 0 is the fund's own row and
	 * each later pair is one peer group's average and rank.
	 */
	private static final String[] labels = new String[7];
	
	static 
	{
		labels[0] = new String("本基金");
		labels[1] = new String("同投資類型平均");
		labels[2] = new String("同投資類型排名");
		labels[3] = new String("同投資區域平均");
		labels[4] = new String("同投資區域排名");
		labels[5] = new String("同投資標的平均");
		labels[6] = new String("同投資標的排名");
	}

	/**
	 * Sizes the list to rowCount rows of cellSize each, places it just below the header,
	 * re-applies the adapter's theme and text sizes, and then builds the header. It can run many
	 * times; the list container is attached to this view only on the first call.
	 */
	@Override
	protected void relayout() 
	{
		AppLog.logError("FundBaseInfo", "FundPerformanceUI onUIMeasure");

		if(null != adapter)
		{
			adapter.setHighlightEnabled(lightTheme);
			adapter.setTextSizes(padding, textSize);
			adapter.notifyDataSetChanged();
		}
		
		if(null != listContainer)
		{
			// listView is added to the container again on every call, and Android rejects adding a
			// view that already has a parent, so the container is emptied first.
			listContainer.removeAllViews();
			
			RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(lastWidth, rowCount * cellSize);

			listContainer.addView(listView, listParams);
			
			// The container fills the width, and its top margin of rowHeight places it directly
			// under the header row, which is also rowHeight tall.
			RelativeLayout.LayoutParams listContainParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, rowCount * cellSize);

			listContainParams.topMargin = rowHeight;
			
			// The first call attaches the container, and later calls only update its layout
			// params, so it is never added to this view twice.
			if ( null == listContainer.getParent() )
				addView(listContainer, listContainParams);
			else
				listContainer.setLayoutParams(listContainParams);
		}
		
		// The header is built after the list container, so on the first call the header is added
		// last and sits on top of it.
		buildHeader();
	}

	/**
	 * Re-applies the current text size and scale to the header cells and the adapter without
	 * rebuilding any views; cells that are null are skipped.
	 */
	@Override
	protected void refresh() 
	{
		if ( null != headerCells )
		{
			for (int i = 0; i < headerCells.length; i++)
			{
				if ( null != headerCells[i] )
				{
					headerCells[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, padding);
					headerCells[i].setTextScaleX(scale);
				}
			}
		}
		
		if ( null != adapter )
		{
			adapter.setTextSizes(padding, textSize);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * After this, headerCells, listContainer, pageBar and adapter are null. setChangePageField uses
	 * adapter without a null check, so it may not run afterwards.
	 */
	public void destroy() 
	{
		// After the views are detached, each header cell and the page bar are released and the
		// fields are cleared, so later null checks treat them as absent.
		AppLog.logDebug("FundBaseInfo", "onDestroy");

		removeAllViews();
		
		if ( null != headerCells )
		{
			for (int i = 0; i < headerCells.length; i++)
			{
				if ( null != headerCells[i] )
				{
					headerCells[i].release();
					headerCells[i] = null;
				}
			}
			
			headerCells = null;
		}
		
		if ( null != listContainer )
		{
			listContainer.removeAllViews();
			listContainer = null;
		}
		
		if ( null != spinner )
		{
			spinner.dismissMenu();
			spinner = null;
		}

		if ( null != pageBar )
		{
			pageBar.release();
			pageBar = null;
		}
		
		if ( null != adapter )
		{
			// The adapter's selection is cleared before the reference is dropped.
			adapter.clearSelection();
			adapter = null;
		}
	}

	/**
	 * Sets the fund to show, stores the new price data, and then rebuilds the table; fundId has to
	 * be set first because applyTheme sends it as the request's InternalID.
	 */
	public void updatePrice(boolean bBasicData, int fid, FUND_NPRICE_INFO pi) 
	{
		fundId = fid;
		setNewPrice(pi);
		applyTheme(bBasicData);
	}

	public void setHandler(Handler handler) 
	{
		
	}

	/**
	 * Turns a horizontal swipe on the list into a page change: ACTION_DOWN records the start X,
	 * and ACTION_UP moves one page when the finger has travelled more than 80 px.
	 */
	private class PageSwipeListener implements View.OnTouchListener 
	{

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Events from any other view, such as the first header cell, fall through without
			// changing the page.
			if(listView == view)
			{
				try
				{
			        switch (event.getAction()) 
			        {
			            case MotionEvent.ACTION_DOWN:
			            	// Only X is kept; vertical movement is ignored, so a diagonal drag
			            	// that is long enough sideways still counts as a swipe.
			            	touchStartX = event.getX();
			                break;
			            case MotionEvent.ACTION_UP:
			                float currentX = event.getX();
			                // Finger moved right: go to the previous page
			                if (currentX > touchStartX) 
			                {
			                    // Only swipes longer than 80 px switch the page
			                    if ((currentX - touchStartX) > 80)
			                    {
			                    	// Paging back wraps from the first page to the last: with
			                    	// pageCount 3, going back from page 0 gives page 2.
			                    	if(currentPage == 0)
			                    		currentPage = pageCount - 1;
			                    	else
			                    		currentPage --;

			                    	setChangePageField(currentPage);
			                    }
			                } 
			                else if ((touchStartX - currentX) > 80) 
			                {
			                	// Paging forward wraps from the last page to page 0, so the pages
			                	// form a cycle.
			                	if(currentPage == (pageCount - 1))
			                		currentPage = 0;
			                	else
			                		currentPage ++;
			                	
			                	setChangePageField(currentPage);
			                }
			                break;
			        }
				}
			    catch(IllegalArgumentException iae)
			    {
			    	iae.printStackTrace();
			    }
			}
			// The event is never consumed, so the ListView still scrolls and handles taps as usual
			// after a swipe.
			return false;
		}
		
	}
}
