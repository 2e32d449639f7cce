/*
 * Supplies a ListView with one view per TechIndicatorConfig: a cyan title line followed by one row
 * per parameter field, each row holding a label and four right-aligned values taken from
 * formatParam with column indices 0 to 3. Rows are stacked in a RelativeLayout by placing each one
 * BELOW the previous view's id, so every created view gets a fresh id from a shared static
 * counter. Column widths are fractions of the width given at construction, and row height is
 * derived from titleSize.
 */
package com.syronex.ui.stktech;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;

public class ParamListAdapter extends BaseAdapter {
	/**
	 * Shared by all adapter instances and never reset, so ids keep growing across every view built
	 * in the process; it starts at 100, above the fixed ids 1 to 7 used by ParamPanel's header.
	 */
	private static int nextViewId = 100;
	private Context context = null;
	/**
	 * Both sizes are pixel values passed to setTextSize with COMPLEX_UNIT_PX; titleSize also sets
	 * every row height as titleSize*1.7, e.g. 20 gives 34 px.
	 */
	public int titleSize = (int)ScreenScaleManager.getInstance().getTextSize(18);
	public int cellTextSize = (int)ScreenScaleManager.getInstance().getTextSize(18);
	private ArrayList<TechIndicatorConfig> items = null;
	/**
	 * width is the total row width that the 0.3 and 0.18 column fractions in getView are taken
	 * from.
	 */
	protected int width;
	protected int height;
	
	public ParamListAdapter(Context con, int _width, int _height, ArrayList<TechIndicatorConfig> _items){
		super();
		context = con;
		items = _items;
		
		this.width = _width;
		this.height = _height;
	}
	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each call builds a fresh view tree and takes 2 + 6 ids per field from the counter, e.g. 20
	 * ids for a three-field item.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout layout = new RelativeLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		layout.setId(nextViewId++);

		TechIndicatorConfig item = (TechIndicatorConfig)getItem(position);
		// With zero fields the loop is skipped and only the title is shown.
		int fieldCount = item.getItemCount();
		
		// Create title
		TextView title = new TextView(context);
		title.setId(nextViewId++);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.CYAN);
		title.setText(item.getTitle());
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);		
		params = new LayoutParams(LayoutParams.FILL_PARENT,(int)(titleSize*1.7));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout.addView(title, params);
				
		RelativeLayout leftLayout = null;
		for(int i=0; i<fieldCount; ++i){
			RelativeLayout linearLayout = new RelativeLayout(context);
			
			params = new LayoutParams(LayoutParams.FILL_PARENT,(int)(titleSize*1.7));
			// The first row anchors under the title; later rows anchor under leftLayout, the row
			// built in the previous pass, which is why leftLayout is assigned at the end of the
			// loop.
			if(i==0)
				params.addRule(RelativeLayout.BELOW, title.getId());
			else
				params.addRule(RelativeLayout.BELOW, leftLayout.getId());
			
			linearLayout.setId(nextViewId++);
			// The drawable is looked up by name at runtime; getIdentifier returns 0 when no
			// drawable of that name exists.
			linearLayout.setBackgroundResource(context.getResources().getIdentifier("news_title", "drawable", context.getPackageName()));
			
			layout.addView(linearLayout,params);

			// Label
			TextView label = new TextView(context);
			label.setId(nextViewId++);
			label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			label.setText(item.getLabel(i));
			label.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellTextSize);
			params = new LayoutParams((int)(this.width*0.3), (int)(titleSize*1.7));			
			params.leftMargin = 5;
    		params.addRule(RelativeLayout.CENTER_VERTICAL);
			linearLayout.addView(label, params);

			TextView mon = new TextView(context);
			mon.setId(nextViewId++);
			mon.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			// Values for column indices 0 to 3 go left to right after the label, each 18% of width
			// and chained to the previous one with RIGHT_OF.
			mon.setText(item.formatParam(0,i));
			mon.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellTextSize);
			params = new LayoutParams((int)(this.width*0.18), (int)(titleSize*1.7));			
			params.leftMargin = -5;
    		params.addRule(RelativeLayout.CENTER_VERTICAL);
    		params.addRule(RelativeLayout.RIGHT_OF, label.getId());
			linearLayout.addView(mon, params);
			
			// Week
			TextView week = new TextView(context);
			week.setId(nextViewId++);
			week.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			week.setText(item.formatParam(1,i));
			week.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellTextSize);
			params = new LayoutParams((int)(this.width*0.18), (int)(titleSize*1.7));
    		params.addRule(RelativeLayout.CENTER_VERTICAL);
    		params.addRule(RelativeLayout.RIGHT_OF, mon.getId());
			linearLayout.addView(week, params);
			
			TextView day = new TextView(context);
			day.setId(nextViewId++);
			day.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			day.setText(item.formatParam(2,i));
			day.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellTextSize);
			params = new LayoutParams((int)(this.width*0.18), (int)(titleSize*1.7));
    		params.addRule(RelativeLayout.CENTER_VERTICAL);
    		params.addRule(RelativeLayout.RIGHT_OF, week.getId());
			linearLayout.addView(day, params);
			
			// Minute
			TextView minute = new TextView(context);
			minute.setId(nextViewId++);
			minute.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			minute.setText(item.formatParam(3,i));
			minute.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellTextSize);
			params = new LayoutParams((int)(this.width*0.18), (int)(titleSize*1.7));
    		params.addRule(RelativeLayout.CENTER_VERTICAL);
    		params.addRule(RelativeLayout.RIGHT_OF, day.getId());
			linearLayout.addView(minute, params);
			
			params = (LayoutParams)label.getLayoutParams();
			// The five fractions add up to 102% of width, so for widths of a few hundred pixels
			// this correction is negative and shrinks the label to fit, minus a further
			// titleSize*0.3. E.g. width 1000 and titleSize 20: 300 + 4*180 = 1020, so the label
			// becomes 300 + (1000 - 1020) - 6 = 274. The params object is the one given to addView
			// and nothing is laid out yet, so the in-place change takes effect.
			params.width += (this.width-((int)(this.width*0.3) + (int)(this.width*0.18) + (int)(this.width*0.18) + (int)(this.width*0.18) + (int)(this.width*0.18))) - (int)(titleSize*0.3);
			
			// Remembers this row so the next one can be placed BELOW it.
			leftLayout = linearLayout;
		}
		
		return layout;
	}
}
