/*
 * Shows a short two-line comment for one stock, with a rise, fall or stable icon on the left and a
 * voice icon on the right, all drawn in software in onDraw. showStock turns a service id and stock
 * sequence into a ticker through RTStockNameInfo, then loadComment hands a fresh
 * ALAN_TICKER_COMMENT_TW for that ticker to AlanAPI and invalidates so drawContent paints whatever
 * it holds. stockHandler, registered with StockService, reloads the comment or messages the
 * listener Handler when an incoming key string equals the current ticker. Hiding the window
 * unsubscribes and parks the stock in the saved fields; showing it again re-registers and shows
 * the stock again.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.syronex.kernel.alanservicedata.ALAN_PDF_LINK_TW;
import com.syronex.kernel.alanservicedata.ALAN_TICKER_COMMENT_TW;
import com.syronex.kernel.alanservicedata.AlanAPI;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.CanvasPainter;
import com.syronex.ui.common.ResourceHelper;

import java.lang.reflect.Array;

public class StockTickerView extends LinearLayout {
    /**
     * Width of the voice icon relative to one text row. With fontSize 16, a row is (int)14.4 = 14
     * px tall and the icon is (int)21.6 = 21 px wide.
     */
    static final float _VOICE_WIDTH_OVER_HEIGHT = 1.5f;

    /**
     * Integer.MIN_VALUE means no handler is registered; showStock and onWindowVisibilityChanged
     * re-add the handler when they see it.
     */
    private int subscriptionId = Integer.MIN_VALUE;
    private Handler listener = null;
    private ALAN_TICKER_COMMENT_TW tickerComment = null;
    private CanvasPainter textPainter = new CanvasPainter();
    private int bkColor = Color.BLACK;
    /**
     * Together with stockSeq, Integer.MIN_VALUE here means no stock is shown; showStock also
     * rejects 0 for either value.
     */
    private int serviceId = Integer.MIN_VALUE;
    private int stockSeq = Integer.MIN_VALUE;
    /**
     * Key compared against the string in each stock message; it is empty after unsubscribe.
     */
    private String ticker = "";
    /**
     * Pair parked by unsubscribe while hidden and brought back by onSizeChanged or
     * onWindowVisibilityChanged when no stock is current.
     */
    private int savedServiceId = Integer.MIN_VALUE;
    private int savedStockSeq = Integer.MIN_VALUE;
    /**
     * Remembers the last visibility so repeated callbacks with the same state do nothing.
     */
    private boolean windowVisible = true;
    private boolean registered = true;
    private float fontSize = 16;
    private Context context;
    private int riseIconId;
    private int fallIconId;
    private int stableIconId;
    private int voiceIconId;
    private Rect voiceRect;
    /**
     * 2x2 layout grid: first index 0 is the icon column and 1 is the text column; the second index
     * is the text line.
     */
    private Rect[][] cellRects;
    /**
     * -1 never equals a real size, so the first layoutRects call always computes the grid.
     */
    private int viewWidth = -1;
    private int viewHeight = -1;

    public StockTickerView(Context context) {
        this(context, null);
    }

	public StockTickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// to turn off hardware acceleration
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // LinearLayout, as a ViewGroup, skips onDraw unless this flag is cleared, and all content
        // here is painted in onDraw.
        setWillNotDraw(false);

		ResourceHelper helper = new ResourceHelper( context );
		riseIconId = helper.getDrawableId("ai_rise");
		fallIconId = helper.getDrawableId("ai_fall");
		stableIconId = helper.getDrawableId("ai_stable");
		voiceIconId = helper.getDrawableId("ai_voice");

		// The returned id is what RemoveHandler needs in unsubscribe.
		subscriptionId = StockService.AddHandler(stockHandler);

		voiceRect = new Rect();

		int[] dim  = {2,2};
		// Creates a 2x2 Rect array whose elements stay null until the loop below fills them.
		cellRects = (Rect[][])Array.newInstance(Rect.class, dim);

		for(int row = 0; row < 2; row++) {
            for(int col = 0; col < 2; col++) {
                cellRects[row][col] = new Rect();
            }
        }
        // Before layout the view reports 0x0, so this builds a zero-sized grid; onMeasure and
        // onSizeChanged rebuild it with real sizes.
        layoutRects(getWidth(), getHeight());
	}

	/**
	 * Builds the grid only when the size differs from the last call, so a new fontSize is applied
	 * at the next size change.
	 */
	private void layoutRects(int width, int height) {
        Rect rect = getRect();

        if (viewWidth == width && viewHeight == height)
            return;

        viewWidth = width;
        viewHeight = height;

        int gap = 2;
        // Icon column width is three of these. For fontSize 16: 16*0.9/2 = 7.2 becomes 7, plus 1
        // gives 8, so icon cells run from x=2 to 24.
        int vMargin = (int)(fontSize * 0.9 / 2) + 1;

        rect.left = 0;
        rect.right = viewWidth;
        rect.top = 0;
        rect.bottom = viewHeight;

        // cellRects[0][line]: icon cells, cellRects[1][line]: text cells
        for(int col = 0; col < 2; col++) {
            if(col == 0) {
                cellRects[0][col].left = gap;
                cellRects[0][col].right = vMargin * 3;
                cellRects[0][col].top = gap;
                cellRects[0][col].bottom = cellRects[0][col].top + (int)(fontSize * 0.9);
                cellRects[1][col].left = cellRects[0][col].right + gap;
                cellRects[1][col].right = rect.right - gap;
                cellRects[1][col].top = cellRects[0][col].top;
                cellRects[1][col].bottom = cellRects[0][col].bottom;

            }
            else {
                cellRects[0][col].left = cellRects[0][col - 1].left;
                cellRects[0][col].right = cellRects[0][col - 1].right;
                cellRects[0][col].top = cellRects[0][col - 1].bottom + gap;
                cellRects[0][col].bottom = cellRects[0][col].top + (int)(fontSize * 0.9);
                cellRects[1][col].left = cellRects[1][col - 1].left;
                cellRects[1][col].right = cellRects[1][col - 1].right;
                cellRects[1][col].top = cellRects[0][col].top;
                cellRects[1][col].bottom = cellRects[0][col].bottom;
            }
        }

        // The voice area covers both lines at the right end of the text column. On a 300 px wide
        // view its right edge is 298 and its left edge is 298-21 = 277.
        voiceRect.right = cellRects[1][1].right;
        voiceRect.left = voiceRect.right - (int)(fontSize * 0.9 * _VOICE_WIDTH_OVER_HEIGHT);
        voiceRect.top = cellRects[1][0].top;
        voiceRect.bottom = cellRects[1][1].bottom;
    }
    
    /**
     * Resolves the pair into a ticker and loads its comment. Before doing so, it restores a lost
     * subscription and ignores a pair that is 0 or Integer.MIN_VALUE.
     */
    public void showStock(int inServiceId, int inStockSeq) {
        STOCK_NAME_INFO StkNameInfo;

        // we had lost the subscription... just renew
        if(subscriptionId == Integer.MIN_VALUE)
            subscriptionId = StockService.AddHandler(stockHandler);

        // we also get null service/stock sequence.
        if(inServiceId == Integer.MIN_VALUE || inServiceId == 0 ||
           inStockSeq == Integer.MIN_VALUE || inStockSeq == 0)
            return;

        // The same stock skips the name lookup and only refreshes the comment.
        if( serviceId == inServiceId && stockSeq == inStockSeq && inStockSeq != Integer.MIN_VALUE ) {
            loadComment(false);
            return;
        }

        boolean oldRegisterFlag = registered;
        StkNameInfo = new STOCK_NAME_INFO();
        // The byte cast keeps only the low 8 bits of the service id.
        StkNameInfo.ServiceID = (byte)inServiceId;
        StkNameInfo.StockSeq = inStockSeq;
        RTStockNameInfo.GetStockNameInfo(StkNameInfo);
        serviceId = inServiceId;
        stockSeq = inStockSeq;
        // The stock's StockID text becomes the key matched against incoming messages and sent to
        // AlanAPI.
        ticker = String.valueOf(StkNameInfo.StockName.StockID);
        // An explicitly shown stock replaces any parked pair, so a later restore cannot bring back
        // an older stock.
        savedServiceId = Integer.MIN_VALUE;
        savedStockSeq = Integer.MIN_VALUE;
        loadComment(true);
    }

    public void setBkColor(int bkColor) {
        // set the background color
        if(this.bkColor != bkColor) {
            this.bkColor = bkColor;
            this.setBackgroundColor(this.bkColor);
        }
    }

    public void setHandler(Handler listener) {
        this.listener = listener;
    }
    
    public void setFontSize(float sz, float horFactor, float verFactor, float fontThumbName) {
        // Only the base size is kept; it sets the 0.9*fontSize text height and the grid once
        // layoutRects runs for a new size.
        fontSize = sz;
    }
    
    public void setRegister(boolean flag) {
        registered = flag;
    }
    
    /**
     * Lays out from the measure-spec sizes before the final size is known; onSizeChanged redoes it
     * with the settled size.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        layoutRects(width, height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onSizeChanged(int width, int height, int oldW, int oldH) {

        // Re-shows the current stock, or else the parked one, so the comment is reloaded for the
        // new size.
        if(stockSeq != Integer.MIN_VALUE)
            showStock(serviceId, stockSeq);
        else
        if(savedStockSeq != Integer.MIN_VALUE && stockSeq == Integer.MIN_VALUE )
            showStock(savedServiceId, savedStockSeq);

        layoutRects(width, height);

        super.onSizeChanged(width, height, oldW, oldH);
    }
    
    /**
     * Replaces the comment with a new request for the current ticker. stockHandler also calls this
     * when an update message for the same ticker arrives.
     */
    public void loadComment(boolean showWaiting) { 

         if(tickerComment != null) {
            tickerComment = null;
        }

        tickerComment = new ALAN_TICKER_COMMENT_TW();
        tickerComment.Ticker = this.ticker;

        AlanAPI.GetTickerCommentTW(tickerComment);

        // Schedules onDraw, which reads the comment object's fields at draw time.
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
        super.onDraw(canvas);
    }

    private void drawContent(Canvas canvas) {
        int alignMode;

        // getRect returns a new Rect on each call, so these three never alias.
        Rect gfxRect = getRect();
        Rect textRect1 = getRect();
        Rect textRect2 = getRect();
        String s;
        Drawable drawable;
        int width1, width2;

        textPainter.setCanvas(canvas);
        textPainter.setTextScale(0.8f);
        textPainter.setCenterVertical(true);
        gfxRect.left = 0;
        gfxRect.right = viewWidth - 1;
        gfxRect.top = 0;
        gfxRect.bottom = viewHeight - 1;
        // The whole view is filled with a fixed translucent color before anything else, even when
        // there is no comment.
        textPainter.fillRect(0xBB323232, gfxRect);
        textPainter.setOffset((short)3, (short)2);

        // A single icon spans both lines of the icon column, chosen by the sign of Thumb: zero is
        // stable, negative is fall and positive is rise.
        if(tickerComment != null && tickerComment.NoData == false) {
            gfxRect.set(cellRects[0][0]);
            gfxRect.bottom = cellRects[0][1].bottom;

            if(tickerComment.Thumb == 0) {
                drawable = context.getResources().getDrawable(stableIconId);
                if (drawable != null) {
                    drawable.setBounds(gfxRect.left, gfxRect.top, gfxRect.right, gfxRect.bottom);
                    drawable.draw(canvas);
                }

            }
            else if (tickerComment.Thumb < 0) {
                drawable = context.getResources().getDrawable(fallIconId);
                if (drawable != null) {
                    drawable.setBounds(gfxRect.left, gfxRect.top, gfxRect.right, gfxRect.bottom);
                    drawable.draw(canvas);
                }
            } else if (tickerComment.Thumb > 0) {
                drawable = context.getResources().getDrawable(riseIconId);
                if (drawable != null) {
                    drawable.setBounds(gfxRect.left, gfxRect.top, gfxRect.right, gfxRect.bottom);
                    drawable.draw(canvas);
                }
            }
        }

        if(tickerComment != null && tickerComment.NoData == false) {
            String str;
            int length;
            int position;

            s = tickerComment.Comment;
            length = s.length();
            textRect1.set(cellRects[1][0]);
            // Both text lines stop 2 px left of the voice icon so the text never runs under it.
            textRect1.right = voiceRect.left - 2;
            textRect2.set(cellRects[1][1]);
            textRect2.right = voiceRect.left - 2;
            width1 = textRect1.width();
            width2 = textRect2.width();

            if(textPainter.measureText((short) ( 0.9 * fontSize), s) > width1) {
                // Search starts at min(5, length-1) and grows by one. For example, if 12
                // characters are the first to reach width1, the loop stops at 12 and the step
                // below backs off to 11.
                position = Math.min(5, length - 1);

                // find the longest prefix that fits into the first line
                do {
                    position++;
                    s = tickerComment.Comment.substring(0, position);
                } while(textPainter.measureText((short)(0.9 * fontSize), s) < width1);

                position--;
                s = s.substring(0, position);
                // Sets align mode 1 for this draw; the previous mode it returns is restored right
                // after.
                alignMode = textPainter.swapAlignMode((short)1);
                textPainter.drawClippedText(Color.WHITE, (short)(0.9 * fontSize), textRect1, s, (short)(position));
                textPainter.setAlignMode((short)alignMode);
                str = tickerComment.Comment.substring(position, length);
                int titleWidth = textPainter.measureText((short)(0.9 * fontSize), str);

                // shorten the rest for the second line and append an ellipsis
                if(titleWidth > width2) {
                    // Drops one character from the end per pass and appends "...", stopping once
                    // it fits width2 or the remainder is used up. For example, 15 remaining
                    // characters become 14 plus "...", then 13 plus "...".
                    do {
                        if(position < --length) {
                            str = tickerComment.Comment.substring(position, length);
                            str = str + "...";
                            titleWidth = textPainter.measureText((short)(0.9 * fontSize), str);
                        }
                    } while(titleWidth > width2 && position < length);
                }
                // The drawn character count now includes the appended ellipsis.
                length = str.length();

                alignMode = textPainter.swapAlignMode((short)1);
                textPainter.drawClippedText(Color.WHITE, (short)(0.9 * fontSize), textRect2, str, (short)(length));
                textPainter.setAlignMode((short)alignMode);
            }
            else {
                alignMode = textPainter.swapAlignMode((short)1);
                textPainter.drawClippedText(Color.WHITE, (short)(0.9 * fontSize), textRect1, s, (short)(length));
                textPainter.setAlignMode((short)alignMode);
            }
        }

        // The voice icon is drawn whether or not there is a comment, inset by fontSize/4 at top
        // and bottom (4 px at size 16).
        drawable = context.getResources().getDrawable(voiceIconId);
        if(drawable != null) {
            gfxRect.set(voiceRect);
            gfxRect.top = gfxRect.top + (int) (fontSize / 4);
            gfxRect.bottom = gfxRect.bottom - (int) (fontSize / 4);
            drawable.setBounds(gfxRect.left, gfxRect.top, gfxRect.right, gfxRect.bottom);
            drawable.draw(canvas);
        }
    }

    /**
     * Always returns true so the view keeps the gesture and receives ACTION_UP. Only with a valid
     * stock and a listener does ACTION_UP request the PDF link. The listener itself is messaged
     * later by stockHandler when the matching 2012 message arrives.
     */
    public boolean onTouchEvent(MotionEvent event) {

        if(this.serviceId != Integer.MIN_VALUE && this.serviceId != 0 &&
           this.stockSeq != Integer.MIN_VALUE && this.stockSeq != 0) {
            try {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if(listener != null) {
                            ALAN_PDF_LINK_TW pdfLink = new ALAN_PDF_LINK_TW();
                            pdfLink.Ticker = ticker;
                            pdfLink.OperType = true;
                            AlanAPI.GetPDFLinkTW(pdfLink);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
                return true;
            }
        }

        return true;
    }

    private Rect getRect() {
        return new Rect();
    }


    /**
     * Public way to drop the subscription; the pair is parked as on hiding.
     */
    public void stop() {
        unsubscribe();
    }

    /**
     * Removes the handler and marks the subscription as lost so showStock re-adds it. While a
     * stock is shown, it keeps the current pair in the saved fields so it can be shown again.
     * Clearing ticker stops late messages from matching.
     */
    private void unsubscribe() {

        if(subscriptionId != Integer.MIN_VALUE) {
            StockService.RemoveHandler(subscriptionId);
            subscriptionId = Integer.MIN_VALUE;
        }
        if(stockSeq != Integer.MIN_VALUE) {
            boolean oldRegisterFlag = registered;
            savedServiceId = serviceId;
            savedStockSeq = stockSeq;
            serviceId = Integer.MIN_VALUE;
            stockSeq = Integer.MIN_VALUE;
            ticker = "";
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so messages
     * are handled there. Only what == 1001 with service 42 from arg1 is acted on, and obj must be
     * the ticker string.
     */
    public Handler stockHandler = new Handler() {
        public void handleMessage(Message msg) {
            int serviceID_MSG;
            int messageID;

            if (msg.what == 1001)
            {
                serviceID_MSG = StockMessage.GetServiceID(msg.arg1);
                if(serviceID_MSG == 42) {
                    messageID = StockMessage.GetMessageID(msg.arg1);
                    String keyStr = (String)msg.obj;
                    // AI Tick update
                    if(messageID == 2013) {
                        // Messages for other tickers, including any arriving after unsubscribe
                        // cleared ticker, are ignored.
                        if(ticker.equals(keyStr))
                            loadComment(false);
                    }
                    // AI Tick PDF
                    else if(messageID == 2012) {
                        if(ticker.equals(keyStr)) {
                            if(listener != null) {
                                // Tells the listener which pair the PDF message belongs to, with
                                // serviceId in arg1 and stockSeq in arg2.
                                Message m = new Message();
                                m.what = 8002;
                                m.arg1 = serviceId;
                                m.arg2 = stockSeq;
                                listener.sendMessage(m);
                            }
                        }
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Reacts only to real changes in visibility. Becoming visible re-registers and shows the
     * current or parked stock; becoming hidden unsubscribes.
     */
    protected void onWindowVisibilityChanged(int visibility) {
        if(visibility == VISIBLE) {
            if(windowVisible == false) {
                windowVisible = true;
                if(subscriptionId == Integer.MIN_VALUE)
                    subscriptionId = StockService.AddHandler(stockHandler);
                if(stockSeq != Integer.MIN_VALUE)
                    showStock(serviceId, stockSeq);
                else
                if(savedStockSeq != Integer.MIN_VALUE && stockSeq == Integer.MIN_VALUE )
                    showStock(savedServiceId, savedStockSeq);
            }
        }
        else {
            if(windowVisible == true) {
                windowVisible = false;
                unsubscribe();
            }
        }
        super.onWindowVisibilityChanged(visibility);
    }

}
