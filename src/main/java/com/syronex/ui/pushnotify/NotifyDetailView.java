/*
 * Shows one message from a list at a time, with a MessageBannerView across the top. Below it is
 * either a WebView or a ScrollTextView, chosen by the message's contextType. The content area gets
 * five sixths of the height and the banner the rest. Swipes on the banner call onNext or
 * onPrevious, which switch the visible content view and bind the banner again. Each binding marks
 * that message's msgNo as clicked in NotifyDatabase. The static font size must be set before
 * construction.
 */
package com.syronex.ui.pushnotify;

import android.content.Context;
import android.database.SQLException;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.syronex.ui.common.AppLog;

import java.util.ArrayList;

// 顯示推播訊息的網頁或文字內容，上方附訊息標題列
public class NotifyDetailView extends FrameLayout implements MessageBannerView.SwipeListener
{
	private static float fontSize;
	private Context context;
	private MessageBannerView bannerView;
	private WebView webView;
	/**
	 * All sizes and itemCount are fixed at construction, so navigation does not see later changes
	 * to msgList's size.
	 */
	private int pageWidth, totalHeight, webViewHeight, bannerHeight, currentIndex, itemCount;
	private ArrayList<NotifyMessage> msgList;
	private ScrollTextView contentView;
	private NotifyDatabase db;

	public static void setFontSize(float fs)
	{
		fontSize = fs;
	}

	public NotifyDetailView(Context context, int width, int height, int current, ArrayList<NotifyMessage> msl)
	{
		super(context);
		
		if(msl == null)
		{
			return;
		}
		
		this.context = context;
		pageWidth = width;
		totalHeight = height;
		// Integer division: a height of 1200 gives 1000 for content and 200 for the banner, and
		// 1205 gives 200 * 5 = 1000 and 205.
		webViewHeight = ((totalHeight / 6) * 5);
		bannerHeight = (totalHeight - webViewHeight);
		currentIndex = current;
		msgList = msl;
		itemCount = msgList.size();
		contentView = new ScrollTextView(this.context, fontSize);
		db = new NotifyDatabase(this.context);
		
		// A starting index out of range leaves the view with no children, although contentView and
		// db have already been created.
		if(currentIndex >= 0 && currentIndex < itemCount)
		{
			this.bindCurrentItem();
			// The WebView is created here with an empty URL, so it already exists if a later swipe
			// reaches a web message even when the first message is text. Both content views share
			// the same bottom layout params, and visibility decides which one shows.
			this.setupWebView(""); // 初始化WebView
	        FrameLayout.LayoutParams webViewlayoutParams = new FrameLayout.LayoutParams(pageWidth, webViewHeight, Gravity.BOTTOM);

	        // setupWebView returns without a WebView if construction throws, so text messages
	        // still display without one.
	        if (webView != null)
	        {
	            addView(webView, webViewlayoutParams);
	        }

	        if (contentView != null)
	        {
	            addView(contentView, webViewlayoutParams);
	        }

	        // Any contextType other than 1 is shown as text here. In onNext and onPrevious, a type
	        // other than 0 or 1 leaves the previous content on screen while the banner moves on.
	        if(msgList.get(currentIndex).contextType == 1) // 1表示'WebView'
	        {
	        	this.setupWebView(msgList.get(currentIndex).context.toString());
	        	contentView.setVisibility(View.GONE);
	        }
	        else // 0表示'TextView'
	        {
				contentView.setText(msgList.get(currentIndex).context.toString());
	        	if(webView != null) webView.setVisibility(View.GONE);
	        }
	        
			FrameLayout.LayoutParams bannerlayoutParams = new FrameLayout.LayoutParams(pageWidth, bannerHeight, Gravity.TOP);
			this.addView(bannerView, bannerlayoutParams);
		}
	}

	/**
	 * After this both content references are null, so swipes still move the banner but change no
	 * content.
	 */
	public void release()
	{
		if(webView != null)
		{
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		
		if(contentView != null)
		{
			contentView = null;
		}
	}

	/**
	 * Builds the banner on first use and rebinds it afterwards. A SQLException from markClicked is
	 * only logged, so the display still updates.
	 */
	private void bindCurrentItem()
	{
		MessageBannerView.setFontSize(fontSize);
		
		String strStartTime = NotifyMessage.formatTime(msgList.get(currentIndex).startTime);

		if(bannerView == null)
		{
			bannerView = new MessageBannerView(context, pageWidth, bannerHeight, msgList.get(currentIndex).title, strStartTime, currentIndex, itemCount, this);
		}
		else
		{
			bannerView.bindContent(msgList.get(currentIndex).title, strStartTime, currentIndex, itemCount);
		}
		
		try
		{
			db.markClicked(msgList.get(currentIndex).msgNo);
		}
		catch(SQLException e)
		{
			AppLog.logDebug("SQLException", String.valueOf(e));
		}
	}

	/**
	 * The parameter is passed straight to loadUrl as a URL. A plain WebViewClient keeps link
	 * navigation inside this WebView instead of handing it to another app.
	 */
	private void setupWebView(String pageNo)
	{
		if (webView == null)
		{
			try
			{
				webView = new WebView(context);
			}
			catch (Exception e)
			{
				return;
			}
		}

		WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		webView.setWebViewClient(new WebViewClient());

		this.loadUrl(pageNo);
		
	}

	@Override
	public void onNext()
	{
		if(msgList != null && msgList.size() != 0)
		{
			// Moves only while a next item exists: with 3 items and index 2, the swipe is ignored.
			if (currentIndex < (itemCount - 1) && currentIndex >= 0)
			{
				currentIndex++;
				
				// Content is switched before bindCurrentItem, so the banner and the clicked mark
				// follow the new index.
				if(webView != null && msgList.get(currentIndex).contextType == 1) // 1表示'WebView'
				{
		        	webView.setVisibility(View.VISIBLE);
		        	contentView.setVisibility(View.GONE);
					this.loadUrl(msgList.get(currentIndex).context.toString());
				}
				else if(contentView != null && msgList.get(currentIndex).contextType == 0) // 0表示'TextView'
				{
		        	if(webView != null) webView.setVisibility(View.GONE);
		        	contentView.setVisibility(View.VISIBLE);
					contentView.setText(msgList.get(currentIndex).context.toString());
				}
					
				bindCurrentItem();
			}
		}
	}

	@Override
	public void onPrevious()
	{
		if(msgList != null && msgList.size() != 0)
		{
			// At index 0 the swipe is ignored.
			if (currentIndex > 0)
			{
				currentIndex--;
				
				if(webView != null && msgList.get(currentIndex).contextType == 1) // 1表示'WebView'
				{
		        	webView.setVisibility(View.VISIBLE);
		        	contentView.setVisibility(View.GONE);
					this.loadUrl(msgList.get(currentIndex).context.toString());
				}
				else if(contentView != null && msgList.get(currentIndex).contextType == 0) // 0表示'TextView'
				{
		        	if(webView != null) webView.setVisibility(View.GONE);
		        	contentView.setVisibility(View.VISIBLE);
					contentView.setText(msgList.get(currentIndex).context.toString());
				}

				bindCurrentItem();
			}
		}
	}

	/**
	 * Needs a non-null webView. The callers check for it, or create it first as setupWebView does.
	 */
	private void loadUrl(String pageNo)
	{
		webView.loadUrl(pageNo);
	}
}
