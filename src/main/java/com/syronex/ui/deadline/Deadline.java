/*
 * A stock page that shows a DeadlineView under a fixed title and forwards page show, hide and
 * switch events to it. On init it creates a Handler and stores it in a static field, so the static
 * sendMessage can reach the live page; messages 1 and 2 navigate to page types 34 and 33. Teardown
 * drops pending messages and clears the static field only when it still holds this page's handler.
 */
package com.syronex.ui.deadline;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.syronex.ui.common.GridCell;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

public class Deadline extends BaseStockPage {
  private DeadlineView deadlineView;
  /**
   * Shared by all instances; the most recently initialized page receives messages.
   */
  private static Handler messageHandler = null;
  private Handler ownHandler;
  
  @Override
  protected void onStockPageInit(int position) { 
    
    GridCell params = getPageParams();
    showDeadlineView(params);
    
    // The handler is kept in both fields so teardown can tell whether the static one still belongs
    // to this page.
    messageHandler = ownHandler = new Handler() {

      @Override
      public void handleMessage(Message msg) {
        switch(msg.what) {
          case 1:
            navigateTo(34, new GridCell(32));
            break;
          case 2:
            navigateTo(33, new GridCell(32));
            break;
          default:
            break;
        }
        super.handleMessage(msg);
      }
      
    };
  }
  
  @Override
  protected void onPageTeardown() {
    deadlineView = null;
    if(ownHandler != null) {
      ownHandler.removeCallbacksAndMessages(null);
      // Another instance may have replaced the static handler since, and that newer one must stay.
      if(messageHandler == ownHandler) {
        messageHandler = null;
      }
      ownHandler = null;
    }
  }
  
  @Override
  protected void onPageShown() {
    if(deadlineView != null) {
      deadlineView.show();
    }
  }

  @Override
  protected void onPageHidden() {
    if(deadlineView != null) {
      deadlineView.hide();
    }
  }
  
  /**
   * Forwards touches to the view, which is set from init until teardown.
   */
  private class DeadlineClickListener implements ViewClickListener {

    @Override
    public void onViewClick(View view) {
      deadlineView.handleClick();
    }
    
  }

  @Override
  protected boolean isNavigable() {
    return super.isNavigable();
  }

  private void showDeadlineView(GridCell params) {
    showPage();
    
    if(deadlineView != null) {
      deadlineView = null;
    }
    
    hidePage();
    
    // The view's base size is 18 scaled for the current display.
    float base = getScaledSize(18);
    
    deadlineView = new DeadlineView(getPageContext(), base);
    
    // Listen to touch events
    ViewClickListener listener = new DeadlineClickListener();
    renderView(deadlineView, listener);
    
    ConfigSetter titleBar = getStockView();
    titleBar.setItem(new ConfigSetter.ItemInfo(0, "服務期限"));
    titleBar.setDraggable(false);
    titleBar.setMultiline(true);
  }
  
  @Override
  protected void onItemChanged(ConfigSetter.ItemInfo itemInfo) {
    
  }

  @Override
  protected void onSwitchPrepare() { 
    // The view prepares before the base class continues the switch.
    deadlineView.prepare();
    super.onSwitchPrepare();
  }
  @Override
  protected boolean onSelectionChanged(int op, ListDataSource.RecordInfo rec) {
    return false;
  }
  
  /**
   * Does nothing if no page is initialized or after teardown. Otherwise the message is queued and
   * handled later on the handler's thread.
   */
  public static void sendMessage(int what, int arg1, int arg2, Object obj) {
    if(messageHandler != null) {
      Message msg = messageHandler.obtainMessage(what, arg1, arg2, obj);
      messageHandler.sendMessage(msg);
    }
  }
}
