/*
 * Page that lists network news for one of nine categories keyed 1000 to 1008, with display names
 * in rssTypeNames and feed codes in rssTypeCodes. Init restores the last category from shared
 * preferences, then sets the title item, the home toolbar and an RssNewsView. Changing the title
 * item opens a single-choice dialog that saves the new category and reloads the feed. Rows post
 * message 1001 through the static postMessage, which opens the detail page with the news payload.
 * The category, its index and the handler are static, so every instance shares them.
 */
package com.syronex.ui.rssnews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.syronex.config.MenuConfig;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.SingleChoiceList;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

import java.util.ArrayList;

public class NetRssNews extends BaseStockPage {
	public static SparseArray<String> rssTypeNames = new SparseArray();
	public static SparseArray<String> rssTypeCodes = null;	
	/**
	 * rssType and rssTypeIndex stay paired as rssType = rssTypeIndex + 1000.
	 */
	private static int rssType = 1000;
	private static int rssTypeIndex = 0;
	/**
	 * Set in onStockPageInit and cleared in teardown; postMessage drops messages while it is null.
	 */
	private static Handler messageHandler = null;
	
	private RssNewsView listView = null;
	private Context context;
	private int layoutWidth = 0;
	private int layoutHeight = 0;
	private DataResetDialog optionsDialog = null;
	private AlertDialog rssTypeDialog;
	
	static {
		rssTypeNames.clear();
		rssTypeNames.append(1000, "重大要聞");
		rssTypeNames.append(1001, "台股盤勢");
		rssTypeNames.append(1002, "個股動態");
		rssTypeNames.append(1003, "科技產業");
		rssTypeNames.append(1004, "傳產綜合");
		rssTypeNames.append(1005, "金融市場");
		rssTypeNames.append(1006, "國際財經");
		rssTypeNames.append(1007, "盤勢分析");
		rssTypeNames.append(1008, "總體經濟");
		
		rssTypeCodes = new SparseArray<String>();
		rssTypeCodes.clear();
		rssTypeCodes.append(1000, "N1");
		rssTypeCodes.append(1001, "N2");
		rssTypeCodes.append(1002, "N3");
		rssTypeCodes.append(1003, "N4");
		rssTypeCodes.append(1004, "N5");
		rssTypeCodes.append(1005, "N11");
		rssTypeCodes.append(1006, "N12");
		rssTypeCodes.append(1007, "R1");
		rssTypeCodes.append(1008, "R6");

		
	}

	public NetRssNews() {

	}

	@Override
	protected void onStockPageInit(int serial) {
		int nState = SelectionStore.getIndex();
		
		setPageMode(1);
		setAutoRefresh(false);		
		context = getPageContext();		
		this.layoutWidth = getPageViewWidth();
		layoutHeight = getPageViewHeight();
		
		// A stored 1005 gives index 5; the default 1000 gives index 0.
		rssType = PreferenceManager.getDefaultSharedPreferences(context).getInt(
				"NetRssType", 1000);
		rssTypeIndex = rssType - 1000;
		
		messageHandler = new Handler() {				
			@Override
			public void handleMessage(Message msg) {								
				// arg1 is stored as the selected news id for the detail page. arg2, obj and the
				// current category are packed into the GridCell that page type 39 receives.
				if (msg.what == 1001) {
					NetRssNewsDetail.setCommandBarVisibility(msg.arg1);
					GridCell cell = new GridCell(getPageType(), 0, rssType, msg.arg2, msg.obj);
					navigateTo(39, cell);
				}
				super.handleMessage(msg);
			}
		};		

		// onExit only writes the category name as the page's title item.
		onExit();
		setToolbarButtons(nState);
		renderView(getContentView(), new ViewClickListener() {						
			@Override
			public void onViewClick(View v) {
			}
		});				
	}

	@Override
	protected void onPageTeardown() {
		messageHandler = null;
		if (listView != null) listView.restoreThreadPolicy();
	}

	@Override
	protected void onPageResult(int requesdedPage, int resultCode, Bundle bundle) {
		
	}

	@Override
	protected void onPageShown() {
		
	}

	@Override
	protected void onPageHidden() {
		
	}

	@Override
	protected void onUpdatePrepare() {
		
	}

	@Override
	protected void onRefreshDonePrepare() {
		
	}

	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo item) {
		// Changing the title item is what opens the category dialog.
		getStyleType();
	}

	@Override
	protected boolean onSelectionChanged(int pos, ListDataSource.RecordInfo record) {
		int index = record.getCode();
		// 16 is the button this page marks as selected in setToolbarButtons, so choosing it again
		// stays here. Any other code is stored in SelectionStore before navigating.
		if (index != 16) {
			SelectionStore.setIndex(index);
			navigateTo(MenuConfig.getPageType(index), new GridCell(getPageType()));
		}
		return false;
	}

	@Override
	protected void onCreateMenu(FlagPair flagPair, Menu menu) {
		menu.clear();				
		SideMenuBuilder.buildMenuForState(this.getHostContext(), menu, 0);		
		flagPair.setExpanded(true);
	}

	@Override
	protected void onPrepareMenu(FlagPair flagPair, Menu menu) {
		flagPair.setExpanded(true);
	}
	
	@Override
	protected void onMenuItemSelected(FlagPair flagPair, MenuItem item) {
		switch (item.getItemId()) {
		case 101:
			notifyDrawn();
			break;
		case 2: {
			navigateTo(5, new GridCell(getPageType()));
			break;
		}
		case 1: {
			// The options dialog is built once and reused on later selections.
			if (optionsDialog == null)
				optionsDialog = new DataResetDialog(context, 0);
			optionsDialog.show();
			break;
		}
		default:
			break;
		}
		flagPair.setExpanded(true);
	}
	
	private void onExit() {
		ConfigSetter cfg = getStockView();
		if (cfg != null) {
			// The third argument is true only here; the detail page builds its item without it.
			cfg.setItem(new ConfigSetter.ItemInfo(rssType, rssTypeNames.get(rssType), true));
		}
	}
	
	private void setToolbarButtons(int nState) {		
		ListDataSource ds = getSelector();
		if(ds != null) {
			ds.setItems(MenuConfig.getHomeButtons());
			ds.setMode(MenuConfig.indexOfButton(16));																				
		}
		
	}
	public View getContentView() {
		if(listView == null) {
			// Created once with the category current at that time; later changes reach it through
			// loadFeed instead of a new view.
			listView = new RssNewsView(context, layoutWidth, layoutHeight, rssType);	
		}
		
		listView.setFontSize(getScaledSize(16));
		return listView;
	}
	
	// Shows the dialog for choosing the news category
	private void getStyleType() {
		// The dialog needs the list view to reload into, so it is not shown before the view
		// exists.
		if (listView == null) return;

		// A non-null field means a dialog is already open, so a second call does nothing.
		if (rssTypeDialog == null) {
	   		rssTypeDialog = new AlertDialog.Builder(getPageContext()).create();
			// show runs before getWindow and setContentView so the window exists when the custom
			// view replaces its content.
			rssTypeDialog.show();
			Window dlgWindow = rssTypeDialog.getWindow();
	       
	        QuestionDialogView view = new QuestionDialogView(getPageContext());
	        view.setMenuTitle("網路新聞");
	        ArrayList<String> data = new ArrayList();
	        // Names are added in key order, so list position 3 maps back to key 1003 in the
	        // selection handler.
	        data.add(rssTypeNames.get(1000));
	        data.add(rssTypeNames.get(1001));
	        data.add(rssTypeNames.get(1002));
	        data.add(rssTypeNames.get(1003));
	        data.add(rssTypeNames.get(1004));
	        data.add(rssTypeNames.get(1005));
	        data.add(rssTypeNames.get(1006));
	        data.add(rssTypeNames.get(1007));
	        data.add(rssTypeNames.get(1008));
	        SingleChoiceList typeList = new SingleChoiceList(getPageContext());
	        // rssTypeIndex preselects the current category.
	        typeList.setData(data, rssTypeIndex);
	        typeList.setHandler(new Handler() {						
				@Override
				public void handleMessage(Message msg) {
					try {
						rssTypeDialog.cancel();
					} catch (Exception e) {
				  		   
					}
					rssTypeDialog = null;									
					// msg.what is the chosen list position: position 2 gives rssType 1002, saved
					// under NetRssType so the next init restores it.
					rssTypeIndex = msg.what;
					rssType = rssTypeIndex + 1000;
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt("NetRssType", rssType);
					// commit writes synchronously, before the feed reloads.
					editor.commit();
					
					if (listView != null) {
						listView.loadFeed(rssType);
					}
					// Refreshes the title item with the new category name.
					onExit();
					
					
					super.handleMessage(msg);

				}
			});
	        
	        view.setView(typeList);
	        // The positive button acts as cancel and only closes the dialog.
	        view.setPositiveBtnText("取消");
	        view.setPositiveBtnOnClickListener( new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					if (rssTypeDialog != null) {
						try {
							rssTypeDialog.dismiss();
						} catch (Exception e) {
						  		   
						}
						rssTypeDialog = null;
					}
					
				}
			});  
	        view.onBackPressed();
	        dlgWindow.setContentView(view);
	        rssTypeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// The identity check keeps a callback from an older dialog from clearing a
					// newer one.
					if (dialog == rssTypeDialog) {
						rssTypeDialog = null;
					}
					
				}
			});
	        
	        rssTypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener () {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (dialog == rssTypeDialog) {
						rssTypeDialog = null;
					}
					
				}
			} );
		}
	}
	
	public static void postMessage(int what, int arg1, int arg2, Object obj) {
		if (messageHandler != null)
			messageHandler.sendMessage(messageHandler.obtainMessage(what, arg1, arg2, obj));
	}
}
