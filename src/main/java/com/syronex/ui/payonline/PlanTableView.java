/*
 * Renders the service plan comparison as a scrollable table: a header row, then one row per
 * PlanList entry, plus a title and a back button unless the compact flag is set. Each cell is a
 * MarkedTextView, a TextView that can draw a circle or a green cross over itself and a thin
 * divider at its right edge. buildLayout drives construction through buildHeaderRow and
 * buildPlanRow, and buildPlanRow maps each item's price or mark to cell text or a draw mode. The
 * back button posts message 1 to PayOnline, as CardPaymentView's back button does.
 */
package com.syronex.ui.payonline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syronex.ui.common.AtomStyleButton;
import com.syronex.ui.etenwidget.GlossyCircleDrawer;

public class PlanTableView extends ScrollView {

	/**
	 * Mode 0 draws nothing extra, 1 a circle and 2 a cross; the divider is drawn on top in any
	 * mode while showDivider is set.
	 */
	public class MarkedTextView extends TextView {
		private RectF bounds = null;
		private int mode = 0;
		private boolean showDivider = true;
		GlossyCircleDrawer borderPainter = new GlossyCircleDrawer(Color.RED);
		private Paint paint = new Paint();

		public MarkedTextView(Context context) {
			super(context);
		}

		public void setMode(int mode) {
			this.mode = mode;
		}

		public void setDividerVisible(boolean visible) {
			this.showDivider = visible;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			if (mode == 1) {// Draw circles
				// The circle bounds take the size at the first mode 1 draw and are reused on every
				// later draw.
				if (bounds == null) {
					bounds = new RectF(0, 0, getWidth(), getHeight());
				}
				
				borderPainter.draw(canvas, bounds);
			} else if (mode == 2) {// Draw crosses
				paint.setStyle(Style.STROKE);
				paint.setStrokeWidth(6);
				paint.setColor(Color.GREEN);
				
				// The cross is four fifths of the shorter side, using integer division: a 100 by
				// 40 cell gives 40 / 5 = 8, times 4 = 32, centred with offsets 34 and 4.
				float iconSize = (float)(getWidth() > getHeight() ? getHeight() / 5 : getWidth() /5) * 4;
				
				float offsetX = (getWidth() - iconSize) / 2;
				float offsetY = (getHeight() - iconSize) / 2;
				
				// Draws the two diagonals of the centred square.
				canvas.drawLine(offsetX + iconSize, offsetY, offsetX, offsetY + iconSize, paint);
				canvas.drawLine(offsetX , offsetY, offsetX + iconSize, offsetY + iconSize, paint);
				
			}
			
			if (showDivider) {
				paint.setStyle(Style.STROKE);
				paint.setColor(0xff5B5B5B);
				paint.setStrokeWidth(1);
				// A one-pixel line along the right edge separates this cell from the next column.
				canvas.drawLine(getWidth() -1 , 1, getWidth() -1, getHeight() -1, paint);
			}
		}
	}

	/**
	 * When true, only the table is shown, with no title or back button.
	 */
	private boolean compact;

	private float textScale;
	private Context context;
	private TableLayout planTable;
	private LinearLayout contentLayout;
	private AtomStyleButton backButton;
	private TextView titleView;

	/**
	 * Builds a full, non-compact table.
	 */
	public PlanTableView(Context context, float textScale) {
		super(context);
		compact = false;
		this.context = context;
		this.textScale = textScale;
		buildLayout();
	}

	public PlanTableView(Context context, float textScale, boolean compact) {
		super(context);
		this.context = context;
		this.textScale = textScale;
		this.compact = compact;
		buildLayout();
	}

	/**
	 * Can be called again: the content layout is reused and cleared, and it is attached only while
	 * it has no parent, since a ScrollView accepts a single child.
	 */
	public void buildLayout() {

		if (contentLayout == null) {
			contentLayout = new LinearLayout(context);
		}

		contentLayout.removeAllViews();
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		titleView = new TextView(context);
		titleView.setText("服務方案介紹");
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(float) (textScale * 1.2));
		titleView.setTextColor(0xffEEC900);
		titleView.setGravity(Gravity.CENTER);

		planTable = new TableLayout(context);
		planTable.addView(buildHeaderRow(context));
		
		for (int i = 0; i < PlanList.plans.size(); i++) {
			TableRow row = buildPlanRow(context, PlanList.plans.get(i));
			// Rows alternate between two translucent greys, with even indexes darker; the header
			// row is not counted.
			row.setBackgroundColor((i % 2 == 0) ? 0xBB1E1E1E : 0xBB323232);
			planTable.addView(row);
		}

		backButton = new AtomStyleButton(context);
		backButton
				.setLayoutParams(new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		backButton.setText("返回前頁");
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(float) (textScale * 1.2));
		backButton.setGravity(Gravity.CENTER);

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PayOnline.sendMessage(1, 0, 0, null);
			}
		});

		LinearLayout.LayoutParams layoutParams = null;

		if (compact) {
			contentLayout.addView(planTable);
		} else {

			contentLayout.addView(titleView);
			contentLayout.addView(planTable);

			layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.setMargins(0, (int) textScale, 0, 0);

			contentLayout.addView(backButton, layoutParams);

		}

		if (contentLayout.getParent() == null) {
			addView(contentLayout);
		}
	}

	public TableRow buildHeaderRow(Context context) {
		MarkedTextView nameButton, valueButton, flagshipButton;

		nameButton = new MarkedTextView(context);
		valueButton = new MarkedTextView(context);
		flagshipButton = new MarkedTextView(context);

		nameButton.setText("服務名稱");
		nameButton.setTextColor(0xffFFFFFF);
		nameButton.setDividerVisible(true);
		nameButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale);
		nameButton.setGravity(Gravity.CENTER);

		valueButton.setText("超值版");
		valueButton.setTextColor(0xffFFFFFF);
		valueButton.setDividerVisible(true);
		valueButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale);
		valueButton.setGravity(Gravity.CENTER);

		flagshipButton.setText("旗艦版");
		flagshipButton.setTextColor(0xffFFFFFF);
		flagshipButton.setDividerVisible(true);
		flagshipButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale);
		flagshipButton.setGravity(Gravity.CENTER);

		TableRow row = new TableRow(context);

		// One params object with weight 1 is shared by all three header cells, giving them equal
		// shares of the extra width; the cells stay in mode 0, so only dividers are drawn.
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
		layoutParams.weight = 1;
		row.addView(nameButton, layoutParams);
		layoutParams.weight = 1;
		row.addView(valueButton, layoutParams);
		row.addView(flagshipButton, layoutParams);

		return row;
	}

	/**
	 * Fills one row; each tier cell shows its price when non-empty, and otherwise a circle or a
	 * cross chosen by its mark.
	 */
	public TableRow buildPlanRow(Context context, PlanList.PlanItem data) {
		MarkedTextView titleView, valueView, flagshipView;

		titleView = new MarkedTextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(float) (textScale * 0.8));

		valueView = new MarkedTextView(context);
		valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(float) (textScale * 0.8));

		flagshipView = new MarkedTextView(context);
		flagshipView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(float) (textScale * 0.8));

		titleView.setText(data.title);
		titleView.setGravity(Gravity.LEFT);
		// A single line keeps long feature names from growing the row height.
		titleView.setSingleLine();

		// Mode 1 draws a circle, mode 2 a cross
		if (data.valuePrice == null || data.valuePrice.length() == 0) {
			if (data.valueMark) {
				valueView.setMode(1);
			} else {
				valueView.setMode(2);
			}
		} else {
			valueView.setText(data.valuePrice);
		}

		if (data.flagshipPrice == null || data.flagshipPrice.length() == 0) {
			if (data.flagshipMark) {
				flagshipView.setMode(1);
			} else {
				flagshipView.setMode(2);
			}

		} else {
			flagshipView.setText(data.flagshipPrice);
		}

		TableRow row = new TableRow(context);

		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Weights of 2, 1 and 1 give the title column twice the extra width of each tier column.
		layoutParams.weight = 2;
		row.addView(titleView, layoutParams);
		// A fresh params object keeps the title's weight of 2 from being changed by the next
		// assignment.
		layoutParams = new TableRow.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;
		row.addView(valueView, layoutParams);
		row.addView(flagshipView, layoutParams);

		return row;
	}
}
