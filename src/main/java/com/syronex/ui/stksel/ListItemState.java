/*
 * Holds one list row's state: its view, whether it is selected and, when the three-argument
 * constructor is used, the SelectItemPro it shows.
 */
package com.syronex.ui.stksel;

import android.view.View;

import com.syronex.kernel.serviceapi.SelectItemPro;

public final class ListItemState {
  ListItemState(View itemView, boolean isSelected) {
    view = itemView;
    selected = isSelected;
  }
  
  ListItemState(View itemView, boolean isSelected, SelectItemPro stock) {
    view = itemView;
    selected = isSelected;
    item = stock;
  }
  
  View              view      = null;
  boolean           selected  = false;
  SelectItemPro item      = null;
}
