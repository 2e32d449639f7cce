/*
 * Builds a black settings panel for editing one technical indicator's integer parameters per chart
 * period: four period tabs above a scrolling area holding a value caption, a seek bar between
 * minus and plus buttons, and one row per model item. selectedPeriod (set by the tabs) and
 * selectedIndex (set when a row's text field gains focus) together pick which model parameter the
 * seek bar edits. Each progress change is written into the model as minimum plus progress and
 * copied into that row's text field. When the model has per-item checked flags, each row also gets
 * a checkbox stored in the model that enables or disables the row's field and, for the selected
 * row, the seek bar. Some indicator types get no adjustable parameters and only show a notice.
 * reset re-applies the model's parameters and returns to the daily tab, and getEdit reports
 * whether the seek bar or step buttons changed anything.
 */
package com.syronex.ui.stktech;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

public class IndicatorParamView extends RelativeLayout {
	/**
	 * Sizes come from ScreenScaleManager and are applied with COMPLEX_UNIT_PX, so they are pixel
	 * values, not sp.
	 */
	public int tabTextSize = (int)com.syronex.ui.scale.ScreenScaleManager.getInstance().getTextSize(18);
	public int valueTextSize = (int)com.syronex.ui.scale.ScreenScaleManager.getInstance().getTextSize(18);
	public int rowTextSize = (int)com.syronex.ui.scale.ScreenScaleManager.getInstance().getTextSize(21);
	private Context context = null;

	/**
	 * Floor for the tab height: 1.3 times the tab text size, e.g. a text size of 20 gives 26 px.
	 */
	private final int minTabHeight = (int)((double)tabTextSize*1.3);
	private int width, height, tabHeight = 0;

	private TextView dailyTab = null;
	private TextView weeklyTab = null;
	private TextView monthlyTab = null;
	private TextView minuteTab = null;
	private TextView selectedTab = null;
	private RelativeLayout contentLayout = null;
	private TechIndicatorConfig model = null;
	private TextView valueLabel = null;
	private SeekBar seekBar = null;
	private CheckBox[] checkBoxes = null;
	private EditText[] valueFields = null;
	private RadioButton radio3K2D = null;
	private RadioButton radio3D2K = null;

	/**
	 * selectedPeriod is 0 daily, 1 weekly, 2 monthly, 3 minute, as mapped in tabClickListener;
	 * selectedIndex is the model item the seek bar currently edits.
	 */
	private int selectedPeriod = 0, selectedIndex = 0;
	private boolean noParams = false, edited = false;

	/**
	 * Finds the row by identity of the checkbox, stores the flag in the model for the current
	 * period, and enables or disables that row's field; the seek bar follows only if this row is
	 * the selected one.
	 */
	private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int index = 0;
			for(index = 0; index < checkBoxes.length; index++) if(checkBoxes[index] == buttonView) break;
			// A button that is not one of the checkboxes leaves the model untouched.
			if(index >= checkBoxes.length) return;

			model.setChecked(selectedPeriod, index, isChecked);
			if(isChecked) {
				valueFields[index].setEnabled(true);
				if(index == selectedIndex && !seekBar.isEnabled()) seekBar.setEnabled(true);
			}
			else {
				valueFields[index].setEnabled(false);
				if(index == selectedIndex && seekBar.isEnabled()) seekBar.setEnabled(false);
			}
		}
	};

	/**
	 * When a value field gains focus, its row becomes selectedIndex and the seek bar is reloaded
	 * with that item's range and value; losing focus changes nothing.
	 */
	private OnFocusChangeListener focusListener = new OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			if(!hasFocus) return;
			int count = model.getItemCount(), index = 0;
			for(index = 0; index < count; index++) {
				if(v == valueFields[index]) {
					selectedIndex = index;
					break;
				}
			}
			// Focus on a view that is not a value field keeps the previous selection.
			if(index >= count) return;
			// Progress is the parameter offset from the item's minimum, e.g. minimum 2 and value 9
			// give progress 7.
			int progress = model.getParam(selectedPeriod, selectedIndex) - model.getMinValue(selectedIndex);
			// setMax runs before setProgress so the new value is not clamped to the previous
			// item's range, e.g. an old max of 10 would cut a progress of 50 down to 10.
			seekBar.setMax(model.getValueRange(selectedIndex));
			seekBar.setProgress(progress);
			seekBar.setSecondaryProgress(progress);
			valueLabel.setText(model.describeItem(selectedIndex));
			// With checked flags the seek bar is usable only while the focused item is checked.
			if(model.hasCheckedFlags()) {
				if(model.isChecked(selectedPeriod, index)) {
					seekBar.setEnabled(true);
				}
				else {
					seekBar.setEnabled(false);
				}
			}
		}
	};

	public IndicatorParamView(Context context, int width, int height, TechIndicatorConfig model) {
		super(context);

		this.setBackgroundColor(Color.BLACK);
		this.context = context;
		this.width = width;
		this.height = height;
		this.model = model;
		// Tab height is 8% of the view height unless that is below minTabHeight, e.g. height 800
		// gives 64 px against a floor of 26.
		int tempHeight = (int)((double)this.height*0.08);
		this.tabHeight = (tempHeight > minTabHeight) ? tempHeight : this.minTabHeight;
		buildLayout();
	}

	private void buildLayout() {
		RelativeLayout tabLayout = new RelativeLayout(context);
		// This 95% width is provisional; it is replaced by the summed tab widths once all four
		// tabs are placed.
		LayoutParams layoutParams = new LayoutParams((int)((double)width*0.95), tabHeight);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.topMargin = (int)((double)height*0.02);
		// Fixed ids 1 to 7 let RelativeLayout rules such as RIGHT_OF and BELOW refer to these
		// views; ids inside the content area start at 100.
		tabLayout.setId(1);
		this.addView(tabLayout, layoutParams);
		
		dailyTab = new TextView(context);
		dailyTab.setId(2);
		dailyTab.setGravity(Gravity.CENTER);
		dailyTab.setOnClickListener(tabClickListener);
		dailyTab.setText("日線");
		dailyTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
		// Eight radii give top-left, top-right, bottom-right and bottom-left corner pairs, so only
		// the top corners are rounded.
		RoundRectShape rectShape = new RoundRectShape(new float[] {5, 5, 5, 5, 0, 0, 0, 0}, null, null);
		ShapeDrawable shapeDraw = new ShapeDrawable(rectShape);
		// The selected tab uses the same dark grey as the content frame below it, while unselected
		// tabs are plain grey.
		shapeDraw.getPaint().setColor(0xFF4F4F4F);
		dailyTab.setBackgroundDrawable(shapeDraw);
		int tabWidthOriginal = 0;
		layoutParams= new LayoutParams((int)((double)width*0.22), tabHeight);
		// Running total of tab widths plus left margins; with width 1000 it ends at 220 + 3 × (220
		// + 23) = 949.
		tabWidthOriginal += ((int)((double)width*0.22)) + 0;
		tabLayout.addView(dailyTab, layoutParams);
		selectedTab = dailyTab;

		weeklyTab = new TextView(context);
		weeklyTab.setId(3);
		weeklyTab.setGravity(Gravity.CENTER);
		weeklyTab.setOnClickListener(tabClickListener);
		weeklyTab.setText("週線");
		weeklyTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
		rectShape = new RoundRectShape(new float[] {5, 5, 5, 5, 0, 0, 0, 0}, null, null);
		shapeDraw = new ShapeDrawable(rectShape);
		shapeDraw.getPaint().setColor(Color.GRAY);
		weeklyTab.setBackgroundDrawable(shapeDraw);
		layoutParams = new LayoutParams((int)((double)width*0.22), tabHeight);
		layoutParams.leftMargin = (int)((double)width*0.023);
		tabWidthOriginal += ((int)((double)width*0.22)) + ((int)((double)width*0.023));
		layoutParams.addRule(RelativeLayout.RIGHT_OF, dailyTab.getId());
		tabLayout.addView(weeklyTab, layoutParams);

		monthlyTab = new TextView(context);
		monthlyTab.setId(4);
		monthlyTab.setGravity(Gravity.CENTER);
		monthlyTab.setOnClickListener(tabClickListener);
		monthlyTab.setText("月線");
		monthlyTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
		rectShape = new RoundRectShape(new float[] {5, 5, 5, 5, 0, 0, 0, 0}, null, null);
		shapeDraw = new ShapeDrawable(rectShape);
		shapeDraw.getPaint().setColor(Color.GRAY);
		monthlyTab.setBackgroundDrawable(shapeDraw);
		layoutParams = new LayoutParams((int)((double)width*0.22), tabHeight);
		layoutParams.leftMargin = (int)((double)width*0.023);
		tabWidthOriginal += ((int)((double)width*0.22)) + ((int)((double)width*0.023));
		layoutParams.addRule(RelativeLayout.RIGHT_OF, weeklyTab.getId());
		tabLayout.addView(monthlyTab, layoutParams);

		minuteTab = new TextView(context);
		minuteTab.setId(5);
		minuteTab.setGravity(Gravity.CENTER);
		minuteTab.setOnClickListener(tabClickListener);
		minuteTab.setText("分線");
		minuteTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
		rectShape = new RoundRectShape(new float[] {5, 5, 5, 5, 0, 0, 0, 0}, null, null);
		shapeDraw = new ShapeDrawable(rectShape);
		shapeDraw.getPaint().setColor(Color.GRAY);
		minuteTab.setBackgroundDrawable(shapeDraw);
		layoutParams = new LayoutParams((int)((double)width*0.22), tabHeight);
		layoutParams.leftMargin = (int)((double)width*0.023);
		tabWidthOriginal += ((int)((double)width*0.22)) + ((int)((double)width*0.023));
		layoutParams.addRule(RelativeLayout.RIGHT_OF, monthlyTab.getId());
		tabLayout.addView(minuteTab, layoutParams);
		// The tab strip and the grey frame both take the summed width, so their edges line up.
		tabLayout.getLayoutParams().width = tabWidthOriginal;

		RelativeLayout scrollParentLayout = new RelativeLayout(context);
		layoutParams = new LayoutParams(tabWidthOriginal, (int)((double)height*0.88));
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.BELOW, tabLayout.getId());
		scrollParentLayout.setId(6);
		scrollParentLayout.setBackgroundColor(0xFF4F4F4F);
		this.addView(scrollParentLayout, layoutParams);

		ScrollView vScroll = new ScrollView(context);
		vScroll.setVerticalScrollBarEnabled(true);
		vScroll.setScrollbarFadingEnabled(false);
		contentLayout = new RelativeLayout(context);
		vScroll.addView(contentLayout);
		// The scroll view is 90% wide and 83% high and centred in the grey frame, leaving a grey
		// border around it.
		layoutParams = new LayoutParams((int)((double)width*0.9), (int)((double)height*0.83));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutParams.addRule(RelativeLayout.BELOW, tabLayout.getId());
		contentLayout.setId(7);
		rectShape = new RoundRectShape(new float[] {15, 15, 15, 15, 15, 15, 15, 15}, null, null);
		shapeDraw = new ShapeDrawable(rectShape);
		contentLayout.setBackgroundDrawable(shapeDraw);
		scrollParentLayout.addView(vScroll, layoutParams);
		buildParamSection();
	}

	/**
	 * Decides whether the indicator has adjustable parameters, then builds the caption, seek bar,
	 * step buttons, divider and one row per model item, assigning ids upward from 100 for layout
	 * rules.
	 */
	private void buildParamSection() {
		int nextId = 100;
		
		// indicator types whose parameters are not adjustable
		if(true == model.mainChart) {
			// Main-chart types 3, 4, 5, 9, 10 and 66 have no parameters; every other main-chart
			// type does.
			if((model.indicatorType == 3) || (model.indicatorType == 4)
			   || (model.indicatorType == 5) || (model.indicatorType == 9)
			   || (model.indicatorType == 10) || (model.indicatorType == 66)) {
				noParams = true;
			}
		}
		else {
			// For sub-charts, the listed types below 40 and every type from 40 to 99 have no
			// parameters; types from 100 up always get editing rows.
			if(model.indicatorType < 40) {
				if((model.indicatorType == 10) || (model.indicatorType == 19)
						|| (model.indicatorType == 12) || (model.indicatorType == 11)
						|| (model.indicatorType == 33) || (model.indicatorType == 34)
						|| (model.indicatorType == 35) || (model.indicatorType == 36)
						|| (model.indicatorType == 37)) {
					noParams = true;
				}
			}
			else if(model.indicatorType >= 40 && model.indicatorType < 60){
				noParams = true;
			}
			else if(model.indicatorType >= 60 && model.indicatorType < 100){
				noParams = true;
			}
		}
		
		valueLabel = new TextView(context);
		valueLabel.setId(nextId++);
		if(!noParams) valueLabel.setText(model.describeItem(0));
		valueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.topMargin = (int)((double)height*0.02);
		contentLayout.addView(valueLabel, layoutParams);

		seekBar = new SeekBar(context);
		if(noParams) seekBar.setEnabled(false);
		seekBar.setId(nextId++);
		// Loads the first item of the daily period, since selectedPeriod and selectedIndex both
		// start at 0.
		int progress = model.getParam(selectedPeriod, selectedIndex) - model.getMinValue(selectedIndex);
		seekBar.setMax(model.getValueRange(selectedIndex));
		seekBar.setProgress(progress);
		seekBar.setSecondaryProgress(progress);
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			// On release, writes the final value again and refreshes the selected field, guarded
			// so selectedIndex stays inside the field array.
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(IndicatorParamView.this.seekBar == seekBar) {
					if(valueFields.length > selectedIndex) {
						model.setParam(selectedPeriod, selectedIndex, (short)(model.getMinValue(selectedIndex) + IndicatorParamView.this.seekBar.getProgress()));
						valueFields[selectedIndex].setText(model.formatParam(selectedPeriod, selectedIndex));
					}
				}
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(IndicatorParamView.this.seekBar == seekBar) {
					edited = true;
					// Every intermediate position is written to the model at once, as minimum plus
					// progress cast to short, so the model always matches the bar.
					model.setParam(selectedPeriod, selectedIndex, (short)(model.getMinValue(selectedIndex) + progress));
					valueFields[selectedIndex].setText(model.formatParam(selectedPeriod, selectedIndex));
				}
			}
		});
		layoutParams = new LayoutParams((int)((double)width*0.4), LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.BELOW, valueLabel.getId());
		layoutParams.topMargin = 10;
		contentLayout.addView(seekBar, layoutParams);

		ImageView spinMinus = new ImageView(context);
		spinMinus.setId(nextId++);
		spinMinus.setScaleType(ScaleType.CENTER);
		// The drawable is looked up by name in the app's own package at run time.
		spinMinus.setImageResource(getResources().getIdentifier(
				"btn_minus", "drawable", context.getPackageName()));
		spinMinus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Steps are ignored when there are no parameters or the selected item is
				// unchecked.
				if(noParams) return;
				if(model.isChecked(selectedPeriod, selectedIndex) == false) return;
				edited = true;
				// Steps go through the seek bar, whose range clamps the value and whose change
				// callback writes it into the model and the field.
				seekBar.setProgress(seekBar.getProgress() - 1);
			}
		});
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.BELOW, valueLabel.getId());
		layoutParams.addRule(RelativeLayout.LEFT_OF, seekBar.getId());
		layoutParams.rightMargin = 10;
		contentLayout.addView(spinMinus, layoutParams);

		ImageView spinPlus = new ImageView(context);
		spinPlus.setId(nextId++);
		spinPlus.setScaleType(ScaleType.CENTER);
		spinPlus.setImageResource(getResources().getIdentifier(
				"btn_plus", "drawable", context.getPackageName()));
		spinPlus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(noParams) return;
				if(model.isChecked(selectedPeriod, selectedIndex) == false) return;
				edited = true;
				seekBar.setProgress(seekBar.getProgress() + 1);
			}
		});
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.BELOW, valueLabel.getId());
		layoutParams.addRule(RelativeLayout.RIGHT_OF, seekBar.getId());
		layoutParams.leftMargin = 10;
		contentLayout.addView(spinPlus, layoutParams);

		ImageView divider = new ImageView(context);
		divider.setId(nextId++);
		divider.setBackgroundColor(0xFF4F4F4F);
		// A 3 px dark-grey rule across the content width separates the controls from the parameter
		// rows.
		layoutParams = new LayoutParams((int)((double)width*0.9), 3);
		layoutParams.addRule(RelativeLayout.BELOW, seekBar.getId());
		layoutParams.topMargin = (int)((double)(valueTextSize)*0.5);
		contentLayout.addView(divider, layoutParams);

		TextView noParamLabel = null;
		if(true == noParams) {
			noParamLabel = new TextView(context);
			noParamLabel.setId(nextId++);
			noParamLabel.setText("無需參數設定");
			noParamLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowTextSize);
			layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.BELOW, divider.getId());
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.topMargin = (int)((double)(rowTextSize)*0.5);
			contentLayout.addView(noParamLabel, layoutParams);
		}

		int valueCount = model.getItemCount();
		TextView[] rowLabels = new TextView[valueCount];
		valueFields = new EditText[valueCount];
		RelativeLayout[] rowLayouts = new RelativeLayout[valueCount];
		// Checkboxes exist only when the model has checked flags; otherwise checkBoxes stays null
		// and updateChecks returns early.
		boolean singleClock = model.hasCheckedFlags();
		if(singleClock) checkBoxes = new CheckBox[valueCount];
		for(int i = 0; i < valueCount; i++) {
			String content = model.getLabel(i);
			rowLayouts[i] = new RelativeLayout(context);
			rowLayouts[i].setId(nextId++);
			layoutParams = new LayoutParams((int)((double)width*0.9), LayoutParams.WRAP_CONTENT);
			// Rows are chained vertically: the first sits under the divider, each later one under
			// the row before it.
			if(0 == i) layoutParams.addRule(RelativeLayout.BELOW, divider.getId());
			else layoutParams.addRule(RelativeLayout.BELOW, rowLayouts[i-1].getId());
			contentLayout.addView(rowLayouts[i], layoutParams);

			rowLabels[i] = new TextView(context);
			rowLabels[i].setId(nextId++);
			rowLabels[i].setText(content);
			rowLabels[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, rowTextSize);
			layoutParams = new LayoutParams(rowTextSize*4, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams.topMargin = (int)((double)rowTextSize*0.3);
			// Labels are four text sizes wide and start at 18% of the view width (0.9 × 0.2),
			// leaving room at the left for a checkbox.
			layoutParams.leftMargin = (int)((double)width*0.9*0.2);
			rowLayouts[i].addView(rowLabels[i], layoutParams);

			// For indicator type 16 the last item is shown as two radio buttons instead of a text
			// field.
			if((model.indicatorType == 16) && (valueCount-1 == i)) {
				RadioGroup dGroup = new RadioGroup(context);
				dGroup.setId(nextId++);
				dGroup.setOrientation(LinearLayout.VERTICAL);
				radio3K2D = new RadioButton(context);
				radio3K2D.setId(nextId++);
				radio3K2D.setText("3K-2D");
				radio3K2D.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowTextSize);
				dGroup.addView(radio3K2D, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				radio3D2K = new RadioButton(context);
				radio3D2K.setId(nextId++);
				radio3D2K.setText("3D-2K");
				radio3D2K.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowTextSize);
				dGroup.addView(radio3D2K, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// A stored value of 2 selects 3K-2D and any other value selects 3D-2K; this runs
				// before the listener is attached so it writes nothing back.
				if(2==model.getParam(selectedPeriod, i)) {
					radio3K2D.setChecked(true);
				}
				else {
					radio3D2K.setChecked(true);
				}
				dGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if(checkedId == radio3K2D.getId()) {
							// The radio choice is stored as 2 for 3K-2D and 1 for 3D-2K in the
							// last item of the current period.
							model.setParam(selectedPeriod, model.getItemCount() - 1, (short)2);
						}
						else {
							model.setParam(selectedPeriod, model.getItemCount() - 1, (short)1);
						}
					}
				});
				layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.RIGHT_OF, rowLabels[i].getId());
				rowLayouts[i].addView(dGroup,layoutParams);
			}
			// A field is created for every item, including the type 16 radio row where it is not
			// added to the layout, so valueFields indices match model item indices.
			valueFields[i] = new EditText(context);
			valueFields[i].setId(nextId++);
			valueFields[i].setTextColor(Color.WHITE);
			valueFields[i].setText(model.formatParam(selectedPeriod, i));
			valueFields[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, rowTextSize);
			valueFields[i].setBackgroundResource(getResources().getIdentifier(
					"title_banner_bg", "drawable", context.getPackageName()));
			valueFields[i].setPadding(0, 0, 0, 0);
			valueFields[i].setGravity(Gravity.CENTER);
			valueFields[i].setFocusable(true);
			valueFields[i].setOnFocusChangeListener(focusListener);
			if((model.indicatorType != 16) || (valueCount-1 != i)) {
				layoutParams = new LayoutParams(3*rowTextSize, (int)((double)rowTextSize*1.3));
				layoutParams.addRule(RelativeLayout.RIGHT_OF, rowLabels[i].getId());
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				layoutParams.leftMargin = 30;
				rowLayouts[i].addView(valueFields[i], layoutParams);
			}

			if(singleClock) {
				// The checkbox has only a vertical-centre rule, so it sits at the row's left edge
				// ahead of the label's margin.
				checkBoxes[i] = new CheckBox(context);
				checkBoxes[i].setId(nextId++);
				checkBoxes[i].setHeight((int)((double)rowTextSize*1.4));
				checkBoxes[i].setOnCheckedChangeListener(checkListener);
				layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				rowLayouts[i].addView(checkBoxes[i], layoutParams);
			}
		}
		// Focusing the first field lets the focus listener load its range and value into the seek
		// bar.
		if(noParams == false && valueFields.length > 0) valueFields[0].requestFocus();
		if(singleClock) {
			updateChecks(valueCount);
		}
	}

	/**
	 * Copies the model's checked flags for the current period onto the checkboxes. Checking one
	 * fires checkListener, which enables its field; unchecking an already unchecked box fires
	 * nothing, so the field is disabled here directly.
	 */
	private void updateChecks(int count) {
		if(!model.hasCheckedFlags()) return;
		for(int i = 0; i < count; i++) {
			if(model.isChecked(selectedPeriod, i)) {
				checkBoxes[i].setChecked(true);
			}
			else {
				checkBoxes[i].setChecked(false);
				valueFields[i].setEnabled(false);
			}
		}
	}

	/**
	 * Re-applies the model's parameters, returns to the daily tab, and reloads the first item into
	 * the seek bar and every field from the model.
	 */
	public void reset() {
		model.applyParams();
		// If the daily tab is already selected the click listener returns at once, so the reload
		// below still runs; either way selectedPeriod ends at 0.
		dailyTab.performClick();

		if(noParams) return;
		if(valueFields != null) {
			if(valueFields[0] == null) return;
			valueFields[0].requestFocus();
		}
		selectedIndex = 0;
		int progress = model.getParam(selectedPeriod, selectedIndex) - model.getMinValue(selectedIndex);
		seekBar.setMax(model.getValueRange(selectedIndex));
		seekBar.setProgress(progress);
		seekBar.setSecondaryProgress(progress);
		for(int i = 0; i < valueFields.length; i++) {
			valueFields[i].setText(model.formatParam(selectedPeriod, i));
			if((model.indicatorType == 16) && (valueFields.length-1 == i)) {
				if(2==model.getParam(selectedPeriod, i)) {
					radio3K2D.setChecked(true);
				}
				else {
					radio3D2K.setChecked(true);
				}
			}
		}
		if(model.hasCheckedFlags()) updateChecks(valueFields.length);
	}

	/**
	 * True once the seek bar moved or a step button was pressed; no shown code sets it back to
	 * false.
	 */
	public boolean getEdit() {
		return edited;
	}

	/**
	 * Declared last but initialised with the other fields before the constructor body runs, so
	 * buildLayout attaches a non-null listener. A click swaps tab backgrounds, maps the tab to a
	 * period, then reloads fields, radio buttons, checkboxes and the seek bar for that period.
	 */
	private OnClickListener tabClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Clicking the selected tab does nothing, which also skips the reload.
			if(selectedTab == v) return;

			RoundRectShape rectShape = new RoundRectShape(new float[] {5, 5, 5, 5, 0, 0, 0, 0}, null, null);
			ShapeDrawable shapeDraw = new ShapeDrawable(rectShape);
			shapeDraw.getPaint().setColor(Color.GRAY);
			selectedTab.setBackgroundDrawable(shapeDraw);
			rectShape = new RoundRectShape(new float[] {5, 5, 5, 5, 0, 0, 0, 0}, null, null);
			shapeDraw = new ShapeDrawable(rectShape);
			shapeDraw.getPaint().setColor(0xFF4F4F4F);
			v.setBackgroundDrawable(shapeDraw);
			selectedTab = (TextView)v;
			
			if(selectedTab == dailyTab) {
				selectedPeriod = 0;
			}
			else if(selectedTab == weeklyTab) {
				selectedPeriod = 1;
			}
			else if(selectedTab == monthlyTab) {
				selectedPeriod = 2;
			}
			else if(selectedTab == minuteTab) {
				selectedPeriod = 3;
			}

			// With no parameters only the tab highlight and period change.
			if(noParams) return;

			int count = model.getItemCount();
			for(int i = 0; i < valueFields.length; i++) {
				if((model.indicatorType == 16) && (count-1 == i)) {
					if(2==model.getParam(selectedPeriod, i)) {
						radio3K2D.setChecked(true);
					}
					else {
						radio3D2K.setChecked(true);
					}
				}
				else {
					valueFields[i].setText(model.formatParam(selectedPeriod, i));
				}
			}
			if(valueFields != null) valueFields[0].requestFocus();
			// Switching period always returns the seek bar to the first item.
			selectedIndex = 0;
			int progress = model.getParam(selectedPeriod, selectedIndex) - model.getMinValue(selectedIndex);
			seekBar.setMax(model.getValueRange(selectedIndex));
			seekBar.setProgress(progress);
			seekBar.setSecondaryProgress(progress);
			if(valueFields != null) {
				updateChecks(valueFields.length);
			}
		}
	};
}
