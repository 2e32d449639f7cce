/*
 * Wraps a SmartSelectView grid inside a RelativeLayout and manages its lifecycle for an owning
 * SelectionListener. The expected order is constructor, setSizes, build, then resume/pause as
 * needed and finally stop. Each accessor and lifecycle method does nothing, or returns false or 0,
 * until build has created the grid. Stock selections from the grid arrive through selectDelegate
 * and elapsed-time updates through onLastTimeChanged, and both are forwarded to the listener.
 */
package com.syronex.ui.stocksmartselect;

import android.content.Context;
import android.widget.RelativeLayout;

import com.syronex.kernel.serviceapi.SA_READ_SMART_INF;
import com.syronex.ui.common.AppLog;

import java.util.Set;

public class StockSelectView extends RelativeLayout implements SmartSelectView.OnLastTimeListener {

    private Context context = null;
    private SmartSelectView grid = null;
    /**
     * Logs each selection and passes it unchanged to the listener as onStockSelected2. It is
     * dropped when no listener was given.
     */
    private SmartSelectView.OnStockSelectListener selectDelegate = new SmartSelectView.OnStockSelectListener() {
        @Override
        public void onStockSelected(int type, int column, int rowIndex, byte[] name, Set<Integer> stockSeqList) {
            AppLog.logDebug(this.getClass().getSimpleName(), "onStockSelected(" + type + ", " + column + ", " + rowIndex + ", " + stockSeqList + ")");
            if (StockSelectView.this.listener != null) {
                StockSelectView.this.listener.onStockSelected2(type, column, rowIndex, name, stockSeqList);
            }
        }
    };

    private int marketCode;
    private int totalWidth;
    private SelectionListener listener;
    private int priceSize;
    private int nameSize;
    private int volumeSize;
    private int rowPadding;
    private SA_READ_SMART_INF inf;
    private int cellHeight;
    private int cellWidth;

    public StockSelectView(Context context, int marketCode, int width, SelectionListener listener, SA_READ_SMART_INF inf) {
        super(context);
        this.context = context;
        this.marketCode = marketCode;
        this.totalWidth = width;
        this.listener = listener;
        this.inf = inf;
    }

    //訪問GetRefreshStatus()
    public boolean getRefreshStatus() {
        // Reports false until build has created the grid.
        boolean result = false; //預設為停止
        if (this.grid != null) {
            result = this.grid.getRefreshStatus(); //退回頁面的狀態
        }

        return result;
    }


    //開啟重新抓取資料設定的狀態
    public void setRefreshStatus(boolean mode) {
        if (this.grid != null) {
            this.grid.setRefreshStatus(mode);
        }
    }

    /**
     * 返回最後一次抓取報價的時間值
     */
    public int getLastTime() {
        int result = 0;
        if (this.grid != null) {
            result = this.grid.getLastTime(); //退回頁面的狀態
        }

        return result;
    }

    //停止自訂List Grid物件及取得、更新最新股價資料動作
    public void stop() {
        if (this.grid != null) {
            // Update mode is switched off before release, so the grid stops refreshing before its
            // resources are freed.
            this.grid.setMode(false);   //訊息更新模式設定為關閉
            this.grid.release();
        }
    }

    /**
     * 設定三個區塊的字級大小與列的間距
     *
     * @param nameTextSize   nameTextSize
     * @param priceTextSize  priceTextSize
     * @param volumeTextSize volumeTextSize
     * @param rowPadding     rowPadding
     */
    public void setSizes(int nameTextSize, int priceTextSize, int volumeTextSize, int rowPadding) {
        this.nameSize = nameTextSize;
        this.priceSize = priceTextSize;
        this.volumeSize = volumeTextSize;
        this.rowPadding = rowPadding;
    }

    //依所提供的寬度與高度, 建立自定的grid項目
    public void build() {
        // Cells are square, with a side of twice rowPadding stretched to share the leftover width.
        // Example: width 500, rowPadding 20 gives cell 40, 12 columns, and (500 - 480) / 12 + 40 =
        // 41. A rowPadding of 0 divides by zero. The grid receives columnCount - 1.
        int cell = this.rowPadding * 2;
        int columnCount = this.totalWidth / cell;
        this.cellHeight = (this.totalWidth - cell * columnCount) / columnCount + cell;
        this.cellWidth = this.cellHeight;

        //建構Grid與填入內容
        this.grid = new SmartSelectView(this.context, this, inf);

        this.grid.setup(this.marketCode, this.totalWidth, columnCount - 1, this.cellWidth,
                this.cellHeight, this.nameSize, this.priceSize, this.volumeSize, this.rowPadding);

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        this.grid.setLayoutParams(param);
        this.addView(this.grid);

        //接聽單項資料選取
        this.grid.setItemSelectDelegate(this.selectDelegate);

        //訊息自動更新模式設定為開啟
        if (this.grid != null) {
            this.grid.setMode(true);
        }

        // getMeasuredWidth and getMeasuredHeight are 0 before the first measure pass, so onMeasure
        // resizes the grid again with the real size.
        this.resizeGrid(this.getMeasuredWidth(), this.getMeasuredHeight());
    }

    public void resume() {
        if (this.grid != null) {
            this.grid.setMode(true);        //訊息自動更新模式設定為開啟
        }
    }

    public void pause() {
        if (this.grid != null) {
            this.grid.setMode(false);       //訊息更新模式設定為關閉
        }
    }

    /**
     * Only the grid's height is applied. The width argument is not used.
     */
    private void resizeGrid(int width, int height) {
        this.grid.getLayoutParams().height = height;
        this.grid.invalidate();
        this.requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.grid != null) {
            // The grid's height follows the height spec before RelativeLayout measures its
            // children, so the grid fills the space offered to this view.
            this.resizeGrid(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLastTimeChanged(int second) { //更新上次更新資料後的經過時間
        if (listener != null) {
            listener.setCommandBarVisibility(second);
        }
    }

    public int getDataSize() {
        // Returns 0 until build has created the grid.
        return grid != null ? grid.getDataSize() : 0;
    }

    /**
     * Callbacks from this view to its owner: a stock selection and elapsed-time updates.
     */
    public interface SelectionListener {
        void onStockSelected2(int type, int column, int rowIndex, byte[] name, Set<Integer> stockSeqList);
        void setCommandBarVisibility(int second);
    }


}
