/*
 * Shows the stock alert settings panel for one stock in a full-screen dialog that uses a
 * transparent theme, but only when that stock is in the user's selected list; otherwise it shows a
 * toast. The panel is a QuestionDialogView that wraps an AlarmEditPanel. Confirm marks the panel
 * to save, then posts message 2001 to the optional result handler and closes the dialog. Cancel
 * posts 2002 and closes it. The help button opens a PriceRuleDialog. Both dismissDialog and each
 * new showAlertDialog dismiss the previous dialog and clear the held views and listeners, so this
 * object holds at most one dialog at a time.
 */
package com.syronex.ui.etenwidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.stklist.alarm.AlarmEditPanel;

public class AlertDialog2 {
	
	private Dialog dialog = null;
	private Window dialogWindow = null;
	private View.OnClickListener positiveListener = null;
	private View.OnClickListener negativeListener = null;
	private QuestionDialogView settingsDialog = null;
	private AlarmEditPanel stockSelectView = null;
	private Handler resultHandler = null;
	
	private Context context = null;
	private int dialogTheme;

	public  AlertDialog2(Context context) {	
		this.context = context;
		// The theme id is looked up by resource name once here and reused for every dialog this
		// object creates.
		dialogTheme = (new ResourceHelper(this.context)).getStyleId("ThemeTransparentDialog");
	}
	
	public void setResultHandler(Handler handler) {
		resultHandler = handler;
	}
	
	/**
	 * Can be called when no dialog is open; an exception from dismiss is printed and swallowed, so
	 * the fields below are still cleared.
	 */
	public void dismissDialog() {
		try {
			if (null != dialog) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		dialogWindow = null;
		positiveListener = null;
		negativeListener = null;
		settingsDialog = null;
		stockSelectView = null;
	}
	
	/**
	 * The indices are narrowed to byte and short only for the selection-list lookup, so
	 * out-of-range values wrap (300 becomes 44 as a byte), while the panel still receives the
	 * original ints.
	 */
	public void showAlertDialog(int classIndex, int typeIndex) {
		byte classIdx = (byte)classIndex;
		short typeIdx = (short)typeIndex;
		if (USER_SELECT_LIST_DBLOADER.checkStockSelected(classIdx, typeIdx) == null) {
			(GradientToast.makeMessage(context,  "請加入自選股, 才可使用警示功能", 0)).show();
		} else {
			// 這個是放手機背景的全螢幕對話方塊
			try {
				// Same teardown as dismissDialog, so repeated calls replace the earlier dialog
				// instead of stacking a new one on top of it.
				if (null != dialog) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			dialogWindow = null;
			positiveListener = null;
			negativeListener = null;
			settingsDialog = null;
			stockSelectView = null;

			dialog = new Dialog(context, dialogTheme);
			dialog.show();
			// The window is taken only after show; its content is set at the end, once the panel
			// is fully configured.
			dialogWindow = dialog.getWindow();

			DisplayMetrics dm = context.getResources().getDisplayMetrics();

			// 設定面板,放在全螢幕對話方塊之上
			settingsDialog = new QuestionDialogView(context, dm.widthPixels, dm.heightPixels);
			settingsDialog.setMenuTitle("個股警示設定");
			stockSelectView = new AlarmEditPanel(context);
			// The alarm panel is sized to the user area that QuestionDialogView reports for the
			// full screen size passed in above.
			int viewWidth = settingsDialog.getUserViewWidth();
			int viewHeight = settingsDialog.getUserViewHeight();
			stockSelectView.ensureLayoutParams(viewWidth, viewHeight);
			stockSelectView.dispatchEvent(classIndex, typeIndex);
			settingsDialog.setView(stockSelectView);

			settingsDialog.setQuestionButton(true);
			// 再下面還有兩個按鈕！一個叫「確定」,一個叫「取消」
			settingsDialog.setPositiveBtnText("確定");
			settingsDialog.setTwoButton(true);
			settingsDialog.setNegativeBtnText("取消");

			// 「確定」:標記要儲存設定,通知結果後關閉對話方塊
			positiveListener = new View.OnClickListener() { public void onClick(View v) {
				// The save flag is set before message 2001 is posted, so whoever handles that
				// message already sees it set.
				stockSelectView.setIsSaveData(true);
				if (resultHandler != null) resultHandler.sendMessage(resultHandler.obtainMessage(2001));
				try {
					if (null != dialog) {
						dialog.dismiss();				
						// Nulling the field lets a later dismissDialog or showAlertDialog skip the
						// dismiss call.
						dialog = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} };

			settingsDialog.setPositiveBtnOnClickListener(positiveListener);

			// 「取消」:通知結果後關閉對話方塊
			negativeListener = new View.OnClickListener() { public void onClick(View v) {
				if (resultHandler != null) resultHandler.sendMessage(resultHandler.obtainMessage(2002));
				try {
					if (null != dialog) {
						dialog.dismiss();				
						dialog = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} };

			settingsDialog.setNegativeBtnOnClickListener(negativeListener);

			settingsDialog.setQuestionBtnOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				// A fresh rule dialog is built on every tap, sized from the current display
				// metrics.
				PriceRuleDialog priceTypeDialog = new PriceRuleDialog(context, dm.widthPixels, dm.heightPixels);
				priceTypeDialog.show();
			} });

			settingsDialog.onBackPressed();
			// The panel fills the whole screen in pixels.
			dialogWindow.setContentView(settingsDialog, new ViewGroup.LayoutParams(dm.widthPixels, dm.heightPixels)); // 把面板放進對話方塊
		}		
	}
}
