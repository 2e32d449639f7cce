/*
 * Shows a one-button message dialog. The constructor builds a black scrolling TextView, wraps it
 * in a QuestionDialogView and shows the dialog at once, so callers set the title, text and
 * listener on a dialog that is already visible. Both the button and the back key end in
 * OnConfirmListener.onConfirm when a listener is set.
 */
package com.syronex.app.main;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.scale.ScreenScaleManager;

public class MessageDialog extends Dialog {
   private Context context;
   private OnConfirmListener listener;
   private QuestionDialogView dialog = null;
   private ScrollView scrollView;
   private TextView messageView;

   public MessageDialog(Context context) {
      super(context, context.getResources().getIdentifier("ThemeTransparentDialog", "style", context.getPackageName()));
      this.context = context;
      // setupViews must run first because setupDialog hands the scroll view to the
      // QuestionDialogView.
      this.setupViews();
      this.setupDialog();
   }

   private void setupViews() {
      if (this.scrollView == null) {
         this.scrollView = new ScrollView(this.context);
      }

      if (this.messageView == null) {
         this.messageView = new TextView(this.context);
      }

      // Text size 18 goes through ScreenScaleManager and is applied in raw pixels (unit 0), so it
      // follows the screen scale.
      int textSize = (int)ScreenScaleManager.getInstance().getTextSize(18);
      // The message fills the width and wraps its height, so long messages grow downward and the
      // ScrollView scrolls them.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
      this.messageView.setBackgroundColor(-16777216);
      this.messageView.setPadding(0, 0, 0, 0);
      this.messageView.setTextSize(0, (float)textSize);
      this.scrollView.setBackgroundColor(-16777216);
      this.scrollView.addView(this.messageView, params);
   }

   public void setDialogTitle(String title) {
      if (this.dialog != null) {
         this.dialog.setMenuTitle(title);
      }

   }

   public void setMessageText(SpannableStringBuilder text) {
      if (this.messageView != null) {
         this.messageView.setText(text);
      }

   }

   public void setOnConfirmListener(OnConfirmListener listener) {
      this.listener = listener;
   }

   private void setupDialog() {
      this.requestWindowFeature(1);
      if (this.dialog == null) {
         this.dialog = new QuestionDialogView(this.context);
      }

      this.dialog.setMenuTitle("");
      this.dialog.setView(this.scrollView);
      // The dialog is shown here, inside the constructor, and then its window content is replaced
      // with the QuestionDialogView.
      this.show();
      Window window = this.getWindow();
      this.dialog.setNoButton(false);
      this.dialog.setPositiveBtnText("確定");
      this.dialog.setPositiveBtnOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // The dialog is dismissed before the callback runs, so the listener runs while the
            // dialog is already closing.
            MessageDialog.this.dismiss();
            if (MessageDialog.this.listener != null) {
               MessageDialog.this.listener.onConfirm();
            }

         }
      });
      this.dialog.onBackPressed();
      window.setContentView(this.dialog);
   }

   /**
    * Back also reports onConfirm, so a listener cannot tell a back press from the button.
    */
   @Override
   public void onBackPressed() {
      super.onBackPressed();
      if (this.listener != null) {
         this.listener.onConfirm();
      }

   }

   public interface OnConfirmListener {
      void onConfirm();
   }
}
