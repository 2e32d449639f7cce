/*
 * Hosts a BlackHorseView list, passes it sizes and lifecycle calls, and turns its messages with
 * what 2 into a stock selection. The last size from onSizeChanged is kept so onShown can resize
 * the chart. onHidden destroys the chart but keeps the reference, so the same object is resized on
 * the next show.
 */
package com.syronex.ui.decisionexpert.blackhorse;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.decisionexpert.DecisionExpertMain;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.scale.ScreenScaleManager;

public class DarkHorseView extends LinearLayout implements DecisionExpertMain.ModeView {
	private Context context;
	private BlackHorseView chart = null;

	private int posX = 0;
	private int posY = 0;

	Handler handler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg) {
			if(null==chart)return;
			if (msg.what==2){
				// arg2 is a row index into the chart's current stock cycle, and an index past its
				// end, a null cycle or a null chart ignores the message. Otherwise the whole cycle
				// goes into the snapshot with service id 1 and the indexed stock as stockSeq, and
				// the mode and snapshot are stored before the main screen is messaged.
				int position = msg.arg2;
				int[] ids =	chart.getCurrentStockCycle();
				if(null!=ids){
					if(position<ids.length){
						int stockSeq=ids[position];
						DisplayState snapShot = new DisplayState();
						snapShot.serviceId =1;
						snapShot.stockSeq = stockSeq;
						snapShot.count = ids.length;
						snapShot.serviceIds = new int[ids.length];
						snapShot.stockSeqs = new int[ids.length];
						for (int i = 0; i < ids.length; i++) {
							snapShot.serviceIds[i] = 1;
							snapShot.stockSeqs[i] = ids[i];
						}
						SelectionStore.setMode(2);
						SelectionStore.setSnapshot(snapShot);

						DecisionExpertMain.sendMessage(1001,
								61, 0, new GridCell(52, 2));
					}
				}
			}
		}
	};

	public DarkHorseView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		chart = new BlackHorseView(this.context, handler, false);
		// Sizes come from ScreenScaleManager. The third is size 17 plus a quarter of size 14, and
		// 0.82f is passed as the last argument.
		chart.applyTextStyle(
				(int)(ScreenScaleManager.getInstance().getTextSize(17)),
				(int)(ScreenScaleManager.getInstance().getTextSize(17)),
				(int)(ScreenScaleManager.getInstance().getTextSize(17) + ScreenScaleManager.getInstance().getTextSize(14) / 4f),
				(int)(ScreenScaleManager.getInstance().getTextSize(9)),
				0.82f);
		addView(chart);
	}
	@Override
	public void onShown() {
		if (chart != null){
			chart.resize(posX, posY);
		}
	}

	@Override
	public void onSizeChanged(int x, int y) {
		posX = x;
		posY = y;
		if (chart != null){
			chart.setSize(posX, posY);
		}
		AppLog.logDebug("decisionexpert", "DarkHorseView init");
	}

	@Override
	public void onHidden() {
		if (chart != null){
			chart.destroy();
		}
	}

	@Override
	public void onResumed() {

	}

	@Override
	public void onPaused() {

	}

	@Override
	public void setActionTitleBar(ConfigSetter setter) { }

	@Override
	public void onResult(int result, int requestCode, Bundle data) { }

	@Override
	public void onRefreshed() {
	}

	@Override
	public void onStopped() {
	}
}
