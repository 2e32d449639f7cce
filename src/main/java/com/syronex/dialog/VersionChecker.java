/*
 * Starts an update check through com.syronex.ap.market.VersionChecker as soon as it is constructed
 * and reacts to the result messages on a Handler. Message 2100 is logged, 2101 shows a toast
 * saying the app is already up to date, and 2102 to 2105 open a dialog that sends the user to the
 * store listing for this package.
 */
package com.syronex.dialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.UiEvent.DataChangeEvent;
import com.syronex.ui.etenwidget.GradientToast;

public class VersionChecker {
   Context context;
   com.syronex.ap.market.VersionChecker updater;
   /**
    * Receives result codes from the market updater; it is created once and reused across checks.
    */
   Handler handler;
   AlertDialog dialog;

   public VersionChecker(Context context) {
      this.context = context;
      this.startCheck();
   }

   public void startCheck() {
      if (this.handler == null) {
         // The no-argument Handler binds to the calling thread's Looper, so startCheck must run on
         // a thread that has one.
         this.handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
               switch(message.what) {
               case 2100:
                  AppLog.logError("CheckVersion.CV_MSG_ERROR", String.valueOf(message.what));
                  break;
               case 2101:
                  GradientToast.makeMessage(VersionChecker.this.context, "已是最新版了， 無需更新 。", 0).show();
                  break;
               case 2102:
               case 2103:
               case 2104:
               case 2105:
                  // Reads the newest version name from the updater for the dialog text.
                  if (VersionChecker.this.updater != null) {
                     VersionChecker.this.showUpdateDialog(VersionChecker.this.updater.getVersionName());
                  }
               }

               super.handleMessage(message);
            }
         };
      }

      if (this.updater == null) {
         this.updater = new com.syronex.ap.market.VersionChecker(this.context, this.handler);
      }

      // Repeated calls reuse the same handler and updater and run check() again.
      this.updater.check();
   }

   public void showUpdateDialog(String versionName) {
      this.dialog = (new AlertDialog.Builder(this.context)).setIcon(this.context.getResources().getIdentifier("icon", "drawable", this.context.getPackageName())).setTitle("訊息通知").setMessage("最新版本為:" + versionName + "\n" + "請按下「確定」進行下載與更新，也請保持網路正常連線。").setPositiveButton("確定", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialogInterface, int which) {
            // The store URI searches by this app's package name; flag 268435456 is
            // FLAG_ACTIVITY_NEW_TASK, which lets a non-Activity context start it.
            Intent intent = (new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pname:" + VersionChecker.this.context.getPackageName()))).setFlags(268435456);

            // If no app handles market: URIs, the error is only printed and DataChangeEvent is
            // still published.
            try {
               VersionChecker.this.context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
               e.printStackTrace();
            }

            (new DataChangeEvent()).publish();
         }
      }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialogInterface, int which) {
            // Cancel only closes the dialog, and no event is published.
            VersionChecker.this.dialog.dismiss();
         }
      }).create();
      this.dialog.show();
   }
}
