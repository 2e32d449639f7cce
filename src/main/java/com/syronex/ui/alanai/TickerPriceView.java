/*
 * Shows a ticker's quote beside two tabs: the left column holds an analysis tab and a trend tab,
 * and the right column holds an update time, a price-and-change line, a score line and a rank
 * line. setTicker relabels and highlights the tabs from the market type and tab index, then
 * broadcasts the ticker to AlanAPI and reads its current price; reload repeats the broadcast.
 * updatePrice formats the service's fixed-point integers into styled text. Tab touches restyle
 * both tabs and call onAnalysisTap or onTrendTap, which are empty and protected so a subclass can
 * react.
 */
package com.syronex.ui.alanai;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.alanservicedata.ALAN_CURRENT_PRICE;
import com.syronex.kernel.alanservicedata.ALAN_TICKER_BROADCAST;
import com.syronex.kernel.alanservicedata.AlanAPI;

public class TickerPriceView extends RelativeLayout implements
		View.OnTouchListener {
	private int width;
	private int height;

	private int gap = 10; // 縫隙

	private int marketType;
	private String ticker;

	private TextView analysisTab = null;
	private TextView trendTab = null;

	private TextView priceText = null;
	private TextView scoreText = null;
	private TextView rankText = null;
	private TextView dateText = null;

	private String upArrow = "▲";
	private String neutralMark = "  ";
	private String downArrow = "▼";

	/**
	 * Layout worked through for 800 by 200: gap is 20 and infoWidth 520. Each tab is 260 wide at x
	 * 20 and (200 - 5) / 2 - 5 = 92 high, the analysis tab at y 5 and the trend tab at y 102. The
	 * right column starts at x 300 and is 480 wide. Its date row is 40 high with 32 px text, and
	 * the price, score and rank rows are each (200 - 40) / 3 = 53 high at y 40, 93 and 146 with 42
	 * px text.
	 */
	public TickerPriceView(Context context, int width, int height) {
		super(context);
		this.ticker = "";
		this.marketType = 0;
		this.context = context;

		this.width = width;
		this.height = height;

		gap = width / 40;
		int infoWidth = (int) (width * 0.65);

		titleSize = AlanAIConfigStore.largeTextSize;

		int tabHeight = (height - 5) / 2 - 5;
		if (analysisTab == null) {
			analysisTab = new TextView(this.context);
			analysisTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
			analysisTab.setGravity(Gravity.CENTER);
			analysisTab.setOnTouchListener(this);
		}
		LayoutParams lyt = new LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lyt.topMargin = 5;
		lyt.width = width - infoWidth - gap;
		lyt.leftMargin = gap;
		lyt.height = tabHeight;
		this.addView(analysisTab, lyt);

		if (trendTab == null) {
			trendTab = new TextView(this.context);
			trendTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
			trendTab.setGravity(Gravity.CENTER);
			trendTab.setOnTouchListener(this);
		}
		LayoutParams lytTab = new LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lytTab.topMargin = 5 + tabHeight + 5;
		lytTab.width = lyt.width;
		lytTab.leftMargin = gap;
		lytTab.height = tabHeight;
		this.addView(trendTab, lytTab);

		// tabHeight is reused from here on as the date row height, 20% of the view height.
		tabHeight = (int) (0.2 * height);
		valueSize = (int) (0.8 * tabHeight);
		if (dateText == null) {
			dateText = new TextView(this.context);
			dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);
			dateText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			dateText.setTextColor(Color.WHITE);
			dateText.setSingleLine();
		}
		LayoutParams lytText = new LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lytText.width = infoWidth - gap * 2;
		lytText.height = tabHeight;
		lytText.leftMargin = width - infoWidth + gap;
		addView(dateText, lytText);

		int startTop = 0 + tabHeight;

		int textHeight = (height - startTop) / 3;
		// valueSize is overwritten for the three value rows, and this final value is also the
		// pixel size updatePrice gives the price span.
		valueSize = (int) (0.8 * textHeight);
		if (priceText == null) {
			priceText = new TextView(this.context);
			priceText.setText("");
			priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);
			priceText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			priceText.setTextColor(Color.WHITE);
		}
		lytText = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lytText.width = infoWidth - gap * 2;
		lytText.height = textHeight;
		lytText.topMargin = startTop;
		lytText.leftMargin = width - infoWidth + gap;
		addView(priceText, lytText);
		startTop += textHeight;

		if (scoreText == null) {
			scoreText = new TextView(this.context);
			scoreText.setText(" ● 評分  -- ");
			scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);
			scoreText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			scoreText.setTextColor(0xff005982);
		}
		lytText = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lytText.width = infoWidth - gap * 2;
		lytText.height = textHeight;
		lytText.topMargin = startTop;
		lytText.leftMargin = width - infoWidth + gap;
		addView(scoreText, lytText);
		startTop += textHeight;

		if (rankText == null) {
			rankText = new TextView(this.context);
			rankText.setText(" ● 排名  -- ");
			rankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);
			rankText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			rankText.setTextColor(0xffff0000); // Red
		}
		lytText = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lytText.width = infoWidth - gap * 2;
		lytText.height = textHeight;
		lytText.topMargin = startTop;
		lytText.leftMargin = width - infoWidth + gap;
		addView(rankText, lytText);
	}
	public void onUpdate() {
		
	}

	private Context context;
	private int titleSize = 12;
	private int valueSize = 12;

	/**
	 * marketType 0 labels the tabs as index, 1 as industry, and any other value as individual
	 * stock. tabIndex 0 highlights the analysis tab, and any other value highlights the trend tab.
	 */
	public void setTicker(String ticker, int marketType, int tabIndex) {
		this.ticker = ticker;
		this.marketType = marketType;

		String tabPreFix = "個股";
		if (marketType == 0)
			tabPreFix = "指數";
		else if (marketType == 1)
			tabPreFix = "產業";
		if (analysisTab != null) {
			if (tabIndex == 0) {
				CalendarUtil.styleTabBackground(analysisTab, 3, true);
			} else
				CalendarUtil.styleTabBackground(analysisTab, 3, false);

			analysisTab.setText(tabPreFix + "分析");
		}
		if (trendTab != null) {
			if (tabIndex == 0) {
				CalendarUtil.styleTabBackground(trendTab, 3, false);
			} else
				CalendarUtil.styleTabBackground(trendTab, 3, true);
			trendTab.setText(tabPreFix + "走勢");
		}
		broadcastTicker();
	}

	public void reload() {
		broadcastTicker();
	}

	/**
	 * Skipped for an empty ticker; otherwise it registers this one ticker with the service and
	 * reads its price straight away.
	 */
	private void broadcastTicker() {
		if (ticker.length() > 0) {
			ALAN_TICKER_BROADCAST tickerBroadcast = new ALAN_TICKER_BROADCAST();
			tickerBroadcast.Count = 1;
			tickerBroadcast.Ticker[0] = this.ticker;
			AlanAPI.TickerBroadcast(tickerBroadcast);
			updatePrice();
		}
	}

	/**
	 * All three figures are integers in hundredths, printed from their absolute values: Price
	 * 12345 gives 123.45, and UpDown -250 gives 2.50% with the down arrow, so the sign survives
	 * only as arrow and colour. A negative Price puts --- in every field and leaves the direction
	 * neutral.
	 */
	public void updatePrice() {
		ALAN_CURRENT_PRICE currentPrice = new ALAN_CURRENT_PRICE();
		currentPrice.Ticker = ticker;
		AlanAPI.GetCurrentPrice(currentPrice);

		int direction = 0; // 0 : 平, 1 : 漲, 2:跌
		String priceString = "";
		String rateString = "";
		String confString = "";
		if (currentPrice.Price < 0) {
			priceString = new String("---");
			rateString = new String("---");
			confString = new String("---");
		} else {
			priceString = String.format("%d.%02d", Math.abs(currentPrice.Price)/100, Math.abs(currentPrice.Price)%100);
			rateString = String.format("%d.%02d%%", Math.abs(currentPrice.UpDown)/100, Math.abs(currentPrice.UpDown)%100);
			confString = String.format("%d.%02d", Math.abs(currentPrice.Confidence)/100, Math.abs(currentPrice.Confidence)%100);
			if (currentPrice.UpDown > 0)
				direction = 1;
			else if (currentPrice.UpDown < 0)
				direction = 2;
		}

		// A rise shows red with the up arrow, a fall 0xff42760E with the down arrow, and no change
		// white with two blank spaces.
		String sign = neutralMark;
		if (direction == 1) {
			sign = upArrow;
			priceText.setTextColor(Color.RED);
		} else if (direction == 2) {
			sign = downArrow;
			priceText.setTextColor(0xff42760E);
		} else
			priceText.setTextColor(Color.WHITE);
		String s0 = priceString + "  " + sign + " " + rateString;
		SpannableStringBuilder style = new SpannableStringBuilder(s0);
		// Only the price part gets the explicit pixel size; the arrow and rate keep the view's own
		// text size.
		style.setSpan(new AbsoluteSizeSpan(valueSize), 0, priceString.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		priceText.setText(style);

		s0 = " ● 評分  " + confString;
		style = new SpannableStringBuilder(s0);
		// The label " ● 評分  " is 7 characters long, so the span from 7 to 7 + length turns only
		// the value white and leaves the label in the row's own colour; the rank line uses the
		// same offset.
		style.setSpan(new ForegroundColorSpan(Color.WHITE), 7, 7
				+ confString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		scoreText.setText(style);

		// A rank of zero or below shows ---.
		if (currentPrice.Rank > 0)
			s0 = String.valueOf(currentPrice.Rank);
		else
			s0 = "---";
		int rankLength = s0.length();
		s0 = " ● 排名  " + s0;
		style = new SpannableStringBuilder(s0);
		style.setSpan(new ForegroundColorSpan(Color.WHITE), 7, 7 + rankLength,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		rankText.setText(style);

		// Date is read as year*10000 + month*100 + day and Time as hour*10000 + minute*100 +
		// second, with seconds dropped. A Date of zero or below shows a dashed placeholder; Time
		// is not checked.
		if (currentPrice.Date > 0) {
			s0 = String.format("更新時間 %04d-%02d-%02d %02d:%02d",
					currentPrice.Date / 10000,
					(currentPrice.Date % 10000) / 100, currentPrice.Date % 100,
					currentPrice.Time / 10000,
					(currentPrice.Time % 10000) / 100);
		} else
			s0 = new String("更新時間 ----/--/-- --:--");
		dateText.setText(s0);
	}

	protected void onTrendTap() {

	}

	protected void onAnalysisTap() {

	}

	/**
	 * Only ACTION_UP switches tabs here: the tapped tab is highlighted, the other is cleared, and
	 * then that tab's hook runs; the shown data does not change. Returning true keeps the gesture
	 * on the tab.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_UP:
			try {
				if (v == analysisTab) {
					CalendarUtil.styleTabBackground(analysisTab, 3, true);
					CalendarUtil.styleTabBackground(trendTab, 3, false);
					onAnalysisTap();
				}
				if (v == trendTab) {
					CalendarUtil.styleTabBackground(trendTab, 3, true);
					CalendarUtil.styleTabBackground(analysisTab, 3, false);
					onTrendTap();
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			break;
		}
		return true;
	}

}
