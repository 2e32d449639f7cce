/*
 * Shows a title bar for stepping through a list of stocks: a marquee name strip on top and three
 * buttons below holding the previous, current and next stock ids. setStockList finds the current
 * position, and updateStocks fills the buttons from the neighbors of currentIndex, hides missing
 * neighbors and sets the center alarm flag. Side taps step the index and notify the FlingListener,
 * a center tap reports an alarm click, and holding a side button steps every 200 ms on a Timer
 * until release. Nearly all state is static, so every instance shares it and each construction
 * replaces it.
 */
package com.syronex.ui.etenwidget.flingtitlebar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.IA_ALERT_STOCK_DATA;
import com.syronex.kernel.stkseldb.USER_ALARM_LIST_DBLOADER;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FlingTitleBarView extends FrameLayout implements  TitleBarItem.TitleBarListener {

	/**
	 * Stays -1 until setStockList finds a match; updateStocks and the click handlers do nothing
	 * while it is negative.
	 */
	private static int currentIndex = -1;
	
	protected FlingListener listener;

	private static TitleBarItem leftButton;
	private static TitleBarItem rightButton;
	private static TitleBarItem centerButton;
	private static boolean showArrows;
	private static DisplayState stockList;
	
	private static TextView stockNameView;
	
	private static int barHeight;
	
	private static int screenWidth;
	private static ResourceHelper resourceLookup;
	private static float fontSize;
	
	private Timer repeatTimer = null;
	private Handler repeatHandler = null;
	
	/**
	 * Order 0, 1, 2 is previous, center, next, matching the slot indexes in updateStocks.
	 */
	private static TitleBarItem buttons[] = new TitleBarItem[3];
	private static boolean longPressed = false;
	
	/**
	 * Rebuilt on each hasAlarm call for service 9 or 10.
	 */
	private static ArrayList<IA_ALERT_STOCK_DATA> alarmList = new ArrayList<IA_ALERT_STOCK_DATA>();
	
	/**
	 * Bar height is twice the scaled size-17 text height, truncated to int.
	 */
	public static int  computeBarHeight(Context context){
		return (int)(2 * 1.0f * ScreenScaleManager.getInstance().getTextSize(17));
	}
	
	public FlingTitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		fontSize = ScreenScaleManager.getInstance().getTextSize(17);		
		FlingTitleBarView.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		barHeight = computeBarHeight(context);
		
		// item ids: 1000 previous, 1001 center, 1002 next
		leftButton = new TitleBarItem(1000, context, ImageView.ScaleType.FIT_CENTER, this);
		leftButton.setSymbolTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		leftButton.setId(1000);
				
		centerButton = new TitleBarItem(1001, context, ImageView.ScaleType.FIT_CENTER, this);
		centerButton.setId(1001);
		centerButton.setNormalTextColor(Color.rgb(0xff, 0xd9, 0xec));
		centerButton.setSymbolTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);
		
		rightButton = new TitleBarItem(1002, context, ImageView.ScaleType.FIT_CENTER, this);
		rightButton.setSymbolTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);
		
		// The name strip is a single-line marquee that repeats forever; setSelected(true) is what
		// lets a TextView marquee scroll.
		stockNameView = new TextView(context);
		stockNameView.setId(2000);
		stockNameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		stockNameView.setMarqueeRepeatLimit(-1);
		stockNameView.setSingleLine();
		stockNameView.setSelected(true);
		stockNameView.setGravity(Gravity.CENTER);
		stockNameView.setTextColor(Color.rgb(0xff, 0xd9, 0xec));
		stockNameView.setBackgroundColor(0x33FFFFFF);
		stockNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaleManager.getInstance().getTextSize(10));
		

		// Buttons take the bottom two thirds and the name strip the rest: barHeight 102 gives
		// textHeight 68 and a 34 px strip.
		int textHeight = barHeight/3 * 2;
		LayoutParams params = new LayoutParams(
				FlingTitleBarView.screenWidth,
				barHeight - textHeight);
		params.gravity = Gravity.TOP;
		this.addView(stockNameView,params);
		// The center button takes a third of the screen and each side button half the rest, so
		// 1080 px gives 360 px each.
		int midWidth = FlingTitleBarView.screenWidth/3;
		int sideButton = (FlingTitleBarView.screenWidth - midWidth)/2;
		
		params = new LayoutParams(
				sideButton,
				textHeight);
		params.gravity =  Gravity.LEFT|Gravity.BOTTOM;
		leftButton.setSize(sideButton, textHeight);
		this.addView(leftButton,params);
		
		params = new LayoutParams(
				midWidth,
				textHeight);
		params.gravity =  Gravity.BOTTOM | Gravity.CENTER;
		centerButton.setSize(midWidth, textHeight);
		this.addView(centerButton,params);
		
		params = new LayoutParams(
				sideButton,
				textHeight);
		params.gravity =  Gravity.RIGHT|Gravity.BOTTOM;
		rightButton.setSize(sideButton, textHeight);
		this.addView(rightButton,params);
		

		resourceLookup = new ResourceHelper(context);
		// If the drawable lookup throws, the background is cleared instead.
		try{
			this.setBackgroundResource(resourceLookup.getDrawableId("flingtitlebg"));
		}catch(Exception e){
			this.setBackgroundResource(0);
		}
		
		buttons[0] = leftButton;
		buttons[1] = centerButton;
		buttons[2] = rightButton;
		
	}

	/**
	 * Looks for the entry whose service id and sequence equal stockList.serviceId and stockSeq; if
	 * none matches, currentIndex keeps its earlier value, which may be -1 or come from an earlier
	 * list.
	 */
	public void setStockList(DisplayState stockList, boolean showArrows){
		FlingTitleBarView.showArrows = showArrows; 
		FlingTitleBarView.stockList = stockList;
		
		for(int i=0;i<FlingTitleBarView.stockList.count;i++){
			if(FlingTitleBarView.stockList.serviceIds[i] == FlingTitleBarView.stockList.serviceId &&
					FlingTitleBarView.stockList.stockSeqs[i] == FlingTitleBarView.stockList.stockSeq){
				FlingTitleBarView.currentIndex = i;
				break;
			}
		}
		updateStocks();
	}
	
	/**
	 * Must follow setStockList, since updateStocks reads the stored list.
	 */
	public void setShowArrows(boolean showArrows){
		FlingTitleBarView.showArrows = showArrows;
		updateStocks();
	}
	
	private void updateStocks(){
		final INTL_STOCK_NAME ntl_stock_name = new INTL_STOCK_NAME();

		int len = FlingTitleBarView.stockList.count;
		// -1 marks a missing neighbor, and its button is hidden.
		int[] serverIDs = new int[]{-1, -1, -1};
		int[] stockSeqIDs = new int[]{-1, -1, -1};
		
		// An out-of-range currentIndex leaves every button and the name strip unchanged.
		if(FlingTitleBarView.currentIndex < len && FlingTitleBarView.currentIndex >= 0){
			serverIDs[1] = FlingTitleBarView.stockList.serviceIds[FlingTitleBarView.currentIndex];
			stockSeqIDs[1] = FlingTitleBarView.stockList.stockSeqs[FlingTitleBarView.currentIndex];
			
			if(FlingTitleBarView.currentIndex-1 >= 0){
				serverIDs[0] = FlingTitleBarView.stockList.serviceIds[FlingTitleBarView.currentIndex-1];
				stockSeqIDs[0] = FlingTitleBarView.stockList.stockSeqs[FlingTitleBarView.currentIndex-1];
			}
			if(FlingTitleBarView.currentIndex+1 < len){
				serverIDs[2] = FlingTitleBarView.stockList.serviceIds[FlingTitleBarView.currentIndex+1];
				stockSeqIDs[2] = FlingTitleBarView.stockList.stockSeqs[FlingTitleBarView.currentIndex+1];
			}
			
			for (int index=0; index<buttons.length; index++) {
				
				// The same name object is reused for all three slots, so its name fields are
				// cleared before each lookup.
				ntl_stock_name.StockName = "";
				ntl_stock_name.StockID = "";
				
				if (serverIDs[index] < 0) {
					buttons[index].setVisibility(INVISIBLE);
				}
				else {
					ntl_stock_name.ServiceID = serverIDs[index];
					ntl_stock_name.InternalID = stockSeqIDs[index];
					// The service and internal ids go in, and StockID and StockName are then read
					// from the same object.
					IntlStockAPI.GetIntlStockName(ntl_stock_name);
					buttons[index].setVisibility(VISIBLE);
					buttons[index].setSymbolText(ntl_stock_name.StockID);
					buttons[index].setIsShowArrow(FlingTitleBarView.showArrows);
					if(index == 1){
						boolean showAlarm = hasAlarm(ntl_stock_name.ServiceID, ntl_stock_name.InternalID);
						if(showAlarm){
							buttons[index].setIsShowAlarm(true);
						}
						else {
							buttons[index].setIsShowAlarm(false);
						}
						stockNameView.setText(ntl_stock_name.StockName);
					}
				}
				
			}
		}
		
	}
	
	public void refresh(){
		updateStocks();
	}
	
	/**
	 * Only service ids 9 and 10 can report an alarm; any other id returns false without touching
	 * alarmList. For those, each call reloads the whole list with getAllListForeign(4, ...), keeps
	 * the entries that FlingTitleBar.hasAlertData accepts and looks for one with the same ServerID
	 * and StkSeqID.
	 */
	public static boolean hasAlarm(int serverID, int stockID){
		if(serverID == 10 || serverID == 9){
			ArrayList<IA_ALERT_STOCK_DATA> all_stock = new ArrayList<IA_ALERT_STOCK_DATA>();
			FlingTitleBarView.alarmList.clear();
			USER_ALARM_LIST_DBLOADER.getAllListForeign(4, all_stock);
			int len = all_stock.size();
			for(int i=0; i < len; i++){
				if(FlingTitleBar.hasAlertData(all_stock.get(i))){
					FlingTitleBarView.alarmList.add(all_stock.get(i));
				}
			}
			for(int i = 0, len_alarm = FlingTitleBarView.alarmList.size(); i < len_alarm; i++){
				if(FlingTitleBarView.alarmList.get(i).ServerID == serverID && FlingTitleBarView.alarmList.get(i).StkSeqID == stockID){
					return true;
				}
			}
			return false;
		}
		return false;
	}

	@Override
	public void onItemClick(TitleBarItem item) {
		// A tap that follows a long press first ends the repeat.
		if(longPressed){
			stopRepeat();
			longPressed = false;
		}
		if (currentIndex >= 0 && stockList.count > 0) {
			int key=-1;
			key = item.getContentID();
			switch (key) {
			case 1000:
				// At the first item the index stays put, but the buttons are still refreshed and
				// the listener is still given the same stock.
				int newIndex = currentIndex-1;
				if(newIndex >= 0){
					currentIndex = newIndex;
				}
				updateStocks();
				
				if (listener != null) {
					listener.onStockChanged(new FlingEvent(0),
							stockList.serviceIds[currentIndex],stockList.stockSeqs[currentIndex]);
				}
				break;
			
			case 1001:
				// A center tap is reported only while arrows are shown; its event source is 1,
				// where side taps use 0.
				if(listener!=null && FlingTitleBarView.showArrows == true){
					listener.onAlarmClick(new FlingEvent(1),
							stockList.serviceIds[currentIndex],stockList.stockSeqs[currentIndex]);
				}
				break;
				
			case 1002:
				newIndex = currentIndex+1;
				if(newIndex < stockList.count ){
					currentIndex = newIndex;
				}
				updateStocks();
				
				if (listener != null) {
					listener.onStockChanged(new FlingEvent(0),
							stockList.serviceIds[currentIndex],stockList.stockSeqs[currentIndex]);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemLongClick(TitleBarItem item) {
		if (currentIndex >= 0 && stockList.count > 0) {
			int key=-1;
			key = item.getContentID();
			switch (key){
			case 1002:
				longPressed = true;
				startRepeat(1002);
				break;
			case 1000:
				longPressed = true;
				startRepeat(1000);
				break;
			}
		}
	}

	@Override
	public void onTouchReleased() {
		if(longPressed){
			stopRepeat();
			longPressed = false;
		}
	}

	public void setListener(FlingListener listener) {
		this.listener = listener;
	}
	
	// keeps stepping through the list every 200 ms while a side button is held
	private void startRepeat(final int direction){
		// Ends any earlier repeat first; because stopRepeat nulls repeatHandler, a new handler
		// bound to the calling thread's Looper is always created here.
		stopRepeat();
		if(repeatHandler == null){
			repeatHandler =new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if(msg.what == 1000){
						// Repeating stops at either end of the list instead of wrapping.
						if(direction == 1000){
							int newIndex = currentIndex-1;
							if(newIndex >= 0){
								currentIndex = newIndex;
								updateStocks();
							}
							else {
								stopRepeat();
							}
						}
						else if(direction == 1002){
							int newIndex = currentIndex+1;
							if(newIndex < stockList.count ){
								currentIndex = newIndex;
								updateStocks();
							}
							else {
								stopRepeat();
							}
						}
					}
					super.handleMessage(msg);
				}
			};
		}
		
		TimerTask timerTask = new TimerTask(){

			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = 1000;
				// Once stopRepeat has run the handler is null, so a late tick posts nothing.
				if(repeatHandler!=null){
					repeatHandler.sendMessage(message);
				}
			}
		};	
		// Daemon Timer: the first tick comes after 200 ms and then one every 200 ms; each tick
		// only posts message 1000 to the handler.
		repeatTimer = new Timer(true);
		repeatTimer.schedule(timerTask, 200L, 200L);
	}
	
	/**
	 * Removing queued messages and dropping the handler stops ticks that were already posted, and
	 * cancelling the timer stops future ones; it does nothing when no repeat is running.
	 */
	private void stopRepeat(){
		if(repeatHandler != null){
			repeatHandler.removeMessages(1000);
			repeatHandler = null;
		}
		if(repeatTimer != null){
			repeatTimer.cancel();
			repeatTimer = null;
		}
	}
}
