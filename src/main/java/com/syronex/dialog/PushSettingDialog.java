/*
 * Shows the push settings: a PushSettingsView sized to the QuestionDialogView's content area,
 * inside a black ScrollView. The constructor builds and shows the dialog at once. Pressing the
 * only button publishes a SettingsEvent with the chosen values and then dismisses the dialog.
 */
package com.syronex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ScrollView;

import com.syronex.config.AppInfo;
import com.syronex.ui.common.UiEvent.SettingsEvent;
import com.syronex.ui.etenwidget.QuestionDialogView;

public class PushSettingDialog extends Dialog {
   private PushSettingsView settingsView;
   private QuestionDialogView dialog = null;
   private ScrollView scrollView;
   private Activity ownerActivity;

   public PushSettingDialog(Context context) {
      super(context, context.getResources().getIdentifier("ThemeTransparentDialog", "style", context.getPackageName()));
      this.ownerActivity = this.getOwnerActivity();
      this.setupDialog();
   }

   private void setupDialog() {
      this.requestWindowFeature(1);
      // The QuestionDialogView is created only when none exists yet.
      if (this.dialog == null) {
         this.dialog = new QuestionDialogView(this.getContext());
      }

      this.dialog.setMenuTitle("推播設定");
      // The settings view is sized from the dialog's user-view width and height so that its
      // contents fit the content area.
      this.settingsView = new PushSettingsView(this.getContext(), this.dialog.getUserViewWidth(), this.dialog.getUserViewHeight());
      this.scrollView = new ScrollView(this.getContext());
      this.scrollView.setBackgroundColor(-16777216);
      this.scrollView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
      this.scrollView.addView(this.settingsView);
      this.dialog.setView(this.scrollView);
      // The dialog is shown here, before the window content is replaced with the
      // QuestionDialogView below.
      this.show();
      this.dialog.setTwoButton(false);
      this.dialog.setPositiveBtnText("確定");
      this.dialog.setPositiveBtnOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // When getMaxRetryCount() is 22 or 23, the news, stock, push and AI flags are sent as
            // false and the DarenJustin array setting is attached through setFlags. Otherwise
            // every flag is read from the settings view. Both branches pass true as the last
            // argument.
            if (AppInfo.getMaxRetryCount() == 22 || AppInfo.getMaxRetryCount() == 23) {
               SettingsEvent event = new SettingsEvent(PushSettingDialog.this.settingsView.getOffLinePushSetting(), false, false, PushSettingDialog.this.settingsView.getSystemNotificationSetting(), false, false, true);
               event.setFlags(PushSettingDialog.this.settingsView.getDarenJustinArraySetting());
               event.publish();
            } else {
               (new SettingsEvent(PushSettingDialog.this.settingsView.getOffLinePushSetting(), PushSettingDialog.this.settingsView.getNewsWarningSetting(), PushSettingDialog.this.settingsView.getStockWarningSetting(), PushSettingDialog.this.settingsView.getSystemNotificationSetting(), PushSettingDialog.this.settingsView.getPushNotificationSetting(), PushSettingDialog.this.settingsView.getAIRecommendingSetting(), true)).publish();
            }

            PushSettingDialog.this.dismiss();
         }
      });
      Window window = this.getWindow();
      this.dialog.onBackPressed();
      window.setContentView(this.dialog);
   }
}
