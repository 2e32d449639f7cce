/*
 * Presents three on/off function settings as check-box rows in a QuestionDialogView and saves them
 * on confirm. The constructor loads the values, builds the rows from them and shows the dialog.
 * The confirm button copies the check boxes back into values and saves; the cancel button only
 * dismisses. The first two flags live in the "StkSystemFunctionSetting" preferences and the third
 * in a Settings2.AddStkGroupMenuSetting object. The static readers let other code query the first
 * two flags without building the dialog.
 */
package com.syronex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.common.Settings2;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.scale.ScreenScaleManager;

public class FunctionSettingDialog extends Dialog {
   /**
    * Row labels, filled by the static block; index i labels values[i].
    */
   private static String[] labels;
   /**
    * The context this dialog was created with; the static readers below take their own context
    * instead.
    */
   private Context context;
   /**
    * One row, one title and one check box per setting, built by buildLayout and indexed like
    * values.
    */
   RelativeLayout[] rows;
   TextView[] titles;
   CheckBox[] checkBoxes;
   /**
    * Index 0 is RealtimeView, 1 is TechView and 2 is the add-stock-group menu flag. The check
    * boxes start from these values, and the confirm button writes back into them.
    */
   private boolean[] values = new boolean[3];
   private QuestionDialogView dialog = null;
   /**
    * Loaded in loadSettings and written back in saveSettings for index 2.
    */
   private Settings2.AddStkGroupMenuSetting addStkGroupMenuSetting = null;
   LinearLayout layout;

   public FunctionSettingDialog(Context newContext) {
      super(newContext, newContext.getResources().getIdentifier("ThemeTransparentDialog", "style", newContext.getPackageName()));
      context = newContext;
      // The context must be set before loading, and loading must come before the layout
      // because the checkboxes start from values.
      this.loadSettings();
      this.buildLayout(newContext);
      this.setupDialog();
   }

   private void buildLayout(Context context) {
      this.layout = new LinearLayout(context);
      this.layout.setBackgroundColor(-16777216);
      // Orientation 1 is vertical, so the three rows stack from top to bottom.
      this.layout.setOrientation(1);
      this.layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
      this.titles = new TextView[3];
      this.checkBoxes = new CheckBox[3];
      this.rows = new RelativeLayout[3];

      // The bound 3 must match the sizes of labels, values and the three view arrays.
      for(int index = 0; index < 3; ++index) {
         RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-1, -2);
         // The title is pinned to the left and centred vertically; the check box below is pinned
         // to the right the same way.
         titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
         titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
         this.titles[index] = new TextView(context);
         this.titles[index].setText(labels[index]);
         this.titles[index].setTextSize(0, (float)((int)ScreenScaleManager.getInstance().getTextSize(20)));
         this.titles[index].setGravity(16);
         RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(-2, -2);
         checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
         checkBoxParams.addRule(RelativeLayout.CENTER_VERTICAL);
         this.checkBoxes[index] = new CheckBox(context);
         this.checkBoxes[index].setChecked(this.values[index]);
         this.rows[index] = new RelativeLayout(context);
         this.rows[index].setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
         // Ten pixels of horizontal padding keep the title and the check box off the row edges.
         this.rows[index].setPadding(10, 0, 10, 0);
         this.rows[index].addView(this.titles[index], titleParams);
         this.rows[index].addView(this.checkBoxes[index], checkBoxParams);
         this.layout.addView(this.rows[index]);
      }

   }

   private void setupDialog() {
      this.requestWindowFeature(1);
      if (this.dialog == null) {
         this.dialog = new QuestionDialogView(context);
      }

      this.dialog.setMenuTitle("功能設定");
      this.dialog.setView(this.layout);
      // The dialog is shown from the constructor, before the window content is replaced with the
      // QuestionDialogView.
      this.show();
      Window window = this.getWindow();
      this.dialog.setTwoButton(true);
      this.dialog.setPositiveBtnText("確定");
      this.dialog.setNegativeBtnText("取消");
      this.dialog.setPositiveBtnOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Values change only here, so check-box edits made before Cancel or a dismissal never
            // reach values or storage.
            for(int index = 0; index < 3; ++index) {
               FunctionSettingDialog.this.values[index] = FunctionSettingDialog.this.checkBoxes[index].isChecked();
            }

            FunctionSettingDialog.this.saveSettings();
            FunctionSettingDialog.this.dismiss();
         }
      });
      this.dialog.setNegativeBtnOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Cancel dismisses without saving, and the check-box states are discarded.
            FunctionSettingDialog.this.dismiss();
         }
      });
      this.dialog.onBackPressed();
      window.setContentView(this.dialog);
   }

   /**
    * Missing keys default to true, so when nothing is stored both view flags start on; the third
    * flag comes from Settings2.
    */
   private void loadSettings() {
      SharedPreferences preferences = context.getSharedPreferences("StkSystemFunctionSetting", 0);
      this.values[0] = preferences.getBoolean("RealtimeView", true);
      this.values[1] = preferences.getBoolean("TechView", true);
      this.addStkGroupMenuSetting = Settings2.loadAddStkGroupMenu(context);
      this.values[2] = this.addStkGroupMenuSetting.getEnabled();
   }

   private void saveSettings() {
      SharedPreferences preferences = context.getSharedPreferences("StkSystemFunctionSetting", 0);
      // Each flag goes through its own editor and a synchronous commit.
      preferences.edit().putBoolean("RealtimeView", this.values[0]).commit();
      preferences.edit().putBoolean("TechView", this.values[1]).commit();
      // The third flag is saved only when loadSettings obtained a setting object.
      if (this.addStkGroupMenuSetting != null) {
         this.addStkGroupMenuSetting.setEnabled(this.values[2]);
         this.addStkGroupMenuSetting.save();
      }

   }

   /**
    * Returns true for a null context or an unset key, which matches the defaults used in
    * loadSettings.
    */
   public static boolean isRealtimeViewEnabled(Context context) {
      if (context != null) {
         SharedPreferences preferences = context.getSharedPreferences("StkSystemFunctionSetting", 0);
         return preferences.getBoolean("RealtimeView", true);
      } else {
         return true;
      }
   }

   public static boolean isTechViewEnabled(Context context) {
      if (context != null) {
         SharedPreferences preferences = context.getSharedPreferences("StkSystemFunctionSetting", 0);
         return preferences.getBoolean("TechView", true);
      } else {
         return true;
      }
   }

   static {
      labels = new String[]{"即時走勢自動旋轉", "技術分析自動旋轉", "開啟快捷自選選單"};
   }
}
