/*
 * Builds a five-level order-book panel for one stock: a buy/sell header row above five rows, each
 * showing bid volume, bid price, a one-character label, ask price and ask volume. The constructor
 * creates every child view once. onMeasure then feeds the measured width into applySizes, which
 * sizes every row and cell before the normal measure pass. updateBidAsk fetches the best five bid
 * and ask levels and writes them into the price and volume cells, and clearValues blanks those
 * cells again. onClick turns taps on price or volume cells into a side and a zero-based level and
 * forwards them to the one listener set with setListener.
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
 * The view is its own OnClickListener, and every clickable cell registers this same instance, so
 * onClick can tell the cells apart only by their view ids.
 */
public class StockBidAskView extends LinearLayout implements View.OnClickListener{
    /**
     * Kept from the constructor so buildLayout can create each row and cell with it.
     */
    private Context mContext = null;

    /**
     * Replaced by the measured width in onMeasure, and applySizes derives every row and column
     * width from it, so the default of 600 only holds until the first measure.
     */
    private int viewWidth = 600;
    private int viewHeight = 600;

    /**
     * Text size in pixels, since every cell applies it with COMPLEX_UNIT_PX. The constructor
     * overwrites it and derives headerHeight and subRowHeight from it.
     */
    float textSize = 18f;
    int headerHeight = 40;
    int subRowHeight = 35;
    int defaultRowHeight = 50;
    int defaultColumnWidth = 80;
    /**
     * dataRowHeight, columnWidth and labelWidth are recomputed on each applySizes call, so their
     * initial values are overwritten before any cell is sized.
     */
    int dataRowHeight = 50;
    int columnWidth = 80;
    int labelWidth = 40;


    /**
     * The single receiver for cell taps; while it is null, onClick ignores every tap.
     */
    private OnBidAskClickListener mListener = null;
    /**
     * View ids for the clickable cells: 0 for the trade price, 1 to 5 for bid levels and 11 to 15
     * for ask levels. They are final fields with constant initializers, which is what lets onClick
     * use them as switch case labels.
     */
    final int idSlot0 = 0;
    final int idSlot1 = 1;
    final int idSlot2 = 2;
    final int idSlot3 = 3;
    final int idSlot4 = 4;
    final int idSlot5 = 5;
    final int idSlot11 = 11;
    final int idSlot12 = 12;
    final int idSlot13 = 13;
    final int idSlot14 = 14;
    final int idSlot15 = 15;
    /**
     * Eight horizontal rows. Index 1 holds the buy/sell header, and indexes 3 to 7 hold levels 1
     * to 5 from top to bottom, because they are added to this vertical layout in that order.
     */
    private  LinearLayout[] rowLayouts = null;
    private   TextView tradePriceLabel = null;
    private   TextView changeLabel  = null;
    private   PriceTextView tradePriceValue = null;
    private   PriceTextView changeValue = null;
    private TextView buyHeaderLabel = null;
    private TextView sellHeaderLabel = null;
    private TextView bidPriceHeader = null;
    private TextView bidVolHeader = null;
    private TextView askPriceHeader = null;
    private TextView askVolHeader = null;
    private PriceTextView bidPrice1 = null;
    private PriceTextView bidVol1 = null;
    private TextView levelLabel1 = null;
    private PriceTextView askPrice1 = null;
    private PriceTextView askVol1 = null;
    private PriceTextView bidPrice2 = null;
    private PriceTextView bidVol2 = null;
    private TextView levelLabel2 = null;
    private PriceTextView askPrice2 = null;
    private PriceTextView askVol2 = null;
    private PriceTextView bidPrice3 = null;
    private PriceTextView bidVol3 = null;
    private TextView levelLabel3 = null;
    private PriceTextView askPrice3 = null;
    private PriceTextView askVol3 = null;
    private PriceTextView bidPrice4 = null;
    private PriceTextView bidVol4 = null;
    private TextView levelLabel4 = null;
    private PriceTextView askPrice4 = null;
    private PriceTextView askVol4 = null;
    private PriceTextView bidPrice5 = null;
    private PriceTextView bidVol5 = null;
    private TextView levelLabel5 = null;
    private PriceTextView askPrice5 = null;
    private PriceTextView askVol5 = null;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size part of each spec is used, whatever its mode. applySizes runs before
        // super.onMeasure so that the widths and heights it sets are the ones measured in this
        // same pass.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        applySizes();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Needs the text size in pixels; it fixes the row heights and every cell's font for the life
     * of the view.
     */
    public  StockBidAskView(Context context, float textSize)
    {
        super(context);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        this.textSize = textSize;
        // The casts truncate. With textSize 18, headerHeight = (int) 27.0 = 27 and subRowHeight =
        // (int) 23.4 = 23, replacing the field defaults of 40 and 35.
        headerHeight = (int) (this.textSize * 1.5);
        subRowHeight = (int) (this.textSize * 1.3);
        // Runs last because every cell it creates reads textSize, which must already hold the
        // constructor argument.
        buildLayout();
    }

    /**
     * Creates every row and cell exactly once. applySizes reads rowLayouts and all the cell
     * fields, so it must not run before this has finished; the constructor ensures that by calling
     * it before any measure can happen.
     */
    private void buildLayout()
    {
        // All eight rows get LayoutParams here, because applySizes fetches and edits the params of
        // every index from 0 to 7.
        rowLayouts = new LinearLayout[8];
        for (int i=0;i<8;i++) {
            rowLayouts[i] = new LinearLayout(mContext);
            rowLayouts[i].setOrientation(HORIZONTAL);
            rowLayouts[i].setBackgroundColor(Color.BLACK);
            // Each row gets width MATCH_PARENT and weight 17. applySizes later edits these same
            // params objects in place to give each row a fixed width and height, and the equal
            // weights split any leftover height evenly among the rows that are added.
            rowLayouts[i].setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,17f));
        }

        tradePriceLabel = new TextView(mContext);
        tradePriceLabel.setText("成交價");
        tradePriceLabel.setTextColor(Color.WHITE);
        tradePriceLabel.setBackgroundColor(Color.BLACK);
        tradePriceLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        tradePriceLabel.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        rowLayouts[0].addView(tradePriceLabel);

        tradePriceValue = new PriceTextView(mContext);
        tradePriceValue.setText("");
        tradePriceValue.setTextColor(Color.WHITE);
        tradePriceValue.setBackgroundColor(Color.BLACK);
        tradePriceValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        tradePriceValue.setOnClickListener(this);
        // Id 0 makes a tap on the trade price report (0, 0). The change value below gets no click
        // listener, so tapping it does nothing.
        tradePriceValue.setId(idSlot0);
        tradePriceValue.setGravity(Gravity.CENTER);
        rowLayouts[0].addView(tradePriceValue,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,17f));

        changeLabel = new TextView(mContext);
        changeLabel.setText("漲跌");
        changeLabel.setTextColor(Color.WHITE);
        changeLabel.setBackgroundColor(Color.BLACK);
        changeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        changeLabel.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        rowLayouts[0].addView(changeLabel);

        changeValue = new PriceTextView(mContext);
        changeValue.setText("");
        changeValue.setTextColor(Color.WHITE);
        changeValue.setBackgroundColor(Color.BLACK);
        changeValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        changeValue.setGravity(Gravity.CENTER);
        rowLayouts[0].addView(changeValue,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,17f));

        buyHeaderLabel = new TextView(mContext);
        buyHeaderLabel.setText("買");
        buyHeaderLabel.setTextColor(Color.BLACK);
        buyHeaderLabel.setBackgroundColor(0xFFED1C24);
        buyHeaderLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        buyHeaderLabel.setGravity(Gravity.CENTER);
        rowLayouts[1].addView(buyHeaderLabel);

        sellHeaderLabel = new TextView(mContext);
        sellHeaderLabel.setText("賣");
        sellHeaderLabel.setTextColor(Color.BLACK);
        sellHeaderLabel.setBackgroundColor(Color.GREEN);
        sellHeaderLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        sellHeaderLabel.setGravity(Gravity.CENTER);
        rowLayouts[1].addView(sellHeaderLabel);


        addView(rowLayouts[1]);

        // Price/volume header labels; sized but not added to a row
        bidPriceHeader = new TextView(mContext);
        bidPriceHeader.setText("價");
        bidPriceHeader.setTextColor(Color.WHITE);
        bidPriceHeader.setBackgroundColor(Color.BLACK);
        bidPriceHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        bidPriceHeader.setGravity(Gravity.CENTER);

        bidVolHeader = new TextView(mContext);
        bidVolHeader.setText("量");
        bidVolHeader.setTextColor(Color.WHITE);
        bidVolHeader.setBackgroundColor(Color.BLACK);
        bidVolHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        bidVolHeader.setGravity(Gravity.CENTER);


        askPriceHeader = new TextView(mContext);
        askPriceHeader.setText("價");
        askPriceHeader.setTextColor(Color.WHITE);
        askPriceHeader.setBackgroundColor(Color.BLACK);
        askPriceHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        askPriceHeader.setGravity(Gravity.CENTER);

        askVolHeader = new TextView(mContext);
        askVolHeader.setText("量");
        askVolHeader.setTextColor(Color.WHITE);
        askVolHeader.setBackgroundColor(Color.BLACK);
        askVolHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        askVolHeader.setGravity(Gravity.CENTER);


        // Every price and volume cell starts empty. updateBidAsk fills these cells and clearValues
        // empties them again.
        bidPrice1 = new PriceTextView(mContext);
        bidPrice1.setText("");
        bidPrice1.setTextColor(Color.WHITE);
        bidPrice1.setBackgroundColor(Color.BLACK);
        bidPrice1.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        bidPrice1.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        bidPrice1.setOnClickListener(this);
        // bidPrice1 and bidVol1 share idSlot1, so a tap on either cell reports the same bid level,
        // 0.
        bidPrice1.setId(idSlot1);

        bidVol1 = new PriceTextView(mContext);
        bidVol1.setText("");
        // Only the level-1 volumes use 0xFFEEC900, the same colour as the level labels'
        // background; the volumes of levels 2 to 5 are white.
        bidVol1.setTextColor(0xFFEEC900);
        bidVol1.setBackgroundColor(Color.BLACK);
        bidVol1.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        bidVol1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        bidVol1.setOnClickListener(this);
        bidVol1.setId(idSlot1);


        levelLabel1 = new TextView(mContext);
        // The five level labels each carry one character, 委, 買, 賣, 價 and 量, stacked down rows 3 to
        // 7. They are plain TextViews with no click listener.
        levelLabel1.setText("委");
        levelLabel1.setTextColor(Color.BLACK);
        levelLabel1.setBackgroundColor(0xFFEEC900);
        levelLabel1.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        levelLabel1.setGravity(Gravity.CENTER);

        // Cells go in as bid volume, bid price, label, ask price, ask volume. Bid prices are
        // right-aligned and ask prices left-aligned, so both prices sit against the central label
        // and both volumes against the outer edges. All five cells share weight 17, so any
        // leftover width is split evenly among them.
        rowLayouts[3].addView(bidVol1,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,17f));
        rowLayouts[3].addView(bidPrice1,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,17f));
        rowLayouts[3].addView(levelLabel1,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,17f));

        askPrice1 = new PriceTextView(mContext);
        askPrice1.setText("");
        askPrice1.setTextColor(Color.WHITE);
        askPrice1.setBackgroundColor(Color.BLACK);
        askPrice1.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        askPrice1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        askPrice1.setOnClickListener(this);
        // Ask cells use ids 11 to 15 so onClick can subtract idSlot11 to get the zero-based ask
        // level; id 11, for example, gives 0.
        askPrice1.setId(idSlot11);

        askVol1 = new PriceTextView(mContext);
        askVol1.setText("");
        askVol1.setTextColor(0xFFEEC900);
        askVol1.setBackgroundColor(Color.BLACK);
        askVol1.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        askVol1.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        askVol1.setOnClickListener(this);
        askVol1.setId(idSlot11);

        rowLayouts[3].addView(askPrice1,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,17f));
        rowLayouts[3].addView(askVol1,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,17f));

        // Each level row is added right after it is filled, which puts level 1 directly under the
        // header row and level 5 at the bottom.
        addView(rowLayouts[3]);

        bidPrice2 = new PriceTextView(mContext);
        bidPrice2.setText("");
        bidPrice2.setTextColor(Color.WHITE);
        bidPrice2.setBackgroundColor(Color.BLACK);
        bidPrice2.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        bidPrice2.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        bidPrice2.setOnClickListener(this);
        bidPrice2.setId(idSlot2);

        bidVol2 = new PriceTextView(mContext);
        bidVol2.setText("");
        bidVol2.setTextColor(Color.WHITE);
        bidVol2.setBackgroundColor(Color.BLACK);
        bidVol2.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        bidVol2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        bidVol2.setOnClickListener(this);
        bidVol2.setId(idSlot2);
        levelLabel2 = new TextView(mContext);
        levelLabel2.setText("買");
        levelLabel2.setTextColor(Color.BLACK);
        levelLabel2.setBackgroundColor(0xFFEEC900);
        levelLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        levelLabel2.setGravity(Gravity.CENTER);
        rowLayouts[4].addView(bidVol2,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,17f));
        rowLayouts[4].addView(bidPrice2,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,17f));
        rowLayouts[4].addView(levelLabel2,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,17f));

        askPrice2 = new PriceTextView(mContext);
        askPrice2.setText("");
        askPrice2.setTextColor(Color.WHITE);
        askPrice2.setBackgroundColor(Color.BLACK);
        askPrice2.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        askPrice2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        askPrice2.setOnClickListener(this);
        askPrice2.setId(idSlot12);

        askVol2 = new PriceTextView(mContext);
        askVol2.setText("");
        askVol2.setTextColor(Color.WHITE);
        askVol2.setBackgroundColor(Color.BLACK);
        askVol2.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        askVol2.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        askVol2.setOnClickListener(this);
        askVol2.setId(idSlot12);
        rowLayouts[4].addView(askPrice2,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,17f));
        rowLayouts[4].addView(askVol2,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,17f));

        addView(rowLayouts[4]);

        bidPrice3 = new PriceTextView(mContext);
        bidPrice3.setText("");
        bidPrice3.setTextColor(Color.WHITE);
        bidPrice3.setBackgroundColor(Color.BLACK);
        bidPrice3.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        bidPrice3.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        bidPrice3.setOnClickListener(this);
        bidPrice3.setId(idSlot3);

        bidVol3 = new PriceTextView(mContext);
        bidVol3.setText("");
        bidVol3.setTextColor(Color.WHITE);
        bidVol3.setBackgroundColor(Color.BLACK);
        bidVol3.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        bidVol3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        bidVol3.setOnClickListener(this);
        bidVol3.setId(idSlot3);


        levelLabel3 = new TextView(mContext);
        levelLabel3.setText("賣");
        levelLabel3.setTextColor(Color.BLACK);
        levelLabel3.setBackgroundColor(0xFFEEC900);
        levelLabel3.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        levelLabel3.setGravity(Gravity.CENTER);
        rowLayouts[5].addView(bidVol3,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,17f));
        rowLayouts[5].addView(bidPrice3,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,17f));
        rowLayouts[5].addView(levelLabel3,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,17f));

        askPrice3 = new PriceTextView(mContext);
        askPrice3.setText("");
        askPrice3.setTextColor(Color.WHITE);
        askPrice3.setBackgroundColor(Color.BLACK);
        askPrice3.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        askPrice3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        askPrice3.setOnClickListener(this);
        askPrice3.setId(idSlot13);

        askVol3 = new PriceTextView(mContext);
        askVol3.setText("");
        askVol3.setTextColor(Color.WHITE);
        askVol3.setBackgroundColor(Color.BLACK);
        askVol3.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        askVol3.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        askVol3.setOnClickListener(this);
        askVol3.setId(idSlot13);

        rowLayouts[5].addView(askPrice3,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,17f));
        rowLayouts[5].addView(askVol3,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,17f));

        addView(rowLayouts[5]);

        bidPrice4 = new PriceTextView(mContext);
        bidPrice4.setText("");
        bidPrice4.setTextColor(Color.WHITE);
        bidPrice4.setBackgroundColor(Color.BLACK);
        bidPrice4.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        bidPrice4.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        bidPrice4.setOnClickListener(this);
        bidPrice4.setId(idSlot4);

        bidVol4 = new PriceTextView(mContext);
        bidVol4.setText("");
        bidVol4.setTextColor(Color.WHITE);
        bidVol4.setBackgroundColor(Color.BLACK);
        bidVol4.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        bidVol4.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        bidVol4.setOnClickListener(this);
        bidVol4.setId(idSlot4);
        levelLabel4 = new TextView(mContext);
        levelLabel4.setText("價");
        levelLabel4.setTextColor(Color.BLACK);
        levelLabel4.setBackgroundColor(0xFFEEC900);
        levelLabel4.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        levelLabel4.setGravity(Gravity.CENTER);

        rowLayouts[6].addView(bidVol4,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,17f));
        rowLayouts[6].addView(bidPrice4,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,17f));
        rowLayouts[6].addView(levelLabel4,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,17f));

        askPrice4 = new PriceTextView(mContext);
        askPrice4.setText("");
        askPrice4.setTextColor(Color.WHITE);
        askPrice4.setBackgroundColor(Color.BLACK);
        askPrice4.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        askPrice4.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        askPrice4.setOnClickListener(this);
        askPrice4.setId(idSlot14);

        askVol4 = new PriceTextView(mContext);
        askVol4.setText("");
        askVol4.setTextColor(Color.WHITE);
        askVol4.setBackgroundColor(Color.BLACK);
        askVol4.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        askVol4.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        askVol4.setOnClickListener(this);
        askVol4.setId(idSlot14);

        rowLayouts[6].addView(askPrice4,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,17f));
        rowLayouts[6].addView(askVol4,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,17f));

        addView(rowLayouts[6]);

        bidPrice5 = new PriceTextView(mContext);
        bidPrice5.setText("");
        bidPrice5.setTextColor(Color.WHITE);
        bidPrice5.setBackgroundColor(Color.BLACK);
        bidPrice5.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        bidPrice5.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        bidPrice5.setOnClickListener(this);
        bidPrice5.setId(idSlot5);

        bidVol5 = new PriceTextView(mContext);
        bidVol5.setText("");
        bidVol5.setTextColor(Color.WHITE);
        bidVol5.setBackgroundColor(Color.BLACK);
        bidVol5.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        bidVol5.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        bidVol5.setOnClickListener(this);
        bidVol5.setId(idSlot5);

        levelLabel5 = new TextView(mContext);
        levelLabel5.setText("量");
        levelLabel5.setTextColor(Color.BLACK);
        levelLabel5.setBackgroundColor(0xFFEEC900);
        levelLabel5.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        levelLabel5.setGravity(Gravity.CENTER);

        rowLayouts[7].addView(bidVol5,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,17f));
        rowLayouts[7].addView(bidPrice5,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,17f));
        rowLayouts[7].addView(levelLabel5,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,17f));

        askPrice5 = new PriceTextView(mContext);
        askPrice5.setText("");
        askPrice5.setTextColor(Color.WHITE);
        askPrice5.setBackgroundColor(Color.BLACK);
        askPrice5.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        askPrice5.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        askPrice5.setOnClickListener(this);
        askPrice5.setId(idSlot15);

        askVol5 = new PriceTextView(mContext);
        askVol5.setText("");
        askVol5.setTextColor(Color.WHITE);
        askVol5.setBackgroundColor(Color.BLACK);
        askVol5.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        askVol5.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        askVol5.setOnClickListener(this);
        askVol5.setId(idSlot15);
        rowLayouts[7].addView(askPrice5,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,17f));
        rowLayouts[7].addView(askVol5,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,17f));

        addView(rowLayouts[7]);

        return ;
    }
    /**
     * Recomputes every size from viewWidth and textSize on each call, so repeated measures at the
     * same width set the same values. It relies on buildLayout having filled rowLayouts and every
     * cell field.
     */
    private void applySizes()
    {

        // Data rows reuse headerHeight, so they are as tall as the top row.
        dataRowHeight = headerHeight;
        labelWidth = (int) (textSize * 1.2);
        // The width left after one label column is split into four equal columns, two for bids and
        // two for asks. With textSize 18 and viewWidth 600, labelWidth = (int) 21.6 = 21 and
        // columnWidth = 579 / 4 = 144 after integer division, so a level row takes 4 * 144 + 21 =
        // 597 pixels. A width of 0 gives (0 - 21) / 4 = -5.
        columnWidth = (viewWidth-labelWidth)/4;


        // These are the params objects set in buildLayout, edited in place; requestLayout makes
        // each row measure again at its new size.
        ViewGroup.LayoutParams selLp =  rowLayouts[0].getLayoutParams();
        selLp.width = viewWidth;
        selLp.height = headerHeight;
        rowLayouts[0].requestLayout();;

        // Rows 1 and 2 use the shorter subRowHeight; rows 3 to 7 below use dataRowHeight.
        for (int i=1;i<3;i++) {
            selLp = rowLayouts[i].getLayoutParams();
            selLp.width = viewWidth;
            selLp.height = subRowHeight;
            rowLayouts[i].requestLayout();
        }

        for (int i=3;i<8;i++) {
            selLp = rowLayouts[i].getLayoutParams();
            selLp.width = viewWidth;
            selLp.height = dataRowHeight;
            rowLayouts[i].requestLayout();;
        }
        tradePriceLabel.setWidth(columnWidth);
        tradePriceLabel.setHeight(headerHeight);
        changeLabel.setWidth(columnWidth);
        changeLabel.setHeight(headerHeight);
        tradePriceValue.setWidth(columnWidth);
        tradePriceValue.setHeight(headerHeight);
        // The buy and sell headers split the full width in half, for example 300 pixels each in a
        // 600-pixel view.
        buyHeaderLabel.setWidth(viewWidth/2);
        buyHeaderLabel.setHeight(subRowHeight);
        sellHeaderLabel.setWidth(viewWidth/2);
        sellHeaderLabel.setHeight(subRowHeight);

        bidPriceHeader.setWidth(columnWidth);
        bidPriceHeader.setHeight(subRowHeight);
        bidVolHeader.setWidth(columnWidth);
        bidVolHeader.setHeight(subRowHeight);
        askPriceHeader.setWidth(columnWidth);
        askPriceHeader.setHeight(subRowHeight);
        askVolHeader.setWidth(columnWidth*2);
        askVolHeader.setHeight(subRowHeight);

        // In each level row the four data cells get columnWidth and the label gets labelWidth,
        // matching the split computed above.
        bidPrice1.setWidth(columnWidth);
        bidPrice1.setHeight(dataRowHeight);
        bidVol1.setWidth(columnWidth);
        bidVol1.setHeight(dataRowHeight);
        levelLabel1.setWidth(labelWidth);
        levelLabel1.setHeight(dataRowHeight);
        askPrice1.setWidth(columnWidth);
        askPrice1.setHeight(dataRowHeight);
        askVol1.setWidth(columnWidth);
        askVol1.setHeight(dataRowHeight);

        bidPrice2.setWidth(columnWidth);
        bidPrice2.setHeight(dataRowHeight);
        bidVol2.setWidth(columnWidth);
        bidVol2.setHeight(dataRowHeight);
        levelLabel2.setWidth(labelWidth);
        levelLabel2.setHeight(dataRowHeight);
        askPrice2.setWidth(columnWidth);
        askPrice2.setHeight(dataRowHeight);
        askVol2.setWidth(columnWidth);
        askVol2.setHeight(dataRowHeight);

        bidPrice3.setWidth(columnWidth);
        bidPrice3.setHeight(dataRowHeight);
        bidVol3.setWidth(columnWidth);
        bidVol3.setHeight(dataRowHeight);
        levelLabel3.setWidth(labelWidth);
        levelLabel3.setHeight(dataRowHeight);
        askPrice3.setWidth(columnWidth);
        askPrice3.setHeight(dataRowHeight);
        askVol3.setWidth(columnWidth);
        askVol3.setHeight(dataRowHeight);

        bidPrice4.setWidth(columnWidth);
        bidPrice4.setHeight(dataRowHeight);
        bidVol4.setWidth(columnWidth);
        bidVol4.setHeight(dataRowHeight);
        levelLabel4.setWidth(labelWidth);
        levelLabel4.setHeight(dataRowHeight);
        askPrice4.setWidth(columnWidth);
        askPrice4.setHeight(dataRowHeight);
        askVol4.setWidth(columnWidth);
        askVol4.setHeight(dataRowHeight);

        bidPrice5.setWidth(columnWidth);
        bidPrice5.setHeight(dataRowHeight);
        bidVol5.setWidth(columnWidth);
        bidVol5.setHeight(dataRowHeight);
        levelLabel5.setWidth(labelWidth);
        levelLabel5.setHeight(dataRowHeight);
        askPrice5.setWidth(columnWidth);
        askPrice5.setHeight(dataRowHeight);
        askVol5.setWidth(columnWidth);
        askVol5.setHeight(dataRowHeight);
    }


    /**
     * Both arguments are dereferenced before any cell is written, so neither may be null. The
     * reply's bid and ask arrays must each hold at least five entries, since indexes 0 to 4 are
     * read for rows 1 to 5.
     */
    public  void updateBidAsk(STOCK_DATA stockData,STOCK_NAME_INFO snInfo)
    {
        // The decimal places here use service 6, the same as the request and the setPrice branches
        // below, so both branches show the same decimal places.
        byte step = CStkStep.StkGetDotNum(6,snInfo.StockName.StockStep);

        // A new request object is built on each call: ServiceID 6, the stock's StkSeq and Option 0
        // are set before GetStockBest5Info. FivBidPrc, FivBidVol, FivAskPrc and FivAskVol are then
        // read back from this same object, so the code relies on that call to fill it.
        STOCK_FIVE_BIDASK rtBidAskData = new STOCK_FIVE_BIDASK();
        rtBidAskData.ServiceID = 6;
        rtBidAskData.StkSeq = stockData.StkSeq;
        rtBidAskData.Option =0;

        RTStockDataInfo.GetStockBest5Info(rtBidAskData);

        // A price of 1 with a reference price of 1 is shown as-is in a fixed colour
        if ( (rtBidAskData.FivBidPrc[0] == 1L) && (stockData.Refp == 1L))
            bidPrice1.setValue(rtBidAskData.FivBidPrc[0],true,step,0xFF6495ED);
        else
            bidPrice1.setPrice(rtBidAskData.FivBidPrc[0],stockData.Refp,stockData.UpStop,stockData.DownStop,true,CStkStep.StkGetDotNum(6,snInfo.StockName.StockStep));

        // Volumes always go through setVolText; only the price cells have the branch for a value
        // of 1.
        bidVol1.setVolText(rtBidAskData.FivBidVol[0]);

        // The ask side runs the same test independently, so one level can show its bid in the
        // fixed colour while its ask goes through setPrice, or the other way round.
        if ( (rtBidAskData.FivAskPrc[0] == 1L) && (stockData.Refp == 1L))
            askPrice1.setValue(rtBidAskData.FivAskPrc[0],true,step,0xFF6495ED);
        else
            askPrice1.setPrice(rtBidAskData.FivAskPrc[0],stockData.Refp, stockData.UpStop,stockData.DownStop,true,CStkStep.StkGetDotNum(6,snInfo.StockName.StockStep));

        askVol1.setVolText(rtBidAskData.FivAskVol[0]);

        // Levels 2 to 5 repeat the level-1 pattern with array indexes 1 to 4; index 2, for
        // example, goes to bidPrice3, bidVol3, askPrice3 and askVol3.
        if ( (rtBidAskData.FivBidPrc[1] == 1L) && (stockData.Refp == 1L))
            bidPrice2.setValue(rtBidAskData.FivBidPrc[1],true,step,0xFF6495ED);
        else
            bidPrice2.setPrice(rtBidAskData.FivBidPrc[1],stockData.Refp,stockData.UpStop,stockData.DownStop,true,CStkStep.StkGetDotNum(6,snInfo.StockName.StockStep));
        bidVol2.setVolText(rtBidAskData.FivBidVol[1]);

        if ( (rtBidAskData.FivAskPrc[1] == 1L) && (stockData.Refp == 1L))
            askPrice2.setValue(rtBidAskData.FivAskPrc[1],true,step,0xFF6495ED);
        else
            askPrice2.setPrice(rtBidAskData.FivAskPrc[1],stockData.Refp, stockData.UpStop,stockData.DownStop,true,CStkStep.StkGetDotNum(6,snInfo.StockName.StockStep));
        askVol2.setVolText(rtBidAskData.FivAskVol[1]);
        if ( (rtBidAskData.FivBidPrc[2] == 1L) && (stockData.Refp == 1L))
            bidPrice3.setValue(rtBidAskData.FivBidPrc[2],true,step,0xFF6495ED);
        else
            bidPrice3.setPrice(rtBidAskData.FivBidPrc[2],stockData.Refp,stockData.UpStop,stockData.DownStop,true,CStkStep.StkGetDotNum(6,snInfo.StockName.StockStep));
        bidVol3.setVolText(rtBidAskData.FivBidVol[2]);

        if ( (rtBidAskData.FivAskPrc[2] == 1L) && (stockData.Refp == 1L))
            askPrice3.setValue(rtBidAskData.FivAskPrc[2],true,step,0xFF6495ED);
        else
            askPrice3.setPrice(rtBidAskData.FivAskPrc[2],stockData.Refp, stockData.UpStop,stockData.DownStop,true,CStkStep.StkGetDotNum(6,snInfo.StockName.StockStep));
        askVol3.setVolText(rtBidAskData.FivAskVol[2]);
        if ( (rtBidAskData.FivBidPrc[3] == 1L) && (stockData.Refp == 1L))
            bidPrice4.setValue(rtBidAskData.FivBidPrc[3],true,step,0xFF6495ED);
        else
            bidPrice4.setPrice(rtBidAskData.FivBidPrc[3],stockData.Refp,stockData.UpStop,stockData.DownStop,true,CStkStep.StkGetDotNum(6,snInfo.StockName.StockStep));
        bidVol4.setVolText(rtBidAskData.FivBidVol[3]);

        if ( (rtBidAskData.FivAskPrc[3] == 1L) && (stockData.Refp == 1L))
            askPrice4.setValue(rtBidAskData.FivAskPrc[3],true,step,0xFF6495ED);
        else
            askPrice4.setPrice(rtBidAskData.FivAskPrc[3],stockData.Refp, stockData.UpStop,stockData.DownStop,true,CStkStep.StkGetDotNum(6,snInfo.StockName.StockStep));
        askVol4.setVolText(rtBidAskData.FivAskVol[3]);
        if ( (rtBidAskData.FivBidPrc[4] == 1L) && (stockData.Refp == 1L))
            bidPrice5.setValue(rtBidAskData.FivBidPrc[4],true,step,0xFF6495ED);
        else
            bidPrice5.setPrice(rtBidAskData.FivBidPrc[4],stockData.Refp,stockData.UpStop,stockData.DownStop,true,CStkStep.StkGetDotNum(6,snInfo.StockName.StockStep));
        bidVol5.setVolText(rtBidAskData.FivBidVol[4]);

        if ( (rtBidAskData.FivAskPrc[4] == 1L) && (stockData.Refp == 1L))
            askPrice5.setValue(rtBidAskData.FivAskPrc[4],true,step,0xFF6495ED);
        else
            askPrice5.setPrice(rtBidAskData.FivAskPrc[4],stockData.Refp, stockData.UpStop,stockData.DownStop,true,CStkStep.StkGetDotNum(6,snInfo.StockName.StockStep));
        askVol5.setVolText(rtBidAskData.FivAskVol[4]);
    }
    /**
     * Blanks all 22 PriceTextViews and calls resetState on each: the trade price and change cells
     * plus the four cells of every level. The level labels and header labels keep their text.
     */
    public void clearValues()
    {
        tradePriceValue.setText("");
        tradePriceValue.resetState();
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
    @Override
    public void onClick(View view) {
        // Bid cells carry ids 1 to 5, so id - 1 gives the zero-based level; bidVol3, with id 3,
        // reports (1, 2), and askVol3, with id 13, reports (2, 13 - 11 = 2). An id that matches no
        // case is ignored.
        int id = view.getId();
        if (mListener != null) {
            // click type: 0 = trade price, 1 = bid level, 2 = ask level
            switch (id) {
                case idSlot0:
                    mListener.onBidAskClick(0,0);
                    break;
                case idSlot1:
                case idSlot2:
                case idSlot3:
                case idSlot4:
                case idSlot5:
                    mListener.onBidAskClick(1,id-1);
                    break;
                case idSlot11:
                case idSlot12:
                case idSlot13:
                case idSlot14:
                case idSlot15:
                    mListener.onBidAskClick(2,id-idSlot11);
                    break;
            }
        }
    }


    /**
     * Callback for cell taps. The second argument receives the zero-based level, 0 to 4, for bid
     * and ask taps, and 0 for a trade-price tap.
     */
    public interface OnBidAskClickListener extends EventListener {
        public void onBidAskClick(int clickType, int step);
    }
    /**
     * Replaces any earlier listener, since only one is kept; passing null makes onClick ignore
     * taps.
     */
    public void setListener(OnBidAskClickListener listener) {
        mListener = listener;
    }
}
