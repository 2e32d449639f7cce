/*
 * Shows a scrollable list of text rows, each with a drawn check box, where tapping a row flips
 * that item's checked flag. The outer layout holds a sized container, which holds a ListView
 * backed by MultiChoiceAdapter. The adapter keeps its own list of item references and builds or
 * reuses MultiChoiceRow views, each pairing a TextView with a CheckMarkView. Each change to
 * selection, data or the disabled flag is followed by notifyDataSetChanged so visible rows are
 * rebound. When a handler is set, each tap posts a Message carrying the row position and its new
 * checked state.
 */
package com.syronex.ui.etenwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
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

import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;

public class MultiChoiceList extends RelativeLayout {
	
	/**
	 * Item model kept by reference: setData and setItems copy references, not objects, so toggling
	 * a row also changes checked on the caller's own instance.
	 */
	public static class MultiChoiceItem {
    	public String text = "";

		public boolean checked = false;
    }
	
	Context context;
	final String tag = "EtenMulitChoiceList";
	private int textSizeUnit = TypedValue.COMPLEX_UNIT_PX;
	/**
	 * Pixel size, used with COMPLEX_UNIT_PX, taken from ScreenScaleManager for a base of 25; each
	 * row reads it when it is built.
	 */
	public int textSize = (int)ScreenScaleManager.getInstance().getTextSize(25);
	private int itemWidth = -1;
	private int itemHeight = -1;
	private int clickedIndex = -1;
	
	ListView listView;
	RelativeLayout container;
	MultiChoiceAdapter adapter;
	
	Handler handler = null;
	private boolean disabled = false;

	public MultiChoiceList(Context context) {
		super(context);
		this.context = context;		
		// Sizes come from the screen: on a 1080×1920 display itemWidth is (int)(1080*0.8*0.95) =
		// 820 and itemHeight is (int)(1920*0.8*0.7) = 1075. itemHeight is the height of the whole
		// list area, and one row is a fifth of it.
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		itemWidth = (int)(dm.widthPixels * 0.8 * 0.95);
		itemHeight = (int)(dm.heightPixels * 0.8 * 0.7);
		setupViews();	
	}

	private void setupViews() {
		if (container == null) {
			container = new RelativeLayout(context);
		}
		// The container starts at full size; setData later re-adds it at a height that fits the
		// item count.
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
		this.addView(container, containerParams);
		if (listView == null) {
			listView = new ListView(context);
		}
		adapter = new MultiChoiceAdapter(context);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDividerHeight(0);
		listView.setSelected(false);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.select(position);
				adapter.notifyDataSetChanged(); 				
				if (handler != null) {
					Message msg = Message.obtain();
					msg.what = position;
					// Read after select, so arg1 gives the state after the toggle: 1 if the tap
					// just checked the row, 0 if it unchecked it.
					if (adapter.isChecked(position)) {
						msg.arg1 = 1;
					} else {
						msg.arg1 = 0;
					}
					handler.sendMessage(msg);
				}				
			}
		});
		container.addView(listView);
	}
	
	/**
	 * Toggles the item at index, as a tap does, but sends no message. Indexes at or past the item
	 * count are skipped here, and select ignores negative ones.
	 */
	public void setClicked(int index) {
		clickedIndex = index;
		if (clickedIndex < adapter.getCount()) {
			adapter.select(clickedIndex);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * An empty list returns early and keeps the previous items and size. Null entries are dropped
	 * before the list reaches the adapter. With fewer than five entries the container gets one row
	 * height per entry, e.g. 3 entries with itemHeight 1075 give (1075/5)*3 = 645 px; five or more
	 * get the full itemHeight and the list scrolls.
	 */
	public void setData(ArrayList<MultiChoiceItem> data) {		
		int n = data.size();
		if (n <= 0) {
			return;
		}
		ArrayList<MultiChoiceItem> items = new ArrayList<MultiChoiceItem>();		
		for (int i = 0; i < n; i++) {
			if (data.get(i) != null) {
				items.add(data.get(i));
			}			
		}
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
		if(data.size() < 5) {
			if (container != null) {
				// The container is detached so it can be added back with new layout params.
				removeAllViews();
				RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(itemWidth, (itemHeight / 5) * data.size());
				this.addView(container, containerParams);
			}
		} else if (container != null) {
			removeAllViews();
			RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			this.addView(container, containerParams);
		}
	}
	
	/**
	 * The adapter writes this outer flag, and getView reads it on the next rebind to choose gray
	 * or white text.
	 */
	public void setDisable(boolean disable) {
		disabled = disable;
		if (adapter != null) {
			adapter.setDisabled(disabled);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Row view: a bold TextView 7/10 of itemWidth wide and itemHeight/5 tall, inset by
	 * itemWidth/10, with a square CheckMarkView of side itemHeight/10 placed right of it.
	 */
	class MultiChoiceRow extends RelativeLayout {		
		Context context;
		private boolean checked = false;
		private TextView textView;
		int baseId = 0x1000;
		int idCounter = 1;
		CheckMarkView checkView;

		public MultiChoiceRow(Context context) {
			super(context);
			this.context = context;
			init();
		}
		
		public void init() {
			if (textView == null) {
				textView = new TextView(context);
			}
			textView.setTextColor(Color.WHITE);
			// The check view is placed RIGHT_OF the text by id, so the text needs an id; the
			// counter gives the two views in a row different ids.
			textView.setId(baseId + (++idCounter));		
			textView.setTextSize(textSizeUnit, textSize);
			textView.setTypeface(Typeface.DEFAULT_BOLD);
			textView.setPadding(0, 10, 0, 0);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(itemWidth / 10 * 7, itemHeight / 5);
			textViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			textViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			textViewLayoutParams.leftMargin = itemWidth / 10;
			this.addView(textView, textViewLayoutParams);
			if (checkView == null) {
				checkView = new CheckMarkView(context);
			}
			checkView.setId(baseId + (++idCounter));
			RelativeLayout.LayoutParams radioViewLayoutParams = new RelativeLayout.LayoutParams(itemHeight / 10, itemHeight / 10);
			radioViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, this.textView.getId());
			radioViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			this.addView(checkView, radioViewLayoutParams);
		}							
		
		public void setText(String text) {
			if (textView != null) {
				textView.setText(text);
			}
		}
		
		public void setTextColor(int color) {
			if (textView != null) {
				textView.setTextColor(color);
			}
		}

		/**
		 * Only stores the state on the check view; getView calls invalidate afterwards so the mark
		 * is redrawn.
		 */
		public void setChecked(boolean checked) {
			this.checked = checked;
			if (checkView != null) {
				checkView.setChecked(checked);			
			}
		}
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * getItem and getItemId return placeholders, so rows are identified by position only.
	 */
	class MultiChoiceAdapter extends BaseAdapter {
		private Context context;
		int selected = -1;
		private ArrayList<MultiChoiceItem> items = new ArrayList<MultiChoiceItem>();
		MultiChoiceRow currentRow = null;
		
		public MultiChoiceAdapter(Context context) {
			this.context = context;
		}
				
		public void setItems(ArrayList<MultiChoiceItem> items) {
			this.items.clear();
			for (int i = 0; i < items.size(); i++) {
				this.items.add(items.get(i));
			}			
		}

		public void setDisabled(boolean disabled) {
			MultiChoiceList.this.disabled = disabled;
		}
		
		// Toggles the checked state of the item at the given index
		public void select(int index) {
			// selected records the index even when it is out of range; only an in-range index
			// flips the flag.
			selected = index;
			if (selected >= 0 && selected < items.size()) {
				boolean check = (!items.get(selected).checked);
				items.get(selected).checked = check;
			}			
		}
		
		/**
		 * Indexes at or past the end report false.
		 */
		public boolean isChecked(int index) {
			if (index < items.size()) {
				return items.get(index).checked;
			} else {
				return false;
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses a recycled row when one is given, then rebinds check state, text color (gray
		 * while disabled) and text. invalidate on the check view is needed because setChecked
		 * alone does not redraw it.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			if (convertView == null) {
				currentRow = new MultiChoiceRow(context);
			} else {
				currentRow = (MultiChoiceRow)convertView;
			}
			if(position < items.size()) {
				currentRow.setChecked(items.get(position).checked);
				if (disabled) {
					currentRow.setTextColor(Color.GRAY);
				} else {
					currentRow.setTextColor(Color.WHITE);
				}
				String text = (items.get(position).text);
				currentRow.setText(text);
				currentRow.checkView.invalidate();
			}
			return currentRow;
		}
	}
	
	/**
	 * Square box drawn on the canvas: a white frame, with a red check mark inside when checked.
	 */
	class CheckMarkView extends View {
		boolean checked = false;
		Paint paint = new Paint();
		RectF rect = null;

		public CheckMarkView(Context _context) {			
			super(_context);
		}
		
		public void setChecked(boolean _checked) {
			checked = _checked;
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			paint.setAntiAlias(true);	
			paint.setColor(Color.RED);
			paint.setStrokeWidth(5.0f);
			// The mark is two 5-px red strokes through (5, h/2), (w/2, h-5) and (w-5, 5); a 107-px
			// box gives (5,53), (53,102) and (102,5).
			if (checked) {
				canvas.drawLine(5.0f, this.getHeight()/2, this.getWidth()/2, this.getHeight() - 5, paint);
				canvas.drawLine(this.getWidth()/2, this.getHeight() - 5, this.getWidth() - 5, 5.0f, paint);
			}
			paint.setStrokeWidth(6.0f);
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.STROKE);						
			// The frame rectangle is built from the view size at the first draw and reused on
			// later draws.
			if(rect == null) {
				rect = new RectF(0, 0, this.getWidth(), this.getHeight());
			}
			canvas.drawRect(rect, paint);
			super.onDraw(canvas);
		}
	}	
}
