/*
 * Draws a dark gray bar with a drop-down menu of the three diagnosis tabs on the left and the
 * current month and day beside it. Picking a menu entry becomes message 6101, with the picked
 * index in arg1, posted to the handler given by the parent. Both parts get their widths from the
 * bar width whenever measuring sees a new size, and release clears the children and closes the
 * menu.
 */
package com.syronex.ui.decisionexpert.diagnosis;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.etenwidget.MenuDialogSpinner;

import java.util.Calendar;

public class DiagnosisTabBar extends RelativeLayout {
	private final int spinnerType = 5;
	private final int textPadding = 25;						// 下拉式選單文字的留白像素
	private int lastWidth;										// 物件前一次的大小, 本物件要顯示成長方形, 所以只需要記錄寬的變大變小
	private int lastHeight;									// 物件前一次的大小, 本物件要顯示成長方形, 所以只需要記錄高的變大變小
	private Context context = null;							// 本物件的GUI環境變數
	private Handler callbackHandler = null;					// 訊息要回傳給上一層的handler
	private MenuDialogSpinner spinner = null;				// 下拉式選單物件
	private LayoutParams spinnerParams = null;				// 下拉式選單的排版物件
	private TextView dateText = null;						// 顯示日期的文字方塊
	private LayoutParams dateParams = null;					// 顯示日期文字方塊的排版物件
	/**
	 * Width shares of the bar: the first sets the menu width and the second the date width.
	 */
	private float[] widthWeights = { 0.38f, 0.41f, 0.21f };
	private final String[] tabNames = {"綜合診斷", "趨勢分析", "差異分析"}; 

	public DiagnosisTabBar(Context context, Handler handler, int textSizeUnit, int textSize) {
		super(context);
		this.setBackgroundColor(Color.DKGRAY);	// 將底色換成深灰

		this.callbackHandler = handler;		// 上一層的handler, 從此傳輸資料
		this.context = context;				// 本物件的GUI環境變數
		
		// Menu text is 95% of the given size, truncated, e.g. 20 gives 19; setTextSize repeats
		// this rule.
		int spinnerTextSize = (int)(textSize * 0.95);
		float dens = this.context.getApplicationContext().getResources().getDisplayMetrics().density;
		spinner = new MenuDialogSpinner(this.context);	// 產生選單物件
		spinner.setGravity(Gravity.CENTER_VERTICAL);
		spinner.setSpinnerType(3);
		spinner.setRectVisible(4);					// 長方形不顯示
		spinner.setSpinnerShowAllText(true);				// 設定左方文字完整顯示
		spinner.setSpinnerTextSize(spinnerTextSize);	// 設定下拉式選單的文字大小
		spinner.setSpinnerLineWidth(textPadding);	// 設定左方文字的跟右邊直線中間的空隙
		spinner.setMenuTextSize(spinnerTextSize);		// 設定下拉式選單的文字大小
		spinner.setMenuLabels(0, tabNames);		// 加入下拉式選單的選項列
		// The menu reports the chosen index as message.what; it is re-sent upward as arg1 of
		// message 6101.
		spinner.setMenuCallBackHandler(new Handler() {		// 當下拉式選單被點選時有另一個handler監聽
			@Override
			public void handleMessage(Message message) {
				DiagnosisTabBar.this.sendMessage(6101, message.what, 0, null);
				super.handleMessage(message);
			}
		});
		spinnerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		this.addView(spinner, spinnerParams);

		// Starts on the first tab; the owner later calls setDialogComboSelected to match its
		// content view.
		spinner.setMenuSelected(0);		// 預設選擇第一個項目

		dateText = new TextView(this.context);						// 建立一個文字方塊
		dateText.setTextColor(Color.YELLOW);						// 設成黃色字體
		dateText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);	// 設定文字的位置
		
		// The date is read once here, so the text keeps the construction day; MONTH is zero-based,
		// hence the plus one, and neither part is zero-padded, e.g. 3/7.
		Calendar cal = Calendar.getInstance();
		String month = String.valueOf(cal.get(Calendar.MONTH) + 1);	// 組成日期的字串
		String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
		dateText.setText(month + "/" + day);						// 設定此方塊的文字
		dateText.setTextSize(textSizeUnit, textSize);										// 設定此方塊的文字大小
		int leftRightPadding = (int) (5 * dens + 0.5f);				// 設定留白
		dateText.setPadding(leftRightPadding, 0, 0, 0);
		dateParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		this.addView(dateText, dateParams);

	}

	public void setTextSize(int textSizeUnit, float textSize) {
		int spinnerTextSize = (int)(textSize * 0.95);
		if(dateText != null){
			dateText.setTextSize(textSizeUnit, textSize);
		}
		if(spinner != null){
			spinner.setSpinnerTextSize(spinnerTextSize);
			spinner.setMenuTextSize(spinnerTextSize);
		}
		this.invalidate();
	}
	
	public void setDialogComboSelected(int mode) {
		// Indexes outside the three tab names are ignored, leaving the menu selection as it was.
		if(spinner != null && mode >= 0 && mode < tabNames.length){
			spinner.setMenuSelected(mode);
		}
	}

	/**
	 * 發送一個訊息給handler
	 * 
	 * @param what
	 *            訊息的what
	 * @param arg1
	 *            訊息的arg1
	 * @param arg2
	 *            訊息的arg2
	 * @param obj
	 *            訊息的物件
	 */
	public void sendMessage(int what, int arg1, int arg2, Object obj) {
		// Messages are dropped silently when no parent handler was given.
		if (callbackHandler != null) {
			Message msg = Message.obtain();
			msg = callbackHandler.obtainMessage(what, arg1, arg2, obj);
			callbackHandler.sendMessage(msg);
		}
	}

	/**
	 * view的onMeasure函數的override，大小改變時重新設定各元件的大小
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Layout values change only when width or height differs from the last pass; equal sizes
		// go straight to the normal measure.
		int viewWidth = MeasureSpec.getSize(widthMeasureSpec); // 本物件的寬
		int viewHeight = MeasureSpec.getSize(heightMeasureSpec); // 本物件的高
		if (lastWidth != viewWidth || lastHeight != viewHeight) {
			lastWidth = viewWidth;
			lastHeight = viewHeight;
			// Example: a width of 1000 gives a menu 380 wide and a date 410 wide starting at x
			// 380, both filling the full height.
			int s = (int) (viewWidth * widthWeights[0]); // 下拉式選單的寬
			int m = (int) (viewWidth * widthWeights[1]); // 顯示日期的物件的寬
			if (spinnerParams != null) {
				spinnerParams.width = s;
				spinnerParams.height = viewHeight;
			}
			if (spinner != null) {
				spinner.setSpinnerFixedSize(s, viewHeight);
				// The menu popup gets the same width as the menu button.
				spinner.setMenuWidth(spinnerParams.width);
			}
			if (dateParams != null) {
				dateParams.width = m;
				dateParams.leftMargin = s;
				dateParams.height = viewHeight;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * After this the menu and date references are null, so later setTextSize,
	 * setDialogComboSelected and measure calls leave them alone.
	 */
	public void release() {
		removeAllViews();
		if (dateText != null) {
			dateText = null;
		}
		if (dateParams != null) {
			dateParams = null;
		}
		if (spinnerParams != null) {
			spinnerParams = null;
		}
		if (spinner != null) {
			spinner.dismissMenu();
			spinner = null;
		}
	}
}
