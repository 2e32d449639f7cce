/*
 * Satisfies the pane layouter contract without measuring the slot or adding anything to the
 * viewport.
 */
package com.syronex.ui.etenwidget;

import android.widget.FrameLayout;

/**
 * A layouter that does nothing.
 */
public class NoOpLayouter implements PaneLayouter {

  @Override
  public void layoutPane(FrameLayout viewport, int paneWidth, int viewWidth,
      PaneSlot panelSlot) {
    return;
  }
}
