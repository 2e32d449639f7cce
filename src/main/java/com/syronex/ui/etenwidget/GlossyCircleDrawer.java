/*
 * Draws a shaded circle inset 5 percent inside a rectangle. A linear-gradient oval is rendered
 * into an offscreen bitmap, a ring is XOR-stroked over it to clear that band, and the bitmap is
 * drawn centred.
 */
package com.syronex.ui.etenwidget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;

public class GlossyCircleDrawer
{
	Paint paint = new Paint();
	RectF bounds;
	Canvas maskCanvas;
	GradientDrawable gradient;
	
	public GlossyCircleDrawer(int clr)
	{
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		// The first stop keeps clr's alpha and divides the whole 24-bit RGB value by 15, then
		// multiplies by 13.
		gradient = new GradientDrawable(GradientDrawable.Orientation.BR_TL,
				new int[] {(clr & 0xff000000) | ((clr & 0xffffff) / 15 * 13), clr, 0xffcccccc});
		gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		gradient.setShape(GradientDrawable.OVAL);
	}
	
	public void draw(Canvas canvas, RectF rect)
	{
		bounds = rect;
		bounds = new RectF(
				rect.left + rect.width() * 0.05f, 
				rect.top + rect.height() * 0.05f, 
				rect.right - rect.width() * 0.05f, 
				rect.bottom - rect.height() * 0.05f);
		
		// Example: rect 100x80 gives bounds 90x72. radius is 72 and is used as the diameter;
		// gdrRadius is about 50.9, clearRadius about 25.5 and stroke about 6.4.
		float radius = (bounds.height() < bounds.width()) ? bounds.height() : bounds.width();
		float gdrRadius = (float)( Math.sqrt(2) * radius/2 );
		float clearRadius = gdrRadius * 0.5f;
		paint.setStrokeWidth(gdrRadius/8);

		Bitmap bitmap;
		try {
			bitmap = Bitmap.createBitmap((int)bounds.width(), (int)bounds.height(), Bitmap.Config.ARGB_8888);
			paint.setColor(Color.GRAY);
			maskCanvas = new Canvas(bitmap);
			gradient.setBounds(0, 0, (int)radius, (int)radius);
			gradient.setGradientRadius(gdrRadius * 0.7f);
			gradient.draw(maskCanvas);
			paint.setColor(0xff654df2);
			// Under XOR, where the opaque ring overlaps the opaque gradient, both clear. The mode
			// stays on paint after this call.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
			maskCanvas.drawCircle(radius/2, radius/2, clearRadius, paint);
			
			// Offsets by half the diameter so the circle sits at the bounds centre.
			canvas.drawBitmap(bitmap, bounds.centerX() - radius/2, bounds.centerY() - radius/2, null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
	}
}
