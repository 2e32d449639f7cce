/*
 * A tappable label shows the current choice from a string array and opens a list dialog to pick
 * another. The constructor's style picks one of three label looks and, with popupMode, decides
 * which dialog the click listener builds. That dialog is built on the first tap from this object's
 * fields and reused until setMenu or setLabelTextSize drop it. A pick comes back as a Handler
 * message whose what is the index; the handler updates the label, notifies the listener given to
 * setAction, and cancels the dialog. The label is the dialog's show and cancel listener, so the
 * dropdown and up-down looks can toggle their arrow.
 */
package com.syronex.ui.etenwidget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syronex.ui.common.AppLog;

public class ComboSpinner extends RelativeLayout {

	/**
	 * Chooses the label class in the constructor and the dialog kind in the click listener: 4
	 * places a MenuDialog at the label's right edge, 5 builds an OverlayDialog, and any other
	 * value builds a MenuDialog below the label.
	 */
	private int style;

	private Context context;

	/**
	 * Copied into each newly built popup as its row count.
	 */
	public int menuRows = 7;

	/**
	 * Copied into the popup's rectVisible field; the constructor sets it to 4 for styles 2 and 4.
	 */
	public int popupMode = 0;

	/**
	 * Base label: one single-line text view, cut off with an ellipsis at the end, whose right
	 * padding leaves room for an arrow. A click opens the popup, and as a dialog listener the
	 * label is told when the popup shows or is cancelled.
	 */
	class ComboLabel extends RelativeLayout implements DialogInterface.OnCancelListener,
			DialogInterface.OnShowListener {

		protected TextView textView;

		protected String text;

		protected float labelTextSize = 24;

		protected int rightPadding = 30;

		protected String longestText;

		public ComboLabel(Context context, String[] items, int rightPadding) {
			super(context);

			this.rightPadding = rightPadding;

			this.longestText = longestItem(items);

			textView = new TextView(context);

			textView.setSingleLine();
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
			textView.setTextColor(Color.BLACK);
			textView.setGravity(Gravity.CENTER);

			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			// The padding is inside the text view, so the arrow column that subclasses draw sits
			// over the text view's blank right edge.
			textView.setPadding(0, 0, rightPadding, 0);

			addView(textView, rlp);

			// Every label look shares the outer click listener, which builds and shows the popup.
			this.setOnClickListener(clickListener);
		}

		/**
		 * The text view width becomes the fixed spinner width when one is set. Otherwise it is the
		 * widest menu item at this size plus rightPadding plus 20; for example, widest 100 px with
		 * padding 30 gives 150.
		 */
		public void applyTextSize(int unit, int size) {

			labelTextSize = size;
			textView.setTextSize(unit, labelTextSize);

			RelativeLayout.LayoutParams trlp = (RelativeLayout.LayoutParams) textView.getLayoutParams();

			if (spinnerWidthSet && spinnerWidth > 0)
				trlp.width = spinnerWidth;
			else {
				int mtw = maxTextWidth(menu, labelTextSize);
				trlp.width = mtw + rightPadding + 20;
			}

			textView.setLayoutParams(trlp);
		}

		/**
		 * Sets only the text view's width; the label keeps its own layout width.
		 */
		public void setLabelWidth(int width) {
			if (textView != null) {
				RelativeLayout.LayoutParams trlp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
				trlp.width = width;
				textView.setLayoutParams(trlp);
			}
		}

		public void setLabelTextColor(int color) {
			textView.setTextColor(color);
		}

		/**
		 * Horizontal scaling is applied to the glyphs through the text view rather than to the
		 * whole view.
		 */
		@Override
		public void setScaleX(float scaleX) {
			textView.setTextScaleX(scaleX);
		}

		public ComboLabel(Context context, String[] items) {
			this(context, items, 30);
		}

		public void setLabelText(String text2) {
			text = text2;

			textView.setText(text2);
		}

		/**
		 * Empty in the base label; the dropdown and up-down looks override these callbacks to
		 * toggle their arrow.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {

		}

		@Override
		public void onShow(DialogInterface dialog) {

		}

	}

	/**
	 * Default look: a gradient rounded box with a border, a divider rightPadding from the right
	 * edge, and a filled downward triangle in that column.
	 */
	class ArrowComboLabel extends ComboLabel {

		public ArrowComboLabel(Context context, String[] items) {
			super(context, items);
			ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(new float[] { 6f, 6f, 6f, 6f, 6f, 6f, 6f, 6f }, null,
					null));

			// The gradient covers the top 40 pixels; CLAMP fills anything lower with the bottom
			// color.
			sd.getPaint().setShader(
					new LinearGradient(0, 0, 0, 40, 0xFFF0FFFF, 0xFF8B8B8B, Shader.TileMode.CLAMP));
			setBackgroundDrawable(sd);
		}

		Paint paint = null;
		Rect bounds = null;
		RectF rect = null;

		/**
		 * The paint and rectangles are created on the first draw and reused after that.
		 */
		@Override
		public void onDraw(Canvas canvas) {

			if (paint == null) {
				paint = new Paint();
			}
			if (bounds == null)
				bounds = new Rect();

			getLocalVisibleRect(bounds);
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.GRAY);
			paint.setStrokeWidth(2);

			if (rect == null) {
				rect = new RectF();
			}
			// The border box is rebuilt from the visible bounds on each draw, so it follows size
			// changes.
			rect.set(0, 0, bounds.right, bounds.bottom);
			canvas.drawRoundRect(rect, 6f, 6f, paint);

			paint.setColor(Color.LTGRAY);

			// A vertical divider between the text and the arrow column, inset one pixel at the top
			// and bottom.
			canvas.drawLine(bounds.right - rightPadding, 1, bounds.right - rightPadding, bounds.bottom - 1, paint);

			if (arrowPath == null) {
				arrowPath = new Path();
			}
			paint.setColor(Color.GRAY);
			paint.setStyle(Paint.Style.FILL);

			// The triangle runs from three quarters to one quarter of rightPadding left of the
			// edge, and from one third to two thirds of the height. For width 200, height 60 and
			// padding 30 the points are (178,20), (185,40) and (193,20).
			int right = bounds.right - rightPadding * 3 / 4;
			int height = bounds.bottom - bounds.top;

			height /= 3;

			int top = 0;

			top += height;

			arrowPath.moveTo(right, top);
			arrowPath.lineTo(right + rightPadding / 4, top + height);
			arrowPath.lineTo(right + rightPadding / 2, top);
			arrowPath.close();
			canvas.drawPath(arrowPath, paint);
		}

		Path arrowPath = null;

		/**
		 * With an exact width, the text view is set to the fixed spinner width, or to the whole
		 * offered width, before the normal measure runs.
		 */
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int wm = MeasureSpec.getMode(widthMeasureSpec);
			if (wm == MeasureSpec.EXACTLY) {
				if (spinnerWidthSet && spinnerWidth > 0) {
					label.textView.getLayoutParams().width = spinnerWidth;
				} else {
					label.textView.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
				}
			}

			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Look with no right padding: the text view sits on the left, and a small container to its
	 * right holds a right-pointing arrow that is visible only while the popup is open.
	 */
	class DropdownComboLabel extends ComboLabel {

		private DropdownArrowView arrowView;
		LayoutParams arrowParams;

		public DropdownComboLabel(Context context, String[] items) {
			super(context, items, 0);

			// The id lets the arrow container be placed RIGHT_OF the text view.
			textView.setId(4);
			arrowView = new DropdownArrowView(context);
			arrowView.setVisibility(View.INVISIBLE);

			// The arrow is drawn in a fixed 20 by 20 box; the container's right gravity and 5 px
			// padding push it to the right edge.
			RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(20, 20);

			RelativeLayout vg = new RelativeLayout(context);
			arrowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			arrowParams.addRule(RelativeLayout.RIGHT_OF, 4);
			arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
			vg.addView(arrowView, rlp1);

			addView(vg, arrowParams);
			vg.setGravity(Gravity.RIGHT);
			vg.setPadding(0, 0, 5, 0);

			ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(new float[] { 6f, 6f, 6f, 6f, 6f, 6f, 6f, 6f }, null,
					null));
			sd.getPaint().setShader(
					new LinearGradient(0, 0, 0, 40, 0xFFF0FFFF, 0xFF8B8B8B, Shader.TileMode.CLAMP));

			setBackgroundDrawable(sd);
		}

		/**
		 * The arrow is hidden again when the popup is cancelled and shown in onShow.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
			arrowView.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onShow(DialogInterface dialog) {
			arrowView.setVisibility(View.VISIBLE);
		}


		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int wm = MeasureSpec.getMode(widthMeasureSpec);
			if (wm == MeasureSpec.EXACTLY) {
				// This runs before super.onMeasure, so the measured widths are those of the
				// previous pass. The container takes the width the text view left over, which puts
				// the arrow at the right edge.
				arrowParams.width = this.getMeasuredWidth() - textView.getMeasuredWidth();
				
			}

			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		Paint paint = null;
		Rect bounds = null;
		RectF rect = null;

		/**
		 * Draws only the gray rounded border over the gradient background; the child views draw
		 * the text and the arrow.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			if (paint == null) {
				paint = new Paint();
			}
			if (bounds == null)
				bounds = new Rect();

			getLocalVisibleRect(bounds);
			// The bottom comes from the measured height rather than the visible rect, so the
			// border spans the full height even when the view is clipped.
			bounds.bottom = this.getMeasuredHeight();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.GRAY);
			paint.setStrokeWidth(2);

			if (rect == null) {
				rect = new RectF(0, 0, bounds.right, bounds.bottom);
			}
			canvas.drawRoundRect(rect, 6f, 6f, paint);

		}

		/**
		 * Fills its own bounds with a triangle from the left corners to the middle of the right
		 * edge.
		 */
		public class DropdownArrowView extends View {
			public DropdownArrowView(Context context) {
				super(context);
			}

			android.graphics.Paint paint = null;
			Path path = null;

			int arrowColor = Color.BLACK;

			@Override
			protected void onDraw(Canvas canvas) {

				super.onDraw(canvas);
				if (paint == null)
					paint = new Paint();
				paint.setAntiAlias(true);
				int width = this.getWidth();
				int height = this.getHeight();
				if (path == null)
					path = new Path();

				paint.setColor(arrowColor);

				path.moveTo(0, 0);

				path.lineTo(width, height / 2);
				path.lineTo(0, height);
				path.close();
				canvas.drawPath(path, paint);
			}
		}
	}

	/**
	 * Look on a transparent background with white text and a two-tone downward arrow to the right
	 * of the text; the arrow is visible only while the popup is closed.
	 */
	class UpDownComboLabel extends ComboLabel {

		private UpDownArrowView arrowView;

		public UpDownComboLabel(Context context, String[] items) {
			super(context, items, 0);

			ShapeDrawable sd = new ShapeDrawable(new RectShape());
			sd.getPaint().setColor(Color.TRANSPARENT);
			setBackgroundDrawable(sd);
			textView.setTextColor(0xFFFFFFFF);
			// The id lets the arrow be placed RIGHT_OF the text; the arrow is aligned to the
			// label's bottom.
			textView.setId(3);
			arrowView = new UpDownArrowView(context);
			arrowView.setColors(0xFFDCDCDC, 0xFF444444);
			RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(20, 20);
			rlp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rlp1.addRule(RelativeLayout.RIGHT_OF, 3);
			addView(arrowView, rlp1);
		}

		/**
		 * The arrow comes back on cancel and is hidden on show, the reverse of the dropdown look.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
			arrowView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onShow(DialogInterface dialog) {
			arrowView.setVisibility(View.INVISIBLE);
		}

		/**
		 * Draws a darker triangle and then a lighter one slightly shifted over it, so the dark one
		 * shows as a shadow edge.
		 */
		public class UpDownArrowView extends View {
			public UpDownArrowView(Context context) {
				super(context);
			}

			int upColor = Color.WHITE;

			public void setColors(int upColor, int downColor) {
				this.upColor = upColor;
				this.downColor = downColor;
			}

			int downColor = Color.LTGRAY;
			android.graphics.Paint paint = null;
			Path path = null;

			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);

				if (paint == null)
					paint = new Paint();
				paint.setAntiAlias(true);
				int width = this.getWidth();
				int height = this.getHeight();
				if (path == null)
					path = new Path();

				paint.setColor(downColor);

				// In a 20 by 20 view the shadow triangle is (0,9), (9,20), (20,6) and the front
				// triangle is (2,6), (12,18), (20,6).
				path.moveTo(0, 3 + height / 3);
				path.lineTo(width / 2 - 1, height);
				path.lineTo(width, height / 3);
				path.close();
				canvas.save();
				canvas.drawPath(path, paint);
				canvas.restore();
				paint.setColor(upColor);
				path.reset();
				path.moveTo(2, height / 3);
				path.lineTo(width / 2 + 2, height - 2);
				path.lineTo(width, height / 3);
				path.close();

				canvas.drawPath(path, paint);
			}
		}
	}

	/**
	 * The single child view, chosen by style in the constructor.
	 */
	private ComboLabel label;

	/**
	 * Popup rows send a message whose what is the chosen index. The Handler runs this on the
	 * looper of the thread that created the spinner.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			setSelected(msg.what);
			if (selectionListener != null) {
				selectionListener.onItemSelected(msg.what);
			}
			if (popup != null) {
				popup.cancel();
			}
			return false;
		}
	});

	/**
	 * Built on the first click and reused; set to null when the menu or text size changes, so the
	 * next click rebuilds it with the current settings.
	 */
	private MenuDialog popup;

	private MenuDialog.SelectionListener selectionListener;

	private boolean spinnerWidthSet = false;

	private int spinnerWidth = 0;

	private boolean menuWidthSet = false;

	String[] menu;

	/**
	 * Passed only to the OverlayDialog built for style 5.
	 */
	String[] popupItems;

	/**
	 * FILL_PARENT is negative, so the default never reaches setFixedWidth; only a positive width
	 * from setMenuWidth does.
	 */
	private int menuWidth = LayoutParams.FILL_PARENT;

	private int selectedIndex = 0;

	/**
	 * Kept in step by setLabelTextSize; used both for label sizing in setMenu and for the popup's
	 * text.
	 */
	private int textSize = 24;

	private int textUnit = TypedValue.COMPLEX_UNIT_PX;

	public void setAction(MenuDialog.SelectionListener listener) {
		selectionListener = listener;
	}

	public void setLabelTextSize(int unit, int size) {
		textSize = size;
		textUnit = unit;

		this.label.applyTextSize(unit, textSize);

		// The dialog reads the text size only when it is built, so dropping it makes the next
		// click create one with the new size.
		popup = null;
	}

	public void setTextColor(int color) {
		this.label.setLabelTextColor(color);

	}

	@Override
	public void setScaleX(float scaleX) {

		this.label.setScaleX(scaleX);
	}

	/**
	 * Also overrides the computed text view width in applyTextSize, setMenu and the arrow look's
	 * measure.
	 */
	public void setSpinnerWidth(int width) {
		spinnerWidthSet = true;
		spinnerWidth = width;
		if (label != null)
			label.setLabelWidth(width);
	}

	/**
	 * Applies only to a popup built after this call; one that already exists keeps its width.
	 */
	public void setMenuWidth(int width) {
		menuWidthSet = true;
		menuWidth = width;
	}

	public void setMenuRow(int rows) {
		menuRows = rows;
	}

	public String[] getMenu() {
		return this.menu;
	}
	
	/**
	 * The old popup is cancelled and discarded, so the next click rebuilds it with the new items.
	 */
	public void setMenu(String[] items) {
		if(popup!=null) {
			popup.cancel();
			popup = null;
		}
		menu = items;
		// A selection past the end of the new list falls back to the first item, or to an empty
		// label for an empty array. A null array leaves both the selection and the label
		// unchanged.
		if (items != null && selectedIndex >= items.length) {
			selectedIndex = 0;
			label.setLabelText(items.length > 0 ? items[0] : "");
		}
		// The label width is the widest item plus 20 plus rightPadding. For example, widest 100 px
		// with padding 30 gives 150; a null or empty list gives 50.
		float mtw = maxTextWidth(items, textSize) + 20;
		ViewGroup.LayoutParams lp = label.getLayoutParams();
		lp.width = (int) (label.rightPadding + mtw);

		label.setLayoutParams(lp);

		RelativeLayout.LayoutParams trlp = (RelativeLayout.LayoutParams) label.textView.getLayoutParams();
		if (spinnerWidthSet && spinnerWidth > 0)
			trlp.width = spinnerWidth;
		else {
			trlp.width = (int) (mtw + label.rightPadding);
		}
		label.textView.setLayoutParams(trlp);

		invalidate();
	}

	public ComboSpinner(Context context, String[] items) {
		this(context, items, 0);
	}

	/**
	 * Style 1 is rewritten to 3, so the click listener treats both alike. Styles 2 and 4 set
	 * popupMode to 4. Values outside 0 to 4 get the arrow look but keep their style value, which
	 * lets 5 open an OverlayDialog.
	 */
	public ComboSpinner(Context context, String[] items, int style) {

		super(context);
		this.style = style;
		this.context = context;
		menu = items;
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		switch (style) {
		case 0:
			label = new ArrowComboLabel(context, menu);
			break;
		case 1:
			this.style = 3;
			label = new UpDownComboLabel(context, menu);
			break;
		case 2:
			popupMode = 4;
			label = new ArrowComboLabel(context, menu);
			break;
		case 3:
			label = new UpDownComboLabel(context, menu);
			break;
		case 4:
			popupMode = 4;
			label = new DropdownComboLabel(context, menu);
			break;
		default:
			label = new ArrowComboLabel(context, menu);
			break;
		}

		// The initial label text is the first item; a null or empty menu leaves it blank.
		if (menu != null && selectedIndex < menu.length)
			label.setLabelText(menu[selectedIndex]);

		addView(label, rlp);

	}

	public void setTitle(int idx) {
		this.setSelected(idx);

	}

	/**
	 * Ignores a null menu or an index past the end; a negative index is not checked and fails on
	 * the array access. It moves the open dialog's highlight too, but unlike the handler it does
	 * not notify the selection listener.
	 */
	public void setSelected(int idx) {
		if (menu == null || idx >= menu.length)
			return;

		selectedIndex = idx;
		label.setLabelText(menu[idx]);

		if (popup != null)
			popup.setSelectedIndex(idx);
	}

	/**
	 * Shows any text without changing selectedIndex, so getSelected still reports the last chosen
	 * item.
	 */
	public void setComboText(String message) {
		if (label != null)
			label.setLabelText(message);
	}

	public int getSelected() {
		return selectedIndex;
	}

	/**
	 * An exact width from the parent is handed to the label before measuring, so the label fills
	 * the spinner.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wm = MeasureSpec.getMode(widthMeasureSpec);
		if (wm == MeasureSpec.EXACTLY) {
			label.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * getTextBounds returns the tight box of the drawn glyphs, which leaves out side bearings, so
	 * the result can be slightly narrower than the advance width.
	 */
	public static int measureTextWidth(String str, float textSize, float scaleX) {

		Paint mPaint = new Paint();
		Rect rect = new Rect();

		mPaint.setTypeface(Typeface.DEFAULT);
		mPaint.setTextSize(textSize);
		mPaint.setTextScaleX(scaleX);

		mPaint.getTextBounds(str, 0, str.length(), rect);

		return Math.abs(rect.width());
	}

	/**
	 * Measures at 1.5 horizontal scale if any character has a code from 48 to 122, and at 1
	 * otherwise. For example, "Total" is measured at 1.5 and a string of only spaces at 1.
	 */
	public static int measureTextWidthAuto(String text, float textSize) {
		float scaleX = 0;
		// any character between '0' and 'z' widens the text
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) >= 48 && text.charAt(i) <= 122)
			{
				scaleX = 1.5f;
				break;
			}
		}

		// Any other value, including the initial 0, becomes 1.
		scaleX = scaleX == 1.5f ? scaleX : 1f;

		return measureTextWidth(text, textSize, scaleX);
	}

	/**
	 * Finds the longest item by character count; the first of equally long items wins, null or
	 * empty input gives "", and elements must not be null.
	 */
	public static String longestItem(String[] options) {
		if (options == null || options.length <= 0)
			return "";
		int max = 0;
		String longestText = "";
		for (String i : options) {
			if (i.length() > max) {
				max = i.length();
				longestText = i;
			}
		}
		return longestText;
	}

	/**
	 * Finds the widest item as measured by measureTextWidthAuto at size ts. Null or empty input
	 * gives 0, so callers still get their added padding.
	 */
	public static int maxTextWidth(String[] options, float ts) {
		if (options == null || options.length <= 0)
			return 0;
		int max = 0;
		for (String i : options) {
			int w = measureTextWidthAuto(i, ts);
			if (max < w)
				max = w;
		}
		return max;
	}

	/**
	 * Shared by every label look; builds the dialog on first use, then positions and shows it.
	 */
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (menu == null || menu.length <= 0)
				GradientToast.makeMessageNoIcon(context, "無資料", Toast.LENGTH_SHORT).show();

			if (popup == null) {
				Rect rect = new Rect();
				int[] outLocation = new int[2];
				label.getLocationOnScreen(outLocation);

				label.getWindowVisibleDisplayFrame(rect);
				AppLog.logError("SpinnerDialogCombo", rect.flattenToString());

				// Subtracting the visible frame's top, such as a status bar, gives a y relative to
				// the app's display area, which the dialog uses with top-left gravity.
				outLocation[1] -= rect.top;

				// Style 4 anchors the dialog at the label's right edge with tops aligned, and
				// style 5 places an OverlayDialog below the label. Any other style falls through
				// to a MenuDialog below the label.
				switch (style) {
				case 4:
					popup = new MenuDialog(context,
							outLocation[0] + label.getWidth(), outLocation[1]);
					break;
				case 5:
					OverlayDialog dlg = new OverlayDialog(context, outLocation[0], outLocation[1]
							+ label.getHeight());
					dlg.items2 = popupItems;
					popup = dlg;
					break;
				}

				if (popup == null)
					popup = new MenuDialog(context, outLocation[0], outLocation[1]
							+ label.getHeight());
				// Without a fixed menu width, the preferred width is the label width minus the
				// arrow column; MenuDialog uses it only if it exceeds its own computed width.
				if (menuWidthSet && menuWidth > 0)
					popup.setFixedWidth(menuWidth);
				else
					popup.preferredWidth = label.getWidth() - label.rightPadding;
				popup.menuRows = menuRows;
				// MenuDialog reads these fields in onCreate, which runs on the first show, so they
				// must be set before showing.
				popup.rectVisible = popupMode;
				popup.setTextSizeAndUnit(textUnit, textSize);
				popup.items = menu;

				popup.setSelectedIndex(selectedIndex);
				popup.setCanceledOnTouchOutside(true);
				popup.setHandler(handler);
				// The label receives show and cancel events so its arrow can toggle.
				popup.setOnShowListener(label);
				popup.setOnCancelListener(label);
			}

			// For style 4, each click moves the window to the label's raw screen y, without the
			// frame-top adjustment applied at creation.
			if (style == 4) {
				int[] outLocation = new int[2];
				label.getLocationOnScreen(outLocation);
				WindowManager.LayoutParams wmlp = popup.getWindow().getAttributes();

				wmlp.y = outLocation[1];
				popup.getWindow().setAttributes(wmlp);
			}

			// If show throws, the exception is printed and swallowed, and scrolling is still
			// attempted.
			try {
				popup.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

			popup.scrollToSelection();
		}
	};

	/**
	 * Cancels the dialog but keeps it for reuse.
	 */
	public void dismissPopup() {
		if (popup != null) {
			popup.cancel();
		}
	}

	/**
	 * Only the label's enabled state changes; its background alpha drops to 125 of 255 when
	 * disabled.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		this.label.setEnabled(enabled);
		if (!enabled)
			label.getBackground().setAlpha(125);
		else
			label.getBackground().setAlpha(255);
	}
}
