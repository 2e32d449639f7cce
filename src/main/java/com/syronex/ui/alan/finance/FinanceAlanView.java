/*
 * Shows a financial indicator trend page with a product button, a row of period tabs, a yellow
 * commentary text, an update time and a trend chart with a touch marker line, all driven by an
 * AlanFinancePresenter that holds this view as its UI. Nothing is built until onSizeChanged, which
 * inflates the layout, prepares the loading dialog and its 30 s timeout, then requests data for
 * the presenter's current tab. The presenter answers through showNoticeDetail, showTrend,
 * showTrendWithMode, onCancel2, onFinish2 and showNotice, which write into the views.
 * selectedIndex and periodIndex hold the chosen record and period and are read whenever a trend is
 * requested; onPageStop opens a grouped picker that changes selectedIndex.
 */
package com.syronex.ui.alan.finance;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syronex.ui.alan.AlanMain;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.StatusDialog;
import com.syronex.ui.etenwidget.category.CategoryDialog;
import com.syronex.ui.etenwidget.cyclelayout.CycleTabLayout;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.usmarket.alanfinance.AlanFinanceCallbacks;
import com.syronex.ui.usmarket.alanfinance.AlanFinancePresenter;
import com.syronex.ui.usmarket.alanfinance.AlanFinanceTrendView;
import com.syronex.ui.usmarket.alanfinance.FinanceItem;
import com.syronex.ui.usmarket.alanfinance.TouchCheckLine;
import com.syronex.ui.usmarket.alanfinance.TrendPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 財經指標走勢頁面
 *
 */
public class FinanceAlanView extends LinearLayout
        implements AlanMain.Listener,
                    AlanFinanceCallbacks.AlanFinanceUi {

    private Button productButton;
    private TextView commentView, updateTimeView;
    /**
     * Chart period, used as the tab index unchanged (0 is 三個月 through 5 預測); it starts at 4 to
     * match the tab preselected when the tabs are built.
     */
    private int periodIndex = 4;
    /**
     * Position in presenter.getRecords() of the shown product, counting category header rows too;
     * -1 until refreshSelection or the picker sets it, and updateTrend indexes the list with it,
     * so it must be set before a trend is requested.
     */
    private int selectedIndex = -1;
    private Context context;
    private ResourceHelper resourceHelper;
    private StatusDialog loadingDialog;
    private CountDownTimer countdownTimer;
    private TouchCheckLine touchCheckLine;
    private AlanFinanceTrendView trendView;
    private final float textSizeLarge = ScreenScaleManager.getInstance().getTextSize(18);
    private final float textSizeSmall = ScreenScaleManager.getInstance().getTextSize(16);

    /**
     * Created during field initialisation, so the presenter already holds this view before the
     * constructor body runs.
     */
    private AlanFinanceCallbacks.AlanFinanceScreen presenter = new AlanFinancePresenter(this, false);

    /**
     * 建構式
     * @param context
     * @param attrs
     */
    public FinanceAlanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        resourceHelper = new ResourceHelper(context);
    }

    /**
     * 建立讀取提示與頁面版面
     * @param contentHeightRaw
     */
    private void showLoading(final int contentHeightRaw) {
        // Besides the loading dialog, this method inflates the whole page and assigns every view
        // field, so it must run before any presenter callback touches a view.
        loadingDialog = new StatusDialog(
                getContent(), "資料回補中 請稍候...");
        // The timeout counts 30 s in 1 s ticks with nothing done per tick; if onFinish2 has not
        // cancelled it by then, it shows 連線逾時 and hides the dialog.
        countdownTimer = new CountDownTimer(30 * 1000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                GradientToast.makeMessage(
                        context, "連線逾時", Toast.LENGTH_SHORT).show();
                loadingDialog.hide2();
            }
        };

        View view = View.inflate(context,
                resourceHelper.getLayoutId("alan_finance_layout"), null);

        final FrameLayout cycleLayout = (FrameLayout) view.findViewById(resourceHelper.getViewId("cycleView"));
        productButton = (Button) view.findViewById(resourceHelper.getViewId("economicProductList"));
        productButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLarge);

        commentView = (TextView) view.findViewById(resourceHelper.getViewId("economicComment"));
        commentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
        commentView.setTextColor(Color.YELLOW);
        commentView.setLineSpacing(2, 1.2f);

        updateTimeView = (TextView) view.findViewById(resourceHelper.getViewId("economicUpdateTime"));

        updateTimeView.setTextColor(Color.WHITE);
        updateTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaleManager.getInstance().getTextSize(15));

        final FrameLayout chartLayout = (FrameLayout) view.findViewById(resourceHelper.getViewId("mainChart"));
        trendView = (AlanFinanceTrendView) view.findViewById(resourceHelper.getViewId("economicMacmdTrendView"));
        touchCheckLine = (TouchCheckLine) view.findViewById(resourceHelper.getViewId("economicTouchCheckLine"));
        // The touch line shares the chart's touch frame so its marker lines up with the drawn
        // trend; showTrend and showTrendWithMode pass the same frame again with the new points.
        touchCheckLine.setFrameTouch(trendView.getFrameTouch());

        final CycleTabLayout cycleTabLayout = new CycleTabLayout(context);
        cycleTabLayout.setTabsWithSelection(
				new String[]{"三個月", "六個月", "近一年", "近兩年",
						"近三年", "預測"}, 4,
				new CycleTabLayout.TabSelectListener() {
					@Override
					public void onTabSelected(int index) {
						// Each case copies the index unchanged, so any index outside 0..5 leaves
						// periodIndex as it was; a tab change requests the trend with delay false,
						// while product changes pass true.
						switch (index) {
							case 0:
								periodIndex = 0;
								break;
							case 1:
								periodIndex = 1;
								break;
							case 2:
								periodIndex = 2;
								break;
							case 3:
								periodIndex = 3;
								break;
							case 4:
								periodIndex = 4;
								break;
							case 5:
								periodIndex = 5;
								break;
						}
						updateTrend(false);
					}
				});

        // Runs once after the first layout pass and then unregisters itself; the removal method
        // was renamed at API 16, hence the version check.
        cycleLayout.getViewTreeObserver().addOnGlobalLayoutListener
                (new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            cycleLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        else cycleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // Caps the tab row at 10% of the content height: contentHeightRaw 1000
                        // gives maxSize 100, so a tab row measured at 140 px is cut to 100, the
                        // product button also set to 100 and the chart to 500; a row that already
                        // fits changes nothing.
                        int maxSize = (int) (contentHeightRaw * 0.1f);
                        if (cycleLayout.getHeight() > maxSize) {
                            cycleLayout.getLayoutParams().height = maxSize;
                            productButton.getLayoutParams().height = maxSize;
                            chartLayout.getLayoutParams().height = (int) (contentHeightRaw * 0.5);
                        }
                    }
                });
        cycleLayout.addView(cycleTabLayout.getView());

        addView(view);
    }

    /**
     * 刷新表格內容
     */
    private void refreshSelection() {
        presenter.getRecords();
        // Does nothing while the presenter has no records.
        if (presenter.getRecords().size() > 0) {
            // Starts from the presenter's current tab, passes the item key to presenter.showError
            // and presenter.setTitle through the two helpers, then requests the trend with delay
            // true.
            selectedIndex = presenter.getCurrentTab();
            FinanceItem item = presenter.getRecords().get(selectedIndex);
            productButton.setText(item.getLabel());

            setItemCode(item.getKey());
            setItemName(item.getKey());
            updateTrend(true);
        }
    }

    private void setItemCode(String itemCode) {
        presenter.showError(itemCode);
    }

    private void setItemName(String remapping) {
        presenter.setTitle(remapping);
    }

    /**
     * 依目前商品與區間更新走勢圖
     */
    private void updateTrend(final boolean delay) {
        if (presenter.getRecords().size() > 0) {
            FinanceItem item = presenter.getRecords().get(selectedIndex);
            // delay is handed to the presenter unchanged.
            presenter.showTextWithStyle(item.getKey(), periodIndex, delay);
        }
    }

    @Override
    public void onSizeChanged(int widthRaw, int heightRaw) {
        // Each size change runs the full build with the new height, then reloads the presenter's
        // current record.
        showLoading(heightRaw);
        refreshSelection();
    }

    @Override
    public void setActionTitleBar(ConfigSetter configSetter) {
        configSetter.setMultiline(true);
        configSetter.setHighlighted(true);
    }

    @Override
    public void onPageStop() {
        CategoryDialog dialog = new CategoryDialog(context);

        List<FinanceItem> records = presenter.getRecords();

        // Builds the picker from the flat record list: a category record's label becomes a group
        // title, and other records become children of the latest group, e.g. [Cat A, a1, a2, Cat
        // B, b1] gives titles [Cat A, Cat B] and groups {0: [a1, a2], 1: [b1]}.
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> details = new ArrayList<>();
        final SparseArray<ArrayList<String>> sparseArray = new SparseArray<>();

        int selectedGroup = -1;
        int i, j, k = 0, l = 0;
        for (i = 0; i < records.size(); i++) {
            // Appending a key not above the last one acts like put, so this stores the same list
            // under the current key again instead of adding a group.
            sparseArray.append(k, details);
            if (records.get(i).isCategory()) {
                titles.add(records.get(i).getLabel());
                // A category at index 0 keeps group 0, so the first title pairs with the first
                // child list; later categories advance k and start a new list.
                if (i > 0) {
                    k++;
                    details = new ArrayList<>();
                    sparseArray.append(k, details);
                }
            }
            else {
                sparseArray.get(k).add(records.get(i).getLabel());
            }
            // Child position is selectedIndex minus the children of earlier groups minus the
            // headers seen so far: with the example and selectedIndex 4 (b1), 4 - (2 + 2) = 0 in
            // group 1. If selectedIndex is never reached, the dialog gets group -1 and child 0.
            if (i == selectedIndex) {
                l = 0;
                for (j = 0; j < k; j++) {
                    l += sparseArray.get(j).size();
                }
                l = selectedIndex - (l + titles.size());
                selectedGroup = k;
            }
        }
        dialog.setCategories(titles, sparseArray);
        dialog.selectItem(selectedGroup, l);
        dialog.setSelectListener(new CategoryDialog.OnSelectListener() {
            @Override
            public void onSelect(int groupPosition, int childPosition) {

                int maxIndex = 0;
                for (int i = 0; i < groupPosition; i++) {
                    maxIndex += sparseArray.get(i).size();
                }
                // Reverses that mapping by adding one header for each group up to and including
                // this one: group 1, child 0 gives 2 + 0 + 1 + 1 = 4, back to b1.
                selectedIndex = maxIndex + childPosition + groupPosition + 1; // 原array沒有放TAB部分
                FinanceItem item = presenter.getRecords().get(selectedIndex);
                productButton.setText(item.getLabel());
                setItemCode(item.getKey());
                updateTrend(true);
                setItemName(item.getKey());
                // The previous item's commentary, update time, chart data and touch marker are
                // cleared after the new trend is requested.
                commentView.setText("");
                updateTimeView.setText("");
                trendView.clearData();
                touchCheckLine.clearTouch();
            }
        });
        dialog.show();
    }

    @Override
    public Context getContent() {
        return context;
    }

    @Override
    public void onPageStart() {
    }

    @Override
    public void onPageResume() {
    }

    @Override
    public void onPagePause() {
        // The only lifecycle hook here that reaches the presenter; start, resume and destroy do
        // nothing.
        presenter.refresh();
    }

    @Override
    public void onPageDestroy() {
    }

    /**
     * 顯示文章資訊
     * @param comment
     * @param updateTime
     */
    @Override
    public void showNoticeDetail(String comment, String updateTime) {
        commentView.setText(comment);
        updateTimeView.setText(updateTime);
    }

    @Override
    public void showTrend(List<TrendPoint> trendPoints) {
        // The chart is drawn with periodIndex as it is when the points arrive, not as it was when
        // they were requested.
        trendView.setData(trendPoints, periodIndex);
        touchCheckLine.setData(trendPoints, trendView.getFrameTouch());
    }

	/**
	 * 重繪圖表
	 * @param trendPoints
	 */
	@Override
    public void showTrendWithMode(final List<TrendPoint> trendPoints, final int mode) {
        // Same as showTrend, but through the forecast-aware setter with mode passed along.
        trendView.setDataWithForecast(trendPoints, periodIndex, mode);
        touchCheckLine.setData(trendPoints, trendView.getFrameTouch());
    }

    @Override
    public void onRetry() {
        refreshSelection();
    }

    @Override
    public void onCancel2() {
        // Needs the dialog and timer from showLoading; start begins a fresh 30 s count on each
        // call.
        loadingDialog.show2();
        countdownTimer.start();
    }

    @Override
    public void onFinish2() {
        // Cancelling the timer keeps its timeout toast from firing after a normal finish.
        loadingDialog.hide2();
        countdownTimer.cancel();
    }

    @Override
    public void showNotice(String message) {
        GradientToast.makeMessage(
                context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReload() {
    }

    @Override
    public void onPageShown() {
    }

    @Override
    public void onPageHidden() {
    }

    @Override
    public void onDataUpdated() {
    }

}
