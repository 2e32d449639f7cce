/*
 * Shows a technical-indicator parameter table: a fixed header row of column captions over a
 * ListView fed by ParamListAdapter with a hard-coded list of TechIndicatorConfig entries for
 * main-chart and sub-chart indicators. Tapping a row opens a full-screen dialog holding an
 * IndicatorParamView for that entry; the shared parameter cache is backed up first and restored on
 * cancel, while confirming refreshes the list and posts a message to frameHandler. loadItems and
 * refreshItems change checked state only on the type 0 main-chart entry and the type 13 sub-chart
 * entry, and release drops every reference and cancels any open dialog.
 */
package com.syronex.ui.stktech;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.ui.etenwidget.ButtonDialogView;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;

public class ParamPanel extends RelativeLayout {
	/**
	 * Pixel size for the header captions; the header height is textSize*1.7, the same formula the
	 * adapter uses for row height.
	 */
	public int textSize = (int) ScreenScaleManager.getInstance().getTextSize(18);
	private Context context = null;
	private StkTechPanel owner = null;
	
	private ListView listView = null;
	private ParamListAdapter adapter = null;

	private ArrayList<TechIndicatorConfig> items;
	private Handler frameHandler = null;			//參數確定後通知重繪界面的handler
	/**
	 * Row index of the last tapped entry, -1 until a row is clicked; showParamDialog reads it, so
	 * it is only reached through the click listener.
	 */
	private int selectedIndex = -1;
	/**
	 * Holds the dialog most recently built so the buttons and release can close it.
	 */
	private AlertDialog dialog = null;
	
	private int width;
	private int height;
	
	public ParamPanel(Context _context, int _width, int _height, StkTechPanel _owner) {
		super(_context);
		context = _context;
		width = _width;
		height = _height;
		
		// owner must be assigned before buildLayout, because getPtrList hands it to every config
		// it creates.
		owner = _owner;
		buildLayout();
	}

	public void setFrameHandler(Handler frameHandler) {
		this.frameHandler = frameHandler;
	}

	private void buildLayout() {
		RelativeLayout.LayoutParams params = null;
		RelativeLayout linearLayout = new RelativeLayout(context);
		// The fixed ids 1 to 7 set below only need to be unique among this panel's children, which
		// is where the RIGHT_OF and BELOW rules look them up.
		params = new RelativeLayout.LayoutParams(width, (int)(textSize*1.7));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		linearLayout.setBackgroundResource(this.getResources().getIdentifier("tek_toptitle_bg", "drawable", context.getPackageName()));
		linearLayout.setId(1);
		addView(linearLayout, params);
		
		// Param
		TextView paramLabel = new TextView(context);
		paramLabel.setId(2);
		paramLabel.setGravity(Gravity.CENTER);
		paramLabel.setText("參數");
		paramLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// Column widths match the adapter's: 30% for the name column and 18% for each of the four
		// period columns, so header captions sit over the same widths as the row cells.
		params = new RelativeLayout.LayoutParams((int)(width*0.3), LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		linearLayout.addView(paramLabel, params);
		
		// Day
		TextView dayLabel = new TextView(context);
		dayLabel.setId(3);
		dayLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		dayLabel.setText("日線");
		dayLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		params = new LayoutParams((int)(width*0.18), LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.RIGHT_OF, paramLabel.getId());
		linearLayout.addView(dayLabel, params);

		// Week
		TextView WeekLabel = new TextView(context);
		WeekLabel.setId(4);
		WeekLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		WeekLabel.setText("週線");
		WeekLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		params = new LayoutParams((int)(width*0.18), LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.RIGHT_OF, dayLabel.getId());
		linearLayout.addView(WeekLabel, params);
		
		// Mouth
		TextView mouthLabel = new TextView(context);
		mouthLabel.setId(5);
		mouthLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		mouthLabel.setText("月線");
		mouthLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		params = new LayoutParams((int)(width*0.18), LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.RIGHT_OF, WeekLabel.getId());
		linearLayout.addView(mouthLabel, params);
		
		// Minute
		TextView minuteLabel = new TextView(context);
		minuteLabel.setId(6);
		minuteLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		minuteLabel.setText("分線");
		minuteLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		params = new LayoutParams((int)(width*0.18), LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.RIGHT_OF, mouthLabel.getId());
		linearLayout.addView(minuteLabel, params);
		
		params = (LayoutParams)paramLabel.getLayoutParams();
		// Same correction as in the adapter, shrinking the caption column by the 2% overflow and
		// textSize*0.3; e.g. width 800 and textSize 20: 240 + 4*144 = 816, so 240 - 16 - 6 = 218.
		params.width += (width-((int)(width*0.3) + (int)(width*0.18) + (int)(width*0.18) + (int)(width*0.18) + (int)(width*0.18))) - (int)(textSize*0.3);
		
		// Indicator column
		listView = new ListView(context);
		listView.setId(7);
		listView.setScrollbarFadingEnabled(false);
		// The list is built once and the same ArrayList is handed to the adapter, so changes to
		// these config objects show in the rows after notifyDataSetChanged.
		items = getPtrList();
		adapter = new ParamListAdapter(context, width, height, items);
		listView.setAdapter(adapter);
		// A transparent cache hint and zero-height dividers let the row backgrounds show while
		// scrolling and keep the rows flush.
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(itemClickListener);
		
		params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, linearLayout.getId());
		addView(listView, params);
	}
	
	/**
	 * Calls setDefaultChecked only on entries that are main-chart with type 0 or sub-chart with
	 * type 13; in the list from getPtrList that is exactly one entry of each kind. It throws after
	 * release, which sets items to null.
	 */
	public void refreshItems() {
		TechIndicatorConfig item;
		int size = items.size();
		
			for(int i=0; i<size; i++) {
				item = items.get(i);
				if ( item.mainChart ) {
					if ( item.indicatorType != 0 )
						continue;
					item.setDefaultChecked();
				} else {
					if( 13 != item.indicatorType )
						continue;
					item.setDefaultChecked();
				}
			}

	}
	
	/**
	 * Builds 25 configs in display order, 6 main-chart types (0, 1, 2, 6, 7, 8) followed by 19
	 * sub-chart types (13 to 18 and 20 to 32); a list position here is the index the click
	 * listener stores. Each config has initIndicatorInfo called before it is added.
	 */
	private ArrayList<TechIndicatorConfig> getPtrList() {
		ArrayList<TechIndicatorConfig> ptritems = new ArrayList<TechIndicatorConfig>();
		TechIndicatorConfig item;
		item = new TechIndicatorConfig(true, 0, owner, context);
		item.initIndicatorInfo();
		ptritems.add(item);
		
		item = new TechIndicatorConfig(true, 1, owner, context);
		item.initIndicatorInfo();
		ptritems.add(item);
		
		item = new TechIndicatorConfig(true, 2, owner, context);
		item.initIndicatorInfo();
		ptritems.add(item);
		
		item = new TechIndicatorConfig(true, 6, owner, context);
		item.initIndicatorInfo();
		ptritems.add(item);		
		 
		item = new TechIndicatorConfig(true, 7, owner, context);
		item.initIndicatorInfo();
		ptritems.add(item);
		
		item = new TechIndicatorConfig(true, 8, owner, context);
		item.initIndicatorInfo();
		ptritems.add(item);

		item = new TechIndicatorConfig(false, 13, owner, context);
		item.initIndicatorInfo();
		ptritems.add(item);
		
		item = new TechIndicatorConfig(false, 14, owner, context);
		item.initIndicatorInfo();
		ptritems.add(item);
		
		item = new TechIndicatorConfig(false, 15, owner, context);
		item.initIndicatorInfo();
		ptritems.add(item);
		
		item = new TechIndicatorConfig(false, 16, owner, context);
		item.initIndicatorInfo();
		ptritems.add(item);
		
		item = new TechIndicatorConfig(false, 17, owner, context);
		item.initIndicatorInfo();
		ptritems.add(item);
		
		item = new TechIndicatorConfig(false, 18, owner, context);
		item.initIndicatorInfo();
		ptritems.add(item);
		
		item = new TechIndicatorConfig(false, 20, owner, context);
		item.initIndicatorInfo();
		ptritems.add(item);
		
		item = new TechIndicatorConfig(false, 21, owner, context);
		item.initIndicatorInfo();
		ptritems.add(item);
		
		item = new TechIndicatorConfig(false, 22, owner, context);
		item.initIndicatorInfo();
		ptritems.add(item);
		
		item = new TechIndicatorConfig(false, 23, owner, context);
		item.initIndicatorInfo();
		ptritems.add(item);
		
		item = new TechIndicatorConfig(false, 24, owner, context);
		item.initIndicatorInfo();
		ptritems.add(item);
		
		item = new TechIndicatorConfig(false, 25, owner, context);
		item.initIndicatorInfo();
		ptritems.add(item);
		
		item = new TechIndicatorConfig(false, 26, owner, context);
		item.initIndicatorInfo();
		ptritems.add(item);
		
		item = new TechIndicatorConfig(false, 27, owner, context);
		item.initIndicatorInfo();
		ptritems.add(item);
		
		item = new TechIndicatorConfig(false, 28, owner, context);
		item.initIndicatorInfo();
		ptritems.add(item);
		
		item = new TechIndicatorConfig(false, 29, owner, context);
		item.initIndicatorInfo();
		ptritems.add(item);
		
		item = new TechIndicatorConfig(false, 30, owner, context);
		item.initIndicatorInfo();
		ptritems.add(item);
		
		item = new TechIndicatorConfig(false, 31, owner, context);
		item.initIndicatorInfo();
		ptritems.add(item);
		
		item = new TechIndicatorConfig(false, 32, owner, context);
		item.initIndicatorInfo();
		ptritems.add(item);
		return ptritems;
	}

	/**
	 * Clicks are ignored once release has cleared adapter; otherwise the tapped position is stored
	 * before the dialog reads it.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectedIndex = position;
			if (adapter != null){
				showParamDialog();
			}
		}
	};
	
	// show pop dialog for technical analysis parameters
	private void showParamDialog(){
		if (dialog != null){
			dialog = null;
		}
		dialog = new AlertDialog.Builder(context).create();	
		
		final ButtonDialogView view = new ButtonDialogView(context);
		final TechIndicatorConfig item = items.get(selectedIndex);
		item.initIndicatorInfo();
		
		//備份目前參數，取消時還原
		final StkSmartDef.TEK_PARA[] params = new StkSmartDef.TEK_PARA[4];
		// Four TEK_PARA slots receive a copy of the shared cache; both the cancel listener and the
		// Cancel button write this copy back with storeParams.
		TechIndicatorConfig.cloneCacheTo(params);
		
		String title = "指標參數-" + item.getTitle();
		// Touching outside does not close the dialog, so it ends only through the back key, which
		// fires onCancel, or through the buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				//還原備份的參數
				TechIndicatorConfig.storeParams(params);
				// The null check matters because release nulls adapter before cancelling an open
				// dialog; on that path the parameters are still restored but the list is not
				// refreshed.
				if (adapter != null){
					adapter.notifyDataSetChanged();
				}
			}
		});
		// The dialog is shown before its content exists; the window's content view is set at the
		// end of this method.
		dialog.show();
		view.setMenuTitle(title);
		// The editor is sized to the ButtonDialogView's user area and works on the selected entry
		// object itself.
		final IndicatorParamView indicatorParam = new IndicatorParamView(context, view.getUserViewWidth(), view.getUserViewHeight(), item);
		view.setView(indicatorParam);
			view.setThreeButton(true);
			view.setPositiveBtnText("確定");
			view.setNegativeBtnText("取消");
			view.setDefaultBtnText("預設");
		view.setPositiveBtnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					dialog.dismiss();
				}catch (Exception e) {
					e.printStackTrace();
				}
				// Confirm keeps the edited values: it refreshes the rows and, when a handler is
				// set, sends it a message with what = 61.
				adapter.notifyDataSetChanged();
				if (frameHandler != null){
					Message msg = Message.obtain(frameHandler);
					msg.what = 61;
					msg.sendToTarget();
				}
			}
		});
		view.setNegativeBtnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// cancel() also runs the OnCancelListener above, which restores from the same
					// backup.
					dialog.cancel();
				}catch (Exception e) {
					e.printStackTrace();
				}
				//還原備份的參數
				TechIndicatorConfig.storeParams(params);
				adapter.notifyDataSetChanged();
			}
		});
		view.setDefaultBtnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only resets the editor; the dialog stays open until Confirm or Cancel.
				indicatorParam.reset();
			}
		});
		view.build();
		
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.black);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Both dimensions are FILL_PARENT, so the dialog window fills the screen on a black
		// background.
		window.setLayout(layoutParams.width, layoutParams.height);
		window.setContentView(view);
	}
	
	//更改指標參數後，更新列表
	public void notifyDataChanged() {
		// Throws after release, since adapter is then null.
		adapter.notifyDataSetChanged();
	}
	
	public void loadItems(){
		//記錄下設定時，頁面當前的指標參數
		TechIndicatorConfig.copyCacheTo(owner.getTekParams(false));
		TechIndicatorConfig item;
		int size = items.size();
			for(int i=0; i<size; i++) {
				item = items.get(i);
				if ( item.mainChart ) {
					if ( item.indicatorType != 0 ){ 
						continue;
					}
					// Like refreshItems, only the type 0 main-chart entry and the type 13
					// sub-chart entry get saveCheckedState.
					item.saveCheckedState();
				} else {
					if( 13 != item.indicatorType )
						continue;
					item.saveCheckedState();
				}
				
			}
	}
	
	/**
	 * After this, refreshItems, notifyDataChanged and loadItems throw because their fields are
	 * null, and row clicks are ignored.
	 */
	public void release(){
		context = null;
		owner = null;
		listView = null; 
		adapter = null;
		items = null;
		frameHandler = null;

		if (dialog != null){
			try{
				// cancel rather than dismiss, so the cancel listener still restores the backed-up
				// parameters when the panel is released mid-edit.
				dialog.cancel();
			}catch (Exception e) {
				e.printStackTrace();
			}

			dialog = null;
		}
	}
}
