/*
 * Shows a black, scrollable market forecast panel: a data-date line, then for each forecast entry
 * a yellow name/ticker header and a white comment body. The constructor builds a Handler that
 * reloads the panel when StockService reports service 42, message 2011, under message code 1001.
 * setup registers that handler and loads the content. refreshForecast rebuilds the layout from
 * AlanAPI on every load, reusing the date view and an array of text views sized to the entry
 * count. openVideoPlayer plays the URL from the latest load, and release drops the views, pending
 * messages and the handler registration.
 */
package com.syronex.ui.alan.marketsituation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syronex.kernel.alanservicedata.ALAN_DATE;
import com.syronex.kernel.alanservicedata.ALAN_MARKET_FORECAST;
import com.syronex.kernel.alanservicedata.AlanAPI;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.scale.ScreenScaleManager;

public class MarketForecastView extends RelativeLayout
{

	// 情資影片網址
	private String videoUrl;
	private Context context;
	/**
	 * Vertical container inside scrollView that holds the date line and then the entry lines; it
	 * is null before setup and after release, and refreshForecast does nothing while it is null.
	 */
	private LinearLayout contentLayout;
	private ScrollView scrollView;
	/**
	 * Fixed height given to the scroll view when setup first creates it.
	 */
	private int viewHeight;
	
	private TextView dateView;
	/**
	 * Text views for the entries: entry i uses slot 2*i+1 for its header and slot 2*i+2 for its
	 * comment.
	 */
	private TextView commentViews[];

	private Handler messageHandler;
	/**
	 * Registration id returned by StockService.AddHandler and passed back to RemoveHandler in
	 * release.
	 */
	private int handlerId;
	
	/**
	 * Pixel size from the screen scale manager for nominal size 18, applied with COMPLEX_UNIT_PX
	 * so it is not scaled again.
	 */
	private final int textSize;
	private String dateFormat;
	
	/**
	 * Builds messageHandler before calling setup, because setup registers that handler with
	 * StockService.
	 */
	public MarketForecastView(Context context, int dummy, int height)
	{
		super(context);
		this.context = context;

		commentViews = null;
		dateView = null;
		
		dateFormat = "資料日期: %04d-%02d-%02d ";
		
		videoUrl = "";
		textSize = (int)ScreenScaleManager.getInstance().getTextSize(18);
		contentLayout = null;
		scrollView = null;
		messageHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// reload when the stock service reports new forecast data
				if (msg.what == 1001)
				{
					// msg.arg1 packs both a service id and a message id, which StockMessage splits
					// apart; only the pair 42/2011 triggers a reload.
					int id = StockMessage.GetMessageID(msg.arg1);
					if (StockMessage.GetServiceID(msg.arg1) == 42
							&& id == 2011)
						refreshForecast();
				}
				
				super.handleMessage(msg);
			}
		};
		
		setup(height);
	}

	/**
	 * Creates the scroll view and content layout only on the first call, so repeated calls (as
	 * from onReload) reuse them; every call registers the handler again, keeps only the newest id
	 * and reloads the content.
	 */
	public void setup(int height)
	{
		viewHeight = height;
		setBackgroundColor(Color.BLACK);
		
		if (scrollView == null)
		{
			scrollView = new ScrollView(context);
			scrollView.setScrollbarFadingEnabled(false);
			scrollView.setBackgroundColor(Color.BLACK);
			addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewHeight));
		}
		
		if (contentLayout == null)
		{
			contentLayout = new LinearLayout(context);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setBackgroundColor(Color.BLACK);
			scrollView.addView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}	
		
		handlerId = StockService.AddHandler(messageHandler);
		refreshForecast();
	}
	
	/** 重新載入資料 */
	private void refreshForecast()
	{
		// After release has nulled the layout, a late message or call returns here without
		// touching released views.
		if (contentLayout == null)
			return;
		
		ALAN_MARKET_FORECAST reffo = new ALAN_MARKET_FORECAST();
		AlanAPI.GetMarketForecast(reffo);
		// Clears the old content before the lines are re-added, so each refresh replaces the list
		// rather than appending to it.
		contentLayout.removeAllViews();
		
		// Stored for openVideoPlayer; it is updated even when the forecast has no entries.
		videoUrl = reffo.MP4;
		
		// The date view is created once and reused; removeAllViews above detaches it, so adding it
		// again below works.
		if (dateView == null)
		{
			dateView = new TextView(context);
			dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			dateView.setGravity(Gravity.RIGHT |Gravity.CENTER_VERTICAL);
			dateView.setTextColor(Color.WHITE);
			dateView.setPadding(15, 0, 15, 0);
			dateView.setLineSpacing(2, (float) 1.2);
		}

		// With no entries, only a placeholder date line is shown and the entry views are left
		// alone.
		if (reffo.Count == 0)
		{
			dateView.setText("資料日期: ---- ");
			
			contentLayout.addView(dateView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
			return;
		}
		
		// one header line and one comment line per entry
		int viewCount = reffo.Count * 2 + 1; 
		// The array is kept when the entry count matches the last load and rebuilt otherwise; for
		// example, 3 entries give 7 slots, and entry 2 uses slots 5 and 6.
		if (commentViews != null && viewCount != commentViews.length)
		{
			for (int i = 0; i < commentViews.length; i++)
				commentViews[i] = null;
			commentViews = null;
		}
		
		if (commentViews == null)
		{
			commentViews = new TextView[viewCount];
			
			for (int i = 0; i < commentViews.length; i++)
				commentViews[i] = new TextView(context);
		}
		
		// 資料日期
		ALAN_DATE alanDate = new ALAN_DATE();
		AlanAPI.GetAlanDate(alanDate);
		
		// Date is an integer laid out as year*10000 + month*100 + day, split by /10000,
		// (%10000)/100 and %100; values up to 10000 show the placeholder.
		if (alanDate.Date > 10000)
			dateView.setText(String.format(dateFormat, alanDate.Date / 10000, (alanDate.Date % 10000) / 100, (alanDate.Date % 100) ));
		else
			dateView.setText("資料日期: ---- ");
		contentLayout.addView(dateView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		for (int i = 0; i < reffo.Count; i++)
		{
			String line = String.format("%s : %s", reffo.Comment[i].Name,  reffo.Comment[i].Ticker);
			commentViews[i * 2 + 1].setText(line);
			addStyledView(commentViews[i * 2 + 1], true);
			
			commentViews[i * 2 + 2].setText(reffo.Comment[i].Comment);
			addStyledView(commentViews[i * 2 + 2], false);
		}
	}
	
	/** 設定附註樣式*/
	void addStyledView(TextView view, Boolean t)
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		if(t){
			view.setTextColor(Color.YELLOW);
			params.setMargins(15, 0, 15, 0);
		}else{
			view.setLineSpacing(2, (float) 1.2);
			view.setTextColor(Color.WHITE);
			params.setMargins(15, 0, 15, 15);
		}
		
		contentLayout.addView(view, params);
	}

	/** 開啟情資影片 */
	public void openVideoPlayer()
	{
		Intent intent = new Intent();
		intent.setClass(context, VideoPlayActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("URL_STR", videoUrl);
		context.startActivity(intent);
	}

	/** release layout, textview etc. */
	public void release()
	{
		if (commentViews != null)
		{
			for (int i = 0; i < commentViews.length; i++)
			{
				commentViews[i] = null;
			}
			commentViews = null;
		}
		
		if (contentLayout != null)
		{
			contentLayout.removeAllViews();
			contentLayout = null;
		}
		
		if (scrollView != null)
		{
			scrollView.removeAllViews();
			scrollView = null;
		}
		
		removeAllViews();
		
		// drop pending messages before unregistering the handler
		if (messageHandler != null)
		{
			// A null token removes every pending message and callback, so nothing queued runs
			// after release.
			messageHandler.removeCallbacksAndMessages(null);
			messageHandler = null;
		}	
			
		StockService.RemoveHandler(handlerId);

	}

}
