/*
 * Draws a strip of five period buttons followed by CDP and limit buttons with a CanvasPainter, and
 * turns touches on them into Handler messages. computeRects must run before touches or drawing
 * mean anything, because every rect stays empty until it runs. handleTouch sets mode 1 to 5 and
 * sends the same number as msg.what. CDP (6) and limit (7) are sent only in mode 1 and are
 * debounced for 500 ms by clickReady and delayHandler. onDraw highlights the current mode, and it
 * draws CDP and limit only in mode 1.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import com.syronex.ui.common.CanvasPainter;

public class PeriodToolbar extends LinearLayout {
	private Rect mainRect;
	private Rect[] periodRects;
	private Rect cdpRect;
	private Rect limitRect;
	private Handler handler;
	private CanvasPainter painter = new CanvasPainter();
	/**
	 * Replaced by computeRects. It sets both the layout sizes and the label size, and extends each
	 * touch area below the strip.
	 */
	public float textSize = 16;
	private boolean showFlag = true;
	private boolean showLimitBtn = true;
	private int mode = 1;
	private boolean cdp = false;
	private boolean limit = true;
	/**
	 * Cleared on a CDP or limit tap and set again by delayHandler, so these two buttons fire at
	 * most once per 500 ms.
	 */
	private boolean clickReady = true;
	private boolean showFutureTitle = false;

	/**
	 * The no-argument Handler binds to the creating thread's Looper, so clickReady is reset on
	 * that thread.
	 */
	private Handler delayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			clickReady = true;

			super.handleMessage(msg);
		}
	};

	public PeriodToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setDuplicateParentStateEnabled(true);
		setBackgroundColor(0);
		setWillNotDraw(false);
		mainRect = new Rect();
		periodRects = new Rect[5];
		for (int i = 0; i < 5; i++) {
			periodRects[i] = new Rect();
		}
		cdpRect = new Rect();
		limitRect = new Rect();
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * mainRect is ten text sizes plus 4 wide and 4/3 of a text size tall, and its inner width
	 * minus 2 is cut into five cells using integer fifths. With textSize 16, mainRect is 164 by
	 * 21, the cells split at 32, 64, 97 and 129, and the last cell ends at 163.
	 */
	public void computeRects(float screenDensity, float screenDensityFactor,
			float textSize, float buildScale) {

		this.textSize = textSize;
		mainRect.left = 0;
		mainRect.right = (int) (this.textSize * 10) + 4;
		mainRect.top = 0;
		mainRect.bottom = (int) (this.textSize + this.textSize / 3);

		periodRects[0].left = (mainRect.left + 1);
		periodRects[0].right = mainRect.left
				+ (mainRect.width() - 2) * 1 / 5;
		periodRects[0].top = mainRect.top + 1;
		periodRects[0].bottom = mainRect.bottom - 1;
		periodRects[1].left = mainRect.left
				+ (mainRect.width() - 2) * 1 / 5;
		periodRects[1].right = mainRect.left
				+ (mainRect.width() - 2) * 2 / 5;
		periodRects[1].top = mainRect.top + 1;
		periodRects[1].bottom = mainRect.bottom - 1;
		periodRects[2].left = mainRect.left
				+ (mainRect.width() - 2) * 2 / 5;
		periodRects[2].right = mainRect.left
				+ (mainRect.width() - 2) * 3 / 5;
		periodRects[2].top = mainRect.top + 1;
		periodRects[2].bottom = mainRect.bottom - 1;
		periodRects[3].left = mainRect.left
				+ (mainRect.width() - 2) * 3 / 5;
		periodRects[3].right = mainRect.left
				+ (mainRect.width() - 2) * 4 / 5;
		periodRects[3].top = mainRect.top + 1;
		periodRects[3].bottom = mainRect.bottom - 1;
		periodRects[4].left = mainRect.left
				+ (mainRect.width() - 2) * 4 / 5;
		periodRects[4].right = mainRect.right - 1;
		periodRects[4].top = mainRect.top + 1;
		periodRects[4].bottom = mainRect.bottom - 1;
		// CDP sits 5 pixels right of the strip and is 2.5 text sizes wide. Limit sits 5 pixels
		// after CDP and is 3 text sizes wide. With textSize 16 this gives 169 to 209 and 214 to
		// 262.
		cdpRect.left = +mainRect.right + 5;
		cdpRect.right = cdpRect.left + (int) (this.textSize / 2 * 5);
		cdpRect.top = mainRect.top;
		cdpRect.bottom = mainRect.bottom;

		limitRect.left = +cdpRect.right + 5;
		limitRect.right = limitRect.left + (int) (this.textSize / 2 * 6);
		limitRect.top = mainRect.top;
		limitRect.bottom = mainRect.bottom;
	}

	public void setShowFlag(boolean showFlag) {
		if (this.showFlag != showFlag) {
			this.showFlag = showFlag;
			invalidate();
		}
	}

	public void setLimitBtn(boolean showFlag) {
		if (this.showLimitBtn != showFlag) {
			this.showLimitBtn = showFlag;
			invalidate();
		}
	}

	// modes 1 to 5 select the period buttons from left to right
	public void setMode(int curr) {
		// No invalidate here, so the highlighted button changes on the next redraw.
		mode = curr;
	}

	public void setCDP(boolean cdp) {
		this.cdp = cdp;
		invalidate();
	}

	public void setLimit(boolean limit) {
		this.limit = limit;
		invalidate();
	}

	public void setShowFutureTitle(boolean showFutureTitle) {
		if (this.showFutureTitle != showFutureTitle) {
			this.showFutureTitle = showFutureTitle;
			invalidate();
		}
	}

	public boolean handleTouch(int x, int y) {
		boolean result = false;
		// Bounds are exclusive, and each hit area reaches textSize below the rect's bottom, so
		// taps just under a button still count.
		if (mainRect.left < x && mainRect.right > x && mainRect.top < y
				&& mainRect.bottom + this.textSize > y) {
			result = true;
		} else if (cdpRect.left < x && cdpRect.right > x
				&& cdpRect.top < y && cdpRect.bottom + this.textSize > y) {
			result = true;
		} else if (limitRect.left < x && limitRect.right > x
				&& limitRect.top < y && limitRect.bottom + this.textSize > y) {
			result = true;
		}

		// result reports a hit on the strip even while hidden. Actions happen only when showFlag
		// is set and showFutureTitle is not.
		if (showFlag && !showFutureTitle && result) {
			// Only x is checked because the y test above already passed. Tapping the period that
			// is already selected returns true but sends nothing.
			if (periodRects[0].left < x && periodRects[0].right > x) {
				if (mode != 1) {
					mode = 1;
					if (handler != null) {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
					invalidate();
				}
			} else if (periodRects[1].left < x && periodRects[1].right > x) {
				if (mode != 2) {
					mode = 2;
					if (handler != null) {
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}
					invalidate();
				}
			} else if (periodRects[2].left < x && periodRects[2].right > x) {
				if (mode != 3) {
					mode = 3;
					if (handler != null) {
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);
					}
					invalidate();
				}
			} else if (periodRects[3].left < x && periodRects[3].right > x) {
				if (mode != 4) {
					mode = 4;
					if (handler != null) {
						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);
					}
					invalidate();
				}
			} else if (periodRects[4].left < x && periodRects[4].right > x) {
				if (mode != 5) {
					mode = 5;
					if (handler != null) {
						Message msg = new Message();
						msg.what = 5;
						handler.sendMessage(msg);
					}
					invalidate();
				}
			} else if (cdpRect.left < x && cdpRect.right > x) {
				if (mode == 1) {
					if (clickReady) {
						// The first tap posts the reset 500 ms later. Taps inside that window are
						// ignored, yet they still return true as hits.
						delayHandler.sendEmptyMessageDelayed(0, 500);
						clickReady = false;
						if (handler != null) {
							Message msg = new Message();
							msg.what = 6;
							handler.sendMessage(msg);
						}
					}
				}
			} else if (limitRect.left < x && limitRect.right > x) {
				// Uses the same conditions as onDraw for showing the limit button, so a hidden
				// button never fires.
				if (mode == 1 && showLimitBtn) {
					if (clickReady) {
						delayHandler.sendEmptyMessageDelayed(0, 500);
						clickReady = false;
						if (handler != null) {
							Message msg = new Message();
							msg.what = 7;
							handler.sendMessage(msg);
						}
					}
				}
			}
		}

		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Two-stop gradient used for the strip background and for the CDP button when it is off.
		final int[] costomColors = new int[] { 0xFF000079, 0xFF0066CC };
		Rect rect = getRect();

		painter.setCanvas(canvas);
		painter.setTextScale(0.8f);
		painter.setCenterVertical(true);

		if (showFlag && !showFutureTitle) {
			rect.set(mainRect);
			painter.fillGradientRoundRect(costomColors, 3, rect, (short) 0);
			// Period labels use align mode 0. The previous mode is restored afterwards so the CDP
			// and limit labels keep the painter's earlier alignment.
			short mode8 = painter.swapAlignMode((short) 0);

			rect.set(periodRects[0]);
			// The selected period gets a light grey fill with dark blue text. The others show grey
			// text on the strip's gradient. The labels are day, month, quarter, year and two
			// years.
			if (mode == 1) {
				painter.fillRoundRect(0xFFC7C7C7, 3, rect);
				painter.drawClippedText(0xFF000079, (short) textSize, rect,
						"日", (short) 4);
			} else {
				painter.drawClippedText(0xFFC7C7C7, (short) textSize,
						rect, "日", (short) 4);
			}

			rect.set(periodRects[1]);
			if (mode == 2) {
				painter.fillRoundRect(0xFFC7C7C7, 3, rect);
				painter.drawClippedText(0xFF000079, (short) textSize, rect,
						"月", (short) 4);
			} else {
				painter.drawClippedText(0xFFC7C7C7, (short) textSize,
						rect, "月", (short) 4);
			}

			rect.set(periodRects[2]);
			if (mode == 3) {
				painter.fillRoundRect(0xFFC7C7C7, 3, rect);
				painter.drawClippedText(0xFF000079, (short) textSize, rect,
						"季", (short) 4);
			} else {
				painter.drawClippedText(0xFFC7C7C7, (short) textSize,
						rect, "季", (short) 4);
			}
			rect.set(periodRects[3]);
			if (mode == 4) {
				painter.fillRoundRect(0xFFC7C7C7, 3, rect);
				painter.drawClippedText(0xFF000079, (short) textSize, rect,
						"年", (short) 4);
			} else {
				painter.drawClippedText(0xFFC7C7C7, (short) textSize,
						rect, "年", (short) 4);
			}

			rect.set(periodRects[4]);
			if (mode == 5) {
				painter.fillRoundRect(0xFFC7C7C7, 3, rect);
				painter.drawClippedText(0xFF000079, (short) textSize, rect,
						"2年", (short) 4);
			} else {
				painter.drawClippedText(0xFFC7C7C7, (short) textSize,
						rect, "2年", (short) 4);
			}
			painter.setAlignMode(mode8);

			if (mode == 1) {
				rect.set(cdpRect);
				if (!cdp) {
					painter.fillGradientRoundRect(costomColors, 3, rect,
							(short) 0);
					painter.drawClippedText(0xFFC7C7C7, (short) textSize,
							rect, "CDP", (short) 4);
				} else {

					painter.fillRoundRect(0xFFC7C7C7, 3, rect);
					painter.drawClippedText(0xFF000079, (short) textSize,
							rect, "CDP", (short) 4);
				}
			}

			// Both limit states share the grey fill. The label reads 縮小 when limit is false and 放大
			// when it is true.
			if (mode == 1 && showLimitBtn) {
				rect.set(limitRect);
				if (!limit) {
					painter.fillRoundRect(0xFFC7C7C7, 3, rect);
					painter.drawClippedText(0xFF000079, (short) textSize,
							rect, "縮小", (short) 4);
				} else {

					painter.fillRoundRect(0xFFC7C7C7, 3, rect);
					painter.drawClippedText(0xFF000079, (short) textSize,
							rect, "放大", (short) 4);
				}
			}
		}

		super.onDraw(canvas);
	}

	private Rect getRect() {
		return new Rect();
	}
}
