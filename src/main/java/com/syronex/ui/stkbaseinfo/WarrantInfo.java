/*
 * Warrant page that shows a WarrantInfoView for the stock held in SelectionStore. Initialisation
 * copies the stored snapshot, configures the title bar in onExit, fills the button selector in
 * getSelectedIndex2, then builds and renders the view in getStyleType. Menu items act on the
 * view's current service id and sequence, checking first whether the view still exists. Teardown
 * dismisses the alert dialog and destroys the view.
 */
package com.syronex.ui.stkbaseinfo;

import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syronex.config.MenuConfig;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.AlertDialog2;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.PhoneOrderDialog;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

public class WarrantInfo extends BaseStockPage {

	/**
	 * Replaced at init by the index in SelectionStore; -1 selects the broker buttons with 0x519,
	 * and onRefreshPrepare writes it back to the store.
	 */
	private int _fp = -1;

	private DisplayState state;
	private WarrantInfoView warrantView;
	
	private AlertDialog2 alertDialog;
	private PhoneOrderDialog phoneOrderDialog;
	
	/**
	 * Created once in getStyleType; on message 0x7D1 it calls onPause on the warrant view, and it
	 * is passed to the alert dialog as its result handler.
	 */
	private Handler alertHandler;

	public WarrantInfo() {
		alertDialog = null;
		phoneOrderDialog = null;
		alertHandler = null;
	}

	@Override
	protected void onStockPageInit(int callback) {
		state = new DisplayState();

		// state stays null when the store has no snapshot; onRefreshPrepare creates one before
		// writing.
		if (SelectionStore.isReady()) SelectionStore.copySnapshotTo(state);
		else state = null;
		_fp = SelectionStore.getIndex();

		setAutoRefresh(false);

		onExit();
		getSelectedIndex2();
		getStyleType();
	}

	@Override
	protected boolean onSelectionChanged(int index, ListDataSource.RecordInfo item) {
		// 0x519 is the button getSelectedIndex2 selects by default, so picking it saves the code
		// without navigating.
		int code = item.getCode();
		SelectionStore.setIndex(code);  
		// After the view-click listener has dropped the view, only the plain index is stored.
		if (warrantView!=null)
			SelectionStore.setIndexAndBounds(code, warrantView.getStockServiceID(), warrantView.getStockSeq());
		
		if (code!=0x519)
			navigateTo(MenuConfig.getPageType(code), new GridCell(getPageType()));

		return false;
	}

	/**
	 * Configures the title bar with a fixed shadowed, non-animated style and the item id 0 title,
	 * read-only.
	 */
	private void onExit() {
		notifyStateChange(true);

		ConfigSetter o = getStockView();
		if (o != null) {
			o.setExpanded(false);  
			o.setAnimated(false); 
			o.setShadowed(true);
			o.setItem(new ConfigSetter.ItemInfo(0, "權證資訊"));
			o.setReadOnly(true);
		}
	}

	private void getStyleType() {
		// The view is built only once; the click listener passed to renderView destroys it and
		// dismisses any alert, leaving both null.
		if (warrantView==null)
			warrantView = new WarrantInfoView(getPageContext(), state, getPageViewWidth(), getPageViewHeight());
		
		renderView(warrantView, new ViewClickListener() {
			public void onViewClick(View v) {
				if (warrantView!=null) {
					warrantView.onDestroy();
					warrantView = null;
				}
				if (alertDialog!=null) {
					alertDialog.dismissDialog();
					alertDialog = null;
				}
			}
		});
		
		if (alertHandler==null) {
			alertHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (msg.what == 0x7D1) {
						warrantView.onPause();
					}
					return false;
				}
			});
		}
	}
	
	@Override
	protected void onPageTeardown() {		
		if (alertDialog!=null) {
			alertDialog.dismissDialog();
			alertDialog = null;
		}
		if (warrantView!=null) {
			warrantView.onDestroy();
			warrantView = null;
		}
		phoneOrderDialog = null;
	}
	
	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo item) {
		AppLog.logDebug("WarrantInfo", "Title Click" + ":id=" + item.getId() + ", text=" + item.getTitle());
	}

	@Override
	protected void onPageShown() {	
	}
	
	@Override
	protected void onPageHidden() { 		
	}

	@Override
	protected void onMenuPrepare() {
		if (warrantView!=null) {
			byte gh = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
			showDialog(warrantView.getStockServiceID(), warrantView.getStockSeq(), gh);
		}
	}

	@Override
	protected void onRefreshPrepare() { 
		// Also writes back the selector index read at init before opening page 0x49 with flag 1.
		if (state==null) state = new DisplayState();
		state.serviceId = warrantView.getStockServiceID();		
		state.stockSeq = warrantView.getStockSeq();			
		SelectionStore.setSnapshot(state);
		SelectionStore.setIndex(_fp);
		navigateToWithFlag(0x49, null, 1);				
	}

	private void getSelectedIndex2()
	{
		ListDataSource selector = getSelector();
		if (selector!=null) {
			// With no stored index the broker buttons are shown with 0x519 selected; otherwise the
			// button set for _fp with _fp selected.
			if (_fp==-1) {
				selector.setItems(MenuConfig.brokerButtons);
				selector.setMode(MenuConfig.indexOfButton(0x519));
			} else {
				selector.setItems(MenuConfig.getButtons(_fp));
				selector.setMode(MenuConfig.indexOfButton(_fp));
			}
		}
	}
	

	@Override
	protected void onCreateMenu(FlagPair label, Menu menu) {
		menu.clear();		
		SideMenuBuilder.buildMenuForState(getHostContext(), menu, 3);
		
		label.setExpanded(true);
	}
	
	@Override
	protected void onPrepareMenu(FlagPair label, Menu menu) {
		label.setExpanded(true);
	}

	@Override
	protected void onMenuItemSelected(FlagPair label, MenuItem item) {
		switch (item.getItemId()) {   
			case 0x04: {
				// warrantView may be null after a view click; this case and case 6 then do nothing.
				if (warrantView==null) break;
				byte gp = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
				showDialog(warrantView.getStockServiceID(), warrantView.getStockSeq(), gp);				
				break;
			}
			case 0x03: {
				if (warrantView!=null) {
					// Clears warrant data for the sequence, then reloads with true; the toast is
					// shown even when no view exists.
					StkBasicApi.ClearWarrantDataForIID((short)warrantView.getStockSeq());
					warrantView.loadWarrantInfo(true);
				}
				GradientToast.makeMessage(getPageContext(), "清除完成資料回補中, 請稍待!", 0).show();			
				break;
			}
			case 0x05:
				// The phone-order dialog is created on first use and reused afterwards.
				if (phoneOrderDialog == null)
					phoneOrderDialog = new PhoneOrderDialog(getPageContext());
				phoneOrderDialog.checkAndShow();
				break;
			case 6:
				if (warrantView==null) break;
				// The alert dialog is reused across selections and reports back through
				// alertHandler.
				if (alertDialog==null)
					alertDialog = new AlertDialog2(getPageContext());

				alertDialog.showAlertDialog(warrantView.getStockServiceID(), warrantView.getStockSeq());
				alertDialog.setResultHandler(alertHandler);
				break;
		}
		label.setExpanded(true);
	}
}
