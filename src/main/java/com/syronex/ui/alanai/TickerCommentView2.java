/*
 * Shows a two-tab panel for one ticker, where tapping a tab swaps an indicator panel and a
 * commentary panel in the area under the tabs. setTicker and the service events call refresh,
 * which asks AlanAPI for the ticker's comment and existence data and pushes the result into
 * whichever panel is shown. When a fresh request finds no data, a TickerDataLoader shows a waiting
 * dialog and reports a timeout back through the handler; later data, events or release stop it.
 * setMode, refresh and removeCurrentPanel all read mode, and mode is only changed inside setMode
 * after the old panel is removed.
 */
package com.syronex.ui.alanai;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.alanservicedata.ALAN_TICKER_COMMENT;
import com.syronex.kernel.alanservicedata.ALAN_TICKER_EXIST;
import com.syronex.kernel.alanservicedata.AlanAPI;
import com.syronex.ui.etenwidget.GradientToast;

public class TickerCommentView2 extends RelativeLayout implements
		View.OnTouchListener {
	private final byte defaultMode = 2;
	/**
	 * Starts at 2, a value no tab uses, so the constructor's first setMode call never hits the
	 * same-mode guard and always adds a panel.
	 */
	private byte mode = 2;

	private int width;
	private int height;

	private String ticker = "";
	private int gap = 2;
	private int tabHeight = 0;
	private Context context;

	private TextView indicatorTab = null;
	private TextView analysisTab = null;

	private CommentaryView commentPanel = null;
	private TickerCommentView indicatorPanel = null;

	private String recommend = null;
	private String overall = null;
	private TickerDataLoader loader = null;

	public TickerCommentView2(Context context, int width, int height,
			byte mode, int index) {
		super(context);
		this.context = context;
		this.width = width;
		this.height = height;

		this.setBackgroundColor(Color.BLACK);

		// Tab geometry worked through: with width 800 and largeTextSize 30, gap is 20, tabWidth
		// 400 and tabHeight 45; each tab is 379 wide, the analysis tab starts at x 20 and the
		// indicator tab at 20 + 379 + 2 = 401.
		int smallWidth = AlanAIConfigStore.largeTextSize;
		int tabWidth = (int) (width * 0.5);
		tabHeight = (int) (smallWidth * 1.5);
		gap = width / 40;
		if (analysisTab == null) {
			analysisTab = new TextView(this.context);
			analysisTab.setText("評論分析");
			analysisTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallWidth);
			analysisTab.setGravity(Gravity.CENTER);
			analysisTab.setOnTouchListener(this);
			analysisTab.setPadding(15, 0, 15, 0);
			analysisTab.setLineSpacing((float) 2.0, (float) 1.2);
		}
		LayoutParams lyt = new LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		lyt.width = tabWidth - gap - 1;
		lyt.height = tabHeight;
		lyt.leftMargin = gap;
		this.addView(analysisTab, lyt);

		if (indicatorTab == null) {
			indicatorTab = new TextView(this.context);
			indicatorTab.setText("參考指標");
			indicatorTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallWidth);
			indicatorTab.setGravity(Gravity.CENTER);
			indicatorTab.setOnTouchListener(this);
			indicatorTab.setPadding(15, 0, 15, 0);
			indicatorTab.setLineSpacing((float) 2.0, (float) 1.2);
		}
		LayoutParams lytTab = new LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lytTab.width = tabWidth - gap - 1;
		lytTab.height = tabHeight;
		lytTab.leftMargin = lyt.width + lyt.leftMargin + 2;
		this.addView(indicatorTab, lytTab);

		// 0: indicator, 1: analysis
		if (mode != 0
				&& mode != 1) {
			// This clamps the parameter, which shadows the field; any requested mode other than 0
			// or 1 falls back to the indicator tab.
			mode = 0;
		}
		// setMode styles the tabs, adds the first panel and then calls refresh(false), which does
		// nothing while the ticker is still empty.
		setMode(mode);

	}

	/**
	 * index is not used; assigning a ticker always issues a fresh request, which may start the
	 * loader.
	 */
	public void setTicker(String ticker, int index) {
		this.ticker = ticker;
		refresh(true);
	}

	/**
	 * freshRequest goes to the service as OperType and also decides the loader: a fresh request
	 * starts it when the comment has NoData and stops it otherwise, while a non-fresh refresh only
	 * stops it once data is present, leaving a running loader up while data is still missing. An
	 * empty ticker makes the whole call a no-op, and the fetched data still reaches the visible
	 * panel when the ticker does not exist.
	 */
	public void refresh(boolean freshRequest) {
		if (ticker.length() > 0) {
			ALAN_TICKER_COMMENT tickerComment = new ALAN_TICKER_COMMENT();
			tickerComment.Ticker = ticker;
			tickerComment.OperType = freshRequest;
			AlanAPI.GetTickerComment(tickerComment);

			ALAN_TICKER_EXIST tickerExist = new ALAN_TICKER_EXIST();
			tickerExist.Ticker = ticker;
			AlanAPI.GetTickerExist(tickerExist);
			if (!tickerExist.Exist) {
				this.showNoInfoToast(ticker);
			} else {
				if (freshRequest) {
					if (tickerComment.NoData)
						startLoader();
					else
						stopLoader();
				} else if (!tickerComment.NoData) 
					stopLoader();
			}

			if (mode == 0) {
				if (indicatorPanel != null) {
					indicatorPanel.setTextData(tickerComment);
				}
			} else {
				// Commentary mode keeps the recommendation plus the text of the comment whose
				// Factor is exactly "overall"; with several matches the last one wins, and with
				// none overall stays empty.
				recommend = new String(tickerComment.Recommend);
				overall = "";
				for (int i = 0; i < tickerComment.ComCount; i++) {
					if (tickerComment.Comment[i].Factor.compareTo("overall") == 0) {
						overall = new String(tickerComment.Comment[i].Comment);
					}
				}
				if (commentPanel != null)
					commentPanel.setCommentary(recommend, overall);
			}
		}
	}

	/**
	 * Runs on the thread the Handler was created on. 1101 is the timeout TickerDataLoader posts
	 * after 30 seconds, shown as a toast before the loader is dropped; 1102 re-runs a fresh
	 * refresh and 1103 only stops the loader.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1101: // load timeout
				GradientToast.makeMessage(context, "資料回補逾時",
						1).show();
				stopLoader();
				break;
			case 1102:
				refresh(true);
				break;
			case 1103:
				stopLoader();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 2005 refreshes without a fresh request, so missing data keeps the loader up; 2098 forces a
	 * fresh request; 2099 stops the loader only when param is 205; 2000 and other codes are
	 * ignored.
	 */
	public void onAlanEvent(int eno, int param) {
		switch (eno) {
		case 2000:
			break;
		case 2005:
			refresh(false);
			break;
		case 2098:
			refresh(true);
			break;
		case 2099:
			if (param == 205)
				onNoData(param);
			break;
		}
	}

	private void onNoData(int param) {
		stopLoader();
	}

	private void showNoInfoToast(String ticker) {
		try {
			GradientToast.makeMessage(context, ticker + " 此商品無此資訊",
					1).show();
		} catch (Exception ex) {
			return;
		}
	}

	/**
	 * Reuses a live loader by re-showing its dialog, so repeated no-data refreshes share one
	 * dialog and one timeout watch.
	 */
	private void startLoader() {
		if (loader == null) {
			loader = new TickerDataLoader(context);
			loader.startLoading("資料讀取中，請稍候...", handler);
		} else
			loader.restart();
	}

	/**
	 * cancel ends the loader's watch thread at its next one-second check and release hides the
	 * dialog. Clearing the field makes the next startLoader build a new loader.
	 */
	private void stopLoader() {
		if (loader != null) {
			loader.cancel();
			loader.release();
			loader = null;
		}
	}

	public byte getModeType() {
		return this.mode;
	}

	/**
	 * Ignores a request for the mode already shown, so touching the active tab does nothing. The
	 * old panel is removed while this.mode still names it. The chosen panel is created on first
	 * use and reused after that. It sits below the tabs, sized width - 2*gap by height - tabHeight
	 * - gap: 760 by 135 for an 800 by 200 view with gap 20 and tabHeight 45. refresh(false) runs
	 * only after mode is updated, so it fills the new panel.
	 */
	public void setMode(byte mode) {
		if (indicatorTab != null && analysisTab != null
				&& this.mode != mode) {
			removeCurrentPanel();
			if (mode == 0) {
				CalendarUtil.styleTabBackground(indicatorTab,
				 2, true);
				 CalendarUtil.styleTabBackground(analysisTab,
				 0, false);
				if (indicatorPanel == null) {
					indicatorPanel = new TickerCommentView(context, width - gap
							* 2, height - tabHeight - gap);
				}
				LayoutParams lytInd = new LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lytInd.width = this.width - gap * 2;
				lytInd.height = this.height - tabHeight - gap;
				lytInd.leftMargin = gap;
				lytInd.topMargin = tabHeight + gap;
				this.addView(indicatorPanel, lytInd);
			} else {
				 CalendarUtil.styleTabBackground(indicatorTab,
				 2, false);
				 CalendarUtil.styleTabBackground(analysisTab,
				 0, true);

				if (commentPanel == null) {
					commentPanel = new CommentaryView(context,
							width - gap * 2, height - tabHeight - gap);
				}
				LayoutParams lytComm = new LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lytComm.width = this.width - gap * 2;
				lytComm.height = this.height - tabHeight - gap;
				lytComm.leftMargin = gap;
				lytComm.topMargin = tabHeight + gap;
				this.addView(commentPanel, lytComm);
			}
			this.mode = mode;
			refresh(false);
		}
	}

	private void removeCurrentPanel() {
		if (mode == 0) {
			if (indicatorPanel != null)
				this.removeView(indicatorPanel);
		} else {
			if (commentPanel != null)
				this.removeView(commentPanel);
		}
	}

	/**
	 * Switches tab on both ACTION_UP and ACTION_CANCEL, so a gesture cancelled over a tab still
	 * selects it. Returning true consumes every event, which keeps the tab receiving the gesture
	 * to its end.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			try {
				if (v == indicatorTab)
					setMode((byte) 0);
				else if (v == analysisTab)
					setMode((byte) 1);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			break;
		}
		return true;
	}

	/**
	 * Stops the loader, then drops handler messages already queued so a pending timeout or refresh
	 * does not act after release. Both panels are cleared and dereferenced, so a later refresh
	 * only updates the stored strings.
	 */
	public void release() {
		stopLoader();
		handler.removeCallbacksAndMessages(null);
		if (commentPanel != null) {
			commentPanel.clear();
			commentPanel.removeAllViews();
			commentPanel = null;
		}
		if (indicatorPanel != null) {
			indicatorPanel.clear();
			indicatorPanel.removeAllViews();
			indicatorPanel = null;
		}
	}
}
