/*
 * Shows a row with the current trend name on the left and, to its right, a dropdown listing the
 * current K bar and up to six earlier ones. The dropdown is sized from the bar's own measured
 * width. It is created in onMeasure whenever the measure spec size changes and again on refresh,
 * each time replacing the previous spinner. Menu text and which entries are selectable come from
 * the Host. A chosen entry is sent to the ItemActionListener with its index.
 */
package com.syronex.ui.stklist.kline;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.AutoFitTextView;
import com.syronex.ui.stklist.ItemActionListener;

import java.util.ArrayList;

public class KBarCountBar
        extends LinearLayout
        implements View.OnClickListener {
    private Context context;
    /**
     * Supplies the data source, current index and page count; each use checks it for null first.
     */
    private KLineContract2.Host dataProvider;
    private float textSize = ScreenScaleManager.getInstance().getTextSize(17);
    private AutoFitTextView trendLabel;
    private ItemActionListener callback;

    public KBarCountBar(Context context, KLineContract2.Host dataProvider, ItemActionListener callback) {
        super(context);
        this.context = context;
        this.dataProvider = dataProvider;
        this.callback = callback;
        setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams rootLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (8 + textSize * 1.6f));
        setLayoutParams(rootLayoutParam);
        addTrendLabel();
    }

    /**
     * Starting at -1 makes the first measure pass always try to build the spinner, since measured
     * sizes are never negative.
     */
    private int lastSpecWidth = -1, lastSpecHeight = -1;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // This runs before super.onMeasure so that the freshly added spinner is included in this
        // measure pass. The spinner is replaced only when the spec sizes change.
        if (w != lastSpecWidth || h != lastSpecHeight) {
            // Sizes are recorded even when one is 0. In that case rebuildSpinner does nothing, and
            // the same spec will not trigger another attempt.
            lastSpecWidth = w;
            lastSpecHeight = h;
            rebuildSpinner(w, h); // 依目前尺寸重建下拉選單
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void addTrendLabel() {
        LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 2;
        trendLabel = new AutoFitTextView(context);
        trendLabel.setLayoutParams(layoutParams);
        trendLabel.setPadding(10, 0, 10, 0);
        trendLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        trendLabel.setTextColor(0xffeec900);
        trendLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        addView(trendLabel);
    }

    private MenuDialogSpinner spinner;
    private void rebuildSpinner(int llWidth, int llHeight){
        // With a zero width or height, as before the first layout, nothing is built and any
        // existing spinner stays.
        if (llWidth > 0 && llHeight > 0) {
            // The spinner takes 3/7 of the bar. At 700 px wide, 700 * 3/7 = 300, and subtracting 2
            // for the 1 px side margins gives 298; the label's weight then fills the other 400.
            int w = (int) ((float) llWidth * (3f/7f));

            // Removing the old spinner first keeps exactly one spinner in the row after each
            // rebuild.
            if (spinner != null) removeView(spinner);
            w -= 2;
            LayoutParams params = new LayoutParams(w, llHeight - 2);
            {
                params.setMargins(1, 1, 1, 1);
            }
            spinner = new MenuDialogSpinner(context);
            {
                spinner.setLayoutParams(params);
                spinner.setNoneSelectedReturn(true);
                spinner.setSpinnerType(3);
                spinner.setSpinnerLineWidth(25);
                spinner.setSpinnerWidth(w);
                int mw = w;
                spinner.setMenuWidth(mw);
                spinner.setRectVisible(4);
                spinner.setSpinnerTextSize((int)textSize);
                spinner.setMenuTextSize((int)textSize);
                spinner.setSpinnerShowAllText(true);
            }
            ArrayList<MenuDialogSpinner.MenuItem2> menuItem2List = buildMenuItems();
            spinner.setMenuItems(4, menuItem2List);
            // The menu row count is set to the list size, which is always 7.
            spinner.setMenuRow(menuItem2List.size());
            // The preselected entry is the Host's page count, or 0 when there is no Host.
            int kBarPosition = getKBarPosition();
            spinner.setMenuSelected(kBarPosition);
            spinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // A negative what is ignored. Returning false lets the Handler's own
                    // handleMessage run after this callback.
                    int index = msg.what;
                    if (index >= 0) {
                        // 通知選中的K棒位置
                        if (callback != null)
                            callback.onAction(881748799, index, 0, null);
                    }
                    return false;
                }
            }));
            addView(spinner);
        }
    }

    public void refresh() {
        if (dataProvider != null) {
            // 更新趨勢文字內容
            KLineStyleItem dataSource = dataProvider.getDataSource();
            if (dataSource != null) {
                int pos = dataProvider.getCurrentIndex();
                String itemWording = dataSource.getName(pos);
                if (itemWording == null || itemWording.isEmpty())
                    itemWording = dataSource.defaultName;
                itemWording = "趨勢：" + itemWording;
                trendLabel.setText(itemWording);
            }
        }
        // Rebuilding at the current size regenerates the menu text and selectable entries from
        // fresh Host data, even when onMeasure would see no size change. Before layout the size is
        // 0 and nothing is rebuilt.
        rebuildSpinner(getWidth(), getHeight());
    }

    @Override
    public void onClick(View v) {
        int actionId = (int) v.getTag();
        if (callback != null)
            callback.onAction(actionId, 0, 0, null);
    }

    private int getKBarPosition() {
        if (dataProvider == null) return  0;
        return dataProvider.getPageCount();
    }

    private ArrayList<MenuDialogSpinner.MenuItem2> buildMenuItems() {
        final String daily = "日", weekly = "週", monthly = "月";
        // Without a Host or data source, scope stays 0 (daily) and leadingCount stays 0, so only
        // the first entry is selectable.
        int currentScope = 0;
        int leadingCount = 0;
        if (dataProvider != null) {
            currentScope = dataProvider.getCurrentIndex();
            KLineStyleItem dataSource = dataProvider.getDataSource();
            if (dataSource != null) {
                KLineGroup detail = dataSource.detail;
                if (detail != null) leadingCount = detail.countLeading(currentScope);
            }
        }
        String scope = "";
        // Indexes other than 0, 1 and 2 leave scope empty, so entries read like 當K棒.
        switch (currentScope) {
            case 0:
                scope = daily;
                break;
            case 1:
                scope = weekly;
                break;
            case 2:
                scope = monthly;
                break;
        }

        final String cur = "當", p1 = "前一", p2="前二", p3="前三", p4 ="前四", p5 ="前五", p6="前六";



        // type: 0 可選, 1 不可選
        ArrayList<MenuDialogSpinner.MenuItem2> menuItemsList = new ArrayList<>();
        // Entry 0 is always selectable, and entry i from 1 to 6 is selectable only when
        // leadingCount is at least i. With leadingCount 3, entries 0 to 3 get type 0 and entries 4
        // to 6 get type 1.
        for(int index = 0; index < 7; index++) {
            MenuDialogSpinner.MenuItem2 me = new MenuDialogSpinner.MenuItem2();
            switch (index){
                case 0:
                    // With scope 週 this gives 當週K棒; the later entries swap in 前一 to 前六.
                    me.text = String.format("%s%sK棒", cur, scope);
                    me.type = 0;
                    break;
                case 1:
                    me.text = String.format("%s%sK棒", p1, scope);
                    me.type = (leadingCount >= 1 ? 0 : 1);
                    break;
                case 2:
                    me.text = String.format("%s%sK棒", p2, scope);
                    me.type = (leadingCount >= 2 ? 0 : 1);
                    break;
                case 3:
                    me.text = String.format("%s%sK棒", p3, scope);
                    me.type = (leadingCount >= 3 ? 0 : 1);
                    break;
                case 4:
                    me.text = String.format("%s%sK棒", p4, scope);
                    me.type = (leadingCount >= 4 ? 0 : 1);
                    break;
                case 5:
                    me.text = String.format("%s%sK棒", p5, scope);
                    me.type = (leadingCount >= 5 ? 0 : 1);
                    break;
                case 6:
                    me.text = String.format("%s%sK棒", p6, scope);
                    me.type = (leadingCount >= 6 ? 0 : 1);
                    break;
            }
            menuItemsList.add(me);
        }

        return menuItemsList;
    }
}
