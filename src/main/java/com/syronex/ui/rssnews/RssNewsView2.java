/*
 * Shows a scrolling list of news articles for one stock, with a title bar for switching stocks, a
 * live price bar and zoom buttons for the list text. The constructor inflates and sizes the
 * layout, then queues fetchNews on its handler. fetchNews and reloadFromIntent retry the feed
 * download and then the article download, store the results through NewsStore, and post message
 * 10002 followed by 10003. Because both messages go through the same handler queue, loadArticles
 * fills the articles list and attaches the adapter before markReadItems flags the rows recorded as
 * clicked. The articles list, db, feed, stockId and stockSeq are shared by all these steps, while
 * the static text sizes and useNameQuery are shared by every instance.
 */
package com.syronex.ui.rssnews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.etenwidget.StockRTPriceBar;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBar;
import com.syronex.ui.etenwidget.flingtitlebar.FlingEvent;
import com.syronex.ui.etenwidget.flingtitlebar.FlingListener;
import com.syronex.ui.scale.ScreenScaleManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class RssNewsView2 extends FrameLayout{
	/**
	 * Result of the last fetchFeed call. The download loops retry while it is 0 or 2, a 1 moves on
	 * to the article download, and 2 or -1 show an error dialog.
	 */
	private byte fetchStatus; //01: 成功
	private Context context;
	private int stockSeq;
	private NewsStore db;
	private String stockId;
	private NewsLink feed;
	private STOCK_NAME_INFO stockInfo;
	/**
	 * Stays null until loadArticles first runs. The adapter, the click listener and markReadItems
	 * all index into it, and the failure paths clear it and detach the adapter.
	 */
	private ArrayList<NewsArticle> articles;
	/**
	 * Each loadArticles call appends one entry per article without clearing the list, so it keeps
	 * growing across reloads. getView reads the entry at the row's position as the body text.
	 */
	private ArrayList<String> timeTexts = new ArrayList<String>();
	private ZoomControls zoomControls;
	/**
	 * Posted 2000 ms after scrolling stops or after a zoom click, and hides the controls only if
	 * no new scroll has started by then.
	 */
	private final class HideZoomTask implements Runnable {
        public void run() {
        	RssNewsView2.this.hideZoomControls();
        }
    }
    private HideZoomTask hideZoomTask = new HideZoomTask();
	
    /**
     * True while the list is touch-scrolling or flinging, and false once it is idle. This keeps
     * hideZoomControls from hiding the controls mid-scroll.
     */
    private boolean scrolling = false;	
	/**
	 * Multiplied by density in the constructor. setFontSize replaces it and passes its integer
	 * part to the price bar.
	 */
	private float fontSize = 16;
	
	private int articlesLayoutId, expandFrameId, topFrameId, listFrameId, titleBarId, wrapTitleId, wrapPriceBarId, priceBarId;
	private int messageTextId, zoomControlsId, loadingLayoutId, rowLayoutId,rowTitleId,rowTimeId,rowBodyId;
	private ListView listView = null;
	private FrameLayout expandFrame;
	private FrameLayout topFrame;
	private FrameLayout listFrame;
	private FrameLayout titleFrame,priceFrame;
	private FlingTitleBar titleBar;
	private StockRTPriceBar priceBar;
	/**
	 * The title bar listener writes the new service and seq back into this object, so a caller
	 * holding the same DisplayState sees the switch.
	 */
	DisplayState stkCycle = null;
	public ArrayList<Integer> seqList = new ArrayList<Integer>();
	
	private LayoutInflater inflater;
	private View rootView;
	private Handler handler;
	private AlertDialog loadingDialog;
	private NewsAdapter adapter;
	private int viewWidth, viewHeight;
	private ResourceHelper resHelper;
	/**
	 * Title size in pixels, shared by every instance. It is set once from ScreenScaleManager when
	 * it is still 0, and the zoom buttons then move it up or down.
	 */
	private static float textSize;
	/**
	 * Time and body sizes are handed to TextView.setTextSize(float), which reads them as scaled
	 * pixels. The title size, by contrast, is applied as raw pixels.
	 */
	private static float smallTextSize = 14;
	private static float bodyTextSize = 16;
	
	/**
	 * The horizontal dpi divided by 160. For example, 320 xdpi gives 2.0, so each zoom step
	 * changes textSize by 4 px.
	 */
	private float density;
	
    /**
     * Static, so the alternation between name and id queries carries over from one fetch to the
     * next, and from one instance to another.
     */
    private static boolean useNameQuery = true;
    
    private StrictMode.ThreadPolicy savedPolicy;
	/**
	 * When stkCycle is null the constructor returns right after the text-size setup. Nothing is
	 * inflated then, and handler, listView, priceBar and titleBar stay null, which is why
	 * updateStock and postMessage test for null.
	 */
	public RssNewsView2(Context context, int width, int height, DisplayState stkCycle){
        super(context);
        this.context = context;
		if (textSize == 0) {
			textSize = ScreenScaleManager.getInstance().getTextSize(17);
		}
		if (stkCycle == null) {return;}
        this.stockSeq = stkCycle.stockSeq;
        this.stkCycle = stkCycle;
        stockInfo = new STOCK_NAME_INFO();
        stockInfo.ServiceID = (byte) stkCycle.serviceId;
        stockInfo.StockSeq = stockSeq;
        // stockInfo keeps the current service and seq. fetchNews and buildUrl later read its
        // StockName fields to decide whether news is supported and to build the query.
        RTStockNameInfo.GetStockNameInfo(stockInfo);
        resHelper = new ResourceHelper(this.context);
        // Ids are resolved by name at runtime, so each of these names must match a layout or view
        // id in the app resources.
        articlesLayoutId = resHelper.getLayoutId("articles_list");
        expandFrameId = resHelper.getViewId("expendPineer");
        topFrameId = resHelper.getViewId("topFrame");
        listFrameId = resHelper.getViewId("listFrame");
        titleBarId = resHelper.getViewId("flingTitleBar");
        wrapTitleId = resHelper.getViewId("wrapFlingTitle");
        wrapPriceBarId = resHelper.getViewId("wrapStkRTBar");
        priceBarId = resHelper.getViewId("stkRTPriceBar");
        messageTextId = resHelper.getViewId("msgText");
        zoomControlsId = resHelper.getViewId("zoomControls");
        loadingLayoutId = resHelper.getLayoutId("rssnews_loading_dialog");
        rowLayoutId = resHelper.getLayoutId("rssnews_row");
        rowTitleId = resHelper.getViewId("mTitle");
        rowTimeId = resHelper.getViewId("mTime");
        rowBodyId = resHelper.getViewId("mDialoguee");
        
        savedPolicy = StrictMode.getThreadPolicy();	// 保留目前的 StrictMode.ThreadPolicy
        // The new policy replaces the whole thread policy with one that only logs network access
        // on this thread. Any other checks in the saved policy stay off until release restores it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(articlesLayoutId, null);
        if (rootView != null){
        	this.addView(rootView);
        }
        
        // 0x2751 and 10001 refresh the list, or show a toast when no adapter is attached. 10002 loads
        // articles from the store, and 10003 marks clicked articles as read. Any other code is
        // ignored.
        handler = new Handler(){
        	@Override
        	public void handleMessage(Message msg) {
				switch(msg.what){
					case 0x2751:
					case 10001:
						if (listView != null) {
							if (listView.getAdapter() != null) {
								NewsAdapter adapter = (NewsAdapter)listView.getAdapter();
								adapter.notifyDataSetChanged();
							} else {
								GradientToast.makeMessage(RssNewsView2.this.context, "查無此個股新聞!!", Toast.LENGTH_SHORT).show();
							}
							
							
						}
						break;
					case 10002:
						loadArticles();
						break;
					case 10003:
						markReadItems();
						break;
					default: 
						break;
						
				}
        		super.handleMessage(msg);
        	}
        };
        
        // The adapter is created here but attached only when loadArticles finds at least one
        // article.
        adapter = new NewsAdapter(this.context);
        listView = (ListView) this.findViewById(resHelper.getViewId("listView"));
        
        listView.setDividerHeight(0);
        listView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				// zoomControls is assigned in a runnable posted later in the constructor. This
				// listener therefore relies on that runnable having run before the first scroll
				// event.
				int visableStatus = zoomControls.getVisibility();
				AppLog.logDebug("RSSNEWS", "scrollState:" + scrollState + "visableStatus"+ visableStatus);
				switch (scrollState){
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						RssNewsView2.this.scrolling = true;
						if ( visableStatus == ZoomControls.GONE) {
							zoomControls.show();
						}
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						RssNewsView2.this.scrolling = true;
						if ( visableStatus == ZoomControls.GONE) {
							zoomControls.show();
						}						
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						RssNewsView2.this.scrolling = false;
						// Removing the pending task first keeps a single hide pending, so the 2000
						// ms countdown restarts at each idle.
						handler.removeCallbacks(hideZoomTask);
					    handler.postDelayed(hideZoomTask, 2000);
						break;
					default:
						break;
				}
			}
        	
        });
        
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        	  // The click is stored under the article's sort key, which is what markReadItems
        	  // later matches against. The row is also flagged read in memory at once, before
        	  // StockRssNews is told about the click.
        	  try{
        		  db.open();
        		  db.recordClick(stockSeq, articles.get(position).getSortKey());
        		  articles.get(position).read = true;
        		  StockRssNews.postMessage(1001, stockSeq, position, articles);
        	  } catch (SQLException e) {
        		  AppLog.logDebug("SQLException", String.valueOf(e));
        	  } catch (IndexOutOfBoundsException e) {
        		  AppLog.logDebug("IndexOutOfBoundsException", e.getMessage());
        	  } finally {
        		  db.close();
        	  }
          }
        });
         
        viewWidth = width;
        viewHeight = height;
        density = getResources().getDisplayMetrics().xdpi / 160.0f;
        fontSize *= density;

        
		// Expend Pioneer
		expandFrame = (FrameLayout) this.findViewById(expandFrameId);

		FrameLayout.LayoutParams expendPineerParams = new FrameLayout.LayoutParams(viewWidth, viewHeight, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL); 
		expandFrame.setLayoutParams(expendPineerParams);
		// The top frame gets the combined height of both bars, and the list frame gets the rest.
		// For example, a view height of 800 with bars of 60 and 90 gives a 150 px top frame, a 90
		// px price frame and a 650 px list.
		int infoHeight = FlingTitleBar.getBarHeight(context) + StockRTPriceBar.getBarHeight(context);
		
		// Top frame ---------------------
		topFrame = (FrameLayout) this.findViewById(topFrameId);
		FrameLayout.LayoutParams topLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, infoHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL); 
		topFrame.setLayoutParams(topLP);
		
		int titleHeight = FlingTitleBar.getBarHeight(context);
		titleFrame = (FrameLayout) this.findViewById(wrapTitleId);
		FrameLayout.LayoutParams titleLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, titleHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL); 
		titleFrame.setLayoutParams(titleLP);
		priceFrame = (FrameLayout) this.findViewById(wrapPriceBarId);
		FrameLayout.LayoutParams priceLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, infoHeight - titleHeight, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL); 
		priceFrame.setLayoutParams(priceLP);
		priceBar = (StockRTPriceBar)this.findViewById(priceBarId);
		priceBar.setStock(stkCycle.serviceId, stkCycle.stockSeq);
		
		// list frame
        listFrame = (FrameLayout) this.findViewById(listFrameId);
		FrameLayout.LayoutParams listFrameLP = null;
		listFrameLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 
				viewHeight - infoHeight, 
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL); 
        listFrame.setLayoutParams(listFrameLP);        

        // Title
        titleBar = (FlingTitleBar)this.findViewById(titleBarId);
        titleBar.loadSelectList(stkCycle, false);
        titleBar.setListener(new FlingListener(){
			@Override
			public void onStockChanged(FlingEvent src, int service, int seq) {
				// A repeat of the current seq is ignored, and a seq of 0 is not acted on.
				if (stockSeq == seq) {return;}  //沒換股不更新
				if (seq != 0) {
					stockInfo.ServiceID = (byte) service;
					stockInfo.StockSeq = seq;
					RTStockNameInfo.GetStockNameInfo(stockInfo);
					// Only stocks with attribute 1 and country 1 reload news in place. The new seq
					// goes into a bundle under SEQ, and reloadFromIntent runs 100 ms later from
					// the handler queue, after this listener returns.
					if (stockInfo.StockName.StockAttrib == 1 && stockInfo.StockName.StockCountry == 1) {
						stockSeq = seq;
						if (RssNewsView2.this.stkCycle != null) {
							RssNewsView2.this.stkCycle.serviceId = service;
							RssNewsView2.this.stkCycle.stockSeq = seq;
						}
						priceBar.setStock(service, stockSeq);					
						final Intent it = new Intent();
						Bundle b = new Bundle();
						b.putInt("SEQ", stockSeq);
						it.putExtras(b);
						handler.postDelayed(new Runnable(){ 
					      public void run() { 
					    	  reloadFromIntent(it); 
					       } 
					    }, 100);
					} else if (stockInfo.StockName.StockAttrib != 1 && stockInfo.StockName.StockAttrib != 17 && stockInfo.StockName.StockAttrib != 7 && stockInfo.StockName.StockAttrib != 2 || stockInfo.StockName.StockCountry == 1) {
						if (articles != null) {
        					articles.clear();
        					listView.setAdapter(null);
        				}						
						stockSeq = seq;
						GradientToast.makeMessage(RssNewsView2.this.context, "該選股類別不支援個股新聞", Toast.LENGTH_SHORT).show();
					} else {
						if (RssNewsView2.this.stkCycle != null) {
							RssNewsView2.this.stkCycle.serviceId = service;
							RssNewsView2.this.stkCycle.stockSeq = seq;
						}						
						StockRssNews.postMessage(1002, 0, 0, null);
					}
				}
			}
			@Override
			public void onAlarmClick(FlingEvent src, int service, int seq) {
			}
        });
        if (stockSeq  == 0) {
        	((TextView)this.findViewById(messageTextId)).setText("參數未傳入，請換股！");
        } else {
        	((TextView)this.findViewById(messageTextId)).setText("");
        }
		loadStockName(stockSeq);
        // Runs after the constructor returns, because zoomControls is looked up only once the
        // handler processes this post.
        handler.post(new Runnable(){
        	@Override
		    public void run() {
			    zoomControls = (ZoomControls) findViewById(zoomControlsId);
			    zoomControls.hide();
			    zoomControls.setOnZoomInClickListener(new OnClickListener(){
				    @Override
				    public void onClick(View v) {
				    	// Zoom-in has no upper bound. All three sizes move together, and message
				    	// 10001 redraws the rows, whose setters re-apply the static sizes.
				    	textSize += 2*density;
				    	smallTextSize += 1.2f;
				    	bodyTextSize += 1.6f;
				    	postMessage(10001);
				    	handler.removeCallbacks(hideZoomTask);
				    	handler.postDelayed(hideZoomTask, 2000);
				    }
			     });
			     zoomControls.setOnZoomOutClickListener(new OnClickListener(){
				    @Override
				    public void onClick(View v) {
				    	// Zoom-out is refused when it would leave textSize at 5 or below. For
				    	// example, with density 2 a size of 9 stays at 9, because 9 - 4 = 5 is not
				    	// above 5. The hide timer is restarted either way.
				    	if ( (textSize - 2*density) > 5) {
				    		textSize -= 2 * density ;
				    		smallTextSize -= 1.2f;
				    		bodyTextSize -= 1.6f;
				    		postMessage(10001);
				    	}
				    	handler.removeCallbacks(hideZoomTask);
				    	handler.postDelayed(hideZoomTask, 2000);
				    }
			     });
		   }
        });
        
        // In the constructor loadingDialog is still null, so a new dialog is built each time. Any
        // exception from show is printed and the fetch still goes ahead.
        if (loadingDialog == null || loadingDialog.isShowing() == false) {
        	loadingDialog = new AlertDialog.Builder(context)
            .setView(LayoutInflater.from(context).inflate(loadingLayoutId, null)).create();
        	try {
        		loadingDialog.show();
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
        
        if (articles != null) {
        	articles.clear();
        	listView.setAdapter(null);
        }
        
        // The 50 ms delay queues fetchNews behind the zoom setup runnable posted just above.
        handler.postDelayed(new Runnable(){
        	@Override
        	public void run(){
        		fetchNews();	
        	}
        }, 50);
	}
	
	/**
	 * Reuses this view for another stock. stkCycle must be non-null here, since it is read at
	 * once. Unlike the constructor, this method shows no loading dialog and leaves the current
	 * list in place until the new fetch posts its messages.
	 */
	public void updateStock(DisplayState stkCycle) {
		this.stockSeq = stkCycle.stockSeq;
        this.stkCycle = stkCycle;
        stockInfo = new STOCK_NAME_INFO();
        stockInfo.ServiceID = (byte) stkCycle.serviceId;
        stockInfo.StockSeq = stockSeq;
        RTStockNameInfo.GetStockNameInfo(stockInfo);
        if (priceBar != null) {
        	priceBar.setStock(stkCycle.serviceId, stkCycle.stockSeq);
        }
        
        if (titleBar != null) {
        	titleBar.loadSelectList(stkCycle, false);
        }
        
        if (rootView == null) {
        	// nothing was inflated, so there is no message text to set
        } else if (stockSeq  == 0) {
        	((TextView)this.findViewById(messageTextId)).setText("參數未傳入，請換股！");
        } else {
        	((TextView)this.findViewById(messageTextId)).setText("");
        }
		loadStockName(stockSeq);
        

        if (handler != null) {
        	handler.postDelayed(new Runnable(){
            	@Override
            	public void run(){
            		fetchNews();	
            	}
            	
            }, 50);		
        }		
	}
	private String buildUrl(boolean isName) {
		// With isName true the current mode is kept, and with false it flips. For example,
		// starting from true, five attempts query by name, id, name, id, name. A fetch that last
		// used id starts the next one with id.
		useNameQuery = !isName ? !useNameQuery: useNameQuery; //輪流試, 為提高命中
		
		String url = "";
		if(useNameQuery) {
			try {
					// If encoding the name throws, the catch falls back to the id-only query.
					String stockName = URLEncoder.encode(new String(stockInfo.StockName.StockName), "UTF-8");
					url = resHelper.getString("rss_stock_url") + "?q=" + stockId + "+" + stockName;
			} catch (Exception e) {
				url = resHelper.getString("rss_stock_url") + "?s=" + stockId;
			}
		} else {
			url = resHelper.getString("rss_stock_url") + "?s=" + stockId;
		}
		return url;
	}
	/**
	 * Runs on the handler's thread and makes a new NewsStore and NewsLink on each call. Supported
	 * stocks get up to five feed attempts and then up to five article attempts. Other stock kinds
	 * only get the loading dialog dismissed, the list cleared and a toast.
	 */
	protected void fetchNews(){
		try {
			db = new NewsStore(context);
			feed = new NewsLink();
			
	        if (stockInfo.StockName.StockAttrib == 1 && stockInfo.StockName.StockCountry == 1) {
				boolean hasArticles = false;
				int i = 0;
				RssFeedHandler fh = new RssFeedHandler();
	            fetchStatus = 0;
				// At most five fetchFeed calls. If every call returns 2, the error dialog below is
				// shown. If the last status is 0, neither branch runs, and only the loading dialog
				// is dismissed.
				while ((fetchStatus == 0 || fetchStatus == 2) && i < 5) {
					fh = new RssFeedHandler();
					String url = buildUrl(i == 0); //i == 0 : first time
					// A malformed URL jumps straight to the catch at the end of the method. That
					// skips the dialog dismissal and both messages.
					fetchStatus = fh.fetchFeed(new URL(url), db, stockId);
					i++;
				}
				if (fetchStatus == 1) {
					feed = db.getFeed(stockId);
					
					i = 0;
					// fetchArticles can run up to five times. Articles count as loaded only if the
					// loop ends while i is still below 5.
					while (i < 5 && !fh.fetchArticles(feed, db)) {
						i++;
					}	
					if (i < 5) {
			            postMessage(10002);
			            hasArticles = true;
					} else {
						if (articles != null) {
							articles.clear();
							listView.setAdapter(null);
						}						
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
			        	builder.setMessage("網路訊號不良!");
			  			builder.setCancelable(false);
						builder.setPositiveButton("關閉", new DialogInterface.OnClickListener() {
							
						   @Override
						   public void onClick(DialogInterface dialog, int which) {
							//do Nothing
						}});
						try {
							builder.create().show();
						} catch (Exception e) {
							AppLog.logError("RssNewsView", "activity may finished!");
						}
					}
				} else if (fetchStatus == 2 || fetchStatus == -1) {
					if (articles != null) {
						articles.clear();
						listView.setAdapter(null);
					}
		        	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		        	if (fetchStatus == 2) {
		        		builder.setMessage("網路訊號不良!");
		        	} else {
		        		builder.setMessage("SSL異常!");
		        	}
		  			builder.setCancelable(false);
					builder.setPositiveButton("關閉", new DialogInterface.OnClickListener() {	
					   @Override
					   public void onClick(DialogInterface dialog, int which) {
						//do Nothing
					}});
					try {
						builder.create().show();
					} catch (Exception e) {
						AppLog.logError("RssNewsView", "activity may finished!");
					}
					AppLog.logError("No Connection Ability", "No Connection Ability");
				}
		        // Nulling the field lets the next check of loadingDialog start from a fresh state.
		        if (loadingDialog != null && loadingDialog.isShowing()) {
		        	loadingDialog.dismiss();
		        	loadingDialog = null;
		        }
		        // Posted after 10002 in the same queue, so markReadItems sees the list that
		        // loadArticles just built.
		        if (hasArticles) {
		        	postMessage(10003);
		        }
	        } else {
		        // This branch dismisses the dialog but keeps the reference.
		        if (loadingDialog != null && loadingDialog.isShowing()) {
		        	loadingDialog.dismiss();
		        }
	        	if (articles != null) {
	        		articles.clear();
	        		listView.setAdapter(null);
	        	}
	        	GradientToast.makeMessage(context, "該選股類別不支援個股新聞", Toast.LENGTH_SHORT).show();
	        	return;
	        }
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	public void refreshTitleBar() {
		titleBar.refresh();
	}
	
	/**
	 * The intent must carry extras, since they are read without a check. A SEQ of 0 does nothing.
	 * The stock kind is not checked here, because the title bar listener calls this only for
	 * supported stocks.
	 */
	protected void reloadFromIntent(Intent intent){ 
		if (intent != null) {
			Bundle extras = intent.getExtras();
			stockSeq = extras.getInt("SEQ");
			if (stockSeq != 0) {
				((TextView)this.findViewById(messageTextId)).setText("");
				loadStockName(stockSeq);
				boolean hasArticles = false;
		        try {
		        	db = new NewsStore(context);
		        	feed = new NewsLink();
		        	extras.getString("stockNAME");
		        	
		        	RssFeedHandler fh = new RssFeedHandler();
		            fetchStatus = 0;

		            int i = 0;
					while ((fetchStatus == 0 || fetchStatus == 2) && i < 5) {
						fh = new RssFeedHandler();
						String url = buildUrl(i == 0);
						fetchStatus = fh.fetchFeed(new URL(url), db, stockId);
						i++;
					}				
					
					if (fetchStatus == 1) {
						feed = db.getFeed(stockId);
						
						i = 0;
						while (i < 5 && !fh.fetchArticles(feed, db)) {
							i++;
						}	
						if (i < 5) {
							postMessage(10002);
							hasArticles = true;
						} else {
							if (articles != null) {
								articles.clear();
								listView.setAdapter(null);
							}						
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
				        	builder.setMessage("網路訊號不良!");
				  			builder.setCancelable(false);
							builder.setPositiveButton("關閉", new DialogInterface.OnClickListener() {
								
							   @Override
							   public void onClick(DialogInterface dialog, int which) {
								//do Nothing
							}});
							getParent();
							try {
								builder.create().show();
							} catch (Exception e) {
								AppLog.logError("RssNewsView", "activity may finished!");
							}
						}
					} else if (fetchStatus == 2 || fetchStatus == -1) {
						if (articles != null) {
							articles.clear();
							listView.setAdapter(null);
						}
			        	AlertDialog.Builder builder = new AlertDialog.Builder(context);
			        	if (fetchStatus == 2) {
			        		builder.setMessage("網路訊號不良!");
			        	} else {
			        		builder.setMessage("SSL異常!");
			        	}
			  			builder.setCancelable(false);
						builder.setPositiveButton("關閉", new DialogInterface.OnClickListener() {	
						   @Override
						   public void onClick(DialogInterface dialog, int which) {
							//do Nothing
						}});
						try {
							builder.create().show();
						} catch (Exception e) {
							AppLog.logError("RssNewsView", "activity may finished!");
						}
						AppLog.logError("No Connection Ability", "No Connection Ability");
					} else {
						hasArticles = true;
					}
		        } catch (MalformedURLException e) {
		        	// A malformed URL also leads to markReadItems, unlike in fetchNews.
		        	hasArticles = true;
		            e.printStackTrace();
		        } 
	            if (loadingDialog != null && loadingDialog.isShowing()) {
	            	loadingDialog.dismiss();
	            	loadingDialog = null;
	            }	            
	            if (hasArticles) {
		            postMessage(10003);
	            }
			}
		}
	}
    
    /**
     * Takes the smallest sort key among the loaded articles and asks the store for clicked dates
     * for this stock with that key. Each article whose key equals a returned value is flagged
     * read. The list is then redrawn and scrolled to NewsArticle.selectedIndex.
     */
    protected void markReadItems(){
    	int size;
    	long[] dates;
    	long[] clicked = null;
    	int clickedSize = 0;
    	// With an empty list this stays at Long.MAX_VALUE, and nothing gets flagged because size
    	// is 0.
    	long earliestDate = Long.MAX_VALUE;
		if (articles != null ) {
	        size = articles.size();
	        dates = new long[size];
	        for (int i = 0; i < size; i++) {
	        	dates[i] = articles.get(i).getSortKey();
	        	if (dates[i] < earliestDate) {
	        		earliestDate = dates[i];
	        	}
	        }
	        
			try {
				db.open();
				clicked = db.getClickedDates(stockSeq, earliestDate);
				if (clicked != null) {
					clickedSize = clicked.length;
				}
			} catch (SQLException e) {
				AppLog.logDebug("SQLException", String.valueOf(e));
			}
			// Closing outside the try means the store is closed even after an SQLException.
			db.close();		
			
			if (clickedSize > 0) {
				for (int i=0; i < size; i++) {
					// A linear scan of the clicked dates for each article, which stops at the
					// first equal value.
					for (int j=0; j < clickedSize; j++) {
						if (clicked[j] == dates[i]) {
							articles.get(i).read = true;
							break;
						}
					}
				}
			}
			
	        // The redraw is queued, so it runs after this method returns. The saved index is used
	        // once and then reset to 0.
	        postMessage(10001);
	        listView.setSelection(NewsArticle.selectedIndex);
	        NewsArticle.selectedIndex = 0;
		} else {
        	AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// With no list to show, the message depends on whether a network connection is active
			// or connecting.
			if (isNetworkAvailable()) {
				builder.setMessage("無法取得相關文章。");
			} else {
				builder.setMessage("請檢查連線能力是否正常。");
			}
  			builder.setCancelable(false);
			builder.setPositiveButton("關閉", new DialogInterface.OnClickListener() {	
				   @Override
				   public void onClick(DialogInterface dialog, int which) {
					//do Nothing
				}});
			try {
				builder.create().show();
			} catch (Exception e) {
				AppLog.logError("RssNewsView", "activity may finished!");
			}		
		}
    }
    
    /**
     * Returns false when there is no ConnectivityManager or no active network, and otherwise
     * whether the active network is connected or connecting.
     */
    public boolean isNetworkAvailable() {  
    	ConnectivityManager cm = (ConnectivityManager) context  
        			.getSystemService(Context.CONNECTIVITY_SERVICE);  
		if (cm == null) {
			AppLog.logError("cm", "NULL");
    	} else if (cm.getActiveNetworkInfo() == null) {
    		AppLog.logError("cm.getActiveNetworkInfo()", "NULL");
     	}  
		return ((cm == null) || (cm.getActiveNetworkInfo() == null)) ? false  
		: cm.getActiveNetworkInfo().isConnectedOrConnecting();  
	}    
    
    private void loadArticles(){
    	// Replaces the list reference with a fresh read keyed by the feed title. The adapter's
    	// getCount and getView read this field directly, so the next redraw shows the new list.
    	articles = db.getItems(feed.title);
    	if (articles != null) {
    		int size = articles.size();
    		for(int i=0;i<size; i++){
    			timeTexts.add("123");
    		}
    		if (size != 0) {
	      		ListAdapter gotAdapter = listView.getAdapter();
	      		// The adapter is attached on the first non-empty load only. After that,
	      		// invalidating it is enough for the list to reload its rows.
	      		if (gotAdapter != adapter) {
	      			listView.setAdapter(adapter);
	      		} 
	      		adapter.notifyDataSetInvalidated();	
    		}
    	}
    }
    
    /**
     * A thin view over the outer articles list. getItem and getItemId both return the position
     * itself.
     */
    private class NewsAdapter extends BaseAdapter{
    	Context context;
    	public NewsAdapter(final Context context) {
			this.context = context;
		}
		@Override
		public int getCount() {
			return(articles.size());
		}

		@Override
		public Object getItem(int position) {
			return(position);
		}

		@Override
		public long getItemId(int position) {
			return(position);
		}
				
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NewsArticle a;

			try {
				a = articles.get(position);
			} catch (IndexOutOfBoundsException e) {
				// A position past the end of the list yields an empty placeholder view instead of
				// a row.
				return (new View(RssNewsView2.this.context));
			}
			// The title is measured one character at a time against the view width. At the first
			// character that overflows, a line break is inserted, and the running width keeps
			// counting across the break. Once the width plus "..." would pass twice the view
			// width, "..." is appended and the loop stops.
			int l = viewWidth;
			float tl = 0.0f;
			
			Paint mPaint = new Paint();
			mPaint.setTextSize(textSize);
			String shortTitle = "";
			boolean title2 = false;
			boolean favorite = a.favorite;
			
			String title = a.title;
			int len = a.title.length();
			int i=0;
			float threePointWidth = mPaint.measureText("...");
			// wrap the title onto a second line and cut it with "..." after two lines
			while (i < len) {
				// For example, with a width of 100, 10 px characters and a 15 px "...", characters
				// 1 to 10 fill the first line. Character 11 starts the second line at 110.
				// Characters 12 to 18 follow, and character 19 fails 180 + 15 + 10 > 200, so "..."
				// is added.
				if (tl + mPaint.measureText(title.substring(i, i+1)) > l && !title2) {
					tl += mPaint.measureText(title.substring(i, i+1));
					shortTitle += "\n" + title.substring(i, i+1);
					title2 = true;
				} else if (tl + threePointWidth + mPaint.measureText(title.substring(i, i+1)) > 2*l) {
					shortTitle += "...";
					break;
				} else {
					tl += mPaint.measureText(title.substring(i, i+1));
					shortTitle = shortTitle + title.substring(i, i+1);
				}
				i++;
			}
			
			// Favourite rows show the full title instead of the truncated one, and their body text
			// is visible.
			if (favorite) {
				shortTitle = a.title;
			} 
			
			NewsRowView cell;
			// A recycled row is updated through its setters, which re-apply the current static
			// sizes, read colour and body visibility, so zoom changes also reach reused rows.
			if (convertView == null)
				cell = new NewsRowView(context, shortTitle, a.pubDate, timeTexts.get(position), favorite, a.read);
			else {
				cell = (NewsRowView)convertView;
				cell.setTitle(shortTitle);
				
				
				cell.setTime(a.pubDate);
				String timeTxt = timeTexts.get(position);
				cell.setBody(timeTxt);
				cell.setTitleHighlight(a.read);
				cell.setBodyVisible(favorite);
			}
			return (cell);
		}
    }
    
	public void hideZoomControls() {
		// If a scroll is in progress, the controls stay up, and the next idle state posts another
		// hide.
		if (!scrolling) {
			zoomControls.hide();
		}
	}
    public void setFontSize(float fontSize){
    	this.fontSize = fontSize;
    	priceBar.setText((int)this.fontSize);
    }
    
    public DisplayState getStkCycle(){
    	return stkCycle;
    }
    
    public STOCK_NAME_INFO getStkInfo(){
    	return stockInfo;
    }
    public void pausePriceBar(){
    	if (priceBar != null){
    		priceBar.reloadStock();
    	}
    }
    
	/**
	 * Wraps one inflated row layout. Unread titles get the first colour and read titles the
	 * second. The body is shown only for favourite articles.
	 */
	private class NewsRowView extends TableLayout{
		private TextView titleView;
		private TextView timeView;
		private TextView bodyView;
		private View rowView;

		public NewsRowView(Context context, String title, String date, String body, boolean favorite, boolean read) {
			super(context);
			setOrientation(VERTICAL);

			rowView = inflater.inflate(rowLayoutId, null);
		
			titleView = (TextView)rowView.findViewById(rowTitleId);
			titleView.setText(title);
			// The title size is applied in raw pixels, matching the pixel widths used when the
			// title was truncated in getView.
			titleView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
			if (!read) {
				titleView.setTextColor(0xFFFFFFF0);
			} else {
				titleView.setTextColor(0xFF959595);
			}
			titleView.setWidth(viewWidth);
			
			timeView = (TextView) rowView.findViewById(rowTimeId);
			timeView.setText(date);
			timeView.setTextSize(smallTextSize);
			timeView.setTextColor(0xFFB0D1DA);
			
			bodyView = (TextView)rowView.findViewById(rowBodyId);
			bodyView.setText(body);
			bodyView.setTextSize(bodyTextSize);			
			bodyView.setTextColor(0xFFFFFFFF);
			bodyView.setVisibility( (favorite) ? VISIBLE : GONE);
			
			addView(rowView);
		}
		public void setTitle(String title) {
			titleView.setText(title);
			titleView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
		}	
		
		public void setBody(String body) {
			bodyView.setText(body);
			bodyView.setTextSize(bodyTextSize);
		}
		public void setTime(String date) {
			timeView.setText(date);
			timeView.setTextSize(smallTextSize); 
		}
		
		public void setBodyVisible(boolean visible) {
			bodyView.setVisibility( (visible) ? VISIBLE : GONE);
		}

		public void setTitleHighlight(boolean read) {
			if (!read) {
				titleView.setTextColor(0xFFFFFFF0);
			} else {
				titleView.setTextColor(0xFF959595);
			}
		}		
	}
	
    /**
     * Looks the seq up under service 1, whatever service the current stock uses. stockId is only
     * replaced when the lookup returns an id, so a failed lookup keeps the previous one.
     */
    protected void loadStockName(int stockSeq) {
    	STOCK_NAME_INFO stkInfo = new STOCK_NAME_INFO();
    	stkInfo.ServiceID = (byte)1;
    	stkInfo.StockSeq = stockSeq;
    	RTStockNameInfo.GetStockNameInfo(stkInfo);

        if ( stkInfo.StockName.StockID != null){
        	stockId = new String(stkInfo.StockName.StockID);
        }
    }
    
	/**
	 * Sends the message with no delay, behind anything already queued. When the constructor
	 * returned early, handler is null and the message is dropped.
	 */
	public void postMessage(int what){
    	if (handler != null) {
    		handler.sendMessage(handler.obtainMessage(what));
    	}    	
	}

	/**
	 * Releases both bars and puts back the StrictMode policy saved in the constructor. Since that
	 * policy belongs to a thread, this should run on the thread that built the view.
	 */
	public void release() {
		if (priceBar != null) {
			priceBar.release();
		}
		if (titleBar != null) {
			titleBar.release();
		}
		if (savedPolicy != null) {
			StrictMode.setThreadPolicy(savedPolicy);	// reset to  StrictMode.ThreadPolicy
		}
	}
}
