/*
 * Shows one stock's daily figures in four categories (twfDiff, strDiff, brkDiff, threeCorpDiff)
 * either as a five-column list or as a chart with a two-row summary table, and a toolbar switches
 * between the two. loadData asks StkBasicApi for 121 days and TekDataAPI for matching closes. It
 * builds DailyRecord objects newest first and fills allRecords for the chart and summary, and
 * displayedRecords, trimmed to the chosen period, for the list adapter. Touching the chart picks a
 * record index; showRecord fills the summary table and stores selectedIndex, and dispatchDraw
 * marks that index with a vertical line. The constructor restores the saved period before building
 * the views, and savePeriod writes it back.
 */
package com.syronex.ui.stkbaseinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.FS_TEK_JRDPERSON_READ_ALL;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.MenuDialogSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor only builds empty views; rows, chart data, the summary table and the date label
 * are filled in by loadData.
 */
public class LegalFlowChartView extends RelativeLayout {
	
	private Context context = null;
	// The root layout of this view, which will contain the
	// other layouts and views.
	//
	private LinearLayout rootLayout = null;
	// The header or 'toolbar' layout is used when in any mode
	// to select the type of flow chart, period of time to 
	// cover, and to switch between list and chart display.
	// 
	private LinearLayout toolbarLayout = null;
	
	/**
	 * Its choice is not acted on here; the selected index is only forwarded to the handler given
	 * to setHandlerSelection.
	 */
	private MenuDialogSpinner typeSpinner = null;
	/**
	 * Its index maps to displayCount through the table 0..5 to 10, 20, 30, 60, 90 and 120 days,
	 * and a choice triggers a reload.
	 */
	private MenuDialogSpinner periodSpinner = null;
	// Looks up drawable resources by name
	private ResourceHelper resourceHelper = null;
	// The button that switches to list mode
	private TextView listButton = null;
	// The button that switches to chart mode
	private TextView chartButton = null;
	// Flags that the chart is displayed
	private boolean chartMode = false;
	// The layout that holds the date text
	private RelativeLayout dateLayout = null;
	// The TextView that displays the date of the latest data
	private TextView dateText = null;
	// The layout for holding the chart view and the summary table view
	private LinearLayout chartContainer = null;
	// The chart view
	private StockChartView chartView = null;
	// The summary table view
	private SummaryTableView summaryTable = null;
	
	// The layout for holding the column headers and the list view
	private LinearLayout listLayout = null;
	// A linear layout for holding the text views that serve as column headers
	// within the list layout
	private LinearLayout headerRow;
	// The texts of the five column headers
	private final String[] headerTexts = {"月日", "外資\n買賣超", "投信\n買賣超", "自營商\n買賣超", "合計\n買賣超"};	
	// Each of the headers
	private TextView [] headerCells = null;
	
	/**
	 * Scrolls the rows built by RecordAdapter under the fixed header row.
	 */
	private ListView listView = null;
	
	/**
	 * Holds its own copy of the displayed records, refreshed at the end of each loadData.
	 */
	private RecordAdapter adapter = null;

	
	
	/**
	 * Read once from ChartSizes when the object is created. baseTextSize sizes the toolbar and
	 * textHeight sizes the list and summary rows. textSizeUnit is the unit passed to the TextView
	 * setTextSize calls, and textScaleX is applied in SummaryTableView.applyTextSize.
	 */
	private int baseTextSize = (int) ChartSizes.getHeaderHeight();
	private int textHeight = (int)ChartSizes.getRowHeight();
	private int textSizeUnit = ChartSizes.getVariant();
	private float textScaleX = ChartSizes.getLineWidth();
	/**
	 * Menu labels for the type spinner; buildLayout preselects the item at index 1.
	 */
	private final String[] typeItems = {"資券動態", "法人動態", "主力進出", "撐壓關卡"};
	private final String[] periodItems = {"10日", "20日", "30日", "60日", "90日", "120日"};	
	
	/**
	 * Pixel size given by the constructor; list, chart and toolbar widths derive from it, while
	 * SummaryTableView sizes its columns from the screen width instead.
	 */
	private int viewWidth;
	private int viewHeight;
	
	/**
	 * How many of the newest records the list shows. It is set from periodIndex by the same table
	 * in the constructor and in the period spinner callback. Its default of 30 matches
	 * periodIndex's default of 2.
	 */
	private short displayCount = 30;
    /**
     * Position in periodItems, saved and restored under the "mIntDate" preference key.
     */
    private int periodIndex = 2;
	
	// Will have only the records that are 
	// currently being displayed
	private List<DailyRecord> displayedRecords = new ArrayList<DailyRecord>();
	/**
	 * Every record from the last successful load, newest at index 0. The chart, showRecord,
	 * dispatchDraw and the touch index all use this list, so selectedIndex counts back from the
	 * newest day.
	 */
	private List<DailyRecord> allRecords = new ArrayList<DailyRecord>();
	// The number of records requested from the service
	private final int maxRecords = 121;
	
	/**
	 * Null until setHandlerSelection is called; until then, type spinner selections are dropped.
	 */
	private Handler handler = null;

	/**
	 * Example: with viewWidth 720 and baseTextSize 20, spinnerWidth is 216 and spinnerHeight is
	 * 28. spinnerHeight is also the square size of the toggle buttons and the vertical offset of
	 * the highlight line.
	 */
	private int spinnerWidth;
	private int spinnerHeight;
	
	/**
	 * Passing true for chart starts in chart mode with the list hidden; false starts in list mode.
	 */
	public LegalFlowChartView(Context context, int width, int height, boolean chart) {
		super(context);
		
		// The paint is made before buildLayout so that dispatchDraw, which may run as soon as the
		// view is attached, has it ready.
		highlightPaint = new Paint();
		highlightPaint.setStyle(Paint.Style.FILL);
		this.context = context;
		viewWidth = width;
		viewHeight = height;
		chartMode = chart;
		// This depends on context, so it must come after the assignment above; it overwrites
		// periodIndex's field default.
		getRestore();

		// A restored index outside 0..5 leaves displayCount at 30.
		switch (periodIndex) {	
			case 0:
				displayCount = 10;
				break;
			case 1:
				displayCount = 20;
				break;
			case 2:
				displayCount = 30;
				break;
			case 3:
				displayCount = 60;
				break;
			case 4:
				displayCount = 90;
				break;
			case 5:
				displayCount = 120;
				break;
			default:
				break;
		}
		// This runs last because it reads chartMode for each view's starting visibility and
		// periodIndex for the period spinner's preset item.
		buildLayout();
	}		
		
	/**
	 * Stacks the toolbar, the chart container and the list layout vertically in rootLayout, then
	 * adds rootLayout to this view. The containers, spinners, header cells, adapter and list view
	 * are created only when still null. The toggle buttons, date label, chart and summary table
	 * are created on every call, and every call adds the children again. chartMode decides which
	 * of chartContainer and listLayout is visible and which toggle button shows.
	 */
	public void buildLayout()
	{
		if ( rootLayout == null )
		{
			rootLayout = new LinearLayout( context );
			rootLayout.setOrientation( LinearLayout.VERTICAL );
		}

		if ( toolbarLayout == null )
		{			
			toolbarLayout = new LinearLayout( context );
			toolbarLayout.setBackgroundColor(0xFF333333);
			toolbarLayout.setOrientation( LinearLayout.HORIZONTAL );
		}

		spinnerWidth = (int)(viewWidth * 0.30);
		spinnerHeight = (int)(baseTextSize * 1.4);
		// The first drop down box in the toolbar will
		// select the type of flow chart to display
		if ( typeSpinner == null )
			typeSpinner = new MenuDialogSpinner( context );
		typeSpinner.setSpinnerType(3);
		typeSpinner.setSpinnerLineWidth(25);		
		typeSpinner.setSpinnerWidth(spinnerWidth);
		typeSpinner.setSpinnerHeight(spinnerHeight);
		typeSpinner.setRectVisible(4);
		typeSpinner.setSpinnerTextSize(baseTextSize);
		typeSpinner.setMenuTextSize(baseTextSize);
		typeSpinner.setSpinnerShowAllText(true);
		typeSpinner.setMenuLabels(0, typeItems);
		typeSpinner.setMenuSelected(1);
		// The selected index is forwarded as a new Message, because msg is still being dispatched
		// by its own Handler. Returning false lets that Handler's own handleMessage run
		// afterwards.
		typeSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {			
			@Override
			public boolean handleMessage(Message msg) {
				if ( handler != null )
				{
					Message m = Message.obtain();
					m.what = msg.what;
					handler.sendMessage(m);
				}
				return false;
			}
		}));
		// The spinner keeps its own size set above; WRAP_CONTENT lets the toolbar follow it.
		LinearLayout.LayoutParams typeParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		toolbarLayout.addView(typeSpinner, typeParams);		  		
		
		
		if ( periodSpinner == null )
			periodSpinner = new MenuDialogSpinner( context );
		periodSpinner.setSpinnerType(3);
		periodSpinner.setSpinnerLineWidth(25);		
		periodSpinner.setSpinnerWidth(spinnerWidth);
		periodSpinner.setSpinnerHeight(spinnerHeight);
		periodSpinner.setRectVisible(4);
		periodSpinner.setSpinnerTextSize(baseTextSize);
		periodSpinner.setMenuTextSize(baseTextSize);
		periodSpinner.setMenuLabels(0, periodItems);
		periodSpinner.setMenuSelected(periodIndex);
		// Stores the new index and reloads with both supply flags true, so the list is trimmed to
		// the new day count. The index is not saved here; it is persisted only when savePeriod or
		// saveState runs.
		periodSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {			
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						displayCount = 10;
						break;
					case 1:
						displayCount = 20;
						break;
					case 2:
						displayCount = 30;
						break;
					case 3:
						displayCount = 60;
						break;
					case 4:
						displayCount = 90;
						break;
					case 5:
						displayCount = 120;
						break;
					default:
						break;
				}
				// This is stored even for an index outside the table, in which case displayCount
				// keeps its previous value.
				periodIndex = msg.what;
				loadData(true, true);
				return false;
			}
		}));

		LinearLayout.LayoutParams periodParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT );
		  periodParams.leftMargin = 10;
		toolbarLayout.addView(periodSpinner, periodParams);			
		
		// The period spinner is shown only in list mode, because the chart is always given
		// allRecords whatever period is chosen.
		if ( chartMode == true )
			periodSpinner.setVisibility(View.GONE);
		else
			periodSpinner.setVisibility(View.VISIBLE);

		resourceHelper = new ResourceHelper( context );
		listButton = new TextView( context );
		// ResourceHelper resolves the drawable by name; the id is used as the button background.
		int resId = resourceHelper.getDrawableId( "tb_baseinfo" );
		listButton.setBackgroundResource(resId);

		// Only the button for the other mode is visible; tabTouchListener swaps them.
		if ( chartMode == true )
			listButton.setVisibility(View.VISIBLE);
		else
			listButton.setVisibility(View.GONE);
		listButton.setOnTouchListener( tabTouchListener );
		toolbarLayout.addView( listButton );


		chartButton = new TextView( context );
		resId = resourceHelper.getDrawableId( "tb_chart" );
		chartButton.setBackgroundResource(resId);
		if ( chartMode == true )
			chartButton.setVisibility(View.GONE);
		else
			chartButton.setVisibility(View.VISIBLE);
		chartButton.setOnTouchListener( tabTouchListener );
		toolbarLayout.addView( chartButton );
		
		// Both toggle buttons become spinnerHeight-sided squares centred in the toolbar and share
		// one LayoutParams object.
		if ((listButton != null) && (chartButton != null)) {
			listButton.setWidth(spinnerHeight);
			listButton.setHeight(spinnerHeight);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(spinnerHeight, spinnerHeight);
			params.gravity = Gravity.CENTER;
			params.leftMargin = 10;
			listButton.setLayoutParams(params);
			chartButton.setWidth(spinnerHeight);
			chartButton.setHeight(spinnerHeight);
			chartButton.setLayoutParams(params);
		}

		// The date label sits right-aligned in its own RelativeLayout and reads "--/--" until
		// loadData finds a dated record.
		dateLayout = new RelativeLayout(context);
		dateText = new TextView(context);
		dateText.setTextColor(0xffffff00);
		dateText.setGravity(Gravity.RIGHT);
		dateText.setTextSize(textSizeUnit, baseTextSize);
		dateText.setText("--/--");
		RelativeLayout.LayoutParams dateTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		dateTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		dateLayout.addView(dateText, dateTextParams);

		toolbarLayout.addView(dateLayout);

		rootLayout.addView( toolbarLayout );
		
		if (chartContainer == null) {
			chartContainer = new LinearLayout(context);
			chartContainer.setOrientation(LinearLayout.VERTICAL);
		}

		// Each summary row is 2 × textHeight tall. Example: with textHeight 20, viewHeight 1000
		// and spinnerHeight 28, the chart gets 1000 − 80 − 28 = 892 px and the summary table the
		// remaining 80 px, matching the two rows of 40 px that SummaryTableView lays out.
		int sumTableHeight = 2 * textHeight;
		
		chartView = new StockChartView( context, 2, false );
		chartView.setStyleParams( textHeight, textScaleX );
		// Touches on the chart select a record through chartTouchListener.
		chartView.setOnTouchListener(chartTouchListener);
		RelativeLayout.LayoutParams cParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight - sumTableHeight*2 - spinnerHeight);
		chartView.setLayoutParams(cParams);
		chartContainer.addView(chartView);

		summaryTable = new SummaryTableView(context);
		// buildCells already set the text size; this call adds textScaleX to all ten cells.
		summaryTable.applyTextSize();
		RelativeLayout.LayoutParams sParams = new RelativeLayout.LayoutParams(viewWidth, sumTableHeight * 2);
		summaryTable.setLayoutParams(sParams);
		chartContainer.addView(summaryTable);

		// The chart is shown only in chart mode
		if ( chartMode == true )
		    chartContainer.setVisibility(View.VISIBLE);
		else
			chartContainer.setVisibility(View.GONE);
			
		rootLayout.addView(chartContainer);

		
		if ( listLayout == null )
		{
			listLayout = new LinearLayout( context );
			listLayout.setOrientation(LinearLayout.VERTICAL);
		}
	    
		if ( headerRow == null )
		{
			 headerRow = new LinearLayout( context );
			 headerRow.setOrientation( LinearLayout.HORIZONTAL );
		}
		
	    if ( headerCells == null )
	    	headerCells = new TextView[5];
	    
	    // Example: textHeight 20 gives a 56 px header row, tall enough for the two-line labels
	    // split by '\n' in headerTexts.
	    int headerHeight = (int)(textHeight * 1.4 * 2.0);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	    		LinearLayout.LayoutParams.WRAP_CONTENT,
	    		headerHeight);		
	    
	    // Each header is 20% of viewWidth, so the five together span the view. A cell that already
	    // exists is neither rebuilt nor added again.
	    for( int k = 0; k < 5; k++ )
	    {
	    	if ( headerCells[k] == null )
	    	{
			    headerCells[k] = new TextView( context );
			    headerCells[k].setGravity(Gravity.CENTER_HORIZONTAL);
			    headerCells[k].setHeight(headerHeight);
			    headerCells[k].setWidth( (int)(viewWidth * 0.2) );
			    headerCells[k].setTextColor( 0xffffffff );
			    headerCells[k].setTextSize( textSizeUnit, textHeight );
			    
		    	headerCells[k].setText( headerTexts[k] );
		    	headerRow.addView( headerCells[k], params );
	    	}	    	
	    }
	    listLayout.addView( headerRow );
	    
	    if(  adapter == null )
	    	adapter = new RecordAdapter( context );
	    
	    // The list view is created once and bound to the adapter before any data arrives, so it
	    // starts empty.
	    if ( listView == null )
	    {
	    	listView = new ListView( context );
	    	listView.setAdapter( adapter );
	    	listView.setVerticalScrollBarEnabled( true );
	    	listView.setScrollbarFadingEnabled( false );
	    	listView.setDividerHeight( -1 );
	    }
	    listLayout.addView( listView );

	    
	    // Starting off, are we in list mode?
		if ( chartMode == true )
			listLayout.setVisibility(View.GONE);
		else
			listLayout.setVisibility(View.VISIBLE);
	    
		rootLayout.addView( listLayout );

		addView( rootLayout );
		
	}

    /**
     * Acts only on ACTION_UP but returns true for every event; consuming ACTION_DOWN is what keeps
     * the later ACTION_UP coming to this listener. It swaps the visible container, swaps the
     * toggle buttons, shows or hides the period spinner and sets chartMode, which dispatchDraw and
     * chartTouchListener check. It does not reload data.
     */
    View.OnTouchListener tabTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if ( event.getAction() == MotionEvent.ACTION_UP )
			{
				if ( v == chartButton )
				{
					chartContainer.setVisibility( View.VISIBLE );
					listLayout.setVisibility( View.GONE );					
					chartButton.setVisibility( View.GONE );
					listButton.setVisibility( View.VISIBLE );
					periodSpinner.setVisibility(View.GONE);
					chartMode = true;
				}
				else if ( v == listButton )
				{
					chartContainer.setVisibility( View.GONE );
					listLayout.setVisibility( View.VISIBLE );
					chartButton.setVisibility( View.VISIBLE );
					listButton.setVisibility( View.GONE );
					periodSpinner.setVisibility(View.VISIBLE);
					chartMode = false;
				}		
			}
			return true;
		}
	};

	/**
	 * Index into allRecords of the record in the summary table and under the highlight line; 0 is
	 * the newest day.
	 */
	private int selectedIndex = 0;
	
	/**
	 * Down and move events update the selection while the finger drags; an up event counts only
	 * when it comes from chartView.
	 */
	View.OnTouchListener chartTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if ( event.getAction() == MotionEvent.ACTION_DOWN ||
				 event.getAction() == MotionEvent.ACTION_MOVE || 
				 (event.getAction() == MotionEvent.ACTION_UP && v == chartView) )
			{
				int index = selectedIndex;
				if (chartMode) {
					// A touch at or below the chart's layout height keeps the current
					// selectedIndex, so the summary table is simply redrawn for it.
					if ((int)event.getY() < chartView.getLayoutParams().height)
						index = chartView.getMinuteIndexAtX( (int)event.getX(), (int)event.getY() );
					if ( allRecords != null ) {
						showRecord(index);
					}
				}

			}

			return true;
		}
	};


	/**
	 * Writes record index of allRecords into the summary table's data row. An index past the end
	 * is clamped to the last record: with 30 records, index 45 becomes 29. An empty list gives
	 * size − 1 = −1, which, like any negative index, falls into the placeholder branch.
	 */
	private void showRecord(int index) {
		if (index >= allRecords.size())
			index = allRecords.size()-1;

		// Placeholders are written without touching selectedIndex.
		if ((index < 0) || (index >= allRecords.size())) {
			summaryTable.dateCell.setText("--/--");
			summaryTable.foreignCell.setTextColor(0xffffffff);
			summaryTable.foreignCell.setText("----");
			summaryTable.dealerCell.setTextColor(0xffffffff);
			summaryTable.dealerCell.setText("----");
			summaryTable.trustCell.setTextColor(0xffffffff);
			summaryTable.trustCell.setText("----");
			summaryTable.totalCell.setTextColor(0xffffffff);
			summaryTable.totalCell.setText("----");
			invalidate();
			return;
		}

		// Stored only for a valid index, so dispatchDraw draws at a record that exists.
		selectedIndex = index;

		// Example: month 3, day 7 formats as "03/07".
		String updateText = String.format("%02d/%02d", allRecords.get(index).month, allRecords.get(index).day);
		summaryTable.dateCell.setText(updateText);
		// Integer.MIN_VALUE marks a missing value, shown as white "----". Otherwise positive
		// values are red, negative values green and zero blue. The same rule applies to the three
		// cells below.
		if ( allRecords.get(index).twfDiff != Integer.MIN_VALUE )
		{
			summaryTable.foreignCell.setText(formatValue(allRecords.get(index).twfDiff));
			if ( allRecords.get(index).twfDiff > 0 )
			{
				// red font
				summaryTable.foreignCell.setTextColor(0xffed1c24);
			}
			else if( allRecords.get(index).twfDiff < 0 ) // green
				summaryTable.foreignCell.setTextColor(0xff00ff00);
			else  // blue
				summaryTable.foreignCell.setTextColor(0xff6495ed);
		}
		else
		{
			summaryTable.foreignCell.setTextColor(0xffffffff);
			summaryTable.foreignCell.setText("----");
		}
		// brkDiff goes to dealerCell and strDiff to trustCell, the same pairing RecordAdapter uses
		// for the list columns.
		if ( allRecords.get(index).brkDiff != Integer.MIN_VALUE )
		{
			summaryTable.dealerCell.setText(formatValue(allRecords.get(index).brkDiff));
		
			if ( allRecords.get(index).brkDiff > 0 )
			{
				// red font
				summaryTable.dealerCell.setTextColor(0xffed1c24);
			}
			else if( allRecords.get(index).brkDiff < 0 ) // green
				summaryTable.dealerCell.setTextColor(0xff00ff00);
			else   // blue
				summaryTable.dealerCell.setTextColor(0xff6495ed);
		}
		else
		{
			summaryTable.dealerCell.setTextColor(0xffffffff);
			summaryTable.dealerCell.setText("----");
		}

		if ( allRecords.get(index).strDiff != Integer.MIN_VALUE )
		{
			summaryTable.trustCell.setText(formatValue(allRecords.get(index).strDiff));
			if ( allRecords.get(index).strDiff > 0 )
			{
				// red font
				summaryTable.trustCell.setTextColor(0xffed1c24);
			}
			else if( allRecords.get(index).strDiff < 0 ) // green
				summaryTable.trustCell.setTextColor(0xff00ff00);
			else   // blue
				summaryTable.trustCell.setTextColor(0xff6495ed);
		}
		else
		{
			summaryTable.trustCell.setTextColor(0xffffffff);
			summaryTable.trustCell.setText("----");
		}

		if ( allRecords.get(index).threeCorpDiff != Integer.MIN_VALUE )
		{
			summaryTable.totalCell.setText(formatValue(allRecords.get(index).threeCorpDiff));
			
			if ( allRecords.get(index).threeCorpDiff > 0 )
			{
				// red font
				summaryTable.totalCell.setTextColor(0xffed1c24);
			}
			else if( allRecords.get(index).threeCorpDiff < 0 ) // green
				summaryTable.totalCell.setTextColor(0xff00ff00);
			else   // blue
				summaryTable.totalCell.setTextColor(0xff6495ed);
		}
		else
		{
			summaryTable.totalCell.setTextColor(0xffffffff);
			summaryTable.totalCell.setText("----");
		}

		// Forces a redraw so dispatchDraw moves the highlight line to the new selectedIndex.
		invalidate();
	}


	/**
	 * Created in the constructor and reused on each draw; only its colour and stroke width are set
	 * here.
	 */
	private Paint highlightPaint;

	/**
	 * Runs after the children are drawn, so the line lies on top of the chart. Nothing is drawn in
	 * list mode or before any records are loaded. Both ends are shifted down by spinnerHeight, the
	 * height given to the toolbar's spinners and buttons above the chart.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Draw a vertical line at the selected day of the chart
		if (chartMode && (selectedIndex >= 0) && (allRecords.size() > 0) ) {
			Rect r = chartView.getBounds();
			float x = chartView.getMinuteXForIndex(selectedIndex);
			highlightPaint.setColor(0xffffff00);
			highlightPaint.setStrokeWidth(1);
			canvas.drawLine(x, r.top + spinnerHeight, x, r.bottom + spinnerHeight, highlightPaint);
		}
		
	}

	/**
	 * Feeds the list view from a private copy of the records; rows come from ItemRowView.
	 */
	class RecordAdapter extends BaseAdapter
	{
		private List< DailyRecord > records = new ArrayList< DailyRecord >();
		private Context context = null;
		public RecordAdapter(Context con) 
		{
			super();
			context = con;
		}
		
		/**
		 * Copies the elements into the adapter's own list. Because of this, loadData clearing
		 * displayedRecords at its start does not empty the rows the list may still be showing.
		 * notifyDataSetChanged must follow, as it does in loadData.
		 */
		public void setRecords( List< DailyRecord > rs )
		{
			records.clear();
			for( int k = 0; k < rs.size(); k++ )				
				records.add( (DailyRecord)rs.get(k) );
		}
			
		@Override
		public int getCount() 
		{
			return records.size();
		}

		@Override
		public Object getItem(int position) 
		{
			// Returns the position itself, not the record.
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		/**
		 * Reuses convertView when given. Every column's text size is reset on each call, because a
		 * recycled row may have been shrunk to 90% by an earlier wide value. A position past the
		 * end returns the row unchanged.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			
			ItemRowView rowView = null;
		    if ( convertView == null )      
		    	rowView = new ItemRowView( context );      
		    else      
		    	rowView = (ItemRowView)convertView;  
		    
		    if ( position < records.size() )
		    {
		    	rowView.dateView.setTextSize(textSizeUnit, textHeight); 
		    	// The date is MMDD with no separator: month 3, day 7 gives "0307".
		    	String dateStr = records.get(position).month < 10 ? "0" + String.valueOf(records.get(position).month) : String.valueOf(records.get(position).month);
		    	dateStr += (records.get(position).day < 10 ? "0" + String.valueOf(records.get(position).day) : String.valueOf(records.get(position).day));
		    	rowView.dateView.setText(dateStr);

		    	rowView.foreignView.setTextSize(textSizeUnit, textHeight);
		    	// A missing value shows as blue "----" here, while the summary table shows it in
		    	// white.
		    	if ( records.get(position).twfDiff != Integer.MIN_VALUE )
		    	{
			    	if ( records.get(position).twfDiff > 0 )
			    		rowView.foreignView.setTextColor(0xffed1c24); 			// red
			    	else if ( records.get(position).twfDiff == 0 )
			    		rowView.foreignView.setTextColor(0xff6495ed); 			// blue
			    	else if ( records.get(position).twfDiff < 0 )
			    		rowView.foreignView.setTextColor(0xff00ff00); 			/*(0,255,0,1)*/     // green
			    	rowView.foreignView.setText(formatValue(records.get(position).twfDiff));
			    
			        // If the text plus 15 px of padding is wider than a column, the font drops to
			        // 90%. Example: with viewWidth 720 the limit is 144 px.
			        float fPixels = measureTextWidth( textHeight, formatValue(records.get(position).twfDiff) );
			    	if ( fPixels > (viewWidth * 0.2 ))
			    	{
			    		rowView.foreignView.setTextSize( textSizeUnit, (int)(textHeight * 0.9) );
			    	}
		    	}
		    	else
		    	{
		    		rowView.foreignView.setTextColor(0xff6495ed); 			// blue
		    		rowView.foreignView.setText("----");
		    	}
		    	rowView.trustView.setTextSize( textSizeUnit, textHeight );
		    	if ( records.get(position).strDiff != Integer.MIN_VALUE )
		    	{
			    	if ( records.get(position).strDiff > 0 )
			    		rowView.trustView.setTextColor(0xffed1c24); 		// red
			    	else if ( records.get(position).strDiff == 0 )
			    		rowView.trustView.setTextColor(0xff6495ed); 		// blue
			    	else if ( records.get(position).strDiff < 0 )
			    		rowView.trustView.setTextColor(0xff00ff00);		/*(0,255,0,1)*/     // green
			    	rowView.trustView.setText( formatValue(records.get(position).strDiff) );
			    
			        float fPixels = measureTextWidth( textHeight, formatValue(records.get(position).strDiff) );
			    	if ( fPixels > (viewWidth * 0.2) )
			    	{
			    		rowView.trustView.setTextSize( textSizeUnit, (int)(textHeight * 0.9) );
			    	}
		    	}
		    	else
		    	{
		    		rowView.trustView.setTextColor(0xff6495ed); 		// blue
		    		rowView.trustView.setText("----");
		    	}
		    	rowView.dealerView.setTextSize(textSizeUnit, textHeight);
		    	if ( records.get(position).brkDiff != Integer.MIN_VALUE )
		    	{
			    	if ( records.get(position).brkDiff > 0 )
			    		rowView.dealerView.setTextColor(0xffed1c24); 		// red
			    	else if ( records.get(position).brkDiff == 0 )
			    		rowView.dealerView.setTextColor(0xff6495ed); 		// blue
			    	else if ( records.get(position).brkDiff < 0 )
			    		rowView.dealerView.setTextColor(0xff00ff00); 		/*(0,255,0,1)*/     // green
			    	rowView.dealerView.setText(formatValue(records.get(position).brkDiff));
				    
			        float fPixels = measureTextWidth( textHeight, formatValue(records.get(position).brkDiff) );
			    	if ( fPixels > (viewWidth * 0.2) )
			    	{
			    		rowView.dealerView.setTextSize( textSizeUnit, (int)(textHeight * 0.9) );
			    	}
		    	}
		    	else
		    	{
		    		rowView.dealerView.setTextColor(0xff6495ed); 		// blue
		    		rowView.dealerView.setText("----");
		    	}
		    	rowView.totalView.setTextSize(textSizeUnit, textHeight);
		    	// This second call is the one that takes effect; it reads ChartSizes directly
		    	// instead of the cached textSizeUnit and textHeight.
		    	rowView.totalView.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
		    	if ( records.get(position).threeCorpDiff != Integer.MIN_VALUE )
		    	{
			    	if ( records.get(position).threeCorpDiff > 0 )
			    		rowView.totalView.setTextColor(0xffed1c24); 		// red
			    	else if ( records.get(position).threeCorpDiff == 0 )
			    		rowView.totalView.setTextColor(0xff6495ed); 		// blue
			    	else if ( records.get(position).threeCorpDiff < 0 )
			    		rowView.totalView.setTextColor(0xff00ff00); 		/*(0,255,0,1)*/     // green
			    	rowView.totalView.setText(formatValue(records.get(position).threeCorpDiff));
				    
			        float fPixels = measureTextWidth( textHeight, formatValue(records.get(position).threeCorpDiff));
			    	if ( fPixels > (viewWidth * 0.2) )
			    	{
			    		rowView.totalView.setTextSize( textSizeUnit, (int)(textHeight * 0.9) );
			    	} 	
		    	}
		    	else
		    	{
		    		rowView.totalView.setTextColor(0xff6495ed); 		// blue
		    		rowView.totalView.setText("----");
		    	}
		    	
		    }
			
			return rowView;
		}

	}
	
	/**
	 * One row of the list, which is a 5-colum array of TextViews
	 *
	 */
	class ItemRowView extends RelativeLayout
	{

		
		public TextView dateView = null;
		public TextView foreignView = null;
		public TextView trustView = null;
		public TextView dealerView = null;
		public TextView totalView = null;
		

		
		private ResourceHelper resourceHelper = null;
		
		/**
		 * Each row numbers its cells from idBase with a pre-incremented counter that starts at 1,
		 * so the five cells get 0x1002 to 0x1006. Every row repeats the same ids, which is enough
		 * because RIGHT_OF only looks among siblings in this RelativeLayout.
		 */
		private int idBase = 0x00001000;	
		private int idCounter = 1;
		private int cellWidth;
		
		public ItemRowView( Context context )
		{
			super( context );		
			
			resourceHelper = new ResourceHelper( context );
			// 20% of viewWidth, the same width as the header cells, so the row's columns line up
			// under the headers.
			cellWidth = (int)(viewWidth * 0.2);
			dateView = new TextView( context );			
			int resId = resourceHelper.getDrawableId( "news_title" );
			dateView.setBackgroundResource(resId);
			int newId = idBase + ++idCounter;
			dateView.setId( newId );
			dateView.setWidth( cellWidth );
			dateView.setTextColor( 0xffffd9ec );
			dateView.setGravity( Gravity.CENTER );
			dateView.setTextSize(textSizeUnit, textHeight); 
			// Every cell is 2 × textHeight tall and centred vertically in the row.
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(cellWidth, textHeight * 2);
			rlp.addRule(RelativeLayout.CENTER_VERTICAL);
			addView( dateView, rlp );	
			foreignView = new TextView( context );					
			resId = resourceHelper.getDrawableId( "news_title" );
			foreignView.setBackgroundResource(resId);
			newId = idBase + ++idCounter;
			foreignView.setId( newId );
			foreignView.setWidth( cellWidth );
			foreignView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);	
			foreignView.setTextColor( 0xffffffff );
			foreignView.setTextSize(textSizeUnit, textHeight); 
			rlp = new RelativeLayout.LayoutParams(cellWidth, textHeight * 2);
			// Only this cell is placed with RIGHT_OF; the next three use leftMargin multiples of
			// cellWidth. Example: cellWidth 144 gives 288, 432 and 576 px.
			rlp.addRule(RelativeLayout.RIGHT_OF, dateView.getId());
			rlp.addRule(RelativeLayout.CENTER_VERTICAL);
			addView( foreignView, rlp );				
			trustView = new TextView( context );			
			resId = resourceHelper.getDrawableId( "news_title" );
			trustView.setBackgroundResource(resId);
			newId = idBase + ++idCounter;
			trustView.setId( newId );
			trustView.setWidth( cellWidth );
			trustView.setTextColor( 0xffffffff );
			trustView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);	
			trustView.setTextSize(textSizeUnit, textHeight); 
			rlp = new RelativeLayout.LayoutParams(cellWidth, textHeight * 2);
			rlp.addRule(RelativeLayout.CENTER_VERTICAL);
			rlp.leftMargin = cellWidth * 2;
			addView( trustView, rlp );		
			dealerView = new TextView( context );			
			resId = resourceHelper.getDrawableId( "news_title" );
			dealerView.setBackgroundResource(resId);
			newId = idBase + ++idCounter;
			dealerView.setId( newId );
			dealerView.setWidth( cellWidth );
			dealerView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			dealerView.setTextColor( 0xffffffff );
			dealerView.setTextSize(textSizeUnit, textHeight); 
			rlp = new RelativeLayout.LayoutParams(cellWidth, textHeight * 2);
			rlp.addRule(RelativeLayout.CENTER_VERTICAL);
			rlp.leftMargin = cellWidth * 3;
			addView( dealerView, rlp );			
			totalView = new TextView( context );			
			resId = resourceHelper.getDrawableId( "news_title" );
			totalView.setBackgroundResource(resId);
			newId = idBase + ++idCounter;
			totalView.setId( newId );
			totalView.setWidth( cellWidth );
			totalView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			totalView.setTextColor( 0xffffffff );
			totalView.setTextSize(textSizeUnit, textHeight); 
			// The 10 px right padding keeps the right-aligned total off the row's edge.
			totalView.setPadding(0, 0, 10, 0);
			rlp = new RelativeLayout.LayoutParams(cellWidth, textHeight * 2);
			rlp.addRule(RelativeLayout.CENTER_VERTICAL);
			rlp.leftMargin = cellWidth * 4;
			addView( totalView, rlp );		
		}
		
	}
	

	
	/**
	 * bSupply goes to the StkBasicApi request and supplyData to the price request. Both lists are
	 * cleared first. After a failed read the adapter receives an empty list, while the chart,
	 * summary table and date label keep their earlier content.
	 */
	public void loadData( boolean bSupply, boolean supplyData )
	{
		displayedRecords.clear();
		allRecords.clear();
		
	    // Requests maxRecords entries for the stock whose sequence StkInfoRankView.stockNameInfo
	    // holds.
	    FS_TEK_JRDPERSON_READ_ALL fsTekJrdAll = new FS_TEK_JRDPERSON_READ_ALL();
	    fsTekJrdAll.bSupply = bSupply;
	    fsTekJrdAll.TekDataSeq = (short)StkInfoRankView.stockNameInfo.StockSeq;
        fsTekJrdAll.byService = 1;
        fsTekJrdAll.TekDataNum = (short)maxRecords;
        StkBasicApi.ReadTekAllJrdperson( fsTekJrdAll );

        // StkInfoRankView.dialogShownCount is reset to 0 for a supply read and set to 1 after a
        // successful read.
        if ( bSupply == true )
        	StkInfoRankView.dialogShownCount = 0;
        
		// Records are built only when ServiceID is not 6 and RetV is 0.
		if( StkInfoRankView.stockNameInfo.ServiceID != 6 &&
				fsTekJrdAll.RetV == 0 )
		{
            StkInfoRankView.dialogShownCount = 1;
            
		    
  	        // Set the date of the latest record
            if ( dateText != null )
            {
  	 			// The entry at TekDataNum − 1 is the latest day; a year of Integer.MIN_VALUE means
  	 			// it has no date.
  	 			if ( fsTekJrdAll.TekJrdPersonAllPtr[fsTekJrdAll.TekDataNum - 1].StkYear != Integer.MIN_VALUE )
				{
					String updateTextZ = "";
					// The month and day are padded by hand: month 3, day 7 gives "03/07", the same
					// form showRecord uses.
					if ( fsTekJrdAll.TekJrdPersonAllPtr[fsTekJrdAll.TekDataNum - 1].StkMonth >= 10 )
						updateTextZ = String.valueOf(fsTekJrdAll.TekJrdPersonAllPtr[fsTekJrdAll.TekDataNum - 1].StkMonth) + "/";
					else
					{
						updateTextZ = "0" + String.valueOf(fsTekJrdAll.TekJrdPersonAllPtr[fsTekJrdAll.TekDataNum - 1].StkMonth) + "/";
					}

					if ( fsTekJrdAll.TekJrdPersonAllPtr[fsTekJrdAll.TekDataNum - 1].StkDay >= 10 )
						updateTextZ += String.valueOf(fsTekJrdAll.TekJrdPersonAllPtr[fsTekJrdAll.TekDataNum - 1].StkDay);
					else
					{
						updateTextZ = updateTextZ + "0" + String.valueOf(fsTekJrdAll.TekJrdPersonAllPtr[fsTekJrdAll.TekDataNum - 1].StkDay);
					}
					
					dateText.setText( updateTextZ );
				}
				else
				   dateText.setText( "--/--" );
            }

			// Read the daily prices up to the latest date so that
			// each record can be paired with its close price
			TEK_STK_DATA_READ tekStkData = new TEK_STK_DATA_READ();
			tekStkData.TekSupplyData = supplyData;
			tekStkData.TekDataSeq = (short)StkInfoRankView.stockNameInfo.StockSeq;
			tekStkData.byService = 1;
			tekStkData.TekPeriod = 0;
			tekStkData.TekDateStart = 0;
    		// Combines the latest entry's year plus 1989, its month × 100 and its day into one
    		// integer, so prices are read up to that day, for as many days as were requested
    		// above.
    		tekStkData.TekDateEnd  = ((fsTekJrdAll.TekJrdPersonAllPtr[fsTekJrdAll.TekDataNum - 1].StkYear + 1989) * 10000 +
										fsTekJrdAll.TekJrdPersonAllPtr[fsTekJrdAll.TekDataNum - 1].StkMonth * 100 +
										fsTekJrdAll.TekJrdPersonAllPtr[fsTekJrdAll.TekDataNum - 1].StkDay);
			tekStkData.TekDataNum = fsTekJrdAll.TekDataNum;
			TekDataAPI.TekDataRead(tekStkData);
			// Traverse from the latest date back to the oldest,
			// building the list of records, newest first
			List<DailyRecord> initialDayRecords = new ArrayList<DailyRecord>();
			// The loop walks from the last entry to the first, so initialDayRecords comes out
			// newest first.
			for( int k = fsTekJrdAll.TekDataNum - 1; k >= 0; k-- )
			{
				DailyRecord newRec = new DailyRecord();
				newRec.month = (short)fsTekJrdAll.TekJrdPersonAllPtr[k].StkMonth;
				newRec.day = (short)fsTekJrdAll.TekJrdPersonAllPtr[k].StkDay;
				newRec.twfDiff = fsTekJrdAll.TekJrdPersonAllPtr[k].TwfDiff;
				newRec.brkDiff = fsTekJrdAll.TekJrdPersonAllPtr[k].BrkDiff;
				newRec.strDiff = fsTekJrdAll.TekJrdPersonAllPtr[k].StrDiff;
				newRec.threeCorpDiff = fsTekJrdAll.TekJrdPersonAllPtr[k].ThreeCorpDiff;
				
				// Find the price entry with the same date
				for( int i = 0; i < tekStkData.TekDataNum; i++ )
				{
					if ( tekStkData.TekDataPtr[i].StkYear == fsTekJrdAll.TekJrdPersonAllPtr[k].StkYear && 
						 tekStkData.TekDataPtr[i].StkMonth == fsTekJrdAll.TekJrdPersonAllPtr[k].StkMonth &&
						 tekStkData.TekDataPtr[i].StkDay == fsTekJrdAll.TekJrdPersonAllPtr[k].StkDay )
					{
						newRec.close = tekStkData.TekDataPtr[i].StkClose;
					}
				}

				initialDayRecords.add( newRec );
			}

			// Days without a close price take the last known one from an older day
			int k1 = initialDayRecords.size() - 1;
			int lastNonZeroClose = 0;
			for( ; k1 >= 0; k1-- )
			{
				if ( initialDayRecords.get(k1).close > 0 )
					lastNonZeroClose = initialDayRecords.get(k1).close;
				else if ( initialDayRecords.get(k1).close == 0 )
					initialDayRecords.get(k1).close = lastNonZeroClose;
			}

			// This clamps the shown count to the records actually returned. displayCount itself
			// keeps the selected period.
			int shownCount = displayCount;
			if ( shownCount > initialDayRecords.size() )
				shownCount = initialDayRecords.size();
			// The first shownCount entries are the newest days.
			for (int k = 0; k < shownCount; k++) {
				displayedRecords.add( (DailyRecord)initialDayRecords.get(k) );
			}
			for (int k = 0; k < initialDayRecords.size(); k++) {
				allRecords.add((DailyRecord) initialDayRecords.get(k));
			}
			if ( chartView != null )
			{
				// The chart always gets every record, whatever the period; the 0, 1 and StockStep
				// arguments are passed as given. showRecord then refreshes the summary for the
				// kept selectedIndex, clamping it if the new list is shorter.
				chartView.setCandleData( allRecords, 0, 1, StkInfoRankView.stockNameInfo.StockName.StockStep );
				showRecord(selectedIndex);
			}
		}
		// This sits outside the success branch, so the list also updates when nothing was read.
		if ( adapter != null )
		{
			adapter.setRecords( displayedRecords );
				adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * TextPaint.setTextSize takes pixels, whereas the TextViews size text in textSizeUnit. A new
	 * TextPaint is made on each call.
	 */
	private float measureTextWidth(int textSize, String text)
	{
        // the size (width in pixels) of the string text rendered 
        // with the given text size, plus padding
		TextPaint mTextPaint = new TextPaint();
		mTextPaint.setTextSize( textSize );   
		float fPixels = mTextPaint.measureText( text ) + 15;
		return fPixels;
	}
	
	/**
	 * Receives the type spinner's selected index as msg.what; pass null to stop forwarding.
	 */
	public void setHandlerSelection( Handler h )
	{
		handler = h;
	}
	
	/**
	 * Reports whether the chart is showing, as last set by the constructor or tabTouchListener.
	 */
	public boolean getChartFlag()
	{
		return chartMode;
	}
	
	/**
	 * One day of data. The four difference fields hold Integer.MIN_VALUE when missing. close is 0
	 * only for days older than any known close, after loadData's carry-forward.
	 */
	public class DailyRecord
	{
		short month;
		short day;
		int twfDiff;
		int brkDiff;
		int strDiff;
		int threeCorpDiff;
		int close;
	}
	
	/* Format a stock movement value for display.
	 * Values of a million or more in magnitude are shown
	 * in thousands with a 'K' suffix.
	 */
	private String formatValue( long value ) {
		String result;
		long val;

		// Example: 999999 gives "999999". 1234567 / 1000 = 1234 gives "1234K". −2500999 gives
		// "−2500K", because long division truncates toward zero. int arguments widen to long.
		if (value < 1000000 && value > -1000000) {
			result = String.valueOf(value);
			return result;
		}

		val = value / 1000;
		result = String.valueOf(val) + "K";

		return result;
	}	
	
	/**
	 * A grey header row over one data row of five cells each. showRecord writes the data cells
	 * directly; the outer class may reach these private fields because this class is nested in it.
	 */
	private class SummaryTableView extends RelativeLayout {
		private Context context;
		private RelativeLayout headerRow;
		private RelativeLayout dataRow;
		private BorderTextView dateHeader;
		private BorderTextView foreignHeader;
		private BorderTextView trustHeader;
		private BorderTextView dealerHeader;
		private BorderTextView totalHeader;
		private BorderTextView dateCell;
		private BorderTextView foreignCell;
		private BorderTextView trustCell;
		private BorderTextView dealerCell;
		private BorderTextView totalCell;

		public SummaryTableView(Context context) {
			super(context);
			this.context = context;
			buildCells();
		}

		private void buildCells() {
			// Columns are sized from the screen width in pixels, not viewWidth, so they line up
			// with the list's columns only when the view spans the screen.
			DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
			int w = metrics.widthPixels;
			int cellHeight = textHeight * 2;
			
			headerRow = new RelativeLayout(context);

			dateHeader = new BorderTextView(context);
			dateHeader.setTextSize(textSizeUnit, textHeight);
			dateHeader.setText("日期");
			dateHeader.setGravity(Gravity.CENTER);
			dateHeader.setTextColor(0xff000000);
			dateHeader.setBackgroundColor(0xffababab);
			// Example: with w = 1080, cellWidth is 216 and the left margins are 216, 432, 648 and
			// 864. The later margins are computed from w directly, not as multiples of cellWidth.
			int cellWidth = (int)(0.20 * (double)w);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
			headerRow.addView(dateHeader, params);

			foreignHeader = new BorderTextView(context);
			foreignHeader.setTextSize(textSizeUnit, textHeight);
			foreignHeader.setText("外資");
			foreignHeader.setGravity(Gravity.CENTER);
			foreignHeader.setTextColor(0xff000000);
			foreignHeader.setBackgroundColor(0xffababab);
			params = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
			params.leftMargin = cellWidth;
			headerRow.addView(foreignHeader, params);

			trustHeader = new BorderTextView(context);
			trustHeader.setTextSize(textSizeUnit, textHeight);
			trustHeader.setText("投信");
			trustHeader.setGravity(Gravity.CENTER);
			trustHeader.setTextColor(0xff000000);
			trustHeader.setBackgroundColor(0xffababab);
			params = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
			params.leftMargin = (int)(0.40 * (double)w);
			headerRow.addView(trustHeader, params);

			dealerHeader = new BorderTextView(context);
			dealerHeader.setTextSize(textSizeUnit, textHeight);
			dealerHeader.setText("自營商");
			dealerHeader.setGravity(Gravity.CENTER);
			dealerHeader.setTextColor(0xff000000);
			dealerHeader.setBackgroundColor(0xffababab);
			params = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
			params.leftMargin = (int)(0.60 * (double)w);
			headerRow.addView(dealerHeader, params);

			totalHeader = new BorderTextView(context);
			totalHeader.setTextSize(textSizeUnit, textHeight);
			totalHeader.setText("合計");
			totalHeader.setGravity(Gravity.CENTER);
			totalHeader.setTextColor(0xff000000);
			totalHeader.setBackgroundColor(0xffababab);
			params = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
			params.leftMargin = (int)(0.80 * (double)w);
			headerRow.addView(totalHeader, params);

			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, cellHeight);
			addView(headerRow, params);

			dataRow = new RelativeLayout(context);

			dateCell = new BorderTextView(context);
			dateCell.setTextSize(textSizeUnit, textHeight);
			dateCell.setText("--/--");
			dateCell.setGravity(Gravity.CENTER);
			dateCell.setTextColor(0xffffffff);
			dateCell.setBackgroundColor(0xff272727);
			dateCell.borderColor = 0xffd3d3d3;
			params = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
			dataRow.addView(dateCell, params);

			foreignCell = new BorderTextView(context);
			foreignCell.setTextSize(textSizeUnit, textHeight);
			foreignCell.setText("----");
			foreignCell.setGravity(Gravity.CENTER);
			foreignCell.setTextColor(0xffffffff);
			foreignCell.setBackgroundColor(0xff272727);
			foreignCell.borderColor = 0xffd3d3d3;
			params = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
			params.leftMargin = cellWidth;
			dataRow.addView(foreignCell, params);

			trustCell = new BorderTextView(context);
			trustCell.setTextSize(textSizeUnit, textHeight);
			trustCell.setText("----");
			trustCell.setGravity(Gravity.CENTER);
			trustCell.setTextColor(0xffffffff);
			trustCell.setBackgroundColor(0xff272727);
			trustCell.borderColor = 0xffd3d3d3;
			params = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
			params.leftMargin = (int)(0.40 * (double)w);
			dataRow.addView(trustCell, params);

			dealerCell = new BorderTextView(context);
			dealerCell.setTextSize(textSizeUnit, textHeight);
			dealerCell.setText("----");
			dealerCell.setGravity(Gravity.CENTER);
			dealerCell.setTextColor(0xffffffff);
			dealerCell.setBackgroundColor(0xff272727);
			dealerCell.borderColor = 0xffd3d3d3;
			params = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
			params.leftMargin = (int)(0.60 * (double)w);
			dataRow.addView(dealerCell, params);

			totalCell = new BorderTextView(context);
			totalCell.setTextSize(textSizeUnit, textHeight);
			totalCell.setText("----");
			totalCell.setGravity(Gravity.CENTER);
			totalCell.setTextColor(0xffffffff);
			totalCell.setBackgroundColor(0xff272727);
			totalCell.borderColor = 0xffd3d3d3;
			params = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
			params.leftMargin = (int)(0.80 * (double)w);
			dataRow.addView(totalCell, params);

			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, cellHeight);
			// Puts the data row below the header row; the table is 2 × cellHeight tall, which is
			// the height buildLayout reserves for it.
			params.topMargin = cellHeight;
			addView(dataRow, params);
		}

		/**
		 * Re-applies text size and textScaleX to every cell; the null checks let it run before
		 * buildCells has made them.
		 */
		public void applyTextSize() {
			if (dateHeader != null) {
				dateHeader.setTextSize(textSizeUnit, textHeight);
				dateHeader.setTextScaleX(textScaleX);
			}
			if (foreignHeader != null) {
				foreignHeader.setTextSize(textSizeUnit, textHeight);
				foreignHeader.setTextScaleX(textScaleX);
			}
			if (trustHeader != null) {
				trustHeader.setTextSize(textSizeUnit, textHeight);
				trustHeader.setTextScaleX(textScaleX);
			}
			if (dealerHeader != null) {
				dealerHeader.setTextSize(textSizeUnit, textHeight);
				dealerHeader.setTextScaleX(textScaleX);
			}
			if (totalHeader != null) {
				totalHeader.setTextSize(textSizeUnit, textHeight);
				totalHeader.setTextScaleX(textScaleX);
			}

			if (dateCell != null) {
				dateCell.setTextSize(textSizeUnit, textHeight);
				dateCell.setTextScaleX(textScaleX);
			}
			if (foreignCell != null) {
				foreignCell.setTextSize(textSizeUnit, textHeight);
				foreignCell.setTextScaleX(textScaleX);
			}
			if (trustCell != null) {
				trustCell.setTextSize(textSizeUnit, textHeight);
				trustCell.setTextScaleX(textScaleX);
			}
			if (dealerCell != null) {
				dealerCell.setTextSize(textSizeUnit, textHeight);
				dealerCell.setTextScaleX(textScaleX);
			}
			if (totalCell != null) {
				totalCell.setTextSize(textSizeUnit, textHeight);
				totalCell.setTextScaleX(textScaleX);
			}
		}
	}
	
	/**
	 * Reads "mIntDate" from the "StkInfoLegal" preferences, defaulting to 2 (30 days). context
	 * must already be set.
	 */
	public void getRestore(){
		SharedPreferences gPrefs = context.getSharedPreferences("StkInfoLegal",  Context.MODE_PRIVATE);
		periodIndex = gPrefs.getInt("mIntDate", 2);
	}
	
	/**
	 * Writes periodIndex under the same key getRestore reads. commit writes synchronously, and its
	 * result is not checked.
	 */
	public void savePeriod(){
		SharedPreferences gPrefs = context.getSharedPreferences("StkInfoLegal",  Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = gPrefs.edit();
		editor.putInt("mIntDate", periodIndex);
		editor.commit();
	}

	/**
	 * Only the period is persisted; chartMode is not saved by this method.
	 */
	public void saveState() {
		savePeriod();
	}
}
