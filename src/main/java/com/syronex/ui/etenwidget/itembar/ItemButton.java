/*
 * Builds one bar cell from a record: a focus background image, with an icon above a text label on
 * top of it, plus thin divider lines drawn over them. Icons are drawable resources found by name
 * at runtime and tinted with colour matrices. The focused icon comes from the record's name,
 * brightened in red and green. The unfocused icon comes from its value, falling back to its name,
 * and is darkened. A click reports the button's index to ItemListener.onItemClick, and touch moves
 * report through onDrag whether the finger has travelled half a cell. Disabled buttons, made by
 * mode 1 or disable(), draw no lines and light up only while pressed. release recycles the cached
 * bitmaps.
 */
package com.syronex.ui.etenwidget.itembar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronex.config.MenuConfig;
import com.syronex.ui.etenwidget.ListDataSource.RecordInfo;

public class ItemButton extends FrameLayout
		implements View.OnClickListener, View.OnTouchListener {
	
	public ItemButton(Context context, ItemListener listener, int column,
			int index, RecordInfo item, int width, int height, boolean focused,
			int mode) {
		super(context);
		// Disabling before layout means buildLayout's setFocus(false) skips the dim bitmap, so the
		// icon stays empty until the button is pressed.
		if (mode == 1) {
			disabled = true;
		}
		init(context, listener, column, index, item, width, height, focused);
	}

	public ItemButton(Context context, ItemListener listener, int column,
			int index, RecordInfo item, int width, int height, boolean focused) {
		super(context);
		init(context, listener, column, index, item, width, height, focused);
	}

	private void init(Context context, ItemListener listener, int column,
			int index, RecordInfo item, int width, int height, boolean focused) {
		this.listener = listener;
		this.column = column;
		this.index = index;
		this.itemWidth = width;
		this.itemHeight = height;
		this.focused = focused;
		this.downX = 0;
		this.downY = 0;
		try {
			// If copy() throws CloneNotSupportedException, item stays null and buildLayout returns
			// before adding any child view.
			this.item = item.copy();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		this.paint = new Paint();

		buildLayout();

		setOnClickListener(this);
		setOnTouchListener(this);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the lines below appear on top of the icon and label;
		// disabled buttons get no lines at all.
		super.dispatchDraw(canvas);
		paint.setStyle(Paint.Style.STROKE);
		if (disabled) {
			return;
		}
		// ItemList passes its orientation as column, and LinearLayout.HORIZONTAL is 0, so only
		// buttons in a horizontal bar get the side borders.
		if (this.column == 0) {
			paint.setStrokeWidth(1);
			paint.setColor(0x806D6D6D);
			canvas.drawLine(0, 0, 0, this.getHeight(), paint);

			paint.setStrokeWidth(2);
			paint.setColor(0x80000000);
			canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1,
					this.getHeight(), paint);
		}

		paint.setStrokeWidth(1);
		paint.setColor(0x806D6D6D);
		canvas.drawLine(0, 0, this.getWidth(), 0, paint);

		paint.setStrokeWidth(1);
		// The bottom divider is left out while focused.
		if (!focused) {
			paint.setColor(0x806D6D6D);
			canvas.drawLine(0, this.getHeight() - 1, this.getWidth(),
					this.getHeight() - 1, paint);
		}
	}

	private ItemListener listener;
	private int index;
	private int column;
	private int itemWidth;
	private int itemHeight;
	private int downX;
	private int downY;

	private RecordInfo item = null;

	private Paint paint;
	private ImageView iconView;
	private ImageView focusView;
	private ItemLabel label;
	boolean highlighted = false;
	private boolean focused;
	private Bitmap focusBitmap;
	private Bitmap dimBitmap;
	private boolean disabled = false;

	private void buildLayout() {
		setBackgroundColor(Color.TRANSPARENT);
		if (item == null) {
			return;
		}

		// Integer split of the cell height: for itemHeight 100, the icon row gets 60 px and the
		// label 40 px.
		int iconHeight = itemHeight * 3 / 5;
		int labelHeight = itemHeight - iconHeight;

		focusView = new ImageView(this.getContext());
		// Added first, so it sits beneath labelLayout in the FrameLayout; it stays hidden until
		// setFocus(true).
		focusView.setVisibility(INVISIBLE);
		loadFocusBackground();
		addView(focusView);

		iconView = new ImageView(this.getContext());
		iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Applies the initial focus state: the focus bitmap if focused, else the dim bitmap unless
		// the button is disabled.
		this.setFocus(this.focused);

		LinearLayout labelLayout = new LinearLayout(this.getContext());
		labelLayout.setOrientation(LinearLayout.VERTICAL);
		addView(labelLayout);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				itemWidth, iconHeight);
		labelLayout.addView(iconView, lp);

		label = new ItemLabel(this.getContext());
		// The label is cyan when the record's code matches any entry in MenuConfig.shortcutIds,
		// and white otherwise.
		for (int i = 0; i < MenuConfig.shortcutIds.length; i++) {
			if (item.getCode() == MenuConfig.shortcutIds[i]) {
				highlighted = true;
				break;
			}
		}
		if(highlighted) {
			label.setTextColor(Color.CYAN);
		}else {
			label.setTextColor(Color.WHITE);
		}
		
		label.setBackgroundColor(Color.TRANSPARENT);
		label.updateLabel(itemWidth, labelHeight);
		label.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		labelLayout.addView(label, new LinearLayout.LayoutParams(itemWidth,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void loadFocusBackground() {
		Context context = this.getContext();
		int id = context.getResources().getIdentifier(
				"focus_command_background", "drawable", context.getPackageName());
		// getIdentifier returns 0 when no drawable has that name; focusView then stays empty.
		if (id != 0) {
			Drawable bg = context.getResources().getDrawable(id);
			focusView.setImageDrawable(bg);
		}
	}

	private void loadFocusBitmap() {
		String name = item.getName();
		Context context = this.getContext();

		focusBitmap = null;
		if (name != null) {
			int resId = context.getResources().getIdentifier(name, "drawable",
					context.getPackageName());
			if (resId != 0) {
				try {
					focusBitmap = BitmapFactory.decodeResource(
							context.getResources(), resId);
					// The fifth entry of each matrix row is added to that channel on a 0 to 255
					// scale: red gains 168 and green gains 101, so a red of 50 becomes 218, and
					// anything above 87 clamps to 255. Disabled buttons keep the untinted image.
					float intensityFactor = 168;
					float invertFactor = 101;
					if (!disabled) {
						float color[] = { 1, 0, 0, 0, intensityFactor, 0, 1, 0,
								0, invertFactor, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };

						focusBitmap = applyColorMatrix(focusBitmap, color);
					}
				} catch (Exception e) {
					// A failed decode or tint leaves focusBitmap null, so setFocus keeps the
					// current icon.
					focusBitmap = null;
				}
			}
		}
	}

	private void loadDimBitmap() {
		// Try the value drawable first, then fall back to the name drawable
		for (int i = 0; i < 2; i++) {
			String name = (i == 0) ? item.getValue() : item.getName();
			Context context = this.getContext();
			dimBitmap = null;
			if (name != null) {
				int resId = context.getResources().getIdentifier(name,
						"drawable", context.getPackageName());
				if (resId != 0) {
					try {
						dimBitmap = BitmapFactory.decodeResource(
								context.getResources(), resId);
						// Subtracts 50 from red, green and blue: a pixel of 200,200,200 becomes
						// 150,150,150, and channels below 50 clamp to 0. Alpha is unchanged.
						float intensityFactor = -50;
						float invertFactor = -50;
						float color[] = { 1, 0, 0, 0, intensityFactor, 0, 1, 0,
								0, invertFactor, 0, 0, 1, 0, invertFactor, 0, 0,
								0, 1, 0 };
						dimBitmap = applyColorMatrix(dimBitmap, color);
					} catch (Exception e) {
						dimBitmap = null;
					}
				}
			}
			// Stops at the first candidate that gave a bitmap, so the name drawable is tried only
			// when the value drawable is missing or fails.
			if (dimBitmap != null) {
				break;
			}
		}
	}

	/**
	 * Recycles both cached bitmaps and removes the children, so call it only when the button is
	 * being discarded; recycled bitmaps cannot be drawn again.
	 */
	public void release() {
		if (iconView != null) {
			if (iconView.getDrawable() != null) {
				iconView.getDrawable().setCallback(null);
			}
			if (iconView.getBackground() != null) {
				iconView.getBackground().setCallback(null);
			}
		}
		if (focusView != null) {
			if (focusView.getDrawable() != null) {
				focusView.getDrawable().setCallback(null);
			}
			if (focusView.getBackground() != null) {
				focusView.getBackground().setCallback(null);
			}
		}
		if (focusBitmap != null) {
			focusBitmap.recycle();
			focusBitmap = null;
		}
		if (dimBitmap != null) {
			dimBitmap.recycle();
			dimBitmap = null;
		}
		removeAllViews();
	}

	private Bitmap applyColorMatrix(Bitmap bitmap, float[] matrixArray) {
		Bitmap newBitmap = null;
		// Only a 20-entry (4x5) matrix is applied; any other input returns null and leaves the
		// source bitmap unrecycled.
		if (matrixArray != null && matrixArray.length == 20) {
			// Canvas needs a mutable bitmap, so the filtered result is drawn into a mutable
			// ARGB_8888 copy.
			newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			Canvas canvas = new Canvas(newBitmap);
			Paint paint = new Paint();

			paint.setColorFilter(null);

			ColorMatrix cm = new ColorMatrix();
			cm.set(matrixArray);

			paint.setColorFilter(new ColorMatrixColorFilter(cm));
			canvas.drawBitmap(bitmap, 0, 0, paint);
			// The source is recycled here, so callers must keep only the returned bitmap.
			bitmap.recycle();
		}
		return newBitmap;
	}

	@Override
	public void onClick(View v) {
		if (v == this) {
			if (listener != null)
				listener.onItemClick(index, this);
		}
	}

	private class ItemLabel extends TextView {
		public ItemLabel(Context context) {
			super(context);
		}

		public void updateLabel(int width, int height) {
			// Integer maths runs before the float conversion: with a 40 px label and a 100 px
			// width, the text is 24 px and is scaled horizontally by 90 / 96 = 0.9375.
			float iconHeight = height * 3 / 5;
			float canvasWidth = width - 10;
			float referenceWidth = iconHeight * 4f;
			float fp = canvasWidth / referenceWidth;
			// A record with no unit leaves the label blank.
			if (item.getUnit() != null) {
				this.setText(item.getUnit());
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconHeight);
				this.setScaleX(fp);
				this.setGravity(Gravity.TOP
						| Gravity.CENTER_HORIZONTAL);
			}
		}
	}

	public interface ItemListener {
		public void onItemClick(int index, ItemButton view);

		/**
		 * destroyed is true once the finger has moved at least half a cell from where it went
		 * down.
		 */
		public void onDrag(boolean destroyed);
	}

	/**
	 * Shows the focus bitmap in place of the dim one and blackens the label. A focus bitmap loaded
	 * before disabling keeps its tint; only one loaded here is untinted. focused is set so the
	 * next ACTION_UP restores the unpressed look.
	 */
	public void disable() {
		disabled = true;
		if (label != null) {
			label.setTextColor(Color.BLACK);
		}
		if (iconView != null) {
			if (focusBitmap == null) {
				loadFocusBitmap();
			}
			if (focusBitmap != null) {
				iconView.setImageBitmap(focusBitmap);
			}
		}
		if (focusView != null) {
			focusView.setVisibility(INVISIBLE);
		}
		focused = true;
		postInvalidate();
	}

	public void setFocus(boolean focused) {
		if (iconView != null) {
			if (focused) {
				// Bitmaps are loaded lazily on first use and cached until release.
				if (focusBitmap == null) {
					loadFocusBitmap();
				}
				if (focusBitmap != null) {
					iconView.setImageBitmap(focusBitmap);
				}
			} else {
				// Disabled buttons never load a dim bitmap, so unfocusing them keeps the current
				// icon unless a dim one was loaded earlier.
				if (dimBitmap == null && !disabled) {
					loadDimBitmap();
				}
				if (dimBitmap != null) {
					iconView.setImageBitmap(dimBitmap);
				}
			}
		}

		if (focusView != null) {
			if (focused) {
				focusView.setVisibility(VISIBLE);
			} else {
				focusView.setVisibility(INVISIBLE);
			}
		}

		this.focused = focused;

		// The divider lines depend on focused, so a redraw is requested after the flag changes.
		postInvalidate();
	}

	public boolean isItemFocused() {
		return this.focused;
	}

	public RecordInfo getItem() {
		return item;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Disabled buttons look focused only while pressed: the label turns white and the
				// focus image appears.
				if (disabled) {
					label.setTextColor(Color.WHITE);
					setFocus(true);
				}
				downX = (int) event.getX();
				downY = (int) event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Moving a full cell away cancels the pressed look; with itemWidth 100 and a press
				// at x 10, reaching x 110 cancels it.
				if (disabled && isItemFocused()
						&& (Math.abs(downX - event.getX()) >= itemWidth || Math
								.abs(downY - event.getY()) >= itemHeight)) {
					label.setTextColor(Color.BLACK);
					setFocus(false);
				}
				if (listener != null) {
					// Uses a half-cell threshold, 50 px for a 100 px cell; ItemList uses this flag
					// to turn scroll interception on or off.
					listener.onDrag(
							Math.abs(downX - event.getX()) >= itemWidth / 2
									|| Math.abs(downY - event.getY()) >= itemHeight / 2);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (disabled && isItemFocused()) {
					label.setTextColor(Color.BLACK);
					setFocus(false);
				}
				break;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// Returning false lets the normal click handling go on, so onClick still fires.
		return false;
	}
}
