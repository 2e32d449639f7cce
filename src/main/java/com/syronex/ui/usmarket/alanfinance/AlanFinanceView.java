/*
 * Shows a FrameLayout screen with an indicator picker button, comment and update-time text, a
 * trend chart with a touch line, and a range tab bar. Construction inflates the layout, creates
 * the presenter, then restores the last ticker and requests its forecast, PDF link and history.
 * selectedPosition indexes the flat record list, in which each category row comes before its
 * series rows; the category dialog converts between that flat index and group and child indexes.
 * onCancel2 and onFinish2 show and hide a loading dialog guarded by a 30-second timeout. Among the
 * lifecycle hooks, onContentDestroy opens the category picker and onContentStop opens the PDF.
 */
package com.syronex.ui.usmarket.alanfinance;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.StatusDialog;
import com.syronex.ui.etenwidget.category.CategoryDialog;
import com.syronex.ui.etenwidget.cyclelayout.CycleTabLayout;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.usmarket.USMarketMain;

import java.util.ArrayList;
import java.util.List;

public class AlanFinanceView extends FrameLayout implements USMarketMain.ContentListener, AlanFinanceCallbacks.AlanFinanceUi {
  private final float titleSize = ScreenScaleManager.getInstance().getTextSize(18);
  private final float commentSize = ScreenScaleManager.getInstance().getTextSize(16);
  private Context context;
  private Button productButton;
  private TextView commentView, updateTimeView;
  private AlanFinanceTrendView trendView;
  private TouchCheckLine touchCheckLine;
  private ResourceHelper progressHelper;
  private StatusDialog loadingDialog;
  private CountDownTimer timeoutTimer;
  /**
   * Field initializers run before the constructor body, so the presenter, and the model it builds,
   * exist before initViews and restoreSelection use them.
   */
  private AlanFinanceCallbacks.AlanFinanceScreen presenter = new AlanFinancePresenter(this, true);
  /**
   * Index into the tab labels, where 5 is the forecast tab; it starts at 4 to match the tab bar's
   * initial selection.
   */
  private int selectedRange = 4; // 使用者選到的範圍.
  /**
   * Stays -1 until a row is chosen; refreshChart then falls back to the model's remembered
   * position.
   */
  private int selectedPosition = -1;    // 目前在列表上選到的項目位置.

  public AlanFinanceView(Context context, AttributeSet attrs, int... defs) {
    super(context, attrs);
    this.context = context;
    progressHelper = new ResourceHelper(context);
    initViews();
    restoreSelection();
  }

  private void initViews() {
    loadingDialog = new StatusDialog(getContent(), "資料回補中 請稍候...");
    // Lasts 30000 ms with 1000 ms ticks that do nothing; onCancel2 starts it and onFinish2 cancels
    // it, so the timeout toast appears only if no finish arrives first.
    timeoutTimer = new CountDownTimer(30000, 1000) {
      public void onTick(long millisUntilFinished) {}
      public void onFinish() {
        GradientToast.makeMessage(context, "連線逾時", Toast.LENGTH_SHORT).show();
        loadingDialog.hide2();
      }
    };
    View rootLayout = View.inflate(context, progressHelper.getLayoutId("alan_finance_layout"), null);
    FrameLayout cycleViewContainer = (FrameLayout) rootLayout.findViewById(progressHelper.getViewId("cycleView"));
    productButton = (Button) rootLayout.findViewById(progressHelper.getViewId("economicProductList")); // 商品下拉
    productButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

    commentView = (TextView) rootLayout.findViewById(progressHelper.getViewId("economicComment"));
    commentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentSize);
    commentView.setTextColor(Color.YELLOW);
    commentView.setLineSpacing(2f, 1.2f); //间隙, 倍数
    updateTimeView = (TextView) rootLayout.findViewById(progressHelper.getViewId("economicUpdateTime"));
    updateTimeView.setTextColor(Color.WHITE);
    updateTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaleManager.getInstance().getTextSize(15));

    trendView = (AlanFinanceTrendView) rootLayout.findViewById(progressHelper.getViewId("economicMacmdTrendView")); // 趨勢圖
    touchCheckLine = (TouchCheckLine) rootLayout.findViewById(progressHelper.getViewId("economicTouchCheckLine"));
    touchCheckLine.setFrameTouch(trendView.getFrameTouch());

    CycleTabLayout cycleTabLayout = new CycleTabLayout(context);
    String[] strItems = {"三個月", "六個月", "近一年", "近兩年", "近三年", "預測"};
    cycleTabLayout.setTabsWithSelection(strItems, 4, new CycleTabLayout.TabSelectListener() {
      @Override
      public void onTabSelected(int sequence) {
        // Copies sequences 0 to 5 into selectedRange; any other value keeps the previous range.
        switch (sequence) {
          case 0: selectedRange = 0; break;
          case 1: selectedRange = 1; break;
          case 2: selectedRange = 2; break;
          case 3: selectedRange = 3; break;
          case 4: selectedRange = 4; break;
          case 5: selectedRange = 5; break; // 預測
        }
        // Passing false makes the model only re-read the stored history for the new range, without
        // starting a fetch.
        refreshChart(false); // 建圖.
      }
    });
    cycleViewContainer.addView(cycleTabLayout.getView());
    addView(rootLayout);
  }

  private void restoreSelection() {
    // The first call builds and caches the list; its result is not used here.
    presenter.getRecords(); // 取商品.
    if (presenter.getRecords().size() > 0) {
      selectedPosition = presenter.getCurrentTab();
      // getCurrentTab is a flat index and is 0, a category row, when the stored ticker was not
      // found.
      FinanceItem record = presenter.getRecords().get(selectedPosition);
      productButton.setText(record.getLabel());
      selectTicker(record.getKey()); // 上次看過的商品.
      requestPdf(record.getKey());
      // Passing true starts a history fetch for the restored series.
      refreshChart(true); // 建圖
    }
  }

  @Override
  public void setActionTitleBar(ConfigSetter setter) {
    setter.setMultiline(true);
    setter.setHighlighted(true);
  }

  @Override
  public void onContentDestroy() {
    CategoryDialog dialog = new CategoryDialog(context);
    List<FinanceItem> records = presenter.getRecords();

    ArrayList<String> categories = new ArrayList<>();  // 分類名稱
    ArrayList<String> subCategory = new ArrayList<>(); // 子種類
    SparseArray<ArrayList<String>> subCategories = new SparseArray<>(); // 子分類

    int selectedGroup = -1;
    int selectedChild = 0;
    // limit1 is the current group index, and subCategories maps each group to the list that
    // collects its child labels.
    for (int i = 0, limit1 = 0; i < records.size(); i++) {
      subCategories.append(limit1, subCategory);
      if (records.get(i).isCategory()) {
        categories.add(records.get(i).getLabel()); // 分類名稱.
        // The first category reuses the initial list; every later category starts a fresh list
        // under the next group index.
        if (i > 0) {
          limit1++;
          subCategory = new ArrayList<>();
          subCategories.append(limit1, subCategory);
        }
      } else {
        subCategories.get(limit1).add(records.get(i).getLabel()); // 子種類
      }
      if (i == selectedPosition) {
        int sum = 0;
        for (int j = 0; j < limit1; j++) { // 計算座標.
          sum += subCategories.get(j).size(); // 家數.
        }
        // For rows A, a1, a2, B, b1 with selectedPosition 4: limit1 is 1, sum is 2 from group 0,
        // there are 2 categories, so the child is 4 - (2 + 2) = 0 in group 1.
        selectedChild = selectedPosition - (sum + categories.size()); // 子序號
        selectedGroup = limit1; // 分類
      }
    }
    dialog.setCategories(categories, subCategories); // 主分類 子分類
    dialog.selectItem(selectedGroup, selectedChild); // 指定分類與子項目.
    dialog.setSelectListener(new CategoryDialog.OnSelectListener() {
      @Override
      public void onSelect(int groupIndex, int childIndex) {
        int sum = 0;
        for (int j = 0; j < groupIndex; j++) { // 計算座標.
          sum += subCategories.get(j).size(); // 家數.
        }
        // The inverse of the earlier mapping: group 1, child 0 gives 2 + (0 + 1 + 1) = 4, which is
        // b1 in rows A, a1, a2, B, b1.
        selectedPosition = sum + (childIndex + groupIndex + 1); // 分類為 1 + 子序號.
        FinanceItem record = presenter.getRecords().get(selectedPosition);
        productButton.setText(record.getLabel());
        selectTicker(record.getKey());        // 告訴 Presenter, 連線作用.
        refreshChart(true);
        requestPdf(record.getKey());
        commentView.setText(""); // Clear.
        updateTimeView.setText("");
        trendView.clearData();
        touchCheckLine.clearTouch();
      }
    });
    dialog.show();
  }

  private void selectTicker(String key) {
    // Stores the selected ticker and requests its forecast.
    presenter.showError(key);
  }

  private void requestPdf(String key) {
    // Asks the API to refresh the PDF link for the selected ticker.
    presenter.setTitle(key);
  }

  private void refreshChart(boolean noDataMode) { // 建立 Trend
    // Asks the API for history chart data of the selected row.
    if (presenter.getRecords().size() > 0) {
      // No row chosen yet, so the remembered tab is used.
      if (selectedPosition < 0) { // 都沒有點.
        selectedPosition = presenter.getCurrentTab(); // 上次看的或是第1項.
      }
      FinanceItem record = presenter.getRecords().get(selectedPosition);
      presenter.showTextWithStyle(record.getKey(), selectedRange, noDataMode);
    }
  }

  @Override
  public void onContentStop() {
    // Opens the most recently received PDF link, or shows a notice when there is none.
    presenter.refresh();
  }

  @Override
  public void showNoticeDetail(String comment, String updateTime) {
    commentView.setText(comment);
    updateTimeView.setText(updateTime);
  }

  @Override
  public void showTrend(List<TrendPoint> mapped) {
    trendView.setData(mapped, selectedRange);
    touchCheckLine.setData(mapped, trendView.getFrameTouch());
  }

  @Override
  public void showTrendWithMode(List<TrendPoint> mapped, int preCount) {
    // Passes the historical point count separately from the forecast points.
    trendView.setDataWithForecast(mapped, selectedRange, preCount);
    touchCheckLine.setData(mapped, trendView.getFrameTouch());
  }

  @Override
  public void onRetry() {
    // Uses the cached records and requests forecast, PDF link and history again for the remembered
    // position.
    restoreSelection(); // 重試.
  }

  @Override
  public void onCancel2() {
    loadingDialog.show2();
    timeoutTimer.start(); // 等待 正在連線 的訊號.
  }

  @Override
  public void onFinish2() {
    loadingDialog.hide2(); // 資料讀完.
    // Cancelling stops the timeout so the toast does not appear after the data has arrived.
    timeoutTimer.cancel();
  }

  @Override
  public void showNotice(String text) {
    GradientToast.makeMessage(context, text, Toast.LENGTH_SHORT).show();
  }

  @Override
  public Context getContent() {
    return context;
  }

  @Override
  public void onContentCreate() {}

  @Override
  public void onContentStart() {}

  @Override
  public void onContentReady() {}

  @Override
  public void onContentShow() {}

  @Override
  public void onContentHide() {}

  @Override
  public void onContentChanged(int month, int day) {}

  @Override
  public void onContentRefresh() {}
}
