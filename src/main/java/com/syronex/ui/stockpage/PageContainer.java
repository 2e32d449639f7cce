/*
 * Hosts one stock page in a FrameLayout with two full-size layers: a base layer whose widgets are
 * arranged by a LayoutStrategy, and a stack layer above it for a child page that can slide in and
 * out. changePageContent clears the old content, arranges widgets and binds a new page chosen by
 * type. The page then calls back through the StockPageHost methods, which forward to the outer
 * PageListener only when the caller is still the current page. Child pages form a chain through
 * each one's subPage, and back presses, menus and activity results go to the deepest child. A
 * Handler registered with StockService refreshes the connection indicator, and destroy unregisters
 * it and releases layers, widgets and pages.
 */
package com.syronex.ui.stockpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.syronex.config.AppInfo;
import com.syronex.ap.market.ObstructionRegistry;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.Marker;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.LayoutStrategy;
import com.syronex.ui.etenwidget.WidgetFactory;
import com.syronex.ui.etenwidget.WidgetSlots;
import com.syronex.ui.etenwidget.actiontitlebar.ConnectIndicator;
import com.syronex.ui.etenwidget.actiontitlebar.ContentPanel;
import com.syronex.ui.etenwidget.actiontitlebar.WidgetControl;
import com.syronex.ui.etenwidget.adbanner.AdControl;
import com.syronex.ui.etenwidget.itembar.Bar;
import com.syronex.ui.etenwidget.pageview.ContentSwitcher;

public class PageContainer extends FrameLayout implements BaseStockPage.StockPageHost {

    private Activity activity;
	private Context appContext; 
	/**
	 * Factory used for the current widgets; kept so that later layout changes from the page (first
	 * open, hide, reload) can rebuild the widgets with it.
	 */
	WidgetFactory widgetHost;
	protected WidgetSlots widgetSet;
		
	/**
	 * Page created by changePageContent; every host callback compares the caller against it, so a
	 * page that has been replaced gets null or no effect.
	 */
	protected BaseStockPage currentPage = null;
	
	private int pageWidth;
	private int pageHeight;
	private boolean backButtonEnabled;
	private boolean optionsMenuEnabled;
	/**
	 * Set true when a forwarded request returns result 1 and false for any result other than 1 or
	 * 2; read through isSwitchingPage.
	 */
	private boolean switchingPage;	
	/**
	 * Outer receiver of page events; cleared in destroy so late callbacks do nothing.
	 */
	private PageListener listener = null;
	/**
	 * Listener handed to child pages: it fills in defaults when the outer listener is absent and
	 * turns a child's open event into a back press on this container.
	 */
	private PageListener internalListener; 
	private LayoutStrategy currentStyle = null;
	/**
	 * True after content is bound or a child is shown, false on the parent once a child is popped;
	 * gates getSubPageCanPushStack.
	 */
	private boolean pageActive;
	/**
	 * Direct child shown on the stack layer; it can hold its own child, so the stack is a chain
	 * walked by getTopSubPage.
	 */
	protected ChildStockPage subPage;
	private FrameLayout baseLayer;
	/**
	 * Drawn above baseLayer because it is added second; child pages live here and this layer is
	 * what the slide animations move.
	 */
	private FrameLayout stackLayer;		
	private TranslateAnimation slideInAnimation;
	private TranslateAnimation slideOutAnimation;
	
	/**
	 * Id returned by StockService.AddHandler, needed to unregister the handler in destroy.
	 */
	private int handlerId;
	private Handler handler = null;
	
	private Animation.AnimationListener slideInEndListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// After the slide-in ends, both layers are put back at the origin unless a layout pass
			// is pending.
			resetLayerPositions();
		}
	};
	
	/**
	 * Posted with a delay by showSubPage to reveal the stack layer once the slide-in has started.
	 * It checks identity against the current stackLayer, so after destroy (stackLayer null) or any
	 * swap it does nothing.
	 */
	private class ShowViewRunnable implements Runnable {
		
		private View view;
		
		public ShowViewRunnable(View view) {
			this.view = view;
		}
		
		@Override
		public void run() {
			if (view == stackLayer) {
				stackLayer.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Removes a child page after its slide-out delay. Being static, it reaches the container only
	 * through the page's parent link.
	 */
	private static class RemoveSubPageRunnable implements Runnable {
		
		private ChildStockPage page;
		
		private RemoveSubPageRunnable(ChildStockPage pageParam) {
			page = pageParam;
		}
		
		@Override
		public void run() {
			// The parent must still hold exactly this page as its direct child; if a new child
			// replaced it during the delay, that new one is left alone.
			PageContainer pageParent = page.getPageParent();
			// destroy clears the parent link, so a page without one was destroyed already
			if (pageParent == null || pageParent.subPage != page) {
				return; // already dropped and destroyed by its parent
			}
			if (pageParent.stackLayer != null) {
				pageParent.stackLayer.removeView(page);
			}
			pageParent.subPage = null;
			if (page != null) {
				page.destroy();
			}
		}
	};
	
	private Animation.AnimationListener slideOutEndListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// Once the slide-out ends, the stack layer is parked off screen and the remaining
			// child, if any, is destroyed.
			finishSlideOut();
		}
	};
	
	private void resetLayerPositions() {
		// A layer waiting for a layout pass is left to it (which places it at the origin): layout() here
		// would clear its request unserved, and a page filled in that moment would stay unmeasured.
		if (baseLayer != null && !baseLayer.isLayoutRequested()) {		
			baseLayer.layout(0, 0, pageWidth, pageHeight);
		}
		if (stackLayer != null && !stackLayer.isLayoutRequested()) {			
			stackLayer.layout(0, 0, pageWidth, pageHeight);
		}
	}
	
	private void finishSlideOut() {
		//clean up from slide out
		if (stackLayer != null) {			
			// Moves the stack layer one page width to the right, off screen; with a width of 480
			// it spans x 480 to 960.
			stackLayer.layout(pageWidth, 0, pageWidth * 2, pageHeight);
		}
		
		if (subPage != null) {
			stackLayer.removeView(subPage);
			subPage.destroy();
			subPage = null;
		}
	}
	
	/**
	 * Callbacks the container raises for its current page, plus queries for layout strategy,
	 * application id and top bar height that the container and its children use.
	 */
	public static interface PageListener {
		public void onOpen(PageContainer sender);
		public void onClose(PageContainer sender);
		public void onLoad(PageContainer sender);
		public void onRefreshDone(PageContainer sender);
		public void onSearch(PageContainer sender);
		public LayoutStrategy getLayoutStrategy(int width, int height, int pageType);
		public void onNotify(PageContainer sender);
		public void onShare(PageContainer sender);
		public void onVoice(PageContainer sender);
		public void onPrint(PageContainer sender);
		public void onEdit(PageContainer sender);
		public void onSwitch(PageContainer sender);
		public void onChange(PageContainer sender);
	    public void onMenu(PageContainer sender);
	    public void onAlert(PageContainer sender);
	    public void onFilter(PageContainer sender);
	    public void onCommand(PageContainer sender);
	    public void onAddItem(PageContainer sender);
	    public void onRelease(PageContainer sender);
	    public void onBack(PageContainer sender);
	    public void onSave(PageContainer sender);
	    public void onSuspended(PageContainer sender);
	    public void onDrawn(PageContainer sender);
	    public void onLeave(PageContainer sender);
	    public int getApplicationId();
		public int getTopBarHeight();
		public void onEvent(PageContainer sender, int param);
		public void onRequest(PageContainer sender, int pageType, GridCell data);
		public void onReady(int pageType);
	}
	
	/**
	 * Width and height are fixed for the container's life; they size both layers, set the slide
	 * distance and decide landscape (width greater than height).
	 */
	public PageContainer(Activity parentActivity, Context context, 
			PageListener listener, int width, int height)
	{
		super(context);
		
		this.listener = listener;
		this.activity = parentActivity;
		appContext = context.getApplicationContext();
		switchingPage = false;
		pageWidth = width;
		pageHeight = height;
		backButtonEnabled = true;
		optionsMenuEnabled = true;
		subPage = null;
		
		// Created with no Looper argument, so it runs on the constructing thread's looper; only
		// message 1002 does work, refreshing the connection indicator.
		handler = new Handler() {
            @Override
			public void handleMessage(Message msg) {
            	switch (msg.what) {
			    case 1002:
			    	updateNetworkStatus();
			    	break;
            	}
				super.handleMessage(msg);
			}
		};
		// Registering lets StockService post status messages here; destroy must remove it by
		// handlerId.
		handlerId = StockService.AddHandler(handler);

		baseLayer = new FrameLayout(getContext());
		stackLayer = new FrameLayout(getContext());
		createInternalListener();
		baseLayer.setBackgroundColor(Color.TRANSPARENT);
		stackLayer.setBackgroundColor(Color.TRANSPARENT);
		// baseLayer goes in before stackLayer so that the child layer draws on top.
		addView(baseLayer, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER));
		addView(stackLayer, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER));
		
		ObstructionRegistry.register(ObstructionRegistry.defaultGroup, stackLayer);
		
		// The slide-in moves from x = width to 0 over 300 ms; the slide-out moves from 0 to width.
		// Both share the end listeners above.
		slideInAnimation = new TranslateAnimation((float) width, 0.0f,	0.0f, 0.0f);
		slideInAnimation.setDuration(300);
		slideInAnimation.setFillEnabled(true);		
		slideInAnimation.setAnimationListener(slideInEndListener);
		
		slideOutAnimation = new TranslateAnimation(0.0f, (float) width, 0.0f, 0.0f);
		slideOutAnimation.setDuration(300);
		slideOutAnimation.setFillEnabled(true);
		slideOutAnimation.setAnimationListener(slideOutEndListener);
		
	}
	
	private void createInternalListener() {
		internalListener = new PageListener () {

			@Override
			public void onOpen(PageContainer sender) {
				// A child page reporting open makes this container pop its top child with no hook
				// ids, as long as an outer listener is still attached.
				if (listener != null) {
					handleBackPress(null);
				}
			}

			@Override
			public void onClose(PageContainer sender) {
				
			}

			@Override
			public void onLoad(PageContainer sender) {
				
			}

			@Override
			public void onRefreshDone(PageContainer sender) {
				
			}

			@Override
			public void onSearch(PageContainer sender) {
				
			}

			@Override
			public LayoutStrategy getLayoutStrategy(int width, int height, int pageType) {
				// When no outer listener is attached, fullBody is the default layout.
				LayoutStrategy strategy = LayoutStrategy.fullBody;
				if (listener != null) {
					strategy = listener.getLayoutStrategy(width, height, pageType);
				}
				return strategy;
			}
			
			@Override
			public void onNotify(PageContainer sender) {
				
			}

			@Override
			public void onShare(PageContainer sender) {
				
			}

			@Override
			public void onVoice(PageContainer sender) {
				
			}

			@Override
			public void onPrint(PageContainer sender) {
				
			}

			@Override
			public void onEdit(PageContainer sender) {
				
			}

			@Override
			public void onBack(PageContainer sender) {
				
			}

			@Override
			public int getApplicationId() {
				if (listener != null) {
					return listener.getApplicationId();
				}
				// -1 stands for "no application id" when the outer listener is gone.
				return -1;
			}

			@Override
			public int getTopBarHeight() {
				if (listener != null) {
					return listener.getTopBarHeight();
				}
				return 0;
			}

			@Override
			public void onSwitch(PageContainer sender) {
				if (listener != null) {
					listener.onSwitch(sender);
				}
			}

			@Override
			public void onChange(PageContainer sender) {
				if (listener != null) {
					listener.onChange(sender);
				}
			}

			@Override
			public void onMenu(PageContainer sender) {
				if (listener != null) {
					listener.onMenu(sender);
				}
			}

			@Override
			public void onAlert(PageContainer sender) {
				if (listener != null) {
					listener.onAlert(sender);
				}
			}

			@Override
			public void onFilter(PageContainer sender) {
				if (listener != null) {
					listener.onFilter(sender);
				}
			}

			@Override
			public void onCommand(PageContainer sender) {
				if (listener != null) {
					listener.onCommand(sender);
				}
			}

			@Override
			public void onAddItem(PageContainer sender) {
				if (listener != null) {
					listener.onAddItem(sender);
				}
			}

			@Override
			public void onEvent(PageContainer sender, int param) {
				
			}

			@Override
			public void onRequest(PageContainer sender, int pageType, GridCell data) {
				
			}

			@Override
			public void onReady(int pageType) {
				if (listener != null) {
					listener.onReady(pageType);
				}
			}

			@Override
			public void onRelease(PageContainer sender) {
				if (listener != null) {
					listener.onRelease(sender);
				}
			}

			@Override
			public void onSuspended(PageContainer sender) {
				if (listener != null) {
					listener.onSuspended(sender);
				}
			}

			@Override
			public void onSave(PageContainer sender) {
				if (listener != null) {
					listener.onSave(sender);
				}
			}

			@Override
			public void onDrawn(PageContainer sender) {
				if (listener != null) {
					listener.onDrawn(sender);
				}
			}

			@Override
			public void onLeave(PageContainer sender) {
				if (listener != null) {
					listener.onLeave(sender);
				}
			}

		};
		
	}
	
	/**
	 * Rebuilds the base layer only when the strategy object differs from the one in use and a
	 * factory is given. For example, onPageFirstOpen asking for fullBody while fullBody is already
	 * arranged changes nothing. The old widget set is destroyed and the layer emptied before the
	 * new set is arranged.
	 */
	private void attachWidgets(LayoutStrategy strategy, WidgetFactory factory)
	{
		if (currentStyle != strategy && factory != null) {
			
			releaseWidgetSet();
			baseLayer.removeAllViews();
			widgetSet = new WidgetSlots(factory);
			strategy.arrange(baseLayer, pageWidth, pageHeight, widgetSet);
			currentStyle = strategy;

		}
	}
	
	/**
	 * Chooses the indicator mode from the device network state and two StockService connection
	 * checks, testing in order. No network gives MODE_RED. Network present but check 48 failing
	 * gives MODE_ALL. Check 48 passing but check 1 failing gives MODE_RED_GREEN. Both passing
	 * keeps MODE_NORMAL with the server flag true.
	 */
	private void updateNetworkStatus() {
		int mode = ConnectIndicator.MODE_NORMAL;
		boolean network = StockService.detectNetworkIsConnected();
		boolean server = false;
		if (network == false) {
			mode = ConnectIndicator.MODE_RED;
		} else if (!StockService.IsConnected(48)) {
			mode = ConnectIndicator.MODE_ALL;
		} else if (!StockService.IsConnected(1)) {
			mode = ConnectIndicator.MODE_RED_GREEN;
		} else {
			server = true;
		}
		// Nothing is shown until a widget set exists, for example before the first
		// changePageContent.
		if (widgetSet != null) {
			WidgetControl ctrl = widgetSet.getBottomBar();
			if (ctrl != null) {			
				ctrl.setActiveAt(server, mode);
			}
		}
	}
	
	/**
	 * Order matters: old widgets and pages are torn down first, the button flags are reset, and
	 * widgets are arranged before the page is bound, so the page can fetch its widgets through the
	 * host getters during bind.
	 */
	public void changePageContent(int type, Marker info, GridCell data, WidgetFactory factory, LayoutStrategy strategy) {
		
		clearContent();
		
		backButtonEnabled = true;
		optionsMenuEnabled = true;
        AppLog.logDebug(getClass().getSimpleName(), "changePageContent=" + type);
		widgetHost = factory;
		attachWidgets(strategy, factory);
		// createPage may give null for a type it does not know; the container then holds no page
		// and the host callbacks answer null.
		currentPage = OrderItem.createPage(type);//choose a page to switch
		pageActive = true;
		if (currentPage != null) {
			currentPage.bind(type, this, info, data);
		}
		// Runs after binding so the fresh bottom bar shows the current connection state.
		updateNetworkStatus();//update initially
	}
	
	public int getPageID() {
		if (currentPage != null) {
			return currentPage.getPageType();
		}
		// 0 means no page is bound.
		return 0;
	}
	
	/**
	 * Reactivates the current page and the deepest child's page only; children in between are not
	 * touched.
	 */
	public void resume() {
		updateNetworkStatus();
		if (currentPage != null) {
			currentPage.activatePage();
		}
		ChildStockPage sub = getTopSubPage();
		if (sub != null) {
			BaseStockPage page = sub.currentPage;
			if (page != null) {
				page.activatePage();
			}
		}
	}
	
	public void pause() {
		if (currentPage != null) {
			currentPage.deactivatePage();
		}
		ChildStockPage sub = getTopSubPage();
		if (sub != null) {
			BaseStockPage page = sub.currentPage;
			if (page != null) {
				page.deactivatePage();
			}
		}
	}
	
    /**
     * Resets the bottom bar, secondary view and main view before destroying the page, then
     * destroys any child. The widget set itself survives; it is released by attachWidgets or
     * destroy.
     */
    protected void clearContent() {
    	//remove views
    	WidgetSlots set = widgetSet;
    	if (set != null) {
    		if (set.getBottomBar() != null) {
    			set.getBottomBar().reset();
    		}
    		if (set.getSecondaryView() != null) {
    			set.getSecondaryView().reset();
    		}
    		if (set.getMainView() != null) {
    			set.getMainView().reset();
    		}    		
    	}
		if (currentPage != null) {
			set = widgetSet;
			if (set != null) {
				if (set.getMainView() != null) {
					set.getMainView().release();
				}
			}
			currentPage.destroy();
		}
		if (subPage != null) {
			subPage.destroy();
			subPage = null;
		}		
    }
    
	/**
	 * Also called before rebuilding, so widgetSet is briefly null between releasing and arranging.
	 */
	private void releaseWidgetSet() {
		
		if (widgetSet != null) {
			widgetSet.destroy();
			widgetSet = null;
		}
		
	}
	
	/**
	 * Layers are emptied and dropped first, so a RemoveSubPageRunnable or ShowViewRunnable still
	 * pending finds null layers. The handler is unregistered from StockService and both animations
	 * are cancelled.
	 */
	public void destroy() {
		if (baseLayer != null) {
			baseLayer.removeAllViews();
			baseLayer = null;
		}
		if (stackLayer != null) {
			stackLayer.removeAllViews();
			stackLayer = null;
		}
		releaseWidgetSet();
		clearContent();
		removeAllViews();//remove core views
		
		listener = null;
		if (handler != null) {
			StockService.RemoveHandler(handlerId);
			handler = null;
		}
		if (subPage != null) {
			subPage.destroy();
			subPage = null;
		}
		internalListener = null;
		if (slideInAnimation != null) {
			slideInAnimation.cancel();
			slideInAnimation = null;
		}
		if (slideOutAnimation != null) {
			slideOutAnimation.cancel();
			slideOutAnimation = null;
		}
		slideInEndListener = null;
	}

	public Marker getPageState() {
		
		if (currentPage != null) {		
			return currentPage.getPageInfo();
		}
		return null;
	}
	
	public GridCell getSwitchPageData() {
		
		if (currentPage != null) {		
			return currentPage.getPageParams();
		}
		return null;
	}
	
	/**
	 * Starts the main view's pending forward animation; showSubPage calls this when the current
	 * page auto-refreshes.
	 */
	private void startOverlay() {
		WidgetSlots set = widgetSet;
		if (set != null) {
			ContentSwitcher pageView = set.getMainView();//find page view
			if (pageView != null) {				
				pageView.animatePendingForward();
			}
		}
	}
	
	public void pauseOverlay() {
		WidgetSlots set = widgetSet;
		if (set != null) {
			ContentSwitcher pageView = set.getMainView();//find page view
			if (pageView != null) {
				pageView.animateForward();
			}
		}
	}
	
	/**
	 * Called on the parent after a pop when its page auto-refreshes, playing the main view's
	 * backward animation.
	 */
	public void resumeOverlay() {
		WidgetSlots set = widgetSet;
		if (set != null) {
			ContentSwitcher pageView = set.getMainView();//find page view
			if (pageView != null) {
				pageView.animateBackward();
			}
		}
	}
	
    /**
     * Each widget getter hands out a slot only to the current page. This one maps to the bottom
     * bar, the next to the top bar, then the secondary view as the selector, and the main view as
     * the page view.
     */
    @Override
	public WidgetControl getStockView(BaseStockPage page) {
		if (currentPage == page) {
			WidgetSlots set = widgetSet;
			if (set != null) {
				return set.getBottomBar();
			}
		}
		return null;
	}
	@Override
	public ContentPanel getSecondaryView(BaseStockPage page) {
		if (currentPage == page) {
			WidgetSlots set = widgetSet;
			if (set != null) {
				return set.getTopBar();
			}
		}
		return null;
	}
	@Override
	public Bar getSelector(BaseStockPage page) {
		if (currentPage == page) {
			WidgetSlots set = widgetSet;
			if (set != null) {
				return set.getSecondaryView();
			}
		}
		return null;
	}
	@Override
	public ContentSwitcher getPageView(BaseStockPage page) {
		if (currentPage == page) {
			WidgetSlots set = widgetSet;
			if (set != null) {
				return set.getMainView();
			}
		}
		return null;
	}

	/**
	 * Records the flag for getBackButtonEnable and mirrors it on the bottom bar's active state.
	 */
	public void setBackButtonEnable(boolean enable) {
		backButtonEnabled = enable;
		WidgetSlots set = widgetSet;
		if (set != null) {
			WidgetControl bar = set.getBottomBar();
			if (bar != null) {
				bar.setActive(enable);
			}
		}
	}
	
	/**
	 * Only takes effect when AppInfo.getMaxRetryCount() returns 12; otherwise the bottom bar's
	 * lock state is left as it is.
	 */
	public void setNavigationEnable(boolean locked) {
		if (AppInfo.getMaxRetryCount() == 12) {
			WidgetSlots set = widgetSet;
			if (set != null) {
				WidgetControl bar = set.getBottomBar();
				if (bar != null) {
					bar.setLocked( locked );
				}
			}
		}
	}
	
	@Override
	public Context getHostContext(BaseStockPage page) {
		if (currentPage == page) {
			return this.appContext;
		}
		return null;
	}
	@Override
	public Activity getHostActivity(BaseStockPage page) {
		if (currentPage == page) {
			return this.activity;
		}
		return null;
	}

	@Override
	public void onPageOpen(BaseStockPage page) {
		if (currentPage == page) {
			if (listener != null) {
				listener.onOpen(this);
			}
		}
	}
	@Override
	public void onPageClose(BaseStockPage page) {
		if (currentPage == page) {			
			if (listener != null) {
				listener.onClose(this);
			}
		}
	}
	@Override
	public void onPageLoad(BaseStockPage page) {
		if (currentPage == page) {			
			if (listener != null) {
				listener.onLoad(this);
			}
		}
	}
	
	@Override
	public void onPageRefreshDone(BaseStockPage page) {
		if (currentPage == page) {			
			if (listener != null) {
				listener.onRefreshDone(this);
			}
		}
	}
	
	@Override
	public void onPageSearch(BaseStockPage page) {
		if (currentPage == page) {			
			if (listener != null) {
				listener.onSearch(this);
			}
		}
	}
	
	@Override
	public void onPageNotify(BaseStockPage page) {
		if (currentPage == page) {			
			if (listener != null) {
				listener.onNotify(this);
			}
		}
	}
	
	@Override
	public void onPageShare(BaseStockPage page) {
		if (currentPage == page) {			
			if (listener != null) {
				listener.onShare(this);
			}
		}
	}
	
	@Override
	public void onPageVoice(BaseStockPage page) {
		if (currentPage == page) {			
			if (listener != null) {
				listener.onVoice(this);
			}
		}
	}
	
	@Override
	public void onPagePrint(BaseStockPage page) {
		if (currentPage == page) {			
			if (listener != null) {
				listener.onPrint(this);
			}
		}
	}
	
	@Override
	public void onPageEdit(BaseStockPage page) {
		if (currentPage == page) {			
			if (listener != null) {
				listener.onEdit(this);
			}
		}
	}		
	
	@Override
	public void onPageBack(BaseStockPage page) {
		if (currentPage == page) {			
			if (listener != null) {
				listener.onBack(this);
			}
		}
	}
	
	@Override
	public void onPageSwitch(BaseStockPage page) {
		if (currentPage == page) {			
			if (listener != null) {
				listener.onSwitch(this);
			}
		}
	}
	
	@Override
	public void onPageChange(BaseStockPage page) {
		if (currentPage == page) {			
			if (listener != null) {
				listener.onChange(this);
			}
		}
	}
	
	@Override
	public void onPageMenu(BaseStockPage page) {
		if (currentPage == page) {			
			if (listener != null) {
				listener.onMenu(this);
			}
		}
	}

	@Override
	public void onPageAlert(BaseStockPage page) {
		if (currentPage == page) {			
			if (listener != null) {
				listener.onAlert(this);
			}
		}
	}
	
	@Override
	public void onPageFilter(BaseStockPage page) {
		if (currentPage == page) {			
			if (listener != null) {
				listener.onFilter(this);
			}
		}
	}
	
	@Override
	public void onPageCommand(BaseStockPage page) {
		if (currentPage == page) {			
			if (listener != null) {
				listener.onCommand(this);
			}
		}
	}
	
	@Override
	public void onPageAddItem(BaseStockPage page) {
		if (currentPage == page) {			
			if (listener != null) {
				listener.onAddItem(this);
			}
		}
	}
	
	/**
	 * Menu creation, preparation and selection go to the deepest child's page when a child exists;
	 * if that child has no page, nothing is called, with no fall back to the current page.
	 */
	public void dispatchCreateOptionsMenu(FlagPair pair, Menu menu) {
		
		BaseStockPage page = null;
		ChildStockPage son = getTopSubPage();
		if (son != null) {
			page = son.currentPage;
		} else {
			page = currentPage;
		}
		if (page != null) {
			page.onCreateOptionsMenu(pair, menu);
		}
	}
	
	public void dispatchPrepareOptionsMenu(FlagPair pair, Menu menu) {
		
		BaseStockPage page = null;
		ChildStockPage son = getTopSubPage();
		if (son != null) {
			page = son.currentPage;
		} else {
			page = currentPage;
		}
		if (page != null) {
			page.onPrepareOptionsMenu(pair, menu);
		}
	}
	
	public void dispatchOptionsItemSelected(FlagPair pair, MenuItem item) {
		
		BaseStockPage page = null;
		ChildStockPage son = getTopSubPage();
		if (son != null) {
			page = son.currentPage;
		} else {
			page = currentPage;
		}
		if (page != null) {
			page.onOptionsItemSelected(pair, item);
		}
	}
	
	@Override
	public void onPageEvent(BaseStockPage page, int param) {
		if (currentPage == page) {			
			if (listener != null) {
				listener.onEvent(this,param);
			}
		}
	}
	/**
	 * Uses the view's own context as the Activity and passes type straight through as the
	 * requested orientation.
	 */
	@Override
	public void onPageTypeChanged(BaseStockPage page, int type) {
		if (page == currentPage) {			
			Context context = this.getContext();
			if (context != null) {
				Activity activity = (Activity)context;
				activity.setRequestedOrientation( type );
			}
		}
	}

	/**
	 * Pages may open only in landscape, that is when the width is greater than the height,
	 * whichever page asks.
	 */
	@Override
	public boolean canPageOpen(BaseStockPage page) {
		if (pageWidth > pageHeight) {
			return true;
		}
		return false;
	}
	
	public boolean isLandscape() {
		if (pageWidth > pageHeight) {
			return true;
		}
		return false;
	}
	
	/**
	 * The deepest child's setting overrides this container's own flag while a child is shown.
	 */
	public boolean getBackButtonEnable() {
		boolean result = backButtonEnabled;
		ChildStockPage son = getTopSubPage();
		if (son != null) {
			result = son.getBackButtonEnable();
		}
		return result;
	}

	public boolean getOptionsMenuButtonEnable() {
		return optionsMenuEnabled;
	}

	/**
	 * The three layout callbacks switch the base layer to fullBody, topBarBody or topBottomAdBars,
	 * rebuilding the widgets with the stored factory.
	 */
	@Override
	public void onPageFirstOpen(BaseStockPage page) {
		if (currentPage == page) {
			attachWidgets(LayoutStrategy.fullBody, widgetHost);
		}
	}

	@Override
	public void onPageHide(BaseStockPage page) {
		if (currentPage == page) {
			attachWidgets(LayoutStrategy.topBarBody, widgetHost);
		}
	}
	
	@Override
	public void onPageReload(BaseStockPage page) {
		if (currentPage == page) {		
			attachWidgets(LayoutStrategy.topBottomAdBars, widgetHost);
		}
	}

	@Override
	public AdControl getAdBanner(BaseStockPage page) {
		if (currentPage == page) {
			WidgetSlots set = widgetSet;
			if (set != null) {
				return set.getAdView();
			}
		}
		return null;
	}

	public int getApplicationID() {
		if (listener != null) {
			return listener.getApplicationId();
		}
		return -1;
	}
	
	@Override
	public int getAndroidTopActionBarHeight() {
		if (listener != null) {
			return listener.getTopBarHeight();
		}
		return 0;
	}
	
	@Override
	public void onPageReady(BaseStockPage page) {
		if (currentPage == page) {
			if (listener != null) {
				listener.onReady(page.getPageType());
			}
		}
	}
	
	/**
	 * Tells the parent's page about the child's result for the child's tab index. A pop with a
	 * pending result passes it on; a pop without one, or any back press (mode false), sends an
	 * empty PendingArgs(0, null) so the parent clears its result. The tab index falls back to 0 if
	 * the child has no page.
	 */
	private void transferPageResult(ChildStockPage son, boolean mode) {
		BaseStockPage.PendingArgs args = null;
		int tabIndex = 0;
		if (son.currentPage != null) {
			tabIndex = son.currentPage.getTabIndex();
			args = son.currentPage.getPendingArgs();
		}
		PageContainer parent = son.getPageParent();		
		if (parent != null) {
			if (parent.currentPage != null) {
				if (mode) {
					if (args != null) {
						parent.currentPage.dispatchArgs(tabIndex, args);//send result back
					} else {
						args = new BaseStockPage.PendingArgs(0, null);
						parent.currentPage.dispatchArgs(tabIndex, args);//clear result
					}
				} else {
					args = new BaseStockPage.PendingArgs(0, null);
					parent.currentPage.dispatchArgs(tabIndex, args);//clear result
				}
			}
		}
	}
	
	/**
	 * The child is paused first. If its page does not auto-refresh, it is detached and destroyed
	 * right away on the parent. Otherwise this container's stack layer slides out, and removal is
	 * posted 600 ms later, twice the 300 ms animation, so the destroy runs after the slide
	 * finishes.
	 */
	private void removeSubPage(ChildStockPage son) {
		son.pause();
		PageContainer parent = son.getPageParent();
		boolean autoRefresh = false;
		if (son.currentPage != null) {
			autoRefresh = son.currentPage.isAutoRefresh();
		}
		if (!autoRefresh) {//remove directly	
			if (parent != null) {
				parent.stackLayer.removeView(son);
				parent.subPage.destroy();
				parent.subPage = null;
			}
		} else {//animation
			if (slideOutAnimation != null && baseLayer != null) {							
				slideOutAnimation.cancel();
				stackLayer.clearAnimation();
				stackLayer.startAnimation(slideOutAnimation);
			}
			if (handler != null) {
				handler.postDelayed(new RemoveSubPageRunnable(son), 600);
			}
		}		
	}
	
	/**
	 * Walks the chain from the direct child and takes the first child whose page id matches, then
	 * removes that child together with anything stacked on it. Its result is passed to its
	 * parent's page, the parent is marked inactive, and the parent is told its mode changed.
	 * Returns false when no child matches.
	 */
	public boolean popToPageId(int pageID) {
		ChildStockPage son = subPage;
		while (son != null && son.getPageID() != pageID) {
			son = son.subPage;
		}
		if (son != null) {
			PageContainer parent = son.getPageParent();
			transferPageResult(son, true);
			removeSubPage(son);
			if (parent != null) {
				parent.pageActive = false;				
			}
			if (parent != null && parent.currentPage != null) {
				parent.currentPage.notifyModeChanged();
			}
			boolean aliveVivePage = false;
			if (parent != null && parent.currentPage != null) {
				aliveVivePage = parent.currentPage.isAutoRefresh();
			}
			if (parent != null && aliveVivePage) {
				parent.resumeOverlay();
			}
			return true;
		} else {
			return false;
		}		
	}
	
	protected ChildStockPage getSubPage() {
		return subPage;
	}
	
	/**
	 * Exposes the direct child only while pageActive is true.
	 */
	public ChildStockPage getSubPageCanPushStack() {
		if (pageActive) {
			return getSubPage();
		}
		return null;
	}
	
	/**
	 * Returns true when the back press is consumed here. With a child shown, a child whose page id
	 * is in hookIds is left alone and false is returned. Otherwise the child is popped if its page
	 * allows navigation, and true is returned even when it refuses. With no child, true is
	 * returned only when the current page refuses navigation.
	 */
	public boolean handleBackPress(int[] hookIds) {
		boolean result = false;
		ChildStockPage son = getTopSubPage();
		if (son != null) {
			int subPageId = son.getPageID();
			boolean consume = false;
			if (hookIds != null) {
				for (int i = 0; i < hookIds.length; ++i) {
					if (subPageId == hookIds[i]) {
						consume = true;
					}
				}
			}
			if (!consume) {
				boolean canBack = true;
				if (son.currentPage != null) {
					canBack = son.currentPage.checkNavigable();
				}
				if (canBack) {
					transferPageResult(son, false);
					PageContainer parent = son.getPageParent();
					removeSubPage(son);
					if (parent != null) {					
						parent.pageActive = false;
						if (parent.currentPage != null) {
							parent.currentPage.notifyModeChanged();
						}
					}
				}
				result = true;
			}
		} else {// no sub page
			boolean consume = false;
			if (currentPage != null) {
				consume = !currentPage.checkNavigable();
			}
			if (consume) {
				result = true;				
			} else {
				result = false;
			}
		}
		return result;
	}

	@Override
	public void onPageSuspended(BaseStockPage page) {
		if (currentPage == page) {
			if (listener != null) {
				listener.onSuspended(this);
			}
		}
		
	}

	@Override
	public void onPageSave(BaseStockPage page) {
		if (currentPage == page) {
			if (listener != null) {
				listener.onSave(this);
			}
		}
		
	}

	@Override
	public void onPageRelease(BaseStockPage page) {
		if (currentPage == page) {
			if (listener != null) {
				listener.onRelease(this);
			}
		}
	}

	@Override
	public void onPageVisibilityChanged(BaseStockPage page, boolean active) {
		if (currentPage == page) {
			setBackButtonEnable(active);
		}
	}

	@Override
	public void onPageEnabledChanged(BaseStockPage page, boolean active) {
		if (currentPage == page) {
			setNavigationEnable( active );
		}
	}

	@Override
	public void onPageDrawn(BaseStockPage page) {
		if (currentPage == page) {
			if (listener != null) {
				listener.onDrawn(this);
			}
		}
	}

	@Override
	public void onPageLeave(BaseStockPage page) {
		if (currentPage == page) {			
			if (listener != null) {
				listener.onLeave(this);
			}
		}
	}
	
	/**
	 * Page type of the page in front: the deepest child's answer when a child exists, else the
	 * current page's type, else 0.
	 */
	public int getMostFrontPageID() {
		int result = 0;
		ChildStockPage son = getTopSubPage();
		if (son != null) {
			result = son.getMostFrontPageID();
		} else if (currentPage != null) {
			result = currentPage.getPageType();
		}
		return result;
	}
	
	/**
	 * Follows each child's getSubPage until it reaches null; the result is the deepest child, or
	 * null when nothing is stacked.
	 */
	private ChildStockPage getTopSubPage() {
		ChildStockPage son = subPage;
		if (son != null) {
			ChildStockPage grad = son.getSubPage();
			while (grad != null) {
				son = grad;
				grad = son.getSubPage();
			}
		}
		return son;
	}
	
	/**
	 * result 1 forwards the request and marks a page switch in progress; result 2 shows the page
	 * as a child here; any other value forwards it and clears the switching flag.
	 */
	@Override
	public void onPageRequest(BaseStockPage page, int pageId, GridCell newData, int result) {
		if (currentPage == page) {
			switch (result) {
			case 1:
				if (listener != null) {
					listener.onRequest(this, pageId, newData);
				}
				switchingPage = true;
				break;
			case 2:
				this.showSubPage(pageId, newData);//show
				break;
			default:
				if (listener != null) {
					listener.onRequest(this, pageId, newData);
				}
				switchingPage = false;
				break;
			}
		}
	}

	/**
	 * Replaces any existing child: the old one is destroyed and the stack layer emptied before the
	 * new child is built with the internal listener and given its content. When the new page
	 * auto-refreshes, the layer is hidden and slid in, then revealed after 300 ms. The child is
	 * added, resumed, and its main view reset to show pending content.
	 */
	public void showSubPage(int pageId, GridCell newData) {
		boolean pagePending = false;
		if (currentPage != null) {
			// Read before the old child is torn down; it decides whether the current page's main
			// view animates forward.
			pagePending = currentPage.isAutoRefresh();
		}
		if (subPage != null) {
			subPage.destroy();
			subPage = null;
		}
		pageActive = true;
			
		if (stackLayer != null && internalListener != null) {
			stackLayer.removeAllViews();
			subPage = new ChildStockPage(this, activity, getContext(), internalListener, pageWidth, pageHeight);
			if (pagePending) {
				startOverlay();
			}
			LayoutStrategy strategy = LayoutStrategy.fullBody;
			if (listener != null) {
				strategy = listener.getLayoutStrategy(pageWidth, pageHeight, pageId);
			}
			subPage.changePageContent(pageId, null, newData, widgetHost, strategy);
			boolean sonPending = false;
			if (subPage.currentPage != null) {
				sonPending = subPage.currentPage.isAutoRefresh();
			}
			if (sonPending && slideInAnimation != null) {
				if (stackLayer != null) {
					stackLayer.setVisibility(View.INVISIBLE);
					if (handler != null) {
						handler.postDelayed(new ShowViewRunnable(stackLayer), 300);//show after 300ms
					}
					slideInAnimation.cancel();
					stackLayer.clearAnimation();						
					stackLayer.startAnimation(slideInAnimation);						
				}
			}
			stackLayer.addView(subPage);
			subPage.resume();
			if (subPage.widgetSet != null) {
				ContentSwitcher switcher = subPage.widgetSet.getMainView();//find page view
				if (switcher != null) {
					switcher.reset();
					switcher.showPending();
				}
			}
		}
	}
	
	public boolean isSwitchingPage() {
		return this.switchingPage;
	}
	
	/**
	 * Activity results go to the deepest child's page when a child exists, otherwise to the
	 * current page.
	 */
	public void dispatchActivityResult(int requestCode, int resultCode, Intent data)
	{
		BaseStockPage page = null;
		
		ChildStockPage son = getTopSubPage();
		if (son != null) {
			page = son.currentPage;
		} else {
			page = currentPage;
		}
		if (page != null) {
			page.dispatchActivityResult(requestCode, resultCode, data);
		}
	}
}
