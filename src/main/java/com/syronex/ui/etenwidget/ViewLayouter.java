package com.syronex.ui.etenwidget;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.syronex.ui.etenwidget.slide.Slidable;

/**
 * Measures the slot and adds its view to the top of the viewport.
 */
public class ViewLayouter implements PaneLayouter {
  @Override
  public void layoutPane(FrameLayout viewport, int paneWidth,
      int viewWidth, PaneSlot panelSlot) {
    // measure creates a new pane view, so it must run before getPaneView.
    panelSlot.measure(paneWidth, viewWidth);
    Slidable paneView = panelSlot.getPaneView();
    final byte top = 2;
    final int currentY = 0;
    
    // Center the pane horizontally and shift it up so only its depth stays visible.
    paneView.attach(top, (paneWidth - paneView.getSpan(top))/2,
        -(viewWidth - paneView.getDepth(top) - currentY),
         (viewWidth - paneView.getDepth(top) - currentY));

    // SetMargins to arrange it the top.
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(paneWidth,
        viewWidth, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    // The negative top margin hides all but the pane's depth. For example, viewWidth 300 and depth
    // 60 give a margin of -240.
    lp.setMargins( 0, -(viewWidth - paneView.getDepth(top) - currentY),
        0, 0);
    viewport.addView( paneView.getSelfView(), lp);
  }
}
