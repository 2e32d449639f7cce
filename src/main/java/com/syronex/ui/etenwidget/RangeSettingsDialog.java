/*
 * Shows a dialog where the user picks which range of markets a stored selection list covers,
 * optionally with warrant items, plus optional smart-count limits in four numeric fields. The
 * constructor loads the list from StkRangeDB, and the count set from file, then builds the views
 * and shows the dialog itself, so callers do not call show. Market option clicks and the warrant
 * checkbox both rebuild selectedItems from scratch, and DayLimitWatcher rolls back any number
 * above a field's cap. Apart from one default write when no market is found, only the positive
 * button writes the list and the count set back. getSelectedFlags reads list 1 again and condenses
 * it into an option index plus a warrant bit.
 */
package com.syronex.ui.etenwidget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.StkSmartApi;
import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.kernel.stkseldb.CategoryItem;
import com.syronex.kernel.stkseldb.StkRangeDB;

import java.util.ArrayList;
import java.util.Arrays;

public class RangeSettingsDialog extends Dialog implements DialogInterface.OnDismissListener {

  /**
   * Whether the option rows are visible. The summary row, its icon and its text all toggle it, and
   * buildLayout resets it to true.
   */
  private boolean expanded = true;
  private QuestionDialogView menuDialog = null;
  /**
   * Text size in pixels. buildLayout also derives the row height (twice this) and the
   * default-button width (four times this) from it; for example, 24 gives 48 px rows and a 96 px
   * button.
   */
  private float textSize = 24;
  /**
   * Non-null only when smart counting is supported. Every smart-count view is built, filled and
   * saved only under that condition, so this field decides whether those view fields exist at all.
   */
  private StkSmartDef.SMART_COUNT_SET smartCountSet = null;
  private StkRangeDB rangeDb = null;
  /**
   * Working copy of the list being edited. Click handlers replace its contents, and the positive
   * button persists it under listId.
   */
  private ArrayList<CategoryItem> selectedItems = null;
  /**
   * Identifies which stored list the constructor reads and the positive button writes.
   */
  private int listId = 0;
  private CheckBox warrantCheck;
  private CheckBox smartCountCheck;
  private TextView summaryView;
  private Button defaultButton;
  private ImageView expanderIcon;
  private int expandedIconId;
  private int collapsedIconId;
  private EditText minDaysInput;
  private EditText dayLimitInput;
  private EditText weekLimitInput;
  private EditText monthLimitInput;
  private DayLimitWatcher minDaysWatcher;
  private DayLimitWatcher dayLimitWatcher;
  private DayLimitWatcher weekLimitWatcher;
  private DayLimitWatcher monthLimitWatcher;
  /**
   * One row per market label, indexed like marketNames. Index 3 is created but never added to the
   * layout or given a click listener when custom lists are unsupported.
   */
  private TextView[] optionViews;
  /**
   * Labels for the four options. The index also decides which category items an option click
   * builds, and index 3 is the only one shown without the no-warrant suffix.
   */
  public static final String[] marketNames = {"-上市全部", "-上櫃全部", "-上市櫃全部",
      "-自選股全部"};

  /**
   * Loads the list for listId and replaces it with a single market-1 item when the StkRange
   * preferences mark this as the default run. It then reads the smart-count set when supported,
   * and finally builds and shows the dialog.
   */
  public RangeSettingsDialog(Context context, float textSize,
                             int listId, boolean supportWarrant, boolean supportCustom,
                             boolean supportSmartCount) {
    super(context);
    this.listId = listId;
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    if (menuDialog == null) {
      menuDialog = new QuestionDialogView(context);
    }
    menuDialog.setMenuTitle("範圍設定");
    expandedIconId = context.getResources().getIdentifier(
        "expander_ic_maximized", "drawable", context.getPackageName());
    collapsedIconId = context.getResources().getIdentifier(
        "expander_ic_minimized", "drawable", context.getPackageName());
    this.textSize = textSize;
    if (selectedItems == null) {
      selectedItems = new ArrayList<CategoryItem>();
    }
    if (rangeDb == null) {
      rangeDb = new StkRangeDB(context);
    }
    // The database is opened, read and closed right away, so it is not held open while the dialog
    // is visible.
    rangeDb.open();
    rangeDb.readSelectedList(this.listId, selectedItems);
    rangeDb.close();
    SharedPreferences stkRangeStore = context.getSharedPreferences(
        "StkRange", Context.MODE_PRIVATE);
    // The flag defaults to true, so when no preference is stored the loaded list is replaced. The
    // flag is then committed as false, so later constructions keep the loaded list unless the flag
    // is set again. The replacement itself is not written to the database here.
    final boolean isDefaultRange = stkRangeStore.getBoolean("IsDefault", true);
    if (isDefaultRange) {
      selectedItems.clear();
      CategoryItem item;
      item = new CategoryItem();
      item.market = 1;
      item.category = 32766;
      selectedItems.add(item);
      SharedPreferences.Editor editor = stkRangeStore.edit();
      editor.putBoolean("IsDefault", false);
      editor.commit();
    }
    // Without smart-count support, smartCountSet stays null, and buildLayout and saveSmartCountSet
    // then skip every count field.
    if (supportSmartCount) {
      if (smartCountSet == null) {
        smartCountSet = new StkSmartDef.SMART_COUNT_SET();
      }
      StkSmartApi.ReadSmartCountSetFromFile(context, smartCountSet);
    }
    buildLayout(context, supportWarrant, supportCustom);
  }

  /**
   * Builds a scroll view of rows and restores the on-screen choice from selectedItems through
   * simulated clicks. It then fills the count fields, shows the dialog and installs the button
   * handlers. The order matters, because the restoring clicks read warrantCheck and the count
   * setText calls run the watchers attached just before.
   */
  private void buildLayout(Context context, final boolean supportWarrant,
                           boolean supportCustom) {
    final int itemHeight = (int)(textSize*2);
    ScrollView sv = new ScrollView(context);
    sv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    sv.setScrollbarFadingEnabled(false);

    LinearLayout rootLayout = new LinearLayout(context);
    rootLayout.setOrientation(LinearLayout.VERTICAL);
    rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.WRAP_CONTENT));
    sv.addView(rootLayout);

    LinearLayout.LayoutParams linearParam;
    // Every row added with this one LayoutParams instance shares it, so changing its height or
    // margin changes all of those rows.
    linearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
    linearParam.setMargins(0, 0, 0, 5);

    // The summary row, its icon and its text all use this listener, so a tap on any of them flips
    // expanded. Hidden option rows use GONE, so the layout collapses instead of leaving gaps.
    View.OnClickListener expansionStateOnClick = new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        expanded = !expanded;
        if (expanded) {
          expanderIcon.setImageResource(expandedIconId);
          for (TextView tv : optionViews) {
            tv.setVisibility(View.VISIBLE);
          }
        }
        else {
          expanderIcon.setImageResource(collapsedIconId);
          for (TextView tv : optionViews) {
            tv.setVisibility(View.GONE);
          }
        }
      }

    };
    // summary
    LinearLayout summaryItem;
    summaryItem = new LinearLayout(context);
    summaryItem.setBackgroundColor(Color.BLACK);
    summaryItem.setOrientation(LinearLayout.HORIZONTAL);
    summaryItem.setLayoutParams(linearParam);
    summaryItem.setOnClickListener(expansionStateOnClick);
    expanded = true;
    expanderIcon = new ImageView(context);
    expanderIcon.setImageResource(expandedIconId);
    expanderIcon.setOnClickListener(expansionStateOnClick);
    summaryItem.addView(expanderIcon,
        new ViewGroup.LayoutParams(itemHeight, itemHeight));
    summaryView = new TextView(context, null);
    summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    summaryView.setGravity(Gravity.CENTER_VERTICAL);
    // The initial summary matches option 0. Restoring the selection below overwrites it with
    // whichever option gets clicked.
    summaryView.setText("範圍" + marketNames[0] + "(不含權證)");
    summaryView.setOnClickListener(expansionStateOnClick);
    summaryItem.addView(summaryView,
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            itemHeight));
    rootLayout.addView(summaryItem);

    // market options
    View.OnClickListener optionViewOnClick = new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        for (int i = 0; i < marketNames.length; ++i) {
          TextView optionView = optionViews[i];
          String noWarrantHint = i == 3 ? "" : "(不含權證)";
          if (view == optionView) {
            // The " √" suffix is the state the warrant listener reads back to find the current
            // option, so this marker and the label format must stay in step with that check.
            optionView.setText("\t\t" + marketNames[i] + noWarrantHint + " √");
            summaryView.setText("範圍" + marketNames[i] + noWarrantHint);
            // Cleared first, so each click replaces the list instead of appending to it.
            selectedItems.clear();
            if (i == 0) {
              CategoryItem item = new CategoryItem();
              item.market = 1;
              item.category = 32766;
              selectedItems.add(item);
            }
            else if (i == 1) {
              CategoryItem item = new CategoryItem();
              item.market = 2;
              item.category = 32766;
              selectedItems.add(item);
            }
            else if (i == 2) {
              CategoryItem item1 = new CategoryItem();
              item1.market = 1;
              item1.category = 32766;
              selectedItems.add(item1);
              CategoryItem item2 = new CategoryItem();
              item2.market = 2;
              item2.category = 32766;
              selectedItems.add(item2);
            }
            else if (i == 3) {
              CategoryItem item = new CategoryItem();
              item.market = 1;
              item.category = 32767;
              selectedItems.add(item);
              // Option 3 unchecks the warrant box before the check below, so it never receives
              // category-4 items. setChecked does not fire the box's click listener, so this
              // causes no second rebuild.
              if (supportWarrant && warrantCheck.isChecked()){
                warrantCheck.setChecked(false);
              }
            }
            if (supportWarrant && warrantCheck.isChecked()) {
              if (i == 0) {
                CategoryItem item = new CategoryItem();
                item.market = 1;
                item.category = 4;
                selectedItems.add(item);
              }
              else if (i == 1) {
                CategoryItem item = new CategoryItem();
                item.market = 2;
                item.category = 4;
                selectedItems.add(item);
              }
              else if (i == 2) {
                CategoryItem item1 = new CategoryItem();
                item1.market = 1;
                item1.category = 4;
                selectedItems.add(item1);
                CategoryItem item2 = new CategoryItem();
                item2.market = 2;
                item2.category = 4;
                selectedItems.add(item2);
              }
            }
          }
          else {
            optionView.setText("\t\t" + marketNames[i] + noWarrantHint);
          }
        }
      }

    };
    // Every slot gets a TextView even when its row is skipped, so indexed access in the listeners
    // and in the restore step never meets a null element.
    optionViews = new TextView[marketNames.length];
    boolean firstAdded = false;
    for (int i = 0; i < marketNames.length; ++i) {
      optionViews[i] = new TextView(context);
      if (!supportCustom && i == 3) {  // 自選股全部
        continue;
      }
      TextView optionView = optionViews[i];
      optionView.setBackgroundColor(Color.BLACK);
      optionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      optionView.setGravity(Gravity.CENTER_VERTICAL);
      String noWarrantHint = "(不含權證)";
      String title = "\t\t" + marketNames[i] + noWarrantHint;
      // The first row actually added starts with the check mark. Only index 3 can be skipped, so
      // this is always option 0, which matches the initial summary.
      if (!firstAdded) {
        optionView.setText(title + " \u221A");
        firstAdded = true;
      }
      else {
        optionView.setText(title);
      }
      optionView.setOnClickListener(optionViewOnClick);
      rootLayout.addView(optionView, linearParam);
    }

    // The warrant row is always added, and only its label differs. The checkbox exists only with
    // warrant support, so warrantCheck is otherwise null, and every use of it is reached only when
    // supportWarrant is true.
    LinearLayout warrantLayout = new LinearLayout(context);
    warrantLayout.setOrientation(LinearLayout.HORIZONTAL);
    warrantLayout.setBackgroundColor(Color.BLACK);
    TextView warrantText = new TextView(context);
    warrantText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    if (supportWarrant) {
      warrantText.setText("\t\t含權證股票");
    }
    else {
      warrantText.setText("\t\t上述均不含權證股票");
    }
    warrantLayout.addView(warrantText);
    if (supportWarrant) {
      warrantCheck = new CheckBox(context);
      warrantCheck.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      warrantCheck.setText("");
      // Finds the option whose label carries the check mark and rebuilds selectedItems for it
      // exactly as an option click would, adding warrant items when the box is now checked. If
      // option 3 is current, the box is unchecked again, so that option never mixes in warrant
      // items.
      warrantCheck.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          for (int i = 0; i < marketNames.length; ++i) {
            TextView optionView = optionViews[i];
            String strInfo = optionView.getText().toString();
            if (strInfo.contains(" √")) {
              selectedItems.clear();
              if (i == 0) {
                CategoryItem item = new CategoryItem();
                item.market = 1;
                item.category = 32766;
                selectedItems.add(item);
              }
              else if (i == 1) {
                CategoryItem item = new CategoryItem();
                item.market = 2;
                item.category = 32766;
                selectedItems.add(item);
              }
              else if (i == 2) {
                CategoryItem item1 = new CategoryItem();
                item1.market = 1;
                item1.category = 32766;
                selectedItems.add(item1);
                CategoryItem item2 = new CategoryItem();
                item2.market = 2;
                item2.category = 32766;
                selectedItems.add(item2);
              }
              else if (i == 3) {
                CategoryItem item = new CategoryItem();
                item.market = 1;
                item.category = 32767;
                selectedItems.add(item);
                if (warrantCheck.isChecked()){
                  warrantCheck.setChecked(false);
                }
              }
              if (warrantCheck.isChecked()) {
                if (i == 0) {
                  CategoryItem item = new CategoryItem();
                  item.market = 1;
                  item.category = 4;
                  selectedItems.add(item);
                }
                else if (i == 1) {
                  CategoryItem item = new CategoryItem();
                  item.market = 2;
                  item.category = 4;
                  selectedItems.add(item);
                }
                else if (i == 2) {
                  CategoryItem item1 = new CategoryItem();
                  item1.market = 1;
                  item1.category = 4;
                  selectedItems.add(item1);
                  CategoryItem item2 = new CategoryItem();
                  item2.market = 2;
                  item2.category = 4;
                  selectedItems.add(item2);
                }
              }
              // Only one label carries the mark, so the scan stops at the first match.
              break;
            }
          }
        }
      });
      warrantLayout.addView(warrantCheck);
    }
    rootLayout.addView(warrantLayout, linearParam);

    // Everything built in this block is skipped when smart counting is unsupported, leaving these
    // view fields null.
    if (smartCountSet != null) {
      // smart count enable
      LinearLayout smartCountLayout = new LinearLayout(context);
      smartCountLayout.setOrientation(LinearLayout.HORIZONTAL);
      smartCountLayout.setBackgroundColor(Color.BLACK);
      TextView smartCountText = new TextView(context);
      smartCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      smartCountText.setText("\t\t設定資料計算數");
      smartCountLayout.addView(smartCountText);
      smartCountCheck = new CheckBox(context);
      smartCountCheck.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      smartCountCheck.setText("");
      smartCountLayout.addView(smartCountCheck);
      rootLayout.addView(smartCountLayout, linearParam);

      LinearLayout minDaysLayout = new LinearLayout(context);
      minDaysLayout.setOrientation(LinearLayout.HORIZONTAL);
      minDaysLayout.setBackgroundColor(Color.BLACK);
      TextView minDaysText = new TextView(context);
      minDaysText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      minDaysText.setText("\t\t分\t");
      minDaysLayout.addView(minDaysText);
      minDaysInput = new EditText(context);
      minDaysInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      minDaysInput.setSingleLine();
      minDaysInput.setPadding(5, 0, 5, 0);
      minDaysInput.setGravity(Gravity.CENTER_VERTICAL);
      minDaysInput.setHint("分線天數");
      minDaysInput.setInputType(InputType.TYPE_CLASS_NUMBER);
      minDaysInput.setIncludeFontPadding(false);
      // Each field gets its own watcher. The type byte, 0 to 3, indexes the watcher's limits and
      // labels, so the minDays, dayLimit, weekLimit and monthLimit rows must keep these bytes in
      // this order.
      if (minDaysWatcher == null) {
        minDaysWatcher = new DayLimitWatcher((byte)0, context);
      }
      minDaysInput.addTextChangedListener(minDaysWatcher);
      minDaysLayout.addView(minDaysInput);
      defaultButton = new Button(context);
      defaultButton.setGravity(Gravity.CENTER);
      defaultButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      defaultButton.setPadding(0, 0, 0, 0);
      defaultButton.setText("預設");
      // Loads the default values into smartCountSet itself and mirrors them into the views. The
      // setText calls pass through the watchers, so a default above a field's cap would be rolled
      // back to the field's previous value.
      defaultButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          StkSmartApi.GetSmartCountSetDefaultValue(smartCountSet);
          smartCountCheck.setChecked(smartCountSet.bChecked);
          minDaysInput.setText(smartCountSet.s16MinNum + "");
          dayLimitInput.setText(smartCountSet.s16DayNum + "");
          weekLimitInput.setText(smartCountSet.s16WeekNum + "");
          monthLimitInput.setText(smartCountSet.s16MonthNum + "");
        }
      });
      LinearLayout.LayoutParams defaultButtonLp =
          new LinearLayout.LayoutParams((int) (textSize*4),
              LinearLayout.LayoutParams.MATCH_PARENT);
      defaultButtonLp.setMargins(10, 0, 0, 0);
      defaultButtonLp.gravity = Gravity.CENTER_VERTICAL;
      minDaysLayout.addView(defaultButton, defaultButtonLp);
      rootLayout.addView(minDaysLayout, linearParam);

      LinearLayout dayLimitLayout = new LinearLayout(context);
      dayLimitLayout.setOrientation(LinearLayout.HORIZONTAL);
      dayLimitLayout.setBackgroundColor(Color.BLACK);
      TextView dayLimitText = new TextView(context);
      dayLimitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      dayLimitText.setText("\t\t日\t");
      dayLimitLayout.addView(dayLimitText);
      dayLimitInput = new EditText(context);
      dayLimitInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      dayLimitInput.setSingleLine();
      dayLimitInput.setPadding(5, 0, 5, 0);
      dayLimitInput.setGravity(Gravity.CENTER_VERTICAL);
      dayLimitInput.setHint("日線天數");
      dayLimitInput.setInputType(InputType.TYPE_CLASS_NUMBER);
      dayLimitInput.setIncludeFontPadding(false);
      if (dayLimitWatcher == null) {
        dayLimitWatcher = new DayLimitWatcher((byte)1, context);
      }
      dayLimitInput.addTextChangedListener(dayLimitWatcher);
      dayLimitLayout.addView(dayLimitInput);
      rootLayout.addView(dayLimitLayout, linearParam);

      LinearLayout weekLimitLayout = new LinearLayout(context);
      weekLimitLayout.setOrientation(LinearLayout.HORIZONTAL);
      weekLimitLayout.setBackgroundColor(Color.BLACK);
      TextView weekLimitText = new TextView(context);
      weekLimitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      weekLimitText.setText("\t\t週\t");
      weekLimitLayout.addView(weekLimitText);
      weekLimitInput = new EditText(context);
      weekLimitInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      weekLimitInput.setSingleLine();
      weekLimitInput.setPadding(5, 0, 5, 0);
      weekLimitInput.setGravity(Gravity.CENTER_VERTICAL);
      weekLimitInput.setHint("週線天數");
      weekLimitInput.setInputType(InputType.TYPE_CLASS_NUMBER);
      weekLimitInput.setIncludeFontPadding(false);
      if (weekLimitWatcher == null) {
        weekLimitWatcher = new DayLimitWatcher((byte)2, context);
      }
      weekLimitInput.addTextChangedListener(weekLimitWatcher);
      weekLimitLayout.addView(weekLimitInput);
      rootLayout.addView(weekLimitLayout, linearParam);

      LinearLayout monthLimitLayout = new LinearLayout(context);
      monthLimitLayout.setOrientation(LinearLayout.HORIZONTAL);
      monthLimitLayout.setBackgroundColor(Color.BLACK);
      TextView monthLimitText = new TextView(context);
      monthLimitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      monthLimitText.setText("\t\t月\t");
      monthLimitLayout.addView(monthLimitText);
      monthLimitInput = new EditText(context);
      monthLimitInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      monthLimitInput.setSingleLine();
      monthLimitInput.setPadding(5, 0, 5, 0);
      monthLimitInput.setGravity(Gravity.CENTER_VERTICAL);
      monthLimitInput.setHint("月線天數");
      monthLimitInput.setInputType(InputType.TYPE_CLASS_NUMBER);
      monthLimitInput.setIncludeFontPadding(false);
      if (monthLimitWatcher == null) {
        monthLimitWatcher = new DayLimitWatcher((byte)3, context);
      }
      monthLimitInput.addTextChangedListener(monthLimitWatcher);
      monthLimitLayout.addView(monthLimitInput);
      rootLayout.addView(monthLimitLayout, linearParam);
    }

    // Scans only the items flagged as selected. An item with category 32767 ends the scan and
    // wins; otherwise markets 1 and 2 and any category-4 item are noted. getSelectedFlags repeats
    // the same scan.
    boolean isAllSelected = false;
    boolean isTWSelected = false;
    boolean isOTCSelected = false;
    boolean selectedWarrant = false;
    for (int i = 0, size = selectedItems.size(); i < size; ++i) {
      if (selectedItems.get(i).selected) {
        CategoryItem item = selectedItems.get(i);
        if (item.category == 32767) {
          isAllSelected = true;
          break;
        }
        else {
          if (item.market == 1) {
            isTWSelected = true;
          }
          else if (item.market == 2) {
            isOTCSelected = true;
          }
          if (item.category == 4) {
            selectedWarrant = true;
          }
        }
      }
    }
    // Checked before the simulated click, so that click appends the category-4 items. Checking it
    // afterwards would leave them out of selectedItems.
    if (supportWarrant && selectedWarrant) {
      warrantCheck.setChecked(true);
    }
    // performClick runs optionViewOnClick, which rebuilds selectedItems and relabels the rows, so
    // the list is normalised to what the chosen option represents. For example, selected items for
    // both market 1 and market 2 lead to option 2.
    if (isAllSelected) {
      optionViews[3].performClick();
    }
    else if (isTWSelected && isOTCSelected) {
      optionViews[2].performClick();
    }
    else if (isTWSelected) {
      optionViews[0].performClick();
    }
    else if(isOTCSelected) {
      optionViews[1].performClick();
    }
    else {
      // No selected market was found, so the list is reset to the option-0 item and written at
      // once. The database holds this default even if the dialog is then cancelled.
      selectedItems.clear();
      CategoryItem item = new CategoryItem();
      item.market = 1;
      item.category = 32766;
      selectedItems.add(item);
      rangeDb.open();
      rangeDb.writeSelectedList(listId, selectedItems);
      rangeDb.close();
      optionViews[0].performClick();
    }

    // Filled after the watchers are attached, so each setText runs them. A stored value above its
    // cap shows a toast and is replaced by the empty field's remembered value of 1. For example,
    // an s16MinNum of 15 against its cap of 10 shows 1.
    if (smartCountSet != null) {
      smartCountCheck.setChecked(smartCountSet.bChecked);
      minDaysInput.setText(smartCountSet.s16MinNum + "");
      dayLimitInput.setText(smartCountSet.s16DayNum + "");
      weekLimitInput.setText(smartCountSet.s16WeekNum + "");
      monthLimitInput.setText(smartCountSet.s16MonthNum + "");
    }

    // The dialog is shown from inside the constructor. Its window content is then replaced with
    // menuDialog, which wraps the scroll view and the two buttons.
    show();
    Window dialogWindow = getWindow();
    menuDialog.setTwoButton(true);
    menuDialog.setPositiveBtnText("確定");
    menuDialog.setNegativeBtnText("取消");
    menuDialog.setView(sv);
    menuDialog.onBackPressed();
    dialogWindow.setContentView(menuDialog);
    menuDialog.setPositiveBtnOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Persists the edited list and then the count set before closing. Cancel only dismisses,
        // so nothing edited in the dialog is written.
        rangeDb.open();
        rangeDb.writeSelectedList(listId, selectedItems);
        rangeDb.close();
        saveSmartCountSet();
        dismiss();
      }
    });
    menuDialog.setNegativeBtnOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
  }

  /**
   * Copies the checkbox and each non-empty field into smartCountSet, then saves it to file and
   * syncs. Empty fields keep their previous values; for example, an empty week field leaves
   * s16WeekNum unchanged. It does nothing when smart counting is unsupported, so the null view
   * fields are never read.
   */
  protected void saveSmartCountSet() {
    if (smartCountSet != null) {
      Context context = getContext();
      smartCountSet.bChecked = smartCountCheck.isChecked();
      if (minDaysInput.getText().toString().length() > 0) {
        smartCountSet.s16MinNum =
            Short.valueOf(minDaysInput.getText().toString()).shortValue();
      }
      if (dayLimitInput.getText().toString().length() > 0) {
        smartCountSet.s16DayNum =
            Short.valueOf(dayLimitInput.getText().toString()).shortValue();
      }
      if (weekLimitInput.getText().toString().length() > 0) {
        smartCountSet.s16WeekNum =
            Short.valueOf(weekLimitInput.getText().toString()).shortValue();
      }
      if (monthLimitInput.getText().toString().length() > 0) {
        smartCountSet.s16MonthNum =
            Short.valueOf(monthLimitInput.getText().toString()).shortValue();
      }
      StkSmartApi.SaveSmartCountSetToFile(context, smartCountSet);
      StkSmartApi.SyncCountSet();
    }
  }

  /**
   * Caps one numeric field. beforeTextChanged remembers the last value that parsed, onTextChanged
   * flags a value above limits[limitType], and afterTextChanged puts the remembered value back.
   * For example, a day field (cap 288) holding "282" that becomes "2820" shows a toast, because
   * 2820 > 288, and is restored to "282".
   */
  private class DayLimitWatcher implements TextWatcher {

    /**
     * Indexed by limitType, in step with limitLabels.
     */
    private final int[] limits = {10, 288, 104, 120};
    private final String[] limitLabels = {"分線", "日線", "週線", "月線"};
    private Context context;
    private byte limitType;
    private int previousValue, currentValue;
    private boolean overLimit = false;

    public DayLimitWatcher(byte limitType, Context context) {
      this.limitType = limitType;
      this.context = context;
    }

    @Override
    public void afterTextChanged(Editable s) {
      // overLimit is cleared before replace because replace runs all three callbacks again. The
      // restored text is within the cap, so that nested pass does not flag again.
      if (overLimit) {
        overLimit = false;
        s.replace(0, s.length(), String.valueOf(previousValue));
      }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      if (s.toString().length() == 0) {
        // An empty field counts as 1, so an oversized first entry is rolled back to "1".
        previousValue = 1;
      } else {
        try {
          previousValue = Integer.valueOf(s.toString());
        } catch (NumberFormatException e) {
          // The text that is being restored keeps the last value that fit.
        }
      }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      if (s.length() == 0) {
        return;
      }
      try {
        currentValue = Integer.valueOf(s.toString());
      } catch (NumberFormatException e) {
        // Text too long for an int fails to parse and counts as above every cap, so it is rolled
        // back too.
        currentValue = Integer.MAX_VALUE;
      }
      int maxDay = limits[limitType];
      if (currentValue > maxDay) {
        GradientToast.makeMessage(
            context, String.format("%s數值不可超過%d", limitLabels[limitType], maxDay),
            0).show();
        overLimit = true;
      }
    }
  }

  /**
   * Reads stored list 1, not the instance listId, and returns the option index the dialog would
   * restore. It returns 3 for a selected category-32767 item, 2 for both markets, 0 for market 1
   * alone or for no market, and 1 for market 2 alone, adding 0x10 when a selected category-4 item
   * was seen first. For example, items (2,32766) and (2,4) give 1 | 0x10 = 17.
   */
  public static int getSelectedFlags(Context context) {
    final int WARRANT_BIT = 0x10;
    ArrayList<CategoryItem> selectedItems = new ArrayList<CategoryItem>();
    StkRangeDB rangeDb = new StkRangeDB(context);
    rangeDb.open();
    int flagStatus = 1;
    rangeDb.readSelectedList(1, selectedItems);
    rangeDb.close();
    boolean isAllSelected = false;
    boolean isTWSelected = false;
    boolean isOTCSelected = false;
    boolean isWarrantSelected = false;
    for (int i = 0, size = selectedItems.size(); i < size; ++i) {
      if (selectedItems.get(i).selected) {
        CategoryItem item = selectedItems.get(i);
        if (item.category == 32767) {
          isAllSelected = true;
          break;
        }
        else {
          if (item.market == 1) {
            isTWSelected = true;
          }
          else if (item.market == 2) {
            isOTCSelected = true;
          }
          if (item.category == 4) {
            isWarrantSelected = true;
          }
        }
      }
    }
    if (isAllSelected) {
      flagStatus = 3;
    }
    else if (isTWSelected && isOTCSelected) {
      flagStatus = 2;
    }
    else if (isTWSelected || !isOTCSelected) {
      flagStatus = 0;
    }
    return isWarrantSelected ? flagStatus | WARRANT_BIT : flagStatus;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    Arrays.fill(optionViews, null);
    optionViews = null;
    summaryView = null;
    warrantCheck = null;
    smartCountCheck = null;
    defaultButton = null;
    expanderIcon = null;
    monthLimitInput = null;
    weekLimitInput = null;
    dayLimitInput = null;
    minDaysInput = null;
    menuDialog = null;
    smartCountSet = null;
    rangeDb = null;
    selectedItems.clear();
    selectedItems = null;
  }
}
