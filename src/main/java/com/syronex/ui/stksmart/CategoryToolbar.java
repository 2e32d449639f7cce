/*
 * Builds a toolbar strip of four text labels in a horizontal row, centred over a drawable
 * background, and passes taps on the add and delete labels to an optional Handler as messages. The
 * constructor looks up drawables by name. buildLayout then adds the row and an extra panel, shows
 * the row, and fills it through createLabels. Callers update the count label and enable or grey
 * the action labels by their fixed array positions 0 to 3, which match the category codes.
 */
package com.syronex.ui.stksmart;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CategoryToolbar extends RelativeLayout {

	/**
	 * Array order fixes each label's index, view id offset and message arg1, so the setters below
	 * depend on it.
	 */
	private final Category[] categories = { 
			new Category(0, "0"), 					// 筆數
			new Category(1, "筆結果"), 	// 總筆數
			new Category(2, "加入"), 					// 新增
			new Category(3, "刪除")						// 刪除
	};
	private LinearLayout row = null;
	private RelativeLayout hiddenPanel = null;
	private int trashcanIcon;
	private int trashcanOverIcon;
	private TextView [] labels = null;
	
	private Handler handler = null;
	private float textSize = 26f;
	
	public CategoryToolbar(Context context, float textSize) {
		super(context);
		
		this.textSize = textSize;
		
		trashcanIcon = context.getResources().getIdentifier("trashcan","drawable", context.getPackageName());
		trashcanOverIcon = context.getResources().getIdentifier("trashcan_over","drawable", context.getPackageName());
		
		buildLayout(context);
	}
	
	/**
	 * The row must exist before createLabels runs, since each label and divider is appended to it.
	 */
	private void buildLayout(Context context) {
		setBackgroundResource(context.getResources().getIdentifier("itoolbar","drawable", context.getPackageName()));
		
		LayoutParams rllp;
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		rllp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(row, rllp);
		
		hiddenPanel = new RelativeLayout(context);
		rllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(hiddenPanel, rllp);
		
		showCategories();
		
		createLabels();
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	public void createLabels() {
		labels = new TextView[categories.length];
		
		final Context context = getContext();
		final int istock_sec;
		istock_sec = context.getResources().getIdentifier("istock_sec","drawable", context.getPackageName());

		for( int x=0;x<labels.length;x++) {
			
			labels[x] = new TextView(getContext());
			labels[x].setText(categories[x].label);
			// The id encodes the index so the click listener can recover it; for example, the
			// delete label gets id 1998 and sends arg1 3.
			labels[x].setId(1995+x);
			LinearLayout.LayoutParams llp; 
				// Zero width with weights splits the space left after the dividers 1:2:1:1, giving
				// the total-count label twice the width of each other label.
				llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1);
			if( x==1 ) {
				llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 2);
			}
			labels[x].setLayoutParams(llp);
			labels[x].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			labels[x].setTextColor(Color.WHITE);
			labels[x].setGravity(Gravity.CENTER);
			
			// Only codes 2 and 3 get a listener, so taps on the two count labels do nothing.
			if( categories[x].code==2 || categories[x].code==3 ) {
				// Divider placed before the add and delete labels
				Button BlankButtonForDivAction = new Button(getContext());
				BlankButtonForDivAction.setBackgroundResource(istock_sec);
				row.addView(BlankButtonForDivAction, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));

                labels[x].setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int clicked_id = v.getId()-1995;
						Message msg;
						msg = Message.obtain();
						msg.what = 0;
						msg.arg1 = clicked_id;
						// With no handler set, taps are dropped silently.
						if( handler != null ) {
							handler.sendMessage(msg);
						}
					}
				});
			}
			
			row.addView(labels[x]);
		}
	}
	
	public void setResultCount(int x) {
		labels[0].setText(""+x);
	}
	
	public void setAddEnabled(boolean en) {
		labels[2].setEnabled(en);
		// Disabled labels are drawn light grey so the state is visible, and turn white again when
		// re-enabled.
		if(en==false) {
			labels[2].setTextColor(0xffB5B5B5);
		} else {
			labels[2].setTextColor(Color.WHITE);
		}
	}
	
	public void setDeleteEnabled(boolean en) {
		labels[3].setEnabled(en);
		if(en==false) {
			labels[3].setTextColor(0xffB5B5B5);
		} else {
			labels[3].setTextColor(Color.WHITE);
		}
	}
	
	public void setClickCategory(int xxx) {
		// performClick on index 2 or 3 sends the same message a tap would; indexes 0 and 1 have no
		// listener, and any index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		labels[xxx].performClick();
	}
	
	public class Category {
		public int code;
		public String label = null;
		public Category(int code, String label) {
			this.code = code;
			this.label = label;
		}
	}
	
	public void showCategories() {
		// The panel is made invisible, not gone, so it still takes its centred space while the row
		// is shown.
		hiddenPanel.setVisibility(View.INVISIBLE);
		row.setVisibility(View.VISIBLE);
	}

}
