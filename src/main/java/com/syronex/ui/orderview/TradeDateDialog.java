/*
 * A dialog that lets the user pick a trade date with a DatePicker shown inside a
 * QuestionDialogView. At construction it reads the stock's trade day through RTStockDataInfo and
 * starts the stored year, month and day at that day. The picker keeps the chosen Calendar in its
 * tag. Confirm copies that calendar into the fields and sends message 1 to the handler; cancel and
 * the back key send message 2. getDateAsInt returns the stored date as yyyyMMdd.
 */
package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.scale.ScreenScaleManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TradeDateDialog extends Dialog{
	
	private int year ;
	private int month ;
	private int day ;

	/**
	 * serviceId and stockSeq are read once, by loadTradeDate during construction, so changing them
	 * afterwards does not reload the trade day.
	 */
	public int serviceId = 1;
	public int stockSeq = 5; //商品代號
	
	private QuestionDialogView menuDialog = null;
	private Calendar minCalendar;
	private Calendar tradeCalendar; 
	private Context context;

	
	private int initYear;
	private int initMonth;
	private int initDay;

	private Handler handler ;

	public TradeDateDialog(Context _context) {
		super(_context, 
				_context.getResources().getIdentifier( "ThemeTransparentDialog", "style", _context.getPackageName()) );
		this.context = _context;
		tradeCalendar = Calendar.getInstance();
		buildView();
	}
	@Override
	protected void onStart() {
		// Each time the dialog is shown, the picker is reset to the last confirmed or setDate
		// value.
		datePicker.updateDate(year, month, day);
		super.onStart();
	}

	/**
	 * Takes a 1-based month and stores it 0-based, the way Calendar and DatePicker count months,
	 * so month 3 is kept as 2.
	 */
	public void setDate( int _year, int _month, int _day ){
		year = _year;
		month = _month-1;
		day = _day;
		datePicker.updateDate(year, month, day);	
	}
	private void loadFromCalendar(){
		
        year = minCalendar.get( Calendar.YEAR );
        month = minCalendar.get( Calendar.MONTH ); //0 based month
        day = minCalendar.get( Calendar.DAY_OF_MONTH );
        // The picker's tag starts as this calendar, so confirming without touching the picker
        // returns the loaded day.
        datePicker.setTag( minCalendar );
	}

	
	/**
	 * 取得日期的Integer表示
	 */
	public int getDateAsInt(){
		
		return toDateInt(year, month, day);
	}
	/**
	 * 轉成Integer(yyyyMMdd)型態
	 */
	private static int toDateInt(final int y, final int m, final int d){
		// y * 10000 leaves four digits free; (m + 1) * 100 turns the 0-based month back into a
		// 1-based one in the middle two digits, and d fills the last two.
		return  y*10000 + (m+1)*100 + d;
	}
	private LinearLayout contentLayout;
	DatePicker datePicker ;

	private void buildView(){

		
		requestWindowFeature( android.view.Window.FEATURE_NO_TITLE );
		
		if( contentLayout == null ) contentLayout = new LinearLayout(context);
		contentLayout.setOrientation( LinearLayout.VERTICAL );
		
		TextView txtDdlTitle = new TextView(context);
		txtDdlTitle.setTextColor( Color.WHITE );
		txtDdlTitle.setTextSize( TypedValue.COMPLEX_UNIT_PX, ScreenScaleManager.getInstance().getTextSize(16));
		txtDdlTitle.setText( "");
		contentLayout.addView( txtDdlTitle);

		if( datePicker == null ) datePicker = new DatePicker(context);
		
		contentLayout.addView( datePicker );

		// Runs after the picker is added, so its inner text fields can be found and locked.
		lockTextViews(datePicker);

		
		loadTradeDate();
		
		// Starts the picker's state at the trade day itself.
		minCalendar = (Calendar) tradeCalendar.clone();
		loadFromCalendar();
        
        
		new AlertDialog.Builder( context )
		.setTitle( "超出設定範圍" );
        
		datePicker.init(initYear, initMonth, initDay, new DatePicker.OnDateChangedListener() {
            
			// One calendar is cloned when the picker is set up and updated on every change, and
			// that same object is stored as the tag that confirm reads.
			Calendar calendar = (Calendar) minCalendar.clone();

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            	calendar.set(year, monthOfYear, dayOfMonth);

        		view.setTag( calendar );
            }
        });

        
		if( menuDialog == null ){
			
			DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
			int dialogWidth = (int)(dm.widthPixels * 0.8);	//設置寬度
			int dialogHeight = (int)(dm.heightPixels * 0.5);//設置高度
			menuDialog = new QuestionDialogView(context, dialogWidth, dialogHeight);
		}
		menuDialog.setMenuTitle("交易日期");
		menuDialog.setView(contentLayout);
		menuDialog.setTitleTextSize(TypedValue.COMPLEX_UNIT_PX, (int)ScreenScaleManager.getInstance().getTextSize(16) );
		
		menuDialog.setTwoButton( true );
		menuDialog.setPositiveBtnText( "確定" );
		menuDialog.setPositiveBtnOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
            	// Fields are updated before the message is sent, so a handler can call
            	// getDateAsInt and get the new date.
            	Calendar cal_result = (Calendar) datePicker.getTag();
            	
				year = cal_result.get(Calendar.YEAR ); 
				month = cal_result.get(Calendar.MONTH ); 
				day = cal_result.get(Calendar.DAY_OF_MONTH ); 
            	
            	if( handler != null ) handler.sendEmptyMessage( 1);
            	TradeDateDialog.this.cancel();
            }
        });
		menuDialog.setNegativeBtnText( "取消" );
		menuDialog.setNegativeBtnOnClickListener( new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if( handler != null ) handler.sendEmptyMessage( 2);
				TradeDateDialog.this.cancel();
			}
		});
		
		Window alertWindow = this.getWindow();
		menuDialog.onBackPressed();
		alertWindow.setContentView( menuDialog);
	}
	private void loadTradeDate(){

		STOCK_DATA_TRADEDATE tradeDate = new STOCK_DATA_TRADEDATE();
		tradeDate.ServiceID = (byte) serviceId;
		tradeDate.StkSeq = stockSeq;
        // wTradeDay is parsed as yyyyMMdd. If parsing fails, tradeCalendar keeps the current time
        // it was given at construction, and an error is logged.
        RTStockDataInfo.GetStockDate(tradeDate);
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String strDefDate = tradeDate.wTradeDay + "";
		try {
			sdf.parse( strDefDate );
	        tradeCalendar.setTime( sdf.parse("" + tradeDate.wTradeDay) );
		} catch (ParseException e) {
			com.syronex.ui.common.AppLog.logError("IIIII", "");
		}
		
		minCalendar = (Calendar) tradeCalendar.clone();
		minCalendar.add(Calendar.MONTH, -3);
	}
	
	/**
	 * Walks the view tree depth first and gives every TextView text size 24 in the default scaled
	 * unit, with no cursor and no focus, so dates change only through the picker's controls.
	 */
	private void lockTextViews( ViewGroup vg ){
		int count = vg.getChildCount();
		for( int i=0; i <count; i++ ){
			View v = vg.getChildAt(i);
			
			if( v instanceof TextView ){
				TextView t = (TextView) v;
				t.setTextSize( 24);
				t.setCursorVisible( false);
				v.setFocusable( false);
				v.setFocusableInTouchMode( false);
				
			}else if( v instanceof ViewGroup ){
				lockTextViews( (ViewGroup) v);
			}
		}
	}
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key reports the same message 2 as the cancel button, then falls through to the
		// default handling.
		if( keyCode == KeyEvent.KEYCODE_BACK ){
			if( handler != null ) handler.sendEmptyMessage( 2);
			//退出選單
		}
        return super.onKeyUp(keyCode, event);
    }
    public void setHandler( Handler handler ){
    	this.handler = handler;
    }
}
