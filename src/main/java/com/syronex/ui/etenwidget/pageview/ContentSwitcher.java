package com.syronex.ui.etenwidget.pageview;

import android.view.View;

import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.etenwidget.WidgetController;
import com.syronex.ui.etenwidget.WidgetHost;

//this interface provides methods to display sub page data with fly animation
public interface ContentSwitcher extends WidgetController, WidgetHost {
    
    // show sub page view with call back
    void showContent(View view, ViewClickListener callback);
    
    // enable or disable the fly animation
    void setAnimationEnabled(boolean flag);
    
    // fly the sub page view from left to right
    void animateBackward();
    
    // fly the sub page view from right to left
    void animateForward();
    
    //Destroy all resources
    void release();
    
    // fly pending page
    void animatePendingForward();
    
    // show pending view, pending view has been created in function showContent()
    void showPending();
}
