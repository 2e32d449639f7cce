/*
 * Builds and drives a two-sided quote panel: a header row with the last trade price and change, a
 * pair of side headers, and five depth rows. Each depth row shows a bid volume and price, a centre
 * label, and an ask price and volume. The constructor creates every child view once through
 * buildViews; each onMeasure then reads the width it is offered, and applyLayoutSizes sizes every
 * row and cell from that width and the text size before the normal measure pass runs. updateQuote
 * fills the cells from a STOCK_DATA record plus a five-level book fetched through RTStockDataInfo,
 * and clearQuote blanks them again. Taps on price and volume cells reach onClick, which turns the
 * view id into a group and row pair for the registered OrderClickListener.
 */
package com.syronex.ui.orderview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_FIVE_BIDASK;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.etenwidget.PriceTextView;

import java.util.EventListener;

/**
 * A vertical LinearLayout that is also the click handler for its own cells, so every clickable
 * cell registers this object and the cells are told apart only by their view ids.
 */
public class ContractView extends LinearLayout implements View.OnClickListener {
	/**
	 * Callback for taps on the panel: group 0 is the trade-price header, 1 a bid level and 2 an
	 * ask level. Row is the level index from 0 for the top depth row to 4 for the bottom one, and
	 * the header always reports row 0.
	 */
	public interface OrderClickListener extends EventListener {

		public void onOrderClick(int group, int row);
	}

	/**
	 * Kept so buildViews can create the child views after the super constructor has run.
	 */
	private Context context = null;
	/**
	 * Replaced by the measured width on every onMeasure; applyLayoutSizes derives every column
	 * width from it.
	 */
	private int viewWidth = 600;
	private int viewHeight = 600;

	/**
	 * Text size in pixels, since every cell applies it with COMPLEX_UNIT_PX; the header and row
	 * heights are derived from it in the constructor.
	 */
	float textSize = 18;

	/**
	 * The defaults here are overwritten: the constructor sets headerHeight and rowHeight from
	 * textSize, and applyLayoutSizes resets depthRowHeight, labelWidth and columnWidth on each
	 * measure.
	 */
	int headerHeight = 40;
	int rowHeight = 35;
	int minRowHeight = 50;
	int maxRowHeight = 80;
	int depthRowHeight = 50;
	int columnWidth = 80;
	int labelWidth = 40;

	// intercept listener;
	private OrderClickListener listener = null;

	// layout
	final int idHeader = 0;
	/**
	 * Click ids are 0 for the trade-price cell, 1 to 5 for the bid levels and 11 to 15 for the ask
	 * levels, so the two sides never overlap. They must stay final with constant initialisers,
	 * because onClick uses them as case labels.
	 */
	final int idBidRow1 = 1;
	final int idBidRow2 = 2;
	final int idBidRow3 = 3;
	final int idBidRow4 = 4;
	final int idBidRow5 = 5;
	/**
	 * Ask ids start at 11 so that subtracting idAskRow1 in onClick yields the level index 0 to 4.
	 */
	final int idAskRow1 = 11;
	final int idAskRow2 = 12;
	final int idAskRow3 = 13;
	final int idAskRow4 = 14;
	final int idAskRow5 = 15;

	/**
	 * Eight horizontal rows: index 0 holds the trade header, 1 the buy and sell headers, and 3 to
	 * 7 the five depth levels in order.
	 */
	private LinearLayout rows[] = null;

	// header
	private TextView tradePriceLabel = null;
	private TextView changeLabel = null;
	/**
	 * Of the two header value cells only tradePrice takes clicks, reporting group 0.
	 */
	private PriceTextView tradePrice = null;
	private PriceTextView tradeVolume = null;

	private TextView buyHeader = null;
	private TextView sellHeader = null;

	private TextView bidPriceHeader = null;
	private TextView bidVolHeader = null;
	private TextView askPriceHeader = null;
	private TextView askVolHeader = null;

	// build depths

	private PriceTextView bidPrice1 = null;
	/**
	 * Each depth level has a price and a volume cell per side plus one centre label; the labels
	 * are plain TextViews with no click listener, so taps on them produce no callback.
	 */
	private PriceTextView bidVol1 = null;
	private TextView bidLabel1 = null;

	private PriceTextView askPrice1 = null;
	private PriceTextView askVol1 = null;

	private PriceTextView bidPrice2 = null;
	private PriceTextView bidVol2 = null;
	private TextView buyLabel = null;

	private PriceTextView askPrice2 = null;
	private PriceTextView askVol2 = null;

	private PriceTextView bidPrice3 = null;
	private PriceTextView bidVol3 = null;
	private TextView sellLabel = null;

	private PriceTextView askPrice3 = null;
	private PriceTextView askVol3 = null;

	private PriceTextView bidPrice4 = null;
	private PriceTextView bidVol4 = null;
	private TextView priceLabel = null;

	private PriceTextView askPrice4 = null;
	private PriceTextView askVol4 = null;

	private PriceTextView bidPrice5 = null;
	private PriceTextView bidVol5 = null;
	private TextView volumeLabel = null;

	private PriceTextView askPrice5 = null;
	private PriceTextView askVol5 = null;

	/**
	 * Heights follow the text size and are truncated toward zero: with textSize 18 the header is
	 * (int)(18 * 1.5) = 27 px and the side-header rows (int)(18 * 1.3) = 23 px. textSize must be
	 * stored before buildViews runs, because buildViews applies it to every cell.
	 */
	public ContractView(Context context, float textSize) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		this.textSize = textSize;
		headerHeight = (int) (this.textSize * 1.5);
		rowHeight = (int) (this.textSize * 1.3);

		buildViews();

	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the size part of each spec is kept and the mode is ignored, so the panel sizes
		// itself to whatever width the parent passes in.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Runs before super.onMeasure so the children are measured with the new row params and
		// cell sizes rather than those left from the previous pass.
		applyLayoutSizes();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Creates all rows and cells once; it must run before applyLayoutSizes, which dereferences
	 * every field assigned here.
	 */
	private void buildViews() {
		// Each row starts with full-parent width, wrap-content height and weight 17;
		// applyLayoutSizes later overwrites width and height in this same params object.
		rows = new LinearLayout[8];
		for (int i = 0; i < 8; i++) {
			rows[i] = new LinearLayout(context);
			rows[i].setOrientation(LinearLayout.HORIZONTAL);
			rows[i].setBackgroundColor(Color.BLACK);
			rows[i].setLayoutParams(new LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 17));
		}

		// build header
		tradePriceLabel = new TextView(context);
		// Header row order is label, trade price, label, change; the two value cells get
		// full-parent params and the labels keep default params.
		tradePriceLabel.setText("成交價");
		tradePriceLabel.setTextColor(Color.WHITE);
		tradePriceLabel.setBackgroundColor(Color.BLACK);
		tradePriceLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tradePriceLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		rows[0].addView(tradePriceLabel);

		tradePrice = new PriceTextView(context);
		tradePrice.setText("");
		tradePrice.setTextColor(Color.WHITE);
		tradePrice.setBackgroundColor(Color.BLACK);
		tradePrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// Only this header cell reports clicks; tradeVolume below has no listener.
		tradePrice.setOnClickListener(this);
		tradePrice.setId(idHeader);
		tradePrice.setGravity(Gravity.CENTER);
		rows[0].addView(tradePrice, new LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, 17));

		changeLabel = new TextView(context);
		changeLabel.setText("漲跌");
		changeLabel.setTextColor(Color.WHITE);
		changeLabel.setBackgroundColor(Color.BLACK);
		changeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		changeLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		rows[0].addView(changeLabel);

		tradeVolume = new PriceTextView(context);
		tradeVolume.setText("");
		tradeVolume.setTextColor(Color.WHITE);
		tradeVolume.setBackgroundColor(Color.BLACK);
		tradeVolume.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tradeVolume.setGravity(Gravity.CENTER);
		rows[0].addView(tradeVolume, new LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, 17));

		// The buy and sell headers share rows[1] and each gets half the view width in
		// applyLayoutSizes.
		buyHeader = new TextView(context);
		buyHeader.setText("買");
		buyHeader.setTextColor(Color.BLACK);
		buyHeader.setBackgroundColor(0xffed1c24);
		buyHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		buyHeader.setGravity(Gravity.CENTER);
		rows[1].addView(buyHeader);

		sellHeader = new TextView(context);
		sellHeader.setText("賣");
		sellHeader.setTextColor(Color.BLACK);
		sellHeader.setBackgroundColor(0xff00ff00);
		sellHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		sellHeader.setGravity(Gravity.CENTER);
		rows[1].addView(sellHeader);

		// Rows are added in display order, so rows[0] and rows[1] sit above the depth rows
		// appended further down.
		addView(rows[0]);
		addView(rows[1]);

		bidPriceHeader = new TextView(context);
		bidPriceHeader.setText("價");
		bidPriceHeader.setTextColor(Color.WHITE);
		bidPriceHeader.setBackgroundColor(Color.BLACK);
		bidPriceHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bidPriceHeader.setGravity(Gravity.CENTER);

		bidVolHeader = new TextView(context);
		bidVolHeader.setText("量");
		bidVolHeader.setTextColor(Color.WHITE);
		bidVolHeader.setBackgroundColor(Color.BLACK);
		bidVolHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bidVolHeader.setGravity(Gravity.CENTER);

		askPriceHeader = new TextView(context);
		askPriceHeader.setText("價");
		askPriceHeader.setTextColor(Color.WHITE);
		askPriceHeader.setBackgroundColor(Color.BLACK);
		askPriceHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		askPriceHeader.setGravity(Gravity.CENTER);

		askVolHeader = new TextView(context);
		askVolHeader.setText("量");
		askVolHeader.setTextColor(Color.WHITE);
		askVolHeader.setBackgroundColor(Color.BLACK);
		askVolHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		askVolHeader.setGravity(Gravity.CENTER);

		// build rows
		// row 1

		bidPrice1 = new PriceTextView(context);
		// Depth row layout, left to right, is bid volume, bid price, centre label, ask price, ask
		// volume. Bid prices align right and ask prices left so both meet at the centre label,
		// while volumes sit at the outer edges.
		bidPrice1.setText("");
		bidPrice1.setTextColor(Color.WHITE);
		bidPrice1.setBackgroundColor(Color.BLACK);
		bidPrice1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bidPrice1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		bidPrice1.setOnClickListener(this);
		bidPrice1.setId(idBidRow1);

		bidVol1 = new PriceTextView(context);
		bidVol1.setText("");
		// Only the level 1 volumes use this colour, the same value as the centre-label
		// backgrounds; levels 2 to 5 use white.
		bidVol1.setTextColor(0xffeec900);
		bidVol1.setBackgroundColor(Color.BLACK);
		bidVol1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bidVol1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		bidVol1.setOnClickListener(this);
		// The volume cell reuses the level's id, so a tap on the volume reports the same group and
		// row as a tap on the price.
		bidVol1.setId(idBidRow1);
		
		bidLabel1 = new TextView(context);
		bidLabel1.setText("委");
		bidLabel1.setTextColor(Color.BLACK);
		bidLabel1.setBackgroundColor(0xffeec900);
		bidLabel1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bidLabel1.setGravity(Gravity.CENTER);
		

		// Children appear in the order they are added, so this call order fixes the column order;
		// bidVol1 goes in before bidPrice1 even though it is created after it.
		rows[3].addView(bidVol1, new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT, 17));
		rows[3].addView(bidPrice1, new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT, 17));

		rows[3].addView(bidLabel1, new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT, 17));

		askPrice1 = new PriceTextView(context);
		askPrice1.setText("");
		askPrice1.setTextColor(Color.WHITE);
		askPrice1.setBackgroundColor(Color.BLACK);
		askPrice1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		askPrice1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		askPrice1.setOnClickListener(this);
		askPrice1.setId(idAskRow1);

		askVol1 = new PriceTextView(context);
		askVol1.setText("");
		askVol1.setTextColor(0xffeec900);
		askVol1.setBackgroundColor(Color.BLACK);
		askVol1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		askVol1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		askVol1.setOnClickListener(this);
		askVol1.setId(idAskRow1);

		rows[3].addView(askPrice1, new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT, 17));

		rows[3].addView(askVol1, new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT, 17));

		// Each depth row is appended right after its cells are added, keeping rows 3 to 7 in level
		// order beneath the headers.
		addView(rows[3]);

		// row 2

		bidPrice2 = new PriceTextView(context);
		// Level 2 repeats the level 1 pattern in rows[4] with idBidRow2 and idAskRow2 and white
		// volume text; only the centre label text differs.
		bidPrice2.setText("");
		bidPrice2.setTextColor(Color.WHITE);
		bidPrice2.setBackgroundColor(Color.BLACK);
		bidPrice2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bidPrice2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		bidPrice2.setOnClickListener(this);
		bidPrice2.setId(idBidRow2);

		bidVol2 = new PriceTextView(context);
		bidVol2.setText("");
		bidVol2.setTextColor(Color.WHITE);
		bidVol2.setBackgroundColor(Color.BLACK);
		bidVol2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bidVol2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		bidVol2.setOnClickListener(this);
		bidVol2.setId(idBidRow2);
		
		buyLabel = new TextView(context);
		buyLabel.setText("買");
		buyLabel.setTextColor(Color.BLACK);
		buyLabel.setBackgroundColor(0xffeec900);
		buyLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		buyLabel.setGravity(Gravity.CENTER);
		

		rows[4].addView(bidVol2, new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT, 17));
		rows[4].addView(bidPrice2, new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT, 17));

		rows[4].addView(buyLabel, new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT, 17));

		askPrice2 = new PriceTextView(context);
		askPrice2.setText("");
		askPrice2.setTextColor(Color.WHITE);
		askPrice2.setBackgroundColor(Color.BLACK);
		askPrice2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		askPrice2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		askPrice2.setOnClickListener(this);
		askPrice2.setId(idAskRow2);

		askVol2 = new PriceTextView(context);
		askVol2.setText("");
		askVol2.setTextColor(Color.WHITE);
		askVol2.setBackgroundColor(Color.BLACK);
		askVol2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		askVol2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		askVol2.setOnClickListener(this);
		askVol2.setId(idAskRow2);

		rows[4].addView(askPrice2, new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT, 17));
		rows[4].addView(askVol2, new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT, 17));
		addView(rows[4]);

		// row 3

		bidPrice3 = new PriceTextView(context);
		// Level 3 lands in rows[5], using idBidRow3 for both bid cells and idAskRow3 for both ask
		// cells.
		bidPrice3.setText("");
		bidPrice3.setTextColor(Color.WHITE);
		bidPrice3.setBackgroundColor(Color.BLACK);
		bidPrice3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bidPrice3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		bidPrice3.setOnClickListener(this);
		bidPrice3.setId(idBidRow3);

		bidVol3 = new PriceTextView(context);
		bidVol3.setText("");
		bidVol3.setTextColor(Color.WHITE);
		bidVol3.setBackgroundColor(Color.BLACK);
		bidVol3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bidVol3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		bidVol3.setOnClickListener(this);
		bidVol3.setId(idBidRow3);

		sellLabel = new TextView(context);
		sellLabel.setText("賣");
		sellLabel.setTextColor(Color.BLACK);
		sellLabel.setBackgroundColor(0xffeec900);
		sellLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		sellLabel.setGravity(Gravity.CENTER);

		rows[5].addView(bidVol3, new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT, 17));
		rows[5].addView(bidPrice3, new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT, 17));

		rows[5].addView(sellLabel, new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT, 17));

		askPrice3 = new PriceTextView(context);
		askPrice3.setText("");
		askPrice3.setTextColor(Color.WHITE);
		askPrice3.setBackgroundColor(Color.BLACK);
		askPrice3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		askPrice3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		askPrice3.setOnClickListener(this);
		askPrice3.setId(idAskRow3);

		askVol3 = new PriceTextView(context);
		askVol3.setText("");
		askVol3.setTextColor(Color.WHITE);
		askVol3.setBackgroundColor(Color.BLACK);
		askVol3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		askVol3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		askVol3.setOnClickListener(this);
		askVol3.setId(idAskRow3);

		rows[5].addView(askPrice3, new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT, 17));
		rows[5].addView(askVol3, new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT, 17));
		addView(rows[5]);

		// row 4

		bidPrice4 = new PriceTextView(context);
		// Level 4 lands in rows[6] with ids idBidRow4 and idAskRow4.
		bidPrice4.setText("");
		bidPrice4.setTextColor(Color.WHITE);
		bidPrice4.setBackgroundColor(Color.BLACK);
		bidPrice4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bidPrice4.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		bidPrice4.setOnClickListener(this);
		bidPrice4.setId(idBidRow4);

		bidVol4 = new PriceTextView(context);
		bidVol4.setText("");
		bidVol4.setTextColor(Color.WHITE);
		bidVol4.setBackgroundColor(Color.BLACK);
		bidVol4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bidVol4.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		bidVol4.setOnClickListener(this);
		bidVol4.setId(idBidRow4);
		
		priceLabel = new TextView(context);
		priceLabel.setText("價");
		priceLabel.setTextColor(Color.BLACK);
		priceLabel.setBackgroundColor(0xffeec900);
		priceLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		priceLabel.setGravity(Gravity.CENTER);

		rows[6].addView(bidVol4, new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT, 17));
		rows[6].addView(bidPrice4, new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT, 17));

		rows[6].addView(priceLabel, new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT, 17));

		askPrice4 = new PriceTextView(context);
		askPrice4.setText("");
		askPrice4.setTextColor(Color.WHITE);
		askPrice4.setBackgroundColor(Color.BLACK);
		askPrice4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		askPrice4.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		askPrice4.setOnClickListener(this);
		askPrice4.setId(idAskRow4);

		askVol4 = new PriceTextView(context);
		askVol4.setText("");
		askVol4.setTextColor(Color.WHITE);
		askVol4.setBackgroundColor(Color.BLACK);
		askVol4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		askVol4.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		askVol4.setOnClickListener(this);
		askVol4.setId(idAskRow4);

		rows[6].addView(askPrice4, new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT, 17));
		rows[6].addView(askVol4, new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT, 17));
		addView(rows[6]);

		// row 5
		bidPrice5 = new PriceTextView(context);
		// Level 5 lands in rows[7], the last depth row, with ids idBidRow5 and idAskRow5.
		bidPrice5.setText("");
		bidPrice5.setTextColor(Color.WHITE);
		bidPrice5.setBackgroundColor(Color.BLACK);
		bidPrice5.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bidPrice5.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		bidPrice5.setOnClickListener(this);
		bidPrice5.setId(idBidRow5);

		bidVol5 = new PriceTextView(context);
		bidVol5.setText("");
		bidVol5.setTextColor(Color.WHITE);
		bidVol5.setBackgroundColor(Color.BLACK);
		bidVol5.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bidVol5.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		bidVol5.setOnClickListener(this);
		bidVol5.setId(idBidRow5);
		
		volumeLabel = new TextView(context);
		volumeLabel.setText("量");
		volumeLabel.setTextColor(Color.BLACK);
		volumeLabel.setBackgroundColor(0xffeec900);
		volumeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		volumeLabel.setGravity(Gravity.CENTER);

		rows[7].addView(bidVol5, new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT, 17));
		rows[7].addView(bidPrice5, new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT, 17));

		rows[7].addView(volumeLabel, new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT, 17));

		askPrice5 = new PriceTextView(context);
		askPrice5.setText("");
		askPrice5.setTextColor(Color.WHITE);
		askPrice5.setBackgroundColor(Color.BLACK);
		askPrice5.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		askPrice5.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		askPrice5.setOnClickListener(this);
		askPrice5.setId(idAskRow5);

		askVol5 = new PriceTextView(context);
		askVol5.setText("");
		askVol5.setTextColor(Color.WHITE);
		askVol5.setBackgroundColor(Color.BLACK);
		askVol5.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		askVol5.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		askVol5.setOnClickListener(this);
		askVol5.setId(idAskRow5);

		rows[7].addView(askPrice5, new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT, 17));
		rows[7].addView(askVol5, new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT, 17));
		addView(rows[7]);

	}

	/**
	 * Derives every size from viewWidth and textSize. With textSize 20 and width 600, labelWidth =
	 * (int)(1.2 * 20) = 24 and columnWidth = (600 - 24) / 4 = 144, so a depth row is 4 * 144 + 24
	 * = 600 px; integer division drops any remainder, so width 603 also gives 144 and leaves 3 px
	 * unused.
	 */
	private void applyLayoutSizes() {
		// Depth rows reuse the header height rather than rowHeight.
		depthRowHeight = headerHeight;

		labelWidth = (int) (1.2 * textSize);
		columnWidth = (viewWidth - labelWidth) / 4;

		// The params object is edited in place, and requestLayout makes the row pick up its new
		// width and height.
		ViewGroup.LayoutParams lp = rows[0].getLayoutParams();
		lp.width = viewWidth;
		lp.height = headerHeight;
		rows[0].requestLayout();

		// Rows 1 and 2 use rowHeight; rows 3 to 7 in the next loop use depthRowHeight.
		for (int i = 1; i < 3; i++) {
			lp = rows[i].getLayoutParams();
			lp.width = viewWidth;
			lp.height = rowHeight;
			rows[i].requestLayout();
		}

		for (int i = 3; i < 8; i++) {
			lp = rows[i].getLayoutParams();
			lp.width = viewWidth;
			lp.height = depthRowHeight;
			rows[i].requestLayout();
		}

		// On a TextView setWidth and setHeight fix both minimum and maximum size in pixels, so for
		// the wrap-content cells these values, not the params, decide the cell size.
		tradePriceLabel.setWidth(columnWidth);
		tradePriceLabel.setHeight(headerHeight);

		changeLabel.setWidth(columnWidth);
		changeLabel.setHeight(headerHeight);

		tradePrice.setWidth(columnWidth);
		tradePrice.setHeight(headerHeight);

		// Half the width each for the side headers, for example 300 px apiece at width 600.
		buyHeader.setWidth(viewWidth / 2);
		buyHeader.setHeight(rowHeight);

		sellHeader.setWidth(viewWidth / 2);
		sellHeader.setHeight(rowHeight);

		bidPriceHeader.setWidth(columnWidth);
		bidPriceHeader.setHeight(rowHeight);

		bidVolHeader.setWidth(columnWidth);
		bidVolHeader.setHeight(rowHeight);

		askPriceHeader.setWidth(columnWidth);
		askPriceHeader.setHeight(rowHeight);

		askVolHeader.setWidth(columnWidth * 2);
		askVolHeader.setHeight(rowHeight);

		// Each depth price and volume cell gets columnWidth and each centre label labelWidth,
		// matching the arithmetic at the top of this method.
		bidPrice1.setWidth(columnWidth);
		bidPrice1.setHeight(depthRowHeight);

		bidVol1.setWidth(columnWidth);
		bidVol1.setHeight(depthRowHeight);
		
		bidLabel1.setWidth(labelWidth);
		bidLabel1.setHeight(depthRowHeight);

		askPrice1.setWidth(columnWidth);
		askPrice1.setHeight(depthRowHeight);

		askVol1.setWidth(columnWidth);
		askVol1.setHeight(depthRowHeight);

		bidPrice2.setWidth(columnWidth);
		bidPrice2.setHeight(depthRowHeight);

		bidVol2.setWidth(columnWidth);
		bidVol2.setHeight(depthRowHeight);
		buyLabel.setWidth(labelWidth);
		buyLabel.setHeight(depthRowHeight);

		askPrice2.setWidth(columnWidth);
		askPrice2.setHeight(depthRowHeight);

		askVol2.setWidth(columnWidth);
		askVol2.setHeight(depthRowHeight);

		bidPrice3.setWidth(columnWidth);
		bidPrice3.setHeight(depthRowHeight);

		bidVol3.setWidth(columnWidth);
		bidVol3.setHeight(depthRowHeight);
		sellLabel.setWidth(labelWidth);
		sellLabel.setHeight(depthRowHeight);

		askPrice3.setWidth(columnWidth);
		askPrice3.setHeight(depthRowHeight);

		askVol3.setWidth(columnWidth);
		askVol3.setHeight(depthRowHeight);

		bidPrice4.setWidth(columnWidth);
		bidPrice4.setHeight(depthRowHeight);

		bidVol4.setWidth(columnWidth);
		bidVol4.setHeight(depthRowHeight);
		priceLabel.setWidth(labelWidth);
		priceLabel.setHeight(depthRowHeight);

		askPrice4.setWidth(columnWidth);
		askPrice4.setHeight(depthRowHeight);

		askVol4.setWidth(columnWidth);
		askVol4.setHeight(depthRowHeight);

		bidPrice5.setWidth(columnWidth);
		bidPrice5.setHeight(depthRowHeight);

		bidVol5.setWidth(columnWidth);
		bidVol5.setHeight(depthRowHeight);

		volumeLabel.setWidth(labelWidth);
		volumeLabel.setHeight(depthRowHeight);

		askPrice5.setWidth(columnWidth);
		askPrice5.setHeight(depthRowHeight);

		askVol5.setWidth(columnWidth);
		askVol5.setHeight(depthRowHeight);

	}

	/**
	 * Both arguments are dereferenced without checks, so neither may be null. The trade cells are
	 * filled first, then a five-level book is fetched and copied into the depth cells at indexes 0
	 * to 4, so each bid and ask array must hold at least five entries.
	 */
	public void updateQuote(STOCK_DATA stkData, STOCK_NAME_INFO stkName) {
		// Stays 0 when the close or reference price is missing, so the calls in the else branch
		// receive 0 as their last argument.
		byte dn = 0;

		// -2147483648 marks a price that is not available
		if (stkData.Close != -2147483648L
				&& stkData.Refp != -2147483648L) {
			// The service id here comes from stkName, while the depth cells below pass the fixed
			// id 6 to the same call.
			dn = CStkStep.StkGetDotNum(stkName.ServiceID,
					stkName.StockName.StockStep);
			tradePrice.setPrice(stkData.Close, stkData.Refp, stkData.UpStop,
					stkData.DownStop, true, dn);
			tradeVolume.setChange(stkData.Close, stkData.Refp, stkData.VolOne,
					dn);
		} else {
			// With no usable close or reference price, the cells receive zeros instead of the raw
			// marker values.
			tradePrice.setPricePair(
					0, 0,
					true, dn);
			tradeVolume.setChange(0, 0, 0, dn);
		}

		// A fresh request struct is filled with the service id, the stock's sequence number and
		// option 0 before being passed to GetStockBest5Info; the bid and ask arrays read below are
		// taken from this same object after the call.
		STOCK_FIVE_BIDASK fiveBidask = new STOCK_FIVE_BIDASK();
		fiveBidask.ServiceID = 6;
		fiveBidask.StkSeq = stkData.StkSeq;
		fiveBidask.Option = 0;
		RTStockDataInfo.GetStockBest5Info(fiveBidask);
		// Every level is formatted against the same Refp, UpStop and DownStop values from stkData,
		// with StkGetDotNum called again for each cell. Array index n feeds level n + 1, so
		// FivBidPrc[0] goes to bidPrice1 in rows[3] and FivBidPrc[4] to bidPrice5 in rows[7].
		bidPrice1.setPrice(fiveBidask.FivBidPrc[0], stkData.Refp,
				stkData.UpStop, stkData.DownStop, true,
				CStkStep.StkGetDotNum(6,
						stkName.StockName.StockStep));
		// Volumes go through setVolText with the raw count only, without the reference or stop
		// values used for prices.
		bidVol1.setVolText(fiveBidask.FivBidVol[0]);

		askPrice1.setPrice(fiveBidask.FivAskPrc[0], stkData.Refp,
				stkData.UpStop, stkData.DownStop, true,
				CStkStep.StkGetDotNum(6,
						stkName.StockName.StockStep));
		askVol1.setVolText(fiveBidask.FivAskVol[0]);

		bidPrice2.setPrice(fiveBidask.FivBidPrc[1], stkData.Refp,
				stkData.UpStop, stkData.DownStop, true,
				CStkStep.StkGetDotNum(6,
						stkName.StockName.StockStep));
		bidVol2.setVolText(fiveBidask.FivBidVol[1]);

		askPrice2.setPrice(fiveBidask.FivAskPrc[1], stkData.Refp,
				stkData.UpStop, stkData.DownStop, true,
				CStkStep.StkGetDotNum(6,
						stkName.StockName.StockStep));
		askVol2.setVolText(fiveBidask.FivAskVol[1]);

		bidPrice3.setPrice(fiveBidask.FivBidPrc[2], stkData.Refp,
				stkData.UpStop, stkData.DownStop, true,
				CStkStep.StkGetDotNum(6,
						stkName.StockName.StockStep));
		bidVol3.setVolText(fiveBidask.FivBidVol[2]);

		askPrice3.setPrice(fiveBidask.FivAskPrc[2], stkData.Refp,
				stkData.UpStop, stkData.DownStop, true,
				CStkStep.StkGetDotNum(6,
						stkName.StockName.StockStep));
		askVol3.setVolText(fiveBidask.FivAskVol[2]);

		bidPrice4.setPrice(fiveBidask.FivBidPrc[3], stkData.Refp,
				stkData.UpStop, stkData.DownStop, true,
				CStkStep.StkGetDotNum(6,
						stkName.StockName.StockStep));
		bidVol4.setVolText(fiveBidask.FivBidVol[3]);

		askPrice4.setPrice(fiveBidask.FivAskPrc[3], stkData.Refp,
				stkData.UpStop, stkData.DownStop, true,
				CStkStep.StkGetDotNum(6,
						stkName.StockName.StockStep));
		askVol4.setVolText(fiveBidask.FivAskVol[3]);

		bidPrice5.setPrice(fiveBidask.FivBidPrc[4], stkData.Refp,
				stkData.UpStop, stkData.DownStop, true,
				CStkStep.StkGetDotNum(6,
						stkName.StockName.StockStep));
		bidVol5.setVolText(fiveBidask.FivBidVol[4]);

		askPrice5.setPrice(fiveBidask.FivAskPrc[4], stkData.Refp,
				stkData.UpStop, stkData.DownStop, true,
				CStkStep.StkGetDotNum(6,
						stkName.StockName.StockStep));
		askVol5.setVolText(fiveBidask.FivAskVol[4]);
	}

	/**
	 * Blanks every value cell and calls resetState on each; caption and centre-label TextViews
	 * keep their text, and a later updateQuote refills the same cells in place.
	 */
	public void clearQuote() {
		tradePrice.setText("");
		tradePrice.resetState();

		tradeVolume.setText("");
		tradeVolume.resetState();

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

	// intercept event;

	@Override
	public void onClick(View v) {
		// Price and volume cells of one level share an id, so the id alone selects the group and
		// row.
		int viewId = v.getId();

		// Stays -1 unless one of the ask cases computes it.
		int customId = -1;

		// With no listener registered, taps are dropped.
		if (listener != null) {
			switch (viewId) {
			// The trade-price header reports group 0, row 0.
			case idHeader:
				listener.onOrderClick(0, 0);
				break;
			// Bid ids 1 to 5 map onto group 1, rows 0 to 4.
			case idBidRow1:
				listener.onOrderClick(1, 0);
				break;
			case idBidRow2:
				listener.onOrderClick(1, 1);
				break;
			case idBidRow3:
				listener.onOrderClick(1, 2);
				break;
			case idBidRow4:
				listener.onOrderClick(1, 3);
				break;
			case idBidRow5:
				listener.onOrderClick(1, 4);
				break;
			// Ask rows derive the row from the id: idAskRow3 gives 13 - 11 = 2, the third ask
			// level, and idAskRow1 gives 0.
			case idAskRow1:
				customId = viewId - idAskRow1;
				listener.onOrderClick(2, customId);

				break;
			case idAskRow2:
				customId = viewId - idAskRow1;
				listener.onOrderClick(2, customId);

				break;
			case idAskRow3:
				customId = viewId - idAskRow1;
				listener.onOrderClick(2, customId);

				break;
			case idAskRow4:
				customId = viewId - idAskRow1;
				listener.onOrderClick(2, customId);

				break;
			case idAskRow5:
				customId = viewId - idAskRow1;
				listener.onOrderClick(2, customId);

				break;
			// Ids outside both ranges produce no callback.
			default:

			}
		}
	}

	/**
	 * Replaces any earlier listener; passing null stops the callbacks, since onClick checks for
	 * null first.
	 */
	public void setOrderClickListener(OrderClickListener listener) {
		this.listener = listener;
	}

}
