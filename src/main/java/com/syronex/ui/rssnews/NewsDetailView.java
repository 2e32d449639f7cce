package com.syronex.ui.rssnews;

import android.content.Context;
import android.database.SQLException;
import android.view.Gravity;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.ResourceHelper;

import java.util.ArrayList;

/**
 * show lists of news in detailed view and records the viewed item in the database
 */

public class NewsDetailView extends FrameLayout implements NewsBannerView.NewsSwipeListener {
	private static float fontSize;
	private WebView webView;
	private NewsBannerView bannerView;
	private Context context;
	private int width;
	private int totalHeight;
	private int bannerHeight;
	private int webViewHeight;
	private int itemCount;
	private int currentIndex;
	private ArrayList<NewsArticle> items;
	private NewsStore database;

	/**
	 * get the detailed view into display
	 * 
	 * @param view
	 *            the Context
	 * @param screenWidth
	 *            set the screen width
	 * @param screenHeight
	 *            set the screen height
	 * @param index
	 *            set the index to start with
	 * @param list
	 *            set the news list to show
	 */
	public NewsDetailView(Context view, int screenWidth, int screenHeight, int index, ArrayList<NewsArticle> list) {
		super(view);
		// With a null list the view stays empty and every field stays unset.
		if (list == null) return;
		this.context = view;
		this.width = screenWidth;
		this.totalHeight = screenHeight;
		// Example: a height of 800 gives 665 for the page and 135 for the banner.
		this.webViewHeight = this.totalHeight / 6 * 5;
		this.bannerHeight = this.totalHeight - webViewHeight;
		this.currentIndex = index;
		this.items = list;
		this.itemCount = items.size();
		// index must be valid for list, so an empty list throws here.
		this.setupWebView(items.get(currentIndex).link.toString());
		// Must exist before showCurrentItem, which opens it.
		this.database = new NewsStore(context);
		this.showCurrentItem();
		FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(width, webViewHeight, Gravity.BOTTOM);
		if (webView != null) this.addView(webView, webViewParams);
		FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams(width, bannerHeight, Gravity.TOP);
		// bannerView is created inside showCurrentItem, so that call must come before this line.
		this.addView(bannerView, headerParams);
	}

	public static void setFontSize(float size) {
		fontSize = size;
	}

	/**
	 * After this, page loads are skipped because webView is null. Repeated calls do nothing.
	 */
	public void releaseWebView() {
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
	}

	/**
	 * show the current news information
	 */
	private void showCurrentItem() {
		// The banner reads the shared font size when it builds its title, so it is pushed first.
		NewsBannerView.setFontSize(fontSize);
		if (bannerView == null) bannerView = new NewsBannerView(context, width, bannerHeight, items.get(currentIndex).title, items.get(currentIndex).pubDate, currentIndex, itemCount, this);
		else bannerView.updateContent(items.get(currentIndex).title, items.get(currentIndex).pubDate, currentIndex, itemCount);
		// remember the selected index
		NewsArticle.selectedIndex = currentIndex;
		// save news information into database
		try {
			database.open();
			database.recordClick(NetRssNewsDetail.getSelectedNewsId(), items.get(currentIndex).getSortKey());
		} catch (SQLException e) {
			AppLog.logDebug("SQLException", String.valueOf(e));
		} finally {
			// Runs after any exception too. Exceptions other than SQLException still propagate.
			database.close();
		}
	}

	/**
	 * set the view to show
	 * 
	 * @param url
	 *            - of the web page to view
	 */
	private void setupWebView(String url) {
		if (webView == null) {
			try {
				webView = new WebView(context);
			} catch (Exception e) {
				// Leaves webView null, so the page area is never added.
				return;
			}
		}
		WebSettings webSettings = webView.getSettings();
		// Enable page zooming
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// Enable JavaScript
		webSettings.setJavaScriptEnabled(true);
		// Enable plug-ins
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (URLUtil.isNetworkUrl(url)) {
					// false lets the WebView load http and https links itself. Other schemes are
					// blocked with a message.
					return false;
				}
				Toast.makeText(view.getContext(), "無法開啟連結", Toast.LENGTH_LONG).show();
				return true;
			}
		});
		loadFinancePage(url);
	}

	@Override
	/** -- NewsSwipeListener --> toward next news item */
	public void onNext() {
		if (items == null || items.size() == 0) return;
		// Stops at the last item. The lower check guards against a negative starting index.
		if (currentIndex < itemCount - 1 && currentIndex >= 0) {
			++currentIndex;
			if (webView != null) loadFinancePage(items.get(currentIndex).link.toString());
			showCurrentItem();
		}
	}

	@Override
	/** -- NewsSwipeListener --> toward previous news item */
	public void onPrevious() {
		if (items == null || items.size() == 0) return;
		if (currentIndex > 0) {
			--currentIndex;
			if (webView != null) loadFinancePage(items.get(currentIndex).link.toString());
			showCurrentItem();
		}
	}

	/**
	 * load yahoo finance mobile page
	 * 
	 * @param url
	 *            page to load and show
	 */
	private void loadFinancePage(String url) {
		// Keeps only the file name guessed from url. Its host and path are dropped and replaced by
		// the base the resource rss_article_url names.
		String fileName = URLUtil.guessFileName(url, null, null);
		String newUrl = new ResourceHelper(context).getString("rss_article_url") + fileName;
		webView.loadUrl(newUrl);
	}
}
