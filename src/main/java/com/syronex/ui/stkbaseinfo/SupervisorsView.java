/*
 * Shows a company's shareholding table for the current stock: a header with two menu spinners and
 * a year/month label, a row of column titles, and a list of holder rows ending in a total row. The
 * constructor restores the saved role index from shared preferences before building the layout, so
 * the role spinner opens on that entry. loadSupervisors fills the request from that index and the
 * stock sequence held statically by StockBaseInfoView, reads the reply, and turns each record into
 * a SupervisorRow with pre-shrunk font sizes. Those rows are copied into SupervisorAdapter, whose
 * RowView columns sit at 0, 30%, 55% and 80% of the width, matching the title columns.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_SUPERVISORS;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.MenuDialogSpinner;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Layout is absolute: every child is placed by left and top margins computed from viewWidth,
 * viewHeight and ChartSizes, not by relative rules between children.
 */
public class SupervisorsView extends RelativeLayout {
	private Context context = null;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Role menu position; it is restored from and saved to preferences and sent as the DutyType of
	 * each request.
	 */
	private int identityMenuIndex = 0;
	
	private RelativeLayout headerLayout = null;
	private RelativeLayout titleLayout = null;
	private MenuDialogSpinner categorySpinner = null;
	private MenuDialogSpinner roleSpinner = null;
	private TextView[] headerTextViews = null;
	private TextView dateText = null;
	private ListView listView = null;
	private SupervisorAdapter adapter = null;
	
	private String[] categoryNames = {"基本資料", "公司資料", "除權除息", "股利資訊", 
            "董監持股", "董監申讓", "董監質設", "集保庫存", "買回庫藏股"};
	private String[] roleNames = {"董監事", "經理人", "大股東", "法人代表"};
	private String[] columnHeaders = {"持股人名稱", "身分別", "持股數", "比例"};
	
	private int spinnerWidth, spinnerHeight;
	private ResourceHelper resourceHelper = null;
	private View shadowView = null;
	private Handler selectionHandler; 
	/**
	 * Rows for the adapter; after a successful load the last entry is always the total row.
	 */
	private List<SupervisorRow> supervisors = new ArrayList<SupervisorRow> ();
	private int totalQty = 0;
	private int totalPct = 0;
	/**
	 * Once set by clearData, loadSupervisors returns without reading; no shown code sets it back
	 * to false.
	 */
	private boolean cleared = false;
	Paint linePaint = null;
	
	public SupervisorsView(Context context, int width, int height) {
		super(context);
		this.context = context;
		this.viewWidth = width;
		this.viewHeight = height;
		getRestore();
		buildLayout();
	}
	
	private void buildLayout() {
		if (headerLayout == null) {
			headerLayout = new RelativeLayout(context);
		}
		headerLayout.setBackgroundColor(0xff333333);
		
		// The two spinners each take 30% of the width, and the header strip is as tall as one
		// spinner.
		spinnerWidth = (int)(viewWidth * 0.3);
		spinnerHeight = (int)(ChartSizes.getHeaderHeight() * 1.4);
		if (categorySpinner == null) {
			categorySpinner = new MenuDialogSpinner(context);
		}
		categorySpinner.setSpinnerType(3);
		categorySpinner.setSpinnerLineWidth(25);
		categorySpinner.setSpinnerWidth(spinnerWidth);
		categorySpinner.setSpinnerHeight(spinnerHeight);
		categorySpinner.setRectVisible(4);
		categorySpinner.setSpinnerTextSize((int)ChartSizes.getHeaderHeight());
		categorySpinner.setMenuTextSize((int)ChartSizes.getRowHeight());
		categorySpinner.setSpinnerShowAllText(true);
		categorySpinner.setMenuLabels(0, categoryNames);
		categorySpinner.setMenuSelected(4);
		// Menu choices in the category spinner are not handled here; only the selected index
		// (msg.what) is forwarded in a new Message to whatever handler setHandlerSelection
		// installed, and it is dropped if none is set.
		categorySpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
            	if (selectionHandler != null) {
            		Message m = Message.obtain();
            		m.what = msg.what;
            		selectionHandler.sendMessage(m);
            	}
				return false;
			}
		}));
		RelativeLayout.LayoutParams params = 
				new RelativeLayout.LayoutParams(spinnerWidth, spinnerHeight);
		headerLayout.addView(categorySpinner, params);
		
		// Created and configured only on the first call, so a rebuild keeps the listener and the
		// current selection.
		if (roleSpinner == null) {
			roleSpinner = new MenuDialogSpinner(context);

			roleSpinner.setSpinnerType(3);
			roleSpinner.setSpinnerLineWidth(25);
			roleSpinner.setSpinnerWidth(spinnerWidth);
			roleSpinner.setSpinnerHeight(spinnerHeight);
			roleSpinner.setRectVisible(4);
			roleSpinner.setSpinnerTextSize((int)ChartSizes.getRowHeight());
			roleSpinner.setMenuTextSize((int)ChartSizes.getRowHeight());
			roleSpinner.setSpinnerShowAllText(true);
			roleSpinner.setMenuLabels(0, roleNames);
			roleSpinner.setMenuSelected(identityMenuIndex);
			//滾輪點選
			roleSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					identityMenuIndex = msg.what;
					loadSupervisors(true);
					return false;
				}
			}));
        }
		params = 
				new RelativeLayout.LayoutParams(spinnerWidth, spinnerHeight);
		// The 10 px gap keeps the role spinner from touching the category spinner's right edge.
		params.leftMargin = spinnerWidth + 10;
		headerLayout.addView(roleSpinner, params);			  
		dateText = new TextView(context);
		dateText.setTextColor(0xffffff00);
		dateText.setGravity(Gravity.RIGHT);
		dateText.setTextSize(ChartSizes.getVariant(), ChartSizes.getHeaderHeight());
		dateText.setText("--/--");
		params = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		headerLayout.addView(dateText, params);
		
		params = new RelativeLayout.LayoutParams(viewWidth, spinnerHeight);
		addView(headerLayout, params);
		
		// Title layout
		if (titleLayout == null) {
			titleLayout = new RelativeLayout(context);
			
			GradientDrawable drawable = new GradientDrawable(
					GradientDrawable.Orientation.LEFT_RIGHT, 
					new int[]{0xBB323232,0xBB323232,0xBB323232}); 
			titleLayout.setBackgroundDrawable(drawable);
		}
		
		if (headerTextViews == null) {
			headerTextViews = new TextView[4];
		}
		// Column widths of 30/25/25/20 percent add up to the full width; RowView uses the same
		// split so titles and cells line up.
		int[] widths = new int[4];
		widths[0] = (int)(viewWidth * 0.3);
		widths[1] = (int)(viewWidth * 0.25);
		widths[2] = (int)(viewWidth * 0.25);
		widths[3] = (int)(viewWidth * 0.2);
		int left = 0;
		for (int i = 0; i < headerTextViews.length; i++) {
			if (headerTextViews[i] == null) {
				headerTextViews[i] = new TextView(context);
				headerTextViews[i].setTextColor(0xffffffff);
				headerTextViews[i].setGravity(Gravity.CENTER);
				// Only the first title is checked: if its measured width (with textWidth's 10 px
				// padding) exceeds 28% of the view, it is drawn at 80% of the row text size.
				if (i == 0 && textWidth((int)ChartSizes.getRowHeight(),
						 columnHeaders[i]) > viewWidth * 0.28) {
					headerTextViews[i].setTextSize(
						ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.8));
				}else {
				    headerTextViews[i].setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
				}
				headerTextViews[i].setText(columnHeaders[i]);
				params = new RelativeLayout.LayoutParams
						(widths[i], (int)(ChartSizes.getRowHeight() * 1.4));
				
				params.leftMargin = left;
				left += widths[i];
				titleLayout.addView(headerTextViews[i], params);
			}
		}

		resourceHelper = new ResourceHelper(context);
		shadowView = new View(context);
		shadowView.setBackgroundResource(resourceHelper.getDrawableId("column_shadow"));
		
		// The shadow strip is 2.5% of the width and sits at 28%, just inside the right edge of the
		// first column.
		params = new RelativeLayout.LayoutParams(
				(int)(viewWidth * 0.25 * 0.1), (int)(ChartSizes.getRowHeight() * 1.4));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = (int)(viewWidth * 0.28);
		titleLayout.addView(shadowView, params);		
	
		params = new RelativeLayout.LayoutParams
				(viewWidth, (int)(ChartSizes.getRowHeight() * 1.4));
		params.topMargin = spinnerHeight;
		addView(titleLayout, params);
		
		if (adapter == null) {
			adapter = new SupervisorAdapter(context);
		}
		
		if (listView == null) {
			listView = new ListView(context);
			listView.setAdapter(adapter);
			listView.setVerticalScrollBarEnabled(true);
			listView.setScrollbarFadingEnabled(false);
			listView.setDividerHeight(-1);
		}
		
		// The list fills whatever height is left below the header strip and the title row, and its
		// top margin equals their combined height.
		params = new RelativeLayout.LayoutParams(viewWidth, (int)(viewHeight - spinnerHeight 
				- 1.4 * ChartSizes.getRowHeight()));
		params.topMargin = (int)(spinnerHeight + 1.4 * ChartSizes.getRowHeight());
		addView(listView, params);
	}

	/**
	 * Empties both the view's rows and the adapter's copy and resets the date label.
	 */
	public void clearData() {
		cleared = true;
		if (dateText != null) {
			dateText.setText("--/--");
		}
		supervisors.clear();
		if (adapter != null) {
			adapter.setItems(supervisors);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The API call fills the request object in place and is read straight afterwards, so it must
	 * complete before returning; nRetV of 0 is treated as success. The local named supervisors
	 * shadows the field, which is why the field is reached through this.
	 */
	public void loadSupervisors(boolean bSupply) {
		if (cleared) return;
		FS_READ_COMPANY_DATA_SUPERVISORS supervisors = new FS_READ_COMPANY_DATA_SUPERVISORS();
		supervisors.bSupply = bSupply;
		supervisors.StockID = StockBaseInfoView.stockNameInfo.StockSeq;
		supervisors.DutyType = (byte)identityMenuIndex;
		StkBasicApi.ReadCompanyDataSupervisors(supervisors);
		this.supervisors.clear();
		totalQty = 0;
		totalPct = 0;
		// errorCount is reset only for calls with bSupply true and set to 1 on any successful
		// read.
		if (bSupply) StockBaseInfoView.errorCount = 0;
		if (supervisors.nRetV == 0) {
			StockBaseInfoView.errorCount = 1;
			if (dateText != null) {
				String dateStr = new String("");
				//手工組日期: 民國年/月
				dateStr += String.valueOf(supervisors.Date / 100 - 1911) + "/";
				if (supervisors.Date % 100 >= 10) {
					dateStr += String.valueOf(supervisors.Date % 100);
				} else {
					dateStr += "0" + String.valueOf(supervisors.Date % 100);
				}
				dateText.setText(dateStr);
			}
			DecimalFormat pctDF = new DecimalFormat("###,##0.00");
			pctDF.setRoundingMode(RoundingMode.HALF_UP);
			DecimalFormat dataDF = new DecimalFormat(",###");
			for (int i = 0; i < supervisors.DataCount; i++) {
				SupervisorRow row = new SupervisorRow();
				row.name = supervisors.array[i].Repnm;
				row.nameSize = (int)ChartSizes.getRowHeight();
				int width = (int)textWidth((int)ChartSizes.getRowHeight(), supervisors.array[i].Repnm);
				// A name wider than its 30% column is shrunk in 10% steps with integer truncation:
				// from a row size of 20 the sizes go 18, 16, 14, 12, 10, and the loop stops once
				// the text fits or the size drops under 12 (60% of 20), so 10 is the smallest
				// reached.
				if (width > viewWidth * 0.3) {
					row.nameSize = (int)ChartSizes.getRowHeight();
					// shrink the font until the text fits, but not below 60%
					do {
						row.nameSize = (int)(row.nameSize * 0.9);
						width = (int)textWidth(row.nameSize, supervisors.array[i].Repnm);
					} while (viewWidth * 0.3 <= width && row.nameSize >= ChartSizes.getRowHeight() * 0.6);
				}
				row.duty = supervisors.array[i].Duty;
				row.dutySize = (int)ChartSizes.getRowHeight();
				width = (int)textWidth((int)ChartSizes.getRowHeight(), supervisors.array[i].Duty);
				// The same shrinking is applied to the role text against its 25% column.
				if (width > viewWidth * 0.25) {
					row.dutySize = (int)ChartSizes.getRowHeight();
					do {
						row.dutySize = (int)(row.dutySize * 0.9);
						width = (int)textWidth(row.dutySize, supervisors.array[i].Duty);
					} while (viewWidth * 0.25 <= width && row.dutySize >= ChartSizes.getRowHeight() * 0.6);
				}
				row.qty = dataDF.format(supervisors.array[i].QtyNow);
				totalQty += supervisors.array[i].QtyNow;
				// QtyPct is held in hundredths of a percent, so 1234 is shown as "12.34"; data
				// rows carry no percent sign.
				row.pct = pctDF.format(supervisors.array[i].QtyPct / 100f);
				totalPct += supervisors.array[i].QtyPct;
				this.supervisors.add(row);
			}
			// The total row is added even when DataCount is 0, so an empty success still shows one
			// row with quantity 0 and "0.00%".
			SupervisorRow row = new SupervisorRow();
			row.name = "合計";
			row.qty = dataDF.format((long)totalQty) + "(千股)";
			row.pct = pctDF.format((float)totalPct / 100f) + "%";
			this.supervisors.add(row);
		} else {
			if (dateText != null) {
				dateText.setText("--/--");
			}
		}
		
		if (adapter != null) {
			adapter.setItems(this.supervisors);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Measures with a fresh TextPaint at the given size and adds 10 px of slack, so every width
	 * check above is slightly stricter than the raw text width.
	 */
	private float textWidth(int textSize, String text) {
		TextPaint paint = new TextPaint();
		paint.setTextSize(textSize);
		return (float)(paint.measureText(text) + 10f);
	}
	
	/**
	 * Children are drawn first so the two white lines land on top of the title row.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		//Add the vertical parting line.
		if (linePaint == null) {
			linePaint = new Paint();
		}
		linePaint.setColor(Color.WHITE);
		linePaint.setStyle(Paint.Style.STROKE);
		// Lines run down the right edges of the second and third title cells, from the bottom of
		// the header strip through the height of the title cell; this needs headerTextViews, which
		// the constructor always builds.
		canvas.drawLine(headerTextViews[1].getRight(), (float)(ChartSizes.getHeaderHeight() * 1.4), 
				headerTextViews[1].getRight(), (float)(ChartSizes.getHeaderHeight() * 1.4 + headerTextViews[1].getHeight()), linePaint);
		canvas.drawLine(headerTextViews[2].getRight(), (float)(ChartSizes.getHeaderHeight() * 1.4),
				headerTextViews[2].getRight(), (float)(ChartSizes.getHeaderHeight() * 1.4 + headerTextViews[2].getHeight()), linePaint);
	}

	public void setHandlerSelection(Handler handler) {
		selectionHandler = handler;
	}
	
	/**
	 * One list row with the same four column positions as the title row, 1.7 row heights tall.
	 */
	class RowView extends RelativeLayout {
		public TextView nameText = null;
		public TextView dutyText = null;
		public TextView qtyText = null;
		public TextView pctText = null;
		public View dividerView = null;
		private int idBase = 0x00001000;
		private int idCounter = 1;
		private int columnWidth;
		
		public RowView(Context context) {
			super(context);
			// Assigns the outer view's resourceHelper, not a field of its own.
			resourceHelper = new ResourceHelper(context);
			columnWidth = (int)(viewWidth * 0.25);
			nameText = new TextView(context);
			// Pre-increment starts idCounter at 2, so the four text views get ids 0x1002 through
			// 0x1005.
			nameText.setId(idBase + ++idCounter);
			nameText.setWidth((int)(viewWidth * 0.3));
			nameText.setTextColor(0xffffffff);
			nameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			nameText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
			nameText.setSingleLine(true);
			nameText.setEllipsize(TextUtils.TruncateAt.END);
			LayoutParams params = new LayoutParams((int)(viewWidth * 0.3), 
					(int)(ChartSizes.getRowHeight() * 1.7));
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			addView(nameText, params);
			
			
			dutyText = new TextView(context);
			dutyText.setId(idBase + ++idCounter);
			dutyText.setWidth(columnWidth);
			dutyText.setTextColor(0xffffffff);
			dutyText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			dutyText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
			dutyText.setSingleLine(true);
			dutyText.setEllipsize(TextUtils.TruncateAt.END);
			params = new LayoutParams(columnWidth,
					(int)(ChartSizes.getRowHeight() * 1.7));
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.leftMargin = (int)(viewWidth * 0.3);
			addView(dutyText, params);
			
			qtyText = new TextView(context);
			qtyText.setId(idBase + ++idCounter);
			qtyText.setWidth(columnWidth);
			qtyText.setTextColor(0xffffffff);
			qtyText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			qtyText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
			qtyText.setPadding(0, 0, 5, 0);
			params = new LayoutParams(columnWidth,
					(int)(ChartSizes.getRowHeight() * 1.7));
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.leftMargin = (int)(viewWidth * 0.55);
			addView(qtyText, params);
			
			pctText = new TextView(context);
			pctText.setId(idBase + ++idCounter);
			pctText.setWidth((int)(viewWidth * 0.2));
			pctText.setTextColor(0xffffffff);
			pctText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			pctText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
			pctText.setPadding(0, 0, 5, 0);
			params = new LayoutParams((int)(viewWidth * 0.2),
					(int)(ChartSizes.getRowHeight() * 1.7));
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.leftMargin = (int)(viewWidth * 0.8);
			addView(pctText, params);
			
			dividerView = new View(context);
			dividerView.setBackgroundResource(resourceHelper.getDrawableId("column_shadow"));
			
			// The divider mirrors the title row's shadow strip: 10% of a 25% column, placed at 28%
			// of the width.
			params = new LayoutParams((int)(columnWidth * 0.1), 
					(int)(ChartSizes.getRowHeight() * 1.7));
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.leftMargin = (int)(viewWidth * 0.28);
			addView(dividerView, params);
		}
	}
	
	class SupervisorRow {
		public String name;
		public String duty;
		public String qty;
		public String pct;
		public int nameSize;
		public int dutySize;
	}
	
	class SupervisorAdapter extends BaseAdapter {
		
		private Context context;
		private List<SupervisorRow> rows = new ArrayList<SupervisorRow>();
		
		public SupervisorAdapter(Context context) {
			this.context = context;
		}
		
		/**
		 * Copies the references into the adapter's own list, so later clearing of the view's list
		 * does not empty the adapter until setItems is called again.
		 */
		public void setItems(List<SupervisorRow> list) {
			rows.clear();
			for (int i = 0; i < list.size(); i++) {
				rows.add(list.get(i));
			}
		}
		
		public int getCount() {
			return rows.size();
		}
	
		/**
		 * Returns the position itself rather than a row object.
		 */
		public Object getItem(int position) {
			return position;
		}
	
		public long getItemId(int position) {
			return position;
		}
	
		/**
		 * Rows are recycled, so every branch must reset what the other branch changed.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			RowView row = null;
			if (convertView == null) {
				row = new RowView(context);
			} else {
				row = (RowView)convertView;
			}
			
			// Odd positions get the gradient used by the title row and even positions a darker
			// solid colour.
			if (position % 2 == 1) {
				// alternate row colours
				GradientDrawable gradient = new GradientDrawable(
						GradientDrawable.Orientation.LEFT_RIGHT, 
						new int[]{0xBB323232,0xBB323232,0xBB323232});
				row.setBackgroundDrawable(gradient);
			} else {
				row.setBackgroundColor(0xBB1E1E1E);
			}
			
			// Data rows restore the role column and the 25% right-aligned quantity cell, which a
			// recycled total row may have changed.
			if (position < rows.size() - 1) {
				row.dutyText.setVisibility(View.VISIBLE);
				row.qtyText.setWidth((int)(viewWidth * 0.25));
				row.qtyText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				LayoutParams params = new LayoutParams(
						(int)(viewWidth * 0.25), (int)(ChartSizes.getRowHeight() * 1.7));
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				params.leftMargin = (int)(viewWidth * 0.55);
				row.qtyText.setLayoutParams(params);
				
				row.nameText.setTextSize(ChartSizes.getVariant(), rows.get(position).nameSize);
				row.dutyText.setTextSize(ChartSizes.getVariant(), rows.get(position).dutySize);
				row.nameText.setText(rows.get(position).name);
				row.dutyText.setText(rows.get(position).duty);
				row.qtyText.setText(rows.get(position).qty);
				row.pctText.setText(rows.get(position).pct);
			} else if (position == rows.size() - 1) {
				// total row
				row.nameText.setText(rows.get(position).name);
				// The total row hides the role column and widens the quantity cell to 50% from the
				// 30% mark, left aligned, so the quantity and unit text can use the freed space.
				row.dutyText.setVisibility(View.GONE);
				row.qtyText.setWidth((int)(viewWidth * 0.5));
				row.qtyText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				LayoutParams params = new LayoutParams(
						(int)(viewWidth * 0.5), (int)(ChartSizes.getRowHeight() * 1.7));
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				params.leftMargin = (int)(viewWidth * 0.3);
				row.qtyText.setLayoutParams(params);
				row.qtyText.setText(rows.get(position).qty);
				row.pctText.setText(rows.get(position).pct);
			}
			return row;
		}	
	}
	/**
	 * The count includes the total row, so any successful load gives at least 1.
	 */
	public int getDataListSize() {
		return supervisors.size();
	}
	
	public int getIdentityMeunIndex() {
		return identityMenuIndex;
	}
	
	/**
	 * Called from the constructor before buildLayout so the restored index preselects the role
	 * spinner; 0 is used when nothing was saved.
	 */
	public void getRestore() {
		identityMenuIndex = context.getSharedPreferences("StkInfoSupervisors",0).getInt("mIntIdentityMeunIndex",0);
	}
	
	/**
	 * Mode 0 is the private mode, and commit writes synchronously before returning.
	 */
	public void saveRestore() {
		context.getSharedPreferences("StkInfoSupervisors",0).edit().
		putInt("mIntIdentityMeunIndex", identityMenuIndex).commit();	
	}
	
	public void saveState() {
		saveRestore();
	}
}
