/*
 * Shows one stock's petition-buy record as a live price bar above a 13-row table of caption and
 * value text views. The record is built from several native lookups: IndustryLinkInfo gives the
 * subscription data and market name, RTStockNameInfo the stock name and code, and StkBasicApi the
 * broker branch name. setData(PetitionBuyData) then writes the record into the rows and points the
 * price bar at the stock. The constructor registers messageHandler with StockService, and a
 * matching notification makes loadLatestData find the shown entry again. reset, setData and
 * loadLatestData share the refreshPending flag, and release must run to unregister the handler.
 */
package com.syronex.ui.bulletin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.FS_READ_SINGLE_BRANCH_DATA;
import com.syronex.kernel.serviceapi.IndustryLinkInfo;
import com.syronex.kernel.serviceapi.PETITION_BUY_MARKET_NAME;
import com.syronex.kernel.serviceapi.PETITION_BUY_STOCK_DATA;
import com.syronex.kernel.serviceapi.PETITION_BUY_STOCK_DATE_LIST;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.etenwidget.StockRTPriceBar;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class PetitionBuyView extends LinearLayout 
{
	/**
	 * Zero offset used both as caption padding and in the height subtracted for the price bar, so
	 * changing it shifts both.
	 */
	private final int reserved = 0;
	private int labelTextSize = 20;
	private int valueTextSize = 20;	
	/**
	 * Caption i labels valueViews[i]; the array must hold at least rowCount entries because the
	 * constructor indexes it up to rowCount - 1.
	 */
	private final String[] labels = new String[] {"抽籤日期", "股票代碼", "股票名稱", "發行市場", "承銷價", "承銷張數", 
			"申購張數", "主辦券商", "申購日期(起)", "申購日期(迄)", "扣款日期", "還款日期", "匯入集保日期"};
	/**
	 * Only index 0 is read; the value column gets whatever width the label column leaves.
	 */
	private float[] columnWeights = new float[] {0.4f, 0.6f};
	DecimalFormat twoDigitFormat = new DecimalFormat("00");
	DecimalFormat integerFormat = new DecimalFormat("0");
	private com.syronex.ui.etenwidget.StockRTPriceBar priceBar;
	/**
	 * Default only; the constructor replaces it with StockRTPriceBar.getBarHeight before any
	 * measuring.
	 */
	private int priceBarHeight = 50;
	private final int zeroIndex = 0;
	private final int rowCount = 13;
	private TextView[] labelViews;
	private TextView[] valueViews;
	private Context context = null;
	private final int cornerRadius = 24;
	/**
	 * Id returned by StockService.AddHandler and needed to unregister in release, which then sets
	 * it to -1.
	 */
	private int handlerId;
	/**
	 * Last width and table height (view height minus price bar) the rows were sized for; both stay
	 * 0 until the first measure, which makes fitTextSize skip fitting.
	 */
	private int measuredWidth = 0, measuredHeight = 0;
	/**
	 * Record currently shown; onMeasure re-applies it after a resize and loadLatestData compares
	 * its stockSeq and tempStockId.
	 */
	private PetitionBuyData data = null;
	/**
	 * Set by reset so the next setData calls priceBar.reloadStock instead of setStock; setData and
	 * loadLatestData clear it.
	 */
	private boolean refreshPending = false;
	
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the view.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.arg1 packs a service id and a message id, which StockMessage splits apart.
			int serviceId = StockMessage.GetServiceID(msg.arg1);
			int messageId = StockMessage.GetMessageID(msg.arg1);
			// Reload the shown entry when service 27 signals message 1092
			if (msg.what == 1001 &&
					serviceId == 27 &&
					messageId == 1092) {
				 PetitionBuyView.this.loadLatestData();
			}
			super.handleMessage(msg);
		}
	};

	public PetitionBuyView(Context context, boolean isUper) 
	{
		super(context);
		
		this.context = context;
    	handlerId = StockService.AddHandler(messageHandler);

		setOrientation(LinearLayout.VERTICAL);
		// Read before the bar is added so the bar's layout height and the height subtracted in
		// onMeasure agree.
		priceBarHeight = StockRTPriceBar.getBarHeight(this.context);
		priceBar = new StockRTPriceBar(this.context, null);
		this.addView(priceBar, new LayoutParams(LayoutParams.FILL_PARENT, priceBarHeight));

		TableLayout tableLayout = new TableLayout(context);
		TableRow[] tableRows = new TableRow[rowCount];
		labelViews = new TextView[rowCount];
		valueViews = new TextView[rowCount];
		
		// Each row pairs a white caption with a yellow value that reads "----" until setData runs;
		// widths and heights come later from onMeasure.
		for(int i = 0; i < tableRows.length; i++) {
			tableRows[i] = new TableRow(context);
			labelViews[i] = new TextView(context);
			valueViews[i] = new TextView(context);
			
			labelViews[i].setPadding(10, reserved, reserved, reserved);
			labelViews[i].setTextColor(Color.WHITE);
			labelViews[i].setText(labels[i]);
			
			valueViews[i].setTextColor(Color.YELLOW);
			valueViews[i].setText("----");
			tableRows[i].addView(labelViews[i]);
			tableRows[i].addView(valueViews[i]);
			tableLayout.addView(tableRows[i]);
		}
		
		addView(tableLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// Outline-only rounded rectangle; the eight radii are the x and y radius of each of the
		// four corners.
		ShapeDrawable tableLayoutBG = new ShapeDrawable(new RoundRectShape(
				new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius,
						cornerRadius, cornerRadius, cornerRadius, cornerRadius }, null, null));
		tableLayoutBG.getPaint().setStyle(Paint.Style.STROKE);
		tableLayoutBG.getPaint().setColor(0xFFB5B5B5);
		tableLayout.setBackgroundDrawable(tableLayoutBG);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec); 
		
		// measuredHeight stores the height minus the price bar, so the spec height is reduced the
		// same way before comparing.
		if((measuredWidth == width) && (measuredHeight == height - priceBarHeight - reserved)) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		
		// Label column gets the truncated 40% and the value column the rest, so width 481 gives
		// 192 and 289 with no pixel lost.
		measuredWidth = width;
		measuredHeight = height - priceBarHeight - reserved;
		for(int i = 0; i < labelViews.length; i++) {
			labelViews[i].setWidth((int)(measuredWidth * columnWeights[0]));
			valueViews[i].setWidth(measuredWidth - (int)(measuredWidth * columnWeights[0]));
			// Rows share the table height by integer division: for 660, rows 0 to 11 get 50 each
			// and the last row gets 660 - 600 = 60.
			if(i != rowCount - 1) {
				labelViews[i].setHeight(measuredHeight / rowCount);
				valueViews[i].setHeight(measuredHeight / rowCount);
			}
			else {
				// The last row takes the remainder of the height
				labelViews[i].setHeight(measuredHeight - ((measuredHeight / rowCount) * (rowCount - 1)));
				valueViews[i].setHeight(measuredHeight - ((measuredHeight / rowCount) * (rowCount - 1)));
			}
		}
		
		// Re-applied so the stock name's fitted text size follows the new value-column width.
		if(this.data != null)
			setData(this.data);
		
		invalidate();
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}
	
	public void reset() {
		refreshPending = true;
		// Only the shown text is cleared; this.data keeps the previous record.
		clearValues();
		IndustryLinkInfo.ClearPetitionBuyData();
	}
	
	private void clearValues() {
		// Before the table exists this only returns; otherwise every value row goes back to the
		// "----" placeholder.
		if(valueViews == null)
			return;
		
		if(valueViews[0] != null)
			valueViews[0].setText(new String("----"));
			
		if(valueViews[1] != null)
			valueViews[1].setText(new String("----"));
			
		if(valueViews[2] != null)
			valueViews[2].setText(new String("----"));

		if(valueViews[3] != null)
			valueViews[3].setText(new String("----"));

		if(valueViews[4] != null)
			valueViews[4].setText(new String("----"));

		if(valueViews[5] != null)
			valueViews[5].setText(new String("----"));

		if(valueViews[6] != null)
			valueViews[6].setText(new String("----"));

		if(valueViews[7] != null)
			valueViews[7].setText(new String("----"));

		if(valueViews[8] != null)
			valueViews[8].setText(new String("----"));

		if(valueViews[9] != null)
			valueViews[9].setText(new String("----"));

		if(valueViews[10] != null)
			valueViews[10].setText(new String("----"));

		if(valueViews[11] != null)
			valueViews[11].setText(new String("----"));

		if(valueViews[12] != null)
			valueViews[12].setText(new String("----"));
	}
	
	public void stopPriceBar() {
		if(priceBar != null) {
			// Only pauses the bar; resumePriceBar points it at the stock again.
			priceBar.pauseUpdates();
		}
	}
	
	public void resumePriceBar() {
		if(priceBar != null) {
			// Reads data.stockSeq, so a non-null record must have been set first.
			priceBar.setStock(1, data.stockSeq);
		}
	}
	
	public void setData(PetitionBuyData data) {
		// Stored before the null check, so passing null drops the held record but leaves the rows
		// showing their old text.
		this.data = data;
		
		if(this.data == null)
			return;
		
		if(valueViews != null) {
			if(valueViews[0] != null) {
				// Row 0 shows date3; the other dates fill rows 8 to 12 in the order date0, date1,
				// date2, date4, date5.
				valueViews[0].setText(formatDate(this.data.date3, true));
			}
				
			if(valueViews[1] != null)
				valueViews[1].setText(this.data.stockCode);
				
			if(valueViews[2] != null) {
				valueViews[2].setText(this.data.stockName);
				// Before the first measure the target width is 0, so the full valueTextSize is
				// used without fitting.
				valueViews[2].setTextSize(TypedValue.COMPLEX_UNIT_PX,
						fitTextSize(this.data.stockName,
						measuredWidth - (int)(measuredWidth * columnWeights[0]), valueTextSize, 1.0f));
			}
				

			if(valueViews[3] != null) {
				valueViews[3].setText(this.data.marketName);
			}
				
			if(valueViews[4] != null)
				valueViews[4].setText(formatAmount(this.data.sellPrice1, 2));
			
			if(valueViews[5] != null)
				valueViews[5].setText(String.valueOf(this.data.sellShares1 / 1000L));
			
			if(valueViews[6] != null)
				valueViews[6].setText(String.valueOf(this.data.buyShares / 1000L));
			
			if(valueViews[7] != null)
				valueViews[7].setText(this.data.brokerName);
			
			if(valueViews[8] != null)
				valueViews[8].setText(formatDate(this.data.date0, true));

			if(valueViews[9] != null)
				valueViews[9].setText(formatDate(this.data.date1, true));

			if(valueViews[10] != null)
				valueViews[10].setText(formatDate(this.data.date2, true));

			if(valueViews[11] != null)
				valueViews[11].setText(formatDate(this.data.date4, true));

			if(valueViews[12] != null)
				valueViews[12].setText(formatDate(this.data.date5, true));
		}
		
		if(priceBar != null) {
			// Without a pending reset the bar is pointed at the record's stock; after a reset it
			// is reloaded once and the flag cleared.
			if(refreshPending == false)
				priceBar.setStock(1, this.data.stockSeq);
			else {
				refreshPending = false;
				priceBar.reloadStock();
			}
		}
		
	}
	
	// Largest text size (down to half of maxSize) at which the text fits into maxWidth
	private int fitTextSize(String testString,
			int maxWidth, int maxSize, float textScaleX) {
		// With maxSize 20 the sizes 20 down to 11 are tried and the first whose width is strictly
		// below maxWidth wins; if none fits, 10 is returned unmeasured.
		int minSize = (int) (maxSize * 0.5);
		int textSize = maxSize;
		int textWidth = 0;
		if(maxWidth > 0) {
			while(textSize > minSize) {
				textWidth = (int)measureTextWidth(testString.toString(), textSize, textScaleX);
				if(textWidth < maxWidth) {
					return textSize;
				}
				textSize--;
			}
			return minSize;
		}
		// A width of 0 or less keeps maxSize.
		return textSize;
	}
	
	private float measureTextWidth(String text, 
			int textSize, float textScaleX) {
		// A fresh Paint set only to the size and scale under test, so the views' own paints do not
		// affect the result.
		Paint paint = new Paint();
		paint.setTextScaleX(textScaleX);
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStyle(Paint.Style.FILL);
		return paint.measureText(text);
	}

	/**
	 * Loads and shows the record for one internal id; a deleted stock or missing name returns
	 * without touching the display or the held record, and an id of 0 or less passes an unfilled
	 * PetitionBuyData to setData.
	 */
	public void setData(int internalId) {
		PetitionBuyData data = new PetitionBuyData();
		PETITION_BUY_STOCK_DATA petitionBuyStockData = 
			new PETITION_BUY_STOCK_DATA();
		PETITION_BUY_MARKET_NAME petitionBuyMarketName =
			new PETITION_BUY_MARKET_NAME();
		STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
		
		petitionBuyStockData.ServiceID = 27;
		
		if(internalId > 0 ) {
			petitionBuyStockData.InternalID = internalId;
			petitionBuyStockData.TemporaryID = 0;
			
			// Cleared before the lookup so only RTStockNameInfo can mark the stock deleted.
			stockNameInfo.StockName.StockDel = 0;
			stockNameInfo.ServiceID = 1;
			stockNameInfo.StockSeq = internalId;
			RTStockNameInfo.GetStockNameInfo(stockNameInfo);
			if(stockNameInfo.StockName.StockDel == 1)
				return;
			
			IndustryLinkInfo.GetPetitionBuyStockData(petitionBuyStockData);
			
			data.stockSeq = stockNameInfo.StockSeq;
			if(stockNameInfo.StockName.StockName != null)
				data.stockName = new String(stockNameInfo.StockName.StockName);
			else
				return;
			
			// Stocks with attribute 2 or 7 get an empty code instead of StockID.
			if((stockNameInfo.StockName.StockAttrib == 2) || (stockNameInfo.StockName.StockAttrib == 7))
				data.stockCode = new String("");
			else
				data.stockCode = new String(stockNameInfo.StockName.StockID);

			petitionBuyMarketName.ServiceID = 27;
			// Uses the MarketID filled in by GetPetitionBuyStockData, so it must follow that call.
			petitionBuyMarketName.MarketID = petitionBuyStockData.MarketID;
			IndustryLinkInfo.GetPetitionBuyMarketName(petitionBuyMarketName);
			if(petitionBuyMarketName.Name != null)
				data.marketName = new String(petitionBuyMarketName.Name);
			else
				data.marketName = new String("----");
			
			data.date0 = petitionBuyStockData.Date[0];
			data.date1 = petitionBuyStockData.Date[1];
			data.date2 = petitionBuyStockData.Date[2];
			data.date3 = petitionBuyStockData.Date[3];
			data.date4 = petitionBuyStockData.Date[4];
			data.date5 = petitionBuyStockData.Date[5];
			data.sellShares0 = petitionBuyStockData.SellShares[0];
			data.sellShares1 = petitionBuyStockData.SellShares[1];
			data.sellPrice0 = petitionBuyStockData.SellPrice[0];
			data.sellPrice1 = petitionBuyStockData.SellPrice[1];
			data.buyShares = petitionBuyStockData.BuyShares;
			data.rate = petitionBuyStockData.Rate;
			
			// With broker id 0 the record's own BrokerName is used; otherwise the branch name is
			// read by id, and "----" stands in for either when it is null.
			if(petitionBuyStockData.BrokerID == 0) {
				if(petitionBuyStockData.BrokerName != null)
					data.brokerName = new String(petitionBuyStockData.BrokerName);
				else
					data.brokerName = new String("----");
			}
			else {
				FS_READ_SINGLE_BRANCH_DATA branchData = new FS_READ_SINGLE_BRANCH_DATA();
				branchData.dwInternalID = petitionBuyStockData.BrokerID;
				StkBasicApi.ReadBrokerSingleBranch(branchData);
				if(branchData.sBranchName != null)
					data.brokerName = new String(branchData.sBranchName);
				else
					data.brokerName = new String("----");
			}
		}
		
		setData(data);
	}
	
	public PetitionBuyData getData() {
		return this.data;
	}
	
	// dateValue is yyyymmdd
	private String formatDate(int dateValue, boolean includeYear) {
		String formattedDate = null;
		// Month and day are zero-padded but the year is not, so 50102 gives "5/01/02", or "01/02"
		// without the year; 0 or less gives a dashed placeholder.
		if(dateValue > 0) {
				formattedDate = includeYear ? (String.valueOf(dateValue / 10000) + "/") : new String("");
				if((((dateValue % 10000) / 100) < 10))
					formattedDate += "0";
				formattedDate += String.valueOf((dateValue % 10000) / 100);
				formattedDate += "/";
				if(dateValue % 100 < 10)
					formattedDate += "0";
				formattedDate += String.valueOf(dateValue % 100);
		}
		else
			formattedDate = includeYear ? 
					new String("----/--/--") : new String("--/--");
		return formattedDate;
	}

    private String formatAmount(long amountValue, int fractionDigits) {
    	// Follows the default locale's separators; 35500 shows as "35.5" and 40000 as "40.0"
    	// because at least one decimal is kept.
    	NumberFormat numFormat = NumberFormat.getInstance();
    	numFormat.setMaximumFractionDigits(fractionDigits);
    	numFormat.setMinimumFractionDigits(1);
    	return numFormat.format(Double.valueOf(amountValue).doubleValue() / Double.valueOf(1000.0).doubleValue());
    }
    
    /**
     * Fetches the list for MarketID 9999, picks the entry matching the held record or else the
     * first, and rebuilds the record from it; an empty list leaves the display unchanged.
     */
    private void loadLatestData() {
    	PETITION_BUY_STOCK_DATE_LIST petitionBuyStockDateList = new PETITION_BUY_STOCK_DATE_LIST();
    	petitionBuyStockDateList.ServiceID = 27;
    	petitionBuyStockDateList.MarketID = 9999;
    	IndustryLinkInfo.GetPetitionBuyStockDateList(petitionBuyStockDateList);
    	
    	if(petitionBuyStockDateList.Count <= 0)
    		return;
    
    	PETITION_BUY_STOCK_DATA petitionBuyStockData = new PETITION_BUY_STOCK_DATA();
    	PETITION_BUY_MARKET_NAME petitionBuyMarketName = new PETITION_BUY_MARKET_NAME();
		STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
		
		// Look for the entry currently shown; fall back to the first one
		int stockIndex = 0;
	    for(; stockIndex < petitionBuyStockDateList.Count; stockIndex++) {
			petitionBuyStockData.ServiceID = 27;
			// Entries with an internal id are checked against the name table and deleted ones
			// skipped; entries with only a temporary id are accepted without a lookup; entries
			// with neither are skipped.
			if(petitionBuyStockDateList.StockID[stockIndex] > 0) {
				petitionBuyStockData.InternalID = petitionBuyStockDateList.StockID[stockIndex];
				petitionBuyStockData.TemporaryID = petitionBuyStockDateList.TStockID[stockIndex];
				
				stockNameInfo.StockName.StockDel = 0;
				stockNameInfo.ServiceID = 1;
				stockNameInfo.StockSeq = petitionBuyStockDateList.StockID[stockIndex];
				RTStockNameInfo.GetStockNameInfo(stockNameInfo);
				if(stockNameInfo.StockName.StockDel == 1)
					continue;
			}
			else if(petitionBuyStockDateList.TStockID[stockIndex] > 0) {
				petitionBuyStockData.InternalID = petitionBuyStockDateList.StockID[stockIndex];
				petitionBuyStockData.TemporaryID = petitionBuyStockDateList.TStockID[stockIndex];
			}
			else
				continue;

			// Both ids must equal the held record's; with no held record the loop runs through
			// every entry.
			if((this.data != null) && (petitionBuyStockDateList.StockID[stockIndex] == this.data.stockSeq) &&
					(petitionBuyStockDateList.TStockID[stockIndex] == this.data.tempStockId))
				break;
		}
	    // No match: the first entry is used as listed.
	    if(stockIndex >= petitionBuyStockDateList.Count)
	    	stockIndex = 0;
		
	    if(stockIndex == 0) {
	    	// Also runs when the match is at index 0; clearing the flag makes setData call
	    	// setStock, while a match at any other index lets a pending reset trigger reloadStock.
	    	refreshPending = false;
	    	// For a later entry matched through its internal id, stockNameInfo already holds that
	    	// entry's lookup from the loop.
	    	if(petitionBuyStockDateList.StockID[stockIndex] > 0) {
	    		stockNameInfo.StockName.StockDel = 0;
	    		stockNameInfo.ServiceID = 1;
	    		stockNameInfo.StockSeq = petitionBuyStockDateList.StockID[stockIndex];
	    		RTStockNameInfo.GetStockNameInfo(stockNameInfo);
	    	}
	    }

	    // Set again because after the loop petitionBuyStockData may still hold another entry's
	    // ids.
	    petitionBuyStockData.InternalID = petitionBuyStockDateList.StockID[stockIndex];
		petitionBuyStockData.TemporaryID = petitionBuyStockDateList.TStockID[stockIndex];
		
    	PetitionBuyData data = new PetitionBuyData();
    	
		IndustryLinkInfo.GetPetitionBuyStockData(petitionBuyStockData);
		// A positive internal id takes name and code from the name lookup; an entry with only a
		// temporary id takes them from the subscription data, with an empty code when StockID is
		// null.
		if(petitionBuyStockData.InternalID > 0) {
			data.stockSeq = petitionBuyStockData.InternalID;
			data.tempStockId = petitionBuyStockData.TemporaryID;
			if(stockNameInfo.StockName.StockName != null)
				data.stockName = new String(stockNameInfo.StockName.StockName);
			
			if((stockNameInfo.StockName.StockAttrib == 2) || (stockNameInfo.StockName.StockAttrib == 7))
				data.stockCode = new String("");
			else
				data.stockCode = new String(stockNameInfo.StockName.StockID);
		}
		else if(petitionBuyStockData.TemporaryID > 0) {
			data.stockSeq = petitionBuyStockData.InternalID;
			data.tempStockId = petitionBuyStockData.TemporaryID;

			if(petitionBuyStockData.StockName != null)
				data.stockName = new String(petitionBuyStockData.StockName);

			if(petitionBuyStockData.StockID != null)
				data.stockCode = new String(petitionBuyStockData.StockID);
			else
				data.stockCode = new String("");
		}
		
		petitionBuyMarketName.ServiceID = 27;
		petitionBuyMarketName.MarketID = petitionBuyStockData.MarketID;
		IndustryLinkInfo.GetPetitionBuyMarketName(petitionBuyMarketName);
		if(petitionBuyMarketName.Name != null)
			data.marketName = new String(petitionBuyMarketName.Name);
		else
			data.marketName = new String("----");
		
		data.date0 = petitionBuyStockData.Date[0];
		data.date1 = petitionBuyStockData.Date[1];
		data.date2 = petitionBuyStockData.Date[2];
		data.date3 = petitionBuyStockData.Date[3];
		data.date4 = petitionBuyStockData.Date[4];
		data.date5 = petitionBuyStockData.Date[5];
		data.sellShares0 = petitionBuyStockData.SellShares[0];
		data.sellShares1 = petitionBuyStockData.SellShares[1];
		data.sellPrice0 = petitionBuyStockData.SellPrice[0];
		data.sellPrice1 = petitionBuyStockData.SellPrice[1];
		data.buyShares = petitionBuyStockData.BuyShares;
		data.rate = petitionBuyStockData.Rate;
		
		if(petitionBuyStockData.BrokerID == 0) {
			if(petitionBuyStockData.BrokerName != null)
				data.brokerName = new String(petitionBuyStockData.BrokerName);
			else
				data.brokerName = new String("----");
		}
		else {
			FS_READ_SINGLE_BRANCH_DATA branchData = new FS_READ_SINGLE_BRANCH_DATA();
			branchData.dwInternalID = petitionBuyStockData.BrokerID;
			StkBasicApi.ReadBrokerSingleBranch(branchData);
			if(branchData.sBranchName != null)
				data.brokerName = new String(branchData.sBranchName);
			else
				data.brokerName = new String("----");
		}
		
		setData(data);
    }
    
    /**
     * Sizes are in pixels and applied at once; the value size also caps the stock-name fit, and
     * until the next setData the name row shows the plain value size.
     */
    public void setTextSizes(int dateTextSize, int labelTextSize, int valueTextSize) {
    	this.labelTextSize = labelTextSize;
    	this.valueTextSize = valueTextSize;
    	applyTextSizes();
    }
    
    private void applyTextSizes() {
    	if((labelViews == null) ||
    		(valueViews == null))
    		return;
    	for(int i = 0; i < labelViews.length; i++) {
    		if(labelViews[i] != null)
    			labelViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
    		if(valueViews[i] != null)
    			valueViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
    	}
    }
    
    /**
     * Afterwards the view has no children and StockService no longer holds handlerId, which
     * becomes -1.
     */
    public void release() {
    	if(priceBar != null) {
    		priceBar.pauseUpdates();
    		priceBar.release();
    	}
    	StockService.RemoveHandler(handlerId);
    	handlerId = -1;
    	removeAllViews();
    }
}
