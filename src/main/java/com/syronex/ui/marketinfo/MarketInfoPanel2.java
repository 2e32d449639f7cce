/*
 * Builds a one-row strip of up to three MenuDialogSpinner dropdowns and a text label, and the
 * constructor's mode fixes which of these children exist. Every spinner selection is forwarded to
 * the caller's Handler as a message whose arg1 names the spinner (1, 2 or 3) and whose arg2
 * carries the spinner's message code. onMeasure splits the current width among the children using
 * the per-mode ratio table, and only recomputes when the size changes. The public setters change
 * selections, label text and text size later, and releaseViews detaches everything, after which
 * those setters do nothing.
 */
package com.syronex.ui.marketinfo;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.etenwidget.MenuDialogSpinner;

public class MarketInfoPanel2 extends RelativeLayout{
	/**
	 * Receives every forwarded selection; while it is null, selections are dropped.
	 */
	private Handler callbackHandler = null;
	
	private MenuDialogSpinner firstCombo = null;
	private MenuDialogSpinner secondCombo = null;
	private MenuDialogSpinner thirdCombo = null;
	
	/**
	 * Layout params are kept so onMeasure can rewrite width, height and leftMargin in place; a
	 * null params field means that child was not created for this mode.
	 */
	private LayoutParams firstComboParams = null;
	private LayoutParams secondComboParams = null;
	private LayoutParams thirdComboParams = null;
	
	private TextView dateLabel = null;
	private LayoutParams dateLabelParams = null;
	
	/**
	 * Size from the last full layout pass; onMeasure skips recomputation while it is unchanged.
	 * Both start at 0.
	 */
	private int lastWidth;
	private int lastHeight;
	
	// 每個模式各欄位所佔寬度比例
	private float columnWeights[][] = {
			{0.38f, 0.62f, 0, 0},
			{0.38f, 0.41f, 0.21f, 0},
			{0.38f, 0.41f, 0.21f, 0},
			{0.38f, 0.24f, 0.18f, 0.20f},
			{0.38f, 0.24f, 0.18f, 0.20f},
			{0.38f, 0.24f, 0.18f, 0.20f}
				
	};
	
	/**
	 * Picks which children exist and which row of columnWeights onMeasure uses; the constructor
	 * clamps it into 0..maxMode.
	 */
	private int mode = 0;
	private final int maxMode = 5;
	private final int spinnerHeight = 25;
	
	public static final String[] dayPeriodOptions = {"5日","10日","20日","30日"};
	public static final String[] previousDaysOptions = {"前10","前20","前30"};
	public static final String[] countOrRatioOptions = {"張數","比率"};
	public static final String[] marginTypeOptions = {"融資","融券","當沖"};
	
	/**
	 * The constructor preselects this spinner at index mode, so the entry at position mode is the
	 * one shown first; six entries cover modes 0 to 5.
	 */
	private final String[] firstComboItems = {"資券總計","法人買賣超","融資券餘額","外資持股排行","買賣超排行","融資券排行"};
	private final String[] investorTypeOptions = {"外資","投信","自營商","三大法人"};
	
	/**
	 * Spinner font is 95% of textSize, truncated, e.g. 20 gives 19; an out-of-range defMode falls
	 * back to 0.
	 */
	public MarketInfoPanel2(Context context, int defMode, Handler callbackHandler, int textSizeUnit, int textSize) {
		super(context);
		setBackgroundColor(Color.DKGRAY);
		this.callbackHandler = callbackHandler;
		mode = defMode;
		int comboFontSize = (int)(textSize * 0.95);
		// Clamping must come before mode is used as a menu index here and as a row of
		// columnWeights in onMeasure, where 6 or -1 would be out of bounds.
		if(mode <0 || mode > maxMode)	mode = 0;
		DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        float mDensity = metrics.density; 
		firstCombo = new MenuDialogSpinner(context);
		firstCombo.setGravity(Gravity.CENTER_VERTICAL);
		firstCombo.setSpinnerType(3);
		firstCombo.setRectVisible(4);
		firstCombo.setSpinnerShowAllText(true);
		firstCombo.setSpinnerTextSize(comboFontSize);
		firstCombo.setSpinnerLineWidth(spinnerHeight);
		firstCombo.setMenuTextSize(comboFontSize);
		firstCombo.setMenuLabels(0,firstComboItems);
		// Forwards first-spinner selections as hint 1, passing msg.what through unchanged as
		// whatId.
		firstCombo.setMenuCallBackHandler(new Handler(){
			public void handleMessage(Message msg){
				
				MarketInfoPanel2.this.dispatchMessage(1,msg.what,null);
				super.handleMessage(msg);
			}
		});
		firstComboParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
      	addView(firstCombo,firstComboParams);
		firstCombo.setMenuSelected(mode);
		
		// Modes 1 and 2 add only thirdCombo with day-period labels; modes 3 to 5 add secondCombo,
		// dateLabel and thirdCombo with previous-days labels; mode 0 keeps just firstCombo.
		switch(mode){
			case 1:
			case 2:
				thirdCombo = new MenuDialogSpinner(context);
				thirdCombo.setGravity(Gravity.CENTER_VERTICAL);
				thirdCombo.setSpinnerType(3);
				thirdCombo.setRectVisible(4);
				thirdCombo.setSpinnerShowAllText(true);
				thirdCombo.setSpinnerTextSize(comboFontSize);
				thirdCombo.setMenuTextSize(comboFontSize);
				thirdCombo.setSpinnerLineWidth(spinnerHeight);
				thirdCombo.setMenuLabels(0,dayPeriodOptions);
				thirdComboParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		      	addView(thirdCombo,thirdComboParams);
				break;
			case 3:
			case 4:	
			case 5:
				secondCombo = new MenuDialogSpinner(context);
				secondCombo.setGravity(Gravity.CENTER_VERTICAL);
				secondCombo.setSpinnerType(3);
				secondCombo.setRectVisible(4);
				secondCombo.setSpinnerShowAllText(true);
				secondCombo.setSpinnerTextSize(comboFontSize);
				secondCombo.setMenuTextSize(comboFontSize);		
				secondCombo.setSpinnerLineWidth(spinnerHeight);
				// Mode 3 uses countOrRatioOptions, 4 investorTypeOptions and 5 marginTypeOptions;
				// setDialogCombo2Selected bounds-checks against the same mapping.
				if(mode == 3){					
					secondCombo.setMenuLabels(0,countOrRatioOptions);
				}else if(mode == 4){					
					secondCombo.setMenuLabels(0,investorTypeOptions);
				}else{
					secondCombo.setMenuLabels(0,marginTypeOptions);
				}				
				secondComboParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		      	addView(secondCombo,secondComboParams);
				
				dateLabel = new TextView(context);
				dateLabel.setTextColor(Color.YELLOW);
				dateLabel.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				dateLabel.setText("11/05");
				dateLabel.setTextSize(textSizeUnit, textSize);
				// Converts 5 dp to pixels with rounding, e.g. density 1.5 gives 7.5 + 0.5 = 8.
				dateLabel.setPadding((int) ((5 * mDensity) + 0.5f), 0, 0, 0);
				dateLabelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				addView(dateLabel, dateLabelParams);
				
				thirdCombo = new MenuDialogSpinner(context);
				thirdCombo.setGravity(Gravity.CENTER_VERTICAL);
				thirdCombo.setSpinnerType(3);
				thirdCombo.setRectVisible(4);
				thirdCombo.setSpinnerShowAllText(true);
				thirdCombo.setSpinnerTextSize(comboFontSize);
				thirdCombo.setMenuTextSize(comboFontSize);						
				thirdCombo.setSpinnerLineWidth(spinnerHeight);
				thirdCombo.setMenuLabels(0,previousDaysOptions);
				thirdComboParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				addView(thirdCombo, thirdComboParams);
				
				break;
				
			case 0:
			default:
				
				break;
		}	
		
		// These null checks follow from the switch, since each spinner exists only in the modes
		// that created it. Both start at index 0, and their handlers report hints 2 and 3.
		if(secondCombo != null){
			secondCombo.setMenuSelected(0);
			secondCombo.setMenuCallBackHandler(new Handler(){
				public void handleMessage(Message msg){
					MarketInfoPanel2.this.dispatchMessage(2,msg.what,null);
					super.handleMessage(msg);
				}
			});
			
		}
		
		if(thirdCombo != null){
			thirdCombo.setMenuSelected(0);
			thirdCombo.setMenuCallBackHandler(new Handler(){
				public void handleMessage(Message msg){
					MarketInfoPanel2.this.dispatchMessage(3,msg.what,null);
					super.handleMessage(msg);
				}
			});
			
		}
	}
	/**
	 * Uses the same 95% truncation as the constructor, e.g. 18.5 gives 17; the label gets the full
	 * size in the given unit.
	 */
	public void updateTextSize(int textSizeUnit,float textSize){
		int comboFontSize = (int)(textSize * 0.95);
		if(dateLabel != null){
			dateLabel.setTextSize(textSizeUnit, textSize);
		}
		if(firstCombo != null){
			firstCombo.setSpinnerTextSize(comboFontSize);
			firstCombo.setMenuTextSize(comboFontSize);
		}
		
		if(secondCombo != null){
			secondCombo.setSpinnerTextSize(comboFontSize);
			secondCombo.setMenuTextSize(comboFontSize);
		}
		
		if(thirdCombo != null){
			thirdCombo.setSpinnerTextSize(comboFontSize);
			thirdCombo.setMenuTextSize(comboFontSize);
		}
		
		invalidate();
	}
	public void setTextColor(int color){
		if(dateLabel != null){
			dateLabel.setTextColor(color);
		}
	}
	
	public void setText(String text){
		if(dateLabel != null){
			dateLabel.setText(text);
		}
	}
	
	/**
	 * Out-of-range indexes are ignored silently.
	 */
	public void setDialogCombo1Selected(int index){
		if(firstCombo != null && index >= 0 && index < firstComboItems.length)
			firstCombo.setMenuSelected(index);
	}
	/**
	 * Only modes 3 to 5 have a second spinner. The index is checked against that mode's label
	 * array, so the same value can be accepted in one mode and rejected in another, e.g. 3 passes
	 * in mode 4 (four labels) but not in mode 3 (two labels).
	 */
	public void setDialogCombo2Selected(int index){
		if(mode < 3){
			return;
		}
		if(secondCombo != null){
			if(mode == 4){
				if(index >= 0 && index < investorTypeOptions.length)
					secondCombo.setMenuSelected(index);
			}else if(mode == 3){
				if(index >= 0 && index < countOrRatioOptions.length)
					secondCombo.setMenuSelected(index);
			}else if(mode == 5){
				if(index >= 0 && index < marginTypeOptions.length)
					secondCombo.setMenuSelected(index);				
			}
			
		}
	}
	
	/**
	 * The valid range is 4 day-period entries in modes 1 and 2 and 3 previous-days entries in
	 * modes 3 to 5, e.g. index 3 is accepted in mode 1 but ignored in mode 4.
	 */
	public void setDialogCombo3Selected(int index){
		if(mode == 0){
			return;
		}
		if(thirdCombo != null){
			int count = 0;
			if(mode == 1 || mode == 2){
				count = dayPeriodOptions.length;
			}else if(mode >= 3){
				count =  previousDaysOptions.length;
			}
			
			if(index >= 0 && index < count)
				thirdCombo.setMenuSelected(index);
		}
	}
	/**
	 * Sends what 255 with arg1 = hint and arg2 = whatId, so the receiver tells spinners apart by
	 * arg1. Nothing is sent when callbackHandler is null.
	 */
	public void dispatchMessage(int hint,int whatId,Object anyObj){
		if(callbackHandler == null) return;
		Message msg;
		msg = Message.obtain();
		
		msg = callbackHandler.obtainMessage(255, hint, whatId, anyObj);
		
		callbackHandler.sendMessage(msg);
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// With an unchanged size the params already set are reused, so children are resized only
		// when the panel's size changes.
		if(lastWidth == width && lastHeight == height){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		lastWidth = width;
		lastHeight = height;
		// Each width is a truncated fraction of the full width, e.g. width 1000 in mode 3 gives
		// 380, 240 and 180.
		int col1Width = (int)((float)width * columnWeights[mode][0]);
		int col2Width = (int)((float)width * columnWeights[mode][1]);
		int col3Width = (int)((float)width * columnWeights[mode][2]);
		if(firstComboParams != null){
			firstComboParams.width = col1Width;
			firstComboParams.height = height;
		}
		if(firstCombo != null){
			firstCombo.setSpinnerFixedSize(col1Width, height);
			firstCombo.setMenuWidth(firstComboParams.width);
		}
		
		// Each child is placed by its leftMargin from the left edge. The last child gets width
		// minus the earlier columns, so any truncation leftovers land in it, e.g. mode 3 at 1000
		// gives the third spinner 200 pixels at margin 800.
		switch(mode){
			case 1:
			case 2:
				if(thirdComboParams != null){
					// Modes 1 and 2 leave column 2 empty: at width 1000 the third spinner starts
					// at 790 and is 210 wide.
					thirdComboParams.width = width - col1Width - col2Width;
					thirdComboParams.leftMargin = col1Width + col2Width;
					thirdComboParams.height = height;
				}
				if(thirdCombo != null){
					thirdCombo.setSpinnerFixedSize(thirdComboParams.width, height);
					thirdCombo.setMenuWidth(thirdComboParams.width);
				}
				break;
			case 3:
			case 5:
				if(secondComboParams != null){
					secondComboParams.width = col2Width;
					secondComboParams.leftMargin = col1Width;
					secondComboParams.height = height;
				}
				if(secondCombo != null){
					secondCombo.setSpinnerFixedSize(secondComboParams.width, height);
					
					// The dropdown menu is 20% wider than the spinner, e.g. 240 gives 288.
					secondCombo.setMenuWidth((int)((double)secondComboParams.width * 1.2));
				}
				if(dateLabelParams != null){
					dateLabelParams.width = col3Width;
					dateLabelParams.leftMargin = col1Width + col2Width;
					dateLabelParams.height = height;
				}
				if(thirdComboParams != null){
					thirdComboParams.width = width - col1Width - col2Width - col3Width;
					thirdComboParams.leftMargin = col1Width + col2Width + col3Width;
					thirdComboParams.height = height;
				}
				if(thirdCombo != null){
					thirdCombo.setSpinnerFixedSize(thirdComboParams.width, height);
					
					thirdCombo.setMenuWidth(thirdComboParams.width);
				}
				break;
			// Mode 4 computes the same positions as modes 3 and 5.
			case 4:
				if(secondComboParams != null){
					secondComboParams.width = col2Width;
					secondComboParams.leftMargin = col1Width;
					secondComboParams.height = height;
				}
				if(secondCombo != null){
					secondCombo.setSpinnerFixedSize(secondComboParams.width, height);
					
					secondCombo.setMenuWidth((int)((double)secondComboParams.width * 1.2));
				}
				if(dateLabelParams != null){
					dateLabelParams.width = col3Width;
					dateLabelParams.leftMargin = col1Width + col2Width;
					dateLabelParams.height = height;
				}
				if(thirdComboParams != null){
					thirdComboParams.width = width - col1Width - col2Width - col3Width;
					thirdComboParams.leftMargin = col1Width + col2Width + col3Width;
					thirdComboParams.height = height;
				}
				if(thirdCombo != null){
					thirdCombo.setSpinnerFixedSize(thirdComboParams.width, height);
					thirdCombo.setMenuWidth(thirdComboParams.width);
				}
				break;
			case 0:
			default:
				break;
		}
		// Runs after the params are rewritten, so RelativeLayout measures the children with the
		// new sizes.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Removes the children, closes any open menus and drops the references. Afterwards every
	 * setter and onMeasure skip the null children, and nothing in this class recreates them.
	 */
	public void releaseViews(){
		this.removeAllViews();
		if(dateLabel != null){
			dateLabel = null;
		}
		if(dateLabelParams != null){
			dateLabelParams = null;
		}
		if(firstComboParams != null){
			firstComboParams = null;
		}
		if(firstCombo != null){
			firstCombo.dismissMenu();
			firstCombo = null;
		}
		if(secondComboParams != null){
			secondComboParams = null;
		}
		if(secondCombo != null){
			secondCombo.dismissMenu();
			secondCombo = null;
		}
		if(thirdComboParams != null){
			thirdComboParams = null;
		}
		if(thirdCombo != null){
			thirdCombo.dismissMenu();
			thirdCombo = null;
		}
	}
}
