/*
 * Stock page that shows a StkInfoRankView for the stock held in SelectionStore. Initialisation
 * sets chart sizes, copies the stored snapshot, reads page params, configures the title bar and
 * button selector, then builds and renders the view. Menu items and callbacks act on the view's
 * current service id and sequence: clearing data, price alerts, phone orders, group dialogs and
 * audio playback. Before navigating away the current stock is written back to SelectionStore so
 * the next page can read it.
 */
package com.syronex.ui.stkbaseinfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syronex.config.AppInfo;
import com.syronex.config.MenuConfig;
import com.syronex.kernel.serviceapi.FS_CLEAR_SINGLE_BROKER_INOUT_DETAIL;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_MP3_URL;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.common.StockSelectionLoader;
import com.syronex.ui.etenwidget.AlertDialog2;
import com.syronex.ui.etenwidget.AudioPlayerDialog;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.PhoneOrderDialog;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

public class StkRankInfo extends BaseStockPage {

	/**
	 * Page mode from the params' colorKind, default 1; any value above 0 clears defaultMode, and
	 * the value is passed to the rank view.
	 */
	private int _tp; 
	/**
	 * Selector index read from SelectionStore at init; -1 picks the default stock buttons, and
	 * 5105 switches the title bar to its shadowed, non-animated style.
	 */
	private int _fp;

	private DisplayState state;
	private StkInfoRankView rankView;

	private AlertDialog2 alertDialog;
	private PhoneOrderDialog phoneOrderDialog;

	/**
	 * Created once in onExit; on message 0x7D1 it refreshes the rank view's title bar, and it is
	 * given to the alert dialog as its result handler.
	 */
	private Handler dh;
	private boolean defaultMode;

	private AudioPlayerDialog ap;
	/**
	 * On message 0x1389 from the player dialog, a nonzero arg1 is shown as an error toast, then
	 * the dialog is closed and dropped so the next voice request builds a new one.
	 */
	Handler audioHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0x1389) {
				if (msg.arg1 != 0)
					GradientToast.makeMessage(StkRankInfo.this.getPageContext(), AudioPlayerDialog.errorText(msg.arg1), 0).show();
				if (ap != null) {
					ap.close();
					ap = null;
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Registered with the rank view; on message 0x05 it opens page 0xC9 and stores arg1 as service
	 * id and arg2 as sequence in the shared snapshot. Returning false lets the Handler's own
	 * handleMessage run as well.
	 */
	Handler intlFinanceHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0x05) {
				StkRankInfo.this.navigateTo(MenuConfig.getPageType(0xC9), new GridCell(StkRankInfo.this.getPageType())); 
				if (state == null) state = new DisplayState();
				StkRankInfo.this.state.serviceId = msg.arg1;
				StkRankInfo.this.state.stockSeq = msg.arg2;

				SelectionStore.setSnapshot(state);
				SelectionStore.setIndex(0xC9);
			}
			return false;
		}
	});

	public StkRankInfo() {
		_tp = 1;
		_fp = -1;
		alertDialog = null;
		phoneOrderDialog = null;
		dh = null;
		defaultMode = true;
		ap = null;		
	}

	@Override
	protected void onStockPageInit(int callback) {
		// Corner radius is half the scaled value 14, unlike the other four sizes.
		ChartSizes.setSizes(
				getScaledSize(17), 
				getScaledSize(16), 
				getScaledSize(25), 
				getScaledSize(25), 
				getScaledSize(14)/2.0f);  

		// state stays null when the store has no snapshot; the rank view then gets null, and later
		// code creates a fresh DisplayState before writing to it.
		state = new DisplayState();
		if (SelectionStore.isReady()) SelectionStore.copySnapshotTo(state);
		else state = null;
		_fp = SelectionStore.getIndex();

		if (getPageParams() != null) {
			_tp = getPageParams().colorKind;
			if (_tp>0) defaultMode = false;
		}
		setAutoRefresh(false);

		// Title bar and selector are configured before onExit builds and renders the view.
		setCommandBarVisibility(_tp);
		getStyleType();

		onExit();
	}

	@Override
	protected boolean onSelectionChanged(int index, ListDataSource.RecordInfo item) {
		// The item code doubles as a page code; 0xCD is the button getStyleType selects by
		// default, so picking it saves the selection but does not navigate.
		int nTemp = item.getCode();
		SelectionStore.setIndex(nTemp);  
		SelectionStore.setIndexAndBounds(nTemp, rankView.getStockServiceID(), rankView.getStockSeq());
		
		if (nTemp!=0xCD)
			navigateTo(MenuConfig.getPageType(nTemp), new GridCell(getPageType()));

		return false;
	}	

	private void setCommandBarVisibility(int nMode) {
		notifyStateChange(true);

		ConfigSetter o = getStockView();
		if (o != null)   {
			o.setExpanded(false); 
			// Index 5105 gets a static shadowed title; every other index gets an animated one
			// without shadow.
			if (_fp == 5105) {
				o.setAnimated(false); 
				o.setShadowed(true);
			} else {
				o.setAnimated(true); 
				o.setShadowed(false);
			}
			o.setReadOnly(true);
			o.setItem(new ConfigSetter.ItemInfo(1, "個股資訊"));

			// The title bar is locked only when the maximum retry count is exactly 12.
			if (AppInfo.getMaxRetryCount()==12) o.setLocked(true);
		}
	}
	/**
	 * The view is built only when rankView is null; the click listener passed to renderView
	 * releases it and dismisses any alert, leaving both null.
	 */
	private void onExit() {
		if (rankView==null) {
			rankView = new StkInfoRankView(getPageContext(), defaultMode, state, _tp, getPageViewWidth(), getPageViewHeight());
			// Re-applies the view's current mode with false as the second argument right after
			// construction.
			rankView.setMode(rankView.getMode(), false);
			rankView.setHandlerIntlfinance(intlFinanceHandler);
		}

		renderView(rankView, new ViewClickListener() {
			public void onViewClick(View v) {
				if (rankView!=null) {
					rankView.release();
					rankView = null;
				}
				if (alertDialog!=null) {
					alertDialog.dismissDialog();
					alertDialog = null;
				}
			}
		});

		if (dh==null) {
			dh = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0x7D1) {
						rankView.refreshTitleBar();
					}
					super.handleMessage(msg);
				}
			};
		}

	}

	@Override
	protected void onPageTeardown() {
		if (alertDialog!=null) {
			alertDialog.dismissDialog();
			alertDialog = null;
		}
		phoneOrderDialog = null;
	}

	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo item) {
		AppLog.logDebug("StkRankInfo", "Title Click" + ":id=" + item.getId() + ", text=" + item.getTitle());
	}

	@Override
	protected void onPageShown() {
	}

	@Override
	protected void onPageHidden() {
	}

	@Override
	protected void onUpdatePrepare() {
		// Selection criteria for the target page: mode 3, country 1, markets 1, 2 and 253,
		// attributes 1 and 5; market 253 is the value onPageResult handles as a concept category.
		short[] cou = { 1 };
		Bundle cp = new Bundle();
		cp.putInt("MODE", 3);
		cp.putShortArray("COUNTRY", cou);
		cp.putShortArray("MARKET", new short[] { 1, 2, 253 });
		cp.putShortArray("ATTRIBUTE", new short[] { 1, 5 });
		navigateToWithFlag(0x04, new GridCell(4, 0, 0, 0, cp),	2);
	}

	@Override
	protected void onMenuPrepare() {
		if (rankView!=null) {
			byte gh = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
			showDialog(rankView.getStockServiceID(), rankView.getStockSeq(), gh);
		}
	}

	@Override
	protected void onPageResult(int requestCode, int resultCode, Bundle b) {
		// Bundle.getInt yields 0 for missing keys, so a result lacking service id or sequence is
		// dropped.
		if (b==null) return;		

		int sid = b.getInt("ServiceID");
		int sseq = b.getInt("StockSeq");
		int stockMarket	= b.getInt("stockMarket");
		int stockCategory = b.getInt("stockCategory");
		if (sid == 0 || sseq==0) return;		

		if (rankView!=null) {
			DisplayState s = null;
			// Market 253 loads an industry selection by concept category; other markets load a
			// normal selection with first argument 1.
			if (stockMarket==253) {
				String ConceptCategory = b.getString("conceptCategory");
				s = StockSelectionLoader.loadIndustrySelection(sid, sseq, ConceptCategory);
			} else {
				s = StockSelectionLoader.loadSelection((short) 1, sid, sseq, stockMarket, stockCategory);
			}

			// A failed load returns null and leaves the current stock unchanged.
			if (s!=null) {
				state = s;
				rankView.setSelection(state);
				SelectionStore.setSnapshot(state);
			}
		}
	}

	@Override
	protected void onRefreshPrepare() { 
		// Saves the shown stock to the shared snapshot before opening page 0x49 with flag 1.
		if (state == null) state = new DisplayState();
		state.serviceId = rankView.getStockServiceID();		
		state.stockSeq = rankView.getStockSeq();			
		SelectionStore.setSnapshot(state);

		navigateToWithFlag(0x49, null, 1);				
	}

	@Override
	protected void onVoicePrepare() { 
		// Audio is offered only for service id 1; any other id, NoData or an empty MP3 URL ends in
		// the no-data toast.
		boolean gp = rankView.getStockServiceID()==1;
		if (gp) {
			STOCK_MP3_URL urlinfo = new STOCK_MP3_URL();
			urlinfo.ServiceID = (byte)rankView.getStockServiceID();
			urlinfo.StkSeq = rankView.getStockSeq();
			RTStockNameInfo.GetStockMP3URL(urlinfo);

			gp = !urlinfo.NoData && urlinfo.MP3URL.length()>0;
			if (gp) {
				String id = urlinfo.StockName+ " " + urlinfo.StockID;
				// The player dialog is reused while it exists; audioHandler clears it when
				// playback reports back.
				if (ap==null) ap = new AudioPlayerDialog(getPageContext(), audioHandler);
				ap.startPlayback(urlinfo.MP3URL, urlinfo.TxtURL, id, getPageViewWidth(), getPageViewHeight());				   
			}
		}				
		if (!gp) {
			GradientToast.makeMessage(getPageContext(), "此商品無此資訊", 0).show();
		}
	}

	private void getStyleType()
	{
		ListDataSource selector = getSelector();
		if (selector!=null) {
			// With no stored index the default stock buttons are shown with 0xCD selected;
			// otherwise the button set for _fp with _fp selected.
			if (_fp==-1) {
				selector.setItems(MenuConfig.stockButtons);
				selector.setMode(MenuConfig.indexOfButton(0xCD));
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
		// Items 0x04 and 0x0D both open the group dialog that onMenuPrepare also shows.
		switch (item.getItemId()) {   
			case 0x04: {
				byte gp = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
				showDialog(rankView.getStockServiceID(), rankView.getStockSeq(), gp);				
				break;
			}
			case 0x03: {
				// Mode 2 clears broker in/out detail with clear type 3; other modes clear the
				// stock's data. setMode then re-applies the current mode and a toast reports the
				// refill.
				if (rankView.getMode() == 2) {
					FS_CLEAR_SINGLE_BROKER_INOUT_DETAIL s = new FS_CLEAR_SINGLE_BROKER_INOUT_DETAIL();
					s.wStockID = (short)rankView.getStockSeq();
					s.wClearType = 3;
					StkBasicApi.ClearBrokerInOutForStk(s);
				} else {
					StkBasicApi.ClearDataForStk((short)rankView.getStockSeq());
				}
				rankView.setMode(rankView.getMode(), false);
				GradientToast.makeMessage(getPageContext(), "清除完成資料回補中, 請稍待!", 0).show();			
				break;
			}
			case 0x05:  {
				if (phoneOrderDialog==null) phoneOrderDialog = new PhoneOrderDialog(getPageContext());
				phoneOrderDialog.checkAndShow();				
				break;
			}
			case 6:  {
				if (alertDialog==null) alertDialog = new AlertDialog2(getPageContext());

				alertDialog.showAlertDialog(rankView.getStockServiceID(), rankView.getStockSeq());
				alertDialog.setResultHandler(dh);
				break;
			}
			case 0x0D: {
				byte gp = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
				showDialog(rankView.getStockServiceID(), rankView.getStockSeq(), gp);				
				break;
			}
		}
		label.setExpanded(true);
	}

}
