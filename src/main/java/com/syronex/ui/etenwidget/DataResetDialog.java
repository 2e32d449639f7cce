/*
 * Builds a dialog of labelled checkboxes, one per data category, where the category set depends on
 * a value read from AppInfo. Construction builds the rows, wraps them in a QuestionDialogView and
 * shows the dialog at once. The clear button checks that at least one box is ticked, then starts a
 * worker thread. That thread logs out of StockService and calls the clear routine for each ticked
 * category. When it finishes it posts ResetFinishedTask to a handler, which announces completion,
 * hides the progress dialog and publishes a UI refresh event.
 */
package com.syronex.ui.etenwidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.syronex.config.AppInfo;
import com.syronex.kernel.alanservicedata.AlanAPI;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.BankRateDataInfo;
import com.syronex.kernel.serviceapi.FundDataInfo;
import com.syronex.kernel.serviceapi.IndustryLinkInfo;
import com.syronex.kernel.serviceapi.LiveInfoApi;
import com.syronex.kernel.serviceapi.MacmdDataInfo;
import com.syronex.kernel.serviceapi.NewsDataAPI;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.serviceapi.StkRankApi;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_CLEAR;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.serviceapi.ZentcDataAPI;
import com.syronex.kernel.stkseldb.USER_ALARM_LIST_DBLOADER;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.UiEvent;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DataResetDialog extends Dialog {
	/**
	 * These are static, so ResetFinishedTask sees the context, handler and progress dialog of the
	 * dialog built most recently, even after that dialog has closed.
	 */
	private static Context context;
	private static Handler handler;
	private static StatusDialog progressDialog;
	private static Context progressDialogContext;

	private QuestionDialogView menuDialog = null;
	private ScrollView scrollView;
	/**
	 * Maps category code to label. Every map is a TreeMap, so entries are ordered by code, and
	 * checkBoxes[i] belongs to the i-th entry in that order.
	 */
	private Map<Integer, String> items = null;
	private CheckBox[] checkBoxes;
	    
    public DataResetDialog(Context parent, int theme) 
    {
		super(parent, parent.getResources().getIdentifier("ThemeTransparentDialog", "style", parent.getPackageName()));    	
    	context = parent;
    	// new Handler() binds to the constructing thread's Looper, so the finish task posted from
    	// the worker thread runs back on that thread.
    	handler = new Handler();
		// The rows must exist before setupDialog hands scrollView to menuDialog.
		buildContent(parent);
		setupDialog();
    }
    
    
 
    //初始化內容
    private void buildContent(Context context)
    {
    	LinearLayout content = new LinearLayout(context);
		content.setBackgroundColor(0xff000000);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		items = createItems();
		TextView[] txtLabels = new TextView[items.size()];		
		checkBoxes = new CheckBox[items.size()];
		int i = 0;
		RelativeLayout[] itemLayout = new RelativeLayout[items.size()];
		
		// Rows follow TreeMap key order, so in mode 16 the label put first (key 11) appears last.
		// The row index i later maps back to the same entry.
		Set set = items.entrySet();
		Iterator iterator=set.iterator();
		while(iterator.hasNext())
		{
			Map.Entry mapEntry=(Map.Entry)iterator.next();
			System.out.println(mapEntry.getKey()+" => "+mapEntry.getValue());
			RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			txtParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			txtParams.addRule(RelativeLayout.CENTER_VERTICAL);
			txtLabels[i] = new TextView(context);
			
			txtLabels[i].setText((String)mapEntry.getValue());
			txtLabels[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			txtLabels[i].setGravity(Gravity.CENTER_VERTICAL);
			
			RelativeLayout.LayoutParams rbLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rbLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rbLayout.addRule(RelativeLayout.CENTER_VERTICAL);
			checkBoxes[i] = new CheckBox(context);
			itemLayout[i] = new RelativeLayout(context);
			itemLayout[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			itemLayout[i].setPadding(10,0,10,0);
			itemLayout[i].addView(txtLabels[i], txtParams);
			itemLayout[i].addView(checkBoxes[i], rbLayout);
			content.addView(itemLayout[i]);
			i++;
		}
					
		// Scrollview
		scrollView = new ScrollView(context);
		scrollView.setBackgroundColor(0xff000000);
		scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		scrollView.addView(content);
    }
    
    private Map<Integer, String> createItems()
    {
    	// 13, 15, 16, 18, 22 and 23 each select their own list; any other value falls through to
    	// the default list.
    	int mode = AppInfo.getMaxRetryCount();
		if(mode == 15)
		{
			//即時盤資料, 技術分析, 基本資料, 自選股警示設定, 金融新聞 and 財經日曆
			Map<Integer, String> mEasyVip = new TreeMap<Integer, String>();
			mEasyVip.put(Integer.valueOf(0), "即時盤資料");
			mEasyVip.put(Integer.valueOf(1), "技術分析");
			mEasyVip.put(Integer.valueOf(2), "基本資料");
			mEasyVip.put(Integer.valueOf(3), "自選股警示設定");
			mEasyVip.put(Integer.valueOf(7), "金融新聞");
			mEasyVip.put(Integer.valueOf(8), "財經日曆");
			return mEasyVip;
		}
		else if(mode == 16)
		{
			//賺錢指標, 即時盤資料, 技術分析, 基本資料, 自選股警示設定, 基金, 金融新聞, 財經日曆, 承銷公告 and 銀行利率
			Map<Integer, String> mTrial = new TreeMap<Integer, String>();
			mTrial.put(Integer.valueOf(11), "賺錢指標");
			mTrial.put(Integer.valueOf(0), "即時盤資料");
			mTrial.put(Integer.valueOf(1), "技術分析");
			mTrial.put(Integer.valueOf(2), "基本資料");
			mTrial.put(Integer.valueOf(3), "自選股警示設定");
			mTrial.put(Integer.valueOf(6), "基金");
			mTrial.put(Integer.valueOf(7), "金融新聞");
			mTrial.put(Integer.valueOf(8), "財經日曆");
			mTrial.put(Integer.valueOf(9), "承銷公告");
			mTrial.put(Integer.valueOf(10), "銀行利率");
			return mTrial;
		}
		else if(mode == 13)
		{
			//即時盤資料, 技術分析, 基本資料, 自選股警示設定, 基金, 金融新聞, 財經日曆, 承銷公告, 銀行利率
			Map<Integer, String> mEasyPublic = new TreeMap<Integer, String>();
			mEasyPublic.put(Integer.valueOf(0), "即時盤資料");
			mEasyPublic.put(Integer.valueOf(1), "技術分析");
			mEasyPublic.put(Integer.valueOf(2), "基本資料");
			mEasyPublic.put(Integer.valueOf(3), "自選股警示設定");
			mEasyPublic.put(Integer.valueOf(6), "基金");
			mEasyPublic.put(Integer.valueOf(7), "金融新聞");
			mEasyPublic.put(Integer.valueOf(8), "財經日曆");
			mEasyPublic.put(Integer.valueOf(9), "承銷公告");
			mEasyPublic.put(Integer.valueOf(10), "銀行利率");
			return mEasyPublic;
		}
		else if(mode == 18)
		{
			//即時盤資料, 技術分析, 基本資料, 自選股警示設定, 金融新聞 and 銀行利率
			Map<Integer, String> mEasy = new TreeMap<Integer, String>();
			mEasy.put(Integer.valueOf(0), "即時盤資料");
			mEasy.put(Integer.valueOf(1), "技術分析");
			mEasy.put(Integer.valueOf(2), "基本資料");
			mEasy.put(Integer.valueOf(3), "自選股警示設定");
			mEasy.put(Integer.valueOf(7), "金融新聞");
			mEasy.put(Integer.valueOf(10), "銀行利率");
			return mEasy;
		}
		else if(mode == 22)
		{
			//即時盤資料, 技術分析, 基本資料 and 金融新聞
			Map<Integer, String> mIndividual = new TreeMap<Integer, String>();
			mIndividual.put(Integer.valueOf(0), "即時盤資料");
			mIndividual.put(Integer.valueOf(1), "技術分析");
			mIndividual.put(Integer.valueOf(2), "基本資料");
			mIndividual.put(Integer.valueOf(7), "金融新聞");
			return mIndividual;
		}
		else if(mode == 23)
		{
			//即時盤資料, 技術分析, 基本資料 and 金融新聞
			Map<Integer, String> mIndividual = new TreeMap<Integer, String>();
			mIndividual.put(Integer.valueOf(0), "即時盤資料");
			mIndividual.put(Integer.valueOf(1), "技術分析");
			mIndividual.put(Integer.valueOf(2), "基本資料");
			mIndividual.put(Integer.valueOf(7), "金融新聞");
			return mIndividual;			
		}

		//即時盤資料, 技術分析, 基本資料, 自選股警示設定, 總經原物料, 基金, 金融新聞, 財經日曆, 承銷公告 and 銀行利率
		Map<Integer, String> mDefault = new TreeMap<Integer, String>();
		// Key 5 appears only in this default list.
		mDefault.put(Integer.valueOf(0), "即時盤資料");
		mDefault.put(Integer.valueOf(1), "技術分析");
		mDefault.put(Integer.valueOf(2), "基本資料");
		mDefault.put(Integer.valueOf(3), "自選股警示設定");
		mDefault.put(Integer.valueOf(5), "總經原物料");
		mDefault.put(Integer.valueOf(6), "基金");
		mDefault.put(Integer.valueOf(7), "金融新聞");
		mDefault.put(Integer.valueOf(8), "財經日曆");
		mDefault.put(Integer.valueOf(9), "承銷公告");
		mDefault.put(Integer.valueOf(10), "銀行利率");
		return mDefault;
    }
    
    //建立頁面
    private void setupDialog()
    {
    	// requestWindowFeature has to come before show(), because Android rejects feature requests
    	// once content has been added.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	if(menuDialog == null)
    		menuDialog = new QuestionDialogView(context);
    	menuDialog.setMenuTitle("資料重整");
    	menuDialog.setView(scrollView);
    	// The dialog is shown first, and its window content is replaced with menuDialog at the end
    	// of this method.
    	this.show();
    	Window window = this.getWindow();
    	
    	//按鈕
    	{
    		menuDialog.setTwoButton(true);
    		menuDialog.setPositiveBtnText("清除");
    		menuDialog.setNegativeBtnText("離開");
    		
    		menuDialog.setPositiveBtnOnClickListener( new View.OnClickListener() 
			{
				public void onClick(View v) {
					// With nothing ticked, nothing starts and the dialog stays open so a category
					// can still be picked.
					if(!hasCheckedItem())
					{
						GradientToast.makeMessageNoIcon(context, "未勾選任何項目!", Toast.LENGTH_SHORT).show();
						return;
					}
					// startReset shows the progress dialog and starts the worker before this
					// dialog is dismissed.
					startReset();
					dismiss();
				}	
			});
			menuDialog.setNegativeBtnOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) {
					dismiss();
				}	
			});
			menuDialog.onBackPressed();
    	   }

    	if( window != null)
    		window.setContentView(menuDialog);
    }
    
    private void startReset()
    {
    	// Also guards callers that reach startReset directly, not only through the button.
    	if(!hasCheckedItem())
    		return;
    	
    	// Kept across dialogs and created again when the context changes, so it stays tied to the
    	// current context.
    	if(progressDialog == null || progressDialogContext != context)
    	{
    		progressDialog = new StatusDialog(context, "資料重整中...");
    		progressDialogContext = context;
    	}
    	
    	// The work runs off the UI thread. It logs out of StockService first, then walks the
    	// entries in the same order as the rows.
    	Thread thread = new Thread(new Runnable() {	
			public void run() {
				StockService.Logout();
				if(items == null)
					items = createItems();
				
				try {
					int i = 0;
					Set set = items.entrySet();
					Iterator iterator=set.iterator();
					while(iterator.hasNext())
					{
						Map.Entry mapEntry=(Map.Entry)iterator.next();
						// i advances for every entry, ticked or not, so it stays aligned with the
						// row built for that entry.
						if(checkBoxes[i].isChecked())
						{
							// For example, in mode 22 the keys are 0, 1, 2 and 7, so ticking the
							// fourth row clears news data through case 7.
							switch ((Integer)mapEntry.getKey())
							{
								case 0://即時盤資料
								{
									RTStockDataInfo.TwnRTClearPrice();
									RTStockDataInfo.FinanceRTClearPrice();
									RTStockDataInfo.OptRTClearPrice();
									RTStockDataInfo.FutureRTClearPrice();
									IntlStockAPI.IntlClearData(10);
									IntlStockAPI.IntlClearData(11);
									IntlStockAPI.IntlClearData(12);
					    					AlanAPI.AlanClearData();
					    					RTStockDataInfo.TwnRTClearName();
					    					RTStockDataInfo.OptRTClearName();
					    					RTStockDataInfo.FinanceRTClearName();
					    					RTStockDataInfo.FutureRTClearName();
					    					IndustryLinkInfo.ClearIndustryCategoryData();
								}
									break;
								case 1://技術分析
								{
									// One clear structure is reused: it is sent for service 1 with
									// clear type 3, then with type 0, and only then is the clear
									// notification sent.
									TEK_STK_DATA_CLEAR LocalClear = new TEK_STK_DATA_CLEAR();
									LocalClear.byService = 1;
									LocalClear.byClearType = 3;
									TekDataAPI.TekDataClear(LocalClear);
									LocalClear.byService = 1;
									LocalClear.byClearType = 0;
									TekDataAPI.TekDataClear(LocalClear);
									TekDataAPI.TekDataNotifyClearData(1);
								}
									break;
								case 2://基本資料
								{
									StkBasicApi.ClearBaseData();
									StkRankApi.ClearRankData();
									StkBasicApi.ClearWarrantService();
									ZentcDataAPI.ClearData();
								}
									break;
								case 3://自選股警示設定
								{
									USER_ALARM_LIST_DBLOADER.clearAllAlarm();
								}
									break;
								case 4:
								{
									AlanAPI.AlanClearData();
								}
									break;
								case 5://總經原物料
								{
									MacmdDataInfo.ClearAllData();
								}
									break;
								case 6://基金
								{
									FundDataInfo.FundRTClear();
								}
									break;
								case 7://金融新聞
								{
									 NewsDataAPI.clearData();
								}
									break;
								case 8://財經日曆
								{
									LiveInfoApi.ClearTable((short) 12);
								}
									break;
								case 9://承銷公告
								{
									IndustryLinkInfo.ClearPetitionBuyData();
								}
									break;
								case 10://銀行利率
								{
									BankRateDataInfo.BankRateRTClear();
								}
									break;
								case 11://賺錢指標
								{
									ZentcDataAPI.ClearMoneyWinnerData();
								}
									break;
								default:
									break;
							}
						} //end if
						i++;
					} //end while
					
					// Posted only after every ticked category has run. If any call throws, the
					// exception is printed, the finish task is not posted and the progress dialog
					// stays shown.
					handler.post(new ResetFinishedTask());
				} catch (Exception e1) {
					e1.printStackTrace();
				}			
			}
		});
		// The progress dialog is shown before the worker thread starts.
		progressDialog.show2();
		
		if(!thread.isAlive())
			thread.start();
    }
    
    /**
     * Returns true as soon as any box is ticked, reading the boxes by index from 0 to items.size()
     * - 1.
     */
    private boolean hasCheckedItem()
    {
    	if(items == null)
    		items = createItems();
    	
    	for(int i = 0; i < items.size(); i++)
    	{
    		if(checkBoxes[i].isChecked())
    			return true;
    	}
    	
    	return false;
    }

    /**
     * Runs on the handler's thread after a reset: shows a completion toast through the static
     * context, hides the shared progress dialog and publishes a UiRefreshEvent.
     */
    public static class ResetFinishedTask implements Runnable
    {
		public void run() {
			
			if(context != null)
				GradientToast.makeMessageNoIcon(context, "資料重整完成!", Toast.LENGTH_SHORT).show();
			if(progressDialog != null)
				progressDialog.hide2();
			
			final UiEvent.UiRefreshEvent uiEvent = new UiEvent.UiRefreshEvent();
			uiEvent.publish();
		}    	
    }
}
