/*
 * Builds list rows in code, each row being a stock name/code cell, a price cell, a change cell and
 * a date cell, with a gradient flash bar laid over the row. Before the first getView, callers must
 * call setColumnWidths (four entries), setTextStyle and setRowHeight, because every bind reads
 * their values. Flashing uses a FlashState list that is matched to items by index. clearFlash
 * sizes that list to match the items and flash(idx) marks one row. A timer started in the
 * constructor ticks into flashHandler, which turns off expired rows and rebinds the list.
 * stopFlashTimer ends the ticks.
 */
package com.syronex.ui.bulletin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.etenwidget.PriceTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BulletinAdapter extends BaseAdapter {
	
	private Context context = null;

    /**
     * Indexed 0 to 3 for the name, price, change and date columns; applied to every row on each
     * bind.
     */
    private int[] columnWidths = null;
	/**
	 * rowHeight sets each cell's height; columnWidth, despite its name, is the width of the whole
	 * row container and of the flash bar.
	 */
	private int rowHeight;
    private int columnWidth;
	private float density;
	
	private final int unusedFlag = 0;
    private int valueSize;
	private int nameSize;
    private int timeSize;
    private int stkIdSize;
    private float scaleX, scaleY;
    private boolean alternateHighlight = false;
    /**
     * These defaults are replaced by an opaque light palette in the constructor when
     * alternateHighlight is true.
     */
    private int evenRowColor = -1154338254;
    private int oddRowColor = -1155654114;
	private int textColor = -1;
    private int borderColor = -2894893;
    private int stkIdColor = -9748;
    /**
     * Gates timer start, clearFlash, flash and stopFlashTimer; with it off, no row ever flashes.
     */
    private boolean flashEnabled = true;
    private int marginDp = 5;
    /**
     * A row stays lit until a tick finds it at least 500 ms old. With ticks every 500 ms, the
     * highlight lasts from 500 ms to just under 1000 ms.
     */
    private int flashDuration = 500;
    private static final int flashInterval = 500;
    /**
     * Delay before the first timer tick; after that, ticks come every flashInterval.
     */
    private static final int flashTick = 1000;
    /**
     * Parallel to items by index. It starts empty, so flash ignores every index until clearFlash
     * has sized it.
     */
    private ArrayList<FlashState> flashStates = new ArrayList();
    private List<PetitionBuyData> items = new ArrayList<>();
    private Timer flashTimer = null;
    private Handler flashHandler = null;

    /**
     * The caller's elements are added to this adapter's own list, so later additions to the
     * caller's list do not appear; a null list leaves it empty.
     */
    public BulletinAdapter(Context context, List<PetitionBuyData> list, boolean alternateHighlight) {
        if(list != null)
        {
            items.addAll(list);
        }
        else
        {
            items.clear();
        }

        this.alternateHighlight = alternateHighlight;
        // All row views are created with the application context, not with the context passed in.
        this.context = context.getApplicationContext();

        // Density turns marginDp into pixels with rounding: 5 × 2 + 0.5 = 10.5 gives 10, and 5 ×
        // 1.5 + 0.5 = 8.
        density = context.getApplicationContext().getResources().getDisplayMetrics().density;

        // Each adapter starts its own timer here, and it keeps ticking until stopFlashTimer is
        // called.
        if (flashEnabled) {
            startFlashTimer();
        }

        if(this.alternateHighlight)
        {
            evenRowColor = 0xFFFFFFFF;
            oddRowColor = 0xFFE7E7E7;
            textColor = 0xFF000000;
            borderColor = 0xFF4F4F4F;
            stkIdColor = 0xFFFF0000;
        }
    }

	@Override
	public int getCount() {
		return items.size();	
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View reuse, ViewGroup viewGroup)
	{
		RowHolder holder;

		// A new row is a RelativeLayout holding the bordered cell row and, on top of it, the flash
		// bar. The bar is 2 px shorter with a 1 px top margin, so it sits inside the border lines.
		// The holder travels as the view's tag for reuse.
		if (reuse == null)
        {
			holder = new RowHolder();
			RelativeLayout view = new RelativeLayout(context);

            holder.row = new RowBorderLayout(context);
            holder.row.setBackgroundColor(0x00000000);
			holder.nameView = new StockNameView(context);
			holder.nameView.setText("----");
			holder.nameView.setTextColor(textColor);
			holder.nameView.setHeight(rowHeight);
			holder.nameView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
            holder.nameView.setSpanSizes(stkIdSize, nameSize);
            holder.nameView.setStkIDColor(stkIdColor);

			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			holder.row.addView(holder.nameView, param);

			holder.priceView = new PriceTextView(context);
			holder.priceView.setText("----");
			holder.priceView.setTextColor(textColor);
			holder.priceView.setHeight(rowHeight);
			holder.priceView.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
			holder.priceView.setPadding(0, 0, (int) (marginDp*density+0.5f), 0);
			holder.row.addView(holder.priceView, param);

			holder.changeView = new PriceTextView(context);
			holder.changeView.setText("----");
			holder.changeView.setTextColor(textColor);
			holder.changeView.setHeight(rowHeight);
			holder.changeView.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
			holder.changeView.setPadding(0, 0, (int) (marginDp*density+0.5f), 0);
			holder.row.addView(holder.changeView, param);

			holder.timeView = new TextView(context);
			holder.timeView.setText("----");
			holder.timeView.setTextColor(textColor);
			holder.timeView.setHeight(rowHeight);
			holder.timeView.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
			holder.timeView.setPadding(0, 0, (int) (marginDp*density+0.5f), 0);
			holder.row.addView(holder.timeView, param);

			holder.flashBar = new GradientBar(context);
            RelativeLayout.LayoutParams rowParam = new RelativeLayout.LayoutParams(columnWidth, rowHeight);
            RelativeLayout.LayoutParams flashParam = new RelativeLayout.LayoutParams(columnWidth, rowHeight-2);
            flashParam.topMargin = 1;

            view.addView(holder.row, rowParam);
            view.addView(holder.flashBar, flashParam);

			view.setTag(holder);
	    	reuse = view;
		}
		else{
			holder = (RowHolder)reuse.getTag();	
		}

		// Only the last row draws a bottom border; other rows clear it, because recycled views may
		// still carry it from a previous position.
		if(i == items.size()-1)
        {
            holder.row.borders = holder.row.FLAG_BOTTOM;
        }
        else{
            holder.row.borders = holder.row.FLAG_NONE;
        }

		// Widths and text styles are re-applied on every bind, so later setter calls also reach
		// recycled rows.
		holder.nameView.setWidth(columnWidths[0]);
		holder.priceView.setWidth(columnWidths[1]);
		holder.changeView.setWidth(columnWidths[2]);
		holder.timeView.setWidth(columnWidths[3]);

		holder.nameView.setTextSize(timeSize, stkIdSize);
		holder.priceView.setTextSize(timeSize, valueSize);
		holder.priceView.setTextScaleX(scaleX);
		holder.priceView.setTextScaleY(scaleY);
		holder.changeView.setTextSize(timeSize, valueSize);
		holder.changeView.setTextScaleX(scaleX);
		holder.changeView.setTextScaleY(scaleY);
		holder.timeView.setTextSize(timeSize, stkIdSize);
			
		if(items != null && i < items.size()){
			// Odd positions use evenRowColor. Even positions use oddRowColor, or a
			// left-grey-white-grey gradient when alternateHighlight is true; for example, position
			// 1 gets evenRowColor and position 0 gets the gradient.
			if((i%2)==1){
				reuse.setBackgroundColor(evenRowColor);
			}
			else{
                if(alternateHighlight == true)
                {
                    GradientDrawable gDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFFE7E7E7,0xFFFFFFFF,0xFFE7E7E7});
                    reuse.setBackgroundDrawable(gDrawable);
                }
                else{
					reuse.setBackgroundColor(oddRowColor);
				}
			}
			
			boolean suspended = (items.get(i)).postpone;
			
			// Name plus code needs both to be non-empty; a name alone is shown plainly, and no
			// name shows the placeholder even when a code exists.
			if((items.get(i)).stockName.length()>0 && (items.get(i)).stockCode.length()>0){
				holder.nameView.setNameText((items.get(i)).stockName, (items.get(i)).stockCode, columnWidths[0], rowHeight);
			}
			else if((items.get(i)).stockName.length()>0){
				holder.nameView.setText((items.get(i)).stockName);
			}
			else{
				holder.nameView.setText("----");
			}

			// The change cell is reset because a recycled view may hold state left from another
			// row.
			holder.changeView.resetState();
            holder.changeView.setBackgroundColor(0x00000000);
			// Code 2 divides by 10 with integer truncation, so 12345 becomes 1234, which is then
			// shown with two decimals.
			long price = scaleTimestamp((items.get(i)).sellPrice1, 2);
				
			holder.priceView.setValue(price, true, 2, textColor);
			
			// The change value is drawn only for a positive stock sequence; otherwise the
			// placeholder is shown.
			if((items.get(i)).stockSeq >0){
				holder.changeView.setPriceScaled((items.get(i)).close, (items.get(i)).refp, (items.get(i)).upStop, (items.get(i)).downStop, true, (items.get(i)).dotNum, 2);			
			}
			else{
				holder.changeView.setText("----");
			}

            // Without the year part, a value of 1234 becomes "12/34" and a value of 0 or less
            // becomes "--/--".
            holder.timeView.setText(formatDate((items.get(i)).date3,false));

            // The bar shows only when a state exists at this index and is flashing, so rows beyond
            // the state list never flash.
            if(flashStates.size() > i && flashStates.get(i).flashing)
            {
                holder.setFlashVisible(true);
            }
            else{
                holder.setFlashVisible(false);
            }
		}
		
		return reuse;
	}

    /**
     * When the counts differ, the list is rebuilt with one non-flashing state per item; otherwise
     * the existing flags are reset. Calling it after setItems lets flash reach the new rows.
     */
    public void clearFlash()
    {
        if (flashEnabled) {
            if (items.size() != flashStates.size()) {
                flashStates.clear();
                for (int i = 0; i < items.size(); i++) {
                    FlashState state = new FlashState();
                    state.flashing = false;
                    flashStates.add(state);
                }
            } else {
                for (int i = 0; i < flashStates.size(); i++) {
                    flashStates.get(i).flashing = false;
                }
            }
        }
    }

    private class RowHolder
    {
        RowBorderLayout row;

        StockNameView nameView;
        PriceTextView priceView;
        PriceTextView changeView;
        TextView timeView;
        GradientBar flashBar = null;

        /**
         * INVISIBLE hides the bar but keeps its layout space, so the row size does not change.
         */
        public void setFlashVisible(boolean visible)
        {
            if(visible)
            {
                flashBar.setVisibility(View.VISIBLE);
            }
            else{
                flashBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    public class RowBorderLayout extends LinearLayout
    {
        /**
         * Bit flags that are OR-combined into borders; for example, 3 draws both the top and
         * bottom lines.
         */
        public final int FLAG_NONE = 0;
        public final int FLAG_TOP = 1;
        public final int FLAG_BOTTOM = 2;
        public final int FLAG_LEFT = 4;
        public final int FLAG_RIGHT = 8;

        public int borders = 0;

        Rect bounds = null;
        Paint borderPaint = null;

        public RowBorderLayout(Context context) {
            super(context);

            bounds = new Rect();
            borderPaint = new Paint();
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);

            // A zero mask skips all border drawing after the children are drawn.
            if(borders == 0 || borderPaint == null || bounds == null)
            {
                return;
            }

            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(1);

            // The right edge comes from the visible rectangle, while the bottom line sits at
            // height − 1 so it stays inside the view.
            getLocalVisibleRect(bounds);

            if((borders&FLAG_TOP) > 0)
            {
                canvas.drawLine(0, 0, bounds.right, 0, borderPaint);
            }
            if((borders&FLAG_BOTTOM) > 0)
            {
                canvas.drawLine(0, getHeight()-1, bounds.right, getHeight()-1, borderPaint);
            }
            if((borders&FLAG_LEFT) > 0)
            {
                canvas.drawLine(0, 0, 0, getHeight(), borderPaint);
            }
            if((borders&FLAG_RIGHT) > 0)
            {
                canvas.drawLine(bounds.right-1, 0, bounds.right-1, getHeight(), borderPaint);
            }
        }
    }

	public class StockNameView extends TextView
	{
        private int stkIdWidth;
        private int stkIdTextSize;
        private float textScale;
        private int stkIdColor = 0xFFFFD9EC;

		public StockNameView(Context context) {
			super(context);
		}


        /**
         * The first argument becomes stkIdWidth, used as the upper size bound when fitting the
         * name. The second becomes stkIdTextSize, the code's fixed size. The adapter passes
         * stkIdSize and nameSize in that order.
         */
        public void setSpanSizes(int textSizeStkId, int textSize)
        {
            this.stkIdWidth = textSizeStkId;
            this.stkIdTextSize = textSize;
            textScale = 1.0f;
        }

        public void setStkIDColor(int color)
        {
            stkIdColor = color;
        }

        /**
         * Names of six or more characters drop the code and are fitted alone. Shorter names are
         * fitted to the width left after the code is measured at stkIdTextSize, and the code is
         * appended with its own size and colour.
         */
        public void setNameText(String caption, String id, int width, int height)
        {
            StringBuffer value = new StringBuffer(caption + id);
            StringBuffer caption2;
            int captionLen = caption.length();
            if(captionLen >= 6)
            {
                // 名稱過長時只顯示名稱，放不下則折成兩行
                value.setLength(0);
                caption2 = new StringBuffer(caption);
                int size = fitTextSize(caption2.toString(), width, stkIdWidth, textScale);

                if((int)measureWidth(caption2.toString(), size, textScale) > width)
                {
                    // When even the fitted size overflows, the size is refitted so one character
                    // is narrower than half the row height. The name is then split at its
                    // midpoint, so 7 characters become 3, a line break, then 4.
                    size = fitTextSize("台", height/2, size, textScale);
                    caption2.insert(caption2.length()/2,"\n");
                }

                SpannableStringBuilder str = new SpannableStringBuilder(caption2.toString());
                str.setSpan(new AbsoluteSizeSpan(size), 0, caption2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                setText(str);
            }
            else{
                // Example: with a cell width of 200 and a code measuring 60, the name is fitted to
                // 140.
                int size2 = fitTextSize(caption, width-(int)measureWidth(id, stkIdTextSize, textScale), stkIdWidth, textScale);

                caption2 = new StringBuffer(value.toString());
                SpannableStringBuilder str = new SpannableStringBuilder(caption2.toString());
                str.setSpan(new AbsoluteSizeSpan(size2), 0, captionLen, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // An empty code gets no size or colour span, so only the name's span applies.
                if(!id.equals(""))
                {
                    str.setSpan(new AbsoluteSizeSpan(stkIdTextSize), captionLen, caption2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan span = new ForegroundColorSpan(stkIdColor);
                    str.setSpan(span, captionLen, caption2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }


                setText(str);
            }

        }


        /**
         * Steps down one size at a time from maxTextSize while the size is above half of it,
         * returning the first size whose measured width is strictly below maxTextWidth. For max
         * 20, sizes 20 through 11 are tried and 10 is returned if none fits. A width of zero or
         * less returns max unchanged.
         */
        private int fitTextSize(String value, int maxTextWidth, int maxTextSize, float textScale)
		{
			int size = 0;
			int minTextSize = (int)(maxTextSize*0.5);
			
			if(maxTextWidth <= 0)
			{
				return maxTextSize;
			}
			
			for(size = maxTextSize;size > minTextSize;size--)
			{
				if((int)measureWidth(value.toString(), size, textScale) < maxTextWidth)
				{
					return size;
				}
			}
			
			return minTextSize;
		}
		
		/**
		 * A fresh Paint with the given size and horizontal scale measures the string's advance
		 * width in pixels.
		 */
		private float measureWidth(String string, int textSize, float scaleX)
		{
			Paint pp = new Paint();
			pp.setTextScaleX(scaleX);
			pp.setTextSize(textSize);
	        pp.setAntiAlias(true);
	        pp.setTextAlign(Paint.Align.CENTER);
	        pp.setStyle(Paint.Style.FILL);
	        return pp.measureText(string);
		}
	}

    public class GradientBar extends RelativeLayout
    {
        public int barHeight = 40;

        public GradientBar(Context context)
        {
            super(context);

            // Rounds all four corners with radius 3. The vertical gradient spans barHeight pixels,
            // and CLAMP repeats its end colour below that.
            ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(new float[] { 3f, 3f, 3f, 3f,
                    3f, 3f, 3f, 3f }, null, null));
            shape.getPaint().setShader(
                    new LinearGradient(0, 0, 0, barHeight, new int[] {
                            0xBB3D5C99, 0x333D5C99, 0xBB3D5C99 }, null,
                            Shader.TileMode.CLAMP));
            setBackgroundDrawable(shape);


        }
    }

    public class FlashState
    {
        /**
         * Stays −1 until flash records the uptime at which the row started flashing.
         */
        long flashTime = -1;
        boolean flashing = false;
    }

    /**
     * Codes 0 to 3 divide by 1000, 100, 10 and 1; any other code returns 0.
     */
    private long scaleTimestamp(long timestamp, int code){
		long value = 0;
		
		if(code == 0){
			value = timestamp / 1000;
		}
		else if(code == 1){
			value = timestamp / 100;	
		}
		else if(code == 2){
			value = timestamp / 10;	
		}
		else if(code == 3){
			value = (timestamp);	
		}
		
		return value;
	}
	
	/**
	 * Replaces the contents and rebinds. The flash states are not resized here, so clearFlash is
	 * needed before new indexes can flash.
	 */
	public void setItems(List<PetitionBuyData> list){

		if(this.items != null){
			this.items.clear();
			
			if(list != null)
                this.items.addAll(list);
			
			refresh();
		}
	}

    public void refresh()
    {
        notifyDataSetChanged();
    }

    /**
     * Any running timer is cancelled first, so there is never more than one. The handler is
     * created once and bound to the looper of the thread that makes the first call.
     */
    private void startFlashTimer() {
        if (flashTimer != null) {
            flashTimer.cancel();
            flashTimer = null;
        }

        if (flashHandler == null) {
            flashHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Rows whose flash time has passed flashDuration are switched off. The list is
                    // rebound only when at least one row changed, which saves redraws on idle
                    // ticks.
                    if (msg.what == 1 && flashStates != null && flashStates.size() > 0) {
                        boolean refreshRequire = false;

                        int size = flashStates.size();

                        long currentTime = SystemClock.uptimeMillis();

                        // 閃爍時間已到的列恢復正常顯示
                        for (int i = 0; i < size; i++) {
                            if (flashStates.get(i).flashing &&
                                    (currentTime - flashStates.get(i).flashTime) >= flashDuration) {
                                flashStates.get(i).flashing = false;
                                refreshRequire = true;
                            }
                        }

                        if (refreshRequire) {
                            notifyDataSetChanged();
                        }
                    }

                    super.handleMessage(msg);
                }
            };
        }

        // The task runs on the timer's own thread and only posts a message, so the state changes
        // and rebinding happen on the handler's thread.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 1;

                if (flashHandler != null) {
                    flashHandler.sendMessage(message);
                }
            }
        };

        // A daemon timer: first tick after flashTick (1000 ms), then one every flashInterval (500
        // ms).
        flashTimer = new Timer(true);
        flashTimer.schedule(task, flashTick, flashInterval);
    }

    /**
     * Replaces the state at idx with a fresh flashing one stamped with the current uptime. It does
     * not rebind, so the bar appears on the row's next bind.
     */
    public void flash(int idx) {
        if (idx < flashStates.size() && flashEnabled) {
            FlashState state = new FlashState();
            state.flashing = true;
            state.flashTime = SystemClock.uptimeMillis();
            flashStates.set(idx, state);
        }
    }

    /**
     * Cancels the ticks, after which flashing rows stay lit until clearFlash resets them.
     */
    public void stopFlashTimer() {
        if (flashEnabled && flashTimer != null) {
            flashTimer.cancel();
            flashTimer = null;
        }
    }

    /**
     * Reads the value as year × 10000 + month × 100 + day and pads month and day to two digits.
     * The year is prefixed only when fullfill is true, and a value of 0 or less gives a dashed
     * placeholder.
     */
    private String formatDate(int date, boolean fullfill){
        String value = "";
        if(date > 0)
        {
            int pRef;
            if(fullfill)
            {
                value = String.valueOf(date/10000)+"/";
            }
            else{
                value = new String("");
            }

            pRef = (date/100) % 100;
            if(pRef < 10){
                value += "0";
            }
            value += String.valueOf(pRef);

            value += "/";
            pRef = date % 100;
            if(pRef < 10){
                value += "0";
            }
            value += String.valueOf(pRef);
        }
        else{
            if(fullfill)
                value = new String("----/--/--");
            else
                value = new String("--/--");
        }

        return value;
    }

    /**
     * The array is kept by reference, not copied, and needs at least four entries because getView
     * reads indexes 0 to 3.
     */
    public void setColumnWidths(int[] ref){
		columnWidths = ref;
	}
	
	/**
	 * sizeA is used as the code-related size, sizeB as the name size, sizeC for the price and
	 * change text, and sizeE as the first setTextSize argument of every cell. flag is not stored.
	 */
	public void setTextStyle(int sizeA, int sizeB, int sizeC, int flag, int sizeE, float scaleX, float scaleY){
		stkIdSize = sizeA;
		nameSize = sizeB;
		valueSize = sizeC;
		timeSize = sizeE;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}
	
	/**
	 * Both values are read when a row is first created, so only rows built after this call use new
	 * values.
	 */
	public void setRowHeight(int height, int viewWidth){
		rowHeight = height;
        columnWidth = viewWidth;
	}

}
