/*
 * Draws a title label over the TextView's own text. For content id 1001 it fills its bounds with
 * translucent white and, when the flags are set, adds a downward triangle in the right eighth and
 * a scaled alarm image at the top-left; any other id gets a translucent rounded rectangle. setSize
 * must be called before drawing, because the bounds start at zero size, and the flag setters only
 * take effect on the next draw.
 */
package com.syronex.ui.etenwidget.flingtitlebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.TextView;

import com.syronex.ui.common.ResourceHelper;

public class FlingTitleView extends TextView {

	// 大小
	private int width;
	private int height;
	// 圖形用變數
	private RectF bounds = new RectF();
	private RectF innerBounds = new RectF();
	private RectF arrowBounds = new RectF();
	// 大分頁 ID
	private int contentId = 0;
	// 邊框寬度
	private final int padding = 2;
	// 內部元件
	Paint backgroundPaint;
	Paint arrowPaint;
	Paint strokePaint;
    boolean showArrow = false;
    boolean showAlarm = false;
	// 警報器
	private Bitmap alarmBitmap;

	public FlingTitleView(Context context) {
		super(context);
		bounds.left = 0;
		bounds.top = 0;
		backgroundPaint = new Paint();
		backgroundPaint.setColor(0x33FFFFFF);
		arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arrowPaint.setStyle(Paint.Style.FILL);
		arrowPaint.setColor(0xFFFFFFFF);
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(5.0f);
		strokePaint.setColor(0x20FFFFFF);
		ResourceHelper resourceHelper = new ResourceHelper(context);
		Bitmap src = BitmapFactory.decodeResource(context.getResources(), resourceHelper.getDrawableId("stkalarm"));
		Matrix mMatrix = new Matrix();
	    float mScaleWidth = 0.45f;
	    float mScaleHeight = 0.45f;

	    //取得圖檔大小
	    int w = src.getWidth();
	    int h = src.getHeight();
	    
	    // The alarm image is decoded once and shrunk to 45% on both axes, so a 100×60 source
	    // becomes 45×27; filtering is on to smooth the downscale.
	    mMatrix.postScale(mScaleWidth, mScaleHeight);
	    alarmBitmap = Bitmap.createBitmap(src, 0, 0, w, h, mMatrix, true);
	}

	public void setIsShowArrow(boolean value) {
		showArrow = value;
	}

	public void setIsShowAlarm(boolean value) {
		showAlarm = value;
	}
	
	public void setContentID(int value) {
		contentId = value;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		bounds.right = this.width;
		bounds.bottom = this.height;
		innerBounds.top = bounds.top + padding;
		innerBounds.left = bounds.left + padding;
		innerBounds.right = bounds.right - padding;
		innerBounds.bottom = bounds.bottom - padding;
		arrowBounds.top = 0f;
		arrowBounds.right = this.width;
		arrowBounds.bottom = this.height;
		// The arrow area is the rightmost eighth using integer division: for width 400 it spans x
		// 350 to 400 over the full height.
		arrowBounds.left = this.width - this.width / 8;
	}

	@Override
	protected void onDraw(Canvas canvas) {
 		super.onDraw(canvas);
 		
		// The background color is set again on every draw because both branches change the same
		// shared paint.
		if (contentId == 1001) {
			backgroundPaint.setColor(0x33FFFFFF);
 			canvas.drawRect(bounds, backgroundPaint);
  			if(showArrow == true) {
 				try {
 					drawArrow(canvas, arrowBounds);
				} catch (Exception e) {
					e.printStackTrace();
				}
  			}
  			if(showAlarm == true) {
 				try {
 					canvas.drawBitmap(alarmBitmap, 0f, 0f, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
  			}
  			
		}
		else {
			// border with rounded corner
			backgroundPaint.setColor(0x20FFFFFF);
 			// The corner radius is a quarter of the height, so an 80-pixel-high label gets
 			// 20-pixel corners.
 			canvas.drawRoundRect(bounds, (bounds.height()/4), (bounds.height()/4), backgroundPaint);
 		}
	}
 	
	public void drawArrow(Canvas mCanvas, RectF bounds) {
		
		Path arrowPath = new Path();

		double thta = Math.toRadians(30);
		float centerX = bounds.centerX();
		float centerY = bounds.centerY();
		double maxR = 0;
		// The triangle's radius is a quarter of the shorter side; with a 50×80 arrow area, maxR is
		// 12.5.
		if (bounds.width() > bounds.height()) {
			maxR = bounds.height() / 4.0f;
		} else {
			maxR = bounds.width() / 4.0f;
		}

	
		// The first point lies below the center and the other two lie above it at ±30°, so the
		// triangle points down: center (375,40) gives a tip at (375,52.5) and top corners near
		// (364.2,33.75) and (385.8,33.75).
		arrowPath.moveTo(centerX, centerY + (float) maxR);
		arrowPath.lineTo((float) (centerX - maxR * Math.cos(thta)), (float) (centerY - maxR * Math.sin(thta)));
		arrowPath.lineTo((float) (centerX + maxR * Math.cos(thta)), (float) (centerY - maxR * Math.sin(thta)));
		arrowPath.close();
		 
		mCanvas.drawPath(arrowPath, arrowPaint);
	}
}
