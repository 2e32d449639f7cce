/*
 * Builds and fills a five-level order book panel: a vertical stack of horizontal rows where each
 * level row shows bid volume, bid price, a centre label, ask price and ask volume. The constructor
 * creates every child view once, and onMeasure then resizes the rows and cells from the measured
 * width through updateSizes. setTextPriceInfo and setTextPriceInfoNew query quote data through
 * RTStockDataInfo and RTStockNameInfo and write it into the level cells. setTextPriceInfoNew also
 * writes into three price views that the caller owns. Taps on price and volume cells go to
 * onClick, which turns the cell id into a side and a 0-based level for the registered
 * OrderClickListener.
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
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.SBIDASK_STATE;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_FIVE_BIDASK;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.etenwidget.PriceTextView;

import java.util.EventListener;

/**
 * The class is its own OnClickListener, so every tappable cell shares one handler; that handler
 * tells the cells apart only by the small ids given to them in buildViews.
 */
public class OrderBookView extends LinearLayout implements View.OnClickListener {

	/**
	 * Kept so buildViews can create child views with the same context the view was built with.
	 */
	private Context context = null;
	/**
	 * A bidN or askN cell shows the price or volume of level N, and level 1 is the top level row.
	 * The TextViews mixed into this list are the fixed centre labels of the level rows.
	 */
	private PriceTextView bid5VolumeCell;
	private TextView volumeLabel2;
	private PriceTextView bid5PriceCell;
	private PriceTextView bid4VolumeCell;
	private TextView priceLabel2;
	private PriceTextView bid4PriceCell;
	private PriceTextView bid3VolumeCell;
	private TextView sellLabel2;
	private PriceTextView bid3PriceCell;
	private PriceTextView bid2VolumeCell;
	private TextView buyLabel2;
	private PriceTextView bid2PriceCell;
	private PriceTextView bid1VolumeCell;
	private TextView delegateLabel;
	private PriceTextView bid1PriceCell;
	private PriceTextView ask1VolumeCell;
	private PriceTextView ask1PriceCell;
	private PriceTextView ask2VolumeCell;
	private PriceTextView ask2PriceCell;
	private PriceTextView ask3VolumeCell;
	private PriceTextView ask3PriceCell;
	private PriceTextView ask4VolumeCell;
	private PriceTextView ask4PriceCell;
	private PriceTextView ask5VolumeCell;
	private PriceTextView ask5PriceCell;

	/**
	 * Both fields keep 600 until the first onMeasure overwrites them with the spec sizes;
	 * updateSizes reads width to split the row into columns.
	 */
	private int width = 600;
	private int height = 600;
	/**
	 * Pixel size, because every child gets setTextSize(COMPLEX_UNIT_PX, textSize); it also sets
	 * the centre label width and the constructor's row heights.
	 */
	float textSize = 18;

	/**
	 * This default is replaced in the constructor by a value scaled from textSize before any
	 * layout happens.
	 */
	int headerRowHeight = 40;
	int subRowHeight = 35;
	int minColumnWidth = 50;
	int maxColumnWidth = 80;
	/**
	 * updateSizes overwrites rowHeight with headerRowHeight and recomputes labelWidth and
	 * valueWidth from textSize and width on each measure.
	 */
	int rowHeight = 50;
	int labelWidth = 40;
	int valueWidth = 80;

	/**
	 * Stays null until setClickListener is called, and onClick does nothing while it is null.
	 */
	private OrderClickListener clickListener = null;

	/**
	 * Bid ids start at 1 and ask ids at 11, so onClick gets a 0-based level by subtracting 1 or
	 * 11. The price and volume cells of a level share one id, so tapping either reports the same
	 * level. These fields are final with constant initializers, and that is what lets them serve
	 * as switch case labels.
	 */
	final int  idDealPrice = 0,idBid1 = 1,idBid2=2,idBid3=3,idBid4=4,idBid5=5;
	final int idAsk1 = 11,idAsk2=12,idAsk3=13,idAsk4=14,idAsk5=15;

	/**
	 * Eight row containers built in buildViews. Index 0 holds the deal and change cells, indexes 1
	 * and 2 get the sub-row height, and indexes 3 to 7 hold levels 1 to 5.
	 */
	private LinearLayout rows[] = null;

	private TextView dealPriceLabel = null;
	private TextView changeLabel = null;
	private PriceTextView dealPriceCell = null;
	private PriceTextView changeCell = null;

	private TextView buyLabel = null;
	private TextView sellLabel = null;

	private TextView priceHeaderLeft = null;
	private TextView volumeHeaderLeft = null;
	private TextView priceHeaderRight = null;
	private TextView volumeHeaderRight = null;

	/**
	 * Starts at 99, which the volume test in setTextPriceInfoNew treats like state 0. Each call to
	 * setTextPriceInfoNew overwrites it from GetStockSBidAskState.
	 */
	private int	bidAskState = 99;

	/**
	 * Views supplied by the caller and never added to this layout. setTextPriceInfoNew
	 * dereferences them without a null check, so they must be non-null before it runs.
	 */
	private PriceTextView bidPriceView = null;
	private PriceTextView askPriceView = null;
	private PriceTextView lastPriceView = null;
	

	/**
	 * textSize must be stored before buildViews, because each child copies textSize when it is
	 * created; setting it afterwards would leave the children at the default size.
	 */
	public OrderBookView(Context context, float textSize,
			PriceTextView bidPriceView, PriceTextView askPriceView,
			PriceTextView lastPriceView1) {
		super(context);
		this.context = context;
		// Rows are added in the order they should appear from top to bottom.
		this.setOrientation(VERTICAL);

		this.textSize = textSize;
		this.bidPriceView = bidPriceView;
		this.askPriceView = askPriceView;
		this.lastPriceView = lastPriceView1;

		// The casts truncate: with textSize 18 the header height is 27 (18 x 1.5) and the sub-row
		// height is 23 (23.4 cut down).
		headerRowHeight = (int) (textSize * 1.5);
		subRowHeight = (int) (textSize * 1.3);

		buildViews();
	}

	/**
	 * The size fields are recorded and updateSizes runs before super.onMeasure, so the children
	 * are measured in this same pass with widths derived from this spec rather than from the
	 * previous one.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);

		updateSizes();

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Creates every child exactly once. Within a level row, the order of addView calls fixes the
	 * left-to-right order of the cells, and the order of this.addView calls fixes the vertical
	 * order of the rows.
	 */
	private void buildViews() {

		rows = new LinearLayout[8];
		// Every row gets weight 17 inside this vertical layout, so spare height is divided equally
		// among the rows that are added.
		for (int r = 0; r < 8; r++) {
			rows[r] = new LinearLayout(context);
			rows[r].setOrientation(HORIZONTAL);
			rows[r].setBackgroundColor(Color.BLACK);
			rows[r].setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17f));
		}

		dealPriceLabel = new TextView(context);
		dealPriceLabel.setText("成交價");
		dealPriceLabel.setTextColor(Color.WHITE);
		dealPriceLabel.setBackgroundColor(Color.BLACK);
		dealPriceLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		dealPriceLabel.setGravity(Gravity.LEFT | Gravity.CENTER);
		// Row 0 alternates label and value: deal label, deal cell, change label, change cell. Only
		// the deal cell gets the click listener and an id.
		rows[0].addView(dealPriceLabel);

		dealPriceCell = new PriceTextView(context);
		dealPriceCell.setText("");
		dealPriceCell.setTextColor(Color.WHITE);
		dealPriceCell.setBackgroundColor(Color.BLACK);
		dealPriceCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		dealPriceCell.setOnClickListener(this);
		dealPriceCell.setId(idDealPrice);
		dealPriceCell.setGravity(Gravity.CENTER);
		// The value cells ask for MATCH_PARENT with weight while the labels wrap their content;
		// updateSizes later fixes all four widths to valueWidth.
		rows[0].addView(dealPriceCell, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 17));

		changeLabel = new TextView(context);
		changeLabel.setText("漲跌");
		changeLabel.setTextColor(Color.WHITE);
		changeLabel.setBackgroundColor(Color.BLACK);
		changeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		changeLabel.setGravity(Gravity.LEFT | Gravity.CENTER);
		rows[0].addView(changeLabel);

		changeCell = new PriceTextView(context);
		changeCell.setText("");
		changeCell.setTextColor(Color.WHITE);
		changeCell.setBackgroundColor(Color.BLACK);
		changeCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		changeCell.setGravity(Gravity.CENTER);
		rows[0].addView(changeCell, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 17));

		// The buy and sell headers each receive half the view width in updateSizes, so together
		// they span the row.
		buyLabel = new TextView(context);
		buyLabel.setText("買");
		buyLabel.setTextColor(Color.BLACK);
		buyLabel.setBackgroundColor(0xFFED1C24);
		buyLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		buyLabel.setGravity(Gravity.CENTER);
		rows[1].addView(buyLabel);

		sellLabel = new TextView(context);
		sellLabel.setText("賣");
		sellLabel.setTextColor(Color.BLACK);
		sellLabel.setBackgroundColor(Color.GREEN);
		sellLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		sellLabel.setGravity(Gravity.CENTER);
		rows[1].addView(sellLabel);

		this.addView(rows[1]);

		priceHeaderLeft = new TextView(context);
		priceHeaderLeft.setText("價");
		priceHeaderLeft.setTextColor(Color.WHITE);
		priceHeaderLeft.setBackgroundColor(Color.BLACK);
		priceHeaderLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		priceHeaderLeft.setGravity(Gravity.CENTER);

		volumeHeaderLeft = new TextView(context);
		volumeHeaderLeft.setText("量");
		volumeHeaderLeft.setTextColor(Color.WHITE);
		volumeHeaderLeft.setBackgroundColor(Color.BLACK);
		volumeHeaderLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		volumeHeaderLeft.setGravity(Gravity.CENTER);

		priceHeaderRight = new TextView(context);
		priceHeaderRight.setText("價");
		priceHeaderRight.setTextColor(Color.WHITE);
		priceHeaderRight.setBackgroundColor(Color.BLACK);
		priceHeaderRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		priceHeaderRight.setGravity(Gravity.CENTER);

		volumeHeaderRight = new TextView(context);
		volumeHeaderRight.setText("量");
		volumeHeaderRight.setTextColor(Color.WHITE);
		volumeHeaderRight.setBackgroundColor(Color.BLACK);
		volumeHeaderRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		volumeHeaderRight.setGravity(Gravity.CENTER);

		// BID ONE

		bid1PriceCell = new PriceTextView(context);
		bid1PriceCell.setText("");
		bid1PriceCell.setTextColor(Color.WHITE);
		bid1PriceCell.setBackgroundColor(Color.BLACK);
		bid1PriceCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// Bid prices align right and ask prices align left, so both sides sit next to the centre
		// label column.
		bid1PriceCell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		bid1PriceCell.setOnClickListener(this);
		bid1PriceCell.setId(idBid1);

		bid1VolumeCell = new PriceTextView(context);
		bid1VolumeCell.setText("");
		// In buildViews only the level-1 volume cells get this colour; the other levels start
		// white, and setTextPriceInfoNew later paints every volume cell with the same colour
		// value.
		bid1VolumeCell.setTextColor(0xFFEEC900);
		bid1VolumeCell.setBackgroundColor(Color.BLACK);
		bid1VolumeCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bid1VolumeCell.setGravity(Gravity.LEFT | Gravity.CENTER);
		bid1VolumeCell.setOnClickListener(this);
		// Same id as bid1PriceCell, so a tap on the volume reports the same level as a tap on the
		// price.
		bid1VolumeCell.setId(idBid1);

		delegateLabel = new TextView(context);
		delegateLabel.setText("委");
		delegateLabel.setTextColor(Color.BLACK);
		delegateLabel.setBackgroundColor(0xFFEEC900);
		delegateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		delegateLabel.setGravity(Gravity.CENTER);

		// Left to right the cells are: bid volume, bid price, centre label, ask price, ask volume.
		// The volumes sit on the outer edges, mirrored around the label.
		rows[3].addView(bid1VolumeCell, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17f));
		rows[3].addView(bid1PriceCell, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17f));
		rows[3].addView(delegateLabel, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17f));

		ask1PriceCell = new PriceTextView(context);
		ask1PriceCell.setText("");
		ask1PriceCell.setTextColor(Color.WHITE);
		ask1PriceCell.setBackgroundColor(Color.BLACK);
		ask1PriceCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		ask1PriceCell.setGravity(Gravity.LEFT | Gravity.CENTER);
		ask1PriceCell.setOnClickListener(this);
		ask1PriceCell.setId(idAsk1);

		ask1VolumeCell = new PriceTextView(context);
		ask1VolumeCell.setText("");
		ask1VolumeCell.setTextColor(0xFFEEC900);
		ask1VolumeCell.setBackgroundColor(Color.BLACK);
		ask1VolumeCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		// Right alignment pushes the ask volume toward the outer edge, mirroring the left-aligned
		// bid volume.
		ask1VolumeCell.setGravity(Gravity.RIGHT|Gravity.CENTER);
		ask1VolumeCell.setOnClickListener(this);
		ask1VolumeCell.setId(idAsk1);

		rows[3].addView(ask1PriceCell, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17f));
		rows[3].addView(ask1VolumeCell, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17f));

		// Level 1 is added straight after rows[1], so it sits directly under the buy/sell header
		// and above levels 2 to 5.
		this.addView(rows[3]);

		// BID TWO

		bid2PriceCell = new PriceTextView(context);
		bid2PriceCell.setText("");
		bid2PriceCell.setTextColor(Color.WHITE);
		bid2PriceCell.setBackgroundColor(Color.BLACK);
		bid2PriceCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bid2PriceCell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		bid2PriceCell.setOnClickListener(this);
		bid2PriceCell.setId(idBid2);

		bid2VolumeCell = new PriceTextView(context);
		bid2VolumeCell.setText("");
		bid2VolumeCell.setTextColor(Color.WHITE);
		bid2VolumeCell.setBackgroundColor(Color.BLACK);
		bid2VolumeCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bid2VolumeCell.setGravity(Gravity.LEFT|Gravity.CENTER);
		bid2VolumeCell.setOnClickListener(this);
		bid2VolumeCell.setId(idBid2);

		// Centre label of the level-2 row. The five centre labels stack into one vertical caption
		// down the middle column, all sharing one background colour value.
		buyLabel2 = new TextView(context);
		buyLabel2.setText("買");
		buyLabel2.setTextColor(Color.BLACK);
		buyLabel2.setBackgroundColor(0xFFEEC900);
		buyLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		buyLabel2.setGravity(Gravity.CENTER);

		rows[4].addView(bid2VolumeCell, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17f));
		rows[4].addView(bid2PriceCell, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17f));
		rows[4].addView(buyLabel2, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17f));

		ask2PriceCell = new PriceTextView(context);
		ask2PriceCell.setText("");
		ask2PriceCell.setTextColor(Color.WHITE);
		ask2PriceCell.setBackgroundColor(Color.BLACK);
		ask2PriceCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		ask2PriceCell.setGravity(Gravity.LEFT|Gravity.CENTER);
		ask2PriceCell.setOnClickListener(this);
		ask2PriceCell.setId(idAsk2);

		ask2VolumeCell = new PriceTextView(context);
		ask2VolumeCell.setText("");
		ask2VolumeCell.setTextColor(Color.WHITE);
		ask2VolumeCell.setBackgroundColor(Color.BLACK);
		ask2VolumeCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		ask2VolumeCell.setGravity(Gravity.RIGHT|Gravity.CENTER);
		ask2VolumeCell.setOnClickListener(this);
		ask2VolumeCell.setId(idAsk2);

		rows[4].addView(ask2PriceCell, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17f));
		rows[4].addView(ask2VolumeCell, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17f));

		this.addView(rows[4]);

		// BID THREE

		bid3PriceCell = new PriceTextView(context);
		bid3PriceCell.setText("");
		bid3PriceCell.setTextColor(Color.WHITE);
		bid3PriceCell.setBackgroundColor(Color.BLACK);
		bid3PriceCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bid3PriceCell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		bid3PriceCell.setOnClickListener(this);
		bid3PriceCell.setId(idBid3);

		bid3VolumeCell = new PriceTextView(context);
		bid3VolumeCell.setText("");
		bid3VolumeCell.setTextColor(Color.WHITE);
		bid3VolumeCell.setBackgroundColor(Color.BLACK);
		bid3VolumeCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bid3VolumeCell.setGravity(Gravity.LEFT|Gravity.CENTER);
		bid3VolumeCell.setOnClickListener(this);
		bid3VolumeCell.setId(idBid3);

		sellLabel2 = new TextView(context);
		sellLabel2.setText("賣");
		sellLabel2.setTextColor(Color.BLACK);
		sellLabel2.setBackgroundColor(0xFFEEC900);
		sellLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		sellLabel2.setGravity(Gravity.CENTER);

		rows[5].addView(bid3VolumeCell, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17f));
		rows[5].addView(bid3PriceCell, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17f));
		rows[5].addView(sellLabel2, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17f));

		ask3PriceCell = new PriceTextView(context);
		ask3PriceCell.setText("");
		ask3PriceCell.setTextColor(Color.WHITE);
		ask3PriceCell.setBackgroundColor(Color.BLACK);
		ask3PriceCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		ask3PriceCell.setGravity(Gravity.LEFT|Gravity.CENTER);
		ask3PriceCell.setOnClickListener(this);
		ask3PriceCell.setId(idAsk3);

		ask3VolumeCell = new PriceTextView(context);
		ask3VolumeCell.setText("");
		ask3VolumeCell.setTextColor(Color.WHITE);
		ask3VolumeCell.setBackgroundColor(Color.BLACK);
		ask3VolumeCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		ask3VolumeCell.setGravity(Gravity.RIGHT|Gravity.CENTER);
		ask3VolumeCell.setOnClickListener(this);
		ask3VolumeCell.setId(idAsk3);

		rows[5].addView(ask3PriceCell, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17f));
		rows[5].addView(ask3VolumeCell, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17f));

		this.addView(rows[5]);

		// BID FOUR

		bid4PriceCell = new PriceTextView(context);
		bid4PriceCell.setText("");
		bid4PriceCell.setTextColor(Color.WHITE);
		bid4PriceCell.setBackgroundColor(Color.BLACK);
		bid4PriceCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bid4PriceCell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		bid4PriceCell.setOnClickListener(this);
		bid4PriceCell.setId(idBid4);

		bid4VolumeCell = new PriceTextView(context);
		bid4VolumeCell.setText("");
		bid4VolumeCell.setTextColor(Color.WHITE);
		bid4VolumeCell.setBackgroundColor(Color.BLACK);
		bid4VolumeCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bid4VolumeCell.setGravity(Gravity.LEFT|Gravity.CENTER);
		bid4VolumeCell.setOnClickListener(this);
		bid4VolumeCell.setId(idBid4);

		priceLabel2 = new TextView(context);
		priceLabel2.setText("價");
		priceLabel2.setTextColor(Color.BLACK);
		priceLabel2.setBackgroundColor(0xFFEEC900);
		priceLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		priceLabel2.setGravity(Gravity.CENTER);

		rows[6].addView(bid4VolumeCell, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17f));
		rows[6].addView(bid4PriceCell, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17f));
		rows[6].addView(priceLabel2, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17f));

		ask4PriceCell = new PriceTextView(context);
		ask4PriceCell.setText("");
		ask4PriceCell.setTextColor(Color.WHITE);
		
		ask4PriceCell.setBackgroundColor(Color.BLACK);
		ask4PriceCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		ask4PriceCell.setGravity(Gravity.LEFT|Gravity.CENTER);
		ask4PriceCell.setOnClickListener(this);
		ask4PriceCell.setId(idAsk4);

		ask4VolumeCell = new PriceTextView(context);
		ask4VolumeCell.setText("");
		ask4VolumeCell.setTextColor(Color.WHITE);
		ask4VolumeCell.setBackgroundColor(Color.BLACK);
		ask4VolumeCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		ask4VolumeCell.setGravity(Gravity.RIGHT|Gravity.CENTER);
		ask4VolumeCell.setOnClickListener(this);
		ask4VolumeCell.setId(idAsk4);

		rows[6].addView(ask4PriceCell, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17f));
		rows[6].addView(ask4VolumeCell, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17f));

		this.addView(rows[6]);

		// BID FIVE

		bid5PriceCell = new PriceTextView(context);
		bid5PriceCell.setText("");
		bid5PriceCell.setTextColor(Color.WHITE);
		bid5PriceCell.setBackgroundColor(Color.BLACK);
		bid5PriceCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bid5PriceCell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		bid5PriceCell.setOnClickListener(this);
		bid5PriceCell.setId(idBid5);

		bid5VolumeCell = new PriceTextView(context);
		bid5VolumeCell.setText("");
		bid5VolumeCell.setTextColor(Color.WHITE);
		bid5VolumeCell.setBackgroundColor(Color.BLACK);
		bid5VolumeCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bid5VolumeCell.setGravity(Gravity.LEFT|Gravity.CENTER);
		bid5VolumeCell.setOnClickListener(this);
		bid5VolumeCell.setId(idBid5);

		volumeLabel2 = new TextView(context);
		volumeLabel2.setText("量");
		volumeLabel2.setTextColor(Color.BLACK);
		volumeLabel2.setBackgroundColor(0xFFEEC900);
		volumeLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		volumeLabel2.setGravity(Gravity.CENTER);

		rows[7].addView(bid5VolumeCell, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17f));
		rows[7].addView(bid5PriceCell, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17f));
		rows[7].addView(volumeLabel2, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17f));

		ask5PriceCell = new PriceTextView(context);
		ask5PriceCell.setText("");
		ask5PriceCell.setTextColor(Color.WHITE);
		ask5PriceCell.setBackgroundColor(Color.BLACK);
		ask5PriceCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		ask5PriceCell.setGravity(Gravity.LEFT|Gravity.CENTER);
		ask5PriceCell.setOnClickListener(this);
		ask5PriceCell.setId(idAsk5);

		ask5VolumeCell = new PriceTextView(context);
		ask5VolumeCell.setText("");
		ask5VolumeCell.setTextColor(Color.WHITE);
		ask5VolumeCell.setBackgroundColor(Color.BLACK);
		ask5VolumeCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		ask5VolumeCell.setGravity(Gravity.RIGHT|Gravity.CENTER);
		ask5VolumeCell.setOnClickListener(this);
		ask5VolumeCell.setId(idAsk5);

		rows[7].addView(ask5PriceCell, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17f));
		rows[7].addView(ask5VolumeCell, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17f));

		// Level 5 is the last row appended, so it is the bottom row of the panel.
		this.addView(rows[7]);



	}

	/**
	 * Derives every row height and cell width from width and textSize. With textSize 18 and width
	 * 600: labelWidth = (int)21.6 = 21, and valueWidth = (600 - 21) / 4 = 144 by integer division.
	 * A level row then needs 4 x 144 + 21 = 597 pixels, which fits in 600.
	 */
	private void updateSizes() {

		// Level rows reuse the header height rather than keeping a separate value.
		rowHeight = headerRowHeight;
		AppLog.forceWarning("Order", "[m_iRowHeight]" + rowHeight);

		labelWidth = (int) (textSize * 1.2);
		valueWidth = (width - labelWidth) / 4;

		// Row one

		ViewGroup.LayoutParams layoutParams = rows[0].getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = headerRowHeight;
		rows[0].requestLayout();

		// Indexes 1 and 2 are the short sub-rows, such as the buy/sell header.
		for (int iRow = 1; iRow < 3; iRow++) {
			layoutParams = rows[iRow].getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = subRowHeight;
			rows[iRow].requestLayout();
		}

		// The five level rows, indexes 3 to 7, all take rowHeight.
		for (int iRow = 3; iRow < 8; iRow++) {
			layoutParams = rows[iRow].getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = rowHeight;
			rows[iRow].requestLayout();
		}

		// Four cells of valueWidth in row 0 leave labelWidth pixels of the row unused, matching
		// the column grid of the level rows below.
		dealPriceLabel.setWidth(valueWidth);
		dealPriceLabel.setHeight(headerRowHeight);

		changeLabel.setWidth(valueWidth);
		changeLabel.setHeight(headerRowHeight);

		dealPriceCell.setWidth(valueWidth);
		dealPriceCell.setHeight(headerRowHeight);

		changeCell.setWidth(valueWidth);
		changeCell.setHeight(headerRowHeight);

		// Half the width each, for example 300 and 300 when width is 600; an odd width loses one
		// pixel to integer division.
		buyLabel.setWidth(width / 2);
		buyLabel.setHeight(subRowHeight);

		sellLabel.setWidth(width / 2);
		sellLabel.setHeight(subRowHeight);

		priceHeaderLeft.setWidth(valueWidth);
		priceHeaderLeft.setHeight(subRowHeight);
		volumeHeaderLeft.setWidth(valueWidth);
		volumeHeaderLeft.setHeight(subRowHeight);

		priceHeaderRight.setWidth(valueWidth);
		priceHeaderRight.setHeight(subRowHeight);
		volumeHeaderRight.setWidth(valueWidth * 2);
		volumeHeaderRight.setHeight(subRowHeight);

		// price row 1
		bid1PriceCell.setWidth(valueWidth);
		bid1PriceCell.setHeight(rowHeight);
		bid1VolumeCell.setWidth(valueWidth);
		bid1VolumeCell.setHeight(rowHeight);
		// The centre label column is labelWidth wide; the value cells on both sides share the rest
		// of the row equally.
		delegateLabel.setWidth(labelWidth);
		delegateLabel.setHeight(rowHeight);
		ask1PriceCell.setWidth(valueWidth);
		ask1PriceCell.setHeight(rowHeight);
		ask1VolumeCell.setWidth(valueWidth);
		ask1VolumeCell.setHeight(rowHeight);

		// price row 2

		bid2PriceCell.setWidth(valueWidth);
		bid2PriceCell.setHeight(rowHeight);
		bid2VolumeCell.setWidth(valueWidth);
		bid2VolumeCell.setHeight(rowHeight);
		buyLabel2.setWidth(labelWidth);
		buyLabel2.setHeight(rowHeight);
		ask2PriceCell.setWidth(valueWidth);
		ask2PriceCell.setHeight(rowHeight);
		ask2VolumeCell.setWidth(valueWidth);
		ask2VolumeCell.setHeight(rowHeight);

		// price row 3

		bid3PriceCell.setWidth(valueWidth);
		bid3PriceCell.setHeight(rowHeight);
		bid3VolumeCell.setWidth(valueWidth);
		bid3VolumeCell.setHeight(rowHeight);
		sellLabel2.setWidth(labelWidth);
		sellLabel2.setHeight(rowHeight);
		ask3PriceCell.setWidth(valueWidth);
		ask3PriceCell.setHeight(rowHeight);
		ask3VolumeCell.setWidth(valueWidth);
		ask3VolumeCell.setHeight(rowHeight);

		// price row 4
		bid4PriceCell.setWidth(valueWidth);
		bid4PriceCell.setHeight(rowHeight);
		bid4VolumeCell.setWidth(valueWidth);
		bid4VolumeCell.setHeight(rowHeight);
		priceLabel2.setWidth(labelWidth);
		priceLabel2.setHeight(rowHeight);
		ask4PriceCell.setWidth(valueWidth);
		ask4PriceCell.setHeight(rowHeight);
		ask4VolumeCell.setWidth(valueWidth);
		ask4VolumeCell.setHeight(rowHeight);

		// price row 5
		bid5PriceCell.setWidth(valueWidth);
		bid5PriceCell.setHeight(rowHeight);
		bid5VolumeCell.setWidth(valueWidth);
		bid5VolumeCell.setHeight(rowHeight);
		volumeLabel2.setWidth(labelWidth);
		volumeLabel2.setHeight(rowHeight);
		ask5PriceCell.setWidth(valueWidth);
		ask5PriceCell.setHeight(rowHeight);
		ask5VolumeCell.setWidth(valueWidth);
		ask5VolumeCell.setHeight(rowHeight);

	}

	/**
	 * Simpler refresh path that fills only the deal cell and the ten level price and volume cells.
	 * It passes Refp, UpStop and DownStop to each setPrice call and leaves any colouring to
	 * PriceTextView. It does not touch bidAskState or the three external views.
	 */
	public void setTextPriceInfo(STOCK_DATA stockData) {

		// Update Deal Price
		//position 0
		int dotnum=2;
		
		// dotnum is fixed at 2 here for every stock, whereas setTextPriceInfoNew derives it from
		// the stock's step.
		dealPriceCell.setPrice(stockData.Close, stockData.Refp,
				stockData.UpStop, stockData.DownStop, true, dotnum);

		// Update bid and ask  position 1-5
		STOCK_FIVE_BIDASK bidask = new STOCK_FIVE_BIDASK();
		// ServiceID and StkSeq identify the stock in the query; the Fiv arrays read below are
		// taken from this same bidask object after GetStockBest5Info has been given it.
		bidask.ServiceID = 1;
		bidask.StkSeq = stockData.StkSeq;
		bidask.Option = 0;
		com.syronex.kernel.serviceapi.RTStockDataInfo.GetStockBest5Info(bidask);

		// Bid one
		bid1PriceCell.setPrice(bidask.FivBidPrc[0], stockData.Refp,
				stockData.UpStop, stockData.DownStop, true, dotnum);
		// Index i of each Fiv array feeds level i + 1, so index 0 goes to the top level row and
		// index 4 to the bottom.
		bid1VolumeCell.setVolText(bidask.FivBidVol[0]);

		// Ask one
		ask1PriceCell.setPrice(bidask.FivAskPrc[0], stockData.Refp,
				stockData.UpStop, stockData.DownStop, true, dotnum);
		ask1VolumeCell.setVolText(bidask.FivAskVol[0]);

		// Bid two
		bid2PriceCell.setPrice(bidask.FivBidPrc[1], stockData.Refp,
				stockData.UpStop, stockData.DownStop, true, dotnum);
		bid2VolumeCell.setVolText(bidask.FivBidVol[1]);

		// Ask two
		ask2PriceCell.setPrice(bidask.FivAskPrc[1], stockData.Refp,
				stockData.UpStop, stockData.DownStop, true, dotnum);
		ask2VolumeCell.setVolText(bidask.FivAskVol[1]);

		// Bid three
		bid3PriceCell.setPrice(bidask.FivBidPrc[2], stockData.Refp,
				stockData.UpStop, stockData.DownStop, true, dotnum);
		bid3VolumeCell.setVolText(bidask.FivBidVol[2]);

		// Ask three
		ask3PriceCell.setPrice(bidask.FivAskPrc[2], stockData.Refp,
				stockData.UpStop, stockData.DownStop, true, dotnum);
		ask3VolumeCell.setVolText(bidask.FivAskVol[2]);

		// Bid four
		bid4PriceCell.setPrice(bidask.FivBidPrc[3], stockData.Refp,
				stockData.UpStop, stockData.DownStop, true, dotnum);
		bid4VolumeCell.setVolText(bidask.FivBidVol[3]);

		// Ask four
		ask4PriceCell.setPrice(bidask.FivAskPrc[3], stockData.Refp,
				stockData.UpStop, stockData.DownStop, true, dotnum);
		ask4VolumeCell.setVolText(bidask.FivAskVol[3]);

		// Bid five
		bid5PriceCell.setPrice(bidask.FivBidPrc[4], stockData.Refp,
				stockData.UpStop, stockData.DownStop, true, dotnum);
		bid5VolumeCell.setVolText(bidask.FivBidVol[4]);

		// Ask five
		ask5PriceCell.setPrice(bidask.FivAskPrc[4], stockData.Refp,
				stockData.UpStop, stockData.DownStop, true, dotnum);
		ask5VolumeCell.setVolText(bidask.FivAskVol[4]);

	}
	/**
	 * Full refresh. It reads the bid/ask state, the best five levels and the name info, and from
	 * those it takes the decimal settings. It then colours the three external views and the deal
	 * cell, sets the level volumes by state and market, and finally sets the ask and bid level
	 * prices. When PriceLimit is 0, colour is chosen here by comparing each price with refp;
	 * otherwise most prices go through setPrice with upStop and limitPrice.
	 */
	public void setTextPriceInfoNew(STOCK_DATA stockData) {

		byte dotnum;
		long limitPrice = 0;
		int ValidDecimal;
		
		SBIDASK_STATE bidAskStruct = new SBIDASK_STATE();
		bidAskStruct.ServiceID=1;
		// The returned SBidAskState decides further down whether volumes are shown, zeroed or left
		// alone, and whether only one auction price or five levels are drawn.
		RTStockDataInfo.GetStockSBidAskState(bidAskStruct);
		bidAskState = bidAskStruct.SBidAskState;
		// Update bid and ask  position 1-5
		STOCK_FIVE_BIDASK bidask = new STOCK_FIVE_BIDASK();
		bidask.ServiceID = 1;
		bidask.StkSeq = stockData.StkSeq;
		bidask.Option = 0;
		com.syronex.kernel.serviceapi.RTStockDataInfo.GetStockBest5Info(bidask);
		
		// Name info is needed for StockStep, which sets the decimals, and for StockMarket, which
		// takes part in every state test below.
		STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();
		stockInfo.ServiceID = 1;
		stockInfo.StockSeq = stockData.StkSeq;
		RTStockNameInfo.GetStockNameInfo(stockInfo);	
		
		dotnum = CStkStep.StkGetDotNum(1, stockInfo.StockName.StockStep );
		// ValidDecimal is derived from DownStop, cast to int, together with the stock step; it is
		// passed to every setScaledValue call, while setPrice calls get only dotnum.
		ValidDecimal = CStkStep.StkValidDecimalFromDownStopPrice( (int)stockData.DownStop, stockInfo.StockName.StockStep,1 );

		long refp = stockData.Refp;
		long upStop = stockData.UpStop;
		// limitPrice is DownStop only when PriceLimit is exactly 1. Any other non-zero PriceLimit
		// still takes the setPrice branches below, but with 0 as the lower limit.
		if(stockData.PriceLimit == 1)
		{
			limitPrice = stockData.DownStop;
		}
		else
		{
			limitPrice = 0;
		}
		long close = stockData.Close;
		long bid = stockData.Bid;
		long ask = stockData.Ask;
		
		// Local aliases for the queried arrays and auction prices, so the long branches below read
		// the same fields by shorter names.
		long [] fivAskPrc=bidask.FivAskPrc;
		long [] fivBidPrc=bidask.FivBidPrc;
		long [] fivAskVol=bidask.FivAskVol;
		long [] fivBidVol=bidask.FivBidVol;
		long sBidPrice=stockData.SBidPrice;
		long sAskPrice = stockData.SAskPrice;
		
		// With no price limit, each price is coloured against refp. Example with refp 1000: a
		// price of 1005 takes 0xFFFF0000, a price of 995 takes 0xFF009100, and a price of 1000 or
		// Integer.MIN_VALUE takes 0xFF6495ED.
		if(stockData.PriceLimit == 0)
		{
			//BID
			if((stockData.StkStatus&0x1000000) !=0)
			{
				// When bit 0x1000000 of StkStatus is set, the bid view shows the text 市價 in the
				// neutral colour instead of a number; the ask side below tests bit 0x2000000 the
				// same way.
				bidPriceView.setTextColor(0xFF6495ED);
				bidPriceView.resetState();
				bidPriceView.setText("市價");
			}
			else if((stockData.Bid!= refp) && (stockData.Bid !=(-2147483648)))
			{
				// This branch is reached only when bid differs from refp and from
				// Integer.MIN_VALUE, so a two-way split is enough.
				if(bid > refp)
				{	
					bidPriceView.setScaledValue(bid,true, dotnum, 0xFFFF0000,ValidDecimal);
				}
				else
					bidPriceView.setScaledValue(bid,true, dotnum, 0xFF009100,ValidDecimal);
			}
			else
			{

				bidPriceView.setScaledValue(bid,true, dotnum, 0xFF6495ED,ValidDecimal);
			}

			//ASK
			if((stockData.StkStatus&0x2000000) != 0)
			{
				askPriceView.setTextColor(0xFF6495ED);
				askPriceView.resetState();
				askPriceView.setText("市價");

			}
			else if((ask != refp) && (ask !=(-2147483648)))
			{
				if(ask>refp)
				{
					askPriceView.setScaledValue(ask,true,dotnum,0xFFFF0000,ValidDecimal);
				}
				else
					askPriceView.setScaledValue(ask,true,dotnum,0xFF009100,ValidDecimal);
			}
			else
			{

				askPriceView.setScaledValue(ask,true,dotnum,0xFF6495ED,ValidDecimal);
			}

			//DEAL PRICE
			if((close ==refp) || (close ==(-2147483648)))
			{
				// Equality is tested first on purpose. Integer.MIN_VALUE is below any real refp,
				// so testing close > refp first would give the below-reference colour to a close
				// that equals Integer.MIN_VALUE.
				dealPriceCell.setScaledValue(close,true,dotnum,0xFF6495ED,ValidDecimal);
			}
			else if(close > refp)
			{
				dealPriceCell.setScaledValue(close,true, dotnum,0xFFFF0000,ValidDecimal);
			}
			else
				dealPriceCell.setScaledValue(close,true, dotnum,0xFF009100,ValidDecimal);

			//LAST PRICE
			if((close ==refp) || (close ==(-2147483648)))
			{
				// The last price view repeats the deal cell's colour rule for the same close
				// value, so the two always show the same colour.
				lastPriceView.setScaledValue(close,true,dotnum,0xFF6495ED,ValidDecimal);
			}
			else if(close > refp)
			{
				lastPriceView.setScaledValue(close,true,dotnum,0xFFFF0000,ValidDecimal);

			} 
			else
				lastPriceView.setScaledValue(close,true,dotnum,0xFF009100,ValidDecimal);
		}
		else
		{
			//BID
			if((stockData.StkStatus&0x1000000)!= 0)
			{
				bidPriceView.setTextColor(0xFF6495ED);
				bidPriceView.resetState();
				bidPriceView.setText("市價");

			}
			else if((stockData.Bid < stockData.Refp)&& (stockData.Bid !=stockData.DownStop) )
			{
				// With a price limit, a price below refp that is not exactly DownStop is coloured
				// directly with the lower colour; every other value goes to setPrice. Example with
				// refp 1000 and DownStop 900: a bid of 950 is coloured here, while a bid of 900 or
				// 1010 is handled by setPrice.
				bidPriceView.setScaledValue(bid,true,dotnum, 0xFF009100,ValidDecimal);
			}
			else
				bidPriceView.setPrice(bid,refp,upStop, limitPrice,true, dotnum);

			//ASK
			if((stockData.StkStatus & 0x2000000)!=0)
			{
				askPriceView.setTextColor(0xFF6495ED);
				askPriceView.resetState();
				askPriceView.setText("市價");

			}
			else if((stockData.Ask < stockData.Refp)&& (stockData.Ask != stockData.DownStop))
			{
				askPriceView.setScaledValue(ask,true,dotnum,0xFF009100,ValidDecimal);
			}
			else
				askPriceView.setPrice(ask,refp,upStop,limitPrice, true,dotnum);

			//LAST PRICE
			if(!(((stockData.Close < stockData.Refp) && (stockData.Close != stockData.DownStop))))
			{
				// The negated test sends a close at or above refp, or equal to DownStop, to
				// setPrice; only a close strictly below refp that is not at DownStop gets the
				// fixed lower colour.
				lastPriceView.setPrice(close, refp, upStop, limitPrice,true ,dotnum);
			}
			else
				lastPriceView.setScaledValue(close,true,dotnum,0xFF009100,ValidDecimal);

		}	

		// Volumes are shown unless simultaneous bidding is in progress on an ordinary market
		if((bidAskState == 0 ) || (bidAskState==99) || (stockInfo.StockName.StockMarket ==5) || (stockInfo.StockName.StockMarket ==3) || ((bidAskState == 2)&&(!stockData.PostPone)))
		{
			// On market 5 with ServiceID 1 the ask volumes are drawn with setTurnover, and
			// elsewhere with setVolumeColored, both in the same colour. A state outside both
			// tests, for example 3 on a market other than 3 or 5, leaves the volume cells as they
			// were.
			if((stockInfo.ServiceID == 1) &&(stockInfo.StockName.StockMarket==5 ) )
			{
				ask1VolumeCell.setTurnover(fivAskVol[0],0xFFEEC900);
				ask2VolumeCell.setTurnover(fivAskVol[1],0xFFEEC900);
				ask3VolumeCell.setTurnover(fivAskVol[2],0xFFEEC900);
				ask4VolumeCell.setTurnover(fivAskVol[3],0xFFEEC900);
				ask5VolumeCell.setTurnover(fivAskVol[4],0xFFEEC900);
			}
			else
			{
				ask1VolumeCell.setVolumeColored(fivAskVol[0],0xFFEEC900);
				ask2VolumeCell.setVolumeColored(fivAskVol[1],0xFFEEC900);
				ask3VolumeCell.setVolumeColored(fivAskVol[2],0xFFEEC900);
				ask4VolumeCell.setVolumeColored(fivAskVol[3],0xFFEEC900);
				ask5VolumeCell.setVolumeColored(fivAskVol[4],0xFFEEC900);
			}
		}
		else if((bidAskState ==1) || ((bidAskState == 2)&&(stockData.PostPone)))
		{
			// In state 1, or in state 2 with PostPone set, all five ask volumes show 0 instead of
			// the queried values.
			ask1VolumeCell.setVolumeColored(0,0xFFEEC900);
			ask2VolumeCell.setVolumeColored(0,0xFFEEC900);
			ask3VolumeCell.setVolumeColored(0,0xFFEEC900);
			ask4VolumeCell.setVolumeColored(0,0xFFEEC900);
			ask5VolumeCell.setVolumeColored(0,0xFFEEC900);
		}

		// The bid volumes follow exactly the same state and market tests as the ask volumes above.
		if((bidAskState == 0 ) || (bidAskState==99) || (stockInfo.StockName.StockMarket ==5) || (stockInfo.StockName.StockMarket ==3) || ((bidAskState == 2)&&(!stockData.PostPone)))
		{
			if((stockInfo.ServiceID == 1) &&(stockInfo.StockName.StockMarket==5) )
			{
				bid1VolumeCell.setTurnover(fivBidVol[0],0xFFEEC900);
				bid2VolumeCell.setTurnover(fivBidVol[1],0xFFEEC900);
				bid3VolumeCell.setTurnover(fivBidVol[2],0xFFEEC900);
				bid4VolumeCell.setTurnover(fivBidVol[3],0xFFEEC900);
				bid5VolumeCell.setTurnover(fivBidVol[4],0xFFEEC900);
			}
			else
			{
				bid1VolumeCell.setVolumeColored(fivBidVol[0],0xFFEEC900);
				bid2VolumeCell.setVolumeColored(fivBidVol[1],0xFFEEC900);
				bid3VolumeCell.setVolumeColored(fivBidVol[2],0xFFEEC900);
				bid4VolumeCell.setVolumeColored(fivBidVol[3],0xFFEEC900);
				bid5VolumeCell.setVolumeColored(fivBidVol[4],0xFFEEC900);
			}
		}
		else if((bidAskState ==1) || ((bidAskState == 2)&&(stockData.PostPone)))
		{
			bid1VolumeCell.setVolumeColored(0,0xFFEEC900);
			bid2VolumeCell.setVolumeColored(0,0xFFEEC900);
			bid3VolumeCell.setVolumeColored(0,0xFFEEC900);
			bid4VolumeCell.setVolumeColored(0,0xFFEEC900);
			bid5VolumeCell.setVolumeColored(0,0xFFEEC900);
		}


		if(stockData.PriceLimit == 0)
		{
			// This auction-style test has no state-2 clause. Example: state 2, PostPone false,
			// market 1 shows the real volumes above but still draws only one ask price here. Level
			// 1 takes SAskPrice and levels 2 to 5 get Integer.MIN_VALUE through setPrice.
			if((bidAskState != 0) && (bidAskState != 99) && (stockInfo.StockName.StockMarket != 5) && (stockInfo.StockName.StockMarket != 3))
			{
				// When OneAskMP is set, the 市價 text replaces any price at ask level 1; levels 2 to
				// 5 are unaffected.
				if(bidask.OneAskMP)
				{
					ask1PriceCell.setTextColor(0xFF6495ED);
					ask1PriceCell.resetState();
					ask1PriceCell.setText("市價");

				}
				else if((sAskPrice != refp) && (sAskPrice !=(-2147483648)))
				{
					if(sAskPrice >refp)
					{
						ask1PriceCell.setScaledValue(sAskPrice,true,dotnum,0xFFFF0000,ValidDecimal);
					}
					else
						ask1PriceCell.setScaledValue(sAskPrice,true,dotnum,0xFF00FF00,ValidDecimal);
				}
				else
				{
					// Unlike the five-level branch, a single auction price equal to refp or
					// Integer.MIN_VALUE is drawn in 0xFFFFFFFF. A below-reference level price uses
					// 0xFF00FF00 rather than the 0xFF009100 given to the external views.
					ask1PriceCell.setScaledValue(sAskPrice,true,dotnum,0xFFFFFFFF,ValidDecimal);
				}


				ask2PriceCell.setPrice((-2147483648),refp,upStop, limitPrice,true, dotnum);

				ask3PriceCell.setPrice((-2147483648), refp, upStop, limitPrice,true, dotnum);
				ask4PriceCell.setPrice((-2147483648), refp, upStop, limitPrice,true, dotnum);
				ask5PriceCell.setPrice((-2147483648), refp, upStop, limitPrice,true, dotnum);

			}
			else
			{
				if(bidask.OneAskMP)
				{
					ask1PriceCell.setTextColor(0xFF6495ED);
					ask1PriceCell.resetState();
					ask1PriceCell.setText("市價");
				}
				else if((fivAskPrc[0] != refp) && (fivAskPrc[0] !=(-2147483648)))
				{
					// Five-level path: each level is coloured separately against refp. Example
					// with refp 1000: 1002 takes 0xFFFF0000 and 998 takes 0xFF00FF00.
					if(fivAskPrc[0] > refp)
					{
						ask1PriceCell.setScaledValue(fivAskPrc[0],true,dotnum,0xFFFF0000,ValidDecimal);
					}
					else 
						ask1PriceCell.setScaledValue(fivAskPrc[0],true,dotnum,0xFF00FF00,ValidDecimal);
				}
				else
				{
					ask1PriceCell.setScaledValue(fivAskPrc[0],true,dotnum,0xFF6495ED,ValidDecimal);
				}

				// Levels are tested independently, so an Integer.MIN_VALUE at one level takes the
				// neutral colour without affecting the neighbouring levels.
				if((fivAskPrc[1] != refp) && (fivAskPrc[1] !=(-2147483648)))
				{
					if(fivAskPrc[1] > refp)
					{
						ask2PriceCell.setScaledValue(fivAskPrc[1],true,dotnum,0xFFFF0000,ValidDecimal);
					}
					else 
						ask2PriceCell.setScaledValue(fivAskPrc[1],true,dotnum,0xFF00FF00,ValidDecimal);
				}
				else
				{
					ask2PriceCell.setScaledValue(fivAskPrc[1],true,dotnum,0xFF6495ED,ValidDecimal);
				}

				if((fivAskPrc[2] != refp) && (fivAskPrc[2] !=(-2147483648)))
				{
					if(fivAskPrc[2] > refp)
					{
						ask3PriceCell.setScaledValue(fivAskPrc[2],true,dotnum,0xFFFF0000,ValidDecimal);
					}
					else 
						ask3PriceCell.setScaledValue(fivAskPrc[2],true,dotnum,0xFF00FF00,ValidDecimal);
				}
				else
				{
					ask3PriceCell.setScaledValue(fivAskPrc[2],true,dotnum,0xFF6495ED,ValidDecimal);
				}

				if((fivAskPrc[3] != refp) && (fivAskPrc[3] !=(-2147483648)))
				{
					if(fivAskPrc[3] > refp)
					{
						ask4PriceCell.setScaledValue(fivAskPrc[3],true,dotnum,0xFFFF0000,ValidDecimal);
					}
					else 
						ask4PriceCell.setScaledValue(fivAskPrc[3],true,dotnum,0xFF00FF00,ValidDecimal);
				}
				else
				{
					ask4PriceCell.setScaledValue(fivAskPrc[3],true,dotnum,0xFF6495ED,ValidDecimal);
				}

				if((fivAskPrc[4] != refp) && (fivAskPrc[4] !=(-2147483648)))
				{
					if(fivAskPrc[4] > refp)
					{
						ask5PriceCell.setScaledValue(fivAskPrc[4],true, dotnum,0xFFFF0000,ValidDecimal);
					}
					else 
						ask5PriceCell.setScaledValue(fivAskPrc[4],true, dotnum,0xFF00FF00,ValidDecimal);
				}
				else
				{
					ask5PriceCell.setScaledValue(fivAskPrc[4],true, dotnum,0xFF6495ED,ValidDecimal);
				}

			}
		}
		else
		{
			// With a price limit, the test adds the state-2 clause. State 2 with PostPone false
			// falls through to the five-level branch, while state 2 with PostPone set still draws
			// only SAskPrice.
			if((bidAskState != 0) && (bidAskState != 99) && (stockInfo.StockName.StockMarket != 5) && (stockInfo.StockName.StockMarket != 3) && ((bidAskState != 2)||(stockData.PostPone)))
			{
				if(bidask.OneAskMP)
				{
					ask1PriceCell.setTextColor(0xFF6495ED);
					ask1PriceCell.resetState();
					ask1PriceCell.setText("市價");

				}
				else
					ask1PriceCell.setPrice(sAskPrice, refp, upStop, limitPrice,true,dotnum);
				ask2PriceCell.setPrice(-2147483648,refp,upStop,limitPrice,true,dotnum);
				ask3PriceCell.setPrice(-2147483648,refp,upStop,limitPrice , true,dotnum);
				ask4PriceCell.setPrice(-2147483648,refp,upStop,limitPrice , true,dotnum);
				ask5PriceCell.setPrice(-2147483648,refp,upStop,limitPrice , true,dotnum);
			}
			else
			{
				if(bidask.OneAskMP)
				{
					ask1PriceCell.setTextColor(0xFF6495ED);
					ask1PriceCell.resetState();
					ask1PriceCell.setText("市價");

				}
				else
					ask1PriceCell.setPrice(fivAskPrc[0], refp, upStop, limitPrice,true,dotnum);

				// Levels 2 to 5 always go through setPrice in this branch; OneAskMP replaces only
				// level 1.
				ask2PriceCell.setPrice(fivAskPrc[1], refp, upStop, limitPrice,true,dotnum);
				ask3PriceCell.setPrice(fivAskPrc[2], refp, upStop, limitPrice,true,dotnum);
				ask4PriceCell.setPrice(fivAskPrc[3], refp, upStop, limitPrice,true,dotnum);
				ask5PriceCell.setPrice(fivAskPrc[4], refp, upStop, limitPrice,true,dotnum);	
			}
		}

		// Bid prices mirror the ask-price logic above, using SBidPrice, OneBidMP and FivBidPrc in
		// place of their ask counterparts.
		if(stockData.PriceLimit == 0)
		{
			// The same test without a state-2 clause as on the ask side, so under identical state
			// and market the two sides always take matching branches.
			if((bidAskState != 0) && (bidAskState != 99) && (stockInfo.StockName.StockMarket != 5) && (stockInfo.StockName.StockMarket != 3))
			{
				if(bidask.OneBidMP)
				{
					bid1PriceCell.setTextColor(0xFF6495ED);
					bid1PriceCell.resetState();
					bid1PriceCell.setText("市價");

				}
				else if((sBidPrice != refp) && (sBidPrice !=(-2147483648)))
				{
					if(sBidPrice > refp)
					{
						bid1PriceCell.setScaledValue(sBidPrice,true, dotnum,0xFFFF0000,ValidDecimal);
					}
					else 
						bid1PriceCell.setScaledValue(sBidPrice,true, dotnum,0xFF00FF00,ValidDecimal);
				}
				else
				{
					// As on the ask side, an auction bid equal to refp or Integer.MIN_VALUE is
					// drawn in 0xFFFFFFFF.
					bid1PriceCell.setScaledValue(sBidPrice,true,dotnum,0xFFFFFFFF,ValidDecimal);
				}

				bid2PriceCell.setPrice((-2147483648), refp, upStop, limitPrice,true,dotnum);
				bid3PriceCell.setPrice((-2147483648), refp, upStop, limitPrice, true,dotnum);
				bid4PriceCell.setPrice((-2147483648), refp, upStop, limitPrice,true, dotnum);
				bid5PriceCell.setPrice((-2147483648), refp, upStop, limitPrice,true, dotnum);	
			}
			else
			{
				if(bidask.OneBidMP)
				{
					bid1PriceCell.setTextColor(0xFF6495ED);
					bid1PriceCell.resetState();
					bid1PriceCell.setText("市價");

				}
				else if((fivBidPrc[0] != refp) && (fivBidPrc[0]!= (-2147483648)))
				{
					if(fivBidPrc[0] > refp)
					{
						bid1PriceCell.setScaledValue(fivBidPrc[0],true,dotnum,0xFFFF0000,ValidDecimal);
					}
					else 
						bid1PriceCell.setScaledValue(fivBidPrc[0],true,dotnum,0xFF00FF00, ValidDecimal);
				}
				else
				{
					bid1PriceCell.setScaledValue(fivBidPrc[0],true,dotnum,0xFF6495ED, ValidDecimal);
				}

				if((fivBidPrc[1] != refp) && (fivBidPrc[1]!= (-2147483648)))
				{
					if(fivBidPrc[1] > refp)
					{
						bid2PriceCell.setScaledValue(fivBidPrc[1],true,dotnum,0xFFFF0000,ValidDecimal);
					}
					else 
						bid2PriceCell.setScaledValue(fivBidPrc[1],true,dotnum,0xFF00FF00, ValidDecimal);
				}
				else
				{
					bid2PriceCell.setScaledValue(fivBidPrc[1],true,dotnum,0xFF6495ED, ValidDecimal);
				}

				if((fivBidPrc[2] != refp) && (fivBidPrc[2]!= (-2147483648)))
				{
					if(fivBidPrc[2] > refp)
					{
						bid3PriceCell.setScaledValue(fivBidPrc[2],true,dotnum,0xFFFF0000, ValidDecimal);
					}
					else 
						bid3PriceCell.setScaledValue(fivBidPrc[2],true,dotnum,0xFF00FF00, ValidDecimal);
				}
				else
				{
					bid3PriceCell.setScaledValue(fivBidPrc[2],true,dotnum,0xFF6495ED, ValidDecimal);
				}
				if((fivBidPrc[3] != refp) && (fivBidPrc[3] !=(-2147483648)))
				{
					if(fivBidPrc[3] > refp)
					{
						bid4PriceCell.setScaledValue(fivBidPrc[3],true, dotnum,0xFFFF0000, ValidDecimal);
					}
					else 
						bid4PriceCell.setScaledValue(fivBidPrc[3],true, dotnum,0xFF00FF00, ValidDecimal);
				}
				else
				{
					bid4PriceCell.setScaledValue(fivBidPrc[3],true, dotnum,0xFF6495ED, ValidDecimal);
				}
				if((fivBidPrc[4] != refp) && (fivBidPrc[4] !=(-2147483648)))
				{
					if(fivBidPrc[4] > refp)
					{
						bid5PriceCell.setScaledValue(fivBidPrc[4],true, dotnum,0xFFFF0000, ValidDecimal);
					}
					else 
						bid5PriceCell.setScaledValue(fivBidPrc[4],true, dotnum,0xFF00FF00, ValidDecimal);
				}
				else
				{
					bid5PriceCell.setScaledValue(fivBidPrc[4],true, dotnum,0xFF6495ED, ValidDecimal);
				}
			}
		}
		else
		{
			// Identical condition to the ask side's price-limit branch, including the state-2
			// PostPone clause.
			if((bidAskState != 0) && (bidAskState != 99) && (stockInfo.StockName.StockMarket != 5) && (stockInfo.StockName.StockMarket != 3) && ((bidAskState != 2)||(stockData.PostPone)))
			{
				if(bidask.OneBidMP)
				{
					bid1PriceCell.setTextColor(0xFF6495ED);
					bid1PriceCell.resetState();
					bid1PriceCell.setText("市價");

				}
				else
					bid1PriceCell.setPrice(sBidPrice, refp, upStop, limitPrice,true,dotnum);
				bid2PriceCell.setPrice(-2147483648, refp , upStop,limitPrice ,true, dotnum);
				bid3PriceCell.setPrice(-2147483648, refp, upStop,limitPrice,  true,dotnum);
				bid4PriceCell.setPrice(-2147483648, refp , upStop,limitPrice, true, dotnum);
				bid5PriceCell.setPrice( -2147483648, refp , upStop,limitPrice, true ,dotnum);
			}
			else
			{
				if(bidask.OneBidMP)
				{
					bid1PriceCell.setTextColor(0xFF6495ED);
					bid1PriceCell.resetState();
					bid1PriceCell.setText("市價");

				}
				else
					bid1PriceCell.setPrice(fivBidPrc[0], refp, upStop, limitPrice,true,dotnum);
				// Levels 2 to 5 read FivBidPrc indexes 1 to 4 and leave all colouring to setPrice
				// with refp, upStop and limitPrice.
				bid2PriceCell.setPrice(fivBidPrc[1], refp , upStop,limitPrice ,true,dotnum);
				bid3PriceCell.setPrice(fivBidPrc[2], refp , upStop,limitPrice, true,dotnum);
				bid4PriceCell.setPrice(fivBidPrc[3], refp , upStop,limitPrice, true, dotnum);
				bid5PriceCell.setPrice(fivBidPrc[4], refp, upStop,limitPrice, true, dotnum);
			}
		}

		
		
	}	

	/**
	 * The click is mapped to a side and a level: the deal cell gives (0, 0), bid1 with id 1 gives
	 * (1, 0), and ask3 with id 13 gives (2, 2). Ids that match no case are ignored.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Without a registered listener a click is dropped silently.
		if (clickListener != null) {

			switch (id) {
			case idDealPrice:
				clickListener.onOrderClick(0, 0);
				break;
			case idBid1:
			case idBid2:
			case idBid3:
			case idBid4:
			case idBid5:
				clickListener.onOrderClick(1, (id - 1));
				break;

			case idAsk1:
			case idAsk2:
			case idAsk3:
			case idAsk4:
			case idAsk5:
				clickListener.onOrderClick(2, (id - 11));
				break;

			}

		}
	}

	// Event Listener

	public interface OrderClickListener extends EventListener {
		/**
		 * kind is 0 for the deal price, 1 for a bid level and 2 for an ask level; position is the
		 * 0-based level, 0 to 4, or 0 for the deal price.
		 */
		public void onOrderClick(int kind, int position);
	}

	/**
	 * Replaces any earlier listener; passing null turns click reporting off again.
	 */
	public void setClickListener(OrderClickListener listener) {
		this.clickListener = listener;
	}

}
