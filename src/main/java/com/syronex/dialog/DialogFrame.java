/*
 * A FrameLayout subclass that adds nothing beyond the base constructor.
 */
package com.syronex.dialog;

import android.content.Context;
import android.widget.FrameLayout;

public class DialogFrame extends FrameLayout {
   public DialogFrame(Context context) {
      super(context);
   }
}
