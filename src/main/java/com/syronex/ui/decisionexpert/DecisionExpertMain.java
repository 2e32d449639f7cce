/*
 * Hosts six interchangeable mode views, codes 1000 to 1005, in one FrameLayout and lets the user
 * pick one from a single-choice dialog opened when the title item changes. The chosen code is
 * saved under the "ExpertMode" preference and restored on init. modeIndex always equals
 * currentMode minus 1000. Lifecycle, result and refresh callbacks go to the current ModeView. A
 * static Handler lets other code request navigation through sendMessage. switchView must run
 * before onExit, because onExit hands the title bar to currentView.
 */
package com.syronex.ui.decisionexpert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.syronex.config.MenuConfig;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.decisionexpert.stockselect.StockSelectView;
import com.syronex.ui.decisionexpert.blackhorse.DarkHorseView;
import com.syronex.ui.decisionexpert.smartcheat.StockPanel;
import com.syronex.ui.decisionexpert.diagnosis.DiagnosisDialogView;
import com.syronex.ui.decisionexpert.masterchoice.MasterChoiceView;
import com.syronex.ui.decisionexpert.trend.TrendSettingsView;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.SingleChoiceList;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

import java.util.ArrayList;

public class DecisionExpertMain extends BaseStockPage {

  /**
   * Contract each mode view meets so this page can forward size, lifecycle, result, refresh and
   * title-bar events without knowing the concrete view.
   */
  public interface ModeView {
    public void onShown();
    public void onSizeChanged(int w, int h);
    public void onResult(int requestCode, int resultCode, Bundle data);
    public void onHidden();
    public void onResumed();
    public void onPaused();
    public void onStopped();
    public void onRefreshed();
    public void setActionTitleBar(ConfigSetter titlebar);
  }

  /**
   * Mode code to title, used for the title bar and the rows of the mode dialog.
   */
  public static SparseArray<String> modeNames = null;
  /**
   * Static, so the last mode survives across instances; 1000 is the default.
   */
  private static int currentMode = 1000;
  private FrameLayout container = null;
  /**
   * Row of currentMode in the mode dialog, that is currentMode minus 1000.
   */
  private static int modeIndex = 0;
  private DecisionExpertMain.ModeView currentView;
  private int contentWidth = 0;
  private int contentHeight = 0;
  private AlertDialog modeDialog;
  private DataResetDialog helpDialog = null;
  private TrendSettingsView basicView = null;
  private MasterChoiceView masterChoiceView = null;
  private StockSelectView keywordPressureView = null;
  private DiagnosisDialogView codeHealthView = null;
  private StockPanel secretTechniqueView = null;
  private DarkHorseView blackHorseView = null;
  /**
   * Static, so sendMessage can reach the live page; it is cleared in onPageTeardown.
   */
  private static Handler instanceHandler = null;  // instance handler
  private Context context;

  static{
  // Codes are appended in ascending order, matching the dialog's row order.
  if(modeNames==null)
    modeNames = new SparseArray<String>();
  modeNames.clear();
  modeNames.append(1000, "趨勢排行");
  modeNames.append(1001, "大師選股");
  modeNames.append(1002, "關鍵撐壓");
  modeNames.append(1003, "籌碼健診");
  modeNames.append(1004, "選股秘技");
  modeNames.append(1005, "黑馬股");
  }

  @Override
  protected void onStockPageInit(int position) {
    int stockCode = SelectionStore.getIndex();
    setPageMode(1);
    setAutoRefresh(false);
    context = getPageContext();
    contentWidth = getPageViewWidth();
    contentHeight = getPageViewHeight();
    if (container == null)
      container = new FrameLayout(context);

    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    // Restores the saved mode; a stored 1003, for example, gives modeIndex 3.
    currentMode = settings.getInt("ExpertMode", 1000);
    modeIndex = currentMode - 1000;
    switchView();

    // Message 1001 navigates to page arg1 with the GridCell in obj; 1002 does the same with flag
    // 2.
    instanceHandler = new Handler() {

      @Override
      public void handleMessage(Message msg) {
        switch(msg.what) {
          case 1001:
            GridCell params = (GridCell)msg.obj;
            navigateTo(msg.arg1, params);
            break;
          case 1002:
            params = (GridCell)msg.obj;
            navigateToWithFlag(msg.arg1, params, 2);
            break;
        }
        super.handleMessage(msg);
      }

    };

    // Runs after switchView, since it calls setActionTitleBar on currentView.
    onExit();
    setupToolbar(stockCode);

    // Touches on the container need no handling here; the mode views handle their own.
    super.renderView(getContainer(), new ViewClickListener(){
      @Override
      public void onViewClick(View view) {
      }
    });


  }

  @Override
  protected void onPageTeardown() {
    // Once cleared, sendMessage quietly drops requests.
    instanceHandler = null;
    if (container != null) {
      container.removeAllViews();
      container = null;
    }
  }
  @Override
  protected void onPageResult(int requestCode,int resultCode, Bundle data) {
    if (currentView != null)
      currentView.onResult(requestCode, resultCode, data);
  }
  @Override
  protected void onPageShown() {
    if (currentView != null)
      currentView.onShown();
  }

  @Override
  protected void onPageHidden() {
    if (currentView != null)
      currentView.onHidden();
  }

  @Override
  protected void onRefreshPrepare() {
    if (currentView != null)
      currentView.onStopped();
  }

  @Override
  protected void onItemChanged(ConfigSetter.ItemInfo itemInfo) {
    // Changing the title item opens the mode picker.
    getStyleType();
  }

  @Override
  protected void onRefreshDonePrepare() {
  }
  
  @Override
  protected void onSelectPrepare() {
    if (currentView != null) {
      currentView.onResumed();
    }
  }

  @Override
  protected void onFilterPrepare() {
    if (currentView != null)
      currentView.onPaused();
  }

  @Override
  protected void onUpdatePrepare() {
    if(currentView != null)
    {
      currentView.onRefreshed();
    }
  }

  @Override
  protected void onCreateMenu(FlagPair result, Menu menu) {
    menu.clear();

    // Diagnosis mode, 1003, gets a fixed item list that onMenuItemSelected handles; the other
    // modes get the menu for state 0.
    if (currentMode == 1003) {
      int[] options = { 12, 1, 2, 101 };
      SideMenuBuilder.addMenuItems(getHostContext(), menu, options);
    } else {
      int state = 0;
      SideMenuBuilder.buildMenuForState(getHostContext(), menu, state);
    }
    
    result.setExpanded(true);
  }

  @Override
  protected void onPrepareMenu(FlagPair result, Menu menu) {
      result.setExpanded(true);
  }

  @Override
  protected void onMenuItemSelected(FlagPair result, MenuItem item) {

    int itemId = item.getItemId();

    switch(itemId) {
    case 12:
      if (currentView != null)
        currentView.onResumed();
      break;
    case 2:
      navigateTo(5, new GridCell(getPageType()));
      break;
    case 101:
      notifyDrawn();
      break;
    case 1:
      // The help dialog is created once and reused.
      if (helpDialog==null) {
        helpDialog = new DataResetDialog(context, 0);
      }
      helpDialog.show();
      break;
    default:
      break;
    }

    result.setExpanded(true);
  }

  @Override
  protected boolean onSelectionChanged(int op, ListDataSource.RecordInfo rec) {
    int nextCode = rec.getCode();

    // Code 21 is this page's own toolbar button, as selected in setupToolbar, so choosing it keeps
    // the page; any other code is stored and then navigated to.
    if(nextCode != 21){
      SelectionStore.setIndex(nextCode);
      navigateTo(MenuConfig.getPageType(nextCode), new GridCell(getPageType()));
    }

    return false;
  }

  /**
   * Sets the title bar to the current mode's name and lets the mode view adjust it; it does
   * nothing if no title bar exists.
   */
  private void onExit() {
    int modeCode = 0;
    ConfigSetter titleBar = getStockView();
    String title = "";
    if (titleBar != null) {
      modeCode = currentMode;
      title = modeNames.get(modeCode);

      titleBar.setItem(new ConfigSetter.ItemInfo(modeCode,title,true));
      titleBar.setItalic(false);
      titleBar.setBold(false);
      titleBar.setAnimated(false);
      titleBar.setReadOnly(false);
      currentView.setActionTitleBar(titleBar);
    }
  }

  private void setupToolbar(int stockCode) {
    ListDataSource selector = getSelector();
    if (selector != null) {
      selector.setItems(MenuConfig.getHomeButtons());
      int index = MenuConfig.indexOfButton(21);
      selector.setMode(index);
    }
  }

  /**
   * Creates the container lazily so callers never receive null.
   */
  public View getContainer() {
    if (container == null)
      container = new FrameLayout(context);
    return container;
  }

  private void getStyleType() {
    if(container != null) {
      // A non-null modeDialog means one is already open, so only one is built at a time.
      if(modeDialog == null) {
        modeDialog = new AlertDialog.Builder(getPageContext()).create();
        modeDialog.show();
        Window dialogWindow = modeDialog.getWindow();

        QuestionDialogView dialogView = new QuestionDialogView(getPageContext());
        dialogView.setMenuTitle("決策達人");

        ArrayList<String> modes = new ArrayList<String>();
        modes.add(modeNames.get(1000));
        modes.add(modeNames.get(1001));
        modes.add(modeNames.get(1002));
        modes.add(modeNames.get(1003));
        modes.add(modeNames.get(1004));
        modes.add(modeNames.get(1005));
        SingleChoiceList modeList = new SingleChoiceList(getPageContext());
        modeList.setData(modes, modeIndex);

        modeList.setHandler(new Handler() {

          @Override
          public void handleMessage(Message msg) {
            // msg.what is the chosen row. Row 2, for example, gives code 1002. Choosing the
            // current mode only closes the dialog.
            SharedPreferences settings;
            SharedPreferences.Editor editor;

            try {
              modeDialog.cancel();
            } catch(Exception e) {
            }
            modeDialog = null;

            modeIndex = msg.what;
            // On a real change the old view is hidden, the new code is saved, and the view is
            // rebuilt, shown and given the title bar.
            if (currentMode != modeIndex + 1000) {
              if (currentView != null)
                currentView.onHidden();
              currentMode = modeIndex + 1000;
              settings = PreferenceManager.getDefaultSharedPreferences(context);
              editor = settings.edit();
              editor.putInt("ExpertMode", currentMode);
              editor.commit();

              switchView();
              if (currentView != null) {
                currentView.onShown();
              }
              onExit();
            }
            super.handleMessage(msg);
          }

        });

        dialogView.setView(modeList);
        // The single button, labelled cancel, only closes the dialog.
        dialogView.setPositiveBtnText("取消");
        dialogView.setPositiveBtnOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            if(modeDialog != null) {
              try {
                modeDialog.dismiss();
              } catch(Exception e) {
              }
              modeDialog = null;
            }
          }

        });

        dialogView.onBackPressed();

        dialogWindow.setContentView(dialogView);

        // Both listeners clear the field only if it still points at this dialog, so a newer one is
        // kept.
        modeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
          if(dialog == modeDialog) {
            modeDialog = null;
          }
        }
        });
        modeDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
          @Override
          public void onDismiss(DialogInterface dialog) {
            if(dialog == modeDialog) {
              modeDialog = null;
            }
          }
        });

      }
    }
  }

  /**
   * Empties the container, drops the cached field of the outgoing view through getSelectedIndex2
   * so it is built fresh next time, then creates or reuses the view for currentMode and gives it
   * the stored content size.
   */
  public void switchView() {
    // When container is null, getContainer creates it, so addView below has a target.
    if (container != null)
      container.removeAllViews();
    else
      getContainer();
    getSelectedIndex2();
    switch(currentMode) {
      case 1000:
        if (basicView == null) {
          basicView = new TrendSettingsView(context,null);          
        }
        container.addView(basicView);
        currentView = basicView;
        break;
      case 1001:
        if (masterChoiceView == null)
          masterChoiceView = new MasterChoiceView(context,null);
        container.addView(masterChoiceView);
        currentView = masterChoiceView;
        break;
      case 1002:
        if (keywordPressureView == null)
          keywordPressureView = new StockSelectView(context,null);
        container.addView(keywordPressureView);
        currentView = keywordPressureView;
        break;
      case 1003:
        if (codeHealthView == null)
          codeHealthView = new DiagnosisDialogView(context,null);
        container.addView(codeHealthView);
        currentView = codeHealthView;

        break;
      case 1004:
        if (secretTechniqueView == null)
          secretTechniqueView = new StockPanel(context,null);
        container.addView(secretTechniqueView);
        currentView = secretTechniqueView;
        break;
      case 1005:
        if (blackHorseView == null) {
          blackHorseView = new DarkHorseView(context,null);
        }
        container.addView(blackHorseView);
        currentView = blackHorseView;
        break;
      default:
        break;
    }
    if (currentView != null) {
      currentView.onSizeChanged(contentWidth, contentHeight);
    }
  }

  public static void sendMessage(int what, int arg1, int arg2, Object obj) {
    if(instanceHandler != null) {
      Message msg = instanceHandler.obtainMessage(what, arg1, arg2, obj);
      instanceHandler.sendMessage(msg);
    }
  }

  /**
   * Clears whichever cached view field refers to currentView, so that view is recreated when its
   * mode is chosen again.
   */
  private void getSelectedIndex2() {
    if (currentView!=null) {
      if (basicView == ((DecisionExpertMain.ModeView) currentView)) {
        basicView = null;
      } else if (masterChoiceView == ((DecisionExpertMain.ModeView) currentView)) {
        masterChoiceView = null;
      } else if (keywordPressureView == ((DecisionExpertMain.ModeView) currentView)) {
        keywordPressureView = null;
      } else if (codeHealthView == ((DecisionExpertMain.ModeView) currentView)) {
        codeHealthView = null;
      } else if (secretTechniqueView == ((DecisionExpertMain.ModeView) currentView)) {
        secretTechniqueView = null;
      } else if (blackHorseView == ((DecisionExpertMain.ModeView) currentView)) {
        blackHorseView = null;
      }
    }
  }
}
