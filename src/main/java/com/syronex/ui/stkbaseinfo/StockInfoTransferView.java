/*
 * Shows one stock's transfer records in a four-column list whose last three columns switch between
 * three column sets when the user swipes sideways. The constructor restores the saved time-range
 * index and builds a fixed vertical stack: header with two menu spinners and a date label, a
 * three-segment indicator strip, a column-title bar, and a ListView. loadRecords asks StkBasicApi
 * for records within the chosen range, formats each into a StockInfoRecord with fitted font sizes
 * and a closing price read through TekDataAPI, and hands the list to the adapter. The swipe
 * handler changes sortColumn, which updateColumns and the adapter's getView both read to choose
 * labels and fields.
 */
package com.syronex.ui.stkbaseinfo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_TRANSFER;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.MenuDialogSpinner;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout that lays out its own children at fixed pixel offsets computed from the width
 * and height passed to the constructor, not from measuring.
 */
public class StockInfoTransferView extends RelativeLayout{
	
	private Context context = null;
	
	/**
	 * Index into rangeNames, restored from preferences in the constructor and changed by the range
	 * spinner; dateRange is always derived from it.
	 */
	private int dateMenuIndex = 1;
	/**
	 * Range value sent as DateRang in each request: index 0, 1, 2 and 3 map to 1, 2, 3 and 5, and
	 * any other index leaves the previous value.
	 */
	private int dateRange = 2;
	
	private RelativeLayout headerLayout = null;
	
	private RelativeLayout indicatorLayout = null;
	private View indicatorViews[] = null;
	//0 --------------------- transfer declaration columns
	//1 --------------------- holding change columns
	//2 --------------------- unapplied transfer columns
	private int sortColumn = 0;
	
	/**
	 * Pixel height of the indicator strip; it is also part of the top offsets of the title bar and
	 * the list, so changing it shifts both.
	 */
	private int indicatorHeight = 5;
	private RelativeLayout columnTitleLayout = null;
	
	private int spinnerWidth, spinnerHeight;
	private MenuDialogSpinner categorySpinner = null;
	private MenuDialogSpinner rangeSpinner = null;
	private TextView columnTitles[] = null;
	private TextView dateLabel = null;
	private ListView listView = null;
	private StockInfoAdapter adapter = null;
	
	private String[] categoryNames =
        {
            "基本資料",
            "公司資料",
            "除權除息",
            "股利資訊",
            "董監持股",
            "董監申讓",
            "董監質設",
            "集保庫存",
            "買回庫藏股",            
        };
	
	private String[] rangeNames =
        {
            "一年內",
            "二年內",
            "三年內",
            "五年內",            
        };
	
	private String[] transferColumnNames =
        {
            "持股人名稱",
            "身份別",
            "申讓日期",
            "申讓張數",
        };
	
	private String[] holdingColumnNames =
        {
            "持股人名稱",
            "原持有張數",
            "轉讓後張數",
            "受讓人",
        };
	
	private String[] priceColumnNames =
        {
            "持股人名稱",
            "申讓時股價",
            "未申讓日期",
            "未申讓張數",
        };
	
	private ResourceHelper resourceLookup = null;
	private View shadowView = null;
	
	/**
	 * Rebuilt from scratch by each loadRecords; the adapter keeps its own copy, so changes here
	 * show only after setItems.
	 */
	private List<StockInfoRecord> records = new ArrayList<StockInfoRecord>();
	
	/**
	 * Receives a copy of each category-menu selection; with no handler set, selections are
	 * dropped.
	 */
	private Handler selectionHandler;
	
	/**
	 * Once clearRecords sets this, every later loadRecords returns at once; nothing in this class
	 * sets it back to false.
	 */
	private boolean released = false;
	
	private int viewWidth = 0, viewHeight = 0;
	
	/**
	 * w and h are the pixel size that every child position and width below is computed from.
	 */
	public StockInfoTransferView(Context context, int w, int h) {
		super(context);
		this.context = context;
		viewWidth  = w;
		viewHeight = h;
		
		// Must run before layoutViews, because the range spinner is created with dateMenuIndex as
		// its selected item; with nothing saved the index becomes 0, overriding the field default
		// of 1.
		getRestore();
		
		switch(dateMenuIndex){
		case 0:
			dateRange = 1;
			break;
		case 1:
			dateRange = 2;
			break;
		case 2:
			dateRange = 3;
			break;
		case 3:
			dateRange = 5;
			break;
		default:
			break;
		}
		
		layoutViews();
	}
	
	/**
	 * Builds the view stack top to bottom: header at 0, indicator strip at spinnerHeight, title
	 * bar at spinnerHeight + indicatorHeight, list below that. With header height 40, row height
	 * 30 and viewHeight 800, spinnerHeight is 56, the title bar is 42 high, and the list starts at
	 * 103 and is 697 high.
	 */
	private void layoutViews(){
		if(headerLayout == null){
			headerLayout = new RelativeLayout(context);
		}
		headerLayout.setBackgroundColor(0xFF333333);
		
		// Each spinner takes 30% of the width; for viewWidth 720 that is 216 px, with the range
		// spinner starting at 226.
		spinnerWidth  = (int)(viewWidth * 0.3);
		spinnerHeight = (int)(ChartSizes.getHeaderHeight() * 1.4);
		
		if(categorySpinner == null){
			categorySpinner = new MenuDialogSpinner(context);
		}
		
		// The category spinner is reconfigured on every call, while the range spinner below is
		// configured only when it is first created.
		categorySpinner.setSpinnerType(3);
		categorySpinner.setSpinnerLineWidth(25);
		
		categorySpinner.setSpinnerWidth(spinnerWidth);
		categorySpinner.setSpinnerHeight(spinnerHeight);
		categorySpinner.setRectVisible(4);
		
		categorySpinner.setSpinnerTextSize((int)ChartSizes.getHeaderHeight());
		categorySpinner.setMenuTextSize((int)ChartSizes.getRowHeight());
		categorySpinner.setSpinnerShowAllText(true);			
		
		categorySpinner.setMenuLabels(0, categoryNames);
		// Highlights the entry at index 5 of categoryNames.
		categorySpinner.setMenuSelected(5);
		
		// Only msg.what, the chosen index, is passed on, in a fresh Message, because the incoming
		// one is still being dispatched and cannot be sent again.
		categorySpinner.setMenuCallBackHandler(new Handler(new Handler.Callback( ){

			@Override
			public boolean handleMessage(Message msg) {
				if(selectionHandler != null){
					Message msgNew = Message.obtain();
					msgNew.what = msg.what;
					selectionHandler.sendMessage(msgNew);
				}
				return false;
			}
		}));
		
		RelativeLayout.LayoutParams categoryParams = new RelativeLayout.LayoutParams(spinnerWidth, spinnerHeight);
		headerLayout.addView(categorySpinner, categoryParams);
		
		if(rangeSpinner == null){
			rangeSpinner = new MenuDialogSpinner(context);
			rangeSpinner.setSpinnerType(3);
			rangeSpinner.setSpinnerLineWidth(25);
			
			rangeSpinner.setSpinnerWidth(spinnerWidth);
			rangeSpinner.setSpinnerHeight(spinnerHeight);
			rangeSpinner.setRectVisible(4);
			
			rangeSpinner.setSpinnerTextSize((int)ChartSizes.getRowHeight());
			rangeSpinner.setMenuTextSize((int)ChartSizes.getRowHeight());
			rangeSpinner.setSpinnerShowAllText(true);
			
			rangeSpinner.setMenuLabels(0, rangeNames);
			rangeSpinner.setMenuSelected(dateMenuIndex);
			
			// Changing the range recomputes dateRange with the same table as the constructor and
			// reloads with both supply flags set; the new index is stored only when persistState
			// or saveRestore runs.
			rangeSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback( ){

				@Override
				public boolean handleMessage(Message msg) {
					dateMenuIndex = msg.what;
				
					switch(dateMenuIndex){
					case 0:
						dateRange = 1;
						break;
					case 1:
						dateRange = 2;
						break;
					case 2:
						dateRange = 3;
						break;
					case 3:
						dateRange = 5;
						break;
					default:
						break;
					}
					
					loadRecords(true, true);
					
					return false;
				}
			}));
		}
		
		RelativeLayout.LayoutParams rangeParams = new RelativeLayout.LayoutParams(spinnerWidth, spinnerHeight);
		rangeParams.leftMargin = spinnerWidth + 10;
		headerLayout.addView(rangeSpinner, rangeParams);		
		
		// Replaced with a new TextView on every call; loadRecords writes the data date here as
		// two-digit month and day, or the placeholder when there is no data.
		dateLabel = new TextView(context);
		dateLabel.setTextColor(Color.YELLOW);
		dateLabel.setGravity(Gravity.RIGHT);
		dateLabel.setTextSize(ChartSizes.getVariant(), ChartSizes.getHeaderHeight());
		dateLabel.setText("--/--");
		
		RelativeLayout.LayoutParams dateParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		dateParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		headerLayout.addView(dateLabel, dateParams);
		
		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(viewWidth, spinnerHeight);
		addView(headerLayout, headerParams);
				
		if(indicatorLayout == null){
			indicatorLayout = new RelativeLayout(context);
		}
		
		// Three segments each viewWidth / 3 wide, placed side by side; only the one whose index
		// equals sortColumn gets the highlight colour. For viewWidth 720 they are 240 px wide at
		// offsets 0, 240 and 480.
		if(indicatorViews == null){
			indicatorViews = new View[3];
		}
		if(indicatorViews[0] == null){
			indicatorViews[0] = new View(context);
		}		
		if(sortColumn == 0){
			indicatorViews[0].setBackgroundColor(0xFF32B1FF);
		}		
		else{
			indicatorViews[0].setBackgroundColor(Color.TRANSPARENT);
		}
		RelativeLayout.LayoutParams indicatorParams1 = new RelativeLayout.LayoutParams(viewWidth / 3, indicatorHeight);
		indicatorLayout.addView(indicatorViews[0], indicatorParams1);
		
		if(indicatorViews[1] == null){
			indicatorViews[1] = new View(context);
		}
		if(sortColumn == 1){
			indicatorViews[1].setBackgroundColor(0xFF32B1FF);
		}
		else{
			indicatorViews[1].setBackgroundColor(Color.TRANSPARENT);
		}
		RelativeLayout.LayoutParams indicatorParams2 = new RelativeLayout.LayoutParams(viewWidth / 3, indicatorHeight);
		indicatorParams2.leftMargin = viewWidth / 3;
		indicatorLayout.addView(indicatorViews[1], indicatorParams2);
		
		if(indicatorViews[2] == null){
			indicatorViews[2] = new View(context);
		}
		if(sortColumn == 2){
			indicatorViews[2].setBackgroundColor(0xFF32B1FF);
		}
		else{
			indicatorViews[2].setBackgroundColor(Color.TRANSPARENT);
		}
		RelativeLayout.LayoutParams indicatorParams3 = new RelativeLayout.LayoutParams(viewWidth / 3, indicatorHeight);
		indicatorParams3.leftMargin = (viewWidth / 3) * 2;
		indicatorLayout.addView(indicatorViews[2], indicatorParams3);
		
		RelativeLayout.LayoutParams indicatorLayoutParams = new RelativeLayout.LayoutParams(viewWidth, indicatorHeight);
		indicatorLayoutParams.topMargin = spinnerHeight;
		addView(indicatorLayout, indicatorLayoutParams);
		
		if(columnTitleLayout == null){
			columnTitleLayout = new RelativeLayout(context);
			columnTitleLayout.setBackgroundDrawable(
					new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {0xBB323232, 0xBB323232, 0xBB323232}));
		}
		
		if(columnTitles == null){
			columnTitles = new TextView[4];
		}
		
		// Four equal quarter-width columns; the title views and every row view use the same 25%
		// split so headers line up with cells.
		int [] columnWidths = new int[4];
		columnWidths[0] = (int)(viewWidth * 0.25);
		columnWidths[1] = (int)(viewWidth * 0.25);
		columnWidths[2] = (int)(viewWidth * 0.25);
		columnWidths[3] = (int)(viewWidth * 0.25);		
		int leftMargin = 0;		
		
		// Titles are created only once, with the label set for the current sortColumn; a label
		// whose padded width exceeds a quarter of the view is set at 80% of the row-height text
		// size.
		for(int i = 0; i < 4; i++){
			if(columnTitles[i] == null){
				columnTitles[i] = new TextView(context);
				columnTitles[i].setTextColor(Color.WHITE);
				columnTitles[i].setGravity(Gravity.CENTER);
				
				switch(sortColumn){
				case 0:
					
					if(measureTextWidth((int)ChartSizes.getRowHeight(), transferColumnNames[i]) > viewWidth * 0.25){
						columnTitles[i].setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.8));
					}
					else{
						columnTitles[i].setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					}
					columnTitles[i].setText(transferColumnNames[i]);
					break;
					
				case 1:
					
					if(measureTextWidth((int)ChartSizes.getRowHeight(), holdingColumnNames[i]) > viewWidth * 0.25){
						columnTitles[i].setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.8));
					}
					else{
						columnTitles[i].setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					}
					columnTitles[i].setText(holdingColumnNames[i]);
					break;
					
				case 2:
					
					if(measureTextWidth((int)ChartSizes.getRowHeight(), priceColumnNames[i]) > viewWidth * 0.25){
						columnTitles[i].setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.8));
					}
					else{
						columnTitles[i].setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					}
					columnTitles[i].setText(priceColumnNames[i]);
					break;
					
				default:
					
					break;
				}			
				
				RelativeLayout.LayoutParams columnTitleParams = new RelativeLayout.LayoutParams(columnWidths[i], (int)(ChartSizes.getRowHeight() * 1.4));
				columnTitleParams.leftMargin = leftMargin;		
				leftMargin += columnWidths[i];
				columnTitleLayout.addView(columnTitles[i], columnTitleParams);
			}
		}
		
		// Shadow strip at the boundary after the first column, 2.5% of viewWidth wide; for
		// viewWidth 720 it is 18 px wide at offset 180.
		resourceLookup = new ResourceHelper(context);
		shadowView = new View(context);
		shadowView.setBackgroundResource(resourceLookup.getDrawableId("column_shadow"));
		RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams((int)(viewWidth * 0.25 * 0.1), (int)(ChartSizes.getRowHeight() * 1.4));
		shadowParams.addRule(RelativeLayout.CENTER_VERTICAL);
		shadowParams.leftMargin = (int)(viewWidth * 0.25);
		columnTitleLayout.addView(shadowView, shadowParams);
		
		RelativeLayout.LayoutParams columnTitleLayoutParams = new RelativeLayout.LayoutParams(viewWidth, (int)(ChartSizes.getRowHeight() * 1.4));
		columnTitleLayoutParams.topMargin = spinnerHeight + indicatorHeight;
		addView(columnTitleLayout, columnTitleLayoutParams);
		
		if(adapter == null){
			adapter = new StockInfoAdapter(context);
		}
		if(listView == null){
			listView = new ListView(context);
			listView.setAdapter(adapter);
			listView.setVerticalScrollBarEnabled(true);
			listView.setScrollbarFadingEnabled(false);
			listView.setDividerHeight(-1);
		}
		
		// List height is what is left after the header, strip and title bar, and its top margin is
		// their summed height, so the list fills the rest of the view.
		RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(viewWidth, (int)((viewHeight - spinnerHeight - indicatorHeight) - (ChartSizes.getRowHeight() * 1.4)));
		listViewParams.topMargin = (int) ((spinnerHeight + indicatorHeight) + (ChartSizes.getRowHeight() * 1.4));
		addView(listView, listViewParams);							
	}
	
	/**
	 * Refreshes the indicator colours and title labels in place after sortColumn changes; rows are
	 * refreshed separately by notifying the adapter.
	 */
	private void updateColumns(){
		if(indicatorViews[0] != null && indicatorViews[1] != null && indicatorViews[2] != null){
			switch(sortColumn){
			case 0:
				indicatorViews[0].setBackgroundColor(0xFF32B1FF);
				indicatorViews[1].setBackgroundColor(Color.TRANSPARENT);
				indicatorViews[2].setBackgroundColor(Color.TRANSPARENT);
				break;
			
			case 1:
				indicatorViews[0].setBackgroundColor(Color.TRANSPARENT);
				indicatorViews[1].setBackgroundColor(0xFF32B1FF);
				indicatorViews[2].setBackgroundColor(Color.TRANSPARENT);
				break;
					
			case 2:
				indicatorViews[0].setBackgroundColor(Color.TRANSPARENT);
				indicatorViews[1].setBackgroundColor(Color.TRANSPARENT);
				indicatorViews[2].setBackgroundColor(0xFF32B1FF);
				break;
				
			default:
				break;
			}
		}
		
		// Uses the same fit rule as layoutViews: 80% text size when the label plus its 10 px pad
		// is wider than a quarter of the view.
		for(int i = 0; i < 4; i++){
			if(columnTitles[i] != null){
				switch(sortColumn){
				case 0:
					
					if(measureTextWidth((int)ChartSizes.getRowHeight(), transferColumnNames[i]) > viewWidth * 0.25){
						columnTitles[i].setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.8));
					}
					else{
						columnTitles[i].setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					}
					columnTitles[i].setText(transferColumnNames[i]);
					break;
					
				case 1:
					
					if(measureTextWidth((int)ChartSizes.getRowHeight(), holdingColumnNames[i]) > viewWidth * 0.25){
						columnTitles[i].setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.8));
					}
					else{
						columnTitles[i].setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					}
					columnTitles[i].setText(holdingColumnNames[i]);
					break;
					
				case 2:
					
					if(measureTextWidth((int)ChartSizes.getRowHeight(), priceColumnNames[i]) > viewWidth * 0.25){
						columnTitles[i].setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.8));
					}
					else{
						columnTitles[i].setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					}
					columnTitles[i].setText(priceColumnNames[i]);
					break;
					
				default:
					
					break;
				}
			}
		}
	}
	
	/**
	 * Clears the list and date label and marks the view released, which blocks all later loads.
	 */
	public void clearRecords(){
		released = true;
		if(dateLabel != null)
			dateLabel.setText("--/--");
		records.clear();
		if(adapter != null){
			adapter.setItems(records);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * bSupply is passed to the transfer request and tekSupplyData to each price read; the API call
	 * fills nRetV, DataCount, Date and array in the request object that is passed in.
	 */
	public void loadRecords(boolean bSupply, boolean tekSupplyData){
		if(released)
			return;
		
		FS_READ_COMPANY_DATA_TRANSFER stkTransfer = new FS_READ_COMPANY_DATA_TRANSFER();
		stkTransfer.bSupply   = bSupply;
		stkTransfer.StockID   = StockBaseInfoView.stockNameInfo.StockSeq;
		stkTransfer.DateRang  = dateRange;
		
		StkBasicApi.ReadCompanyDataTransfer(stkTransfer);
		
		// Cleared after the request, so a failed read still leaves an empty list, which is pushed
		// to the adapter at the end.
		records.clear();
		if(bSupply)
			StockBaseInfoView.errorCount = 0;
				
		
		// A return value of 0 means the read succeeded; any other value only resets the date label
		// and shows an empty list.
		if(stkTransfer.nRetV == 0){
			
			// With zero records a short message is shown, while the date label and the empty list
			// are still updated below; exceptions from showing the message are ignored.
			if(stkTransfer.DataCount == 0){
				try {
					GradientToast.makeMessage(context, "無此資訊", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
			}
				
			// The shared static errorCount is set to 1 after any successful read, whatever the
			// record count; a supply load set it to 0 just before.
			StockBaseInfoView.errorCount = 1;
			if(dateLabel != null){
				String showDate = new String("");
				// Date is laid out as year, month, day digits: Date % 10000 / 100 is the month and
				// Date % 100 the day, each padded to two digits, so month 4 and day 7 show as
				// 04/07.
				if(stkTransfer.Date % 10000 / 100 >= 10)
					showDate += (String.valueOf(stkTransfer.Date % 10000 / 100) + "/");
				else
					showDate += ("0" + String.valueOf(stkTransfer.Date % 10000 / 100) + "/");
				
				if(stkTransfer.Date % 100 >= 10)
					showDate += (String.valueOf(stkTransfer.Date % 100));
				else
					showDate += ("0" + String.valueOf(stkTransfer.Date % 100));
				
				dateLabel.setText(showDate);
			}
			
			DecimalFormat format1 = new DecimalFormat(",###");
			DecimalFormat format2 = new DecimalFormat("#0.00");
			
			// Walks the returned array from last to first, so the list shows records in the
			// reverse of the API's order.
			for(int i = stkTransfer.DataCount - 1; i >= 0; i--){
				StockInfoRecord record = new StockInfoRecord();
				record.name = stkTransfer.array[i].Name;	
				record.nameSize = (int)ChartSizes.getRowHeight();				
				// shrink the font until the text fits a quarter of the width, down to 60%
				if((int)measureTextWidth((int)ChartSizes.getRowHeight(), stkTransfer.array[i].Name) > viewWidth * 0.25){
					record.nameSize = (int)ChartSizes.getRowHeight();					
					// With row height 30 the size goes 27, 24, 21, 18, 16 and stops at 16, because
					// the loop runs again while the size is still at least 60% of the row height;
					// it stops earlier once the padded text is narrower than a quarter of the
					// view.
					do{
						record.nameSize = (int)(record.nameSize * 0.9);
					}while((int)measureTextWidth(record.nameSize, stkTransfer.array[i].Name) >= viewWidth * 0.25 && record.nameSize >= ChartSizes.getRowHeight() * 0.6);
				}
				
				record.nbstId = stkTransfer.array[i].NbstID;
				record.nbstIdSize = (int)ChartSizes.getRowHeight();			
				if((int)measureTextWidth((int)ChartSizes.getRowHeight(), stkTransfer.array[i].NbstID) > viewWidth * 0.25){
					record.nbstIdSize = (int)ChartSizes.getRowHeight();					
					do{
						record.nbstIdSize = (int)(record.nbstIdSize * 0.9);
					}while((int)measureTextWidth(record.nbstIdSize, stkTransfer.array[i].NbstID) >= viewWidth * 0.25 && record.nbstIdSize >= ChartSizes.getRowHeight() * 0.6);
				}				
								
				String showDate = new String("");
				// Record dates show the year minus 1911, the Minguo calendar year, so a year of
				// 2000 shows as 89, followed by the padded month and day.
				showDate += (String.valueOf(stkTransfer.array[i].Date / 10000 - 1911) + "/");		
				if(stkTransfer.array[i].Date % 10000 / 100 >= 10)
					showDate += (String.valueOf(stkTransfer.array[i].Date % 10000 / 100) + "/");
				else
					showDate += ("0" + String.valueOf(stkTransfer.array[i].Date % 10000 / 100) + "/");
				
				if(stkTransfer.array[i].Date % 100 >= 10)
					showDate += (String.valueOf(stkTransfer.array[i].Date % 100));
				else
					showDate += ("0" + String.valueOf(stkTransfer.array[i].Date % 100));
				
				record.date = showDate;			
				record.stockValue = format1.format(stkTransfer.array[i].StockV);
				record.curStockValue = format1.format(stkTransfer.array[i].CurStkV);
				
				// An AunDate of 0 means there is no date and shows as ---; otherwise it is
				// formatted like the record date.
				if(stkTransfer.array[i].AunDate == 0){
					record.unappliedDate = "---";
				}
				else{
					String showUAD = new String("");
					showUAD += (String.valueOf(stkTransfer.array[i].AunDate / 10000 - 1911) + "/");						
					if(stkTransfer.array[i].AunDate % 10000 / 100 >= 10)
						showUAD += (String.valueOf(stkTransfer.array[i].AunDate % 10000 / 100) + "/");
					else
						showUAD += ("0" + String.valueOf(stkTransfer.array[i].AunDate % 10000 / 100) + "/");
					
					if(stkTransfer.array[i].AunDate % 100 >= 10)
						showUAD += (String.valueOf(stkTransfer.array[i].AunDate % 100));
					else
						showUAD += ("0" + String.valueOf(stkTransfer.array[i].AunDate % 100));					
					
					record.unappliedDate = showUAD;	
				}	
				
				record.unappliedShares = format1.format(stkTransfer.array[i].UnStock);				
				// Total shown in the holding column set is StockV + CurStkV, grouped with commas,
				// so 1200 and 300 give 1,500.
				record.totalValue = format1.format(stkTransfer.array[i].StockV + stkTransfer.array[i].CurStkV);
				
				// An empty Trsfer string is shown as ---, and its font is fitted with the same
				// shrinking loop as the name.
				if(stkTransfer.array[i].Trsfer.length() == 0){
					record.transfer = "---";
				}
				else{
					record.transfer = stkTransfer.array[i].Trsfer;
				}
				
				record.transferSize = (int)ChartSizes.getRowHeight();
				if((int)measureTextWidth((int)ChartSizes.getRowHeight(), record.transfer) > viewWidth * 0.25){
					record.transferSize = (int)ChartSizes.getRowHeight();					
					do{
						record.transferSize = (int)(record.transferSize * 0.9);
					}while((int)measureTextWidth(record.transferSize, record.transfer) >= viewWidth * 0.25 && record.transferSize >= ChartSizes.getRowHeight() * 0.6);
				}
				
				// One price read per record: it asks for a single bar whose start and end date are
				// both the record's date, so loading N records makes N further API calls.
				TEK_STK_DATA_READ stkTekRead = new TEK_STK_DATA_READ();
				stkTekRead.TekSupplyData    = tekSupplyData;
				stkTekRead.TekDataSeq		= (short)StockBaseInfoView.stockNameInfo.StockSeq;
		        stkTekRead.byService 		= 1;  	////服務碼
		        stkTekRead.TekPeriod        = 0;      ////資料週期
		        stkTekRead.TekMinute        = 0;
		        stkTekRead.TekDataPos       = 1;     ////第1筆資料
		        stkTekRead.TekDataNum       = 1;     ////讀取1 筆資料
		        stkTekRead.TekWeightingData = false;
		        
	        	stkTekRead.TekDateStart     = stkTransfer.array[i].Date;
	        	stkTekRead.TekMinStart      = 0;        ////讀取起始時間(分)
	        	
	        	stkTekRead.TekDateEnd		= stkTransfer.array[i].Date;
	        	stkTekRead.TekMinEnd        = 0;        ////讀取終止時間(分)
	       		
	       		TekDataAPI.TekDataRead(stkTekRead);
	       		
	       		// StkClose is stored in hundredths, so 12345 shows as 123.45; a close of 0 is
	       		// shown as ---.
	       		if(stkTekRead.TekDataPtr[0].StkClose == 0){
	       			record.closePrice = "---";
	       		}
	       		else{
	       			record.closePrice = format2.format(stkTekRead.TekDataPtr[0].StkClose / 100.0F);	       			
	       		}				
	       				       				
				records.add(record);				
			}
		}
		else{
			if(dateLabel != null)
				dateLabel.setText("--/--");
		}
		// Runs on success and failure alike, so the list always shows what this call built.
		if(adapter != null){
			adapter.setItems(records);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns the text width at the given size plus 10 px of padding; with a quarter width of 180
	 * px, text measuring 171 px counts as too wide.
	 */
	private float measureTextWidth(int textSize, String text){
		TextPaint p = new TextPaint();
		p.setTextSize(textSize);
		return p.measureText(text) + 10.0f;
	}
	
	/**
	 * X position of the last ACTION_DOWN, compared with the ACTION_UP position to detect a swipe.
	 */
	private float touchStartX;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			try {
				touchStartX = ev.getX();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}			
			break;
			
		case MotionEvent.ACTION_UP:
			try {
				float endX = ev.getX();
				
				// A move to the right of more than viewWidth / 4 (180 px for width 720) steps
				// sortColumn down by one and stops at 0; a move to the left of that size steps it
				// up and stops at 2.
				if(touchStartX - endX < -(viewWidth / 4)){
					switch(sortColumn){
					case 0:
						sortColumn = 0;
						break;
					
					case 1:
						sortColumn = 0;
						break;
						
					case 2:
						sortColumn = 1;
						break;
					
					default:
						break;
					}
					
					// Labels and indicator are updated first, then the adapter is told to redraw
					// so each visible row rebinds with the new column set.
					updateColumns();
					
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
				}
				else if(touchStartX - endX > viewWidth / 4){
					switch(sortColumn){
					case 0:
						sortColumn = 1;
						break;
					
					case 1:
						sortColumn = 2;
						break;
						
					case 2:
						sortColumn = 2;
						break;
					
					default:
						break;
					}
					
					updateColumns();
					
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			break;
		}
		super.dispatchTouchEvent(ev);
		return true;
	}
	
	Paint linePaint = null;
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		if(linePaint == null){
			linePaint = new Paint();
		}
		linePaint.setColor(Color.WHITE);
		linePaint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(
				columnTitles[1].getRight(),
				(float)(ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight),
				columnTitles[1].getRight(),
				(float)(ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight + columnTitles[1].getHeight()),
				linePaint);
		
		canvas.drawLine(
				columnTitles[2].getRight(),
				(float)(ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight),
				columnTitles[2].getRight(),
				(float)(ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight + columnTitles[2].getHeight()),
				linePaint);
	}
	
	/**
	 * One display row, holding preformatted strings and the text sizes loadRecords fitted for the
	 * name, NbstID and transfer fields.
	 */
	class StockInfoRecord{
		public String date;
		public String name;
		public int nameSize;
		public String nbstId;
		public int nbstIdSize;
		public String stockValue;
		public String curStockValue;
		public String unappliedDate;
		public String unappliedShares;
		public String totalValue;		
		public String transfer;
		public int transferSize;
		public String closePrice;
	}
	
	/**
	 * Keeps its own list copied in setItems; getItem and getItemId both return the position.
	 */
	class StockInfoAdapter extends BaseAdapter{
		
		private Context context = null;
		private List<StockInfoRecord> items = new ArrayList<StockInfoRecord>();
		
		public StockInfoAdapter(Context context){
			this.context = context;
		}
		
		/**
		 * Copies the references one by one, so clearing the outer records list later does not
		 * empty the adapter until setItems is called again.
		 */
		public void setItems(List<StockInfoRecord> items){
			this.items.clear();
			for(int i = 0; i < items.size(); i++){
				this.items.add(items.get(i));			
			}
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			StockInfoRowView rowView = null;
			if(convertView == null){
				rowView = new StockInfoRowView(context);
			}
			else{
				rowView = (StockInfoRowView)convertView;
			}
			
			if(position % 2 == 1){
				rowView.setBackgroundDrawable(
						new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {0xBB323232, 0xBB323232, 0xBB323232}));
			}
			else{
				rowView.setBackgroundColor(0xBB1E1E1E);
			}
			
			// Guards against a position beyond the copied list; such a row keeps whatever text it
			// had.
			if(position < items.size()){
				rowView.firstColumn.setTextSize(ChartSizes.getVariant(), items.get(position).nameSize);
				rowView.firstColumn.setText(items.get(position).name);
				
				// Column set 0 shows NbstID, date and StockV; set 1 shows the StockV + CurStkV
				// total, CurStkV and the transfer text; set 2 shows the closing price, the
				// unapplied date and UnStock.
				switch(sortColumn){
				case 0:					
					rowView.secondColumn.setTextSize(ChartSizes.getVariant(), items.get(position).nbstIdSize);
					if(measureTextWidth((int)ChartSizes.getRowHeight(), items.get(position).date) > viewWidth * 0.25){
						rowView.thirdColumn.setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.8));
					}
					else{
						rowView.thirdColumn.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					}
					if(measureTextWidth((int)ChartSizes.getRowHeight(), items.get(position).stockValue) > viewWidth * 0.25){
						rowView.fourthColumn.setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.8));
					}
					else{
						rowView.fourthColumn.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					}
					rowView.secondColumn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					rowView.secondColumn.setText(items.get(position).nbstId);
					rowView.thirdColumn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					rowView.thirdColumn.setText(items.get(position).date);
					rowView.fourthColumn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					rowView.fourthColumn.setText(items.get(position).stockValue);	
					break;
					
				case 1:					
					if(measureTextWidth((int)ChartSizes.getRowHeight(), items.get(position).totalValue) > viewWidth * 0.25){
						rowView.secondColumn.setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.8));
					}
					else{
						rowView.secondColumn.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					}
					if(measureTextWidth((int)ChartSizes.getRowHeight(), items.get(position).curStockValue) > viewWidth * 0.25){
						rowView.thirdColumn.setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.8));
					}
					else{
						rowView.thirdColumn.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					}
					rowView.fourthColumn.setTextSize(ChartSizes.getVariant(), items.get(position).transferSize);
					
					rowView.secondColumn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					rowView.secondColumn.setText(items.get(position).totalValue);
					rowView.thirdColumn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					rowView.thirdColumn.setText(items.get(position).curStockValue);
					rowView.fourthColumn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					rowView.fourthColumn.setText(items.get(position).transfer);	
					break;
					
				case 2:					
					if(measureTextWidth((int)ChartSizes.getRowHeight(), items.get(position).closePrice) > viewWidth * 0.25){
						rowView.secondColumn.setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.8));
					}
					else{
						rowView.secondColumn.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					}
					if(measureTextWidth((int)ChartSizes.getRowHeight(), items.get(position).unappliedDate) > viewWidth * 0.25){
						rowView.thirdColumn.setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.8));
					}
					else{
						rowView.thirdColumn.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					}
					if(measureTextWidth((int)ChartSizes.getRowHeight(), items.get(position).unappliedShares) > viewWidth * 0.25){
						rowView.fourthColumn.setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.8));
					}
					else{
						rowView.fourthColumn.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					}
					
					rowView.secondColumn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					rowView.secondColumn.setText(items.get(position).closePrice);
					rowView.thirdColumn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					rowView.thirdColumn.setText(items.get(position).unappliedDate);
					rowView.fourthColumn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					rowView.fourthColumn.setText(items.get(position).unappliedShares);
					break;
					
				default:
					break;					
				}
			}

			return rowView;
		}
		
		/**
		 * A row of four quarter-width cells at offsets 0, 1/4, 1/2 and 3/4 of viewWidth, each 1.7
		 * times the row height, with a shadow strip after the first cell.
		 */
		class StockInfoRowView extends RelativeLayout{
			public TextView firstColumn = null;
			public TextView secondColumn = null;
			public TextView thirdColumn = null;
			public TextView fourthColumn = null;
			public View shadowView = null;
			
			/**
			 * Ids are idBase plus a pre-incremented counter, so the four cells get 4098 to 4101 in
			 * every row.
			 */
			private int idBase = 1024 * 4;
			private int idCounter = 1;
			
			private int columnWidth;
			
			public StockInfoRowView(Context context){
				super(context);
				
				// Assigns the outer view's resourceLookup field, replacing the one set in
				// layoutViews.
				resourceLookup = new ResourceHelper(context);
				
				columnWidth = (int)(viewWidth * 0.25);
				
				firstColumn = new TextView(context);
				firstColumn.setId(idBase + (++idCounter));
				firstColumn.setWidth(columnWidth);
				firstColumn.setTextColor(Color.WHITE);
				firstColumn.setSingleLine(true);
				firstColumn.setEllipsize(TextUtils.TruncateAt.END);
				firstColumn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				firstColumn.setPadding(5, 0, 0, 0);				
				firstColumn.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
								
				RelativeLayout.LayoutParams layoutParams01 = new RelativeLayout.LayoutParams(columnWidth, (int)(ChartSizes.getRowHeight() * 1.7));
				layoutParams01.addRule(RelativeLayout.CENTER_VERTICAL);
				addView(firstColumn, layoutParams01);
				
				secondColumn = new TextView(context);
				secondColumn.setId(idBase + (++idCounter));
				secondColumn.setWidth(columnWidth);
				secondColumn.setTextColor(Color.WHITE);
				secondColumn.setSingleLine(true);
				secondColumn.setEllipsize(TextUtils.TruncateAt.END);
				secondColumn.setPadding(5, 0, 5, 0);
				secondColumn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				secondColumn.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
								
				RelativeLayout.LayoutParams layoutParams02 = new RelativeLayout.LayoutParams(columnWidth, (int)(ChartSizes.getRowHeight() * 1.7));
				layoutParams02.addRule(RelativeLayout.CENTER_VERTICAL);
				layoutParams02.leftMargin = columnWidth;
				addView(secondColumn, layoutParams02);
				
				thirdColumn = new TextView(context);
				thirdColumn.setId(idBase + (++idCounter));
				thirdColumn.setWidth(columnWidth);
				thirdColumn.setTextColor(Color.WHITE);
				thirdColumn.setSingleLine(true);
				thirdColumn.setEllipsize(TextUtils.TruncateAt.END);
				thirdColumn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				thirdColumn.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
				thirdColumn.setPadding(0, 0, 5, 0);
								
				RelativeLayout.LayoutParams layoutParams03 = new RelativeLayout.LayoutParams(columnWidth, (int)(ChartSizes.getRowHeight() * 1.7));
				layoutParams03.addRule(RelativeLayout.CENTER_VERTICAL);
				layoutParams03.leftMargin = columnWidth * 2;
				addView(thirdColumn, layoutParams03);
				
				fourthColumn = new TextView(context);
				fourthColumn.setId(idBase + (++idCounter));
				fourthColumn.setWidth(columnWidth);
				fourthColumn.setTextColor(Color.WHITE);
				fourthColumn.setSingleLine(true);
				fourthColumn.setEllipsize(TextUtils.TruncateAt.END);
				fourthColumn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				fourthColumn.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
				fourthColumn.setPadding(0, 0, 5, 0);
								
				RelativeLayout.LayoutParams layoutParams04 = new RelativeLayout.LayoutParams(columnWidth, (int)(ChartSizes.getRowHeight() * 1.7));
				layoutParams04.addRule(RelativeLayout.CENTER_VERTICAL);
				layoutParams04.leftMargin = columnWidth * 3;
				addView(fourthColumn, layoutParams04);
				
				shadowView = new View(context);
				shadowView.setBackgroundResource(resourceLookup.getDrawableId("column_shadow"));
				RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams((int)(columnWidth * 0.1), (int)(ChartSizes.getRowHeight() * 1.7));
				shadowParams.addRule(RelativeLayout.CENTER_VERTICAL);
				shadowParams.leftMargin = (int)(viewWidth * 0.25);
				addView(shadowView, shadowParams);
			}
		}
	}
	
	/**
	 * The handler set here receives forwarded category selections as Messages whose what is the
	 * chosen index.
	 */
	public void setHandlerSelection(Handler selectionHandler){
		this.selectionHandler = selectionHandler;
	}
	
	public int getDateMeunIndex(){
		return dateMenuIndex;
	}
	
	public int getDataListSize(){
		return records.size();
	}
	
	/**
	 * Reads the saved range index from private preferences, falling back to 0 when none has been
	 * saved.
	 */
	public void getRestore(){
		SharedPreferences preference = context.getSharedPreferences("StkInfoTransfer", Activity.MODE_PRIVATE);
		this.dateMenuIndex = preference.getInt("mIntDateMeunIndex", 0);
	}
	
	/**
	 * Writes the current range index synchronously with commit, so the value is on disk when this
	 * returns.
	 */
	public void saveRestore(){
		SharedPreferences preference = context.getSharedPreferences("StkInfoTransfer", Activity.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = preference.edit();
		mEditor.putInt("mIntDateMeunIndex", dateMenuIndex);
		mEditor.commit();
	}
	
	/**
	 * The public entry for saving state; it only stores the range index.
	 */
	public void persistState(){
		saveRestore();
	}
}
