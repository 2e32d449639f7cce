/*
 * Builds and fills a black quote panel that shows the last trade price and its change, plus five
 * levels of bid and ask prices and volumes, and turns taps on those cells into level selections.
 * The constructor derives row heights from the text size and builds every child view once. Each
 * onMeasure then recomputes row heights and column widths from the measured width before the base
 * measure runs. updateQuotes takes one STOCK_DATA snapshot, writes the trade row and three views
 * owned by the caller, then requests the five-level book through RTStockDataInfo and copies it
 * into the grid. clearValues blanks the grid, and onClick reports the tapped level to whichever
 * OnBestFiveClickListener was set.
 */
package com.syronex.ui.orderview;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_FIVE_BIDASK;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.etenwidget.PriceTextView;

import java.util.EventListener;

/**
 * A vertical stack of horizontal rows that is also the click listener of every tappable price and
 * volume cell, so all taps go through onClick.
 */
public class BestFivePriceView extends LinearLayout implements View.OnClickListener
{
	private Context context = null;
	/**
	 * Last measured width and height in pixels; the 600 defaults apply only until the first
	 * onMeasure overwrites them from the measure spec.
	 */
	private int viewWidth = 600;
	private int viewHeight = 600;
	/**
	 * Text size in pixels, applied to every child with COMPLEX_UNIT_PX; the constructor replaces
	 * the default, and row heights and label width are derived from it.
	 */
	float textSize = 18;
	
	/**
	 * Title and header row heights in pixels; the constructor overwrites these defaults with 1.5
	 * and 1.3 times the text size.
	 */
	int titleRowHeight = 40;
	int headerRowHeight = 35;
	int defaultRowHeight = 50;
	int defaultColumnWidth = 80;
	/**
	 * Height of the five quote rows and width of one price or volume column; applySizes recomputes
	 * both on every measure, so these initial values hold only before the first measure.
	 */
	int rowHeight = defaultRowHeight;
	int cellWidth = defaultColumnWidth;
	/**
	 * Width of the narrow middle caption column, recomputed in applySizes as 1.2 times the text
	 * size.
	 */
	int labelWidth = 40;
	
	/**
	 * Receiver of level selections; while it is null, taps are only logged.
	 */
	private OnBestFiveClickListener listener = null;
	/**
	 * View ids used as click keys. Bids use 1 to 5 and asks 11 to 15, so subtracting 1 or 11 in
	 * onClick gives the zero-based book level. The price cell and volume cell of one level share
	 * an id, so a tap on either reports the same level.
	 */
	final int idTrade = 0;
	final int idBid1 = 1;
	final int idBid2 = 2;
	final int idBid3 = 3;
	final int idBid4 = 4;
	final int idBid5 = 5;
	final int idAsk1 = 11;
	final int idAsk2 = 12;
	final int idAsk3 = 13;
	final int idAsk4 = 14;
	final int idAsk5 = 15;
	
	// Layout Member
	private LinearLayout[] rows = null;
	
	/**
	 * Trade row cells: two captions, the last price and the change; of these, only the last price
	 * cell is made clickable.
	 */
	private TextView tradeLabel = null;
	private TextView  changeLabel = null;
	private PriceTextView tradePrice = null;
	private PriceTextView changeValue = null;
	
	/**
	 * Side captions above the book, each later given half the view width.
	 */
	private TextView buyHeader = null;
	private TextView sellHeader = null;
	
	// Bid
	private TextView priceHeaderBid = null;
	private TextView volHeaderBid = null;
	
	// Ask
	private TextView priceHeaderAsk = null;
	private TextView volHeaderAsk = null;
	
	// 随着 View 的大小变化调整
	private TextView buyLabel2 = null;
	/**
	 * Middle-column captions, one per quote row and each labelWidth wide; together with
	 * orderLabel1 they stack one character per row down the centre of the book.
	 */
	private TextView sellLabel3 = null;
	private TextView priceLabel4 = null;
	private TextView volumeLabel5 = null;
	private TextView orderLabel1 = null;
	
	/**
	 * Cells of book level 1; levels 2 to 5 below follow the same pattern and are filled from index
	 * n-1 of the best-five arrays.
	 */
	private PriceTextView bidPrice1 = null;	
	private PriceTextView bidVol1 = null;
	private PriceTextView askPrice1 = null;
	private PriceTextView askVol1 = null;
	
	private PriceTextView bidPrice2 = null;	
	private PriceTextView bidVol2 = null;
	private PriceTextView askPrice2 = null;
	private PriceTextView askVol2 = null;
	
	private PriceTextView bidPrice3 = null;	
	private PriceTextView bidVol3 = null;
	private PriceTextView askPrice3 = null;
	private PriceTextView askVol3 = null;
	
	private PriceTextView bidPrice4 = null;	
	private PriceTextView bidVol4 = null;
	private PriceTextView askPrice4 = null;
	private PriceTextView askVol4 = null;
	
	private PriceTextView bidPrice5 = null;	
	private PriceTextView bidVol5 = null;
	private PriceTextView askPrice5 = null;
	private PriceTextView askVol5 = null;
		
	/**
	 * Stores the context and text size, derives the title and header row heights, and builds all
	 * children; sizes that depend on the view width wait for onMeasure. With size 20, the title
	 * row is (int)(20 × 1.5) = 30 px and the header row (int)(20 × 1.3) = 26 px.
	 */
	public BestFivePriceView(Context ctx, float size)
	{
		super(ctx);
		context = ctx;
		setOrientation(VERTICAL);
		
		textSize = size;
		titleRowHeight = (int)(textSize * 1.5);		
		headerRowHeight = (int)(textSize * 1.3);
		buildViews();
	}
	
	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
	{
		// Only the size part of each spec is kept and the mode is ignored, so AT_MOST and EXACTLY
		// bounds are treated alike.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		Log.d("Order", "[OptionsBestFivePriceView-onMeasure]" + viewWidth + "," + viewHeight);
		// Sizes are applied before delegating, so the base LinearLayout measure in this same pass
		// already sees the updated row params and cell widths.
		applySizes();
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Creates the eight row containers and every cell once, and wires the clickable cells to this
	 * view with their level ids; all sizing is left to applySizes. Quote rows run left to right as
	 * bid volume, bid price, middle caption, ask price, ask volume. Bid prices are right-aligned
	 * and ask prices left-aligned, so both sit against the middle column, while volumes sit at the
	 * outer edges.
	 */
	private void buildViews()
	{
		// Row 0 is the trade row, row 1 holds the side captions, and rows 3 to 7 hold book levels
		// 1 to 5; applySizes relies on this indexing to pick each row's height.
		rows = new LinearLayout[8];
		for (int row = 0; row < 8; row++)
		{
			rows[row] = new LinearLayout(context);
			rows[row].setOrientation(LinearLayout.HORIZONTAL);
			rows[row].setBackgroundColor(Color.BLACK);
			// The WRAP_CONTENT height given here is replaced by applySizes on each measure.
			rows[row].setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17.0f));
		}
		
		tradeLabel = new TextView(context);
		tradeLabel.setText("成交價");
		tradeLabel.setTextColor(Color.WHITE);
		tradeLabel.setBackgroundColor(Color.BLACK);
		tradeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tradeLabel.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		rows[0].addView(tradeLabel);
		
		tradePrice = new PriceTextView(context);
		tradePrice.setText("");
		tradePrice.setTextColor(Color.WHITE);
		tradePrice.setBackgroundColor(Color.BLACK);
		tradePrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// Tapping the last price reports TRADE through onClick; the change cell gets no click
		// listener.
		tradePrice.setOnClickListener(this);
		tradePrice.setId(idTrade);
		tradePrice.setGravity(Gravity.CENTER);
		rows[0].addView(tradePrice, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 17.0f));
		
		changeLabel = new TextView(context);
		changeLabel.setText("漲跌");
		changeLabel.setTextColor(Color.WHITE);
		changeLabel.setBackgroundColor(Color.BLACK);
		changeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		changeLabel.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		rows[0].addView(changeLabel);
		
		changeValue = new PriceTextView(context);
		changeValue.setText("");
		changeValue.setTextColor(Color.WHITE);
		changeValue.setBackgroundColor(Color.BLACK);
		changeValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		changeValue.setGravity(Gravity.CENTER);
		rows[0].addView(changeValue, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 17.0f));
		
		// The order of the addView calls on this view fixes the top-to-bottom order of the rows.
		addView(rows[0]);
		
		// Row 1 - 買賣盤
		buyHeader = new TextView(context);
		buyHeader.setText("買");
		buyHeader.setTextColor(Color.BLACK);
		// The buy caption sits on 0xFFED1C24 and the sell caption on green, both with black text.
		buyHeader.setBackgroundColor(0xFFED1C24);
		buyHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		buyHeader.setGravity(Gravity.CENTER);
		rows[1].addView(buyHeader);
		
		sellHeader = new TextView(context);
		sellHeader.setText("賣");
		sellHeader.setTextColor(Color.BLACK);
		sellHeader.setBackgroundColor(Color.GREEN);
		sellHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		sellHeader.setGravity(Gravity.CENTER);
		rows[1].addView(sellHeader);
		
		addView(rows[1]);
		
		// Price and volume headers
		
		priceHeaderBid = new TextView(context);
		priceHeaderBid.setText("價");
		priceHeaderBid.setTextColor(Color.WHITE);
		priceHeaderBid.setBackgroundColor(Color.BLACK);
		priceHeaderBid.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		priceHeaderBid.setGravity(Gravity.CENTER);

		volHeaderBid = new TextView(context);
		volHeaderBid.setText("量");
		volHeaderBid.setTextColor(Color.WHITE);
		volHeaderBid.setBackgroundColor(Color.BLACK);
		volHeaderBid.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		volHeaderBid.setGravity(Gravity.CENTER);

		priceHeaderAsk = new TextView(context);
		priceHeaderAsk.setText("價");
		priceHeaderAsk.setTextColor(Color.WHITE);
		priceHeaderAsk.setBackgroundColor(Color.BLACK);
		priceHeaderAsk.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		priceHeaderAsk.setGravity(Gravity.CENTER);
		
		volHeaderAsk = new TextView(context);
		volHeaderAsk.setText("量");
		volHeaderAsk.setTextColor(Color.WHITE);
		volHeaderAsk.setBackgroundColor(Color.BLACK);
		volHeaderAsk.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		volHeaderAsk.setGravity(Gravity.CENTER);
		
		// Row 3
		bidPrice1 = new PriceTextView(context);
		bidPrice1.setText("");
		bidPrice1.setTextColor(Color.WHITE);
		bidPrice1.setBackgroundColor(Color.BLACK);
		bidPrice1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bidPrice1.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		bidPrice1.setOnClickListener(this);
		bidPrice1.setId(idBid1);

		bidVol1 = new PriceTextView(context);
		bidVol1.setText("");
		// Level 1 volumes use text colour 0xFFEEC900, the same as the middle caption background,
		// while volumes at the deeper levels use white.
		bidVol1.setTextColor(0xFFEEC900);
		bidVol1.setBackgroundColor(Color.BLACK);
		bidVol1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bidVol1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		bidVol1.setOnClickListener(this);
		// Shares idBid1 with bidPrice1, so a tap on the volume selects the same level as a tap on
		// the price.
		bidVol1.setId(idBid1);
		
		orderLabel1 = new TextView(context);
		orderLabel1.setText("委");
		orderLabel1.setTextColor(Color.BLACK);
		orderLabel1.setBackgroundColor(0xFFEEC900);
		orderLabel1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		orderLabel1.setGravity(Gravity.CENTER);

		rows[3].addView(bidVol1, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17.0f));	
		rows[3].addView(bidPrice1, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17.0f));
		rows[3].addView(orderLabel1, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17.0f));
		
		askPrice1 = new PriceTextView(context);
		askPrice1.setText("");
		askPrice1.setTextColor(Color.WHITE);
		askPrice1.setBackgroundColor(Color.BLACK);
		askPrice1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		askPrice1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		askPrice1.setOnClickListener(this);
		askPrice1.setId(idAsk1);

		askVol1 = new PriceTextView(context);
		askVol1.setText("");
		askVol1.setTextColor(0xFFEEC900);
		askVol1.setBackgroundColor(Color.BLACK);
		askVol1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		askVol1.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		askVol1.setOnClickListener(this);
		askVol1.setId(idAsk1);

		// Ask cells follow the caption in price-then-volume order, mirroring the bid side.
		rows[3].addView(askPrice1, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17.0f));
		rows[3].addView(askVol1, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17.0f));
		
		addView(rows[3]);
		
		// Row 4
		bidPrice2 = new PriceTextView(context);
		bidPrice2.setText("");
		bidPrice2.setTextColor(Color.WHITE);
		bidPrice2.setBackgroundColor(Color.BLACK);
		bidPrice2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bidPrice2.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		bidPrice2.setOnClickListener(this);
		bidPrice2.setId(idBid2);

		bidVol2 = new PriceTextView(context);
		bidVol2.setText("");
		bidVol2.setTextColor(Color.WHITE);
		bidVol2.setBackgroundColor(Color.BLACK);
		bidVol2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bidVol2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		bidVol2.setOnClickListener(this);
		bidVol2.setId(idBid2);
		
		buyLabel2 = new TextView(context);
		buyLabel2.setText("買");
		buyLabel2.setTextColor(Color.BLACK);
		buyLabel2.setBackgroundColor(0xFFEEC900);
		buyLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		buyLabel2.setGravity(Gravity.CENTER);

		rows[4].addView(bidVol2, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17.0f));
		rows[4].addView(bidPrice2, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17.0f));
		rows[4].addView(buyLabel2, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17.0f));
		
		askPrice2 = new PriceTextView(context);
		askPrice2.setText("");
		askPrice2.setTextColor(Color.WHITE);
		askPrice2.setBackgroundColor(Color.BLACK);
		askPrice2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		askPrice2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		askPrice2.setOnClickListener(this);
		askPrice2.setId(idAsk2);

		askVol2 = new PriceTextView(context);
		askVol2.setText("");
		askVol2.setTextColor(Color.WHITE);
		askVol2.setBackgroundColor(Color.BLACK);
		askVol2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		askVol2.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		askVol2.setOnClickListener(this);
		askVol2.setId(idAsk2);

		rows[4].addView(askPrice2, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17.0f));
		rows[4].addView(askVol2, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17.0f));

		addView(rows[4]);
		
		// Row 5
		bidPrice3 = new PriceTextView(context);
		bidPrice3.setText("");
		bidPrice3.setTextColor(Color.WHITE);
		bidPrice3.setBackgroundColor(Color.BLACK);
		bidPrice3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bidPrice3.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		bidPrice3.setOnClickListener(this);
		bidPrice3.setId(idBid3);

		bidVol3 = new PriceTextView(context);
		bidVol3.setText("");
		bidVol3.setTextColor(Color.WHITE);
		bidVol3.setBackgroundColor(Color.BLACK);
		bidVol3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bidVol3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		bidVol3.setOnClickListener(this);
		bidVol3.setId(idBid3);
		
		sellLabel3 = new TextView(context);
		sellLabel3.setText("賣");
		sellLabel3.setTextColor(Color.BLACK);
		sellLabel3.setBackgroundColor(0xFFEEC900);
		sellLabel3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		sellLabel3.setGravity(Gravity.CENTER);

		rows[5].addView(bidVol3, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17.0f));
		rows[5].addView(bidPrice3, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17.0f));
		rows[5].addView(sellLabel3, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17.0f));
		
		askPrice3 = new PriceTextView(context);
		askPrice3.setText("");
		askPrice3.setTextColor(Color.WHITE);
		askPrice3.setBackgroundColor(Color.BLACK);
		askPrice3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		askPrice3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		askPrice3.setOnClickListener(this);
		askPrice3.setId(idAsk3);

		askVol3 = new PriceTextView(context);
		askVol3.setText("");
		askVol3.setTextColor(Color.WHITE);
		askVol3.setBackgroundColor(Color.BLACK);
		askVol3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		askVol3.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		askVol3.setOnClickListener(this);
		askVol3.setId(idAsk3);

		rows[5].addView(askPrice3, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17.0f));
		rows[5].addView(askVol3, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17.0f));
		
		addView(rows[5]);
		
		// Row 6
		bidPrice4 = new PriceTextView(context);
		bidPrice4.setText("");
		bidPrice4.setTextColor(Color.WHITE);
		bidPrice4.setBackgroundColor(Color.BLACK);
		bidPrice4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bidPrice4.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		bidPrice4.setOnClickListener(this);
		bidPrice4.setId(idBid4);

		bidVol4 = new PriceTextView(context);
		bidVol4.setText("");
		bidVol4.setTextColor(Color.WHITE);
		bidVol4.setBackgroundColor(Color.BLACK);
		bidVol4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bidVol4.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		bidVol4.setOnClickListener(this);
		bidVol4.setId(idBid4);
		
		priceLabel4 = new TextView(context);
		priceLabel4.setText("價");
		priceLabel4.setTextColor(Color.BLACK);
		priceLabel4.setBackgroundColor(0xFFEEC900);
		priceLabel4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		priceLabel4.setGravity(Gravity.CENTER);

		rows[6].addView(bidVol4, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17.0f));
		rows[6].addView(bidPrice4, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17.0f));
		rows[6].addView(priceLabel4, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17.0f));
		
		askPrice4 = new PriceTextView(context);
		askPrice4.setText("");
		askPrice4.setTextColor(Color.WHITE);
		askPrice4.setBackgroundColor(Color.BLACK);
		askPrice4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		askPrice4.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		askPrice4.setOnClickListener(this);
		askPrice4.setId(idAsk4);

		askVol4 = new PriceTextView(context);
		askVol4.setText("");
		askVol4.setTextColor(Color.WHITE);
		askVol4.setBackgroundColor(Color.BLACK);
		askVol4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		askVol4.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		askVol4.setOnClickListener(this);
		askVol4.setId(idAsk4);

		rows[6].addView(askPrice4, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17.0f));
		rows[6].addView(askVol4, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17.0f));
		
		addView(rows[6]);
		
		// Row 7
		bidPrice5 = new PriceTextView(context);
		bidPrice5.setText("");
		bidPrice5.setTextColor(Color.WHITE);
		bidPrice5.setBackgroundColor(Color.BLACK);
		bidPrice5.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bidPrice5.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		bidPrice5.setOnClickListener(this);
		bidPrice5.setId(idBid5);

		bidVol5 = new PriceTextView(context);
		bidVol5.setText("");
		bidVol5.setTextColor(Color.WHITE);
		bidVol5.setBackgroundColor(Color.BLACK);
		bidVol5.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bidVol5.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		bidVol5.setOnClickListener(this);
		bidVol5.setId(idBid5);
		
		volumeLabel5 = new TextView(context);
		volumeLabel5.setText("量");
		volumeLabel5.setTextColor(Color.BLACK);
		volumeLabel5.setBackgroundColor(0xFFEEC900);
		volumeLabel5.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		volumeLabel5.setGravity(Gravity.CENTER);

		rows[7].addView(bidVol5, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17.0f));
		rows[7].addView(bidPrice5, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17.0f));
		rows[7].addView(volumeLabel5, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17.0f));
		
		askPrice5 = new PriceTextView(context);
		askPrice5.setText("");
		askPrice5.setTextColor(Color.WHITE);
		askPrice5.setBackgroundColor(Color.BLACK);
		askPrice5.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		askPrice5.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		askPrice5.setOnClickListener(this);
		askPrice5.setId(idAsk5);

		askVol5 = new PriceTextView(context);
		askVol5.setText("");
		askVol5.setTextColor(Color.WHITE);
		askVol5.setBackgroundColor(Color.BLACK);
		askVol5.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		askVol5.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		askVol5.setOnClickListener(this);
		askVol5.setId(idAsk5);

		rows[7].addView(askPrice5, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17.0f));
		rows[7].addView(askVol5, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17.0f));
		
		addView(rows[7]);
	}
	
	/**
	 * Derives the sizes for this measure from viewWidth and textSize and pushes them into each
	 * row's layout params and each cell's width and height. A quote row splits the width into four
	 * equal columns plus the caption. With viewWidth 600 and textSize 20, labelWidth is 24 and
	 * cellWidth is (600 - 24) / 4 = 144, so 4 × 144 + 24 fills 600 exactly. Integer division drops
	 * leftover pixels, so width 603 still gives 144.
	 */
	private void applySizes()
	{
		// Quote rows reuse the title row height, so the trade row and the five book rows are all
		// the same height.
		rowHeight = titleRowHeight;
		labelWidth = (int)(textSize * 1.2);
		cellWidth = (viewWidth - labelWidth)/ 4; 
		// The row's existing params are changed in place, so requestLayout is needed for the row
		// to pick up the change.
		ViewGroup.LayoutParams lp = rows[0].getLayoutParams();
		lp.width = viewWidth;
		lp.height = titleRowHeight;
		rows[0].requestLayout();
		
		// Rows 1 and 2 take the header height; rows 3 to 7 below take the quote row height.
		for (int row = 1; row < 3; row++)
		{
			lp = rows[row].getLayoutParams();
			lp.width = viewWidth;
			lp.height = headerRowHeight;
			rows[row].requestLayout();
		}
		
		for (int row = 3; row < 8; row++)
		{
			lp = rows[row].getLayoutParams();
			lp.width = viewWidth;
			lp.height = rowHeight;
			rows[row].requestLayout();
		}
	
		// TextView.setWidth and setHeight fix both the minimum and the maximum size in pixels, so
		// these cells keep the computed size whatever their text length. In the trade row,
		// changeValue is not given a fixed width here.
		tradeLabel.setWidth(cellWidth);
		tradeLabel.setHeight(titleRowHeight);
		changeLabel.setWidth(cellWidth);
		changeLabel.setHeight(titleRowHeight);
		tradePrice.setWidth(cellWidth);
		tradePrice.setHeight(titleRowHeight);
		
		// Each side caption gets viewWidth/2, which is 300 for a width of 600, so the buy caption
		// spans the bid half and the sell caption the ask half.
		buyHeader.setWidth(viewWidth/2);
		buyHeader.setHeight(headerRowHeight);
		sellHeader.setWidth(viewWidth/2);
		sellHeader.setHeight(headerRowHeight);
		
		priceHeaderBid.setWidth(cellWidth);
		priceHeaderBid.setHeight(headerRowHeight);
		volHeaderBid.setWidth(cellWidth);
		volHeaderBid.setHeight(headerRowHeight);
		
		priceHeaderAsk.setWidth(cellWidth);
		priceHeaderAsk.setHeight(headerRowHeight);
		volHeaderAsk.setWidth(cellWidth * 2);
		volHeaderAsk.setHeight(headerRowHeight);
		
		// Row1
		bidPrice1.setWidth(cellWidth);
		bidPrice1.setHeight(rowHeight);
		bidVol1.setWidth(cellWidth);
		bidVol1.setHeight(rowHeight);
		// Middle captions take the narrow labelWidth rather than cellWidth, which is what leaves
		// room for four equal columns.
		orderLabel1.setWidth(labelWidth);
		orderLabel1.setHeight(rowHeight);
		
		askPrice1.setWidth(cellWidth);
		askPrice1.setHeight(rowHeight);
		askVol1.setWidth(cellWidth);
		askVol1.setHeight(rowHeight);
		
		// Row2
		bidPrice2.setWidth(cellWidth);
		bidPrice2.setHeight(rowHeight);
		bidVol2.setWidth(cellWidth);
		bidVol2.setHeight(rowHeight);
		buyLabel2.setWidth(labelWidth);
		buyLabel2.setHeight(rowHeight);
		
		askPrice2.setWidth(cellWidth);
		askPrice2.setHeight(rowHeight);
		askVol2.setWidth(cellWidth);
		askVol2.setHeight(rowHeight);
		
		// Row3
		bidPrice3.setWidth(cellWidth);
		bidPrice3.setHeight(rowHeight);
		bidVol3.setWidth(cellWidth);
		bidVol3.setHeight(rowHeight);
		sellLabel3.setWidth(labelWidth);
		sellLabel3.setHeight(rowHeight);
		
		askPrice3.setWidth(cellWidth);
		askPrice3.setHeight(rowHeight);
		askVol3.setWidth(cellWidth);
		askVol3.setHeight(rowHeight);
		
		// Row4
		bidPrice4.setWidth(cellWidth);
		bidPrice4.setHeight(rowHeight);
		bidVol4.setWidth(cellWidth);
		bidVol4.setHeight(rowHeight);
		priceLabel4.setWidth(labelWidth);
		priceLabel4.setHeight(rowHeight);
		
		askPrice4.setWidth(cellWidth);
		askPrice4.setHeight(rowHeight);
		askVol4.setWidth(cellWidth);
		askVol4.setHeight(rowHeight);
		
		// Row5
		bidPrice5.setWidth(cellWidth);
		bidPrice5.setHeight(rowHeight);
		bidVol5.setWidth(cellWidth);
		bidVol5.setHeight(rowHeight);
		volumeLabel5.setWidth(labelWidth);
		volumeLabel5.setHeight(rowHeight);
		
		askPrice5.setWidth(cellWidth);
		askPrice5.setHeight(rowHeight);
		askVol5.setWidth(cellWidth);
		askVol5.setHeight(rowHeight);
	}
	
	/**
	 * Refreshes the trade row, the caller's textBid, textAsk and textLast, and the five-level grid
	 * from one snapshot. The value -2147483648 in Close, Refp, Bid or Ask is treated as absent,
	 * and "----" is shown in place of a price. Shown prices are coloured by comparing them with
	 * stkData.Refp. decimalX is only logged. stkData and the three passed views are dereferenced
	 * without null checks, so all must be non-null.
	 */
	public void updateQuotes(STOCK_DATA stkData, int fundId, byte qryOption, PriceTextView textBid, PriceTextView textAsk, PriceTextView textLast, int decimalX)
	{
		AppLog.forceWarning("Order", "[decimalX]" + decimalX);
		// Update Row0
		if (stkData.Close != -2147483648L && stkData.Refp != -2147483648L)
		{
			// The trade row needs both Close and Refp, because the price and change cells are
			// computed against Refp; setPrice also receives UpStop and DownStop.
			tradePrice.setPrice(stkData.Close, stkData.Refp, stkData.UpStop, stkData.DownStop, true, fundId);
			changeValue.setChange(stkData.Close, stkData.Refp, stkData.VolOne, fundId);
			// Three-way colour choice, also used for bid and ask: equal to Refp passes 0xFF6495ED,
			// above passes 0xFFFF0000, below passes 0xFF009100. For example, Close 10050 against
			// Refp 10000 takes the 0xFFFF0000 branch.
			if (stkData.Close == stkData.Refp)
			{
				textLast.setValue(stkData.Close, true, fundId, 0xFF6495ED);
			}	
			else if (stkData.Close > stkData.Refp)
			{
				textLast.setValue(stkData.Close, true, fundId, 0xFFFF0000);
			}
			else
			{
				textLast.setValue(stkData.Close, true, fundId, 0xFF009100);
			}			
		}
		else
		{
			// If either Close or Refp is absent, the trade price, the change and textLast all show
			// "----" after resetState.
			tradePrice.resetState();
			tradePrice.setText("----");
			changeValue.resetState();
			changeValue.setText("----");
			
			textLast.resetState();
			textLast.setText("----");
		}
		
		// Update BidAsk info
		if (stkData.Bid != -2147483648L)
		{
			// Bid is compared with Refp even when Refp holds -2147483648; in that case any present
			// Bid is greater and takes the 0xFFFF0000 branch.
			if (stkData.Bid == stkData.Refp)
			{
				textBid.setValue(stkData.Bid, true, fundId, 0xFF6495ED);
			}	
			else if (stkData.Bid > stkData.Refp)
			{
				textBid.setValue(stkData.Bid, true, fundId, 0xFFFF0000);
			}
			else
			{
				textBid.setValue(stkData.Bid, true, fundId, 0xFF009100);
			}
		}
		else
		{
			// With no bid, textBid shows "----" in 0xFF6495ED, the same colour as an unchanged
			// price.
			textBid.resetState();
			textBid.setText("----");
			textBid.setTextColor(0xFF6495ED);
		}
		
		// Ask follows the same rules as Bid above and writes to textAsk.
		if (stkData.Ask != -2147483648L)
		{
			if (stkData.Ask == stkData.Refp)
			{
				textAsk.setValue(stkData.Ask, true, fundId, 0xFF6495ED);
			}	
			else if (stkData.Ask > stkData.Refp)
			{
				textAsk.setValue(stkData.Ask, true, fundId, 0xFFFF0000);
			}
			else
			{
				textAsk.setValue(stkData.Ask, true, fundId, 0xFF009100);
			}
		}
		else
		{
			textAsk.resetState();
			textAsk.setText("----");
			textAsk.setTextColor(0xFF6495ED);
		}
		
		// Query Best 5
		STOCK_FIVE_BIDASK bestFive = new STOCK_FIVE_BIDASK();
		// Request record for the book: ServiceID 2 and the snapshot's StkSeq. Option is 1 when
		// qryOption is 0 and 2 for any other value, so qryOption 3 also gives 2.
		bestFive.ServiceID = 2;
		bestFive.StkSeq = stkData.StkSeq;
		if (qryOption == 0)
		{
			bestFive.Option = 1;
		}	
		else
		{
			bestFive.Option = 2;
		}
		// The code reads FivBidPrc, FivBidVol, FivAskPrc and FivAskVol from bestFive as soon as
		// this call returns. Indexes 0 to 4 map to book rows 1 to 5.
		RTStockDataInfo.GetStockBest5Info(bestFive);
		
		// Row 1
		bidPrice1.setPrice(bestFive.FivBidPrc[0], stkData.Refp, stkData.UpStop, stkData.DownStop, true, fundId);
		// Book prices are coloured against Refp, UpStop and DownStop like the trade price, while
		// volumes go through setVolText with no reference value.
		bidVol1.setVolText(bestFive.FivBidVol[0]);
		askPrice1.setPrice(bestFive.FivAskPrc[0], stkData.Refp, stkData.UpStop, stkData.DownStop, true, fundId);
		askVol1.setVolText(bestFive.FivAskVol[0]);
		
		// Row 2
		bidPrice2.setPrice(bestFive.FivBidPrc[1], stkData.Refp, stkData.UpStop, stkData.DownStop, true, fundId);
		bidVol2.setVolText(bestFive.FivBidVol[1]);
		askPrice2.setPrice(bestFive.FivAskPrc[1], stkData.Refp, stkData.UpStop, stkData.DownStop, true, fundId);
		askVol2.setVolText(bestFive.FivAskVol[1]);
		
		// Row 3
		bidPrice3.setPrice(bestFive.FivBidPrc[2], stkData.Refp, stkData.UpStop, stkData.DownStop, true, fundId);
		bidVol3.setVolText(bestFive.FivBidVol[2]);
		askPrice3.setPrice(bestFive.FivAskPrc[2], stkData.Refp, stkData.UpStop, stkData.DownStop, true, fundId);
		askVol3.setVolText(bestFive.FivAskVol[2]);
		
		// Row 4
		bidPrice4.setPrice(bestFive.FivBidPrc[3], stkData.Refp, stkData.UpStop, stkData.DownStop, true, fundId);
		bidVol4.setVolText(bestFive.FivBidVol[3]);
		askPrice4.setPrice(bestFive.FivAskPrc[3], stkData.Refp, stkData.UpStop, stkData.DownStop, true, fundId);
		askVol4.setVolText(bestFive.FivAskVol[3]);
		
		// Row 5
		bidPrice5.setPrice(bestFive.FivBidPrc[4], stkData.Refp, stkData.UpStop, stkData.DownStop, true, fundId);
		bidVol5.setVolText(bestFive.FivBidVol[4]);
		askPrice5.setPrice(bestFive.FivAskPrc[4], stkData.Refp, stkData.UpStop, stkData.DownStop, true, fundId);
		askVol5.setVolText(bestFive.FivAskVol[4]);
	}
	
	/**
	 * Blanks the trade row and all twenty book cells and resets their state. The captions and the
	 * caller's textBid, textAsk and textLast are left untouched, and unlike updateQuotes this
	 * shows empty text rather than "----".
	 */
	public void clearValues()
	{
		tradePrice.setText("");
		tradePrice.resetState();
		changeValue.setText("");
		changeValue.resetState();
		
		bidPrice1.setText("");
		bidPrice1.resetState();
		bidVol1.setText("");
		bidVol1.resetState();
		askPrice1.setText("");
		askPrice1.resetState();
		askVol1.setText("");
		askVol1.resetState();
		
		bidPrice2.setText("");
		bidPrice2.resetState();
		bidVol2.setText("");
		bidVol2.resetState();
		askPrice2.setText("");
		askPrice2.resetState();
		askVol2.setText("");
		askVol2.resetState();
		
		bidPrice3.setText("");
		bidPrice3.resetState();
		bidVol3.setText("");
		bidVol3.resetState();
		askPrice3.setText("");
		askPrice3.resetState();
		askVol3.setText("");
		askVol3.resetState();
		
		bidPrice4.setText("");
		bidPrice4.resetState();
		bidVol4.setText("");
		bidVol4.resetState();
		askPrice4.setText("");
		askPrice4.resetState();
		askVol4.setText("");
		askVol4.resetState();
		
		bidPrice5.setText("");
		bidPrice5.resetState();
		bidVol5.setText("");
		bidVol5.resetState();
		askPrice5.setText("");
		askPrice5.resetState();
		askVol5.setText("");
		askVol5.resetState();
	}
		
	/**
	 * Maps the tapped cell's id to a side and a zero-based level. askVol3 has id 13, so the
	 * listener gets ASK with 13 - 11 = 2; bidPrice1 has id 1 and gives BID with 0; the trade price
	 * gives TRADE with 0. Any other id, and every tap while no listener is set, produces only the
	 * log line.
	 */
	@Override
	public void onClick(View view)
	{
		int viewId = view.getId();
		Log.d("Order", "[BestFive]OnClick: " + viewId);
		if (listener != null)
		{
			switch(viewId)
			{
				case idTrade:
					// click trade price
					listener.onSelect(OnBestFiveClickListener.TRADE, 0);
					break;

				case idBid1:
				case idBid2:
				case idBid3:
				case idBid4:
				case idBid5:
					listener.onSelect(OnBestFiveClickListener.BID, viewId - 1);
					break;
										
				case idAsk1:
				case idAsk2:
				case idAsk3:
				case idAsk4:
				case idAsk5:
					listener.onSelect(OnBestFiveClickListener.ASK, viewId - 11);
					break;
									
				default:
					break;
			}
		}
	}
	
	/**
	 * Replaces any earlier listener; passing null stops click notifications.
	 */
	public void setListener(OnBestFiveClickListener eventListener)
	{
		listener = eventListener;
	}
	
	/**
	 * Callback for cell taps: option is TRADE, BID or ASK, and index is the zero-based book level,
	 * which is 0 for TRADE.
	 */
	public interface OnBestFiveClickListener extends EventListener
	{
		public final static int TRADE = 0;
		public final static int BID = 1;
		public final static int ASK = 2;
		
		public void onSelect(int option, int index);
	}
}
