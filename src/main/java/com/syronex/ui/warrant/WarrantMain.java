/*
 * Hosts a warrant screen that shows one of several sub-page views inside a single FrameLayout. The
 * view is chosen by a mode number from 1000 upward, saved in default shared preferences under
 * "WarrantMode". Init reads that mode, builds the matching view through getStyleType, labels the
 * title bar and sets up the page selector. A title bar item change opens a single-choice dialog
 * that switches, saves and rebuilds the mode, and host lifecycle, result and action callbacks are
 * forwarded through PageCallback to whichever view is current. A static Handler lets other code
 * post navigation requests through sendMessage while the page is alive.
 */
package com.syronex.ui.warrant;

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
import android.widget.FrameLayout;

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
import com.syronex.ui.warrant.broker.BrokerWarrantView;
import com.syronex.ui.warrant.comparison.ComparisonView;
import com.syronex.ui.warrant.favorite.WarrantFavoriteView;
import com.syronex.ui.warrant.filter.WarrantFilterView;
import com.syronex.ui.warrant.filter2.TargetStockView;
import com.syronex.ui.warrant.header.TitleView;
import com.syronex.ui.warrant.hotrank.HotRankingView;

import java.util.ArrayList;

public class WarrantMain extends BaseStockPage {

	private PageCallback currentPage;
	private Context context;
	private FrameLayout container = null;
	private int contentWidth = 0;
	private int contentHeight = 0;
	private DataResetDialog menuDialog = null;

	private BrokerWarrantView issuerPage = null;
	private TargetStockView underlyingPage = null;
	private HotRankingView hotPage = null;
	private WarrantFilterView filterPage = null;
	private TitleView searchPage = null;
	private ComparisonView comparePage = null;
	private WarrantFavoriteView favoritePage = null;

	private AlertDialog modeDialog;

	/**
	 * Title for each mode number, shared by all instances; it labels the title bar and fills the
	 * rows of the mode picker.
	 */
	public static SparseArray<String> modeTitles = new SparseArray<String>();

	static {
		modeTitles.clear();
		modeTitles.append(1000, "發行券商");
		modeTitles.append(1001, "權證標的");
		modeTitles.append(1002, "熱門權證");
		modeTitles.append(1003, "權證篩選");
	}

	/**
	 * Kept static so the mode survives across instances; modeIndex is the mode's zero-based picker
	 * row, always warrantMode minus 1000, so a saved 1002 preselects row 2.
	 */
	private static int warrantMode = 1000;
	private static int modeIndex = 0;

	@Override
	protected void onStockPageInit(int arg) {
		int i = SelectionStore.getIndex();
		setPageMode(1);
		setAutoRefresh(false);

		context = getPageContext();
		contentWidth = getPageViewWidth();
		contentHeight = getPageViewHeight();

		// The container must exist before getStyleType runs, because getStyleType returns without
		// building anything when it is null.
		if (container == null) {
			container = new FrameLayout(context);
		}

		warrantMode = PreferenceManager.getDefaultSharedPreferences(context).getInt("WarrantMode", 1000);

		modeIndex = warrantMode - 1000;

		getStyleType();

		// Posts from sendMessage arrive here: what 1001 navigates to the page type in arg1 with
		// the GridCell in obj, and 1002 also passes arg2 as a flag.
		messageHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				switch (what) {
				case 1001:
					navigateTo(msg.arg1, (GridCell) msg.obj);
					break;
				case 1002:
					navigateToWithFlag(msg.arg1, (GridCell) msg.obj, msg.arg2);
					break;
				}
				super.handleMessage(msg);
			}

		};

		// Must follow getStyleType, because it hands the title bar to currentPage, which is only
		// set once a mode view has been built.
		dispatchBack();

		setupToolbar(i);

		renderView(onExit(), new ViewClickListener() {

			@Override
			public void onViewClick(View v) {

			}
		});

	}

	@Override
	protected void onPageTeardown() {
		// Clearing the static handler turns later sendMessage calls into no-ops, and dropping the
		// container lets onExit build a fresh one.
		messageHandler = null;
		if (null != container) {
			container.removeAllViews();
			container = null;
		}
	}

	/**
	 * Contract every mode view implements, so this page can forward host events to whichever one
	 * is current.
	 */
	public interface PageCallback {

		public void onShow();

		public void onSizeChanged(int w, int h);

		public void onActivityResult(int requestCode, int resultCode, Bundle data);

		public boolean onActionSelected(int arg, ListDataSource.RecordInfo recordInfo);

		public void onHide();

		public void onResume();

		public void onPause();

		public void onStop();

		public void onRefresh();

		public void setActionTitleBar(ConfigSetter titleBar);
	}

	@Override
	protected void onPageResult(int requestCode, int resultCode, Bundle data) {
		if (null != currentPage)
			currentPage.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPageShown() {
		if (null != currentPage)
			currentPage.onShow();
	}

	@Override
	protected void onPageHidden() {
		if (null != currentPage)
			currentPage.onHide();
	}

	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo itemInfo) {
		// Any change reported for the title bar item opens the mode picker dialog.
		dispatchRefreshDone();
	}

	@Override
	protected void onUpdatePrepare() {

	}

	@Override
	protected void onRefreshDonePrepare() {

	}

	/**
	 * The host's prepare hooks map onto the view's lifecycle: select resumes, filter pauses,
	 * refresh stops and alert refreshes the current view.
	 */
	@Override
	protected void onSelectPrepare() {
		if (null != currentPage)
			currentPage.onResume();
	}

	@Override
	protected void onFilterPrepare() {
		if (null != currentPage)
			currentPage.onPause();
	}

	@Override
	protected void onRefreshPrepare() {
		if (null != currentPage)
			currentPage.onStop();
	}

	@Override
	protected void onAlertPrepare() {
		if (null != currentPage)
			currentPage.onRefresh();
	}

	@Override
	protected boolean onSelectionChanged(int arg, ListDataSource.RecordInfo recordInfo) {
		// Codes whose integer division by 100 is 0 are page buttons. Code 7 navigates to the page
		// type MenuConfig maps it to and is stored in SelectionStore, while code 150 goes to the
		// current view. Code 26 is this page's own button, highlighted in setupToolbar, so it does
		// nothing; the result is false in every branch.
		int i = recordInfo.getCode();
		switch (i) {
		case 26:
			// already on this page
			break;
		default:
			if (i / 100 == 0) {
				int pn = MenuConfig.getPageType(i);
				navigateTo(pn, new GridCell(getPageType()));
				SelectionStore.setIndex(i);
			} else if (null != currentPage) {
				currentPage.onActionSelected(arg, recordInfo);
			}
		}
		return false;
	}

	@Override
	protected void onCreateMenu(FlagPair op, Menu menu) {
		// The menu is rebuilt from scratch on each creation, and every menu callback leaves the
		// FlagPair expanded.
		menu.clear();
		SideMenuBuilder.buildMenuForState(getHostContext(), menu, 0);
		op.setExpanded(true);
	}

	@Override
	protected void onPrepareMenu(FlagPair op, Menu menu) {
		op.setExpanded(true);
	}

	@Override
	protected void onMenuItemSelected(FlagPair op, MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			if (null == menuDialog) {
				menuDialog = new DataResetDialog(context, 0);
			}
			menuDialog.show();
			break;
		case 2:
			navigateTo(5, new GridCell(getPageType()));
			break;
		case 101:
			notifyDrawn();
			break;
		}
		op.setExpanded(true);
	}

	/**
	 * Labels the title bar with the current mode's title and lets the current view configure it;
	 * with no title bar nothing happens.
	 */
	private void dispatchBack() {
		ConfigSetter titleBar = getStockView();
		if (null != titleBar) {

			int i = warrantMode;
			titleBar.setItem(new ConfigSetter.ItemInfo(i, modeTitles.get(i), true));
			titleBar.setItalic(false);
			titleBar.setBold(false);
			currentPage.setActionTitleBar(titleBar);
		}
	}

	private void setupToolbar(int index) {

		ListDataSource selector = getSelector();
		if (null != selector) {
			selector.setItems(MenuConfig.getHomeButtons());
			selector.setMode(MenuConfig.indexOfButton(26));
		}
	}

	public View onExit() {
		if (container == null) {
			container = new FrameLayout(context);
		}
		return container;
	}

	private void dispatchRefreshDone() {
		if (null != container) {
			// A non-null modeDialog means a picker is already open, so a repeated request adds no
			// second dialog.
			if (null == modeDialog) {
				modeDialog = new AlertDialog.Builder(getPageContext()).create();
				// The dialog is shown before its window receives the question view as content,
				// which replaces the default AlertDialog layout.
				modeDialog.show();
				Window window = modeDialog.getWindow();

				QuestionDialogView questionView = new QuestionDialogView(getPageContext());
				questionView.setMenuTitle("權證");
				// Row order must match mode order: row n stands for mode 1000 + n, which is how
				// the selection handler turns msg.what back into a mode.
				ArrayList modeNames = new ArrayList();
				modeNames.add(modeTitles.get(1000));
				modeNames.add(modeTitles.get(1001));
				modeNames.add(modeTitles.get(1002));
				modeNames.add(modeTitles.get(1003));
				modeNames.add(modeTitles.get(1004));
				modeNames.add(modeTitles.get(1005));
				modeNames.add(modeTitles.get(1006));

				SingleChoiceList modeList = new SingleChoiceList(getPageContext());
				modeList.setData(modeNames, modeIndex);
				// msg.what is the chosen row, and the dialog is closed first. Picking the mode
				// already shown changes nothing else. Otherwise the old view is hidden, the new
				// mode is saved synchronously with commit, the container is rebuilt, the new view
				// is shown and the title bar relabelled; row 3 while in mode 1000 switches to
				// 1003.
				modeList.setHandler(new Handler() {
					public void handleMessage(Message msg) {
						try {
							modeDialog.cancel();
						} catch (Exception e) {
						}
						modeDialog = null;

						modeIndex = msg.what;
						if (warrantMode != modeIndex + 1000) {

							if (null != currentPage) {
								currentPage.onHide();
							}

							warrantMode = modeIndex + 1000;
							SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
							editor.putInt("WarrantMode", warrantMode);
							editor.commit();

							getStyleType();
							if (null != currentPage) {
								currentPage.onShow();
							}
							dispatchBack();
						}
						super.handleMessage(msg);
					}

				});
				questionView.setView(modeList);
				questionView.setPositiveBtnText("取消");
				questionView.setPositiveBtnOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						if (null != modeDialog) {
							try {
								modeDialog.dismiss();
							} catch (Exception e) {
							}
						}
						modeDialog = null;
					}
				});
				questionView.onBackPressed();
				window.setContentView(questionView);
				// Both listeners clear the field only when it still refers to this dialog, so
				// closing an old dialog cannot forget a newer one.
				modeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						if (dialog == modeDialog)
							modeDialog = null;
					}
				});
				modeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						if (dialog == modeDialog)
							modeDialog = null;
					}
				});
			}
		}
	}

	/**
	 * Replaces the container's content with the current mode's view, sized to the width and height
	 * captured at init; without a container it does nothing.
	 */
	public void getStyleType() {
		if (null == container) {
			return;
		}
		// dispatchSearch first drops the outgoing view's cached field. At most one page field is
		// then non-null, and a mode's view is built afresh each time it becomes current, even when
		// the same mode is applied again.
		container.removeAllViews();
		dispatchSearch();

		switch (warrantMode) {

		case 1000:
			if (null == issuerPage) {
				issuerPage = new BrokerWarrantView(context, null);
			}
			container.addView(issuerPage);
			currentPage = issuerPage;
			break;
		case 1001:
			if (null == underlyingPage) {
				underlyingPage = new TargetStockView(context, null);
			}
			container.addView(underlyingPage);
			currentPage = underlyingPage;
			break;
		case 1002:
			if (null == hotPage) {
				hotPage = new HotRankingView(context, null);
			}
			container.addView(hotPage);
			currentPage = hotPage;
			break;
		case 1003:
			if (null == filterPage) {
				filterPage = new WarrantFilterView(context, null);
			}
			container.addView(filterPage);
			currentPage = filterPage;
			break;
		case 1004:
			if (null == searchPage) {
				searchPage = new TitleView(context, null);
			}
			container.addView(searchPage);
			currentPage = searchPage;
			break;
		case 1005:
			if (null == comparePage) {
				comparePage = new ComparisonView(context, null);
			}
			container.addView(comparePage);
			currentPage = comparePage;
			break;
		case 1006:
			if (null == favoritePage) {
				favoritePage = new WarrantFavoriteView(context, null);
			}
			container.addView(favoritePage);
			currentPage = favoritePage;
			break;
		default:
			break;
		}

		if (currentPage != null) {
			currentPage.onSizeChanged(contentWidth, contentHeight);
		}
	}

	/**
	 * Set in onStockPageInit and cleared in onPageTeardown; being static, it lets callers post
	 * without holding a reference to the page.
	 */
	private static Handler messageHandler = null;

	public static void sendMessage(int what, int arg1, int arg2, Object obj) {
		// Read once into a local, so the handler cannot turn null between the check and the send.
		Handler handler = messageHandler;
		if (null != handler) {
			handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
		}
	}

	// drops the cached view of the page being replaced so it is built anew
	private void dispatchSearch() {
		if (currentPage == null) {
			return;
		}
		if (issuerPage == currentPage) {
			issuerPage = null;
		} else if (underlyingPage == currentPage) {
			underlyingPage = null;
		} else if (hotPage == currentPage) {
			hotPage = null;
		} else if (filterPage == currentPage) {
			filterPage = null;
		} else if (searchPage == currentPage) {
			searchPage = null;
		} else if (comparePage == currentPage) {
			comparePage = null;
		} else if (favoritePage == currentPage) {
			favoritePage = null;
		}
	}
}
