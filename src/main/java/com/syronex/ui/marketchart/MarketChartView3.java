/*
 * Hosts a title bar, a stock chart and a touch overlay in one RelativeLayout child, and keeps a
 * list of (service id, stock seq) pairs plus the currently selected pair. The constructor seeds
 * the list with one pair. onMeasure records the size and rebuilds the children. The first refresh
 * call syncs the list into the title bar, builds the layout and posts message 1112 to the owner's
 * handler, and later calls only invalidate. Title-bar selection changes go to the chart and post
 * the same message. The chart and overlay post to uiHandler, which shows the overlay, fades it out
 * on timers and hides it.
 */
package com.syronex.ui.marketchart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syronex.ui.common.DisplayState;
import com.syronex.ui.etenwidget.flingtitlebar.FlingEvent;
import com.syronex.ui.etenwidget.flingtitlebar.FlingListener;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBar;
import com.syronex.ui.stkchart.ZoneControlView;
import com.syronex.ui.stkchart.StockChartView2;

import java.util.Arrays;

public class MarketChartView3 extends LinearLayout {
   private Context context;
   private FlingTitleBar titleBar = null;
   private StockChartView2 stockChart = null;
   private ZoneControlView floatWindow = null;
   /**
    * Snapshot built by syncSubscription from the current pair and the first count list entries. It
    * stays null until the first refresh or loadSubscription.
    */
   private DisplayState subscription = null;
   private int backgroundColor = Color.TRANSPARENT;
   /**
    * Receives what=1112 after a selection change and after the first refresh. When it is null, no
    * notice is sent.
    */
   private Handler callbackHandler;
   /**
    * These four values reach the chart only through setTextSizes in layoutChildren. Changing them
    * through setChartMargins takes effect at the next rebuild.
    */
   private float chartParamA = 16.0f;
   private float chartParamB = 16.0f;
   private float chartParamC = 16.0f;
   private float chartParamD = 16.0f;
   /**
    * Set by onWindowVisibilityChanged. It gates pauseChart and resumeChart.
    */
   private boolean windowVisible = true;
   /**
    * Last measured size. While either value is 0, layoutChildren does nothing.
    */
   private int viewWidth = 0;
   private int viewHeight = 0;
   /**
    * Capacity of both id arrays. It grows only in steps of 1024 through settingBuff.
    */
   private int bufferSize = 1024;
   /**
    * Cleared by the first refresh, even when layoutChildren could not build anything yet.
    */
   private boolean needsInit = true;
   private int currentServiceID = Integer.MIN_VALUE;
   private int currentStockSeq = Integer.MIN_VALUE;
   /**
    * Parallel arrays: entry i of each forms one pair. Only the first count entries are meaningful.
    */
   private int[] serviceIDs;
   private int[] stockSeqs;
   private ContentLayout contentLayout;
   private int count;
   /**
    * Resource ids looked up by name at construction. getIdentifier returns 0 when no drawable has
    * that name, and loading an animation with 0 then fails.
    */
   private int stopAnimId;
   private int fadeOutAnimId;

   public MarketChartView3(Context context) {
      this(context, null);
   }

   public MarketChartView3(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
      this.context = context;
      this.stopAnimId = this.context.getResources().getIdentifier("toolbtn_stop_anim", "drawable", this.context.getPackageName());
      this.fadeOutAnimId = this.context.getResources().getIdentifier("toolbtn_fade_out", "drawable", this.context.getPackageName());
      this.titleBar = new FlingTitleBar(this.context, null);
      this.titleBar.setListener(new FlingListener() {
         @Override
         public void onStockChanged(FlingEvent event, int sid, int sq) {
            // Reacts only when the pair differs, so reselecting the same stock sends no message.
            if (MarketChartView3.this.currentServiceID != sid || MarketChartView3.this.currentStockSeq != sq) {
               MarketChartView3.this.currentServiceID = sid;
               MarketChartView3.this.currentStockSeq = sq;
               if (MarketChartView3.this.stockChart != null) {
                  // Before the first layout there is no chart. The pair is still stored and
                  // applied when layoutChildren creates the chart.
                  MarketChartView3.this.stockChart.setStock(MarketChartView3.this.currentServiceID, MarketChartView3.this.currentStockSeq);
               }

               // Notify the owner handler about the new selection
               if (MarketChartView3.this.callbackHandler != null) {
                  Message message = new Message();
                  message.what = 1112;
                  MarketChartView3.this.callbackHandler.sendMessage(message);
               }
            }
         }

         @Override
         public void onAlarmClick(FlingEvent event, int first, int second) {
         }
      });
      // The only child of this LinearLayout. Every visible part is placed inside it with absolute
      // margins.
      this.contentLayout = new ContentLayout(this.context);
      this.addView(this.contentLayout);
      this.serviceIDs = new int[this.bufferSize];
      this.stockSeqs = new int[this.bufferSize];
      // Seeds the list with a single entry that matches the current pair, so count is 1.
      this.currentServiceID = 1;
      this.currentStockSeq = 5;
      this.count = 1;
      Arrays.fill(this.serviceIDs, 0);
      Arrays.fill(this.stockSeqs, 0);
      this.serviceIDs[0] = this.currentServiceID;
      this.stockSeqs[0] = this.currentStockSeq;
      // getWidth is still 0 inside a constructor, so the real width arrives through onMeasure.
      this.viewWidth = this.getWidth();
   }

   /**
    * Stops chart updates only while the window is not visible. When it is visible, this returns
    * without touching the chart.
    */
   public void pauseChart() {
      if (this.windowVisible) {
         return;
      }

      if (this.stockChart != null) {
         this.stockChart.stopUpdates();
      }
   }

   /**
    * On the first call this builds the layout once. If no size has been measured yet,
    * layoutChildren returns early, and the chart is built later when onMeasure sees a new size.
    */
   public void refresh() {
      if (this.needsInit) {
         if (this.subscription == null) {
            // The subscription is still null here only if loadSubscription was never called.
            this.syncSubscription();
         }
         this.layoutChildren();
         this.needsInit = false;
         if (this.callbackHandler != null) {
            Message message = new Message();
            message.what = 1112;
            this.callbackHandler.sendMessage(message);
         }
         return;
      }

      this.invalidate();
   }

   /**
    * Raises bufferSize by 1024 at least once until it reaches size_. For example, 1024 with size_
    * 2500 becomes 2048, then 3072. Both arrays are replaced with zeroed ones of that length, and
    * their old contents are dropped, so the caller must refill them.
    */
   private void settingBuff(int size_) {
      int i;
      do {
         this.bufferSize += 1024;
         i = this.bufferSize;
      }
      while (i < size_);
      this.serviceIDs = null;
      this.stockSeqs = null;
      this.serviceIDs = new int[i];
      this.stockSeqs = new int[i];
      Arrays.fill(this.serviceIDs, 0);
      Arrays.fill(this.stockSeqs, 0);
   }

   /**
    * Reuses or creates the snapshot and gives it fresh arrays of exactly count entries. Later
    * writes to serviceIDs and stockSeqs therefore do not reach it. The title bar then reloads its
    * list from the snapshot.
    */
   private void syncSubscription() {
      if (this.subscription == null) {
         this.subscription = new DisplayState();
      }
      else {
         this.subscription.reset();
      }

      this.subscription.serviceId = this.currentServiceID;
      this.subscription.stockSeq = this.currentStockSeq;
      this.subscription.count = this.count;
      // A negative count makes these allocations throw NegativeArraySizeException. A count of 0
      // gives empty arrays.
      this.subscription.serviceIds = new int[this.count];
      this.subscription.stockSeqs = new int[this.count];

      for (int i = 0; i < this.count; ++i) {
         this.subscription.serviceIds[i] = this.serviceIDs[i];
         this.subscription.stockSeqs[i] = this.stockSeqs[i];
      }

      this.titleBar.loadSelectList(this.subscription, false);
   }

   /**
    * state must not be null. Its count replaces the list length and its pair becomes the current
    * selection.
    */
   public void loadSubscription(DisplayState state) {
      Arrays.fill(this.serviceIDs, 0);
      Arrays.fill(this.stockSeqs, 0);
      this.currentServiceID = state.serviceId;
      this.currentStockSeq = state.stockSeq;
      this.count = state.count;
      int i = this.count;
      // The buffers are enlarged before copying so they can hold count entries. state.serviceIds and
      // state.stockSeqs must hold at least that many.
      if (i > this.bufferSize) {
         this.settingBuff(i);
      }

      for (i = 0; i < this.count; ++i) {
         this.serviceIDs[i] = state.serviceIds[i];
         this.stockSeqs[i] = state.stockSeqs[i];
      }

      // Refreshes the snapshot and the title bar's list. The chart is not told here, so it keeps
      // its stock until the next layoutChildren or title-bar change.
      this.syncSubscription();
   }

   public void onPositionChanged(int x, int y) {
   }

   /**
    * Skips setBackgroundColor when the color is unchanged.
    */
   public void setBkColor(int color) {
      if (this.backgroundColor != color) {
         this.backgroundColor = color;
         this.setBackgroundColor(this.backgroundColor);
      }
   }

   public void setHandler(Handler handler) {
      this.callbackHandler = handler;
   }

   public void setChartMargins(float first, float second, float third, float fourth) {
      this.chartParamA = first;
      this.chartParamB = second;
      this.chartParamC = third;
      this.chartParamD = fourth;
   }

   /**
    * Rebuilds all three children from the measured size. For example, with width 480, height 800
    * and a bar height of 60: k = 478 and j = 738. The title bar sits at (1,1) with size 478x60,
    * and the chart and overlay both sit at (1,63) with size 478x738. The overlay is added last, so
    * it draws over the chart.
    */
   private void layoutChildren() {
      if (this.contentLayout == null) {
         return;
      }

      if (this.viewWidth != 0 && this.viewHeight != 0) {
         int i = FlingTitleBar.getBarHeight(this.context);
         int j = this.viewHeight - i - 2;
         int k = this.viewWidth - 2;
         // The same titleBar instance is added again below. Removing all views first detaches it,
         // because adding a view that already has a parent throws IllegalStateException.
         this.contentLayout.removeAllViews();
         if (this.stockChart != null) {
            // Stops the old chart's updates before it is dropped and replaced.
            this.stockChart.stopUpdates();
            this.stockChart = null;
         }

         if (this.floatWindow != null) {
            this.floatWindow = null;
         }

         this.stockChart = new StockChartView2(this.context);
         // Chart and overlay both post their touch events to uiHandler, which coordinates the two.
         this.stockChart.setHandler(this.uiHandler);
         this.stockChart.setTextSizes(this.chartParamA, this.chartParamB, this.chartParamC, this.chartParamD);
         this.stockChart.setDataType(2);
         this.stockChart.setBidAskType(0);
         this.stockChart.setPadding(5, 5, 5, 5);
         this.stockChart.setStock(this.currentServiceID, this.currentStockSeq);
         this.floatWindow = new ZoneControlView(this.context);
         this.floatWindow.setHandle(this.uiHandler);
         RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(k, i);
         titleParams.leftMargin = 1;
         titleParams.topMargin = 1;
         this.contentLayout.addView(this.titleBar, titleParams);
         RelativeLayout.LayoutParams chartParams = new RelativeLayout.LayoutParams(k, j);
         chartParams.leftMargin = 1;
         chartParams.topMargin = i + 3;
         this.contentLayout.addView(this.stockChart, chartParams);
         RelativeLayout.LayoutParams windowParams = new RelativeLayout.LayoutParams(k, j);
         windowParams.leftMargin = 1;
         windowParams.topMargin = i + 3;
         this.contentLayout.addView(this.floatWindow, windowParams);
         this.invalidate();
      }
   }

   public void resetChart() {
      if (this.stockChart != null) {
         this.stockChart.resetToLatest();
      }
   }

   public int getServiceID() {
      return this.currentServiceID;
   }

   public int getStockSeq() {
      return this.currentStockSeq;
   }

   public int getCount() {
      return this.count;
   }

   /**
    * Returns the live internal array, not a copy. Its length is bufferSize, only the first count
    * entries are valid, and it is replaced by settingBuff or nulled by release.
    */
   public int[] getServiceIDBuf() {
      return this.serviceIDs;
   }

   public int[] getStockSeqBuf() {
      return this.stockSeqs;
   }

   public void resetTitleBar() {
      if (this.titleBar != null) {
         this.titleBar.refresh();
      }
   }

   /**
    * Afterwards the buffers are null, so loadSubscription and the buffer getters cannot be used
    * again.
    */
   public void release() {
      this.titleBar.release();
      this.removeAllViews();
      this.contentLayout = null;
      this.serviceIDs = null;
      this.stockSeqs = null;
   }

   /**
    * Resumes the chart only while the window is visible.
    */
   public void resumeChart() {
      if (!this.windowVisible) {
         return;
      }

      if (this.stockChart != null) {
         this.stockChart.resume();
      }
   }

   @Override
   protected void onMeasure(int x, int y) {
      // Takes the spec sizes whatever the measure mode is.
      int l = MeasureSpec.getSize(x);
      int k = MeasureSpec.getSize(y);
      // Rebuilds only when the size actually changes, so repeated measure passes do not recreate
      // the chart.
      if (this.viewWidth != l || this.viewHeight != k) {
         this.viewWidth = l;
         this.viewHeight = k;
         this.layoutChildren();
      }

      super.onMeasure(x, y);
   }

   public void setScreenState(int state) {
   }

   @Override
   protected void onWindowVisibilityChanged(int visibility) {
      // INVISIBLE and GONE both count as not visible.
      if (visibility == View.VISIBLE) {
         this.windowVisible = true;
      }
      else {
         this.windowVisible = false;
      }

      super.onWindowVisibilityChanged(visibility);
   }

   // Drives the touch overlay: shows it, fades it out after a delay and hides it again.
   public Handler uiHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         // Codes 0 and 5 to 8 show the overlay and cancel pending timers. Codes 5 to 8 first move
         // the chart, then start a 1 s timer for code 2. Code 1 starts that timer alone. Code 2
         // starts the fade and schedules code 3 after 2 s. Code 3 hides the overlay. For example,
         // code 6 at t=0 fades at 1000 ms and hides at 3000 ms.
         switch (msg.what) {
            case 0: {
               // Both views exist only after layoutChildren has run, so earlier messages are
               // ignored.
               if (MarketChartView3.this.floatWindow == null || MarketChartView3.this.stockChart == null) {
                  break;
               }
               Rect floatRect = MarketChartView3.this.stockChart.getFloatRect();
               MarketChartView3.this.stockChart.setTouchFlag(true);
               // Drops any pending code 2 or 3, so a new touch keeps the overlay shown. Code 0
               // schedules no fade itself; a later code 1 starts the timer.
               MarketChartView3.this.uiHandler.removeCallbacksAndMessages(null);
               Animation animation = AnimationUtils.loadAnimation(MarketChartView3.this.context, MarketChartView3.this.stopAnimId);
               // Places the overlay over the area the chart reports for it before showing it.
               MarketChartView3.this.floatWindow.setWindowRect(floatRect);
               MarketChartView3.this.floatWindow.setTouchFlag(true);
               MarketChartView3.this.floatWindow.startAnimation(animation);
               MarketChartView3.this.floatWindow.invalidate();
               break;
            }

            case 1: {
               if (MarketChartView3.this.floatWindow == null) {
                  break;
               }
               MarketChartView3.this.uiHandler.sendEmptyMessageDelayed(2, 1000);
               break;
            }

            case 2: {
               if (MarketChartView3.this.floatWindow == null) {
                  break;
               }
               MarketChartView3.this.uiHandler.sendEmptyMessageDelayed(3, 2000);
               Animation animation = AnimationUtils.loadAnimation(MarketChartView3.this.context, MarketChartView3.this.fadeOutAnimId);
               MarketChartView3.this.floatWindow.startAnimation(animation);
               break;
            }

            case 3: {
               if (MarketChartView3.this.floatWindow == null || MarketChartView3.this.stockChart == null) {
                  break;
               }
               MarketChartView3.this.stockChart.setTouchFlag(false);
               // Clears the queue so a stale code 2 or 3 cannot replay after hiding.
               MarketChartView3.this.uiHandler.removeCallbacksAndMessages(null);
               MarketChartView3.this.floatWindow.setTouchFlag(false);
               MarketChartView3.this.floatWindow.invalidate();
               break;
            }

            case 4: {
               if (MarketChartView3.this.floatWindow == null) {
                  break;
               }
               // Passes both message arguments unchanged to the overlay.
               MarketChartView3.this.floatWindow.sendZoneMessage(msg.arg1, msg.arg2);
               break;
            }

            case 5: {
               if (MarketChartView3.this.floatWindow == null || MarketChartView3.this.stockChart == null) {
                  break;
               }
               MarketChartView3.this.stockChart.scrollToNewest();
               MarketChartView3.this.stockChart.setTouchFlag(true);
               MarketChartView3.this.uiHandler.removeCallbacksAndMessages(null);
               Animation animation = AnimationUtils.loadAnimation(MarketChartView3.this.context, MarketChartView3.this.stopAnimId);
               MarketChartView3.this.floatWindow.setTouchFlag(true);
               MarketChartView3.this.floatWindow.startAnimation(animation);
               MarketChartView3.this.floatWindow.invalidate();
               // Starts the same fade timer as code 1, so the overlay fades 1 s after the chart
               // action and hides 2 s after that.
               MarketChartView3.this.uiHandler.sendEmptyMessageDelayed(2, 1000);
               break;
            }

            case 6: {
               if (MarketChartView3.this.floatWindow == null || MarketChartView3.this.stockChart == null) {
                  break;
               }
               MarketChartView3.this.stockChart.pageBack();
               MarketChartView3.this.stockChart.setTouchFlag(true);
               MarketChartView3.this.uiHandler.removeCallbacksAndMessages(null);
               Animation animation = AnimationUtils.loadAnimation(MarketChartView3.this.context, MarketChartView3.this.stopAnimId);
               MarketChartView3.this.floatWindow.setTouchFlag(true);
               MarketChartView3.this.floatWindow.startAnimation(animation);
               MarketChartView3.this.floatWindow.invalidate();
               MarketChartView3.this.uiHandler.sendEmptyMessageDelayed(2, 1000);
               break;
            }

            case 7: {
               if (MarketChartView3.this.floatWindow == null || MarketChartView3.this.stockChart == null) {
                  break;
               }
               MarketChartView3.this.stockChart.pageForward();
               MarketChartView3.this.stockChart.setTouchFlag(true);
               MarketChartView3.this.uiHandler.removeCallbacksAndMessages(null);
               Animation animation = AnimationUtils.loadAnimation(MarketChartView3.this.context, MarketChartView3.this.stopAnimId);
               MarketChartView3.this.floatWindow.setTouchFlag(true);
               MarketChartView3.this.floatWindow.startAnimation(animation);
               MarketChartView3.this.floatWindow.invalidate();
               MarketChartView3.this.uiHandler.sendEmptyMessageDelayed(2, 1000);
               break;
            }

            case 8: {
               if (MarketChartView3.this.floatWindow == null || MarketChartView3.this.stockChart == null) {
                  break;
               }
               MarketChartView3.this.stockChart.jumpToLatest();
               MarketChartView3.this.stockChart.setTouchFlag(true);
               MarketChartView3.this.uiHandler.removeCallbacksAndMessages(null);
               Animation animation = AnimationUtils.loadAnimation(MarketChartView3.this.context, MarketChartView3.this.stopAnimId);
               MarketChartView3.this.floatWindow.setTouchFlag(true);
               MarketChartView3.this.floatWindow.startAnimation(animation);
               MarketChartView3.this.floatWindow.invalidate();
               MarketChartView3.this.uiHandler.sendEmptyMessageDelayed(2, 1000);
               break;
            }
         }

         super.handleMessage(msg);
      }
   };

   /**
    * Plain RelativeLayout with no added behavior. Children are placed only through the margins set
    * in layoutChildren.
    */
   private class ContentLayout extends RelativeLayout {
      public ContentLayout(Context context) {
         super(context);
      }
   }
}
