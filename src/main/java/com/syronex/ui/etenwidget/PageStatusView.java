/*
 * Builds a panel with a row of tab buttons, a title bar and a scrolling list of ETF names. The
 * constructor derives every size from the screen metrics and from text sizes scaled by
 * ScreenScaleManager, then initLayout stacks the three parts using top margins. The list stays
 * empty until selectTab runs. That method repaints the tab backgrounds, sets the title, reloads
 * ETF data through AlanAPI.GetETF, marks the row whose name matches the given item, and hands a
 * copy of the data to the adapter. Tapping a row while tab 0 is selected posts the matching
 * PageStatusListener to the handler set with setSelectedHandler.
 */
package com.syronex.ui.etenwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.alanservicedata.ALAN_ETF;
import com.syronex.kernel.alanservicedata.AlanAPI;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;
import java.util.List;

public class PageStatusView extends RelativeLayout {

	// 按鈕所屬的群組名稱
	private String[] tabNames = {"美股"};
	private TextView titleView;
	private BorderedTextView[] tabButtons;
	private RelativeLayout buttonRow;

	// 按鈕的背景
	private ShapeDrawable firstTabSelectedBg = null; // 第一個,被選種時
	private ShapeDrawable firstTabBg = null; // 第一個,沒選種時
	private ShapeDrawable lastTabSelectedBg = null; // 最後一個,被選種時
	private ShapeDrawable lastTabBg = null; // 最後一個,沒選種時
	private ShapeDrawable middleTabSelectedBg = null; // 中間的,被選種時
	private ShapeDrawable middleTabBg = null; // 中間的,沒選種時

	private int textSizeUnit = TypedValue.COMPLEX_UNIT_PX; // 字型大小單位
	/**
	 * The sizes are scaled from a base of 20 and applied in pixel units, so TextView does no
	 * further density scaling on them.
	 */
	private int tabTextSize = (int)ScreenScaleManager.getInstance().getTextSize(20); // 按鈕標籤的字型大小
	private int titleTextSize = (int)ScreenScaleManager.getInstance().getTextSize(20); // 標題列的字型大小
	private int rowTextSize = (int)ScreenScaleManager.getInstance().getTextSize(20); // 一般列的字型大小
	/**
	 * These stay -1 until the constructor computes them, and initLayout needs them to be set.
	 */
	private int listWidth = -1; // 列表的寬度
	private int panelHeight = -1; // 面板的高度
	private int tabHeight = -1; // 按鈕的高度
	private int titleHeight = -1; // 標題欄的高度

	private Context context; // 建構這個用的物件

	private EtfListAdapter listAdapter; // 要顯示的表格
	private ListView listView; // 列表物件
	private ArrayList<PageStatusListener> etfItems = new ArrayList<PageStatusListener>(); // 要顯示在表格中的資料
	private int selectedIndex = 0; // 預設為選種第一個按鈕
	/**
	 * -1 means no row matches, so getView highlights no row.
	 */
	private int selectedItemPosition = -1; // 表格中,被點取到的那一列在表格中的索引值
	private Handler selectionHandler; // 要把被選種的股票,以訊息的方式透過這個物件送出去

	/**
	 * Plain data holder for one ETF row; its fields start as empty strings.
	 */
	public static class PageStatusListener {
		public String sector = "";
		public String name = "";
		public String ticker = "";
	}

	public PageStatusView(Context context) {
		super(context);
		this.context = context;

		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// On a 1080x1920 screen: list width 1080*0.8*0.95 = 820, panel height 1920*0.8*0.7 = 1075;
		// with a text size of 20, tabs and title are each 30 px tall.
		listWidth = (int)((double)dm.widthPixels * 0.8 * 0.95);
		panelHeight = (int)((double)dm.heightPixels * 0.8 * 0.7);
		tabHeight = (int)((double)tabTextSize * 1.5);
		titleHeight = (int)((double)titleTextSize * 1.5);

		// 在頻道選單面板的外面,有一層黑色膠囊型框框
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xc88c9e9f, 0xc8000000});
		drawable.setCornerRadius(6);
		drawable.setStroke(1, 0xff444444);
		setBackgroundDrawable(drawable);

		initLayout();
	}

	/**
	 * Stacks three children by top margin: the button row at 0, the title at tabHeight, and the
	 * list at tabHeight + titleHeight with height panelHeight - titleHeight. With the sizes 30, 30
	 * and 1075, the list starts at 60 and is 1045 tall. The tab buttons themselves are rebuilt on
	 * each run.
	 */
	private void initLayout() {
		/* 在頂端有按鈕,分別代表可以選擇的分頁 */
		// 放置按鈕的橫列
		if (buttonRow == null)
			buttonRow = new RelativeLayout(context);
		LayoutParams buttonRowParams = new LayoutParams(listWidth, tabHeight);
		addView(buttonRow, buttonRowParams);

		// 建構按鈕
		if (tabButtons == null)
			tabButtons = new BorderedTextView[tabNames.length];

		float[] outerR;

		// 中間的按鈕的背景
		outerR = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		middleTabBg =  new ShapeDrawable(new RoundRectShape(outerR, null,null));
		middleTabBg.getPaint().setShader(new LinearGradient(0, 0, 0, tabHeight,
				new int[]{0xff828282, 0xff383838},null,Shader.TileMode.CLAMP));
		// 中間的按鈕被選種時的背景
		outerR = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		middleTabSelectedBg =  new ShapeDrawable(new RoundRectShape(outerR, null,null));
		middleTabSelectedBg.getPaint().setShader(new LinearGradient(0, 0, 0, tabHeight,
				new int[]{0xff646464, 0xff000000},null,Shader.TileMode.CLAMP));

		// 第一個按鈕被選種時的背景
		outerR = new float[] { 6, 6, 0, 0, 0, 0, 6, 6 };
		firstTabSelectedBg =  new ShapeDrawable(new RoundRectShape(outerR, null,null));
		firstTabSelectedBg.getPaint().setShader(new LinearGradient(0, 0, 0, tabHeight,
				new int[]{0xff646464, 0xff000000},null,Shader.TileMode.CLAMP));
		// 第一個按鈕的背景
		outerR = new float[] { 6, 6, 0, 0, 0, 0, 6, 6 };
		firstTabBg =  new ShapeDrawable(new RoundRectShape(outerR, null,null));
		firstTabBg.getPaint().setShader(new LinearGradient(0, 0, 0, tabHeight,
				new int[]{0xff828282, 0xff383838},null,Shader.TileMode.CLAMP));

		// 最後一個按鈕被選種時的背景
		outerR = new float[] { 0,0, 6,6, 6,6, 0,0 };
		lastTabSelectedBg =  new ShapeDrawable(new RoundRectShape(outerR,null,null));
		lastTabSelectedBg.getPaint().setShader(new LinearGradient(0, 0, 0, tabHeight,
				new int[]{0xff646464, 0xff000000},null,Shader.TileMode.CLAMP));
		// 最後一個按鈕的背景
		outerR = new float[] { 0,0, 6,6, 6,6, 0,0 };
		lastTabBg =  new ShapeDrawable(new RoundRectShape(outerR,null,null));
		lastTabBg.getPaint().setShader(new LinearGradient(0, 0, 0, tabHeight,
				new int[]{0xff828282, 0xff383838},null,Shader.TileMode.CLAMP));

		LayoutParams buttonParams;
		// Integer division: 820 px over 3 tabs gives 273 each, leaving 1 px unused; with the
		// single current tab the button is the full 820.
		int buttonWidth = listWidth / tabNames.length;
		// 逐一把按鈕放到面板上
		for (int i = 0; i < tabNames.length; i++) {
			tabButtons[i] = new BorderedTextView(context);
			tabButtons[i].setPadding(10, 0, 0, 0);
			tabButtons[i].setTextSize(textSizeUnit, tabTextSize);
			tabButtons[i].setText(tabNames[i]);
			tabButtons[i].setGravity(Gravity.LEFT);
			tabButtons[i].setHeight(tabHeight);
			tabButtons[i].setWidth(buttonWidth);
			tabButtons[i].setTextColor(0xffffffff);

			// 檢查本按鈕是否有被選種
			if (i == 0) {
                tabButtons[0].setBackgroundDrawable(firstTabBg);
            }

            // With one tab, index 0 is both first and last; the first check wins, so it gets the
            // background that rounds only the left corners.
            if (i == selectedIndex) {
                if (selectedIndex == 0) {
                    tabButtons[selectedIndex].setBackgroundDrawable(firstTabSelectedBg);
                } else if (selectedIndex == tabNames.length - 1) {
                    tabButtons[selectedIndex].setBackgroundDrawable(lastTabSelectedBg);
                } else {
                    tabButtons[selectedIndex].setBackgroundDrawable(middleTabSelectedBg);
                }
            } else {
                if (i == 0) {
                    tabButtons[i].setBackgroundDrawable(firstTabBg);
                } else if (i == tabNames.length - 1) {
                    tabButtons[i].setBackgroundDrawable(lastTabBg);
                } else {
                    tabButtons[i].setBackgroundDrawable(middleTabBg);
                }
            }

			// 把按鈕放到面板上
			buttonParams = new LayoutParams(buttonWidth, tabHeight);
			// Buttons sit side by side because each left margin is a multiple of the button width.
			buttonParams.leftMargin = (buttonWidth * i);
			buttonRow.addView(tabButtons[i], buttonParams);
		}

		// 標題列
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xff4d4d4d, 0xff0c0c0c});
		drawable.setCornerRadius(0);
		drawable.setStroke(2, 0xff737475);

		if (titleView == null)
			titleView = new TextView(context);
		titleView.setPadding(10, 0, 0, 0);
		titleView.setTextSize(textSizeUnit, titleTextSize);
		titleView.setHeight(titleHeight);
		titleView.setWidth(listWidth);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setTextColor(0xffffffff);
		titleView.setBackgroundDrawable(drawable);

		LayoutParams titleParams = new LayoutParams(listWidth, titleHeight);
		titleParams.topMargin = tabHeight;
		addView(titleView, titleParams);

		if (listView == null)
			listView = new ListView(context);
		if (listAdapter == null)
			listAdapter = new EtfListAdapter(context);
		listView.setAdapter(listAdapter);

		listView.setDivider(new ColorDrawable(Color.GRAY));
		listView.setDividerHeight(1);
		// A transparent cache colour hint keeps the list from painting an opaque background over
		// the panel gradient while it scrolls.
		listView.setCacheColorHint(0);
		listView.setScrollbarFadingEnabled(false);
		listView.setSelected(false);
		listView.setFadingEdgeLength(0);


		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(listWidth, panelHeight - titleHeight);
		// The list's bottom edge ends up at panelHeight + tabHeight.
		listParams.topMargin = tabHeight + titleHeight; // 該錯開按鈕和標題欄的高度
		addView(listView, listParams);

		// 註冊表格內已選到股票後要做的動作
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// index is used directly on etfItems, which matches the adapter's rows because
			// selectTab loads etfItems and copies it into the adapter in the same order. The
			// message carries the tab index in what (always 0 here), -1 in both args and the item
			// in obj.
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				if (selectedIndex == 0) { // 只有在第一個分頁中,才會送出被選到的項目
					if (selectionHandler != null) {
						Message msg = Message.obtain();
						msg.what = selectedIndex;
						msg.arg1 = -1;
						msg.arg2 = -1;
						msg.obj = etfItems.get(index);
						selectionHandler.sendMessage(msg); // 把被選到的ETF資訊送出去
					}
				}
			}
		});
	}

	/**
	 * For an out-of-range tabIndex no button is marked selected and the title is left unchanged.
	 * For tabs other than 0, the data is reloaded but the adapter is not refreshed, so the list
	 * keeps its old rows.
	 */
	public void selectTab(int tabIndex, PageStatusListener listener) {
		selectedIndex = tabIndex; // 本次被選種的是什麼分頁

		int i;
		// Reset before matching, so a name that is no longer in the data leaves no stale
		// highlight.
		selectedItemPosition = -1;
		for (i = 0; i < tabNames.length; i++) {
			if (i == selectedIndex) {
                if (selectedIndex == 0) {
                    tabButtons[selectedIndex].setBackgroundDrawable(firstTabSelectedBg);
                } else if (selectedIndex == tabNames.length - 1) {
                    tabButtons[selectedIndex].setBackgroundDrawable(lastTabSelectedBg);
                } else {
                    tabButtons[selectedIndex].setBackgroundDrawable(middleTabSelectedBg);
                }
            } else {
                if (i == 0) {
                    tabButtons[i].setBackgroundDrawable(firstTabBg);
                } else if (i == tabNames.length - 1) {
                    tabButtons[i].setBackgroundDrawable(lastTabBg);
                } else {
                    tabButtons[i].setBackgroundDrawable(middleTabBg);
                }
            }
		}

		if (selectedIndex < tabNames.length)
			titleView.setText(tabNames[selectedIndex]);

		loadEtfItems();

		if (selectedIndex == 0) {
			if (listener != null) {
				// The scan does not stop at the first hit, so with duplicate names the last match
				// wins: rows 2 and 5 both named X give position 5.
				for (i = 0; i < etfItems.size(); i++) {
					if (listener.name.equals(etfItems.get(i).name))
						selectedItemPosition = i;
				}
			}

			if (listView != null && listAdapter != null) {
				// The adapter is set again and given a fresh copy of the reloaded items before
				// scrolling to the matched row.
				listView.setAdapter(listAdapter);
				listAdapter.setItems(etfItems);
				listAdapter.notifyDataSetChanged();
				listView.setSelection(selectedItemPosition);
			}
		}
	}

	/**
	 * Clears the list, then asks AlanAPI to fill the ETF record with ETFFlag set. It builds one
	 * item per index below Count from the parallel Name, Sector and Ticker arrays, so a Count of 0
	 * leaves the list empty.
	 */
	private void loadEtfItems() {
		if (etfItems.size() > 0) etfItems.clear();

		ALAN_ETF etf = new ALAN_ETF();
		etf.ETFFlag = true;
		AlanAPI.GetETF(etf);

		PageStatusListener item;
		for (int i = 0; i < etf.Count; i++) {
			item = new PageStatusListener();
			item.name = etf.Name[i];
			item.sector = etf.Sector[i];
			item.ticker = etf.Ticker[i];
			etfItems.add(item);
		}
	}

	public void setSelectedHandler(Handler handler) { // 設定要把被選種的股票,以訊息的方式透過這個物件送出去
		selectionHandler = handler;
	}

	/**
	 * Estimates the width with 15 px plus the text size added as padding: text measuring 100 px at
	 * size 20 gives 135. getView compares this against the label width.
	 */
	private float measureTextWidth(float textSize, String text) {
		TextPaint paint = new TextPaint();
		paint.setTextSize(textSize);
		return paint.measureText(text) + 15 + textSize;
	}

	/**
	 * Draws a 1 px line at the right edge of its visible area to separate neighbouring tabs. The
	 * Rect and Paint are created on the first draw and reused after that.
	 */
	protected class BorderedTextView extends androidx.appcompat.widget.AppCompatTextView {
		Rect visibleRect = null;
		Paint borderPaint = null;

		public BorderedTextView(Context context) {
			super(context);

		}

		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			if (visibleRect == null)
				visibleRect = new Rect();
			if (borderPaint == null)
				borderPaint = new Paint();

			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setColor(0xff444444);
			borderPaint.setStrokeWidth(1);
			getLocalVisibleRect(visibleRect);
			canvas.drawLine(visibleRect.right - 1, 0f, visibleRect.right - 1, getHeight(), borderPaint);
		}
	}

	/**
	 * When selected, it draws a 3 px outline and then a gradient-filled rectangle inset by 2 px,
	 * both before its children. The rectangles and the gradient are cached from the size at the
	 * first selected draw.
	 */
	private class HighlightFrame extends RelativeLayout {
		public boolean selected = false;
		Paint paint = null;
		Shader gradient = null;
		RectF outerRect = null;
		RectF innerRect = null;
		int[] gradientColors = {0xff00ffff,
				0xff40e0d0,
				0xff00ffff,};

		public HighlightFrame(Context context) {
			super(context);
		}

		protected void onDraw(Canvas canvas) {
			if (paint == null)
				paint = new Paint();

			paint.setAntiAlias(true);

			if (selected) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(3);
				paint.setShader(null);
				paint.setColor(0xff00ced1);
				if (outerRect == null) outerRect = new RectF(0, 0, getWidth(), getHeight());
				canvas.drawRoundRect(outerRect, 10, 10, paint);

				paint.setStyle(Paint.Style.FILL);

				if (gradient == null) gradient = new LinearGradient(0, 0, 0, getHeight() - 2, gradientColors, null, Shader.TileMode.CLAMP);
				paint.setShader(gradient);
				if (innerRect == null) innerRect = new RectF(2, 2, getWidth() - 2, getHeight() - 2);
				canvas.drawRoundRect(innerRect, 10, 10, paint);
			}
			super.onDraw(canvas);

		}
	}

	private class EtfRowView extends RelativeLayout {
		public TextView nameView = null;
		public TextView arrowView = null;
		/**
		 * Taken from the outer panel when the row is built: a list width of 820 gives 810, and the
		 * highlight and label use 790.
		 */
		public int rowWidth = listWidth - 10;
		public int rowHeight = titleHeight;
		public HighlightFrame highlight;

		public EtfRowView(Context context) {
			super(context);

			highlight = new HighlightFrame(context);
			// The highlight is 4 px shorter than the row and centred in it.
			LayoutParams highlightParams = new LayoutParams(rowWidth - 20, rowHeight - 4);
			highlightParams.topMargin = 2;
			highlightParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(highlight, highlightParams);

			nameView = new TextView(context);
			nameView.setWidth(rowWidth - 20);
			nameView.setTextColor(0xffffffff);
			nameView.setTextSize(textSizeUnit, rowTextSize);
			nameView.setGravity(Gravity.CENTER_VERTICAL);
			nameView.setPadding(10, 0, 0, 0);
			LayoutParams labelParams = new LayoutParams(rowWidth - 20, rowHeight);
			labelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			addView(nameView, labelParams);

			arrowView = new TextView(context);
			arrowView.setTextColor(0xffffffff);
			arrowView.setText("》");
			arrowView.setTextSize(textSizeUnit, rowTextSize);
			LayoutParams dataParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			dataParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			dataParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			dataParams.topMargin = 3;
			dataParams.rightMargin = 10;
			// The arrow is added to the row but stays hidden.
			arrowView.setVisibility(View.INVISIBLE);
			addView(arrowView, dataParams);
		}
	}

	// 供顯示ETF的表格用
	private class EtfListAdapter extends BaseAdapter {
		private Context context;
		private List<PageStatusListener> items = new ArrayList<PageStatusListener>();

		public EtfListAdapter(Context context) {
			super();
			this.context = context;
		}

		/**
		 * Copies the references into the adapter's own list, so a later clear of etfItems in
		 * loadEtfItems does not change the rows shown until setItems is called again.
		 */
		public void setItems(List<PageStatusListener> items) { // ETF
			this.items.clear();
			PageStatusListener item;
			int i;
			for (i = 0; i < items.size(); i++) {
				item = items.get(i);
				this.items.add(item);
			}
		}

		public int getCount() { // 回傳資料筆數
			return items.size();
		}

		/**
		 * Returns the position rather than the item; the click listener reads the item from
		 * etfItems instead.
		 */
		public Object getItem(int index) { // 回傳該列的索引值
			return index;
		}

		public long getItemId(int position) { // 回傳表格中,由上到下每一列的索引值(從0開始)
			return position;
		}

		/**
		 * Reuses convertView as an EtfRowView when one is given. The row is highlighted from the
		 * outer selectedItemPosition, and the font is shrunk to 90% when the estimated name width
		 * exceeds the label width (size 20 becomes 18).
		 */
		public View getView(int index, View convertView, ViewGroup parent) {
			EtfRowView rowView;
			if ((EtfRowView)convertView == null) {
				rowView = new EtfRowView(context);
			} else {
				rowView =  (EtfRowView)convertView;
			}

			if (selectedItemPosition == index) { // 被選到的那一列要亮起來
				rowView.highlight.selected = true;
				// A transparent background lets the highlight frame's own drawing show through.
				rowView.highlight.setBackgroundColor(0x00000000);
				rowView.highlight.invalidate();
				rowView.nameView.setTextColor(0xff000000);
			} else {
				rowView.highlight.selected = false;
				rowView.highlight.invalidate();
				rowView.nameView.setTextColor(0xffffffff);
			}

			// The guard keeps an index beyond the copied items from throwing; such a row keeps its
			// previous text.
			if (index < items.size()) {
				float measuredWidth = measureTextWidth(rowTextSize, items.get(index).name);
				if (measuredWidth > (rowView.rowWidth - 20)) {
					rowView.nameView.setTextSize(textSizeUnit, (float)((double)rowTextSize * 0.9));
				} else {
					rowView.nameView.setTextSize(textSizeUnit, rowTextSize);
				}

				rowView.nameView.setText(items.get(index).name);
			}

			return rowView;
		}
	}
}
