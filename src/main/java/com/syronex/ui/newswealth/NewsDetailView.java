/*
 * Shows one news item in a vertical layout: a swipeable header with the two-line title, the date
 * label and an "n/total" position sits above a scroll view of marked-up content. bindNews fills
 * the views from a NewsItem, stores it as currentNews, and requests a missing title through
 * NewsHandler and a missing body through the listener. Left and right swipes find currentNews by
 * date and serial number in the list given to setNewsItmes, then ask the listener to select the
 * neighbouring item. A content link can be launched in an external browser, opened in an embedded
 * WebView that replaces the scroll view until showContentView swaps it back, or copied to the
 * clipboard.
 */
package com.syronex.ui.newswealth;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.syronex.kernel.serviceapi.NS_API_NEWS_DATA;
import com.syronex.ui.common.ResourceHelper;

import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * 新聞內容視窗
 */
public class NewsDetailView extends LinearLayout implements SwipeFrameLayout.SwipeListener, MarkupTextView.LinkListener
{
	public TextView titleView = null;
	public TextView infoView = null;
	/**
	 * Shows "0/0" until setPositionNo finds currentNews in the list.
	 */
	public TextView positionView = null;
	public ScrollView contentScroll = null;
	/**
	 * Set to null by the constructor; showNewsDetails skips all banner handling while it is null.
	 */
	public StockNameBar adBanner = null;
	private SwipeFrameLayout headerView = null;
	public MarkupTextView contentView = null;
	private NewsListener listener = null;
	
	/**
	 * Item last passed to bindNews. moveNews, setPositionNo, reloadContentIfNeeded and
	 * refreshCurrent all return at once while it is null.
	 */
	public NewsItem currentNews = null;
	
	private int bgColor = Color.BLACK;
	private int titleColor = Color.WHITE;
	private int infoColor = 0xffb0d1da;
	private int contentColor = Color.WHITE;
	private ResourceHelper resources;
	
	private boolean darkTheme = false;
	/**
	 * True while webView is the body child in place of contentScroll; moveNews and showContentView
	 * read it.
	 */
	public boolean webOpen = false;
	private WebView webView;
	private Context context = null;
	/**
	 * List supplied through setNewsItmes. Swipe navigation and the position label search it, and
	 * both return early while it is null.
	 */
	private ArrayList<NewsItem> newsList = null;

	public NewsDetailView(Context context, boolean useMarkup, boolean useNewsIndicator, boolean darkTheme)
	{
		super(context);
		
		this.setOrientation(LinearLayout.VERTICAL);
		this.darkTheme = darkTheme;
				
		resources = new ResourceHelper(context);
		
		this.context = context;
		// With darkTheme true, the colours flip to black title and body text with a blue date on a
		// light grey gradient. Otherwise the view keeps white text on black.
		if (true == this.darkTheme)
		{
			bgColor = Color.WHITE;
			titleColor = Color.BLACK;
			contentColor = Color.BLACK;
			this.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xfff0f0f0, 0xfffafafa, 0xfff0f0f0}));
			infoColor = 0xff6495ed;
		}
		else
		{
			this.setBackgroundColor(bgColor);
		}

		headerView = new SwipeFrameLayout(context, this);
		
		headerView.setBackgroundResource(resources.getDrawableId("index_banner_bg"));
		
		titleView = new TextView(context);
		titleView.setMaxLines(2);
		
		NewsTextSize.setSmallTextSize(titleView);
		
		titleView.setTextColor(titleColor);
		
		// 新聞標題
		titleView.setId(1);
		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		lp1.bottomMargin = 10;
		headerView.addView(titleView, lp1);

		// 新聞日期
		infoView = new TextView(context);
		NewsTextSize.setLargeTextSize(infoView);
		
		infoView.setTextColor(infoColor);
		infoView.setId(2);
		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM);
		headerView.addView(infoView, lp2);
		
		// 新聞位置
		positionView = new TextView(context);
		NewsTextSize.setLargeTextSize(positionView);
		
		positionView.setTextColor(0xffeec900);
		positionView.setId(3);
		positionView.setText("0/0");
		positionView.setGravity(Gravity.RIGHT);
		// Width is four times the text size so the right-aligned "n/total" label fits, e.g. 40 px
		// wide at a 10 px text size.
		FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams((int)(positionView.getTextSize() * 4.0f), LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
		headerView.addView(positionView, lp3);
		
		// 新聞日期 + 標題 (header)
		addView(headerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(titleView.getTextSize() * 5.0f)));

		// 標題、日期、廣告 + 內容 (body)
		adBanner = null;
		
		// createContentScroll also assigns contentView, so the transparent-background calls below
		// must come after this line.
		addView(contentScroll = createContentScroll(context, useMarkup));
		
		// 設定透明背景
		titleView.setBackgroundColor(Color.TRANSPARENT);
		infoView.setBackgroundColor(Color.TRANSPARENT);
		contentScroll.setBackgroundColor(Color.TRANSPARENT);
		contentView.setBackgroundColor(Color.TRANSPARENT);		
	}
	
	public void setCallback(NewsListener listener)
	{
		this.listener = listener;		
	}

	/**
	 * 用手勢的方式切換到別的新聞
	 * @param isNext 下一則 or 前一則 
	 * @param newsList 新聞列表
	 */
	private void moveNews(boolean isNext, ArrayList<NewsItem> newsList)
	{
		if (currentNews == null)
			return;

		if (newsList == null)
			return;

		int size = newsList.size();

		int i = 0;
		int selIndex = 0;
		// An item matches currentNews when year, month and day agree and, if currentNews has a
		// non-zero serials, serials agree too. When currentNews has serials 0, subSerials are
		// compared instead.
		for (i = 0; i < size; i++)
		{
			NewsItem item = newsList.get(i);

	        if (item.data.year != currentNews.data.year
	        	|| item.data.month != currentNews.data.month
	        	|| item.data.day != currentNews.data.day
	        	|| (0 != currentNews.data.serials && item.data.serials != currentNews.data.serials)
	        	|| (0 == currentNews .data.serials && item.data.subSerials != currentNews.data.subSerials))
	        	continue;

	        selIndex = i;
			break;
		}

		// Reaching the end of the loop means currentNews is not in the list, so nothing moves.
		if (i == size)
			return;

		// Steps one place and stops at either end. With 5 items, a left swipe (isNext) from index
		// 4 gives 5 and returns; a right swipe from index 0 gives -1 and returns.
		int newsIndex = selIndex;
		if (true == isNext)
		{
			newsIndex++;

			if (newsIndex == size)
				return;
		}
		else
		{
			newsIndex--;

			if (newsIndex == -1)
				return;
		}

		// Selecting the neighbour is left to the listener, so setCallback must have been called
		// before any swipe reaches this point.
		listener.selectTitle2(newsIndex, newsIndex);		

		// If a web page was showing, the text body is put back for the newly selected item.
		if (selIndex != newsIndex && webOpen)
			showContentView();
	}
	
	/**
	 * 更新新聞位置顯示 (目前/總數)
	 * @param newsList 新聞列表
	 */
	public void setPositionNo(ArrayList<NewsItem> newsList)
	{
		if (currentNews == null)
			return;

		if (newsList == null)
			return;

		String result;
		int size = newsList.size();

		int i = 0;
		int selIndex = 0;
		for (i = 0; i < size; i++)
		{
			NewsItem item = newsList.get(i);

	        if (item.data.year != currentNews.data.year
	        	|| item.data.month != currentNews.data.month
	        	|| item.data.day != currentNews.data.day
	        	|| (0 != currentNews.data.serials && item.data.serials != currentNews.data.serials)
	        	|| (0 == currentNews .data.serials && item.data.subSerials != currentNews.data.subSerials))
	        	continue;

	        // Same match rule as moveNews but kept 1-based: a match at index 2 of 7 items shows
	        // "3/7". When nothing matches, the label keeps its previous text.
	        selIndex = i + 1;
			break;
		}

		if (i == size)
			return;
		
		result = String.format("%d/%d", selIndex, size);
		
		positionView.setText(result);	
	}
	
	public void setNewsItmes(ArrayList<NewsItem> newsList)
	{
		this.newsList = newsList;
	}

	/**
	 * 讀取一則新聞
	 * @param newsItem 新聞
	 */
	public boolean bindNews(NewsItem newsItem)
	{
		// currentNews is set first because setPositionNo, called below, searches for it.
		currentNews = newsItem;

		if (newsItem != null)
		{
			NS_API_NEWS_DATA param = newsItem.data;

			setTitleViewText(param.title);
			
			infoView.setText(newsItem.getDateLabel());

			showNewsDetails(newsItem);
			
			setPositionNo(newsList);
						
			// A null or empty title is requested through NewsHandler; the placeholder set by
			// setTitleViewText stays until it arrives.
			if (param.title == null || param.title.equalsIgnoreCase(""))
				NewsHandler.requestHistoryNewsTitle(newsItem);
			
			if (null != listener)
				listener.setReadStatus(newsItem);

			// 回補新聞
			if (param.hasNewsContain != 0 && (param.content == null || param.content.equalsIgnoreCase("")))
			{
				if (null != listener)
					listener.requestNewsContent(newsItem);

				// Returns true only when a body fetch was requested, i.e. the item is flagged as
				// having content but none is loaded yet. Every other path returns false, including
				// a null item, which hides the view.
				return true;
			}
		}
		else
			NewsDetailView.this.setVisibility(View.INVISIBLE);

		return false;
	}

	/**
	 * Repeats the body-fetch check from bindNews for currentNews without redrawing anything;
	 * nothing is requested when no listener is set.
	 */
	public void reloadContentIfNeeded()
	{
		if (currentNews == null)
			return;
			
		NS_API_NEWS_DATA param = currentNews.data;
	
		if (param.hasNewsContain != 0 && (param.content == null || param.content.equalsIgnoreCase("")) &&
				null != listener)
		{
			listener.requestNewsContent(currentNews);
		}
	}

	/**
	 * 顯示新聞內容
	 * @param newsItem
	 */
	public void showNewsDetails(NewsItem newsItem)
	{
		NS_API_NEWS_DATA param = newsItem.data;
		
		if (null != adBanner)
		{
			// When the banner accepts this item's stocks it is shown; otherwise it is hidden and
			// NewsHandler.sendMainMessage(1, 5) is sent.
			if (true == adBanner.setStocks(param))
			{
				adBanner.setVisibility(View.VISIBLE);
			}
			else
			{
				adBanner.setVisibility(View.GONE);
				
				NewsHandler.sendMainMessage(1, 5);
			}			
		}
		
		setTitleViewText(param.title);

		// 新聞進場時間
		infoView.setText(newsItem.getDateLabel());

		// The item's IsContentWebLink flag decides whether links in the body respond to taps.
		setContentText(param.content, newsItem.data.IsContentWebLink);
	}

	/**
	 * 更新顯示新聞
	 */
	public void refreshCurrent()
	{
		// Only re-requests a missing title or body and refreshes the position label; the title and
		// body already shown are not redrawn.
		if (currentNews == null)
			return;

		NS_API_NEWS_DATA param = currentNews.data;

		if (param.title == null || param.title.equalsIgnoreCase(""))
			NewsHandler.requestHistoryNewsTitle(currentNews);

		// 回補新聞
		if (param.hasNewsContain != 0 && (param.content == null || param.content.equalsIgnoreCase("")))
		{
			if (null != listener)
				listener.requestNewsContent(currentNews);
		}

		// 更新新聞位置
		setPositionNo(newsList);
	}

	/**
	 * 設定檢視區大小
	 * @param w 欄寬
	 * @param h 欄高
	 */
	public void resizeViews(int w, int h)
	{
		// Integer division runs first, so the width is w/10 rounded down, times 9: w = 725 gives
		// 72 * 9 = 648. The header becomes one sixth of h, e.g. 150 for h = 900.
		this.titleView.getLayoutParams().width = (w/10)*9;
		this.headerView.getLayoutParams().height = h/6;
	}
	
	// 顯示新聞標題
	private void setTitleViewText(CharSequence text)
	{
		// A null or empty title is replaced by a placeholder text.
		if (null == text || text.equals(""))
			text = "回補標題中...";
		
		// Markup is applied with the view's background colour and the theme's title colour.
		titleView.setText(MarkupTextView.applyMarkup(text.toString(), bgColor, this.titleColor));
	}

	// 顯示新聞內容
	private void setContentText(CharSequence text, short IsContentWebLink)
	{
		// Scrolls back to the top so each newly shown item starts at its beginning.
		contentScroll.scrollTo(0, 0);

		// 1: 內容含網頁連結
		if (IsContentWebLink == 1)
		{
			// Only with flag 1 does LinkMovementMethod route taps to the link spans, which report
			// back to this view as LinkListener. Any other value clears the movement method, so
			// the links do not react to taps.
			contentView.setLinksClickable(true);
			contentView.setText(MarkupTextView.applyMarkup(text, bgColor, this.contentColor, this));
			contentView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		else
		{
			contentView.setLinksClickable(false);
			contentView.setText(MarkupTextView.applyMarkup(text, bgColor, this.contentColor, this));
			contentView.setMovementMethod(null);
		}

		
	}

	// 新聞內容
	private ScrollView createContentScroll(Context context, boolean useMarkup)
	{
		ScrollView sv = new ScrollView(context);
		sv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		
		// Assigns the contentView field as a side effect; the constructor depends on this.
		sv.addView(contentView = new MarkupTextView(context, useMarkup));
		
		if (true == darkTheme)
			contentView.setTextColor(contentColor);
		
		return sv;		
	}

	// 設定字型大小
	public void setTextSizeLevel(int textSize, boolean isNewsIndexVisible)
	{
		if(true == isNewsIndexVisible)
			this.infoView.setVisibility(View.VISIBLE);
		else
			this.infoView.setVisibility(View.GONE);
			
		// Any exception from the banner call is printed and swallowed, so the content indent below
		// is still applied.
		try
		{
			adBanner.setTextSizeLevel(textSize);			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		contentView.setIndent(textSize);
	}	

	/**
	 * Removes the WebView only when one is showing, re-adds the scroll view and drops the WebView
	 * reference, so the next link click builds a new WebView.
	 */
	public void showContentView()
	{
		if (true == webOpen)
			this.removeView(webView);		

		this.addView(this.contentScroll);
		webOpen = false;

		if (this.webView != null)
			webView = null;
	}

	@Override
	public void onSwipeLeft()
	{
		moveNews(true, newsList);	
	}
	
	@Override
	public void onSwipeRight()
	{
		moveNews(false, newsList);
	}
	
	@Override
	public void onOpenLink(String url)
	{
        try 
        {
            Context context = this.getContext();
            // Prefers the Chrome package when getPackageInfo finds it. If that lookup throws,
            // hasChrome stays false and the stock browser activity is targeted instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            boolean hasChrome = false;

            try
            {
                getContext().getPackageManager().getPackageInfo("com.android.chrome", 0);
                hasChrome = true;
            }
            catch (Exception ex)
            {
                Log.d("News", "Not found chrome://", ex);
            }
            
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity when the view's context is not
            // an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    
            if (hasChrome)
            	intent.setPackage("com.android.chrome");
            else
           		intent.setComponent(new ComponentName("com.android.browser","com.android.browser.BrowserActivity"));
            context.startActivity(intent);
            
            // A successful launch returns here; any exception falls through to the toast below.
            return;
        }
        catch (ActivityNotFoundException ex)
        {
            Log.d("News", "Can't open intent://", ex);
        }
        catch (Exception ex)
        {
            Log.d("News", "Can't open intent://", ex);
        }
        
        Toast.makeText(this.getContext(), "無法開啟連結", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onLinkClick(String url)
	{
		// webOpen is set before the WebView exists and reset if creating it throws; in that case
		// no page is shown.
		webOpen = true;

		if (webView == null)
		{
			try
			{
				webView = new WebView(context);
			}
			catch(Exception e)
			{
				webOpen = false;
				return;
			}
		}

	    // Zoom, JavaScript and plugins are enabled on every call, including when an existing
	    // WebView is reused.
	    WebSettings webSettings = webView.getSettings();
	    webSettings.setSupportZoom(true);
	    webSettings.setBuiltInZoomControls(true);
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setPluginState(WebSettings.PluginState.ON);

		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// 不是網址時用外部呼叫
				if (!(url.startsWith("http://") || url.startsWith("https://")))
				{					
					// URLs without an http or https prefix are parsed as intent URIs and started
					// as activities. Returning true keeps the WebView from loading them itself.
					Context context = view.getContext();
		            try 
		            {
		                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

		                if (intent != null)
		                {
		                	// 只允許開啟可由瀏覽器啟動的外部目標
		                	intent.addCategory(Intent.CATEGORY_BROWSABLE);
		                	intent.setComponent(null);
		                	intent.setSelector(null);

				            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
				            view.stopLoading();
	
				            context.startActivity(intent);
	
				            return true;
		                }
		            }
		            catch (URISyntaxException ex)
		            {
		                Log.d("News", "Can't resolve intent://", ex);
		            }
		            catch (ActivityNotFoundException ex)
		            {
		                Log.d("News", "Can't open intent://", ex);
		            }
		            catch (Exception ex)
		            {
		                Log.d("News", "Can't open intent://", ex);
		            }
		            
		            // On any failure a toast is shown and control reaches return false, leaving
		            // the URL to the WebView.
		            Toast.makeText(view.getContext(), "無法開啟連結", Toast.LENGTH_LONG).show();
				}

			    // http and https links return false, so they load inside this WebView.
			    return false;
			}
		});

		// 網頁顯示
		webView.loadUrl(url);
		// The WebView replaces the scroll view as the body child until showContentView swaps them
		// back.
		this.removeView(this.contentScroll);

		webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		this.addView(webView);
	}

	@Override
	public void onCopyLink(String url)
	{
		ClipboardManager clipboard = (ClipboardManager)
				getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		 
		// The link is copied as a raw URI clip labelled "Label", then a toast confirms it.
		clipboard.setPrimaryClip(ClipData.newRawUri("Label", Uri.parse(url)));

		Toast.makeText(this.getContext(), "連結已複製", Toast.LENGTH_LONG).show();
	}
}
