/*
 * Builds one list cell for a K-line style item: a title strip above a pressable body whose
 * horizontal row holds small candle views. bind clears the row and takes the host's selected
 * index. Using that index throughout, it then either centres a single empty candle or lays out a
 * trend graphic beside one candle per leading store. Row widths are planned on a scale of seven
 * weight units, so candles keep a steady width from item to item.
 */
package com.syronex.ui.stklist.kline;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.AutoFitTextView;
import com.syronex.ui.stklist.StockListHelper;

public class KLineItemView2 extends LinearLayout {
	private Context context;
	private KLineContract.KLineHost provider;
	private AutoFitTextView titleView;
	private LinearLayout cellContainer;

	public KLineItemView2(Context context, KLineContract.KLineHost host) {
		super(context);
		this.context = context;
		this.provider = host;
		setOrientation(VERTICAL);
		initTitle();
		initBody();
	}

	private void initTitle() {
		float scale = ScreenScaleManager.getInstance().getTextSize(14);
		titleView = new AutoFitTextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * 1.2f);
		titleView.setTextColor(Color.WHITE);
		titleView.setBackgroundColor(Color.BLACK);
		titleView.setGravity(Gravity.CENTER);
		// Title weight 3 and body weight 7 in this vertical layout give the title 30% of the
		// height.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		lp.weight = 3;
		titleView.setLayoutParams(lp);
		addView(titleView);
	}

	private void initBody() {
		RelativeLayout root = new RelativeLayout(context);
		LayoutParams rootLp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		rootLp.weight = 7;
		root.setLayoutParams(rootLp);
		addView(root);
		ImageView bg = new ImageView(context);
		bg.setScaleType(ImageView.ScaleType.MATRIX);
		ResourceHelper res = new ResourceHelper(context);
		bg.setBackgroundResource(res.getDrawableId("normal"));
		StateListDrawable sld = new StateListDrawable();
		// The pressed-but-not-checked state shows the down drawable; the wild-card entry must come
		// last because StateListDrawable uses the first state that matches.
		sld.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_pressed}, context.getResources().getDrawable(res.getDrawableId("down")));
		sld.addState(StateSet.WILD_CARD, context.getResources().getDrawable(res.getDrawableId("normal")));
		StockListHelper.setBackgroundCompat(bg, sld);
		RelativeLayout.LayoutParams bgLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		bg.setLayoutParams(bgLp);
		root.addView(bg);
		// Added after bg in the RelativeLayout, the row draws on top of the pressable background.
		cellContainer = new LinearLayout(context);
		cellContainer.setOrientation(HORIZONTAL);
		cellContainer.setGravity(Gravity.CENTER);
		cellContainer.setLayoutParams(bgLp);
		cellContainer.setPadding(15, 10, 15, 10);
		root.addView(cellContainer);
	}

	public void bind(KLineStyleItem item) {
		// The row is cleared before the null checks, so a missing host or item leaves it empty
		// instead of showing the previous item's cells.
		cellContainer.removeAllViews();
		if (provider == null) return;
		int idx = provider.getSelectedIndex2();
		if (item == null) return;
		if (titleView != null) {
			String lbl = item.getName(idx);
			if (lbl == null || lbl.isEmpty()) titleView.setText(item.defaultName);
			else titleView.setText(lbl);
		}
		KLineGroup d = item.detail;
		if (d != null) {
			// A group that reports all satisfied for this index gets the same placeholder candle
			// as an item with no group.
			if (d.isAllSatisfied(idx)) {
				addBlankCells();
			} else {
				addTrendCells(d);
			}
		} else {
			addBlankCells();
		}
	}

	private void addBlankCells() {
		View spacingA = new View(context);
		View spacingB = new View(context);
		// Spacers of weight 3 on either side of a weight-1 candle centre it in 1/7 of the row
		// width; both spacers share one LayoutParams.
		LayoutParams spacingLp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		spacingLp.weight = 3;
		spacingA.setLayoutParams(spacingLp);
		spacingB.setLayoutParams(spacingLp);
		KLineView view = new KLineView(context);
		view.setFitEdges(true, false);
		view.setEnableDefaultEmpty(true);
		view.setStrokeColorDefault(Color.BLACK);
		// Binding an empty CandleStore with default-empty drawing enabled draws the placeholder
		// candle.
		view.bindData(5000, 0, new CandleStore(context));
		LayoutParams viewLp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		viewLp.weight = 1;
		view.setLayoutParams(viewLp);
		cellContainer.addView(spacingA);
		cellContainer.addView(view);
		cellContainer.addView(spacingB);
	}

	private void addTrendCells(KLineGroup group) {
		if (provider == null) return;
		if (group == null || group.items == null || group.items.isEmpty()) return;
		int idx = provider.getSelectedIndex2();
		// leadingRed is how many stores, counted from the start of group.items, become candles, so
		// items must hold at least that many entries.
		int leadingRed = group.countLeading(idx);
		String bgName = "";
		int dt = group.getTrend(idx);
		View backdrop = null;
		View spacer = null;
		if (dt == 0) {
			// No trend: centre the cells between two equal spacers
			backdrop = new View(context);
			LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
			// Each side spacer takes half the width left by the candles; e.g. leadingRed 3 gives
			// (7 - 3) / 2 = 2 per side, and 2 + 3 + 2 = 7.
			lp.weight = (7 - leadingRed) / 2.0f;
			backdrop.setLayoutParams(lp);
			spacer = new View(context);
			spacer.setLayoutParams(lp);
		} else if (dt == 1) bgName = "kline_trend_up_grid_view"; else if (dt == 2) bgName = "kline_trend_down_grid_view"; else if (dt == 3) bgName = "kline_trend_sideway_grid_view";
		ImageView bg = null;
		LinearLayout trendWrapper = null;
		if (!bgName.isEmpty()) {
			bg = new ImageView(context);
			bg.setScaleType(ImageView.ScaleType.MATRIX);
			ResourceHelper r = new ResourceHelper(context);
			bg.setBackgroundResource(r.getDrawableId(bgName));
			trendWrapper = new LinearLayout(context);
			trendWrapper.setOrientation(LinearLayout.VERTICAL);
			LayoutParams wrapLp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
			// The graphic fills the width the candles leave, e.g. leadingRed 4 gives weight 3; at
			// 7 it still gets weight 1 so it stays visible, and the row then totals 8.
			int weight = leadingRed == 7 ? 1 : 7 - leadingRed;
			wrapLp.weight = weight;
			trendWrapper.setLayoutParams(wrapLp);
			// vertical distribution blocks containing the image
			int trendVal = group.getTrend(idx);
			// Up places the image in the lower half of the wrapper, down in the upper half, and
			// sideways in the middle half (weight 2 of 4).
			if (trendVal == 1) {
				LinearLayout top = new LinearLayout(context);
				LayoutParams ttop = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
				ttop.weight = 1;
				top.setLayoutParams(ttop);
				LayoutParams imgLp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
				imgLp.weight = 1;
				bg.setLayoutParams(imgLp);
				trendWrapper.addView(top);
				trendWrapper.addView(bg);
			} else if (trendVal == 2) {
				LinearLayout bottom = new LinearLayout(context);
				LayoutParams bl = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
				bl.weight = 1;
				bottom.setLayoutParams(bl);
				LayoutParams imgLp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
				imgLp.weight = 1;
				bg.setLayoutParams(imgLp);
				trendWrapper.addView(bg);
				trendWrapper.addView(bottom);
			} else if (trendVal == 3) {
				LinearLayout topSpacer = new LinearLayout(context);
				LayoutParams l1 = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
				l1.weight = 1;
				topSpacer.setLayoutParams(l1);
				LinearLayout bottomSpacer = new LinearLayout(context);
				LayoutParams l3 = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
				l3.weight = 1;
				bottomSpacer.setLayoutParams(l3);
				LayoutParams imgLp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
				imgLp.weight = 2;
				bg.setLayoutParams(imgLp);
				trendWrapper.addView(topSpacer);
				trendWrapper.addView(bg);
				trendWrapper.addView(bottomSpacer);
			}
		}
		// When leadingRed is 7 the spacers are skipped; with trend 0 their weight would be 0
		// anyway.
		if (leadingRed != 7 && backdrop != null) cellContainer.addView(backdrop);
		if (trendWrapper != null) cellContainer.addView(trendWrapper);
		// Stores are added from index leadingRed - 1 down to 0, so items.get(0) ends up rightmost,
		// and every candle gets the same group.maxValue(idx).
		for (int i = leadingRed - 1; i >= 0; i--) {
			CandleStore s = group.items.get(i);
			addCell(group.maxValue(idx), s);
		}
		if (leadingRed != 7 && spacer != null) cellContainer.addView(spacer);
	}

	/**
	 * Adds one weight-1 candle for the store at the host's current index; a store that is empty at
	 * that index adds nothing, so the row falls short of its planned weight.
	 */
	private void addCell(int maxX, CandleStore store) {
		if (provider == null || store == null) return;
		int idx = provider.getSelectedIndex2();
		if (store.isEmpty(idx)) return;
		KLineView view = new KLineView(context);
		view.setFitEdges(true, false);
		view.setStrokeColorDefault(Color.BLACK);
		view.bindData(idx, maxX, store);
		LayoutParams vLp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		vLp.weight = 1;
		view.setLayoutParams(vLp);
		cellContainer.addView(view);
	}
}
