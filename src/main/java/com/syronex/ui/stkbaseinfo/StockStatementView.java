/*
 * Shows one of five quarterly financial-statement layouts for a stock, each pairing a
 * StockChartView with table panels that show one selected quarter's figures. setStatementType
 * builds the children for type 0 to 4. Each list setter hands its list to the chart and selects
 * the last entry. Touches on the chart move that selection and refill the table through the
 * update…Row methods. dispatchDraw paints a yellow marker at the selected index when chartVisible
 * is set. Selector rows in types 2, 3 and 4 switch the income, cash-flow and ratio modes, which
 * getRestore loads and saveModes stores in shared preferences.
 */
package com.syronex.ui.stkbaseinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.scale.ScreenScaleManager;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Vertical container whose only child is contentLayout. setStatementType rebuilds contentLayout
 * from scratch. Panel fields that belong to other statement types keep whatever they last held, so
 * code that reaches a panel must test statementType first. Checking the panel for null is not
 * enough.
 */
public class StockStatementView extends LinearLayout {

	/**
	 * Vertical holder for the chart and panels of the current statementType. setStatementType
	 * replaces it on every call and adds it as this view's single child.
	 */
	private LinearLayout contentLayout;
	/**
	 * Created anew by each setStatementType call. Any previous chart is recycled first. Every
	 * branch of onMeasure, dispatchDraw and the touch listeners that handles types 0 to 4
	 * dereferences it without a null check.
	 */
	private StockChartView chartView;
	private AssetPanel assetPanel;
	private DebtPanel debtPanel;
	private GrowthPanel incomePanel;
	private ProfitPanel profitPanel;
	private CashFlowPanel cashFlowPanel;
	private CashFlowSourcePanel cashFlowSourcePanel;
	private CashBalancePanel cashBalancePanel;
	private RatePanel ratePanel;

	/**
	 * Raw sizes taken from the MeasureSpecs in onMeasure. The mode bits are ignored, so an
	 * unspecified spec gives whatever size it carries.
	 */
	private int measuredWidth = 0;
	private int measuredHeight = 0;
	/**
	 * Pixel text size that ScreenScaleManager returns for 16, truncated to int. Every label size
	 * in this file is this value or a fraction of it, such as 0.8, 0.75, 0.7 or 0.95.
	 */
	private int baseTextSize = (int) ScreenScaleManager.getInstance().getTextSize(16);
	/**
	 * Pixels, because baseTextSize is already scaled. Passing it as sp would scale it a second
	 * time.
	 */
	private int textSizeUnit = TypedValue.COMPLEX_UNIT_PX;

	private Context context;
	/**
	 * Chooses the layout built by setStatementType. 0 is assets, 1 is debt, 2 is income, 3 is cash
	 * flow and 4 is ratios. Any other value builds an empty contentLayout.
	 */
	private int statementType = 0;
	/**
	 * Fill-style paint reused by dispatchDraw for the one-pixel yellow selection marker.
	 */
	private Paint gridPaint;
	/**
	 * Set only through setChartViewFlag. When false, dispatchDraw draws no marker and chart
	 * touches change nothing.
	 */
	private boolean chartVisible = false;

	/**
	 * Selected row in the matching item list for each statement type. The setters set it to size -
	 * 1, so an empty list leaves -1. dispatchDraw skips the marker while it is negative.
	 */
	private int assetIndex = 0;
	private int debtIndex = 0;
	private int incomeIndex = 0;
	private int cashFlowIndex = 0;
	private int ratioIndex = 0;
	/**
	 * Persisted display modes. ratioMode is 0 to 2, cashFlowMode and incomeMode are 0 or 1.
	 * getRestore overwrites these defaults in the constructor, and the selector listeners change
	 * them. They are written back only when saveModes is called.
	 */
	private int ratioMode = 0;
	private int cashFlowMode = 0;
	private int incomeMode = 0;

	/**
	 * Last lists handed to the setters, kept even when the current statementType does not use
	 * them. The fields each update…Row reads differ by element type, for example subKind for
	 * assets but colIndex for debt.
	 */
	List<BaseInfoView.CellView> assetItems = null;
	List<BaseInfoView.CellSpec> debtItems = null;
	List<BaseInfoView.CellInfo> incomeItems = null;
	List<BaseInfoView.RecordInfo> cashFlowItems = null;
	List<BaseInfoView.PriceRecord> ratioItems = null;

	public StockStatementView(Context context) {
		super(context);
		this.context = context;
		// Java runs the field initializers above before this body, so the modes restored here
		// survive. This must run before any setStatementType call, because the selector panels
		// read the modes when they build their highlight colours and visibility.
		getRestore();
		this.setOrientation(LinearLayout.VERTICAL);
		gridPaint = new Paint();
		gridPaint.setStyle(Paint.Style.FILL);
	}

	public void setStatementType(int type) {
		// Drops the old contentLayout and everything in it before a new tree is built. Without
		// this, repeated calls would stack layouts.
		this.removeAllViews();
		this.statementType = type;
		if (chartView != null) {
			// The chart is recycled before the reference is replaced, so the old chart releases
			// what recycle frees.
			chartView.recycle();
			chartView = null;
		}
		if (contentLayout != null) {
			contentLayout = null;
		}
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		switch (statementType) {
		case 0:
			assetPanel = null;
			// In types 0 and 1 the chart is the first child and the table sits below it.
			// dispatchDraw relies on this order and draws the marker with no vertical offset in
			// these two cases.
			chartView = new StockChartView(context, 4, false);
			chartView.setStyleParams((int) ChartSizes.getRowHeight(), ChartSizes.getLineWidth());
			chartView.setOnTouchListener(chartTouchListener);
			// The weight of 48 is set on every child. onMeasure still writes an explicit height
			// into these params before each layout pass, and that height fixes how the space is
			// split.
			chartView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 48));
			contentLayout.addView(chartView);
			assetPanel = new AssetPanel(context);
			assetPanel.refreshTextSizes();
			assetPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 48));
			contentLayout.addView(assetPanel);
			break;
		case 1:
			debtPanel = null;
			chartView = new StockChartView(context, 5, false);
			chartView.setStyleParams((int) ChartSizes.getRowHeight(), ChartSizes.getLineWidth());
			chartView.setOnTouchListener(chartTouchListener);
			chartView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 48));
			contentLayout.addView(chartView);
			debtPanel = new DebtPanel(context);
			debtPanel.refreshTextSizes();
			debtPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 48));
			contentLayout.addView(debtPanel);
			break;
		// Type 2 puts the two-button income selector above the chart and the profit table below
		// it. dispatchDraw shifts the marker down by one panel height to match.
		case 2:
			incomePanel = null;
			profitPanel = null;
			incomePanel = new GrowthPanel(context);
			// Both selector buttons share one listener, which tells them apart by comparing the
			// touched view with each label.
			incomePanel.amountLabel.setOnTouchListener(incomeModeListener);
			incomePanel.growthRateLabel.setOnTouchListener(incomeModeListener);
			incomePanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 48));
			contentLayout.addView(incomePanel);
			chartView = new StockChartView(context, 6, false);
			chartView.setStyleParams((int) ChartSizes.getRowHeight(), ChartSizes.getLineWidth());
			chartView.setOnTouchListener(chartTouchListener);
			chartView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 48));
			contentLayout.addView(chartView);
			profitPanel = new ProfitPanel(context);
			profitPanel.refreshTextSizes();
			profitPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 48));
			contentLayout.addView(profitPanel);
			break;
		// Type 3 builds both the cash-flow source table and the cash-balance table. Only the one
		// that matches cashFlowMode is visible; the other is GONE and takes no space.
		case 3:
			cashFlowPanel = null;
			cashFlowSourcePanel = null;
			cashBalancePanel = null;
			cashFlowPanel = new CashFlowPanel(context);
			cashFlowPanel.cashFlowLabel.setOnTouchListener(cashFlowModeListener);
			cashFlowPanel.cashBalanceLabel.setOnTouchListener(cashFlowModeListener);
			cashFlowPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 48));
			contentLayout.addView(cashFlowPanel);
			chartView = new StockChartView(context, 7, false);
			chartView.setStyleParams((int) ChartSizes.getRowHeight(), ChartSizes.getLineWidth());
			chartView.setOnTouchListener(chartTouchListener);
			chartView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 48));
			contentLayout.addView(chartView);
			cashFlowSourcePanel = new CashFlowSourcePanel(context);
			cashFlowSourcePanel.refreshTextSizes();
			cashFlowSourcePanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 48));
			contentLayout.addView(cashFlowSourcePanel);
			// cashFlowMode 0 shows the source table. Any other value hides it, and only exactly 1
			// shows the balance table.
			if (cashFlowMode == 0) 
				cashFlowSourcePanel.setVisibility(View.VISIBLE);
			else
				cashFlowSourcePanel.setVisibility(View.GONE);
			cashBalancePanel = new CashBalancePanel(context);
			cashBalancePanel.refreshTextSizes();
			cashBalancePanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 48));
			contentLayout.addView(cashBalancePanel);
			if (cashFlowMode == 1)
				cashBalancePanel.setVisibility(View.VISIBLE);
			else
				cashBalancePanel.setVisibility(View.GONE);
			break;
		// Type 4 puts the ratio panel above the chart. Its three selector labels share
		// ratioModeListener.
		case 4:
			ratePanel = null;
			ratePanel = new RatePanel(context);
			ratePanel.grossMarginLabel.setOnTouchListener(ratioModeListener);
			ratePanel.profitRateLabel.setOnTouchListener(ratioModeListener);
			ratePanel.netMarginLabel.setOnTouchListener(ratioModeListener);
			ratePanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 48));
			contentLayout.addView(ratePanel);
			chartView = new StockChartView(context, 8, false);
			chartView.setStyleParams((int) ChartSizes.getRowHeight(), ChartSizes.getLineWidth());
			chartView.setOnTouchListener(chartTouchListener);
			chartView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 48));
			contentLayout.addView(chartView);
			break;
		// Unknown types leave contentLayout empty and chartView null. onMeasure and dispatchDraw
		// then take their default branches and touch nothing.
		default:
			break;
		}
		// Added last, after the whole subtree is built.
		this.addView(contentLayout);
	}

	/**
	 * Stores the list and, only when the chart exists and type 0 is showing, pushes it to the
	 * chart and selects the newest entry. The list must be non-null in that case because its size
	 * is read. With another type showing, the list is just kept.
	 */
	public void setAssetItems(List<BaseInfoView.CellView> items) {
		assetItems = items;
		if (chartView != null && (statementType == 0)) {
			chartView.setCashFlowData(items);
			// The last element is selected, so an empty list gives -1. updateAssetRow then leaves
			// the cells untouched but still invalidates.
			assetIndex = items.size() - 1;
			updateAssetRow(assetIndex);
		}
	}

	public void setDebtItems(List<BaseInfoView.CellSpec> items) {
		debtItems = items;
		if (chartView != null && (statementType == 1)) {
			// Same pattern as the asset setter, but for type 1. The selected index goes to
			// debtIndex and the debt table is refilled.
			chartView.setStatementData(items);
			debtIndex = items.size() - 1;
			updateDebtRow(debtIndex);
		}
	}

	public void setIncomeItems(List<BaseInfoView.CellInfo> items) {
		incomeItems = items;
		if (chartView != null && (statementType == 2)) {
			// The chart gets the current income mode before the data, so it draws the data in that
			// mode. incomeModeListener repeats the same order after a mode switch.
			chartView.setStockStatementIncomeMode(incomeMode);
			chartView.setValueData(items);
			incomeIndex = items.size() - 1;
			updateIncomeRow(incomeIndex);
		}
	}

	public void setCashFlowItems(List<BaseInfoView.RecordInfo> items) {
		cashFlowItems = items;
		if (chartView != null && (statementType == 3)) {
			// The mode is set before updateCashFlow, the same order cashFlowModeListener uses, so
			// the chart draws the list in the selected mode.
			chartView.setStockStatementCashFlowMode(cashFlowMode);
			chartView.updateCashFlow(items);
			cashFlowIndex = items.size() - 1;
			updateCashFlowRow(cashFlowIndex);
		}
	}

	public void setRatioItems(List<BaseInfoView.PriceRecord> items) {
		ratioItems = items;
		if (chartView != null && (statementType == 4)) {
			// The ratio mode goes to the chart before the data. updateRatioRow then shows only the
			// one figure that ratioMode selects.
			chartView.setStockStatementFinRateMode(ratioMode);
			chartView.updateFinRate(items);
			ratioIndex = items.size() - 1;
			updateRatioRow(ratioIndex);
		}
	}

	/**
	 * Turns the selection marker and chart touch handling on or off together. invalidate makes
	 * dispatchDraw add or drop the marker on the next frame.
	 */
	public void setChartViewFlag(boolean bChartVisible) {
		chartVisible = bChartVisible;
		invalidate();
	}

	/**
	 * Splits the given height between the chart and the table rows before the normal LinearLayout
	 * measure runs. Each table row is 2 × row height. Example: row height 30 gives 60, so type 0
	 * with a height of 900 gives the chart 900 - 180 = 720 and the asset panel 180.
	 * setStatementType must have run first for types 0 to 4, since each of those branches
	 * dereferences the chart and its panels.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		// One table row is twice ChartSizes' row height, truncated to int. The panel builders use
		// the same formula, so the heights set here match the rows they lay out.
		int height = (int)(2 * ChartSizes.getRowHeight());
		int width = measuredWidth;
		switch (statementType) {
		case 0:
			chartView.getLayoutParams().height = measuredHeight - height * 3;
			chartView.getLayoutParams().width = measuredWidth;
			assetPanel.getLayoutParams().height = height * 3;
			assetPanel.getLayoutParams().width = width;
			break;
		case 1:
			chartView.getLayoutParams().height = measuredHeight - height * 2;
			chartView.getLayoutParams().width = measuredWidth;
			debtPanel.getLayoutParams().height = height * 2;
			debtPanel.getLayoutParams().width = width;
			break;
		case 2:
			chartView.getLayoutParams().height = measuredHeight - height * 3;
			chartView.getLayoutParams().width = measuredWidth;
			incomePanel.getLayoutParams().height = height;
			incomePanel.getLayoutParams().width = width;
			profitPanel.getLayoutParams().height = height * 2;
			profitPanel.getLayoutParams().width = width;
			break;
		case 3:
			// The panel heights add up to five rows: one for the selector and two each for the
			// source and balance tables. One of the two tables is always GONE, so only three rows
			// are taken, which is why the chart gets measuredHeight minus three rows.
			chartView.getLayoutParams().height = measuredHeight - height * 3;
			chartView.getLayoutParams().width = measuredWidth;
			cashFlowPanel.getLayoutParams().height = height;
			cashFlowPanel.getLayoutParams().width = width;
			cashFlowSourcePanel.getLayoutParams().height = height * 2;
			cashFlowSourcePanel.getLayoutParams().width = width;
			cashBalancePanel.getLayoutParams().height = height * 2;
			cashBalancePanel.getLayoutParams().width = width;
			break;
		case 4:
			// The ratio panel gets a single row. That row holds both its period/value pair and its
			// selector, placed side by side.
			chartView.getLayoutParams().height = measuredHeight - height;
			chartView.getLayoutParams().width = measuredWidth;
			ratePanel.getLayoutParams().height = height;
			ratePanel.getLayoutParams().width = width;
			break;
		default:
			break;
		}

		this.invalidate();
		// Called after the params are changed, so the parent's measure pass uses the heights just
		// written.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Draws after the children, so the marker sits on top of the chart. The x coordinate comes
	 * from the chart's index-to-x method for each type. In types 2 to 4 the line is moved down by
	 * one row, because there the chart sits below a one-row panel.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		int height = (int) (2 * ChartSizes.getRowHeight());

		if (chartVisible) {
			switch (statementType) {
			case 0:
				if (assetIndex >= 0) {
					Rect rect = chartView.getBounds();
					gridPaint.setColor(Color.YELLOW);
					gridPaint.setStrokeWidth(1);
					float x = chartView.getDayXForIndex(assetIndex);
					// The newest entry snaps to the chart's right edge instead of the x the chart
					// reports for it. The null check keeps this from failing before a list has
					// arrived.
					if (assetItems != null && assetIndex == assetItems.size() - 1) 
						x = rect.right;
					canvas.drawLine(x, rect.top, x, rect.bottom, gridPaint);
				}
				break;
			case 1:
				if (debtIndex >= 0) {
					Rect rect = chartView.getBounds();
					gridPaint.setColor(Color.YELLOW);
					gridPaint.setStrokeWidth(1);
					float x = chartView.getWeekXForIndex(debtIndex);
					if (debtItems != null && debtIndex == debtItems.size() - 1) 
						x = rect.right;
					canvas.drawLine(x, rect.top, x, rect.bottom, gridPaint);
				}
				break;
			case 2:
				if (incomeIndex >= 0) {
					Rect rect = chartView.getBounds();
					gridPaint.setColor(Color.YELLOW);
					gridPaint.setStrokeWidth(1);
					float x = chartView.getHourXForIndex(incomeIndex);
					if (incomeItems != null && incomeIndex == incomeItems.size() - 1) 
						x = rect.right;
					// The offset equals the height onMeasure gives the income selector above the
					// chart. The chart's rectangle is drawn in this view's coordinates one row
					// lower.
					canvas.drawLine(x, rect.top + height, x, rect.bottom + height, gridPaint);
				}
				break;
			case 3:
				if (cashFlowIndex >= 0) {
					Rect rect = chartView.getBounds();
					gridPaint.setColor(Color.YELLOW);
					gridPaint.setStrokeWidth(1);
					// In this case the quarter x is used as returned, with no snap to the right
					// edge for the newest entry.
					float x = chartView.getQuarterXForIndex(cashFlowIndex);
					canvas.drawLine(x, rect.top + height, x, rect.bottom + height, gridPaint);
				}
				break;
			case 4:
				if (ratioIndex >= 0) {
					Rect rect = chartView.getBounds();
					gridPaint.setColor(Color.YELLOW);
					gridPaint.setStrokeWidth(1);
					float x = chartView.getThreeDayXForIndex(ratioIndex);
					if (ratioItems != null && ratioIndex == ratioItems.size() - 1) 
						x = rect.right;
					canvas.drawLine(x, rect.top + height, x, rect.bottom + height, gridPaint);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Fills the asset table from element index, and only when index lies within the list. An
	 * out-of-range index, including -1, leaves the cells as they are but still invalidates.
	 * assetItems must be non-null. The setter and the touch listener both make sure of this before
	 * calling.
	 */
	private void updateAssetRow(int index) {
		if (index >= 0 && index < assetItems.size()) {
			assetIndex = index;
			String periodString = "";
			// A kind of 32767 shows the placeholder. Otherwise the label is kind - 1911, then
			// "/Q", then subKind + 1. Example: kind 2020 and subKind 2 give "109/Q3".
			if (assetItems.get(assetIndex).kind != 32767)
				periodString = String.valueOf(assetItems.get(assetIndex).kind - 1911) + "/Q" + String.valueOf(assetItems.get(assetIndex).subKind + 1);
			else
				periodString = "---/--";
			assetPanel.periodValueLabel.setText(periodString);

			if (assetItems.get(assetIndex).open != Integer.MIN_VALUE) {
				// The ",###" pattern groups thousands and drops fractions. Example: 1234567
				// formats as "1,234,567", then the unit suffix is appended. Integer.MIN_VALUE
				// marks a missing figure and shows "---百萬" instead.
				String valueText = new DecimalFormat(",###").format(assetItems.get(assetIndex).open);
				assetPanel.currentAssetValue.setText(valueText + "百萬");
			}
			else
				assetPanel.currentAssetValue.setText("---百萬");

			if (assetItems.get(assetIndex).high != Integer.MIN_VALUE) {
				String valueText = new DecimalFormat(",###").format(assetItems.get(assetIndex).high);
				assetPanel.longTermInvestValue.setText(valueText + "百萬");
			}		
			else
				assetPanel.longTermInvestValue.setText("---百萬");

			if (assetItems.get(assetIndex).low != Integer.MIN_VALUE) {
				String valueText = new DecimalFormat(",###").format(assetItems.get(assetIndex).low);
				assetPanel.fixedAssetValue.setText(valueText + "百萬");
			}		
			else
				assetPanel.fixedAssetValue.setText("---百萬");

			if (assetItems.get(assetIndex).close != Integer.MIN_VALUE) {
				String valueText = new DecimalFormat(",###").format(assetItems.get(assetIndex).close);
				assetPanel.assetValueLabel.setText(valueText + "百萬");
			}		
			else
				assetPanel.assetValueLabel.setText("---百萬");

			// Runs after all texts are set, because the fit checks measure the new strings.
			assetPanel.refreshTextSizes();
		}
		invalidate();
	}

	/**
	 * Same contract as updateAssetRow for type 1. The period quarter comes from colIndex, and the
	 * three figures from left, high and low.
	 */
	private void updateDebtRow(int index) {
		if (index >= 0 && index < debtItems.size()) {
			debtIndex = index;
			String periodString = "";
			if (debtItems.get(debtIndex).kind != 32767)
				periodString = String.valueOf(debtItems.get(debtIndex).kind - 1911) + "/Q" + String.valueOf(debtItems.get(debtIndex).colIndex + 1);
			else
				periodString = "---/--";
			debtPanel.periodValueLabel.setText(periodString);

			if (debtItems.get(debtIndex).left != Integer.MIN_VALUE) {
				String valueText = new DecimalFormat(",###").format(debtItems.get(debtIndex).left);
				debtPanel.currentLiabilityValue.setText(valueText + "百萬");
			}
			else
				debtPanel.currentLiabilityValue.setText("---百萬");

			if (debtItems.get(debtIndex).high != Integer.MIN_VALUE) {
				String valueText = new DecimalFormat(",###").format(debtItems.get(debtIndex).high);
				debtPanel.longTermLoanValue.setText(valueText + "百萬");
			}
			else
				debtPanel.longTermLoanValue.setText("---百萬");

			if (debtItems.get(debtIndex).low != Integer.MIN_VALUE) {
				String valueText = new DecimalFormat(",###").format(debtItems.get(debtIndex).low);
				debtPanel.totalLiabilityValue.setText(valueText + "百萬");
			}
			else
				debtPanel.totalLiabilityValue.setText("---百萬");

			debtPanel.refreshTextSizes();
		}
		invalidate();
	}

	/**
	 * An index past the end is clamped to the last element, so a touch beyond the newest point
	 * keeps the newest quarter. A negative index is not clamped, and the cells are left unchanged.
	 * incomeItems must be non-null.
	 */
	private void updateIncomeRow(int iIndex) {
		if (iIndex >= incomeItems.size())
			iIndex = incomeItems.size() - 1;

		DisplayMetrics mDisplayMetrics = getContext().getResources().getDisplayMetrics();
		int screenWidth = mDisplayMetrics.widthPixels;
		float nameSize = baseTextSize;

		if (iIndex >= 0 && iIndex < incomeItems.size()) {
			incomeIndex = iIndex;
			String periodString = "";
			if (incomeItems.get(incomeIndex).kind != 32767)
				periodString = String.valueOf(incomeItems.get(incomeIndex).kind - 1911) + "/Q" + String.valueOf(incomeItems.get(incomeIndex).colIndex + 1);
			else
				periodString = "---/--";

			profitPanel.periodValueLabel.setText(periodString);
			// The period cell is 20% of the screen width. Example: screen width 1080 gives a 216
			// px limit. A label that measures 216 or more after padding drops to 0.8 ×
			// baseTextSize.
			nameSize = measureTextWidth(baseTextSize, periodString);
			if (nameSize < screenWidth * 0.2) {
				profitPanel.periodValueLabel.setTextSize(textSizeUnit, baseTextSize);
			} else {
				nameSize = (float) (baseTextSize * 0.8);
				profitPanel.periodValueLabel.setTextSize(textSizeUnit, nameSize);
			}
			
			// Mode 0 shows the three amounts from left, high and low. Mode 1 shows the ratio1,
			// ratio2 and alpha percentages in the same three cells. Any other mode only updates
			// the period label.
			switch (incomeMode) {
			case 0:
				if (incomeItems.get(incomeIndex).left != Integer.MIN_VALUE) {
					String str = new DecimalFormat(",###").format(incomeItems.get(incomeIndex).left);
					// A negative amount goes through buildUnitSpan, which colours the number red
					// and the unit white. A zero or positive amount is set as plain text in the
					// cell's white colour.
					if (incomeItems.get(incomeIndex).left < 0) {
						Spannable span = buildUnitSpan(str + "百萬", "百");
						profitPanel.grossProfitValue.setText(span);
					} else {
						profitPanel.grossProfitValue.setText(str + "百萬");
					}
					// Each amount column is 0.8 × screen width / 3. On a 1080 px screen that is
					// 288. Example: text measuring 270 px at base size 16 gives 270 + 15 + 16 - 16
					// = 285, which is under 288, so it stays at 16. Wider text drops to 0.75 × 16
					// = 12.
					float width = measureTextWidth(baseTextSize, str + "百萬");
					if (width - baseTextSize < screenWidth * 0.8 / 3) {
						profitPanel.grossProfitValue.setTextSize(textSizeUnit, baseTextSize);
					} else {
						nameSize = (float) (baseTextSize * 0.75);
						profitPanel.grossProfitValue.setTextSize(textSizeUnit, nameSize);
					}
				} else {
					profitPanel.grossProfitValue.setText("---百萬");
				}
				if (incomeItems.get(incomeIndex).high != Integer.MIN_VALUE) {
					String str = new DecimalFormat(",###").format(incomeItems.get(incomeIndex).high);
					if (incomeItems.get(incomeIndex).high < 0) {
						Spannable span = buildUnitSpan(str + "百萬", "百");
						profitPanel.operatingProfitValue.setText(span);
					} else {
						profitPanel.operatingProfitValue.setText(str + "百萬");
					}
					float width = measureTextWidth(baseTextSize, str + "百萬");
					if (width - baseTextSize < screenWidth * 0.8 / 3) {
						profitPanel.operatingProfitValue.setTextSize(textSizeUnit, baseTextSize);
					} else {
						nameSize = (float) (baseTextSize * 0.75);
						profitPanel.operatingProfitValue.setTextSize(textSizeUnit, nameSize);
					}
				} else {
					profitPanel.operatingProfitValue.setText("---百萬");
				}
				if (incomeItems.get(incomeIndex).low != Integer.MIN_VALUE) {
					String str = new DecimalFormat(",###").format(incomeItems.get(incomeIndex).low);
					if (incomeItems.get(incomeIndex).low < 0) {
						Spannable span = buildUnitSpan(str + "百萬", "百");
						profitPanel.netProfitValue.setText(span);
					} else {
						profitPanel.netProfitValue.setText(str + "百萬");
					}
					float width = measureTextWidth(baseTextSize, str + "百萬");
					if (width - baseTextSize < screenWidth * 0.8 / 3) {
						profitPanel.netProfitValue.setTextSize(textSizeUnit, baseTextSize);
					} else {
						nameSize = (float) (baseTextSize * 0.75);
						profitPanel.netProfitValue.setTextSize(textSizeUnit, nameSize);
					}
				} else {
					profitPanel.netProfitValue.setText("---百萬");
				}
				break;
			case 1:
				// Two decimals with HALF_UP rounding. Example: 0.125 formats as "0.13" and 5.5 as
				// "5.50". The "##0" part keeps at least one digit before the point.
				DecimalFormat df = new DecimalFormat("##0.00");
				df.setRoundingMode(RoundingMode.HALF_UP);
				// A kind of 32767 blanks all three percentages, whatever the ratio fields hold.
				if (incomeItems.get(incomeIndex).kind != 32767) {
					// A ratio equal to exactly -2.1474836E09F shows "----%". Any other float,
					// negatives included, is formatted.
					if (incomeItems.get(incomeIndex).ratio1 != -2.1474836E09F) {
						String valueText = df.format(incomeItems.get(incomeIndex).ratio1);
						profitPanel.grossProfitValue.setText(valueText + "%");
					}
					else
						profitPanel.grossProfitValue.setText("----%");
					if (incomeItems.get(incomeIndex).ratio2 != -2.1474836E09F) {
						String valueText = df.format(incomeItems.get(incomeIndex).ratio2);
						profitPanel.operatingProfitValue.setText(valueText + "%");
					}
					else
						profitPanel.operatingProfitValue.setText("----%");
					if (incomeItems.get(incomeIndex).alpha != -2.1474836E09F) {
						String valueText = df.format(incomeItems.get(incomeIndex).alpha);
						profitPanel.netProfitValue.setText(valueText + "%");
					}
					else
						profitPanel.netProfitValue.setText("----%");
				} else {
					profitPanel.grossProfitValue.setText("----%");
					profitPanel.operatingProfitValue.setText("----%");
					profitPanel.netProfitValue.setText("----%");
				}
				// In this mode the text sizes are reset by the panel's own fit rules and not
				// inline, as mode 0 does.
				profitPanel.refreshTextSizes();
				break;
			default:
				break;
			}
		}

		invalidate();
	}

	/**
	 * Same clamping as updateIncomeRow. The period label and figures go to the source table in
	 * mode 0 and to the balance table in mode 1, matching whichever one setStatementType or the
	 * mode listener made visible.
	 */
	private void updateCashFlowRow(int index) {
		if (index >= cashFlowItems.size())
			index = cashFlowItems.size() - 1;

		DisplayMetrics mDisplayMetrics = getContext().getResources().getDisplayMetrics();
		int screenWidth = mDisplayMetrics.widthPixels;
		
		if (index >= 0 && index < cashFlowItems.size()) {
			cashFlowIndex = index;
			float nameSize = baseTextSize;
			String periodString = "";
			if (cashFlowItems.get(cashFlowIndex).kind != 32767)
				periodString = String.valueOf(cashFlowItems.get(cashFlowIndex).kind - 1911) + "/Q" + String.valueOf(cashFlowItems.get(cashFlowIndex).subKind + 1);
			else
				periodString = "---/--";

			switch (cashFlowMode) {
			case 0:
				cashFlowSourcePanel.periodValueLabel.setText(periodString);
				// Measures the text just set on the label, so the fit test uses exactly what is
				// displayed.
				nameSize = measureTextWidth(baseTextSize, cashFlowSourcePanel.periodValueLabel.getText().toString().toString());
				if (nameSize < screenWidth * 0.2) {
					cashFlowSourcePanel.periodValueLabel.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.8);
					cashFlowSourcePanel.periodValueLabel.setTextSize(textSizeUnit, nameSize);
				}

				// Source figures come from open, high and low. Each follows the income rules: a
				// missing marker, a red span for negatives, and the three-column width test.
				if (cashFlowItems.get(cashFlowIndex).open != Integer.MIN_VALUE) {
					String str = new DecimalFormat(",###").format(cashFlowItems.get(cashFlowIndex).open);
					if (cashFlowItems.get(cashFlowIndex).open < 0) {
						Spannable span = buildUnitSpan(str + "百萬", "百");
						cashFlowSourcePanel.operatingValue.setText(span);
					} else {
						cashFlowSourcePanel.operatingValue.setText(str + "百萬");
					}
					float width = measureTextWidth(baseTextSize, str + "百萬");
					if (width - baseTextSize < screenWidth * 0.8 / 3) {
						cashFlowSourcePanel.operatingValue.setTextSize(textSizeUnit, baseTextSize);
					} else {
						nameSize = (float) (baseTextSize * 0.75);
						cashFlowSourcePanel.operatingValue.setTextSize(textSizeUnit, nameSize);
					}
				} else {
					cashFlowSourcePanel.operatingValue.setText("---百萬");
				}
				if (cashFlowItems.get(cashFlowIndex).high != Integer.MIN_VALUE) {
					String str = new DecimalFormat(",###").format(cashFlowItems.get(cashFlowIndex).high);
					if (cashFlowItems.get(cashFlowIndex).high < 0) {
						Spannable span = buildUnitSpan(str + "百萬", "百");
						cashFlowSourcePanel.investingValue.setText(span);
					} else {
						cashFlowSourcePanel.investingValue.setText(str + "百萬");
					}
					float width = measureTextWidth(baseTextSize, str + "百萬");
					if (width - baseTextSize < screenWidth * 0.8 / 3) {
						cashFlowSourcePanel.investingValue.setTextSize(textSizeUnit, baseTextSize);
					} else {
						nameSize = (float) (baseTextSize * 0.75);
						cashFlowSourcePanel.investingValue.setTextSize(textSizeUnit, nameSize);
					}
				} else {
					cashFlowSourcePanel.investingValue.setText("---百萬");
				}
				if (cashFlowItems.get(cashFlowIndex).low != Integer.MIN_VALUE) {
					String str = new DecimalFormat(",###").format(cashFlowItems.get(cashFlowIndex).low);
					if (cashFlowItems.get(cashFlowIndex).low < 0) {
						Spannable span = buildUnitSpan(str + "百萬", "百");
						cashFlowSourcePanel.financingValue.setText(span);
					} else {
						cashFlowSourcePanel.financingValue.setText(str + "百萬");
					}
					float width = measureTextWidth(baseTextSize, str + "百萬");
					if (width - baseTextSize < screenWidth * 0.8 / 3) {
						cashFlowSourcePanel.financingValue.setTextSize(textSizeUnit, baseTextSize);
					} else {
						nameSize = (float) (baseTextSize * 0.75);
						cashFlowSourcePanel.financingValue.setTextSize(textSizeUnit, nameSize);
					}
				} else {
					cashFlowSourcePanel.financingValue.setText("---百萬");
				}
				break;
			// Mode 1 reads close and volume. This branch sets no period label size, so that label
			// keeps the size it was built with.
			case 1:
				cashBalancePanel.periodValueLabel.setText(periodString);
				if (cashFlowItems.get(cashFlowIndex).close != Integer.MIN_VALUE) {
					String str = new DecimalFormat(",###").format(cashFlowItems.get(cashFlowIndex).close);
					if (cashFlowItems.get(cashFlowIndex).close < 0) {
						Spannable span = buildUnitSpan(str + "百萬", "百");
						cashBalancePanel.beginCashValue.setText(span);
					} else {
						cashBalancePanel.beginCashValue.setText(str + "百萬");
					}
					float width = measureTextWidth(baseTextSize, str + "百萬");
					// The balance table has two value columns of 0.4 × screen width. Its fit limit
					// is therefore 0.8 × width / 2. Example: 432 px on a 1080 px screen.
					if (width - baseTextSize < screenWidth * 0.8 / 2) {
						cashBalancePanel.beginCashValue.setTextSize(textSizeUnit, baseTextSize);
					} else {
						nameSize = (float) (baseTextSize * 0.75);
						cashBalancePanel.beginCashValue.setTextSize(textSizeUnit, nameSize);
					}
				} else {
					cashBalancePanel.beginCashValue.setText("---百萬");
				}
				if (cashFlowItems.get(cashFlowIndex).volume != Integer.MIN_VALUE) {
					String str = new DecimalFormat(",###").format(cashFlowItems.get(cashFlowIndex).volume);
					if (cashFlowItems.get(cashFlowIndex).volume < 0) {
						Spannable span = buildUnitSpan(str + "百萬", "百");
						cashBalancePanel.endCashValue.setText(span);
					} else {
						cashBalancePanel.endCashValue.setText(str + "百萬");
					}
					float width = measureTextWidth(baseTextSize, str + "百萬");
					if (width - baseTextSize < screenWidth * 0.8 / 2) {
						cashBalancePanel.endCashValue.setTextSize(textSizeUnit, baseTextSize);
					} else {
						nameSize = (float) (baseTextSize * 0.75);
						cashBalancePanel.endCashValue.setTextSize(textSizeUnit, nameSize);
					}
				} else {
					cashBalancePanel.endCashValue.setText("---百萬");
				}
				break;
			default:
				break;
			}
		}

		invalidate();
	}

	/**
	 * Moves the selection with the finger when chartVisible is set. The selection only changes
	 * while the chart's type matches statementType, since each case reads its own index and list.
	 */
	View.OnTouchListener chartTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			// DOWN and MOVE are always handled. UP is handled only when it comes from the chart
			// itself. setStatementType sets this listener on chartView alone, so in practice every
			// UP passes.
			if ((event.getAction() == MotionEvent.ACTION_DOWN) || event.getAction() == MotionEvent.ACTION_MOVE || (event.getAction() == MotionEvent.ACTION_UP && v == chartView)) {
				switch (statementType) {
				case 0:
					int iAssetIndex = assetIndex;
					if (chartVisible) {
						// Only a touch above the bottom of the chart's set height picks a new
						// index from the chart. Lower touches keep the current index and just
						// refresh the row. Example: chart height 720 and y 750 leave the selection
						// unchanged.
						if ((int) event.getY() < chartView.getLayoutParams().height) {
							iAssetIndex = chartView.getDayIndexAtX((int) event.getX(), (int)event.getY());
						}
						if (assetItems != null) {
							// The null test lets touches that come before any data arrives do
							// nothing instead of failing inside updateAssetRow.
							updateAssetRow(iAssetIndex);
						}
					}
					break;
				case 1:
					int iDebtIndex = debtIndex;
					if (chartVisible) {
						if ((int) event.getY() < chartView.getLayoutParams().height) {
							iDebtIndex = chartView.getWeekIndexAtX((int) event.getX(), (int)event.getY());
						}
						if (debtItems != null) {
							updateDebtRow(iDebtIndex);
						}
					}
					break;
				case 2:
					int iIncomeIndex = incomeIndex;
					if (chartVisible) {
						if ((int) event.getY() < chartView.getLayoutParams().height) {
							iIncomeIndex = chartView.getHourIndexAtX((int) event.getX(), (int)event.getY());
						}
						if (incomeItems != null) {
							updateIncomeRow(iIncomeIndex);
						}
					}
					break;
				case 3:
					int iCashFlowIndex = cashFlowIndex;
					if (chartVisible) {
						if ((int) event.getY() < chartView.getLayoutParams().height) {
							iCashFlowIndex = chartView.getQuarterIndexAtX((int) event.getX(), (int)event.getY());
						}
						if (cashFlowItems != null) {
							updateCashFlowRow(iCashFlowIndex);
						}
					}
					break;
				case 4:
					int iRatioIndex = ratioIndex;
					if (chartVisible) {
						if ((int) event.getY() < chartView.getLayoutParams().height) {
							iRatioIndex = chartView.getThreeDayIndexAtX((int) event.getX(), (int)event.getY());
						}
						if (ratioItems != null) {
							updateRatioRow(iRatioIndex);
						}
					}
					break;
				default:
					break;
				}
			}
			
			// Returns true even when nothing changed, so the chart keeps receiving the rest of the
			// gesture.
			return true;
		}
	};

	/**
	 * Shows one figure, picked by ratioMode, for element rIndex. The index is not clamped, so an
	 * out-of-range value leaves the labels unchanged. ratioItems must be non-null.
	 */
	private void updateRatioRow(int rIndex) {
		if (rIndex >= 0 && rIndex < ratioItems.size()) {
			ratioIndex = rIndex;
			String periodString = "";
			if (ratioItems.get(ratioIndex).kind != 32767)
				periodString = String.valueOf(ratioItems.get(ratioIndex).kind - 1911) + "/Q" + String.valueOf(ratioItems.get(ratioIndex).subKind + 1);
			else
				periodString = "---/--";
			ratePanel.periodLabel.setText(periodString);

			DecimalFormat df = new DecimalFormat("##0.00");
			df.setRoundingMode(RoundingMode.HALF_UP);

			switch(ratioMode) {
			case 0:
				if (ratioItems.get(ratioIndex).open != Integer.MIN_VALUE) {
					// The stored integer is divided by 100 before formatting. Example: 1234
					// becomes 12.34 and displays as "12.34%". Integer.MIN_VALUE shows "----%".
					String valueText = df.format(ratioItems.get(ratioIndex).open / 100.0f);
					ratePanel.ratioValueLabel.setText(valueText + "%");
				} 
				else
					ratePanel.ratioValueLabel.setText("----%");
				break;
			case 1:
				if (ratioItems.get(ratioIndex).high != Integer.MIN_VALUE) {
					String valueText = df.format(ratioItems.get(ratioIndex).high / 100.0f);
					ratePanel.ratioValueLabel.setText(valueText + "%");
				} 
				else
					ratePanel.ratioValueLabel.setText("----%");
				break;
			case 2:
				if (ratioItems.get(ratioIndex).low != Integer.MIN_VALUE) {
					String valueText = df.format(ratioItems.get(ratioIndex).low / 100.0f);
					ratePanel.ratioValueLabel.setText(valueText + "%");
				} 
				else
					ratePanel.ratioValueLabel.setText("----%");
				break;
			default:
				break;
			}
		}

		invalidate();
	}

	/**
	 * Switches incomeMode from the two selector buttons in type 2. It recolours both buttons and
	 * then re-sends the data in the new mode. DOWN, MOVE and UP all apply the switch, so a press
	 * and release repeat the same work.
	 */
	View.OnTouchListener incomeModeListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE
					|| event.getAction() == MotionEvent.ACTION_UP) {
				// RoundRectShape takes radius pairs for top-left, top-right, bottom-right and
				// bottom-left. The left shape rounds only its two left corners and the right shape
				// only its two right corners, so together they form one pill. New drawables are
				// made on every event.
				ShapeDrawable leftShape = new ShapeDrawable(new RoundRectShape(new float[] { 6, 6, 0, 0, 0, 0, 6, 6 }, null, null));
				ShapeDrawable rightShape = new ShapeDrawable(new RoundRectShape(new float[] { 0, 0, 6, 6, 6, 6, 0, 0 }, null, null));

				// The touched button takes the highlight colour and the other gets the plain dark
				// colour. A view that matches neither label leaves the mode unchanged, but the
				// data is still re-sent below.
				if (v == incomePanel.amountLabel) {
					incomeMode = 0;
					leftShape.getPaint().setColor((int) 0xff1b86a5);
					incomePanel.amountLabel.setBackgroundDrawable(leftShape);
					rightShape.getPaint().setColor((int) 0xff3c3c3c);
					incomePanel.growthRateLabel.setBackgroundDrawable(rightShape);
					
				} else if (v == incomePanel.growthRateLabel) {
					incomeMode = 1;
					leftShape.getPaint().setColor((int) 0xff3c3c3c);
					incomePanel.amountLabel.setBackgroundDrawable(leftShape);
					rightShape.getPaint().setColor((int) 0xff1b86a5);
					incomePanel.growthRateLabel.setBackgroundDrawable(rightShape);
				}
				
				// The new mode reaches the chart before the data, as in setIncomeItems. The
				// selection then resets to the newest quarter, so a mode switch forgets the
				// quarter that was picked by touch.
				if (incomeItems != null && chartView != null && (statementType == 2)) {
					chartView.setStockStatementIncomeMode(incomeMode);
					chartView.setValueData(incomeItems);
					incomeIndex = incomeItems.size() - 1;
					updateIncomeRow(incomeIndex);
				}
			}
			
			return true;
		}
	};

	/**
	 * Switches the cash-flow table between source figures and balance figures. Besides
	 * recolouring, it swaps which of the two tables is visible, so the panel height measured in
	 * onMeasure still adds up to three rows.
	 */
	View.OnTouchListener cashFlowModeListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE
					|| event.getAction() == MotionEvent.ACTION_UP) {
				ShapeDrawable leftShape = new ShapeDrawable(new RoundRectShape(new float[] { 6, 6, 0, 0, 0, 0, 6, 6 }, null, null));
				ShapeDrawable rightShape = new ShapeDrawable(new RoundRectShape(new float[] { 0, 0, 6, 6, 6, 6, 0, 0 }, null, null));

				if (v == cashFlowPanel.cashFlowLabel) {
					cashFlowMode = 0;
					leftShape.getPaint().setColor((int) 0xff1b86a5);
					cashFlowPanel.cashFlowLabel.setBackgroundDrawable(leftShape);
					rightShape.getPaint().setColor((int) 0xff3c3c3c);
					cashFlowPanel.cashBalanceLabel.setBackgroundDrawable(rightShape);
					// This visibility must stay in step with cashFlowMode, because
					// updateCashFlowRow fills only the table that belongs to the mode.
					cashFlowSourcePanel.setVisibility(View.VISIBLE);
					cashBalancePanel.setVisibility(View.GONE);
				} else if (v == cashFlowPanel.cashBalanceLabel) {
					cashFlowMode = 1;
					leftShape.getPaint().setColor((int) 0xff3c3c3c);
					cashFlowPanel.cashFlowLabel.setBackgroundDrawable(leftShape);
					rightShape.getPaint().setColor((int) 0xff1b86a5);
					cashFlowPanel.cashBalanceLabel.setBackgroundDrawable(rightShape);
					cashFlowSourcePanel.setVisibility(View.GONE);
					cashBalancePanel.setVisibility(View.VISIBLE);
				}
				
				// Re-sends the list in the new mode and selects the newest quarter, as
				// setCashFlowItems does.
				if (cashFlowItems != null && chartView != null && (statementType == 3)) {
					chartView.setStockStatementCashFlowMode(cashFlowMode);
					chartView.updateCashFlow(cashFlowItems);
					cashFlowIndex = cashFlowItems.size() - 1;
					updateCashFlowRow(cashFlowIndex);
				}
			}
			
			return true;
		}
	};

	/**
	 * Three-way version of the selector logic for type 4. The middle button has square corners, so
	 * only the outer ends of the row are rounded.
	 */
	View.OnTouchListener ratioModeListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE
					|| event.getAction() == MotionEvent.ACTION_UP) {
				ShapeDrawable leftShape = new ShapeDrawable(new RoundRectShape(new float[] { 6, 6, 0, 0, 0, 0, 6, 6 }, null, null));
				// All radii are zero, so the middle button is a plain rectangle between the two
				// rounded end buttons.
				ShapeDrawable middleShape = new ShapeDrawable(new RoundRectShape(new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, null, null));
				ShapeDrawable rightShape = new ShapeDrawable(new RoundRectShape(new float[] { 0, 0, 6, 6, 6, 6, 0, 0 }, null, null));

				if (v == ratePanel.grossMarginLabel) {
					ratioMode = 0;
					leftShape.getPaint().setColor((int) 0xff1b86a5);
					ratePanel.grossMarginLabel.setBackgroundDrawable(leftShape);
					middleShape.getPaint().setColor((int) 0xff3c3c3c);
					ratePanel.profitRateLabel.setBackgroundDrawable(middleShape);
					rightShape.getPaint().setColor((int) 0xff3c3c3c);
					ratePanel.netMarginLabel.setBackgroundDrawable(rightShape);
				} else if (v == ratePanel.profitRateLabel) {
					ratioMode = 1;
					leftShape.getPaint().setColor((int) 0xff3c3c3c);
					ratePanel.grossMarginLabel.setBackgroundDrawable(leftShape);
					middleShape.getPaint().setColor((int) 0xff1b86a5);
					ratePanel.profitRateLabel.setBackgroundDrawable(middleShape);
					rightShape.getPaint().setColor((int) 0xff3c3c3c);
					ratePanel.netMarginLabel.setBackgroundDrawable(rightShape);
				} else if (v == ratePanel.netMarginLabel) {
					ratioMode = 2;
					leftShape.getPaint().setColor((int) 0xff3c3c3c);
					ratePanel.grossMarginLabel.setBackgroundDrawable(leftShape);
					middleShape.getPaint().setColor((int) 0xff3c3c3c);
					ratePanel.profitRateLabel.setBackgroundDrawable(middleShape);
					rightShape.getPaint().setColor((int) 0xff1b86a5);
					ratePanel.netMarginLabel.setBackgroundDrawable(rightShape);
				}
				// The chart is redrawn in the new ratio mode and the newest quarter is selected.
				// updateRatioRow then shows the figure that belongs to the new ratioMode.
				if (ratioItems != null && chartView != null && (statementType == 4)) {
					chartView.setStockStatementFinRateMode(ratioMode);
					chartView.updateFinRate(ratioItems);
					ratioIndex = ratioItems.size() - 1;
					updateRatioRow(ratioIndex);
				}
			}
			
			return true;
		}
	};

	/**
	 * Returns the measured pixel width of value at the given size, plus 15 and plus the size
	 * itself as padding. Example: text measuring 40 px at size 16 gives 40 + 15 + 16 = 71.
	 * Value-cell checks subtract the size again, which leaves them only the 15 px pad.
	 */
	private float measureTextWidth(float textSizeInSp, String value) {
		float width;

		TextPaint textPaint = new TextPaint();
		// TextPaint.setTextSize takes pixels, so passing baseTextSize matches the pixel sizes used
		// on the labels.
		textPaint.setTextSize(textSizeInSp);
		float textWidth = textPaint.measureText(value);
		width = textWidth + 15 + textSizeInSp;

		return width;
	}

	// colours the part before the unit text red and the unit itself white
	private SpannableStringBuilder buildUnitSpan(String target, String match) {
		SpannableStringBuilder builder = new SpannableStringBuilder(target);
		int matchIndex = target.indexOf(match);
		// Spans are added only when the match is found after position 0. A missing match or one at
		// the very start leaves the text with no spans, so it draws in the view's own colour.
		if (matchIndex > 0) {
			// Exclusive-inclusive on the red span and inclusive-exclusive on the white one place
			// the shared boundary inside each span's own range.
			builder.setSpan(new ForegroundColorSpan(Color.RED), 0, matchIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			builder.setSpan(new ForegroundColorSpan(Color.WHITE), matchIndex, target.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	/**
	 * One-row, two-button selector for incomeMode, centred in the panel. incomeModeListener
	 * recolours the two buttons later. The initial colours are chosen here from the restored mode.
	 */
	private class GrowthPanel extends RelativeLayout {

		public BorderTextView amountLabel;
		public BorderTextView growthRateLabel;
		private LinearLayout linearRow;
		private Context context;

		public GrowthPanel(Context context) {
			super(context);
			this.context = context;
			buildLayout();
		}

		private void buildLayout() {
			DisplayMetrics mDisplayMetrics = getContext().getResources().getDisplayMetrics();
			int screenWidth = mDisplayMetrics.widthPixels;

			int height = (int)(2 * ChartSizes.getRowHeight());
			int boxHeight = (int)(1.5 * ChartSizes.getRowHeight());

			// The rounded dark background covers the whole pill. The button drawables sit on top
			// of it.
			if (linearRow == null) {
				linearRow = new LinearLayout(context);
				ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(new float[] { 6, 6, 6, 6, 6, 6, 6, 6 }, null, null));
				shape.getPaint().setColor((int) 0xff3c3c3c);
				linearRow.setBackgroundDrawable(shape);
			}
			ShapeDrawable leftShape = new ShapeDrawable(new RoundRectShape(new float[] { 6, 6, 0, 0, 0, 0, 6, 6 }, null, null));
			if (incomeMode == 0)
				leftShape.getPaint().setColor((int) 0xff1b86a5);
			else
				leftShape.getPaint().setColor((int) 0xff3c3c3c);
			amountLabel = new BorderTextView(context);
			amountLabel.setBackgroundDrawable(leftShape);
			amountLabel.setTextSize(textSizeUnit, baseTextSize);
			amountLabel.setText("金額");
			amountLabel.setTextColor(Color.WHITE);
			amountLabel.setGravity(Gravity.CENTER);
			amountLabel.borderColor = 0xff4f4f4f;
			// Each button takes a quarter of the screen width, so the two together fill the
			// 0.5-width row set below.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(screenWidth * 0.5 / 2), boxHeight);
			linearRow.addView(amountLabel, layoutParams);

			ShapeDrawable rightShape = new ShapeDrawable(new RoundRectShape(new float[] { 0, 0, 6, 6, 6, 6, 0, 0 }, null, null));
			if (incomeMode == 1)
				rightShape.getPaint().setColor((int) 0xff1b86a5);
			else
				rightShape.getPaint().setColor((int) 0xff3c3c3c);
			growthRateLabel = new BorderTextView(context);
			growthRateLabel.setBackgroundDrawable(rightShape);
			growthRateLabel.setDrawLine(false);
			growthRateLabel.setTextSize(textSizeUnit, baseTextSize);
			growthRateLabel.setText("年增率");
			growthRateLabel.setTextColor(Color.WHITE);
			growthRateLabel.setGravity(Gravity.CENTER);
			growthRateLabel.borderColor = 0xff4f4f4f;
			layoutParams = new LinearLayout.LayoutParams((int)(screenWidth * 0.5 / 2), boxHeight);
			linearRow.addView(growthRateLabel, layoutParams);

			// The row is half the screen wide and 1.5 row-heights tall, centred within the 2
			// row-height panel. Example: row height 30 gives a panel of 60 and a box of 45, so the
			// top margin is (60 - 45) / 2 = 7 after integer division.
			RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams((int)(screenWidth * 0.5), boxHeight);
			rowParams.topMargin = (height - boxHeight) / 2;
			rowParams.addRule(CENTER_HORIZONTAL);
			addView(linearRow, rowParams);
		}
	}

	/**
	 * Two-row table for the income statement: a header row with coloured badges and a value row
	 * below it. updateIncomeRow writes the value cells, and their positions are fixed by explicit
	 * left margins.
	 */
	private class ProfitPanel extends RelativeLayout {

		private Context context;
		private RelativeLayout headerRow;
		private BorderTextView seasonLabel;
		private BorderTextView operatingProfitLabel;
		private BorderTextView grossProfitLabel;
		private BorderTextView netProfitLabel;
		private RelativeLayout valueRow;
		private BorderTextView periodValueLabel;
		private BorderTextView operatingProfitValue;
		private BorderTextView grossProfitValue;
		private BorderTextView netProfitValue;
		private int operatingProfitColor = 0xffbc79ff;
		private int grossProfitColor = 0xff1b86a5;
		private int netProfitColor = 0xffc4911a;

		public ProfitPanel(Context context) {
			super(context);
			this.context = context;
			buildLayout();
		}

		private void buildLayout() {
			DisplayMetrics mDisplayMetrics = getContext().getResources().getDisplayMetrics();
			int screenWidth = mDisplayMetrics.widthPixels;

			int height = (int)(2 * ChartSizes.getRowHeight());

			headerRow = new RelativeLayout(context);
			seasonLabel = new BorderTextView(context);
			seasonLabel.setTextSize(textSizeUnit, baseTextSize);
			seasonLabel.setText("季別");
			seasonLabel.setGravity(Gravity.CENTER);
			seasonLabel.setTextColor(Color.BLACK);
			seasonLabel.setBackgroundColor(0xffababab);
			// The grid is a period column of 0.2 × screen width, then three equal columns of 0.8 ×
			// width / 3. Example: on a 1080 px screen the columns are 216, 288, 288 and 288 wide,
			// starting at 0, 216, 504 and 792.
			LayoutParams layoutParams = new LayoutParams((int) (0.2 * screenWidth), height);
			headerRow.addView(seasonLabel, layoutParams);
			grossProfitLabel = new BorderTextView(context);
			grossProfitLabel.setTextSize(textSizeUnit, baseTextSize);
			grossProfitLabel.setBadge(true, grossProfitColor, baseTextSize);
			grossProfitLabel.setText("營業毛利");
			grossProfitLabel.setGravity(Gravity.CENTER);
			grossProfitLabel.setTextColor(Color.BLACK);
			grossProfitLabel.setBackgroundColor(0xffababab);
			layoutParams = new LayoutParams((int) (0.8 * screenWidth / 3), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth);
			headerRow.addView(grossProfitLabel, layoutParams);
			operatingProfitLabel = new BorderTextView(context);
			operatingProfitLabel.setTextSize(textSizeUnit, baseTextSize);
			operatingProfitLabel.setBadge(true, operatingProfitColor, baseTextSize);
			operatingProfitLabel.setText("營業利益");
			operatingProfitLabel.setGravity(Gravity.CENTER);
			operatingProfitLabel.setTextColor(Color.BLACK);
			operatingProfitLabel.setBackgroundColor(0xffababab);
			layoutParams = new LayoutParams((int) (0.8 * screenWidth / 3), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth + 0.8 * screenWidth / 3);
			headerRow.addView(operatingProfitLabel, layoutParams);
			netProfitLabel = new BorderTextView(context);
			netProfitLabel.setTextSize(textSizeUnit, baseTextSize);
			netProfitLabel.setBadge(true, netProfitColor, baseTextSize);
			netProfitLabel.setText("稅後淨利");
			netProfitLabel.setGravity(Gravity.CENTER);
			netProfitLabel.setTextColor(Color.BLACK);
			netProfitLabel.setBackgroundColor(0xffababab);
			layoutParams = new LayoutParams((int) (0.8 * screenWidth / 3), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth + 0.8 * screenWidth * 2 / 3);
			headerRow.addView(netProfitLabel, layoutParams);
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
			addView(headerRow, layoutParams);

			valueRow = new RelativeLayout(context);
			periodValueLabel = new BorderTextView(context);
			periodValueLabel.setTextSize(textSizeUnit, baseTextSize);
			periodValueLabel.setText("---/--");
			periodValueLabel.setGravity(Gravity.CENTER);
			periodValueLabel.setTextColor(Color.WHITE);
			periodValueLabel.setBackgroundColor(0xff272727);
			periodValueLabel.borderColor = 0xffd3d3d3;
			layoutParams = new LayoutParams((int) (0.2 * screenWidth), height);
			valueRow.addView(periodValueLabel, layoutParams);
			grossProfitValue = new BorderTextView(context);
			grossProfitValue.setTextSize(textSizeUnit, baseTextSize);
			grossProfitValue.setText("---");
			grossProfitValue.setGravity(Gravity.CENTER);
			grossProfitValue.setTextColor(Color.WHITE);
			grossProfitValue.setBackgroundColor(0xff272727);
			grossProfitValue.borderColor = 0xffd3d3d3;
			layoutParams = new LayoutParams((int) (0.8 * screenWidth / 3), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth);
			valueRow.addView(grossProfitValue, layoutParams);
			operatingProfitValue = new BorderTextView(context);
			operatingProfitValue.setTextSize(textSizeUnit, baseTextSize);
			operatingProfitValue.setText("---");
			operatingProfitValue.setGravity(Gravity.CENTER);
			operatingProfitValue.setTextColor(Color.WHITE);
			operatingProfitValue.setBackgroundColor(0xff272727);
			operatingProfitValue.borderColor = 0xffd3d3d3;
			layoutParams = new LayoutParams((int) (0.8 * screenWidth / 3), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth + 0.8 * screenWidth / 3);
			valueRow.addView(operatingProfitValue, layoutParams);
			netProfitValue = new BorderTextView(context);
			netProfitValue.setTextSize(textSizeUnit, baseTextSize);
			netProfitValue.setText("---");
			netProfitValue.setGravity(Gravity.CENTER);
			netProfitValue.setTextColor(Color.WHITE);
			netProfitValue.setBackgroundColor(0xff272727);
			netProfitValue.borderColor = 0xffd3d3d3;
			layoutParams = new LayoutParams((int) (0.8 * screenWidth / 3), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth + 0.8 * screenWidth * 2 / 3);
			valueRow.addView(netProfitValue, layoutParams);
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
			// In a RelativeLayout both rows would start at the top, so the value row is pushed
			// down by one row height.
			layoutParams.topMargin = height;
			addView(valueRow, layoutParams);
		}
		
		/**
		 * Resets every cell to base size, or shrinks it when its text is too wide. Header labels
		 * shrink to 0.8 × base, while the period and value cells shrink differently (see the
		 * period check below). The results depend on the current texts, so this must be called
		 * after they change.
		 */
		public void refreshTextSizes() {
			DisplayMetrics mDisplayMetrics = getContext().getResources().getDisplayMetrics();
			int screenWidth = mDisplayMetrics.widthPixels;
			float nameSize = 0;
			
			if (seasonLabel != null) {
				nameSize = measureTextWidth(baseTextSize, seasonLabel.getText().toString());
				if (nameSize < screenWidth * 0.2) {
					seasonLabel.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.8);
					seasonLabel.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (grossProfitLabel != null) {
				nameSize = measureTextWidth(baseTextSize, grossProfitLabel.getText().toString());
				if (nameSize < 0.8 * screenWidth / 3) {
					grossProfitLabel.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.8);
					grossProfitLabel.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (operatingProfitLabel != null) {
				nameSize = measureTextWidth(baseTextSize, operatingProfitLabel.getText().toString());
				if (nameSize < 0.8 * screenWidth / 3) {
					operatingProfitLabel.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.8);
					operatingProfitLabel.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (netProfitLabel != null) {
				nameSize = measureTextWidth(baseTextSize, netProfitLabel.getText().toString());
				if (nameSize < 0.8 * screenWidth / 3) {
					netProfitLabel.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.8);
					netProfitLabel.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (periodValueLabel != null) {
				// Value and period cells subtract one baseTextSize before comparing, so they get a
				// looser limit than the header labels. A period label that fails drops to 0.8 ×
				// base size, and the value cells drop to 0.75.
				nameSize = measureTextWidth(baseTextSize, periodValueLabel.getText().toString()) - baseTextSize;
				if (nameSize < screenWidth * 0.2) {
					periodValueLabel.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.8);
					periodValueLabel.setTextSize(textSizeUnit, nameSize);
				}
			}

			if (grossProfitValue != null) {
				nameSize = measureTextWidth(baseTextSize, grossProfitValue.getText().toString()) - baseTextSize;
				if (nameSize < 0.8 * screenWidth / 3) {
					grossProfitValue.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.75);
					grossProfitValue.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (operatingProfitValue != null) {
				nameSize = measureTextWidth(baseTextSize, operatingProfitValue.getText().toString()) - baseTextSize;
				if (nameSize < 0.8 * screenWidth / 3) {
					operatingProfitValue.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.75);
					operatingProfitValue.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (netProfitValue != null) {
				nameSize = measureTextWidth(baseTextSize, netProfitValue.getText().toString()) - baseTextSize;
				if (nameSize < 0.8 * screenWidth / 3) {
					netProfitValue.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.75);
					netProfitValue.setTextSize(textSizeUnit, nameSize);
				}
			}
		}
	}

	/**
	 * Two-button selector for cashFlowMode with the same geometry as the income selector. The
	 * initial highlight follows the restored mode.
	 */
	private class CashFlowPanel extends RelativeLayout {
		public BorderTextView cashFlowLabel;
		public BorderTextView cashBalanceLabel;
		private LinearLayout linearRow;
		private Context context;

		public CashFlowPanel(Context context) {
			super(context);
			this.context = context;
			buildLayout();
		}

		private void buildLayout() {
			DisplayMetrics mDisplayMetrics = getContext().getResources().getDisplayMetrics();
			int screenWidth = mDisplayMetrics.widthPixels;

			int height = (int)(2 * ChartSizes.getRowHeight());
			int boxHeight = (int)(1.5 * ChartSizes.getRowHeight());

			if (linearRow == null) {
				linearRow = new LinearLayout(context);
				ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(new float[] { 6, 6, 6, 6, 6, 6, 6, 6 }, null, null));
				shape.getPaint().setColor((int) 0xff3c3c3c);
				linearRow.setBackgroundDrawable(shape);
			}
			ShapeDrawable leftShape = new ShapeDrawable(new RoundRectShape(new float[] { 6, 6, 0, 0, 0, 0, 6, 6 }, null, null));
			// Only mode 0 lights the left button and only mode 1 lights the right one, so any
			// other stored value leaves both dark.
			if (cashFlowMode == 0)
				leftShape.getPaint().setColor((int) 0xff1b86a5);
			else
				leftShape.getPaint().setColor((int) 0xff3c3c3c);
			cashFlowLabel = new BorderTextView(context);
			cashFlowLabel.setBackgroundDrawable(leftShape);
			cashFlowLabel.setTextSize(textSizeUnit, baseTextSize);
			cashFlowLabel.setText("現金流量");
			cashFlowLabel.setTextColor(Color.WHITE);
			cashFlowLabel.setGravity(Gravity.CENTER);
			cashFlowLabel.borderColor = 0xff4f4f4f;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(screenWidth * 0.5 / 2), boxHeight);
			linearRow.addView(cashFlowLabel, layoutParams);

			ShapeDrawable rightShape = new ShapeDrawable(new RoundRectShape(new float[] { 0, 0, 6, 6, 6, 6, 0, 0 }, null, null));
			if (cashFlowMode == 1) {
				rightShape.getPaint().setColor((int) 0xff1b86a5);
			} else {
				rightShape.getPaint().setColor((int) 0xff3c3c3c);
			}
			cashBalanceLabel = new BorderTextView(context);
			cashBalanceLabel.setBackgroundDrawable(rightShape);
			cashBalanceLabel.setDrawLine(false);
			cashBalanceLabel.setTextSize(textSizeUnit, baseTextSize);
			cashBalanceLabel.setText("約當現金");
			cashBalanceLabel.setTextColor(Color.WHITE);
			cashBalanceLabel.setGravity(Gravity.CENTER);
			cashBalanceLabel.borderColor = 0xff4f4f4f;
			layoutParams = new LinearLayout.LayoutParams((int)(screenWidth * 0.5 / 2), boxHeight);
			linearRow.addView(cashBalanceLabel, layoutParams);

			RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams((int)(screenWidth * 0.5), boxHeight);
			rowParams.topMargin = (height - boxHeight) / 2;
			rowParams.addRule(CENTER_HORIZONTAL);
			addView(linearRow, rowParams);
		}
	}

	/**
	 * Header and value rows for the three cash-flow source figures. It uses the same 0.2 /
	 * three-column grid as the profit table. updateCashFlowRow fills it in mode 0.
	 */
	private class CashFlowSourcePanel extends RelativeLayout {

		private Context context;
		private RelativeLayout headerRow;
		private BorderTextView seasonLabel;
		private BorderTextView operatingLabel;
		private BorderTextView investingLabel;
		private BorderTextView financingLabel;
		private RelativeLayout valueRow;
		private BorderTextView periodValueLabel;
		private BorderTextView operatingValue;
		private BorderTextView investingValue;
		private BorderTextView financingValue;
		private int operatingColor = 0xff1b86a5;
		private int investingColor = 0xffbc79ff;
		private int financingColor = 0xffc4911a;

		public CashFlowSourcePanel(Context context) {
			super(context);
			this.context = context;
			buildLayout();
		}

		private void buildLayout() {
			DisplayMetrics mDisplayMetrics = getContext().getResources().getDisplayMetrics();
			int screenWidth = mDisplayMetrics.widthPixels;

			int height = (int)(2 * ChartSizes.getRowHeight());

			headerRow = new RelativeLayout(context);
			seasonLabel = new BorderTextView(context);
			seasonLabel.setTextSize(textSizeUnit, baseTextSize);
			seasonLabel.setText("季別");
			seasonLabel.setGravity(Gravity.CENTER);
			seasonLabel.setTextColor(Color.BLACK);
			seasonLabel.setBackgroundColor(0xffababab);
			LayoutParams layoutParams = new LayoutParams((int) (0.2 * screenWidth), height);
			headerRow.addView(seasonLabel, layoutParams);
			operatingLabel = new BorderTextView(context);
			operatingLabel.setTextSize(textSizeUnit, baseTextSize);
			operatingLabel.setBadge(true, operatingColor, baseTextSize);
			operatingLabel.setText("來自營運");
			operatingLabel.setGravity(Gravity.CENTER);
			operatingLabel.setTextColor(Color.BLACK);
			operatingLabel.setBackgroundColor(0xffababab);
			layoutParams = new LayoutParams((int) (0.8 * screenWidth / 3), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth);
			headerRow.addView(operatingLabel, layoutParams);
			investingLabel = new BorderTextView(context);
			investingLabel.setTextSize(textSizeUnit, baseTextSize);
			investingLabel.setBadge(true, investingColor, baseTextSize);
			investingLabel.setText("投資活動");
			investingLabel.setGravity(Gravity.CENTER);
			investingLabel.setTextColor(Color.BLACK);
			investingLabel.setBackgroundColor(0xffababab);
			layoutParams = new LayoutParams((int) (0.8 * screenWidth / 3), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth + 0.8 * screenWidth / 3);
			headerRow.addView(investingLabel, layoutParams);
			financingLabel = new BorderTextView(context);
			financingLabel.setTextSize(textSizeUnit, baseTextSize);
			financingLabel.setBadge(true, financingColor, baseTextSize);
			financingLabel.setText("理財活動");
			financingLabel.setGravity(Gravity.CENTER);
			financingLabel.setTextColor(Color.BLACK);
			financingLabel.setBackgroundColor(0xffababab);
			layoutParams = new LayoutParams((int) (0.8 * screenWidth / 3), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth + 0.8 * screenWidth * 2 / 3);
			headerRow.addView(financingLabel, layoutParams);
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
			addView(headerRow, layoutParams);

			valueRow = new RelativeLayout(context);
			periodValueLabel = new BorderTextView(context);
			periodValueLabel.setTextSize(textSizeUnit, baseTextSize);
			periodValueLabel.setText("---/--");
			periodValueLabel.setGravity(Gravity.CENTER);
			periodValueLabel.setTextColor(Color.WHITE);
			periodValueLabel.setBackgroundColor(0xff272727);
			periodValueLabel.borderColor = 0xffd3d3d3;
			layoutParams = new LayoutParams((int) (0.2 * screenWidth), height);
			valueRow.addView(periodValueLabel, layoutParams);
			operatingValue = new BorderTextView(context);
			operatingValue.setTextSize(textSizeUnit, baseTextSize);
			operatingValue.setText("---百萬");
			operatingValue.setGravity(Gravity.CENTER);
			operatingValue.setTextColor(Color.WHITE);
			operatingValue.setBackgroundColor(0xff272727);
			operatingValue.borderColor = 0xffd3d3d3;
			layoutParams = new LayoutParams((int) (0.8 * screenWidth / 3), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth);
			valueRow.addView(operatingValue, layoutParams);
			investingValue = new BorderTextView(context);
			investingValue.setTextSize(textSizeUnit, baseTextSize);
			investingValue.setText("---百萬");
			investingValue.setGravity(Gravity.CENTER);
			investingValue.setTextColor(Color.WHITE);
			investingValue.setBackgroundColor(0xff272727);
			investingValue.borderColor = 0xffd3d3d3;
			layoutParams = new LayoutParams((int) (0.8 * screenWidth / 3), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth + 0.8 * screenWidth / 3);
			valueRow.addView(investingValue, layoutParams);
			financingValue = new BorderTextView(context);
			financingValue.setTextSize(textSizeUnit, baseTextSize);
			financingValue.setText("---百萬");
			financingValue.setGravity(Gravity.CENTER);
			financingValue.setTextColor(Color.WHITE);
			financingValue.setBackgroundColor(0xff272727);
			financingValue.borderColor = 0xffd3d3d3;
			layoutParams = new LayoutParams((int) (0.8 * screenWidth / 3), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth + 0.8 * screenWidth * 2 / 3);
			valueRow.addView(financingValue, layoutParams);
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
			layoutParams.topMargin = height;
			addView(valueRow, layoutParams);
		}
		
		/**
		 * Same fit rules as ProfitPanel.refreshTextSizes. It is called once after construction;
		 * later value updates size their cells inline in updateCashFlowRow.
		 */
		public void refreshTextSizes() {
			DisplayMetrics mDisplayMetrics = getContext().getResources().getDisplayMetrics();
			int screenWidth = mDisplayMetrics.widthPixels;
			float nameSize = 0;
			
			if (seasonLabel != null) {
				nameSize = measureTextWidth(baseTextSize, seasonLabel.getText().toString());
				if (nameSize < screenWidth * 0.2) {
					seasonLabel.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.8);
					seasonLabel.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (operatingLabel != null) {
				nameSize = measureTextWidth(baseTextSize, operatingLabel.getText().toString());
				if (nameSize < 0.8 * screenWidth / 3) {
					operatingLabel.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.8);
					operatingLabel.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (investingLabel != null) {
				nameSize = measureTextWidth(baseTextSize, investingLabel.getText().toString());
				if (nameSize < 0.8 * screenWidth / 3) {
					investingLabel.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.8);
					investingLabel.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (financingLabel != null) {
				nameSize = measureTextWidth(baseTextSize, financingLabel.getText().toString());
				if (nameSize < 0.8 * screenWidth / 3) {
					financingLabel.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.8);
					financingLabel.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (periodValueLabel != null) {
				nameSize = measureTextWidth(baseTextSize, periodValueLabel.getText().toString() ) - baseTextSize;
				if (nameSize < screenWidth * 0.2) {
					periodValueLabel.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.8);
					periodValueLabel.setTextSize(textSizeUnit, nameSize);
				}
			}

			if (operatingValue != null) {
				nameSize = measureTextWidth(baseTextSize, operatingValue.getText().toString()) - baseTextSize;
				if (nameSize < 0.8 * screenWidth / 3) {
					operatingValue.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.75);
					operatingValue.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (investingValue != null) {
				nameSize = measureTextWidth(baseTextSize, investingValue.getText().toString()) - baseTextSize;
				if (nameSize < 0.8 * screenWidth / 3) {
					investingValue.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.75);
					investingValue.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (financingValue != null) {
				nameSize = measureTextWidth(baseTextSize, financingValue.getText().toString()) - baseTextSize;
				if (nameSize < 0.8 * screenWidth / 3) {
					financingValue.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.75);
					financingValue.setTextSize(textSizeUnit, nameSize);
				}
			}
		}
	}

	/**
	 * Header and value rows for the two cash-balance figures. After the 0.2-width period column it
	 * uses two 0.4-width columns instead of three. updateCashFlowRow fills it in mode 1.
	 */
	private class CashBalancePanel extends RelativeLayout {

		private Context context;
		private RelativeLayout headerRow;
		private BorderTextView seasonLabel;
		private BorderTextView beginCashLabel;
		private BorderTextView endCashLabel;
		private RelativeLayout valueRow;
		private BorderTextView periodValueLabel;
		private BorderTextView beginCashValue;
		private BorderTextView endCashValue;
		private int accentColor = 0xff1b86a5;
		private int altColor = 0xffbc79ff;

		public CashBalancePanel(Context context) {
			super(context);
			this.context = context;
			buildLayout();
		}

		private void buildLayout() {
			DisplayMetrics mDisplayMetrics = getContext().getResources().getDisplayMetrics();
			int screenWidth = mDisplayMetrics.widthPixels;

			int height = (int)(2 * ChartSizes.getRowHeight());

			headerRow = new RelativeLayout(context);
			seasonLabel = new BorderTextView(context);
			seasonLabel.setTextSize(textSizeUnit, baseTextSize);
			seasonLabel.setText("季別");
			seasonLabel.setGravity(Gravity.CENTER);
			seasonLabel.setTextColor(Color.BLACK);
			seasonLabel.setBackgroundColor(0xffababab);
			LayoutParams layoutParams = new LayoutParams((int) (0.2 * screenWidth), height);
			headerRow.addView(seasonLabel, layoutParams);
			beginCashLabel = new BorderTextView(context);
			beginCashLabel.setTextSize(textSizeUnit, baseTextSize);
			beginCashLabel.setBadge(true, accentColor, baseTextSize);
			beginCashLabel.setText("期初及約當現金");
			beginCashLabel.setGravity(Gravity.CENTER);
			beginCashLabel.setTextColor(Color.BLACK);
			beginCashLabel.setBackgroundColor(0xffababab);
			// Example: on a 1080 px screen both columns are 432 wide, starting at 216 and 648.
			// This is why the fit checks divide by 2 here.
			layoutParams = new LayoutParams((int) (0.4 * screenWidth), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth);
			headerRow.addView(beginCashLabel, layoutParams);
			endCashLabel = new BorderTextView(context);
			endCashLabel.setTextSize(textSizeUnit, baseTextSize);
			endCashLabel.setBadge(true, altColor, baseTextSize);
			endCashLabel.setText("期末及約當現金");
			endCashLabel.setGravity(Gravity.CENTER);
			endCashLabel.setTextColor(Color.BLACK);
			endCashLabel.setBackgroundColor(0xffababab);
			layoutParams = new LayoutParams((int) (0.4 * screenWidth), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth + 0.4 * screenWidth);
			headerRow.addView(endCashLabel, layoutParams);
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
			addView(headerRow, layoutParams);

			valueRow = new RelativeLayout(context);
			periodValueLabel = new BorderTextView(context);
			periodValueLabel.setTextSize(textSizeUnit, baseTextSize);
			periodValueLabel.setText("---/--");
			periodValueLabel.setGravity(Gravity.CENTER);
			periodValueLabel.setTextColor(Color.WHITE);
			periodValueLabel.setBackgroundColor(0xff272727);
			periodValueLabel.borderColor = 0xffd3d3d3;
			layoutParams = new LayoutParams((int) (0.2 * screenWidth), height);
			valueRow.addView(periodValueLabel, layoutParams);
			beginCashValue = new BorderTextView(context);
			beginCashValue.setTextSize(textSizeUnit, baseTextSize);
			beginCashValue.setText("---百萬");
			beginCashValue.setGravity(Gravity.CENTER);
			beginCashValue.setTextColor(Color.WHITE);
			beginCashValue.setBackgroundColor(0xff272727);
			beginCashValue.borderColor = 0xffd3d3d3;
			layoutParams = new LayoutParams((int) (0.4 * screenWidth), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth);
			valueRow.addView(beginCashValue, layoutParams);
			endCashValue = new BorderTextView(context);
			endCashValue.setTextSize(textSizeUnit, baseTextSize);
			endCashValue.setText("---百萬");
			endCashValue.setGravity(Gravity.CENTER);
			endCashValue.setTextColor(Color.WHITE);
			endCashValue.setBackgroundColor(0xff272727);
			endCashValue.borderColor = 0xffd3d3d3;
			layoutParams = new LayoutParams((int) (0.4 * screenWidth), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth + 0.4 * screenWidth);
			valueRow.addView(endCashValue, layoutParams);
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
			layoutParams.topMargin = height;
			addView(valueRow, layoutParams);
		}
		
		public void refreshTextSizes() {
			DisplayMetrics mDisplayMetrics = getContext().getResources().getDisplayMetrics();
			int screenWidth = mDisplayMetrics.widthPixels;
			float nameSize = 0;
			
			if (seasonLabel != null) {
				nameSize = measureTextWidth(baseTextSize, seasonLabel.getText().toString());
				if (nameSize < screenWidth * 0.2) {
					seasonLabel.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.8);
					seasonLabel.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (beginCashLabel != null) {
				nameSize = measureTextWidth(baseTextSize, beginCashLabel.getText().toString());
				// The limit 0.8 × width / 2 equals the 0.4 × width column. Example: 432 px on a
				// 1080 px screen.
				if (nameSize < 0.8 * screenWidth / 2) {
					beginCashLabel.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.8);
					beginCashLabel.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (endCashLabel != null) {
				nameSize = measureTextWidth(baseTextSize, endCashLabel.getText().toString());
				if (nameSize < 0.8 * screenWidth / 2) {
					endCashLabel.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.8);
					endCashLabel.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (periodValueLabel != null) {
				nameSize = measureTextWidth(baseTextSize, periodValueLabel.getText().toString()) - baseTextSize;
				if (nameSize < screenWidth * 0.2) {
					periodValueLabel.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.8);
					periodValueLabel.setTextSize(textSizeUnit, nameSize);
				}
			}

			if (beginCashValue != null) {
				nameSize = measureTextWidth(baseTextSize, beginCashValue.getText().toString()) - baseTextSize;
				if (nameSize < 0.8 * screenWidth / 2) {
					beginCashValue.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.75);
					beginCashValue.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (endCashValue != null) {
				nameSize = measureTextWidth(baseTextSize, endCashValue.getText().toString()) - baseTextSize;
				if (nameSize < 0.8 * screenWidth / 2) {
					endCashValue.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.75);
					endCashValue.setTextSize(textSizeUnit, nameSize);
				}
			}
		}
	}

	/**
	 * A horizontal LinearLayout with two halves. The left half shows the selected quarter and one
	 * percentage, and the right half holds the three-button ratio selector. Its labels have fixed
	 * text sizes and are not resized after updates.
	 */
	private class RatePanel extends LinearLayout {
		private Context context;
		public BorderTextView grossMarginLabel;
		public BorderTextView profitRateLabel;
		public BorderTextView netMarginLabel;
		private LinearLayout topRow;
		private BorderTextView periodLabel;
		private TextView ratioValueLabel;
		private LinearLayout bottomRow;

		public RatePanel(Context context) {
			super(context);
			this.context = context;
			buildLayout();
		}

		private void buildLayout() {
			DisplayMetrics mDisplayMetrics = getContext().getResources().getDisplayMetrics();
			int screenWidth = mDisplayMetrics.widthPixels;

			int height = (int)(2 * ChartSizes.getRowHeight());
			int boxHeight = (int)(1.5 * ChartSizes.getRowHeight());

			// Period label and value each take a quarter of the screen, so this group is half the
			// screen wide and sits at the left.
			if (topRow == null) {
				topRow = new LinearLayout(context);
			}
			periodLabel = new BorderTextView(context);
			periodLabel.setTextSize(textSizeUnit, (float) (baseTextSize * 0.95));
			periodLabel.setDrawLine(false);
			periodLabel.setBadge(true, 0xff1b86a5, baseTextSize);
			periodLabel.setText("---/--");
			periodLabel.setGravity(Gravity.CENTER);
			periodLabel.setTextColor(Color.WHITE);
			periodLabel.borderColor = 0xffd3d3d3;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (0.25 * screenWidth), height);
			topRow.addView(periodLabel, layoutParams);
			ratioValueLabel = new TextView(context);
			ratioValueLabel.setTextSize(textSizeUnit, (float) (baseTextSize * 0.95));
			ratioValueLabel.setText("----%");
			ratioValueLabel.setGravity(Gravity.CENTER);
			ratioValueLabel.setTextColor(Color.WHITE);
			layoutParams = new LinearLayout.LayoutParams((int) (0.25 * screenWidth), height);
			topRow.addView(ratioValueLabel, layoutParams);
			addView(topRow);

			if (bottomRow == null) {
				bottomRow = new LinearLayout(context);
				ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(new float[] { 6, 6, 6, 6, 6, 6, 6, 6 }, null, null));
				shape.getPaint().setColor((int) 0xff3c3c3c);
				bottomRow.setBackgroundDrawable(shape);
			}
			ShapeDrawable leftShape = new ShapeDrawable(new RoundRectShape(new float[] { 6, 6, 0, 0, 0, 0, 6, 6 }, null, null));
			if (ratioMode == 0)
				leftShape.getPaint().setColor((int) 0xff1b86a5);
			else
				leftShape.getPaint().setColor((int) 0xff3c3c3c);
			grossMarginLabel = new BorderTextView(context);
			grossMarginLabel.setBackgroundDrawable(leftShape);
			grossMarginLabel.setTextSize(textSizeUnit, (float) (baseTextSize * 0.75));
			grossMarginLabel.setText("毛利率");
			grossMarginLabel.setTextColor(Color.WHITE);
			grossMarginLabel.setGravity(Gravity.CENTER);
			grossMarginLabel.borderColor = 0xff4f4f4f;
			// Each of the three buttons is a third of half the screen. Example: 1080 / 2 / 3 = 180
			// px.
			layoutParams = new LayoutParams((int)(screenWidth * 0.5 / 3), boxHeight);
			bottomRow.addView(grossMarginLabel, layoutParams);

			ShapeDrawable middleShape = new ShapeDrawable(new RoundRectShape(new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, null, null));
			if (ratioMode == 1)
				middleShape.getPaint().setColor((int) 0xff1b86a5);
			else
				middleShape.getPaint().setColor((int) 0xff3c3c3c);
			profitRateLabel = new BorderTextView(context);
			profitRateLabel.setBackgroundDrawable(middleShape);
			profitRateLabel.setTextSize(textSizeUnit, (float) (baseTextSize * 0.75));
			profitRateLabel.setText("利益率");
			profitRateLabel.setTextColor(Color.WHITE);
			profitRateLabel.setGravity(Gravity.CENTER);
			profitRateLabel.borderColor = 0xff4f4f4f;
			layoutParams = new LayoutParams((int)(screenWidth * 0.5 / 3), boxHeight);
			bottomRow.addView(profitRateLabel, layoutParams);

			ShapeDrawable rightShape = new ShapeDrawable(new RoundRectShape(new float[] { 0, 0, 6, 6, 6, 6, 0, 0 }, null, null));
			if (ratioMode == 2)
				rightShape.getPaint().setColor((int) 0xff1b86a5);
			else
				rightShape.getPaint().setColor((int) 0xff3c3c3c);
			netMarginLabel = new BorderTextView(context);
			netMarginLabel.setBackgroundDrawable(rightShape);
			netMarginLabel.setDrawLine(false);
			netMarginLabel.setTextSize(textSizeUnit, (float) (baseTextSize * 0.7));
			netMarginLabel.setText("稅後淨利");
			netMarginLabel.setTextColor(Color.WHITE);
			netMarginLabel.setGravity(Gravity.CENTER);
			netMarginLabel.borderColor = 0xff4f4f4f;
			layoutParams = new LayoutParams((int)(screenWidth * 0.5 / 3), boxHeight);
			bottomRow.addView(netMarginLabel, layoutParams);

			// The selector is half the screen wide and centred vertically within the row by the
			// same (height - box) / 2 margin as the other selectors. It fills the right half after
			// the top group.
			layoutParams = new LayoutParams((int)(screenWidth * 0.5), boxHeight);
			layoutParams.topMargin = (height - boxHeight) / 2;
			addView(bottomRow, layoutParams);
		}
	}

	/**
	 * Two-row table for the debt figures. It uses the same grid as the profit table, and
	 * updateDebtRow fills the value row from an element's left, high and low.
	 */
	private class DebtPanel extends RelativeLayout {

		private Context context;
		private RelativeLayout headerRow;
		private BorderTextView seasonLabel;
		private BorderTextView currentLiabilityLabel;
		private BorderTextView longTermLoanLabel;
		private BorderTextView totalLiabilityLabel;
		private RelativeLayout valueRow;
		private BorderTextView periodValueLabel;
		private BorderTextView currentLiabilityValue;
		private BorderTextView longTermLoanValue;
		private BorderTextView totalLiabilityValue;
		private int currentLiabilityColor = 0xff1b86a5;
		private int longTermLoanColor = 0xffbc79ff;
		private int totalLiabilityColor = 0xffc4911a;

		public DebtPanel(Context context) {
			super(context);
			this.context = context;
			buildLayout();
		}

		private void buildLayout() {
			DisplayMetrics mDisplayMetrics = getContext().getResources().getDisplayMetrics();
			int screenWidth = mDisplayMetrics.widthPixels;

			int height = (int)(2 * ChartSizes.getRowHeight());

			headerRow = new RelativeLayout(context);
			seasonLabel = new BorderTextView(context);
			seasonLabel.setTextSize(textSizeUnit, baseTextSize);
			seasonLabel.setText("季別");
			seasonLabel.setGravity(Gravity.CENTER);
			seasonLabel.setTextColor(Color.BLACK);
			seasonLabel.setBackgroundColor(0xffababab);
			LayoutParams layoutParams = new LayoutParams((int) (0.2 * screenWidth), height);
			headerRow.addView(seasonLabel, layoutParams);
			currentLiabilityLabel = new BorderTextView(context);
			currentLiabilityLabel.setTextSize(textSizeUnit, baseTextSize);
			currentLiabilityLabel.setBadge(true, currentLiabilityColor, baseTextSize);
			currentLiabilityLabel.setText("流動負債");
			currentLiabilityLabel.setGravity(Gravity.CENTER);
			currentLiabilityLabel.setTextColor(Color.BLACK);
			currentLiabilityLabel.setBackgroundColor(0xffababab);
			layoutParams = new LayoutParams((int) (0.8 * screenWidth / 3), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth);
			headerRow.addView(currentLiabilityLabel, layoutParams);
			longTermLoanLabel = new BorderTextView(context);
			longTermLoanLabel.setTextSize(textSizeUnit, baseTextSize);
			longTermLoanLabel.setBadge(true, longTermLoanColor, baseTextSize);
			longTermLoanLabel.setText("長期借款");
			longTermLoanLabel.setGravity(Gravity.CENTER);
			longTermLoanLabel.setTextColor(Color.BLACK);
			longTermLoanLabel.setBackgroundColor(0xffababab);
			layoutParams = new LayoutParams((int) (0.8 * screenWidth / 3), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth + 0.8 * screenWidth / 3);
			headerRow.addView(longTermLoanLabel, layoutParams);
			totalLiabilityLabel = new BorderTextView(context);
			totalLiabilityLabel.setTextSize(textSizeUnit, baseTextSize);
			totalLiabilityLabel.setBadge(true, totalLiabilityColor, baseTextSize);
			totalLiabilityLabel.setText("負債總額");
			totalLiabilityLabel.setGravity(Gravity.CENTER);
			totalLiabilityLabel.setTextColor(Color.BLACK);
			totalLiabilityLabel.setBackgroundColor(0xffababab);
			layoutParams = new LayoutParams((int) (0.8 * screenWidth / 3), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth + 0.8 * screenWidth * 2 / 3);
			headerRow.addView(totalLiabilityLabel, layoutParams);
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
			addView(headerRow, layoutParams);

			valueRow = new RelativeLayout(context);
			periodValueLabel = new BorderTextView(context);
			periodValueLabel.setTextSize(textSizeUnit, baseTextSize);
			periodValueLabel.setText("---/--");
			periodValueLabel.setGravity(Gravity.CENTER);
			periodValueLabel.setTextColor(Color.WHITE);
			periodValueLabel.setBackgroundColor(0xff272727);
			periodValueLabel.borderColor = 0xffd3d3d3;
			layoutParams = new LayoutParams((int) (0.2 * screenWidth), height);
			valueRow.addView(periodValueLabel, layoutParams);
			currentLiabilityValue = new BorderTextView(context);
			currentLiabilityValue.setTextSize(textSizeUnit, baseTextSize);
			currentLiabilityValue.setText("---百萬");
			currentLiabilityValue.setGravity(Gravity.CENTER);
			currentLiabilityValue.setTextColor(Color.WHITE);
			currentLiabilityValue.setBackgroundColor(0xff272727);
			currentLiabilityValue.borderColor = 0xffd3d3d3;
			layoutParams = new LayoutParams((int) (0.8 * screenWidth / 3), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth);
			valueRow.addView(currentLiabilityValue, layoutParams);
			longTermLoanValue = new BorderTextView(context);
			longTermLoanValue.setTextSize(textSizeUnit, baseTextSize);
			longTermLoanValue.setText("---百萬");
			longTermLoanValue.setGravity(Gravity.CENTER);
			longTermLoanValue.setTextColor(Color.WHITE);
			longTermLoanValue.setBackgroundColor(0xff272727);
			longTermLoanValue.borderColor = 0xffd3d3d3;
			layoutParams = new LayoutParams((int) (0.8 * screenWidth / 3), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth + 0.8 * screenWidth / 3);
			valueRow.addView(longTermLoanValue, layoutParams);
			totalLiabilityValue = new BorderTextView(context);
			totalLiabilityValue.setTextSize(textSizeUnit, baseTextSize);
			totalLiabilityValue.setText("---百萬");
			totalLiabilityValue.setGravity(Gravity.CENTER);
			totalLiabilityValue.setTextColor(Color.WHITE);
			totalLiabilityValue.setBackgroundColor(0xff272727);
			totalLiabilityValue.borderColor = 0xffd3d3d3;
			layoutParams = new LayoutParams((int) (0.8 * screenWidth / 3), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth + 0.8 * screenWidth * 2 / 3);
			valueRow.addView(totalLiabilityValue, layoutParams);
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
			layoutParams.topMargin = height;
			addView(valueRow, layoutParams);
		}
		
		/**
		 * Called after each updateDebtRow so that new figures are checked against the column
		 * widths. The rules match ProfitPanel.refreshTextSizes.
		 */
		public void refreshTextSizes() {
			DisplayMetrics mDisplayMetrics = getContext().getResources().getDisplayMetrics();
			int screenWidth = mDisplayMetrics.widthPixels;
			float nameSize = 0;			
			
			if (seasonLabel != null) {
				nameSize = measureTextWidth(baseTextSize, seasonLabel.getText().toString());
				if (nameSize < screenWidth * 0.2) {
					seasonLabel.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.8);
					seasonLabel.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (currentLiabilityLabel != null) {
				nameSize = measureTextWidth(baseTextSize, currentLiabilityLabel.getText().toString());
				if (nameSize < 0.8 * screenWidth / 3) {
					currentLiabilityLabel.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.8);
					currentLiabilityLabel.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (longTermLoanLabel != null) {
				nameSize = measureTextWidth(baseTextSize, longTermLoanLabel.getText().toString());
				if (nameSize < 0.8 * screenWidth / 3) {
					longTermLoanLabel.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.8);
					longTermLoanLabel.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (totalLiabilityLabel != null) {
				nameSize = measureTextWidth(baseTextSize, totalLiabilityLabel.getText().toString());
				if (nameSize < 0.8 * screenWidth / 3) {
					totalLiabilityLabel.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.8);
					totalLiabilityLabel.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (periodValueLabel != null) {
				nameSize = measureTextWidth(baseTextSize, periodValueLabel.getText().toString()) - baseTextSize;
				if (nameSize < screenWidth * 0.2) {
					periodValueLabel.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.8);
					periodValueLabel.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (currentLiabilityValue != null) {
				nameSize = measureTextWidth(baseTextSize, currentLiabilityValue.getText().toString()) - baseTextSize;
				if (nameSize < 0.8 * screenWidth / 3) {
					currentLiabilityValue.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.75);
					currentLiabilityValue.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (longTermLoanValue != null) {
				nameSize = measureTextWidth(baseTextSize, longTermLoanValue.getText().toString()) - baseTextSize;
				if (nameSize < 0.8 * screenWidth / 3) {
					longTermLoanValue.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.75);
					longTermLoanValue.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (totalLiabilityValue != null) {
				nameSize = measureTextWidth(baseTextSize, totalLiabilityValue.getText().toString()) - baseTextSize;
				if (nameSize < 0.8 * screenWidth / 3) {
					totalLiabilityValue.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.75);
					totalLiabilityValue.setTextSize(textSizeUnit, nameSize);
				}
			}
		}
	}

	/**
	 * Three-row asset table: a header row, a value row, and a total row whose value spans two
	 * columns. updateAssetRow fills it from an element's open, high, low and close, in that order.
	 */
	private class AssetPanel extends RelativeLayout {

		private Context context;
		private RelativeLayout headerRow;
		private BorderTextView seasonLabel;
		private BorderTextView currentAssetLabel;
		private BorderTextView longTermInvestLabel;
		private BorderTextView fixedAssetLabel;
		private RelativeLayout valueRow;
		private BorderTextView periodValueLabel;
		private BorderTextView currentAssetValue;
		private BorderTextView longTermInvestValue;
		private BorderTextView fixedAssetValue;
		private RelativeLayout totalRow;
		private BorderTextView totalAssetLabel;
		private BorderTextView totalAssetValue;
		private BorderTextView assetValueLabel;
		private int currentAssetColor = 0xffff66b3;
		private int longTermInvestColor = 0xff1b86a5;
		private int fixedAssetColor = 0xffbc79ff;
		private int totalAssetColor = 0xffc4911a;

		public AssetPanel(Context context) {
			super(context);
			this.context = context;
			buildLayout();
		}

		private void buildLayout() {
			DisplayMetrics mDisplayMetrics = getContext().getResources().getDisplayMetrics();
			int screenWidth = mDisplayMetrics.widthPixels;

			int height = (int)(2 * ChartSizes.getRowHeight());

			headerRow = new RelativeLayout(context);
			seasonLabel = new BorderTextView(context);
			seasonLabel.setTextSize(textSizeUnit, baseTextSize);
			seasonLabel.setText("季別");
			seasonLabel.setGravity(Gravity.CENTER);
			seasonLabel.setTextColor(Color.BLACK);
			seasonLabel.setBackgroundColor(0xffababab);
			LayoutParams layoutParams = new LayoutParams((int) (0.2 * screenWidth), height);
			headerRow.addView(seasonLabel, layoutParams);
			currentAssetLabel = new BorderTextView(context);
			currentAssetLabel.setTextSize(textSizeUnit, baseTextSize);
			currentAssetLabel.setBadge(true, longTermInvestColor, baseTextSize);
			currentAssetLabel.setText("流動資產");
			currentAssetLabel.setGravity(Gravity.CENTER);
			currentAssetLabel.setTextColor(Color.BLACK);
			currentAssetLabel.setBackgroundColor(0xffababab);
			layoutParams = new LayoutParams((int) (0.8 * screenWidth / 3), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth);
			headerRow.addView(currentAssetLabel, layoutParams);
			longTermInvestLabel = new BorderTextView(context);
			longTermInvestLabel.setTextSize(textSizeUnit, baseTextSize);
			longTermInvestLabel.setBadge(true, fixedAssetColor, baseTextSize);
			longTermInvestLabel.setText("長期投資");
			longTermInvestLabel.setGravity(Gravity.CENTER);
			longTermInvestLabel.setTextColor(Color.BLACK);
			longTermInvestLabel.setBackgroundColor(0xffababab);
			layoutParams = new LayoutParams((int) (0.8 * screenWidth / 3), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth + 0.8 * screenWidth / 3);
			headerRow.addView(longTermInvestLabel, layoutParams);
			fixedAssetLabel = new BorderTextView(context);
			fixedAssetLabel.setTextSize(textSizeUnit, baseTextSize);
			fixedAssetLabel.setBadge(true, totalAssetColor, baseTextSize);
			fixedAssetLabel.setText("固定資產");
			fixedAssetLabel.setGravity(Gravity.CENTER);
			fixedAssetLabel.setTextColor(Color.BLACK);
			fixedAssetLabel.setBackgroundColor(0xffababab);
			layoutParams = new LayoutParams((int) (0.8 * screenWidth / 3), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth + 0.8 * screenWidth * 2 / 3);
			headerRow.addView(fixedAssetLabel, layoutParams);
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
			addView(headerRow, layoutParams);

			valueRow = new RelativeLayout(context);
			periodValueLabel = new BorderTextView(context);
			periodValueLabel.setTextSize(textSizeUnit, baseTextSize);
			periodValueLabel.setText("---/--");
			periodValueLabel.setGravity(Gravity.CENTER);
			periodValueLabel.setTextColor(Color.WHITE);
			periodValueLabel.setBackgroundColor(0xff272727);
			periodValueLabel.borderFlags = 2;
			periodValueLabel.borderColor = 0xffd3d3d3;
			layoutParams = new LayoutParams((int) (0.2 * screenWidth), height);
			valueRow.addView(periodValueLabel, layoutParams);
			currentAssetValue = new BorderTextView(context);
			currentAssetValue.setTextSize(textSizeUnit, baseTextSize);
			currentAssetValue.setText("---百萬");
			currentAssetValue.setGravity(Gravity.CENTER);
			currentAssetValue.setTextColor(Color.WHITE);
			currentAssetValue.setBackgroundColor(0xff272727);
			currentAssetValue.borderFlags = 2;
			currentAssetValue.borderColor = 0xffd3d3d3;
			layoutParams = new LayoutParams((int) (0.8 * screenWidth / 3), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth);
			valueRow.addView(currentAssetValue, layoutParams);
			longTermInvestValue = new BorderTextView(context);
			longTermInvestValue.setTextSize(textSizeUnit, baseTextSize);
			longTermInvestValue.setText("---百萬");
			longTermInvestValue.setGravity(Gravity.CENTER);
			longTermInvestValue.setTextColor(Color.WHITE);
			longTermInvestValue.setBackgroundColor(0xff272727);
			longTermInvestValue.borderFlags = 2;
			longTermInvestValue.borderColor = 0xffd3d3d3;
			layoutParams = new LayoutParams((int) (0.8 * screenWidth / 3), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth + 0.8 * screenWidth / 3);
			valueRow.addView(longTermInvestValue, layoutParams);
			fixedAssetValue = new BorderTextView(context);
			fixedAssetValue.setTextSize(textSizeUnit, baseTextSize);
			fixedAssetValue.setText("---百萬");
			fixedAssetValue.setGravity(Gravity.CENTER);
			fixedAssetValue.setTextColor(Color.WHITE);
			fixedAssetValue.setBackgroundColor(0xff272727);
			fixedAssetValue.borderColor = 0xffd3d3d3;
			fixedAssetValue.borderFlags = 2;
			layoutParams = new LayoutParams((int) (0.8 * screenWidth / 3), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth + 0.8 * screenWidth * 2 / 3);
			valueRow.addView(fixedAssetValue, layoutParams);
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
			layoutParams.topMargin = height;
			addView(valueRow, layoutParams);

			// In the total row the first cell is blank, the second holds the title with a badge,
			// and the third is a right-aligned value.
			totalRow = new RelativeLayout(context);
			totalAssetLabel = new BorderTextView(context);
			totalAssetLabel.setBackgroundColor(0xff272727);
			totalAssetLabel.borderColor = 0xffd3d3d3;
			layoutParams = new LayoutParams((int) (0.2 * screenWidth), height);
			totalRow.addView(totalAssetLabel, layoutParams);
			totalAssetValue = new BorderTextView(context);
			totalAssetValue.setText("資產總額");
			totalAssetValue.setBadge(true, currentAssetColor, baseTextSize);
			totalAssetValue.setTextSize(textSizeUnit, baseTextSize);
			totalAssetValue.setGravity(Gravity.CENTER);
			totalAssetValue.setTextColor(Color.BLACK);
			totalAssetValue.setBackgroundColor(0xffababab);
			layoutParams = new LayoutParams((int) (0.8 * screenWidth / 3), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth);
			totalRow.addView(totalAssetValue, layoutParams);
			assetValueLabel = new BorderTextView(context);
			assetValueLabel.setTextSize(textSizeUnit, baseTextSize);
			assetValueLabel.setText("---百萬");
			assetValueLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			assetValueLabel.setTextColor(Color.WHITE);
			assetValueLabel.setBackgroundColor(0xff272727);
			assetValueLabel.borderColor = 0xffd3d3d3;
			// The total value covers two of the three value columns. Example: 2 × 288 = 576 px at
			// margin 504 on a 1080 px screen.
			layoutParams = new LayoutParams((int) (0.8 * screenWidth * 2 / 3), height);
			layoutParams.leftMargin = (int) (0.2 * screenWidth + 0.8 * screenWidth / 3);
			totalRow.addView(assetValueLabel, layoutParams);
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
			// Sits below the header and value rows. This third row is why onMeasure gives type 0
			// three rows.
			layoutParams.topMargin = height * 2;
			addView(totalRow, layoutParams);
		}		
		
		public void refreshTextSizes() {
			DisplayMetrics mDisplayMetrics = getContext().getResources().getDisplayMetrics();
			int screenWidth = mDisplayMetrics.widthPixels;
			float nameSize = 0;
			
			if (seasonLabel != null) {
				nameSize = measureTextWidth(baseTextSize, seasonLabel.getText().toString());
				if (nameSize < screenWidth * 0.2) {
					seasonLabel.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.8);
					seasonLabel.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (currentAssetLabel != null) {
				nameSize = measureTextWidth(baseTextSize, currentAssetLabel.getText().toString());
				if (nameSize < 0.8 * screenWidth / 3) {
					currentAssetLabel.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.8);
					currentAssetLabel.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (longTermInvestLabel != null) {
				nameSize = measureTextWidth(baseTextSize, longTermInvestLabel.getText().toString());
				if (nameSize < 0.8 * screenWidth / 3) {
					longTermInvestLabel.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.8);
					longTermInvestLabel.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (fixedAssetLabel != null) {
				nameSize = measureTextWidth(baseTextSize, fixedAssetLabel.getText().toString());
				if (nameSize < 0.8 * screenWidth / 3) {
					fixedAssetLabel.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.8);
					fixedAssetLabel.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (periodValueLabel != null) {
				nameSize = measureTextWidth(baseTextSize, periodValueLabel.getText().toString()) - baseTextSize;
				if (nameSize < screenWidth * 0.2) {
					periodValueLabel.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.8);
					periodValueLabel.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (currentAssetValue != null) {
				nameSize = measureTextWidth(baseTextSize, currentAssetValue.getText().toString()) - baseTextSize;
				if (nameSize < 0.8 * screenWidth / 3) {
					currentAssetValue.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.75);
					currentAssetValue.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (longTermInvestValue != null) {
				nameSize = measureTextWidth(baseTextSize, longTermInvestValue.getText().toString()) - baseTextSize;
				if (nameSize < 0.8 * screenWidth / 3) {
					longTermInvestValue.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.75);
					longTermInvestValue.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (fixedAssetValue != null) {
				nameSize = measureTextWidth(baseTextSize, fixedAssetValue.getText().toString()) - baseTextSize;
				if (nameSize < 0.8 * screenWidth / 3) {
					fixedAssetValue.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.75);
					fixedAssetValue.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			if (totalAssetValue != null) {
				nameSize = measureTextWidth(baseTextSize, totalAssetValue.getText().toString());
				if (nameSize < 0.8 * screenWidth / 3) {
					totalAssetValue.setTextSize(textSizeUnit, baseTextSize);
				} else {
					nameSize = (float) (baseTextSize * 0.8);
					totalAssetValue.setTextSize(textSizeUnit, nameSize);
				}
			}
			
			// The total cell always goes back to base size without a width check, since it is
			// twice as wide as the other value cells.
			if (assetValueLabel != null) {
				assetValueLabel.setTextSize(textSizeUnit, baseTextSize);
			}
		}
	}

	/**
	 * Loads the three modes from the "StkInfoFinance" preferences. A missing key gives 0. The
	 * constructor calls this, and callers may call it again, but the panels already built keep
	 * their colours until rebuilt.
	 */
	public void getRestore() {
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences sharedPreferences = context.getSharedPreferences("StkInfoFinance",0);
		
		ratioMode = sharedPreferences.getInt("mIntStockStatementFinRateMode", 0);
		incomeMode = sharedPreferences.getInt("mIntStockStatementIncomeMode", 0);
		cashFlowMode = sharedPreferences.getInt("mIntStockStatementCashFlowMode", 0);
	}
	
	/**
	 * Writes the three current modes back under the same keys getRestore reads. Nothing in this
	 * view calls it, so modes changed with the selectors persist only when the owner calls this.
	 */
	public void saveModes() {
		SharedPreferences sharedPreferences = context.getSharedPreferences("StkInfoFinance",0);
		// Each mode is written in its own edit and commit, so this makes three synchronous writes
		// in a row.
		sharedPreferences.edit().putInt("mIntStockStatementFinRateMode", ratioMode).commit();
		sharedPreferences.edit().putInt("mIntStockStatementIncomeMode", incomeMode).commit();
		sharedPreferences.edit().putInt("mIntStockStatementCashFlowMode", cashFlowMode).commit();
	}
}
