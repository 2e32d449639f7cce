/*
 * Draws one narrow Android view holding a vertical bar for a stock's change value, a two-character
 * vertical label under it, and optionally the formatted value; a tap sends the bound sequence to a
 * handler. Callers set the service id and mode, then bindStock, which looks up the stock name
 * through RTStockNameInfo and picks label characters by mode. setValue or setFilledValue then
 * store change and scale and request layout and redraw. onDraw picks a layout by mode: modes 2 and
 * 3 grow a bar up from the bottom on a piecewise scale, and every other mode grows it up or down
 * from a middle baseline. Each mode then lays a multiply-blended gradient over the bar rectangle.
 */
package com.syronex.ui.marketchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;

import java.text.DecimalFormat;

/**
 * MarketBar
 *
 */
public class MarketBarView extends View implements View.OnClickListener {
	/**
	 * Replaced with a new gradient on each getShadePaint call, so it holds only the shade of the
	 * latest draw.
	 */
	LinearGradient barGradient;
	private int bkColor = Color.BLACK;
	private Paint fillPaint;
	private Paint upPaint;
	private Paint downPaint;
	private float titleTextSize = 16;
	private float valueTextSize = 16;
	private Handler handler;
	private Paint valuePaint;
	private Paint borderPaint;
	private Paint labelPaint;
	private int textOffset = 5;
	
	/**
	 * Chooses both the onDraw layout and which name characters bindStock keeps; values other than
	 * 0 to 3 fall to the default drawing branch, which is centered like 0 and 1 but filled by
	 * fillMode.
	 */
	private int mode = 0;
	private int serviceId = -1;
	private int seq = -1;
	/**
	 * Magnitude of change that fills the bar's full range; onDraw divides by it.
	 */
	private long scale = 0;
	/**
	 * Signed value; in centered layouts its sign chooses up or down, and it is displayed as
	 * change/100 or change/10 depending on mode.
	 */
	public long change = 0;
	private boolean showValue = false; 
	private int fillMode = 0; //0: plain fill, >0: up gradient, <0: down gradient
	
	/**
	 * Reset to half the title text size by setTextSizes.
	 */
	private int padding = 5;
	private boolean highlighted= false;
	String label = "";

	/**
	 * Up and down paints get their gradient shaders only at draw time; the view registers itself
	 * as click listener so taps reach onClick.
	 */
	public MarketBarView(Context context, AttributeSet s) {
		super(context, s);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.RED);
		
		this.upPaint = new Paint();
		upPaint.setStyle(Paint.Style.FILL);
		
		this.downPaint = new Paint();
		downPaint.setStyle(Paint.Style.FILL);
		this.setMinimumWidth(20);
		
		this.valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(Color.WHITE);
		valuePaint.setTextScaleX((float) 0.8);
		valuePaint.setTextSize(titleTextSize);
		
		this.borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(0xFF6495ED);
		
		this.labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(Color.YELLOW);
		labelPaint.setTextSize(valueTextSize);
		this.setOnClickListener(this);
	}

	public MarketBarView(Context context) {
		this(context, null);
	}
	
	public void setCategoryID(int c){
		
	}
	
	public void setHighlighted(boolean h){
		highlighted = h;
		invalidate();
	}
	
	public void setTitle(String label){
		this.label = label;
		this.requestLayout();
		this.invalidate();
	}
	
	/**
	 * 
	 * @param mode
	 * 0, 1 - bar centered, growing up or down by sign
	 * 2, 3 - bar growing up from the bottom
	 */
	public void setMode(int mode){
		this.mode = mode;
	}
	
	/**
	 * Set Market Bar Background Color.
	 * 
	 * @param c
	 */
	public void setBkColor(int c) {
		// Value and label text turn black on a white background for contrast, otherwise white and
		// yellow; onDraw recolors labelPaint again on every draw.
		if( bkColor != c ){
			this.bkColor = c;
			if( bkColor == Color.WHITE ){
				valuePaint.setColor(Color.BLACK);
				labelPaint.setColor(Color.BLACK);
			} else {
				valuePaint.setColor(Color.WHITE);
				labelPaint.setColor(Color.YELLOW);
			}
		}
	}
	
	public void setHandler(Handler handler){
		this.handler = handler;
	}
	
	/**
	 * Example: titleTextSize 20 gives padding 10 and value text size 15, since textOffset 5 is
	 * subtracted; labelPaint takes valueTextSize.
	 */
	public void setTextSizes(float titleTextSize, float valueTextSize){
		this.titleTextSize = titleTextSize;
		this.valueTextSize = valueTextSize;
		this.padding = (int)titleTextSize/2;
		valuePaint.setTextSize(this.titleTextSize - textOffset);
		labelPaint.setTextSize(valueTextSize);
	}
	
	public void setServiceID(int sid){
		this.serviceId = sid;
	}
	
	public void setSEQ(int seq){
		bindStock(seq, false);
	}
	
	/**
	 * Needs serviceId and mode set first: serviceId is cast to a byte for the lookup, and mode
	 * decides the label. Modes 0, 2 and 4 keep the first two characters; other modes keep the
	 * second and third, except sequence 26, which keeps the first two. The name must be long
	 * enough or substring throws.
	 */
	public void bindStock(int seq, boolean highlighted){
		this.seq = seq;
		this.highlighted = highlighted;
		STOCK_NAME_INFO info = new STOCK_NAME_INFO();
		info.ServiceID = (byte) serviceId;
		info.StockSeq  = this.seq;
		RTStockNameInfo.GetStockNameInfo(info);
		String name = String.valueOf(info.StockName.StockName);
		switch( mode ){
		case 0:
		case 2:
		case 4:
			label = name.substring(0, 2);
			break;
		default:
			if( this.seq != 26 )
				label = name.substring(1, 3);
			else
				label = name.substring(0, 2);
		}
	}
	
		
	/**
	 * Leaves fillMode as it was; setFilledValue also sets it.
	 */
	public void setValue(long change, long scale, boolean showValue){
		this.scale = scale;
		this.change = change;
		this.showValue = showValue; 
		this.requestLayout();
		this.invalidate();
	}
	
	public void setFilledValue(long change, long scale, boolean showValue, int fillMode){
		this.scale = scale;
		this.change = change;
		this.showValue = showValue; 
		this.fillMode = fillMode;
		this.requestLayout();
		this.invalidate();
	}

	/**
	 * Get the Sequence of this view.
	 * 
	 * @return
	 */
	public int getSEQ(){
		return this.seq;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		DecimalFormat formatDayHigh = getDecimalFormat();
		DecimalFormat formatVolume = getDecimalFormat1();
		fillPaint.setColor(Color.WHITE);
		
		int width = this.getWidth();
		// drawRect stays empty when change is zero, so the final shade pass then covers nothing.
		RectF drawRect = getRectF();
		RectF borderRect = getRectF();
		RectF labelRect = getRectF();
		
		int startY = 0;
		int h = 0;
		int top;
		switch(mode){
		case 1:
		case 0:
			// Reserves room below for two label lines plus 6 px; example height 200 and
			// valueTextSize 16 give startY 162.
			startY = getHeight() - 6 - (int)(valueTextSize * 2);
			// Full scale reaches half of 6/8 of the span above or below the baseline; integer
			// division happens first. With padding 8, span 146, 146/8 = 18, so full scale is 54 px
			// and half scale 27 px.
			h = (int)( Math.abs(change) / (float)scale * ( (startY - padding * 2) / 8 * 6 ) /2 );
			// Baseline at 4/8 of the span: 8 + 18*4 = 80 in the example.
			top = padding + (startY - padding * 2) / 8 * 4;
			if( change != 0 ){
				if( change > 0 ){
					drawRect.set(0, top - h, width/3, top);
					Shader shader = getUPShader(top - h, top);
					upPaint.setShader(shader);
					canvas.drawRect(drawRect, upPaint);
				} else if ( change < 0 ){
					drawRect.set(0, top, width/3, top + h);
					Shader shader = getDNShader(top, top + h);
					downPaint.setShader(shader);
					canvas.drawRect(drawRect, downPaint);
				}
				//draw shade
				if( bkColor == Color.WHITE ){
					fillPaint.setColor(0xAA000000);
				} else {
					fillPaint.setColor(Color.WHITE);
				}
				// Outline uses stroke style with the right edge pulled in 1 px so the stroke stays
				// inside the bar.
				fillPaint.setStyle(Paint.Style.STROKE);
				borderRect.set(drawRect);
				borderRect.right = drawRect.right - 1;
				canvas.drawRect(borderRect, fillPaint);
				
				if( showValue ){
					// Two decimals of change/100; change 1234 shows "12.34", placed 3 px above a
					// rising bar or one text height below a falling one.
					String format = formatDayHigh.format( change / 100f );
					canvas.drawText( format, 
							0, 
							(this.change >= 0) ? top - h - 3 : top + h + (int)(this.titleTextSize - this.textOffset), 
							valuePaint );
				}
			}
			// Label color depends on background and highlight and is set on each draw, overriding
			// setBkColor.
			if( bkColor == Color.WHITE ){
				if( !highlighted )
					labelPaint.setColor(Color.BLACK);
				else
					labelPaint.setColor(Color.BLUE);
			} else {
				if( !highlighted )
					labelPaint.setColor(Color.YELLOW);
				else
					labelPaint.setColor(Color.WHITE);
			}
			// Highlight draws a box around the label column.
			if( highlighted ){
				labelRect.left = 1;
				labelRect.right = valueTextSize + 4;
				labelRect.top = getHeight() - 8 - (int)(valueTextSize * 2);
				labelRect.bottom = getHeight() - 4;
				canvas.drawRect(labelRect, borderPaint);
			}
			// label must hold at least two characters, so setTitle or bindStock must run before
			// the first draw.
			canvas.drawText(label.substring(0,1), 2, getHeight() - 8 - (int)valueTextSize, labelPaint);
			canvas.drawText(label.substring(1,2), 2, getHeight() - 8, labelPaint);
			break;
		case 2:
		case 3:
			startY = getHeight() - 6 - (int)(valueTextSize * 2);
			// One quarter of the span; span 146 gives 146/8*2 = 36.
			int tmpheight = (startY - padding * 2) / 8 * 2;
			h = 0;
			// h reaches tmpheight at scale/10, twice it at scale/2 and three times at full scale.
			// Example scale 1000, tmpheight 36: change 100 gives 36, change 300 gives 36 +
			// 200*36/400 = 54, change 750 gives 72 + 250*36/500 = 90.
			if( scale != 0 ){
				// piecewise scale: below 1/10, 1/10 to 5/10, above 5/10 of the full scale
				if( change > scale / 10 * 5 ){
					h = (int)( tmpheight * 2 + ( change - scale / 10 * 5 ) * tmpheight / ( scale -  scale / 10 * 5 ) );
				} else if( change > scale / 10 ){
					h = (int)( tmpheight + ( change - scale / 10 ) * tmpheight / ( scale / 10 * 5 -  scale / 10 ) );
				} else {
					h = (int)( change * tmpheight / ( scale / 10 ) );
				}
			}
			
			// Bottom of the span, 8 + 18*8 = 152 in the example, so the bar grows upward from
			// here.
			top = padding + (startY - padding * 2) / 8 * 8;
			if( change != 0 ){
				drawRect.set(0, top - h, width/3, top );
				if( fillMode == 0 ){
					fillPaint.setColor(0xFFB0D1DA);
					fillPaint.setStyle(Paint.Style.FILL);
					canvas.drawRect(drawRect, fillPaint);
				} else if( fillMode > 0 ){
					Shader shader = getUPShader(top - h, top);
					upPaint.setShader(shader);
					canvas.drawRect(drawRect, upPaint);
				} else if( fillMode < 0 ){
					Shader shader = getDNShader(top - h, top);
					downPaint.setShader(shader);
					canvas.drawRect(drawRect, downPaint);
				}
				//draw shade
				if( bkColor == Color.WHITE ){
					fillPaint.setColor(0xAA000000);
				} else {
					fillPaint.setColor(Color.WHITE);
				}
				fillPaint.setStyle(Paint.Style.STROKE);
				borderRect.set(drawRect);
				borderRect.right = drawRect.right - 1;
				canvas.drawRect(borderRect, fillPaint);
				
				if( showValue ){
					// One decimal of change/10; change 1234 shows "123.4".
					String format = formatVolume.format( change / 10f );
					canvas.drawText( format, 
									 0, 
									 (this.change >= 0) ? top - h - 3 : 
										 top + h + (int)(this.titleTextSize - this.textOffset), 
									 valuePaint );
				}
			}
			if( bkColor == Color.WHITE ){
				if( !highlighted )
					labelPaint.setColor(Color.BLACK);
				else
					labelPaint.setColor(Color.BLUE);
			} else {
				if( !highlighted )
					labelPaint.setColor(Color.YELLOW);
				else
					labelPaint.setColor(Color.WHITE);
			}
			if( highlighted ){
				labelRect.left = 1;
				labelRect.right = valueTextSize + 4;
				labelRect.top = getHeight() - 8 - (int)(valueTextSize * 2);
				labelRect.bottom = getHeight() - 4;
				canvas.drawRect(labelRect, borderPaint);
			}
			canvas.drawText(label.substring(0,1), 2, getHeight() - 8 - (int)valueTextSize, labelPaint);
			canvas.drawText(label.substring(1,2), 2, getHeight() - 8, labelPaint);
			break;
		// Centered like modes 0 and 1, but the fill comes from fillMode rather than the sign of
		// change.
		default:
			startY = getHeight() - 6 - (int)(valueTextSize * 2);
			h = (int)( Math.abs(change) / (float)scale * ( (startY - padding * 2) / 8 * 6 ) /2 );
			top = padding + (startY - padding * 2) / 8 * 4;
			if( change != 0 ){
				if( change > 0 ){
					drawRect.set(0, top - h, width/3, top);
					if( fillMode == 0 ){
						fillPaint.setColor(0xFFB0D1DA);
						fillPaint.setStyle(Paint.Style.FILL);
						canvas.drawRect(drawRect, fillPaint);
					} else if( fillMode > 0 ){
						Shader shader = getUPShader(top - h, top);
						upPaint.setShader(shader);
						canvas.drawRect(drawRect, upPaint);
					} else if( fillMode < 0 ){
						Shader shader1 = getDNShader(top - h, top);
						downPaint.setShader(shader1);
						canvas.drawRect(drawRect, downPaint);
					}
				} else if ( change < 0 ){
					
					drawRect.set(0, top, width/3, top + h);
					if( fillMode == 0 ){
						fillPaint.setColor(0xFFB0D1DA);
						fillPaint.setStyle(Paint.Style.FILL);
						canvas.drawRect(drawRect, fillPaint);
					} else if( fillMode > 0 ){
						// The gradient runs across the bar's own extent, top to bottom, whichever
						// way the bar grew.
						Shader shader = getUPShader(top, top + h);
						upPaint.setShader(shader);
						canvas.drawRect(drawRect, upPaint);
					} else if( fillMode < 0 ){
						Shader shader1 = getDNShader(top, top + h);
						downPaint.setShader(shader1);
						canvas.drawRect(drawRect, downPaint);
					}
				}
				//draw shade
				if( bkColor == Color.WHITE ){
					fillPaint.setColor(0xAA000000);
				} else {
					fillPaint.setColor(Color.WHITE);
				}
				fillPaint.setStyle(Paint.Style.STROKE);
				borderRect.set(drawRect);
				borderRect.right = drawRect.right - 1;
				canvas.drawRect(borderRect, fillPaint);
				
				if( showValue ){
					String format = formatDayHigh.format( change / 100f );
					canvas.drawText( format, 
							0, 
							(this.change >= 0) ? top - h - 3 : top + h + (int)(this.titleTextSize - this.textOffset), 
							valuePaint );
				}
			}
			if( bkColor == Color.WHITE ){
				if( !highlighted )
					labelPaint.setColor(Color.BLACK);
				else
					labelPaint.setColor(Color.BLUE);
			} else {
				if( !highlighted )
					labelPaint.setColor(Color.YELLOW);
				else
					labelPaint.setColor(Color.WHITE);
			}
			if( highlighted ){
				labelRect.left = 1;
				labelRect.right = valueTextSize + 4;
				labelRect.top = getHeight() - 8 - (int)(valueTextSize * 2);
				labelRect.bottom = getHeight() - 4;
				canvas.drawRect(labelRect, borderPaint);
			}
			canvas.drawText(label.substring(0,1), 2, getHeight() - 8 - (int)valueTextSize, labelPaint);
			canvas.drawText(label.substring(1,2), 2, getHeight() - 8, labelPaint);
		}
		// Gradient spans the whole view height, from half-opaque to opaque white, reversed for
		// negative change, and is blended with MULTIPLY over the bar rectangle.
		Paint paint = getShadePaint(change);
		canvas.save();
		canvas.drawRect(drawRect, paint);
		canvas.restore();
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Width depends only on label text size: 16 gives 48 + 10 = 58 px, and bars take a third
		// of it; height is the size the parent offers.
		setMeasuredDimension((int)(labelPaint.getTextSize() * 3) + (int)(labelPaint.getTextSize() * 2 / 3), heightSize);
	}

	/**
	 * Sends message 8101 with arg1 1 and the bound sequence in arg2; taps do nothing while no
	 * handler is set.
	 */
	public void onClick(View v) {
		if( handler != null ){
			Message m = new Message();
			m.what = 8101;
			m.arg1 = 1;
			m.arg2 = this.seq;
			handler.sendMessage(m);
		}
	}

	private RectF getRectF() {
		RectF drawRect = new RectF();
		return drawRect;
	}

	private DecimalFormat getDecimalFormat() {
		return new DecimalFormat("#0.00");
	}
	
	private DecimalFormat getDecimalFormat1() {
		return new DecimalFormat("#0.0");
	}

	/**
	 * Vertical gradient from red at startPnt to pale red at endPnt, repeating beyond that range.
	 */
	private Shader getUPShader(int startPnt, int endPnt) {
		Shader shader = new LinearGradient(0, startPnt, 0, endPnt, 
					new int[] {0xffff0000,0xffffaaaa}, null, Shader.TileMode.REPEAT);
		return shader;
	}

	/**
	 * Same shape as getUPShader but from green to pale green.
	 */
	private Shader getDNShader(int startPnt, int endPnt) {
		Shader shader = new LinearGradient(0, startPnt, 0, endPnt, 
				new int[] {0xff00ff00,0xffaaffaa}, null, Shader.TileMode.REPEAT);
		return shader;
	}

	/**
	 * Builds a new paint and gradient on each call and also stores the gradient in barGradient.
	 */
	private Paint getShadePaint(long value){
		Paint paint = null;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if( value >= 0 ) { 
			barGradient = new LinearGradient(
				0, 0, 
				0, getHeight(), 
				0x80FFFFFF, 
				0xFFFFFFFF, 
				Shader.TileMode.CLAMP);				
		} else { 
			barGradient = new LinearGradient(
				0, 0, 
				0, getHeight(), 
				0xFFFFFFFF,
				0x80FFFFFF,
				Shader.TileMode.CLAMP);				
		} 
		paint.setShader(barGradient);
		paint.setXfermode(
				new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));	
		return paint;
	}
	
}
