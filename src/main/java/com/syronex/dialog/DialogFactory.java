/*
 * Singleton that turns a DialogType code into its dialog and shows it. Codes with no branch here,
 * such as VERSION_UPDATE or EXIT_APP, produce nothing.
 */
package com.syronex.dialog;

import android.app.Dialog;
import android.content.Context;

import com.syronex.ui.etenwidget.BatteryWarningDialog;
import com.syronex.ui.etenwidget.CopyrightDialog;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.OrderSettingsDialog;

public class DialogFactory {
   private static DialogFactory instance = new DialogFactory();

   private DialogFactory() {
   }

   public static DialogFactory getInstance() {
      return instance;
   }

   /**
    * Checks type against each supported code in turn; for example, type 3 matches DATA_CLEAR and
    * builds a DataResetDialog with a second argument of 0.
    */
   public void showDialog(Context context, int type) {
      Object dialog = null;
      if (type == DialogType.PHONE_ORDER.getCode()) {
         dialog = new OrderSettingsDialog(context);
      } else if (type == DialogType.DATA_CLEAR.getCode()) {
         dialog = new DataResetDialog(context, 0);
      } else if (type == DialogType.BATTERY_WARNING.getCode()) {
         dialog = new BatteryWarningDialog(context);
      } else if (type == DialogType.OFF_LINE_PUSH.getCode()) {
         dialog = new PushSettingDialog(context);
      } else if (type == DialogType.VERSION_LAW_DECLARE.getCode()) {
         dialog = new CopyrightDialog(context);
      } else if (type == DialogType.FUNCTION_SETTING.getCode()) {
         dialog = new FunctionSettingDialog(context);
      }

      // Only a matched branch leaves dialog non-null, so an unknown code returns without showing
      // anything.
      if (dialog != null) {
         ((Dialog)dialog).show();
      }

   }
}
