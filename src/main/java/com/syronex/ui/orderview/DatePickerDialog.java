/*
 * Shows a date picker inside a QuestionDialogView and keeps the confirmed year, month and day for
 * getDateValue. The default selection comes from loadTradeDate, which queries RTStockDataInfo for
 * the trade day of serviceId and stockSeq. onStart repeats that query only when either field has
 * changed since the last load. The picker's tag holds the Calendar that the confirm button reads.
 * Confirm, cancel and a Back key-up post message 1 or 2 to the optional Handler.
 */
package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.scale.ScreenScaleManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatePickerDialog extends Dialog {

	DatePicker datePicker;
	private Context context;
	private Calendar todayCalendar;
	private Calendar minCalendar;
	private int year, month, day;
	private int startYear, startMonth, startDay;
	private LinearLayout contentLayout;
	private Handler handler;
	private QuestionDialogView menuDialog = null;

    // Default values
    public int serviceId = 1;
    public int stockSeq = 5;
    /**
     * These are the ids used by the last loadTradeDate. onStart compares serviceId and stockSeq
     * against them, so changing either before showing gives a fresh default, while unchanged ids
     * keep the last confirmed date.
     */
    private int loadedServiceId, loadedStockSeq;

	public DatePickerDialog(Context context) {
		// The theme is looked up by name at run time, and getIdentifier returns 0 when no such
		// style exists. todayCalendar must be set before initView because loadTradeDate writes
		// into it.
		super(context, context.getResources().getIdentifier("ThemeTransparentDialog", "style", context.getPackageName()));
		this.context = context;
		todayCalendar = Calendar.getInstance();
		initView();
	}

    @Override
    protected void onStart() {
        if (serviceId != loadedServiceId || stockSeq != loadedStockSeq) {
            loadTradeDate();
            // minCalendar is reset to the trade day itself, so the picker reopens on that day
            // rather than on the previous choice.
            minCalendar = (Calendar) todayCalendar.clone();
            syncFromCalendar();
        }
        datePicker.updateDate(year, month, day);
        
        super.onStart();
    }

    private void syncFromCalendar() {
        year = minCalendar.get(Calendar.YEAR);
		month = minCalendar.get(Calendar.MONTH);
		day = minCalendar.get(Calendar.DAY_OF_MONTH);
		// This tag is the Calendar the confirm button reads if the user never moves the picker.
		datePicker.setTag(minCalendar);
    }

    public int getDateValue() {
        // Month is zero-based and is incremented here, so year Y, month index 0 and day 5 give
        // Y*10000 + 100 + 5, the yyyyMMdd digits as one int.
        return toDateInt(year, month, day);
    }

    private void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (contentLayout == null) {
			contentLayout = new LinearLayout(context);
		}
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(context);
		title.setTextColor(0xFFFFFFFF);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaleManager.getInstance().getTextSize(16));
		title.setText("");
		contentLayout.addView(title);

        if (datePicker == null) {    
            datePicker = new DatePicker(context);
        }
		contentLayout.addView(datePicker);
        
		styleTextViews(datePicker);
		
		loadTradeDate();
		
		minCalendar = (Calendar) todayCalendar.clone();
        
		syncFromCalendar();
		
        new AlertDialog.Builder(context).setTitle("超出設定範圍");
        
        datePicker.init(startYear, startMonth, startDay, new DatePicker.OnDateChangedListener() {

            // This Calendar is cloned once, when the listener is built, then mutated and re-tagged
            // on each change, so after any change the tag is this same instance.
            private Calendar tempCalendar =(Calendar) minCalendar.clone();
            @Override
            public void onDateChanged(DatePicker picker, int year, int month, int day) {
                this.tempCalendar.set(year, month, day);
                picker.setTag(tempCalendar);
            }
        });
		
		if (menuDialog == null) {
			DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
			// The dialog is sized to 80% of screen width and 50% of screen height, so a
			// 1080-pixel-wide screen gives a width of 864.
			menuDialog = new QuestionDialogView(context, (int)(0.8*dm.widthPixels), (int)(0.5*dm.heightPixels));
		}
		menuDialog.setMenuTitle("截止日期");
		menuDialog.setView(contentLayout);

        menuDialog.setTitleTextSize(TypedValue.COMPLEX_UNIT_PX, (int)ScreenScaleManager.getInstance().getTextSize(16));
        menuDialog.setTwoButton(true);
        menuDialog.setPositiveBtnText("確定");
        menuDialog.setPositiveBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads whichever Calendar the tag holds: the default set by syncFromCalendar or
                // the listener's instance.
                Calendar tempCalendar = (Calendar)datePicker.getTag();
                year = tempCalendar.get(Calendar.YEAR);
		        month = tempCalendar.get(Calendar.MONTH);
		        day = tempCalendar.get(Calendar.DAY_OF_MONTH);
		        if (handler != null) {
		            handler.sendEmptyMessage(1);
		        }
                cancel();     
            }
        });
        
        menuDialog.setNegativeBtnText("取消");
        menuDialog.setNegativeBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    handler.sendEmptyMessage(2);
                }
                cancel();
            }
        });
		
		Window dialogWindow = this.getWindow();
		menuDialog.onBackPressed();
		dialogWindow.setContentView(menuDialog);
	}
	
	private void loadTradeDate(){
	    STOCK_DATA_TRADEDATE tradeDate = new STOCK_DATA_TRADEDATE();
        // ServiceID is a byte, so a serviceId above 127 wraps to a negative value. The loaded ids
        // are recorded before the query, so onStart treats them as current.
        tradeDate.ServiceID = (byte) this.serviceId;
        tradeDate.StkSeq = stockSeq;
        loadedServiceId = serviceId;
        loadedStockSeq = stockSeq;
        RTStockDataInfo.GetStockDate(tradeDate);
        SimpleDateFormat simpleformat = new SimpleDateFormat("yyyyMMdd");
        try {
            // wTradeDay is turned into a string and parsed as yyyyMMdd. If parsing fails,
            // todayCalendar keeps its previous time, which on first use is the device clock from
            // the constructor.
            simpleformat.parse(tradeDate.wTradeDay + "");
            todayCalendar.setTime(simpleformat.parse(tradeDate.wTradeDay + ""));
        } catch (ParseException e) {
            AppLog.logError("IIIII", "");
        }
	    minCalendar = (Calendar) todayCalendar.clone();
        minCalendar.add(Calendar.MONTH, -3);
	}
	private void styleTextViews(ViewGroup viewGroup) {
        // Walks the view tree depth-first. Each TextView gets size 24 in the default scaled unit
        // and loses its cursor and focus, and any other ViewGroup is searched recursively.
        for (int i = 0, count = viewGroup.getChildCount(); i < count; ++i) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof TextView) {
                ((TextView)view).setTextSize(24);
                ((TextView)view).setCursorVisible(false);
                view.setFocusable(false);
                view.setFocusableInTouchMode(false);
            }
            else if (view instanceof ViewGroup) {
                styleTextViews((ViewGroup)view);
            }
        }
	}
	
	public void setHandler(Handler handler) {
	    this.handler = handler;
	}

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back sends the same cancel message (2) as the negative button, and the key is then
        // passed on to Dialog's own handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (handler != null) {
                handler.sendEmptyMessage(2);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    private static int toDateInt(int year, int month, int day) {
        return year * 10000 + (month + 1) * 100 + day;
    }
}
