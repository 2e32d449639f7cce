/*
 * Builds a layered frame over one chart view and forwards the toolHandler created in the
 * constructor to each child, plus any frameHandler given later. toolHandler's callback works as a
 * message-driven timeline for the tool panel. A press message starts a scroll that reposts itself
 * every 200 ms. A release message scrolls once and queues message 1 after 1000 ms. Message 1 plays
 * the fade and queues message -1 after 2000 ms, which empties the queue and hides the panel. A
 * separate hideHandler hides the scope 2000 ms after the last showScope, and parentHandler must be
 * set before that happens.
 */
package com.syronex.ui.stktech;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * Frame stacking the chart, the tool panel, the change button and, unless mainChartType is 6, a scope
 * view over the bottom quarter. toolHandler drives the tool panel's show, fade and repeat-scroll
 * cycle.
 */
public class ToolbarOverlay extends FrameLayout{
  /**
   * Delay before hideRunnable fires; each showScope call restarts it.
   */
  private final int hideDelayMs = 2000;

  private Context context;
  private Handler parentHandler;
  private Handler toolHandler;
  private Handler frameHandler;
  private StkTechPanel config; //tech config

  private TechChartView scopeView; //scope view
  private KLineView mainPanel;
  private TechToolPanel toolPanel;
  private Button changeButton;

  private TechDataSource data; //data source

  /**
   * Set true by showScope and cleared only by hideRunnable, so hideScope alone leaves it true.
   */
  private boolean scopeVisible; // true:scope show   false:scope hide

  public ToolbarOverlay(Context context, StkTechPanel config, TechDataSource data, int width, int height) {
    super(context);
    frameHandler = null;
    parentHandler = null;
    toolHandler = null;
    scopeView = null;
    mainPanel = null;
    toolPanel = null;
    changeButton = null;
    scopeVisible = false;

    this.context = context;
    this.config = config;
    this.data = data;
    // Must run before initViews, which hands toolHandler to each child view it creates.
    initToolHandler();

    initViews(width, height, true);
    measure(width, height);

    // A color of 0 is fully transparent, so only the children show.
    setBackgroundColor(0);
  }

  private void initViews(int width, int height, boolean showScroll){
    int tempValue = config.valueTextSize;
    // COMPLEX_UNIT_PX returns the value unchanged, so padding equals valueTextSize; for example,
    // 24 gives 24.
    int padding =  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, (float)tempValue , getResources().getDisplayMetrics());

    mainPanel = new KLineView(context ,this, config, data, width, height);
    mainPanel.setToolPanelHandler(toolHandler);
    this.addView(mainPanel);

    toolPanel = new TechToolPanel(context, config);
    toolPanel.setToolPanelHandler(toolHandler);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT ,ViewGroup.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.BOTTOM|Gravity.CENTER;
    // Lifts the panel above the scope strip, which is height/4 tall; for example, height 800 and
    // padding 24 give 224.
    params.bottomMargin = height/4 + padding;
    this.addView(toolPanel, params);

    // Looks the drawable up by name at runtime, so renaming the resource breaks the lookup.
    int identifier = context.getResources().getIdentifier("change_button","drawable",context.getPackageName());
    changeButton = new Button(context);
    changeButton.setBackgroundResource(identifier);
    changeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // frameHandler must be set through setFrameHandler before the first click, because the
        // message targets it.
        Message message = Message.obtain(frameHandler);
        message.what = 4; // block change
        message.arg1 = 1;
        message.sendToTarget();
        toolPanel.updateButtonImagesForBlockMove();
        changeButton.setVisibility(View.INVISIBLE);
      }
    });
    // A square button with padding-sized sides, aligned to the end edge with a 1 px right margin.
    FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(padding, padding, Gravity.END);
    buttonParams.rightMargin = 1;
    this.addView(changeButton, buttonParams);
    // Starts hidden; showChangeButton reveals it, and a click or toolHandler case 8 hides it
    // again.
    changeButton.setVisibility(View.INVISIBLE);

    // scopeView stays null when mainChartType is 6, so its users check for null.
    if(showScroll == true && config.mainChartType != 6) {
      // Matches the height/4 strip reserved under the tool panel; for example, padding 24 gives 28
      // after truncating 28.8.
      scopeView = new TechChartView(context, config, data, width, height/4, (int)(padding* 1.2));
      scopeView.setLayoutParams(new FrameLayout.LayoutParams(width, height/4, Gravity.BOTTOM));
      scopeView.setToolHandler(toolHandler);
      // Stays hidden until showScope makes it visible.
      scopeView.setVisibility(View.INVISIBLE);
      this.addView(scopeView);
    }
  }

  /**
   * set a message handler to frame
   * @param frameHandler  message handler to frame
   */
  public void setFrameHandler(Handler frameHandler){
    this.frameHandler = frameHandler;
    // Children exist from the constructor on, so forwarding works whenever this is called;
    // scopeView may be null.
    if(mainPanel != null) mainPanel.setFrameHandler(this.frameHandler);
    if(toolPanel != null) toolPanel.setFrameHandler(this.frameHandler);
    if(scopeView != null) scopeView.setFrameHandler(this.frameHandler);
  }

  public void setParentHandler(Handler handler){
    this.parentHandler = handler;
  }

  public void setTouchDelegate(KLineView.ChartTouchListener delegate){
    if(mainPanel != null){
      mainPanel.setTouchDelegate(delegate);
    }
  }

  public void setScopeTouchDelegate(TechChartView.ScopeTouchDelegate delegate){
    if(scopeView != null) {
      scopeView.setScopeTouchDelegate(delegate);
    }
  }

  public void showChangeButton(){
    if(changeButton != null) {
      changeButton.setVisibility(View.VISIBLE);
    }
  }

  public void release(){
    // Cancels the pending auto hide before the handler reference is dropped; showScope and
    // hideScope then cannot be used.
    hideHandler.removeCallbacks(hideRunnable);
    hideHandler = null;
    context = null;
    frameHandler = null;
    parentHandler = null;
    // Empties the queue so no scroll or fade message runs against the fields nulled here.
    toolHandler.removeCallbacksAndMessages(null);
    toolHandler = null;
    config = null;
    data = null;
    // The main panel releases its own resources before the reference is dropped.
    this.mainPanel.release();
    mainPanel = null;
    toolPanel = null;
  }

  public void pausePanel(){
    this.mainPanel.refresh();
  }

  public void resumePanel(){
    this.mainPanel.requestRedraw();
  }

  public boolean getScopeViewIsShow(){
    // Reports the flag, not the scope view's actual visibility.
    return scopeVisible;
  }

  /**
   * get Scope View absolute rectangle
   * @return get Scope View absolute rectangle
   */
  public Rect getAbsScopeRect(){
    // Throws when no scope view was created (mainChartType 6).
    return scopeView.getAbsScopeRect();
  }

  /**
   * show the scope view and schedule its auto hide
   */
  public void showScope(){
    // The timer restarts before the null check, so even without a scope, hideRunnable later clears
    // scopeVisible.
    hideHandler.removeCallbacks(hideRunnable);
    hideHandler.postDelayed(hideRunnable, hideDelayMs);
    if (scopeView == null) {
      return;
    }
    // When showAllKbar is false, the scope is kept invisible, yet it is still refreshed and
    // scopeVisible still becomes true.
    if(config.showAllKbar) {
      if (scopeView.getVisibility() != View.VISIBLE) {
        scopeView.setVisibility(View.VISIBLE);
      }
    } else {
      scopeView.setVisibility(View.INVISIBLE);
    }
    scopeView.refresh();
    scopeVisible = true;
  }

  /**
   * hide the scope view
   */
  public void hideScope(){
    // Stops the pending auto hide, so hideRunnable will not reset scopeVisible for this show.
    hideHandler.removeCallbacks(hideRunnable);
    if (scopeView == null) {
      return;
    }
    if (scopeView.getVisibility() == View.VISIBLE) {
      scopeView.setVisibility(INVISIBLE);
      // Sent only when the scope actually was visible.
      parentHandler.sendEmptyMessage(65); // set lower panel visible
    }
  }

  /**
   * Field initializers run before the constructor body, so this handler exists by the time
   * showScope can be called; it binds to the constructing thread's Looper.
   */
  private Handler hideHandler = new Handler();
  private Runnable hideRunnable = new Runnable() {
    @Override
    public void run() {
      // release nulls hideHandler, hence the check.
      if(hideHandler != null) {
        hideHandler.removeCallbacks(this);
      }
      // When the scope exists, message 65 is sent even if the scope was already hidden.
      if (scopeView != null) {
        scopeView.setVisibility(INVISIBLE);
        parentHandler.sendEmptyMessage(65); // set lower panel visible
      }
      scopeVisible = false;
    }
  };

  private Handler idleHandler = new Handler();
  private Runnable idleRunnable = new Runnable() {
    @Override
    public void run() {
      if(idleHandler != null) {
        idleHandler.removeCallbacks(this);
      }
    }
  };

  private void initToolHandler(){
    // The callback runs on the Looper of the thread that built this frame.
    toolHandler = new Handler(new Handler.Callback() {
      @Override
      public boolean handleMessage(Message msg) {
        int identifier = context.getResources().getIdentifier("toolbtn_stop_anim","drawable",context.getPackageName());
        int identifier2 = context.getResources().getIdentifier("toolbtn_fade_out","drawable",context.getPackageName());
        Animation fadeOutAnimation;
        switch(msg.what){
          case 0: // show tool panel
            toolPanel.setVisibility(VISIBLE);
            // Cancels a queued hide so the panel stays up; no fade is scheduled here.
            toolHandler.removeMessages(-1);
            fadeOutAnimation = AnimationUtils.loadAnimation(context,identifier);
            toolPanel.startAnimation(fadeOutAnimation);

            break;
          case 1: // fade out tool panel, then clear all
            // Hides the panel 2000 ms after the fade starts; any later case that removes message
            // -1 keeps it shown.
            toolHandler.sendEmptyMessageDelayed(-1,2000);
            fadeOutAnimation = AnimationUtils.loadAnimation(context,identifier2);
            toolPanel.startAnimation(fadeOutAnimation);

            break;
          case 2: // left button released: scroll once
            toolPanel.setVisibility(VISIBLE);
            // Removing 4 ends the repeat begun by case 3. For example, releasing left scrolls
            // once, fades at 1000 ms and hides at 3000 ms.
            toolHandler.removeMessages(1);
            toolHandler.removeMessages(-1);
            toolHandler.removeMessages(4);
            Animation upAnimation = AnimationUtils.loadAnimation(context, identifier);
            // false scrolls one step left and true scrolls one step right, matching the repeat
            // cases 4 and 7.
            mainPanel.notifyScroll(false);
            toolPanel.startAnimation(upAnimation);
            toolHandler.sendEmptyMessageDelayed(1,1000);
            break;

          case 3: // left button pressed: start repeated left scroll
            toolPanel.setVisibility(VISIBLE);
            toolHandler.removeMessages(1);
            toolHandler.removeMessages(-1);
            Animation stopAnima = AnimationUtils.loadAnimation(context, identifier);
            toolPanel.startAnimation(stopAnima);
            // Starts the repeat at once. Messages 4 and 7 repost themselves every 200 ms; the
            // release cases 2 and 5, or case -1, which empties the queue, stop them.
            toolHandler.sendEmptyMessageDelayed(4,0);

            break;

          case 4: // repeated left scroll
            mainPanel.notifyScroll(false);
            // Gives five scroll steps per second while the button is held.
            toolHandler.sendEmptyMessageDelayed(4, 200);
            break;

          case 5: // right button released: scroll once
            toolPanel.setVisibility(VISIBLE);
            toolHandler.removeMessages(1);
            toolHandler.removeMessages(-1);
            // Removing 7 ends the repeat begun by case 6.
            toolHandler.removeMessages(7);
            Animation stopAnimation1 = AnimationUtils.loadAnimation(context, identifier);
            mainPanel.notifyScroll(true);
            toolPanel.startAnimation(stopAnimation1);
            toolHandler.sendEmptyMessageDelayed(1,1000);
            break;

          case 6: // right button pressed: start repeated right scroll
            toolPanel.setVisibility(VISIBLE);
            toolHandler.removeMessages(1);
            toolHandler.removeMessages(-1);
            Animation stopAnimation = AnimationUtils.loadAnimation(context, identifier);
            toolPanel.startAnimation(stopAnimation);
            // Starts the right repeat at once, mirroring case 3.
            toolHandler.sendEmptyMessageDelayed(7,0);
            break;

          case 7: // repeated right scroll
            mainPanel.notifyScroll(true);
            toolHandler.sendEmptyMessageDelayed(7, 200);
            break;

          case -1: // clear all messages and hide tool panel

            // Drops every pending message, including any 4 or 7 that is still repeating.
            toolHandler.removeCallbacksAndMessages(null);

            toolPanel.setVisibility(INVISIBLE);

            break;

          case 8: // block change
            toolPanel.setVisibility(VISIBLE);
            toolHandler.removeMessages(1);
            toolHandler.removeMessages(-1);
            Animation stopAnimation2 = AnimationUtils.loadAnimation(context, identifier);
            toolPanel.startAnimation(stopAnimation2);
            toolHandler.sendEmptyMessageDelayed(1,1000);
            // Hides the change button; arg1 1 also switches the tool panel images.
            changeButton.setVisibility(INVISIBLE);
            if(1 == msg.arg1){
              toolPanel.updateButtonImagesForCheck();
            }
            break;

          case 9: // move line
            toolPanel.setVisibility(VISIBLE);
            toolHandler.removeMessages(1);
            toolHandler.removeMessages(-1);

            // movePriceMode 1 selects 53, any other mode selects 51; case 10 mirrors this with 54
            // and 52.
            if(1 == config.movePriceMode){
              parentHandler.sendEmptyMessage(53);
            }else{
              parentHandler.sendEmptyMessage(51);
            }

            Animation animation = AnimationUtils.loadAnimation(context, identifier);
            toolPanel.startAnimation(animation);
            toolHandler.sendEmptyMessageDelayed(1, 1000);
            break;

          case 10: // move point
            toolPanel.setVisibility(VISIBLE);
            toolHandler.removeMessages(1);
            toolHandler.removeMessages(-1);

            if(1 == config.movePriceMode){
              parentHandler.sendEmptyMessage(54);
            }else{
              parentHandler.sendEmptyMessage(52);
            }

            Animation animation1 = AnimationUtils.loadAnimation(context, identifier);
            toolPanel.startAnimation(animation1);
            toolHandler.sendEmptyMessageDelayed(1, 1000);
            break;

          default:
            break;
        }
        // Returning false lets the Handler also run its own handleMessage.
        return false;
      }
    });
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // Remeasures to the new bounds before the children are placed.
    this.measure(right-left, bottom-top);
    mainPanel.layout(left, top, right, bottom);
    super.onLayout(changed, left, top, right, bottom);
  }
}
