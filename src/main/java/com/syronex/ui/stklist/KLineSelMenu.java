/*
 * Runs a K-line stock screening page with three trend modes; modes 0 and 1 show a period grid and
 * run stock-list queries, and mode 2 shows a chart grid. Lifecycle hooks register a stock-service
 * handler, restore the tracking list (type 12) and then the custom trends (type 16) through
 * BackupRestoreManager, and keep the trend and a merge flag in SharedPreferences. A query runs in
 * two rounds: a flagged request with a progress timer, then an unflagged one when service 38
 * reports message 9 or 10, whose count fills a result dialog. Dialog buttons and background
 * results arrive as messages in resultHandler, which changes the trend, stores selections and
 * navigates.
 */
package com.syronex.ui.stklist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syronex.config.MenuConfig;
import com.syronex.kernel.serviceapi.ZENTC_AFTER_STK_DATA;
import com.syronex.kernel.serviceapi.ZentcDataAPI;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.BackupRestoreManager;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.DialogView;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.SingleChoiceList;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stockpage.BaseStockPage;
import com.syronex.ui.stockpage.TrialManager;
import com.syronex.ui.stklist.kline.KLineContract;
import com.syronex.ui.stklist.kline.KLineMenuView;
import com.syronex.ui.stklist.kline.KLineSelectionSaver;
import com.syronex.ui.stklist.kline.KLineStyleItem;
import com.syronex.ui.stklist.kline.KLineStyleList;
import com.syronex.ui.stklist.kline.KLineTrendSerializer;
import com.syronex.ui.stklist.kline.PeriodGridView;
import com.syronex.ui.stklist.kline.StockKLineGrid;

import java.util.ArrayList;

import org.json.JSONObject;

public class KLineSelMenu extends BaseStockPage  implements KLineContract.KLineHost , ItemActionListener,TrialManager.TrialCallback {
	private KLineMenuView conditionView;
	private PeriodGridView periodGrid;
	private StockKLineGrid chartView;
	private AlertDialog dialog;
	private CountdownTimer progressHelper;
	private KLineStyleList klineResults;
	/**
	 * Indexed by trend, so the panel label in dispatchPdf and the chooser list both read from
	 * here; trend must stay below its length.
	 */
	private String []trendNames={"看多趨勢","看空趨勢","自訂趨勢"};
	private int trend;
	private KLineStyleItem queryResult;
	private Context context;
	private LinearLayout contentLayout;
	/**
	 * Integer.MIN_VALUE marks "no handler registered"; onPageShown registers only while it holds
	 * that value.
	 */
	private int serviceHandle=Integer.MIN_VALUE;
	/**
	 * Persisted flag that lets the restored tracking list be merged into the selection store once;
	 * after a merge it is cleared and saved as false.
	 */
	private  boolean mergeEnabled=true;
	
	@Override
	protected void onStockPageInit(int pageType){
		
			// Context is fetched first because every helper built below needs it, and dispatchBack
			// must load the saved trend before dispatchPdf and dispatchUpdate read it.
			this.context =  this.getPageContext();
			this.setAutoRefresh(false);
			klineResults= new KLineStyleList(context);
			 progressHelper= new CountdownTimer(context, this.resultHandler);
			conditionView= new KLineMenuView(context,this);
		
			dispatchBack();
		
		getStart2();
		dispatchSearch();
		dispatchPdf();
		dispatchUpdate();

	}

   @Override
   protected void onPageTeardown(){
	    // The returned value is stored so that the MIN_VALUE check in onPageShown decides whether
	    // to register again.
	    this.serviceHandle=StockListHelper.removeHandler(serviceHandle);
		// Closes any progress timer and dialog, then saves trend and mergeEnabled before the views
		// are reset.
		dispatchRefresh();
		dispatchRefreshDone();
		if (this.periodGrid!=null)
			this.periodGrid.reset();
	
	    if (this.chartView!=null) chartView.reset();
   }

	@Override
	protected void onPageShown(){
	if(this.serviceHandle==Integer.MIN_VALUE)
		this.serviceHandle=StockService.AddHandler(this.stockHandler);
		
		// restoring is static and set here, so later shows of this page skip the tracking-list
		// restore while it stays true.
		if(!restoring){
		restoring = true;
		
			 progressHelper.start(60, "追蹤列表還原中，請稍候...");
		
			try {
               BackupRestoreManager.startRestore(this.context, 12, resultHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	protected void onPageHidden(){
		this.serviceHandle=StockListHelper.removeHandler(serviceHandle);

	}

	   @Override
	   protected boolean onSelectionChanged(int viewId, ListDataSource.RecordInfo info){
		    int code=info.getCode();
			// Code 17 is this page's own home button (dispatchSearch selects it), so picking it
			// does not navigate.
			if(code!=17)
				this.navigateTo(MenuConfig.getPageType(code), new GridCell(this.getPageType()));
	
			return false;
	   }
   
   @Override
   protected void onItemChanged(ConfigSetter.ItemInfo item){
   
		String[] button=new String[trendNames.length];
		System.arraycopy(trendNames, 0, button, 0, button.length);
		// With at most two names the label tap just cycles the trend, e.g. trend 1 of 2 becomes
		// (1+1)%2 = 0; with more names it opens the chooser dialog.
		if(button.length<=2)

		{
			this.trend=(this.trend+1)%button.length;
		
			this.dispatchPdf();
			
			this.dispatchUpdate();
			
		}
		else{

		this.dispatchVoice();
		
		}
	   
	}

	private void dispatchVoice() {
		this.dispatchRefresh();
		
		// show() comes before setContentView because AlertDialog installs its own layout when
		// first shown; setting the window content afterwards replaces it.
		this.dialog=new AlertDialog.Builder(context ).create();
      	dialog.show();
		
		QuestionDialogView host= new QuestionDialogView(context);
		host.setMenuTitle("K線選股");
		
		ArrayList list=com.google.android.gms.common.util.ArrayUtils.toArrayList(this.trendNames);
		SingleChoiceList view=new SingleChoiceList(context);
		view.setData(list, this.trend);
		// The chooser reports the picked row in msg.what; it is forwarded as arg1 of DLG_TREND_CHG
		// so the trend change runs in resultHandler.
		view.setHandler(new Handler(){

			@Override
				public	void	handleMessage(Message msg) {
				dispatchRefresh();
				int x=msg.what;
				StockListHelper.sendMessage(resultHandler, DLG_TREND_CHG, x, 0);
				
				super.handleMessage(msg);
			}
			
		});
		host.setPositiveBtnText("取消");
		host.setPositiveBtnOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dispatchRefresh();
			}
			
		});
		
		host.setView(view);
		
		host.onBackPressed();
		this.dialog.getWindow().setContentView(host);
		
	}
	
    /**
     * Shows the matched count for the current pattern and period; the count is read from the same
     * request object passed to GetAfterStkListData.
     */
    private void showResultDialog(final  ZENTC_AFTER_STK_DATA result){

	  	this.dispatchRefresh();
	  	this.dialog=new AlertDialog.Builder(context ).create();
      	dialog.show();
      	
      	DialogView host= new DialogView(context);
      	host.setMenuTitle("選股結果");
	  	host.setTwoButton(true);
	  	host.setPositiveBtnText("確定");
	  	host.setPositiveBtnOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dispatchRefresh();
				// Only a non-empty result opens the stock list; with zero matches the confirm
				// button just closes the dialog.
				if(result.nStockCount>0)
				StockListHelper.sendMessage(resultHandler, MSG_QUERY, 0, 0, result);
			}
		});
	  	host.setNegativeBtnText("追蹤");
	  	host.setNegativeBtnOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dispatchRefresh();
				// Tracking sends the current pattern item, not the query result, to PUSH_QUERY.
				StockListHelper.sendMessage(resultHandler, PUSH_QUERY, 0, 0, queryResult);
			}
		});
	  	ScreenScaleManager scale = ScreenScaleManager.getInstance();
			
		TextView	view=new TextView(context );
		view.setBackgroundColor(0xff000000);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1.1f*scale.getTextSize(17));
		view.setGravity(Gravity.CENTER);
		String text="\n\r"+this.queryResult.getDisplayName(conditionView.getPeriod())+"\n\r\n\r搜尋到"+result.nStockCount+"檔股票符合\r\n";
		view.setText(text);
		
		host.setView(view);
		host.layoutViews();
      	dialog.getWindow().setContentView(host);
	}
    
    @Override
    protected void onFilterPrepare() {
    			this.dispatchEdit();
    
    }

    @Override
    protected void onCreateMenu(FlagPair flag, Menu menu){
    		// The menu is rebuilt from scratch on every creation; each handler here also keeps the
    		// flag expanded.
    		menu.clear();
		SideMenuBuilder.buildMenuForState(context, menu,0);
		flag.setExpanded(true);
    
    }

    @Override
    protected void onPrepareMenu(FlagPair flag,  Menu menu){
    	
		flag.setExpanded(true);
    
    }

    @Override
    protected void onMenuItemSelected(FlagPair flag, MenuItem item){
    	int id = item.getItemId();
		
    	if(id==1){
    		new DataResetDialog(this.getPageContext(),0).show();
			
		}else if(id==2){
			this.navigateTo(5, new GridCell(this.getPageType()));
			}
		else if(id==101){
			this.notifyDrawn();
		}
		
		flag.setExpanded(true);
    
    }

	@Override
	public	void	onAction(int type,int xPos,int ofs,Object value) {
		switch(type) {
			// Only the custom-trend chart reloads for this action; in modes 0 and 1 it is ignored.
			case 51830260:
				if (this.trend==2&&this.chartView!=null) chartView.loadAdapter();
				break;
					
			case 6031:
			if (value instanceof KLineStyleItem) {
				queryResult=(KLineStyleItem) value;
				// Bullish and bearish patterns query in place; a custom-trend pattern opens page
				// 96 with the item attached instead.
				switch(queryResult.formulaTrend){
					case 0:        
					case 1:
						this.queryIfAllowed(true);
					break;
					case 2:
						GridCell source = new GridCell(this.getPageType(), 0, 0,0, this.queryResult);
						this.navigateTo(96, source);
					
				}
			}
				
		}
		
	}

	@Override
	public	KLineStyleList	onExit() {
		return this.klineResults;
	}

	@Override
	public	int	getStyleType() {
		return this.trend;
	}

	private	final	static int PUSH_QUERY=170262134;
	private	final	static int MSG_QUERY=170262135;
	private	final	static int MSG_TIMEOUT=898811310;
	private	final	static int DLG_TREND_CHG=6029;
	private	final	static int MSG_RESTORE_DATA=55689;

	 /**
	  * Overrides dispatchMessage, so every message goes through this switch rather than the usual
	  * callback and handleMessage routing.
	  */
	 Handler resultHandler=new Handler(){
   		@Override
	    public void dispatchMessage(Message msg) {
   			
  			switch(msg.what){
  			case DLG_TREND_CHG:
  				
  				// The modulo keeps the index in range, e.g. arg1 4 with three names gives trend 1.
  				trend=msg.arg1%trendNames.length;
  				
  				getStart2();
  				
  				dispatchPdf();
  				
  				dispatchUpdate();
  				
  				break;
  				
  			case PUSH_QUERY:{
  				if (msg.obj instanceof KLineStyleItem){
  					// commit() writes synchronously, so the source page id is stored before the
  					// item writes its own settings to the same preferences name and page 66 opens.
  					SharedPreferences.Editor editor=context.getSharedPreferences("KLineSelList", 0).edit();
  					editor.putInt("m_fromPageID", 41);
  					editor.commit();
  					KLineStyleItem item=(KLineStyleItem) msg.obj;
  					item.saveSettings("KLineSelList");
					GridCell source = new GridCell(41, 0, 21, 0, item);
	   		 		navigateTo(66, source);
	   		 		
  				}
				
  	  			break;
  			}
  			
  			case MSG_QUERY:{
  		
  				if (msg.obj instanceof ZENTC_AFTER_STK_DATA){
  					ZENTC_AFTER_STK_DATA data=(ZENTC_AFTER_STK_DATA) msg.obj;
  					// The first service id and stock sequence are also stored alone, and both
  					// arrays are sized to the count, e.g. 3 matches give arrays of length 3.
  					if(data.nStockCount>0){
  						DisplayState snapshot = new DisplayState();
  						snapshot.serviceId = data.nServiceIDList[0];
  						snapshot.stockSeq = data.nStockList[0];
						
  						snapshot.period = KLineSelMenu.this.conditionView.getPeriod();
  						snapshot.count = data.nStockCount;
  						snapshot.serviceIds = new int[data.nStockCount];
  						snapshot.stockSeqs = new int[data.nStockCount];
						
  						for(int	idx=0;idx<data.nStockCount;idx++) {
  							snapshot.serviceIds[idx] = data.nServiceIDList[idx];
  							snapshot.stockSeqs[idx] = data.nStockList[idx];
  							
  						}
						
  						SelectionStore.setLabel(queryResult.getDisplayName(conditionView.getPeriod()));
  						 SelectionStore.setMode( 7);
  						SelectionStore.setSnapshot(snapshot);
  						GridCell source = new GridCell(getPageType() , 0, 0,0, queryResult);
  						navigateTo(42, source);
  						
  					}
  				}
  	  			break;
  			}
  			case MSG_RESTORE_DATA:
				
  				dispatchRefresh();
  				int k=msg.arg1;
  				// Restore codes 1 and 2 count as success; any other code shows a failure toast.
  				if(k==1||k==2)
  					
  				{
  					// The restored list is merged and backed up only while mergeEnabled holds; the
  					// flag is then cleared so later restores skip the merge. Backup errors are
  					// ignored.
  					if(mergeEnabled){
  						 KLineSelectionSaver saver= new KLineSelectionSaver(context);
  						saver.setSource(klineResults);				
  						saver.saveAll();
  						mergeEnabled=false;
  						try {
							BackupRestoreManager.backupByType(context, 12, null);
						} catch (Exception e) {
						}
  						
  					}
  					}
  				else
  					GradientToast.makeMessage(context, "追蹤列表還原失敗！", Toast.LENGTH_LONG).show();
  				// Runs after success or failure, so the custom-trend restore (type 16) always
  				// follows the tracking-list restore.
  				dispatchSelect();
  					
  				break;
  			case MSG_TIMEOUT:
  				GradientToast.makeMessage(context, "連線逾時，無回應", Toast.LENGTH_LONG).show();
  				break;
  			default:
  				
  				break;
  				
  			}
  		
  		}
   	
   };
   
   /**
    * Receives the custom-trend restore; on success with a JSONObject it rebuilds the trends, then
    * reloads the style list from storage.
    */
   Handler restoreHandler=new	Handler()
{
		@Override
		public	void dispatchMessage(Message msg) {
		
			switch(msg.what){
			case MSG_RESTORE_DATA:
				
	  				int k=msg.arg1;
	  				if(k==1||k==2){
	  					if(msg.obj instanceof JSONObject){
	  						 KLineTrendSerializer serializer= new KLineTrendSerializer(context);
	  	  					serializer.fromJson((JSONObject) msg.obj);
	  	  					if (klineResults!=null) klineResults.loadSelf();
	  	  					
	  	  				}
	  	  			}
	  				else
	  					GradientToast.makeMessage(context, "自設趨勢還原失敗！", Toast.LENGTH_LONG).show();

	  				// Runs on success and failure alike, so the label, content and chart are
	  				// refreshed and the progress timer and dialog are closed.
	  				dispatchPdf();
	  				dispatchUpdate();
	  				
	  				if(chartView!=null) chartView.loadAdapter();
	  				dispatchRefresh();
	  				break;	
	  			default:
	  				
	  				break;	
				
			}
		}
	
};
	private	 void	dispatchSearch(){

		// Fills the home selector with the configured buttons and highlights the one for code 17.
		ListDataSource selector=this.getSelector();
		if (selector!=null){
			
				selector.setItems(MenuConfig.getHomeButtons());
			
				selector.setMode( MenuConfig.indexOfButton(17));
			
		}
	
	}
	
	private	void	dispatchPdf(){
		// The panel shows the current trend name as its single item in italics.
		ConfigSetter	panel=this.getStockView();
		
		if (panel!=null){
				
				panel.setItalic(true);
				
				 ConfigSetter.ItemInfo item1=new ConfigSetter.ItemInfo(0, this.trendNames[this.trend],true);
				panel.setItem(item1);
			
		}
	
	}

	/**
	 * Both steps are guarded separately; before any dialog exists, dialog is null and the
	 * exception is caught and printed.
	 */
	private void dispatchRefresh(){
		try{
			this.progressHelper.stop();
		}catch(Exception	e){}
		
		try{
			dialog.dismiss();

		}catch(Exception	e){
			e.printStackTrace();
		}
	}
	
	private void dispatchEdit(){
			dispatchRefresh();
		dialog=new AlertDialog.Builder(context ).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		QuestionDialogView host= new QuestionDialogView(context);
		host.setMenuTitle("選股條件設定");  
		host.setTwoButton(true);
		// A view can have only one parent, so a reused condition view is detached from its
		// previous dialog before being added again.
		if(this.conditionView==null)
		{
			conditionView= new KLineMenuView(context,this);
		}else {
			ViewGroup old=(ViewGroup) conditionView.getParent();
			if (old!=null) old.removeView(conditionView);
		}
	
		host.setPositiveBtnText("確定");
		host.setPositiveBtnOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Only the confirm button applies the edited conditions; cancel closes without
				// applying them.
				conditionView.applySelection();
				dispatchRefresh();

			}
			
		});
		host.setNegativeBtnText("取消");
		host.setNegativeBtnOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dispatchRefresh();

			}
			
		});
		
		host.setView(this.conditionView);
	
		host.onBackPressed();
		this.dialog.getWindow().setContentView(host);
	}
	
	private void dispatchUpdate(){
		// The container is made and rendered once; later calls only clear it and add the view for
		// the current trend.
		if(this.contentLayout==null){
			this.contentLayout = new LinearLayout(this.context );
		
			contentLayout.setOrientation(LinearLayout.VERTICAL);

			this.renderView(contentLayout , view -> { } );
		}else{
		
				contentLayout.removeAllViews();
			}
		// Trends 0 and 1 share the period grid; trend 2 uses the chart grid. Both are built
		// lazily, reused, and added with -1, -1 so they fill the container.
		switch(this.trend){
					case 0:
						
					case 1:
						this.dispatchSwitch();
						
					break;
					case 2:
						this.dispatchPageChange();
					
					break;
				}
		
			// When page parameters are present, the page reports that it is leaving after its
			// content is built.
			if (this.getPageParams()!=null){
				AppLog.logDebug("StkSmart", "requestVponAdInterstitial()");
					
				this.notifyLeave();
			}
	}
	
	private void dispatchSwitch(){
	
		if (this.periodGrid==null){
			
			this.periodGrid= new PeriodGridView(this.context,this);
			
		}
		this.periodGrid.updateAdapter();
				
		this.contentLayout.addView(this.periodGrid,-1,-1);
	}
	
	private void dispatchPageChange(){
		if (this.chartView==null){
			
			this.chartView= new StockKLineGrid(this.context,this);
		}
		this.chartView.loadAdapter();
				
		this.contentLayout.addView(this.chartView,-1,-1);
	}
	
	// Only the bullish and bearish trends run a stock list query.
	private void queryIfAllowed(boolean bFlag){
		if (this.trend==0||this.trend==1)
			this.requestStockList(bFlag);
		
	}
	
	private	void	requestStockList(boolean bFlag){
		// Without a selected pattern or condition view no request is built.
		if (this.queryResult==null||this.conditionView==null){
			return;
		}
		// The flagged first round stamps the query time and shows a 30-second progress timer; the
		// unflagged round skips both and opens the result dialog after the call.
		if(bFlag){
			this.queryResult.refreshQueryTime();
			this.progressHelper.start( 30, "搜尋中，請稍候...");
		
		}
		ZENTC_AFTER_STK_DATA reply = new ZENTC_AFTER_STK_DATA();
		reply.nConsultID = 8;
		reply.nParaCount = 2;
		reply.bFlag = bFlag;
		// The two parameters are the start value and the period, the period narrowed to a byte.
		reply.nParaValues[0]=this.conditionView.getStart();
		reply.nParaValues[1]=(byte) this.conditionView.getPeriod() ;
		reply.nServiceID = this.queryResult.serviceIdEx;
		reply.nSubServiceID = this.queryResult.subServiceIdEx;

		// Market 0 and 1 each add one category for market 1 or 2, and market 2 adds both; the
		// warrant option adds category 0x4 entries, e.g. market 2 with warrants gives a count of
		// 4.
		switch (this.conditionView.getMarket())	{
		case 0:
			{
				reply.nCategoryCount = 1;
				reply.cateData[0].nMarketID = 1;
				reply.cateData[0].nCategory = 0x0400;
				if (this.conditionView.isSavedWarrant())	{
					reply.nCategoryCount ++;
					reply.cateData[2].nMarketID = 1;
					reply.cateData[2].nCategory = 0x4;
				}
				
			}
			break;
		case 1:
			{
				reply.nCategoryCount = 1;
				reply.cateData[0].nMarketID = 2;
				reply.cateData[0].nCategory = 0x0400;
				if (this.conditionView.isSavedWarrant())	{
					reply.nCategoryCount ++;
					reply.cateData[3].nMarketID = 2;
					reply.cateData[3].nCategory = 0x4;
				}
				
			}
			break;
		case 2:
			{
				reply.nCategoryCount = 2;
				reply.cateData[0].nMarketID = 1;
				reply.cateData[0].nCategory = 0x0400;
				reply.cateData[1].nMarketID = 2;
				reply.cateData[1].nCategory = 0x0400;

				if (this.conditionView.isSavedWarrant())	{
					reply.nCategoryCount ++;
					reply.cateData[2].nMarketID = 1;
					reply.cateData[2].nCategory = 0x4;
					
					reply.nCategoryCount ++;
					reply.cateData[3].nMarketID = 2;
					reply.cateData[3].nCategory = 0x4;
				}
				
			}
			break;
	
		}
		ZentcDataAPI.GetAfterStkListData(reply);
			if(!bFlag){
			this.showResultDialog( reply);
		
			}
	
		}
	
	@Override
	public	int	getChartWidth() {
	
		return this.getPageViewWidth();
	}

	@Override
	public	int	getChartHeight() {
		
		return this.getPageViewHeight();
	}

	@Override
	public	int	getSelectedIndex2() {
		// Falls back to period index 0 when no condition view exists.
		return this.conditionView!=null?this.conditionView.getPeriod():0;
	}

	private	void	getStart2(){
		
	}

	@Override
	public	void	onTrialActive() {
			// When the trial state activates on the custom trend, the page returns to trend 0 and
			// opens page 5 and then page 34.
			if(this.trend==2)
			{
				
				this.trend=0;
				this.navigateTo(5, new GridCell(this.getPageType()));
				this.navigateTo(34,new GridCell(5, 1));
			}
		
	}

	@Override
	public	void	onTrialInactive() {
		
	}

	private void	dispatchBack(){
			String fileName=this.getClass().getName();
			SharedPreferences pref=this.context.getSharedPreferences(fileName, 0);
			// The stored int is narrowed to a byte and then range-checked, e.g. a stored 5 with
			// three names falls back to 0.
			trend= (byte) pref.getInt("trend", 0);
			trend=trend>=this.trendNames.length?0:trend;
			mergeEnabled= pref.getBoolean("m_bMergeKLineTrackintResultDB", true);
		
	}

	 private	void	dispatchRefreshDone(){
			String	fileName=this.getClass().getName();
			SharedPreferences.Editor	editor=this.context.getSharedPreferences(fileName, 0).edit();
			editor.putInt("trend", trend);
			editor.putBoolean("m_bMergeKLineTrackintResultDB", this.mergeEnabled);
			// apply() saves in the background; the next load in dispatchBack reads the in-memory
			// value.
			editor.apply();
	}

	 private	void	dispatchSelect(){
		// Starts a 60-second progress timer for the custom-trend restore; restoreHandler closes it
		// when the result arrives.
		this.progressHelper.start(60, "自設趨勢還原中，請稍候...");
		BackupRestoreManager.startRestore(context, 16, restoreHandler);
	}

	/**
	 * Message 1001 from service 38 with message id 9 or 10 triggers the unflagged query round,
	 * which in modes 0 and 1 shows the result dialog.
	 */
	Handler stockHandler=new	Handler()
	{
		@Override
		public	void dispatchMessage(Message msg) {

			switch(msg.what)
			{
			case 1001:
					switch( StockMessage.GetServiceID(msg.arg1) )
					{
					case 38:
							switch( StockMessage.GetMessageID( msg.arg1 ) )
							{
							case 9: 
							case 10:
								queryIfAllowed(false);
								break;
						
							}
							break;
					}
					break;
			default:
				
				break;
			}
		}
	
};
	
	private static boolean restoring=false;

}
