/*
 * Draws a candle comparison strip: seven KLineView tabs across the left 87.5% of the width, and on
 * the right a period button above a scale of seven short lines with percent labels. onMeasure
 * recomputes the shared geometry fields and rewrites every child's layout params before the
 * RelativeLayout measures, and onDraw reuses the same fields for the frame and the dashed zero
 * line. refresh() reads the current index and data source from the host model, derives the scale
 * labels from the group's maximum and binds each tab to its CandleStore with that same maximum.
 * Taps and long presses are forwarded to the ItemActionListener as numeric action codes.
 */
package com.syronex.ui.stklist.kline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.AutoFitTextView;
import com.syronex.ui.stklist.ItemActionListener;
import com.syronex.ui.stklist.StockListHelper;

public class KLineToolbar extends RelativeLayout {

	private float textSize;

	private Context context;
	private KLineContract2.Host model;
	private ItemActionListener eventListener;

	/**
	 * Geometry shared by layout and drawing, rewritten on every measure pass; splitX is the x
	 * where the tab area ends and the scale strip begins.
	 */
	private int splitX;
	private int topPadding;
	private int headerInset;
	private int centerY;

	private Paint fillPaint;
	private Paint dashPaint;

	private AutoFitTextView modeButton;
	/**
	 * Tab 0 is the current candle and tabs 1 to 6 go back one to six periods; the number is also
	 * the view tag sent with actions and the index into the group's items.
	 */
	private LinearLayout tabRow;
	private KLineView tabCurrent;
	private KLineView tabPrev1;
	private KLineView tabPrev2;
	private KLineView tabPrev3;
	private KLineView tabPrev4;
	private KLineView tabPrev5;
	private KLineView tabPrev6;

	private View dividerLine0;
	private AutoFitTextView lineLabel0;

	private View dividerLine1;
	private AutoFitTextView lineLabel1;
	private View dividerLine2;
	private AutoFitTextView lineLabel2;
	private View dividerLine3;
	private AutoFitTextView lineLabel3;
	private View dividerLine4;
	private AutoFitTextView lineLabel4;
	private View dividerLine5;
	private AutoFitTextView lineLabel5;
	private View dividerLine6;
	private AutoFitTextView lineLabel6;

	public KLineToolbar(Context context, KLineContract2.Host model, ItemActionListener listener) {
		super(context);
		textSize = ScreenScaleManager.getInstance().getTextSize(14);

		this.context = context;
		this.model = model;
		eventListener = listener;
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Setting a background also clears the ViewGroup's will-not-draw flag, so onDraw below is
		// called.
		setBackgroundColor(Color.BLACK);
		initPaints();

		{
			initModeButton();

			// Each divider is created before its label because the label anchors to the divider's
			// generated id.
			dividerLine0 = createDivider();
			lineLabel0 = createLineLabel(dividerLine0);

			dividerLine1 = createDivider();
			lineLabel1 = createLineLabel(dividerLine1);
			dividerLine2 = createDivider();
			lineLabel2 = createLineLabel(dividerLine2);
			dividerLine3 = createDivider();
			lineLabel3 = createLineLabel(dividerLine3);
			dividerLine4 = createDivider();
			lineLabel4 = createLineLabel(dividerLine4);
			dividerLine5 = createDivider();
			lineLabel5 = createLineLabel(dividerLine5);
			dividerLine6= createDivider();
			lineLabel6 = createLineLabel(dividerLine6);

			initTabs();
		}
	}

	private void initPaints() {
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.WHITE);

		dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dashPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		dashPaint.setColor(Color.WHITE);
		dashPaint.setStrokeWidth(1.0f);
		DashPathEffect effect = new DashPathEffect(new float[]{3, 3}, 0.0f);
		dashPaint.setPathEffect(effect);
		setLayerType(View.LAYER_TYPE_SOFTWARE, dashPaint);
	}

	private void initModeButton() {
		StateListDrawable selector = StockListHelper.createSelectorDrawable(0xff4d82b8, 0xff26415c);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(0, 0);
		p.addRule(ALIGN_PARENT_LEFT);
		p.addRule(ALIGN_PARENT_TOP);
		modeButton = new AutoFitTextView(context);
		StockListHelper.setBackgroundCompat(modeButton, selector);
		modeButton.setLayoutParams(p);
		modeButton.setGravity(Gravity.CENTER);
		modeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		modeButton.setTextColor(Color.WHITE);
		updateModeText();
		addView(modeButton);
		modeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (eventListener != null) {
					// The action code goes out first and the button text is rebuilt afterwards, so
					// any change the listener makes to the host's current index shows at once.
					eventListener.onAction(308871629, 0, 0, null);
					updateModeText();
				}
			}
		});
	}

	private void initTabs() {
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(0, 0);
		p.addRule(ALIGN_PARENT_LEFT);
		p.addRule(ALIGN_PARENT_TOP);
		tabRow = new LinearLayout(context);
		tabRow.setOrientation(LinearLayout.HORIZONTAL);
		tabRow.setGravity(Gravity.CENTER);
		tabRow.setLayoutParams(p);
		tabRow.setPadding(15, 0, 15, 0);
		addView(tabRow);
		// Adding from six back to current puts the oldest candle at the left and the current one
		// at the right end of the row.
		tabPrev6 = createTab(6);
		tabPrev5 = createTab(5);
		tabPrev4 = createTab(4);
		tabPrev3 = createTab(3);
		tabPrev2 = createTab(2);
		tabPrev1 = createTab(1);
		tabCurrent = createTab(0);
	}

	private KLineView createTab(int id) {
		KLineView tabView = new KLineView(context);
		tabView.setFitEdges(true, false);
		tabView.setEnableDefaultEmpty(true);
		tabView.setTag(id);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.weight = 1.0f;
		tabView.setLayoutParams(lp);
		tabRow.addView(tabView);

		tabView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = (int)v.getTag();
				if (eventListener != null) {
					eventListener.onAction(879590072, id, 0, null);
				}
			}
		});

		tabView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				int id = (int)v.getTag();
				if (eventListener != null) {
					eventListener.onAction(879590071, id, 0, null);
				}
				// Returning false leaves the long press unconsumed, so lifting the finger can
				// still deliver the tap action as well.
				return false;
			}
		});
		return tabView;
	}

	private View createDivider() {
		final int viewId = ViewCompat.generateViewId();
		// Height is fixed at one pixel; width and top margin are filled in by layoutLine on each
		// measure.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(0, 1);
		p.addRule(ALIGN_PARENT_LEFT);
		p.addRule(ALIGN_PARENT_TOP);
		View dividerLine = new View(context);
		dividerLine.setId(viewId);
		dividerLine.setLayoutParams(p);
		dividerLine.setBackgroundColor(Color.WHITE);
		addView(dividerLine);
		return dividerLine;
	}

	private AutoFitTextView createLineLabel(View dividerLine) {
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(0, 0);
		// Sits right of its divider with bottoms aligned; layoutLine then sets a negative bottom
		// margin of half the label height, which centres the label on the line.
		p.addRule(RIGHT_OF, dividerLine.getId());
		p.addRule(ALIGN_BOTTOM, dividerLine.getId());
		AutoFitTextView lineLabel = new AutoFitTextView(context);
		lineLabel.setLayoutParams(p);
		lineLabel.setPadding(10, 0, 0, 0);
		lineLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		lineLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		lineLabel.setTextColor(Color.WHITE);
		addView(lineLabel);
		return lineLabel;
	}

	public void refresh() {
		updateModeText();

		if (model == null) {
			return;
		}
		int period = model.getCurrentIndex();
		KLineStyleItem injector = model.getDataSource();
		updateLabels(period, injector);
		updateTabs(period, injector);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Params are rewritten before super.onMeasure so the RelativeLayout measures and places
		// children with sizes for this width and height.
		layoutAll(width, height);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void layoutAll(int width, int height) {
		headerInset = 0;
		// With width 800, splitX is 700, leaving a 100 px scale strip; topPadding and headerInset
		// are zero, so centerY is half the height.
		splitX = (int)(width * 0.875f);
		topPadding = 0;
		centerY = topPadding + (height - topPadding) / 2;

		layoutModeButton(width, height);

		layoutLine(dividerLine0, width, height);
		layoutLine(dividerLine1, width, height);
		layoutLine(dividerLine2, width, height);
		layoutLine(dividerLine3, width, height);
		layoutLine(dividerLine4, width, height);
		layoutLine(dividerLine5, width, height);
		layoutLine(dividerLine6, width, height);

		layoutTabs(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int lineWidth = 2;
		// Both bars are 2 px thick, the vertical one centred on splitX; the dashed line marks the
		// 0% level across the tab area at the same centerY as dividerLine0.
		int split_left = splitX - lineWidth / 2;
		int split_right = splitX + lineWidth / 2;
		canvas.drawRect(0, 0, width, lineWidth, fillPaint);
		canvas.drawRect(split_left, 0, split_right, height, fillPaint);
		canvas.drawLine(0, centerY, splitX, centerY, dashPaint);
		// Children are drawn after onDraw, so tabs and labels paint over these lines.
		super.onDraw(canvas);
	}

	private void layoutModeButton(int width, int height) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) modeButton.getLayoutParams();
		if (lp == null) {
			return;
		}
		int rightWidth = width - splitX;
		// For a 100 px strip the button is 97 x 47 at (703, 3): the 3 px margin is taken from both
		// size and offset, and the height is half the strip width.
		int boxWidth = rightWidth;
		int boxHeight = boxWidth / 2;
		int margin = 3;
		int left = splitX + margin;
		int top = topPadding + margin;
		lp.width = boxWidth - margin;
		lp.height = boxHeight - margin;
		lp.leftMargin = left;
		lp.topMargin = top;
	}

	private void layoutLine(View dividerLine, int width, int height) {
		if (dividerLine == null) {
			return;
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dividerLine.getLayoutParams();
		if (lp == null) {
			return;
		}
		int rightWidth = width - splitX;
		// Each line spans one eighth of the strip; the inner height is the view height minus an 8%
		// margin at top and bottom.
		lp.width = rightWidth / 8;
		int paddingBottom = height - topPadding;
		int margin = (int)(paddingBottom * 0.08f);
		paddingBottom -= margin * 2;
		int top = topPadding;
		RelativeLayout.LayoutParams labelLp = null;
		int id = dividerLine.getId();

		// Positions follow margin + inner * (0.5 - 0.5 * v / max): for height 200 the margin is 16
		// and inner 168, so +max sits at 16, +0.8 max at 32, +0.4 max at 66, zero at 100, -0.4 max
		// at 133, -0.8 max at 167 and -max at 184.
		if (id == dividerLine0.getId()) {
			top = centerY;
			labelLp = (RelativeLayout.LayoutParams) lineLabel0.getLayoutParams();
		}
		else if (id == dividerLine1.getId()) {
			top = topPadding + margin + (int) (paddingBottom * 0.3f);
			labelLp = (RelativeLayout.LayoutParams) lineLabel1.getLayoutParams();
		}
		else if (id == dividerLine2.getId()) {
			top = topPadding + margin + (int) (paddingBottom * 0.1f);
			labelLp = (RelativeLayout.LayoutParams) lineLabel2.getLayoutParams();
		}
		else if (id == dividerLine3.getId()) {
			top = topPadding + margin;
			labelLp = (RelativeLayout.LayoutParams) lineLabel3.getLayoutParams();
		}
		else if (id == dividerLine4.getId()) {
			top = topPadding + margin + (int) (paddingBottom * 0.7f);
			labelLp = (RelativeLayout.LayoutParams) lineLabel4.getLayoutParams();
		}
		else if (id == dividerLine5.getId()) {
			top = topPadding + margin + (int) (paddingBottom * 0.9f);
			labelLp = (RelativeLayout.LayoutParams) lineLabel5.getLayoutParams();
		}
		else if (id == dividerLine6.getId()) {
			top = height - margin;
			labelLp = (RelativeLayout.LayoutParams) lineLabel6.getLayoutParams();
		}

		lp.leftMargin = splitX;
		lp.topMargin = top;

		if (labelLp != null) {
			// The label takes the rest of the strip beside its line; with a 100 px strip that is
			// 88 x 44, moved 22 px down by the negative margin.
			int availWidth = (width - splitX) - lp.width;
			int availHeight = availWidth / 2;
			labelLp.width = availWidth;
			labelLp.height = availHeight;
			labelLp.bottomMargin = -(availHeight / 2);
		}

	}

	private void layoutTabs(int width, int height) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabRow.getLayoutParams();
		if (lp == null) {
			return;
		}
		int paddingBottom = height - topPadding;
		int margin = (int)(paddingBottom * 0.08f);
		paddingBottom -= margin * 2;
		// The tab row uses the same margin and inner height as the scale lines, so it spans from
		// the +max line to the -max line and ends one pixel short of splitX.
		int availWidth = splitX - headerInset - 1;
		int top = margin;
		int availHeight = paddingBottom;
		lp.topMargin = top;
		lp.width = availWidth;
		lp.height = availHeight;
	}

	private void updateModeText() {
		int period = 0;
		if (model != null) {
			period = model.getCurrentIndex();
		}
		String periodText = "";
		switch (period) {
			case 0:
				periodText = "日線";
				break;
			case 1:
				periodText = "週線";
				break;
			case 2:
				periodText = "月線";
				break;
			default:
				periodText = "錯誤";
				break;
		}
		modeButton.setText(periodText);
	}

	private void updateLabels(int period, KLineStyleItem injector) {
		if (injector == null) {
			return;
		}
		String item1;
		String item2;
		String item3;
		String item4;
		String item5;
		String item6;
		KLineGroup detail = injector.detail;
		if (detail != null) {
			// maxValue is divided by 1000 to give percent: max 5000 yields 2%, 4% and 5%, and max
			// 2500 yields 1%, 2% and 2.5%.
			int max = detail.maxValue(period);

			// The regex strips trailing zeros and a bare decimal point, so "2.00" becomes "2" and
			// "2.50" becomes "2.5".
			item1 = String.format("%.2f", max * 0.4f / 1000.0f).replaceAll("\\.?0*$", "") + "%";
			item2 = String.format("%.2f", max * 0.8f / 1000.0f).replaceAll("\\.?0*$", "") + "%";
			item3 = String.format("%.2f", max / 1000.0f).replaceAll("\\.?0*$", "") + "%";
			// The lower lines reuse the upper texts with a minus sign.
			item4 = "-" + item1;
			item5 = "-" + item2;
			item6 = "-" + item3;

		}
		else {
			// These fixed texts equal what a group with max 5000 would produce.
			item1 = "2%";
			item2 = "4%";
			item3 = "5%";
			item4 = "-2%";
			item5 = "-4%";
			item6 = "-5%";
		}
		if (lineLabel0 != null) lineLabel0.setText("0%");
		if (lineLabel1 != null) lineLabel1.setText(item1);
		if (lineLabel2 != null) lineLabel2.setText(item2);
		if (lineLabel3 != null) lineLabel3.setText(item3);
		if (lineLabel4 != null) lineLabel4.setText(item4);
		if (lineLabel5 != null) lineLabel5.setText(item5);
		if (lineLabel6 != null) lineLabel6.setText(item6);
	}

	private void updateTabs(int period, KLineStyleItem injector) {
		if (injector == null) {
			return;
		}
		KLineGroup detail = injector.detail;
		if (detail == null) {
			return;
		}
		// With items null the tabs keep whatever they were bound to before.
		if (detail.items != null) {
			final int count = detail.items.size();
			int max = detail.maxValue(period);
			CandleStore candleStore;
			// A missing item becomes a new empty CandleStore so all seven tabs are rebound, and
			// every tab receives the same max as the scale labels.
			candleStore = count > 0 ? detail.items.get(0) : new CandleStore(context);
			tabCurrent.bindData(period, max, candleStore);
			candleStore = count > 1 ? detail.items.get(1) : new CandleStore(context);
			tabPrev1.bindData(period, max, candleStore);
			candleStore = count > 2 ? detail.items.get(2) : new CandleStore(context);
			tabPrev2.bindData(period, max, candleStore);
			candleStore = count > 3 ? detail.items.get(3) : new CandleStore(context);
			tabPrev3.bindData(period, max, candleStore);
			candleStore = count > 4 ? detail.items.get(4) : new CandleStore(context);
			tabPrev4.bindData(period, max, candleStore);
			candleStore = count > 5 ? detail.items.get(5) : new CandleStore(context);
			tabPrev5.bindData(period, max, candleStore);
			candleStore = count > 6 ? detail.items.get(6) : new CandleStore(context);
			tabPrev6.bindData(period, max, candleStore);
		}
	}
}
