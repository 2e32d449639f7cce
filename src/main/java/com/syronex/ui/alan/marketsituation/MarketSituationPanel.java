/*
 * Hosts a single MarketForecastView in a vertical layout and forwards page events to it. The view
 * is created lazily on the first size report, using the reported height. onReload re-runs the
 * view's setup, onDataUpdated releases it and onPageDestroy opens its video player; the other page
 * callbacks do nothing.
 */
package com.syronex.ui.alan.marketsituation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syronex.ui.alan.AlanMain;
import com.syronex.ui.etenwidget.ConfigSetter;

public class MarketSituationPanel extends LinearLayout implements AlanMain.Listener {

	private Context context;
	private MarketForecastView marketView;
	private int startOffset;
	private int viewHeight;

	public MarketSituationPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.context = context;
		marketView = null;
		startOffset = 0;
		viewHeight = 0;
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Only the first call creates the view; later calls update the stored offset and height, which
	 * reach the view only when onReload calls setup.
	 */
	@Override
	public void onSizeChanged(int startOffset, int height)
	{
		this.startOffset = startOffset;
		this.viewHeight = height;
		if (marketView == null)
		{
			marketView = new MarketForecastView(context, startOffset, viewHeight);
			addView(marketView);
		}
	}

	@Override
	public void onPageStart() {
		
	}

	@Override
	public void onPageShown() {
		
	}

	@Override
	public void onPageHidden() {
		
	}

	@Override
	public void onPageStop() {
		
	}

	@Override
	public void onPageResume() {
		
	}

	@Override
	public void onPagePause() {
		
	}

	@Override
	public void onReload() {
		// Re-runs setup with the latest height; the scroll view keeps the height it was created
		// with unless release has removed it first.
		if (marketView != null)
			marketView.setup(viewHeight);
	}

	@Override
	public void setActionTitleBar(ConfigSetter setter) {
		setter.setDirty(true);
	}

	@Override
	public void onDataUpdated() {
		 // marketView stays non-null after release, so onSizeChanged will not create a replacement
		 // view.
		 if (marketView != null)
			 marketView.release();
	}

	@Override
	public void onPageDestroy() {
		if (marketView != null)
			marketView.openVideoPlayer();
	}

}
