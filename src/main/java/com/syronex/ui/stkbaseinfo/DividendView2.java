/*
 * Shows a stock's dividend information as a fixed-size panel: a header strip holding a section
 * spinner and a date label, above a scrolling table. showPlaceholderRows fills the table with
 * dashes. loadDividendRows reads a yearly history and a detail record through StkBasicApi for the
 * stock held in StockBaseInfoView.stockNameInfo and turns them into DividendRow objects. Both
 * builders refill the shared rows list and hand it to DividendAdapter, which copies it and lays
 * out each row in a recycled RowLayout as five columns, two halves or one title. Spinner picks are
 * not handled here; they are forwarded to the handler given to setHandlerSelection.
 */
package com.syronex.ui.stkbaseinfo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.FS_STOCK_DIVINTRST_DATA;
import com.syronex.kernel.serviceapi.FS_TEK_DIVINTRST_READ;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.ui.etenwidget.MenuDialogSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Every child size is computed once, from the width and height given to the constructor, and
 * stored as fixed pixel layout params.
 */
public class DividendView2 extends RelativeLayout
{
	private Context context= null;
	
	private RelativeLayout container= null;
	private MenuDialogSpinner spinner= null;
	private TextView dateView= null;
	private ListView listView= null;
	private DividendAdapter adapter= null;
	/**
	 * Nine labels for the spinner menu; initViews preselects index 2, so the spinner opens on the
	 * third label.
	 */
	private String[] tabNames= {"基本資料", "公司資料", "除權除息", "股利資訊", "董監持股", "董監申讓", "董監質設", "集保庫存", "買回庫藏股"};
	/**
	 * Shared build buffer: both row builders clear and refill it, then pass it to the adapter,
	 * which copies the references into a list of its own.
	 */
	private List<DividendRow> rows= new ArrayList<DividendRow>(); 
	/**
	 * totalWidth and totalHeight are the pixel sizes passed to the constructor; spinnerWidth and
	 * spinnerHeight are derived from them in initViews.
	 */
	private int totalWidth, totalHeight, spinnerWidth, spinnerHeight;
	
	public DividendView2(Context context, int width, int height)
	{
		super(context);
		
		this.context= context;
		
		totalWidth= width;
		totalHeight= height;
		
		// initViews reads totalWidth and totalHeight, so both must be assigned before this call.
		initViews();
	}
	
	/**
	 * Assigned through setHandlerSelection and null until then; while it is null, spinner
	 * selections are dropped.
	 */
	private Handler selectionHandler;
	private void initViews()
	{
		if(container== null) container= new RelativeLayout(context);
		container.setBackgroundColor(0xFF333333);
		
		// The spinner takes 30% of the width, truncated, so a width of 1080 gives 324. Its height
		// is 1.4 times ChartSizes.getHeaderHeight(), truncated, so 40 gives 56. That same height
		// sizes the header strip and offsets the list below it.
		spinnerWidth= (int)((double)totalWidth* 0.30);
		spinnerHeight= (int)((double)ChartSizes.getHeaderHeight()* 1.4);
		
		if(spinner== null) spinner= new MenuDialogSpinner(context);
		spinner.setSpinnerType(3);
		spinner.setSpinnerLineWidth(25);
		spinner.setSpinnerWidth(spinnerWidth);
		spinner.setSpinnerHeight(spinnerHeight);
		spinner.setRectVisible(View.INVISIBLE);
		spinner.setSpinnerTextSize((int)ChartSizes.getHeaderHeight());
		spinner.setMenuTextSize((int)ChartSizes.getRowHeight());
		spinner.setSpinnerShowAllText(true);
		spinner.setMenuLabels(0, tabNames);
		spinner.setMenuSelected(2);
		spinner.setMenuCallBackHandler(new Handler(new Handler.Callback()
		{
			public boolean handleMessage(Message msg)
			{
				if(selectionHandler!= null)
				{
					// A fresh Message carrying only what is sent because the incoming msg is still
					// being dispatched and its Looper recycles it once handleMessage returns, so
					// sending that same object again is refused as already in use. Returning false
					// lets the wrapping Handler run its own handleMessage, which this anonymous
					// Handler does not override.
					Message msg1= Message.obtain();
					msg1.what= msg.what;
					selectionHandler.sendMessage(msg1);
				}
				return false;
			}	
		}));
		RelativeLayout.LayoutParams param1= new RelativeLayout.LayoutParams(spinnerWidth, spinnerHeight);
		container.addView(spinner, param1);
		
		dateView= new TextView(context);
		dateView.setTextColor(0xFFFFFF00);
		// ALIGN_PARENT_RIGHT pins the label to the right edge of the header. It shows "--/--"
		// until loadDividendRows finds a date.
		dateView.setGravity(Gravity.RIGHT);
		dateView.setTextSize(ChartSizes.getVariant(), (float)ChartSizes.getHeaderHeight());
		dateView.setText("--/--");
		RelativeLayout.LayoutParams param2= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		container.addView(dateView, param2);
		
		// param1 is reused for the header strip itself: the full width at the spinner's height.
		param1= new RelativeLayout.LayoutParams(totalWidth, spinnerHeight);
		addView(container, param1);
		
		// The adapter and list are created once and bound here, so the row builders only need
		// setRows followed by notifyDataSetChanged.
		if(adapter== null) adapter= new DividendAdapter(context);
		if(listView== null)
		{
			listView= new ListView(context);
			listView.setAdapter(adapter);
			listView.setVerticalScrollBarEnabled(true);		
			listView.setScrollbarFadingEnabled(false);
			listView.setDividerHeight(-1);
		}
		// The list takes the remaining height and is pushed below the header by a top margin of
		// spinnerHeight. For example, a height of 1600 with a 56-pixel header gives a 1544-pixel
		// list starting at y 56.
		param2= new RelativeLayout.LayoutParams(totalWidth, totalHeight- spinnerHeight);
		param2.topMargin= spinnerHeight;
		addView(listView, param2);
	}
	
	/**
	 * One table row. kind 0 is a five-column row made of title and value1 to value4. kind 1 is a
	 * label/value row using title and value1, or a lone section title when fullWidth is set. kind
	 * stays -1 unless a builder sets it, and getView lays out only kinds 0 and 1.
	 */
	class DividendRow
	{
		int kind= -1;
		boolean fullWidth= false;
		String title= "";
		String value1= "";
		String value2= "";
		String value3= "";
		String value4= "";
	}
	
	/**
	 * Builds the same 21-row shape that loadDividendRows produces, without calling StkBasicApi: a
	 * header, three dashed year rows, the 除權除息 section title and sixteen dashed detail rows. It
	 * also resets the date label. Because the titles and their order match, a later load replaces
	 * the placeholders row for row.
	 */
	public void showPlaceholderRows()
	{
		if(dateView!= null) dateView.setText("--/--");
		rows.clear();
		// In a kind 0 row, fullWidth only changes styling: getView left-aligns cell1 and paints
		// the row grey, which marks the column header.
		DividendRow row= new DividendRow();
		row.kind= 0;
		row.fullWidth= true;
		row.title= "年度";
		row.value1= "盈餘\n配股";
		row.value2= "公積\n股利";
		row.value3= "現金\n股利";
		row.value4= "每股\n稅後";
		rows.add(row);
		
		// This one dashed row object is added three times. Sharing it is harmless because no row
		// is changed after it is added.
		row= new DividendRow();
		row.kind= 0;
		row.title= "-----";
		row.value1= "-----";
		row.value2= "-----";
		row.value3= "-----";
		row.value4= "-----";
		rows.add(row);
		rows.add(row);
		rows.add(row);
		
		// A kind 1 row with fullWidth is drawn as a single grey title across the whole width.
		row= new DividendRow();
		row.kind= 1;
		row.fullWidth= true;
		row.title= "除權除息";
		rows.add(row);
		
		row= new DividendRow();
		row.kind= 1;
		row.title= "股東會日期";
		row.value1= "----";
		rows.add(row);
		
		row= new DividendRow();
		row.kind= 1;
		row.title= "除權日";
		row.value1= "----";
		rows.add(row);
		
		row= new DividendRow();
		row.kind= 1;
		row.title= "盈餘增資配股";
		row.value1= "----";
		rows.add(row);
		
		row= new DividendRow();
		row.kind= 1;
		row.title= "公積配股";
		row.value1= "----";
		rows.add(row);
		
		row= new DividendRow();
		row.kind= 1;
		row.title= "除息日";
		row.value1= "----";
		rows.add(row);
		
		row= new DividendRow();
		row.kind= 1;
		row.title= "現金股利";
		row.value1= "----";
		rows.add(row);
		
		row= new DividendRow();
		row.kind= 1;
		row.title= "現金增資生效日";
		row.value1= "----";
		rows.add(row);
		
		row= new DividendRow();
		row.kind= 1;
		row.title= "現金增資金額(百萬)";
		row.value1= "----";
		rows.add(row);
		
		row= new DividendRow();
		row.kind= 1;
		row.title= "原股東認購價";
		row.value1= "----";
		rows.add(row);
		
		row= new DividendRow();
		row.kind= 1;
		row.title= "原股東認購率(%)";
		row.value1= "----";
		rows.add(row);
		
		row= new DividendRow();
		row.kind= 1;
		row.title= "增資後股本(百萬)";
		row.value1= "----";
		rows.add(row);
		
		row= new DividendRow();
		row.kind= 1;
		row.title= "最後過戶日";
		row.value1= "----";
		rows.add(row);
		
		row= new DividendRow();
		row.kind= 1;
		row.title= "停止過戶日";
		row.value1= "----";
		rows.add(row);
		
		row= new DividendRow();
		row.kind= 1;
		row.title= "停止融券日";
		row.value1= "----";
		rows.add(row);
		
		row= new DividendRow();
		row.kind= 1;
		row.title= "融券最後回補日";
		row.value1= "----";
		rows.add(row);
		
		row= new DividendRow();
		row.kind= 1;
		row.title= "停止融資買進日";
		row.value1= "----";
		rows.add(row);
		
		// The adapter keeps its own copy of the list, so the ListView only sees the new rows after
		// setRows and the refresh.
		if(adapter!= null)
		{
			adapter.setRows(rows);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Makes two StkBasicApi reads for the stock in StockBaseInfoView.stockNameInfo, which must be
	 * non-null or the field access throws. ReadTekDivntrstNew supplies yearly history, shown as
	 * three year rows taken backwards from the end of TekDivIntRstPtr. ReadDivintrst supplies one
	 * record, shown as sixteen label/value rows. isUpdate is passed as bSupply to both reads and
	 * also decides whether StockBaseInfoView.errorCount is reset. The method writes to views, so
	 * Android requires it to run on the main thread.
	 */
	public void loadDividendRows(boolean isUpdate)
	{
		rows.clear();
		DividendRow row= new DividendRow();
		row.kind= 0;
		row.fullWidth= true;
		row.title= "年度";
		row.value1= "盈餘\n配股";
		row.value2= "公積\n股利";
		row.value3= "現金\n股利";
		row.value4= "每股\n稅後";
		rows.add(row);
		
		// TekDataSeq is a short, so the cast keeps only the low 16 bits of StockSeq. The second
		// read below takes StockSeq without a cast.
		FS_TEK_DIVINTRST_READ read= new FS_TEK_DIVINTRST_READ();
		read.TekDataSeq= (short)StockBaseInfoView.stockNameInfo.StockSeq;
		read.byService= 1;
		read.bSupply= isUpdate;
		// From here on, the code treats TekDataNum as the number of filled entries in
		// TekDivIntRstPtr and shows up to the last three of them, index TekDataNum-1 first.
		StkBasicApi.ReadTekDivntrstNew(read);
		
		// A count of zero or less still produces three dashed rows, so the history block keeps its
		// three-row height.
		if(read.TekDataNum<= 0)
		{
			row= new DividendRow();
			row.kind= 0;
			row.title= "-----";
			row.value1= "-----";
			row.value2= "-----";
			row.value3= "-----";
			row.value4= "-----";
			rows.add(row);
			rows.add(row);
			rows.add(row);
		}
		else
		{
			// Each of the next three blocks handles one entry, at offset 1, 2 and 3 from the end.
			// A block falls back to a dashed row when its offset runs past index 0, so the history
			// block always has exactly three rows. For example, with TekDataNum 2, entries 1 and 0
			// are shown and the third row is dashes.
			if((read.TekDataNum- 1)>= 0)
			{
				row= new DividendRow();
				row.kind= 0;
				// Integer.MIN_VALUE marks a missing field throughout, and each missing field
				// becomes dashes on its own. The year shown is StkYear plus 78, so 35 gives "113".
				if(read.TekDivIntRstPtr[read.TekDataNum- 1].StkYear!= Integer.MIN_VALUE)
						row.title= String.valueOf(read.TekDivIntRstPtr[read.TekDataNum- 1].StkYear+ 78);
				else
					row.title= "-----";
				
				if(read.TekDivIntRstPtr[read.TekDataNum- 1].DirShareSurplus!= Integer.MIN_VALUE)
				{
					// The value is divided by 10 in place, which drops its last digit and changes
					// the read record created for this call. It is then shown as value/1000 with
					// three decimals; float toString drops trailing zeros, so the branches append
					// them back. Raw 12340 becomes 1234 and shows "1.234". Raw 12300 becomes 1230
					// and shows "1.23" plus "0", giving "1.230". Raw 15000 becomes 1500 and shows
					// "1.5" plus "00", giving "1.500".
					read.TekDivIntRstPtr[read.TekDataNum- 1].DirShareSurplus/= 10;
					if((read.TekDivIntRstPtr[read.TekDataNum- 1].DirShareSurplus% 10== 0)&&
						(read.TekDivIntRstPtr[read.TekDataNum- 1].DirShareSurplus% 100!= 0))
					{
						row.value1= String.valueOf((float)((double)((double)read.TekDivIntRstPtr[read.TekDataNum- 1].DirShareSurplus/ 1000.0)))+ "0";
					}
					else if((double)read.TekDivIntRstPtr[read.TekDataNum- 1].DirShareSurplus% (double)100== 0)
					{
						row.value1= String.valueOf((float)((double)((double)read.TekDivIntRstPtr[read.TekDataNum- 1].DirShareSurplus/ 1000.0)))+ "00";
					}
					else
					{
						row.value1= String.valueOf((float)((double)((double)read.TekDivIntRstPtr[read.TekDataNum- 1].DirShareSurplus/ 1000.0)));
					}
				}
				else
					row.value1= "-----";
				
				if(read.TekDivIntRstPtr[read.TekDataNum- 1].DirShareCapital!= Integer.MIN_VALUE)
				{
					// The same three-decimal scheme as value1, but the division is printed through
					// double instead of float. Raw 5000 becomes 500 and shows "0.5" plus "00",
					// giving "0.500".
					read.TekDivIntRstPtr[read.TekDataNum- 1].DirShareCapital/= 10;
					if((read.TekDivIntRstPtr[read.TekDataNum- 1].DirShareCapital% 10== 0)&&
							(read.TekDivIntRstPtr[read.TekDataNum- 1].DirShareCapital% 100!= 0))
					{
						row.value2= String.valueOf( (double)((double)read.TekDivIntRstPtr[read.TekDataNum- 1].DirShareCapital/ 1000.0) )+ "0";
					}
					else if(read.TekDivIntRstPtr[read.TekDataNum- 1].DirShareCapital% 100== 0)
					{
						row.value2= String.valueOf( (double)((double)read.TekDivIntRstPtr[read.TekDataNum- 1].DirShareCapital/ 1000.0) )+ "00";
					}
					else
					{
						row.value2= String.valueOf( (double)((double)read.TekDivIntRstPtr[read.TekDataNum- 1].DirShareCapital/ 1000.0) );
					}
				}
				else
					row.value2= "-----";
				
				if(read.TekDivIntRstPtr[read.TekDataNum- 1].DirCashIntrst!= Integer.MIN_VALUE)
				{
					// Shown as value/100 with two decimals. A multiple of 10 loses its second
					// decimal in toString, so "0" is appended: 250 shows "2.5" plus "0", giving
					// "2.50"; 253 shows "2.53"; 0 shows "0.00".
					if(read.TekDivIntRstPtr[read.TekDataNum- 1].DirCashIntrst% 10== 0)
					{
						row.value3= String.valueOf( (float)((double)((double)read.TekDivIntRstPtr[read.TekDataNum- 1].DirCashIntrst/ 100.0)) )+ "0";
					}
					else
					{
						row.value3= String.valueOf( (float)((double)((double)read.TekDivIntRstPtr[read.TekDataNum- 1].DirCashIntrst/ 100.0)) );
					}
				}
				else
					row.value3= "-----";
				
				if(read.TekDivIntRstPtr[read.TekDataNum- 1].DirEPS!= Integer.MIN_VALUE)
				{
					// Uses the same two-decimal scheme as value3, so 120 shows "1.20".
					if(read.TekDivIntRstPtr[read.TekDataNum- 1].DirEPS% 10== 0)
					{
						row.value4= String.valueOf( (float)((double)((double)read.TekDivIntRstPtr[read.TekDataNum- 1].DirEPS/ 100.0)) ) + "0";
					}
					else
					{
						row.value4= String.valueOf( (float)((double)((double)read.TekDivIntRstPtr[read.TekDataNum- 1].DirEPS/ 100.0)) );
					}
				}
				else
					row.value4= "-----";
				
				rows.add(row);
			}
			else
			{
				row= new DividendRow();
				row.kind= 0;
				row.title= "-----";
				row.value1= "-----";
				row.value2= "-----";
				row.value3= "-----";
				row.value4= "-----";
				rows.add(row);
			}
			
			// The second-from-last entry, formatted exactly like the block above.
			if((read.TekDataNum- 2)>= 0)
			{
				row= new DividendRow();
				row.kind= 0;
				if(read.TekDivIntRstPtr[read.TekDataNum- 2].StkYear!= Integer.MIN_VALUE)
						row.title= String.valueOf(read.TekDivIntRstPtr[read.TekDataNum- 2].StkYear+ 78);
				else
					row.title= "-----";
				
				if(read.TekDivIntRstPtr[read.TekDataNum- 2].DirShareSurplus!= Integer.MIN_VALUE)
				{
					// This surplus test works in double, but for these integer values it picks the
					// same branch as the int test in the first block.
					read.TekDivIntRstPtr[read.TekDataNum- 2].DirShareSurplus/= 10;
					if(((double)read.TekDivIntRstPtr[read.TekDataNum- 2].DirShareSurplus% (double) 10== 0)&&
					   ((double)read.TekDivIntRstPtr[read.TekDataNum- 2].DirShareSurplus% (double)100!= 0))
					{
						row.value1= String.valueOf((float)((double)((double)read.TekDivIntRstPtr[read.TekDataNum- 2].DirShareSurplus/ 1000.0)))+ "0";
					}
					else if((double)read.TekDivIntRstPtr[read.TekDataNum- 2].DirShareSurplus% (double)100== 0)
					{
						row.value1= String.valueOf((float)((double)((double)read.TekDivIntRstPtr[read.TekDataNum- 2].DirShareSurplus/ 1000.0)))+ "00";
					}
					else
					{
						row.value1= String.valueOf((float)((double)((double)read.TekDivIntRstPtr[read.TekDataNum- 2].DirShareSurplus/ 1000.0)));
					}
				}
				else
					row.value1= "-----";
				
				if(read.TekDivIntRstPtr[read.TekDataNum- 2].DirShareCapital!= Integer.MIN_VALUE)
				{
					read.TekDivIntRstPtr[read.TekDataNum- 2].DirShareCapital/= 10;
					if((read.TekDivIntRstPtr[read.TekDataNum- 2].DirShareCapital% 10== 0)&&
							(read.TekDivIntRstPtr[read.TekDataNum- 2].DirShareCapital% 100!= 0))
					{
						row.value2= String.valueOf( (double)((double)read.TekDivIntRstPtr[read.TekDataNum- 2].DirShareCapital/ 1000.0))+ "0";
					}
					else if(read.TekDivIntRstPtr[read.TekDataNum- 2].DirShareCapital% 100== 0)
					{
						row.value2= String.valueOf( (double)((double)read.TekDivIntRstPtr[read.TekDataNum- 2].DirShareCapital/ 1000.0))+ "00";
					}
					else
					{
						row.value2= String.valueOf( (double)((double)read.TekDivIntRstPtr[read.TekDataNum- 2].DirShareCapital/ 1000.0));						
					}
				}
				else
					row.value2= "-----";
				
				if(read.TekDivIntRstPtr[read.TekDataNum- 2].DirCashIntrst!= Integer.MIN_VALUE)
				{
					if(read.TekDivIntRstPtr[read.TekDataNum- 2].DirCashIntrst% 10== 0)
					{
						row.value3= String.valueOf((float)((double)((double)read.TekDivIntRstPtr[read.TekDataNum- 2].DirCashIntrst/ 100.0)))+ "0";
					}
					else
					{
						row.value3= String.valueOf((float)((double)((double)read.TekDivIntRstPtr[read.TekDataNum- 2].DirCashIntrst/ 100.0)));
					}
				}
				else
					row.value3= "-----";
				
				if(read.TekDivIntRstPtr[read.TekDataNum- 2].DirEPS!= Integer.MIN_VALUE)
				{
					if(read.TekDivIntRstPtr[read.TekDataNum- 2].DirEPS% 10== 0)
					{
						row.value4= String.valueOf((float)((double)((double)read.TekDivIntRstPtr[read.TekDataNum- 2].DirEPS/ 100.0))) + "0";
					}
					else
					{
						row.value4= String.valueOf((float)((double)((double)read.TekDivIntRstPtr[read.TekDataNum- 2].DirEPS/ 100.0)));
					}
				}
				else
					row.value4= "-----";
				
				rows.add(row);
			}
			else 
			{
				row= new DividendRow();
				row.kind= 0;
				row.title= "-----";
				row.value1= "-----";
				row.value2= "-----";
				row.value3= "-----";
				row.value4= "-----";
				rows.add(row);
			}
			
			// The third-from-last entry, formatted the same way again. A change to one block's
			// formatting has to be copied to all three.
			if((read.TekDataNum- 3)>= 0)
			{
				row= new DividendRow();
				row.kind= 0;
				if(read.TekDivIntRstPtr[read.TekDataNum- 3].StkYear!= Integer.MIN_VALUE)
						row.title= String.valueOf(read.TekDivIntRstPtr[read.TekDataNum- 3].StkYear+ 78);
				else
					row.title= "-----";
				
				if(read.TekDivIntRstPtr[read.TekDataNum- 3].DirShareSurplus!= Integer.MIN_VALUE)
				{
					read.TekDivIntRstPtr[read.TekDataNum- 3].DirShareSurplus/= 10;
					if((read.TekDivIntRstPtr[read.TekDataNum- 3].DirShareSurplus% 10== 0)&&
					   (read.TekDivIntRstPtr[read.TekDataNum- 3].DirShareSurplus% 100!= 0))
					{
						row.value1= String.valueOf((float)((double)((double)read.TekDivIntRstPtr[read.TekDataNum- 3].DirShareSurplus/ 1000.0)))+ "0";
					}
					else if((double)read.TekDivIntRstPtr[read.TekDataNum- 3].DirShareSurplus% (double)100== 0)
					{
						row.value1= String.valueOf((float)((double)((double)read.TekDivIntRstPtr[read.TekDataNum- 3].DirShareSurplus/ 1000.0)))+ "00";
					}
					else
					{
						row.value1= String.valueOf((float)((double)((double)read.TekDivIntRstPtr[read.TekDataNum- 3].DirShareSurplus/ 1000.0)));
					}
				}
				else
					row.value1= "-----";
				
				if(read.TekDivIntRstPtr[read.TekDataNum- 3].DirShareCapital!= Integer.MIN_VALUE)
				{
					read.TekDivIntRstPtr[read.TekDataNum- 3].DirShareCapital/= 10;
					if((read.TekDivIntRstPtr[read.TekDataNum- 3].DirShareCapital% 10== 0)&&
							(read.TekDivIntRstPtr[read.TekDataNum- 3].DirShareCapital% 100!= 0))
					{
						row.value2= String.valueOf( (double)((double)read.TekDivIntRstPtr[read.TekDataNum- 3].DirShareCapital/ 1000.0))+ "0";
					}
					else if(read.TekDivIntRstPtr[read.TekDataNum- 3].DirShareCapital% 100== 0)
					{
						row.value2= String.valueOf( (double)((double)read.TekDivIntRstPtr[read.TekDataNum- 3].DirShareCapital/ 1000.0))+ "00";
					}
					else
					{
						row.value2= String.valueOf( (double)((double)read.TekDivIntRstPtr[read.TekDataNum- 3].DirShareCapital/ 1000.0));
					}
				}
				else
					row.value2= "-----";
				
				if(read.TekDivIntRstPtr[read.TekDataNum- 3].DirCashIntrst!= Integer.MIN_VALUE)
				{
					if(read.TekDivIntRstPtr[read.TekDataNum- 3].DirCashIntrst% 10== 0)
					{
						row.value3= String.valueOf((float)((double)((double)read.TekDivIntRstPtr[read.TekDataNum- 3].DirCashIntrst/ 100.0)))+ "0";
					}
					else
					{
						row.value3= String.valueOf((float)((double)((double)read.TekDivIntRstPtr[read.TekDataNum- 3].DirCashIntrst/ 100.0)));
					}
				}
				else
					row.value3= "-----";
				
				if(read.TekDivIntRstPtr[read.TekDataNum- 3].DirEPS!= Integer.MIN_VALUE)
				{
					if(read.TekDivIntRstPtr[read.TekDataNum- 3].DirEPS% 10== 0)
					{
						row.value4= String.valueOf( (float)((double)((double)read.TekDivIntRstPtr[read.TekDataNum- 3].DirEPS/ 100.0))) + "0";
					}
					else
					{
						row.value4= String.valueOf( (float)((double)((double)read.TekDivIntRstPtr[read.TekDataNum- 3].DirEPS/ 100.0)));
					}
				}
				else
					row.value4= "-----";
				
				rows.add(row);
			}
			else 
			{
				row= new DividendRow();
				row.kind= 0;
				row.title= "-----";
				row.value1= "-----";
				row.value2= "-----";
				row.value3= "-----";
				row.value4= "-----";
				rows.add(row);
			}
		}
		
		// Section title row that separates the year history from the detail rows.
		row= new DividendRow();
		row.kind= 1;
		row.fullWidth= true;
		row.title= "除權除息";
		rows.add(row);
		
		// The second read uses the same stock and the same isUpdate flag. Its outcome comes back
		// in RetV, which is checked below.
		FS_STOCK_DIVINTRST_DATA data= new FS_STOCK_DIVINTRST_DATA();
		data.StkID= StockBaseInfoView.stockNameInfo.StockSeq;
		data.Service= 1;
		data.bSupply= isUpdate;
		data.InfoFlag= 0x0007;
		StkBasicApi.ReadDivintrst(data);
		
		// errorCount ends as 1 after a successful read (RetV 0), as 0 after a failed read when
		// isUpdate is true, and unchanged after a failed read when isUpdate is false.
		if(isUpdate) StockBaseInfoView.errorCount= 0;
		// The detail rows are filled from data only when data.RetV is 0. Otherwise every detail
		// row shows dashes, with the same titles in the same order.
		if(data.RetV== 0)
		{
			StockBaseInfoView.errorCount= 1;
			
			// The header date uses only the last four digits of DirDivIntRstDate, zero-padded as
			// two digits, a slash and two digits. So 1130715 becomes 715 and shows "07/15". A
			// missing date resets the label to "--/--".
			if(dateView!= null)
			{
				if(data.DirDivIntRstDate!= Integer.MIN_VALUE)
				{
					String dateString= new String();
					if((data.DirDivIntRstDate% 10000)/ 100>= 10) dateString+= String.valueOf((data.DirDivIntRstDate% 10000)/ 100)+ "/";
					else dateString+= "0"+ String.valueOf((data.DirDivIntRstDate% 10000)/ 100)+ "/";
					if((data.DirDivIntRstDate% 10000)% 100>= 10) dateString+= String.valueOf((data.DirDivIntRstDate% 10000)% 100);
					else dateString+= "0"+ String.valueOf((data.DirDivIntRstDate% 10000)% 100);
					dateView.setText(dateString);
				}
				else dateView.setText("--/--");
			}
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "股東會日期";
			// Detail dates go through formatDate, which also keeps the digits above the last four.
			if(data.DirDateHolderMeeting!= Integer.MIN_VALUE) row.value1= formatDate(data.DirDateHolderMeeting);
			else row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "除權日";
			if(data.DirDateDivShare!= Integer.MIN_VALUE) row.value1= formatDate(data.DirDateDivShare);
			else row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "盈餘增資配股";
			// Shown as value/10000 with four decimals, with the branches restoring the zeros that
			// float toString drops. 12345 shows "1.2345". 12340 shows "1.234" plus "0". 12300
			// shows "1.23" plus "00", giving "1.2300". 12000 shows "1.2" plus "000", giving
			// "1.2000". 0 shows "0.0" plus "000", giving "0.0000".
			if(data.DirShareSurplus!= Integer.MIN_VALUE)
			{
				if((((double)data.DirShareSurplus% (double)10== 0)&&((double)data.DirShareSurplus% (double)100!= 0))&&
				    ((double)data.DirShareSurplus% (double)1000!= 0))
				{
					row.value1= String.valueOf((float)((double)((double)data.DirShareSurplus/ 10000.0)))+ "0";
				}
				else if(((double)data.DirShareSurplus% (double)100== 0)&&
					    ((double)data.DirShareSurplus% (double)1000!= 0))
				{
					row.value1= String.valueOf((float)((double)((double)data.DirShareSurplus/ 10000.0)))+ "00";
				}
				else if((double)data.DirShareSurplus% (double)1000== 0)
				{
					row.value1= String.valueOf((float)((double)((double)data.DirShareSurplus/ 10000.0)))+ "000";
				}
				else
				{
					row.value1= String.valueOf((float)((double)((double)data.DirShareSurplus/ 10000.0)));
				}
			}
			else row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "公積配股";
			// Also divided by 10000, but zeros are appended only at multiples of 100 and 1000.
			// 12300 shows "1.23" plus "0", giving "1.230". 12000 shows "1.2" plus "00", giving
			// "1.200". Other values print exactly as float toString gives them, so 12345 shows
			// "1.2345".
			if(data.DirShareCapital!= Integer.MIN_VALUE)
			{
				if(((double)data.DirShareCapital% (double)100== 0)&&
					((double)data.DirShareCapital% (double)1000!= 0))
				{
					row.value1= String.valueOf((float)((double)((double)data.DirShareCapital/ 10000.0)))+ "0";
				}
				else if((double)data.DirShareCapital% (double)1000== 0)
				{
					row.value1= String.valueOf((float)((double)((double)data.DirShareCapital/ 10000.0)))+ "00";
				}
				else
				{
					row.value1= String.valueOf((float)((double)((double)data.DirShareCapital/ 10000.0)));
				}
			}
			else row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "除息日";
			if(data.DirDateCashIntrst!= Integer.MIN_VALUE) row.value1= formatDate(data.DirDateCashIntrst);
			else row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "現金股利";
			if(data.DirCashIntrst!= Integer.MIN_VALUE)
			{
				// Uses the same two-decimal cash scheme as the history rows, so 150 shows "1.50".
				if(data.DirCashIntrst% 10== 0)
				{
					row.value1= String.valueOf((float)((double)((double)data.DirCashIntrst/ 100.0)))+ "0";
				}
				else
				{
					row.value1= String.valueOf((float)((double)((double)data.DirCashIntrst/ 100.0)));
				}
			}
			else row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "現金增資生效日";
			if(data.DirDateCashCapitalAdd!= Integer.MIN_VALUE) row.value1= formatDate(data.DirDateCashCapitalAdd);
			else row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "現金增資金額(百萬)";
			// Shown as the raw integer, with no scaling.
			if(data.DirCashCapitalAdd!= Integer.MIN_VALUE) row.value1= String.valueOf(data.DirCashCapitalAdd);
			else row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "原股東認購價";
			// The price is value/100 with no padding, so 2500 shows "25.0" and 2555 shows "25.55".
			if(data.DirCashCapitalPrice!= Integer.MIN_VALUE) row.value1= String.valueOf( (float)((double)((double)data.DirCashCapitalPrice/ 100.0)) );
			else row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "原股東認購率(%)";
			if(data.DirCashCapitalRate!= Integer.MIN_VALUE)
			{ 
				// The rate is value/1000. 12500 shows "12.5" plus "0", giving "12.50". 12000 shows
				// "12.0" plus "00", giving "12.000". 12345 shows "12.345".
				if(((double)data.DirCashCapitalRate% (double)100== 0)&&
				   ((double)data.DirCashCapitalRate% (double)1000!= 0))
				{
					row.value1= String.valueOf((float)((double)((double)data.DirCashCapitalRate/ 1000.0)))+ "0";
				}
				else if((double)data.DirCashCapitalRate% (double)1000== 0)
				{
					row.value1= String.valueOf((float)((double)((double)data.DirCashCapitalRate/ 1000.0)))+ "00";
				}
				else
				{
					row.value1= String.valueOf((float)((double)((double)data.DirCashCapitalRate/ 1000.0)));
				}
			}
			else row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "增資後股本(百萬)";
			// Shown as the raw integer, like the amount two rows above.
			if(data.DirCashCapitalTotal!= Integer.MIN_VALUE) row.value1= String.valueOf(data.DirCashCapitalTotal);
			else row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "最後過戶日";
			if(data.DirDateLastStockTurn!= Integer.MIN_VALUE) row.value1= formatDate(data.DirDateLastStockTurn);
			else row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "停止過戶日";
			if(data.DirDateStopStockTurn!= Integer.MIN_VALUE) row.value1= formatDate(data.DirDateStopStockTurn);
			else row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "停止融券日";
			if(data.DirDateStopBondAsk!= Integer.MIN_VALUE) row.value1= formatDate(data.DirDateStopBondAsk);
			else row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "融券最後回補日";
			if(data.DirDateBondLastBid!= Integer.MIN_VALUE) row.value1= formatDate(data.DirDateBondLastBid);
			else row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "停止融資買進日";
			if(data.DirDateStopMarginBid!= Integer.MIN_VALUE) row.value1= formatDate(data.DirDateStopMarginBid);
			else row.value1= "----";
			rows.add(row);
		}
		else
		{
			row= new DividendRow();
			row.kind= 1;
			row.title= "股東會日期";
			row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "除權日";
			row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "盈餘增資配股";
			row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "公積配股";
			row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "除息日";
			row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "現金股利";
			row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "現金增資生效日";
			row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "現金增資金額(百萬)";
			row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "原股東認購價";
			row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "原股東認購率(%)";
			row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "增資後股本(百萬)";
			row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "最後過戶日";
			row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "停止過戶日";
			row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "停止融券日";
			row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "融券最後回補日";
			row.value1= "----";
			rows.add(row);
			
			row= new DividendRow();
			row.kind= 1;
			row.title= "停止融資買進日";
			row.value1= "----";
			rows.add(row);
		}
		
		if(adapter!= null)
		{
			adapter.setRows(rows);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Splits an integer date by its decimal digits: everything above the last four digits, then
	 * two zero-padded digits, then two more. 1130715 gives "113/07/15" and 20240105 gives
	 * "2024/01/05". The leading part is never padded.
	 */
	private String formatDate(int date)
	{
		String dateString= new String();
		dateString+= String.valueOf((date/ 10000))+ "/";
		if(((date% 10000)/ 100)< 10) dateString+= "0";
		dateString+= String.valueOf((date% 10000)/ 100)+ "/";
		if((date% 100)< 10) dateString+= "0";
		dateString+= String.valueOf(date% 100);
		return dateString;
	}
	
	/**
	 * Serves its own copy of the rows. Each row is drawn by a RowLayout whose five cells are
	 * moved, resized, shown or hidden according to the row's kind and fullWidth.
	 */
	class DividendAdapter extends BaseAdapter
	{
		private Context context= null;
		private List<DividendRow> rows= new ArrayList<DividendRow>();
		
		public DividendAdapter(Context context)
		{
			this.context= context;
		}
		
		/**
		 * Copies the element references, not the rows themselves. The view can therefore clear its
		 * own list without affecting what the adapter holds until the next setRows.
		 */
		public void setRows(List<DividendRow> data)
		{
			rows.clear();
			for(int i= 0; i< data.size(); i++) rows.add(data.get(i));
		}
		
		public int getCount()
		{
			return rows.size();
		}
		
		/**
		 * Returns the position itself, boxed as an Integer, rather than the row.
		 */
		public Object getItem(int position)
		{
			return position;
		}
		
		public long getItemId(int position)
		{
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent)
		{
			RowLayout rowLayout= null;

			// The cast works on recycled views because this adapter only ever returns RowLayout. A
			// recycled view keeps the settings of the last row it showed, so each branch below
			// resets visibility, gravity, width and layout params on every cell it uses. A view
			// that last showed a kind 1 row has cells 3 to 5 GONE, so kind 0 must make them
			// VISIBLE again.
			if(convertView== null) rowLayout= new RowLayout(this.context);
			else rowLayout= (RowLayout)convertView;

			int cellWidth= 0;
			// Five equal columns by integer division. A width of 1080 gives 216, with cells at x
			// 0, 216, 432, 648 and 864.
			cellWidth= (int)(DividendView2.this.totalWidth/ 5);
			if(position< rows.size())
			{
				switch(rows.get(position).kind)
				{
				case 0:	
					// fix cell 1
					cellWidth= (int)(DividendView2.this.totalWidth/ 5);
					rowLayout.cell1.setVisibility(View.VISIBLE);
					rowLayout.cell1.setGravity(Gravity.CENTER);
					rowLayout.cell1.setWidth(cellWidth);
					rowLayout.cell1.setText(rows.get(position).title);
					RelativeLayout.LayoutParams param1= new RelativeLayout.LayoutParams(cellWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
					rowLayout.cell1.setLayoutParams(param1);
					// fix cell 2
					rowLayout.cell2.setVisibility(View.VISIBLE);
					rowLayout.cell2.setGravity(Gravity.CENTER_VERTICAL| Gravity.RIGHT);
					rowLayout.cell2.setWidth(cellWidth);
					rowLayout.cell2.setText(rows.get(position).value1);
					param1= new RelativeLayout.LayoutParams(cellWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
					param1.leftMargin= (int)(cellWidth);
					rowLayout.cell2.setLayoutParams(param1);
					// fix cell 3
					rowLayout.cell3.setVisibility(View.VISIBLE);
					rowLayout.cell3.setGravity(Gravity.CENTER_VERTICAL| Gravity.RIGHT);
					rowLayout.cell3.setWidth(cellWidth);
					rowLayout.cell3.setText(rows.get(position).value2);
					param1= new RelativeLayout.LayoutParams(cellWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
					param1.leftMargin= (int)(cellWidth* 2);
					rowLayout.cell3.setLayoutParams(param1);
					// fix cell 4
					rowLayout.cell4.setVisibility(View.VISIBLE);
					rowLayout.cell4.setGravity(Gravity.CENTER_VERTICAL| Gravity.RIGHT);
					rowLayout.cell4.setWidth(cellWidth);
					rowLayout.cell4.setText(rows.get(position).value3);
					param1= new RelativeLayout.LayoutParams(cellWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
					param1.leftMargin= (int)(cellWidth* 3);
					rowLayout.cell4.setLayoutParams(param1);
					// fix cell 5					
					rowLayout.cell5.setVisibility(View.VISIBLE);
					rowLayout.cell5.setGravity(Gravity.CENTER_VERTICAL| Gravity.RIGHT);
					rowLayout.cell5.setWidth(cellWidth);
					rowLayout.cell5.setText(rows.get(position).value4);
					// A 10-pixel right padding keeps the last column's right-aligned text off the
					// edge.
					rowLayout.cell5.setPadding(0, 0, 10, 0);
					param1= new RelativeLayout.LayoutParams(cellWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
					param1.leftMargin= (int)(cellWidth* 4);
					rowLayout.cell5.setLayoutParams(param1);
					
					// Black is set first and then replaced with grey only for the header row, so a
					// recycled view doesn't carry grey onto data rows. cell1 gravity is reset to
					// CENTER above for the same reason.
					rowLayout.setBackgroundColor(0xFF000000);
					if(rows.get(position).fullWidth)	
					{
						rowLayout.cell1.setGravity(Gravity.LEFT| Gravity.CENTER);
						rowLayout.setBackgroundColor(0xFF4F4F4F);
					}
					break;
				case 1:
					if(rows.get(position).fullWidth)
					{
						// The title spans the full width. Cells 2 to 5 are GONE, so they neither
						// show stale text nor take space.
						cellWidth= (int)(DividendView2.this.totalWidth);
						rowLayout.cell1.setVisibility(View.VISIBLE);
						rowLayout.cell1.setGravity(Gravity.LEFT| Gravity.CENTER);
						rowLayout.cell1.setWidth(cellWidth);
						rowLayout.cell1.setText(rows.get(position).title);
						param1= new RelativeLayout.LayoutParams(cellWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
						rowLayout.cell1.setLayoutParams(param1);
						rowLayout.cell2.setVisibility(View.GONE);
						rowLayout.cell3.setVisibility(View.GONE);
						rowLayout.cell4.setVisibility(View.GONE);
						rowLayout.cell5.setVisibility(View.GONE);
						rowLayout.setBackgroundColor(0xFF4F4F4F);
					}
					else
					{
						// Two halves: a width of 1080 gives 540 each, with value1 starting at x
						// 540.
						cellWidth= (int)(DividendView2.this.totalWidth/ 2);
						rowLayout.cell1.setVisibility(View.VISIBLE);
						rowLayout.cell1.setGravity(Gravity.LEFT| Gravity.CENTER);
						rowLayout.cell1.setWidth(cellWidth);
						rowLayout.cell1.setText(rows.get(position).title);
						param1= new RelativeLayout.LayoutParams(cellWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
						rowLayout.cell1.setLayoutParams(param1);
						rowLayout.cell2.setVisibility(View.VISIBLE);
						rowLayout.cell2.setGravity(Gravity.LEFT| Gravity.CENTER);
						rowLayout.cell2.setWidth(cellWidth);
						rowLayout.cell2.setText(rows.get(position).value1);
						param1= new RelativeLayout.LayoutParams(cellWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
						param1.leftMargin= (int)(cellWidth);
						rowLayout.cell2.setLayoutParams(param1);
						rowLayout.cell3.setVisibility(View.GONE);
						rowLayout.cell4.setVisibility(View.GONE);
						rowLayout.cell5.setVisibility(View.GONE);
						rowLayout.setBackgroundColor(0xFF000000);
					}
					break;
				}
			}
			
			return rowLayout;
		}
	}
	
	/**
	 * Holds five TextViews in a RelativeLayout. Their positions come only from the layout params
	 * set in getView.
	 */
	class RowLayout extends RelativeLayout
	{
		public TextView cell1= null;
		public TextView cell2= null;
		public TextView cell3= null;
		public TextView cell4= null;
		public TextView cell5= null;
		
		public RowLayout(Context context)
		{
			super(context);
			
			cell1= new TextView(context);
			// ChartSizes.getVariant() is passed as the unit argument of setTextSize and the row
			// height as the size, the same for all five cells.
			cell1.setTextSize(ChartSizes.getVariant(), (float)ChartSizes.getRowHeight());
			cell1.setTextColor(0xFFFFFFFF);
			addView(cell1);
			cell2= new TextView(context);
			cell2.setTextSize(ChartSizes.getVariant(), (float)ChartSizes.getRowHeight());
			cell2.setTextColor(0xFFFFFFFF);
			addView(cell2);
			cell3= new TextView(context);
			cell3.setTextSize(ChartSizes.getVariant(), (float)ChartSizes.getRowHeight());
			cell3.setTextColor(0xFFFFFFFF);
			addView(cell3);
			cell4= new TextView(context);
			cell4.setTextSize(ChartSizes.getVariant(), (float)ChartSizes.getRowHeight());
			cell4.setTextColor(0xFFFFFFFF);
			addView(cell4);
			cell5= new TextView(context);
			cell5.setTextSize(ChartSizes.getVariant(), (float)ChartSizes.getRowHeight());
			cell5.setTextColor(0xFFFFFFFF);
			addView(cell5);
		}
	}
	
	/**
	 * The handler receives a new Message whose what is the value the spinner sent. If no handler
	 * has been set when the user picks a section, the pick is ignored.
	 */
	public void setHandlerSelection(Handler handler)
	{
		selectionHandler= handler;
	}
}
