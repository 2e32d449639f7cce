/*
 * Shows a stock's broker buy and sell rankings as a four-column table under a row of three menu
 * spinners. The constructor lays out the spinner row, a header row and a ListView once. loadData
 * then issues two broker reads for the current stock, one per sort column, turns each record into
 * a BrokerEntry and sums the first dataCount records into the total texts. setDataCount trims both
 * entry lists to the chosen count and hands them to BrokerAdapter, which draws one BrokerRowView
 * per rank plus a final totals row. Spinner picks only update dateRangeIndex or dataCount and
 * forward a message to the owner's handlers; new data is read only when loadData runs.
 */
package com.syronex.ui.brokerinout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.FS_READ_BROKER_INOUT_FOR_BROKER;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.scale.ScreenScaleManager;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BrokerInOutView7 extends RelativeLayout {

  private Context context = null;
  private RelativeLayout spinnerRow = null;
  private RelativeLayout cellRow = null;
  private MenuDialogSpinner selectionSpinner = null, dataNumSpinner = null, dateRangeSpinner = null;
  private TextView[] headerCells = null;
  private ListView listView = null;
  private BrokerAdapter adapter = null;
  /**
   * Pixel sizes: width and height are the whole view, including the spinner row and header row;
   * spinnerWidth and spinnerHeight are derived from them in initViews.
   */
  private int width = 0, height = 0, spinnerWidth = 0, spinnerHeight = 0;
  /**
   * Kept as a pair: index 0, 1 and 2 map to 5, 10 and 15 rows. The defaults match the spinner's
   * initial selection of index 1.
   */
  private int dataNumIndex = 1, dataCount = 10;
  /**
   * Scaled sizes are used as raw pixels, because every setTextSize call here passes textSizeUnit.
   */
  private int spinnerTextSize = (int)ScreenScaleManager.getInstance().getTextSize(17);
  private int cellTextSize = (int)ScreenScaleManager.getInstance().getTextSize(17);
  private int textSizeUnit =  TypedValue.COMPLEX_UNIT_PX;
  /**
   * Indexes dateRangeOptions and is sent to the broker read as bySortRange.
   */
  private int dateRangeIndex = 0;
  /**
   * Sums over the first dataCount records. sellTotal holds the raw ask minus bid sum and is
   * negated only when it is formatted.
   */
  private long buyTotal = 0, sellTotal = 0;
  private String buyTotalText = "", sellTotalText = "";
  /**
   * Supplied by the owner through the setters below. While a handler is null, picks on the
   * matching spinner are not forwarded.
   */
  private Handler selectionHandler = null, dataOrderHandler;
  // the view picker and the date ranges, as the sibling views of BrokerInOutView5 (BrokerInOutView6, 9, 10) label them
  String[] selectionOptions = {"買賣超", "買超", "賣超", "買賣超合計"};
  /**
   * One label per row count, in the same order as the 5, 10 and 15 mapping.
   */
  String[] dataNumOptions = {"", "", ""};
  String[] dateRangeOptions = {"當日", "5日累計", "10日累計", "20日累計", "30日累計"};

  /**
   * The full results of the last loadData; the adapter only receives trimmed copies.
   */
  private List<BrokerEntry> buyEntries = new ArrayList<BrokerEntry>();
  private List<BrokerEntry> sellEntries = new ArrayList<BrokerEntry>();

  /**
   * Read only inside loadData. It chooses formatVolume over a plain division by 1000.
   */
  private boolean showShares = false;
  
  /**
   * width and height must already be the final pixel size, because every child is sized from them
   * once here and never relaid.
   */
  public BrokerInOutView7( Context c, int width, int height ) {
    super( c );
    
    this.context = c;
    this.width = width;
    this.height = height;
    this.initViews();
  }
  
  private void initViews() {

    if( spinnerRow == null )
      spinnerRow = new RelativeLayout( this.context );
    spinnerRow.setBackgroundColor( 0xFF333333 );
    // Example: width 1000 gives a 300 px selection spinner, and a text size of 20 gives a spinner
    // row 28 px high.
    spinnerWidth = (int)(width * 0.3);
    spinnerHeight = (int)(spinnerTextSize * 1.4);

    if( selectionSpinner == null )
      selectionSpinner = new MenuDialogSpinner( this.context );
    selectionSpinner.setSpinnerType( 3 );
    selectionSpinner.setSpinnerLineWidth( 25 );
    selectionSpinner.setSpinnerWidth( spinnerWidth );
    selectionSpinner.setSpinnerHeight( spinnerHeight );
    selectionSpinner.setRectVisible( 4 );
    selectionSpinner.setSpinnerTextSize( spinnerTextSize );
    selectionSpinner.setMenuTextSize( spinnerTextSize );
    selectionSpinner.setSpinnerShowAllText( true );
    selectionSpinner.setMenuLabels( 0, selectionOptions );
    selectionSpinner.setMenuSelected( 0 );
    // Forwards the picked option as what and the current date range as arg1, so the receiver gets
    // both in one message.
    final Handler.Callback selectionCallback = new Handler.Callback() {
      @Override
      public boolean handleMessage(Message msg) {
        if( selectionHandler != null) {
          Message msg2 = Message.obtain();
          msg2.what = msg.what;
          msg2.arg1 = dateRangeIndex;
          selectionHandler.sendMessage(msg2);
        }
        return false;
      }
    };
    // new Handler(callback) binds to the looper of the thread running the constructor, so the view
    // has to be built on a looper thread such as the UI thread.
    selectionSpinner.setMenuCallBackHandler( new Handler( selectionCallback ) );
    RelativeLayout.LayoutParams lp_tmp = new RelativeLayout.LayoutParams( spinnerWidth, spinnerHeight );
    spinnerRow.addView( selectionSpinner, lp_tmp );

    if( dataNumSpinner == null )
      dataNumSpinner = new MenuDialogSpinner( this.context );
    dataNumSpinner.setSpinnerType( 3 );
    dataNumSpinner.setSpinnerLineWidth( 25 );
    dataNumSpinner.setSpinnerWidth( (int)(width * 0.2) );
    dataNumSpinner.setSpinnerHeight( spinnerHeight );
    dataNumSpinner.setRectVisible( 4 );
    dataNumSpinner.setSpinnerTextSize( spinnerTextSize );
    dataNumSpinner.setMenuTextSize( spinnerTextSize );
    dataNumSpinner.setMenuLabels( 0, dataNumOptions );
    // Index 1 matches the default dataCount of 10.
    dataNumSpinner.setMenuSelected( 1 );
    final Handler.Callback dataNumCallback = new Handler.Callback() {
      @Override
      public boolean handleMessage(Message msg) {
        // An unknown index leaves dataNumIndex and dataCount unchanged, but the current index is
        // still forwarded below.
        switch( msg.what ) {
          case 0:
            dataNumIndex = 0;
            dataCount = 5;
            break;
          case 1:
            dataNumIndex = 1;
            dataCount = 10;
            break;
          case 2:
            dataNumIndex = 2;
            dataCount = 15;
            break;
          default:
            break;
        }
        if( dataOrderHandler != null) {
          Message msg2 = Message.obtain();
          // Forwards the index rather than the row count.
          msg2.what = dataNumIndex;
          dataOrderHandler.sendMessage(msg2);
        }
        return false;
      }
    };
    dataNumSpinner.setMenuCallBackHandler( new Handler( dataNumCallback ) );
    lp_tmp = new RelativeLayout.LayoutParams( (int)(width * 0.2), spinnerHeight );
    // With width 1000, this spinner spans 330 to 530 px, leaving a small gap after the 300 px
    // selection spinner.
    lp_tmp.leftMargin = (int)(width * 0.33);
    spinnerRow.addView( dataNumSpinner, lp_tmp );

    if( dateRangeSpinner == null )
      dateRangeSpinner = new MenuDialogSpinner( this.context );
    dateRangeSpinner.setSpinnerType( 3 );
    dateRangeSpinner.setSpinnerLineWidth( 25 );
    dateRangeSpinner.setSpinnerWidth( (int)(width * 0.45) );
    dateRangeSpinner.setSpinnerHeight( spinnerHeight );
    dateRangeSpinner.setRectVisible( 4 );
    dateRangeSpinner.setSpinnerTextSize( spinnerTextSize );
    dateRangeSpinner.setMenuTextSize( spinnerTextSize );
    dateRangeSpinner.setMenuLabels( 0, dateRangeOptions );
    dateRangeSpinner.setMenuSelected( 0 );
    final Handler.Callback dateRangeCallback = new Handler.Callback() {
      @Override
      public boolean handleMessage(Message msg) {
        // Only 0 to 4 are copied into dateRangeIndex. Any other value leaves the old index in
        // place.
        switch( msg.what  ) {
          case 0:
            dateRangeIndex = 0;
            break;
          case 1:
            dateRangeIndex = 1;
            break;
          case 2:
            dateRangeIndex = 2;
            break;
          case 3:
            dateRangeIndex = 3;
            break;
          case 4:
            dateRangeIndex = 4;
            break;
          default:
            break;
        }

        if( BrokerInOutView7.this.selectionHandler != null ) {
          Message msg1 = Message.obtain();
          // Forwarded as a selection message with what 0 and the raw picked value as arg1, even
          // when the switch above ignored that value.
          msg1.what = 0;
          msg1.arg1 = msg.what;
          BrokerInOutView7.this.selectionHandler.sendMessage(msg1);
        }

        return false;
      }
    };
    dateRangeSpinner.setMenuCallBackHandler( new Handler( dateRangeCallback ) );
    lp_tmp = new RelativeLayout.LayoutParams( (int)(width * 0.45), spinnerHeight );
    // Right-aligned: with width 1000, this spinner starts at 550 px.
    lp_tmp.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
    spinnerRow.addView( dateRangeSpinner, lp_tmp );
    lp_tmp = new RelativeLayout.LayoutParams( width, spinnerHeight );
    addView( spinnerRow, lp_tmp );

    if( cellRow == null )
      cellRow = new RelativeLayout( context );
    if( headerCells == null )
      headerCells = new TextView[4];
    // Four quarter-width cells at margins 0, 0.25, 0.5 and 0.75 of width, matching BrokerRowView's
    // columns. The first two share one background and the last two share another, marking the buy
    // half and the sell half.
    if( headerCells[0] == null )
      headerCells[0] = new TextView( context );
    headerCells[0].setBackgroundColor( 0xFFED1C24 );
    headerCells[0].setTextSize( this.textSizeUnit, this.cellTextSize );
    headerCells[0].setTextColor( 0xFFFFFFFF );
    headerCells[0].setGravity( Gravity.CENTER );
    headerCells[0].setText( "" );
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( (int)(width * 0.25), (int)(cellTextSize * 1.4) );
    cellRow.addView( headerCells[0], lp );

    if( headerCells[1] == null )
      headerCells[1] = new TextView( context );
    headerCells[1].setBackgroundColor( 0xFFED1C24 );
    headerCells[1].setTextSize( this.textSizeUnit, this.cellTextSize );
    headerCells[1].setTextColor( 0xFFFFFFFF );
    headerCells[1].setGravity( Gravity.CENTER );
    headerCells[1].setText( "" );
    lp = new RelativeLayout.LayoutParams( (int)(width * 0.25), (int)(cellTextSize * 1.4) );
    lp.leftMargin = (int)(width * 0.25);
    cellRow.addView( headerCells[1], lp );

    if( headerCells[2] == null )
      headerCells[2] = new TextView( context );
    headerCells[2].setBackgroundColor( 0xFF009800 );
    headerCells[2].setTextSize( this.textSizeUnit, this.cellTextSize );
    headerCells[2].setTextColor( 0xFFFFFFFF );
    headerCells[2].setGravity( Gravity.CENTER );
    headerCells[2].setText( "" );
    lp = new RelativeLayout.LayoutParams( (int)(width * 0.25), (int)(cellTextSize * 1.4) );
    lp.leftMargin = (int)(width * 0.5);
    cellRow.addView( headerCells[2], lp );

    if( headerCells[3] == null )
      headerCells[3] = new TextView( context );
    headerCells[3].setBackgroundColor( 0xFF009800 );
    headerCells[3].setTextSize( this.textSizeUnit, this.cellTextSize );
    headerCells[3].setTextColor( 0xFFFFFFFF );
    headerCells[3].setGravity( Gravity.CENTER );
    headerCells[3].setText( "" );
    lp = new RelativeLayout.LayoutParams( (int)(width * 0.25), (int)(cellTextSize * 1.4) );
    lp.leftMargin = (int)(width * 0.75);
    cellRow.addView( headerCells[3], lp );

    lp = new RelativeLayout.LayoutParams( width, (int)(cellTextSize * 1.4) );
    // Places the header directly under the spinner row.
    lp.topMargin = spinnerHeight;
    addView( cellRow, lp );

    if( listView == null )
      listView = new ListView( context );
    if( this.adapter == null )
      this.adapter = new BrokerAdapter( context );
    listView.setAdapter( this.adapter );
    listView.setVerticalScrollBarEnabled(true);
    listView.setScrollbarFadingEnabled(false);
    listView.setDividerHeight( -1 );
    // The list fills the rest of the height. Example: height 800 with a 28 px spinner row and a 28
    // px header gives 744 px.
    lp = new RelativeLayout.LayoutParams( width, height - spinnerHeight - (int)(cellTextSize * 1.4) );
    lp.topMargin = spinnerHeight + (int)(cellTextSize * 1.4);
    addView( listView, lp );
  }
  
  /**
   * Reads for the stock held in BrokerInOutView5.stockNameInfo, so that field must be set before
   * this is called. The code reads nRetV and the records right after each read call returns.
   */
  public void loadData( boolean bSupply ) {
    // Reset on every call, so totals do not accumulate across reloads.
    buyTotal = 0;
    sellTotal = 0;

    FS_READ_BROKER_INOUT_FOR_BROKER sData_Buy = new FS_READ_BROKER_INOUT_FOR_BROKER();
    sData_Buy.wStockID = (short)BrokerInOutView5.stockNameInfo.StockSeq;
    // Sort column 0 fills the buy list; the second read below uses 1 for the sell list.
    sData_Buy.bySorCol = 0;
    sData_Buy.bySortRange = (byte)dateRangeIndex;
    sData_Buy.bSupply = bSupply;
    StkBasicApi.ReadBrokerInOutForBroker(sData_Buy);

    // Cleared before the result checks. A failed read or a ServiceID of 6 therefore leaves an
    // empty list, and the adapter shows "----" rows.
    buyEntries.clear();

    if( BrokerInOutView5.stockNameInfo.ServiceID != 6 ) {
      if( sData_Buy.nRetV == 0 ) {
        for( int i = 0; i < sData_Buy.nRecords; i++ ) {
          BrokerEntry bEntry = new BrokerEntry();
          bEntry.brokerName = sData_Buy.aryData[i].sBrokerName;
          // Net value is ask minus bid. Example: 15000 and 3000 give 12000.
          long lData = sData_Buy.aryData[i].lAskVolume - sData_Buy.aryData[i].lBidVolume;

          if (showShares)
            bEntry.buyText = formatVolume(lData);
          else {
            DecimalFormat df = new DecimalFormat("");
            df.setRoundingMode(RoundingMode.HALF_UP);
            // Float division by 1000 before HALF_UP formatting. Example: 12345 becomes 12.345.
            bEntry.buyText = df.format((float) lData / 1000);
          }
          buyEntries.add(bEntry);
        }

        // Sums the first dataCount records, the same ranks the table shows. Example: a count of 5
        // sums records 0 to 4.
        for( int x = 0; x < this.dataCount; x++ )
          buyTotal += (sData_Buy.aryData[x].lAskVolume - sData_Buy.aryData[x].lBidVolume);

        if (showShares) {
          buyTotalText = formatVolume(buyTotal);
        } else {
          DecimalFormat df = new DecimalFormat("");
          df.setRoundingMode(RoundingMode.HALF_UP);
          buyTotalText = df.format((float) buyTotal / 1000);
        }
      }
    }

    FS_READ_BROKER_INOUT_FOR_BROKER sData_Sell = new FS_READ_BROKER_INOUT_FOR_BROKER();
    sData_Sell.wStockID = (short)BrokerInOutView5.stockNameInfo.StockSeq;
    sData_Sell.bySorCol = 1;
    sData_Sell.bySortRange = (byte)dateRangeIndex;
    sData_Sell.bSupply = bSupply;
    StkBasicApi.ReadBrokerInOutForBroker(sData_Sell);

    sellEntries.clear();

    if( BrokerInOutView5.stockNameInfo.ServiceID != 6 ) {
      if( sData_Sell.nRetV == 0 ) {

        String sBuf = "";

        if(this.dateRangeIndex==0)
        {// show the queried date range as the date spinner title
          // Only when the start value prints as exactly eight digits are its characters at 4–5 and
          // 6–7 joined into the title; otherwise sBuf keeps its initial value.
          String dataString = String.valueOf(sData_Sell.wSDate);
          if (dataString.length() == 8)
            sBuf = dataString.substring(4,6)+""+dataString.substring(6,8);
        }
        else
        {
          // Start and end are concatenated into 16 characters. Positions 4–5, 6–7, 12–13 and 14–15
          // take the same two pieces from each half.
          String dataString = String.valueOf(sData_Sell.wSDate)+String.valueOf(sData_Sell.wEDate);
          if (dataString.length() == 16)
            sBuf = dataString.substring(4,6)+""+dataString.substring(6,8)+""+dataString.substring(12,14)+""+dataString.substring(14,16);
        }

        // The title is set even when the length checks failed.
        if( this.dateRangeSpinner != null ) {
          this.dateRangeSpinner.setSpinnerComboTitle(sBuf);
        }

        for (int i = 0; i < sData_Sell.nRecords; i++) {
          BrokerEntry bEntry = new BrokerEntry();
          bEntry.brokerName = sData_Sell.aryData[i].sBrokerName;
          // Negated so that a net sell shows as positive. Example: ask 2000 and bid 9000 give
          // -7000, shown as 7000.
          long lData = -(sData_Sell.aryData[i].lAskVolume - sData_Sell.aryData[i].lBidVolume);

          if (showShares)
            bEntry.sellText = formatVolume(lData);
          else {
            DecimalFormat df = new DecimalFormat("");
            df.setRoundingMode(RoundingMode.HALF_UP);
            bEntry.sellText = df.format((float) lData / 1000);
          }
          sellEntries.add(bEntry);
        }

        // Sums the raw values; negating the total later gives the same result as summing the
        // negated row values.
        for( int x = 0; x < this.dataCount; x++ )
          sellTotal += (sData_Sell.aryData[x].lAskVolume - sData_Sell.aryData[x].lBidVolume);

        if (showShares) {
          this.sellTotalText = formatVolume(-this.sellTotal);
        } else {
          DecimalFormat df = new DecimalFormat("");
          df.setRoundingMode(RoundingMode.HALF_UP);
          this.sellTotalText = df.format((float) -this.sellTotal / 1000);
        }
      }
    }
    // Pushes the new lists to the adapter with the current row count.
    this.setDataCount( this.dataCount );
  }

  /**
   * Exact multiples of 1000 return whole thousands through long division: 25000 gives "25" and
   * -7000 gives "-7". Other values are split by size into four ranges; any value at or below
   * 100000, including every negative value, takes the last branch.
   */
  private String formatVolume(long volume) {
    DecimalFormat df1 = new DecimalFormat(""), df2 = new DecimalFormat(""), df3 = new DecimalFormat(""), df4 = new DecimalFormat("");
    df1.setRoundingMode(RoundingMode.HALF_UP);
    df2.setRoundingMode(RoundingMode.HALF_UP);
    df3.setRoundingMode(RoundingMode.HALF_UP);
    df4.setRoundingMode(RoundingMode.HALF_UP);
    // The test is done on the float value, not the long.
    if((float)volume%1000==0){
      return String.valueOf(volume/1000);
    }else if(volume>10000000){
      return df1.format((float)volume/1000);
    }else if(volume>1000000 && volume<=10000000){
      return df2.format((float)volume / 1000);
    }else if(volume>100000 && volume<=1000000){
      return df3.format((float)volume / 1000);
    }else if(volume<=100000){
      return df4.format((float)volume / 1000);
    }
    return "";
  }

  /**
   * Copies the first count entries, or all of them when there are fewer. Example: with count 10,
   * 12 entries give 10 and 7 give 7. count is passed on separately so the adapter can pad the
   * short side.
   */
  private void setDataCount( int count ) {
    List<BrokerEntry> buyList = new ArrayList<BrokerEntry>();
    List<BrokerEntry> sellList = new ArrayList<BrokerEntry>();

    if( buyEntries.size() > 0 && buyEntries.size() >= count ) {
      for( int i = 0; i < count; i++ ) {
        buyList.add( buyEntries.get(i) );
      }
    } else {
      for( int i = 0; i < buyEntries.size(); i++ ) {
        buyList.add( buyEntries.get(i) );
      }
    }

    if( sellEntries.size() > 0 && sellEntries.size() >= count ) {
      for( int i = 0; i < count; i++ ) {
        sellList.add( sellEntries.get(i) );
      }
    } else {
      for( int i = 0; i < sellEntries.size(); i++ ) {
        sellList.add( sellEntries.get(i) );
      }
    }

    // notifyDataSetChanged comes after both setters, because getCount depends on the count they
    // store.
    if( adapter != null ) {
      adapter.setBuyEntries( buyList, count );
      adapter.setSellEntries( sellList, count );
      adapter.notifyDataSetChanged();
    }
  }

  public void setHandlerSelection(Handler handler) {
    this.selectionHandler = handler;
  }

  public void setHandlerDataOrderNum(Handler handler) {
    this.dataOrderHandler = handler;
  }

  /**
   * Only records the range and moves the spinner selection. No data is read here; the next
   * loadData uses the new index.
   */
  public void setDateRange(int idx) {
    this.dateRangeIndex = idx;
    if( this.dateRangeSpinner != null ) {
      dateRangeSpinner.setMenuSelected( this.dateRangeIndex );
    }
  }

  /**
   * An out-of-range index still sets dataNumIndex but keeps the previous dataCount. The shown rows
   * change only when loadData next calls setDataCount.
   */
  public void setDataNum( int num ) {
    this.dataNumIndex = num;

    switch( dataNumIndex ) {
      case 0:
        this.dataCount = 5;
        break;
      case 1:
        this.dataCount = 10;
        break;
      case 2:
        this.dataCount = 15;
        break;
      default:
        break;
    }

    if( this.dataNumSpinner != null ) {
      this.dataNumSpinner.setMenuSelected( this.dataNumIndex );
    }
  }

  /**
   * Affects only the texts built by the next loadData; existing entries keep their format.
   */
  public void setShowShares( boolean bShow ) {
    this.showShares = bShow;
  }

  /**
   * One list row: buy name, buy volume, sell name and sell volume, each a quarter of cellWidth
   * wide.
   */
  class BrokerRowView extends RelativeLayout {

    public TextView buyNameView = null, buyVolumeView = null;
    public TextView sellNameView = null, sellVolumeView = null;
    /**
     * The ids are pre-incremented from idBase, so the four cells get 4098 to 4101 in every row.
     * Only buyNameView's id is referenced, for the RIGHT_OF rule.
     */
    private int idBase = 4 * 1024;
    private int idCounter = 1;
    private int cellWidth = 0;

    public BrokerRowView( Context context ) {
      super( context );
      // Taken from the screen width rather than this view's width, so the columns line up with the
      // header only when the view spans the screen.
      cellWidth = (int)(getContext().getResources().getDisplayMetrics().widthPixels * 0.25);

      buyNameView = new TextView( context );
      buyNameView.setId( idBase + (++idCounter) );
      buyNameView.setWidth( cellWidth );
      buyNameView.setGravity( Gravity.LEFT );
      buyNameView.setTextSize( textSizeUnit, cellTextSize );
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( cellWidth, RelativeLayout.LayoutParams.WRAP_CONTENT );
      addView( buyNameView, lp );

      buyVolumeView = new TextView( context );
      buyVolumeView.setId( idBase + (++idCounter) );
      buyVolumeView.setWidth( cellWidth );
      buyVolumeView.setGravity( Gravity.RIGHT );
      buyVolumeView.setTextColor( 0xFFED1C24 );
      buyVolumeView.setTextSize( textSizeUnit, cellTextSize );
      lp = new RelativeLayout.LayoutParams( cellWidth, RelativeLayout.LayoutParams.WRAP_CONTENT );
      lp.addRule( RelativeLayout.RIGHT_OF, buyNameView.getId() );
      addView( buyVolumeView, lp );

      sellNameView = new TextView( context );
      sellNameView.setId( idBase + (++idCounter) );
      sellNameView.setWidth( cellWidth );
      sellNameView.setGravity( Gravity.LEFT );
      sellNameView.setTextSize( textSizeUnit, cellTextSize );
      lp = new RelativeLayout.LayoutParams( cellWidth, RelativeLayout.LayoutParams.WRAP_CONTENT );
      lp.leftMargin = cellWidth * 2;
      addView( sellNameView, lp );

      sellVolumeView = new TextView( context );
      sellVolumeView.setId( idBase + (++idCounter) );
      sellVolumeView.setWidth( cellWidth );
      sellVolumeView.setGravity( Gravity.RIGHT );
      sellVolumeView.setTextColor( 0xFF00FF00 );
      sellVolumeView.setTextSize( textSizeUnit, cellTextSize );
      // Right padding of 15 px keeps the sell volume off the row's right edge.
      sellVolumeView.setPadding(0, 0, 15, 0);
      lp = new RelativeLayout.LayoutParams( cellWidth, RelativeLayout.LayoutParams.WRAP_CONTENT );
      lp.leftMargin = cellWidth * 3;
      addView( sellVolumeView, lp );
    }

    /**
     * Names longer than four characters switch to 85% of the cell size. Example: a cell size of 20
     * gives 17.
     */
    public void setBuyName( String name ) {
      if( buyNameView != null ) {
        if( name.length() > 4 )
          buyNameView.setTextSize( textSizeUnit, (int)(cellTextSize * 0.85) );
        buyNameView.setText( name );
      }
    }

    public void setSellName( String name ) {
      if( sellNameView != null ) {
        if( name.length() > 4 )
          sellNameView.setTextSize( textSizeUnit,  (int)(cellTextSize * 0.85) );
        sellNameView.setText( name );
      }
    }
  }


  /**
   * Each instance fills only one side: buy entries set buyText and sell entries set sellText.
   */
  class BrokerEntry {
    public StringBuffer brokerName;
    public String buyText;
    public String sellText;
  }

  class BrokerAdapter extends BaseAdapter {
    /**
     * The adapter keeps its own lists, refilled by the setters below.
     */
    private List<BrokerEntry> buyEntries = new ArrayList<BrokerEntry>();
    private List<BrokerEntry> sellEntries = new ArrayList<BrokerEntry>();
    private Context context = null;
    private int count = 10;

    public BrokerAdapter( Context context ) {
      this.context = context;
    }

    public void setBuyEntries( List<BrokerEntry> buyEntriesList, int count ) {
      this.buyEntries.clear();
      // Both setters write the same count; setDataCount passes each the same value.
      this.count = count;

      for( int i = 0; i < buyEntriesList.size(); i++ ) {
        this.buyEntries.add( buyEntriesList.get(i) );
      }
    }

    public void setSellEntries( List<BrokerEntry> sellEntriesList, int count ) {
      this.sellEntries.clear();
      this.count = count;

      for( int i = 0; i < sellEntriesList.size(); i++ ) {
        this.sellEntries.add( sellEntriesList.get(i) );
      }
    }

    @Override
    public int getCount() {
      // The extra position is the totals row. Example: a count of 10 gives 11 rows, positions 0 to
      // 10.
      return this.count + 1;
    }

    @Override
    public Object getItem(int position) {
      return position;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      BrokerRowView row = null;

      // Reuses convertView; the cast holds because this adapter only ever creates BrokerRowView
      // rows.
      if( convertView == null ) {
        row = new BrokerRowView( this.context );
      } else {
        row = (BrokerRowView) convertView;
      }

      String buyName = "", buyVolume = "";
      if( position < this.buyEntries.size() ) {
        // Builds a String from the StringBuffer's current content.
        buyName = new String( this.buyEntries.get(position).brokerName );
        buyVolume = this.buyEntries.get(position).buyText;
        row.setBuyName(buyName);
        row.buyVolumeView.setText(String.valueOf(buyVolume));
      }

      // Pads a short side with "----". Example: 7 entries and a count of 10 pad positions 7, 8 and
      // 9.
      if( this.buyEntries.size() < this.count ) {
        if( position >= this.buyEntries.size() && position < this.count ) {
          row.buyNameView.setText("----");
          row.buyVolumeView.setText("----");
        }
      }

      // last row shows the totals
      if( this.buyEntries.size() > 0 && position == this.count ) {
        // On the totals row the name cell is cleared and only the total text is shown.
        row.buyNameView.setText("");
        row.buyVolumeView.setText(buyTotalText);
      }

      String sellName = "", sellVolume = "";
      if( position < this.sellEntries.size() ) {
        sellName = new String( this.sellEntries.get(position).brokerName );
        sellVolume = this.sellEntries.get(position).sellText;
        row.setSellName(sellName);
        row.sellVolumeView.setText(String.valueOf(sellVolume));
      }

      if( this.sellEntries.size() < this.count ) {
        if( position >= this.sellEntries.size() && position < this.count ) {
          row.sellNameView.setText("----");
          row.sellVolumeView.setText("----");
        }
      }

      // The sell side follows the same rule: totals appear only when there is at least one sell
      // entry.
      if( this.sellEntries.size() > 0 && position == this.count ) {
        row.sellNameView.setText("");
        row.sellVolumeView.setText(sellTotalText);
      }

      return row;
    }
  }
}
