/*
 * Shows a scrollable list of text rows with a radio indicator, where one index is the selected
 * one. The outer layout holds a sized container with a ListView backed by RadioChoiceAdapter,
 * which keeps a string list and the selected index. Each getView clears the recycled
 * RadioChoiceRow and runs its init again, so the indicator background matches the current checked
 * and disabled state. Taps and setClicked move the selection and rebind the list; taps also post
 * the position to the handler unless the list is disabled. Long labels are fitted by shrinking the
 * text size in steps.
 */
package com.syronex.ui.etenwidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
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

import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;

public class SingleChoiceList extends RelativeLayout {
	
	Context context;
	final String tag = "EtenSingleChoiceList";
	private int textSizeUnit = TypedValue.COMPLEX_UNIT_PX;
	/**
	 * Pixel size from ScreenScaleManager for a base of 25; setTextSize can replace it.
	 */
	public int textSize = (int) ScreenScaleManager.getInstance().getTextSize(25);
	/**
	 * Working size for the shrink loop in RadioChoiceRow.setText; it is shared by all rows and
	 * only meaningful during that call.
	 */
	private int reserved = 0;
	private int itemWidth = -1;
	private int itemHeight = -1;
	private int clickedIndex = -1;
	
	ListView listView;
	RelativeLayout container;
	RadioChoiceAdapter adapter;
	
	Handler handler = null;
	private boolean disabled = false;

	public SingleChoiceList(Context context) {
		super(context);
		this.context = context;		
		// The list area is 0.76 of the screen width and 0.56 of the screen height; each row uses a
		// fifth of that height.
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		itemWidth = (int)(dm.widthPixels * 0.8 * 0.95);
		itemHeight = (int)(dm.heightPixels * 0.8 * 0.7);
		setupViews();	
	}

	private void setupViews() {
		if (container == null) {
			container = new RelativeLayout(context);
		}
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
		this.addView(container, containerParams);
		if (listView == null) {
			listView = new ListView(context);
		}
		adapter = new RadioChoiceAdapter(context);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDividerHeight(0);
		listView.setSelected(false);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A disabled list ignores taps: the selection does not change and no message is
				// sent.
				if (disabled) {
					return;
				}
				adapter.select(position);
				adapter.notifyDataSetChanged();
				
				if (handler != null) {
                    Message msg = Message.obtain();
                    // The message carries only the tapped position in what.
                    msg.what = position;
                    handler.sendMessage(msg);
                }
			}
		});
		container.addView(listView);
	}
	
	/**
	 * Moves the selection without notifying the handler. An index at or past the item count is
	 * skipped, while a negative index passes and leaves no row checked, because getView only
	 * checks the row equal to selected.
	 */
	public void setClicked(int index) {
		clickedIndex = index;
		if (clickedIndex < adapter.getCount()) {
			adapter.select(clickedIndex);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * index is stored even when data is empty and the call returns early. Null strings are
	 * dropped, the adapter gets the list and the selected index, and setSelection scrolls so that
	 * row is shown. Fewer than five entries give a container of (itemHeight/5) per entry;
	 * otherwise it gets the full itemHeight.
	 */
	public void setData(ArrayList<String> data, int index) {
		clickedIndex = index;
		int n = data.size();
		if (n <= 0) {
			return;
		}
		ArrayList<String> items = new ArrayList<String>();		
		for (int i = 0; i < n; i++) {
			if (data.get(i) != null) {
				items.add(data.get(i));
			}			
		}
		adapter.setItems(items, clickedIndex);
		adapter.notifyDataSetChanged();
		if (listView != null) {
			listView.setSelection(clickedIndex);
		}
		if(data.size() < 5) {
			if (container != null) {
				removeAllViews();
				RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(itemWidth, (itemHeight / 5) * data.size());
				this.addView(container, containerParams);
			}
		} else if (container != null) {
			removeAllViews();
			this.addView(container, new RelativeLayout.LayoutParams(itemWidth, itemHeight));
		}
	}
	
	/**
	 * The adapter keeps its own copy of the flag and hands it to each row when the row is bound.
	 */
	public void setDisable(boolean disable) {
		disabled = disable;
		if (adapter != null) {
			adapter.setDisabled(disabled);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Same geometry as the multi-choice row: text 7/10 of itemWidth and itemHeight/5 tall, with an
	 * indicator of side itemHeight/10 to its right.
	 */
	class RadioChoiceRow extends RelativeLayout {		
		Context context;
		private boolean checked = false;
		private boolean disabled = false;
		private TextView textView;
		int baseId = 0x1000;
		int idCounter = 1;
		RadioButtonView radioView;
		private ResourceHelper resources;
		RelativeLayout.LayoutParams params;

		public RadioChoiceRow(Context context) {
			super(context);
			this.context = context;
			init();
		}
		
		public void init() {
			if (textView == null) {
				textView = new TextView(context);
			}
			// init runs again on every bind, so checked and disabled must be set before it is
			// called; the color and background picked here come from those fields.
			if (disabled) {
				textView.setTextColor(Color.GRAY);
			} else {
				textView.setTextColor(Color.WHITE);
			}
			// Ids let the indicator be placed RIGHT_OF the text; the counter keeps growing across
			// re-inits, so each call gives new, distinct ids.
			textView.setId(baseId + (++idCounter));
			textView.setTextSize(textSizeUnit, textSize);
			textView.setTypeface(Typeface.DEFAULT_BOLD);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setPadding(0, 10, 0, 0);
			params = new RelativeLayout.LayoutParams(itemWidth / 10 * 7, itemHeight / 5);
			params.leftMargin = itemWidth / 10;
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			this.addView(textView, params);
			if (radioView == null) {
				radioView = new RadioButtonView(context);
			}
			radioView.setId(baseId + (++idCounter));
			if (resources == null) {
				resources = new ResourceHelper(context);
			}
			// Checked rows show radio_btn_on; unchecked rows get the gray drawable while disabled
			// and radio_btn_off otherwise. Drawables are looked up by name through ResourceHelper.
			if (checked) {
				radioView.setBackgroundResource(resources.getDrawableId("radio_btn_on"));
			} else {
				if (disabled) {
					radioView.setBackgroundResource(resources.getDrawableId("radio_btn_on_gray"));
				} else {
					radioView.setBackgroundResource(resources.getDrawableId("radio_btn_off"));
				}				
			}
			RelativeLayout.LayoutParams radioViewLayoutParams = new RelativeLayout.LayoutParams(itemHeight / 10, itemHeight / 10);
			radioViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, this.textView.getId());
			radioViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			this.addView(radioView, radioViewLayoutParams);
		}							
		
		// Shrinks the text size until the text fits the available width
		public void setText(String text) {
			// Measured widths include the 10 px that measureText adds. If a label at size 25 is
			// too wide, the loop tries (int)(25*0.95) = 23, then 21, then 19, setting each size on
			// the TextView. It stops at the first size whose width is not above itemWidth/10*7,
			// which is 574 px when itemWidth is 820.
			int length = (int) measureText(textSize, text);
			if ((itemWidth / 10 * 7) > length) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			} else {
				reserved = textSize;
				do {
					reserved = (int) (reserved * 0.95);
					length = (int) measureText(reserved, text);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, reserved);
				} while ((itemWidth / 10 * 7) < length);
			}
			textView.setText(text);
		}

		/**
		 * setChecked and setDisabled only store state; it takes effect when init runs on the next
		 * bind.
		 */
		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		public void setDisabled(boolean disabled) {
			this.disabled = disabled;
         }
		
		/**
		 * Width of the text for a plain TextPaint at the given pixel size, plus 10 px of slack.
		 */
		private float measureText(int textSize, String text) {
			TextPaint textPaint = new TextPaint();
			textPaint.setTextSize(textSize);
			return textPaint.measureText(text) + 10.0f;
		}
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	class RadioChoiceAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Scratch value, set on each getView before it is passed to the row.
		 */
		private boolean checked = false;
		private boolean disabled = false;
		int selected = -1;
		private ArrayList<String> items = new ArrayList<String>();
		RadioChoiceRow currentRow = null;
		
		public RadioChoiceAdapter(Context context) {
			this.context = context;
		}
				
		/**
		 * The selected index arrives with the data, so rows bound after this show it checked.
		 */
		public void setItems(ArrayList<String> items, int index) {
			selected = index;
			this.items.clear();
			for (int i = 0; i < items.size(); i++) {
				this.items.add(items.get(i));
			}			
		}
		
		public void select(int index) {
			selected = index;
		}
		
		public void setDisabled(boolean disable) {
			disabled = disable;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		/**
		 * getItem and getItemId both return the position itself.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each bind clears the row's children and rebuilds them with init, so the indicator
		 * follows the current selected index and disabled flag; the two branches differ only in
		 * the checked value. Text is set last because init keeps the same TextView instance but
		 * resets its size.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			if (convertView == null) {
				currentRow = new RadioChoiceRow(context);
			} else {
				currentRow = (RadioChoiceRow)convertView;
			}
			if (selected == position && position < items.size()) {
				checked = true;
				currentRow.setChecked(checked);
				currentRow.setDisabled(disabled);
				currentRow.removeAllViews();
				currentRow.init();
			} else {
				checked = false;
				currentRow.setChecked(checked);
				currentRow.setDisabled(disabled);
				currentRow.removeAllViews();
				currentRow.init();
			}
			if(position < items.size()) {
				String text = (items.get(position));
				currentRow.setText(text);			
			}
			return currentRow;
		}
	}
	
	/**
	 * Draws nothing itself; its look is the background drawable set in RadioChoiceRow.init.
	 */
	class RadioButtonView extends View {
		Paint paint = new Paint();

		public RadioButtonView(Context _context) {
			super(_context);
		}		
	}
	
	/**
	 * Takes effect on each row's next bind, since init reads these fields each time; setText then
	 * sets a pixel size based on textSize.
	 */
	public void setTextSize(int unit, int size) {
		textSizeUnit = unit;
		textSize = size;
	}
}
