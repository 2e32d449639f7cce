/*
 * Adapts a DiagnosisView to the DecisionExpertMain mode interface so the host's lifecycle calls
 * drive it: showing builds its layout, hiding tears it down and saves settings, stopping hands its
 * stock list to SelectionStore, and a result bundle sets the stock to diagnose. Resuming opens a
 * help dialog with scrolling explanation text and one exit button. Refreshing sends the host a
 * message that carries a country, market and attribute filter bundle.
 */
package com.syronex.ui.decisionexpert.diagnosis;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.decisionexpert.DecisionExpertMain;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.scale.ScreenScaleManager;

public class DiagnosisDialogView extends LinearLayout implements DecisionExpertMain.ModeView {
	private Dialog dialog = null;
	private QuestionDialogView menuDialog = null;
	private Context context;
	private DiagnosisView diagnosisView = null;	// 診斷畫面元件
	private int stockSeqArg = 0;
	private int serviceIdArg = 0;
	public DiagnosisDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		diagnosisView = new DiagnosisView(this.context, false);	// 產生診斷畫面的元件
		// The view has built nothing yet, so these sizes are only stored and take effect when
		// onResume builds the layout.
		diagnosisView.setFontSize((int) ScreenScaleManager.getInstance().getTextSize(17), (int) ScreenScaleManager.getInstance().getTextSize(17), 0.82f);
		addView(diagnosisView);															// 並加入本類別內部
	}

	/**
	 * The two arguments are kept and forwarded to DiagnosisView.setViewSize as width and height;
	 * they must arrive before onShown, because the content view is created with whatever size is
	 * stored at that moment.
	 */
	@Override
	public void onSizeChanged(int stockSeqArg, int serviceIdArg) {
		this.stockSeqArg = stockSeqArg;
		this.serviceIdArg = serviceIdArg;
		if (diagnosisView != null) {
			diagnosisView.setViewSize(this.stockSeqArg, this.serviceIdArg);
		}
	}

	/**
	 * Builds the whole diagnosis layout each time the mode is shown, and reloads settings if no
	 * list state is held.
	 */
	@Override
	public void onShown() {
		if (diagnosisView != null)
			diagnosisView.onResume();
	}

	/**
	 * Releases all child views and writes the current stock to the settings file; a later onShown
	 * rebuilds everything.
	 */
	@Override
	public void onHidden() {
		if (diagnosisView != null)
			diagnosisView.onDestroy();
	}

	@Override
	public void onPaused() {
	}

	@Override
	public void setActionTitleBar(ConfigSetter setter) {
		setter.setAnimated(true);
		setter.setReadOnly(true);
	}

	/**
	 * Each call creates and shows a new dialog, so the help text appears every time this mode
	 * resumes; the exit button dismisses it and drops the references.
	 */
	@Override
	public void onResumed() {
		int theme = new ResourceHelper(context).getStyleId("ThemeTransparentDialog");
        dialog = new Dialog(context, theme);
        dialog.show();
		
        ScrollView scrollView = new ScrollView(context);
        scrollView.setScrollbarFadingEnabled(false);
        TextView textView = new TextView(context);
		textView.setBackgroundColor(Color.BLACK);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaleManager.getInstance().getTextSize(17));
		textView.setText(
				"[籌碼健診] \r\n1.本功能提供個股三個多空因素及兩個撐壓關卡，用戶可快速檢視目前影響個股重要因素及短線關卡 \r\n"+
				"2.撐壓關卡每交易日8:00更新,籌碼類資料每交易日下午5:00更新, 營利類資料依上市公司公告後不定期更新 \r\n"+
				"\n[綜合診斷] 針對要診斷個股提供三個趨勢最強的利多因素, 三個趨勢最強的利空因素. 以及向上與向下各兩個短期價位關卡 \r\n" +
				"\n[趨勢分析] 檢視個股在同類別中的趨勢排名. 成長/買超/增加趨勢排名數字較小表示正向趨勢較強; 衰退/賣超/減少趨勢排名數字較小表示負向趨勢較強 \r\n" +
				"\n[差異分析] 檢視個股各項指標數值跟前一期的差異, 以及在同分類中的排名. 差異值= (本期值-前期值)/前期值*100%");
        scrollView.addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        
        Window window = dialog.getWindow();
        // Cleared first, so a new QuestionDialogView is always built and the title, text and
        // button below are set on a fresh instance.
        menuDialog = null;
        if(menuDialog == null){
        	menuDialog = new QuestionDialogView(context);
        }
		menuDialog.setMenuTitle("籌碼健診說明");
		menuDialog.setView(scrollView);
		menuDialog.setPositiveBtnText("離開");
		OnClickListener listener = new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				try{
					menuDialog = null;
					dialog.dismiss();
					dialog = null;
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
		menuDialog.setPositiveBtnOnClickListener(listener);
		menuDialog.onBackPressed();
        // The dialog is already showing; replacing its window content here puts the question view
        // into it.
        window.setContentView(menuDialog);		
	}

	/**
	 * Copies the stock list into a DisplayState and publishes it through SelectionStore before
	 * notifying the host, so the snapshot is in place when the message is sent. saveState needs
	 * the list arrays filled, which holds only between a layout build and onHidden.
	 */
	@Override
	public void onStopped() {
		if (diagnosisView != null) {
			DisplayState state = new DisplayState();
			diagnosisView.saveState(state);
			SelectionStore.setMode(2);
			SelectionStore.setSnapshot(state);
			DecisionExpertMain.sendMessage(1001, 73, 0, new GridCell(52, 0));
		}
	}

	@Override
	public void onRefreshed() {
		// Sends the host a filter bundle with mode 3, one country, markets 1, 2 and 253 and
		// attribute 1.
		short countries[] = new short[]{(short)1};
		short attributes[] = new short[]{(short)1};
		Bundle bundle = new Bundle();
		bundle.putInt("MODE", 3);
		bundle.putShortArray("COUNTRY", countries);
		bundle.putShortArray("MARKET", new short[]{1,2,253});
		bundle.putShortArray("ATTRIBUTE", attributes);	// 股票
		DecisionExpertMain.sendMessage(1002, 4, 0, new GridCell(4, 0,0,0,bundle));
	}

	/**
	 * Ignores a missing bundle or one whose service id or stock sequence is zero; otherwise the
	 * four values go to DiagnosisView.setStock in this order, which reloads the selection list and
	 * resets the current stock.
	 */
	@Override
	public void onResult(int requestCode, int resultCode, Bundle extras) {
		if (extras == null) {
			return;
		}
		int serviceIdArg = extras.getInt("ServiceID");
		int stockSeqArg = extras.getInt("StockSeq");
		int stockMarket = extras.getInt("stockMarket");
		int serviceId = extras.getInt("stockCategory");

		if (serviceIdArg == 0 || stockSeqArg == 0) {
			return;
		}

		if(diagnosisView != null) {
			diagnosisView.setStock(serviceIdArg, stockSeqArg, stockMarket, serviceId);
		}
	}
}
