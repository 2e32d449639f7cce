package com.syronex.ui.stkbaseinfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.scale.ScreenScaleManager;
import java.util.ArrayList;
import java.util.List;

public class BaseInfoView extends FrameLayout implements View.OnTouchListener {
    private BorderTextView headerLabel;
    private BorderTextView priceCell;
    private BorderTextView changeButton;
    private TextView ratioTextView;
    private ListView listView = null;
    private int measuredWidth = 0;
    private int columnWidth = 0;
    private int headerTextSize = (int) ScreenScaleManager.getInstance().getTextSize(17);
    private int labelTextSize = (int) ScreenScaleManager.getInstance().getTextSize(16);
    private MenuDialogSpinner leadingSpinner = null;
    private MenuDialogSpinner columnSpinner;
    private MenuDialogSpinner periodSpinner = null;
    private TextView emptyLabel = null;
    private TextView chartToggle = null;
    private TextView altToggle = null;
    private TextView placeholderText = null;
    private int menuIndex1 = 0;
    /**
     * These ratios sum to 1.0, but the fifth is never read; the last column width comes from the
     * remainder instead.
     */
    private float[] columnRatios = new float[]{0.29f, 0.21f, 0.15f, 0.18f, 0.17f};
    /**
     * Placeholder widths until the first onMeasure replaces them.
     */
    private int[] columnWidths = new int[]{70, 70, 70, 70, 70};
    private MenuDialogSpinner cellSpinner = null;
    private LinearLayout headerRow;
    private LinearLayout.LayoutParams headerParams;
    private RowAdapter adapter;
    private RelativeLayout.LayoutParams bodyParams;
    private float scaleFactor = 0.6f;
    private RelativeLayout footerLayout;
    private int textSizeUnit = 0;
    public List<LabelSet> items = new ArrayList<>();
    private List<CellView> tradeItems = new ArrayList<>();
    private List<CellSpec> cellSpecs = new ArrayList<>();
    private List<CellInfo> cellInfos = new ArrayList<>();
    private List<RecordInfo> scaleItems = new ArrayList<>();
    private List<PriceRecord> orderItems = new ArrayList<>();
    private boolean chartMode = false;
    private StockStatementView chartView = null;
    private boolean dataReset = false;

    public class CellSpec {
        public short colIndex;
        public short kind;
        public int high;
        public int left;
        public int low;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Column layout is recomputed only when the measured size changes; columnWidth holds the
        // height here, so a change of height alone also triggers recomputation.
        if (this.measuredWidth == width && this.columnWidth == height) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        this.measuredWidth = width;
        this.columnWidth = height;
        double labelSize = this.labelTextSize;
        Double.isNaN(labelSize);
        // The header row is 1.5 times the label text size, e.g. 20 gives 30.
        int headerHeight = (int) (labelSize * 1.5d);
        // headerRow, the spinners, the header cells, bodyParams and adapter must all be assigned
        // before the first measure pass, as none is null-checked here.
        this.headerRow.getLayoutParams().height = headerHeight;
        this.columnWidths[0] = (int) (((float) this.measuredWidth) * this.columnRatios[0]);
        this.columnWidths[1] = (int) (((float) this.measuredWidth) * this.columnRatios[1]);
        this.columnWidths[2] = (int) (((float) this.measuredWidth) * this.columnRatios[2]);
        this.columnWidths[3] = (int) (((float) this.measuredWidth) * this.columnRatios[3]);
        // The last column takes the remainder rather than its ratio, so truncation pixels land
        // there and the five widths always sum to measuredWidth. At width 1001: 290, 210, 150,
        // 180, then 171.
        this.columnWidths[4] = this.measuredWidth - this.columnWidths[0] - this.columnWidths[1] - this.columnWidths[2] - this.columnWidths[3];
        this.leadingSpinner.setSpinnerWidth(this.columnWidths[0]);
        this.columnSpinner.setSpinnerWidth(this.columnWidths[1]);
        this.headerLabel.setWidth(this.columnWidths[0]);
        this.headerParams.width = this.columnWidths[1];
        this.priceCell.setWidth(this.columnWidths[2]);
        this.changeButton.setWidth(this.columnWidths[3]);
        this.ratioTextView.setWidth(this.columnWidths[4]);
        // The body starts directly below the header, so this margin must track the header height.
        this.bodyParams.topMargin = headerHeight;
        this.adapter.setColumnWidths(this.columnWidths);
        this.adapter.setRowSize(headerHeight, this.measuredWidth);
        invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // Menu indexes 2 and 3 use the period spinner instead of the chart toggle
    private void resetColumns() {
        int menuIndex = this.menuIndex1;
        if (menuIndex == 3 || menuIndex == 2) {
            this.chartToggle.setVisibility(View.GONE);
            // In chart mode the table controls and footer are hidden and only emptyLabel shows,
            // for every menu index.
            if (this.chartMode) {
                this.periodSpinner.setVisibility(View.GONE);
                this.altToggle.setVisibility(View.GONE);
                this.emptyLabel.setVisibility(View.VISIBLE);
                this.footerLayout.setVisibility(View.GONE);
                return;
            }
            this.periodSpinner.setVisibility(View.VISIBLE);
            this.emptyLabel.setVisibility(View.GONE);
            this.altToggle.setVisibility(View.VISIBLE);
            this.footerLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.periodSpinner.setVisibility(View.GONE);
        this.altToggle.setVisibility(View.GONE);
        if (this.chartMode) {
            this.chartToggle.setVisibility(View.GONE);
            this.emptyLabel.setVisibility(View.VISIBLE);
            this.footerLayout.setVisibility(View.GONE);
            return;
        }
        this.chartToggle.setVisibility(View.VISIBLE);
        this.emptyLabel.setVisibility(View.GONE);
        this.footerLayout.setVisibility(View.VISIBLE);
    }

    public class CellInfo {
        public short colIndex;
        public short kind;
        public int high;
        public int left;
        public int low;
        public float ratio1;
        public float ratio2;
        public float alpha;
    }

    private void loadData() {
        // Each view may still be unset when this runs, so every one is null-checked.
        if (this.headerLabel != null) {
            this.headerLabel.setTextSize(this.textSizeUnit, this.headerTextSize);
        }
        if (this.priceCell != null) {
            this.priceCell.setTextSize(this.textSizeUnit, this.headerTextSize);
            // The value cells are squeezed horizontally by scaleFactor, while headerLabel keeps
            // normal width.
            this.priceCell.setTextScaleX(this.scaleFactor);
        }
        if (this.changeButton != null) {
            this.changeButton.setTextSize(this.textSizeUnit, this.headerTextSize);
            this.changeButton.setTextScaleX(this.scaleFactor);
        }
        if (this.ratioTextView != null) {
            this.ratioTextView.setTextSize(this.textSizeUnit, this.headerTextSize);
            this.ratioTextView.setTextScaleX(this.scaleFactor);
        }
        if (this.adapter != null) {
            this.adapter.setTextStyle(this.labelTextSize, this.scaleFactor);
        }
    }

    public void reset() {
        this.dataReset = true;
        if (this.placeholderText != null) {
            this.placeholderText.setText("--/--");
        }
        // The lists are cleared before being handed on, so chartView and adapter receive the same
        // list instances, now empty, rather than stale data.
        this.items.clear();
        this.tradeItems.clear();
        this.cellSpecs.clear();
        this.cellInfos.clear();
        this.scaleItems.clear();
        this.orderItems.clear();
        if (this.chartView != null) {
            // The statement type is set before the item lists so the chart reads them under the
            // current menu index.
            this.chartView.setStatementType(this.menuIndex1);
        }
        if (this.chartView != null) {
            this.chartView.setAssetItems(this.tradeItems);
        }
        if (this.chartView != null) {
            this.chartView.setDebtItems(this.cellSpecs);
        }
        if (this.chartView != null) {
            this.chartView.setCashFlowItems(this.scaleItems);
        }
        if (this.chartView != null) {
            this.chartView.setRatioItems(this.orderItems);
        }
        if (this.adapter != null) {
            this.adapter.setRows(this.items);
            this.adapter.refresh();
        }
    }
}
