/*
 * Page that shows news for the currently selected stock in an RssNewsView2, with a toolbar, side
 * menu, voice playback and stock switching. Init copies the stock selection from SelectionStore,
 * shapes the title item and buttons from the remembered menu index, renders the view and then
 * creates the static stockHandler. Messages sent through postMessage refresh the title bar, open a
 * news item on the detail page or jump to another page. Before leaving, the handler saves the
 * current stock cycle to SelectionStore so the target page can read it. Page results switch the
 * stock, and audio playback reports back through messageHandler.
 */
package com.syronex.ui.rssnews;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.syronex.config.AppInfo;
import com.syronex.config.MenuConfig;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_MP3_URL;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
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

public class StockRssNews extends BaseStockPage {
	/**
	 * Static and overwritten when a news item is opened, so the detail page can show the stock's
	 * name as its title.
	 */
	public static String stockName = "個股新聞";
	/**
	 * Created at the end of init and cleared in teardown; until then postMessage drops messages.
	 */
	private static Handler stockHandler = null;

	private static DisplayState stockQuery = null;
	private RssNewsView2 contentView = null;
	private int requestId;
	private Context context;
	private AlertDialog2 actionDialog = null;
	private PhoneOrderDialog loadingDialog = null;
	private int layoutWidth = 0;
	private int layoutHeight = 0;
	private AudioPlayerDialog mp3Player = null;
	
	/**
	 * Receives AudioPlayerDialog callbacks; the player gets this handler when it is created.
	 */
	public Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Playback finished; arg1 holds the error code
			case 5001: {
				if (msg.arg1 != 0) {					
					GradientToast.makeMessage(context, AudioPlayerDialog.errorText(msg.arg1), Toast.LENGTH_SHORT).show();
				}
				if (mp3Player != null) {
					// Closing and nulling the player makes the next voice request build a fresh
					// one.
					mp3Player.close();
					mp3Player = null;
				}
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	public StockRssNews() {
	}

	@Override
	protected void onStockPageInit(int serial) {
		requestId = -1;
		// stockQuery must be set before getContentView, because the view is built from it. It is
		// null when SelectionStore has no snapshot yet.
		stockQuery = new DisplayState();
		if (SelectionStore.isReady()) {
			SelectionStore.copySnapshotTo(stockQuery);
		} else {
			stockQuery = null;
		}
		// The remembered menu index drives both the title item and the toolbar buttons below.
		requestId = SelectionStore.getIndex();
		setPageMode(1);
		setAutoRefresh(true);
		context = getPageContext();
		layoutWidth = this.getPageViewWidth();
		layoutHeight = getPageViewHeight();

		setCommandBarVisibility(requestId);
		updateMenuButtons(requestId);
		renderView(getContentView(), new ViewClickListener() {
			@Override
			public void onViewClick(View v) {
			}
		});

		stockHandler = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 2001:
					contentView.refreshTitleBar();
					break;
				case 1001: {

					STOCK_NAME_INFO info = new STOCK_NAME_INFO();
					// arg1 is the stock sequence, and its name is looked up under service id 1.
					info.ServiceID = 1;
					info.StockSeq = msg.arg1;

					// Saving the cycle and index first lets the page reached afterwards restore
					// this stock.
					if (contentView != null) {
						SelectionStore.setSnapshot(contentView
								.getStkCycle());
					}
					if (requestId >= 0) {
						SelectionStore.setIndex(requestId);
					}
					RTStockNameInfo.GetStockNameInfo(info);
					if (info.StockName.toString() != null) {
						stockName = new String(info.StockName.StockName);
					}
					NetRssNewsDetail.setCommandBarVisibility(msg.arg1);
					// The detail page tests this slot against Integer.MAX_VALUE to take stockName
					// as its title.
					GridCell cell = new GridCell(getPageType(), 0,
							Integer.MAX_VALUE, msg.arg2, msg.obj);
					navigateToWithFlag(39, cell, 1);
					break;
				}
				case 1002: {
					// Jumps to the page for menu index 201 and records that index along with the
					// current cycle.
					navigateTo(
							MenuConfig.getPageType(201),
							new GridCell(getPageType()));
					SelectionStore.setSnapshot(contentView
							.getStkCycle());
					SelectionStore.setIndex(201);
					break;
				}
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	protected void onPageTeardown() {
		stockHandler = null;
		if (mp3Player != null) {
			mp3Player.close();
			mp3Player = null;
		}
		if (contentView != null) {
			contentView.release();
		}
	}

	@Override
	protected void onPageResult(int requesdedPage, int resultCode, Bundle bundle) {
		if (bundle == null)
			return;
		int serviceId = bundle.getInt("ServiceID");
		int stkSeq = bundle.getInt("StockSeq");
		int nMarket = bundle.getInt("stockMarket");
		// A result with a zero service id or sequence leaves the stock unchanged.
		if (serviceId != 0 && stkSeq != 0) {
			DisplayState cycle = null;
			// Market 253 loads through the industry loader with the category string; other markets
			// pass the category index.
			if (nMarket == 253) {
				String category = bundle.getString("conceptCategory");
				cycle = StockSelectionLoader.loadIndustrySelection(serviceId, stkSeq, category);
			}
			else {					
				int catIdx = bundle.getInt("stockCategory");
				cycle = StockSelectionLoader.loadSelection((short)1, serviceId, stkSeq, nMarket, catIdx);
			}
			// When the loader returns null, the stock on screen stays.
			if (cycle != null) {
				stockQuery = cycle;
				contentView.updateStock(stockQuery);
			}
		}

	}

	@Override
	protected void onPageShown() {

	}

	@Override
	protected void onPageHidden() {

	}

	@Override
	protected void onUpdatePrepare() {
		Bundle bundle = new Bundle();
		bundle.putInt("MODE", 3);
		bundle.putShort("COUNTRY", (short) 1);
		bundle.putShort("ATTRIBUTE", (short) 1);
		navigateToWithFlag(4, new GridCell(4,
				0, 0, 0, bundle), 2);
	}

	@Override
	protected void onRefreshDonePrepare() {

	}

	@Override
	protected void onRefreshPrepare() {
		// The cycle is saved before leaving so page 73 can read the current stock.
		SelectionStore.setSnapshot(contentView.getStkCycle());
		navigateToWithFlag(73, null, 1);
	}

	@Override
	protected void onVoicePrepare() {
		boolean available = false;

		byte serviceId = contentView.getStkInfo().ServiceID;
		int stockSeq = contentView.getStkInfo().StockSeq;
		// Only service id 1 is looked up. Any other service, no data or an empty URL ends in the
		// no-information toast.
		if (serviceId == 1) {
			available = true;
			STOCK_MP3_URL infoUrl = new STOCK_MP3_URL();
			infoUrl.ServiceID = serviceId;
			infoUrl.StkSeq = stockSeq;
			RTStockNameInfo.GetStockMP3URL(infoUrl);
			if (infoUrl.NoData == false && infoUrl.MP3URL.length() > 0) {
				// The display label joins the stock name and code with a space.
				String url = infoUrl.StockName + " " + infoUrl.StockID;
				// An existing player is reused until a 5001 message closes it.
				if (mp3Player == null) {
					mp3Player = new AudioPlayerDialog(context, messageHandler);
				}
				mp3Player.preparePlayback(infoUrl.MP3URL, url, layoutWidth, layoutHeight);
			} else {
				available = false;
			}
		}
		if (!available) {
			GradientToast.makeMessage(this.context, "此商品無此資訊",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected boolean onSelectionChanged(int pos, ListDataSource.RecordInfo record) {
		int index = record.getCode();
		// 204 and 304 leave the page in place; 204 is the button marked when no menu index is
		// remembered.
		if (index != 204 && index != 304) {
			SelectionStore.setSnapshot(contentView.getStkCycle());
			SelectionStore.setIndex(index);
			navigateTo(MenuConfig.getPageType(index), new GridCell(
					getPageType()) );
		}
		return false;
	}

	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo item) {

	}

	@Override
	protected void onCreateMenu(FlagPair flagPair, Menu menu) {
		menu.clear();
		SideMenuBuilder.buildMenuForState(this.getHostContext(), menu, 3);
		flagPair.setExpanded(true);
	}

	@Override
	protected void onPrepareMenu(FlagPair flagPair, Menu menu) {
		flagPair.setExpanded(true);
	}

	@Override
	protected void onMenuItemSelected(FlagPair flagPair, MenuItem item) {
		switch (item.getItemId()) {
		case 2: {
			navigateTo(5, new GridCell(getPageType()));
			break;
		}
		case 5: {
			if (loadingDialog == null) {
				loadingDialog = new PhoneOrderDialog(context);
			}
			loadingDialog.checkAndShow();
			flagPair.setExpanded(true);
			// Returns after expanding, which gives the same end state as break.
			return;
		}
		case 6: {
			if (actionDialog == null) {
				actionDialog = new AlertDialog2(context);
			}

			// The result handler is set again before each show, since init replaces stockHandler
			// each time.
			actionDialog.setResultHandler(stockHandler);			
			if (contentView.getStkCycle() != null) {
				actionDialog.showAlertDialog(contentView.getStkCycle().serviceId, contentView.getStkCycle().stockSeq);
			}
			flagPair.setExpanded(true);
			return;
		}

		case 3:
			contentView.pausePriceBar();
			GradientToast.makeMessage(context, "清除完成資料回補中, 請稍待!",
					Toast.LENGTH_SHORT).show();
			break;
		case 4:
		case 13: {

			// Cases 4 and 13 share this branch, passing the current user group with the stock's
			// ids.
			byte code = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
			if (this.contentView.getStkCycle() != null) {
				showDialog(this.contentView.getStkCycle().serviceId,
						this.contentView.getStkCycle().stockSeq, code);
			}
			break;
		}
		default:
			break;
		}
		flagPair.setExpanded(true);
	}

	private void setCommandBarVisibility(int index) {
		ConfigSetter cfg = getStockView();
		if (cfg != null) {
			if (index >= 0) {
				int group = MenuConfig.getGroupId(index);
				// Groups 2 and 21 get a read-only, animated title, locked when the retry count is
				// 12. Group 3 gets an editable, unanimated one, and other groups leave the item
				// untouched.
				if (group == 2 || group == 21) {
					cfg.setReadOnly(true);
					cfg.setItem(new ConfigSetter.ItemInfo(1001, "個股資訊"));
					cfg.setAnimated(true);
					if (AppInfo.getMaxRetryCount() == 12) {
						cfg.setLocked(true);
					}
				} else if (group == 3) {
					cfg.setReadOnly(false);
					cfg.setItem(new ConfigSetter.ItemInfo(1001, "承銷個股"));
					cfg.setAnimated(false);
				}
			} else {
				// With no remembered index, the page falls back to the group 2 title style.
				cfg.setReadOnly(true);
				cfg.setItem(new ConfigSetter.ItemInfo(1001, "個股資訊"));
				cfg.setAnimated(true);
				if (AppInfo.getMaxRetryCount() == 12) {
					cfg.setLocked(true);
				}
			}
		}
	}

	private void updateMenuButtons(int index) {
		ListDataSource ds = getSelector();
		if (ds != null) {
			if (index >= 0) {
				ds.setItems(MenuConfig.getButtons(index));
				ds.setMode(MenuConfig.indexOfButton(index));
			} else {
				// With no index, the general stock buttons are shown with 204 marked.
				ds.setItems(MenuConfig.stockButtons);
				ds.setMode(MenuConfig.indexOfButton(204));
			}
		}
	}

	public View getContentView() {
		if (contentView == null) {
			// Built once from stockQuery; later stock changes go through updateStock.
			contentView = new RssNewsView2(context, layoutWidth, layoutHeight,
					stockQuery);
		}
		contentView.setFontSize(getScaledSize(16));
		return contentView;
	}
	public static void postMessage (int what, int arg1, int arg2, Object obj) {
		// Messages are dropped while no page has set up the handler.
		if (stockHandler != null) {
			stockHandler.sendMessage(stockHandler.obtainMessage(what, arg1, arg2, obj));
		}
	}

}
