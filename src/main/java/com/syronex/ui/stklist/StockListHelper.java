/*
 * Static helpers for the stock list screens, with no instances and a little shared static state.
 * Name reloads are cut into batches of at most 256 sequence numbers, optionally filtered by
 * attribute and type, and each batch becomes one RELOAD_STOCK_NAME_LIST passed to RTStockNameInfo.
 * Lookups build a request struct, let the kernel API fill it in place, and read the result fields
 * back. The UI helpers post Handler messages, open the warrant quote view through SelectionStore
 * and WarrantMain, and show the alarm editing dialog. The one open dialog is kept in warningDialog
 * so that the next call or a button can dismiss it.
 */
package com.syronex.ui.stklist;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.syronex.kernel.accountservicedata._BmsApi;
import com.syronex.kernel.intlstockservicedata.INTL_DATE_STATUS;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_NAME_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA_NOWTIME;
import com.syronex.kernel.serviceapi.STOCK_DEAL_FLAG;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.etenwidget.PriceRuleDialog;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.stklist.alarm.AlarmEditPanel;
import com.syronex.ui.warrant.WarrantMain;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StockListHelper
{
   /**
    * Incremented before each read by nextRequestId, so the first id handed out is one above this
    * starting value; the counter is static and shared by every caller.
    */
   public static int requestCounter = 62335960;
   public static GridCell listState;

   /**
    * The alarm dialog shown most recently; it is null until showWarningDialog first runs, which is
    * why every dismiss call sits in a try block that swallows the exception.
    */
   private static Dialog warningDialog;



   /**
    * Convenience form that posts the message with no obj payload.
    */
   public static boolean sendMessage(Handler handler, int what, int arg1, int arg2)
   {
      return sendMessage(handler, what, arg1, arg2, null);
   }

   /**
    * Takes a Message from the shared pool rather than allocating one and posts it to the end of
    * the handler's queue. Returns false when handler is null, and otherwise whatever
    * Handler.sendMessage reports, which is false if the target looper is quitting.
    */
   public static boolean sendMessage(Handler handler, int what, int arg1, int arg2, Object obj)
   {
   	if(handler != null)
   	{
   		Message msgToShow = Message.obtain();
   		msgToShow.what = what;
   		msgToShow.arg1 = arg1;
   		msgToShow.arg2 = arg2;
   		msgToShow.obj = obj;
   	
   		return handler.sendMessage(msgToShow); 
   	}
      return false;
   }

   /**
    * Sends one reload request covering every item in stockList. The whole request uses the
    * serviceID of the first item, so all items are expected to share a service. Count is cast to
    * short; the batching callers in this class pass at most 256 items. Null or empty input sends
    * nothing.
    */
   public static void reloadStockNameList(List<SelectItem> stockList)
   {
   	if(stockList != null && !stockList.isEmpty())
   	{
   		RELOAD_STOCK_NAME_LIST reloadStkNameList = new RELOAD_STOCK_NAME_LIST();
   		reloadStkNameList.Count = (short) stockList.size();
   		reloadStkNameList.ServiceID = stockList.get(0).serviceID;   
   		reloadStkNameList.StockSeq = new int[stockList.size()];
   		for(int i = 0; i < reloadStkNameList.StockSeq.length; i++)
   		{
   			reloadStkNameList.StockSeq[i] = stockList.get(i).stockSeq;
   		}
   			
   		RTStockNameInfo.ReloadStockNameList( reloadStkNameList );
   	}

   }
   
   /**
    * Looks up each sequence number under serviceID and keeps only those whose name entry has
    * StockAttrib 5 and StockType 1, then reloads just those in a single request. If none pass the
    * filter, no request is sent.
    */
   private static void reloadVisibleStockNames(byte serviceID, List<Short> keepVisibyleIDX)
   {
  	 	List<Short> filteredStockList = new ArrayList<Short>();   
   	
   	for(int i = 0; i < keepVisibyleIDX.size(); i++)
   	{
   		STOCK_NAME_INFO newStockNameInfo = new STOCK_NAME_INFO();
   		
   		newStockNameInfo.ServiceID = serviceID;
   		newStockNameInfo.StockSeq = keepVisibyleIDX.get(i);
   		// GetStockNameInfo fills newStockNameInfo.StockName in place, and the filter below reads
   		// that result.
   		RTStockNameInfo.GetStockNameInfo(newStockNameInfo);
   		
   		if(newStockNameInfo.StockName.StockAttrib==5 && newStockNameInfo.StockName.StockType==1)
   		{
   			filteredStockList.add(keepVisibyleIDX.get(i));
   		}
   		
   	} 
   	
   	int SIZE = filteredStockList.size();
   	if(SIZE==0)
   	{
   		return;
   	}
   	
      RELOAD_STOCK_NAME_LIST reloadStkNameList = new RELOAD_STOCK_NAME_LIST();
   	reloadStkNameList.ServiceID = serviceID;
   	
   	reloadStkNameList.StockSeq = new int[SIZE];
   	for(int i = 0; i < SIZE; i++)
   	{
   		reloadStkNameList.StockSeq[i] = filteredStockList.get(i);
   	} 
   	
   	reloadStkNameList.Count = (short)SIZE;
   	RTStockNameInfo.ReloadStockNameList( reloadStkNameList );
   	
   }
   
   /**
    * Filters and reloads the indexes in batches; for example, 600 indexes become batches of 256,
    * 256 and 88. subList returns views, so no indexes are copied, and the caller's list must not
    * be structurally changed while this runs. Null or empty input does nothing.
    */
   public static void reloadStockNamesByService(byte serviceID, List<Short> keepVisibyleIDX)
   {
   	if(keepVisibyleIDX != null && !keepVisibyleIDX.isEmpty())   		
   	{
   		while(keepVisibyleIDX.size() > 256)
   		{
   			// Reload the names in batches of 256 indexes
   			
   			reloadVisibleStockNames(serviceID, keepVisibyleIDX.subList(0, 256));
   			
   			// Get the rest of reloadable indexes
   			keepVisibyleIDX = keepVisibyleIDX.subList(256, keepVisibyleIDX.size());
   		}
   		
   		reloadVisibleStockNames(serviceID, keepVisibyleIDX);
   		
   	}
   }


	/**
	 * Uses the same 256-item batching as reloadStockNamesByService but without the attribute
	 * filter, passing each batch to reloadStockNameList. The list must be non-null; an empty list
	 * reaches reloadStockNameList and sends nothing.
	 */
	public static void reloadStockNamesInBatches(ArrayList<SelectItem> currentSelectList)
	{
		
		// A view over the whole list, so later subList calls narrow it without copying.
		List<SelectItem> selectItemList = currentSelectList.subList(0, currentSelectList.size());
		while(selectItemList.size() > 256)
		{
			reloadStockNameList(selectItemList.subList(0, 256));			
			selectItemList = selectItemList.subList(256, selectItemList.size());
		}
			
		reloadStockNameList(selectItemList);
	}


	/**
	 * View.setBackground only exists from API 16 (Jelly Bean); older devices take the deprecated
	 * setBackgroundDrawable instead.
	 */
	@SuppressWarnings("deprecation")
	public static void setBackgroundCompat(View view, Drawable background) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackgroundDrawable(background);
		} else {
			view.setBackground(background);
		}
	}
		
	/**
	 * Returns the length of the longest string, or 0 for a null or empty list; for example, ["ab",
	 * "abcd"] gives 4.
	 */
	public static int maxLength(ArrayList<String> strings)
	{
		int max = 0;
		
		if(strings==null || strings.size()==0)
		{
			return 0;
		}
		
		for(int i=0;i< strings.size();i++)
		{
			int last = strings.get(i).length();
			if(max < last)
			{
				max = last;
			}
		}		
		return max;
	}
	
	/**
	 * Pre-increments the shared counter and returns the new value, so consecutive calls give
	 * consecutive ids.
	 */
	public static int nextRequestId()
	{
		requestCounter++;
		return requestCounter;
	}

	/**
	 * Looks up the name under service 1 only, whatever service the sequence number came from, and
	 * builds a String from the returned StockName characters.
	 */
	public static String getStockName(int stkSeq)
	{
       STOCK_NAME_INFO NowNameInfo = new STOCK_NAME_INFO();
       
       NowNameInfo.ServiceID = 1;
       NowNameInfo.StockSeq = stkSeq;
       
       RTStockNameInfo.GetStockNameInfo(NowNameInfo);
       return new String(NowNameInfo.StockName.StockName);
	}

	/**
	 * Returns the struct filled in by GetStockNameInfo for the item's service and sequence number;
	 * a new struct is made on each call.
	 */
	public static STOCK_NAME_INFO getStockNameInfo(SelectItem selectItem) {
        STOCK_NAME_INFO newNameInfo = new STOCK_NAME_INFO();
        
        newNameInfo.ServiceID = selectItem.serviceID;
        newNameInfo.StockSeq = selectItem.stockSeq;
        RTStockNameInfo.GetStockNameInfo(newNameInfo);

        return newNameInfo;
    }

	/**
	 * Opens the warrant quote view positioned on currentPosition. Nothing happens unless both
	 * arrays are non-null and non-empty and currentPosition is a valid index into inputSeqList.
	 * warrantSeq supplies the service ids and inputSeqList the sequence numbers, paired by index.
	 * The copy loop runs over inputSeqList's length, so warrantSeq must be at least that long.
	 */
	public static void showWarrantList(int currentPosition, int[] warrantSeq, int[] inputSeqList) {
		  
		  if(warrantSeq != null && inputSeqList != null)
		  {
		  if(warrantSeq.length != 0 && inputSeqList.length !=0)
		  {
			  if(currentPosition >= 0 && currentPosition < inputSeqList.length)
			  {
	             DisplayState preShow = new DisplayState();

	             preShow.serviceId = warrantSeq[currentPosition];
	             preShow.stockSeq = inputSeqList[currentPosition];                
	             
	             preShow.count = inputSeqList.length;
	             preShow.serviceIds = new int[preShow.count];
	             preShow.stockSeqs = new int[preShow.count];

	             for(int i=0; i<preShow.count; i++)
	             {
	            	 preShow.serviceIds[i] = warrantSeq[i];
	            	 preShow.stockSeqs[i] = inputSeqList[i];
	             }
	             
               //切換選擇權報價表
				   SelectionStore.setMode(13);
				   SelectionStore.setSnapshot(preShow);
				   WarrantMain.sendMessage(1001, 6, currentPosition, new GridCell(67));
			  }
		   }
		  }
	}


	/**
	 * Builds a 10-character string from random character codes 32 through 127, since nextInt(96)
	 * gives 0 to 95 and 32 is added. A new Random is created on every call.
	 */
	public static String randomString() {
		Random random = new Random();
		StringBuilder stringBuilder = new StringBuilder();
		
		for (int i = 0; i < 10; i++) {
			stringBuilder.append((char) (random.nextInt(96) + 32));
		}

		return stringBuilder.toString();
	}
	
	/**
	 * Maps a service id to a status code. Services 36 and 37 depend on kernel service state 9, and
	 * services 38, 43, 46 and 47 depend on service state 6; each gives one code when that state is
	 * non-zero and another when it is zero. Service 48 always gives 4, and any other id gives 10.
	 */
	public static int getMarketStatus(int ServiceID )
	{
		switch(ServiceID)
		{
		case 36:
		case 37:
			if(_BmsApi.GetServiceState(9)!=0)
				return 3;
			return 11;
		case 38:
		case 43:
		case 46:
		case 47:
			if(_BmsApi.GetServiceState(6)!=0)
				return 9;
			return 10;
		case 48:
			return 4;
		default:
			return 10;
		}
	}
	
    /**
     * Shows the alarm editing panel inside a full-screen dialog. Any dialog left from a previous
     * call is dismissed first, so only one is tracked at a time. The dialog is shown before its
     * window content is set. Confirming marks the panel to save, closes the dialog and posts
     * message 6029 to stkDetInfoHandler, with type and alarmID as arg1 and arg2; cancelling only
     * closes it.
     */
    public static void showWarningDialog(final Context context, final Handler stkDetInfoHandler, final int type, final int alarmID)
	{
		try
    	{
    		// On the first call warningDialog is null, and the resulting exception is swallowed
    		// here.
    		warningDialog.dismiss();  
    	}
    	catch(Exception e)
    	{
    	}
		
		ResourceHelper resourceHelper = new ResourceHelper(context);
		warningDialog = new Dialog(context, resourceHelper.getStyleId("ThemeTransparentDialog"));
		warningDialog.show();

		Window window = warningDialog.getWindow();
		// The screen's pixel size sets the size of both the question view and the content layout
		// applied at the end.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		QuestionDialogView menu = new QuestionDialogView(context, screenWidth, screenHeight);
		
		menu.setTwoButton(true);
		menu.setMenuTitle("警示設定");
		menu.setQuestionButton(true);
		
		final AlarmEditPanel alarmEditPanel = new AlarmEditPanel(context);
		alarmEditPanel.ensureLayoutParams(menu.getUserViewWidth(), menu.getUserViewHeight());
		// type and alarmID reach the panel unchanged and are echoed back in the confirm message.
		alarmEditPanel.dispatchEvent(type, alarmID);
		menu.setView(alarmEditPanel);
		
		menu.setPositiveBtnText("確定");
		menu.setPositiveBtnOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The save flag is set before the dialog closes and before the handler is told.
				alarmEditPanel.setIsSaveData(true);
				try
		    	{
		    		warningDialog.dismiss();  
		    	}
		    	catch(Exception e)
		    	{
		    	}
				StockListHelper.sendMessage(stkDetInfoHandler, 6029, type, alarmID);
				
			}
		});
		
		menu.setNegativeBtnText("取消");
		menu.setNegativeBtnOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
		    	{
		    		warningDialog.dismiss();  
		    	}
		    	catch(Exception e)
		    	{
		    	}
			}
		});
		
		menu.setQuestionBtnOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				int screenWidth = dm.widthPixels;
				int screenHeight = dm.heightPixels;
				
				// The price rule dialog opens without dismissing the alarm dialog.
				PriceRuleDialog priceRuleDialog = new PriceRuleDialog(context, screenWidth, screenHeight);
				priceRuleDialog.show();
			}
		});

		menu.onBackPressed();
		window.setContentView(menu, new ViewGroup.LayoutParams(screenWidth,screenHeight));

	}
	
	/**
	 * Returns true when every character lies in 0x0000 to 0x007F or 0xFF00 to 0xFFEF, and also for
	 * null or empty input. For example, "AB12" gives true, while any CJK ideograph gives false.
	 */
	public static boolean isHalfWidth(String string) {
		if (string == null || string.isEmpty()) {
			return true;
		}
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			if (!(c >= 0xFF00 && c <= 0xFFEF || c >= 0x0000 && c <= 0x007F)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns 0 when the stock counts as tradable now and 1 otherwise. Services 3, 4 and 9 to 12
	 * are decided only by the service's international date status, so STKSeq is ignored for them.
	 * For other services, an empty name gives 1. Only services 1 and 6 can return 0, based on the
	 * deal flag; every other service gives 1.
	 */
	public static int getStockStatus(short STKSeq, byte ServiceID)
	{
		if( ServiceID==3 || ServiceID==4 || (ServiceID>=9 && ServiceID<=12) )
		{
			INTL_DATE_STATUS intl_DateStatus = new INTL_DATE_STATUS();
			intl_DateStatus.ServiceID = ServiceID;
			IntlStockAPI.GetIntlDateStatus(intl_DateStatus);
			
			if(intl_DateStatus.Status != 0)
			{
				return 1;
			}
			return 0;
		}

		STOCK_NAME_INFO stockName=new STOCK_NAME_INFO();
		stockName.ServiceID=ServiceID;
		stockName.StockSeq=STKSeq;
		RTStockNameInfo.GetStockNameInfo(stockName);
		String name = new String(stockName.StockName.StockName);

		boolean offLine=(name.compareTo("")==0);
		if(offLine)
		{
			return 1;
		}

		if(ServiceID==1 || ServiceID==6)
		{
			STOCK_DEAL_FLAG dealflag=new STOCK_DEAL_FLAG();
			dealflag.ServiceID=ServiceID;
			dealflag.StkSeq=STKSeq;
			RTStockDataInfo.GetStockDealFlag(dealflag);
			
			// Flag 1 returns 0 at once, flag 2 checks the pre-open window below, and any other
			// value gives 1.
			switch(dealflag.DealFlag)
			{
				case 1:
					return 0;
					
				case 2:
					// Still counts as open within the 30 minutes before the morning session starts
					STOCK_DATA_NOWTIME stkTime=new STOCK_DATA_NOWTIME();
					int nowTime,openTime,endTime;
					
					// The current trade time is always read from service 1, whatever ServiceID is.
					stkTime.ServiceID = 1;
					RTStockDataInfo.GetStockTime(stkTime);
					nowTime = stkTime.wTradeTime;
					
					STOCK_TIME_DATA stkOpenTime=new STOCK_TIME_DATA();
					stkOpenTime.StkSeq = STKSeq;
					stkOpenTime.ServiceID = ServiceID;
					RTStockDataInfo.GetStockDealTime( stkOpenTime );
					// StkAMStartTime is treated as minutes after midnight, and both bounds are
					// built as HHMMSS numbers. For example, a start of 540 gives openTime 8*10000
					// + 30*100 = 83000 and endTime 90000. A trade time from 83000 up to, but not
					// including, 90000 then returns 0.
					openTime = ((stkOpenTime.StkAMStartTime - 30) / 60) * 10000 + ((stkOpenTime.StkAMStartTime - 30) % 60) * 100;
					endTime = (stkOpenTime.StkAMStartTime / 60) * 10000 + (stkOpenTime.StkAMStartTime % 60) * 100;

					if((nowTime >= openTime && endTime > nowTime))
					{
						return 0;
					}
					
					
				// Flag 2 outside the window falls through to here and returns 1.
				default:
					return 1;
			}
		}
		
		return 1;
		
	}

	/**
	 * Builds a background whose rounded rectangle uses colorPressed while pressed or checked and
	 * colorNormal otherwise. The eight radii are x and y pairs for the four corners, 3 pixels
	 * each.
	 */
	public static StateListDrawable createSelectorDrawable(int colorNormal, int colorPressed)
	{
		
		GradientDrawable normal = new GradientDrawable();
		normal.setShape(GradientDrawable.RECTANGLE);
		normal.setCornerRadii(new float[] { 3, 3, 3, 3, 3, 3, 3, 3, });
		normal.setColor(colorNormal);

		// android:state_pressed="true"
		GradientDrawable pressed = new GradientDrawable();
		pressed.setShape(GradientDrawable.RECTANGLE);
		pressed.setCornerRadii(new float[] { 3, 3, 3, 3, 3, 3, 3, 3 });
		pressed.setColor(colorPressed);

		// 注意該處的順序，只要有一個狀態與之相配，背景就會被載入
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
		bg.addState(new int[] { android.R.attr.state_checked }, pressed);
		// The empty state set matches every state, so it has to stay last; placed earlier, it
		// would hide the pressed and checked entries.
		bg.addState(new int[] {}, normal);

		return bg;
	}

	/**
	 * Unregisters the handler id with StockService and always returns Integer.MIN_VALUE, whatever
	 * id was passed.
	 */
	public static int removeHandler(int mainHandlerId) {
		StockService.RemoveHandler(mainHandlerId);
		return Integer.MIN_VALUE;
	}

	

}
