/*
 * Runs the index-information stock page. On init it builds a DisplayState selection, either from
 * SelectionStore or from a fixed two-entry default, and wraps it in a MarketInfoPanel shown
 * through renderView. It then sets the page title and fills the selector with buttons chosen from
 * the stored index or from the category/subCategory pair. Menu items and selector changes act on
 * the panel or navigate to other pages. Once the rendered view is clicked the panel is dropped,
 * and menu and selection handlers return early from then on.
 */
package com.syronex.ui.marketinfo;

import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syronex.config.MenuConfig;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stockpage.BaseStockPage;

public class MarketInfo extends BaseStockPage {
	private final String title = "指數資訊" ;	
	
	private MarketInfoPanel chart = null;
	private DisplayState selection = null;
	private int selectedType = -1;

	private int category = 1;
	private int subCategory = 5;
		
	Handler messageHandler = new Handler(){
		 @Override
	    public void dispatchMessage(Message msg) {
			 if(chart == null) return ;
		 }
	};	
	
	@Override
	protected void onStockPageInit(int seqno) {
		// Order matters: onExit builds selection before getSelectedIndex2 hands it to the panel
		// and derives category and subCategory from it, and getStart2 reads all of these
		// afterwards.
		onExit();
		
		getSelectedIndex2();
		
		getStyleType();					
		
		getStart2();
	}	
	
	@Override
	protected void onMenuItemSelected(FlagPair confirm, MenuItem menuItem) {
		// With no panel, the item is ignored and only the confirm flag is expanded.
		if(chart == null) {
			confirm.setExpanded(true);
			
			return;
		}

		int id = menuItem.getItemId();
		
		switch( id ) {
		case 1:
			DataResetDialog drd = new DataResetDialog(getPageContext(), 0);
			drd.show();
			
			if(chart != null) {
				chart.stopRefresh();
			}
			
			break;

		case 101:
			notifyDrawn();
			break;
			
		case 2:
			navigateTo(5, new GridCell(6));

			break;

		case 3:
			GradientToast.makeMessage(getPageContext(), "清除完成資料回補中, 請稍待!", 0).show();
			chart.clearRankData();
			break;

		case 4:
			// Opens dialog 1 with the panel's stock id and the current user-list group.
			byte cur = USER_SELECT_LIST_DBLOADER.getCurrentGroup() ;
			showDialog(1, chart.getStkId(), cur);
			
			break;

		case 6:
			if(chart != null)
				chart.showInfoDialog();
			
			break;		
		}

		// Every id, handled or not, ends by expanding the confirm flag.
		confirm.setExpanded(true);
	}
	
	@Override
	protected void onCreateMenu(FlagPair confirm, Menu menu) {
		if(chart == null) return ;
		
		menu.clear();
		
		SideMenuBuilder.buildMenuForState(getHostContext(), menu, 1);				
		
		confirm.setExpanded(true);
	}	
	
	@Override
	protected void onPrepareMenu(FlagPair confirm, Menu menu) {
		confirm.setExpanded(true);
	}		
	
	private void onExit() {
		selection = new DisplayState();
		
		// Fallback when the store has no snapshot: service 1 and stock 5 as current, plus two
		// entries, (1, 5) and (1, 26). With this, getSelectedIndex2 sets category 1 and
		// subCategory 5, which selects the index button set.
		if(SelectionStore.isReady()) {
			SelectionStore.copySnapshotTo(selection);
		} else {
			selection.stockSeq = 5;
			selection.serviceId = 1;
			selection.count = 2;
			
			selection.serviceIds = new int[2];
			selection.stockSeqs = new int[2];
			
			selection.serviceIds[0] = 1;
			selection.stockSeqs[0] = 5;
			
			selection.serviceIds[1] = 1;
			selection.stockSeqs[1] = 26;					
		}
		
		// An index of -1 makes getStart2 pick buttons from category and subCategory instead.
		selectedType = SelectionStore.getIndex();
	}	
	
	private void getStyleType() {
		ConfigSetter config = getStockView();
		if (config != null) {
			config.setItem(new ConfigSetter.ItemInfo(0, title));
		}	
	}
	
	private void getSelectedIndex2() {
		if (chart == null) {
			// The title hook keeps category and subCategory in step with the panel's choice and
			// refills the selector through dispatchBack.
			chart = new MarketInfoPanel(getPageContext(), false, selection) {
				@Override
				protected void onTitleSelected(int group, int type) {
					category = group; subCategory = type;
					
					dispatchBack();
				}
			};
			
			if(selection == null) {
				subCategory = 5;
				category = 1;
			} else {
					category = selection.serviceId;
					subCategory = selection.stockSeq;
				}
			
			// Both cell dimensions use the scaled text size for 17.
			chart.setCellSize((int) ScreenScaleManager.getInstance().getTextSize(17), (int) ScreenScaleManager.getInstance().getTextSize(17));		
		}
		
		// Clicking the rendered view ends the panel's gesture and drops it; later callbacks see a
		// null chart and return, and the next init builds a new panel.
		renderView(chart, new ViewClickListener(){
			@Override
			public void onViewClick(View v) {
				if(chart != null) {
					chart.onGestureEnd();
					
					chart = null;
				}
			}
		});		
	}	
	
	private void getStart2() {
		ListDataSource config = getSelector();
		if (config != null) {
			if( selectedType != -1) {				
				ListDataSource.RecordInfo[] btn = MenuConfig.getButtons(selectedType);
				
				config.setItems(btn);
				config.setMode(MenuConfig.indexOfButton(selectedType));
			} else {
				// The pair (1, 5) selects the index buttons and any other pair the realtime ones;
				// both start on button 106.
				if(category == 1 && subCategory == 5) {
					config.setItems(MenuConfig.indexButtons);
					config.setMode(MenuConfig.indexOfButton(106));
				} else {
					config.setItems(MenuConfig.realtimeButtons);
					config.setMode(MenuConfig.indexOfButton(106));
				}
			}
		}	
	}
	
	/**
	 * Makes the same choice as getStart2's fallback branch but ignores selectedType.
	 */
	private void dispatchBack() {
		ListDataSource config = getSelector();
		if (config != null) {
			if(category == 1 && subCategory == 5) {
					config.setItems(MenuConfig.indexButtons);
					config.setMode(MenuConfig.indexOfButton(106));
				} else {
					config.setItems(MenuConfig.realtimeButtons);
					config.setMode(MenuConfig.indexOfButton(106));
				}
		}
	}
	
	@Override
	protected boolean onSelectionChanged(int pos, ListDataSource.RecordInfo data) {
		if(chart == null) return false;
		
		int btn = data.getCode();
		
		// The code is stored even for 106, so the next init restores this button. Code 106 stays
		// on this page; any other code records bounds and navigates away, and false is returned on
		// every path.
		SelectionStore.setIndex(btn);
		
		if(btn != 106) {
			SelectionStore.setBounds(1, chart.getStkId());	
			
			navigateTo(MenuConfig.getPageType(btn), new GridCell(getPageType()));
		}
		
		return false;
	}
	
	@Override
	protected void onPageTeardown() {
		
	}
	
	@Override
	protected void onPageShown() {
		
	}	
	
	@Override
	protected void onPageHidden() {
		
	}	
	
	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo item) {
		
	}		

}
