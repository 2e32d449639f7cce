/*
 * Shows a four-column table of investee rows under a header holding a type spinner and a date
 * label, with a scrolling list below a fixed title row. The constructor stores the given size and
 * calls buildLayout, which calls buildTable; after that, loadData fills the table by reading
 * records through StkBasicApi and formatting each one into an InvestItem. The shared items list is
 * copied into InvestAdapter, which binds each entry into a reused InvestRowView. Title cells,
 * adapter and row views all compute their column widths the same way, as columnRatios times
 * viewWidth, so the columns stay aligned. Spinner picks are passed on as message codes to the
 * handler given to setHandlerSelection.
 */
package com.syronex.ui.stkbaseinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.FS_READ_CHINA_INVEST;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.MenuDialogSpinner;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ChinaInvestPanel extends RelativeLayout {
	
	private Context context = null;
	
	private RelativeLayout headerLayout = null;	/// 包含查詢內容的版面
	private RelativeLayout contentLayout = null;	/// 包含表格的版面
	
	private LinearLayout titleRow = null;	/// 外包矩形
	private LinearLayout titleCells = null;	/// 標題
	
	private MenuDialogSpinner typeSpinner = null;	/// 查詢類型
	private TextView[] titleViews = null;	/// 標題文字
	private TextView dateView = null;	/// 查詢日期
	
	private ListView listView = null;
	private InvestAdapter adapter = null;
	
	/**
	 * Labels for the spinner menu; buildLayout preselects index 4, the fifth entry.
	 */
	private String[] spinnerOptions = new String[]{
			"營收動態",
			"財務報表",
			"五力分析",
			"長期投資",
			"大陸投資",
			"轉投資資訊"	};
	private String[] columnTitles = new String[]{
			"轉投資公司",
			"期末帳面\n(千元)",
			"持股率\n(%)",
			"EPS\n(元)"	};
	
	/**
	 * Fractions of viewWidth per column, summing to 1.0; with a width of 1000 the columns are 400,
	 * 300, 150 and 150 pixels wide.
	 */
	private float[] columnRatios = new float[]{	/// 表格欄位寬度比例
			0.4f,
			0.3f,
			0.15f,
			0.15f	};
	
	private ResourceHelper resources = null;
	
	/**
	 * Set once in the constructor; every width and height below is derived from these two values
	 * and ChartSizes.
	 */
	private int viewWidth = 0;	/// 父層版面的本體寬
	private int viewHeight = 0;	/// 父層版面的本體高
	private int spinnerWidth = 0;	/// 查詢小單元的寬
	private int spinnerHeight = 0;	/// 查詢小單元的高
	
	private View shadowView = null;	/// 表格陰影
	
	private Handler selectionHandler = null;
	
	/**
	 * Filled by loadData; the adapter keeps its own copy, so clearing this list does not empty the
	 * table until setItems is called again.
	 */
	private List<InvestItem> items = new ArrayList<InvestItem>();
	
	public ChinaInvestPanel(Context newContext, int width, int height) {
		super(newContext);
		context = newContext;
		viewWidth = width;
		viewHeight = height;
		
		buildLayout();
	}
	
	/**
	 * Builds the header strip: the spinner sits at the top left, the date label at the top right,
	 * and the strip is spinnerHeight tall across the full width.
	 */
	private void buildLayout(){
		/// 查詢內容版面
		if (headerLayout == null){
			headerLayout = new RelativeLayout(context);
		}
		headerLayout.setBackgroundColor(0xff333333);
		spinnerWidth = (int)(viewWidth * 0.3);	// spinner顯示區域長度
		spinnerHeight = (int)(ChartSizes.getHeaderHeight() * 1.4);	// spinner區域高度
		if (typeSpinner == null)
		{
			typeSpinner = new MenuDialogSpinner(context);
		}
		typeSpinner.setSpinnerType(3);	/// spinner的類型
		typeSpinner.setSpinnerLineWidth(25);
		typeSpinner.setSpinnerWidth(spinnerWidth);	/// spinner元件本體寬
		typeSpinner.setSpinnerHeight(spinnerHeight);
		typeSpinner.setRectVisible(4);
		typeSpinner.setSpinnerTextSize((int)ChartSizes.getHeaderHeight());	/// 設定主要顯示區的字體大小
		typeSpinner.setMenuTextSize((int)ChartSizes.getRowHeight());	/// 設定彈出顯示區的字體大小
		typeSpinner.setSpinnerShowAllText(true);
		typeSpinner.setMenuLabels(0, spinnerOptions);
		typeSpinner.setMenuSelected(4);
		// Forwards only the message code to selectionHandler as a new Message, so nothing happens
		// until a handler is set; returning false lets the wrapping Handler run its own
		// handleMessage as well.
		typeSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				if (selectionHandler != null){
					Message newMsg  = Message.obtain();
					newMsg.what = msg.what;
					selectionHandler.sendMessage(newMsg);
				}
				return false;
			}
		}));
		
		RelativeLayout.LayoutParams spinnerLayout = new RelativeLayout.LayoutParams(
				spinnerWidth, spinnerHeight);
		headerLayout.addView(typeSpinner, spinnerLayout);

		/// 查詢日期顯示
		dateView = new TextView(context);
		dateView.setTextColor(0xffffff00);
		dateView.setGravity(Gravity.RIGHT);
		dateView.setTextSize(ChartSizes.getVariant(), (float)ChartSizes.getHeaderHeight());
		dateView.setText("--/--");
		RelativeLayout.LayoutParams dateLayout = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dateLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		headerLayout.addView(dateView, dateLayout);
		
		// The header height equals spinnerHeight, which buildTable also uses as the top margin of
		// the title and list, so the three parts stack without overlap.
		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
				viewWidth, spinnerHeight);
		this.addView(headerLayout, headerParams);
		/// 標題與列表
		buildTable();
	}
	
	/**
	 * 建立表格
	 */
	private void buildTable(){
		if (contentLayout == null){
			contentLayout = new RelativeLayout(context);
			GradientDrawable bg = new GradientDrawable(
					GradientDrawable.Orientation.LEFT_RIGHT, 
					new	int[]{
							0xbb323232,
							0xbb323232,
							0xbb323232
					}	);
			contentLayout.setBackgroundDrawable(bg);
		}
		if (titleRow == null){	// 外包矩形
			titleRow = new LinearLayout(context);
			titleRow.setOrientation(LinearLayout.HORIZONTAL);
			titleRow.setLayoutParams(new LinearLayout.LayoutParams(
					viewWidth, (int)(ChartSizes.getRowHeight() * 1.4 * 2)	));
		}
		if (titleCells == null){	// 標題本元
			titleCells = new LinearLayout(context);
			titleCells.setOrientation(LinearLayout.HORIZONTAL);
			titleCells.setLayoutParams(new LinearLayout.LayoutParams(
					viewWidth, (int)(ChartSizes.getRowHeight() * 1.4 * 2)	));
		}
		
		if (titleViews == null){
			titleViews = new TextView[columnTitles.length];
		}
		LinearLayout.LayoutParams titleCellLayout = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, (int)(ChartSizes.getRowHeight() * 1.4 * 2));
		
		// With a width of 400, this gives 160, 120, 60 and 60 pixels.
		int[] cellWidths = new int[]{	// 標題與列表的寬度
				(int)(viewWidth * columnRatios[0]),
				(int)(viewWidth * columnRatios[1]),
				(int)(viewWidth * columnRatios[2]),
				(int)(viewWidth * columnRatios[3]),
		};
		
		for (int i = 0; i < columnTitles.length; i++){
			// Only new cells are styled and added, so existing title views keep their settings.
			if (titleViews[i] == null){
				titleViews[i] = new TextView(context);
				titleViews[i].setGravity(Gravity.CENTER_HORIZONTAL);
				titleViews[i].setHeight((int)(ChartSizes.getRowHeight() * 1.4 * 2));
				titleViews[i].setWidth(cellWidths[i]);
				titleViews[i].setTextColor(Color.WHITE);
				if (i == 2){
					/// 持股率標題若放不下欄寬，縮小字體到0.8倍
					if (measureText((int)ChartSizes.getRowHeight(), "持股率") > cellWidths[2]){
						titleViews[i].setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.8));
					}else{
						titleViews[i].setTextSize(ChartSizes.getVariant(), (float)ChartSizes.getRowHeight());
					}
				}else{
					titleViews[i].setTextSize(ChartSizes.getVariant(), (float)ChartSizes.getRowHeight());
				}
				titleViews[i].setText(columnTitles[i]);
				titleCells.addView(titleViews[i], titleCellLayout);
			}
		}
		titleRow.addView(titleCells);
		contentLayout.addView(titleRow);
		
		resources = new ResourceHelper(context);
		/// 表格分隔線
		shadowView = new View(context);
		shadowView.setBackgroundResource(resources.getDrawableId("column_shadow"));
		// A thin strip that is 2.5% of the width (0.25 × 0.1), placed at 40% of the width, where
		// the name column ends; with a width of 800 it is 20 pixels wide at x = 320.
		RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(
				(int)(viewWidth * 0.25 * 0.1), (int)(ChartSizes.getRowHeight() * 1.4 * 2));
		shadowParams.addRule(RelativeLayout.CENTER_VERTICAL);
		shadowParams.leftMargin = (int)(viewWidth * 0.4);
		contentLayout.addView(shadowView, shadowParams);
		
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				viewWidth, (int)(ChartSizes.getRowHeight() * 1.4) * 2);
		contentParams.topMargin = spinnerHeight;
		this.addView(contentLayout, contentParams);
		
		if (adapter == null){
			adapter = new InvestAdapter(context);
		}
		
		if (listView == null){
			listView = new ListView(context);
			listView.setAdapter(adapter);
			listView.setVerticalScrollBarEnabled(true);
			listView.setScrollbarFadingEnabled(false);
			listView.setDividerHeight(-1);
		}
		// The list fills the remaining height below the header and the two-line title row; its top
		// margin equals the sum of those two heights.
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
				viewWidth, (int)(viewHeight - spinnerHeight - ChartSizes.getRowHeight() * 1.4 * 2));
		listParams.topMargin = (int)(spinnerHeight + ChartSizes.getRowHeight() * 1.4 * 2);
		this.addView(listView, listParams);
	}
	
	/**
	 * Reads records synchronously through StkBasicApi.ReadChinaInvest, which fills the request
	 * object's result fields. Rows are rebuilt only when nRetV is 0 and the stock's StockAttrib is
	 * 1; otherwise the date is reset and the table is emptied.
	 */
	public void loadData(boolean isOverall){
		FS_READ_CHINA_INVEST invest = new FS_READ_CHINA_INVEST();
		invest.bSupply = isOverall;
		invest.StockID = StockBaseInfoView2.requestInfo.StockSeq;
		StkBasicApi.ReadChinaInvest(invest);
		items.clear();
		if (isOverall){
			StockBaseInfoView.errorCount = 0;
		}
		if ((invest.nRetV == 0)
				&& (StockBaseInfoView2.requestInfo.StockName.StockAttrib == 1)){
			StockBaseInfoView.errorCount = 1;
			if (dateView != null){
				// The left part is Date / 100 minus 1911, and the right part is Date % 100 padded
				// to two digits, so a remainder of 7 is shown as "07".
				String dateText = new String("");
				dateText += String.valueOf(invest.Date / 100 - 1911) + "/";
				if ((invest.Date % 100) >= 10){
					dateText += String.valueOf(invest.Date % 100);
				}
				else{
					dateText += "0" + String.valueOf(invest.Date % 100);
				}
				dateView.setText(dateText);
			}
			DecimalFormat intFormat = new DecimalFormat(",###");
			DecimalFormat ratio1 = new DecimalFormat("#0");
			ratio1.setRoundingMode(RoundingMode.HALF_UP);
			DecimalFormat ratio2 = new DecimalFormat("#0.00");
			ratio2.setRoundingMode(RoundingMode.HALF_UP);
			for (int i = 0; i < invest.DataCount; i++){
				InvestItem item = new InvestItem();
				item.name = invest.array[i].InvestName;
				item.textSize = (int)ChartSizes.getRowHeight();
				// The name column is 40% of the width; names that fit keep the row-height text
				// size.
				if ((int)measureText(
						(int)ChartSizes.getRowHeight(),
						invest.array[i].InvestName
						)
						> viewWidth * 0.4){
					/// 轉投資名稱超過欄寬時，逐次縮小字體為0.9倍，
					/// 直到放得下或小於0.6倍為止
					int newSize = (int)ChartSizes.getRowHeight();
					// Each pass scales the size by 0.9 and truncates it. With a row height of 30
					// the sizes run 27, 24, 21, 18, 16: at 18 the check newSize >= 18 still holds,
					// so the last size can fall below 0.6 times row height.
					do{
						newSize = (int)(newSize * 0.9);
					}while((viewWidth * 0.4 <= (int)measureText(newSize,
							invest.array[i].InvestName))
							&& (newSize >= ChartSizes.getRowHeight() * 0.6));
					item.textSize = newSize;
				}
				item.netInvest = invest.array[i].NtendInv;
				// Integer.MIN_VALUE marks a missing value here and for InvPct and EPS, and each is
				// shown as "---". The raw value is still kept so the adapter can choose colors.
				if (invest.array[i].NtendInv != Integer.MIN_VALUE){
					item.netInvestText = intFormat.format(invest.array[i].NtendInv);
				}else{
					item.netInvestText = "---";
				}
				if (invest.array[i].InvPct != Integer.MIN_VALUE){
					// InvPct is in hundredths and is rounded half up to a whole number, so 4550
					// becomes 45.5 and is shown as "46".
					item.percentText = ratio1.format(invest.array[i].InvPct / 100f);
				}else{
					item.percentText = "---";
				}
				item.eps = invest.array[i].EPS;
				if (invest.array[i].EPS != Integer.MIN_VALUE){
					// EPS is also in hundredths and is shown with two decimals, so 123 becomes
					// "1.23".
					item.epsText = ratio2.format(invest.array[i].EPS / 100f);
				}else{
					item.epsText = "---";
				}
				items.add(item);
			}
		}else{
			if (dateView != null){
				dateView.setText("--/--");
			}
		}
		// The adapter copies the list, and notifyDataSetChanged makes the ListView rebind its rows
		// with the new data.
		if (adapter != null){
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 計算字串所佔掉的寬
	 */
	private float measureText(int textSize, final String content){
		TextPaint contentPaint = new TextPaint();
		contentPaint.setTextSize(textSize);
		// The 10 pixels added to the measured width act as a margin, so every fit check here
		// triggers slightly before the text would actually touch the cell edge.
		return contentPaint.measureText(content) + 10;
	}
	
	Paint gridPaint = null;
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (gridPaint == null){
			gridPaint = new Paint();
		}
		gridPaint.setColor(Color.WHITE);
		gridPaint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(titleViews[1].getRight(), 
				(float)(ChartSizes.getHeaderHeight() * 1.4),
				titleViews[1].getRight(),
				(float)(ChartSizes.getHeaderHeight() * 1.4 + titleViews[1].getHeight()),
				gridPaint);
		canvas.drawLine(titleViews[2].getRight(), 
				(float)(ChartSizes.getHeaderHeight() * 1.4),
				titleViews[2].getRight(),
				(float)(ChartSizes.getHeaderHeight() * 1.4 + titleViews[2].getHeight()),
				gridPaint);
	}
	
	public void setHandlerSelection(Handler handler){
		selectionHandler = handler;
	}
	
	/**
	 * 取得資料筆數
	 */
	public int getDataListSize(){
		return items.size();
	}
	
	/**
	 * 表格列表的adapter
	 */
	class InvestAdapter extends BaseAdapter{
		private Context context;
		
		private List<InvestItem> rows = new ArrayList<ChinaInvestPanel.InvestItem>();

		public InvestAdapter(Context newContext){
			context = newContext;
		}
		
		/**
		 * 設定表格項目
		 * @param itemList
		 */
		public void setItems(List<InvestItem> itemList){
			rows.clear();
			for (int i = 0; i < itemList.size(); i++){
				rows.add(itemList.get(i));
			}
		}
		
		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row data.
			return Integer.valueOf(position);
		}

		@Override
		public long getItemId(int position) {
			return Integer.valueOf(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InvestRowView rowView;
			// A convertView returned by this ListView is always an InvestRowView, because this
			// adapter creates no other row type.
			if (convertView == null){
				rowView = new InvestRowView(context);
			}else{
				rowView = (InvestRowView)convertView;
			}
			// Odd and even rows get different backgrounds so that rows alternate; both branches
			// set the background because a reused view may come from the other parity.
			if (position % 2 == 1){
				GradientDrawable bg = new GradientDrawable(
						GradientDrawable.Orientation.LEFT_RIGHT, 
						new	int[]{
								0xbb323232,
								0xbb323232,
								0xbb323232
						}	);
				rowView.setBackgroundDrawable(bg);				
			}else{
				rowView.setBackgroundColor(0xbb1e1e1e);
			}
			if (position < rows.size()){
				int[] cellWidths = new int[]{
					(int)(viewWidth * columnRatios[0]),
					(int)(viewWidth * columnRatios[1]),
					(int)(viewWidth * columnRatios[2]),
					(int)(viewWidth * columnRatios[3]),
				};
				rowView.nameView.setTextSize(ChartSizes.getVariant(), (float)(rows.get(position).textSize));
				rowView.nameView.setText(rows.get(position).name);	/// 轉投資名稱
				
				// Each value column uses the same test: if the text measured at row height exceeds
				// the column width, it is drawn at 0.8 times row height. The size is set in both
				// branches because the view may be reused.
				if (measureText((int)ChartSizes.getRowHeight(), rows.get(position).netInvestText)
						> cellWidths[1]){	/// 字串超過欄寬，縮小至0.8倍
					rowView.netInvestView.setTextSize(ChartSizes.getVariant(),
							(float)(ChartSizes.getRowHeight() * 0.8));	
				}else{
					rowView.netInvestView.setTextSize(ChartSizes.getVariant(),
							(float)ChartSizes.getRowHeight());	
				}
				// Positive, zero or missing, and negative values each get their own color; missing
				// values are included in the zero case.
				if (rows.get(position).netInvest > 0){
					rowView.netInvestView.setTextColor(0xffed1c24);
				}else if ((rows.get(position).netInvest == 0) 
						|| (rows.get(position).netInvest == Integer.MIN_VALUE)){
					rowView.netInvestView.setTextColor(0xff6495ed);
				}else if (rows.get(position).netInvest < 0){
					rowView.netInvestView.setTextColor(0xff00ff00);
				}
				rowView.netInvestView.setText(rows.get(position).netInvestText);	/// 期末帳面

				if (measureText((int)ChartSizes.getRowHeight(), rows.get(position).percentText)
						> cellWidths[2]){	/// 字串超過欄寬，縮小至0.8倍
					rowView.percentView.setTextSize(ChartSizes.getVariant(),
							(float)(ChartSizes.getRowHeight() * 0.8));	
				}else{
					rowView.percentView.setTextSize(ChartSizes.getVariant(),
							(float)ChartSizes.getRowHeight());	
				}
				rowView.percentView.setText(rows.get(position).percentText);	/// 持股率

				if (measureText((int)ChartSizes.getRowHeight(), rows.get(position).epsText)
						> cellWidths[3]){	/// 字串超過欄寬，縮小至0.8倍
					rowView.epsView.setTextSize(ChartSizes.getVariant(),
							(float)(ChartSizes.getRowHeight() * 0.8));	
				}else{
					rowView.epsView.setTextSize(ChartSizes.getVariant(),
							(float)ChartSizes.getRowHeight());	
				}
				if (rows.get(position).eps > 0){
					rowView.epsView.setTextColor(0xffed1c24);
				}else if ((rows.get(position).eps == 0) 
						|| (rows.get(position).eps == Integer.MIN_VALUE)){
					rowView.epsView.setTextColor(0xff6495ed);
				}else if (rows.get(position).eps < 0){
					rowView.epsView.setTextColor(0xff00ff00);
				}
				rowView.epsView.setText(rows.get(position).epsText);	/// EPS
			}
			
			return rowView;
		}
	}/// adapter
	
	/**
	 * One table row with four fixed-width text cells and a thin divider at the end of the name
	 * column. Its height is 1.7 times row height.
	 */
	class InvestRowView extends RelativeLayout{
		private LinearLayout rowLayout = null;
		public TextView nameView = null;
		public TextView netInvestView = null;
		public TextView percentView = null;
		public TextView epsView = null;
		
		public View dividerView = null;
		private int dividerWidth;

		public InvestRowView(Context context) {
			super(context);
			int[] cellWidths = new int[]{
				(int)(viewWidth * columnRatios[0]),
				(int)(viewWidth * columnRatios[1]),
				(int)(viewWidth * columnRatios[2]),
				(int)(viewWidth * columnRatios[3]),
			};
			
			// This assigns the panel's resources field, replacing the helper created in
			// buildTable.
			resources = new ResourceHelper(context);

			dividerWidth = (int)(viewWidth * 0.25);

			rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, (int)(ChartSizes.getRowHeight() * 1.7));
			textParams.gravity = Gravity.CENTER_VERTICAL;
			nameView = new TextView(context);
			nameView.setTextColor(Color.WHITE);
			nameView.setWidth(cellWidths[0]);
			nameView.setSingleLine(true);
			// Long names are cut with an ellipsis after the font has been shrunk in loadData, so a
			// name never wraps onto a second line.
			nameView.setEllipsize(TextUtils.TruncateAt.END);
			nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			nameView.setPadding(5, 0, 0, 0);
			nameView.setTextSize(ChartSizes.getVariant(), (float)ChartSizes.getRowHeight());
			rowLayout.addView(nameView, textParams);
			
			netInvestView = new TextView(context);
			netInvestView.setTextColor(Color.WHITE);
			netInvestView.setWidth(cellWidths[1]);
			netInvestView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			netInvestView.setPadding(5, 0, 0, 0);
			netInvestView.setTextSize(ChartSizes.getVariant(), (float)ChartSizes.getRowHeight());
			rowLayout.addView(netInvestView, textParams);
			
			percentView = new TextView(context);
			percentView.setTextColor(Color.WHITE);
			percentView.setWidth(cellWidths[2]);
			percentView.setTextSize(ChartSizes.getVariant(), (float)ChartSizes.getRowHeight());
			percentView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			percentView.setPadding(5, 0, 0, 0);
			rowLayout.addView(percentView, textParams);
			
			epsView = new TextView(context);
			epsView.setTextColor(Color.WHITE);
			epsView.setWidth(cellWidths[3]);
			epsView.setTextSize(ChartSizes.getVariant(), (float)ChartSizes.getRowHeight());
			epsView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			// The EPS cell has extra right padding so that its right-aligned text stays clear of
			// the row's right edge.
			epsView.setPadding(5, 0, 8, 0);
			rowLayout.addView(epsView, textParams);
			
			LayoutParams rowParams = new RelativeLayout.LayoutParams(
					viewWidth, (int)(ChartSizes.getRowHeight() * 1.7));
			rowParams.addRule(CENTER_VERTICAL);
			addView(rowLayout, rowParams);
			
			dividerView = new View(context);
			dividerView.setBackgroundResource(
					resources.getDrawableId("column_shadow"));
			// Like the title shadow, this strip is 2.5% of viewWidth (dividerWidth × 0.1) and sits
			// at the end of the name column.
			LayoutParams dividerParams = new RelativeLayout.LayoutParams(
					(int)(dividerWidth * 0.1), (int)(ChartSizes.getRowHeight() * 1.7));
			dividerParams.addRule(CENTER_VERTICAL);
			dividerParams.leftMargin = cellWidths[0];
			addView(dividerView, dividerParams);
		}
		
	}
	
	/**
	 * 表格項目內容
	 *
	 */
	class InvestItem{
		public String name;	/// 轉投資名
		/**
		 * Set by loadData to a size small enough for the name to fit its 40% column, down to the
		 * limit of the shrink loop.
		 */
		public int textSize;	/// 轉投資名字體大小
		public int netInvest;	/// 期末帳面
		public String netInvestText;	/// 期末帳面
		public String percentText;	/// 持股率
		public int eps;	/// EPS
		public String epsText;	/// EPS
	}

}
