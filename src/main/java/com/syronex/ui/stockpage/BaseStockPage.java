/*
 * Base class for a stock page that a StockPageHost drives: bind pulls the title widget, selector
 * bar, page view and ad banner from the host and hangs listeners on them. Every listener callback
 * is posted to a Handler as a small runnable. Each runnable checks that the page is still
 * attached, then calls an overridable prepare hook and the matching host callback. Several statics
 * are shared by all pages: the page mode, which page owns the SpeechManager callback, and the
 * banner switch counter. Call bind first, and destroy last; after destroy, runnables still queued
 * do nothing because attached is false and every host and view reference is cleared.
 */
package com.syronex.ui.stockpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syronex.app.main.MainActivity;
import com.syronex.app.main.TrackingHelper;
import com.syronex.ap.login.AdConfig;
import com.syronex.ap.market.VersionChecker;
import com.syronex.config.AppInfo;
import com.syronex.config.AppServices;
import com.syronex.kernel.accountservicedata._BmsApi;
import com.syronex.kernel.serviceapi.SelectItemPro;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.GuideTipRegistry;
import com.syronex.ui.common.Marker;
import com.syronex.ui.common.PageTitleRegistry;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SelfStockAdder;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.etenwidget.actiontitlebar.ContentPanel;
import com.syronex.ui.etenwidget.actiontitlebar.WidgetControl;
import com.syronex.ui.etenwidget.adbanner.AdControl;
import com.syronex.ui.etenwidget.itembar.Bar;
import com.syronex.ui.etenwidget.pageview.ContentSwitcher;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stockpage.market.ColorScheme;

import java.util.ArrayList;

public abstract class BaseStockPage implements SpeechManager.SpeechCallback
{
  /**
   * Host that supplies views and context and receives every page callback; while it is null, every
   * dispatch method and notify helper does nothing.
   */
  private StockPageHost host = null;
  /**
   * View references fetched from the host on each onExit call, so they follow whatever the host
   * returns at that moment; all are nulled in clearReferences.
   */
  private WidgetControl stockView = null;
  private ContentPanel secondaryView = null;
  private Bar selector = null;
  private ContentSwitcher pageView = null;
  private AdControl adBanner = null;

  private int pageType;
  private Marker pageInfo;
  private GridCell pageParams;

  /**
   * True from the end of bind until clearReferences; every posted runnable checks it, so work
   * queued before destroy is dropped.
   */
  private boolean attached;
  /**
   * Set in bind to the inverse of host.canPageOpen, or through setAutoRefresh; renderView reads it
   * to toggle and trigger the page view animation.
   */
  private boolean autoRefresh;

  /**
   * Guards activatePage and deactivatePage so that repeated calls fire onPageShown or onPageHidden
   * once per change.
   */
  private boolean visible;

  /**
   * Created in bind on the calling thread's Looper, so listener events run later on that thread
   * rather than inside the widget callback; nulled on teardown so the listeners stop posting.
   */
  private Handler handler;
  /**
   * Page id and Bundle stored by setCommandBarVisibility2 and read back by package code through
   * getPendingArgs; reset to null on each bind and teardown.
   */
  private PendingArgs pendingArgs;

  /**
   * Static, so one value is shared by every page instance; bind resets it to 1 unless the page
   * type is 6, 10, 88 or 13, and activatePage reports it to the host.
   */
  private static int pageMode = 1;
  
  /**
   * Immutable holder for a page id and its Bundle; dispatchArgs hands the id to onPageResult in
   * the resultCode position.
   */
  static class PendingArgs
  {
    private final int pageId;
    private final Bundle pageArgs;

    public PendingArgs(int pageId, Bundle pageArgs)
    {
      this.pageId = pageId;
      this.pageArgs = pageArgs;
    }
  }

  /**
   * Contract the owner of a page implements: getters supply the views the page drives, and the on*
   * methods receive the events that the posted runnables forward.
   */
  public interface StockPageHost
  {
    void onPageReady(BaseStockPage page);

    void onPageRequest(BaseStockPage page, int pageId, GridCell params, int action);

    void onPageEvent(BaseStockPage page, int event);

    void onPageEnabledChanged(BaseStockPage page, boolean enabled);

    void onPageVisibilityChanged(BaseStockPage page, boolean visible);

    void onPageDrawn(BaseStockPage page);

    void onPageLeave(BaseStockPage page);

    void onPageTypeChanged(BaseStockPage page, int type);
    
    Activity getHostActivity(BaseStockPage page);

    Context getHostContext(BaseStockPage page);

    WidgetControl getStockView(BaseStockPage page);

    ContentPanel getSecondaryView(BaseStockPage page);

    Bar getSelector(BaseStockPage page);

    ContentSwitcher getPageView(BaseStockPage page);

    AdControl getAdBanner(BaseStockPage page);

    void onPageOpen(BaseStockPage page);

    void onPageClose(BaseStockPage page);

    void onPageLoad(BaseStockPage page);

    void onPageSuspended(BaseStockPage page);

    void onPageRelease(BaseStockPage page);

    void onPageSave(BaseStockPage page);
    
    void onPageSwitch(BaseStockPage page);

    void onPageChange(BaseStockPage page);

    void onPageMenu(BaseStockPage page);

    void onPageAlert(BaseStockPage page);

    void onPageRefreshDone(BaseStockPage page);

    void onPageFilter(BaseStockPage page);

    void onPageCommand(BaseStockPage page);

    void onPageAddItem(BaseStockPage page);

    void onPageBack(BaseStockPage page);

    void onPageSearch(BaseStockPage page);

    void onPageNotify(BaseStockPage page);

    void onPageShare(BaseStockPage page);

    void onPageVoice(BaseStockPage page);

    void onPagePrint(BaseStockPage page);

    void onPageEdit(BaseStockPage page);
    
    int getAndroidTopActionBarHeight();

    /**
     * Consulted by hostAllowsPage during bind; its result is inverted into autoRefresh.
     */
    boolean canPageOpen(BaseStockPage page);

    void onPageFirstOpen(BaseStockPage page);

    void onPageHide(BaseStockPage page);

    void onPageReload(BaseStockPage page);
  }

  /**
   * Order matters: host must be assigned before onExit, which fetches views from it, and attached
   * is set only after onStockPageInit, so runnables posted during init still run once the queue
   * reaches them. showPromoIfNeeded comes last because it may navigate at once.
   */
  public void bind(int pageType, StockPageHost host, Marker specBmp, GridCell params) {
    this.pageType = pageType;
    visible = false;
    // tabIndex is only updated when params are given; with null params it keeps its earlier value.
    if (null != params)
      tabIndex = params.position;
    if (pageType != 6 && pageType != 10 && pageType != 88 && pageType != 13)
      pageMode = 1;
    
    handler = new Handler();

    this.host = host;
    this.pageInfo = specBmp;
    this.pageParams = params;
    
    // Fetches the views and installs listeners; it also evaluates the ad banner and page switch
    // counter for this page type.
    onExit();
    
    getStyleType();

    pendingArgs = null;
    // Evaluated after onExit, so the setAnimationEnabled call inside onExit still sees the value
    // autoRefresh held before this bind; renderView applies the current value again before each
    // showContent.
    autoRefresh = !hostAllowsPage();
    // The SpeechManager is static; this bind takes over its callback and becomes speechOwner, so a
    // page bound later replaces this one as receiver.
    pageManager = SpeechManager.getInstance(getHostContext());
    pageManager.setCallback(this);
    speechOwner = this;
    onStockPageInit(pageType);
    attached = true;
    showPromoIfNeeded();
  }

  public void notifyModeChanged() {
    if (null != host)
      host.onPageTypeChanged(this, pageMode);
  }

  /**
   * Despite its name, this refreshes the page's wiring: it fetches each view from the host, resets
   * the title widget's flags, installs fresh listeners and decides whether the ad banner shows.
   * showPage, hidePage and the reload helpers call it again, so listeners are replaced each time.
   */
  private void onExit()
  {
    if (null != host)
    {
      stockView = host.getStockView(this);
      if (null != stockView)
      {
        // Flags are reset to fixed defaults on every call, so a subclass that changed them has to
        // set them again after showPage, hidePage or a reload.
        stockView.setActive(false);
        stockView.setLocked(false);
        stockView.setAnimated(false);
        stockView.setShareVisible(false);

        stockView.setCollapsible(true);
        stockView.setDraggable(true);

        // Every callback below ignores events from a widget other than the current stockView and
        // posts one runnable. The pairing is fixed here, for example onShown leads to
        // onPageRefreshDone and onDragged to onPageSwitch, so follow each runnable's run method
        // rather than its class name.
        stockView.setItem(new WidgetControl.WidgetControlListener()
        {
          @Override
          public void onProgress(WidgetControl source, int progress)
          {
            // The progress value becomes the event code in dispatchPageEvent, where 17 and 18 also
            // trigger key hooks.
            if (stockView == source)
            {
              if (null != handler)
                handler.post(new PageIndexRunnable(progress));
            }
          }
          @Override
          public void onOpened(WidgetControl source)
          {
            if (stockView == source)
            {
              if (null != handler)
                handler.post(new OpenRunnable());
            }
          }
          @Override
          public void onClosed(WidgetControl source)
          {
            if (stockView == source)
            {
              if (null != handler)
                handler.post(new BackRunnable());
            }
          }
          @Override
          public void onItemSelected(WidgetControl source,
                                     ConfigSetter.ItemInfo info)
          {
            if (stockView == source)
            {
              if (null != handler)
                handler.post(new TradeEventRunnable(info));
            }
          }
          @Override
          public void onShown(WidgetControl source)
          {
            if (stockView == source)
            {
              if (null != handler)
                handler.post(new ShareRunnable());
            }
          }
          @Override
          public void onReady(WidgetControl source)
          {
            if (stockView == source)
            {
              if (null != handler)
                handler.post(new PrintRunnable());
            }
          }
          @Override
          public void onResized(WidgetControl source)
          {
            if (stockView == source)
            {
              if (null != handler)
                handler.post(new PdfRunnable());
            }
          }
          @Override
          public void onUpdated(WidgetControl source)
          {
            if (stockView == source)
            {
              if (null != handler)
                handler.post(new VoiceRunnable());
            }
          }
          @Override
          public void onReset(WidgetControl source)
          {
            if (stockView == source)
            {
              if (null != handler)
                handler.post(new EditRunnable());
            }
          }
          @Override
          public void onFocused(WidgetControl source)
          {
            if (stockView == source)
            {
              if (null != handler)
                handler.post(new RefreshRunnable());
            }
          }
          @Override
          public void onTapped(WidgetControl source)
          {
            if (stockView == source)
            {
              if (null != handler)
                handler.post(new PageUpdateRunnable());
            }
          }
          @Override
          public void onSwiped(WidgetControl source)
          {
            if (stockView == source)
            {
              if (null != handler)
                handler.post(new DismissRunnable());
            }
          }
          @Override
          public void onStopped(WidgetControl source)
          {
            if (stockView == source)
            {
              if (null != handler)
                handler.post(new PauseRunnable());
            }
          }
          @Override
          public void onSaved(WidgetControl source)
          {
            if (stockView == source)
            {
              if (null != handler)
                handler.post(new StopRunnable());
            }
          }
          @Override
          public void onDragged(WidgetControl source)
          {
            if (stockView == source)
            {
              if (null != handler)
                handler.post(new SwitchRunnable());
            }
          }
          @Override
          public void onLoaded(WidgetControl source)
          {
            if (stockView == source)
            {
              if (null != handler)
                handler.post(new SelectRunnable());
            }
          }
          @Override
          public void onFailed(WidgetControl source)
          {
            if (stockView == source)
            {
              if (null != handler)
                handler.post(new MenuRunnable());
            }
          }
          @Override
          public void onCancelled(WidgetControl source)
          {
            if (stockView == source)
            {
              if (null != handler)
                handler.post(new LayoutRunnable());
            }
          }
          @Override
          public void onPaused(WidgetControl source)
          {
            if (stockView == source)
            {
              if (null != handler)
                handler.post(new StartRunnable());
            }
          }
          @Override
          public void onResumed(WidgetControl source)
          {
            if (stockView == source)
            {
              if (null != handler)
                handler.post(new DataRunnable());
            }
          }
          @Override
          public void onStarted(WidgetControl source)
          {
            if (stockView == source)
            {
              if (null != handler)
                handler.post(new ResumeRunnable());
            }
          }
          @Override
          public void onRestored(WidgetControl source)
          {
            if (stockView == source)
            {
              if (null != handler)
                handler.post(new ReleaseRunnable());
            }
          }
        });
      }
      secondaryView = host.getSecondaryView(this);
      selector = host.getSelector(this);
      if (null != selector)
      {
        // Item code -1 reaches host.onPageOpen and -2 reaches host.onPageLoad; any other code goes
        // to the subclass through onSelectionChanged.
        selector.setListener(new Bar.BarListener()
        {
          @Override
          public void onItemSelected(int type, ListDataSource.RecordInfo item)
          {
            if (null != handler)
            {
              // item is dereferenced without a null check, so the selector must pass a non-null
              // record.
              if (item.getCode() == -1)
                handler.post(new OpenRunnable());
              else if (item.getCode() == -2)
                handler.post(new PageCloseRunnable());
              else
                handler.post(new SelectionEventRunnable(type, item));
            }
          }
        });
      }
      
      pageView = host.getPageView(this);
      // Animation follows autoRefresh as it stands when this runs; see bind for the order.
      if (pageView != null) {
        pageView.setAnimationEnabled(autoRefresh);
      }
      adBanner = host.getAdBanner(this);
      if (null != adBanner)
      {
        // Disabled first so that every branch below either enables it or leaves it off.
        adBanner.setEnabled(false);
        // The banner is considered only when both service states read 0 and the frequency is
        // positive; a frequency of 0 or less also disables it, which avoids a modulo by zero.
        int bannerFreq = VersionChecker.getBannerFrequency();
        byte typeTwo = _BmsApi.GetServiceState(AppServices.getTypeTwo());
        byte typeOne = _BmsApi.GetServiceState(AppServices.getTypeOne());
        // Worked example with bannerFreq 3: the counter starts at -1 and -1 % 3 is -1, so the
        // first page resets the banner; the page type then differs from -1, so the counter becomes
        // 0 and the next page of a new type shows the banner after SHOW_AD_DELAY.
        if ((typeTwo) == 0 && 
            (typeOne) == 0 && bannerFreq > 0)
        {
          // the banner is shown only on every bannerFreq-th page switch
          if (switchCount % bannerFreq == 0)
          {
            adBanner.setEnabled(true);
            adBanner.setTimeout(SHOW_AD_DELAY);
          }
          else
          {
            adBanner.reset();
          }
        }
        else
          adBanner.setEnabled(false);

        // The counter advances only when the page type changes, so re-running onExit for the same
        // type does not count as a switch.
        if (lastPageType != pageType)
        {
          lastPageType = pageType;
          switchCount++;
        }
      }
    }
  }

  /**
   * Subclass teardown runs while references are still set, then everything is cleared.
   */
  public void destroy()
  {
    onPageTeardown();
    clearReferences();
  }

  /**
   * Package-private so the owning code can detach without calling onPageTeardown.
   */
  void clearReferences()
  {
    attached = false;

    // Only the page that currently owns the SpeechManager stops it and removes the callback, so
    // destroying an older page does not silence the page bound after it.
    if (speechOwner == this)
    {
      if (null != pageManager)
      {
        pageManager.stop();
        pageManager.setCallback(null);
      }
      speechOwner = null;
    }

    // With handler null, listener callbacks that are still installed stop posting, and postOpen
    // becomes a no-op.
    handler = null;
    pageParams = null;
    pageInfo = null;
    host = null;

    stockView = null;
    secondaryView = null;
    selector = null;
    pageView = null;
    adBanner = null;

    pendingArgs = null;
  }

  /**
   * Returns true when detached, which SelectionEventRunnable treats as handled, so the selector
   * mode is left unchanged.
   */
  private boolean onItemSelectedCheck(int type, ListDataSource.RecordInfo item)
  {
    if (attached)
      return onSelectionChanged(type, item);
    return true;
  }

  /**
   * Posted for widget onOpened, selector code -1 and postOpen; all three end in host.onPageOpen.
   */
  private class OpenRunnable implements Runnable
  {
    @Override
    public void run()
    {
      if (attached)
        getSelectedIndex2();
    }
  }

  private void getSelectedIndex2()
  {
    if (null != host)
      host.onPageOpen(this);
  }

  private class PageCloseRunnable implements Runnable
  {
    @Override
    public void run()
    {
      if (attached)
        getStart2();
    }
  }

  private void getStart2()
  {
    if (null != host)
      host.onPageLoad(this);
  }

  private class BackRunnable implements Runnable
  {
    @Override
    public void run()
    {
      if (attached)
        dispatchBack();
    }
  }

  private void dispatchBack()
  {
    if (null != host)
      host.onPageClose(this);
  }

  /**
   * Keeps the type and record from the selector callback until the runnable runs on the handler
   * thread.
   */
  private class SelectionEventRunnable implements Runnable
  {
    private final int selectionType;
    private final ListDataSource.RecordInfo selectionItem;

    public SelectionEventRunnable(int type, ListDataSource.RecordInfo item)
    {
      this.selectionType = type;
      this.selectionItem = item;
    }

    @Override
    public void run()
    {
      // A false return from the subclass means the selection was not accepted, so the selector is
      // switched back to the mode for this type.
      if (attached)
        if (!onItemSelectedCheck(selectionType, selectionItem))
          if (null != selector)
            selector.setMode(selectionType);
    }
  }

  /**
   * The subclass hook runs before the host callback, so state the subclass prepares is in place
   * when the host reacts; the other dispatch methods with a prepare hook follow the same order.
   */
  private void dispatchRefreshDone()
  {
    if (null != host)
    {
      onRefreshDonePrepare();
      host.onPageRefreshDone(this);
    }
  }

  private class ShareRunnable implements Runnable
  {
    @Override
    public void run()
    {
      if (attached)
        dispatchRefreshDone();
    }
  }

  private void dispatchSearch()
  {
    if (null != host)
    {
      onPrintPrepare();
      host.onPageSearch(this);
    }
  }

  private class PrintRunnable implements Runnable
  {
    @Override
    public void run()
    {
      if (attached)
        dispatchSearch();
    }
  }

  /**
   * When a selection snapshot exists, it is copied into a fresh DisplayState and a tracking event
   * is sent for service ids 9 and 10 only; the prepare hook and host callback run in every case.
   */
  private void dispatchPdf()
  {
    if (null != host)
    {
      if (SelectionStore.isReady())
      {
        DisplayState data = new DisplayState();
        SelectionStore.copySnapshotTo(data);

        if (data.serviceId == 10 ||
            data.serviceId == 9)
            TrackingHelper.trackEvent("智能伏羲PDF", "美股", "");
      }
      
      onPdfPrepare();
      host.onPageNotify(this);
    }
  }

  private class PdfRunnable implements Runnable
  {
    @Override
    public void run()
    {
      if (attached)
        dispatchPdf();
    }
  }

  /**
   * Service id 1 and service ids 9 or 10 send different tracking events; other ids and a store
   * that is not ready send none.
   */
  private void dispatchVoice()
  {
    if (null != host)
    {
      if (SelectionStore.isReady())
      {
        DisplayState data = new DisplayState();
        SelectionStore.copySnapshotTo(data);
        
        if (data.serviceId == 1)
          TrackingHelper.trackEvent("AI語音", "台股", "");
        else if (data.serviceId == 10 || data.serviceId == 9)
          TrackingHelper.trackEvent("AI語音", "美股", "");
      }
      
      onVoicePrepare();
      host.onPageVoice(this);
    }
  }

  private class VoiceRunnable implements Runnable
  {
    @Override
    public void run()
    {
      if (attached)
        dispatchVoice();
    }
  }

  private void dispatchEdit()
  {
    if (null != host)
    {
      onEditPrepare();
      host.onPageEdit(this);
    }
  }

  private class EditRunnable implements Runnable
  {
    @Override
    public void run()
    {
      if (attached)
        dispatchEdit();
    }
  }
  
  /**
   * Reached from widget onFocused and forwards to host.onPagePrint.
   */
  private void dispatchRefresh()
  {
    if (null != host)
    {
      onRefreshPrepare();
      host.onPagePrint(this);
    }
  }

  private class RefreshRunnable implements Runnable
  {
    @Override
    public void run()
    {
      if (attached)
        dispatchRefresh();
    }
  }

  /**
   * Reached from widget onTapped and forwards to host.onPageShare.
   */
  private void dispatchUpdate()
  {
    if (null != host)
    {
      onUpdatePrepare();
      host.onPageShare(this);
    }
  }

  private class PageUpdateRunnable implements Runnable
  {
    @Override
    public void run()
    {
      if (attached)
        dispatchUpdate();
    }
  }

  /**
   * Reached from widget onSwiped and calls host.onPageBack with no prepare hook.
   */
  private void dispatchSwitch()
  {
    if (null != host)
      host.onPageBack(this);
  }
  
  private class DismissRunnable implements Runnable
  {
    @Override
    public void run()
    {
      if (attached)
        dispatchSwitch();
    }
  }

  private void dispatchPageChange()
  {
    if (null != host)
    {
      onSwitchPrepare();
      host.onPageSwitch(this);
    }
  }

  private class SwitchRunnable implements Runnable
  {
    @Override
    public void run()
    {
      if (attached)
        dispatchPageChange();
    }
  }
  
  private void dispatchSelect()
  {
    if (null != host)
    {
      onSelectPrepare();
      host.onPageChange(this);
    }
  }

  private class SelectRunnable implements Runnable
  {
    @Override
    public void run()
    {
      if (attached)
        dispatchSelect();
    }
  }

  private void dispatchMenu()
  {
    if (null != host)
    {
      onMenuPrepare();
      host.onPageMenu(this);
    }
  }

  private class MenuRunnable implements Runnable
  {
    @Override
    public void run()
    {
      if (attached)
        dispatchMenu();
    }
  }

  private void dispatchAlert()
  {
    if (null != host)
    {
      onAlertPrepare();
      host.onPageAlert(this);
    }
  }

  private class LayoutRunnable implements Runnable
  {
    @Override
    public void run()
    {
      if (attached)
        dispatchAlert();
    }
  }
  
  private void dispatchFilter()
  {
    if (null != host)
    {
      onFilterPrepare();
      host.onPageFilter(this);
    }
  }

  private class StartRunnable implements Runnable
  {
    @Override
    public void run()
    {
      if (attached)
        dispatchFilter();
    }
  }
  
  private void dispatchCommand()
  {
    if (null != host)
    {
      onCommandPrepare();
      host.onPageCommand(this);
    }
  }

  private class DataRunnable implements Runnable
  {
    @Override
    public void run()
    {
      if (attached)
        dispatchCommand();
    }
  }

  private void dispatchAddItem()
  {
    if (null != host)
    {
      onAddPrepare();
      host.onPageAddItem(this);
    }
  }

  private class ResumeRunnable implements Runnable
  {
    @Override
    public void run()
    {
      if (attached)
        dispatchAddItem();
    }
  }
  
  /**
   * Reached from widget onStopped; forwards to host.onPageSuspended with no subclass hook.
   */
  private void dispatchSuspend()
  {
    if (null != host)
      host.onPageSuspended(this);
  }

  private class PauseRunnable implements Runnable
  {
    @Override
    public void run()
    {
      if (attached)
        dispatchSuspend();
    }
  }

  private void dispatchSave()
  {
    if (null != host)
    {
      onSavePrepare();
      host.onPageSave(this);
    }
  }

  private class StopRunnable implements Runnable
  {
    @Override
    public void run()
    {
      if (attached)
        dispatchSave();
    }
  }

  private void dispatchRelease()
  {
    if (null != host)
    {
      onReleasePrepare();
      host.onPageRelease(this);
    }
  }

  private class ReleaseRunnable implements Runnable
  {
    @Override
    public void run()
    {
      if (attached)
        dispatchRelease();
    }
  }

  /**
   * Codes 17 and 18 first run onKeyEnter or onKeyBack; every code, those two included, is then
   * forwarded to host.onPageEvent.
   */
  private void dispatchPageEvent(int event)
  {
    if (null != host)
    {
      if (event == 17)
        onKeyEnter();
      else if (event == 18)
        onKeyBack();
      host.onPageEvent(this, event);
    }
  }

  /**
   * Public entry that only requires a host, not attachment; the posted TradeEventRunnable adds the
   * attached check.
   */
  public void handleItemChange(ConfigSetter.ItemInfo info)
  {
    if (null != host)
      onItemChanged(info);
  }

  private class PageIndexRunnable implements Runnable
  {
    private int pageIndex;

    public PageIndexRunnable(int pageIndex)
    {
      this.pageIndex = pageIndex;
    }

    @Override
    public void run()
    {
      if (attached)
        dispatchPageEvent(pageIndex);
    }
  }

  /**
   * Copies the item when the event arrives so later changes by the widget do not affect the queued
   * value; if copying throws, item stays null and onItemChanged receives null.
   */
  private class TradeEventRunnable implements Runnable
  {
    private ConfigSetter.ItemInfo item = null;

    public TradeEventRunnable(ConfigSetter.ItemInfo item)
    {
      if (null != item)
      {
        try
        {
          this.item = item.copy();
        }
        catch (CloneNotSupportedException e)
        {
          e.printStackTrace();
        }
      }
    }

    @Override
    public void run()
    {
      if (attached)
        handleItemChange(this.item);
    }
  }

  protected void onVoicePrepare()
  {}

  /**
   * Only enables the banner; its visibility is set separately by activatePage and deactivatePage.
   */
  protected void showAd()
  {
    if (adBanner != null)
      adBanner.setEnabled(true);
  }

  /**
   * Service running with ads, or not running with ads, reloads the banner; running without ads
   * does nothing; not running without ads just enables it.
   */
  protected void updateAdBanner()
  {
    if (adBanner != null)
    {
      if (AdConfig.isServiceRunning())
      {
        if (AdConfig.hasAds())
          adBanner.reload();
      }
      else if (AdConfig.hasAds())
        adBanner.reload();
      else
        adBanner.setEnabled(true);
    }
  }

  /**
   * Called from destroy before references are cleared, so host and views are still reachable here.
   */
  protected abstract void onPageTeardown();
  protected abstract void onStockPageInit(int pageType);

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {}
  protected void onPageResult(int requestCode, int resultCode, Bundle data)
  {}

  protected abstract void onItemChanged(ConfigSetter.ItemInfo info);
  /**
   * Return false to reject the selection; the base class then resets the selector mode to this
   * type.
   */
  protected abstract boolean onSelectionChanged(int type,
                                                ListDataSource.RecordInfo item);

  /**
   * Empty hooks each run just before their host callback in the matching dispatch method; override
   * to prepare state.
   */
  protected void onReleasePrepare()
  {}

  protected void onSavePrepare()
  {}

  protected void onAddPrepare()
  {}

  protected void onCommandPrepare()
  {}

  protected void onFilterPrepare()
  {}

  protected void onAlertPrepare()
  {}

  protected void onMenuPrepare()
  {}

  protected void onSelectPrepare()
  {}

  protected void onSwitchPrepare()
  {}

  protected void onRefreshDonePrepare()
  {}

  protected void onPrintPrepare()
  {}

  protected void onPdfPrepare()
  {}

  protected void onEditPrepare()
  {}
  protected void onRefreshPrepare()
  {}

  protected void onKeyEnter()
  {}

  protected void onUpdatePrepare()
  {}

  private void getStyleType()
  {}

  protected abstract void onPageShown();

  protected abstract void onPageHidden();

  /**
   * Default answer returned through checkNavigable.
   */
  protected boolean isNavigable()
  {
    return true;
  }

  protected void onKeyBack()
  {}

  public final boolean isAutoRefresh()
  {
    return autoRefresh;
  }
  public int getPageType()
  {
    return pageType;
  }
  /**
   * Returns the title widget cast to its ConfigSetter view, or null before bind, when the host has
   * none, or after destroy.
   */
  protected final ConfigSetter getStockView()
  {
    return stockView;
  }
  protected final ListDataSource getSelector()
  {
    return selector;
  }
  /**
   * Both sizes are 0 when no page view is set.
   */
  protected final int getPageViewWidth()
  {
    return pageView != null ? pageView.getContentWidth() : 0;
  }
  protected final int getPageViewHeight()
  {
    return pageView != null ? pageView.getContentHeight() : 0;
  }
  /**
   * Re-applies the animation flag before showing content, then animates forward only if
   * autoRefresh is on and the page is still attached.
   */
  protected final void renderView(final View view, final ViewClickListener l)
  {
    if (null != pageView)
    {
      pageView.setAnimationEnabled(autoRefresh);
      pageView.showContent(view, l);
      if (autoRefresh && attached)
        pageView.animateForward();
    }
  }
  protected final Context getPageContext()
  {
    return pageView != null ? pageView.getContext() : null;
  }
  /**
   * Theme id 1 maps to 1; id 0 and any other id map to 0.
   */
  protected byte getMarketMode() {
    byte kind;
    byte theme = ColorScheme.getCurrent().getId();
    if (theme == 0)
      kind = 0;
    else if (theme == 1)
      kind = 1;
    else
      kind = 0;
    return kind;
  }

  protected final Activity getHostActivity()
  {
    return host != null ? host.getHostActivity(this) : null;
  }

  protected Context getHostContext()
  {
    return host != null ? host.getHostContext(this) : null;
  }

  /**
   * Reads the size from the shared ScreenScaleManager singleton, so every page gets the same value
   * for the same option.
   */
  protected float getScaledSize(int optionId)
  {
    return ScreenScaleManager.getInstance().getTextSize(optionId);
  }

  /**
   * The host is told first, then onExit fetches the views again and rebuilds the listeners, in
   * case the host changed them in response.
   */
  protected void showPage()
  {
    if (null != host)
      host.onPageFirstOpen(this);
    onExit();
  }
  protected void hidePage()
  {
    if (null != host)
      host.onPageHide(this);
    onExit();
  }
  /**
   * False without a host; bind calls it after assigning host, so the host's answer is used.
   */
  protected boolean hostAllowsPage() {
    if (null != host)
      return host.canPageOpen(this);
    return false;
  }
  /**
   * Updates the static mode shared by every page and notifies the host only on a real change;
   * setting the current value again is silent.
   */
  protected void setPageMode(int mode)
  {
    if (pageMode != mode)
    {
      pageMode = mode;
      if (null != host)
        host.onPageTypeChanged(this, pageMode);
    }
  }

  public final int getActionBarHeight()
  {
    return host != null ? host.getAndroidTopActionBarHeight() : 0;
  }

  /**
   * Acts only when AppInfo.getMaxRetryCount() returns 12; the host reloads first and the wiring is
   * then rebuilt through onExit.
   */
  protected void updatePageOnTrade()
  {
    if (AppInfo.getMaxRetryCount() == 12)
    {
      if (null != host)
        host.onPageReload(this);
      onExit();
    }
  }

  /**
   * Same as updatePageOnTrade, but it also returns early when the ad service is running without
   * ads.
   */
  protected void updatePageOnTradeGuarded()
  {
    if (AppInfo.getMaxRetryCount() != 12)
      return;
    
    if (AdConfig.isServiceRunning())
    {
      if (!AdConfig.hasAds())
        return;
    }
      
    if (null != host)
      host.onPageReload(this);
    onExit();
  }

  /**
   * The three public menu entries forward to overridable hooks so subclasses never override the
   * public API.
   */
  public void onCreateOptionsMenu(FlagPair result, android.view.Menu menu)
  {
    onCreateMenu(result, menu);
  }

  public void onPrepareOptionsMenu(FlagPair result, android.view.Menu menu)
  {
    onPrepareMenu(result, menu);
  }

  public void onOptionsItemSelected(FlagPair result, android.view.MenuItem item)
  {
    onMenuItemSelected(result, item);
  }

  /**
   * By default each menu hook sets pinned to false on the result; subclasses override them to
   * handle menus.
   */
  protected void onCreateMenu(FlagPair result, Menu menu)
  { result.setPinned(false); }

  protected void onPrepareMenu(FlagPair result, Menu menu)
  { result.setPinned(false); }

  protected void onMenuItemSelected(FlagPair result, MenuItem item)
  { result.setPinned(false); }

  /**
   * Shorthand for navigateToWithFlag with action 0.
   */
  protected final void navigateTo(int pageId, GridCell params)
  {
    navigateToWithFlag(pageId, params, 0);
  }
  /**
   * Analytics and tracking run only when AppInfo.getMaxRetryCount() returns 12 and the target page
   * has a registered title; the request itself always goes to the host when one is set.
   */
  protected final void navigateToWithFlag(int pageId, GridCell params, int action)
  {
    String value = "USER_ID:" + _BmsApi.GetSerialNumber();
    if (AppInfo.getMaxRetryCount() == 12)
    {
      String idx = PageTitleRegistry.titles.get(pageId);
      if (null != idx)
      {
        if (MainActivity.getAnalytics() != null)
        {
          Bundle bundle = new Bundle();
          bundle.putString("pagename", idx);
          MainActivity.getAnalytics().logEvent("atom_switchpage", bundle);
        }
        
        // The conversion event is sent only when the target is page 6, 10 or 13, the source item
        // id is one of the listed ids and has a title, a snapshot is ready, and its service id is
        // 1, 5 or 6.
        if ((pageId == 6 || pageId == 10 || pageId == 13) && null != params
            && (params.itemId == 1 || params.itemId == 12 || params.itemId == 15 || params.itemId == 42
                || params.itemId == 52 || params.itemId == 22 || params.itemId == 21 || params.itemId == 24
                || params.itemId == 26))
        {
          String jdx = PageTitleRegistry.titles.get(params.itemId);
          if (null != jdx && SelectionStore.isReady())
          {
            DisplayState data = new DisplayState();
            SelectionStore.copySnapshotTo(data);
            
            if (data.serviceId == 1 || data.serviceId == 5 || data.serviceId == 6)
            {
              String region = TrackingHelper.getStockName(data.serviceId, data.stockSeq);
              TrackingHelper.trackEvent("商品點擊轉換", jdx + "->" + idx, region);
            }
          }
        }
      }
    }
    
    if (null != host) {
      // Null params are replaced with a cell that carries this page's type, so the host always
      // gets non-null params that name the requesting page.
      if (null == params)
        params = new GridCell(getPageType(), 0, 0, 0, null);
    	host.onPageRequest(this, pageId, params, action);
    }
  }
  
  protected final void notifyPageReady()
  {
    if (null != host)
      host.onPageReady(this);
  }
  
  /**
   * Sets autoRefresh, which renderView reads to decide whether to animate.
   */
  protected final void setAutoRefresh(boolean visible)
  {
    this.autoRefresh = visible;
  }
  
  /**
   * Only records the pair; nothing is sent until package code reads it through getPendingArgs and
   * passes it to dispatchArgs.
   */
  protected final void setCommandBarVisibility2(int pageType, Bundle params)
  {
    pendingArgs = new PendingArgs(pageType, params);
  }
  
  protected final void notifyStateChange(boolean enabled)
  {
    if (null != host)
      host.onPageEnabledChanged(this, enabled);
  }

  protected final void notifyVisibility(boolean visible)
  {
    if (null != host)
      host.onPageVisibilityChanged(this, visible);
  }

  protected final void notifyDrawn()
  {
    if (null != host)
      host.onPageDrawn(this);
  }
  
  protected final void notifyLeave()
  {
    if (null != host)
      host.onPageLeave(this);
  }

  boolean checkNavigable()
  {
    return isNavigable();
  }

  /**
   * Reports the shared pageMode to the host on each activation, so a page's mode is applied again
   * when it becomes visible.
   */
  void activatePage()
  {
    if (!visible)
    {
      visible = true;
      if (null != host)
        host.onPageTypeChanged(this, pageMode);
      if (null != adBanner)
        adBanner.setVisible(true);
      onPageShown();
    }
  }

  /**
   * Hides the banner before onPageHidden, mirroring activatePage.
   */
  void deactivatePage()
  {
    if (visible)
    {
      visible = false;
      if (null != adBanner)
        adBanner.setVisible(false);
      onPageHidden();
    }
  }

  public Marker getPageInfo()
  {
    return pageInfo;
  }
  
  public GridCell getPageParams()
  {
    return pageParams;
  }
  
  /**
   * Default ignores speech events; subclasses override to react while this page owns the
   * SpeechManager.
   */
  @Override
  public void onSpeechEvent(String msg, int options) {}
  
  /**
   * Despite its name, this passes both strings to the shared SpeechManager's speak; flushTracking
   * below stops it.
   */
  protected void trackEvent(String category, String action) {
    if (pageManager != null)
      pageManager.speak(category, action);
  }
  
  protected void flushTracking() {
    if (pageManager != null)
      pageManager.stop();
  }
  
  /**
   * Delay passed to the ad banner's setTimeout when the banner is enabled in onExit.
   */
  private static final int SHOW_AD_DELAY = 5000;
  /**
   * Shared by all pages and created again through getInstance in each bind.
   */
  private static SpeechManager pageManager;
  /**
   * The page whose callback is installed on pageManager; checked in clearReferences.
   */
  private static BaseStockPage speechOwner;
  /**
   * Starts at -1 so the first page, with -1 modulo a positive frequency being nonzero, does not
   * show the banner; advanced in onExit on each page type change.
   */
  private static int switchCount = -1;
  private static int lastPageType = -1;
  
  final PendingArgs getPendingArgs()
  {
    return pendingArgs;
  }

  /**
   * Copied from params.position in bind; read by package code through getTabIndex.
   */
  private int tabIndex;
  final int getTabIndex() {
    return tabIndex;
  }
  
  /**
   * args must be non-null; the stored page id goes in the resultCode position and the stored
   * Bundle as data.
   */
  final void dispatchArgs(int requestCode, PendingArgs args)
  {
    onPageResult(requestCode, args.pageId, args.pageArgs);
  }

  final void dispatchActivityResult(int requestCode, int resultCode,
                                    Intent data)
  {
    onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Delegates to SelfStockAdder with the host activity, which is null before bind and after
   * destroy.
   */
  protected final void showDialog(int type, int param1, int param2)
  {
    SelfStockAdder.addToSelfSelect(getHostActivity(), type, param1, param2);
  }
  
  /**
   * Runs at the end of bind; when the count check passes and the guide registry allows it, this
   * navigates to page 77 with action 1 and params built from this page's type.
   */
  public final void showPromoIfNeeded()
  {
    if (AppInfo.getMaxRetryCount() == 12 && GuideTipRegistry.showGuideOnce(getPageType(), getHostContext()))
      navigateToWithFlag(77, new GridCell(getPageType(), 0, 0, 0, null), 1);
  }

  /**
   * Lets outside code trigger host.onPageOpen on the handler thread; does nothing after destroy.
   */
  public final void postOpen()
  {
    if (null != handler)
      handler.post(new OpenRunnable());
  }

  /**
   * Returns true only if the stock is found in the user's list for page 86, 90 or 94; any other
   * page id reads nothing and returns false.
   */
  protected boolean processSelectedStocks(int pageId, int serviceType, int stockSeq)
  {
    final ArrayList<SelectItemPro> list = new ArrayList<>();
    boolean found = false;
    // Two list indexes, 0 and 1, are read into the same list, and the search stops at the first
    // index where the pair is found.
    for (byte i = 0; i < 2; ++i)
    {
      if (pageId == 86)
        USER_SELECT_LIST_DBLOADER.readUserSelectedIntlPro(list, i);
      else if (pageId == 94)
        USER_SELECT_LIST_DBLOADER.readUserSelectedCNPro(list, i);
      else if (pageId == 90)
        USER_SELECT_LIST_DBLOADER.readUserSelectedHKlPro(list, i);

      for (int j = 0; j < list.size(); ++j)
      {
        // A match needs both the service id and the sequence number to be equal.
        if (list.get(j).serviceID == serviceType && list.get(j).stockSeq == stockSeq)
        {
          found = true;
          break;
        }
      }
      if (found)
        break;
    }

    // On a match the snapshot holds every entry the list holds, not only the match; for example,
    // three entries give count 3 and parallel arrays of length 3.
    if (found)
    {
      final DisplayState data = new DisplayState();
      data.serviceId = serviceType;
      data.stockSeq = stockSeq;
      data.count = list.size();
      data.serviceIds = new int[data.count];
      data.stockSeqs = new int[data.count];
      for (int j = 0; j < data.count; ++j)
      {
        data.serviceIds[j] = list.get(j).serviceID;
        data.stockSeqs[j] = list.get(j).stockSeq;
      }

      // Each source page sets its own selection mode (19, 20 or 21), stores the snapshot and opens
      // page 88 with action 1 and a cell that names the source page.
      if (pageId == 86)
      {
        SelectionStore.setMode(19);
        SelectionStore.setSnapshot(data);
        navigateToWithFlag(88, new GridCell(86), 1);
      }
      else if (pageId == 90)
      {
        SelectionStore.setMode(20);
        SelectionStore.setSnapshot(data);
        navigateToWithFlag(88, new GridCell(90), 1);
      }
      else if (pageId == 94)
      {
        SelectionStore.setMode(21);
        SelectionStore.setSnapshot(data);
        navigateToWithFlag(88, new GridCell(94), 1);
      }
    }
    return found;
  }
    
}
