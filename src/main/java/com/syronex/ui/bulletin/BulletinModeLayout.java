/*
 * Hosts at most one child view at a time, either a BulletinView list (mode 0) or a PetitionBuyView
 * detail (mode 1), filling the whole layout. setMode destroys the current child before building
 * the other, so switching always creates a fresh view from the cached display settings. Clicks
 * inside the list arrive through messageHandler, which switches mode and reports the new mode to
 * the caller's handler. The constructor registers a server connection that release() unregisters,
 * so each instance should be released when discarded.
 */
package com.syronex.ui.bulletin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.syronex.kernel.serviceapi.IndustryLinkInfo;

public class BulletinModeLayout extends RelativeLayout {
	/**
	 * Cached so that views built later in setMode pick up the latest values passed to applyParams.
	 */
	private int gap = 16, itemWidth = 20, itemHeight = 20, itemSpacing = 20, textSize = 20;
	private float aspectRatio = 0.82f, zoomScale = 1.0f;
	private LayoutParams childLayoutParams;
	private Context context = null;
	private boolean fullScreen = false;
	// 0: list mode, 1: detail mode, -1: none yet
	private int mode = -1;
	private BulletinView chartView = null;
	private PetitionBuyView detailView = null;
	private Handler callbackHandler = null;

	public BulletinModeLayout(Context context, boolean isFullScreen, Handler callbackHandler, int defaultMode) {
		super(context);
		this.context = context;
		fullScreen = isFullScreen;
		this.callbackHandler = callbackHandler;
		childLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Paired with the unconnect call in release().
		IndustryLinkInfo.PetitionBuyServerConnected();
		// Any other value, such as 5, falls back to list mode.
		if ((defaultMode == 0) || (defaultMode == 1)) {
			setMode(defaultMode);
		} else {
			setMode(0);
		}
	}

	public void applyParams(int gap, int width, int height, int spacing, int textSize, float ratio, float scale) {
		this.gap = gap;
		itemWidth = width;
		itemHeight = height;
		itemSpacing = spacing;
		this.textSize = textSize;
		aspectRatio = ratio;
		zoomScale = scale;
		// Only the current child receives the new settings; the other child is null and will be
		// built from the cached fields.
		switch (mode) {
			case 0:
				if (chartView != null) {
					chartView.setDisplayConfig(width, height, spacing, textSize, ratio, scale);
				}
				break;
			case 1:
				if (detailView != null) {
					detailView.setTextSizes(this.gap, width, width);
				}
				break;
		}
	}

	public void setMode(int mode) {
		if ((mode != 0) && (mode != 1)) {
			return;
		}
		// Without this guard, choosing the current mode again would destroy and rebuild the
		// visible view.
		if (mode == this.mode) {
			return;
		}
		// Nulls the old view, so the null checks below always build a new instance; with mode -1
		// nothing is released.
		releaseView(this.mode);
		switch (mode) {
			case 0:
				if (chartView == null) {
					chartView = new BulletinView(context, fullScreen);
					chartView.setDisplayConfig(itemWidth, itemHeight, itemSpacing, textSize, aspectRatio, zoomScale);
					chartView.setHandler(messageHandler);
				}
				addView(chartView, childLayoutParams);
				break;
			case 1:
				if (detailView == null) {
					detailView = new PetitionBuyView(context, fullScreen);
					detailView.setTextSizes(gap, itemSpacing, itemSpacing);
				}
				addView(detailView, childLayoutParams);
				break;
		}
		this.mode = mode;
	}

	public void refresh() {
		switch (mode) {
			case 0:
				// nothing to refresh in list mode
				break;
			case 1:
				if (detailView != null) {
					detailView.reset();
				}
				break;
		}
	}

	public void setStkId(int stkId) {
		if (detailView != null) {
			detailView.setData(stkId);
		}
	}

	public int getMode() {
		return (mode);
	}

	public int getStkId() {
		if (mode == 1) {
			if (detailView != null) {
				// Outside detail mode the method returns 0.
				return (detailView.getData().stockSeq);
			}
		}
		return (0);
	}

	private void releaseView(int mode) {
		switch (mode) {
			case 0:
				if (chartView != null) {
					removeView(chartView);
					chartView.removeAllViews();
					chartView.destroy();
					chartView = null;
				}
				break;
			case 1:
				if (detailView != null) {
					removeView(detailView);
					detailView.removeAllViews();
					detailView.release();
					detailView = null;
				}
				break;
		}
	}

	public void pause() {
		switch (mode) {
			case 0:
				if (chartView != null) {
					chartView.pause();
				}
				break;
			case 1:
				if (detailView != null) {
					detailView.stopPriceBar();
				}
				break;
		}
	}

	public void resume() {
		switch (mode) {
			case 0:
				if (chartView != null) {
					chartView.resume();
				}
				break;
			case 1:
				if (detailView != null) {
					detailView.resumePriceBar();
				}
				break;
		}
	}

	Handler messageHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// arg1 0 means a list item was clicked, with its PetitionBuyData in obj; 1 means
			// return to the list. Either way the caller gets arg1 0 and the new mode in arg2.
			switch (msg.arg1) {
				case 0: {
					PetitionBuyData clickedStkData = (PetitionBuyData) msg.obj;
					setMode(1);
					if (detailView != null) {
						detailView.setData(clickedStkData);
					}
					postMessage(0, 1, null);
				}
				break;
				case 1: {
					setMode(0);
					postMessage(0, 0, null);
				}
				break;
			}
		}
	};

	private void postMessage(int code, int mode, Object content) {
		// Without a callback handler, mode changes are not reported.
		if (callbackHandler != null) {
			Message m = Message.obtain();
			m.arg1 = code;
			m.arg2 = mode;
			m.obj = content;
			callbackHandler.sendMessage(m);
		}
	}

	public void release() {
		releaseView(mode);
		IndustryLinkInfo.PetitionBuyServerUnConnected();
	}
}
