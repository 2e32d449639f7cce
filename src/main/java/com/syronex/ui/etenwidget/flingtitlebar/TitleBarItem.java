/*
 * Wraps a FlingTitleView in a frame that tracks its own pressed state from raw touch events and
 * reports clicks, long clicks and touch releases to a TitleBarListener. Touch handling only flips
 * the pressed flag and recolors the label, and the icon if an icon view exists. onTouch returns
 * false, so the framework still detects clicks and long clicks. Size, arrow and alarm settings
 * pass through to the inner label.
 */
package com.syronex.ui.etenwidget.flingtitlebar;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TitleBarItem extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
	// 大小
	private int width;
	private int height;
	// 內部的標籤文字
	private FlingTitleView symbolView;
	// 介面類別, 需由外部實作之
	public interface TitleBarListener {
		public void onItemClick(TitleBarItem theButton);
		public void onItemLongClick(TitleBarItem theButton);
		public void onTouchReleased();
	}

	private TitleBarListener listener;
	private int contentId;
	// 是否按下
	private boolean pressed;

	private int pressedTextColor = 0xFFB5B5B5;
	private int normalTextColor = 0xFFFFFFFF;

	private String normalIconName = "";
	private String pressedIconName = "";
	private ImageView iconView;
	private ImageView.ScaleType scaleType;
    private boolean showArrow = true;
    private boolean showAlarm = false;

	/**
	 * The content id is handed to the label so it can choose its style in onDraw; the frame
	 * registers itself for all three callbacks, which is why the handlers below check v == this.
	 */
	public TitleBarItem(int contentId, Context context, ImageView.ScaleType theScaleType, TitleBarListener l) {
		super(context);
		this.contentId = contentId;
		scaleType = theScaleType;
		listener = l;
		pressed = false;
		symbolView = new FlingTitleView(context);
		symbolView.setGravity(Gravity.CENTER);
		// 配置大分頁ID, 因為要確定是否是symbol button 要畫出 arrows or border
		symbolView.setContentID(this.contentId);

		int w = LayoutParams.FILL_PARENT;
		int h = LayoutParams.FILL_PARENT;

		LayoutParams lp = new LayoutParams(w, h, Gravity.CENTER);
		addView(symbolView, lp);

		// 依按下狀態設定文字顏色
		updateTextColor();

		setOnClickListener(this);
		setOnTouchListener(this);
		setOnLongClickListener(this);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		symbolView.setSize(this.width, this.height);
	}

	private void updateTextColor() {
		if (!pressed) {
			if (symbolView != null) {
				symbolView.setTextColor(normalTextColor);
			}
		} else {
			if (symbolView != null) {
				symbolView.setTextColor(pressedTextColor);
			}
		}
	}

	/**
	 * Looks up the normal or pressed drawable by resource name; getIdentifier returns 0 when no
	 * such drawable exists, and the current image is then kept. It does nothing while iconView is
	 * null.
	 */
	private void updateIcon() {
		Integer icon = null;
		Context context = getContext();
		if (iconView != null) {
			if (iconView.getBackground() != null) {
				iconView.getBackground().setCallback(null);
			}
			int iconID = 0;
			if (!pressed) {
				iconID = context.getResources().getIdentifier(normalIconName, "drawable", context.getPackageName());
			} else {
				iconID = context.getResources().getIdentifier(pressedIconName, "drawable", context.getPackageName());
			}
			if (iconID != 0) {
				icon = iconID;
				Drawable ba = context.getResources().getDrawable(icon);
				iconView.setScaleType(scaleType);
				iconView.setImageDrawable(ba);
			}
		}
	}
    public void setIsShowArrow(boolean value){
    	showArrow = value;
        symbolView.setIsShowArrow(showArrow);
    }

    public void setIsShowAlarm(boolean value){
    	showAlarm= value;
        symbolView.setIsShowAlarm(showAlarm);
    }

	public void setSymbolText(String strText) {
		if (symbolView != null) {
			symbolView.setText(strText);
		}
	}

	public void setPressedTextColor(int textcolor) {
		pressedTextColor = textcolor;
		updateTextColor();
	}

	public void setNormalTextColor(int textcolor) {
		normalTextColor = textcolor;
		updateTextColor();
	}

	public TextView getSymbolTextView() {
		return symbolView;
	}

	public void setSymbolTextSize(int unit, float size) {
		if (symbolView != null) {
			symbolView.setTextSize(unit, size);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == this) {
			// The pressed flag is cleared and the icon refreshed before the listener is told, so
			// the listener sees the released icon state.
			pressed = false;
			updateIcon();
			// 通知外部
			if (listener != null) {
				listener.onItemClick(this);
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (v == this) {
			if (listener != null) {
				listener.onItemLongClick(this);
			}
		}
		// Returning false leaves the long press unconsumed, so a click can still follow it on
		// release.
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// touchFlag holds the state before this event; only a change between it and newPressed
		// triggers a redraw, so repeated MOVE events with no change do no drawing.
		boolean touchFlag = pressed;
		boolean newPressed = touchFlag;

		if (v == this) {
			try {
				int action = event.getAction() & MotionEvent.ACTION_MASK;

				switch (action) {
				case MotionEvent.ACTION_DOWN:
					newPressed = true;
					break;

				case MotionEvent.ACTION_MOVE:
					// 检查是否在event view范围内
					if (touchFlag) {
						// The bounds are in parent coordinates, so the event's local x and y are
						// shifted by the view's left and top; a finger at local (-5, 10) falls
						// outside and clears pressed.
						Rect mRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
						if (!mRect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
							newPressed = false;
						}
					}
					break;

				case MotionEvent.ACTION_UP:
				// Release and cancel both clear pressed and call onTouchReleased, so the listener
				// hears about every gesture end, including a cancelled one.
				case MotionEvent.ACTION_CANCEL:
					newPressed = false;
					if (listener != null) {
						listener.onTouchReleased();
					}
					break;
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		if (touchFlag != newPressed) {
			// 更新變數
			pressed = newPressed;
			// 更新按鈕顯示
			updateTextColor();
			updateIcon();
		}
		return false;
	}
	
	public int getContentID(){
		return contentId;
	}
}
