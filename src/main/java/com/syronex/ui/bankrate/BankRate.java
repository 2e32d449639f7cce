/*
 * Shows a bank-rate page built around a BankRateView picker whose category list can replace the
 * default bank labels. On init it copies the shared SelectionStore snapshot, creates and renders
 * the picker, shows the current category name in the stock view, and fills the selector with the
 * home buttons. Choosing a category, either in the picker itself or in the dialog opened by an
 * item change, updates selectedIndex and re-sends the label. Show and hide events are passed to
 * the picker as onStart and onStop, and selector and menu handlers navigate away or run page
 * actions.
 */
package com.syronex.ui.bankrate;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.syronex.config.MenuConfig;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.SingleChoiceList;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stockpage.BaseStockPage;

import java.util.ArrayList;
import java.util.Arrays;

public class BankRate extends BaseStockPage {

	/**
	 * Default category labels, used by bankNameList until the picker supplies its own non-empty
	 * list of names.
	 */
	private final String[] bankNames = { 
			"本國老銀行",
			"本國新銀行", 
			"中小企業銀行",
			"外商銀行",
			"全部銀行"};
	private String[] bankNameList = bankNames;
	/**
	 * Index into bankNameList; getStyleType and the dialog handler both check it against the array
	 * length before use.
	 */
	private int selectedIndex = 0;
	private BankRateView bankPicker = null;
	private DisplayState tracker = null;
	private Dialog dialog = null;	

	/**
	 * Order matters: the picker must exist before getStyleType runs, because getStyleType does
	 * nothing while bankPicker is null.
	 */
	@Override
	protected void onStockPageInit(int pageContext)
	{		
		onExit();		
		getSelectedIndex2();
		getStyleType();
		getStart2();
	}

	/**
	 * Takes a fresh copy of the SelectionStore snapshot when it is ready; otherwise clears tracker
	 * so no earlier state remains.
	 */
	private void onExit() {
		if (SelectionStore.isReady()) {			
			tracker = new DisplayState();
			SelectionStore.copySnapshotTo(tracker);
		} else {
			tracker = null;
		}
	}


	/**
	 * Sends the current category name to the stock view as an ItemInfo; an index outside
	 * bankNameList sets nothing. For example, index 4 with the five default labels sends the last
	 * label.
	 */
	private void getStyleType() {
		ConfigSetter sView = getStockView();
		if (sView != null && bankPicker != null) {
			String txt = null;
			if (selectedIndex < bankNameList.length) {
				txt = bankNameList[selectedIndex];
				ConfigSetter.ItemInfo item = new ConfigSetter.ItemInfo(
						selectedIndex, txt, true);
				sView.setItem(item);
			}
		}
	}

	/**
	 * Builds the picker only once and reuses it on later inits; the click listener given to
	 * renderView releases it and nulls the field, so the next init builds a new one.
	 */
	private void getSelectedIndex2() {
		if(bankPicker == null){
			bankPicker = new BankRateView(getPageContext(),
					(int) ScreenScaleManager.getInstance().getTextSize(16),
					getActionBarHeight(), false) {
				// Runs when the picker changes category itself, keeping the page's list and index
				// in step before refreshing the shown item; a null or empty name array keeps the
				// previous list.
				@Override
				protected void onCategoryChanged() {
					String[] tStrings = bankPicker.getCategoryNames();
					selectedIndex = bankPicker.getCategoryIndex();
					if (tStrings != null && tStrings.length > 0) {	
						bankNameList = tStrings;
					}
					
					getStyleType();
				}
			};
			bankPicker.updateTextStyle(
					(int) ScreenScaleManager.getInstance().getTextSize(17),
					(int) ScreenScaleManager.getInstance().getTextSize(17),
					0.82f);
			// Same sync as onCategoryChanged, done once for the freshly built picker.
			String[] tStrings = bankPicker.getCategoryNames();
			selectedIndex = bankPicker.getCategoryIndex();
			if (tStrings != null && tStrings.length > 0) {
				bankNameList = tStrings;
			}
		}
		renderView(bankPicker, new ViewClickListener() {
			@Override
			public void onViewClick(View v) {
				if(bankPicker != null){
					bankPicker.release();
					bankPicker = null;
				}
			}
		});
	}

	/**
	 * Fills the selector with the home buttons and selects the position MenuConfig reports for
	 * button 25; without a selector nothing happens.
	 */
	private void getStart2() {

		ListDataSource buttons = getSelector();
		if (buttons == null) {
			return;
		}

		int i;

		buttons.setItems(MenuConfig.getHomeButtons());

		i = MenuConfig.indexOfButton(25);
		buttons.setMode(i);
	}

	@Override
	protected void onPageShown() {
		if (bankPicker != null) {
			bankPicker.onStart();
		}
	}

	@Override
	protected void onPageHidden() {
		if (bankPicker != null) {
			bankPicker.onStop();
		}
	}

	/**
	 * Stores the tapped code in SelectionStore and navigates to its page type, except code 301,
	 * which stays on this page; the result is always false.
	 */
	@Override
	protected boolean onSelectionChanged(int type, ListDataSource.RecordInfo record) {

		if (bankPicker == null) {
			return false;
		}

		int id = record.getCode();

		SelectionStore.setIndex(id);

		if (id != 301) {
			int i = MenuConfig.getPageType(id);
			navigateTo(i, new GridCell(getPageType()));
		}

		return false;
	}

	@Override
	protected void onPageTeardown() {
	}

	@Override
	protected void onRefreshDonePrepare() {
		super.onRefreshDonePrepare();
	}

	@Override
	protected boolean isNavigable() {
		return true;
	}

	/**
	 * Any item change in the stock view opens the bank chooser dialog.
	 */
	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo item) {
		showBankDialog();
	}	
	/**
	 * 顯示金融機構選單
	 */
	public void showBankDialog() {
		// The dialog is reused while it exists; both closing paths null it, so the next call
		// builds a new one.
		if (dialog == null) {
			ResourceHelper res = new ResourceHelper(getPageContext());
			int dialogStyle = res.getStyleId("ThemeTransparentDialog");
			dialog = new Dialog(getPageContext(), dialogStyle);
		}
		dialog.show();
		Window window = dialog.getWindow();

		QuestionDialogView quest = new QuestionDialogView(getPageContext());
		quest.setMenuTitle("選擇金融機構");

		// 金融機構選單
		SingleChoiceList subSingleChoiceList = new SingleChoiceList(getPageContext());
		ArrayList<String> list = new ArrayList<String>();
		list.addAll(Arrays.asList(bankNameList));
		subSingleChoiceList.setData(list, selectedIndex);
		// msg.what carries the chosen row; the picker is updated only when that index fits the
		// current list.
		subSingleChoiceList.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					dialog.dismiss();
					dialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 選完金融機構後更新列表
				if (bankPicker != null && bankNameList != null) {
					selectedIndex = msg.what;
					if (selectedIndex < bankNameList.length) {
						bankPicker.setBankList(selectedIndex);
						getStyleType();
					}
				}
				super.handleMessage(msg);
			}
		});
		quest.setView(subSingleChoiceList);
		quest.setPositiveBtnText("取消");
		quest.setPositiveBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					dialog.dismiss();
					dialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		quest.onBackPressed();
		window.setContentView(quest);
	}

		
	/**
	 * Nothing is built until the picker exists; the mode is expanded after building.
	 */
	@Override
	protected void onCreateMenu(FlagPair mode, Menu menu) {
		if (bankPicker == null) {
			return;
		}		
		SideMenuBuilder.buildMenuForState(getHostContext(), menu, 0);
		mode.setExpanded(true);
	}
	
	@Override
	protected void onPrepareMenu(FlagPair mode, Menu menu) {
		mode.setExpanded(true);
	}

	/**
	 * Without a picker only the mode is re-expanded; ids 1, 2 and 101 open the reset dialog,
	 * navigate, or notify a redraw, while id 3 and unknown ids do nothing.
	 */
	@Override
	protected void onMenuItemSelected(FlagPair mode, MenuItem item) {

		if (bankPicker == null) {
			mode.setExpanded(true);
			return;
		}

		int id = item.getItemId();

		switch (id) {
		case 1:
			new DataResetDialog(getPageContext(), 0).show();
			break;

		case 2:
			
			navigateTo(5, new GridCell(6));
			break;

		case 3:
			break;

		case 101:
			
			notifyDrawn();
			break;
		}

		mode.setExpanded(true);

	}

}
