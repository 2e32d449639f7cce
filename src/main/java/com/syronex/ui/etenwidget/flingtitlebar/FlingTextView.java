/*
 * Draws a horizontal strip of stock labels inside a HorizontalScrollView, each item showing an
 * optional id above a name that is shrunk or split to fit its slot. setData must run before
 * drawing: it sizes the per-item arrays, fits every name with fitText and computes x positions,
 * placing items from right to left. onDraw reads the scroll offset to choose which items to paint
 * and boxes the item given by FlingTitleBar.focusIndex, which it also clamps and resets. Slot
 * sizes come from FlingTitleBar.visibleCount and centerOffset.
 */
package com.syronex.ui.etenwidget.flingtitlebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;

public class FlingTextView extends View{
	/**
	 * Width in pixels of one slot, screen width over visibleCount; it is static, so each
	 * construction overwrites the value seen by every instance.
	 */
	protected static int itemWidth;
	/**
	 * Blank margin before the first and after the last slot, screen width times centerOffset over
	 * visibleCount.
	 */
	protected int edgePadding;
	protected float viewHeight;
	
	protected Paint fillPaint;
	private Paint arrowPaint;
	protected Paint strokePaint;
	
	/**
	 * Lengths converted from dp to pixels with the horizontal dpi; at 320 xdpi the ratio is 2, so
	 * dp16 is 32 px.
	 */
	protected final  float dp2;
	protected final  float dp5;
	protected final  float dp14;
	protected final  float dp16;
	protected final  float dp20;
	protected final  float dp22;
	protected final  float dp42;
	protected final  float dp50;
	
	protected int itemCount;
	/**
	 * Per item: left x of the id text, left x of the name text, and the wider of the two text
	 * widths, all filled by setData.
	 */
	protected int[] textX;
	protected int[] boxX;
	protected int[] itemWidths;
	
	private float idTextSize;
	private float nameTextSize;
	
	protected ArrayList<String> idList;
	protected ArrayList<String> nameList;
	
	/**
	 * Array index of the item painted with a red box; at Integer.MIN_VALUE, itemCount - 1 -
	 * selectedIndex wraps to a negative value, so no item matches in onDraw.
	 */
	protected int selectedIndex;
	protected TextFitResult[] textInfos;
	protected HorizontalScrollView scrollView;
	private Bitmap alarmIcon = null;
	private boolean showAlarm = false;
	private RectF boxRect = new RectF();
	
	public FlingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		ResourceHelper lookup = new ResourceHelper(context);
		Bitmap img = BitmapFactory.decodeResource(context.getResources(), lookup.getDrawableId("stkalarm"));
		Matrix matrix = new Matrix();
		// The alarm bitmap is scaled to 45% once here and the scaled copy is reused on every draw.
		matrix.postScale(0.45f, 0.45f);
		alarmIcon= Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true); 
			
		float xdpi = this.getResources().getDisplayMetrics().xdpi;
		float ratio = xdpi/160;
		
		// Example: a 1080 px wide screen with visibleCount 5 gives itemWidth 216, and with
		// centerOffset 2 edgePadding is 432.
		itemWidth = (int) (getResources().getDisplayMetrics().widthPixels/(FlingTitleBar.visibleCount * 1.0f));
		edgePadding = (int)(getResources().getDisplayMetrics().widthPixels*FlingTitleBar.centerOffset/(FlingTitleBar.visibleCount * 1.0f));
		
		fillPaint = new Paint();
		fillPaint.setColor(Color.rgb(0xff, 0xd9, 0xec));
		fillPaint.setAntiAlias(true);
		
		arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arrowPaint.setStyle(Paint.Style.FILL);
		arrowPaint.setColor(Color.WHITE);

		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(2);
		strokePaint.setColor(Color.BLACK);
			
		this.dp2 = 2.0f * ratio;
		this.dp5 = 5.0f * ratio;
		this.dp14 = 14.0f * ratio;
		this.dp16 = 16.0f * ratio;
		this.dp20 = 20.0f * ratio;
		this.dp22 = 22.0f * ratio;
		this.dp42 = 42.0f * ratio;
	    this.dp50 = 50.0f * ratio;
		
	    selectedIndex = Integer.MIN_VALUE;
	    
	    idTextSize = ScreenScaleManager.getInstance().getTextSize(12);
		nameTextSize = ScreenScaleManager.getInstance().getTextSize(17);
	}
	

	/**
	 * Stores the lists and scroll view and sizes every per-item array from nameList. idList may be
	 * null; otherwise it is indexed by the same i, so it must be at least as long as nameList.
	 */
	public void setData(ArrayList<String> idList, ArrayList<String> nameList, HorizontalScrollView scrollView, boolean showAlarm){
		this.scrollView = scrollView;
		this.idList = idList;
		this.nameList = nameList;
		itemCount = nameList.size();
		textX = new int[itemCount];
		boxX = new int[itemCount];
		itemWidths = new int[itemCount];
		textInfos = new TextFitResult[itemCount];
		// Five 216 px slots plus two 432 px margins give a minimum width of 1944 px.
		setMinimumWidth(itemCount * itemWidth + edgePadding * 2);
		int edgePadding1 = edgePadding; 
		
		this.showAlarm = showAlarm;

		Paint p = new Paint();
		p.setColor(Color.rgb(0xff, 0xd9, 0xec));
		p.setAntiAlias(true);
		p.setTextSize(nameTextSize);
		
		p.measureText("台積電");
		
		Paint p2 = new Paint();
		p2.setColor(Color.rgb(0xff, 0xd9, 0xec));
		p2.setAntiAlias(true);
		p2.setTextSize(idTextSize);
		
		// Id width used when idList is null, and the starting value before the first real id is
		// measured.
		int textWidth = (int)p2.measureText("1234");
		
		// items are laid out from right to left
		int id_len = -1;
		// The slot start grows by itemWidth per step, so the last item gets the leftmost slot:
		// with edgePadding 432 and itemWidth 216, item 4 starts at 432 and item 0 at 1296.
		for(int i= itemCount -1; i >= 0 ; i--){
			// A name may take four fifths of a slot; integer division makes that 172 px for a 216
			// px slot.
			textInfos[i] = fitText(nameList.get(i), itemWidth / 5 * 4);
			int boxW = textInfos[i].textWidth;
			boxX[i] = (int) ((itemWidth - boxW) / 2.0f + edgePadding1);
			itemWidths[i] = boxW;
			
			if (idList!=null){
				// The id is measured again only when its length differs from the previous id's;
				// ids of equal length reuse the last width.
				if (id_len != idList.get(i).length()){
					textWidth = ((int)p2.measureText(idList.get(i)));
					id_len = idList.get(i).length();
				}
			}
			
			textX[i] = ((int) ((itemWidth-textWidth) / 2.0f + edgePadding1));
			// itemWidths ends up as the wider of the name and the id, and onDraw sizes the focus
			// box from it.
			if(textWidth > boxW){
				itemWidths[i] = textWidth;
			}
						
			edgePadding1 += itemWidth;
		}
	}
	
	/**
	 * Starts at the name font size and, while the summed glyph widths exceed maxWidth, lowers the
	 * size 1 px at a time. Once the size is at or below half the start and the text is still too
	 * wide, it splits at len / 2 and stops shrinking. textWidth is the measured width capped at
	 * maxWidth; after a split it is the width of the second half only.
	 */
	public TextFitResult fitText(String text, int maxWidth) {
		final TextFitResult r = new TextFitResult();
		final int len = text.length();
		final Paint pntText = new Paint();
		float textSize = nameTextSize;
		pntText.setTextSize(textSize);
		r.line1 = text;
		float[] textwidths = new float[len];
		int chars, widthPixels = 0;
		
		chars = pntText.getTextWidths(text, textwidths);
		
		for (int i = 0; i < chars; i++){
			 // The compound assignment truncates the running total to int after each glyph.
			 widthPixels += textwidths[i];
		}
		
		if (widthPixels > maxWidth) {
			// shrink the font until the text fits; once it is at half size and still too wide, split it into two lines
			boolean splitted = false;
			
			while (widthPixels > maxWidth) {
				textSize -= 1.0f;
				
				pntText.setTextSize(textSize);
				chars = pntText.getTextWidths(text, textwidths);
				
				widthPixels = 0;
		        for (int i = 0; i < chars; i++){
			        widthPixels += textwidths[i];
		        }
				
				boolean breakable = textSize <= (nameTextSize * 0.5);
				if (breakable && widthPixels > maxWidth) {
					// A five-character name gives len2 2: two characters on the first line and
					// three on the second.
					final int len2 = len / 2;
					final String str1 = text.substring(0, len2);
					final String str2 = text.substring(len2, len);
					r.line1 = str1;
					r.line2 = str2;
					r.singleLine = false;
					
					// Only the second half is measured again, at the reduced size, and that width
					// becomes textWidth.
					chars = pntText.getTextWidths(str2, textwidths);
					widthPixels = 0;
			        for (int i = 0; i < chars; i++){
				        widthPixels += textwidths[i];
			        }
					splitted = true;
					break;
				}
			}
			
			if (!splitted) {
				r.singleLine = true;
			}
		}
		
		r.textSize = textSize;
		
		if (widthPixels > maxWidth) {
			r.textWidth = maxWidth;
		}
		else {
			r.textWidth = widthPixels;
		}
		return r;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The height is read again on each draw, so text placement follows the current size.
		viewHeight = this.getHeight();
		
		// Nothing is drawn until setData has supplied the scroll view.
		if(scrollView == null){
			return;
		}
		
		// Turns the scroll offset into the index of the leftmost visible slot, reversed to match
		// the right-to-left layout: itemCount 5, itemWidth 216 and scrollX 450 give 450 / 216 = 2,
		// so item is 2.
		int item = itemCount - 1 - (int) Math.floor(scrollView.getScrollX() / itemWidth);
		if(item > itemCount - 1){
			item = itemCount - 1;
		}
		
		// A negative item with several items moves focus to itemCount - 1 and drawing starts at
		// item 1; a single item always takes focus 0 and item 0.
		if(itemCount > 1 && item < 0){
			FlingTitleBar.focusIndex = itemCount - 1;
			item = 1;
		}
		else if(itemCount == 1){
			FlingTitleBar.focusIndex = itemCount - 1;
			item = 0;
		}
		
		if (FlingTitleBar.focusIndex>=itemCount && itemCount > 0) {
			FlingTitleBar.focusIndex = itemCount -1;
		}
		
		final int k = FlingTitleBar.centerOffset;
		// Moves item forward by centerOffset steps, never past itemCount - 1.
		for (int l = 0; l < k; l++) {
			final int n = item + 1;
			
			if (n <= itemCount - 1) {
				item = n;
			}
		}
		
		// Draws at most visibleCount + 1 items, from item down to item - visibleCount, clamped at
		// 0.
		final int m = item - FlingTitleBar.visibleCount;
		int start = 0;
				
		if (m < 0){
			start = 0;
		} else {
			start = m;
		}
		
		for (int i = item; i >= start; i--) {
			fillPaint.setColor(Color.rgb(0xff, 0xff, 0xff));
			
			// focusIndex counts in reverse order, so it is mapped back to the array index: with
			// five items, focusIndex 0 boxes array item 4.
			final int index = itemCount - 1 - FlingTitleBar.focusIndex; 
			
			if (i == index) {
				final int color = FlingTitleBar.getStockDataAt(i).background;
				fillPaint.setColor(color);
				// This padding on both sides makes the box exactly itemWidth wide; the box is
				// anchored to boxX when the name starts left of the id or textX is 0, else to
				// textX.
				int paddingTopBot = (itemWidth - itemWidths[i]) / 2;
				if (boxX[i] < textX[i] || textX[i] == 0) {

					boxRect.left = boxX[i] - paddingTopBot;
					boxRect.top = 0 ;
					boxRect.right = boxX[i] + itemWidths[i] + paddingTopBot;
					boxRect.bottom = viewHeight;

					canvas.drawRoundRect(boxRect, 10, 10, fillPaint);
					
					canvas.drawRoundRect(boxRect, 10, 10, strokePaint);
				} else {
					
					boxRect.left = textX[i] - paddingTopBot;
					boxRect.top = 0;
					boxRect.right = textX[i] + itemWidths[i] + paddingTopBot;
					boxRect.bottom = viewHeight;
					canvas.drawRoundRect(boxRect, 10, 10, fillPaint);
					canvas.drawRoundRect(boxRect, 10, 10, strokePaint);
				}

				// The red box uses the same mapping as the focus box and is drawn over it, and
				// white text then follows on top.
				if (i == itemCount - 1 - selectedIndex) {
					fillPaint.setColor(Color.rgb(0xff, 0x00, 0x00));
					
					int paddingTopBot1 = (itemWidth - itemWidths[i]) / 2;
					
					if (boxX[i] < textX[i]) {
						
						boxRect.left = boxX[i] - paddingTopBot1;
						boxRect.top = 0;
						boxRect.right = boxX[i] + itemWidths[i] + paddingTopBot1;
						boxRect.bottom = canvas.getHeight();
						canvas.drawRoundRect(boxRect, 10, 10, fillPaint);
					} else {
						
						boxRect.left = textX[i] - paddingTopBot1;
						boxRect.top = 0;
						boxRect.right = textX[i] + itemWidths[i] + paddingTopBot1;
						boxRect.bottom = canvas.getHeight();
						canvas.drawRoundRect(boxRect, 10, 10, fillPaint);
					}
				
					fillPaint.setColor(Color.rgb(0xff, 0xff, 0xff));
				} else {
					// Text on the focus box without the red box is drawn pink; every other item
					// keeps white.
					fillPaint.setColor(Color.rgb(0xff, 0xd9, 0xec));
				}
				
				if(this.showAlarm){
					try{
						// boxRect is narrowed to its rightmost eighth so that drawArrow centers
						// the arrow there.
						boxRect.left = boxRect.right - boxRect.width() / 8;
						drawArrow(canvas, boxRect);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
				// The alarm icon is drawn at the top-left corner of the same box.
				if(alarmIcon != null && FlingTitleBar.isAlarmSelected(i)){
					try{
						if(boxX[i] < textX[i] || textX[i] == 0){
							canvas.drawBitmap(alarmIcon, boxX[i] - paddingTopBot, 0, null);
						}
						else{
							canvas.drawBitmap(alarmIcon, textX[i] - paddingTopBot, 0, null);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
			}
			
			fillPaint.setTextSize(idTextSize);
			
			// Heights of sample id and name glyphs drive vertical placement: a quarter of the
			// spare height is the top margin, clamped at 0 when the text is taller than the view.
			final float height1 = measureTextHeight("9999", fillPaint);
			
			fillPaint.setTextSize(textInfos[i].textSize);
			
			float height2 = measureTextHeight("股名", fillPaint);
			float ypading = (viewHeight - height1 - height2);
			float ypading1 = ypading / 4.00f;
			if (ypading1 < 0){
				ypading1=0;
			}
			
			fillPaint.setTextSize(idTextSize);
			// With no id, the id line is skipped and the name is centered vertically instead.
			String id = idList != null ? idList.get(i) : "";
			if (id.length() != 0){
				canvas.drawText(
						idList.get(i),
						textX[i],
						ypading1 + height1,
						fillPaint);
			}
			
			fillPaint.setTextSize(textInfos[i].textSize);
			if (id.length() != 0){
				if (textInfos[i].singleLine) {
					canvas.drawText(
							textInfos[i].line1,
							boxX[i],
							ypading1 + height1 + height2,
							fillPaint);
				} else {

					canvas.drawText(textInfos[i].line1, boxX[i],
							ypading1 + height1 + height2, fillPaint);
					
					canvas.drawText(textInfos[i].line2, boxX[i], ypading1 + height1 + height2 * 2,
							fillPaint);
				}
			}else {
				// One line with no id: the baseline (viewHeight - height2) / 2 + height2 centers
				// the glyphs, so with viewHeight 100 and height2 30 the baseline is 65.
				if (textInfos[i].singleLine) {
					canvas.drawText(
							textInfos[i].line1,
							boxX[i],
							(viewHeight - height2) /2 + height2,
							fillPaint);
					
				} else {
					// Splits the spare height into three equal gaps: viewHeight 100 and height2 30
					// give tmp_h 13.33 and baselines at 43.33 and 86.67.
					float tmp_h =(viewHeight - height2*2) / 3;
				
					canvas.drawText(
							textInfos[i].line1,
							boxX[i],
							tmp_h + height2,
							fillPaint);
					
					canvas.drawText(textInfos[i].line2, boxX[i], (tmp_h + height2) * 2,
							fillPaint);
				}
			}
			
		}
		
	}

	/**
	 * Fills a downward triangle centered in rect: the tip is A below the center, and the upper
	 * corners are A·cos30° to either side and A/2 above it, where A is a quarter of the shorter
	 * side.
	 */
	public void drawArrow(Canvas canvas, RectF rect) {

		Path path = new Path();
		
		double degree = Math.toRadians(30);
		
		float rect_centerx = rect.centerX();
		float rect_cenery = rect.centerY();
		
		float min_a;
		if(rect.width() > rect.height()){
			min_a = rect.height();
		}else{
			min_a = rect.width();
		}
		
		double A = min_a/4;
		
		path.moveTo(rect_centerx, (float) (rect_cenery + A));
		path.lineTo((float) (rect_centerx - A * Math.cos(degree)), (float) (rect_cenery - A * Math.sin(degree)));
		path.lineTo((float) (rect_centerx + A * Math.cos(degree)), (float) (rect_cenery - A * Math.sin(degree)));
		path.close();

		canvas.drawPath(path, arrowPaint);
	}
	
	/**
	 * Returns the height of the tight glyph bounds at the paint's current size, not the line
	 * height, so the result depends on the sample characters.
	 */
	public int measureTextHeight(String string, Paint paint) {
		Rect prom = new Rect();
		paint.getTextBounds(string, 0, string.length(), prom);
		return prom.height();
	}
	
	/**
	 * These return the lists given to setData as stored, or null before the first call.
	 */
	public ArrayList<String> getNameList(){
		return nameList;
	}
	
	public ArrayList<String> getIDList(){
		return idList;
	}
}
