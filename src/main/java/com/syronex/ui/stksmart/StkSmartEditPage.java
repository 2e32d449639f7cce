/*
 * Hosts an editor page for stock-screening conditions: on init it builds a StkSmartEditView from
 * scaled sizes and the column index of the page's GridCell, titles and locks the header, then
 * renders the view. The static post methods let other code reach the page through one static
 * MessageHandler, which switches on codes 1 to 4 to navigate, open the condition dialog, add a
 * keypad token or refresh the token list. Because they use dispatchMessage, each post runs
 * handleMessage at once on the caller's thread rather than being queued. Teardown clears the
 * handler, so posts made after it are dropped silently.
 */
package com.syronex.ui.stksmart;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.etenwidget.ButtonDialogView;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.RangeSettingsDialog;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

public class StkSmartEditPage extends BaseStockPage {

	/**
	 * Static and shared, yet an inner-class instance, so it acts on whichever page created it
	 * until that page's teardown nulls it.
	 */
	private static MessageHandler pageHandler;
	private StkSmartEditView view;
	private Context context;
	/**
	 * Stays -1 until setupEditor sets it to 0 or to the cell's column.
	 */
	private int selectedIndex = -1;

	@Override
	protected void onStockPageInit(int pageMode) {

		setAutoRefresh(false);
		context = getPageContext();
		// Created only when absent, so a second page initialised before the first is torn down
		// keeps routing posts to the first page.
		if (pageHandler == null)
			pageHandler = new MessageHandler();
		setupEditor(getPageParams());

	}

	@Override
	protected void onPageTeardown() {

		pageHandler = null;
		view = null;
	}

	@Override
	protected void onPageShown() {

		if (view != null)
			view.onAttach();
	}

	@Override
	protected void onPageHidden() {

		if (view != null)
			view.onDetach();
	}

	@Override
	protected boolean isNavigable() {

		// The soft keyboard is hidden before deciding, and navigation is allowed only when
		// exitEdit returns false.
		InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(view.getWindowToken(), 0);
		return !view.exitEdit();
	}

	public static void postIndexChange(int editIndex, boolean focusNext) {

		if (pageHandler != null) {
			// arg1 carries the edit index and arg2 is 1 when focusNext is true, 0 otherwise.
			pageHandler.dispatchMessage(pageHandler.obtainMessage(1, editIndex, focusNext ? 1 : 0, null));
		}
	}

	public static void postReset() {

		if (pageHandler != null) {
			pageHandler.dispatchMessage(pageHandler.obtainMessage(4));
		}
	}

	public static void postEditorData(ConditionKeypad.KeyItem item) {

		if (pageHandler != null) {
			pageHandler.dispatchMessage(pageHandler.obtainMessage(3, 0, 0, item));
		}
	}

	/**
	 * Each token is flattened into prefixed keys; a null token adds no keys, so the dialog's
	 * layout receives only the tokens that were given.
	 */
	public static void postTokens(StkSmartDef.TOKEN token1, StkSmartDef.TOKEN token2) {

		if (pageHandler != null) {
			Bundle data = new Bundle();
			if (token1 != null) {
				data.putShort("Token1SymbolType", token1.u16SymbolType);
				data.putShort("Token1Symbol", token1.u16Symbol);
				data.putShort("Token1Period", token1.u16Period);
				data.putShort("Token1Days", token1.s16Days);
				data.putInt("Token1Para", token1.s64Para);
			}
			if (token2 != null) {
				data.putShort("Token2SymbolType", token2.u16SymbolType);
				data.putShort("Token2Symbol", token2.u16Symbol);
				data.putShort("Token2Period", token2.u16Period);
				data.putShort("Token2Days", token2.s16Days);
				data.putInt("Token2Para", token2.s64Para);
			}
			pageHandler.dispatchMessage(pageHandler.obtainMessage(2, 0, 0, data));
		}
	}

	@Override
	protected boolean onSelectionChanged(int page, ListDataSource.RecordInfo record) {

		return false;
	}

	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo item) {

	}

	private void setupEditor(GridCell cell) {

		if (view != null) {
			view = null;
		}

		float anchorSize = getScaledSize(24);
		float emSize = getScaledSize(22);
		float textSize = getScaledSize(18);
		float textPadding = getScaledSize(15);

		// Defaults to 0 without a cell; a cell with columnIndex 3 opens the editor at index 3.
		selectedIndex = 0;
		if (cell != null)
			selectedIndex = cell.columnIndex;
		if (context == null)
			context = getPageContext();
		view = new StkSmartEditView(context, anchorSize, emSize, textSize, textPadding, selectedIndex);
		hidePage();
		ConfigSetter header = getStockView();
		header.setItem(new ConfigSetter.ItemInfo(0, "選股寶鑑"));
		header.setDraggable(false);
		header.setItalic(true);
		renderView(view, new RefreshListener());
	}

	private class RefreshListener implements ViewClickListener {

		@Override
		public void onViewClick(View view) {

			// The outer field is named explicitly because the parameter shadows it.
			StkSmartEditPage.this.view.onReset();
		}
	}

	@Override
	protected void onFilterPrepare() {
		
		// The range dialog is shown before the superclass's own filter preparation runs.
		RangeSettingsDialog dialog = new RangeSettingsDialog(context, getScaledSize(18), 1, true, true, true);
		dialog.show();
		super.onFilterPrepare();
	}

	private void showConditionDialog(Bundle bundle) {

		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// The window's layout and content view are set only after show(), once the dialog's window
		// exists.
		dialog.show();
		Window window = dialog.getWindow();
		final ButtonDialogView view = new ButtonDialogView(context);
		view.setMenuTitle("條件設定");
		final TokenSettingLayout layout = new TokenSettingLayout(context, getScaledSize(22), bundle);
		layout.setBackgroundColor(Color.BLACK);
		view.setView(layout);
		view.setTwoButton(true);
		view.setPositiveBtnText("確認");
		view.setPositiveBtnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				StkSmartDef.TOKEN newToken1 = new StkSmartDef.TOKEN();
				StkSmartDef.TOKEN newToken2 = new StkSmartDef.TOKEN();
				// Tokens are inserted only if copyTokens succeeds and the editor view still
				// exists; the warning appears only when insertTokens returns false.
				if (layout.copyTokens(newToken1, newToken2) && StkSmartEditPage.this.view != null
						&& !StkSmartEditPage.this.view.insertTokens(newToken1, newToken2))
					GradientToast.makeMessageNoIcon(context, "已達最大公式項目數，無法設定！", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		});
		view.setNegativeBtnText("取消");
		view.setNegativeBtnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cancelling rolls back the last edit, then postReset refreshes the token list
				// synchronously before the dialog closes.
				if (StkSmartEditPage.this.view != null)
					StkSmartEditPage.this.view.undoLastEdit();
				postReset();
				dialog.dismiss();
			}
		});
		view.build();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window.setContentView(view);
	}

	class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// The target page id and the GridCell's row value are passed as given; the edit
				// index and focus flag ride in the cell's remaining integers.
				navigateTo(50, new GridCell(getPageType(), 1, msg.arg1, msg.arg2, null));
				break;
			case 2:
				// The Bundle is the one built by postTokens.
				showConditionDialog((Bundle) msg.obj);
				break;
			case 3:
				if (view != null)
					view.addToken((ConditionKeypad.KeyItem) msg.obj);
				break;
			case 4:
				if (view != null)
					view.refreshTokens();
				break;
			}
		}
	}
}
